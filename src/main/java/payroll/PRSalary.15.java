package payroll;
import eDTR.OverTime;
import eDTR.ReportEDTR;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConversionTable;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.ReadPropertyFile;
import utility.WebInterface;

public class PRSalary {

	private String strErrMsg;
	private double dMaxHdmfTaxable 	      = 0d;
	private boolean bolHasInternal        = false;
	private boolean bolShowFinal          = true;
	private double dPeriodAmountToLess    = 0d;

	private boolean bolUsePreviousMonth   = false;
	private double dDaysLeaveWPay		= 0d;
	private double dDaysLeaveWOPay		= 0d;

	private int iSalBaseOfEmp             = -1;


/**
* Use this function to auto create record in pr_edtr_manual table
* This function fetches value from EDTR through a set of objects in eDTR package
**/

public Vector autoCreatePayroll(DBOperation dbOP, HttpServletRequest request, int iAction) {
	String strTemp = null;
	String strAuthID = (String)request.getSession(false).getAttribute("userIndex");
	if(strAuthID == null) {
		strErrMsg = "You are logged out by system. Please login again.";
		return null;
	}

	double dMaxPagibigTaxable = 100f;

	try{
		dMaxPagibigTaxable = Double.parseDouble(new ReadPropertyFile().getImageFileExtn("PAG_IBIG_TAXABLE","100"));
	}catch(Exception e){
		e.printStackTrace();
		dMaxPagibigTaxable = 100f;
	}

	WebInterface WI = new WebInterface(request);
	Vector vLeaveWP = null;

	Vector vRetResult = new Vector();
	ResultSet rs = null, rs2 = null;

	PRSalaryExtn prSalExtn = new PRSalaryExtn();
	PRAllowances prAllow = new PRAllowances();
	PRDistortion prDistort = new PRDistortion();
	PRTaxComputation prTax = new PRTaxComputation();
	PRFaculty prFac = new PRFaculty();
	PRHolidays prHoliday = new PRHolidays();

	iSalBaseOfEmp = -1;
	int iEOM = 0, iSalDateFr = 0, iSalDateTo = 0, iYrOf = 0, iMonthOf = 0, iSalPeriod = 0, iNumSalPeriod = 1;
	double dAllowaceDeduction = 0d, dPrevLeaveTotalDays = 0d, dPrevLeaveTotalAmount = 0d;
	Vector vPrevLeaves = null;
	double dMealAllowanceOnHiliday = 0d;

	Date odSalDateTo = null;

	String strUserIndex = null;

	String strSQLQuery = null;
	String strCutOffFr = null, strCutOffTo = null, strSQLCutOffFr = null, strSQLCutOffTo = null, strSQLDateFr = null, strSQLDateTo = null;
	String strSalPeriod = null, strDateFr = null, strDateTo = null;

	String strSchCode = dbOP.getSchoolIndex();
	if (strSchCode == null)
		strSchCode = "";

	String strPeriodIndex = null;
	String strCurSem = (String)request.getSession(false).getAttribute("cur_sem");
	String strCurSYFr = (String)request.getSession(false).getAttribute("cur_sch_yr_from");
	String strCurSYto = (String)request.getSession(false).getAttribute("cur_sch_yr_to");

	String strSalaryType = null;
	String strPeriodValid = null;


	String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
	if(strSalPeriodIndex.length() == 0)
		return null;
	if(!isWholeNumber(strSalPeriodIndex)) {
		strErrMsg = "Salary Period reference is missing.";
		return null;
	}

	String strPtFt = WI.fillTextValue("pt_ft");
	String strEmpCatg = WI.fillTextValue("employee_category");
	String strCollege = WI.fillTextValue("c_index");
	String strDept = WI.fillTextValue("d_index");
	String strEmpID = WI.fillTextValue("emp_id");
	String strPosition = WI.fillTextValue("position");

	boolean bolOneComputation = WI.fillTextValue("is_one_computation").equals("1");


	Vector vSalaryPeriod = getSalaryPeriodInfo(dbOP, strSalPeriodIndex);
	if(vSalaryPeriod.size() == 0) {
		strErrMsg = "Salary Period reference is missing.";
		return null;
	}

	Calendar calTemp = Calendar.getInstance();

	strCutOffFr = ConversionTable.convertMMDDYYYY((Date)vSalaryPeriod.elementAt(0));
	strSQLCutOffFr = ConversionTable.convertTOSQLDateFormat(strCutOffFr);
	calTemp.setTime((java.util.Date)vSalaryPeriod.elementAt(0));
	iSalDateFr = calTemp.get(java.util.Calendar.DAY_OF_MONTH);

	strCutOffTo = ConversionTable.convertMMDDYYYY((Date)vSalaryPeriod.elementAt(1));
	strSQLCutOffTo = ConversionTable.convertTOSQLDateFormat(strCutOffTo);
	calTemp.setTime((java.util.Date)vSalaryPeriod.elementAt(1));

	iSalDateTo = calTemp.get(java.util.Calendar.DAY_OF_MONTH);
	strSalPeriod = (String)vSalaryPeriod.elementAt(2);
	iSalPeriod = Integer.parseInt((String)vSalaryPeriod.elementAt(2));

	iYrOf = Integer.parseInt((String)vSalaryPeriod.elementAt(3));
 	iMonthOf = Integer.parseInt((String)vSalaryPeriod.elementAt(4));

	strDateFr = ConversionTable.convertMMDDYYYY((Date)vSalaryPeriod.elementAt(5));
	strDateTo = ConversionTable.convertMMDDYYYY((Date)vSalaryPeriod.elementAt(6));

	strSQLDateFr = ConversionTable.convertTOSQLDateFormat(strDateFr);
	strSQLDateTo = ConversionTable.convertTOSQLDateFormat(strDateTo);

	iEOM = calTemp.getActualMaximum(Calendar.DATE);

	strPeriodValid = (String)vSalaryPeriod.elementAt(7);
	strPeriodIndex = (String)vSalaryPeriod.elementAt(8);
	if(strPeriodIndex == null || strPeriodIndex.length() == 0)
		return null;

	strSalaryType = "";
	if( strSalPeriod.equals("5"))
		strSalaryType = " and salary_period = 3 ";

	//one computation schools can only be processed with the whole month period
	if (strSchCode.startsWith("AUF") || bolOneComputation)
	{
		if( !strSalPeriod.equals("5")) {
			strErrMsg = "No Record found. Please use whole month period";
			return null;
		}
		strSalaryType = "";
	}

	if(iAction == 4) {//show all employees
		//create a temp table here and read all data to minimize the database access time.
		CreateTable CT = new CreateTable();
		int iTemp = 0;
		String strEmpIndexList = "";
		Vector vWithLoanBalance = new Vector();

		String strUserListTable = CT.createUniqueTable(dbOP,  "(user_index int)");

		String strTempTable = CT.createUniqueTable(dbOP,
				"(user_index int, id_number nvarchar(64), Fname nvarchar(64), " +
				" mname nvarchar(64), lname nvarchar(64), college nvarchar(128), " +
				" department nvarchar(128), salary_index int, tax_status tinyint, " +
				" pt_ft tinyint, teaching_staff tinyint)");

		//check if user is in pr_group_proc
		strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
		String strIndexes = null;
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				if(strIndexes == null)
					strIndexes = " and (group_index = "+rs.getInt(1);
				else
					strIndexes += " or group_index = "+rs.getInt(1);
			}rs.close();

			strIndexes = WI.getStrValue(strIndexes, "", ")", "");

			strSQLQuery = "insert into "+strUserListTable+" select user_index from pr_emp_sal_schedule where period_index = "+strPeriodIndex;

			if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 0)
				throw new SQLException();

			// delete manual entry which is not yet processed.
			strSQLQuery = " delete from pr_edtr_manual where sal_period_index = "+strSalPeriodIndex+
				" and not exists(select * from pr_edtr_salary where is_valid = 1 "+
				"   and pr_edtr_salary.MANUAL_ENCODING_INDEX = pr_edtr_manual.MANUAL_ENCODING_INDEX)";
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 0)
				throw new SQLException();

			if(strEmpCatg.length() == 0)
				strEmpCatg = "";
			else if ( strEmpCatg.equals("0")) {
				strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
			}else if(strEmpCatg.equals("1"))
				strEmpCatg = " and teaching_staff = 1 ";

			if(strPtFt.length() == 0)
				strPtFt = "";
			else {
				if(!isWholeNumber(strPtFt))
					throw new SQLException();
				strPtFt = " and info_faculty_basic.pt_ft = "+strPtFt;
			}

			if(strPosition.length() > 0 && !isWholeNumber(strPosition))
				throw new SQLException();
			strPosition = WI.getStrValue(strPosition, " and info_faculty_basic.emp_type_index = ","","");

			if(strCollege.length() == 0)
				strCollege = "";
			else {
				if(!isWholeNumber(strCollege))
					throw new SQLException();
				strCollege = " and info_faculty_basic.c_index = "+strCollege;
			}

			if(strDept.length() == 0)
				strDept = "";
			else {
				if(!isWholeNumber(strDept))
					throw new SQLException();
				strDept = " and info_faculty_basic.d_index = "+strDept;
			}

			if (strEmpID.length() >0) {
				strEmpCatg = "";
				strPtFt = "";
				strCollege = "";
				strDept = "";
				strPosition = "";
				strEmpID = " and id_number = "+WI.getInsertValueForDB(strEmpID, true,"error");
			}
			strSQLQuery = "insert into "+strTempTable+" select user_table.user_index, id_number, user_table.fname, user_table.mname, "+
				" lname, c_name, d_name, salary_index, tax_status, info_faculty_basic.pt_ft, "+
				" teaching_staff from user_table "+
				" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
				" join user_status on (user_status.status_index = user_table.current_status) ";

			if (WI.fillTextValue("salary_rate").length() > 0) {
				strSQLQuery += " left ";
			}

			strSQLQuery += " join pr_salary_main on (user_table.user_index = pr_salary_main.user_index) "+
				" left join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) "+
				" left join college on (info_faculty_basic.c_index = college.c_index) "+
				" left join department on (info_faculty_basic.d_index = department.d_index) "+
			    " where user_table.is_valid = 1 and (expire_date >= '"+strSQLCutOffTo+"' or expire_date is null) ";

				if(WI.fillTextValue("salary_rate").length() == 0) {
					strSQLQuery = strSQLQuery + " and ((VALIDITY_DATE_FR <= '"+
					 strSQLCutOffTo +"' and VALIDITY_DATE_TO is null) "+
					 "     or (VALIDITY_DATE_FR <'"+ strSQLCutOffTo+
					 "'    and VALIDITY_DATE_TO >= '"+strSQLCutOffTo+"' )) "
					 +" and pr_salary_main.is_del = 0";
				 }
			if (WI.fillTextValue("tax_status").length() == 0) {
				strSQLQuery += " and tax_status is not null ";
			}
			//condition is only processed with employee without saved payroll.
			if (WI.fillTextValue("saved_payroll").length() == 0)
				strSQLQuery +=
				" and not exists(select * from pr_edtr_manual where pr_edtr_manual.user_index = user_table.user_index "+
					"    and SAL_PERIOD_INDEX = "+strSalPeriodIndex+")";

				strSQLQuery +=strPtFt+strEmpCatg+strCollege+strDept+strSalaryType+strEmpID + strPosition;
				strSQLQuery += " and exists(select user_index from "+strUserListTable+
						" where "+strUserListTable+".user_index = user_table.user_index)";

				if(WI.fillTextValue("group_index").length() ==0){
					strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
						 "     where pr_emp_group.user_index = user_table.user_index) ";
					if(strIndexes != null && strIndexes.length() > 0)
						strSQLQuery += " or exists(select user_index from pr_emp_group "+
						 "    where pr_emp_group.user_index = user_table.user_index "+strIndexes+")";

					strSQLQuery += ")";
				}else {
					if(!isWholeNumber(WI.fillTextValue("group_index")))
						throw new SQLException();
					strSQLQuery += " and exists(select user_index from pr_emp_group "+
						 "    where pr_emp_group.user_index = user_table.user_index "+
							"    and group_index = "+WI.fillTextValue("group_index")+" )";
				}


				if(WI.fillTextValue("dept_filter").length() > 0)
					strSQLQuery += " and department.d_name like '"+ConversionTable.replaceString(WI.fillTextValue("dept_filter"), "'", "''")+"%' ";

				if(WI.fillTextValue("team_index").length() > 0) {
					if(!isWholeNumber(WI.fillTextValue("team_index")))
						throw new SQLException();
					strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
						"    and member_index = user_table.user_index "+
						"    and team_index = "+WI.fillTextValue("team_index")+" )";
				}
				//exclude blocked employees
				strSQLQuery += "and not exists(select * from pr_block_payroll where is_valid = 1 "+
					"  and pr_block_payroll.user_index = user_table.user_index)";

		      if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 0)
					throw new SQLException();

			  strSQLQuery = " select user_index, id_number, fname, mname, lname, college, department, "+
			  				" salary_index, tax_status, pt_ft, teaching_staff from "+strTempTable+" order by lname, fname, mname, salary_index desc ";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					//avoid duplicate entry, this handles the multiple salary_index too
					if (strUserIndex != null && strUserIndex.equals(rs.getString(1)))
						continue;

					strUserIndex = rs.getString(1);
					if(strEmpIndexList.length() == 0) {
						strEmpIndexList = strUserIndex;
					}else
						strEmpIndexList += ","+strUserIndex;

					vRetResult.addElement(rs.getString(1));//user index - 0
					vRetResult.addElement(rs.getString(2));//id number index - 1
					vRetResult.addElement(rs.getString(3));//fname - 2
					vRetResult.addElement(rs.getString(4));//mname - 3
					vRetResult.addElement(rs.getString(5));//lname - 4
					vRetResult.addElement(rs.getString(6));//college - 5
					vRetResult.addElement(rs.getString(7));//department - 6
					vRetResult.addElement(rs.getString(8));//salary index - 7
					vRetResult.addElement(rs.getString(9));//tax status-8
					vRetResult.addElement(rs.getString(10));//pt_ft -- 9
					vRetResult.addElement(rs.getString(11));//employee category -- 10
				}rs.close();

				if(vRetResult == null || vRetResult.size() == 0) {
					CT.dropUniqueTable(dbOP, strTempTable);
					CT.dropUniqueTable(dbOP, strUserListTable);
					strErrMsg = "No records found";
					return null;
				}

				iTemp = prSalExtn.recalculateUnderTime(dbOP, strEmpIndexList, strSQLCutOffFr, strSQLCutOffTo);

				vWithLoanBalance = (new PRRetirementLoan(request)).getNoSchedWithPayable(dbOP,strEmpIndexList);
				vRetResult.insertElementAt(vWithLoanBalance,0);
		} catch(SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query", strErrorToLog, "PRSalary", "autoCreatePayroll(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			CT.dropUniqueTable(dbOP, strTempTable);
			CT.dropUniqueTable(dbOP, strUserListTable);
			return null;
		}

		CT.dropUniqueTable(dbOP, strTempTable);
		CT.dropUniqueTable(dbOP, strUserListTable);
	}//end of show all only.

	if(iAction == 1) {
		boolean bolExcludeOT = false;
		ReadPropertyFile readPropFile = new ReadPropertyFile();
		bolHasInternal        = readPropFile.getImageFileExtn("HAS_INTERNAL","0").equals("1");
		bolUsePreviousMonth    = readPropFile.getImageFileExtn("CONT_TREATMENT","0").equals("1");
		bolExcludeOT          = readPropFile.getImageFileExtn("EXCLUDE_OVERTIME","0").equals("1");

		//late/undertime conversion is applied on the whole period instead of per login set.
		boolean bolPeriodConversion = readPropFile.getImageFileExtn("LATE_SETTING","0").equals("5");
		PReDTRME prEdtrME = new PReDTRME();
		OvertimeMgmt OTMgmt = new OvertimeMgmt();

		String strTemp2            = null;
		int iRowUpdated            = 0;
		int iManualIndex           = 0;
		int iSalaryIndex           = 0;
		int iMaxItems              = Integer.parseInt(WI.fillTextValue("emp_count"));
		int iCount						 = 0;
		PreparedStatement pstManualTemp     = null;
		PreparedStatement pstSalaryTemp     = null;

		PreparedStatement pstFloorSal       = null;
		PreparedStatement pstManual         = null;
		PreparedStatement pstSalary         = null;
		PreparedStatement pstIncentive      = null;

		PreparedStatement pstFacultySal     = null;
		PreparedStatement pstFacAbsence     = null;
		PreparedStatement pstLoanInsert     = null;
		PreparedStatement pstUpdateSched    = null;
		PreparedStatement pstLoanUpdate     = null;
		PreparedStatement pstLoanPayable    = null;
		PreparedStatement pstMiscInsert     = null;
		PreparedStatement pstMiscUpdate     = null;
		PreparedStatement pstMiscBal        = null;
		PreparedStatement pstContInsert     = null;
		PreparedStatement pstAllowance      = null;
		PreparedStatement pstSubAllowance   = null;
		PreparedStatement pstEarningInsert  = null;
		PreparedStatement pstEarningUpdate  = null;
		PreparedStatement pstOTDetail       = null;
		PreparedStatement pstCheckExist     = null;
		PreparedStatement pstInsertOTList   = null;

		Vector vSalIncentives = new Vector();

		Vector vSalaryDetails = null; //pr_salary_main

		try {
		//salary floor of the employee.
		strSQLQuery = "select amount from pr_salary_floor where user_index = ? ";
		pstFloorSal = dbOP.getPreparedStatement(strSQLQuery);

		strSQLQuery = "select count(*) from pr_edtr_manual where user_index = ? and is_valid = 1 "+
						" and SAL_PERIOD_INDEX = "+strSalPeriodIndex;
		pstCheckExist = dbOP.getPreparedStatement(strSQLQuery);

		//# Insert into main table.
		strSQLQuery = "insert into pr_edtr_manual (sal_period_index, hour_worked, hour_leave_wp, "+
		 " hour_leave_wout, day_leave_wp, day_leave_wout, hour_ot, encoded_by, "+
		 " create_date, user_index, days_worked, overload_hr, overload_amt, multiplier_in, "+
		 "excess_lec_in, excess_lab_in, multiplier_out, excess_lec_out, "+
		 " excess_lab_out, days_awol, hours_awol) values ("+strSalPeriodIndex+", ?, ?, ?, ?, ?, ?, "+strAuthID+", '"+
		 WI.getTodaysDate()+"', ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		pstManual = dbOP.getPreparedStatement(strSQLQuery);

		//Main Salary Table
		if( strSchCode.startsWith("EAC"))
			strTemp = " , night_diff_amt_ot ";
		else
			strTemp = "";

		strSQLQuery = "insert into pr_edtr_salary (user_index, manual_encoding_index, ot_amt, cola_amt, "+
				 " night_diff_amt, holiday_pay_amt, addl_resp_amt, total_incentive_amt, honorarium, "+
				 " sss_amt, philhealth_amt, pag_ibig, tax_deduction, peraa, other_deduction_amt, "+
				 " faculty_salary, faculty_absence, leave_deduction_amt, awol_amt, late_under_amt, "+
				 " total_deduction, period_rate, basic_salary, gross_salary, taxable_income, "+
				 " fac_allowance, earn_ded_total, substitute_sal, sss_es, sss_ec, phic_bracket, "+
				 " phic_es, pagibig_es, salary, encoded_by, create_date, gsis_ps, gsis_gs, gsis_ec, "+
				 " adjustment_amt, monthly_rate, daily_rate_, hourly_rate_, leave_wpay_amt "+strTemp+") "+
								" values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "+
								" ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "+strAuthID+",'"+
									WI.getTodaysDate()+"', ?, ?, ?, ?, ?, ?, ?, ?";

			if( strSchCode.startsWith("EAC"))
				strSQLQuery += " , ? )";
			else
				strSQLQuery += " )";

		pstSalary = dbOP.getPreparedStatement(strSQLQuery);

		//# Insert into internal manual table.
		strSQLQuery = "insert into pr_edtr_manual_temp (sal_period_index, hour_worked, hour_leave_wp, "+
		 " hour_leave_wout, day_leave_wp, day_leave_wout, hour_ot, encoded_by, "+
		 " create_date, user_index, days_worked, overload_hr, overload_amt, multiplier_in, "+
		 "excess_lec_in, excess_lab_in, multiplier_out, excess_lec_out, "+
		 " excess_lab_out, days_awol, hours_awol, manual_encoding_index) "+
		 " values ("+strSalPeriodIndex+", ?, ?, ?, ?, ?, ?, "+strAuthID+", '"+
		 WI.getTodaysDate()+"', ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

		pstManualTemp = dbOP.getPreparedStatement(strSQLQuery);

		//Internal Salary Table
		strSQLQuery = "insert into pr_edtr_salary_temp (user_index, manual_encoding_index, ot_amt, cola_amt, "+
				 " night_diff_amt, holiday_pay_amt, addl_resp_amt, total_incentive_amt, honorarium, "+
				 " sss_amt, philhealth_amt, pag_ibig, tax_deduction, peraa, other_deduction_amt, "+
				 " faculty_salary, faculty_absence, leave_deduction_amt, awol_amt, late_under_amt, "+
				 " total_deduction, period_rate, basic_salary, gross_salary, taxable_income, "+
				 " fac_allowance, earn_ded_total, substitute_sal, sss_es, sss_ec, phic_bracket, "+
				 " phic_es, pagibig_es, salary, encoded_by, create_date, gsis_ps, gsis_gs, gsis_ec, "+
				 " adjustment_amt, monthly_rate, salary_index, daily_rate_, hourly_rate_, "+
				 " leave_wpay_amt) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "+
				 " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "+strAuthID+",'"+
				 WI.getTodaysDate()+"', ?, ?, ?, ?, ?, ?, ?, ?, ?)";

		pstSalaryTemp = dbOP.getPreparedStatement(strSQLQuery);

		//add salary incentive
		strSQLQuery = "insert into pr_edtr_salary_incentive(salary_index, benefit_index, i_amount, "+
			" encoded_by, create_date) "+
			" values (? , ? , ? , "+strAuthID+",'"+WI.getTodaysDate()+"')";
		pstIncentive = dbOP.getPreparedStatement(strSQLQuery);

		//pr_faculty_salary
		strSQLQuery = "insert into pr_faculty_salary (salary_index, amount, c_index, "+
						" d_index, encoded_by, create_date) "+
						" values (?, ?, ?, ?, "+strAuthID+",'"+WI.getTodaysDate()+"')";
		pstFacultySal = dbOP.getPreparedStatement(strSQLQuery);

		//pr_faculty_absence
		strSQLQuery = "update pr_faculty_absence set amount  = ?, is_locked = 1 "+
				" where fac_absent_index = ? and is_locked <> 2";
		pstFacAbsence = dbOP.getPreparedStatement(strSQLQuery);

		//loan deductions
		strSQLQuery = "insert into pr_edtr_salary_othded (salary_index, ret_loan_index, ded_amount, "+
			" encoded_by, create_date, is_interest, date_payment, loan_sched_index) "+
			" values (? , ? , ? , "+strAuthID+", '"+WI.getTodaysDate()+"', ? ,'"+
			strSQLDateTo+"', ?)";
		pstLoanInsert = dbOP.getPreparedStatement(strSQLQuery);

		//update loan schedule
		strSQLQuery = "update ret_loan_schedule set paid_principal = (isnull(paid_principal, 0) + ?) , paid_interest = (isnull(paid_interest, 0) + ?) "+
			" where schedule_index = ?";
		pstUpdateSched = dbOP.getPreparedStatement(strSQLQuery);

		//update retirement_loan
		strSQLQuery = "update retirement_loan set payable_bal = ?, is_finished = ? , IS_STARTED = 1 , last_modified_by = "+strAuthID+", "+
				"last_modified_date = '"+WI.getTodaysDate()+"' where ret_loan_index = ? ";
		pstLoanUpdate = dbOP.getPreparedStatement(strSQLQuery);

		//check max loan payable
		strSQLQuery = "select payable_bal from retirement_loan where ret_loan_index = ?";
		pstLoanPayable = dbOP.getPreparedStatement(strSQLQuery);

		//pr_edtr_salary_othded
		strSQLQuery = "insert into pr_edtr_salary_othded (salary_index,post_deduct_index, "+
				" ded_amount, encoded_by, create_date, date_payment) "+
				" values (? , ? , ? ,"+strAuthID+",'"+WI.getTodaysDate()+"','"+strSQLDateTo+"')";
		pstMiscInsert = dbOP.getPreparedStatement(strSQLQuery);

		//pr_post_deduct
		strSQLQuery = "update PR_POST_DEDUCT set payable_bal = ?, is_deducted = 1, "+
				" is_finished = ? where POST_DEDUCT_INDEX = ? and (is_deducted = 0 or is_deducted = 1)";
		pstMiscUpdate = dbOP.getPreparedStatement(strSQLQuery);

		//pr_post_deduct
		strSQLQuery = "select payable_bal from pr_post_deduct where post_deduct_index = ?";
		pstMiscBal = dbOP.getPreparedStatement(strSQLQuery);

		//pr_edtr_salary_othcon
		strSQLQuery = "insert into pr_edtr_salary_othcon (salary_index, benefit_index, "+
					" ded_amount, encoded_by, create_date) "+
					" values (?, ? , ? ,"+strAuthID+",'"+WI.getTodaysDate()+"')";
		pstContInsert = dbOP.getPreparedStatement(strSQLQuery);

		//pr_edtr_salary_allow
		strSQLQuery = "insert into pr_edtr_salary_allow (salary_index, cola_set_index, "+
				" allow_amount, manual_index, encoded_by, create_date) "+
				" values (?, ?, ?, ?, "+strAuthID+",'"+WI.getTodaysDate()+"')";
		pstAllowance = dbOP.getPreparedStatement(strSQLQuery);

		//pr_edtr_salary_allow
		strSQLQuery = "insert into pr_edtr_salary_allow (salary_index, allow_amount, "+
			" sub_allow_index, encoded_by, create_date) values (?, ?, ?, "+strAuthID+",'"+
			WI.getTodaysDate()+"')";
		pstSubAllowance = dbOP.getPreparedStatement(strSQLQuery);

		//add salary incentive for earnings
		strSQLQuery = "insert into pr_edtr_salary_incentive(salary_index, post_earning_index, "+
			" i_amount, encoded_by, create_date, benefit_index) "+
			" values (? , ? , ? ,"+strAuthID+", '"+WI.getTodaysDate()+"', 0)";
		pstEarningInsert = dbOP.getPreparedStatement(strSQLQuery);

		//pr_post_earning
		strSQLQuery = "update pr_post_earnings set earning_bal = 0, is_released = 1 "+
			" where post_earning_index = ?";
		pstEarningUpdate = dbOP.getPreparedStatement(strSQLQuery);

		//pr_ot_detail
		strSQLQuery = "insert into pr_ot_detail(salary_index, reg_hour, reg_amount, rest_hour, "+
			" rest_amount, create_date, encoded_by, night_diff_hr) values (?, ?, ?, ?, ?, '"+
			WI.getTodaysDate()+"', "+strAuthID+", ? )";
		pstOTDetail = dbOP.getPreparedStatement(strSQLQuery);

		//records the OT credited in this payroll.
		strSQLQuery = "insert into pr_ot_encoding (ot_type_index, user_index, sal_period_index, "+
				 " hours_work, ot_pay, encoded_by, create_date, ot_date, is_valid) "+
				 " values (?, ?, "+strSalPeriodIndex+", ?, ?, "+strAuthID+", '"+
				 WI.getTodaysDate()+"', null, 2)";
		pstInsertOTList = dbOP.getPreparedStatement(strSQLQuery);

		String strTeachRateUnit = null, strTeachRate = null, strOverloadRate = null;
		String strOverRateUnit = null, strBasicMonthly = null, strPeriodType = null;
		String strDailyRate = null;
                double dDailyRate     = 0.0;
		String strHourlyRate = null;
                double dHourlyRate    = 0.0;
		String strWeekDayCon = null;
		String strEmpIndex = null;
		String strSalaryBase = null;
		String strHolidayOpt = null, strRleRate = null;

		Vector vTimeLogs = null, vNoWorkLogs = null, vApprovedOvertimeLogs = null, vOTWithMeals = null, vOtherOTMeals = null;
		Vector vValidTimeLogs = null, vHoursWorked = null, vApprovedLeaves = null, vSeparateLeaves = null;
		Vector vHolidays = null, vRestDays = null, vNightDiff = null, vUnworkedDays = null, vOTMultiplier = null;
		Vector vCola = null, vAllowances = null, vSubAllowance = null, vFacultySalary = null;
		Vector vFacAbsences = null, vContributions = null, vOtherCon = null;
		Vector vRetLoans = null, vMiscDeduction = null, vMiscEarning = null, vDeductFrGross = null;
		Vector vManual = null, vOTDetail = null, vOverload = null, vLateUT = null, vManualLateUt = null;
		Vector vLatePenalty = null, vAbsentDates = null, vMultiple = null, vManualAwol = null, vSemSetting = null;
		Vector vPeriodOTApp = null;
		Vector vEmpValidHolidays = null, vHolidayStats = null;

		Vector vLateConversion = null;
		Vector vExtContribution = null;

		Vector vOTNightDiff = new Vector();

		new OvertimeMgmt();
		double dAddlRespAmt = 0d, dHoursWorked = 0d, dHourWPay = 0d, dHourWoPay = 0d, dDayWPay = 0d,dDayWoPay = 0d,dHrLeaveWOPayAmt = 0d;
		double dNightDiffHr = 0d, dOTNightDiffHr = 0d, dDifferentialAmt = 0d, dOTDifferentialAmt = 0d, dWorkedHoliday = 0d, dTotalWorkHoliday = 0d;
		double dUnworkedHoliday = 0d, dTotalUWHoliday = 0d, dTotalOvertime = 0d, dRegularOT = 0d, dRestDayOT = 0d;
		double dRegularOTAmt = 0d, dRestDayOTAmt = 0d, dTotalOTAmt = 0d;

		//delayed OT: OT credited in the current payroll but posted before this payroll's cut-off start.
		Vector vPrevOvertime = new Vector();
		Vector vPrevOTDetails = new Vector();
		Vector vTimeLogsTemp = new Vector();
		double dPrevTotalOvertime = 0d;
		double dPrevRegularOT = 0d;
		double dPrevRestDayOT = 0d;
		double dPrevRegularOTAmt = 0d;
		double dPrevRestDayOTAmt = 0d;
		double dPrevTotalOTAmt = 0d;

		double dPrevTotalOTHours = 0d;
		String strPrevOTSQLCutOfFrom = null;

		double dDailyCola = 0d, dCola = 0d, dHourlyCola = 0d, dDailyDed = 0d, dPeriodUTLate = 0d, dPeriodUt = 0d;
		double dPeriodLate = 0d, dUTLateDed = 0d, dFacultyLateUT = 0d, dAbsentDeductions = 0d, dLeaveDeductions = 0d;
		double dFacAllowance = 0d, dFacHrsAbsent = 0d, dFacultySalary = 0d;

		double dGrossPay = 0d, dPrevGross = 0d, dPeriodGross = 0d, dMonthlyGross = 0d, dTotalLoad = 0d;
		String strDaysDuration = null;
		double dNoHrs = 0d;
		double dNoDaysLWP	= 0d;
		double dLWPAmt = 0d;

		double dOtherCons = 0d, dTaxExemption = 0d, dEarningsDed = 0d;
		double dPrincipalPay = 0d, dPaidInterest = 0d, dOldAmount = 0d;
		long lLeaveDaysDiff = 0, lDaysWithWork = 0, lRestDays = 0; double dUnworkedDays = 0d;
		double dManualAwolAmt = -1d; long lLeaveWOutPay = 0;
		double dDaysReported = 0d, dLeaveWpayAmt = 0d;
		double dSSSAmt = 0d, dPHealth = 0d, dHolidayAmt = 0d, dTotIncentive = 0d, dOtherDed = 0d, dTotalLoan = 0d;
		double dTotalMisc = 0d;
		double dGrossIncome = 0d, dTaxableGross = 0d;

		double dPeriodRate = 0d, dHonorarium = 0d, dFacultyPay = 0d, dFacAbsence = 0d;
		double dPayableSalary = 0d;
		double dTaxableIncent = 0d, dTotalTax = 0d, dPagIbigDed = 0d, dTotalDeduct = 0d, dDedFrGross = 0d;
		double dTaxableIncome = 0d, dMonthlyBasic = 0d,dMonthlyRate = 0d, dPeraa = 0d;
		double dEarnDedTotal = 0d, dTaxableAllowance = 0d, dTotalAllowance = 0d, dAddToBasic = 0d;
		double dSubTeaching = 0d,dDistortion=0d;
		double dSSS_ES = 0d,dSSS_EC = 0d,dPHIC_ES = 0d,dHDMFEmployerShare = 0d;
		String strPHICBracket = null;

		double dGsisPs = 0d, dGsisGs = 0d, dGsisEc = 0d;

		double dPayableSalForPriority = 0d, dTotalMiscForPriority = 0d, dTotalLoanForPriority = 0d;

		Vector vMiscDedPriority = new Vector(), vTemp = null;
		Vector vEmpAWOL   = null;
		Vector vOtEncoding = null;
		double dPayableBal = 0d, dOtherEarnings = 0d, dTaxableEarning = 0d, dAbsentPenalty = 0d;

		double dEncodedHours = 0d, dHoursAWOL = 0d,dMonthlyLateUt= 0d;
		int iLoanType = 0, j =0, iHour = 0;

		double dDayHours = 0d;
		double dAllowance = 0d;
		double dDaily = 0d, dHourly = 0d;

		int iMaxSalPeriod = 0;
		int iIndexOf = 0;

		Long lPostDedIndex = null;
		double dAdjustment = 0d, dTaxableAdjust = 0d, dAdjAddToBasic = 0d;

		double dOverloadHrs = 0d, dOverloadAmt = 0d;
		String strMultiplierIn	= null;
		String strExcessLecIn	= null;
		String strExcessLabIn	= null;
		String strMultiplierOut = null;
		String strExcessLecOut	= null;
		String strExcessLabOut	= null;

		String strIDNumber      = null;

		int i=0;
		double dFloorSalary = 0d;Vector vPriority = null;int iIndex = 0;

		boolean bolUseHourly = false;
		Vector vSuspensions = null;

		String strPSubjType = null;

		double[] adFacultyRates = new double[7];
		boolean bolIsHoliday = false;
		Vector vFacultySchedule = null;
		double dLoadHours = 0d;
		double dRate = 0d;
		String strEncodeType  = null;
		double dLateUTAddOnAmt= 0d;
		double dLateUTAddOnMin= 0d;

		// deductions to subtract from the taxable gross
		vDeductFrGross = getGrossIncomeDeduct(dbOP,iYrOf);
		// over time multiplier
		vOTMultiplier = getOtMultiplier(dbOP, strCutOffFr, strCutOffTo);
		// deduction priority
		vPriority = (new Priority()).operateOnDedPriority(dbOP, request, 4, false);
		// late/UT conversion setting
		vLateConversion = prSalExtn.getLateConversionSetting(dbOP, strSQLCutOffTo);

		if( !strSchCode.startsWith("CLDH") ) {
			vCola = getCOLA(dbOP, strSQLCutOffTo);
		}
		Date odTemp = null;
		double dTemp = 0d;

		iMaxSalPeriod  = getMaxSalPeriod(dbOP, iYrOf, iMonthOf, strPeriodValid);
		strErrMsg = "";
		String strRealSalaryType = null;
		boolean bolIsFirstWeekly = false, bolIsFirstBiMonthly = false, bolHolidaysWithPay = false;
		String strLoginSet = null;
		double dConversion= 0d, dLateUT = 0d, dBaseLate= 0d;

		double dMonthlyInt = 0d, dDailyInt = 0d, dHourlyInt = 0d;
		Vector vInternalOT = null;
		/**
			adInternalVal[0] OT
			adInternalVal[1] night differential
			adInternalVal[2] worked holiday
			adInternalVal[3] unworked holiday
			adInternalVal[4] leave without pay
			adInternalVal[5] period rate
			adInternalVal[6] absences
			adInternalVal[7] basic salary
			adInternalVal[8] late - UT
			adInternalVal[9] gross
			adInternalVal[12] leave with pay
		**/
		double[] adInternalVal = new double[20];

		double dMaxHolidayHr = 0d;
		boolean bolNonDtrEmployee = false;
		double dHolidayLateUt= 0d;
		double dTempTaxableIncome = 0d;

		for(int iMain = 1; iMain <iMaxItems;iMain++) {
			if(WI.fillTextValue("save_"+iMain).length() == 0)
				continue;

			strEmpIndex = WI.fillTextValue("user_index_"+iMain);

			strIDNumber = WI.fillTextValue("id_number_"+iMain);
			if(!isWholeNumber(strEmpIndex))
				throw new SQLException();

			strPtFt = WI.fillTextValue("pt_ft_"+iMain);
			strEmpCatg = WI.fillTextValue("category_"+iMain);//0-non Teaching, 1-Teaching, 2- Admin Teaching

			vHolidays = prHoliday.getHolidayRate(dbOP, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex);
			bolNonDtrEmployee = prSalExtn.checkNonDtr(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo);

			//advance leave
			vLeaveWP = populateLeaveWP(dbOP, WI, strSalPeriodIndex, strEmpIndex, true);
			vHolidayStats = prHoliday.getEmployeeHolidayRequirements(dbOP, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex);


			dAddlRespAmt = 0d; dHoursWorked = 0d; dHourWPay = 0d; dHourWoPay = 0d; dDayWPay = 0d; dDayWoPay =0d; dHrLeaveWOPayAmt = 0d;
			dDifferentialAmt = 0d; dNightDiffHr = 0d; dOTDifferentialAmt = 0d; dOTNightDiffHr = 0d;
			dWorkedHoliday = 0d; dTotalWorkHoliday = 0d; dUnworkedHoliday = 0d; dTotalUWHoliday = 0d;
			dTotalOvertime = 0d; dRegularOT = 0d; dRestDayOT = 0d; dTotalOTAmt = 0d; dCola = 0d; dDailyDed = 0d;
			dPeriodUTLate = 0d; dPeriodUt = 0d; dPeriodLate = 0d; dFacultyLateUT = 0d; dAbsentDeductions = 0d;
			dLeaveDeductions = 0d; dUTLateDed = 0d; dLeaveWpayAmt = 0d;
			dManualAwolAmt = -1d;
			dTotalLoad = 0d;
			dFacAllowance = 0d;
			dFacHrsAbsent = 0d;
			dFacultySalary = 0d;
			dHoursAWOL = 0d;
			dPeriodGross = 0d;
			dMonthlyGross = 0d;
			dDayHours = 0d;
			dOtherCons = 0d;dPrincipalPay = dPaidInterest = 0d;
			lDaysWithWork = 0; lRestDays = 0; dUnworkedDays = 0d; lLeaveWOutPay = 0; dDaysReported = 0d;
			dDaysLeaveWOPay	= 0d;
            dDaysLeaveWPay = 0d;
			double dDayLeaveWithPay = 0d;
			dPrevLeaveTotalAmount = 0d;
			vPrevLeaves = new Vector();
			dPrevLeaveTotalDays = 0d;
			dPrevTotalOvertime  = 0d;
			dPrevRegularOT      = 0d;
			dPrevRestDayOT      = 0d;
			dPrevRegularOTAmt   = 0d;
			dPrevRestDayOTAmt   = 0d;
			dPrevTotalOTAmt     = 0d;
			dPrevTotalOTHours   = 0d;
			dOtherDed = 0d;
			dTotalLoan = 0d;
			dGrossIncome = 0d;
			dTaxableGross = 0d;
			dTaxableEarning = 0;
			dPeriodRate = 0d;
			dFacultyPay = 0d;
			dFacAbsence = 0d;
			dPayableSalary = 0d;
			dTotalTax = 0d;
			dTotalDeduct = 0d;
			dDedFrGross = 0d;
			dTaxableIncome = 0d;
			dMonthlyBasic = 0d;
			dMonthlyRate = 0d;
			dMonthlyInt = 0d;
			dDailyInt = 0d;
			dHourlyInt = 0d;
			vInternalOT = new Vector();
			for(i = 0; i<adInternalVal.length; i++)
				adInternalVal[i] = 0d;
			dEarnDedTotal = 0d;
			dTaxableAllowance = 0d;
			dTotalAllowance = 0d;
			dAddToBasic = 0d;
			dAbsentPenalty = 0d;
			vTemp = null;
			vAllowances = null;
			vSubAllowance = null;
			vOTDetail = new Vector();
			vOtherOTMeals = new Vector();
			dPayableBal = 0d;
			dOtherEarnings = 0d;
			dEncodedHours = 0d;
			strSalaryBase	= "0";
			dHolidayLateUt = 0d;
			dHonorarium = 0d;
			dTotIncentive = 0d;
			dTaxableIncent = 0d;
			dTotalMisc = 0d;
			dAdjustment = 0d;
			dTaxableAdjust = 0d;
			dAdjAddToBasic = 0d;
			dOverloadHrs = 0d;
			dOverloadAmt = 0d;
			dLWPAmt = 0d;
			dNoDaysLWP = 0d;
			vNoWorkLogs = null;
			vEmpAWOL = null;
			vPrevOTDetails = new Vector();
			vTimeLogsTemp = new Vector();

			dMaxHdmfTaxable = 0d;
			strMultiplierIn	= null;
			strExcessLecIn	= null;
			strExcessLabIn	= null;
			strMultiplierOut = null;
			strExcessLecOut	= null;
			strExcessLabOut	= null;
			bolOneComputation = false;
			bolUseHourly = false;

			//avoid duplicate processing
			pstCheckExist.setString(1,strEmpIndex);
			rs = pstCheckExist.executeQuery();
			if (rs.next())
				iCount = rs.getInt(1);
			rs.close();

			if (iCount > 0){
				strErrMsg += "<br>"+strIDNumber+" already has saved payroll";
				continue;
			}


			vSalaryDetails = null;
			vSalaryDetails = getSalaryDetails(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo);
			if(vSalaryDetails == null || vSalaryDetails.size() == 0) {
				strErrMsg += "<br>"+strIDNumber+": Salary details missing. ";
				continue;
			}

			dMonthlyRate = (Double)vSalaryDetails.elementAt(1);
			strBasicMonthly = Double.toString(dMonthlyRate);

			strPeriodType = WI.getStrValue((String)vSalaryDetails.elementAt(2),"2");
			strRealSalaryType = strPeriodType;
			strDailyRate = WI.getStrValue((String)vSalaryDetails.elementAt(3), "0");
                        dDailyRate = Double.parseDouble(strDailyRate);
			strHourlyRate = WI.getStrValue((String)vSalaryDetails.elementAt(4),"0");
                        dHourlyRate = Double.parseDouble(strHourlyRate);
			strTeachRate = WI.getStrValue((String)vSalaryDetails.elementAt(5), "0");
			strTeachRateUnit = WI.getStrValue((String)vSalaryDetails.elementAt(6), "");

			strOverloadRate = WI.getStrValue((String)vSalaryDetails.elementAt(7), "0");
			strOverRateUnit = WI.getStrValue((String)vSalaryDetails.elementAt(8), "");

			if(bolNonDtrEmployee)
				strSalaryBase = WI.getStrValue((String)vSalaryDetails.elementAt(28), "0");
			else
				strSalaryBase = WI.getStrValue((String)vSalaryDetails.elementAt(13), "0");
			iSalBaseOfEmp = Integer.parseInt(strSalaryBase);
			bolOneComputation = ((String)vSalaryDetails.elementAt(14)).equals("1");
			bolUseHourly = (( String)vSalaryDetails.elementAt(15)).equals("1");

			strHolidayOpt = WI.getStrValue((String)vSalaryDetails.elementAt(16), "0");
			strRleRate = WI.getStrValue((String)vSalaryDetails.elementAt(17), "0");

			dMonthlyInt = Double.parseDouble((String)vSalaryDetails.elementAt(19));
			dDailyInt = Double.parseDouble((String)vSalaryDetails.elementAt(20));
			dHourlyInt = Double.parseDouble((String)vSalaryDetails.elementAt(21));

		if(!strSchCode.startsWith("AUF") && !strSchCode.startsWith("LCP") && ! bolOneComputation){
			if(strPeriodType.equals("2")) {
				if(strSalPeriod.equals("5")) {
					strErrMsg += "<br>"+strIDNumber+" has non-monthly salary type";
						continue;
				}
				if(! ( iSalDateFr <= iEOM && iEOM <= iSalDateTo))
					dAddlRespAmt = (Double)vSalaryDetails.elementAt(12);
				else
					dAddlRespAmt = (Double)vSalaryDetails.elementAt(11) + (Double)vSalaryDetails.elementAt(12);
				dPeriodRate = ((double)dMonthlyRate)/2d;
				dPeriodRate = Double.parseDouble(ConversionTable.replaceString(CommonUtil.formatFloat(dPeriodRate,true),",",""));
				if(bolHasInternal) adInternalVal[5] = dMonthlyInt/2d;
			}else if(strPeriodType.equals("3")) {
				dAddlRespAmt = (Double)vSalaryDetails.elementAt(11) +(Double)vSalaryDetails.elementAt(12);
				if(!strSalPeriod.equals("5")) {
					strErrMsg += "<br>"+strIDNumber+" has monthly salary type.";
					continue;
				}
				dPeriodRate = dMonthlyRate;
				if(bolHasInternal) adInternalVal[5] = dMonthlyInt;
			} else if(strPeriodType.equals("1")) {
				if(!strPeriodValid.equals("3")) {
					strErrMsg += "<br>"+strIDNumber+". Use weekly salary period";
					continue;
				}
				iNumSalPeriod = getNumSalPeriod(strSalPeriodIndex, dbOP);

				if(strSchCode.startsWith("CLC") && iNumSalPeriod > 0) {
					dPeriodRate = dMonthlyRate / iNumSalPeriod;
				}else
					dPeriodRate = dMonthlyRate * 12d / 52d;

				if(bolHasInternal) adInternalVal[5] = dMonthlyInt * 12d / 52d;
			}else {
				strErrMsg += "<br>"+strIDNumber+" has daily period type. Cannot Process";
				continue;
			}
		}else {
			//one computation: monthly period only
			strSalaryBase = "0";
			strPeriodType = "3";

			if(!strSalPeriod.equals("5")) {
				strErrMsg += "<br>Please use whole month salary period for employee." + strIDNumber;
				return null;
			}
			dAddlRespAmt = (Double)vSalaryDetails.elementAt(11) +(Double)vSalaryDetails.elementAt(12);
			dPeriodRate = dMonthlyRate;
			if(bolHasInternal) adInternalVal[5] = dMonthlyInt;
		}//end of conditional

			//get manual hour work/hour leaves/ut and best days work
			vManual = prEdtrME.getManuallyEncodedWork(dbOP, strEmpIndex, strSalPeriodIndex);

			vRestDays = getRestDays(dbOP, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex);
			//get number of days with work.
			if(strSchCode.startsWith("LCP"))
				lDaysWithWork = getDaysWithWork(dbOP, strSQLCutOffFr, strSQLCutOffTo, vRestDays, vHolidays,true);
			else
				lDaysWithWork = getDaysWithWork(dbOP, strSQLCutOffFr, strSQLCutOffTo, vRestDays, vHolidays,true, strEmpIndex);

			//Approved Overtime Logs.
			vApprovedOvertimeLogs = null;vValidTimeLogs = null;

			vTimeLogs = getTimeLogs(dbOP, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex);

			if(vTimeLogs != null && vTimeLogs.size() > 0) {
				vNoWorkLogs = (Vector)vTimeLogs.remove(0);
				strWeekDayCon = (String)vTimeLogs.elementAt(vTimeLogs.size() - 1);
				//overtime approvals for the period
				vPeriodOTApp = OTMgmt.getApprovedOTForPeriod(dbOP, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex);
				if (!bolExcludeOT) {
					vApprovedOvertimeLogs = OTMgmt.getApprovedOvertimeLogs(dbOP,vTimeLogs, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo, strHourlyRate, strDailyRate, vPeriodOTApp);

					//delayed OT credited within the configured number of days before the cut-off
					strPrevOTSQLCutOfFrom = getStrSQLDateBeforeCutOff(strSQLCutOffFr,Integer.parseInt(WI.getStrValue(new ReadPropertyFile().getImageFileExtn("days_delayed_ot_credit","30"),"30")));
					vPrevOvertime = OTMgmt.getUncreditedOTForPeriod(dbOP, strEmpIndex, strSQLCutOffFr);
					if (vPrevOvertime != null && vPrevOvertime.size() > 1) {
						vTimeLogsTemp = getTimeLogs(dbOP, strPrevOTSQLCutOfFrom, strSQLCutOffFr, strEmpIndex);	//fetch attendance before cut-off from
					}
					// if there is late OT credit
					if (vTimeLogsTemp != null && vTimeLogsTemp.size() > 0) {
						vTimeLogsTemp.remove(0);// remove the no logs list
						Vector vPrevNoWorkLogs = vTimeLogsTemp;
						vPrevOTDetails = OTMgmt.getApprovedOvertimeLogs(dbOP,vTimeLogsTemp, strEmpIndex, strPrevOTSQLCutOfFrom, strSQLCutOffFr, strHourlyRate, strDailyRate, vPrevOvertime);
					}
					//internal ot
					if(bolHasInternal)
						vInternalOT = OTMgmt.getApprovedOvertimeLogs(dbOP, vTimeLogs, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo, Double.toString(dHourlyInt), strDailyRate, vPeriodOTApp);

				}

                //Calculate Night Diff on each day worked.
				vValidTimeLogs = getValidTimeLogs(dbOP, vTimeLogs, strWeekDayCon,strEmpIndex);

				vNightDiff = OTMgmt.getNightDiff(dbOP, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex, strHourlyRate, strDailyRate, vValidTimeLogs,vTimeLogs, vPeriodOTApp);
				dNightDiffHr = 0d; dDifferentialAmt = 0d; dOTNightDiffHr = 0d; dOTDifferentialAmt = 0d;
				if (vNightDiff != null && vNightDiff.size() > 0) {
					dDifferentialAmt = Double.parseDouble((String)vNightDiff.elementAt(0));
					dNightDiffHr = Double.parseDouble((String)vNightDiff.elementAt(1));

					if (bolHasInternal){
						vNightDiff = OTMgmt.getNightDiff(dbOP, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex, strHourlyRate, strDailyRate, vValidTimeLogs,vTimeLogs, vPeriodOTApp);
						adInternalVal[1] = Double.parseDouble((String)vNightDiff.elementAt(0));
					}
				}
			}

			//leaves with pay approved but not yet paid
			vPrevLeaves = getApprovedLeavesButNotYetPaid(dbOP, strEmpIndex, strSQLCutOffFr);
			if(vPrevLeaves != null && vPrevLeaves.size() > 0) {
				dPrevLeaveTotalDays = (Double)vPrevLeaves.elementAt(0);//total days leave with pay
				//amount based on daily rate
				dPrevLeaveTotalAmount = dPrevLeaveTotalDays * Double.parseDouble(strDailyRate);
			}
			//auto post leave credit earnings
			if (dPrevLeaveTotalDays > 0d) {

				String strLeaveCreditToPost = "select prop_val from read_property_file where prop_name = 'AUTO_POST_LEAVE_CREDIT'";
				strLeaveCreditToPost = dbOP.getResultOfAQuery(strLeaveCreditToPost,0);//name of earning to be posted
				if (strLeaveCreditToPost != null) {
					strLeaveCreditToPost = "select earn_ded_index from PRELOAD_EARN_DED where earn_ded_name ="+WI.getInsertValueForDB(strLeaveCreditToPost,true,null);
					strLeaveCreditToPost = dbOP.getResultOfAQuery(strLeaveCreditToPost,0);//index of earning to be posted
				}
				if (strLeaveCreditToPost != null) {
					strSQLQuery = "select post_earning_index from PR_POST_EARNINGS where user_index = "+strEmpIndex+
							" and is_valid = 1 and earn_ded_index = "+strLeaveCreditToPost+
							" and date_release between '"+strSQLCutOffFr+"' and '"+strSQLCutOffTo+"' ";
					strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery,0);//check if already posted
					if (strSQLQuery == null){

						strSQLQuery = ConversionTable.replaceString(CommonUtil.formatFloat(dPrevLeaveTotalAmount,true),",","");
						strSQLQuery = "insert into pr_post_earnings (earn_ded_index, user_index, date_release, amount, earning_bal, "+
								"remarks, is_released, encoded_by, create_date, is_taxable) values ("+strLeaveCreditToPost+
								", "+strEmpIndex+" ,'"+strSQLCutOffTo+"', "+strSQLQuery +", "+strSQLQuery+", 'Leave Credit Auto Posted',0, "+
								"(select user_index from user_table where id_number = 'sa-01'), '" +WI.getTodaysDate()+"', 1)";

						if ((dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false)) > 0)
							dPrevLeaveTotalAmount = 0;
					}

				}

			}
			vApprovedLeaves = null;
			vSeparateLeaves = null;
			// no leave for part timer
           if((!strPtFt.equals("0") && strSchCode.startsWith("CGH")) || !strSchCode.startsWith("CGH") ) {
				//get Approved Leaves and separate whether it is with pay or without pay.
				vApprovedLeaves = getApprovedLeaves(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo);

				if(vApprovedLeaves != null && vApprovedLeaves.size() > 0) {
					for( i = 0; i < vApprovedLeaves.size(); i += 8) {
						odTemp = (Date)vApprovedLeaves.elementAt(i);
						if(vOtherOTMeals.indexOf(odTemp) == -1) {
							vOtherOTMeals.addElement(odTemp);
							vOtherOTMeals.addElement("0");
							vOtherOTMeals.addElement("0");
							vOtherOTMeals.addElement(null);//null in Meal Allowance
							vOtherOTMeals.addElement(null);//null in total holiday
						}
					}

					vSeparateLeaves = getSeparateLeaves(vApprovedLeaves, vRestDays);
				}
				if(vSeparateLeaves != null && vSeparateLeaves.size()> 0) {
					dDayWoPay = (Double)vSeparateLeaves.elementAt(0);
					dHourWoPay = (Double)vSeparateLeaves.elementAt(1);
					dDayWPay = (Double)vSeparateLeaves.elementAt(2);
					dDayLeaveWithPay = (Double)vSeparateLeaves.elementAt(2);
					dHourWPay = (Double)vSeparateLeaves.elementAt(3);

					dHrLeaveWOPayAmt = dHourWoPay * dHourlyRate;

					if (bolHasInternal) adInternalVal[4] = dHourWoPay * dHourlyInt;
				}
			}
			//get all hours Worked.
			vHoursWorked = null; vAbsentDates = null;
			if(vValidTimeLogs != null && vValidTimeLogs.size() > 0)
				vHoursWorked = getHoursWorked(vValidTimeLogs);

			//Get Salary Incentives.
			vSalIncentives = getSalaryAdditional(dbOP, strSalPeriodIndex, strEmpIndex);
			if(vSalIncentives != null && vSalIncentives.size() > 0){
				vTemp = (Vector)vSalIncentives.elementAt(0);//Honorarium
				if(vTemp != null)
					dHonorarium = (Double)vTemp.elementAt(0);
				vTemp = (Vector)vSalIncentives.elementAt(1);//Total Incentive
				if(vTemp != null)
					dTotIncentive = (Double)vTemp.elementAt(0);
				vTemp = (Vector)vSalIncentives.elementAt(2);//Total Taxable Incentive.
				if(vTemp != null)
					dTaxableIncent = (Double)vTemp.elementAt(0);
				vSalIncentives = (Vector)vSalIncentives.elementAt(4);//where the incentives start.
			}

			//holidays are paid regardless of attendance for this setup.
			bolHolidaysWithPay = false;
			if(strSchCode.startsWith("FOODA") && strSalaryBase.equals("0")) bolHolidaysWithPay = true;
			vEmpValidHolidays = getEmpValidHolidays(dbOP, strCutOffFr, strCutOffTo, vRestDays, vHolidays, strEmpIndex, bolHolidaysWithPay);
			dWorkedHoliday = 0d;

			if(vEmpValidHolidays != null && vEmpValidHolidays.size() > 0){
				strTemp = "select valid_hour from edtr_holiday_hours "+
					" join edtr_holiday on(edtr_holiday_hours.holiday_index = edtr_holiday.holiday_index) "+
					" where edtr_holiday_hours.is_valid = 1 and edtr_holiday.is_valid = 1 "+
					" and user_index = "+strEmpIndex;
				strTemp = dbOP.getResultOfAQuery(strTemp, 0);
				if(strTemp != null)
					dMaxHolidayHr = Double.parseDouble(strTemp);
				for(i = 0; i<vEmpValidHolidays.size(); i += 5){
					odTemp = (Date)vEmpValidHolidays.elementAt(i);
					if(vHoursWorked != null ){
						iIndexOf= vHoursWorked.indexOf(odTemp);
						if(iIndexOf != -1){
							dTemp = (Double)vHoursWorked.elementAt(iIndexOf + 1);
							dWorkedHoliday = computeAddOnAmountForDate(vHolidays, vRestDays, odTemp, strHourlyRate, strDailyRate, dTemp, false,bolHolidaysWithPay,vHolidayStats,strSalaryBase,dbOP,strEmpIndex);
							dTotalWorkHoliday += dWorkedHoliday;

							if (bolHasInternal) {
								dTemp = (Double)vHoursWorked.elementAt(iIndexOf + 1);
								dTemp = computeAddOnAmountForDate(vHolidays, vRestDays, odTemp, Double.toString(dHourlyInt), Double.toString(dDailyInt), dTemp, false,bolHolidaysWithPay,vHolidayStats,strSalaryBase,dbOP,strEmpIndex);
								adInternalVal[2] += dTemp;
							}
                        }
                        else{
                            dTemp = (Double)vHoursWorked.elementAt(iIndexOf + 1);
                            vOtherOTMeals.addElement(odTemp);
                            vOtherOTMeals.addElement("1");
                            vOtherOTMeals.addElement("0");
                            vOtherOTMeals.addElement(null);
                            vOtherOTMeals.addElement(null);
                        }
                    }
                    //if not found, look in the no work time logs
					if(vNoWorkLogs != null && iIndexOf == -1) {
						iIndexOf = vNoWorkLogs.indexOf(odTemp);
						if(iIndexOf != -1){
							dTemp = Double.parseDouble((String)vNoWorkLogs.elementAt(iIndexOf+1));
							dWorkedHoliday = computeAddOnAmountForDate(vHolidays, vRestDays, odTemp, strHourlyRate , strDailyRate, dTemp, true,bolHolidaysWithPay,vHolidayStats,strSalaryBase,dbOP,strEmpIndex);
							dTotalWorkHoliday += dWorkedHoliday;

							if (bolHasInternal) {
								dTemp = Double.parseDouble((String)vNoWorkLogs.elementAt(iIndexOf+1));
								dTemp = computeAddOnAmountForDate(vHolidays, vRestDays, odTemp, Double.toString(dHourlyInt), Double.toString(dDailyInt), dTemp, true,bolHolidaysWithPay,vHolidayStats,strSalaryBase,dbOP,strEmpIndex);
								adInternalVal[2] += dTemp;
							}

                            if(vOtherOTMeals.indexOf(odTemp) == -1) {
                                dTemp = Double.parseDouble((String)vNoWorkLogs.elementAt(iIndexOf+1));
                                vOtherOTMeals.addElement(odTemp);
                                vOtherOTMeals.addElement("1");
                                vOtherOTMeals.addElement("0");
                                vOtherOTMeals.addElement(null);
                                vOtherOTMeals.addElement(null);
                            }
                        }
                    }
                }
            }
//end for Holiday

//days Reported and hours worked is computed in this section.
			odTemp = null;int iDayCounter = 0;
			if( vHoursWorked != null && vHoursWorked.size() > 0) {
				for(i = 1; i < vHoursWorked.size(); i += 5) {
					odTemp = (Date)vHoursWorked.elementAt(i);
					if(strSalaryBase.equals("1") || strSalaryBase.equals("2")){
						//rest days are not counted for daily/hourly based salary
						if(vRestDays != null && vRestDays.size() > 0) {
							if(vRestDays.indexOf(odTemp) == -1){
								dDaysReported += Double.parseDouble((String)vHoursWorked.elementAt(i+2));

								dHoursWorked += (Double)vHoursWorked.elementAt(i + 1);
							}
						}else{
							dDaysReported += Double.parseDouble((String)vHoursWorked.elementAt(i+2));
							dHoursWorked += (Double)vHoursWorked.elementAt(i + 1);
						}
					}else{
						dDaysReported += Double.parseDouble((String)vHoursWorked.elementAt(i+2));
						dHoursWorked += (Double)vHoursWorked.elementAt(i + 1);
					}


					iDayCounter++;
				}
				dDaysReported = Double.parseDouble(CommonUtil.formatFloat(dDaysReported, true));//fix fractional days
			}

			if( vManual != null && vManual.size() > 0) {
				for(i = 0; i < vManual.size(); i += 2) {
					if(((String)vManual.elementAt(i+1)).equals("1"))
						dDaysReported = Double.parseDouble((String)vManual.elementAt(i));
					else if(((String)vManual.elementAt(i+1)).equals("2"))
						dHoursWorked = Double.parseDouble((String)vManual.elementAt(i));
					else if(((String)vManual.elementAt(i+1)).equals("3"))
						dEncodedHours = Double.parseDouble((String)vManual.elementAt(i));//hours already worked for a month
				}
			}

			vManualAwol = prSalExtn.getManualAbsenceInfo(dbOP, strSalPeriodIndex, strEmpIndex);
			//get multiple setting here..
			vMultiple = prSalExtn.getHoursWorkedMultiple(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo);

			if((vValidTimeLogs != null && vValidTimeLogs.size() != 0) || (vManual != null && vManual.size() != 0) ||
					bolNonDtrEmployee || (vApprovedLeaves != null && vApprovedLeaves.size() != 0) ||
					vMultiple != null && vMultiple.size() != 5 || vManualAwol != null && vManualAwol.size()!=0) {
				vUnworkedDays = getUnworkedDays(dbOP, vValidTimeLogs, vApprovedLeaves, strEmpIndex,
				    strSQLCutOffFr, strSQLCutOffTo, vRestDays, vHolidays, bolHolidaysWithPay, vEmpValidHolidays, vHolidayStats);

				if( vUnworkedDays != null && vUnworkedDays.size() > 0) {

					dHolidayLateUt = 0d;
					for(i = 5; i < vUnworkedDays.size(); i++){
						odTemp = (Date)vUnworkedDays.elementAt(i);
						dUnworkedHoliday = 0d;
						//validate which day has holiday
						if(vEmpValidHolidays != null && vEmpValidHolidays.size() > 0){
							iIndexOf = vEmpValidHolidays.indexOf(odTemp);
							if(iIndexOf != -1){
								if( strSchCode.startsWith("CLC") && strSalaryBase.equals("0")){
									dTemp = Double.parseDouble((String)vEmpValidHolidays.elementAt(iIndexOf + 4)) - Double.parseDouble((String)vEmpValidHolidays.elementAt(iIndexOf + 2));
									if (dTemp < 0)
										dTemp = 0;

									dHolidayLateUt += dTemp;
								}

								dUnworkedHoliday = computeAddOnAmountForDate(vHolidays, vRestDays, odTemp, strHourlyRate, strDailyRate, 0d, false, bolHolidaysWithPay,vHolidayStats,strSalaryBase,dbOP,strEmpIndex);
								dTotalUWHoliday += dUnworkedHoliday;

								if (bolHasInternal) {
									dTemp = computeAddOnAmountForDate(vHolidays, vRestDays, odTemp, Double.toString(dHourlyInt), Double.toString(dDailyInt), 0d, false, bolHolidaysWithPay,vHolidayStats,strSalaryBase,dbOP,strEmpIndex);
									adInternalVal[3] += dTemp;
								}

								if(vOtherOTMeals.indexOf(odTemp) == -1) {
									vOtherOTMeals.addElement(odTemp);
									vOtherOTMeals.addElement("0");
									vOtherOTMeals.addElement("0");
									vOtherOTMeals.addElement(null);
									vOtherOTMeals.addElement(null);
								}
							}
						}
					}
					vAbsentDates = (Vector)vUnworkedDays.elementAt(2);
					if( vAbsentDates != null && vAbsentDates.size() > 0){
						dDayHours = Double.parseDouble((String)vAbsentDates.elementAt(0));
					}

					lRestDays = Long.parseLong((String)vUnworkedDays.elementAt(1));
					dUnworkedDays = vUnworkedDays.size() - lRestDays - 5l;//deduct rest days and the header elements.
					lLeaveWOutPay = Long.parseLong((String)vUnworkedDays.elementAt(0));
				}
				//get UT and lates here.
				vLateUT = null; vLatePenalty = null; strEncodeType = null; dLateUTAddOnAmt = 0d; dLateUTAddOnMin = 0d;
				vManualLateUt = prSalExtn.getPeriodManualLateUT(dbOP, strEmpIndex, strSalPeriodIndex);

				if(vManualLateUt != null && vManualLateUt.size() > 2){
					dUTLateDed = Double.parseDouble((String)vManualLateUt.elementAt(0));
					dPeriodUTLate = Double.parseDouble((String)vManualLateUt.elementAt(1));
					strEncodeType = (String)vManualLateUt.elementAt(2);

					dLateUTAddOnAmt = dUTLateDed;
					dLateUTAddOnMin = dPeriodUTLate;

					if (bolHasInternal && WI.getStrValue(strEncodeType).equals("0")){
						adInternalVal[8] = dUTLateDed;
					}

				}

				if (strEncodeType == null || strEncodeType.equals("1")) {
					vLateUT = prSalExtn.getPeriodUTAndLate(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo, bolHolidaysWithPay);
					vTemp = null;
					if( vLateUT != null && vLateUT.size() > 0){
						if(strSchCode.startsWith("ILIGAN")){
							vLatePenalty = (Vector)vLateUT.elementAt(6);
						}else{
							dPeriodUt = Double.parseDouble((String)vLateUT.elementAt(0));
							dPeriodLate = Double.parseDouble((String)vLateUT.elementAt(1));

							dPeriodUTLate = Double.parseDouble((String)vLateUT.elementAt(4));
							vTemp = (Vector)vLateUT.elementAt(5);
						}
					}

					//calculate the total late and undertime here.
					if(vLateConversion != null && vLateConversion.size() > 0){
						dPeriodUTLate = 0d;
						dConversion= 0d; dBaseLate= 0d;

						strLoginSet = null;

						double dWholeNumberLate = (int)((dPeriodLate+dPeriodUt)/Double.parseDouble((String)vLateConversion.elementAt(1)));
						double dRemainingMinutes = (dPeriodLate+dPeriodUt)%Double.parseDouble((String)vLateConversion.elementAt(1));

						if( bolPeriodConversion){
							//apply the first matching conversion
							for(i = 0; i<vLateConversion.size(); i+=11){

                    if(!(((String)vLateConversion.elementAt(i+4)).equals("2")))
                        continue;//multiple setting.. only get data where 2

									  dBaseLate = Double.parseDouble((String)vLateConversion.elementAt(i+1));//minutes
										dConversion = Double.parseDouble((String)vLateConversion.elementAt(i+2));
										if(!((String)vLateConversion.elementAt(i+3)).equals("1"))
												continue;
						        if(strSchCode.startsWith("EAC")){

							         if(dBaseLate <= dRemainingMinutes) {
							             dRemainingMinutes = dConversion;
							             break;
							         }
						        }else {
												if(dBaseLate <= dPeriodLate) {
													if(dConversion < dPeriodLate) dConversion = dPeriodLate;
													dPeriodLate = dConversion;
													break;
												}
										}
							}
								if(strSchCode.startsWith("EAC")){
									if(dBaseLate > dRemainingMinutes)
											dRemainingMinutes = 0d;
								}else{
									if(dBaseLate > dPeriodLate)
											dPeriodLate = 0d;
								}
						}else if(vTemp != null && vTemp.size() > 0){
								dPeriodLate = 0d;
								for(i = 0; i < vTemp.size(); i+=4){
									strLoginSet  = (String)vTemp.elementAt(i+3);
									dLateUT = Double.parseDouble((String)vTemp.elementAt(i+1));
                if(dLateUT > 0d){
                    for(j =0; j<vLateConversion.size(); j+=11){
                        dBaseLate = Double.parseDouble((String)vLateConversion.elementAt(j+1));
                        dConversion = Double.parseDouble((String)vLateConversion.elementAt(j+2));
                        if(!strLoginSet.equals((String)vLateConversion.elementAt(j+4)))
                            continue;

                        if(!((String)vLateConversion.elementAt(j+3)).equals("1"))
                            continue;

												if(strSchCode.startsWith("EAC")){
												    if(dBaseLate <= dRemainingMinutes){
												        dPeriodLate += dConversion;
													      dLateUT = 0d;
													      break;
												    }else
												      dLateUT = dRemainingMinutes;
										    }else{
                            if(dBaseLate < dLateUT) {
                                if(dConversion < dLateUT) dConversion = dLateUT;
                                    dPeriodLate += dConversion;dLateUT = 0d;
                                break;}

                        }
                    }
                    dPeriodLate += dLateUT;
					        }
								}
							}
						if(strSchCode.startsWith("EAC")){
							dPeriodUTLate = dWholeNumberLate*Double.parseDouble((String)vLateConversion.elementAt(2)) + dRemainingMinutes;
						}
						else {
							dPeriodUTLate = dPeriodUt + dPeriodLate;
						}
					}

					if (vLatePenalty != null && vLatePenalty.size() > 0){
						dUTLateDed = 0d;
						dPeriodUTLate = 0d;

						for(i = 0 ; i < vLatePenalty.size(); i+=6){
							if(Double.parseDouble((String)vLatePenalty.elementAt(i+3)) < 0)
								dDaysReported -= 1d;
							else {
								dUTLateDed += Double.parseDouble((String)vLatePenalty.elementAt(i+3));
								dPeriodUTLate += Double.parseDouble((String)vLatePenalty.elementAt(i+4));
							}
						}
						if(bolHasInternal) {
							adInternalVal[8] += (dPeriodUTLate/60d) * dHourlyInt;
							adInternalVal[8] += dUTLateDed;
						}
						dUTLateDed += (dPeriodUTLate/60d) * dHourlyRate ;


					}else{
						dHolidayLateUt= dHolidayLateUt *60d;
						//round off to whole minutes
						dHolidayLateUt = dHolidayLateUt + .2d;
						dHolidayLateUt = (int)dHolidayLateUt;
						dPeriodUTLate += dHolidayLateUt;

						dUTLateDed = (dPeriodUTLate/60d) * dHourlyRate;

						if( strSchCode.startsWith("EAC")){
							dUTLateDed = ((dDailyRate/8d)/60d) * dPeriodUTLate;
						}

						if(bolHasInternal) adInternalVal[8] = (dPeriodUTLate/60d) * dHourlyInt;
					}

					if(vLateUT != null && vLateUT.size() > 0  && !strSchCode.startsWith("EAC"))
						dPeriodUTLate = Double.parseDouble((String)vLateUT.elementAt(2));

					if( vMultiple != null && vMultiple.size() > 0) {
						if(vManual == null || vManual.size() == 0){
							dHoursWorked += Double.parseDouble((String)vMultiple.elementAt(0));
							if(vHoursWorked == null || vHoursWorked.size() == 0)
								dDaysReported = Double.parseDouble((String)vMultiple.elementAt(4));
						}
						if(!strSchCode.startsWith("EAC")){
							dUTLateDed += (Double.parseDouble((String)vMultiple.elementAt(1))/60d) * dHourlyRate ;
							dPeriodUTLate += Double.parseDouble((String)vMultiple.elementAt(1))/60d;
						}

						if(bolHasInternal) adInternalVal[8] += (Double.parseDouble((String)vMultiple.elementAt(1))/60d) * dHourlyInt;
					}

					if (dLateUTAddOnAmt > 0){
						dUTLateDed += dLateUTAddOnAmt;
						dPeriodUTLate += dLateUTAddOnMin;

						if(bolHasInternal) adInternalVal[8] += (dLateUTAddOnMin/60d) * dHourlyInt;
					}

				}

				// no leave for part timer
            if((!strPtFt.equals("0") && strSchCode.startsWith("CGH")) || !strSchCode.startsWith("CGH") ) {

							//Get Manual AWOL
							if(vManualAwol != null && vManualAwol.size() > 0){
								dManualAwolAmt = Double.parseDouble((String)vManualAwol.elementAt(0));
								if(Double.parseDouble((String)vManualAwol.elementAt(1)) > 0)
									dUnworkedDays = Double.parseDouble((String)vManualAwol.elementAt(1));
							}

						//if there is no encoded days, compute days reported from the days with work.
						if( (vManual == null|| vManual.size() == 0 ) && vHoursWorked != null && vHoursWorked.size() > 0 && strSalaryBase.equals("0"))
							dDaysReported = lDaysWithWork - (dUnworkedDays + lLeaveWOutPay);

							strCurSem = null; strCurSYFr = null; strCurSYto = null;
							vSemSetting = prSalExtn.getEmpSemSetting(dbOP, strEmpIndex, strCutOffTo);
							if( vSemSetting != null && vSemSetting.size() > 0){
								strCurSem = (String)vSemSetting.elementAt(2);
								strCurSYFr = (String)vSemSetting.elementAt(6);
								strCurSYto = (String)vSemSetting.elementAt(7);
							}
							vFacultySalary = null;
							vFacultySalary = prFac.computeFacultyPay(dbOP, strEmpIndex, strTeachRate, strOverloadRate, strTeachRateUnit, strOverRateUnit, strCurSYFr, strCurSYto, strCurSem,  strSchCode,dMonthlyRate,dEncodedHours,vSemSetting,vSalaryDetails,vHolidays);

							if(vFacultySalary != null && vFacultySalary.size() > 0 ){
								strTemp = (String)vFacultySalary.elementAt(0);
								strTemp = ConversionTable.replaceString(strTemp,",","");
								dFacultyPay = Double.parseDouble(strTemp);
							}


//calculate last month gross pay.
					if(bolUsePreviousMonth && iSalPeriod == 1)
						dPrevGross = prSalExtn.getPrevGrossSalary(dbOP, strSalPeriodIndex, strEmpIndex, false);
						else
						dPrevGross = prSalExtn.getMonthlyBasicRate(dbOP, strSalPeriodIndex, strEmpIndex, false);


//if there is value to compute from - advance leave
					if(!vLeaveWP.isEmpty()){
						strDaysDuration = new StringBuffer().append(vLeaveWP.elementAt(1)).append("").toString();
						dNoHrs 			= Double.parseDouble(WI.getStrValue(new StringBuffer().append(vLeaveWP.elementAt(2)).append("").toString(),"0"));
						dNoDaysLWP		= Double.parseDouble(ConversionTable.replaceString(WI.getStrValue(strDaysDuration,"0"),",",""))/(dNoHrs+1d);
					}

									if(!strSalaryBase.matches("1|2") && dMonthlyRate != 0.0){
								//normal employee.
								if(strPeriodType.equals("1")){
									if(iSalPeriod > 1  && iMaxSalPeriod == iSalPeriod){
										dMonthlyBasic = dPeriodRate + prSalExtn.getMonthlyBasicRate(dbOP, strSalPeriodIndex, strEmpIndex, true, bolUsePreviousMonth);
									}else {
										iNumSalPeriod = getNumSalPeriod(strSalPeriodIndex, dbOP);
										if(strSchCode.startsWith("CLC") && iNumSalPeriod > 0) {
											dMonthlyBasic = dPeriodRate * iNumSalPeriod;
										}else
											dMonthlyBasic = dPeriodRate * 52d / 12d;
									}

								}else if(strPeriodType.equals("2")){
									if(iSalPeriod > 1  && iMaxSalPeriod == iSalPeriod || bolUsePreviousMonth && iSalPeriod == 1) {
										if(strSchCode.startsWith("EAC"))
                                              dMonthlyBasic= (dDaysReported+dDayWPay+dDayWoPay)* dDailyRate;
										else
                                            dMonthlyBasic = dPeriodRate + prSalExtn.getPrevGrossSalary(dbOP, strSalPeriodIndex, strEmpIndex, true);
									}else
										dMonthlyBasic = dPeriodRate * 2d;
								}else
									dMonthlyBasic = dPeriodRate;

							}else{

										if (strSalaryBase.equals("1")) {
											dPeriodRate = (dDaysReported + (dDaysLeaveWPay/1.125d) )* Double.parseDouble(strDailyRate);

											if( strSchCode.startsWith("TAMIYA") ){
												dLWPAmt = Double.parseDouble(strDailyRate)*dNoDaysLWP;
												dPeriodRate = dDaysReported * Double.parseDouble(strDailyRate);
											}
											dPeriodGross = dPeriodRate;

											if (bolHasInternal) adInternalVal[9] = (dDaysReported + dDayWPay) * dDailyInt;
										}else if (strSalaryBase.equals("2"))
										{
											dPeriodGross = dHoursWorked * dHourlyRate;

											if (bolHasInternal) adInternalVal[9] = dHoursWorked * dHourlyInt;
										}else
										{
											dPeriodGross =  dFacultyPay;
											dFacultyPay = 0d;
											if(	vFacultySalary != null && vFacultySalary.size() > 0 )
												vFacultySalary.setElementAt("0", 0);
										}
										dPeriodRate = dPeriodGross;
								dPeriodRate += dPrevLeaveTotalAmount;
								dPrevLeaveTotalAmount = 0d; //reset it
								strBasicMonthly = Double.toString(dPeriodRate);

								if (bolHasInternal) adInternalVal[5] = adInternalVal[9];
								if(strPeriodType.equals("1")){
									if(iSalPeriod > 1  && iMaxSalPeriod == iSalPeriod){
										dMonthlyBasic = dPeriodRate + prSalExtn.getMonthlyBasicRate(dbOP, strSalPeriodIndex, strEmpIndex);
									}else {
										iNumSalPeriod = getNumSalPeriod(strSalPeriodIndex, dbOP);
										if(strSchCode.startsWith("CLC") && iNumSalPeriod > 0) {
											dMonthlyBasic = dPeriodRate * iNumSalPeriod;
										}else
											dMonthlyBasic = dPeriodRate * 52d / 12d;
									}

								}else if(strPeriodType.equals("2")){
									if(iSalPeriod > 1  && iMaxSalPeriod == iSalPeriod || bolUsePreviousMonth && iSalPeriod == 1) {
										dMonthlyBasic = dPeriodRate + prSalExtn.getMonthlyBasicRate(dbOP, strSalPeriodIndex, strEmpIndex);
									}else
										dMonthlyBasic = dPeriodRate * 2d;
								}
								 }//end of salary base checking.
								dLeaveWpayAmt = dDayWPay * dDailyRate;
								dLeaveWpayAmt += dHourWPay * dHourlyRate;

								if (bolHasInternal){
									adInternalVal[12] = dDayWPay * dDailyInt;
									adInternalVal[12] += dHourWPay * dHourlyInt;
								}


								if(vManualAwol == null || vManualAwol.size() == 0){
									vEmpAWOL = new ReportEDTR(request).getAWOLEmployee(dbOP, strEmpIndex, strCutOffFr, strCutOffTo,strSchCode);
								}

								if(strSchCode.startsWith("LCP")){
										dAbsentPenalty = dUnworkedDays * 50d;
								}
								//faculty absences
								vFacAbsences = prFac.getFacAbsences(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo);
								if( vFacAbsences != null && vFacAbsences.size() > 0 ) {
									dFacHrsAbsent = (Double)vFacAbsences.elementAt(1);
									dFacAbsence = (Double)vFacAbsences.elementAt(3);
									/**
										if Teaching RATE is Present, Multiply hours to Teaching Rate.
										If Teaching Rate is not present, Multiply Hours Absent to Hourly Rate.
									**/
									strTeachRate = ConversionTable.replaceString(strTeachRate, ",","");
									if(Double.parseDouble(strTeachRate) > 0d){
										dFacAbsence += dFacHrsAbsent * Double.parseDouble(strTeachRate);
									}else{
										dFacAbsence += dFacHrsAbsent * dHourlyRate;
									}
								}

								//get allowances

								if(!strSchCode.startsWith("EAC") && !strSchCode.startsWith("TAMIYA"))
									vAllowances = prAllow.getEmpAllowances(dbOP, strEmpIndex, strPeriodType, strSalPeriodIndex, dUnworkedDays, vEmpAWOL, dPeriodUTLate, vHoursWorked, vMultiple, dDaysReported, dHoursWorked,iMaxSalPeriod,vSalaryPeriod);
								else{
									//pass leave with pay / without pay days
									vAllowances = prAllow.getEmpAllowances(dbOP, strEmpIndex, strPeriodType, strSalPeriodIndex, dUnworkedDays, vEmpAWOL, dPeriodUTLate, vHoursWorked, vMultiple, dDaysReported, dHoursWorked,iMaxSalPeriod,vSalaryPeriod, dDayWPay, dDayWoPay);
									if( strSchCode.startsWith("TAMIYA") ) {
										iIndexOf = vAllowances.indexOf("Meal Allowance");
										if(iIndexOf != -1) {
											dMealAllowanceOnHiliday = getMealAllowanceTAMIYA(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo);
											dTemp = Double.parseDouble((String)vAllowances.elementAt(3));
											double dTemp2 = dMealAllowanceOnHiliday - dTemp;
											vAllowances.setElementAt(Double.toString(dTemp + dTemp2), 3);

											dTemp = Double.parseDouble(WI.getStrValue((String)vAllowances.elementAt(iIndexOf + 2), "0")); //amount earned on meal allowance
											vAllowances.setElementAt(Double.toString(dMealAllowanceOnHiliday),iIndexOf + 2);
											dTemp = dMealAllowanceOnHiliday - dTemp;
											vAllowances.setElementAt(Double.toString(dTemp + Double.parseDouble( WI.getStrValue((String)vAllowances.elementAt(0),"0"))),0);// update total earned on allowance
										}
									}
								}

								if(vAllowances != null && vAllowances.size() > 0) {
									strTemp = (String)vAllowances.elementAt(0);
									dTotalAllowance += Double.parseDouble(strTemp);
									strTemp = (String)vAllowances.elementAt(1);
									dTaxableAllowance += Double.parseDouble(strTemp);
									strTemp = (String)vAllowances.elementAt(2);
									dAddToBasic += Double.parseDouble(strTemp);
									dPeriodAmountToLess = Double.parseDouble((String)vAllowances.elementAt(3));

								}

							 	vTemp = prSalExtn.getManualAdjustments( dbOP,  strSalPeriodIndex, strEmpIndex);
							 	if( vTemp != null && vTemp.size() > 0){
							 		dAdjustment       = Double.parseDouble((String)vTemp.elementAt(0));
							 		dTaxableAdjust 		= Double.parseDouble((String)vTemp.elementAt(1));
									dAdjAddToBasic    = Double.parseDouble((String)vTemp.elementAt(2));
								}

								dMonthlyBasic += dAdjAddToBasic + dAddToBasic;

								if( strSchCode.startsWith("FOODA") ){
									dAdjustment -= dAdjAddToBasic;
									dPeriodRate += dAdjAddToBasic + dAddToBasic;
								}
								dRestDayOT = 0d; dRestDayOTAmt  = 0d;
								dRegularOT = 0d; dRegularOTAmt  = 0d;
								if (!bolExcludeOT){
									vOtEncoding = OTMgmt.operateOnOvertimeEncoding(dbOP, request, 4, strEmpIndex, strSalPeriodIndex);
								}
								if( vOtEncoding != null && vOtEncoding.size() > 0) {
									for( i = 0; i < vOtEncoding.size(); i+= 13){
										if(((String)vOtEncoding.elementAt(i+10)).equals("1")) {//nightdiff
											strTemp = (String)vOtEncoding.elementAt(i+5);
											dNightDiffHr += Double.parseDouble(strTemp);
											strTemp = (String)vOtEncoding.elementAt(i+11);
											dNightDiffHr += Double.parseDouble(strTemp)/60d;
											strTemp = (String)vOtEncoding.elementAt(i+7);
											dDifferentialAmt += Double.parseDouble(strTemp);
										}else if(((String)vOtEncoding.elementAt(i+9)).equals("1")){//RestDay
											strTemp = (String)vOtEncoding.elementAt(i+5);
											dRestDayOT += Double.parseDouble(strTemp);
											strTemp = (String)vOtEncoding.elementAt(i+11);
											dRestDayOT += Double.parseDouble(strTemp)/60d;
											strTemp = (String)vOtEncoding.elementAt(i+7);
											dRestDayOTAmt += Double.parseDouble(strTemp);
										}else{
											strTemp = (String)vOtEncoding.elementAt(i+5);
											dRegularOT += Double.parseDouble(strTemp);
											strTemp = (String)vOtEncoding.elementAt(i+11);
											dRegularOT += Double.parseDouble(strTemp)/60d;
											strTemp = (String)vOtEncoding.elementAt(i+7);
											dRegularOTAmt += Double.parseDouble(strTemp);

										}
									}

									dTotalOTAmt = dRegularOTAmt + dRestDayOTAmt ;
									dTotalOvertime = dRegularOT + dRestDayOT ;

									vOTDetail.addElement(CommonUtil.formatFloat(dRegularOT, 2));
									vOTDetail.addElement(CommonUtil.formatFloat(dRestDayOT, 2));
									vOTDetail.addElement(CommonUtil.formatFloat(dRegularOTAmt,2));
									vOTDetail.addElement(CommonUtil.formatFloat(dRestDayOTAmt,2));
									vOTDetail.addElement(CommonUtil.formatFloat(dNightDiffHr, 2));
									vOTDetail.addElement("1");
								}else {
									if( vApprovedOvertimeLogs != null && vApprovedOvertimeLogs.size() > 1){
										vOTWithMeals = (Vector)vApprovedOvertimeLogs.elementAt(0);

										dRegularOT = 0d;
										for(i = 1; i<vApprovedOvertimeLogs.size(); i+=20){

											strTemp = (String)vApprovedOvertimeLogs.elementAt(i+5);//OT amount
											dTemp = Double.parseDouble(strTemp);

											strTemp = (String)vApprovedOvertimeLogs.elementAt(i+6);


											if(((String)vApprovedOvertimeLogs.elementAt(i+3)).equals("1")){
												dRestDayOT += Double.parseDouble((String)vApprovedOvertimeLogs.elementAt(i+6));
												dRestDayOTAmt += dTemp;
											}else{
												dRegularOT += Double.parseDouble((String)vApprovedOvertimeLogs.elementAt(i+6));
												dRegularOTAmt += dTemp;
											}

										}
										dTotalOvertime = dRestDayOT + dRegularOT;
										dTotalOTAmt = dRestDayOTAmt + dRegularOTAmt;
										dTotalOTAmt = CommonUtil.formatFloatToCurrency(dTotalOTAmt);
									}

//get total prev OT
                    if( vPrevOTDetails != null && vPrevOTDetails.size() > 1) {
                        dPrevRegularOT = 0d;
                        dPrevRestDayOT = 0d;

                        for(int iOTCtr = 1; iOTCtr < vPrevOTDetails.size(); iOTCtr+=20){
                            strTemp = (String)vPrevOTDetails.elementAt(iOTCtr+5);
                            dTemp   = Double.parseDouble(strTemp);
                            strTemp = (String)vPrevOTDetails.elementAt(iOTCtr+6);
                            if( ((String)vPrevOTDetails.elementAt(iOTCtr+3)).equals("1") ){
                                dPrevRestDayOT    += Double.parseDouble((String)vPrevOTDetails.elementAt(iOTCtr+6));
                                dPrevRestDayOTAmt += dTemp;
                            }
                            else{
                                dPrevRegularOT    += Double.parseDouble((String)vPrevOTDetails.elementAt(iOTCtr+6));
                                dPrevRegularOTAmt += dTemp;
                            }
                        }
                        dPrevTotalOTHours = dPrevRestDayOT + dPrevRegularOT;
                        dPrevTotalOTAmt  = dPrevRestDayOTAmt + dPrevRegularOTAmt;
                    }

									// add to regular OT/OT amount
									dTotalOvertime += dPrevTotalOTHours;
									dTotalOTAmt    += dPrevTotalOTAmt;

                    OTMgmt.checkIfEarningIsInPeriod(dbOP, vOTWithMeals, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex, strAuthID, vOtherOTMeals);

									vOTDetail.addElement(CommonUtil.formatFloat(dRegularOT, 2));
									vOTDetail.addElement(CommonUtil.formatFloat(dRestDayOT, 2));
									vOTDetail.addElement(CommonUtil.formatFloat(dRegularOTAmt,2));
									vOTDetail.addElement(CommonUtil.formatFloat(dRestDayOTAmt,2));

									//add OT Night diff.
									if( vNightDiff != null && vNightDiff.size() > 0)
										vOTDetail.addElement(CommonUtil.formatFloat(dNightDiffHr, 2));
									else
										vOTDetail.addElement(null);
								}
                dDifferentialAmt  = CommonUtil.formatFloatToCurrency(dDifferentialAmt,2);

                if( strSchCode.startsWith("EAC")){
								vOTNightDiff = OTMgmt.getNightDiffIncludeOT(dbOP, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex, strHourlyRate, strDailyRate, vValidTimeLogs,vTimeLogs, vPeriodOTApp);
								dOTDifferentialAmt = Double.parseDouble((String)vOTNightDiff.elementAt(3));
								}else
                                 dOTDifferentialAmt = 0d;

                if (vInternalOT != null && vInternalOT.size() > 1) {
                    for(i = 1; i <vInternalOT.size(); i+=20) {
                        strTemp = (String)vInternalOT.elementAt(i+5);
                        adInternalVal[0] += Double.parseDouble(strTemp);
                    }
                }

                dHolidayAmt = dTotalUWHoliday + dTotalWorkHoliday;

                if(vCola != null && vCola.size() > 0){
								    dCola  = Double.parseDouble((String)vCola.elementAt(3));
									dDailyCola   = Double.parseDouble((String)vCola.elementAt(4));
									dHourlyCola  = Double.parseDouble((String)vCola.elementAt(5));

									if(strPeriodType.equals("2"))
										dCola = dCola / 2d;
									if(((String)vCola.elementAt(2)).equals("1")){
										//deduct daily COLA for unworked days
										dCola = dCola - (dDailyCola * dUnworkedDays);
									}else if( ((String)vCola.elementAt(2)).equals("2") ) {
										if(vEmpAWOL != null && vEmpAWOL.size() > 0) {
											for(i = 0; i < vEmpAWOL.size(); i+=2) {
												dDailyDed = Double.parseDouble((String)vEmpAWOL.elementAt(i+1));
												dDailyDed = dHourlyCola * dDailyDed;
												//if greater than expected daily COLA, assign it as equal
												if(dDailyDed > dDailyCola)
													dDailyDed = dDailyCola;
												dCola = dCola - dDailyDed;
						}
					}
										//use Hourly COLA
										dCola = dCola - (dHourlyCola * dPeriodUTLate/60d);
									}
								if(dCola < 0) dCola = 0d; //rule for Negative COLA
							}
						vSubAllowance = prAllow.getSubjectAllowances(dbOP,strSalPeriodIndex,strEmpIndex);
						if(vSubAllowance != null && vSubAllowance.size() > 0) {
							dTotalAllowance += Double.parseDouble((String)vSubAllowance.elementAt(0));
							dTaxableAllowance += Double.parseDouble((String)vSubAllowance.elementAt(0));
										}
							if(strSchCode.startsWith("CGH")){
								dDistortion = prDistort.getEmployeeDistortion(dbOP, strEmpIndex, dDaysReported);
							}
							dCola += dDistortion;

							//this is for normal employee
							if( strSalaryBase.equals("0")){

								if( vEmpAWOL != null && vEmpAWOL.size() > 0) {
									for(i = 0; i < vEmpAWOL.size(); i+=2) {
										strTemp = CommonUtil.formatFloat(((String)vEmpAWOL.elementAt(i+1)),true);
										strTemp = ConversionTable.replaceString(strTemp,",","");
										if( ( vAbsentDates == null || vAbsentDates.size() <= 0 ) || ( vAbsentDates.indexOf((Date)vEmpAWOL.elementAt(i)) == -1 && ( vRestDays.indexOf((Date)vEmpAWOL.elementAt(i)) == -1) ) ) {
								    //half day absence when employee DTR has less(<) than 8 hours
											if(Double.parseDouble(strTemp) < 8d) {
												if(strSchCode.startsWith("CIT"))
													dAbsentDeductions += (dDailyRate * .5d);
												else
													dHoursAWOL += Double.parseDouble((String)vEmpAWOL.elementAt(i+1));
											}
									}
								}
								}

                dAbsentDeductions += dHoursAWOL * dHourlyRate;
                   if (bolHasInternal) adInternalVal[6] = dHoursAWOL * dHourlyInt;

                   if(strSalaryBase.equals("0")){
								    //if absence is encoded, there is no need to count absences from dtr.
								    if((dManualAwolAmt >= 0 || (vManualAwol != null && vManualAwol.size() > 0))){
								        dAbsentDeductions = dManualAwolAmt;
								        adInternalVal[6] = dManualAwolAmt;
								    }else{
								        if(bolUseHourly){
								            dAbsentDeductions += (dDayHours * dHourlyRate);
								            adInternalVal[6] += dDayHours * dHourlyInt;
								        }else{
								            dAbsentDeductions += (dUnworkedDays) * dDailyRate;
								            adInternalVal[6] += (dUnworkedDays) * dDailyInt;
								        }
                        }

								    if(dAbsentDeductions > dPeriodRate){
								        dAbsentDeductions = dPeriodRate;
								    }
									dAbsentDeductions = Double.parseDouble(CommonUtil.formatFloat(dAbsentDeductions, true).replaceAll(",", ""));
// leave Deduction is added(with-out pay)
								    dLeaveDeductions =  dDayWoPay * dDailyRate;
								    dLeaveDeductions += dHrLeaveWOPayAmt;

										if (bolHasInternal){
											adInternalVal[4] += dDayWoPay * dDailyInt;
											if ( adInternalVal[6] > adInternalVal[5]){
												adInternalVal[6] = adInternalVal[5];
											}
										}
							}else{
								    dLeaveDeductions = dDayWoPay * dDailyRate;
										if( strSchCode.startsWith("TAMIYA")){
											dLeaveDeductions =  dDayWoPay * dHourlyRate;
										}
								    dLeaveDeductions += dHrLeaveWOPayAmt;

								    if(dAbsentDeductions > dPeriodRate){
											dAbsentDeductions = dPeriodRate;

										}
								    if ( adInternalVal[6] > adInternalVal[9]){
												adInternalVal[6] = adInternalVal[9];
											}
							}
//this is for employee with base salary
				}else if(strSalaryBase.equals("1")) {
					if(vEmpAWOL != null && vEmpAWOL.size() > 0) {
						for(i = 0; i < vEmpAWOL.size(); i+=2) {
							strTemp = CommonUtil.formatFloat(((String)vEmpAWOL.elementAt(i+1)),true);
							strTemp = ConversionTable.replaceString(strTemp,",","");
														if( ( vAbsentDates == null || vAbsentDates.size() <= 0 ) || ( vAbsentDates.indexOf((Date)vEmpAWOL.elementAt(i)) == -1 &&  ( vRestDays.indexOf((Date)vEmpAWOL.elementAt(i)) == -1) ) ) {
                //half day absence when employee DTR has less(<) than 8 hours
															if(Double.parseDouble(strTemp) < 8d) {
																if(strSchCode.startsWith("CIT"))
																	dAbsentDeductions += (dDailyRate * .5d);
																else
																	dHoursAWOL += Double.parseDouble((String)vEmpAWOL.elementAt(i+1));
                }
						}
					}
					}

					dAbsentDeductions += dHoursAWOL * dHourlyRate;
					if (bolHasInternal) adInternalVal[6] = dHoursAWOL * dHourlyInt;
				}else if(strSalaryBase.equals("2")) {
					//hourly salary has no deductions.
					dUTLateDed = 0d;
					dLeaveDeductions = 0d;
					dAbsentDeductions = 0d;
				}

            dLeaveDeductions 	= CommonUtil.formatFloatToCurrency(dLeaveDeductions, 2);
            dAbsentDeductions 	= CommonUtil.formatFloatToCurrency(dAbsentDeductions, 2);

                if( strSchCode.startsWith("UDMC") ){
									dTotalLoad = prFac.getFacultyTotalLoad(dbOP, strEmpIndex, strCurSem, strCurSYFr, strCurSYto, strTeachRateUnit);
									dFacAllowance = prFac.getUDMCFacAllowance(dbOP, strSalPeriodIndex, strEmpIndex, dTotalLoad);
							}

							strTemp = CommonUtil.formatFloat(dUTLateDed,2);
                dUTLateDed = Double.parseDouble(strTemp);
        	//PROCESS overload
        	vOverload = null;if(!strSchCode.startsWith("VMUF")){
	       		dOverloadHrs = prSalExtn.getManualOverloadHours(dbOP,strSalPeriodIndex,strEmpIndex);
	        	if(dOverloadHrs > 0d)
	        		dOverloadAmt = Double.parseDouble(strOverloadRate) * dOverloadHrs;
				else if(vFacultySalary != null && vFacultySalary.size() > 0){
	        		strTemp = (String)vFacultySalary.elementAt(2);
	            	dOverloadHrs = Double.parseDouble(strTemp);//get hours overloaded.

					strTemp = (String)vFacultySalary.elementAt(1);
					strTemp = ConversionTable.replaceString(strTemp,", ","");
	            	dOverloadAmt = Double.parseDouble(strTemp);//get amount overloaded
	            }//end
        	}else{
        		//use multiple factors.
	       		vOverload = prSalExtn.getManualOverloadDetails(dbOP, strSalPeriodIndex, strEmpIndex);
				if(vOverload != null && vOverload.size() > 0){
					strMultiplierIn	 = (String)vOverload.elementAt(0);
					strExcessLecIn	 = (String)vOverload.elementAt(1);
					strExcessLabIn   = (String)vOverload.elementAt(2);
					strMultiplierOut = (String)vOverload.elementAt(3);
					strExcessLecOut	 = (String)vOverload.elementAt(4);
					strExcessLabOut  = (String)vOverload.elementAt(5);
				}
				strMultiplierIn   =	WI.getStrValue(strMultiplierIn,  "0");
				strExcessLecIn	  =	WI.getStrValue(strExcessLecIn, "0");
				strExcessLabIn	  =	WI.getStrValue(strExcessLabIn, "0");
				strMultiplierOut  =	WI.getStrValue(strMultiplierOut, "0");
				strExcessLecOut	  =	WI.getStrValue(strExcessLecOut, "0");
				strExcessLabOut   =	WI.getStrValue(strExcessLabOut, "0");

				vOverload = prFac.computeVMUFFaculty(strTeachRate, strMultiplierIn, strExcessLecIn, strExcessLabIn, strMultiplierOut, strExcessLecOut, strExcessLabOut);

				strTemp = ConversionTable.replaceString((String)vOverload.elementAt(3),",","");
				dOverloadAmt = Double.parseDouble(WI.getStrValue(strTemp,"0"));

        	}

				vRetLoans = getLoansPayable(dbOP, strEmpIndex, strSQLDateFr, strSQLDateTo, false);
				if( vRetLoans != null && vRetLoans.size() > 1)
					dTotalLoan = CommonUtil.formatFloatToCurrency(((Double)vRetLoans.elementAt(0)).doubleValue(),2);

				vMiscDeduction = getMiscDeductions(dbOP, strEmpIndex, strCutOffTo);
				if( vMiscDeduction != null && vMiscDeduction.size() > 0)
					dTotalMisc = (Double)vMiscDeduction.elementAt(0);
				vMiscEarning = prSalExtn.getMiscEarnings(dbOP, strEmpIndex, strCutOffTo);

				//get misc earnings to taxable gross
				if( vMiscEarning != null && vMiscEarning.size() > 0){
					dPeriodAmountToLess += Double.parseDouble((String)vMiscEarning.elementAt(2));
					dTaxableEarning = Double.parseDouble((String)vMiscEarning.elementAt(1));
					dOtherEarnings = (Double)vMiscEarning.elementAt(0);
				}
				/**
					if there is no teaching rate, the hourly rate is used.
				**/
				strTemp = strTeachRate;
				if((strTemp == null || strTemp.matches("0|0.00|0.0")))
					strTemp = strHourlyRate;

					dSubTeaching = getSubTeachingSalary(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo,strTemp, strSchCode,strSalPeriodIndex,vSemSetting,strOverloadRate,strRleRate);

				if( !strSchCode.startsWith("UI")){
					dPeriodGross = dPeriodRate + dOverloadAmt + dTotalOTAmt + dAdjustment + dHolidayAmt + dDifferentialAmt +
						dTotIncentive + dHonorarium + dOTDifferentialAmt + dFacultyPay + dFacAllowance + dTotalAllowance + dSubTeaching +
						dAddlRespAmt + dOtherEarnings + dCola - (dLeaveDeductions + dAbsentDeductions + dUTLateDed + dFacAbsence + dEarnDedTotal + dAbsentPenalty);

					//project the period gross to a monthly gross.
					if(strPeriodType.equals("1")){
						if(iSalPeriod ==1 || iMaxSalPeriod != iSalPeriod){

							iNumSalPeriod = getNumSalPeriod(strSalPeriodIndex, dbOP);
							if(strSchCode.startsWith("CLC") && iNumSalPeriod > 0) {
								dPeriodGross *= (double)iNumSalPeriod;
							}else
								dPeriodGross = dPeriodGross * 52d / 12d;

							dPrevGross = 0d;
							}
					}else if(strPeriodType.equals("2")){

						if(iSalPeriod ==1 || iMaxSalPeriod != iSalPeriod){
							if(!(strSchCode.startsWith("WNU") || strSchCode.startsWith("EAC") || strSchCode.startsWith("TAMIYA") || bolUsePreviousMonth)){
								dPeriodGross *= 2d;
								dPrevGross = 0d;
							}
						}
					}
					dMonthlyGross = dPrevGross + dPeriodGross;
dMonthlyLateUt = dUTLateDed + prSalExtn.getMonthlyLatesUTime(dbOP, strSalPeriodIndex, strEmpIndex);
dMonthlyBasic -= dAbsentDeductions;
					bolShowFinal = true;
							vContributions = getALLDeduction(dbOP, strSalPeriodIndex, Double.toString(dMonthlyBasic), strEmpIndex, "", strPeriodType,dMonthlyGross,dMonthlyLateUt, dMonthlyRate);
                    bolShowFinal = false;

					vExtContribution = getALLDeduction(dbOP, strSalPeriodIndex, Double.toString(dMonthlyBasic), strEmpIndex, "", strPeriodType,dMonthlyGross,dMonthlyLateUt, dMonthlyRate);
				}
				else{
					dPeriodGross = dPeriodRate + dCola + dAdjustment + dTotalAllowance + dFacultySalary  + dSubTeaching + dTotalOTAmt -
						(dLeaveDeductions + dTotalLoan + dAbsentDeductions + dUTLateDed + dFacAbsence + dEarningsDed );
					if(strPeriodType.equals("1"))
                          {
						if((iSalPeriod ==1 || iMaxSalPeriod != iSalPeriod) ){
                          dPeriodGross = (dPeriodGross * 52d) / 12d; // weekly - monthly
							dPrevGross = 0d;
						}
					}
else if(strPeriodType.equals("2"))
						{
						if(iSalPeriod ==1 || iMaxSalPeriod != iSalPeriod){
							dPeriodGross *= 2d;
							dPrevGross = 0d;
						}
					}

					dMonthlyGross = dPeriodGross + dPrevGross;



					vContributions = getALLDeduction(dbOP, strSalPeriodIndex, Double.toString(dMonthlyGross), strEmpIndex, "" , strPeriodType);
				}

			        strTemp = WI.getStrValue((String)vContributions.elementAt(0),"0");
			        dSSSAmt = Double.parseDouble(strTemp);

			        strTemp = WI.getStrValue((String)vContributions.elementAt(1),"0");
			        dPHealth = Double.parseDouble(strTemp);

			   				strTemp = WI.getStrValue((String)vContributions.elementAt(2),"0");//Peraa
						    dPeraa = Double.parseDouble(strTemp);

                	strTemp = WI.getStrValue((String)vContributions.elementAt(6),"0");//SSS_ES
						    dSSS_ES = Double.parseDouble(strTemp);

                	strTemp = WI.getStrValue((String)vContributions.elementAt(7),"0");//SSS_EC
						    dSSS_EC = Double.parseDouble(strTemp);

	               	strTemp = WI.getStrValue((String)vContributions.elementAt(8),"0"); //PHIC_ES
						    dPHIC_ES = Double.parseDouble(strTemp);

	               	strPHICBracket = WI.getStrValue((String)vContributions.elementAt(9),null); //PHIC bracket

	               	strTemp = WI.getStrValue((String)vContributions.elementAt(10),"0"); //GsisPs
						    dGsisPs = Double.parseDouble(strTemp);

	               	strTemp = WI.getStrValue((String)vContributions.elementAt(11),"0"); //GsisGs
						    dGsisGs = Double.parseDouble(strTemp);

	               	strTemp = WI.getStrValue((String)vContributions.elementAt(12),"0"); //GsisEc
						    dGsisEc = Double.parseDouble(strTemp);

						vOtherCon = getOtherContributions(dbOP, strSalPeriodIndex, strEmpIndex,vSalaryDetails,iMaxSalPeriod);
						if(vOtherCon != null && vOtherCon.size() > 0 ){
							dOtherCons = (Double)vOtherCon.elementAt(0);
						}

						//Total Taxable Gross.
						dTaxableGross = dPeriodRate + dTotalOTAmt + dDifferentialAmt + dHolidayAmt + dOTDifferentialAmt +
							dAddlRespAmt + dCola + dTaxableIncent + dFacultyPay + dFacAllowance + dTaxableAllowance + dSubTeaching + dTaxableEarning +
							dOverloadAmt + dTaxableAdjust - (dLeaveDeductions + dAbsentDeductions + dUTLateDed + dFacAbsence + dEarnDedTotal + dAbsentPenalty);

					dTaxableGross = CommonUtil.formatFloatToCurrency(dTaxableGross);

					dGrossIncome = dPeriodRate + dTotalOTAmt + dDifferentialAmt + dHolidayAmt + dOTDifferentialAmt +
						dAddlRespAmt + dCola + dTotIncentive + dHonorarium + dFacultyPay + dFacAllowance + dTotalAllowance +
						dSubTeaching + dOtherEarnings + dOverloadAmt + dAdjustment - (dLeaveDeductions + dAbsentDeductions + dUTLateDed + dFacAbsence + dEarnDedTotal+ dAbsentPenalty);
            dGrossIncome = (double)Double.parseDouble(ConversionTable.replaceString(CommonUtil.formatFloat(dGrossIncome, true),",",""));

							if( strSchCode.startsWith("UI")) {
								dPagIbigDed = prSalExtn.getPagIbigDedNew(dbOP, Double.parseDouble(strBasicMonthly), strPeriodType, strCutOffTo, strEmpIndex, strSalPeriodIndex, dCola);
							}else {
									dPagIbigDed = getPagIbigDed(dbOP, dMonthlyGross, dMonthlyBasic, strPeriodType, strCutOffTo, strEmpIndex,strSalPeriodIndex);
							}
							dHDMFEmployerShare = getEmployerPagIbigShare(dbOP,dPagIbigDed,dMonthlyGross,dMonthlyBasic,strPeriodType,strCutOffTo,strSalPeriod,iMaxSalPeriod);
							//deductions from taxable gross
							for( i = 0; i < vDeductFrGross.size(); i++){
								if( vDeductFrGross.elementAt(i).equals("0")) // sss
									dDedFrGross += dSSSAmt;
								else if(vDeductFrGross.elementAt(i).equals("1")){

                    if(dPagIbigDed > dMaxHdmfTaxable && strSchCode.startsWith("AUF"))
                        dDedFrGross += dMaxHdmfTaxable;
                    else
												dDedFrGross += dPagIbigDed;

							    }else if(vDeductFrGross.elementAt(i).equals("2"))  // philhealth
									dDedFrGross += dPHealth;
								else if(vDeductFrGross.elementAt(i).equals("3")) //COLA
									dDedFrGross += dCola;
                else if(vDeductFrGross.elementAt(i).equals("4"))
                    dDedFrGross += dGsisPs;
		            else if(vDeductFrGross.elementAt(i).equals("5")) //Over Time amount
		                dDedFrGross +=  dTotalOTAmt;
					    else if(vDeductFrGross.elementAt(i).equals("6")){//Differential Amount
                    dDedFrGross +=  dDifferentialAmt;
                		dDedFrGross += dOTDifferentialAmt;
							}
							else if(vDeductFrGross.elementAt(i).equals("7")) // Holiday Amt
                    dDedFrGross +=  dHolidayAmt;
							else if(vDeductFrGross.elementAt(i).equals("8"))
                    dDedFrGross +=  dAddlRespAmt;
                else if(vDeductFrGross.elementAt(i).equals("11"))
                    dDedFrGross += dSubTeaching;
								else if(vDeductFrGross.elementAt(i).equals("12"))
                    dDedFrGross += dOverloadAmt;

							}

			// misc deductions that are subtracted from the taxable gross
			vTemp = getMiscDedToLessFromTaxableGross(dbOP,strEmpIndex,strCutOffTo);
			if (vMiscDeduction != null){
			for(i =1; i < vMiscDeduction.size(); i+=4){
				dTemp = 0d;

				lPostDedIndex = new Long((String)vMiscDeduction.elementAt(i));
				iIndexOf = vTemp.indexOf(lPostDedIndex);
				if(iIndexOf != -1){
				dTemp = Double.parseDouble((String)vMiscDeduction.elementAt(i+2));
				dDedFrGross += dTemp;
				}
			}
		}

			dTaxableIncome = dTaxableGross - dDedFrGross;
			}

			if(strPtFt.equals("0") && strSchCode.startsWith("CGH")){
				//part timers are paid by hours worked
				if (strEmpCatg.equals("1")) {
					dPeriodRate = dHoursWorked * Double.parseDouble(strTeachRate);
				}else{
					dPeriodRate = dHoursWorked * dHourlyRate;
				}
				dTaxableIncome = dPeriodRate;
				dAddlRespAmt = 0d;
			}
			//Get Tax.

			dTempTaxableIncome = 0d;
			// excess of the pag-ibig deduction over the non-taxable maximum is taxable
			if (dPagIbigDed > dMaxPagibigTaxable && dMaxPagibigTaxable >= 0d) {
				dTaxableIncome += dPagIbigDed - dMaxPagibigTaxable;
			}
			dTotalTax = prTax.getTaxDetails(dbOP, strSalPeriodIndex, strEmpIndex,dTaxableIncome,strPeriodType);

			 if(strSchCode.startsWith("AUF"))
			 	dTotalTax = CommonUtil.formatFloatToCurrency(dTotalTax, 0);
			 else  dTotalTax = CommonUtil.formatFloatToCurrency(dTotalTax, 2);
			 dPeriodRate = CommonUtil.formatFloatToCurrency(dPeriodRate, 2);
			 dTotalLoan  = CommonUtil.formatFloatToCurrency(dTotalLoan, 2);
			 dTotalMisc  = CommonUtil.formatFloatToCurrency(dTotalMisc, 2);

			 dOtherDed = dTotalMisc + dTotalLoan;
			 dOtherDed = CommonUtil.formatFloatToCurrency(dOtherDed, 2);
			 dTotalDeduct = dSSSAmt + dPHealth + dPagIbigDed + dOtherDed + dFacAbsence + dTotalTax + dOtherCons + dAbsentDeductions + dAbsentPenalty + dPeraa + dEarnDedTotal + dUTLateDed + dLeaveDeductions;
			 dTotalDeduct = CommonUtil.formatFloatToCurrency(dTotalDeduct, 2);

			 //Salary
			 dPayableSalary = dPeriodRate + dCola + dTotalOTAmt + dDifferentialAmt + dOTDifferentialAmt + dLWPAmt  +
			 	dHolidayAmt + dHonorarium+ dAddlRespAmt + dTotIncentive	+ dFacultyPay + dFacAllowance + dTotalAllowance + dSubTeaching +
			 	dOtherEarnings  + dAdjustment + dOverloadAmt - dTotalDeduct;


			 dPayableSalary = CommonUtil.formatFloatToCurrency(dPayableSalary, 2);

			 //get salary floor here.
			 dFloorSalary = 0d;
			 if(iSalPeriod == 2 && strSchCode.startsWith("DLSHSI")){
			 	dFloorSalary = 200d;
			 }else{
				 pstFloorSal.setString(1,strEmpIndex);
				 rs = pstFloorSal.executeQuery();
				 if(rs.next())
				 	dFloorSalary = rs.getDouble(1);
			}

			 if(WI.fillTextValue("bypass_floor").length() ==0 && dFloorSalary > dPayableSalary) {

			 	//lMiscDeduction  		[0] post deduct index [1]deduction id [2]balance to pay [3]amount paid OF THE adjusted balance
				//lLoanDeduction [0]Retirement loan Index [1]Loanlist Index [2]amount to pay principal [3]amount to pay interest [4]payable balance of loan
				//										[5]payable balance of data	[6]estimated ending balance [7]last payment date [8]loan type Index

				if( vPriority != null && vPriority.size() > 0 ) {
					//reduce the deductions by priority until the salary floor is reached.
					dPayableSalary =  CommonUtil.formatFloatToCurrency( dPayableSalary, 2);
					for( i = 0; i < vPriority.size() ; i+=7) {
						if(((String)vPriority.elementAt(i+3)).equals("1")){// misc deductions
							iIndex = vMiscDeduction.indexOf((String)vPriority.elementAt(i+1));

							if(iIndex != -1){
								do {
									dPayableBal = Double.parseDouble((String)vMiscDeduction.elementAt(iIndex+1));
									dTemp = dPayableBal;
									if(dPayableBal > (dFloorSalary - dPayableSalary) ) {
										dTemp = dFloorSalary - dPayableSalary;
										dPayableBal -= dTemp;
										vMiscDeduction.setElementAt(CommonUtil.formatFloat(dPayableBal, 2), iIndex+1);
									}else {
										vMiscDeduction.remove(iIndex );	  vMiscDeduction.remove(iIndex);
										vMiscDeduction.remove(iIndex );		vMiscDeduction.remove(iIndex-1);
									}
										dTotalDeduct -= dTemp;
										dOtherDed -= dTemp;
										dPayableSalary += dTemp;


									iIndex = vMiscDeduction.indexOf((String)vPriority.elementAt(i+1), (iIndex+1));
								}while(iIndex != -1 && dPayableSalary >= dFloorSalary);
							}


						} else if(((String)vPriority.elementAt(i+3)).equals("2")){//loans
							iIndex = vRetLoans.indexOf((String)vPriority.elementAt(i+1));
							if(iIndex != -1) {
								do {
									dPayableBal = Double.parseDouble((String)vRetLoans.elementAt(iIndex-3));
									dPrincipalPay = Double.parseDouble((String)vRetLoans.elementAt(iIndex-2));
									dPaidInterest = Double.parseDouble((String)vRetLoans.elementAt(iIndex-1));
								dTemp = dPayableBal;
									//LOAN TYPE INDEX 1,2,3 - GSIS,HDMF,SSS
									iLoanType = Integer.parseInt((String)vRetLoans.elementAt(iIndex+2));

									if(dPayableBal > (dFloorSalary - dPayableSalary)) {
										if(iLoanType > 3)
											continue;
										if(dPrincipalPay > (dFloorSalary - dPayableSalary)){
											dTemp = (dFloorSalary - dPayableSalary);
											dPrincipalPay -= dTemp;
										}else if( dPaidInterest > (dFloorSalary - dPayableSalary)){
										dTemp = dFloorSalary - dPayableSalary;
											dPaidInterest -= dTemp;
										}

										dPayableBal -= dTemp;
										vRetLoans.setElementAt(new StringBuffer().append(dPayableBal).append("").toString(), iIndex-3);
										vRetLoans.setElementAt(new StringBuffer().append(dPrincipalPay).append("").toString(), iIndex-2);
										vRetLoans.setElementAt(new StringBuffer().append(dPaidInterest).append("").toString(), iIndex-1);
									}else {
									vRetLoans.remove(iIndex +1);   vRetLoans.remove(iIndex +1);
										vRetLoans.remove(iIndex +1);   vRetLoans.remove(iIndex +1);
										vRetLoans.remove(iIndex);

										vRetLoans.remove(iIndex -1);   vRetLoans.remove(iIndex -2);
										vRetLoans.remove(iIndex -3);   vRetLoans.remove(iIndex -4);

									}
										dTotalDeduct -= dTemp;
										dOtherDed -= dTemp;
									dPayableSalary += dTemp;
								iIndex = vRetLoans.indexOf((String)vPriority.elementAt(i+1),(iIndex+1));
								}while(iIndex != -1 && dPayableSalary >= dFloorSalary);
								}

						} else if(((String)vPriority.elementAt(i+3)).equals("3")){ // other contributions
							iIndex = vOtherCon.indexOf((String)vPriority.elementAt(i+1));
							if(iIndex != -1) {
								do {
									dPayableBal = Double.parseDouble((String)vOtherCon.elementAt(iIndex-4));
									dTemp = dPayableBal;
									if(dPayableBal > (dFloorSalary - dPayableSalary)){
										dTemp = dFloorSalary - dPayableSalary;
										dPayableBal -= dTemp;
										vOtherCon.setElementAt(CommonUtil.formatFloat(dPayableBal, 2), iIndex-4);
									}else {
										vOtherCon.remove(iIndex); 		vOtherCon.remove(iIndex-1);
										vOtherCon.remove(iIndex-2); 	vOtherCon.remove(iIndex-3);
										vOtherCon.remove(iIndex-4);
									}
										dTotalDeduct -= dTemp;
										dOtherDed -= dTemp;
									dPayableSalary += dTemp;
								iIndex = vOtherCon.indexOf((String)vPriority.elementAt(i+1),(iIndex+1));
								}while(iIndex != -1 && dPayableSalary >= dFloorSalary);
							}
						}

						if(dFloorSalary <= dPayableSalary){
							break;
						}
					}//end of loop

				}
				if(dFloorSalary > dPayableSalary){
					 strErrMsg += "<br>"+strIDNumber+": Salary is below floor setting. "+CommonUtil.formatFloat(dPayableSalary, true);
					 continue;
				}
			}
		//end salary floor checking.

			if (dPayableSalary <= 0 && !strSchCode.startsWith("EAC") && !strSchCode.startsWith("WUP")){
				strErrMsg += "<br>"+strIDNumber+": Zero or below zero salary. "+CommonUtil.formatFloat(dPayableSalary, true);
			}else {
				pstManual.setDouble(1,dHoursWorked);
				pstManual.setDouble(2,dHourWPay);
				pstManual.setDouble(3,dHourWoPay);

				dDayLeaveWithPay += dPrevLeaveTotalDays;// add previous unpaid leaves with pay
				pstManual.setDouble(4,Double.parseDouble(CommonUtil.formatFloat(dDayLeaveWithPay, true)));
				pstManual.setDouble(5,Double.parseDouble(CommonUtil.formatFloat(dDayWoPay, true)));
				pstManual.setString(6, CommonUtil.formatFloat(dTotalOvertime,2));
				pstManual.setString(7,strEmpIndex);
				pstManual.setDouble(8,dDaysReported);
				pstManual.setDouble(9,dOverloadHrs);
				pstManual.setDouble(10,dOverloadAmt);
				pstManual.setString(11,strMultiplierIn);
				pstManual.setString(12,strExcessLecIn);
				pstManual.setString(13,strExcessLabIn);
				pstManual.setString(14,strMultiplierOut);
				pstManual.setString(15,strExcessLecOut);
				pstManual.setString(16,strExcessLabOut);
				pstManual.setString(17,Double.toString(dUnworkedDays));
				pstManual.setString(18,CommonUtil.formatFloat(dDayHours + dHoursAWOL, 2));
				pstManual.executeUpdate();

//update pr_edtr_Salary table
				iManualIndex = 0;
				strSQLQuery = "select max(MANUAL_ENCODING_INDEX) FROM pr_edtr_manual "+
						" where SAL_PERIOD_INDEX = "+strSalPeriodIndex+" and ENCODED_BY = "+strAuthID+
						" and USER_INDEX = "+strEmpIndex;
				rs2 = dbOP.executeQuery(strSQLQuery);
				if(rs2.next())
					iManualIndex = rs2.getInt(1);
				rs2.close();

				pstSalary.setString(1, strEmpIndex);
				pstSalary.setInt(2, iManualIndex);
				pstSalary.setDouble(3, dTotalOTAmt);
				pstSalary.setDouble(4, dCola);
				pstSalary.setDouble(5,dDifferentialAmt);
				pstSalary.setDouble(6,dHolidayAmt);
				pstSalary.setDouble(7, dAddlRespAmt);
				pstSalary.setDouble(8,dTotIncentive);
				pstSalary.setDouble(9,dHonorarium);
				pstSalary.setDouble(10,dSSSAmt);
				pstSalary.setDouble(11,dPHealth);
				pstSalary.setDouble(12,dPagIbigDed);
				pstSalary.setDouble(13,dTotalTax);
				pstSalary.setDouble(14,dPeraa);
				pstSalary.setDouble(15,dOtherDed + dOtherCons);
				pstSalary.setDouble(16,dFacultyPay);
				pstSalary.setDouble(17,dFacAbsence);
				pstSalary.setDouble(18,dLeaveDeductions);
				pstSalary.setString(19,CommonUtil.formatFloat(dAbsentDeductions, 2));
				pstSalary.setDouble(20,dUTLateDed);
				pstSalary.setDouble(21,dTotalDeduct);
				pstSalary.setDouble(22,dPeriodRate);
				pstSalary.setDouble(23,dMonthlyBasic);
				pstSalary.setDouble(24,dGrossIncome);
				pstSalary.setDouble(25,dTaxableIncome);
				pstSalary.setDouble(26,dFacAllowance);
				pstSalary.setDouble(27,dEarnDedTotal);
				pstSalary.setDouble(28,dSubTeaching);
				pstSalary.setDouble(29,dSSS_ES);
				pstSalary.setDouble(30,dSSS_EC);
				pstSalary.setString(31,strPHICBracket);
				pstSalary.setDouble(32,dPHIC_ES);
				pstSalary.setDouble(33,dHDMFEmployerShare);

				dPayableSalary = CommonUtil.formatFloatToCurrency(dPayableSalary);
				dPayableSalary = Double.parseDouble(ConversionTable.replaceString(CommonUtil.formatFloat(dPayableSalary, true),",",""));
				pstSalary.setDouble(34, dPayableSalary);
				pstSalary.setDouble(35, dGsisPs);
				pstSalary.setDouble(36, dGsisGs);
				pstSalary.setDouble(37, dGsisEc);
				pstSalary.setDouble(38, dAdjustment);
				pstSalary.setDouble(39, dMonthlyRate);
				pstSalary.setDouble(40, dDailyRate);
				pstSalary.setDouble(41,dHourlyRate);
				pstSalary.setDouble(42,dLeaveWpayAmt);

				if( strSchCode.startsWith("EAC"))
					pstSalary.setDouble(43,dOTDifferentialAmt);

				pstSalary.executeUpdate();


				//get the salary index.
				iSalaryIndex = 0;
				strSQLQuery = "select max(SALARY_INDEX) FROM pr_edtr_salary "+
								"where user_index = "+strEmpIndex+" and manual_encoding_index = "+iManualIndex+
								" and encoded_by = "+strAuthID;
				rs = dbOP.executeQuery(strSQLQuery);
				rs.next();
				iSalaryIndex = rs.getInt(1);
				rs.close();

				// internal payroll computation
				if (bolHasInternal) {
					pstManualTemp.setDouble(1,dHoursWorked);
					pstManualTemp.setDouble(2,dHourWPay);
					pstManualTemp.setDouble(3,dHourWoPay);
					pstManualTemp.setDouble(4,dDayWPay);
					pstManualTemp.setDouble(5,dDayWoPay);
					pstManualTemp.setString(6, CommonUtil.formatFloat(dTotalOvertime,2));
					pstManualTemp.setString(7,strEmpIndex);
					pstManualTemp.setDouble(8,dDaysReported);
					pstManualTemp.setDouble(9,dOverloadHrs);
					pstManualTemp.setDouble(10,dOverloadAmt);
					pstManualTemp.setString(11,strMultiplierIn);
					pstManualTemp.setString(12,strExcessLecIn);
					pstManualTemp.setString(13,strExcessLabIn);
					pstManualTemp.setString(14,strMultiplierOut);
					pstManualTemp.setString(15,strExcessLecOut);
					pstManualTemp.setString(16,strExcessLabOut);
					pstManualTemp.setString(17,Double.toString(dUnworkedDays));
					pstManualTemp.setString(18,CommonUtil.formatFloat(dDayHours + dHoursAWOL, 2));
					pstManualTemp.setInt(19,iManualIndex);
					pstManualTemp.executeUpdate();

					//internal deductions
					if(vExtContribution != null && vExtContribution.size() > 0){
						strTemp = WI.getStrValue((String)vExtContribution.elementAt(0),"0");
						dSSSAmt = Double.parseDouble(strTemp);

						strTemp = WI.getStrValue((String)vExtContribution.elementAt(1),"0");
						dPHealth = Double.parseDouble(strTemp);

						strTemp = WI.getStrValue((String)vExtContribution.elementAt(3),"0");
						dPagIbigDed = Double.parseDouble(strTemp);

						strTemp = WI.getStrValue((String)vExtContribution.elementAt(4),"0");
						dHDMFEmployerShare = Double.parseDouble(strTemp);

						strTemp = WI.getStrValue((String)vExtContribution.elementAt(6),"0");//SSS_ES
						dSSS_ES = Double.parseDouble(strTemp);

						strTemp = WI.getStrValue((String)vExtContribution.elementAt(7),"0");//SSS_EC
						dSSS_EC = Double.parseDouble(strTemp);

						strTemp = WI.getStrValue((String)vExtContribution.elementAt(8),"0"); //PHIC_ES
						dPHIC_ES = Double.parseDouble(strTemp);

						strPHICBracket = WI.getStrValue((String)vExtContribution.elementAt(9),"0");

						strTemp = WI.getStrValue((String)vExtContribution.elementAt(10),"0"); //GsisPs
						dGsisPs = Double.parseDouble(strTemp);

						strTemp = WI.getStrValue((String)vExtContribution.elementAt(11),"0"); //GsisGs
						dGsisGs = Double.parseDouble(strTemp);

						strTemp = WI.getStrValue((String)vExtContribution.elementAt(12),"0"); //GsisEc
						dGsisEc = Double.parseDouble(strTemp);
					}

					// get all internal deduction
					dTotalDeduct = dSSSAmt + dPHealth + dPagIbigDed + dOtherDed + adInternalVal[4] + adInternalVal[8] + adInternalVal[6] + dTotalTax + dPeraa + dFacAbsence + dEarnDedTotal + dGsisPs + dAbsentPenalty;
					// get all internal earnings
					dGrossIncome =  (adInternalVal[5] +  adInternalVal[0] + adInternalVal[1] + (adInternalVal[2] + adInternalVal[3])  + dAddlRespAmt + dCola + dTotIncentive + dHonorarium + dFacultyPay + dFacAllowance + dTotalAllowance + dSubTeaching + dOtherEarnings + dOverloadAmt - ( adInternalVal[4] + adInternalVal[6] + adInternalVal[8] + dFacAbsence + dEarnDedTotal + dAbsentPenalty));
					dPayableSalary = (adInternalVal[5] + dCola + adInternalVal[0] + dAdjustment + adInternalVal[1] + (adInternalVal[2] + adInternalVal[3])  + dAddlRespAmt + dTotIncentive + dHonorarium + dFacultyPay + dTotalAllowance + dFacAllowance + dSubTeaching + dOtherEarnings + dOverloadAmt) - dTotalDeduct;

			 		dPayableSalary = CommonUtil.formatFloatToCurrency(dPayableSalary);

					pstSalaryTemp.setString(1,strEmpIndex);
					pstSalaryTemp.setInt(2,iManualIndex);
					pstSalaryTemp.setDouble(3,adInternalVal[0]);
					pstSalaryTemp.setDouble(4,dCola);
					pstSalaryTemp.setDouble(5,adInternalVal[1]);
					pstSalaryTemp.setDouble(6,adInternalVal[2] + adInternalVal[3]);
					pstSalaryTemp.setDouble(7,dAddlRespAmt);
					pstSalaryTemp.setDouble(8,dTotIncentive);
					pstSalaryTemp.setDouble(9,dHonorarium);
					pstSalaryTemp.setDouble(10,dSSSAmt);
					pstSalaryTemp.setDouble(11,dPHealth);
					pstSalaryTemp.setDouble(12,dPagIbigDed);
					pstSalaryTemp.setDouble(13,dTotalTax);
					pstSalaryTemp.setDouble(14,dPeraa);
					pstSalaryTemp.setDouble(15,dOtherDed);
					pstSalaryTemp.setDouble(16,dFacultyPay);
					pstSalaryTemp.setDouble(17,dFacAbsence);
					pstSalaryTemp.setDouble(18,adInternalVal[4]);
					pstSalaryTemp.setString(19,CommonUtil.formatFloat(adInternalVal[6], 2));
					pstSalaryTemp.setDouble(20,adInternalVal[8]);
					pstSalaryTemp.setDouble(21,dTotalDeduct);
					pstSalaryTemp.setDouble(22,adInternalVal[5]);
					pstSalaryTemp.setDouble(23,adInternalVal[7]);
					pstSalaryTemp.setDouble(24,dGrossIncome);
					pstSalaryTemp.setDouble(25,dTaxableIncome);
					pstSalaryTemp.setDouble(26,dFacAllowance);
					pstSalaryTemp.setDouble(27,dEarnDedTotal);
					pstSalaryTemp.setDouble(28,dSubTeaching);
					pstSalaryTemp.setDouble(29,dSSS_ES);
					pstSalaryTemp.setDouble(30,dSSS_EC);
					pstSalaryTemp.setString(31,strPHICBracket);
					pstSalaryTemp.setDouble(32,dPHIC_ES);
					pstSalaryTemp.setDouble(33,dHDMFEmployerShare);
					pstSalaryTemp.setDouble(34, dPayableSalary);
					pstSalaryTemp.setDouble(35, dGsisPs);
					pstSalaryTemp.setDouble(36, dGsisGs);
					pstSalaryTemp.setDouble(37, dGsisEc);
					pstSalaryTemp.setDouble(38, dAdjustment);
					pstSalaryTemp.setDouble(39, dMonthlyInt);
					pstSalaryTemp.setDouble(40,iSalaryIndex);
					pstSalaryTemp.setDouble(41, dDailyInt);
					pstSalaryTemp.setDouble(42,dHourlyInt);
					pstSalaryTemp.setDouble(43,adInternalVal[12]);

					pstSalaryTemp.executeUpdate();
				}
				//insert into salary incentive table for all vSalIncentives
				if(vSalIncentives != null  && vSalIncentives.size() > 0) {
					for(i = 1; i < vSalIncentives.size(); i+=5){
						pstIncentive.setInt(1, iSalaryIndex);
						pstIncentive.setString(2, (String)vSalIncentives.elementAt(i+3));
						pstIncentive.setString(3,(String)vSalIncentives.elementAt(i) );

						iRowUpdated = pstIncentive.executeUpdate();
						if(iRowUpdated < 1) throw new SQLException();
					}
				}

//update pr_faculty_salary table
				if(vFacultySalary != null && vFacultySalary.size() > 0 ){
					//0 - faculty pay, then c_index, d_index, faculty_sal per entry
					for(i = 3; i< vFacultySalary.size(); i+=3){
						strTemp = ConversionTable.replaceString((String)vFacultySalary.elementAt(i+2),",","");

						pstFacultySal.setInt(1,iSalaryIndex);
						pstFacultySal.setDouble(2,Double.parseDouble(strTemp));
						pstFacultySal.setString(3, WI.getStrValue((String)vFacultySalary.elementAt(i), "0"));
						pstFacultySal.setString(4, WI.getStrValue((String)vFacultySalary.elementAt(i+1), "0"));
						iRowUpdated = pstFacultySal.executeUpdate();
											if(iRowUpdated < 1) {
													strErrMsg = "Error in connection. Please try again.";
													String strErrorToLog = "Error in sql Query : "+strSQLQuery;
													ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalaryRate.java", "autoCreatePayroll(..)");
													System.out.println(strSQLQuery);
													dbOP.rollbackOP();
													return null;
											}
							}
				}
//update pr_faculty_absence table
				if(vFacAbsences != null && vFacAbsences.size() > 1) {
					for(i = 5; i< vFacAbsences.size(); i+=5) {
						if(vFacAbsences.elementAt(i+3) == null) //already processed.
							continue;

							strTeachRate = ConversionTable.replaceString(strTeachRate,",","");
			  				double dTempAbs = Double.parseDouble((String)vFacAbsences.elementAt(i+1))/60d * Double.parseDouble(strTeachRate);
			  				dTempAbs = Double.parseDouble(ConversionTable.replaceString(CommonUtil.formatFloat(dTempAbs,true),",",""));

							pstFacAbsence.setDouble(1,dTempAbs);
							pstFacAbsence.setString(2, WI.getStrValue((String)vFacAbsences.elementAt(i+4), "0"));

							iRowUpdated = pstFacAbsence.executeUpdate();
											if(iRowUpdated < 1) {
													strErrMsg = "Error in connection. Please try again.";
													String strErrorToLog = "Error in sql Query : "+strSQLQuery;
													ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalaryRate.java", "autoCreatePayroll(..)");
													System.out.println(strSQLQuery);
													dbOP.rollbackOP();
													return null;
											}
					}
				}
//update retirement loans amount paid
				if(vRetLoans != null && vRetLoans.size() > 1){

   					for(i = 1; i < vRetLoans.size(); i+= 9){
   						dPayableBal = 0d;
   						strTemp2 = (String)vRetLoans.elementAt(i+8);

   						strTemp = (String)vRetLoans.elementAt(i+2);//principal to pay
   						strTemp = ConversionTable.replaceString(strTemp,",","");
                    	dPrincipalPay = Double.parseDouble(strTemp);

                    	pstLoanPayable.setString(1, (String)vRetLoans.elementAt(i+7));
                    	rs = pstLoanPayable.executeQuery();
                    	if(rs.next()) dPayableBal = rs.getDouble(1);
                    	rs.close();

                    	if(dPayableBal < dPrincipalPay)	dPrincipalPay = dPayableBal;

                    	pstLoanInsert.setInt(1, iSalaryIndex);
                    	pstLoanInsert.setString(2, (String)vRetLoans.elementAt(i+7));
                    	pstLoanInsert.setDouble(3, dPrincipalPay);
                    	pstLoanInsert.setInt(4, 0);
                    	pstLoanInsert.setString(5,strTemp2);
           				iRowUpdated = pstLoanInsert.executeUpdate();
                   		if(iRowUpdated < 0)	throw new SQLException();
                   		strTemp = (String)vRetLoans.elementAt(i+3);//interest to pay
   						strTemp = ConversionTable.replaceString(strTemp,",","");
                    	dPaidInterest = Double.parseDouble(strTemp);

                    	//save interest amount.
                    	pstLoanInsert.setInt(1, iSalaryIndex);
                    	pstLoanInsert.setString(2, (String)vRetLoans.elementAt(i+7));
                    	pstLoanInsert.setString(3, (String)vRetLoans.elementAt(i+3));
                    	pstLoanInsert.setInt(4, 1);
                    	pstLoanInsert.setString(5,strTemp2);

                    	iRowUpdated = pstLoanInsert.executeUpdate();
                   		if(iRowUpdated < 0)	throw new SQLException();

                   		//update actual retirement loans.
                   		dPayableBal 	= dPayableBal - (dPrincipalPay + dPaidInterest);

   						pstLoanUpdate.setDouble(1, dPayableBal);
						if( dPayableBal > 0)
							pstLoanUpdate.setInt(2, 0);
						else
							pstLoanUpdate.setInt(2, 1);
   						pstLoanUpdate.setString(3, (String)vRetLoans.elementAt(i+7));

                   		iRowUpdated = pstLoanUpdate.executeUpdate();

                   		if(iRowUpdated < 0) throw new SQLException();


						//update schedule state
						pstUpdateSched.setDouble(1,dPrincipalPay);
						pstUpdateSched.setDouble(2,dPaidInterest);
						pstUpdateSched.setString(3,(String)vRetLoans.elementAt(i+8));

						iRowUpdated = pstUpdateSched.executeUpdate();
								if(iRowUpdated < 0) throw new SQLException();
							}
						}

//Update Misc Deductions here.
						if(vMiscDedPriority != null && vMiscDedPriority.size() > 0){
							//vMiscDedPriority contains the initial balance of deductions subject for adjustments
							vMiscDedPriority.insertElementAt(new StringBuffer().append("").append(dTotalMiscForPriority).toString(), 0);
							vMiscDeduction = vMiscDedPriority;
						}
						if( vMiscDeduction != null && vMiscDeduction.size() > 1) {
							for( i = 1; i < vMiscDeduction.size(); i+= 4 ) {
								//get Current balance
								dPayableBal = 0d;
                                pstMiscBal.setString(1, (String)vMiscDeduction.elementAt(i));
								rs = pstMiscBal.executeQuery();
								if(rs.next()) dPayableBal = rs.getDouble(1);
								rs.close();

								//deduct the current balance
								strTemp = (String)vMiscDeduction.elementAt(i+2);
								strTemp = ConversionTable.replaceString(strTemp,",","");
                                dPrincipalPay = Double.parseDouble(strTemp);


								if(dPayableBal < dPrincipalPay )	dPrincipalPay = dPayableBal;

								pstMiscInsert.setInt(1, iSalaryIndex);
                                pstMiscInsert.setString(2, (String)vMiscDeduction.elementAt(i));
                                pstMiscInsert.setDouble(3, dPrincipalPay);
                                 iRowUpdated = pstMiscInsert.executeUpdate();
                                if(iRowUpdated < 0) throw new SQLException();

								dPayableBal -= dPrincipalPay;

								 pstMiscUpdate.setDouble(1, dPayableBal);
								if( dPayableBal > 0)
									pstMiscUpdate.setInt(2, 0);
								else
									pstMiscUpdate.setInt(2, 1);

									pstMiscUpdate.setString(3, (String)vMiscDeduction.elementAt(i));

                                iRowUpdated = pstMiscUpdate.executeUpdate();
                                if(iRowUpdated < 0) throw new SQLException();

							}
						}

						//insert to pr_edtr_salary_othcon
						if( vOtherCon != null && vOtherCon.size() > 1){

								for( i = 1; i < vOtherCon.size(); i+=5) {
										strTemp = (String)vOtherCon.elementAt(i);
										strTemp = ConversionTable.replaceString(strTemp,",","");
		                   		dPrincipalPay = Double.parseDouble(strTemp);

		                   		pstContInsert.setInt(1,iSalaryIndex);
										pstContInsert.setString(2, (String)vOtherCon.elementAt(i+3));
										pstContInsert.setDouble(3, dPrincipalPay);

		                   		iRowUpdated = pstContInsert.executeUpdate();
                   				if(iRowUpdated < 0) throw new SQLException();
								}
						}

						//insert to pr_edtr_salary_allow
						if(vAllowances != null && vAllowances.size() > 5){
							for(i = 6; i < vAllowances.size(); i += 6){
								strTemp = (String)vAllowances.elementAt(i+3);
								strTemp = ConversionTable.replaceString(strTemp,",","");
		                   		dPrincipalPay = Double.parseDouble(strTemp);

								pstAllowance.setInt(1, iSalaryIndex);
								pstAllowance.setString(2, (String)vAllowances.elementAt(i) );
								pstAllowance.setDouble(3, dPrincipalPay);
									pstAllowance.setString(4, (String)vAllowances.elementAt(i+5) );

								iRowUpdated = pstAllowance.executeUpdate();
                   				if(iRowUpdated < 0) throw new SQLException();
							}
						}

						//insert to pr_edtr_salary_allow
						if(vSubAllowance != null && vSubAllowance.size() > 1){
							for(i = 1; i < vSubAllowance.size(); i += 3){
								strTemp = (String)vSubAllowance.elementAt(i+2);
								strTemp = ConversionTable.replaceString(strTemp,",","");

								dPrincipalPay = Double.parseDouble(strTemp);

								pstSubAllowance.setInt(1, iSalaryIndex);
									pstSubAllowance.setDouble(2, dPrincipalPay);
								pstSubAllowance.setString(3,(String)vSubAllowance.elementAt(i));


								iRowUpdated = pstSubAllowance.executeUpdate();
		           				if(iRowUpdated < 0) throw new SQLException();
							}
						}

						if (vMiscEarning != null && vMiscEarning.size() > 1){
							for(i = 5; i < vMiscEarning.size(); i+= 5){
								pstEarningInsert.setInt(1,iSalaryIndex);
								pstEarningInsert.setString(2,(String)vMiscEarning.elementAt(i));
								pstEarningInsert.setString(3,(String)vMiscEarning.elementAt(i+2));

								iRowUpdated = pstEarningInsert.executeUpdate();
		           				if(iRowUpdated < 0) throw new SQLException();

								//Set is_released for all earnings updates.
									pstEarningUpdate.setString(1,(String)vMiscEarning.elementAt(i));

									iRowUpdated = pstEarningUpdate.executeUpdate();
									if(iRowUpdated < 0) throw new SQLException();

		}
					}

					//update for leaves which were credited
					if(!updateLeaveCreditStatus(dbOP, strEmpIndex, Integer.toString(iSalaryIndex), strSQLDateTo, strSQLDateFr, 1)) {
					}

					//update for OT which were credited
					OverTime OTTemp = new OverTime();
					if(!OTTemp.updateOTCreditStatus(dbOP, strEmpIndex, Integer.toString(iSalaryIndex), strSQLDateFr, strSQLDateTo, 1)) {
					}

					if(vOTDetail != null && vOTDetail.size() > 0){
						pstOTDetail.setInt(1,iSalaryIndex);
						pstOTDetail.setString(2,(String)vOTDetail.elementAt(0));
						pstOTDetail.setString(3,(String)vOTDetail.elementAt(2));
						pstOTDetail.setString(4,(String)vOTDetail.elementAt(1));
						pstOTDetail.setString(5,(String)vOTDetail.elementAt(3));
						pstOTDetail.setString(6,(String)vOTDetail.elementAt(4));
						iRowUpdated = pstOTDetail.executeUpdate();
						if(iRowUpdated < 0) throw new SQLException();
					}

					//record the OT credited in this payroll
					if(vApprovedOvertimeLogs != null && vApprovedOvertimeLogs.size() > 1){
						for(i = 1; i<vApprovedOvertimeLogs.size(); i+=20){
							strTemp = (String)vApprovedOvertimeLogs.elementAt(i+5);
							dTemp = Double.parseDouble(strTemp);
							strTemp = (String)vApprovedOvertimeLogs.elementAt(i+6);
							if(dTemp > 0){
								pstInsertOTList.setString(1,((Integer)vApprovedOvertimeLogs.elementAt(i)).toString());
								pstInsertOTList.setString(2,strEmpIndex);
								pstInsertOTList.setString(3,strTemp);
								pstInsertOTList.setDouble(4,dTemp);
								iRowUpdated = pstInsertOTList.executeUpdate();
								if(iRowUpdated < 0) throw new SQLException();
							}
						}
					}

					//one computation: generate the salary periods of the month once per salary type.
		            if( (strSchCode.startsWith("AUF") || strSchCode.startsWith("LCP") || bolOneComputation) && ! strRealSalaryType.equals("3") && ! bolIsFirstWeekly  && ! bolIsFirstBiMonthly) {
		            	if( ! generateSalaryPeriods(dbOP, request, iYrOf, iMonthOf, strRealSalaryType)){
											strErrMsg += "Error in creating schedule";
											dbOP.rollbackOP();
											return null;
									}

									if(strRealSalaryType.equals("1"))
										bolIsFirstWeekly = true;
									if(strRealSalaryType.equals("2"))
										bolIsFirstBiMonthly = true;
		            }
							}
			}else {
				strErrMsg += "<br>"+strIDNumber+": does not have a valid dtr entry.";
			}
		}
		} catch(SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query", strErrorToLog, "PRSalary", "autoCreatePayroll(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
				if(strErrMsg != null && strErrMsg.length() > 0) // if there is some error throw it back.
					return null;
	}

	return vRetResult;
}//end of auto create payroll

private static boolean isWholeNumber(String strVal) {
	if(strVal == null)
		return false;
	try {
		Long.parseLong(strVal);
		return true;
	}catch(NumberFormatException nfe) {
		return false;
	}
}


}
