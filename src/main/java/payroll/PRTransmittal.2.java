package payroll;

import java.io.BufferedWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.WebInterface;

public class PRTransmittal extends  ConstructSearch {
 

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
		String strBranchCode = WI.getStrValue(WI.fillTextValue("branch_code"),"20");
		
		String strLine = null;
		String strTemp = null;
		int iMonthOf = Integer.parseInt(strMonthOf);
		// The zero-based month_of picks which of the three quarterly columns gets the amount. For
		// example, 4 gives 1, which is the middle column.
		int iMonth = iMonthOf % 3;// 0, 1, 2 -- position of the month within the quarter
		
		double []adTotal = new double[9];
		double dTemp = 0d;
		try{

			//first line = company name, month, year, employer number
			if (strCompName.length() > 30)
				strCompName = strCompName.substring(0,30);
			else{
				for(int i = strCompName.length(); i < 30; i++)
					strCompName += " ";
			}
			// Header layout is "00", the company name cut or padded to 30, the month, the year,
			// then the employer number with dashes removed.
			strCompName = "00" + strCompName;
 			
			if ((iMonthOf+1) < 10)
				strMonthOf = "0"+(iMonthOf+1); // month_of is zero based
			
			strCompName += strMonthOf;
			strCompName += strYearOf;
			
			strSSSNumber = ConversionTable.replaceString(strSSSNumber,"-","");
			strSSSNumber = WI.getStrValue(strSSSNumber);
			
			strCompName += strSSSNumber;
			strCompName +="\r\n";
			bWrite.write(strCompName,0,strCompName.length());
			
			int iCount;
			// Each employee occupies 19 consecutive elements, starting at index 3. Offsets used:
			// +3 employee ID, +4 first name, +5 middle initial, +6 last name, +10 employee
			// contribution, +12 EC, +13 SS number, +16 staff type.
			for(int i = 3; i < vRemittances.size(); i += 19){
				String strEmpID = (String)vRemittances.elementAt(i+3);
				iCount = 0;
				dTemp = Double.parseDouble(ConversionTable.replaceString(CommonUtil.formatFloat((String)vRemittances.elementAt(i + 10), true), ",",""));//employee ss contribution
 				pstCheck.setDouble(1,dTemp);//employee ss contribution
				dTemp = Double.parseDouble(ConversionTable.replaceString(CommonUtil.formatFloat((String)vRemittances.elementAt(i + 12), true), ",",""));// EC
				pstCheck.setDouble(2,dTemp);
				// A zero count from pstCheck means this contribution/EC pair is rejected. The row
				// is skipped and the reason is appended to strErrMsg, with "<br>" between
				// messages.
				rs = pstCheck.executeQuery();
				if (rs.next())
					iCount = rs.getInt(1);
				rs.close();
				if (iCount == 0){
					if (strErrMsg == null)
						strErrMsg = "Invalid employee contribution or employer compensation (1): ss: "+
									(String)vRemittances.elementAt(i + 10)+" ; EC: "+
									(String)vRemittances.elementAt(i + 12) + " ; emp ID:"+	strEmpID;
					else
						strErrMsg += "<br>Invalid employee contribution or employer compensation (2): ss: "+
									(String)vRemittances.elementAt(i + 10)+" ; EC: "+
									(String)vRemittances.elementAt(i + 12) + " ; emp ID:"+	strEmpID;
					// A skipped row writes no line and adds nothing to adTotal, so the totals only
					// cover rows that were written.
					continue;
				}
				
				strLine = new String();
 				strLine = strBranchCode+"   ";
 				strTemp = (String)vRemittances.elementAt(i + 6);//last name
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
				if (strTemp.length() >1)
					strTemp = strTemp.substring(0,1);
				 
				strLine += strTemp.toUpperCase();
				strTemp = (String)vRemittances.elementAt(i + 13);//ss no.
				strTemp = ConversionTable.replaceString(strTemp,"-","");
				strTemp = WI.getStrValue(strTemp);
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
					if (iMonth == iCount)
						strTemp = CommonUtil.formatFloat((String)vRemittances.elementAt(i + 10), true);// employee contribution
					else
						strTemp = "0.00";
					// Commas are stripped before parsing and padding. For example, "1,200.00"
					// becomes "1200.00", which fills the 7-wide column exactly.
					strTemp = ConversionTable.replaceString(strTemp,",","");
					dTemp = Double.parseDouble(strTemp);
					adTotal[iCount] += dTemp;
					// This only left-pads, so a value longer than 7 characters is written whole
					// and the line grows.
					for(int ii = strTemp.length(); ii < 7; ii++)
						strTemp = " "+strTemp;
					strLine +=strTemp;
				}
				// The IC columns are always " 0.00", so adTotal[3..5] stays zero.
				for(iCount = 0; iCount < 3; iCount++){
					strLine +=" ";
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
					// EC columns are 5 wide, left-padded only, and add into adTotal[6..8].
					for(int ii = strTemp.length(); ii < 5; ii++)
						strTemp = " "+strTemp;
					strLine += strTemp;
				}
				
				// type of staff (6 blanks, then the code)
				strLine += "      ";
				strTemp = (String)vRemittances.elementAt(i + 16);//TYPE of staff.
				strTemp = WI.getStrValue(strTemp, "1");
				strLine +=strTemp;
				
				
				strLine +="\r\n";
				bWrite.write(strLine,0,strLine.length());
 		 	}
 			
 			//now the totals line		
			strLine = "99";
			// Trailer layout is "99", then three 12-wide employee totals, then six 10-wide totals
			// (IC, then EC).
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
			
			// The writer is closed here, so the caller cannot append after this method returns
			// normally.
			bWrite.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
 		
 	}
 	/**
 	 * Only a Vector or a Map is checked for contents. Any other object counts as empty only when
 	 * it is null, so "" is not empty.
 	 */
 	public boolean isEmpty(Object o){
		if(o instanceof Vector)
			return ((Vector)o).isEmpty();
		else if(o instanceof Map)
			return ((Map)o).isEmpty();
		else
			return (o == null);
	}
	public boolean notEmpty(Object o){
		return !isEmpty(o);
	}

	public String padResizeString(String str, int iEndIdx) {
		return padResizeString(str, iEndIdx, false);
	}
	public String padResizeString(String str, int iEndIdx, boolean isRightJst) {
		return padResizeString(str, iEndIdx, isRightJst, null);
	};
	/**
	 * This trims, then cuts to iEndIdx or pads up to it. Right justification puts the filler in
	 * front, for example ("12.5", 8, true) gives "    12.5". A null str throws at trim(), which is
	 * outside the try.
	 */
	public String padResizeString(String str, int iEndIdx, boolean isRightJst, String strFiller) 
	{ 
		strFiller = strFiller == null ? " ":strFiller;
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
		int iMonthOf = Integer.parseInt(strMonthOf);
		     
		double dESTotal =0d;//employee shre
		double dECTotal =0d;//employerr compensation total
		double dTemp = 0d;
		try{
			strCompName = padResizeString(strCompName, 40);
			
			strSSSNumber = strSSSNumber.replaceAll("-","");
			strSSSNumber = WI.getStrValue(strSSSNumber);
 			if ((iMonthOf+1) < 10)
				strMonthOf = "0"+(iMonthOf+1); // month_of is zero based
			 
			// Header layout is "00", 3 spaces, "1", year+month, 9 spaces, today's date without
			// dashes, year+month again, the 40-wide name, the employer number, 3 spaces, "C".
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
			
			DateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
			DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
			 
 			int iCount;
			for(int i = 3; i < vRemittances.size(); i += 19){
				String strEmpID = (String)vRemittances.elementAt(i+3);
				String strDOE = null;
				// The date for this row is looked up by the record's first element. It is later
				// parsed as yyyy-MM-dd and written as yyyyMMdd, so a missing or differently shaped
				// value makes parse throw and ends the whole file.
				pstDOE.setString(1, (String)vRemittances.elementAt(i));
				rs = pstDOE.executeQuery();
				if (rs.next())
					strDOE = rs.getString(1) ;
				rs.close();
				
 				iCount = 0;
 				pstCheck.setDouble(1, Double.parseDouble(CommonUtil.formatFloat(vRemittances.elementAt(i + 10)+"", true)));//employee ss contribution
				pstCheck.setDouble(2, Double.parseDouble(CommonUtil.formatFloat(vRemittances.elementAt(i + 12)+"", true)));// EC
				rs = pstCheck.executeQuery();
				if (rs.next())
					iCount = rs.getInt(1);
				rs.close();
				strLine = new String();
 				// This format always writes "20" here and does not read branch_code.
 				strLine = "20";
				strLine +="   ";  
				strTemp = (String)vRemittances.elementAt(i + 6);//last name
				strTemp = padResizeString(strTemp.trim(), 20);
				strLine += strTemp.toUpperCase().replaceAll("\u00c3\u2018", "N");
				strTemp = (String)vRemittances.elementAt(i + 4);//first name
				strTemp = padResizeString(strTemp.trim(), 20); 
				strLine += strTemp.toUpperCase().replaceAll("\u00c3\u2018", "N");
				strTemp = (String)vRemittances.elementAt(i + 5);//middle initial
				// An empty middle initial becomes a blank here instead of rejecting the row.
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
				
				// Employee share is offset +10 plus +11. For example, 500.00 + 10.00 gives "
				// 510.00" in 8 columns.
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
				// This is an 8-wide zero column in every row, matched by the 12-wide zero in the
				// trailer.
				strLine +=padResizeString("0.00", 8, true);
				
				
				strTemp = CommonUtil.formatFloat((String)vRemittances.elementAt(i + 12), true);
				strTemp = ConversionTable.replaceString(strTemp,",","");
				dTemp = Double.parseDouble(strTemp);
				dECTotal += dTemp;
				strTemp = padResizeString(strTemp, 8, true);
				strLine +=strTemp;
				
				//DOE
				strDOE = formatter.format(parser.parse(strDOE));
				strLine += strDOE;
				strLine += "3";
 			 	strLine +="\r\n";
				bWrite.write(strLine,0,strLine.length());
 		 	}
  			
 			//now the totals line

			strLine = "99";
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
			
			// Year and month are left-padded with "0" to 8, so a 6-character value gains two
			// leading zeros.
			strTemp = strYearOf+ strMonthOf+""; 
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


	
}
