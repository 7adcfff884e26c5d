package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Payroll report builders that page through salary rows with the inherited executeQuery and the
 * condition and sort helpers.
 */
public class ReportPayrollExtn extends ConstructSearch {
	private String strErrMsg;

	/**
	 * Rows per page passed to executeQuery; a print request sets it to 0, and the field keeps that
	 * value for later calls on the same instance.
	 */
	public int defSearchSize = 15;

	/**
	 * Builds the master list for one salary period. Returns null when no period is chosen
	 * (strErrMsg untouched), when the period or its values are not plain numbers, when no rows
	 * match, or on an SQL error. Otherwise element 0 is the deduction column name Vector, followed
	 * by one record of 74 elements per salary row.
	 */
	public Vector generateMasterListNew(DBOperation dbOP) {
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		ResultSet rs = null;

		String strSQLQuery = null;
		String strCon = null;
		// Page numbers start at 1, so a missing or "0" jumpto is read as the first page.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strSort = null;

		if (req.getParameter("print_pg") != null && req.getParameter("print_pg").compareTo("1") == 0) {
			defSearchSize = 0;
		}

		if (strJumpTo.compareTo("0") == 0) {
			strJumpTo = "1";
		}

		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		// Without a period index there is nothing to report, so this returns without setting an
		// error message.
		if (strSalPeriodIndex.length() == 0) {
			return null;
		}

		Vector vSalaryPeriod = null;
		String strSalDateFr = null;
		String strSalDateTo = null;
		String strTemp = null;

		PRSalary prSalary = new PRSalary();
		Date odTemp = null;
		String strEmpCatg = null;

		String strSalPeriod = WI.fillTextValue("salary_period");
		vSalaryPeriod = prSalary.getSalaryPeriodInfo(dbOP, strSalPeriodIndex);
		// salary period values are written into the SQL text, so they must be plain numbers
		if (vSalaryPeriod == null || vSalaryPeriod.size() == 0 || !strSalPeriod.matches("\\d+")
				|| !strSalPeriodIndex.matches("\\d+")) {
			strErrMsg = "Salary Period reference is missing.";
			return null;
		}

		// get salary period from and to
		odTemp = (Date) vSalaryPeriod.elementAt(0);
		strSalDateFr = ConversionTable.convertMMDDYYYY(odTemp);
		odTemp = (Date) vSalaryPeriod.elementAt(1);
		strSalDateTo = ConversionTable.convertMMDDYYYY(odTemp);

		strEmpCatg = WI.fillTextValue("employee_category");

		// get college / department info here.
		String[] astrFieldName = { "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX" };
		String[] astrFieldValue = { WI.fillTextValue("c_index"), WI.fillTextValue("d_index") };
		String[] astrCon = { "=", "=" };

		// faculty category..
		if (strEmpCatg.length() == 0) {
			strEmpCatg = "";
		} else {
			if (strEmpCatg.equals("1")) {
				strEmpCatg = " and teaching_staff = 1 ";
			} else {
				strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
			}
		}

		boolean[] abolIsString = { false, false };

		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

		// sort condititon...
		String[] astrSortByFieldName = { WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"),
				WI.fillTextValue("sort_by3") };
		String[] astrAscDesc = { WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"),
				WI.fillTextValue("sort_by3_con") };

		strSort = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		// end of sort condition
		if (strSort.length() == 0) {
			strSort = " order by lname";
		}
		// Each record holds 30 selected columns (indexes 0 to 29) plus 44 null placeholders, for
		// 30 + 44 = 74 slots. The placeholders are filled below at offsets from iStart, and the
		// highest slot used is iStart + 43 = 73.
		int iFieldCount = 74;
		CreateTable CT = new CreateTable();
		String strDeductGroup = null;
		String strDeductionTable = null;

		// A salary row is listed only if the employee has a non-deleted pr_salary_main row for
		// this salary_period that is valid on the period's end date, either open-ended or ending
		// on or after it.
		strSQLQuery = "select pr_edtr_salary.salary_index, user_table.user_index, fname, mname,  lname, basic_salary, period_rate, faculty_salary, honorarium, "
				+ "cola_amt,  sss_amt, philhealth_amt, pag_ibig, tax_deduction, addl_payment_amt,  "
				+ "addl_resp_amt, ot_amt, holiday_pay_amt, late_under_amt, faculty_absence,  "
				+ "leave_deduction_amt, awol_amt, total_deduction, adjustment_amt, salary,  misc_deduction, total_incentive_amt, substitute_sal, peraa, id_number, "
				+ "  null, null, null, null, null, null, null, null, null,  null, null, null, null, null, null, null, null, null, null,  "
				+ "null, null, null, null, null, null, null, null, null, null, null,  null, null, null, null, null, null, null, null, null, null, null, "
				+ "  null, null, null "
				+ "from pr_edtr_manual "
				+ "join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "
				+ "join info_faculty_basic on (pr_edtr_manual.user_index = info_faculty_basic.user_index) "
				+ "join user_table on (pr_edtr_manual.user_index = user_table.user_index) "
				+ " where pr_edtr_manual.is_valid = 1 and pr_edtr_salary.is_valid = 1 "
				+ " and exists(select * from pr_salary_main where is_del = 0 "
				+ "    and ((validity_date_fr <='" + strSalDateTo
				+ "' and validity_date_to is null) "
				+ "    or (validity_date_fr <='" + strSalDateTo
				+ "' "
				+ "    and validity_date_to >='" + strSalDateTo + "')) and salary_period = " + strSalPeriod
				+ "    and pr_salary_main.user_index = user_table.user_index)"
				+ " and info_faculty_basic.pt_ft = 1 and sal_period_index = " + strSalPeriodIndex + strCon
				+ strEmpCatg + strSort;

		try {
			// The result is one flat Vector, and record k starts at k * iFieldCount.
			vRetResult = executeQuery(strSQLQuery, iFieldCount, dbOP, strJumpTo, defSearchSize);
			if (vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No Records Found!";
				return null;
			}

			// need to construct the values of the HR benefit info...
			PreparedStatement pstmnt1 = null;
			PreparedStatement pstmnt2 = null;
			PreparedStatement pstmnt3 = null;
			PreparedStatement pstmnt4 = null;
			PreparedStatement pstmnt5 = null;
			PreparedStatement pstmnt6 = null;
			PreparedStatement pstmnt7 = null;
			PreparedStatement pstmnt8 = null;
			PreparedStatement pstmnt9 = null;
			PreparedStatement pstmnt10 = null;
			PreparedStatement pstmnt11 = null;

			// First placeholder slot. Offsets 0 to 8 hold allowances, incentives and over
			// payments; 9 to 17 hold earnings; 18 holds the HR allowance; 32 holds the deduction
			// Vector; 38 holds total earning; 40 to 43 hold the personal ID numbers.
			int iStart = 30;
			double dTemp = 0d;
			double dTotalEarning = 0d;

			// admin pay / position pay
			strSQLQuery = "select sum(allow_amount) "
					+ " from pr_cola_ecola "
					+ " join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "
					+ " join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "
					+ " where pr_edtr_salary_allow.IS_VALID = 1 and SALARY_INDEX = ? "
					+ " and (allowance_name = 'admin pay' or allowance_name = 'position pay') ";
			pstmnt1 = dbOP.getPreparedStatement(strSQLQuery);

			// rice subsidy
			strSQLQuery = "select sum(allow_amount) "
					+ " from pr_cola_ecola "
					+ " join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "
					+ " join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "
					+ " where pr_edtr_salary_allow.IS_VALID = 1 and SALARY_INDEX = ? "
					+ " and allowance_name = 'rice subsidy' ";
			pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);

			// honorarium incentive
			strSQLQuery = "select sum(i_amount) from hr_preload_benefit_type "
					+ " join hr_benefit_incentive on "
					+ " (hr_preload_benefit_type.benefit_type_index = hr_benefit_incentive.benefit_type_index) "
					+ " join pr_edtr_salary_incentive on (hr_benefit_incentive.benefit_index = pr_edtr_salary_incentive.benefit_index) "
					+ " where pr_edtr_salary_incentive.IS_VALID = 1 and is_incentive = 1 "
					+ " and SALARY_INDEX = ? and benefit_name like 'honorarium%' ";
			pstmnt3 = dbOP.getPreparedStatement(strSQLQuery);

			// cash
			strSQLQuery = "select sum(i_amount) from hr_preload_benefit_type "
					+ " join hr_benefit_incentive on "
					+ " (hr_preload_benefit_type.benefit_type_index = hr_benefit_incentive.benefit_type_index) "
					+ " join pr_edtr_salary_incentive on (hr_benefit_incentive.benefit_index = pr_edtr_salary_incentive.benefit_index) "
					+ " where pr_edtr_salary_incentive.IS_VALID = 1 "
					+ " and SALARY_INDEX = ? and benefit_name like 'cash%' ";
			pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);

			// teaching
			strSQLQuery = "select sum(i_amount) from hr_preload_benefit_type "
					+ " join hr_benefit_incentive on "
					+ " (hr_preload_benefit_type.benefit_type_index = hr_benefit_incentive.benefit_type_index) "
					+ " join pr_edtr_salary_incentive on (hr_benefit_incentive.benefit_index = pr_edtr_salary_incentive.benefit_index) "
					+ " where pr_edtr_salary_incentive.IS_VALID = 1 "
					+ " and SALARY_INDEX = ? and benefit_name like 'teaching%' ";
			pstmnt5 = dbOP.getPreparedStatement(strSQLQuery);

			// agd
			strSQLQuery = "select sum(i_amount) from hr_preload_benefit_type "
					+ " join hr_benefit_incentive on "
					+ " (hr_preload_benefit_type.benefit_type_index = hr_benefit_incentive.benefit_type_index) "
					+ " join pr_edtr_salary_incentive on (hr_benefit_incentive.benefit_index = pr_edtr_salary_incentive.benefit_index) "
					+ " where pr_edtr_salary_incentive.IS_VALID = 1 "
					+ " and SALARY_INDEX = ? and benefit_name = 'agd'";
			pstmnt6 = dbOP.getPreparedStatement(strSQLQuery);

			// other incentives
			strSQLQuery = "select sum(i_amount) from hr_preload_benefit_type "
					+ " join hr_benefit_incentive on "
					+ " (hr_preload_benefit_type.benefit_type_index = hr_benefit_incentive.benefit_type_index) "
					+ " join pr_edtr_salary_incentive on (hr_benefit_incentive.benefit_index = pr_edtr_salary_incentive.benefit_index) "
					+ " where pr_edtr_salary_incentive.IS_VALID = 1 "
					+ " and SALARY_INDEX = ? and (benefit_name not like 'honorarium%' and benefit_name not like 'cash%' "
					+ " and benefit_name not like 'prof%' and benefit_name <> 'agd') ";
			// This is the catch-all for names that do not start with honorarium, cash or prof and
			// are not agd. Any name matched by one of the queries above but not excluded here is
			// summed into both slots.
			pstmnt7 = dbOP.getPreparedStatement(strSQLQuery);

			// over payment pb
			strSQLQuery = "select sum(ded_amount) from pr_post_earn_ded "
					+ " join pr_edtr_salary_othded on (pr_post_earn_ded.post_earn_ded_index = pr_edtr_salary_othded.post_earn_ded_index)"
					+ " join preload_earn_ded on (pr_post_earn_ded.pre_deduct_index = preload_earn_ded.earn_ded_index) "
					+ " where pr_edtr_salary_othded.IS_VALID = 1 and SALARY_INDEX = ? "
					+ " and earn_ded_name = 'over payment pb'";
			pstmnt8 = dbOP.getPreparedStatement(strSQLQuery);

			// over payment
			strSQLQuery = "select sum(ded_amount) from pr_post_earn_ded "
					+ " join pr_edtr_salary_othded on (pr_post_earn_ded.post_earn_ded_index = pr_edtr_salary_othded.post_earn_ded_index)"
					+ " join preload_earn_ded on (pr_post_earn_ded.pre_deduct_index = preload_earn_ded.earn_ded_index) "
					+ " where pr_edtr_salary_othded.IS_VALID = 1 and SALARY_INDEX = ? "
					+ " and earn_ded_name = 'over payment'";
			pstmnt9 = dbOP.getPreparedStatement(strSQLQuery);

			// other allowance..
			strSQLQuery = "select sum(allow_amount) "
					+ " from pr_cola_ecola "
					+ " join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "
					+ " join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "
					+ " where pr_edtr_salary_allow.IS_VALID = 1 and SALARY_INDEX = ? "
					+ " and allowance_name not in ('admin pay', 'position pay','rice subsidy')";
			// This excludes exactly the names read by pstmnt1 and pstmnt2. A name added to those
			// queries must be added here too, or it is counted in two slots.
			pstmnt10 = dbOP.getPreparedStatement(strSQLQuery);

			// allowance
			for (int i = 0; i < vRetResult.size(); i += iFieldCount) {
				dTotalEarning = 0;
				pstmnt1.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt1.executeQuery();
				if (rs.next()) {
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart);
				}
				rs.close();

				// rice subsidy
				pstmnt2.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt2.executeQuery();
				if (rs.next()) {
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart + 1);
				}
				rs.close();

				// honorarium incentive
				pstmnt3.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt3.executeQuery();
				if (rs.next()) {
					dTotalEarning += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart + 2);
				}
				rs.close();

				// cash
				pstmnt4.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt4.executeQuery();
				if (rs.next()) {
					dTotalEarning += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart + 3);
				}
				rs.close();

				// teaching
				pstmnt5.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt5.executeQuery();
				if (rs.next()) {
					dTotalEarning += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart + 4);
				}
				rs.close();

				// agd
				pstmnt6.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt6.executeQuery();
				if (rs.next()) {
					dTotalEarning += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart + 5);
				}
				rs.close();

				// other incentives
				pstmnt7.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt7.executeQuery();
				if (rs.next()) {
					dTotalEarning += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart + 6);
				}
				rs.close();

				// over payment pb
				pstmnt8.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt8.executeQuery();
				if (rs.next()) {
					// Over payments reduce total earning instead of adding to it.
					dTotalEarning -= rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart + 7);
				}
				rs.close();

				// over payment
				pstmnt9.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt9.executeQuery();
				if (rs.next()) {
					dTotalEarning -= rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart + 8);
				}
				rs.close();

				// other allowances
				pstmnt10.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt10.executeQuery();
				if (rs.next()) {
					// Stored as the raw string, unformatted and possibly null. The second pass
					// reads it back as the base of the HR allowance.
					vRetResult.setElementAt(rs.getString(1), i + iStart + 18);
				}
				rs.close();

				// total earning
				strTemp = WI.getStrValue((String) vRetResult.elementAt(i + iStart + 38), "0");
				strTemp = ConversionTable.replaceString(strTemp, ",", "");
				dTotalEarning += Double.parseDouble(strTemp);

				vRetResult.setElementAt(CommonUtil.formatFloat(dTotalEarning, true), i + iStart + 38);
			}

			// earnings..
			strSQLQuery = "select sum(i_amount) from preload_earn_ded "
					+ " join pr_post_earnings on (preload_earn_ded.earn_ded_index = pr_post_earnings.earn_ded_index) "
					+ " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = pr_edtr_salary_incentive.post_earning_index)"
					+ " where pr_edtr_salary_incentive.IS_VALID = 1 "
					+ " and SALARY_INDEX = ? "
					+ " and earn_ded_name = 'performance bonus' ";
			pstmnt1 = dbOP.getPreparedStatement(strSQLQuery);

			// Under payment pb
			strSQLQuery = "select sum(i_amount) from preload_earn_ded "
					+ " join pr_post_earnings on (preload_earn_ded.earn_ded_index = pr_post_earnings.earn_ded_index) "
					+ " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = pr_edtr_salary_incentive.post_earning_index)"
					+ " where pr_edtr_salary_incentive.IS_VALID = 1 "
					+ " and SALARY_INDEX = ? " + " and earn_ded_name = 'under payment pb'";
			pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);

			// retro active pay
			strSQLQuery = "select sum(i_amount) from preload_earn_ded "
					+ " join pr_post_earnings on (preload_earn_ded.earn_ded_index = pr_post_earnings.earn_ded_index) "
					+ " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = pr_edtr_salary_incentive.post_earning_index)"
					+ " where pr_edtr_salary_incentive.IS_VALID = 1 "
					+ " and SALARY_INDEX = ? " + " and earn_ded_name = 'retroactive pay' ";
			pstmnt3 = dbOP.getPreparedStatement(strSQLQuery);

			// under payment
			strSQLQuery = "select sum(i_amount) from preload_earn_ded "
					+ " join pr_post_earnings on (preload_earn_ded.earn_ded_index = pr_post_earnings.earn_ded_index) "
					+ " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = pr_edtr_salary_incentive.post_earning_index)"
					+ " where pr_edtr_salary_incentive.IS_VALID = 1 " + " and SALARY_INDEX = ? "
					+ " and earn_ded_name = 'under payment' ";
			pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);

			// refund nontaxable
			strSQLQuery = "select sum(i_amount) from preload_earn_ded "
					+ " join pr_post_earnings on (preload_earn_ded.earn_ded_index = pr_post_earnings.earn_ded_index) "
					+ " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = pr_edtr_salary_incentive.post_earning_index)"
					+ " where pr_edtr_salary_incentive.IS_VALID = 1 "
					+ " and SALARY_INDEX = ? " + " and earn_ded_name = 'refund non taxable'";
			pstmnt5 = dbOP.getPreparedStatement(strSQLQuery);

			// refund taxable
			strSQLQuery = "select sum(i_amount) from preload_earn_ded "
					+ " join pr_post_earnings on (preload_earn_ded.earn_ded_index = pr_post_earnings.earn_ded_index) "
					+ " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = pr_edtr_salary_incentive.post_earning_index)"
					+ " where pr_edtr_salary_incentive.IS_VALID = 1 "
					+ " and SALARY_INDEX = ? " + " and earn_ded_name = 'refund taxable'";
			pstmnt6 = dbOP.getPreparedStatement(strSQLQuery);

			// over payment earnings
			strSQLQuery = "select sum(i_amount) from preload_earn_ded "
					+ " join pr_post_earnings on (preload_earn_ded.earn_ded_index = pr_post_earnings.earn_ded_index) "
					+ " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = pr_edtr_salary_incentive.post_earning_index)"
					+ " where pr_edtr_salary_incentive.IS_VALID = 1 "
					+ " and SALARY_INDEX = ? " + " and earn_ded_name = 'over payment earnings' ";
			pstmnt7 = dbOP.getPreparedStatement(strSQLQuery);

			// under payment earnings
			strSQLQuery = "select sum(i_amount) from preload_earn_ded "
					+ " join pr_post_earnings on (preload_earn_ded.earn_ded_index = pr_post_earnings.earn_ded_index) "
					+ " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = pr_edtr_salary_incentive.post_earning_index)"
					+ " where pr_edtr_salary_incentive.IS_VALID = 1 "
					+ " and SALARY_INDEX = ? " + " and earn_ded_name = 'under payment earnings' ";
			pstmnt8 = dbOP.getPreparedStatement(strSQLQuery);

			// extended service
			strSQLQuery = "select sum(i_amount) from preload_earn_ded "
					+ " join pr_post_earnings on (preload_earn_ded.earn_ded_index = pr_post_earnings.earn_ded_index) "
					+ " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = pr_edtr_salary_incentive.post_earning_index)"
					+ " where pr_edtr_salary_incentive.IS_VALID = 1 "
					+ " and SALARY_INDEX = ? " + " and earn_ded_name = 'extended service' ";
			pstmnt9 = dbOP.getPreparedStatement(strSQLQuery);

			// other earnings
			strSQLQuery = "select sum(i_amount) from preload_earn_ded "
					+ " join pr_post_earnings on (preload_earn_ded.earn_ded_index = pr_post_earnings.earn_ded_index) "
					+ " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = pr_edtr_salary_incentive.post_earning_index)"
					+ " where pr_edtr_salary_incentive.IS_VALID = 1 "
					+ " and SALARY_INDEX = ? "
					+ " and earn_ded_name not in ('performance bonus','under payment pb','retroactive pay', 'under payment', 'refund non taxable', "
					+ " 'refund taxable', 'over payment earnings',  'under payment earnings', 'extended service')";
			pstmnt10 = dbOP.getPreparedStatement(strSQLQuery);

			// Second pass. It depends on slots +18 and +38 written by the first pass.
			for (int i = 0; i < vRetResult.size(); i += iFieldCount) {
				dTotalEarning = 0d;

				pstmnt1.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt1.executeQuery();
				if (rs.next()) {
					dTotalEarning += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart + 9);
				}
				rs.close();

				// under payment pb
				pstmnt2.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt2.executeQuery();
				if (rs.next()) {
					dTotalEarning += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart + 10);
				}
				rs.close();

				// retro-active pay
				pstmnt3.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt3.executeQuery();
				if (rs.next()) {
					dTotalEarning += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart + 11);
				}
				rs.close();

				// under payment
				pstmnt4.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt4.executeQuery();
				if (rs.next()) {
					dTotalEarning += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart + 12);
				}
				rs.close();

				// refund non taxable
				pstmnt5.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt5.executeQuery();
				if (rs.next()) {
					dTotalEarning += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart + 13);
				}
				rs.close();

				// refund taxable
				pstmnt6.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt6.executeQuery();
				if (rs.next()) {
					dTotalEarning += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart + 14);
				}
				rs.close();

				// over payment earnings
				pstmnt7.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt7.executeQuery();
				if (rs.next()) {
					// Over payment earnings are subtracted; every other earning in this pass is
					// added.
					dTotalEarning -= rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart + 15);
				}
				rs.close();

				// under payment earnings
				pstmnt8.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt8.executeQuery();
				if (rs.next()) {
					dTotalEarning += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart + 16);
				}
				rs.close();

				// extended service
				pstmnt9.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt9.executeQuery();
				if (rs.next()) {
					dTotalEarning += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart + 17);
				}
				rs.close();

				// get HR Allowance
				strTemp = (String) vRetResult.elementAt(i + iStart + 18);
				strTemp = ConversionTable.replaceString(strTemp, ",", "");
				strTemp = WI.getStrValue(strTemp, "0");
				dTemp = Double.parseDouble(strTemp);

				// cola
				strTemp = (String) vRetResult.elementAt(i + 9);
				strTemp = ConversionTable.replaceString(strTemp, ",", "");
				dTemp += Double.parseDouble(strTemp);

				// faculty salary
				strTemp = (String) vRetResult.elementAt(i + 7);
				strTemp = ConversionTable.replaceString(strTemp, ",", "");
				dTemp += Double.parseDouble(strTemp);

				// other earnings, add to HR allowance
				pstmnt10.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt10.executeQuery();
				if (rs.next()) {
					dTemp += rs.getDouble(1);
					// SUM without GROUP BY always returns one row, so in practice this always
					// overwrites slot +18.
					vRetResult.setElementAt(CommonUtil.formatFloat(dTemp, true), i + iStart + 18);
				}
				rs.close();

				dTotalEarning += dTemp;

				// total earning
				strTemp = WI.getStrValue((String) vRetResult.elementAt(i + iStart + 38), "0");
				strTemp = ConversionTable.replaceString(strTemp, ",", "");
				dTotalEarning += Double.parseDouble(strTemp);
				vRetResult.setElementAt(CommonUtil.formatFloat(dTotalEarning, true), i + iStart + 38);
			}

			// misc deductions, loans, contributions
			PreparedStatement pstMiscDed = null;
			PreparedStatement pstLoans = null;
			PreparedStatement pstCont = null;

			PreparedStatement pstOthMiscDed = null;
			PreparedStatement pstOthLoans = null;
			PreparedStatement pstOthCont = null;

			PreparedStatement pstDeductions = null;
			PreparedStatement pstOtherDeduct = null;

			Vector vDedCols = new Vector();
			Vector vDeductions = null;

			double dTotal = 0d;
			String strGroupName = null;
			String strSalIndex = null;

			// This scratch table collects per-salary, per-group deduction sums and is dropped on
			// both the success and the SQLException paths.
			strDeductionTable = CT
					.createUniqueTable(dbOP, "(GroupValue float, salary_index int, group_name nvarchar(32), order_no tinyint)");

			if (strDeductionTable == null) {
				strErrMsg = "Error in Creating Temporary Table";
				return null;
			}

			// Copy of the sheet's deduction mappings, joined by the insert statements below.
			strDeductGroup = CT
					.createUniqueTable(dbOP, "(mapping_index int, misc_ded_index int, "
							+ " loan_index int, cont_index int, "
							+ " group_name nvarchar(64), order_no tinyint, "
							+ " show_blank tinyint, is_deduction tinyint)");

			if (strDeductGroup == null) {
				strErrMsg = "Error in Creating Temporary Table";
				// Only the first table exists at this point, so it is the only one dropped.
				CT.dropUniqueTable(dbOP, strDeductionTable);
				return null;
			}

			// The order_no order here sets the column order of the deduction Vector in every
			// record.
			strSQLQuery = "select distinct group_name, order_no from pr_group_map where is_deduction = 1 "
					+ " and is_for_sheet = 1 order by order_no";

			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vDedCols.addElement(rs.getString(1));
			}
			rs.close();

			// The null at index 0 lines up with the ungrouped total that is later inserted at
			// index 0 of each record's deduction Vector.
			vDedCols.insertElementAt(null, 0);
			// insert groups in a temp table.

			strSQLQuery = "insert into "
					+ strDeductGroup
					+ " select mapping_index, misc_ded_index, loan_index, cont_index, group_name, "
					+ " order_no, show_blank, is_deduction "
					+ " from pr_group_map where is_for_sheet = 1 and is_deduction = 1";

			// A negative result is turned into an SQLException so the catch block drops both temp
			// tables.
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
				throw new SQLException();
			}

			// misc deductions
			strSQLQuery = "insert into "
					+ strDeductionTable
					+ " select sum(ded_amount), salary_index, group_name, order_no "
					+ " from pr_edtr_salary_othded "
					+ " join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index) "
					+ " left join "
					+ strDeductGroup
					+ " on (pr_post_deduct.pre_deduct_index = "
					+ strDeductGroup
					+ ".misc_ded_index) "
					+ " where pr_edtr_salary_othded.IS_VALID = 1 and salary_index = ? "
					+ " and group_name = ? group by salary_index, group_name, order_no ";
			// The left join combined with group_name = ? keeps only items mapped to that group.
			// The "group_name is null" statements below pick up items with no mapping row.
			pstMiscDed = dbOP.getPreparedStatement(strSQLQuery);

			// loans
			strSQLQuery = "insert into "
					+ strDeductionTable
					+ " select sum(ded_amount), salary_index, group_name, order_no "
					+ " from pr_edtr_salary_othded "
					+ " join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) "
					+ " left join "
					+ strDeductGroup
					+ " on (retirement_loan.code_index = "
					+ strDeductGroup
					+ ".loan_index) "
					+ " where pr_edtr_salary_othded.IS_VALID = 1 and salary_index = ? "
					+ " and group_name = ? group by salary_index, group_name, order_no ";

			pstLoans = dbOP.getPreparedStatement(strSQLQuery);

			// contributions
			strSQLQuery = "insert into "
					+ strDeductionTable
					+ " "
					+ "select sum(ded_amount), salary_index, group_name, order_no "
					+ " from pr_edtr_salary_othcon "
					+ " join hr_benefit_incentive on (hr_benefit_incentive.benefit_index = pr_edtr_salary_othcon.benefit_index) "
					+ " left join "
					+ strDeductGroup
					+ " on (hr_benefit_incentive.benefit_type_index = "
					+ strDeductGroup
					+ ".cont_index) "
					+ " where pr_edtr_salary_othcon.is_valid = 1 and salary_index = ? "
					+ " and group_name = ? group by salary_index, group_name, order_no ";
			pstCont = dbOP.getPreparedStatement(strSQLQuery);

			// ungrouped misc deductions
			strSQLQuery = "insert into "
					+ strDeductionTable
					+ " select sum(ded_amount), salary_index, group_name, order_no "
					+ " from pr_edtr_salary_othded "
					+ " join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index) "
					+ " left join "
					+ strDeductGroup
					+ " on (pr_post_deduct.pre_deduct_index = "
					+ strDeductGroup
					+ ".misc_ded_index) "
					+ " where pr_edtr_salary_othded.IS_VALID = 1 and salary_index = ? "
					+ " and group_name is null group by salary_index, group_name, order_no ";
			pstOthMiscDed = dbOP.getPreparedStatement(strSQLQuery);

			// ungrouped loans
			strSQLQuery = "insert into "
					+ strDeductionTable
					+ " select sum(ded_amount), salary_index, group_name, order_no "
					+ " from pr_edtr_salary_othded "
					+ " join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) "
					+ " left join "
					+ strDeductGroup
					+ " on (retirement_loan.code_index = "
					+ strDeductGroup
					+ ".loan_index) "
					+ " where pr_edtr_salary_othded.IS_VALID = 1 and salary_index = ? "
					+ " and group_name is null group by salary_index, group_name, order_no ";

			pstOthLoans = dbOP.getPreparedStatement(strSQLQuery);

			// ungrouped contributions
			strSQLQuery = "insert into "
					+ strDeductionTable
					+ " "
					+ "select sum(ded_amount), salary_index, group_name, order_no "
					+ " from pr_edtr_salary_othcon "
					+ " join hr_benefit_incentive on (hr_benefit_incentive.benefit_index = pr_edtr_salary_othcon.benefit_index) "
					+ " left join "
					+ strDeductGroup
					+ " on (hr_benefit_incentive.benefit_type_index = "
					+ strDeductGroup
					+ ".cont_index) "
					+ " where pr_edtr_salary_othcon.is_valid = 1 and salary_index = ? "
					+ " and group_name is null group by salary_index, group_name, order_no ";
			pstOthCont = dbOP.getPreparedStatement(strSQLQuery);

			// Sums every insert made for this salary and group across misc deductions, loans and
			// contributions.
			strSQLQuery = "select sum(GroupValue) from " + strDeductionTable
					+ " where salary_index = ? and group_name = ?" + " group by group_name ";
			pstDeductions = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select sum(GroupValue) from " + strDeductionTable
					+ " where salary_index = ? and group_name is null ";
			pstOtherDeduct = dbOP.getPreparedStatement(strSQLQuery);

			int iColumns = 0;
			strSQLQuery = " select sss_number, pag_ibig, philhealth, tin from hr_info_personal "
						  + " where user_index = ?";
			// pstmnt4 is reused here; the second-pass statement it held is no longer needed.
			pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);

			// This insert shifts every record right by one, so this loop starts at 1. From here,
			// salary_index is at i and user_index at i + 1.
			vRetResult.insertElementAt(vDedCols, 0);
			for (int i = 1; i < vRetResult.size(); i += iFieldCount) {
				strSalIndex = (String) vRetResult.elementAt(i);

				pstmnt4.setString(1, (String) vRetResult.elementAt(i + 1));
				rs = pstmnt4.executeQuery();
				if (rs.next()) {
					// The four columns land in query order: sss_number, pag_ibig, philhealth, tin.
					vRetResult.setElementAt(rs.getString(1), i + iStart + 40);
					vRetResult.setElementAt(rs.getString(2), i + iStart + 41);
					vRetResult.setElementAt(rs.getString(3), i + iStart + 42);
					vRetResult.setElementAt(rs.getString(4), i + iStart + 43);
				}
				rs.close();
				vDeductions = new Vector();

				// Starts at 1 to skip the null placeholder at index 0 of vDedCols.
				for (iColumns = 1; iColumns < vDedCols.size(); ++iColumns) {
					dTotal = 0d;
					strGroupName = (String) vDedCols.elementAt(iColumns);

					// misc ded
					pstMiscDed.setString(1, strSalIndex);
					pstMiscDed.setString(2, strGroupName);
					if (pstMiscDed.executeUpdate() < 0) {
						throw new SQLException();
					}
					// loans
					pstLoans.setString(1, strSalIndex);
					pstLoans.setString(2, strGroupName);
					if (pstLoans.executeUpdate() < 0) {
						throw new SQLException();
					}
					// contributions
					pstCont.setString(1, strSalIndex);
					pstCont.setString(2, strGroupName);
					if (pstCont.executeUpdate() < 0) {
						throw new SQLException();
					}

					pstDeductions.setString(1, strSalIndex);
					pstDeductions.setString(2, strGroupName);
					rs = pstDeductions.executeQuery();
					if (rs.next()) {
						dTotal = rs.getDouble(1);
					}
					rs.close();

					vDeductions.addElement(CommonUtil.formatFloat(dTotal, 2));
				}

				// other deductions
				dTotal = 0d;

				// misc ded
				pstOthMiscDed.setString(1, strSalIndex);
				if (pstOthMiscDed.executeUpdate() < 0) {
					throw new SQLException();
				}
				// loans
				pstOthLoans.setString(1, strSalIndex);
				if (pstOthLoans.executeUpdate() < 0) {
					throw new SQLException();
				}
				// contributions
				pstOthCont.setString(1, strSalIndex);
				if (pstOthCont.executeUpdate() < 0) {
					throw new SQLException();
				}

				pstOtherDeduct.setString(1, strSalIndex);
				rs = pstOtherDeduct.executeQuery();
				if (rs.next()) {
					dTotal = rs.getDouble(1);
				}
				rs.close();

				// The ungrouped total goes first so index k of vDeductions matches index k of
				// vDedCols.
				vDeductions.insertElementAt(CommonUtil.formatFloat(dTotal, 2), 0);

				// Slot +32 holds a Vector of formatted amounts, not a String like the other slots.
				vRetResult.setElementAt(vDeductions, i + iStart + 32);
			}

			CT.dropUniqueTable(dbOP, strDeductionTable);
			CT.dropUniqueTable(dbOP, strDeductGroup);

		} catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;

			ErrorLog.logError("Error in select ", strErrorToLog, "ReportPayroll", "generatePayrollSheet(..)");
			sqlE.printStackTrace();
			CT.dropUniqueTable(dbOP, strDeductionTable);
			CT.dropUniqueTable(dbOP, strDeductGroup);
			System.out.println(strSQLQuery);

			return null;
		}

		return vRetResult;
	}

}
