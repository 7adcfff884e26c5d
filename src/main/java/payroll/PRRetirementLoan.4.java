package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PRRetirementLoan extends ConstructSearch{
	private String strErrMsg;
	
	/**
	 * Rebuilds the payment schedule of the employee's open loan for the given loan code.
	 * return true if success, false on error
	 */
	public boolean SaveOtherLoansSched(DBOperation dbOP,HttpServletRequest req, String strMonthlyAmt, String strTerm) {
		String strSQLQuery = null;
		ResultSet rs = null;
		
		WebInterface WI = new WebInterface(req);
		String strUserIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		String strTemp = null;
		String strRetLoanIndex = null;
		
		String strLoanCodeIndex =  WI.fillTextValue("code_index");
		if(strLoanCodeIndex == null || strLoanCodeIndex.length() == 0)
			return false;
			
		String strLoanType = WI.fillTextValue("loan_type");
		//both values are put straight into the SQL below.
		if(!strLoanCodeIndex.matches("-?\\d+") || strLoanType == null || !strLoanType.matches("-?\\d+")) {
			strErrMsg = "Invalid loan code or loan type.";
			return false;
		}
		int iRowUpdated    = 0;
		String strStartDate = null;
		double dLoanAmt    = 0d;
		double dMonthlyAmt = Double.parseDouble(strMonthlyAmt);
		String strPaymentDate = null;
		
		String strDeductPeriod = WI.fillTextValue("deduct_period");//0 --> both period, 1 -> first, 2 -> second
		
		double dInterestRate = 0d;
		double dInterestAmt  = 0d;
		double dTotalPay     = 0d;
		double dFlatInterest = 0d;
		
		String strSalaryType = null;
		
		String strSchCode = dbOP.getSchoolIndex();
		
		int iInterestUnit = 0;
		int iDivisor = 12;
		boolean bolIsOneComputation = false;
		double dPayableBal = 0d;
		String strSchedBasis = null;
		
		if(strSchCode == null) 
			strSchCode = "";
		
		//delete the schedule of loans that are not finished yet.
		strSQLQuery = "delete from ret_loan_schedule where user_index = "+strUserIndex+
			" and code_index = "+strLoanCodeIndex+
			" and not exists(select * from retirement_loan where is_finished = 1 "+
			"     and ret_loan_schedule.ret_loan_index = retirement_loan.ret_loan_index)";
			
		try {
			iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			if(iRowUpdated < 0)
				throw new SQLException();
			
			strSQLQuery = 
				"select ret_loan_index, start_date, amount, interest_val, interest_unit, "+
				" interest_dur, payable_bal, schedule_basis from retirement_loan "+
				" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index)"+
				" where retirement_loan.is_valid = 1 and is_finished = 0 "+
				" and payable_bal > 0 "+
				" and user_index = "+strUserIndex+
				" and retirement_loan.code_index = "+strLoanCodeIndex;
				
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				strRetLoanIndex = rs.getString(1);
				strStartDate = rs.getString(2);
				dLoanAmt     = rs.getDouble(3);
				dInterestRate = rs.getDouble(4);
				iInterestUnit = rs.getInt(5);
				dPayableBal   = rs.getDouble(7);
				strSchedBasis = rs.getString(8);
			}
			else
			{
				rs.close();
				strErrMsg = "No Record found";
				return false;
			}
			rs.close();
			
			//get users pay type.
			strSQLQuery = 
					" select salary_period, is_one_computation "+
					" from pr_salary_main "+
					" where is_del = 0 and user_index = "+strUserIndex+
					" and ((validity_date_fr <='"+strStartDate+"' and validity_date_to is null) or "+
					" (validity_date_fr <='"+strStartDate+"' and validity_date_to >='"+strStartDate+"'))"+
					" order by validity_date_fr desc";
					
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				strSalaryType = rs.getString(1);
				bolIsOneComputation = (rs.getInt(2) ==1);
			}
			rs.close();
			
			
			if(strSalaryType == null || strSalaryType.length()==0) {
				strErrMsg = "Salary information not created. Check salary rate page. ";
				return false;
			}
			
			int iDay1 = 0; int iDay2 = 0; 
			Date odDateTo = null;
			Date oPeriod1 = null; //date of first 15 computation
			Date oPeriod2 = null; //date of second 15 computation
	
			Calendar CalTemp = Calendar.getInstance();
			Calendar CalTemp1 = Calendar.getInstance();
			
			boolean bolFirst = false; //for first schedule payment
			
			if(strSalaryType.equals("3") || strSchCode.startsWith("AUF")|| 
				strSchCode.startsWith("LCP") || bolIsOneComputation) { //for MONTHLY computation.
				strSQLQuery =
				" select period_to from pr_edtr_sal_period "+
				" where ('"+strStartDate+"' between  "+
				" period_from and period_to) "+
				" and exists(select * from pr_emp_sal_schedule where "+
				" user_index = "+strUserIndex+
				"    and pr_emp_sal_schedule.period_index = pr_edtr_sal_period.period_index)"+
				" and is_del = 0 and is_valid = 1";
						
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()) odDateTo = rs.getDate(1);
				rs.close();
				if(odDateTo == null) {
					strErrMsg = "Create salary period where starting payment is under.";
					return false;
				}
				strSQLQuery= 
				"select period_to from pr_edtr_sal_period where period_to >= '"+odDateTo+"' and "+
				"exists(select * from pr_emp_sal_schedule where "+
				" user_index = "+strUserIndex+
				"    and pr_emp_sal_schedule.period_index = pr_edtr_sal_period.period_index)"+
				" and is_del = 0 and is_valid = 1 and sal_period = 5 "+
				" order by period_to asc";	
				 
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()) oPeriod1 = rs.getDate(1);
				rs.close();
				
				if(oPeriod1 == null) {
					strErrMsg = "Please create a salary period when the first payment will be made.--";
					return false;
				}
				CalTemp.setTime(oPeriod1);
				iDay1 = CalTemp.get(Calendar.DATE);
			}
			else { //salary split into first and second cut-off.
				strSQLQuery =
				  " select period_to from pr_edtr_sal_period "+
				  " where ('"+strStartDate+"' between  "+
				  " period_from and period_to) "+
				  " and exists(select * from pr_emp_sal_schedule where "+
				  " user_index = "+strUserIndex+
				  "    and pr_emp_sal_schedule.period_index = pr_edtr_sal_period.period_index)"+
				  " and is_del = 0 and (is_valid = 1 or is_valid = 3)";
						
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()) odDateTo = rs.getDate(1);
				rs.close();
				if(odDateTo == null) {
					strErrMsg = "Starting salary period missing. ";
					return false;
				}
					
				 strSQLQuery= 
				 "select period_to from pr_edtr_sal_period where period_to >= '"+odDateTo+"' and "+
				 "exists(select * from pr_emp_sal_schedule where "+
				 " user_index = "+strUserIndex+
				 "    and pr_emp_sal_schedule.period_index = pr_edtr_sal_period.period_index)"+
				 " and is_del = 0 and is_valid = 1 and sal_period = 1 "+
				 " order by period_to asc";
					
				 rs = dbOP.executeQuery(strSQLQuery);
				 if(rs.next()) oPeriod1 = rs.getDate(1);
				 rs.close();
				 
				 strSQLQuery= 
				 "select period_to from pr_edtr_sal_period where period_to >= '"+odDateTo+"' and "+
				 "exists(select * from pr_emp_sal_schedule where "+
				 " user_index = "+strUserIndex+
				 "    and pr_emp_sal_schedule.period_index = pr_edtr_sal_period.period_index)"+
				 " and is_del = 0 and is_valid = 1 and sal_period = 2 "+
				 " order by period_to asc";	
					 
				 rs = dbOP.executeQuery(strSQLQuery);
				 if(rs.next()) oPeriod2 = rs.getDate(1);
				 rs.close();
				 int iDayDiff = ConversionTable.differenceInDays(oPeriod1, oPeriod2);
				 
				 if(iDayDiff > 0)
				 	bolFirst = true;
				 
				if(oPeriod1 == null) {
					strErrMsg = "Lacks First period schedule.";
					return false;
				}
				CalTemp.setTime(oPeriod1);
				iDay1 = CalTemp.get(Calendar.DATE);
				   
				if(oPeriod2 == null) {
					strErrMsg = "Lacks Second period schedule.";	
					return false;
				}
				CalTemp1.setTime(oPeriod2);
				iDay2 = CalTemp1.get(Calendar.DATE);
			}//end of getting salary period
			
			boolean bolUseFlat = false;
			
			bolUseFlat = WI.fillTextValue("use_flat").equals("1");
			PreparedStatement pstmntInsert = null;
			strSQLQuery = "insert into ret_loan_schedule(user_index, code_index, payment_date, "+
				" total_payment, principal_pay, interest_pay, principal_bal, "+
				" loan_type, ret_loan_index, term_count) values ("+strUserIndex+", "+strLoanCodeIndex+
				", ?, ?, ? , ?, ?,"+strLoanType+", "+strRetLoanIndex+", ?)";
				
			pstmntInsert = dbOP.getPreparedStatement(strSQLQuery);
			
			if(strDeductPeriod.equals("0") && !strSalaryType.equals("3") && !strSchCode.startsWith("AUF") && 
			   !strSchCode.startsWith("LCP") && !bolIsOneComputation)
				dMonthlyAmt = dMonthlyAmt / 2;
		
			dMonthlyAmt = CommonUtil.formatFloatToCurrency(dMonthlyAmt, 2);
			
			//get flat monthly interest first here..
			if(iInterestUnit == 0)
				iDivisor = 12;
			else 
				iDivisor = 1;
				
			dFlatInterest =  ((dLoanAmt * (dInterestRate))/iDivisor)/100;
			
			//schedule starts from the payable balance.
			dLoanAmt = dPayableBal;
			//while principal bal is greater than 0.
			while(dLoanAmt >0) {
				// default interest should be flat
				dInterestAmt = dFlatInterest;
				if(dLoanAmt < dMonthlyAmt)
					dMonthlyAmt = dLoanAmt;
	
				//a remaining balance below 3 is paid with this payment.
				if(dLoanAmt - dMonthlyAmt < 3)
					dMonthlyAmt = dLoanAmt;
	
				if(!strSchCode.startsWith("WUP"))
					dLoanAmt = dLoanAmt - dMonthlyAmt;
				
				if(!strDeductPeriod.equals("0") && !strSalaryType.equals("3") && !strSchCode.startsWith("AUF") && 
					!strSchCode.startsWith("LCP") && !bolIsOneComputation) {			//First 15 
					if(strDeductPeriod.equals("1")) {
						if(bolUseFlat)	
							dInterestAmt =  dFlatInterest;
						else
							dInterestAmt = ((dLoanAmt * (dInterestRate))/iDivisor)/100;
							
						CalTemp.setTime(oPeriod1);
						strPaymentDate = ConversionTable.convertTOSQLDateFormat(oPeriod1);
						
						CalTemp.add(Calendar.MONTH,1);
						
						
						if(CalTemp.get(Calendar.DATE) < iDay1)
							CalTemp.set(Calendar.DATE , iDay1);
						
						oPeriod1 = CalTemp.getTime();
					}
					else {
						if(bolUseFlat)	
							dInterestAmt =  dFlatInterest;
						else
							dInterestAmt = ((dLoanAmt * (dInterestRate))/iDivisor)/100;
					
						//get the new oPeriod2 here also.
						CalTemp1.setTime(oPeriod2);
						strPaymentDate = ConversionTable.convertTOSQLDateFormat(oPeriod2);
						
						CalTemp1.add(Calendar.MONTH,1);
							
						if(CalTemp1.get(Calendar.DATE) < iDay2)
							if(CalTemp1.getActualMaximum(Calendar.DATE) < iDay2)
								CalTemp1.set(Calendar.DATE , CalTemp1.getActualMaximum(Calendar.DATE));
							else
								CalTemp1.set(Calendar.DATE , iDay2);
						oPeriod2 = CalTemp1.getTime();
				}
			} else{ //deducted on both cut-offs, or monthly computation.
				if(!strSalaryType.equals("3") && !strSchCode.startsWith("AUF") && !strSchCode.startsWith("LCP") && !bolIsOneComputation) {
					//Monthly but salary is split on 1st and 2nd cut off--
					if(bolFirst)
					{
						if(bolUseFlat)
							dInterestAmt =  dFlatInterest;
						else 
							dInterestAmt = ((dLoanAmt * (dInterestRate))/iDivisor)/100;
											
						dInterestAmt = dInterestAmt / 2;
						
						CalTemp.setTime(oPeriod1);
						strPaymentDate = ConversionTable.convertTOSQLDateFormat(oPeriod1);
							
						CalTemp.add(Calendar.MONTH,1);
						
						oPeriod1 = CalTemp.getTime(); 
						bolFirst = false;
					}
					else 
					{                    
						if(bolUseFlat)
							dInterestAmt =  dFlatInterest;
						else 
							dInterestAmt = ((dLoanAmt * (dInterestRate))/iDivisor)/100;
							
						dInterestAmt = dInterestAmt / 2;
						
						CalTemp1.setTime(oPeriod2);
						strPaymentDate = ConversionTable.convertTOSQLDateFormat(oPeriod2);
						
						CalTemp1.add(Calendar.MONTH,1);
							
						if(CalTemp1.get(Calendar.DATE) < iDay2)
							if(CalTemp1.getActualMaximum(Calendar.DATE) < iDay2)
								CalTemp1.set(Calendar.DATE , CalTemp1.getActualMaximum(Calendar.DATE));
							else
								CalTemp1.set(Calendar.DATE , iDay2);
						oPeriod2 = CalTemp1.getTime();
						bolFirst = true;
					}
				} 
				else {
							CalTemp.setTime(oPeriod1);
							strPaymentDate = ConversionTable.convertTOSQLDateFormat(oPeriod1);
							
							CalTemp.add(Calendar.MONTH,1);
							if(CalTemp.get(Calendar.DATE) < iDay1)
								if(CalTemp.getActualMaximum(Calendar.DATE) < iDay1)
									CalTemp.set(Calendar.DATE , CalTemp.getActualMaximum(Calendar.DATE));
								else
									CalTemp.set(Calendar.DATE , iDay1);
							
							oPeriod1 = CalTemp.getTime();
						}
					}
					
					if(Integer.parseInt(strLoanType) > 2){
						dInterestAmt = 0d;//no interest for loan types above 2.
					}
					dTotalPay = dMonthlyAmt + dInterestAmt;
					if(strSchCode.startsWith("WUP")) {
						dLoanAmt = dLoanAmt - dMonthlyAmt;
					}
					if(dMonthlyAmt>=1d){
						pstmntInsert.setString(1, strPaymentDate);
						pstmntInsert.setDouble(2, CommonUtil.formatFloatToCurrency(dTotalPay));
						pstmntInsert.setDouble(3, CommonUtil.formatFloatToCurrency(dMonthlyAmt));
						pstmntInsert.setDouble(4, CommonUtil.formatFloatToCurrency(dInterestAmt));
						pstmntInsert.setDouble(5, CommonUtil.formatFloatToCurrency(dLoanAmt));
						pstmntInsert.setString(6, null);
					
						pstmntInsert.executeUpdate();
					}
				}//end of while..
			
			  return true;
		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery :",strErrorToLog, "PRRetirementLoan", "SaveOtherLoansSched(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return false;
		}
	}
	
	/**
	 * returns payment schedule based on months.
	 */
	public Vector getMonthlyPaySchedule(DBOperation dbOP, HttpServletRequest req){
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		
		int iCount         = 0;
		double dInterest   = 0d;
		double dTotalAmount = 0d;
		String strSYFrom = WI.fillTextValue("sy_from");
		String strRealeaseDate = WI.fillTextValue("release_date");
		
		if(strSYFrom.length() == 0) {
			strErrMsg = "Enter School year";
			return null;
		}
		//school year is put straight into the SQL below.
		if(!strSYFrom.matches("-?\\d+")) {
			strErrMsg = "Invalid School year";
			return null;
		}
		if(strRealeaseDate.length() == 0) {
			strErrMsg = "Enter release date";
			return null; 
		}
		
		String strCon = null;
		String[] astrFieldName = {"bank_index", "semester", "ret_loan_code.loan_type"};
		String[] astrFieldValue = {WI.fillTextValue("bank_index"),
									WI.fillTextValue("semester"),
									WI.fillTextValue("loan_type")};
		String[] astrCon = {"=","=","="};
		
		boolean[] abolIsString = {false, false, false};
		
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		
		PreparedStatement pstmtSelect = null;
		try {
			strSQLQuery = 
				" select count(*) from ac_coa_bankcode "+
				" join retirement_loan on (ac_coa_bankcode.bank_index = retirement_loan.loan_bank_index) "+ 
  				" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index)"+
				" where ret_loan_code.is_valid = 1 and sy_from = "+strSYFrom+strCon+
				" and release_date = ?";
				
			pstmtSelect = dbOP.getPreparedStatement(strSQLQuery);
			pstmtSelect.setString(1, strRealeaseDate);
			rs = pstmtSelect.executeQuery();
			if(rs.next()) {
				iCount = rs.getInt(1);
			}
			rs.close();
				
			strSQLQuery = 
				" select sum(retirement_loan.amount), interest_val from ac_coa_bankcode "+
  				" join retirement_loan on (ac_coa_bankcode.bank_index = retirement_loan.loan_bank_index) "+
  				" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) "+
				" where ret_loan_code.is_valid = 1 and sy_from = "+strSYFrom+strCon+
				" and release_date = ? group by interest_val ";
				
			pstmtSelect = dbOP.getPreparedStatement(strSQLQuery);
			pstmtSelect.setString(1, strRealeaseDate);
			rs = pstmtSelect.executeQuery();
			if(rs.next()) {
				dTotalAmount = rs.getDouble(1);
				dInterest = rs.getDouble(2);
			}
			rs.close();
			
			strSQLQuery = 
				"select payment_date, sum(principal_pay), sum(interest_pay), sum(total_payment)  "+
				" from ret_loan_schedule "+
				" join ret_loan_code on (ret_loan_schedule.code_index = ret_loan_code.code_index) "+
				" join retirement_loan on (ret_loan_schedule.ret_loan_index = retirement_loan.ret_loan_index)"+
				" join ac_coa_bankcode on (retirement_loan.loan_bank_index = ac_coa_bankcode.bank_index)"+
				" where ret_loan_code.is_valid = 1 and sy_from = "+strSYFrom+strCon+
				" and release_date = ? "+
				" group by payment_date "+
				" having sum(total_payment) > 0";
			
			pstmtSelect = dbOP.getPreparedStatement(strSQLQuery);
			pstmtSelect.setString(1, strRealeaseDate);
			rs = pstmtSelect.executeQuery();
			while(rs.next()) {
				vRetResult.addElement(WI.formatDate(rs.getDate(1), 10));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(2),true));//principal pay
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(3),true));//interest pay
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(4),true));//total pay
			}
			rs.close();
			
			if(vRetResult == null || vRetResult.size() ==0) {
				strErrMsg = "No Records found";
				return null;
			}
			
			//add interest : totalAmount., Count
			vRetResult.insertElementAt(CommonUtil.formatFloat(dTotalAmount,true), 0);
			vRetResult.insertElementAt(CommonUtil.formatFloat(dInterest,false), 0);
			vRetResult.insertElementAt(Integer.toString(iCount), 0);
			
		}
		catch (SQLException sqle) {
			
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery :",strErrorToLog, "PRMiscDeduction", "getMonthlyPaySchedule(..)");
			sqle.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		return vRetResult;
	}
	
	public Vector getMonthlyLoanPaySchedule(DBOperation dbOP, HttpServletRequest req){
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		
		
		String strLoanType = WI.fillTextValue("loan_type");
		
		try {
			strSQLQuery = 
				"select payment_date, sum(principal_pay), sum(interest_pay), sum(total_payment)  "+
				" from ret_loan_schedule "+
				" join ret_loan_code on (ret_loan_schedule.code_index = ret_loan_code.code_index) "+
				" join retirement_loan on (ret_loan_schedule.ret_loan_index = retirement_loan.ret_loan_index)"+
				" where ret_loan_code.is_valid = 1 and ret_loan_code.loan_type = ?"+
				" group by payment_date "+
				" having sum(total_payment) > 0";
			
			PreparedStatement pstmtSelect = dbOP.getPreparedStatement(strSQLQuery);
			pstmtSelect.setString(1, strLoanType);
			rs = pstmtSelect.executeQuery();
			while(rs.next()) {
				vRetResult.addElement(WI.formatDate(rs.getDate(1), 10));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(2),true));//principal pay
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(3),true));//interest pay
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(4),true));//total pay
			}
			rs.close();
			
			if(vRetResult == null || vRetResult.size() ==0) {
				strErrMsg = "No Records found";
				return null;
			}
			
		}
		catch (SQLException sqle) {
			
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery :",strErrorToLog, "PRMiscDeduction", "getMonthlyPaySchedule(..)");
			sqle.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		return vRetResult;
	}
}
