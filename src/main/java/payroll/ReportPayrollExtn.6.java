package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.CreateTable;
import utility.DBOperation;
import utility.WebInterface;

/**
 * Payroll report queries that build on the condition and sort helpers of ConstructSearch.
 */
public class ReportPayrollExtn extends ConstructSearch {

	/**
	 * Set whenever generateYearNonTaxableEAC returns null.
	 */
	private String strErrMsg;

	/**
	 * Builds the yearly report of taxable and non-taxable earnings, allowances and
	 * contributions per employee. Amounts are collected in a temporary table and
	 * summed per employee.
	 * 
	 * @param dbOP
	 * @return summary totals at index 0 followed by the employee rows, or null on
	 *         error or when nothing is found
	 */
	public Vector generateYearNonTaxableEAC(DBOperation dbOP) {
		// No userIndex in the session is treated as a logged-out user.
		String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}

		Vector vRetResult = new Vector();

		WebInterface WI = new WebInterface(super.req);

		String strSQLQuery = null;
		String strYearOf = WI.fillTextValue("year_of");

		// these request values are written into the SQL text, so only digits are accepted
		if (!strYearOf.matches("\\d+") || !WI.fillTextValue("month_fr").matches("\\d*")
				|| !WI.fillTextValue("month_to").matches("\\d*") || !WI.fillTextValue("team_index").matches("\\d*")
				|| !WI.fillTextValue("tax_status").matches("\\d*") || !WI.fillTextValue("c_index").matches("\\d*")
				|| !WI.fillTextValue("d_index").matches("\\d*")) {
			strErrMsg = "Invalid report parameter.";
			return null;
		}

		String strCon = null;
		String strSortCon = null;
		ResultSet rs = null;
		int i = 0, iIndexOf = 0;
		double dTemp = 0d;
		String[] astrFieldName = { "tax_status", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX" };
		String[] astrFieldValue = { WI.fillTextValue("tax_status"), WI.fillTextValue("c_index"),
				WI.fillTextValue("d_index") };
		String[] astrCon = { "=", "=", "=" };
		boolean[] abolIsString = { false, false, false };
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

		String[] astrSortByFieldName = { WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"),
				WI.fillTextValue("sort_by3") };
		String[] astrAscDesc = { WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"),
				WI.fillTextValue("sort_by3_con") };
		// sort columns and directions are written into the SQL text, so only plain names are accepted
		for (i = 0; i < astrSortByFieldName.length; i++) {
			if (!astrSortByFieldName[i].matches("[A-Za-z0-9_.]*") || !astrAscDesc[i].matches("[A-Za-z0-9_]*")) {
				strErrMsg = "Invalid report parameter.";
				return null;
			}
		}
		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		if (strSortCon.length() == 0)
			strSortCon = " order by lname ";

		// Unless resigned employees are requested, only those with no expire date or one on or
		// after today are listed.
		if (WI.fillTextValue("inc_resigned").length() == 0)
			strCon += " and (expire_date is null or expire_date >= '" + WI.getTodaysDate() + "') ";

		if (WI.fillTextValue("team_index").length() > 0)
			strCon += " and exists(select * from ac_tun_team_member where is_valid = 1 "
					+ "    and member_index = user_table.user_index " + "    and team_index = "
					+ WI.fillTextValue("team_index") + " )";

		String strMonthCon = "";
		// Both bounds are inclusive, so month_fr 1 and month_to 6 cover months 1 to 6. A month_to
		// given without month_fr is ignored, and with neither value the whole year is used.
		if (WI.fillTextValue("month_fr").length() > 0) {
			if (WI.fillTextValue("month_to").length() > 0)
				strMonthCon = " and pr_edtr_sal_period.month_of between " + WI.fillTextValue("month_fr") + " and "
						+ WI.fillTextValue("month_to");
			else
				strMonthCon = " and pr_edtr_sal_period.month_of = " + WI.fillTextValue("month_fr");
		}

		// Temp table columns: ui is the user index, amt the amount, is_tax 1 for taxable and 0 for
		// non-taxable, and fn the earning or deduction name used to pick out basic and overtime
		// rows.
		CreateTable CT = new CreateTable();
		String strTempTaxNTax = CT.createUniqueTable(dbOP,
				"(ui int, amt decimal (10,2), is_tax tinyint, fn nvarchar(128))");
		if (strTempTaxNTax == null) {
			strErrMsg = "Error in creating temp storage. Please contact system admin.";
			return null;
		}

		try {
			// 1. get incentives
			strSQLQuery = "insert into " + strTempTaxNTax + " select "
					+ " pr_edtr_salary.user_index,sum(i_amount), hr_benefit_incentive.is_taxable, null from pr_edtr_salary "
					+ "join pr_edtr_salary_incentive on (pr_edtr_salary.salary_index = pr_edtr_salary_incentive.salary_index) "
					+ "join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index = hr_benefit_incentive.benefit_index) "
					+ "join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "
					+ "join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "
					+ "where pr_edtr_salary.is_valid = 1 and year_of = " + strYearOf + strMonthCon
					+ " and pr_edtr_salary_incentive.is_valid = 1"
					+ " group by  pr_edtr_salary.user_index, hr_benefit_incentive.is_taxable";

			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);

			// 1.5 get earnings
			strSQLQuery = "insert into " + strTempTaxNTax
					+ " select pr_edtr_salary.user_index, sum(i_amount), pr_post_earnings.is_taxable,earn_ded_name from pr_edtr_salary "
					+ "join pr_edtr_salary_incentive on (pr_edtr_salary.salary_index = pr_edtr_salary_incentive.salary_index) "
					+ "join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = pr_post_earnings.post_earning_index) "
					+ "join  preload_earn_ded on (preload_earn_ded.earn_ded_index = pr_post_earnings.earn_ded_index) "
					+ "join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "
					+ "join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "
					+ "where pr_edtr_salary.is_valid = 1 and year_of = " + strYearOf + strMonthCon
					+ " and pr_edtr_salary_incentive.is_valid = 1"
					+ " group by  pr_edtr_salary.user_index,earn_ded_name, pr_post_earnings.is_taxable";

			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);

			// 2. get allowances
			strSQLQuery = "insert into " + strTempTaxNTax + " select pr_edtr_salary.user_index, "
					+ "sum(allow_amount), pr_cola_ecola.is_taxable,null from pr_edtr_salary "
					+ "join pr_edtr_salary_allow on (pr_edtr_salary.salary_index = pr_edtr_salary_allow.salary_index) "
					+ "join pr_emp_allowance on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "
					+ "join pr_cola_ecola on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "
					+ "join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "
					+ "join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "
					+ "where pr_edtr_salary.is_valid = 1 and year_of = " + strYearOf + strMonthCon
					+ " and pr_edtr_salary_allow.is_valid = 1"
					+ " group by  pr_edtr_salary.user_index, pr_cola_ecola.is_taxable";

			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);

			// 3. get allowances - coming from manual
			strSQLQuery = "insert into " + strTempTaxNTax + " select pr_edtr_salary.user_index, "
					+ "sum(allow_amount), pr_cola_ecola.is_taxable,null from pr_edtr_salary "
					+ "join pr_edtr_salary_allow on (pr_edtr_salary.salary_index = pr_edtr_salary_allow.salary_index) "
					+ "join pr_manual_allow on (pr_manual_allow.man_allow_index = pr_edtr_salary_allow.manual_index) "
					+ "join pr_cola_ecola on (pr_cola_ecola.cola_ecola_index = pr_manual_allow.cola_ecola_index) "

					+ "join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "
					+ "join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "
					+ "where pr_edtr_salary.is_valid = 1 and year_of = " + strYearOf + strMonthCon
					+ " and pr_edtr_salary_allow.is_valid = 1"
					+ " group by  pr_edtr_salary.user_index, pr_cola_ecola.is_taxable";

			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);

			// 4. Get other deductions, flagged as IS_LESS_FROM_TAXABLE + 10
			strSQLQuery = "insert into " + strTempTaxNTax
					+ " select pr_edtr_salary.user_index, -1*sum(PR_EDTR_SALARY_OTHDED.ded_amount),"
					+ " IS_LESS_FROM_TAXABLE + 10,PRE_DEDUCT_NAME from pr_edtr_salary "
					+ "join PR_EDTR_SALARY_OTHDED on (pr_edtr_salary.salary_index = PR_EDTR_SALARY_OTHDED.salary_index) "
					+ "join PR_POST_DEDUCT on (PR_POST_DEDUCT.POST_DEDUCT_INDEX = PR_EDTR_SALARY_OTHDED.POST_DEDUCT_INDEX) "
					+ "join  PRELOAD_DEDUCTION on (PRELOAD_DEDUCTION.PRE_DEDUCT_INDEX = PR_POST_DEDUCT.PRE_DEDUCT_INDEX) "
					+ "join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "
					+ "join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "
					+ "where pr_edtr_salary.is_valid = 1 and year_of = " + strYearOf + strMonthCon
					+ " and PRE_DEDUCT_NAME not like 'credit%' "
					+ "and PR_EDTR_SALARY_OTHDED.is_valid = 1 group by  pr_edtr_salary.user_index,PRE_DEDUCT_NAME, IS_LESS_FROM_TAXABLE";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);

			// convert is_tax 11 to = 0 and 10 to 1
			dbOP.executeUpdateWithTrans("update " + strTempTaxNTax + " set is_tax = 0 where is_tax = 11", null, null,
					false);
			dbOP.executeUpdateWithTrans("update " + strTempTaxNTax + " set is_tax = 1 where is_tax = 10", null, null,
					false);

			Vector vTaxableInc = new Vector();
			Vector vNonTaxableInc = new Vector();
			Vector vAddlBasicPay = new Vector();
			Vector vAddlOT = new Vector();
			Vector vAddlPagibig = new Vector();

			// 5. additional basic pay
			strSQLQuery = "insert into " + strTempTaxNTax + " select pr_edtr_salary.user_index, sum(addl_payment_amt), 1,"
					+ "ADDL_PAYMENT_DESC from pr_edtr_salary "
					+ "join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "
					+ "join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "
					+ "where pr_edtr_salary.is_valid = 1 and year_of = " + strYearOf + strMonthCon
					+ " and addl_payment_amt > 0 and (ADDL_PAYMENT_DESC in ('BASIC') or ADDL_PAYMENT_DESC is null)"
					+ " group by  pr_edtr_salary.user_index,ADDL_PAYMENT_DESC";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);

			// 6. add misc deductions as negative taxable amounts
			strSQLQuery = "insert into " + strTempTaxNTax + " select pr_edtr_salary.user_index, -1 * sum(misc_deduction), 1,"
					+ "misc_ded_desc from pr_edtr_salary "
					+ "join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "
					+ "join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "
					+ "where pr_edtr_salary.is_valid = 1 and year_of = " + strYearOf + strMonthCon
					+ " and misc_deduction > 0 and misc_ded_desc not in ('psl', 'RICE SUBSIDY','SSS-SL')"
					+ " group by  pr_edtr_salary.user_index,misc_ded_desc";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);

			// 7. add RICE SUBSIDY deduction as SEPARATED negative (is_tax = 0)
			strSQLQuery = "insert into " + strTempTaxNTax + " select pr_edtr_salary.user_index, -1 * sum(misc_deduction), 0,"
					+ "misc_ded_desc from pr_edtr_salary "
					+ "join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "
					+ "join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "
					+ "where pr_edtr_salary.is_valid = 1 and year_of = " + strYearOf + strMonthCon
					+ " and misc_deduction > 0 and misc_ded_desc in ('RICE SUBSIDY')"
					+ " group by  pr_edtr_salary.user_index,misc_ded_desc";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);

			// get all basic pay and extract it
			strSQLQuery = "select ui, sum(amt) from " + strTempTaxNTax + " where fn like 'Basic%' group by ui";
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vAddlBasicPay.addElement(rs.getString(1));
				vAddlBasicPay.addElement(Double.valueOf(rs.getDouble(2)));
			}
			rs.close();
			strSQLQuery = "delete from " + strTempTaxNTax + " where fn like 'Basic%'";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);

			// extract overtime and night differential pay
			strSQLQuery = "select ui, sum(amt) from " + strTempTaxNTax
					+ " where fn like 'overtime%' or fn like 'night diff%' group by ui";
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vAddlOT.addElement(rs.getString(1));
				vAddlOT.addElement(Double.valueOf(rs.getDouble(2)));
			}
			rs.close();
			strSQLQuery = "delete from " + strTempTaxNTax + " where fn like 'overtime%' or fn like 'night diff%'";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);

			// get Taxable and non taxable income
			strSQLQuery = "select ui, sum(amt) from " + strTempTaxNTax + " where is_tax= 1 group by ui";
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vTaxableInc.addElement(rs.getString(1));
				vTaxableInc.addElement(Double.valueOf(rs.getDouble(2)));
			}
			rs.close();

			strSQLQuery = "select ui, sum(amt) from " + strTempTaxNTax + " where is_tax= 0 group by ui";
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vNonTaxableInc.addElement(rs.getString(1));
				vNonTaxableInc.addElement(Double.valueOf(rs.getDouble(2)));
			}
			rs.close();

			Vector vData = new Vector();
			// One row per employee with salary records in the period. Columns 2 to 10 are A, B, C,
			// D, gross, tax, sss, philhealth and pag_ibig; the two trailing zeros are
			// placeholders.
			strSQLQuery = "select pr_edtr_salary.user_index, "
					+ "sum(PERIOD_RATE) as A, sum(LATE_UNDER_AMT+awol_amt + leave_deduction_amt) as B, "
					+ "sum(ot_amt+night_diff_amt + night_diff_amt_ot+HOLIDAY_PAY_AMT) as C, "
					+ "sum(isnull(TAXABLE_ADJUSTMENT,0)) as D,"
					+ "sum(GROSS_SALARY),sum(TAX_DEDUCTION), "
					+ "sum(sss_amt),sum(philhealth_amt),sum(pag_ibig), 0, 0 "
					+ "from pr_edtr_salary  join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index)  "
					+ "join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index)  where pr_edtr_salary.is_valid = 1 and year_of = "
					+ strYearOf + strMonthCon + " group by pr_edtr_salary.user_index";
			rs = dbOP.executeQuery(strSQLQuery);
			String strUIndex = null;
			double dTempTaxable = 0d, dTempNonTax = 0d;
			double dA = 0d, dB = 0d, dC = 0d, dD = 0d;
			// Each vData entry is 12 elements: the user index and then 11 Doubles in the order the
			// report prints them.
			while (rs.next()) {
				strUIndex = rs.getString(1);
				vData.addElement(strUIndex);

				// A - basic pay
				dA = rs.getDouble(2);
				iIndexOf = vAddlBasicPay.indexOf(strUIndex);
				if (iIndexOf > -1) {
					dA += ((Double) vAddlBasicPay.elementAt(iIndexOf + 1)).doubleValue();
					vAddlBasicPay.remove(iIndexOf);
					vAddlBasicPay.remove(iIndexOf);
				}
				vData.addElement(Double.valueOf(dA));

				// B - absences and undertime
				dB = rs.getDouble(3);
				vData.addElement(Double.valueOf(dB));

				// C - overtime + night diff
				dC = rs.getDouble(4);
				iIndexOf = vAddlOT.indexOf(strUIndex);
				if (iIndexOf > -1) {
					dC += ((Double) vAddlOT.elementAt(iIndexOf + 1)).doubleValue();
					vAddlOT.remove(iIndexOf);
					vAddlOT.remove(iIndexOf);
				}
				vData.addElement(Double.valueOf(dC));

				// D - taxable adjustment + taxable incentive / allow
				dD = rs.getDouble(5);
				iIndexOf = vTaxableInc.indexOf(rs.getString(1));
				if (iIndexOf > -1) {
					dD += ((Double) vTaxableInc.elementAt(iIndexOf + 1)).doubleValue();
					vTaxableInc.remove(iIndexOf);
					vTaxableInc.remove(iIndexOf);
				}
				vData.addElement(Double.valueOf(dD));

				// E - gross salary
				vData.addElement(Double.valueOf(rs.getDouble(6)));

				// F - tax deduction
				vData.addElement(Double.valueOf(rs.getDouble(7)));

				// sss, philhealth
				vData.addElement(Double.valueOf(rs.getDouble(8)));
				vData.addElement(Double.valueOf(rs.getDouble(9)));

				// pag ibig + non tax N - check vaNonTaxableInc
				dTemp = rs.getDouble(10);
				iIndexOf = vAddlPagibig.indexOf(rs.getString(1));
				if (iIndexOf > -1) {
					dTemp += ((Double) vNonTaxableInc.elementAt(iIndexOf + 1)).doubleValue();
					vAddlPagibig.remove(iIndexOf);
					vAddlPagibig.remove(iIndexOf);
				}
				vData.addElement(Double.valueOf(dTemp));

				// get non taxable incentive & allowance
				dTemp = rs.getDouble(11);
				iIndexOf = vNonTaxableInc.indexOf(rs.getString(1));
				if (iIndexOf > -1) {
					dTempNonTax = ((Double) vNonTaxableInc.elementAt(iIndexOf + 1)).doubleValue();
					vNonTaxableInc.remove(iIndexOf);
					vNonTaxableInc.remove(iIndexOf);
				} else
					dTempNonTax = 0d;
				vData.addElement(Double.valueOf(dTemp + dTempNonTax));

				// A - B + C + D
				vData.addElement(Double.valueOf(dA - dB + dC + dD));
			}
			rs.close();

			strSQLQuery = " select user_table.user_index, id_number, user_table.fname, user_table.mname, "
					+ " lname, tax_status from user_table "
					+ " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "
					+ " join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) "
					+ "  left join college on (info_faculty_basic.c_index = college.c_index) "
					+ " left join department on (info_faculty_basic.d_index = department.d_index) "
					+ " where user_table.is_valid = 1 and info_faculty_basic.is_valid = 1 and hr_info_personal.is_valid = 1 "
					+ strCon + strSortCon;

			rs = dbOP.executeQuery(strSQLQuery);
			// Running totals for the 11 amount columns, in the same order as each employee row;
			// they become the summary vector at index 0.
			double[] aDouble = { 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d };
			dTemp = 0d;
			String[] astrTaxStatus = { "Zero(No Exemption)", "Single", "Head of Family", "HF1", "HF2", "HF3", "HF4",
					"Married Employed", "ME1", "ME2", "ME3", "ME4" };
			String strTaxStatus = null;
			int iTaxStat = 0;
			// Employees come from this query so the filters and sort order apply. Anyone without
			// salary data in vData is skipped, and salary data for employees outside the filter is
			// never shown.
			while (rs.next()) {
				// if not in the list, skip
				iIndexOf = vData.indexOf(rs.getString(1));
				if (iIndexOf == -1)
					continue;

				// Each employee adds 17 elements: user index, id number, first, middle and last
				// name, tax status text, and then 11 formatted amounts.
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));
				vRetResult.addElement(rs.getString(5));

				strTaxStatus = rs.getString(6);
				if (strTaxStatus == null)
					vRetResult.addElement("Not Set");
				else {
					// Codes map to astrTaxStatus positions: "0" to "2" map to themselves, "21" to
					// "24" give 3 + code % 21 (22 gives 4, "HF2"), "31" to "34" give 8 + code % 31
					// (34 gives 11, "ME4"), and "3" gives 7.
					if (strTaxStatus.equals("0") || strTaxStatus.equals("1") || strTaxStatus.equals("2"))
						iTaxStat = Integer.parseInt(strTaxStatus);
					else if (strTaxStatus.equals("21") || strTaxStatus.equals("22") || strTaxStatus.equals("23")
							|| strTaxStatus.equals("24"))
						iTaxStat = 3 + (Integer.parseInt(strTaxStatus) % 21);
					else if (strTaxStatus.equals("31") || strTaxStatus.equals("32") || strTaxStatus.equals("33")
							|| strTaxStatus.equals("34"))
						iTaxStat = 8 + (Integer.parseInt(strTaxStatus) % 31);
					else if (strTaxStatus.equals("3"))
						iTaxStat = 7;

					vRetResult.addElement(astrTaxStatus[iTaxStat]);
				}

				// A - basic pay
				dTemp = ((Double) vData.elementAt(iIndexOf + 1)).doubleValue();
				vRetResult.addElement(CommonUtil.formatFloat(dTemp, true));
				aDouble[0] += dTemp;

				// B - absences and undertime
				dTemp = ((Double) vData.elementAt(iIndexOf + 2)).doubleValue();
				vRetResult.addElement(CommonUtil.formatFloat(dTemp, true));
				aDouble[1] += dTemp;

				// C - overtime + night diff
				dTemp = ((Double) vData.elementAt(iIndexOf + 3)).doubleValue();
				vRetResult.addElement(CommonUtil.formatFloat(dTemp, true));
				aDouble[2] += dTemp;

				// D - taxable adjustment + taxable incentive / allow
				dTemp = ((Double) vData.elementAt(iIndexOf + 4)).doubleValue();
				vRetResult.addElement(CommonUtil.formatFloat(dTemp, true));
				aDouble[3] += dTemp;

				// E - gross salary
				dTemp = ((Double) vData.elementAt(iIndexOf + 5)).doubleValue();
				vRetResult.addElement(CommonUtil.formatFloat(dTemp, true));
				aDouble[4] += dTemp;

				// F - tax deduction
				dTemp = ((Double) vData.elementAt(iIndexOf + 6)).doubleValue();
				vRetResult.addElement(CommonUtil.formatFloat(dTemp, true));
				aDouble[5] += dTemp;

				// sss
				dTemp = ((Double) vData.elementAt(iIndexOf + 7)).doubleValue();
				vRetResult.addElement(CommonUtil.formatFloat(dTemp, true));
				aDouble[6] += dTemp;

				// philhealth
				dTemp = ((Double) vData.elementAt(iIndexOf + 8)).doubleValue();
				vRetResult.addElement(CommonUtil.formatFloat(dTemp, true));
				aDouble[7] += dTemp;

				// pag ibig
				dTemp = ((Double) vData.elementAt(iIndexOf + 9)).doubleValue();
				vRetResult.addElement(CommonUtil.formatFloat(dTemp, true));
				aDouble[8] += dTemp;

				// non tax incentive and allow
				dTemp = ((Double) vData.elementAt(iIndexOf + 10)).doubleValue();
				vRetResult.addElement(CommonUtil.formatFloat(dTemp, true));
				aDouble[9] += dTemp;

				// A - B + C + D
				dTemp = ((Double) vData.elementAt(iIndexOf + 11)).doubleValue();
				vRetResult.addElement(CommonUtil.formatFloat(dTemp, true));
				aDouble[10] += dTemp;

				// Removes the 12 elements of this employee's vData entry.
				vData.remove(iIndexOf);
				vData.remove(iIndexOf);
				vData.remove(iIndexOf);
				vData.remove(iIndexOf);
				vData.remove(iIndexOf);
				vData.remove(iIndexOf);
				vData.remove(iIndexOf);
				vData.remove(iIndexOf);
				vData.remove(iIndexOf);
				vData.remove(iIndexOf);
				vData.remove(iIndexOf);
				vData.remove(iIndexOf);
			}

			// This return skips the drop at the end of the method, so the temp table is dropped
			// here.
			if (vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No records found";
				CT.dropUniqueTable(dbOP, strTempTaxNTax);
				return null;
			}

			Vector vSummary = new Vector();

			for (i = 0; i < 11; i++)
				vSummary.addElement(CommonUtil.formatFloat(aDouble[i], true));
			// The summary goes first, so callers read the totals at index 0 and the employee rows
			// after it.
			vRetResult.insertElementAt(vSummary, 0);

		} catch (SQLException sqlE) {
			strErrMsg = "Error in SQLQuery.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			vRetResult = null;
		}

		// Reached both on success and after an SQLException, so the temp table is dropped either
		// way.
		CT.dropUniqueTable(dbOP, strTempTaxNTax);

		return vRetResult;
	}

}
