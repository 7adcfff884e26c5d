package payroll;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PayrollConfig extends ConstructSearch {
	/**
	 * Set before every null return. A later call on the same instance replaces it.
	 */
	private String strErrMsg;

	// maps an employer to a college and/or department.
	// iAction: 0 = delete, 4 = list all, any other value = add.
	public Vector operateOnOfficeMapping(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strSQLQuery = null;
		ResultSet rs = null;

		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);

		// Stops when the session has no userIndex, because that id is written as the modifier of
		// records.
		String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		String strInfoIndex = getNumericValue(WI.fillTextValue("info_index"));

		if (iAction == 0) {
			if (strInfoIndex == null) {
				strErrMsg = "Invalid record reference.";
				return null;
			}
			strSQLQuery = "delete from pr_employer_mapping where mapping_index = " + strInfoIndex;
			// A delete that matches no row is reported with the same connection error as a failed
			// query.
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig",
						"operateOnOfficeMapping(..)");
				System.out.println(strSQLQuery);
				return null;
			}

			return new Vector();

		}
		if (iAction == 4) {
			try {
				strSQLQuery = "select mapping_index, employer_name, c_name, d_name "
						+ " from pr_employer_mapping  join pr_employer_profile on (pr_employer_mapping.employer_index = pr_employer_profile.employer_index) "
						+ " left join college on (pr_employer_mapping.c_index = college.c_index) "
						+ " left join department on (pr_employer_mapping.d_index = department.d_index) "
						+ " where pr_employer_profile.is_del = 0 order by employer_name, c_name, d_name";
				rs = dbOP.executeQuery(strSQLQuery);
				// Four entries per row: mapping index, employer, college name, department name.
				while (rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));

				}
				rs.close();

				// An empty result returns null with a message, the same as an error.
				if (vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No records found";
					return null;
				}
				return vRetResult;
			} catch (SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig",
						"operateOnOfficeMapping(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}

		}

		// add action
		String strCollege = getNumericValue(WI.fillTextValue("c_index"));
		String strDept = getNumericValue(WI.fillTextValue("d_index"));
		String strEmployer = getNumericValue(WI.fillTextValue("employer_index"));

		// A null here means the text was not a number. Blank values pass this check and are
		// handled below.
		if (strCollege == null || strDept == null || strEmployer == null) {
			strErrMsg = "Invalid office or employer reference.";
			return null;
		}

		// Blank college or department values are stored as 0.
		strCollege = WI.getInsertValueForDB(strCollege, false, "0");
		strDept = WI.getInsertValueForDB(strDept, false, "0");

		if (strEmployer.length() == 0) {
			strErrMsg = "Select Employer";
			return null;
		}
		// "0" stands for no selection, so at least one of college or department must be chosen.
		if (strCollege.equals("0") && strDept.equals("0")) {
			strErrMsg = "Select an office";
			return null;
		}

		try {
			strSQLQuery = "insert into pr_employer_mapping(c_index, d_index, employer_index) "
					+ " values (" + strCollege + ", " + strDept + "," + strEmployer + ")";

			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

		} catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnOfficeMapping(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		return new Vector();

	}

	/**
	 * iAction: 0 = soft delete, 3 = fetch one record, 4 = list by salary type, 1 = add, any other
	 * value = update. Writes return an empty Vector, and failures return null with strErrMsg set.
	 */
	public Vector operateOnTaxPerSalaryType(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);

		String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}

		String strInfoIndex = getNumericValue(WI.fillTextValue("info_index"));
		String strSalaryType = getNumericValue(WI.getStrValue(WI.fillTextValue("salary_type"), "0"));

		if (iAction == 0) {
			if (strInfoIndex == null) {
				strErrMsg = "Invalid record reference.";
				return null;
			}
			// Soft delete: the row stays with IS_DEL = 1, and the reads below only return rows
			// with is_del = 0.
			strSQLQuery = " update PR_BIR_TABLES set LAST_MOD_DATE='" + WI.getTodaysDate() + "', LAST_MOD_BY="
					+ strAuthID + ", IS_DEL=1 where TAX_INDEX = " + strInfoIndex;

			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnTaxTable(..)");
				System.out.println(strSQLQuery);
				return null;
			}

			return vRetResult;
		}
		// Checked only after the delete branch, so a delete does not depend on salary_type.
		if (strSalaryType == null) {
			strErrMsg = "Invalid salary type.";
			return null;
		}
		// Action 3 narrows the salary-type list to one TAX_INDEX. Action 4 returns every row of
		// that salary type.
		if (iAction == 3 || iAction == 4) {
			if (iAction == 3 && strInfoIndex == null) {
				strErrMsg = "Invalid record reference.";
				return null;
			}
			try {
				strSQLQuery = "select tax_index, salary_type, fixed_tax, additional_per, z_base, s_base, "
						+ " hf_base, me_base, hf1_base, hf2_base, hf3_base, hf4_base, me1_base, "
						+ " me2_base, me3_base, me4_base from pr_bir_tables where is_del = 0 "
						+ " and salary_type = " + strSalaryType;

				if (iAction == 3)
					strSQLQuery += " and TAX_INDEX = " + strInfoIndex;

				strSQLQuery += " order by salary_type, ADDITIONAL_PER, FIXED_TAX ";

				rs = dbOP.executeQuery(strSQLQuery);
				// Each row adds 16 entries in select order, so readers step through the Vector by
				// 16. The twelve amount columns are formatted to two decimals.
				while (rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(5), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(6), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(7), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(8), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(9), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(10), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(11), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(12), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(13), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(14), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(15), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(16), 2));
				}
				rs.close();

				if (vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "Tax table information is not created yet.";
					return null;
				}
				return vRetResult;
			} catch (SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnTaxTable(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}
		}

		// at addition or update, remove commas.
		String strFixedAmt = getNumericValue(ConversionTable.replaceString(WI.fillTextValue("fixed_amount"), ",", ""));
		String strPercent = getNumericValue(ConversionTable.replaceString(WI.fillTextValue("percentage"), ",", ""));
		String strZero = getNumericValue(ConversionTable.replaceString(WI.fillTextValue("zero"), ",", ""));
		String strSingle = getNumericValue(ConversionTable.replaceString(WI.fillTextValue("single"), ",", ""));
		String strHead = getNumericValue(ConversionTable.replaceString(WI.fillTextValue("head"), ",", ""));
		String strMarried = getNumericValue(ConversionTable.replaceString(WI.fillTextValue("married"), ",", ""));

		if (strFixedAmt == null || strPercent == null || strZero == null || strSingle == null || strHead == null
				|| strMarried == null) {
			strErrMsg = "Invalid amount entered.";
			return null;
		}

		String astrME[] = new String[4];
		String astrHF[] = new String[4];

		// The null checks run first because null means the text was not a number. An empty string
		// means the field was left blank.
		if (strFixedAmt.length() == 0 || strPercent.length() == 0 || strZero.length() == 0 || strSingle.length() == 0
				|| strHead.length() == 0 || strMarried.length() == 0) {
			strErrMsg = "All items are required.";
			return null;
		}

		// The head and married amounts come from fields HF1 to HF4 and ME1 to ME4, stored in
		// HF1_BASE to HF4_BASE and ME1_BASE to ME4_BASE.
		for (int i = 0; i < 4; i++) {
			astrHF[i] = getNumericValue(ConversionTable.replaceString(WI.fillTextValue(new StringBuffer().append("HF")
					.append(i + 1).toString()), ",", ""));
			if (astrHF[i] == null) {
				strErrMsg = "Invalid amount entered.";
				return null;
			}
			if (astrHF[i].length() == 0) {
				strErrMsg = "All items are required.";
				return null;
			}

		}

		for (int i = 0; i < 4; i++) {
			astrME[i] = getNumericValue(ConversionTable.replaceString(WI.fillTextValue(new StringBuffer().append("ME")
					.append(i + 1).toString()), ",", ""));
			if (astrME[i] == null) {
				strErrMsg = "Invalid amount entered.";
				return null;
			}
			if (astrME[i].length() == 0) {
				strErrMsg = "All items are required.";
				return null;
			}
		}

		// Every action that reaches here other than 1 is an update, so it needs the record index.
		if (iAction != 1 && strInfoIndex == null) {
			strErrMsg = "Invalid record reference.";
			return null;
		}

		try {
			if (iAction == 1) {
				strSQLQuery = "insert into PR_BIR_TABLES (SALARY_TYPE, FIXED_TAX, ADDITIONAL_PER,"
						+ " Z_BASE, "
						+ " S_BASE, HF_BASE, ME_BASE, HF1_BASE, HF2_BASE, HF3_BASE, HF4_BASE, ME1_BASE, "
						+ " ME2_BASE, ME3_BASE, ME4_BASE, ENCODED_BY, CREATE_DATE) VALUES (";

				strSQLQuery += strSalaryType + "," + strFixedAmt + "," + strPercent + "," + strZero + "," + strSingle
						+ "," + strHead + "," + strMarried + "," + astrHF[0] + "," + astrHF[1] + "," + astrHF[2] + ","
						+ astrHF[3] + "," + astrME[0] + "," + astrME[1] + "," + astrME[2] + "," + astrME[3] + ","
						+ strAuthID + ",'" + WI.getTodaysDate() + "')";

				// An insert must affect at least one row. Otherwise it goes to the error path as
				// an SQLException.
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
					throw new SQLException();
			} else {
				strSQLQuery = "update PR_BIR_TABLES set FIXED_TAX = " + strFixedAmt + ", ADDITIONAL_PER = " + strPercent
						+ ", Z_BASE = " + strZero + ", S_BASE = " + strSingle + ", HF_BASE = " + strHead
						+ ", ME_BASE = " + strMarried + ", HF1_BASE = " + astrHF[0] + ", HF2_BASE = " + astrHF[1]
						+ ", HF3_BASE = " + astrHF[2] + ", HF4_BASE = " + astrHF[3] + ", ME1_BASE = " + astrME[0]
						+ ", ME2_BASE = " + astrME[1] + ", ME3_BASE = " + astrME[2] + ", ME4_BASE = " + astrME[3]
						+ ",LAST_MOD_DATE='" + WI.getTodaysDate() + "',LAST_MOD_BY=" + strAuthID
						+ " where TAX_INDEX = " + strInfoIndex;

				// Only a negative count counts as failure, so an update that matches no row still
				// returns success.
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
			}
		} catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnTaxTable(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;

		}
		return new Vector();
	}

	// returns the numeric literal for the value, an empty string if the value is empty,
	// or null if the value is not a number.
	private String getNumericValue(String strValue) {
		if (strValue == null)
			return null;
		strValue = strValue.trim();
		if (strValue.length() == 0)
			return strValue;
		try {
			return new BigDecimal(strValue).toPlainString();
		} catch (NumberFormatException nfe) {
			return null;
		}
	}

}
