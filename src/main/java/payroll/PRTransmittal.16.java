package payroll;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.WebInterface;

public class PRTransmittal extends ConstructSearch{

	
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
		// Below 10 the month is written 1-based with a leading zero, so strMonthOf "2" becomes
		// "03" and is appended after the year.
		if((iMonthOf+1)<10)
			strMonthOf = "0"+(iMonthOf+1);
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
		// The 11 equals the number of column labels each row must fill.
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
					// Remittance records are 20 fields wide and start at index 1. Offset 3 is the
					// employee ID used in the messages.
					for( i=1; i < vRemittances.size(); i += 20){

					String strEmpID =(String)vRemittances.elementAt(i+ 3);
					
					strTemp				= (String) vRemittances.elementAt(i+6);

					if(strTemp == null || strTemp.length()==0) {
						if(strErrMsg == null)
							strErrMsg = "Invalid last name for : "+strEmpID;
						else
							strErrMsg += "<br>Invalid last name for : "+strEmpID;
						// A row without a last name (or first name, below) is skipped and its
						// message is appended with a <br> separator, but the file is still built
						// from the remaining rows.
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
					
					// Each employee row holds eleven values in header order. So this "S1" falls
					// under MEMBERSHIP PROGRAM, the value read from i+11 under PAG-IBIG ID/RTN,
					// and the null just before it under ACCOUNT NO.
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
					// Commas are stripped so parseDouble accepts the formatted amount, and the
					// total sums the same figures shown in the rows.
					dTotalAmort +=Double.parseDouble(ConversionTable.replaceString(strTemp,",",""));
					vColDetails.addElement(null);
				}
				//grand total
				vColDetails.addElement(null);
				// Eight blank cells put the label under PERCOV and the total under AMORT, keeping
				// this row at eleven values.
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
					// Exceptions are only printed and strErrMsg stays unchanged, so a caller
					// checking it sees no error.
					e.printStackTrace();
		}

	}

   /**
    * Writes a fixed-width PhilHealth remittance text file to filePRList: heading, employer name,
    * address, PEN line, one line per member, summary, grand total and signatory.
    */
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
			// Every record below ends with CR LF.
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

			// The PEN must be exactly 12 characters once dashes are removed.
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

			// Records here are 21 fields wide, one more than in the Pag-IBIG layout.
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
						  // iMonthOfQ is the 1-based month within the quarter. Only that month's
						  // pair of columns, from offsets 11 and 12, carries amounts and the other
						  // pairs are "0". A value outside 1 to 3 leaves all six at zero.
						  if(iMonthOfQ == ii) {
							  strTemp = CommonUtil.formatFloat((String)vRemittances.elementAt(i+11),true);
						  }else{
							  strTemp = "0";
						  }
						  strTemp  = ConversionTable.replaceString(strTemp,",.","");
						  strLine += padResizeString(strTemp,6,true,"0");
						  // Long.parseLong throws on any non-digit text left, which ends the whole
						  // export in the generic catch.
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
				  // Counts every member line written, for the summary's 3-wide count.
				  ++iEmpCounter;
			}//end for loop

			strLine = "M5-SUMMARY";
			strLine += "\r\n";
			bWrite.write(strLine,0,strLine.length());
			//quarter
			strLine = Integer.toString(iMonthOfQ);
			strTemp = Long.toString(lTotalCont);
			// Summary layout: total in 8 characters, 15 blanks, the PBR date without slashes, then
			// the member count.
			strLine = padResizeString(strTemp, 8,true,"0");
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
			// No line break follows, so the certifier (40 wide) and designation (20 wide) share
			// the last line.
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
   
}
