package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * These methods record loan and miscellaneous deductions against a salary row or another index
 * row. Failures are reported through strErrMsg.
 */
public class PRSalaryExtn extends ConstructSearch{
	private String strErrMsg;
	/**
	 * This records a loan payment against the row named by index_name and index. It lowers the
	 * loan balance and writes principal and interest rows per schedule. On failure it returns
	 * false with strErrMsg set and rolls back. It commits only when every step succeeds.
	 */
	public boolean addBonusPaidLoans(DBOperation dbOP, HttpServletRequest request,
			String strLoanIndex) {
 
		ResultSet rs = null;
		WebInterface WI = new WebInterface(request);
		String strSQLQuery = null;
		PreparedStatement pstmnt = null, pstmnt2 = null,
			pstmntUpdateSched = null;
		
		String strIndex = WI.fillTextValue("index");
		String strAmount = null, strLoanSchedIndex  = null;
		String strDeductionOrder = WI.getStrValue(WI.fillTextValue("ded_order"),"0");
		
		double dTemp = 0d, dAmount = 0d, dPayableBal = 0;
		double dMonthlyAmor = 0d, dAmountPaid = 0d, dMonthlyDue = 0d;
		double dInterestPaid = 0d, dInterestAmor = 0d, dInterestDue = 0d;
		
		int iRowUpdated = 0;

		String strIndexName = WI.fillTextValue("index_name");
		// This reads the current session without creating a new one. A missing userIndex means the
		// user is no longer logged in.
		String strAuthID = (String)request.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return false;
		}
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if (strEmpIndex == null) {
			strErrMsg = "Employee ID :"+WI.fillTextValue("emp_id")+" does not exist.";
			return false;
		}	
		//index and column name go straight into the SQL text
		if (strIndex == null || !strIndex.matches("\\d+") || strIndexName == null || !strIndexName.matches("\\w+")) {
			strErrMsg = "Invalid index.";
			return false;
		}
		
		if (strLoanIndex == null || !strLoanIndex.matches("\\d+")) {
			strErrMsg = "Invalid index.";
			return false;
		}
		
		// This counts valid deduction rows already tying this loan to the same index row. Any
		// match blocks a second entry.
		strSQLQuery = dbOP.mapOneToOther("PR_EDTR_SALARY_OTHDED","IS_VALID","1", "count(*)"," and "+strIndexName+" = "+strIndex+" and ret_loan_index = "+strLoanIndex);
		if (Integer.parseInt(strSQLQuery) > 0) {
			strErrMsg = "Loan already added";
			return false;
		}
		
		try { 
			strSQLQuery = "update retirement_loan set payable_bal = ? , is_finished = ?, "+
						  "is_started = 1 , last_modified_by = "+strAuthID+", last_modified_date = '"+WI.getTodaysDate()+"'"+
						  " where ret_loan_index = "+strLoanIndex;
			pstmnt = dbOP.getPreparedStatement(strSQLQuery);
						
			if (strIndexName.equals("salary_index")) {
				double dOldSalary = 0d;
				String strNewSalary = null;
				double dOldTotal = 0d;
				double dTotalOthDed = 0d;
	
				strAmount = WI.fillTextValue("period_pay"+strLoanIndex);
				dAmount = Double.parseDouble(WI.getStrValue(strAmount, "0"));
				
				strSQLQuery = "select other_deduction_amt, salary from pr_edtr_salary "+
							   " where salary_index = "+strIndex;
				rs = dbOP.executeQuery(strSQLQuery);
				if (rs.next()) {
					dOldTotal = rs.getDouble(1);
					dOldSalary = rs.getDouble(2);
				}
				rs.close();
				// The period pay is moved from salary into other_deduction_amt. For example,
				// salary 5000 and pay 1200 give salary 3800 and deductions raised by 1200. The row
				// is rejected if the salary cannot cover it.
				if (dOldSalary < dAmount){
					strErrMsg = "Cannot add the deduction anymore. Salary is not enough to pay the loan";
					return false;
				}		
				dTotalOthDed = dOldTotal + dAmount;		
				  // Commas are removed so the number can be written into the SQL text.
				  strNewSalary = 
					ConversionTable.replaceString(CommonUtil.formatFloat(dOldSalary - dAmount, true), ",", "");
				  strSQLQuery = "update pr_edtr_salary set other_deduction_amt= "+dTotalOthDed+
				  				", salary = "+strNewSalary +" where salary_index = "+strIndex;
				  if (dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 0){
					  throw new SQLException();
				  }
				  
				  strSQLQuery = "insert into pr_edtr_salary_othded("+strIndexName+", ret_loan_index, "+
							" ded_amount, encoded_by, create_date, is_interest, date_payment, LOAN_SCHED_INDEX) "+
							" values ("+strIndex+", "+strLoanIndex+", ?, "+
							strAuthID+", '"+WI.getTodaysDate()+"', ?, '"+WI.getTodaysDate()+"', ? )";
				  pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);
			}
			else {
				// Rows not keyed by salary_index store salary_index as 0.
				strSQLQuery = "insert into pr_edtr_salary_othded("+strIndexName+", ret_loan_index, "+
							" ded_amount, encoded_by, create_date, is_interest, date_payment, salary_index, LOAN_SCHED_INDEX) "+
							" values ("+strIndex+", "+strLoanIndex+", ?, "+
							strAuthID+", '"+WI.getTodaysDate()+"', ?, '"+WI.getTodaysDate()+"', 0, ? )";
				pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);
			}
			
			
			strSQLQuery = "update RET_LOAN_SCHEDULE set paid_principal = ? ,  paid_interest = ?"+
			" where ret_loan_index = "+strLoanIndex+" and schedule_index = ? " ;
			pstmntUpdateSched = dbOP.getPreparedStatement(strSQLQuery);
						
			dPayableBal = 0d;
			strSQLQuery = "select payable_bal from retirement_loan where ret_loan_index = "+ 
						   strLoanIndex;
			
			rs = dbOP.executeQuery(strSQLQuery);
			if (rs.next())
				dPayableBal = rs.getDouble(1);
			rs.close();			
			
			strAmount = WI.fillTextValue("principal_amt"+ strLoanIndex);
			dTemp = Double.parseDouble(WI.getStrValue(strAmount, "0"));
			
			// The principal is capped at the loan balance. With a balance of 300 and a request of
			// 500, 300 is paid, the new balance is 0 and is_finished becomes 1.
			if (dPayableBal < dTemp)
				dTemp = dPayableBal;
			
			dPayableBal = dPayableBal - dTemp;
			
			dAmountPaid = dTemp;

			dInterestPaid = Double.parseDouble(WI.getStrValue(WI.fillTextValue("interest_amt"+ strLoanIndex),"0"));

			
			  dbOP.forceAutoCommitToFalse();
			  pstmnt.setString(1, Double.toString(dPayableBal));
			  // is_finished stays 0 while any balance remains.
			  if (dPayableBal > 0d)
				  pstmnt.setString(2, "0");
			  else
				  pstmnt.setString(2, "1");

			  iRowUpdated = pstmnt.executeUpdate();
			  if (iRowUpdated < 0) {
					strErrMsg = "Error in connection. Please try again.";
					String strErrorToLog = "Error in sql Query : "+ strSQLQuery ;
					ErrorLog.logError("Error SQL Query", 
								strErrorToLog, "payroll.PRSalaryRate.java", "operateOnDTRManual(..)");
					System.out.println(strSQLQuery);
					dbOP.rollbackOP();
					return false;			  
			  }
			
				// Schedules that already have a deduction row are skipped, so a schedule is never
				// charged twice.
				strSQLQuery = 
					  " select schedule_index, principal_pay, interest_pay from RET_LOAN_SCHEDULE" +
					  " where RET_LOAN_INDEX = "+strLoanIndex +
					  " and not exists ( select * from PR_EDTR_SALARY_OTHDED"+
					  " where LOAN_SCHED_INDEX = RET_LOAN_SCHEDULE.SCHEDULE_INDEX ) "+
					  " order by PAYMENT_DATE ";
					// A ded_order of "0" (the default) charges the latest payment date first, and
					// any other value charges the earliest first.
					if (strDeductionOrder.equals("0")) {
					  strSQLQuery += " desc ";
					}else {
						strSQLQuery += " asc ";					
					}
				  rs = dbOP.executeQuery(strSQLQuery);
				  // Principal is spread over unpaid schedules: each one gets the smaller of what
				  // is left and its principal_pay. With 1000 paid and 400 per schedule, the rows
				  // get 400, 400 and 200, and then the loop stops.
				  while (rs.next()) {
					  
					  dMonthlyAmor = rs.getDouble(2);
					  
					  if (dAmountPaid < dMonthlyAmor)
						  dMonthlyDue = dAmountPaid;
					  else
						  dMonthlyDue = dMonthlyAmor;
					  
					  pstmnt2.setString(1, Double.toString(dMonthlyDue));
					  //false for principal
					  pstmnt2.setString(2, "0");
					  pstmnt2.setString(3, rs.getString(1));
					  
					  iRowUpdated = pstmnt2.executeUpdate();
					  if (iRowUpdated < 0) {
							strErrMsg = "Error in connection. Please try again.";
							String strErrorToLog = "Error in sql Query : "+ strSQLQuery ;
							ErrorLog.logError("Error SQL Query", 
										strErrorToLog, "payroll.PRSalaryRate.java", "operateOnDTRManual(..)");
							System.out.println(strSQLQuery);
							dbOP.rollbackOP();
							return false;			  
					  }
					  
					  // This is the principal still to be spread over later schedules.
					  dAmountPaid = dAmountPaid - dMonthlyDue;
					 
					  dInterestAmor = rs.getDouble(3);
					  
					  if (dInterestPaid < dInterestAmor)
						  dInterestDue = dInterestPaid;
					  else
						  dInterestDue = dInterestAmor;
					  
					  //for last principal, interest should be as is
					  
					  if (dAmountPaid <= 0)
						  dInterestDue =dInterestPaid;
					  
					  pstmnt2.setString(1, Double.toString(dInterestDue));
					  //true for interest
					  pstmnt2.setString(2, "1");
					  pstmnt2.setString(3, rs.getString(1));
					  
					  iRowUpdated = pstmnt2.executeUpdate();
					  if (iRowUpdated < 0)
						  throw new SQLException();
					  
					  //update RET_LOAN_SCHEDULE table
					  pstmntUpdateSched.setString(1, Double.toString(dMonthlyDue));
					  pstmntUpdateSched.setString(2, Double.toString(dInterestDue));
					  pstmntUpdateSched.setString(3, rs.getString(1));
					  
					  iRowUpdated = pstmntUpdateSched.executeUpdate();
					  if (iRowUpdated < 0)
						  throw new SQLException();
					  
					  // The loop ends here, before the interest subtraction, so the leftover
					  // interest is not carried to another schedule.
					  if (dAmountPaid <= 0)
						  break;
					  
					  dInterestPaid = dInterestPaid -dInterestDue;
				  }
				  rs.close();
			
		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+ strSQLQuery;
			ErrorLog.logError("Error SQL Query", 
						strErrorToLog, "payroll.PRSalaryRate.java", "operateOnLateLoans(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			dbOP.rollbackOP();
			return false;
		}		
		
		dbOP.commitOP();
		return true;
	}
	
	/**
	 * Records a miscellaneous deduction paid from the bonus.
	 * **/
	public boolean addBonusPaidMisc(DBOperation dbOP,HttpServletRequest req, String strMiscIndex) {
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return false;
		}
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		
		String strIndex = WI.fillTextValue("index");
		String strAmountPaid = null, strPayableBal = null;
		String strIndexName = WI.fillTextValue("index_name");
		
		double dAmount = 0d, dPayableBal = 0;
		String strIsFinished = null;
		//get employe index. 
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if (strEmpIndex == null) {
			strErrMsg = "Employee ID :"+WI.fillTextValue("emp_id")+" does not exist.";
			return false;
		}
		//index and column name go straight into the SQL text
		if (strIndex == null || !strIndex.matches("\\d+") || strIndexName == null || !strIndexName.matches("\\w+")) {
			strErrMsg = "Invalid index.";
			return false;
		}
		try {
			if (strMiscIndex == null || !strMiscIndex.matches("\\d+")) {
				strErrMsg = "Invalid index.";
				return false;
			}
			strAmountPaid = WI.getStrValue(WI.fillTextValue("amount_to_pay"+strMiscIndex));
			
			strPayableBal = WI.fillTextValue("balance"+strMiscIndex);
			
			dAmount = Double.parseDouble(ConversionTable.replaceString(strAmountPaid, ",", ""));
			dPayableBal = Double.parseDouble(ConversionTable.replaceString(strPayableBal, ",", ""));
			
			// When the balance is no larger than the amount, only the balance is taken and the
			// deduction is marked finished. For example, balance 800 and amount 1000 pay 800 and
			// leave 0.
			if (dPayableBal > dAmount) {
				strIsFinished = "0";
			}
			else {
				strIsFinished = "1";
				dAmount = dPayableBal;
			}
			
			//compute new bal here.
			
			dPayableBal = dPayableBal - dAmount;
			//encode here and change post deduct table. but before i have to reduce the salry.
			
			dbOP.forceAutoCommitToFalse();
			// As in the loan case, the amount is taken out of salary and added to
			// other_deduction_amt before the deduction row is written.
			if (strIndexName.equals("salary_index")) {
				double dOldSalary = 0d;
				String strNewSalary = null;
				double dOldTotal = 0d;
				double dTotalOthDed = 0d;
				ResultSet rs = null;
				
				strSQLQuery = "select other_deduction_amt, salary from pr_edtr_salary "+
							   " where salary_index = "+strIndex;
				rs = dbOP.executeQuery(strSQLQuery);
				if (rs.next()) {
					dOldTotal = rs.getDouble(1);
					dOldSalary = rs.getDouble(2);
				}
				rs.close();
				if (dOldSalary < dAmount){
					strErrMsg = "Cannot add the deduction anymore. Salary is not enough to pay the loan";
					return false;
				}		
				dTotalOthDed = dOldTotal + dAmount;		
  
				  strNewSalary = 
					ConversionTable.replaceString(CommonUtil.formatFloat(dOldSalary - dAmount, true), ",", "");
				  strSQLQuery = "update pr_edtr_salary set other_deduction_amt = "+dTotalOthDed+
				  				", salary = "+strNewSalary +" " +
				  				"where salary_index = "+strIndex;
				  if (dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 0)
					  throw new SQLException();
				strSQLQuery = "insert into PR_EDTR_SALARY_OTHDED(salary_index, post_deduct_index, "+ 
							  " ded_amount, encoded_by, CREATE_DATE, date_payment)  values ("+					
							  strIndex+", "+strMiscIndex+", "+dAmount+", "+strAuthID+
						",'"+WI.getTodaysDate()+"','"+WI.getTodaysDate()+"')";
			}
			else {
				// The column named by index_name gets the index, and salary_index is stored as 0.
				strSQLQuery = "insert into PR_EDTR_SALARY_OTHDED("+strIndexName+", salary_index, "+ 
							  " post_deduct_index, ded_amount, encoded_by, CREATE_DATE, date_payment) "+
							  " values ("+strIndex+", 0, "+strMiscIndex+", "+dAmount+", "+strAuthID+
							  ",'"+WI.getTodaysDate()+"','"+WI.getTodaysDate()+"')";
			}
			  if (dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 0)
				  throw new SQLException();
			  
			  //update post_deduct table..
			    //get is deducted here..
			    String strIsDeducted = "select IS_DEDUCTED from PR_POST_DEDUCT where POST_DEDUCT_INDEX = "+strMiscIndex;
			    strIsDeducted = dbOP.getResultOfAQuery(strIsDeducted, 0);
			    // A missing IS_DEDUCTED value is treated as "1".
			    strIsDeducted = WI.getStrValue(strIsDeducted, "1");
			  // Deductions whose IS_DEDUCTED is "2" keep their balance and finished flag
			  // unchanged.
			  if (!strIsDeducted.equals("2")){
				  strSQLQuery = "update PR_POST_DEDUCT set  PAYABLE_BAL = "+dPayableBal+
				  				" , IS_DEDUCTED = "+strIsDeducted+
				  				" , IS_FINISHED = "+strIsFinished+
				  				" where POST_DEDUCT_INDEX = "+strMiscIndex;
				  if (dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 0)
					  throw new SQLException();
			  }
		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+ strSQLQuery;
			ErrorLog.logError("Error SQL Query", 
						strErrorToLog, "payroll.PRSalaryRate.java", "operateOnMisc(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			dbOP.rollbackOP();
			return false;
		}		
		dbOP.commitOP();
		return true;
	}
	
	public Vector getSavedLoans(DBOperation dbOP, String strIndexName, int iIndex) {
		String strIndex = Integer.toString(iIndex);
		
		return getSavedLoans(dbOP, strIndexName, strIndex);
	}
	
	public Vector getSavedLoans(DBOperation dbOP, String strIndexName, String strIndex) {
		return getSavedLoans(dbOP, strIndexName, strIndex, true);
	}
	
	/**
	 * Principal and interest records of the same loan are merged into one
	 * entry of 9 items; the total loan amount is returned at index 0.
	 * **/
	public Vector getSavedLoans(DBOperation dbOP, String strIndexName, String strIndex, boolean bolCheckBalance) {
		Vector vRetResult = new Vector();
		
		String strSQLQuery =null;
		ResultSet rs = null;
		String strTemp = null;
		
		WebInterface WI = new WebInterface();
	
		double dTotalPayable = 0d;
		double dTotalLoan = 0d;
		Vector vTemp = new Vector();
		strSQLQuery = " select  "+
						"oth_ded_index, is_interest, ded_amount, "+
						"loan_code, loan_name,  loan_type, pr_edtr_salary_othded.ret_loan_index, loan_sched_index "+
						" from retirement_loan " +
						" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "+
						" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index)  where "+
						strIndexName+" = "+strIndex;
		strSQLQuery += " and pr_edtr_salary_othded.is_valid = 1 ";
		
		// Merging only joins adjacent rows, so principal and interest of one loan are combined
		// only when this ordering places them next to each other.
		strSQLQuery += " order by oth_ded_index, pr_edtr_salary_othded.ret_loan_index desc";
		
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			
			while (rs.next()) {				
				vTemp.addElement(rs.getString(1));
				vTemp.addElement(rs.getString(2));
				//deduction amount
				vTemp.addElement(CommonUtil.formatFloat(rs.getDouble(3),2));
				vTemp.addElement(rs.getString(4));
				vTemp.addElement(rs.getString(4)+"::"+rs.getString(5)); //loan code + loan_name
				vTemp.addElement(rs.getString(6));
				vTemp.addElement(Integer.toString(rs.getInt(7))); //ret loan index
				vTemp.addElement(Integer.toString(rs.getInt(8))); //ret loan schd index
				dTotalLoan = dTotalLoan + rs.getDouble(3);
			}
			rs.close();
			// 0 - oth ded index
			// 1 - is interest
			// 2 - amount paid
			// 3 - code
			// 4 - name
			// 5 - loan type
			// 6 - ret loan index
			// 7 - schedule index
			
				double dTemp = 0d;
				String strTemp2 = null;
				int j = 0;
				if (vTemp != null && vTemp.size() > 0)
				for (int i = 0; i < vTemp.size(); i += 8) {
					// A row whose ret loan index equals the previous row's (i - 2 is the previous
					// row's index 6) is folded into the last entry. j points just past that entry,
					// so j - 8 is its total, j - 7 its principal and j - 6 its interest. For
					// example, principal 500 then interest 50 for one loan gives one entry with
					// total 550, principal 500 and interest 50.
					if (i >= 8 && ((String)vTemp.elementAt(i + 6)).equals(
										(String)vTemp.elementAt(i - 2))){
					strTemp = ConversionTable.replaceString((String)vTemp.elementAt(i + 2),",","");
					dTotalPayable += Double.parseDouble(strTemp);
					if (((String)vTemp.elementAt(i+1)).equals("1")) {
						// The slot that was not filled when the entry was created holds null, so
						// it is read with a default of "0" before adding.
						dTemp = Double.parseDouble(WI.getStrValue((String)vRetResult.elementAt(j - 6),"0"));
						strTemp = Double.toString(dTemp + Double.parseDouble(strTemp));
						vRetResult.setElementAt(strTemp, j - 6);
					}
					else {
						dTemp = Double.parseDouble(WI.getStrValue((String)vRetResult.elementAt(j - 7),"0"));
						strTemp = Double.toString(dTemp + Double.parseDouble(strTemp));
						vRetResult.setElementAt(strTemp, j - 7);
					}
					vRetResult.setElementAt(Double.toString(dTotalPayable), j - 8);
						
					} 
					else{
						strTemp = ConversionTable.replaceString((String)vTemp.elementAt(i + 2),",","");
						dTotalPayable =Double.parseDouble(strTemp);
						vRetResult.addElement((String)vTemp.elementAt(i)); 
						vRetResult.addElement(strTemp); //total payable
						
						if (((String)vTemp.elementAt(i+1)).equals("0"))
							vRetResult.addElement(strTemp); //principal
						else
							vRetResult.addElement(null);
						if (((String)vTemp.elementAt(i+1)).equals("1"))
							vRetResult.addElement(strTemp); //interest
						else 
							vRetResult.addElement(null);

						vRetResult.addElement((String)vTemp.elementAt(i + 3));
						vRetResult.addElement((String)vTemp.elementAt(i + 4));
						vRetResult.addElement((String)vTemp.elementAt(i + 5));
						vRetResult.addElement((String)vTemp.elementAt(i + 6));
						vRetResult.addElement((String)vTemp.elementAt(i + 7));
						j = j + 9; 
					}
				}
					
			dTotalLoan = CommonUtil.formatFloatToCurrency(dTotalLoan,2);
			// The total goes in front, so in the returned vector the 9-item entries start at index
			// 1.
			vRetResult.insertElementAt(Double.toString(dTotalLoan),0);
			return vRetResult; //return total loan on index 0.. 
		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+ strSQLQuery;
			ErrorLog.logError("Error SQL Query", 
						strErrorToLog, "payroll.PRSalaryRate.java", "operateOnMisc(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
	}
	public Vector getSavedMiscDeductions(DBOperation dbOP, String strIndexName, int iIndex) {
		String strIndex = Integer.toString(iIndex);
		return getSavedMiscDeductions(dbOP, strIndexName, strIndex);
	}
	public Vector getSavedMiscDeductions(DBOperation dbOP, String strIndexName, int iIndex, String strSalPeriod) {
		String strIndex = Integer.toString(iIndex);
		return getSavedMiscDeductions(dbOP, strIndexName, strIndex, strSalPeriod);
	}
	
	public Vector getSavedMiscDeductions(DBOperation dbOP, String strIndexName, String strIndex) {
		return getSavedMiscDeductions(dbOP, strIndexName, strIndex, "0");
	}
	
	
}
