package payroll;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ReadPropertyFile;
import utility.WebInterface;

public class PRTransmittal extends ConstructSearch {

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




		// The employer info is taken before the EAC hand-off because both output formats need it.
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
			// Replaces any earlier output so that stale rows from a previous run cannot remain.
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
			// After dashes are removed, the employer number must be exactly 10 characters. This
			// makes the 10 to 15 range checked below accept only 10.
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
				return null;
			}
			strHeader += strBranchCode;

			strHeader += strYearOf;
			// month_of is zero-based, so "0" becomes "01" and "11" becomes "12".
			if((iMonthOf + 1) < 10)
				strMonthOf = "0"+(iMonthOf + 1);
			else
				strMonthOf = String.valueOf(iMonthOf + 1);

			strHeader += strMonthOf;


			strSSSNumber = ConversionTable.replaceString(strSSSNumber, "-", "");


			strSSSNumber = WI.getStrValue(strSSSNumber);
			if(strSSSNumber.length() < 10 || strSSSNumber.length() > 15) {
				strErrMsg = "Invalid SSS number entered. 10-15 characters only";
				return null;
			}
			// Pads the number to a fixed width of 15 columns. The header is built as "EH",
			// 2-character branch, year, 2-digit month, this field, P/G, pay type, 100-column name,
			// 100-column address, 7-column zip, 15-column telephone, then CRLF.
			for(iLen = strSSSNumber.length(); iLen < 15; ++iLen)
				strSSSNumber += " ";//left justified.

			strHeader += strSSSNumber;


			// An employer type of "1" means private ("P"). Anything else, including null, is
			// written as "G".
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
			// The zip code must be 1 to 7 characters and is left-justified to 7 columns.
			if(strCompName == null || strCompName.length() == 0 || strCompName.length() > 7){
				strErrMsg = "Invalid Zip Code entered in the employer profile";
				return null;
			}

			for(iLen = strCompName.length(); iLen < 7; ++iLen)
				strCompName += " ";//left justified.


			strHeader += strCompName;

			strCompName = (String)vEmployerInfo.elementAt(5); //tel.
			strCompName = ConversionTable.replaceString(strCompName, "(-)","");
			if(strCompName == null || strCompName.length() == 0 || strCompName.length() > 15){
				strErrMsg = "Invalid telephone number entered in the employer profile";
				return null;
			}

			for(iLen = strCompName.length(); iLen < 15; ++iLen)
				strCompName += " ";//left justified.

			strHeader += strCompName;
			strHeader += "\r\n";
			bWrite.write(strHeader, 0, strHeader.length());

			// Element 0 is the employer record; each employee then takes 16 consecutive entries.
			// Offsets used: +3 ID, +4 first, +5 middle, +6 last name, +10 and +11 the two
			// contributions, +12 Pag-IBIG number, +13 TIN, +14 birth date.
			for(i = 1; i < vRemittances.size() ; i += 16){
				strEmpID = (String)vRemittances.elementAt(i+3);
				strLine = new String();
				strLine = "DT"; //compose the line.
				strTemp = (String)vRemittances.elementAt(i+12); //Pag-Ibig Number
				strTemp = ConversionTable.replaceString(strTemp, "-", "");
				strTemp = WI.getStrValue(strTemp);
				// A blank Pag-IBIG number is accepted and written as 12 spaces; otherwise it needs
				// 10 to 12 characters after dashes are removed. Any rejected employee gets no DT
				// line, an error is appended, and the loop moves on to the next one.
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

				// Any non-empty use_id puts the employee ID in the 15-column ID field, cut to 15
				// characters if longer. Otherwise the field is all blanks.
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

				// Each name field is cut or padded to 30 columns and upper-cased. An empty last,
				// first or middle name skips the employee.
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

				// Amounts are right-justified in 13 columns after commas are stripped, so
				// "1,234.50" becomes "1234.50" with 6 leading spaces.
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
				// A TIN may be blank but not longer than 15 characters; it is padded to 15
				// columns.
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
					// Each date part shorter than 2 characters gets a leading zero, so "1980-5-7"
					// becomes "19800507".
					for(o = 0; o < astrTokens.length; ++o)
					{
						if(astrTokens[o].length() < 2)
							strTemp += "0";
						strTemp += astrTokens[o];
					}
				}

				// Only a blank date or exactly 8 digits may pass; a blank date becomes 8 spaces
				// below.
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

		// The path is returned even when some employees were skipped. Callers must still check
		// strErrMsg for the ones left out.
		return strUploadPath;
	}

}
