package payroll;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.WebInterface;

public class PRTransmittal extends ConstructSearch {

	// U C P B

	public boolean constructFileUCPB(File filePRList, Vector vMainInfo,
			Vector vDetails) {
		// constant data
		String strBranchCode;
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
			// Detail lines are buffered because the header, which carries the total, must be
			// written first and the total is known only after the loop.
			StringBuffer strFinal = new StringBuffer();
			// vDetails is flat with 16 entries per employee: account at i, name parts at i+1 and
			// i+3, salary at i+4, and an identifier at i+5 used in messages.
			for (int i = 0; i < vDetails.size(); i += 16) {
				strLine = strBranchCode;
				strLine += strCompanyAccount;

				// get employee number to serve as Credit Account Number
				strTemp = (String) vDetails.elementAt(i);
				strTemp = ConversionTable.replaceString(strTemp, "-", "");
				// The account must be exactly 12 characters once dashes are removed.
				if (strTemp == null || strTemp.length() != 12) {
					if (strErrMsg == null)
						strErrMsg = "Invalid account number for : "
								+ (String) vDetails.elementAt(i + 5) + " - "
								+ (String) vDetails.elementAt(i + 3);
					else
						strErrMsg += "<br>Invalid account number for : "
								+ (String) vDetails.elementAt(i + 5) + " - "
								+ (String) vDetails.elementAt(i + 3);
					// Skipped rows add nothing to the total, and the method still returns true.
					// Callers must check strErrMsg to learn which employees were left out.
					continue;
				}
				strLine += strTemp;

				// Basic Salary
				strTemp = (String) vDetails.elementAt(i + 4);
				strTemp = ConversionTable.replaceString(strTemp, ",", "");
				// remove period if present
				dTotalSalary += Double.parseDouble(strTemp);
				strTemp = ConversionTable.replaceString(strTemp, ".", "");
				// pad with zeros in front
				for (iLen = strTemp.length(); iLen < 15; ++iLen)
					strTemp = "0" + strTemp;
				// For example, 1,234.50 becomes 000000000123450: commas and the period are
				// removed, then it is zero-padded to 15.
				strLine += strTemp;

				strLine += strCreditDate;

				strLine += "\r\n";
				strFinal.append(strLine);
			}

			// Header layout: branch, company account, 9-zero filler, pay code, 15-digit total and
			// credit date.
			strLine = strBranchCode;
			strLine += strCompanyAccount;
			strLine += strFiller;
			strLine += strPayCode;
			// total salary
			strTemp = CommonUtil.formatFloat(dTotalSalary, 2);
			strTemp = ConversionTable.replaceString(strTemp, ",.", "");
			// The debit total must fit the 15-digit field. If it overflows, the file is closed
			// with nothing written and false is returned.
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
				// Landbank accounts must be exactly 10 characters once dashes are removed.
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
				if (strTemp != null && strTemp.length() != 0) {
					// The name is fixed at 40 characters, truncated or space-padded. A null or
					// empty name skips the employee.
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
				strTemp = ConversionTable.replaceString(strTemp, ".,", "");
				// pad with zeros in front
				for (iLen = strTemp.length(); iLen < 15; ++iLen)
					strTemp = "0" + strTemp;

				// The period index is cut to its first 5 characters or zero-padded, e.g. 12
				// becomes 00012. After the first pass it no longer changes.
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

				// Each record is written at once. This format has no header or total line.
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

		if (vMainInfo == null || vMainInfo.size() == 0)
			return false;
		if (vDetails == null || vDetails.size() == 0)
			return false;

		long lSumAccount=0,lTotalDrCr=0,lHashTotal=0,lRowHash=0,lRowAmount=0,lTemp=0;
		// set values of main info
		strBranchCode = (String) vMainInfo.elementAt(1);
		strAccountType = (String) vMainInfo.elementAt(5);
		strTransactionDate = (String) vMainInfo.elementAt(6);

		try {
			BufferedWriter bWrite = new BufferedWriter(
					new FileWriter(filePRList));

			for (int i = 0; i < vDetails.size(); i += 16) {
				// Account type S uses the savings layout and any other value uses the
				// current-account layout. Both write one line per employee.
				if (strAccountType.equals("S")) {
					strLine = new String();
	
					// Transaction Code  2 Digits (Always 01)
					strLine = "01";
	
					// Branch Code
						strLine += "001";
	
	
					strEmpAcctNumber = (String) vDetails.elementAt(i);
					strEmpAcctNumber = ConversionTable.replaceString(strEmpAcctNumber, "-", "");
					// The account must have 10 characters and be fully numeric, since it is summed
					// and multiplied below.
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
	
					// The header reports the sum of full account numbers.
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
					// The cast drops the centavos, so the header total and hash count whole units
					// only, while the row field keeps them. For example, 1500.75 adds 1500 here
					// but is written as 000000000150075.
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
			// The header holds three 20-digit zero-padded totals: account sum, whole-unit amount
			// total and hash.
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
			// The file opens with this line before any record.
			strLine = "\r\r\n";

			bWrite.write(strLine, 0, strLine.length());

			for (int i = 0; i < vDetails.size(); i += 16) {
				strLine = "*";

				// get employee number
				strTemp = (String) vDetails.elementAt(i);
				strTemp = ConversionTable.replaceString(strTemp, "-", "");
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
				strTemp = ConversionTable.replaceString(strTemp, ",", "");
				dTotal += Double.parseDouble(strTemp);
				// Here only commas are removed and the period is kept. The field is zero-padded to
				// 14 characters, e.g. 1,234.50 becomes 00000001234.50.
				for (iLen = strTemp.length(); iLen < 14; ++iLen)
					strTemp = "0" + strTemp;
				strLine += strTemp;
				strLine += " ";

				// C marks an employee credit line. The closing D line debits the company account.
				strLine += "C";// like mode indicator
				strLine += strBranchCode;
				strLine += "*";

				strLine += "\r\n";

				bWrite.write(strLine, 0, strLine.length());
			}

			// company account entry
			strLine = "*";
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

			// The last line has no line terminator.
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
}
