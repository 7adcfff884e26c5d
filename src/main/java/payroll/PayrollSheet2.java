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

public class PayrollSheet2 extends ConstructSearch {
    
	public int defSearchSize = 20;
	
	
	private String strErrMsg;


    public PayrollSheet2(HttpServletRequest req) {
        super.req = req;
    }

    public String getErrMsg() {
        return strErrMsg;
    }

	//THIS IS FOR PRINTING PAYROLL SHEET=========================================
	public Vector getPSheetItems(DBOperation dbOP) {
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
		if(strSalPeriodIndex.length() == 0)
			return null;
		if(!isIndexValue(strSalPeriodIndex)) {
			strErrMsg = "Salary Period reference is missing.";
			return null;
		}
		
		//check if user is logged in.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		
		boolean bolShowTerm = new ReadPropertyFile().getImageFileExtn("SHOW_LOAN_TERM","0").equals("1");
		Vector vSalaryPeriod = null;
        String strSQLCutOffFr = null;
        String strSQLCutOffTo = null;
		PRSalary prSalary = new PRSalary();
		Date odTemp = null;
		
		//execute.. temp table is used when show_internal == 1
		
		boolean bolShowFinalReport = !WI.fillTextValue("show_internal").equals("1");
		String strDtrManualTable = "pr_edtr_manual";
		String strSalaryTable = "pr_edtr_salary";
		if(!bolShowFinalReport) {
			strDtrManualTable = "pr_edtr_manual_temp";
			strSalaryTable = "pr_edtr_salary_temp";
		}
		
		String strForSheet = WI.getStrValue(WI.fillTextValue("is_for_sheet"), "1");//1 - sheet, 0 report
		if(!isIndexValue(strForSheet)) {
			strErrMsg = "Invalid request parameter.";
			return null;
		}
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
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
		if(vSalaryPeriod == null || vSalaryPeriod.size() == 0)
			{strErrMsg = "Salary Period reference is missing.";return null;}

		odTemp = (Date)vSalaryPeriod.elementAt(0);
		strSQLCutOffFr = ConversionTable.convertTOSQLDateFormat(odTemp);
		odTemp = (Date)vSalaryPeriod.elementAt(1);
		strSQLCutOffTo = ConversionTable.convertTOSQLDateFormat(odTemp);

		//create strCon.
		String strCon = null;
		String[] astrFieldName = {"info_faculty_basic.pt_ft ","info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX",
								  "current_status"};
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"),WI.fillTextValue("c_index"),WI.fillTextValue("d_index"),
								   WI.fillTextValue("status")};
		String[] astrCon = {"=","=","=","="};
		boolean[] abolIsString = {false,false,false,false};
		strCon = super.constructCondition(astrFieldName,astrFieldValue,astrCon,abolIsString);
		if(WI.fillTextValue("dept_filter").length() > 0)
			strCon += " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";


		String strEmpCatg = WI.fillTextValue("employee_category");
		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else {
			if(strEmpCatg.equals("1"))
				strEmpCatg = " and teaching_staff = 1 ";
			else
				strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		}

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
		String[] astrSortByFieldName = {"isnull(emp_order_no, 1000)",WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),WI.fillTextValue("sort_by3")};
		String[] astrAscDesc         = {"asc"                       ,WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"),WI.fillTextValue("sort_by3_con")};

		//constructSortByCondition is in construct search, it returns the constructed orderby query..
		strSort = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);

		if(strSort == null || strSort.length() == 0)
			strSort = " order by isnull(emp_order_no, 1000), lname";
			
		if(strSchCode.startsWith("UDMC") || WI.fillTextValue("is_grouped").equals("1"))
			strSort = " order by isnull(emp_order_no, 1000), c_name, d_name, lname";	
		
		
		if(strSchCode.startsWith("ILIGAN") && WI.fillTextValue("is_grouped").equals("1")) 
			strSort = " order by isnull(emp_order_no, 1000), d_name, lname";
		
		if(strSchCode.startsWith("WUP")) {
			if(WI.fillTextValue("is_grouped").equals("1") ) 
				strSort = " order by c_name, d_name, lname ,fname ";
			else
				strSort = " order by lname,fname,d_name ";
		}

		String[] astrNumericParams = {"salary_base", "bank_index", "atm_option", "group_index", "team_index", "employer_index"};
		for(int i = 0; i < astrNumericParams.length; ++i) {
			String strParamVal = WI.fillTextValue(astrNumericParams[i]);
			if(strParamVal.length() > 0 && !isIndexValue(strParamVal)) {
				strErrMsg = "Invalid request parameter.";
				return null;
			}
		}

		String strSalaryBase = WI.fillTextValue("salary_base");
		if(strSalaryBase.length() > 0)
			strSalaryBase = " and salary_base = "+strSalaryBase;

		String strBankIndex = WI.fillTextValue("bank_index");
		if(strBankIndex.length() > 0)
			strBankIndex = " and bank_index = "+strBankIndex;

		String strIsATM = WI.fillTextValue("atm_option");
		if(strIsATM != null && strIsATM.length() > 0)
			strIsATM = " and is_atm = "+strIsATM;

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
		
		String strEarnGroup = null;
		String strDeductGroup = null;
		String strEarnDedGroup = null;
		
		
		try {	
			
			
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
							
			if(WI.fillTextValue("is_resigned").length() > 0){
				if(WI.fillTextValue("is_resigned").equals("2")) 
					strSQLQuery += " and (expire_date is null or expire_date > '"+strSQLCutOffTo+"')";
				else
					strSQLQuery += " and (expire_date >= '"+strSQLCutOffFr+"' and expire_date <= '"+strSQLCutOffTo+"') ";
			}

			//if group_index is entered, get all informations about the group.
			if(WI.fillTextValue("group_index").length() ==  0) {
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
			
			
			
			vRows = executeQuery(strSQLQuery+strSort, 75 /**column count**/, dbOP, strJumpTo,defSearchSize);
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
					if(vDedCols.indexOf(rs.getString(1)) == -1) {
						vDedCols.addElement(rs.getString(1));
						vDedCols.addElement(rs.getString(2));
					}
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
			vDedCols.insertElementAt(null, 0);
			vEarnDedCols.insertElementAt(null, 0);
			
			
			
			
			///get all earnings..
			if(WI.fillTextValue("hide_earnings").equals("1")){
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
							  " and incentive_index = benefit_index)";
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
							  " join pr_emp_allowance on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "+
							  " where sal_period_index = "+strSalPeriodIndex+
							  " and cola_ecola_index = pr_group_map.allowance_index)";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					if(vEarnCols.indexOf(rs.getString(1)) == -1)
						vEarnCols.addElement(rs.getString(1));
				}
				rs.close();
			}
			else {
				strSQLQuery = "select distinct group_name, order_no from pr_group_map"+
							  " where is_deduction = 0  and is_for_sheet =  "+strForSheet+
							  " order by order_no ";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) 
					vEarnCols.addElement(rs.getString(1));
				rs.close();
			}
			
				
			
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
			
			strSQLQuery = "select reg_hour, reg_amount, rest_hour, rest_amount, night_diff_hr "+
							" from pr_ot_detail "+
							" join "+strSalaryTable+" on (pr_ot_detail.salary_index = "+strSalaryTable+".salary_index)"+
							" where pr_ot_detail.salary_index = ? and pr_ot_detail.is_valid = 1";
			
			pstOtDetail = dbOP.getPreparedStatement(strSQLQuery);
			
			//have OT list?
			strSQLQuery = "select count(*) from pr_ot_encoding where is_valid = 2 "+
						  " and user_index = ? and sal_period_index = "+strSalPeriodIndex;
			
			pstCheckOTList = dbOP.getPreparedStatement(strSQLQuery);
			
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
			pstMiscDed = dbOP.getPreparedStatement(strSQLQuery);
			
			
			strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), salary_index, group_name, order_no, is_interest "+
				" from pr_edtr_salary_othded "+
				" join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) "+
				" left join "+strDeductGroup+" on (retirement_loan.code_index = "+strDeductGroup+".loan_index) "+
				" where pr_edtr_salary_othded.IS_VALID = 1 and salary_index = ? "+
				" and group_name = ? and order_no > 0 "+
				" and is_interest = for_interest and order_no = ? "+
				" group by salary_index, group_name, order_no, is_interest ";
			pstLoans = dbOP.getPreparedStatement(strSQLQuery);
			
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
			
			pstAbsences = dbOP.getPreparedStatement(strSQLQuery);
			
			
			strSQLQuery = "select AMOUNT, C_INDEX, D_INDEX from PR_FACULTY_SALARY "+
					" where is_valid = 1 and is_del = 0 and salary_index = ? ";
			
			pstPayPerCollege = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = "select late_time_in, under_time, am_pm_set from edtr_tin_tout "+
				" where user_index = ? and (late_time_in > 0 or under_time > 0) and"+
				" timein_date >= '"+strSQLCutOffFr+"' and timein_date <= '"+strSQLCutOffTo+"'"+
				" and is_del= 0 "+
				" and not exists(select * from edtr_holiday "+
				"   where edtr_holiday.is_valid = 1 "+
				"   and timein_date = holiday_date) order by time_in";
			
			pstLateUtDetail = dbOP.getPreparedStatement(strSQLQuery);
				
			strSQLQuery = "select count(*) from edtr_no_grace where user_index_ = ?";
			
			pstNoGrace = dbOP.getPreparedStatement(strSQLQuery);
			
			
			//get data.
			double dUTLogs = 0d, dLateLogs = 0d, dExceedGrace = 0d,dAllowedLateAM = 0, dAllowedLatePM = 0, dAllowedLate = 0d,
					dTempAM = 0d, dTempPM = 0d;
			
			boolean bolWithGrace = true, bolHasLate = false;
			String strGraceSetting = "0";
			Vector vLateTimeIn = null;
			String strLateSetting = null;
			
			AllowedLateTimeIN allowedLateTIN = new AllowedLateTimeIN();
			vLateTimeIn = allowedLateTIN.operateOnLateSetting(dbOP ,req,3);
			if(vLateTimeIn != null && vLateTimeIn.size() > 0) {
				strLateSetting = (String)vLateTimeIn.elementAt(0);
				dAllowedLateAM = Double.parseDouble((String)vLateTimeIn.elementAt(1));
				dAllowedLatePM = Double.parseDouble((String)vLateTimeIn.elementAt(2));
				strGraceSetting= (String)vLateTimeIn.elementAt(3);
			}
			
			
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
			
			
			for(iRows = 0;iRows < vRows.size();iRows+= 75){
				strSalIndex = (String)vRows.elementAt(iRows);
				
				
				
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
				
				strCollege = (String)vRows.elementAt(iRows + 2);
				if(strCollege != null && !strCollege.equals("0") && !WI.fillTextValue("is_grouped").equals("1"))
					vRows.setElementAt(null, iRows + 3);
				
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
				
				
				
				pstOtDetail.setString(1, strSalIndex);
				rs = pstOtDetail.executeQuery();
				if(rs.next()){
					vOtDetail.addElement(CommonUtil.formatFloat(rs.getDouble(1), false));
					vOtDetail.addElement(CommonUtil.formatFloat(rs.getDouble(2), 2));
					vOtDetail.addElement(CommonUtil.formatFloat(rs.getDouble(3), false));
					vOtDetail.addElement(CommonUtil.formatFloat(rs.getDouble(4), 2));
					vOtDetail.addElement(CommonUtil.formatFloat(rs.getDouble(5), 2));
					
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
					vOTList.addElement(new Integer(rs.getInt(1)));
					vOTList.addElement(CommonUtil.formatFloat(rs.getDouble(2) / 60d, false));
					vOTList.addElement(CommonUtil.formatFloat(rs.getDouble(3), 2));
				}rs.close();
				vRows.setElementAt(vOTList,iRows + 65);
				
				//get manual adjustment list.
				pstEmpAdjList.setString(1, (String)vRows.elementAt(iRows + 1));
				rs = pstEmpAdjList.executeQuery();
				while(rs.next()){					
					vAdjList.addElement(new Integer(rs.getInt(1)));
					vAdjList.addElement(CommonUtil.formatFloat(rs.getString(2), false));
					vAdjList.addElement(CommonUtil.formatFloat(rs.getDouble(3), 2));
				}rs.close();
				vRows.setElementAt(vAdjList,iRows + 67);
				
				
				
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
					
					vEarnings.addElement(CommonUtil.formatFloat(dTotal, 2));
				}
				
				//other earnings...
				dTotal = 0d;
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
					vDeductions.addElement(CommonUtil.formatFloat(dTotal, 2));
				}
				
				
				//other deductions.. add to first column in the vector.
				dTotal = 0d;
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
				pstAbsences.setString(1, (String)vRows.elementAt(iRows + 1));
				rs = pstAbsences.executeQuery();
				while(rs.next()) {
					vFacAbsence.addElement(new Double(rs.getDouble(1)));
					vFacAbsence.addElement(new Double(rs.getDouble(2)));
					vFacAbsence.addElement(rs.getString(3));
				}rs.close();
				vRows.setElementAt(vFacAbsence,iRows + 57);
				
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
					
					vLateUtDetail.addElement(CommonUtil.formatFloat(dUTLogs, 2));
					vLateUtDetail.addElement(CommonUtil.formatFloat(dLateLogs, 2));
					vLateUtDetail.addElement(CommonUtil.formatFloat(dUTLogs + dLateLogs, 2));
					vLateUtDetail.addElement(CommonUtil.formatFloat(dExceedGrace, 2));
					vLateUtDetail.addElement(CommonUtil.formatFloat(dUTLogs + dExceedGrace, 2));
				}
				vRows.setElementAt(vLateUtDetail,iRows + 64);
				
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
			
			
			
			
			
			vRetResult.addElement(vRows);
			vRetResult.addElement(vEarnCols);
			vRetResult.addElement(vDedCols);
			vRetResult.addElement(vEarnDedCols);
		}
		catch(SQLException sqlE) {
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
	
	private static boolean isIndexValue(String strVal) {
		return strVal != null && strVal.matches("-?\\d+");
	}
	

}
