package payroll;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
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

public class PRTransmittal extends ConstructSearch{
	public int defSearchSize = 15;
	public DBOperation dbOP = null;

	public PRTransmittal(HttpServletRequest req){
		super.req = req;
	}
	
	public PRTransmittal(HttpServletRequest req, DBOperation dbOP){
		super.req = req;
		this.dbOP = dbOP;
	}
	
	public String getErrMsg(){
		return strErrMsg;
	}
	
	//inserts the supported banks that are not yet in pr_supported_bank
	public boolean populateSupportedBanks(DBOperation dbOP) {
		ResultSet rs                 = null;
		String strSQLQuery           = null;
		int i = 0, iIndexOf = 0;
		Integer iIndex = null;
		Vector  vSupportedBanks = new Vector();
		vSupportedBanks.addElement(new Integer("1"));
		vSupportedBanks.addElement("Landbank");
		vSupportedBanks.addElement(new Integer("2"));
		vSupportedBanks.addElement("UCPB");
		vSupportedBanks.addElement(new Integer("3"));
		vSupportedBanks.addElement("RCBC");
		vSupportedBanks.addElement(new Integer("4"));
		vSupportedBanks.addElement("Chinabank");
		vSupportedBanks.addElement(new Integer("5"));
		vSupportedBanks.addElement("BPI");
		vSupportedBanks.addElement(new Integer("6"));
		vSupportedBanks.addElement("Metrobank");
		strSQLQuery = "select bank_main_index, is_allowed from pr_supported_bank";
		
		try { 
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				iIndex = new Integer(rs.getInt(1));
				iIndexOf = vSupportedBanks.indexOf(iIndex);
				if (iIndexOf != -1){
					//remove both the index and the bank name
					vSupportedBanks.removeElementAt(iIndexOf);
					vSupportedBanks.removeElementAt(iIndexOf);
				}
				
			}
			rs.close();
			if (vSupportedBanks == null || vSupportedBanks.size() == 0)
				return false;
			
			PreparedStatement pstInsertBank = null;
			strSQLQuery = "insert into pr_supported_bank(bank_main_index, bank_name, is_allowed) values (?, ?, 0)";
			pstInsertBank = dbOP.getPreparedStatement(strSQLQuery);
			
			for (i = 0; i < vSupportedBanks.size(); i += 2){				
				pstInsertBank.setObject(1, (Integer)vSupportedBanks.elementAt(i));
				pstInsertBank.setString(2,(String)vSupportedBanks.elementAt(i+1));
				pstInsertBank.executeUpdate();
			}
			return true;
		}
		catch(SQLException sqlE) { 
			strErrMsg = "Error in Connection. Please try again.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return false;
		}
	}
	
	//returns bank_transmittal file
	public String searchEmpATMListing(DBOperation dbOP) 
	{
		ResultSet rs 		= null;
		Vector vTemp     = new Vector();
		WebInterface WI 	= new WebInterface(req);
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null)
		{
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		String strSQLQuery = null;
		String strCon 	         = null;		
		String strJumpTo 	 = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		String strBankAccnt = null;
		
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if(strSalPeriodIndex.length() == 0)
			return null;
		if(!strSalPeriodIndex.matches("-?\\d+")) {
			strErrMsg = "Invalid salary period";
			return null;
		}
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
			
		String strEmpCatg = WI.fillTextValue("employee_category");
		if (strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if (strEmpCatg.equals("0"))
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		else if (strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = "";

		String strBankIndex =WI.getStrValue(WI.fillTextValue("bank_index"),"0");			
		if (strBankIndex.equals("0")) {
			strErrMsg = "Please select Bank";
			return null;
		}
		if (!strBankIndex.matches("-?\\d+")) {
			strErrMsg = "Invalid bank";
			return null;
		}
		
		String strATM = WI.fillTextValue("atm_account");
		if (strATM.length() > 0) {
			if (!strATM.matches("-?\\d+")) {
				strErrMsg = "Invalid ATM account filter";
				return null;
			}
			strATM = " and is_atm = " + strATM;
		}

		String strGroupIndex = WI.fillTextValue("group_index");
		if (strGroupIndex.length() > 0 && !strGroupIndex.matches("-?\\d+")) {
			strErrMsg = "Invalid group";
			return null;
		}
		
		String[] astrFieldName  = {"info_faculty_basic.pt_ft","info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index")};
		String[] astrCon          =  {"=", "=" ,"="};
		boolean[] abolIsString  =  {false, false, false};
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		String strSortCon = null;

		String[] astrSortByFieldName  = {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),
											WI.fillTextValue("sort_by3")};										 										 
		String[] astrAscDesc     = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"),
											WI.fillTextValue("sort_by3_con")};
		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		if (strSortCon.length() == 0)
			strSortCon = " order by lname, fname";
		PreparedStatement pstGetBankAcct = null, pstUpdateAcct = null;
		
		CreateTable CT = new CreateTable();
		String strTempTable = CT.createUniqueTable(dbOP,"(id_number nvarchar(32), FNAME nvarchar(32), MNAME nvarchar(32), " +
					" LNAME nvarchar(32), SALARY float, BANK_ACCOUNT nvarchar(32), " +
					" PT_FT tinyint, is_teaching_staff tinyint, c_name nvarchar(64), " +
					" d_name nvarchar(128), user_index int)");
		if (strTempTable == null) {
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}
		String strIndexes = null;
		strSQLQuery  = "select group_index from pr_group_proc where user_index = "+ strAuthID;
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				if(strIndexes == null)
					strIndexes = rs.getString(1);
				else
					strIndexes += ", "+ rs.getString(1);
			}
			rs.close();
		}
		catch(SQLException sqlE) { 
			strErrMsg = "Error in Connection. Please try again.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strTempTable);
			return null;
		}
		
			strSQLQuery = "insert into "+ strTempTable + " select id_number, fname, mname, lname, salary, null, info_faculty_basic.pt_ft, " +
					" teaching_staff, c_name, d_name, user_table.user_index from user_table " +
					" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)" +
					" join pr_edtr_manual on (user_table.user_index = pr_edtr_manual.user_index) " +
					" join pr_edtr_salary on (pr_edtr_manual.MANUAL_ENCODING_INDEX = pr_edtr_salary.MANUAL_ENCODING_INDEX) " +
					" join pr_edtr_sal_period on (pr_edtr_manual.SAL_PERIOD_INDEX = pr_edtr_sal_period.SAL_PERIOD_INDEX) " +
					" left join college on (info_faculty_basic.c_index = college.c_index) " +
					" left join department on (info_faculty_basic.d_index = department.d_index) " +
					" where pr_edtr_manual.sal_period_index = "+ strSalPeriodIndex + strCon + strEmpCatg + " and SALARY > 0 and pr_edtr_manual.IS_VALID = 1 " +
					" and exists(select * from pr_salary_main where bank_index = "+ strBankIndex + strATM + 
			        "        and user_table.user_index = pr_salary_main.user_index and is_del = 0) ";
			        if(strGroupIndex.length() == 0){
						strSQLQuery += " and (not exists(select user_index from pr_emp_group " +
						"     where pr_emp_group.user_index = user_table.user_index) ";
						if(strIndexes != null){
							strSQLQuery += " or exists(select user_index from pr_emp_group " +
							"    where pr_emp_group.user_index = user_table.user_index " +
							"    and group_index in (" +strIndexes+"))";
						}
						strSQLQuery += ")";
			        }else {
			        	strSQLQuery += " and exists(select user_index from pr_emp_group " +
							"    where pr_emp_group.user_index = user_table.user_index " +
							"    and group_index = "+strGroupIndex+" )";
			        }
			        
		if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) 
		{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog,"ReportPayroll.java","searchEmpATMListing(..)");
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strTempTable);
			return null;		
		}
		strSQLQuery = "update "+ strTempTable + " set is_teaching_staff = 0 " + 
				" where is_teaching_staff = 2 or is_teaching_staff is null";
		
		if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) 
		{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog,"ReportPayroll.java","searchEmpATMListing(..)");
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strTempTable);
			return null;		
		}
		
		String strUploadDir  = null; 
		String strUploadPath = null;
		int iLen             = 0;
		String strLine    = null;
		String strTemp  =  null;
		String strBranchCode = WI.fillTextValue("branch_code");
		try {			
			strSQLQuery = "select bank_account from pr_salary_main where user_index = ? " +
					" and is_valid = 1 and bank_account <> '0'";
			pstGetBankAcct = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "update "+ strTempTable + " set bank_account = ? where user_index = ?";
			pstUpdateAcct = dbOP.getPreparedStatement(strSQLQuery);

						
			strSQLQuery = "select user_index from " + strTempTable ;
				vTemp = this.executeQuery(strSQLQuery, 1, dbOP, strJumpTo, 0);			
			
			if (vTemp == null || vTemp.size() == 0) {
				CT.dropUniqueTable(dbOP, strTempTable);
				strErrMsg = "No Record Found";
				return null;
			}
			
			for (int i = 0; i < vTemp.size(); i++) {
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
							
			////////////// Write the data in a file in the download folder.			
			ReadPropertyFile readPropFile = new ReadPropertyFile();
			String strSchCode = dbOP.getSchoolIndex();
			if (strSchCode.startsWith("CIT")){
				readPropFile.loadPropertyFile("../../properties/userconf.properties"); 
				strUploadDir = readPropFile.getProperty("installDir");
			}else{
				strUploadDir = readPropFile.getImageFileExtn("installDir", "");
			}
			
			if (strUploadDir == null  || strUploadDir.trim().length() == 0) {
				strErrMsg = "Install directory information missing. Please contact admin.";
				return null;
			}
			
			strUploadPath = strUploadDir+"download/bank_transmittal.txt";
			File filePRList = new File(strUploadPath);
			if (filePRList.exists()) {
				filePRList.delete();
				filePRList.createNewFile();
			}
		
			BufferedWriter bWrite = new BufferedWriter(new FileWriter(filePRList));
			strSQLQuery = "select bank_account, fname, mname, lname, salary, id_number from " + strTempTable + strSortCon;
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {//fixed width line: bank account + name + salary + branch code + salary period
							strLine = new String();
							strTemp = rs.getString(1);
							strTemp = ConversionTable.replaceString(strTemp, "-","");
							
							if (strTemp == null|| strTemp.length() != 10) {
								if (strErrMsg == null)
									strErrMsg = "Invalid account number for : "+ rs.getString(6)+" - "+rs.getString(4);
								else
									strErrMsg += "<br>Invalid account number for : "+ rs.getString(6)+" - "+rs.getString(4);
								continue;
							}							
							strLine = strTemp;
							
							strTemp = WebInterface.formatName(rs.getString(2),"",rs.getString(4),4);
							if (strTemp == null ||  strTemp.length() == 0) {
								if (strErrMsg == null)
									strErrMsg = "Invalid name for : "+ rs.getString(6);
								else
									strErrMsg += "<br>Invalid name for : "+ rs.getString(6);
								continue;
							}
							if (strTemp.length() > 40)
								strTemp = strTemp.substring(0,40);							
							else {//add space to right of name;
								iLen = strTemp.length();
								while (iLen < 40) {
									strTemp += " ";  ++iLen;
								}
							}
							strLine += strTemp.toUpperCase();
							
							strTemp = CommonUtil.formatFloat(rs.getDouble(5), true);
							strTemp = ConversionTable.replaceString(strTemp, ".,","");
							iLen = strTemp.length();
							while (iLen < 15) {
								strTemp = "0"+ strTemp;
								++iLen;
							}
							
							if (strSalPeriodIndex.length() > 5) 
								strSalPeriodIndex = strSalPeriodIndex.substring(0, 5);
							else {
								iLen = strSalPeriodIndex.length();
								while (iLen < 5) {
									strSalPeriodIndex = "0" + strSalPeriodIndex;
									++iLen;
								}
							}
							strLine += strTemp +strBranchCode+strSalPeriodIndex+"        \r\n"; 
							
							bWrite.write(strLine, 0, strLine.length());
			}
		
			rs.close();						
			bWrite.close();
		}
		catch(SQLException sqlE) { 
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
		CT.dropUniqueTable(dbOP, strTempTable);
		return strUploadPath;
	}
}
