/*
 * Lists faculty members for a salary period and saves their manual overload entries: recorded
 * hours, lecture and lab loads with in and out multipliers, and a standing maximum overload per
 * employee. Each public method reads its filters from the request through WebInterface and checks
 * that every value placed into SQL text is digits only or a plain column name. It then either
 * builds a paged list query (action 4) or writes the submitted rows with prepared statements
 * (actions 1 and 0). Paging, conditions and sort clauses come from the inherited ConstructSearch
 * helpers. Failures return null and leave a user-facing message in strErrMsg for getErrMsg.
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

/**
 * The three public operate methods share one shape: a session check, filter building, then a list
 * branch for action 4 and a save branch for actions 1 and 0. Callers tell failure from success
 * only by a null return followed by getErrMsg.
 */
public class OverloadMgmt  extends ConstructSearch{

	/**
	 * Page size passed to the inherited executeQuery. The operate methods set it to 0 for
	 * print_page=1 or view_all requests, and nothing sets it back, so later calls on the same
	 * object also use 0.
	 */
	public int defSearchSize = 15;

	/**
	 * Holds the message from the most recent failure. Successful calls do not clear it, so it is
	 * only meaningful right after a null return.
	 */
	private String strErrMsg;

	/**
	 * Gives a caller the reason for the last null result. Some early returns, such as a missing or
	 * unknown sal_period_index, return null without setting it.
	 */
	public String getErrMsg(){
		return strErrMsg;
	}

	//index values are put into SQL text, so only plain digits (or nothing) are accepted.
	private boolean isSafeIndex(String strValue){
		// The empty string passes so that optional filters left blank still validate. For example
		// "", "42" and "007" are accepted, while "4 or 1=1" and "-3" are rejected.
		return strValue.length() == 0 || strValue.matches("\\d+");
	}

	//condition values are put into SQL text unquoted, so each must be an index value.
	private boolean areIndexes(String[] astrValues){
		// Stops at the first bad value. An empty array passes.
		for(int i = 0; i < astrValues.length; i++){
			if(!isSafeIndex(astrValues[i]))
				return false;
		}
		return true;
	}

	//sort fields and order are put into SQL text, so only column names and keywords are accepted.
	private boolean areSortNames(WebInterface WI){
		// Checks sort_by1 to sort_by3 and the matching _con order fields. Each must be letters,
		// digits, underscore or dot, or empty, so "user_table.lname" passes and "lname desc"
		// fails.
		for(int i = 1; i <= 3; i++){
			if(!WI.fillTextValue("sort_by"+i).matches("[\\w.]*") ||
					!WI.fillTextValue("sort_by"+i+"_con").matches("[\\w.]*"))
				return false;
		}
		return true;
	}

	/**
	 * Handles recorded overload hours (pr_fac_hrs_work rows with entry_type 4) for one salary
	 * period. Action 4 returns a flattened page of 9 values per employee, with total minutes split
	 * into hours and minutes. Actions 1 and 0 insert new hours or update or delete existing ones.
	 * Any other action returns an empty Vector.
	 */
	public Vector operateOnManualOverloadHours(DBOperation dbOP, HttpServletRequest req, int iAction){

		// getSession(false) returns null when there is no session, so this line expects the caller
		// to have an existing session. The userIndex attribute is the logged-in user, later used
		// as encoded_by and to look up that user's processing groups.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}

		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI    = new WebInterface(req);

		String strCurSem  = (String)req.getSession(false).getAttribute("cur_sem");
		String strCurSYFr = (String)req.getSession(false).getAttribute("cur_sch_yr_from");
		String strCurSYto = (String)req.getSession(false).getAttribute("cur_sch_yr_to");
		String strJumpTo  = WI.getStrValue(WI.fillTextValue("jumpto"),"0");

		// A print request or a view_all request drops the page size to 0 for this object; see the
		// field comment.
		if(req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") ==0){
			defSearchSize = 0;
		}
		//this is print all list.
		if(WI.fillTextValue("view_all").length() > 0)
		defSearchSize = 0; 

		// An absent jumpto falls back to "0" and then to page 1, so the first page is the default.
		if(strJumpTo.compareTo("0") ==0)
			strJumpTo = "1";

		// Without a valid numeric salary period there is nothing to list or save, so the method
		// returns null with no message.
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if(strSalPeriodIndex.length() == 0)
			return null;
		if(!isSafeIndex(strSalPeriodIndex))
			return null;
			
		
		String strPeriodIndex = null;
		
		// Maps the salary period to its period_index, used below to find employees with a salary
		// schedule in that period. Only periods with is_valid 1 or 3 count, and an unknown period
		// makes the method return null.
		strSQLQuery = 
			"select period_index from pr_edtr_sal_period " +
			" where (is_valid = 1 or is_valid = 3) " +
			" and sal_period_index = " + strSalPeriodIndex;
	
		strPeriodIndex = dbOP.getResultOfAQuery(strSQLQuery,0);
			
		if(strPeriodIndex == null) 
			return null;

		// A value of "1" keeps teaching staff only. Any other non-empty value keeps teaching_staff
		// 0 or 2, and an empty value adds no condition.
		String strEmpCatg = WI.fillTextValue("employee_category");
		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if(strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";

		// Looked up before the emp_id check at 130 so that an unknown ID can be reported as
		// invalid there.
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));

	    String strCon = null;
		String[] astrFieldName ={"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX", 
								 "info_faculty_basic.D_INDEX", "info_faculty_basic.emp_type_index"};
		
		String[] astrFieldValue={WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"),
								 WI.fillTextValue("d_index"), WI.fillTextValue("emp_position")};
		// These values are placed into SQL unquoted (every abolIsString entry is false), so a
		// non-digit filter or an odd sort name ends the call here.
		if(!areIndexes(astrFieldValue) || !areSortNames(WI)){
			strErrMsg = "Invalid search or sort condition.";
			return null;
		}
		
		String[] astrCon = {"=", "=", "=", "="};
		boolean[] abolIsString={false,false,false,false};
	
		// Builds the AND conditions for the four info_faculty_basic filters from the parallel
		// arrays, all compared with "=".
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
	
	    String strSortCon = null;
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), 
									    WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), 
								WI.fillTextValue("sort_by3_con")};
	
		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);

		// An emp_id replaces every other filter condition with a single user_index match, so
		// pt_ft, college, department and position are ignored. An ID that does not map returns
		// null with "Invalid employee ID".
		if(WI.fillTextValue("emp_id").length() > 0) {
			if(strEmpIndex == null || strEmpIndex.length() == 0) {
				strErrMsg = "Invalid employee ID";
				return null;
			}

			strCon = " and user_table.user_index = " + strEmpIndex;
		}
		
		// Without any sort fields the list is ordered by last name.
		if(strSortCon.length() == 0)
			strSortCon = " order by lname ";
		
		double dTotal = 0;

		if(iAction == 4){//display list..
			// group_index and team_index are added to SQL text only in the list branch, so they
			// are checked only here.
			if(!isSafeIndex(WI.fillTextValue("group_index")) || !isSafeIndex(WI.fillTextValue("team_index"))){
				strErrMsg = "Invalid group or team.";
				return null;
			}
			try{				
				int iHour = 0;
				int iMinute = 0;
				ResultSet rs = null;
				String strIndexes = null;

				// Collects the group indexes the logged-in user processes as a comma list, for
				// example "3, 7", for the IN clause below. It stays null when the user processes
				// no groups.
				strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
				rs = dbOP.executeQuery(strSQLQuery);

				while(rs.next()){
					if(strIndexes == null)
						strIndexes = rs.getString(1);
					else
						strIndexes += ", "+rs.getString(1);
				}
				rs.close();
			
				
				// with_schedule=1 lists employees who already have entry_type 4 hours in this
				// period, carrying hours_work in column 8. Otherwise the query further down lists
				// scheduled employees who have no such entry yet.
				if(WI.fillTextValue("with_schedule").equals("1")){
					strSQLQuery = "select pr_fac_hrs_work.user_index, id_number, fname, mname, lname, c_name, "+
									" d_name, hours_work, null from pr_fac_hrs_work "+
									" join user_table on (pr_fac_hrs_work.user_index = user_table.user_index) "+
									" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
									" left join college on (info_faculty_basic.c_index = college.c_index) "+
									" left join department on (info_faculty_basic.d_index = department.d_index) "+
									" where sal_period_index = "+strSalPeriodIndex+" and entry_type = 4 "+
									" and user_table.is_valid = 1 and user_table.is_del = 0 "+
									" and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') "+
									strEmpCatg + strCon;
					// Without a chosen group, employees are kept if they belong to no group or to
					// a group the logged-in user processes. With no processed groups, only
					// ungrouped employees remain.
					if(WI.fillTextValue("group_index").length() == 0){
						strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
										" where pr_emp_group.user_index = user_table.user_index) ";
						if(strIndexes != null)
							strSQLQuery += " or exists(select user_index from pr_emp_group "+
											" where pr_emp_group.user_index = user_table.user_index "+
											" and group_index in ("+strIndexes+"))";
						strSQLQuery += ")";
					}else
						strSQLQuery += " and exists(select user_index from pr_emp_group "+
										" where pr_emp_group.user_index = user_table.user_index "+
										" and group_index = "+WI.fillTextValue("group_index")+" )";

					// A chosen team further limits the list to valid members of that team.
					if(WI.fillTextValue("team_index").length() > 0)
						strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
									" and ac_tun_team_member.member_index = user_table.user_index "+
									" and team_index = "+WI.fillTextValue("team_index")+" )";

					strSQLQuery += strSortCon;
				
					// Each row is 9 flattened values: user_index, id_number, fname, mname, lname,
					// college, department, hours_work and a null placeholder.
					vRetResult = executeQuery(strSQLQuery, 9, dbOP, strJumpTo,defSearchSize);
					if(vRetResult != null && vRetResult.size() != 0){
						// Converts the stored total minutes into separate fields. For example, 135
						// becomes hour "2" in slot 7 and minute "15" in slot 8, the slot that held
						// the null placeholder.
						for(int i=0;i<vRetResult.size();i=i+9){
							dTotal = Double.parseDouble((String)vRetResult.elementAt(i+7));
							iHour = (int)(dTotal/60);
							iMinute = (int)(dTotal%60);
						
							vRetResult.setElementAt(Integer.toString(iHour),i+7);
							vRetResult.setElementAt(Integer.toString(iMinute),i+8);
						}
						return vRetResult;
					}else{
						strErrMsg = "No result found";
						return null;
					}
				}
				
				// Employees not yet encoded: valid, with a pr_emp_sal_schedule row for the
				// period's period_index and no entry_type 4 hours for this sal_period_index.
				// Columns 8 and 9 are null so the rows keep the same 9-value shape as the encoded
				// list.
				strSQLQuery ="select user_table.user_index, id_number, fname, mname, lname, c_code, d_name, "+
							" null, null from user_table "+
							" join info_faculty_basic on (info_faculty_basic.user_index = user_table.user_index) "+
		  	   				" left join college on (college.c_index = info_faculty_basic.c_index) "+
						 	" left join department on (department.d_index = info_faculty_basic.d_index) "+
							" where user_table.is_valid = 1 "+ strEmpCatg + strCon+
								" and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') "+
								" and exists(select user_index from pr_emp_sal_schedule "+
						        "		where period_index = "+strPeriodIndex+
								"		and pr_emp_sal_schedule.user_index = user_table.user_index)"+
			 					" and not exists(select user_index from pr_fac_hrs_work "+
								"		where pr_fac_hrs_work.user_index = user_table.user_index "+
								"		and sal_period_index = "+strSalPeriodIndex+" and entry_type = 4) ";

				// Same group rule as the encoded list above.
				if(WI.fillTextValue("group_index").length() == 0){
					strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
									" where pr_emp_group.user_index = user_table.user_index) ";
					if(strIndexes != null)
						strSQLQuery += " or exists(select user_index from pr_emp_group "+
										" where pr_emp_group.user_index = user_table.user_index "+
										" and group_index in ("+strIndexes+"))";
					strSQLQuery += ")";
				}else
					strSQLQuery += " and exists(select user_index from pr_emp_group "+
									" where pr_emp_group.user_index = user_table.user_index "+
									" and group_index = "+WI.fillTextValue("group_index")+" )";


				if(WI.fillTextValue("team_index").length() > 0)
					strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
									" and ac_tun_team_member.member_index = user_table.user_index "+
									" and team_index = "+WI.fillTextValue("team_index")+" )";

				strSQLQuery += strSortCon;								
	             
				// Rows are returned as fetched, and both empty columns stay null for the form to
				// fill in.
				vRetResult = executeQuery(strSQLQuery, 9,dbOP, strJumpTo,defSearchSize);
    		
				if  (vRetResult != null && vRetResult.size() != 0)
					return vRetResult;
				else{
					strErrMsg = "No result found";
					return null;
				}
 			}catch(SQLException sqlE){
				// Any SQL failure in the list branch is logged with the query text and the method
				// returns null with a retry message.
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "PReDTRME", 
				"operateOnManualOverloadHours(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
// list ends here
		}

		// Save branch: action 1 inserts new rows or updates existing ones, and action 0 inserts
		// new rows or deletes existing ones. Which of the two runs depends on with_schedule. On
		// success the method falls through and returns the empty Vector created at the start.
		if(iAction == 1 || iAction == 0){
			// emp_count is one more than the last row number, because rows are numbered from 1.
			// For example, 4 processes rows 1 to 3. A missing or non-numeric value throws
			// NumberFormatException, which the SQLException catch below does not handle.
			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
			strEmpIndex = null;

			PreparedStatement pstInsert = null;
			PreparedStatement pstUpdate = null;
		
			String strHoursWork = null;
			String strMinWork = null;
		
			double dHours = 0;
			double dMinutes = 0;
			
			try{
				// Only the employee and minutes are bound per row. The period, today's date, the
				// encoding user and entry_type 4 are fixed in the statement text.
				strSQLQuery = "insert into pr_fac_hrs_work(user_index, hours_work, sal_period_index, "+
								" create_date, encoded_by, entry_type) values (?, ?, "+strSalPeriodIndex+","+
								" '"+WI.getTodaysDate()+"', "+strAuthID+", 4)";

				pstInsert = dbOP.getPreparedStatement(strSQLQuery);

				// Action 1 changes hours on the employee's active entry_type 4 row for this
				// period. Action 0 removes that row outright.
				if(iAction == 1){
					strSQLQuery = "update pr_fac_hrs_work set hours_work = ? , "+
									" last_modified_date ='"+WI.getTodaysDate()+"', last_modified_by = "+strAuthID+
									" where is_del = 0 and user_index = ? and entry_type = 4"+
									" and sal_period_index = "+strSalPeriodIndex;
				}else
					strSQLQuery = "delete from pr_fac_hrs_work "+
									" where user_index = ? "+
									" and sal_period_index = "+strSalPeriodIndex+" and entry_type = 4";

				pstUpdate = dbOP.getPreparedStatement(strSQLQuery);				

				for(int i=1;i<iMaxItems;i++){
					strEmpIndex = WI.fillTextValue("user_"+i);

					// Blank hour or minute fields count as 0. The values are parsed before the
					// save check, so a non-numeric entry throws even on a row that is not being
					// saved.
					strHoursWork = WI.getStrValue(WI.fillTextValue("hour_worked_"+i),"0");
					strMinWork = WI.getStrValue(WI.fillTextValue("min_work_"+i),"0");
				
					// Hours and minutes are stored as one total in minutes. For example, 2 hours
					// and 15 minutes gives 2*60 + 15 = 135, which the list branch splits back into
					// 2 and 15.
					dHours = Double.parseDouble(strHoursWork) * 60;
					dMinutes = Double.parseDouble(strMinWork);

					dTotal = dHours + dMinutes;

					// Only rows whose save_ checkbox was submitted are written.
					if(WI.fillTextValue("save_"+i).length() == 0)
						continue;

					// On the unencoded list each checked row becomes a new insert, but a total of
					// 0 or less is skipped so that no empty entries are stored.
					if(!WI.fillTextValue("with_schedule").equals("1")){
						if(dTotal <= 0)
							continue;
						pstInsert.setString(1,strEmpIndex);
						pstInsert.setDouble(2,dTotal);
						pstInsert.executeUpdate();
					}else{
						// The parameter order differs between the two statements: the update binds
						// minutes then user, while the delete binds only the user.
						if(iAction == 1){
							pstUpdate.setDouble(1,dTotal);
							pstUpdate.setString(2,strEmpIndex);
						}else
							pstUpdate.setString(1,strEmpIndex);

						pstUpdate.executeUpdate();
					}
				}
			}
			catch(SQLException sqlExp){
				// Rows executed before the failure stay written, because each row runs as its own
				// statement here.
				strErrMsg = "Error in connection. Please try again.";
				
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
						ErrorLog.logError("Error in SQLQuery",
							strErrorToLog, "PRSalary", 
							"operateOnManualOverloadHours(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace(); 
				return null;
				
			}// end of catch

		}

		// Reached after a successful save or for an action other than 0, 1 or 4. In both cases the
		// result is the empty Vector, not null.
		return vRetResult;
	}

	/**
	 * Same flow as the hours method but for pr_manual_overload rows. Each row holds in and out
	 * multipliers with lecture and lab loads. The list returns 13 values per employee, and action
	 * 0 marks rows invalid instead of deleting them.
	 */
	public Vector operateOnManualOverloadVMUF(DBOperation dbOP, HttpServletRequest req, int iAction){

		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}

		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI    = new WebInterface(req);

		String strCurSem  = (String)req.getSession(false).getAttribute("cur_sem");
		String strCurSYFr = (String)req.getSession(false).getAttribute("cur_sch_yr_from");
		String strCurSYto = (String)req.getSession(false).getAttribute("cur_sch_yr_to");
		String strJumpTo  = WI.getStrValue(WI.fillTextValue("jumpto"),"0");

		if(req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") ==0){
			defSearchSize = 0;
		}
		//this is print all list.
		if(WI.fillTextValue("view_all").length() > 0)
		defSearchSize = 0; 

		if(strJumpTo.compareTo("0") ==0)
			strJumpTo = "1";

		// As in the hours method, a missing, non-numeric or unknown salary period returns null
		// with no message.
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if(strSalPeriodIndex.length() == 0)
			return null;
		if(!isSafeIndex(strSalPeriodIndex))
			return null;

		String strPeriodIndex = null;
		
		strSQLQuery = 
			"select period_index from pr_edtr_sal_period " +
			" where (is_valid = 1 or is_valid = 3) " +
			" and sal_period_index = " + strSalPeriodIndex;
	
		strPeriodIndex = dbOP.getResultOfAQuery(strSQLQuery,0);
			
		if(strPeriodIndex == null) 
			return null;

		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
				
		String strEmpCatg = WI.fillTextValue("employee_category");
		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if(strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";

	    String strCon = null;
		// Unlike the hours method, there is no position filter here, so three parallel arrays are
		// used.
		String[] astrFieldName ={"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX", 
								 "info_faculty_basic.D_INDEX"};
		
		String[] astrFieldValue={WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"),
								 WI.fillTextValue("d_index")};
		if(!areIndexes(astrFieldValue) || !areSortNames(WI)){
			strErrMsg = "Invalid search or sort condition.";
			return null;
		}
		
		String[] astrCon = {"=", "=", "="};
		
		boolean[] abolIsString={false,false,false};
	
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

		if(WI.fillTextValue("emp_id").length() > 0){
			strCon = " and id_number = "+WI.getInsertValueForDB(WI.fillTextValue("emp_id"),true,"error");
		}

		
	    String strSortCon = null;
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), 
									    WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), 
								WI.fillTextValue("sort_by3_con")};
	
		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);

		if(strSortCon.length() == 0)
			strSortCon = " order by lname ";


	// A mapped emp_id replaces all filter conditions with a user_index match. An unknown ID
	// returns null with "Invalid employee ID".
	if(WI.fillTextValue("emp_id").length() > 0) {
			if(strEmpIndex == null || strEmpIndex.length() == 0) {
				strErrMsg = "Invalid employee ID";
				return null;
			}

			strCon = " and user_table.user_index = " + strEmpIndex;
		}

		if(iAction == 4){//display list..
			if(!isSafeIndex(WI.fillTextValue("group_index")) || !isSafeIndex(WI.fillTextValue("team_index"))){
				strErrMsg = "Invalid group or team.";
				return null;
			}
			try{
				ResultSet rs = null;
				String strIndexes = null;

				strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
				rs = dbOP.executeQuery(strSQLQuery);

				while(rs.next()){
					if(strIndexes == null)
						strIndexes = rs.getString(1);
					else
						strIndexes += ", "+rs.getString(1);
				}
				rs.close();
				
				// with_schedule=1 lists valid pr_manual_overload rows for this period. Columns 8
				// to 13 are multiplier_in, lec_in, lab_in, multiplier_out, lec_out and lab_out.
				if(WI.fillTextValue("with_schedule").equals("1")){
					strSQLQuery = "select pr_manual_overload.user_index, id_number, fname, mname, lname, c_name, "+
									" d_name, multiplier_in, lec_in, lab_in, multiplier_out, lec_out, lab_out "+
									" from pr_manual_overload "+
									" join user_table on (pr_manual_overload.user_index = user_table.user_index) "+
									" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
									" left join college on (info_faculty_basic.c_index = college.c_index) "+
									" left join department on (info_faculty_basic.d_index = department.d_index) "+
									" where sal_period_index = "+strSalPeriodIndex+" and user_table.is_del = 0 "+
									" and user_table.is_valid = 1 and pr_manual_overload.is_valid = 1 "+
									" and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') "+
									strEmpCatg + strCon;
				}else{
					// The unencoded list pads the same six columns with nulls, so both lists share
					// the 13-value row shape. It keeps scheduled employees with no valid overload
					// row in this period.
					strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, c_name, "+
								" d_name, null, null, null, null, null, null from user_table "+
								" join info_faculty_basic on (info_faculty_basic.user_index = user_table.user_index) "+
		  	   				" left join college on (college.c_index = info_faculty_basic.c_index) "+
							" left join department on (department.d_index = info_faculty_basic.d_index) "+
							" where user_table.is_valid = 1 "+strEmpCatg + strCon+
								" and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') "+
								" and exists(select user_index from pr_emp_sal_schedule "+
								" 	where period_index = "+strPeriodIndex+""+
								" 	and pr_emp_sal_schedule.user_index = user_table.user_index)"+
								" and not exists(select user_index from pr_manual_overload "+
								" 	where sal_period_index = "+strSalPeriodIndex+" "+
							" and is_valid = 1 "+
								" 	and pr_manual_overload.user_index = user_table.user_index)";
				}

				// Employees are kept if they are ungrouped or belong to groups the logged-in user
				// processes, unless a specific group was chosen.
				if(WI.fillTextValue("group_index").length() == 0){
					strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
									" where pr_emp_group.user_index = user_table.user_index) ";
					if(strIndexes != null)
						strSQLQuery += " or exists(select user_index from pr_emp_group "+
										" where pr_emp_group.user_index = user_table.user_index "+
										" and group_index in ("+strIndexes+"))";
					strSQLQuery += ")";
				}else
					strSQLQuery += " and exists(select user_index from pr_emp_group "+
									" where pr_emp_group.user_index = user_table.user_index "+
									" and group_index = "+WI.fillTextValue("group_index")+" )";


				if(WI.fillTextValue("team_index").length() > 0)
					strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
									" and ac_tun_team_member.member_index = user_table.user_index "+
									" and team_index = "+WI.fillTextValue("team_index")+" )";

				strSQLQuery += strSortCon;								
	             
				// Each employee takes 13 consecutive values in the returned Vector.
				vRetResult = executeQuery(strSQLQuery, 13,dbOP, strJumpTo,defSearchSize);
    		
				if  (vRetResult != null && vRetResult.size() != 0)
					return vRetResult;
				else{
					strErrMsg = "No result found";
					return null;
				}
 			}catch(SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "PReDTRME", 
				"operateOnManualOverloadVMUF(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
// list ends here
		}


		// Saves checked rows. Unencoded rows are inserted, while encoded rows are updated (action
		// 1) or set to is_valid 0 (action 0) for this period.
		if(iAction == 1 || iAction == 0){
			// The row count follows the same rule as in the hours method: rows 1 to emp_count
			// minus 1.
			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));

			PreparedStatement pstInsert = null;
			PreparedStatement pstUpdate = null;
		
			String strMulIn = null;
			String strLecIn = null;
			String strLabIn = null;
			String strMulOut = null;
			String strLecOut = null;
			String strLabOut = null;
			
			try{
				// The period, date and encoding user are fixed in the text, and the six load
				// values are bound per row as strings.
				strSQLQuery = "insert into pr_manual_overload(user_index, sal_period_index, multiplier_in, "+ 
								" lec_in, lab_in, multiplier_out, lec_out, lab_out, create_date, encoded_by) "+
								" values (?, "+strSalPeriodIndex+", ?, ?, ?, ?, ?, ?, '"+WI.getTodaysDate()+"', "+strAuthID+")";

				pstInsert = dbOP.getPreparedStatement(strSQLQuery);

				if(iAction == 1){
					strSQLQuery = "update pr_manual_overload set multiplier_in = ? , lec_in = ? , "+
									" lab_in = ? , multiplier_out = ? , lec_out = ? , lab_out = ? "+
									" , last_modified_date ='"+WI.getTodaysDate()+"', "+
									" last_modified_by = "+strAuthID+
									" where is_valid = 1 and user_index = ? "+
									" and sal_period_index = "+strSalPeriodIndex;
				}else
					strSQLQuery = "update pr_manual_overload set is_valid = 0 "+
									" where user_index = ? "+
									" and sal_period_index = "+strSalPeriodIndex;

				pstUpdate = dbOP.getPreparedStatement(strSQLQuery);				

				// Blank fields default to "0" before binding, so empty inputs are stored as zero.
				for(int i=1;i<iMaxItems;i++){
					strEmpIndex = WI.fillTextValue("user_"+i);
					strMulIn = WI.getStrValue(WI.fillTextValue("multiplier_in_"+i),"0");
					strLecIn= WI.getStrValue(WI.fillTextValue("lec_in_"+i),"0");
					strLabIn= WI.getStrValue(WI.fillTextValue("lab_in_"+i),"0");
					strMulOut= WI.getStrValue(WI.fillTextValue("multiplier_out_"+i),"0");
					strLecOut= WI.getStrValue(WI.fillTextValue("lec_out_"+i),"0");
					strLabOut= WI.getStrValue(WI.fillTextValue("lab_out_"+i),"0");

					// Unchecked rows are skipped before any numeric parsing, so their contents are
					// never validated.
					if(WI.fillTextValue("save_"+i).length() == 0)
						continue;

					if(!WI.fillTextValue("with_schedule").equals("1")){
						// A new row is stored only if at least one lecture or lab value is above
						// 0. The multipliers alone do not count, so a row with multiplier 1.5 and
						// all loads 0 is skipped.
						if(Double.parseDouble(strLecIn) <= 0 && Double.parseDouble(strLabIn) <= 0 &&
								Double.parseDouble(strLecOut) <= 0 && Double.parseDouble(strLabOut) <= 0)
							continue;
						pstInsert.setString(1,strEmpIndex);
						pstInsert.setString(2,strMulIn);
						pstInsert.setString(3,strLecIn);
						pstInsert.setString(4,strLabIn);
						pstInsert.setString(5,strMulOut);
						pstInsert.setString(6,strLecOut);
						pstInsert.setString(7,strLabOut);
						pstInsert.executeUpdate();
					}else{
						// For the update, the employee is bound last as parameter 7. For the
						// invalidation, it is the only parameter.
						if(iAction == 1){
							pstUpdate.setString(1,strMulIn);
							pstUpdate.setString(2,strLecIn);
							pstUpdate.setString(3,strLabIn);
							pstUpdate.setString(4,strMulOut);
							pstUpdate.setString(5,strLecOut);
							pstUpdate.setString(6,strLabOut);
							pstUpdate.setString(7,strEmpIndex);
						}else
							pstUpdate.setString(1,strEmpIndex);

						pstUpdate.executeUpdate();
					}
				}
				    
			}
			catch(SQLException sqlExp){
				strErrMsg = "Error in connection. Please try again.";
				
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
						ErrorLog.logError("Error in SQLQuery",
							strErrorToLog, "PRSalary", 
							"operateOnManualOverloadVMUF(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace(); 
				return null;
				
			}// end of catch

		}


		// As with the hours method, success returns the empty Vector and failure returns null.
		return vRetResult;
	}

	/**
	 * Maintains each employee's standing maximum overload in pr_max_overload. This does not depend
	 * on any salary period. Active rows are keyed by max_index, and the list returns 12 values per
	 * employee.
	 */
	public Vector operateOnMaxEmpOverload(DBOperation dbOP, HttpServletRequest req, int iAction){

		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}

		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI    = new WebInterface(req);							

		String strJumpTo  = WI.getStrValue(WI.fillTextValue("jumpto"),"0");

		if(req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") ==0){
			defSearchSize = 0;
		}
		//this is print all list.
		if(WI.fillTextValue("view_all").length() > 0)
		defSearchSize = 0; 

		if(strJumpTo.compareTo("0") ==0)
			strJumpTo = "1";
	
		String strEmpCatg = WI.fillTextValue("employee_category");
		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if(strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";

		// Looked up early so that an emp_id with no matching user can be rejected before any list
		// or save.
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));

	    String strCon = null;
		String[] astrFieldName ={"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX", 
								 "info_faculty_basic.D_INDEX", "info_faculty_basic.emp_type_index"};
		
		String[] astrFieldValue={WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"),
								 WI.fillTextValue("d_index"), WI.fillTextValue("emp_type_index")};
		if(!areIndexes(astrFieldValue) || !areSortNames(WI)){
			strErrMsg = "Invalid search or sort condition.";
			return null;
		}
		
		String[] astrCon = {"=", "=", "=", "="};
		boolean[] abolIsString={false,false,false,false};
	
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
	
	    String strSortCon = null;
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), 
									    WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), 
								WI.fillTextValue("sort_by3_con")};
	
		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);

		
		// A matching emp_id narrows the search to that one user and drops the other filters.
		if(WI.fillTextValue("emp_id").length() > 0) {
			if(strEmpIndex == null || strEmpIndex.length() == 0) {
				strErrMsg = "Invalid employee ID";
				return null;
			}

			strCon = " and user_table.user_index = " + strEmpIndex;
		}

		if(strSortCon.length() == 0)
			strSortCon = " order by lname ";

		if(iAction == 4){//display list..
			if(!isSafeIndex(WI.fillTextValue("group_index")) || !isSafeIndex(WI.fillTextValue("team_index"))){
				strErrMsg = "Invalid group or team.";
				return null;
			}
			try{
				ResultSet rs = null;
				String strIndexes = null;

				strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
				rs = dbOP.executeQuery(strSQLQuery);

				while(rs.next()){
					if(strIndexes == null)
						strIndexes = rs.getString(1);
					else
						strIndexes += ", "+rs.getString(1);
				}
				rs.close();
			
				
				// Encoded employees come first with their max_index and max_overload, in columns 1
				// and 9. Columns 10 to 12 are null padding.
				if(WI.fillTextValue("with_schedule").equals("1")){
					strSQLQuery = "select max_index, pr_max_overload.user_index, id_number, fname, mname, "+
									" lname, c_name, d_name, max_overload, null, null, null from pr_max_overload "+
									" join user_table on (pr_max_overload.user_index = user_table.user_index) "+
									" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
									" left join college on (info_faculty_basic.c_index = college.c_index) "+
									" left join department on (info_faculty_basic.d_index = department.d_index) "+
									" where user_table.is_valid = 1 and user_table.is_del = 0 "+
									" and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') "+
									" and pr_max_overload.is_valid = 1"+strEmpCatg + strCon;
				}else{
					// Unencoded employees get null for max_index and max_overload, so the 12-value
					// row shape matches the encoded list. It keeps only employees with no valid
					// pr_max_overload row.
					strSQLQuery ="select null, user_table.user_index, id_number, fname, mname, lname, "+
							" c_code, d_name, null, null, null, null from user_table "+
							" join info_faculty_basic on (info_faculty_basic.user_index = user_table.user_index) "+
		  	   				" left join college on (college.c_index = info_faculty_basic.c_index) "+
						 	" left join department on (department.d_index = info_faculty_basic.d_index) "+
							" where user_table.is_valid = 1 "+ strEmpCatg + strCon+
								" and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') "+
								" and not exists(select user_index from pr_max_overload "+
						        "    where pr_max_overload.user_index = user_table.user_index "+
							" 	 and is_valid = 1) ";
						
				}
				

				if(WI.fillTextValue("group_index").length() == 0){
					strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
									" where pr_emp_group.user_index = user_table.user_index) ";
					if(strIndexes != null)
						strSQLQuery += " or exists(select user_index from pr_emp_group "+
										" where pr_emp_group.user_index = user_table.user_index "+
										" and group_index in ("+strIndexes+"))";
					strSQLQuery += ")";
				}else
					strSQLQuery += " and exists(select user_index from pr_emp_group "+
									" where pr_emp_group.user_index = user_table.user_index "+
									" and group_index = "+WI.fillTextValue("group_index")+" )";


				if(WI.fillTextValue("team_index").length() > 0)
					strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
									" and ac_tun_team_member.member_index = user_table.user_index "+
									" and team_index = "+WI.fillTextValue("team_index")+" )";

				strSQLQuery += strSortCon;
				// Each employee takes 12 consecutive values, with max_index at offset 0 and
				// user_index at offset 1.
				vRetResult = executeQuery(strSQLQuery, 12, dbOP, strJumpTo,defSearchSize);
									 
				
				if(vRetResult != null && vRetResult.size() != 0)
					return vRetResult;
				
				strErrMsg = "No result found";
				return null;
 			}catch(SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "PReDTRME", 
				"operateOnManualOverloadHours(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
// list ends here
		}
		// Saves checked rows. Unencoded rows are inserted, while encoded rows are updated or
		// marked invalid by their max_index.
		if(iAction == 1 || iAction == 0){
			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
			strEmpIndex = null;

			PreparedStatement pstInsert = null;
			PreparedStatement pstUpdate = null;
		
			String strMaxOverload = null;
			String strMaxIndex = null;
			
			try{
				// There is no period and no zero check, so a checked unencoded row is always
				// inserted, with "0" when the field is blank.
				strSQLQuery = "insert into pr_max_overload(user_index, max_overload, create_date, created_by) "+
								" values (?, ?, '"+WI.getTodaysDate()+"', "+strAuthID+")";

				pstInsert = dbOP.getPreparedStatement(strSQLQuery);

				// Both statements target a single row by max_index and record the modifying user
				// and date. Action 0 keeps the row but sets is_valid to 0.
				if(iAction == 1){
					strSQLQuery = "update pr_max_overload set max_overload = ? , "+
									" last_mod_date ='"+WI.getTodaysDate()+"', last_mod_by = "+strAuthID+
									" where max_index = ?";
				}else
					strSQLQuery = "update pr_max_overload set is_valid = 0 , "+
									" last_mod_date ='"+WI.getTodaysDate()+"', last_mod_by = "+strAuthID+
									" where max_index = ? ";

				pstUpdate = dbOP.getPreparedStatement(strSQLQuery);				

				// Rows run from 1 to emp_count minus 1, and max_index_ comes from the hidden value
				// the encoded list supplied.
				for(int i=1;i<iMaxItems;i++){
					strEmpIndex = WI.fillTextValue("user_"+i);
					strMaxIndex = WI.fillTextValue("max_index_"+i);
					strMaxOverload = WI.getStrValue(WI.fillTextValue("max_overload_"+i),"0");
					
					if(WI.fillTextValue("save_"+i).length() == 0)
						continue;

					if(!WI.fillTextValue("with_schedule").equals("1")){
						pstInsert.setString(1,strEmpIndex);
						pstInsert.setString(2,strMaxOverload);
						pstInsert.executeUpdate();
					}else{
						// The update binds the new maximum then max_index, while the invalidation
						// binds only max_index.
						if(iAction == 1){
							pstUpdate.setString(1,strMaxOverload);
							pstUpdate.setString(2,strMaxIndex);
						}else
							pstUpdate.setString(1,strMaxIndex);

						pstUpdate.executeUpdate();
					}
				}
			}
			catch(SQLException sqlExp){
				strErrMsg = "Error in connection. Please try again.";
				
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
						ErrorLog.logError("Error in SQLQuery",
							strErrorToLog, "OverloadMgmt", 
							"operateOnMaxEmpOverload(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace(); 
				return null;
				
			}// end of catch
			
		}

		// Success and unknown actions return the empty Vector. Only failures return null.
		return vRetResult;
	}

}
