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

public class PayrollSheet extends ConstructSearch{

	public int defSearchSize = 20;
	
	
	private String strErrMsg;

	public Vector vOtherPSheetInfo  = new Vector();

	

	public PayrollSheet(HttpServletRequest req){
		super.req = req;	
	}

	public String getErrMsg(){
		return strErrMsg;
	}

	private boolean isNumeric(String strValue) {
		return strValue != null && strValue.trim().matches("-?\\d+(\\.\\d+)?");
	}


	/**
		* Method to get the list of employees to be shown in the payroll sheet.
		* information listed contains the salary index plus the fields to be shown for each employee's
		* row specified.
	**/
	public Vector getPSheetItems(DBOperation dbOP) {
		
		
		Vector vRetResult	= new Vector();
		WebInterface WI 	= new WebInterface(super.req);

		ResultSet rs 		= null;

		Vector vEarnCols 	= new Vector();
		Vector vDedCols 	= new Vector();
		Vector vEarnDedCols = new Vector();
		
		Vector vRows 		= new Vector();
		String strSQLQuery 	= null;
	
		
		
		
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if(strSalPeriodIndex.length() == 0)
			return null;
		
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
		
		PRSalary prSalary  = new PRSalary();
		
		Date odTemp = null;
		boolean bolShowFinalReport = !WI.fillTextValue("show_internal").equals("1");
		
		String strDtrManualTable = "pr_edtr_manual";
		String strSalaryTable = "pr_edtr_salary";
		
		if(!bolShowFinalReport) {
			strDtrManualTable = "pr_edtr_manual_temp";	
			strSalaryTable = "pr_edtr_salary_temp";
		}
		String strForSheet = WI.getStrValue(WI.fillTextValue("is_for_sheet"), "1"); // either payroll sheet or payslip..
		if(!isNumeric(strSalPeriodIndex)) {
			strErrMsg = "Salary Period reference is missing.";
			return null;
		}
		if(!isNumeric(strForSheet)) {
			strErrMsg = "Invalid value for is_for_sheet.";
			return null;
		}
		String[] astrNumericParams = {"salary_base", "bank_index", "atm_option", "group_index", "team_index",
										"neu_col_dept_group_index", "employer_index", "pt_ft", "c_index", "d_index", "status"};
		for(int i = 0; i < astrNumericParams.length; ++i) {
			String strParamValue = WI.fillTextValue(astrNumericParams[i]);
			if(strParamValue.length() > 0 && !isNumeric(strParamValue)) {
				strErrMsg = "Invalid value for " + astrNumericParams[i] + ".";
				return null;
			}
		}
		
		
		


		
		
		
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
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
			
			if(WI.fillTextValue("dept_filter").length() > 0)
				strCon += " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";
			
			
			String strEmpCatg = WI.fillTextValue("employee_category");
			
			if(strEmpCatg.length()==0)
				strEmpCatg = "";
			else if (strEmpCatg.equals("1"))
				strEmpCatg = " and teaching_staff = 1 ";
			else if (strEmpCatg.equals("0"))
				strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
			
			
//*** check if employee_id is filled..

			String strEmpIndex = WI.fillTextValue("emp_id");

			if(strEmpIndex.length() > 0){
				strEmpCatg = "";
				strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
				strCon = WI.getStrValue(strEmpIndex, " and user_table.user_index = ", "","");
				if(strCon.length() == 0)
					return null;
			}


			String strSort = null;
			//sort by is here.. 
			String[] astrSortByFieldName = {"isnull(emp_order_no, 1000)", WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")};
			String[] astrAscDesc = {"asc",WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"),WI.fillTextValue("sort_by3_con")};
			strSort = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
			if(strSort == null || strSort.length()==0)
				strSort = " order by isnull(emp_order_no, 1000), lname";
				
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
		String strEarnGroup = null;
		String strDeductGroup = null;
		String strEarnDedGroup = null;
		
		
		try
		{
			//employer filter.
			String strEmployerIndex = WI.fillTextValue("employer_index");
			Vector vEmployer = null;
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
			if(WI.fillTextValue("print_per_team").length() > 0) {
				strAddlField = ", AC_TUN_TEAM.team_name";
				strAddlJoin = "join AC_TUN_TEAM_MEMBER on (MEMBER_INDEX = user_table.user_index)      and AC_TUN_TEAM_MEMBER.is_valid > 0 join AC_TUN_TEAM on (AC_TUN_TEAM.team_index = AC_TUN_TEAM_MEMBER.team_index) ";
				
				//employees without team are put temporarily in the default team.
				String strTemp = "select team_index from AC_TUN_TEAM where team_name = '_Not Defined'";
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
				strTemp = "insert into ac_tun_team_member (team_index, member_index, create_date, created_by, is_valid) select "+
							strDefaultTeam+",user_index, '1900-01-01', 0, 2  from user_table "+
							"where (AUTH_TYPE_INDEX is null or auth_type_index <> 4) and is_valid =1 and expire_date >'"+
							WI.getTodaysDate()+
							"' and user_index not in (select member_index from AC_TUN_TEAM_MEMBER where is_valid =1)";
				dbOP.executeUpdateWithTrans(strTemp, null, null, false);
				strSort = " order by AC_TUN_TEAM.team_name, lname, fname";
			}
			else {
				strAddlField = "";
				strAddlJoin = "";
			}
			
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
			
			if(WI.fillTextValue("is_resigned").length() > 0) {
				if(WI.fillTextValue("is_resigned").equals("2"))
					strSQLQuery += " and (expire_date is null or expire_date > '"+strSQLCutOffTo+"')";
				else
					strSQLQuery += " and (expire_date >= '"+strSQLCutOffFr+"' and expire_date <= '"+strSQLCutOffTo+"') ";
			}
			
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
			
			if(strEmployerIndex.length() > 0) {
				if(vEmployer != null && ((String)vEmployer.elementAt(1)).equals("1"))
					strSQLQuery += " and not exists(select * from pr_employer_mapping  where ((c_index = info_faculty_basic.c_index and (d_index is null or d_index = 0))      or (d_index = info_faculty_basic.d_index and (c_index is null or c_index = 0))      or (c_index= info_faculty_basic.c_index and d_index = info_faculty_basic.d_index))   and employer_index <> "+
									strEmployerIndex+")";
				else
					strSQLQuery += " and exists(select * from pr_employer_mapping  where ((c_index = info_faculty_basic.c_index and (d_index is null or d_index = 0))      or (d_index = info_faculty_basic.d_index and (c_index is null or c_index = 0))      or (c_index= info_faculty_basic.c_index and d_index = info_faculty_basic.d_index))   and employer_index = "+
									strEmployerIndex+")";
			}
			
			if(WI.fillTextValue("team_index").length() > 0)
				strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1     and member_index = user_table.user_index     and team_index = "+
								WI.fillTextValue("team_index")+" )";
			
			//college/department groups.
			Vector vColDeptGrpNEU = new Vector();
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
					if(vDedCols.indexOf(rs.getString(1)) == -1) {
						vDedCols.addElement(rs.getString(1));
						vDedCols.addElement(rs.getString(2));
					}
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
				strSQLQuery = "select distinct group_name, order_no from pr_group_map where is_deduction = 0  and is_for_sheet =  "+
								strForSheet+" order by order_no ";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next())
					vEarnCols.addElement(rs.getString(1));
				rs.close();
			}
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
		pstOtDetail = dbOP.getPreparedStatement(strSQLQuery);

		strSQLQuery = "select count(*) from pr_ot_encoding where is_valid = 2 "+
			" and user_index = ? and sal_period_index = " + strSalPeriodIndex;
		pstCheckOTList = dbOP.getPreparedStatement(strSQLQuery);

		strSQLQuery = "select ot_type_index, hours_work, ot_pay from pr_ot_encoding "+
			" where pr_ot_encoding.is_valid = ? and user_index = ? "+
			" and sal_period_index = " + strSalPeriodIndex + 
			" and exists(select * from pr_ot_mgmt where is_for_ot = 1 and is_valid = 1 "+
			"    and pr_ot_encoding.ot_type_index = pr_ot_mgmt.ot_type_index)";
		pstEmpOTList = dbOP.getPreparedStatement(strSQLQuery);

		strSQLQuery = "select ot_type_index, work_duration, adj_amount from pr_manual_adjust "+
			" where pr_manual_adjust.is_del = 0 and user_index = ? "+
			" and sal_period_index = " + strSalPeriodIndex + 
			" and exists(select * from pr_ot_mgmt where is_for_ot = 0 and is_valid = 1 "+
			"    and pr_manual_adjust.ot_type_index = pr_ot_mgmt.ot_type_index)";
		pstEmpAdjList = dbOP.getPreparedStatement(strSQLQuery);
		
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

		strSQLQuery = "select sum(GroupValue) from "+strEarningsTable+" where salary_index = ? and group_name is null";
		pstOtherEarnings = dbOP.getPreparedStatement(strSQLQuery);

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

		strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), salary_index, group_name, order_no, 0 "+
						" from pr_edtr_salary_othcon "+
						" join hr_benefit_incentive on (hr_benefit_incentive.benefit_index = pr_edtr_salary_othcon.benefit_index) "+
						" left join "+strDeductGroup+
							" on (hr_benefit_incentive.benefit_index = "+strDeductGroup+".cont_index) "+		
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
						" left join "+strDeductGroup+
							" on (hr_benefit_incentive.benefit_index = "+strDeductGroup+".cont_index) "+	
						" where pr_edtr_salary_othcon.is_valid = 1 and salary_index = ? "+
						" and group_name is null group by salary_index, group_name, order_no ";
		pstOthCont = dbOP.getPreparedStatement(strSQLQuery);

		strSQLQuery = "select sum(GroupValue) from "+strDeductionTable+" where salary_index = ? and group_name = ? "+
						" and order_no = ? group by group_name ";
		pstDeductions = dbOP.getPreparedStatement(strSQLQuery);

		strSQLQuery = "select sum(GroupValue) from "+strDeductionTable+" where salary_index = ? and group_name is null ";
		pstOtherDeduct = dbOP.getPreparedStatement(strSQLQuery);

		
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


		strSQLQuery = "select sum(hour_absent), sum(amount), c_index from pr_faculty_absence where (date_absent between '"+
						strSQLCutOffFr+"' and '"+strSQLCutOffTo+"') and user_index = ? and is_valid = 1 group by c_index";
		pstAbsences = dbOP.getPreparedStatement(strSQLQuery);


		strSQLQuery = "select AMOUNT, C_INDEX, D_INDEX from PR_FACULTY_SALARY "+
						" where is_valid = 1 and is_del = 0 and salary_index = ? ";
		pstPayPerCollege = dbOP.getPreparedStatement(strSQLQuery);

		strSQLQuery = "select late_time_in, under_time, am_pm_set from edtr_tin_tout "+
						" where user_index = ? and (late_time_in > 0 or under_time > 0) and timein_date >= '"+strSQLCutOffFr+
						"' and timein_date <= '"+strSQLCutOffTo+"' and is_del= 0 "+
						" and not exists(select * from edtr_holiday "+
						"   where edtr_holiday.is_valid = 1 "+
						"   and timein_date = holiday_date) order by time_in";

		pstLateUtDetail = dbOP.getPreparedStatement(strSQLQuery);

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
		vLateTimeIn = allowedLateTIN.operateOnLateSetting(dbOP,req,3);
		if(vLateTimeIn != null && vLateTimeIn.size() > 0){
			strLateSetting = (String) vLateTimeIn.elementAt(0);
			dAllowedLateAM = Double.parseDouble((String)vLateTimeIn.elementAt(1));
			dAllowedLatePM = Double.parseDouble((String)vLateTimeIn.elementAt(2));
			strGraceSetting = (String)vLateTimeIn.elementAt(3);
		}
		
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
			

			strSalIndex = (String)vRows.elementAt(iRows);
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


			strCollege = (String)vRows.elementAt(iRows + 2);
			//department is not shown when the college is set, unless grouped.
			if(strCollege != null && !strCollege.equals("0") && !WI.fillTextValue("is_grouped").equals("1"))
				vRows.setElementAt(null, iRows + 3);

			
		//get salary details. 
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
				vSalDetail.addElement(rs.getString(8)); // monthly_int or salary_amt.
			}
			rs.close();
			vRows.setElementAt(vSalDetail, iRows + 55);			

			
		//get overtime details if overtime 
			pstOtDetail.setString(1, strSalIndex);
			rs = pstOtDetail.executeQuery();
			if(rs.next()){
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
			vRows.setElementAt(vOtDetail, iRows + 56);
			
			//get overtime details.
			iColumns = 0;
			pstCheckOTList.setString(1, (String) vRows.elementAt(iRows + 1));
			rs = pstCheckOTList.executeQuery();
			if(rs.next())
				iColumns = rs.getInt(1);
			rs.close();
			
			if(iColumns > 0) 
				pstEmpOTList.setInt(1, 2);
			else
				pstEmpOTList.setInt(1, 1);
			pstEmpOTList.setString(2, (String) vRows.elementAt(iRows + 1));
			rs = pstEmpOTList.executeQuery();
			while(rs.next()) {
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
				
				strGroupName = (String)vEarnCols.elementAt(iColumns);
				dTotal = 0;
				
				//update groupvalue here for misc Earnings
				pstMiscEarn.setString(1, strSalIndex);
				pstMiscEarn.setString(2, strGroupName);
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
			vEarnings.insertElementAt(CommonUtil.formatFloat(dTotal, 2), 0);
			
			//get total for subject allowance. 
			dTotal = 0;
			pstSubjAllow.setString(1, strSalIndex);
			rs = pstSubjAllow.executeQuery();
			if(rs.next())
				dTotal = rs.getDouble(1);
			rs.close();
			vEarnings.insertElementAt(CommonUtil.formatFloat(dTotal, 2), 0);
			

			vRows.setElementAt(vEarnings, iRows + 53);
			
			
			//now get all deductions, based on the DedOrder.
			for(iColumns = 1; iColumns < vDedCols.size(); iColumns += 2){
				dTotal = 0;
				strGroupName = (String)vDedCols.elementAt(iColumns);
				//for misc deductions
				pstMiscDed.setString(1, strSalIndex);
				pstMiscDed.setString(2, strGroupName);
				if(pstMiscDed.executeUpdate() < 0) 
					throw new SQLException();
				
				//for loans
				pstLoans.setString(1, strSalIndex);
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
			
			vDeductions.insertElementAt(CommonUtil.formatFloat(dTotal, 2), 0);				
			
			vRows.setElementAt(vDeductions, iRows + 54);

			
//now get all earndeductions, based on the earnDedORder.
			for(iColumns = 1; iColumns < vEarnDedCols.size(); iColumns++){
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
			pstPayPerCollege.setString(1, strSalIndex);
			rs = pstPayPerCollege.executeQuery();
			while(rs.next()){
				vCollegePay.addElement(new Double(rs.getDouble(1)));//added amount
				vCollegePay.addElement(rs.getString(2));// added college index..
				vCollegePay.addElement(rs.getString(3));// added D index..
			}
			rs.close();
			vRows.setElementAt(vCollegePay, iRows + 58);
			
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

			vRows.setElementAt(vLateUtDetail, iRows + 64);//this is late/ut detail
			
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
		vRetResult.addElement(vEarnCols);
		vRetResult.addElement(vDedCols);
		vRetResult.addElement(vEarnDedCols);
		
		
		
		}
		catch(SQLException sqlE){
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
		
		CT.dropUniqueTable(dbOP, strEarningsTable);
		CT.dropUniqueTable(dbOP, strDeductionTable);
		CT.dropUniqueTable(dbOP, strEarnGroup);
		CT.dropUniqueTable(dbOP, strDeductGroup);
		CT.dropUniqueTable(dbOP, strEarnDedTable);
		CT.dropUniqueTable(dbOP, strEarnDedGroup);

		return vRetResult;
	}
	

	
}
