/*
 * Manages posted earning/deduction records in PR_POST_EARN_DED for payroll employees. It lists
 * selectable employee IDs, creates, edits, soft-deletes and reads postings through one
 * action-coded method, and runs a paged, filtered search. Each method builds its SQL as a string
 * and runs it through the passed DBOperation. It returns a Vector, or null with a message left in
 * strErrMsg for callers to read through getErrMsg. The search reads the request that the
 * constructor stores in the ConstructSearch superclass. operateOnEarningDeductions instead reads
 * the request handed to it, along with that request's session attributes userId and
 * login_log_index.
 */
package payroll;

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

public class PREarningDed extends ConstructSearch{
	/**
	 * Holds the message from the most recent failure and is not cleared on success, so it is
	 * meaningful only right after a method has returned null.
	 */
	private String strErrMsg ;
	/**
	 * Page size handed to the inherited executeQuery by searchEarningDeductions; a print_page
	 * value of 1 sets it to 0, and that change stays on this instance for later calls.
	 */
	public int defSearchSize = 0;

	/**
	 * Only the superclass field is set here; searchEarningDeductions depends on it, while
	 * operateOnEarningDeductions uses the request passed in each call.
	 */
	public PREarningDed(HttpServletRequest req){
		super.req = req;
	}

	public String getErrMsg(){	return strErrMsg;}

	/**
	 * Returns upper-cased ID numbers, ordered by last name, for valid, undeleted users with a
	 * valid, undeleted faculty record whose auth_type_index is null or anything but 4 and 6; an
	 * empty Vector means no match, null means the query failed.
	 */
	public Vector getEmployeesList(DBOperation dbOP){
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;
		strSQLQuery = "select id_number from user_table "+
			" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
			" where ((auth_type_index <> 4 and auth_type_index <> 6) or auth_type_index is null) and user_table.is_del = 0 " +
			" and user_table.is_valid = 1 and info_faculty_basic.is_del = 0 " +
			" and info_faculty_basic.is_valid = 1 "+
			"order by lname asc ";

		try{
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vRetResult.addElement(rs.getString(1).toUpperCase());
			}
			rs.close();
		}
		catch (SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery :",strErrorToLog, "PREarningDed","getEmployeesList(..)");
			System.out.println(strSQLQuery);
			return null;
		}
		return vRetResult;
	}
	/**
	 * Dispatches on iAction: 0 soft-deletes, 1 creates, 2 edits, 3 reads one posting and 4 lists
	 * an employee's postings. Delete, create and edit return an empty Vector on success, reads
	 * return 12 elements per row, and every failure returns null with strErrMsg set. Any other
	 * code still needs a valid emp_id, then returns an empty Vector.
	 */
	public Vector operateOnEarningDeductions(DBOperation dbOP, HttpServletRequest req, int iAction){
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;

		String strAuthID = (String)req.getSession(false).getAttribute("userId");
		// A null user index after mapping is treated as a logged-out session and stops every
		// action.
		strAuthID = dbOP.mapUIDToUIndex(strAuthID);
		if(strAuthID == null){
			strErrMsg = "You are logged out by the system. Please login again.";
			return null;
		}

		String strInfoIndex = null;

		//if iAction is 0[delete], 2[edit] or 3[view], the record index is required and the record must not be deducted yet
		if(iAction == 0 || iAction == 2 || iAction == 3 ){
			strInfoIndex = WI.fillTextValue("info_index");
			if(strInfoIndex.length() == 0 || !strInfoIndex.matches("\\d+")){
				strErrMsg = " Invalid information record. Please try again." ;
				return null;
			}
			// mapOneToOther returns the count as text; any live posting with this index whose
			// IS_DEDUCTED is non-zero blocks the delete, edit or single view.
			strSQLQuery = dbOP.mapOneToOther("PR_POST_EARN_DED", "is_del", "0", "count(*)", " and is_valid = 1 and post_earn_ded_index = "+strInfoIndex+" and IS_DEDUCTED <> 0 ");

			if( Integer.parseInt(strSQLQuery) > 0){
				strErrMsg = " Deduction already charged from employee's payslip.";
				return null;
			}


		}

		int iRowUpdated = 0;
		// Soft delete: the row stays but is_del=1 and is_valid=0 hide it from every query here,
		// which filter on is_del = 0. A result of 0 means no row matched the index, and -1 is
		// handled as a database failure.
		if(iAction == 0){//delete

			strSQLQuery=" update PR_POST_EARN_DED set is_del = 1, is_valid = 0 "+
						" where post_earn_ded_index ="+strInfoIndex;
			iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery,
					(String)req.getSession(false).getAttribute("login_log_index"),
					"PR_POST_EARN_DED", true);
			if(iRowUpdated == 0){
				strErrMsg = " Invalid information index. Please try to refresh and delete again.";
				return null;
			}
			if(iRowUpdated == -1){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery",strErrorToLog, "PREarningDed",
					"operateOnEarningDeductions(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return new Vector();
		}

		//create, edit or view
		String strEmpIndex = WI.fillTextValue("emp_id");
		// Create, edit and both read actions work on the user index mapped from emp_id, so an
		// unknown ID stops them all.
		strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);

		if(strEmpIndex == null){
			strErrMsg = "Employee ID : "+WI.fillTextValue("emp_id") + " does not exist.";
			return null;
		}

		if(iAction == 1 || iAction == 2){//edit or create
			String strDeductionIndex = WI.fillTextValue("deduct_index");
			String strDateTo         = WI.fillTextValue("date_to");
			String strAmount         = WI.fillTextValue("amount");

			if(strDeductionIndex.length() == 0 || strDateTo.length() == 0 || strAmount.length() == 0){
				strErrMsg = " All items are required. Please retry operation.";
				return null;
			}
			//values below are put straight into the SQL statement
			if(!strDeductionIndex.matches("\\d+") || !strAmount.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)")){
				strErrMsg = " Invalid deduction or amount. Please retry operation.";
				return null;
			}

			// A null or empty result from the conversion is taken as an unparseable date.
			strDateTo = ConversionTable.convertTOSQLDateFormat(strDateTo);
			if(strDateTo == null || strDateTo.length() == 0){
				strErrMsg = "invalid date to";
				return null;
			}
			// Quoted here once so the value can be dropped into the duplicate check, insert and
			// update as an SQL literal.
			strDateTo = "'"+strDateTo+"'";

			// Rejects a second live posting with the same deduction type, employee and period_to
			// date. When editing, the record itself is excluded, so saving it unchanged does not
			// count as a duplicate.
			strSQLQuery =" select count(*) from PR_POST_EARN_DED " +
						" where PRE_DEDUCT_INDEX = "+strDeductionIndex+" and user_index="+strEmpIndex+
						" and is_del=0 and is_valid = 1 and period_to = "+strDateTo;
			if(iAction == 2){
				strSQLQuery += " and post_earn_ded_index <> "+strInfoIndex;
			}

			try{
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next() && rs.getInt(1) != 0){
					rs.close();
					strErrMsg = " Type of deduction is already posted for the current day";
					return null;
				}
				rs.close();
				
				if(iAction == 1){//create

					// payable_bal starts equal to amount, so posting 500 gives a balance of 500.
					// date_posted and create_date both take today's date, and encoded_by is the
					// logged-in user's index.
					strSQLQuery =" insert into PR_POST_EARN_DED (pre_deduct_index, user_index, "+
								" period_to, amount, payable_bal, date_posted, encoded_by, create_date) "+
								" values("+strDeductionIndex+","+strEmpIndex+","+strDateTo+","+
								strAmount+","+strAmount+",'"+WI.getTodaysDate()+"', "+strAuthID+","+
								"'"+WI.getTodaysDate()+"')";
					// A negative result is turned into an SQLException so that the shared catch
					// logs the query and returns null.
					if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 0){
						throw new SQLException();
					}
					
				}
				else if(iAction == 2){//edit
					// Editing resets payable_bal to the new amount and date_posted to today, and
					// records the editor in last_mod_by.
					strSQLQuery =" update PR_POST_EARN_DED set  pre_deduct_index = "+
								strDeductionIndex+", user_index = "+strEmpIndex+", "+
								" period_to = "+strDateTo+", amount = "+strAmount+", payable_bal = "+strAmount+", "+
								" date_posted = '"+WI.getTodaysDate()+"', last_mod_by = "+strAuthID+", "+
								" last_mod_date = '"+WI.getTodaysDate()+"' "+
								" where post_earn_ded_index = "+strInfoIndex;
					iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery,
							(String)req.getSession(false).getAttribute("login_log_index"),
							"PR_POST_EARN_DED", true);
					if(iRowUpdated == 0){
						strErrMsg = " Invalid information index. Please try to refresh and edit again.";
						return null;
					}
					if(iRowUpdated == -1){
						throw new SQLException();
					}
					
				}
				return new Vector();
			}
			catch(SQLException sqlE){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery :",strErrorToLog, "PREarningDed",
					"operateOnEarningDeductions(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}
		else if(iAction == 3 || iAction == 4){//3 - view deductin for employee, 4 - payment for employee
			// Inner joins on the deduction type and the encoding user mean a posting appears only
			// when both of those rows exist and the employee is valid and undeleted.
			strSQLQuery = " select post_earn_ded_index, PR_POST_EARN_DED.pre_deduct_index, "+
					" earn_ded_name, PR_POST_EARN_DED.user_index, period_to, amount, "+
					" date_posted, is_deducted , teller.id_number, emp.lname, emp.mname, "+
					" emp.fname, payable_bal, is_finished "+
					" from PR_POST_EARN_DED " +
					" join preload_earn_ded on ( PR_POST_EARN_DED.pre_deduct_index = preload_earn_ded.earn_ded_index ) "+
					" join user_table as emp on (PR_POST_EARN_DED.user_index = emp.user_index ) "+
					" join user_table as teller on (PR_POST_EARN_DED.encoded_by = teller.user_index) "+
					" where emp.is_valid =1 and emp.is_del=0 and PR_POST_EARN_DED.is_valid = 1  "+
					" and PR_POST_EARN_DED.is_del = 0 and emp.user_index = "+strEmpIndex;

			if(iAction == 3){
				strSQLQuery += " and post_earn_ded_index = "+strInfoIndex;
			}
			// Unless viewAll is sent, only unfinished postings with a positive payable balance are
			// returned. This also limits the single view, so a finished posting yields no row and
			// the no-posting error.
			if(WI.fillTextValue("viewAll").length() == 0)
				strSQLQuery += " and is_finished = 0 and payable_bal > 0";
			strSQLQuery += " order by earn_ded_name asc, emp.lname asc, emp.fname asc";


			try{
				rs = dbOP.executeQuery(strSQLQuery);

				// Each posting adds 12 elements in the order marked below; the name at index 9 is
				// built from first, middle and last name columns.
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));//index 0
					vRetResult.addElement(rs.getString(2));//index 1
					vRetResult.addElement(rs.getString(3));//index 2
					vRetResult.addElement(rs.getString(4));//index 3
					vRetResult.addElement(WI.formatDate(rs.getDate(5),1));//index 4
					// Listing formats the amount with CommonUtil.formatFloat, while the single
					// view gives plain float text such as 1500.0.
					if(iAction == 4)
						vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(6), true));//index 5
					else
						vRetResult.addElement(Float.toString(rs.getFloat(6)));//index 5

					vRetResult.addElement(WI.formatDate(rs.getDate(7),1));//index 6

					vRetResult.addElement(rs.getString(8));//index 7

					vRetResult.addElement(rs.getString(9));//index 8
					vRetResult.addElement(WebInterface.formatName(rs.getString(12), rs.getString(11),
													  rs.getString(10), 1));//index 9
					vRetResult.addElement(rs.getString(13));//index 10
					vRetResult.addElement(rs.getString(14));//index 11
				}
				rs.close();

			}
			catch(SQLException sqlE){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery :",strErrorToLog, "PREarningDed",
					"operateOnEarningDeductions(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;

			}

			// Here an empty read is an error, unlike the write actions, which return an empty
			// Vector on success.
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = " No posting for the employee.";
				return null;
			}
		}

		return vRetResult;
	}


	/**
	 * Filters live postings joined with employee, encoding user, faculty record, college and
	 * department, and pages through them with the inherited executeQuery using jumpto as the page.
	 * Null with strErrMsg set means reversed dates, no rows or a query failure.
	 */
	public Vector searchEarningDeductions(DBOperation dbOP){
		Vector vRetResult = new Vector();

		WebInterface WI = new WebInterface(super.req);
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		boolean bolFirstTime = false;
		String strSQLQuery = null;
		String strCon = null;

		if(WI.fillTextValue("print_page").compareTo("1") == 0)
			defSearchSize = 0;//show all once.

		// A missing or 0 jumpto means the first page, so the page number becomes 1.
		if(strJumpTo.compareTo("0") == 0){
			bolFirstTime = true;
			strJumpTo = "1";
		}

		String strDateFrom = WI.fillTextValue("date_from");
		String strDateTo = WI.fillTextValue("date_to");
		String strStaffType = WI.fillTextValue("staff_type");


		String strPeriodCon = "";
		// The period filter is added only when both dates are given; a single date is ignored.
		if(strDateFrom.length()!= 0 && strDateTo.length() != 0){
			// The range is rejected when the start date is after the end date.
			if(ConversionTable.compareDate(strDateFrom, strDateTo) == 1){
				strErrMsg = " Invalid deduction period dates.";
				return null;
			}
			strDateFrom = "'"+ConversionTable.convertTOSQLDateFormat(strDateFrom)+"'";
			strDateTo = "'"+ConversionTable.convertTOSQLDateFormat(strDateTo)+"'";

			strPeriodCon = " and period_to between "+strDateFrom+" and "+strDateTo;
		}
		
		String strStaffTypeCon = "";
		// Any staff_type other than 1 or 0, including an empty one, adds no staff filter.
		if(strStaffType.equals("1")) //no college assigned
			strStaffTypeCon = " and (info_faculty_basic.c_index is null or info_faculty_basic.c_index = 0)";
		else if (strStaffType.equals("0")) //college assigned
			strStaffTypeCon = " and (info_faculty_basic.c_index is not null and info_faculty_basic.c_index <> 0) ";
		else
			strStaffTypeCon = "";		

		
		//construct search on
		String []astrFieldName = {"info_faculty_basic.c_index","info_faculty_basic.d_index ","emp.id_number", "is_deducted"};
		// Each value lines up by position with astrFieldName, astrCon and abolIsString; only
		// emp_id is flagged as a string value.
		String []astrFieldValue = {WI.fillTextValue("c_index"), WI.fillTextValue("d_index"),WI.fillTextValue("emp_id"), WI.fillTextValue("is_posted")};
		String []astrCon = {"=","=","=","="};
		boolean []abolIsString = {false, false, true, false};
		// 12 and 14 are the 1-based positions of period_to and date_posted in the select list
		// below.
		int []aiDateIndex = {12, 14};

		// The period and staff conditions each begin with " and", so they can be appended after
		// the built condition and the fixed where clause.
		strCon = 	super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString) + strPeriodCon + strStaffTypeCon ;
		
		strSQLQuery =" select emp.id_number, emp.fname, emp.mname, emp.lname, "+
					" info_faculty_basic.c_index, c_code, info_faculty_basic.d_index, d_name, "+
					" PR_POST_EARN_DED.post_earn_ded_index, PR_POST_EARN_DED.pre_deduct_index, "+
					" earn_ded_name, period_to, amount, date_posted, teller.id_number, "+
					" is_deducted, payable_bal "+
					" from preload_earn_ded join PR_POST_EARN_DED  "+
					" on (preload_earn_ded.earn_ded_index = PR_POST_EARN_DED.pre_deduct_index) "+
					" join user_table as emp on (PR_POST_EARN_DED.user_index = emp.user_index ) "+
					" join user_table as teller on (PR_POST_EARN_DED.encoded_by = teller.user_index) "+
					" join info_faculty_basic on (PR_POST_EARN_DED.user_index = info_faculty_basic.user_index) "+
					" left join college on (info_faculty_basic.c_index = college.c_index ) "+
					" left join department on (info_faculty_basic.d_index = department.d_index ) "+
					" where emp.is_valid =1 and emp.is_del = 0 and teller.is_valid = 1 and teller.is_del = 0 "+
					" and info_faculty_basic.is_valid =1 and info_faculty_basic.is_del = 0 "+
					" and PR_POST_EARN_DED.is_valid =1 and PR_POST_EARN_DED.is_del = 0 "+strCon+
					" order by is_deducted ";

		try{
			// 17 is the number of columns in the select list.
			vRetResult = executeQuery(strSQLQuery,17, dbOP, strJumpTo, defSearchSize, aiDateIndex);
			
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No result found.";
				return null;
			}
		}
		catch (SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query ", strErrorToLog, "PREarningDed",
				"searchEarningDeductions(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		return vRetResult;
	}
}
