package payroll;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PRTransmittal extends ConstructSearch {
  
   public DBOperation dbOP        = null;
/**
 * Writes the four-record transmittal file: a "1" header, one "2" credit line per valid employee, a
 * "3" totals line, and a "4" branch totals line, each ending in "*" and CRLF. Returns false on
 * missing input, a bad branch or company code, or an IO error.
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

	// vMainInfo is read by position: 1 is branch, 6 is transaction date, 7 is company code.
	String strBranchCode   = (String)vMainInfo.elementAt(1);
		strBranchCode    = this.padResizeString(strBranchCode, 3);
		String strCompanyAccount   = (String)vMainInfo.elementAt(2);
	String strTxnDate      = (String)vMainInfo.elementAt(6);

	String strCompanyCode    = (String)vMainInfo.elementAt(7);//comp_code;
		strCompanyCode       = this.padResizeString(strCompanyCode, 4);
		strBranchCode        = this.padResizeString(strBranchCode, 3);
		// The branch code must be exactly 3 characters and the company code exactly 4, or nothing
		// is written.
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
	// No debit line is ever produced, so the debit count and total stay zero in both trailer
	// lines.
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
		// A bad account skips only that employee, so the file is still written and true is
		// returned. Messages pile up in strErrMsg joined by "<br>", so callers should check
		// strErrMsg even on success.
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
			strTemp = ConversionTable.replaceString(strTemp, ",","");
			// The totals are summed from the comma-stripped text before the point is removed, so
			// they stay in currency units.
			dTemp = Double.parseDouble(strTemp);
                    dCredTotal += dTemp;
                    iCredCount++;
		dTotal   += dTemp;
		// The amount is written in cents with no point. "1,234.50" becomes "123450", then
		// "000000123450" after left zero-fill to 12.
		strTemp  = ConversionTable.replaceString(strTemp, ".", "");
		strLine  += this.padResizeString(strTemp,12,true,"0");
		//24 reserved characters.
		strLine  += this.padResizeString("",24);
		strLine  += "*";
		//line end
		strLine += "\r\n";
	// Details are buffered because the header is written first, and both trailer lines need the
	// counts that this loop produces.
	sbTemp.append(strLine);
		iDtlCount++;
		iNoAcct++;
	}
	//construct the first line of file.
	strSQLQuery  =
	    "select employer_name from pr_employer_profile ";
	// dbOP is the field, not a parameter, so it must be set before this method is called.
	rs = dbOP.executeQuery(strSQLQuery);
	if(rs.next())
	    strTemp = this.padResizeString(rs.getString(1), 35);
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
	strLine += "20";
    strLine += this.padResizeString(iCredCount+"", 5, true, "0");
	// The credit total is taken from its Double text form with the point removed.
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
	strLine += strBranchCode;
    strLine += this.padResizeString(iCredCount+"",5,true,"0");
	strTemp = dCredTotal+"";
	strTemp = strTemp.replaceAll("\\.","");
    strLine += this.padResizeString(strTemp,12,true,"0");

    strLine += this.padResizeString(iDebtCount+"",5,true,"0");
	strTemp = dDebtTotal+"";
	strTemp = strTemp.replaceAll("\\.","");
    strLine += this.padResizeString(strTemp,12,true,"0");

	// This is the number of detail lines actually written. Skipped accounts are not counted.
	strLine += this.padResizeString(iNoAcct+"",21,true,"0");
	strLine += "*";
	strLine += "\r\n";

        bWrite.write(strLine, 0, strLine.length());
	bWrite.close();
	}catch (SQLException e)
	{

	}catch (IOException e)
	{
	strErrMsg      = "Error in IO operation";
	e.printStackTrace();
	return false;
	}
	return true;
}

/**
 * Writes only detail lines (account, 3 blanks, amount) with no header or trailer lines. Returns
 * false on missing input, a bad branch or company code, or an IO error.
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
		// Unlike the four-record file, the decimal point is kept here. "1,234.50" becomes
		// "0000001234.50" in 13 characters.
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
		// With no explicit index, the record index is read from the "info_index" request
		// parameter.
		return operateOnBankAccounts(dbOP, req, iAction, null);
	}

	/**
	main function used to call addition/edit/delete/view

	iAction: 0 = delete, 1 = add, 2 = edit, 3 = view one, 4 = view all
	**/
	public Vector operateOnBankAccounts(DBOperation dbOP,
			HttpServletRequest req, int iAction, String strBankInfoIndex)
	{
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
		// An explicit, non-empty index takes precedence over the request parameter.
		if((strInfoIndex = strBankInfoIndex) == null || strBankInfoIndex.length() == 0)
			strInfoIndex = WI.fillTextValue("info_index");
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");

		// Delete, edit and view-one need a record index. Add and view-all do not.
		if((iAction == 0 || iAction == 2 || iAction == 3) && strInfoIndex.length() ==0 ) {
			strErrMsg = "Reference index is missing.";
			return null;
		}
		//the index is put into the queries as it is, so it must be a number.
		if((iAction == 0 || iAction == 2 || iAction == 3) && !strInfoIndex.matches("\\d+")) {
			strErrMsg = "Invalid reference index.";
			return null;
		}

		// Delete is a soft delete: is_valid is set to 0, and every other query here filters on
		// is_valid = 1.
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


		// Each row takes 15 elements: 8 columns followed by 7 nulls, so callers step through the
		// result in 15s. If nothing matches, null is returned with "No records found".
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

		// Banks 5 and 6 require a company code. Bank 6 also requires a payroll branch code and a
		// bank code.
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

		// Duplicate check on bank, branch and account among valid rows only. On edit, the row
		// being edited is excluded so that saving it unchanged passes.
		strSQLQuery = "select bank_info_index from pr_comp_banks where is_valid = 1 "+
						" and bank_main_index = "+strMainIndex+" and branch_code = "+strBranchCode+
						" and account_no = "+strAccountNo;
		if(iAction == 2)
			strSQLQuery += " and bank_info_index <> "+strInfoIndex;
		try {
			// strSQLQuery is reused for the lookup result. A non-null value means a matching
			// account already exists.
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
				// An update count below 1 is sent into the shared SQLException handler, so the
				// caller gets null and the connection error message.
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

		// An empty vector means add or edit succeeded. null always means failure, with strErrMsg
		// set.
		return new Vector();
	}

}
