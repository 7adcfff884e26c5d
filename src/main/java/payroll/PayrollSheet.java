/*
 * Builds the data behind payroll sheets, payslips, payroll summaries and overtime-rendered sheets
 * from the payroll, time-record and HR tables. Each public method reads its filters from an HTTP
 * request, either the one kept in the inherited req field or one passed in. It composes SQL text
 * and prepared statements and returns flat Vectors with a fixed number of cells per row, which
 * callers walk by that stride. The larger reports stage partial sums in uniquely named work tables
 * from CreateTable, add them up per group, column or employee, and drop the tables when done. Most
 * failures return null and leave a message in strErrMsg for getErrMsg, and defSearchSize and
 * vOtherPSheetInfo are instance state that one call can change for the next.
 */
package payroll;

import eDTR.AllowedLateTimeIN;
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
import java.util.Calendar;
import eDTR.ReportEDTR;




/**
 * Report builder driven by the request held in the inherited req field, which the constructor sets
 * before any method reads WebInterface values from super.req. The inherited constructCondition,
 * constructSortByCondition and executeQuery helpers supply filter text, sort text and paged row
 * vectors for the list queries, and every paged call passes its own row width.
 */
public class PayrollSheet extends ConstructSearch{

	/**
	 * Page size handed to the inherited executeQuery together with the page number. Several
	 * methods set it to 0 when a print, view-all or show-all flag is present, and nothing sets it
	 * back, so later calls on the same instance keep the changed value.
	 */
	public int defSearchSize = 20;
	
	
	/**
	 * Last error or status text, read through getErrMsg. Not every null return sets it: an empty
	 * sal_period_index returns null and leaves it as it was. operateOnPSheetEmpOrder appends to an
	 * existing value, so a caller that reuses one instance may see older text in front of the new
	 * one.
	 */
	private String strErrMsg;

	/**
	 * Filled only by getPSheetItems(DBOperation), with two cells per employee row: the user index
	 * as a String and the gross salary as a Double. It is appended to and never cleared, so a
	 * second call on the same instance adds another set of pairs after the first.
	 */
	public Vector vOtherPSheetInfo  = new Vector();

	

	/**
	 * The request is stored in the inherited req field. Methods that take no request argument read
	 * all their parameters from it, and getPSheetItems(DBOperation) and getPayrollSummary also
	 * take the logged-in user index from its session.
	 */
	public PayrollSheet(HttpServletRequest req){
		super.req = req;	
	}

	/**
	 * Returns whatever the last method left in strErrMsg, or null if nothing on this instance has
	 * set it yet.
	 */
	public String getErrMsg(){
		return strErrMsg;
	}

	/**
	 * After trimming, accepts an optional minus sign, digits and an optional decimal part. For
	 * example "12", " -3 " and "4.50" pass, while null, "", ".5", "1e3" and "12a" fail. Values
	 * that pass are later joined straight into SQL text as unquoted numbers.
	 */
	private boolean isNumeric(String strValue) {
		return strValue != null && strValue.trim().matches("-?\\d+(\\.\\d+)?");
	}


	/**
		* Method to get the list of employees to be shown in the payroll sheet.
		* information listed contains the salary index plus the fields to be shown for each employee's
		* row specified.
	**/
	public Vector getPSheetItems(DBOperation dbOP) {
		
		
		// When filled, holds four Vectors in this order: the employee rows, the earning headings,
		// the deduction headings and the earning-deduction headings. They are added only at the
		// end of the try block, after every row has been completed.
		Vector vRetResult	= new Vector();
		WebInterface WI 	= new WebInterface(super.req);

		ResultSet rs 		= null;

		// Column heading lists. vEarnCols holds group names, vDedCols holds pairs of group name
		// and order number, and vEarnDedCols holds names only. Each one gets reserved null slots
		// at the front before the per-employee loop, and those slots line up with the ungrouped
		// and subject-allowance totals.
		Vector vEarnCols 	= new Vector();
		Vector vDedCols 	= new Vector();
		Vector vEarnDedCols = new Vector();
		
		// Flat list of 75 cells per employee, as returned by the paged executeQuery call. The
		// per-employee loop fills the placeholder cells in place with Vectors of details.
		Vector vRows 		= new Vector();
		String strSQLQuery 	= null;
	
		
		
		
		// Without a period nothing is built, and null is returned with strErrMsg left unchanged.
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if(strSalPeriodIndex.length() == 0)
			return null;
		
		// The session must already exist. The user index taken from it decides which payroll
		// groups may be listed further down.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		
				
		//loan show term.. 
		boolean bolShowTerm = (new ReadPropertyFile().getImageFileExtn("SHOW_LOAN_TERM","0").equals("1"));
		 

		
		//get sal.period info. 
		Vector vSalaryPeriod = null;
		String strSQLCutOffFr = null;
		String strSQLCutOffTo = null;
		
		// PRSalary supplies the cut-off dates of the chosen period.
		PRSalary prSalary  = new PRSalary();
		
		Date odTemp = null;
		// show_internal=1 switches every salary read in this method to the _temp copies of the
		// manual-encoding and salary tables, and switches the salary-detail query to the *_int
		// rate columns. Any other value reads the final tables and the *_sal columns.
		boolean bolShowFinalReport = !WI.fillTextValue("show_internal").equals("1");
		
		String strDtrManualTable = "pr_edtr_manual";
		String strSalaryTable = "pr_edtr_salary";
		
		if(!bolShowFinalReport) {
			strDtrManualTable = "pr_edtr_manual_temp";	
			strSalaryTable = "pr_edtr_salary_temp";
		}
		// Selects which pr_group_map rows, by is_for_sheet, supply the column groups. It defaults
		// to 1 and is joined into SQL text, which is why it gets the numeric check below.
		String strForSheet = WI.getStrValue(WI.fillTextValue("is_for_sheet"), "1"); // either payroll sheet or payslip..
		// Both checks run only after the empty test above. A present but non-numeric period
		// therefore sets a message, while a missing one does not.
		if(!isNumeric(strSalPeriodIndex)) {
			strErrMsg = "Salary Period reference is missing.";
			return null;
		}
		if(!isNumeric(strForSheet)) {
			strErrMsg = "Invalid value for is_for_sheet.";
			return null;
		}
		// Each optional filter listed here is joined into SQL text without quotes, so any one that
		// is present must pass isNumeric. An empty value skips both the check and the filter. For
		// example, bank_index "5" passes, but "5x" stops the method with "Invalid value for
		// bank_index.".
		String[] astrNumericParams = {"salary_base", "bank_index", "atm_option", "group_index", "team_index",
										"neu_col_dept_group_index", "employer_index", "pt_ft", "c_index", "d_index", "status"};
		for(int i = 0; i < astrNumericParams.length; ++i) {
			String strParamValue = WI.fillTextValue(astrNumericParams[i]);
			if(strParamValue.length() > 0 && !isNumeric(strParamValue)) {
				strErrMsg = "Invalid value for " + astrNumericParams[i] + ".";
				return null;
			}
		}
		
		
		


		
		
		
		// Page number for the paged query. A missing value or "0" becomes page 1.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		// The school code decides the sort order below. A null code is treated as an empty one so
		// the startsWith tests cannot fail on null.
		String strSchCode = dbOP.getSchoolIndex();
		if(strSchCode == null)
			strSchCode = "";
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";

		//if print version. 
		if(WI.fillTextValue("print_pg").length() > 0)
			defSearchSize = 0;
			
		if(WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;



		// Elements 0 and 1 of the period info are read as the cut-off start and end Dates. In SQL
		// date form they bound the resignation filter and the late/undertime, holiday and absence
		// queries below.
		vSalaryPeriod = prSalary.getSalaryPeriodInfo(dbOP, strSalPeriodIndex);
		if(vSalaryPeriod == null || vSalaryPeriod.size() ==0) {
			strErrMsg = "Salary Period reference is missing.";
			return null;
		}



		odTemp = (Date) vSalaryPeriod.elementAt(0);
		strSQLCutOffFr = ConversionTable.convertTOSQLDateFormat(odTemp);
		odTemp = (Date) vSalaryPeriod.elementAt(1);
		strSQLCutOffTo= ConversionTable.convertTOSQLDateFormat(odTemp);





//***** construct where conditions.
		//faculty filters.. 
			String strCon = null;
			// Faculty filters. The four request values go to constructCondition as non-string
			// comparisons, so they appear unquoted in the resulting condition text.
			String[] astrFieldName = {"info_faculty_basic.pt_ft ",
										"info_faculty_basic.C_INDEX",
										"info_faculty_basic.D_INDEX",
										"current_status"};
										
			String[] astrFieldValue = {WI.fillTextValue("pt_ft"), 
										WI.fillTextValue("c_index"), 
										WI.fillTextValue("d_index"),
										WI.fillTextValue("status")};
									
			String[] astrCon = {"=","=","=","="};
			boolean[] abolIsString = {false,false,false,false};
			strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
			
			// The department name is matched as a prefix, with single quotes doubled so a name
			// such as O'Hara stays inside the literal.
			if(WI.fillTextValue("dept_filter").length() > 0)
				strCon += " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";
			
			
			// employee_category 1 keeps teaching_staff 1 and 0 keeps teaching_staff 0 or 2. An
			// empty value adds no condition.
			String strEmpCatg = WI.fillTextValue("employee_category");
			
			if(strEmpCatg.length()==0)
				strEmpCatg = "";
			else if (strEmpCatg.equals("1"))
				strEmpCatg = " and teaching_staff = 1 ";
			else if (strEmpCatg.equals("0"))
				strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
			
			
//*** check if employee_id is filled..

			String strEmpIndex = WI.fillTextValue("emp_id");

			// A given employee ID overrides the category and every faculty and department filter
			// above, because strCon is replaced by a single user_index test. If the ID does not
			// map to a user index, getStrValue yields an empty string and the method returns null
			// with no message.
			if(strEmpIndex.length() > 0){
				strEmpCatg = "";
				strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
				strCon = WI.getStrValue(strEmpIndex, " and user_table.user_index = ", "","");
				if(strCon.length() == 0)
					return null;
			}


			// The default sort key list puts isnull(emp_order_no, 1000) first, so employees with a
			// stored order number come before those without one, who sort as 1000. Up to three
			// keys chosen by the user follow.
			String strSort = null;
			//sort by is here.. 
			String[] astrSortByFieldName = {"isnull(emp_order_no, 1000)", WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")};
			String[] astrAscDesc = {"asc",WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"),WI.fillTextValue("sort_by3_con")};
			strSort = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
			// When constructSortByCondition gives nothing, the same order-number-first sort is
			// used with lname as the tie-breaker.
			if(strSort == null || strSort.length()==0)
				strSort = " order by isnull(emp_order_no, 1000), lname";
				
			// Depending on the school code prefix or the is_grouped flag, the sort is replaced
			// outright. Grouped output orders by college and department names so rows of one unit
			// stay together. Per-team printing and college/department groups further down can
			// replace it again.
			if(strSchCode.startsWith("UDMC") || WI.fillTextValue("is_grouped").equals("1"))
				strSort = " order by isnull(emp_order_no, 1000), c_name, d_name, lname";
			if(strSchCode.startsWith("ILIGAN") && WI.fillTextValue("is_grouped").equals("1"))
				strSort = " order by isnull(emp_order_no, 1000), d_name, lname";
			if(strSchCode.startsWith("WUP")) {
				if(WI.fillTextValue("is_grouped").equals("1"))
					strSort = " order by c_name, d_name, lname ,fname ";
				else
					strSort = " order by lname,fname,d_name " ;
				
			}
			
			
//** check if salary_base is filled in... 
			String strSalaryBase = WI.fillTextValue("salary_base");
			// These three optional conditions go inside the exists test on pr_salary_main. They
			// therefore filter employees by their salary records, not by the salary row of the
			// period.
			if(strSalaryBase.length() > 0)
				strSalaryBase = " and salary_base = " + strSalaryBase;

			String strBankIndex = WI.fillTextValue("bank_index");
			if( strBankIndex.length() > 0)
				strBankIndex = " and bank_index = " + strBankIndex;
			
			String strIsATM = WI.fillTextValue("atm_option");
			if(strIsATM != null && strIsATM.length() > 0)
				strIsATM = " and is_atm = " + strIsATM;

		//temporary tables holding the grouped values.
		
		CreateTable CT = new CreateTable();

		// Staging tables for per-employee partial sums of deductions (with an is_interest flag),
		// earnings and earning-deductions. Each later insert adds one partial amount for one
		// salary_index and group, and a select then adds those partials up. If a creation fails,
		// the tables created before it are dropped first.
		String strDeductionTable = CT.createUniqueTable(dbOP,"(GroupValue float, salary_index int,  group_name nvarchar(32), order_no tinyint,  is_interest tinyint)");
		if(strDeductionTable == null) {
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}
		String strEarningsTable = CT.createUniqueTable(dbOP,"(GroupValue float, salary_index int, group_name nvarchar(32), order_no tinyint)");
		if(strEarningsTable == null) {
			strErrMsg = "Error in Creating Temporary Table";
			CT.dropUniqueTable(dbOP, strDeductionTable);
			return null;
		}
		String strEarnDedTable = CT.createUniqueTable(dbOP, "(GroupValue float, salary_index int, group_name nvarchar(32), order_no tinyint)");
		if(strEarnDedTable == null) {
			strErrMsg = "Error in Creating Temporary Table";
			CT.dropUniqueTable(dbOP, strDeductionTable);
			CT.dropUniqueTable(dbOP, strEarningsTable);
			return null;
		}
		// Names of the three mapping-copy tables, which are created inside the try block and stay
		// null until then.
		String strEarnGroup = null;
		String strDeductGroup = null;
		String strEarnDedGroup = null;
		
		
		try
		{
			//employer filter.
			String strEmployerIndex = WI.fillTextValue("employer_index");
			Vector vEmployer = null;
			// Employer profile lookup. When an employer_index is given but no profile comes back,
			// the run stops after dropping the three staging tables.
			vEmployer = new PRRemittance(req).operateOnEmployerProfile(dbOP, 3, strEmployerIndex);
			if((vEmployer == null || vEmployer.size() == 0) && strEmployerIndex.length() > 0) {
				strErrMsg = "Employer profile not found";
				CT.dropUniqueTable(dbOP, strDeductionTable);
				CT.dropUniqueTable(dbOP, strEarningsTable);
				CT.dropUniqueTable(dbOP, strEarnDedTable);
				return null;
			}
			
			//payroll groups the logged in user may process.
			String strIndexes = null;
			// strAuthID comes from the session. The loop joins the group indexes into a comma list
			// such as "3, 7" for an in (...) test, and with no rows the list stays null.
			strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				if(strIndexes == null)
					strIndexes = rs.getString(1);
				else
					strIndexes = strIndexes + ", " + rs.getString(1);
			}
			rs.close();
			
			String strAddlField = null;
			String strAddlJoin = null;
			String strDefaultTeam = null;
			// Per-team printing adds the team name column and the team joins. The join keeps
			// member rows with is_valid > 0, so both real memberships (1) and the temporary ones
			// inserted below (2) count.
			if(WI.fillTextValue("print_per_team").length() > 0) {
				strAddlField = ", AC_TUN_TEAM.team_name";
				strAddlJoin = "join AC_TUN_TEAM_MEMBER on (MEMBER_INDEX = user_table.user_index)      and AC_TUN_TEAM_MEMBER.is_valid > 0 join AC_TUN_TEAM on (AC_TUN_TEAM.team_index = AC_TUN_TEAM_MEMBER.team_index) ";
				
				//employees without team are put temporarily in the default team.
				String strTemp = "select team_index from AC_TUN_TEAM where team_name = '_Not Defined'";
				// The placeholder team is looked up by name, created when missing, and read back
				// for its index. If it still cannot be read, the run stops.
				strDefaultTeam = dbOP.getResultOfAQuery(strTemp, 0);
				if(strDefaultTeam == null) {
					strTemp = "insert into AC_TUN_TEAM (team_name, created_by, create_date) values ('_Not Defined',0,'1900-01-01')";
					dbOP.executeUpdateWithTrans(strTemp, null, null, false);
					strDefaultTeam = dbOP.getResultOfAQuery("select team_index from AC_TUN_TEAM where team_name = '_Not Defined'", 0);
				}
				if(strDefaultTeam == null) {
					strErrMsg = "Error in getting default value of TEAM";
					CT.dropUniqueTable(dbOP, strDeductionTable);
					CT.dropUniqueTable(dbOP, strEarningsTable);
					CT.dropUniqueTable(dbOP, strEarnDedTable);
					return null;
				}
				// Every valid, unexpired user who is not an active member of any team gets a
				// temporary membership in the placeholder team with is_valid 2, so the inner team
				// join does not drop them. These rows are deleted again after the team names have
				// been copied into the rows.
				strTemp = "insert into ac_tun_team_member (team_index, member_index, create_date, created_by, is_valid) select "+
							strDefaultTeam+",user_index, '1900-01-01', 0, 2  from user_table "+
							"where (AUTH_TYPE_INDEX is null or auth_type_index <> 4) and is_valid =1 and expire_date >'"+
							WI.getTodaysDate()+
							"' and user_index not in (select member_index from AC_TUN_TEAM_MEMBER where is_valid =1)";
				dbOP.executeUpdateWithTrans(strTemp, null, null, false);
				// Team printing sorts by team name first, replacing any sort chosen above.
				strSort = " order by AC_TUN_TEAM.team_name, lname, fname";
			}
			else {
				strAddlField = "";
				strAddlJoin = "";
			}
			
			// Offsets used later, 0-based within each 75-cell row: 0 salary_index, 1 user_index, 2
			// c_index, 3 d_index, 53 to 59 the seven null placeholders, 60 id_number, 62 c_name,
			// 63 d_name, 72 emp_order_no, and 64, 65, 67 and 73 further placeholders. GROSS_SALARY
			// is select column 76, one past the 75-cell row width. Only valid manual and salary
			// rows of the period that are not marked is_for_ci, and whose user has an undeleted
			// matching salary record, are listed.
			strSQLQuery = " select salary_index, user_table.user_index, info_faculty_basic.c_index,  info_faculty_basic.d_index, fname, mname, lname, period_rate,  hour_worked, hour_leave_wp, hour_leave_wout, day_leave_wp,  day_leave_wout, hour_ot, multiplier_in, excess_lec_in, excess_lab_in,  multiplier_out, excess_lec_out, excess_lab_out, days_worked, overload_hr,  overload_amt, "+
						strSalaryTable+".ot_amt, night_diff_amt, cola_amt, holiday_pay_amt, "+
						" addl_payment_amt, adhoc_bonus, addl_resp_amt, faculty_salary, honorarium, "+
						" total_incentive_amt, leave_deduction_amt, trans_allow_extra, fac_allowance, "+
						" earn_ded_total, tax_refund, substitute_sal, sss_amt, philhealth_amt, pag_ibig, "+
						" gsis_ps, peraa, other_deduction_amt, misc_deduction, tax_deduction, awol_amt, "+
						" late_under_amt, faculty_absence, board_lodging, adjustment_amt, salary, "+
						" null, null, null, null, null, null, null, id_number, days_awol, c_name, "+
						" d_name, null, null, hours_awol, null, sss_es, sss_ec, monthly_rate, "+
						" leave_wpay_amt, emp_order_no, null, emp_type_name, GROSS_SALARY "+
						strAddlField+" from "+strDtrManualTable+" join "+
						strSalaryTable+" on ("+strDtrManualTable+
						".manual_encoding_index = "+strSalaryTable+".manual_encoding_index)"+
						" join user_table on ("+strDtrManualTable+
						".user_index = user_table.user_index) "+" join info_faculty_basic on ("+
						strDtrManualTable+".user_index = info_faculty_basic.user_index) "+
						" left join hr_employment_type on (info_faculty_basic.emp_type_index = hr_employment_type.emp_type_index) "+
						" left join college on (college.c_index = info_faculty_basic.c_index) "+
						" left join department on (department.d_index = info_faculty_basic.d_index) "+
						" left join pr_psheet_order on (pr_psheet_order.user_index = info_faculty_basic.user_index) "+
						strAddlJoin+" where "+strDtrManualTable+".is_valid = 1 and "+
						strSalaryTable+".is_valid = 1 "+
						" and exists(select * from pr_salary_main where is_del = 0 "+
						"     and pr_salary_main.user_index = user_table.user_index "+strSalaryBase+
						strBankIndex+strIsATM+" )"+
						" and (is_for_ci = 0 or is_for_ci is null) and sal_period_index = "+
						strSalPeriodIndex+strEmpCatg+strCon;
			
			// is_resigned 2 keeps employees whose account is open or expires after the cut-off
			// end. Any other non-empty value keeps only those whose expiry falls within the
			// cut-off range, both ends included.
			if(WI.fillTextValue("is_resigned").length() > 0) {
				if(WI.fillTextValue("is_resigned").equals("2"))
					strSQLQuery += " and (expire_date is null or expire_date > '"+strSQLCutOffTo+"')";
				else
					strSQLQuery += " and (expire_date >= '"+strSQLCutOffFr+"' and expire_date <= '"+strSQLCutOffTo+"') ";
			}
			
			// Without a group_index, an employee is listed if they belong to no payroll group or
			// belong to a group the logged-in user processes; with strIndexes null, only ungrouped
			// employees qualify. A given group_index lists only members of that group, whatever
			// the user may process.
			if(WI.fillTextValue("group_index").length() == 0) {
				strSQLQuery += " and (not exists(select user_index from pr_emp_group      where pr_emp_group.user_index = user_table.user_index) ";
				if(strIndexes != null)
					strSQLQuery += " or exists(select user_index from pr_emp_group     where pr_emp_group.user_index = user_table.user_index     and group_index in ("+
									strIndexes+"))";
				strSQLQuery += ")";
			}
			else
				strSQLQuery += " and exists(select user_index from pr_emp_group     where pr_emp_group.user_index = user_table.user_index     and group_index = "+
								WI.fillTextValue("group_index")+" )";
			
			// When element 1 of the profile is "1", employees are kept unless their college,
			// department or college-and-department pair is mapped to a different employer.
			// Otherwise an employee must have such a mapping to this employer. A mapping with a
			// null or 0 department covers the whole college, and one with a null or 0 college
			// covers the whole department.
			if(strEmployerIndex.length() > 0) {
				if(vEmployer != null && ((String)vEmployer.elementAt(1)).equals("1"))
					strSQLQuery += " and not exists(select * from pr_employer_mapping  where ((c_index = info_faculty_basic.c_index and (d_index is null or d_index = 0))      or (d_index = info_faculty_basic.d_index and (c_index is null or c_index = 0))      or (c_index= info_faculty_basic.c_index and d_index = info_faculty_basic.d_index))   and employer_index <> "+
									strEmployerIndex+")";
				else
					strSQLQuery += " and exists(select * from pr_employer_mapping  where ((c_index = info_faculty_basic.c_index and (d_index is null or d_index = 0))      or (d_index = info_faculty_basic.d_index and (c_index is null or c_index = 0))      or (c_index= info_faculty_basic.c_index and d_index = info_faculty_basic.d_index))   and employer_index = "+
									strEmployerIndex+")";
			}
			
			// Keeps only active members of the chosen team.
			if(WI.fillTextValue("team_index").length() > 0)
				strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1     and member_index = user_table.user_index     and team_index = "+
								WI.fillTextValue("team_index")+" )";
			
			//college/department groups.
			Vector vColDeptGrpNEU = new Vector();
			// When a college/department group is chosen, employees whose college or department
			// belongs to it are kept. Two lookup lists are loaded as triples of unit name, group
			// name and a flag, "1" for a college and "0" for a department. Rows are then sorted by
			// name only.
			if(WI.fillTextValue("neu_col_dept_group_index").length() > 0) {
				strSQLQuery += " and (college.col_dept_grp_index = "+WI.fillTextValue("neu_col_dept_group_index")+
								" or department.col_dept_grp_index = "+WI.fillTextValue("neu_col_dept_group_index")+") ";
				rs = dbOP.executeQuery("select college.c_name, PR_NEU_COLLEGE_DEPT_GROUP.GROUP_NAME from college join PR_NEU_COLLEGE_DEPT_GROUP on (PR_NEU_COLLEGE_DEPT_GROUP.COL_DEPT_GRP_INDEX = college.col_dept_grp_index)");
				while(rs.next()) {
					vColDeptGrpNEU.addElement(rs.getString(1));
					vColDeptGrpNEU.addElement(rs.getString(2));
					vColDeptGrpNEU.addElement("1");
				}
				rs.close();
				rs = dbOP.executeQuery("select DEPARTMENT.d_name, PR_NEU_COLLEGE_DEPT_GROUP.GROUP_NAME from DEPARTMENT join PR_NEU_COLLEGE_DEPT_GROUP on (PR_NEU_COLLEGE_DEPT_GROUP.COL_DEPT_GRP_INDEX = DEPARTMENT.col_dept_grp_index)");
				while(rs.next()) {
					vColDeptGrpNEU.addElement(rs.getString(1));
					vColDeptGrpNEU.addElement(rs.getString(2));
					vColDeptGrpNEU.addElement("0");
				}
				rs.close();
				strSort = " order by lname, fname";
			}
			
			// Paged fetch with 75 cells per row. An empty page drops the staging tables and stops
			// with "No Records Found".
			vRows = executeQuery(strSQLQuery + strSort, 75, dbOP, strJumpTo, defSearchSize);
			if(vRows == null || vRows.size() == 0) {
				CT.dropUniqueTable(dbOP, strEarningsTable);
				CT.dropUniqueTable(dbOP, strDeductionTable);
				CT.dropUniqueTable(dbOP, strEarnDedTable);
				strErrMsg = "No Records Found";
				return null;
			}
			
			//vOtherPSheetInfo is declared as a field of the class, for other optional information.
			rs = dbOP.executeQuery(strSQLQuery + strSort);
			while(rs.next()) {
				vOtherPSheetInfo.addElement(rs.getString(2));
				vOtherPSheetInfo.addElement(new Double(rs.getDouble(76)));
			}
			
			// show_only_net returns null with the assembled employee query as the message text.
			// vOtherPSheetInfo has already been filled by then.
			if(WI.fillTextValue("show_only_net").length() > 0) {
				strErrMsg = "Query: <br /> " + strSQLQuery;
				return null;
			}
			
			//replace college / department with the group name.
			if(vColDeptGrpNEU.size() > 0) {
				int iIndexOf = 0;
				String strTemp = null;
				for(int i = 0; i < vRows.size(); i += 75) {
					strTemp = (String)vRows.elementAt(i + 62);
					if(strTemp != null && strTemp.equals("0"))
						strTemp = null;
					if(strTemp != null) {
						vRows.setElementAt(null, i + 63);
						iIndexOf = vColDeptGrpNEU.indexOf(strTemp);
						if(iIndexOf > -1) {
							vRows.setElementAt(vColDeptGrpNEU.elementAt(iIndexOf + 1), i + 62);
							vRows.setElementAt("1", i + 2);
							vRows.setElementAt(null, i + 3);
						}
					}
					else {
						strTemp = (String)vRows.elementAt(i + 63);
						iIndexOf = vColDeptGrpNEU.indexOf(strTemp);
						if(iIndexOf > -1) {
							vRows.setElementAt(vColDeptGrpNEU.elementAt(iIndexOf + 1), i + 62);
							vRows.setElementAt(null, i + 63);
							vRows.setElementAt("1", i + 2);
							vRows.setElementAt(null, i + 3);
						}
					}
				}
			}
			
			//replace college with the team.
			if(WI.fillTextValue("print_per_team").length() > 0 && strAddlField.length() > 0) {
				strSQLQuery = "select member_index, AC_TUN_TEAM.team_index, team_name from AC_TUN_TEAM join AC_TUN_TEAM_MEMBER on (AC_TUN_TEAM.team_index = AC_TUN_TEAM_MEMBER.team_index) where AC_TUN_TEAM_MEMBER.is_valid > 0";
				Vector vTeamInfo = new Vector();
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					vTeamInfo.addElement(new Integer(rs.getInt(1)));
					vTeamInfo.addElement(rs.getString(2));
					vTeamInfo.addElement(rs.getString(3));
				}
				rs.close();
				int iIndexOf = 0;
				String strTemp = null;
				for(int i = 0; i < vRows.size(); i += 75) {
					vRows.setElementAt(null, i + 3);
					vRows.setElementAt(null, i + 63);
					strTemp = (String)vRows.elementAt(i + 1);
					iIndexOf = vTeamInfo.indexOf(new Integer(strTemp));
					if(iIndexOf == -1) {
						vRows.setElementAt(strDefaultTeam, i + 2);
						vRows.setElementAt("_Not Defined", i + 62);
					}
					else {
						vRows.setElementAt(vTeamInfo.elementAt(iIndexOf + 1), i + 2);
						vRows.setElementAt(vTeamInfo.elementAt(iIndexOf + 2), i + 62);
					}
				}
				//remove the temporary team members.
				strSQLQuery = "delete from AC_TUN_TEAM_MEMBER where is_valid = 2";
				dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			}
			
			Vector vHolidays = new Vector();
			strSQLQuery = "select holiday_date from edtr_holiday where is_valid = 1  and holiday_date >= '"+
							strSQLCutOffFr+"' and holiday_date <= '"+strSQLCutOffTo+"'";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())
				vHolidays.addElement(rs.getDate(1));
			rs.close();
			
			// Copies of this sheet's pr_group_map rows, one per kind: earnings, deductions with
			// their interest flag, and earning-deductions. The staging inserts left-join source
			// items to these copies. A null group_name marks an item that no mapping on this sheet
			// covers, and such items are counted under the ungrouped total.
			strEarnGroup = CT.createUniqueTable(dbOP, "(mapping_index int, earning_index int,  adjustment_index int,  allowance_index int,  overtime_index int,  incentive_index int,  group_name nvarchar(64), order_no tinyint,  show_blank tinyint, is_deduction tinyint)");
			if(strEarnGroup == null) {
				strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP, strEarnDedTable);
				CT.dropUniqueTable(dbOP, strDeductionTable);
				CT.dropUniqueTable(dbOP, strEarningsTable);
				return null;
			}
			strDeductGroup = CT.createUniqueTable(dbOP, "(mapping_index int, misc_ded_index int,  loan_index int, cont_index int,  group_name nvarchar(64), order_no tinyint,  show_blank tinyint, is_deduction tinyint,  for_interest tinyint)");
			if(strDeductGroup == null) {
				strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP, strEarnDedTable);
				CT.dropUniqueTable(dbOP, strDeductionTable);
				CT.dropUniqueTable(dbOP, strEarningsTable);
				CT.dropUniqueTable(dbOP, strEarnGroup);
				return null;
			}
			strEarnDedGroup = CT.createUniqueTable(dbOP, "(mapping_index int, earn_ded_index int,  group_name nvarchar(64), order_no tinyint,  show_blank tinyint, is_deduction tinyint)");
			if(strEarnDedGroup == null) {
				strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP, strEarnDedTable);
				CT.dropUniqueTable(dbOP, strDeductionTable);
				CT.dropUniqueTable(dbOP, strEarningsTable);
				CT.dropUniqueTable(dbOP, strEarnGroup);
				CT.dropUniqueTable(dbOP, strDeductGroup);
				return null;
			}
			
			//deduction columns.
			if(WI.fillTextValue("hide_deductions").equals("1")) {
				strSQLQuery = "select distinct group_name, order_no from pr_group_map  where is_deduction = 1 and is_for_sheet =  "+
								strForSheet+" and exists(select * from pr_edtr_salary_othded "+
								" join "+strSalaryTable+" on ("+strSalaryTable+".salary_index = pr_edtr_salary_othded.salary_index) "+
								" join "+strDtrManualTable+" on ("+strDtrManualTable+".manual_encoding_index = "+strSalaryTable+".manual_encoding_index) "+
								" join pr_post_deduct on (pr_post_deduct.post_deduct_index = pr_edtr_salary_othded.post_deduct_index) "+
								" where sal_period_index = "+strSalPeriodIndex+
								" and misc_ded_index = pre_deduct_index) order by order_no ";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					// vDedCols keeps pairs of group name and order number. The loan step later
					// binds the order number to tell apart two loan mappings that share a group
					// name.
					vDedCols.addElement(rs.getString(1));
					vDedCols.addElement(rs.getString(2));
				}
				rs.close();
				
				strSQLQuery = "select distinct group_name, order_no from pr_group_map  where is_deduction = 1 and is_for_sheet =  "+
								strForSheet+" and exists(select * from pr_edtr_salary_othded "+
								" join "+strSalaryTable+" on ("+strSalaryTable+".salary_index = pr_edtr_salary_othded.salary_index) "+
								" join "+strDtrManualTable+" on ("+strDtrManualTable+".manual_encoding_index = "+strSalaryTable+".manual_encoding_index) "+
								" join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) "+
								" where sal_period_index = "+strSalPeriodIndex+
								" and loan_index = code_index) order by order_no ";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					if(vDedCols.indexOf(rs.getString(1)) == -1) {
						vDedCols.addElement(rs.getString(1));
						vDedCols.addElement(rs.getString(2));
					}
				}
				rs.close();
				
				strSQLQuery = "select distinct group_name, order_no from pr_group_map  where is_deduction = 2 and is_for_sheet =  "+strForSheet;
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					if(vEarnDedCols.indexOf(rs.getString(1)) == -1)
						vEarnDedCols.addElement(rs.getString(1));
				}
				rs.close();
				
				strSQLQuery = "select distinct group_name, order_no from pr_group_map  where is_deduction = 1 and is_for_sheet =  "+
								strForSheet+" and cont_index is not null";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					if(vDedCols.indexOf(rs.getString(1)) == -1) {
						vDedCols.addElement(rs.getString(1));
						vDedCols.addElement(rs.getString(2));
					}
				}
				rs.close();
			}
			else {
				strSQLQuery = "select distinct group_name, order_no from pr_group_map  where is_deduction = 1 and is_for_sheet = "+
								strForSheet+" and order_no > 0 order by order_no ";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					vDedCols.addElement(rs.getString(1));
					vDedCols.addElement(rs.getString(2));
				}
				rs.close();
				
				strSQLQuery = "select distinct group_name, order_no from pr_group_map where is_deduction = 2  and is_for_sheet = "+
								strForSheet+" order by order_no";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next())
					vEarnDedCols.addElement(rs.getString(1));
				rs.close();
			}
			// A null at index 0 of each list reserves the slot that the ungrouped total takes in
			// the per-employee vectors. vDedCols becomes [null, name1, order1, name2, order2, ...]
			// and is read from index 1 in steps of 2. The matching deduction vector is [others,
			// total1, total2, ...], with one cell per group.
			vDedCols.insertElementAt(null, 0);
			vEarnDedCols.insertElementAt(null, 0);
			
			//earning columns.
			if(WI.fillTextValue("hide_earnings").equals("1")) {
				strSQLQuery = "select distinct group_name, order_no from pr_group_map  where is_deduction = 0 and is_for_sheet =  "+
								strForSheet+" and exists(select * from pr_edtr_salary_incentive "+
								" join "+strSalaryTable+" on (pr_edtr_salary_incentive.salary_index = "+strSalaryTable+".salary_index) "+
								" join "+strDtrManualTable+" on ("+strSalaryTable+".manual_encoding_index = "+strDtrManualTable+".manual_encoding_index) "+
								" join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = pr_post_earnings.post_earning_index)"+
								" where sal_period_index = "+strSalPeriodIndex+
								" and earning_index = earn_ded_index) order by order_no ";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next())
					vEarnCols.addElement(rs.getString(1));
				rs.close();
				
				strSQLQuery = "select distinct group_name, order_no from pr_group_map where is_deduction = 0  and is_for_sheet =  "+
								strForSheet+" and exists(select * from pr_edtr_salary_incentive "+
								" join "+strSalaryTable+" on ("+strSalaryTable+".salary_index = pr_edtr_salary_incentive.salary_index) "+
								" join "+strDtrManualTable+" on ("+strDtrManualTable+".manual_encoding_index = "+strSalaryTable+".manual_encoding_index) "+
								" where sal_period_index = "+strSalPeriodIndex+" and incentive_index = benefit_index)";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					if(vEarnCols.indexOf(rs.getString(1)) == -1)
						vEarnCols.addElement(rs.getString(1));
				}
				rs.close();
				
				strSQLQuery = "select distinct group_name, order_no from pr_group_map where is_deduction = 0  and is_for_sheet = "+
								strForSheet+" and exists(select * from pr_edtr_salary_allow "+
								" join "+strSalaryTable+" on ("+strSalaryTable+".salary_index = pr_edtr_salary_allow.salary_index) "+
								" join "+strDtrManualTable+" on ("+strDtrManualTable+".manual_encoding_index = "+strSalaryTable+".manual_encoding_index) "+
								" join pr_emp_allowance on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "+
								" where sal_period_index = "+strSalPeriodIndex+
								" and cola_ecola_index = pr_group_map.allowance_index)";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					if(vEarnCols.indexOf(rs.getString(1)) == -1)
						vEarnCols.addElement(rs.getString(1));
				}
				rs.close();
				
				strSQLQuery = "select distinct group_name, order_no from pr_group_map where is_deduction = 0  and is_for_sheet = "+
								strForSheet+" and exists(select * from pr_edtr_salary_allow "+
								" join "+strSalaryTable+" on ("+strSalaryTable+".salary_index = pr_edtr_salary_allow.salary_index) "+
								" join "+strDtrManualTable+" on ("+strDtrManualTable+".manual_encoding_index = "+strSalaryTable+".manual_encoding_index) "+
								" join pr_manual_allow on (pr_edtr_salary_allow.manual_index = pr_manual_allow.man_allow_index) "+
								" where "+strDtrManualTable+".sal_period_index = "+strSalPeriodIndex+
								" and pr_manual_allow.cola_ecola_index = pr_group_map.allowance_index)";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					if(vEarnCols.indexOf(rs.getString(1)) == -1)
						vEarnCols.addElement(rs.getString(1));
				}
				rs.close();
			}
			else {
				strSQLQuery = "select distinct group_name, order_no from pr_group_map where is_deduction = 0  and is_for_sheet =  "+
								strForSheet+" order by order_no ";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next())
					vEarnCols.addElement(rs.getString(1));
				rs.close();
			}
			// Two reserved slots lead the earning headings. Index 0 lines up with the subject
			// allowance total and index 1 with the ungrouped total, so mapped groups start at
			// index 2 in both the headings and each employee's earnings vector.
			vEarnCols.insertElementAt(null, 0);
			vEarnCols.insertElementAt(null, 0);

			PreparedStatement pstMiscDed = null;
			PreparedStatement pstLoans = null;
			PreparedStatement pstLoanTerms = null;
			PreparedStatement pstEarnDed = null;
			PreparedStatement pstCont = null;
			PreparedStatement	pstMiscEarn	= null;
			PreparedStatement	pstRegAllow	= null;
			PreparedStatement	pstManualAllow	= null;
			PreparedStatement	pstSubjAllow	= null;
			PreparedStatement	pstIncentive = null;

			PreparedStatement pstOthMiscDed = null;
			PreparedStatement pstOthLoans = null;
			PreparedStatement pstOthEarnDed = null;
			PreparedStatement pstOthCont = null;
			PreparedStatement	pstOthMiscEarn	= null;
			PreparedStatement	pstOthRegAllow	= null;
			PreparedStatement	pstOthManualAllow	= null;
			PreparedStatement	pstOthIncentive = null;
			
			PreparedStatement pstDeductions = null;
			PreparedStatement pstEarnings = null;
			PreparedStatement pstOtherEarnings = null;
			PreparedStatement pstOtherDeduct= null;
			PreparedStatement pstSumEarnDed = null;
			PreparedStatement pstSumOthEarnDed = null;
			
			
			PreparedStatement pstSalDetails	= null;
			PreparedStatement pstOtDetail	= null;
			PreparedStatement pstAbsences	= null;
			PreparedStatement pstPayPerCollege	= null;
			PreparedStatement pstLateUtDetail = null;
			PreparedStatement pstNoGrace = null;	
			PreparedStatement pstEmpOTList = null;	
			PreparedStatement pstCheckOTList = null;				
			PreparedStatement pstCheckLate = null;
	PreparedStatement pstEmpAdjList = null;

			
			
			Vector vEarnings = null;
			Vector vDeductions = null;
			Vector vEarnDed = null;
			Vector vOtDetail = null;
			Vector vOTList = null;
			Vector vSalDetail = null;
			Vector vFacAbsence = null;
			Vector vCollegePay = null;
			Vector vLateUtDetail = null;
			Vector vAdjList = null;
			Vector vLoanTerms = null;
			double dTotal = 0;
			String strGroupName = null;
			String strSalIndex = null;

 //*****************************************************************
//get salary details of each employee.		

		if(!bolShowFinalReport) {
			// Reads the salary record in force on the cut-off end date, which is either open-ended
			// and started by then or still valid on that date. The newest start date comes first,
			// and only the first row is read for each employee.
			strSQLQuery = "select bank_index, bank_account, daily_int, overload_rate," +
							" overload_rate_unit, hourly_int, salary_base, monthly_int from pr_salary_main " +
							" where is_del = 0 and user_index = ? and ((validity_date_fr <= '"+strSQLCutOffTo+"' and "+
							" validity_date_to is null) or (validity_date_fr <= '"+strSQLCutOffTo+"' and validity_date_to "+
							" >= '"+strSQLCutOffTo+"') ) order by validity_date_fr desc";
			
		}
		else {
			strSQLQuery = "select bank_index, bank_account, daily_sal, overload_rate," +
							" overload_rate_unit, hourly_sal, salary_base, salary_amt from pr_salary_main " +
							" where is_del = 0 and user_index = ? and ((validity_date_fr <= '"+strSQLCutOffTo+"' and "+
							" validity_date_to is null) or (validity_date_fr <= '"+strSQLCutOffTo+"' and validity_date_to "+
							" >= '"+strSQLCutOffTo+"') ) order by validity_date_fr desc";
		}
		pstSalDetails = dbOP.getPreparedStatement(strSQLQuery);
		
		//get overtime details if overtime 
		
		strSQLQuery = "select reg_hour, reg_amount, rest_hour, rest_amount, night_diff_hr  from pr_ot_detail "+
			" join "+strSalaryTable+" on (pr_ot_detail.salary_index = "+strSalaryTable+".salary_index)"+
			" where pr_ot_detail.salary_index = ? and pr_ot_detail.is_valid = 1";
		// Overtime summary stored against the salary row. The join to the salary table limits it
		// to the table in use, final or _temp.
		pstOtDetail = dbOP.getPreparedStatement(strSQLQuery);

		// Counts an employee's encoded overtime rows with is_valid 2 for the period. When any
		// exist, the overtime list below reads those rows instead of the is_valid 1 rows.
		strSQLQuery = "select count(*) from pr_ot_encoding where is_valid = 2 "+
			" and user_index = ? and sal_period_index = " + strSalPeriodIndex;
		pstCheckOTList = dbOP.getPreparedStatement(strSQLQuery);

		// Overtime encoding rows whose type is an active overtime type (is_for_ot 1). Parameter 1
		// is the is_valid value, 1 or 2.
		strSQLQuery = "select ot_type_index, hours_work, ot_pay from pr_ot_encoding "+
			" where pr_ot_encoding.is_valid = ? and user_index = ? "+
			" and sal_period_index = " + strSalPeriodIndex + 
			" and exists(select * from pr_ot_mgmt where is_for_ot = 1 and is_valid = 1 "+
			"    and pr_ot_encoding.ot_type_index = pr_ot_mgmt.ot_type_index)";
		pstEmpOTList = dbOP.getPreparedStatement(strSQLQuery);

		// Manual adjustments of the period whose type is an active non-overtime type (is_for_ot
		// 0).
		strSQLQuery = "select ot_type_index, work_duration, adj_amount from pr_manual_adjust "+
			" where pr_manual_adjust.is_del = 0 and user_index = ? "+
			" and sal_period_index = " + strSalPeriodIndex + 
			" and exists(select * from pr_ot_mgmt where is_for_ot = 0 and is_valid = 1 "+
			"    and pr_manual_adjust.ot_type_index = pr_ot_mgmt.ot_type_index)";
		pstEmpAdjList = dbOP.getPreparedStatement(strSQLQuery);
		
		// The three copies are filled once per run with all of this sheet's mappings. A negative
		// update count becomes an SQLException, so the catch block drops every work table.
		strSQLQuery = "insert into "+strEarnGroup+" select mapping_index, earning_index, adjustment_index, allowance_index, "+
						" overtime_index, incentive_index, group_name, order_no, show_blank, is_deduction"+
						" from pr_group_map where is_for_sheet = " + strForSheet+" and is_deduction = 0";
		if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
			throw new SQLException();
	
		strSQLQuery = "insert into "+strDeductGroup+" select mapping_index, misc_ded_index, loan_index, cont_index, group_name, "+
						" order_no, show_blank, is_deduction, is_interest"+
						" from pr_group_map where is_for_sheet = " + strForSheet+" and is_deduction = 1";
		if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
			throw new SQLException();

		strSQLQuery = "insert into "+strEarnDedGroup+" select mapping_index, earn_ded_index, group_name, order_no, show_blank, "+
						" is_deduction from pr_group_map where is_for_sheet = " + strForSheet+" and is_deduction = 2";
		if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
			throw new SQLException();


		// Each of the four earning inserts adds, for one salary_index and one group name, the sum
		// from one source: posted earnings, regular allowance sets, manual allowances or benefit
		// incentives. The group_name = ? test drops unmapped items, and the group_name is null
		// variants below collect those instead.
		strSQLQuery = "insert into "+strEarningsTable+" select sum(i_amount), salary_index, group_name, order_no "+
						" from pr_edtr_salary_incentive "+
						" join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = pr_post_earnings.post_earning_index) "+
						" left join "+strEarnGroup+" on (pr_post_earnings.earn_ded_index = "+strEarnGroup+".earning_index) "+
						" where pr_edtr_salary_incentive.is_valid = 1 and salary_index = ? "+
						" and group_name = ? group by salary_index, group_name, order_no ";
		pstMiscEarn = dbOP.getPreparedStatement(strSQLQuery);

		strSQLQuery = "insert into "+strEarningsTable+" select sum(allow_amount), salary_index, group_name, order_no "+
						" from pr_edtr_salary_allow "+
						" join pr_emp_allowance on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "+
						" left join "+strEarnGroup+" on (pr_emp_allowance.cola_ecola_index = "+strEarnGroup+".allowance_index) "+
						" where pr_edtr_salary_allow.is_valid = 1 and salary_index = ? "+
						" and group_name = ? group by salary_index, group_name, order_no ";
		pstRegAllow = dbOP.getPreparedStatement(strSQLQuery);

		strSQLQuery = "insert into "+strEarningsTable+" select sum(allow_amount), salary_index, group_name, order_no "+
						" from pr_edtr_salary_allow "+
						" join pr_manual_allow on (pr_edtr_salary_allow.manual_index = pr_manual_allow.man_allow_index) "+
						" left join "+strEarnGroup+" on (pr_manual_allow.cola_ecola_index = "+strEarnGroup+".allowance_index) "+
						" where pr_edtr_salary_allow.is_valid = 1 and salary_index = ? "+
						" and group_name = ? group by salary_index, group_name, order_no ";
		pstManualAllow = dbOP.getPreparedStatement(strSQLQuery);

		strSQLQuery = "insert into "+strEarningsTable+" select sum(i_amount), salary_index, group_name, order_no "+
						" from pr_edtr_salary_incentive "+
						" join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index = hr_benefit_incentive.benefit_index) "+
						" left join "+strEarnGroup+" on (hr_benefit_incentive.benefit_index = "+strEarnGroup+".incentive_index) "+
						" where pr_edtr_salary_incentive.is_valid = 1 and salary_index = ? "+
						" and group_name = ? group by salary_index, group_name, order_no ";
		pstIncentive = dbOP.getPreparedStatement(strSQLQuery);


		// Adds up the partials staged for one salary_index and group. With group by, no row comes
		// back when nothing was staged, so the caller's total stays 0.
		strSQLQuery = "select sum(GroupValue) from "+strEarningsTable+" where salary_index = ? and group_name = ? group by group_name";
		pstEarnings = dbOP.getPreparedStatement(strSQLQuery);

		strSQLQuery = "insert into "+strEarningsTable+" select sum(i_amount), salary_index, group_name, order_no "+
						" from pr_edtr_salary_incentive "+
						" join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = pr_post_earnings.post_earning_index) "+
						" left join "+strEarnGroup+" on (pr_post_earnings.earn_ded_index = "+strEarnGroup+".earning_index) "+
						" where pr_edtr_salary_incentive.is_valid = 1 and salary_index = ? "+
						" and group_name is null group by salary_index, group_name, order_no ";
		pstOthMiscEarn = dbOP.getPreparedStatement(strSQLQuery);

		strSQLQuery = "insert into "+strEarningsTable+" select sum(allow_amount), salary_index, group_name, order_no "+
						" from pr_edtr_salary_allow "+
						" join pr_emp_allowance on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "+
						" left join "+strEarnGroup+" on (pr_emp_allowance.cola_ecola_index = "+strEarnGroup+".allowance_index) "+
						" where pr_edtr_salary_allow.is_valid = 1 and salary_index = ? "+
						" and group_name is null group by salary_index, group_name, order_no ";
		pstOthRegAllow = dbOP.getPreparedStatement(strSQLQuery);

		strSQLQuery = "insert into "+strEarningsTable+" select sum(allow_amount), salary_index, group_name, order_no "+
						" from pr_edtr_salary_allow "+
						" join pr_manual_allow on (pr_edtr_salary_allow.manual_index = pr_manual_allow.man_allow_index) "+
						" left join "+strEarnGroup+" on (pr_manual_allow.cola_ecola_index = "+strEarnGroup+".allowance_index) "+
						" where pr_edtr_salary_allow.is_valid = 1 and salary_index = ? "+
						" and group_name is null group by salary_index, group_name, order_no ";
		pstOthManualAllow = dbOP.getPreparedStatement(strSQLQuery);

		// Subject allowances are only read, never staged. They become the leading earning cell of
		// each employee.
		strSQLQuery = " select sum(allow_amount), salary_index, null, null "+
						" from pr_edtr_salary_allow "+
						" join pr_subject_allowance on (pr_edtr_salary_allow.sub_allow_index = pr_subject_allowance.sub_allowance_index) "+
						" where pr_edtr_salary_allow.is_valid = 1 and salary_index = ? "+
						" group by salary_index";
		pstSubjAllow = dbOP.getPreparedStatement(strSQLQuery);


		strSQLQuery = "insert into "+strEarningsTable+" select sum(i_amount), salary_index, group_name, order_no "+
						" from pr_edtr_salary_incentive "+
						" join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index = hr_benefit_incentive.benefit_index) "+
						" left join "+strEarnGroup+" on (hr_benefit_incentive.benefit_index = "+strEarnGroup+".incentive_index) "+
						" where pr_edtr_salary_incentive.is_valid = 1 and salary_index = ? "+
						" and group_name is null group by salary_index, group_name, order_no ";
		pstOthIncentive = dbOP.getPreparedStatement(strSQLQuery);

		// There is no group by, so one row always comes back, and a null sum reads as 0 through
		// getDouble.
		strSQLQuery = "select sum(GroupValue) from "+strEarningsTable+" where salary_index = ? and group_name is null";
		pstOtherEarnings = dbOP.getPreparedStatement(strSQLQuery);

		// Miscellaneous deductions per group. Only mappings with order_no > 0 count, matching the
		// headings used when hide_deductions is off, and the trailing 0 fills the is_interest
		// column.
		strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), salary_index, group_name, order_no, 0 "+
						" from pr_edtr_salary_othded "+
						" join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index) "+
						" left join "+strDeductGroup+" on (pr_post_deduct.pre_deduct_index = "+strDeductGroup+".misc_ded_index) "+
						" where pr_edtr_salary_othded.IS_VALID = 1 and salary_index = ? "+
						" and group_name = ? and order_no > 0 group by salary_index, group_name, order_no ";
		pstMiscDed = dbOP.getPreparedStatement(strSQLQuery);
		
		// Loan deductions per group. A row counts only when its is_interest equals the mapping's
		// interest flag, and only for the mapping whose order number is bound as parameter 3. One
		// group name mapped twice with different order numbers and flags is therefore summed
		// separately.
		strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), salary_index, group_name, order_no, is_interest "+
						" from pr_edtr_salary_othded "+
						" join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) "+
						" left join "+strDeductGroup+" on (retirement_loan.code_index = "+strDeductGroup+".loan_index) "+
						" where pr_edtr_salary_othded.IS_VALID = 1 and salary_index = ? "+
						" and group_name = ? and order_no > 0 "+
						" and is_interest = for_interest and order_no = ? "+
						" group by salary_index, group_name, order_no, is_interest ";
		pstLoans = dbOP.getPreparedStatement(strSQLQuery);
		// With SHOW_LOAN_TERM set to 1, lists for each loan group and loan the first and last
		// scheduled payment dates of the employee's loans that have non-interest deductions. Only
		// non-interest mappings are used.
		if(bolShowTerm) {
			strSQLQuery = "select group_name, min(payment_date), max(payment_date), "+
					" ret_loan_schedule.ret_loan_index "+
					" from ret_loan_schedule "+
					" join pr_group_map on (pr_group_map.loan_index = ret_loan_schedule.code_index) "+
					" join retirement_loan on (ret_loan_schedule.ret_loan_index = retirement_loan.ret_loan_index) "+
					" where exists(select * from pr_edtr_salary_othded "+
					"   where retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index "+
					"   and pr_edtr_salary_othded.is_interest = 0) "+
					" and pr_group_map.is_interest = 0 and retirement_loan.user_index = ? "+
					" group by group_name, ret_loan_schedule.ret_loan_index ";

			pstLoanTerms = dbOP.getPreparedStatement(strSQLQuery);	
		}

		// Contribution deductions per group, matched through hr_benefit_incentive and the
		// mapping's cont_index.
		strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), salary_index, group_name, order_no, 0 "+
						" from pr_edtr_salary_othcon "+
						" join hr_benefit_incentive on (hr_benefit_incentive.benefit_index = pr_edtr_salary_othcon.benefit_index) "+
						" left join "+strDeductGroup+
							" on (hr_benefit_incentive.benefit_index = "+strDeductGroup+".cont_index) "+		
						" where pr_edtr_salary_othcon.is_valid = 1 and salary_index = ? "+
						" and group_name = ? and order_no > 0 group by salary_index, group_name, order_no ";
		pstCont = dbOP.getPreparedStatement(strSQLQuery);

		// The three ungrouped deduction inserts have no order_no condition, so any deduction of
		// the employee with no mapping at all lands in the ungrouped total.
		strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), salary_index, group_name, order_no, 0 "+
						" from pr_edtr_salary_othded "+
						" join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index) "+
						" left join "+strDeductGroup+" on (pr_post_deduct.pre_deduct_index = "+strDeductGroup+".misc_ded_index) "+
						" where pr_edtr_salary_othded.IS_VALID = 1 and salary_index = ? "+
						" and group_name is null group by salary_index, group_name, order_no ";
		pstOthMiscDed = dbOP.getPreparedStatement(strSQLQuery);

		strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), salary_index, group_name, order_no, is_interest "+
						" from pr_edtr_salary_othded "+
						" join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) "+
						" left join "+strDeductGroup+" on (retirement_loan.code_index = "+strDeductGroup+".loan_index) "+
						" where pr_edtr_salary_othded.IS_VALID = 1 and salary_index = ? "+
						" and group_name is null group by salary_index, group_name, order_no, is_interest ";
		pstOthLoans = dbOP.getPreparedStatement(strSQLQuery);

		strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), salary_index, group_name, order_no, 0 "+
						" from pr_edtr_salary_othcon "+
						" join hr_benefit_incentive on (hr_benefit_incentive.benefit_index = pr_edtr_salary_othcon.benefit_index) "+
						" left join "+strDeductGroup+
							" on (hr_benefit_incentive.benefit_index = "+strDeductGroup+".cont_index) "+	
						" where pr_edtr_salary_othcon.is_valid = 1 and salary_index = ? "+
						" and group_name is null group by salary_index, group_name, order_no ";
		pstOthCont = dbOP.getPreparedStatement(strSQLQuery);

		// Deduction total per group and order number. Parameter 3 keeps two mappings with the same
		// name apart.
		strSQLQuery = "select sum(GroupValue) from "+strDeductionTable+" where salary_index = ? and group_name = ? "+
						" and order_no = ? group by group_name ";
		pstDeductions = dbOP.getPreparedStatement(strSQLQuery);

		strSQLQuery = "select sum(GroupValue) from "+strDeductionTable+" where salary_index = ? and group_name is null ";
		pstOtherDeduct = dbOP.getPreparedStatement(strSQLQuery);

		
		// Earning-deductions come from pr_edtr_salary_othded rows linked through pr_post_earn_ded
		// and are grouped by their pre_deduct_index.
		strSQLQuery = "insert into "+strEarnDedTable+" select sum(ded_amount), salary_index, group_name, order_no "+
						" from pr_edtr_salary_othded "+
						" join pr_post_earn_ded on (pr_post_earn_ded.post_earn_ded_index = pr_edtr_salary_othded.post_earn_ded_index) "+
						" left join "+strEarnDedGroup+" on (pr_post_earn_ded.pre_deduct_index = "+strEarnDedGroup+".earn_ded_index) "+
						" where pr_edtr_salary_othded.IS_VALID = 1 and salary_index = ? "+
						" and group_name = ? and order_no > 0 group by salary_index, group_name, order_no";
		pstEarnDed = dbOP.getPreparedStatement(strSQLQuery);

		strSQLQuery = "insert into "+strEarnDedTable+" select sum(ded_amount), salary_index, group_name, order_no "+
						" from pr_edtr_salary_othded "+
						" join pr_post_earn_ded on (pr_post_earn_ded.post_earn_ded_index = pr_edtr_salary_othded.post_earn_ded_index) "+
						" left join "+strEarnDedGroup+" on (pr_post_earn_ded.pre_deduct_index = "+strEarnDedGroup+".earn_ded_index) "+
						" where pr_edtr_salary_othded.IS_VALID = 1 and salary_index = ? "+
						" and group_name is null group by salary_index, group_name, order_no ";
		pstOthEarnDed = dbOP.getPreparedStatement(strSQLQuery);

		strSQLQuery = "select sum(GroupValue) from "+strEarnDedTable+" where salary_index = ? and group_name = ? "+
						" group by group_name ";
		pstSumEarnDed = dbOP.getPreparedStatement(strSQLQuery);

		strSQLQuery = "select sum(GroupValue) from "+strEarnDedTable+" where salary_index = ? and group_name is null ";
		pstSumOthEarnDed = dbOP.getPreparedStatement(strSQLQuery);


		// Faculty absences inside the cut-off range, summed per college, so one employee can get
		// several triples.
		strSQLQuery = "select sum(hour_absent), sum(amount), c_index from pr_faculty_absence where (date_absent between '"+
						strSQLCutOffFr+"' and '"+strSQLCutOffTo+"') and user_index = ? and is_valid = 1 group by c_index";
		pstAbsences = dbOP.getPreparedStatement(strSQLQuery);


		// Salary paid per college and department for one salary row.
		strSQLQuery = "select AMOUNT, C_INDEX, D_INDEX from PR_FACULTY_SALARY "+
						" where is_valid = 1 and is_del = 0 and salary_index = ? ";
		pstPayPerCollege = dbOP.getPreparedStatement(strSQLQuery);

		// Late and undertime logs of the cut-off range that have a late or undertime value and do
		// not fall on a valid holiday, earliest first. Column 3 tells the AM set (0) from the PM
		// set.
		strSQLQuery = "select late_time_in, under_time, am_pm_set from edtr_tin_tout "+
						" where user_index = ? and (late_time_in > 0 or under_time > 0) and timein_date >= '"+strSQLCutOffFr+
						"' and timein_date <= '"+strSQLCutOffTo+"' and is_del= 0 "+
						" and not exists(select * from edtr_holiday "+
						"   where edtr_holiday.is_valid = 1 "+
						"   and timein_date = holiday_date) order by time_in";

		pstLateUtDetail = dbOP.getPreparedStatement(strSQLQuery);

		// Any row here for the user turns the grace allowance off.
		strSQLQuery = "select count(*) from edtr_no_grace where user_index_ = ?";
		pstNoGrace = dbOP.getPreparedStatement(strSQLQuery);
		
		
		double dUTLogs = 0, dLateLogs = 0;
		//for cgh.. 
		double dExceedGrace = 0;
		double dAllowedLateAM = 0, dAllowedLatePM = 0;
		double dAllowedLate = 0, dTempAM = 0, dTempPM = 0;
		boolean bolWithGrace = true;
		boolean bolHasLate = false;
		String strGraceSetting = "0";
		
		//get late time-in grace settings.
		Vector vLateTimeIn = null;
		String strLateSetting = null;
		AllowedLateTimeIN allowedLateTIN = new AllowedLateTimeIN();
		// Element 0 is the late setting flag, and only "1" applies the allowance. Elements 1 and 2
		// are the AM and PM allowances and element 3 the grace setting. With no setting every
		// allowance stays 0.
		vLateTimeIn = allowedLateTIN.operateOnLateSetting(dbOP,req,3);
		if(vLateTimeIn != null && vLateTimeIn.size() > 0){
			strLateSetting = (String) vLateTimeIn.elementAt(0);
			dAllowedLateAM = Double.parseDouble((String)vLateTimeIn.elementAt(1));
			dAllowedLatePM = Double.parseDouble((String)vLateTimeIn.elementAt(2));
			strGraceSetting = (String)vLateTimeIn.elementAt(3);
		}
		
		// With print_selected, only checked rows are kept. For each i from 1 to emp_count - 1,
		// save_i marks the row and u_index_i gives its user index.
		Vector vSelectedEmployees = new Vector();
		if(WI.fillTextValue("print_selected").length() > 0) {
			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
			for(int i = 1; i < iMaxItems;++i) 
				if(WI.fillTextValue("save_"+i).length() != 0)
					vSelectedEmployees.addElement(WI.fillTextValue("u_index_"+i));
		}
		
		int iColumns	= 0;
		int iRows 		= 0;
		int iHour       = 0;
		int iMinute     = 0;
		
		String strCollege = null;
		String strDept    = null;
		
		int iIndexOf = 0;
		double dRegOTHr = 0d;
		double dRegOTAmt = 0d;
		double dRestHr = 0d;
		double dRestAmt = 0d;
		double dNightDiffHr = 0;
		
		
//loop all rows in the sheets and get additional informations.
		for(;iRows < vRows.size(); iRows += 75){
			

			// The loop steps 75 cells per employee. strSalIndex keys every staging insert and sum,
			// so partials left by earlier employees in the shared staging tables never mix into
			// this one.
			strSalIndex = (String)vRows.elementAt(iRows);
			// Unselected employees are skipped and keep their placeholder cells unfilled. A
			// matched index is removed from the selection list, so it selects only the first row
			// with that user index.
			if(WI.fillTextValue("print_selected").length() > 0) {
				iIndexOf = vSelectedEmployees.indexOf((String)vRows.elementAt(iRows + 1));
				if(iIndexOf == -1)
					continue;
				else
					vSelectedEmployees.remove(iIndexOf);
			}
			vEarnings	= new Vector();
			vDeductions	= new Vector();
			vEarnDed = new Vector();
			vSalDetail	= new Vector();
			vOtDetail	= new Vector();
			vOTList 	= new Vector();
			vAdjList 	= new Vector();


			// When a college is set (not "0") and the sheet is not grouped, the department index
			// at offset 3 is cleared so only the college shows.
			strCollege = (String)vRows.elementAt(iRows + 2);
			//department is not shown when the college is set, unless grouped.
			if(strCollege != null && !strCollege.equals("0") && !WI.fillTextValue("is_grouped").equals("1"))
				vRows.setElementAt(null, iRows + 3);

			
		//get salary details. 
			pstSalDetails.setString(1, (String)vRows.elementAt(iRows + 1));
			rs = pstSalDetails.executeQuery();
			if(rs.next()){
				// Eight cells: bank index, bank account, daily rate, overload rate, overload rate
				// unit, hourly rate, salary base and monthly amount. The daily, overload and
				// hourly rates are formatted to two decimals, and an employee with no salary
				// record gets an empty vector.
				vSalDetail.addElement(rs.getString(1));
				vSalDetail.addElement(rs.getString(2));
				vSalDetail.addElement(CommonUtil.formatFloat(rs.getDouble(3), 2)); 
				vSalDetail.addElement(CommonUtil.formatFloat(rs.getDouble(4), 2));
				vSalDetail.addElement(rs.getString(5));
				vSalDetail.addElement(CommonUtil.formatFloat(rs.getDouble(6), 2));
				vSalDetail.addElement(rs.getString(7));
				vSalDetail.addElement(rs.getString(8)); // monthly_int or salary_amt.
			}
			rs.close();
			// Offset 55 holds the salary details.
			vRows.setElementAt(vSalDetail, iRows + 55);			

			
		//get overtime details if overtime 
			pstOtDetail.setString(1, strSalIndex);
			rs = pstOtDetail.executeQuery();
			if(rs.next()){
				// Cells 0 to 4 hold regular overtime hours and amount, rest-day hours and amount,
				// and night differential hours. Cells 5 to 8 split the regular and then the
				// rest-day hours into whole hours and minutes, so 2.75 hours gives "2" and "45".
				vOtDetail.addElement(CommonUtil.formatFloat(rs.getDouble(1), false));	
				vOtDetail.addElement(CommonUtil.formatFloat(rs.getDouble(2), 2));	
				vOtDetail.addElement(CommonUtil.formatFloat(rs.getDouble(3), false));	
				vOtDetail.addElement(CommonUtil.formatFloat(rs.getDouble(4), 2));	
				vOtDetail.addElement(CommonUtil.formatFloat(rs.getDouble(5), 2));
				
				//add hrs - minutes format for overtime.. 
				iHour = (int)rs.getDouble(1);
				dTotal = rs.getDouble(1) - iHour;
				dTotal = CommonUtil.formatFloatToCurrency(dTotal * 60,0);
				iMinute = (int)dTotal;
				vOtDetail.addElement(Integer.toString(iHour));
				vOtDetail.addElement(Integer.toString(iMinute));
				//similar for rest days if any... 
				iHour = (int)rs.getDouble(3);
				dTotal = rs.getDouble(3) - iHour;
				dTotal = CommonUtil.formatFloatToCurrency(dTotal * 60,0);
				iMinute = (int)dTotal;				
				vOtDetail.addElement(Integer.toString(iHour));
				vOtDetail.addElement(Integer.toString(iMinute));
								
				
			}
			rs.close();
			// Offset 56 holds the overtime detail, which is empty when the salary row has none.
			vRows.setElementAt(vOtDetail, iRows + 56);
			
			//get overtime details.
			iColumns = 0;
			pstCheckOTList.setString(1, (String) vRows.elementAt(iRows + 1));
			rs = pstCheckOTList.executeQuery();
			if(rs.next())
				iColumns = rs.getInt(1);
			rs.close();
			
			// Rows with is_valid 2 take precedence: when any exist they are listed, and otherwise
			// the is_valid 1 rows are.
			if(iColumns > 0) 
				pstEmpOTList.setInt(1, 2);
			else
				pstEmpOTList.setInt(1, 1);
			pstEmpOTList.setString(2, (String) vRows.elementAt(iRows + 1));
			rs = pstEmpOTList.executeQuery();
			while(rs.next()) {
				// Triples of overtime type (Integer), hours and pay. hours_work is divided by 60,
				// so 90 becomes 1.5.
				vOTList.addElement(new Integer(rs.getInt(1)));
				vOTList.addElement(CommonUtil.formatFloat(rs.getDouble(2)/60, false));
				vOTList.addElement(CommonUtil.formatFloat(rs.getDouble(3), 2));
			}
			rs.close();
			vRows.setElementAt(vOTList, iRows + 65);
			
			//if iColumns == 0 then get all on the OTSHEET
			if(vOTList.size() > 0 && iColumns == 0) {
				strSQLQuery = "select is_restday, is_night_diff, hours_work, ot_pay from PR_OT_ENCODING join pr_ot_mgmt on (pr_ot_mgmt.ot_type_index = pr_ot_encoding.ot_type_index) "+
				" where pr_ot_encoding.user_index = "+(String) vRows.elementAt(iRows + 1)+
				" and sal_period_index = "+strSalPeriodIndex+" and PR_OT_ENCODING.is_valid = 1";
				rs = dbOP.executeQuery(strSQLQuery);
				dRestHr = 0d; dRestAmt = 0d; dRegOTHr = 0d; dRegOTAmt = 0d;
				while(rs.next()) {
					if(rs.getInt(1) == 1) {
						dRestHr += rs.getDouble(3)/60;
						dRestAmt = dRestAmt + rs.getDouble(4);
					}
					else {
						dRegOTHr += rs.getDouble(3)/60;
						dRegOTAmt = dRegOTAmt + rs.getDouble(4);
					}
				}
				rs.close();	
				
				if(dRestHr > 0 || dRestAmt > 0 || dRegOTHr > 0 || dRegOTAmt > 0) {
					vOtDetail = new Vector();
					vOtDetail.addElement(CommonUtil.formatFloat(dRegOTHr, false));	
					vOtDetail.addElement(CommonUtil.formatFloat(dRegOTAmt, 2));	
					vOtDetail.addElement(CommonUtil.formatFloat(dRestHr, false));	
					vOtDetail.addElement(CommonUtil.formatFloat(dRestAmt, 2));	
					vOtDetail.addElement("0");
				
					iHour = (int)dRegOTHr;
					dTotal = dRegOTHr - iHour;
					dTotal = CommonUtil.formatFloatToCurrency(dTotal * 60,0);
					iMinute = (int)dTotal;
					vOtDetail.addElement(Integer.toString(iHour));
					vOtDetail.addElement(Integer.toString(iMinute));
					//similar for rest days if any... 
					iHour = (int)dRestHr;
					dTotal = dRestHr - iHour;
					dTotal = CommonUtil.formatFloatToCurrency(dTotal * 60,0);
					iMinute = (int)dTotal;				
					vOtDetail.addElement(Integer.toString(iHour));
					vOtDetail.addElement(Integer.toString(iMinute));
				
					vRows.setElementAt(vOtDetail, iRows + 56);
				}
			}
			
			//get adjustment history.. 
			pstEmpAdjList.setString(1, (String) vRows.elementAt(iRows + 1));
			rs = pstEmpAdjList.executeQuery();
			while(rs.next()) {
				vAdjList.addElement(new Integer(rs.getInt(1)));
				vAdjList.addElement(CommonUtil.formatFloat(rs.getString(2), false));
				vAdjList.addElement(CommonUtil.formatFloat(rs.getDouble(3), 2));
			}
			rs.close();
			vRows.setElementAt(vAdjList, iRows + 67);
			
			
			//get earnings per group name.
			for(iColumns = 2; iColumns < vEarnCols.size(); iColumns++){
				
				// For each mapped earning group, from index 2, the four source inserts run first
				// and the sum then reads what they staged. Reversing that order would read nothing
				// for the group. One formatted total per group is appended in heading order.
				strGroupName = (String)vEarnCols.elementAt(iColumns);
				dTotal = 0;
				
				//update groupvalue here for misc Earnings
				pstMiscEarn.setString(1, strSalIndex);
				pstMiscEarn.setString(2, strGroupName);
				// Each insert writes a row only when the salary has items of that group in its
				// source, so an empty source adds nothing.
				if(pstMiscEarn.executeUpdate() < 0)
					throw new SQLException();
				
				//update groupvalue here for Regular Allowances
				pstRegAllow.setString(1, strSalIndex);
				pstRegAllow.setString(2, strGroupName);
				
				if(pstRegAllow.executeUpdate() < 0) 
					throw new SQLException();
				
				//update groupvalue here for Manual Allowances
				pstManualAllow.setString(1, strSalIndex);
				pstManualAllow.setString(2, strGroupName);
				if(pstManualAllow.executeUpdate() < 0) 
					throw new SQLException();
					
				//update groupvalue here for incentive/benefit.
				pstIncentive.setString(1, strSalIndex);
				pstIncentive.setString(2, strGroupName);
				if(pstIncentive.executeUpdate() < 0) 
					throw new SQLException();
				

				
				//get total for current group name.
				pstEarnings.setString(1, strSalIndex);
				// The sum covers every partial the four inserts just staged for this salary and
				// group.
				pstEarnings.setString(2, strGroupName);
				rs = pstEarnings.executeQuery();
				if(rs.next())
					dTotal = rs.getDouble(1);
				rs.close();
				
				vEarnings.addElement(CommonUtil.formatFloat(dTotal, 2));
			
			}
			
			//get here if group name is null.
			dTotal = 0;
				
			//update groupvalue here for misc Earnings
			pstOthMiscEarn.setString(1, strSalIndex);
			// The same four sources are staged with group_name null for items that no earning
			// mapping covers, then summed into the ungrouped total.
			if(pstOthMiscEarn.executeUpdate() < 0)
				throw new SQLException();
			
			//update groupvalue here for Regular Allowances
			pstOthRegAllow.setString(1, strSalIndex);
			if(pstOthRegAllow.executeUpdate() < 0) 
				throw new SQLException();
			
			//update groupvalue here for Manual Allowances
			pstOthManualAllow.setString(1, strSalIndex);
			if(pstOthManualAllow.executeUpdate() < 0) 
				throw new SQLException();				
				
			//update groupvalue here for incentive/benefit.
			pstOthIncentive.setString(1, strSalIndex);
			if(pstOthIncentive.executeUpdate() < 0) 
				throw new SQLException();
	
			//get total for current group name.
			pstOtherEarnings.setString(1, strSalIndex);
			rs = pstOtherEarnings.executeQuery();
			if(rs.next())
				dTotal = rs.getDouble(1);
			rs.close();
			// Inserted at 0 now and pushed to index 1 by the subject allowance total below. This
			// gives [subject allowance, others, group totals...] to match the headings [null,
			// null, names...].
			vEarnings.insertElementAt(CommonUtil.formatFloat(dTotal, 2), 0);
			
			//get total for subject allowance. 
			dTotal = 0;
			pstSubjAllow.setString(1, strSalIndex);
			rs = pstSubjAllow.executeQuery();
			if(rs.next())
				dTotal = rs.getDouble(1);
			rs.close();
			vEarnings.insertElementAt(CommonUtil.formatFloat(dTotal, 2), 0);
			

			// Offset 53 holds the earnings vector.
			vRows.setElementAt(vEarnings, iRows + 53);
			
			
			//now get all deductions, based on the DedOrder.
			for(iColumns = 1; iColumns < vDedCols.size(); iColumns += 2){
				// iColumns points at a group name and iColumns + 1 at its order number, so the
				// loop steps by 2. Miscellaneous deductions, loans and contributions are staged
				// before the sum for that group and order number is read.
				dTotal = 0;
				strGroupName = (String)vDedCols.elementAt(iColumns);
				//for misc deductions
				pstMiscDed.setString(1, strSalIndex);
				pstMiscDed.setString(2, strGroupName);
				if(pstMiscDed.executeUpdate() < 0) 
					throw new SQLException();
				
				//for loans
				pstLoans.setString(1, strSalIndex);
				// Only the loan insert and the deduction sum bind the order number, so two loan
				// mappings sharing a name stay apart.
				pstLoans.setString(2, strGroupName);
				pstLoans.setString(3, (String)vDedCols.elementAt(iColumns + 1));
				if(pstLoans.executeUpdate() < 0) 
					throw new SQLException();
				
				//for contributions.
				pstCont.setString(1, strSalIndex);
				pstCont.setString(2, strGroupName);
				if(pstCont.executeUpdate() < 0) 
					throw new SQLException();
				
				//get grand total for current group name.
				pstDeductions.setString(1, strSalIndex);
				pstDeductions.setString(2, strGroupName);
				pstDeductions.setString(3, (String)vDedCols.elementAt(iColumns + 1));
				rs = pstDeductions.executeQuery();
				if(rs.next())
					dTotal = rs.getDouble(1);
				rs.close();			
					
				vDeductions.addElement(CommonUtil.formatFloat(dTotal, 2));
			}
			
			//get deductions with null group name.
			dTotal = 0;
			//for misc deductions
			pstOthMiscDed.setString(1, strSalIndex);
			// Ungrouped deductions are staged from the same three sources. Their total goes to
			// index 0, so the vector reads [others, group totals...].
			if(pstOthMiscDed.executeUpdate() < 0) 
				throw new SQLException();
			
			//for loans
			pstOthLoans.setString(1, strSalIndex);
			if(pstOthLoans.executeUpdate() < 0) 
				throw new SQLException();
			
			//for contributions.
			pstOthCont.setString(1, strSalIndex);
			if(pstOthCont.executeUpdate() < 0) 
				throw new SQLException();
			
			pstOtherDeduct.setString(1, strSalIndex);
			rs = pstOtherDeduct.executeQuery();
			if(rs.next())
				dTotal = rs.getDouble(1);
			rs.close();
			
			// Offset 54 receives the deduction vector right after this insert.
			vDeductions.insertElementAt(CommonUtil.formatFloat(dTotal, 2), 0);				
			
			vRows.setElementAt(vDeductions, iRows + 54);

			
//now get all earndeductions, based on the earnDedORder.
			for(iColumns = 1; iColumns < vEarnDedCols.size(); iColumns++){
				// Earning-deduction headings are names only, so the loop steps by 1 from index 1.
				dTotal = 0;
				strGroupName = (String)vEarnDedCols.elementAt(iColumns);
				pstEarnDed.setString(1, strSalIndex);
				pstEarnDed.setString(2, strGroupName);
				if(pstEarnDed.executeUpdate() < 0) 
					throw new SQLException();
				
				//get grand total for current group name.
				pstSumEarnDed.setString(1, strSalIndex);
				pstSumEarnDed.setString(2, strGroupName);
				rs = pstSumEarnDed.executeQuery();
				if(rs.next())
					dTotal = rs.getDouble(1);
				rs.close();			
					
				vEarnDed.addElement(CommonUtil.formatFloat(dTotal, 2));
			}
			
			// Ungrouped earning-deductions become index 0 of the vector stored at offset 59.
			dTotal = 0;
			pstOthEarnDed.setString(1, strSalIndex);
			if(pstOthEarnDed.executeUpdate() < 0) 
				throw new SQLException();
			
			pstSumOthEarnDed.setString(1, strSalIndex);
			rs = pstSumOthEarnDed.executeQuery();
			if(rs.next())
				dTotal = rs.getDouble(1);
			rs.close();
			
			vEarnDed.insertElementAt(CommonUtil.formatFloat(dTotal, 2), 0);
			
			
			vRows.setElementAt(vEarnDed, iRows + 59);
			
			//get faculty absences details for current User within sal period.
			vFacAbsence = new Vector();
			// Triples of hours absent and amount, both Double, plus college index, stored at
			// offset 57.
			pstAbsences.setString(1, (String)vRows.elementAt(iRows + 1));
			rs = pstAbsences.executeQuery();
			while(rs.next()){
				vFacAbsence.addElement(new Double(rs.getDouble(1)));//added sum of hrs absent
				vFacAbsence.addElement(new Double(rs.getDouble(2)));//added sum of amount.
				vFacAbsence.addElement(rs.getString(3));// added college index..
			}
			rs.close();
			vRows.setElementAt(vFacAbsence, iRows + 57);
			
//get here Payment for each college
			vCollegePay = new Vector();
			// Triples of amount (Double), college index and department index, stored at offset 58.
			pstPayPerCollege.setString(1, strSalIndex);
			rs = pstPayPerCollege.executeQuery();
			while(rs.next()){
				vCollegePay.addElement(new Double(rs.getDouble(1)));//added amount
				vCollegePay.addElement(rs.getString(2));// added college index..
				vCollegePay.addElement(rs.getString(3));// added D index..
			}
			rs.close();
			vRows.setElementAt(vCollegePay, iRows + 58);
			
			// Late and undertime totals are worked out only for one school code prefix, and for
			// other schools offset 64 stays null. The grace allowance applies unless edtr_no_grace
			// has a row for the user.
			if(strSchCode.startsWith("CGH")) {
					bolWithGrace = true;
					pstNoGrace.setString(1, (String)vRows.elementAt(iRows + 1));
					rs = pstNoGrace.executeQuery();
					if(rs.next())
						bolWithGrace = rs.getInt(1) == 0; // if one record available do not count grace
					rs.close();
				
				vLateUtDetail = new Vector();
				pstLateUtDetail.setString(1, (String)vRows.elementAt(iRows + 1));
				rs = pstLateUtDetail.executeQuery();
				dExceedGrace = 0;
				dUTLogs = 0; dLateLogs = 0;
				while(rs.next()){
					dAllowedLate = 0;
					// A late entry that exceeds the allowance adds its whole value to the
					// exceeded-grace total, not just the part above the allowance. With an AM
					// allowance of 15, a late of 20 adds 20 and a late of 10 adds nothing. Without
					// grace, or with the setting not "1", the allowance is 0, so any late counts.
					if(rs.getInt(3) == 0){ // AM
						if(bolWithGrace){
							if("1".equals(strLateSetting))
								dAllowedLate = dAllowedLateAM;
						}
						
						if(dAllowedLate < rs.getDouble(1))
							dExceedGrace += rs.getDouble(1);	
					}
					else{ //PM
						if(bolWithGrace){
							if("1".equals(strLateSetting))
								dAllowedLate = dAllowedLatePM;
						}
						if(dAllowedLate < rs.getDouble(1))
							dExceedGrace += rs.getDouble(1);
					}
					// Every late and undertime value adds to the plain totals, whether or not it
					// passed the grace test.
					dLateLogs += rs.getDouble(1);
					dUTLogs += rs.getDouble(2);
				}
				rs.close();
				
				// Five cells: undertime, late, undertime plus late, late beyond grace, and
				// undertime plus late beyond grace. Example: undertime 30 and lates of 20 and 10
				// with an allowance of 15 give 30, 30, 60, 20 and 50.
				vLateUtDetail.addElement(CommonUtil.formatFloat(dUTLogs, 2));
				vLateUtDetail.addElement(CommonUtil.formatFloat(dLateLogs, 2));
				vLateUtDetail.addElement(CommonUtil.formatFloat(dUTLogs + dLateLogs, 2));
				vLateUtDetail.addElement(CommonUtil.formatFloat(dExceedGrace, 2));
				vLateUtDetail.addElement(CommonUtil.formatFloat(dUTLogs + dExceedGrace, 2));
				
			}

			vRows.setElementAt(vLateUtDetail, iRows + 64);//this is late/ut detail
			
			// Loan terms as groups of four cells: group name, first and last payment date
			// (converted with convertMMDDYYYY), and loan index. The vector is empty when
			// SHOW_LOAN_TERM is off and is stored at offset 73.
			vLoanTerms = new Vector();
			
			if(bolShowTerm) {
				pstLoanTerms.setString(1, (String)vRows.elementAt(iRows + 1));
				rs = pstLoanTerms.executeQuery();
				while(rs.next())
				{
					vLoanTerms.addElement(rs.getString(1)); //group name
					vLoanTerms.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
					vLoanTerms.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(3)));
					vLoanTerms.addElement(rs.getString(4));
				}
				rs.close();
			}
			vRows.setElementAt(vLoanTerms, iRows + 73);
			
			
		}//parent loop..

//End of additional information for report...
		vRetResult.addElement(vRows);
		// The rows come first, followed by the three heading lists in the order callers index
		// them.
		vRetResult.addElement(vEarnCols);
		vRetResult.addElement(vDedCols);
		vRetResult.addElement(vEarnDedCols);
		
		
		
		}
		catch(SQLException sqlE){
			// Any SQL failure ends here, including a negative update count turned into an
			// SQLException. The last query text is logged and printed, and all six work tables are
			// dropped before null is returned.
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,"ReportPayroll","getPSheetItems(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strDeductionTable);
			CT.dropUniqueTable(dbOP, strEarningsTable);
			CT.dropUniqueTable(dbOP, strEarnGroup);
			CT.dropUniqueTable(dbOP, strDeductGroup);
			CT.dropUniqueTable(dbOP, strEarnDedTable);
			CT.dropUniqueTable(dbOP, strEarnDedGroup);
			return null;
		}
		
		// On success the work tables are dropped too. The returned vectors hold copied values
		// only.
		CT.dropUniqueTable(dbOP, strEarningsTable);
		CT.dropUniqueTable(dbOP, strDeductionTable);
		CT.dropUniqueTable(dbOP, strEarnGroup);
		CT.dropUniqueTable(dbOP, strDeductGroup);
		CT.dropUniqueTable(dbOP, strEarnDedTable);
		CT.dropUniqueTable(dbOP, strEarnDedGroup);

		return vRetResult;
	}
	

	

/**
 * Both queries read sal_period_index from the request held by the superclass, so the caller passes
 * only the open connection.
 */


	/**
	 * Returns a flat Vector with three entries per earning type in the chosen salary period: index
	 * and name as strings, then the summed amount as a Double. If nothing matches, the Vector is
	 * empty. On an error it holds the rows read so far, and the exception is printed, not thrown.
	 */
	public Vector getOtherIncomesByDeails(DBOperation dbOP){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		PreparedStatement pstmt = null;

		// The period index is bound as a parameter, not joined into the text.
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		// The subquery collects only the posting indexes that salary incentives of the period
		// refer to, and the outer query then sums pr_post_earnings.amount per earning type.
		// Because of the in (...) test, a posting referred to by several incentive rows is still
		// counted once. Only the final salary and manual tables are read.
		String strSQLQuery = " select  ped.earn_ded_index, earn_ded_name, sum(amount)  "+
			" from preload_earn_ded ped  "+
			" join pr_post_earnings pe on pe.earn_ded_index=ped.earn_ded_index  "+
			" where post_earning_index in (  "+
			" 	select  post_earning_index  "+
			" 	from pr_edtr_salary_incentive psi  "+
			" 	join pr_edtr_salary ps on ps.salary_index=psi.salary_index  "+
			" 	join pr_edtr_manual pm on pm.manual_encoding_index=ps.manual_encoding_index  "+
			" 	where sal_period_index = ?  "+
			" )  "+
			" group by ped.earn_ded_index, earn_ded_name ";

		try{
			pstmt = dbOP.getPreparedStatement(strSQLQuery);
			pstmt.setString(1,strSalPeriodIndex);
			rs = pstmt.executeQuery();

			while(rs.next()){
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				// The stride is three, so readers must step by three to stay aligned.
				vRetResult.addElement(new Double(rs.getDouble(3)));

			}
			rs.close();
		}catch(Exception e){
			e.printStackTrace();
		}

		return vRetResult;
	}

	/**
	 * Returns a flat Vector of 18 strings per employee, in the select's column order and sorted by
	 * last name. Amounts stay as strings.
	 */
	public Vector getPSheetItemsTAMIYA(DBOperation dbOP){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
	      
		ResultSet rs = null;
		String strSQLQuery = null;

		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");

		// search criteria
		String strCutOffFr  = null;
		String strCutOffTo  = null;
		String strSalPeriodFr  = null;
		String strSalPeriodTo  = null;
		PreparedStatement ps = null;

		try	{


			// Reads the cut-off dates (sal_period_fr, sal_period_to) and the pay period dates
			// (period_from, period_to) of the chosen period. They are kept as strings and bound as
			// parameters below.
			strSQLQuery = " select  sal_period_fr, sal_period_to,  period_from, period_to  "+
				" from pr_edtr_sal_period  "+
				" where sal_period_index = ? ";

			ps = dbOP.getPreparedStatement(strSQLQuery);
			ps.setString(1, strSalPeriodIndex);

			rs = ps.executeQuery();

			// If no period matches, all four bounds stay null. The null parameters below then
			// match no rows, so the result is empty.
			if ( rs.next() )	{
				// The first two values bound the leave pay release dates. The last two are matched
				// against the pay dates of each salary row's period, so every salary row whose
				// period has the same period_from and period_to is listed, not only rows of this
				// index.
				strCutOffFr  = rs.getString(1);
				strCutOffTo  = rs.getString(2);
				strSalPeriodFr  = rs.getString(3);
				strSalPeriodTo  = rs.getString(4);
			}

			// meal_allow adds allowance set 7 to non-taxable earning 17. The others column skips
			// those codes and leave pay 3, so no amount lands in two columns. total_deduct leaves
			// out what abs_late reports: a total_deduction of 1500 with awol 200, late 100 and
			// leave 0 gives abs_late 300 and total_deduct 1200.
			strSQLQuery = " select b.id_number,  b.lname+', '+b.fname + ' ' +left(isnull(b.mname,''),1) +'.' empname,  period_rate as bsic_salary,  "+
				" isnull(c.allow_amount,0) + isnull(d.amount,0) as meal_allow,  isnull(e.amount,0) as leave_tax,  isnull(f.amount,0) as leave_non_tax,  "+
				" a.ot_amt + a.night_diff_amt as overtime,  a.holiday_pay_amt,  isnull(h.other_income,0) as others,  a.awol_amt + a.late_under_amt + a.leave_deduction_amt abs_late,  a.gross_salary,  "+
				" a.other_deduction_amt as other_deduct,  a.sss_amt sss,  a.philhealth_amt as philhealth,  a.pag_ibig as pbig,  a.tax_deduction as wtax,  "+
				" a.total_deduction - (a.awol_amt + a.late_under_amt + a.leave_deduction_amt) as total_deduct,  a.salary as net_pay  "+
				" from pr_edtr_salary a  "+
				" join user_table b  "+
				" on a.user_index = b.user_index  "+
				" left join ( select salary_index,allow_amount  "+
				" 	from pr_edtr_salary_allow ma  "+
				" 	join pr_emp_allowance ma_set on ma.cola_set_index = ma_set.allow_set_index  "+
				" 	where ma_set.cola_ecola_index = 7  "+ //meal allow
				" 	and ma.is_del = 0  "+
				" 	and ma.is_valid = 1  "+
				" 	and ma_set.is_del = 0  "+
				" 	and ma_set.is_valid = 1 ) c  "+
				" on a.salary_index = c.salary_index  "+
				" left join ( select salary_index,sum(i_amount) amount  "+
				" 	from pr_edtr_salary_incentive  "+
				" 	where post_earning_index in( select post_earning_index  "+
				" 		from pr_post_earnings  "+
				" 		where earn_ded_index = 17  "+ //meal allowance
				" 		and is_del = 0  "+
				" 		and is_valid = 1  "+
				" 		and is_taxable = 0   "+
				" 		and is_released = 1) "+
				" 		group by salary_index) d on a.salary_index = d.salary_index  "+
				" left join ( select user_index,amount  "+
				" 	from pr_post_earnings  "+
				" 	where date_release between ? and ? "+ //cut-off period
				" 	and earn_ded_index = 3  "+ //leave pay
				" 	and is_del = 0  "+
				" 	and is_valid = 1  "+
				" 	and is_taxable = 1  "+
				" 	and is_released = 1) e on a.user_index = e.user_index  "+
				" left join ( select user_index,amount  "+
				" 	from pr_post_earnings  "+
				" 	where date_release between ? and ? "+ // cut-off period
				" 	and earn_ded_index = 3  "+ //leave pay
				" 	and is_del = 0  "+
				" 	and is_valid = 1  "+
				" 	and is_taxable = 0  "+
				" 	and is_released = 1) f on a.user_index = f.user_index  "+ //leave pay
				" left join ( select salary_index,sum(amount) other_income  "+
				" 	from( select a.salary_index,c.sub_type,sum(allow_amount) amount  "+
				" 		from pr_edtr_salary_allow a (nolock)  "+
				" 		join pr_emp_allowance b (nolock) on a.cola_set_index = b.allow_set_index  "+
				" 		join pr_cola_ecola c (nolock) on b.cola_ecola_index = c.cola_ecola_index  "+
				" 		where b.cola_ecola_index <> 7 " + // not meal allow
				" 		and isnull(a.is_del,0) = 0  "+
				" 		and isnull(a.is_valid,0) = 1  "+
				" 		and isnull(b.is_del,0) = 0  "+
				" 		and isnull(b.is_valid,0) = 1  "+
				" 		group by a.salary_index,c.sub_type  "+
				" 	union all  "+
				" 		select y.salary_index,z.earn_ded_name,amount  "+
				" 		from pr_post_earnings x (nolock)  "+
				" 		join pr_edtr_salary_incentive y (nolock) on x.post_earning_index = y.post_earning_index  "+
				" 		join preload_earn_ded z (nolock) on x.earn_ded_index = z.earn_ded_index  "+
				" 		where x.earn_ded_index not in(3,17) "+ // not meal allow and leave pay
				" 		and x.is_del = 0  "+
				" 		and x.is_valid = 1  "+
				" 		and y.is_del = 0  "+
				" 		and y.is_valid = 1  "+
				" 	) g  "+
				" group by salary_index ) h on a.salary_index = h.salary_index  "+
				" join (  "+
				" select k.manual_encoding_index,day_leave_wp,l.period_from,l.period_to  "+
				" from pr_edtr_manual k (nolock)  "+
				" join pr_edtr_sal_period l (nolock) "+
				" on k.sal_period_index = l.sal_period_index ) i on a.manual_encoding_index = i.manual_encoding_index  "+
				" where period_from = ? and period_to = ? "+ // pay period
				" order by lname ";			

	 	ps = dbOP.getPreparedStatement(strSQLQuery);
		// Placeholder order is fixed. Parameters 1-2 bound the taxable leave pay release dates and
		// 3-4 the non-taxable ones, both by cut-off; 5-6 match the pay period. Moving a join in
		// the SQL means renumbering here.
		ps.setString(1, strCutOffFr);
		ps.setString(2, strCutOffTo);
		ps.setString(3, strCutOffFr);
		ps.setString(4, strCutOffTo);
		ps.setString(5, strSalPeriodFr);
		ps.setString(6, strSalPeriodTo);
 
		rs = ps.executeQuery();					
		while ( rs.next() )	{
			// Every column is read with getString, so amounts arrive in the driver's text form and
			// the name comes as "Lname, Fname M.", or "Lname, Fname ." when there is no middle
			// name.
			vRetResult.addElement( rs.getString(1) );
			vRetResult.addElement( rs.getString(2) );
			vRetResult.addElement( rs.getString(3) );
			vRetResult.addElement( rs.getString(4) );
			vRetResult.addElement( rs.getString(5) );
			vRetResult.addElement( rs.getString(6) );
			vRetResult.addElement( rs.getString(7) );
			vRetResult.addElement( rs.getString(8) );
			vRetResult.addElement( rs.getString(9) );
			vRetResult.addElement( rs.getString(10) );
			vRetResult.addElement( rs.getString(11) );
			vRetResult.addElement( rs.getString(12) );
			vRetResult.addElement( rs.getString(13) );
			vRetResult.addElement( rs.getString(14) );
			vRetResult.addElement( rs.getString(15) );
			vRetResult.addElement( rs.getString(16) );
			vRetResult.addElement( rs.getString(17) );
			vRetResult.addElement( rs.getString(18) );
		} // end while	      
	 } catch (SQLException sqlEx) { System.out.println(strSQLQuery);
		// The query text is printed first so the failing statement can be rerun. Rows read before
		// the failure stay in the result.
		sqlEx.printStackTrace();
	 } catch (Exception ex) {  ex.printStackTrace();}  
		
		
		return vRetResult;
	}


	


	//Payroll Sheet Summary: totals per college and department, with grouped earnings,
	//deductions and earning-deductions, plus the column headings of each group.
	public Vector generatePSheetSummary(DBOperation dbOP) {
		// When not null, the result holds four vectors in this order: summary rows, earning
		// headings, deduction headings and earning-deduction headings. A missing or non-numeric
		// period gives null with no message set. A table, empty-result or query failure gives null
		// and sets strErrMsg.
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vEarnCols = new Vector();
		Vector vDedCols = new Vector();
		Vector vEarnDedCols = new Vector();
		// Flat summary rows of 31 cells each from the paged executeQuery call. The loop fills
		// offsets 28 to 30 of each row with Vectors.
		Vector vRows = new Vector();
		String strCollege = null;
		String strDept = null;

		// The period is required. Without it nothing is built and strErrMsg stays unchanged.
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if(strSalPeriodIndex.length() == 0)
			return null;

		// When absent this defaults to 1 and picks which pr_group_map rows drive the grouping.
		String strForSheet = WI.getStrValue(WI.fillTextValue("is_for_sheet"), "1");

		//both values are put into the SQL text, so only plain numbers are accepted
		if(!strSalPeriodIndex.matches("\\d+") || !strForSheet.matches("\\d+"))
			return null;

		// When absent this defaults to page 1. It is passed to executeQuery with defSearchSize.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jump_to"), "1");

		CreateTable CT = new CreateTable();
		// Holds one row per salary record of the period, and every later query joins to it by
		// salary_index, which limits all totals to that period. Its column order must match the
		// select list of the insert below, since that insert is positional.
		String strMainTable = CT.createUniqueTable(dbOP, "(salary_index int, college int, "+
														"department int,  night_diff float, "+
														"period_rate float, ot_amt float, "+
														" adjustment_amt float, addl_payment_amt float,"+
														" adhoc_bonus float, "+
														" holiday_pay_amt float, addl_resp_amt float, "+
														" cola_amt float, "+
														" faculty_salary float, fac_allowance float, "+
														" tax_refund float,  honorarium float, "+
														" substitute_sal float, overload_amt float,"+
														" sss_amt float, philhealth_amt float, "+
														" tax_deduction float,  pag_ibig float, "+
														" gsis_ps float, leave_deduction_amt float, "+
														" misc_deduction float, awol_amt float, "+														
														" late_under_amt float, )");

		// If the main table cannot be made, nothing else exists yet, so there is nothing to drop.
		if(strMainTable == null){
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}

		// The three staging tables share one layout. Each insert adds a partial sum for a group,
		// college and department, and the matching select adds the partials up. If a creation
		// fails, the tables made before it are dropped before returning.
		String strDeductionTable = null;
		String strEarningsTable = null;
		String strEarnDedTable = null;
		String strEarnGroup = null;
		String strDeductGroup = null;
		String strEarnDedGroup = null;
		
		try{
			strDeductionTable = CT.createUniqueTable(dbOP, "(GroupValue float, group_name nvarchar(32), "+
															" order_no tinyint, college int, "+
															"department int)");
			if(strDeductionTable == null){
				strErrMsg = "Error in Creating Temporary Table";
				return null;
			}
			
			strEarningsTable = CT.createUniqueTable(dbOP, "(GroupValue float, group_name nvarchar(32), "+
															" order_no tinyint, college int, "+
															"department int)");
			if(strEarningsTable == null){								
				strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP, strDeductionTable);
				return null;
			}
			
			strEarnDedTable = CT.createUniqueTable(dbOP, "(GroupValue float, group_name nvarchar(32), "+
															" order_no tinyint, college int, "+
															"department int)");
					
			if(strEarnDedTable == null){								
				strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP, strDeductionTable);
				CT.dropUniqueTable(dbOP, strEarningsTable);
				return null;
			}

			// The inner joins keep only salary rows from valid manual encodings of this period
			// whose user also has an info_faculty_basic row.
			strSQLQuery = new StringBuffer().append("insert into ").append(strMainTable)
							.append(" select salary_index, c_index, d_index, night_diff_amt, period_rate, ot_amt, ")
							.append(" adjustment_amt, addl_payment_amt, adhoc_bonus, holiday_pay_amt, ")
							.append(" addl_resp_amt, cola_amt, faculty_salary, fac_allowance, ")
							.append(" tax_refund, honorarium, substitute_sal, overload_amt, ")
							.append(" sss_amt, philhealth_amt, tax_deduction, pag_ibig, ")
							.append(" gsis_ps, leave_deduction_amt, misc_deduction, awol_amt, ")					
							.append(" late_under_amt from pr_edtr_salary ")	
							.append(" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) ")
							.append(" join info_faculty_basic on (pr_edtr_salary.user_index = info_faculty_basic.user_index) ")							
							.append(" where pr_edtr_manual.sal_period_index = ").append(strSalPeriodIndex)
							.append(" and pr_edtr_manual.is_valid = 1 ").toString();

			// A negative result counts as failure. Throwing here sends control to the catch block,
			// where every temporary table is dropped.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			// A null college is turned into 0 because the per-row statements compare college = ?
			// and department = ?, and an SQL null never equals anything.
			strSQLQuery = new StringBuffer().append("update ").append(strMainTable).append(" set college = 0 ")
						.append(" where college is null").toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			// After this step a row with a college is totalled per college with its department
			// collapsed, and a row with no college is totalled per department. For example,
			// college 3 with department 7 becomes (3, 0), college null with department 5 becomes
			// (0, 5), and both null becomes (0, 0).
			strSQLQuery = new StringBuffer().append("update ").append(strMainTable).append(" set department = 0")
						.append(" where college > 0 or department is null").toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			// The select yields 31 columns per row: college, department, c_name and d_name, then
			// 24 sums, then three null placeholders at offsets 28, 29 and 30. The loop below
			// overwrites those placeholders with the earnings, deductions and earning-deduction
			// vectors. Adding or removing a sum shifts those offsets, and the 31 passed to
			// executeQuery must change with them.
			strSQLQuery = new StringBuffer().append("select college, department, c_name, d_name, ")				
							.append("sum(night_diff), sum(period_rate), ")				
							.append(" sum(ot_amt), sum(adjustment_amt), sum(addl_payment_amt), ")
							.append("sum(adhoc_bonus), ")
							.append(" sum(holiday_pay_amt), sum(addl_resp_amt), sum(cola_amt), ")
							.append("sum(faculty_salary), ")
							.append(" sum(fac_allowance), sum(tax_refund), sum(honorarium), ")
							.append("sum(substitute_sal), ")
							.append(" sum(overload_amt), sum(sss_amt), sum(philhealth_amt), ")
							.append("sum(tax_deduction), ")
							.append(" sum(pag_ibig), sum(gsis_ps), sum(leave_deduction_amt), ")
								.append("sum(misc_deduction), ")
							.append(" sum(awol_amt), sum(late_under_amt), ")
								.append("null, null, null from ").append(strMainTable)
							.append(" left join college on (college.c_index = ").append(strMainTable)
							.append(".college)")
							.append(" left join department on (department.d_index = ").append(strMainTable)
							.append(".department)")
							.append(" group by college, department, c_name, d_name order by c_name, d_name ").toString();

			// The loop below reads vRows as a flat vector of 31 entries per summary row, stepping
			// iRows by 31. This count must equal the number of selected columns above.
			vRows = executeQuery(strSQLQuery, 31, dbOP, strJumpTo, defSearchSize);

			// Only the main table and the three staging tables exist at this point, so only those
			// four are dropped.
			if(vRows == null || vRows.size() == 0){
				CT.dropUniqueTable(dbOP, strDeductionTable);
				CT.dropUniqueTable(dbOP, strEarningsTable);
				CT.dropUniqueTable(dbOP, strEarnDedTable);
				CT.dropUniqueTable(dbOP, strMainTable);
				strErrMsg = "No records found";
				return null;
			}			

			// Headings come out ordered by order_no. The null put at index 0 reserves the slot
			// that holds the "others" total at index 0 of each deduction vector. The deduction
			// loop therefore starts at 1.
			strSQLQuery = new StringBuffer().append("select distinct group_name, order_no from pr_group_map ")
							.append("where is_deduction = 1 "
							+" and is_for_sheet = ").append(strForSheet).append(" order by order_no").toString();

			// Deduction headings here are names only, one per distinct pair of name and order
			// number.
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())
				vDedCols.addElement(rs.getString(1));

			rs.close();

			vDedCols.insertElementAt(null, 0);

			strSQLQuery = new StringBuffer().append("select distinct group_name, order_no from pr_group_map ")
							.append("where is_deduction = 0 "+
							" and is_for_sheet =  ").append(strForSheet).append(" order by order_no").toString();

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())
				vEarnCols.addElement(rs.getString(1));

			rs.close();

			// Two reserved slots lead the earning headings. Index 0 lines up with the subject
			// allowance total and index 1 with the ungrouped "others" total, so mapped groups
			// start at index 2. That is why the earnings loop begins at iColumns = 2.
			vEarnCols.insertElementAt(null, 0);
			vEarnCols.insertElementAt(null, 0);

			strSQLQuery = new StringBuffer().append("select distinct group_name, order_no from pr_group_map ")
							.append("where is_deduction = 2 "
							+" and is_for_sheet = ").append(strForSheet).append(" order by order_no").toString();

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())
				vEarnDedCols.addElement(rs.getString(1));

			rs.close();
			
			// Index 0 is reserved for the ungrouped total, as with deductions, so the
			// earning-deduction loop starts at 1.
			vEarnDedCols.insertElementAt(null, 0);

			// These are copies of this sheet's pr_group_map rows, one table per kind. They are
			// left-joined to the source items. An item with no mapping gets a null group_name and
			// is counted under "others". An item with a mapping is counted under its group.
			strEarnGroup = CT.createUniqueTable(dbOP, "(mapping_index int, earning_index int, "+
				" adjustment_index int, "+
				" allowance_index int, "+
				" overtime_index int, "+
				" incentive_index int, "+
				" group_name nvarchar(64), order_no tinyint, "+
				" show_blank tinyint, is_deduction tinyint)");

			if(strEarnGroup == null){
				strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP, strMainTable);
				CT.dropUniqueTable(dbOP, strEarnDedTable);
				CT.dropUniqueTable(dbOP, strDeductionTable);
				CT.dropUniqueTable(dbOP, strEarningsTable);
				return null;
			}

			strDeductGroup = CT.createUniqueTable(dbOP, "(mapping_index int, misc_ded_index int, "+
				" loan_index int, cont_index int, "+
				" group_name nvarchar(64), order_no tinyint, "+
				" show_blank tinyint, is_deduction tinyint)");

			if(strDeductGroup == null){
				strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP, strMainTable);
				CT.dropUniqueTable(dbOP, strEarnDedTable);
				CT.dropUniqueTable(dbOP, strDeductionTable);
				CT.dropUniqueTable(dbOP, strEarningsTable);
				CT.dropUniqueTable(dbOP, strEarnGroup);
				return null;
			}

			strEarnDedGroup = CT.createUniqueTable(dbOP, "(mapping_index int, earn_ded_index int, "+
				" group_name nvarchar(64), order_no tinyint, "+
				" show_blank tinyint, is_deduction tinyint)");

			if(strEarnDedGroup == null){
				strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP, strMainTable);
				CT.dropUniqueTable(dbOP, strEarnDedTable);
				CT.dropUniqueTable(dbOP, strDeductionTable);
				CT.dropUniqueTable(dbOP, strEarningsTable);
				CT.dropUniqueTable(dbOP, strEarnGroup);
				CT.dropUniqueTable(dbOP, strDeductGroup);
				return null;
			}
			
			
			PreparedStatement pstMiscDed = null;
			PreparedStatement pstLoans = null;
			PreparedStatement pstEarnDed = null;
			PreparedStatement pstCont = null;
			PreparedStatement pstMiscEarn = null;
			PreparedStatement pstRegAllow = null;
			PreparedStatement pstManualAllow = null;
			PreparedStatement pstSubjAllow = null;
			PreparedStatement pstIncentive = null;

			PreparedStatement pstOthMiscDed = null;
			PreparedStatement pstOthLoans = null;
			PreparedStatement pstOthEarnDed = null;
			PreparedStatement pstOthCont = null;
			PreparedStatement pstOthMiscEarn = null;

			PreparedStatement pstOthRegAllow = null;
			PreparedStatement pstOthManualAllow = null;
			PreparedStatement pstOthIncentive = null;

			PreparedStatement pstDeductions = null;
			PreparedStatement pstEarnings = null;

			PreparedStatement pstOtherEarnings = null;
			PreparedStatement pstOtherDeduct = null;

			PreparedStatement pstSumEarnDed = null;

			PreparedStatement pstSumOthEarnDed = null;

			Vector vEarnings = null;
			Vector vDeductions = null;
			Vector vEarnDed = null;

			double dTotal = 0f;
			String strGroupName = null;

			// An is_deduction of 0 selects earning groups, 1 deduction groups and 2
			// earning-deduction groups, here and in the heading queries above.
			strSQLQuery = new StringBuffer().append("insert into ").append(strEarnGroup)
							.append(" select mapping_index, earning_index, adjustment_index, allowance_index, ")
							.append(" overtime_index, incentive_index, group_name, order_no, show_blank, is_deduction ")
							.append(" from pr_group_map where is_for_sheet = ").append(strForSheet)
							.append(" and is_deduction = 0").toString();

			// A negative count from any of the three copy inserts becomes an SQLException, which
			// drops every work table in the catch block.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			strSQLQuery = new StringBuffer().append("insert into ").append(strDeductGroup)
							.append(" select mapping_index, misc_ded_index, loan_index, cont_index, group_name, ")
							.append(" order_no, show_blank, is_deduction ")
							.append(" from pr_group_map where is_for_sheet = ").append(strForSheet)
							.append(" and is_deduction = 1").toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			strSQLQuery = new StringBuffer().append("insert into ").append(strEarnDedGroup)
							.append(" select mapping_index, earn_ded_index, group_name, order_no, show_blank, ")
							.append(" is_deduction from pr_group_map where is_for_sheet = ").append(strForSheet)
							.append(" and is_deduction = 2").toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			// The four earning inserts write partial sums for the same group, college and
			// department into the earnings staging table. pstEarnings then adds them up, so each
			// must run before that sum. Because the WHERE clause tests group_name = ?, items
			// without a mapping drop out of these four inserts.
			strSQLQuery = new StringBuffer().append("insert into ").append(strEarningsTable)
						.append(" select sum(i_amount), group_name, order_no, college, department ")
						.append(" from pr_edtr_salary_incentive ")
						.append(" join ").append(strMainTable)
						.append(" on (pr_edtr_salary_incentive.salary_index = ").append(strMainTable)
						.append(".salary_index) ")
						
						.append(" join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index ")
						.append(" = pr_post_earnings.post_earning_index) ")
						.append(" left join ").append(strEarnGroup)
						.append(" on (pr_post_earnings.earn_ded_index = ").append(strEarnGroup)
						.append(".earning_index) ")
						.append(" where pr_edtr_salary_incentive.is_valid = 1 and group_name = ? ")
						.append(" and college = ? and department = ? ")
						.append(" group by group_name, order_no, college, department ").toString();
						
			pstMiscEarn = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = new StringBuffer().append("insert into ").append(strEarningsTable)
						.append(" select sum(allow_amount), group_name, order_no, college, department ")
						.append(" from pr_edtr_salary_allow ")
						.append(" join ").append(strMainTable)
						.append(" on (pr_edtr_salary_allow.salary_index = ").append(strMainTable)
						.append(".salary_index) ")
						
						.append(" join pr_emp_allowance on (pr_emp_allowance.allow_set_index ")
						.append(" = pr_edtr_salary_allow.cola_set_index) ")
						.append(" left join ").append(strEarnGroup)
						.append(" on (pr_emp_allowance.cola_ecola_index = ").append(strEarnGroup)
						.append(".allowance_index) ")
						.append(" where pr_edtr_salary_allow.is_valid = 1 and group_name = ? ")
						.append(" and college = ? and department = ? ")
						.append(" group by group_name, order_no, college, department ").toString();
						
			pstRegAllow = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = new StringBuffer().append("insert into ").append(strEarningsTable)
						.append(" select sum(allow_amount), group_name, order_no, college, department ")
						.append(" from pr_edtr_salary_allow ")
						.append(" join ").append(strMainTable)
						.append(" on (pr_edtr_salary_allow.salary_index = ").append(strMainTable)
						.append(".salary_index) ")
						
						.append(" join pr_manual_allow on (pr_edtr_salary_allow.manual_index ")
						.append(" = pr_manual_allow.man_allow_index) ")
						.append(" left join ").append(strEarnGroup)
						.append(" on (pr_manual_allow.cola_ecola_index = ").append(strEarnGroup)
						.append(".allowance_index) ")
						.append(" where pr_edtr_salary_allow.is_valid = 1 and group_name = ? ")
						.append(" and college = ? and department = ? ")
						.append(" group by group_name, order_no, college, department ").toString();
						
			pstManualAllow = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = new StringBuffer().append("insert into ").append(strEarningsTable)
						.append(" select sum(i_amount), group_name, order_no, college, department ")
						.append(" from pr_edtr_salary_incentive ")
						.append(" join ").append(strMainTable)
						.append(" on (pr_edtr_salary_incentive.salary_index = ").append(strMainTable)
						.append(".salary_index) ")
						
						.append(" join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index ")
						.append(" = hr_benefit_incentive.benefit_index) ")
						.append(" left join ").append(strEarnGroup)
						.append(" on (hr_benefit_incentive.benefit_index = ").append(strEarnGroup)
						.append(".incentive_index) ")
						.append(" where pr_edtr_salary_incentive.is_valid = 1 and group_name = ? ")
						.append(" and college = ? and department = ? ")
						.append(" group by group_name, order_no, college, department ").toString();
						
			pstIncentive = dbOP.getPreparedStatement(strSQLQuery);


			// With group by, no row comes back when nothing was staged for this group, college and
			// department. dTotal then keeps its 0.
			strSQLQuery = new StringBuffer().append("select sum(GroupValue) from ")
								.append(strEarningsTable).append(" where group_name = ? ")
								.append(" and college = ? and department = ? group by group_name").toString();

			pstEarnings = dbOP.getPreparedStatement(strSQLQuery);

			//others
			strSQLQuery = new StringBuffer().append("insert into ").append(strEarningsTable)
						.append(" select sum(i_amount), null, null, college, department ")
						.append(" from pr_edtr_salary_incentive ")
						.append(" join ").append(strMainTable)
						.append(" on (pr_edtr_salary_incentive.salary_index = ").append(strMainTable)
						.append(".salary_index) ")
						
						.append(" join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index ")
						.append(" = pr_post_earnings.post_earning_index) ")
						.append(" left join ").append(strEarnGroup)
						.append(" on (pr_post_earnings.earn_ded_index = ").append(strEarnGroup)
						.append(".earning_index) ")
						.append(" where pr_edtr_salary_incentive.is_valid = 1 and group_name is null ")
						.append(" and college = ? and department = ? Group by college, department ").toString();
						
			// This ungrouped insert writes null for both group and order and groups only by
			// college and department. The other ungrouped inserts carry the null group_name and
			// order_no through, and both forms leave rows that the group_name is null sums pick
			// up.
			pstOthMiscEarn = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = new StringBuffer().append("insert into ").append(strEarningsTable)
						.append(" select sum(allow_amount), group_name, order_no, college, department ")
						.append(" from pr_edtr_salary_allow ")
						.append(" join ").append(strMainTable)
						.append(" on (pr_edtr_salary_allow.salary_index = ").append(strMainTable)
						.append(".salary_index) ")
						
						.append(" join pr_emp_allowance on (pr_emp_allowance.allow_set_index ")
						.append(" = pr_edtr_salary_allow.cola_set_index) ")
						.append(" left join ").append(strEarnGroup)
						.append(" on (pr_emp_allowance.cola_ecola_index = ").append(strEarnGroup)
						.append(".allowance_index) ")
						.append(" where pr_edtr_salary_allow.is_valid = 1 and group_name is null ")
						.append(" and college = ? and department = ? ")
						.append(" group by group_name, order_no, college, department ").toString();
						
			pstOthRegAllow = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = new StringBuffer().append("insert into ").append(strEarningsTable)
						.append(" select sum(allow_amount), group_name, order_no, college, department ")
						.append(" from pr_edtr_salary_allow ")
						.append(" join ").append(strMainTable)
						.append(" on (pr_edtr_salary_allow.salary_index = ").append(strMainTable)
						.append(".salary_index) ")
						
						.append(" join pr_manual_allow on (pr_edtr_salary_allow.manual_index ")
						.append(" = pr_manual_allow.man_allow_index) ")
						.append(" left join ").append(strEarnGroup)
						.append(" on (pr_manual_allow.cola_ecola_index = ").append(strEarnGroup)
						.append(".allowance_index) ")
						.append(" where pr_edtr_salary_allow.is_valid = 1 and group_name is null ")
						.append(" and college = ? and department = ? ")
						.append(" group by group_name, order_no, college, department ").toString();
						
			pstOthManualAllow = dbOP.getPreparedStatement(strSQLQuery);

			// This query only reads; it stages nothing. Subject allowances are not split by group
			// and form their own leading earning column.
			strSQLQuery = new StringBuffer()
						.append(" select sum(allow_amount), null, null, college, department ")
						.append(" from pr_edtr_salary_allow ")
						.append(" join ").append(strMainTable)
						.append(" on (pr_edtr_salary_allow.salary_index = ").append(strMainTable)
						.append(".salary_index) ")
						
						.append(" join pr_subject_allowance on (pr_edtr_salary_allow.sub_allow_index ")
						.append(" = pr_subject_allowance.sub_allowance_index) ")
						.append(" where pr_edtr_salary_allow.is_valid = 1 and college = ? ")
						.append(" and department = ? ")
						.append(" group by college, department ").toString();
						
			pstSubjAllow = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = new StringBuffer().append("insert into ").append(strEarningsTable)
						.append(" select sum(i_amount), group_name, order_no, college, department ")
						.append(" from pr_edtr_salary_incentive ")
						.append(" join ").append(strMainTable)
						.append(" on (pr_edtr_salary_incentive.salary_index = ").append(strMainTable)
						.append(".salary_index) ")
						
						.append(" join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index ")
						.append(" = hr_benefit_incentive.benefit_index) ")
						.append(" left join ").append(strEarnGroup)
						.append(" on (hr_benefit_incentive.benefit_index = ").append(strEarnGroup)
						.append(".incentive_index) ")
						.append(" where pr_edtr_salary_incentive.is_valid = 1 and group_name is null ")
						.append(" and college = ? and department = ? ")
						.append(" group by group_name, order_no, college, department ").toString();
						
			pstOthIncentive = dbOP.getPreparedStatement(strSQLQuery);


			// With no group by this always returns one row. When nothing was staged the sum is SQL
			// NULL, and getDouble returns 0 for it, so the total is 0.
			strSQLQuery = new StringBuffer().append("select sum(GroupValue) from ")
								.append(strEarningsTable).append(" where group_name is null and ")							
								.append("college = ? and ")
								.append(" department = ?").toString();

			pstOtherEarnings = dbOP.getPreparedStatement(strSQLQuery);


			//deductions
			strSQLQuery = new StringBuffer().append("insert into ").append(strDeductionTable)
							.append(" select sum(ded_amount), group_name, order_no, college, department ")
							.append(" from pr_edtr_salary_othded ")
							.append(" join ").append(strMainTable)
							.append(" on (pr_edtr_salary_othded.salary_index = ")
							.append(strMainTable).append(".salary_index) ")
							
							.append(" join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index ")
							.append(" = pr_post_deduct.post_deduct_index) ")
							.append(" left join ").append(strDeductGroup)
							.append(" on (pr_post_deduct.pre_deduct_index = ").append(strDeductGroup)
							.append(".misc_ded_index) ")							
							.append(" where pr_edtr_salary_othded.IS_VALID = 1  and group_name = ? ")
							.append(" and college = ? and department = ? ")
							.append(" group by group_name, order_no, college, department ").toString();
			// Miscellaneous deductions per group, college and department. Unlike the per-employee
			// sheet, there is no order_no > 0 condition and no order number parameter.
			pstMiscDed = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = new StringBuffer().append("insert into ").append(strDeductionTable)
							.append(" select sum(ded_amount), group_name, order_no, college, department ")
							.append(" from pr_edtr_salary_othded ")
							.append(" join ").append(strMainTable)
							.append(" on (pr_edtr_salary_othded.salary_index = ")
							.append(strMainTable).append(".salary_index) ")
							.append(" join retirement_loan on (pr_edtr_salary_othded.ret_loan_index ")
							.append(" = retirement_loan.ret_loan_index) ")
							.append(" left join ").append(strDeductGroup)
							.append(" on (retirement_loan.code_index = ").append(strDeductGroup)
							.append(".loan_index) ")
							.append(" where pr_edtr_salary_othded.IS_VALID = 1 and group_name = ? ")
							.append(" and college = ? and department = ? ")
							.append(" group by group_name, order_no, college, department ").toString();
			// Loan deductions per group with no interest-flag or order-number test, so all loan
			// deductions mapped to the group are added together.
			pstLoans = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = new StringBuffer().append("insert into ").append(strDeductionTable)
							.append(" select sum(ded_amount), group_name, order_no, college, department ")
							.append(" from pr_edtr_salary_othcon ")
							.append(" join ").append(strMainTable)
							.append(" on (pr_edtr_salary_othcon.salary_index = ")
							.append(strMainTable).append(".salary_index) ")
							.append(" join hr_benefit_incentive on (hr_benefit_incentive.benefit_index = " +
									"pr_edtr_salary_othcon.benefit_index) ")
							.append(" left join ").append(strDeductGroup)
							.append(" on (hr_benefit_incentive.benefit_index = ")
							.append(strDeductGroup).append(".cont_index) ")
							.append(" where pr_edtr_salary_othcon.is_valid = 1 and group_name = ? ")
							.append(" and college = ? and department = ? ")
							.append(" group by group_name, order_no, college, department ").toString();
			// Contributions per group, matched through the mapping's cont_index.
			pstCont = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = new StringBuffer().append("insert into ").append(strDeductionTable)
							.append(" select sum(ded_amount), group_name, order_no, college, department ")
							.append(" from pr_edtr_salary_othded ")
							.append(" join ").append(strMainTable)
							.append(" on (pr_edtr_salary_othded.salary_index = ").append(strMainTable)
							.append(".salary_index) ")
							
							.append(" join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index ")
							.append(" = pr_post_deduct.post_deduct_index) ")
							.append(" left join ").append(strDeductGroup)
							.append(" on (pr_post_deduct.pre_deduct_index = ").append(strDeductGroup)
							.append(".misc_ded_index) ")
							.append(" where pr_edtr_salary_othded.IS_VALID = 1 and group_name is null ")
							.append(" and college = ? and department = ? ")
							.append(" group by group_name, order_no, college, department ").toString();
			pstOthMiscDed = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = new StringBuffer().append("insert into ").append(strDeductionTable)
							.append(" select sum(ded_amount), group_name, order_no, college, department ")
							.append(" from pr_edtr_salary_othded ")
							.append(" join ").append(strMainTable)
							.append(" on (pr_edtr_salary_othded.salary_index = ")
							.append(strMainTable).append(".salary_index) ")
							.append(" join retirement_loan on (pr_edtr_salary_othded.ret_loan_index ")
							.append(" = retirement_loan.ret_loan_index) ")
							.append(" left join ").append(strDeductGroup)
							.append(" on (retirement_loan.code_index = ").append(strDeductGroup)
							.append(".loan_index) ")
							.append(" where pr_edtr_salary_othded.IS_VALID = 1 and group_name is null ")
							.append(" and college = ? and department = ? ")
							.append(" group by group_name, order_no, college, department ").toString();
			pstOthLoans = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = new StringBuffer().append("insert into ").append(strDeductionTable)
							.append(" select sum(ded_amount), group_name, order_no, college, department ")
							.append(" from pr_edtr_salary_othcon ")
							.append(" join ").append(strMainTable)
							.append(" on (pr_edtr_salary_othcon.salary_index = ")
							.append(strMainTable).append(".salary_index) ")
							.append(" join hr_benefit_incentive on (hr_benefit_incentive.benefit_index = " +
									"pr_edtr_salary_othcon.benefit_index) ")
							.append(" left join ").append(strDeductGroup)
							.append(" on (hr_benefit_incentive.benefit_index = ")
							.append(strDeductGroup).append(".cont_index) ")
							.append(" where pr_edtr_salary_othcon.is_valid = 1 and group_name is null ")
							.append(" and college = ? and department = ? ")
							.append(" group by group_name, order_no, college, department ").toString();
			pstOthCont = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = new StringBuffer().append("select sum(GroupValue) from ")
								.append(strDeductionTable).append(" where group_name = ? ")
								.append(" and college = ? and department = ? ")								
								.append("group by group_name ").toString();
			// Grouped deduction total per college and department. No row comes back when nothing
			// was staged, and the total then stays 0.
			pstDeductions = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = new StringBuffer().append("select sum(GroupValue) from ")
								.append(strDeductionTable).append(" where group_name is null and ")								
								.append("college = ? and ").append(" department = ?").toString();
			// Ungrouped deduction total. One row always comes back, and a null sum reads as 0.
			pstOtherDeduct = dbOP.getPreparedStatement(strSQLQuery);


			// Earning-deductions are taken from pr_edtr_salary_othded as ded_amount, but matched
			// through pr_post_earn_ded rather than pr_post_deduct.
			strSQLQuery = new StringBuffer().append("insert into ").append(strEarnDedTable)
							.append(" select sum(ded_amount), group_name, order_no, college, department ")
							.append(" from pr_edtr_salary_othded ")
							.append(" join ").append(strMainTable)
							.append(" on (pr_edtr_salary_othded.salary_index = ").append(strMainTable)
							.append(".salary_index) ")
							
							.append(" join pr_post_earn_ded on (pr_post_earn_ded.post_earn_ded_index ")
							.append(" = pr_edtr_salary_othded.post_earn_ded_index) ")
							.append(" left join ").append(strEarnDedGroup)
							.append(" on (pr_post_earn_ded.pre_deduct_index = ").append(strEarnDedGroup)
							.append(".earn_ded_index) ")							
							.append(" where pr_edtr_salary_othded.IS_VALID = 1 and group_name = ? ")
							.append(" and college = ? and department = ? ")
							.append(" group by group_name, order_no, college, department ").toString();
			pstEarnDed = dbOP.getPreparedStatement(strSQLQuery);
			
			
			strSQLQuery = new StringBuffer().append("insert into ").append(strEarnDedTable)
							.append(" select sum(ded_amount), group_name, order_no, college, department ")
							.append(" from pr_edtr_salary_othded ")
							.append(" join ").append(strMainTable)
							.append(" on (pr_edtr_salary_othded.salary_index = ").append(strMainTable)
							.append(".salary_index) ")
							
							.append(" join pr_post_earn_ded on (pr_post_earn_ded.post_earn_ded_index ")
							.append(" = pr_edtr_salary_othded.post_earn_ded_index) ")
							.append(" left join ").append(strEarnDedGroup)
							.append(" on (pr_post_earn_ded.pre_deduct_index = ").append(strEarnDedGroup)
							.append(".earn_ded_index) ")							
							.append(" where pr_edtr_salary_othded.IS_VALID = 1 and group_name is null ")
							.append(" and college = ? and department = ? ")
							.append(" group by group_name, order_no, college, department ").toString();

			pstOthEarnDed = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer().append("select sum(GroupValue) from ")
								.append(strEarnDedTable).append(" where group_name = ? ")
								.append(" and college = ? and department = ? group by group_name ").toString();

			// Grouped earning-deduction total for one college and department. It comes back with
			// no row when nothing was staged.
			pstSumEarnDed = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = new StringBuffer().append("select sum(GroupValue) from ")
								.append(strEarnDedTable).append(" where group_name is null and ")
								.append(" college = ? and department = ?").toString();

			// Ungrouped earning-deduction total. There is no group by, so a row always comes back.
			pstSumOthEarnDed = dbOP.getPreparedStatement(strSQLQuery);

			int iColumns = 0;
			// Only the summary rows returned by executeQuery are filled, one pass per college and
			// department pair.
			for(int iRows = 0; iRows < vRows.size(); iRows += 31)	{

				// Fresh vectors are made for every summary row, because each row keeps its own
				// vectors in its placeholder cells.
				vEarnings = new Vector();				
				vDeductions = new Vector();
				vEarnDed = new Vector();

				// These two values are bound into every staging insert and every sum. Because each
				// one filters by both, partial sums left in the staging tables by earlier rows
				// never mix into this row.
				strCollege = (String)vRows.elementAt(iRows);
				strDept = (String)vRows.elementAt(iRows+1);

				// Earning groups start at index 2, past the two reserved heading slots.
				for(iColumns = 2; iColumns < vEarnCols.size(); iColumns++){

					strGroupName = (String)vEarnCols.elementAt(iColumns);
					dTotal = 0f;

					// The staging inserts must run before the sum query, or the sum misses this
					// group's amounts.
					pstMiscEarn.setString(1, strGroupName);
					pstMiscEarn.setString(2, strCollege);
					pstMiscEarn.setString(3, strDept);
					if(pstMiscEarn.executeUpdate() < 0)
						throw new SQLException();

					pstRegAllow.setString(1, strGroupName);
					pstRegAllow.setString(2, strCollege);
					pstRegAllow.setString(3, strDept);
					if(pstRegAllow.executeUpdate() < 0)
						throw new SQLException();

					pstManualAllow.setString(1, strGroupName);
					pstManualAllow.setString(2, strCollege);
					pstManualAllow.setString(3, strDept);
					if(pstManualAllow.executeUpdate() < 0)
						throw new SQLException();

					pstIncentive.setString(1, strGroupName);
					pstIncentive.setString(2, strCollege);
					pstIncentive.setString(3, strDept);
					if(pstIncentive.executeUpdate() < 0)
						throw new SQLException();

					pstEarnings.setString(1, strGroupName);
					pstEarnings.setString(2, strCollege);
					pstEarnings.setString(3, strDept);
					rs = pstEarnings.executeQuery();
					if(rs.next())
						dTotal = rs.getDouble(1);

					rs.close();

					vEarnings.addElement(CommonUtil.formatFloat(dTotal, 2));
				}

				dTotal = 0f;

				pstOthMiscEarn.setString(1, strCollege);
				pstOthMiscEarn.setString(2, strDept);
				if(pstOthMiscEarn.executeUpdate() < 0)
					throw new SQLException();

				pstOthRegAllow.setString(1, strCollege);
				pstOthRegAllow.setString(2, strDept);
				if(pstOthRegAllow.executeUpdate() < 0)
					throw new SQLException();

				pstOthManualAllow.setString(1, strCollege);
				pstOthManualAllow.setString(2, strDept);
				if(pstOthManualAllow.executeUpdate() < 0)
					throw new SQLException();

				pstOthIncentive.setString(1, strCollege);
				pstOthIncentive.setString(2, strDept);
				if(pstOthIncentive.executeUpdate() < 0)
					throw new SQLException();

				pstOtherEarnings.setString(1, strCollege);
				pstOtherEarnings.setString(2, strDept);
				rs = pstOtherEarnings.executeQuery();
				if(rs.next())
					dTotal = rs.getDouble(1);

				rs.close();

				// Both totals are inserted at index 0, so the order matters. "Others" goes in
				// first and is then pushed to index 1 by the subject allowance total. With groups
				// A and B the vector ends as [subject allowance, others, A, B], matching the
				// heading vector [null, null, A, B].
				vEarnings.insertElementAt(CommonUtil.formatFloat(dTotal, 2), 0);

				dTotal = 0f;

				pstSubjAllow.setString(1, strCollege);
				pstSubjAllow.setString(2, strDept);
				rs = pstSubjAllow.executeQuery();
				if(rs.next())
					dTotal = rs.getDouble(1);

				rs.close();
				vEarnings.insertElementAt(CommonUtil.formatFloat(dTotal, 2), 0);


				// Offset 28 is the first null placeholder of the summary row.
				vRows.setElementAt(vEarnings, iRows + 28);

				// Deduction headings here hold names only, so the loop steps by 1 from index 1 and
				// binds no order number.
				for(iColumns = 1; iColumns < vDedCols.size(); iColumns++){

					dTotal = 0f;

					strGroupName = (String)vDedCols.elementAt(iColumns);

					pstMiscDed.setString(1, strGroupName);
					pstMiscDed.setString(2, strCollege);
					pstMiscDed.setString(3, strDept);
					if(pstMiscDed.executeUpdate() < 0)
						throw new SQLException();

					pstLoans.setString(1, strGroupName);
					pstLoans.setString(2, strCollege);
					pstLoans.setString(3, strDept);
					if(pstLoans.executeUpdate() < 0)
						throw new SQLException();

					pstCont.setString(1, strGroupName);
					pstCont.setString(2, strCollege);
					pstCont.setString(3, strDept);
					if(pstCont.executeUpdate() < 0)
						throw new SQLException();

					pstDeductions.setString(1, strGroupName);
					pstDeductions.setString(2, strCollege);
					pstDeductions.setString(3, strDept);
					rs = pstDeductions.executeQuery();
					if(rs.next())
						dTotal = rs.getDouble(1);

					rs.close();

					vDeductions.addElement(CommonUtil.formatFloat(dTotal, 2));
				}

				dTotal = 0f;

				pstOthMiscDed.setString(1, strCollege);
				pstOthMiscDed.setString(2, strDept);
				if(pstOthMiscDed.executeUpdate() < 0)
					throw new SQLException();

				pstOthLoans.setString(1, strCollege);
				pstOthLoans.setString(2, strDept);
				if(pstOthLoans.executeUpdate() < 0)
					throw new SQLException();

				pstOthCont.setString(1, strCollege);
				pstOthCont.setString(2, strDept);
				if(pstOthCont.executeUpdate() < 0)
					throw new SQLException();

				pstOtherDeduct.setString(1, strCollege);
				pstOtherDeduct.setString(2, strDept);
				rs = pstOtherDeduct.executeQuery();
				if(rs.next())
					dTotal = rs.getDouble(1);

				rs.close();

				// The ungrouped deduction total takes index 0, matching the null heading at index
				// 0.
				vDeductions.insertElementAt(CommonUtil.formatFloat(dTotal, 2), 0);

				// Offset 29 is the second placeholder.
				vRows.setElementAt(vDeductions, iRows + 29);


				// Earning-deduction groups are staged and then summed for this college and
				// department, and appended in heading order.
				for(iColumns = 1; iColumns < vEarnDedCols.size(); iColumns++){

					dTotal = 0f;

					strGroupName = (String)vEarnDedCols.elementAt(iColumns);

					pstEarnDed.setString(1, strGroupName);
					pstEarnDed.setString(2, strCollege);
					pstEarnDed.setString(3, strDept);
					
					if(pstEarnDed.executeUpdate() < 0)
						throw new SQLException();
						
					pstSumEarnDed.setString(1, strGroupName);
					pstSumEarnDed.setString(2, strCollege);
					pstSumEarnDed.setString(3, strDept);			
					rs = pstSumEarnDed.executeQuery(); 
					if(rs.next())
						dTotal = rs.getDouble(1);
					
					rs.close();
					
					vEarnDed.addElement(CommonUtil.formatFloat(dTotal, 2));
				}

				dTotal = 0f;
				
				pstOthEarnDed.setString(1, strCollege);
				pstOthEarnDed.setString(2, strDept);
				if(pstOthEarnDed.executeUpdate() < 0)
					throw new SQLException();

				pstSumOthEarnDed.setString(1, strCollege);
				pstSumOthEarnDed.setString(2, strDept);
				rs = pstSumOthEarnDed.executeQuery(); 
				if(rs.next())
					dTotal = rs.getDouble(1);
					
				rs.close();

				vEarnDed.insertElementAt(CommonUtil.formatFloat(dTotal, 2), 0);
				// Offset 30 is the last placeholder. The row now has all three grouped vectors.
				vRows.setElementAt(vEarnDed, iRows + 30);
			}

			vRetResult.addElement(vRows);
			vRetResult.addElement(vEarnCols);
			vRetResult.addElement(vDedCols);
			vRetResult.addElement(vEarnDedCols);
		}
		catch (SQLException sqlE){
			// Every SQL failure lands here, including negative update counts turned into
			// SQLException. The last query text is logged and printed before all seven tables are
			// dropped.
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll", "searchPayrollSlip(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			
			CT.dropUniqueTable(dbOP, strMainTable);
			CT.dropUniqueTable(dbOP, strEarningsTable);
			CT.dropUniqueTable(dbOP, strDeductionTable);
			CT.dropUniqueTable(dbOP, strEarnGroup);
			CT.dropUniqueTable(dbOP, strDeductGroup);
			CT.dropUniqueTable(dbOP, strEarnDedTable);
			CT.dropUniqueTable(dbOP, strEarnDedGroup);
			return null;
		}
		
		// All seven temporary tables are dropped on success too. vRetResult holds only in-memory
		// values, so it stays usable afterwards.
		CT.dropUniqueTable(dbOP, strMainTable);
		CT.dropUniqueTable(dbOP, strEarningsTable);
		CT.dropUniqueTable(dbOP, strDeductionTable);
		CT.dropUniqueTable(dbOP, strEarnGroup);
		CT.dropUniqueTable(dbOP, strDeductGroup);
		CT.dropUniqueTable(dbOP, strEarnDedTable);
		CT.dropUniqueTable(dbOP, strEarnDedGroup);

		return vRetResult;
	}

/**
 * Builds the payroll sheet summary of one salary period. Every figure is split into five employee
 * columns, and the work is done in uniquely named work tables that are dropped before the method
 * returns.
 */
	

	
	/**
	 * Reads sal_period_index and is_for_sheet from the request. Returns four vectors in this
	 * order: main sums, earnings, deductions, earn/ded. Returns null when a request value is
	 * missing or non-numeric, when a work table cannot be created, or when any SQL step fails.
	 */
	public Vector generatePSheetSummaryCGH(DBOperation dbOP) 
	{
		// Gets its four elements only after all five columns are filled, so callers never see a
		// partial result.
		Vector vRetResult = new Vector(); 
		WebInterface WI = new WebInterface(req); 
		String strSQLQuery = null;
		ResultSet rs = null; 
		Vector vEarnRows = new Vector();	// stores the output Result set. 
		Vector vDedRows = new Vector();	// stores the output Result set. 
		Vector vEarnDedRows = new Vector();	// stores the output Result set. 		
		Vector vRows = new Vector();		// stores rows of the output result set. 

                // Filter values of the column being processed, set at the top of each pass of the
                // five-column loop.
                String strIsForCI = null;
				String strPtFt = null;

		// An empty period index returns null before any table is created, so nothing needs
		// dropping.
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index"); 
		if(strSalPeriodIndex.length() == 0 )
					return null; 
		// the period index is put into the SQL text, so it must be a number
		if(!strSalPeriodIndex.matches("-?\\d+"))
			return null;
		// Like the period index, the sheet number goes straight into the SQL text, so it is
		// checked the same way.
		String strForSheet = WI.getStrValue(WI.fillTextValue("is_for_sheet"),"1");
		if(!strForSheet.matches("-?\\d+"))
			return null;

		CreateTable CT = new CreateTable(); 
		// first create the main data table also. 	
		String strMainTable = CT.createUniqueTable(dbOP,
							"(sal_index_main int, is_for_ci tinyint, "+
							"pt_ft_ tinyint,  night_diff float, period_rate float, ot_amt float, "+
							"adjustment_amt float, addl_payment_amt float, adhoc_bonus float, "+
							"holiday_pay_amt float, addl_resp_amt float, cola_amt float, "+
							"faculty_salary float, fac_allowance float, tax_refund float, "+
							"honorarium float, substitute_sal float, overload_amt float, "+
							"sss_amt float, philhealth_amt float, tax_deduction float, "+
							"pag_ibig float, gsis_ps float, leave_deduction_amt float, "+
							"misc_deduction float, awol_amt float, late_under_amt float, "+
							"teaching_staff_ tinyint )");
		// Each table's creation check drops the tables made before it. A new work table must be
		// added to every later drop list and to both final cleanup blocks.
		if(strMainTable == null ) {
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}
		// These names stay null until their table exists. The catch block drops all seven names
		// whatever point was reached.
		String strDeductionTable = null;
		String strEarningsTable = null;	
		String strEarnDedTable = null;
		String strEarnGroup = null;
		String strDeductGroup = null;
		String strEarnDedGroup = null;
	
		try {
			// These three staging tables key partial sums by the column filters (is_for_ci, pt_ft,
			// teaching_staff) instead of by college and department.
			strDeductionTable = CT.createUniqueTable(dbOP, 
							"(GroupValue float, group_name nvarchar(32), "+
							" order_no tinyint, is_for_ci tinyint, pt_ft tinyint, "+
							" teaching_staff tinyint)");
			if(strDeductionTable == null ) {
				CT.dropUniqueTable(dbOP,strMainTable);
				strErrMsg = "Error in Creating Temporary Table";				
				return null;
			}
			strEarningsTable = CT.createUniqueTable(dbOP,
							"(GroupValue float, group_name nvarchar(32), "+ 
							" order_no tinyint, is_for_ci tinyint, pt_ft tinyint, "+ 
							" teaching_staff tinyint)");
			if(strEarningsTable == null ) {
				strErrMsg = "Error in Creating Temporary Table";				
				CT.dropUniqueTable(dbOP,strDeductionTable);
				CT.dropUniqueTable(dbOP,strMainTable);
				return null;
			}
			strEarnDedTable = CT.createUniqueTable(dbOP,
							"(GroupValue float, group_name nvarchar(32), "+ 
							" order_no tinyint, is_for_ci tinyint, pt_ft tinyint, "+ 
							" teaching_staff tinyint)");
			if(strEarnDedTable == null ) {
				strErrMsg = "Error in Creating Temporary Table";				
				CT.dropUniqueTable(dbOP,strDeductionTable);
				CT.dropUniqueTable(dbOP,strEarningsTable);
				CT.dropUniqueTable(dbOP,strMainTable);
				return null;
			}
			// copy the salaries of the period; CI rows get pt_ft_ 2 and teaching_staff_ 3
			strSQLQuery = 	" insert into "+ strMainTable + " select salary_index, is_for_ci, pt_ft, night_diff_amt, period_rate, ot_amt, "+
							" adjustment_amt, addl_payment_amt, adhoc_bonus, holiday_pay_amt, "+
							" addl_resp_amt, cola_amt, faculty_salary, fac_allowance, "+
							" tax_refund, honorarium, substitute_sal, overload_amt, "+
							" sss_amt, philhealth_amt, tax_deduction, pag_ibig, "+
							" gsis_ps, leave_deduction_amt, misc_deduction, awol_amt, "+
							" late_under_amt, teaching_staff from pr_edtr_salary "+ 
							" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = "+
							" pr_edtr_manual.manual_encoding_index) "+
							" join info_faculty_basic on (pr_edtr_salary.user_index = "+
							" info_faculty_basic.user_index) "+
							" where pr_edtr_manual.sal_period_index = " + strSalPeriodIndex +
							" and pr_edtr_manual.is_valid = 1 " ;
			// The select list maps by position onto the main table's columns, so a new column must
			// go into both lists at the same place.
			if(dbOP.executeUpdateWithTrans(strSQLQuery ,null, null, false) < 0 )
				throw new SQLException();
			
			// A null is_for_ci never equals the bound '0' of the column filters, so these rows
			// would otherwise appear in no column.
			strSQLQuery = " update "+ strMainTable +" set is_for_ci = 0 "+
						 " where is_for_ci is null ";
			if(dbOP.executeUpdateWithTrans(strSQLQuery ,null, null, false) < 0 )
				throw new SQLException();

			// Staff with teaching_staff 2 are counted with teaching_staff 0.
			strSQLQuery = " update "+ strMainTable +" set teaching_staff_ = 0 "+
						 " where teaching_staff_ = 2 ";
			if(dbOP.executeUpdateWithTrans(strSQLQuery ,null, null, false) < 0 )
				throw new SQLException();

			// Every CI salary moves into columns 3 and 4 whatever its own pt_ft and teaching_staff
			// values were, because those two columns filter on pt_ft_ 2 and teaching_staff_ 3.
			strSQLQuery = " update "+ strMainTable +" set pt_ft_ = 2, teaching_staff_ = 3 "+
						 " where is_for_ci > 0 ";
			if(dbOP.executeUpdateWithTrans(strSQLQuery ,null, null, false) < 0 )
				throw new SQLException();

			/**###### QUERY FOR DEDUCTION table ######  */
			int iCols = 0;
			// The order_no ordering fixes the order in which groups are shown. A group name listed
			// with two order numbers makes two entries, and each gets the same totals.
			strSQLQuery = " select distinct group_name, order_no from pr_group_map where is_deduction = 1 "+  
							" and is_for_sheet = "+strForSheet+" order by order_no ";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				// Each group takes six cells: its name followed by one value per column. Example:
				// with two deduction groups the vector holds 5 + 12 = 17 cells, the second name is
				// at 11 and its column 3 value is at 15.
				vDedRows.addElement(rs.getString(1));									
                vDedRows.addElement(null);
				vDedRows.addElement(null);
				vDedRows.addElement(null);
				vDedRows.addElement(null);
				vDedRows.addElement(null);
			}
			rs.close();
			/**=== 5 leading cells hold the ungrouped total of each column ============*/
			for(iCols = 0; iCols < 5; iCols++)
				vDedRows.insertElementAt(null, 0);
			
			/**###### QUERY FOR EARNINGS table ######  */
			strSQLQuery = " select distinct group_name, order_no from pr_group_map where is_deduction = 0 "+  
							" and is_for_sheet =  "+strForSheet+" order by order_no ";
			// Earning headings use the same six-cell layout as deductions: a name followed by one
			// cell per column.
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vEarnRows.addElement(rs.getString(1));									
                vEarnRows.addElement(null);
				vEarnRows.addElement(null);
				vEarnRows.addElement(null);
				vEarnRows.addElement(null);
				vEarnRows.addElement(null);
			}
			rs.close();
			/**=== 10 leading cells hold the subject allowance and ungrouped totals of each column ============*/
			for(iCols = 0; iCols < 5; iCols++) {
				// Two cells are inserted per column, making 10. For column c the subject allowance
				// is at 2c and the ungrouped earnings total at 2c+1, and groups start at index 10.
				vEarnRows.insertElementAt(null, 0);
				vEarnRows.insertElementAt(null, 0);
			}


			/**######## QUERY FOR EARNINGS + DEDUCTION table #########  */
			strSQLQuery = " select distinct group_name, order_no from pr_group_map where is_deduction = 2 "+  
							" and is_for_sheet = "+strForSheet+" order by order_no ";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vEarnDedRows.addElement(rs.getString(1));									
                vEarnDedRows.addElement(null);
				vEarnDedRows.addElement(null);
				vEarnDedRows.addElement(null);
				vEarnDedRows.addElement(null);
				vEarnDedRows.addElement(null);
			}
			rs.close();
			/**=== 5 leading cells hold the ungrouped total of each column ============*/
			for(iCols = 0; iCols < 5; iCols++) 
				vEarnDedRows.insertElementAt(null, 0);
								 

			//########## TEMPORARY COPIES OF THE GROUP MAPPINGS
			strEarnGroup = CT.createUniqueTable(dbOP,
					"(mapping_index int, earning_index int, "+
					" adjustment_index int, "+
					" allowance_index int, "+
					" overtime_index int, " +
					" incentive_index int, "+
					" group_name nvarchar(64), order_no tinyint, "+
					" show_blank tinyint, is_deduction tinyint)");
			
			// From here a failed creation drops the main table, the three staging tables and any
			// mapping copy already made.
			if(strEarnGroup == null) {
				strErrMsg = "Error in Creating Temporary Table";			
				CT.dropUniqueTable(dbOP,strMainTable);
				CT.dropUniqueTable(dbOP,strEarnDedTable);
				CT.dropUniqueTable(dbOP,strDeductionTable);
				CT.dropUniqueTable(dbOP,strEarningsTable);
				return null;
			}
			strDeductGroup = CT.createUniqueTable(dbOP,
					"(mapping_index int, misc_ded_index int, "+
					" loan_index int, cont_index int, "+					
					" group_name nvarchar(64), order_no tinyint, "+
					" show_blank tinyint, is_deduction tinyint)");
			if(strDeductGroup == null) {
				strErrMsg = "Error in Creating Temporary Table";			
				CT.dropUniqueTable(dbOP,strMainTable);
				CT.dropUniqueTable(dbOP,strEarnDedTable);
				CT.dropUniqueTable(dbOP,strDeductionTable);
				CT.dropUniqueTable(dbOP,strEarningsTable);
				CT.dropUniqueTable(dbOP,strEarnGroup);
				return null;
			}

			strEarnDedGroup = CT.createUniqueTable(dbOP,
					"(mapping_index int, earn_ded_index int, "+		
					" group_name nvarchar(64), order_no tinyint, "+
					" show_blank tinyint, is_deduction tinyint)");
			if(strEarnDedGroup == null) {
				strErrMsg = "Error in Creating Temporary Table";			
				CT.dropUniqueTable(dbOP,strMainTable);
				CT.dropUniqueTable(dbOP,strEarnDedTable);
				CT.dropUniqueTable(dbOP,strDeductionTable);
				CT.dropUniqueTable(dbOP,strEarningsTable);
				CT.dropUniqueTable(dbOP,strEarnGroup);
				CT.dropUniqueTable(dbOP,strDeductGroup);
				return null;
			}
			
	                
			PreparedStatement pstMiscDed = null;
			PreparedStatement pstLoans = null;			
			PreparedStatement pstEarnDed = null;			
			PreparedStatement pstCont = null;			
			PreparedStatement pstMiscEarn = null;			
			PreparedStatement pstRegAllow = null;			
			PreparedStatement pstManualAllow = null;			
			PreparedStatement pstSubjAllow = null;			
			PreparedStatement pstIncentive = null;	
			
			PreparedStatement pstOthMiscDed = null;
			PreparedStatement pstOthLoans = null;			
			PreparedStatement pstOthEarnDed = null;			
			PreparedStatement pstOthCont = null;			
			PreparedStatement pstOthMiscEarn = null;			
			PreparedStatement pstOthRegAllow = null;			
			PreparedStatement pstOthManualAllow = null;			
			PreparedStatement pstOthIncentive = null;	

			PreparedStatement pstDeductions = null;
			PreparedStatement pstEarnings = null;
			PreparedStatement pstOtherEarnings = null;
			PreparedStatement pstOtherDeduct = null;
			PreparedStatement pstSumEarnDed = null;
			PreparedStatement pstSumOthEarnDed = null;			
			PreparedStatement pstMainValues = null;

			double dTotal = 0d;
			String strGroupName = null;
			
			//pstMainValues
			strSQLQuery = " select sum(period_rate), sum(overload_amt), sum(ot_amt), sum(adjustment_amt), "+ //3
						" sum(addl_payment_amt), sum(adhoc_bonus), sum(holiday_pay_amt), sum(addl_resp_amt), "+ //7  
						" sum(cola_amt), sum(faculty_salary), sum(fac_allowance), sum(tax_refund), " +//11
						" sum(honorarium), "+ //12
						" sum(substitute_sal), sum(night_diff), sum(sss_amt), "+ //15
						" sum(philhealth_amt), sum(tax_deduction), sum(pag_ibig), sum(gsis_ps), " + //19 
						" sum(misc_deduction), sum(leave_deduction_amt), sum(awol_amt), sum(late_under_amt) "+ //23
						" from "+ strMainTable + " where is_for_ci = ? "+
						" and pt_ft_ = ? and teaching_staff_ = ?" ;
			// Returns 24 sums in the fixed order of the select. In vRows, column c's sums start at
			// c*24, so column 2 occupies cells 48 to 71.
			pstMainValues = dbOP.getPreparedStatement(strSQLQuery);

			// These copies of pr_group_map hold only this sheet's rows of one kind (0 earnings, 1
			// deductions, 2 earn/ded). The left joins below use them to find each amount's group.
			strSQLQuery = " insert into " + strEarnGroup +
					" select mapping_index, earning_index, adjustment_index, allowance_index, "+ //4
					" overtime_index, incentive_index, group_name, order_no, show_blank, is_deduction "+ //10
					" from pr_group_map where is_for_sheet = " + strForSheet +" and is_deduction = 0" ;
			if(dbOP.executeUpdateWithTrans(strSQLQuery ,null, null, false) < 0 )
				throw new SQLException();

			strSQLQuery = " insert into " + strDeductGroup +
					" select mapping_index, misc_ded_index, loan_index, cont_index, group_name, "+ //5
					" order_no, show_blank, is_deduction "+ //8
					" from pr_group_map where is_for_sheet = " + strForSheet +" and is_deduction = 1" ;
			if(dbOP.executeUpdateWithTrans(strSQLQuery ,null, null, false) < 0 )
				throw new SQLException();

			strSQLQuery = " insert into " + strEarnDedGroup +
					" select mapping_index, earn_ded_index, group_name, order_no, show_blank, "+ //5
					" is_deduction from pr_group_map where is_for_sheet = " + strForSheet +
					" and is_deduction = 2 " ;
			if(dbOP.executeUpdateWithTrans(strSQLQuery ,null, null, false) < 0 )
				throw new SQLException();


			// The insert columns follow the order of the earnings table: GroupValue, group_name,
			// order_no, is_for_ci, pt_ft, teaching_staff. Because the where clause asks for
			// group_name = ?, amounts with no mapping are dropped here even though the join is a
			// left join.
			strSQLQuery = " insert into "+ strEarningsTable +
						 "  select sum(i_amount), group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+	
						 "  from pr_edtr_salary_incentive "+	
						 "  join "+strMainTable+" on (salary_index = sal_index_main) "+	
						 "  join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = "+
						 "  pr_post_earnings.post_earning_index) "+
						 "  left join "+ strEarnGroup+" on (pr_post_earnings.earn_ded_index = "+strEarnGroup+
						 ".earning_index) "+
						 "  where pr_edtr_salary_incentive.is_valid = 1 and group_name = ? "+
						 "  and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						 "  group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ ";
			pstMiscEarn = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = " insert into "+ strEarningsTable +
						 "  select sum(allow_amount), group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+ 
						 "  from pr_edtr_salary_allow "+ 
						 "  join " + strMainTable + " on (salary_index = sal_index_main) "+
						 "  join pr_emp_allowance on (pr_emp_allowance.allow_set_index = "+
						 "  pr_edtr_salary_allow.cola_set_index) "+
						 "  left join "+ strEarnGroup +" on (pr_emp_allowance.cola_ecola_index = "+strEarnGroup+					 
						 ".allowance_index) "+
						 "  where pr_edtr_salary_allow.is_valid = 1 and group_name = ? "+
						 "  and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						 "  group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  ";
			pstRegAllow = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = " insert into "+ strEarningsTable +
						 "  select sum(allow_amount), group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+ 
						 "  from pr_edtr_salary_allow "+ 
						 "  join " + strMainTable + " on (salary_index = sal_index_main) "+
						 "  join pr_manual_allow on (pr_edtr_salary_allow.manual_index = "+
						 "  pr_manual_allow.man_allow_index) "+
						 "  left join "+ strEarnGroup+" on (pr_manual_allow.cola_ecola_index = "+strEarnGroup+
						 ".allowance_index) "+
						 "  where pr_edtr_salary_allow.is_valid = 1 and group_name = ? "+
						 "  and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						 "  group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  ";
			pstManualAllow = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = " insert into "+ strEarningsTable +
						 "  select sum(i_amount), group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+ 
						 "  from pr_edtr_salary_incentive "+ 
						 "  join " + strMainTable + " on (salary_index = sal_index_main) "+
						 "  join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index = "+
						 "  hr_benefit_incentive.benefit_index) "+
						 "  left join "+ strEarnGroup+" on (hr_benefit_incentive.benefit_index = "+strEarnGroup+
						 ".incentive_index) "+ 
						 "  where pr_edtr_salary_incentive.is_valid = 1 and group_name = ? "+
						 "  and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						 "  group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  ";
			pstIncentive = dbOP.getPreparedStatement(strSQLQuery);
			
			// The earnings table keeps rows from every column already processed. Only the
			// is_for_ci, pt_ft and teaching_staff filters keep one column's sum from taking in
			// another's, so these filters must match the inserts'. With group by, no row comes
			// back when nothing matched, and the total then stays 0.
			strSQLQuery = " select sum(GroupValue) from " +strEarningsTable+ " where group_name = ? "+
						  " and is_for_ci = ? and pt_ft = ? and teaching_staff = ? group by group_name";
			pstEarnings = dbOP.getPreparedStatement(strSQLQuery);



			//FOR NO GROUP LISTING
			strSQLQuery = " insert into "+ strEarningsTable +
						 "  select sum(i_amount), null, null, is_for_ci, pt_ft_, teaching_staff_ "+ 
						 "  from pr_edtr_salary_incentive "+ 
						 "  join " + strMainTable + " on (salary_index = sal_index_main) "+
						 "  join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = "+
						 "  pr_post_earnings.post_earning_index) "+
						 "  left join "+ strEarnGroup +" on (pr_post_earnings.earn_ded_index = "+
						 strEarnGroup+".earning_index) "+
						 "  where pr_edtr_salary_incentive.is_valid = 1 and group_name is null "+
						 "  and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						 "  Group by is_for_ci, pt_ft_, teaching_staff_ "; 
			pstOthMiscEarn = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = " insert into "+ strEarningsTable +
						 "  select sum(allow_amount), group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+ 
						 "  from pr_edtr_salary_allow "+ 
						 "  join " + strMainTable + " on (salary_index = sal_index_main) "+
						 "  join pr_emp_allowance on (pr_emp_allowance.allow_set_index = "+
						 "  pr_edtr_salary_allow.cola_set_index) "+
						 "  left join "+ strEarnGroup +" on (pr_emp_allowance.cola_ecola_index = "+strEarnGroup+
						 ".allowance_index) "+ 
						 "  where pr_edtr_salary_allow.is_valid = 1 and group_name is null "+
						 "  and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						 "  group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  ";
			pstOthRegAllow = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = " insert into "+ strEarningsTable +
						 "  select sum(allow_amount), group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+ 
						 "  from pr_edtr_salary_allow "+
						 "  join " + strMainTable + " on (salary_index = sal_index_main) "+
						 "  join pr_manual_allow on (pr_edtr_salary_allow.manual_index = "+
						 "  pr_manual_allow.man_allow_index) "+
						 "  left join "+ strEarnGroup+" on (pr_manual_allow.cola_ecola_index = "+strEarnGroup+
						 ".allowance_index) "+ 
						 "  where pr_edtr_salary_allow.is_valid = 1 and group_name is null "+
						 "  and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						 "  group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  ";
			pstOthManualAllow = dbOP.getPreparedStatement(strSQLQuery);

			// subject allowance is read directly, without groups
			strSQLQuery = " select sum(allow_amount), null, null, is_for_ci, pt_ft_, teaching_staff_  "+ 
						 "  from pr_edtr_salary_allow "+ 
						 "  join " + strMainTable + " on (salary_index = sal_index_main) "+
						 "  join pr_subject_allowance on (pr_edtr_salary_allow.sub_allow_index = "+
						 "  pr_subject_allowance.sub_allowance_index) "+
						 "  where pr_edtr_salary_allow.is_valid = 1 and is_for_ci = ? "+
						 "  and pt_ft_ = ? and teaching_staff_ = ? "+
						 "  group by is_for_ci, pt_ft_, teaching_staff_ " ;
			// This is a plain select, not an insert, so subject allowances never enter the
			// earnings table. They appear neither in a group nor in the ungrouped total, only in
			// cell 2c.
			pstSubjAllow = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = " insert into "+ strEarningsTable +
						 "  select sum(i_amount), group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+ 
						 "  from pr_edtr_salary_incentive "+ 
						 "  join " + strMainTable + " on (salary_index = sal_index_main) "+
						 "  join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index = "+
						 "  hr_benefit_incentive.benefit_index) "+
						 "  left join "+ strEarnGroup+" on (hr_benefit_incentive.benefit_index = "+strEarnGroup+
						 ".incentive_index) "+ 
						 "  where pr_edtr_salary_incentive.is_valid = 1 and group_name is null "+
						 "  and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						 "  group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  ";
			pstOthIncentive = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = " select sum(GroupValue) from " +strEarningsTable+ 
						  " where group_name is null and is_for_ci = ? and pt_ft = ? and teaching_staff = ? ";
			// Without group by this always returns one row. A null sum reads as 0 through
			// getDouble.
			pstOtherEarnings = dbOP.getPreparedStatement(strSQLQuery);
//#### FOR DEDUCTIONS ##############
			strSQLQuery = " insert into "+ strDeductionTable +
						 "  select sum(ded_amount), group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+ 
						 "  from pr_edtr_salary_othded "+ 
						 "  join " + strMainTable + " on (salary_index = sal_index_main) "+
						 "  join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index = "+
						 "  pr_post_deduct.post_deduct_index) "+
						 "  left join " + strDeductGroup + " on (pr_post_deduct.pre_deduct_index = "+strDeductGroup+
						 ".misc_ded_index) "+
						 "  where pr_edtr_salary_othded.IS_VALID = 1  and group_name = ? "+
						 "  and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						 "  group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ ";
			// Deductions follow the same pattern as earnings: one insert per source and group,
			// then a single sum over the deduction table per group and column.
			pstMiscDed = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = " insert into "+ strDeductionTable +
						 "  select sum(ded_amount), group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+ 
						 "  from pr_edtr_salary_othded "+ 
						 "  join " + strMainTable + " on (salary_index = sal_index_main) "+
						 "  join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = "+
						 "  retirement_loan.ret_loan_index) "+
						 "  left join " + strDeductGroup + " on (retirement_loan.code_index = "+strDeductGroup+
						 ".loan_index) "+
						 "  where pr_edtr_salary_othded.IS_VALID = 1 and group_name = ? "+
						 "  and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						 "  group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ ";
			pstLoans = dbOP.getPreparedStatement(strSQLQuery);


			strSQLQuery = " insert into "+ strDeductionTable +
						 "  select sum(ded_amount), group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+ 
						 "  from pr_edtr_salary_othcon "+ 
						 "  join " + strMainTable + " on (salary_index = sal_index_main) "+
						 "  join hr_benefit_incentive on (hr_benefit_incentive.benefit_index = "+
						 "  pr_edtr_salary_othcon.benefit_index) "+
						 "  left join " + strDeductGroup + " on (hr_benefit_incentive.benefit_index = "+
						 strDeductGroup+".cont_index) "+ 
						 "  where pr_edtr_salary_othcon.is_valid = 1 and group_name = ? "+
						 "  and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						 "  group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ ";
			pstCont = dbOP.getPreparedStatement(strSQLQuery);

//### NO GROUP PART #############
			strSQLQuery = " insert into "+ strDeductionTable +
						 "  select sum(ded_amount), group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+ 
						 "  from pr_edtr_salary_othded "+ 
						 "  join " + strMainTable + " on (salary_index = sal_index_main) "+
						 "  join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index = "+
						 "  pr_post_deduct.post_deduct_index) "+
						 "  left join " + strDeductGroup + " on (pr_post_deduct.pre_deduct_index = "+strDeductGroup+
						 ".misc_ded_index) "+
						 "  where pr_edtr_salary_othded.IS_VALID = 1 and group_name is null "+
						 "  and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						 "  group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  ";
			pstOthMiscDed = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = " insert into "+ strDeductionTable +
						 "  select sum(ded_amount), group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  "+ 
						 "  from pr_edtr_salary_othded "+ 
						 "  join " + strMainTable + " on (salary_index = sal_index_main) "+
						 "  join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = "+
						 "  retirement_loan.ret_loan_index) "+
						 "  left join " + strDeductGroup + " on (retirement_loan.code_index = "+strDeductGroup+
						 ".loan_index) "+
						 "  where pr_edtr_salary_othded.IS_VALID = 1 and group_name is null "+
						 "  and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						 "  group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "; 
			pstOthLoans = dbOP.getPreparedStatement(strSQLQuery);


			strSQLQuery = " insert into "+ strDeductionTable +
						 "  select sum(ded_amount), group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  "+ 
						 "  from pr_edtr_salary_othcon "+ 
						 "  join " + strMainTable + " on (salary_index = sal_index_main) "+
						 "  join hr_benefit_incentive on (hr_benefit_incentive.benefit_index = "+
						 "  pr_edtr_salary_othcon.benefit_index) "+
						 "  left join " + strDeductGroup + " on (hr_benefit_incentive.benefit_index = "+
						 strDeductGroup+".cont_index) "+
						 "  where pr_edtr_salary_othcon.is_valid = 1 and group_name is null "+
						 "  and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						 "  group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ ";
			pstOthCont = dbOP.getPreparedStatement(strSQLQuery);

			//######### TOTALS OF THE DEDUCTIONS, GROUPED AND UNGROUPED
			strSQLQuery = " select sum(GroupValue) from " +strDeductionTable+ 
						  " where group_name = ? and is_for_ci = ? and pt_ft = ? and teaching_staff = ? group by group_name ";
			// With group by, no row comes back for a group with no amounts, so its cell gets the
			// formatted zero.
			pstDeductions = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = " select sum(GroupValue) from " +strDeductionTable+ 
						  " where group_name is null and is_for_ci = ? and pt_ft = ? and teaching_staff = ? ";
			pstOtherDeduct = dbOP.getPreparedStatement(strSQLQuery);


//-- INSERT INTO EARN DED TABLE        
			strSQLQuery = " insert into "+ strEarnDedTable +
						 "  select sum(ded_amount), group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+ 
						 "  from pr_edtr_salary_othded "+ 
						 "  join " + strMainTable + " on (salary_index = sal_index_main) "+
						 "  join pr_post_earn_ded on (pr_post_earn_ded.post_earn_ded_index = "+
						 "  pr_edtr_salary_othded.post_earn_ded_index) "+
						 "  left join " + strEarnDedGroup + " on (pr_post_earn_ded.pre_deduct_index = "+strEarnDedGroup+
						 ".earn_ded_index) "+
						 "  where pr_edtr_salary_othded.IS_VALID = 1 and group_name = ? "+
						 "  and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						 "  group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ ";
			// Earn/ded amounts come from pr_edtr_salary_othded rows linked through
			// post_earn_ded_index. They are grouped through the copy of the is_deduction 2
			// mappings.
			pstEarnDed = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = " insert into "+ strEarnDedTable +
						 "  select sum(ded_amount), group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  "+ 
						 "  from pr_edtr_salary_othded "+ 
						 "  join " + strMainTable + " on (salary_index = sal_index_main) "+
						 "  join pr_post_earn_ded on (pr_post_earn_ded.post_earn_ded_index = "+
						 "  pr_edtr_salary_othded.post_earn_ded_index) "+
						 "  left join " + strEarnDedGroup + " on (pr_post_earn_ded.pre_deduct_index = "+strEarnDedGroup+
						 ".earn_ded_index) "+
						 "  where pr_edtr_salary_othded.IS_VALID = 1 and group_name is null "+
						 "  and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						 "  group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "; 
			pstOthEarnDed = dbOP.getPreparedStatement(strSQLQuery);


			strSQLQuery = " select sum(GroupValue) from " +strEarnDedTable+ 
						  " where group_name = ? and is_for_ci = ? and pt_ft = ? and teaching_staff = ? group by group_name ";
			pstSumEarnDed = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = " select sum(GroupValue) from " +strEarnDedTable+ 
						  " where group_name is null and is_for_ci = ? and pt_ft = ? and teaching_staff = ?";
			pstSumOthEarnDed = dbOP.getPreparedStatement(strSQLQuery);


			int iColumns = 0;
			int i = 0;
			String strCategory = null;
			// The five columns, as (is_for_ci, pt_ft_, teaching_staff_): 0 (0,1,1), 1 (0,1,0), 2
			// (0,0,1), 3 (1,2,3), 4 (2,2,3). Salaries with any other combination are summed into
			// no column. The order here is the column order of every returned vector.
			for(iCols = 0; iCols < 5; iCols++) {//  for 5 columns 
				if(iCols == 0) {//1
					strIsForCI = "0";
					strPtFt = "1";
					strCategory = "1";
				}else if(iCols == 1) {//2
					strIsForCI = "0";
					strPtFt = "1";
					strCategory = "0";
				}else if(iCols == 2) {//3
					strIsForCI = "0";
					strPtFt = "0";
					strCategory = "1";
				}else if(iCols == 3) {//4
					strIsForCI = "1";
					strPtFt = "2";
					strCategory = "3";
				}else if(iCols == 4) {//5
					strIsForCI = "2";
					strPtFt = "2";
					strCategory = "3";
				}//end of is_for_ci, pt_ft_ and teaching staff setting per column ###		
				//####### HERE WE HAVE TO OBTAIN THE MAIN VALUES ######
				pstMainValues.setString(1, strIsForCI);
				pstMainValues.setString(2, strPtFt);
				pstMainValues.setString(3, strCategory);
				rs = pstMainValues.executeQuery();
				// Each sum is null when no salary falls in the column, so vRows cells can be null.
				if(rs.next()) {
					vRows.addElement(rs.getString(1));
					vRows.addElement(rs.getString(2));
					vRows.addElement(rs.getString(3));
					vRows.addElement(rs.getString(4));
					vRows.addElement(rs.getString(5));
					vRows.addElement(rs.getString(6));
					vRows.addElement(rs.getString(7));
					vRows.addElement(rs.getString(8));
					vRows.addElement(rs.getString(9));
					vRows.addElement(rs.getString(10));
					vRows.addElement(rs.getString(11));
					vRows.addElement(rs.getString(12));
					vRows.addElement(rs.getString(13));
					vRows.addElement(rs.getString(14));
					vRows.addElement(rs.getString(15));
					vRows.addElement(rs.getString(16));
					vRows.addElement(rs.getString(17));
					vRows.addElement(rs.getString(18));
					vRows.addElement(rs.getString(19));
					vRows.addElement(rs.getString(20));
					vRows.addElement(rs.getString(21));
					vRows.addElement(rs.getString(22));
					vRows.addElement(rs.getString(23));
					vRows.addElement(rs.getString(24));
				}else {
					for(i = 0; i < 25; i++)
						vRows.addElement(null);	
				}
				rs.close();

				//ok now get values the group based
				for(iColumns = 10; iColumns < vEarnRows.size(); iColumns += 6) {
					// Earning group names start at index 10, after the 10 reserved cells, and the
					// next name is six cells further on.
					strGroupName = (String)vEarnRows.elementAt(iColumns);
					dTotal = 0d;
					// All four inserts for a group must run before the sum below reads the table.
					pstMiscEarn.setString(1, strGroupName);
					pstMiscEarn.setString(2, strIsForCI);
					pstMiscEarn.setString(3, strPtFt);
					pstMiscEarn.setString(4, strCategory);
					if(pstMiscEarn.executeUpdate() < 0 )
						throw new SQLException();


					pstRegAllow.setString(1, strGroupName);
					pstRegAllow.setString(2, strIsForCI);
					pstRegAllow.setString(3, strPtFt);
					pstRegAllow.setString(4, strCategory);
					if(pstRegAllow.executeUpdate() < 0 )
						throw new SQLException();

					pstManualAllow.setString(1, strGroupName);
					pstManualAllow.setString(2, strIsForCI);
					pstManualAllow.setString(3, strPtFt);
					pstManualAllow.setString(4, strCategory);
					if(pstManualAllow.executeUpdate() < 0 )
						throw new SQLException();

					pstIncentive.setString(1, strGroupName);										
					pstIncentive.setString(2, strIsForCI);
					pstIncentive.setString(3, strPtFt);
					pstIncentive.setString(4, strCategory);
					if(pstIncentive.executeUpdate() < 0 )
						throw new SQLException();
					
					pstEarnings.setString(1, strGroupName);
					pstEarnings.setString(2, strIsForCI);
					pstEarnings.setString(3, strPtFt);
					pstEarnings.setString(4, strCategory);
					rs = pstEarnings.executeQuery();

					if(rs.next()) {
						dTotal = rs.getDouble(1);
					}
					rs.close();

					// The group's cell for column c sits at its name index plus c + 1. The first
					// earning group's name is at 10, so its column 0 total goes to 11 and its
					// column 4 total to 15.
					vEarnRows.setElementAt(CommonUtil.formatFloat(dTotal, 2), iColumns + iCols+1);
				}//end for loop for insertion of vEarnRows
			// FOR NO GROUP RECORDS
				dTotal = 0d;
				// Ungrouped earnings of the column are staged from the same four sources, then
				// summed by pstOtherEarnings.
				pstOthMiscEarn.setString(1, strIsForCI);
				pstOthMiscEarn.setString(2, strPtFt);
				pstOthMiscEarn.setString(3, strCategory);
				if(pstOthMiscEarn.executeUpdate() < 0 )
					throw new SQLException();

				pstOthRegAllow.setString(1, strIsForCI);
				pstOthRegAllow.setString(2, strPtFt);
				pstOthRegAllow.setString(3, strCategory);
				if(pstOthRegAllow.executeUpdate() < 0 )
					throw new SQLException();

				pstOthManualAllow.setString(1, strIsForCI);
				pstOthManualAllow.setString(2, strPtFt);
				pstOthManualAllow.setString(3, strCategory);
				if(pstOthManualAllow.executeUpdate() < 0 )
					throw new SQLException();
				
				pstOthIncentive.setString(1, strIsForCI);
				pstOthIncentive.setString(2, strPtFt);
				pstOthIncentive.setString(3, strCategory);
				if(pstOthIncentive.executeUpdate() < 0 )
					throw new SQLException();

				pstOtherEarnings.setString(1, strIsForCI);
				pstOtherEarnings.setString(2, strPtFt);
				pstOtherEarnings.setString(3, strCategory);
				rs = pstOtherEarnings.executeQuery();

				if(rs.next()) {
					dTotal = rs.getDouble(1);
				}
				rs.close();
				// The ungrouped earnings total of column c goes to 2c+1, e.g. 9 for column 4.
				vEarnRows.setElementAt(CommonUtil.formatFloat(dTotal, 2), iCols*2+1);
							
				dTotal = 0d;
				// Subject allowance of the column, read directly with the same three filter
				// values.
				pstSubjAllow.setString(1, strIsForCI);
				pstSubjAllow.setString(2, strPtFt);
				pstSubjAllow.setString(3, strCategory);
				rs = pstSubjAllow.executeQuery();
			
				if(rs.next()) {
					dTotal = rs.getDouble(1);
				}
				rs.close();
				// The subject allowance of column c goes to 2c, e.g. 8 for column 4.
				vEarnRows.setElementAt(CommonUtil.formatFloat(dTotal, 2), iCols*2);
				
				//####################### DEDUCTIONS PART ##################### /			
				for(iColumns = 5; iColumns < vDedRows.size(); iColumns+=6) {
					dTotal = 0d;
					// Deduction group names start at 5, after the five ungrouped cells, with one
					// name every six cells.
					strGroupName = (String)vDedRows.elementAt(iColumns);
					pstMiscDed.setString(1, strGroupName);
					pstMiscDed.setString(2, strIsForCI);
					pstMiscDed.setString(3, strPtFt);
					pstMiscDed.setString(4, strCategory);
					if(pstMiscDed.executeUpdate() < 0 )
						throw new SQLException();

					pstLoans.setString(1, strGroupName);
					pstLoans.setString(2, strIsForCI);
					pstLoans.setString(3, strPtFt);
					pstLoans.setString(4, strCategory);
					if(pstLoans.executeUpdate() < 0 )
						throw new SQLException();

					pstCont.setString(1, strGroupName);
					pstCont.setString(2, strIsForCI);
					pstCont.setString(3, strPtFt);
					pstCont.setString(4, strCategory);
					if(pstCont.executeUpdate() < 0 )
						throw new SQLException();
					
					pstDeductions.setString(1, strGroupName);
					pstDeductions.setString(2, strIsForCI);
					pstDeductions.setString(3, strPtFt);
					pstDeductions.setString(4, strCategory);
					rs = pstDeductions.executeQuery();

					if(rs.next()) {
						dTotal = rs.getDouble(1);
					}
					rs.close();
					// Column c of the group named at iColumns goes to iColumns + c + 1.
					vDedRows.setElementAt(CommonUtil.formatFloat(dTotal, 2), iColumns + iCols + 1);
				}

//FOR WITHOUT GROUP RECORDS
				dTotal = 0d;

				pstOthMiscDed.setString(1, strIsForCI);
				pstOthMiscDed.setString(2, strPtFt);
				pstOthMiscDed.setString(3, strCategory);
				if(pstOthMiscDed.executeUpdate() < 0 )
					throw new SQLException();

				pstOthLoans.setString(1, strIsForCI);
				pstOthLoans.setString(2, strPtFt);
				pstOthLoans.setString(3, strCategory);
				if(pstOthLoans.executeUpdate() < 0 )
					throw new SQLException();

				pstOthCont.setString(1, strIsForCI);
				pstOthCont.setString(2, strPtFt);
				pstOthCont.setString(3, strCategory);
				if(pstOthCont.executeUpdate() < 0 )
					throw new SQLException();

				pstOtherDeduct.setString(1, strIsForCI);
				pstOtherDeduct.setString(2, strPtFt);
				pstOtherDeduct.setString(3, strCategory);
				rs = pstOtherDeduct.executeQuery();

				if(rs.next()) {
					dTotal = rs.getDouble(1);
				}
				rs.close();
				// The ungrouped deduction total of column c is the cell at index c, the space
				// reserved in front of the groups.
				vDedRows.setElementAt(CommonUtil.formatFloat(dTotal, 2), iCols);
							
//########################## END OF DEDUCTIONS PART ####################################
//NOW THE TOTAL FOR EARN/DED Table		        
						for(iColumns = 5; iColumns < vEarnDedRows.size(); iColumns += 6) {
							dTotal = 0d;
							// Earning-deduction groups use the deduction layout: names from index
							// 5, and values at the name index plus the column plus 1.
							strGroupName = (String)vEarnDedRows.elementAt(iColumns);
							pstEarnDed.setString(1, strGroupName);
							pstEarnDed.setString(2, strIsForCI);
							pstEarnDed.setString(3, strPtFt);
							pstEarnDed.setString(4, strCategory);
							if(pstEarnDed.executeUpdate() < 0 )
								throw new SQLException();
						
							pstSumEarnDed.setString(1,strGroupName);
							pstSumEarnDed.setString(2, strIsForCI);
							pstSumEarnDed.setString(3, strPtFt);
							pstSumEarnDed.setString(4, strCategory);
							rs = pstSumEarnDed.executeQuery();
							if(rs.next()) {
								dTotal = rs.getDouble(1);
							}		
							rs.close();
							vEarnDedRows.setElementAt(CommonUtil.formatFloat(dTotal, 2), iColumns+iCols+1);
						}
			//NO GROUP VALUES OF THE EARN/DED Table
						dTotal = 0d;  
						pstOthEarnDed.setString(1, strIsForCI);
						pstOthEarnDed.setString(2, strPtFt);
						pstOthEarnDed.setString(3, strCategory);
						if(pstOthEarnDed.executeUpdate() < 0 )
							throw new SQLException();
						
						pstSumOthEarnDed.setString(1, strIsForCI);
						pstSumOthEarnDed.setString(2, strPtFt);
						pstSumOthEarnDed.setString(3, strCategory);
						rs = pstSumOthEarnDed.executeQuery();
						if(rs.next()) {
							dTotal = rs.getDouble(1);
						}		
						rs.close();
						// The ungrouped earn/ded total of column c goes to index c.
						vEarnDedRows.setElementAt(CommonUtil.formatFloat(dTotal, 2), iCols);
			}//for loop 
			
			// Callers read the four vectors by position: main sums, earnings, deductions,
			// earn/ded.
			vRetResult.addElement(vRows);
			vRetResult.addElement(vEarnRows);
			vRetResult.addElement(vDedRows);
			vRetResult.addElement(vEarnDedRows);			
		}catch(SQLException sqlE) {
			// Any failed step lands here. All seven work tables are dropped and null is returned,
			// so a retry starts from fresh tables.
			strErrMsg = "Error in Connection. Please try again." ;
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
									strErrorToLog, "ReportPayroll", "searchPayrollSlip(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP,strMainTable);
			CT.dropUniqueTable(dbOP,strEarningsTable);
			CT.dropUniqueTable(dbOP,strDeductionTable);		
			CT.dropUniqueTable(dbOP,strEarnGroup);
			CT.dropUniqueTable(dbOP,strDeductGroup);
			CT.dropUniqueTable(dbOP,strEarnDedTable);
			CT.dropUniqueTable(dbOP,strEarnDedGroup);
			return null;
		}
		
		
		// On success the work tables are dropped as well. Results are already copied into the
		// vectors, so nothing read later depends on them.
		CT.dropUniqueTable(dbOP,strMainTable);
		CT.dropUniqueTable(dbOP,strEarningsTable);
		CT.dropUniqueTable(dbOP,strDeductionTable);
		CT.dropUniqueTable(dbOP,strEarnGroup);
		CT.dropUniqueTable(dbOP,strDeductGroup);
		CT.dropUniqueTable(dbOP,strEarnDedTable);
		CT.dropUniqueTable(dbOP,strEarnDedGroup);
		

		return vRetResult;
		
	}	



	/**
	 * Sums mins_awol from edtr_no_timelog per user over the range from date_from to date_to, both
	 * ends included. Returns pairs of user index (String) and hours (Double, minutes / 60), so 150
	 * minutes gives 2.5. The request passed in is used, not the stored one. A missing date returns
	 * null with no message, and the dates are used as given after doubling single quotes.
	 */
	public Vector getAWOLHours(DBOperation dbOP, HttpServletRequest req){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		ResultSet rs = null;
		
		String strDateFrom = WI.fillTextValue("date_from");
		String strDateTo   = WI.fillTextValue("date_to");
		if(strDateFrom.length() == 0 || strDateTo.length() == 0) 
			return null;

		//construct SQL query here.
		strSQLQuery = new StringBuffer().append("select user_index_, sum(mins_awol) from edtr_no_timelog ").
			append(" where (awol_date >= '").append(strDateFrom.replace("'", "''")).append("' and awol_date <= '").
			append(strDateTo.replace("'", "''")).
			append("') ").append(" group by user_index_ ").toString();

		try
		{
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(Double.valueOf(rs.getDouble(2)/60d));
			}
			rs.close();
			
			return vRetResult;
		}
		catch (SQLException sqlE)
		{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,
							  "ReportPayroll", "searchPayrollSlip(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			
			return null;
		}		
	}
	
	/** returns for each contribution of a salary period "1" if a total amount is posted, else "0"
	 */
	public Vector checkPSheetContributions(DBOperation dbOP, HttpServletRequest req, String strSalPeriodIndex){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		ResultSet rs = null;
		
		// A null or empty argument falls back to the sal_period_index request parameter.
		if(strSalPeriodIndex == null || strSalPeriodIndex.length() ==0)
			strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		
		// With no period at all an empty Vector comes back, not null.
		if(strSalPeriodIndex.length() == 0) return new Vector();
		
		//construct SQL query here.
		strSQLQuery = new StringBuffer().
		  append("select sum(sss_amt), sum(philhealth_amt), sum(pag_ibig), sum(gsis_ps), ").
		  append(" sum(peraa) from pr_edtr_salary ").
		  append(" join pr_edtr_manual on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) ").
		  append(" where pr_edtr_salary.is_valid  = 1 and sal_period_index = ?").toString();

		try
		{
			PreparedStatement pstmt = dbOP.getPreparedStatement(strSQLQuery);
			pstmt.setString(1, strSalPeriodIndex);
			rs = pstmt.executeQuery();
			if(rs.next()){
				// Five flags follow the select order: sss_amt, philhealth_amt, pag_ibig, gsis_ps
				// and peraa. An aggregate without group by returns one row even when no salary row
				// matches, and its null sums read as 0 and give "0". Sums of 1200, 0 and null give
				// "1", "0" and "0".
				for(int i = 1; i < 6; ++i) {
					if(rs.getDouble(i) > 0d) vRetResult.addElement("1");
					else vRetResult.addElement("0");
				}
					
			}
			rs.close();
			
			return vRetResult;
		}
		catch (SQLException sqlE)
		{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,
							  "ReportPayroll", "searchPayrollSlip(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			
			return null;
		}		
	}
	
	/**
	 * Returns 11 period totals as strings, in select order: sss_amt, philhealth_amt, pag_ibig,
	 * SSS_ES, PHIC_ES, PAGIBIG_ES, SSS_EC, ot_amt, BASIC_SALARY, SALARY and TAX_DEDUCTION. Only
	 * valid, undeleted salary rows of the period count, and only for users with a valid, undeleted
	 * pr_salary_main record, of the requested salary_base when one is given. The period falls back
	 * to the request when the argument is empty, and an empty Vector comes back without one.
	 */
	public Vector getPSheetDetails(DBOperation dbOP, HttpServletRequest req, String strSalPeriodIndex){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		ResultSet rs = null;
		
		if(strSalPeriodIndex == null || strSalPeriodIndex.length() ==0)
			strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		
		if(strSalPeriodIndex.length() == 0) return new Vector();
		
		String strSalaryBase = WI.fillTextValue("salary_base");
		String strSalaryBaseCon = "";
		// The salary base is bound as parameter 2 only when its condition text was added, which
		// keeps the placeholder count and the bindings in step.
		if(strSalaryBase.length() > 0)
			strSalaryBaseCon = " and salary_base = ?";
		
		
		//construct SQL query here.
		strSQLQuery = new StringBuffer().
		  append("select sum(sss_amt), sum(philhealth_amt), sum(pag_ibig), ").append(" sum(SSS_ES), sum(PHIC_ES), sum(PAGIBIG_ES),sum(SSS_EC) , SUM(ot_amt), ").
		  append(" SUM(BASIC_SALARY), SUM(SALARY), SUM(TAX_DEDUCTION) ").//9, 10, 11
		  append(" from pr_edtr_salary ").
		  append(" join pr_edtr_manual on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) ").
		  append(" where pr_edtr_salary.is_del = 0 and pr_edtr_salary.is_valid  = 1 and sal_period_index = ?").
		  append(" and exists(select * from pr_salary_main where is_del = 0 and is_valid = 1 ").
		  append("     and pr_salary_main.user_index = pr_edtr_salary.user_index ").append(strSalaryBaseCon).
		  append(" ) ").toString();

		try
		{
			PreparedStatement pstmt = dbOP.getPreparedStatement(strSQLQuery);
			pstmt.setString(1, strSalPeriodIndex);
			if(strSalaryBaseCon.length() > 0)
				pstmt.setString(2, strSalaryBase);
			rs = pstmt.executeQuery();
			if(rs.next()){
				for(int i = 1; i <= 11; ++i) {
					// Sums that are 0, negative or null become "0", while positive sums keep the
					// driver's text form. A tax sum of -15 is returned as "0".
					if(rs.getDouble(i) > 0d) vRetResult.addElement(rs.getString(i));
					else vRetResult.addElement("0");
				}
					
			}
			rs.close();
			
			return vRetResult;
		}
		catch (SQLException sqlE)
		{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,
							  "ReportPayroll", "searchPayrollSlip(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			
			return null;
		}		
	}


	//item wise 
	public Vector getPSheetItems(DBOperation dbOP, HttpServletRequest req, String strSalPeriodIndex){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		ResultSet rs = null;
		
		
		//user index causes the query to be displayed item by item
		String strUserIndex = WI.fillTextValue("emp_id");
		
		// emp_id may also come as a request attribute when the parameter is blank.
		if(strUserIndex.trim().length() == 0 && req.getAttribute("emp_id") != null)
			 strUserIndex = ((String)req.getAttribute("emp_id")).trim();
		
		// The ID is mapped to a user index. When that gives a value, the query is limited to that
		// user's salary row; otherwise no user condition is added.
		strUserIndex = dbOP.mapUIDToUIndex(strUserIndex);
		if(strUserIndex != null && strUserIndex.length() > 0)
			strUserIndex = " and pr_edtr_salary.user_index = "+strUserIndex;
		else
			strUserIndex = "";
		
		if(strSalPeriodIndex == null || strSalPeriodIndex.length() ==0)
			strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		
		if(strSalPeriodIndex.length() == 0) return new Vector();
		
		strSQLQuery =
		" select  sss_amt, philhealth_amt, pag_ibig, " +
		" sss_es, phic_es, pagibig_es,sss_ec, ot_amt, night_diff_amt, "+
		" basic_salary, salary, tax_deduction " +
		" from pr_edtr_salary "+
		" join pr_edtr_manual on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
		" where pr_edtr_salary.is_del = 0 "+
		" and pr_edtr_salary.is_valid = 1 and sal_period_index = ? "+
		strUserIndex;
		try
		{
			PreparedStatement pstmt = dbOP.getPreparedStatement(strSQLQuery);
			pstmt.setString(1, strSalPeriodIndex);
			rs = pstmt.executeQuery();
			if(rs.next()){
				// Only the first row returned is read, as 12 strings in select order from sss_amt
				// to tax_deduction. Values that are not positive become "0".
				for(int i = 1; i <= 12; ++i) {
					if(rs.getDouble(i) > 0d) vRetResult.addElement(rs.getString(i));
					else vRetResult.addElement("0");
				}
					
			}
			rs.close();
			
			return vRetResult;
		}
		catch (SQLException sqlE)
		{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,
							  "ReportPayroll", "searchPayrollSlip(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			
			return null;
		}		
	}
	/** iAction = 4 .. show emp list,
	 *  1 = save emp order,
	 *  0 = remove emp order (with schedule)
	 */
	public Vector operateOnPSheetEmpOrder(DBOperation dbOP, HttpServletRequest req, int iAction){
		//check if it is valid user.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if( strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;
		WebInterface WI = new WebInterface(req);
		
		
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		
		if(req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") == 0)
			defSearchSize = 0;
		
		if(WI.fillTextValue("view_all").length() > 0 )
			defSearchSize = 0;
		
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		// Mapped once up front. In view mode, a given emp_id that does not map stops the call with
		// "Invalid employee ID".
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		//if employee category is selected.
		String strEmpCatg = WI.fillTextValue("employee_category");
		// Category 1 keeps teaching staff, and any other non-empty value keeps teaching_staff 0 or
		// 2.
		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if(strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		
		
		
		// View mode builds a paged list of 15 cells per employee.
		if(iAction == 4) {//view
			String strCon = null;
			String[] astrFieldName = 
			{"info_faculty_basic.pt_ft ","info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX",
			"info_faculty_basic.emp_type_index"};
			String[] astrFieldValue = 
			{WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index"), 
			WI.fillTextValue("emp_position")};
			String[] astrCon = {"=", "=", "=", "="};
			boolean[] abolIsString = {false, false, false, false};
			strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
			
			if(WI.fillTextValue("dept_filter").length()> 0){
				strCon = strCon + " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";
			}
			
			
			String strSortCon = null;
			String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"),
											WI.fillTextValue("sort_by3")};
			String[] astrAscDesc = {WI.fillTextValue("sort_by1_con")  ,WI.fillTextValue("sort_by2_con")  ,
									WI.fillTextValue("sort_by3_con")  };
			strSortCon = super.constructSortByCondition(astrSortByFieldName,astrAscDesc );
			// Without sort keys, rows are sorted by last name.
			if(strSortCon.length() == 0)
				strSortCon = " order by lname ";
			
			
			if (WI.fillTextValue("emp_id").length() > 0){
				if(strEmpIndex == null || strEmpIndex.length() == 0){
					strErrMsg = "Invalid employee ID";
					return null;
				}
				strCon = " and user_table.user_index = "+strEmpIndex;
			}
			// group_index and team_index are joined into SQL text below, so each must be all
			// digits when present.
			if((WI.fillTextValue("group_index").length() > 0 && !isDigits(WI.fillTextValue("group_index"))) ||
			   (WI.fillTextValue("team_index").length() > 0 && !isDigits(WI.fillTextValue("team_index")))) {
				strErrMsg = "Invalid group or team reference.";
				return null;
			}
			//employee must be valid an not deleted.		
			try
			{
					String strIndexes = null;
					strSQLQuery = new StringBuffer().append("select group_index from pr_group_proc where user_index = ").
						append(strAuthID).toString();
					
					rs = dbOP.executeQuery(strSQLQuery);
					while(rs.next()){
						if(strIndexes == null)
							strIndexes = rs.getString(1);
						else
							strIndexes = strIndexes +", "+rs.getString(1);
					}
					rs.close();
					int[] aiDateIndex = {14, 15, 16};
					
					// with_schedule 1 lists employees who already have an order number, with the
					// order number in cell 7. Otherwise only valid, unexpired employees without
					// one are listed, with the college code in cell 5.
					if(WI.fillTextValue("with_schedule").equals("1")){
						strSQLQuery = new StringBuffer().append("select pr_psheet_order.user_index, id_number, fname, mname, lname, ").
							append(" c_name, d_name, emp_order_no, null, null, null, null, null, null, null ").
							append(" from pr_psheet_order ").
							append(" join user_table on (pr_psheet_order.user_index = user_table.user_index) ").
							append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ").
							append(" left join college on (info_faculty_basic.c_index = college.c_index) ").
							append(" left join department on (info_faculty_basic.d_index = department.d_index) ").
							append(" where user_table.is_valid = 1 and user_table.is_del = 0 ").
							
							append(" and (expire_date is null or expire_date >= '")
							.append(WI.getTodaysDate()).
							append("') ").
							
							
							append(strEmpCatg).append(strCon).toString();
					}
					else{
						strSQLQuery = new StringBuffer().
						append("select user_table.user_index, id_number, fname, mname, lname, ").
						append(" c_code, d_name, null, null, null, null, null, null, null, null ").
						append(" from user_table ").
						append(" join info_faculty_basic on (info_faculty_basic.user_index = user_table.user_index) ").
						append(" left join college on (college.c_index = info_faculty_basic.c_index)").
						append(" left join department on (department.d_index = info_faculty_basic.d_index)").
						append(" where user_table.is_valid = 1 ").
						append(strEmpCatg).append(strCon).
						
						append(" and (expire_date is null or expire_date >= '")
						.append(WI.getTodaysDate()).
						append("') ").
						
						append(" and not exists(select user_index from pr_psheet_order ").
						append("   where pr_psheet_order.user_index = user_table.user_index)").
						toString();
					}
					
					
					//if there is any group index display, it will only display within group levels.
					if(WI.fillTextValue("group_index").length() == 0){ 
						// Same group rule as the payroll sheet: without a group_index, ungrouped
						// employees and members of groups the user processes are listed.
						strSQLQuery = new StringBuffer().append(strSQLQuery).
						append(" and (not exists(select user_index from pr_emp_group ").
						append("     where pr_emp_group.user_index = user_table.user_index) ").toString();
					if(strIndexes != null){
						strSQLQuery = new StringBuffer().append(strSQLQuery).
						append(" or exists(select user_index from pr_emp_group ").
						append("    where pr_emp_group.user_index = user_table.user_index ").
						append("    and group_index in (").append(strIndexes).append("))").toString();
					}
					strSQLQuery = new StringBuffer().append(strSQLQuery).append(")").toString();
					}
					else{
						strSQLQuery = new StringBuffer().append(strSQLQuery).
						append(" and exists(select user_index from pr_emp_group ").
						append("    where pr_emp_group.user_index = user_table.user_index ").
						append("    and group_index = ").append(WI.fillTextValue("group_index")).append(" )").
						toString();
						
					
					}

				if(WI.fillTextValue("team_index").length() > 0)
					strSQLQuery = new StringBuffer().append(strSQLQuery).
					append(" and exists(select * from ac_tun_team_member where is_valid = 1 ").
					append("    and ac_tun_team_member.member_index = user_table.user_index ").
					append("    and team_index = ").append(WI.fillTextValue("team_index")).append(" )").
					toString();

				strSQLQuery = new StringBuffer().append(strSQLQuery).append(strSortCon).toString();

				  // An empty page gives null and the message "No result found".
				  vRetResult = executeQuery(strSQLQuery,15, dbOP, strJumpTo, defSearchSize,aiDateIndex);

				if(vRetResult == null || vRetResult.size() == 0){
					 strErrMsg = "No result found";return null;
				}
				
				return vRetResult;
			}
			catch (SQLException sqlE)
			{
				this.strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,
								  "PReDTRME", "operateOnManualLateUtEncoding(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				
				return null;
			}
		}
		
		
		
		// Any action other than 4, 1 or 0 returns the empty Vector without touching the database.
		if(iAction != 1 && iAction != 0)
			return vRetResult;
		
		
		//do this if there is something to do other than view.. 
		int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
		
		PreparedStatement pstInsert = null, pstUpdate = null, pstDelete = null;
		PreparedStatement pstCheck = null;
		int iUpdated = 0;
		boolean bolExist = false;
		String strEmpID = null;
		String strOrderNo  = null;
		
		try
		{
			// Four statements are prepared once and reused for every posted row: an existence
			// check, an insert, an update and a delete on pr_psheet_order.
			strSQLQuery = "select user_index from pr_psheet_order where user_index = ? ";
			pstCheck = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "insert into pr_psheet_order(user_index, emp_order_no) values (?, ?)";
			pstInsert = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "update pr_psheet_order set emp_order_no = ? where user_index = ? ";
			pstUpdate = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "delete from pr_psheet_order where user_index = ? ";
			pstDelete = dbOP.getPreparedStatement(strSQLQuery);
			
			// Form rows 1 to emp_count - 1 are walked. Row i is handled only when save_i is set
			// and order_no_i is not empty, and this holds for removal as well.
			for(int i = 1; i < iMaxItems; ++i)
			{
				if(WI.fillTextValue("save_"+i).length() == 0)
					continue;
				
				strEmpIndex = WI.fillTextValue("user_"+i);
				strEmpID    = WI.fillTextValue("emp_id_"+i);
				strOrderNo  = WI.fillTextValue("order_no_"+i);
				
				if(strOrderNo.length() == 0)
					continue;
				
				// In with_schedule mode every row is taken to exist already: action 1 updates its
				// order number and action 0 deletes it, and the affected counts are added up.
				if(WI.fillTextValue("with_schedule").equals("1")){//always updated..
					if(iAction == 1){
						pstUpdate.setString(1, strOrderNo); 
						pstUpdate.setString(2, strEmpIndex);					
						iUpdated = iUpdated + pstUpdate.executeUpdate();
					}
					else{ //delete
						pstDelete.setString(1, strEmpIndex);
						iUpdated = iUpdated + pstDelete.executeUpdate();
					}
					continue;
				}
				///let me check if the entry was already existing of not.
				bolExist = false;
				// Outside with_schedule mode only new rows are inserted. An existing user is
				// reported by employee ID and skipped, so order numbers are never overwritten
				// here.
				pstCheck.setString(1, strEmpIndex);
				rs = pstCheck.executeQuery();
				if(rs.next())
					bolExist = true;
				rs.close();
				
				
				if(bolExist){
					if(strErrMsg == null)
						strErrMsg = "Existing record(s) found."+strEmpID;
					else
						strErrMsg = strErrMsg + "<br>Existing record(s) found."+strEmpID;
					
					continue;
				}
					
				pstInsert.setString(1, strEmpIndex);
				pstInsert.setString(2, strOrderNo); 
				iUpdated = iUpdated + pstInsert.executeUpdate();
			
				
			}
			// The outcome is reported only through strErrMsg. With one existing row and two
			// inserts, for example, the text ends in "<br >2 record(s) updated". The method
			// returns null both after saving and after a failure.
			if(strErrMsg == null)
				strErrMsg = iUpdated+" record(s) updated";
			else
				strErrMsg = strErrMsg + "<br >"+iUpdated+" record(s) updated";
		}
		catch (SQLException sqlExp)
		{
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").
									append(strSQLQuery).toString();
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalary", "operateOnManualLateUtEncoding(..)");
			System.out.println(strSQLQuery);
			sqlExp.printStackTrace();
			
			return null;
		}
		return null;
	}

	/**
	 * True when every character is an ASCII digit. An empty string gives true and a null argument
	 * is not allowed, so callers test the length first.
	 */
	private boolean isDigits(String strValue) {
		for(int i = 0; i < strValue.length(); ++i) {
			char c = strValue.charAt(i);
			if(c < '0' || c > '9')
				return false;
		}
		return true;
	}
	

	
	/**
	 * Builds an overtime-rendered sheet. It lists employees who have overtime applications in a
	 * date range that were not removed by their status rows, at 30 cells each, and works out their
	 * rendered overtime per type from time logs. It also adds rates, amounts, a gross capped at
	 * half the monthly rate, and a withholding figure from the tax table. The range comes from a
	 * salary period, from a month and year, or from from_date and to_date. The result holds the
	 * overtime type list at index 0, followed by the employee rows, and is null on failure with
	 * strErrMsg set.
	 */
	public Vector generateOTRenderedPSheet(DBOperation dbOP){ 
		Vector vRetResult = new Vector();
		Vector vOTRendered = new Vector();
		WebInterface WI = new WebInterface(super.req);
		ResultSet rs = null;
		
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strSQLQuery = null;
		String strCon = null;
		
		// Both print_page and show_all set the page size to 0.
		if(WI.fillTextValue("print_page").equals("1")) this.defSearchSize = 0;
		// A missing or 0 jumpto is taken as page 1.
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		String strDateFrom = WI.fillTextValue("from_date");
		String strDateTo   = WI.fillTextValue("to_date");
		String strMonthOf  = WI.fillTextValue("month_of");
		String strYearOf   = WI.fillTextValue("year_of");
		String strPeriodIndex = null;
	
		
		// A month_of value switches to month mode. The range is then taken from sal_period_index
		// when one is given, or else from the calendar month.
		if(strMonthOf.length() > 0) {
			String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
			java.util.Calendar calendar = java.util.Calendar.getInstance();
			int iMonthOf = 0;
			
			if(strSalPeriodIndex.length() > 0) {
				//the period index goes into the query, so it must be numeric.
				if(!strSalPeriodIndex.matches("-?\\d+")) {
					strErrMsg = "Period not found";
					return null;
				}
				strSQLQuery = 
						 "select sal_period_fr, sal_period_to, period_index from pr_edtr_sal_period "
						+" where sal_period_index = "+strSalPeriodIndex;
				
				try {
					// The period's cut-off dates replace the from and to dates, converted with
					// convertMMDDYYYY.
					rs = dbOP.executeQuery(strSQLQuery);
					while(rs.next()){
						strDateFrom 	 = ConversionTable.convertMMDDYYYY(rs.getDate(1));
						strDateTo   	 = ConversionTable.convertMMDDYYYY(rs.getDate(2));
						strPeriodIndex = rs.getString(3);
					}
					rs.close();
				} catch (SQLException sqlE) {
					strErrMsg = " Error in SQL Query.";
					sqlE.printStackTrace();
					System.out.println(strSQLQuery);
					return null;
				}
				// No matching period row leaves strPeriodIndex null.
				if(strPeriodIndex == null) {
					strErrMsg = "Period not found";
					return null;
				}
			}
			else {				
				try {
					// Only a 4-digit year is applied. Otherwise the current year stays in the
					// calendar.
					if(strYearOf != null && strYearOf.length() == 4){
						if(Integer.parseInt(strYearOf) >= 2005)
							calendar.set(Calendar.YEAR, Integer.parseInt(strYearOf));
						else {
							strErrMsg = " Invalid year entry";
							return null;
						}
					}
				}catch(NumberFormatException nfe){
					strErrMsg = " Invalid year entry";
										
					return null;
				}
								
				// month_of is 0-based as in Calendar, and is shown 1-based. For "1" the range is
				// YYYY-02-01 to YYYY-02-28, or 29 in a leap year.
				iMonthOf = Integer.parseInt(strMonthOf);	
				
				// The day is set to 1 before the month so a current date such as the 31st cannot
				// roll, for example, into March when February is set.
				calendar.set(Calendar.DATE,1);
				calendar.set(Calendar.MONTH,iMonthOf);			
				
				strMonthOf = java.lang.Integer.toString(iMonthOf + 1);
				if((iMonthOf + 1) < 10)
					strMonthOf = "0"+strMonthOf;			
							
				strDateFrom = calendar.get(Calendar.YEAR)+"-"+strMonthOf+"-"+"01";
				strDateTo   = calendar.get(Calendar.YEAR)+"-"+strMonthOf+"-"+
									java.lang.Integer.toString(calendar.getActualMaximum(Calendar.DATE));
			}
		}
		else {
		    
			if(strDateFrom == null || strDateFrom.length() == 0) {
				strErrMsg = " Please set the date(s) of the report.OTRendered";
				return null;
			}
			// In range mode, from_date is required and converted to SQL date format, and an
			// unparsable value stops the call. A missing to_date takes from_date, so the range
			// covers one day.
			strDateFrom = ConversionTable.convertTOSQLDateFormat(strDateFrom);
			
			if(strDateFrom == null || strDateFrom.length() == 0) {
				strErrMsg = " Invalid date entry (begin)";
				return null;
			}
			if(strDateTo == null || strDateTo.length() == 0)
				strDateTo = WI.fillTextValue("from_date");
			if(strDateTo != null && strDateTo.length() > 0) {
				strDateTo = ConversionTable.convertTOSQLDateFormat(strDateTo);
				if(strDateTo == null || strDateTo.length() == 0) {
					strErrMsg = " Invalid date entry (end)";
					return null;
				}
			}
		}		
		
		String[] astrFieldName = {"info_faculty_basic.EMP_TYPE_INDEX","info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX"
							,"info_faculty_basic.pt_ft","emp_type_catg"};
		
		String[] astrFieldValue = {WI.fillTextValue("emp_type"),WI.fillTextValue("c_index"),WI.fillTextValue("d_index")
							,WI.fillTextValue("pt_ft"),WI.fillTextValue("emp_type_catg")}; 		 		 
		String[] astrCon = {"=","=","=","=","="};
		boolean[] abolIsString = {false, false, false, false, false};
		
		// constructCondition turns the five filter values into condition text, with each value
		// compared without quotes.
		strCon = super.constructCondition(astrFieldName,astrFieldValue,astrCon,abolIsString); 
		
		// The department filter is a prefix match, with quotes doubled.
		if(WI.fillTextValue("dept_filter").length() > 0)
			strCon += new StringBuffer().append(" and department.d_name like '")
					.append(ConversionTable.replaceString(WI.fillTextValue("dept_filter"), "'", "''")).append("%' ").toString();
		
		String strEmpCatg = WI.fillTextValue("employee_category");
		// Category "1" selects teaching_staff 1. Any other non-empty value selects 0 or 2.
		if(strEmpCatg.length() == 0)
		 	strEmpCatg = "";
		else if(strEmpCatg.equals("1"))
		 	strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";

		String strEmpIndex = WI.fillTextValue("emp_id");
		if(strEmpIndex.length() > 0) {
			strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
			if(strEmpIndex == null || strEmpIndex.length() == 0) {
				strErrMsg = "Invalid employee ID entered. "+WI.fillTextValue("emp_id");
				return null;
			}
			// A chosen employee replaces all group and department filters, and the category is
			// dropped.
			strCon = " and user_table.user_index = "+strEmpIndex;
			strEmpCatg = "";
		}
		
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"),WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"),WI.fillTextValue("sort_by3_con")};
		String strSortCon = super.constructSortByCondition(astrSortByFieldName,astrAscDesc);  		
		if(strSortCon.length() == 0)
			strSortCon = " order by lname ";
		
		//create temporary storage.
		utility.CreateTable ct = new utility.CreateTable();
		// Work table of overtime applications expanded to single calendar dates, each with its
		// hours, type and break window.
		String strTempDate = ct.createUniqueTable(dbOP, "(ot_index_ int , ot_dtl_index_ int,  "+
		" hour_from_24 float, hour_to_24 float,  actual_date datetime,"+
		" no_of_hour float,  ot_type_index int, break_fr_24_ float,  break_to_24_ float)");
		
		if(strTempDate == null) {
			strErrMsg = " Unable to create temporary storage";
			return null;
		}
		
		try {
			// Each application is expanded over year_datelist. A one-day application matches its
			// date when no weekday is set. A weekday application matches every date with that
			// weekday from its start date, up to its end date when it has one.
			strSQLQuery = " insert into "+strTempDate +" select ot_index, ot_detail_index, hour_from_24, hour_to_24, actual_date, "+
				" no_of_hour, ot_type_index, break_fr_24, break_to_24 "+									
				" from edtr_ot_appl, year_datelist "+
				" where  ((ot_specific_date = actual_date and week_day is null) "+
				"  or ((week_day = cur_day) "+
				" and ((actual_date >= ot_specific_date and actual_date <= ot_specific_date_to) "+
				"   or (actual_date >= ot_specific_date and ot_specific_date_to is null) ))) "+
				" and edtr_ot_appl.is_del = 0";
			
			// Without an end date only the start day is taken.
			if(strDateTo != null && strDateTo.length() > 0)
				strSQLQuery = strSQLQuery + " and (actual_date>= '"+strDateFrom+
					"' and actual_date<='"+strDateTo+"')";
			else
				strSQLQuery = strSQLQuery + " and (actual_date= '"+strDateFrom+"')";
			
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
								
			// OT applications that have a status row of 0 or 2, or whose detail row is missing or
			// deleted, are removed before anything reads the table.
			strSQLQuery = " delete from "+strTempDate+
				" where exists (select * from edtr_ot_appl_stat "+
				"    where ot_index_ = ot_index and (approve_stat = 0 or approve_stat = 2) "+
				"    and is_del = 0)"+
				" or not exists (select * from edtr_ot_detail "+
				"    where ot_dtl_index_ = ot_detail_index and is_del = 0) ";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
			
			int[] aiDateIndex = new int[1];
			aiDateIndex[0] = 9;//send the index where the date is located.		
				
			int[] aiLongIndex = new int[2];
			aiLongIndex[0] = 10;
			aiLongIndex[1] = 11;
					
			// The select has exactly 30 columns to match the row width of 30 used below. The null
			// columns are slots that are filled per employee later: 11 OT entries, 14 monthly
			// rate, 15 hourly rate, 16 rendered time, 17 rates, 18 amounts, 19 half monthly rate,
			// 20 total, 21 gross, 22 tax, 23 net.
			strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, c_name, "+
				" d_name, emp_type_name, doe, current_status, info_faculty_basic.c_index, "+
				"  null, c_code, d_code, null, null, null, null, null, null, null, null, "+
 				" null, null, null, null, null, null, null, null"+
				" from user_table "+
 				" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+				
 				" left join college on (info_faculty_basic.c_index = college.c_index) "+
 				" left join department on (info_faculty_basic.d_index= department.d_index) "+
 				" left join hr_employment_type on (info_faculty_basic.emp_type_index = hr_employment_type.emp_type_index) "+
                " where ((auth_type_index <> 6 and auth_type_index <> 4 and auth_type_index <> 100) "+
                "   or auth_type_index is null) "+                
               	" and not exists(select edtr_non_edtr.user_index from edtr_non_edtr " +
				"     where edtr_non_edtr.user_index = user_table.user_index) " +
                " and user_table.is_valid = 1 and user_table.is_del=0 "+strCon + strEmpCatg +
				" and (user_table.expire_date is null or user_table.expire_date >= '"+strDateFrom+"')";

			// Only employees with at least one OT detail left in temporary storage are listed.
			strSQLQuery += " and exists(select * from "+strTempDate+
				"    join edtr_ot_detail on (ot_dtl_index_ = ot_detail_index) "+
				"    where edtr_ot_detail.user_index = user_table.user_index)";
				
			// lname_from and lname_to add a last-name range filter only when no single employee is
			// chosen.
			if(WI.fillTextValue("emp_id").length() == 0)
				strSQLQuery = strSQLQuery + CommonUtil.filterByABC(WI.fillTextValue("lname_from"),
						 WI.fillTextValue("lname_to"),"user_table.lname");
			
			if(WI.fillTextValue("team_index").length() > 0){
				//the team index goes into the query, so it must be numeric.
				if(!WI.fillTextValue("team_index").matches("-?\\d+"))
					throw new SQLException();
				strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
					"    and member_index = user_table.user_index "+
					"    and team_index = "+WI.fillTextValue("team_index")+")";
			}
			
			if(WI.fillTextValue("show_all").equals("1")) 
				defSearchSize = 0;
			
			// Paged fetch of 30 cells per employee. When there are no rows, the work table is
			// dropped and the call stops with "No result found.".
			vRetResult = executeQuery(strSQLQuery+strSortCon, 30,dbOP,strJumpTo,this.defSearchSize,aiDateIndex,aiLongIndex);
			
			if(vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No result found.";
				ct.dropUniqueTable(dbOP, strTempDate);
				return null;
			}		
			
			double dMinOTSetting = 0.0;
			int iOTInterval      = 0;
			int iTemp            = 0;
			double dExcess       = 0;
			double dHours        = 0;
			
			// min_ot_setting is stored in minutes and turned into hours, so 30 gives 0.5, and a
			// group shorter than that is not recorded. Without the row the minimum is 0.
			strSQLQuery = "select prop_val from read_property_file where prop_name = 'min_ot_setting'";
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
				dMinOTSetting = Double.parseDouble(rs.getString(1))/60;
			rs.close();
			
			// OT_INTERVAL is read in minutes, and without the row it stays 0.
			strSQLQuery = "select prop_val from read_property_file where prop_name = 'OT_INTERVAL'";
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
				iOTInterval = Integer.parseInt(rs.getString(1));
			rs.close();
			
			// Joins each expanded overtime detail to the employee's valid time logs on the same
			// date, by time-in or time-out date. The order by user, time_in and detail index is
			// what lets the loop below group consecutive rows.
			strSQLQuery = 
				" select edtr_tin_tout.user_index, hour_from_24, hour_to_24, "+
				" actual_date, time_in, time_out, no_of_hour, edtr_ot_detail.ot_detail_index, "+
				" ot_type_index, break_fr_24_, break_to_24_ from "+strTempDate+
				" join edtr_ot_detail on (ot_dtl_index_ = edtr_ot_detail.ot_detail_index) "+
				" join edtr_tin_tout on (edtr_ot_detail.user_index = edtr_tin_tout.user_index) "+
				" where (actual_date = timein_date or actual_date = timeout_date) "+
				" and edtr_tin_tout.is_valid = 1 and edtr_tin_tout.is_del = 0 "+
				WI.getStrValue(strEmpIndex, " and edtr_tin_tout.user_index = ","","")+
				" order by edtr_tin_tout.user_index, time_in, edtr_ot_detail.ot_detail_index ";
			
			long lBeginOT       = 0;
			long lEndOT         = 0;
			long lTimeIn        = 0;
			long lTimeOut       = 0;
			long lBreakFr       = 0;
			long lBreakTo       = 0;
			long lNextDayLogout = 0;
			
			double dOTHours      = 0.0;
			String strUserIndex  = null;
			Date dteCurDate      = null;
			double dMaxOtHour    = 0.0;
			double dLastMaxOT    = 0.0;
			int iOtDetail        = 0;
			
			Long lLastOTType     = null;
			
			double dOTBreak = 0.0;
			
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				
				lNextDayLogout = 0;
				
				// A start hour greater than the end hour means the OT runs past midnight. For 22.0
				// to 6.0 the end becomes the date plus 6 h plus 24 h.
				if(rs.getDouble(2) > rs.getDouble(3))
					lNextDayLogout = 86400000;// 24 hours next day
					
				// Hours are fractions of a day in 24-hour form. 17.5 adds 63,000,000 ms, which is
				// 17:30 on actual_date.
				lBeginOT = rs.getDate(4).getTime() + (long)(rs.getDouble(2) * 3600000);
				lEndOT   = rs.getDate(4).getTime() + (long)(rs.getDouble(3) * 3600000) + lNextDayLogout;
				
				lBreakFr = rs.getDate(4).getTime() + (long)(rs.getDouble(10) * 3600000);
				lBreakTo = rs.getDate(4).getTime() + (long)(rs.getDouble(11) * 3600000);
				
				// time_in and time_out are read as epoch milliseconds so they compare directly
				// with the date-based OT bounds.
				lTimeIn  = rs.getLong(5);
				lTimeOut = rs.getLong(6); 
				
				
				// A time record counts when it overlaps the OT window at all. The third test
				// covers a record that starts before the window and ends after it.
				if((lTimeIn >= lBeginOT && lTimeIn <= lEndOT) ||
				   (lTimeOut >= lBeginOT && lTimeOut <= lEndOT) ||
				   (lBeginOT >= lTimeIn && lBeginOT <= lTimeOut)) {
					
					// The first overlapping row opens the first group and sets its key, its hour
					// cap and its type.
					if(strUserIndex == null) {
						strUserIndex = rs.getString(1);
						dteCurDate   = rs.getDate(4);
						dMaxOtHour   = rs.getDouble(7);
						iOtDetail    = rs.getInt(8);
						lLastOTType  = new Long(rs.getLong(9));
						
					}
					// The worked span is clipped to the OT window before any break is taken off.
					if(lBeginOT > lTimeIn)
						lTimeIn = lBeginOT;
					if(lEndOT < lTimeOut)
						lTimeOut = lEndOT;
					 
					
					// The break is trimmed to the clipped span. A break with either end at 0 is
					// treated as having no break.
					if(lBreakFr > 0 && lBreakFr <= lTimeIn && lTimeIn < lBreakTo)
						lBreakFr = lTimeIn;
					if(lBreakFr <= lTimeOut && lTimeOut <= lBreakTo)
						lBreakTo = lTimeOut;
					if(lBreakFr == 0 || lBreakTo == 0)//reset value.
						lBreakFr = lBreakTo = 0;					
					
					// Rows are grouped by user, date and OT detail. When the key differs from the
					// previous row, the finished group is flushed first. This relies on the order
					// by of the query, and it must run before this row's hours are added.
					if(!strUserIndex.equals(rs.getString(1)) || !dteCurDate.equals(rs.getDate(4)) ||
							iOtDetail != rs.getInt(8)) {
					
						
						
						// A finished group has its hours capped at the detail's no_of_hour and is
						// recorded only if it reaches the minimum setting.
						if(dOTHours > dMaxOtHour)
							dOTHours = dMaxOtHour;
						
						if(dMinOTSetting <= dOTHours) {
							vOTRendered.addElement(new Integer(strUserIndex));
							vOTRendered.addElement(dteCurDate);
							
							iTemp = (int)dOTHours;
							dHours = iTemp;
							dExcess = dOTHours - iTemp;
							// The 0.2 minute absorbs floating error, so 0.5 hour times 60 coming
							// out as 29.9999 still truncates to 30.
							dExcess = (dExcess * 60) + 0.2;//small offset before truncating to whole minutes.
							iTemp = (int)dExcess;
							// Example with 2.55 hours: 33.2 truncates to 33 minutes. With an
							// interval of 15, 33 % 15 = 3 is dropped, leaving 30 minutes, so the
							// result is 2.5 hours. With no interval all 33 minutes are kept.
							if(iOTInterval > 0) {//minutes are rounded down to the OT interval.
								iTemp %= iOTInterval;
							}
							else
								iTemp = 0;
							dExcess = (int)dExcess - iTemp;
							dExcess = dExcess/60;
							dOTHours = dHours + dExcess;
							
							vOTRendered.addElement(new Double(dOTHours));
														
							vOTRendered.addElement(lLastOTType);							
						}
						// The next group starts from zero with this row's key and cap.
						dOTHours = 0.0;
						dteCurDate   = rs.getDate(4);
						strUserIndex = rs.getString(1);
						dMaxOtHour = rs.getDouble(7);
						iOtDetail  = rs.getInt(8);						
					}
										
					//compute no of hour. 
					dOTBreak = lBreakTo - lBreakFr;
					if(lTimeOut <= lBreakFr || lBreakTo <= lTimeIn)
						dOTBreak = 0;
					
					if(((lTimeOut - lTimeIn) - dOTBreak)/3600000d > 0d)
						dOTHours += ((lTimeOut - lTimeIn) - dOTBreak)/3600000d;					
					
					dLastMaxOT = rs.getDouble(7);
					// The OT type is taken after the flush, so a flushed group carries the type of
					// its own last row, not the type of the row that starts the next group.
					lLastOTType = new Long(rs.getLong(9));
					
				}
			}
			rs.close();
			
			// The last group is capped with the maximum of the last matched row, because no key
			// change follows to flush it.
			if(dOTHours > dLastMaxOT)
				dOTHours = dLastMaxOT;
			
			// The extra dOTHours > 0 check also keeps a null strUserIndex from being used when no
			// time record matched at all.
			if(dMinOTSetting <= dOTHours && dOTHours > 0) {
				
				vOTRendered.addElement(new Integer(strUserIndex));
				vOTRendered.addElement(dteCurDate);
				
				iTemp = (int)dOTHours;
				dHours = iTemp;
				dExcess = dOTHours - iTemp;
				dExcess = (dExcess * 60) + 0.2;//small offset before truncating to whole minutes.
				iTemp = (int)dExcess;
				if(iOTInterval > 0) {//minutes are rounded down to the OT interval.
					iTemp %= iOTInterval;
				}
				else
					iTemp = 0;
				dExcess = (int)dExcess - iTemp;
				dExcess = dExcess/60;
				dOTHours = dHours + dExcess;
				
				vOTRendered.addElement(new Double(dOTHours));						
				vOTRendered.addElement(lLastOTType);								
			}
			
			// Tax status per user as pairs of Integer user and String status, limited to users
			// with overtime in the work table.
			Vector vTaxStat = new Vector();
			strSQLQuery = "select user_index, TAX_STATUS from hr_info_personal where is_valid = 1 "+
			" and exists(select * from "+strTempDate+
			"    join edtr_ot_detail on (ot_dtl_index_ = ot_detail_index) "+
			"    where edtr_ot_detail.user_index = hr_info_personal.user_index)";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				// The status and the dependent count are stored as Strings, so indexOf on an
				// Integer user only hits user slots.
				vTaxStat.addElement(new Integer(rs.getInt(1)));
				vTaxStat.addElement(Integer.toString(rs.getInt(2)));
			}
			rs.close();
			
			
			Vector vExemptions = new Vector();
			// Ordered newest first, so indexOf on a tax status finds the most recent amount.
			strSQLQuery = "select tax_status, AMOUNT from PR_TAX_EXEMPTION_AMT "+
				" where is_valid = 1 and is_del = 0 "+
				" and ((VALIDITY_DATE_FR <='"+strDateTo+"' and VALIDITY_DATE_TO is null) "+
				" or (VALIDITY_DATE_FR <= '"+strDateTo+"'"+
				" and VALIDITY_DATE_TO >= '"+strDateTo+"')) "+
				" order by VALIDITY_DATE_FR desc";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vExemptions.addElement(new Integer(rs.getInt(1)));
				vExemptions.addElement(Double.toString(rs.getDouble(2)));
			}
			rs.close();
			
			// Count of children eligible for the tax exemption per user, as pairs of Integer user
			// and String count.
			Vector vDependents = new Vector();
			strSQLQuery = "select user_index, count(info_index) from HR_INFO_SP_CHILD where is_valid = 1 "+
				" and IS_ELIGIBLE_TAX_EXEMPT  = 1 "+
				" and exists(select * from "+strTempDate+
			"    join edtr_ot_detail on (ot_dtl_index_ = ot_detail_index) "+
			"    where edtr_ot_detail.user_index = HR_INFO_SP_CHILD.user_index)"+
				" group by user_index ";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vDependents.addElement(new Integer(rs.getInt(1)));
				vDependents.addElement(Integer.toString(rs.getInt(2)));
			}
			rs.close();
			
			double dDepAmount = 0d;
			int iMaxDep       = -1;
			// Tax status 10 rows hold the amount per dependent and the maximum dependent count.
			// The count falls back to 4 when no row is found.
			strSQLQuery = "select AMOUNT, MAX_NO from PR_TAX_EXEMPTION_AMT "+
				" where IS_VALID = 1 and IS_DEL = 0 and TAX_STATUS = 10 "+
				" and ((VALIDITY_DATE_FR <='"+strDateTo+"' and VALIDITY_DATE_TO is null)"+
				" or (VALIDITY_DATE_FR <='"+strDateTo+"' and VALIDITY_DATE_TO >= '"+strDateTo+"')) "+
				" order by VALIDITY_DATE_FR desc";
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				dDepAmount = rs.getDouble(1);
				iMaxDep    = rs.getInt(2);
			}
			rs.close();
			if(iMaxDep < 0)
				iMaxDep = 4;
			
			PreparedStatement         pstGetTaxDetail = null;
			// A bracket matches when the amount is at or below RANGE1 in a lowest bracket
			// (RANGE1_CON 0, no RANGE2), when it is above RANGE1 and up to RANGE2, or when it is
			// above RANGE1 in an open top bracket (RANGE2_CON 1).
			strSQLQuery = "select TAX1, TAX2, TAX2_ABOVE from PR_TAXTABLE where (RANGE1 >= ? "+
			" and RANGE1_CON = 0 and RANGE2 is null)"+
			" or  (RANGE1 < ? and RANGE2 >= ?)"+
			" or  (RANGE1 < ? and RANGE2 is null and RANGE2_CON = 1)";
			pstGetTaxDetail = dbOP.getPreparedStatement(strSQLQuery);
			
			double dTotalExemption = 0d;
			double dExemption      = 0d;
			double dDepExempt      = 0d;
			int iTaxStatus         = 0;
			int iDependents        = 0;
			double dTax1           = 0d;
			double dTax2           = 0d;
			double dExcessOver     = 0d;
			double dTotalTax       = 0d;
			
			Vector vUserRates = new Vector();
			iTemp = 0;
			strSQLQuery = "select user_index, hourly_sal, salary_amt from pr_salary_main "+
				" where is_del = 0 "+
				" and ((validity_date_fr <='"+strDateTo+"' and validity_date_to is null)  "+
				"   or (validity_date_fr <='"+strDateTo+"' and validity_date_to >='"+strDateTo+"'))"+
				WI.getStrValue(strEmpIndex, "and user_index = ", "", "")+
				" order by user_index, validity_date_fr desc";
			// Rows are ordered newest first within each user, and iTemp skips the older ones. Each
			// user gets 4 fields: user, hourly rate, monthly rate and half of the monthly rate.
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				if(iTemp == rs.getInt(1))
					continue;
				
				vUserRates.addElement(new Integer(rs.getInt(1)));
				vUserRates.addElement(CommonUtil.formatFloat(rs.getDouble(2), 2));
				vUserRates.addElement(CommonUtil.formatFloat(rs.getDouble(3), 2));
				vUserRates.addElement(CommonUtil.formatFloat(rs.getDouble(3)/2d, 2));
				
				iTemp = rs.getInt(1);
			}
			rs.close();
			
			Vector vOtTypes = new Vector();
			// Active overtime types that occur in the work table, 7 cells each. Their count sizes
			// the per-type arrays below.
			strSQLQuery = 
				"select ot_type_index, code, ot_name, rate, rate_type, excess_rate, "+
				" excess_rate_type from PR_OT_MGMT where is_valid = 1 and is_for_ot = 1 "+
				" and exists (select * from "+strTempDate+
				"    where "+strTempDate+".ot_type_index = PR_OT_MGMT.ot_type_index)";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vOtTypes.addElement(new Long(rs.getLong(1)));
				vOtTypes.addElement(rs.getString(2));
				vOtTypes.addElement(rs.getString(3));
				vOtTypes.addElement(rs.getString(4));
				vOtTypes.addElement(rs.getString(5));
				vOtTypes.addElement(rs.getString(6));
				vOtTypes.addElement(rs.getString(7));
			}
			rs.close();
			
			Vector vUserOT = null;
			Integer iObjIndex = null;
			int iIndexOf   = 0;
			double dRate   = 0d;
			int j          = 0;
			int iHours     = 0;
			int iMinutes     = 0;
			double dOtRate = 0d;
			String strRateType   = null;
			double dExcessRate   = 0d;
			String strExcessType = null;
			Long lIndex          = null;
			double dExcessHr     = 0d;
			double dTemp         = 0d;
			double[] adHours     = null;
			double[] adOTRates   = null;
			double[] adHourlyRates = null;
			double[] adHourAmt   = null;
			double[] adMinAmt      = null;
			int iOtTypeCount       = 0;
			double dRegOtHour      = 0d;
			String strTemp         = null;
			double dHourlyRate     = 0d;
			double dTotal          = 0d;
			double dMonthlyRate   = 0d;
			double dGross          = 0d;
			double dAnnualized = 0d;
			
			if(vOtTypes != null) {
				iOtTypeCount = vOtTypes.size()/7;
				adHours      = new double[iOtTypeCount];
				adHourlyRates = new double[iOtTypeCount];
				adHourAmt = new double[iOtTypeCount];
				adMinAmt     = new double[iOtTypeCount];				
			}				
			
			Vector vRendered = null;
			Vector vRates    = null;
			Vector vAmount   = null;
			// One pass per employee row. The user index at cell 0 is turned into an Integer for
			// the lookups.
			for(int i = 0; i < vRetResult.size(); i+=30) {
				iObjIndex = new Integer((String)vRetResult.elementAt(i));
				vUserOT = new Vector();				
				dTotal  = 0d;
				
				vRendered = new Vector();
				vRates    = new Vector();
				vAmount   = new Vector();
				
				// The per-type arrays are reused, so they are reset for each employee.
				for(j = 0;j < iOtTypeCount; j++) {
					adHours[j]   = 0d;
					adHourAmt[j]   = 0d;
					adMinAmt[j]    = 0d;
					adHourlyRates[j] = 0d;					
				}				
				dHourlyRate    = 0d;
				dMonthlyRate = 0d;
				
				// The user's rate entry is consumed so that later lookups cannot match it again.
				iIndexOf = vUserRates.indexOf(iObjIndex);
				// Three cells are removed: user, hourly rate and monthly rate. The half-monthly
				// string stays behind, but as a String it never matches an Integer lookup. The
				// monthly rate goes to cell 14, and without a rate record both rates stay 0.
				if(iIndexOf != -1) {
					vUserRates.remove(iIndexOf);
					dHourlyRate = Double.parseDouble((String)vUserRates.remove(iIndexOf));
					dMonthlyRate = Double.parseDouble((String)vUserRates.remove(iIndexOf));
					vRetResult.setElementAt(Double.toString(dMonthlyRate), i+14);
				}
				// Only the user slot of vOTRendered holds an Integer (the others are Date, Double
				// and Long), so indexOf lands on the start of a 4-field entry. Each entry is moved
				// out and widened to 7 fields: user, date, hours, OT type, hourly rate and two
				// nulls.
				for(iIndexOf = vOTRendered.indexOf(iObjIndex); iIndexOf != -1; iIndexOf = vOTRendered.indexOf(iObjIndex)) {
					vUserOT.addElement((Integer)vOTRendered.remove(iIndexOf));
					vUserOT.addElement((Date)vOTRendered.remove(iIndexOf));
					vUserOT.addElement((Double)vOTRendered.remove(iIndexOf));
					vUserOT.addElement((Long)vOTRendered.remove(iIndexOf));
					vUserOT.addElement(CommonUtil.formatFloat(dHourlyRate, 2));
					vUserOT.addElement(null);
					vUserOT.addElement(null);
				}
				
				// One pass per overtime type, in the order of vOtTypes. Each type adds one triple,
				// keyed by the type index, to each of vRendered, vRates and vAmount, even when the
				// employee has no hours of that type.
				for(j = 0; j < vOtTypes.size(); j+=7) {
					iHours     = 0;
					iMinutes   = 0;
					dOtRate    = Double.parseDouble((String)vOtTypes.elementAt(j+3));
					strRateType = (String)vOtTypes.elementAt(j+4);
					dExcessRate = Double.parseDouble(WI.getStrValue((String)vOtTypes.elementAt(j+5),"0"));
					strExcessType = WI.getStrValue((String)vOtTypes.elementAt(j+6));
					
					lIndex  = (Long)vOtTypes.elementAt(j);
					// Only the OT type slot of a vUserOT entry holds a Long, so indexOf points at
					// field 3 and stepping back 3 reaches the start of the 7-field entry.
					for(iIndexOf = vUserOT.indexOf(lIndex); iIndexOf != -1; iIndexOf = vUserOT.indexOf(lIndex)) {
						dExcessHr = 0d;
						iIndexOf -= 3;
						vUserOT.remove(iIndexOf);//remove user index.
						vUserOT.remove(iIndexOf);//remove date
						
						dTemp = ((Double)vUserOT.remove(iIndexOf)).doubleValue();
						
						vUserOT.remove(iIndexOf);//OT type index.
						vUserOT.remove(iIndexOf);//hourly rate.
						
						vUserOT.remove(iIndexOf);
						vUserOT.remove(iIndexOf);
						
						// All of the employee's hours of this type are added together across
						// dates.
						adHours[j/7] += dTemp;
						dRegOtHour = dTemp;
						if(dTemp > 8d) {//hours beyond 8 count as excess.
						
							dExcessHr = dTemp - 8d;
							dRegOtHour = 8d;	
						}
					}
					
					
					// Total hours are split into whole hours and truncated minutes, so 2.5 gives 2
					// h and 30 min.
					if(adHours[j/7] > 0d) {
						iHours = (int)adHours[j/7];
						dTemp   = adHours[j/7] - iHours;
						iMinutes = (int)(dTemp*60);
					}
					// Example: an hourly rate of 100 at 125 gives 125 per hour. 2 h 30 min then
					// earns 250 plus 62.50.
					if(strRateType.equals("0")) {//percentage of the hourly rate.
						adHourlyRates[j/7] = dHourlyRate * (dOtRate/100d);
						strTemp = CommonUtil.formatFloat(adHourlyRates[j/7], 2);
						// Commas are stripped because the formatted string can carry grouping
						// separators that parseDouble rejects.
						strTemp = ConversionTable.replaceString(strTemp, ",", "");
						adHourlyRates[j/7] = Double.parseDouble(strTemp);
						
						adHourAmt[j/7] = adHourlyRates[j/7] * iHours;
						adMinAmt[j/7]  = (adHourlyRates[j/7]/60d) * iMinutes;
					}
					else if(strRateType.equals("1")) {//regular hourly rate.
						// Rate type 1 uses the hourly rate as it is, so 2 h 30 min at 100 gives
						// 200 plus 50.
						adHourlyRates[j/7] = dHourlyRate;
						adHourAmt[j/7]  = adHourlyRates[j/7] * iHours;
						adMinAmt[j/7]   = (adHourlyRates[j/7]/60d) * iMinutes;
					}
					else {//fixed amount.
						// Any other rate type treats the rate as a flat amount for the type,
						// whatever the hours.
						adHourlyRates[j/7] = dOtRate;
						adHourAmt[j/7]  = dOtRate;
						adMinAmt[j/7]   = 0d;
					}
					
					dTotal += (adHourAmt[j/7] + adMinAmt[j/7]);
					
					// Zero hours or minutes are stored as empty strings. Rates are given per hour
					// and per minute, and amounts as the hour part and the minute part.
					vRendered.addElement(lIndex);
					strTemp = Integer.toString(iHours);
					if(iHours == 0)
						strTemp = "";
					vRendered.addElement(strTemp);
					strTemp = Integer.toString(iMinutes);
					if(iMinutes == 0)
						strTemp = "";
					vRendered.addElement(strTemp);
					
					vRates.addElement(lIndex);
					vRates.addElement(CommonUtil.formatFloat(adHourlyRates[j/7], 2));
					vRates.addElement(CommonUtil.formatFloat(adHourlyRates[j/7]/60d, 2));
					
					vAmount.addElement(lIndex);					
					vAmount.addElement(CommonUtil.formatFloat(adHourAmt[j/7], true));//hrAmount.
					vAmount.addElement(CommonUtil.formatFloat(adMinAmt[j/7], true));//minAmount.
				}				
				// Example: a monthly rate of 20,000 caps the OT gross at 10,000.
				if(dTotal > dMonthlyRate/2d)//gross is capped at half the monthly rate.
					dGross = dMonthlyRate/2d;
				else
					dGross = dTotal;
				
				vRetResult.setElementAt(CommonUtil.formatFloat(dGross, 2), i+21);
				
				
				
				// The exemption is the status amount plus the dependents' amount. A status amount
				// of 50,000 and 2 dependents at 25,000 give 100,000. A user with no tax status row
				// gets 0.
				dTotalExemption = 0d;
				dDepExempt      = 0d;
				dExemption 		= 0d;
				iDependents     = 0;
				iIndexOf        = vTaxStat.indexOf(iObjIndex);
				if(iIndexOf != -1) {
					vTaxStat.remove(iIndexOf);
					iTaxStatus = Integer.parseInt((String)vTaxStat.remove(iIndexOf));
					iIndexOf = vExemptions.indexOf(new Integer(iTaxStatus));
					if(iIndexOf != -1)
						dExemption = Double.parseDouble((String)vExemptions.elementAt(iIndexOf+1));						
					
					// Only statuses below 10 get a dependent exemption.
					if(iTaxStatus < 10) {
						iIndexOf  = vDependents.indexOf(iObjIndex);
						if(iIndexOf != -1) {
							vDependents.remove(iIndexOf);
							iDependents = Integer.parseInt((String)vDependents.remove(iIndexOf));
						}
						if(iDependents > iMaxDep)
							iDependents = iMaxDep;
						
						if(iDependents > 0)
							dDepExempt = (iDependents * dDepAmount);
						else
							dDepExempt = 0d;
					}	
					
					dTotalExemption = dDepExempt + dExemption;
				}
				
				
				//tax bracket computation.
				//annualized salary, optionally including the OT gross.
				if(WI.fillTextValue("include_ot").length() > 0)
					dAnnualized = ((dMonthlyRate + dGross) * 12d) - dTotalExemption;
				else
					dAnnualized = (dMonthlyRate * 12d) - dTotalExemption;

				// A monthly rate of 20,000, an overtime gross of 5,000 and exemptions of 50,000
				// annualize to 190,000, or to 250,000 with include_ot.
				dTax2 = 0d;
				dExcess = 0d;
				// All four placeholders take the same annualized amount. Only TAX2 is used, as a
				// percent of the OT gross.
				pstGetTaxDetail.setDouble(1, dAnnualized);
				pstGetTaxDetail.setDouble(2, dAnnualized);
				pstGetTaxDetail.setDouble(3, dAnnualized);
				pstGetTaxDetail.setDouble(4, dAnnualized);
				
				rs = pstGetTaxDetail.executeQuery();
				if(rs.next())
					dTax2 = rs.getDouble(2);
				rs.close();
		
				//round the amounts to two decimals.				
				strTemp = CommonUtil.formatFloat(dTotal, true);
				strTemp = ConversionTable.replaceString(strTemp, ",", "");
				dTotal = Double.parseDouble(strTemp);
				
				// Example: a gross of 1,000 with TAX2 of 20 gives a tax of 200 and a net of 800.
				dTotalTax = dGross * dTax2/100d;
				strTemp = CommonUtil.formatFloat(dTotalTax, true);
				strTemp = ConversionTable.replaceString(strTemp, ",", "");
				dTotalTax = Double.parseDouble(strTemp);
	
				
					// Cell 20 keeps the uncapped total while cell 21 holds the capped gross, so
					// the two differ whenever the cap applies.
					vRetResult.setElementAt(vUserOT, i+11);
					vRetResult.setElementAt(CommonUtil.formatFloat(dHourlyRate, 2), i+15);
					vRetResult.setElementAt(vRendered, i+16);
					vRetResult.setElementAt(vRates, i+17);
					vRetResult.setElementAt(vAmount, i+18);
					vRetResult.setElementAt(CommonUtil.formatFloat(dMonthlyRate/2d, 2), i+19);
					
					vRetResult.setElementAt(CommonUtil.formatFloat(dTotal, 2), i+20);					
					vRetResult.setElementAt(CommonUtil.formatFloat(dTotalTax, 2), i+22);
					//22 total tax, 23 net of tax.
					vRetResult.setElementAt(CommonUtil.formatFloat(dGross-dTotalTax, 2), i+23);
			}
			// The OT type list becomes element 0, so employee rows start at index 1 and are 30
			// fields each. The types are 7 fields each: index, code, name, rate, rate type, excess
			// rate and excess rate type.
			vRetResult.insertElementAt(vOtTypes, 0);
		}
		catch(SQLException sqlE) {
			strErrMsg = " Error in SQL Query.";
			ct.dropUniqueTable(dbOP, strTempDate);
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	
		// The temporary table is dropped on each return after it is created.
		ct.dropUniqueTable(dbOP, strTempDate);
		return vRetResult;
	}
		
	



	/**
	 * Returns the index as a plain number, or null if it is not a number.
	 */
	private String toIndexValue(String strIndex) {
		try {
			// Parsing and printing again keeps only an optional minus sign and digits, which is
			// what lets the result be joined straight into SQL text. For example, " 0042 " becomes
			// "42". Values outside the long range also throw and give null. strIndex must not be
			// null; callers check that first.
			return Long.toString(Long.parseLong(strIndex.trim()));
		} catch (NumberFormatException nfe) {
			return null;
		}
	}

	/**
	 * Get Deduction Details
	 */
	public Vector getDeductionDetails(DBOperation dbOP, String strEmpIndex,
			String strSalPeriodIndex) {
		String strSQLQuery = null;
		String strUserIndex = "";
		// An empty period index returns null without setting strErrMsg, while a non-numeric one
		// does set it.
		if (strSalPeriodIndex == null || strSalPeriodIndex.length() < 1) {
			return null;
		}
		strSalPeriodIndex = toIndexValue(strSalPeriodIndex);
		if (strSalPeriodIndex == null) {
			strErrMsg = " Error in SQL Query.";
			return null;
		}
		// The employee filter is optional. Without it, the sums cover every employee paid in the
		// period.
		if (strEmpIndex != null && strEmpIndex.length() > 0) {
            String strEmpIndexValue = toIndexValue(strEmpIndex);
            if (strEmpIndexValue == null) {
                strErrMsg = " Error in SQL Query.";
                return null;
            }
            strUserIndex = " and pr_edtr_salary.USER_INDEX = "+strEmpIndexValue;
        }
       
		// -- DEDUCTION DETAILS -- table to store result

		CreateTable CT = new CreateTable();
		// Column order matches the select lists of both inserts below: amount, name, then code.
		String strGroupedDeductionTable = CT.createUniqueTable(dbOP,
				"(g_ded_amount float, g_ded_name nvarchar(64), code_index nvarchar(64))");
		if (strGroupedDeductionTable == null) {
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}

		String strUnGroupedDeductionTable = CT.createUniqueTable(dbOP,
				"(g_ded_amount float, g_ded_name nvarchar(64))");
		if (strUnGroupedDeductionTable == null) {
			// The first table already exists at this point, so it is dropped here rather than left
			// behind.
			CT.dropUniqueTable(dbOP, strGroupedDeductionTable);
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}

		try {
			// Two inserts fill the work table. Preloaded deductions are summed per deduction name
			// with a null code, then loans per loan name and code. Both keep only valid deduction
			// rows of the period, and of the employee when one is given, whose item is mapped with
			// IS_FOR_SHEET 1 under any group.
			Vector vRetResult = new Vector();
			ResultSet rs = null;

			//Insert Deduction
			strSQLQuery = "insert into "
				+ strGroupedDeductionTable
				+ " select sum(ded_amount), PRELOAD_DEDUCTION.PRE_DEDUCT_NAME, null "
				+ " from pr_edtr_salary_othded "
				+ " join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index) "
				+ " join PRELOAD_DEDUCTION on(PRELOAD_DEDUCTION.PRE_DEDUCT_INDEX = PR_POST_DEDUCT.PRE_DEDUCT_INDEX) "
				+ " join PR_EDTR_SALARY on (PR_EDTR_SALARY.SALARY_INDEX = PR_EDTR_SALARY_OTHDED.SALARY_INDEX) "
				+ " join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX) "
				+ " where pr_edtr_salary_othded.IS_VALID = 1  "
				+ " and SAL_PERIOD_INDEX = "
				+ strSalPeriodIndex
				+ strUserIndex
				+ " and exists ("
				+ "    select * from pr_group_map where      "
				+ "        pr_post_deduct.pre_deduct_index = misc_ded_index and IS_FOR_SHEET = 1 ) "
				+ " group by PRELOAD_DEDUCTION.PRE_DEDUCT_NAME ";

			// A negative result marks a failed insert. Throwing sends control to the catch, which
			// drops both tables and returns null.
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			// -- ret module
			strSQLQuery = "insert into "
				+ strGroupedDeductionTable
				+ " select sum(ded_amount),LOAN_NAME, loan_code from pr_edtr_salary_othded  "
				+ " join PR_EDTR_SALARY on (PR_EDTR_SALARY.SALARY_INDEX = PR_EDTR_SALARY_OTHDED.SALARY_INDEX) "
				+ " join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX) "
				+ " join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) "
				+ " join RET_LOAN_CODE on (RETIREMENT_LOAN.CODE_INDEX = RET_LOAN_CODE.CODE_INDEX) "
				+ " where pr_edtr_salary_othded.IS_VALID = 1  "
				+ " and SAL_PERIOD_INDEX = "
				+ strSalPeriodIndex
				+ strUserIndex
				+ " and exists ( "
				+ " select * from pr_group_map where "
				+ "       LOAN_INDEX = RET_LOAN_CODE.CODE_INDEX "
				+ "       and IS_FOR_SHEET = 1 )  "
				+ " group by loan_name, ret_loan_code.code_index, loan_code ";

			// The loan insert groups by code as well as by name, so two loan codes sharing a name
			// give two rows.
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			strSQLQuery =
				" Select g_ded_amount,g_ded_name, code_index from "
				+ strGroupedDeductionTable;
			// There is no order by, so rows come back in whatever order the database gives.
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				// Each row adds three elements in the order name, amount, code, so callers step
				// through the result by 3. Preloaded deduction rows carry a null code.
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(3));
			}
			rs.close();

			// Both tables are dropped on success and on failure, so no temporary table outlives
			// the call.
			CT.dropUniqueTable(dbOP, strGroupedDeductionTable);
			CT.dropUniqueTable(dbOP, strUnGroupedDeductionTable);

			return vRetResult;

		} catch (SQLException sqlE) {
			strErrMsg = " Error in SQL Query.";
			CT.dropUniqueTable(dbOP, strGroupedDeductionTable);
			CT.dropUniqueTable(dbOP, strUnGroupedDeductionTable);
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	}

	/**
	 * Returns name and amount pairs of the earnings paid in a period, optionally for one employee.
	 * Allowances are summed per allowance name, posted earnings per earning name and benefit
	 * incentives per sub type, each only when mapped with IS_FOR_SHEET 1 under any group. Both
	 * indexes are normalized with toIndexValue before being joined into SQL text. A missing period
	 * gives null with no message, and a non-numeric index gives null with a message.
	 */
	public Vector getEarningDetails(DBOperation dbOP, String strEmpIndex, String strSalPeriodIndex) {
        String strSQLQuery = null;
        String strUserIndex = "";
        if (strSalPeriodIndex == null || strSalPeriodIndex.length() < 1) {
            return null;
        }
        strSalPeriodIndex = toIndexValue(strSalPeriodIndex);
        if (strSalPeriodIndex == null) {
            strErrMsg = " Error in SQL Query.";
            return null;
        }
        if (strEmpIndex != null && strEmpIndex.length() > 0) {
            String strEmpIndexValue = toIndexValue(strEmpIndex);
            if (strEmpIndexValue == null) {
                strErrMsg = " Error in SQL Query.";
                return null;
            }
            strUserIndex = " and pr_edtr_salary.USER_INDEX = "+strEmpIndexValue;
        }
        
        // -- EARNING DETAILS -- table to store result
        CreateTable CT = new CreateTable();
        // Columns are amount, then name, in the order the three inserts below select them.
        String strGroupedEarnTable = CT.createUniqueTable(dbOP,	"(g_earn_amount float, g_earn_name nvarchar(64))");

        if (strGroupedEarnTable == null) {
            strErrMsg = "Error in Creating Temporary Table";
            return null;
        }

        String strUnGroupedDeductionTable = CT.createUniqueTable(dbOP,	"(g_earn_amount float, g_earn_name nvarchar(64))");
        if (strUnGroupedDeductionTable == null) {
            CT.dropUniqueTable(dbOP, strGroupedEarnTable);
            strErrMsg = "Error in Creating Temporary Table";
            return null;
        }
        
        // Each insert sums only within its own source. A name found in two sources gives two rows,
        // not one combined total.
        try {
            Vector vRetResult = new Vector();
            ResultSet rs = null;

            //insert allowance
            strSQLQuery = "insert into "
                    + strGroupedEarnTable
                    + " select   sum(allow_amount),allowance_name from pr_cola_ecola "
                    + " join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "
                    + " join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "
                    + " join PR_EDTR_SALARY on (PR_EDTR_SALARY.SALARY_INDEX = PR_EDTR_SALARY_ALLOW.SALARY_INDEX)\t " 
                    + " join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX ) " 
                    + " where pr_edtr_salary_allow.is_valid = 1 and pr_edtr_salary_allow.is_del = 0   "
                    + " and SAL_PERIOD_INDEX = "+ strSalPeriodIndex + strUserIndex
                    + " and exists (" 
                    + "    select * from pr_group_map where      " 
                    + "        pr_cola_ecola.cola_ecola_index = pr_group_map.allowance_index and IS_FOR_SHEET = 1 ) " 
                    + " group by allowance_name";
            
            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
                throw new SQLException();
            
            // posted earnings
            strSQLQuery = "insert into "
                    + strGroupedEarnTable
                    + " select  sum(i_amount), earn_ded_name from pr_post_earnings "
                    + " join preload_earn_ded on (pr_post_earnings.earn_ded_index = preload_earn_ded.earn_ded_index) "
                    + " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = pr_edtr_salary_incentive.post_earning_index)  "
                    + " join PR_EDTR_SALARY on (PR_EDTR_SALARY.SALARY_INDEX = pr_edtr_salary_incentive.SALARY_INDEX) " 
                    + " join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX ) " 
                    + " where pr_edtr_salary_incentive.is_valid = 1 "
                    + " and pr_edtr_salary_incentive.is_del = 0  "
                    + " and SAL_PERIOD_INDEX = "+ strSalPeriodIndex + strUserIndex
                    + " and exists (" 
                    + "    select * from pr_group_map where      " 
                    + "        preload_earn_ded.EARN_DED_INDEX = pr_group_map.EARNING_INDEX and IS_FOR_SHEET = 1 ) " 
                    + " group by EARN_DED_NAME";
            
            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
                throw new SQLException();
            
            // benefit incentives
            strSQLQuery = "insert into "
                    + strGroupedEarnTable
                    + " select  sum(i_amount), SUB_TYPE  from hr_benefit_incentive "
                    + "  join pr_edtr_salary_incentive on (pr_edtr_salary_incentive.BENEFIT_INDEX = hr_benefit_incentive.BENEFIT_INDEX) "
                    + " join PR_EDTR_SALARY on (PR_EDTR_SALARY.SALARY_INDEX = pr_edtr_salary_incentive.SALARY_INDEX) " 
                    + " join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX ) "
                    + " where pr_edtr_salary_incentive.is_valid = 1 "
                    + " and pr_edtr_salary_incentive.is_del = 0  "
                    + " and SAL_PERIOD_INDEX = "+ strSalPeriodIndex + strUserIndex
                    + " and exists (" 
                    + "    select * from pr_group_map where      " 
                    + "        hr_benefit_incentive.BENEFIT_INDEX  = pr_group_map.INCENTIVE_INDEX and IS_FOR_SHEET = 1 ) " 
                    + " group by SUB_TYPE";
            
            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
                throw new SQLException();

            strSQLQuery = " Select g_earn_amount,g_earn_name from "
                    + strGroupedEarnTable;
            // As with deductions, no order by is given, so the row order is whatever the database
            // returns.
            rs = dbOP.executeQuery(strSQLQuery);
            while (rs.next()) {
                // Each row adds a name then an amount, so callers step through the result by 2.
                vRetResult.addElement(rs.getString(2));
                vRetResult.addElement(rs.getString(1));

            }
            rs.close();

            CT.dropUniqueTable(dbOP, strGroupedEarnTable);
            CT.dropUniqueTable(dbOP, strUnGroupedDeductionTable);

            return vRetResult;
        } catch (SQLException sqlE) {
            strErrMsg = " Error in SQL Query.";
            CT.dropUniqueTable(dbOP, strGroupedEarnTable);
            CT.dropUniqueTable(dbOP, strUnGroupedDeductionTable);
            sqlE.printStackTrace();
            System.out.println(strSQLQuery);

            return null;
        }
    }

	/**
	 * With no name given, the group comes from the group_name request parameter.
	 */
	public Vector getGroupedDeduction(DBOperation dbOP) {
		return getGroupedDeduction(dbOP, null);
	}
	
	/**
	 * Gets the names of the deductions, loans and benefits mapped to a group for the
	 * deduction sheet. Without a group name, the group_name request parameter is used.
	 */
	public Vector getGroupedDeduction(DBOperation dbOP, String strDedGroupName) {
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		String strSQLQuery = null;
		// super.req must hold the current request whenever no group name is passed in.
		WebInterface WI = new WebInterface(super.req);

		try {
			String strGroupName = strDedGroupName;
			if (strGroupName == null || strGroupName.length() == 0)
				strGroupName = WI.fillTextValue("group_name");

			// The name becomes a quoted SQL literal with each single quote doubled, so a name like
			// O'Neil stays one string. With no name at all, the filter is empty and items mapped
			// to any group are listed.
			if (strGroupName != null && strGroupName.length() != 0) 
				strGroupName =" and group_name = '" + strGroupName.replace("'", "''") + "' ";
			else 
				strGroupName = "";

			// Names are added in the order deductions, loans, benefits, and no duplicates are
			// removed across the three lists. Only loans and benefits are limited to rows that are
			// valid and not deleted.
			strSQLQuery = " select PRE_DEDUCT_NAME from PRELOAD_DEDUCTION " +
				"  where exists( " +
				"    select * from pr_group_map where " +
				"       pre_deduct_index = misc_ded_index " +
				"       and IS_FOR_SHEET = 1  " + strGroupName + "    ) ";

			// Preloaded deductions are matched through the mapping's misc_ded_index.
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vRetResult.addElement(rs.getString(1));
			}

			strSQLQuery = " select LOAN_NAME from RET_LOAN_CODE " +
				" where exists( " +
				" select * from pr_group_map where  LOAN_INDEX = CODE_INDEX " +
				" and IS_FOR_SHEET = 1  " + strGroupName + " ) " + " and IS_DEL = 0 and IS_VALID = 1 ";
			// Loans are matched by code_index against the mapping's loan_index.
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vRetResult.addElement(rs.getString(1));
			}

			strSQLQuery = " select SUB_TYPE from hr_benefit_incentive " +
				" where exists( " +
				" select * from pr_group_map where  benefit_index = cont_index " +
				" and IS_FOR_SHEET = 1  " + strGroupName + " ) " + " and IS_DEL = 0 and IS_VALID = 1 ";
			// Benefits are matched by benefit_index against cont_index, so only contribution
			// mappings list them.
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vRetResult.addElement(rs.getString(1));
			}

			rs.close();

			return vRetResult;
		} catch (SQLException sqlE) {
			strErrMsg = " Error in SQL Query.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	}

	/**
	 * Gets the names of the allowances, earnings and benefits mapped to a group for the
	 * earnings sheet. Without a group name, the group_name request parameter is used.
	 */
	public Vector getGroupedEarnings(DBOperation dbOP, String strEarGroupName) {
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(super.req);

		try {
			// A null or empty argument falls back to the group_name request parameter, read from
			// super.req.
			String strGroupName = strEarGroupName;
			if (strGroupName == null || strGroupName.length() == 0)
				strGroupName = WI.fillTextValue("group_name");

			// The name is embedded as a quoted literal with single quotes doubled. Without a name
			// the group filter is empty, and items mapped to any group with IS_FOR_SHEET 1 are
			// listed.
			if (strGroupName != null && strGroupName.length() != 0) 
				strGroupName =" and group_name = '" + strGroupName.replace("'", "''") + "' ";
			else 
				strGroupName = "";

			// Names are added in the order allowances, earnings, benefits, and no duplicates are
			// removed across the three lists. Only allowances are limited to rows that are valid
			// and not deleted.
			strSQLQuery = " select allowance_name from pr_cola_ecola " +
                "  where is_valid = 1 and is_del = 0 " +
                "  and exists ( " +
				"   select * from pr_group_map where pr_group_map.ALLOWANCE_INDEX = pr_cola_ecola.COLA_ECOLA_INDEX"+
				" and IS_FOR_SHEET = 1 " + strGroupName + " ) ";
			// Allowances are matched through the mapping's ALLOWANCE_INDEX.
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vRetResult.addElement(rs.getString(1));
			}

			strSQLQuery = " select EARN_DED_NAME from preload_earn_ded " +
				"  where exists ( " +
			"   select * from pr_group_map where pr_group_map.EARNING_INDEX = preload_earn_ded.EARN_DED_INDEX "+
			" and IS_FOR_SHEET = 1 " + strGroupName + " ) ";
			// Earnings are matched through the mapping's EARNING_INDEX.
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vRetResult.addElement(rs.getString(1));
			}
			
			strSQLQuery = " select sub_type from hr_benefit_incentive " +
				"  where exists ( " +
			"   select * from pr_group_map where incentive_INDEX = benefit_INDEX "+
			" and IS_FOR_SHEET = 1 " + strGroupName + " ) ";
			// Benefits are matched through the mapping's incentive_index, unlike the deduction
			// list, which uses cont_index.
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vRetResult.addElement(rs.getString(1));
			}
			
			rs.close();

			return vRetResult;
		} catch (SQLException sqlE) {
			strErrMsg = " Error in SQL Query.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	}
	


	//payroll sheet..
	public Vector getPayrollSummary(DBOperation dbOP, WebInterface WI) {
		
	
			// Null until the paged query runs, then 29 cells per employee, filled in place by the
			// loop.
			Vector vRetResult = null;
			ResultSet rs = null;
			String strSQLQuery = null;
			String strSQLCutOffFr = null,strSQLCutOffTo = null; //SQL patterned date.
			// Parameters are read from the WebInterface passed in, while the session comes from
			// the stored request.
			String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
			if(strSalPeriodIndex.length() == 0)
				return null;
			
			// Without a logged-in user index in the session the call stops. That index selects the
			// payroll groups the user may process.
			String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
			if(strAuthID == null) {
				strErrMsg = "You are logged out by system. Please login again.";
				return null;
			}
			
			try {
				
				Vector vSalaryPeriod = null;
				
				Vector vApprovedOvertimeLogs = null, 
				vOtEncoding =  null,
				vPeriodOTApp = null,
				vTimeLogs = null,
				vNightDiff = null;
	
				String strCutOffFr=null, strCutOffTo = null;
				String strHourlyRate = null, strDailyRate = null;
				PRSalary prSalary = new PRSalary();
				PRAllowances prAllow = new PRAllowances();
				PRHolidays prHoliday = new PRHolidays();
				OvertimeMgmt OTMgmt = new OvertimeMgmt();
				Date odTemp = null;
				// The page number defaults to 1. view_all or print_pg set the page size to 0 for
				// this call and for later calls on the instance.
				String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
				String strSchCode = dbOP.getSchoolIndex(); if(strSchCode == null) strSchCode = "";
				if(strJumpTo.compareTo("0") == 0)
					strJumpTo = "1";
				if(WI.fillTextValue("view_all").length() > 0
						|| WI.fillTextValue("print_pg").length() > 0)
					defSearchSize = 0;
				// Elements 0 and 1 of the period info are the cut-off start and end Dates, kept in
				// two forms. The convertMMDDYYYY strings go to the holiday and AWOL helpers, and
				// the convertTOSQLDateFormat strings go into the queries.
				vSalaryPeriod = prSalary.getSalaryPeriodInfo(dbOP,strSalPeriodIndex); 
				if(vSalaryPeriod == null || vSalaryPeriod.size() == 0) {
					strErrMsg = "Salary Period reference is missing.";
					return null;
				}
				odTemp = (Date)vSalaryPeriod.elementAt(0);		
				strCutOffFr = ConversionTable.convertMMDDYYYY((Date)vSalaryPeriod.elementAt(0));
				strSQLCutOffFr = ConversionTable.convertTOSQLDateFormat(odTemp);
					
				odTemp = (Date)vSalaryPeriod.elementAt(1);
				strCutOffTo = ConversionTable.convertMMDDYYYY((Date)vSalaryPeriod.elementAt(1));
				strSQLCutOffTo = ConversionTable.convertTOSQLDateFormat(odTemp);
	
	
				String strCon  = null;
				String[]astrFieldName = {
									"info_faculty_basic.pt_ft ","info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX",
									"current_status",
	                                                               };
				String[]astrFieldValue = {
									WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"),WI.fillTextValue("d_index"),
									WI.fillTextValue("status")
									};
				String[] astrCon = {"=","=","=","="};
				boolean[] abolIsString = {false,false,false,false};
				// Same faculty filters as the payroll sheet (pt_ft, college, department and
				// status), compared unquoted.
				strCon = super.constructCondition(astrFieldName,astrFieldValue,astrCon,abolIsString);
	
				if(WI.fillTextValue("dept_filter").length() > 0)
					strCon = strCon + " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";
	
	
				String strEmpCatg = WI.fillTextValue("employee_category");
				if(strEmpCatg.length() == 0) 
					strEmpCatg = ""; 
				else {
					if(strEmpCatg.equals("1"))
						strEmpCatg = " and teaching_staff = 1 ";
					else
						strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
				}
	
				// A given employee ID replaces all the faculty filters and the category. An ID
				// that does not map returns null with no message.
				String strEmpIndex = WI.fillTextValue("emp_id");
				if(strEmpIndex.length() > 0) {
					strEmpCatg = "";
					strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
					strCon = WI.getStrValue(strEmpIndex, " and user_table.user_index = ", "","");
					if(strCon.length() == 0)
						return null;
				}
				// Rows are ordered by college, department and name, and this method offers no
				// other sort.
				String strSort = " order by c_name, d_name,user_table.lname,user_table.fname ";
				String strSalaryBase = WI.fillTextValue("salary_base");
				// salary_base and bank_index are joined into SQL text, so each must pass isNumeric
				// when present.
				if((strSalaryBase.length() > 0 && !isNumeric(strSalaryBase)) ||
					(WI.fillTextValue("bank_index").length() > 0 && !isNumeric(WI.fillTextValue("bank_index")))) {
					strErrMsg = "Invalid request parameter.";
					return null;
				}
				if(strSalaryBase.length() > 0)
					strSalaryBase = " and salary_base = "+strSalaryBase;
				String strBankIndex = WI.fillTextValue("bank_index");
				if(strBankIndex.length() > 0)
					strBankIndex = " and bank_index = "+strBankIndex;
				
				String strIndexes = null;
				
				strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					if(strIndexes == null)
						strIndexes = rs.getString(1);
					else
						strIndexes += ", "+rs.getString(1);
				}
				rs.close();
				
	
				// Each row has 29 columns; the null columns are filled per employee below.
				strSQLQuery = "select user_table.user_index, id_number, user_table.fname, user_table.mname,  lname, c_name, d_name, info_faculty_basic.c_index, info_faculty_basic.d_index,  "+
								"SALARY_AMT, daily_sal, hourly_sal, teach_rate, teach_rate_unit, overload_rate, overload_rate_unit,   " +
								"teaching_staff ,null, null,  null,null, null, null,null,null,  salary_period,  null, null, null  " +
								"from user_table  "+
								"join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)  "+
								"join user_status on (user_status.status_index = user_table.current_status)  "+
								"join pr_salary_main on (user_table.user_index = pr_salary_main.user_index)  "+
								"left join hr_info_personal on (user_table.user_index = hr_info_personal.user_index)  "+
								"left join college on (info_faculty_basic.c_index = college.c_index)  "+
								"left join department on (info_faculty_basic.d_index = department.d_index)  "+
								"where user_table.is_valid = 1 and (expire_date >= '"+strSQLCutOffTo+"' or expire_date is null) "+
								" and ((VALIDITY_DATE_FR <= '"+strSQLCutOffTo+"' and VALIDITY_DATE_TO is null) "+
								"     or (VALIDITY_DATE_FR <'"+strSQLCutOffTo+"'    and VALIDITY_DATE_TO >= '"+strSQLCutOffTo+"' )) "+
								" and pr_salary_main.is_del = 0"+strEmpCatg+strCon+strSalaryBase+strBankIndex+
								" and (not exists(select user_index from pr_emp_group where pr_emp_group.user_index = user_table.user_index)"+
								WI.getStrValue(strIndexes, " or exists(select user_index from pr_emp_group where pr_emp_group.user_index = user_table.user_index and group_index in (", "))", "")+")";
				
				// The team index is quoted as a string literal with quotes doubled, unlike the
				// numeric filters.
				if(WI.fillTextValue("team_index").length() > 0) 
					strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
							"    and member_index = user_table.user_index "+
							"    and team_index = '"+WI.fillTextValue("team_index").replace("'", "''")+"' )";
				
				// Paged fetch of 29 cells per employee. Offsets read below are 0 user index, 10
				// daily rate, 11 hourly rate, 16 teaching_staff and 25 salary_period. The
				// placeholders get: 17 and 18 load units and hours, 19 approved overtime logs, 20
				// night differential hours, 21 late, 22 undertime, 23 regular days, 24 allowances,
				// 26 unworked days, 27 leave conversion amount, 28 overtime encoding.
				vRetResult = executeQuery(strSQLQuery + strSort, 29, dbOP, strJumpTo, defSearchSize);
				if(vRetResult == null || vRetResult.size() < 1) {
					strErrMsg = "No result found.";
					return null;
				}
				
				// Faculty load summed per unit type for one school year and semester. Subjects
				// marked is_del 2 are also taken, whatever their semester.
				strSQLQuery = "select sum(load_unit), sum(LOAD_HOUR), unit_type from faculty_load "+
				" join e_sub_section on (e_sub_section.sub_sec_index = faculty_load.sub_sec_index) "+
				"where offering_sy_from = ? "+
				" and faculty_load.is_valid = 1 and user_index = ? "+
				" and (OFFERING_SEM = ? "+
				" or exists(select * from subject where is_del = 2 "+
				"   and subject.sub_index = e_sub_section.sub_index) "+
				" )  group by unit_type ";
				
				PreparedStatement pstmstGetFacLoad = dbOP.getPreparedStatement(strSQLQuery);
				
				// The same sums, limited to the bound semester only.
				strSQLQuery = "select sum(load_unit), sum(LOAD_HOUR), unit_type from faculty_load "+
				" join e_sub_section on (e_sub_section.sub_sec_index = faculty_load.sub_sec_index) "+
				"where offering_sy_from = ? "+
				" and faculty_load.is_valid = 1 and user_index = ? "+
				" and (OFFERING_SEM = ? "+ 
				" )  group by unit_type ";
				PreparedStatement pstmstGetFacLoadNoSem = dbOP.getPreparedStatement(strSQLQuery);
				
		// Counts the regular working days of the cut-off range for one employee; both parameters
		// are the user index. A date counts when it matches a valid working-hours entry by weekday
		// within its effective dates or by ad hoc date. Valid holidays and the employee's valid
		// rest dates or rest weekdays are left out.
		strSQLQuery = "select count(*) from YEAR_DATELIST "+
         " where ACTUAL_DATE between '"+strSQLCutOffFr+"' and '"+strSQLCutOffTo+"' "+
         " and exists(select * from edtr_wh where user_index = ? "+
         " and is_valid = 1 and is_del = 0 and ((week_day = cur_day and eff_date_from <= ACTUAL_DATE  " +
         " and (eff_date_to is null or ACTUAL_DATE <= eff_date_to)) or adhoc_date = ACTUAL_DATE)) "+
         " and not exists  "+// holiday
         "   (select * from edtr_holiday where  HOLIDAY_DATE = ACTUAL_DATE  "+
         "       and is_valid = 1 ) "+
         " and not exists "+
         "   (select * from edtr_rest_days "+
         "       where  edtr_rest_days.user_index =  ? "+
         " and (edtr_rest_days.WEEK_DAY = CUR_DAY " +
         " or edtr_rest_days.REST_DATE = ACTUAL_DATE ) "+
         " and edtr_rest_days.is_valid = 1 and valid_fr <= ACTUAL_DATE "+
         " and (valid_to is null or valid_to >=ACTUAL_DATE) ) ";
				
				PreparedStatement pstmstCountRegDays = dbOP.getPreparedStatement(strSQLQuery);
				 // Sum of the employee's valid leave conversion amounts for one year. The year
				 // bound is the period's year_of.
				 strSQLQuery = " select sum(AMOUNT) from pr_leave_con_detail "+ 
								"  join pr_leave_conversion on (pr_leave_conversion.CONVERSION_INDEX = PR_LEAVE_CON_DETAIL.CONVERSION_INDEX) "+ 
								" where USER_INDEX = ?  and pr_leave_conversion.IS_VALID = 1 and pr_leave_con_detail.IS_VALID = 1 "+ 
								" and YEAR_OF = ? ";
								
				PreparedStatement pstmstGetLeaveConversion = dbOP.getPreparedStatement(strSQLQuery);			                 
	
				String strCurSem     = null;
				String cur_schYr = null;
				String cur_schYr_to  = null;
				String strTotalHours = null;
				String strTotalUnits = null;
			
				String strWeekDayCon = null;
				String strPeriodType = null;
	
				String strIsValid = null;
				Vector vSemSetting = null,
				vAllowances = null,
				vHoursWorked = null, 
				vMultiple = null,
				vUnworkedDays = null, 
				vApprovedLeaves = null, 
				vRestDays = null, 
				vHolidays = null,
				vEmpValidHolidays = null, 
				vHolidayStats = null ,
				vAbsentDates = null,
				vEmpAWOL = null; 
				
				PRSalaryExtn prSalExtn = new PRSalaryExtn();
				
				double dPeriodUt = 0d, dPeriodLate = 0d, 
				dNightDiffHr = 0d,
				dUnworkedDays = 0d,  
				dPeriodUTLate = 0d,
				dDayHours = 0d; 
				double  dDaysReported = 0d, dHoursWorked = 0d, dHourToDays = 0d;
				double dLeaveConvAmount = 0d;
				int iNumDays = 0,iYrOf = 0,iMonthOf = 0, iMaxSalPeriod = 0; 
				long lRestDays = 0L;
	
				
				// Year, month and validity of the salary period.
				strSQLQuery = "select SAL_PERIOD_FR, SAL_PERIOD_TO, SAL_PERIOD, year_of, month_of, is_valid "+ 
							  " from pr_edtr_sal_period where SAL_PERIOD_INDEX = ?";
				PreparedStatement pstmstGetSalPeriod = dbOP.getPreparedStatement(strSQLQuery);
				pstmstGetSalPeriod.setString(1, strSalPeriodIndex);
				// The period's year_of, month_of and is_valid feed getMaxSalPeriod and the leave
				// conversion lookup. With no row they stay 0 and null.
				rs = pstmstGetSalPeriod.executeQuery();
				if(rs.next()) {
					Calendar calTemp = Calendar.getInstance();
					calTemp.setTime(rs.getDate(1));
					iYrOf      = rs.getInt(4);
					iMonthOf   = rs.getInt(5);
					strIsValid = rs.getString(6);
				}
				iMaxSalPeriod = prSalary.getMaxSalPeriod(dbOP,iYrOf, iMonthOf,strIsValid);
				  
				Vector vValidTimeLogs = null;	Vector vNoWorkLogs = null;
				Vector vLateUT = null;
				
				strEmpIndex = null;
				for(int i = 0; i < vRetResult.size(); i+=29) {
					
					// The user index at cell 0 drives every per-employee lookup in this pass.
					strEmpIndex = (String)vRetResult.elementAt(i);	
					vAllowances = null;
					// time log results must not carry over from the previous employee
					vApprovedOvertimeLogs = null; vValidTimeLogs = null; dNightDiffHr = 0d;
				
					// Teaching staff, with cell 16 = "1", get load totals. The employee's semester
					// setting at the cut-off end supplies the semester and school year. The query
					// with the is_del 2 subject rule is used only when a semester other than "0"
					// is found.
					if(WI.getStrValue((String)vRetResult.elementAt(i + 16), "0").equals("1")){
						strTotalHours = null;
						strTotalUnits = null;dNightDiffHr = 0d;iNumDays = 0;
						strCurSem =  cur_schYr = cur_schYr_to =  null;
						
						vSemSetting = prSalExtn.getEmpSemSetting(dbOP, strEmpIndex, strSQLCutOffTo);
						if(vSemSetting != null && vSemSetting.size() > 0) {
							strCurSem = (String)vSemSetting.elementAt(2);
							cur_schYr = (String)vSemSetting.elementAt(6);
							cur_schYr_to = (String)vSemSetting.elementAt(7);
						}
						if(strCurSem != null && !strCurSem.equals("0")) {
						 	pstmstGetFacLoad.setString(1, cur_schYr);
							pstmstGetFacLoad.setString(2, strEmpIndex);
							pstmstGetFacLoad.setString(3, strCurSem);
							rs = pstmstGetFacLoad.executeQuery();
						}
						else {
							pstmstGetFacLoadNoSem.setString(1, cur_schYr);
							pstmstGetFacLoadNoSem.setString(2, strEmpIndex);
							pstmstGetFacLoadNoSem.setString(3, strCurSem);
							rs = pstmstGetFacLoadNoSem.executeQuery();
						}
						
						// Only the first unit-type group returned is stored in cells 17 and 18.
						// With no row both stay null.
						if(rs.next()) {
							strTotalUnits = rs.getString(1);
							strTotalHours = rs.getString(2);
						}
						
						vRetResult.setElementAt(strTotalUnits, i + 17);
						vRetResult.setElementAt(strTotalHours, i + 18);
						}// totals
					
		
					// When time logs exist, element 0 is taken off as the no-work logs and the
					// last element is read as the weekday condition. The rest feed the overtime,
					// valid-log and night differential helpers, with the rates taken from cells 11
					// and 10.
					vTimeLogs = prSalary.getTimeLogs(dbOP, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex);
					
					if(vTimeLogs != null && vTimeLogs.size() > 0){
						
						vNoWorkLogs = (Vector)vTimeLogs.remove(0);
						strWeekDayCon = (String)vTimeLogs.elementAt(vTimeLogs.size() - 1);
						
						vPeriodOTApp = OTMgmt.getApprovedOTForPeriod(dbOP,strSQLCutOffFr, strSQLCutOffTo,strEmpIndex);
						
						strHourlyRate     = WI.getStrValue((String)vRetResult.elementAt(i + 11),"0");	
						strDailyRate      = WI.getStrValue((String)vRetResult.elementAt(i + 10),"0");
						
						vApprovedOvertimeLogs = OTMgmt.getApprovedOvertimeLogs(dbOP, vTimeLogs, strEmpIndex, 
									strSQLCutOffFr,strSQLCutOffTo, strHourlyRate, strDailyRate,vPeriodOTApp);
						vValidTimeLogs = prSalary.getValidTimeLogs(dbOP, vTimeLogs, strWeekDayCon, strEmpIndex);
		
						vNightDiff= OTMgmt.getNightDiff(dbOP,strSQLCutOffFr, strSQLCutOffTo, strEmpIndex,
										strHourlyRate,strDailyRate, vValidTimeLogs,vTimeLogs,vPeriodOTApp);
							
						// Element 1 of the night differential result is the hours, parsed as a
						// double.
						if(vNightDiff != null && vNightDiff.size() > 0) {
							dNightDiffHr = Double.parseDouble((String)vNightDiff.elementAt(1));
						}
					}
					
					// Employees without time logs get null overtime logs and 0 night differential
					// hours, because both were reset at the top of the pass.
					vRetResult.setElementAt(vApprovedOvertimeLogs, i + 19);
					vRetResult.setElementAt(CommonUtil.formatFloat(dNightDiffHr,false), i + 20);
	
					vLateUT = prSalExtn.getPeriodUTAndLate(dbOP, strEmpIndex, strSQLCutOffFr, 
																strSQLCutOffTo);
					// Element 0 of the result is undertime and element 1 late. Late goes to cell
					// 21 and undertime to cell 22.
					dPeriodUt = 0d; dPeriodLate = 0d;
					if(vLateUT != null && vLateUT.size() > 0) {
						dPeriodUt = Double.parseDouble((String)vLateUT.elementAt(0));
						dPeriodLate = Double.parseDouble((String)vLateUT.elementAt(1));					
					}				
					
					
					vRetResult.setElementAt(CommonUtil.formatFloat(dPeriodLate,false), i + 21);
					vRetResult.setElementAt(CommonUtil.formatFloat(dPeriodUt,false), i + 22);
					
					// The regular day count is stored as a string in cell 23.
					pstmstCountRegDays.setString(1, strEmpIndex);
					pstmstCountRegDays.setString(2, strEmpIndex);
					rs = pstmstCountRegDays.executeQuery();
					
					if (rs.next()){
						iNumDays = rs.getInt(1); 
					}
					
					vRetResult.setElementAt(iNumDays+"", i + 23);
									
					// Leaves, rest days, holiday rates, valid holidays and holiday requirements
					// for the cut-off range feed the unworked-day count.
					vApprovedLeaves = prSalary.getApprovedLeaves(dbOP, strEmpIndex, strSQLCutOffFr,strSQLCutOffTo); 
					vRestDays       = prSalary.getRestDays(dbOP,strSQLCutOffFr, strSQLCutOffTo,strEmpIndex);
					vHolidays       = prHoliday.getHolidayRate(dbOP, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex);
					vEmpValidHolidays = prSalary.getEmpValidHolidays(dbOP,strCutOffFr, strCutOffTo, vRestDays, vHolidays,strEmpIndex,false);
					vHolidayStats = prHoliday.getEmployeeHolidayRequirements(dbOP, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex);
					
					vUnworkedDays =  prSalary.getUnworkedDays(dbOP,vValidTimeLogs, vApprovedLeaves,strEmpIndex,
																strSQLCutOffFr, strSQLCutOffTo,vRestDays,vHolidays,false, vEmpValidHolidays,vHolidayStats);
					
					// Unworked days are the size of the returned vector minus its element 1 (rest
					// days) minus 5, so a size of 12 with 2 rest days gives 5. Without a result
					// the count is 0.
					dUnworkedDays = 0d;
					if(vUnworkedDays != null && vUnworkedDays.size() > 0){
						vAbsentDates = (Vector)vUnworkedDays.elementAt(2);
						
						if(vAbsentDates != null && vAbsentDates.size() > 0) 
							dDayHours = Double.parseDouble((String)vAbsentDates.elementAt(0));
						
						lRestDays = Long.parseLong((String)vUnworkedDays.elementAt(1));
						dUnworkedDays = vUnworkedDays.size() - lRestDays - 5;
					
					}
					
					vEmpAWOL = new ReportEDTR(this.req).getAWOLEmployee(dbOP, strEmpIndex, strCutOffFr, strCutOffTo, "UPH");
					
					vMultiple = prSalExtn.getHoursWorkedMultiple(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo);
					
					
					
					// Hours worked come from the valid time logs only. Without them vHoursWorked
					// stays null and the three totals stay 0.
					vHoursWorked = null;
					if(vValidTimeLogs != null && vValidTimeLogs.size() > 0)
						vHoursWorked = prSalary.getHoursWorked(vValidTimeLogs);
					dDaysReported = 0d; dHoursWorked = 0d; dHourToDays = 0d;
					if(vHoursWorked != null && vHoursWorked.size() > 0) {
								Date odTempDate = null;
								// Entries start at index 1 and take 5 cells each: date, hours
								// (Double), days reported, hours turned into days, and a fifth
								// cell that is not read. For salary_base 1 or 2 with rest days on
								// record, rest-day dates are skipped; otherwise every date counts.
								for(int j = 1; j < vHoursWorked.size(); j += 5) {
									odTempDate = (Date)vHoursWorked.elementAt(j);	
									if(WI.fillTextValue("salary_base").equals("1") || WI.fillTextValue("salary_base").equals("2")) {//direct computation - 
										if(vRestDays != null && vRestDays.size() > 0) {
											if(vRestDays.indexOf(odTempDate) == -1) {
												dDaysReported += Double.parseDouble((String)vHoursWorked.elementAt(j + 2));
												dHoursWorked += ((Double)vHoursWorked.elementAt(j + 1)).doubleValue();
												dHourToDays   += Double.parseDouble((String)vHoursWorked.elementAt(j + 3));
											}
											
										}
										else{
												dDaysReported += Double.parseDouble((String)vHoursWorked.elementAt(j + 2));
												dHoursWorked += ((Double)vHoursWorked.elementAt(j + 1)).doubleValue();
												dHourToDays   += Double.parseDouble((String)vHoursWorked.elementAt(j + 3));
										}
									}
									else {
											dDaysReported += Double.parseDouble((String)vHoursWorked.elementAt(j + 2));
											dHoursWorked += ((Double)vHoursWorked.elementAt(j + 1)).doubleValue();
											dHourToDays   += Double.parseDouble((String)vHoursWorked.elementAt(j + 3));
									}
								}
							
					}
					 // salary_period at cell 25, defaulting to "2" when null, selects the
					 // allowance period type.
					 strPeriodType = WI.getStrValue((String)vRetResult.elementAt(i+25),"2");
		
					// The allowance helper gets the unworked days, AWOL data, late plus undertime,
					// hours worked, multiples, the day and hour totals, the month's maximum period
					// count and the period info. Its result goes to cell 24.
					vAllowances = prAllow.getEmpAllowances(dbOP, strEmpIndex, strPeriodType,strSalPeriodIndex,
											dUnworkedDays,vEmpAWOL, dPeriodLate+dPeriodUt, vHoursWorked, vMultiple,dDaysReported, dHoursWorked,
											iMaxSalPeriod,vSalaryPeriod);
					
					vRetResult.setElementAt(vAllowances, i + 24);							
					
					vRetResult.setElementAt(CommonUtil.formatFloat(dUnworkedDays,false), i + 26);	
					
					dLeaveConvAmount = 0d;
					
					pstmstGetLeaveConversion.setString(1, strEmpIndex);
					pstmstGetLeaveConversion.setInt(2, iYrOf);
					
					 rs = pstmstGetLeaveConversion.executeQuery();
					 if(rs.next()){
						 dLeaveConvAmount = rs.getDouble(1);
					 }
					 
					vRetResult.setElementAt(CommonUtil.formatFloat(dLeaveConvAmount,false), i + 27);
					
					// The employee's overtime encoding list for the period, fetched with action 4
					// of operateOnOvertimeEncoding, goes to cell 28.
					vOtEncoding = null;
					vOtEncoding = OTMgmt.operateOnOvertimeEncoding(dbOP, req, 4, strEmpIndex, strSalPeriodIndex);
					
					vRetResult.setElementAt(vOtEncoding, i + 28);
				}
				return vRetResult;
				
			}//end of try
			catch(SQLException sqlE) {
				strErrMsg =" Error in SQL Query.";
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
			catch(Exception ex) {
				// Exceptions other than SQLException, such as a failed number parse, are caught
				// here with a different message.
				strErrMsg = "Error in connection.";
				ex.printStackTrace();
				return null;
			}
		

}
	

	/**
	 * Returns two vectors: the distinct group names, then a parallel vector whose i-th element
	 * lists the names mapped to group i. Returns null on SQL error, with the reason in strErrMsg.
	 */
	public Vector getAllowancesForPSheet(DBOperation dbOP) {
		Vector vRetResult = new Vector();
		Vector vGroupAllowance = new Vector();
		Vector vTemp = new Vector();
		Vector vAllowance = new Vector();
		ResultSet rs = null;
		String strSQLQuery = null;
		try {
			// Only groups mapped to an allowance or an earning are listed.
			strSQLQuery = " select distinct GROUP_NAME from pr_group_map "+
			              " where ALLOWANCE_INDEX is not null or EARNING_INDEX is not null ";
			// Group names come from every sheet, because no is_for_sheet test is made.
			rs = dbOP.executeQuery(strSQLQuery);

			while(rs.next()) 
				vGroupAllowance.addElement(rs.getString(1));
			
			// For each group, the valid, undeleted allowance names mapped to it are collected
			// first, followed by its earning names, into one list per group.
			for(int i=0; i<vGroupAllowance.size(); i++) {
				vTemp = new Vector();
				// escape quotes so the group name is safe inside the SQL string literal
				String strGroupName = (String)vGroupAllowance.elementAt(i);
				if(strGroupName != null)
					strGroupName = strGroupName.replace("'", "''");
				strSQLQuery = " select allowance_name from pr_cola_ecola "+
							  "  where is_valid = 1 and is_del = 0 "+
							  "  and exists ( "+
							  "    select * from pr_group_map where pr_group_map.ALLOWANCE_INDEX = pr_cola_ecola.COLA_ECOLA_INDEX "+
							  "  and GROUP_NAME = '"+strGroupName+"'  "+
							  " ) ";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) 
					vTemp.addElement(rs.getString(1));

				// Earning names are appended after the allowance names, so each group's list keeps
				// that order.
				strSQLQuery = " select EARN_DED_NAME from preload_earn_ded "+
							  "  where exists ( "+
							  "    select * from pr_group_map where pr_group_map.EARNING_INDEX = preload_earn_ded.EARN_DED_INDEX "+
							  "  and GROUP_NAME = '"+strGroupName+"'  "+
							  " ) ";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) 
					vTemp.addElement(rs.getString(1));
					
				vAllowance.addElement(vTemp);
			}
			vRetResult.addElement(vGroupAllowance);
			vRetResult.addElement(vAllowance);
			rs.close();
			return vRetResult;
		}
		catch (SQLException sqlE){
          strErrMsg = " Error in SQL Query.";
		  sqlE.printStackTrace();
		  System.out.println(strSQLQuery);
	    }
		return null;
	}

	

}
