package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PRRetirementLoan extends ConstructSearch {
	private String strErrMsg;

	
	/**
	 * Returns false on an empty or non-numeric code index, when no open loan is found, or on an
	 * SQL error. strErrMsg is set only for the last two cases.
	 */
	public boolean SavePaySchedule(DBOperation dbOP, HttpServletRequest req){

		String sqlQuery = null;
		ResultSet rs = null;
		WebInterface WI = new WebInterface(req);

		dbOP.getSchoolIndex();
		String strUserIndex		  = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		String strCode            = null;
		String strRetLoanIndex    = null;
		String strLoanCodeIndex   = WI.fillTextValue("code_index");
		if(strLoanCodeIndex.length() == 0) 
			return false;
		// the code index is put into the SQL text, so only plain numbers are accepted
		if(!strLoanCodeIndex.matches("\\d+"))
			return false;
		String strLoanType        = WI.fillTextValue("loan_type");
				
					
		int iLastDay = 0;
		int iMonthStart = 0;
		int iYearStart = 0;
		int iDay = 0;
		int iMonth = 0;
		int iDayOfYear = 0;
		int iDuration = 0;
		int iDiff = 0;
		
		double dLoanAmount = 0;
		double dInterestRate = 0;
		int iLoanType = 0;
		int iTransactCount = 0;
		double dTotalLoan = 0;
		
		double dYR1Amount = 0;
		double dYR2Amount = 0;
		double dYR3Amount = 0;
		double dYR4Amount = 0;
		double dYR5Amount = 0;

		int iTermUnit         = 0;
		int i = 0;
		
		
		Calendar calTemp = Calendar.getInstance();
		Calendar calTemp2 = Calendar.getInstance();
        
		// Old rows for this employee and loan code are removed first, so rebuilding a schedule
		// replaces it instead of adding duplicates.
		sqlQuery = "delete from ret_loan_schedule where user_index = "+strUserIndex 
		+" and code_index = "+ strLoanCodeIndex;
           
		try{ 

		 	iTransactCount = dbOP.executeUpdateWithTrans(sqlQuery, null, null, false);
		 	if(iTransactCount < 0)throw new SQLException();
   

		 	sqlQuery = "select user_index, bank_name, amount, terms, release_date, loan_type,  "+
		 			"yr1_amount, yr2_amount, yr3_amount, yr4_amount, yr5_amount, interest_val,  "+
		 			"interest_unit, interest_dur, month_pay, day_pay, ret_loan_index,  "+
					"start_date, term_unit  from retirement_loan  "+
					"join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index)  "+
					"left join ac_coa_bankcode on (retirement_loan.loan_bank_index = ac_coa_bankcode.bank_index)  "+
					"where retirement_loan.is_valid = 1 and is_finished = 0  "+
					"and payable_bal > 0  and user_index = "+strUserIndex +
					" and retirement_loan.code_index = "+ strLoanCodeIndex;
	
		 	
		 	
		 	rs = dbOP.executeQuery(sqlQuery);
		 	if(!rs.next()){
		 		rs.close();
	 			strErrMsg = "No Record found";
		 		return false;
	 		}
		 	
		 	dLoanAmount = rs.getDouble(3);
	 		iDuration = rs.getInt(4);
	 		iLoanType = rs.getInt(6);
	 		// Unless loan type is 2, the principal for each year comes from the five yearly amount
	 		// columns.
	 		if(!strLoanType.equals("2")){
	 			dYR1Amount = rs.getDouble(7);
	 			dYR2Amount = rs.getDouble(8);
	 			dYR3Amount = rs.getDouble(9);
	 			dYR4Amount = rs.getDouble(10);
	 			dYR5Amount = rs.getDouble(11);
	 		}
	 		strRetLoanIndex = rs.getString(17);
	 		calTemp.setTime(rs.getDate(5));
	 		iDay = calTemp.get(Calendar.DATE);
	 		iMonth = calTemp.get(Calendar.MONTH);
	 		iDayOfYear = calTemp.get(Calendar.DAY_OF_YEAR);

	 		if(iLoanType == 0){
	 			if(iMonth == rs.getInt(15)) 
	 				iDiff = rs.getInt(16) - iDay;
	 			else{
	 				calTemp.set(Calendar.MONTH, rs.getInt(15));
	 				calTemp.set(Calendar.DATE, rs.getInt(16));	
	 				iDiff = calTemp.get(Calendar.DAY_OF_YEAR) - iDayOfYear;
	 			}
	 		}else{
	 			calTemp.setTime(rs.getDate(18));
	 			// Calendar months are zero-based, so 2 here is March.
	 			if(iMonth == 2)
	 				iDiff = calTemp.get(Calendar.DATE) - iDay;
	 			else
	 				iDiff = calTemp.get(Calendar.DAY_OF_YEAR) - iDayOfYear;
	 		}
	 	
	 		// At this point calTemp holds the first payment date, so the schedule starts from its
	 		// year and month.
	 		iYearStart = calTemp.get(Calendar.YEAR);
	 		iMonthStart = calTemp.get(Calendar.MONTH);
	 		dInterestRate = rs.getDouble(12);
	 		iTermUnit = rs.getInt(19);
	 		
	 		rs.close();
	 		
	 		double dTotalPayable = 0;
	 		double dInterestAmt = 0;
	 		double dMonthlyPay = 0;
	 		double dPrincipalBal = 0;
	 		boolean bolFirstPay = false;
	 		double[] arrYR;
	 		dTotalLoan = dLoanAmount;
	 		
	 		arrYR = new double[5];
	 		arrYR[0] = dYR1Amount;
	 		arrYR[1] = dYR2Amount;
	 		arrYR[2] = dYR3Amount;
	 		arrYR[3] = dYR4Amount;
	 		arrYR[4] = dYR5Amount;
	 		
	 		String strDate = null;
	 		PreparedStatement pstmntInsert = null;
	 		int k = 0;
	 		int j = 0;
	 		int z = 0;
	 		int a = 0;
	 		int iMonths = 0;
	 		int iTermCount = 0;

			sqlQuery = "insert into ret_loan_schedule (user_index, code_index, payment_date,  "+
						"total_payment, principal_pay, interest_pay, principal_bal, loan_type,  "+
						"ret_loan_index, term_count) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	 		pstmntInsert = dbOP.getPreparedStatement(sqlQuery);
	 		
	 		// Term unit 0 means terms count months. They become whole years rounded up, so 30
	 		// months gives 3 year passes, and iMonths keeps 30 to stop the schedule after the 30th
	 		// month.
	 		if(iTermUnit == 0){
	 			iMonths = iDuration;
	 			k = iDuration / 12;
	 			if(iDuration % 12 > 0) 
	 				k = k+1;
	 			iDuration = k;
	 		}
	 		
	 		if(iTermUnit == 0)
	 			dPrincipalBal = dTotalLoan;

	 		for(i = 0; i < iDuration; i++){			
		
		 		if(!strLoanType.equals("2")){
		 			dPrincipalBal = arrYR[i];
		 			// Each month has two installments, so a year's principal of 120000 gives
		 			// 120000 / 12 / 2 = 5000 per installment.
		 			dMonthlyPay = (dPrincipalBal / 12) / 2;
		 		}else{
		 			if(iTermUnit == 0){
		 				// With a term in months the total is spread evenly, so 60000 over 30
		 				// months gives 1000 per installment.
		 				dMonthlyPay = (dTotalLoan / iMonths) / 2;
		 			}else{
		 				dPrincipalBal = dTotalLoan / iDuration;
		 				dMonthlyPay = (dPrincipalBal / 12) / 2;
		 			}
		 		}

				// Each year pass runs from the start month to December here, then the loop below
				// continues from January up to the month before the start month in the following
				// year.
				for(j = iMonthStart; j < 12; j++){
					if(iTermUnit == 0){
			 			if(iTermCount == iMonths)
			 				break;
					}
			 			iTermCount++;
					// The day is set to 1 before reading the month length so an earlier day like
					// 31 cannot roll the date into the next month.
					calTemp.set(Calendar.YEAR, iYearStart + i);
					calTemp.set(Calendar.MONTH, j);
					calTemp.set(Calendar.DATE, 1);
					iLastDay = calTemp.getActualMaximum(Calendar.DAY_OF_MONTH);
					
					for(k = 0; k < 2; k++){
						dInterestAmt = 0;
						// Only the first installment adds interest for the days between release
						// and first payment. Past 29 days, only the days beyond 30 are charged at
						// the daily rate, plus one month at the annual rate divided by 1200.
						if(!bolFirstPay){
							dLoanAmount = dLoanAmount - dMonthlyPay;
							dPrincipalBal = dPrincipalBal - dMonthlyPay;
							if(iDiff > 29)
								dInterestAmt = ((dLoanAmount * dInterestRate) / 36500) * (iDiff - 30);
							else
								dInterestAmt = ((dLoanAmount * dInterestRate) / 36500) * (iDiff);

							dInterestAmt += ((dLoanAmount * dInterestRate) / 1200);
							dLoanAmount = dLoanAmount - dMonthlyPay;
							bolFirstPay = true;
						}else{
							// The last installment is cut to the remaining principal so the
							// balance ends at zero instead of going negative.
							if(dPrincipalBal > dMonthlyPay){
								dLoanAmount  = dLoanAmount - dMonthlyPay;
								dPrincipalBal = dPrincipalBal - dMonthlyPay;
							}else{
								dLoanAmount  = dLoanAmount - dPrincipalBal;
								dMonthlyPay = dPrincipalBal;
								dPrincipalBal = 0;
							}
							
							// Later interest is charged only on the month-end installment, as one
							// month of the annual rate on the remaining loan amount.
							if(k == 1){
								dInterestAmt = (dLoanAmount * dInterestRate) / 1200;
								if(dInterestAmt < 0) dInterestAmt = 0;
							}												
						}

						
						// Installments are rounded to two decimals and kept rounded, so the stored
						// total always equals the stored principal plus interest.
						strCode = CommonUtil.formatFloat(dMonthlyPay, 2);

						dMonthlyPay = Double.parseDouble(strCode);
						strCode = CommonUtil.formatFloat(dInterestAmt, 2);

						dInterestAmt = Double.parseDouble(strCode);
						dTotalPayable = dMonthlyPay + dInterestAmt;

						if(k == 0)
							calTemp.set(Calendar.DATE, 15);
						else{
							calTemp.set(Calendar.DATE, iLastDay);
						}
						strDate = ConversionTable.convertTOSQLDateFormat(calTemp.getTime());
						pstmntInsert.setString(1, strUserIndex);
						pstmntInsert.setString(2, strLoanCodeIndex);
						pstmntInsert.setString(3, strDate);
						pstmntInsert.setDouble(4, dTotalPayable);
						pstmntInsert.setDouble(5, dMonthlyPay);
						pstmntInsert.setDouble(6, dInterestAmt);
						pstmntInsert.setDouble(7, dPrincipalBal);
						pstmntInsert.setInt(8, iLoanType);
						pstmntInsert.setString(9, strRetLoanIndex);
						// term_count holds the year number of the schedule, not the installment
						// number.
						pstmntInsert.setInt(10, i+1);
						pstmntInsert.executeUpdate();
					}
				}

				for(z = 0; z < iMonthStart; z++){
					if(iTermUnit == 0){
			 			if(iTermCount == iMonths)
			 				break;
					}
		 			iTermCount++;
					calTemp2.set(Calendar.YEAR, iYearStart + i + 1);
					calTemp2.set(Calendar.MONTH, z);
					calTemp2.set(Calendar.DATE, 1);
					iLastDay = calTemp2.getActualMaximum(Calendar.DAY_OF_MONTH);
	
					for(a = 0; a < 2; a++){
						dInterestAmt = 0;
						if (dPrincipalBal > dMonthlyPay){
							dLoanAmount  = dLoanAmount - dMonthlyPay;
							dPrincipalBal = dPrincipalBal - dMonthlyPay;
						}else{
							dLoanAmount  = dLoanAmount - dPrincipalBal;
							dMonthlyPay = dPrincipalBal;
							dPrincipalBal = 0;
						}
						if(dPrincipalBal < 0) dPrincipalBal = 0;

						if(a == 1){
							dInterestAmt = (dLoanAmount * dInterestRate) / 1200;
							if(dInterestAmt < 0) dInterestAmt = 0;		
						}
						
						// This formatting may add grouping commas, which are removed so
						// parseDouble accepts the text.
						strCode = CommonUtil.formatFloat(dMonthlyPay, true);
						strCode = ConversionTable.replaceString(strCode, ",", "");
						dMonthlyPay = Double.parseDouble(strCode);
						strCode = CommonUtil.formatFloat(dInterestAmt, true);
						strCode = ConversionTable.replaceString(strCode, ",", "");
						dInterestAmt = Double.parseDouble(strCode);
						dTotalPayable = dMonthlyPay + dInterestAmt;

						if(a == 0)
							calTemp2.set(Calendar.DATE, 15);
						else{
							calTemp2.set(Calendar.DATE, iLastDay);
						}
						strDate = ConversionTable.convertTOSQLDateFormat(calTemp2.getTime());
						pstmntInsert.setString(1, strUserIndex);
						pstmntInsert.setString(2, strLoanCodeIndex);
						pstmntInsert.setString(3, strDate);
						pstmntInsert.setDouble(4, dTotalPayable);
						pstmntInsert.setDouble(5, dMonthlyPay);
						pstmntInsert.setDouble(6, dInterestAmt);
						pstmntInsert.setDouble(7, dPrincipalBal);

						pstmntInsert.setInt(8, iLoanType);
						pstmntInsert.setString(9, strRetLoanIndex);
						pstmntInsert.setInt(10, i+1);
						pstmntInsert.executeUpdate();
					}
				}
	 		}

	    }catch(SQLException sqlE){
	    	strErrMsg = "Error in connection. Please try again.";
	    	String strErrorToLog = "Error in sql Query : "+sqlQuery;
			ErrorLog.logError("Error in SQLQuery :", strErrorToLog, "PRRetirementLoan", "SavePaySchedule(..)");
			System.out.println(sqlQuery);
		   sqlE.printStackTrace();
			return false;	 
	    }    	
	    return true;
	}	
	
	
}
