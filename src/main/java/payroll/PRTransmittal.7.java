package payroll;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.ConstructSearch;
import utility.ConversionTable;
import utility.CreateTable;
import utility.DBOperation;
import utility.WebInterface;

public class PRTransmittal extends ConstructSearch {

	public String operateOnAddlPayEmpList(DBOperation dbOP, HttpServletRequest req, String strMainBank) {
		ResultSet rs = null;
		Vector vTemp = new Vector();
		WebInterface WI = new WebInterface(req);
		String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}

		String strSQLQuery = null;
		String strCon = null;
		String strBankAccnt = null;
		String strEmpCatg = WI.fillTextValue("employee_category");

		if (strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if (strEmpCatg.equals("0"))
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		else if (strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";

		String strBankIndex = WI.getStrValue(WI.fillTextValue("bank_index"), "0");
		if (strBankIndex.equals("0")) {
			strErrMsg = "Please select Bank";
			return null;
		}
		String strATM = WI.fillTextValue("atm_account");
		if (strATM.length() > 0) {
			strATM = " and is_atm = " + strATM;
		}
		String strBonusIndex = WI.fillTextValue("pay_index");
		if (strBonusIndex.length() == 0) {
			strErrMsg = "Please select additional month pay / bonus";
			return null;
		}
		// indexes are put into the SQL text below, so only whole numbers are accepted.
		if (!strBankIndex.matches("-?\\d+") || !strBonusIndex.matches("-?\\d+")) {
			strErrMsg = "Invalid bank or additional month pay / bonus selected";
			return null;
		}

		String[] astrFieldName = { "info_faculty_basic.pt_ft", "info_faculty_basic.C_INDEX",
				"info_faculty_basic.D_INDEX" };
		String[] astrFieldValue = { WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"),
				WI.fillTextValue("d_index") };
		String[] astrCon = { "=", "=", "=" };
		boolean[] abolIsString = { false, false, false };
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

		String strSortCon = null;
		String[] astrSortByFieldName = { WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"),
				WI.fillTextValue("sort_by3") };
		String[] astrAscDesc = { WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"),
				WI.fillTextValue("sort_by3_con") };
		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);

		// table to sort, this is temporary table, create.
		PreparedStatement pstGetBankAcct = null;
		PreparedStatement pstUpdateAcct = null;

		CreateTable CT = new CreateTable();
		String strTempTable = CT.createUniqueTable(dbOP,
				"(id_number nvarchar(32), FNAME nvarchar(32), MNAME nvarchar(32),  LNAME nvarchar(32), "
						+ "SALARY float, BANK_ACCOUNT nvarchar(32),  PT_FT tinyint, is_teaching_staff tinyint, user_index int,  "
						+ "c_index int, d_index int)");
		if (strTempTable == null) {
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}

		// if employer viewing this page, automatic display the names of employee
		// under the employer's college and dept.
		String strEmployerIndex = WI.fillTextValue("employer_index");
		Vector vEmployer = null;
		if (WI.fillTextValue("all_employer").length() == 0) {
			vEmployer = (new payroll.PRRemittance(req)).operateOnEmployerProfile(dbOP, 3, strEmployerIndex);
			if (vEmployer == null || vEmployer.size() == 0 || !strEmployerIndex.matches("-?\\d+")) {
				strErrMsg = "Employer profile not found";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
		}

		String strIndexes = null;
		strSQLQuery = "select group_index from pr_group_proc where user_index = " + strAuthID;
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				if (strIndexes == null)
					strIndexes = rs.getString(1);
				else
					strIndexes = strIndexes + ", " + rs.getString(1);
			}
			rs.close();
		} catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			sqlE.printStackTrace();
			System.out.println("" + strSQLQuery);

			CT.dropUniqueTable(dbOP, strTempTable);
			return null;
		}

		// copy all table to temporary table.
		strSQLQuery = "insert into " + strTempTable + " select id_number, fname, mname, lname, " + "amount, "
				+ "null, info_faculty_basic.pt_ft, " + " teaching_staff, " + "user_table.user_index,"
				+ " info_faculty_basic.c_index, " + " info_faculty_basic.d_index from pr_add_month_emp_list "
				+ " join user_table on (pr_add_month_emp_list.user_index = user_table.user_index) "
				+ " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "
				+ " left join college on (info_faculty_basic.c_index = college.c_index) "
				+ " left join department on (info_faculty_basic.d_index = department.d_index) " + " where pay_index = "
				+ strBonusIndex + " and amount > 0 and user_table.is_valid = 1 " + " and user_table.is_del = 0 "
				+ strEmpCatg + strCon + " and pr_add_month_emp_list.is_valid = 1 "
				+ " and exists(select * from pr_salary_main where bank_index = " + strBankIndex
				+ "     and user_table.user_index = pr_salary_main.user_index and is_del = 0) ";
		if (WI.fillTextValue("group_index").length() == 0) {
			strSQLQuery += " and (not exists(select user_index from pr_emp_group "
					+ "     where pr_emp_group.user_index = user_table.user_index) ";

			if (strIndexes != null)
				strSQLQuery += " or exists(select user_index from pr_emp_group"
						+ "     where pr_emp_group.user_index = user_table.user_index" + "     and group_index in ("
						+ strIndexes + "))";
			strSQLQuery += ")";
		} else {
			if (!WI.fillTextValue("group_index").matches("-?\\d+")) {
				strErrMsg = "Invalid group selected";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			strSQLQuery += " and exists(select user_index from pr_emp_group"
					+ "     where pr_emp_group.user_index = user_table.user_index" + "     and group_index = "
					+ WI.fillTextValue("group_index") + " )";
		}

		if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			utility.ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRTransmittal.java",
					"searchEmpATMListing(..)");
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strTempTable);
			return null;
		}

		strSQLQuery = "update " + strTempTable + " set is_teaching_staff = 0 "
				+ " where is_teaching_staff = 2 or is_teaching_staff is null";
		if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			utility.ErrorLog.logError("Error in SQLQuery", strErrorToLog, "ReportPayroll.java",
					"searchEmpATMListing(..)");
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strTempTable);
			return null;
		}

		String strUploadPath = null;
		String strFileName = null;

		try {
			strSQLQuery = "update " + strTempTable + " set d_index = 0 where c_index > 0";
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			strSQLQuery = "update " + strTempTable + " set c_index = 0 where c_index is null";
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			// prepare OP statement to set bank account.
			strSQLQuery = "select bank_account from pr_salary_main where user_index = ? "
					+ " and is_valid = 1 and bank_account <> '0'";
			pstGetBankAcct = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "update " + strTempTable + " set bank_account = ? " + " where user_index = ?";
			pstUpdateAcct = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select user_index, null from " + strTempTable;
			vTemp = executeQuery(strSQLQuery, 2, dbOP, "1", 0);
			if (vTemp == null || vTemp.size() == 0) {
				CT.dropUniqueTable(dbOP, strTempTable);
				strErrMsg = "No Record Found.";
				return null;
			}
			double dTotalSalary = 0d;

			String strTemp = null;
			for (int i = 0; i < vTemp.size(); i += 2) {
				strBankAccnt = null;
				pstGetBankAcct.setString(1, (String) vTemp.elementAt(i));
				rs = pstGetBankAcct.executeQuery();
				if (rs.next())
					strBankAccnt = rs.getString(1);
				rs.close();

				pstUpdateAcct.setString(1, strBankAccnt);
				pstUpdateAcct.setString(2, (String) vTemp.elementAt(i));
				pstUpdateAcct.executeUpdate();
			}

			String strUploadDir = null;
			String strAccountType = WI.fillTextValue("account_type");
			String strBranchCode = WI.fillTextValue("branch_code");
			String strBatchNo = WI.fillTextValue("batch_no");
			String strCompCode = WI.fillTextValue("comp_code");
			String strCompanyName = WI.fillTextValue("comp_name");
			String strPayBranchCode = WI.fillTextValue("pay_branch_code");

			String strFileNameCounter = "01";
			WI.fillTextValue("bank_code");
			int iTemp = 0;
			WI.fillTextValue("month_of");
			String astrMonth[] = { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC" };

			String strCompanyAccount = WI.fillTextValue("comp_account");
			String strCreditDate = WI.fillTextValue("credit_date");
			String strTransactionDate = WI.fillTextValue("transaction_date");

			String strLine = null;
			String strFiller = "000000000"; // used in the UCPB header line

			String strEmpAcctNumber = null;
			java.util.Calendar calTemp = java.util.Calendar.getInstance();

			utility.ReadPropertyFile readPropFile = new utility.ReadPropertyFile();

			String strSchCode = dbOP.getSchoolIndex();
			if (strSchCode.startsWith("CIT")) {
				readPropFile.loadPropertyFile("../../properties/userconf.properties");
				strUploadDir = readPropFile.getProperty("installDir");
			} else
				strUploadDir = readPropFile.getImageFileExtn("installDir", "");

			if (strUploadDir == null || strUploadDir.trim().length() == 0) {
				strErrMsg = "Install directory information missing. Please contact admin.";
				return null;
			}

			if (strMainBank.equals("1")) {
				strFileName = "bonus_transmittal.txt";
			} else if (strMainBank.equals("2")) {
				strFileName = "CM_bonus.txt";
			} else if (strMainBank.equals("3"))
			{
				strFileName = strAccountType;
				if (strBranchCode.length() != 3) {
					strErrMsg = "Branch code should only be 3 characters";
					return null;
				}
				strFileName += strBranchCode;

				if (strCompCode.length() != 2) {
					strErrMsg = "Company code should be 2 characters";
					return null;
				}
				strFileName += strCompCode;

				strTemp = "00"; // seq no
				strFileName += strTemp;
				strFileName += ".txt";
			} else if (strMainBank.equals("4")) // CBC
			{
				strFileName = "NAME-";
				strFileName += "BON";
				strFileName += ".txt";
			} else if (strMainBank.equals("5"))
			{
				if (strCompCode.length() != 5) {
					strErrMsg = "Invalid company code. Should be 5 characters.";
					return null;
				}

				strFileName = strCompCode;
				if (strBatchNo.length() != 2) {
					strErrMsg = "Batch Number should be 2 characters";
					return null;
				}
				strFileName = "bonus_" + strCompCode + "." + strBatchNo + ".txt";
			} else if (strMainBank.equals("6"))
			{
				if (strBranchCode.length() != 3) {
					strErrMsg = "Depository Branch Code should be 3 characters";
					return null;
				}

				if (strPayBranchCode.length() != 3) {
					strErrMsg = "Payroll Accounts' Branch Code should be 3 characters";
					return null;
				}

				if (strCompCode.length() != 5) {
					strErrMsg = "Company code should be 5 characters";
					return null;
				}

				if (strCompanyName.length() > 40) {
					strErrMsg = "Limit Company name to 40 characters";
					return null;
				}
				strFileName = "Bonus_PAYROLL.txt";
			} else if (strMainBank.equals("7"))
			{
				// file name of the format bonus_mmddyy**.txt. mmddyy = transaction date (not
				// transmission date), ** = first counter not used by an existing file.
				String strDay = "";
				String strDate = "";
				strFileNameCounter = "01";
				strFileName = "bonus_";
				strTemp = utility.ConversionTable.convertTOSQLDateFormat(strTransactionDate);
				if (strTemp == null || strTemp.length() == 0) {
					strErrMsg = "Invalid Transaction date entered : " + strTransactionDate;
					return null;
				}
				// mmddyy format.
				calTemp.setTime(utility.ConversionTable.convertMMDDYYYYToDate(strTransactionDate));
				strDate = "";
				iTemp = calTemp.get(Calendar.MONTH) + 1;
				strDate = Integer.toString(iTemp);
				if (iTemp < 10)
					strDate = "0" + strDate;
				iTemp = calTemp.get(Calendar.DATE);
				strDay = Integer.toString(iTemp);
				if (iTemp < 10)
					strDay = "0" + strDay;
				strDate += strDay;
				iTemp = calTemp.get(Calendar.YEAR);
				strTemp = Integer.toString(iTemp);
				strDate += strTemp.substring(2, strTemp.length());
				strFileName += strDate;

				int iFileNameCounter = 1;
				try {
					while (true) {
						strFileNameCounter = iFileNameCounter + "";
						if (iFileNameCounter < 10)
							strFileNameCounter = "0" + iFileNameCounter;

						java.io.File filePath = new java.io.File(
								strUploadDir + "download/" + strFileName + strFileNameCounter + ".txt");
						if (!filePath.exists())
							break;
						++iFileNameCounter;
					}
				} catch (Exception exp) {
				}

				strFileNameCounter = iFileNameCounter + "";
				if (iFileNameCounter < 10)
					strFileNameCounter = "0" + iFileNameCounter;

				strFileName += strFileNameCounter + ".txt";
			} else if (strMainBank.equals("8"))
			{
				String strDay = "";
				String strDate = "";
				strFileName = "Bonus_Payroll";
				strTemp = utility.ConversionTable.convertTOSQLDateFormat(strTransactionDate);
				if (strTemp == null || strTemp.length() == 0) {
					strErrMsg = "Invalid Transaction date entered : " + strTransactionDate;
					return null;
				}
	
				calTemp.setTime(utility.ConversionTable.convertMMDDYYYYToDate(strTransactionDate));
				strDate = "";
				iTemp = calTemp.get(Calendar.MONTH) + 1;
				strDate = Integer.toString(iTemp);
				if (iTemp < 10)
					strDate = "0" + strDate;
				iTemp = calTemp.get(Calendar.DATE);
				strDay = Integer.toString(iTemp);
				if (iTemp < 10)
					strDay = "0" + strDay;
				strDate += strDay;
				iTemp = calTemp.get(Calendar.YEAR);
				strTemp = Integer.toString(iTemp);
				strDate += strTemp.substring(2, strTemp.length());
				strFileName += strDate + ".txt";
			} else {
				strErrMsg = "Main bank index is not found. ";
				return null;
			}

			strUploadPath = strUploadDir + "download/" + strFileName;
			java.io.File filePRList = new java.io.File(strUploadPath);

			if (filePRList.exists()) {
				filePRList.delete();
				filePRList.createNewFile();
			}

			double dTotal = 0d;
			int iLen = 0;
			BufferedWriter bWrite = new BufferedWriter(new FileWriter(filePRList));
			StringBuffer strFinal = new StringBuffer();

			strSQLQuery = "select bank_account, fname, mname, lname, salary, id_number from " + strTempTable;

			if (WI.fillTextValue("all_employer").length() == 0) {
				if (((String) vEmployer.elementAt(1)).equals("1"))
					strSQLQuery += " where not exists(select * from pr_employer_mapping"
							+ "      where pr_employer_mapping.c_index = " + strTempTable + ".c_index "
							+ "      and pr_employer_mapping.d_index = " + strTempTable + ".d_index "
							+ " and employer_index <> " + strEmployerIndex + ")";
				else
					strSQLQuery += " where exists(select * from pr_employer_mapping"
							+ "      where pr_employer_mapping.c_index = " + strTempTable + ".c_index "
							+ "      and pr_employer_mapping.d_index = " + strTempTable + ".d_index "
							+ " and employer_index = " + strEmployerIndex + ")";
			}

			if (strMainBank.equals("1"))
			{
				if (strBranchCode.length() != 3) {
					strErrMsg = "Invalid Bank Code entered";
					return null;
				}

				rs = dbOP.executeQuery(strSQLQuery + strSortCon);
				while (rs.next()) {
					strTemp = rs.getString(1);
					strTemp = ConversionTable.replaceString(strTemp, "-", "");
					if (strTemp == null || strTemp.length() != 10) {
						if (strErrMsg == null)
							strErrMsg = "Invalid account number for : " + rs.getString(6) + " - " + rs.getString(4);
						else
							strErrMsg += "<br>Invalid account number for : " + rs.getString(6) + " - " + rs.getString(4);
						continue;
					}

					strLine = strTemp;

					// Get the name; check if length is 40.
					strTemp = WebInterface.formatName(rs.getString(2), "", rs.getString(4), 4);
					if (strTemp == null || strTemp.length() == 0) {
						if (strErrMsg == null)
							strErrMsg = "Invalid name for : " + rs.getString(6);
						else
							strErrMsg += "<br>Invalid name for : " + rs.getString(6);
						continue;
					}

					if (strTemp.length() > 40)
						strTemp = strTemp.substring(0, 40);
					else {
						for (iLen = strTemp.length(); iLen < 40; ++iLen)
							strTemp += " ";
					}
					strLine += strTemp.toUpperCase();

					// get the amount. length is only 15.
					strTemp = utility.CommonUtil.formatFloat(rs.getDouble(5), true);
					strTemp = ConversionTable.replaceString(strTemp, ".,", "");

					for (iLen = strTemp.length(); iLen < 15; ++iLen)
						strTemp = "0" + strTemp;
					strLine += strTemp;

					// Add bonus index, with a length of 5.
					if (strBonusIndex.length() > 5)
						strBonusIndex = strBonusIndex.substring(0, 5);
					else {
						for (iLen = strBonusIndex.length(); iLen < 5; ++iLen)
							strBonusIndex = "0" + strBonusIndex;
					}

					strLine += strBranchCode + strBonusIndex + "        \r\n";
					bWrite.write(strLine, 0, strLine.length());
				}
				rs.close();

				bWrite.close();
			} else if (strMainBank.equals("2")) // UCPB
			{
				if (strBranchCode.length() != 4) {
					strErrMsg = "Invalid Bank Code entered for UCPB";
					return null;
				}

				strCompanyAccount = ConversionTable.replaceString(strCompanyAccount, "-", "");
				if (strCompanyAccount.length() != 12) {
					strErrMsg = "Invalid account number entered";
					return null;
				}

				StringTokenizer strToken = null;
				int iTokens = 0;
				String[] astrTokens = null;
				int o = 0;
				strCreditDate = ConversionTable.convertTOSQLDateFormat(strCreditDate);
				if (strCreditDate == null || strCreditDate.length() == 0) {
					strErrMsg = "Invalid Credit date entered : " + WI.fillTextValue("credit_date");
					return null;
				}
				strToken = new StringTokenizer(strCreditDate, "-");
				iTokens = strToken.countTokens();
				astrTokens = new String[iTokens];
				while (strToken.hasMoreTokens())
					astrTokens[o++] = strToken.nextToken();

				strTemp = "";
				for (o = 0; o < astrTokens.length; ++o) {
					if (astrTokens[o].length() < 2)
						strTemp += "0";
					strTemp += astrTokens[o];
				}
				strCreditDate = strTemp;

				if (strCreditDate.length() != 8) {
					strErrMsg = "Invalid Transmission date entered." + strCreditDate;
					return null;
				}

				rs = dbOP.executeQuery(strSQLQuery + strSortCon);
				while (rs.next()) {
					strLine = strBranchCode;
					strLine += strCompanyAccount;

					strTemp = rs.getString(1);
					strTemp = ConversionTable.replaceString(strTemp, "-", "");
					if (strTemp == null || strTemp.length() != 12) // UCPB account.
					{
						if (strErrMsg == null)
							strErrMsg = "Invalid account number for : " + rs.getString(6) + " - " + rs.getString(4);
						else
							strErrMsg += "<br>Invalid account number for : " + rs.getString(6) + " - " + rs.getString(4);
						continue;
					}

					strLine += strTemp;

					strTemp = utility.CommonUtil.formatFloat(rs.getDouble(5), true);
					strTemp = ConversionTable.replaceString(strTemp, ",", "");
					dTotalSalary += Double.parseDouble(strTemp);
					strTemp = ConversionTable.replaceString(strTemp, ".", "");
					for (iLen = strTemp.length(); iLen < 15; ++iLen)
						strTemp = "0" + strTemp;
					strLine += strTemp;

					strLine += strCreditDate;
					strLine += "\r\n";
					strFinal.append(strLine);
				}
				rs.close();
				// company account to be debited.
				strLine = strBranchCode;
				strLine += strCompanyAccount; // account to be debited

				// append the filler + 1
				strLine += strFiller + "1";

				strTemp = utility.CommonUtil.formatFloat(dTotalSalary, 2);
				strTemp = ConversionTable.replaceString(strTemp, ",.", "");
				if (strTemp.length() > 15) {
					strErrMsg = "Amount to be debited from company account has reached its maximum.";
					bWrite.close();
					return null;
				}
				for (iLen = strTemp.length(); iLen < 15; ++iLen)
					strTemp = "0" + strTemp;
				strLine += strTemp;
				strLine += strCreditDate;
				strLine += "\r\n";

				bWrite.write(strLine, 0, strLine.length());
				bWrite.write(strFinal.toString(), 0, strFinal.toString().length());
				bWrite.close();
			} else if (strMainBank.equals("3"))
			{
				strTemp = utility.ConversionTable.convertMMDDYYYY(strTransactionDate);
				if (strTemp == null || strTemp.length() == 0) {
					strErrMsg = "Invalid Transaction date entered : " + strTransactionDate;
					return null;
				}
				// mm
				iTemp = calTemp.get(Calendar.MONTH) + 1;
				strTransactionDate = Integer.toString(iTemp);
				if (iTemp < 10)
					strTransactionDate = "0" + strTransactionDate;

				// dd
				iTemp = calTemp.get(Calendar.DATE);
				if (iTemp < 10)
					strTransactionDate += "0";
				strTransactionDate += Integer.toString(iTemp);

				// yy
				iTemp = calTemp.get(Calendar.YEAR);
				strTemp = Integer.toString(iTemp);
				strTransactionDate += strTemp.substring(2, strTemp.length());

				rs = dbOP.executeQuery(strSQLQuery + strSortCon);
				if (strAccountType.equals("S")) {
					while (rs.next()) {
						strLine = new String();

						strLine = "01";
						strLine += "001";

						strEmpAcctNumber = rs.getString(1);
						strEmpAcctNumber = ConversionTable.replaceString(strEmpAcctNumber, "-", "");
						if (strEmpAcctNumber == null || strEmpAcctNumber.length() != 14) {
							if (strErrMsg == null)
								strErrMsg = "Invalid SAVINGS ACCOUNT number for : " + rs.getString(6) + " - "
										+ rs.getString(4);
							else
								strErrMsg += "<br>Invalid SAVINGS ACCOUNT number for : " + rs.getString(6) + " - "
										+ rs.getString(4);
							continue;
						}

						// characters 2 to 4 of the account number, "000" is sent as "001".
						strTemp = strEmpAcctNumber.substring(1, 4);
						if (strTemp.equals("000"))
							strTemp = "001";
						strLine += strTemp;

						strLine += "000";

						// add the account number.
						strLine += strEmpAcctNumber;

						// add the 80 code.
						strLine += "80";

						// add the client code
						strLine += "1110";

						// add the amount, padded to 15 digits.
						strTemp = utility.CommonUtil.formatFloat(rs.getDouble(5), true);
						strTemp = ConversionTable.replaceString(strTemp, ",", "");
						dTotalSalary += Double.parseDouble(strTemp);
						strTemp = ConversionTable.replaceString(strTemp, ".", "");
						for (iLen = strTemp.length(); iLen < 15; ++iLen)
							strTemp = "0" + strTemp;
						strLine += strTemp;

						strLine += strTransactionDate;

						strLine += "0";

						// reference
						strLine += "          ";

						// filler
						strLine += "            ";

						// account number type
						strLine += "  ";

						// foreign currency
						strLine += " ";

						strLine += "00001";

						strLine += "          ";

						strLine += strBranchCode;

						strLine += "    \r\n";

						bWrite.write(strLine, 0, strLine.length());
					}
					rs.close();
				} else {
					while (rs.next()) {
						strLine = new String();

						strLine = "01";
						strLine += "001";

						// 10 digit account number
						strEmpAcctNumber = rs.getString(1);
						strEmpAcctNumber = ConversionTable.replaceString(strEmpAcctNumber, "-", "");
						if (strEmpAcctNumber == null || strEmpAcctNumber.length() != 10) {
							if (strErrMsg == null)
								strErrMsg = "Invalid CURRENT ACCOUNT number for : " + rs.getString(6) + " - "
										+ rs.getString(4);
							else
								strErrMsg += "<br>Invalid CURRENT ACCOUNT number for : " + rs.getString(6) + " - "
										+ rs.getString(4);
							continue;
						}

						// characters 2 to 4 of the account number, "000" is sent as "001".
						strTemp = strEmpAcctNumber.substring(1, 4);
						if (strTemp.equals("000"))
							strTemp = "001";
						strLine += strTemp;

						strLine += "0000";

						// add the account number
						strLine += strEmpAcctNumber;

						strLine += "80";

						// transaction code
						strLine += "0001";

						// ref no, left blank.
						strLine += "       ";

						// added reason for transaction code
						strLine += "0114";

						// add the amount, padded to 15 digits.
						strTemp = utility.CommonUtil.formatFloat(rs.getDouble(5), true);
						strTemp = ConversionTable.replaceString(strTemp, ",", "");
						dTotalSalary += Double.parseDouble(strTemp);
						strTemp = ConversionTable.replaceString(strTemp, ".", "");
						for (iLen = strTemp.length(); iLen < 15; ++iLen)
							strTemp = "0" + strTemp;
						strLine += strTemp;

						strLine += "0000000000";

						strLine += "00001";

						strLine += "                       ";

						strLine += strBranchCode;

						strLine += "    \r\n";

						bWrite.write(strLine, 0, strLine.length());
					}
					rs.close();
				}
				bWrite.close();
			} else if (strMainBank.equals("4")) // CBC
			{
				strCompanyAccount = ConversionTable.replaceString(strCompanyAccount, "-", "");
				if (strCompanyAccount.length() != 10) {
					strErrMsg = "Invalid Debit account number entered";
					return null;
				}

				if (strBranchCode.length() < 1 || strBranchCode.length() > 3) {
					strErrMsg = "Invalid branch number entered.CBC";
					return null;
				}

				strLine = "\r\n";
				bWrite.write(strLine, 0, strLine.length());

				rs = dbOP.executeQuery(strSQLQuery + strSortCon);
				while (rs.next()) {
					strLine = "*";
					strTemp = rs.getString(1);
					strTemp = ConversionTable.replaceString(strTemp, "-", "");
					if (strTemp == null || strTemp.length() != 10) // CBC account.
					{
						if (strErrMsg == null)
							strErrMsg = "Invalid account number for : " + rs.getString(6) + " - " + rs.getString(4);
						else
							strErrMsg += "<br>Invalid account number for : " + rs.getString(6) + " - " + rs.getString(4);
						continue;
					}

					strLine += strTemp;
					strLine += " ";

					strTemp = utility.CommonUtil.formatFloat(rs.getDouble(5), 2);
					strTemp = ConversionTable.replaceString(strTemp, ",", "");
					dTotal += Double.parseDouble(strTemp);
					for (iLen = strTemp.length(); iLen < 14; ++iLen)
						strTemp = "0" + strTemp;
					strLine += strTemp;

					strLine += " ";
					strLine += "C";

					strLine += strBranchCode;

					strLine += "*";

					strLine += "\r\n";

					bWrite.write(strLine, 0, strLine.length());
				}
				rs.close();

				// write the debit account here..
				strLine = "*";
				strLine += strCompanyAccount;
				strLine += " ";

				strTemp = utility.CommonUtil.formatFloat(dTotal, true);
				strTemp = ConversionTable.replaceString(strTemp, ",", "");
				for (iLen = strTemp.length(); iLen < 14; ++iLen)
					strTemp = "0" + strTemp;
				strLine += strTemp;

				strLine += " ";
				strLine += "D";

				strLine += strBranchCode;

				strLine += "*";

				bWrite.write(strLine, 0, strLine.length());
				bWrite.close();
			} else if (strMainBank.equals("7"))
			{
				calTemp.setTime(utility.ConversionTable.convertMMDDYYYYToDate(strTransactionDate));
				strTransactionDate = "";
				iTemp = calTemp.get(Calendar.MONTH) + 1;
				strTransactionDate = Integer.toString(iTemp);
				if (iTemp < 10)
					strTransactionDate = "0" + strTransactionDate;
				iTemp = calTemp.get(Calendar.DATE);
				if (iTemp < 10)
					strTransactionDate += "0";
				strTransactionDate += Integer.toString(iTemp);
				iTemp = calTemp.get(Calendar.YEAR);
				strTemp = Integer.toString(iTemp);
				strTransactionDate += strTemp;

				strLine = "";
				strTemp = null;
				iLen = 0;
				int iRecords = 1;
				rs = dbOP.executeQuery(strSQLQuery + strSortCon);
				while (rs.next()) {
					strLine = "";
					strTemp = rs.getString(1);
					strTemp = ConversionTable.replaceString(strTemp, "-", "");
					if (strTemp == null || strTemp.length() != 10) // account = exactly 10 chars without dash (-)
					{
						if (strErrMsg == null)
							strErrMsg = "Invalid account number for : " + rs.getString(6) + " - " + rs.getString(4);
						else
							strErrMsg += "<br>Invalid account number for : " + rs.getString(6) + " - " + rs.getString(4);
						continue;
					}

					strLine += strTemp;

					strTemp = utility.CommonUtil.formatFloat(rs.getDouble(5), 2);
					strTemp = ConversionTable.replaceString(strTemp, ",", "");

					// 6 spaces
					strLine += "      ";

					// total amount of the employee
					strLine += strTemp;

					strLine += "\r\n";

					strFinal.append(strLine);
				}
				rs.close();
				bWrite.write(strFinal.toString(), 0, strFinal.toString().length());
				bWrite.close();
			}
		} catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			sqlE.printStackTrace();
			System.out.println("" + strSQLQuery);

			CT.dropUniqueTable(dbOP, strTempTable);
			return null;
		} catch (java.io.IOException e) {
			strErrMsg = "Error in IO operation";
			e.printStackTrace();

			CT.dropUniqueTable(dbOP, strTempTable);
			return null;
		}

		CT.dropUniqueTable(dbOP, strTempTable);
		return strFileName;
	}

}
