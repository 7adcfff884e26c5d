package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PRMiscDeduction extends ConstructSearch {
	/**
	 * This holds the message of the latest failure. It is never cleared on success, so read it
	 * only after a null return.
	 */
	private String strErrMsg;

	/**
	 * This is an instance field. Once print_page=1 sets it to 0, it stays 0 for every later call
	 * on this object.
	 */
	public int defSearchSize = 15;

	/**
		operations : 0 - delete, 1 - add, 2 - edit/upd, 3 - view one posting,
		4 - ALL postings of the employee, 6 - mark posting as finished
	 **/
	public Vector operateOnMiscDeductions(DBOperation dbOP, HttpServletRequest req, int iAction) {
		Vector vRetResult = new Vector();
		String strSQLQuery = null;

		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		String strAuthID = (String) req.getSession(false).getAttribute("userId");
		
		// An unmapped session user is treated as logged out.
		strAuthID = dbOP.mapUIDToUIndex(strAuthID);
		if (strAuthID == null) {
			strErrMsg = "You are logged out by the system. Please login again.";
			return null;
		}

		String strTemp = null;
		String strLoginLogIndex = (String) req.getSession(false).getAttribute("login_log_index");

		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		if (WI.fillTextValue("print_page").compareTo("1") == 0)
			defSearchSize = 0;
		// A missing or "0" jumpto is treated as the first page.
		if (strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";

		String strInfoIndex = null;
		// These actions need info_index. It must parse as a whole number because it is spliced
		// unquoted into SQL. Only action 6 skips the charged-posting check, so even viewing (3) a
		// charged posting fails.
		if (iAction == 0 || iAction == 2 || iAction == 3 || iAction == 6) {
			strInfoIndex = WI.fillTextValue("info_index");
			if (strInfoIndex.length() == 0 || !isNumber(strInfoIndex, true)) {
				strErrMsg = " Invalid information record. Please try again.";
				return null;
			}

			//a posting already charged to a payslip can no longer be changed.
			if (iAction != 6 && dbOP.mapOneToOther("PR_POST_DEDUCT", "is_del", "0", "count(*)",
					" and is_valid = 1 and POST_DEDUCT_INDEX = " + strInfoIndex + " and IS_DEDUCTED <> 0 ")
					.compareTo("0") != 0) {
				strErrMsg = " Deduction already charged from employee's payslip.";
				return null;
			}

		}
		
		int iRowUpdated = 0;

		//delete - mark the posting as deleted.
		if (iAction == 0) {
			// This is a soft delete. Clearing is_valid too removes the row from the view query and
			// the overlap check, both of which require is_valid = 1.
			strSQLQuery = " update PR_POST_DEDUCT set is_del = 1, is_valid = 0 , last_mod_date = '"
					+ WI.getTodaysDate() + "', last_mod_by = " + strAuthID + " where POST_DEDUCT_INDEX =" + strInfoIndex;
			iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "PR_POST_DEDUCT", true);

			// 0 rows means no posting has that index. -1 is the connection failure result.
			if (iRowUpdated == 0) {
				strErrMsg = " Invalid information index. Please try to refresh and delete again.";
				return null;
			} else if (iRowUpdated == -1) {
				strErrMsg = "Error in connection. Please try again.";

				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRMiscDeduction", "operateOnMiscDeductions(..)");
				
				System.out.println(strSQLQuery);					
				return null;
			}
			return new Vector();
		}
		
		//mark the posting as finished.
		if (iAction == 6) {
			// Unlike delete, finishing does not record last_mod_by or last_mod_date.
			strSQLQuery = " update PR_POST_DEDUCT set IS_FINISHED = 1  where POST_DEDUCT_INDEX =" + strInfoIndex;
			iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "PR_POST_DEDUCT", true);

			if (iRowUpdated == 0) {
				strErrMsg = " Invalid information index. Please try to refresh and delete again.";
				return null;
			} else if (iRowUpdated == -1) {
				strErrMsg = "Error in connection. Please try again.";

				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRMiscDeduction", "operateOnMiscDeductions(..)");
				
				System.out.println(strSQLQuery);					
				return null;
			}
			return new Vector();
		}
		
																	
		// With my_home=1, the logged-in user replaces emp_id. The error message below still shows
		// emp_id.
		String strEmpIndex = WI.fillTextValue("emp_id");
		if (WI.fillTextValue("my_home").equals("1"))
		    strEmpIndex = (String) req.getSession(false).getAttribute("userId");
		strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
		if (strEmpIndex == null) {
			strErrMsg = "- Employee ID : " + WI.fillTextValue("emp_id") + " does not exist.";
			return null;
		}

		//add or edit a posting.
		if (iAction == 1 || iAction == 2) {

			String strDeductionIndex = WI.fillTextValue("deduct_index");

			String strDateFrom = WI.fillTextValue("date_from");
			String strDateTo = WI.fillTextValue("date_to");
			String strAmount = WI.fillTextValue("amount");

			String strRefNo = WI.fillTextValue("ref_no");
			String strMaxDeduct = WI.fillTextValue("max_deduction");
			String strPaymentToDate = WI.fillTextValue("payment_to_date");
			String strStartDate = WI.fillTextValue("start_date");
			String strEndDate = WI.fillTextValue("end_date");
			dbOP.getSchoolIndex();
			String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
			String strMiscNote = WI.fillTextValue("misc_note");
			
			if (strDeductionIndex.length() == 0) {
				strErrMsg = "Select Deduction";
				return null;
			}
			if (!isNumber(strDeductionIndex, true)) {
				strErrMsg = "Invalid deduction.";
				return null;
			}
			if (strDateFrom.length() == 0) {
				strErrMsg = "Date from missing";
				return null;
			}
			if (strDateTo.length() == 0) {
				strErrMsg = "Date to missing";
				return null;
			}
			if (strAmount.length() == 0) {
				strErrMsg = "Amount missing";
				return null;
			}
			// Amount is parsed without stripping commas, so "1,000" is rejected here. Maximum
			// deduction and payment to date accept it.
			if (!isNumber(strAmount, false)) {
				strErrMsg = "Invalid amount.";
				return null;
			}
			
			if (strSalPeriodIndex.length() == 0) {
				strErrMsg = "Salary period when the posting will be deducted is missing.";
				return null;
			}
			if (!isNumber(strSalPeriodIndex, true)) {
				strErrMsg = "Invalid salary period.";
				return null;
			}
			if (ConversionTable.compareDate(strDateFrom, strDateTo) == 1) {
				strErrMsg = " Invalid deduction period dates.";
				return null;
			}

			strDateFrom = "'" + ConversionTable.convertTOSQLDateFormat(strDateFrom) + "'";
			strDateTo = "'" + ConversionTable.convertTOSQLDateFormat(strDateTo) + "'";

			strRefNo = WI.getInsertValueForDB(strRefNo, true, null);
			// For example, "1,250.50" becomes "1250.50", and an empty value becomes "0" before the
			// number check.
			strMaxDeduct = ConversionTable.replaceString(strMaxDeduct, ",", "");
			strMaxDeduct = WI.getStrValue(strMaxDeduct, "0");

			strPaymentToDate = ConversionTable.replaceString(strPaymentToDate, ",", "");
			strPaymentToDate = WI.getStrValue(strPaymentToDate, "0");

			if (!isNumber(strMaxDeduct, false)) {
				strErrMsg = "Invalid maximum deduction.";
				return null;
			}
			if (!isNumber(strPaymentToDate, false)) {
				strErrMsg = "Invalid payment to date.";
				return null;
			}

			strStartDate = ConversionTable.convertTOSQLDateFormat(strStartDate);
			strEndDate = ConversionTable.convertTOSQLDateFormat(strEndDate);

			strStartDate = WI.getInsertValueForDB(strStartDate, true, null);
			strEndDate = WI.getInsertValueForDB(strEndDate, true, null);
			strMiscNote = WI.getInsertValueForDB(strMiscNote, true, null);

			if (strStartDate == null || strEndDate == null) {
				strErrMsg = "Start date and end date of the deduction is required.(for reports)";
				return null;
			}

			// check for a posting of the same deduction whose period overlaps the given one.

			strSQLQuery = " select count(*) from PR_POST_DEDUCT where PRE_DEDUCT_INDEX = " + strDeductionIndex
					+ " and user_index = " + strEmpIndex + " and is_del = 0 and is_valid = 1 "
					+ " and ((" + strDateFrom + " >= period_from and " + strDateFrom + " <= period_to) "
					+ "   or (" + strDateTo + " >= period_from and " + strDateTo + " <= period_to) "
					+ "   or (period_from > " + strDateFrom + " and period_from < " + strDateTo + ")) "
					+ " and (is_deducted = 0 or is_deducted = 1)";
			// An edit excludes its own row, otherwise it would always overlap its own stored
			// period.
			if (iAction == 2) {//edit
				strSQLQuery += " and post_deduct_index <> " + strInfoIndex;
			}

			// A match means the new period overlaps a stored one. If stored is 01/01–01/31, a new
			// 01/15–02/15 hits on its from date. The third clause catches a new 01/01–01/31
			// enclosing a stored 01/10–01/20.
			try {
				rs = dbOP.executeQuery(strSQLQuery);

				if (rs.next()) {
					if (rs.getInt(1) != 0) {
						strErrMsg = "Type of deduction is already posted for the current period";
						return null;
					}
				}
				rs.close();

				if (iAction == 1) {
					// payable_bal starts equal to amount. Unlike edit and delete, the insert
					// passes no login log index or table name.
					strSQLQuery = " insert into PR_POST_DEDUCT (pre_deduct_index, user_index, "
							+ " period_from, period_to, amount, payable_bal, date_posted, "
							+ " encoded_by, create_date, ref_no, max_deduction, payment_to_date, "
							+ " start_date, end_date, ded_period_index, misc_note) "
							+ " values(" + strDeductionIndex + "," + strEmpIndex + "," + strDateFrom + ","
							+ strDateTo + "," + strAmount + "," + strAmount + ",'" + WI.getTodaysDate()
							+ "', " + strAuthID + ",'" + WI.getTodaysDate() + "', " + strRefNo + ", "
							+ strMaxDeduct + ", " + strPaymentToDate + ", " + strStartDate + ", "
							+ strEndDate + ", " + strSalPeriodIndex + ", " + strMiscNote + ")";
					// A negative result is turned into SQLException so the insert shares the catch
					// block's logging.
					if (dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
						throw new SQLException();
				} else if (iAction == 2) { //edit.. 
					// Editing resets payable_bal to the new amount and date_posted to today,
					// discarding any previous balance.
					strSQLQuery = " update PR_POST_DEDUCT set pre_deduct_index = " + strDeductionIndex + ", user_index = " + strEmpIndex
							+ ", period_from = " + strDateFrom + ", period_to= " + strDateTo + ", amount = " + strAmount
							+ ", payable_bal = " + strAmount + ", ref_no = " + strRefNo + ", max_deduction = " + strMaxDeduct
							+ ", payment_to_date = " + strPaymentToDate + ", start_date = " + strStartDate
							+ ", end_date = " + strEndDate + ", ded_period_index = " + strSalPeriodIndex
							+", misc_note = " + strMiscNote + ", date_posted = '" + WI.getTodaysDate() + "', "
							+"last_mod_by = " + strAuthID + ", last_mod_date = '" + WI.getTodaysDate() + 
							"' where post_deduct_index = " + strInfoIndex;

					iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "PR_POST_DEDUCT", true);
					if (iRowUpdated == 0) {
						strErrMsg = "Invalid information index. Please try to refresh and edit again.";
						return null;
					} else if (iRowUpdated == - 1) //error here.
						throw new SQLException();
				}


				// This check runs only after the insert or update has been saved. A null return
				// here still leaves the posting stored, and the message says it falls to the next
				// salary period.
				strSQLQuery = "select manual_encoding_index from pr_edtr_manual where user_index = "+ strEmpIndex + 
								" and sal_period_index = " + strSalPeriodIndex + " and is_valid = 1 ";
				strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
				if(strSQLQuery != null) {
					strErrMsg = "Salary of employee has already been computed for the period."+
								"<br>Posted deduction will be deducted on the next salary period.";
					return null;				
				}
				return new Vector();
			} catch (SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";

				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error in SQLQuery :", strErrorToLog, "PRMiscDeduction", "operateOnMiscDeductions(..)");				
								
				System.out.println(strSQLQuery);
				return null;
			}
		} else if (iAction == 3 || iAction == 4) {//3 - view one posting, 4 - all postings of the employee.

			// These are 1-based column numbers of the date columns: 5 period_from, 6 period_to, 8
			// date_posted, 19 start_date, 20 end_date. The three trailing nulls pad each row to
			// the 25 columns passed to executeQuery.
			int[] aiDateIndex = { 5, 6, 8, 19,20};
			strSQLQuery = " select post_deduct_index, pr_post_deduct.pre_deduct_index, "
					+ " pre_deduct_name, pr_post_deduct.user_index, period_from, period_to, "
					+ " amount, date_posted, is_deducted, teller.id_number, "
					+ " teller.fname, teller.mname, teller.lname, payable_bal, is_finished, "
					+ " ref_no, max_deduction, payment_to_date, start_date, end_date, "
					+ " ded_period_index, misc_note, null, null, null from pr_post_deduct "
					+ " join preload_deduction on (pr_post_deduct.pre_deduct_index = preload_deduction.pre_deduct_index) "
					+ " join user_table as emp on (pr_post_deduct.user_index = emp.user_index) "
					+ " join user_table as teller on (pr_post_deduct.encoded_by = teller.user_index)"
					+ " where emp.is_valid = 1 and emp.is_del = 0 and pr_post_deduct.is_valid = 1 "
					+ " and pr_post_deduct.is_del = 0 and emp.user_index = " + strEmpIndex;

			if (iAction == 3)
				strSQLQuery += " and post_deduct_index = " + strInfoIndex;
			else {
				String strSearchDedIndex = WI.fillTextValue("search_ded_index");
				if (strSearchDedIndex.length() > 0 && !isNumber(strSearchDedIndex, true)) {
					strErrMsg = "Invalid deduction.";
					return null;
				}
				strSQLQuery += WI.getStrValue(strSearchDedIndex," and pr_post_deduct.pre_deduct_index = ","","");
			}
			
			// Finished postings are hidden unless show_paid is sent with any value.
			if(WI.fillTextValue("show_paid").length() == 0) 
				strSQLQuery += " and is_finished = 0 ";
			strSQLQuery += " order by pre_deduct_name asc, teller.lname asc, teller.fname asc, period_from desc ";

			try {
				vRetResult = executeQuery(strSQLQuery, 25, dbOP, strJumpTo, defSearchSize, aiDateIndex);
				// An empty page is reported as null with a message, the same return as a query
				// error.
				if (vRetResult == null || vRetResult.size() == 0){
					strErrMsg = " No posting for the employee.";
					return null;
				}
			} catch (SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";

				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error in SQLQuery :", strErrorToLog, "PRMiscDeduction", "operateOnMiscDeductions(..)");				
								
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}

		}

		return vRetResult;
	}

	//returns the from date and to date (MM/DD/YYYY) of the salary period containing the given date.
	public Vector getSalaryPeriodInfo(DBOperation dbOP, String strTodaysDate) {
		String strSQLQuery = null;
		Vector vRetResult = new Vector();
		ResultSet rs = null;

		if (strTodaysDate != null)
			strTodaysDate = ConversionTable.replaceString(strTodaysDate, "'", "''");

		try {
			strSQLQuery = "select SAL_PERIOD_FR,SAL_PERIOD_TO from  pr_edtr_sal_period  where is_valid = 1  and ('"	+ strTodaysDate + "' between SAL_PERIOD_FR and SAL_PERIOD_TO)";
			rs = dbOP.executeQuery(strSQLQuery);

			if (rs.next()) {
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(1)));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
			}
			rs.close();
		} catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalary.java", "getSalaryPeriodInfo(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}

		return vRetResult;
	}

	/**
	 * A whole number must fit in a long, so "12.5" and values past the long range fail. The
	 * decimal form accepts "12.5", negatives and exponent forms like "1e3".
	 */
	private boolean isNumber(String strValue, boolean bolWholeNumber) {
		if (strValue == null)
			return false;
		try {
			if (bolWholeNumber)
				Long.parseLong(strValue);
			else
				new java.math.BigDecimal(strValue);
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

}
