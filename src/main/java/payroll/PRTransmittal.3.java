package payroll;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ReadPropertyFile;
import utility.WebInterface;

public class PRTransmittal extends ConstructSearch{
	public DBOperation dbOP = null;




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
    	int iMonthOf   = Integer.parseInt(strMonthOf);
    	
    	String strEmpID = null;
    	
    	double dESTotal = 0d;
    	double dECTotal = 0d;
    	double dTemp    = 0d;
    	
    	try	{
            strCompName = padResizeString(strCompName, 30);
    		strEMPLOYERSSSNo = strEMPLOYERSSSNo.replaceAll("-","");
	    	strEMPLOYERSSSNo = WI.getStrValue(strEMPLOYERSSSNo);

    		// month_of is zero-based, so 0 through 8 become "01" through "09".
    		if(iMonthOf+1 < 10)
    			strMonthOf = "0" + (iMonthOf+1);
    	
    	//Header Record
    		strLine = "00";        
    		strLine = strLine + "EDIEELST";    		
    		strLine = strLine + strEMPLOYERSSSNo;
    		strLine = strLine + strCompName;
    		strLine += "\r\n";
    		bWrite.write(strLine, 0, strLine.length());
    		DateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
    		DateFormat formatter = new SimpleDateFormat("ddMMyyyy");
    		
 //detail records
    		int iNoOfEmp = 0;
    		// Records start at index 3 and are 19 elements apart. Index 0 holds the employer info,
    		// and the detail reads offsets i through i+13 of each record.
    		for(int i = 3; i < vRemittances.size(); i +=19){
    			
    			strEmpID = (String)vRemittances.elementAt(i + 3);
    			String strDOB = null;

    			pstDOE.setString(1, (String)vRemittances.elementAt(i) );
    			rs = pstDOE.executeQuery();
    			if(rs.next()){
    				strDOB = rs.getString(2);
    			}
    			rs.close();
    			
    			//count matching rows in the SSS table
    			int iCount = 0;
    			// Each amount goes through formatFloat and is parsed back, so the query gets the
    			// value at formatted precision.
    			pstCheck.setDouble(1, Double.parseDouble(CommonUtil.formatFloat((vRemittances.elementAt(i +10) + ""), true)));    			
    			pstCheck.setDouble(2, Double.parseDouble(CommonUtil.formatFloat((vRemittances.elementAt(i +12) + ""), true)));    			
    			
    			rs = pstCheck.executeQuery();
    			if(rs.next())
    				iCount = rs.getInt(1);    			
    			rs.close();    			
    			
    			strLine = new String();
    			
    			strLine = "20";
					
					strTemp = (String)vRemittances.elementAt(i + 13);
					strTemp = ConversionTable.replaceString(strTemp, "-","");
					strTemp = WI.getStrValue(strTemp);
					
					// A record is accepted only if its SSS number has exactly 10 characters once
					// dashes are removed. Rejected records are skipped, and their messages are
					// joined with <br>.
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
	    					    			
	    				// The date comes from the second column (dob) as yyyy-MM-dd and is
	    				// rewritten as ddMMyyyy. If no row was found, strDOB is null and parse
	    				// throws, which ends the loop in the catch below.
	    				strDOB = formatter.format(parser.parse(strDOB));
	    				strLine =  strLine + strDOB;
	    								
	    				strLine = strLine + "\r\n";
	    				
	    				bWrite.write(strLine, 0, strLine.length());	
					}

				// This runs for every record in the loop, whether or not a detail line was written
				// for it.
				++iNoOfEmp;
    		}
     		
    		//Summary control record
    		strLine = "99";
    		strTemp = padResizeString(iNoOfEmp + "", 6, true, "0");
    		strLine = strLine + strTemp ;
    			
    		// The trailer is written without the CRLF that ends the header and detail lines.
    		bWrite.write(strLine, 0, strLine.length());
    		// This method closes the writer it was given, so the caller must not write to it after
    		// the call returns.
    		bWrite.close();
    		
	    }
	    catch(Exception ex){
		    ex.printStackTrace();
	    }
	}
	
	 public String SSSTransmittal(DBOperation dbOP){
			ResultSet rs = null;
			WebInterface WI = new WebInterface(super.req);
			PRRemittance SSSList = new PRRemittance(super.req);
			String strSQLQuery = null;
			
			Vector vRemittances = SSSList.SSSMonthlyPremium(dbOP, true);

			String strMonthOf = WI.fillTextValue("month_of");
			WI.fillTextValue("year_of");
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
				ReadPropertyFile readPropFile = new ReadPropertyFile();

				String strSchCode =  dbOP.getSchoolIndex();
				// Only school codes starting with "CIT" read installDir from the relative
				// properties file; all others use getImageFileExtn.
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

				// installDir is joined without a separator, so it must already end with one.
				strUploadPath = strUploadDir+ "download/nr3001dk.txt";
                      

                
				File filePRList = new File(strUploadPath);
				// An old file is deleted and recreated, and the FileWriter below then starts
				// writing it from the beginning.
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
		    
			    if(vEmployerInfo != null && vEmployerInfo.size() > 0)			
			    {	
			    	strCompName 		= (String)vEmployerInfo.elementAt(12);			    	
			    	strSSSNumber 		= (String)vEmployerInfo.elementAt(6);
                }
			
			    if(strCompName.length() == 0){
					strErrMsg = "Error searching employer name";
					return null;
			    }
			    
			    strCompName = strCompName.toUpperCase();
			    
			    strSSSNumber = ConversionTable.replaceString(strSSSNumber, "-", "");
			    // The employer SSS number must be exactly 10 characters once dashes are removed,
			    // or no file is written.
			    if(strSSSNumber.length() != 10){
			    	strErrMsg = "Invalid SSS number for Employer";
					return null;
			    }				
			    
			    BufferedWriter bWrite = new BufferedWriter(new FileWriter(filePRList));
				                                  
			    PreparedStatement pstCheck= null;
    			PreparedStatement psDOE = null;    			
                Vector vParam = new Vector();
    			strSQLQuery = "select count(*) from pr_sssTable where employee_ss = ? and employer_ec = ?  and is_valid = 1 and is_del = 0";                    	    			
    			pstCheck= dbOP.getPreparedStatement(strSQLQuery);
    			strSQLQuery = " select doe, dob from info_faculty_basic where user_index = ? ";
    			psDOE = dbOP.getPreparedStatement(strSQLQuery);
    			// The order here must match elementAt(0) through elementAt(5) in the Construct
    			// methods: writer, remittances, company name, employer SSS number, count
    			// statement, DOE/DOB statement.
    			vParam.addElement(bWrite);
    			vParam.addElement(vRemittances);
    			vParam.addElement(strCompName);
    			vParam.addElement(strSSSNumber);
    			vParam.addElement(pstCheck);
    			vParam.addElement(psDOE);
    			
			     // Any other fileformat writes nothing to the file, but its path is still
			     // returned.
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


	public String SSSLoanTransmittal(DBOperation dbOP)
	{
		WebInterface WI = new WebInterface(super.req);
		PRRemittance SSSList = new PRRemittance(super.req);

		Vector vRemittances = SSSList.SSSMonthlyLoan(dbOP, true);

		if(vRemittances == null || vRemittances.size() == 0)
			return null;

		String strUploadPath = null;
		String strTransmitOpt = WI.fillTextValue("transmit_option");
		// Only the value "1" selects the UnionBank layout; any other value, including an empty
		// one, uses the direct layout.
		if(strTransmitOpt.equals("1"))
			strUploadPath = SSSLoanTransmittalUnionBank(vRemittances);
		else
			strUploadPath = SSSLoanTransmittalDirect(vRemittances);
		if(strUploadPath == null || strUploadPath.length() == 0)
			return null;

		return strUploadPath;
	}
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
				// This separate connection exists only to read the school index and is cleaned up
				// right after.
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
			    
			    // The header is "00", the 10-character employer SSS number, the name padded or cut
			    // to 30, the two-digit month and the two-digit year.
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
			    strLine = strLine + strMonthOf;
			    
			    // This expects a four-digit year and keeps only its last two digits. A
			    // three-character year would throw here.
			    if(strYearOf.length() > 2)
			    		strYearOf = strYearOf.substring(2,4);
			    	
			    strLine = strLine + strYearOf;
			    
			    strLine += "\r\n";
				
			    bWrite.write(strLine, 0, strLine.length());
			    
			    //create detail for each employee
			    for(int i = 3; i < vRemittances.size(); i +=22){
			    	strEmpID = (String)vRemittances.elementAt(i +3);
			    	strLine = new String();
			    	
				// Each detail line starts with the branch code, which defaults to "10" when none
				// is given.
				strLine = strBranchCode;
				strTemp = (String)vRemittances.elementAt(i + 12);
				strTemp = ConversionTable.replaceString(strTemp,"-","");
				strTemp = WI.getStrValue(strTemp);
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
						
						// The last and first names are padded or cut to 15 characters each, which
						// keeps the detail columns fixed.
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
							if(strTemp == null || strTemp.length() == 0)
								strTemp = " ";
							
							// The middle and i+14 fields take one character each, and an empty
							// value becomes a blank.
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
								
								// The loan date is read as MM/DD/YYYY and written as YYMMDD. For
								// example, month 3 and day 7 add "0307" after the two year digits.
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
								
								// Two fixed zero fields of 6 and 7 characters follow the date.
								strTemp = "000000";
								strLine = strLine + strTemp;
								
								strTemp = "0000000";
								strLine = strLine + strTemp;
								
								strTemp = CommonUtil.formatFloat((String)vRemittances.elementAt(i + 10), true);							
								strTemp =  ConversionTable.replaceString(strTemp, ",.", "");
								// The amount is left-padded with zeros to at least 7 characters,
								// so "1234" becomes "0001234". Longer values are not cut.
								for(iLen = strTemp.length(); iLen < 7; iLen++)
									strTemp ="0" + strTemp;
								strLine = strLine + strTemp;
								
								// Two blanks end each detail line before the CRLF.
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

	
}
