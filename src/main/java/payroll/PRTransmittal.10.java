package payroll;
import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.ReadPropertyFile;
import utility.WebInterface;

public class PRTransmittal extends ConstructSearch {

	//this is the main controller to decide which branch bank will be used to search
	
	public String transmittalATMListing(DBOperation dbOP, String strMainBank) {
		ResultSet rs = null;
		Vector vTemp = new Vector();
		WebInterface WI = new WebInterface(super.req);
		String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		String strSQLQuery = null;
		String strCon = null;
		String strBankAccnt = null;
		String strPayCode = "";
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if (strSalPeriodIndex.length() == 0) {
			return null;
		}
		if (!isNumericValue(strSalPeriodIndex)) {
			strErrMsg = "Invalid salary period";
			return null;
		}
		String strEmpCatg = WI.fillTextValue("employee_category");
		if (strEmpCatg.length() == 0) {
			strEmpCatg = "";
		}
		else if (strEmpCatg.equals("0")) {
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		}
		else if (strEmpCatg.equals("1")) {
			strEmpCatg = " and teaching_staff = 1 ";
		}

		String strBankIndex = WI.getStrValue(WI.fillTextValue("bank_index"), "0");
		if (strBankIndex.equals("0")) {
			strErrMsg = "Please select Bank";
			return null;
		}
		if (!isNumericValue(strBankIndex)) {
			strErrMsg = "Invalid Bank";
			return null;
		}
		if (WI.fillTextValue("atm_option").length() > 0 && !isNumericValue(WI.fillTextValue("atm_option"))) {
			strErrMsg = "Invalid ATM option";
			return null;
		}
		if (WI.fillTextValue("group_index").length() > 0 && !isNumericValue(WI.fillTextValue("group_index"))) {
			strErrMsg = "Invalid group";
			return null;
		}
		if (WI.fillTextValue("all_employer").length() == 0 && !isNumericValue(WI.fillTextValue("employer_index"))) {
			strErrMsg = "Employer profile not found";
			return null;
		}
		String strATM = WI.fillTextValue("atm_account");
		if (strATM.length() > 0) {
			strATM = " and is_atm = " + strATM;
		}
		String[] astrFieldName = { "info_faculty_basic.pt_ft", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX" };
		String[] astrFieldValue = { WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index") };
		String[] astrCon = { "=", "=", "=" };
		boolean[] abolIsString = { false, false, false };
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

		String strSortCon = null;
		String[] astrSortByFieldName = { WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3") };
		String[] astrAscDesc = { WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con") };
		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
	
		if (strSortCon.length() == 0) {
			strSortCon = " order by lname, fname"; // sorted by name
		}
		
		PreparedStatement pstGetBankAcct = null;
		PreparedStatement pstUpdateAcct = null;
		CreateTable CT = new CreateTable(); 
		String strTempTable = CT.createUniqueTable(dbOP, "(id_number nvarchar(32), FNAME nvarchar(32), MNAME nvarchar(32), "+
															" LNAME nvarchar(32), SALARY float, BANK_ACCOUNT nvarchar(32), "+
															" PT_FT tinyint, is_teaching_staff tinyint, user_index int, "+
															" sal_period tinyint, c_index int, d_index int)");
		if (strTempTable == null) {
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}
		String strEmployerIndex = WI.fillTextValue("employer_index");
		Vector vEmployer = null;
		if (WI.fillTextValue("all_employer").length() == 0) {
			vEmployer = new PRRemittance(req).operateOnEmployerProfile(dbOP, 3, strEmployerIndex);
			if (vEmployer == null || vEmployer.size() == 0) {
				strErrMsg = "Employer profile not found";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
		}
		
		String strIndexes = null;
		strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
		try {			
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				if (strIndexes == null)
					strIndexes = rs.getString(1);
				 else
					strIndexes += ", "+rs.getString(1);					
			}
			rs.close();
		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strTempTable);
			return null;
		}	
		strSQLQuery = "insert into "+strTempTable+" select id_number, fname, mname, lname, salary, null, info_faculty_basic.pt_ft, "+
								" teaching_staff, user_table.user_index, sal_period, c_index, d_index from user_table "+
								" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)"+
								" join pr_edtr_manual on (user_table.user_index = pr_edtr_manual.user_index) "+
								" join pr_edtr_salary on (pr_edtr_manual.MANUAL_ENCODING_INDEX = pr_edtr_salary.MANUAL_ENCODING_INDEX) "+
								" join pr_edtr_sal_period on (pr_edtr_manual.SAL_PERIOD_INDEX = pr_edtr_sal_period.SAL_PERIOD_INDEX) "+
								" where pr_edtr_manual.sal_period_index = "+strSalPeriodIndex+strCon+strEmpCatg+
							  " and SALARY > 0 and pr_edtr_manual.IS_VALID = 1 "+
							  " and IS_SAL_RELEASED <> 2 "+
							  " and exists(select * from pr_salary_main where bank_index = "+strBankIndex+
							  "     and user_table.user_index = pr_salary_main.user_index and is_del = 0 "+
							  " and (validity_date_to is null or validity_date_to >= '"+WI.getTodaysDate()+"') "+
							  WI.getStrValue(WI.fillTextValue("atm_option")," and is_atm = ","","")+") ";
		if (WI.fillTextValue("ignore_grouping").length() == 0) {
			if (WI.fillTextValue("group_index").length() == 0) {
				strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
								     "     where pr_emp_group.user_index = user_table.user_index) ";								     
				if (strIndexes != null)
					strSQLQuery += " or exists(select user_index from pr_emp_group"+
								   "     where pr_emp_group.user_index = user_table.user_index"+
								   "     and group_index in ("+strIndexes+"))";
				strSQLQuery += ")";			
			}
			 else
				strSQLQuery += " and exists(select user_index from pr_emp_group"+
							   "     where pr_emp_group.user_index = user_table.user_index"+
							   "     and group_index = "+WI.fillTextValue("group_index")+" )";
		}
		if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRTransmittal.java", "searchEmpATMListing(..)");
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strTempTable);
			return null;
		}

		strSQLQuery = "update "+strTempTable+" set is_teaching_staff = 0 "+
				" where is_teaching_staff = 2 or is_teaching_staff is null";

		if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "ReportPayroll.java", "searchEmpATMListing(..)");
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strTempTable);
			return null;
		}

		String strUploadPath = null;
		String strFileName = null;
		String strFileNameCounter = "01";
		try{
			strSQLQuery = "update "+strTempTable+" set d_index = 0 where c_index > 0";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			strSQLQuery = "update "+strTempTable+" set c_index = 0 where c_index is null";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
		
		
			strSQLQuery = "select bank_account from pr_salary_main where user_index = ? "+
		 						" and is_valid = 1 and bank_account <> '0'";
			pstGetBankAcct	= dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "update "+strTempTable+" set bank_account = ? "+
										" where user_index = ?";
			pstUpdateAcct	= dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "select user_index, sal_period from "+strTempTable;
			vTemp = executeQuery(strSQLQuery, 2, dbOP, "1",0);
			if (vTemp == null || vTemp.size() ==0) {
				CT.dropUniqueTable(dbOP, strTempTable);
				strErrMsg = "No Record Found";
				return null;
			}
			double dTotalSalary = 0d;
			// for assigning bank account on temp table for sorting;
			String strTemp = null;
			for (int i = 0; i < vTemp.size(); i += 2) {
				strBankAccnt = null;
	
				pstGetBankAcct.setString(1, (String)vTemp.elementAt(i));
				rs = pstGetBankAcct.executeQuery();
				if (rs.next())
					strBankAccnt = rs.getString(1);
				rs.close();	
	
				
				pstUpdateAcct.setString(1, strBankAccnt);
				pstUpdateAcct.setString(2, (String)vTemp.elementAt(i));
				pstUpdateAcct.executeUpdate();
				
			
				if (strPayCode.length() == 0)
					strPayCode = (String)vTemp.elementAt(i +1);		
			
			}		
			String strUploadDir = null;
			String strAccountType = WI.fillTextValue("account_type");
			String strBranchCode = WI.fillTextValue("branch_code");
			String strCompCode = WI.fillTextValue("comp_code");
			String strBatchNo = WI.fillTextValue("batch_no");
			String strBankCode = WI.fillTextValue("bank_code");
			String strCompanyName = WI.fillTextValue("comp_name");
			String strPayBranchCode = WI.fillTextValue("pay_branch_code");
			int iTemp = 0;
			String strMonthOf = WI.fillTextValue("month_of");
			String[] astrMonth = { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
			String strCompanyAccount = WI.fillTextValue("comp_account");
			String strCreditDate = WI.fillTextValue("credit_date");
			String strTransactionDate = WI.fillTextValue("transaction_date");
			Calendar calTemp = Calendar.getInstance();
	
			Vector vMainInfo = new Vector();
			vMainInfo.addElement(strSalPeriodIndex);//0	
			vMainInfo.addElement(strBranchCode);//1	
			vMainInfo.addElement(strCompanyAccount);//2	
			vMainInfo.addElement(strCreditDate);//3	
			vMainInfo.addElement(strPayCode);//4	
			vMainInfo.addElement(strAccountType);//5
			vMainInfo.addElement(strTransactionDate);//6
			vMainInfo.addElement(strCompCode);//7
			vMainInfo.addElement(strBatchNo);//8
			vMainInfo.addElement(strCompanyName);//9
			vMainInfo.addElement(strPayBranchCode);//10
			vMainInfo.addElement(strBankCode); // 11
	
			//get directory where file will be saved.
			ReadPropertyFile readPropFile = new ReadPropertyFile();
			String strSchCode = dbOP.getSchoolIndex();
			if (strSchCode.startsWith("CIT")) {
				 readPropFile.loadPropertyFile("../../properties/userconf.properties");
				 strUploadDir = readPropFile.getProperty("installDir");
			}else{
				 strUploadDir = readPropFile.getImageFileExtn("installDir", "");
			}
			if (strUploadDir == null || strUploadDir.trim().length() ==0) {
	 	 		strErrMsg = "Install directory information missing. Please contact admin.";
	 	 		return null;
			}
	 		
			Vector vParam = new Vector();
			vParam.addElement(strMainBank);//0
			vParam.addElement(strAccountType);//1
			vParam.addElement(strBranchCode);//2
			vParam.addElement(strCompCode);//3
			vParam.addElement(strTransactionDate);//4
			vParam.addElement(strPayCode);//5
			vParam.addElement(strMonthOf);//6
			vParam.addElement(strBatchNo);//7
			vParam.addElement(strPayBranchCode);//8
			vParam.addElement(strCompanyName);//9
			vParam.addElement(strFileNameCounter);//10
			vParam.addElement(strUploadDir);//11
			vParam.addElement(vMainInfo); //12
	
			strFileName = constructFileName(vParam);
	
			strUploadPath = strUploadDir + "download/" + strFileName;
			File filePRList = new File(strUploadPath);
	
			if (filePRList.exists()) {
				filePRList.delete();// delete the file first.
				filePRList.createNewFile();
			}
			Vector vDetails = new Vector();
			
			strSQLQuery = " select  bank_account, fname, mname, lname, salary, id_number "+
							" from "+strTempTable;
			if (WI.fillTextValue("all_employer").length() == 0) {
				if (((String)vEmployer.elementAt(1)).equals("1"))
					strSQLQuery += " where not exists(select * from pr_employer_mapping "+
								   "     where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
								   "     and pr_employer_mapping.d_index = "+strTempTable+".d_index "+
								   " and employer_index <> "+strEmployerIndex+")";
				else	
					strSQLQuery += " where exists(select * from pr_employer_mapping "+
				   				   "     where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
								   "     and pr_employer_mapping.d_index = "+strTempTable+".d_index "+
								   " and employer_index = "+strEmployerIndex+")";
						
			}
			rs = dbOP.executeQuery(strSQLQuery + strSortCon);		
				
			while (rs.next()) {
				vDetails.addElement(rs.getString(1));
				vDetails.addElement(rs.getString(2));
				vDetails.addElement(rs.getString(3));
				vDetails.addElement(rs.getString(4));
				vDetails.addElement(CommonUtil.formatFloat(rs.getDouble(5),2));
				vDetails.addElement(rs.getString(6));
				vDetails.addElement(null);
				vDetails.addElement(null);
				vDetails.addElement(null);
				vDetails.addElement(null);
				vDetails.addElement(null);
				vDetails.addElement(null);
				vDetails.addElement(null);
				vDetails.addElement(null);
				vDetails.addElement(null);
				vDetails.addElement(null);

			}
			rs.close();
	
			if (strMainBank.equals("1")) { //landbank;
				if (strBranchCode.length() != 3) {
					strErrMsg = "Invalid Bank Code entered";
					return null;
				}
				constructFileLandbank(filePRList, vMainInfo, vDetails);
			}else if (strMainBank.equals("2")) { // ucpb
				if (strBranchCode.length() != 4) {
					strErrMsg = "Invalid Bank Code entered for UCPB";
					return null;
				}
				strCompanyAccount = ConversionTable.replaceString(strCompanyAccount, "-", "");
				if (strCompanyAccount.length() != 12) { // if company account does not contain 12 digits, return error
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
				for (o = 0; o < astrTokens.length; o++){
					if (astrTokens[o].length() < 2) {//append 0 
						strTemp += "0";
					}
					strTemp += astrTokens[o];
				}				
				strCreditDate = strTemp;
				
				if (strCreditDate.length() != 8) {
					strErrMsg ="Invalid Transmission date entered." + strCreditDate;
						return null;
				}				
				vMainInfo.setElementAt(strCreditDate, 3);
				constructFileUCPB(filePRList, vMainInfo, vDetails);
			}else if (strMainBank.equals("3")) { // RCBC;
				constructFileRCBC(filePRList, vMainInfo, vDetails);
			}else if (strMainBank.equals("4")) { // CBC;
				strCompanyAccount = ConversionTable.replaceString(strCompanyAccount, "-", "");
				if (strCompanyAccount.length() != 10) {
					strErrMsg = "Invalid Debit account number entered";
					return null;
				}
				if (strBranchCode.length() < 1 || strBranchCode.length() > 3) {
					strErrMsg = "Invalid branch number entered.cbcT";
					return null;
				}
				constructFileChinabank(filePRList, vMainInfo, vDetails);
				
			} else if (strMainBank.equals("5")) {//bpi
				strCompanyAccount = ConversionTable.replaceString(strCompanyAccount, "-", "");
				if (strCompanyAccount.length() != 10) {
					strErrMsg = "Invalid company account number entered";
					return null;
				}
				if (strBranchCode.length() < 1 || strBranchCode.length() > 3) {
					strErrMsg = "Invalid branch number entered.bpi";
					return null;
				}
				strTemp = ConversionTable.convertTOSQLDateFormat(strTransactionDate);
				if (strTemp == null || strTemp.length() == 0) {
					strErrMsg = "Invalid Transaction date entered : " + strTransactionDate;
					return null;
				}
				calTemp.setTime(ConversionTable.convertMMDDYYYYToDate(strTransactionDate));
				
				iTemp = calTemp.get(Calendar.MONTH) + 1;
				strTransactionDate = Integer.toString(iTemp);
				if (iTemp < 10) { // append 0
					strTransactionDate = "0" + strTransactionDate;
				}
				iTemp = calTemp.get(Calendar.DATE);
				if (iTemp < 10) {
					strTransactionDate += "0";
				}
				strTransactionDate += Integer.toString(iTemp);
				iTemp = calTemp.get(Calendar.YEAR);
				strTemp = Integer.toString(iTemp);
				strTransactionDate += strTemp.substring(2, strTemp.length());							
				vMainInfo.setElementAt(strTransactionDate, 6);
				constructFileBPI(filePRList, vMainInfo, vDetails);
			} else if (strMainBank.equals("6")) {// BDO
				if(ConversionTable.compareDate(strTransactionDate, WI.getTodaysDate(1)) >= 0){
					strErrMsg = "Invalid effective date entered. Should be before current date";
					return null;					
				}
				calTemp.setTime(ConversionTable.convertMMDDYYYYToDate(strTransactionDate));
				
				iTemp = calTemp.get(Calendar.MONTH) + 1;
				strTransactionDate = Integer.toString(iTemp);
				if (iTemp < 10) { // append 0
					strTransactionDate = "0" + strTransactionDate;
				}
				iTemp = calTemp.get(Calendar.DATE);
				if (iTemp < 10) {
					strTransactionDate += "0";
				}
				strTransactionDate += Integer.toString(iTemp);
				iTemp = calTemp.get(Calendar.YEAR);
				strTemp = Integer.toString(iTemp);
				strTransactionDate += strTemp.substring(2, strTemp.length());							
				vMainInfo.setElementAt(strTransactionDate, 6);
	
				constructFileBDO(filePRList, vMainInfo, vDetails);
			} else if (strMainBank.equals("7")) {// BDO
				calTemp.setTime(ConversionTable.convertMMDDYYYYToDate(strTransactionDate));
				
				iTemp = calTemp.get(Calendar.MONTH) + 1;
				strTransactionDate = Integer.toString(iTemp);
				if (iTemp < 10) { // append 0
					strTransactionDate = "0" + strTransactionDate;
				}
				iTemp = calTemp.get(Calendar.DATE);
				if (iTemp < 10) {
					strTransactionDate += "0";
				}
				strTransactionDate += Integer.toString(iTemp);
				iTemp = calTemp.get(Calendar.YEAR);
				strTemp = Integer.toString(iTemp);
				strTransactionDate += strTemp;							
				vMainInfo.setElementAt(strTransactionDate, 6);
	
				constructFileBDO(filePRList, vMainInfo, vDetails);
			} else if (strMainBank.equals("8")) {// AUB direct credit
				constructFileAUB(filePRList, vMainInfo, vDetails);
			} else if (strMainBank.equals("9")) {
				strCompanyAccount = ConversionTable.replaceString(strCompanyAccount, "-", "");
				strTemp = ConversionTable.convertTOSQLDateFormat(strTransactionDate);
				if (strTemp == null || strTemp.length() == 0) {
					strErrMsg = "Invalid Transaction date entered : " + strTransactionDate;
					return null;
				}
				calTemp.setTime(ConversionTable.convertMMDDYYYYToDate(strTransactionDate));

				iTemp = calTemp.get(Calendar.MONTH) + 1;
				strTransactionDate = Integer.toString(iTemp);
				if (iTemp < 10) { // append 0
					strTransactionDate = "0" + strTransactionDate;
				}
				iTemp = calTemp.get(Calendar.DATE);
				if (iTemp < 10) {
					strTransactionDate += "0";
				}
				strTransactionDate += Integer.toString(iTemp);
				iTemp = calTemp.get(Calendar.YEAR);
				strTemp = Integer.toString(iTemp);
				strTransactionDate += strTemp;
				vMainInfo.setElementAt(strTransactionDate, 6);

				constructFilePBCOMM(filePRList, vMainInfo, vDetails);
			} 
				
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strTempTable);
			return null;
		}
		catch(IOException e){
			strErrMsg = "Error in IO operation";
			e.printStackTrace();
			CT.dropUniqueTable(dbOP, strTempTable);
			return null;
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		CT.dropUniqueTable(dbOP, strTempTable);
		return strFileName;
	}

	private boolean isNumericValue(String strValue) {
		if (strValue == null || strValue.trim().length() == 0)
			return false;
		try {
			Long.parseLong(strValue.trim());
			return true;
		}
		catch (NumberFormatException nfe) {
			return false;
		}
	}
}
