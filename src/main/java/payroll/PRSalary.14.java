package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PRSalary {
	private String strErrMsg;

	public double computeAddlMonthPay(DBOperation dbOP,
			HttpServletRequest request) {
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(request);

		double dTotalAddlPay = 0;
		String strSQLQuery = null;
		String strTemp = WI.fillTextValue("year_of");
		String strPayIndex = WI.fillTextValue("pay_index");
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		// Zero is returned for an unknown employee, a missing or non-numeric pay index, and SQL
		// errors. Only the first and last set strErrMsg.
		if (strEmpIndex == null) {
			strErrMsg = "Employee ID: " + WI.fillTextValue("emp_id")
					+ " not found";
			return 0d;
		}
		if (strPayIndex == null || strPayIndex.length() == 0)
			return 0d;
		// pay_index comes from the request and is put into the query text
		if (!strPayIndex.matches("-?\\d+"))
			return 0d;

		try {

			strSQLQuery = "select amount from PR_ADD_MONTH_EMP_LIST where USER_INDEX = "
					+ strEmpIndex + " and PAY_INDEX  = " + strPayIndex;
			rs = dbOP.executeQuery(strSQLQuery);

			// Each row overwrites the total, so the last row's amount is returned: rows of 500 and
			// 700 give 700.
			while (rs.next())
				dTotalAddlPay = rs.getDouble(1);

			return dTotalAddlPay;

		} catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;

			ErrorLog.logError("Error in select query", strErrorToLog,
					"ReportPayroll", "computeAddlMonthPay(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
		}

		return 0d;
	}

	/**
	 * With null school code and period, this takes the non-WNU branch and uses period 0.
	 */
	public double getSubTeachingSalary(DBOperation dbOP, String strEmpIndex,
			String strSalDateFr, String strSalDateTo, String strTeachRate) {
		return getSubTeachingSalary(dbOP, strEmpIndex, strSalDateFr,
				strSalDateTo, strTeachRate, null, null, null, null, null);
	}

	/**
	 * Computes the substitute teaching salary. For WNU it is taken from
	 * PR_SUBSTITUTIONS of the salary period; otherwise from the load hours in
	 * FACULTY_SUBSTITUTE between the cut-off dates, falling back to
	 * PR_SUBSTITUTIONS of the salary period.
	 */
	public double getSubTeachingSalary(DBOperation dbOP, String strEmpIndex,
			String strSQLCutOffFr, String strSQLCutOffTo, String strTeachRate,
			String strSchCode, String strSalPeriodIndex, Vector vSemSetting,
			String strOverloadRate, String strRleRate) {

		double dSubSalary = 0;
		String strSQLQuery = null;
		ResultSet rs = null;
		double dRate = 0d;
		WebInterface WebInt = new WebInterface();

		if (strSchCode == null)
			strSchCode = "";
		// An absent period index becomes 0, so the query text stays valid.
		if (strSalPeriodIndex == null || strSalPeriodIndex.length() == 0)
			strSalPeriodIndex = "0";
		// sal_period_index is put into the query text as a number
		if (!strSalPeriodIndex.matches("-?\\d+"))
			return 0d;

		if (strSchCode.startsWith("WNU")) {
			double dPeriod = 0d;
			double dRleRate = 0d;
			double dUsedRate = 0d;

			if (strTeachRate != null && strTeachRate.length() > 0) {
				// Commas are stripped so that "1,250.50" parses as 1250.50.
				strTeachRate = ConversionTable.replaceString(strTeachRate, ",",
						"");
				dRate = Double.parseDouble(strTeachRate);
			}
			// A missing or zero teaching rate falls back to the overload rate.
			if (dRate == 0d) {
				strOverloadRate = ConversionTable.replaceString(
						strOverloadRate, ",", "");
				dRate = Double.parseDouble(strOverloadRate);
			}
			if (strRleRate != null && strRleRate.length() > 0) {
				strRleRate = ConversionTable.replaceString(strRleRate, ",", "");
				dRleRate = Double.parseDouble(strRleRate);
			}
			strSQLQuery = "select load_hours, substitution_type "
					+ "from pr_substitutions  where user_index = "
					+ strEmpIndex + " and sal_period_index = "
					+ strSalPeriodIndex
					+ " and is_valid = 1 and semester is null ";
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				while (rs.next()) {
					dPeriod = rs.getDouble(1);
					// substitution_type 1 uses the RLE rate; any other type uses the teaching
					// rate.
					if (rs.getInt(2) == 1)// RLE
						dUsedRate = dRleRate;
					else
						dUsedRate = dRate;

					// load_hours is divided by 60 before the rate is applied: 90 at a rate of 400
					// gives 1.5 × 400 = 600.
					dSubSalary += (dPeriod / 60) * dUsedRate;
				}
				rs.close();
			} catch (SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;

				ErrorLog.logError("Error in select query", strErrorToLog,
						"ReportPayroll", "getSubTeachingSalary(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return 0d;
			}
		} else {

			try {
				strSQLQuery = (new StringBuilder(
						" select sum(load_hour) from faculty_substitute where user_index = "))
						.append(strEmpIndex).append(" and (subs_date between '")
						.append(escapeQuotes(strSQLCutOffFr)).append("' and '")
						.append(escapeQuotes(strSQLCutOffTo)).append("')")
						.append(" and is_valid = 1").toString();
				rs = dbOP.executeQuery(strSQLQuery);
				if (rs.next())
					dSubSalary = rs.getDouble(1);
				rs.close();

				strSQLQuery = new StringBuilder()
						.append(" select  sum(load_hours) ")
						.append(" from pr_substitutions ")
						.append(" join user_table on (pr_substitutions.user_index = user_table.user_index) ")
						.append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
						.append(" where sal_period_index = ")
						.append(strSalPeriodIndex)
						.append(" and user_table.is_valid = 1 ")
						.append(" and (expire_date is null or expire_date >= '")
						.append(WebInt.getTodaysDate()).append("') ")
						.append(" and substitution_type = 0 ")
						.append(" and user_table.user_index = ")
						.append(strEmpIndex).toString();

				// PR_SUBSTITUTIONS is read only when faculty_substitute gave zero or SQL NULL,
				// since getDouble returns 0 for both. Only this sum is divided by 60.
				if (dSubSalary == 0d) {
					rs = dbOP.executeQuery(strSQLQuery);
					if (rs.next())
						dSubSalary = rs.getDouble(1) / 60;
					rs.close();
				}

				strTeachRate = ConversionTable.replaceString(strTeachRate, ",",
						"");
				dSubSalary = Double.parseDouble(strTeachRate) * dSubSalary;
			} catch (SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;

				ErrorLog.logError("Error in select query", strErrorToLog,
						"ReportPayroll", "getSubTeachingSalary(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return 0d;
			}
		}

		return dSubSalary;
	}

	/**
	 * Doubling single quotes keeps the value inside its SQL string literal. Null passes through
	 * unchanged.
	 */
	private static String escapeQuotes(String strValue) {
		if (strValue == null)
			return null;
		return ConversionTable.replaceString(strValue, "'", "''");
	}

}
