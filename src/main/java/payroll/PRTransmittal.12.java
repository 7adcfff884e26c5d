package payroll;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.WebInterface;

public class PRTransmittal extends ConstructSearch {

	/**
	 * BPI File - fixed width format.<br>
	 *
	 * @param filePRList
	 * @param vMainInfo
	 * @param vDetails
	 * @return
	 */
	public boolean constructFileBPI(File filePRList,Vector vMainInfo,Vector vDetails) {
		if(vMainInfo == null || vMainInfo.size() == 0)
			return false;

		if(vDetails == null || vDetails.size() == 0)
			return false;

		// main fields.
		String strLine  = null;
		String strTemp  = null;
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

			// Each employee takes 16 consecutive elements: i is the account, i+4 the net pay, and
			// i+3 and i+5 name the employee in error messages. The size must be a multiple of 16,
			// or the last group reads past the end.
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
				// Only accounts of exactly 10 characters, once dashes are removed, are written and
				// added to the counts, hashes and totals. Rejected ones are only reported in
				// strErrMsg, and the file is still written and true returned.
				if(strEmpAcctNumber != null && strEmpAcctNumber.length() == 10) {
					strLine += strEmpAcctNumber;
					// This sum feeds the 15-digit trailer field. For accounts 1234567890 and
					// 0000000001 the sum is 1234567891, written as 000001234567891.
					lAcctHashTotal += Long.parseLong(strEmpAcctNumber);

					strTemp = (String)vDetails.elementAt(i+4);
					strTemp = ConversionTable.replaceString(strTemp,",","");
					dEmpNetPay = Double.parseDouble(strTemp);
					// Starts at 0, so with no valid detail the header's highest-pay field is all
					// zeros.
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
			strLine += strCompCode;
			strLine += strTransactionDate;
			strLine += strBatchNo;
			strLine += "1";

			strCompanyAccount = ConversionTable.replaceString(strCompanyAccount,"-","");
			// Checked again for the trailer. Either failure sets the message only when no earlier
			// error exists, and the account is written whatever its length.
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

			// Constant flag in the header after the two amounts. The blank runs that follow fill
			// out the fixed-width record.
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
		int iRecords = 1;
		
		BufferedWriter bWrite = null;
		try	{
			bWrite = new BufferedWriter(new FileWriter(filePRList));
			StringBuffer strFinal = new StringBuffer();

			for(int i=0; i<vDetails.size(); i+=16) {
				// details first
				strLine = "2";
				strLine += strBranchCode; // Branch Code
				strLine += strBankCode; // Bank Code
				strLine += "001";
				strLine += strPayBranchCode; // Pay Branch Code
				strLine += "0000000";
				// Pads only on the first pass, since the padded value is kept for later records.
				// Names longer than 40 characters are not cut.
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
				// Counts every 16-element group, including those rejected for their account. The
				// trailer count is therefore the number of groups, not the number of detail lines.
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

					strLine += "      ";
					// Net pay is written with commas removed but without padding, so this field's
					// width follows the amount.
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

				// AUB lines are not validated. The account is written exactly as given, dashes
				// included.
				strEmpAcctNumber = (String)vDetails.elementAt(i);
				strLine += strEmpAcctNumber;
				
				// get net pay
				strTemp = (String)vDetails.elementAt(i+4);
				strTemp = ConversionTable.replaceString(strTemp,",","");
				strLine += ","+strTemp;
				
				strTemp = WI.getStrValue((String)vDetails.elementAt(i+2),"");
				// An empty third part adds no initial instead of failing on substring.
				if(strTemp.length() > 0)
					strTemp = strTemp.substring(0,1);
				// build Name
				strEmployeeName = ","+WI.getStrValue((String)vDetails.elementAt(i+3),"")+
										WI.getStrValue((String)vDetails.elementAt(i+1),"")+strTemp;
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
				// The bank index is bound as a parameter, not concatenated into the query.
				ps.setString(1, strBankIndex);
				rs = ps.executeQuery();

				// Only the first matching row is used. The vector holds 11 strings in select
				// order, or is empty when nothing matches or an exception occurs.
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
	
}
