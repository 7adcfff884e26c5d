/*
 * Builds the data behind a payroll sheet and its companion reports from the payroll, time-record
 * and group-mapping tables, and returns flat Vectors that a page reads by fixed offsets. The sheet
 * and summary builders copy the chosen sheet's layout from pr_group_map into unique work tables.
 * Per-group insert statements then stage earnings, deductions and earnings/deductions, and one
 * total is read per group for each employee or category; the builders drop their work tables
 * before returning, on success and on SQL failure. Request values come through the request held by
 * the ConstructSearch base class, which also supplies the condition, sort and paged executeQuery
 * helpers. Failures mostly return null with a message in strErrMsg, and the public defSearchSize
 * page size is shared by all calls on one instance.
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
 * Keeps the request given to the constructor plus two pieces of state, strErrMsg and
 * defSearchSize, that later calls on the same instance see.
 */
public class PayrollSheet2 extends ConstructSearch {
    
	/**
	 * Rows per page handed to the paged executeQuery. Several methods set it to 0 when printing or
	 * viewing all, and nothing sets it back, so later calls on the same instance keep the 0.
	 */
	public int defSearchSize = 20;
	
	
	/**
	 * Message for the last failure or outcome; it stays null until a method sets it. Methods
	 * overwrite it rather than clearing it, except operateOnPSheetEmpOrder, which appends to
	 * whatever message is already there.
	 */
	private String strErrMsg;


    /**
     * Stores the request in the base-class field req, which most methods read their parameters and
     * the session user from.
     */
    public PayrollSheet2(HttpServletRequest req) {
        super.req = req;
    }

    /**
     * Returns the message of the most recent call that set one; a later successful call does not
     * clear it, so a stale message can remain.
     */
    public String getErrMsg() {
        return strErrMsg;
    }

	//THIS IS FOR PRINTING PAYROLL SHEET=========================================
	public Vector getPSheetItems(DBOperation dbOP) {
		// The result holds four elements: the flat employee rows with 75 values each, then the
		// earning, deduction and earnings/deductions column lists that the value Vectors inside
		// each row line up with.
		Vector vRetResult = new Vector();

		WebInterface WI = new WebInterface(super.req);
		ResultSet rs = null;
		Vector vEarnCols = new Vector();
		Vector vDedCols = new Vector();
		Vector vEarnDedCols = new Vector();
		Vector vRows = new Vector();
		String strSQLQuery = null;
		
		//validate salary period.
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		// An absent period returns null without a message. A value that is present but not numeric
		// returns null with one, because the period is later put directly into SQL text.
		if(strSalPeriodIndex.length() == 0)
			return null;
		if(!isIndexValue(strSalPeriodIndex)) {
			strErrMsg = "Salary Period reference is missing.";
			return null;
		}
		
		//check if user is logged in.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		// A missing userIndex attribute ends the call. The value is used in the pr_group_proc
		// lookup below, which decides which employee groups this user may see.
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		
		// SHOW_LOAN_TERM equal to "1" turns on the loan schedule at row offset 73. Any other
		// value, including the default "0", leaves that offset as an empty Vector.
		boolean bolShowTerm = new ReadPropertyFile().getImageFileExtn("SHOW_LOAN_TERM","0").equals("1");
		Vector vSalaryPeriod = null;
        String strSQLCutOffFr = null;
        String strSQLCutOffTo = null;
		PRSalary prSalary = new PRSalary();
		Date odTemp = null;
		
		//execute.. temp table is used when show_internal == 1
		
		boolean bolShowFinalReport = !WI.fillTextValue("show_internal").equals("1");
		// show_internal "1" switches every read to the _temp copies of the manual encoding and
		// salary tables and changes which rate columns the salary detail query reads. Any other
		// value reads the final tables.
		String strDtrManualTable = "pr_edtr_manual";
		String strSalaryTable = "pr_edtr_salary";
		if(!bolShowFinalReport) {
			strDtrManualTable = "pr_edtr_manual_temp";
			strSalaryTable = "pr_edtr_salary_temp";
		}
		
		// is_for_sheet selects which pr_group_map layout supplies the columns. It defaults to "1"
		// when absent and must be numeric because it is concatenated into many queries.
		String strForSheet = WI.getStrValue(WI.fillTextValue("is_for_sheet"), "1");//1 - sheet, 0 report
		if(!isIndexValue(strForSheet)) {
			strErrMsg = "Invalid request parameter.";
			return null;
		}
		// jumpto picks the page for executeQuery; an absent value and "0" both become page 1
		// below.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		// The school code drives the sort rules and the late/undertime block below. A null code
		// becomes empty so the startsWith checks never see null.
		String strSchCode = dbOP.getSchoolIndex();
		if(strSchCode == null)
			strSchCode = "";
		
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		//show all rows when printing or viewing all
		if(WI.fillTextValue("print_pg").length() > 0)
			defSearchSize = 0;
		if(WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;
		
		//get salary period to collect cutoff period..
		vSalaryPeriod = prSalary.getSalaryPeriodInfo(dbOP,strSalPeriodIndex);
		// getSalaryPeriodInfo must return the cut-off start at element 0 and the end at element 1
		// as Dates. Both become SQL date strings used by the resigned filter, absences, late logs
		// and the salary record lookup.
		if(vSalaryPeriod == null || vSalaryPeriod.size() == 0)
			{strErrMsg = "Salary Period reference is missing.";return null;}

		odTemp = (Date)vSalaryPeriod.elementAt(0);
		strSQLCutOffFr = ConversionTable.convertTOSQLDateFormat(odTemp);
		odTemp = (Date)vSalaryPeriod.elementAt(1);
		strSQLCutOffTo = ConversionTable.convertTOSQLDateFormat(odTemp);

		//create strCon.
		String strCon = null;
		// Equality filters on employment type, college, department and status go to
		// constructCondition, each compared as a number rather than a quoted string.
		String[] astrFieldName = {"info_faculty_basic.pt_ft ","info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX",
								  "current_status"};
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"),WI.fillTextValue("c_index"),WI.fillTextValue("d_index"),
								   WI.fillTextValue("status")};
		String[] astrCon = {"=","=","=","="};
		boolean[] abolIsString = {false,false,false,false};
		strCon = super.constructCondition(astrFieldName,astrFieldValue,astrCon,abolIsString);
		// dept_filter keeps departments whose name starts with the given text. Quotes are doubled
		// before the text is placed in the LIKE pattern, and department is left-joined in the main
		// query.
		if(WI.fillTextValue("dept_filter").length() > 0)
			strCon += " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";


		// employee_category "1" keeps teaching staff, any other non-empty value keeps
		// teaching_staff 0 or 2, and an empty value adds no filter.
		String strEmpCatg = WI.fillTextValue("employee_category");
		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else {
			if(strEmpCatg.equals("1"))
				strEmpCatg = " and teaching_staff = 1 ";
			else
				strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		}

		// An employee ID overrides the other filters: the category is cleared and strCon is
		// replaced by a single user_index condition, so the college, department, status and
		// department-name filters no longer apply. An ID that maps to no user gives an empty
		// condition, and the call returns null without a message.
		String strEmpIndex = WI.fillTextValue("emp_id");
		if(strEmpIndex.length() > 0) {
			strEmpCatg = "";//override this if emp_id is entered.
			strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
			strCon = WI.getStrValue(strEmpIndex, " and user_table.user_index = ", "","");
			if(strCon.length() == 0)
				return null;
		}


		//in case ordering is need..

		String strSort = null;
		// The first sort key puts employees with a sheet order number first, using 1000 for those
		// without one. Employees with no number therefore sort after numbered ones while numbers
		// stay below 1000; the three user-chosen keys follow.
		String[] astrSortByFieldName = {"isnull(emp_order_no, 1000)",WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),WI.fillTextValue("sort_by3")};
		String[] astrAscDesc         = {"asc"                       ,WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"),WI.fillTextValue("sort_by3_con")};

		//constructSortByCondition is in construct search, it returns the constructed orderby query..
		strSort = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);

		// When constructSortByCondition builds nothing, the default keeps the order number first
		// and then the last name. The school-code rules below replace whatever was built, so for
		// those schools the user-chosen keys are dropped.
		if(strSort == null || strSort.length() == 0)
			strSort = " order by isnull(emp_order_no, 1000), lname";
			
		// One school-code prefix, or any school with is_grouped "1", sorts by college and
		// department names within the order number, so employees of one unit stay together.
		if(strSchCode.startsWith("UDMC") || WI.fillTextValue("is_grouped").equals("1"))
			strSort = " order by isnull(emp_order_no, 1000), c_name, d_name, lname";	
		
		
		// This school-code prefix with grouping replaces the rule above and orders by department
		// name only, without the college.
		if(strSchCode.startsWith("ILIGAN") && WI.fillTextValue("is_grouped").equals("1")) 
			strSort = " order by isnull(emp_order_no, 1000), d_name, lname";
		
		// For this school-code prefix the sheet order number is ignored entirely: grouping orders
		// by college, department and name, otherwise by name and then department.
		if(strSchCode.startsWith("WUP")) {
			if(WI.fillTextValue("is_grouped").equals("1") ) 
				strSort = " order by c_name, d_name, lname ,fname ";
			else
				strSort = " order by lname,fname,d_name ";
		}

		// These six values are concatenated into SQL below, so each non-empty one must be an
		// optional minus sign followed by digits. An empty value is allowed and adds no filter.
		String[] astrNumericParams = {"salary_base", "bank_index", "atm_option", "group_index", "team_index", "employer_index"};
		for(int i = 0; i < astrNumericParams.length; ++i) {
			String strParamVal = WI.fillTextValue(astrNumericParams[i]);
			if(strParamVal.length() > 0 && !isIndexValue(strParamVal)) {
				strErrMsg = "Invalid request parameter.";
				return null;
			}
		}

		// salary_base, bank_index and atm_option are applied inside the exists subquery on
		// pr_salary_main, so they test the employee's salary record and not the salary encoding
		// itself.
		String strSalaryBase = WI.fillTextValue("salary_base");
		if(strSalaryBase.length() > 0)
			strSalaryBase = " and salary_base = "+strSalaryBase;

		String strBankIndex = WI.fillTextValue("bank_index");
		if(strBankIndex.length() > 0)
			strBankIndex = " and bank_index = "+strBankIndex;

		String strIsATM = WI.fillTextValue("atm_option");
		if(strIsATM != null && strIsATM.length() > 0)
			strIsATM = " and is_atm = "+strIsATM;

		// Three work tables receive one row per salary index and group from the per-group inserts
		// below: deductions (with an interest flag), earnings, and earnings/deductions. Each
		// failed creation drops the tables made before it.
		CreateTable CT = new CreateTable();

		String strDeductionTable = CT.createUniqueTable(dbOP, 
			"(GroupValue float, salary_index int,  group_name nvarchar(32), order_no tinyint,  is_interest tinyint)");
		if(strDeductionTable == null) {
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}
		
		String strEarningsTable = CT.createUniqueTable(dbOP, 
			"(GroupValue float, salary_index int, group_name nvarchar(32), order_no tinyint)");
		if(strEarningsTable == null) {
			strErrMsg = "Error in Creating Temporary Table";
			//DROP PREVIOUS TABLES
			CT.dropUniqueTable(dbOP, strDeductionTable);

			return null;
		}
		
		String strEarnDedTable = CT.createUniqueTable(dbOP, 
			"(GroupValue float, salary_index int, group_name nvarchar(32), order_no tinyint)");
		if(strEarnDedTable == null) {
			strErrMsg = "Error in Creating Temporary Table";
			//DROP PREVIOUS TABLES
			CT.dropUniqueTable(dbOP, strDeductionTable);
			CT.dropUniqueTable(dbOP, strEarningsTable);
			return null;
		}
		
		// Names of the three copies of pr_group_map, created later inside the try; they stay null
		// until then.
		String strEarnGroup = null;
		String strDeductGroup = null;
		String strEarnDedGroup = null;
		
		
		try {	
			
			
			// The employer profile is fetched only to test element 1 below. An employer_index that
			// finds no profile ends the call and drops the three tables.
			String strEmployerIndex = WI.fillTextValue("employer_index");
			Vector vEmployer = null;
			vEmployer = (new PRRemittance(req)).operateOnEmployerProfile(dbOP, 3,strEmployerIndex);
			
			if((vEmployer == null || vEmployer.size() == 0) && strEmployerIndex.length() > 0) {
				strErrMsg = "Employer profile not found";
				//DROP PREVIOUS TABLES
				CT.dropUniqueTable(dbOP, strDeductionTable);
				CT.dropUniqueTable(dbOP, strEarningsTable);
				CT.dropUniqueTable(dbOP, strEarnDedTable);
				return null;
			}
			
			
			
			
			
			//get the groups this user may process.
			String strIndexes = null;
			// Collects the groups this user may process as a comma list such as "3, 7, 12". It
			// stays null when the user has none, and the group filter below then keeps only
			// employees who belong to no group.
			strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				if(strIndexes == null) {
					strIndexes = rs.getString(1);
					continue;
				}
				strIndexes += ", "+rs.getString(1);
			}
			rs.close();
			// Selects one 75-value row per valid salary encoding of the period, leaving out rows
			// flagged is_for_ci. The literal nulls are placeholders that the loop replaces: 53
			// earnings, 54 deductions, 55 salary detail, 56 OT detail, 57 faculty absences, 58 pay
			// per college, 59 earnings/deductions, 64 late/undertime, 65 OT list, 67 manual
			// adjustments and 73 loan terms. Adding or moving a column shifts these offsets and
			// the stride of 75.
			strSQLQuery = " select salary_index, user_table.user_index, info_faculty_basic.c_index, "+
							" info_faculty_basic.d_index, fname, mname, lname, period_rate, "+
							" hour_worked, hour_leave_wp, hour_leave_wout, day_leave_wp, "+
							" day_leave_wout, hour_ot, multiplier_in, excess_lec_in, excess_lab_in, "+
							" multiplier_out, excess_lec_out, excess_lab_out, days_worked, overload_hr, "+
							" overload_amt, "+strSalaryTable+".ot_amt, night_diff_amt, cola_amt, holiday_pay_amt, "+
							" addl_payment_amt, adhoc_bonus, addl_resp_amt, faculty_salary, honorarium, "+
							" total_incentive_amt, leave_deduction_amt, trans_allow_extra, fac_allowance, "+
							" earn_ded_total, tax_refund, substitute_sal, sss_amt, philhealth_amt, pag_ibig, "+
							" gsis_ps, peraa, other_deduction_amt, misc_deduction, tax_deduction, awol_amt, "+
							" late_under_amt, faculty_absence, board_lodging, adjustment_amt, salary, "+
							" null, null, null, null, null, null, null, id_number, days_awol, c_name, "+
							" d_name, null, null, hours_awol, null, sss_es, sss_ec, monthly_rate, "+
							" leave_wpay_amt, emp_order_no, null, emp_type_name "+
							" from "+strDtrManualTable+
							" join "+strSalaryTable+" on ("+strDtrManualTable+".manual_encoding_index = "+
							  strSalaryTable+".manual_encoding_index)"+
							" join user_table on ("+strDtrManualTable+".user_index = "+
									"user_table.user_index) "+
							" join info_faculty_basic on ("+strDtrManualTable+".user_index = "+
									"info_faculty_basic.user_index) "+
							" left join hr_employment_type on (info_faculty_basic.emp_type_index = hr_employment_type.emp_type_index) "+
							" left join college on (college.c_index = info_faculty_basic.c_index) "+
							" left join department on (department.d_index = info_faculty_basic.d_index) "+
							" left join pr_psheet_order on (pr_psheet_order.user_index = info_faculty_basic.user_index) "+
							" where "+strDtrManualTable+".is_valid = 1 and "+strSalaryTable+".is_valid = 1 "+
							" and exists(select * from pr_salary_main where is_del = 0 "+
							"     and pr_salary_main.user_index = user_table.user_index "+strSalaryBase+strBankIndex+strIsATM+" )"+
							" and (is_for_ci = 0 or is_for_ci is null) and sal_period_index = "+strSalPeriodIndex+strEmpCatg+strCon;			
							
			// is_resigned "2" keeps employees who have no expire_date or expire after the cut-off
			// end. Any other non-empty value keeps only those whose expire_date falls inside the
			// cut-off, ends included.
			if(WI.fillTextValue("is_resigned").length() > 0){
				if(WI.fillTextValue("is_resigned").equals("2")) 
					strSQLQuery += " and (expire_date is null or expire_date > '"+strSQLCutOffTo+"')";
				else
					strSQLQuery += " and (expire_date >= '"+strSQLCutOffFr+"' and expire_date <= '"+strSQLCutOffTo+"') ";
			}

			//if group_index is entered, get all informations about the group.
			if(WI.fillTextValue("group_index").length() ==  0) {
				// Without a group_index an employee passes when in no group at all, or, if the
				// user has processing rights, in one of the user's groups. The surrounding
				// parentheses keep the OR from escaping the rest of the where clause.
				strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
									"     where pr_emp_group.user_index = user_table.user_index) ";
				if(strIndexes != null)
					strSQLQuery += " or exists(select user_index from pr_emp_group "+
									"    where pr_emp_group.user_index = user_table.user_index "+
									"    and group_index in ("+strIndexes+"))";
				strSQLQuery += ")";
			}
			else
				strSQLQuery += " and exists(select user_index from pr_emp_group "+
                				"    where pr_emp_group.user_index = user_table.user_index "+
                				"    and group_index = "+WI.fillTextValue("group_index")+" )";
			
			
			// A mapping matches a college with no department, a department with no college, or an
			// exact college and department pair. Which of the two branches runs depends on element
			// 1 of the employer profile.
			if(strEmployerIndex.length() > 0){
				//exclude employees mapped to other employers
				if(vEmployer != null && ((String)vEmployer.elementAt(1)).equals("1")){
					strSQLQuery += " and not exists(select * from pr_employer_mapping "+
									" where ((c_index = info_faculty_basic.c_index and (d_index is null or d_index = 0)) "+ 
									"     or (d_index = info_faculty_basic.d_index and (c_index is null or c_index = 0)) "+
									"     or (c_index= info_faculty_basic.c_index and d_index = info_faculty_basic.d_index)) "+
									"  and employer_index <> "+strEmployerIndex+")";
					
				}
				//only employees mapped to this employer.
				else{
					strSQLQuery += " and exists(select * from pr_employer_mapping "+
									" where ((c_index = info_faculty_basic.c_index and (d_index is null or d_index = 0)) "+ 
									"     or (d_index = info_faculty_basic.d_index and (c_index is null or c_index = 0)) "+
									"     or (c_index= info_faculty_basic.c_index and d_index = info_faculty_basic.d_index)) "+
									"  and employer_index = "+strEmployerIndex+")";
				}
			}
				
			//I have to check if team index is entered.
			if(WI.fillTextValue("team_index").length() > 0) 
				strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
                	"    and member_index = user_table.user_index "+
                	"    and team_index = "+WI.fillTextValue("team_index")+" )";
			
			
			
			// Reads only the requested page, 75 values per row, with strSort appended after all
			// conditions. defSearchSize was set to 0 above for printing or view-all.
			vRows = executeQuery(strSQLQuery+strSort, 75 /**column count**/, dbOP, strJumpTo,defSearchSize);
			// With no rows, only the three value tables exist so far; the group-mapping copies
			// have not been created yet.
			if(vRows == null || vRows.size() == 0) {
				//DROP PREVIOUS TABLES
				CT.dropUniqueTable(dbOP, strEarningsTable);
				CT.dropUniqueTable(dbOP, strDeductionTable);
				CT.dropUniqueTable(dbOP, strEarnDedTable);
				
				strErrMsg = "No Records Found";
				return null;
			}
			
			
			if(WI.fillTextValue("show_only_net").length() > 0) {
				strErrMsg="Query: <br /> "+strSQLQuery;
				//DROP PREVIOUS TABLES
				CT.dropUniqueTable(dbOP, strEarningsTable);
				CT.dropUniqueTable(dbOP, strDeductionTable);
				CT.dropUniqueTable(dbOP, strEarnDedTable);
				return null;
			} 
			
			

			//get holiday list ..
			
			Vector vHolidays = new Vector();
			
			strSQLQuery =  "select holiday_date from edtr_holiday where is_valid = 1 "+
				" and holiday_date >= '"+strSQLCutOffFr+"' and holiday_date <= '"+strSQLCutOffTo+"'";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vHolidays.addElement(rs.getDate(1));
			}
			rs.close();
			
			//create temp earnings table.
			strEarnGroup = CT.createUniqueTable(dbOP,
				"(mapping_index int, earning_index int,  adjustment_index int,  allowance_index int,  overtime_index int,  incentive_index int,  group_name nvarchar(64), order_no tinyint,  show_blank tinyint, is_deduction tinyint)");
			if(strEarnGroup == null) {
                strErrMsg = "Error in Creating Temporary Table";
				//DROP PREVIOUS TABLES
				CT.dropUniqueTable(dbOP, strEarnDedTable);
				CT.dropUniqueTable(dbOP, strDeductionTable);
				CT.dropUniqueTable(dbOP, strEarningsTable);
                return null;
            }
			
			// The deduction mapping copy also keeps for_interest, filled from
			// pr_group_map.is_interest. The loan insert compares it with each deduction's
			// is_interest, which puts interest and non-interest loan amounts into different
			// columns.
			strDeductGroup = CT.createUniqueTable(dbOP,
				"(mapping_index int, misc_ded_index int,  loan_index int, cont_index int,  group_name nvarchar(64), order_no tinyint,  show_blank tinyint, is_deduction tinyint,  for_interest tinyint)");
			
			if(strDeductGroup == null) {
				strErrMsg = "Error in Creating Temporary Table";
				//DROP PREVIOUS TABLES
				CT.dropUniqueTable(dbOP, strEarnDedTable);
				CT.dropUniqueTable(dbOP, strDeductionTable);
				CT.dropUniqueTable(dbOP, strEarningsTable);
				CT.dropUniqueTable(dbOP, strEarnGroup);
                return null;
            }
			
			strEarnDedGroup = CT.createUniqueTable(dbOP,
				"(mapping_index int, earn_ded_index int,  group_name nvarchar(64), order_no tinyint,  show_blank tinyint, is_deduction tinyint)");
			if(strEarnDedGroup == null) {
				strErrMsg = "Error in Creating Temporary Table";
				//DROP PREVIOUS TABLES
				CT.dropUniqueTable(dbOP, strEarnDedTable);
				CT.dropUniqueTable(dbOP, strDeductionTable);
				CT.dropUniqueTable(dbOP, strEarningsTable);
				CT.dropUniqueTable(dbOP, strEarnGroup);
				CT.dropUniqueTable(dbOP, strDeductGroup);
                return null;
            }
			
			
			// hide_deductions "1" keeps only deduction columns with a reason to show: misc
			// deductions and loans posted in this period, every earnings/deductions group, and
			// every contribution-mapped group. Otherwise all deduction groups with an order number
			// above 0 are shown.
			if(WI.fillTextValue("hide_deductions").equals("1")) {
				//get all deductions with order number > 0, misc, loans and contri
				strSQLQuery = "select distinct group_name, order_no from pr_group_map "+
							" where is_deduction = 1 and is_for_sheet =  "+strForSheet+
							" and exists(select * from pr_edtr_salary_othded "+
							" join "+strSalaryTable+" on ("+strSalaryTable+".salary_index = pr_edtr_salary_othded.salary_index) "+
							" join "+strDtrManualTable+" on ("+strDtrManualTable+".manual_encoding_index = "+strSalaryTable+".manual_encoding_index) "+
							" join pr_post_deduct on (pr_post_deduct.post_deduct_index = pr_edtr_salary_othded.post_deduct_index) "+
							" where sal_period_index = "+strSalPeriodIndex+
							" and misc_ded_index = pre_deduct_index) order by order_no ";
				
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					// vDedCols holds pairs, group name and then order number, because the same
					// name can appear with two order numbers and the loan and total statements
					// bind both.
					vDedCols.addElement(rs.getString(1));
					vDedCols.addElement(rs.getString(2));
				}rs.close();		
				
				strSQLQuery = "select distinct group_name, order_no from pr_group_map "+	
							" where is_deduction = 1 and is_for_sheet =  "+strForSheet+
							" and exists(select * from pr_edtr_salary_othded "+
							" join "+strSalaryTable+" on ("+strSalaryTable+".salary_index = pr_edtr_salary_othded.salary_index) "+
							" join "+strDtrManualTable+" on ("+strDtrManualTable+".manual_encoding_index = "+strSalaryTable+".manual_encoding_index) "+
							" join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) "+
							" where sal_period_index = "+strSalPeriodIndex+
							" and loan_index = code_index) order by order_no ";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					// Names already collected from the misc deduction query are not added again,
					// so a group that maps both misc deductions and loans keeps its first
					// name/order pair.
					if(vDedCols.indexOf(rs.getString(1)) == -1) {
						vDedCols.addElement(rs.getString(1));
						vDedCols.addElement(rs.getString(2));
					}
				}
				rs.close();		
								
								
				strSQLQuery = "select distinct group_name, order_no from pr_group_map "+
							  " where is_deduction = 2 and is_for_sheet =  "+strForSheet;
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					if(vEarnDedCols.indexOf(rs.getString(1)) == -1)
						vEarnDedCols.addElement(rs.getString(1));
				}
				rs.close();
				
				strSQLQuery = "select distinct group_name, order_no from pr_group_map "+
							" where is_deduction = 1 and is_for_sheet =  "+strForSheet+
							" and cont_index is not null";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					if(vDedCols.indexOf(rs.getString(1)) == -1) {
						vDedCols.addElement(rs.getString(1));
						vDedCols.addElement(rs.getString(2));
					}
				}
				rs.close();
				
			}
			else {
				// The default path lists every deduction group of the sheet with an order number
				// above 0, sorted by order_no. A group with order 0 never gets a column here.
				strSQLQuery = "select distinct group_name, order_no from pr_group_map "+
								" where is_deduction = 1 and is_for_sheet = "+strForSheet+" and order_no > 0"+
								" order by order_no ";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vDedCols.addElement(rs.getString(1));
					vDedCols.addElement(rs.getString(2));
				}rs.close();
				
				strSQLQuery = "select distinct group_name, order_no from pr_group_map"+
							  " where is_deduction = 2  and is_for_sheet = "+strForSheet+
							  " order by order_no";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) 
					vEarnDedCols.addElement(rs.getString(1));
				rs.close();	
			}
			// Index 0 of each list is a null standing for the ungrouped total. Names in vDedCols
			// therefore sit at 1, 3, 5 with order numbers at 2, 4, 6, and names in vEarnDedCols
			// start at 1.
			vDedCols.insertElementAt(null, 0);
			vEarnDedCols.insertElementAt(null, 0);
			
			
			
			
			///get all earnings..
			if(WI.fillTextValue("hide_earnings").equals("1")){
				// hide_earnings "1" keeps only earning groups with data in the period, checked
				// source by source: posted earnings, benefit incentives, regular allowances and
				// manual allowances. Each later source adds only names not yet listed, so the
				// order follows the source first and order_no only within the first source.
				strSQLQuery = "select distinct group_name, order_no from pr_group_map "+
							  " where is_deduction = 0 and is_for_sheet =  "+strForSheet+
							  " and exists(select * from pr_edtr_salary_incentive "+
							  " join "+strSalaryTable+" on (pr_edtr_salary_incentive.salary_index = "+strSalaryTable+".salary_index) "+
							  " join "+strDtrManualTable+" on ("+strSalaryTable+".manual_encoding_index = "+strDtrManualTable+".manual_encoding_index) "+
							  " join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = pr_post_earnings.post_earning_index)"+
							  " where sal_period_index = "+strSalPeriodIndex+
							  " and earning_index = earn_ded_index) order by order_no ";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next())
					vEarnCols.addElement(rs.getString(1));
				rs.close();
				
				strSQLQuery = "select distinct group_name, order_no from pr_group_map"+
							  " where is_deduction = 0  and is_for_sheet =  "+strForSheet+
							  " and exists(select * from pr_edtr_salary_incentive "+
							  " join "+strSalaryTable+" on ("+strSalaryTable+".salary_index = pr_edtr_salary_incentive.salary_index) "+
							  " join "+strDtrManualTable+" on ("+strDtrManualTable+".manual_encoding_index = "+strSalaryTable+".manual_encoding_index) "+
							  " join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index = hr_benefit_incentive.benefit_index) "+
							  " where sal_period_index = "+strSalPeriodIndex+
							  " and incentive_index = pr_edtr_salary_incentive.benefit_index)";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					if(vEarnCols.indexOf(rs.getString(1)) == -1)
						vEarnCols.addElement(rs.getString(1));
				}
				rs.close();
				
				strSQLQuery = "select distinct group_name, order_no from pr_group_map"+
							  " where is_deduction = 0  and is_for_sheet = "+strForSheet+
							  " and exists(select * from pr_edtr_salary_allow "+
							  " join "+strSalaryTable+" on ("+strSalaryTable+".salary_index = pr_edtr_salary_allow.salary_index) "+
							  " join "+strDtrManualTable+" on ("+strDtrManualTable+".manual_encoding_index = "+strSalaryTable+".manual_encoding_index) "+
							  " join pr_emp_allowance on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "+
							  " where sal_period_index = "+strSalPeriodIndex+
							  " and cola_ecola_index = pr_group_map.allowance_index)";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					if(vEarnCols.indexOf(rs.getString(1)) == -1)
						vEarnCols.addElement(rs.getString(1));
				}
				rs.close();
				
				strSQLQuery = "select distinct group_name, order_no from pr_group_map"+
							  " where is_deduction = 0  and is_for_sheet = "+strForSheet+
							  " and exists(select * from pr_edtr_salary_allow "+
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
				// The default path lists every earning group of the sheet in order_no order,
				// including groups with order 0.
				strSQLQuery = "select distinct group_name, order_no from pr_group_map"+
							  " where is_deduction = 0  and is_for_sheet =  "+strForSheet+
							  " order by order_no ";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) 
					vEarnCols.addElement(rs.getString(1));
				rs.close();
			}
			
				
			
			// Two leading nulls stand for the subject allowance total and the ungrouped total,
			// which the loop inserts at index 0 in reverse order; group names therefore start at
			// index 2.
			vEarnCols.insertElementAt(null, 0);
			vEarnCols.insertElementAt(null, 0);
			
			PreparedStatement pstMiscDed = null, pstLoans = null, pstLoanTerms = null, pstEarnDed = null, pstCont = null, pstMiscEarn = null, pstRegAllow= null,
							  pstManualAllow= null, pstSubjAllow= null, pstIncentive= null, pstOthMiscDed = null, pstOthLoans = null, pstOthEarnDed = null,
							  pstOthCont = null, pstOthMiscEarn = null, pstOthRegAllow= null,pstOthManualAllow= null, pstOthIncentive= null,
							  pstDeductions = null, pstEarnings = null, pstOtherEarnings = null, pstOtherDeduct =null, pstSumEarnDed = null, 
							  pstSumOthEarnDed = null, pstSalDetails = null, pstOtDetail = null, pstAbsences = null, pstPayPerCollege = null, pstLateUtDetail = null,
							  pstNoGrace = null, pstEmpOTList = null, pstCheckOTList = null, pstCheckLate = null, pstEmpAdjList = null;
			
			Vector vEarnings = null, vDeductions = null, vEarnDed = null, vOtDetail = null, vOTList = null, vSalDetail = null,
				   vFacAbsence = null, vCollegePay = null, vLateUtDetail = null, vAdjList = null, vLoanTerms = null;
			
			double dTotal = 0d;
			String strGroupName = null, strSalIndex = null;
			
			// Picks the salary record valid at the end of the cut-off, newest first; only the
			// first row is read per employee. The internal view reads the _int rate columns and
			// the final view the _sal and salary_amt columns.
			if(!bolShowFinalReport)
				strSQLQuery = "select bank_index, bank_account, daily_int, overload_rate, "+
							  " overload_rate_unit, hourly_int, salary_base, monthly_int from pr_salary_main "+ 
							  " where is_del = 0 and user_index = ? and ((validity_date_fr <= '"+strSQLCutOffTo+
							  "' and validity_date_to is null) or (validity_date_fr <= '"+strSQLCutOffTo+"' and validity_date_to >= '"+
							  strSQLCutOffTo+"') ) order by validity_date_fr desc";
			else
				strSQLQuery = "select bank_index, bank_account, daily_sal, overload_rate, "+
							  " overload_rate_unit, hourly_sal, salary_base, salary_amt from pr_salary_main "+ 
							  " where is_del = 0 and user_index = ? and ((validity_date_fr <= '"+strSQLCutOffTo+
							  "' and validity_date_to is null) or (validity_date_fr <= '"+strSQLCutOffTo+"' and validity_date_to >= '"+
							  strSQLCutOffTo+"') ) order by validity_date_fr desc";
			
			pstSalDetails = dbOP.getPreparedStatement(strSQLQuery);
			
			// OT detail joined to the salary table of the current view; only the first row per
			// salary index is read below.
			strSQLQuery = "select reg_hour, reg_amount, rest_hour, rest_amount, night_diff_hr "+
							" from pr_ot_detail "+
							" join "+strSalaryTable+" on (pr_ot_detail.salary_index = "+strSalaryTable+".salary_index)"+
							" where pr_ot_detail.salary_index = ? and pr_ot_detail.is_valid = 1";
			
			pstOtDetail = dbOP.getPreparedStatement(strSQLQuery);
			
			//have OT list?
			strSQLQuery = "select count(*) from pr_ot_encoding where is_valid = 2 "+
						  " and user_index = ? and sal_period_index = "+strSalPeriodIndex;
			
			// A non-zero count of is_valid 2 encodings makes the OT list read status 2 rows
			// instead of status 1, so one employee's list never mixes the two.
			pstCheckOTList = dbOP.getPreparedStatement(strSQLQuery);
			
			// Only OT types flagged is_for_ot 1 are listed here, and the manual adjustment list
			// below takes the is_for_ot 0 types, so each type lands in just one of the two lists.
			strSQLQuery = "select ot_type_index, hours_work, ot_pay from pr_ot_encoding "+
						  " where pr_ot_encoding.is_valid = ? and user_index = ? "+
						  " and sal_period_index = "+strSalPeriodIndex+
						  " and exists(select * from pr_ot_mgmt where is_for_ot = 1 and is_valid = 1 "+
						  "    and pr_ot_encoding.ot_type_index = pr_ot_mgmt.ot_type_index)";
			
			pstEmpOTList = dbOP.getPreparedStatement(strSQLQuery);
			
			//get manual adjustment list also.
			strSQLQuery = "select ot_type_index, work_duration, adj_amount from pr_manual_adjust "+
						  " where pr_manual_adjust.is_del = 0 and user_index = ? "+
						  " and sal_period_index = "+strSalPeriodIndex+
						  " and exists(select * from pr_ot_mgmt where is_for_ot = 0 and is_valid = 1 "+
						  "    and pr_manual_adjust.ot_type_index = pr_ot_mgmt.ot_type_index)";
			
			pstEmpAdjList = dbOP.getPreparedStatement(strSQLQuery);
			
			
				
			 ////////////////////////// START CREATING temp earnings table //////////////////////////
			
			strSQLQuery = "insert into "+strEarnGroup+
				" select mapping_index, earning_index, adjustment_index, allowance_index, "+
				" overtime_index, incentive_index, group_name, order_no, show_blank, is_deduction "+
				" from pr_group_map where is_for_sheet = "+strForSheet+" and is_deduction = 0";
			
			// A negative count from executeUpdateWithTrans becomes an SQLException, so the catch
			// drops all six work tables.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
			
			
			strSQLQuery = "insert into "+strDeductGroup+
				" select mapping_index, misc_ded_index, loan_index, cont_index, group_name, "+
				" order_no, show_blank, is_deduction, is_interest "+
				" from pr_group_map where is_for_sheet = "+strForSheet+" and is_deduction = 1";
			
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
			
			
			
			strSQLQuery = "insert into "+strEarnDedGroup+
				" select mapping_index, earn_ded_index, group_name, order_no, show_blank, "+
				" is_deduction from pr_group_map where is_for_sheet = "+strForSheet+" and is_deduction = 2";
			
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
				
				
				
			// Per-employee form keyed by salary_index. Each of the four grouped earning inserts
			// adds at most one row per call for this salary index and group, and pstEarnings then
			// sums whatever they added.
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
			
			
			// group by group_name makes this return no row when none of the four inserts matched,
			// leaving the cell total at 0.
			strSQLQuery = "select sum(GroupValue) from "+strEarningsTable+
				" where salary_index = ? and group_name = ? group by group_name";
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
			
			// Subject allowances have no group. Their total is read directly from the salary
			// allowance rows and is placed at index 0 of the earnings values.
			strSQLQuery = " select sum(allow_amount), salary_index, null, null  from pr_edtr_salary_allow "+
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
			
			
			
			// Reads the combined ungrouped total of the four other-earning inserts for one salary
			// index; it is later placed at index 1.
			strSQLQuery = "select sum(GroupValue) from "+strEarningsTable+
				" where salary_index = ? and group_name is null";
			pstOtherEarnings = dbOP.getPreparedStatement(strSQLQuery);
			
			
			///////////////////////////// END CREATING EARNINGS ////////////////////////////
			
			
			
			
			//////////////////////////// START CREATING DEDUCTIONS /////////////////////////
			
			strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), salary_index, group_name, order_no, 0 "+
				" from pr_edtr_salary_othded "+
				" join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index) "+
				" left join "+strDeductGroup+" on (pr_post_deduct.pre_deduct_index = "+strDeductGroup+".misc_ded_index) "+
				" where pr_edtr_salary_othded.IS_VALID = 1 and salary_index = ? "+
				" and group_name = ? and order_no > 0 group by salary_index, group_name, order_no ";
			// Misc deductions are stored with an interest flag of 0; only the loan inserts carry
			// the real is_interest value.
			pstMiscDed = dbOP.getPreparedStatement(strSQLQuery);
			
			
			// A loan matches a group only when its is_interest equals the mapping's for_interest
			// and the mapping's order equals the bound order. One loan code mapped twice, once for
			// interest and once without, therefore fills two columns with different order numbers.
			strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), salary_index, group_name, order_no, is_interest "+
				" from pr_edtr_salary_othded "+
				" join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) "+
				" left join "+strDeductGroup+" on (retirement_loan.code_index = "+strDeductGroup+".loan_index) "+
				" where pr_edtr_salary_othded.IS_VALID = 1 and salary_index = ? "+
				" and group_name = ? and order_no > 0 "+
				" and is_interest = for_interest and order_no = ? "+
				" group by salary_index, group_name, order_no, is_interest ";
			pstLoans = dbOP.getPreparedStatement(strSQLQuery);
			
			// Loan schedule per group: the first and last payment dates of each of the employee's
			// loans that has a non-interest deduction posted, joined only to non-interest
			// mappings.
			if(bolShowTerm){
				strSQLQuery =  "select group_name, min(payment_date), max(payment_date), "+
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
			
			// Contributions come from a separate table, pr_edtr_salary_othcon, and map to groups
			// through cont_index by benefit index.
			strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), salary_index, group_name, order_no, 0 "+
				" from pr_edtr_salary_othcon "+
				" join hr_benefit_incentive on (hr_benefit_incentive.benefit_index = pr_edtr_salary_othcon.benefit_index) "+
				" left join "+strDeductGroup+" on (hr_benefit_incentive.benefit_index = "+strDeductGroup+".cont_index) "+
				" where pr_edtr_salary_othcon.is_valid = 1 and salary_index = ? "+
				" and group_name = ? and order_no > 0 group by salary_index, group_name, order_no ";
			pstCont = dbOP.getPreparedStatement(strSQLQuery);
			
			
			strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), salary_index, group_name, order_no, 0 "+
				" from pr_edtr_salary_othded "+
				" join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index) "+
				" left join "+strDeductGroup+" on (pr_post_deduct.pre_deduct_index = "+strDeductGroup+".misc_ded_index) "+
				" where pr_edtr_salary_othded.IS_VALID = 1 and salary_index = ? "+
				" and group_name is null group by salary_index, group_name, order_no ";
			pstOthMiscDed = dbOP.getPreparedStatement(strSQLQuery);
			
			
			// Ungrouped loans keep their interest flag, but pstOtherDeduct sums them regardless of
			// it.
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
				" left join "+strDeductGroup+" on (hr_benefit_incentive.benefit_index = "+strDeductGroup+".cont_index) "+
				" where pr_edtr_salary_othcon.is_valid = 1 and salary_index = ? "+
				" and group_name is null group by salary_index, group_name, order_no ";
			pstOthCont = dbOP.getPreparedStatement(strSQLQuery);
			
			
			// Binding both name and order number lets two columns with the same group name read
			// separate totals.
			strSQLQuery = "select sum(GroupValue) from "+strDeductionTable+
				" where salary_index = ? and group_name = ? "+
				" and order_no = ? group by group_name ";
			pstDeductions = dbOP.getPreparedStatement(strSQLQuery);
			
			
			strSQLQuery = "select sum(GroupValue) from "+strDeductionTable+
				" where salary_index = ? and group_name is null ";
			pstOtherDeduct = dbOP.getPreparedStatement(strSQLQuery);
			
			
			//////////////////////////// END CREATING DEDUCTIONS /////////////////////////
			
			
			
			
			
			
			//////////////////////////// START CREATING EARN/DED /////////////////////////
			strSQLQuery = "insert into "+strEarnDedTable+" select sum(ded_amount), salary_index, group_name, order_no "+
				" from pr_edtr_salary_othded "+
				" join pr_post_earn_ded on (pr_post_earn_ded.post_earn_ded_index = pr_edtr_salary_othded.post_earn_ded_index) "+
				" left join "+strEarnDedGroup+" on (pr_post_earn_ded.pre_deduct_index = "+strEarnDedGroup+".earn_ded_index) "+
				" where pr_edtr_salary_othded.IS_VALID = 1 and salary_index = ? "+
				" and group_name = ? and order_no > 0 group by salary_index, group_name, order_no";
			// Earnings/deductions items are pr_edtr_salary_othded rows posted through
			// post_earn_ded_index, summed from ded_amount like ordinary deductions.
			pstEarnDed = dbOP.getPreparedStatement(strSQLQuery);
			
			
			strSQLQuery = "insert into "+strEarnDedTable+" select sum(ded_amount), salary_index, group_name, order_no "+
				" from pr_edtr_salary_othded "+
				" join pr_post_earn_ded on (pr_post_earn_ded.post_earn_ded_index = pr_edtr_salary_othded.post_earn_ded_index) "+
				" left join "+strEarnDedGroup+" on (pr_post_earn_ded.pre_deduct_index = "+strEarnDedGroup+".earn_ded_index) "+
				" where pr_edtr_salary_othded.IS_VALID = 1 and salary_index = ? "+
				" and group_name is null group by salary_index, group_name, order_no ";
			pstOthEarnDed = dbOP.getPreparedStatement(strSQLQuery);
			
			
			
			strSQLQuery = "select sum(GroupValue) from "+strEarnDedTable+
				" where salary_index = ? and group_name = ? group by group_name ";
				
			pstSumEarnDed = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = "select sum(GroupValue) from "+strEarnDedTable+
				" where salary_index = ? and group_name is null ";
			pstSumOthEarnDed = dbOP.getPreparedStatement(strSQLQuery);
			
			//////////////////////////// END CREATING EARN/DED /////////////////////////
			
			
			
			
			///////////////////////// START EXTRA ADJUSTMENT TABLES //////////////////////
			
			strSQLQuery = "select sum(hour_absent), sum(amount), c_index from pr_faculty_absence"+
					" where (date_absent between '"+strSQLCutOffFr+"' and '"+strSQLCutOffTo+
					"') and user_index = ? and is_valid = 1 group by c_index";
			
			// Faculty absences in the cut-off, grouped by college, give one triple per college:
			// hours absent, amount and college index.
			pstAbsences = dbOP.getPreparedStatement(strSQLQuery);
			
			
			// Per-college split of this salary encoding: amount, college and department for each
			// valid, undeleted row.
			strSQLQuery = "select AMOUNT, C_INDEX, D_INDEX from PR_FACULTY_SALARY "+
					" where is_valid = 1 and is_del = 0 and salary_index = ? ";
			
			pstPayPerCollege = dbOP.getPreparedStatement(strSQLQuery);
			
			// Late and undertime logs of the cut-off with either value above 0, holiday dates
			// excluded, earliest time-in first. am_pm_set 0 selects the AM grace below and any
			// other value the PM grace.
			strSQLQuery = "select late_time_in, under_time, am_pm_set from edtr_tin_tout "+
				" where user_index = ? and (late_time_in > 0 or under_time > 0) and"+
				" timein_date >= '"+strSQLCutOffFr+"' and timein_date <= '"+strSQLCutOffTo+"'"+
				" and is_del= 0 "+
				" and not exists(select * from edtr_holiday "+
				"   where edtr_holiday.is_valid = 1 "+
				"   and timein_date = holiday_date) order by time_in";
			
			pstLateUtDetail = dbOP.getPreparedStatement(strSQLQuery);
				
			// Any row here for the employee means no grace period applies; the column is named
			// user_index_.
			strSQLQuery = "select count(*) from edtr_no_grace where user_index_ = ?";
			
			pstNoGrace = dbOP.getPreparedStatement(strSQLQuery);
			
			
			//get data.
			double dUTLogs = 0d, dLateLogs = 0d, dExceedGrace = 0d,dAllowedLateAM = 0, dAllowedLatePM = 0, dAllowedLate = 0d,
					dTempAM = 0d, dTempPM = 0d;
			
			boolean bolWithGrace = true, bolHasLate = false;
			String strGraceSetting = "0";
			Vector vLateTimeIn = null;
			String strLateSetting = null;
			
			// Late settings: element 0 is the flag that must be "1" for grace to apply, and
			// elements 1 and 2 are the allowed AM and PM lateness, parsed as doubles. Without
			// settings both allowances stay 0.
			AllowedLateTimeIN allowedLateTIN = new AllowedLateTimeIN();
			vLateTimeIn = allowedLateTIN.operateOnLateSetting(dbOP ,req,3);
			if(vLateTimeIn != null && vLateTimeIn.size() > 0) {
				strLateSetting = (String)vLateTimeIn.elementAt(0);
				dAllowedLateAM = Double.parseDouble((String)vLateTimeIn.elementAt(1));
				dAllowedLatePM = Double.parseDouble((String)vLateTimeIn.elementAt(2));
				strGraceSetting= (String)vLateTimeIn.elementAt(3);
			}
			
			
			// print_selected limits output to checked form rows: save_i marks row i and u_index_i
			// carries its user index, for i from 1 to emp_count - 1.
			Vector vSelectedEmployees = new Vector();
			// combine all selected employees.
			if(WI.fillTextValue("print_selected").length() > 0){
				int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
				for(int i = 1; i < iMaxItems; ++i){
					if(WI.fillTextValue("save_"+i).length() == 0) continue;
					vSelectedEmployees.addElement(WI.fillTextValue("u_index_"+i));
				}				
			}
			
			//ready to get other details.. OT details
				
			
				
			
			int iColumns = 0, iRows = 0, iHour = 0, iMinute = 0;
			String strCollege = null, strDept = null;
			int iIndexOf = 0;
			
			
			// Walks the flat rows 75 values at a time. strSalIndex keys the per-encoding
			// statements, while offset 1, the user index, keys the per-employee ones such as
			// salary detail, OT list and absences.
			for(iRows = 0;iRows < vRows.size();iRows+= 75){
				strSalIndex = (String)vRows.elementAt(iRows);
				
				
				
				// Rows not chosen stay in vRows with their placeholders null. Each matched index
				// is removed from the selection, so a second row for the same user is skipped.
				if(WI.fillTextValue("print_selected").length() > 0){
					iIndexOf = vSelectedEmployees.indexOf((String)vRows.elementAt(iRows + 1));
					if(iIndexOf == -1) continue;
					vSelectedEmployees.remove(iIndexOf);
				}
				
				vEarnings = new Vector();
				vDeductions = new Vector();
				vEarnDed = new Vector();
				vSalDetail = new Vector();
				vOtDetail = new Vector();
				vOTList = new Vector();
				vAdjList = new Vector();
				
				// Unless grouping is on, an employee with a college loses the department at offset
				// 3 and shows under the college alone. College "0" counts as no college.
				strCollege = (String)vRows.elementAt(iRows + 2);
				if(strCollege != null && !strCollege.equals("0") && !WI.fillTextValue("is_grouped").equals("1"))
					vRows.setElementAt(null, iRows + 3);
				
				// Salary detail order: bank index, account, daily rate, overload rate, overload
				// rate unit, hourly rate, salary base and the monthly figure, with the rates
				// formatted to two decimals. No valid record leaves an empty Vector at offset 55.
				pstSalDetails.setString(1, (String)vRows.elementAt(iRows + 1));
				rs = pstSalDetails.executeQuery();
				if(rs.next()){
					vSalDetail.addElement(rs.getString(1));
					vSalDetail.addElement(rs.getString(2));
					vSalDetail.addElement(CommonUtil.formatFloat(rs.getDouble(3), 2));
					vSalDetail.addElement(CommonUtil.formatFloat(rs.getDouble(4), 2));
					vSalDetail.addElement(rs.getString(5));
					vSalDetail.addElement(CommonUtil.formatFloat(rs.getDouble(6), 2));
					vSalDetail.addElement(rs.getString(7));
					vSalDetail.addElement(rs.getString(8));
				}
				
				rs.close();
				vRows.setElementAt(vSalDetail, iRows+55);
				
				
				
				// OT detail holds regular hours and amount, rest hours and amount and
				// night-differential hours, followed by the regular and rest hours each split into
				// whole hours and minutes. No detail row leaves an empty Vector.
				pstOtDetail.setString(1, strSalIndex);
				rs = pstOtDetail.executeQuery();
				if(rs.next()){
					vOtDetail.addElement(CommonUtil.formatFloat(rs.getDouble(1), false));
					vOtDetail.addElement(CommonUtil.formatFloat(rs.getDouble(2), 2));
					vOtDetail.addElement(CommonUtil.formatFloat(rs.getDouble(3), false));
					vOtDetail.addElement(CommonUtil.formatFloat(rs.getDouble(4), 2));
					vOtDetail.addElement(CommonUtil.formatFloat(rs.getDouble(5), 2));
					
					// For 2.75 regular hours the whole part is 2 and the fraction 0.75 × 60 rounds
					// to 45, giving the strings "2" and "45".
					iHour = (int)rs.getDouble(1);
					dTotal = rs.getDouble(1) - iHour;
					dTotal = CommonUtil.formatFloatToCurrency(dTotal * 60d, 0);
					iMinute = (int)dTotal;
					vOtDetail.addElement(Integer.toString(iHour));
					vOtDetail.addElement(Integer.toString(iMinute));
					
					iHour = (int)rs.getDouble(3);
					dTotal = rs.getDouble(3) - iHour;
					dTotal = CommonUtil.formatFloatToCurrency(dTotal * 60d, 0);
					iMinute = (int)dTotal;
					vOtDetail.addElement(Integer.toString(iHour));
					vOtDetail.addElement(Integer.toString(iMinute));					
				}
				rs.close();
				vRows.setElementAt(vOtDetail, iRows+56);
				
				
				//get OT list
				iColumns = 0;				
				// iColumns is borrowed here as the count of status-2 OT encodings before it
				// becomes a column index again.
				pstCheckOTList.setString(1, (String)vRows.elementAt(iRows + 1));
				rs = pstCheckOTList.executeQuery();
				if(rs.next()) 
					iColumns = rs.getInt(1);
				rs.close();
				
				
				if(iColumns > 0)
					pstEmpOTList.setInt(1, 2);
				else	
					pstEmpOTList.setInt(1, 1);
				
				pstEmpOTList.setString(2, (String)vRows.elementAt(iRows + 1));
				rs = pstEmpOTList.executeQuery();
				while(rs.next()){					
					// Each OT entry is the type index as an Integer, the hours as hours_work
					// divided by 60 (so 90 becomes 1.5), and the pay.
					vOTList.addElement(new Integer(rs.getInt(1)));
					vOTList.addElement(CommonUtil.formatFloat(rs.getDouble(2) / 60d, false));
					vOTList.addElement(CommonUtil.formatFloat(rs.getDouble(3), 2));
				}rs.close();
				vRows.setElementAt(vOTList,iRows + 65);
				
				//get manual adjustment list.
				pstEmpAdjList.setString(1, (String)vRows.elementAt(iRows + 1));
				rs = pstEmpAdjList.executeQuery();
				while(rs.next()){					
					// Adjustment entries mirror the OT list with type index, duration and amount,
					// but the duration is formatted as stored, without dividing by 60.
					vAdjList.addElement(new Integer(rs.getInt(1)));
					vAdjList.addElement(CommonUtil.formatFloat(rs.getString(2), false));
					vAdjList.addElement(CommonUtil.formatFloat(rs.getDouble(3), 2));
				}rs.close();
				vRows.setElementAt(vAdjList,iRows + 67);
				
				
				
				// Earning columns start at 2, past the two leading nulls. For every named group
				// the four source inserts run before the sum, so the total covers posted earnings,
				// regular and manual allowances and incentives.
				for(iColumns =2; iColumns < vEarnCols.size();++iColumns)
				{
					strGroupName = (String) vEarnCols.elementAt(iColumns);
					dTotal = 0d;
					
					//misc earnings, reg allow, manual allow, incentive.
					//execute the update statements..
					pstMiscEarn.setString(1, strSalIndex);
					pstMiscEarn.setString(2, strGroupName);
					if(pstMiscEarn.executeUpdate() < 0) 
						throw new SQLException();
					
					
					pstRegAllow.setString(1, strSalIndex);
					pstRegAllow.setString(2, strGroupName);
					if(pstRegAllow.executeUpdate() < 0) 
						throw new SQLException();
						
					pstManualAllow.setString(1, strSalIndex);
					pstManualAllow.setString(2, strGroupName);
					if(pstManualAllow.executeUpdate() < 0) 
						throw new SQLException();

					pstIncentive.setString(1, strSalIndex);
					pstIncentive.setString(2, strGroupName);
					if(pstIncentive.executeUpdate() < 0) 
						throw new SQLException();
					
					pstEarnings.setString(1, strSalIndex);
					pstEarnings.setString(2, strGroupName);
					rs = pstEarnings.executeQuery();
					if(rs.next())
						dTotal = rs.getDouble(1);
					rs.close();
					
					// Values are appended in column order, so once the two leading totals are
					// inserted, vEarnings index k matches vEarnCols index k.
					vEarnings.addElement(CommonUtil.formatFloat(dTotal, 2));
				}
				
				//other earnings...
				dTotal = 0d;
				// The ungrouped pass runs once per employee after the named groups and collects
				// items that none of the four sources mapped to a group.
				pstOthMiscEarn.setString(1, strSalIndex);
				if(pstOthMiscEarn.executeUpdate() < 0) 
					throw new SQLException();
					
				pstOthRegAllow.setString(1, strSalIndex);
				if(pstOthRegAllow.executeUpdate() < 0) 
					throw new SQLException();
					
				pstOthManualAllow.setString(1, strSalIndex);
				if(pstOthManualAllow.executeUpdate() < 0) 
						throw new SQLException();
					
				pstOthIncentive.setString(1, strSalIndex);
				if(pstOthIncentive.executeUpdate() < 0) 
					throw new SQLException();
					
				pstOtherEarnings.setString(1, strSalIndex);
				rs = pstOtherEarnings.executeQuery();
				if(rs.next())
					dTotal = rs.getDouble(1);
				rs.close();
					
				// This total ends at index 1 once the subject allowance total below is placed in
				// front of it.
				vEarnings.insertElementAt(CommonUtil.formatFloat(dTotal, 2),0);
				
				//for subject allowance.. add to first column..
				dTotal = 0d;
				pstSubjAllow.setString(1, strSalIndex);
				rs = pstSubjAllow.executeQuery();
				if(rs.next())
					dTotal = rs.getDouble(1);
				rs.close();					
				vEarnings.insertElementAt(CommonUtil.formatFloat(dTotal, 2),0);
					
				//put earnings in vRows
				vRows.setElementAt(vEarnings, iRows+53);
				
				
				
				
				
				// Deduction columns step by two from 1: the name at iColumns and its order number
				// at iColumns + 1, which both the loan insert and the total bind as the third
				// parameter.
				for(iColumns = 1; iColumns < vDedCols.size(); iColumns+=2) {
					
					dTotal= 0d;
					strGroupName = (String) vDedCols.elementAt(iColumns);
					
					//misc deductions, loans and contributions..
					pstMiscDed.setString(1, strSalIndex);
					pstMiscDed.setString(2, strGroupName);
					if(pstMiscDed.executeUpdate() < 0) 
						throw new SQLException();
											
							
					pstLoans.setString(1, strSalIndex);
					pstLoans.setString(2, strGroupName);
					pstLoans.setString(3, (String)vDedCols.elementAt(iColumns + 1));
					if(pstLoans.executeUpdate() < 0) 
							throw new SQLException();
							
							
					pstCont.setString(1, strSalIndex);
					pstCont.setString(2, strGroupName);
					if(pstCont.executeUpdate() < 0) 
						throw new SQLException();
					
					pstDeductions.setString(1, strSalIndex);
					pstDeductions.setString(2, strGroupName);
					pstDeductions.setString(3, (String) vDedCols.elementAt(iColumns+1));
					
					rs = pstDeductions.executeQuery();
					if(rs.next())
						dTotal = rs.getDouble(1);
					rs.close();
					// One value per name/order pair, so after the ungrouped total is put at 0,
					// vDeductions index k matches pair k of vDedCols.
					vDeductions.addElement(CommonUtil.formatFloat(dTotal, 2));
				}
				
				
				//other deductions.. add to first column in the vector.
				dTotal = 0d;
				// Ungrouped misc deductions, loans and contributions of this encoding are summed
				// together into one leading value.
				pstOthMiscDed.setString(1, strSalIndex);
				if(pstOthMiscDed.executeUpdate() < 0) 
					throw new SQLException();
						
				pstOthLoans.setString(1, strSalIndex);
				if(pstOthLoans.executeUpdate() < 0) 
					throw new SQLException();
						
				pstOthCont.setString(1, strSalIndex);
				if(pstOthCont.executeUpdate() < 0) 
					throw new SQLException();
					
				pstOtherDeduct.setString(1, strSalIndex);
				rs = pstOtherDeduct.executeQuery();
				if(rs.next())
					dTotal = rs.getDouble(1);
				rs.close();					
				vDeductions.insertElementAt(CommonUtil.formatFloat(dTotal, 2),0);
				
				//put deductions in vRows.
				vRows.setElementAt(vDeductions, iRows+54);
				
				
				// Earnings/deductions columns start at 1, past the ungrouped null at 0, and step
				// one name at a time.
				for(iColumns = 1; iColumns < vEarnDedCols.size();++iColumns)
				{
					dTotal = 0d;
					strGroupName = (String) vEarnDedCols.elementAt(iColumns);
					
					pstEarnDed.setString(1, strSalIndex);
					pstEarnDed.setString(2, strGroupName);
					if(pstEarnDed.executeUpdate() < 0) 
						throw new SQLException();
							
					pstSumEarnDed.setString(1, strSalIndex);
					pstSumEarnDed.setString(2, strGroupName);
					rs = pstSumEarnDed.executeQuery();
					if(rs.next())
						dTotal = rs.getDouble(1);
					rs.close();
					vEarnDed.addElement(CommonUtil.formatFloat(dTotal, 2));
				}
				
				dTotal = 0d;
				pstOthEarnDed.setString(1, strSalIndex);
				if(pstOthEarnDed.executeUpdate() < 0) 
					throw new SQLException();
				
				pstSumOthEarnDed.setString(1, strSalIndex);
				rs = pstSumOthEarnDed.executeQuery();
				if(rs.next())
					dTotal = rs.getDouble(1);
				rs.close();			
				
				vEarnDed.insertElementAt(CommonUtil.formatFloat(dTotal, 2),0);

				vRows.setElementAt(vEarnDed,iRows + 59);
				
				
				//put all absence details of faculty
				
				vFacAbsence = new Vector();
				// Absences are keyed by the user index and limited by the cut-off dates rather
				// than by the salary encoding. Hours and amount are stored as Doubles and the
				// college index as a string.
				pstAbsences.setString(1, (String)vRows.elementAt(iRows + 1));
				rs = pstAbsences.executeQuery();
				while(rs.next()) {
					vFacAbsence.addElement(new Double(rs.getDouble(1)));
					vFacAbsence.addElement(new Double(rs.getDouble(2)));
					vFacAbsence.addElement(rs.getString(3));
				}rs.close();
				vRows.setElementAt(vFacAbsence,iRows + 57);
				
				// College pay entries hold the amount as a Double, followed by the college and
				// department indexes as strings.
				vCollegePay = new Vector();
				 //AMOUNT, C_INDEX, D_INDEX
				pstPayPerCollege.setString(1, strSalIndex);
				rs = pstPayPerCollege.executeQuery();
				while(rs.next()){
					vCollegePay.addElement(new Double(rs.getDouble(1)));
					vCollegePay.addElement(rs.getString(2));
					vCollegePay.addElement(rs.getString(3));
				}
				rs.close();
				vRows.setElementAt(vCollegePay,iRows + 58);
				
				
				//get late / undertime details of faculty on all colleges..
				if(strSchCode.startsWith("CGH")){
					// bolWithGrace is reset for every employee and cleared only when edtr_no_grace
					// has a row for that user.
					bolWithGrace = true;
					//check if faculty has grace period..
					pstNoGrace.setString(1, (String)vRows.elementAt(iRows + 1));
					rs = pstNoGrace.executeQuery();
					if(rs.next()){
						bolWithGrace = rs.getInt(1) == 0;
					}
					rs.close();
					
					vLateUtDetail = new Vector();
					pstLateUtDetail.setString(1, (String)vRows.elementAt(iRows + 1));
					rs = pstLateUtDetail.executeQuery();
					dExceedGrace = 0;
					dUTLogs = 0d;
					dLateLogs = 0d;
					
					
					
					// For each log the allowance is the AM or PM grace when the employee has grace
					// and the setting is "1", otherwise 0. Lateness above the allowance counts in
					// full, not just the excess: with 15 allowed, 20 adds 20 and 10 adds nothing.
					// Total late and total undertime sum every log.
					while(rs.next()){
						
						dAllowedLate = 0d;
						if(rs.getInt(3) == 0){
							if(bolWithGrace && "1".equals(strLateSetting))
								dAllowedLate = dAllowedLateAM;
							
							if(dAllowedLate < rs.getDouble(1))
								dExceedGrace += rs.getDouble(1);	
								
						}
						else{
							if(bolWithGrace && "1".equals(strLateSetting))
								dAllowedLate = dAllowedLatePM;
								
							if(dAllowedLate < rs.getDouble(1))
								dExceedGrace += rs.getDouble(1);
						}
						
						
						dLateLogs += rs.getDouble(1);
						dUTLogs += rs.getDouble(2);
					}
					rs.close();
					
					// Late/undertime values: undertime, late, their sum, lateness beyond grace,
					// and undertime plus lateness beyond grace, each formatted to two decimals.
					vLateUtDetail.addElement(CommonUtil.formatFloat(dUTLogs, 2));
					vLateUtDetail.addElement(CommonUtil.formatFloat(dLateLogs, 2));
					vLateUtDetail.addElement(CommonUtil.formatFloat(dUTLogs + dLateLogs, 2));
					vLateUtDetail.addElement(CommonUtil.formatFloat(dExceedGrace, 2));
					vLateUtDetail.addElement(CommonUtil.formatFloat(dUTLogs + dExceedGrace, 2));
				}
				// Outside the late/undertime school branch vLateUtDetail is never assigned, so
				// this offset stays null.
				vRows.setElementAt(vLateUtDetail,iRows + 64);
				
				// A fresh Vector for each employee. When loan terms are on it gets four values per
				// loan: group name, first and last payment dates converted with convertMMDDYYYY,
				// and the loan index.
				vLoanTerms = new Vector();
				if(bolShowTerm){
					pstLoanTerms.setString(1, (String)vRows.elementAt(iRows + 1));
					rs = pstLoanTerms.executeQuery();
					while(rs.next()){
						
						vLoanTerms.addElement(rs.getString(1));
						vLoanTerms.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
						vLoanTerms.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(3)));
						vLoanTerms.addElement(rs.getString(4));						
					}
					rs.close();
				}				
				vRows.setElementAt(vLoanTerms, iRows + 73);
			}
			
			
			
			
			
			// Result order: rows, then the earning, deduction and earnings/deductions column
			// lists. Offsets 53, 54 and 59 of each row line up with these lists index by index.
			vRetResult.addElement(vRows);
			vRetResult.addElement(vEarnCols);
			vRetResult.addElement(vDedCols);
			vRetResult.addElement(vEarnDedCols);
		}
		catch(SQLException sqlE) {
			// Every SQL failure, including the ones forced after a negative update count, drops
			// all six work tables and returns null. strSQLQuery holds the last query text built,
			// which during the loop is the last prepared statement and not always the one that
			// failed.
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
					strErrorToLog, "ReportPayroll", "getPSheetItems(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			
			//DROP PREVIOUS TABLES
				CT.dropUniqueTable(dbOP, strDeductionTable);
				CT.dropUniqueTable(dbOP, strEarningsTable);
				CT.dropUniqueTable(dbOP,strEarnGroup);
				CT.dropUniqueTable(dbOP,strDeductGroup);
				CT.dropUniqueTable(dbOP,strEarnDedTable);
				CT.dropUniqueTable(dbOP,strEarnDedGroup);
			return null;
		}
		//DROP PREVIOUS TABLES
		CT.dropUniqueTable(dbOP, strEarningsTable);
		CT.dropUniqueTable(dbOP, strDeductionTable);
		CT.dropUniqueTable(dbOP,strEarnGroup);
		CT.dropUniqueTable(dbOP,strDeductGroup);
		CT.dropUniqueTable(dbOP,strEarnDedTable);
		CT.dropUniqueTable(dbOP,strEarnDedGroup);
		
		return vRetResult;
	}
	
	/**
	 * Accepts an optional minus sign followed by one or more digits: "42" and "-1" pass, while "",
	 * "4.2", " 42" and null fail without throwing.
	 */
	private static boolean isIndexValue(String strVal) {
		return strVal != null && strVal.matches("-?\\d+");
	}
	


/**
 * Per-college/department payroll summary. It extends ConstructSearch to use its paged
 * executeQuery.
 */

	/**
	 * Builds one summary row per college/department for the salary period in "sal_period_index",
	 * using the column grouping chosen by "is_for_sheet" (default 1). Only the page selected by
	 * "jump_to" is built. The work tables are unique tables created here and dropped before
	 * returning. Returns null and sets strErrMsg when a parameter is not numeric, a table cannot
	 * be created, no rows are found, or a query fails.
	 */
	public Vector generatePSheetSummary(DBOperation dbOP) {
		// result : <rows><earning columns><deduction columns><earning/deduction columns>
		// each row holds 31 values; the last three are the vectors of earning, deduction
		// and earning/deduction totals per column.
		
		Vector vRetResult = new Vector(); 
		WebInterface WI = new WebInterface(req);		
		String strSQLQuery = null;
		ResultSet rs = null;
		PreparedStatement pstIncentive, pstRegAllow, pstManualAllow,
		 pstMiscEarn, pstSubjAllow, pstOthMiscEarn, pstOthRegAllow,
		 pstOthManualAllow, pstOthIncentive, pstOtherEarnings, pstEarnings;
		pstIncentive = pstRegAllow = pstManualAllow =
		pstMiscEarn = pstSubjAllow = pstOthMiscEarn = pstOthRegAllow = 
		pstOthManualAllow = pstOthIncentive = pstOtherEarnings = pstEarnings = null;
		
		PreparedStatement pstMiscDed, pstLoans, pstEarnDed, pstCont,
			pstOthMiscDed, pstOthLoans, pstOthCont, pstDeductions, pstOtherDeduct,
			pstOthEarnDed, pstSumEarnDed, pstSumOthEarnDed;
		pstMiscDed = pstLoans = pstEarnDed = pstCont = pstOthMiscDed =
		pstOthLoans = pstOthCont = pstDeductions = pstOtherDeduct =
		pstOthEarnDed = pstSumEarnDed = pstSumOthEarnDed = null;

		Vector vEarnings, vDeductions, vEarnDed;
		vEarnings = vDeductions = vEarnDed = null;
		
		Vector vRows = new Vector();
		String strCollege = null;
		String strDept = null;

		// error condition - cheking for the salary period index.
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		// A missing period returns null without setting strErrMsg, unlike the other failure paths.
		if(strSalPeriodIndex.length() == 0)
			return null;

		// which sheet grouping to use..
		String strForSheet = WI.getStrValue(WI.fillTextValue("is_for_sheet"), "1");
		// jump TO..
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jump_to"),"1");

		// only numeric indexes are put into the queries
		if(!strSalPeriodIndex.matches("\\d+") || !strForSheet.matches("\\d+")) {
			this.strErrMsg = "Invalid parameter";
			return null;
		}
		
		/**Store the monthly salary value**/
		// create a temporary table
		CreateTable CT = new CreateTable();
		// One row per salary encoding of the period, tagged with the employee's college and
		// department. The summary query groups these rows, and every per-group statement joins to
		// them by salary_index.
		String strMainTable = CT.createUniqueTable(dbOP,"(salary_index int, college int, department int, "+
		" night_diff float, period_rate float, ot_amt float, "+
		" adjustment_amt float, addl_payment_amt float, adhoc_bonus float, "+
		" holiday_pay_amt float, addl_resp_amt float, cola_amt float, "+
		" faculty_salary float, fac_allowance float, tax_refund float, "+
		" honorarium float, substitute_sal float, overload_amt float, "+
		" sss_amt float, philhealth_amt float, tax_deduction float, "+
		" pag_ibig float, gsis_ps float, leave_deduction_amt float, "+
		" misc_deduction float, awol_amt float, late_under_amt float, )");

		if(strMainTable == null) {
			this.strErrMsg = "Error in Creating Temporary Table";
			return null;
		}

		/**Store the other Earnings Value**/
		String strDeductionTable = null;
		String strEarningsTable  = null;
		String strEarnDedTable   = null;
		
		/**Create a temporary table to hold the grouping of allowance and earnings**/
		String strEarnGroup  = null;
		String strDeductGroup = null;
		String strEarnDedGroup = null;
		try {
			// From here each failed creation drops the tables already created before returning
			// null.
			strDeductionTable = CT.createUniqueTable(dbOP,"(GroupValue float, group_name nvarchar(32), "+
										" order_no tinyint, college int, department int)");
			if(strDeductionTable == null) {
				this.strErrMsg = "Error in Creating Temporary Table";
				return null;
			}
			strEarningsTable = CT.createUniqueTable(dbOP,"(GroupValue float, group_name nvarchar(32), "+
										" order_no tinyint, college int, department int)");
			if(strEarningsTable == null) {
				this.strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP,strDeductionTable);
				return null;
			}
			strEarnDedTable =  CT.createUniqueTable(dbOP,"(GroupValue float, group_name nvarchar(32), "+
										" order_no tinyint, college int, department int)");
			if(strEarnDedTable == null) {
				this.strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP,strDeductionTable);
				CT.dropUniqueTable(dbOP,strEarningsTable);
				return null;
			}
			
			// Copies every valid manual encoding of the period regardless of the request's
			// filters. Unlike the sheet, no college, status, group or salary-record condition
			// applies here.
			strSQLQuery = "insert into "+strMainTable+" select salary_index, c_index, d_index, night_diff_amt, period_rate, ot_amt, "+
			" adjustment_amt, addl_payment_amt, adhoc_bonus, holiday_pay_amt, "+
			" addl_resp_amt, cola_amt, faculty_salary, fac_allowance, "+
			" tax_refund, honorarium, substitute_sal, overload_amt, "+
			" sss_amt, philhealth_amt, tax_deduction, pag_ibig, "+
			" gsis_ps, leave_deduction_amt, misc_deduction, awol_amt, "+
			" late_under_amt from pr_edtr_salary "+
			" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
			" join info_faculty_basic on (pr_edtr_salary.user_index = info_faculty_basic.user_index) "+
			" where pr_edtr_manual.sal_period_index = "+strSalPeriodIndex+" and pr_edtr_manual.is_valid = 1 ";

			// A negative count is treated as failure and turned into an SQLException, so one catch
			// block drops every work table.
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0 )
				throw new SQLException();
			// Null colleges become 0 so every grouped row carries a value that the later "college
			// = ?" filters can match. A null never compares equal, so its earnings and deductions
			// would all read as zero.
			strSQLQuery = "update "+strMainTable+" set college = 0  where college is null";

			if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0 )
				throw new SQLException();

			// Once a row has a college its department is cleared, so each college collapses into
			// one summary row and the department only separates rows with no college. After the
			// previous step, (college 3, dept 7) becomes (3, 0) and (null, 7) becomes (0, 7).
			strSQLQuery = "update "+strMainTable+" set department = 0"+
					" where college > 0 or department is null";
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0 )
				throw new SQLException();

			// Four key columns, 24 sums and three nulls make the 31 values per row. The nulls at
			// offsets 28, 29 and 30 are placeholders that the loop below replaces with the
			// earnings, deductions and earnings/deductions vectors. Adding a column here shifts
			// those offsets and the stride of 31.
			strSQLQuery = "select college, department, c_name, d_name, sum(night_diff), sum(period_rate), "+
			" sum(ot_amt), sum(adjustment_amt), sum(addl_payment_amt), sum(adhoc_bonus), "+
			" sum(holiday_pay_amt), sum(addl_resp_amt), sum(cola_amt), sum(faculty_salary), "+
			" sum(fac_allowance), sum(tax_refund), sum(honorarium), sum(substitute_sal), "+
			" sum(overload_amt), sum(sss_amt), sum(philhealth_amt), sum(tax_deduction), "+
			" sum(pag_ibig), sum(gsis_ps), sum(leave_deduction_amt), sum(misc_deduction), "+
			" sum(awol_amt), sum(late_under_amt), null, null, null from "+strMainTable+
			" left join college on (college.c_index = "+strMainTable+".college)"+
			" left join department on (department.d_index = "+strMainTable+".department)"+
			" group by college, department, c_name, d_name order by c_name, d_name ";
			// Each row is read as 31 values, and strJumpTo and defSearchSize choose which page of
			// rows is returned.
			vRows = executeQuery(strSQLQuery, 31, dbOP, strJumpTo, defSearchSize);
			if(vRows == null || vRows.size() == 0) {
				CT.dropUniqueTable(dbOP,strDeductionTable);
				CT.dropUniqueTable(dbOP,strEarningsTable);
				CT.dropUniqueTable(dbOP,strEarnDedTable);
				CT.dropUniqueTable(dbOP,strMainTable);
				this.strErrMsg = "No records found";
				return null;
			}
			
			Vector vEarnCols = new Vector();
			Vector vDedCols = new Vector();
			Vector vEarnDedCols = new Vector();
			// The distinct names are ordered by order_no, and that order fixes the order of the
			// deduction columns.
			strSQLQuery = "select distinct group_name, order_no from pr_group_map where is_deduction = 1 "+
						" and is_for_sheet = "+strForSheet+" order by order_no";

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())
				vDedCols.addElement(rs.getString(1));
			rs.close();
			// slot for the ungrouped deductions..
			vDedCols.insertElementAt(null, 0);

			// is_deduction 0 marks earning groups, 1 deduction groups and 2 earnings/deductions
			// groups.
			strSQLQuery = "select distinct group_name, order_no from pr_group_map where is_deduction = 0 "+
							" and is_for_sheet =  "+strForSheet+" order by order_no";

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())
				vEarnCols.addElement(rs.getString(1));
			rs.close();
			// slots for the subject allowance and the ungrouped earnings..
			vEarnCols.insertElementAt(null, 0);
			// The two leading nulls keep the names aligned with the values. The earnings loop
			// starts at index 2, then the ungrouped total and the subject allowance total are each
			// inserted at index 0. With groups A and B the names are [null, null, A, B] and the
			// values are [subject, ungrouped, A, B].
			vEarnCols.insertElementAt(null, 0);

			strSQLQuery = "select distinct group_name, order_no from pr_group_map where is_deduction = 2 "+
							" and is_for_sheet = "+strForSheet+" order by order_no";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())
				vEarnDedCols.addElement(rs.getString(1));
			rs.close();
			// slot for the ungrouped earnings/deductions..
			vEarnDedCols.insertElementAt(null, 0);
		
			/** GROUPING OF DIFFERENT COLUMNS FOR THE DEDUCTIONS AND EARNINGS **/
			strEarnGroup = CT.createUniqueTable(dbOP,"(mapping_index int, earning_index int, "+
				" adjustment_index int, "+
				" allowance_index int, "+
				" overtime_index int, "+
				" incentive_index int, "+
				" group_name nvarchar(64), order_no tinyint, "+
				" show_blank tinyint, is_deduction tinyint)");
			// The group mapping tables are created only after the summary rows are found. A
			// failure drops every table created so far.
			if(strEarnGroup == null) {
				this.strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP,strMainTable);
				CT.dropUniqueTable(dbOP,strEarnDedTable);
				CT.dropUniqueTable(dbOP,strDeductionTable);
				CT.dropUniqueTable(dbOP,strEarningsTable);
				return null;
			}
			strDeductGroup = CT.createUniqueTable(dbOP,"(mapping_index int, misc_ded_index int, "+
														" loan_index int, cont_index int, "+
														" group_name nvarchar(64), order_no tinyint, "+
														" show_blank tinyint, is_deduction tinyint)");
			if(strDeductGroup == null) {
				this.strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP,strMainTable);
				CT.dropUniqueTable(dbOP,strEarnDedTable);
				CT.dropUniqueTable(dbOP,strDeductionTable);
				CT.dropUniqueTable(dbOP,strEarningsTable);
				CT.dropUniqueTable(dbOP,strEarnGroup);
				return null;
			}
			
			strEarnDedGroup = CT.createUniqueTable(dbOP,"(mapping_index int, earn_ded_index int, "+
														" group_name nvarchar(64), order_no tinyint, "+
														" show_blank tinyint, is_deduction tinyint)");
			if(strEarnDedGroup == null) {
				this.strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP,strMainTable);
				CT.dropUniqueTable(dbOP,strEarnDedTable);
				CT.dropUniqueTable(dbOP,strDeductionTable);
				CT.dropUniqueTable(dbOP,strEarningsTable);
				CT.dropUniqueTable(dbOP,strEarnGroup);
				CT.dropUniqueTable(dbOP,strDeductGroup);
				return null;
			}

			/** Store the grouping element in the temporary table **/
			strSQLQuery = "insert into "+strEarnGroup+
				" select mapping_index, earning_index, adjustment_index, allowance_index, "+
				" overtime_index, incentive_index, group_name, order_no, show_blank, is_deduction "+
				" from pr_group_map where is_for_sheet = "+strForSheet+" and is_deduction = 0";
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0 )
				throw new SQLException();

			// Loads the deduction group mappings for the chosen sheet, used by the deduction
			// statements to map items to groups.
			strSQLQuery = "insert into "+strDeductGroup+
				" select mapping_index, misc_ded_index, loan_index, cont_index, group_name, "+
				" order_no, show_blank, is_deduction "+
				" from pr_group_map where is_for_sheet = "+strForSheet+" and is_deduction = 1";
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0 )
				throw new SQLException();
				
			strSQLQuery = "insert into "+strEarnDedGroup+
				" select mapping_index, earn_ded_index, group_name, order_no, show_blank, "+
				" is_deduction from pr_group_map where is_for_sheet = "+strForSheet+" and is_deduction = 2";
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0 )
				throw new SQLException();

			/** end store the group elements */
			strSQLQuery = "insert into "+strEarningsTable+" select sum(i_amount), group_name, order_no, college, department "+
				" from pr_edtr_salary_incentive "+
				" join "+strMainTable+" on (pr_edtr_salary_incentive.salary_index = "+strMainTable+".salary_index) "+
				" join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = pr_post_earnings.post_earning_index) "+
				" left join "+strEarnGroup+" on (pr_post_earnings.earn_ded_index = "+strEarnGroup+".earning_index) "+
				" where pr_edtr_salary_incentive.is_valid = 1 and group_name = ? "+ 
				" and college = ? and department = ? "+
				" group by group_name, order_no, college, department ";
			// The "group_name = ?" filter drops rows the left join could not map, so only mapped
			// items reach a named group. Unmapped items are collected by the "group_name is null"
			// statements below.
			pstMiscEarn = dbOP.getPreparedStatement(strSQLQuery);				

			strSQLQuery = "insert into "+strEarningsTable+" select sum(allow_amount), group_name, order_no, college, department "+
				" from pr_edtr_salary_allow "+
				" join "+strMainTable+" on (pr_edtr_salary_allow.salary_index = "+strMainTable+".salary_index) "+
				" join pr_emp_allowance on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "+
				" left join "+strEarnGroup+" on (pr_emp_allowance.cola_ecola_index = "+strEarnGroup+".allowance_index) "+
				" where pr_edtr_salary_allow.is_valid = 1 and group_name = ? "+
				" and college = ? and department = ? "+
				" group by group_name, order_no, college, department ";
			pstRegAllow = dbOP.getPreparedStatement(strSQLQuery);				

			// details of manual encoding
			strSQLQuery = "insert into "+strEarningsTable+" select sum(allow_amount), group_name, order_no, college, department "+
				" from pr_edtr_salary_allow "+
				" join "+strMainTable+" on (pr_edtr_salary_allow.salary_index = "+strMainTable+".salary_index) "+
				" join pr_manual_allow on (pr_edtr_salary_allow.manual_index = pr_manual_allow.man_allow_index) "+
				" left join "+strEarnGroup+" on (pr_manual_allow.cola_ecola_index = "+strEarnGroup+".allowance_index) "+
				" where pr_edtr_salary_allow.is_valid = 1 and group_name = ? "+
				" and college = ? and department = ? "+
				" group by group_name, order_no, college, department ";
			pstManualAllow = dbOP.getPreparedStatement(strSQLQuery);
			

			strSQLQuery = "insert into "+strEarningsTable+" select sum(i_amount), group_name, order_no, college, department "+
				" from pr_edtr_salary_incentive "+
				" join "+strMainTable+" on (pr_edtr_salary_incentive.salary_index = "+strMainTable+".salary_index) "+
				" join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index = hr_benefit_incentive.benefit_index) "+
				" left join "+strEarnGroup+" on (hr_benefit_incentive.benefit_index = "+strEarnGroup+".incentive_index) "+
				" where pr_edtr_salary_incentive.is_valid = 1 and group_name = ? "+
				" and college = ? and department = ? "+
				" group by group_name, order_no, college, department ";
			pstIncentive = dbOP.getPreparedStatement(strSQLQuery);
			
			// Must be read after the four earning inserts for the same group, college and
			// department.
			strSQLQuery = "select sum(GroupValue) from "+strEarningsTable+
							" where group_name = ? and college = ? and department = ? group by group_name";
			// A group can hold several inserted rows, one per source query, and this sums them.
			// When no row matches, rs.next() is false and the total stays 0.
			pstEarnings = dbOP.getPreparedStatement(strSQLQuery);			

			// earnings, allowance and incentive that has no grouping...
				/**Store the other Earnings Value**/
			strSQLQuery = "insert into "+strEarningsTable+" select sum(i_amount), null, null, college, department "+
			" from pr_edtr_salary_incentive "+
			" join "+strMainTable+" on (pr_edtr_salary_incentive.salary_index = "+strMainTable+".salary_index) "+
			" join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = pr_post_earnings.post_earning_index) "+
			" left join "+strEarnGroup+" on (pr_post_earnings.earn_ded_index = "+strEarnGroup+".earning_index) "+
			" where pr_edtr_salary_incentive.is_valid = 1 and group_name is null "+ 
			" and college = ? and department = ? Group by college, department ";
			pstOthMiscEarn = dbOP.getPreparedStatement(strSQLQuery);				
			
			strSQLQuery = "insert into "+strEarningsTable+" select sum(allow_amount), group_name, order_no, college, department "+
				" from pr_edtr_salary_allow "+
				" join "+strMainTable+" on (pr_edtr_salary_allow.salary_index = "+strMainTable+".salary_index) "+
				" join pr_emp_allowance on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "+
				" left join "+strEarnGroup+" on (pr_emp_allowance.cola_ecola_index = "+strEarnGroup+".allowance_index) "+
				" where pr_edtr_salary_allow.is_valid = 1 and group_name is null "+
				" and college = ? and department = ? "+
				" group by group_name, order_no, college, department ";
			pstOthRegAllow = dbOP.getPreparedStatement(strSQLQuery);				
				
			strSQLQuery = "insert into "+strEarningsTable+" select sum(allow_amount), group_name, order_no, college, department "+
				" from pr_edtr_salary_allow "+
				" join "+strMainTable+" on (pr_edtr_salary_allow.salary_index = "+strMainTable+".salary_index) "+
				" join pr_manual_allow on (pr_edtr_salary_allow.manual_index = pr_manual_allow.man_allow_index) "+
				" left join "+strEarnGroup+" on (pr_manual_allow.cola_ecola_index = "+strEarnGroup+".allowance_index) "+
				" where pr_edtr_salary_allow.is_valid = 1 and group_name is null "+
				" and college = ? and department = ? "+
				" group by group_name, order_no, college, department ";
			pstOthManualAllow = dbOP.getPreparedStatement(strSQLQuery);
			
			
			strSQLQuery = " select sum(allow_amount), null, null, college, department "+
				" from pr_edtr_salary_allow "+
				" join "+strMainTable+" on (pr_edtr_salary_allow.salary_index = "+strMainTable+".salary_index) "+
				" join pr_subject_allowance on (pr_edtr_salary_allow.sub_allow_index = pr_subject_allowance.sub_allowance_index) "+
				" where pr_edtr_salary_allow.is_valid = 1 and college = ? and department = ? "+
				" group by college, department ";
			// This is a plain select, not an insert. The subject allowance total is read directly
			// and never stored in the earnings table, so it is not counted in the ungrouped
			// earnings total.
			pstSubjAllow = dbOP.getPreparedStatement(strSQLQuery);
			
			
			strSQLQuery = "insert into "+strEarningsTable+" select sum(i_amount), group_name, order_no, college, department "+
				" from pr_edtr_salary_incentive "+
				" join "+strMainTable+" on (pr_edtr_salary_incentive.salary_index = "+strMainTable+".salary_index) "+
				" join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index = hr_benefit_incentive.benefit_index) "+
				" left join "+strEarnGroup+" on (hr_benefit_incentive.benefit_index = "+strEarnGroup+".incentive_index) "+
				" where pr_edtr_salary_incentive.is_valid = 1 and group_name is null "+
				" and college = ? and department = ? "+
				" group by group_name, order_no, college, department ";
			pstOthIncentive = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = "select sum(GroupValue) from "+strEarningsTable+
							" where group_name is null and college = ? and  department = ?";
			// There is no group by, so this always returns one row. When nothing was inserted the
			// sum is SQL NULL, which getDouble reads as 0.
			pstOtherEarnings = dbOP.getPreparedStatement(strSQLQuery);			


			// group deductions...
			/**Store the deduction Value **/
			strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), group_name, order_no, college, department "+
			" from pr_edtr_salary_othded "+
			" join "+strMainTable+" on (pr_edtr_salary_othded.salary_index = "+strMainTable+".salary_index) "+
			" join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index) "+
			" left join "+strDeductGroup+" on (pr_post_deduct.pre_deduct_index = "+strDeductGroup+".misc_ded_index) "+
			" where pr_edtr_salary_othded.IS_VALID = 1  and group_name = ? "+
			" and college = ? and department = ? "+
			" group by group_name, order_no, college, department ";
			pstMiscDed = dbOP.getPreparedStatement(strSQLQuery);				
		
		
			strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), group_name, order_no, college, department "+
				" from pr_edtr_salary_othded "+
				" join "+strMainTable+" on (pr_edtr_salary_othded.salary_index = "+strMainTable+".salary_index) "+
				" join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) "+
				" left join "+strDeductGroup+" on (retirement_loan.code_index = "+strDeductGroup+".loan_index) "+
				" where pr_edtr_salary_othded.IS_VALID = 1 and group_name = ? "+
				" and college = ? and department = ? "+
				" group by group_name, order_no, college, department ";
			pstLoans = dbOP.getPreparedStatement(strSQLQuery);				
	

			strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), group_name, order_no, college, department "+
				" from pr_edtr_salary_othcon "+
				" join "+strMainTable+" on (pr_edtr_salary_othcon.salary_index = "+strMainTable+".salary_index) "+
				" join hr_benefit_incentive on (hr_benefit_incentive.benefit_index = pr_edtr_salary_othcon.benefit_index) "+
				" left join "+strDeductGroup+" on (hr_benefit_incentive.benefit_index = "+strDeductGroup+".cont_index) "+
				" where pr_edtr_salary_othcon.is_valid = 1 and group_name = ? "+
				" and college = ? and department = ? "+
				" group by group_name, order_no, college, department ";
			pstCont = dbOP.getPreparedStatement(strSQLQuery);				

			// deductions that has no grouping...
			strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), group_name, order_no, college, department "+
			" from pr_edtr_salary_othded "+
			" join "+strMainTable+" on (pr_edtr_salary_othded.salary_index = "+strMainTable+".salary_index) "+
			" join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index) "+
			" left join "+strDeductGroup+" on (pr_post_deduct.pre_deduct_index = "+strDeductGroup+".misc_ded_index) "+
			" where pr_edtr_salary_othded.IS_VALID = 1 and group_name is null "+
			" and college = ? and department = ? "+
			" group by group_name, order_no, college, department ";
			pstOthMiscDed = dbOP.getPreparedStatement(strSQLQuery);				
		
			strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), group_name, order_no, college, department "+
				" from pr_edtr_salary_othded "+
				" join "+strMainTable+" on (pr_edtr_salary_othded.salary_index = "+strMainTable+".salary_index) "+
				" join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) "+
				" left join "+strDeductGroup+" on (retirement_loan.code_index = "+strDeductGroup+".loan_index) "+
				" where pr_edtr_salary_othded.IS_VALID = 1 and group_name is null "+
				" and college = ? and department = ? "+
				" group by group_name, order_no, college, department ";
			pstOthLoans = dbOP.getPreparedStatement(strSQLQuery);				
	
			strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), group_name, order_no, college, department "+
			" from pr_edtr_salary_othcon "+
			" join "+strMainTable+" on (pr_edtr_salary_othcon.salary_index = "+strMainTable+".salary_index) "+
			" join hr_benefit_incentive on (hr_benefit_incentive.benefit_index = pr_edtr_salary_othcon.benefit_index) "+
			" left join "+strDeductGroup+" on (hr_benefit_incentive.benefit_index = "+strDeductGroup+".cont_index) "+
			" where pr_edtr_salary_othcon.is_valid = 1 and group_name is null "+
			" and college = ? and department = ? "+
			" group by group_name, order_no, college, department ";
			pstOthCont = dbOP.getPreparedStatement(strSQLQuery);				

			// Reads a deduction group total after the miscellaneous, loan and contribution inserts
			// for that group.
			strSQLQuery = "select sum(GroupValue) from "+strDeductionTable+
							" where group_name = ? and college = ? and department = ? group by group_name ";
			pstDeductions = dbOP.getPreparedStatement(strSQLQuery);			

			strSQLQuery = "select sum(GroupValue) from "+strDeductionTable+
							" where group_name is null and college = ? and department = ?";
			pstOtherDeduct = dbOP.getPreparedStatement(strSQLQuery);			

			/** get data ALSO GROUPING OF EARNINGS AND DEDUCTIONS **/
			strSQLQuery = "insert into "+strEarnDedTable+" select sum(ded_amount), group_name, order_no, college, department "+
			" from pr_edtr_salary_othded "+
			" join "+strMainTable+" on (pr_edtr_salary_othded.salary_index = "+strMainTable+".salary_index) "+
			" join pr_post_earn_ded on (pr_post_earn_ded.post_earn_ded_index = pr_edtr_salary_othded.post_earn_ded_index) "+
			" left join "+strEarnDedGroup+" on (pr_post_earn_ded.pre_deduct_index = "+strEarnDedGroup+".earn_ded_index) "+
			" where pr_edtr_salary_othded.IS_VALID = 1 and group_name = ? "+
			" and college = ? and department = ? "+
			" group by group_name, order_no, college, department ";
			pstEarnDed = dbOP.getPreparedStatement(strSQLQuery);				

			strSQLQuery = "insert into "+strEarnDedTable+" select sum(ded_amount), group_name, order_no, college, department "+
			" from pr_edtr_salary_othded "+
			" join "+strMainTable+" on (pr_edtr_salary_othded.salary_index = "+strMainTable+".salary_index) "+
			" join pr_post_earn_ded on (pr_post_earn_ded.post_earn_ded_index = pr_edtr_salary_othded.post_earn_ded_index) "+
			" left join "+strEarnDedGroup+" on (pr_post_earn_ded.pre_deduct_index = "+strEarnDedGroup+".earn_ded_index) "+
			" where pr_edtr_salary_othded.IS_VALID = 1 and group_name is null "+
			" and college = ? and department = ? "+
			" group by group_name, order_no, college, department ";
			pstOthEarnDed = dbOP.getPreparedStatement(strSQLQuery);

			// Reads an earnings/deductions group total after its insert for the same group,
			// college and department.
			strSQLQuery = "select sum(GroupValue) from "+strEarnDedTable+
							" where group_name = ? and college = ? and department = ? group by group_name ";
			pstSumEarnDed = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "select sum(GroupValue) from "+strEarnDedTable+
							" where group_name is null and college = ? and department = ?";
			pstSumOthEarnDed = dbOP.getPreparedStatement(strSQLQuery);
			
			// dTotal and strGroupName are reused by all three column passes of every row and reset
			// before each cell.
			double dTotal = 0d;
			String strGroupName = null;
			int iColumns = 0;
			// Rows are flat in vRows, 31 values each, so the loop steps by 31 to the start of each
			// row.
			for(int iRows = 0; iRows < vRows.size(); iRows += 31) {
				vEarnings = new Vector();
				vDeductions = new Vector();
				vEarnDed = new Vector();
				
				// These two values bind the "college = ?" and "department = ?" parameters of every
				// statement below. They are never null because both columns were set to 0 where
				// null. Rows stay in the work tables across loop passes, but every total is
				// filtered by college and department, so amounts inserted for other rows are not
				// mixed in.
				strCollege = (String)vRows.elementAt(iRows);
				strDept    = (String)vRows.elementAt(iRows + 1);
				// get the earning values first.
				for(iColumns = 2;iColumns < vEarnCols.size(); iColumns++) {
					// Indexes 0 and 1 are skipped. They hold the nulls for the subject allowance
					// and the ungrouped earnings, whose totals are put in front after this loop.
					strGroupName = (String)vEarnCols.elementAt(iColumns);
					dTotal = 0d;
					// insert the misc earnings into the temporary table
					pstMiscEarn.setString(1, strGroupName);
					pstMiscEarn.setString(2, strCollege);
					pstMiscEarn.setString(3, strDept);
					// All four inserts for a group must run before pstEarnings reads that group,
					// or the total misses their amounts.
					if(pstMiscEarn.executeUpdate() < 0)
						throw new SQLException();
					
					// allowance from regular
					pstRegAllow.setString(1, strGroupName);
					pstRegAllow.setString(2, strCollege);
					pstRegAllow.setString(3, strDept);
					if(pstRegAllow.executeUpdate() < 0)
						throw new SQLException();

					// allowance from manual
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
					// get the total
					pstEarnings.setString(1, strGroupName);
					pstEarnings.setString(2, strCollege);
					pstEarnings.setString(3, strDept);
					rs = pstEarnings.executeQuery();
					if(rs.next())
						dTotal = rs.getDouble(1);
					rs.close();
					vEarnings.addElement(CommonUtil.formatFloat(dTotal, 2));

				}
				// get other earnings;
				dTotal = 0d;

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
					// Inserting at 0 before the subject allowance total leaves this ungrouped
					// total at index 1, matching the second null in vEarnCols.
					vEarnings.insertElementAt(CommonUtil.formatFloat(dTotal, 2),0);


					dTotal = 0d;
					// get the total from subjects.
					pstSubjAllow.setString(1, strCollege);
					pstSubjAllow.setString(2, strDept);
					rs = pstSubjAllow.executeQuery();
					if(rs.next())
						dTotal = rs.getDouble(1);
					rs.close();
					// Inserted last at index 0, so the subject allowance total sits first,
					// matching the first null in vEarnCols.
					vEarnings.insertElementAt(CommonUtil.formatFloat(dTotal, 2),0);
				
				// Replaces the first null placeholder selected in the summary query.
				vRows.setElementAt(vEarnings,iRows + 28);
				// get deductions
				for(iColumns = 1; iColumns < vDedCols.size(); iColumns++) {
					dTotal = 0d;
					// Index 0 is skipped because it holds the null for ungrouped deductions, whose
					// total is put in front after this loop.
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
				

					// contribution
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
				dTotal = 0d;
				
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
						
					// get the total amount for other deductions.	
					pstOtherDeduct.setString(1, strCollege);
					pstOtherDeduct.setString(2, strDept);
					rs = pstOtherDeduct.executeQuery();
					if(rs.next())
						dTotal = rs.getDouble(1);
					rs.close();
					// The ungrouped total goes to index 0 to match the leading null in vDedCols.
					vDeductions.insertElementAt(CommonUtil.formatFloat(dTotal, 2),0);

				// Replaces the second null placeholder.
				vRows.setElementAt(vDeductions, iRows+29);
				
				// get earnings and deductions;
				for(iColumns = 1; iColumns < vEarnDedCols.size(); iColumns++) {
					dTotal = 0d;
					// Index 0 is skipped for the ungrouped earnings/deductions, whose total is put
					// in front after this loop.
					strGroupName = (String)vEarnDedCols.elementAt(iColumns);
					// grouping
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
				dTotal = 0d;
				// no group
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
					// The ungrouped total goes to index 0 to match the leading null in
					// vEarnDedCols.
					vEarnDed.insertElementAt(CommonUtil.formatFloat(dTotal, 2),0);
				
				// Replaces the third null placeholder.
				vRows.setElementAt(vEarnDed, iRows + 30);
			}
			// The result always has four elements in this order: the rows, then the earning,
			// deduction and earnings/deductions column names. Each name list lines up index by
			// index with the value vector at offset 28, 29 or 30 of every row.
			vRetResult.addElement(vRows);
			vRetResult.addElement(vEarnCols);
			vRetResult.addElement(vDedCols);
			vRetResult.addElement(vEarnDedCols);
		}
		catch(SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,
								"ReportPayroll","searchPayrollSlip(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			// Any failure drops all seven work tables, whichever of them were created, before
			// returning null.
			CT.dropUniqueTable(dbOP,strMainTable);
			CT.dropUniqueTable(dbOP,strEarningsTable);
			CT.dropUniqueTable(dbOP,strDeductionTable);
			CT.dropUniqueTable(dbOP,strEarnGroup);
			CT.dropUniqueTable(dbOP,strDeductGroup);
			CT.dropUniqueTable(dbOP,strEarnDedTable);
			CT.dropUniqueTable(dbOP,strEarnDedGroup);
			return null;
		}

		// drop the temp table.
		CT.dropUniqueTable(dbOP,strMainTable);
		// On success the work tables are dropped only after every row has been filled.
		CT.dropUniqueTable(dbOP,strEarningsTable);
		CT.dropUniqueTable(dbOP,strDeductionTable);
		
		CT.dropUniqueTable(dbOP,strEarnGroup);
		CT.dropUniqueTable(dbOP,strDeductGroup);
		CT.dropUniqueTable(dbOP,strEarnDedTable);
		CT.dropUniqueTable(dbOP,strEarnDedGroup);
		return vRetResult;
	}

/**
 * Builds the payroll sheet summary: it creates temporary tables, fills them
 * from the salary, allowance, incentive and deduction tables, and collects the totals.
 */

	/**
	 * Builds the payroll sheet summary for the given salary period.
	 * Earnings, deductions and basic salary figures are grouped per employee category.
	 * @param dbOP an active DBOperation instance (must already be connected)
	 * @return a Vector holding 4 entries: basic rows, earning rows, deduction rows,
	 *         and earning-and-deduct rows; or null if parameters are missing or invalid,
	 *         a temporary table cannot be created or SQL fails
	 */
	public Vector  generatePSheetSummaryCGH(DBOperation dbOP) {
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		String strSQLQuery = null;
		ResultSet rs = null;
		
		// The three name lists are laid out first and then overwritten slot by slot for each
		// category column, so every slot has to exist before the column loop starts.
		Vector vEarnRows = new Vector();
		Vector vDedRows = new Vector();
		Vector vEarnDedRows = new Vector();
		// Receives the 24 basic sums of each category column, appended in column order 0 to 4.
		Vector vRows = new Vector();
		
		String strIsForCI   = null;
		String strPtFt      = null; //part time / full time flag
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		// An empty period returns null without setting the error message.
		if(strSalPeriodIndex.length() == 0) 
			return null;
		
		String strForSheet = WI.getStrValue(WI.fillTextValue("is_for_sheet"), "1");
		
		// both values are put into the SQL text, so only whole numbers are accepted
		if(!strSalPeriodIndex.trim().matches("-?\\d+") || !strForSheet.trim().matches("-?\\d+")){
			strErrMsg = "Invalid parameter.";
			return null;
		}
		
		CreateTable CT = new CreateTable();
		// One row per salary encoding with the three category keys is_for_ci, pt_ft_ and
		// teaching_staff_. The updates below normalise those keys into the five sheet columns.
		String strMainTable = 
		CT.createUniqueTable(dbOP,"(sal_index_main int, is_for_ci tinyint, pt_ft_ tinyint, "+
				" night_diff float, period_rate float, ot_amt float, "+
				" adjustment_amt float, addl_payment_amt float, adhoc_bonus float, "+
				" holiday_pay_amt float, addl_resp_amt float, cola_amt float, "+
				" faculty_salary float, fac_allowance float, tax_refund float, "+ 
				" honorarium float, substitute_sal float, overload_amt float, "+
				" sss_amt float, philhealth_amt float, tax_deduction float, "+
				" pag_ibig float, gsis_ps float, leave_deduction_amt float, "+
				" misc_deduction float, awol_amt float, late_under_amt float, "+
				" teaching_staff_ tinyint )");
		
		if(strMainTable == null){
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}
		// Create table for all dynamic values...
		
		String strDeductionTable = null;
		String strEarningsTable = null;
		String strEarnDedTable = null;
		
		// also create table for all the group names and order of display.
		String strEarnGroup = null;
		String strDeductGroup = null;
		String strEarnDedGroup = null;
	
		try {
			strDeductionTable = 
				CT.createUniqueTable(dbOP,"(GroupValue float, group_name nvarchar(32), "+
						" order_no tinyint, is_for_ci tinyint, pt_ft tinyint, "+
						" teaching_staff tinyint)");
			
			// Each creation failure drops only the tables created before it, then returns null.
			if(strDeductionTable == null){
				CT.dropUniqueTable(dbOP,strMainTable);
				strErrMsg = "Error in Creating Temporary Table";
				return null;
			}			
			
			strEarningsTable =
				CT.createUniqueTable(dbOP,"(GroupValue float, group_name nvarchar(32), "+
						" order_no tinyint, is_for_ci tinyint, pt_ft tinyint, "+
						" teaching_staff tinyint)");
			
			if(strEarningsTable == null){
				strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP,strDeductionTable);
				CT.dropUniqueTable(dbOP,strMainTable);
				return null;
			}
			
			strEarnDedTable = 
				CT.createUniqueTable(dbOP,"(GroupValue float, group_name nvarchar(32), "+
						" order_no tinyint, is_for_ci tinyint, pt_ft tinyint, "+
						" teaching_staff tinyint)");
			
			if(strEarnDedTable == null){
				strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP,strDeductionTable);
				CT.dropUniqueTable(dbOP,strEarningsTable);
				CT.dropUniqueTable(dbOP,strMainTable);
				return null;
			}
			
			// Only valid manual encodings of the requested period are taken. The inner join to
			// info_faculty_basic leaves out salaries whose user has no row there.
			strSQLQuery = "insert into "+strMainTable+ 
							" select salary_index, is_for_ci, pt_ft, night_diff_amt, period_rate, ot_amt, "+
							" adjustment_amt, addl_payment_amt, adhoc_bonus, holiday_pay_amt, "+
							" addl_resp_amt, cola_amt, faculty_salary, fac_allowance, "+
							" tax_refund, honorarium, substitute_sal, overload_amt, "+
							" sss_amt, philhealth_amt, tax_deduction, pag_ibig, "+
							" gsis_ps, leave_deduction_amt, misc_deduction, awol_amt, "+
							" late_under_amt, teaching_staff from pr_edtr_salary "+
							" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
							" join info_faculty_basic on (pr_edtr_salary.user_index = info_faculty_basic.user_index) "+
							" where pr_edtr_manual.sal_period_index = "+strSalPeriodIndex+
							" and pr_edtr_manual.is_valid = 1 ";
			
			// executeUpdateWithTrans signals failure with a negative count. Turning that into an
			// SQLException sends every failure through the single cleanup in the catch block.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
			
			// The column filters use "is_for_ci = ?", which never matches NULL. Without this
			// update such rows would fall out of every column.
			strSQLQuery = "update "+strMainTable+" set is_for_ci = 0 "+
							" where is_for_ci is null ";
			
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();			
			
			// Folds teaching_staff_ 2 into 0 so those rows are counted in column 1.
			strSQLQuery = "update "+strMainTable+" set teaching_staff_ = 0 "+
							" where teaching_staff_ = 2 ";
			
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();				
			
			// Rows with is_for_ci above 0 are moved to pt_ft_ 2 and teaching_staff_ 3. This is the
			// only way they match columns 3 and 4 of the loop below. It overwrites whatever
			// teaching_staff_ the previous update left.
			strSQLQuery = "update "+strMainTable+" set pt_ft_ = 2, teaching_staff_ = 3 "+
							" where is_for_ci > 0 ";
			
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();							
			
			// Reused first as the counter for the leading slots and later as the category column
			// index.
			int iCols = 0;

			// Distinct name and order pairs sorted by order_no give the display order of the
			// deduction groups.
			strSQLQuery = "select distinct group_name, order_no from pr_group_map where is_deduction = 1 "+
							" and is_for_sheet = "+strForSheet+" order by order_no";
			
			rs = dbOP.executeQuery(strSQLQuery);
			
			// Each group gets six slots: its name and five placeholders, one per category column.
			// The column loop below fills the placeholders.
			while(rs.next()){
				vDedRows.addElement(rs.getString(1));
				vDedRows.addElement(null);
				vDedRows.addElement(null);
				vDedRows.addElement(null);
				vDedRows.addElement(null);
				vDedRows.addElement(null);
			}			
			
			// Five leading slots, one per category column, take the deductions with no group (slot
			// iCols). After them each group occupies six slots: its name, then one total per
			// column. Group names therefore sit at 5, 11, 17 and so on.
			rs.close();			
			
			// add additional columns for computing overall amount.
			for(iCols = 0; iCols < 5; ++iCols)  
				vDedRows.insertElementAt(null,0);
			
			// earnings
			strSQLQuery = "select distinct group_name, order_no from pr_group_map where is_deduction = 0 "+
							" and is_for_sheet =  "+strForSheet+" order by order_no";
			
			rs = dbOP.executeQuery(strSQLQuery);
			
			while(rs.next()){
				vEarnRows.addElement(rs.getString(1));
				vEarnRows.addElement(null);
				vEarnRows.addElement(null);
				vEarnRows.addElement(null);
				vEarnRows.addElement(null);
				vEarnRows.addElement(null);
			}			
			
			rs.close();
			
			// add additional columns for computing overall amount.
			for(iCols = 0; iCols < 5; ++iCols){
				// Ten leading slots, two per category column. Slot iCols*2 takes the subject
				// allowance total and slot iCols*2+1 the earnings with no group. Group names
				// therefore start at index 10. For column 2 the pair is indexes 4 and 5.
				vEarnRows.insertElementAt(null,0);
				vEarnRows.insertElementAt(null,0);
			}
								
			
			//earnings + deduction
			strSQLQuery = "select distinct group_name, order_no from pr_group_map where is_deduction = 2 "+
							" and is_for_sheet = "+strForSheet+" order by order_no";
			
			rs = dbOP.executeQuery(strSQLQuery);
			
			while(rs.next()){
				vEarnDedRows.addElement(rs.getString(1));
				vEarnDedRows.addElement(null);
				vEarnDedRows.addElement(null);
				vEarnDedRows.addElement(null);
				vEarnDedRows.addElement(null);
				vEarnDedRows.addElement(null);
			}
			
			// Same layout as the deduction rows: five leading slots for the ungrouped totals, then
			// six slots per group.
			rs.close();
			
			// add additional columns for computing overall amount.
			for(iCols = 0; iCols < 5; ++iCols)  
				vEarnDedRows.insertElementAt(null,0);

			// create a table for storing pr_group_map info for grouping of earnings
			strEarnGroup = 
				CT.createUniqueTable(dbOP,"(mapping_index int, earning_index int, "+ 
						" adjustment_index int, "+
						" allowance_index int, " +
						" overtime_index int, "+
						" incentive_index int, "+
						" group_name nvarchar(64), order_no tinyint, "+
						" show_blank tinyint, is_deduction tinyint)");
			
			if(strEarnGroup == null){
				strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP,strMainTable);
				CT.dropUniqueTable(dbOP,strEarnDedTable);
				CT.dropUniqueTable(dbOP,strDeductionTable);
				CT.dropUniqueTable(dbOP,strEarningsTable);
				return null;
			}
			
			strDeductGroup = 	CT.createUniqueTable(dbOP,"(mapping_index int, misc_ded_index int, "+ 
							" loan_index int, cont_index int, "+
							" group_name nvarchar(64), order_no tinyint, "+
							" show_blank tinyint, is_deduction tinyint)");
			
			if(strDeductGroup == null){
				strErrMsg = "Error in Creating Temporary Table";				
				CT.dropUniqueTable(dbOP,strMainTable);
				CT.dropUniqueTable(dbOP,strEarnDedTable);
				CT.dropUniqueTable(dbOP,strDeductionTable);
				CT.dropUniqueTable(dbOP,strEarningsTable);
				CT.dropUniqueTable(dbOP,strEarnGroup);				
				return null;				
			}	
			
			strEarnDedGroup = 
				CT.createUniqueTable(dbOP,"(mapping_index int, earn_ded_index int, "+
						" group_name nvarchar(64), order_no tinyint, "+
						" show_blank tinyint, is_deduction tinyint)");
			
			if(strEarnDedGroup == null){
				strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP,strMainTable);
				CT.dropUniqueTable(dbOP,strEarnDedTable);
				CT.dropUniqueTable(dbOP,strDeductionTable);
				CT.dropUniqueTable(dbOP,strEarningsTable);
				CT.dropUniqueTable(dbOP,strEarnGroup);
				CT.dropUniqueTable(dbOP,strDeductGroup);
				return null;				
			}
			
			PreparedStatement pstMiscDed  		= null;
			PreparedStatement pstLoans    		= null;
			PreparedStatement pstEarnDed    		= null;	
			PreparedStatement pstCont     		= null;
			
			PreparedStatement pstMiscEarn 		= null;
			PreparedStatement pstRegAllow		= null;
			PreparedStatement pstManualAllow	= null;
			PreparedStatement pstSubjAllow		= null;
				
			PreparedStatement pstIncentive		= null;
			
			PreparedStatement pstOthMiscDed  	= null;
			PreparedStatement pstOthLoans    	= null;
			PreparedStatement pstOthEarnDed    	= null;	
			PreparedStatement pstOthCont     	= null;
			
			PreparedStatement pstOthMiscEarn    = null;
			PreparedStatement pstOthRegAllow	= null;
			PreparedStatement pstOthManualAllow	= null;				
			PreparedStatement pstOthIncentive	= null;
			
			PreparedStatement pstDeductions		= null;
			PreparedStatement pstEarnings		= null;
			PreparedStatement pstOtherEarnings  = null;
			PreparedStatement pstOtherDeduct    = null;
			
			PreparedStatement pstSumEarnDed     = null;
			PreparedStatement pstSumOthEarnDed  = null;
			
			PreparedStatement pstMainValues		= null;
			
			double dTotal = 0d;
			
			String strGroupName = null;

			
			// Twenty-four sums per category. Their select order is the order in which they are
			// appended to the basic rows.
			strSQLQuery = "select sum(period_rate), sum(overload_amt), sum(ot_amt), sum(adjustment_amt), "+ 
									" sum(addl_payment_amt), sum(adhoc_bonus), sum(holiday_pay_amt), sum(addl_resp_amt), "+ 
									" sum(cola_amt), sum(faculty_salary), sum(fac_allowance), sum(tax_refund), "+ 
									" sum(honorarium),  sum(substitute_sal), sum(night_diff), sum(sss_amt), "+ 
									" sum(philhealth_amt), sum(tax_deduction), sum(pag_ibig), sum(gsis_ps), "+
									" sum(misc_deduction), sum(leave_deduction_amt), sum(awol_amt), sum(late_under_amt) "+
									" from "+strMainTable+" where is_for_ci = ? "+ 
									" and pt_ft_ = ? and teaching_staff_ = ?";			
			
			// Bound once per category column with the three keys, in the same order that every
			// later statement uses.
			pstMainValues = dbOP.getPreparedStatement(strSQLQuery);	

			// fill the group mapping tables from pr_group_map
			strSQLQuery = "insert into "+strEarnGroup + " select mapping_index, earning_index, adjustment_index, allowance_index, "+
							" overtime_index, incentive_index, group_name, order_no, show_blank, is_deduction "+
							" from pr_group_map where is_for_sheet = "+strForSheet+" and is_deduction = 0";		
			

			// Copies the earnings mapping of the selected sheet. The grouped and ungrouped earning
			// statements join against this copy by earning, allowance or incentive index.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0){
				throw new SQLException();		
			}		

			// deduction group mapping
			strSQLQuery = "insert into "+strDeductGroup + " select mapping_index, misc_ded_index, loan_index, cont_index, group_name, "+
						   " order_no, show_blank, is_deduction "+
						   " from pr_group_map where is_for_sheet = "+strForSheet+" and is_deduction = 1";
			// Deduction mapping rows (is_deduction 1), joined later by misc deduction, loan or
			// contribution index.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();					
			
			strSQLQuery = "insert into "+strEarnDedGroup + " select mapping_index, earn_ded_index, group_name, order_no, show_blank, "+
						  " is_deduction from pr_group_map where is_for_sheet = "+strForSheet+" and is_deduction = 2 ";
			
			// Earning-and-deduction mapping rows (is_deduction 2), joined later by earn_ded_index.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			// Miscellaneous Earnings ---------- ---------------- -----------------------
			strSQLQuery = "insert into "+strEarningsTable+" select sum(i_amount), "+ 
							"group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+
							" from pr_edtr_salary_incentive "+
							" join "+strMainTable+" on (salary_index = sal_index_main) "+
							" join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = pr_post_earnings.post_earning_index) "+
							" left join "+strEarnGroup +" on (pr_post_earnings.earn_ded_index = "+ 
							strEarnGroup+".earning_index) "+
							" where pr_edtr_salary_incentive.is_valid = 1 and group_name = ? "+
							" and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
							" group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ ";
			
			// The left join yields a null group_name for items with no mapping row. The
			// "group_name = ?" filter drops those, and the matching "group_name is null" statement
			// further down picks them up instead.
			pstMiscEarn = dbOP.getPreparedStatement(strSQLQuery);			

			// Regular Allowances (all PER employee in specified category) -----------------------
			strSQLQuery = "insert into "+strEarningsTable+" select sum(allow_amount), "+  
					"group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  "+
					" from pr_edtr_salary_allow "+ 
					" join "+strMainTable+" on (salary_index = sal_index_main) "+
					" join pr_emp_allowance on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "+
					" left join "+strEarnGroup+" on (pr_emp_allowance.cola_ecola_index = "+
					strEarnGroup+".allowance_index) "+
					" where pr_edtr_salary_allow.is_valid = 1 and group_name = ? "+
					" and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
					" group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  ";

			pstRegAllow = dbOP.getPreparedStatement(strSQLQuery);
			
			// Regular Allowances (all manual employee in specified category)----------------------------
			strSQLQuery = "insert into "+strEarningsTable+" select sum(allow_amount), "+  
							"group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  "+
							" from pr_edtr_salary_allow "+
							" join "+strMainTable+" on (salary_index = sal_index_main) "+
							" join pr_manual_allow on (pr_edtr_salary_allow.manual_index = pr_manual_allow.man_allow_index) "+
							" left join "+
							strEarnGroup+" on (pr_manual_allow.cola_ecola_index = "+
							strEarnGroup+".allowance_index) "+
							" where pr_edtr_salary_allow.is_valid = 1 and group_name = ? "+
							" and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
							" group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  ";			

			pstManualAllow = dbOP.getPreparedStatement(strSQLQuery);
			
			// Incentive (all PER employee, all manual employee)---------------------------------------
			strSQLQuery = "insert into "+strEarningsTable+" select sum(i_amount), "+
							"group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  "+ 
							" from pr_edtr_salary_incentive "+
							" join "+strMainTable+" on (salary_index = sal_index_main) "+
							" join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index = hr_benefit_incentive.benefit_index) "+
							" left join "+
							strEarnGroup+" on (hr_benefit_incentive.benefit_index = "+
							strEarnGroup+".incentive_index) "+
							" where pr_edtr_salary_incentive.is_valid = 1 and group_name = ? "+
							" and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
							" group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  ";
			
			pstIncentive = dbOP.getPreparedStatement(strSQLQuery);
			
			// sum of the earnings entries per group
			strSQLQuery = "select sum(GroupValue) from "+strEarningsTable+
						  " where group_name = ? and is_for_ci = ? and pt_ft = ? and teaching_staff = ? group by group_name";
			
			// The earnings table collects the inserts of all four sources across every group and
			// every column. This sum must therefore filter by both group and category to read a
			// single cell. With no matching rows, "group by" returns no row and the cell keeps its
			// zero total.
			pstEarnings = dbOP.getPreparedStatement(strSQLQuery);			
			
			// Miscellaneous Earnings without a group ---------- ---------------- -----------------------
			strSQLQuery = "insert into "+strEarningsTable+" select sum(i_amount), "+ 
							"null, null, is_for_ci, pt_ft_, teaching_staff_  "+
							" from pr_edtr_salary_incentive "+
							" join "+strMainTable+" on (salary_index = sal_index_main) "+
							" join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = pr_post_earnings.post_earning_index) "+
							" left join "+strEarnGroup +" on (pr_post_earnings.earn_ded_index = "+ 
							strEarnGroup+".earning_index) "+
							" where pr_edtr_salary_incentive.is_valid = 1 and group_name is null "+
							" and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
							"Group by is_for_ci, pt_ft_, teaching_staff_ ";
			
			pstOthMiscEarn = dbOP.getPreparedStatement(strSQLQuery);			

			// Regular Allowances (all PER employee in specified category) -----------------------
			strSQLQuery = "insert into "+strEarningsTable+" select sum(allow_amount), "+  
					"group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  "+
					" from pr_edtr_salary_allow "+ 
					" join "+strMainTable+" on (salary_index = sal_index_main) "+
					" join pr_emp_allowance on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "+
					" left join "+strEarnGroup+" on (pr_emp_allowance.cola_ecola_index = "+
					strEarnGroup+".allowance_index) "+
					" where pr_edtr_salary_allow.is_valid = 1 and group_name is null "+
					" and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
					" group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  ";

			pstOthRegAllow = dbOP.getPreparedStatement(strSQLQuery);
			
			// Regular Allowances (all manual employee in specified category)----------------------------
			strSQLQuery = "insert into "+strEarningsTable+" select sum(allow_amount), "+  
							"group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  "+
							" from pr_edtr_salary_allow "+
							" join "+strMainTable+" on (salary_index = sal_index_main) "+
							" join pr_manual_allow on (pr_edtr_salary_allow.manual_index = pr_manual_allow.man_allow_index) "+
							" left join "+
							strEarnGroup+" on (pr_manual_allow.cola_ecola_index = "+
							strEarnGroup+".allowance_index) "+
							" where pr_edtr_salary_allow.is_valid = 1 and group_name is null "+
							" and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
							" group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  ";			

			pstOthManualAllow = dbOP.getPreparedStatement(strSQLQuery);

			// Subject Allowances (all PER employee, all manual employee)---------------------------------------
			strSQLQuery = 
					" select sum(allow_amount), null, null, is_for_ci, pt_ft_, teaching_staff_  "+ 
					" from pr_edtr_salary_allow  join "+strMainTable+" on (salary_index = sal_index_main) "+
					" join pr_subject_allowance on (pr_edtr_salary_allow.sub_allow_index = pr_subject_allowance.sub_allowance_index) "+
					" where pr_edtr_salary_allow.is_valid = 1 and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
					" group by is_for_ci, pt_ft_, teaching_staff_ ";

			// Read directly rather than staged, so subject allowances are never split by group.
			// Their total has its own slot per column.
			pstSubjAllow = dbOP.getPreparedStatement(strSQLQuery);			
			
			// Incentive (all PER employee, all manual employee)---------------------------------------
			strSQLQuery = "insert into "+strEarningsTable+" select sum(i_amount), "+
							"group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  "+ 
							" from pr_edtr_salary_incentive "+
							" join "+strMainTable+" on (salary_index = sal_index_main) "+
							" join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index = hr_benefit_incentive.benefit_index) "+
							" left join "+
							strEarnGroup+" on (hr_benefit_incentive.benefit_index = "+
							strEarnGroup+".incentive_index) "+
							" where pr_edtr_salary_incentive.is_valid = 1 and group_name is null "+
							" and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
							" group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  ";
			pstOthIncentive = dbOP.getPreparedStatement(strSQLQuery);

			// sum of the earnings entries without a group
			strSQLQuery = "select sum(GroupValue) from "+strEarningsTable+
						  " where group_name is null and is_for_ci = ? and pt_ft = ? and teaching_staff = ? ";
			// No "group by" here, so the sum always returns one row. A NULL sum reads as 0 through
			// getDouble.
			pstOtherEarnings = dbOP.getPreparedStatement(strSQLQuery);			

			
			// generate the summary for deductions
			strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), "+ 
						  "group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+
						  " from pr_edtr_salary_othded "+
						  " join "+strMainTable+" on (salary_index = sal_index_main) "+
						  " join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index) "+
						  " left join "+strDeductGroup +" on (pr_post_deduct.pre_deduct_index = "+
						  strDeductGroup+".misc_ded_index) "+
						  " where pr_edtr_salary_othded.IS_VALID = 1  and group_name = ? "+
						  " and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						  " group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ ";
			
			pstMiscDed = dbOP.getPreparedStatement(strSQLQuery);			
			
			strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), "+ 
			  			  "group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+
			  			  " from pr_edtr_salary_othded "+
			  			  " join "+strMainTable+" on (salary_index = sal_index_main) "+
			  			  " join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) "+
			  			  " left join "+
			  			  strDeductGroup+" on (retirement_loan.code_index = "+
			  			  strDeductGroup+".loan_index) "+
			  			  " where pr_edtr_salary_othded.IS_VALID = 1 and group_name = ? "+
			  			  " and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
			  			  " group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ ";

			pstLoans = dbOP.getPreparedStatement(strSQLQuery);			
			
			strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), "+ 
						  "group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+
						  " from pr_edtr_salary_othcon "+
						  " join "+strMainTable+" on (salary_index = sal_index_main) "+
						  " join hr_benefit_incentive on (hr_benefit_incentive.benefit_index = pr_edtr_salary_othcon.benefit_index) "+
						  " left join "+
						  strDeductGroup+" on (hr_benefit_incentive.benefit_index = "+
						  strDeductGroup+".cont_index) "+
						  " where pr_edtr_salary_othcon.is_valid = 1 and group_name = ? "+
						  " and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						  " group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ ";
			
			pstCont = dbOP.getPreparedStatement(strSQLQuery);			

			// For others /-----------------
			strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), "+ 
						  "group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+
						  " from pr_edtr_salary_othded "+
						  " join "+strMainTable+" on (salary_index = sal_index_main) "+
						  " join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index) "+
						  " left join "+strDeductGroup +" on (pr_post_deduct.pre_deduct_index = "+
						  strDeductGroup+".misc_ded_index) "+
						  " where pr_edtr_salary_othded.IS_VALID = 1 and group_name is null "+
						  " and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						  " group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  ";
			
			pstOthMiscDed = dbOP.getPreparedStatement(strSQLQuery);			
			
			strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), "+ 
			  			  "group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  "+
			  			  " from pr_edtr_salary_othded "+
			  			  " join "+strMainTable+" on (salary_index = sal_index_main) "+
			  			  " join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) "+
			  			  " left join "+
			  			  strDeductGroup+" on (retirement_loan.code_index = "+
			  			  strDeductGroup+".loan_index) "+
			  			  " where pr_edtr_salary_othded.IS_VALID = 1 and group_name is null "+
			  			  " and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
			  			  " group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ ";

			pstOthLoans = dbOP.getPreparedStatement(strSQLQuery);			
			
			strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), "+ 
						  "group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  "+
						  " from pr_edtr_salary_othcon "+
						  " join "+strMainTable+" on (salary_index = sal_index_main) "+
						  " join hr_benefit_incentive on (hr_benefit_incentive.benefit_index = pr_edtr_salary_othcon.benefit_index) "+
						  " left join "+
						  strDeductGroup+" on (hr_benefit_incentive.benefit_index = "+
						  strDeductGroup+".cont_index) "+
						  " where pr_edtr_salary_othcon.is_valid = 1 and group_name is null "+
						  " and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						  " group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ ";
			
			pstOthCont = dbOP.getPreparedStatement(strSQLQuery);			

			// sum of the deduction entries per group
			strSQLQuery = "select sum(GroupValue) from "+strDeductionTable+
						  " where group_name = ? and is_for_ci = ? and pt_ft = ? and teaching_staff = ? group by group_name ";
			
			pstDeductions = dbOP.getPreparedStatement(strSQLQuery);					

			// sum of the deduction entries without a group
			strSQLQuery = "select sum(GroupValue) from "+strDeductionTable+
						  " where group_name is null and is_for_ci = ? and pt_ft = ? and teaching_staff = ? ";
			
			pstOtherDeduct = dbOP.getPreparedStatement(strSQLQuery);	
			
			strSQLQuery = "insert into "+strEarnDedTable+" select sum(ded_amount), "+ 
			  			  "group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+
			  			  " from pr_edtr_salary_othded "+
			  			  " join "+strMainTable+" on (salary_index = sal_index_main) "+
			  			  " join pr_post_earn_ded on (pr_post_earn_ded.post_earn_ded_index = pr_edtr_salary_othded.post_earn_ded_index) "+
			  			  " left join "+strEarnDedGroup +" on (pr_post_earn_ded.pre_deduct_index = "+
			  			  strEarnDedGroup+".earn_ded_index) "+
			  			  " where pr_edtr_salary_othded.IS_VALID = 1 and group_name = ? "+
			  			  " and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
			  			  " group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ ";
			
			// Earning-and-deduction items come from pr_edtr_salary_othded rows linked through
			// post_earn_ded_index. They are summed from ded_amount like ordinary deductions.
			pstEarnDed = dbOP.getPreparedStatement(strSQLQuery);			
			
			strSQLQuery = "insert into "+strEarnDedTable+" select sum(ded_amount), "+ 
			  			  "group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  "+
			  			  " from pr_edtr_salary_othded "+
			  			  " join "+strMainTable+" on (salary_index = sal_index_main) "+
			  			  " join pr_post_earn_ded on (pr_post_earn_ded.post_earn_ded_index = pr_edtr_salary_othded.post_earn_ded_index) "+
			  			  " left join "+strEarnDedGroup +" on (pr_post_earn_ded.pre_deduct_index = "+
			  			  strEarnDedGroup+".earn_ded_index) "+
			  			  " where pr_edtr_salary_othded.IS_VALID = 1 and group_name is null "+
			  			  " and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
			  			  " group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ ";

			pstOthEarnDed = dbOP.getPreparedStatement(strSQLQuery);			

			// sum of the earning-and-deduction entries per group
			strSQLQuery = "select sum(GroupValue) from "+strEarnDedTable+
						  " where group_name = ? and is_for_ci = ? and pt_ft = ? and teaching_staff = ? group by group_name ";
			
			pstSumEarnDed = dbOP.getPreparedStatement(strSQLQuery);					
			
			// sum of the earning-and-deduction entries without a group
			strSQLQuery = "select sum(GroupValue) from "+strEarnDedTable+
						  " where group_name is null and is_for_ci = ? and pt_ft = ? and teaching_staff = ?";
			
			pstSumOthEarnDed = dbOP.getPreparedStatement(strSQLQuery);	
			
			// iColumns walks the group-name slots of the three lists, and i counts the null fill
			// when a category has no sums.
			int iColumns = 0;
			int i = 0;
			
			String strCategory = null;
			// one pass per category column of the sheet
			for(iCols = 0; iCols < 5; ++iCols){
				// Category columns as (is_for_ci, pt_ft_, teaching_staff_): 0 is (0,1,1), 1 is
				// (0,1,0), 2 is (0,0,1), 3 is (1,2,3), 4 is (2,2,3). Columns 3 and 4 match only
				// because of the earlier update that sets pt_ft_ 2 and teaching_staff_ 3 on rows
				// with is_for_ci above 0.
				if(iCols == 0){
					strIsForCI   = "0";
					strPtFt      = "1";
					strCategory  = "1";

				}else if(iCols == 1){
					strIsForCI   = "0";
					strPtFt      = "1";
					strCategory  = "0";
				}else if(iCols == 2){
					strIsForCI   = "0";
					strPtFt      = "0";
					strCategory  = "1";					
				}else if(iCols == 3){
					strIsForCI   = "1";
					strPtFt      = "2";
					strCategory  = "3";
				}else if(iCols == 4){
					strIsForCI   = "2";
					strPtFt      = "2";
					strCategory  = "3";					
				}

				// The same three keys bind every statement of this pass, as parameters 2 to 4 of
				// the grouped statements and 1 to 3 of the ungrouped ones.
				pstMainValues.setString(1, strIsForCI);
				pstMainValues.setString(2, strPtFt);
				pstMainValues.setString(3, strCategory);					
				
				rs = pstMainValues.executeQuery();
				// An aggregate without "group by" returns one row even when no employee matches.
				// Its sums are then NULL and come back as null strings.
				if(rs.next()){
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
				}else{
					//no totals found: fill the row with nulls
					for(i = 0; i < 25; ++i)
						vRows.addElement(null);				
				}
				
				rs.close();
				//execute for earnings
				for(iColumns = 10; iColumns < vEarnRows.size(); iColumns += 6){
					// Group names sit every six slots from index 10, past the ten leading
					// per-column slots.
					strGroupName = (String)vEarnRows.elementAt(iColumns);
					// Reset per cell so that a group with no rows in this column shows a zero
					// total.
					dTotal = 0d;

					// execute for misc earnings
					pstMiscEarn.setString(1,strGroupName);
					pstMiscEarn.setString(2, strIsForCI);
					pstMiscEarn.setString(3, strPtFt);
					pstMiscEarn.setString(4, strCategory);
					
				
					if(pstMiscEarn.executeUpdate() < 0)
						throw new SQLException();	

					// execute for regular allowances PER.
					pstRegAllow.setString(1,strGroupName);
					pstRegAllow.setString(2, strIsForCI);
					pstRegAllow.setString(3, strPtFt);
					pstRegAllow.setString(4, strCategory);
					
					if(pstRegAllow.executeUpdate() < 0)
						throw new SQLException();					
					

					// execute for regular manual allowances
					pstManualAllow.setString(1,strGroupName);
					pstManualAllow.setString(2, strIsForCI);
					pstManualAllow.setString(3, strPtFt);
					pstManualAllow.setString(4, strCategory);
					
					if(pstManualAllow.executeUpdate() < 0)
						throw new SQLException();					

					// execute for incentives
					pstIncentive.setString(1,strGroupName);
					pstIncentive.setString(2, strIsForCI);
					pstIncentive.setString(3, strPtFt);
					pstIncentive.setString(4, strCategory);
					if(pstIncentive.executeUpdate() < 0)
						throw new SQLException();	

					// execute query to find the total value of the earnings of this group
					pstEarnings.setString(1, strGroupName);
					pstEarnings.setString(2, strIsForCI);
					pstEarnings.setString(3, strPtFt);
					pstEarnings.setString(4, strCategory);
					rs = pstEarnings.executeQuery();
					if(rs.next()){
						dTotal = rs.getDouble(1);
					}
					rs.close();
					// The cell for column iCols sits just after the group name. Example: the
					// second group's name is at 16, so its column 3 total goes to 16 + 3 + 1 = 20.
					vEarnRows.setElementAt(CommonUtil.formatFloat(dTotal, 2), iColumns + iCols + 1);
					
				}
				
				// earnings without a group
				dTotal = 0d;
				// The ungrouped statements run once per column, after all groups. They insert with
				// a null group_name, so the per-group sums never read them.
				pstOthMiscEarn.setString(1, strIsForCI);
				pstOthMiscEarn.setString(2, strPtFt);
				pstOthMiscEarn.setString(3, strCategory);
				
				if(pstOthMiscEarn.executeUpdate() < 0)
					throw new SQLException();	

				// execute for regular allowances PER.
				pstOthRegAllow.setString(1, strIsForCI);
				pstOthRegAllow.setString(2, strPtFt);
				pstOthRegAllow.setString(3, strCategory);
				
				if(pstOthRegAllow.executeUpdate() < 0)
					throw new SQLException();					
				

				// execute for regular manual allowances
				pstOthManualAllow.setString(1, strIsForCI);
				pstOthManualAllow.setString(2, strPtFt);
				pstOthManualAllow.setString(3, strCategory);
				
				if(pstOthManualAllow.executeUpdate() < 0)
					throw new SQLException();					

				// execute for incentives
				pstOthIncentive.setString(1, strIsForCI);
				pstOthIncentive.setString(2, strPtFt);
				pstOthIncentive.setString(3, strCategory);
				
				if(pstOthIncentive.executeUpdate() < 0)
					throw new SQLException();	

				// execute query to find the total value of the earnings without a group
				pstOtherEarnings.setString(1,strIsForCI);
				pstOtherEarnings.setString(2, strPtFt);
				pstOtherEarnings.setString(3, strCategory);
				
				rs = pstOtherEarnings.executeQuery();
				if(rs.next()){
					dTotal = rs.getDouble(1);
				}
				rs.close();
				// Ungrouped earnings of column iCols go to slot iCols*2+1, for example column 4 to
				// slot 9.
				vEarnRows.setElementAt(CommonUtil.formatFloat(dTotal, 2), iCols*2+1);	
				
				dTotal = 0d;
				// Subject Allowances (all PER employee, all manual employee)---------------------------------------
				
				pstSubjAllow.setString(1, strIsForCI);
				pstSubjAllow.setString(2, strPtFt);
				pstSubjAllow.setString(3, strCategory);
				
				rs = pstSubjAllow.executeQuery();
				if(rs.next()){
					dTotal = rs.getDouble(1);
				}
				rs.close();
				// Subject allowances of column iCols go to slot iCols*2, for example column 4 to
				// slot 8.
				vEarnRows.setElementAt(CommonUtil.formatFloat(dTotal, 2), iCols*2);					

				// for deductions	
				
				for(iColumns = 5; iColumns < vDedRows.size(); iColumns += 6){
					// Group names sit every six slots from index 5, past the five leading slots.
					dTotal = 0d;
					strGroupName = (String)vDedRows.elementAt(iColumns);
					pstMiscDed.setString(1,strGroupName);
					pstMiscDed.setString(2, strIsForCI);
					pstMiscDed.setString(3, strPtFt);
					pstMiscDed.setString(4, strCategory);
				
					if(pstMiscDed.executeUpdate() < 0)
						throw new SQLException();	

					pstLoans.setString(1,strGroupName);
					pstLoans.setString(2, strIsForCI);
					pstLoans.setString(3, strPtFt);
					pstLoans.setString(4, strCategory);					
					
					if(pstLoans.executeUpdate() < 0)
						throw new SQLException();				

					pstCont.setString(1,strGroupName);
					pstCont.setString(2, strIsForCI);
					pstCont.setString(3, strPtFt);
					pstCont.setString(4, strCategory);					
					
					if(pstCont.executeUpdate() < 0)
						throw new SQLException();	

					pstDeductions.setString(1, strGroupName);
					pstDeductions.setString(2, strIsForCI);
					pstDeductions.setString(3, strPtFt);
					pstDeductions.setString(4, strCategory);					
					
					rs = pstDeductions.executeQuery();
					if(rs.next()){
						dTotal = rs.getDouble(1);
					}
					rs.close();
					// Example: the first group's name is at 5, so its column 0 total goes to 6 and
					// its column 4 total to 10.
					vDedRows.setElementAt(CommonUtil.formatFloat(dTotal, 2), iColumns + iCols + 1);
				}
				
				dTotal = 0d;
				pstOthMiscDed.setString(1,strIsForCI);
				pstOthMiscDed.setString(2, strPtFt);
				pstOthMiscDed.setString(3, strCategory);				
			
				if(pstOthMiscDed.executeUpdate() < 0)
					throw new SQLException();	

				pstOthLoans.setString(1,strIsForCI);
				pstOthLoans.setString(2, strPtFt);
				pstOthLoans.setString(3, strCategory);				
				
				if(pstOthLoans.executeUpdate() < 0)
					throw new SQLException();				

				pstOthCont.setString(1,strIsForCI);
				pstOthCont.setString(2, strPtFt);
				pstOthCont.setString(3, strCategory);				
				
				if(pstOthCont.executeUpdate() < 0)
					throw new SQLException();	

				pstOtherDeduct.setString(1, strIsForCI);
				pstOtherDeduct.setString(2, strPtFt);
				pstOtherDeduct.setString(3, strCategory);				
				
				rs = pstOtherDeduct.executeQuery();
				if(rs.next()){
					dTotal = rs.getDouble(1);
				}
				rs.close();
				// Ungrouped deductions of column iCols go to leading slot iCols.
				vDedRows.setElementAt(CommonUtil.formatFloat(dTotal, 2), iCols);

				// now for earnings and deductions.
				for(iColumns = 5; iColumns < vEarnDedRows.size(); iColumns += 6){
					dTotal = 0d;
					strGroupName = (String)vEarnDedRows.elementAt(iColumns);
					pstEarnDed.setString(1, strGroupName);
					pstEarnDed.setString(2, strIsForCI);
					pstEarnDed.setString(3, strPtFt);
					pstEarnDed.setString(4, strCategory);
					
					if(pstEarnDed.executeUpdate() < 0)
						throw new SQLException();	

					// execute query to find the total value of this group
					pstSumEarnDed.setString(1, strGroupName);
					pstSumEarnDed.setString(2, strIsForCI);
					pstSumEarnDed.setString(3, strPtFt);					
					pstSumEarnDed.setString(4, strCategory);
					rs = pstSumEarnDed.executeQuery();
					if(rs.next()){
						dTotal = rs.getDouble(1);
					}
					rs.close();
					// Same placement as the deductions: group name at iColumns, column iCols at
					// iColumns + iCols + 1.
					vEarnDedRows.setElementAt(CommonUtil.formatFloat(dTotal, 2), iColumns + iCols + 1);
				}		

				// execute query for earnings and deductions without a group
				dTotal = 0d;
				pstOthEarnDed.setString(1, strIsForCI);
				pstOthEarnDed.setString(2, strPtFt);					
				pstOthEarnDed.setString(3, strCategory);
				
				if(pstOthEarnDed.executeUpdate() < 0)
					throw new SQLException();	

				pstSumOthEarnDed.setString(1, strIsForCI);
				pstSumOthEarnDed.setString(2, strPtFt);		
				pstSumOthEarnDed.setString(3, strCategory);								
				rs = pstSumOthEarnDed.executeQuery();
				
				if(rs.next()){
					dTotal = rs.getDouble(1);
				}
				rs.close();
				// The ungrouped earning-and-deduction total of column iCols goes to leading slot
				// iCols.
				vEarnDedRows.setElementAt(CommonUtil.formatFloat(dTotal, 2), iCols);
			}

			// Result order is basic sums, earnings, deductions, earning-and-deduction rows.
			// Callers read them by this position.
			vRetResult.addElement(vRows);
			vRetResult.addElement(vEarnRows);
			vRetResult.addElement(vDedRows);
			vRetResult.addElement(vEarnDedRows);

		}catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			// strSQLQuery holds the text of the last statement built. During the column loop that
			// is the last prepared query, not necessarily the one that failed.
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
							  strErrorToLog, "ReportPayroll", "searchPayrollSlip(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			// Drops all seven temporary tables before returning null.
			CT.dropUniqueTable(dbOP,strMainTable);
			CT.dropUniqueTable(dbOP,strEarningsTable);
			CT.dropUniqueTable(dbOP,strDeductionTable);
			CT.dropUniqueTable(dbOP,strEarnGroup);
			CT.dropUniqueTable(dbOP,strDeductGroup);
			CT.dropUniqueTable(dbOP,strEarnDedTable);
			CT.dropUniqueTable(dbOP,strEarnDedGroup);
			return null;
		}
		
		// The results are already copied into the vectors as strings, so the tables can be dropped
		// before returning.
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
	 * Sums AWOL minutes per employee between date_from and date_to, ends included, reading the
	 * request that is passed in rather than the stored one. Each employee adds two entries: the
	 * user index string and the hours as a Double, so 150 minutes becomes 2.5. A missing date
	 * returns null without a message, and an SQL failure returns null with one.
	 */
	public Vector getAWOLHours(DBOperation dbOP, HttpServletRequest req){
		
		Vector vRetResult = new Vector();
		
		WebInterface WI = new WebInterface(req);
		
		String strSQLQuery = null;
		ResultSet rs       = null;
		
		String strDateFrom = WI.fillTextValue("date_from");
		String strDateTo = WI.fillTextValue("date_to");
		
		if (strDateFrom.length() == 0 || strDateTo.length() == 0)
			return null;
			
		strSQLQuery = "select user_index_, sum(mins_awol) from edtr_no_timelog "+
					" where (awol_date >= ? and awol_date <= ?) "+
					" group by user_index_ ";
		try{
			PreparedStatement pstAWOL = dbOP.getPreparedStatement(strSQLQuery);
			// Both dates are converted to SQL format before binding; that conversion is the only
			// processing they get.
			pstAWOL.setString(1, ConversionTable.convertTOSQLDateFormat(strDateFrom));
			pstAWOL.setString(2, ConversionTable.convertTOSQLDateFormat(strDateTo));
			rs = pstAWOL.executeQuery();
			while(rs.next()){
				vRetResult.addElement(rs.getString(1)); //user index
				vRetResult.addElement(new Double(rs.getDouble(2)/60d)); //mins converted to hours
			}
			rs.close();
		}
		catch(SQLException sqlE){
			strErrMsg ="Error in Connection. Please try again.";
			
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,"ReportPayroll","searchPayrollSlip(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;	
		}
		
		return vRetResult;
	}
	
	/**
	 * Flags which contributions have any amount in a salary period. A period passed as an argument
	 * takes precedence over sal_period_index. With no period at all the result is an empty Vector
	 * rather than null, and an SQL failure gives null with a message.
	 */
	public Vector checkPSheetContributions(DBOperation dbOP, HttpServletRequest req, String strSalPeriodIndex){
		
		Vector vRetResult = new Vector();
		
		WebInterface WI = new WebInterface(req);
		
		String strSQLQuery = null;
		ResultSet rs       = null;
		
		if (strSalPeriodIndex == null || strSalPeriodIndex.length() == 0) {
			strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		}
		
		if (strSalPeriodIndex.length() == 0)
			return new Vector();//wala kaya error logging dito.
			
		strSQLQuery = "select sum(sss_amt), sum(philhealth_amt), sum(pag_ibig), sum(gsis_ps),  sum(peraa) from pr_edtr_salary "+
			" join pr_edtr_manual on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
			" where pr_edtr_salary.is_valid  = 1 and sal_period_index = ?";
			
		try{
			PreparedStatement pstContrib = dbOP.getPreparedStatement(strSQLQuery);
			pstContrib.setString(1, strSalPeriodIndex);
			rs = pstContrib.executeQuery();
			if (rs.next()){
				// Sums 1 to 5 (sss_amt, philhealth_amt, pag_ibig, gsis_ps and peraa) become flags
				// 0 to 4. A total above 0 gives "1", while zero, a negative total or a NULL sum
				// read as 0 gives "0".
				for(int i = 1; i < 6; ++i){
					if (rs.getDouble(i) > 0d)
						vRetResult.addElement("1");
					else	
						vRetResult.addElement("0");
				}
			}
			rs.close();
		}
		catch(SQLException sqlE){
			strErrMsg ="Error in Connection. Please try again.";
			
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,"ReportPayroll","searchPayrollSlip(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;	
		}
		
		return vRetResult;
	}
	
	/**
	 * Returns eleven period totals as strings in select order. A positive sum keeps its database
	 * text, and zero, negative and NULL sums become "0". The period argument takes precedence over
	 * the request, and a missing period returns an empty Vector.
	 */
	public Vector getPSheetDetails(DBOperation dbOP, HttpServletRequest req, String strSalPeriodIndex){
		
		Vector vRetResult = new Vector();
		
		WebInterface WI = new WebInterface(req);
		
		String strSQLQuery = null;
		ResultSet rs       = null;
		
		if (strSalPeriodIndex == null || strSalPeriodIndex.length() == 0) {
			strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		}
		if (strSalPeriodIndex.length() == 0)
			return new Vector();//wala kaya error logging dito.
		
		String strSalaryBase  = WI.fillTextValue("salary_base");
		String strSalaryBaseCon = "";
		if (strSalaryBase.length() > 0){
			strSalaryBaseCon = " and salary_base = ? ";
		}
		
		// The eighth value adds the ot_amt and NIGHT_DIFF_AMT sums. Only encodings of employees
		// with a valid, undeleted salary record count, and salary_base, when given, becomes the
		// second bound parameter of that subquery.
		strSQLQuery = "select sum(sss_amt), sum(philhealth_amt), sum(pag_ibig),  sum(SSS_ES), sum(PHIC_ES), sum(PAGIBIG_ES),sum(SSS_EC) , SUM(ot_amt) + SUM(NIGHT_DIFF_AMT),  SUM(BASIC_SALARY), SUM(SALARY), SUM(TAX_DEDUCTION)  from pr_edtr_salary "+
			" join pr_edtr_manual on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
			" where pr_edtr_salary.is_del = 0 and pr_edtr_salary.is_valid  = 1 and sal_period_index = ? "+
			" and exists(select * from pr_salary_main where is_del = 0 and is_valid = 1 "+
			"     and pr_salary_main.user_index = pr_edtr_salary.user_index "+strSalaryBaseCon+" ) ";
			
		try{
			PreparedStatement pstDetails = dbOP.getPreparedStatement(strSQLQuery);
			pstDetails.setString(1, strSalPeriodIndex);
			if (strSalaryBase.length() > 0)
				pstDetails.setString(2, strSalaryBase);
			rs = pstDetails.executeQuery();
			if (rs.next()){
				for(int i = 1; i <= 11; ++i){
					if (rs.getDouble(i) > 0d)
						vRetResult.addElement(rs.getString(i));
					else	
						vRetResult.addElement("0");
				}
			}
			rs.close();
		}
		catch(SQLException sqlE){
			strErrMsg ="Error in Connection. Please try again.";
			
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,"ReportPayroll","searchPayrollSlip(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;	
		}
		
		return vRetResult;
	}
	
	/**
	 * Lists or saves each employee's display order on the payroll sheet, stored in
	 * pr_psheet_order. Action 4 returns a page of 15-value rows. Actions 1 and 0 process the
	 * checked form rows and always return null, reporting a count in strErrMsg, and any other
	 * action returns an empty Vector.
	 */
	public Vector operateOnPSheetEmpOrder(DBOperation dbOP, HttpServletRequest req, int iAction){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		
		Vector vRetResult = new Vector();
		
		String strSQLQuery = null;
		ResultSet rs       = null;
		
		WebInterface WI = new WebInterface(req);
		
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0"); //jumpto is stored as String first.. instead null == 0
		// This method checks print_page equal to "1", whereas the sheet builder uses any non-empty
		// print_pg.
		if (req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") == 0)
			defSearchSize = 0;
		if (WI.fillTextValue("view_all").length() > 0) 
			defSearchSize = 0;

		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
			
			//get here all other pointers needed. 
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		String strEmpCatg  = WI.fillTextValue("employee_category");
		if (strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if (strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else	
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		
		if (iAction == 4){//get details. 
			String strCon = null;
			String[] astrFieldName={
								   "info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX", 
								   "info_faculty_basic.D_INDEX", "info_faculty_basic.emp_type_index"
								   };
			String[] astrFieldValue={
									WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), 
									WI.fillTextValue("d_index"), WI.fillTextValue("emp_position")
								    };
			String[] astrCon={
							 "=","=",
							 "=","="
							 };
			boolean[] abolIsString={
								   	false,false,
									false,false
								   };
			
			strCon = super.constructCondition(astrFieldName,astrFieldValue,astrCon,abolIsString);
			if (WI.fillTextValue("dept_filter").length() > 0) 
				strCon += " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";
			
			String strSortCon = null;
			String[] astrSortByFieldName = {
											 WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),WI.fillTextValue("sort_by3")
										   };
			String[] astrAscDesc = {
									WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"),WI.fillTextValue("sort_by3_con")
								    };
			// construct the sort by condition
			strSortCon = super.constructSortByCondition(astrSortByFieldName,astrAscDesc);
			// An empty sort falls back to last name only.
			if (strSortCon.length() == 0)
				strSortCon = " order by lname ";
			
			// An emp_id that maps to no user ends with "Invalid employee ID". A valid one replaces
			// the other conditions, but here the category filter still applies because strEmpCatg
			// is not cleared.
			if(WI.fillTextValue("emp_id").length() > 0) {
				if(strEmpIndex == null || strEmpIndex.length() == 0) {
					strErrMsg = "Invalid employee ID";
					return null;
				}
				strCon = " and user_table.user_index = "+strEmpIndex;
			}
			
			try{
				String strIndexes = null;
				strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					if (strIndexes == null)
						strIndexes = rs.getString(1);
					else	
						strIndexes = strIndexes + ", "+rs.getString(1);
				}
				rs.close();
				
				int[] aiDateIndex = {14,15,16};//Y-M-D date indexes 
				// with_schedule "1" lists employees already ordered, with the order number at
				// offset 7 and college name at 5. Otherwise it lists valid employees not yet in
				// pr_psheet_order, with the college code at 5 and offset 7 null. Both keep only
				// employees whose expire_date is unset or today or later.
				if (WI.fillTextValue("with_schedule").equals("1")){
					strSQLQuery = "select pr_psheet_order.user_index, id_number, fname, mname, lname, "+
						" c_name, d_name, emp_order_no, null, null, null, null, null, null, null "+
						" from pr_psheet_order "+
						" join user_table on (pr_psheet_order.user_index = user_table.user_index) "+
						" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
						" left join college on (info_faculty_basic.c_index = college.c_index) "+
						" left join department on (info_faculty_basic.d_index = department.d_index) "+
						" where user_table.is_valid = 1 and user_table.is_del = 0 "+
						" and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') "+strEmpCatg+strCon;
				}
				else 
					strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, "+
						" c_code, d_name, null, null, null, null, null, null, null, null "+
						" from user_table "+
						" join info_faculty_basic on (info_faculty_basic.user_index = user_table.user_index) "+
						" left join college on (college.c_index = info_faculty_basic.c_index) "+
						" left join department on (department.d_index = info_faculty_basic.d_index)"+
						" where user_table.is_valid = 1 "+strEmpCatg+strCon+
						" and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') "+	
						" and not exists(select user_index from pr_psheet_order "+
						"   where pr_psheet_order.user_index = user_table.user_index)";

				// The group rules match the sheet builder's, except that group_index is compared
				// here as quoted text.
				if (WI.fillTextValue("group_index").length() == 0) {
					strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
							"     where pr_emp_group.user_index = user_table.user_index) ";
					
					if (strIndexes != null){
						strSQLQuery += " or exists(select user_index from pr_emp_group "+
								"    where pr_emp_group.user_index = user_table.user_index "+
								"    and group_index in ("+strIndexes+"))";
					}
					strSQLQuery += ")";
				}
				else 
					strSQLQuery += " and exists(select user_index from pr_emp_group "+
							"     where pr_emp_group.user_index = user_table.user_index "+
							"     and group_index = '"+WI.fillTextValue("group_index").replace("'", "''")+"' )";
				
				if (WI.fillTextValue("team_index").length() > 0) {
					strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
							"     and ac_tun_team_member.member_index = user_table.user_index "+
							"     and team_index = '"+WI.fillTextValue("team_index").replace("'", "''")+"' )";
				}
				
				strSQLQuery += strSortCon;
				// Rows are 15 values each, and the page follows jumpto and defSearchSize. An empty
				// page returns null with "No result found".
				vRetResult = executeQuery(strSQLQuery, 15, dbOP, strJumpTo, defSearchSize, aiDateIndex);
				if(vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No result found";
					return null;
				}
			}
			catch(SQLException sqlE){
				strErrMsg ="Error in Connection. Please try again.";
				
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,"PReDTRME","operateOnManualLateUtEncoding(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;	
			}
			return vRetResult;
		}
		
		// Only actions 1 and 0 reach the save loop; any other action returns the empty Vector
		// created above.
		if (iAction != 1 && iAction != 0) {
			return vRetResult;
		}
		// Form rows are numbered from 1 and the loop stops before emp_count, so a page with rows 1
		// to n sends n + 1.
		int iMaxItems   = Integer.parseInt(WI.fillTextValue("emp_count"));
		PreparedStatement pstInsert = null;
		PreparedStatement pstUpdate = null;
		PreparedStatement pstDelete = null;
		PreparedStatement pstCheck  = null;
		int iUpdated = 0;
		boolean bolExist = false;
		
		String strEmpID = null;
		String strOrderNo = null;
		
		try{
			strSQLQuery = "select user_index from pr_psheet_order where user_index = ? ";
			pstCheck = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "insert into pr_psheet_order(user_index, emp_order_no) values (?, ?)";
			pstInsert = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "update pr_psheet_order set emp_order_no = ? where user_index = ? ";
			pstUpdate = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "delete from pr_psheet_order where user_index = ? ";
			pstDelete = dbOP.getPreparedStatement(strSQLQuery);
			
			for(int i = 1 ; i < iMaxItems ; ++i) {
				if(WI.fillTextValue("save_"+i).length() == 0) //not to be saved .. 
					continue;
					
				strEmpIndex   = WI.fillTextValue("user_"+i);
				strEmpID      = WI.fillTextValue("emp_id_"+i);
				strOrderNo    = WI.fillTextValue("order_no_"+i);
				// A checked row with no order number is skipped, for deletion as well as for
				// saving.
				if(strOrderNo.length() != 0){
					// In scheduled mode the row already exists: action 1 sets the new order number
					// and action 0 deletes the row. The update counts add up in iUpdated.
					if (WI.fillTextValue("with_schedule").equals("1")){
						if (iAction == 1){
							pstUpdate.setString(1, strOrderNo);
							pstUpdate.setString(2, strEmpIndex);
							iUpdated += pstUpdate.executeUpdate();
						}	
						else {
							pstDelete.setString(1, strEmpIndex);
							iUpdated += pstDelete.executeUpdate();
						}	
					}
					else {		
						// In unscheduled mode a row is inserted only when the user has no order
						// yet. An existing row adds a line with the employee ID to strErrMsg and
						// changes nothing.
						pstCheck.setString(1, strEmpIndex);
						rs = pstCheck.executeQuery();
						bolExist = false;
						if (rs.next())
							bolExist = true;
						rs.close();
						
						if (bolExist){
							if (strErrMsg == null)
								strErrMsg = "Existing record(s) found."+strEmpID;
							else 
								strErrMsg = strErrMsg +"<br>Existing record(s) found."+strEmpID;
						}
						else {
							pstInsert.setString(1, strEmpIndex);
							pstInsert.setString(2, strOrderNo);
							iUpdated += pstInsert.executeUpdate();
						}
					}
				}
			}
			
			// The method returns null on success too; the count, for example "3 record(s)
			// updated", is reported only through strErrMsg after any existing-record lines.
			if (strErrMsg == null)
				strErrMsg = iUpdated+" record(s) updated";
			else
				strErrMsg += "<br >"+iUpdated+" record(s) updated";
			return null;
		}
		catch(SQLException sqlExp){
			strErrMsg = "Error in connection. Please try again.";
			
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery",strErrorToLog,"PRSalary","operateOnManualLateUtEncoding(..)");
			System.out.println(strSQLQuery);
			sqlExp.printStackTrace();
			return null;
		}
	}


/**
 * Computes overtime actually worked inside approved OT windows for a date range, prices it per OT
 * type and derives gross, tax and net per employee. The range comes from a salary period, a
 * calendar month or from_date/to_date. The result is vOtTypes at index 0 followed by 30-value
 * employee rows whose placeholders are filled at 11 and 14 to 23. Errors return null with a
 * message, and the temporary OT table is dropped before each return that follows its creation.
 */
public Vector generateOTRenderedPSheet(DBOperation dbOP)
{
	Vector vOTRendered = new Vector();
	
	WebInterface WI = new WebInterface(super.req);

	ResultSet rs = null;
	String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");	
	String strSQLQuery = null;String strCon = null;
	// print_page "1" shows all rows. show_all "1" further down does the same for this report.
	if(WI.fillTextValue("print_page").equals("1"))
		defSearchSize = 0;//show all if print is pressed.
	if(strJumpTo.compareTo("0")==0) 
		strJumpTo = "1";
	
	String strDateFrom = WI.fillTextValue("from_date");
	String strDateTo = WI.fillTextValue("to_date");
	String strMonthOf = WI.fillTextValue("month_of");
	String strYearOf = WI.fillTextValue("year_of");
	String strPeriodIndex = null;
	// month_of selects month mode: with a sal_period_index the period's own dates are used,
	// otherwise the calendar month given by month_of.
	if(strMonthOf.length() > 0){
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		Calendar calendar = Calendar.getInstance();
		int iMonthOf = 0;
		if(strSalPeriodIndex.length() > 0){
			//period index goes into the query, so it must be numeric.
			if(!strSalPeriodIndex.matches("-?\\d+")){
				strErrMsg = " Invalid salary period";
				return null;
			}
			// The period dates come back as text from convertMMDDYYYY. A period that is not found
			// leaves strPeriodIndex null and returns "Period not found".
			strSQLQuery = "select sal_period_fr, sal_period_to, period_index from pr_edtr_sal_period "+
						" where sal_period_index = "+strSalPeriodIndex;
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					strDateFrom = ConversionTable.convertMMDDYYYY(rs.getDate(1));
					strDateTo = ConversionTable.convertMMDDYYYY(rs.getDate(2));
					strPeriodIndex = rs.getString(3);
				}rs.close();
			}catch (SQLException sqlE){
				strErrMsg = " Error in SQL Query.";
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
			if(strPeriodIndex == null){
				strErrMsg = "Period not found"; return null;
			}
		}else{
			try{
				// year_of applies only when it has four characters, otherwise the current year
				// stays. A year below the accepted minimum, or one that is not a number, ends the
				// call with "Invalid year entry".
				if(strYearOf != null && strYearOf.length() == 4){
					if(Integer.parseInt(strYearOf) >= 2005)
						calendar.set(Calendar.YEAR, Integer.parseInt(strYearOf));
					else{
						strErrMsg = " Invalid year entry";
						return null;
					}
				}
			}catch(NumberFormatException nfe){
				strErrMsg = " Invalid year entry";
				return null;
			}
			
			// month_of is a zero-based Calendar month, so 0 is January. Setting the day to 1
			// before the month keeps a current day such as 31 from rolling into the next month.
			// For month_of 1 the range runs from Y-02-01 to Y-02-28, or 29 in a leap year.
			iMonthOf = Integer.parseInt(strMonthOf);			
			calendar.set(Calendar.DATE, 1); // set  1st date of month
			calendar.set(Calendar.MONTH, iMonthOf);
			
			// The month number is padded to two digits, so 9 becomes "09".
			strMonthOf = Integer.toString(iMonthOf + 1);
			if(iMonthOf + 1 < 10)
				strMonthOf = "0"+strMonthOf;
			strDateFrom = calendar.get(Calendar.YEAR)+"-"+strMonthOf+"-01";
			strDateTo = calendar.get(Calendar.YEAR)+"-"+strMonthOf+"-"+Integer.toString(
				calendar.getActualMaximum(Calendar.DATE));
		}
	}else{
		// In range mode from_date is required and must convert. to_date defaults to from_date,
		// which reports a single day.
		if(strDateFrom == null || strDateFrom.length() == 0) {
			strErrMsg = " Please set the date(s) of the report.OTRendered";
			return null;
		}
		strDateFrom = ConversionTable.convertTOSQLDateFormat(strDateFrom);
		if(strDateFrom == null || strDateFrom.length() == 0){ 
			strErrMsg = " Invalid date entry (begin)";
			return null;
		}
		if(strDateTo == null || strDateTo.length() == 0)
			strDateTo = WI.fillTextValue("from_date");
		if(strDateTo != null && strDateTo.length()  > 0){
			strDateTo = ConversionTable.convertTOSQLDateFormat(strDateTo);
			if(strDateTo== null || strDateTo.length() == 0){ 
				strErrMsg = " Invalid date entry (end)";
				return null;
			}
		}	
	}
	String[] astrFieldName = {"info_faculty_basic.EMP_TYPE_INDEX", "info_faculty_basic.C_INDEX", 
			"info_faculty_basic.D_INDEX","info_faculty_basic.pt_ft","emp_type_catg"};
	String[] astrFieldValue = {WI.fillTextValue("emp_type"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index"),
								WI.fillTextValue("pt_ft"),WI.fillTextValue("emp_type_catg")};
	String[] astrCon = {"=", "=", "=","=","="};
	boolean[] abolIsString = {false, false,false,false,false};
	
	strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
	if(WI.fillTextValue("dept_filter").length() > 0)
		strCon += " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";
		
	String strEmpCatg = WI.fillTextValue("employee_category");
	if(strEmpCatg.length() == 0)
		strEmpCatg = "";
	else if(strEmpCatg.equals("1"))
		strEmpCatg = " and teaching_staff = 1 ";
	else
		strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
	// An emp_id replaces strCon and clears the category; an unknown ID returns null with that ID
	// in the message.
	String strEmpIndex = WI.fillTextValue("emp_id");
	if(strEmpIndex.length() > 0){
		strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
		if(strEmpIndex == null || strEmpIndex.length() == 0){ 
			strErrMsg = "Invalid employee ID entered. "+WI.fillTextValue("emp_id");
			return null;
		}
		strCon = " and user_table.user_index = "+strEmpIndex;
		strEmpCatg = "";
	}
	
	String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),
		WI.fillTextValue("sort_by3")};
	String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"),
		WI.fillTextValue("sort_by3_con")};
	String strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
	if(strSortCon.length() == 0) 
		strSortCon = " order by lname ";
	
	Vector vRetResult = new Vector();
	CreateTable ct = new CreateTable();
	// Holds one row per OT detail for each calendar day the application covers, with the OT
	// window, break window, maximum hours and type.
	String strTempDate = ct.createUniqueTable(dbOP, 
	"(ot_index_ int , ot_dtl_index_ int,  "+
	" hour_from_24 float, hour_to_24 float, "+
	" actual_date datetime, no_of_hour float, "+
	" ot_type_index int, break_fr_24_ float, "+
	" break_to_24_ float)");
	if(strTempDate == null){
		strErrMsg = " Unable to create temporary storage";
		return null;
	}
	
	try{
		// Expands each application into dates from year_datelist: a single date when week_day is
		// null, or every matching weekday from ot_specific_date to ot_specific_date_to, open-ended
		// when that is null. Only dates inside the requested range are kept.
		strSQLQuery = " insert into "+strTempDate+" select ot_index, ot_detail_index, "+
					"hour_from_24, hour_to_24, actual_date, "+
					" no_of_hour, ot_type_index, break_fr_24, break_to_24 "+
					" from edtr_ot_appl, year_datelist "+
					" where  ((ot_specific_date = actual_date and week_day is null) "+
					"  or ((week_day = cur_day) "+
					" and ((actual_date >= ot_specific_date and actual_date <= ot_specific_date_to) "+
					"   or (actual_date >= ot_specific_date and ot_specific_date_to is null) ))) "+
					" and edtr_ot_appl.is_del = 0";
		if(strDateTo != null && strDateTo.length() > 0)
			strSQLQuery += " and (actual_date>= '"+strDateFrom+"' and actual_date<='"+strDateTo+"')";
		else
			strSQLQuery += " and (actual_date= '"+strDateFrom+"')";
		
		if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 0)
			throw new SQLException();
		
		// Removes the dates of applications whose status row has approve_stat 0 or 2, and details
		// that are deleted or missing, leaving only the windows that count.
		strSQLQuery = " delete from "+strTempDate+" where exists (select * from edtr_ot_appl_stat "+
					"    where ot_index_ = ot_index and (approve_stat = 0 or approve_stat = 2) "+
					"    and is_del = 0)"+ 
					" or not exists (select * from edtr_ot_detail "+
					"    where ot_dtl_index_ = ot_detail_index and is_del = 0) ";
		if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
			throw new SQLException();
			
		int[] aiDateIndex = {9};
		int[] aiLongIndex = {10, 11};

		// 30 values per employee. The nulls at 11 and from 14 onward are placeholders, and 11 and
		// 14 to 23 are filled later. Only employees with at least one OT detail in the temporary
		// table are selected.
		strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, c_name, "+ 
					" d_name, emp_type_name, doe, current_status, info_faculty_basic.c_index, "+  
					"  null, c_code, d_code, null, null, null, null, null, null, null, null, "+ 
					" null, null, null, null, null, null, null, null "+  
					"from user_table "+  
					" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+ 
					" left join college on (info_faculty_basic.c_index = college.c_index)  "+ 
					" left join department on (info_faculty_basic.d_index= department.d_index)  "+ 
					" left join hr_employment_type on (info_faculty_basic.emp_type_index = hr_employment_type.emp_type_index)  "+ 
					" where ((auth_type_index <> 6 and auth_type_index <> 4 and auth_type_index <> 100) "+  
					"   or auth_type_index is null) "+  
					" and not exists(select edtr_non_edtr.user_index from edtr_non_edtr "+     
					"     where edtr_non_edtr.user_index = user_table.user_index) "+   
					" and user_table.is_valid = 1 and user_table.is_del=0 "+ 
					strCon + strEmpCatg+
					" and (user_table.expire_date is null or user_table.expire_date >= '"+strDateFrom+"')";
					strSQLQuery += " and exists(select * from "+strTempDate+"  "+ 
					"   join edtr_ot_detail on (ot_dtl_index_ = ot_detail_index) "+
					"   where edtr_ot_detail.user_index = user_table.user_index)";
					
		// The lname_from/lname_to letter-range filter applies only when no single employee is
		// asked for.
		if(WI.fillTextValue("emp_id").length() == 0)
			strSQLQuery += CommonUtil.filterByABC(WI.fillTextValue("lname_from"),WI.fillTextValue("lname_to"),
							"user_table.lname");
							
		// A non-numeric team_index raises an SQLException, so it ends like a query error and the
		// temporary table is dropped.
		if(WI.fillTextValue("team_index").length() > 0) {
			//team index goes into the query, so it must be numeric.
			if(!WI.fillTextValue("team_index").matches("-?\\d+"))
				throw new SQLException();
			strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
					"    and member_index = user_table.user_index " + 
					"    and team_index = "+WI.fillTextValue("team_index")+")";
		}
		if(WI.fillTextValue("show_all").equals("1"))
			defSearchSize = 0;
		vRetResult = executeQuery(strSQLQuery + strSortCon, 30, dbOP, strJumpTo, defSearchSize, aiDateIndex, aiLongIndex);
		if(vRetResult == null || vRetResult.size() == 0){
			strErrMsg = "No result found.";
			ct.dropUniqueTable(dbOP, strTempDate);
			return null;		
		}
		double dMinOTSetting = 0d;
		int iOTInterval = 0;
		int iTemp = 0;double dExcess = 0d;
		double dHours = 0d;
		//get min time to render ot.
		strSQLQuery = "select prop_val from read_property_file where prop_name = 'min_ot_setting'";
		// min_ot_setting is stored in minutes and converted to hours; a day's OT below it is not
		// reported. Without the property the minimum is 0.
		rs = dbOP.executeQuery(strSQLQuery);
		if(rs.next())
			dMinOTSetting = Double.parseDouble(rs.getString(1)) / 60d;
		rs.close();
		
		//get ot interval in minutes.
		strSQLQuery = "select prop_val from read_property_file where prop_name = 'OT_INTERVAL'";
		
		// OT_INTERVAL is the rounding step in minutes. When it is 0 or missing, the remainder is
		// not taken away and every whole minute is kept.
		rs = dbOP.executeQuery(strSQLQuery);
		if(rs.next())
			iOTInterval = Integer.parseInt(rs.getString(1));
		rs.close();
		
		//get employee logs.
		strSQLQuery = " select edtr_tin_tout.user_index, hour_from_24, hour_to_24, "+
					" actual_date, time_in, time_out, no_of_hour, edtr_ot_detail.ot_detail_index, "+
					" ot_type_index, break_fr_24_, break_to_24_ from "+strTempDate+
					" join edtr_ot_detail on (ot_dtl_index_ = edtr_ot_detail.ot_detail_index) "+ 
					" join edtr_tin_tout on (edtr_ot_detail.user_index = edtr_tin_tout.user_index) "+ 
					" where (actual_date = timein_date or actual_date = timeout_date) "+ 
					" and edtr_tin_tout.is_valid = 1 and edtr_tin_tout.is_del = 0 "+WI.getStrValue(strEmpIndex," and edtr_tin_tout.user_index = ","","")+
					" order by edtr_tin_tout.user_index, time_in, edtr_ot_detail.ot_detail_index ";
						
		long lBeginOT = 0l, lEndOT = 0l, lTimeIn = 0l, lTimeOut = 0l,
				lBreakFr = 0l, lBreakTo = 0l, lNextDayLogout = 0l;
		double dOTHours = 0d;

		String strUserIndex = null;
		Date dteCurDate = null;
		double dMaxOtHour = 0d, dLastMaxOT = 0d;int iOtDetail = 0;Long lLastOTType = null;
		double dOTBreak = 0d;
		// Logs are matched to OT days whose date equals the time-in or time-out date. They are
		// ordered by user, time-in and detail so that the logs of one user, day and detail arrive
		// together; the loop totals each such run and flushes it when the key changes.
		rs = dbOP.executeQuery(strSQLQuery);
		while(rs.next()){
			lNextDayLogout = 0l;
			// A window whose start hour is later than its end hour ends on the next day: 22 to 2
			// gives an end 26 hours after midnight of actual_date.
			if(rs.getDouble(2) > rs.getDouble(3))
				lNextDayLogout = 86400000l;
				
			// Hours become milliseconds at 3.6E06 per hour from midnight of actual_date, so 17.5
			// is 17:30. time_in and time_out are read as longs and compared with these values.
			lBeginOT = rs.getDate(4).getTime() + (long)(rs.getDouble(2) * 3.6E06);
			lEndOT = rs.getDate(4).getTime() + (long)(rs.getDouble(3) * 3.6E06) + lNextDayLogout;
			lBreakFr = rs.getDate(4).getTime() + (long)(rs.getDouble(10) * 3.6E06);
			lBreakTo = rs.getDate(4).getTime() + (long)(rs.getDouble(11) * 3.6E06);
			lTimeIn = rs.getLong(5);
			lTimeOut = rs.getLong(6);
			
			// A log counts when it starts inside the window, ends inside it, or spans the window's
			// start.
			if((lTimeIn >= lBeginOT && lTimeIn <= lEndOT) || 
			   (lTimeOut >= lBeginOT && lTimeOut <= lEndOT) ||
			   (lBeginOT >= lTimeIn && lBeginOT <= lTimeOut)) {
				// The first counted log sets the current key without flushing anything.
				if(strUserIndex == null){
					strUserIndex = rs.getString(1);
					dteCurDate = rs.getDate(4);
					dMaxOtHour = rs.getDouble(7);
					iOtDetail = rs.getInt(8);
					lLastOTType = new Long(rs.getLong(9));
				}
				// Only the part of the log inside the window counts: 16:00 to 19:00 against a
				// 17:00 to 20:00 window gives 17:00 to 19:00.
				if(lBeginOT > lTimeIn)
					lTimeIn = lBeginOT;
				if(lEndOT < lTimeOut)
					lTimeOut = lEndOT;
				if(lBreakFr > 0 && (lBreakFr <= lTimeIn && lTimeIn < lBreakTo))
					lBreakFr = lTimeIn; //if login during break time, adjust the break from to timein.
				if(lBreakFr <= lTimeOut && lTimeOut <= lBreakTo)
					lBreakTo = lTimeOut; //if logout during break time, adjust the break to to timeout.
				// A break with either end at 0 is treated as no break.
				if(lBreakFr == 0 || lBreakTo == 0){
					lBreakFr = 0;lBreakTo = 0;
				}
				//if previous row is diff with current row...
				if(!strUserIndex.equals(rs.getString(1)) || !dteCurDate.equals(rs.getDate(4)) || iOtDetail != rs.getInt(8)){
					
					//if more than max set ot rule, less it here.
					if(dOTHours > dMaxOtHour)
						dOTHours = dMaxOtHour;
					// The flushed run is capped at the previous detail's no_of_hour and must reach
					// the minimum. Minutes are then rounded down to the interval: 2.6 hours with a
					// 15-minute interval gives 0.6 × 60 + 0.2 = 36.2, cut to 36, minus 36 mod 15 =
					// 6, so 30 minutes and 2.5 hours. The added 0.2 keeps a value such as 29.9999
					// from losing a minute.
					if(dMinOTSetting <= dOTHours){
						// Each rendered entry has four values: user index as an Integer, the date,
						// hours as a Double and the OT type as a Long remembered from the last
						// counted row of the run.
						vOTRendered.addElement(new Integer(strUserIndex));
						vOTRendered.addElement(dteCurDate);
						iTemp = (int)dOTHours;
						dHours = iTemp;
						dExcess = dOTHours - iTemp;// get minute only
						dExcess = dExcess * 60d+0.2;
						iTemp = (int)dExcess;
						if(iOTInterval > 0)
							iTemp %= iOTInterval;
						else
							iTemp = 0;
						dExcess = (int)dExcess - iTemp;
						dExcess /= 60d;
						dOTHours = dHours + dExcess;
						
						vOTRendered.addElement(new Double(dOTHours));
						vOTRendered.addElement(lLastOTType);
					}
					// After a flush the totals restart with the current row's key.
					dOTHours = 0d;
					dteCurDate = rs.getDate(4);
					strUserIndex = rs.getString(1);
					dMaxOtHour = rs.getDouble(7);
					iOtDetail = rs.getInt(8);
				}
				// Break time is subtracted only when the clipped log overlaps the break, and a log
				// that nets to zero or less adds nothing.
				dOTBreak = lBreakTo - lBreakFr;
				if(lTimeOut <= lBreakFr || lBreakTo <= lTimeIn)
					dOTBreak = 0d;
				if(((lTimeOut - lTimeIn - dOTBreak) / 3.6E06) > 0d)
					dOTHours +=  (lTimeOut - lTimeIn - dOTBreak) / 3.6E06;
				// Remembered for the final flush after the loop, which has no next row to trigger
				// it.
				dLastMaxOT = rs.getDouble(7);
				lLastOTType = new Long(rs.getLong(9));				
			}
			
		}
		rs.close();
		
		//if more than max set ot rule, less it here.
		if(dOTHours > dLastMaxOT)
			dOTHours = dLastMaxOT;
		// The last run is flushed the same way, but only when it has positive hours.
		if(dMinOTSetting <= dOTHours && dOTHours > 0d){//render last one.						
			vOTRendered.addElement(new Integer(strUserIndex));
			vOTRendered.addElement(dteCurDate);
			iTemp = (int)dOTHours;
			dHours = iTemp;
			dExcess = dOTHours - iTemp;// get minute only
			dExcess = dExcess * 60d + 0.2;
			iTemp = (int)dExcess;
			if(iOTInterval > 0)
				iTemp %= iOTInterval;
			else
				iTemp = 0;
				
			dExcess = (int)dExcess - iTemp;
			dExcess /= 60d;
			dOTHours = dHours + dExcess;
			
			vOTRendered.addElement(new Double(dOTHours));
			vOTRendered.addElement(lLastOTType);
		}
		//get here employee for which there is otrendered, then get tax, exemption, tax rates....
		
			
//		get tax status...
		Vector vTaxStat= new Vector();
		// Tax status of each employee with OT details in the range: the Integer user index, then
		// the status as a string.
		strSQLQuery = "select user_index, TAX_STATUS from hr_info_personal where is_valid = 1 "+ 
			" and exists(select * from "+strTempDate+"   "+ 
			" join edtr_ot_detail on (ot_dtl_index_ = ot_detail_index) "+
			" where edtr_ot_detail.user_index = hr_info_personal.user_index)";
		rs = dbOP.executeQuery(strSQLQuery);
		while(rs.next()){
			vTaxStat.addElement(new Integer(rs.getInt(1)));
			vTaxStat.addElement(Integer.toString(rs.getInt(2)));
		}rs.close();
		
//		get exemptions...
		Vector vExemptions = new Vector();
		// Exemption amounts valid at the end of the range, newest first, so indexOf on a status
		// finds its latest amount. Statuses are Integers and amounts Strings, so a lookup never
		// hits an amount.
		strSQLQuery = "select tax_status, AMOUNT from PR_TAX_EXEMPTION_AMT "+ 
					" where is_valid = 1 and is_del = 0 "+ 
					" and ((VALIDITY_DATE_FR <='"+strDateTo+"' and VALIDITY_DATE_TO is null) "+ 
					" or (VALIDITY_DATE_FR <= '"+strDateTo+"' and VALIDITY_DATE_TO >= '"+strDateTo+"')) "+ 
					" order by VALIDITY_DATE_FR desc";
		rs = dbOP.executeQuery(strSQLQuery);
		while(rs.next()){
			vExemptions.addElement(new Integer(rs.getInt(1)));
			vExemptions.addElement(Double.toString(rs.getDouble(2)));
		}rs.close();
		
//		get employee who has dependents...
		Vector vDependents = new Vector();
		// Counts the children eligible for tax exemption of each employee with OT details: Integer
		// user index, then the count as a string.
		strSQLQuery = "select user_index, count(info_index) from HR_INFO_SP_CHILD where is_valid = 1 "+ 
						" and IS_ELIGIBLE_TAX_EXEMPT  = 1   "+ 
						" and exists(select * from "+strTempDate+"   "+ 
						" join edtr_ot_detail on (ot_dtl_index_ = ot_detail_index) "+
						" where edtr_ot_detail.user_index = HR_INFO_SP_CHILD.user_index)"+
						" group by user_index ";
		rs = dbOP.executeQuery(strSQLQuery);
		while(rs.next()){
			vDependents.addElement(new Integer(rs.getInt(1)));
			vDependents.addElement(Integer.toString(rs.getInt(2)));
		}rs.close();
//		get exempt data for dependents...
		double dDepAmount = 0d;
		int iMaxDep = -1;
		// Status 10 rows give the amount per dependent and the maximum count. Without one the
		// maximum becomes 4 and the amount stays 0.
		strSQLQuery = "select AMOUNT, MAX_NO from PR_TAX_EXEMPTION_AMT " +
		" where IS_VALID = 1 and IS_DEL = 0 and TAX_STATUS = 10 "+ 
		" and ((VALIDITY_DATE_FR <='"+strDateTo+"' and VALIDITY_DATE_TO is null) "+ 
		" or (VALIDITY_DATE_FR <='"+strDateTo+"' and VALIDITY_DATE_TO >= '"+strDateTo+"')) "+ 
		" order by VALIDITY_DATE_FR desc";
		rs = dbOP.executeQuery(strSQLQuery);
		if(rs.next()){
			dDepAmount = rs.getDouble(1);
			iMaxDep = rs.getInt(2);
		}rs.close();
		if(iMaxDep < 0)
			iMaxDep = 4;
		
		PreparedStatement pstGetTaxDetail = null;
		// Finds the bracket that holds the annualized income; all four parameters get the same
		// amount. Only TAX2 is used below, as a percentage.
		strSQLQuery = "select TAX1, TAX2, TAX2_ABOVE from PR_TAXTABLE where "+ 
						"(RANGE1 >= ? "+ 
						" and RANGE1_CON = 0 and RANGE2 is null) or  "+ 
						"(RANGE1 < ? and RANGE2 >= ?) or "+ 
						" (RANGE1 < ? and RANGE2 is null and RANGE2_CON = 1)";
		pstGetTaxDetail = dbOP.getPreparedStatement(strSQLQuery);
		double dTotalExemption = 0.0d, dExemption = 0.0d, dDepExempt = 0d;
		int iTaxStatus = 0, iDependents = 0;
		double dTax1 = 0d, dTax2=0d, dExcessOver =0d;
		double dTotalTax = 0d;
//		get hourly and monthly rates of each employee...
		Vector vUserRates = new Vector();
		iTemp = 0;
		// Only the first row per user is kept, which is the newest valid record because of the
		// descending order. Each user adds four values: the Integer index, hourly and monthly
		// rates, and half the monthly rate, all formatted.
		strSQLQuery = "select user_index, hourly_sal, salary_amt from pr_salary_main where is_del = 0 "+
					" and ((validity_date_fr <='"+strDateTo+"' and validity_date_to is null) "+
					" 	or (validity_date_fr <='"+strDateTo+"' and validity_date_to >='"+strDateTo+"'))"+
					WI.getStrValue(strEmpIndex,"and user_index = ","","")+
					" order by user_index, validity_date_fr desc";
		rs = dbOP.executeQuery(strSQLQuery);
		while(rs.next()){
			if(iTemp == rs.getInt(1)){
				continue;
			}
			vUserRates.addElement(new Integer(rs.getInt(1)));
			vUserRates.addElement(CommonUtil.formatFloat(rs.getDouble(2),2));
			vUserRates.addElement(CommonUtil.formatFloat(rs.getDouble(3),2));
			
			//also add 50% of monthly
			vUserRates.addElement(CommonUtil.formatFloat(rs.getDouble(3) / 2d,2));
			iTemp = rs.getInt(1);
		}rs.close();
		
//		get ot types used in the period.
		Vector vOtTypes = new Vector();
		// OT types used in the range, seven values each: Long type index, code, name, rate, rate
		// type, excess rate and excess rate type.
		strSQLQuery = "select ot_type_index, code, ot_name, rate, rate_type, excess_rate, "+ 
		" excess_rate_type from PR_OT_MGMT where is_valid = 1 and is_for_ot = 1 "+ 
		" and exists (select * from "+strTempDate+"   "+ 
		" where "+strTempDate+".ot_type_index = PR_OT_MGMT.ot_type_index)";
		rs = dbOP.executeQuery(strSQLQuery);
		while(rs.next()){
			vOtTypes.addElement(new Long(rs.getLong(1)));
			vOtTypes.addElement(rs.getString(2));
			vOtTypes.addElement(rs.getString(3));
			vOtTypes.addElement(rs.getString(4));
			vOtTypes.addElement(rs.getString(5));
			vOtTypes.addElement(rs.getString(6));
			vOtTypes.addElement(rs.getString(7));
		}rs.close();
		
		Vector vUserOT = null;
		Integer iObjIndex = null;
		int iHours = 0, iMinutes = 0, j = 0;
		int iIndexOf = 0;
		double dOtRate = 0d;
		String strRateType = null;
		double dExcessRate = 0d;
		String strExcessType = null;
		Long lIndex = null;
		double dExcessHr = 0d;
		double dTemp = 0d;
		double dRate = 0.0d;
		double[] adHours = null;
		double[] adOTRates = null;
		double[] adHourlyRates = null;
		double[] adHourAmt = null;
		double[] adMinAmt = null;
		int iOtTypeCount = 0;
		double dRegOtHour = 0d;
		String strTemp = null;
		double dHourlyRate = 0.0d;
		double dTotal = 0d;
		double dMonthlyRate = 0d;
		double dGross = 0.0d;
		double dAnnualized = 0d;
		if(vOtTypes != null){
			iOtTypeCount = vOtTypes.size()/7;
			adHours = new double[iOtTypeCount];
			adHourlyRates = new double[iOtTypeCount];
			adHourAmt = new double[iOtTypeCount];
			adMinAmt = new double[iOtTypeCount];

		}
		Vector vRendered = null, vRates = null, vAmount = null;
		// Employee rows are 30 values apart in vRetResult; the user index at offset 0 drives every
		// lookup.
		for(int i = 0; i < vRetResult.size(); i+=30){
			iObjIndex = new Integer((String)vRetResult.elementAt(i));
			vUserOT = new Vector();//get ot rendered of this employee...
			dTotal = 0d; vRendered = new Vector(); vRates = new Vector(); vAmount = new Vector();
			for(j = 0; j < iOtTypeCount; j ++){
				adHours[j] = 0d;
				adHourAmt[j] = 0d;
				adMinAmt[j] = 0d;
				adHourlyRates[j] = 0d;
			}
			
			dHourlyRate = 0d;
			dMonthlyRate = 0d;
			// Rates are removed from vUserRates as they are read. An employee without a salary
			// record keeps hourly and monthly rates of 0, and offset 14 keeps its null.
			iIndexOf = vUserRates.indexOf(iObjIndex);
			if(iIndexOf != -1){
				vUserRates.remove(iIndexOf);
				dHourlyRate = Double.parseDouble((String)vUserRates.remove(iIndexOf));
				dMonthlyRate = Double.parseDouble((String)vUserRates.remove(iIndexOf));
				vRetResult.setElementAt(Double.toString(dMonthlyRate),i+14);
			}
			
			// Moves this employee's rendered entries into vUserOT, seven values each: user, date,
			// hours, type, hourly rate and two empty slots.
			iIndexOf = vOTRendered.indexOf(iObjIndex);
			while(iIndexOf != -1){//get elements of this object and remove it at the same time.
				vUserOT.addElement((Integer)vOTRendered.remove(iIndexOf));
				vUserOT.addElement((Date)vOTRendered.remove(iIndexOf));
				vUserOT.addElement((Double)vOTRendered.remove(iIndexOf));
				vUserOT.addElement((Long)vOTRendered.remove(iIndexOf));
				vUserOT.addElement(CommonUtil.formatFloat(dHourlyRate,2));//post hourly rate.
				vUserOT.addElement(null);
				vUserOT.addElement(null);
				iIndexOf = vOTRendered.indexOf(iObjIndex);
			}
			// For each OT type the hours of all this employee's entries of that type are added
			// together.
			for(j = 0; j < vOtTypes.size(); j+=7){
				iHours = 0;
				iMinutes = 0;
				dOtRate = Double.parseDouble((String)vOtTypes.elementAt(j+3));
				strRateType = (String)vOtTypes.elementAt(j+4);
				dExcessRate = Double.parseDouble(WI.getStrValue((String)vOtTypes.elementAt(j+5),"0"));
				strExcessType = WI.getStrValue((String)vOtTypes.elementAt(j+6));
				lIndex =  (Long)vOtTypes.elementAt(j);
				
				// indexOf with the Long type can only hit position 3 of an entry, because the user
				// index is an Integer and the rate a String. Stepping back 3 reaches the entry's
				// start, and seven removals take the whole entry out.
				iIndexOf = vUserOT.indexOf(lIndex);
				while(iIndexOf != -1){
					dExcessHr = 0d; 
					iIndexOf -= 3;
					//remove user index and date, keep the hours.
					vUserOT.remove(iIndexOf);
					vUserOT.remove(iIndexOf);
					dTemp = ((Double)vUserOT.remove(iIndexOf)).doubleValue();
					//remove ot type, hourly rate and the two empty slots.
					vUserOT.remove(iIndexOf);
					vUserOT.remove(iIndexOf);
					vUserOT.remove(iIndexOf);
					vUserOT.remove(iIndexOf);
					
					adHours[j/7] += dTemp;
					dRegOtHour = dTemp;
					if(dTemp > 8d){
						dExcessHr = dTemp - 8d;
						dRegOtHour = 8d;							
					}
					iIndexOf = vUserOT.indexOf(lIndex);				
				}
				// Total hours are split into whole hours and minutes, so 2.5 gives 2 and 30.
				if(adHours[j/7] > 0){
					iHours = (int) adHours[j/7];
					dTemp = adHours[j/7] - iHours;
					iMinutes = (int)(dTemp * 60d);
				}
				
				// Rate type "0" is a percentage of the hourly rate, rounded to two decimals:
				// hourly 100 at 125 gives 125 per hour, so 2 h 30 m costs 250 + 125 / 60 × 30 =
				// 312.50. Type "1" uses the hourly rate as it is, and any other type pays the rate
				// as one fixed amount.
				if(strRateType.equals("0")){//rate is a percentage of the hourly rate
					adHourlyRates[j/7] = dHourlyRate * (dOtRate / 100d);
					strTemp = CommonUtil.formatFloat(adHourlyRates[j/7],2);
					strTemp = ConversionTable.replaceString(strTemp,",","");
					adHourlyRates[j/7] = Double.parseDouble(strTemp);
					adHourAmt[j/7] = adHourlyRates[j/7] * iHours;
					adMinAmt[j/7] = (adHourlyRates[j/7] /60d) * iMinutes;
				}
				else if(strRateType.equals("1")){//plain hourly rate
					adHourlyRates[j/7] = dHourlyRate;
					adHourAmt[j/7] = adHourlyRates[j/7] * iHours;
					adMinAmt[j/7] = (adHourlyRates[j/7] /60d) * iMinutes;
				}
				else{
					adHourlyRates[j/7] = dOtRate;
					adHourAmt[j/7] = dOtRate;//assigned fixed rates if for fixed otrates
					adMinAmt[j/7] = 0d;
				}
				dTotal += (adHourAmt[j/7] + adMinAmt[j/7]);
				
				// Per type, three parallel lists get three values each: the type with hours and
				// minutes as text (blank when 0), the rates per hour and per minute, and the
				// amounts for hours and minutes.
				vRendered.addElement(lIndex); 
				strTemp = Integer.toString(iHours);if(iHours == 0)strTemp = "";
				vRendered.addElement(strTemp);
				strTemp = Integer.toString(iMinutes);if(iMinutes == 0)strTemp = "";
				vRendered.addElement(strTemp);
				
				vRates.addElement(lIndex);
				vRates.addElement(CommonUtil.formatFloat(adHourlyRates[j/7],2));
				vRates.addElement(CommonUtil.formatFloat(adHourlyRates[j/7]/60d,2));
				
				vAmount.addElement(lIndex);
				vAmount.addElement(CommonUtil.formatFloat(adHourAmt[j/7],true));
				vAmount.addElement(CommonUtil.formatFloat(adMinAmt[j/7],true));
			}
			
			// Gross OT is capped at half the monthly rate: a monthly rate of 20000 with 12500 of
			// OT gives 10000.
			if(dTotal > dMonthlyRate / 2d)
				dGross = dMonthlyRate / 2d;
			else
				dGross = dTotal;
			
			//update gross....
			vRetResult.setElementAt(CommonUtil.formatFloat(dGross,2),i +21);
			
//			get exemption amount to subtract.
			dTotalExemption = 0d; dDepExempt = 0d;dExemption = 0d;
			
			// The exemption is the tax-status amount plus, for statuses below 10, the dependents
			// up to the cap times the per-dependent amount: 50000 plus 3 × 25000 gives 125000.
			// Entries are removed from vTaxStat and vDependents as they are used.
			iIndexOf = vTaxStat.indexOf(iObjIndex);
			if(iIndexOf != -1){
				vTaxStat.remove(iIndexOf);
				iTaxStatus = Integer.parseInt((String)vTaxStat.remove(iIndexOf));
				iIndexOf = vExemptions.indexOf(new Integer(iTaxStatus));
				if(iIndexOf != -1)
					dExemption = Double.parseDouble((String)vExemptions.elementAt(iIndexOf + 1));
				if(iTaxStatus < 10){
					iDependents = 0;
					iIndexOf = vDependents.indexOf(iObjIndex);
					if(iIndexOf != -1){
						vDependents.remove(iIndexOf);
						iDependents = Integer.parseInt((String)vDependents.remove(iIndexOf));
					}
					if(iDependents > iMaxDep)//cap the number of dependents.
						iDependents = iMaxDep;
					if(iDependents > 0)
						dDepExempt = iDependents * dDepAmount;
					else
						dDepExempt = 0d;
				}
				dTotalExemption = dDepExempt + dExemption;
			}
			
			// include_ot adds gross OT to the monthly rate before annualizing: a monthly rate of
			// 20000, gross 5000 and exemption 50000 give 25000 × 12 − 50000 = 250000.
			if(WI.fillTextValue("include_ot").length() > 0){
				dAnnualized =  ((dMonthlyRate + dGross) * 12d) - dTotalExemption;//subtract exemption
			}else
				dAnnualized =  (dMonthlyRate * 12d) - dTotalExemption;//subtract exemption
//			get tax detail
			dTax2= 0d; dExcess = 0d;
			pstGetTaxDetail.setDouble(1, dAnnualized);
			pstGetTaxDetail.setDouble(2, dAnnualized);
			pstGetTaxDetail.setDouble(3, dAnnualized);
			pstGetTaxDetail.setDouble(4, dAnnualized);
			
			// When no bracket matches, TAX2 stays 0 and no tax is charged.
			rs = pstGetTaxDetail.executeQuery();
			if(rs.next()){
				dTax2 = rs.getDouble(2);
			}rs.close();
			
			// Total and tax are rounded through their formatted text with the commas removed, so
			// the stored values match what is shown.
			strTemp = CommonUtil.formatFloat(dTotal,true);
			strTemp = ConversionTable.replaceString(strTemp,",","");
			dTotal = Double.parseDouble(strTemp);

			// Tax is TAX2 percent of gross: 10000 at 15 gives 1500, and the net at offset 23 is
			// 8500.
			dTotalTax = (dGross * dTax2) / 100d;
			strTemp = CommonUtil.formatFloat(dTotalTax,true);
			strTemp = ConversionTable.replaceString(strTemp,",","");
			dTotalTax = Double.parseDouble(strTemp);
			
			//update employee information.
			vRetResult.setElementAt(vUserOT,i + 11);
			// Offset 11 gets whatever OT entries matched no listed type. 15 is the hourly rate, 16
			// to 18 the per-type hours, rates and amounts, 19 half the monthly rate, 20 the
			// uncapped total, 22 the tax and 23 the net.
			vRetResult.setElementAt(CommonUtil.formatFloat(dHourlyRate,2),i + 15);
			vRetResult.setElementAt(vRendered, i + 16);
			vRetResult.setElementAt(vRates, i + 17);
			vRetResult.setElementAt(vAmount, i + 18);
			vRetResult.setElementAt(CommonUtil.formatFloat(dMonthlyRate / 2d,2), i + 19);
			
			vRetResult.setElementAt(CommonUtil.formatFloat(dTotal,2),i +20);
			vRetResult.setElementAt(CommonUtil.formatFloat(dTotalTax,2),i +22);
			vRetResult.setElementAt(CommonUtil.formatFloat(dGross - dTotalTax,2),i +23);			
		}
		
		// vOtTypes goes in front, so the employee rows start at index 1 of the result.
		vRetResult.insertElementAt(vOtTypes,0);
				
	}catch (SQLException sqlE) {			
		strErrMsg = " Error in SQL Query.";
		ct.dropUniqueTable(dbOP, strTempDate);
		sqlE.printStackTrace();		
		System.out.println(strSQLQuery);
		return null;
	}
	ct.dropUniqueTable(dbOP, strTempDate);
	return vRetResult;
}



	/**
	 * Wraps the value in single quotes and doubles any quote inside it, so O'Neil becomes
	 * 'O''Neil'. A null value throws, so callers check for null first.
	 */
	private static String toSQLValue(String strValue) {
		return new StringBuffer("'").append(strValue.replace("'", "''")).append("'").toString();
	}


    /**
     * Returns name/amount pairs of the deductions that are mapped for the sheet
     * (preloaded deductions and retirement loans) for one salary period,
     * optionally limited to one employee.
    **/
public Vector getDeductionDetails(DBOperation dbOP, String strEmpIndex, String strSalPeriodIndex) {

    	String strSQLQuery = null;
    	String strUserIndex = "";
    	// An empty period returns null without creating any table.
    	if(strSalPeriodIndex == null || strSalPeriodIndex.length() < 1)
    		return null;
    	// With no employee given, strUserIndex stays empty and the totals cover every employee in
    	// the period.
    	if(strEmpIndex != null && strEmpIndex.length() > 0)
    		strUserIndex = new StringBuffer(" and pr_edtr_salary.USER_INDEX = ").append(toSQLValue(strEmpIndex)).toString();
    	// The period is quoted once here and then used as is in both inserts below.
    	strSalPeriodIndex = toSQLValue(strSalPeriodIndex);

		CreateTable CT = new CreateTable();
		String strGroupedDeductionTable = CT.createUniqueTable(dbOP, "(g_ded_amount float, g_ded_name nvarchar(64))");
		if(strGroupedDeductionTable == null){
			this.strErrMsg = "Error in Creating Temporary Table";
			return null;
		}

		String strUnGroupedDeductionTable = CT.createUniqueTable(dbOP, "(g_ded_amount float, g_ded_name nvarchar(64))");
		if(strUnGroupedDeductionTable == null){
			// Drops the first table before returning, so a failure here does not leave it behind.
			CT.dropUniqueTable(dbOP, strGroupedDeductionTable);
			this.strErrMsg = "Error in Creating Temporary Table";
			return null;
		}

		try{
    		Vector vRetResult = new Vector();
			ResultSet rs = null;
			// Preloaded deductions count only when mapped on sheet 1 in pr_group_map. They are
			// summed per deduction name over the period's encodings, or over one employee's
			// encodings when one is given.
			strSQLQuery = new StringBuffer("insert into ").
					append(strGroupedDeductionTable).
					append(" select sum(ded_amount), PRELOAD_DEDUCTION.PRE_DEDUCT_NAME ").
					append(" from pr_edtr_salary_othded ").
					append(" join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index) ").
					append(" join PRELOAD_DEDUCTION on(PRELOAD_DEDUCTION.PRE_DEDUCT_INDEX = PR_POST_DEDUCT.PRE_DEDUCT_INDEX) ").
					append(" join PR_EDTR_SALARY on (PR_EDTR_SALARY.SALARY_INDEX = PR_EDTR_SALARY_OTHDED.SALARY_INDEX) ").
					append(" join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX) ").
					append(" where pr_edtr_salary_othded.IS_VALID = 1  ").

					append(" and SAL_PERIOD_INDEX = ").append(strSalPeriodIndex).append(strUserIndex).
					append(" and exists (").
					append("    select * from pr_group_map where      ").
					append("        pr_post_deduct.pre_deduct_index = misc_ded_index and IS_FOR_SHEET = 1 ) ").
					append(" group by PRELOAD_DEDUCTION.PRE_DEDUCT_NAME ").
					toString();
			
			// A negative count is turned into an SQLException, so every failure goes through the
			// single catch that drops both tables.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();


			// Loans are summed and grouped apart from the preloaded deductions, so a loan name
			// that matches a deduction name gives two separate pairs. The insert fills columns by
			// position, so LOAN_NAME goes to g_ded_name whatever its alias.
			strSQLQuery = new StringBuffer("insert into ").
					append(strGroupedDeductionTable).
					append(" select sum(ded_amount),LOAN_NAME as ded_amount from pr_edtr_salary_othded  ").
					append(" join PR_EDTR_SALARY on (PR_EDTR_SALARY.SALARY_INDEX = PR_EDTR_SALARY_OTHDED.SALARY_INDEX) ").
					append(" join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX) ").
					append(" join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) ").
					append(" join RET_LOAN_CODE on (RETIREMENT_LOAN.CODE_INDEX = RET_LOAN_CODE.CODE_INDEX) ").
					append(" where pr_edtr_salary_othded.IS_VALID = 1  ").

					append(" and SAL_PERIOD_INDEX = ").append(strSalPeriodIndex).append(strUserIndex).
					append(" and exists ( ").
					append(" select * from pr_group_map where ").
					append("       LOAN_INDEX = RET_LOAN_CODE.CODE_INDEX ").
					append("       and IS_FOR_SHEET = 1 )  ").
					append(" group by LOAN_NAME ").
					toString();
			
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();


			strSQLQuery = new StringBuffer(" Select g_ded_amount,g_ded_name from ").
					append(strGroupedDeductionTable).toString();
			rs = dbOP.executeQuery(strSQLQuery);
			// Each row adds two entries, name first and then amount, so the Vector holds twice as
			// many entries as rows. The amount is read as a String, and there is no order by, so
			// the row order is not fixed.
			while(rs.next()){
				vRetResult.addElement(rs.getString(2));//deduction name
				vRetResult.addElement(rs.getString(1));//amount
			}
			rs.close();

			// Both tables are dropped on success and again in the catch, so a call never leaves
			// its tables behind.
			CT.dropUniqueTable(dbOP, strGroupedDeductionTable);
			CT.dropUniqueTable(dbOP, strUnGroupedDeductionTable);
    		return (vRetResult);
    	}catch(SQLException sqlE){
    		// Returns null on failure, unlike the empty Vector returned when nothing matches. The
    		// reason is kept in strErrMsg.
    		this.strErrMsg = " Error in SQL Query.";

			CT.dropUniqueTable(dbOP, strGroupedDeductionTable);
			CT.dropUniqueTable(dbOP, strUnGroupedDeductionTable);

    		sqlE.printStackTrace();
    		System.out.println(strSQLQuery);
    		return null;
    	}
}




	/**
     * Returns name/amount pairs of the allowances, earnings and incentives that
     * are mapped for the sheet for one salary period.
    **/

public Vector getEarningDetails(DBOperation dbOP, String strEmpIndex, String strSalPeriodIndex) {

    	String strSQLQuery = null;
    	String strUserIndex = "";
    	if(strSalPeriodIndex == null || strSalPeriodIndex.length() < 1)
    		return null;
    	if(strEmpIndex != null && strEmpIndex.length() > 0)
    		strUserIndex = new StringBuffer(" and pr_edtr_salary.USER_INDEX = ").append(toSQLValue(strEmpIndex)).toString();
    	// The period is quoted once and then used in all three inserts below.
    	strSalPeriodIndex = toSQLValue(strSalPeriodIndex);

		CreateTable CT = new CreateTable();
		String strGroupedEarnTable = CT.createUniqueTable(dbOP, "(g_earn_amount float, g_earn_name nvarchar(64))");
		if(strGroupedEarnTable == null){
			this.strErrMsg = "Error in Creating Temporary Table";
			return null;
		}

		String strUnGroupedDeductionTable = CT.createUniqueTable(dbOP, "(g_earn_amount float, g_earn_name nvarchar(64))");
		if(strUnGroupedDeductionTable == null){
			CT.dropUniqueTable(dbOP, strGroupedEarnTable);
			this.strErrMsg = "Error in Creating Temporary Table";
			return null;
		}

		try{
    		Vector vRetResult = new Vector();
			ResultSet rs = null;


			// Allowances, then earnings, then benefit incentives are each summed by name into the
			// same table. Equal names from different sources stay as separate pairs.
			strSQLQuery = new StringBuffer("insert into ").
				append(strGroupedEarnTable).
				append(" select   sum(allow_amount),allowance_name from pr_cola_ecola ").
				append(" join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) ").
				append(" join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) ").
				append(" join PR_EDTR_SALARY on (PR_EDTR_SALARY.SALARY_INDEX = PR_EDTR_SALARY_ALLOW.SALARY_INDEX)\t ").
				append(" join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX ) ").
				append(" where pr_edtr_salary_allow.is_valid = 1 and pr_edtr_salary_allow.is_del = 0   ").

					append(" and SAL_PERIOD_INDEX = ").append(strSalPeriodIndex).append(strUserIndex).
					append(" and exists (").
					append("    select * from pr_group_map where      ").
					append("        pr_cola_ecola.cola_ecola_index = pr_group_map.allowance_index and IS_FOR_SHEET = 1 ) ").
					append(" group by allowance_name").
					toString();
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();


			// Posted earnings count only when their preload_earn_ded entry is mapped as an earning
			// on sheet 1, and they are summed per earning name.
			strSQLQuery = new StringBuffer("insert into ").
					append(strGroupedEarnTable).
					append(" select  sum(i_amount), earn_ded_name from pr_post_earnings ").
					append(" join preload_earn_ded on (pr_post_earnings.earn_ded_index = preload_earn_ded.earn_ded_index) ").
					append(" join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = pr_edtr_salary_incentive.post_earning_index)  ").
					append(" join PR_EDTR_SALARY on (PR_EDTR_SALARY.SALARY_INDEX = pr_edtr_salary_incentive.SALARY_INDEX) ").
					append(" join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX ) ").
					append(" where pr_edtr_salary_incentive.is_valid = 1 ").
					append(" and pr_edtr_salary_incentive.is_del = 0  ").

					append(" and SAL_PERIOD_INDEX = ").append(strSalPeriodIndex).append(strUserIndex).
					append(" and exists (").
					append("    select * from pr_group_map where      ").
					append("        preload_earn_ded.EARN_DED_INDEX = pr_group_map.EARNING_INDEX and IS_FOR_SHEET = 1 ) ").
					append(" group by EARN_DED_NAME").
					toString();
			
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();


			// Benefit incentives mapped on sheet 1 through incentive_index are summed per
			// SUB_TYPE.
			strSQLQuery = new StringBuffer("insert into ").
					append(strGroupedEarnTable).
					append(" select  sum(i_amount), SUB_TYPE  from hr_benefit_incentive ").
					append("  join pr_edtr_salary_incentive on (pr_edtr_salary_incentive.BENEFIT_INDEX = hr_benefit_incentive.BENEFIT_INDEX) ").
					append(" join PR_EDTR_SALARY on (PR_EDTR_SALARY.SALARY_INDEX = pr_edtr_salary_incentive.SALARY_INDEX) ").
					append(" join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX ) ").
					append(" where pr_edtr_salary_incentive.is_valid = 1 ").
					append(" and pr_edtr_salary_incentive.is_del = 0  ").

					append(" and SAL_PERIOD_INDEX = ").append(strSalPeriodIndex).append(strUserIndex).
					append(" and exists (").
					append("    select * from pr_group_map where      ").
					append("        hr_benefit_incentive.BENEFIT_INDEX  = pr_group_map.INCENTIVE_INDEX and IS_FOR_SHEET = 1 ) ").
					append(" group by SUB_TYPE").
					toString();
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();




			// Same layout as the deductions: name at even positions and amount at the odd position
			// after it.
			strSQLQuery = new StringBuffer(" Select g_earn_amount,g_earn_name from ").
					append(strGroupedEarnTable).toString();
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vRetResult.addElement(rs.getString(2));//earning name
				vRetResult.addElement(rs.getString(1));//amount
			}
			rs.close();

			CT.dropUniqueTable(dbOP, strGroupedEarnTable);
			CT.dropUniqueTable(dbOP, strUnGroupedDeductionTable);
    		return (vRetResult);
    	}catch(SQLException sqlE){
    		this.strErrMsg = " Error in SQL Query.";
    		
    		CT.dropUniqueTable(dbOP, strGroupedEarnTable);
			CT.dropUniqueTable(dbOP, strUnGroupedDeductionTable);
    		sqlE.printStackTrace();
    		System.out.println(strSQLQuery);
    		return null;
    	}
}


/**
     *  Returns the names of the deductions mapped for the sheet, optionally
     *  limited to one group.
    **/
    public Vector getGroupedDeduction(DBOperation dbOP){
    	// With no group given, the group falls back to the request parameter "group_name".
    	return this.getGroupedDeduction(dbOP, null);
    }


    /**
     * Returns sheet-1 deduction names in three blocks: preloaded deductions mapped by
     * misc_ded_index, loan codes by loan_index, and benefit incentives by cont_index. No query has
     * an order by, so the order within a block is not fixed.
     */
    public Vector getGroupedDeduction(DBOperation dbOP, String strDedGroupName){
	String strGroupName;
    	Vector vRetResult = new Vector();
    	ResultSet rs = null;
    	String strSQLQuery = null;
    	WebInterface WI = new WebInterface(super.req);
		try{

			// An argument that is given wins over the request parameter. If both are empty, no
			// group filter is added.
			strGroupName = strDedGroupName;
			if(strGroupName == null || strGroupName.length() == 0)
				strGroupName = WI.fillTextValue("group_name");

			// The group filter goes inside each exists subquery, so it limits the pr_group_map
			// rows that are matched and not the named rows themselves.
			if(strGroupName == null || strGroupName.length() == 0)
				strGroupName = "";
			else strGroupName = new StringBuffer(" and group_name = '").append(strGroupName.replace("'", "''")).append("' ").toString();


			// The names come in a fixed order: preloaded deductions, then loan codes, then benefit
			// incentives. The result holds names only, with no amounts.
			strSQLQuery = new StringBuffer
				(" select PRE_DEDUCT_NAME from PRELOAD_DEDUCTION " +
				  "  where exists(" +
				  "     select * from pr_group_map where        pre_deduct_index = misc_ded_index        and IS_FOR_SHEET = 1  ").
				  append(strGroupName).
				  append("    ) ").toString();

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vRetResult.addElement(rs.getString(1));
			}



			// Loan codes and benefit incentives must have IS_DEL = 0 and IS_VALID = 1. Preloaded
			// deductions carry no such check.
			strSQLQuery = new StringBuffer
				(" select LOAN_NAME from RET_LOAN_CODE " +
				  " where exists(" +
				  "  select * from pr_group_map where  LOAN_INDEX = CODE_INDEX  and IS_FOR_SHEET = 1  ").
				  append(strGroupName).
				  append(" ) ").
				  append(" and IS_DEL = 0 and IS_VALID = 1 ").toString();

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vRetResult.addElement(rs.getString(1));
			}


			strSQLQuery = new StringBuffer
				(" select SUB_TYPE from hr_benefit_incentive " +
				  " where exists(" +
				  "  select * from pr_group_map where  benefit_index = cont_index  and IS_FOR_SHEET = 1  ").
				  append(strGroupName).
				  append(" ) ").
				  append(" and IS_DEL = 0 and IS_VALID = 1 ").toString();

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vRetResult.addElement(rs.getString(1));
			}
			rs.close();

			// A group with no mapped items gives an empty Vector. Null means the query failed.
			return vRetResult;
		}catch(SQLException sqlE){
    		this.strErrMsg = " Error in SQL Query.";
    		sqlE.printStackTrace();
    		System.out.println(strSQLQuery);
    		return null;
    	}
    }

    /**
     *  Returns the names of the earnings mapped for the sheet, optionally
     *  limited to one group.
    **/
    public Vector getGroupedEarnings(DBOperation dbOP, String strEarGroupName){
	// Returns sheet-1 earning names in three blocks: allowances mapped by allowance_index,
	// preloaded earnings by earning_index, and benefit incentives by incentive_index. It returns
	// null with a message on SQL failure.
	String strGroupName;
    	Vector vRetResult = new Vector();
    	ResultSet rs = null;
    	String strSQLQuery = null;
    	WebInterface WI = new WebInterface(super.req);
		try{

			// The same fallback order as getGroupedDeduction: the argument first, then the request
			// parameter "group_name", then no group filter.
			strGroupName = strEarGroupName;
			if(strGroupName == null || strGroupName.length() == 0)
				strGroupName = WI.fillTextValue("group_name");

			if(strGroupName == null || strGroupName.length() == 0)
				strGroupName = "";
			else strGroupName = new StringBuffer(" and group_name = '").append(strGroupName.replace("'", "''")).append("' ").toString();


			// Only allowances carry the is_valid and is_del checks. The earning and incentive
			// names below are filtered by the mapping alone.
			strSQLQuery = new StringBuffer
				(" select allowance_name from pr_cola_ecola " +
				  "  where is_valid = 1 and is_del = 0 " +
				  "  and exists (" +

				  "    select * from pr_group_map where pr_group_map.ALLOWANCE_INDEX" +
				  " = pr_cola_ecola.COLA_ECOLA_INDEX and IS_FOR_SHEET = 1 ").
				  append(strGroupName).
				  append(" ) ").toString();


			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vRetResult.addElement(rs.getString(1));
			}

			// Names are added in the order allowances, earnings, incentives, so one name may
			// appear more than once if it exists in more than one source.
			strSQLQuery = new StringBuffer
				(" select EARN_DED_NAME from preload_earn_ded  " +
				  " where exists (" +

				  "    select * from pr_group_map where pr_group_map.EARNING_INDEX" +
				  " = preload_earn_ded.EARN_DED_INDEX  and IS_FOR_SHEET = 1 ").
				  append(strGroupName).
				  append(" ) ").toString();

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vRetResult.addElement(rs.getString(1));
			}

			strSQLQuery = new StringBuffer
				(" select sub_type from hr_benefit_incentive  " +
				  " where exists (" +

				  "    select * from pr_group_map where incentive_INDEX" +
				  " = benefit_INDEX  and IS_FOR_SHEET = 1 ").
				  append(strGroupName).
				  append(" ) ").toString();

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vRetResult.addElement(rs.getString(1));
			}
			rs.close();

			return vRetResult;
		}catch(SQLException sqlE){
    		this.strErrMsg = " Error in SQL Query.";
    		sqlE.printStackTrace();
    		System.out.println(strSQLQuery);
    		return null;
    	}
    }


// GET PAYROLL SUMMARY
	public Vector getPayrollSummary(DBOperation dbOP, WebInterface WI) {
		// Builds a per-employee payroll summary page of 29-value rows, one for each employee with
		// a salary record valid at the cut-off end. Offsets 17 to 24 and 26 to 28 are filled from
		// helper classes with faculty load, OT, night differential, late and undertime, working
		// days, allowances, unworked days, leave conversion and OT encoding. The WebInterface
		// comes in as an argument.
		Vector vRetResult     = null;
		ResultSet rs          = null;
		String strSQLQuery    = null;

		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if(strSalPeriodIndex.length() == 0)
			return null;		

		// A missing session user ends the call; the value feeds the pr_group_proc lookup below.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}

		try {
			Vector vSalaryPeriod = null;
			Vector vAllowances = null;
			Vector vApprovedOvertimeLogs = null;
			Vector vOtEncoding = null;
			Vector vPeriodOTApp = null;//approved overtime for the whole period.

			Vector vHoursWorked = null;
			Vector vTimeLogs = null;
			Vector vNoWorkLogs = null;
			Vector vLateUT = null;
			Vector vNightDiff = null;
			Vector vValidTimeLogs = null;
			
			String strSQLCutOffFr = null;
			String strSQLCutOffTo = null;
			String strCutOffFr = null;
			String strCutOffTo = null;
			//get local variables
			String strHourlyRate = null;
			String strDailyRate = null;
			
			PRSalary prSalary = new PRSalary();
			PRAllowances prAllow = new PRAllowances();
			PRHolidays prHoliday = new PRHolidays();	
			OvertimeMgmt OTMgmt = new OvertimeMgmt();

			Date odTemp = null;

			// jumpto "0" or absent means page 1, as in the sheet builder.
			String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
			String strSchCode = dbOP.getSchoolIndex();
			if(strSchCode == null)
				strSchCode = "";


			if(strJumpTo.compareTo("0") == 0)
				strJumpTo = "1";

			// Either view_all or print_pg shows all rows, and the 0 stays on this instance
			// afterwards.
			if(WI.fillTextValue("view_all").length() > 0 || WI.fillTextValue("print_pg").length() > 0)
				defSearchSize = 0;

			// The cut-off dates are kept in two forms: MM/DD/YYYY text for the helpers that take
			// it, and SQL dates for the queries.
			vSalaryPeriod = prSalary.getSalaryPeriodInfo(dbOP,strSalPeriodIndex);
			if(vSalaryPeriod == null || vSalaryPeriod.size() == 0){
				strErrMsg = "Salary Period reference is missing.";
				return null;
			}
			odTemp = (Date)vSalaryPeriod.elementAt(0);
			strCutOffFr = ConversionTable.convertMMDDYYYY((Date)vSalaryPeriod.elementAt(0));
			strSQLCutOffFr = ConversionTable.convertTOSQLDateFormat(odTemp);
				
			odTemp = (Date)vSalaryPeriod.elementAt(1);
			strCutOffTo = ConversionTable.convertMMDDYYYY((Date)vSalaryPeriod.elementAt(1));
			strSQLCutOffTo = ConversionTable.convertTOSQLDateFormat(odTemp);
			
			String strCon = null;

			String astrFieldName[] = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX",		
								"info_faculty_basic.D_INDEX", "current_status"};		
			String astrFieldValue[] = {WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"),
							WI.fillTextValue("d_index"), WI.fillTextValue("status")};
			String astrCon[]      	= {"=","=","=","="};		
			boolean abolIsString[]   = {false,false,false,false}; 
			strCon = super.constructCondition(astrFieldName,astrFieldValue,astrCon,abolIsString);

			//add department filter.
			if(WI.fillTextValue("dept_filter").length() > 0) {
				strCon += " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";
			}
			
			String strEmpCatg  = WI.fillTextValue("employee_category");
			if(strEmpCatg.length() == 0)
				strEmpCatg = "";
			else if(strEmpCatg.equals("1"))
				strEmpCatg = " and teaching_staff = 1 ";
			else
				strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
			

			String strEmpIndex = WI.fillTextValue("emp_id");

			// An employee ID clears the category and replaces strCon; an ID that maps to no user
			// returns null without a message.
			if(strEmpIndex.length() > 0)
			{
				strEmpCatg   = "";
				strEmpIndex  = dbOP.mapUIDToUIndex(strEmpIndex);
			
				strCon = WI.getStrValue(strEmpIndex, " and user_table.user_index = ", "", "");		
				if(strCon.length() == 0)
				return null;				
			}			
		
			// The sort is fixed by college, department and name, with no user-chosen keys in this
			// report.
			String strSort = " order by c_name, d_name,user_table.lname,user_table.fname ";
				
			// add salary base condition.
			String strSalaryBase = WI.fillTextValue("salary_base");
			// Salary base and bank index are concatenated into SQL, so a non-empty value must be
			// an optional minus sign followed by digits.
			if((strSalaryBase.length() > 0 && !isIndexValue(strSalaryBase)) ||
				(WI.fillTextValue("bank_index").length() > 0 && !isIndexValue(WI.fillTextValue("bank_index")))) {
				strErrMsg = "Invalid request parameter.";
				return null;
			}
			if(strSalaryBase.length() > 0)
				strSalaryBase = " and salary_base = "+strSalaryBase;
			// add bank index
			String strBankIndex = WI.fillTextValue("bank_index");
			if(strBankIndex.length() > 0)
				strBankIndex = " and bank_index = "+strBankIndex;

		// The user's processable groups, used the same way as in the sheet builder: no rights
		// leaves only employees who belong to no group.
		String strIndexes = null;
		strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
		rs = dbOP.executeQuery(strSQLQuery);
		while(rs.next()){
			if(strIndexes == null)
				strIndexes = rs.getString(1);
			else
				strIndexes += ", " +rs.getString(1);
		}
		rs.close();
			//add here one by one employee information.. next translate those fields to required values..
			
			strSQLQuery =" select user_table.user_index, id_number, user_table.fname, user_table.mname, "+
					" lname, c_name, d_name, info_faculty_basic.c_index, info_faculty_basic.d_index, "+
					" SALARY_AMT, daily_sal, hourly_sal, teach_rate, teach_rate_unit, overload_rate, overload_rate_unit, "+
					"  teaching_staff ,null, null,  null,null, null, null,null,null, "+
					" salary_period,  null, null, null "+
					" from user_table "+	
					" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
					" join user_status on (user_status.status_index = user_table.current_status) "+
					" join pr_salary_main on (user_table.user_index = pr_salary_main.user_index) "+
					" left join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) "+
					" left join college on (info_faculty_basic.c_index = college.c_index) "+
					" left join department on (info_faculty_basic.d_index = department.d_index) "+
					" where user_table.is_valid = 1 and (expire_date >= '"+strSQLCutOffTo+"' or expire_date is null) "+	
					" and ((VALIDITY_DATE_FR <= '"+strSQLCutOffTo+"' and VALIDITY_DATE_TO is null) "+
					"     or (VALIDITY_DATE_FR <'"+strSQLCutOffTo+"' " +
					"   and VALIDITY_DATE_TO >= '"+strSQLCutOffTo+"' )) "+
					" and pr_salary_main.is_del = 0"+strEmpCatg+strCon+strSalaryBase+strBankIndex+
					" and (not exists(select user_index from pr_emp_group where pr_emp_group.user_index = user_table.user_index)"+
					WI.getStrValue(strIndexes, " or exists(select user_index from pr_emp_group where pr_emp_group.user_index = user_table.user_index and group_index in (", "))", "")+")";
			
			// team_index is compared as quoted text, with single quotes doubled.
			if (WI.fillTextValue("team_index").length() > 0) 
				strSQLQuery +=
			" and exists(select * from ac_tun_team_member where is_valid = 1 "+
			"    and member_index = user_table.user_index "+
			"    and team_index = '"+WI.fillTextValue("team_index").replace("'", "''")+"' )";

			// Offsets read later: 0 user index, 10 daily and 11 hourly rate, 16 teaching_staff and
			// 25 salary_period. The nulls at 17 to 24 and 26 to 28 are filled for each employee.
			vRetResult = executeQuery(strSQLQuery+strSort,29, dbOP, strJumpTo, defSearchSize);
			if(vRetResult == null || vRetResult.size() < 1){
				strErrMsg = "No result found.";
				return null;
			}

			// Faculty load for one school year and semester, summed per unit type; subjects marked
			// is_del 2 count in any semester. Only the first unit-type row is read.
			strSQLQuery = "select sum(load_unit), sum(LOAD_HOUR), unit_type from faculty_load "+
					" join e_sub_section on (e_sub_section.sub_sec_index = faculty_load.sub_sec_index)"+
					" where offering_sy_from = ? "+
					" and faculty_load.is_valid = 1 and user_index = ? "+
					" and (OFFERING_SEM = ? "+
					" or exists(select * from subject where is_del = 2 "+
					"   and subject.sub_index = e_sub_section.sub_index)"+
					" ) "+
					" group by unit_type ";

			PreparedStatement pstmstGetFacLoad = dbOP.getPreparedStatement(strSQLQuery);
	
			strSQLQuery = "select sum(load_unit), sum(LOAD_HOUR), unit_type from faculty_load "+
					" join e_sub_section on (e_sub_section.sub_sec_index = faculty_load.sub_sec_index)"+
					" where offering_sy_from = ? "+
					" and faculty_load.is_valid = 1 and user_index = ? "+
					" and (OFFERING_SEM = ? "+
					" ) "+
					" group by unit_type ";
			// The same load query without the any-semester rule, used when no semester is set.
			PreparedStatement pstmstGetFacLoadNoSem = dbOP.getPreparedStatement(strSQLQuery);

			// Counts the days of the cut-off on which the user has a work schedule (a weekday
			// within the effective dates, or an ad-hoc date) that are neither holidays nor rest
			// days. Both parameters take the user index.
			strSQLQuery = "select count(*) from YEAR_DATELIST ";
			strSQLQuery += " where ACTUAL_DATE between '"+strSQLCutOffFr+"' and '"+strSQLCutOffTo+"' ";
			strSQLQuery += " and exists(select * from edtr_wh where user_index = ? ";
			strSQLQuery += " and is_valid = 1 and is_del = 0 and";
			strSQLQuery += " ((week_day = cur_day and eff_date_from <= ACTUAL_DATE  ";
			strSQLQuery += " and (eff_date_to is null or ACTUAL_DATE <= eff_date_to))";
			strSQLQuery += " or adhoc_date = ACTUAL_DATE)) ";
			strSQLQuery += " and not exists  ";
			strSQLQuery += "   (select * from edtr_holiday where  HOLIDAY_DATE = ACTUAL_DATE  ";
			strSQLQuery += "       and is_valid = 1 ) "; 
			strSQLQuery += " and not exists ";
			strSQLQuery += "   (select * from edtr_rest_days ";
			strSQLQuery += "       where  edtr_rest_days.user_index =  ? ";
			strSQLQuery += " and (edtr_rest_days.WEEK_DAY = CUR_DAY ";
			strSQLQuery += " or edtr_rest_days.REST_DATE = ACTUAL_DATE ) ";
			strSQLQuery += " and edtr_rest_days.is_valid = 1 and valid_fr <= ACTUAL_DATE ";
			strSQLQuery += " and (valid_to is null or valid_to >=ACTUAL_DATE) ) ";
// count regular working days of the period (personnel with edtr working hours)
			PreparedStatement pstmstCountRegDays = dbOP.getPreparedStatement(strSQLQuery);

			// Sums the valid leave conversion amounts of one user for one year_of.
			strSQLQuery = " select sum(AMOUNT) from pr_leave_con_detail ";
			strSQLQuery += "  join pr_leave_conversion on (pr_leave_conversion.CONVERSION_INDEX = PR_LEAVE_CON_DETAIL.CONVERSION_INDEX)";
			strSQLQuery += "  where USER_INDEX = ?";
			strSQLQuery += "  and pr_leave_conversion.IS_VALID = 1 and pr_leave_con_detail.IS_VALID = 1 ";
			strSQLQuery += " and YEAR_OF = ? ";			
			
			PreparedStatement pstmstGetLeaveConversion = dbOP.getPreparedStatement(strSQLQuery);

			//use this to get information.
			String strCurSem = null;
			String strCurSYFr = null;
			String strCurSYto = null;
			String strTotalHours = null;
			String strTotalUnits = null;
			String strWeekDayCon = null;
			String strPeriodType = null;
			String strIsValid = null;
			Vector vSemSetting = null;
			Vector vMultiple = null;
			Vector vUnworkedDays = null;
			Vector vApprovedLeaves = null;
			Vector vRestDays = null;
			Vector vHolidays = null;
			Vector vEmpValidHolidays = null;
			Vector vHolidayStats= null;
			Vector vAbsentDates = null;
			Vector vEmpAWOL = null;
			PRSalaryExtn prSalExtn = new PRSalaryExtn();
			double dPeriodUt = 0d;
			double dPeriodLate = 0d;
			double dNoDiffhr = 0d;
			double dUnworkedDays = 0d;
			double dDayHours = 0d;
			double dDaysReported = 0d;
			double dHoursWorked = 0d;
			double dHourToDays = 0d;
			double dLeaveConvAmount = 0d;
			int iNumDays = 0;
			int iYrOf = 0;
			int iMonthOf = 0;
			int iMaxSalPeriod = 0; 
			double dPeriodUTLate = 0d;
			long lRestDays = 0l;

			//get yr of and month of of salary period.
			strSQLQuery = "select SAL_PERIOD_FR, SAL_PERIOD_TO, SAL_PERIOD,"+
				" year_of, month_of, is_valid "+
				" from pr_edtr_sal_period where SAL_PERIOD_INDEX = ?";
			// Reads year_of, month_of and is_valid of the period for getMaxSalPeriod and the leave
			// conversion year. A missing period leaves the year and month at 0.
			PreparedStatement pstmstGetSalPeriod = dbOP.getPreparedStatement(strSQLQuery);
			pstmstGetSalPeriod.setString(1, strSalPeriodIndex);
			rs = pstmstGetSalPeriod.executeQuery();
			if(rs.next()){
				Calendar calTemp = Calendar.getInstance(); 
				calTemp.setTime(rs.getDate(1));

				iYrOf = rs.getInt(4);
				iMonthOf = rs.getInt(5);
				strIsValid = rs.getString(6);
			}
			iMaxSalPeriod = prSalary.getMaxSalPeriod(dbOP, iYrOf, iMonthOf, strIsValid);

		strEmpIndex = null;	
		// Rows are 29 values apart. The OT logs and night differential are reset for each employee
		// so one employee's values cannot carry over to the next.
		for(int i = 0 ; i < vRetResult.size(); i += 29){
			strEmpIndex = (String)vRetResult.elementAt(i);
			vAllowances = null;			
			// time log results must not carry over from the previous employee
			vApprovedOvertimeLogs = null; vValidTimeLogs = null; dNoDiffhr = 0d;
			// Only rows with teaching_staff "1" get faculty load: units at offset 17 and hours at
			// 18.
			if(WI.getStrValue((String)vRetResult.elementAt(i + 16), "0").equals("1")){
				strTotalHours = null;
				strTotalUnits = null;
				dNoDiffhr = 0d;
				iNumDays = 0;
				strCurSem = null;
				strCurSYFr = null;
				strCurSYto = null;

				vSemSetting = prSalExtn.getEmpSemSetting(dbOP, strEmpIndex, strSQLCutOffTo);
				if(vSemSetting != null && vSemSetting.size() > 0){
					strCurSem = (String)vSemSetting.elementAt(2);
					strCurSYFr = (String)vSemSetting.elementAt(6);
					strCurSYto = (String)vSemSetting.elementAt(7);
				}
				// A semester other than "0" uses the any-semester query; otherwise the query
				// without that rule runs.
				if(strCurSem != null && !strCurSem.equals("0")){
					pstmstGetFacLoad.setString(1,strCurSYFr);
					pstmstGetFacLoad.setString(2,strEmpIndex);
					pstmstGetFacLoad.setString(3,strCurSem);
						
					rs = pstmstGetFacLoad.executeQuery();
				}else{
					pstmstGetFacLoadNoSem.setString(1,strCurSYFr);
					pstmstGetFacLoadNoSem.setString(2,strEmpIndex);
					pstmstGetFacLoadNoSem.setString(3,strCurSem);
						
					rs = pstmstGetFacLoadNoSem.executeQuery();
				}

				// Only the first unit-type row is kept. With no row both offsets are set to null,
				// because the two values are reset before each faculty member.
				if(rs.next()){
					strTotalUnits = rs.getString(1);
					strTotalHours = rs.getString(2);
				}
				vRetResult.setElementAt(strTotalUnits,i + 17);
				vRetResult.setElementAt(strTotalHours,i + 18);
			}
			
			//get night diff.
			vTimeLogs = prSalary.getTimeLogs(dbOP, strSQLCutOffFr,strSQLCutOffTo,strEmpIndex);
			// Time logs feed three helpers. Element 0 is removed as the no-work logs and the last
			// element is read as the weekday condition. The night-differential hours are element 1
			// of getNightDiff's result.
			if(vTimeLogs != null && vTimeLogs.size() > 0){
				vNoWorkLogs = (Vector)vTimeLogs.remove(0);
				strWeekDayCon = (String)vTimeLogs.elementAt(vTimeLogs.size() - 1);
				vPeriodOTApp = OTMgmt.getApprovedOTForPeriod(dbOP, strSQLCutOffFr,strSQLCutOffTo,strEmpIndex);

				strHourlyRate = WI.getStrValue((String)vRetResult.elementAt(i + 11),"0");
				strDailyRate = WI.getStrValue((String)vRetResult.elementAt(i + 10),"0");
				vApprovedOvertimeLogs = OTMgmt.getApprovedOvertimeLogs(dbOP,vTimeLogs,strEmpIndex,
					strSQLCutOffFr, strSQLCutOffTo, strHourlyRate, strDailyRate, vPeriodOTApp);
				vValidTimeLogs = prSalary.getValidTimeLogs(dbOP,vTimeLogs,strWeekDayCon,strEmpIndex);

				vNightDiff = OTMgmt.getNightDiff(dbOP, strSQLCutOffFr, strSQLCutOffTo,
					strEmpIndex, strHourlyRate, strDailyRate, vValidTimeLogs, vTimeLogs, vPeriodOTApp);

				if(vNightDiff != null && vNightDiff.size() > 0){
					dNoDiffhr = Double.parseDouble((String)vNightDiff.elementAt(1));
				}
			}				
			// Without time logs, offset 19 is null and offset 20 is the formatted 0, because both
			// were reset for this employee.
			vRetResult.setElementAt(vApprovedOvertimeLogs,i + 19);
			vRetResult.setElementAt(CommonUtil.formatFloat(dNoDiffhr, false),i + 20);
	

			//get late and undertime.
			vLateUT = prSalExtn.getPeriodUTAndLate(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo);
			dPeriodUt = 0d;
			dPeriodLate = 0d;
			// getPeriodUTAndLate gives undertime at element 0 and late at element 1. Offset 21
			// gets late and 22 undertime, both 0 when nothing comes back.
			if(vLateUT != null && vLateUT.size() > 0){
				dPeriodUt = Double.parseDouble((String)vLateUT.elementAt(0));
				dPeriodLate = Double.parseDouble((String)vLateUT.elementAt(1));
			}
			vRetResult.setElementAt(CommonUtil.formatFloat(dPeriodLate, false),i + 21);
			vRetResult.setElementAt(CommonUtil.formatFloat(dPeriodUt, false),i + 22);


			// Both parameters are the user index: one for the work schedule and one for the rest
			// days.
			pstmstCountRegDays.setString(1, strEmpIndex);
			pstmstCountRegDays.setString(2, strEmpIndex);
			rs = pstmstCountRegDays.executeQuery();
			if(rs.next())
				iNumDays = rs.getInt(1);
			vRetResult.setElementAt(""+iNumDays,i + 23);

			// Leaves, rest days, holiday rates and the employee's valid holidays are fetched for
			// the cut-off. getUnworkedDays then combines them with the valid time logs.
			vApprovedLeaves = prSalary.getApprovedLeaves(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo);
			vRestDays = prSalary.getRestDays(dbOP, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex);
			vHolidays = prHoliday.getHolidayRate(dbOP,strSQLCutOffFr, strSQLCutOffTo, strEmpIndex);
			vEmpValidHolidays = prSalary.getEmpValidHolidays(dbOP, strCutOffFr, strCutOffTo, vRestDays, 
						vHolidays, strEmpIndex, false);


			//get the unworked days from approved leaves, rest days and holidays
			vHolidayStats= prHoliday.getEmployeeHolidayRequirements(dbOP,
				strSQLCutOffFr, strSQLCutOffTo, strEmpIndex);

			vUnworkedDays = prSalary.getUnworkedDays(dbOP,vValidTimeLogs,vApprovedLeaves,strEmpIndex,
		strSQLCutOffFr, strSQLCutOffTo, vRestDays, vHolidays, false,vEmpValidHolidays,vHolidayStats);

			dUnworkedDays = 0d;

			if(vUnworkedDays != null && vUnworkedDays.size() > 0){
				vAbsentDates = (Vector)vUnworkedDays.elementAt(2);
				if(vAbsentDates != null && vAbsentDates.size() > 0)
					dDayHours = Double.parseDouble((String)vAbsentDates.elementAt(0));
				lRestDays = Long.parseLong((String)vUnworkedDays.elementAt(1));
				
				dUnworkedDays =  vUnworkedDays.size() - lRestDays - 5l;
			}


// get AWOL records of the employee
vEmpAWOL = new ReportEDTR(req).getAWOLEmployee(dbOP,strEmpIndex,strCutOffFr,strCutOffTo, "UPH");


			// getHoursWorkedMultiple's result is handed unchanged to the allowance computation.
			vMultiple = prSalExtn.getHoursWorkedMultiple(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo);

			vHoursWorked = null;
			if(vValidTimeLogs != null && vValidTimeLogs.size() > 0)
				vHoursWorked = prSalary.getHoursWorked(vValidTimeLogs);
			dDaysReported = 0d;
			dHoursWorked = 0d;
			dHourToDays = 0d;
			// Entries are five values apart starting at index 1: date, hours as a Double, days
			// reported and equivalent days. With salary_base "1" or "2" and rest days known, dates
			// that are rest days are left out of all three totals.
			if(vHoursWorked != null && vHoursWorked.size() > 0){
				for(int j = 1; j < vHoursWorked.size(); j += 5){
					odTemp = (Date)vHoursWorked.elementAt(j);//+1 = Double hour worked.
					if(!WI.fillTextValue("salary_base").equals("1") && !WI.fillTextValue("salary_base").equals("2")) {
						dDaysReported += Double.parseDouble((String)vHoursWorked.elementAt(j+2));// +2 = day reported
						dHoursWorked += ((Double)vHoursWorked.elementAt(j+1)).doubleValue();
						dHourToDays += Double.parseDouble((String)vHoursWorked.elementAt(j+3)); //+3 = Equivalent Day
					}
					else if(vRestDays != null && vRestDays.size() > 0) {//if vRestDays exists, check only non-rest days.
						if(vRestDays.indexOf(odTemp) == -1) {  // consider reported dates only if not rest days.
							dDaysReported += Double.parseDouble((String)vHoursWorked.elementAt(j+2));// +2 = day reported
							dHoursWorked += ((Double)vHoursWorked.elementAt(j+1)).doubleValue();
							dHourToDays += Double.parseDouble((String)vHoursWorked.elementAt(j+3)); //+3 = Equivalent Day
						}
						}
					else{//if no rest days considered, the consider all days
						dDaysReported += Double.parseDouble((String)vHoursWorked.elementAt(j+2));// +2 = day reported
						dHoursWorked += ((Double)vHoursWorked.elementAt(j+1)).doubleValue();
						dHourToDays += Double.parseDouble((String)vHoursWorked.elementAt(j+3)); //+3 = Equivalent Day
					}
				}
			}

			// salary_period defaults to "2" when null and is passed to getEmpAllowances as the
			// period type.
			strPeriodType = WI.getStrValue((String)vRetResult.elementAt(i+25), "2");
			vAllowances = prAllow.getEmpAllowances(dbOP, strEmpIndex,strPeriodType, strSalPeriodIndex,
			dUnworkedDays,vEmpAWOL,(dPeriodLate + dPeriodUt),vHoursWorked,vMultiple,dDaysReported,
			dHoursWorked,iMaxSalPeriod,vSalaryPeriod);

			vRetResult.setElementAt(vAllowances,i + 24);//set here the value of allowance.
			vRetResult.setElementAt(CommonUtil.formatFloat(dUnworkedDays, false),i + 26);

			// Leave conversion for the period's year goes to offset 27, 0 when there is none.
			dLeaveConvAmount = 0d;
			pstmstGetLeaveConversion.setString(1,strEmpIndex);
			pstmstGetLeaveConversion.setInt(2,iYrOf);
			rs = pstmstGetLeaveConversion.executeQuery();
			if(rs.next())
				dLeaveConvAmount = rs.getDouble(1);

			vRetResult.setElementAt(CommonUtil.formatFloat(dLeaveConvAmount, false),i + 27);

			//29TH INDEX MUST CONTAIN OVERTIME FOR ENCODING
			vOtEncoding = null; // reset here.
			// OT encoding for this employee and period, read with action 4, is placed at the last
			// offset, 28.
			vOtEncoding = OTMgmt.operateOnOvertimeEncoding(dbOP, req,4,strEmpIndex,strSalPeriodIndex);
			vRetResult.setElementAt(vOtEncoding, i + 28);
		}
		
			return vRetResult;
		}
		catch(SQLException sqlE){
			strErrMsg = " Error in SQL Query.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		catch(Exception ex){
			// Any other exception, such as a number that fails to parse, gives null with "Error in
			// connection.".
			strErrMsg = "Error in connection.";
			ex.printStackTrace();
			return null;
		}
	}



		/**
		 * Returns a two-element Vector: element 0 holds the distinct group names, element 1 a
		 * Vector of name lists, one per group at the same index. No groups gives two empty
		 * vectors; an SQL failure gives null and sets strErrMsg.
		 */
		public Vector getAllowancesForPSheet(DBOperation dbOP) {
			
			Vector vRetResult        = new Vector();
			Vector vGroupAllowance   = new Vector();
			Vector vTemp             = new Vector();
			Vector vAllowance        = new Vector();
			ResultSet rs             = null;
			String  strSQLQuery      = null;
			try
		 {

				// Groups that map an allowance or an earning on any sheet; is_for_sheet is not
				// tested here.
				strSQLQuery =   " select distinct GROUP_NAME from pr_group_map "+
	                            " where ALLOWANCE_INDEX is not null or EARNING_INDEX is not null ";
				
				
				rs        = dbOP.executeQuery(strSQLQuery);
					
					while(rs.next())
					{
						vGroupAllowance.addElement(rs.getString(1));
					}
					
				for(int i=0;i< vGroupAllowance.size();i++)
				{
					
					// A fresh list per group, so groups never share elements.
					vTemp = new Vector();
					// group name is quoted into the SQL, so single quotes are doubled
					strSQLQuery = " select allowance_name from pr_cola_ecola  " +
							" where is_valid = 1 and is_del = 0  "+ 
		                    " and exists (  "+
		                    "  select * from pr_group_map where pr_group_map.ALLOWANCE_INDEX = pr_cola_ecola.COLA_ECOLA_INDEX  "+
		                    " and GROUP_NAME = '"+String.valueOf((String)vGroupAllowance.elementAt(i)).replace("'", "''")+"'  "+
		                    " ) ";
		       	rs = dbOP.executeQuery(strSQLQuery);
		    	
		    	while(rs.next())
		    	{
		    		vTemp.addElement(rs.getString(1));
		    	    
		    	}
		    	
		    	// Earning names are appended after the allowance names, so each group's list keeps
		    	// that order.
		    	strSQLQuery =  " select EARN_DED_NAME from preload_earn_ded  " +
								" where exists (  "+
		                        "  select * from pr_group_map where pr_group_map.EARNING_INDEX = preload_earn_ded.EARN_DED_INDEX  "+
		                            " and GROUP_NAME = '"+String.valueOf((String)vGroupAllowance.elementAt(i)).replace("'", "''")+"'  "+
		                            " ) ";
		    	
				rs = dbOP.executeQuery(strSQLQuery);
			    	
				while(rs.next())
				{
					vTemp.addElement(rs.getString(1));
				    
				}
				// Lists are added in the same order as the group names, so element i of the two
				// result Vectors belong together.
				vAllowance.addElement(vTemp);
				}
				
				vRetResult.addElement(vGroupAllowance);
				vRetResult.addElement(vAllowance);
				
				rs.close();
				
				return vRetResult;
			
			}catch(SQLException sqlE)
			 {
				strErrMsg = " Error in SQL Query.";
				sqlE.printStackTrace();
				// Prints the last query built, which is the one that failed.
				System.out.println(strSQLQuery);
			    return null;
			 }
		}
		
		
	

}
