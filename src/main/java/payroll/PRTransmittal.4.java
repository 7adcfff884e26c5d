package payroll;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ReadPropertyFile;
import utility.WebInterface;

/**
 * Builds fixed-width SSS transmittal text files under the install directory's download folder.
 * Errors are reported through strErrMsg and a null return.
 */
public class PRTransmittal extends ConstructSearch{

	// for making connection.
	public DBOperation dbOP = null;

	/**
	 * Generation of SSS loan transmittal file (Union Bank format)
	 * return null if no record is generated.
	 **/
	private String SSSLoanTransmittalUnionBank(Vector vRemittances) {

		WebInterface   WI        = new WebInterface(req);
		String         strMonthOf   = WI.fillTextValue("month_of");
		String         strYearOf    = WI.fillTextValue("year_of");

		Vector         vEmployerInfo    = null;
		
		// Without month_of, nothing is generated and no message is set.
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
			// This local connection shadows the field and is opened only to read the school index.
			// It is released right after.
			DBOperation dbOP = new DBOperation();
			ReadPropertyFile readPropFile = new ReadPropertyFile();
			String strSchCode = dbOP.getSchoolIndex();
			// School codes starting with "CIT" read installDir from a property file, while the
			// others use getImageFileExtn.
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
	
			// The output file is rebuilt on every run so no earlier content remains.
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
			// A null employer name throws here and is reported as "Error in connection." by the
			// generic handler.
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
			
			// Header layout is "00", the 10-digit employer SSS number, the name padded to 30, then
			// YY and MM, for 46 characters before CRLF.
			strLine = "00" + strSSSNumber; // first two digit and SSS Number
			if(strCompName.length() > 30)
				strCompName = strCompName.substring(0,30);
			else
				for(iLen = strCompName.length(); iLen < 30; ++iLen)
					strCompName = strCompName + " ";
			strLine += strCompName;
			
			// Only the last two digits of a four-digit year are kept, so "2024" becomes "24".
			if(strYearOf.length() > 2)
				strYearOf = strYearOf.substring(2,4);
		
			strLine += strYearOf;
			// month_of is zero-based like Calendar.MONTH. For example, 0 becomes "01" and 11
			// becomes "12".
			strMonthOf = Integer.toString(iMonthOf+1);
			if(iMonthOf+1 < 10)
				strMonthOf = "0"+strMonthOf;
			strLine += strMonthOf;
			strLine += "\r\n";
			bWrite.write(strLine, 0, strLine.length());
			// Employee data starts at index 3, and each employee takes 22 consecutive elements.
			// All offsets like i+12 are relative to that block.
			for(int i = 3; i < vRemittances.size(); i += 22) {
				strEmpID = (String)vRemittances.elementAt(i+3);
			//write in hte txt file.
				strLine = new String();
				// Detail layout is "10", SSS(10), last(15), first(15), middle initial(1),
				// extension(1), sex(1), YYMMDD(6), amount(6), zeros(7), amount(7), then two
				// spaces.
				strLine = "10";
				
				strTemp = (String)vRemittances.elementAt(i+12);//sss number						
				strTemp = ConversionTable.replaceString(strTemp, "-", "");
				strTemp = WI.getStrValue(strTemp);
				// A bad employee is skipped, not fatal. Messages pile up with <br> separators, and
				// the file is still written and its path returned.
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
							// In this file a missing middle initial becomes a blank. The
							// pre-validation file rejects the employee instead.
							if(strTemp == null || strTemp.length() == 0)
								strTemp = " ";
							if(strTemp.length() > 1)
								strTemp = strTemp.substring(0,1);	
							strLine += strTemp.toUpperCase();//Middle initial							
							strLine += " ";//extension name , always space;
							strTemp = (String)vRemittances.elementAt(i+14);//sex M OR F						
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
								
								// Calendar.MONTH is zero-based, hence the +1.
								iTemp = calTemp.get(Calendar.MONTH)+1;
								if(iTemp < 10)
									strTemp += "0";
								strTemp += Integer.toString(iTemp);
								
								iTemp = calTemp.get(Calendar.DATE);
								if(iTemp < 10)
									strTemp +="0";
								strTemp += Integer.toString(iTemp);
								strLine += strTemp;								
								
								
								strTemp =CommonUtil.formatFloat((String)vRemittances.elementAt(i+17),true);	
								strTemp = ConversionTable.replaceString(strTemp, ",", "");
								// Only whole units are kept. For example, "1,234.56" becomes
								// "1234" and is then zero-padded to "001234".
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
								// The footer total is the sum of these 7-digit field values,
								// padded to 9 digits below.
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
			// The count is left-padded with zeros to 4 digits, so 5 becomes "0005".
			strTemp = Integer.toString((vRemittances.size() - 3)/17);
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

		ResultSet rs = null;
		WebInterface   WI = new WebInterface(req);
		PRRemittance   SSSList  = new PRRemittance(req);
		
		String strSQLQuery = null;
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

			if(vEmployerInfo == null || vEmployerInfo.size() == 0){
				strErrMsg = "Employer Profile not found";
				return null;
			}

			bWrite = new java.io.BufferedWriter(new java.io.FileWriter(filePRList));
			// Header layout is "00", "EDIEELST", the 10-digit employer SSS number, and the
			// upper-cased name padded to 30.
			strLine = "00";
			
			strLine += "EDIEELST";// 8chaarcter identifier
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
			if(strTemp.length() > 30)
				strTemp = strTemp.substring(0,30);
			else
				for(iLen = strTemp.length(); iLen < 30; ++iLen)
					strTemp = strTemp + " ";

			strLine += strTemp;
					
			strLine += "\r\n";
			bWrite.write(strLine,0,strLine.length());

			// In this list each employee takes 19 elements, not 22, so the offsets here do not
			// match those in the loan file.
			for(int i = 3; i < vRemittances.size(); i += 19) {
				strEmpID = (String)vRemittances.elementAt(i+3);
				//write in hte txt file.
				strLine = "20";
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
							
							// A missing middle initial drops the whole employee line here.
							strTemp = (String)vRemittances.elementAt(i+5);//middle initial						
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

								strToken = new StringTokenizer(strTemp, "/");
								// read through each elements returned.
								iTokens = strToken.countTokens();
								astrTokens = new String[iTokens];
								iTokenIdx= 0;
								while(strToken.hasMoreTokens())
									astrTokens[iTokenIdx++] = strToken.nextToken();

								if(iTokenIdx == iTokens){
									strTemp = "";
									for(iTokenIdx=0;iTokenIdx < astrTokens.length;++iTokenIdx){
										// Single-digit parts get a leading zero, so "3/7/1985"
										// becomes "03071985".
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
			// This footer counts only lines actually written. It is space-padded to 6 characters,
			// so 42 becomes "    42", and it has no trailing CRLF.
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
	
}
