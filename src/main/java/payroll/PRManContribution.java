/*
 * Lists and saves per-employee payroll contributions: fixed contributions per premium type, and
 * monthly adjustments per contribution type, month and year. Each operate method reads filters and
 * row fields from the request and builds SQL text from validated numeric parameters and from
 * conditions made by the inherited ConstructSearch helpers. It then branches on iAction: 4 runs a
 * paged search, 1 updates, and 0 deletes, while rows with with_schedule 0 are inserted. Both
 * methods share defSearchSize as the page size and record failures in strErrMsg, which callers
 * read through getErrMsg after a null return. A search with with_schedule 1 lists employees that
 * already have a record, and otherwise lists those that don't.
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

public class PRManContribution extends ConstructSearch 
{
	/**
	 * Page size handed to the inherited executeQuery. Print and view-all requests set it to 0, and
	 * because it is a field that value stays for later calls on the same object.
	 */
	public int defSearchSize = 15;	
	/**
	 * Set to a user-facing message before every null return from the operate methods. It is not
	 * cleared on success, so it can still hold an earlier call's message.
	 */
	private String strErrMsg;
	
	public String getErrMsg() {
		return strErrMsg;
	}

	/**
	 * Returns true for null or empty input, so an omitted optional parameter passes. Otherwise it
	 * returns true only when the whole string parses as a long: "12" passes, but "1.5" or "1 or
	 * 1=1" fails. Callers check values with it before concatenating them into SQL text.
	 */
	private boolean isNumericValue(String strValue) {
		if(strValue == null || strValue.length() == 0)
			return true;
		try {
			Long.parseLong(strValue);
			return true;
		}
		catch(NumberFormatException nfe) {
			return false;
		}
	}

	/**
	 * Accepts decimals and signs such as "-2.5". Unlike isNumericValue, an empty string fails,
	 * because Double.parseDouble throws NumberFormatException for it.
	 */
	private boolean isDoubleValue(String strValue) {
		try {
			Double.parseDouble(strValue);
			return true;
		}
		catch(NumberFormatException nfe) {
			return false;
		}
	}

	/**
	 * Searches fixed contributions for premium type d_type and is_temp flag for_external when
	 * iAction is 4, and saves them when iAction is 1 or 0. Returns the paged rows for a search,
	 * and an empty Vector after a save or for any other iAction. It returns null with strErrMsg
	 * set on logout, bad parameters, no results or a SQLException.
	 */
	public Vector operateOnFixedContribution(DBOperation dbOP, HttpServletRequest req, int iAction) {

		// A missing userIndex session attribute means the user is logged out. The value is also
		// used in the group-permission lookup below.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
  		if(strAuthID == null){
  			strErrMsg = "You are logged out by system. Please login again.";
  			return null;
  		}

		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		// is_temp value for every row read or written; it defaults to "0" when absent.
		String strForExternal = WI.getStrValue(WI.fillTextValue("for_external"), "0");
		String strPremType = WI.fillTextValue("d_type");
		if(strPremType.length() == 0)
		{
			strErrMsg = "Please select the premium type";
			return null;
		}
		// group_index and team_index are checked here because they are concatenated into the
		// search SQL later. Empty values pass and simply skip those filters.
		if(!isNumericValue(strPremType) || !isNumericValue(strForExternal) ||
			!isNumericValue(WI.fillTextValue("group_index")) ||
			!isNumericValue(WI.fillTextValue("team_index")))
		{
			strErrMsg = "Invalid parameter value.";
			return null;
		}


		// Printing or view-all turns paging off by setting the page size to 0.
		if(req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") == 0)
			defSearchSize = 0;		
			
		if(WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;
			
		if(strJumpTo.compareTo("0") == 0) 
			strJumpTo = "1";
			
		// Category "1" keeps teaching_staff = 1, any other non-empty value keeps teaching_staff 0
		// or 2, and an empty value adds no condition.
		String strEmpCatg = WI.fillTextValue("employee_category");
		if(strEmpCatg.length() == 0) 
			strEmpCatg = "";
		else if(strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else	
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		
		String strCon 			= null; //build up condition
		// The four arrays line up by position: field i is compared to value i with operator i, and
		// abolIsString is false for each.
		String[] astrFieldName   = {"info_faculty_basic.pt_ft ",
									"info_faculty_basic.C_INDEX",
									"info_faculty_basic.D_INDEX",
									"info_faculty_basic.emp_type_index"};

		String[] astrFieldValue  = {WI.fillTextValue("pt_ft"),
									WI.fillTextValue("c_index"),
									WI.fillTextValue("d_index"),
									WI.fillTextValue("emp_position")};

		String[] astrCon      	 = {"=","=","=","="};
		boolean[] abolIsString   = {false,false,false, false};

		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

		// The department filter is a prefix match, e.g. "Acc" becomes like 'Acc%'.
		if(WI.fillTextValue("dept_filter").length() > 0) {
			//quotes escaped to keep the filter inside the literal
			strCon += " and department.d_name like '"+ WI.fillTextValue("dept_filter").replace("'", "''") + "%' ";
		}
		
		//make connection to custom order by.. 
		String strSortCon = null;
		String[] astrSortByFieldName   = {WI.fillTextValue("sort_by1"), 
										  WI.fillTextValue("sort_by2"), 
										  WI.fillTextValue("sort_by3")};
														
		String[] astrAscDesc           = {WI.fillTextValue("sort_by1_con"), 
										  WI.fillTextValue("sort_by2_con"), 
										  WI.fillTextValue("sort_by3_con")};
		
		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);			
		// An empty sort clause falls back to ordering by last name.
		if(strSortCon.length() == 0)
			strSortCon = " order by lname ";

		//an employee id replaces the other filter conditions
		String strEmpID = WI.fillTextValue("emp_id");
		// Because strCon is reassigned rather than appended, the pt_ft, college, department,
		// position and dept_filter conditions are dropped. The category, group and team filters
		// still apply.
		if(strEmpID != null && strEmpID.length() > 0)
			strCon = " and id_number = "+WI.getInsertValueForDB(strEmpID,true,"error");


		// Search path: collects the groups this user may process, builds one of two selects, then
		// adds the group, team and sort clauses and pages the result.
		if(iAction == 4) {
			try {
				ResultSet rs = null;
				String strIndexes = null;
				// Builds a comma list of the user's group indexes, e.g. rows 3 and 5 give "3, 5".
				// It stays null when the user has no rows.
				strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					if(strIndexes == null)
						strIndexes = rs.getString(1);
					else
						strIndexes += ", "+rs.getString(1);
				}
				rs.close();
			

				// with_schedule 1 lists employees who already have a valid fixed contribution of
				// this type and is_temp value, with the stored amounts.
				if(WI.fillTextValue("with_schedule").equals("1")) {
					strSQLQuery = "select pr_emp_fixed_con.user_index, id_number, fname, mname, lname, "+
							" c_name, d_name, amount, employer_share, emp_compensation, bracket  "+
							"from pr_emp_fixed_con "+
							" join user_table on (pr_emp_fixed_con.user_index = user_table.user_index) "+
							" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
							" left join college on (info_faculty_basic.c_index = college.c_index) "+
							" left join department on (info_faculty_basic.d_index = department.d_index) "+
							" where user_table.is_valid = 1 and user_table.is_del = 0 "+
							" and pr_emp_fixed_con.is_valid = 1 and d_type = "+strPremType+" and is_temp = "+strForExternal+strEmpCatg+strCon;
				
				}
				else {
					// Otherwise it lists active, unexpired employees lacking such a row. The four
					// nulls keep the width at 11 columns, the same as the other select.
					strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, c_name, "+
							" d_name, null, null, null, null from user_table "+
							" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
							" left join college on (info_faculty_basic.c_index = college.c_index) "+
							" left join department on (info_faculty_basic.d_index = department.d_index) "+
							" where user_table.is_valid = 1 and user_table.is_del = 0 "+
							" and (expire_date >= '"+WI.getTodaysDate()+"' or expire_date is null) "+
							" and not exists(select user_index from pr_emp_fixed_con "+
							"    where pr_emp_fixed_con.is_valid = 1 and d_type = "+strPremType+
							"    and pr_emp_fixed_con.user_index = user_table.user_index "+
							"    and is_temp = "+strForExternal+")"+strEmpCatg+strCon;
				}
				// With no group chosen, it keeps ungrouped employees plus those in a group this
				// user processes; when strIndexes is null, only ungrouped employees remain. The
				// closing parenthesis ends the OR group so that it combines with the earlier AND
				// conditions.
				if(WI.fillTextValue("group_index").length() == 0) {
					strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
						"     where pr_emp_group.user_index = user_table.user_index) ";
					if(strIndexes != null) {
						strSQLQuery += " or exists(select user_index from pr_emp_group "+
							"    where pr_emp_group.user_index = user_table.user_index "+
							"    and group_index in ("+strIndexes+"))";
					}
					strSQLQuery += ")";
				}
				else
					strSQLQuery += " and exists(select user_index from pr_emp_group "+
								"    where pr_emp_group.user_index = user_table.user_index "+
								"    and group_index = "+WI.fillTextValue("group_index")+" )";

				// Keeps only valid members of the chosen team.
				if(WI.fillTextValue("team_index").length() > 0)
					strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
							"    and ac_tun_team_member.member_index = user_table.user_index "+
							"    and team_index = "+WI.fillTextValue("team_index")+" )";
				
				// The order clause must come last, after every where condition.
				strSQLQuery += strSortCon; 
				
				// 11 matches the column count of either select. The page is strJumpTo, and
				// defSearchSize gives the rows per page.
				vRetResult = executeQuery(strSQLQuery, 11, dbOP, strJumpTo, defSearchSize);
				if (vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No result found";
					return null;
				}
				return vRetResult;
				
			}catch (SQLException sqlE){
				// On a SQL failure the query text is logged and printed, and null is returned.
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,
										"ReportPayroll","operateOnFixedContribution(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
			
			
		}
		
		// add - edit - delete
		if(iAction == 1 || iAction == 0) {
			// Save path: prepares the insert and one update or delete statement once, then applies
			// them to each checked row of the form.
			PreparedStatement pstInsert = null;
			PreparedStatement pstUpdate = null;
			
			// The loop below reads rows 1 to emp_count - 1, e.g. 4 processes user_1 to user_3. An
			// empty or non-numeric value throws NumberFormatException, which is not caught here.
			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
			String strEmpIndex = null;
			String strAmount = null;
			String strEmployerShare = null;
			String strEC = null; //employee compensation
			String strBracket = null;

			
			try{
			    strSQLQuery = "insert into pr_emp_fixed_con(user_index, d_type, amount, employer_share, "+
			    	" emp_compensation, bracket, is_temp) "+
			    	" values (?, "+strPremType+", ?, ?, ?, ?, "+strForExternal+")";
			    // Premium type and is_temp are fixed in the SQL text. The five placeholders are
			    // user, amount, employer share, compensation and bracket.
			    pstInsert = dbOP.getPreparedStatement(strSQLQuery);
			    
				if(iAction == 1) {
					// Update targets the valid row for this user, premium type and is_temp, with
					// the user bound to placeholder 5.
					strSQLQuery = "update pr_emp_fixed_con set amount = ? , employer_share = ?, emp_compensation = ? , bracket = ? "+
						" where is_valid = 1 and user_index = ? "+
						" and d_type = "+strPremType+" and is_temp = "+strForExternal;
				}
				else {
					// Delete removes matching rows outright, valid or not, and binds only the
					// user.
					strSQLQuery = "delete from pr_emp_fixed_con "+
							" where user_index = ? "+
							" and d_type = "+strPremType+" and is_temp = "+strForExternal;
				}
			    pstUpdate = dbOP.getPreparedStatement(strSQLQuery);
			    
				for(int i = 1; i < iMaxItems; ++i) {
					strEmpIndex = WI.fillTextValue("user_"+i);
					strAmount = WI.getStrValue(WI.fillTextValue("amount_"+i), "0");
					strEmployerShare = WI.getStrValue(WI.fillTextValue("employer_share_"+i),"0");
					strEC = WI.getStrValue(WI.fillTextValue("ec_"+i),"0");
					strBracket = WI.getStrValue(WI.fillTextValue("bracket_"+i),"0");
					// A row is skipped unless its save_ box was checked and its amount is a
					// non-negative number, so "-5" or "abc" silently skips the row.
					if(WI.fillTextValue("save_"+i).length() == 0 || !isDoubleValue(strAmount) || Double.parseDouble(strAmount) < 0d)
						continue; //continue if no check box is checked.
					// Bracket is parsed as an int only for type 2, and a non-integer value there
					// throws NumberFormatException out of the method.
					if(strPremType.equals("2") && Integer.parseInt(strBracket) < 0)
						continue; //type 2 must provide bracket.
					// Employer share must be non-negative for every type except 3, and
					// compensation must be non-negative for types 0 and 4. A non-numeric value in
					// either throws NumberFormatException.
					if(!strPremType.equals("3") && Double.parseDouble(strEmployerShare) < 0d)
						continue; //employer share required except for type 3.
					if((strPremType.equals("0") || strPremType.equals("4")) && Double.parseDouble(strEC) < 0d)
						continue;
					// with_schedule 0 inserts the row even when iAction is 0. Any other value
					// updates the row for iAction 1 and deletes it for iAction 0.
					if(WI.fillTextValue("with_schedule").equals("0")){
						pstInsert.setString(1,strEmpIndex);
				    	pstInsert.setDouble(2,Double.parseDouble(strAmount));
				    	// Share, compensation and bracket are bound as strings, while the amount
				    	// is bound as a double.
				    	pstInsert.setString(3,strEmployerShare);
				    	pstInsert.setString(4,strEC);
						pstInsert.setString(5,strBracket);
					
						pstInsert.executeUpdate();
					}
					else {
						if(iAction == 1){
							pstUpdate.setDouble(1,Double.parseDouble(strAmount));
					    	pstUpdate.setString(2,strEmployerShare);
					    	pstUpdate.setString(3,strEC);
					    	pstUpdate.setString(4,strBracket);
					    	pstUpdate.setString(5,strEmpIndex);
				    	}
				    	else
					    	pstUpdate.setString(1,strEmpIndex);
				    	
				    	// Each checked row is written as soon as it is processed.
				    	pstUpdate.executeUpdate();
					}
				}
					
			}
			catch(SQLException sqlExp) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalary", "operateOnFixedContribution(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;
			}
		}
		// Reached after a successful save or for an iAction other than 0, 1 or 4. The Vector is
		// empty in those cases.
		return vRetResult;
		
	}
	
	/**
	 * Follows the same flow as operateOnFixedContribution, but for pr_cont_adjustment rows of one
	 * contribution type, month and year. Deletion here sets is_valid to 0 instead of removing the
	 * row. Edits and deletions target the row by its adjust_index, and a negative amount is
	 * allowed.
	 */
	public Vector operateOnContributionAdjustments(DBOperation dbOP, HttpServletRequest req, int iAction)
	{

		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
  		if(strAuthID == null){
  			strErrMsg = "You are logged out by system. Please login again.";
  			return null;
  		}

		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		// month_of and year_of are only checked as numeric; unlike cont_type, an empty value is
		// not rejected here.
		String strMonthOf = WI.fillTextValue("month_of");
		String strYearOf = WI.fillTextValue("year_of");
		String strPremType = WI.fillTextValue("cont_type");
		if(strPremType.length() == 0)
		{
			strErrMsg = "Please select the contribution type";
			return null;
		}
		// All five values end up in SQL text, so each must be empty or parse as a long.
		if(!isNumericValue(strPremType) || !isNumericValue(strMonthOf) ||
			!isNumericValue(strYearOf) ||
			!isNumericValue(WI.fillTextValue("group_index")) ||
			!isNumericValue(WI.fillTextValue("team_index")))
		{
			strErrMsg = "Invalid parameter value.";
			return null;
		}


		if(req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") == 0)
			defSearchSize = 0;		
			
		if(WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;
			
		if(strJumpTo.compareTo("0") == 0) 
			strJumpTo = "1";
			
		String strEmpCatg = WI.fillTextValue("employee_category");
		if(strEmpCatg.length() == 0) 
			strEmpCatg = "";
		else if(strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else	
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";

			
		String strCon 			= null; //build up condition
		String[] astrFieldName   = {"info_faculty_basic.pt_ft ",
									"info_faculty_basic.C_INDEX",
									"info_faculty_basic.D_INDEX",
									"info_faculty_basic.emp_type_index"};

		String[] astrFieldValue  = {WI.fillTextValue("pt_ft"),
									WI.fillTextValue("c_index"),
									WI.fillTextValue("d_index"),
									WI.fillTextValue("emp_position")};

		String[] astrCon      	 = {"=","=","=","="};
		boolean[] abolIsString   = {false,false,false, false};

		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

		if(WI.fillTextValue("dept_filter").length() > 0) {
			//quotes escaped to keep the filter inside the literal
			strCon += " and department.d_name like '"+ WI.fillTextValue("dept_filter").replace("'", "''") + "%' ";
		}
		
		//make connection to custom order by.. 
		String strSortCon = null;
		String[] astrSortByFieldName   = {WI.fillTextValue("sort_by1"), 
										  WI.fillTextValue("sort_by2"), 
										  WI.fillTextValue("sort_by3")};
														
		String[] astrAscDesc           = {WI.fillTextValue("sort_by1_con"), 
										  WI.fillTextValue("sort_by2_con"), 
										  WI.fillTextValue("sort_by3_con")};
		
		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);			
		if(strSortCon.length() == 0)
			strSortCon = " order by lname ";

		//an employee id replaces the other filter conditions
		String strEmpID = WI.fillTextValue("emp_id");
		// Reassigning strCon drops the other basic filters here too, while the category, group and
		// team filters still apply.
		if(strEmpID != null && strEmpID.length() > 0)
			strCon = " and id_number = "+WI.getInsertValueForDB(strEmpID,true,"error");

		
		if(iAction == 4) {
			try {
				ResultSet rs = null;
				String strIndexes = null;
				// Same group-permission list as in the fixed contribution search.
				strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					if(strIndexes == null)
						strIndexes = rs.getString(1);
					else
						strIndexes += ", "+rs.getString(1);
				}
				rs.close();
			

				// The schedule view returns existing valid adjustments for the period, with their
				// amounts, month, year and type. Five trailing nulls pad each row to 20 columns.
				if(WI.fillTextValue("with_schedule").equals("1")) {
					strSQLQuery = "select adjust_index, pr_cont_adjustment.user_index, id_number, fname, "+
							" mname, lname, c_name, d_name, adjustment_amt, adj_er_amt, adj_ec_amt, "+
							" adj_bracket, month_of, year_of, cont_type, null, null, null, null, null "+
							" from pr_cont_adjustment "+
							" join user_table on (pr_cont_adjustment.user_index = user_table.user_index) "+
							" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
							" left join college on (info_faculty_basic.c_index = college.c_index) "+
							" left join department on (info_faculty_basic.d_index = department.d_index) "+
							" where user_table.is_valid = 1 and user_table.is_del = 0 "+
							" and pr_cont_adjustment.is_valid = 1 and cont_type = "+strPremType +
							" and month_of = "+strMonthOf+" and year_of = "+strYearOf+
							strEmpCatg+strCon;
				
				}
				else {
					// Without schedule, it lists active, unexpired employees with no valid
					// adjustment for the period. The first column is null because no adjust_index
					// exists yet.
					strSQLQuery = "select null, user_table.user_index, id_number, fname, mname, lname, c_name, "+
							" d_name, null, null, null, null, null, null, null, null, null, null, null, "+
							" null from user_table "+
							" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
							" left join college on (info_faculty_basic.c_index = college.c_index) "+
							" left join department on (info_faculty_basic.d_index = department.d_index) "+
							" where user_table.is_valid = 1 and user_table.is_del = 0 "+
							" and (expire_date >= '"+WI.getTodaysDate()+"' or expire_date is null) "+
							" and not exists(select user_index from pr_cont_adjustment "+
							"   where pr_cont_adjustment.is_valid = 1 and cont_type = "+strPremType+
							"   and month_of = "+strMonthOf+" and year_of = "+ strYearOf+
							"   and pr_cont_adjustment.user_index = user_table.user_index)"+
							strEmpCatg+strCon;

				}
				if(WI.fillTextValue("group_index").length() == 0) {
					strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
						"     where pr_emp_group.user_index = user_table.user_index) ";
					if(strIndexes != null) {
						strSQLQuery += " or exists(select user_index from pr_emp_group "+
							"    where pr_emp_group.user_index = user_table.user_index "+
							"    and group_index in ("+strIndexes+"))";
					}
					strSQLQuery += ")";
				}
				else
					strSQLQuery += " and exists(select user_index from pr_emp_group "+
								"    where pr_emp_group.user_index = user_table.user_index "+
								"    and group_index = "+WI.fillTextValue("group_index")+" )";

				if(WI.fillTextValue("team_index").length() > 0)
					strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
							"    and ac_tun_team_member.member_index = user_table.user_index "+
							"    and team_index = "+WI.fillTextValue("team_index")+" )";
				
				strSQLQuery += strSortCon; 
			
				// 20 is the column count shared by both selects, whose first two columns are
				// adjust_index and user_index.
				vRetResult = executeQuery(strSQLQuery, 20, dbOP, strJumpTo, defSearchSize);
				if (vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No result found";
					return null;
				}
				return vRetResult;
				
			}catch (SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,
										"ReportPayroll","operateOnFixedContribution(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
			
			
		}
		
		// add - edit - delete
		if(iAction == 1 || iAction == 0) {
			PreparedStatement pstInsert = null;
			PreparedStatement pstUpdate = null;
			// pstCheck keeps an insert from adding a second valid adjustment for the same user,
			// type, month and year.
			PreparedStatement pstCheck = null;
			
			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
			String strEmpIndex = null;
			String strAmount = null;
			String strIndex = null;
			String strEmployerShare = null;
			String strEC = null; //employee compensation
			String strBracket = null;
			ResultSet rs = null;
			String strTemp = null;
			try{
			
				// Period and type are fixed in the text, and only user_index is bound, once per
				// row.
				strSQLQuery = "select adjust_index from pr_cont_adjustment where cont_type = "+strPremType +
							" and month_of = "+strMonthOf+" and year_of = "+strYearOf+" and user_index = ? and is_valid = 1 ";
				pstCheck = dbOP.getPreparedStatement(strSQLQuery);
			
			
			    // created_by is the logged-in user, and create_date is today's date from
			    // WebInterface.
			    strSQLQuery = "insert into pr_cont_adjustment(user_index, adjustment_amt, adj_er_amt, "+
			    	" adj_ec_amt, adj_bracket, cont_type, month_of, year_of, created_by, "+
			    	" create_date) values (?, ?, ?, ?, ?, "+strPremType+", "+strMonthOf+", "+
			    	strYearOf+","+strAuthID+", '"+WI.getTodaysDate()+"')";
			    pstInsert = dbOP.getPreparedStatement(strSQLQuery);
			    
				if(iAction == 1) {
					// Edit targets the adjustment by the adj_index_ value from the form and stamps
					// last_mod_by and last_mod_date.
					strSQLQuery = "update pr_cont_adjustment set adjustment_amt = ? , "+
						" adj_er_amt = ? , adj_ec_amt = ? , adj_bracket = ? , "+
						" last_mod_by = "+strAuthID+", last_mod_date = '"+WI.getTodaysDate()+
							"' where adjust_index = ? ";
				}
				else {
					// Delete sets is_valid to 0, so the row drops out of searches and pstCheck,
					// and a new adjustment can later be inserted for the period.
					strSQLQuery = "update pr_cont_adjustment set is_valid = 0 , "+
						" last_mod_by = "+strAuthID+", last_mod_date = '"+WI.getTodaysDate()+
							"' where adjust_index = ? ";
				}
			    pstUpdate = dbOP.getPreparedStatement(strSQLQuery);
			    
				for(int i = 1; i < iMaxItems; ++i) {
					strEmpIndex = WI.fillTextValue("user_"+i);
					strAmount = WI.getStrValue(WI.fillTextValue("amount_"+i), "0");
					// adj_index_ is bound only on the update and delete branch.
					strIndex = WI.fillTextValue("adj_index_"+i);
					strEmployerShare = WI.getStrValue(WI.fillTextValue("er_amt_"+i),"0");
					strEC = WI.getStrValue(WI.fillTextValue("ec_amt_"+i),"0");
					strBracket = WI.getStrValue(WI.fillTextValue("bracket_"+i),"0");
					// A negative amount such as "-150" is accepted. Only a missing save_ flag or a
					// non-numeric amount skips the row.
					if(WI.fillTextValue("save_"+i).length() == 0 || !isDoubleValue(strAmount))
						continue; //continue if no check box is checked.
					if(strPremType.equals("2") && Integer.parseInt(strBracket) < 0)
						continue; //type 2 must provide bracket.
					if(!strPremType.equals("3") && Double.parseDouble(strEmployerShare) < 0d)
						continue; //employer share required except for type 3.
					if((strPremType.equals("0") || strPremType.equals("4")) && Double.parseDouble(strEC) < 0d)
						continue; 
					
					// Inserts only when pstCheck finds no valid row, so a repeated submit of the
					// same rows adds nothing the second time and existing rows stay untouched.
					if(WI.fillTextValue("with_schedule").equals("0")){
						//insert only if no valid adjustment exists yet for the period
						strTemp = null;
						pstCheck.setString(1,strEmpIndex);
						rs = pstCheck.executeQuery();
						if(rs.next())
							strTemp = rs.getString(1);
						
						if(strTemp == null) {						
							pstInsert.setString(1,strEmpIndex);
							pstInsert.setDouble(2,Double.parseDouble(strAmount));
							pstInsert.setString(3,strEmployerShare);
							pstInsert.setString(4,strEC);
							pstInsert.setString(5,strBracket);
							
							pstInsert.executeUpdate();
						}
					}
					else {
						if(iAction == 1){
							pstUpdate.setDouble(1,Double.parseDouble(strAmount));
					    	pstUpdate.setString(2,strEmployerShare);
					    	pstUpdate.setString(3,strEC);
					    	pstUpdate.setString(4,strBracket);
					    	pstUpdate.setString(5,strIndex);
				    	}
				    	else
					    	pstUpdate.setString(1,strIndex);
				    	
				    	// Each checked row is written as soon as it is processed.
				    	pstUpdate.executeUpdate();
					}
				}
					
			}
			catch(SQLException sqlExp) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalary", "operateOnFixedContribution(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;
			}
		}
		
		// An empty Vector means a completed save or an unhandled iAction, and null means failure.
		return vRetResult;
		
	
	
	}


}
