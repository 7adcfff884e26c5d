package payroll;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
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

/**
 * Builds Pag-IBIG transmittal output from a remittance Vector whose element 0 is the employer info
 * and whose later elements are flat employee records.
 */
public class PRTransmittal extends ConstructSearch{
	public DBOperation dbOP = null;

/**
 * Builds an Excel transmittal of EE and ER shares. Returns false with strErrMsg set when employer
 * data is missing or an exception occurs. Employees with a blank last or first name are skipped
 * and listed in strErrMsg.
 */
private boolean HDMFTransmittalEACXLS(Map mParam){
	WebInterface WI = (WebInterface) mParam.get("WI");
	String strMonthOf = (String) mParam.get("strMonthOf");
	String strYearOf = (String) mParam.get("strYearOf");
	String strUploadPath = (String) mParam.get("strUploadPath");
	Vector vEmployerInfo = (Vector) mParam.get("vEmployerInfo");
	Vector vRemittances = (Vector) mParam.get("vRemittances");	
	File filePRList = (File) mParam.get("filePRList");
	
	int iLen = 0;
	int iCount = 0;
	// month_of is zero-based: 0 stands for the first month, so one is added before formatting.
	int iMonthOf = Integer.parseInt(strMonthOf);
	int iMonth = iMonthOf % 3;
    String strLine = null;
    String strTemp = null;
    String strEmployerIDNo = null;
    String strEmployerName = null;
    String strEmployerAddress = null;
    String strEmployerContactNo = null;
    
    String strPerCov = null;
	
    strPerCov = strYearOf;
        	
	// PERCOV is the year followed by a two-digit month. For example, month_of "0" appends "01" and
	// month_of "11" appends "12".
	if (iMonthOf + 1 < 10){
		strMonthOf = "0" + (iMonthOf + 1);
	}else
		strMonthOf = String.valueOf(iMonthOf + 1);
	
        strPerCov += strMonthOf;

    	String strSSSNumber = null;  
    	String strHeader = null;
        String strEmpType = null;
        String strEmpAddress = null;
        StringTokenizer strToken = null;
        int iTokens = 0;
        String[] astrTokens = null;
    	int i = 0;
        int o = 0;    
        
        Vector vParam = new Vector();
        
        Vector vRows = new Vector();
        Vector vColHeader = new Vector();
        Vector vColDetails = new Vector();        
        
        // The leading 11 equals the number of column labels. Each detail row that follows is
        // exactly 11 consecutive cells in header order.
        vColDetails.addElement(new Integer(11));
        vColDetails.addElement(new Boolean(true));
        
        //---------col headers---------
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
		vColHeader.addElement("EE"); 
   		vColHeader.addElement("ER");     
           
        try{
        
        	if (isEmpty(vEmployerInfo)) {
	            strErrMsg = "Employer info not found";
	            return false;
        	}
        	//employer id number
        	strEmployerIDNo = (String) vEmployerInfo.elementAt(6); 
        	strEmployerIDNo = WI.getStrValue(strEmployerIDNo);
	                    
	        //employer name         
	        strEmployerName = (String) vEmployerInfo.elementAt(12); 	            
	        if (isEmpty(strEmployerName)) {
	            strErrMsg = "Error searching employer name";
	            return false;
	        }            
	        //employer main address
	    	strEmployerAddress = (String) vEmployerInfo.elementAt(3);             
	        
	    	//employer contact number
	    	strEmployerContactNo = (String) vEmployerInfo.elementAt(5);
	    		            
			
			//read employee name, address
		    double dTotalEE = 0d;
		    double dTotalER = 0d;
	        
	        // Records start at index 1 and are 16 elements wide here. Offsets used: +3 employee
	        // ID, +4 first name, +5 middle name, +6 last name, +10 EE, +11 ER, +12 Pag-IBIG ID,
	        // +14 birth date.
	        for (i = 1; i < vRemittances.size(); i+=16)	{    			
	        	String strEmpID = (String) vRemittances.elementAt(i + 3); 
	                
	            strTemp = (String) vRemittances.elementAt(i + 6);		
	          	// Name checks run before any cell is added, so a skipped employee leaves no
	          	// partial row that would shift later cells out of their columns.
	          	if (strTemp == null || strTemp.length() == 0){
	              	if (strErrMsg == null){
	              		strErrMsg = "Invalid last name for : " + strEmpID;
	              	}else
	              		strErrMsg += "<br>Invalid last name for : " + strEmpID;
	              	continue;
	          	}	                            
				
				strTemp = (String) vRemittances.elementAt(i + 4);
		      	if (strTemp == null || strTemp.length() == 0){
		      		if (strErrMsg == null){	
		      			strErrMsg = "Invalid first name for : " + strEmpID;	
		      		}else
		      			strErrMsg += "<br>Invalid first name for : " + strEmpID;
		      		continue;
		      	}	  
		      	
		      	strTemp = ConversionTable.convertTOSQLDateFormat((String) vRemittances.elementAt(i + 14));
		      	strTemp = WI.getStrValue(strTemp); 
		      	vColDetails.addElement(strTemp);
		      	
		      	strTemp = WI.getStrValue((String) vRemittances.elementAt(i + 12)); //pag-ibig id
		      	vColDetails.addElement(strTemp);
		      		 
		      	// The account number cell is always empty and the membership program is always S1.
		      	vColDetails.addElement(null);    	
        		vColDetails.addElement("S1"); 
        		
				strTemp = ((String) vRemittances.elementAt(i + 6));	
				vColDetails.addElement(strTemp.toUpperCase()); //last name
				
				strTemp = ((String) vRemittances.elementAt(i + 4));	
				vColDetails.addElement(strTemp.toUpperCase()); //first name						
				
				vColDetails.addElement(null); //name extension
				
				strTemp = ((String) vRemittances.elementAt(i + 5));
				// An empty middle name becomes a null cell rather than an empty string.
				strTemp = isEmpty(strTemp) ? null : strTemp.toUpperCase(); 	          	
        		vColDetails.addElement(strTemp); //middle name	  
        		
        		vColDetails.addElement(strPerCov);    	 		
        		
        		strTemp = CommonUtil.formatFloat(((String) vRemittances.elementAt(i + 10)), true);	                
				vColDetails.addElement(strTemp);
				
				// Totals are summed from the formatted text with thousands separators removed, so
				// "1,234.50" adds 1234.5.
				dTotalEE += Double.parseDouble(ConversionTable.replaceString(strTemp, ",", ""));
				
				strTemp = CommonUtil.formatFloat(((String) vRemittances.elementAt(i + 11)), true);	                
				vColDetails.addElement(strTemp);
				
				dTotalER += Double.parseDouble(ConversionTable.replaceString(strTemp, ",", ""));						
				
				
	        }//end of for loop to get employee information and construct details in the file
	        
	        //last row grand total
			vColDetails.addElement(null);
			vColDetails.addElement(null);
			vColDetails.addElement(null);
			vColDetails.addElement(null);
			vColDetails.addElement(null);
			vColDetails.addElement(null);
			vColDetails.addElement(null);
			vColDetails.addElement(null);
			vColDetails.addElement(null);			
	        vColDetails.addElement(CommonUtil.formatFloat(dTotalEE, true));
			vColDetails.addElement(CommonUtil.formatFloat(dTotalER, true));
			vColDetails.addElement(null);
			vColDetails.addElement(null);
			vColDetails.addElement(null);
			vColDetails.addElement(null);
			vColDetails.addElement(null);
			vColDetails.addElement(null);
			vColDetails.addElement(null);
			vColDetails.addElement(null);
			vColDetails.addElement(null);
	        vColDetails.addElement("Grand Total: ");			
	        vColDetails.addElement(CommonUtil.formatFloat(dTotalEE+dTotalER, true));
	        
	        
	        // The layout handed to CreateExcelFile is four employer fields, then the header
	        // Vector, then the flat detail Vector.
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
            e.printStackTrace();
            // This replaces any per-employee messages gathered earlier.
            strErrMsg = "Error in creating transmittal file";
            return false;
    	}                
    
		// Also true when some employees were skipped; those appear only in strErrMsg.
		return true;	
	}

	
	 /**
	  * Returns the generated file path, or null when there are no loan remittances or no file was
	  * produced.
	  */
	 public String PagibigLoanTransmittal(DBOperation dbOP) {
	        PRRemittance HDMFList = new PRRemittance(super.req);
	        Vector vRemittances = HDMFList.HDMFMonthlyLoan(dbOP, true);
	        
	        if (vRemittances == null || vRemittances.size() == 0){
	        	return null;
	        }
	
	        String strUploadPath = null;
	        strUploadPath = HDMFLoanTransmittalUnionBank(vRemittances);
	
	        if (!(strUploadPath != null && strUploadPath.length() != 0)) {            
	            return null;
	        }
	
	        return strUploadPath;
	    }
	
	    /**
	     * Writes the loan transmittal file and returns its path, or null on missing input, missing
	     * install directory or an exception.
	     */
	    public String HDMFLoanTransmittalUnionBank(Vector vRemittances) {        
	        ResultSet rs = null;
			WebInterface WI = new WebInterface(super.req);    
			String strSQLQuery = null;
                       
			String strMonthOf = WI.fillTextValue("month_of");
			String strYearOf = WI.fillTextValue("year_of");
	        String strPayType = WI.fillTextValue("pay_type");
            
			Vector vEmployerInfo = null;
 
                      
            // month_of is required; year_of is not checked here.
            if (strMonthOf.length() == 0){                
            	return null;
            }

			if (vRemittances == null || vRemittances.size() == 0){
				return null;
			}

			vEmployerInfo = (Vector) vRemittances.elementAt(0);
			
            String strUploadPath = null;
            try{
	            String strUploadDir = null;
                // The connection is used only around getSchoolIndex and is released right after
                // the install directory is read.
                DBOperation dbOP = new DBOperation();
	            ReadPropertyFile readPropFile = new ReadPropertyFile();
	            dbOP.getSchoolIndex();
	            strUploadDir = readPropFile.getImageFileExtn("installDir","");
				if( dbOP != null )
					dbOP.cleanUP();
	
	            if (strUploadDir == null || strUploadDir.trim().length() == 0) {
	                strErrMsg = "Install directory information missing. Please contact admin.";                
	                return null;
	            }
	            
	            // installDir is joined without a separator, so it must already end with one. The
	            // file name is fixed, so each run overwrites the previous file.
	            strUploadPath = strUploadDir + "download/hdmfloan.txt";
				
	            File filePRList = new File(strUploadPath);
	            if (filePRList.exists()){
	                filePRList.delete();
	                filePRList.createNewFile();
	            }			
	            
	        	Map mParam = new HashMap();
				mParam.put("WI",WI);
	        	mParam.put("filePRList",filePRList);
	        	mParam.put("vEmployerInfo",vEmployerInfo);
	        	mParam.put("vRemittances",vRemittances);
	        	mParam.put("strMonthOf",strMonthOf);
	        	mParam.put("strYearOf",strYearOf);
	            mParam.put("strPayType",strPayType);
	        	mParam.put("strUploadPath",strUploadPath);
	        	
	        	// Only "1" selects format 1; any other value, including empty, selects format 2.
	        	if (WI.fillTextValue("fileformat").equals("1"))
	        		constructPagIbigTransmittalFormat1(mParam);
	        	else
	        		constructPagIbigTransmittalFormat2(mParam);
	        						
	        }catch(Exception e){
	            strErrMsg = "Error in connection.";
	            e.printStackTrace();
	            return null;
	        }
	
	        // The format methods report problems only through strErrMsg, so the path is returned
	        // even when they stop early.
	        return strUploadPath;
	    }	    

    
    /**
     * Writes a fixed-width text file: one "EH" header line, then one "DT" line per valid employee,
     * each ending in CRLF.
     */
    public void constructPagIbigTransmittalFormat1(Map mParam){
		String strLine = null;
        String strTemp = null;
        	        
        WebInterface WI = (WebInterface) mParam.get("WI");
		String strMonthOf = (String) mParam.get("strMonthOf");
		String strYearOf = (String) mParam.get("strYearOf");
        String strPayType = (String) mParam.get("strPayType");
		Vector vEmployerInfo = (Vector) mParam.get("vEmployerInfo");
        Vector vRemittances = (Vector) mParam.get("vRemittances");        
	    File filePRList = (File) mParam.get("filePRList");
		
		int iLen = 0;
		int iCount = 0;
		int iMonthOf = Integer.parseInt(strMonthOf);
		int iMonth = iMonthOf % 3;
		String strBranchCode = WI.getStrValue(WI.fillTextValue("branch_code"));        	        
        
        String strEmpID = null;	
        
    	String strCompName = null;
    	String strSSSNumber = null;    	
    	String strHeader = null;
        String strEmpType = null;
        String strEmpAddress = null;
        StringTokenizer strToken = null;
        int iTokens = 0;
        String[] astrTokens = null;
        BufferedWriter bWrite = null;    	
    	int i = 0;
        int o = 0;    
    
    	try{    	
	         //write on the file. 
	     	bWrite = new BufferedWriter(new FileWriter(filePRList));	
	     	
        	if (isEmpty(vEmployerInfo)) {
	            strErrMsg = "Employer info not found";
	            return;
        	}
                        	                    
	        //write header
	        //header record - detail type "EH"
	        strHeader = "EH";
	        
	        //branch code
	        if (strBranchCode.length() != 2){
	        	// The branch code must be exactly 2 characters.
	        	strErrMsg = "Invalid branch code entered.2 characters required";
	        	return;
	        }
	        
	        strHeader += strBranchCode;
	        
	        //year
	        strHeader += strYearOf;
	
	        if (iMonthOf + 1 < 10){
	            strMonthOf = "0" + (iMonthOf + 1);
	        }else
	            strMonthOf = String.valueOf(iMonthOf + 1);
	        //month
	        strHeader += (strMonthOf);
	
	        //SSS
	        strSSSNumber = (String) vEmployerInfo.elementAt(6); 
	        // The employer number has dashes removed and must be 10 to 15 characters, padded to
	        // 15.
	        strSSSNumber = ConversionTable.replaceString(strSSSNumber, "-", "");
	        strSSSNumber = WI.getStrValue(strSSSNumber);                   
	                
	        
	        if (strSSSNumber.length() < 10 || strSSSNumber.length() > 15) {
	            strErrMsg = "Invalid SSS number entered. 10-15 characters only";
	            return;
	        }                                             
	        strHeader += padResizeString(strSSSNumber, 15);
	        
	        //employer type
	        strEmpType = (String) vEmployerInfo.elementAt(2);
	        // When the employer type is empty no character is added, so the header is one
	        // character shorter.
	        if (notEmpty(strEmpType))
	            strHeader += (strEmpType.equals("1")) ? "P" : "G";
	            
	        //contribution code
	        strHeader += strPayType;
	        
	        //employer name         
	        strCompName = (String) vEmployerInfo.elementAt(12); 	            
	        if (isEmpty(strCompName)) {
	            strErrMsg = "Error searching employer name";
	            return;
	        }            
	        
	    	strHeader += padResizeString(strCompName.toUpperCase(), 100);
	        
	        //employer main address
	    	strTemp = (String) vEmployerInfo.elementAt(3);  
	        strHeader += padResizeString(strTemp, 100);
	        
	        //zip code
	    	strTemp = (String) vEmployerInfo.elementAt(4);
	
	        // The zip code must be 1 to 7 characters.
	        if (isEmpty(strTemp) || strTemp.length() > 7) {
	            strErrMsg = "Invalid Zip Code entered in the employer profile";
	            return;
	        }
	    
	        strHeader += padResizeString(strTemp, 7);
	    
	        //employer contact number
	    	strTemp = (String) vEmployerInfo.elementAt(5);
	    	strTemp = ConversionTable.replaceString(strTemp,"(-)","");
	        if (isEmpty(strTemp) || strTemp.length() > 15) {
	            strErrMsg = "Invalid telephone number entered in the employer profile";
	            return;
	        }
	    
	        strHeader += padResizeString(strTemp, 15);
	        strHeader += "\r\n";
	        
	        bWrite.write(strHeader, 0, strHeader.length());                                	
	        
	        //read employee name, address
	        
	        for (i = 1; i < vRemittances.size(); i+=20)	{    			
	        	strLine = "DT";	
	        	strEmpID = (String) vRemittances.elementAt(i + 3);      
	        	
	        	strTemp = (String) vRemittances.elementAt(i + 11); //hdmf number
	              strTemp = ConversionTable.replaceString(strTemp, "-", "");
	              strTemp = WI.getStrValue(strTemp);
	
	              // An empty Pag-IBIG number is accepted. Otherwise it must be 10 to 12 characters
	              // once dashes are removed.
	              if (strTemp.length() > 0 && (strTemp.length() < 10 || strTemp.length() > 12)) {
	                  if (strErrMsg == null) {
	                      strErrMsg = "Invalid pag-ibig id for : " + strEmpID;
	                  } else {
	                      strErrMsg += "<br>Invalid pag-ibig id for : " + strEmpID;
	                  }
	                  continue;
	              }
	              strLine += padResizeString(strTemp, 12);
	              
	              //alternate employee No.
	              strTemp = "";
	              // The employee ID fills this 15-wide field only when use_id is set; otherwise it
	              // is blank.
	              if (WI.fillTextValue("use_id").length() > 0)
	            	  strTemp = strEmpID;
	              strLine += padResizeString(strTemp, 15);
	
	              //last name             
	              strTemp = ((String) vRemittances.elementAt(i + 6));	
	              
	              if (strTemp == null || strTemp.length() == 0){
	              	if (strErrMsg == null){
	              		strErrMsg = "Invalid name for : " + strEmpID;
	              	}else
	              		strErrMsg += "<br>Invalid name for : " + strEmpID;
	              	continue;
	              }	
	              
	              strLine += padResizeString(strTemp.toUpperCase(), 30);
	              
	              //first name              
	              strTemp = ((String) vRemittances.elementAt(i + 4));	            
	              
	              if (strTemp == null || strTemp.length() == 0){
	              	if (strErrMsg == null){	
	              		strErrMsg = "Invalid first name for : " + strEmpID;	
	              	}else
	              		strErrMsg += "<br>Invalid first name for : " + strEmpID;
	              	continue;
	              }	
	
	              strLine += padResizeString(strTemp.toUpperCase(), 30);
	              
	              //middle name              
	              strTemp = ((String) vRemittances.elementAt(i + 5));
	              
	              // Only a width of 1 is given to the middle name; an empty one becomes a single
	              // space.
	              if (isEmpty(strTemp))
	            	  strTemp = " ";
	              strLine += padResizeString(strTemp.toUpperCase(), 1);
	            	              
				  //comp share              
	              strTemp = CommonUtil.formatFloat(((String) vRemittances.elementAt(i + 10)), true);	   
	              strTemp = ConversionTable.replaceString(strTemp, ",", "");
	              strLine += padResizeString(strTemp, 13, true);
	              
	              //employees share              
	              strTemp = "0.00"; 
	              strLine += padResizeString(strTemp, 13, true);
	              
	              //tin           
	            strTemp = (String) vRemittances.elementAt(i + 14); 
	            strTemp = ConversionTable.replaceString(strTemp, "-", "");
	            strTemp = WI.getStrValue(strTemp);
	
	            // The TIN may be empty but must not exceed 15 characters once dashes are removed.
	            if (strTemp.length() > 15) {
	                if (strErrMsg == null) {
	                    strErrMsg = "Invalid TIN for : " + strEmpID;
	                } else {
	                    strErrMsg += "<br>Invalid TIN for : " + strEmpID;
	                }
	                continue;
	            }
	            strLine += padResizeString(strTemp, 15);
	            
	    		//birth date
		    	strTemp = ((String) vRemittances.elementAt(i + 15));	    	
		    	strTemp = ConversionTable.convertTOSQLDateFormat(strTemp);		    	
		        strTemp = WI.getStrValue(strTemp);
		        
		    	// Each dash-separated part shorter than 2 gets a leading zero, so parts of lengths
		    	// 4, 1 and 1 become 8 digits.
		    	strToken = new StringTokenizer(strTemp, "-");
		    	iTokens = strToken.countTokens();
		    	astrTokens = new String[iTokens];
		    	
				o = 0;
		    	while(strToken.hasMoreTokens()) {
		    		astrTokens[o++] = strToken.nextToken();
		    	}
		    	
		    	if (o == iTokens){
		    		strTemp = "";
		    		for (o = 0; o < astrTokens.length; o++){
		    			if (astrTokens[o].length() < 2) {
		    				strTemp += "0";
		    			}
		    			strTemp += astrTokens[o];
		    		}	
		    		
		            // The joined date must be empty or exactly 8 characters.
		            if (strTemp.length() > 0 && strTemp.length() != 8){
		                if (strErrMsg == null) {
		                    strErrMsg = "Invalid date of birth entered for : " + strEmpID;
		                } else {
		                    strErrMsg += "<br>Invalid date of birth entered for : " + strEmpID;
		                }
		            	continue;
		            }
		            strLine += padResizeString(strTemp, 8, true);
		    	}else{
		    		continue;
		    	}      	  	
	                        
	            // A line is written only after every check passes; a skipped employee discards its
	            // partial line.
	            strLine += "\r\n";
	            bWrite.write(strLine, 0, strLine.length());                
	        }//end of for loop to get employee information and construct details in the file
	        	        
	        // The writer is closed only on this path.
	        bWrite.close();                	        
	    }catch(Exception e){
            // An exception is only printed; strErrMsg is not set.
            e.printStackTrace();            
        }            
	}        
	    
	}
