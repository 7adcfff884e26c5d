package payroll;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ReadPropertyFile;
import utility.WebInterface;

/**
 * Builds PHIC remittance text files from the rows returned by PRRemittance.PHICMonthlyPremium.
 * Element 0 of that vector is the employer profile, and each member after it takes 21 elements.
 */
public class PRTransmittal extends ConstructSearch {

	public DBOperation dbOP = null;

	

	/**
	 * Collects the inputs for the transmittal, plus lists of separated and newly hired members,
	 * and returns the output file path. It returns null when the month is empty, there are no
	 * remittances, or a check sets strErrMsg.
	 */
	public String PHICTransmittal() {
		WebInterface WI = new WebInterface(this.req);
		String strUploadPath = null;
		String strUploadDir = null;
		Vector vEmployerInfo = new Vector();

		// The remittance vector is read before month_of is checked, so an empty month still runs
		// the remittance query.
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
		// Element 0 holds the employer fields. Member rows start at element 1.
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
			// An existing file is emptied by deleting and recreating it. A missing file is left to
			// whoever writes it.
			if (filePRList.exists()) {
				filePRList.delete();
				filePRList.createNewFile();
			}

			// parse the month and find its quarter and its place in the quarter
			int iMonthOf = Integer.parseInt(strMonthOf);
			// Gives the month's position in its quarter, 1 to 3. For example, month_of 4 (May)
			// gives 4 % 3 + 1 = 2, in quarter 2.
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

			// These values are handed to constructPHICTransmittalFormat1 by key name, so the key
			// strings must not change.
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
			// The month is not zero padded. For example, month_of 1 gives year + "-2-01".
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
			// Members whose expire_date falls within the report month count as separated.
			strSQLQuery = "select id_number from user_Table where expire_date between '"
					+ strDateFr + "' and '" + strDateTo + "'";

			rs = this.dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vSeparated.addElement(rs.getString(1));
			}
			rs.close();
			// Starts with the ID (offset 3) of every member in this month's remittance. The query
			// below then removes those already contributing in earlier periods.
			for (int i = 1; i < vRemittances.size(); i += 21) {
				vNewlyHired.addElement(vRemittances.elementAt(i + 3));

			}
			// This finds valid manual payroll entries with a PhilHealth deduction in any earlier
			// month or year. Members left in vNewlyHired have no earlier deduction.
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
			ex.printStackTrace();
		}
		return strUploadPath;
	}

	/**
	 * Writes the remittance report directly to phic_premium.txt. It returns the path, or null when
	 * an input check fails or an IOException occurs.
	 */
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
			// Selects which of the three monthly EE/ER column pairs gets this month's amounts.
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
			// The PEN must be exactly 12 characters once dashes are removed. Quarter, year and the
			// report type letter follow it on the same line.
			strLine = strLine.replaceAll("-", "");
			strLine = strLine.toUpperCase();
			if(strLine == null || strLine.length() != 12) {
				this.strErrMsg = "Invalid Philhealth Employer Number (PEN) "+strLine;
				return null;
			}
			strLine += iQuarter+strYearOf;
			// report_type is an index into astrRptType. For example, "1" writes "A", and a value
			// outside 0 to 2 throws.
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

				// A member without a last or first name is skipped before any amount is added. The
				// reason is appended to strErrMsg, and the member is left out of both iEmpCounter
				// and lTotalCont.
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
				// Only the middle initial is written.
				if(strTemp.length() > 1)
					strTemp = strTemp.substring(0, 1);
				strLine += strTemp.toUpperCase();
				//total php
				strTemp = (String)vRemittances.elementAt(i+10);
				strTemp = CommonUtil.formatFloat(strTemp, true);
				strTemp = ConversionTable.replaceString(strTemp, ",.", "");

				// The salary field is 8 digits, left padded with zeros. A longer value is written
				// as eight zeros.
				if(strTemp.length() > 8)
					strTemp = "00000000";
				else {
					for(iLen = strTemp.length(); iLen < 8; iLen++)
						strTemp = "0"+strTemp;
				}
				strLine += strTemp;

				//m1,m2,m3
				for(iCount = 1; iCount < 4; iCount++) {

					// Only the column pair for the report month carries EE and ER. The other two
					// months are written as 000000 and add nothing to the total.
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
					// The total sums the same digit strings that were written, so the summary
					// matches the member lines.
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
				// A 7-character date after removing the slashes gets a leading zero to make 8.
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

			// Summary line layout: month position, the 8-digit total, 15 spaces, the PBR date
			// without slashes, and the member count space padded to 3.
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
			// The grand total repeats lTotalCont, zero padded to 10 digits.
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
			// No line break is written here, so the 40-character signatory and the 20-character
			// position share one line.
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
