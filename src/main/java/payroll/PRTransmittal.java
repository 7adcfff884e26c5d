/*
 * Builds the payroll text files for bank credits, bonus payouts and the SSS, HDMF and PHIC
 * remittances, plus two spreadsheets for HDMF, each written under the download folder of the
 * install directory. Each method returns the file path or name, or null, and reports problems
 * through the inherited strErrMsg. Salary and bonus listings first copy qualifying employees into
 * a temporary table made by CreateTable and fill in each employee's bank account with prepared
 * statements. They then read the rows back in sort order and either write lines inline or pass a
 * vMainInfo vector of shared settings and a 16-slot-per-employee vDetails vector to a
 * constructFile writer. Remittance files walk the flat vectors from PRRemittance, past the leading
 * employer entries, in a fixed stride per employee. A row that fails a check is left out and its
 * reason is appended to strErrMsg, joined by <br>.
 */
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.text.ParseException;
import java.util.Date;
import java.util.Random;
import java.util.HashMap;



/**
 * Extends ConstructSearch for the req field, the strErrMsg field and the helpers
 * constructCondition, constructSortByCondition and executeQuery that the listing methods use. No
 * method in this class sets strErrMsg back to null, and most writers append to it with <br> when
 * it already holds text, so messages pile up over every call made on one instance.
 */
public class PRTransmittal extends ConstructSearch{
	public int defSearchSize = 15;
	/**
	 * Only the two-argument constructor sets this field. PHICTransmittal and constructFilePBCOMM1
	 * read the field instead of a parameter, so an instance built with the one-argument
	 * constructor leaves it null for them.
	 */
	public DBOperation dbOP = null;

	/**
	 * Stores the request on the inherited req field. Every method that reads form values, the
	 * session user or a WebInterface depends on it.
	 */
	public PRTransmittal(HttpServletRequest req){
		super.req = req;
	}
	
	/**
	 * Also keeps the connection for the methods that take no DBOperation parameter.
	 */
	public PRTransmittal(HttpServletRequest req, DBOperation dbOP){
		super.req = req;
		this.dbOP = dbOP;
	}
	
	/**
	 * Returns the text gathered so far. It may hold several row problems joined by <br> even after
	 * a call that returned a path.
	 */
	public String getErrMsg(){
		return strErrMsg;
	}
	
	//inserts the supported banks that are not yet in pr_supported_bank
	public boolean populateSupportedBanks(DBOperation dbOP) {
		// Compares the banks this method lists with the rows already in pr_supported_bank and
		// inserts only the missing ones. It returns true after inserting, and false when nothing
		// is missing or when SQL fails.
		ResultSet rs                 = null;
		String strSQLQuery           = null;
		int i = 0, iIndexOf = 0;
		Integer iIndex = null;
		// Flat list of pairs: an Integer bank index followed by its name. The keys are Integer
		// objects, so indexOf with an Integer built from the database can only match a key slot,
		// because a String name never equals an Integer.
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
		// Each existing row removes its pair from the list, so only the indexes not yet in the
		// table are left to insert.
		strSQLQuery = "select bank_main_index, is_allowed from pr_supported_bank";
		
		try { 
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				iIndex = new Integer(rs.getInt(1));
				// indexOf gives the key's position. The first removeElementAt drops the key and
				// shifts the name into that position, so the second call at the same index drops
				// the name. Example: with index 3 at position 4, both calls remove at 4 and the
				// list shrinks by two.
				iIndexOf = vSupportedBanks.indexOf(iIndex);
				if (iIndexOf != -1){
					//remove both the index and the bank name
					vSupportedBanks.removeElementAt(iIndexOf);
					vSupportedBanks.removeElementAt(iIndexOf);
				}
				
			}
			rs.close();
			// False here means every listed bank already exists and nothing was inserted.
			// strErrMsg is set only on the SQL error path, which is how a caller can tell the two
			// false results apart.
			if (vSupportedBanks == null || vSupportedBanks.size() == 0)
				return false;
			
			PreparedStatement pstInsertBank = null;
			// New banks are inserted with is_allowed 0, so this method adds them without enabling
			// them.
			strSQLQuery = "insert into pr_supported_bank(bank_main_index, bank_name, is_allowed) values (?, ?, 0)";
			pstInsertBank = dbOP.getPreparedStatement(strSQLQuery);
			
			// Steps by two over the remaining pairs: element i is the Integer key bound with
			// setObject, and element i+1 is its name.
			for (i = 0; i < vSupportedBanks.size(); i += 2){				
				pstInsertBank.setObject(1, (Integer)vSupportedBanks.elementAt(i));
				pstInsertBank.setString(2,(String)vSupportedBanks.elementAt(i+1));
				pstInsertBank.executeUpdate();
			}
			return true;
		}
		catch(SQLException sqlE) { 
			// Any SQL failure, in the lookup or in an insert, returns false with a connection
			// message. The statement printed is the last one assigned to strSQLQuery.
			strErrMsg = "Error in Connection. Please try again.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return false;
		}
	}
	
	//returns bank_transmittal file
	public String searchEmpATMListing(DBOperation dbOP) 
	{
		// Builds bank_transmittal.txt for one salary period. Employees are copied into a temporary
		// table, given their bank account, then written one fixed-width line each in the requested
		// order. Returns the full file path, or null with strErrMsg set. Rows with a bad account
		// or name are listed in strErrMsg while the file is still produced.
		ResultSet rs 		= null;
		Vector vTemp     = new Vector();
		WebInterface WI 	= new WebInterface(req);
		// The logged-in user's index comes from the session attribute userIndex. It also selects
		// that user's processing groups for the group filter further down, where it is placed into
		// the SQL text.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null)
		{
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		String strSQLQuery = null;
		String strCon 	         = null;		
		// jumpto defaults to "0", which is turned into page "1" before it is passed to
		// executeQuery for the user list.
		String strJumpTo 	 = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		String strBankAccnt = null;
		
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		// With no salary period there is nothing to list, so null is returned without a message.
		if(strSalPeriodIndex.length() == 0)
			return null;
		// The period index is pasted into the insert query and into each file line, so only an
		// optional minus sign followed by digits is accepted.
		if(!strSalPeriodIndex.matches("-?\\d+")) {
			strErrMsg = "Invalid salary period";
			return null;
		}
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
			
		// Category "0" keeps teaching_staff 0 or 2 and "1" keeps 1. Any other value, including
		// empty, adds no condition.
		String strEmpCatg = WI.fillTextValue("employee_category");
		if (strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if (strEmpCatg.equals("0"))
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		else if (strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = "";

		// A missing bank_index becomes "0" through getStrValue's default and is refused the same
		// way as an explicit 0.
		String strBankIndex =WI.getStrValue(WI.fillTextValue("bank_index"),"0");			
		if (strBankIndex.equals("0")) {
			strErrMsg = "Please select Bank";
			return null;
		}
		if (!strBankIndex.matches("-?\\d+")) {
			strErrMsg = "Invalid bank";
			return null;
		}
		
		// atm_account is optional. When set, it must be numeric and becomes an is_atm test inside
		// the pr_salary_main exists clause below.
		String strATM = WI.fillTextValue("atm_account");
		if (strATM.length() > 0) {
			if (!strATM.matches("-?\\d+")) {
				strErrMsg = "Invalid ATM account filter";
				return null;
			}
			strATM = " and is_atm = " + strATM;
		}

		// group_index is validated here and used only when the insert query is assembled.
		String strGroupIndex = WI.fillTextValue("group_index");
		if (strGroupIndex.length() > 0 && !strGroupIndex.matches("-?\\d+")) {
			strErrMsg = "Invalid group";
			return null;
		}
		
		// The employment status, college and department filters are compared with = as non-string
		// values by constructCondition, and the result is appended to the where clause as strCon.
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
		// Up to three sort fields, each with a direction. When constructSortByCondition returns an
		// empty string, the file is ordered by last name, then first name.
		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		if (strSortCon.length() == 0)
			strSortCon = " order by lname, fname";
		PreparedStatement pstGetBankAcct = null, pstUpdateAcct = null;
		
		CreateTable CT = new CreateTable();
		// Each call gets its own uniquely named table from CreateTable, so requests running at the
		// same time do not share rows. Most exits after this point drop it with dropUniqueTable.
		String strTempTable = CT.createUniqueTable(dbOP,"(id_number nvarchar(32), FNAME nvarchar(32), MNAME nvarchar(32), " +
					" LNAME nvarchar(32), SALARY float, BANK_ACCOUNT nvarchar(32), " +
					" PT_FT tinyint, is_teaching_staff tinyint, c_name nvarchar(64), " +
					" d_name nvarchar(128), user_index int)");
		if (strTempTable == null) {
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}
		String strIndexes = null;
		// Collects the groups this user processes into a comma list such as "4, 9, 12" for an IN
		// clause. strIndexes stays null when there are none.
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
			// A failed group lookup drops the temporary table before returning, so nothing is left
			// behind.
			strErrMsg = "Error in Connection. Please try again.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strTempTable);
			return null;
		}
		
			// Copies one row per valid salary record of the period with a positive SALARY, limited
			// to employees who hold an undeleted pr_salary_main record for the chosen bank and, if
			// given, the ATM flag. The account column is inserted as null and filled per user
			// later. College and department come from left joins, so employees without either are
			// kept.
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
			        // With no group chosen, an employee qualifies when in no group at all or, if
			        // this user processes any groups, when in one of them. The closing parenthesis
			        // keeps the OR inside the AND chain. With a group chosen, only members of that
			        // group qualify.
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
			        
		// executeUpdateWithTrans returns a negative count on failure. The temporary table is
		// dropped before null is returned.
		if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) 
		{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog,"ReportPayroll.java","searchEmpATMListing(..)");
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strTempTable);
			return null;		
		}
		// Folds teaching_staff values 2 and null into 0 in the copy, so only 0 and 1 remain.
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
		// branch_code is appended to every line exactly as given. Its length is not checked in
		// this method.
		String strBranchCode = WI.fillTextValue("branch_code");
		try {			
			// Looks up each user's valid bank account other than '0'. When several rows match,
			// only the first one returned is used.
			strSQLQuery = "select bank_account from pr_salary_main where user_index = ? " +
					" and is_valid = 1 and bank_account <> '0'";
			pstGetBankAcct = dbOP.getPreparedStatement(strSQLQuery);

			// Writes that account into the same user's row of the temporary table, or null when
			// none was found.
			strSQLQuery = "update "+ strTempTable + " set bank_account = ? where user_index = ?";
			pstUpdateAcct = dbOP.getPreparedStatement(strSQLQuery);

						
			strSQLQuery = "select user_index from " + strTempTable ;
				// Reads one column per row, so each element of vTemp is a user_index string.
				// strJumpTo is passed as the page value.
				vTemp = this.executeQuery(strSQLQuery, 1, dbOP, strJumpTo, 0);			
			
			if (vTemp == null || vTemp.size() == 0) {
				CT.dropUniqueTable(dbOP, strTempTable);
				strErrMsg = "No Record Found";
				return null;
			}
			
			// One lookup and one update per user. Users whose lookup finds nothing keep a null
			// account, and their rows later fail the 10-character account check.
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
			// School codes starting with CIT read installDir from a properties file at a relative
			// path, and all others read it through getImageFileExtn. The file path is formed by
			// plain concatenation with "download/", so the value must already end with a
			// separator.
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
			
			// The file name is fixed, so each run replaces the previous output in the download
			// folder.
			strUploadPath = strUploadDir+"download/bank_transmittal.txt";
			File filePRList = new File(strUploadPath);
			// An existing file is deleted and recreated empty before the writer opens it.
			if (filePRList.exists()) {
				filePRList.delete();
				filePRList.createNewFile();
			}
		
			BufferedWriter bWrite = new BufferedWriter(new FileWriter(filePRList));
			// Reads the rows back from the temporary table in the chosen sort order. Account,
			// names, amount and employee ID are used to build or reject each line.
			strSQLQuery = "select bank_account, fname, mname, lname, salary, id_number from " + strTempTable + strSortCon;
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {//fixed width line: bank account + name + salary + branch code + salary period
							strLine = new String();
							// Dashes are replaced by nothing before the length test, so
							// "123-456-7890" passes as 1234567890. A null account or any other
							// length skips the row, with a message that names the ID and last
							// name.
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
							
							// The name comes from WebInterface.formatName built from first and
							// last name with style 4; the middle name argument is empty. An empty
							// result skips the row.
							strTemp = WebInterface.formatName(rs.getString(2),"",rs.getString(4),4);
							if (strTemp == null ||  strTemp.length() == 0) {
								if (strErrMsg == null)
									strErrMsg = "Invalid name for : "+ rs.getString(6);
								else
									strErrMsg += "<br>Invalid name for : "+ rs.getString(6);
								continue;
							}
							// The name is cut to 40 characters or padded with trailing spaces to
							// 40, then upper-cased. A 14-character name gets 26 spaces.
							if (strTemp.length() > 40)
								strTemp = strTemp.substring(0,40);							
							else {//add space to right of name;
								iLen = strTemp.length();
								while (iLen < 40) {
									strTemp += " ";  ++iLen;
								}
							}
							strLine += strTemp.toUpperCase();
							
							// The formatted amount has the ".," pattern replaced by nothing and is
							// zero-padded on the left to 15 characters. A longer string is kept
							// whole.
							strTemp = CommonUtil.formatFloat(rs.getDouble(5), true);
							strTemp = ConversionTable.replaceString(strTemp, ".,","");
							iLen = strTemp.length();
							while (iLen < 15) {
								strTemp = "0"+ strTemp;
								++iLen;
							}
							
							// The period index is normalised on the first written row, and later
							// rows find it already five characters long. Example: "42" becomes
							// "00042", and "1234567" is cut to "12345".
							if (strSalPeriodIndex.length() > 5) 
								strSalPeriodIndex = strSalPeriodIndex.substring(0, 5);
							else {
								iLen = strSalPeriodIndex.length();
								while (iLen < 5) {
									strSalPeriodIndex = "0" + strSalPeriodIndex;
									++iLen;
								}
							}
							// Line layout: account 10, name 40, amount 15, branch code, period 5,
							// eight spaces and CRLF.
							strLine += strTemp +strBranchCode+strSalPeriodIndex+"        \r\n"; 
							
							bWrite.write(strLine, 0, strLine.length());
			}
		
			rs.close();						
			bWrite.close();
		}
		catch(SQLException sqlE) { 
			// An SQL error while filling accounts or reading rows drops the temporary table and
			// returns null with a connection message.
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
		// On success the temporary table is dropped and the full path is returned, even when some
		// rows were rejected and listed in strErrMsg.
		CT.dropUniqueTable(dbOP, strTempTable);
		return strUploadPath;
	}

 

 	/**
 	 * Writes the SSS contribution file in the layout with three monthly columns per amount. vParam
 	 * must hold, in order, the BufferedWriter, the remittance vector, the employer name, the
 	 * employer SSS number and a prepared count statement. The method closes the writer. Output is
 	 * a header, one line per accepted employee and a totals line. Any exception is printed and
 	 * ends writing without setting strErrMsg.
 	 */
 	public void ConstructSSSTransmittalOldFormat(Vector vParam){
		WebInterface WI = new WebInterface(super.req);

 		BufferedWriter bWrite    = (BufferedWriter)vParam.elementAt(0);
 		Vector  vRemittances     = (Vector)vParam.elementAt(1);
 		String strCompName       = (String)vParam.elementAt(2);
		String strSSSNumber      = (String)vParam.elementAt(3);
		PreparedStatement pstCheck = (PreparedStatement)vParam.elementAt(4);
		ResultSet rs = null;

 		String strMonthOf = WI.fillTextValue("month_of");
		String strYearOf  = WI.fillTextValue("year_of");
		// Prefix of each detail line. It defaults to "20" when the form sends no branch_code.
		String strBranchCode = WI.getStrValue(WI.fillTextValue("branch_code"),"20");
		
		String strLine = null;
		String strTemp = null;
		// month_of is zero based and parsed before the try block, so a non-numeric value throws
		// NumberFormatException to the caller.
		int iMonthOf = Integer.parseInt(strMonthOf);
		int iMonth = iMonthOf % 3;// 0, 1, 2 -- position of the month within the quarter
		
		// Running totals: slots 0-2 hold the employee contributions per month of the quarter,
		// slots 3-5 stay zero, and slots 6-8 hold the employer EC per month. They feed the
		// trailer.
		double []adTotal = new double[9];
		double dTemp = 0d;
		try{

			//first line = company name, month, year, employer number
			if (strCompName.length() > 30)
				strCompName = strCompName.substring(0,30);
			else{
				// The name is cut or padded with spaces to 30 characters and then prefixed with
				// "00", giving the first 32 characters of the header.
				for(int i = strCompName.length(); i < 30; i++)
					strCompName += " ";
			}
			strCompName = "00" + strCompName;
 			
			// Example: month_of "8" gives 9, written as "09"; month_of "11" gives "12".
			if ((iMonthOf+1) < 10)
				strMonthOf = "0"+(iMonthOf+1); // month_of is zero based
			else
				strMonthOf = String.valueOf(iMonthOf+1);
			
			strCompName += strMonthOf;
			strCompName += strYearOf;
			
			// The employer number goes in with dashes replaced by nothing. Its length is not
			// checked here because SSSTransmittal already requires 10 characters before calling.
			strSSSNumber = ConversionTable.replaceString(strSSSNumber,"-","");
			strSSSNumber = WI.getStrValue(strSSSNumber);
			
			strCompName += strSSSNumber;
			strCompName +="\r\n";
			bWrite.write(strCompName,0,strCompName.length());
			
			int iCount;
			// Remittance entries start at index 3 and take 19 slots each. Relative to i, this loop
			// reads +3 employee ID, +4 first name, +5 middle name, +6 last name, +10 employee SS,
			// +12 EC, +13 SSS number and +16 staff type.
			for(int i = 3; i < vRemittances.size(); i += 19){
				String strEmpID = (String)vRemittances.elementAt(i+3);
				iCount = 0;
				// Amounts go through formatFloat, lose their commas and are parsed, so pstCheck is
				// bound with plain doubles. A count of 0 means no valid SSS table row holds this
				// SS and EC pair, and the employee is skipped.
				dTemp = Double.parseDouble(ConversionTable.replaceString(CommonUtil.formatFloat((String)vRemittances.elementAt(i + 10), true), ",",""));//employee ss contribution
 				pstCheck.setDouble(1,dTemp);//employee ss contribution
				dTemp = Double.parseDouble(ConversionTable.replaceString(CommonUtil.formatFloat((String)vRemittances.elementAt(i + 12), true), ",",""));// EC
				pstCheck.setDouble(2,dTemp);
				rs = pstCheck.executeQuery();
				if (rs.next())
					iCount = rs.getInt(1);
				rs.close();
				// The (1) and (2) tags only show whether the message was the first one or was
				// appended to earlier text.
				if (iCount == 0){
					if (strErrMsg == null)
						strErrMsg = "Invalid employee contribution or employer compensation (1): ss: "+
									(String)vRemittances.elementAt(i + 10)+" ; EC: "+
									(String)vRemittances.elementAt(i + 12) + " ; emp ID:"+	strEmpID;
					else
						strErrMsg += "<br>Invalid employee contribution or employer compensation (2): ss: "+
									(String)vRemittances.elementAt(i + 10)+" ; EC: "+
									(String)vRemittances.elementAt(i + 12) + " ; emp ID:"+	strEmpID;
					continue;
				}
				
				strLine = new String();
 				// Detail layout: branch code, three spaces, last name 15, first name 15, middle
 				// initial 1, SSS number 10, three SS amounts of 7, three zero IC fields, three EC
 				// amounts of 5, six spaces and the staff type.
 				strLine = strBranchCode+"   ";
 				strTemp = (String)vRemittances.elementAt(i + 6);//last name
				// A missing required field skips the employee with its own message, so one bad
				// field removes the whole line.
				if ( (strTemp == null || strTemp.length()==0)){
					if (strErrMsg == null)
						strErrMsg = "Invalid name for : "+strEmpID ; 
					else
						strErrMsg += "<br>Invalid name for : "+strEmpID ; 
					continue;
				}
				if (strTemp.length() >15)
					strTemp = strTemp.substring(0,15);
				else{
					for(int ii = strTemp.length(); ii < 15; ii++)
						strTemp += " ";
				}
				strLine += strTemp.toUpperCase();
				strTemp = (String)vRemittances.elementAt(i + 4);//first name
				if ( (strTemp == null || strTemp.length()==0)){
					if (strErrMsg == null)
						strErrMsg = "Invalid first name for : "+strEmpID ; 
					else
						strErrMsg += "<br>Invalid first name for : "+strEmpID ; 
					continue;
				}
				if (strTemp.length() >15)
					strTemp = strTemp.substring(0,15);
				else{
					for(int ii = strTemp.length(); ii < 15; ii++)
						strTemp += " ";	
				}
				strLine += strTemp.toUpperCase();
				strTemp = (String)vRemittances.elementAt(i + 5);//middle initial
				if ( (strTemp == null || strTemp.length()==0)){
					if (strErrMsg == null)
						strErrMsg = "Invalid Middle initial for : "+strEmpID ; 
					else
						strErrMsg += "<br>Invalid Middle initial for : "+strEmpID ; 
					continue;
				}
				// Only the first character of the middle name is kept.
				if (strTemp.length() >1)
					strTemp = strTemp.substring(0,1);
				 
				strLine += strTemp.toUpperCase();
				strTemp = (String)vRemittances.elementAt(i + 13);//ss no.
				strTemp = ConversionTable.replaceString(strTemp,"-","");
				strTemp = WI.getStrValue(strTemp);
				// The employee's SSS number must be exactly 10 characters once dashes are
				// replaced.
				if (strTemp.length() != 10){
					if (strErrMsg == null)
						strErrMsg = "Invalid SSS number for : "+strEmpID;
					else
						strErrMsg += "<br>Invalid SSS number for : "+strEmpID;
					continue;
				}
				strLine += strTemp;
				//now the months 
				for(iCount = 0; iCount < 3; iCount++){
					strLine +=" ";
					// Only the column at the month's position in the quarter carries the
					// contribution, and the others show 0.00. Example: month_of 4 gives iMonth 1,
					// so the second of the three columns is filled. Values are right-aligned to 7
					// with spaces.
					if (iMonth == iCount)
						strTemp = CommonUtil.formatFloat((String)vRemittances.elementAt(i + 10), true);// employee contribution
					else
						strTemp = "0.00";
					strTemp = ConversionTable.replaceString(strTemp,",","");
					dTemp = Double.parseDouble(strTemp);
					// Every written value, real or 0.00, is added to its slot, so adTotal[iMonth]
					// ends as the sum of all contributions written.
					adTotal[iCount] += dTemp;
					for(int ii = strTemp.length(); ii < 7; ii++)
						strTemp = " "+strTemp;
					strLine +=strTemp;
				}
				for(iCount = 0; iCount < 3; iCount++){
					strLine +=" ";
					// The three middle columns are always " 0.00" and add nothing to slots 3-5.
					strTemp = " 0.00"; // dont know IC
 					strLine +=strTemp;	
					adTotal[iCount +3] += 0d; 
				}
					//now the employer contri. 
				for(iCount = 0; iCount < 3; iCount++){
					strLine +=" ";
					if (iMonth == iCount)
						strTemp = CommonUtil.formatFloat((String)vRemittances.elementAt(i + 12), true);// employer contribution
					else
						strTemp = "0.00";
					strTemp = ConversionTable.replaceString(strTemp,",","");
					dTemp = Double.parseDouble(strTemp);
					adTotal[iCount +6] += dTemp;
					// EC columns are right-aligned to 5. A longer amount is written at full length
					// and shifts the rest of the line.
					for(int ii = strTemp.length(); ii < 5; ii++)
						strTemp = " "+strTemp;
					strLine += strTemp;
				}
				
				// type of staff (6 blanks, then the code)
				strLine += "      ";
				strTemp = (String)vRemittances.elementAt(i + 16);//TYPE of staff.
				// A missing staff type is written as "1".
				strTemp = WI.getStrValue(strTemp, "1");
				strLine +=strTemp;
				
				
				strLine +="\r\n";
				bWrite.write(strLine,0,strLine.length());
 		 	}
 			
 			//now the totals line		
			strLine = "99";
			// Trailer: "99", then the three SS totals right-aligned to 12 and the six remaining
			// totals right-aligned to 10.
			for(int i = 0; i < adTotal.length; i++){
				strTemp = CommonUtil.formatFloat(adTotal[i], true);
				strTemp = ConversionTable.replaceString(strTemp,",","");
				if (i < 3){
					for(int ii = strTemp.length(); ii < 12; ii++)
						strTemp = " "+strTemp;
				}else{
					for(int ii = strTemp.length(); ii < 10; ii++)
						strTemp = " "+strTemp;
				}
				strLine +=strTemp;
			}
			
			strLine += "\r\n";
			bWrite.write(strLine,0,strLine.length());
			
			// The writer came in through vParam but is closed here, which ends the file.
			bWrite.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
 		
 	}
 	/**
 	 * A Vector or Map counts as empty when it has no elements; any other object only when it is
 	 * null. A String is never inspected, so isEmpty("") is false and notEmpty("") is true.
 	 */
 	public boolean isEmpty(Object o){
		if(o instanceof Vector)
			return ((Vector)o).isEmpty();
		else if(o instanceof Map)
			return ((Map)o).isEmpty();
		else
			return (o == null);
	}
	/**
	 * The negation of isEmpty, with the same rule that an empty String does not count as empty.
	 */
	public boolean notEmpty(Object o){
		return !isEmpty(o);
	}

	/**
	 * Left-aligned form: pads with spaces on the right.
	 */
	public String padResizeString(String str, int iEndIdx) {
		return padResizeString(str, iEndIdx, false);
	}
	/**
	 * Pads with spaces, on the left when isRightJst is true.
	 */
	public String padResizeString(String str, int iEndIdx, boolean isRightJst) {
		return padResizeString(str, iEndIdx, isRightJst, null);
	};
	/**
	 * Trims str, then cuts it to iEndIdx characters or adds one filler per missing character, on
	 * the left when isRightJst is true and on the right otherwise. A null filler means a space.
	 * Examples: ("12.50", 8, true) gives "   12.50", ("7", 4, true, "0") gives "0007", and ("",
	 * 24) gives 24 spaces. A null str throws NullPointerException at trim, which is outside the
	 * try block, so the exception reaches the caller.
	 */
	public String padResizeString(String str, int iEndIdx, boolean isRightJst, String strFiller) 
	{ 
		strFiller = strFiller == null ? " ":strFiller;
		// Trimming first means leading and trailing spaces never count toward the width.
		str = str.trim();
 		try{
			if(str.length() > iEndIdx)
				str = str.substring(0,iEndIdx);
			else
				for(int i = str.length(); i < iEndIdx; i++)
					str = isRightJst ? strFiller+str :str+strFiller;
				 
 		}catch(Exception ex){
			ex.printStackTrace();
		}

		return str;
	};
	/**
	 * Writes the SSS contribution file with a single amount per field. vParam is read like the
	 * three-column format, plus index 5, a prepared statement that returns the date of employment
	 * for a user index. Output is a header, one line per accepted employee and a trailer with
	 * totals. The method closes the writer; any exception is printed and stops the file where it
	 * is.
	 */
	public void ConstructSSSTransmittalNewFormat1(Vector vParam){
		WebInterface WI = new WebInterface(super.req);

 		BufferedWriter bWrite    = (BufferedWriter)vParam.elementAt(0);
 		Vector  vRemittances     = (Vector)vParam.elementAt(1);
 		String strCompName       = (String)vParam.elementAt(2);
		String strSSSNumber      = (String)vParam.elementAt(3);
		PreparedStatement pstCheck = (PreparedStatement)vParam.elementAt(4);
 		PreparedStatement pstDOE = (PreparedStatement)vParam.elementAt(5);
 		
		ResultSet rs = null;

 		String strMonthOf = WI.fillTextValue("month_of");
		String strYearOf  = WI.fillTextValue("year_of");

		String strLine = null;
		String strTemp = null;
		// Parsed before the try block, so a non-numeric month_of throws to the caller.
		int iMonthOf = Integer.parseInt(strMonthOf);
		     
		double dESTotal =0d;//employee shre
		double dECTotal =0d;//employerr compensation total
		double dTemp = 0d;
		try{
			// Company name fixed at 40 characters by padResizeString.
			strCompName = padResizeString(strCompName, 40);
			
			strSSSNumber = strSSSNumber.replaceAll("-","");
			strSSSNumber = WI.getStrValue(strSSSNumber);
 			if ((iMonthOf+1) < 10)
				strMonthOf = "0"+(iMonthOf+1); // month_of is zero based
			else
				strMonthOf = String.valueOf(iMonthOf+1);
			 
			// Header layout: "00", three spaces, "1", year and month, nine spaces, today's date
			// with dashes removed, year and month again, the 40-character name, employer number,
			// three spaces and "C".
			strLine = "00";
			strLine  +="   ";
			strLine += "1";
			strLine +=strYearOf;
			strLine +=strMonthOf;
			strLine +="         ";
			strLine +=WI.getTodaysDate().replaceAll("-","");
			strLine +=strYearOf;
			strLine +=strMonthOf;
			strLine +=strCompName;//company name
			strLine +=strSSSNumber;
			strLine +="   "; 
			strLine += "C";
			strLine +="\r\n";
			bWrite.write(strLine,0,strLine.length());
			
			// Dates are read as yyyy-MM-dd and written as yyyyMMdd.
			DateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
			DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
			 
 			int iCount;
			for(int i = 3; i < vRemittances.size(); i += 19){
				String strEmpID = (String)vRemittances.elementAt(i+3);
				String strDOE = null;
				// The user index at slot i is bound to pstDOE. Column 1 of the result is the date
				// of employment, which stays null when no row matches.
				pstDOE.setString(1, (String)vRemittances.elementAt(i));
				rs = pstDOE.executeQuery();
				if (rs.next())
					strDOE = rs.getString(1) ;
				rs.close();
				
 				iCount = 0;
 				// Here formatFloat is called with false and its result is parsed directly, without
 				// removing commas.
 				pstCheck.setDouble(1, Double.parseDouble(CommonUtil.formatFloat(vRemittances.elementAt(i + 10)+"", false)));//employee ss contribution
				pstCheck.setDouble(2, Double.parseDouble(CommonUtil.formatFloat(vRemittances.elementAt(i + 12)+"", false)));// EC
				rs = pstCheck.executeQuery();
				if (rs.next())
					iCount = rs.getInt(1);
				rs.close();
				if (iCount == 0){
					if (strErrMsg == null)
						strErrMsg = "Invalid employee contribution or employer compensation (5): ss: "+
									(String)vRemittances.elementAt(i + 10)+" ; EC: "+
									(String)vRemittances.elementAt(i + 12) + " ; emp ID:"+	strEmpID;
					else
						strErrMsg += "<br>Invalid employee contribution or employer compensation (6): ss: "+
									(String)vRemittances.elementAt(i + 10)+" ; EC: "+
									(String)vRemittances.elementAt(i + 12) + " ; emp ID:"+	strEmpID;
					continue;
				}
				strLine = new String();
 				// Detail layout: "20", three spaces, last name 20, first name 20, middle initial
 				// 1, SSS number 10, employee total 8, zero field 8, EC 8, date of employment as
 				// yyyyMMdd and "3".
 				strLine = "20";
				strLine +="   ";  
				strTemp = (String)vRemittances.elementAt(i + 6);//last name
				strTemp = padResizeString(strTemp.trim(), 20);
				strLine += strTemp.toUpperCase().replaceAll("\u00c3\u2018", "N");
				strTemp = (String)vRemittances.elementAt(i + 4);//first name
				strTemp = padResizeString(strTemp.trim(), 20); 
				strLine += strTemp.toUpperCase().replaceAll("\u00c3\u2018", "N");
				strTemp = (String)vRemittances.elementAt(i + 5);//middle initial
				// An empty middle name becomes a single space so the column keeps its width.
				if (strTemp == null || strTemp.length() ==0) strTemp = " ";
				strTemp = padResizeString(strTemp, 1);
				strLine += strTemp.toUpperCase().replaceAll("\u00c3\u2018", "N");

				strTemp = (String)vRemittances.elementAt(i + 13);//ss no.
				strTemp = ConversionTable.replaceString(strTemp,"-","");
				strTemp = WI.getStrValue(strTemp);
			 
				if (strTemp.length() != 10){
					if (strErrMsg == null)
						strErrMsg = "Invalid SSS No." + strTemp+ " for Emp No.: "+strEmpID;
					else
						strErrMsg += "<br>Invalid SSS No." + strTemp+ " for Emp No.: "+strEmpID;
					continue;
				}
				strLine += strTemp;
				
				// The employee field is the sum of slots +10 and +11, each with commas removed.
				// Example: 450 and 900 give 1350, which is formatted again, right-aligned to 8 and
				// added to dESTotal.
				strTemp = CommonUtil.formatFloat((String)vRemittances.elementAt(i + 10), true);// employee contribution
				strTemp = ConversionTable.replaceString(strTemp,",","");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat((String)vRemittances.elementAt(i + 11), true);
				strTemp = ConversionTable.replaceString(strTemp,",","");
				dTemp += Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp,true);
				strTemp = ConversionTable.replaceString(strTemp,",","");
				
				dESTotal += dTemp;
				strTemp = padResizeString(strTemp, 8, true);
				strLine +=strTemp;
				// The middle amount field is always 0.00, right-aligned to 8.
				strLine +=padResizeString("0.00", 8, true);
				
				
				// EC is written as formatted, without adding slot +11, and is summed into
				// dECTotal.
				strTemp = CommonUtil.formatFloat((String)vRemittances.elementAt(i + 12), true);
				strTemp = ConversionTable.replaceString(strTemp,",","");
				dTemp = Double.parseDouble(strTemp);
				dECTotal += dTemp;
				strTemp = padResizeString(strTemp, 8, true);
				strLine +=strTemp;
				
				//DOE
				strDOE = formatter.format(parser.parse(strDOE));
				// strDOE was parsed as yyyy-MM-dd just above. A null or non-matching date makes
				// parse throw, and the outer catch prints the error, so no later rows and no
				// trailer are written.
				strLine += strDOE;
				strLine += "3";
 			 	strLine +="\r\n";
				bWrite.write(strLine,0,strLine.length());
 		 	}
  			
 			//now the totals line

			strLine = "99";
			// Trailer: "99", three spaces, employee total 12, a zero field 12, EC total 12, year
			// and month left-padded with zeros to 8, and seven spaces.
			strLine +="   ";
			
			strTemp = CommonUtil.formatFloat(dESTotal, true);
			strTemp = strTemp.replaceAll(",","");
			strTemp = padResizeString(strTemp, 12,true); 
			strLine  +=strTemp;
			
			strLine +=padResizeString("0.00", 12,true); 
			
			
			strTemp = CommonUtil.formatFloat(dECTotal, true);
			strTemp = strTemp.replaceAll(",","");
			strTemp = padResizeString(strTemp, 12,true); 
			strLine  +=strTemp;
			
			strTemp = strYearOf+ strMonthOf+""; 
			// Year plus two-digit month is six characters, so two zeros are added in front to make
			// 8.
			strTemp = padResizeString(strTemp, 8,true,"0"); 
			strLine  +=strTemp;
			strLine +="       ";//7 spaces
			strLine +="\r\n";
			
			bWrite.write(strLine,0,strLine.length());
			bWrite.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
 		
 	}


	





	/**
	 * Writes the SSS employee list with the EDIEELST identifier: a header with employer number and
	 * name, one line per employee with SSS number, names and birth date, and a count trailer. Like
	 * the other SSS writers it reads its inputs from vParam by position and closes the writer;
	 * exceptions are only printed.
	 */
	public void ConstructSSSTransmittalNewFormat2(Vector vParam){
    	WebInterface WI = new WebInterface(super.req);
    	BufferedWriter bWrite = (BufferedWriter)vParam.elementAt(0);
    	Vector vRemittances = (Vector)vParam.elementAt(1);
    	String strCompName = (String)vParam.elementAt(2);
    	String strEMPLOYERSSSNo = (String)vParam.elementAt(3);
    	PreparedStatement pstCheck = (PreparedStatement)vParam.elementAt(4);
    	PreparedStatement pstDOE = (PreparedStatement)vParam.elementAt(5);
    	ResultSet rs = null;
    	
    	String strMonthOf = WI.fillTextValue("month_of");
    	WI.fillTextValue("year_of");
    	String strLine = null;
    	String strTemp = null;
    	// Parsed before the try block, so a non-numeric month_of throws to the caller.
    	int iMonthOf   = Integer.parseInt(strMonthOf);
    	
    	String strEmpID = null;
    	
    	double dESTotal = 0d;
    	double dECTotal = 0d;
    	double dTemp    = 0d;
    	
    	try	{
            // The name is fitted to 30 characters. The employer number keeps its length after
            // dashes are replaced; SSSTransmittal has already required 10.
            strCompName = padResizeString(strCompName, 30);
    		strEMPLOYERSSSNo = strEMPLOYERSSSNo.replaceAll("-","");
	    	strEMPLOYERSSSNo = WI.getStrValue(strEMPLOYERSSSNo);

    		if(iMonthOf+1 < 10)
    			strMonthOf = "0" + (iMonthOf+1);
    	
    	//Header Record
    		strLine = "00";        
    		// Header layout: "00", the fixed identifier EDIEELST, employer number and the
    		// 30-character name.
    		strLine = strLine + "EDIEELST";    		
    		strLine = strLine + strEMPLOYERSSSNo;
    		strLine = strLine + strCompName;
    		strLine += "\r\n";
    		bWrite.write(strLine, 0, strLine.length());
    		DateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
    		// Birth dates are read as yyyy-MM-dd and written day first, as ddMMyyyy.
    		DateFormat formatter = new SimpleDateFormat("ddMMyyyy");
    		
 //detail records
    		int iNoOfEmp = 0;
    		for(int i = 3; i < vRemittances.size(); i +=19){
    			
    			strEmpID = (String)vRemittances.elementAt(i + 3);
    			String strDOB = null;

    			// Column 2 of the pstDOE result, the dob column, supplies the birth date. It stays
    			// null when no row matches.
    			pstDOE.setString(1, (String)vRemittances.elementAt(i) );
    			rs = pstDOE.executeQuery();
    			if(rs.next()){
    				strDOB = rs.getString(2);
    			}
    			rs.close();
    			
    			//count matching rows in the SSS table
    			int iCount = 0;
    			pstCheck.setDouble(1, Double.parseDouble(CommonUtil.formatFloat((vRemittances.elementAt(i +10) + ""), false)));    			
    			pstCheck.setDouble(2, Double.parseDouble(CommonUtil.formatFloat((vRemittances.elementAt(i +12) + ""), false)));    			
    			
    			rs = pstCheck.executeQuery();
    			if(rs.next())
    				iCount = rs.getInt(1);    			
    			rs.close();    			
    			
    			strLine = new String();
    			
    			// Detail layout: "20", SSS number 10, last name 15, first name 15, middle initial
    			// 1 and birth date as ddMMyyyy.
    			strLine = "20";
					
					strTemp = (String)vRemittances.elementAt(i + 13);
					strTemp = ConversionTable.replaceString(strTemp, "-","");
					strTemp = WI.getStrValue(strTemp);
					
					// Only the SSS number length is checked before the line is built. Any other
					// length adds a message and writes no line.
					if(strTemp.length() != 10) {
						if(strErrMsg == null)
							strErrMsg = "Invalid SSS No."+strTemp+" for Emp No.: " + strEmpID;
						else
							strErrMsg = strErrMsg + "<br>Invalid SSS No."+strTemp+" for Emp No.: " + strEmpID;						
					}
					else{
	    				strLine = strLine + strTemp;	
	    			
	    				strTemp = (String)vRemittances.elementAt(i + 6);    				
	    				strTemp = padResizeString(strTemp.trim(), 15);
	    				
	    				strLine =  strLine + strTemp.toUpperCase().replaceAll("\u00c3\u2018","N");
	    				
	    				strTemp = (String)vRemittances.elementAt(i + 4);
	    				strTemp = padResizeString(strTemp.trim(), 15);
	    				strLine =  strLine + strTemp.toUpperCase().replaceAll("\u00c3\u2018","N");
	    				
	    				strTemp = (String)vRemittances.elementAt(i + 5);
	    				if(strTemp == null || strTemp.length() == 0)
	    					strTemp = " ";
	    				strTemp = padResizeString(strTemp, 1);
	    				strLine = strLine + strTemp.toUpperCase().replaceAll("\u00c3\u2018","N");
	    					    			
	    				// A null or badly formed birth date makes parsing throw, which ends the
	    				// file in the outer catch without a trailer.
	    				strDOB = formatter.format(parser.parse(strDOB));
	    				strLine =  strLine + strDOB;
	    								
	    				strLine = strLine + "\r\n";
	    				
	    				bWrite.write(strLine, 0, strLine.length());	
					}

				// The counter rises for every remittance entry, including those whose SSS number
				// was rejected, and becomes the trailer count.
				++iNoOfEmp;
    		}
     		
    		//Summary control record
    		strLine = "99";
    		// Trailer: "99" and the count zero-padded to 6, with no line break after it. Example:
    		// 37 entries give "99000037".
    		strTemp = padResizeString(iNoOfEmp + "", 6, true, "0");
    		strLine = strLine + strTemp ;
    			
    		bWrite.write(strLine, 0, strLine.length());
    		bWrite.close();
    		
	    }
	    catch(Exception ex){
		    ex.printStackTrace();
	    }
	}
	
	 /**
	  * Builds nr3001dk.txt from SSSMonthlyPremium. It checks the employer block, opens the writer
	  * and two prepared statements, and hands them to one of three format writers chosen by
	  * fileformat 1, 2 or 3. Returns the path, or null with strErrMsg on a setup or IO problem.
	  * Any other fileformat value still returns the path of the empty file the writer created.
	  */
	 public String SSSTransmittal(DBOperation dbOP){
			ResultSet rs = null;
			WebInterface WI = new WebInterface(super.req);
			PRRemittance SSSList = new PRRemittance(super.req);
			String strSQLQuery = null;
			
			// Element 0 of the result is the employer profile vector. Employee entries follow from
			// index 3 in steps of 19, which is how the format writers read them.
			Vector vRemittances = SSSList.SSSMonthlyPremium(dbOP, true);

			String strMonthOf = WI.fillTextValue("month_of");
			WI.fillTextValue("year_of");
			Vector vEmployerInfo = null;
			// Without month_of there is nothing to build, and null is returned without a message.
			if(strMonthOf.length() == 0)
				return null;

			if(vRemittances == null || vRemittances.size() == 0)
				return null;
			else
				vEmployerInfo = (Vector)vRemittances.elementAt(0);

			String strUploadPath = null;

			try{
				String strUploadDir = null;
				ReadPropertyFile readPropFile = new ReadPropertyFile();

				String strSchCode =  dbOP.getSchoolIndex();
				if(strSchCode.startsWith("CIT"))
				{
					readPropFile.loadPropertyFile("../../properties/userconf.properties");
					strUploadDir = readPropFile.getProperty("installDir");
				}
				else
					strUploadDir = readPropFile.getImageFileExtn("installDir","");

				if(strUploadDir == null || strUploadDir.trim().length() == 0)
				{
					strErrMsg="Install directory information missing. Please contact admin.";
					return null;
				}

				// Fixed file name, replaced on every run.
				strUploadPath = strUploadDir+ "download/nr3001dk.txt";
                      

                
				File filePRList = new File(strUploadPath);
				if(filePRList.exists()){
					filePRList.delete();
					filePRList.createNewFile();
				}

				String strLine = null;
				String strTemp = null;
				int iLen       = 0; 
				int iCount     = 0;
				int iMonthOf   = Integer.parseInt(strMonthOf);
				
				int iMonth = iMonthOf % 3;//0-2

				WI.getStrValue(WI.fillTextValue("branch_code"),"20");
				String strEmpID = null;
								 
			    String strCompName 	 = null;
			    String strSSSNumber  = null;
			    
			    double[] adTotal = new double[9];
			    double dTemp     = 0d;
		    
			    // Slot 12 of the employer profile is its name and slot 6 its SSS number.
			    if(vEmployerInfo != null && vEmployerInfo.size() > 0)			
			    {	
			    	strCompName 		= (String)vEmployerInfo.elementAt(12);			    	
			    	strSSSNumber 		= (String)vEmployerInfo.elementAt(6);
                }
			
			    if(strCompName.length() == 0){
					strErrMsg = "Error searching employer name";
					return null;
			    }
			    
			    // The name is upper-cased here, before the format writer pads it.
			    strCompName = strCompName.toUpperCase();
			    
			    // The employer number must be exactly 10 characters once dashes are replaced.
			    strSSSNumber = ConversionTable.replaceString(strSSSNumber, "-", "");
			    if(strSSSNumber.length() != 10){
			    	strErrMsg = "Invalid SSS number for Employer";
					return null;
			    }				
			    
			    BufferedWriter bWrite = new BufferedWriter(new FileWriter(filePRList));
				                                  
			    PreparedStatement pstCheck= null;
    			PreparedStatement psDOE = null;    			
                Vector vParam = new Vector();
    			// Counts valid, undeleted SSS table rows that hold the given employee share and
    			// EC. The contribution formats skip an employee whose pair returns 0.
    			strSQLQuery = "select count(*) from pr_sssTable where employee_ss = ? and employer_ec = ?  and is_valid = 1 and is_del = 0";                    	    			
    			pstCheck= dbOP.getPreparedStatement(strSQLQuery);
    			// Returns both dates for one user index. Format 2 reads the first column and
    			// format 3 the second.
    			strSQLQuery = " select doe, dob from info_faculty_basic where user_index = ? ";
    			psDOE = dbOP.getPreparedStatement(strSQLQuery);
    			// Order matters: the writers read the writer at 0, remittances at 1, name at 2,
    			// number at 3, pstCheck at 4 and the date statement at 5.
    			vParam.addElement(bWrite);
    			vParam.addElement(vRemittances);
    			vParam.addElement(strCompName);
    			vParam.addElement(strSSSNumber);
    			vParam.addElement(pstCheck);
    			vParam.addElement(psDOE);
    			
			     // The chosen writer closes bWrite. Errors inside it are only printed, so this
			     // method still returns the path.
			     if(WI.fillTextValue("fileformat").equals("1")){				
			     	ConstructSSSTransmittalOldFormat(vParam);	
			     }
			     else if(WI.fillTextValue("fileformat").equals("2")){
			     	ConstructSSSTransmittalNewFormat1(vParam);
			     }
			     else if(WI.fillTextValue("fileformat").equals("3")){
			     	ConstructSSSTransmittalNewFormat2(vParam);
			     }			    
			}
			catch (SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
			catch (IOException e){
				strErrMsg = "Error in IO operation";
				e.printStackTrace();

				return null;
			}
			

			return strUploadPath;
		}


	/**
	 * Builds the SSS loan file from SSSMonthlyLoan. transmit_option "1" selects
	 * SSSLoanTransmittalUnionBank and any other value SSSLoanTransmittalDirect; both write
	 * download/sssloan.txt. Returns that path, or null when there is no data or the writer failed.
	 */
	public String SSSLoanTransmittal(DBOperation dbOP)
	{
		WebInterface WI = new WebInterface(super.req);
		PRRemittance SSSList = new PRRemittance(super.req);

		Vector vRemittances = SSSList.SSSMonthlyLoan(dbOP, true);

		if(vRemittances == null || vRemittances.size() == 0)
			return null;

		String strUploadPath = null;
		String strTransmitOpt = WI.fillTextValue("transmit_option");
		if(strTransmitOpt.equals("1"))
			strUploadPath = SSSLoanTransmittalUnionBank(vRemittances);
		else
			strUploadPath = SSSLoanTransmittalDirect(vRemittances);
		// Both writers return null on failure, and an empty path is treated the same way.
		if(strUploadPath == null || strUploadPath.length() == 0)
			return null;

		return strUploadPath;
	}
	/**
	 * Writes the loan file with a header, one line per employee and no trailer. Remittance entries
	 * start at index 3 and take 22 slots each. A problem with one employee is appended to
	 * strErrMsg and that line is left out; setup errors return null.
	 */
	private String SSSLoanTransmittalDirect(Vector vRemittances){
			WebInterface WI = new WebInterface(super.req);
			new PRRemittance(super.req);
			
			String strMonthOf = WI.fillTextValue("month_of");
			String strYearOf  = WI.fillTextValue("year_of");
			Vector vEmployerInfo = null;
			if(strMonthOf.length() == 0)
				return null;

			if(vRemittances == null || vRemittances.size() == 0)
				return null;
			else
				vEmployerInfo = (Vector)vRemittances.elementAt(0);

			String strUploadPath = null;

			try{
				String strUploadDir = null;
				// This method takes no connection, so it opens its own DBOperation only to read
				// the school code and releases it with cleanUP right after.
				DBOperation dbOP = new DBOperation();
				ReadPropertyFile readPropFile = new ReadPropertyFile();

				String strSchCode =  dbOP.getSchoolIndex();
				if(strSchCode.startsWith("CIT"))
				{
					readPropFile.loadPropertyFile("../../properties/userconf.properties");
					strUploadDir = readPropFile.getProperty("installDir");
				}
				else
					strUploadDir = readPropFile.getImageFileExtn("installDir","");
				if(dbOP != null)
					dbOP.cleanUP();
					
				if(strUploadDir == null || strUploadDir.trim().length() == 0)
				{
					strErrMsg="Install directory information missing. Please contact admin.";
					return null;
				}

				strUploadPath = strUploadDir+ "download/sssloan.txt";


				File filePRList = new File(strUploadPath);
				if(filePRList.exists()){
					filePRList.delete();
					filePRList.createNewFile();
				}

				String strLine = null;
				String strTemp = null;
				int iLen       = 0; 
				
				int iMonthOf   = Integer.parseInt(strMonthOf);


				// Prefix of each detail line. It defaults to "10".
				String strBranchCode = WI.getStrValue(WI.fillTextValue("branch_code"),"10");
				String strEmpID = null;

			    String strCompName 	 = null;
			    String strSSSNumber  = null;

			    int iTemp = 0;
			    Calendar calTemp = Calendar.getInstance();

			    if(vEmployerInfo != null && vEmployerInfo.size() > 0)			
			    {	
			    	strCompName 		= (String)vEmployerInfo.elementAt(12);			    	
			    	strSSSNumber 		= (String)vEmployerInfo.elementAt(6);
			    }
			    
			    // Employer number and name come from slots 6 and 12 of the profile. The number
			    // must be 10 characters after dashes are replaced, and the name must be non-empty.
			    strSSSNumber = ConversionTable.replaceString(strSSSNumber, "-", "");
			    if(strSSSNumber.length() != 10){
			    	strErrMsg = "Invalid SSS number for Employer";
					return null;
			    }
			    
			    if(strCompName.length() == 0){
					strErrMsg = "Error searching employer name";
					return null;
			    }
			    
			    strCompName = strCompName.toUpperCase();
			    
			    
			    BufferedWriter bWrite = new BufferedWriter(new FileWriter(filePRList));
			    
			    //company record
			    //Record Type
			    strSSSNumber = ConversionTable.replaceString(strSSSNumber, "-", "") ;
			    strSSSNumber = WI.getStrValue(strSSSNumber);
			    if(strSSSNumber.length() != 10){
			    	strErrMsg = "SSS number entered for the employer is invalid";
					return null;
			    }
			    
			    // Header layout: "00", employer number 10, name cut or padded to 30, two-digit
			    // month, two-digit year, then CRLF.
			    strLine = "00" + strSSSNumber;
			    			    
			    if(strCompName.length() > 30)
			    	strCompName = strCompName.substring(0,30);
			    else {
			    	for(iLen = strCompName.length(); iLen < 30; iLen++)
			    		strCompName = strCompName +" " ;
			    }
			    strLine = strLine + strCompName;
			    
			    if(iMonthOf+1 < 10)
					strMonthOf = "0" + (iMonthOf+1);			    
			    else
					strMonthOf = String.valueOf(iMonthOf+1);
			    strLine = strLine + strMonthOf;
			    
			    // A four-digit year keeps its third and fourth characters. A year of two
			    // characters or fewer is used as is.
			    if(strYearOf.length() > 2)
			    		strYearOf = strYearOf.substring(2,4);
			    	
			    strLine = strLine + strYearOf;
			    
			    strLine += "\r\n";
				
			    bWrite.write(strLine, 0, strLine.length());
			    
			    //create detail for each employee
			    for(int i = 3; i < vRemittances.size(); i +=22){
			    	strEmpID = (String)vRemittances.elementAt(i +3);
			    	strLine = new String();
			    	
				// Detail layout: branch code, SSS number 10, last name 15, first name 15, middle
				// initial 1, one space, the +14 character, loan date as YYMMDD, "000000",
				// "0000000", amount 7 and two spaces.
				strLine = strBranchCode;
				strTemp = (String)vRemittances.elementAt(i + 12);
				strTemp = ConversionTable.replaceString(strTemp,"-","");
				strTemp = WI.getStrValue(strTemp);
				// Each check wraps the next, so the first failing field records its message and
				// the rest of that employee is skipped.
				if(strTemp.length() != 10) {
					if(strErrMsg == null)
						strErrMsg = "Invalid SSS number for : " + strEmpID;
					else
						strErrMsg += "<br>Invalid SSS number for : " + strEmpID;						
				}
				else{
					strLine = strLine + strTemp;	

					strTemp = (String)vRemittances.elementAt(i + 6);

					if(strTemp == null || strTemp.length() == 0) {
						if(strErrMsg == null)
							strErrMsg = "Invalid name for : " + strEmpID;
						else
							strErrMsg += "<br>Invalid name for : " + strEmpID;						
					}
					else{
						
						if(strTemp.length() > 15)
							strTemp = strTemp.substring(0,15);
						else{
							for(iLen = strTemp.length(); iLen < 15; iLen++)
								strTemp = strTemp +" " ;
						}
						
						strLine = strLine + strTemp.toUpperCase();

						strTemp = (String)vRemittances.elementAt(i + 4);
						if(strTemp == null || strTemp.length() == 0) {
							if(strErrMsg == null)
								strErrMsg = "Invalid first name for : " + strEmpID;
							else
								strErrMsg += "<br>Invalid first name for : " + strEmpID;						
						}
						else{	
							if(strTemp.length() > 15)
								strTemp = strTemp.substring(0,15);
							else{
								for(iLen = strTemp.length(); iLen < 15; iLen++)
									strTemp = strTemp +" " ;
							}
						
							strLine = strLine + strTemp.toUpperCase();
						
							strTemp = (String)vRemittances.elementAt(i + 5);
							// A missing middle name or +14 value becomes a single space to keep
							// the width.
							if(strTemp == null || strTemp.length() == 0)
								strTemp = " ";
							
							if(strTemp.length() > 1)								
								strTemp = strTemp.substring(0,1);
							
							strLine = strLine + strTemp.toUpperCase();									
														
							strLine = strLine + " ";//blank
							
							strTemp = (String)vRemittances.elementAt(i + 14);
							if(strTemp == null || strTemp.length() == 0)
								strTemp = " ";
							
							if(strTemp.length() > 1)								
								strTemp = strTemp.substring(0,1);
							
							strLine = strLine + strTemp;									    			
							
							strTemp = (String)vRemittances.elementAt(i + 13);
							if(strTemp == null || strTemp.length() <= 0) {
								if(strErrMsg == null)
									strErrMsg = "Invalid loan date issue/release for : " + strEmpID;
								else
									strErrMsg += "<br>Invalid loan date issue/release for : " + strEmpID;							
							}
							else{								
								
								// The loan date is read with convertMMDDYYYYToDate and rebuilt as
								// YYMMDD with zero padding. A month of 3 and a day of 7 add "0307"
								// after the two year digits.
								calTemp.setTime(ConversionTable.convertMMDDYYYYToDate(strTemp));								
								iTemp = calTemp.get(Calendar.YEAR);
								strTemp = Integer.toString(iTemp);
								strTemp = 	strTemp.substring(2,4);
								
								iTemp = calTemp.get(Calendar.MONTH)+1;
								if(iTemp < 10)
									strTemp = strTemp + "0";										
								strTemp = strTemp + Integer.toString(iTemp);
								
								iTemp = calTemp.get(Calendar.DAY_OF_MONTH);
								if(iTemp < 10)
									strTemp = strTemp + "0";
								strTemp = strTemp + Integer.toString(iTemp);
								strLine = strLine + strTemp;
								
								strTemp = "000000";
								strLine = strLine + strTemp;
								
								strTemp = "0000000";
								strLine = strLine + strTemp;
								
								// The amount has the ",." pattern replaced by nothing and is
								// zero-padded on the left to 7 characters.
								strTemp = CommonUtil.formatFloat((String)vRemittances.elementAt(i + 10), true);							
								strTemp =  ConversionTable.replaceString(strTemp, ",.", "");
								for(iLen = strTemp.length(); iLen < 7; iLen++)
									strTemp ="0" + strTemp;
								strLine = strLine + strTemp;
								
								strLine = strLine + "  ";							
								
								strLine += "\r\n";
								bWrite.write(strLine, 0, strLine.length());
							}
						}
					}
				}				    			
			    }			    
			    bWrite.close();
			}
			catch (IOException e){
				strErrMsg = "Error in IO operation";
				e.printStackTrace();
				return null;
			}
			catch(Exception e){
				strErrMsg = "Error in connection.";
				e.printStackTrace();
				return null;				
			}
			return strUploadPath;
		}

	


	/**
	 * Generation of SSS loan transmittal file (Union Bank format)
	 * return null if no record is generated.
	 **/
	private String SSSLoanTransmittalUnionBank(Vector vRemittances) {

		// Month and year come from the form. The month is zero based, as in the other
		// transmittals.
		WebInterface   WI        = new WebInterface(req);
		String         strMonthOf   = WI.fillTextValue("month_of");
		String         strYearOf    = WI.fillTextValue("year_of");

		Vector         vEmployerInfo    = null;
		
		// No month or no data returns null without a message.
		if(strMonthOf.length() == 0) {
			return null;
		}
		
		if (vRemittances == null || vRemittances.size()==0){
			return null;
		}
 
		// first element of vRemittances is employer information
		vEmployerInfo     = (Vector)vRemittances.elementAt(0);

		String        strUploadPath = null;
		try{
			String strUploadDir = null;
			// Opens a DBOperation of its own only to read the school code for the install
			// directory lookup, then releases it.
			DBOperation dbOP = new DBOperation();
			ReadPropertyFile readPropFile = new ReadPropertyFile();
			String strSchCode = dbOP.getSchoolIndex();
			if(strSchCode.startsWith("CIT")){
				readPropFile.loadPropertyFile("../../properties/userconf.properties");
				strUploadDir = readPropFile.getProperty("installDir");
			}else{
				strUploadDir = readPropFile.getImageFileExtn("installDir","");
			}
			if(dbOP != null)
				dbOP.cleanUP();
				
			if(strUploadDir == null || strUploadDir.trim().length() == 0){
				strErrMsg = "Install directory information missing. Please contact admin.";
				return null;
			}
			strUploadPath = strUploadDir + "download/sssloan.txt";
			File filePRList = new File(strUploadPath);
	
			if(filePRList.exists()){ // delete the file and create fresh set.
				filePRList.delete();
				filePRList.createNewFile();
			}

			String strLine  = null;
			String strTemp  = null;
			int iLen = 0;
			int iMonthOf = Integer.parseInt(strMonthOf);

			String strEmpID = null;
			
			String strCompName = null;
			String strSSSNumber      = null;
			int iTemp = 0;
			java.util.Calendar calTemp = java.util.Calendar.getInstance();
			// Sum of the amount digit strings written on detail lines. It becomes the trailer
			// total.
			long lTotalPaid   = 0;
			
			if(vEmployerInfo != null && vEmployerInfo.size() > 0){
				strCompName = (String)vEmployerInfo.elementAt(12);
				strSSSNumber      = (String)vEmployerInfo.elementAt(6);
				
			}
			strSSSNumber = ConversionTable.replaceString(strSSSNumber, "-", "");
			if(strSSSNumber.length() != 10) {
				strErrMsg = "Invalid SSS number for Employer";
				return null;
			}
			if(strCompName.length() == 0) {
				strErrMsg = "Error searching employer name";
				return null;
			}
			strCompName = strCompName.toUpperCase();

			//create the wrter.
			java.io.BufferedWriter bWrite = new java.io.BufferedWriter(new java.io.FileWriter(filePRList));
			strSSSNumber = ConversionTable.replaceString(strSSSNumber, "-", "");
			strSSSNumber = WI.getStrValue(strSSSNumber);
			if(strSSSNumber.length() != 10) {
				strErrMsg = "SSS number entered for the employer is invalid";
				return null;
			}
			
			strLine = "00" + strSSSNumber; // first two digit and SSS Number
			// Header: "00", employer number, name fitted to 30, two-digit year, then two-digit
			// month. The year comes before the month here, the reverse of the direct format.
			if(strCompName.length() > 30)
				strCompName = strCompName.substring(0,30);
			else
				for(iLen = strCompName.length(); iLen < 30; ++iLen)
					strCompName = strCompName + " ";
			strLine += strCompName;
			
			if(strYearOf.length() > 2)
				strYearOf = strYearOf.substring(2,4);
		
			strLine += strYearOf;
			// Example: month_of 0 gives "1" and then "01"; month_of 10 gives "11".
			strMonthOf = Integer.toString(iMonthOf+1);
			if(iMonthOf+1 < 10)
				strMonthOf = "0"+strMonthOf;
			strLine += strMonthOf;
			strLine += "\r\n";
			bWrite.write(strLine, 0, strLine.length());
			// Entries start at 3 with 22 slots each. This layout also reads +17, of which only the
			// whole part is written, and +18, a one-character sex field.
			for(int i = 3; i < vRemittances.size(); i += 22) {
				strEmpID = (String)vRemittances.elementAt(i+3);
			//write in hte txt file.
				strLine = new String();
				// Detail layout: "10", SSS number 10, last name 15, first name 15, middle initial
				// 1, a space, sex 1, loan date as YYMMDD, the +17 whole part in 6, "0000000",
				// amount 7 and two spaces.
				strLine = "10";
				
				strTemp = (String)vRemittances.elementAt(i+12);//sss number						
				strTemp = ConversionTable.replaceString(strTemp, "-", "");
				strTemp = WI.getStrValue(strTemp);
				if(strTemp.length() != 10) {
					if(strErrMsg == null)
						strErrMsg = "Invalid SSS number for : "+strEmpID;
					else
						strErrMsg += "<br>Invalid SSS number for : "+strEmpID;
				}
				else{
					strLine += strTemp;
					strTemp = (String)vRemittances.elementAt(i+6);//last name						
					if(strTemp == null || strTemp.length() == 0) {
						if(strErrMsg == null)
							strErrMsg = "Invalid last name for : "+strEmpID;
						else
							strErrMsg += "<br>Invalid last name for : "+strEmpID;
					}
					else{
						if(strTemp.length() > 15)
							strTemp = strTemp.substring(0,15);
						else
							for(iLen = strTemp.length(); iLen < 15; ++iLen)
								strTemp = strTemp + " ";
						strLine += strTemp.toUpperCase();	//LASTNAME
						strTemp = (String)vRemittances.elementAt(i+4);//First Name						
						if(strTemp == null || strTemp.length() == 0) {
							if(strErrMsg == null)
								strErrMsg = "Invalid first name for : "+strEmpID;
							else
								strErrMsg += "<br>Invalid first name for : "+strEmpID;
						}
						else{
							if(strTemp.length() > 15)
								strTemp = strTemp.substring(0,15);
							else
								for(iLen = strTemp.length(); iLen < 15; ++iLen)
									strTemp = strTemp + " ";
							strLine += strTemp.toUpperCase();	//FIRSTNAME
							
							strTemp = (String)vRemittances.elementAt(i+5);//middle initial						
							if(strTemp == null || strTemp.length() == 0)
								strTemp = " ";
							if(strTemp.length() > 1)
								strTemp = strTemp.substring(0,1);	
							strLine += strTemp.toUpperCase();//Middle initial							
							strLine += " ";//extension name , always space;
							strTemp = (String)vRemittances.elementAt(i+18);//sex M OR F						
							if(strTemp == null || strTemp.length() == 0)
								strTemp = " ";		
							if(strTemp.length() > 1)
								strTemp = strTemp.substring(0,1);	
							strLine += strTemp;	//SEX M OR F
							
							strTemp = (String)vRemittances.elementAt(i+13);//loan date issue/release						
							if(strTemp != null && strTemp.length() > 0){
								calTemp.setTime(ConversionTable.convertMMDDYYYYToDate(strTemp));
								iTemp = calTemp.get(Calendar.YEAR);
								strTemp = Integer.toString(iTemp);
								strTemp = strTemp.substring(2,4);
								
								iTemp = calTemp.get(Calendar.MONTH)+1;
								if(iTemp < 10)
									strTemp += "0";
								strTemp += Integer.toString(iTemp);
								
								iTemp = calTemp.get(Calendar.DATE);
								if(iTemp < 10)
									strTemp +="0";
								strTemp += Integer.toString(iTemp);
								strLine += strTemp;								
								
								
								// Only the part before the decimal point is kept: if formatting
								// gives 12,500.00, removing commas and the decimals leaves 12500,
								// padded to 012500. A value with no point makes indexOf return -1,
								// substring throws, and the generic catch returns null.
								strTemp =CommonUtil.formatFloat((String)vRemittances.elementAt(i+17),true);	
								strTemp = ConversionTable.replaceString(strTemp, ",", "");
								strTemp = strTemp.substring(0,strTemp.indexOf("."));
								for(iLen = strTemp.length(); iLen < 6; ++iLen)
									strTemp = "0"+strTemp;			
								strLine += strTemp;
								
								strTemp = "0000000";
								strLine += strTemp;
								
								
								strTemp = CommonUtil.formatFloat((String)vRemittances.elementAt(i+10),true);								
								strTemp = ConversionTable.replaceString(strTemp, ",.", "");
								for(iLen = strTemp.length(); iLen < 7; ++iLen)
									strTemp = "0"+strTemp;
								// The zero-padded digits are parsed as a long, so "0045000" adds
								// 45000 to the total.
								lTotalPaid += Long.parseLong(strTemp);
								strLine += strTemp;	
								
								strLine += "  \r\n";							
								bWrite.write(strLine,0,strLine.length());
							}
							else{
								if(strErrMsg == null)
									strErrMsg = "Invalid loan date issue/release for : "+strEmpID;
								else
									strErrMsg += "<br>Invalid loan date issue/release for : "+strEmpID;
							}
						}
					}
				}
			}

			//time to write footer
			strLine = "99";
			// The count comes from the vector size, not from the lines written: (size - 3) / 22,
			// so 69 elements give 3 even when an entry was rejected. Trailer: "99", count 4,
			// "000000000", total 9.
			strTemp = Integer.toString((vRemittances.size() - 3)/22);
			for(iLen = strTemp .length(); iLen < 4; ++iLen)
				strTemp = "0"+strTemp;
			strLine += strTemp;
			strTemp = "000000000";
			strLine += strTemp;
			
			strTemp = Long.toString(lTotalPaid);
			for(iLen = strTemp.length(); iLen < 9; ++iLen)
				strTemp = "0"+strTemp;
			
			strLine += strTemp;
			strLine += "\r\n";
			bWrite.write(strLine,0,strLine.length());
			//time to write the files. 
			bWrite.close();
			return strUploadPath; // return the path.
		}catch(java.io.IOException e){
			strErrMsg = "Error in IO operation";
			e.printStackTrace();
			return null;
		}catch(Exception e){
			strErrMsg = "Error in connection.";
			e.printStackTrace();
			return null;
		}		
	}		
	

	//only to be used for SSS pre-validation
	public String SSSPreValidationTransmittal(DBOperation dbOP){

		// Writes epf.txt, the SSS pre-validation list: a header with the EDIEELST identifier,
		// employer number and name, a line per employee with SSS number, names and birth date, and
		// a count trailer. Returns the path, or null on a setup or IO failure.
		ResultSet rs = null;
		WebInterface   WI = new WebInterface(req);
		PRRemittance   SSSList  = new PRRemittance(req);
		
		String strSQLQuery = null;
		// Entries start at 3 in steps of 19, as in the contribution files.
		Vector vRemittances = SSSList.SSSMonthlyPremium(dbOP, true);
		Vector         vEmployerInfo    = null;

				
		if(vRemittances == null || vRemittances.size()==0){
			return null;
		}
 
		// first element of vRemittances is employer information
		vEmployerInfo     = (Vector)vRemittances.elementAt(0);

		String        strUploadPath = null;
		try{
			String strUploadDir = null;
			
			ReadPropertyFile readPropFile = new ReadPropertyFile();
			String strSchCode = dbOP.getSchoolIndex();
			if(strSchCode.startsWith("CIT")){
				readPropFile.loadPropertyFile("../../properties/userconf.properties");
				strUploadDir = readPropFile.getProperty("installDir");
			}else{
				strUploadDir = readPropFile.getImageFileExtn("installDir","");
			}
				
			if(strUploadDir == null || strUploadDir.trim().length() == 0){
				strErrMsg = "Install directory information missing. Please contact admin.";
				return null;
			}
			strUploadPath = strUploadDir + "download/epf.txt";
			File filePRList = new File(strUploadPath);
	
			if(filePRList.exists()){ // delete the file and create fresh set.
				filePRList.delete();
				filePRList.createNewFile();
			}

			String strLine  = null;
			String strTemp  = null;
			int iLen = 0,iCount = 0;

			String strEmpID = null;
			StringTokenizer strToken = null;
			int iTokens = 0;
			String astrTokens[] = null;
			int    iTokenIdx= 0;

			//create the wrter.
			java.io.BufferedWriter bWrite = null;

			// The employer check runs before the writer opens. A missing profile leaves any
			// previous file deleted and recreated empty.
			if(vEmployerInfo == null || vEmployerInfo.size() == 0){
				strErrMsg = "Employer Profile not found";
				return null;
			}

			bWrite = new java.io.BufferedWriter(new java.io.FileWriter(filePRList));
			strLine = "00";
			
			strLine += "EDIEELST";// 8chaarcter identifier
			// Slot 6 is the employer SSS number, which must be 10 characters once dashes are
			// replaced.
			strTemp = (String)vEmployerInfo.elementAt(6);
			strTemp = ConversionTable.replaceString(strTemp, "-", "");
			if(strTemp == null || strTemp.length() != 10) {
				strErrMsg = "Invalid SSS number for Employer";
				return null;
			}
			strLine += strTemp;
			
			strTemp = (String)vEmployerInfo.elementAt(12);
			strTemp = WI.getStrValue(strTemp);
			if(strTemp.length() == 0) {
				strErrMsg = "Error searching employer name";
				return null;
			}
     		strTemp = strTemp.toUpperCase(); //force upper case;
			// Name fitted to 30 characters.
			if(strTemp.length() > 30)
				strTemp = strTemp.substring(0,30);
			else
				for(iLen = strTemp.length(); iLen < 30; ++iLen)
					strTemp = strTemp + " ";

			strLine += strTemp;
					
			strLine += "\r\n";
			bWrite.write(strLine,0,strLine.length());

			for(int i = 3; i < vRemittances.size(); i += 19) {
				strEmpID = (String)vRemittances.elementAt(i+3);
				//write in hte txt file.
				strLine = "20";
				// Detail layout: "20", SSS number 10, last name 15, first name 15, middle initial
				// 1 and birth date as MMDDYYYY.
				strTemp = (String)vRemittances.elementAt(i+13);//sss number						
				strTemp = ConversionTable.replaceString(strTemp, "-", "");
				strTemp = WI.getStrValue(strTemp);
				if(strTemp.length() != 10) {
					if(strErrMsg == null)
						strErrMsg = "Invalid SSS number for : "+strEmpID;
					else
						strErrMsg += "<br>Invalid SSS number for : "+strEmpID;
				}
				else{
					strLine += strTemp;

					strTemp = (String)vRemittances.elementAt(i+6);//last name						
					if(strTemp == null || strTemp.length() == 0) {
						if(strErrMsg == null)
							strErrMsg = "Invalid name for : "+strEmpID;
						else
							strErrMsg += "<br>Invalid name for : "+strEmpID;
					}
					else{
						if(strTemp.length() > 15)
							strTemp = strTemp.substring(0,15);
						else
							for(iLen = strTemp.length(); iLen < 15; ++iLen)
								strTemp = strTemp + " ";
						strLine += strTemp.toUpperCase();	//LASTNAME
						strTemp = (String)vRemittances.elementAt(i+4);//First Name						
						if(strTemp == null || strTemp.length() == 0) {
							if(strErrMsg == null)
								strErrMsg = "Invalid first name for : "+strEmpID;
							else
								strErrMsg += "<br>Invalid first name for : "+strEmpID;
						}
						else{
							if(strTemp.length() > 15)
								strTemp = strTemp.substring(0,15);
							else
								for(iLen = strTemp.length(); iLen < 15; ++iLen)
									strTemp = strTemp + " ";
							strLine += strTemp.toUpperCase();	//FIRSTNAME
							
							strTemp = (String)vRemittances.elementAt(i+5);//middle initial						
							// Here an empty middle name rejects the employee instead of becoming a
							// space.
							if(strTemp == null || strTemp.length() == 0) {
								if(strErrMsg == null)
									strErrMsg = "Invalid Middle initial for : "+strEmpID;
								else
									strErrMsg += "<br>Invalid Middle initial for : "+strEmpID;								
							}
							else{
								if(strTemp.length() > 1)
									strTemp = strTemp.substring(0,1);
								strLine += strTemp.toUpperCase();
								
								strTemp = (String)vRemittances.elementAt(i+14);//Birth Date						
								strTemp = WI.getStrValue(strTemp);

								// The birth date from +14 is split on "/", and each part shorter
								// than 2 gets a leading zero, so parts 3, 7 and a four-digit year
								// make 8 characters.
								strToken = new StringTokenizer(strTemp, "/");
								// read through each elements returned.
								iTokens = strToken.countTokens();
								astrTokens = new String[iTokens];
								iTokenIdx= 0;
								while(strToken.hasMoreTokens())
									astrTokens[iTokenIdx++] = strToken.nextToken();

								// An empty birth date gives no tokens and an empty string. That
								// passes the length test below, so the line is written without a
								// date.
								if(iTokenIdx == iTokens){
									strTemp = "";
									for(iTokenIdx=0;iTokenIdx < astrTokens.length;++iTokenIdx){
										if(astrTokens[iTokenIdx].length() < 2)
											strTemp += "0" + astrTokens[iTokenIdx];
										else
											strTemp += astrTokens[iTokenIdx];
									}
									// date must be in MM/DD/YYYY - converted to MMDDYYYY
									if(strTemp.length() > 0 && strTemp.length() != 8){
										if(strErrMsg == null)
											strErrMsg = "Invalid date of birth entered for : "+strEmpID;
										else
											strErrMsg += "<br>Invalid date of birth entered for : "+strEmpID;
									}else{
										strLine += strTemp;		
										strLine += "\r\n";
										bWrite.write(strLine,0,strLine.length());
										// Only lines actually written are counted for the trailer.
										++iCount;
									}
								}
							}
						}
					}
				}
			}

			//time to write footer
			strLine = "99";
			// Trailer: "99" and the count right-aligned with spaces to 6, with no line break.
			strTemp = Integer.toString(iCount);
			for(iLen = strTemp .length(); iLen < 6; ++iLen)
				strTemp = " "+strTemp;
			strLine += strTemp;
			bWrite.write(strLine,0,strLine.length());
			//time to write the files. 
			bWrite.close();
			return strUploadPath; // return the path.
		}
		catch(java.io.IOException e){
			strErrMsg = "Error in IO operation";
			e.printStackTrace();
			return null;
		}
	}		
	

	
	/**
	 * Generates the SSS MCL transmittal text file for the given month/year and
	 * returns its path, or null on error (see strErrMsg).
	 **/
	 public String SSSMCLTransmittal(DBOperation dbOP) {
		 // Writes sss_mcl.txt: a header with document number, transmittal date, period, employer
		 // name and number, branch and locator codes; one line per employee whose SS and EC pair
		 // exists in the SSS table; and a trailer with totals and the pay order number. Returns
		 // the path, or null with strErrMsg.
		 ResultSet rs = null;
		 WebInterface WI = new WebInterface(req);
		 PRRemittance SSSList = new PRRemittance(req);
		 String strSQLQuery = null;
		 Vector vRemittances = SSSList.SSSMonthlyPremium(dbOP, true);
		 
		 String strMonthOf = WI.fillTextValue("month_of");
		 String strYearOf = WI.fillTextValue("year_of");
		 Vector vEmployerInfo = null;
		 
		 if(strMonthOf.length() == 0)
		 	{return null;}
		 
		 if(vRemittances == null || vRemittances.size() == 0)
		 	return null;
		 
		 vEmployerInfo = (Vector)vRemittances.elementAt(0);
		 
		 
		 String strUploadPath = null;
		 try {
		 	//check if upload dir information is provided.. 
		 	String strUploadDir = null;
		 	ReadPropertyFile readPropFile = new ReadPropertyFile();		 
		 	String strSchCode = dbOP.getSchoolIndex();
		 	if(strSchCode.startsWith("CIT"))
			 {
			 	readPropFile.loadPropertyFile("../../properties/userconf.properties");
				strUploadDir = readPropFile.getProperty("installDir");
			 }
			else
				strUploadDir = readPropFile.getImageFileExtn("installDir","");
				
			if(strUploadDir == null || strUploadDir.trim().length() == 0){
				 strErrMsg = "Install directory information missing. Please contact admin.";
				 return null;
		 	}
			strUploadPath = strUploadDir+"download/sss_mcl.txt";
			File filePRList = new File(strUploadPath);
			if(filePRList.exists()){
				filePRList.delete();filePRList.createNewFile();
			}
			
			String strLine = null;
			String strTemp = null;
			int iLen = 0;
			int iCount = 0;
			int iMonthOf = Integer.parseInt(strMonthOf);
			// mcl_branch_code is padded with spaces to 3. A longer value is kept whole.
			String strBranchCode = WI.getStrValue(WI.fillTextValue("mcl_branch_code"));
			String strEmpID = null;
			
			double dTemp      = 0d;
			double dESER      = 0d;//employee share and employer share;
			double dTotalES   = 0d;//total employee and employer share;
			double dTotalEC   = 0d;//total employer compensation;
			
			if(vEmployerInfo == null || vEmployerInfo.size() ==0){
				strErrMsg="Employer Profile not found";
				return null;
			}
			
			// doc_no needs at least 6 characters. Longer values are accepted and written whole.
			String strDocNo = WI.fillTextValue("doc_no");
			if(strDocNo.length() < 6) {
				strErrMsg = "Document number length should be 6 characters";
				return null;
			}
			
			StringTokenizer strToken = null;
			int iTokens = 0;
			String[] astrTokens = null;
			int iIdx = 0;
			// The transmittal date goes through convertTOSQLDateFormat, is split on "-" and
			// rejoined with each part zero-padded to 2, so a full date gives 8 digits. Any other
			// length is refused.
			String strTransmitDate = WI.fillTextValue("transmit_date");
			strTransmitDate = ConversionTable.convertTOSQLDateFormat(strTransmitDate);
				if(strTransmitDate == null ||strTransmitDate.length() == 0) {
				strErrMsg = "Invalid Transmission date entered";
				return null;
			}
				//zero-pad each date part and join them without separators
				strToken = new StringTokenizer(strTransmitDate,"-");
				iTokens = strToken.countTokens();
	 			astrTokens = new String[iTokens];
	 			while(strToken.hasMoreTokens()){
	 				astrTokens[iIdx++] = strToken.nextToken();
	 			}
	 			strTemp = "";
	 			for(iIdx = 0;iIdx < astrTokens.length; iIdx++) {
	 				if(astrTokens[iIdx].length() < 2)
	 					strTemp += "0";
	 				strTemp += astrTokens[iIdx];
	 			}
	 			strTransmitDate = strTemp;
			if(strTransmitDate.length() != 8) {
				strErrMsg = "Invalid Transmission date entered."+
														strTransmitDate;
				return null;
			}
			
			BufferedWriter bWrite = new BufferedWriter(new FileWriter(filePRList));

			
			//header record
			strLine = "00   1";
			//document number
			strLine += strDocNo;
			// Header layout: "00   1", document number, nine spaces, the 8-digit date, year,
			// two-digit month, name 40, employer number 10, branch code and locator code.
			strLine += "         ";
			//transmittal date
			strLine += strTransmitDate;
			//year of remittance
			strLine += strYearOf;
						
			//month of remittance
			if(iMonthOf + 1 < 10)
				strMonthOf = "0"+(iMonthOf + 1);
			else
				strMonthOf = String.valueOf(iMonthOf + 1);
			strLine += strMonthOf;
			
			//employer name
			strTemp = (String)vEmployerInfo.elementAt(12);
			if(strTemp.length() == 0){
					strErrMsg="Error searching employer name";
					return null;
			}	 
			// Name cut or padded to 40 and upper-cased.
			if(strTemp.length() > 40) 
				strTemp = strTemp.substring(0,40);
			else {
				for(iLen = strTemp.length(); iLen < 40; ++iLen)
						strTemp += " ";
			}
			strLine  += strTemp.toUpperCase();
			//employer SSS number
			strTemp = (String)vEmployerInfo.elementAt(6);
			strTemp = ConversionTable.replaceString(strTemp,"-","");
			if(strTemp.length() != 10) {
				strErrMsg="Invalid SSS number for Employer";
				return null;
			}
			strLine += strTemp.toUpperCase();
			
			//branch code
			for(iLen = strBranchCode.length(); iLen < 3; ++iLen)
					strBranchCode += " ";
			strLine += strBranchCode.toUpperCase();
		 
			 //locator code
			 strTemp = WI.fillTextValue("locator_code");
			 // locator_code is required and written as given, upper-cased.
			 if(strTemp.length() == 0){
				 strErrMsg="Please enter employer locator code";
				 return null;
			 }
			 
			 strLine += strTemp.toUpperCase();
			 
			strLine += "\r\n";
			
			bWrite.write(strLine, 0, strLine.length());
			
			PreparedStatement pstCheck = null;
			// Same count query as SSSTransmittal. A result of 0 skips the employee with a numbered
			// message.
			strSQLQuery = "select count(*) from pr_sssTable where employee_ss = ? and employer_ec = ?  "+
				"and is_valid = 1 and is_del = 0";
			pstCheck = dbOP.getPreparedStatement(strSQLQuery);
			for(int i = 3; i < vRemittances.size(); i += 19) {
				strEmpID = (String)vRemittances.elementAt(i + 3);	
				iCount = 0;
				dTemp = Double.parseDouble(ConversionTable.replaceString(CommonUtil.formatFloat((String)vRemittances.elementAt(i + 10),true),",",""));
				pstCheck.setDouble(1,dTemp);
				dTemp = Double.parseDouble(ConversionTable.replaceString(CommonUtil.formatFloat((String)vRemittances.elementAt(i + 12),true),",",""));
				pstCheck.setDouble(2,dTemp);
				rs = pstCheck.executeQuery();

				if(rs.next())
					iCount = rs.getInt(1);
				rs.close();
				if(iCount == 0){
					if(strErrMsg == null)
						strErrMsg = "Invalid employee contribution or employer compensation (3): ss: "+(String)vRemittances.elementAt(i + 10)+" ; EC: "+(String)vRemittances.elementAt(i + 12) + " ; emp ID:" +
							strEmpID;
					else
						strErrMsg +="<br>Invalid employee contribution or employer compensation (4): ss: "+(String)vRemittances.elementAt(i + 10)+" ; EC: "+(String)vRemittances.elementAt(i + 12) + " ; emp ID:" +
							strEmpID;
					continue;
				}
					
				//employee detail record
				strLine = "20   ";
				
				// Detail layout: "20   ", last name 20, first name 20, middle initial 1, SSS
				// number 10, SS plus slot +11 right-aligned to 8, "    0.00", EC right-aligned to
				// 8, the +15 date as digits, and the staff type.
				strTemp = (String)vRemittances.elementAt(i + 6);
				// Without braces, each inner if/else is one statement, so the else that follows
				// belongs to this empty-name test. The same pattern repeats for each field below.
				if(strTemp == null || strTemp.length() == 0)
					if(strErrMsg == null)
						strErrMsg="Invalid name for : " + strEmpID;
					else
						strErrMsg += "<br>Invalid name for : " + strEmpID;
				else{
					if(strTemp.length() > 20) 
						strTemp = strTemp.substring(0,20);
					else {
						for(iLen = strTemp.length(); iLen < 20; ++iLen)
							strTemp += " ";
					}
					strLine += strTemp.toUpperCase();
					
					strTemp = (String)vRemittances.elementAt(i + 4);
					
					if(strTemp == null || strTemp.length() == 0)
						if(strErrMsg == null)
							strErrMsg="Invalid first name for : " + strEmpID;
						else
							strErrMsg += "<br>Invalid first name for : " + strEmpID;
					else{
				
						if(strTemp.length() > 20) 
							strTemp = strTemp.substring(0,20);
						else {
							for(iLen = strTemp.length(); iLen < 20; ++iLen)
								strTemp += " ";
						}
						strLine += strTemp.toUpperCase();
						
						strTemp = (String)vRemittances.elementAt(i + 5);
						if(strTemp == null || strTemp.length() == 0)
							if(strErrMsg == null)
								strErrMsg="Invalid Middle initial for : " + strEmpID;
							else
								strErrMsg += "<br>Invalid Middle initial for : " + strEmpID;
						else{
							if(strTemp.length() > 1) 
								strTemp = strTemp.substring(0,1);
								
							strLine += strTemp.toUpperCase();
							
							strTemp = (String)vRemittances.elementAt(i + 13);
							strTemp = ConversionTable.replaceString(strTemp,"-","");
							strTemp = WI.getStrValue(strTemp);
							if(strTemp.length() != 10)
								if(strErrMsg == null)
									strErrMsg="Invalid SSS number for : "+strEmpID;
								else
									strErrMsg += "<br>Invalid SSS number for : "+strEmpID;
							else{
								strLine += strTemp;
								strTemp = CommonUtil.formatFloat((String)vRemittances.elementAt(i + 10),true);
								strTemp = ConversionTable.replaceString(strTemp,",","");
								// dESER sums slots +10 and +11, is formatted with formatFloat(…,
								// 2) and is added to dTotalES. Example: 450 and 900 give 1350.
								dESER = Double.parseDouble(strTemp);
								strTemp = CommonUtil.formatFloat((String)vRemittances.elementAt(i + 11),true);
								strTemp = ConversionTable.replaceString(strTemp,",","");
								dESER += Double.parseDouble(strTemp);
		
								strTemp = CommonUtil.formatFloat(dESER,2);
								dTotalES += dESER;
								
								for(iLen = strTemp.length(); iLen < 8; ++iLen)
									strTemp = " "+strTemp; 
		
								strLine += strTemp; //sss
								strLine += "    0.00";
								strTemp = CommonUtil.formatFloat((String)vRemittances.elementAt(i + 12),true);
								strTemp = ConversionTable.replaceString(strTemp,",","");
								// EC is added to dTotalEC before it is padded with spaces to 8.
								dTotalEC += Double.parseDouble(strTemp); //employer compensation;
								for(iLen = strTemp.length(); iLen < 8; ++iLen)
									strTemp = " "+strTemp; 
		
								strLine += strTemp;//ec
		
								// Slot +15 is converted to a dash date, split and rejoined with
								// zero-padded parts, like the transmittal date. An empty value
								// leaves an empty field.
								strTemp = (String)vRemittances.elementAt(i + 15);
								strTemp = ConversionTable.convertTOSQLDateFormat(strTemp);
								 strTemp = WI.getStrValue(strTemp);
								 strToken = new StringTokenizer(strTemp,"-");
								 iTokens = strToken.countTokens();
					 			 astrTokens = new String[iTokens];
					 			 iIdx = 0;
					 			 while(strToken.hasMoreTokens()){
					 				astrTokens[iIdx++] = strToken.nextToken();
					 			 }
					 			 if(iIdx == iTokens){
									 strTemp = "";
									 for(iIdx = 0;iIdx < astrTokens.length; iIdx++) {
										 if(astrTokens[iIdx].length() < 2)
											 strTemp += "0";
										 strTemp += astrTokens[iIdx];
									 }
									 strLine += strTemp;
									 strTemp = (String)vRemittances.elementAt(i + 16);
									 // A missing staff type is written as "1".
									 strTemp = WI.getStrValue(strTemp,"1");
									 strLine +=  strTemp;
					
					
									 strLine += "\r\n";
									 bWrite.write(strLine, 0, strLine.length());
					 			 }//end iIdx == iTokens
							}//end valid SSS number
						}//end valid middle initial
					}//end valid first name
				}//end valid last name
			}//end for loop
			
			//trailer record
			strLine = "99   ";
			//total ES SSS
			strTemp = CommonUtil.formatFloat(dTotalES,2);
			// Trailer: "99   ", total SS right-aligned to 12, a zero field, total EC right-aligned
			// to 12, then pay_order_no as given.
			for(iLen = strTemp.length(); iLen < 12; ++iLen)
				strTemp = " "+strTemp; 
			
			strLine += strTemp; //sss
			strLine += "        0.00";
			
			//total EC;
			strTemp = CommonUtil.formatFloat(dTotalEC,2);
			for(iLen = strTemp.length(); iLen < 12; ++iLen)
				strTemp = " "+strTemp; 
			
			strLine += strTemp; //ec
			
			strTemp = WI.fillTextValue("pay_order_no");
			strLine += strTemp;
			
			strLine += "\r\n";
			bWrite.write(strLine, 0, strLine.length());
			
			bWrite.close();
			
			
			return strUploadPath;
		 }
		 catch (SQLException sqlE) {
		 		strErrMsg = "Error in Connection. Please try again.";
		 		sqlE.printStackTrace(); 
		 		System.out.println(strSQLQuery);
		 		return null;
		 }
		 catch(IOException e) {
		 		strErrMsg = "Error in IO operation";
		 		e.printStackTrace();
		 		return null;
		 }
	 }//SSSMCLTransmittal(DBOperation dbOP);



	/**
	 * Writes bonus_transmittal.txt for one additional pay or bonus. Employees come from
	 * pr_add_month_emp_list, are matched to the bank account valid during the chosen year, and are
	 * written in the fixed-width layout with a bonus code in place of the period. Returns the full
	 * path or null; SQL failures also roll back through dbOP.
	 */
	public String operateOnAddlPayEmpListOld(final DBOperation dbOP, final HttpServletRequest req) {
		// Uses the request passed in, not the req field, for both the session and form values.
		final String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			this.strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		final WebInterface WI = new WebInterface(req);

		final Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;

		// An employee ID, when given, is mapped to a user index. An unknown ID stops with a
		// message.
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
			strEmpIndex = " and user_table.user_index = " + strEmpIndex;
		}

		// Any non-empty category other than "1" selects teaching_staff 0 or 2, unlike the other
		// listings, where an unknown value adds no filter.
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
			// Reads the matching employees in the chosen order. Each row adds seven slots, with
			// the account slot left null for now.
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vRetResult.addElement(new Long(rs.getLong(1)));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));
				vRetResult.addElement(rs.getString(5));
				vRetResult.addElement(rs.getString(6));
				vRetResult.addElement(null); // place for customer account number..
			}
			rs.close();

			if (vRetResult == null || vRetResult.size() == 0) {
				this.strErrMsg = "No result found";
				return null;
			}

			// get the customer account number for employee -- pr_salary_main
			int iIndex = 0;
			long lUserIndex = 0;
			// Keeps accounts whose validity starts by year end and has no end date, or starts by
			// the first of the last month and ends on or after year end. The descending order puts
			// each user's latest validity start first.
			strSQLQuery = "select user_index, bank_account from pr_salary_main " + " where ((validity_date_fr <='" + strYearOf + "-12-31' and validity_date_to is null) "
					+ "  or (validity_date_fr <='" + strYearOf + "-12-1' and '" + strYearOf + "-12-31' <= validity_date_to)) " + " and is_del = 0 "
					+ "order by validity_date_fr desc ";
			rs = dbOP.executeQuery(strSQLQuery);
			// A pair is added whenever the user index differs from the previous row's. A later
			// indexOf returns the first pair for a user, so the record with the latest start wins.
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
				// Example: pay_index "7" is padded to "0007" and prefixed to "90007". A five-digit
				// index such as "12345" is not padded and becomes "912345".
				strBonusIndex = strBonusIndex.substring(0, 5);
			} else {
				for (iLen = strBonusIndex.length(); iLen < 4; iLen++)
					strBonusIndex = "0" + strBonusIndex;
				strBonusIndex = "9" + strBonusIndex;
			}
			for (int i = 0; i < vRetResult.size(); i += 7) {
				strEmpID = (String) vRetResult.elementAt(i + 5);
				// indexOf with the Long user index can match only the user slots of vAccounts,
				// because the accounts are Strings. The account that follows is copied into slot
				// i+6.
				iIndex = vAccounts.indexOf((Long) vRetResult.elementAt(i));
				if (iIndex != -1) {
					vRetResult.setElementAt(vAccounts.elementAt(iIndex + 1), i + 6);
				}

				strLine = new String();
				// account number without dashes; length must be 10
				strTemp = (String) vRetResult.elementAt(i + 6);
				strTemp = ConversionTable.replaceString(strTemp, "-", "");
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

				// Line layout: account 10, name 40, amount 15, branch code, bonus code and eight
				// spaces.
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
			// Rolls back through dbOP after logging; the method then falls through to return null.
			dbOP.rollbackOP();
		} catch (final IOException e) {
			this.strErrMsg = "Error in IO operation";
			e.printStackTrace();
		}

		return null;
	}


	/**
	 * Writes the bonus credit file for the bank family given by strMainBank, 1 to 8. Employees
	 * paid by the chosen bank are copied into a temporary table and, unless all_employer is set,
	 * limited to one employer's colleges and departments. Rows are written in that bank's layout
	 * inline or through constructFileBPI, constructFileMetroBank or constructFileAUB. Returns only
	 * the file name, which sits under the download folder, or null with strErrMsg.
	 */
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

		// Category "0" keeps teaching_staff 0 or 2 and "1" keeps 1; anything else adds no filter.
		if (strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if (strEmpCatg.equals("0"))
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		else if (strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = "";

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

		// Employment status, college and department filters from constructCondition. The sort text
		// may be empty here, and then rows come back in the database's order.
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
		// The copy keeps c_index and d_index so rows can be matched against the employer's college
		// and department mapping.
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
			// Loads the employer profile for employer_index. Slot 1 of it decides below whether
			// unmapped units are included. The index must also be numeric, because it is pasted
			// into the final query.
			vEmployer = (new payroll.PRRemittance(req)).operateOnEmployerProfile(dbOP, 3, strEmployerIndex);
			if (vEmployer == null || vEmployer.size() == 0 || !strEmployerIndex.matches("-?\\d+")) {
				strErrMsg = "Employer profile not found";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
		}

		String strIndexes = null;
		// Same group list as in the salary listing: the groups this user processes, separated by
		// commas.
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
		// The rows copied above are valid, positive bonus amounts of active users that match the
		// category and filters and hold an undeleted pr_salary_main record for the bank. With no
		// group chosen, users in no group or in one of this user's groups are kept; otherwise only
		// members of the chosen group.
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

		// A negative result means the insert failed. The temporary table is dropped first.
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
			// College rows get d_index 0 and rows without a college get c_index 0, so each row
			// matches pr_employer_mapping on (college, 0) or (0, department).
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
			// Two columns per row, user_index and a null placeholder, so the loop below steps by 2
			// and reads the user index at even positions.
			vTemp = executeQuery(strSQLQuery, 2, dbOP, "1", 0);
			if (vTemp == null || vTemp.size() == 0) {
				CT.dropUniqueTable(dbOP, strTempTable);
				strErrMsg = "No Record Found.";
				return null;
			}
			double dTotalSalary = 0d;

			String strTemp = null;
			// Fills in each user's first valid account other than '0', or null if none is found.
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

			// Starting counter for file names that need a free sequence number.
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

			// File names by bank: 1 bonus_transmittal.txt; 2 CM_bonus.txt; 3 account type +
			// 3-character branch + 2-character company code + "00"; 4 NAME-BON.txt; 5 bonus_ +
			// company code + "." + batch number; 6 Bonus_PAYROLL.txt; 7 bonus_ + MMDDYY + a free
			// counter; 8 Bonus_Payroll + MMDDYY. Any other value is refused.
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
				// Example: type "S", branch "123" and company code "45" give "S1234500.txt".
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
				// The company code must be 5 and the batch number 2 characters. "ABCDE" and "01"
				// give bonus_ABCDE.01.txt.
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

				// These checks cover the fields constructFileMetroBank writes: two 3-character
				// branch codes, a 5-character company code and a name of at most 40 characters.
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

				// Counts up from 1 until no file with that counter exists. With ..01 and ..02
				// present, the name ends in 03. From 10 on, the counter is written without a
				// leading zero.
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

			// Full path used for writing. Only strFileName is returned at the end.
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

			// Row source for every bank layout. The employer condition is appended next, and each
			// branch adds the sort text when it runs the query.
			strSQLQuery = "select bank_account, fname, mname, lname, salary, id_number from " + strTempTable;

			if (WI.fillTextValue("all_employer").length() == 0) {
				// Slot 1 equal to "1" keeps rows whose college and department are not mapped to a
				// different employer, unmapped ones included. Otherwise only rows mapped to this
				// employer are kept.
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

			// Bank 1: same line layout as the salary listing, but with the bonus index zero-padded
			// to 5 in place of the period. The branch code must be exactly 3 characters.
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
						// Padding happens on the first written row, and later rows find the index
						// already five characters long. Example: "42" becomes "00042".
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
				// Bank 2: a 4-character branch code, a 12-character company account after dashes
				// are replaced, and a credit date rebuilt as 8 digits from zero-padded parts.
				// Detail lines are held in strFinal so the debit line carrying the total can be
				// written first.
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
					// Employee accounts must also be 12 characters once dashes are replaced.
					if (strTemp == null || strTemp.length() != 12) // UCPB account.
					{
						if (strErrMsg == null)
							strErrMsg = "Invalid account number for : " + rs.getString(6) + " - " + rs.getString(4);
						else
							strErrMsg += "<br>Invalid account number for : " + rs.getString(6) + " - " + rs.getString(4);
						continue;
					}

					strLine += strTemp;

					// Commas are removed and the value is summed; then the period is removed and
					// the digits are zero-padded to 15. Amount text such as "1,234.50" adds 1234.5
					// to the total and is written as "000000000123450".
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
				// Debit line: branch, company account, nine zeros, "1", the total in 15 and the
				// credit date. A total needing more than 15 digits stops with a message and leaves
				// the file empty.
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
				// Bank 3: the entered transaction date is only validated by convertMMDDYYYY. The
				// MMDDYY written comes from calTemp, which holds the time of the call.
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
				// Account type "S" takes 14-character savings accounts. Any other type takes
				// 10-character current accounts with a different field order.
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
				// Bank 4: a 10-character debit account and a branch code of 1 to 3 characters. The
				// file starts with an empty line, each credit is wrapped in asterisks with "C",
				// and a final "D" line carries the total without a line break.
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

					// Amounts are formatted by formatFloat with 2, stripped of commas, summed and
					// zero-padded to 14 characters, the decimal point included.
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
				// Bank 7: the transaction date becomes MMDD plus the four-digit year. The detail
				// lines below use only account and amount.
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

					// Line layout: account 10, six spaces and the amount as formatted, without
					// padding.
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
			} else {// 5 BPI, 6 Metrobank, 8 AUB: the payroll credit file writers write these
				// The writer opened above is closed before anything is written, because each
				// delegated writer opens filePRList itself.
				bWrite.close();
				strTemp = strTransactionDate;
				if (!strMainBank.equals("8")) {// BPI and Metrobank take the date as MMDDYY
					// An unparsable date returns null after dropping the temporary table; the
					// message wording depends on the bank.
					if (utility.ConversionTable.convertMMDDYYYYToDate(strTransactionDate) == null) {
						strErrMsg = strMainBank.equals("6") ? "Invalid effective date entered. Should be before current date"
							: "Invalid Transaction date entered : " + strTransactionDate;
						CT.dropUniqueTable(dbOP, strTempTable);
						return null;
					}
					calTemp.setTime(utility.ConversionTable.convertMMDDYYYYToDate(strTransactionDate));
					strTemp = new SimpleDateFormat("MMddyy").format(calTemp.getTime());
				}
				Vector vMainInfo = new Vector();
				// Positions match what the file writers read: 1 branch, 2 company account with
				// dashes replaced, 3 credit date, 5 account type, 6 the formatted date, 7 company
				// code, 8 batch, 9 company name, 10 pay branch, 11 bank code. Slots 0 and 4 are
				// empty.
				String[] astrMainInfo = { "", strBranchCode, ConversionTable.replaceString(strCompanyAccount, "-", ""),
						strCreditDate, "", strAccountType, strTemp, strCompCode, strBatchNo, strCompanyName, strPayBranchCode,
						WI.fillTextValue("bank_code") };
				for (int i = 0; i < astrMainInfo.length; ++i)
					vMainInfo.addElement(astrMainInfo[i]);
				Vector vDetails = new Vector();
				rs = dbOP.executeQuery(strSQLQuery + strSortCon);
				// Sixteen slots per employee: account, first, middle and last name, amount
				// formatted with 2 decimals, ID, then ten nulls. Every constructFile method steps
				// by this stride.
				while (rs.next()) {
					vDetails.addElement(rs.getString(1));
					vDetails.addElement(rs.getString(2));
					vDetails.addElement(rs.getString(3));
					vDetails.addElement(rs.getString(4));
					vDetails.addElement(CommonUtil.formatFloat(rs.getDouble(5), 2));
					vDetails.addElement(rs.getString(6));
					for (int i = 0; i < 10; ++i)
						vDetails.addElement(null);
				}
				rs.close();
				if (strMainBank.equals("5"))
					constructFileBPI(filePRList, vMainInfo, vDetails);
				else if (strMainBank.equals("6"))
					constructFileMetroBank(filePRList, vMainInfo, vDetails);
				else
					constructFileAUB(filePRList, vMainInfo, vDetails);
			}
		} catch (SQLException sqlE) {
			// SQL and IO failures drop the temporary table and return null.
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

		// On success returns only the file name, not the path.
		CT.dropUniqueTable(dbOP, strTempTable);
		return strFileName;
	}


/*
 * Builds bank transmittal files for payroll, covering the ATM listing and the
 * bank-specific output formats.
 */

    public String transmittalATMListingold(DBOperation dbOP, String strMainBank) {
        // Writes the salary credit file for banks 1 to 4 with every layout written inline, while
        // transmittalATMListing handles banks 1 to 9 through constructFileName and the
        // constructFile methods. Returns the file name, or null with strErrMsg.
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
        String strPayCode = "";
        
        // An empty salary period returns null without a message.
        String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
        if (strSalPeriodIndex.length() == 0)
        	return null;
        
        String strEmpCatg = WI.fillTextValue("employee_category");
        if (strEmpCatg.length() == 0)
            strEmpCatg = "";
        else if (strEmpCatg.equals("0"))
            strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
        else if (strEmpCatg.equals("1"))
            strEmpCatg = " and teaching_staff = 1 ";
        else
            strEmpCatg = "";

        String strBankIndex = WI.getStrValue(WI.fillTextValue("bank_index"), "0");
        if (strBankIndex.equals("0")) {
            strErrMsg = "Please select Bank";
            return null;
        }
        //indexes are put into the SQL text, so only plain numbers are accepted.
        if (!strSalPeriodIndex.matches("-?\\d+") || !strBankIndex.matches("-?\\d+")
                || !WI.fillTextValue("group_index").matches("(-?\\d+)?")
                || !WI.fillTextValue("pt_ft").matches("(-?\\d+)?")
                || !WI.fillTextValue("c_index").matches("(-?\\d+)?")
                || !WI.fillTextValue("d_index").matches("(-?\\d+)?")
                || (WI.fillTextValue("all_employer").length() == 0
                    && !WI.fillTextValue("employer_index").matches("-?\\d+"))) {
            strErrMsg = "Invalid search parameter.";
            return null;
        }
        String strATM = WI.fillTextValue("atm_account");
        if (strATM.length() > 0)
            strATM = " and is_atm = " + strATM;

        String[] astrFieldName = {"info_faculty_basic.pt_ft",
                                  "info_faculty_basic.C_INDEX",
                                  "info_faculty_basic.D_INDEX"};
        String[] astrFieldValue = {WI.fillTextValue("pt_ft"),
                                   WI.fillTextValue("c_index"),
                                   WI.fillTextValue("d_index")};
        String[] astrCon = {"=","=","="};
        boolean[] abolIsString = {false, false, false};
        strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

        String strSortCon = null;
        String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"),
                                        WI.fillTextValue("sort_by3")};
        String[] astrAscDesc         = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"),
                                        WI.fillTextValue("sort_by3_con")};
        strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
        PreparedStatement pstGetBankAcct = null,
                          pstUpdateAcct = null;

        CreateTable CT = new CreateTable();
        // Adds sal_period, c_index and d_index to the temporary table: sal_period supplies the pay
        // code, and the other two the employer match.
        String strTempTable =
            CT.createUniqueTable(dbOP,"(id_number nvarchar(32), " +
                                 "FNAME nvarchar(32), MNAME nvarchar(32), " +
                                 " LNAME nvarchar(32), "+
                                 "SALARY float, BANK_ACCOUNT nvarchar(32), " +
                             " PT_FT tinyint, is_teaching_staff tinyint, "+
                             "user_index int, "+
                             " sal_period tinyint, c_index int, d_index int)");
        if (strTempTable == null) {
            strErrMsg = "Error in Creating Temporary Table";
            return null;
        }

        String strEmployerIndex = WI.fillTextValue("employer_index");
        Vector vEmployer = null;

        if (WI.fillTextValue("all_employer").length() == 0) {
            // Slot 1 of the profile decides the employer filter applied to the final query.
            vEmployer = new PRRemittance(req).operateOnEmployerProfile(dbOP, 3,
                strEmployerIndex);
            if (vEmployer == null || vEmployer.size() == 0) {
                strErrMsg = "Employer profile not found";
                CT.dropUniqueTable(dbOP, strTempTable);
                return null;
            }
        }

        String strIndexes = null;
        strSQLQuery = "select group_index from pr_group_proc where user_index = " +
                      strAuthID;

        try {
            rs = dbOP.executeQuery(strSQLQuery);
            while (rs.next()) {
                if (strIndexes == null)
                    strIndexes = rs.getString(1);
                else
                    strIndexes += ", " + rs.getString(1);
            }
            rs.close();
        } catch (SQLException sqlE) {
            strErrMsg = "Error in Connection. Please try again.";
            sqlE.printStackTrace();
            System.out.println(strSQLQuery);
            CT.dropUniqueTable(dbOP, strTempTable);
            return null;
        }

        //fill the temp table per criteria.
        strSQLQuery = "insert into " + strTempTable +
                " select id_number, fname, mname, lname, salary, null, " +
                "info_faculty_basic.pt_ft, " +
                " teaching_staff, user_table.user_index, sal_period, c_index, d_index from user_table " +
                " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)" +
                " join pr_edtr_manual on (user_table.user_index = pr_edtr_manual.user_index) " +
                " join pr_edtr_salary on (pr_edtr_manual.MANUAL_ENCODING_INDEX = pr_edtr_salary.MANUAL_ENCODING_INDEX) "+
		" join pr_edtr_sal_period on (pr_edtr_manual.SAL_PERIOD_INDEX = pr_edtr_sal_period.SAL_PERIOD_INDEX) "+
                " where pr_edtr_manual.sal_period_index = "+strSalPeriodIndex+ strCon + strEmpCatg +
                " and SALARY > 0 and pr_edtr_manual.IS_VALID = 1 " +
                    " and exists(select * from pr_salary_main where bank_index = " + strBankIndex +
                    "     and user_table.user_index = pr_salary_main.user_index and is_del = 0) ";

        // Group filter as in the other listings: users in no group or in this user's groups, or
        // only members of the chosen group.
        if (WI.fillTextValue("group_index").length() == 0) {
            strSQLQuery += " and (not exists(select user_index from pr_emp_group " +
                    "     where pr_emp_group.user_index = user_table.user_index) ";
            if (strIndexes != null) {
                strSQLQuery += " or exists(select user_index from pr_emp_group " +
                        "    where pr_emp_group.user_index = user_table.user_index " +
                        "    and group_index in (" + strIndexes + "))";
            }
            strSQLQuery += ")";
        }
        else
            strSQLQuery += " and exists(select user_index from pr_emp_group " +
                    "    where pr_emp_group.user_index = user_table.user_index " +
                    "    and group_index = " + WI.fillTextValue("group_index") + " )";

        if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
            strErrMsg = "Error in Connection. Please try again.";
            String strErrorToLog = "Error in sql Query : " + strSQLQuery;
            ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRTransmittal.java",
                              "searchEmpATMListing(..)");
            System.out.println(strSQLQuery);
            CT.dropUniqueTable(dbOP, strTempTable);
            return null;
        }

        //set is_teaching_staff 2 or null to 0.
        strSQLQuery = "update " + strTempTable + " set is_teaching_staff = 0 " +
                " where is_teaching_staff = 2 or is_teaching_staff is null";
        if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
            strErrMsg = "Error in Connection. Please try again.";
            String strErrorToLog = "Error in sql Query : " + strSQLQuery;
            ErrorLog.logError("Error in SQLQuery", strErrorToLog,
                              "ReportPayroll.java", "searchEmpATMListing(..)");
            System.out.println(strSQLQuery);
            CT.dropUniqueTable(dbOP, strTempTable);
            return null;
        }

        String strUploadPath = null;
        String strFileName = null;
        try
        {
            
            // Zeroing d_index on college rows and c_index where it is null lets rows match
            // pr_employer_mapping on (college, 0) or (0, department).
            strSQLQuery = "update "+strTempTable+" set d_index = 0 where c_index > 0";
            if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
                  throw new SQLException();

            strSQLQuery = "update "+strTempTable+" set c_index = 0 where c_index is null";
            if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
                  throw new SQLException();

              strSQLQuery = "select bank_account from pr_salary_main "+
              "where user_index = ? "+
              " and is_valid = 1 and bank_account <> '0'";
              pstGetBankAcct = dbOP.getPreparedStatement(strSQLQuery);

              strSQLQuery = "update "+strTempTable +
                                " set bank_account = ?  where user_index = ?";
              pstUpdateAcct = dbOP.getPreparedStatement(strSQLQuery);



              // vTemp alternates user_index and sal_period. The sal_period of the first user
              // becomes strPayCode.
              strSQLQuery = "select user_index, sal_period from "+strTempTable;
              vTemp = this.executeQuery(strSQLQuery, 2, dbOP,"1", 0);
              if(vTemp == null || vTemp.size() == 0){
                CT.dropUniqueTable(dbOP, strTempTable);
                strErrMsg = "No Record Found";
                return null;
              }

              double dTotalSalary = 0d;
              String strTemp = null;
              for(int i = 0; i < vTemp.size(); i+= 2){
                strBankAccnt = null;
                pstGetBankAcct.setString(1, (String)vTemp.elementAt(i));
                rs = pstGetBankAcct.executeQuery();
                if(rs.next())
                  strBankAccnt = rs.getString(1);
                rs.close();

                pstUpdateAcct.setString(1, strBankAccnt);
                pstUpdateAcct.setString(2, (String)vTemp.elementAt(i));
                pstUpdateAcct.executeUpdate();

                // Only the first row sets strPayCode; later rows leave it unchanged.
                if(strPayCode.length() == 0)
                  strPayCode = (String)vTemp.elementAt(i + 1);
              }

              String strUploadDir = null;

              String strAccountType = WI.fillTextValue("account_type");
              String strBranchCode = WI.fillTextValue("branch_code");
              WI.fillTextValue("comp_code");
              WI.fillTextValue("batch_no");

              ReadPropertyFile readPropFile = new ReadPropertyFile();
              String strSchCode = dbOP.getSchoolIndex();
              if(strSchCode.startsWith("CIT")){
                readPropFile.loadPropertyFile("../../properties/userconf.properties");
                strUploadDir    = readPropFile.getProperty("installDir");
              }
              else
                strUploadDir    = readPropFile.getImageFileExtn("installDir","");


              if(strUploadDir == null || strUploadDir.trim().length() == 0){
                strErrMsg = "Install directory information missing. Please contact admin.";
                return null;
              }
                // File names: 1 bank_transmittal.txt; 2 CM.txt; 3 account type + 3-character
                // branch + 2-character company code + "00" + .txt; 4 NAME-MID.txt when the pay
                // code is "1", otherwise NAME-END.txt.
                if(strMainBank.equals("1")){
                  strFileName = "bank_transmittal.txt";
                }
                else if(strMainBank.equals("2"))
                  strFileName = "CM.txt";
                else if(strMainBank.equals("3")){
                  strFileName = strAccountType;
                  //branch code always 3 char.
                  if(strBranchCode.length() != 3){
                    strErrMsg = "Branch code should only be 3 characters";
                    return null;
                  }
                  strFileName += strBranchCode;

                  strTemp = WI.fillTextValue("comp_code");
                  if(strTemp.length() != 2){
                    strErrMsg = "Company code should be 2 characters";
                    return null;
                  }
                  strFileName += strTemp;

                  strTemp = "00";
                  strFileName += strTemp;

                  strFileName += ".txt";

                }
                else if(strMainBank.equals("4")){
                  strFileName = "NAME-";
                  if(strPayCode.equals("1"))
                    strFileName += "MID";
                  else
                    strFileName += "END";
                  strFileName += ".txt";
                }
                else{
                  strErrMsg = "Main bank index is not found. ";
                  return null;
                }

                strUploadPath = strUploadDir +"download/"+strFileName;
                File filePRList = new File(strUploadPath);
                if(filePRList.exists()){
                    filePRList.delete();
                    filePRList.createNewFile();
                }

                String strLine = null;
                String strCompanyAccount = WI.fillTextValue("comp_account");
                String strFiller = "000000000";
                String strCreditDate = WI.fillTextValue("credit_date");
                String strEmpAcctNumber = null;
                String strTransactionDate = WI.fillTextValue("transaction_date");

                double dTotal = 0d;
                int iLen = 0;
                BufferedWriter bWrite = new BufferedWriter(new FileWriter(filePRList));
                StringBuffer strFinal = new StringBuffer();

                strSQLQuery = "select bank_account, fname, mname, lname, salary, id_number from "+strTempTable;
                // Same employer condition as in the bonus file: rows not mapped to another
                // employer when profile slot 1 is "1", otherwise only rows mapped to this one.
                if (WI.fillTextValue("all_employer").length() == 0) {
                    if (((String) vEmployer.elementAt(1)).equals("1"))
                        strSQLQuery += " where not exists(select * from pr_employer_mapping " +
                                "     where pr_employer_mapping.c_index = " + strTempTable + ".c_index " +
                                "     and pr_employer_mapping.d_index = " + strTempTable + ".d_index " +
                                " and employer_index <> " + strEmployerIndex + ")";
                    else
                        strSQLQuery += " where exists(select * from pr_employer_mapping " +
                                "     where pr_employer_mapping.c_index = " + strTempTable + ".c_index " +
                                "     and pr_employer_mapping.d_index = " + strTempTable + ".d_index " +
                                " and employer_index = " + strEmployerIndex + ")";
                }

                //build per main bank.
              if(strMainBank.equals("1")){
              // Bank 1 layout: account 10, name 40, amount 15, the 3-character branch, period 5
              // and eight spaces.
              if(strBranchCode.length() != 3){
                strErrMsg = "Invalid Bank Code entered";
                return null;
              }

              rs = dbOP.executeQuery(strSQLQuery + strSortCon);
              while(rs.next()){
                strTemp = rs.getString(1);
                strTemp = ConversionTable.replaceString(strTemp, "-", "");
                if(strTemp == null || strTemp.length() != 10){
                  if(strErrMsg == null)
                    strErrMsg = "Invalid account number for : "+rs.getString(6) + " - "+rs.getString(4);
                  else
                    strErrMsg += "<br>Invalid account number for : "+rs.getString(6) + " - "+rs.getString(4);
                  continue;//invalid account number.
                }

                strLine = strTemp;
                strTemp = WebInterface.formatName(rs.getString(2), "", rs.getString(4), 4);
                if(strTemp == null || strTemp.length() == 0){
                  if(strErrMsg == null)
                    strErrMsg = "Invalid name for : "+rs.getString(6);
                  else
                    strErrMsg += "<br>Invalid name for : "+rs.getString(6);
                  continue;//invalid name.
                }
                //fit the name to 40 char.. and ensure that it is in caps.
                if(strTemp.length() > 40)
                    strTemp = strTemp.substring(0,40);
                else{
                    iLen = strTemp.length();
                    for(; iLen < 40; ++iLen)
                        strTemp += " ";
                }
                strLine += strTemp.toUpperCase();
//format amount
                strTemp = CommonUtil.formatFloat(rs.getDouble(5), true);
                strTemp = ConversionTable.replaceString(strTemp, ".,", "");

              iLen = strTemp.length();
              for(;iLen < 15; ++iLen)
                strTemp = "0"+strTemp;

                //strTemp in here is already the sal amount.
                if(strSalPeriodIndex.length() > 5)
                  strSalPeriodIndex = strSalPeriodIndex.substring(0, 5);
                else
                  for(iLen = strSalPeriodIndex.length(); iLen < 5; ++iLen)
                    strSalPeriodIndex = "0"+strSalPeriodIndex;

                strLine += strTemp + strBranchCode + strSalPeriodIndex +
                "        "+"\r\n";
                bWrite.write(strLine, 0, strLine.length());
              }

              rs.close();
              bWrite.close();
            }
            else if(strMainBank.equals("2")){

              // Bank 2: same checks and debit-first order as in the bonus file.
              if(strBranchCode.length() != 4){
                strErrMsg = "Invalid Bank Code entered for UCPB";
                return null;
              }

              strCompanyAccount = ConversionTable.replaceString(strCompanyAccount, "-", "");
              if(strCompanyAccount.length() != 12){
                strErrMsg = "Invalid account number entered";
                return null;
              }

              StringTokenizer strToken = null;
              int iTokens = 0;
              String[] astrTokens = null;
              int o = 0;

              strCreditDate = ConversionTable.convertTOSQLDateFormat(strCreditDate);
              if(strCreditDate == null || strCreditDate.length() == 0){
                strErrMsg = "Invalid Credit date entered : "+WI.fillTextValue("credit_date");
                return null;
              }

              strToken = new StringTokenizer(strCreditDate, "-");
              iTokens = strToken.countTokens();
              astrTokens = new String[iTokens];
              while(strToken.hasMoreTokens()){
                astrTokens[o++] = strToken.nextToken();
              }
              strTemp = "";
              for(o = 0; o < astrTokens.length; ++o){
                if(astrTokens[o].length() < 2)
                  strTemp += "0";
                strTemp += astrTokens[o];
              }
              strCreditDate = strTemp;

              if(strCreditDate.length() != 8){
                strErrMsg = "Invalid Transmission date entered."+strCreditDate;
                return null;
              }

              rs = dbOP.executeQuery(strSQLQuery + strSortCon);

              while(rs.next()){
                //branch code + account number.
                strLine = strBranchCode;
                strLine += strCompanyAccount;

                strTemp = rs.getString(1);
                strTemp = ConversionTable.replaceString(strTemp, "-", "");
                if(strTemp == null || strTemp.length() != 12){
                  if(strErrMsg == null)
                    strErrMsg = "Invalid account number for : "+rs.getString(6) + " - "+rs.getString(4);
                  else
                    strErrMsg += "<br>Invalid account number for : "+rs.getString(6) + " - "+rs.getString(4);
                  continue;//invalid account number.
                }

                strLine += strTemp;

                strTemp = CommonUtil.formatFloat(rs.getDouble(5), true);
                strTemp = ConversionTable.replaceString(strTemp, ",", "");
                dTotalSalary += Double.parseDouble(strTemp);

                strTemp = ConversionTable.replaceString(strTemp, ".", "");
//format amount
                iLen = strTemp.length();
                for(; iLen < 15; ++iLen)
                  strTemp = "0"+strTemp;

                strLine += strTemp;
                strLine += strCreditDate;
                strLine += "\r\n";

                strFinal.append(strLine);
              }
              rs.close();

              strLine = strBranchCode;
              strLine += strCompanyAccount;
              strLine += strFiller;
              // The pay code from sal_period takes the place of the fixed "1" that the bonus debit
              // line writes.
              strLine += strPayCode;

              strTemp = CommonUtil.formatFloat(dTotalSalary, 2);
              strTemp = ConversionTable.replaceString(strTemp, ",.", "");
              if(strTemp.length() > 15){
                strErrMsg = "Amount to be debited from company account has reached its maximum.";
                bWrite.close();
                return null;
              }

              iLen = strTemp.length();
              for(;iLen < 15; ++ iLen)
                strTemp = "0"+strTemp;

              strLine += strTemp;
              strLine += strCreditDate;
              strLine += "\r\n";

              //write first the main/total.
              bWrite.write(strLine, 0, strLine.length());
              bWrite.write(strFinal.toString(), 0, strFinal.toString().length());
              bWrite.close();
            }
            else if(strMainBank.equals("3")){
              // Bank 3 writes today's date as MMDDYY; transaction_date is only validated.
              strTemp = ConversionTable.convertMMDDYYYY(strTransactionDate);
              if(strTemp == null || strTemp.length() == 0){
                strErrMsg = "Invalid Transaction date entered : "+strTransactionDate;
                return null;
              }

              //transaction date as MMDDYY of today.
              Calendar calTemp = Calendar.getInstance();
              int iTemp = 0;
              iTemp = calTemp.get(Calendar.MONTH) + 1;
              strTransactionDate = Integer.toString(iTemp);
              if(iTemp < 10)
                strTransactionDate = "0"+strTransactionDate;

              iTemp = calTemp.get(Calendar.DATE);
              if(iTemp < 10)
                strTransactionDate += "0";
              strTransactionDate += Integer.toString(iTemp);

              iTemp = calTemp.get(Calendar.YEAR);
              strTemp = Integer.toString(iTemp);
              strTransactionDate += strTemp.substring(2, strTemp.length());

              rs = dbOP.executeQuery(strSQLQuery + strSortCon);
              if(strAccountType.equals("S")){
                while(rs.next()){
                  //fixed-width record per savings account.
                  strLine = new String();
                  strLine = "01";
                  strLine += "001";
                  strEmpAcctNumber = rs.getString(1);
                  strEmpAcctNumber = ConversionTable.replaceString(strEmpAcctNumber, "-", "");
                  if(strEmpAcctNumber == null || strEmpAcctNumber.length() != 14){
                    if(strErrMsg == null)
                      strErrMsg = "Invalid SAVINGS ACCOUNT number for : "+rs.getString(6) + " - "+rs.getString(4);
                    else
                    strErrMsg += "<br>Invalid SAVINGS ACCOUNT number for : "+rs.getString(6) + " - "+rs.getString(4);
                    continue;//invalid account number.
                  }


                  strTemp = strEmpAcctNumber.substring(1,4);
                  if(strTemp.equals("000"))
                    strTemp = "001";
                  strLine += strTemp;
                  strLine += "000";
                  strLine += strEmpAcctNumber;
                  strLine += "80";
                  strLine += "1110";

                  strTemp = CommonUtil.formatFloat(rs.getDouble(5), true);
                  strTemp = ConversionTable.replaceString(strTemp, ",", "");
                  dTotalSalary += Double.parseDouble(strTemp);

                  strTemp = ConversionTable.replaceString(strTemp, ".", "");
        //format amount
                  iLen = strTemp.length();
                  for(; iLen < 15; ++iLen)
                    strTemp = "0"+strTemp;

                  strLine += strTemp;
                  strLine += strTransactionDate;
                  strLine += "0";
                  strLine += "          ";
                  strLine += "            ";
                  strLine += "  ";
                  strLine += " ";
                  strLine += "00001";
                  strLine += "          ";
                  strLine += strBranchCode;

                  strLine += "    "+"\r\n";
                  bWrite.write(strLine, 0, strLine.length());
                }
                rs.close();
              }
              else{
                  while(rs.next()){
                    //fixed-width record per current account.
                    strLine = new String();

                    strLine = "01";
                    strLine += "001";
                    strEmpAcctNumber = rs.getString(1);
                    strEmpAcctNumber = ConversionTable.replaceString(strEmpAcctNumber, "-", "");
                    if(strEmpAcctNumber == null || strEmpAcctNumber.length() != 10){
                      if(strErrMsg == null)
                        strErrMsg = "Invalid CURRENT ACCOUNT number for : "+rs.getString(6) + " - "+rs.getString(4);
                      else
                        strErrMsg += "<br>Invalid CURRENT ACCOUNT number for : "+rs.getString(6) + " - "+rs.getString(4);
                      continue;
                    }

                    strTemp = strEmpAcctNumber.substring(1,4);
                    if(strTemp.equals("000"))
                      strTemp = "001";
                    strLine += strTemp;
                    strLine += "0000";

                    strLine += strEmpAcctNumber;
                    strLine += "80";
                    strLine += "0001";
                    strLine += "       ";
                    strLine += "0114";

                    strTemp = CommonUtil.formatFloat(rs.getDouble(5), true);
                    strTemp = ConversionTable.replaceString(strTemp, ",", "");
                    dTotalSalary += Double.parseDouble(strTemp);
                    strTemp = ConversionTable.replaceString(strTemp, ".", "");
          //format amount
                    iLen = strTemp.length();
                    for(; iLen < 15; ++iLen)
                      strTemp = "0"+strTemp;

                    strLine += strTemp;
                    strLine += "0000000000";
                    strLine += "00001";
                    strLine += "                       ";
                    strLine += strBranchCode;
                    strLine += "    "+"\r\n";

                    bWrite.write(strLine, 0, strLine.length());
                  }
                  rs.close();
              }
              bWrite.close();
            }
            else if(strMainBank.equals("4")){
                // Bank 4 writes the same asterisk-wrapped credit and debit lines as the bonus
                // file.
                strCompanyAccount = ConversionTable.replaceString(strCompanyAccount, "-", "");
                if(strCompanyAccount.length() != 10){
                  strErrMsg = "Invalid Debit account number entered";
                  return null;
                }

                if(strBranchCode.length() < 1 || strBranchCode.length() > 3){
                  strErrMsg = "Invalid branch number entered.cbcOld";
                  return null;
                }

                strLine = "\r\n";
                bWrite.write(strLine, 0, strLine.length());

                rs = dbOP.executeQuery(strSQLQuery + strSortCon);
                while(rs.next()){
                  strLine = "*";
                  strTemp = rs.getString(1);
                  strTemp = ConversionTable.replaceString(strTemp, "-", "");
                  if(strTemp == null || strTemp.length() != 10){
                    if(strErrMsg == null)
                      strErrMsg = "Invalid account number for : "+rs.getString(6) + " - "+rs.getString(4);
                    else
                      strErrMsg += "<br>Invalid account number for : "+rs.getString(6) + " - "+rs.getString(4);
                    continue;//invalid account number.
                  }

                  strLine += strTemp;
                  strLine += " ";
                  //format amount
                  strTemp = CommonUtil.formatFloat(rs.getDouble(5), 2);
                  dTotal += Double.parseDouble(strTemp);

                  strTemp = ConversionTable.replaceString(strTemp, ",", "");
                  iLen = strTemp.length();
                  for(;iLen < 14; ++iLen)
                    strTemp = "0"+strTemp;

                  strLine += strTemp;
                  strLine += " ";
                  strLine += "C";
                  strLine += strBranchCode;
                  strLine += "*";
                  strLine += "\r\n";

                  bWrite.write(strLine, 0, strLine.length());
                }
                rs.close();

                //debit line for the company account.
                strLine = "*";
                strLine += strCompanyAccount;
                strLine += " ";

                strTemp = CommonUtil.formatFloat(dTotal, true);
                strTemp = ConversionTable.replaceString(strTemp, ",", "");
                iLen = strTemp.length();
                for(;iLen < 14; ++iLen)
                  strTemp = "0"+strTemp;
                strLine += strTemp;

                strLine += " ";
                strLine += "D";
                strLine += strBranchCode;
                strLine += "*";

                bWrite.write(strLine, 0, strLine.length());
                bWrite.close();
            }

          }//end of try
         catch (SQLException sqlE) {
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
        return strFileName;
    }





	/**
	 * Builds the output file name for transmittalATMListing from vParam, read in this order: bank,
	 * account type, branch, company code, transaction date, pay code, month, batch number, pay
	 * branch, company name, counter, upload directory and vMainInfo. Returns null with strErrMsg
	 * when a code has the wrong length or the bank is unknown. Banks 3, 7, 8 and 9 parse the
	 * transaction date, and bank 3 also stores MMDDYY in vMainInfo slot 6.
	 */
	public String constructFileName(Vector vParam) {

		WebInterface WI = new WebInterface(super.req);
		String strMainBank = (String) vParam.elementAt(0);
		String strAccountType = (String) vParam.elementAt(1);
		String strBranchCode = (String) vParam.elementAt(2);
		String strCompCode = (String) vParam.elementAt(3);
		String strTransactionDate = (String) vParam.elementAt(4);
		// An empty transaction date falls back to today's date from WebInterface.
		if (strTransactionDate == null || strTransactionDate.length() == 0)
			strTransactionDate = WI.getTodaysDate();
		String strPayCode = (String) vParam.elementAt(5);
		String strMonthOf = (String) vParam.elementAt(6);
		String strBatchNo = (String) vParam.elementAt(7);
		String strPayBranchCode = (String) vParam.elementAt(8);
		String strCompanyName = (String) vParam.elementAt(9);
		String strFileNameCounter = (String) vParam.elementAt(10);// filename
																	// counter
		String strUploadDir = (String) vParam.elementAt(11);
		Vector vMainInfo = (Vector) vParam.elementAt(12);

		String strFileName = null;
		String strTemp = null;
		int iTemp = 0;

		Calendar calTemp = null;
		calTemp = Calendar.getInstance();

		String[] astrMonth = { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL",
				"AUG", "SEP", "OCT", "NOV", "DEC" };
		String strDay = null;

		if (strMainBank.equals("1"))
			strFileName = "bank_transmittal.txt";
		else if (strMainBank.equals("2")) // boi
			strFileName = "CM.txt";
		else if (strMainBank.equals("3")) // bpi
		{
			// Bank 3 name: account type, 3-character branch, 2-character company code, day of the
			// month, ".TX", a digit from Random.nextInt(9) (0 to 8) and ".txt". Example: "S",
			// "123", "45", day 7 and digit 4 give S1234507.TX4.txt.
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

			strTemp = ConversionTable.convertTOSQLDateFormat(strTransactionDate);
			if (strTemp == null || strTemp.length() == 0) {
				strErrMsg = "Invalid Transaction date entered : "
						+ strTransactionDate;
				return null;
			}
			calTemp
					.setTime(ConversionTable
							.convertMMDDYYYYToDate(strTransactionDate));
			iTemp = calTemp.get(Calendar.MONTH); // returns 0-11
			iTemp++;
			strTransactionDate = Integer.toString(iTemp);

			if (iTemp < 10)
				strTransactionDate = "0" + strTransactionDate;

			iTemp = calTemp.get(Calendar.DAY_OF_MONTH);
			strDay = Integer.toString(iTemp);

			if (iTemp < 10)
				strDay = "0" + strDay;

			strTransactionDate += strDay;

			iTemp = calTemp.get(Calendar.YEAR);
			strTemp = Integer.toString(iTemp);

			strTransactionDate += strTemp.substring(2, strTemp.length());
			// The rebuilt MMDDYY is written back into vMainInfo slot 6, and constructFileRCBC
			// writes it as the transaction date.
			vMainInfo.setElementAt(strTransactionDate, 6);

			strFileName += strDay;

			// Seeded with the current time in milliseconds.
			Random rand = new Random(new Date().getTime());
			int iRanNo = 0;
			iRanNo = rand.nextInt(9);

			strFileName += ".TX" + iRanNo;

			strFileName += ".txt";
		} else if (strMainBank.equals("4")) // ucpb
		{
			// Bank 4 name: 4-character company code, -MID when the pay code is "1" or -END
			// otherwise, then the month abbreviation. Example: "ABCD", pay code "1" and month_of
			// "2" give ABCD-MID.MAR.txt. A non-numeric month throws NumberFormatException to the
			// caller.
			if (strCompCode.length() != 4) {
				strErrMsg = "Company code should be 4 characters";
				return null;
			}
			strFileName = strCompCode;

			if (strPayCode.equals("1"))
				strFileName += "-MID";
			else
				strFileName += "-END";

			strFileName += "." + astrMonth[Integer.parseInt(strMonthOf)]; // month

			strFileName += ".txt";

		} else if (strMainBank.equals("5")) // pnb
		{
			// Bank 5 name: 5-character company code, ".", 2-character batch number and ".txt".
			if (strCompCode.length() != 5) {
				strErrMsg = "Invalid company code. Should be 5 characters.";
				return null;
			}
			strFileName = strCompCode;

			if (strBatchNo.length() != 2) {
				strErrMsg = "Batch Number should be 2 characters";
				return null;
			}
			strFileName = strCompCode + "." + strBatchNo + ".txt";
		} else if (strMainBank.equals("6")) {
			// Bank 6 checks its codes and the name length here and always names the file
			// PAYROLL.txt.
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
			strFileName = "PAYROLL.txt";
		} else if (strMainBank.equals("7")) {

			strDay = "";
			String strDate = "";
			// Bank 7 name: "TF8", the transaction date as MMDDYY, and the first two-digit counter
			// with no existing file in the download folder, so a second run on the same date gives
			// ..02.
			strFileNameCounter = "01";

			strFileName = "TF8";

			strTemp = ConversionTable.convertTOSQLDateFormat(strTransactionDate);
			if (strTemp == null || strTemp.length() == 0) {
				strErrMsg = "Invalid Transaction date entered : "
						+ strTransactionDate;
				return null;
			}
			calTemp
					.setTime(ConversionTable
							.convertMMDDYYYYToDate(strTransactionDate));

			iTemp = calTemp.get(Calendar.MONTH); // returns 0-11
			iTemp++;// increment
			strDate = Integer.toString(iTemp);

			if (iTemp < 10)
				strDate = "0" + strDate;

			iTemp = calTemp.get(Calendar.DAY_OF_MONTH);
			strDay = Integer.toString(iTemp);

			if (iTemp < 10)
				strDay = "0" + strDay;

			strDate += strDay; // month and day

			iTemp = calTemp.get(Calendar.YEAR);
			strTemp = Integer.toString(iTemp);

			strDate += strTemp.substring(2, strTemp.length());

			strFileName += strDate;
			// find the first counter whose file does not exist yet
			int iFileNameCounter = 1;
			try {
				while (true) {
					strFileNameCounter = "" + iFileNameCounter;
					if (iFileNameCounter < 10)
						strFileNameCounter = "0" + iFileNameCounter;

					File filePath = new File(strUploadDir + "download/"
							+ strFileName + strFileNameCounter + ".txt");
					if (!filePath.exists())
						break;

					++iFileNameCounter;
				}
			} catch (Exception exp) {
			}
			strFileNameCounter = "" + iFileNameCounter;
			if (iFileNameCounter < 10)
				strFileNameCounter = "0" + iFileNameCounter;
			strFileName += strFileNameCounter;
			strFileName += ".txt";
		} else if (strMainBank.equals("8")) {
			strDay = "";
			String strDate = "";

			// Bank 8 name: "Payroll" followed by the transaction date as MMDDYY.
			strFileName = "Payroll";

			strTemp = ConversionTable.convertTOSQLDateFormat(strTransactionDate);
			if (strTemp == null || strTemp.length() == 0) {
				strErrMsg = "Invalid Transaction date entered : "
						+ strTransactionDate;
				return null;
			}
			calTemp
					.setTime(ConversionTable
							.convertMMDDYYYYToDate(strTransactionDate));

			iTemp = calTemp.get(Calendar.MONTH); // returns 0-11
			iTemp++;// increment
			strDate = Integer.toString(iTemp);

			if (iTemp < 10)
				strDate = "0" + strDate;

			iTemp = calTemp.get(Calendar.DAY_OF_MONTH);
			strDay = Integer.toString(iTemp);

			if (iTemp < 10)
				strDay = "0" + strDay;

			strDate += strDay; // month and day

			iTemp = calTemp.get(Calendar.YEAR);
			strTemp = Integer.toString(iTemp);

			strDate += strTemp.substring(2, strTemp.length());

			strFileName += strDate;
			strFileName += ".txt";
		}

		else if (strMainBank.equals("9")) {

			// Bank 9 reads the date as dd/MM/yyyy and names the file MMdd + company code + "." +
			// branch code, both with dashes removed. Example: day 7, month 3, company "12-34" and
			// branch "56" give 03071234.56.txt. If parsing fails, date stays null and
			// formatter.format throws.
			DateFormat parser = new SimpleDateFormat("dd/MM/yyyy");
			DateFormat formatter = new SimpleDateFormat("MMdd");
			Date date = null;
			try {
				date = parser.parse(strTransactionDate);

			} catch (ParseException ex) {
				ex.printStackTrace();
			}
			strTemp = formatter.format(date);
			strCompCode = strCompCode.replaceAll("-", "");

			strBranchCode = strBranchCode.replaceAll("-", "");

			strTemp = strTemp + strCompCode;
			strTemp = strTemp + "." + strBranchCode;

			strFileName = strTemp + ".txt";

		}

		else {
			strErrMsg = "Main bank index is not found. ";
			return null;
		}

		return strFileName;
	}



	//this is the main controller to decide which branch bank will be used to search
	
	public String transmittalATMListing(DBOperation dbOP, String strMainBank) {
		// Main entry point for salary credit files. It validates the form, copies the period's
		// payable employees into a temporary table, and fills in bank accounts. It then names the
		// file through constructFileName, collects the rows into 16-slot detail entries, and
		// passes them with vMainInfo to the writer for strMainBank 1 to 9. Returns the file name,
		// or null with strErrMsg; most exits drop the temporary table.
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
		// An empty salary period returns null without a message. Any other value must pass
		// isNumericValue, because it is pasted into SQL.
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
		else {
			strEmpCatg = "";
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
		// atm_option, group_index and employer_index are pasted into SQL, so they are checked as
		// numbers before any table is created.
		if (WI.fillTextValue("atm_option").length() > 0 && !isNumericValue(WI.fillTextValue("atm_option"))) {
			strErrMsg = "Invalid ATM option";
			return null;
		}
		if (WI.fillTextValue("group_index").length() > 0 && !isNumericValue(WI.fillTextValue("group_index"))) {
			strErrMsg = "Invalid group";
			return null;
		}
		// employer_index is required unless all_employer is set.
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
		// sal_period, c_index and d_index are kept so the pay code and the employer match can be
		// read later.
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
		// Same copy as in the other listings, plus two more limits: IS_SAL_RELEASED must not be 2,
		// and the pr_salary_main record's validity_date_to must be empty or not before today.
		// atm_option is passed to getStrValue with the prefix " and is_atm = " inside that exists
		// clause.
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
		// When ignore_grouping is set, no group filter is applied. Otherwise users in no group or
		// in this user's groups are kept, or only members of the chosen group.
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
			// College rows get d_index 0 and rows with no college get c_index 0, so the employer
			// match compares (college, 0) or (0, department) pairs.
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
			// Two columns per row, user_index then sal_period, hence the loop's step of 2.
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
				
			
				// The first user's sal_period becomes the pay code, used in the bank 4 file name
				// and vMainInfo slot 4.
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
	
			// Shared settings for the writers, by position as noted on each line. Slots 3 and 6
			// may be replaced below with normalised dates.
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
	 		
			// Inputs for constructFileName in the order it reads them. Slot 12 passes vMainInfo
			// itself so constructFileName can update its date slot.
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
	
			// A null name means constructFileName refused a code and has already set strErrMsg.
			strFileName = constructFileName(vParam);
			if (strFileName == null) {
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
	
			strUploadPath = strUploadDir + "download/" + strFileName;
			File filePRList = new File(strUploadPath);
	
			if (filePRList.exists()) {
				filePRList.delete();// delete the file first.
				filePRList.createNewFile();
			}
			Vector vDetails = new Vector();
			
			// Row source for every writer, with the employer condition appended and the sort order
			// added when the query runs; the sort defaults to last name, then first name.
			strSQLQuery = " select  bank_account, fname, mname, lname, salary, id_number "+
							" from "+strTempTable;
			if (WI.fillTextValue("all_employer").length() == 0) {
				// Profile slot 1 equal to "1" keeps rows not mapped to another employer, unmapped
				// ones included. Otherwise only rows mapped to this employer are kept.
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
				
			// Each row becomes 16 slots: account, first, middle and last name, amount formatted by
			// formatFloat with 2, ID, and ten nulls.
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
	
			// Bank 1 requires a 3-character branch code before constructFileLandbank writes the
			// file.
			if (strMainBank.equals("1")) { //landbank;
				if (strBranchCode.length() != 3) {
					strErrMsg = "Invalid Bank Code entered";
					return null;
				}
				constructFileLandbank(filePRList, vMainInfo, vDetails);
			}else if (strMainBank.equals("2")) { // ucpb
				// Bank 2 requires a 4-character branch code and a 12-character company account
				// after dashes are replaced, and rebuilds the credit date as 8 digits from
				// zero-padded parts, which is stored in slot 3.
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
				// Bank 3 relies on constructFileName having already placed MMDDYY in slot 6.
				constructFileRCBC(filePRList, vMainInfo, vDetails);
			}else if (strMainBank.equals("4")) { // CBC;
				// Bank 4 requires a 10-character debit account and a branch code of 1 to 3
				// characters.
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
				// Bank 5 checks the company account and branch, then rebuilds the transaction date
				// as MMDDYY into slot 6. constructFileBPI removes dashes from the account itself.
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
			} else if (strMainBank.equals("6")) {// Metrobank
				// Bank 6 refuses a transaction date that compareDate does not place before
				// WI.getTodaysDate(1), then stores MMDDYY in slot 6.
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
	
				constructFileMetroBank(filePRList, vMainInfo, vDetails);
			} else if (strMainBank.equals("7")) {// BDO
				// Bank 7 stores MMDD plus the four-digit year in slot 6.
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
				// Bank 8 passes the date exactly as entered.
				constructFileAUB(filePRList, vMainInfo, vDetails);
			} else if (strMainBank.equals("9")) {
				// Bank 9 stores MMDD plus the four-digit year in slot 6 for constructFilePBCOMM.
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

				// The boolean each writer returns is not checked, so a writer's problems reach the
				// caller only through strErrMsg.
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
			// Any other exception, such as a bad number or date inside a writer, drops the
			// temporary table and returns null with a general message.
			strErrMsg = "Error in creating transmittal file";
			ex.printStackTrace();
			CT.dropUniqueTable(dbOP, strTempTable);
			return null;
		}
		CT.dropUniqueTable(dbOP, strTempTable);
		return strFileName;
	}

	/**
	 * True when the trimmed value parses as a long. " 12 " and "-5" pass; null, "", "12a" and
	 * values outside the long range fail.
	 */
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


	// U C P B

	public boolean constructFileUCPB(File filePRList, Vector vMainInfo,
			Vector vDetails) {
		// constant data
		String strBranchCode;
		// Writes the debit-first credit file: the first line debits the company account for the
		// total, then one line per employee credits a 12-character account. vMainInfo slots 1 to 4
		// give branch, company account, an 8-digit credit date and the pay code, and vDetails is
		// read in 16-slot steps. Returns false on empty input, and false with strErrMsg on an IO
		// failure or a total over 15 digits.
		String strCompanyAccount;
		String strCreditDate;
		String strFiller = "000000000";// 9 digits
		String strPayCode = "";

		// parameters
		double dTotalSalary = 0d;

		// working data
		String strLine = null;
		String strTemp = null;
		int iLen = 0;

		// Empty inputs return false without a message.
		if (vMainInfo == null || vMainInfo.size() == 0)
			return false;
		if (vDetails == null || vDetails.size() == 0)
			return false;
		// set values of main info
		strBranchCode = (String) vMainInfo.elementAt(1);
		strCompanyAccount = (String) vMainInfo.elementAt(2);
		strCreditDate = (String) vMainInfo.elementAt(3);
		strPayCode = (String) vMainInfo.elementAt(4);
		try {
			BufferedWriter bWrite = new BufferedWriter(new FileWriter(filePRList));
			StringBuffer strFinal = new StringBuffer();
			// Detail lines collect in strFinal because the debit line, which needs the total, must
			// come first in the file.
			for (int i = 0; i < vDetails.size(); i += 16) {
				strLine = strBranchCode;
				strLine += strCompanyAccount;

				// get employee number to serve as Credit Account Number
				strTemp = (String) vDetails.elementAt(i);
				strTemp = ConversionTable.replaceString(strTemp, "-", "");
				// Accounts must be 12 characters once dashes are replaced. Other rows are skipped
				// with a message naming the ID and last name.
				if (strTemp == null || strTemp.length() != 12) {
					if (strErrMsg == null)
						strErrMsg = "Invalid account number for : "
								+ (String) vDetails.elementAt(i + 5) + " - "
								+ (String) vDetails.elementAt(i + 3);
					else
						strErrMsg += "<br>Invalid account number for : "
								+ (String) vDetails.elementAt(i + 5) + " - "
								+ (String) vDetails.elementAt(i + 3);
					continue;
				}
				strLine += strTemp;

				// Basic Salary
				strTemp = (String) vDetails.elementAt(i + 4);
				// Commas are removed before summing and the period after it, so "1,234.50" adds
				// 1234.5 and is written as 000000000123450.
				strTemp = ConversionTable.replaceString(strTemp, ",", "");
				// remove period if present
				dTotalSalary += Double.parseDouble(strTemp);
				strTemp = ConversionTable.replaceString(strTemp, ".", "");
				// pad with zeros in front
				for (iLen = strTemp.length(); iLen < 15; ++iLen)
					strTemp = "0" + strTemp;
				strLine += strTemp;

				strLine += strCreditDate;

				strLine += "\r\n";
				strFinal.append(strLine);
			}

			// Debit line: branch, company account, nine zeros, pay code, total in 15 and the
			// credit date.
			strLine = strBranchCode;
			strLine += strCompanyAccount;
			strLine += strFiller;
			strLine += strPayCode;
			// total salary
			strTemp = CommonUtil.formatFloat(dTotalSalary, 2);
			strTemp = ConversionTable.replaceString(strTemp, ",.", "");
			// A total of more than 15 digits closes the still-empty file and returns false.
			if (strTemp.length() > 15) {
				strErrMsg = "Amount to be debited from company account has reached its maximum.";
				bWrite.close();
				return false;
			}
			for (iLen = strTemp.length(); iLen < 15; ++iLen)
				strTemp = "0" + strTemp;
			strLine += strTemp;
			strLine += strCreditDate;
			strLine += "\r\n";
			bWrite.write(strLine, 0, strLine.length());
			bWrite.write(strFinal.toString(), 0, strFinal.toString().length());

			bWrite.close();
			return true;
		}
		catch (IOException e) {
			strErrMsg = "Error in IO operation";
			e.printStackTrace();
			return false;
		}
	}

	// L A N D B A N K     (direct fund transfer)

	public boolean constructFileLandbank(File filePRList, Vector vMainInfo,
			Vector vDetails) {
		// constant data
		String strBranchCode;
		// Writes one fixed-width line per employee: account 10, name 40, amount 15, branch code,
		// salary period 5 and eight spaces. vMainInfo slot 0 gives the period and slot 1 the
		// branch, and vDetails is read in steps of 16. Returns false on empty input or an IO
		// failure.
		String strSalPeriodIndex;// 5 digits

		// working data
		String strLine = null;
		String strTemp = null;
		new WebInterface();
		int iLen = 0;

		if (vMainInfo == null || vMainInfo.size() == 0)
			return false;
		if (vDetails == null || vDetails.size() == 0)
			return false;
		// set values of main info
		strSalPeriodIndex = (String) vMainInfo.elementAt(0);
		strBranchCode = (String) vMainInfo.elementAt(1);
		try {
			BufferedWriter bWrite = new BufferedWriter(
					new FileWriter(filePRList));

			for (int i = 0; i < vDetails.size(); i += 16) {
				strTemp = (String) vDetails.elementAt(i);
				strTemp = ConversionTable.replaceString(strTemp, "-", "");
				// Rows whose account is not 10 characters after dashes are replaced are skipped
				// with a message.
				if (strTemp == null || strTemp.length() != 10) {
					if (strErrMsg == null)
						strErrMsg = "Invalid account number for : "
								+ (String) vDetails.elementAt(i + 5) + " - "
								+ (String) vDetails.elementAt(i + 3);
					else
						strErrMsg += "<br>Invalid account number for : "
								+ (String) vDetails.elementAt(i + 5) + " - "
								+ (String) vDetails.elementAt(i + 3);
					continue;
				}
				strLine = strTemp;

				// Account Name (Maximum 40 char)
				strTemp = WebInterface.formatName((String) vDetails.elementAt(i + 1), "",
						(String) vDetails.elementAt(i + 3), 4);
				// The name from formatName with style 4 is cut or padded to 40 and then
				// upper-cased. An empty name skips the row.
				if (strTemp != null && strTemp.length() != 0) {
					if (strTemp.length() > 40)
						strTemp = strTemp.substring(0, 40);
					else
						for (iLen = strTemp.length(); iLen < 40; ++iLen)
							strTemp = strTemp + " ";
				} else {
					if (strErrMsg == null)
						strErrMsg = "Invalid name for : "
								+ (String) vDetails.elementAt(i + 5);
					else
						strErrMsg += "<br>Invalid name for : "
								+ (String) vDetails.elementAt(i + 5);
					continue;
				}
				strLine += strTemp.toUpperCase();

				// Basic Salary
				strTemp = (String) vDetails.elementAt(i + 4);
				// The amount has the ".," pattern replaced by nothing and is zero-padded to 15.
				strTemp = ConversionTable.replaceString(strTemp, ".,", "");
				// pad with zeros in front
				for (iLen = strTemp.length(); iLen < 15; ++iLen)
					strTemp = "0" + strTemp;

				// Normalised on the first row only: "42" becomes "00042" and stays so for later
				// rows.
				if (strSalPeriodIndex.length() > 5) {
					strSalPeriodIndex = strSalPeriodIndex.substring(0, 5);
				} else {
					for (iLen = strSalPeriodIndex.length(); iLen < 5; ++iLen)
						strSalPeriodIndex = "0" + strSalPeriodIndex;
				}

				strLine += strTemp + // 15 char
						strBranchCode +
						strSalPeriodIndex + // 5 char
						"        " + // comp ref.; 8 spaces
						"\r\n";

				bWrite.write(strLine, 0, strLine.length());
			}

			bWrite.close();
			return true;
		}
		catch (IOException e) {
			strErrMsg = "Error in IO operation";
			e.printStackTrace();
			return false;
		}
	}

	// T R A N S M I T T A L       F I L E          F O R            R . C . B . C       B A N K

	public boolean constructFileRCBC(File filePRList, Vector vMainInfo,
			Vector vDetails) {

		// constant data
		String strBranchCode;
		String strAccountType;// "S" (Savings), otherwise current account
		String strTransactionDate;

		// parameters
		String strEmpAcctNumber; // for each record

		// working data
		String strLine = null;
		double dTotalSalary = 0d;
		double dTemp = 0d;
		String strTemp = null;
		int iLen = 0;

		// Writes one line per employee in one of two layouts chosen by slot 5, then a single "H"
		// control line at the end with three 20-digit totals: the sum of the account numbers, the
		// sum of the whole amounts and a hash. Slot 1 gives the branch and slot 6 the date.
		// Returns false on empty input or an IO failure.
		if (vMainInfo == null || vMainInfo.size() == 0)
			return false;
		if (vDetails == null || vDetails.size() == 0)
			return false;

		// lSumAccount sums the account numbers, lTotalDrCr sums the amounts cut to whole units by
		// the long cast, and lHashTotal sums the row hashes.
		long lSumAccount=0,lTotalDrCr=0,lHashTotal=0,lRowHash=0,lRowAmount=0,lTemp=0;
		// set values of main info
		strBranchCode = (String) vMainInfo.elementAt(1);
		strAccountType = (String) vMainInfo.elementAt(5);
		strTransactionDate = (String) vMainInfo.elementAt(6);

		try {
			BufferedWriter bWrite = new BufferedWriter(
					new FileWriter(filePRList));

			for (int i = 0; i < vDetails.size(); i += 16) {
				if (strAccountType.equals("S")) {
					strLine = new String();
	
					// Transaction Code  2 Digits (Always 01)
					strLine = "01";
	
					// Branch Code
						strLine += "001";
	
	
					strEmpAcctNumber = (String) vDetails.elementAt(i);
					strEmpAcctNumber = ConversionTable.replaceString(strEmpAcctNumber, "-", "");
					// Both layouts require 10 characters after dashes are replaced, and the
					// account must parse as a long.
					if (strEmpAcctNumber == null || strEmpAcctNumber.length() != 10) {
						if (strErrMsg == null)
							strErrMsg = "Invalid SAVINGS ACCOUNT number for : "
									+ (String) vDetails.elementAt(i + 5) + " - "
									+ (String) vDetails.elementAt(i + 3);
						else
							strErrMsg += "<br>Invalid SAVINGS ACCOUNT number for : "
									+ (String) vDetails.elementAt(i + 5) + " - "
									+ (String) vDetails.elementAt(i + 3);
						continue;
					}
	
					try {
						lTemp = Long.parseLong(strEmpAcctNumber);
					} catch (NumberFormatException nfe) {
						if (strErrMsg == null)
							strErrMsg = "Account number should only contain numeric values." + strEmpAcctNumber;
						else
							strErrMsg += "<br>Account number should only contain numeric values." + strEmpAcctNumber;
						continue;
					}
	
					// Example: account 1234567890 adds 1,234,567,890 to lSumAccount.
					lSumAccount += lTemp;
	
					// Destination/Receiving Branch Code (3 Digits)
					strTemp = strEmpAcctNumber.substring(1,4);
					if(strTemp.equals("000"))
						strTemp = "001";
					strLine += strTemp;
	
					// Receiving Bank Code (3 Digits)
					strLine += "000";
	
					// Receiving Organization Code (4 Digits)
					strLine += "0000";
	
					// Receiving Account No. (Max 10 Digits)
					strLine += strEmpAcctNumber;
	
					// Currency Code (2 digits)
					strLine += "80";
	
					// Transaction Type (4 digits)
					strLine += "1110";
	
					// Transaction Amount (15 Digits)
					strTemp = (String) vDetails.elementAt(i + 4);
					strTemp = ConversionTable.replaceString(strTemp, ",", "");
					// remove period if present
					dTemp = Double.parseDouble(strTemp);
					dTotalSalary += dTemp;
					// The long cast drops the fraction, so 1500.75 adds 1500 to lTotalDrCr.
					lRowAmount = (long)dTemp;
					lTotalDrCr += lRowAmount;
	
					strTemp = ConversionTable.replaceString(strTemp, ".", "");
	
					for (iLen = strTemp.length(); iLen < 15; ++iLen)
						strTemp = "0" + strTemp;
	
					strLine += strTemp;
	
					// hash: account digits after the first four times the row amount
					strTemp = strEmpAcctNumber.substring(4,strEmpAcctNumber.length());
					// The row hash is the last six account digits times the whole amount. Example:
					// 1234567890 with 1500.75 gives 567890 × 1500 = 851,835,000.
					lTemp = Long.parseLong(strTemp);
	
					lRowHash = lTemp * lRowAmount;
					lHashTotal += lRowHash;
	
					// Transaction Date
					strLine += strTransactionDate;
	
					// With or WithoutReturn Voucher (1 digit)
					strLine += "0";
	
					// Deposit Requestor/Payroll Reference (max 10 Digits)
					strLine += "          ";
	
					// Blanks (12 spaces)
					strLine += "            ";
	
					// Category as Defined by BSP (2 digits)
					strLine += "  ";
	
					// Owner's Check (1 digit)
					strLine += " ";
	
					// Reason Code (5 digits)
					strLine += "00001";
	
					// Critical Information for Reversal (10 digits)
					strLine += "          ";
	
					// Branch Code – Drawee Branch (4 digits)
					strLine += strBranchCode;
	
					// Filler
					strLine += "    \r\n";
	
					bWrite.write(strLine, 0, strLine.length());
				}
				else {
					// Any account type other than "S" uses the current-account layout, with a
					// different field order and different fixed codes.
					strLine = new String();
	
					// Transaction Code  2 Digits (Always 01)
					strLine = "01";
	
					// Branch Code
						strLine += "001";
	
	
					strEmpAcctNumber = (String) vDetails.elementAt(i);
					strEmpAcctNumber = ConversionTable.replaceString(strEmpAcctNumber, "-", "");
					if (strEmpAcctNumber == null || strEmpAcctNumber.length() != 10) {
						if (strErrMsg == null)
							strErrMsg = "Invalid CURRENT ACCOUNT number for : "
									+ (String) vDetails.elementAt(i + 5) + " - "
									+ (String) vDetails.elementAt(i + 3);
						else
							strErrMsg += "<br>Invalid CURRENT ACCOUNT number for : "
									+ (String) vDetails.elementAt(i + 5) + " - "
									+ (String) vDetails.elementAt(i + 3);
						continue;
					}
	
					try {
						lTemp = Long.parseLong(strEmpAcctNumber);
					} catch (NumberFormatException nfe) {
						if (strErrMsg == null)
							strErrMsg = "Account number should only contain numeric values." + strEmpAcctNumber;
						else
							strErrMsg += "<br>Account number should only contain numeric values." + strEmpAcctNumber;
						continue;
					}
	
					lSumAccount += lTemp;
	
					// Destination/Receiving Branch Code (3 Digits)
					strTemp = strEmpAcctNumber.substring(1,4);
					if(strTemp.equals("000"))
						strTemp = "001";
					strLine += strTemp;
	
					// Receiving Organization Code (4 Digits)
					strLine += "0000";
	
					// Receiving Account No. (Max 10 Digits)
					strLine += strEmpAcctNumber;
	
					// Currency Code (2 digits)
					strLine += "80";
	
					// Transaction Type (4 digits)
					strLine += "0001";
					
					// Check number
					strLine += "       ";
	
					// Transaction type for posting
					strLine += "0114";
					
					// Transaction Amount (15 Digits)
					strTemp = (String) vDetails.elementAt(i + 4);
					strTemp = ConversionTable.replaceString(strTemp, ",", "");
					// remove period if present
					dTemp = Double.parseDouble(strTemp);
					dTotalSalary += dTemp;
					lRowAmount = (long)dTemp;
					lTotalDrCr += lRowAmount;
	
					strTemp = ConversionTable.replaceString(strTemp, ".", "");
	
					for (iLen = strTemp.length(); iLen < 15; ++iLen)
						strTemp = "0" + strTemp;
	
					strLine += strTemp;
	
					// hash: account digits after the first four times the row amount
					strTemp = strEmpAcctNumber.substring(4,strEmpAcctNumber.length());
					lTemp = Long.parseLong(strTemp);
	
					lRowHash = lTemp * lRowAmount;
					lHashTotal += lRowHash;
	
					// Deposit Requestor/Payroll Reference (max 10 Digits)
					strLine += "0000000000";
	
					// Reason Code (5 digits)
					strLine += "00001";
	
					// Credited Account Name (Max 23 char)  (All Spaces)
					strLine += "                       ";
	
					// Branch Code – Drawee Branch (4 digits)
					strLine += strBranchCode;
	
					// Filler
					strLine += "    \r\n";
	
					bWrite.write(strLine, 0, strLine.length());
				}
			}
			// Header
			// Form control indicator 1 char ( Always "H" )
			strLine = "H";
	
			// Total Account 20 digits
			strTemp = Long.toString(lSumAccount);
			// Each total is zero-padded to 20 digits. The control line is written after all the
			// detail lines.
			for (iLen = strTemp.length(); iLen < 20; ++iLen)
				strTemp = "0" + strTemp;
	
			strLine += strTemp;
	
			// Total Debit/Credit Amount 20 Digits
			strTemp = Long.toString(lTotalDrCr);
	
			for (iLen = strTemp.length(); iLen < 20; ++iLen)
				strTemp = "0" + strTemp;
	
			strLine += strTemp;
	
			// Hash Total 20 Digits
			strTemp = Long.toString(lHashTotal);
	
			for (iLen = strTemp.length(); iLen < 20; ++iLen)
				strTemp = "0" + strTemp;
	
			strLine += strTemp;
	
			strLine += "\r\n";
	
			bWrite.write(strLine, 0, strLine.length());
	
			bWrite.close();
	
			return true;
		}
		catch (IOException e) {
			strErrMsg = "Error in IO operation";
			e.printStackTrace();
			return false;
		}
	}

	//  C H I N A    B A N K

	public boolean constructFileChinabank(File filePRList, Vector vMainInfo,
			Vector vDetails) {
		// constant data
		String strBranchCode;
		// Writes an asterisk-wrapped credit line with "C" per employee and a closing debit line
		// with "D" for the company account and the total. Slot 1 gives the branch and slot 2 the
		// company account, and vDetails is read in steps of 16. Returns false on empty input or an
		// IO failure.
		String strCompanyAccount;

		// working data
		String strLine = null;
		String strTemp = null;
		double dTotal = 0d;
		int iLen = 0;

		if (vMainInfo == null || vMainInfo.size() == 0)
			return false;
		if (vDetails == null || vDetails.size() == 0)
			return false;

		// set values of main info
		strBranchCode = (String) vMainInfo.elementAt(1);
		strCompanyAccount = (String) vMainInfo.elementAt(2);

		try {
			BufferedWriter bWrite = new BufferedWriter(new FileWriter(filePRList));
			// The file opens with a line made only of line-break characters.
			strLine = "\r\r\n";

			bWrite.write(strLine, 0, strLine.length());

			for (int i = 0; i < vDetails.size(); i += 16) {
				strLine = "*";

				// get employee number
				strTemp = (String) vDetails.elementAt(i);
				strTemp = ConversionTable.replaceString(strTemp, "-", "");
				// Accounts must be 10 characters once dashes are replaced.
				if (strTemp == null || strTemp.length() != 10) {
					if (strErrMsg == null)
						strErrMsg = "Invalid account number for : "
								+ (String) vDetails.elementAt(i + 5) + " - "
								+ (String) vDetails.elementAt(i + 3);
					else
						strErrMsg += "<br>Invalid account number for : "
								+ (String) vDetails.elementAt(i + 5) + " - "
								+ (String) vDetails.elementAt(i + 3);
					continue;
				}
				strLine += strTemp;
				strLine += " ";

				// get salary
				strTemp = (String) vDetails.elementAt(i + 4);
				// The amount loses its commas, is summed, and is zero-padded to 14 characters, the
				// decimal point included.
				strTemp = ConversionTable.replaceString(strTemp, ",", "");
				dTotal += Double.parseDouble(strTemp);
				for (iLen = strTemp.length(); iLen < 14; ++iLen)
					strTemp = "0" + strTemp;
				strLine += strTemp;
				strLine += " ";

				strLine += "C";// like mode indicator
				strLine += strBranchCode;
				strLine += "*";

				strLine += "\r\n";

				bWrite.write(strLine, 0, strLine.length());
			}

			// company account entry
			strLine = "*";
			// Debit line: company account, the total zero-padded to 14, "D" and the branch,
			// written without a trailing line break.
			strLine += strCompanyAccount;
			strLine += " ";

			strTemp = CommonUtil.formatFloat(dTotal, true);
			strTemp = ConversionTable.replaceString(strTemp, ",", "");
			for (iLen = strTemp.length(); iLen < 14; ++iLen)
				strTemp = "0" + strTemp;
			strLine += strTemp;
			strLine += " ";

			strLine += "D"; // like mode indicator
			strLine += strBranchCode;
			strLine += "*";

			bWrite.write(strLine, 0, strLine.length());

			bWrite.close();
			return true;
		}
		catch (IOException e) {
			strErrMsg = "Error in IO operation";
			e.printStackTrace();
			return false;
		}

	}


	/**
	 * BPI File - fixed width format.<br>
	 *
	 * @param filePRList
	 * @param vMainInfo
	 * @param vDetails
	 * @return
	 */
	public boolean constructFileBPI(File filePRList,Vector vMainInfo,Vector vDetails) {
		// Detail lines are built first into strFinal because the header needs the highest pay and
		// the total. Header, details and trailer are then written in that order.
		if(vMainInfo == null || vMainInfo.size() == 0)
			return false;

		if(vDetails == null || vDetails.size() == 0)
			return false;

		// main fields.
		String strLine  = null;
		String strTemp  = null;
		// Slots read: 1 branch, 2 company account, 6 the MMDDYY date, 7 company code, 8 batch
		// number.
		String strBranchCode = (String)vMainInfo.elementAt(1);
		String strCompanyAccount = (String)vMainInfo.elementAt(2); // 10 digits
		String strTransactionDate = (String)vMainInfo.elementAt(6);
		String strCompCode = (String)vMainInfo.elementAt(7);
		String strBatchNo = (String)vMainInfo.elementAt(8);

		//details fields
		String strEmpAcctNumber = null;
		double dTotal = 0d;
		double dEmpNetPay = 0d;
		double dCeilingSalary = 0d;
		double dHashSalary = 0d;
		long lAcctHashTotal = 0l;
		double dHorizontalHashTotal = 0d;
		int iDtlCount = 0;
		int iLen = 0;
		double dTemp = 0d;


		BufferedWriter bWrite = null;
		try	{
			bWrite = new BufferedWriter(new FileWriter(filePRList));
			StringBuffer strFinal = new StringBuffer();

			// Detail line: "D", company code, date, batch, "3", account 10, pay digits in 12,
			// horizontal hash in 12 and 79 spaces.
			for(int i=0; i<vDetails.size(); i+=16) {
				// details first
				strLine = "D";
				strLine += strCompCode;
				strLine += strTransactionDate;
				strLine += strBatchNo;
				strLine += "3";

				strEmpAcctNumber = (String)vDetails.elementAt(i);
				strEmpAcctNumber =
					ConversionTable.replaceString(strEmpAcctNumber,"-","");
				if(strEmpAcctNumber != null && strEmpAcctNumber.length() == 10) {
					strLine += strEmpAcctNumber;
					// The account is parsed as a long and summed into lAcctHashTotal. A
					// non-numeric account throws NumberFormatException, which this method does not
					// catch, so it reaches the caller.
					lAcctHashTotal += Long.parseLong(strEmpAcctNumber);

					strTemp = (String)vDetails.elementAt(i+4);
					strTemp = ConversionTable.replaceString(strTemp,",","");
					dEmpNetPay = Double.parseDouble(strTemp);
					// dCeilingSalary keeps the highest net pay for the header.
					if(dCeilingSalary < dEmpNetPay) //saving highest salary.
						dCeilingSalary = dEmpNetPay;

					dTotal += dEmpNetPay; // for control value - total salary

					// need to remove "." and pad it to 12 digits with zeroes.
					strTemp = ConversionTable.replaceString(strTemp,".","");
					for(iLen = strTemp.length();iLen<12;++iLen) {
						strTemp = "0"+strTemp;
					}
					strLine += strTemp;

					//get horizontal hash
					strTemp = strEmpAcctNumber.substring(4,6);
					dTemp = Double.parseDouble(strTemp) * dEmpNetPay;
					dHashSalary = CommonUtil.formatFloatToCurrency(dTemp,2);

					strTemp = strEmpAcctNumber.substring(6,8);
					dTemp = Double.parseDouble(strTemp) * dEmpNetPay;
					dHashSalary += CommonUtil.formatFloatToCurrency(dTemp,2);

					strTemp = strEmpAcctNumber.substring(8,10);
					dTemp = Double.parseDouble(strTemp) * dEmpNetPay;
					dHashSalary += CommonUtil.formatFloatToCurrency(dTemp,2);

					dHashSalary = CommonUtil.formatFloatToCurrency(dHashSalary,2);
					dHorizontalHashTotal += dHashSalary;

					// The hash is formatted with two decimals, the period is replaced by nothing,
					// and the digits are zero-padded to 12.
					strTemp = CommonUtil.formatFloat(dHashSalary,2);
					strTemp = ConversionTable.replaceString(strTemp,".","");
					for(iLen = strTemp.length();iLen<12;++iLen) {
						strTemp = "0"+strTemp;
					}
					strLine += strTemp;

					// blank fields
					strLine += "                    ";
					strLine += "                    ";
					strLine += "                    ";
					strLine += "                   ";
					strLine += "\r\n";

					strFinal.append(strLine);
					// Counts only the detail lines written, for the trailer.
					++iDtlCount;
				}// end if
				else {
					if(strErrMsg == null)
						strErrMsg = "Invalid account number for : "+
						(String)vDetails.elementAt(i+5)+" - "+
						(String)vDetails.elementAt(i+3);
					else
						strErrMsg += "<br>Invalid account number for : "+
						(String)vDetails.elementAt(i+5)+" - "+
						(String)vDetails.elementAt(i+3);
				}
			}//end outer loop

			// construct the header -- here because of the control numbers.

			strLine = "H";
			// Header: "H", company code, date, batch, "1", company account, branch, highest pay in
			// 12, total in 12, "1" and 75 spaces.
			strLine += strCompCode;
			strLine += strTransactionDate;
			strLine += strBatchNo;
			strLine += "1";

			strCompanyAccount = ConversionTable.replaceString(strCompanyAccount,"-","");
			// A company account that is not 10 characters sets a message only if none exists yet;
			// the line is still written.
			if((strCompanyAccount == null || strCompanyAccount.length() != 10) &&
			(strErrMsg == null))
				strErrMsg = "Invalid Company Account number : "+strCompanyAccount;

			strLine += strCompanyAccount;
			strLine += strBranchCode;

			// highest net pay
			strTemp = CommonUtil.formatFloat(dCeilingSalary,2);
			strTemp = ConversionTable.replaceString(strTemp,".","");
			for(iLen = strTemp.length();iLen<12;++iLen) {
				strTemp = "0"+strTemp;
			}
			strLine += strTemp;

			// total net pay
			strTemp = CommonUtil.formatFloat(dTotal,2);
			strTemp = ConversionTable.replaceString(strTemp,".","");
			for(iLen = strTemp.length();iLen<12;++iLen) {
				strTemp = "0"+strTemp;
			}
			strLine += strTemp;

			strLine += "1";
			strLine += "                         ";
			strLine += "                         ";
			strLine += "                         ";

			// EOL
			strLine += "\r\n";


			// write the header
			bWrite.write(strLine,0,strLine.length());

			// write details
			bWrite.write(strFinal.toString(),0,strFinal.toString().length());

			// construct the trailer
			strLine = "T";
			// Trailer: "T", company code, date, batch, "2", company account, account sum in 15,
			// total pay in 15, horizontal hash total in 18, record count in 5 and 50 spaces.
			strLine += strCompCode;
			strLine += strTransactionDate;
			strLine += strBatchNo;
			strLine += "2";

			strCompanyAccount = ConversionTable.replaceString(strCompanyAccount,"-","");
			if((strCompanyAccount == null || strCompanyAccount.length() != 10) &&
			(strErrMsg == null))
				strErrMsg = "Invalid Company Account number : "+strCompanyAccount;
			strLine += strCompanyAccount;

			// 1. long acct hash
			strTemp = Long.toString(lAcctHashTotal);
			for(iLen=strTemp.length();iLen<15;++iLen)
				strTemp = "0"+strTemp;
			strLine += strTemp;

			// 2. total net salary
			strTemp = CommonUtil.formatFloat(dTotal,2);
			strTemp = ConversionTable.replaceString(strTemp,".","");
			for(iLen = strTemp.length();iLen<15;++iLen)
				strTemp = "0"+strTemp;
			strLine += strTemp;

			// 3. total horizontal hash
			strTemp = CommonUtil.formatFloat(dHorizontalHashTotal,true);
			strTemp = ConversionTable.replaceString(strTemp,".,","");
			for(iLen = strTemp.length();iLen<18;++iLen)
				strTemp = "0"+strTemp;
			strLine += strTemp;

			// 4. total # of records
			strTemp = Integer.toString(iDtlCount);
			for(iLen = strTemp.length();iLen<5;++iLen)
				strTemp = "0"+strTemp;
			strLine += strTemp;

			// blanks
			strLine += "                         ";
			strLine += "                         ";

			// EOL
			strLine += "\r\n";

			bWrite.write(strLine,0,strLine.length());


			// close the file
			bWrite.close();
			return true;

		}catch(IOException e) {
			strErrMsg = "Error in IO operation";
			e.printStackTrace();
			return false;
		}

	}
	
	
	
	
	
	
	// Metro Bank
	
	public boolean constructFileMetroBank(File filePRList,Vector vMainInfo, Vector vDetails) {
		// Writes one line per employee, repeating branch, bank code, pay branch and company name
		// on each, then a last line with the entry count and total. Slots 1, 6, 7, 9, 10 and 11
		// give branch, date, company code, name, pay branch and bank code. Returns false on empty
		// input or an IO failure.
		if(vMainInfo == null || vMainInfo.size() == 0)
			return false;
		if(vDetails == null || vDetails.size() == 0)
			return false;
		
		// main fields.
		String strLine  = null;
		String strTemp  = null;
		String strBranchCode = (String)vMainInfo.elementAt(1);	
		String strTransactionDate = (String)vMainInfo.elementAt(6);
		String strCompCode = (String)vMainInfo.elementAt(7);		
		String strCompanyName = (String)vMainInfo.elementAt(9);		
		String strPayBranchCode = (String)vMainInfo.elementAt(10);		
		String strBankCode = (String)vMainInfo.elementAt(11);		
		
		//details fields
		String strEmpAcctNumber = null;
		double dGrandTotal = 0d;
		int iLen = 0;
		// Starts at 1 and rises for every entry, valid or not, so the final line's count is
		// iRecords - 1.
		int iRecords = 1;
		
		BufferedWriter bWrite = null;
		try	{
			bWrite = new BufferedWriter(new FileWriter(filePRList));
			StringBuffer strFinal = new StringBuffer();

			for(int i=0; i<vDetails.size(); i+=16) {
				// details first
				strLine = "2";
				// Detail layout: "2", branch, bank code, "001", pay branch, seven zeros, company
				// name padded to 40, account 10, amount 15, "9", company code 5 and the date.
				strLine += strBranchCode; // Branch Code
				strLine += strBankCode; // Bank Code
				strLine += "001";
				strLine += strPayBranchCode; // Pay Branch Code
				strLine += "0000000";
				// Padding changes the shared strCompanyName, so it happens once and later lines
				// reuse the padded name.
				while(strCompanyName.length() < 40)
					strCompanyName += " "; // padded to the right
				strLine += strCompanyName; // Company Name
				
				strEmpAcctNumber = (String)vDetails.elementAt(i);
				strEmpAcctNumber =
					ConversionTable.replaceString(strEmpAcctNumber,"-","");
				if(strEmpAcctNumber != null && strEmpAcctNumber.length() == 10) {
					strLine += strEmpAcctNumber;  // Account Number

					strTemp = (String)vDetails.elementAt(i+4);
					strTemp = ConversionTable.replaceString(strTemp,",","");
					dGrandTotal += Double.parseDouble(strTemp);

					// need to remove "." and pad it to 15 digits with zeroes.
					strTemp = ConversionTable.replaceString(strTemp,".","");
					for(iLen = strTemp.length();iLen<15;++iLen) {
						strTemp = "0"+strTemp;
					}
					strLine += strTemp; // Amount
					strLine += "9"; // Status Code (Always 9)
					// company code -> 5 digits with filling zero
					for(iLen = strCompCode.length();iLen<5;++iLen) {
						strCompCode = "0"+strCompCode;
					}
					// The company code was just zero-padded on the left to 5, so "123" is written
					// as "00123". The padding persists across rows.
					strLine += strCompCode;
					strLine += strTransactionDate;
					strLine += "\r\n";

					strFinal.append(strLine);					
				}// end if
				else {
					if(strErrMsg == null)
						strErrMsg = "Invalid account number for : "+
						(String)vDetails.elementAt(i+5)+" - "+
						(String)vDetails.elementAt(i+3);
					else
						strErrMsg += "<br>Invalid account number for : "+
						(String)vDetails.elementAt(i+5)+" - "+
						(String)vDetails.elementAt(i+3);
				}
				iRecords++;
			}//end outer loop

			// construct the last lines.
			strTemp = Integer.toString(iRecords - 1);
			for(iLen = strTemp.length();iLen<6;++iLen)
				strTemp = "0"+strTemp;
			strLine = strTemp;
			
			strTemp = CommonUtil.formatFloat(dGrandTotal,2);
			strTemp = ConversionTable.replaceString(strTemp,".","");
			for(iLen = strTemp.length();iLen<15;++iLen) {
				strTemp = "0"+strTemp;
			}
			// write the grand total here
			strLine += strTemp; // Amount (right justify in the field w/padded zeroes)
			strLine += "\r\n";
			strFinal.append(strLine);

			bWrite.write(strFinal.toString(),0,strFinal.toString().length());
			bWrite.close();
		}catch(IOException e) {
			strErrMsg = "Error in IO operation";
			e.printStackTrace();
			return false;
		}

		return true;
	}

	
	// ===== BDO File
	public boolean constructFileBDO(File filePRList,Vector vMainInfo, Vector vDetails) {
		// Writes the account and net pay of each employee, with no header or trailer; only the
		// account length is checked. Returns false on empty input or an IO failure.
		if(vMainInfo == null || vMainInfo.size() == 0)
			return false;

		if(vDetails == null || vDetails.size() == 0)
			return false;

		// main fields.
		String strLine  = "";
		String strTemp  = null;
		String strTransactionDate = (String)vMainInfo.elementAt(6);

		//details fields
		String strEmpAcctNumber = null;
		int iLen = 0;
		int iRecords = 1;

		BufferedWriter bWrite = null;
		try	{
			bWrite = new BufferedWriter(new FileWriter(filePRList));
			StringBuffer strFinal = new StringBuffer();

			for(int i=0; i<vDetails.size(); i+=16) {
				// details first
				strLine = "";				
				strEmpAcctNumber = (String)vDetails.elementAt(i);
				strEmpAcctNumber =
					ConversionTable.replaceString(strEmpAcctNumber,"-","");
				if(strEmpAcctNumber != null && strEmpAcctNumber.length() == 10) {					
					strLine += strEmpAcctNumber;   // 10 characters

					strTemp = (String)vDetails.elementAt(i+4);
					strTemp = ConversionTable.replaceString(strTemp,",","");

					// Line: account 10, six spaces and the net pay with commas removed, without
					// padding.
					strLine += "      ";
					strLine += strTemp;  // net pay
					strLine += "\r\n";

					strFinal.append(strLine);
				}// end if
				else {
					if(strErrMsg == null)
						strErrMsg = "Invalid account number for : "+
						(String)vDetails.elementAt(i+5)+" - "+
						(String)vDetails.elementAt(i+3);
					else
						strErrMsg += "<br>Invalid account number for : "+
						(String)vDetails.elementAt(i+5)+" - "+
						(String)vDetails.elementAt(i+3);
				}
				iRecords++;
			}//end outer loop

			bWrite.write(strFinal.toString(),0,strFinal.toString().length());
			bWrite.close();
			return true;

		}catch(IOException e) {
			strErrMsg = "Error in IO operation";
			e.printStackTrace();
			return false;
		}
	}

	// ===== AUB File *.csv format
	public boolean constructFileAUB(File filePRList,Vector vMainInfo, Vector vDetails) {
		// Writes comma-separated lines of account, net pay and a name key, with no header. The
		// account is written as it comes, without a length check.
		WebInterface WI = new WebInterface();
		
		if(vMainInfo == null || vMainInfo.size() == 0)
			return false;

		if(vDetails == null || vDetails.size() == 0)
			return false;

		// main fields.
		String strLine  = "";
		String strTemp  = null;
		String strTransactionDate = (String)vMainInfo.elementAt(6);
		
		//details fields
		String strEmployeeName = null;
		String strEmpAcctNumber = null;
		int iRecords = 1;

		BufferedWriter bWrite = null;
		try	{
			bWrite = new BufferedWriter(new FileWriter(filePRList));
			StringBuffer strFinal = new StringBuffer();

			for(int i=0; i<vDetails.size(); i+=16) {
				// details first
				strLine = "";
				strEmployeeName = "";

				strEmpAcctNumber = (String)vDetails.elementAt(i);
				strLine += strEmpAcctNumber;
				
				// get net pay
				strTemp = (String)vDetails.elementAt(i+4);
				strTemp = ConversionTable.replaceString(strTemp,",","");
				strLine += ","+strTemp;
				
				// The middle initial is the first character of the middle name, or empty.
				strTemp = WI.getStrValue((String)vDetails.elementAt(i+2),"");
				if(strTemp.length() > 0)
					strTemp = strTemp.substring(0,1);
				// build Name
				strEmployeeName = ","+WI.getStrValue((String)vDetails.elementAt(i+3),"")+
										WI.getStrValue((String)vDetails.elementAt(i+1),"")+strTemp;
				// The name key is last name, first name and middle initial joined, upper-cased,
				// with spaces removed. Example: last "AB CD", first "EF" and middle "GH" give
				// ",ABCDEFG".
				strLine += strEmployeeName.toUpperCase().replaceAll(" ","");
				strLine += "\r\n";

				strFinal.append(strLine);
								
				iRecords++;
			}//end outer loop
			
			//write body
			bWrite.write(strFinal.toString(),0,strFinal.toString().length());
			bWrite.close();
			return true;

		}catch(IOException e) {
			strErrMsg = "Error in IO operation";
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * get the bank account info for the bank specified.<br>
	 * @param dbOP
	 * @param strBankIndex
	 * @return
	 */
	public Vector getBankAcctInfo(DBOperation dbOP, String strBankIndex) {
		// Returns the first valid company bank record for the bank index as 11 strings: record
		// index, supported bank name, branch code, account number, bank index, company code, pay
		// branch code, bank code, and the bank list's name, branch and address. An empty vector
		// means no record or an error; errors are only printed.
		String strSQLQuery = null;
		ResultSet rs       = null;
		java.util.Vector vRetResult  = new java.util.Vector();
		PreparedStatement ps = null;
		
		try	{
			strSQLQuery =
				" select "+
				" bank_info_index, "+
				" pr_supported_bank.bank_name, "+
				" branch_code, "+
				" account_no, "+
				" pr_comp_banks.bank_main_index, "+
				" company_code, "+
				" pay_branch_code, "+
				" pr_comp_banks.bank_code, "+
				" fa_bank_list.bank_name, fa_bank_list.branch, fa_bank_list.address "+
				" from pr_comp_banks "+
				" join fa_bank_list on fa_bank_list.bank_index=pr_comp_banks.bank_main_index "+
				" join pr_supported_bank on (pr_comp_banks.bank_main_index = pr_supported_bank.bank_main_index)"+
				" where pr_supported_bank.bank_main_index = ? "+
				" and pr_comp_banks.is_valid = 1 ";
			    ps = dbOP.getPreparedStatement(strSQLQuery);
				// The index is bound as a statement parameter rather than pasted into the SQL
				// text.
				ps.setString(1, strBankIndex);
				rs = ps.executeQuery();

				if (rs.next()) {
					vRetResult.addElement(rs.getString(1));	
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));
					vRetResult.addElement(rs.getString(7));
					vRetResult.addElement(rs.getString(8));
					vRetResult.addElement(rs.getString(9));
					vRetResult.addElement(rs.getString(10));
					vRetResult.addElement(rs.getString(11));
				}
			rs.close();

		}catch(SQLException e) {
			System.out.println(strSQLQuery);
			e.printStackTrace();
		}catch(Exception e) {
			e.printStackTrace();
		}
		return vRetResult;
	}
	

/**
 * Writes a four-record file: an employer header from pr_employer_profile, one credit line per
 * 12-character account, a totals line and a branch totals line, each ending in "*". The employer
 * name is read through the dbOP field, so the instance must hold a connection. Returns false on
 * empty input, bad codes, or SQL or IO failure.
 */
public boolean constructFilePBCOMM1(File filePRList, Vector vMainInfo,
        Vector vDetails) {
		String strLine = null;
		String strTemp = null;//used to temporary store the formated string/time
		String strSQLQuery = null;
		ResultSet rs = null;
		int iLen = 0;

	if (vMainInfo == null || vMainInfo.size() == 0)
		return false;
	if (vDetails == null || vDetails.size() == 0)
		return false;//either the main or the detail information is missing.

	String strBranchCode   = (String)vMainInfo.elementAt(1);
		// Codes are fitted to fixed widths by padResizeString: branch to 3 and company code to 4.
		strBranchCode    = this.padResizeString(strBranchCode, 3);
		String strCompanyAccount   = (String)vMainInfo.elementAt(2);
	String strTxnDate      = (String)vMainInfo.elementAt(6);

	String strCompanyCode    = (String)vMainInfo.elementAt(7);//comp_code;
		strCompanyCode       = this.padResizeString(strCompanyCode, 4);
		strBranchCode        = this.padResizeString(strBranchCode, 3);
		if (strBranchCode == null || strBranchCode.length() != 3) {
		strErrMsg      = "Invalid Branch code: "+strBranchCode+
				 " it should be legth of 3 nor empty. ";
		return false;
	}
		if (strCompanyCode == null || strCompanyCode.length() != 4) {
		strErrMsg      =
		    "Invalid Company code: "+strCompanyCode+
			" it should be legth of 4 nor empty. ";
		return false;
	}//these are all manadatory information. check valadity.
	String strBatchNo      = (String)vMainInfo.elementAt(8);
		String strEmpAcctNumber   = null;

	double dTotal          = 0d;
	int    iCredCount      = 0;
	int    iDebtCount      = 0;
	double dDebtTotal      = 0d;
	double dCredTotal      = 0d;
	double dEmpNetPay      = 0d;
	double dCeilingSalary  = 0d;
	double dHashSalary     = 0d;
	long   lAcctHashTotal  = 0l;
	double dHorizontalHashTotal = 0d;
	int    iDtlCount       = 0;
	double dTemp            = 0d;
	String strNoNbsp = "";
		int iNoAcct      = 0;
	for (int i = 0 ; i < 24; i++) strNoNbsp = strNoNbsp +" "; //get 24 spaces.
try	{
	BufferedWriter  bWrite = new BufferedWriter(
			 new FileWriter(filePRList));
		StringBuffer sbTemp =  new StringBuffer();
	//first process all the infomation in the vDeail vector.
	for (int i = 0; i < vDetails.size(); i+=16){
		strEmpAcctNumber =  (String)vDetails.elementAt(i);
		strEmpAcctNumber = ConversionTable.replaceString(strEmpAcctNumber, "-", "");
		// Accounts must be 12 characters after dashes are replaced.
		if (strEmpAcctNumber == null || strEmpAcctNumber.length() != 12) {
			if (this.strErrMsg == null)
		strErrMsg    = "Invalid account number for : "+
			       (String)vDetails.elementAt(i+5)+" - "+
				   (String)vDetails.elementAt(i+3);
			else
		strErrMsg    = strErrMsg+"<br>Invalid account number for : "+
			       (String)vDetails.elementAt(i+5)+" - "+
				   (String)vDetails.elementAt(i+3);
			continue;
		}
		//detail record
		strLine = "2";
		//account number, 12 digits
		strLine += strEmpAcctNumber;
		//credit entry
		strLine += "CR";
		//transaction date
		strLine += strTxnDate.replaceAll("-","'");
		//amount without the decimal point, zero-filled on the left.
		strTemp  = (String)vDetails.elementAt(i + 4);//calculate Amount.
			// Amount: commas removed, added to the credit total and count, period removed, then
			// zero-filled on the left to 12.
			strTemp = ConversionTable.replaceString(strTemp, ",","");
			dTemp = Double.parseDouble(strTemp);
                    dCredTotal += dTemp;
                    iCredCount++;
		dTotal   += dTemp;
		strTemp  = ConversionTable.replaceString(strTemp, ".", "");
		strLine  += this.padResizeString(strTemp,12,true,"0");
		//24 reserved characters.
		strLine  += this.padResizeString("",24);
		strLine  += "*";
		//line end
		strLine += "\r\n";
	sbTemp.append(strLine);
		iDtlCount++;
		iNoAcct++;
	}
	//construct the first line of file.
	strSQLQuery  =
	    "select employer_name from pr_employer_profile ";
	// The first employer name from pr_employer_profile is fitted to 35 characters.
	rs = dbOP.executeQuery(strSQLQuery);
	if(rs.next())
	    strTemp = this.padResizeString(rs.getString(1), 35);
		// Header: "1", company code 4, name 35, branch 3, 16 spaces and "*".
		strLine = "1";
		strLine += strCompanyCode;
		strLine += strTemp;
		strLine += strBranchCode;
		strLine += this.padResizeString("",16);

		strLine += "*";
		strLine += "\r\n";


	bWrite.write(strLine, 0, strLine.length());
	bWrite.write(sbTemp.toString(), 0, sbTemp.toString().length());
	//construct the totals line.
	strLine = "3";
	// Totals line: "3", "20", credit count in 5, credit total in 12, debit count in 5, debit total
	// in 12, 22 spaces and "*". The debit fields stay zero.
	strLine += "20";
    strLine += this.padResizeString(iCredCount+"", 5, true, "0");
	// Totals become text through Double.toString with the periods removed: 1500.5 becomes "15005"
	// and 1500.0 becomes "15000", each then zero-filled to 12.
	strTemp = dCredTotal+"";
	strTemp = strTemp.replaceAll("\\.","");
	strLine += this.padResizeString(strTemp,12,true,"0");
	strLine += this.padResizeString(iDebtCount+"", 5, true,"0");
	strTemp = dDebtTotal+"";
	strTemp = strTemp.replaceAll("\\.","");
    strLine += this.padResizeString(strTemp,12,true,"0");

	strLine += this.padResizeString("",22);
	strLine += "*";
	strLine += "\r\n";


        bWrite.write(strLine, 0, strLine.length());

	//construct the branch totals line, the last line of file.
	strLine = "4";
	// Branch totals: "4", branch, the same counts and totals, then the account count zero-filled
	// to 21, and "*".
	strLine += strBranchCode;
    strLine += this.padResizeString(iCredCount+"",5,true,"0");
	strTemp = dCredTotal+"";
	strTemp = strTemp.replaceAll("\\.","");
    strLine += this.padResizeString(strTemp,12,true,"0");

    strLine += this.padResizeString(iDebtCount+"",5,true,"0");
	strTemp = dDebtTotal+"";
	strTemp = strTemp.replaceAll("\\.","");
    strLine += this.padResizeString(strTemp,12,true,"0");

	strLine += this.padResizeString(iNoAcct+"",21,true,"0");
	strLine += "*";
	strLine += "\r\n";

        bWrite.write(strLine, 0, strLine.length());
	bWrite.close();
	}catch (SQLException e)
	{
	strErrMsg      = "Error in Connection. Please try again.";
	e.printStackTrace();
	return false;

	}catch (IOException e)
	{
	strErrMsg      = "Error in IO operation";
	e.printStackTrace();
	return false;
	}
	return true;
}

/**
 * Writes one line per employee: a 12-character account, three spaces and the amount with commas
 * removed, zero-filled on the left to 13. Branch and company code are fitted and checked first.
 * Returns false on empty input, bad codes or an IO failure.
 */
public boolean constructFilePBCOMM(File filePRList, Vector vMainInfo,
				   Vector vDetails) {
		String strLine = null;
		String strTemp = null;//used to temporary store the formated string/time
		String strSQLQuery = null;
		ResultSet rs = null;
		int iLen = 0;

	if (vMainInfo == null || vMainInfo.size() == 0)
		return false;
	if (vDetails == null || vDetails.size() == 0)
		return false;//either the main or the detail information is missing.

	String strBranchCode   = (String)vMainInfo.elementAt(1);
		strBranchCode    = this.padResizeString(strBranchCode, 3);
		String strCompanyAccount   = (String)vMainInfo.elementAt(2);
	String strTxnDate      = (String)vMainInfo.elementAt(6);

	String strCompanyCode    = (String)vMainInfo.elementAt(7);//comp_code;
		strCompanyCode       = this.padResizeString(strCompanyCode, 4);
		strBranchCode        = this.padResizeString(strBranchCode, 3);
		if (strBranchCode == null || strBranchCode.length() != 3) {
		strErrMsg      = "Invalid Branch code: "+strBranchCode+
				 " it should be legth of 3 nor empty. ";
		return false;
	}
		if (strCompanyCode == null || strCompanyCode.length() != 4) {
		strErrMsg      =
		    "Invalid Company code: "+strCompanyCode+
			" it should be legth of 4 nor empty. ";
		return false;
	}//these are all manadatory information. check valadity.
	String strBatchNo      = (String)vMainInfo.elementAt(8);
		String strEmpAcctNumber   = null;

	double dTotal          = 0d;
	int    iCredCount      = 0;
	int    iDebtCount      = 0;
	double dDebtTotal      = 0d;
	double dCredTotal      = 0d;
	double dEmpNetPay      = 0d;
	double dCeilingSalary  = 0d;
	double dHashSalary     = 0d;
	long   lAcctHashTotal  = 0l;
	double dHorizontalHashTotal = 0d;
	int    iDtlCount       = 0;
	double dTemp            = 0d;
		int iNoAcct      = 0;
try	{
	BufferedWriter  bWrite = new BufferedWriter(
			 new FileWriter(filePRList));
		StringBuffer sbTemp =  new StringBuffer();
	//first process all the infomation in the vDeail vector.
	for (int i = 0; i < vDetails.size(); i+=16){
		strEmpAcctNumber =  (String)vDetails.elementAt(i);
		strEmpAcctNumber = ConversionTable.replaceString(strEmpAcctNumber, "-", "");
		if (strEmpAcctNumber == null || strEmpAcctNumber.length() != 12) {
			if (this.strErrMsg == null)
		strErrMsg    = "Invalid account number for : "+
			       (String)vDetails.elementAt(i+5)+" - "+
				   (String)vDetails.elementAt(i+3);
			else
		strErrMsg    = strErrMsg+"<br>Invalid account number for : "+
			       (String)vDetails.elementAt(i+5)+" - "+
				   (String)vDetails.elementAt(i+3);
			continue;
		}
		strLine = strEmpAcctNumber;//Account Number - 12 numbers	1 - 12
		strLine += this.padResizeString("",3);//Reserved 3 characters	 13 - 15
		//Amount - 13 characters, zero-filled on the left	 16 - 28
		strTemp  = (String)vDetails.elementAt(i + 4);//calculate Amount.
			strTemp = ConversionTable.replaceString(strTemp, ",","");
		// Example: "1,500.00" becomes "1500.00" and then "0000001500.00".
		strLine  += this.padResizeString(strTemp,13,true,"0");

		strLine += "\r\n";
	sbTemp.append(strLine);
	}
	bWrite.write(sbTemp.toString(), 0, sbTemp.toString().length());
	bWrite.close();
	}catch (IOException e)
	{
	strErrMsg      = "Error in IO operation";
		e.printStackTrace();
	return false;
	}
	return true;
}

	/**
	main function used to call addition/edit/delete/view

	**/
	public Vector operateOnBankAccounts(DBOperation dbOP,
			HttpServletRequest req, int iAction)
	{
		// Same as the four-argument form with no index given, so the index comes from the
		// info_index form value.
		return operateOnBankAccounts(dbOP, req, iAction, null);
	}

	/**
	main function used to call addition/edit/delete/view

	iAction: 0 = delete, 1 = add, 2 = edit, 3 = view one, 4 = view all
	**/
	public Vector operateOnBankAccounts(DBOperation dbOP,
			HttpServletRequest req, int iAction, String strBankInfoIndex)
	{
		// Handles company bank records in pr_comp_banks. Delete marks the record invalid, the
		// views return 15-slot rows, and add or edit write branch, account, company, pay branch
		// and bank codes after a duplicate check. Returns null with strErrMsg on failure, an empty
		// Vector after add, edit or delete, and the rows for views.
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		String strInfoIndex = null;
		// An explicit strBankInfoIndex is used when given; a null or empty one falls back to the
		// info_index form value.
		if((strInfoIndex = strBankInfoIndex) == null || strBankInfoIndex.length() == 0)
			strInfoIndex = WI.fillTextValue("info_index");
		// The login log index is passed to the logged updates for delete and edit.
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");

		if((iAction == 0 || iAction == 2 || iAction == 3) && strInfoIndex.length() ==0 ) {
			strErrMsg = "Reference index is missing.";
			return null;
		}
		//the index is put into the queries as it is, so it must be a number.
		if((iAction == 0 || iAction == 2 || iAction == 3) && !strInfoIndex.matches("\\d+")) {
			strErrMsg = "Invalid reference index.";
			return null;
		}

		if(iAction == 0)
		{
			strSQLQuery = "update pr_comp_banks set last_mod_date = '"+WI.getTodaysDate()+
				"', last_mod_by = "+strAuthID+", is_valid = 0 "+
				" where bank_info_index = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "pr_comp_banks",true) < 1) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog,  "payroll.PayrollConfig",
					"operateOnPBIGTableNew(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}


		if(iAction == 3 || iAction == 4)
		{
			strSQLQuery = "select bank_info_index, bank_name, branch_code, account_no, "+
				" pr_comp_banks.bank_main_index, company_code, pay_branch_code, "+
				" bank_code from pr_comp_banks "+
				" join pr_supported_bank on (pr_comp_banks.bank_main_index = pr_supported_bank.bank_main_index) "+
				" where is_valid = 1 ";
			if(iAction == 3)
				strSQLQuery += " and bank_info_index = "+strInfoIndex;
			strSQLQuery += " order by bank_name desc, account_no asc";
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
						vRetResult.addElement(rs.getString(1));//row 0
						vRetResult.addElement(rs.getString(2));//row 1
						vRetResult.addElement(rs.getString(3));//row 2
						vRetResult.addElement(rs.getString(4));//row 3

						vRetResult.addElement(rs.getString(5));//row 4
						vRetResult.addElement(rs.getString(6));//row 5
						vRetResult.addElement(rs.getString(7));//row 6
						vRetResult.addElement(rs.getString(8));//row 7

						vRetResult.addElement(null);//row 8 extra
						vRetResult.addElement(null);//row 9 extra
						vRetResult.addElement(null);//row 10 extra
						vRetResult.addElement(null);//row 11 extra
						vRetResult.addElement(null);//row 12 extra
						vRetResult.addElement(null);//row 13 extra
						vRetResult.addElement(null);//row 14 extra
				}
				rs.close();
				if(vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No records found";
					return null;
				}
				return vRetResult;
			}
			catch (SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRTransmittal", "operateOnBankAccounts(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}
		}

		//now update or ADD information.

		String strMainIndex = WI.fillTextValue("bank_main_index");
		String strBranchCode = WI.fillTextValue("branch_code");
		String strAccountNo = WI.fillTextValue("account_no");
		String strCompanyCode = WI.fillTextValue("company_code");
		String strPayBranchCode = WI.fillTextValue("pay_branch_code");
		String strBankCode = WI.fillTextValue("bank_code");
		boolean bolReqCompCode = false;

		if(strMainIndex.equals("5") || strMainIndex.equals("6"))
			bolReqCompCode = true;

		if(strMainIndex.length() == 0) {
			strErrMsg = "Select Bank";return null;
		}
		//the bank index is put into the queries as it is, so it must be a number.
		if(!strMainIndex.matches("\\d+")) {
			strErrMsg = "Select Bank";return null;
		}
		if(strBranchCode.length() == 0) {
			strErrMsg = "Enter branch Code";return null;
		}
		if(bolReqCompCode && strCompanyCode.length() == 0) {
			strErrMsg = "Company Code is required for the Bank";return null;
		}
		if(strMainIndex.equals("6"))
		{
			if(strPayBranchCode.length() == 0) {
				strErrMsg = "Enter payroll branch code";return null;
			}
			if(strBankCode.length() == 0) {
				strErrMsg = "Please select bank code";return null;
			}
		}

		strAccountNo = WI.getInsertValueForDB(strAccountNo, true, null);
		strBranchCode = WI.getInsertValueForDB(strBranchCode, true, null);
		strCompanyCode = WI.getInsertValueForDB(strCompanyCode, true, null);
		strPayBranchCode = WI.getInsertValueForDB(strPayBranchCode, true, null);
		strBankCode = WI.getInsertValueForDB(strBankCode, true, null);

		strSQLQuery = "select bank_info_index from pr_comp_banks where is_valid = 1 "+
						" and bank_main_index = "+strMainIndex+" and branch_code = "+strBranchCode+
						" and account_no = "+strAccountNo;
		if(iAction == 2)
			strSQLQuery += " and bank_info_index <> "+strInfoIndex;
		try {
			strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
			if(strSQLQuery != null) {
				strErrMsg = "Account already exists for the bank";
				return null;
			}

			if(iAction == 1)
			{
				strSQLQuery = "insert into pr_comp_banks (branch_code, account_no, bank_main_index, "+
					" created_by, create_date, company_code, pay_branch_code, bank_code)  values ("+
					strBranchCode+", "+strAccountNo+", "+strMainIndex+", "+strAuthID+", '"+
					WI.getTodaysDate()+"', "+strCompanyCode+", "+strPayBranchCode+", "+strBankCode+")";
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null,false) < 1)
					throw new SQLException();
			}
			else
			{
				strSQLQuery = "update pr_comp_banks set  branch_code = "+strBranchCode+", account_no = "+
					strAccountNo+", company_code = "+strCompanyCode+", bank_main_index = "+strMainIndex+
					", pay_branch_code = "+strPayBranchCode+", bank_code = "+strBankCode+
					", last_mod_date = '"+WI.getTodaysDate()+"', last_mod_by = "+strAuthID+
					" where bank_info_index = "+strInfoIndex;

				if(dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "pr_comp_banks", true) < 1)
					throw new SQLException();
			}

		}
		catch(SQLException sqlE)
		{
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig","operateOnPBIGTable(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}

		return new Vector();
	}



	/*
	 * Builds the HDMF (Pag-IBIG) premium transmittal text file for the chosen month,
	 * and hands off to HDMFTransmittalEACXLS when the school code starts with EAC.
	 */
	public String HDMFTransmittal(DBOperation dbOP){
		ResultSet rs = null;
		WebInterface WI = new WebInterface(super.req);
		String strSQLQuery = null;
		Vector vRemittances = new PRRemittance(super.req).HDMFMonthlyPremium(dbOP, true);
		String strMonthOf = WI.fillTextValue("month_of");
		String strYearOf = WI.fillTextValue("year_of");
		String strPayType = WI.fillTextValue("pay_type");
		Vector vEmployerInfo = null;

		if(strMonthOf.length() == 0)
			return null;



		if(vRemittances == null || vRemittances.size() == 0)
			return null;




		vEmployerInfo = (Vector)vRemittances.elementAt(0);

		String strUploadPath = null;

		try {
			String strUploadDir = null;
			ReadPropertyFile readPropFile = new ReadPropertyFile();

			String strSchCode = dbOP.getSchoolIndex();
			if(strSchCode.startsWith("CIT")) {
				readPropFile.loadPropertyFile("../../properties/userconf.properties");
				strUploadDir = readPropFile.getProperty("installDir");
			}
			else
				strUploadDir = readPropFile.getImageFileExtn("installDir","");

			if(strUploadDir == null || strUploadDir.trim().length() == 0) {
				strErrMsg = "Install directory information missing. Please contact admin.";
				return null;
			}

			strUploadPath = strUploadDir + "download/hdmf_premium.txt";

			File filePRList = new File(strUploadPath);
			if(filePRList.exists()) {
				filePRList.delete();
				filePRList.createNewFile();
			}
			
			
			
			if(strSchCode.startsWith("EAC")) {
				Map mParam = new HashMap();
				mParam.put("WI", WI);
				mParam.put("filePRList", filePRList);
				mParam.put("vEmployerInfo", vEmployerInfo);
				mParam.put("vRemittances", vRemittances);
				mParam.put("strMonthOf", strMonthOf);
				mParam.put("strYearOf", strYearOf);
				mParam.put("strPayType", strPayType);
				mParam.put("strUploadPath", strUploadPath);
				
				if(this.HDMFTransmittalEACXLS(mParam)) 
					return strUploadPath.substring(0, strUploadPath.length() - 4) +".xls";
				return null;
			}
			
			

			String strLine = null;
			String strTemp = null;
			int iLen = 0;
			int iCount = 0;

			int iMonthOf = Integer.parseInt(strMonthOf);
			int iMonth = iMonthOf %3;

			String strBranchCode = WI.getStrValue(WI.fillTextValue("branch_code"));

			String strEmpID = null;
			String strCompName = null; //used for company name
			String strSSSNumber = null;
			String strHeader = null;
			String strEmpType = null;  //private or gov.t
			String strEmpAddress = null;
			StringTokenizer strToken = null;
			int iTokens = 0;
			String[] astrTokens = null;


			int i = 0;
			int o = 0;


			if(vEmployerInfo == null || vEmployerInfo.size() == 0) {
				strErrMsg = "Employer info not found";
				return null;
			}


			strCompName = (String)vEmployerInfo.elementAt(12); //name
			strSSSNumber = (String)vEmployerInfo.elementAt(6);


			strEmpType = (String)vEmployerInfo.elementAt(2);

			if(strCompName.length() == 0 ) {
				strErrMsg = "Error searching employer name";
				return null;
			}
			strCompName = strCompName.toUpperCase();
			strSSSNumber = ConversionTable.replaceString(strSSSNumber, "-", "");
			if(strSSSNumber.length() != 10){
				strErrMsg = "Invalid SSS number for Employer";
				return null;
			}

			BufferedWriter bWrite = new BufferedWriter(new FileWriter(filePRList));

			//prepare the header, first the EH
			strHeader = "EH";

			//add the branch code
			if(strBranchCode.length() != 2) {
				strErrMsg = "Invalid branch code entered.2 characters required";
				bWrite.close();
				return null;
			}
			strHeader += strBranchCode;

			strHeader += strYearOf;
			if((iMonthOf + 1) < 10)
				strMonthOf = "0"+(iMonthOf + 1);
			else
				strMonthOf = String.valueOf(iMonthOf + 1);

			strHeader += strMonthOf;


			strSSSNumber = ConversionTable.replaceString(strSSSNumber, "-", "");


			strSSSNumber = WI.getStrValue(strSSSNumber);
			if(strSSSNumber.length() < 10 || strSSSNumber.length() > 15) {
				strErrMsg = "Invalid SSS number entered. 10-15 characters only";
				bWrite.close();
				return null;
			}
			for(iLen = strSSSNumber.length(); iLen < 15; ++iLen)
				strSSSNumber += " ";//left justified.

			strHeader += strSSSNumber;


			if(strEmpType != null && strEmpType.equals("1"))
				strHeader += "P";
			else
				strHeader += "G";

			strHeader += strPayType;


			//M Name 100 characters
			if(strCompName.length() > 100)
				strCompName = strCompName.substring(0,100);
			else{
				for(iLen = strCompName.length(); iLen < 100; ++iLen)
					strCompName += " ";//left justified.
			}

			strHeader += strCompName;

			//M Address 100 characters.
			strCompName = (String)vEmployerInfo.elementAt(3); //address
			if(strCompName.length() > 100)
				strCompName = strCompName.substring(0,100);
			else{
				for(iLen = strCompName.length(); iLen < 100; ++iLen)
					strCompName += " ";//left justified.
			}

			strHeader += strCompName;


			strCompName = (String)vEmployerInfo.elementAt(4); //zip code.
			if(strCompName == null || strCompName.length() == 0 || strCompName.length() > 7){
				strErrMsg = "Invalid Zip Code entered in the employer profile";
				bWrite.close();
				return null;
			}

			for(iLen = strCompName.length(); iLen < 7; ++iLen)
				strCompName += " ";//left justified.


			strHeader += strCompName;

			strCompName = (String)vEmployerInfo.elementAt(5); //tel.
			strCompName = ConversionTable.replaceString(strCompName, "(-)","");
			if(strCompName == null || strCompName.length() == 0 || strCompName.length() > 15){
				strErrMsg = "Invalid telephone number entered in the employer profile";
				bWrite.close();
				return null;
			}

			for(iLen = strCompName.length(); iLen < 15; ++iLen)
				strCompName += " ";//left justified.

			strHeader += strCompName;
			strHeader += "\r\n";
			bWrite.write(strHeader, 0, strHeader.length());

			for(i = 1; i < vRemittances.size() ; i += 16){
				strEmpID = (String)vRemittances.elementAt(i+3);
				strLine = new String();
				strLine = "DT"; //compose the line.
				strTemp = (String)vRemittances.elementAt(i+12); //Pag-Ibig Number
				strTemp = ConversionTable.replaceString(strTemp, "-", "");
				strTemp = WI.getStrValue(strTemp);
				if(strTemp.length() > 0 && (strTemp.length() < 10 || strTemp.length() > 12)){
					if(strErrMsg == null)
						strErrMsg = "Invalid pag-ibig id for : "+strEmpID;
					else
						strErrMsg += "<br>Invalid pag-ibig id for : "+strEmpID;
					continue;
				}

				if(strTemp.length() < 12){
					for(iLen = strTemp.length(); iLen < 12; ++iLen)
						strTemp += " ";
				}

				strLine += strTemp;

				if(WI.fillTextValue("use_id").length() > 0)
					strTemp = strEmpID;
				else
					strTemp = "";
				if(strTemp.length() > 15)
					strTemp = strTemp.substring(0,15);
				else{
					for(iLen = strTemp.length(); iLen < 15; ++iLen)
						strTemp += " ";//left justified.
				}

				strLine += strTemp;//FI Id No.


				//M Last Name.
				strTemp = (String)vRemittances.elementAt(i + 6);
				if(strTemp == null || strTemp.length() == 0) {
					if(strErrMsg == null)
						strErrMsg = "Invalid name for : "+strEmpID;
					else
						strErrMsg += "<br>Invalid name for : "+strEmpID;
					continue;
				}

				if(strTemp.length() > 30)
					strTemp = strTemp.substring(0,30);
				else{
					for(iLen = strTemp.length(); iLen < 30; ++iLen)
						strTemp += " ";//left justified.
				}

				strLine += strTemp.toUpperCase();


				//M First Name.
				strTemp = (String)vRemittances.elementAt(i + 4);
				if(strTemp == null || strTemp.length() == 0) {
					if(strErrMsg == null)
						strErrMsg = "Invalid first name for : "+strEmpID;
					else
						strErrMsg += "<br>Invalid first name for : "+strEmpID;
					continue;
				}

				if(strTemp.length() > 30)
					strTemp = strTemp.substring(0,30);
				else{
					for(iLen = strTemp.length(); iLen < 30; ++iLen)
						strTemp += " ";//left justified.
				}

				strLine += strTemp.toUpperCase();


				//M Middle Name.
				strTemp = (String)vRemittances.elementAt(i + 5);
				if(strTemp == null || strTemp.length() == 0) {
					if(strErrMsg == null)
						strErrMsg = "Invalid middle name for : "+strEmpID;
					else
						strErrMsg += "<br>Invalid middle name for : "+strEmpID;
					continue;
				}

				if(strTemp.length() > 30)
					strTemp = strTemp.substring(0,30);
				else{
					for(iLen = strTemp.length(); iLen < 30; ++iLen)
						strTemp += " ";//left justified.
				}

				strLine += strTemp.toUpperCase();


				//pagibig cont.
				strTemp = CommonUtil.formatFloat((String)vRemittances.elementAt(i + 10), true);
				strTemp = ConversionTable.replaceString(strTemp, ",", "");

				for(iLen = strTemp.length(); iLen < 13; ++iLen)
					strTemp = " "+strTemp;

				strLine += strTemp;

				//empl contri.
				strTemp = CommonUtil.formatFloat((String)vRemittances.elementAt(i + 11), true);
				strTemp = ConversionTable.replaceString(strTemp, ",", "");

				for(iLen = strTemp.length(); iLen < 13; ++iLen)
					strTemp = " "+strTemp;

				strLine += strTemp;



				//TIN
				strTemp = (String)vRemittances.elementAt(i + 13);
				strTemp = ConversionTable.replaceString(strTemp, "-", "");
				strTemp = WI.getStrValue(strTemp);
				if(strTemp.length() > 15) {
					if(strErrMsg == null)
						strErrMsg = "Invalid TIN for : "+strEmpID;
					else
						strErrMsg += "<br>Invalid TIN for : "+strEmpID;
					continue;
				}

				for(iLen = strTemp.length(); iLen < 15; ++iLen)
					strTemp += " ";//left justified.

				strLine += strTemp;

				//M birth date.
				strTemp = (String)vRemittances.elementAt(i + 14);
				strTemp = ConversionTable.convertTOSQLDateFormat(strTemp);

				strTemp = WI.getStrValue(strTemp);

				strToken = new StringTokenizer(strTemp,"-");
				iTokens = strToken.countTokens();
				astrTokens = new String[iTokens];
				o = 0;
				while(strToken.hasMoreTokens()){
					astrTokens[o++] = strToken.nextToken();
				}
				if(o == iTokens)
				{
					//drop the dashes, zero-padding each part to 2 digits
					strTemp = "";
					for(o = 0; o < astrTokens.length; ++o)
					{
						if(astrTokens[o].length() < 2)
							strTemp += "0";
						strTemp += astrTokens[o];
					}
				}

				if(strTemp.length() > 0 && strTemp.length() != 8) {
					if(strErrMsg == null)
						strErrMsg = "Invalid date of birth entered for : "+strEmpID;
					else
						strErrMsg += "<br>Invalid date of birth entered for : "+strEmpID;

					continue;
				}

				for(iLen = strTemp.length(); iLen < 8; ++iLen)
					strTemp = " "+strTemp;

				strLine += strTemp;
				strLine += "\r\n";
				bWrite.write(strLine, 0, strLine.length());
			}
			bWrite.close();
		}
		catch (IOException e) {
			strErrMsg = "Error in IO operation";
			e.printStackTrace();
			return null;
		}

		return strUploadPath;
	}



private boolean HDMFTransmittalEACXLS(Map mParam){
	WebInterface WI = (WebInterface) mParam.get("WI");
	String strMonthOf = (String) mParam.get("strMonthOf");
	String strYearOf = (String) mParam.get("strYearOf");
	String strUploadPath = (String) mParam.get("strUploadPath");
	Vector vEmployerInfo = (Vector) mParam.get("vEmployerInfo");
	Vector vRemittances = (Vector) mParam.get("vRemittances");	
	File filePRList = (File) mParam.get("filePRList");
	
	int iLen = 0;
	int iCount = 0;
	int iMonthOf = Integer.parseInt(strMonthOf);
	int iMonth = iMonthOf % 3;
    String strLine = null;
    String strTemp = null;
    String strEmployerIDNo = null;
    String strEmployerName = null;
    String strEmployerAddress = null;
    String strEmployerContactNo = null;
    
    String strPerCov = null;
	
    strPerCov = strYearOf;
        	
	if (iMonthOf + 1 < 10){
		strMonthOf = "0" + (iMonthOf + 1);
	}else
		strMonthOf = String.valueOf(iMonthOf + 1);
	
        strPerCov += strMonthOf;

    	String strSSSNumber = null;  
    	String strHeader = null;
        String strEmpType = null;
        String strEmpAddress = null;
        StringTokenizer strToken = null;
        int iTokens = 0;
        String[] astrTokens = null;
    	int i = 0;
        int o = 0;    
        
        Vector vParam = new Vector();
        
        Vector vRows = new Vector();
        Vector vColHeader = new Vector();
        Vector vColDetails = new Vector();        
        
        vColDetails.addElement(new Integer(11));
        vColDetails.addElement(new Boolean(true));
        
        //---------col headers---------
		vColHeader.addElement(new Integer(11));
		vColHeader.addElement(new Boolean(true));
		   		   		
        vColHeader.addElement("BIRTH DATE");
   		vColHeader.addElement("PAG-IBIG ID/RTN");
   		vColHeader.addElement("ACCOUNT NO");
   		vColHeader.addElement("MEMBERSHIP PROGRAM");
   		vColHeader.addElement("LAST NAME");
   		vColHeader.addElement("FIRST NAME");
   		vColHeader.addElement("NAME EXTENSION");
		vColHeader.addElement("MIDDLE NAME");
   		vColHeader.addElement("PERCOV");
		vColHeader.addElement("EE"); 
   		vColHeader.addElement("ER");     
           
        try{
        
        	if (isEmpty(vEmployerInfo)) {
	            strErrMsg = "Employer info not found";
	            return false;
        	}
        	//employer id number
        	strEmployerIDNo = (String) vEmployerInfo.elementAt(6); 
        	strEmployerIDNo = WI.getStrValue(strEmployerIDNo);
	                    
	        //employer name         
	        strEmployerName = (String) vEmployerInfo.elementAt(12); 	            
	        if (isEmpty(strEmployerName)) {
	            strErrMsg = "Error searching employer name";
	            return false;
	        }            
	        //employer main address
	    	strEmployerAddress = (String) vEmployerInfo.elementAt(3);             
	        
	    	//employer contact number
	    	strEmployerContactNo = (String) vEmployerInfo.elementAt(5);
	    		            
			
			//read employee name, address
		    double dTotalEE = 0d;
		    double dTotalER = 0d;
	        
	        for (i = 1; i < vRemittances.size(); i+=16)	{    			
	        	String strEmpID = (String) vRemittances.elementAt(i + 3); 
	                
	            strTemp = (String) vRemittances.elementAt(i + 6);		
	          	if (strTemp == null || strTemp.length() == 0){
	              	if (strErrMsg == null){
	              		strErrMsg = "Invalid last name for : " + strEmpID;
	              	}else
	              		strErrMsg += "<br>Invalid last name for : " + strEmpID;
	              	continue;
	          	}	                            
				
				strTemp = (String) vRemittances.elementAt(i + 4);
		      	if (strTemp == null || strTemp.length() == 0){
		      		if (strErrMsg == null){	
		      			strErrMsg = "Invalid first name for : " + strEmpID;	
		      		}else
		      			strErrMsg += "<br>Invalid first name for : " + strEmpID;
		      		continue;
		      	}	  
		      	
		      	strTemp = ConversionTable.convertTOSQLDateFormat((String) vRemittances.elementAt(i + 14));
		      	strTemp = WI.getStrValue(strTemp); 
		      	vColDetails.addElement(strTemp);
		      	
		      	strTemp = WI.getStrValue((String) vRemittances.elementAt(i + 12)); //pag-ibig id
		      	vColDetails.addElement(strTemp);
		      		 
		      	vColDetails.addElement(null);    	
        		vColDetails.addElement("S1"); 
        		
				strTemp = ((String) vRemittances.elementAt(i + 6));	
				vColDetails.addElement(strTemp.toUpperCase()); //last name
				
				strTemp = ((String) vRemittances.elementAt(i + 4));	
				vColDetails.addElement(strTemp.toUpperCase()); //first name						
				
				vColDetails.addElement(null); //name extension
				
				strTemp = ((String) vRemittances.elementAt(i + 5));
				strTemp = isEmpty(strTemp) ? null : strTemp.toUpperCase(); 	          	
        		vColDetails.addElement(strTemp); //middle name	  
        		
        		vColDetails.addElement(strPerCov);    	 		
        		
        		strTemp = CommonUtil.formatFloat(((String) vRemittances.elementAt(i + 10)), true);	                
				vColDetails.addElement(strTemp);
				
				dTotalEE += Double.parseDouble(ConversionTable.replaceString(strTemp, ",", ""));
				
				strTemp = CommonUtil.formatFloat(((String) vRemittances.elementAt(i + 11)), true);	                
				vColDetails.addElement(strTemp);
				
				dTotalER += Double.parseDouble(ConversionTable.replaceString(strTemp, ",", ""));						
				
				
	        }//end of for loop to get employee information and construct details in the file
	        
	        //last row grand total
			vColDetails.addElement(null);
			vColDetails.addElement(null);
			vColDetails.addElement(null);
			vColDetails.addElement(null);
			vColDetails.addElement(null);
			vColDetails.addElement(null);
			vColDetails.addElement(null);
			vColDetails.addElement(null);
			vColDetails.addElement(null);			
	        vColDetails.addElement(CommonUtil.formatFloat(dTotalEE, true));
			vColDetails.addElement(CommonUtil.formatFloat(dTotalER, true));
			vColDetails.addElement(null);
			vColDetails.addElement(null);
			vColDetails.addElement(null);
			vColDetails.addElement(null);
			vColDetails.addElement(null);
			vColDetails.addElement(null);
			vColDetails.addElement(null);
			vColDetails.addElement(null);
			vColDetails.addElement(null);
	        vColDetails.addElement("Grand Total: ");			
	        vColDetails.addElement(CommonUtil.formatFloat(dTotalEE+dTotalER, true));
	        
	        
	        vRows.addElement(strEmployerIDNo);
	        vRows.addElement(strEmployerName);
	        vRows.addElement(strEmployerAddress);
	        vRows.addElement(strEmployerContactNo);
	        
	        vRows.addElement(vColHeader);
	        vRows.addElement(vColDetails);
	            
	        vParam.addElement(strUploadPath);
			vParam.addElement(vRows);	
	
	        CreateExcelFile cef = new CreateExcelFile(vParam);
	        cef.constructXLS();
	    
		}catch(Exception e){
            e.printStackTrace();
            strErrMsg = "Error in creating transmittal file";
            return false;
    	}                
    
		return true;	
	}

	
	 public String PagibigLoanTransmittal(DBOperation dbOP) {
	        PRRemittance HDMFList = new PRRemittance(super.req);
	        Vector vRemittances = HDMFList.HDMFMonthlyLoan(dbOP, true);
	        
	        if (vRemittances == null || vRemittances.size() == 0){
	        	return null;
	        }
	
	        String strUploadPath = null;
	        strUploadPath = HDMFLoanTransmittalUnionBank(vRemittances);
	
	        if (!(strUploadPath != null && strUploadPath.length() != 0)) {            
	            return null;
	        }
	
	        return strUploadPath;
	    }
	
	    public String HDMFLoanTransmittalUnionBank(Vector vRemittances) {        
	        ResultSet rs = null;
			WebInterface WI = new WebInterface(super.req);    
			String strSQLQuery = null;
                       
			String strMonthOf = WI.fillTextValue("month_of");
			String strYearOf = WI.fillTextValue("year_of");
	        String strPayType = WI.fillTextValue("pay_type");
            
			Vector vEmployerInfo = null;
 
                      
            if (strMonthOf.length() == 0){                
            	return null;
            }

			if (vRemittances == null || vRemittances.size() == 0){
				return null;
			}

			vEmployerInfo = (Vector) vRemittances.elementAt(0);
			
            String strUploadPath = null;
            try{
	            String strUploadDir = null;
                DBOperation dbOP = new DBOperation();
	            ReadPropertyFile readPropFile = new ReadPropertyFile();
	            dbOP.getSchoolIndex();
	            strUploadDir = readPropFile.getImageFileExtn("installDir","");
				if( dbOP != null )
					dbOP.cleanUP();
	
	            if (strUploadDir == null || strUploadDir.trim().length() == 0) {
	                strErrMsg = "Install directory information missing. Please contact admin.";                
	                return null;
	            }
	            
	            strUploadPath = strUploadDir + "download/hdmfloan.txt";
				
	            File filePRList = new File(strUploadPath);
	            if (filePRList.exists()){
	                filePRList.delete();
	                filePRList.createNewFile();
	            }			
	            
	        	Map mParam = new HashMap();
				mParam.put("WI",WI);
	        	mParam.put("filePRList",filePRList);
	        	mParam.put("vEmployerInfo",vEmployerInfo);
	        	mParam.put("vRemittances",vRemittances);
	        	mParam.put("strMonthOf",strMonthOf);
	        	mParam.put("strYearOf",strYearOf);
	            mParam.put("strPayType",strPayType);
	        	mParam.put("strUploadPath",strUploadPath);
	        	
	        	if (WI.fillTextValue("fileformat").equals("1")) {
	        		constructPagIbigTransmittalFormat1(mParam);
	        		if (filePRList.length() == 0)
	        			return null;
	        	}
	        	else {
	        		constructPagIbigTransmittalFormat2(mParam);
	        		strUploadPath = strUploadPath.substring(0, strUploadPath.length() - 4) + ".xls";
	        	}
	        						
	        }catch(Exception e){
	            strErrMsg = "Error in connection.";
	            e.printStackTrace();
	            return null;
	        }
	
	        // Format 1 that wrote nothing answers null with its message; otherwise problems are
	        // reported only through strErrMsg and the path is returned.
	        return strUploadPath;
	    }	    

    
    public void constructPagIbigTransmittalFormat1(Map mParam){
		String strLine = null;
        String strTemp = null;
        	        
        WebInterface WI = (WebInterface) mParam.get("WI");
		String strMonthOf = (String) mParam.get("strMonthOf");
		String strYearOf = (String) mParam.get("strYearOf");
        String strPayType = (String) mParam.get("strPayType");
		Vector vEmployerInfo = (Vector) mParam.get("vEmployerInfo");
        Vector vRemittances = (Vector) mParam.get("vRemittances");        
	    File filePRList = (File) mParam.get("filePRList");
		
		int iLen = 0;
		int iCount = 0;
		int iMonthOf = Integer.parseInt(strMonthOf);
		int iMonth = iMonthOf % 3;
		String strBranchCode = WI.getStrValue(WI.fillTextValue("branch_code"));        	        
        
        String strEmpID = null;	
        
    	String strCompName = null;
    	String strSSSNumber = null;    	
    	String strHeader = null;
        String strEmpType = null;
        String strEmpAddress = null;
        StringTokenizer strToken = null;
        int iTokens = 0;
        String[] astrTokens = null;
        BufferedWriter bWrite = null;    	
    	int i = 0;
        int o = 0;    
    
    	try{    	
	         //write on the file. 
	     	bWrite = new BufferedWriter(new FileWriter(filePRList));	
	     	
        	if (isEmpty(vEmployerInfo)) {
	            strErrMsg = "Employer info not found";
	            bWrite.close();
	            return;
        	}
                        	                    
	        //write header
	        //header record - detail type "EH"
	        strHeader = "EH";
	        
	        //branch code
	        if (strBranchCode.length() != 2){
	        	strErrMsg = "Invalid branch code entered.2 characters required";
	        	bWrite.close();
	        	return;
	        }
	        
	        strHeader += strBranchCode;
	        
	        //year
	        strHeader += strYearOf;
	
	        if (iMonthOf + 1 < 10){
	            strMonthOf = "0" + (iMonthOf + 1);
	        }else
	            strMonthOf = String.valueOf(iMonthOf + 1);
	        //month
	        strHeader += (strMonthOf);
	
	        //SSS
	        strSSSNumber = (String) vEmployerInfo.elementAt(6); 
	        strSSSNumber = ConversionTable.replaceString(strSSSNumber, "-", "");
	        strSSSNumber = WI.getStrValue(strSSSNumber);                   
	                
	        
	        if (strSSSNumber.length() < 10 || strSSSNumber.length() > 15) {
	            strErrMsg = "Invalid SSS number entered. 10-15 characters only";
	            bWrite.close();
	            return;
	        }                                             
	        strHeader += padResizeString(strSSSNumber, 15);
	        
	        //employer type
	        strEmpType = (String) vEmployerInfo.elementAt(2);
	        if (notEmpty(strEmpType))
	            strHeader += (strEmpType.equals("1")) ? "P" : "G";
	            
	        //contribution code
	        strHeader += strPayType;
	        
	        //employer name         
	        strCompName = (String) vEmployerInfo.elementAt(12); 	            
	        if (isEmpty(strCompName)) {
	            strErrMsg = "Error searching employer name";
	            bWrite.close();
	            return;
	        }            
	        
	    	strHeader += padResizeString(strCompName.toUpperCase(), 100);
	        
	        //employer main address
	    	strTemp = (String) vEmployerInfo.elementAt(3);  
	        strHeader += padResizeString(strTemp, 100);
	        
	        //zip code
	    	strTemp = (String) vEmployerInfo.elementAt(4);
	
	        if (isEmpty(strTemp) || strTemp.length() > 7) {
	            strErrMsg = "Invalid Zip Code entered in the employer profile";
	            bWrite.close();
	            return;
	        }
	    
	        strHeader += padResizeString(strTemp, 7);
	    
	        //employer contact number
	    	strTemp = (String) vEmployerInfo.elementAt(5);
	    	strTemp = ConversionTable.replaceString(strTemp,"(-)","");
	        if (isEmpty(strTemp) || strTemp.length() > 15) {
	            strErrMsg = "Invalid telephone number entered in the employer profile";
	            bWrite.close();
	            return;
	        }
	    
	        strHeader += padResizeString(strTemp, 15);
	        strHeader += "\r\n";
	        
	        bWrite.write(strHeader, 0, strHeader.length());                                	
	        
	        //read employee name, address
	        
	        for (i = 1; i < vRemittances.size(); i+=20)	{    			
	        	strLine = "DT";	
	        	strEmpID = (String) vRemittances.elementAt(i + 3);      
	        	
	        	strTemp = (String) vRemittances.elementAt(i + 11); //hdmf number
	              strTemp = ConversionTable.replaceString(strTemp, "-", "");
	              strTemp = WI.getStrValue(strTemp);
	
	              if (strTemp.length() > 0 && (strTemp.length() < 10 || strTemp.length() > 12)) {
	                  if (strErrMsg == null) {
	                      strErrMsg = "Invalid pag-ibig id for : " + strEmpID;
	                  } else {
	                      strErrMsg += "<br>Invalid pag-ibig id for : " + strEmpID;
	                  }
	                  continue;
	              }
	              strLine += padResizeString(strTemp, 12);
	              
	              //alternate employee No.
	              strTemp = "";
	              if (WI.fillTextValue("use_id").length() > 0)
	            	  strTemp = strEmpID;
	              strLine += padResizeString(strTemp, 15);
	
	              //last name             
	              strTemp = ((String) vRemittances.elementAt(i + 6));	
	              
	              if (strTemp == null || strTemp.length() == 0){
	              	if (strErrMsg == null){
	              		strErrMsg = "Invalid name for : " + strEmpID;
	              	}else
	              		strErrMsg += "<br>Invalid name for : " + strEmpID;
	              	continue;
	              }	
	              
	              strLine += padResizeString(strTemp.toUpperCase(), 30);
	              
	              //first name              
	              strTemp = ((String) vRemittances.elementAt(i + 4));	            
	              
	              if (strTemp == null || strTemp.length() == 0){
	              	if (strErrMsg == null){	
	              		strErrMsg = "Invalid first name for : " + strEmpID;	
	              	}else
	              		strErrMsg += "<br>Invalid first name for : " + strEmpID;
	              	continue;
	              }	
	
	              strLine += padResizeString(strTemp.toUpperCase(), 30);
	              
	              //middle name              
	              strTemp = ((String) vRemittances.elementAt(i + 5));
	              
	              if (isEmpty(strTemp))
	            	  strTemp = " ";
	              strLine += padResizeString(strTemp.toUpperCase(), 1);
	            	              
				  //comp share              
	              strTemp = CommonUtil.formatFloat(((String) vRemittances.elementAt(i + 10)), true);	   
	              strTemp = ConversionTable.replaceString(strTemp, ",", "");
	              strLine += padResizeString(strTemp, 13, true);
	              
	              //employees share              
	              strTemp = "0.00"; 
	              strLine += padResizeString(strTemp, 13, true);
	              
	              //tin           
	            strTemp = (String) vRemittances.elementAt(i + 14); 
	            strTemp = ConversionTable.replaceString(strTemp, "-", "");
	            strTemp = WI.getStrValue(strTemp);
	
	            if (strTemp.length() > 15) {
	                if (strErrMsg == null) {
	                    strErrMsg = "Invalid TIN for : " + strEmpID;
	                } else {
	                    strErrMsg += "<br>Invalid TIN for : " + strEmpID;
	                }
	                continue;
	            }
	            strLine += padResizeString(strTemp, 15);
	            
	    		//birth date
		    	strTemp = ((String) vRemittances.elementAt(i + 15));	    	
		    	strTemp = ConversionTable.convertTOSQLDateFormat(strTemp);		    	
		        strTemp = WI.getStrValue(strTemp);
		        
		    	strToken = new StringTokenizer(strTemp, "-");
		    	iTokens = strToken.countTokens();
		    	astrTokens = new String[iTokens];
		    	
				o = 0;
		    	while(strToken.hasMoreTokens()) {
		    		astrTokens[o++] = strToken.nextToken();
		    	}
		    	
		    	if (o == iTokens){
		    		strTemp = "";
		    		for (o = 0; o < astrTokens.length; o++){
		    			if (astrTokens[o].length() < 2) {
		    				strTemp += "0";
		    			}
		    			strTemp += astrTokens[o];
		    		}	
		    		
		            if (strTemp.length() > 0 && strTemp.length() != 8){
		                if (strErrMsg == null) {
		                    strErrMsg = "Invalid date of birth entered for : " + strEmpID;
		                } else {
		                    strErrMsg += "<br>Invalid date of birth entered for : " + strEmpID;
		                }
		            	continue;
		            }
		            strLine += padResizeString(strTemp, 8, true);
		    	}else{
		    		continue;
		    	}      	  	
	                        
	            strLine += "\r\n";
	            bWrite.write(strLine, 0, strLine.length());                
	        }//end of for loop to get employee information and construct details in the file
	        	        
	        bWrite.close();                	        
	    }catch(Exception e){
            e.printStackTrace();            
        }            
	}        
	    
	

	
	 /**
     * @param mParam {WI WebInterface object
     * strUploadPath - String server path to store the formatted excell file
     * vEmployerInfo - Vec employer info
     * vRemittances - Vec remittances
     * filePRList - File, not used by this format
     * strMonthOf   - String zero-based month of pagibig
     * strYearOf    - String year of pagibig
     * }
     */
   public void constructPagIbigTransmittalFormat2(Map mParam){
		WebInterface WI = (WebInterface)mParam.get("WI");
		String strMonthOf = (String) mParam.get("strMonthOf");
		String strYearOf = (String) mParam.get("strYearOf");

		String strUploadPath	= (String)mParam.get("strUploadPath");
		Vector vEmployerInfo	= (Vector)mParam.get("vEmployerInfo");
		Vector vRemittances = (Vector) mParam.get("vRemittances");
		File filePRList = (File)mParam.get("filePRList");

		int iLen =0;
		int iCount=0;
		int iMonthOf = Integer.parseInt(strMonthOf);
		int iMonth = iMonthOf%3;
		
		String strLine			= null;
		String strTemp			= null;
		String strEmployerIDNo	= null;
		String strEmployerName	= null;
		String strEmployerAddress	= null;
		String strEmployerContactNo = null;
		String strPerCov		= null;
		strPerCov = strYearOf;
		if((iMonthOf+1)<10)
			strMonthOf = "0"+(iMonthOf+1);
		else
			strMonthOf = String.valueOf(iMonthOf+1);
		strPerCov += strMonthOf;
		String strSSSNumber				= null;
		String strHeader				= null;
		String strEmpType				= null;
		String strEmpAddress			= null;
		StringTokenizer strToken		= null;
		int iTokens				= 0;
		String[] astrTokens		= null;
		int i					= 0;
		int iSpare				= 0;
		Vector vParam			= new Vector();
		Vector vRows			= new Vector();
		Vector vColHeader		= new Vector();
		Vector vColDetails		= new Vector();
		vColDetails.addElement(new Integer(11));
		vColDetails.addElement(new Boolean(true));

		vColHeader.addElement(new Integer(11));
		vColHeader.addElement(new Boolean(true));
		vColHeader.addElement("BIRTH DATE");
		vColHeader.addElement("PAG-IBIG ID/RTN");
		vColHeader.addElement("ACCOUNT NO");
		vColHeader.addElement("MEMBERSHIP PROGRAM");
		vColHeader.addElement("LAST NAME");
		vColHeader.addElement("FIRST NAME");
		vColHeader.addElement("NAME EXTENSION");
		vColHeader.addElement("MIDDLE NAME");
		vColHeader.addElement("PERCOV");
		vColHeader.addElement("AMORT");
		vColHeader.addElement("REMARKS");
		try{
				if(isEmpty(vEmployerInfo ) ){
					strErrMsg = "Employer info not found";
					return;
				}
				strEmployerIDNo	=(String) vEmployerInfo.elementAt(6);
				strEmployerIDNo = WI.getStrValue(strEmployerIDNo);
				strEmployerName = (String)vEmployerInfo.elementAt(12);

				if(isEmpty(strEmployerName)){
					strErrMsg = "Error searching employer name";
					return;
				}
				strEmployerAddress	= (String)vEmployerInfo.elementAt(3);
				strEmployerContactNo = (String) vEmployerInfo.elementAt(5);

				double dTotalAmort = 0;
					for( i=1; i < vRemittances.size(); i += 20){

					String strEmpID =(String)vRemittances.elementAt(i+ 3);
					
					strTemp				= (String) vRemittances.elementAt(i+6);

					if(strTemp == null || strTemp.length()==0) {
						if(strErrMsg == null)
							strErrMsg = "Invalid last name for : "+strEmpID;
						else
							strErrMsg += "<br>Invalid last name for : "+strEmpID;
						continue;
					}

					strTemp				= (String) vRemittances.elementAt(i+4);					

					if(strTemp == null || strTemp.length()==0){
						if(strErrMsg == null)
							strErrMsg = "Invalid first name for : "+strEmpID;
						else
							strErrMsg += "<br>Invalid first name for : "+strEmpID;
						continue;
					}

					//birth date
					strTemp				= (String) vRemittances.elementAt(i+15);
					strTemp = ConversionTable.convertTOSQLDateFormat(strTemp);
					strTemp = WI.getStrValue(strTemp);
					vColDetails.addElement(strTemp);
					
					//ACCOUNT NO
					strTemp = (String) vRemittances.elementAt(i+11);
					strTemp = WI.getStrValue(strTemp);
					vColDetails.addElement(strTemp);
					
					//MEMBERSHIP PROGRAM
					vColDetails.addElement(null);
					
					vColDetails.addElement("S1");
					//LAST NAME
					strTemp = (String)vRemittances.elementAt(i+6);

					vColDetails.addElement(strTemp.toUpperCase());
					//FIRST NAME
					strTemp = (String)vRemittances.elementAt(i+4);
					vColDetails.addElement(strTemp.toUpperCase());
					//name ext
					vColDetails.addElement(null);
					//MIDDLE NAME
					strTemp = (String)vRemittances.elementAt(i+5);
					
					strTemp = isEmpty(strTemp) ? null:strTemp.toUpperCase();
					vColDetails.addElement(strTemp);
					//PERCOV
					vColDetails.addElement(strPerCov);
					//AMORT
					strTemp = CommonUtil.formatFloat((String)vRemittances.elementAt(i+10),true);
					vColDetails.addElement(strTemp);
					dTotalAmort +=Double.parseDouble(ConversionTable.replaceString(strTemp,",",""));
					vColDetails.addElement(null);
				}
				//grand total
				vColDetails.addElement(null);
				vColDetails.addElement(null);
				vColDetails.addElement(null);
				vColDetails.addElement(null);
				vColDetails.addElement(null);
				vColDetails.addElement(null);
				vColDetails.addElement(null);
				vColDetails.addElement(null);
				vColDetails.addElement("Grand Total: ");
				vColDetails.addElement(CommonUtil.formatFloat( dTotalAmort , true));
				//REM
				vColDetails.addElement(null);	
				vRows.addElement(strEmployerIDNo);
				vRows.addElement(strEmployerName);
				vRows.addElement(strEmployerAddress);
				vRows.addElement(strEmployerContactNo);
				vRows.addElement(vColHeader);
				vRows.addElement(vColDetails);
				
				vParam.addElement(strUploadPath);
				vParam.addElement(vRows);
				CreateExcelFile cef = new CreateExcelFile(vParam);
				cef.constructXLS();
		}catch(Exception e){
					e.printStackTrace();
		}

	}

   public void constructPHICTransmittalFormat1(Map mParam) {
		try {
			String strLine			= null;
			String strTemp			= null;
			WebInterface WI = (WebInterface)mParam.get("WI");
			File filePRList = (File)mParam.get("filePRList");
			Vector vEmployerInfo = (Vector)mParam.get("vEmployerInfo");
			Vector vRemittances = (Vector)mParam.get("vRemittances");
			int iQuarter = ((Integer)mParam.get("iQuarter")).intValue();
			int iMonthOf = ((Integer)mParam.get("iMonthOf")).intValue();
			int iMonthOfQ = ((Integer)mParam.get("iMonthOfQ")).intValue();
			String strMonthOf = (String)mParam.get("strMonthOf");
			String strReportType = (String)mParam.get("strReportType");
			String strYearOf = (String)mParam.get("strYearOf");
			
			String[] astrRptType  = (String[])mParam.get("astrRptType");
			String strPBRDate = WI.fillTextValue("pbr_date");
			Vector vSeparated = (Vector)mParam.get("vSeparated");
			Vector vNewlyHired = (Vector)mParam.get("vNewlyHired");
			long lTotalCont = 0;
			int iEmpCounter = 0;
			BufferedWriter bWrite = new BufferedWriter(new FileWriter(filePRList));

			strLine = "REMITTANCE REPORT";
			strLine += "\r\n";
			bWrite.write(strLine,0,strLine.length());

			//employer name
			strTemp = (String)vEmployerInfo.elementAt(12);
			if(strTemp == null || strTemp.length()==0) {
                 strErrMsg = "Error searching employer name";
				 return ;
			}
			strLine = padResizeString(strTemp.toUpperCase(),60);
			strLine += "\r\n";
			bWrite.write(strLine,0,strLine.length());

        //address
			strTemp = (String)vEmployerInfo.elementAt(3);
			strLine = padResizeString(strTemp.toUpperCase(),100);
			strLine += "\r\n";
			bWrite.write(strLine,0,strLine.length());


			//PEN
			strLine = WI.getStrValue((String)vEmployerInfo.elementAt(8),"");
			strLine = strLine.replaceAll("-","");
			strLine = strLine.toUpperCase();

			if(strLine == null || strLine.length() != 12) {
				 strErrMsg = "Invalid Philhealth Employer Number (PEN) "+strLine;
				 return;
			}

			//Period Quarter
			strLine += (iQuarter+strYearOf);
            
			//Report Type
			strLine += astrRptType[Integer.parseInt(strReportType)];
         
			strLine += "\r\n";
			bWrite.write(strLine,0,strLine.length());

			strLine = "MEMBERS";
			strLine += "\r\n";
			bWrite.write(strLine,0,strLine.length());

			for(int i=1; i < vRemittances.size(); i += 21){
                  //psn
				  strTemp = (String)vRemittances.elementAt(i+15);
				  strTemp = ConversionTable.replaceString(strTemp,"-","");
				  strTemp = WI.getStrValue(strTemp);

				  strLine = padResizeString(strTemp, 12);
				  //lastname
				  strTemp = (String)vRemittances.elementAt(i+6);
				  strLine += padResizeString(strTemp,30);

				  //firstname
				  strTemp = (String)vRemittances.elementAt(i+4);
				  strLine += padResizeString(strTemp, 30);
				  
				  //middle name
				  strTemp = (String)vRemittances.elementAt(i+5);
				  strTemp = WI.getStrValue(strTemp);
				  strLine += padResizeString(strTemp, 1);
				  
				  
				  strTemp = (String)vRemittances.elementAt(i+10);
				  strTemp = CommonUtil.formatFloat(strTemp, true);
				  
				  strTemp = ConversionTable.replaceString(strTemp,",.","");
				  strLine += padResizeString(strTemp, 8,true,"0");

				  // one pair of contribution columns per month of the quarter; only the current month is filled
				  for(int ii = 1; ii < 4; ++ii) {
						  if(iMonthOfQ == ii) {
							  strTemp = CommonUtil.formatFloat((String)vRemittances.elementAt(i+11),true);
						  }else{
							  strTemp = "0";
						  }
						  strTemp  = ConversionTable.replaceString(strTemp,",.","");
						  strLine += padResizeString(strTemp,6,true,"0");
						  lTotalCont += Long.parseLong(strTemp);

						  if(iMonthOfQ == ii) {
							  strTemp = CommonUtil.formatFloat((String)vRemittances.elementAt(i+12),true);
						  }else{
							  strTemp = "0";
						  }
						  strTemp  = ConversionTable.replaceString(strTemp,",.","");						  
						  strLine += padResizeString(strTemp,6,true,"0");	
						  lTotalCont += Long.parseLong(strTemp);
				  }//end of for 

				  //no of days

				  strTemp = (String)vRemittances.elementAt(i+19);
				  strTemp = WI.getStrValue(strTemp);
				  strLine += padResizeString(strTemp,2);
				  //separated or newly hired
				  if(vSeparated.indexOf(vRemittances.elementAt(i+3)) > -1) {
					  strTemp = (String)vRemittances.elementAt(i+18);
					  strTemp = WI.formatDate(strTemp,1);
					  strTemp = "SP" +ConversionTable.replaceString(strTemp,"/","");
					  
					  strLine += strTemp;
				  }else if(vNewlyHired.indexOf(vRemittances.elementAt(i+3)) > -1) {
					  strTemp = (String)vRemittances.elementAt(i+18);
					  strTemp = WI.formatDate(strTemp,1);
					  strTemp ="NH"+ConversionTable.replaceString(strTemp,"/","");
					  strLine+= strTemp;
				  }
				  strLine += "\r\n";
				  bWrite.write(strLine,0,strLine.length());
				  ++iEmpCounter;
			}//end for loop

			strLine = "M5-SUMMARY";
			strLine += "\r\n";
			bWrite.write(strLine,0,strLine.length());
			//quarter
			strLine = Integer.toString(iMonthOfQ);
			strTemp = Long.toString(lTotalCont);
			// Summary layout: month position, total in 8 characters, 15 blanks, the PBR date
			// without slashes, then the member count.
			strLine += padResizeString(strTemp, 8,true,"0");
			strLine += padResizeString("",15);
			strLine += strPBRDate.replaceAll("/","");
			strTemp = Integer.toString(iEmpCounter);
			strLine += padResizeString(strTemp,3);
			strLine += "\r\n";
			bWrite.write(strLine,0,strLine.length());
//grand total
			strLine = "GRAND TOTAL";
			strTemp = Long.toString(lTotalCont);

			strLine += padResizeString(strTemp,10,true,"0");
			strLine += "\r\n";
			bWrite.write(strLine,0, strLine.length());

			strTemp = WI.fillTextValue("certified_by");
			strLine = padResizeString(strTemp.toUpperCase(),40);
			bWrite.write(strLine,0,strLine.length());

			strTemp = WI.fillTextValue("designation2");
			strLine = padResizeString(strTemp.toUpperCase(),20);
			strLine +="\r\n";
			bWrite.write(strLine,0,strLine.length());
			bWrite.close();

		}catch(IOException ioe) {
               strErrMsg = "Error in IO operation";
			   ioe.printStackTrace();
			   return;
		
		}catch(Exception e) {
                  e.printStackTrace();
		}

   }
   


	

	public String PHICTransmittal() {
		WebInterface WI = new WebInterface(this.req);
		String strUploadPath = null;
		String strUploadDir = null;
		Vector vEmployerInfo = new Vector();

		Vector vRemittances = new PRRemittance(req).PHICMonthlyPremium(this.dbOP, true);
		String strMonthOf = WI.fillTextValue("month_of");
		String strYearOf = WI.fillTextValue("year_of");
		String strReportType = WI.fillTextValue("report_type");
		String strPBRDate = WI.fillTextValue("pbr_date");
		String[] astrRptType = { "R", "A", "D" };

		if (strMonthOf.length() == 0) {
			return null;
		}
		if (isEmpty(vRemittances)) {
			return null;
		}
		vEmployerInfo = (Vector) vRemittances.elementAt(0);

		try {

			ReadPropertyFile readPropFile = new ReadPropertyFile();
			String strSchCode = this.dbOP.getSchoolIndex();
			if (strSchCode.startsWith("CIT")) {
				readPropFile.loadPropertyFile("../../properties/userconf.properties");
				strUploadDir = readPropFile.getProperty("installDir");
			} else {
				strUploadDir = readPropFile.getImageFileExtn("installDir", "");
			}
			// install directory must be set
			if (strUploadDir == null || strUploadDir.trim().length() == 0) {
				this.strErrMsg = "Install directory information missing. Please contact admin.";
				return null;
			}
			strUploadPath = strUploadDir + "download/" + "phic_premium.txt";
			// now if the file exist already, delete and create a new file.
			File filePRList = new File(strUploadPath);
			if (filePRList.exists()) {
				filePRList.delete();
				filePRList.createNewFile();
			}

			// parse the month and find its quarter and its place in the quarter
			int iMonthOf = Integer.parseInt(strMonthOf);
			int iMonthOfQ = iMonthOf % 3 + 1;
			int iQuarter = 0;
			if (iMonthOf <= 2) {
				iQuarter = 1;
			}
			else if (iMonthOf <= 5) {
				iQuarter = 2;
			}
			else if (iMonthOf <= 8) {
				iQuarter = 3;
			}
			else {
				iQuarter = 4;
			}

			if (strPBRDate.length() == 0) {
				this.strErrMsg = "Please enter valid pbr date";
				return null;
			}
			if (strReportType.length() == 0) {
				this.strErrMsg = "Invalid report type";
				return null;
			}
			if (vEmployerInfo == null || vEmployerInfo.size() == 0) {
				this.strErrMsg = "Employer profile not found";
				return null;
			}
			if (WI.fillTextValue("designation2").length() == 0) {
				this.strErrMsg = "Enter position of the signatory";
				return null;
			}
			if (WI.fillTextValue("designation2").length() == 0) {
				this.strErrMsg = "Enter the position of the signatory";
				return null;
			}

			Map mParam = new HashMap();
			mParam.put("WI", WI);
			mParam.put("filePRList", filePRList);
			mParam.put("vEmployerInfo", vEmployerInfo);
			mParam.put("vRemittances", vRemittances);
			mParam.put("strMonthOf", strMonthOf);
			mParam.put("strReportType", strReportType);
			mParam.put("strYearOf", strYearOf);
			mParam.put("astrRptType", astrRptType);
			mParam.put("strPBRDate", strPBRDate);
			mParam.put("iQuarter", new Integer(iQuarter));
			mParam.put("iMonthOf", new Integer(iMonthOf));
			mParam.put("iMonthOfQ", new Integer(iMonthOfQ));

			// the year goes into the queries below, so only a number is let through
			strYearOf = Integer.toString(Integer.parseInt(strYearOf));
			String strDateFr = strYearOf + "-" + Integer.toString(iMonthOf + 1) + "-" + "01";
			String strDateTo = null;
			java.sql.ResultSet rs = null;
			String strSQLQuery = null;
			Vector vSeparated = new Vector();
			Vector vNewlyHired = new Vector();

			// auto generate date fields
			if (iMonthOf == 0 || iMonthOf == 2 || iMonthOf == 4 || iMonthOf == 6 || iMonthOf == 7
					|| iMonthOf == 9 || iMonthOf == 11) {
				strDateTo = strYearOf + "-" + Integer.toString(iMonthOf + 1) + "-" + "31";
			}
			else if (iMonthOf == 3 || iMonthOf == 5 || iMonthOf == 8
					|| iMonthOf == 10) {
				strDateTo = strYearOf + "-" + Integer.toString(iMonthOf + 1) + "-" + "30";

			}
			else {
				// check if leap year.
				if (Integer.parseInt(strYearOf) % 4 == 0) { // leap year
					strDateTo = strYearOf + "-" + Integer.toString(iMonthOf + 1) + "-" + "29";
				}
				else {
					strDateTo = strYearOf + "-" + Integer.toString(iMonthOf + 1) + "-" + "28";
				}

			}
			strSQLQuery = "select id_number from user_Table where expire_date between '"
					+ strDateFr + "' and '" + strDateTo + "'";

			rs = this.dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vSeparated.addElement(rs.getString(1));
			}
			rs.close();
			for (int i = 1; i < vRemittances.size(); i += 21) {
				vNewlyHired.addElement(vRemittances.elementAt(i + 3));

			}
			strSQLQuery = "select distinct id_number from pr_edtr_salary "
					+ "join user_table on (user_table.user_index = pr_edtr_salary.user_index) "
					+ "join pr_edtr_manual on (pr_edtr_manual.MANUAL_ENCODING_INDEX = pr_edtr_salary.manual_encoding_index) "
					+ "join pr_edtr_sal_period on (pr_edtr_sal_period.SAL_PERIOD_INDEX = pr_edtr_manual.SAL_PERIOD_INDEX) "
					+ "where philhealth_amt > 0 and pr_edtr_manual.is_valid = 1 and "
					+ "( year_of < " + strYearOf + " or (year_of = " + strYearOf
					+ " and MONTH_OF < " + strMonthOf + "))";
			rs = this.dbOP.executeQuery(strSQLQuery);
			int iIndexOf = 0;
			while (rs.next()) {
				iIndexOf = vNewlyHired.indexOf(rs.getString(1));
				if (iIndexOf == -1) {
					continue;
				}
				vNewlyHired.remove(iIndexOf);

			}
			rs.close();
			mParam.put("vSeparated", vSeparated);
			mParam.put("vNewlyHired", vNewlyHired);

			constructPHICTransmittalFormat1(mParam);
		}
		catch (Exception ex) {
			this.strErrMsg = "Error in creating transmittal file";
			ex.printStackTrace();
			return null;
		}
		return strUploadPath;
	}

	public String PHICTransmittalx(DBOperation dbOP) {
		java.sql.ResultSet rs = null;
		WebInterface WI = new WebInterface(this.req);
		Vector vRemittances = new PRRemittance(req).PHICMonthlyPremium(dbOP, true);
		String strMonthOf = WI.fillTextValue("month_of");
		String strYearOf = WI.fillTextValue("year_of");
		Vector vEmployerInfo = null;

		if (strMonthOf.length() == 0) {
			return null;
		}
		if (vRemittances == null || vRemittances.size() == 0) {
			return null;
		}
		vEmployerInfo = (Vector) vRemittances.elementAt(0);

		String strUploadPath = null;
		try {
			String strUploadDir = null;
			ReadPropertyFile readPropFile = new ReadPropertyFile();
			String strSchCode = dbOP.getSchoolIndex();
			if (strSchCode.startsWith("CIT")) {
				readPropFile.loadPropertyFile("../../properties/userconf.properties");
				strUploadDir = readPropFile.getProperty("installDir");
			} else {
				strUploadDir = readPropFile.getImageFileExtn("installDir", "");
			}
			// install directory must be set
			if(strUploadDir== null || strUploadDir.trim().length() == 0){
				this.strErrMsg = "Install directory information missing. Please contact admin.";
				return null;
			}
			strUploadPath = strUploadDir+ "download/"+"phic_premium.txt";
			// now if the file exist already, delete and create a new file.
			File filePRList =new File(strUploadPath);
			if(filePRList.exists()){
				filePRList.delete();
				filePRList.createNewFile();
			}

			String strLine = null;
			String strTemp = null;
			int iLen = 0;
			int iCount = 0;
			//parse the month and find its quarter and its place in the quarter
			int iMonthOf = Integer.parseInt(strMonthOf);
			int iMonthOfQ = iMonthOf % 3 + 1;
			int iQuarter = 0;
			if(iMonthOf <= 2)
				iQuarter = 1;
			else if(iMonthOf <= 5)
				iQuarter = 2;
			else if(iMonthOf <= 8)
				iQuarter = 3;
			else
				iQuarter = 4;

			String strEmpID = null;
			String strReportType = WI.fillTextValue("report_type");
			String[] astrRptType = {"R","A","D"};
			long lTotalCont = 0;
			String strPBRDate = WI.fillTextValue("pbr_date");
			if(strPBRDate.length() == 0) {
				this.strErrMsg = "Please enter valid pbr date";
				return null;
			}

			int iEmpCounter = 0;

			if(strReportType.length() == 0) {
				this.strErrMsg = "Invalid report type";
				return null;
			}
			if(vEmployerInfo == null || vEmployerInfo.size() == 0) {
				this.strErrMsg = "Employer profile not found";
				return null;
			}
			if(WI.fillTextValue("designation2").length() == 0) {
				this.strErrMsg = "Enter position of the signatory";
				return null;
			}
			if(WI.fillTextValue("designation2").length() == 0) {
				this.strErrMsg = "Enter the position of the signatory";
				return null;
			}


			BufferedWriter bWrite = new BufferedWriter(new FileWriter(filePRList));

			//write header
			strLine = "REMITTANCE REPORT";
			strLine += "\r\n";
			bWrite.write(strLine, 0, strLine.length());


			//write employer name
			strLine = (String)vEmployerInfo.elementAt(12);
			if(strLine == null || strLine.length() == 0) {
				this.strErrMsg = "Error searching employer name";
				return null;
			}
			strLine = strLine.toUpperCase();
			if(strLine.length() > 60)
				strLine = strLine.substring(0, 60);
			else {
				for(iLen = strLine.length(); iLen < 60; iLen++)
					strLine += " ";
			}
			strLine += "\r\n";
			bWrite.write(strLine, 0, strLine.length());

			//write address.
			strLine = (String)vEmployerInfo.elementAt(3);
			strLine = strLine.toUpperCase();
			if(strLine.length() > 100)
				strLine = strLine.substring(0, 100);
			else {
				for(iLen = strLine.length(); iLen < 100; iLen++)
					strLine += " ";
			}
			strLine += "\r\n";
			bWrite.write(strLine, 0, strLine.length());
			//write pen number
			strLine = (String)vEmployerInfo.elementAt(8);
			strLine = WI.getStrValue(strLine, "");
			strLine = strLine.replaceAll("-", "");
			strLine = strLine.toUpperCase();
			if(strLine == null || strLine.length() != 12) {
				this.strErrMsg = "Invalid Philhealth Employer Number (PEN) "+strLine;
				return null;
			}
			strLine += iQuarter+strYearOf;
			strLine += astrRptType[Integer.parseInt(strReportType)];
			strLine += "\r\n";
			bWrite.write(strLine, 0, strLine.length());


			strLine = "MEMBERS";
			strLine += "\r\n";
			bWrite.write(strLine, 0, strLine.length());

			for(int i =1; i < vRemittances.size(); i += 21) {
				strEmpID = (String)vRemittances.elementAt(i+3);
				strTemp = (String)vRemittances.elementAt(i+15);
				strTemp = ConversionTable.replaceString(strTemp, "-", "");
				strTemp = WI.getStrValue(strTemp);
				strLine = padResizeString(strTemp, 12);
				//lname
				strTemp = (String)vRemittances.elementAt(i+6);

				if(strTemp == null || strTemp.length() == 0){
					if(this.strErrMsg == null)
						this.strErrMsg = "Invalid last name for : "+strEmpID;
					else
						this.strErrMsg += "<br>Invalid last name for : "+strEmpID;
					continue;
				}
				if(strTemp.length() > 30)
					strTemp = strTemp.substring(0, 30);
				else {
					for(iLen = strTemp.length(); iLen < 30; iLen++)
						strTemp += " ";
				}
				strLine += strTemp.toUpperCase();

				//fname
				strTemp = (String)vRemittances.elementAt(i+4);
				if(strTemp == null || strTemp.length() == 0){
					if(this.strErrMsg == null)
						this.strErrMsg = "Invalid first name for : "+strEmpID;
					else
						this.strErrMsg += "<br>Invalid first name for : "+strEmpID;
					continue;
				}
				if(strTemp.length() > 30)
					strTemp = strTemp.substring(0, 30);
				else {
					for(iLen = strTemp.length(); iLen < 30; iLen++)
						strTemp += " ";
				}
				strLine += strTemp.toUpperCase();
				//mname
				strTemp = (String)vRemittances.elementAt(i+5);
				strTemp = WI.getStrValue(strTemp);
				if(strTemp.length() > 1)
					strTemp = strTemp.substring(0, 1);
				strLine += strTemp.toUpperCase();
				//total php
				strTemp = (String)vRemittances.elementAt(i+10);
				strTemp = CommonUtil.formatFloat(strTemp, true);
				strTemp = ConversionTable.replaceString(strTemp, ",.", "");

				if(strTemp.length() > 8)
					strTemp = "00000000";
				else {
					for(iLen = strTemp.length(); iLen < 8; iLen++)
						strTemp = "0"+strTemp;
				}
				strLine += strTemp;

				//m1,m2,m3
				for(iCount = 1; iCount < 4; iCount++) {

					if(iMonthOfQ == iCount) {
						//ee
						strTemp = CommonUtil.formatFloat((String)vRemittances.elementAt(i+11), true);
					}
					else {
						strTemp = "0";
					}

					strTemp = ConversionTable.replaceString(strTemp, ",.", "");
					for(iLen = strTemp.length(); iLen < 6; iLen++)
						strTemp = "0"+strTemp;
					strLine += strTemp;
					lTotalCont += Long.parseLong(strTemp);

					//er
					if(iMonthOfQ == iCount) {
						strTemp = CommonUtil.formatFloat((String)vRemittances.elementAt(i+12), true);

					}
					else {
						strTemp = "0";
					}
					strTemp = ConversionTable.replaceString(strTemp, ",.", "");
					for(iLen = strTemp.length(); iLen < 6; iLen++)
						strTemp = "0"+strTemp;
					strLine += strTemp;
					lTotalCont += Long.parseLong(strTemp);
				}
				//SEC
				strTemp = (String)vRemittances.elementAt(i+19);
				strTemp = WI.getStrValue(strTemp);
				for(iLen = strTemp.length(); iLen < 2; iLen++)
					strTemp = strTemp+" ";
				strLine += strTemp;

				//dob
				strTemp = (String)vRemittances.elementAt(i+18);
				strTemp = WI.formatDate(strTemp, 1);

				strTemp = ConversionTable.replaceString(strTemp, "/", "");
				if(strTemp.length() == 7)
					strTemp = "0"+strTemp;

				strLine += strTemp;

				strLine += "\r\n";
				bWrite.write(strLine, 0, strLine.length());
				iEmpCounter++;
			}
			//write summary now.


			strLine = "M5-SUMMARY";
			strLine += "\r\n";
			bWrite.write(strLine, 0, strLine.length());

			strLine = Integer.toString(iMonthOfQ);
			strTemp = Long.toString(lTotalCont);
			for(iLen = strTemp.length();iLen < 8;iLen++)
				strTemp = "0"+strTemp;
			strLine += strTemp;
			strLine += "               ";
			strPBRDate = ConversionTable.replaceString(strPBRDate, "/","");
			strLine += strPBRDate;

			strTemp = Integer.toString(iEmpCounter);
			for(iLen = strTemp.length(); iLen < 3; iLen++)
				strTemp = strTemp+" ";

			strLine += strTemp;
			strLine += "\r\n";
			bWrite.write(strLine, 0, strLine.length());

			strLine = "GRAND TOTAL";
			strTemp = Long.toString(lTotalCont);
			for(iLen = strTemp.length(); iLen < 10; iLen++)
				strTemp = "0"+strTemp;
			strLine += strTemp;
			strLine += "\r\n";
			bWrite.write(strLine, 0, strLine.length());

			//write the signatory and position.
			strTemp = WI.fillTextValue("certified_by");
			for(iLen = strTemp.length(); iLen < 40; iLen++)
				strTemp += " ";

			strLine = strTemp.toUpperCase();
			bWrite.write(strLine, 0, strLine.length());

			strTemp = WI.fillTextValue("designation2");
			for(iLen = strTemp.length(); iLen < 20; iLen++)
				strTemp += " ";

			strLine = strTemp.toUpperCase();
			strLine += "\r\n";

			bWrite.write(strLine, 0, strLine.length());

			bWrite.close();//done writing.



		}
		catch (IOException e) {
			this.strErrMsg = "Error in IO operation";
			e.printStackTrace();
			return null;
		}
		return strUploadPath;
	}

	

}
