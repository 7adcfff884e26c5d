/*
 * Maintains employee allowance assignments in pr_emp_allowance, computes each allowance's amount
 * for one salary period, and builds the listings and payroll reports around them, along with a
 * night-differential exclusion list. Request-driven methods read form fields through WebInterface
 * and turn them into SQL condition and sort strings with the inherited constructCondition and
 * constructSortByCondition helpers. They page results through the inherited executeQuery. Results
 * come back as flat Vectors read in fixed-size strides, often with totals inserted at the front.
 * Failures return null and leave a message in strErrMsg. That field and defSearchSize are instance
 * state that persists between calls on the same object.
 */
package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.ReadPropertyFile;
import utility.WebInterface;

/**
 * Inherits the condition, sort and paged-query helpers from ConstructSearch; each public method
 * works on a DBOperation passed in by the caller and does not close it.
 */
public class PRAllowances extends ConstructSearch{

	/**
	 * Page size handed to executeQuery by the listing methods; each of them sets it to 0 for print
	 * or view-all requests, and nothing here sets it back, so later calls on the same object keep
	 * the 0.
	 */
	public int defSearchSize = 15; //Default search size.
	/**
	 * Message from the most recent failure, read through getErrMsg; most methods set it only on
	 * failure, so read it right after a null return.
	 */
	private String strErrMsg = null;

	public String getErrMsg() {
		return strErrMsg;
	}

	/**
	 * Gate for request values that are concatenated into SQL text: true only when the trimmed
	 * string parses as a long, so " 12 " and "-1" pass while "1.5", "", null and "12a" fail.
	 */
	private static boolean isNumericIndex(String strValue) {
		if(strValue == null || strValue.length() == 0)
			return false;
		try {
			Long.parseLong(strValue.trim());
			return true;
		}
		catch(NumberFormatException nfe) {
			return false;
		}
	}

	/*
	* Creates/updates (iAction = 1) or deletes (iAction = 0) records in pr_emp_allowance,
	* or lists employees for the selected allowance (iAction = 4).
	* In case of view, Vector of search result is returned.
	*/
	public Vector operateOnAllowances(DBOperation dbOP, HttpServletRequest req,int iAction) {
		// The logged-in user's index comes from the existing session; without it the call ends
		// with the logged-out message before any query is built.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;

		WebInterface WI = new WebInterface(req);

		// A missing or "0" jumpto both end up as page 1 after the check below.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		// print_page of "1" or any non-empty view_all sets the shared page size to 0 before
		// executeQuery receives it.
		if(WI.fillTextValue("print_page").compareTo("1") ==0 || WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;
		if(strJumpTo.compareTo("0") ==0)
			strJumpTo = "1";

		// The allowance is required and must parse as a long, because it is spliced directly into
		// both listing queries and is bound as the allowance in the save pass.
		String strAllowance = WI.fillTextValue("cola_ecola_index");
		if(strAllowance.length() == 0) {
			strErrMsg = "Please select the allowance name";
			return null;
		}
		if(!isNumericIndex(strAllowance)) {
			strErrMsg = "Invalid allowance selected";
			return null;
		}
		// Empty category means no filter, "1" keeps teaching_staff = 1, and any other value keeps
		// teaching_staff 0 or 2.
		String strEmpCatg = WI.fillTextValue("employee_category");
		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if(strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";

		// An entered employee ID that maps to no user index is rejected before any query runs.
		String strEmpID = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(WI.fillTextValue("emp_id").length() > 0 && strEmpID == null) {
			strErrMsg = "Entered employee ID is not valid";
			return null;
		}
		String strCon = null;
		// Parallel arrays describe equality filters on part-time/full-time, college and
		// department, all flagged as non-string, from which constructCondition builds the extra
		// where-clause text.
		String[] astrFieldName = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"),WI.fillTextValue("c_index"),WI.fillTextValue("d_index")};
		String[] astrCon = {"=","=","="};
		boolean[] abolIsString = {false,false,false};
		// A specific employee overrides every other filter: the category text is cleared and the
		// college, department and dept_filter conditions are not built.
		if(strEmpID != null) {
			strEmpCatg = "";
			strCon = " and user_table.user_index = "+strEmpID;
		}
		else {
			strCon = super.constructCondition(astrFieldName,astrFieldValue,astrCon,abolIsString);
			// Department names are matched by prefix with single quotes doubled, so an input of
			// O'Brien becomes O''Brien inside the like pattern.
			if(WI.fillTextValue("dept_filter").length() > 0)
				strCon = strCon + " and department.d_name like '"+
					ConversionTable.replaceString(WI.fillTextValue("dept_filter"),"'","''")+"%' ";
		}

		// Current school year and semester from the session; they are used only by the subject
		// filter in the candidate listing.
		String strCurSem = (String)req.getSession(false).getAttribute("cur_sem");
		String strCurSYFr = (String)req.getSession(false).getAttribute("cur_sch_yr_from");
		String strCurSYTo = (String)req.getSession(false).getAttribute("cur_sch_yr_to");

		String strSortCon = null;
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"),WI.fillTextValue("sort_by3_con")};
		strSortCon = super.constructSortByCondition(astrSortByFieldName,astrAscDesc);
		// Without a user sort the list is ordered by last name; with one, lname is appended as the
		// final tie-breaker.
		if(strSortCon.length() == 0)
			strSortCon = " order by lname ";
		else
			strSortCon += " , lname ";

		// Subject and period indexes are optional but must be numeric when given, since they are
		// concatenated into subqueries.
		String strSubIndex = WI.fillTextValue("sub_index");
		String strPeriodIndex = WI.fillTextValue("period_index");
		if((strSubIndex.length() > 0 && !isNumericIndex(strSubIndex)) ||
			(strPeriodIndex.length() > 0 && !isNumericIndex(strPeriodIndex))) {
			strErrMsg = "Invalid subject or period selected";
			return null;
		}
		// A group_index of "-1" (accepted because isNumericIndex allows negatives) selects
		// employees with no PR_EMP_GROUP row; any other value selects members of that group.
		if(WI.fillTextValue("group_index").length() > 0) {
			String strTemp = WI.fillTextValue("group_index");
			if(!isNumericIndex(strTemp)) {
				strErrMsg = "Invalid group selected";
				return null;
			}
			if(strTemp.equals("-1"))
				strCon += " and not exists (select * from PR_EMP_GROUP where "+
						"PR_EMP_GROUP.user_index = user_table.user_index) ";
			else
				strCon += " and exists (select * from PR_EMP_GROUP where "+
					"PR_EMP_GROUP.user_index = user_table.user_index and group_index= "+strTemp+") ";
		}

		// Action 4 lists rows; the two branches return the same 15-column shape so the page can
		// render either one.
		if(iAction == 4) {
			try {
				// 1-based positions of date_from and date_to among the 15 selected columns, passed
				// to executeQuery for date handling.
				int[] aiDateIndex = {13,14};
				// with_schedule of "1" lists existing valid assignments of this allowance whose
				// expire_date is empty or not yet past, carrying allow_set_index and amounts so a
				// later save can update them.
				if(WI.fillTextValue("with_schedule").equals("1")) {
					strSQLQuery = " select allow_set_index, pr_emp_allowance.user_index, id_number, "+
						"fname, mname,  lname, c_name, d_name, cola_ecola_index, emp_monthly, emp_daily, emp_hourly, "+
						" date_from, date_to, null from user_table "+
						" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
						" join pr_emp_allowance on (user_table.user_index = pr_emp_allowance.user_index) "+
						" left join college on (info_faculty_basic.c_index = college.c_index) " +
						" left join department on (info_faculty_basic.d_index = department.d_index) "+
						" where user_table.is_valid = 1 and user_table.is_del = 0 "+
						" and pr_emp_allowance.is_valid = 1 and cola_ecola_index = "+strAllowance+
						" and (expire_date is null or expire_date >='"+WI.getTodaysDate()+"')";

					// A period filter keeps only employees who have a salary schedule row for that
					// period.
					if(strPeriodIndex.length() > 0) {
						strSQLQuery +=" and exists(select * from pr_emp_sal_schedule "+
						"   where pr_emp_allowance.user_index = pr_emp_sal_schedule.user_index "+
						"   and period_index = "+strPeriodIndex+" )";
					}

					strSQLQuery += strEmpCatg + strCon;
				}
				else {
					// Otherwise candidates are listed, with nulls where assignment data would be;
					// column 1 (allow_set_index) is null for these rows.
					strSQLQuery = "select null, user_table.user_index, id_number, "+
					"fname, mname, lname, c_name,  d_name, null, null, null, null, null, null, null "+
					" from user_table "+
					" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
					" left join college on (info_faculty_basic.c_index = college.c_index) "+
					" left join department on (info_faculty_basic.d_index = department.d_index) "+
					" where user_table.is_valid = 1 and user_table.is_del = 0 "+
					" and (expire_date is null or expire_date >='"+WI.getTodaysDate()+"')"+strEmpCatg+strCon;

					// The subject filter keeps employees whose faculty load in the session's
					// current term includes a section of that subject.
					if(strSubIndex.length() > 0) {
						strSQLQuery +=" and exists(select e_sub_section.sub_index from faculty_load "+
						" join e_sub_section on (faculty_load.sub_sec_index = e_sub_section.sub_sec_index) "+
						" join curriculum on (e_sub_section.cur_index = curriculum.cur_index) "+
						" where e_sub_section.is_del = 0 and offering_sy_from = "+strCurSYFr+
						" and offering_sy_to = "+strCurSYTo+" and offering_sem = "+strCurSem+
						" and curriculum.is_del = 0 and e_sub_section.sub_index = "+strSubIndex+
						" and user_index = user_table.user_index)";
					}

					// Employees who already hold a non-deleted row for this allowance are
					// excluded, so the candidate list only offers people not yet assigned.
					strSQLQuery +=" and not exists(select * from pr_emp_allowance "+
						"     where pr_emp_allowance.cola_ecola_index = "+strAllowance+
						"     and pr_emp_allowance.user_index = user_table.user_index "+
						"     and is_del = 0)";

					if(strPeriodIndex.length() > 0) {
						strSQLQuery +=" and exists(select * from pr_emp_sal_schedule "+
						"   where user_table.user_index = pr_emp_sal_schedule.user_index "+
						"   and period_index = "+strPeriodIndex+" )";
					}


				}

				// Each result row spans 15 consecutive elements; an empty or null page is turned
				// into "No result found" and a null return.
				vRetResult = executeQuery(strSQLQuery+strSortCon, 15, dbOP, strJumpTo, defSearchSize, aiDateIndex);
				if(vRetResult == null || vRetResult.size() == 0){
					strErrMsg = "No result found";
					return null;
				}

				return vRetResult;

			}//end of try
			catch (SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog, "ReportPayroll", "searchAddlPay(..)");
				sqlE.printStackTrace();System.out.println(strSQLQuery);
				return null;
			}
		}//end of viewing all data

		// Save pass: rows are numbered 1 to emp_count - 1 in the form, each with user_i,
		// user_id_i, allow_set_index_i, monthly_i, daily_i, hourly_i and a save_i checkbox.
		if(iAction == 1 || iAction == 0) {
			//create or delete an entry.. in creation, check for an existing entry.
			strErrMsg = "";
			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));

			int iValidIndex = 0;
			String strEmpIndex = null;
			String strUserID = null;
			String strAllowanceIndex = null;
			String strMonthly = null;
			String strDaily = null;
			String strHourly = null;
			String strDateFr = WI.fillTextValue("date_from");
			String strDateTo = WI.fillTextValue("date_to");
			String strIncDate = WI.getStrValue(WI.fillTextValue("include_date"),"0");

			PreparedStatement pstInsert = null;
			PreparedStatement pstUpdate = null;
			PreparedStatement pstCheck = null;
			PreparedStatement pstDelete = null;

			// Dates are validated only on create; a non-empty date that convertTOSQLDateFormat
			// cannot convert comes back null and stops the whole save before any row is written.
			if(iAction == 1) {
				if(strDateFr.length() > 0) {
					strDateFr = ConversionTable.convertTOSQLDateFormat(strDateFr);
					if(strDateFr == null) {
						strErrMsg = "Invalid date from format";
						return null;
					}
				}
				if(strDateTo.length() > 0) {
					strDateTo = ConversionTable.convertTOSQLDateFormat(strDateTo);
					if(strDateTo == null) {
						strErrMsg = "Invalid date to format";
						return null;
					}
				}
			}
			// The converted dates are placed into the insert and update text below rather than
			// bound as parameters.
			strDateFr = WI.getInsertValueForDB(strDateFr,true,null);
			strDateTo = WI.getInsertValueForDB(strDateTo,true,null);

			try {
				// Duplicate check on valid, undeleted rows for the same employee and allowance; in
				// the schedule list the extra allow_set_index <> ? keeps the row being edited from
				// matching itself.
				strSQLQuery = "select allow_set_index from pr_emp_allowance where is_valid = 1 and is_del = 0 "+
					" and user_index = ? and cola_ecola_index = ? ";
				if(WI.fillTextValue("with_schedule").equals("1"))
					strSQLQuery +=	" and allow_set_index <> ? ";
				pstCheck = dbOP.getPreparedStatement(strSQLQuery);

				// Five placeholders are bound per row; create_date, encoded_by and the dates are
				// fixed for the whole pass.
				strSQLQuery = "insert into pr_emp_allowance(user_index, cola_ecola_index, create_date, "+
						" encoded_by, emp_monthly, emp_daily, emp_hourly, date_from, date_to) "+
						" values (?, ?, '"+WI.getTodaysDate()+"', "+strAuthID+", ?, ?, ?, "+strDateFr+", "+strDateTo+")";
				pstInsert = dbOP.getPreparedStatement(strSQLQuery);

				// include_date of "1" also overwrites the row's date range with the dates from the
				// form; otherwise only the three amounts change.
				strSQLQuery = "update pr_emp_allowance set emp_monthly = ?, emp_daily = ?, emp_hourly = ? ";
				if(strIncDate.equals("1"))
					strSQLQuery += ", date_from = "+strDateFr+", date_to = "+strDateTo;

				strSQLQuery +=	" where allow_set_index = ? ";
				pstUpdate = dbOP.getPreparedStatement(strSQLQuery);

				// Deletion is soft: the row is flagged deleted and invalid, and the listing and
				// computation queries skip it through their is_valid and is_del filters.
				strSQLQuery = "update pr_emp_allowance set is_del = 1, is_valid = 0 where allow_set_index = ?";
				pstDelete = dbOP.getPreparedStatement(strSQLQuery);

				for(int i = 1; i < iMaxItems; i++) {
					iValidIndex = 0;

					strEmpIndex = WI.fillTextValue("user_"+i);
					strUserID = WI.fillTextValue("user_id_"+i);
					strAllowanceIndex = WI.fillTextValue("allow_set_index_"+i);
					strMonthly = WI.fillTextValue("monthly_"+i);
					strDaily = WI.fillTextValue("daily_"+i);
					strHourly = WI.fillTextValue("hourly_"+i);

					// Only ticked rows are processed; the values read above are discarded for
					// unticked ones.
					if(WI.fillTextValue("save_"+i).length() == 0)
						continue;

					strMonthly = WI.getStrValue(strMonthly,null);
					strDaily = WI.getStrValue(strDaily,null);
					strHourly = WI.getStrValue(strHourly,null);

					// With a match the row is skipped and its user ID is listed, e.g. two clashes
					// give "Cannot Save : 1001, 1002", while the remaining rows are still saved.
					if(iAction == 1) {//create : prevent duplicate entry.
						pstCheck.setString(1, strEmpIndex);
						pstCheck.setString(2, strAllowance);
						if(WI.fillTextValue("with_schedule").equals("1"))
							pstCheck.setString(3, strAllowanceIndex);
						rs = pstCheck.executeQuery();
						if(rs.next())
							iValidIndex = rs.getInt(1);
						rs.close();

						if(iValidIndex > 0) {
							if(strErrMsg.length() == 0)
								strErrMsg = "Cannot Save : "+strUserID;
							else
								strErrMsg += ", "+strUserID;
							continue;
						}
					}

					// Create from the candidate list inserts a new assignment; create from the
					// schedule list updates the listed row's amounts by allow_set_index instead.
					if(iAction == 1) {
						if(! WI.fillTextValue("with_schedule").equals("1")){
						pstInsert.setString(1, strEmpIndex);
						pstInsert.setString(2, strAllowance);
						pstInsert.setString(3, strMonthly);
						pstInsert.setString(4, strDaily);
						pstInsert.setString(5, strHourly);
						pstInsert.executeUpdate();
						}
						else {
						pstUpdate.setString(1, strMonthly);
						pstUpdate.setString(2, strDaily);
						pstUpdate.setString(3, strHourly);
						pstUpdate.setString(4, strAllowanceIndex);
						pstUpdate.executeUpdate();
						}

					}
					else {
						// Delete works by allow_set_index, so it acts on rows that came from the
						// schedule list.
						pstDelete.setString(1, strAllowanceIndex);
						pstDelete.executeUpdate();

					}


				}//end of employees list.
			} catch(SQLException sqlExp) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery",strErrorToLog, "PRSalary", "operateOnAllowances(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;
			}
		}

		// Actions 0 and 1 return the empty vector on completion, and any iAction other than 0, 1
		// or 4 also returns it without touching the database.
		return vRetResult;

	}


	/*
	* given list of allowances, build all allowance amounts.
	* allowance index | allowance name  | allowance sub type |allowance amount | is_taxable.
	*/
	public Vector getEmpAllowances(DBOperation dbOP, String strEmpIndex, String strPeriodType,
							String strSalPeriodIndex, double dUnworkedDays, Vector vEmpAWOL,
							double dPeriodLateUT, Vector vHoursWorked, Vector vMultiple,
							double dDaysReported, double dHoursWorked,
							int iMaxSalPeriod, Vector vSalaryPeriod) {

		// Same as the fuller overload with no leave days.
		return getEmpAllowances(dbOP, strEmpIndex, strPeriodType, strSalPeriodIndex, dUnworkedDays, vEmpAWOL,
							dPeriodLateUT, vHoursWorked, vMultiple, dDaysReported, dHoursWorked,
							iMaxSalPeriod, vSalaryPeriod, 0d);
	}

	/**
	 * The leave count given here is forwarded as leave with pay, with zero leave without pay.
	 */
	public Vector getEmpAllowances(DBOperation dbOP, String strEmpIndex, String strPeriodType,
							String strSalPeriodIndex, double dUnworkedDays, Vector vEmpAWOL,
							double dPeriodLateUT, Vector vHoursWorked, Vector vMultiple,
							double dDaysReported,
							double dHoursWorked, int iMaxSalPeriod, Vector vSalaryPeriod, double dTotalLeave) {

		return getEmpAllowances(dbOP, strEmpIndex, strPeriodType, strSalPeriodIndex, dUnworkedDays, vEmpAWOL,
							dPeriodLateUT, vHoursWorked, vMultiple, dDaysReported, dHoursWorked,
							iMaxSalPeriod, vSalaryPeriod, dTotalLeave, 0d);
	}
	/**
	 * Looks up the salary base in force at the period end and, for one school-code prefix, years
	 * of tenure. It then walks each non-COLA allowance assigned for the period and prices it by
	 * its deduct_absent basis, and appends the manual allowances for the period. Running totals
	 * are kept for all, taxable, add-to-basic and less-from-gross amounts.
	 */
	public Vector getEmpAllowances(DBOperation dbOP, String strEmpIndex, String strPeriodType,
							String strSalPeriodIndex, double dUnworkedDays, Vector vEmpAWOL,
							double dPeriodLateUT, Vector vHoursWorked, Vector vMultiple, double dDaysReported,
							double dHoursWorked, int iMaxSalPeriod, Vector vSalaryPeriod, double dDayLeaveWithPay,
							double dDayLeaveWOPay) {
		double dTotalLeave = dDayLeaveWithPay + dDayLeaveWOPay;

		WebInterface WI  = new WebInterface();
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;

		double dAllowance = 0d;
		double dDailyAllow = 0d;
		double dHourlyAllow = 0d;
		double dDailyDed = 0d;
		double dMonthlyAllow = 0d;
		int i = 0;

		double dTaxableAllowance = 0d;
		double dTotalAllowance = 0d;
		double dAddToBasic = 0d;


		ReadPropertyFile readPropFile = new ReadPropertyFile();
		// A property value of "1" makes hours-based allowances count only reported dates inside
		// each assignment's own date range; the default "0" turns that check off.
		boolean bolCheckDate = readPropFile.getImageFileExtn("CHECK_ALLOWANCES_DATE","0").equals("1");


		String strValidFr = null;
		String strValidTo = null;
		String strDateReported = null;
		// A missing school code becomes empty, so every prefix test below is false.
		String strSchCode = dbOP.getSchoolIndex();
		if(strSchCode == null)
			strSchCode = "";

		int iHour = 0;
		double dDayHours = 0d;
		String strAllowanceBasis = null;
		boolean bolCheckHours = true;
		int iReleaseSched = 0;

		double dLessFromGross = 0d;

		double dTotalDaysReported = 0d;

		// vSalaryPeriod holds the start Date at 0, end Date at 1, the period number at 2 and the
		// month at 4; element 3 must also parse as an integer, and an empty vector returns null
		// with no message.
		if(vSalaryPeriod == null || vSalaryPeriod.size() == 0)
			return null;

		String strSalaryBase = null;
		int iSalPeriod = Integer.parseInt((String)vSalaryPeriod.elementAt(2));
		Integer.parseInt((String)vSalaryPeriod.elementAt(3));
		int iMonthOf = Integer.parseInt((String)vSalaryPeriod.elementAt(4));
		String strSalDateTo = ((java.util.Date)vSalaryPeriod.elementAt(1)).toString();
		String strSalDateFr = ((java.util.Date)vSalaryPeriod.elementAt(0)).toString();
		//get salary base here.
		int iTenureYear = 0;
		try {
			String strPeriodDateTo = null;
			// For this school-code prefix the period end date also drives tenure: whole years from
			// info_faculty_basic.doe computed by CommonUtil.calculateAGE. For other codes
			// iTenureYear stays 0, so loyalty allowances are always skipped there.
			if(strSchCode.startsWith("UB")) {
				java.util.Date odCutoffDateTo = null;
				strSQLQuery = "select period_to from  PR_edtr_sal_period where sal_period_index = "
						+strSalPeriodIndex;
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next())
		{
					odCutoffDateTo = rs.getDate(1);
					strPeriodDateTo = ConversionTable.convertTOSQLDateFormat(rs.getDate(1));
		}
				rs.close();

				if(odCutoffDateTo!=null){
					strSQLQuery = "select doe from info_faculty_basic where user_index = "+strEmpIndex
						+" and is_valid = 1";
					rs = dbOP.executeQuery(strSQLQuery);
					if(rs.next() && rs.getDate(1)!=null) {
						iTenureYear = CommonUtil.calculateAGE(odCutoffDateTo, rs.getDate(1));
					}
					rs.close();
				}
				}
			else {
				strSQLQuery = "select period_to from  PR_edtr_sal_period where sal_period_index = "
				+strSalPeriodIndex;
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next())
					strPeriodDateTo = ConversionTable.convertTOSQLDateFormat(rs.getDate(1));
				rs.close();
				}

			// The salary base is the one valid at the period end, either an open-ended record
			// starting on or before it or a record whose range contains it; with no match it stays
			// null and no basis conversion happens.
			if(strPeriodDateTo != null) {
				strSQLQuery = "select salary_base from pr_salary_main where user_index =  "+strEmpIndex+
				" and is_valid = 1 and ("+
				"   (VALIDITY_DATE_FR <= '"+strPeriodDateTo+"' and VALIDITY_DATE_TO is null) or ('"+
				strPeriodDateTo+"' between VALIDITY_DATE_FR and VALIDITY_DATE_TO) "+
				")";
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next())
					strSalaryBase = rs.getString(1);
				rs.close();
			}

			// Selects each valid non-COLA assignment whose dates overlap the period in any of the
			// listed ways, or that has no dates. Allowances with a manual entry for this period
			// are excluded here because the manual query below adds them, so none is counted
			// twice.
			strSQLQuery = "select allow_set_index, pr_emp_allowance.date_from, pr_emp_allowance.date_to, "+
			" cola_month, cola_daily, cola_hourly, deduct_absent, allowance_name, sub_type, "+
			" hours_required, is_taxable, release_sched, add_to_basic, is_less_fr_gross, "+
			" emp_monthly, emp_daily, emp_hourly from pr_emp_allowance "+
			" join pr_cola_ecola on (pr_emp_allowance.cola_ecola_index = pr_cola_ecola.cola_ecola_index) "+
			" where user_index = "+strEmpIndex+" and pr_cola_ecola.is_valid = 1 and is_cola = 0 "+
			" and pr_emp_allowance.is_valid = 1 and pr_emp_allowance.is_del = 0 "+
			" and ((pr_emp_allowance.date_from <= '"+strSalDateTo+"' and pr_emp_allowance.date_to is null) "+
			" or (pr_emp_allowance.date_from <= '"+strSalDateTo+"' and pr_emp_allowance.date_to >= '"+strSalDateTo+"') "+
			" or (pr_emp_allowance.date_from >= '"+strSalDateFr+"' and pr_emp_allowance.date_from <= '"+strSalDateTo+"') "+
			" or (pr_emp_allowance.date_to >= '"+strSalDateFr+"' and pr_emp_allowance.date_to < '"+strSalDateTo+"') "+
			" or (pr_emp_allowance.date_from is null and pr_emp_allowance.date_to is null) ) "+
			" and not exists(select * from pr_manual_allow "+
			"     where pr_manual_allow.cola_ecola_index = pr_cola_ecola.cola_ecola_index "+
			"     and pr_manual_allow.user_index = "+strEmpIndex+
			"     and pr_manual_allow.sal_period_index = "+strSalPeriodIndex+
			"     and is_del = 0)";

			rs = dbOP.executeQuery(strSQLQuery);
			String strAllowanceName = null;
			while(rs.next()) {
				// Per-allowance accumulators restart for each assignment row.
				dAllowance = 0d;
				dTotalDaysReported = 0d;
				// The employee-specific amounts in columns 15 to 17 drive every basis below.
				dMonthlyAllow = rs.getDouble(15);
				dDailyAllow = rs.getDouble(16);
				dHourlyAllow = rs.getDouble(17);
				// deduct_absent selects the basis: "0" pays a fixed amount on a release schedule,
				// "1" pays by days, "2" pays monthly less absences and lates, and any other value
				// pays by hours.
				strAllowanceBasis = rs.getString(7);
				// Employees whose salary base is "1" or "2" have basis "2" allowances priced as
				// basis "1".
				if(strSalaryBase != null && (strSalaryBase.equals("1") || strSalaryBase.equals("2")) && strAllowanceBasis.equals("2")) {
					strAllowanceBasis = "1";
				}//treat hourly as a daily because paid by months.

				strAllowanceName = rs.getString(8).toLowerCase();

				//loyalty pay based on years of tenure.
				if(strAllowanceName.startsWith("loyalty")) {
					// Tenure tiers: under 5 years pays nothing, 5 to 9 pays 15, 10 to 14 pays 30,
					// 15 to 19 pays 50, and 20 or more pays 10 per year, so 22 years gives 220.
					if(iTenureYear < 5)
						continue;
					if(iTenureYear < 10)
						dMonthlyAllow = 15d;
					else if(iTenureYear < 15)
						dMonthlyAllow = 30d;
					else if(iTenureYear < 20)
						dMonthlyAllow = 50d;
					else
						dMonthlyAllow = iTenureYear * 10d;
				}//end of loyalty computation		



				// A positive hours_required makes the day- and hour-based branches count only days
				// meeting that minimum.
				bolCheckHours = rs.getDouble(10) > 0d;
				iReleaseSched = rs.getInt(12);

				if(strAllowanceBasis.equals("0")) {
					if(iReleaseSched == 0)//released every period.
						dAllowance = dMonthlyAllow;
					else if(iReleaseSched == 1) {//released on the last period of the month.
						// Paid only on the month's last period (iSalPeriod equal to iMaxSalPeriod)
						// or on period number 5; with two periods a month, period 1 is skipped.
						if(iMaxSalPeriod != iSalPeriod && iSalPeriod != 5)
							continue;
						else
							dAllowance = dMonthlyAllow;
					}
					else if(iReleaseSched == 2) {//released quarterly
						// && binds tighter than ||, so this skips when the period is neither last
						// nor 5 or when iMonthOf % 3 is not 2; months 2, 5, 8 and 11 qualify.
						if(iMaxSalPeriod != iSalPeriod && iSalPeriod != 5 || iMonthOf % 3 != 2)
							continue;
						else
							dAllowance = dMonthlyAllow;
					}
					else if(iReleaseSched == 3) {//released semi-annually
						// Same period test, with the month required to leave remainder 5 when
						// divided by 6, so only months 5 and 11 pay.
						if((iMaxSalPeriod != iSalPeriod && iSalPeriod != 5) || iMonthOf % 6 != 5)
							continue;
						else
							dAllowance = dMonthlyAllow;
					}
					else if(iReleaseSched == 4) {//released on second period.
						// Paid only in period number 1 or 5.
						if(iSalPeriod != 1 && iSalPeriod != 5)
							continue;
						else
							dAllowance = dMonthlyAllow;
					}
				}//either every period or specific period.
				else if(strAllowanceBasis.equals("1")) {
					//check here for EAC. compute.
					if(strSchCode.startsWith("EAC")) {
						// With a monthly figure the allowance is reduced by a day's rate per
						// unworked or unpaid-leave day: 1000 monthly, 50 daily, 2 unworked and 1
						// unpaid leave gives 1000 - 3 * 50 = 850.
						if(dMonthlyAllow > 0d) {
							dAllowance = dMonthlyAllow - (dUnworkedDays + dDayLeaveWOPay) * dDailyAllow;

							if(vEmpAWOL != null && vEmpAWOL.size() > 0){
								for(i = 0; i < vEmpAWOL.size(); i +=2){
									// vEmpAWOL is read in pairs; each pair whose second value
									// equals 4 takes off half a day's rate, e.g. 25 at a daily
									// rate of 50.
									dDailyDed = Double.parseDouble((String)vEmpAWOL.elementAt(i+1));
									if(dDailyDed == 4)
										dAllowance -= (dDailyAllow/2d);
								}
							}
						}//monthly.
						else {//daily
							// Days reported times the daily rate; allowances named starting with
							// "cola" also lose late minutes times the rate over 480, e.g. 60 * 400
							// / 480 = 50, and the result is rounded through formatFloat.
							dAllowance = dDaysReported * dDailyAllow;
							if(WI.getStrValue(rs.getString(8)).toLowerCase().startsWith("cola") && dPeriodLateUT > 0d) {
								dAllowance -= (dPeriodLateUT * dDailyAllow)/480d;
								dAllowance = Double.parseDouble(ConversionTable.replaceString(CommonUtil.formatFloat(dAllowance, true),",",""));
							}
						}
						// Deductions can exceed the amount, so the result is floored at zero.
						if(dAllowance < 0d)
							dAllowance = 0d;
					}
					else {
						// With neither an hours minimum nor the date check, the pay is simply days
						// reported times the daily rate.
						if(!bolCheckHours && !bolCheckDate)//no hours required
							dAllowance = dDaysReported * dDailyAllow;
						else {//hours required.
							// Assignment validity dates as MMDDYYYY strings for compareDate, whose
							// -1 and 1 results are treated as earlier and later.
							strValidFr = ConversionTable.convertMMDDYYYY(rs.getDate(2));
							strValidTo = ConversionTable.convertMMDDYYYY(rs.getDate(3));
									//each date reported.. check validity of allowance.. if valid check no of hours reported
							if(vHoursWorked != null && vHoursWorked.size() > 0){
								// vHoursWorked is read in strides of 5 starting at index 1: the
								// reported Date is at iHour and its hours, a Double, at iHour + 1.
								for(iHour = 1; iHour < vHoursWorked.size(); iHour += 5){
									strDateReported = ConversionTable.convertMMDDYYYY((java.util.Date)vHoursWorked.elementAt(iHour));
									// With the date check on and a start date present, days before
									// date_from or after a non-null date_to are skipped.
									if(bolCheckDate && strValidFr != null &&
										(ConversionTable.compareDate(strDateReported, strValidFr) == -1 ||
											(strValidTo != null && ConversionTable.compareDate(strDateReported, strValidTo)== 1))){
										continue;
									}
									//valid for this date..
									dDayHours = (Double)vHoursWorked.elementAt(iHour + 1);
									dDayHours = CommonUtil.formatFloatToCurrency(dDayHours,2);//no need to round up stuff.
									// Days meeting hours_required add hours / 8, so 8, 8 and 4
									// hours with a 4-hour minimum give 2.5; for one school-code
									// prefix each qualifying day adds exactly 1.
									if(rs.getDouble(10) <= dDayHours) {
										if(strSchCode.startsWith("TAMIYA"))
											dTotalDaysReported++;//fixed daily ecola computation for tamiya.
										else
											dTotalDaysReported += (dDayHours/8d);
									}
								}
								// The day count is truncated and replaces any earlier amount: 2.5
								// days at a rate of 50 pays 2 * 50 = 100.
								dAllowance = dDailyAllow * (int)dTotalDaysReported;
							}

							// vMultiple is read in strides of 4 starting at index 5, with the Date
							// at iHour and minutes at iHour + 3; each qualifying entry adds one
							// more day's rate.
							if(vMultiple != null && vMultiple.size() > 0){//check continues hours for multiple ot.
								for(iHour = 5; iHour < vMultiple.size(); iHour += 4){
									strDateReported = ConversionTable.convertMMDDYYYY((java.util.Date)vMultiple.elementAt(iHour));
									if(bolCheckDate && strValidFr != null) {
										strValidFr = ConversionTable.convertMMDDYYYY(rs.getDate(2));
										strValidTo = ConversionTable.convertMMDDYYYY(rs.getDate(3));
										if(ConversionTable.compareDate(strDateReported, strValidFr) == -1 ||
											(strValidTo != null && ConversionTable.compareDate(strDateReported, strValidTo)== 1)){
											continue;
										}
									}//valid for this date..
									dDayHours = (Double)vMultiple.elementAt(iHour + 3)/60d;
									dDayHours = CommonUtil.formatFloatToCurrency(dDayHours,2);//no need to round up stuff.
									if(rs.getDouble(10) <= dDayHours) {
										dAllowance += dDailyAllow;//if any double date, we have only 1 OT request so 1 days ecola.						
									}
								}
							}
						}
						if(dAllowance < 0d)
							dAllowance = 0d;
					}
				}
				else if(strAllowanceBasis.equals("2")) {
					// Basis "2" starts from the monthly figure less a day's rate per unworked or
					// unpaid-leave day, e.g. 1000 - 50 * 2 = 900.
					dAllowance = dMonthlyAllow - dDailyAllow*(dUnworkedDays + dDayLeaveWOPay);
					// With no hourly rate only the floor at zero applies; absences and lates are
					// not charged further.
					if(dHourlyAllow == 0d) {//should not go here for monthly reduced per day.. 
						//if monthly per day basis, if you have absent in all days, we must not go to '<' limit.
						if(dAllowance < 0)
							dAllowance = 0d;
					}
					else {
						//less absent.
						if(vEmpAWOL != null && vEmpAWOL.size() > 0){
							for(i = 0; i < vEmpAWOL.size(); i +=2){
								// Each AWOL pair's second value below 4 is charged at the hourly
								// rate, capped at one day's rate: 3 at 10 an hour costs 30, but 3
								// at 20 an hour is capped at a daily rate of 50.
								dDailyDed = Double.parseDouble((String)vEmpAWOL.elementAt(i+1));
								if(dDailyDed < 4d){//half day, half from punctuality ded .. so -1.
									dDailyDed = dHourlyAllow * dDailyDed;
									if(dDailyDed > dDailyAllow)
										dDailyDed = dDailyAllow; //dont double
									dAllowance -= dDailyDed;							
								}
								// For this school-code prefix a value of exactly 4 costs half a
								// day's rate instead.
								if(strSchCode.startsWith("EAC") && dDailyDed == 4) { //lates done here, half day ecola for eac.
									dAllowance -= (dDailyAllow/2d);
								}//the rest is done to late (under time)
							}
						}					
						// Late and undertime minutes are charged at the hourly rate: 90 minutes at
						// 10 an hour removes 1.5 * 10 = 15.
						dAllowance -= (dPeriodLateUT/60d)* dHourlyAllow;
						if(dAllowance < 0d)
							dAllowance = 0d;
					}

				}
				else {
					// Hourly basis: with no checks it pays total hours worked times the hourly
					// rate; otherwise it adds the rate times the full hours of every qualifying
					// date, e.g. an 8-hour day at 25 adds 200.
					if(!bolCheckHours && !bolCheckDate)//no hours required
						dAllowance = dHoursWorked * dHourlyAllow;
					else {//hours required.
						strValidFr = ConversionTable.convertMMDDYYYY(rs.getDate(2));
						strValidTo = ConversionTable.convertMMDDYYYY(rs.getDate(3));
								//each date reported.. check validity of allowance.. if valid check no of hours reported
						if(vHoursWorked != null && vHoursWorked.size() > 0){
							for(iHour = 1; iHour < vHoursWorked.size(); iHour += 5){
								strDateReported = ConversionTable.convertMMDDYYYY((java.util.Date)vHoursWorked.elementAt(iHour));
								// Same date-range rule as the daily branch, written as the
								// condition for keeping a date rather than for skipping it.
								if(!bolCheckDate || strValidFr == null ||
									(ConversionTable.compareDate(strDateReported, strValidFr) != -1 &&
										(strValidTo == null || ConversionTable.compareDate(strDateReported, strValidTo)!= 1))){
									//valid for this date..
									dDayHours = (Double)vHoursWorked.elementAt(iHour + 1);
									if(rs.getDouble(10) <= dDayHours) {
										dAllowance = dAllowance + (dHourlyAllow * dDayHours);
									}
								}
							}
						}

						if(vMultiple != null && vMultiple.size() > 0){//check continues hours for multiple ot.
							for(iHour = 5; iHour < vMultiple.size(); iHour += 4){
								strDateReported = ConversionTable.convertMMDDYYYY((java.util.Date)vMultiple.elementAt(iHour));
								if(!bolCheckDate || strValidFr == null ||
									(ConversionTable.compareDate(strDateReported, strValidFr) != -1 &&
									(strValidTo == null || ConversionTable.compareDate(strDateReported, strValidTo)!= 1))){
									//valid for this date..
									dDayHours = (Double)vMultiple.elementAt(iHour + 3)/60d;
									if(rs.getDouble(10) <= dDayHours) {
										dAllowance = dAllowance + (dHourlyAllow * dDayHours);
									}
								}
							}
						}
					}
				}
				// Zero or negative results add no row, so a fully deducted allowance does not
				// appear at all.
				if(dAllowance <= 0d)
					continue;

				//allowance index | name | sub type | amount | is_taxable | manual index (null)
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(8));
				vRetResult.addElement(rs.getString(9));
				// The amount is rounded through formatFloat with grouping commas removed before it
				// is stored and totalled, so the totals add up the same figures the rows show.
				dAllowance = Double.parseDouble(ConversionTable.replaceString(CommonUtil.formatFloat(dAllowance, true),",",""));
				vRetResult.addElement(ConversionTable.replaceString(CommonUtil.formatFloat(dAllowance, true),",",""));
				vRetResult.addElement(rs.getString(11));
				vRetResult.addElement(null);

				// An allowance can feed several totals at once: taxable when is_taxable is "1",
				// add-to-basic and less-from-gross by their flags, and the overall total in every
				// case.
				if(rs.getString(11).equals("1"))
					dTaxableAllowance = dTaxableAllowance + dAllowance;
				if(rs.getInt(13) == 1)//add to basic :
					dAddToBasic += dAllowance;
				if(rs.getInt(14) == 1) //less from gross.
					dLessFromGross += dAllowance;


				dTotalAllowance = dTotalAllowance + dAllowance;
			}
			rs.close();

			//allowance index (null) | name | sub type | amount | is_taxable | manual index
			strSQLQuery = " select man_allow_index, allowance_name, sub_type, amount, "+
			" is_taxable, add_to_basic, is_less_fr_gross from pr_manual_allow "+
			" join pr_cola_ecola on (pr_manual_allow.cola_ecola_index = pr_cola_ecola.cola_ecola_index) "+
			" where sal_period_index = "+strSalPeriodIndex+" and user_index = "+strEmpIndex+" and pr_manual_allow.is_del = 0";

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vRetResult.addElement(null);
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
				dTotalAllowance += rs.getDouble(4);
				// The manual amount is stored as the formatFloat string as returned, without the
				// comma removal applied to computed rows.
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(4), true));
				vRetResult.addElement(rs.getString(5));
				vRetResult.addElement(rs.getString(1));

				if(rs.getString(5).equals("1"))
					dTaxableAllowance = dTaxableAllowance + rs.getDouble(4);
				if(rs.getInt(6) == 1)//add to basic :
					dAddToBasic += rs.getDouble(4);
				if(rs.getInt(7) == 1) //less from gross.
					dLessFromGross += rs.getDouble(4);
			}
			rs.close();
			// After these inserts the vector begins total, taxable, add-to-basic, less-from-gross,
			// null, null, so records start at index 6 in strides of 6.
			vRetResult.insertElementAt(null,0);vRetResult.insertElementAt(null,0);
			vRetResult.insertElementAt(CommonUtil.formatFloat(dLessFromGross, 2),0);
			vRetResult.insertElementAt(CommonUtil.formatFloat(dAddToBasic, 2),0);
			vRetResult.insertElementAt(CommonUtil.formatFloat(dTaxableAllowance, 2),0);
			vRetResult.insertElementAt(CommonUtil.formatFloat(dTotalAllowance, 2),0);
			return vRetResult;
		}//end of try
		catch (SQLException sqlE){
			// Any SQL failure discards the partial result and returns null with a generic message.
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query",strErrorToLog, "PRSalary", "getEmpAllowances(..)");
			sqlE.printStackTrace();System.out.println(strSQLQuery);
			return null;
		}
	}

	
	//gets the subject allowances of an employee for a salary period.
	public Vector getSubjectAllowances(DBOperation dbOP, String strSalPeriodIndex, String strEmpIndex) {
		Vector vRetResult = new Vector();
		String strSQLQuery= null;
		ResultSet rs = null;
		double dTotal = 0d;

		try {
			strSQLQuery = "select sub_allowance_index, sub_code, amount from pr_subject_allowance "+
			" join subject on (pr_subject_allowance.sub_index = subject.sub_index) "+
			" where pr_subject_allowance.is_del = 0 and user_index = "+strEmpIndex+
			" and sal_period_index = "+strSalPeriodIndex;

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				// The total sums raw database values rather than the formatted strings.
				dTotal += rs.getDouble(3);
				//sub allow index | sub_code | sub allow
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(3),2));
			}
			rs.close();
			vRetResult.insertElementAt(CommonUtil.formatFloat(dTotal,2),0);
			return vRetResult;
		}
		catch(SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query",strErrorToLog, "payroll.PRSalaryExtn.java", "getSubjectAllowances(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
	}




	/*
	* Lists employees having allowances in pr_emp_allowance, each with the
	* details of the allowances applied to them.
	*/
	public Vector getAppliedAllowanceToEmp(DBOperation dbOP, HttpServletRequest req) {
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;

		WebInterface WI = new WebInterface(req);

		String strAllowance = WI.fillTextValue("cola_ecola_index");
		if(strAllowance.length() > 0 && !isNumericIndex(strAllowance)) {
			strErrMsg = "Invalid allowance selected";
			return null;
		}
		// The allowance becomes a SQL fragment appended to both queries below, or no condition
		// when left blank.
		strAllowance = WI.getStrValue(strAllowance, " and pr_emp_allowance.cola_ecola_index = ","","");

		String strEmpCatg = WI.fillTextValue("employee_category");
		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if(strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";

		String strEmpID = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(WI.fillTextValue("emp_id").length() > 0 && strEmpID == null) {
			strErrMsg = "Entered employee ID is not valid";
			return null;
		}
		String strCon = null;
		String[] astrFieldName = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"),WI.fillTextValue("c_index"),WI.fillTextValue("d_index")};
		String[] astrCon = {"=","=","="};
		boolean[] abolIsString = {false,false,false};
		if(strEmpID != null) {
			strEmpCatg = "";
			// A specific employee clears the category and replaces the other filters.
			strCon = " and info_faculty_basic.user_index = "+strEmpID;
		}
		else {
			strCon = super.constructCondition(astrFieldName,astrFieldValue,astrCon,abolIsString);
			if(WI.fillTextValue("dept_filter").length() > 0)
				strCon = strCon + " and department.d_name like '"+
					ConversionTable.replaceString(WI.fillTextValue("dept_filter"),"'","''")+"%' ";
		}

		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		if(WI.fillTextValue("print_page").compareTo("1") ==0 || WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;
		if(strJumpTo.compareTo("0") ==0)
			strJumpTo = "1";

		String strSortCon = null;
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"),WI.fillTextValue("sort_by3_con")};
		strSortCon = super.constructSortByCondition(astrSortByFieldName,astrAscDesc);
		// Unlike the other listings, a user-chosen sort gets no lname tie-breaker here.
		if(strSortCon.length() == 0)
			strSortCon = " order by lname ";

		try {
			// Columns 12 to 20 are null placeholders so each row has 20 slots; slot 11 (0-based)
			// is overwritten later.
			strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, "+
				" info_faculty_basic.c_index, info_faculty_basic.d_index, c_name, d_name, "+
				" c_code, d_code, null, null, null, null, null, null, null, null, null "+
				" from user_table "+
				" join info_faculty_basic on (info_faculty_basic.user_index = user_table.user_index) "+
				" left join college on (college.c_index = info_faculty_basic.c_index) "+
				" left join department on (department.d_index = info_faculty_basic.d_index) "+
				" where exists(select * from pr_emp_allowance "+
				"   join pr_cola_ecola on (pr_emp_allowance.cola_ecola_index = pr_cola_ecola.cola_ecola_index) "+
				"   where pr_emp_allowance.user_index = user_table.user_index "+
				"   and pr_emp_allowance.is_valid = 1 and pr_cola_ecola.is_valid = 1 "+
				strAllowance+
				"   and is_cola = 0)"+strEmpCatg+strCon;

			// Only the requested page is fetched, 20 elements per employee.
			vRetResult = executeQuery(strSQLQuery+strSortCon, 20, dbOP, strJumpTo, defSearchSize);
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No result found";
				return null;
			}

			//get allowances.. throw all to a vector, and then arrayelement.
			Vector vAllowances = new Vector();
			// This query is not limited to the page: it loads every matching assignment, which is
			// then distributed to the paged employees in memory.
			strSQLQuery = "select pr_emp_allowance.user_index, pr_emp_allowance.cola_ecola_index, "+
			" allow_set_index, allowance_name, sub_type, pr_emp_allowance.date_from, "+
			" pr_emp_allowance.date_to, emp_monthly, emp_daily, emp_hourly, "+
			" pr_cola_ecola.date_from, pr_cola_ecola.date_to, cola_month, cola_daily, "+
			" cola_hourly, deduct_absent, hours_required, is_taxable, is_cola, "+
			" release_sched, add_to_basic, is_less_fr_gross from pr_emp_allowance "+
			" join pr_cola_ecola on (pr_emp_allowance.cola_ecola_index = pr_cola_ecola.cola_ecola_index) "+
			" where pr_emp_allowance.is_valid = 1 and pr_emp_allowance.is_del = 0 "+
			" and pr_cola_ecola.is_valid = 1 and is_cola = 0 "+strAllowance;
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				//user index | cola_ecola_index | alow_set_index | allow_name | allow_sub_type | allow_date_from |
				// allow_to | day_monthly | day_daily | day_hourly | date_from | date_to |
				//cola_monthly | day_daily | day_hourly | deduct_absent | hours_req | taxable | is_cola
				//release_sched | add to basic | is_less fr gross
				vAllowances.addElement(new Long(rs.getLong(1)));
				vAllowances.addElement(rs.getString(2));
				vAllowances.addElement(rs.getString(3));
				vAllowances.addElement(rs.getString(4));
				vAllowances.addElement(rs.getString(5));
				vAllowances.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(6)));
				vAllowances.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(7)));
				vAllowances.addElement(Double.toString(rs.getDouble(8)));
				vAllowances.addElement(Double.toString(rs.getDouble(9)));
				vAllowances.addElement(Double.toString(rs.getDouble(10)));
				vAllowances.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(11)));
				vAllowances.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(12)));
				vAllowances.addElement(Double.toString(rs.getDouble(13)));
				vAllowances.addElement(Double.toString(rs.getDouble(14)));
				vAllowances.addElement(Double.toString(rs.getDouble(15)));
				vAllowances.addElement(rs.getString(16));
				vAllowances.addElement(rs.getString(17));
				vAllowances.addElement(rs.getString(18));
				vAllowances.addElement(rs.getString(19));
				vAllowances.addElement(rs.getString(20));
				vAllowances.addElement(rs.getString(21));
				vAllowances.addElement(rs.getString(22));
			}
			rs.close();

			Long lIndex = null;
			int iIndexOf = 0;
			Vector vEmpAllowance = null;
			int j = 0;
			// For each employee, repeatedly find their next record and remove its 22 fields; each
			// remove shifts the rest down, so removing at the same index 22 times lifts out one
			// whole record.
			for(int i = 0; i < vRetResult.size(); i+= 20) {
				vEmpAllowance = new Vector();

				// Slot 0 of each paged row holds user_index as text, parsed here into the Long key
				// used in vAllowances.
				lIndex = new Long((String)vRetResult.elementAt(i));
				iIndexOf = vAllowances.indexOf(lIndex);
				//if multiple of the same allowance.
				while(iIndexOf != -1) {
					for(j = 0; j < 22; ++j) {
						vEmpAllowance.addElement(vAllowances.remove(iIndexOf));
					}
					iIndexOf = vAllowances.indexOf(lIndex);
				}
				// Several assignments become concatenated 22-field records; the vector is empty if
				// none passed this query's stricter is_del filter.
				vRetResult.setElementAt(vEmpAllowance, i + 11);
			}

			return vRetResult;
		}//end of try
		catch (SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog, "ReportPayroll", "searchAddlPay(..)");
			sqlE.printStackTrace();System.out.println(strSQLQuery);
			return null;
		}
	}


	/*
	* It can Create new record in PR_NDF_EXCLUDELIST,
	* delete Record in PR_NDF_EXCLUDELIST, and view all records in  table. Depending on iAction
	* In case of view Vector of search result is returned.
	*/
	public Vector operateOnNightExcludeList(DBOperation dbOP, HttpServletRequest req,int iAction){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;

		WebInterface WI = new WebInterface(req);

		String strEmpCatg = WI.fillTextValue("employee_category");
		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if(strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";

		String strEmpID = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(WI.fillTextValue("emp_id").length() > 0 && strEmpID == null) {
			strErrMsg = "Entered employee ID is not valid";
			return null;
		}
		String strCon = null;
		String[] astrFieldName = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"),WI.fillTextValue("c_index"),WI.fillTextValue("d_index")};
		String[] astrCon = {"=","=","="};
		boolean[] abolIsString = {false,false,false};
		if(strEmpID != null) {
			strEmpCatg = "";
			strCon = " and info_faculty_basic.user_index = "+strEmpID;
		}
		else {
			strCon = super.constructCondition(astrFieldName,astrFieldValue,astrCon,abolIsString);
			if(WI.fillTextValue("dept_filter").length() > 0)
				strCon = strCon + " and department.d_name like '"+
					ConversionTable.replaceString(WI.fillTextValue("dept_filter"),"'","''")+"%' ";
		}

		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		if(WI.fillTextValue("print_page").compareTo("1") ==0 || WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;
		if(strJumpTo.compareTo("0") ==0)
			strJumpTo = "1";

		String strSortCon = null;
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"),WI.fillTextValue("sort_by3_con")};
		strSortCon = super.constructSortByCondition(astrSortByFieldName,astrAscDesc);
		if(strSortCon.length() == 0)
			strSortCon = " order by lname ";
		else
			strSortCon += " , lname ";

		if(iAction == 4) {
			try {
			// get all groups of the user... include them and those without group
			//so those employees that doesnt match the group will be excluded.
			String strTemp = null;
			String strIndexes = null;

			// Collects the groups the logged-in user processes into a comma list for the group
			// filter below.
			strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				if(strIndexes == null)
					strIndexes = rs.getString(1);
				else
					strIndexes += ", "+rs.getString(1);
			}
			rs.close();

			// without_diff of "0" lists employees not yet excluded, with null flag columns; any
			// other value, blank included, lists excluded employees with their regular and
			// overtime flags.
			if(WI.fillTextValue("without_diff").equals("0"))
				strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, "+
				" c_name, d_name,null,null from user_table "+
				" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
				" left join college on (info_faculty_basic.c_index = college.c_index) "+
				" left join department on  (department.d_index = info_faculty_basic.d_index) "+
				" where  user_table.is_valid = 1 "+
				" and  not exists "+
				"    (select * from PR_NDF_EXCLUDELIST "+
				"         where PR_NDF_EXCLUDELIST.user_index = user_table.user_index) ";
			else
			strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, "+
				" c_name, d_name, exclude_reg_ndf, exclude_ot_ndf from user_table "+
				" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
				" left join college on (info_faculty_basic.c_index = college.c_index) "+
				" left join department on  (department.d_index = info_faculty_basic.d_index) "+
				" join PR_NDF_EXCLUDELIST on (PR_NDF_EXCLUDELIST.user_index = user_table.user_index)"+
				" where  user_table.is_valid = 1   ";

			strSQLQuery += strEmpCatg + strCon;
			// With no group chosen, the list keeps ungrouped employees plus those in the user's
			// groups; if the user has no groups, only ungrouped employees remain.
			if(WI.fillTextValue("group_index").length() == 0){
				strSQLQuery +=" and (not exists(select user_index from pr_emp_group "+
					"     where pr_emp_group.user_index = user_table.user_index) ";

				if(strIndexes != null)
					strSQLQuery +=" or exists(select user_index from pr_emp_group "+
					"    where pr_emp_group.user_index = user_table.user_index "+
					"    and group_index in ("+strIndexes+"))";


				strSQLQuery +=")";

			}else {
				// A chosen group must be numeric because it is spliced into the subquery.
				if(!isNumericIndex(WI.fillTextValue("group_index"))) {
					strErrMsg = "Invalid group selected";
					return null;
				}
				strSQLQuery +=" and exists(select user_index from pr_emp_group "+
					"    where pr_emp_group.user_index = user_table.user_index "+
					"    and group_index = "+WI.fillTextValue("group_index")+" )";
			}

			// An optional team filter keeps only valid members of that team.
			if(WI.fillTextValue("team_index").length() > 0){
				if(!isNumericIndex(WI.fillTextValue("team_index"))) {
					strErrMsg = "Invalid team selected";
					return null;
				}
				strSQLQuery +=" and exists(select * from ac_tun_team_member where is_valid = 1 "+
					"    and ac_tun_team_member.member_index = user_table.user_index "+
					"    and team_index = "+WI.fillTextValue("team_index")+" )";

			}

			strSQLQuery += strSortCon;
			// Each result row spans 9 elements.
			vRetResult = executeQuery(strSQLQuery, 9, dbOP, strJumpTo, defSearchSize);
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No result found";
				System.out.println("1523 No result found");
				return null;
			}
			return vRetResult;

			}//end of try
			catch (SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query PR_NDF_EXCLUDELIST TABLE",strErrorToLog, "PRAllowances", "operateNightExcludeList(..)");
				sqlE.printStackTrace();System.out.println(strSQLQuery);
				return null;
			}
		}

		if(iAction == 1 || iAction == 0) {
			//create or delete an entry
			String strEmpIndex = null;
			int  iRegNdf = 0;
			int  iOTNdf = 0;

			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
			PreparedStatement pstInsertEmployee = null;
			PreparedStatement pstDeleteEmployee = null;

			strEmpID =  null;
			try {
			// One insert statement is prepared for all rows, with create_date and encoded_by fixed
			// for the pass.
			strSQLQuery =
				  " insert into PR_NDF_EXCLUDELIST(user_index, exclude_reg_ndf, exclude_ot_ndf, create_date, encoded_by) "
				 +" values (?, ?, ?, '"+WI.getTodaysDate()+"', "+strAuthID+")";
			pstInsertEmployee = dbOP.getPreparedStatement(strSQLQuery);

			// Deletion removes every exclusion row of the user, whatever its flags.
			strSQLQuery =
				  " delete PR_NDF_EXCLUDELIST   "
				 +" where  user_index = ? ";
			pstDeleteEmployee = dbOP.getPreparedStatement(strSQLQuery);

			if(iAction == 1){
				for(int i = 1; i < iMaxItems; i++) {
					iRegNdf = 0;
					iOTNdf = 0;

					strEmpIndex = WI.fillTextValue("user_"+i);
					// A row is inserted only when at least one of its two checkboxes is "1"; each
					// flag is stored as 0 or 1.
					iRegNdf = WI.fillTextValue("reg_ndf_"+i).equals("1") ? 1:0;
					iOTNdf = WI.fillTextValue("ot_ndf_"+i).equals("1") ? 1:0;

					if(iRegNdf == 0 && iOTNdf == 0)
						continue;
					pstInsertEmployee.setString(1, strEmpIndex);
					pstInsertEmployee.setInt(2, iRegNdf);
					pstInsertEmployee.setInt(3, iOTNdf);
					pstInsertEmployee.executeUpdate();
				}//end of employees list.
			}//create.

			if(iAction == 0){
				for(int i = 1; i < iMaxItems; i++) {
					strEmpIndex = WI.fillTextValue("user_"+i);
					// Delete acts only on rows whose save_i is set.
					if(WI.fillTextValue("save_"+i).length() == 0)
						continue;

					pstDeleteEmployee.setString(1, strEmpIndex);
					pstDeleteEmployee.executeUpdate();

				}//end of employees list.
			}//delete

			// Returns the empty vector when strErrMsg is null and null otherwise; this method sets
			// the message only on failure.
			if(strErrMsg == null)
				return vRetResult;
			else
				return null;
			}catch(SQLException sqlExp) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery PR_NDF_EXCLUDELIST TABLE",strErrorToLog, "PRAllowances", "operateNightExcludeList(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;
			}
		}

		return vRetResult ;
	}


	/*
	* View all allowances of employees and its details
	*/
	public Vector getAllAllowanceForPeriodNew(DBOperation dbOP, HttpServletRequest req, int iCategory) {

		// Category 3 has its own department summary with a different result shape.
		if(iCategory == 3) {//use another version for per department.. ui referencing not good in array version.
			return getAllAllowanceForPeriodNewSummaryPerDept(dbOP, req);
		}

		Vector vRetResult = new Vector();
		Vector vEmpInfo = new Vector();
		// Element 0 is the per-employee summary vector; the detail rows follow it from index 1.
		vRetResult.addElement(vEmpInfo);

		ResultSet rs = null;

		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;

		String strCon = null;
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		// A missing period returns null without setting a message.
		if(strSalPeriodIndex.length() == 0)
			return null;
		// The period, salary base and taxable status are checked as numeric because each is
		// spliced into the SQL text.
		if(!isNumericIndex(strSalPeriodIndex) ||
			(WI.fillTextValue("salary_base").length() > 0 && !isNumericIndex(WI.fillTextValue("salary_base"))) ||
			(WI.fillTextValue("taxable_status").length() > 0 && !isNumericIndex(WI.fillTextValue("taxable_status")))) {
			strErrMsg = "Invalid search parameter.";
			return null;
		}
		String[] astrFieldName = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX", "current_status"};
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"),WI.fillTextValue("c_index"),
										WI.fillTextValue("d_index"),WI.fillTextValue("status")};
		String[] astrCon = {"=","=","=","="};
		boolean[] abolIsString = {false,false,false,false};
		strCon = super.constructCondition(astrFieldName,astrFieldValue,astrCon,abolIsString);
		if(WI.fillTextValue("dept_filter").length() > 0)
			strCon = strCon + " and department.d_name like '"+
				ConversionTable.replaceString(WI.fillTextValue("dept_filter"),"'","''")+"%' ";

		if(WI.fillTextValue("employee_category").length() > 0){
			if(WI.fillTextValue("employee_category").equals("1"))
				strCon += " and teaching_staff = 1 ";
			else
				strCon += " and (teaching_staff = 0 or teaching_staff = 2) ";
		}

		// The salary-base filter keeps employees with any non-deleted salary record of that base.
		if(WI.fillTextValue("salary_base").length() > 0){
			strCon += " and exists(select * from pr_salary_main where is_del = 0 and pr_salary_main.user_index = user_table.user_index"+
				" and salary_base = "+WI.fillTextValue("salary_base")+")";
		}

		if(WI.fillTextValue("taxable_status").length() > 0){
			strCon += "  and IS_TAXABLE = " + WI.fillTextValue("taxable_status");
		}
			
		String strEmpIndex = WI.fillTextValue("emp_id");
		if(strEmpIndex.length() >0) {
			strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
			if(strEmpIndex == null) {
				strErrMsg = "Employee ID not found.";
				return null;
			}
			// An employee ID replaces the whole condition, so category, department, salary-base
			// and taxable filters are dropped.
			strCon = " and user_table.user_index = " + strEmpIndex;
		}

		try {
			// Starts from salaries posted for the period, so only allowances actually paid through
			// pr_edtr_salary_allow appear, each with its paid amount.
			strSQLQuery =" select ID_NUMBER, fname, mname, lname, "+
			" allowance_name, allow_amount,pr_emp_allowance.DATE_TO,SUB_TYPE,EMP_MONTHLY, "+
			" c_name,d_name, info_faculty_basic.c_index, "+
			" info_faculty_basic.d_index,pr_cola_ecola.COLA_ECOLA_INDEX from pr_cola_ecola"+
			" join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index)"+
			" join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "+
			" join PR_EDTR_SALARY on (PR_EDTR_SALARY.SALARY_INDEX = PR_EDTR_SALARY_ALLOW.SALARY_INDEX) "+
			" join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX) "+
			" join info_faculty_basic on (pr_edtr_manual.user_index = info_faculty_basic.user_index) "+
			" join user_table on (PR_EDTR_SALARY.user_index = user_table.user_index)        "+
			" left join college on (college.c_index = info_faculty_basic.c_index) "+
			" left join department on (department.d_index = info_faculty_basic.d_index) "+
			" where sal_period_index = "+strSalPeriodIndex+strCon;

			// Category 1 groups by college and department, 2 by allowance name, and any other
			// value by employee name.
			if(iCategory == 1)
				strSQLQuery += " order by  c_name, d_name, LNAME,FNAME ";
			else if(iCategory == 2)
				strSQLQuery += " order by allowance_name, LNAME, FNAME ";
			else
				strSQLQuery += " order by LNAME,FNAME, allowance_name ";


			rs = dbOP.executeQuery(strSQLQuery);
			double dPerEmpAllowance = 0d;
			double dTotalAllowance = 0d;
			int iEmpIndexOf = 0;

			while(rs.next()){
				// vEmpInfo holds triples of ID number, formatted name and a running Double total,
				// keyed by the ID number.
				iEmpIndexOf = vEmpInfo.indexOf(rs.getString(1));
				if(iEmpIndexOf == -1) {
					iEmpIndexOf = vEmpInfo.size();
					vEmpInfo.addElement(rs.getString(1));
					vEmpInfo.addElement(WebInterface.formatName(rs.getString(2), rs.getString(3), rs.getString(4), 4));
					vEmpInfo.addElement(Double.valueOf(0d));
				}

				// Each detail row spans 12 elements: ID, name, upper-cased allowance name, amount,
				// end date, sub type, monthly amount, college and department names, their indexes
				// and the allowance index.
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(WebInterface.formatName(rs.getString(2), rs.getString(3), rs.getString(4), 4));

				vRetResult.addElement(rs.getString(5).toUpperCase());
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(6), true));

				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(7), true));
				vRetResult.addElement(WI.getStrValue(rs.getString(8)).toUpperCase());
				vRetResult.addElement(rs.getString(9));
				vRetResult.addElement(rs.getString(10));
				vRetResult.addElement(rs.getString(11));
				vRetResult.addElement(rs.getString(12));
				vRetResult.addElement(rs.getString(13));
				vRetResult.addElement(rs.getString(14));

				// The employee's running total grows by this row's amount.
				vEmpInfo.setElementAt(Double.valueOf(((Double)vEmpInfo.elementAt(iEmpIndexOf + 2)).doubleValue() + rs.getDouble(6)), iEmpIndexOf + 2);
				dTotalAllowance += rs.getDouble(6);
			}

			// The Doubles at every third slot become formatted strings, and the grand total is
			// inserted at index 0, so vEmpInfo reads total followed by triples.
			if(vEmpInfo.size() > 0) {
				for(int k = 2; k < vEmpInfo.size(); k += 3)
					vEmpInfo.setElementAt(CommonUtil.formatFloat(((Double)vEmpInfo.elementAt(k)).doubleValue(), true), k);
				vEmpInfo.insertElementAt(CommonUtil.formatFloat(dTotalAllowance, true), 0);
			}

			rs.close();
		}catch(SQLException sqlExp) {
			strErrMsg = "Error in connection. Please try again.";
			System.out.println(strSQLQuery);
			sqlExp.printStackTrace();
			return null;
		}
		return vRetResult;
	}
	
	//this is to get Summary of earnings per Department
	private Vector getAllAllowanceForPeriodNewSummaryPerDept(DBOperation dbOP, HttpServletRequest req) {
		ResultSet rs = null;
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;

		String strCon = null;
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if(strSalPeriodIndex.length() == 0)
			return null;
		if(!isNumericIndex(strSalPeriodIndex) ||
			(WI.fillTextValue("taxable_status").length() > 0 && !isNumericIndex(WI.fillTextValue("taxable_status")))) {
			strErrMsg = "Invalid search parameter.";
			return null;
		}
		
		// Element 0 collects name/amount pairs over all employees; element 1 holds the two grand
		// totals followed by 6-field group rows.
		Vector vRetResult = new Vector();
		Vector vAllowance = new Vector();
		Vector vCollegeDept = new Vector();
		vRetResult.addElement(vAllowance);
		vRetResult.addElement(vCollegeDept);
		
		String[] astrFieldName = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX", "current_status"};
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"),WI.fillTextValue("c_index"),
										WI.fillTextValue("d_index"),WI.fillTextValue("status")};
		String[] astrCon = {"=","=","=","="};
		boolean[] abolIsString = {false,false,false,false};
		strCon = super.constructCondition(astrFieldName,astrFieldValue,astrCon,abolIsString);
		if(WI.fillTextValue("dept_filter").length() > 0)
			strCon = strCon + " and department.d_name like '"+
				ConversionTable.replaceString(WI.fillTextValue("dept_filter"),"'","''")+"%' ";

		if(WI.fillTextValue("employee_category").length() > 0){
			if(WI.fillTextValue("employee_category").equals("1"))
				strCon += " and teaching_staff = 1 ";
			else
				strCon += " and (teaching_staff = 0 or teaching_staff = 2) ";
		}
			
		
		CreateTable CT = new CreateTable();
		String strTempTableMain = null;
		String strTempAllowance = null;

		// The main scratch table is keyed by user index; the second holds user, amount, a taxable
		// code and the earning or deduction name.
		strTempTableMain = CT.createUniqueTable(dbOP, "(ui int, c_i int, d_i int, college_n nvarchar(256), dept_name nvarchar(256), basic_pay decimal(10,2), overtime_pay decimal(10,2))");
		strTempAllowance = CT.createUniqueTable(dbOP, "(ui_ int, amt decimal (10,2), is_tax tinyint, fn nvarchar(128))"); //ui-amt-IS_TAXABLE-field name
			
		try {
			//insert 
			strSQLQuery = "insert into "+strTempTableMain+
			" select info_faculty_basic.user_index, info_faculty_basic.c_index, info_faculty_basic.d_index, c_name, d_name,0,0 from info_faculty_basic "+
			" join PR_EDTR_SALARY on (PR_EDTR_SALARY.user_index = info_faculty_basic.user_index) "+
			" join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX) "+
			" left join college on (college.c_index = info_faculty_basic.c_index) "+
			" left join department on (department.d_index = info_faculty_basic.d_index) "+
			" where sal_period_index = "+strSalPeriodIndex+strCon;
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			// A zero department or college index is cleared, so it groups with missing ones.
			strSQLQuery = "update "+strTempTableMain+" set d_i= null,dept_name = null where d_i = 0";	
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			strSQLQuery = "update "+strTempTableMain+" set c_i= null,college_n = null where c_i = 0";	
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			
			// When both exist the college name becomes "college-department", e.g.
			// "Engineering-Civil".
			strSQLQuery = "update "+strTempTableMain+" set college_n = college_n +'-'+dept_name where c_i > 0 and d_i > 0";	
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			// The department is then cleared for every employee with a college, so the grouping
			// key is the combined college name when a college exists and the department name
			// otherwise; this must run after the concatenation above.
			strSQLQuery = "update "+strTempTableMain+" set d_i= null,dept_name = null where c_i > 0";	
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			
			
			//add incentive
			//grab from each tables the fieldname, amount, if taxable, and user-index.
			strSQLQuery ="insert into "+strTempAllowance+
			" select pr_edtr_salary.user_index, sum(i_amount), pr_post_earnings.is_taxable,earn_ded_name from pr_edtr_salary"+
			" join pr_edtr_salary_incentive on (pr_edtr_salary.salary_index = pr_edtr_salary_incentive.salary_index)"+
			" join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = pr_post_earnings.post_earning_index)"+
			" join  preload_earn_ded on (preload_earn_ded.earn_ded_index = pr_post_earnings.earn_ded_index)"+
			" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index)"+
			" where pr_edtr_salary.is_valid = 1 and pr_edtr_manual.sal_period_index = "+strSalPeriodIndex+
			"and pr_edtr_salary_incentive.is_valid = 1 group by  pr_edtr_salary.user_index,earn_ded_name, pr_post_earnings.is_taxable";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			
			//add deduction here
			//this is deduction so add neg sign.
			strSQLQuery ="insert into "+strTempAllowance+
			" select pr_edtr_salary.user_index, -1*sum(PR_EDTR_SALARY_OTHDED.ded_amount), IS_LESS_FROM_TAXABLE + 10,PRE_DEDUCT_NAME from pr_edtr_salary"+
			" join PR_EDTR_SALARY_OTHDED on (pr_edtr_salary.salary_index = PR_EDTR_SALARY_OTHDED.salary_index)" +
			" join PR_POST_DEDUCT on (PR_POST_DEDUCT.POST_DEDUCT_INDEX = PR_EDTR_SALARY_OTHDED.POST_DEDUCT_INDEX)"+
			" join  PRELOAD_DEDUCTION on (PRELOAD_DEDUCTION.PRE_DEDUCT_INDEX = PR_POST_DEDUCT.PRE_DEDUCT_INDEX)"+
			" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index)"+
			" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index)"+
			" where pr_edtr_salary.is_valid = 1 and pr_edtr_manual.sal_period_index = "+strSalPeriodIndex+
			"and PRE_DEDUCT_NAME not like 'credit%' and PRE_DEDUCT_NAME not like 'tax%' "+
			"and PR_EDTR_SALARY_OTHDED.is_valid = 1 group by  pr_edtr_salary.user_index,PRE_DEDUCT_NAME, IS_LESS_FROM_TAXABLE";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			
			//grab from each tables the fieldname, amount, if taxable, and user-index.
			strSQLQuery ="insert into "+strTempAllowance+
			" select pr_edtr_salary.user_index, sum(allow_amount), pr_cola_ecola.is_taxable,pr_cola_ecola.ALLOWANCE_NAME from pr_edtr_salary"+
			" join pr_edtr_salary_allow on (pr_edtr_salary.salary_index = pr_edtr_salary_allow.salary_index)"+
			" join pr_emp_allowance on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index)"+
			" join pr_cola_ecola on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index)"+
			" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index)"+
			" where pr_edtr_salary.is_valid = 1 and pr_edtr_manual.sal_period_index = "+strSalPeriodIndex+
			" and pr_edtr_salary_allow.is_valid = 1 group by  pr_edtr_salary.user_index, pr_cola_ecola.is_taxable,pr_cola_ecola.ALLOWANCE_NAME";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			
			//delete those ui_ not in ui
			strSQLQuery ="delete from "+strTempAllowance+
			" where not exists (select * from "+strTempTableMain+" where ui = ui_)";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			
			// The taxable filter keeps only codes equal to the chosen status; a deduction's code
			// is offset by 10, so it survives only a matching offset value.
			if(WI.fillTextValue("taxable_status").length() > 0){
				strSQLQuery = "delete from "+strTempAllowance+
				" where is_tax <> " + WI.fillTextValue("taxable_status");
				dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);			
			}
			
		
			
			//Rename the fields
			strSQLQuery = "update "+strTempAllowance+" set fn = substring(fn,1,len(fn)-6) where fn like '% confi'";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			strSQLQuery = "update "+strTempAllowance+" set fn = substring(fn,1,len(fn)-6) where fn like '%-confi'";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			strSQLQuery = "update "+strTempAllowance+" set fn = substring(fn,1,len(fn)-7) where fn like '%(confi)'";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			// Trimming and upper-casing let names that differ only in case or trailing spaces fall
			// into one group.
			strSQLQuery = "update "+strTempAllowance+" set fn = rtrim(fn)";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			strSQLQuery = "update "+strTempAllowance+" set fn = Upper(fn)";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);			
			strSQLQuery = "update "+strTempAllowance+" set fn= substring(fn,0,len(fn)-10)  where fn like '%Adjustment'";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);	
			strSQLQuery = "update "+strTempAllowance+" set fn= 'Longevity Pay'  where fn = 'Longevity'";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			//get basic pay from allowance field name and insert the values to table main.
			strSQLQuery ="update "+strTempTableMain+" set basic_pay = (select sum(amt) from "+strTempAllowance+
			" where fn like 'Basic%' and ui_ = ui)";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			//same for OT pay
			strSQLQuery ="update "+strTempTableMain+" set overtime_pay = (select sum(amt) from "+strTempAllowance+
			" where (fn like 'overtime%' or fn like 'night diff%') and ui_ = ui)";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			
			//put zero value if unamatch
			strSQLQuery = "update "+strTempTableMain+" set basic_pay = 0 where basic_pay is null";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			strSQLQuery = "update "+strTempTableMain+" set overtime_pay = 0 where overtime_pay is null";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			//remove these fields from data pool.
			strSQLQuery = "delete from "+strTempAllowance+" where fn like 'Basic%'";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);	
			strSQLQuery = "delete from "+strTempAllowance+" where fn like 'overtime%' or fn like 'night diff%'";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);	
						
			//get the absent and late and add them to of 
			strSQLQuery = "update "+strTempTableMain+" set basic_pay = basic_pay + " +
			" (select period_rate - (leave_deduction_amt+awol_amt+faculty_absence+late_under_amt) from PR_EDTR_SALARY "+
			" join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX)"+
			" where sal_period_index ="+strSalPeriodIndex+" and pr_edtr_salary.user_index = ui )";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			//get OT  
			strSQLQuery = "update "+strTempTableMain+" set overtime_pay = overtime_pay + " +
			" (select ot_amt+night_diff_amt + night_diff_amt_ot+HOLIDAY_PAY_AMT from PR_EDTR_SALARY "+ //holiday pay included in overtime
			" join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX)"+
			" where sal_period_index ="+strSalPeriodIndex+" and pr_edtr_salary.user_index = ui )";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);

			
			
			String strOthers = null;
			double dTemp = 0d;			
			// Totals per name over all employees, in name order.
			strSQLQuery = "select fn, sum(amt) from "+strTempAllowance+" group by fn order by fn";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				// A group whose name starts with "others" is held back and appended after the
				// rest.
				if(rs.getString(1).toLowerCase().startsWith("others")) {
					strOthers = rs.getString(1);
					dTemp = rs.getDouble(2);
					continue;
				}
				vAllowance.addElement(rs.getString(1).toUpperCase());
				vAllowance.addElement(CommonUtil.formatFloat(rs.getDouble(2), true));
			}
			rs.close();
			if(strOthers != null) {
				vAllowance.addElement(strOthers.toUpperCase());
				vAllowance.addElement(CommonUtil.formatFloat(dTemp, true));
			}
			// With nothing to report, both scratch tables are dropped before returning null.
			if(vAllowance.size() == 0) {
				strErrMsg = "No Result found.";
				CT.dropUniqueTable(dbOP, strTempTableMain);
				CT.dropUniqueTable(dbOP, strTempAllowance);
				return null;
			}
			//get department wise earnings.
			strSQLQuery = "select college_n, dept_name, "+
			" sum(basic_pay), sum(overtime_pay) from "+strTempTableMain+" group by college_n, dept_name "+
			" order by college_n, dept_name";
			rs = dbOP.executeQuery(strSQLQuery);
			double dTotalBasicSal = 0d;
			double dTotalOT = 0d;
			while(rs.next()) {
				vCollegeDept.addElement(rs.getString(1));//college name
				vCollegeDept.addElement(rs.getString(2));//department name
				// Java concatenation turns a null name into "null" the same way here and in the
				// lookup below, so keys match even for missing names.
				vCollegeDept.addElement(rs.getString(1)+"-"+rs.getString(2));//unique
				vCollegeDept.addElement(CommonUtil.formatFloat(rs.getDouble(3), true));
				vCollegeDept.addElement(CommonUtil.formatFloat(rs.getDouble(4), true));
				vCollegeDept.addElement(new Vector());//filled in later with the allowances.
				dTotalBasicSal += rs.getDouble(3);
				dTotalOT += rs.getDouble(4);
			}
			// Inserting the overtime total first and then the basic total leaves basic at index 0
			// and overtime at index 1.
			vCollegeDept.insertElementAt(CommonUtil.formatFloat(dTotalOT,true),0);
			vCollegeDept.insertElementAt(CommonUtil.formatFloat(dTotalBasicSal,true),0);
			rs.close();


			//get the department with allowances all added.
			strSQLQuery = "select college_n, dept_name, "+
			" fn, sum(amt) from "+strTempTableMain+" join "+strTempAllowance+" on (ui = ui_) "+
			"group by college_n, dept_name,fn "+
			"order by college_n, dept_name,fn";

			rs = dbOP.executeQuery(strSQLQuery);
			int iIndexOf = 0;
			String strTemp = null;
			while(rs.next()) {
				strTemp = rs.getString(1)+"-"+rs.getString(2);
				// The key's position locates the group; its allowance vector sits 3 slots after
				// the key.
				iIndexOf = vCollegeDept.indexOf(strTemp);
				if(iIndexOf == -1)
					continue;
				((Vector)vCollegeDept.elementAt(iIndexOf+3)).addElement(rs.getString(3).toUpperCase());//field name
				((Vector)vCollegeDept.elementAt(iIndexOf+3)).addElement(CommonUtil.formatFloat(rs.getDouble(4), true));//amount
			}
			rs.close();

		}catch(SQLException sqlExp) {
			strErrMsg = "Error in connection. Please try again.";
			System.out.println(strSQLQuery);
			sqlExp.printStackTrace();
			vRetResult = null;
		}

			// The scratch tables are dropped on both the success and failure paths.
			CT.dropUniqueTable(dbOP, strTempTableMain);
			CT.dropUniqueTable(dbOP, strTempAllowance);


		return vRetResult;
	}
	
	
    /**
     * Returns the pay figures of the salary records for the requested period, for the employee
     * with the given ID number, as strings in groups of 5.
     */
    public  Vector geNetPayByEmpCutOff(DBOperation dbOP, HttpServletRequest req,String strEmpId){
        Vector vRetResult = new Vector();
        ResultSet rs = null;
        PreparedStatement ps = null;
        
        WebInterface WI = new WebInterface(req);
        String strSalPeriodIndex = WI.fillTextValue("sal_period_index"); 
        String strEmpIndex  = null;
        String strSQLQuery = null;
        try{
            // The ID number is resolved to a user index; if none matches, a null index is bound
            // and the second query returns no rows.
            strSQLQuery = " select user_index from user_table where id_number = ? ";
            ps = dbOP.getPreparedStatement(strSQLQuery);
            ps.setString(1, strEmpId);
            rs = ps.executeQuery();
            if(rs.next()){
                 strEmpIndex = rs.getString(1);
            }
            rs.close();
            ps.close();
            
            
            // netpay is period_rate less leave, AWOL and faculty-absence deductions, e.g. 10000 -
            // (500 + 0 + 250) = 9250.
            strSQLQuery = " select  leave_deduction_amt, awol_amt,  "+
                " faculty_absence, period_rate,  "+
                " (period_rate - (leave_deduction_amt + awol_amt + faculty_absence) ) as netpay  "+
                " from pr_edtr_manual  "+
                " join pr_edtr_salary  on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index)  "+
                " where sal_period_index = ?  "+
                " and pr_edtr_manual.user_index = ? and pr_edtr_salary.is_valid = 1  "+
                " and pr_edtr_salary.is_del = 0 " ;
            
            ps  = dbOP.getPreparedStatement(strSQLQuery);
            ps.setString(1, strSalPeriodIndex);
            ps.setString(2, strEmpIndex);
            
            rs = ps.executeQuery();
            // Each record adds leave deduction, AWOL, faculty absence, period rate and net pay, in
            // that order.
            while(rs.next()){
                vRetResult.addElement(rs.getString(1));
                vRetResult.addElement(rs.getString(2));
                vRetResult.addElement(rs.getString(3));
                vRetResult.addElement(rs.getString(4));
                vRetResult.addElement(rs.getString(5));
            }
            rs.close();
            
        }catch(SQLException ex){
            strErrMsg = "Error in connection. Please try again.";
            System.out.println(strSQLQuery);
            ex.printStackTrace();
            return null;
            
        }catch(Exception ex){
            ex.printStackTrace();
        
        }
        return vRetResult;
    }
	
	

}
