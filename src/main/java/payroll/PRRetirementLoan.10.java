package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PRRetirementLoan extends ConstructSearch {
	
	
	private String strErrMsg;

	/**
	 * Adds the entered penalties to the selected retirement loans and creates
	 * payment schedules for their payable balance.
	 */
	
	public boolean extendLoanSechedule(DBOperation dbOP) {
		System.out.println("insid extendLoanSechedule ");
		
		// The session's userIndex is written into the audit columns of every update and insert.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by the system. Please login again.";
			return false;
		}
	
		
		String strSQLQuery = null;
		ResultSet rs = null;
		WebInterface WI = new WebInterface(req);
		String strStartDate = WI.getTodaysDate();
		
		String strSchCode = dbOP.getSchoolIndex();
		if(strSchCode == null) 
			strSchCode = "";
	
		
		try{
			PreparedStatement pstGetSalaryType = null;
			PreparedStatement pstMonthly = null;
			
			PreparedStatement pstWeekly = null;
			PreparedStatement pstFirst = null;
			PreparedStatement pstSecond = null;
			PreparedStatement pstmntInsert = null;
			PreparedStatement pstLoanDetail = null;
			PreparedStatement pstUpdateLoan = null;
			PreparedStatement pstInsertTransact = null;
			
		
			strSQLQuery = new StringBuffer().append("insert into pr_loan_transact(ret_loan_index, amount, transact_type,  create_date, encoded_by) values("+
					"?, ?, 1, '"+WI.getTodaysDate()+"', "+strAuthID+")").toString();
			
			pstInsertTransact = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer().append("update retirement_loan set payable_bal = (payable_bal + ?) "+
				", last_modified_by = "+strAuthID+", last_modified_date = '"+WI.getTodaysDate()+"' where ret_loan_index = ?").toString();
	
			
			pstUpdateLoan = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = "select interest_val, interest_unit, interest_dur, monthly_amt, "+
				" deduction_period, retirement_loan.code_index, user_index, payable_bal, "+
				" loan_type from retirement_loan  join ret_loan_code on (retirement_loan.code_index"+
				" = ret_loan_code.code_index)  where retirement_loan.is_valid = 1 and ret_loan_index = ? ";
			
			pstLoanDetail = dbOP.getPreparedStatement(strSQLQuery);
			
			
			strSQLQuery = "insert into ret_loan_schedule(user_index, code_index, payment_date, "+ 
				" total_payment, principal_pay, interest_pay, principal_bal, loan_type, "+
				" ret_loan_index, term_count, is_valid) values (?, ?, ?, ?, ? , ?, ?, ? , ?, ?, 2)";
			
			pstmntInsert = dbOP.getPreparedStatement(strSQLQuery);
			
			
			// The newest salary record valid on today's date decides the employee's salary type.
			strSQLQuery = new StringBuffer().append("select salary_period, is_one_computation from pr_salary_main "+
				" where is_del = 0 and user_index = ? "+
				" and ((validity_date_fr <='"+strStartDate+"' and validity_date_to is null) "+
				" or (validity_date_fr <='"+strStartDate+"' and validity_date_to >='"+strStartDate+"')) order by validity_date_fr desc").toString();
	
			
			pstGetSalaryType = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer().append("select period_to from pr_edtr_sal_period where period_to >= '"+strStartDate+"' and is_del = 0 and is_valid = 1 and sal_period = 1 "+
				" and exists(select * from pr_emp_sal_schedule where user_index = ? "+
				"    and pr_emp_sal_schedule.period_index = period_index)"+
				" order by period_to asc").toString();
			pstFirst = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer().append("select period_to from pr_edtr_sal_period where period_to >= '"+strStartDate+"' and is_del = 0 and is_valid = 1 and sal_period = 2 "+
				" and exists(select * from pr_emp_sal_schedule where user_index = ? "+
				"    and pr_emp_sal_schedule.period_index = period_index)"+
				" order by period_to asc").toString();
			
			pstSecond = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer().append("select period_to from pr_edtr_sal_period where period_to >= '"+strStartDate+"' and is_del = 0 and is_valid = 1 and sal_period = 5 "+
				" and exists(select * from pr_emp_sal_schedule where user_index = ? "+
				"    and pr_emp_sal_schedule.period_index = period_index)"+
				" order by period_to asc").toString();
	
			pstMonthly = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer().append("select top ? period_to from pr_edtr_sal_period where period_to >= '"+strStartDate+"' "+ 
				" and is_del = 0 and is_valid = 3  "+
				" and exists(select * from pr_emp_sal_schedule where user_index = ? "+
				" and pr_emp_sal_schedule.period_index = period_index) order by period_to asc").toString();
	
			pstWeekly = dbOP.getPreparedStatement(strSQLQuery);
			
		
			int iDay1  = 0, iDay2 = 0;
			int iCurMonth = 0, iPrevMonth = 0;
			int iMonthCount = 0;
			int iAdditionalDay = 0;
			int iNumPayments = 0;
			
			Date odDateTo = null;
			Date oPeriod1 = null;
			Date oPeriod2 = null;
			Calendar CalTemp = Calendar.getInstance();
			Calendar CalTemp1 = Calendar.getInstance();
			boolean bolFirst = false;
		
			// emp_count must be numeric. Row indices run from 1 up to emp_count minus 1.
			int iMaxItems  = Integer.parseInt(WI.fillTextValue("emp_count"));
			
			String strUserIndex = null;
			String strRetLoanIndex = null;
			String strLoanCodeIndex = null;
			String strDeductPeriod = null;
			String strSalaryType = null;
			String strPaymentDate = null;
			String strPenalty = null;
			String strLoanType = null;
			
			String strEffectivePayDate = null;
			
					
		  	double dPayableBal = 0d;
			double dMonthlyAmt = 0d;
			double dInterestRate = 0d;
			double dInterestAmt = 0d; 
			double dTotalPay = 0d;
			double dPenalty = 0d;
			
			boolean bolIsOneComputation = false;
		
			strEffectivePayDate = WI.fillTextValue("effective_date");
			if(strEffectivePayDate == null || strEffectivePayDate.length() < 6)
				strEffectivePayDate = "";
		
				
			for(int i = 1; i < iMaxItems; i++) {
	  			dMonthlyAmt = 0d;
				strDeductPeriod = null;
				dPayableBal = 0d;
				strUserIndex = null;
				strLoanCodeIndex = null;
				strSalaryType = null;
				
				strRetLoanIndex = WI.fillTextValue("ret_loan_index_"+i);
				strPenalty = WI.fillTextValue("penalty_"+i);
	
				// Rows without a save_ flag are skipped before their penalty is parsed.
				if(WI.fillTextValue("save_"+i).length() == 0)
					continue;
				
				if(strPenalty.length() == 0)
					strPenalty = "0";
				
				// With auto-commit off, the penalty update, its transaction row and the schedule
				// rows for one loan are committed together, or rolled back together.
				dbOP.forceAutoCommitToFalse();	
				
				// A non-numeric penalty throws NumberFormatException, which is not caught by the
				// SQLException handler below.
				dPenalty = Double.parseDouble(strPenalty);
				// The penalty is added to payable_bal before the loan detail is read, so the
				// schedule below is built on the balance including the penalty. Moving this after
				// the read would leave the penalty out of the schedule.
				if(dPenalty > 0) {
					
					pstUpdateLoan.setDouble(1, dPenalty);
					pstUpdateLoan.setString(2, strRetLoanIndex);
					pstUpdateLoan.executeUpdate();
					
					pstInsertTransact.setString(1, strRetLoanIndex);
					pstInsertTransact.setDouble(2, dPenalty);
					pstInsertTransact.executeUpdate();

				}
				
				pstLoanDetail.setString(1, strRetLoanIndex);
				rs = pstLoanDetail.executeQuery();
				if(rs.next()) {
					dMonthlyAmt = rs.getDouble(4);
					strDeductPeriod = rs.getString(5);
					strLoanCodeIndex = rs.getString(6);
					strUserIndex = rs.getString(7);
					dPayableBal = rs.getDouble(8);
					strLoanType = rs.getString(9);
				}
				rs.close();
				
				// A missing deduction period is treated as "0", meaning no fixed period.
				strDeductPeriod = WI.getStrValue(strDeductPeriod,"0");
				
				
				// Without the loan code or the employee, no schedule can be written, so this loan
				// is skipped with a message.
				if(strLoanCodeIndex == null || strUserIndex == null) {
					strErrMsg = "Error getting the other loan information";
					continue;
				}
		
				// Loans without a positive monthly amount get no schedule. This keeps the divisor
				// at the payment count above zero and lets the installment loop terminate.
				if(dMonthlyAmt <= 0) 
					continue;
				
				
				pstGetSalaryType.setString(1, strUserIndex);
				
				rs = pstGetSalaryType.executeQuery();
				if(rs.next()) {
					strSalaryType = rs.getString(1);
					bolIsOneComputation = (rs.getInt(2) == 1);
				}
				rs.close();
				
				
				// The salary type decides which period queries and which schedule path are used,
				// so an employee without a current salary record is skipped.
				if(strSalaryType == null) {
					strErrMsg = "Create salary type for the employee.";
					continue;
				}
				
					
				// Salary type 3, AUF, LCP and one-computation employees are scheduled once a month
				// on the monthly cut-off date. All other employees use the first and second period
				// dates.
				if(strSalaryType.equals("3") || strSchCode.startsWith("AUF") || strSchCode.startsWith("LCP") 
					|| bolIsOneComputation) {
	
					pstMonthly.setString(1, strUserIndex);
					
					rs = pstMonthly.executeQuery();
					if(rs.next())
						oPeriod1 = rs.getDate(1);
					rs.close();
					
					if(oPeriod1 == null) {
						strErrMsg = "Please create a salary period when the first payment will be made.++";
						continue;
					}
				
					CalTemp.setTime(oPeriod1);
					iDay1 = CalTemp.get(Calendar.DAY_OF_MONTH);
					
				}
				else {	
					
					pstFirst.setString(1, strUserIndex);
					rs = pstFirst.executeQuery();
					if(rs.next())
						oPeriod1 = rs.getDate(1);
					rs.close();
					
					pstSecond.setString(1, strUserIndex);
					rs = pstSecond.executeQuery();
					if(rs.next())
						oPeriod2 = rs.getDate(1);
					rs.close();
					
					
					// A positive differenceInDays(oPeriod1, oPeriod2) makes the alternation start
					// on the first-period date.
					if(ConversionTable.differenceInDays(oPeriod1, oPeriod2) > 0)
						bolFirst = true;
					
					if(oPeriod1 == null) {
						strErrMsg = "Lacks First period schedule.";
						continue;
					}
				
					CalTemp.setTime(oPeriod1);
					iDay1 = CalTemp.get(Calendar.DAY_OF_MONTH);
					
					if(oPeriod2 == null) {
						strErrMsg = "Lacks Second period schedule.";
						continue;
					}
						
					CalTemp1.setTime(oPeriod2);
					iDay2 = CalTemp1.get(Calendar.DAY_OF_MONTH);
				}
				
				// When the loan has no fixed deduction period and the employee is paid twice a
				// month, the monthly amount is split across both paydays. For example, 1000
				// becomes 500 per payday. For CLC, salary type 1 keeps the full amount.
				if(strDeductPeriod.equals("0") && (!strSalaryType.equals("3") && !strSchCode.startsWith("AUF") 
					&& !strSchCode.startsWith("LCP") && !bolIsOneComputation)) {
						
					if(!strSchCode.startsWith("CLC"))
						dMonthlyAmt = dMonthlyAmt / 2d;
					else {
						if(!strSalaryType.equals("1"))
							dMonthlyAmt = dMonthlyAmt / 2d;
					}
				}
				
				// Rounding happens here so the payment count, the remainders and the stored
				// amounts all use the same 2-decimal installment.
				dMonthlyAmt = CommonUtil.formatFloatToCurrency(dMonthlyAmt, 2);	
				
				
				// Weekly loans take their dates from the weekly periods in pr_edtr_sal_period
				// instead of advancing a calendar.
				if(strSalaryType.equals("1")) // weekly salary type
				{
					
					// If one deduction would leave less than 3, the whole balance is taken as a
					// single installment. For example, a balance of 502 at 500 gives one row of
					// 502.
					if((dPayableBal - dMonthlyAmt) < 3)
						dMonthlyAmt = dPayableBal;
					
					
					pstmntInsert.setString(1, strUserIndex);
					pstmntInsert.setString(2, strLoanCodeIndex);
					
					pstmntInsert.setDouble(4, CommonUtil.formatFloatToCurrency(dMonthlyAmt + dInterestAmt));
					pstmntInsert.setDouble(5, CommonUtil.formatFloatToCurrency(dMonthlyAmt));
					pstmntInsert.setDouble(6, CommonUtil.formatFloatToCurrency(dInterestAmt));
					pstmntInsert.setDouble(7, CommonUtil.formatFloatToCurrency(dPayableBal));
					pstmntInsert.setString(8, strLoanType); 
					
					pstmntInsert.setString(9, strRetLoanIndex);
					pstmntInsert.setString(10, null);
					
					//number of payments needed to clear the balance
					iNumPayments = (int)Math.ceil(dPayableBal/ dMonthlyAmt);
					// A balance of zero or less still yields one scheduled row.
					if(iNumPayments < 1)
						iNumPayments = 1;	
	
					
					//get salary schedule for the week range. 
					String strPeriodIndex = null;
					strSQLQuery = new StringBuffer().append(" select PERIOD_INDEX from pr_emp_sal_schedule"+ 
											" where user_index = "+strUserIndex).toString();
					strPeriodIndex = dbOP.getResultOfAQuery(strSQLQuery, 0);
					if(strPeriodIndex == null || strPeriodIndex.length() < 1) {
						strErrMsg = "No salary schedule found.";
						dbOP.rollbackOP();
						return false;
					}
					
					
					// Only as many future weekly periods as payments are fetched, and they are
					// taken in date order from the PERIOD_INDEX read above.
					strSQLQuery = new StringBuffer().append("select top("+iNumPayments+") period_to from pr_edtr_sal_period"+
										" where period_to >= '"+strStartDate+"' "+ 
										" and is_del = 0 and is_valid = 3  "+
										" and PERIOD_INDEX = "+strPeriodIndex+
										" order by period_to asc").toString();
					
					rs = dbOP.executeQuery(strSQLQuery);
					int iCtr = 1;
					while(rs.next()) {
						
						strPaymentDate = ConversionTable.convertTOSQLDateFormat(rs.getDate(1));
						pstmntInsert.setString(3, strPaymentDate);
						
						if(iCtr == iNumPayments) {
							
							// On the last weekly row the stored balance becomes the remainder of
							// the balance divided by the installment. For example, a balance of
							// 1000 at 300 a week gives 4 rows, and the fourth row stores 100.
							dPayableBal = dPayableBal % dMonthlyAmt;
							pstmntInsert.setDouble(7, CommonUtil.formatFloatToCurrency(dPayableBal));
						}
						pstmntInsert.executeUpdate();	
						iCtr++;
					}
					rs.close();
					
					if(iCtr < iNumPayments) {
						strErrMsg = "Failed to extend loan. Set salary schedule first.";
						dbOP.rollbackOP();
						return false;
					}
				}
				else{//monthly, twice, 
				
				// Each pass produces one installment row and reduces the balance. The loop ends
				// when the balance reaches 0.
				while(dPayableBal > 0) {
					
					// The final installment shrinks to whatever balance remains.
					if(dPayableBal < dMonthlyAmt)
						dMonthlyAmt = dPayableBal;
					
					
					dPayableBal = dPayableBal - dMonthlyAmt;
					dInterestAmt = 0d;
					
					if(!strDeductPeriod.equals("0") && !strSalaryType.equals("3") && !strSchCode.startsWith("AUF") 
						&& !strSchCode.startsWith("LCP") && !bolIsOneComputation) { 
						
						if(strDeductPeriod.equals("1")) {
							dInterestAmt = dPayableBal * dInterestRate / 12d / 100d;
							CalTemp.setTime(oPeriod1);
							strPaymentDate = ConversionTable.convertTOSQLDateFormat(oPeriod1);
							
							CalTemp.add(Calendar.MONTH, 1);
							
							if(CalTemp.get(Calendar.DAY_OF_MONTH) < iDay1)
								CalTemp.set(Calendar.DAY_OF_MONTH, iDay1);
							
							oPeriod1 = CalTemp.getTime();
						}
						else {
							
							dInterestAmt = dPayableBal * dInterestRate / 12d / 100d;
							CalTemp1.setTime(oPeriod2);
							strPaymentDate = ConversionTable.convertTOSQLDateFormat(oPeriod2);
							
							CalTemp1.add(Calendar.MONTH, 1);
							
							if(CalTemp1.get(Calendar.DAY_OF_MONTH) < iDay2) {
								if(CalTemp1.getActualMaximum(Calendar.DAY_OF_MONTH) < iDay2)
									CalTemp1.set(Calendar.DAY_OF_MONTH, CalTemp1.getActualMaximum(Calendar.DAY_OF_MONTH));
								else
									CalTemp1.set(Calendar.DAY_OF_MONTH, iDay2);
							}
							
							oPeriod2 = CalTemp1.getTime();
						}
					}	
					else
					{
						if(strSalaryType.equals("3") || strSchCode.startsWith("AUF") 
							|| strSchCode.startsWith("LCP") || bolIsOneComputation) {
							
							CalTemp.setTime(oPeriod1);
							strPaymentDate = ConversionTable.convertTOSQLDateFormat(oPeriod1);
							
							CalTemp.add(Calendar.MONTH, 1);
							
							// This uses the same day restoration as the second-period branch, but
							// for the single monthly cut-off day iDay1.
							if(CalTemp.get(Calendar.DAY_OF_MONTH) < iDay1) {
								if(CalTemp.getActualMaximum(Calendar.DAY_OF_MONTH) < iDay1)
									CalTemp.set(Calendar.DAY_OF_MONTH, CalTemp.getActualMaximum(Calendar.DAY_OF_MONTH));
								else
									CalTemp.set(Calendar.DAY_OF_MONTH, iDay1);
							}
							
							oPeriod1 = CalTemp.getTime();
						}
						else {
							// bolFirst alternates the rows between the first-period and
							// second-period dates, and it flips after every row. Interest is
							// computed only on the second-period rows.
							if(bolFirst)	
							{
								CalTemp.setTime(oPeriod1);
								strPaymentDate = ConversionTable.convertTOSQLDateFormat(oPeriod1);
								
								CalTemp.add(Calendar.MONTH, 1);
								oPeriod1 = CalTemp.getTime();
								bolFirst = false;
							}
							else {
								dInterestAmt = dPayableBal * dInterestRate / 12d / 100d;
								CalTemp1.setTime(oPeriod2);
								strPaymentDate = ConversionTable.convertTOSQLDateFormat(oPeriod2);
								
								CalTemp1.add(Calendar.MONTH, 1);
								
								// Calendar.add clamps the day to the end of a short month, so the
								// original cut-off day is restored afterwards, capped at the
								// month's last day. For example, with day 30, Jan 30 becomes Feb
								// 28, then Mar 30 rather than Mar 28.
								if(CalTemp1.get(Calendar.DAY_OF_MONTH) < iDay2) {
									if(CalTemp1.getActualMaximum(Calendar.DAY_OF_MONTH) < iDay2)
										CalTemp1.set(Calendar.DAY_OF_MONTH, CalTemp1.getActualMaximum(Calendar.DAY_OF_MONTH));
									else
										CalTemp1.set(Calendar.DAY_OF_MONTH, iDay2);
								}
								
								oPeriod2 = CalTemp1.getTime();
								bolFirst = true;
							}
						}
					}
					
					// Loan types above 2 carry no interest, whatever was computed for the row.
					if(Integer.parseInt(strLoanType) > 2)
						dInterestAmt = 0d;
					
					// A leftover of 3 or less is folded into this installment so no tiny trailing
					// row is made. For example, a balance of 1003 at 500 gives 500, then 503, and
					// the balance ends at 0.
					if(dPayableBal <= 3d) {
						dMonthlyAmt += dPayableBal;
						dPayableBal = 0d;
					}
					
					dTotalPay = dMonthlyAmt + dInterestAmt;
					
					
					
					// Installments with a principal below 1 are not stored, although the balance
					// is still reduced.
					if(dMonthlyAmt >= 1d) {
						pstmntInsert.setString(1, strUserIndex);
						pstmntInsert.setString(2, strLoanCodeIndex);
						pstmntInsert.setString(3, strPaymentDate);
						
						pstmntInsert.setDouble(4, CommonUtil.formatFloatToCurrency(dTotalPay));
						pstmntInsert.setDouble(5, CommonUtil.formatFloatToCurrency(dMonthlyAmt));
						pstmntInsert.setDouble(6, CommonUtil.formatFloatToCurrency(dInterestAmt));
						pstmntInsert.setDouble(7, CommonUtil.formatFloatToCurrency(dPayableBal));
						pstmntInsert.setString(8, strLoanType);
						
						pstmntInsert.setString(9, strRetLoanIndex);
						pstmntInsert.setString(10, null);
						
						pstmntInsert.executeUpdate();	
					}	
					
				}//end of while loop
				}//end of else;
				
				// Commits happen per loan, so loans saved earlier in the loop stay committed if a
				// later one fails.
				dbOP.commitOP();
			
				
			}//end of maxItems
			
			
			
		} catch(SQLException sqlE) {
			
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery :", strErrorToLog, "PRRetirementLoan", "extendLoanSechedule(..)");
			
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			
			// This rolls back only the current loan's uncommitted changes.
			dbOP.rollbackOP();
			
			return false;
		}
		
		
		return true;
	}//end of extendLoanSechedule()
	
	
}
