/*
 * Backs the payroll pages for miscellaneous deductions: the deduction types in preload_deduction,
 * per-employee postings in PR_POST_DEDUCT, recurring postings, per-period allowance rows,
 * savings-type beginning balances with their releases and ledger, restriction lists, and reports
 * on amounts already taken in payroll (pr_edtr_salary_othded). Each public method reads its
 * filters from the request through WebInterface, builds SQL text, and runs it through DBOperation
 * or the inherited paged executeQuery. Results come back as a flat Vector with a fixed number of
 * elements per row. Most methods signal failure by returning null and leaving a message in
 * strErrMsg, which callers read through getErrMsg after the call. The page size in defSearchSize
 * and the message are instance state shared by all methods of one object.
 */
package payroll;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import utility.ConstructSearch;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;
import utility.ConversionTable;
import java.sql.PreparedStatement;
import utility.CommonUtil;
import java.util.Calendar;
import java.util.Date;
import utility.CreateTable;
import javax.servlet.http.HttpSession;
import java.math.BigDecimal;


// Handles miscellaneous (preload) deductions for payroll.
public class PRMiscDeduction extends ConstructSearch
{
/**
 * Text of the last failure or notice. It is only ever assigned or appended to, never cleared, so a
 * message from an earlier call on the same object is still present in later ones. The batch saves
 * that append skipped IDs return null whenever it is non-null.
 */
private String strErrMsg;
/**
 * Rows per page handed to the inherited executeQuery. Methods set it to 0 on print or view-all
 * requests, and nothing here sets it back, so that value lasts for the rest of this object's life.
 */
public int defSearchSize = 15;
	/**
	 * Stores the request in the inherited req field. getEmployeesList and searchMiscDeductions
	 * read it there instead of taking a request argument.
	 */
	public PRMiscDeduction(HttpServletRequest req)		
	{  super.req = req;  }
	/**
	 * Callers read this after a null result. The preload delete also returns null on success, with
	 * a success text here, so the text and not the null tells the outcome.
	 */
	public String getErrMsg()
	{  return strErrMsg;  }
	/**
	 * Maintains deduction types in preload_deduction: iAction 0 deletes, 1 adds, 2 edits, 3 reads
	 * the row named by info_index and 4 reads all rows. Delete returns null on every path, refusal
	 * or success, with the outcome only in strErrMsg. Add and edit return an empty Vector on
	 * success; views return 10 elements per row. Any other iAction passes the field checks below
	 * and returns an empty Vector without touching the table.
	 */
	public Vector operateOnMiscDedPreload(DBOperation dbOP, HttpServletRequest req, int iAction)
	{
		Vector vRetResult  = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		ResultSet  rs = null; 
	
		int iCount = 0;
		
		// The session userIndex serves only as a logged-in check here; no branch writes it to the
		// table. getSession(false) assumes a session already exists.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = " Session Timed Out. Please login Again.";
			return null;
		}

		// info_index names the row for delete, edit and view-one. Add and view-all read it but
		// never use it.
		String strInfoIndex = WI.fillTextValue("info_index");
		// the index is put into the SQL text as is, so it must be a plain number
		if((iAction == 2 || iAction == 0 || iAction == 3) &&
				(strInfoIndex.length() == 0 || !strInfoIndex.matches("-?\\d+"))) {
			strErrMsg = "Reference index not found";
			return null;
		}	
		
		// Delete is refused while any valid pr_post_deduct row references this type, or while any
		// PR_GROUP_MAP row maps it. Only when both counts are zero is the row physically removed.
		// Example: one valid posting gives count 1, the "already used in posting" message is set,
		// and nothing is deleted.
		if(iAction == 0) {//remove ..
			try{
 				strSQLQuery = 
"select count(*) from pr_post_deduct where pre_deduct_index = " +strInfoIndex+" and is_valid = 1 ";
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
				iCount = rs.getInt(1);
			rs.close();
			
 
 			if (iCount > 0 )
			{
				strErrMsg = "Delete not allowed. Miscelaneous deduction is already used in posting";
				return null; 
			}			
			// Group mappings are counted without any validity or deletion condition, so every
			// mapping row of the type blocks the delete. iCount is overwritten here, so the
			// earlier posting count does not carry over.
			strSQLQuery = "select count(*) from PR_GROUP_MAP where misc_ded_index = "+strInfoIndex;
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
				iCount = rs.getInt(1);
			rs.close();

				if (iCount > 0 )
			{
				strErrMsg = "Delete not allowed. Miscelaneous deduction is already mapped";
				return null; 
			}
				// The delete runs through executeUpdateWithTrans with null log index and table
				// name. A negative result is turned into an SQLException so it reaches the same
				// catch as the query failures.
				strSQLQuery = "delete from preload_deduction where pre_deduct_index = "+strInfoIndex;
				int iResult = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
				if(iResult < 0) throw new SQLException();
			}
			catch(SQLException sqlE) {
					// Any SQL failure in the delete path, including the delete itself, reports a
					// connection error and returns null. The failed statement text is logged.
					strErrMsg = "Error in Connection. Please try again.";
					String strErrorToLog = "Error in sql Query : "+strSQLQuery;
					ErrorLog.logError("Error in select query preload_deduction TABLE",strErrorToLog,"PRMiscDeduction", "operateOnMiscDedPreload(..)");
					sqlE.printStackTrace();
  					System.out.println(strSQLQuery);
					return null;
			}
			// Success ends in null as well; only this message distinguishes it from the refusals
			// above.
			strErrMsg = "Delete Successful";
			return null;
		}
		
		// Add, edit and any action other than delete and the two views share this field reading
		// and checking. The two flags and the schedule default to "0" when blank.
		if(iAction != 3 && iAction !=4) {//not view one && not view all
			String strDedName = WI.fillTextValue("deduction_name");
			String strLessFromTaxable = WI.getStrValue(WI.fillTextValue("is_less_from_taxable"),"0");
			String strIsSavingsType   = WI.getStrValue(WI.fillTextValue("is_savings_type"),"0");
			String strDeductionSched = WI.getStrValue(WI.fillTextValue("deduction_sched"),"0");
			
			if(strDedName.length() == 0) {
				strErrMsg = "Please enter deduction name";
				return null;
			}
			if(strDeductionSched.length() == 0) strDeductionSched ="0"; 
			// these values are put into the SQL text as is, so they must be plain numbers
			if(!strLessFromTaxable.matches("-?\\d+") || !strIsSavingsType.matches("-?\\d+") ||
					!strDeductionSched.matches("-?\\d+")) {
				strErrMsg = "Invalid deduction option value.";
				return null;
			}
			try{
				// The name must be unique across the whole table. On edit the row being edited is
				// left out of the count, so saving a row under its own name is allowed. Example:
				// renaming row 7 to a name held by row 9 finds count 1 and stops with the
				// duplicate message.
				if(iAction == 1 || iAction==2)	{//addto list, edit to list.
					// The value from getInsertValueForDB is concatenated after = and into the
					// values list without added quotes. The uniqueness query, the insert and the
					// update all use this one converted name.
					strDedName = WI.getInsertValueForDB(strDedName,true,null);
					strSQLQuery = "select count(*) from preload_deduction where pre_deduct_name = "+strDedName;
					if(iAction == 2)
					strSQLQuery += " and pre_deduct_index <> "+strInfoIndex;
					rs = dbOP.executeQuery(strSQLQuery);
					// count(*) without grouping always yields exactly one row, so the result of
					// next() is not tested.
					rs.next();
					if(rs.getInt(1) > 0) {
						rs.close();
						strErrMsg = "Can't create duplicate deduction name.";
						return null;
					}
					rs.close();
				
					if(iAction == 1){
						strSQLQuery = "insert into preload_deduction "+
							"(pre_deduct_name, is_less_from_taxable,  is_savings_type," +
                    "DEDUCTION_SCHEDULE) values ("+
                                   strDedName+", "+
						strLessFromTaxable+", "+strIsSavingsType + ","+strDeductionSched+")";
					
						// Fewer than one affected row is treated as failure and goes to the catch,
						// which reports a connection error.
						if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) throw new SQLException();
					}	
					else{//edit to list
						strSQLQuery =  
"update preload_deduction set  pre_deduct_name = "+strDedName+", "+
		"is_less_from_taxable = "+strLessFromTaxable+", is_savings_type = " +
      strIsSavingsType +", DEDUCTION_SCHEDULE = "+strDeductionSched +" where pre_deduct_index = "+
		strInfoIndex;

						// An edit whose info_index matches no row also affects zero rows. It
						// therefore reports a connection error rather than a missing record.
						if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) throw new SQLException();
					}
				}
			}//end of try block.
			catch(SQLException sqlE) {
					strErrMsg = "Error in connection. Please try again.";
					String strErrorToLog = "Error in sql Query : "+strSQLQuery;
					ErrorLog.logError("Error SQL Query",strErrorToLog, "payroll.PRMiscDeduction","operateOnMiscDedPreload(..)") ;
					System.out.println(strSQLQuery);
					sqlE.printStackTrace();
					return null;
			}	
			// An empty Vector here means the add or edit succeeded.
			return vRetResult;
		}
		// Each row holds 10 elements: the index as Integer, then the name, header_index, the two
		// flags and the schedule as strings, then four nulls. The SQL selects four null columns to
		// match, so the query and the Vector stay the same width.
		if(iAction == 3 || iAction == 4){// view details/all
			 strSQLQuery = 
"select pre_deduct_index, pre_deduct_name, header_index, is_less_from_taxable,  is_savings_type, DEDUCTION_SCHEDULE," +
		" null, null, null, null from preload_deduction ";
			if(iAction == 3)   
			strSQLQuery += " where pre_deduct_index = "+strInfoIndex;
				try{
					rs = dbOP.executeQuery(strSQLQuery);
					while(rs.next()) {
						vRetResult.addElement(new Integer(rs.getInt(1)));
						vRetResult.addElement(rs.getString(2));
						vRetResult.addElement(rs.getString(3));
						vRetResult.addElement(rs.getString(4));
						vRetResult.addElement(rs.getString(5));
						vRetResult.addElement(rs.getString(6));
						
						//to enable to generic view..
						vRetResult.addElement(null);
						vRetResult.addElement(null);
						vRetResult.addElement(null);	
						vRetResult.addElement(null);
					}
				rs.close();
				// No match yields null with "Unable to find record", whether from a bad index on
				// view-one or an empty table on view-all. vRetResult is never null at this point,
				// so only the size test matters.
				if(vRetResult == null || vRetResult.size() == 0){
					strErrMsg = "Unable to find record";
					return null;
				}
			}
			catch(SQLException sqlE) {
					strErrMsg = "Error in Connection. Please try again.";
					String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_ot_mgmt TABLE",strErrorToLog,"PRMiscDeduction", "operateOnMiscDedPreload(..)");
					sqlE.printStackTrace();
					System.out.println(strSQLQuery);
					return null;
			}
		}
		return vRetResult;
	}
 
/**
 * Returns the upper-cased ID numbers of employees who are valid and undeleted in both user_table
 * and info_faculty_basic. auth_type_index must be null or other than 4 and 6, and expire_date
 * empty or not before today. The list is ordered by last then first name. The stored request is
 * used only to get today's date.
 */
public Vector getEmployeesList(DBOperation dbOP){
		Vector vRetResult = new Vector();
String strSQLQuery = null;
	ResultSet rs = null;
WebInterface WI = new WebInterface(req);
	
		// The inner join drops users with no info_faculty_basic row. The expiry test compares
		// against WI.getTodaysDate() quoted as text.
		strSQLQuery = 
 "select id_number from user_table "+ 
" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
" where ((auth_type_index <> 4 and auth_type_index <> 6) or auth_type_index is null) "+
" and user_table.is_del = 0 and user_table.is_valid = 1 "+ 
" and info_faculty_basic.is_del = 0 and info_faculty_basic.is_valid = 1 "+
" and (expire_date is null or expire_date >='"+WI.getTodaysDate()+"') order by lname asc, fname ";


 	try {
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vRetResult.addElement(rs.getString(1).toUpperCase());
			}
			rs.close();
	}
	catch(SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery :",strErrorToLog,"PRMiscDeduction", "getEmployeesList(..)") ;
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
	}
	return vRetResult;
	}	
     

	/**
		operations : 0 - delete, 1 - add, 2 - edit/upd, 3 - view one posting,
		4 - ALL postings of the employee, 6 - mark posting as finished
	 **/
	public Vector operateOnMiscDeductions(DBOperation dbOP, HttpServletRequest req, int iAction) {
		// Works on one employee's postings in PR_POST_DEDUCT. The operator is the session userId
		// mapped to a user index. The employee is emp_id, or the operator's own userId when
		// my_home is 1. Delete, finish, add and edit return an empty Vector on success; the two
		// views return 25 elements per row, one page at a time.
		Vector vRetResult = new Vector();
		String strSQLQuery = null;

		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		// The session stores the login ID, which mapUIDToUIndex turns into the user index written
		// to encoded_by and last_mod_by. An ID that does not map is reported as being logged out.
		String strAuthID = (String) req.getSession(false).getAttribute("userId");
		
		strAuthID = dbOP.mapUIDToUIndex(strAuthID);
		if (strAuthID == null) {
			strErrMsg = "You are logged out by the system. Please login again.";
			return null;
		}

		String strTemp = null;
		// login_log_index is passed with the table name to executeUpdateWithTrans for the delete,
		// finish and edit statements. The insert passes nulls instead.
		String strLoginLogIndex = (String) req.getSession(false).getAttribute("login_log_index");

		// Page number for the views. A blank or "0" value means page 1. A print request sets the
		// page size to 0 for this object.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		if (WI.fillTextValue("print_page").compareTo("1") == 0)
			defSearchSize = 0;
		if (strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";

		String strInfoIndex = null;
		// These four actions act on one existing posting. They need a whole-number info_index
		// because it is put straight into the SQL text. Except for finish (6), they are refused
		// once a valid posting with that index has a non-zero IS_DEDUCTED, counted through
		// mapOneToOther over rows with is_del 0. This refusal includes view-one (3).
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
			// Soft delete: the row stays in the table with is_del 1 and is_valid 0, stamped with
			// today and the operator. The overlap checks and the views below skip such rows.
			strSQLQuery = " update PR_POST_DEDUCT set is_del = 1, is_valid = 0 , last_mod_date = '"
					+ WI.getTodaysDate() + "', last_mod_by = " + strAuthID + " where POST_DEDUCT_INDEX =" + strInfoIndex;
			iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "PR_POST_DEDUCT", true);

			// Zero affected rows means info_index matched nothing. -1 is how
			// executeUpdateWithTrans reports a database error; in that case the statement is
			// logged and null returned.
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
			// Finishing only sets IS_FINISHED. The views hide finished postings unless show_paid
			// is sent, and getMiscWithPayable and getPostedDeductionsWithPayable skip them. Like
			// delete, it is audited through the login log index.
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
		
																	
		// The employee is resolved only for add, edit and the two views, since delete and finish
		// have already returned. An emp_id that does not map ends the call with a message naming
		// the typed ID.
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

			// Required fields are the deduction, both period dates, the amount and the salary
			// period. Indexes must be whole numbers and the amount a decimal, because all of them
			// go into the SQL text unquoted.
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
			// A compareDate result of 1 is taken as the from date falling after the to date, and
			// the range is rejected.
			if (ConversionTable.compareDate(strDateFrom, strDateTo) == 1) {
				strErrMsg = " Invalid deduction period dates.";
				return null;
			}

			// The period dates are converted to SQL format and wrapped in quotes once here. The
			// overlap check and the insert or update then use them as ready-made literals.
			strDateFrom = "'" + ConversionTable.convertTOSQLDateFormat(strDateFrom) + "'";
			strDateTo = "'" + ConversionTable.convertTOSQLDateFormat(strDateTo) + "'";

			// The optional money fields lose their commas and default to "0" when blank before
			// being checked as decimals. Example: "1,500.00" becomes "1500.00", and an empty
			// max_deduction becomes "0".
			strRefNo = WI.getInsertValueForDB(strRefNo, true, null);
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

			// Start and end dates are converted and then passed through getInsertValueForDB like
			// the reference number and note. Both must come out non-null, otherwise the save stops
			// with the "(for reports)" message.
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
			// On edit the posting itself is left out of the overlap count. The count covers
			// undeleted valid postings of the same deduction for this employee with is_deducted 0
			// or 1 whose period meets the new one. A period meets it when the new start lies
			// inside it, the new end lies inside it, or its start lies strictly inside the new
			// range. Example: an existing posting for days 1 to 15 and a new one for days 10 to 20
			// overlap through the new start.
			if (iAction == 2) {//edit
				strSQLQuery += " and post_deduct_index <> " + strInfoIndex;
			}

			try {
				rs = dbOP.executeQuery(strSQLQuery);

				if (rs.next()) {
					// Any non-zero count stops both add and edit before anything is written.
					if (rs.getInt(1) != 0) {
						strErrMsg = "Type of deduction is already posted for the current period";
						rs.close();
						return null;
					}
				}
				rs.close();

				// A new posting starts with payable_bal equal to amount. date_posted and
				// create_date are today and encoded_by is the operator; ded_period_index records
				// the salary period chosen for the deduction.
				if (iAction == 1) {
					strSQLQuery = " insert into PR_POST_DEDUCT (pre_deduct_index, user_index, "
							+ " period_from, period_to, amount, payable_bal, date_posted, "
							+ " encoded_by, create_date, ref_no, max_deduction, payment_to_date, "
							+ " start_date, end_date, ded_period_index, misc_note) "
							+ " values(" + strDeductionIndex + "," + strEmpIndex + "," + strDateFrom + ","
							+ strDateTo + "," + strAmount + "," + strAmount + ",'" + WI.getTodaysDate()
							+ "', " + strAuthID + ",'" + WI.getTodaysDate() + "', " + strRefNo + ", "
							+ strMaxDeduct + ", " + strPaymentToDate + ", " + strStartDate + ", "
							+ strEndDate + ", " + strSalPeriodIndex + ", " + strMiscNote + ")";
					// The insert passes no log index, and only a negative result counts as
					// failure.
					if (dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
						throw new SQLException();
				} else if (iAction == 2) { //edit.. 
					// Edit overwrites every field, resets payable_bal to the full amount and
					// stamps date_posted with today. Edit is reachable only while IS_DEDUCTED is
					// 0, as checked above.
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


				// After a successful save, a valid pr_edtr_manual row for this employee and salary
				// period means pay for that period was already computed. The method then returns
				// null with a notice even though the posting was stored. Callers must read the
				// message before treating null as failure.
				strSQLQuery = "select manual_encoding_index from pr_edtr_manual where user_index = "+ strEmpIndex + 
								" and sal_period_index = " + strSalPeriodIndex + " and is_valid = 1 ";
				// strSQLQuery is reused to hold the value returned by getResultOfAQuery. Only a
				// non-null value triggers the notice.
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

			// These are the 1-based positions of the date columns in the select below:
			// period_from, period_to, date_posted, start_date and end_date.
			int[] aiDateIndex = { 5, 6, 8, 19,20};
			// Selects 25 columns, the last three null. The teller alias is the user in encoded_by,
			// whose name fills columns 10 to 13. The inner joins drop postings whose type or
			// encoder row is missing.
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
				// The optional deduction filter must be a whole number because it is appended
				// unquoted.
				String strSearchDedIndex = WI.fillTextValue("search_ded_index");
				if (strSearchDedIndex.length() > 0 && !isNumber(strSearchDedIndex, true)) {
					strErrMsg = "Invalid deduction.";
					return null;
				}
				// The four-argument getStrValue here yields the prefix followed by the value when
				// a value is given. A blank filter adds nothing, so all deduction types of the
				// employee are listed.
				strSQLQuery += WI.getStrValue(strSearchDedIndex," and pr_post_deduct.pre_deduct_index = ","","");
			}
			
			// Without show_paid only unfinished postings appear. Any non-blank show_paid includes
			// finished ones.
			if(WI.fillTextValue("show_paid").length() == 0) 
				strSQLQuery += " and is_finished = 0 ";
			strSQLQuery += " order by pre_deduct_name asc, teller.lname asc, teller.fname asc, period_from desc ";

			try {
				// The query goes to the inherited paged executeQuery with 25 columns per row, the
				// page number, the page size and the date positions. An empty page returns null
				// with a message.
				vRetResult = executeQuery(strSQLQuery, 25, dbOP, strJumpTo, defSearchSize, aiDateIndex);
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
		// Single quotes in the date are doubled before it goes into the text. The date must be in
		// a form the database can compare with SAL_PERIOD_FR and SAL_PERIOD_TO. The result is the
		// first valid matching period, an empty Vector when none contains the date, or null on
		// error.
		String strSQLQuery = null;
		Vector vRetResult = new Vector();
		ResultSet rs = null;

		if (strTodaysDate != null)
			strTodaysDate = ConversionTable.replaceString(strTodaysDate, "'", "''");

		try {
			strSQLQuery = "select SAL_PERIOD_FR,SAL_PERIOD_TO from  pr_edtr_sal_period  where is_valid = 1  and ('"	+ strTodaysDate + "' between SAL_PERIOD_FR and SAL_PERIOD_TO)";
			rs = dbOP.executeQuery(strSQLQuery);

			// Only the first row is read. If periods overlap, the database's row order decides
			// which one is returned.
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
	 * Whole numbers use Long.parseLong, which rejects surrounding spaces, decimal points and
	 * values beyond the long range. Decimals use BigDecimal, which also accepts forms such as
	 * "1e3" but rejects "1,000". Example: isNumber("12.5", true) is false and isNumber("12.5",
	 * false) is true.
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



/**
	 * Search all miscellaneous deduction for the period. Returns null on error.
	 * @param dbOP
	 *			Database Operations Object
	 * @return
	 *			Vector holding search results, or null if nothing is found.
	 */
	public Vector searchMiscDeductions(DBOperation dbOP)
	    {
	        // Lists postings across employees, 24 elements per row, using the request stored by
	        // the constructor. Filters cover college, department, is_deducted through is_posted
	        // and deduction type through search_ded_index. A date range keeps postings whose
	        // period meets it, staff_type 1 or 0 selects employees without or with a college, and
	        // account_stat 1 keeps unexpired accounts while any other value keeps expired ones.
	        Vector vRetResult = new Vector();
	        WebInterface WI = new WebInterface(req);
	        String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
	        String strSQLQuery = null;
	        String strCon = null;
	        // Either print_page 1 or any view_all value switches the page size to 0 for this
	        // object.
	        if (WI.fillTextValue("print_page").equals("1") || WI.fillTextValue("view_all").length() > 0)
	            defSearchSize = 0;
	        if (strJumpTo.compareTo("0") == 0)
	            strJumpTo = "1";
	        String strDateFrom = WI.fillTextValue("date_from");
	        String strDateTo = WI.fillTextValue("date_to");
	        String strStaffType = WI.fillTextValue("staff_type");
	        String strPeriodCon = "";
	        String strEmpID = WI.fillTextValue("emp_id");
	        String strEmpStatus = WI.fillTextValue("account_stat");
	        // The date range applies only when both dates are given; one date alone is ignored.
	        // The overlap test is the same three-way rule used by operateOnMiscDeductions.
	        if (strDateFrom.length() != 0 && strDateTo.length() != 0)
	        {
	            if (ConversionTable.compareDate(strDateFrom, strDateTo) == 1)
	            {
	                strErrMsg = " Invalid deduction period dates.";
	                return null;
	            }
	            strDateFrom = (new StringBuilder("'")).append(ConversionTable.convertTOSQLDateFormat(strDateFrom)).append("'").toString();
	            strDateTo = (new StringBuilder("'")).append(ConversionTable.convertTOSQLDateFormat(strDateTo)).append("'").toString();
	            strPeriodCon = (new StringBuilder(" and ((")).append(strDateFrom).append(">= period_from and ").append(strDateFrom).append(" <= period_to) ").append(" or (").append(strDateTo).append(" >= period_from").append(" and ").append(strDateTo).append("<= period_to) ").append(" or (period_from > ").append(strDateFrom).append(" and period_from < ").append(strDateTo).append("))").toString();
	        }
	        String strStaffTypeCon = "";
	        // staff_type 1 keeps employees whose c_index is null or 0. staff_type 0 keeps those
	        // with a non-zero c_index. Any other value adds nothing.
	        if (strStaffType.equals("1"))
	            strStaffTypeCon = " and (info_faculty_basic.c_index is null or info_faculty_basic.c_index = 0)";
	        else
	        if (strStaffType.equals("0"))
	            strStaffTypeCon = " and (info_faculty_basic.c_index is not null and info_faculty_basic.c_index <> 0) ";
	        else
	            strStaffTypeCon = "";
	        String astrFieldName[] = {
	            "info_faculty_basic.c_index", "info_faculty_basic.d_index ", "is_deducted", "pr_post_deduct.pre_deduct_index"
	        };
	        String astrFieldValue[] = {
	            WI.fillTextValue("c_index"), WI.fillTextValue("d_index"), WI.fillTextValue("is_posted"), WI.fillTextValue("search_ded_index")
	        };
	        String astrCon[] = {
	            "=", "=", "=", "=", "="
	        };
	        boolean abolIsString[] = {
	            false, false, true, false, false
	        };
	        // These are the 1-based positions of period_from, period_to and date_posted among the
	        // 24 selected columns.
	        int aiDateIndex[] = {
	            12, 13, 15
	        };
	        strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
	        // An entered emp_id replaces strCon entirely, so the college, department, posted and
	        // deduction filters are dropped. The period, staff type and account status conditions
	        // still apply. An ID that does not map stops the search.
	        if (strEmpID != null && strEmpID.length() > 0)
	        {
	            strEmpID = dbOP.mapUIDToUIndex(strEmpID);
	            if (strEmpID == null)
	            {
	                strErrMsg = (new StringBuilder("ID number entered ")).append(WI.fillTextValue("emp_id")).append(" not valid").toString();
	                return null;
	            }
	            strCon = (new StringBuilder(" and emp.user_index = ")).append(strEmpID).toString();
	        }
	        String strSortCon = null;
	        String astrSortByFieldName[] = {
	            WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")
	        };
	        String astrAscDesc[] = {
	            WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")
	        };
	        // Without a requested sort, rows come by period start and then employee last name. A
	        // requested sort always gets the employee last name appended as its final key.
	        strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
	        if (strSortCon.length() == 0)
	            strSortCon = " order by period_from, emp.lname ";
	        else
	            strSortCon = (new StringBuilder(String.valueOf(strSortCon))).append(", emp.lname ").toString();
	        // Inner joins show a posting only when its employee, its encoder (teller) and the
	        // employee's info_faculty_basic row are all valid and undeleted. College and
	        // department are left joins, so a missing one gives null code or name instead of
	        // dropping the row.
	        strSQLQuery = (new StringBuilder(" select emp.id_number, emp.fname, emp.mname, emp.lname, ")).append(" info_faculty_basic.c_index, c_code, info_faculty_basic.d_index, d_name, ").append(" pr_post_deduct.post_deduct_index, pr_post_deduct.pre_deduct_index, ").append(" pre_deduct_name, period_from, period_to, amount, date_posted, ").append(" teller.id_number, is_deducted, payable_bal, ref_no, misc_note, null, ").append(" null, null, null from preload_deduction ").append(" join pr_post_deduct on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index) ").append(" join user_table as emp on (pr_post_deduct.user_index = emp.user_index ) ").append(" join user_table as teller on (pr_post_deduct.encoded_by = teller.user_index) ").append(" join info_faculty_basic on (pr_post_deduct.user_index = info_faculty_basic.user_index) ").append(" left join college on (info_faculty_basic.c_index = college.c_index ) ").append(" left join department on (info_faculty_basic.d_index = department.d_index) ").append(" where emp.is_valid =1 and emp.is_del = 0 and teller.is_valid = 1 ").append(" and teller.is_del = 0 and info_faculty_basic.is_valid = 1 ").append(" and info_faculty_basic.is_del = 0 and pr_post_deduct.is_valid = 1 ").append(" and pr_post_deduct.is_del = 0 ").append(strCon).append(strPeriodCon).append(strStaffTypeCon).toString();
	        // account_stat 1 keeps accounts with no expiry or one not before today. Any other
	        // non-blank value keeps accounts that expired before today.
	        if (strEmpStatus.length() > 0)
	            if (strEmpStatus.equals("1"))
	                strSQLQuery = (new StringBuilder(String.valueOf(strSQLQuery))).append(" and (emp.expire_date is null or emp.expire_date >= '").append(WI.getTodaysDate()).append("') ").toString();
	            else
	                strSQLQuery = (new StringBuilder(String.valueOf(strSQLQuery))).append(" and emp.expire_date < '").append(WI.getTodaysDate()).append("' ").toString();
	        strSQLQuery = (new StringBuilder(String.valueOf(strSQLQuery))).append(strSortCon).toString();
	        try
	        {
	            // 24 columns per row and the three date positions go to the inherited
	            // executeQuery. An empty result becomes null with "No result found.".
	            vRetResult = executeQuery(strSQLQuery, 24, dbOP, strJumpTo, defSearchSize, aiDateIndex);
	            if (vRetResult != null && vRetResult.size() != 0)
	            {
	                return vRetResult;
	            } else
	            {
	                strErrMsg = "No result found.";
	                return null;
	            }
	        }
	        catch(SQLException sqlE)
	        {
	            strErrMsg = "Error in Connection. Please try again.";
	            String strErrorToLog = (new StringBuilder("Error in sql Query : ")).append(strSQLQuery).toString();
	            ErrorLog.logError("Error in select query ", strErrorToLog, "PRMiscDeduction", "searchMiscDeductions(..)");
	            sqlE.printStackTrace();
	            System.out.println(strSQLQuery);
	        }
	        return null;
	   }
	
 /**
	 * Search deductions with payable amount
	 * @param dbOP Database Operations Object
	 * @param strEmpIndex
	 * @param strBonusIndex value compared against the strIndexName column
	 * @param strIndexName column of pr_edtr_salary_othded to filter on
	 * @return Vector holding deductions with payable amount, or null on error.
	 */
	public Vector getMiscWithPayable(DBOperation dbOP, String strEmpIndex,
									String strBonusIndex, String strIndexName)
	{
		// Returns one employee's open postings that still have no charge recorded against a given
		// payroll item. A posting qualifies when it is unfinished and valid, payable_bal is above
		// zero, is_deducted is not 3, and no pr_edtr_salary_othded row links it where the
		// strIndexName column equals strBonusIndex. strEmpIndex, strIndexName and strBonusIndex
		// all go into the SQL text as given. Each row has 8 elements, the last three null.
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		String strSQLQuery = null;
		String strTemp = null;

		// The not-exists test is what keeps an item from charging the same posting twice for one
		// strBonusIndex. The same posting can still appear for a different strBonusIndex value.
		strSQLQuery = "select post_deduct_index, pre_deduct_name, amount, payable_bal, is_deducted "+
					" from pr_post_deduct "+
					" join preload_deduction on (pr_post_deduct.pre_deduct_index = preload_deduction.pre_deduct_index) "+
					" where is_finished = 0 and pr_post_deduct.is_valid = 1 and payable_bal > 0 "+
					" and user_index = "+strEmpIndex+
					" and is_deducted <> 3 "+
					" and not exists (select post_deduct_index "+
					" from pr_edtr_salary_othded "+
					"    where pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index "+
					"    and "+strIndexName+" = "+strBonusIndex+")";
			
		try
		{
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())
			{
				vRetResult.addElement(rs.getString(1));//pr_post_deduct.post_deduct_index
				vRetResult.addElement(rs.getString(2));//preload_deduction.pre_deduct_name
				// Money values are formatted by CommonUtil.formatFloat and then stripped of
				// commas, so callers can parse them as plain numbers.
				strTemp = CommonUtil.formatFloat(rs.getDouble(3), true);
				strTemp = ConversionTable.replaceString(strTemp, ",", "");
				vRetResult.addElement(strTemp);//pr_post_deduct.amount
				strTemp = CommonUtil.formatFloat(rs.getDouble(4), true);
				strTemp = ConversionTable.replaceString(strTemp, ",", "");
				vRetResult.addElement(strTemp);//payable amount
				vRetResult.addElement(rs.getString(5));//pr_post_deduct.is_deducted
                        
                /** placeholder elements **/
                vRetResult.addElement(null);
                vRetResult.addElement(null);
                vRetResult.addElement(null);
	         }
			rs.close();
			// An empty Vector, not null, means nothing is payable. Null is returned only on a
			// database error.
			return vRetResult;
		}
		catch (SQLException sqlExp)
		{
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalary",
															   "getRetirementLoans(..)");				 
			System.out.println(strSQLQuery);
			sqlExp.printStackTrace();
			return null;
		}
	}
    
    
    /**
     * Manages per-period amounts in pr_manual_allow for one allowance (cola_ecola_index) and one
     * salary period: iAction 4 lists employees, 1 saves and 0 deletes checked rows. The
     * period_index of the salary period, looked up where is_valid is 1 or 3, selects the employees
     * who have a pay schedule in pr_emp_sal_schedule. A missing or unknown salary period returns
     * null without setting a message.
     */
    public Vector operateOnMiscDedBatch(DBOperation dbOP, HttpServletRequest req, int iAction)
    {
        String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
        if(strAuthID == null)
        {
            strErrMsg = "You are logged out by system. Please login again.";
            return null;
        }
        Vector vRetResult = new Vector();
        String strSQLQuery = null;
        ResultSet rs = null;
        WebInterface WI = new WebInterface(req);
        String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
        // print_page is read straight from the request here, so a missing parameter is tested for
        // null before comparing.
        if(req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") == 0)
            defSearchSize = 0;
        if(WI.fillTextValue("view_all").length() > 0)
            defSearchSize = 0;
        if(strJumpTo.compareTo("0") == 0)
            strJumpTo = "1";
        String strCurSem = (String)req.getSession(false).getAttribute("cur_sem");
        String strCurSYFr = (String)req.getSession(false).getAttribute("cur_sch_yr_from");
        String strCurSYto = (String)req.getSession(false).getAttribute("cur_sch_yr_to");
        String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
        String strAllowance = WI.fillTextValue("cola_ecola_index");
        if(strAllowance.length() == 0)
        {
            strErrMsg = "Please select the allowance name";
            return null;
        }
        // toIndexValue turns the allowance into the canonical text of a whole number, e.g. " 012"
        // becomes "12". Anything that is not a whole number is rejected with the same message as a
        // blank value.
        strAllowance = toIndexValue(strAllowance);
        if(strAllowance == null)
        {
            strErrMsg = "Please select the allowance name";
            return null;
        }
        // Both a blank and a non-numeric salary period return null with no message, leaving
        // strErrMsg as it was.
        if(strSalPeriodIndex.length() == 0)
            return null;
        strSalPeriodIndex = toIndexValue(strSalPeriodIndex);
        if(strSalPeriodIndex == null)
            return null;
        String strPeriodIndex = null;
        strSQLQuery = (new StringBuilder("select period_index from pr_edtr_sal_period ")).append(" where (is_valid = 1 or is_valid = 3) ").append(" and sal_period_index = ").append(strSalPeriodIndex).toString();
        // Only the period_index is needed from the salary period. It links the salary period to
        // the employee pay schedules in pr_emp_sal_schedule.
        strPeriodIndex = dbOP.getResultOfAQuery(strSQLQuery, 0);
        if(strPeriodIndex == null)
        {
            return null;
        } else
        {
            String strEmpCatg = WI.fillTextValue("employee_category");
            // employee_category 1 keeps teaching_staff 1. Any other non-blank value keeps
            // teaching_staff 0 or 2, and blank adds nothing.
            strEmpCatg = strEmpCatg.length() != 0 ? strEmpCatg.equals("1") ? " and teaching_staff = 1 " : " and (teaching_staff = 0 or teaching_staff = 2) " : "";
            String strCon = null;
            String astrFieldName[] = {
                "info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"
            };
            String astrFieldValue[] = {
                WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index")
            };
            String astrCon[] = {
                "=", "=", "="
            };
            boolean abolIsString[] = {
                false, false, false
            };
            strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
            String strSortCon = null;
            String astrSortByFieldName[] = {
                WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")
            };
            String astrAscDesc[] = {
                WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")
            };
            strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
            if(strSortCon.length() == 0)
                strSortCon = " order by lname ";
            else
                strSortCon = (new StringBuilder(String.valueOf(strSortCon))).append(", lname ").toString();
            // With with_schedule 1 the list shows employees who already have an amount for this
            // allowance and period, in 8 columns with the amount last. Otherwise it shows
            // scheduled employees without such a row, with a null amount column.
            if(iAction == 4)
                try
                {
                    if(WI.fillTextValue("with_schedule").equals("1"))
                    {
                        strSQLQuery = (new StringBuilder(" select pr_manual_allow.user_index, id_number, fname, mname, lname, c_name, ")).append(" d_name, amount from user_table ").append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ").append(" join pr_manual_allow on (user_table.user_index = pr_manual_allow.user_index) ").append(" left join college on (info_faculty_basic.c_index = college.c_index) ").append(" left join department on (info_faculty_basic.d_index = department.d_index) ").append(" where sal_period_index = ").append(strSalPeriodIndex).append(" and cola_ecola_index = ").append(strAllowance).append(" and user_table.is_valid = 1 and user_table.is_del = 0 ").append(strEmpCatg).append(strCon).append(strSortCon).toString();
                        vRetResult = executeQuery(strSQLQuery, 8, dbOP, strJumpTo, defSearchSize);
                        if(vRetResult != null && vRetResult.size() != 0)
                        {
                            return vRetResult;
                        } else
                        {
                            strErrMsg = "No result found";
                            return null;
                        }
                    }
                    // The count runs first and its value goes into iSearchResult. Zero ends the
                    // listing with a message before the paged query runs. The count uses the same
                    // conditions as the list query but no sort.
                    strSQLQuery = (new StringBuilder("select count(*) from user_table ")).append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ").append(" where user_table.is_valid = 1 and user_table.is_del = 0 ").append(" and exists(select user_index from pr_emp_sal_schedule ").append("     where period_index = ").append(strPeriodIndex).append("     and pr_emp_sal_schedule.user_index = user_table.user_index)").append(" and not exists(select user_index from pr_manual_allow ").append("     where pr_manual_allow.user_index = user_table.user_index ").append("     and sal_period_index = ").append(strSalPeriodIndex).append("     and cola_ecola_index = ").append(strAllowance).append(" )").append(strEmpCatg).append(strCon).toString();
                    
                    rs = dbOP.executeQuery(strSQLQuery);
                    if(rs.next())
                        iSearchResult = rs.getInt(1);
                    rs.close();
                    if(iSearchResult == 0)
                    {
                        strErrMsg = " No result found";
                        return null;
                    }
                    // The list query matches the count query, adding college and department names
                    // through left joins and the sort. Only user_table validity is checked, not
                    // that of info_faculty_basic.
                    strSQLQuery = (new StringBuilder("select user_table.user_index, id_number, fname, mname, lname, c_name, ")).append(" d_name, null from user_table ").append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ").append(" left join college on (info_faculty_basic.c_index = college.c_index) ").append(" left join department on (info_faculty_basic.d_index = department.d_index) ").append(" where user_table.is_valid = 1 and user_table.is_del = 0 ").append(" and exists(select user_index from pr_emp_sal_schedule ").append("     where period_index = ").append(strPeriodIndex).append("     and pr_emp_sal_schedule.user_index = user_table.user_index)").append(" and not exists(select user_index from pr_manual_allow ").append("     where pr_manual_allow.user_index = user_table.user_index ").append("     and sal_period_index = ").append(strSalPeriodIndex).append("     and cola_ecola_index = ").append(strAllowance).append(" )").append(strEmpCatg).append(strCon).append(strSortCon).toString();
                    
                    vRetResult = executeQuery(strSQLQuery, 8, dbOP, strJumpTo, defSearchSize);
                    if(vRetResult == null || vRetResult.size() == 0)
                    {
                        strErrMsg = "No result found";
                        return null;
                    } else
                    {
                        return vRetResult;
                    }
                }
                catch(SQLException sqlE)
                {
                    strErrMsg = "Error in Connection. Please try again.";
                    String strErrorToLog = (new StringBuilder("Error in sql Query : ")).append(strSQLQuery).toString();
                    ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll", "searchAddlPay(..)");
                    sqlE.printStackTrace();
                    System.out.println(strSQLQuery);
                    return null;
                }
            if(iAction == 1 || iAction == 0)
            {
                // emp_count is one more than the last row number: rows 1 to emp_count - 1 are
                // read, e.g. emp_count 4 reads user_1 to user_3. Only rows whose save_i field is
                // sent are processed.
                int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
                String strEmpIndex = null;
                PreparedStatement pstInsert = null;
                PreparedStatement pstUpdate = null;
                String strAmount = null;
                try
                {
                    // The insert is prepared for every save or delete. The period, today and the
                    // operator are written into its text, and user, allowance and amount are bound
                    // per row.
                    strSQLQuery = (new StringBuilder("insert into pr_manual_allow(user_index, cola_ecola_index, amount, sal_period_index, ")).append(" create_date, encoded_by) values (?, ?, ?, ").append(strSalPeriodIndex).append(", '").append(WI.getTodaysDate()).append("', ").append(strAuthID).append(")").toString();
                    pstInsert = dbOP.getPreparedStatement(strSQLQuery);
                    // Action 1 prepares an update of the amount on the matching row with is_del 0.
                    // Action 0 prepares a delete of all matching rows for the user, allowance and
                    // period.
                    if(iAction == 1)
                        strSQLQuery = (new StringBuilder("update pr_manual_allow set amount = ? , last_modified_date = '")).append(WI.getTodaysDate()).append("', last_modified_by = ").append(strAuthID).append(" where is_del = 0 and user_index = ? and cola_ecola_index = ").append(strAllowance).append(" and sal_period_index = ").append(strSalPeriodIndex).toString();
                    else
                        strSQLQuery = (new StringBuilder("delete from pr_manual_allow where user_index = ? ")).append(" and sal_period_index = ").append(strSalPeriodIndex).append(" and cola_ecola_index = ").append(strAllowance).toString();
                    pstUpdate = dbOP.getPreparedStatement(strSQLQuery);
                    for(int i = 1; i < iMaxItems; i++)
                    {
                        strEmpIndex = WI.fillTextValue((new StringBuilder("user_")).append(i).toString());
                        strAmount = WI.getStrValue(WI.fillTextValue((new StringBuilder("amount_")).append(i).toString()), "0");
                        if(WI.fillTextValue((new StringBuilder("save_")).append(i).toString()).length() == 0)
                            continue;
                        // Without with_schedule, saving inserts a new row only when the amount is
                        // above zero; e.g. a blank amount_2 becomes "0" and row 2 is skipped. With
                        // with_schedule, saving updates the existing amount whatever its value.
                        // Delete removes the rows regardless of with_schedule.
                        if(iAction == 1 && !WI.fillTextValue("with_schedule").equals("1"))
                        {
                            if(!(Double.parseDouble(strAmount) <= 0.0D))
                            {
                                pstInsert.setString(1, strEmpIndex);
                                pstInsert.setString(2, strAllowance);
                                pstInsert.setString(3, strAmount);
                                pstInsert.executeUpdate();
                            }
                        } else
                        {
                            if(iAction == 1)
                            {
                                pstUpdate.setString(1, strAmount);
                                pstUpdate.setString(2, strEmpIndex);
                            } else
                            {
                                pstUpdate.setString(1, strEmpIndex);
                            }
                            pstUpdate.executeUpdate();
                        }
                    }
    
                }
                catch(SQLException sqlExp)
                {
                    strErrMsg = "Error in connection. Please try again.";
                    String strErrorToLog = (new StringBuilder("Error in sql Query : ")).append(strSQLQuery).toString();
                    ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalary", "operateOnEmpHoursWorked(..)");
                    System.out.println(strSQLQuery);
                    sqlExp.printStackTrace();
                    return null;
                }
            }
            // Save and delete return an empty Vector without checking how many rows changed.
            return vRetResult;
        }
    }

    /**
     * Returns the canonical text of a long, e.g. " 007 " gives "7" and "+7" gives "7". Anything
     * Long.parseLong rejects gives null.
     */
    private static String toIndexValue(String strValue)
    {
        try
        {
            return String.valueOf(Long.parseLong(strValue.trim()));
        }
        catch(NumberFormatException nfe)
        {
            return null;
        }
    }


/**
 * Manages recurring postings of one deduction type. They are pr_post_deduct rows with is_deducted
 * 2, which the save option calls enabled, or 3, which it calls stopped. iAction 4 lists employees
 * and iAction 1 saves checked rows; other values return an empty Vector after the filter building.
 */
public Vector operateOnRecurringDeduction(DBOperation dbOP, HttpServletRequest request, int iAction) 
{
	String strTemp = null;
	String strUserIndex = (String)request.getSession(false).getAttribute("userIndex");
	if(strUserIndex == null) {
		this.strErrMsg = "You are logged out by system. Please login again.";
		return null;
	}
	
	Vector vRetResult = new Vector();
	String strSQLQuery = null;
	ResultSet rs = null;
	WebInterface WI = new WebInterface(request);
	// Page number and page size follow the same rules as the other listings. print_page 1 or any
	// view_all value sets the page size to 0.
	String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
	if(WI.fillTextValue("print_page").equals("1"))
		defSearchSize = 0;
	if(WI.fillTextValue("view_all").length() >0)
		defSearchSize = 0;
	if (strJumpTo.compareTo("0") == 0)
		strJumpTo = "1";

	//get deduction
	String strDeduction = WI.fillTextValue("deduct_index");
	if(strDeduction.length() == 0) {
		this.strErrMsg = "Please select the deduction name";
		return null;
	}
	//deduction index is put in the query as a number.
	if(!strDeduction.matches("-?\\d+")) {
		this.strErrMsg = "Invalid deduction name";
		return null;
	}

	// employee_category 1 keeps teaching_staff 1. Any other non-blank value keeps 0 or 2.
	String strEmpCatg = WI.fillTextValue("employee_category");
	if(strEmpCatg.length() == 0) 
		strEmpCatg = "";
	else {
		if(strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else	
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
	}

	//build condition -coll ,dept, etc.
	String strCon   = null;
	String[] astrFieldName ={"info_faculty_basic.pt_ft", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"};
	String[] astrFieldValue ={WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index")};
	String[] astrCon ={"=", "=", "="};
	boolean[] abolIsString = {false, false, false};
	// Blank pt_ft, college and department values are passed to constructCondition along with the
	// others.
	strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
	
	// dept_filter is a prefix match on the department name with single quotes doubled. Example:
	// "Acc" keeps departments whose names start with Acc.
	if(WI.fillTextValue("dept_filter").length() > 0)
		strCon = strCon + " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";
	

	//if filter by emp id is filled up. give priority to emp id
	String strEmpID = WI.fillTextValue("emp_id");
	// An entered emp_id replaces strCon, so the part-time, college, department and dept_filter
	// conditions are dropped while the category condition stays.
	if(strEmpID != null && strEmpID.length() > 0) {
		//check if it is emp id
		strEmpID = dbOP.mapUIDToUIndex(strEmpID);
		if(strEmpID == null) {
			this.strErrMsg = "ID number entered "+WI.fillTextValue("emp_id")+" not valid";
			return null;
		}
		
		strCon = " and user_table.user_index = "+strEmpID;//this is for user index.		
	
	}//end of if strEmpID is not null. 
	
	String strSortCon  = null;
	String[] astrSortByFieldName ={WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")};
	String[] astrAscDesc ={WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")};
	strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
	// Without a requested sort, rows are ordered by last name only.
	if(strSortCon.length() == 0)
		strSortCon = " order by lname ";


	/** do get query here  which is used to display. */
	if(iAction == 4)
	{
		try
		{
			String strEmpStatus = WI.fillTextValue("account_stat");
			String strIndexes = null;
			String strSchCode = dbOP.getSchoolIndex();
			
			// Collects the operator's groups from pr_group_proc into a comma-separated list, e.g.
			// "3, 7". It stays null when the operator has none, and is used below to limit the
			// listing.
			strSQLQuery = "select group_index from pr_group_proc where user_index = "+strUserIndex;
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				if(strIndexes == null)
					strIndexes = rs.getString(1);
				else
					strIndexes+= ", "+rs.getString(1);
			}rs.close();
		
			
			// With with_schedule 1 the list shows existing recurring rows for this deduction: 14
			// columns with amount, is_deducted, post_deduct_index and misc_note. A user with
			// several matching rows appears once per row.
			if(WI.fillTextValue("with_schedule").equals("1")) {
				strSQLQuery = " select pr_post_deduct.user_index, id_number, fname, mname, lname, c_name,  d_name, amount, "+
			"is_deducted, post_deduct_index, misc_note, null, null, null from user_table  "+
			"join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)  "+
			"join pr_post_deduct on (user_table.user_index = pr_post_deduct.user_index)  "+
			"left join college on (info_faculty_basic.c_index = college.c_index)  "+
			"left join department on (info_faculty_basic.d_index = department.d_index)  "+
			"where user_table.is_valid = 1 and user_table.is_del = 0  and pre_deduct_index = "+strDeduction
			+strEmpCatg+strCon+" and pr_post_deduct.is_valid = 1 ";
				
				// show_stopped lists only stopped rows (3); otherwise only enabled rows (2) are
				// listed.
				if(WI.fillTextValue("show_stopped").length() > 0)
					strSQLQuery += " and is_deducted = 3 ";
				else
					strSQLQuery += " and is_deducted = 2 "; 
		
				if(WI.fillTextValue("hide_zero").length() > 0)
					strSQLQuery += " and amount > 0";
			}
			else{
				// Without with_schedule the list shows employees who have no valid recurring row
				// (2 or 3) for this deduction. Nulls pad it to the same 14 columns as the
				// scheduled listing.
				strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, c_name,   d_name, null, null, null, null, null, null, null "+
				" from user_table  "+
				"join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)  " +
				"left join college on (info_faculty_basic.c_index = college.c_index)  " +
				"left join department on (info_faculty_basic.d_index = department.d_index)  "+
				"where user_table.is_valid = 1 and user_table.is_del = 0  " +
				"and not exists(select user_index from pr_post_deduct    " + 
				  "where pr_post_deduct.user_index = user_table.user_index    "+ 
				  "and pre_deduct_index = "+strDeduction + "   "+ 
					"and is_valid = 1 and (is_deducted = 2 or is_deducted = 3)) "+ strEmpCatg +strCon;
			}
			//End of main Query.

			if(strEmpStatus.length() > 0){
				// account_stat 1 keeps accounts with no expiry or one not before today. Any other
				// non-blank value keeps accounts that expired before today.
				if(strEmpStatus.equals("1"))
					strSQLQuery += " and (expire_date is null or expire_date >= '"+
						WI.getTodaysDate()+"') ";
				else 
					strSQLQuery += " and expire_date < '"+
						WI.getTodaysDate()+"' ";
			}
			
			//group and team index are put in the query as numbers.
			if((WI.fillTextValue("group_index").length() > 0 && !WI.fillTextValue("group_index").matches("-?\\d+")) ||
				(WI.fillTextValue("team_index").length() > 0 && !WI.fillTextValue("team_index").matches("-?\\d+"))) {
				this.strErrMsg = "Invalid group or team.";
				return null;
			}
			
			// Without group_index, employees must be in no pr_emp_group row or in one of the
			// operator's groups, except when the school code from getSchoolIndex starts with the
			// prefix tested here, in which case no group limit is added. When the operator has no
			// groups, only ungrouped employees remain. A given group_index keeps only members of
			// that group.
			if(WI.fillTextValue("group_index").length() == 0){
				if(!strSchCode.startsWith("FADI")){
					strSQLQuery += " and (not exists(select user_index from pr_emp_group      "+
								"where pr_emp_group.user_index = user_table.user_index) ";
								
				if(strIndexes != null){
					strSQLQuery += " or exists(select user_index from pr_emp_group     "+
								"where pr_emp_group.user_index = user_table.user_index     "+
								"and group_index in ("+strIndexes+"))";
				}
					strSQLQuery += ")";
				}
			}else // filter by group index.
				strSQLQuery += " and exists(select user_index from pr_emp_group     "+
								"where pr_emp_group.user_index = user_table.user_index     "+
								"and group_index = "+WI.fillTextValue("group_index")+" )";
			
			// team_index keeps members of that team with a valid ac_tun_team_member row.
			if(WI.fillTextValue("team_index").length() > 0)
				strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
							"    and ac_tun_team_member.member_index = user_table.user_index " +
							"    and team_index = "+ WI.fillTextValue("team_index")+" )";

			// The sort is appended only now, after every condition. Rows have 14 columns with no
			// date positions.
			vRetResult = this.executeQuery(strSQLQuery +strSortCon, 14, dbOP, strJumpTo, defSearchSize);

			if(vRetResult == null || vRetResult.size() == 0) {
				this.strErrMsg = "No result found";
				return null;
			}			
			return vRetResult;
		}
		catch(SQLException sqlE)
		{
			this.strErrMsg = "Error in Connection. Please try again.";
			strTemp = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
				strTemp,"ReportPayroll","operateOnRecurringDeduction(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
    }

	/**
		Save checked rows: update scheduled deductions (stop, enable or edit amount) or insert new recurring deductions.
	*/
	if(iAction == 1){
		
		// emp_count is one more than the last row number, as in the other batch saves.
		int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
		String strEmpIndex   = null;	
		PreparedStatement pstInsert=null;
		PreparedStatement pstUpdate=null;
		PreparedStatement pstCheck=null;
		
		String strAmount = null;
		String strSaveOpt = WI.fillTextValue("save_option");
		String strDedIndex = null;
		String strNote = null;
		String strSchCode=dbOP.getSchoolIndex();
		if (strSchCode == null )
			strSchCode = "";
			
		try{
			// With with_schedule the save updates existing rows: save_option 1 stops them (3), 2
			// enables them (2), and any other value rewrites amount, payable_bal and misc_note.
			// Every option stamps last_mod_date and last_mod_by.
			if(WI.fillTextValue("with_schedule").equals("1")) {
				strSQLQuery = "update pr_post_deduct set ";
				
				if(strSaveOpt.equals("1"))//stop payment
					strSQLQuery += " is_deducted = 3";
				else if(strSaveOpt.equals("2"))//enable deduction
					strSQLQuery += " is_deducted = 2";
				else //edit amount
					strSQLQuery += " amount = ? , payable_bal = ? , misc_note = ? ";
				
				strSQLQuery += ", last_mod_date = '"+WI.getTodaysDate()+"', last_mod_by = "+
								strUserIndex+" where post_deduct_index = ?";
												
				pstUpdate = dbOP.getPreparedStatement(strSQLQuery);
				for(int i = 1; i < iMaxItems; i++){
					strDedIndex = WI.fillTextValue("ded_index_"+i);
					strAmount   = WI.getStrValue(WI.fillTextValue("amount_"+i),"0");
					strNote 	= WI.getStrValue(WI.fillTextValue("misc_note_"+i), null);
							
					//check if checkbox is checked.
					if(WI.fillTextValue("save_"+i).length() == 0)
						continue;
					
					// Stop and enable have a single placeholder, the posting index. Edit binds the
					// amount twice, as amount and payable_bal, then the note, then the index.
					// Example: amount_2 "150" sets both amount and payable_bal of row 2 to 150.
					if(strSaveOpt.equals("1") || strSaveOpt.equals("2")) {
						pstUpdate.setString(1, strDedIndex);
						pstUpdate.executeUpdate();
					}
					else {
					
						pstUpdate.setString(1, strAmount);
						pstUpdate.setString(2, strAmount);
						pstUpdate.setString(3, strNote);
						pstUpdate.setString(4, strDedIndex);
						pstUpdate.executeUpdate();
					}
				
				
				}//end of for loop.
							
			}
			else{
				// New recurring rows get is_deducted 2, payable_bal equal to the amount, the same
				// fixed literal for both period_from and period_to, and today as date_posted and
				// create_date. The deduction index and the operator are written into the text.
				strSQLQuery = "insert into pr_post_deduct (pre_deduct_index, user_index, amount, "+
				" period_from, period_to, payable_bal, date_posted, create_date, "+
				" encoded_by, is_deducted, misc_note) values ("+strDeduction+", "+
				" ?, ?, '2005-01-01', '2005-01-01', ?, '"+WI.getTodaysDate()+"', '"+
				WI.getTodaysDate()+"', "+strUserIndex+", 2, ?)";
				pstInsert = dbOP.getPreparedStatement(strSQLQuery);
				
				//check if there is similar values.
				strSQLQuery = "select post_deduct_index from pr_post_deduct where user_index = ? "+
				" and pre_deduct_index = "+strDeduction+" and is_valid = 1 "+
				" and (is_deducted = 2 or is_deducted = 3)";
				// The check finds an existing valid recurring row (2 or 3) of this deduction for
				// the user, so each user keeps at most one.
				pstCheck = dbOP.getPreparedStatement(strSQLQuery);
				
				int iIndex = 0;
				for(int i = 1; i < iMaxItems; i++){
					strEmpIndex   = WI.fillTextValue("user_"+i);
					strEmpID   = WI.fillTextValue("emp_id_"+i);
					strAmount   = WI.getStrValue(WI.fillTextValue("amount_"+i),"0");
					strNote 	= WI.getStrValue(WI.fillTextValue("misc_note_"+i), null);
					iIndex = 0;
					
					//check if checkbox is checked.
					if(WI.fillTextValue("save_"+i).length() == 0)
						continue;
					
					//skip if amount is zero or less, unless school is UC
					if(Double.parseDouble(strAmount) <= 0d && !strSchCode.startsWith("UC"))
						continue;
						
					//check if similar value is already inserted.
					pstCheck.setString(1, strEmpIndex);
					// iIndex is reset to 0 before each row, so only a hit for this user counts.
					rs = pstCheck.executeQuery();
					if(rs.next())
						iIndex = rs.getInt(1);
					rs.close();
					
					//if iIndex > 0, means, similar record already exists. skip and inform operator
					if(iIndex > 0){
						// Employees who already have a recurring row are collected in strErrMsg,
						// one per <br> line, and the loop moves on. Rows before and after them are
						// still inserted.
						if(this.strErrMsg == null)
							this.strErrMsg = "Already has recurring deduction : "+strEmpID;
						else
							this.strErrMsg += "<br>Already has recurring deduction : "+strEmpID;
						continue;
					}
					
				
					pstInsert.setString(1, strEmpIndex);
					pstInsert.setString(2, strAmount);
					pstInsert.setString(3, strAmount);
					pstInsert.setString(4, strNote);
					pstInsert.executeUpdate();					
				
				}//end of for loop.
			}
			
			// Null is returned whenever strErrMsg holds any text, even when other rows were saved,
			// so the page can show the skipped IDs.
			if(this.strErrMsg == null)
				return vRetResult;
			return null;
			
			
		}catch(SQLException sqlExp){
			this.strErrMsg = "Error in connection. Please try again.";
			strTemp = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery",
				strTemp,"PRSalary","operateOnRecurringDeduction(..)");
			System.out.println(strSQLQuery);
			sqlExp.printStackTrace();
			return null;
		}
	}

	// Reached for any iAction other than 4 and 1, after the filters were built, and returns an
	// empty Vector.
	return vRetResult;
}//end of method operateOnRecurringDeduction

/**
 * Lists unfinished valid postings of one deduction type with payable_bal above zero, 25 elements
 * per row with date_posted at position 7. Filters cover college, department, is_deducted through
 * deduction_type, employee category and account status. An entered emp_id replaces all of these
 * with that single employee.
 */
public Vector getPostedDeductionsWithPayable(DBOperation dbOP, HttpServletRequest request) {
	Vector vRetResult = new Vector();
	WebInterface WI = new WebInterface(request);
	
	
	//page spit up here.
	String strJumpTo   = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
	
	String strSQLQuery = null;
	String strCon = null;

	if(WI.fillTextValue("print_page").compareTo("1") == 0)
		defSearchSize = 0;
	
	if(strJumpTo.compareTo("0") == 0)
		strJumpTo = "1";
	
	//get deduction
	String strDeduction = WI.fillTextValue("deduct_index");
	if(strDeduction.length() == 0) {
		this.strErrMsg = "Please select the deduction name";
		return null;
	}
	//deduction index is put in the query as a number.
	if(!strDeduction.matches("-?\\d+")) {
		this.strErrMsg = "Invalid deduction name";
		return null;
	}

	String strEmpStatus = WI.fillTextValue("account_stat");
	String strEmpID = WI.fillTextValue("emp_id");

	// deduction_type filters the is_deducted column directly.
	String[] astrFieldName ={"info_faculty_basic.c_index", "info_faculty_basic.d_index ", "is_deducted"};
	String[] astrFieldValue ={WI.fillTextValue("c_index"), WI.fillTextValue("d_index"), WI.fillTextValue("deduction_type")};
	String[] astrCon ={"=", "=", "="};
	boolean[] abolIsString = {false, false, false};
	
	int[] aiDateIndex = {7};
	
	strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

	String strEmpCatg = WI.fillTextValue("employee_category");
	if(strEmpCatg.length() == 0) 
		strEmpCatg = "";
	else {
		if(strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else	
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
	}

	//filter by account status.
	if(strEmpStatus.length() > 0){
		// The account status condition is appended to strCon, so an emp_id entered below overrides
		// it along with the column filters.
		if(strEmpStatus.equals("1"))
			strCon += " and (expire_date is null or expire_date >= '"+
				WI.getTodaysDate()+"') ";
		else 
			strCon += " and expire_date < '"+
				WI.getTodaysDate()+"' ";
	}

	//if filter by emp id is filled up. give priority to emp id
	if(strEmpID != null && strEmpID.length() > 0) {
		//check if it is emp id
		strEmpID = dbOP.mapUIDToUIndex(strEmpID);
		if(strEmpID == null) {
			this.strErrMsg = "ID number entered "+WI.fillTextValue("emp_id")+" not valid";
			return null;
		}
		// The category condition is cleared too, so the named employee shows regardless of
		// category.
		strCon = " and user_table.user_index = "+strEmpID;//this is for user index.
		strEmpCatg = "";
	}

	//sort by option
	String strSortCon  = null;
	String[] astrSortByFieldName ={WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")};
	String[] astrAscDesc ={WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")};
	strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
	if(strSortCon.length() == 0)
		strSortCon = " order by lname ";


	// 25 columns: employee, amounts and dates, posting flags and note, college and department
	// codes and names, then six nulls.
	strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, amount, date_posted,  "+
	"payable_bal, is_finished, ref_no, max_deduction, misc_note, info_faculty_basic.c_index,  "+
	"info_faculty_basic.d_index, c_code, c_name, d_code, d_name, is_deducted, null,  null, null, "+
	"null, null, null from pr_post_deduct  "+
	" join user_table on (pr_post_deduct.user_index = user_table.user_index)  "+
	"join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)  "+
	"left join college on (info_faculty_basic.c_index = college.c_index)  "+
	"left join department on (info_faculty_basic.d_index = department.d_index)  "+
	"where pr_post_deduct.is_valid = 1 and payable_bal > 0 "+strEmpCatg + strCon+" and pre_deduct_index = "+strDeduction+" "+
	" and (IS_FINISHED = 0)"+strSortCon;
			
	try
	{
		// Date position 7 refers to date_posted in the 1-based column list.
		vRetResult = this.executeQuery(strSQLQuery, 25, dbOP, strJumpTo, defSearchSize, aiDateIndex);
		if(vRetResult == null || vRetResult.size() == 0) {
			this.strErrMsg = "No result found.";
			return null;
		}

	}
	catch(SQLException sqlE)
	{
		this.strErrMsg = "Error in Connection. Please try again.";
		String strTemp = "Error in sql Query : "+strSQLQuery;
		ErrorLog.logError("Error in select query ",
			strTemp,"PRMiscDeduction","getPostedDeductionsWithPayable(..)");
		sqlE.printStackTrace();
		System.out.println(strSQLQuery);
		return null;
	}
	return vRetResult;
}//end of method getPostedDeductionsWithPayable()

	
	/**
	 * True only for a trimmed whole number within the long range; null or blank is false. Example:
	 * " 42 " is true, "4.2" is false.
	 */
	private boolean isNumeric(String strValue) {
		if(strValue == null || strValue.trim().length() == 0)
			return false;
		try {
			Long.parseLong(strValue.trim());
			return true;
		}
		catch(NumberFormatException nfe) {
			return false;
		}
	}
	
	/** 
	Total of the posted miscellaneous deductions per employee.
	VECTOR STRUCTURE :
	0  	- USER_INDEX
	1 	- ID_NUMBER
	2 	- FNAME
	3 	- MNAME
	4 	- LNAME
	5 	- C_NAME
	6 	- D_NAME
	7 	- C_INDEX
	8 	- D_INDEX
	9       - AMOUNT
	10      - DESCRIPTION
	11      - POST_DEDUCT_INDEX
	12 - 14 - null
	
	 
	 The filter parameter to be entered are.
	 
	 PARAMETERS :
	 		FIELDNAME							REQD		PARAM NAME
			deduction name						 Y 			deduct_index
			date from							 N 			from_date
			date to								 N 			to_date
			id number							 N 			emp_id
			employee category(teaching/non-teach)N 			employee_category
			Employment status					 N 			pt_ft
			College								 N 			c_index
			Department							 N 			d_index
			
	 
	*******************/
	public Vector getMiscDeductionTotal(DBOperation dbOP, HttpServletRequest req){
		// Sums the amounts actually taken in payroll (ded_amount in pr_edtr_salary_othded) for
		// recurring postings, is_deducted 2 or 3, of one deduction type. Grouping includes
		// post_deduct_index and misc_note, so an employee with two postings of the type gets two
		// rows. Each row has 15 elements with the sum at element 9.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null)
		{
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
	
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		
		String strJumpTo        = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		if(WI.fillTextValue("print_page").equals("1"))
			defSearchSize = 0;
		if(WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		
		String strDeduction = WI.fillTextValue("deduct_index");
		if(strDeduction.length() == 0) 
		{
			strErrMsg = "Please select the deduction name";
			return null;
		}
		if(!isNumeric(strDeduction))
		{
			strErrMsg = "Invalid deduction name.";
			return null;
		}
		// team_index goes into the SQL text, so it must be a whole number when given.
		if(WI.fillTextValue("team_index").length() > 0 && !isNumeric(WI.fillTextValue("team_index")))
		{
			strErrMsg = "Invalid team.";
			return null;
		}
		
		String strEmpCatg = WI.fillTextValue("employee_category");
		if(strEmpCatg.length() == 0) 
			strEmpCatg = "";
		else if(strEmpCatg.equals("1") ) 
			strEmpCatg = " and teaching_staff = 1 ";
		else 
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
			
			
		/********************The additional info for FILTER building is begin*********/
		String strCon = null;
		 
		String[] astrFieldName = {
				"info_faculty_basic.pt_ft", "info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"),WI.fillTextValue("c_index"),WI.fillTextValue("d_index")} ;  
		String[] astrCon       = {"=","=","="};  
		boolean[] abolIsString = {false, false, false} ;   
	 	strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon,abolIsString);
		 // add the department name condition after constructCondition()
	 	if(WI.fillTextValue("dept_filter").length() > 0)
	 		strCon = strCon + " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";
		/********************The additional info for FILTER building is begin*********/
		
		String strEmpID = WI.fillTextValue("emp_id");
		// An entered emp_id replaces the column and department filters but keeps the category
		// condition.
		if(strEmpID != null && strEmpID.length() > 0) 
		{
			strEmpID = dbOP.mapUIDToUIndex(strEmpID);
			if(strEmpID == null)
			{
				strErrMsg ="ID number entered "+WI.fillTextValue("emp_id")+" not valid";
				return null;
			}
			strCon = " and user_table.user_index = " + strEmpID;
		}	 
			
		/********************The additional info for FILTER building is begin*********/
		String strSortCon = null;
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),
										WI.fillTextValue("sort_by3")};
		String[] astrAscDesc =  {WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"),
										WI.fillTextValue("sort_by3_con")};
		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
			if(strSortCon.length() == 0)
				strSortCon =  " order by lname ";		
		/********************The additional info for FILTER building is begin*********/
		
		// now get date condition.
			String strDateCon = null;
			String strDateFrom = WI.fillTextValue("from_date");
			String strDateTo   = WI.fillTextValue("to_date");
			
			// A from date needs a to date. Both together give an inclusive range on date_payment;
			// a to date alone gives everything up to it; neither gives everything up to today. A
			// date the conversion cannot read stops the report with a message.
			if(strDateFrom.length() > 0) 
			{
				strDateFrom       = ConversionTable.convertTOSQLDateFormat(strDateFrom);
				if(strDateFrom == null || strDateFrom.length() == 0)
				{
					strErrMsg = " Invalid date of report (begin).";
					return null;  
				}
				if(strDateTo.length() == 0)
				{
					strErrMsg = "End date is required if date from is entered";
					return null;
				}
		 }
			// By this point a given from date has already been converted, so the test below sees
			// the SQL form.
			if(strDateTo.length() > 0)
			{
			 	strDateTo         = ConversionTable.convertTOSQLDateFormat(strDateTo);
			 	
			 	if(strDateTo == null || strDateTo.length() == 0)
			 	{
			 		strErrMsg = " Invalid date of report (end).";
					return null;  
				}
			 	if(strDateFrom.length() > 0)	
			 		strDateCon = " and date_payment >= '"+strDateFrom+"' and date_payment <='"+strDateTo+"'";
			 	else
			 		strDateCon = " and date_payment <='"+strDateTo+"'";
			}
			// With neither date given, payments dated after today are left out.
			if(strDateFrom.length() == 0 && strDateTo.length() == 0) 
				strDateCon = " and date_payment <= '"+WI.getTodaysDate()+"'";
		try
		{
			// Both the posting and each payroll deduction row must be valid. Only recurring
			// postings (2 or 3) are summed.
			strSQLQuery = "select pr_post_deduct.user_index, id_number, fname, mname, lname, "+
						" c_name, d_name, info_faculty_basic.c_index, info_faculty_basic.d_index, "+
						" sum(ded_amount), misc_note, pr_post_deduct.post_deduct_index, null, "+
						" null, null from pr_post_deduct "+
						" join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = pr_edtr_salary_othded.post_deduct_index) "+
						" join user_table on (pr_post_deduct.user_index = user_table.user_index) "+
						" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
						" left join college on (info_faculty_basic.c_index = college.c_index) "+
						" left join department on (info_faculty_basic.d_index = department.d_index) "+
						" where pr_post_deduct.is_valid = 1 and pr_edtr_salary_othded.is_valid = 1 "+
						" and pr_post_deduct.pre_deduct_index = "+ strDeduction+
						" and (is_deducted = 2 or is_deducted = 3) "+strCon+strEmpCatg+strDateCon;
			//account status: 1 = not yet expired, else expired
			String strEmpStatus = WI.fillTextValue("account_stat");
			if(strEmpStatus.length() > 0) {
				if(strEmpStatus.equals("1"))
					strSQLQuery += " and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') ";
				else	
					strSQLQuery += " and expire_date < '"+WI.getTodaysDate()+"' ";
			}
			
				if(WI.fillTextValue("team_index").length() > 0) {
					strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
						" and member_index = user_table.user_index "+
						" and team_index = "+WI.fillTextValue("team_index")+" )";
				}	
			
			// Grouping by the posting index and note is what makes each row one posting rather
			// than one employee.
			strSQLQuery +=" group by pr_post_deduct.user_index, id_number, fname, "+
						" mname, lname, c_name, d_name, info_faculty_basic.c_index, "+
						" info_faculty_basic.d_index, misc_note, pr_post_deduct.post_deduct_index "+
						" order by lname, fname";
			
			// No date positions are passed; the sum comes back in the form the inherited
			// executeQuery gives it.
			vRetResult = executeQuery(strSQLQuery,15, dbOP, strJumpTo, defSearchSize);
			if(vRetResult == null || vRetResult.size() == 0)
			{
				strErrMsg = "No result found";
				return null;
			}
			
			return vRetResult;
		}
		catch (SQLException sqlE)
		{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "PRMiscDeduction","getMiscDeductionTotal(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		
	}
	
	/**
	 * Returns the payment history of one posting. Element 0 is a Vector of 10 employee fields; the
	 * valid pr_edtr_salary_othded rows of the posting follow, 8 elements each, ordered by
	 * date_payment with the date at position 3. No payments gives null even when the employee is
	 * found.
	 */
	public Vector getRecurringDetails(DBOperation dbOP, HttpServletRequest req, String strPostIndex)
	{
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null)
		{
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;
		
		WebInterface WI = new WebInterface(req);
	
		String strJumpTo        = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		if(WI.fillTextValue("view_all").length() > 0 || WI.fillTextValue("print_page").length() > 0)
			defSearchSize = 0;
		
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		
		// A non-blank strPostIndex argument wins over the post_deduct_index request field.
		if(strPostIndex == null || strPostIndex.length() == 0) 
			strPostIndex = WI.fillTextValue("post_deduct_index");
		if(!isNumeric(strPostIndex))
		{
			strErrMsg = "Invalid deduction reference.";
			return null;
		}
			
		try
		{
			Vector vEmpInfo = new Vector();
			// The employee is found through a valid posting with this index. The inner join on
			// hr_employment_type means an employee without an employment type leaves vEmpInfo
			// empty.
			strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, c_name, d_name, "+
						" emp_type_name, info_faculty_basic.c_index, info_faculty_basic.d_index "+
						" from user_table "+
						" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
						" join hr_employment_type on (hr_employment_type.emp_type_index = info_faculty_basic.emp_type_index) "+
						" left join college on (info_faculty_basic.c_index = college.c_index) "+
						" left join department on (info_faculty_basic.d_index = department.d_index) "+
						" where exists(select * from pr_post_deduct where is_valid = 1 "+
						"   and pr_post_deduct.user_index = user_table.user_index "+
						"   and post_deduct_index = "+strPostIndex+")";
			
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
			{
				vEmpInfo.addElement(rs.getString(1));//0
				vEmpInfo.addElement(rs.getString(2));
				vEmpInfo.addElement(rs.getString(3));
				vEmpInfo.addElement(rs.getString(4));
				vEmpInfo.addElement(rs.getString(5));
				vEmpInfo.addElement(rs.getString(6));
				vEmpInfo.addElement(rs.getString(7));
				vEmpInfo.addElement(rs.getString(8));
				vEmpInfo.addElement(rs.getString(9));
				vEmpInfo.addElement(rs.getString(10));
			}	
			rs.close();

			// The date is position 3, date_payment, among the 8 columns.
			int[] aiDateIndex = {3};
			strSQLQuery = "select oth_ded_index, ded_amount, date_payment, null, null, null, null, null "+
						" from pr_edtr_salary_othded where is_valid = 1 "+
						" and post_deduct_index = "+strPostIndex+" order by date_payment";
			vRetResult = executeQuery(strSQLQuery,8, dbOP, strJumpTo, defSearchSize,aiDateIndex);

			if(vRetResult == null || vRetResult.size() == 0)
			{
				strErrMsg = "No result found";
				return null;
			}

			// Inserting the employee vector shifts every payment row by one: row k starts at 1 +
			// 8k, e.g. the second payment starts at element 9.
			vRetResult.insertElementAt(vEmpInfo, 0);
			
			return vRetResult;
		}
		catch (SQLException sqlE)
		{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll","searchAddlPay(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		
	}

	/**
	Return type - 
	Vector, 15 elements per employee
	0  - user_index (Long)
	1  - id #
	2  - fname
	3  - mname
	4  - lname
	5  - college name
	6  - department name
	7  - c_index
	8  - d_index
	9  - null
	10 - misc_note
	11 - post_deduct_index
	12 - Vector of deductions for the year : sort key (Integer), amount, month_of, sal_period
	13 - 14 - null

**/
	public Vector getEmpDetailedRecurring(DBOperation dbOP, HttpServletRequest req) {
		// Builds a yearly breakdown for recurring postings of one deduction type. The first query
		// pages the postings that have at least one valid payment in year_of, 15 elements per row.
		// The second sums payments per employee, month_of and sal_period for that year. The loop
		// then attaches each employee's sums at element 12 of the row.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null)
		{
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
	
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		
		String strJumpTo        = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		if(WI.fillTextValue("print_page").equals("1"))
			defSearchSize = 0;
		if(WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;
		
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		
		String strDeduction = WI.fillTextValue("deduct_index");
		if(strDeduction.length() == 0) 
		{
			strErrMsg = "Please select the deduction name";
			return null;
		}
		if(!isNumeric(strDeduction))
		{
			strErrMsg = "Invalid deduction name.";
			return null;
		}
		if(WI.fillTextValue("team_index").length() > 0 && !isNumeric(WI.fillTextValue("team_index")))
		{
			strErrMsg = "Invalid team.";
			return null;
		}
		// year_of is required and must be whole because it forms the year bounds, e.g. year Y
		// gives 'Y-01-01' and 'Y-12-31'.
		if(!isNumeric(WI.fillTextValue("year_of")))
		{
			strErrMsg = "Invalid year.";
			return null;
		}
		
		String strEmpCatg = WI.fillTextValue("employee_category");
		if(strEmpCatg.length() == 0) 
			strEmpCatg = "";
		else if(strEmpCatg.equals("1") ) 
			strEmpCatg = " and teaching_staff = 1 ";
		else 
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
			
		/********************The additional info for FILTER building is begin*********/
		String strCon = null;
		String[] astrFieldName = {
				"info_faculty_basic.pt_ft", "info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"),WI.fillTextValue("c_index"),WI.fillTextValue("d_index")} ;  
		String[] astrCon       = {"=","=","="};  
		boolean[] abolIsString = {false, false, false} ;   
	 	strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon,abolIsString);
		 // add the department name condition after constructCondition()
	 	if(WI.fillTextValue("dept_filter").length() > 0)
	 		strCon = strCon + " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";		
	 	// Account status is appended to strCon, so an entered emp_id below drops it along with the
	 	// other column filters and the category.
	 	String strEmpStatus = WI.fillTextValue("account_stat");
	 	if(strEmpStatus.length() > 0) {
	 		if(strEmpStatus.equals("1"))
	 			strCon += " and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') ";
	 		else	
	 			strCon += " and expire_date < '"+WI.getTodaysDate()+"' ";
	 	}
	 	
		String strEmpID = WI.fillTextValue("emp_id");
		if(strEmpID != null && strEmpID.length() > 0) 
		{
			strEmpID = dbOP.mapUIDToUIndex(strEmpID);
			if(strEmpID == null)
			{
				strErrMsg ="ID number entered "+WI.fillTextValue("emp_id")+" not valid";
				return null;
			}
			strCon = " and user_table.user_index = " + strEmpID;
			strEmpCatg = "";
		}	 
			
		
		try
		{
			// Column 1 is requested as a long so element 0 of each row can be cast to Long and
			// matched with the Long keys in vDetails.
			int[] aiLongIndex = {1};
			String strYearOf = WI.fillTextValue("year_of");
			strSQLQuery = "select pr_post_deduct.user_index, id_number, fname, mname, lname, "+
						" c_name, d_name, info_faculty_basic.c_index, info_faculty_basic.d_index, "+
						" null, misc_note, pr_post_deduct.post_deduct_index, null, "+
						" null, null from pr_post_deduct "+
						" join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = pr_edtr_salary_othded.post_deduct_index) "+
						" join user_table on (pr_post_deduct.user_index = user_table.user_index) "+
						" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
						" left join college on (info_faculty_basic.c_index = college.c_index) "+
						" left join department on (info_faculty_basic.d_index = department.d_index) "+
						" where pr_post_deduct.is_valid = 1 and pr_edtr_salary_othded.is_valid = 1 "+
						" and pr_post_deduct.pre_deduct_index = "+ strDeduction+
						" and (is_deducted = 2 or is_deducted = 3) "+strCon+strEmpCatg;
			
				if(WI.fillTextValue("team_index").length() > 0) {
					strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
						" and member_index = user_table.user_index "+
						" and team_index = "+WI.fillTextValue("team_index")+" )";
				}	
			
				// The year test uses a separate exists, so the grouping and the join above still
				// span all valid payments of each posting.
				strSQLQuery += " and exists(select * from pr_edtr_salary_othded where is_valid = 1"+
				"    and pr_post_deduct.post_deduct_index = pr_edtr_salary_othded.post_deduct_index"+
				"    and date_payment >= '"+strYearOf+"-01-01' and date_payment <= '"+strYearOf+"-12-31') ";
				
				
			strSQLQuery +=" group by pr_post_deduct.user_index, id_number, fname, "+
						" mname, lname, c_name, d_name, info_faculty_basic.c_index, "+
						" info_faculty_basic.d_index, misc_note, pr_post_deduct.post_deduct_index "+
						" order by c_name, d_name, lname, fname";
			
			vRetResult = executeQuery(strSQLQuery,15, dbOP, strJumpTo, defSearchSize,null,aiLongIndex);
			if(vRetResult == null || vRetResult.size() == 0)
			{
				strErrMsg = "No result found";
				return null;
			}
			Vector vDetails = new Vector();
			// 0 - user_index (Long)
			// 1 - sort key : month_of + "000" + sal_period (Integer)
			// 2 - total ded_amount
			// 3 - month_of
			// 4 - sal_period
			strSQLQuery = "select pr_edtr_salary.user_index, sum(ded_amount), month_of, sal_period "+
						" from pr_edtr_salary_othded "+
						" join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_othded.salary_index) "+
						" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
						" join pr_edtr_sal_period on (pr_edtr_sal_period.sal_period_index = pr_edtr_manual.sal_period_index) "+
						" where year_of = "+strYearOf+" and pr_edtr_salary_othded.is_valid = 1 "+
						
						" and exists(select pr_post_deduct.pre_deduct_index from preload_deduction "+
						"   join pr_post_deduct on (pr_post_deduct.pre_deduct_index = preload_deduction.pre_deduct_index) "+
						"   where pr_post_deduct.pre_deduct_index = "+strDeduction+
						"   and pr_post_deduct.post_deduct_index =  pr_edtr_salary_othded.post_deduct_index "+
						"   and pr_post_deduct.is_valid = 1)"+
						
						" group by pr_edtr_salary.user_index, month_of, sal_period ";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vDetails.addElement(new Long(rs.getLong(1)));
				// The sort key joins month_of, "000" and sal_period as text and reads it as an
				// Integer. Example: month 3 and period 2 give "30002", i.e. 30002.
				vDetails.addElement(new Integer(rs.getString(3)+"000"+rs.getString(4)));
				vDetails.addElement(rs.getString(2));
				vDetails.addElement(rs.getString(3)); 
				vDetails.addElement(rs.getString(4));
			}
			rs.close();
			
			Long lIndex = null;
			int iIndexOf = 0;
			Vector vEmpDetail = null;
			// For each result row, every group whose first element equals the row's user index is
			// cut out of vDetails, and its four remaining values are appended to vEmpDetail.
			// Groups are consumed, so when one employee has several posting rows, the first row
			// receives all the sums and later rows get an empty Vector.
			for(int i = 0; i< vRetResult.size(); i+=15) {
				vEmpDetail = new Vector();
				lIndex = (Long)vRetResult.elementAt(i);
				iIndexOf = vDetails.indexOf(lIndex);
				while(iIndexOf != -1) {
					vDetails.remove(iIndexOf);
					vEmpDetail.addElement((Integer)vDetails.remove(iIndexOf));
					vEmpDetail.addElement((String)vDetails.remove(iIndexOf));
					vEmpDetail.addElement((String)vDetails.remove(iIndexOf));
					vEmpDetail.addElement((String)vDetails.remove(iIndexOf));
					
					iIndexOf = vDetails.indexOf(lIndex);
				}
				// Element 12 was selected as null to make room for this per-employee Vector.
				vRetResult.setElementAt(vEmpDetail,i+12);
			}

			return vRetResult;
		}
		catch (SQLException sqlE)
		{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll","searchAddlPay(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	}


	/**
	 * Lists employees absent on the day just before or after one of their rest days, together
	 * with the matching dates and the daily rate of each employee.
	 */
	public Vector viewAbsentBeforeAfterRestDay(DBOperation dbOP, HttpServletRequest req){
		// Works in three passes over two unique temporary tables. First, rest days of the filtered
		// employees are stored for a window five days wider on each side of the range. Next,
		// absences in the range are stored, excluding rest days, approved trainings, logout dates,
		// holidays and, with show_awol 1, leave dates. Each absence is then paired with rest days
		// exactly one day away, and only employees with a pair are listed; element 11 holds their
		// pairs and element 12 the daily salary.
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);

		String strCon          = null;//this is the where codition for employee search.
		String strSQLQuery     = null;
		String strJumpTo  = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		CreateTable ct = new CreateTable();

		// Printing or viewing all also forces page 1.
		if(WI.fillTextValue("print_page").equals("1") || WI.fillTextValue("view_all").length() > 0) {
			defSearchSize = 0;
			strJumpTo = "1";
		}

		if(strJumpTo.equals("0"))
			strJumpTo = "1";//default page to 1 if it is 0.
		
		boolean bolShowOnlyAwol = false;
		// With show_awol 1, absences that have a leave record are also excluded.
		if(WI.fillTextValue("show_awol").equals("1"))
			bolShowOnlyAwol = true;

		String strDateFrom = WI.fillTextValue("date_fr");
		String strDateTo   = WI.fillTextValue("date_to");
		String strMonths   = WI.fillTextValue("strMonth");
		String strYear     = WI.fillTextValue("year_of");

		int iCompareDate = 0;
		ResultSet rs = null;
		
		String strRestDaysBefore = null;
		String strRestDaysAfter = null;
		Calendar calendar = Calendar.getInstance();

		//a selected month overrides the date range with the whole month
		if(!strMonths.equals("0") && strMonths.length() > 0) {
			// A chosen month replaces both dates, e.g. strMonth 4 gives 4/01/<year> to 4/30/<year>
			// using the calendar's actual last day. The day is set to 1 before the month, so a
			// current day such as 31 cannot roll the month forward.
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.YEAR, Integer.parseInt(strYear));
			calendar.set(Calendar.MONTH, Integer.parseInt(strMonths) - 1);
			strDateFrom = strMonths+"/01/"+strYear;
			strDateTo = strMonths+"/"+calendar.getActualMaximum(Calendar.DAY_OF_MONTH)+"/"+strYear;
		}

		// A to date later than today, or none at all, becomes today, so absences are never sought
		// in the future. The rest-day window end is taken after this change.
		iCompareDate = ConversionTable.compareDate(strDateTo, WI.getTodaysDate(1));
		if((strDateTo.length() != 0 && (iCompareDate == 1)) ||
			strDateTo.length() == 0)
			strDateTo = WI.getTodaysDate(1);
		strRestDaysAfter = strDateTo;
		
		if(strDateFrom.length() == 0) {
			strErrMsg = " Please set the date(s) of absence";
			return null;
		}
		
		// A from date after today is refused.
		if(ConversionTable.compareDate(strDateFrom, WI.getTodaysDate(1)) == 1) {
			strErrMsg = " Date From should be before todays date ";
			return null;
		}

		if(strDateTo.length() != 0) {
			strDateTo=ConversionTable.convertTOSQLDateFormat(strDateTo);
			if(strDateTo.length() == 0) {
				strErrMsg = "Invalid date format (date to)";
				return null;
			}
			strDateTo="'"+strDateTo+"'";
		}else {
			strDateTo=null;
		}
		
		if(strDateTo == null) {
			strErrMsg = "Error in setting date to";
			return null;
		}
		
		Date odTemp = null;
		// The rest-day window runs from five days before date from to five days after the adjusted
		// date to. For an absence range of days 10 to 20 it reads rest days from day 5 to day 25,
		// so a rest day just outside the range still pairs with an absence on its edge.
		strRestDaysBefore = strDateFrom;
		odTemp = ConversionTable.convertMMDDYYYYToDate(strRestDaysBefore); 
		calendar.setTime(odTemp);
		calendar.add(Calendar.DAY_OF_YEAR, -5);
		strRestDaysBefore = ConversionTable.convertMMDDYYYY(calendar.getTime());
		
		odTemp = ConversionTable.convertMMDDYYYYToDate(strRestDaysAfter); 
		calendar.setTime(odTemp);
		calendar.add(Calendar.DAY_OF_YEAR, 5);
		strRestDaysAfter = ConversionTable.convertMMDDYYYY(calendar.getTime());

		strDateFrom=ConversionTable.convertTOSQLDateFormat(strDateFrom);
		strDateFrom="'"+strDateFrom+"'";
		// When the conversion yields an empty string, only the two quotes remain, which this
		// length test catches.
		if(strDateFrom.length() < 3){
			strErrMsg = " Invalid date format (date from)";
			return null;
		}

		// This compares the raw request dates, not the month or today adjustments made above.
		if(ConversionTable.compareDate(WI.fillTextValue("date_fr"),WI.fillTextValue("date_to")) == 1){
			strErrMsg = " Starting date should be before the ending date ";
			return null;
		}
		
		// Each call gets its own temporary tables, which are dropped on every error and result
		// path below.
		String strTempTable = ct.createUniqueTable(dbOP, " (u_index int, awol_date datetime)");
		if(strTempTable == null) {
			strErrMsg =" Unable to create a temporary storage. Please try again";
			return null;			
		}
		
		// If the second table cannot be created, the first is dropped before returning.
		String strRestDayTable = ct.createUniqueTable(dbOP, " (rd_u_index int, rd_date datetime)");
		if(strRestDayTable == null) {
			ct.dropUniqueTable(dbOP, strTempTable);
			strErrMsg =" Unable to create a temporary storage. Please try again";
			return null;			
		}
		
		String[] astrFieldName = {"id_number","lname","fname","user_table.current_status","info_faculty_basic.emp_type_index", "info_faculty_basic.gender","info_faculty_basic.c_index", "info_faculty_basic.d_index"};
		String[] astrFieldValue = {WI.fillTextValue("id_number"),WI.fillTextValue("lname"), WI.fillTextValue("fname"),
									WI.fillTextValue("current_status"), WI.fillTextValue("emp_type_index"), WI.fillTextValue("gender"),
									WI.fillTextValue("c_index"), WI.fillTextValue("d_index")};
		String[] astrCon = {WI.fillTextValue("id_number_con"),WI.fillTextValue("lname_con"), WI.fillTextValue("fname_con"),"=","=",
							"=",
							"=","="};
		boolean[] abolIsString = {true,true,true,false,false,false,false,false};

		// Employee filters come from the request. ID and names use the operators sent with them,
		// and the rest are exact matches. The same condition is used inside both inserts and in
		// the final list.
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		Vector vAwolDate = new Vector();
		Vector vRestDays = new Vector();

		try{
			// year_datelist supplies each calendar day in the window. A day counts as a rest day
			// for a user when it equals a dated rest_date, or when it falls on the user's week_day
			// within valid_fr and valid_to. Grouping drops duplicates when several rest-day rows
			// match one day.
			strSQLQuery = new StringBuffer().append("insert into ").append(strRestDayTable)
						.append(" select user_index, actual_date from year_datelist, edtr_rest_days ")
						.append(" where '").append(strRestDaysBefore).append("' <= actual_date ")
						.append("   and actual_date <= '").append(strRestDaysAfter).append("'")
						.append(" and edtr_rest_days.is_valid = 1 ")
						.append("    and (rest_date = actual_date or (week_day = cur_day  ")
						.append("    and valid_fr <= actual_date and (valid_to is null or valid_to >= actual_date)))")
						.append(" and exists(select user_table.user_index from user_table ")
						.append("    join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
						.append("    where user_table.user_index = edtr_rest_days.user_index  ")
						.append("    and user_table.is_valid = 1 ")
						.append(strCon).append(")")
						.append(" group by user_index, actual_date ").toString();
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			// Rest days become pairs of user index as Long and date as MM/DD/YYYY, the same forms
			// used for absences, so both can be compared below.
			strSQLQuery = new StringBuffer().append("select rd_u_index, rd_date from ").append(strRestDayTable).toString();
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vRestDays.addElement(new Long(rs.getLong(1)));
				vRestDays.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
			}
			rs.close();
			
			//get all awol from edtr within the date range.
			strSQLQuery = new StringBuffer().append(" insert into ").append(strTempTable)
					.append(" select user_index_, awol_date from edtr_no_timelog ")
					.append(" join info_faculty_basic on (user_index_ = info_faculty_basic.user_index) ")
					.append(" where awol_date >= ").append(strDateFrom)
					.append(" and awol_date <= ").append(strDateTo)
					.append(" and not exists ")
					.append(" (select * from edtr_rest_days where edtr_rest_days.user_index = user_index_ ")
					.append("    and edtr_rest_days.is_valid = 1 and (REST_DATE = awol_date ")
					.append("    or (day_of_week = WEEK_DAY and valid_fr <= awol_date ")
					.append("        and (valid_to is null or valid_to >= awol_date))))")
					
					.append(" and not exists ")
					//excluded if the awol is due to an approved training.
					.append(" (select info_index from hr_info_training ")
					.append("  join HR_INFO_TRAINING_APPL on (hr_info_training.info_index = hr_info_training_appl.info_trng_index ) ")
					.append("   where hr_info_training.user_index = edtr_no_timelog.user_index_ ")
					.append("  and TRNG_APPL_STAT = 1 and hr_info_training.is_valid = 1 ")
					.append("  and hr_info_training_appl.is_valid = 1 and date_range_fr <= awol_date ")
					.append("  and (date_range_to is null or date_range_to >= awol_date))")

					//excluded if the date of awol is assigned as logout date
					.append(" and not exists (select * from hr_info_emp_logout  ")
					.append("     where hr_info_emp_logout.user_Index = edtr_no_timelog.user_index_ ")
					.append("     and hr_info_emp_logout.is_valid = 1 ")			
					.append("     and (date_depart <= awol_date and awol_date <= date_depart_to) ")
					.append("     and time_depart is null) ").toString();
			
			// A holiday excludes the absence when it is valid and belongs to the employee's
			// college or to no college.
			strSQLQuery = new StringBuffer().append(strSQLQuery).append(" and not exists  (select * from edtr_holiday where awol_date = HOLIDAY_DATE ")
					  .append("  and is_valid = 1 and (edtr_holiday.c_index = info_faculty_basic.c_index  ")
					  .append(" or edtr_holiday.c_index is null)) ").toString();
			
			// Only with show_awol 1 are absences covered by a leave_date in hr_leave_pay_status
			// removed.
			if(bolShowOnlyAwol) {
				strSQLQuery = new StringBuffer().append(strSQLQuery)
					.append(" and not exists (select * from hr_leave_pay_status ")
					.append("   where hr_leave_pay_status.user_index = edtr_no_timelog.user_index_ ")
					.append("     and leave_date = awol_date)").toString();
			}
			
			// The employee filters apply through info_faculty_basic, so only filtered employees
			// are stored.
			strSQLQuery = new StringBuffer().append(strSQLQuery)
					.append(" and exists(select user_table.user_index from user_table ")
					.append("   where user_table.user_index = info_faculty_basic.user_index ")
					.append("    and user_table.is_valid = 1 ").append(strCon).append(")").toString();

			strSQLQuery = new StringBuffer().append(strSQLQuery)
						.append(" group by user_index_, awol_date, wh_index_").toString();
			
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
			
			strSQLQuery = new StringBuffer().append("select u_index, awol_date from ").append(strTempTable).toString();
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vAwolDate.addElement(new Long(rs.getLong(1)));
				vAwolDate.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
			}
			rs.close();
		}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "RestDays", "viewAbsentBeforeAfterRestDay(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			ct.dropUniqueTable(dbOP, strTempTable);
			ct.dropUniqueTable(dbOP, strRestDayTable);
			return null;
		}

		// When no sort field at all is given, the list is ordered by last name, then first name.
		String strSortBy1 = WI.fillTextValue("sort_by1");
		String strSortBy2 = WI.fillTextValue("sort_by2");
		if(strSortBy1.length() == 0 && strSortBy2.length() == 0 &&
			WI.fillTextValue("sort_by3").length() == 0) {
			strSortBy1 = "lname";
			strSortBy2 = "fname";
		}
		String[] astrSortByFieldName = {	strSortBy1,strSortBy2, WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"),	WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")};
		
		// dept_filter is added after both temporary tables are filled, so it narrows only the
		// final employee list.
		if(WI.fillTextValue("dept_filter").length() > 0) {
			strCon = new StringBuffer().append(strCon).append(" and department.d_name like '")
				.append(WI.fillTextValue("dept_filter").replace("'", "''")).append("%' ").toString();
		}

		if(strCon == null) {
			ct.dropUniqueTable(dbOP, strTempTable);
			return null;
		}
		
		try{
			Vector vDates = new Vector();			
			iCompareDate = 0;
			int iIndexOf = 0;
			Long lIndex = null;
			String strAwolDate = null;
			// The list starts with "0" so the in (...) condition is never empty; with no pairs it
			// is just 0.
			String strUserIndexes = "0";
			boolean bolHasOffense = false;
		
			// vAwolDate holds pairs: user index as Long, then absence date.
			for(int i = 0; i < vAwolDate.size(); i+=2){
				bolHasOffense = false;
				iCompareDate = 0;
				
				lIndex = (Long)vAwolDate.elementAt(i);
				strAwolDate = (String)vAwolDate.elementAt(i+1);
				
				// Every rest day of the same user is visited: indexOf finds the user's Long key,
				// and the search restarts after each hit.
				iIndexOf = vRestDays.indexOf(lIndex);
				while(iIndexOf != -1){
					/* check for days before and after */
					iCompareDate = ConversionTable.differenceInDays(
							(String)vRestDays.elementAt(iIndexOf+1), strAwolDate, true);
					// A difference of exactly 1 from differenceInDays with its third argument true
					// records five values: user, absence date, "0", rest day and "1". An absence
					// next to two rest days gives two records.
					if(iCompareDate == 1){
						vDates.addElement(lIndex);
						vDates.addElement(strAwolDate);
						vDates.addElement("0");
						vDates.addElement((String)vRestDays.elementAt(iIndexOf+1));
						vDates.addElement("1");
						bolHasOffense = true;
					}
						
					iIndexOf = vRestDays.indexOf(lIndex, iIndexOf+1);
				}
				if(bolHasOffense){
					strUserIndexes = new StringBuffer().append(strUserIndexes).append(",").append(lIndex.toString()).toString();
				}
			}
					
			int[] aiDateIndex = {11};//date index
			int[] aiLongIndex = {1};
			// 15 columns: doe is position 11 for date handling, and the four nulls after it
			// receive the pairs and the daily rate.
			strSQLQuery = " select user_table.user_index, id_number, fname, mname, lname, gender, " +
					"user_status.status, emp_type_name, college.c_code,  department.d_code, info_faculty_basic.doe, " +
					"null, null, null, null  ";
				
			strSQLQuery = new StringBuffer().append(strSQLQuery).append(
				" from user_table  " +
				"join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)  " +
				"left join college on (info_faculty_basic.c_index = college.c_index)  " +
				"left join department on (info_faculty_basic.d_index = department.d_index)  " +
				"join user_status on (user_table.current_status = user_status.status_index)  " +
				"join hr_employment_type on (hr_employment_type.emp_type_index = info_faculty_basic.emp_type_index)").toString();
	
			// Employees must be valid, not expired as of date from, absent from edtr_non_edtr, and
			// have a status name that does not contain "resign".
			strSQLQuery = new StringBuffer().append(strSQLQuery)
				.append(" where user_table.is_valid = 1 and info_faculty_basic.is_valid = 1 " )
				.append(" and (expire_date is null or expire_date >= ").append(strDateFrom).append(") ")
				
				.append(" and not exists " )
				.append(" (select edtr_non_edtr.user_index from edtr_non_edtr where is_valid = 1 " )	
				.append("  and edtr_non_edtr.user_index = user_table.user_index) ")
				.append(" and user_status.STATUS not like '%resign%' ").toString(); //show only active employees
	
			//restrict to show only those people with absences
			strSQLQuery = new StringBuffer().append(strSQLQuery).append(" and exists (select * from ")
				.append(strTempTable).append(" where u_index = user_table.user_index)").toString();
			
			if(WI.fillTextValue("team_index").length() > 0) {
				strSQLQuery = new StringBuffer().append(strSQLQuery)
					.append(" and exists(select * from ac_tun_team_member where is_valid = 1 ")
					.append("    and member_index = user_table.user_index ")
					.append("    and team_index = '").append(WI.fillTextValue("team_index").replace("'", "''")).append("' )").toString();
			}

			// Only employees with at least one pair remain. The exists test above also requires an
			// absence row in the temporary table.
			strSQLQuery = new StringBuffer().append(strSQLQuery)
				.append(" and user_table.user_index in (").append(strUserIndexes).append(")").toString();

			strSQLQuery = new StringBuffer().append(strSQLQuery).append(strCon).toString();
			
			
			strSQLQuery = new StringBuffer().append(strSQLQuery).append(super.constructSortByCondition(astrSortByFieldName, astrAscDesc)).toString();
			
			vRetResult = executeQuery(strSQLQuery, 15, dbOP, strJumpTo, defSearchSize, aiDateIndex, aiLongIndex);
			
			if(vRetResult == null || vRetResult.size() ==0){
				strErrMsg = "No employee record found.";
				ct.dropUniqueTable(dbOP, strTempTable);
				ct.dropUniqueTable(dbOP, strRestDayTable);
				return null;
			}
			
			PreparedStatement pstGetRate = null;
			// The rate is the daily_sal of the undeleted pr_salary_main row in force on the
			// adjusted date to, either open-ended or covering it, newest validity_date_fr first.
			// No matching row leaves 0.
			strSQLQuery = new StringBuffer().append("select daily_sal from pr_salary_main ")
				.append(" where is_del = 0 and user_index = ? ")
				.append(" and ((validity_date_fr <=").append(strDateTo)
				.append(" and validity_date_to is null) or (validity_date_fr <= ").append(strDateTo)
				.append(" and validity_date_to >=").append(strDateTo).append("))")
				.append(" order by validity_date_fr desc").toString();
			
			pstGetRate = dbOP.getPreparedStatement(strSQLQuery);
			Vector vTemp = null;
			double dHourlyRate = 0d;
			// For each listed employee, that employee's records are cut out of vDates, and four
			// values per record (absence date, "0", rest day, "1") go into vTemp at element 11.
			for(int i = 0; i < vRetResult.size(); i+=15){
				lIndex = (Long)vRetResult.elementAt(i);
				
				vTemp = new Vector();
				iIndexOf = vDates.indexOf(lIndex);
				while(iIndexOf != -1){
					vDates.remove(iIndexOf);
					vTemp.addElement(vDates.remove(iIndexOf));
					vTemp.addElement(vDates.remove(iIndexOf));
					vTemp.addElement(vDates.remove(iIndexOf));
					vTemp.addElement(vDates.remove(iIndexOf));
					
					
					iIndexOf = vDates.indexOf(lIndex);
				}
				vRetResult.setElementAt(vTemp, i+11);
				
				//get daily rate
				dHourlyRate = 0d;
				// The statement is reused for every row, and only the first rate row is read.
				pstGetRate.setObject(1, lIndex);
				rs = pstGetRate.executeQuery();
				if(rs.next())
					dHourlyRate = rs.getDouble(1);
				
				rs.close();
				// The daily rate is stored as text with two decimals at element 12.
				vRetResult.setElementAt(CommonUtil.formatFloat(dHourlyRate, 2), i+12);
			}
		}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "RestDays", "viewAbsentBeforeAfterRestDay(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			ct.dropUniqueTable(dbOP, strTempTable);
			ct.dropUniqueTable(dbOP, strRestDayTable);
			return null;
		}
		// On success both temporary tables are dropped before returning.
		ct.dropUniqueTable(dbOP, strTempTable);
		ct.dropUniqueTable(dbOP, strRestDayTable);
		return vRetResult;
	}


	/**
	 * Records beginning balances of a savings-type deduction in pr_beginning_bond: iAction 4 lists
	 * employees and iAction 1 saves checked rows. The listing shows employees with a valid balance
	 * for deduct_index when with_schedule is 1, and those without one otherwise, 14 elements per
	 * row with balance_date at position 9. Other actions return an empty Vector.
	 */
	public Vector operateOnBondSavingsBalance(DBOperation dbOP,
			HttpServletRequest req, int iAction) {

		HttpSession session = req.getSession(false);
		String strAuthID = (String) session.getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}

		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;

		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		if (WI.fillTextValue("print_page").equals("1"))
			defSearchSize = 0;

		if (WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;
		if (strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";

		String strDeduction = WI.fillTextValue("deduct_index");
		if (strDeduction.length() == 0) {
			strErrMsg = "Please select the deduction name";
			return null;
		}
		// isIndex accepts any trimmed long, signed ones included, because the value goes unquoted
		// into the SQL.
		if (!isIndex(strDeduction)) {
			strErrMsg = "Invalid deduction name";
			return null;
		}
		String strEmpCatg = WI.fillTextValue("employee_category");
		if (strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if (strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";

		// construct the condition.
		String strCon = null;
		String[] astrFieldName = { "info_faculty_basic.pt_ft",
				"info_faculty_basic.C_INDEX",
				"info_faculty_basic.D_INDEX" };
		String[] astrFieldValue = { WI.fillTextValue("pt_ft"),
				WI.fillTextValue("c_index"), WI.fillTextValue("d_index") };
		String[] astrCon = { "=", "=", "=" };
		boolean[] abolIsString = { false, false, false };
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		if (WI.fillTextValue("dept_filter").length() > 0)
			strCon = strCon + " and department.d_name like '"
					+ WI.fillTextValue("dept_filter").replace("'", "''") + "%' ";
		String strEmpID = WI.fillTextValue("emp_id");
		if (strEmpID != null && strEmpID.length() > 0) {
			strEmpID = dbOP.mapUIDToUIndex(strEmpID);
			if (strEmpID == null) {
				strErrMsg = "ID number entered " + WI.fillTextValue("emp_id")
						+ " not valid";
				return null;
			}
			strCon = " and user_table.user_index = " + strEmpID;
		}

		// construct sort by condition..
		String strSortCon = null;
		String[] astrSortByFieldName = { WI.fillTextValue("sort_by1"),
				WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3") };
		String[] astrAscDesc = { WI.fillTextValue("sort_by1_con"),
				WI.fillTextValue("sort_by2_con"),
				WI.fillTextValue("sort_by3_con") };
		strSortCon = super.constructSortByCondition(astrSortByFieldName,
				astrAscDesc);
		if (strSortCon.length() == 0)
			strSortCon = " order by lname ";

		if (iAction == 4) {// list employees
			try {
				int[] aiDateIndex = { 9 };
				// Group and team values go into the SQL text, so they must be whole numbers when
				// given.
				if (WI.fillTextValue("group_index").length() > 0
						&& !isIndex(WI.fillTextValue("group_index"))) {
					strErrMsg = "Invalid group";
					return null;
				}
				if (WI.fillTextValue("team_index").length() > 0
						&& !isIndex(WI.fillTextValue("team_index"))) {
					strErrMsg = "Invalid team";
					return null;
				}
				String strEmpStatus = WI.fillTextValue("account_stat");
				String strIndexes = null;
				// The operator's groups from pr_group_proc form a comma-separated list used to
				// limit the listing.
				strSQLQuery = "select group_index from pr_group_proc where user_index = "
						+ strAuthID;

				rs = dbOP.executeQuery(strSQLQuery);
				while (rs.next()) {
					if (strIndexes == null)
						strIndexes = rs.getString(1);
					else
						strIndexes += ", " + rs.getString(1);
				}
				rs.close();

				// With a schedule, each row carries amount_, balance_date and balance_index, the
				// index that a later save uses to update the row.
				if (WI.fillTextValue("with_schedule").equals("1")) {
					strSQLQuery = " select pr_beginning_bond.user_index, id_number, fname, mname, lname, c_name, "
							+ " d_name, amount_, balance_date, balance_index, null, null, null, null "
							+ " from user_table "
							+ " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "
							+ " join pr_beginning_bond on (user_table.user_index = pr_beginning_bond.user_index) "
							+ " left join college on (info_faculty_basic.c_index = college.c_index) "
							+ " left join department on (info_faculty_basic.d_index = department.d_index) "
							+ " where user_table.is_valid = 1 and user_table.is_del = 0 "
							+ " and misc_ded_index = "
							+ strDeduction
							+ strEmpCatg
							+ strCon
							+ " and pr_beginning_bond.is_valid = 1 ";
				} else {
					strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, c_name,  "
							+ " d_name, null, null, null, null, null, null, null "
							+ " from user_table "
							+ " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "
							+ " left join college on (info_faculty_basic.c_index = college.c_index) "
							+ " left join department on (info_faculty_basic.d_index = department.d_index) "
							+ " where user_table.is_valid = 1 and user_table.is_del = 0 "
							+ " and not exists(select user_index from pr_beginning_bond "
							+ "   where pr_beginning_bond.user_index = user_table.user_index "
							+ "   and misc_ded_index = "
							+ strDeduction
							+ "   and is_valid = 1) "
							+ strEmpCatg
							+ strCon;

				}

				if (strEmpStatus.length() > 0) {
					if (strEmpStatus.equals("1"))
						strSQLQuery += " and (expire_date is null or expire_date >= '"
								+ WI.getTodaysDate() + "') ";
					else
						strSQLQuery += " and expire_date < '"
								+ WI.getTodaysDate() + "' ";
				}

				// Unlike the recurring listing, the group limit here is applied for every school:
				// employees in no group or in one of the operator's groups, or only the given
				// group_index.
				if (WI.fillTextValue("group_index").length() == 0) {
						strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
					 		  "     where pr_emp_group.user_index = user_table.user_index) ";
					if (strIndexes != null)
						strSQLQuery += 
							" or exists(select user_index from pr_emp_group "+
					 		"    where pr_emp_group.user_index = user_table.user_index "+
					 		"    and group_index in ("+strIndexes+"))"; 			
					strSQLQuery += ")";
				}
				else
					strSQLQuery += " and exists(select user_index from pr_emp_group "+
						 		   "    where pr_emp_group.user_index = user_table.user_index "+
						 		   "    and group_index = "+WI.fillTextValue("group_index")+" )"; 			

				if (WI.fillTextValue("team_index").length() > 0) {
					strSQLQuery +=	" and exists(select * from ac_tun_team_member where is_valid = 1 "+
					 		 "    and ac_tun_team_member.member_index = user_table.user_index "+
					 		 "    and team_index = "+WI.fillTextValue("team_index")+" )";
				}
				// The sort is appended only now, and balance_date is position 9 of 14.
				vRetResult = executeQuery(strSQLQuery + strSortCon, 14, dbOP,
						strJumpTo, defSearchSize, aiDateIndex);
				if (vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No result found";
					return null;
				}

				return vRetResult;
			} catch (SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog
						.logError("Error in select query pr_edtr_manual TABLE",
								strErrorToLog, "PRMiscDeduction",
								"operateOnBondSavingsBalance(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;

			}

		}

		if (iAction == 1) {// save beginning balances
			// emp_count is one more than the last row number, as in the other batch saves.
			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));

			String strEmpIndex = null;

			String strBalanceDate = WI.fillTextValue("balance_date");
			PreparedStatement pstInsert = null;
			PreparedStatement pstUpdate = null;
			PreparedStatement pstCheck = null;
			String strAmount = null;
			String strDedIndex = null;
			String strIncludeDate = WI.fillTextValue("reset_date");
			try {
				
				// A balance date is required and converted when resetting the date, when updating,
				// or whenever one is given. A plain insert with no date and no reset skips this
				// check.
				if(strIncludeDate.length() > 0 || WI.fillTextValue("with_schedule").equals("1") || strBalanceDate.length() > 0){
					strBalanceDate = ConversionTable
									.convertTOSQLDateFormat(strBalanceDate);
					
					if (strBalanceDate == null
							|| strBalanceDate.length() == 0) {
						strErrMsg = "Invalid date found";
						return null;
					}
				}
				
				if(WI.fillTextValue("with_schedule").equals("1")){

					// Updates always set the amount. The balance date changes only when reset_date
					// is sent.
					strSQLQuery = "update pr_beginning_bond set amount_ = ? ";
					if(strIncludeDate.length() > 0)
						strSQLQuery += ", balance_date = '"+strBalanceDate+"' ";
					
					strSQLQuery += ", last_mod_date = '"+WI.getTodaysDate()+"', last_mod_by = "+
									strAuthID+" where balance_index = ?";
					pstUpdate = dbOP.getPreparedStatement(strSQLQuery);
					for (int i = 1; i < iMaxItems; i++) {
						strDedIndex = WI.fillTextValue("ded_index_" + i);
						strAmount = WI.getStrValue(WI.fillTextValue("amount_"
								+ i), "0");
						if (WI.fillTextValue("save_" + i).length() == 0)
							continue;

						pstUpdate.setString(1, strAmount);
						pstUpdate.setString(2, strDedIndex);
						pstUpdate.executeUpdate();
					}
				}else{
					// Every inserted row of the batch gets the same balance_date, with today and
					// the operator written into the text.
					strSQLQuery = 
						"insert into pr_beginning_bond (misc_ded_index, user_index, amount_, "+
						" balance_date, create_date, encoded_by) values ("+strDeduction+
						", ?, ?, '"+strBalanceDate+"', '"+WI.getTodaysDate()+"', "+strAuthID+")";

					pstInsert = dbOP.getPreparedStatement(strSQLQuery);
	
					strSQLQuery = "select balance_index from pr_beginning_bond "+
								  "where user_index = ? "+
								  " and misc_ded_index = "+strDeduction+" and is_valid = 1";
					pstCheck = dbOP.getPreparedStatement(strSQLQuery);
					int iIndex = 0;
					for (int i = 1; i < iMaxItems; i++) {
						strEmpIndex = WI.fillTextValue("user_" + i);
						strEmpID = WI.fillTextValue("emp_id_" + i);
						strAmount = WI.getStrValue(WI.fillTextValue("amount_"
								+ i), "0");
						
						iIndex = 0;
						// Rows are skipped when unchecked or when the amount is negative; zero is
						// stored. Example: a blank amount_3 becomes "0" and is inserted.
						if (WI.fillTextValue("save_" + i).length() == 0 || Double.parseDouble(strAmount) < 0d)
							continue;
						
						pstCheck.setString(1, strEmpIndex);
						rs = pstCheck.executeQuery();
						if (rs.next()) 
							iIndex = rs.getInt(1);
						rs.close();
						// An employee with a valid balance for this deduction is not inserted
						// again. The ID is added to strErrMsg, and the loop continues.
						if (iIndex > 0) {
							if (strErrMsg == null) 
								strErrMsg = "Already has a beginning balance : " + strEmpID;
							else
								strErrMsg += "<br>Already has a beginning balance : " + strEmpID;
							continue;
						}
												
						pstInsert.setString(1, strEmpIndex);
						pstInsert.setString(2, strAmount);
						
						pstInsert.executeUpdate();
	
					}
				}
				// Null is returned whenever strErrMsg holds text, even when other rows were saved.
				if(strErrMsg == null)
					return vRetResult;

				return null;

			} catch (SQLException sqlExp) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog,
						"PRMiscDeduction", "operateOnBondSavingsBalance(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;
			}
		}
		return vRetResult;
	}

	/**
	 * Trimmed long parse; a sign is allowed, e.g. "-3" passes and "3.0" does not.
	 */
	private boolean isIndex(String strValue) {
		try {
			Long.parseLong(strValue.trim());
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}



	/**
	 * Lists employees with a valid beginning balance for misc_ded_index, 20 elements per row.
	 * Three computed columns are then filled: element 10 is the payroll deductions since the
	 * balance date, 11 is the beginning balance plus those deductions, and 12 is that total less
	 * the releases recorded for the employee. The group, team, category and account filters work
	 * as in the balance listing.
	 */
	public Vector operateOnBondSavingsSummary(DBOperation dbOP, HttpServletRequest req){ 
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null; 
		}
		Vector vRetResult = new Vector();
		String strSQLQuery   = null;
	
		WebInterface WI = new WebInterface(req);
			
		ResultSet rs = null;
		
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");

		if(WI.fillTextValue("print_page").equals("1"))
			defSearchSize = 0;
		if(WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;
			
		if(strJumpTo.compareTo("0") == 0) 
			strJumpTo = "1";
			
		// The deduction index here comes from misc_ded_index and must be plain digits for
		// isValidIndex.
		String strDeduction = WI.fillTextValue("misc_ded_index");
		if(strDeduction.length() == 0) {
			strErrMsg = "Please select the deduction name";
			return null;
		}
		
		if(!isValidIndex(strDeduction)) {
			strErrMsg = "Invalid deduction name";
			return null;
		}
		if(WI.fillTextValue("group_index").length() > 0 && !isValidIndex(WI.fillTextValue("group_index"))) {
			strErrMsg = "Invalid group";
			return null;
		}
		if(WI.fillTextValue("team_index").length() > 0 && !isValidIndex(WI.fillTextValue("team_index"))) {
			strErrMsg = "Invalid team";
			return null;
		}
		
		String strEmpCatg = WI.fillTextValue("employee_category");
		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else {
			if(strEmpCatg.equals("1"))
				strEmpCatg = " and teaching_staff = 1 ";
			else
				strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		}

		String strCon = null;
		String[] astrFieldName = {"info_faculty_basic.pt_ft", "info_faculty_basic.C_INDEX",
			 "info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), 
									WI.fillTextValue("d_index")};
		String[] astrCon = {"=", "=", "="};
		boolean[] abolIsString = {false, false, false};
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
										  
		if(WI.fillTextValue("dept_filter").length() > 0)
			strCon = strCon + " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";

		//map the entered ID to the user index.
		String strEmpID = WI.fillTextValue("emp_id");
		if(strEmpID != null && strEmpID.length() > 0){
			strEmpID = dbOP.mapUIDToUIndex(strEmpID);
			if(strEmpID == null){
				strErrMsg = "ID number entered "+WI.fillTextValue("emp_id")+" not valid";
				return null;
			}
			strCon = " and user_table.user_index = "+strEmpID;
		}	
	
		String strSortCon = null;
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"),
							WI.fillTextValue("sort_by2"),
							WI.fillTextValue("sort_by3")};
		

		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), 
								WI.fillTextValue("sort_by3_con")};
		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		if(strSortCon.length() == 0)
			strSortCon = " order by lname ";
	  try	{
		  int[] aiDateIndex = {9};
		  
  		  String strEmpStatus = WI.fillTextValue("account_stat");
		  String strIndexes = null;
		  // The operator's groups from pr_group_proc form a comma-separated list used by the group
		  // limit below.
		  strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
		  rs = dbOP.executeQuery(strSQLQuery);
		  while(rs.next()) {
		  	if(strIndexes == null) 
				strIndexes = rs.getString(1);
			else
				strIndexes += ", "+rs.getString(1);
		  }
		  rs.close();
  		  // 20 columns: ten read from the tables, then ten nulls, three of which receive the
  		  // computed totals.
  		  strSQLQuery = "select pr_beginning_bond.user_index, id_number, fname, mname, lname, c_name, "+
						 "  d_name, amount_, balance_date, balance_index, "+
						 "  null, null, null, null, null, "+
						 "  null, null, null, null, null from user_table "+ 
						 "  join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
						 "  join pr_beginning_bond on (user_table.user_index = pr_beginning_bond.user_index) "+
						 "  left join college on (info_faculty_basic.c_index = college.c_index) "+
						 "  left join department on (info_faculty_basic.d_index = department.d_index) "+
						 "  where user_table.is_valid = 1 and user_table.is_del = 0 "+
						 "  and misc_ded_index = "+strDeduction+strEmpCatg+strCon+" and pr_beginning_bond.is_valid = 1 ";
						 
			if(strEmpStatus.length() > 0) {
				if(strEmpStatus.equals("1"))
					strSQLQuery += " and (expire_date is null or expire_date >= '"+
						WI.getTodaysDate()+"') ";
				else
					strSQLQuery += " and expire_date < '"+WI.getTodaysDate()+"' ";
			}
			
			//i have to add the not exists because if there is no group, general should be shown
			//if there is group, general and assigned group should be shown.
			if(WI.fillTextValue("group_index").length() == 0) {
				strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
					"      where pr_emp_group.user_index = user_table.user_index) ";
				if(strIndexes != null) {
					strSQLQuery += " or exists(select user_index from pr_emp_group "+
					" where pr_emp_group.user_index = user_table.user_index "+
					" and group_index in ("+strIndexes+"))";
				}
				strSQLQuery += ")";
			}
			else {
				strSQLQuery += " and exists(select user_index from pr_emp_group "+
					" where pr_emp_group.user_index = user_table.user_index "+
					" and group_index = "+WI.fillTextValue("group_index")+" )";
			}
			
			if(WI.fillTextValue("team_index").length() > 0) {
				strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
					" and ac_tun_team_member.member_index = user_table.user_index "+
					" and team_index = "+WI.fillTextValue("team_index")+" )";
			}

			// balance_date is position 9, which the loop below reads back as element 8.
			vRetResult = executeQuery(strSQLQuery+strSortCon, 20, dbOP, strJumpTo, defSearchSize, aiDateIndex);
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No result found";
				return null;
			}
			
			PreparedStatement pstGetTtotal = null;
			Vector vReleased = new Vector();
			// The deduction sum counts valid payments of this deduction type for one user dated on
			// or after a bound date. The loop binds that date to the employee's balance date.
			strSQLQuery = "select sum(ded_amount) from pr_post_deduct "+
						 " join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = pr_edtr_salary_othded.post_deduct_index) "+
						 " where pr_post_deduct.is_valid = 1 and pr_edtr_salary_othded.is_valid = 1 "+
						 " and pr_post_deduct.pre_deduct_index = "+strDeduction+
						 " and user_index = ? and date_payment >= ? ";
			pstGetTtotal = dbOP.getPreparedStatement(strSQLQuery);
			
			// Releases are summed per user over all dates and kept as pairs of Integer user index
			// and formatted total.
			strSQLQuery = "select user_index, sum(released_amt) from pr_release_bond where is_valid = 1 "+
						" and misc_ded_index = "+strDeduction+" group by user_index";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vReleased.addElement(new Integer(rs.getInt(1)));
				vReleased.addElement(CommonUtil.formatFloat(rs.getDouble(2),2));
			}
			rs.close();
			int iIndexOf = 0;
			Integer iIndex  = null;
			double dReleased = 0d;
			double dDeducted = 0d;
			double dBeginning = 0d;
			// Worked example: beginning 1000, deductions 250 and releases 300 give element 10 =
			// 250, element 11 = 1250 and element 12 = 950. A sum with no payment rows is SQL NULL,
			// which getDouble reads as 0.
			for(int i = 0; i < vRetResult.size(); i+=20){
				strEmpID = (String)vRetResult.elementAt(i);
				// The user index comes back as text, so it is parsed to an Integer for indexOf to
				// match the Integer keys in vReleased.
				iIndex = new Integer(strEmpID);
				dReleased = 0d; dDeducted = 0d;dBeginning = 0d;
				pstGetTtotal.setString(1, (String)vRetResult.elementAt(i));
				pstGetTtotal.setString(2, ConversionTable.convertTOSQLDateFormat((String)vRetResult.elementAt(i+8)));
				rs = pstGetTtotal.executeQuery();
				if(rs.next()){
					dDeducted = rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(dDeducted,2),i+10);
				}
				rs.close();
				// The beginning amount is parsed from element 7, the amount_ text returned by the
				// query.
				dBeginning = Double.parseDouble((String)vRetResult.elementAt(i+7));
				dDeducted += dBeginning;
				vRetResult.setElementAt(CommonUtil.formatFloat(dDeducted,2),i+11);
				// A matched release pair is removed from vReleased once used; without a match
				// nothing is subtracted.
				iIndexOf = vReleased.indexOf(iIndex);
				if(iIndexOf != -1){
					vReleased.remove(iIndexOf);
					dReleased = Double.parseDouble((String)vReleased.remove(iIndexOf));
				}
				dDeducted -= dReleased;
				vRetResult.setElementAt(CommonUtil.formatFloat(dDeducted,2),i+12);
			}
			return vRetResult;
	  }
	  catch(SQLException sqlE){
	  	strErrMsg = "Error in Connection. Please try again.";
		String strErrorToLog = "Error in sql Query : "+strSQLQuery;
		ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "PRMiscDeduction",
		"operateOnBondSavingsBalance(..)");
  		sqlE.printStackTrace();
		System.out.println(strSQLQuery);
		return null;
	  }
	}
		
	/**
	 * Records withdrawals from a savings-type deduction in pr_release_bond: iAction 0 invalidates
	 * a release unless it is final, and iAction 1 adds one after checking the available balance.
	 * Both write through executeUpdateWithTrans with the login log index. Success returns an empty
	 * Vector.
	 */
	public Vector operateOnBondSavingsReleasing(DBOperation dbOP, HttpServletRequest req, int iAction){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null; 
		}
  		Vector vRetResult = new Vector();
		String strSQLQuery   = null;
	
		WebInterface WI = new WebInterface(req);
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");	
		String strDeduction = WI.fillTextValue("misc_ded_index");
		if(strDeduction.length() == 0) {
			strErrMsg = "Please select the deduction name";
			return null;
		}
		
		if(!isValidIndex(strDeduction)) {
			strErrMsg = "Invalid deduction name";
			return null;
		}
		
		if(iAction == 0){//delete.
			String strInfoIndex = WI.fillTextValue("info_index");
			if(strInfoIndex.length() == 0 || !isValidIndex(strInfoIndex)){
				strErrMsg = "Reference index missing";
				return null;
			}
			
			try{
				// Only an is_final of 1 blocks deletion. A missing row gives an empty value, so
				// the update runs and matches nothing.
				strSQLQuery = "select is_final from pr_release_bond where release_index = "+strInfoIndex;
				strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
				if(WI.getStrValue(strSQLQuery).equals("1")){
					strErrMsg = "Cannot delete. Release record is already finalized";
					return null;
				}
				
				// Deletion is a soft delete: is_valid becomes 0 and the row stays in the table,
				// stamped with the operator and today.
				strSQLQuery = "update pr_release_bond set is_valid = 0 , last_mod_by = "+strAuthID+", "+
							 "last_mod_date = '"+WI.getTodaysDate()+"' where release_index = "+strInfoIndex;
				if(dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "pr_release_bond", true) < 0)
					throw new SQLException();
			}
			catch(SQLException sqlExp){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRMiscDeduction",
				"operateOnBondSavingsReleasing(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;
			}
		}
		if(iAction == 1){//add.
			String strReleaseDate = WI.fillTextValue("release_date");
			String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
			String strAmount = WI.fillTextValue("released_amt");
			try{
				if(strEmpIndex == null || strEmpIndex.length() == 0){
					strErrMsg = "Invalid ID entered."+WI.fillTextValue("emp_id");
					return null;
				}	
				strReleaseDate = ConversionTable.convertTOSQLDateFormat(strReleaseDate);
				if(strReleaseDate == null || strReleaseDate.length() == 0){
					strErrMsg = "Invalid release date entered";
					return null;
				}
				
				// A new release is refused while any valid, unfinalized release of this deduction
				// for the employee is dated on or before the new release date.
				strSQLQuery = "select release_date from pr_release_bond where user_index = "+strEmpIndex+
						   " and misc_ded_index = "+strDeduction+" and is_valid = 1"+
						   " and release_date <= '"+strReleaseDate+"' and is_final = 0";
						   
				strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
				if(strSQLQuery != null){
					strErrMsg = "Finalize all releases first before releasing another.";
					return null;
				}
				strAmount = WI.getStrValue(strAmount, "0");
				// A blank amount becomes 0, so a zero release passes these checks.
				double dReleaseAmt = Double.parseDouble(strAmount);
				if(Double.isNaN(dReleaseAmt) || Double.isInfinite(dReleaseAmt) || dReleaseAmt < 0d){
					strErrMsg = "Invalid release amount entered";
					return null;
				}
				double dBegBalance = 0d;//beginning balance.
				double dReleased = 0d;//how much has been released
				double dDeducted = 0d;//how much has been deducted from employees payroll.
				
				String strDate = null;
				ResultSet rs = null;
				// Only the newest beginning balance counts, and its date bounds both sums below.
				strSQLQuery = " select balance_date, amount_ from pr_beginning_bond "+
							" where misc_ded_index = "+strDeduction+" and user_index = "+strEmpIndex+" "+
							" and is_valid = 1 order by balance_date desc";
				
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()){
					strDate = ConversionTable.convertTOSQLDateFormat(rs.getDate(1));
					dBegBalance = rs.getDouble(2);
				}
				rs.close();
				
				// Releases are counted from the balance date onward.
				strSQLQuery = " select sum(released_amt) from pr_release_bond "+
							" where misc_ded_index ="+strDeduction+" and user_index = "+strEmpIndex+
							" and is_valid = 1"+
							" and release_date >= '"+strDate+"'";
							
				strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
				strSQLQuery = WI.getStrValue(strSQLQuery, "0");
				dReleased = Double.parseDouble(strSQLQuery);
				
				// Payroll deductions of this deduction type for the employee are counted from the
				// balance date onward.
				strSQLQuery = " select sum(ded_amount) from pr_edtr_salary_othded "+
							" where is_valid = 1 and date_payment >= '"+strDate+"'"+
							" and exists(select * from pr_post_deduct where is_valid = 1 "+ 				  
							"   and pr_post_deduct.post_deduct_index = pr_edtr_salary_othded.post_deduct_index"+
							"   and pre_deduct_index = "+strDeduction+"   and user_index = "+strEmpIndex+")";
				
				strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
				strSQLQuery = WI.getStrValue(strSQLQuery, "0");
				dDeducted = Double.parseDouble(strSQLQuery);
				//available balance: beginning balance plus deductions less releases.
				dDeducted += (dBegBalance - dReleased);
				// Worked example: beginning 500, deductions 300 and releases 200 give 600
				// available, so a request for 650 is refused with a maximum of 600.0.
				if(dReleaseAmt > dDeducted){
					strErrMsg = "Insufficient funds. Max allowable amount is :"+dDeducted;
					return null;		
				}
				
				// The amount is written as Java's text for the parsed double, not as the text that
				// was typed.
				strSQLQuery = "insert into pr_release_bond (misc_ded_index, user_index, released_amt, "+ 
							" release_date, create_date, encoded_by) values ("+
							strDeduction+", "+strEmpIndex+", "+dReleaseAmt+", '"+strReleaseDate+"', '"+
							WI.getTodaysDate()+"', "+strAuthID+")";
							
				if(dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "pr_release_bond", true) < 0)
					throw new SQLException();
			}
			catch(SQLException sqlExp){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRMiscDeduction",
				"operateOnBondSavingsReleasing(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;
			}			
		}//end of add.

		return vRetResult;
	}
	/**
	 * Builds a ledger for one employee and savings-type deduction in a unique temporary table. It
	 * holds the newest beginning balance, then the releases and payroll deductions dated on or
	 * after it. Rows are returned in date order, 10 elements per row with the date at position 1.
	 * No beginning balance gives null with a message.
	 */
	public Vector generateMiscDedLedger(DBOperation dbOP, HttpServletRequest req){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null; 
		}
		Vector vRetResult = new Vector();
		String strSQLQuery   = null;
	
		WebInterface WI = new WebInterface(req);
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");

		if(WI.fillTextValue("view_all").length() > 0 || WI.fillTextValue("print_page").length() > 0)
			defSearchSize = 0;
			
		if(strJumpTo.compareTo("0") == 0) 
			strJumpTo = "1";
		
		String strEmpID = WI.fillTextValue("emp_id");
		// A user_index sent with the request wins over emp_id; either way the index must be plain
		// digits.
		String strEmpIndex = WI.fillTextValue("user_index");
		String strDedIndex = WI.fillTextValue("misc_ded_index");
		
		if(strDedIndex.length() == 0 || !isValidIndex(strDedIndex)){
			strErrMsg = "Deduction not found";
			return null;
		}
		if(strEmpIndex.length() == 0){
			strEmpIndex = dbOP.mapUIDToUIndex(strEmpID);
			if(strEmpIndex == null || strEmpIndex.length() == 0){
				strErrMsg = "Invalid ID number entered. "+strEmpID;
				return null;
			}	
		}
		
	
		if(!isValidIndex(strEmpIndex)){
			strErrMsg = "Invalid ID number entered. "+strEmpID;
			return null;
		}
		
		CreateTable ct = new CreateTable();
		// order_no sets the order within one day. is_added marks rows that add to the balance (1)
		// or take from it (0). info_index carries the release index.
		String strTempTable = ct.createUniqueTable(dbOP, 
				" (date_ smalldatetime, amount float, order_no tinyint, is_added tinyint, "+
				" description nvarchar(256), is_final tinyint, "+
				" info_index int)");
		if(strTempTable == null){
			strErrMsg = " Unable to create a temporary storage. Please try again";
			return null;
		}
		try{
			int[] aiDateIndex = {1};
			ResultSet rs = null;
			String strBeginDate = null;
			double dBeginAmt = 0d;
			strSQLQuery = "select balance_date, amount_ from pr_beginning_bond "+
						" where misc_ded_index = "+strDedIndex+" and user_index = "+strEmpIndex+
						" and is_valid = 1 order by balance_date desc";
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				strBeginDate = ConversionTable.convertTOSQLDateFormat(rs.getDate(1));
				dBeginAmt = rs.getDouble(2);
			}
			rs.close();
			if(strBeginDate == null){
				strErrMsg = "Beginning Balance not found";
				ct.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			
			// The beginning balance row has order 0 and is_added 1, and counts as final.
			strSQLQuery = "insert into "+strTempTable+
						" (date_, amount, order_no, is_added, description, is_final, info_index) "+
						" values ('"+strBeginDate+"', "+dBeginAmt+", 0, 1, 'Beginning balance', 1, null)";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
			
				
			// Releases get order 2 and is_added 0, and keep their own is_final and release_index.
			strSQLQuery = "insert into "+strTempTable+
						" select release_date, released_amt, 2, 0, 'Release/withdrawal', is_final, release_index "+ 
						" from pr_release_bond "+
						" where misc_ded_index ="+strDedIndex+" and user_index = "+strEmpIndex+
						" and is_valid = 1 and release_date >= '"+strBeginDate+"'";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
			
			// Payroll deductions get order 1 and is_added 1, and count as final.
			strSQLQuery = "insert into "+strTempTable+
						" select date_payment, ded_amount, 1, 1, 'Payment', 1, null from pr_edtr_salary_othded "+
						" where is_valid = 1 "+
						" and date_payment >= '"+strBeginDate+"'"+
						" and exists(select * from pr_post_deduct where is_valid = 1 "+
						"   and pr_post_deduct.post_deduct_index = pr_edtr_salary_othded.post_deduct_index"+
						"   and pre_deduct_index = "+strDedIndex+"   and user_index = "+strEmpIndex+")";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
			
			
			// Sorting by date, then order_no, puts the beginning balance first on its day,
			// payments next and releases last. Example: a payment and a release on the same day
			// list the payment first.
			strSQLQuery = "select date_, amount, order_no, is_added, description, is_final, info_index, null, null, null  from "+
				strTempTable+" order by date_, order_no"; 
			
			vRetResult = executeQuery(strSQLQuery, 10, dbOP, strJumpTo, defSearchSize, aiDateIndex);
	
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "PRMiscDeduction",
			"generateMiscDedLedger(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			ct.dropUniqueTable(dbOP, strTempTable);
			return null;
		}
		// On success the temporary table is dropped before returning.
		ct.dropUniqueTable(dbOP, strTempTable);
		return vRetResult;
	}

	/**
	 * Accepts only digits after trimming, with no sign, decimal point or length limit. Examples: "
	 * 15 " is true, "-1" and "1.0" are false, and null or blank is false.
	 */
	private boolean isValidIndex(String strValue) {
		if(strValue == null)
			return false;
		strValue = strValue.trim();
		if(strValue.length() == 0)
			return false;
		for(int i = 0; i < strValue.length(); ++i) {
			char c = strValue.charAt(i);
			if(c < '0' || c > '9')
				return false;
		}
		return true;
	}


    // for misc restriction restriction deductions
    public Vector operateOnMiscDedRestrictList(DBOperation dbOP, HttpServletRequest request, int iAction)
    {
        // Maintains PR_MISC_DED_RESTRICT_LIST, the employees restricted from deduction types:
        // iAction 4 lists, 1 adds the checked employees for deduct_index, and 0 soft-deletes the
        // checked restriction rows. Other values return an empty Vector.
        String strAuthID = (String) request.getSession(false).getAttribute("userIndex");
        if (strAuthID == null) {
            strErrMsg = "You are logged out by system. Please login again.";
            return null;
        }

        Vector vRetResult = new Vector();
        String strSQLQuery  = null;
        ResultSet rs        = null;
        WebInterface WI     = new WebInterface(request);

        String strEmpCatg = WI.fillTextValue("employee_category");// 0 - non teaching / 1 - teaching
        if(strEmpCatg.length() ==0)
            strEmpCatg = "";
        else
            if(strEmpCatg.equals("1"))
                strEmpCatg = " and teaching_staff = 1 ";
            else
                strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";

        // A blank emp_id means no individual search; a typed ID that does not map is refused.
        String strEmpID = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
        if (WI.fillTextValue("emp_id").length() > 0 && strEmpID == null) {
            strErrMsg = "Entered employee ID is not valid";
            return null;
        }

        String  strCon  = null;

		String []astrFieldName  = {
                                "info_faculty_basic.pt_ft ",
                                "info_faculty_basic.C_INDEX",
                                "info_faculty_basic.D_INDEX"};

		String []astrFieldValue  ={	WI.fillTextValue("pt_ft"),
									WI.fillTextValue("c_index"),
									WI.fillTextValue("d_index")};

		String []astrCon          ={"=",
                                     "=",
                                     "="};

		boolean []abolIsString    ={false,false,false};

		// An individual search drops the category and the column filters and uses only the user
		// index. Otherwise each given filter value must parse as a decimal number.
		if(strEmpID != null) {//this is if user is searching individual.
			strEmpCatg = "";
			strCon = " and info_faculty_basic.user_index = "+strEmpID;
		}
		else{
			for(int i = 0; i < astrFieldValue.length; i++) {
				// The check uses BigDecimal, so values such as "2.5" pass and go into the
				// condition as typed.
				if(astrFieldValue[i].length() > 0 && !isDecimalNumber(astrFieldValue[i])) {
					strErrMsg = "Invalid search value.";
					return null;
				}
			}
			strCon = super.constructCondition(astrFieldName,astrFieldValue,astrCon,abolIsString);
			if(WI.fillTextValue("dept_filter").length() > 0)
	 			strCon += " and department.d_name like '"+ConversionTable.replaceString(WI.fillTextValue("dept_filter"), "'", "''")+"%' ";
		}

		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");

		//if printing all -- intialize all default page size.
		if(WI.fillTextValue("print_page").compareTo("1") == 0 || WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;

		if(strJumpTo.compareTo("0") == 0) strJumpTo = "1";//default.

        String strSortCon = null;
		String [] astrSortByFieldName ={
											WI.fillTextValue("sort_by1"),
											WI.fillTextValue("sort_by2"),
											WI.fillTextValue("sort_by3")};

		String [] astrAscDesc         = {
											WI.fillTextValue("sort_by1_con"),
											WI.fillTextValue("sort_by2_con"),
											WI.fillTextValue("sort_by3_con")};

		strSortCon = super.constructSortByCondition(astrSortByFieldName,astrAscDesc);
        // Any requested sort gets last name appended as the final key.
        if(strSortCon.length() == 0)
			strSortCon = " order by lname ";
		else
			strSortCon += " , lname ";

        if( iAction == 4) {
            if(WI.fillTextValue("group_index").length() > 0 && !isDecimalNumber(WI.fillTextValue("group_index"))) {
                strErrMsg = "Invalid group.";
                return null;
            }
            if(WI.fillTextValue("team_index").length() > 0 && !isDecimalNumber(WI.fillTextValue("team_index"))) {
                strErrMsg = "Invalid team.";
                return null;
            }
            try{
                String strTemp = null;
                String strIndexes = null;

                strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;

                rs = dbOP.executeQuery(strSQLQuery);

                while(rs.next()) {
                    if(strIndexes == null)
                        strIndexes  = rs.getString(1);
                    else
                        strIndexes += ", "+rs.getString(1);
                }
                rs.close();

                // restricted "0" lists all valid employees, padded with two null columns. Any
                // other value lists undeleted restriction rows with their restriction_index and
                // deduction name, across all deduction types.
                if (WI.fillTextValue("restricted").equals("0")) {
                    strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, "+
                    " c_name, d_name, null, null from user_table "+
                    " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
                    " left join college on (info_faculty_basic.c_index = college.c_index) "+
                    " left join department on  (department.d_index = info_faculty_basic.d_index) "+
                    " where  user_table.is_valid = 1 ";
                } else {

                    strSQLQuery = "select PR_MISC_DED_RESTRICT_LIST.user_index, id_number, fname, mname, lname, "+
                    " c_name, d_name, restriction_index, pre_deduct_name from PR_MISC_DED_RESTRICT_LIST "+
                    " join user_table on (PR_MISC_DED_RESTRICT_LIST.user_index = user_table.user_index)"+
                    " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
                    " left join college on (info_faculty_basic.c_index = college.c_index) "+
                    " left join department on  (department.d_index = info_faculty_basic.d_index) "+
                    " join preload_deduction on (preload_deduction.pre_deduct_index = PR_MISC_DED_RESTRICT_LIST.PRE_DEDUCT_INDEX) "+
                    " where  user_table.is_valid = 1 and PR_MISC_DED_RESTRICT_LIST.is_del = 0 ";

                }

                // The category and the condition are appended before the group and team limits, as
                // in the other listings.
                strSQLQuery += strEmpCatg+strCon;

                if (WI.fillTextValue("group_index").length() == 0) {

                    strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
                                    "     where pr_emp_group.user_index = user_table.user_index) ";

                    if(strIndexes != null) {
                        strSQLQuery += " or exists(select user_index from pr_emp_group "+
                                    "    where pr_emp_group.user_index = user_table.user_index "+
                                    "    and group_index in ("+strIndexes+"))";
                    }

                    strSQLQuery +=")";
                } else {
                    strSQLQuery += " and exists(select user_index from pr_emp_group "+
                                    "    where pr_emp_group.user_index = user_table.user_index "+
                                    "    and group_index = "+WI.fillTextValue("group_index")+" )";
                }

				if(WI.fillTextValue("team_index").length() > 0) {
                     strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
										"    and ac_tun_team_member.member_index = user_table.user_index "+
                                        "    and team_index = "+WI.fillTextValue("team_index")+" )";
                }

                strSQLQuery += strSortCon;

                // 9 columns per row, with no date positions.
                vRetResult = executeQuery(strSQLQuery,9,dbOP,strJumpTo, defSearchSize);
                if(vRetResult != null && vRetResult.size() != 0)
                    return vRetResult;

                strErrMsg = "No result found";
                return null;
            }
            catch(SQLException sqlE)
            {
                strErrMsg = "Error in Connection. Please try again.";
                String strErrorToLog = "Error in sql Query : "+strSQLQuery;
                ErrorLog.logError("Error in select query PR_MISC_DED_RESTRICT_LIST TABLE",strErrorToLog,"PRAllowances","PR_MISC_DED_RESTRICT_LIST(..)");
                sqlE.printStackTrace();
                System.out.println(strSQLQuery);
                return null;
            }
        }

		if(iAction == 1 || iAction == 0) {

            String strEmpIndex = null;
            String strDedIndex = WI.fillTextValue("deduct_index");

            // deduct_index is required only for adding; deletion works by restriction index alone.
            if(iAction == 1 && (strDedIndex == null || strDedIndex.length() == 0)) {
                strErrMsg = "Please select deduction name.";
                return null;
            }
            String strRestrictionIndex = null;
            // emp_count is one more than the last row number, as in the other batch saves.
            int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));

            PreparedStatement pstInsertEmployee = null;
            PreparedStatement pstDeleteEmployee = null;
            PreparedStatement pstCheckEmpDeduction = null;

            strEmpID = null;

            try{
                // All three statements are prepared before the loop. The insert writes today and
                // the operator into its text.
                strSQLQuery  =" insert into PR_MISC_DED_RESTRICT_LIST(user_index, PRE_DEDUCT_INDEX, create_date, encoded_by) "+
                            " values (?, ?, "+
                            " '"+WI.getTodaysDate()+"', "+strAuthID+")";

                pstInsertEmployee = dbOP.getPreparedStatement(strSQLQuery);

                strSQLQuery = " Select * from PR_MISC_DED_RESTRICT_LIST where is_del = 0 and "+
                        " user_index = ? and PRE_DEDUCT_INDEX = ?";

                pstCheckEmpDeduction = dbOP.getPreparedStatement(strSQLQuery);

               // removal is a soft delete
               strSQLQuery  ="update PR_MISC_DED_RESTRICT_LIST set is_del = 1 where restriction_index = ? ";

               pstDeleteEmployee = dbOP.getPreparedStatement(strSQLQuery);

                for( int i = 1; i < iMaxItems; i++) {
                    strEmpIndex = WI.fillTextValue("user_"+i);

                    // Only rows whose save_i field is sent are processed.
                    if (WI.fillTextValue("save_"+i).length() != 0) {

                        if(iAction == 1) {
                            pstCheckEmpDeduction.setString(1,strEmpIndex);
                            pstCheckEmpDeduction.setString(2,strDedIndex);

                            rs = pstCheckEmpDeduction.executeQuery();
                            // A restriction is inserted only when no undeleted row exists for the
                            // user and deduction. After a soft delete, adding the same pair again
                            // creates a new row.
                            if(!rs.next()) {
                                pstInsertEmployee.setString(1, strEmpIndex);
                                pstInsertEmployee.setString(2, strDedIndex);
                                pstInsertEmployee.executeUpdate();
                            }
                        }else {

                            // res_i carries the restriction_index of the row to mark deleted.
                            strRestrictionIndex = WI.fillTextValue("res_"+i);
                            pstDeleteEmployee.setString(1,strRestrictionIndex );
                            pstDeleteEmployee.executeUpdate();

                        }
                   }
                }

                // A message left from an earlier call makes this return null even after a
                // successful save.
                if (strErrMsg == null)
					return vRetResult;

				return null;

            }catch (SQLException sqlExp) {

                strErrMsg = "Error in connection. Please try again.";
                String strErrorToLog = "Error in sql Query : "+strSQLQuery;
                ErrorLog.logError("Error in SQLQuery PR_MISC_DED_RESTRICT_LIST TABLE",strErrorToLog,"PRAllowances","PR_MISC_DED_RESTRICT_LIST(..)");
                System.out.println(strSQLQuery);
                sqlExp.printStackTrace();
                return null;
            }
		}

        return vRetResult;
    }

    /**
     * Returns true when the employee has any undeleted restriction row, for any deduction type. A
     * blank index returns false without a query. A database error also returns false, with
     * strErrMsg set, so only the message distinguishes an error from no restriction.
     */
    public boolean hasRestrictionToMiscDeduction(DBOperation dbOP, String strEmpIndex) {

        if(strEmpIndex == null || strEmpIndex.length() == 0)
            return false;

        String strSQLQuery  = null;
        ResultSet rs        = null;

        try{

            // The employee index is bound as a parameter, and the statement is closed on both
            // normal paths.
            strSQLQuery = "Select * from PR_MISC_DED_RESTRICT_LIST where is_del = 0 and user_index = ?";

            PreparedStatement pstmt = dbOP.getPreparedStatement(strSQLQuery);
            pstmt.setString(1, strEmpIndex);
            rs = pstmt.executeQuery();

            if(rs.next()) {
                rs.close();
                pstmt.close();
                return true;
            }
            rs.close();
            pstmt.close();
        }
        catch (SQLException sqlExp) {

            strErrMsg = "Error in connection. Please try again.";
            String strErrorToLog = "Error in sql Query : "+strSQLQuery;
            ErrorLog.logError("Error in SQLQuery PR_MISC_DED_RESTRICT_LIST TABLE",strErrorToLog,"PRAllowances","PR_MISC_DED_RESTRICT_LIST(..)");
            System.out.println(strSQLQuery);
            sqlExp.printStackTrace();
            return false;
        }

        return false;
    }

    /**
     * Posts one deduction for one employee from the request fields. It applies the checks, the
     * overlap rule and the pay-computed notice of the add path in operateOnMiscDeductions, but has
     * no edit and passes no audit log index. Validation uses isDecimalNumber, so index values with
     * a decimal point also pass. Success returns an empty Vector.
     */
    public Vector uploadMiscDeductions(DBOperation dbOP, HttpServletRequest request) {

        Vector vRetResult  = new Vector();
        String strSQLQuery = null;
        WebInterface WI    = new WebInterface(request) ;
        ResultSet rs       = null;
        String strAuthID   = (String)request.getSession(false).getAttribute("userId");
        strAuthID          = dbOP.mapUIDToUIndex(strAuthID);
        if (strAuthID == null) {
            strErrMsg = "You are logged out by the system. Please login again.";
            return null;
        }
        String strTemp       = null;
        String strLoginLogIndex =  (String)request.getSession(false).getAttribute("login_log_index");

		String strEmpIndex = WI.fillTextValue("emp_id");
		if(WI.fillTextValue("my_home").equals("1"))
			strEmpIndex = (String)request.getSession(false).getAttribute("userId");

        // With my_home 1 the employee is the logged-in user; the message still names the emp_id
        // field.
        strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
		if(strEmpIndex == null) {
			strErrMsg = "- Employee ID : "+WI.fillTextValue("emp_id") + " does not exist.";
			return null;
		}

        String strDeductionIndex        = WI.fillTextValue("deduct_index");
        String strDateFrom              = WI.fillTextValue("date_from");
        String strDateTo                = WI.fillTextValue("date_to");
        String strAmount                = WI.fillTextValue("amount");
        String strRefNo                 = WI.fillTextValue("ref_no");
        String strMaxDeduct             = WI.fillTextValue("max_deduction");
        String strPaymentToDate         = WI.fillTextValue("payment_to_date");
        String strStartDate           	= WI.fillTextValue("start_date");
        String strEndDate               = WI.fillTextValue("end_date");
        String strSchIndex              = dbOP.getSchoolIndex();
        String strSalPeriodIndex        = WI.fillTextValue("sal_period_index");
        String strMiscNote              = WI.fillTextValue("misc_note");

        if(strDeductionIndex.length() == 0) {
            strErrMsg = "Select Deduction";
            return null;
        }
        if(strDateFrom.length() == 0) {
            strErrMsg = "Date from missing";
            return null;
        }
        if(strDateTo.length() == 0) {
            strErrMsg = "Date to missing";
            return null;
        }


        if(strAmount.length() ==  0) {
            strErrMsg = "Amount missing";
            return null;
        }

        if(strSalPeriodIndex.length() == 0) {
            strErrMsg = "Salary period when the posting will be deducted is missing.";
            return null;
        }

        // isDecimalNumber accepts any BigDecimal text after trimming, so an index such as "3.0"
        // passes and is put into the SQL as typed.
        if(!isDecimalNumber(strDeductionIndex)) {
            strErrMsg = "Invalid deduction.";
            return null;
        }
        if(!isDecimalNumber(strAmount)) {
            strErrMsg = "Invalid amount.";
            return null;
        }
        if(!isDecimalNumber(strSalPeriodIndex)) {
            strErrMsg = "Invalid salary period.";
            return null;
        }

        if(ConversionTable.compareDate(strDateFrom, strDateTo) == 1) {
            strErrMsg = " Invalid deduction period dates.";
            return null;
        }

        strDateFrom = "'"+ConversionTable.convertTOSQLDateFormat(strDateFrom)+"'";
        strDateTo   = "'"+ConversionTable.convertTOSQLDateFormat(strDateTo)+"'";
        strRefNo    = WI.getInsertValueForDB(strRefNo, true, null);

        strMaxDeduct = ConversionTable.replaceString(strMaxDeduct, ",","");
        strMaxDeduct = WI.getStrValue(strMaxDeduct, "0");

        strPaymentToDate = ConversionTable.replaceString(strPaymentToDate, ",","");
        strPaymentToDate = WI.getStrValue(strPaymentToDate, "0");

        if(!isDecimalNumber(strMaxDeduct)) {
            strErrMsg = "Invalid maximum deduction.";
            return null;
        }
        if(!isDecimalNumber(strPaymentToDate)) {
            strErrMsg = "Invalid payment to date.";
            return null;
        }

        strStartDate  = ConversionTable.convertTOSQLDateFormat(strStartDate);
        strEndDate = ConversionTable.convertTOSQLDateFormat(strEndDate);

        strStartDate = WI.getInsertValueForDB(strStartDate, true, null);
        strEndDate   = WI.getInsertValueForDB(strEndDate, true, null);
        strMiscNote  = WI.getInsertValueForDB(strMiscNote, true, null);

        if(strStartDate == null || strEndDate == null) {
            strErrMsg = "Start date and end date of the deduction is required.(for reports)";
            return null;
        }

        // Same overlap rule as operateOnMiscDeductions: an undeleted valid posting of this
        // deduction with is_deducted 0 or 1 whose period meets the new one blocks the insert.
        strSQLQuery = " select count(*) from PR_POST_DEDUCT where PRE_DEDUCT_INDEX = "+strDeductionIndex+
        " and user_index = "+strEmpIndex+" and is_del = 0 and is_valid = 1 "+
        " and ((" +strDateFrom +" >= period_from and "+strDateFrom+" <= period_to) "+
        "   or ("+strDateTo+" >= period_from and "+ strDateTo+" <= period_to) "+
        "   or (period_from > "+strDateFrom +" and period_from < "+strDateTo+")) "+
        " and (is_deducted = 0 or is_deducted = 1)";

        try {
            rs = dbOP.executeQuery(strSQLQuery);
            // The count is read only when a row exists, and any non-zero value stops the upload.
            if(rs.next() && rs.getInt(1) != 0) {
                rs.close();
                strErrMsg = "Type of deduction is already posted for the current period";
                return null;
            }

            rs.close();

			
            strSQLQuery = " insert into PR_POST_DEDUCT (pre_deduct_index, user_index, "+
								" period_from, period_to, amount, payable_bal, date_posted, "+
								" encoded_by, create_date, ref_no, max_deduction, payment_to_date, "+
								" start_date, end_date, ded_period_index, misc_note) "+
                            " values("+strDeductionIndex+","+strEmpIndex+","+strDateFrom+","+strDateTo+","+strAmount+","+strAmount+",'"+
                                WI.getTodaysDate()+"', "+strAuthID+",'"+WI.getTodaysDate()+"', "+strRefNo+", "+strMaxDeduct+", "+strPaymentToDate+", "+
								strStartDate+", "+strEndDate+", "+strSalPeriodIndex+", "+strMiscNote+")";

            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null,false ) < 0)
                throw new SQLException();

            // This check runs after the insert. A computed salary for the period returns null with
            // a notice while the new posting stays stored.
            strSQLQuery =
                "select manual_encoding_index from pr_edtr_manual where user_index = " + strEmpIndex +
                " and sal_period_index = " + strSalPeriodIndex + " and is_valid = 1 ";
            strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
            if (strSQLQuery != null) {
                strErrMsg = "Salary of employee has already been computed for the period.<br>Posted deduction will be deducted on the next salary period.";
                return null;
            }

        } catch(SQLException sqlE) {
            strErrMsg = "Error in connection. Please try again.";
            String strErrorToLog = "Error in sql Query : "+ strSQLQuery;
            ErrorLog.logError("Error in SQLQuery :", strErrorToLog, "PRMiscDeduction", "operateOnMiscDeductions(..)");
            System.out.println(strSQLQuery);
            return null;

        }

        return new Vector();
    }

    /**
     * True for trimmed text that BigDecimal accepts; null or blank is false. Examples: " 12.50 "
     * and "1e2" are true, "1,200" is false.
     */
    private boolean isDecimalNumber(String strValue) {
        if(strValue == null || strValue.trim().length() == 0)
            return false;
        try {
            new BigDecimal(strValue.trim());
        } catch(NumberFormatException nfe) {
            return false;
        }
        return true;
    }


}
