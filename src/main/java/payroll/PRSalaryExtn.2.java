package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Cash gift operations: saves, updates and reads back gift releases with their related loan and
 * miscellaneous deduction records, plus the saved-payroll removal helper.
 */
public class PRSalaryExtn extends ConstructSearch {
	private String strErrMsg;

	/**
	 * Adds (1), edits (2) or reads (4) an employee's cash gift for year_of. It returns null with
	 * strErrMsg set on failure. Action 4 returns gift_index, gift_amount, the loan vector, its
	 * total, the misc vector and its total.
	 */
	public Vector operateOnEmpCashGift(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
        ResultSet rs = null;

		WebInterface WI = new WebInterface(req);
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if (strEmpIndex == null) {
			strErrMsg = "Employee ID :"+WI.fillTextValue("emp_id")+" does not exist.";
			return null;
		}
		String strGiftIndex = WI.fillTextValue("info_index");
        String strYearOf = WI.fillTextValue("year_of");
	    // add or edit a cash gift release
		if (iAction == 1 || iAction == 2) {
			String strAmount = WI.fillTextValue("amount");
			double dAmount = 0d;
			double dPayableBal = 0d;
			double dOldAmount = 0d;
			double dNewAmount = 0d;
			String strOldAmount = null;
			String strNewAmount = null;
			double dTotalDed = 0d;

            PreparedStatement pstmnt2 = null;
            PreparedStatement pstmnt3 = null;
            PreparedStatement pstmnt4 = null;
			int iRowUpdated = 0;

			if (strAmount.length() == 0) {
				strErrMsg = "Error saving. Cash gift amount not found";
				return null;
			} 
			dAmount = Double.parseDouble(strAmount);
			// All gift, loan and deduction writes share one transaction, so a later failure or the
			// total check rolls back the gift row too.
			dbOP.forceAutoCommitToFalse();			
			try {
				// values below are put into the SQL text, so they must be plain numbers
				if (iAction == 1 && !strYearOf.matches("\\d+"))
					throw new SQLException();
				if (iAction == 2 && !strGiftIndex.matches("\\d+"))
					throw new SQLException();

				if (iAction == 1)
                     strSQLQuery = "insert into pr_gift_release(user_index, year_of, gift_amount, encoded_by, "+
					 				" create_date) values("+strEmpIndex+", "+strYearOf+", "+strAmount+", "+strAuthID+", "+
									"'"+WI.getTodaysDate()+"')";
				else		
                     strSQLQuery = "update pr_gift_release set gift_amount = "+strAmount+
					 				", last_modified_date = '"+WI.getTodaysDate()+"', last_modified_by = "+strAuthID+
									" where gift_index = "+strGiftIndex;

				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) 
					throw new SQLException();

                // update edtr salary oth deductions
				if (iAction == 2) {
                    strSQLQuery = "update pr_edtr_salary_othded set ded_amount = ? , last_modified_by = "+ 
								strAuthID+", last_modified_date = '"+WI.getTodaysDate()+"'"+ 
								" where oth_ded_index = ?";
                    pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);
				}

				// update loan payable balance	
                strSQLQuery = "update retirement_loan set payable_bal = ?, is_finished = ? , IS_STARTED = 1 , last_modified_by = "+
										strAuthID+", last_modified_date = '"+WI.getTodaysDate()+"'"+ 
										" where ret_loan_index = ?";
				pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);
				strSQLQuery = "select payable_bal from retirement_loan where ret_loan_index = ?";
				pstmnt3 = dbOP.getPreparedStatement(strSQLQuery);

				// loan
				int iMaxCount = Integer.parseInt(WI.getStrValue(WI.fillTextValue("loan_count"), "0"));
				for (int i = 0; i < iMaxCount; i++) {
					dPayableBal = 0d;
					pstmnt3.setString(1,WI.fillTextValue("loan_index"+ i));
					rs = pstmnt3.executeQuery();
					// An unknown loan index leaves the balance at 0, so the new amount is capped
					// at the old amount.
					if(rs.next()) 
						dPayableBal = rs.getDouble(1);
					rs.close();					
					if(iAction == 2) {
						strOldAmount = WI.fillTextValue("old_principal"+ i);
						// Commas are stripped so a formatted value like 1,250.00 parses.
						strOldAmount = ConversionTable.replaceString(strOldAmount,",","");
					}
					else
						strOldAmount = "0";

					strNewAmount = WI.fillTextValue("principal_amt"+ i);
					dOldAmount = Double.parseDouble(strOldAmount);
					dNewAmount = Double.parseDouble(WI.getStrValue(strNewAmount, "0"));
	
					// A deduction can take at most what is left plus what this gift already took.
					// For example, with a balance of 300 and an old amount of 200, a request of
					// 600 is capped at 500.
					if((dPayableBal + dOldAmount) < dNewAmount)
						dNewAmount = dPayableBal + dOldAmount;
	
					dTotalDed = dTotalDed + dNewAmount;
	
					// The old amount is returned to the balance before the new one is taken. With
					// a balance of 300, an old amount of 200 and a new amount of 150, the result
					// is 350. On add, the old amount is 0.
					dPayableBal = (dPayableBal + dOldAmount) - dNewAmount;
	
					pstmnt2.setString(1, Double.toString(dPayableBal));

					// The loan is marked finished once nothing is left to pay.
					if(dPayableBal > 0)
					  pstmnt2.setString(2, "0");
					else
					  pstmnt2.setString(2, "1");

					pstmnt2.setString(3, WI.fillTextValue("loan_index"+ i));
	
					iRowUpdated = pstmnt2.executeUpdate();
					if (iRowUpdated < 0) 
							throw new SQLException();

					pstmnt4.setString(1, Double.toString(dNewAmount));
					pstmnt4.setString(2, WI.fillTextValue("oth_ded_index"+ i));
					iRowUpdated = pstmnt4.executeUpdate();
					if (iRowUpdated < 0) 
							throw new SQLException();

					// interest is saved on the deduction row right after the principal row
					strNewAmount = WI.fillTextValue("interest_amt"+ i);
					dNewAmount = Double.parseDouble(WI.getStrValue(strNewAmount, "0"));
					dTotalDed = dTotalDed + dNewAmount;
					pstmnt4.setString(1, Double.toString(dNewAmount));
					pstmnt4.setInt(2, Integer.parseInt(WI.fillTextValue("oth_ded_index"+ i)) + 1);
					iRowUpdated = pstmnt4.executeUpdate();
					if (iRowUpdated < 0) 
							throw new SQLException();
				}
                // update edtr salary oth deductions
                strSQLQuery = "update pr_edtr_salary_othded set ded_amount = ? , last_modified_by = "+ 
							strAuthID+", last_modified_date = '"+WI.getTodaysDate()+"'"+ 
							" where oth_ded_index = ? ";
                pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);

				// Rows whose is_deducted is neither 0 nor 1 are left unchanged, but their
				// deduction row below is still updated.
				strSQLQuery = "update PR_POST_DEDUCT set payable_bal = ?, is_deducted = 1, "+
				" is_finished = ? where POST_DEDUCT_INDEX = ? and (is_deducted = 0 or is_deducted = 1)";
				
				pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);
				strSQLQuery = "select payable_bal from pr_post_deduct where post_deduct_index = ?";
				pstmnt3 = dbOP.getPreparedStatement(strSQLQuery);
				//misc
				iMaxCount = Integer.parseInt(WI.getStrValue(WI.fillTextValue("misc_count"), "0"));
				for (int i = 0; i < iMaxCount; i++) {
					dPayableBal = 0d;
					pstmnt3.setString(1,WI.fillTextValue("post_deduct_index"+ i));
					rs = pstmnt3.executeQuery();
					// A missing post deduction row counts as a zero balance.
					if(rs.next()) 
						dPayableBal = rs.getDouble(1);					
					else
						dPayableBal = 0;
					rs.close();		
					if(iAction == 2) {
						strOldAmount = WI.fillTextValue("old_misc"+ i);	
						strOldAmount = ConversionTable.replaceString(strOldAmount,",","");
					}
					else
						strOldAmount = "0";

					strNewAmount = WI.fillTextValue("misc_amt"+ i);	
					dOldAmount = Double.parseDouble(strOldAmount);
					dNewAmount = Double.parseDouble(WI.getStrValue(strNewAmount, "0"));

					if((dPayableBal + dOldAmount) < dNewAmount)
						dNewAmount = dPayableBal + dOldAmount;

					dTotalDed = dTotalDed + dNewAmount;

					dPayableBal = (dPayableBal + dOldAmount) - dNewAmount;

					pstmnt2.setString(1, Double.toString(dPayableBal));
					
					if(dPayableBal > 0)
						pstmnt2.setString(2, "0");
					else
						pstmnt2.setString(2, "1");
					pstmnt2.setString(3, WI.fillTextValue("post_deduct_index"+ i));

					iRowUpdated = pstmnt2.executeUpdate();
					if (iRowUpdated < 0) 
							throw new SQLException();
					
					pstmnt4.setString(1, Double.toString(dNewAmount));
					pstmnt4.setString(2, WI.fillTextValue("misc_ded_index"+ i));

					iRowUpdated = pstmnt4.executeUpdate();
					if (iRowUpdated < 0) 
							throw new SQLException();
				}
				
				// This check runs only after every loan and misc row is written, and the rollback
				// undoes all of them. The total uses the capped amounts.
				if (dAmount < dTotalDed) {
					strErrMsg = "Error saving. Cash gift amount is lesser than total deductions.";
					dbOP.rollbackOP();
					dbOP.forceAutoCommitToTrue();			
					return  null;
				}					
				
			}
			catch (SQLException sqlExp) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalary", "operateOnEmpCashGift(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
			
				dbOP.rollbackOP();
				return null;
			}
			// Commit happens only when both loops finish and deductions do not exceed the gift.
			dbOP.commitOP();
		}
		if (iAction == 4) {
			Vector vLoans = null;
			Vector vMiscDeduct = null;
			String strTotalLoan = null;
			String strTotalMisc  = null;
			
            strSQLQuery = "select gift_index, gift_amount from pr_gift_release where user_index = "+strEmpIndex+
							" and year_of = "+strYearOf+" and is_valid = 1";
			try {
				// year is put into the SQL text, so it must be a plain number
				if (!strYearOf.matches("\\d+"))
					throw new SQLException();
				rs = dbOP.executeQuery(strSQLQuery);					
				if (rs.next()) {
					strGiftIndex = rs.getString(1);
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
				}
				rs.close();

				// When no valid gift row matches, strGiftIndex keeps the info_index from the
				// request. Null is returned only if that is empty as well.
				if (strGiftIndex == null || strGiftIndex.length() == 0) 
					return null;

				vLoans = getSavedLoans(dbOP, "gift_index", strGiftIndex);
				// The total is taken from element 0 of the saved loan vector.
				strTotalLoan = (String)(vLoans.elementAt(0)); 

				vMiscDeduct = getSavedMiscDeductions(dbOP, "gift_index", strGiftIndex);
				// The total is taken from element 0 of the saved misc deduction vector.
				strTotalMisc = (String)(vMiscDeduct.elementAt(0)); 

				vRetResult.addElement(vLoans);
				vRetResult.addElement(strTotalLoan);
				vRetResult.addElement(vMiscDeduct);
				vRetResult.addElement(strTotalMisc);

			}
			catch (SQLException sqlExp) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalary", "operateOnEmpCashGift(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;
			}

		}
		return vRetResult;
	}

	/**
	 * Delegates with an empty string as the fourth argument.
	 */
	public boolean removeSavedPayroll(DBOperation dbOP, HttpServletRequest req, String strSalIndex) {
		return removeSavedPayroll(dbOP, req, strSalIndex, "");
	}
}
