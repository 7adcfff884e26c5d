package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Maintains the tax table and the SSS table. Each operate method deletes (0), adds (1), edits (2),
 * loads one row (3) or lists rows (4). A failure returns null and leaves its message in strErrMsg,
 * which later calls do not clear.
 */
public class PayrollConfig extends ConstructSearch{

 private String strErrMsg  = null;
 public int defSearchSize = 20;
 
 public PayrollConfig(){
  strErrMsg = null;
 }
 
 
  /**
   * returns server error message(s).
   */
  public String getErrMsg(){
   return strErrMsg;
  }

  /**
   * Null counts as valid so optional fields pass. Any text BigDecimal can parse after trimming is
   * accepted, including exponent forms such as 1e3.
   */
  private boolean isNumberOrNull(String strVal) {
   if(strVal == null)
    return true;
   try {
    new java.math.BigDecimal(strVal.trim());
    return true;
   }
   catch(NumberFormatException nfe) {
    return false;
   }
  }

  
  
  
  	public Vector operateOnTaxTable(DBOperation dbOP, HttpServletRequest req, 
	                                      int iAction)
{
	String strSQLQuery = null;
	ResultSet rs = null;
	Vector vRetResult = new Vector();
	WebInterface WI = new WebInterface(req);
	
	// A session must already exist: getSession(false) returns null when there is none.
	String strAuthID = (String)req.getSession(false).getAttribute("userId");
	strAuthID = dbOP.mapUIDToUIndex(strAuthID);
	if (strAuthID == null)
	{
		strErrMsg = "You are already logged out. Please login again.";
		return null;
	}
	String strInfoIndex = WI.fillTextValue("info_index");
	
	// get login log index now..
	String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");	

	if(iAction == 0) { //remove
		// delete request here...
		strSQLQuery = "update PR_TAXTABLE set LAST_MOD_DATE='"+WI.getTodaysDate()+
		              "',LAST_MOD_BY="+strAuthID+", IS_VALID=0, IS_DEL=1 "+
					  " where TAXTABLE_INDEX = "+strInfoIndex;
		if(!isNumberOrNull(strInfoIndex)) {
			strErrMsg = "Invalid reference index.";
			return null;
		}
		if (dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex, "PR_TAXTABLE", true) < 1)
		{
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog =
			  "Error in sql Query : "+strSQLQuery;
		  ErrorLog.logError("Error SQL Query", strErrorToLog,
		                    "payroll.PayrollConfig", "operateOnTaxTable(..)");
			  System.out.println(strSQLQuery);
			return null;
		}		  
		return vRetResult;
	} //end of remove 
	
	// Action 3 loads one row for editing and action 4 lists all current rows. Any action other
	// than 0, 1, 3 or 4 takes the update path below.
	if(iAction == 3 || iAction == 4) { //view all info. only for show pages. 	  
  	  strSQLQuery = "select TAXTABLE_INDEX,RANGE1,RANGE1_CON,"+
        "RANGE2,RANGE2_CON,TAX1,TAX2,TAX2_ABOVE from PR_TAXTABLE where is_valid = 1 and is_del = 0 ";
      if(iAction == 3) {//edit ... Only specific information.
  			if(!isNumberOrNull(strInfoIndex)) {
  				strErrMsg = "Invalid reference index.";
  				return null;
  			}
  			strSQLQuery += " and taxtable_index = "+strInfoIndex;
      }else{//VIEW........................... 
			// Only the list hides expired rows; an edit can still load an expired row by its
			// index.
			strSQLQuery += " and (expire_date is null or expire_date > '"+
						WI.getTodaysDate()+"')";
	  }
      
      strSQLQuery += " order by range1,range2 ";
      
      try {
        rs = dbOP.executeQuery(strSQLQuery);
        String strTaxIncomeDisp = null;
        String strTaxDueDisp = null;
        String[] astrConvertCon = {"Not over ", "Over "};
        String[] astrConvertCon2 = {" but not over ", "Over "};
        
        // Each row adds 10 elements: the 8 columns, then the income text and the tax-due text.
        // Example: 10000 Over, 30000 Not over, tax1 500, tax2 10, above 10000 reads "Over 10000
        // but not over 30000" and "500 + 10 % of the excess over 10000".
        while(rs.next()) {
          vRetResult.addElement(rs.getString(1));
          vRetResult.addElement(rs.getString(2));
          vRetResult.addElement(rs.getString(3));
          vRetResult.addElement(rs.getString(4));
          vRetResult.addElement(rs.getString(5));
          vRetResult.addElement(rs.getString(6));
          vRetResult.addElement(rs.getString(7));
          vRetResult.addElement(rs.getString(8));
          
          // RANGE1_CON and RANGE2_CON index these arrays, so they must be 0 or 1; any other value
          // throws an index exception that the SQLException handler does not catch.
          strTaxIncomeDisp = astrConvertCon[rs.getInt(3)] +
            CommonUtil.formatFloat(rs.getDouble(2), true);
          if(rs.getString(4) != null) 
            strTaxIncomeDisp += astrConvertCon2[rs.getInt(5)] +  
                CommonUtil.formatFloat(rs.getDouble(4), true);
          
          // Without a fixed amount (TAX1 null), only the percentage is shown.
          if(rs.getString(6) == null) 
            strTaxDueDisp = rs.getString(7)+" %";
          else 
             strTaxDueDisp = CommonUtil.formatFloat(rs.getDouble(6), true)+" + "+
                rs.getString(7)+" % of the excess over "+
                CommonUtil.formatFloat(rs.getDouble(8), true);
            
          vRetResult.addElement(strTaxIncomeDisp);
          vRetResult.addElement(strTaxDueDisp);
          
        }rs.close();
        // vRetResult is never null here; an empty result means no rows exist yet.
        if(vRetResult == null || vRetResult.size() ==0) {
          strErrMsg = "Tax table information is not created yet.";
          return null;
        }
        return vRetResult;
      }
      catch(SQLException sqlE) {
		strErrMsg = "Error in connection. Please try again.";
		String strErrorToLog =
		  "Error in sql Query : "+strSQLQuery;
		ErrorLog.logError("Error SQL Query", strErrorToLog,
		                  "payroll.PayrollConfig", "operateOnTaxTable(..)");
		  System.out.println(strSQLQuery);
		  sqlE.printStackTrace();        
        return null;
      }
	  
	}
	
	// collect all information here. 

	String strRange1        = WI.fillTextValue("range_1");
  	String strRange1Con     = WI.fillTextValue("range_1_con");
  	// The null default lets strRange2 be null here. The null checks below and the NULL written to
  	// RANGE2 rely on that.
  	String strRange2        = WI.getStrValue(WI.fillTextValue("range_2"), null);
  	String strRange2Con     = WI.fillTextValue("range_2_con");
  	String strTax1          = WI.fillTextValue("tax1");
  	String strTax2          = WI.fillTextValue("tax2"); 
  	// The excess is measured from the bracket's lower bound, so TAX2_ABOVE always copies range_1
  	// for closed brackets.
  	String strTax2Above     = strRange1;

	// check all required information here. 
	if(strRange1Con.compareTo("0") == 0){ //only first and % will be given.. 
		if(strRange1.length() == 0 || strTax2.length() == 0) {
			strErrMsg = "Please enter first and % value";
			return null;
		}
		strRange2 = null;
		strRange2Con = null;
		strTax1 = null;
		strTax2Above = null;
	}else if(strRange2Con.length() ==0 || strTax1.length() ==0 || 
	         strTax2.length() == 0 || strTax2Above.length() == 0) 
	{
			strErrMsg = "All the fields are mandatory.";
			return null;
	}
	
	
	// start checking here if value already exists or not. 
	if(!isNumberOrNull(strRange1) || !isNumberOrNull(strRange1Con) || !isNumberOrNull(strRange2) ||
	   !isNumberOrNull(strRange2Con) || !isNumberOrNull(strTax1) || !isNumberOrNull(strTax2) ||
	   !isNumberOrNull(strTax2Above) || (iAction != 1 && !isNumberOrNull(strInfoIndex))) {
		strErrMsg = "Please enter valid numeric values.";
		return null;
	}
	// Overlap test: a bound counts as a clash only if it falls strictly inside an existing closed
	// bracket (RANGE1+1 to RANGE2-1), so brackets may share a boundary. With 10000–30000 stored, a
	// new range1 of 30000 passes and 20000 is rejected.
	strSQLQuery = "select count(*) from PR_TAXTABLE where is_valid = 1 and is_del = 0"+
	              " and  range2 is not null and ( ("+strRange1+" between (RANGE1+1) and (RANGE2-1) ) or ("+
				 strRange2+" between (RANGE1+1) and (RANGE2-1) ) ) ";
				 
	// On edit the row being changed is excluded, so it cannot clash with itself.
	if(iAction == 2) {
		strSQLQuery += " and TAXTABLE_INDEX <> "+strInfoIndex;
	} 
	
	try {
	
		rs = dbOP.executeQuery(strSQLQuery);
		rs.next();
		if(rs.getInt(1) > 0) {
			rs.close();
			strErrMsg = "Can't create duplicate entry.";
			return null;		
		}
		
		rs.close();
		// An open-ended row (range2 null) may exist only once per kind: one with TAX2_ABOVE null
		// (the "Not over" row) and one with TAX2_ABOVE set (the top "Over" row).
		if(strRange2 == null) {//also check for range2 is null.. 
			if(strTax2Above == null) {
				strSQLQuery = "select count(*) from PR_TAXTABLE where range2 is null and TAX2_ABOVE is null and is_valid = 1";
			}
			else {
				strSQLQuery = "select count(*) from PR_TAXTABLE where range2 is null and TAX2_ABOVE is not null and is_valid = 1";
			}
			
			if(iAction == 2) {
				strSQLQuery += " and taxtable_index <> "+strInfoIndex;
			} 
			
			rs = dbOP.executeQuery(strSQLQuery);
			rs.next();
			if(rs.getInt(1) > 0) {
				rs.close();
				strErrMsg = "Can't create duplicate entry.";
				return null;		
			}	
			rs.close();	
		}		
		
		// add new information here. 
		if(iAction == 1) {
			// add new entry call
			strSQLQuery = "insert into pr_taxtable (range1, range1_con, range2, range2_con, tax1, "+
						  " tax2, tax2_above, encoded_by, create_date) values ("+
						  strRange1+", "+strRange1Con+", "+strRange2+", "+strRange2Con+", "+strTax1+", "+
						  strTax2+", "+strTax2Above+", "+strAuthID+", '"+WI.getTodaysDate()+"')";
			
			// An insert affecting no row goes through the same error path as a failed query.
			if (dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 1)
				throw new SQLException();	
					
		}
		else {
			strSQLQuery = "update PR_TAXTABLE set RANGE1="+strRange1+", RANGE1_CON = "+strRange1Con+
						  ", RANGE2 = "+strRange2+", RANGE2_CON = "+strRange2Con+", TAX1 = "+strTax1+
						  ", TAX2 = "+strTax2+", TAX2_ABOVE = "+strTax2Above+
						  ", LAST_MOD_DATE = '"+WI.getTodaysDate()+"', LAST_MOD_BY = "+
						  strAuthID+" where TAXTABLE_INDEX = "+strInfoIndex;
			
			if (dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex, "PR_TAXTABLE", true)
				 < 1)
				throw new SQLException();		

		}

	  }//end of try 
	  catch(SQLException sqlE) {
		strErrMsg = "Error in connection. Please try again.";
		String strErrorToLog =
		  "Error in sql Query : "+strSQLQuery;
		ErrorLog.logError("Error SQL Query", strErrorToLog,
		                  "payroll.PayrollConfig", "operateOnTaxTable(..)");
		  System.out.println(strSQLQuery);
		  sqlE.printStackTrace();
		return null;
	  }

	// Success on add or edit returns an empty Vector. Null always means failure, with the reason
	// in getErrMsg().
	return new Vector();
}

	public Vector operateOnSSSTable(DBOperation dbOP, HttpServletRequest req, 
	                                      int iAction)
{
	String strSQLQuery = null;
	ResultSet rs = null;
	Vector vRetResult = new Vector();
	WebInterface WI = new WebInterface(req);
	
	String strAuthID = (String)req.getSession(false).getAttribute("userId");
	strAuthID = dbOP.mapUIDToUIndex(strAuthID);
	if (strAuthID == null)
	{
		strErrMsg = "You are already logged out. Please login again.";
		return null;
	}
	String strInfoIndex = WI.fillTextValue("info_index");
	
	// get login log index now..
	String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");	

	if(iAction == 0) { //remove
		// delete request here...
		strSQLQuery = 
			"update PR_SSSTABLE set IS_VALID = 0, IS_DEL = 1 , LAST_MOD_DATE = '"+WI.getTodaysDate()+
			"', LAST_MOD_BY = "+strAuthID+ " where SSSTABLE_INDEX = "+strInfoIndex;
		if(!isNumberOrNull(strInfoIndex)) {
			strErrMsg = "Invalid reference index.";
			return null;
		}
		if (dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex, "PR_SSSTABLE", true) < 1)
		{
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog =
			  "Error in sql Query : "+strSQLQuery;
		  ErrorLog.logError("Error SQL Query", strErrorToLog,
		                    "payroll.PayrollConfig", "operateOnSSSTable(..)");
			  System.out.println(strSQLQuery);
			return null;
		}		  
		return vRetResult;
	} //end of remove 
	
	if(iAction == 3 || iAction == 4) { //view all info. only for show pages. 	  
  	  strSQLQuery = "select SSSTABLE_INDEX, RANGE1, RANGE2, SAL_CREDIT, EMPLOYER_SS, "+
                    " EMPLOYER_EC, EMPLOYEE_SS, TOTAL_SS, IMPLEMENT_DATE"+
                    " from PR_SSSTABLE " +
                    " where is_valid = 1 and is_del = 0 and EXPIRE_DATE is null";
      if(iAction == 3) {//edit ... Only specific information.
  			if(!isNumberOrNull(strInfoIndex)) {
  				strErrMsg = "Invalid reference index.";
  				return null;
  			}
  			strSQLQuery += " and ssstable_index = "+strInfoIndex;
      }
      
      strSQLQuery += " order by range1 ";
      
      try {
        rs = dbOP.executeQuery(strSQLQuery);
        String strRangeDisp = null;
        String strDateImplement = null;
        while(rs.next()) {
          vRetResult.addElement(rs.getString(1));
          vRetResult.addElement(rs.getString(2));
          vRetResult.addElement(rs.getString(3));
          vRetResult.addElement(rs.getString(4));
          vRetResult.addElement(rs.getString(5));
          vRetResult.addElement(rs.getString(6));
          vRetResult.addElement(rs.getString(7));
          vRetResult.addElement(rs.getString(8));
		  // The date comes from the first row, which is the lowest range1 because of the sort. It
		  // is put at index 0 after the loop, so the result is that date followed by groups of 10:
		  // 8 columns, the row's date and the range text.
		  if (strDateImplement == null) {
			  strDateImplement = ConversionTable.convertMMDDYYYY(rs.getDate(9));
		  }
		  // The list uses display format 6; edit uses MM/DD/YYYY so the form can be refilled.
		  if(iAction == 4)
		  	vRetResult.addElement(WI.formatDate(rs.getDate(9), 6));
		  else
		  	vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(9)));
		  
		  strRangeDisp = CommonUtil.formatFloat(rs.getDouble(2), true)+
			" - ";
          if(rs.getString(3) == null) {			
			strRangeDisp += " Over";
          }else { 
             // The upper bound is shown less 0.01 so adjacent brackets do not appear to overlap:
             // 1000 to 1250 displays as 1000.00 - 1249.99.
             strRangeDisp += CommonUtil.formatFloat((rs.getDouble(3) - 0.01), true);
		  }
            
          vRetResult.addElement(strRangeDisp);
          
        }rs.close();
        if(vRetResult == null || vRetResult.size() ==0) {
          strErrMsg = "SSS table information is not created yet.";
          return null;
        }
		vRetResult.insertElementAt(strDateImplement,0);
        return vRetResult;
      }
      catch(SQLException sqlE) {
		strErrMsg = "Error in connection. Please try again.";
		String strErrorToLog =
		  "Error in sql Query : "+strSQLQuery;
		ErrorLog.logError("Error SQL Query", strErrorToLog,
		                  "payroll.PayrollConfig", "operateOnSSSTable(..)");
		  System.out.println(strSQLQuery);
		  sqlE.printStackTrace();        
        return null;
      }
	  
	}
	
	// collect all information here. 

	String strRange1      	= WI.fillTextValue("range_1");
  	String strRange2      	= WI.getStrValue(WI.fillTextValue("range_2"),null);
  	String strSalCredit  	= WI.fillTextValue("sal_credit");
  	String strESS      		= WI.fillTextValue("e_ss");
	String strEEC   		= WI.fillTextValue("e_ec");
	String strEmployeeSS   	= WI.fillTextValue("e_ss_");
    String strImplementDT	= WI.fillTextValue("imp_date");
	
	double dTotal			= 0d;
	// check all required information here. 
	if(strRange1.length() == 0) {
		strErrMsg = "Please enter Range1 value.";
		return null;
	}
	if(strImplementDT.length() == 0) {
		strErrMsg = "Please enter effective date.";
		return null;
	}
	// The date must convert to SQL format; a null or empty result means the input was not
	// understood.
	strImplementDT = ConversionTable.convertTOSQLDateFormat(strImplementDT);
	if(strImplementDT == null || strImplementDT.length() == 0) {
		strErrMsg = "Date is in wrong format.";
		return null;
	}
	
	if(strSalCredit.length() == 0 || strESS.length() == 0 || 
	strEEC.length() == 0 || strEmployeeSS.length() == 0) 
	{
			strErrMsg = "Salary credit, Employer SS, Employer EC, Employee SS "+
			"can't be empty.";
			return null;
	}
	
	if(!isNumberOrNull(strRange1) || !isNumberOrNull(strRange2) || !isNumberOrNull(strSalCredit) ||
	   !isNumberOrNull(strESS) || !isNumberOrNull(strEEC) || !isNumberOrNull(strEmployeeSS) ||
	   (iAction != 1 && !isNumberOrNull(strInfoIndex))) {
		strErrMsg = "Please enter valid numeric values.";
		return null;
	}
	
	// TOTAL_SS is stored as the sum of the three contributions: 100 + 10 + 50 is written as 160.0.
	// The values were already checked as non-empty and numeric, so parsing cannot fail here.
	dTotal = Double.parseDouble(strESS) + Double.parseDouble(strEEC) + 
				Double.parseDouble(strEmployeeSS);
	
	// start checking here if value already exists or not. 
	if(strRange2 != null)
		strSQLQuery = "select count(*) from PR_SSSTABLE where is_valid = 1 and is_del = 0"+
	              " and  range2 is not null and ( ("+strRange1+" between (RANGE1+1) and (RANGE2-1) ) or ("+
				 strRange2+" between (RANGE1+1) and (RANGE2-1) ) ) ";
	else
		strSQLQuery = "select count(*) from PR_SSSTABLE where is_valid = 1 and is_del = 0"+
	              " and  range2 is not null and ( ("+strRange1+" between (RANGE1+1) and (RANGE2-1) ))"+
				  " ";
				  
	if(iAction == 2) {
		strSQLQuery += " and SSSTABLE_INDEX <> "+strInfoIndex;
	} 
	
	try {
	
		rs = dbOP.executeQuery(strSQLQuery);
		rs.next();
		if(rs.getInt(1) > 0) {
			rs.close();
			strErrMsg = "Can't create duplicate entry.";
			return null;		
		}
		
		rs.close();
		// Only one open-ended SSS row may exist.
		if(strRange2 == null) {//also check for range2 is null.. 
			strSQLQuery = "select count(*) from PR_SSSTABLE where range2 is null and is_valid = 1";
			
			if(iAction == 2) {
				strSQLQuery += " and ssstable_index <> "+strInfoIndex;
			} 
			
			rs = dbOP.executeQuery(strSQLQuery);
			rs.next();
			if(rs.getInt(1) > 0) {
				rs.close();
				strErrMsg = "Can't create duplicate entry.";
				return null;		
			}	
			rs.close();	
		}		
		
		// add new information here. 
		if(iAction == 1) {
			// add new entry call
			strSQLQuery = "insert into pr_ssstable (range1, range2, sal_credit, employer_ss, "+
						 " employer_ec, employee_ss, total_ss, implement_date, encoded_by, "+
						 " create_date) values ("+
						  strRange1+", "+strRange2+", "+strSalCredit+", "+strESS+", "+strEEC+", "+
						  strEmployeeSS+","+Double.toString(dTotal)+",'"+strImplementDT+"',"+strAuthID+",'"+
						  WI.getTodaysDate()+"')";
			
			if (dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 1)
				throw new SQLException();	
					
		}
		else {
			strSQLQuery = "update PR_SSSTABLE set RANGE1 = "+strRange1+", RANGE2 = "+strRange2+
						  	", SAL_CREDIT = "+strSalCredit+", EMPLOYER_SS = "+strESS+
						  	", EMPLOYER_EC = "+strEEC+", EMPLOYEE_SS = "+strEmployeeSS+
						  	", TOTAL_SS = "+Double.toString(dTotal)+", IMPLEMENT_DATE = '"+strImplementDT+
						  	"', LAST_MOD_DATE = '"+WI.getTodaysDate()+
						  	"', LAST_MOD_BY = 0"+strAuthID+ " where SSSTABLE_INDEX = "+
						  strInfoIndex;
						  
			if (dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex, "PR_SSSTABLE", true) < 1)
				throw new SQLException();
		}

	  }//end of try 
	  catch(SQLException sqlE) {
		strErrMsg = "Error in connection. Please try again.";
		String strErrorToLog =
		  "Error in sql Query : "+strSQLQuery;
		ErrorLog.logError("Error SQL Query", strErrorToLog,
		                  "payroll.PayrollConfig", "operateOnSSSTable(..)");
		  System.out.println(strSQLQuery);
		  sqlE.printStackTrace();
		return null;
	  }

	return new Vector();
}
}
