package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Builds payroll register rows for one salary period. Filtering, sorting and paging come from
 * ConstructSearch.
 */
public class ReportPayrollExtn extends ConstructSearch {

	private String strErrMsg;
	
	public int defSearchSize = 15;

	/**
	 * Returns a flat Vector of 51 entries per employee. Returns null when the period is unknown, a
	 * filter is invalid, nothing matches, or a query fails. When the period index is empty or
	 * non-numeric, strErrMsg is left as it was.
	 */
	public Vector generatePayrollRegister(DBOperation dbOP) {
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);

		ResultSet rs = null;
		String strSQLQuery = null;
		String strCon = null;

		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strSort = null;
		
		//if printing page, print all records
		if(req.getParameter("print_pg") != null && req.getParameter("print_pg").compareTo("1") == 0)
				defSearchSize = 0;
		
		// Pages are counted from 1, so a missing or zero page number means the first page.
		if (strJumpTo.compareTo("0") == 0)
				strJumpTo = "1";

		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");

		if (strSalPeriodIndex.length() == 0) {
			return null;
		}
		//the period index goes into the query text, so only digits are accepted
		if (!strSalPeriodIndex.matches("\\d+")) {
			return null;
		}

		Vector vSalaryPeriod = new Vector();
		String strSalDateFr = null, strSalDateTo = null;

		PRSalary prSalary = new PRSalary();
		Date odTemp = null;
		String strSalaryBase = WI.fillTextValue("salary_base");

		vSalaryPeriod = prSalary.getSalaryPeriodInfo(dbOP, strSalPeriodIndex);
		// Element 0 is read as the period start date and element 1 as the end. Both are formatted
		// as MM/DD/YYYY for the validity check in the query.
		if (vSalaryPeriod.size() == 0) {
			strErrMsg = "Salary Period reference is missing.";
			return null;
		}
		odTemp = (Date) vSalaryPeriod.elementAt(0);
		strSalDateFr = ConversionTable.convertMMDDYYYY(odTemp);
		odTemp = (Date) vSalaryPeriod.elementAt(1);
		strSalDateTo = ConversionTable.convertMMDDYYYY(odTemp);

		String[] astrFieldName = { "info_faculty_basic.C_INDEX",	"info_faculty_basic.D_INDEX", "teaching_staff" };
		String[] astrFieldValue = { WI.fillTextValue("c_index"), WI.fillTextValue("d_index"), 
																					WI.fillTextValue("employee_category") };
		String[] astrCon = { "=", "=", "=" };
		boolean[] abolIsString = { false, false, false};
		//these values go into the query text unquoted, so only whole numbers are accepted
		for (int i = 0; i < astrFieldValue.length; ++i) {
			if (astrFieldValue[i] != null && astrFieldValue[i].length() > 0 && !astrFieldValue[i].matches("-?\\d+")) {
				strErrMsg = "Search condition is invalid.";
				return null;
			}
		}
		strCon = super.constructCondition(astrFieldName, astrFieldValue,astrCon, abolIsString);

		String[] astrSortByFieldName = { WI.fillTextValue("sort_by1"),
				WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3") };
		String[] astrAscDesc = { WI.fillTextValue("sort_by1_con"),
				WI.fillTextValue("sort_by2_con"),
				WI.fillTextValue("sort_by3_con") };
		//sort columns and directions go into the query text, so only name characters are accepted
		for (int i = 0; i < astrSortByFieldName.length; ++i) {
			if ((astrSortByFieldName[i] != null && !astrSortByFieldName[i].matches("[\\w.]*"))
					|| (astrAscDesc[i] != null && !astrAscDesc[i].matches("\\w*"))) {
				strErrMsg = "Sort condition is invalid.";
				return null;
			}
		}
		strSort = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		// Falls back to sorting by last name when no sort column was chosen.
		if (strSort.length() == 0) {
			strSort = " order by lname ";
		}

		//the salary base goes into the query text, so only digits are accepted
		if (!strSalaryBase.matches("\\d+")) {
			strErrMsg = "Salary base is invalid.";
			return null;
		}

				// An employee is listed only with a non-deleted salary record of the requested
				// base. That record must start on or before the period start and either have no
				// end or end on or after the period end.
				strSQLQuery = new StringBuffer().append("select pr_edtr_salary.salary_index, user_table.user_index, c_index, d_index, ")
						.append(" fname, mname, lname, adjustment_amt, night_diff_amt, honorarium, late_under_amt, ")
						.append(" sss_amt, philhealth_amt, pag_ibig, peraa, tax_deduction, days_worked, salary, ")
						.append(" faculty_absence, overload_hr, overload_amt, hour_worked, period_rate, ")
						.append(" faculty_salary, null, null, null, null, null, null, null, null, null, null, ")
						.append(" null, null, null, null, null, null, null, null, null, null, null, null, ")
						.append(" null, null, null, null, null ")
						.append(" from pr_edtr_manual ")
						.append(" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) ")
						.append(" join info_faculty_basic on (pr_edtr_manual.user_index = info_faculty_basic.user_index) ")
						.append(" join user_table on (pr_edtr_manual.user_index = user_table.user_index) ")
						.append(" where sal_period_index = ").append(strSalPeriodIndex)
						.append(strCon)
						.append(" and pr_edtr_manual.is_valid = 1 and pr_edtr_salary.is_valid = 1 ")
						.append(" and exists(select * from pr_salary_main where is_del = 0 ")
						.append("     and pr_salary_main.user_index = user_table.user_index ")
						.append("     and salary_base = ").append(strSalaryBase)
						.append("     and ((validity_date_fr <= '").append(strSalDateFr).append("' and validity_date_to is null) ")
						.append("      or (validity_date_fr <= '").append(strSalDateFr)
							.append("'     and validity_date_to >= '").append(strSalDateTo).append("')) )")
						.append(strSort).toString();

		try {
			// The 51 must equal the number of selected columns (24 values plus 27 nulls) and
			// iFieldCount. Adding a column without changing all three shifts every later row.
			vRetResult = executeQuery(strSQLQuery, 51, dbOP, strJumpTo, defSearchSize);
			if (vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No Records Found!";
				return null;
			}

			PreparedStatement pstmnt = null, pstOtDetail = null, pstAllowances = null, 
	 					pstEducLoans = null, pstPharma = null, pstHospital = null, pstCoop = null, 
		 				pstTuition = null, pstOtherDed = null, pstSSSLoans = null, pstPERAALoans = null, 
	 					pstHDMFLoans = null, pstOtherLoans = null, pstOtherCons = null, 
	 					pstTelephone = null, pstOtherAllow = null, pstHospLoan = null, pstTFLoan = null;

			// Each row is flat and 51 entries wide. The select fills slots 0 to 23, and slots 24
			// to 50 start as null placeholders. iStart is the first placeholder, so iStart+n is
			// absolute slot 24+n, e.g. telephone at iStart+25 is slot 49.
			int iStart = 24, iFieldCount = 51;
			double dOverloadRate = 0d, dTemp = 0d, dOverload = 0d, dTotalDed = 0d, dOtherDed = 0d,
						dGrossEarning = 0d, dDailyRate = 0d, dHourlyRate = 0d;
	
			String strCurSem = (String)req.getSession(false).getAttribute("cur_sem");
			String strCurSYFr = (String)req.getSession(false).getAttribute("cur_sch_yr_from");
			String strCurSYto = (String)req.getSession(false).getAttribute("cur_sch_yr_to");
			String strTemp = null;
	
			//employee and deduction details
			strSQLQuery = "select bank_index, bank_account, daily_sal, overload_rate, overload_rate_unit, "
										+" hourly_sal, salary_base from pr_salary_main where is_del = 0 and user_index = ? "
										+" order by validity_date_fr desc";
			pstmnt = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select reg_hour, reg_amount, rest_hour, rest_amount, night_diff_hr"
									+" from pr_ot_detail "
									+" join pr_edtr_salary on (pr_ot_detail.salary_index = pr_edtr_salary.salary_index)"
									+" where pr_ot_detail.salary_index = ? and pr_ot_detail.is_valid = 1";
			pstOtDetail = dbOP.getPreparedStatement(strSQLQuery);

			// Meal and transport allowances are shown in their own column, and every other
			// allowance is merged into the honorarium slot. Rows with a null allowance_name match
			// neither this query nor the next one.
			strSQLQuery = "select sum(allow_amount) from pr_edtr_salary_allow "
					 + " join pr_emp_allowance on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "
					 + " join pr_cola_ecola  on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "
					 + " where pr_edtr_salary_allow.IS_VALID = 1 and salary_index = ? "
					 + " and (allowance_name like 'meal%' or allowance_name like 'transpo%')";
			pstAllowances = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select sum(allow_amount) from pr_edtr_salary_allow "
					 + " join pr_emp_allowance on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "
					 + " join pr_cola_ecola  on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "
					 + " where pr_edtr_salary_allow.IS_VALID = 1 and salary_index = ? "
					 + " and (allowance_name not like 'meal%' and allowance_name not like 'transpo%')";
			pstOtherAllow = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded  "
						+" join retirement_loan on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "
						+" join ret_loan_code on (ret_loan_code.code_index = retirement_loan.code_index) "
						+" where pr_edtr_salary_othded.is_valid = 1 and loan_type = 2 "
						+" and loan_name like 'education%' and salary_index = ? ";
			pstEducLoans = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded  "
						+" join retirement_loan on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "
						+" join ret_loan_code on (ret_loan_code.code_index = retirement_loan.code_index) "
						+" where pr_edtr_salary_othded.is_valid = 1 and loan_type = 2 "
						+" and loan_name like 'hosp%' and salary_index = ? ";
			pstHospLoan = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded  "
						+" join retirement_loan on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "
						+" join ret_loan_code on (ret_loan_code.code_index = retirement_loan.code_index) "
						+" where pr_edtr_salary_othded.is_valid = 1 and loan_type = 2 "
						+" and loan_name like 'tuition%' and salary_index = ? ";
			pstTFLoan = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded "
						+" join pr_post_deduct on (pr_post_deduct.post_deduct_index = pr_edtr_salary_othded.post_deduct_index) "
						+" join preload_deduction on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index) "
						+" where pr_edtr_salary_othded.is_valid = 1 "
						+" and pre_deduct_name = 'pharmacy' and salary_index = ? ";
			pstPharma = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded "
						+" join pr_post_deduct on (pr_post_deduct.post_deduct_index = pr_edtr_salary_othded.post_deduct_index) "
						+" join preload_deduction on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index) "
						+" where pr_edtr_salary_othded.is_valid = 1 "
						+" and pre_deduct_name = 'hospital bill' and salary_index = ? ";
			pstHospital = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded "
						+" join pr_post_deduct on (pr_post_deduct.post_deduct_index = pr_edtr_salary_othded.post_deduct_index) "
						+" join preload_deduction on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index) "
						+" where pr_edtr_salary_othded.is_valid = 1 "
						+" and pre_deduct_name = 'telephone bill' and salary_index = ? ";
			pstTelephone = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded "
						+" join pr_post_deduct on (pr_post_deduct.post_deduct_index = pr_edtr_salary_othded.post_deduct_index) "
						+" join preload_deduction on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index) "
						+" where pr_edtr_salary_othded.is_valid = 1 "
						+" and pre_deduct_name = 'coop' and salary_index = ? ";
			pstCoop = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded "
						+" join pr_post_deduct on (pr_post_deduct.post_deduct_index = pr_edtr_salary_othded.post_deduct_index) "
						+" join preload_deduction on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index) "
						+" where pr_edtr_salary_othded.is_valid = 1 "
						+" and pre_deduct_name = 'tuition fee' and salary_index = ? ";
			pstTuition = dbOP.getPreparedStatement(strSQLQuery);

			// Catches every preloaded deduction not already given its own column. The list must
			// match the names used in the queries above, or an amount is counted twice or missed.
			strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded "
						+" join pr_post_deduct on (pr_post_deduct.post_deduct_index = pr_edtr_salary_othded.post_deduct_index) "
						+" join preload_deduction on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index) "
						+" where pr_edtr_salary_othded.is_valid = 1 and salary_index = ? "
						+" and pre_deduct_name not in ('tuition fee', 'coop', 'hospital bill', 'pharmacy', "
						+" 'telephone bill')";
			pstOtherDed = dbOP.getPreparedStatement(strSQLQuery);
			
			// Loan types 0, 1 and 6, plus type 2 loans not named education, hosp or tuition, fall
			// here. Types 3, 4 and 5 and those three names have their own columns, so each loan is
			// counted once.
			strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded  "
						+" join retirement_loan on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "
						+" join ret_loan_code on (ret_loan_code.code_index = retirement_loan.code_index) "
						+" where pr_edtr_salary_othded.is_valid = 1 and (loan_type = 0 or loan_type = 1 "
						+" or loan_type = 6 or (loan_type = 2 and (loan_name not like 'education%' "
						+"   and loan_name not like 'hosp%' and loan_name not like 'tuition%') ) ) "
						+" and salary_index = ? ";
						
			pstOtherLoans = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othcon "
							+" where pr_edtr_salary_othcon.IS_VALID = 1 and salary_index = ? ";
			pstOtherCons = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded  "
							+" join retirement_loan on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "
							+" join ret_loan_code on (ret_loan_code.code_index = retirement_loan.code_index) "
							+" where pr_edtr_salary_othded.is_valid = 1 and loan_type = 3"
							+" and salary_index = ? ";

			pstSSSLoans = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded  "
							+" join retirement_loan on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "
							+" join ret_loan_code on (ret_loan_code.code_index = retirement_loan.code_index) "
							+" where pr_edtr_salary_othded.is_valid = 1 and loan_type = 4"
							+" and salary_index = ? ";
			pstHDMFLoans = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded  "
							+" join retirement_loan on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "
							+" join ret_loan_code on (ret_loan_code.code_index = retirement_loan.code_index) "
							+" where pr_edtr_salary_othded.is_valid = 1 and loan_type = 5"
							+" and salary_index = ? ";
			pstPERAALoans = dbOP.getPreparedStatement(strSQLQuery);


			// Steps one whole row at a time. Offsets below i are source columns and offsets from
			// i+iStart are computed ones.
			for (int i = 0; i < vRetResult.size(); i += iFieldCount) {
				// Totals are reset for each employee. The rates are set only when a salary record
				// is found.
				dOverloadRate = 0d;dTotalDed=0d;dOtherDed=0d;dGrossEarning=0d;

				//Employee details
				pstmnt.setString(1, (String)vRetResult.elementAt(i+1));
				rs = pstmnt.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1), i+iStart);//bank index
					vRetResult.setElementAt(rs.getString(2), i+iStart+1);//bank account
					dDailyRate = rs.getDouble(3);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(3),2), i+iStart+2);//daily rate

					dOverloadRate = rs.getDouble(4);
					vRetResult.setElementAt(Double.toString(dOverloadRate), i+iStart+3);//overload rate
					vRetResult.setElementAt(rs.getString(5), i+iStart+4);//overload rate unit
					dHourlyRate = rs.getDouble(6);
					vRetResult.setElementAt(CommonUtil.formatFloat(dHourlyRate,2), i+iStart+10);//hourly rate
				}
				rs.close();
				
				// strSalaryBase has already been checked to be digits, so the "0" default is never
				// used here.
				vRetResult.setElementAt(WI.getStrValue(strSalaryBase, "0"), i+iStart+11);//salary base

				//Salary Details
				if(strSalaryBase.equals("1")){
					strTemp = (String)vRetResult.elementAt(i+16);//days work.
					strTemp = WI.getStrValue(strTemp, "0");
					dTemp = Double.parseDouble(strTemp);
					dGrossEarning = dDailyRate * dTemp;
				}else if(strSalaryBase.equals("2")){
					strTemp = (String)vRetResult.elementAt(i+21);//hour work.
					strTemp = WI.getStrValue(strTemp, "0");
					dTemp = Double.parseDouble(strTemp);
					dGrossEarning = dHourlyRate * dTemp;
				}else{
					strTemp = (String)vRetResult.elementAt(i+22);//Fixed Salary.
					dGrossEarning = Double.parseDouble(strTemp);
				}
				// Faculty salary is added on top of whichever base was used.
				strTemp = (String)vRetResult.elementAt(i+23);//faculty salary
				strTemp = WI.getStrValue(strTemp, "0");
				dGrossEarning += Double.parseDouble(strTemp);


				//Overtime Detail
				pstOtDetail.setString(1, (String)vRetResult.elementAt(i));
				rs = pstOtDetail.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1), i+iStart+5);//reg hour
					dGrossEarning += rs.getDouble(2);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(2),2), i+iStart+6);//reg amount
					vRetResult.setElementAt(rs.getString(3), i+iStart+7);//rest day hour
					dGrossEarning += rs.getDouble(4);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(4),2), i+iStart+8);//rest day amount
					// Night differential hours go in iStart+21, apart from the overtime columns at
					// iStart+5 to iStart+8.
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(5),2), i+iStart+21);//night diff hr
				}
				rs.close();
	
				//earnings
				pstAllowances.setString(1, (String)vRetResult.elementAt(i));
				rs = pstAllowances.executeQuery();
				if(rs.next()) {
					// An aggregate sum always returns one row. With no matching rows the value is
					// SQL NULL, and getDouble gives 0 for it, so such sums add nothing.
					dGrossEarning += rs.getDouble(1);
					vRetResult.setElementAt(Double.toString(rs.getDouble(1)), i+iStart+9);//allowances
				}
				rs.close();

				strTemp = (String)vRetResult.elementAt(i+20);//overload amount
				strTemp = WI.getStrValue(strTemp, "0");
				dOverload = Double.parseDouble(strTemp);
				dGrossEarning += dOverload;

				//deductions (retirement and loans)
				pstEducLoans.setString(1, (String)vRetResult.elementAt(i));
				rs = pstEducLoans.executeQuery();
				if(rs.next()) {
					dTotalDed += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), i+iStart+12);//educ loans
				}
				rs.close();
								
				pstSSSLoans.setString(1, (String)vRetResult.elementAt(i));
				rs = pstSSSLoans.executeQuery();
				if(rs.next()) {
					dTotalDed += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), i+iStart+22);//sss loans
				}
				rs.close();

				pstHDMFLoans.setString(1, (String)vRetResult.elementAt(i));
				rs = pstHDMFLoans.executeQuery();
				if(rs.next()) {
					dTotalDed += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), i+iStart+23);//hdmf loans
				}
				rs.close();

				pstPERAALoans.setString(1, (String)vRetResult.elementAt(i));
				rs = pstPERAALoans.executeQuery();
				if(rs.next()) {
					dTotalDed += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), i+iStart+24);//peraa loans
				}
				rs.close();


				//deductions (pharmacy, hospital, telephone, coop, tuition)
				pstPharma.setString(1, (String)vRetResult.elementAt(i));
				rs = pstPharma.executeQuery();
				if(rs.next()) {
					dTotalDed += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), i+iStart+13);//pharmacy
				}
				rs.close();

				// The hospital column adds the hospital bill deduction to the hosp loan. dTemp is
				// reset so the sum starts at zero.
				dTemp = 0d;
				pstHospital.setString(1, (String)vRetResult.elementAt(i));
				rs = pstHospital.executeQuery();
				if(rs.next()) {
					dTotalDed += rs.getDouble(1);
					dTemp = rs.getDouble(1);
				}
				rs.close();
				pstHospLoan.setString(1, (String)vRetResult.elementAt(i));
				rs = pstHospLoan.executeQuery();
				if(rs.next()) {
					dTotalDed += rs.getDouble(1);
					dTemp += rs.getDouble(1);
				}
				rs.close();
				vRetResult.setElementAt(CommonUtil.formatFloat(dTemp,2), i+iStart+14);//hospital
				
				pstTelephone.setString(1, (String)vRetResult.elementAt(i));
				rs = pstTelephone.executeQuery();
				if(rs.next()) {
					dTotalDed += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), i+iStart+25);//telephone
				}
				rs.close();
				
				pstCoop.setString(1, (String)vRetResult.elementAt(i));
				rs = pstCoop.executeQuery();
				if(rs.next()) {
					dTotalDed +=  rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), i+iStart+15);//coop
				}
				rs.close();
				// The tuition column adds the tuition fee deduction to the tuition loan in the
				// same way.
				dTemp = 0d;
				pstTuition.setString(1, (String)vRetResult.elementAt(i));
				rs = pstTuition.executeQuery();
				if(rs.next()) {
					dTotalDed += rs.getDouble(1);
					dTemp = rs.getDouble(1);
				}
				rs.close();
				pstTFLoan.setString(1, (String)vRetResult.elementAt(i));
				rs = pstTFLoan.executeQuery();
				if(rs.next()) {
					dTotalDed += rs.getDouble(1);
					dTemp += rs.getDouble(1);
				}
				rs.close();
				vRetResult.setElementAt(CommonUtil.formatFloat(dTemp,2), i+iStart+16);//tuition

				pstOtherCons.setString(1, (String)vRetResult.elementAt(i));
				rs = pstOtherCons.executeQuery();
				// Other contributions count toward total deductions but get no column of their
				// own.
				if(rs.next())
					dTotalDed += rs.getDouble(1);
				rs.close();

				pstOtherDed.setString(1, (String)vRetResult.elementAt(i));
				rs = pstOtherDed.executeQuery();
				if(rs.next()) 
					dOtherDed += rs.getDouble(1);
				rs.close();
				pstOtherLoans.setString(1, (String)vRetResult.elementAt(i));
				rs = pstOtherLoans.executeQuery();
				if(rs.next()) 
					dOtherDed += rs.getDouble(1);
				rs.close();
				// Other deductions and other loans are totalled first and added once, so the shown
				// column equals what went into the total.
				dTotalDed +=  dOtherDed;
				
				vRetResult.setElementAt(CommonUtil.formatFloat(dOtherDed,2), i+iStart+17);//other deductions

				//Deduct contributions and tax
				strTemp = WI.getStrValue((String)vRetResult.elementAt(i+11), "0");//sss
				dTemp = Double.parseDouble(strTemp);
				dTotalDed += dTemp;
				strTemp = WI.getStrValue((String)vRetResult.elementAt(i+12), "0");//philhealth
				dTemp = Double.parseDouble(strTemp);
				dTotalDed += dTemp;
				strTemp = WI.getStrValue((String)vRetResult.elementAt(i+13), "0");//pag-ibig
				dTemp = Double.parseDouble(strTemp);
				dTotalDed += dTemp;
				strTemp = WI.getStrValue((String)vRetResult.elementAt(i+14), "0");//peraa
				dTemp = Double.parseDouble(strTemp);
				dTotalDed += dTemp;
				strTemp = WI.getStrValue((String)vRetResult.elementAt(i+15), "0");//tax
				dTemp = Double.parseDouble(strTemp);
				dTotalDed += dTemp;

				vRetResult.setElementAt(CommonUtil.formatFloat(dTotalDed,2), i+iStart+18);//total deductions

				//Gross Earnings
				strTemp = WI.getStrValue((String)vRetResult.elementAt(i+7), "0");//adjustment amount
				dTemp = Double.parseDouble(strTemp);
				dGrossEarning += dTemp;
				strTemp = WI.getStrValue((String)vRetResult.elementAt(i+8), "0");//night differential amount
				dTemp = Double.parseDouble(strTemp);
				dGrossEarning += dTemp;

				strTemp = WI.getStrValue((String)vRetResult.elementAt(i+9), "0");//honorarium
				dTemp = Double.parseDouble(strTemp);
				dGrossEarning += dTemp;

				// Keep this after the honorarium step. The combined value written into slot i+9
				// relies on dTemp still holding the honorarium.
				pstOtherAllow.setString(1, (String)vRetResult.elementAt(i));//Other Allowance
				rs = pstOtherAllow.executeQuery();
				if(rs.next()){
					dGrossEarning += rs.getDouble(1);
					// Slot i+9 starts as the honorarium. It is overwritten here with honorarium
					// plus the other allowances, and this works only because dTemp still holds the
					// honorarium read just above.
					vRetResult.setElementAt(Double.toString(rs.getDouble(1)+dTemp), i+9);//honorarium plus other allowances
				}
				rs.close();

				//Less late / undertime.
				strTemp = WI.getStrValue((String)vRetResult.elementAt(i+10), "0");//late / undertime amount
				dTemp = Double.parseDouble(strTemp);
				// Late or undertime and faculty absence reduce gross earnings, not deductions.
				dGrossEarning -= dTemp;

				//Less faculty absence
				strTemp = WI.getStrValue((String)vRetResult.elementAt(i+18), "0");//faculty absence
				dTemp = Double.parseDouble(strTemp);
				dGrossEarning -= dTemp;

				// Gross is stored before deductions are taken off. Net is gross less total
				// deductions, e.g. 6000 - 1250 = 4750.
				vRetResult.setElementAt(CommonUtil.formatFloat(dGrossEarning,2), i+iStart+19);//gross earning
				dGrossEarning -= dTotalDed;//gross less deduction = net pay.
				vRetResult.setElementAt(CommonUtil.formatFloat(dGrossEarning,2), i+iStart+20);//net pay
			}
			return vRetResult;
		} catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in select ", strErrorToLog,"ReportPayrollExtn", "generatePayrollRegister(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}

	}


}
