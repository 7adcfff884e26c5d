package payroll;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.ReadPropertyFile;
import utility.WebInterface;

public class PRTransmittal extends ConstructSearch {

	/**
	 * Writes the bonus transmittal file for the chosen pay_index and returns its path. Returns
	 * null and sets strErrMsg when logged out, when input is missing or invalid, when nothing
	 * matches, or when a SQL or IO error occurs.
	 */
	public String operateOnAddlPayEmpListOld(final DBOperation dbOP, final HttpServletRequest req) {
		final String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			this.strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		final WebInterface WI = new WebInterface(req);

		final Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;

		String strEmpIndex = WI.fillTextValue("emp_id");
		final String strEmpStatus = WI.fillTextValue("pt_ft");
		final String strCollege = WI.fillTextValue("c_index");
		final String strDepartment = WI.fillTextValue("d_index");
		String strBonusIndex = WI.fillTextValue("pay_index");
		// quoted inside the sql literal, so single quotes are doubled
		final String strYearOf = WI.fillTextValue("year_of").replace("'", "''");

		if (strEmpIndex.length() > 0) {
			strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
			if (strEmpIndex == null || strEmpIndex.length() == 0) {
				this.strErrMsg = "Employee ID not found";
				return null;
			}
			// The mapped index is added to the query unquoted.
			strEmpIndex = " and user_table.user_index = " + strEmpIndex;
		}

		String strEmpCatg = WI.fillTextValue("employee_category");
		if (strEmpCatg.length() == 0) {
			strEmpCatg = "";
		} else {
			if (strEmpCatg.equals("1")) {
				strEmpCatg = " and teaching_staff = 1 ";
			} else {
				strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
			}
		}

		if (strBonusIndex.length() == 0) {
			this.strErrMsg = "Please select additional month pay / bonus";
			return null;
		}
		// pay_index goes into the query unquoted, so only digits are accepted
		if (!strBonusIndex.matches("\\d+")) {
			this.strErrMsg = "Please select additional month pay / bonus";
			return null;
		}

		// create condition here.
		String strCon = null;
		final String[] astrFieldName = {"info_faculty_basic.pt_ft", "info_faculty_basic.c_index", "info_faculty_basic.d_index"};
		final String[] astrFieldValue = {strEmpStatus, strCollege, strDepartment};
		final String[] astrCon = {"=", "=", "="};
		final boolean[] abolIsString = {false, false, false};

		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

		String strSortCon = null;
		final String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")};
		final String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")};

		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		if (strSortCon.length() == 0) {
			strSortCon = " order by lname, fname ";
		}

		String strUploadPath = null;

		try {
			// pairs of user index and bank account number.
			final java.util.Vector vAccounts = new java.util.Vector();
			// vRetResult holds 7 per employee: user_index, fname, mname, lname, amount, id_number, account number
			strSQLQuery = "select pr_add_month_emp_list.user_index, fname, mname, lname, " + " amount, id_number from pr_add_month_emp_list "
					+ " join user_table on (pr_add_month_emp_list.user_index = user_table.user_index) " + " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "
					+ " left join college on (info_faculty_basic.c_index = college.c_index) " + " left join department on (info_faculty_basic.d_index = department.d_index) "
					+ " where pay_index = " + strBonusIndex + " and user_table.is_valid = 1 " + " and user_table.is_del = 0 " + strEmpCatg + strEmpIndex + strCon + strSortCon;
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vRetResult.addElement(new Long(rs.getLong(1)));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));
				vRetResult.addElement(rs.getString(5));
				vRetResult.addElement(rs.getString(6));
				// The account number is filled in later at offset 6, so this slot keeps the stride
				// at seven.
				vRetResult.addElement(null); // place for customer account number..
			}
			rs.close();

			// With no matching employees, no file is created.
			if (vRetResult == null || vRetResult.size() == 0) {
				this.strErrMsg = "No result found";
				return null;
			}

			// get the customer account number for employee -- pr_salary_main
			int iIndex = 0;
			long lUserIndex = 0;
			// Selects salary records still valid at the end of year_of, either open-ended or
			// ending on or after December 31.
			strSQLQuery = "select user_index, bank_account from pr_salary_main " + " where ((validity_date_fr <='" + strYearOf + "-12-31' and validity_date_to is null) "
					+ "  or (validity_date_fr <='" + strYearOf + "-12-1' and '" + strYearOf + "-12-31' <= validity_date_to)) " + " and is_del = 0 "
					+ "order by validity_date_fr desc ";
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				// only the latest record of each user is kept.
				if (lUserIndex != rs.getLong(1)) {
					vAccounts.addElement(new Long(rs.getLong(1))); // user index..
					vAccounts.addElement(rs.getString(2)); // customer account number..
					lUserIndex = rs.getLong(1);
				}
			}
			rs.close();

			String strUploadDir = null;
			final ReadPropertyFile readPropFile = new ReadPropertyFile();
			final String strSchCode = dbOP.getSchoolIndex();
			// School codes starting with CIT read installDir from a separate properties file.
			if (strSchCode.startsWith("CIT")) {
				readPropFile.loadPropertyFile("../../properties/userconf.properties");
				strUploadDir = readPropFile.getProperty("installDir");
			} else {
				strUploadDir = readPropFile.getImageFileExtn("installDir", "");
			}

			if (strUploadDir == null || strUploadDir.trim().length() == 0) {
				this.strErrMsg = "Install directory information missing. Please contact admin.";
				return null;
			}

			// The install directory is joined without a separator, so it must end with one.
			strUploadPath = strUploadDir + "download/" + "bonus_transmittal.txt";

			final File filePRList = new File(strUploadPath);
			if (filePRList.exists()) { // delete if this exists.
				filePRList.delete();
				filePRList.createNewFile();
			}

			// now create the format of the bank.
			String strLine = null;
			String strTemp = null;
			String strEmpID = null;
			final String strBranchCode = WI.fillTextValue("branch_code");
			int iLen = 0;

			BufferedWriter bWrite = new BufferedWriter(new FileWriter(filePRList));

			// bonus code: first 5 characters, or zero padded to 4 and prefixed with 9
			if (strBonusIndex.length() > 5) {
				strBonusIndex = strBonusIndex.substring(0, 5);
			} else {
				for (iLen = strBonusIndex.length(); iLen < 4; iLen++)
					strBonusIndex = "0" + strBonusIndex;
				strBonusIndex = "9" + strBonusIndex;
			}
			// Steps by 7 because each employee adds exactly seven elements to vRetResult.
			for (int i = 0; i < vRetResult.size(); i += 7) {
				strEmpID = (String) vRetResult.elementAt(i + 5);
				// The list alternates user index and account, and a Long never equals a String, so
				// a match is always a user-index slot and the account is the next element. indexOf
				// returns the first match, which is the row with the latest validity_date_fr
				// because of the descending sort.
				iIndex = vAccounts.indexOf((Long) vRetResult.elementAt(i));
				if (iIndex != -1) {
					vRetResult.setElementAt(vAccounts.elementAt(iIndex + 1), i + 6);
				}

				strLine = new String();
				// account number without dashes; length must be 10
				strTemp = (String) vRetResult.elementAt(i + 6);
				strTemp = ConversionTable.replaceString(strTemp, "-", "");
				// Employees without a usable account are left out of the file but the file is
				// still written, so strErrMsg can be set even when a path is returned.
				if (strTemp != null && strTemp.length() == 10) {
					strLine = strTemp;
				} else {
					if (this.strErrMsg == null) {
						this.strErrMsg = "Invalid account number for : " + strEmpID;
					} else {
						this.strErrMsg += "<br>Invalid account number for : " + strEmpID;
					}

					continue;
				}

				// name
				strTemp = WebInterface.formatName((String) vRetResult.elementAt(i + 1), "", (String) vRetResult.elementAt(i + 3), 4);
				if (strTemp == null || strTemp.length() == 0) {
					if (this.strErrMsg == null) {
						this.strErrMsg = "Invalid name for : " + strEmpID;
					} else {
						this.strErrMsg += "<br>Invalid name for : " + strEmpID;
					}

					continue;
				}

				// alignment= left; length = 40 - name
				if (strTemp.length() > 40) {
					strTemp = strTemp.substring(0, 40);
				} else {
					for (iLen = strTemp.length(); iLen < 40; iLen++)
						strTemp += " ";
				}
				strLine += strTemp.toUpperCase();

				// amount: alignment = right ; length = 15, zero padded
				strTemp = CommonUtil.formatFloat((String) vRetResult.elementAt(i + 4), true);
				strTemp = ConversionTable.replaceString(strTemp, ".,", "");
				for (iLen = strTemp.length(); iLen < 15; iLen++)
					strTemp = "0" + strTemp;

				// Each line is the 10-character account, 40-character name and 15-digit amount,
				// then branch code, bonus code and 8 spaces, ended with CRLF.
				strLine += strTemp + strBranchCode + strBonusIndex + "        " + "\r\n";
				bWrite.write(strLine, 0, strLine.length());
			}
			bWrite.close();

			return strUploadPath;
		}

		catch (final SQLException sqlE) {
			this.strErrMsg = "Error in Connection. Please try again.";
			final String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll", "searchAddlPay(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			// A SQL failure rolls back the connection's pending work before the method returns
			// null.
			dbOP.rollbackOP();
		} catch (final IOException e) {
			this.strErrMsg = "Error in IO operation";
			e.printStackTrace();
		}

		return null;
	}
}
