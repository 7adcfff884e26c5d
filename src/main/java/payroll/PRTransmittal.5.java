package payroll;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ReadPropertyFile;
import utility.WebInterface;

public class PRTransmittal extends ConstructSearch {
	
	/**
	 * Generates the SSS MCL transmittal text file for the given month/year and
	 * returns its path, or null on error (see strErrMsg).
	 **/
	 public String SSSMCLTransmittal(DBOperation dbOP) {
		 ResultSet rs = null;
		 WebInterface WI = new WebInterface(req);
		 PRRemittance SSSList = new PRRemittance(req);
		 String strSQLQuery = null;
		 Vector vRemittances = SSSList.SSSMonthlyPremium(dbOP, true);
		 
		 String strMonthOf = WI.fillTextValue("month_of");
		 String strYearOf = WI.fillTextValue("year_of");
		 Vector vEmployerInfo = null;
		 
		 // This return and the next leave strErrMsg unset.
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
		 	// Schools whose code starts with "CIT" read installDir from a properties file at a
		 	// relative path. Others use getImageFileExtn.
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
			// The install directory is concatenated directly, so its value must end with a path
			// separator.
			strUploadPath = strUploadDir+"download/sss_mcl.txt";
			File filePRList = new File(strUploadPath);
			if(filePRList.exists()){
				filePRList.delete();filePRList.createNewFile();
			}
			
			String strLine = null;
			String strTemp = null;
			int iLen = 0;
			int iCount = 0;
			// month_of is zero-based, so 0 is written as "01" and 11 as "12" in the header.
			int iMonthOf = Integer.parseInt(strMonthOf);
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
			
			String strDocNo = WI.fillTextValue("doc_no");
			// Only a minimum length is enforced, so a longer document number is written as is and
			// shifts the later header fields.
			if(strDocNo.length() < 6) {
				strErrMsg = "Document number length should be 6 characters";
				return null;
			}
			
			StringTokenizer strToken = null;
			int iTokens = 0;
			String[] astrTokens = null;
			int iIdx = 0;
			String strTransmitDate = WI.fillTextValue("transmit_date");
			strTransmitDate = ConversionTable.convertTOSQLDateFormat(strTransmitDate);
				if(strTransmitDate == null ||strTransmitDate.length() == 0) {
				strErrMsg = "Invalid Transmission date entered";
				return null;
			}
				//zero-pad each date part and join them without separators
				strToken = new StringTokenizer(strTransmitDate,"-");
				// Each dash-separated part shorter than two characters gets one leading zero. A
				// yyyy-m-d value therefore yields eight digits, and anything else fails the length
				// check below.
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
			// The employer name always takes exactly 40 characters, cut or space-padded.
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
			// SSS numbers must be exactly 10 characters once dashes are removed, for the employer
			// and for each employee.
			if(strTemp.length() != 10) {
				strErrMsg="Invalid SSS number for Employer";
				return null;
			}
			strLine += strTemp.toUpperCase();
			
			//branch code
			for(iLen = strBranchCode.length(); iLen < 3; ++iLen)
					strBranchCode += " ";
			// The branch code is padded to 3 characters, but a longer code is not cut.
			strLine += strBranchCode.toUpperCase();
		 
			 //locator code
			 strTemp = WI.fillTextValue("locator_code");
			 if(strTemp.length() == 0){
				 strErrMsg="Please enter employer locator code";
				 return null;
			 }
			 
			 strLine += strTemp.toUpperCase();
			 
			// Records end with CRLF.
			strLine += "\r\n";
			
			bWrite.write(strLine, 0, strLine.length());
			
			PreparedStatement pstCheck = null;
			// An employee is written only when the SS and EC pair matches a valid, undeleted row
			// of pr_sssTable. Otherwise the mismatch is appended to strErrMsg and the employee is
			// skipped.
			strSQLQuery = "select count(*) from pr_sssTable where employee_ss = ? and employer_ec = ?  "+
				"and is_valid = 1 and is_del = 0";
			// The statement is prepared once and reused for every employee.
			pstCheck = dbOP.getPreparedStatement(strSQLQuery);
			// Element 0 holds the employer profile, and employees start at index 3 with 19 slots
			// each. Offsets are relative to i: 3 ID, 4 first name, 5 middle name, 6 last name, 10
			// and 11 the two shares, 12 EC, 13 SSS number, 15 date, 16 the last field.
			for(int i = 3; i < vRemittances.size(); i += 19) {
				strEmpID = (String)vRemittances.elementAt(i + 3);	
				iCount = 0;
				// Formatted amounts may carry thousands separators, so commas are stripped before
				// parsing, e.g. "1,234.50" becomes 1234.50.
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
				
				strTemp = (String)vRemittances.elementAt(i + 6);
				// A missing or invalid name or SSS number appends one message and drops that
				// employee's whole detail record.
				if(strTemp == null || strTemp.length() == 0)
					if(strErrMsg == null)
						strErrMsg="Invalid name for : " + strEmpID;
					else
						strErrMsg += "<br>Invalid name for : " + strEmpID;
				else{
					// Names are cut or space-padded to exactly 20 characters, and the middle
					// initial takes 1.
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
								dESER = Double.parseDouble(strTemp);
								strTemp = CommonUtil.formatFloat((String)vRemittances.elementAt(i + 11),true);
								strTemp = ConversionTable.replaceString(strTemp,",","");
								dESER += Double.parseDouble(strTemp);
		
								strTemp = CommonUtil.formatFloat(dESER,2);
								// Only employees that pass every check reach this point, so the
								// totals match the written records.
								dTotalES += dESER;
								
								// Amounts are right-aligned in 8 characters. Longer values are not
								// cut and push the later columns right.
								for(iLen = strTemp.length(); iLen < 8; ++iLen)
									strTemp = " "+strTemp; 
		
								strLine += strTemp; //sss
								// This fixed value fills the 8-character column between the SS and
								// EC amounts.
								strLine += "    0.00";
								strTemp = CommonUtil.formatFloat((String)vRemittances.elementAt(i + 12),true);
								strTemp = ConversionTable.replaceString(strTemp,",","");
								dTotalEC += Double.parseDouble(strTemp); //employer compensation;
								for(iLen = strTemp.length(); iLen < 8; ++iLen)
									strTemp = " "+strTemp; 
		
								strLine += strTemp;//ec
		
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
									 // An empty value defaults to "1".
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
			// Trailer totals use 12-character right-aligned columns.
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
			
			
			// The path is returned even when strErrMsg holds per-employee errors. Those employees
			// are missing from both the detail records and the trailer totals.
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

}
