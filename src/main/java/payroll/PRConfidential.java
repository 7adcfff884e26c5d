/*
 * Keeps three request-driven payroll access lists: which employees a main user may handle
 * confidential salary for (pr_confidential), which preload group each employee belongs to
 * (pr_emp_group), and which users process which group (pr_group_proc). Each operateOn method
 * branches on an action code. Action 4 builds a filtered, sorted, paged listing through the
 * inherited search helpers. Action 1 writes rows for the indexed form items that are ticked, and
 * operateOnGroupProcessor also uses action 0 for deletes. The check methods read the same tables
 * to decide whether the logged-in user may work on an employee. Failures return null, false, 0 or
 * -1 and leave a message in strErrMsg.
 */
package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.ConstructSearch;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PRConfidential extends ConstructSearch{
	/**
	 * Page size passed to executeQuery on every listing. A request carrying view_all sets it to 0,
	 * and nothing here sets it back, so later listings on the same instance also use 0.
	 */
	public int defSearchSize = 15; //set 0 to disable multiple pagination here.
	/**
	 * Holds the message from the latest failure and is never cleared on success, so read it only
	 * after a null, false, 0 or -1 result.
	 */
	private String strErrMsg;
	
	public String getErrMsg(){return strErrMsg;}
	
	/** with_schedule = 1 works on employees already assigned, otherwise on those not yet assigned */
	public Vector operateOnConfidentialSalary(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strSQLQuery = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		// The session userIndex only gates access here; the list being edited belongs to the user
		// given in emp_id, not to the logged-in user.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		// Every query and insert in this method is scoped to this main user index, so an unmapped
		// emp_id stops the call before any branch runs.
		String strMainIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if (strMainIndex == null) {
			strErrMsg = "Enter employee ID to allow processing of confidential records";
			return null;
		}

		// search_id is optional; its mapped index is only checked later, when search_id is
		// non-empty in the listing branch.
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("search_id"));
		
		if (iAction == 4) {
		try {
			// An empty or "0" jumpto is treated as page 1, so the first request without paging
			// state still shows the first page.
			String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
				if(strJumpTo.compareTo("0") == 0)
					strJumpTo = "1";

				if (WI.fillTextValue("view_all").length() > 0) 
					defSearchSize = 0;

			// Category filter: empty adds nothing, "1" keeps teaching_staff = 1, and any other
			// value keeps teaching_staff 0 or 2.
			String strEmpCatg = WI.fillTextValue("employee_category");
			if (strEmpCatg.length() == 0) 
				strEmpCatg = "";
			else {
				if (strEmpCatg.equals("1"))
					strEmpCatg = " and teaching_staff = 1 ";
				else
					strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
			}

				// PT/FT, college, department and employment type criteria
				String strCon = null;
				// Four parallel arrays in which entry k of each describes one filter; all are
				// compared with "=" and marked non-string, so the values go into the condition
				// unquoted.
				String[] astrFieldName = {
					"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX" , 
					"info_faculty_basic.D_INDEX", "info_faculty_basic.EMP_TYPE_INDEX"};
				String[] astrFieldValue = {
					WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"),
					WI.fillTextValue("d_index"), WI.fillTextValue("emp_type_index")};
				String[] astrCon = {"=","=","=","="};
				boolean[] abolIsString = {false, false, false, false};
				strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
	
			// sort by.
				String strSortCon = null;
				String[] astrSortByFieldName 	= {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),WI.fillTextValue("sort_by3")};
				String[] astrAscDesc 			= {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")};
				// Up to three user-chosen sort keys; when all are blank the listing falls back to
				// ordering by last name.
				strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
				if (strSortCon.length() == 0) 
					strSortCon = " order by lname ";
	
			// A single-employee search replaces strCon outright, so the PT/FT, college, department
			// and type filters are dropped while category, expiry and sort still apply.
			if(WI.fillTextValue("search_id").length() > 0) {
				if (strEmpIndex == null || strEmpIndex.length() == 0) {
					strErrMsg = "Invalid employee ID for searching";
					return null;
				}
				strCon = " and user_table.user_index = " + strEmpIndex;
			}
				
				// with_schedule = 1 lists the main user's existing pr_confidential rows with
				// record_index first, so the page can offer them for removal. Otherwise it lists
				// valid employees with no row for that main user, with null in the first column.
				// Both selects return eight columns to match the 8 passed to executeQuery.
				if (WI.fillTextValue("with_schedule").equals("1")) 
					strSQLQuery = "select record_index, user_index_con, id_number, fname, mname, lname, c_code, "+
					" d_name from pr_confidential "+
					" join user_table on (user_table.user_index = user_index_con) "+ 
					" join info_faculty_basic on(info_faculty_basic.user_index = user_index_con) "+ 			
                    " left join college on (college.c_index = info_faculty_basic.c_index) "+
					" left join department on (department.d_index = info_faculty_basic.d_index) "+ 
                    " where user_table.is_valid = 1 and user_index_main = "+ strMainIndex +
					" and (expire_date is null or expire_date >= '" + WI.getTodaysDate() +"') " + strEmpCatg + strCon +strSortCon;
				else	
					strSQLQuery = "select null, user_table.user_index, id_number, fname, mname, lname, c_code, "+
					" d_name from user_table "+
					" join info_faculty_basic on(info_faculty_basic.user_index = user_table.user_index) "+
                    " left join college on (college.c_index = info_faculty_basic.c_index) " +
					" left join department on (department.d_index = info_faculty_basic.d_index)"+ 
                    " where user_table.is_valid = 1 "+
                    " and not exists(select * from pr_confidential "+
					"    where user_index_main = " + strMainIndex + 
					"    and user_table.user_index = user_index_con) "+
					" and (expire_date is null or expire_date >= '" + WI.getTodaysDate() +"') " + strEmpCatg + strCon +strSortCon;

				// Runs the inherited paged query with 8 columns per row, page strJumpTo and page
				// size defSearchSize.
				vRetResult = this.executeQuery(strSQLQuery, 8, dbOP, strJumpTo, defSearchSize);
	
			// An empty listing is reported the same way as a failure, null with a message, so
			// callers tell them apart only by strErrMsg.
			if ( vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No records found";
				return null;
			}
		}
		catch (SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog =  "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error SQL Query",strErrorToLog, "payroll.Priority","operateOnConfidentialSalary(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;			
		}
		}
		else if(iAction == 1) {
			// emp_count is the number of item rows on the form; a blank or non-numeric value makes
			// parseInt throw, and this method does not catch it.
			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));

			PreparedStatement pstUpdate = null;
			PreparedStatement pstCheck  = null;
			String strRecIndex = null;
			ResultSet rs = null;

			try {
 				// Prepared once and rebound for each item; the employee is bound as a parameter
 				// while the main index is part of the statement text.
 				strSQLQuery = "select record_index from pr_confidential where user_index_con = ? "+ 
									" and user_index_main = "+ strMainIndex;
				pstCheck = dbOP.getPreparedStatement(strSQLQuery);
			
			// The statement depends on the mode: with_schedule = 1 deletes ticked rows by
			// record_index, and any other value inserts new pairs for the main user.
			if (WI.fillTextValue("with_schedule").equals("1")) 
            	strSQLQuery = "delete from pr_confidential where record_index = ? ";
			else					
    	        strSQLQuery = "insert into pr_confidential(user_index_main, user_index_con)  "+ 
						" values ("+strMainIndex+", ?)";
	
				pstUpdate = dbOP.getPreparedStatement(strSQLQuery);

				// Items are read from index 1 up to emp_count - 1; with emp_count = 3, items 1 and
				// 2 are read. Items whose save_i field is empty are skipped.
				for (int i = 1; i < iMaxItems; i++){					
					strEmpIndex = WI.fillTextValue("user_index_"+i);
					strRecIndex = WI.fillTextValue("rec_index_"+i);
					
					if (WI.fillTextValue("save_"+i).length() == 0)
						continue;
					
				// Delete mode needs rec_index_i. Insert mode needs user_index_i and first looks
				// for an existing pair, so a duplicate tick is skipped instead of inserted twice.
				if (WI.fillTextValue("with_schedule").equals("1")) {
					if(strRecIndex.length() == 0) // no record to remove
                    	continue;
					pstUpdate.setString(1, strRecIndex);
				}
				else {
                    if (strEmpIndex.length() == 0) //nothing additional to process
                        continue;

                    pstCheck.setString(1, strEmpIndex);
                    rs = pstCheck.executeQuery();
                    // Any row with a non-null record_index means the employee is already on this
                    // main user's list.
                    if (rs.next() && rs.getString(1) != null) {
                        rs.close();
                        continue;
                    }
                    rs.close();

					pstUpdate.setString(1, strEmpIndex);
				}
					// Each ticked item runs on its own. An SQLException stops the loop and returns
					// null, and items already processed in this loop are not undone here.
					pstUpdate.executeUpdate();
				}	
			}
			catch (SQLException sqlExp){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog =  "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error in SQLQuery",strErrorToLog, "PRSalary","operateOnEmpHoursWorked(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;
			}
		}
		
		// Action 1 returns the empty vector on success, and an action code other than 1 or 4 also
		// returns it untouched.
		return vRetResult;
	}
	
  public boolean checkIfAllowedProcessing(DBOperation dbOP, HttpServletRequest req,
										 String strEmpIndex) {
	  	// Treats the third argument as an already-mapped user index, not an employee ID.
	  	return this.checkIfAllowedProcessing( dbOP,  req,
										 strEmpIndex, false);
	}

  /** allowed if the logged in user is assigned to the employee, or no other user is */
  public boolean checkIfAllowedProcessing(DBOperation dbOP, HttpServletRequest req,
										 String strEmpID, boolean bolIsID) {
	String strSQLQuery = null;
	ResultSet rs = null;
	int iCount = 0;

	// Only the logged-in user's index from the session is compared against pr_confidential below.
	String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
	if (strAuthID == null) {
		strErrMsg = "You are already logged out. Please login again.";
		return false;
	}

	// With bolIsID the ID is mapped to an index first; a missing or empty index yields false
	// without setting a message.
	if (bolIsID)
		strEmpID = dbOP.mapUIDToUIndex(strEmpID);
		
	if (strEmpID == null || strEmpID.length() == 0)
		return false;

	try {
		// If any pr_confidential row links the logged-in user to this employee, access is allowed
		// at once.
		strSQLQuery = "select count(user_index_con) from pr_confidential "+
						" where user_index_main = "+strAuthID+
						" and user_index_con = "+strEmpID;
		rs = dbOP.executeQuery(strSQLQuery);
		if (rs.next() )
			iCount = rs.getInt(1);
		rs.close();
		
		if (iCount > 0)
			return true;


		// Otherwise access is allowed only when no other main user lists the employee. If users A
		// and B list the employee, A and B get true and C gets false; if nobody lists the
		// employee, everyone gets true.
		strSQLQuery = "select count(user_index_con) from pr_confidential "+
						" where user_index_main <> "+strAuthID+
						" and user_index_con = "+strEmpID;
		rs = dbOP.executeQuery(strSQLQuery);
		if (rs.next() )
			iCount = rs.getInt(1);
		rs.close();


		if (iCount <= 0)
			return true;
		
	}
	catch (SQLException sqlExp){
		strErrMsg = "Error in connection. Please try again.";
		String strErrorToLog =  "Error in sql Query : " + strSQLQuery;
		ErrorLog.logError("Error in SQLQuery",strErrorToLog, "PRSalary","operateOnEmpHoursWorked(..)");
		System.out.println(strSQLQuery);
		sqlExp.printStackTrace();
	}
	// Reached when another user holds the employee or after an SQLException, which also sets
	// strErrMsg.
	return false;
  }


	/** with_schedule = 1 works on employees already grouped, otherwise on those not yet grouped */
	public Vector operateOnEmpGrouping(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strSQLQuery = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		// Here emp_id is an optional search filter and maps to null when unknown; it is rejected
		// only if emp_id was actually given.
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		// Raw form value. The listing branch checks that it is numeric, while the insert branch
		// only requires it to be non-empty before binding it.
		String strGroupIndex = WI.fillTextValue("group_index");
		
		if (iAction == 4) {
		try {
			String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
				if(strJumpTo.compareTo("0") == 0)
					strJumpTo = "1";

				if (WI.fillTextValue("view_all").length() > 0) 
					defSearchSize = 0;

			String strEmpCatg = WI.fillTextValue("employee_category");
			if (strEmpCatg.length() == 0) 
				strEmpCatg = "";
			else {
				if (strEmpCatg.equals("1"))
					strEmpCatg = " and teaching_staff = 1 ";
				else
					strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
			}

				// PT/FT, college, department and employment type criteria
				String strCon = null;
				String[] astrFieldName = {
					"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX" , 
					"info_faculty_basic.D_INDEX", "info_faculty_basic.EMP_TYPE_INDEX"};
				String[] astrFieldValue = {
					WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"),
					WI.fillTextValue("d_index"), WI.fillTextValue("emp_type_index")};
				String[] astrCon = {"=","=","=","="};
				boolean[] abolIsString = {false, false, false, false};
				strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
	
			// sort by.
				String strSortCon = null;
				String[] astrSortByFieldName 	= {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),WI.fillTextValue("sort_by3")};
				String[] astrAscDesc 			= {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")};
				strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
				if (strSortCon.length() == 0) 
					strSortCon = " order by lname ";
	
			if(WI.fillTextValue("emp_id").length() > 0) {
				if (strEmpIndex == null || strEmpIndex.length() == 0) {
					strErrMsg = "Invalid employee ID for searching";
					return null;
				}
				strCon = " and user_table.user_index = " + strEmpIndex;
			}
				
				if (WI.fillTextValue("with_schedule").equals("1")) {
					// A non-numeric group is rejected before it is joined into the SQL text; an
					// empty group means all groups are listed.
					if (strGroupIndex.length() > 0 && !isIndexValue(strGroupIndex)) {
						strErrMsg = "Invalid employee grouping";
						return null;
					}
					// A non-empty group index is turned into a pr_emp_group.group_index condition;
					// an empty one adds nothing.
					strGroupIndex = WI.getStrValue(strGroupIndex," and pr_emp_group.group_index = ", "","");
					// Grouped listing returns nine columns with group_index first and group_name
					// last; the other branch pads with nulls to the same nine for executeQuery.
					strSQLQuery = "select pr_emp_group.group_index, pr_emp_group.user_index, id_number, "+ 
									" fname, mname, lname, c_code, d_name, group_name from pr_emp_group "+
									" join user_table on (user_table.user_index = pr_emp_group.user_index) "+ 
									" join info_faculty_basic on(info_faculty_basic.user_index = user_table.user_index) "+
									" join pr_preload_group on (pr_preload_group.group_index = pr_emp_group.group_index) "+
                    				" left join college on (college.c_index = info_faculty_basic.c_index) "+
									" left join department on (department.d_index = info_faculty_basic.d_index) "+ 
                    				" where user_table.is_valid = 1 "+
									" and (expire_date is null or expire_date >= '" + WI.getTodaysDate() +"') " + strEmpCatg + 
									strCon + strGroupIndex + strSortCon; 
				}
				else	{
					// Ungrouped means the employee has no pr_emp_group row at all, in any group.
					strSQLQuery = "select null, user_table.user_index, id_number, fname, mname, lname, c_code, "+
					" d_name, null from user_table "+
					" join info_faculty_basic on(info_faculty_basic.user_index = user_table.user_index) "+
                    " left join college on (college.c_index = info_faculty_basic.c_index) " +
					" left join department on (department.d_index = info_faculty_basic.d_index)"+ 
                    " where user_table.is_valid = 1 "+
                    " and not exists(select * from pr_emp_group "+
					"     where user_table.user_index = pr_emp_group.user_index) "+

					" and (expire_date is null or expire_date >= '" + WI.getTodaysDate() +"') " + strEmpCatg + strCon +strSortCon;

				}

				vRetResult = this.executeQuery(strSQLQuery, 9, dbOP, strJumpTo, defSearchSize);
	
			if ( vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No records found";
				return null;
			}
		}
		catch (SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog =  "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error SQL Query",strErrorToLog, "payroll.Priority","operateOnConfidentialSalary(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;			
		}
		}
		else if(iAction == 1) {
			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));

			PreparedStatement pstUpdate = null;
			PreparedStatement pstCheck  = null;
			ResultSet rs = null;

			try {
 				// Finds membership in any group, so an employee already in one group is skipped
 				// rather than added to a second.
 				strSQLQuery = "select user_index from pr_emp_group where user_index = ?";
				pstCheck = dbOP.getPreparedStatement(strSQLQuery);
			
			if (WI.fillTextValue("with_schedule").equals("1")) 
            	strSQLQuery = "delete from pr_emp_group where user_index = ? ";
			else					
    	        strSQLQuery = "insert into pr_emp_group(user_index, group_index) "+ 
						" values (?, ?)";
	
				pstUpdate = dbOP.getPreparedStatement(strSQLQuery);

				// Unlike the confidential list, items here are read from index 0 up to emp_count -
				// 1.
				for (int i = 0; i < iMaxItems; i++){					
					strEmpIndex = WI.fillTextValue("user_index_"+i);
					if (WI.fillTextValue("save_"+i).length() == 0)
						continue;
					
				// Remove mode deletes every group row for the employee, matched by user_index
				// alone.
				if (WI.fillTextValue("with_schedule").equals("1")) {
					pstUpdate.setString(1, strEmpIndex);
				}
				else {
					// This runs at the first ticked item, before any insert, so a missing group
					// stops the call with nothing written.
					if(strGroupIndex.length() == 0) {
						strErrMsg  = "Please select employee grouping";
						return null;
                    }

                    pstCheck.setString(1, strEmpIndex);
                    rs = pstCheck.executeQuery();
                    if (rs.next() && rs.getString(1) != null) {
                        rs.close();
                        continue;
                    }
                    rs.close();

					pstUpdate.setString(1, strEmpIndex);
					// The same group index is bound for every ticked employee in this request.
					pstUpdate.setString(2, strGroupIndex);
				}
					pstUpdate.executeUpdate();
				}	
			}
			catch (SQLException sqlExp){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog =  "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error in SQLQuery",strErrorToLog, "PRSalary","operateOnEmpHoursWorked(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;
			}
		}
		
		return vRetResult;
	}

	/**
	 * Actions 0 (delete), 1 (add) and 4 (list) are separate if blocks; a given code matches at
	 * most one of them.
	 */
	public Vector operateOnGroupProcessor(DBOperation dbOP, HttpServletRequest req, int iAction)	{
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		
		if (iAction == 0){
			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
			
			PreparedStatement pstUpdate = null;
			String strSetIndex = null;
			
			try
			{
				// Removes processor assignments by emp_set_index for each ticked delete_i item,
				// reading items 0 to emp_count - 1.
				strSQLQuery = "delete from pr_group_proc where emp_set_index = ?";
				pstUpdate = dbOP.getPreparedStatement(strSQLQuery);
		
				for (int i = 0; i < iMaxItems; i++){				
				strSetIndex = WI.fillTextValue("emp_set_index_"+i);
				if(WI.fillTextValue("delete_"+i).length() == 0)
				continue;
			
				pstUpdate.setString(1, strSetIndex);
				pstUpdate.executeUpdate();
			}
			}
			catch (SQLException sqlExp){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog =  "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error in SQLQuery",strErrorToLog, "PRSalary","operateOnEmpHoursWorked(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;
			}
		}
		
		if (iAction == 1) {
			// Both values in the add query are numeric: the employee index comes from the mapping
			// and the group is checked by isIndexValue.
			String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
			if (strEmpIndex == null) {
				strErrMsg = "Employee ID not found : " + WI.fillTextValue("emp_id");
				return null;
			}
			String strGroupIndex = WI.fillTextValue("group_index");
			if (strGroupIndex.length() == 0) {
				strErrMsg = "Please select group for the employee";
				return null;
			}
			if (!isIndexValue(strGroupIndex)) {
				strErrMsg = "Invalid group for the employee";
				return null;
			}

			int iCount = 0;
			try {
				// Duplicate check on the (user, group) pair, so the same processor can be assigned
				// to several groups but only once to each.
				strSQLQuery = "select count(*) from pr_group_proc where user_index = "+strEmpIndex+
				" and group_index = " + strGroupIndex;
				rs = dbOP.executeQuery(strSQLQuery);
				if (rs.next())
					iCount = rs.getInt(1);
				rs.close();
				
				if (iCount > 0) {
					strErrMsg = "Employee is already assigned to the group";
					return null;
				}
				
				strSQLQuery = "insert into pr_group_proc(user_index, group_index) "+ 
				" values ("+strEmpIndex+",  "+strGroupIndex+")";
				// A negative result from the update helper is turned into an SQLException so it
				// shares the logging and null return below.
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
				
			}
			catch (SQLException sqlExp){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog =  "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error in SQLQuery",strErrorToLog, "PRConfidential","operateOnGroupProcessor(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;
			}
		}
		
		if (iAction == 4) {
			String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
			if (strJumpTo.compareTo("0") == 0)
				strJumpTo = "1";			
			
			if (WI.fillTextValue("view_all").length() > 0) 
				defSearchSize = 0;
				
			// Lists every processor assignment without filters; the seven columns start with
			// emp_set_index, which the delete action takes back as emp_set_index_i.
			strSQLQuery = "select emp_set_index, id_number, fname, mname, lname, group_name,  "+
				" user_table.user_index from user_table " + 
				" join pr_group_proc on (user_table.user_index = pr_group_proc.user_index) " + 
				" join pr_preload_group on (pr_group_proc.group_index = pr_preload_group.group_index)"+
				" order by lname, fname";
	
			try {
				vRetResult = this.executeQuery(strSQLQuery, 7, dbOP, strJumpTo, defSearchSize);
				if (vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No records found";
					return null;
				}
			}
			catch (SQLException sqlExp){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog =  "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error in SQLQuery",strErrorToLog, "PRConfidential","operateOnGroupProcessor(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;
			}
		}
		
		return vRetResult;
	}

	/**
	 * Accepts any value that parses as a long after trimming, negatives included: " 12 " gives
	 * true, while "12a" and "" give false.
	 */
	private static boolean isIndexValue(String strValue) {
		try {
			Long.parseLong(strValue.trim());
			return true;
		}
		catch (NumberFormatException nfe) {
			return false;
		}
	}


   /** returns 1 if allowed to process the employee, 0 if not, -1 on error */
   public int checkIfEmpIsProcessor(DBOperation dbOP, HttpServletRequest req,
										 String strEmpID, boolean bolIsID) {
	String strSQLQuery = null;
	ResultSet rs = null;

	String strGroupIndex = null;
	String strSetEmpIndex = null;
	
	// The result is 1 for allowed, 0 for not allowed or an unknown employee, and -1 for no session
	// or a query error.
	String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
	if (strAuthID == null) {
		strErrMsg = "You are already logged out. Please login again.";
		return -1;
	}

	if (bolIsID)
		strEmpID = dbOP.mapUIDToUIndex(strEmpID);
		
	if (strEmpID == null || strEmpID.length() == 0) {
		strErrMsg = "Employee ID not found ";
		return 0;
	}

	WebInterface WI = new WebInterface(req);
 	// On the my_home page, a user always gets 1 for their own record before any group is checked.
 	boolean bolMyHome = WI.fillTextValue("my_home").equals("1");

	if (bolMyHome && strEmpID.equals(strAuthID))
		return 1;
	
	try {
		// Only the first group row found is used.
		strSQLQuery = "select group_index from pr_emp_group where user_index = "+
						strEmpID;
		rs = dbOP.executeQuery(strSQLQuery);
		if ( rs.next() )
			strGroupIndex = rs.getString(1);
		rs.close();
		
		// An employee with no group is open to every logged-in user.
		if(strGroupIndex == null)
			return 1;
			
		// Otherwise the logged-in user must be a processor of that group. For an employee in group
		// 5, a pr_group_proc row (user, 5) gives 1; without it the result is 0 with a message.
		strSQLQuery = "select emp_set_index from pr_group_proc where user_index =  "+
						strAuthID +" and group_index = " + strGroupIndex;
		rs = dbOP.executeQuery(strSQLQuery);
		if (rs.next() )
			strSetEmpIndex = rs.getString(1);
		rs.close();
		
		if (strSetEmpIndex != null)
			return 1;

		strErrMsg = "Not allowed to process for the employee.";
		return 0;
	}
	catch (SQLException sqlExp){
		strErrMsg = "Error in connection. Please try again.";
		String strErrorToLog =  "Error in sql Query : " + strSQLQuery;
		ErrorLog.logError("Error in SQLQuery",strErrorToLog, "PRSalary","checkIfEmpIsProcessor(..)");
		System.out.println(strSQLQuery);
		sqlExp.printStackTrace();
	}
	// Reached only after an SQLException, with strErrMsg already set.
	return -1;
  }

    
}
