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
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import utility.CreateTable;
import java.sql.PreparedStatement;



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


	private boolean isNumeric(String strValue) {
		if(strValue == null)
			return false;
		try {
			new BigDecimal(strValue.trim());
			return true;
		}
		catch(NumberFormatException nfe) {
			return false;
		}
	}

	/**
	 * Action -
	 * 0 - delete.
	 * 1 - add
	 * 2 - edit
	 * 3 - view one.
	 * 4-view all for print. 
	 **/
	public Vector operateOnPHTable(DBOperation dbOP,HttpServletRequest req,int iAction )
	{
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		String strAuthID = (String)req.getSession(false).getAttribute("userId"); 
		strAuthID = dbOP.mapUIDToUIndex(strAuthID);

		if(strAuthID == null) {
			this.strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		String strInfoIndex = WI.fillTextValue("info_index");
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");

		//response to action delete.
		if(iAction == 0) {
			if(!isNumeric(strInfoIndex)) {
				this.strErrMsg = "Invalid reference. Please try again.";
				return null;
			}
			strSQLQuery = "update PR_PHTABLE set LAST_MOD_DATE='"+WI.getTodaysDate()+"',LAST_MOD_BY="+strAuthID+",IS_VALID=0,IS_DEL=1 where PHTABLE_INDEX = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"PR_PHTABLE",true) < 1) {
				this.strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PayrollConfig","operateOnPHTable(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}		

		if(iAction == 3 || iAction == 4) {//view.
			if(iAction == 3 && !isNumeric(strInfoIndex)) {
				strErrMsg = "Invalid reference. Please try again.";
				return null;
			}
			strSQLQuery = "select PHTABLE_INDEX, RANGE1, RANGE2, SAL_BASE, PS, ES, TOTAL_PH, IMPLEMENT_DATE, sal_bracket "+
				" from PR_PHTABLE where is_valid = 1 and is_del = 0 and EXPIRE_DATE is null";
			if(iAction == 3)
				strSQLQuery = strSQLQuery+ " and PHTABLE_INDEX = "+strInfoIndex;		
			
			strSQLQuery = strSQLQuery + " order by range1 ";
			try	{
				rs = dbOP.executeQuery(strSQLQuery);
				String strRangeDisp = null;
				String strDateImplement = null;
				while(rs.next()) {
					vRetResult.addElement(rs.getString(1));//0
					vRetResult.addElement(rs.getString(2));//1
					vRetResult.addElement(rs.getString(3));//2
					vRetResult.addElement(rs.getString(4));//3
					vRetResult.addElement(rs.getString(5));//4
					vRetResult.addElement(rs.getString(6));//5
					vRetResult.addElement(rs.getString(7));//6
					if(strDateImplement == null)//this is only for header.
						strDateImplement = ConversionTable.convertMMDDYYYY(rs.getDate(8));
					if(iAction == 4)//for print.
						vRetResult.addElement(WI.formatDate(rs.getDate(8), 6));//7
					else
						vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(8)));//7
					
					if(rs.getFloat(2) == 0) {
						strRangeDisp = CommonUtil.formatFloat(rs.getDouble(3), true)+" and below";
					}
					else {
						if(rs.getString(3) == null) {
							strRangeDisp =  CommonUtil.formatFloat(rs.getDouble(2), true)+" and up";
						}	
						else {
							strRangeDisp = CommonUtil.formatFloat(rs.getDouble(2), true)+" to "+
							               CommonUtil.formatFloat(rs.getDouble(3), true);
						}		 
					}
					vRetResult.addElement(strRangeDisp);//8 -> range display.. 
					vRetResult.addElement(rs.getString(9));
				}
				rs.close();

				if(vRetResult == null || vRetResult.size() ==0) {
					strErrMsg = "Philhealth table information is not created yet.";
					return null;
				}	
				
				vRetResult.insertElementAt(strDateImplement, 0);
			}
			catch (SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PayrollConfig","operateOnPHTable(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}	
			return vRetResult;
		}

		
		//response to action add/edit
		String strRange1 = WI.fillTextValue("range_1");
		String strRange2 = WI.getStrValue(WI.fillTextValue("range_2"),null);
		String strSalBase = WI.fillTextValue("sal_base");
		String strPS = WI.fillTextValue("ps");
		String strES = WI.fillTextValue("es");
		String strImplementDT = WI.fillTextValue("imp_date");
		String strBracket = WI.fillTextValue("sal_bracket");
		double dTotal        = 0d;
		
		if(strRange2 == null && WI.fillTextValue("checkbox").length() == 0){
				strErrMsg = "Please enter value for range2. If it is for condition 'and up', check the box 'and up'";
				return null;
		}
		
		if(strRange1.length() == 0) {
			strErrMsg = "Please enter Range1 value.";
			return null;
		}

		if(strImplementDT.length() == 0) {
			strErrMsg = "Please enter effective date.";
			return null;
		}
		if(strBracket.length() == 0) {
			strErrMsg = "Please enter monthly salary bracket";
			return null;
		}
			
		strImplementDT = ConversionTable.convertTOSQLDateFormat(strImplementDT);
		if(strImplementDT == null) {
			strErrMsg = "Date is in wrong format.";
			return null;
		}

		if(strSalBase.length() == 0 || strPS.length() == 0 || strES.length() == 0) {
			strErrMsg = "Salary base, ES and PS can't be empty.";
			return null;
		}
		if(!isNumeric(strRange1) || (strRange2 != null && !isNumeric(strRange2)) || !isNumeric(strSalBase) ||
			!isNumeric(strPS) || !isNumeric(strES) || !isNumeric(strBracket)) {
			strErrMsg = "Please enter numeric values for range, salary base, ES, PS and salary bracket.";
			return null;
		}
		if(iAction == 2 && !isNumeric(strInfoIndex)) {
			strErrMsg = "Invalid reference. Please try again.";
			return null;
		}
		dTotal = Double.parseDouble(strES) + Double.parseDouble(strPS);
		
		if(strRange2 != null)
			strSQLQuery = "select count(*) from PR_PHTABLE where is_valid = 1 and is_del = 0 and EXPIRE_DATE is null "+
						" and  range2 is not null"+
						" and ( (" +strRange1+" between (RANGE1) and (RANGE2) ) or ("+strRange2+" between (RANGE1) and (RANGE2) ) ) ";
		else
			strSQLQuery = "select count(*) from PR_PHTABLE where is_valid = 1 and is_del = 0 and EXPIRE_DATE is null"+
						" and "+
							" range2 is null"; //for 'and up' range
		if(iAction == 2)//edit.
			strSQLQuery = strSQLQuery + " and PHTABLE_INDEX <> "+strInfoIndex;
		
		try	{
			rs = dbOP.executeQuery(strSQLQuery);
			rs.next();
			if(rs.getInt(1) > 0)
			{
				rs.close();
				strErrMsg = "Can't create duplicate entry.";
				return null;
			}
			rs.close();
			
			strSQLQuery = " select count(*) from pr_phtable where is_valid = 1 and is_del = 0 and EXPIRE_DATE is null "+
				" and sal_bracket = "+strBracket;
			if(iAction == 2)// edit 
				strSQLQuery = strSQLQuery + " and PHTABLE_INDEX <> "+strInfoIndex;
			rs = dbOP.executeQuery(strSQLQuery);
			rs.next();
			if(rs.getInt(1) > 0) 
			{
				rs.close();
				strErrMsg = "Can't create duplicate salary bracket entry.";
				return null;
			}
			rs.close();
			
			if(iAction == 1) {//add condition.
				strSQLQuery = "insert into PR_PHTABLE (RANGE1, RANGE2, SAL_BASE, PS, ES, TOTAL_PH,"+
								" IMPLEMENT_DATE, ENCODED_BY, CREATE_DATE, sal_bracket) VALUES ("+strRange1+
								", "+strRange2+", "+strSalBase+", "+strPS+", "+strES+", "+Double.toString(dTotal) +
								", '"+strImplementDT+"', "+strAuthID+", '"+WI.getTodaysDate()+"', "+strBracket+")";

				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
					throw new SQLException();
			}
			else
			{//do edit.
				strSQLQuery = "update PR_PHTABLE set RANGE1 = "+strRange1+", RANGE2 = "+strRange2+", SAL_BASE = "+strSalBase+
								", PS = "+strPS+", ES = "+strES+", TOTAL_PH = "+Double.toString(dTotal)+", sal_bracket = "+strBracket+
 								", IMPLEMENT_DATE = '"+strImplementDT+"', LAST_MOD_DATE = '"+WI.getTodaysDate()+
								"', LAST_MOD_BY = "+strAuthID+ " where PHTABLE_INDEX = "+strInfoIndex;
				if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"PR_PHTABLE",true) < 1)
					throw new SQLException();
			}
		}
		catch (SQLException sqlE) 
		{
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PayrollConfig","operateOnPHTable(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		return new Vector();
	}

	public Vector operateOnPBIGTable(DBOperation dbOP,HttpServletRequest req,int iAction)
	{
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		String strAuthID = (String)req.getSession(false).getAttribute("userId"); 
		strAuthID = dbOP.mapUIDToUIndex(strAuthID);
		if(strAuthID == null) {
			this.strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		String strInfoIndex = WI.fillTextValue("info_index");
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");

		//response to action delete.
		if(iAction == 0) {
			if(!isNumeric(strInfoIndex)) {
				this.strErrMsg = "Invalid reference. Please try again.";
				return null;
			}
			strSQLQuery = "update PR_PBIGTABLE set LAST_MOD_DATE='"+WI.getTodaysDate()+"',LAST_MOD_BY="+strAuthID+",IS_VALID=0,IS_DEL=1 where PBIGTABLE_INDEX = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"PR_PBIGTABLE",true) < 1) {
				this.strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PayrollConfig","operateOnPBIGTable(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}		
		
		if(iAction == 3 || iAction == 4) {//view.
			strSQLQuery = "select PBIGTABLE_INDEX, TOL_CONTRIBUTION, CONTRIBUTION_UNIT, PERCENT_OF, SHARE_E,"+
			" SHARE_E_UNIT, SHARE_SELF, SHARE_SELF_UNIT, IMPLEMENT_DATE,  EXPIRE_DATE, MAX_SHARE_E, MAX_SHARE_SELF"+
			" from PR_PBIGTABLE  where is_valid = 1 and is_del = 0";
			if(iAction == 3 && !isNumeric(strInfoIndex)) {
				strErrMsg = "Invalid reference. Please try again.";
				return null;
			}
			if(iAction == 3)
				strSQLQuery = strSQLQuery+ " and PBIGTABLE_INDEX = "+strInfoIndex;		
	
			strSQLQuery = strSQLQuery +" order by IMPLEMENT_DATE desc ";
			try	{
				rs = dbOP.executeQuery(strSQLQuery);
				String[] astrConvertPercentTotContri = {"% of", " Fixed amount"};
				String[] astrConvertSalContri = {""," Basic Monthly Salary"," Gross Monthly Salary"};
				String[] astrConvertPercentShare = {"%", " Fixed amount"};
				String strTemp = null;
				while(rs.next()) {
					vRetResult.addElement(rs.getString(1));//0
					if(iAction == 3) {
						vRetResult.addElement(rs.getString(2));//1 Tot contri
						vRetResult.addElement(rs.getString(3));//2 cont unit.
						vRetResult.addElement(rs.getString(4));//3 percent of
						vRetResult.addElement(rs.getString(5));//4 share E
						vRetResult.addElement(rs.getString(6));//5 share E unit
						vRetResult.addElement(rs.getString(7));//6 share self
						vRetResult.addElement(rs.getString(8));//7 share self unit
						vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(9)));//8 effective date
	
						vRetResult.addElement(rs.getString(11));//9 max share E
						vRetResult.addElement(rs.getString(12));//10 max share self
						
					}
					else {
						vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(2), true)+
							astrConvertPercentTotContri[rs.getInt(3)]+astrConvertSalContri[rs.getInt(4)]);//1 tot contri
						vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(5), true)+
							astrConvertPercentShare[rs.getInt(6)]);//2 share E
	
						vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(7), true)+
							astrConvertPercentShare[rs.getInt(8)]);//3 share self
						if(rs.getDate(10) == null)
							vRetResult.addElement(WI.formatDate(rs.getDate(9), 6));
						else
							vRetResult.addElement(WI.formatDate(rs.getDate(9), 6)+" to "+WI.formatDate(rs.getDate(10), 6));	
	
						vRetResult.addElement(rs.getString(11));//5 max share E
						vRetResult.addElement(rs.getString(12));//6 max share self
					}
				}
				rs.close();
				if(vRetResult == null || vRetResult.size() ==0) {
					strErrMsg = "Pag-ibig contribution information is not created yet.";
					return null;
				}	
									
			}
			catch (SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PayrollConfig","operateOnPBIGTable(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}
			return vRetResult;
		
		}

		//response to action add/edit
		String strTotalCont = WI.fillTextValue("tot_contribution");
		String strTotConUnit = WI.fillTextValue("con_unit");
		String strTotConPer  = WI.fillTextValue("pecent_");
		String strShareE = WI.fillTextValue("share_e");
		String strShareEUnit = WI.fillTextValue("share_e_unit");
		String strShareS = WI.fillTextValue("share_self");
		String strShareSUnit = WI.fillTextValue("share_self_unit");
		String strImplementDT = WI.fillTextValue("imp_date");
		String strMaxShareE = WI.fillTextValue("max_share_e");
		String strMaxShareSelf = WI.fillTextValue("max_share_self");
		double dShareE = 0d;
		double dShareS = 0d;
		double dMaxShareE = 0d;
		double dMaxShareSelf = 0d;
		
		if(strTotalCont.length() == 0 || strShareE.length() == 0 || strShareS.length() == 0) {
			strErrMsg = "Please enter Total Contribution, Employer contribution and employee contribution value.";
			return null;
		}
		
		if(strImplementDT.length() == 0) {
			strErrMsg = "Please enter effective date.";
			return null;
		}
			
		if(strMaxShareE.length() == 0 || strMaxShareSelf.length() == 0) {
			strErrMsg = "Please enter maximum employer and employee contribution value.";
			return null;
		}
		if(!isNumeric(strTotalCont) || !isNumeric(strTotConUnit) || !isNumeric(strTotConPer) ||
			!isNumeric(strShareEUnit) || !isNumeric(strShareSUnit)) {
			strErrMsg = "Please enter numeric values for contribution and unit information.";
			return null;
		}
		if(iAction == 2 && !isNumeric(strInfoIndex)) {
			strErrMsg = "Invalid reference. Please try again.";
			return null;
		}
		
			
		strImplementDT = ConversionTable.convertTOSQLDateFormat(strImplementDT);
		if(strImplementDT == null) {
			strErrMsg = "Date is in wrong format.";
			return null;
		}

		
		strSQLQuery = "select count(*) from PR_PBIGTABLE where IMPLEMENT_DATE = '"+strImplementDT+"'"+
						" and is_valid = 1 and is_del = 0";
		if(iAction == 2)//edit.
			strSQLQuery = strSQLQuery +" and PBIGTABLE_INDEX <> "+strInfoIndex;
		try	{
			rs = dbOP.executeQuery(strSQLQuery);
			rs.next();
			if(rs.getInt(1) > 0) {
				rs.close();
				strErrMsg = "Can't create duplicate entry.";
				return null;
			}
			rs.close();
			strShareE = ConversionTable.replaceString(strShareE,",","");//remove any , fron user input.
			strShareS = ConversionTable.replaceString(strShareS,",","");//remove any , fron user input.

			strMaxShareE = ConversionTable.replaceString(strMaxShareE,",","");
			strMaxShareSelf = ConversionTable.replaceString(strMaxShareSelf,",","");

			if(!isNumeric(strShareE) || !isNumeric(strShareS) || !isNumeric(strMaxShareE) || !isNumeric(strMaxShareSelf)) {
				strErrMsg = "Please enter numeric values for contribution and unit information.";
				return null;
			}
			dShareE = Double.parseDouble(WI.getStrValue(strShareE,"0"));
			dShareS = Double.parseDouble(WI.getStrValue(strShareS,"0"));
			dMaxShareE = Double.parseDouble(WI.getStrValue(strMaxShareE,"0"));
			dMaxShareSelf = Double.parseDouble(WI.getStrValue(strMaxShareSelf,"0"));
			
			if(strShareEUnit.equals("1") && dShareE > dMaxShareE)
				strShareE = Double.toString(dMaxShareE);
			if(strShareSUnit.equals("1") && dShareS > dMaxShareSelf)
				strShareS = Double.toString(dMaxShareSelf);
				
			

			if(iAction == 1) {//add condition.
				strSQLQuery = "insert into pr_pbigtable (tol_contribution, contribution_unit, "+
								" percent_of, share_e, share_e_unit, share_self, share_self_unit, "+
								" implement_date, encoded_by, create_date, max_share_e, max_share_self) values (";
				strSQLQuery = strSQLQuery + strTotalCont+","+strTotConUnit+", "+strTotConPer+", "+
						strShareE+", "+strShareEUnit+", "+strShareS+", "+strShareSUnit+", '"+strImplementDT+"', "+strAuthID+
						", '"+WI.getTodaysDate()+"', "+strMaxShareE+", "+strMaxShareSelf+")";
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
					throw new SQLException();
			}
			else
			{//do edit.
				
				strSQLQuery = "update PR_PBIGTABLE set ";
				strSQLQuery = strSQLQuery + " TOL_CONTRIBUTION = "+strTotalCont+", CONTRIBUTION_UNIT = "+strTotConUnit+
								", PERCENT_OF = "+strTotConPer+", SHARE_E = "+strShareE+", SHARE_E_UNIT = "+strShareEUnit+
								", SHARE_SELF = "+strShareS+", SHARE_SELF_UNIT = "+strShareSUnit+
								", MAX_SHARE_E = "+strMaxShareE+", MAX_SHARE_SELF = "+strMaxShareSelf+
								", IMPLEMENT_DATE = '"+strImplementDT+"'"+
								",LAST_MOD_DATE = '"+WI.getTodaysDate()+"'"+
								",LAST_MOD_BY = "+strAuthID+" where PBIGTABLE_INDEX = "+strInfoIndex;

				if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"PR_PBIGTABLE",true) < 1)
					throw new SQLException();
			}
		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PayrollConfig","operateOnPBIGTable(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		return new Vector();

	}

/**
 * Maintains the Pag-ibig and PERAA contribution tables. Every public method returns null on
 * failure and leaves the reason in strErrMsg.
 */

	/**
	 * Adds/Edits/Deletes to PBIG Table
	 * iAction: CREATE=1, EDIT=2, DELETE=0 , VIEW_ONE=3 , VIEW_ALL=4 ;;;
	 * 
	 * iAction==1 || iAction==2:
	 *	loads share_e, share_self, imp_date, range_1, range_2, max_share_e, max_share_self,
	 * iAction==EDIT, DELETE, VIEW_ONE: info_index,	
	 *
	 * Returns:
	 * * Vector of pbigtable_index, implement_date, range1, range2, share_e, share_self,
	 *  		tol_contribution, max_share_e, max_share_self for the view actions;
	 * an empty Vector on success of the other actions; null on error.
	**/
	public Vector operateOnPBIGTableNew(DBOperation dbOP, HttpServletRequest req, int iAction){

		String strSQLQuery    = null;
		ResultSet rs         = null;

		Vector vRetResult = new Vector();
		WebInterface WI	= new WebInterface(req);

		String strAuthID	=	(String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			this.strErrMsg = "You are already logged out. Please login again.";
			return null;
		}

	
		String strInfoIndex = WI.fillTextValue("info_index");
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");

		// DELETE, EDIT and VIEW_ONE need info_index to be digits only. Anything else stops the
		// call before any query runs.
		if((iAction == 0 || iAction == 2 || iAction == 3) && !isIndexValue(strInfoIndex)){
			this.strErrMsg = "Invalid information reference.";
			return null;
		}

		// Deletion is soft: is_valid and is_del are flipped, and the view queries filter those
		// rows out.
		if (iAction == 0){
			strSQLQuery = "update pr_pbigtable set last_mod_date = '"+WI.getTodaysDate()
							  +"', last_mod_by = "+strAuthID
							  +", is_valid = 0, is_del = 1 "
							  +" where pbigtable_index = "+strInfoIndex;
							  
			if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"PR_PBIGTABLE",true) < 1) {
				this.strErrMsg = "Error in connection. Please try again.";
	
				String strErrorToLog = "Error in sql Query : " +strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnPBIGTableNew(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}

		//view one or all.
		if (iAction == 3 || iAction == 4){
			strSQLQuery = "select pbigtable_index, implement_date, range1, range2, share_e, share_self, "
							+" tol_contribution, max_share_e, max_share_self from pr_pbigtable "
							+" where is_valid = 1 and is_del = 0 ";
			if(iAction == 3){
				strSQLQuery	+=	" and pbigtable_index = "+strInfoIndex;
			}
			// Rows are ordered newest implement date first, then by lowest bracket within each
			// date.
			strSQLQuery +=	" order by implement_date desc, range1 asc";
			
			
			try
			{
				rs = dbOP.executeQuery(strSQLQuery);
				
				while (rs.next()){
					vRetResult.addElement(rs.getString(1));
					// Both branches add 8 elements per row. VIEW_ONE gives the raw values and
					// leaves out tol_contribution. VIEW_ALL gives formatted text, with both ranges
					// merged into one element and the total placed after the two shares.
					if(iAction == 3){
						vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
						vRetResult.addElement(rs.getString(3));
						vRetResult.addElement(rs.getString(4));
						vRetResult.addElement(rs.getString(5));
						vRetResult.addElement(rs.getString(6));
						vRetResult.addElement(rs.getString(8));
						vRetResult.addElement(rs.getString(9));
					}else{
						vRetResult.addElement(WI.formatDate(rs.getDate(2),6));
						// A null range2 marks the top bracket and is shown as the lower bound
						// followed by "and above".
						if(rs.getString(4) == null)
							vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(3),true) + " and above");
						else
							vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(3),true) + " to " + 
										CommonUtil.formatFloat(rs.getDouble(4),true));

						vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(5),true));
						vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(6),true));
						vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(7),true));
						vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(8),true));
						vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(9),true));
					}						
				}

				rs.close();
				// An empty result is reported as an error with its own message, not returned as an
				// empty Vector.
				if(vRetResult == null || vRetResult.size() == 0){
					this.strErrMsg	="Pag-ibig contribution information is not created yet.";
					return null;
				}
			}catch(SQLException sqlE){
					this.strErrMsg = "Error in connection. Please try again.";
		
					String strErrorToLog = "Error in sql Query : " +strSQLQuery;
					ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnPBIGTable(..)");
					System.out.println(strSQLQuery);
					sqlE.printStackTrace();
					return null;
			}
			return vRetResult;
		}

		String strShareE	= WI.fillTextValue("share_e");
		String strShareS	= WI.fillTextValue("share_self");
		
		String strImplementDT	=	WI.fillTextValue("imp_date");
		String strMaxShareE = WI.fillTextValue("max_share_e");		
		String strMaxShareSelf = WI.fillTextValue("max_share_self");
		
		String strRange1 = WI.fillTextValue("range_1");
		// A blank range_2 becomes null. String concatenation later writes it as the SQL literal
		// null, so the row is stored as an open-ended bracket.
		String strRange2 = WI.getStrValue(WI.fillTextValue("range_2"),null);

		double dTotalCont = 0;
		double dRange1 = 0;
		double dRange2 = 0;
		
		// Thousands separators are stripped, so "1,500" becomes "1500" before it is validated and
		// placed into SQL.
		strRange1 = ConversionTable.replaceString(strRange1,",","");

		if(strImplementDT.length() == 0){
			this.strErrMsg	="Please enter effective date.";
			return null;
		}
		
		
		if(strRange1.length() == 0 && (strRange2 == null || strRange2.length() == 0)){
			this.strErrMsg	="At least one of the monthly compensations should have value.";
			return null;
		}
		// a blank lower bound is the lowest bracket, from 0.
		strRange1 = WI.getStrValue(strRange1, "0");
				

		if(strShareE.length() == 0 || strShareS.length() == 0) {
			this.strErrMsg	="Please enter Employer contribution and employee contribution value.";
			return null;
		}
		
		if(strMaxShareE.length() == 0 || strMaxShareSelf.length() == 0) {
			this.strErrMsg	="Please enter maximum employer and employee contribution value.";
			return null;
		}
		
		//checks whether range of salary is overlapped with existing range of salary..

		if(strRange1 != null && strRange1.length() > 0)
		{
			if(!isNumericValue(strRange1)){
				this.strErrMsg = "Monthly salary range must be a numeric value.";
				return null;
			}
			dRange1 = Double.parseDouble(strRange1);
		}
		
		if(strRange2!=null && strRange2.length() > 0)
		{
			strRange2 = ConversionTable.replaceString(strRange2,",","");
			if(!isNumericValue(strRange2)){
				this.strErrMsg = "Monthly salary range must be a numeric value.";
				return null;
			}
			dRange2 = Double.parseDouble(strRange2);
			// This check runs only when both bounds are given. Equal bounds are allowed.
			if(dRange1 > dRange2)
			{
				this.strErrMsg = "Monthly salary range from is greater than range to";
				return null;
			}
		}
				
		//Implementation Date must be date format.		
		strImplementDT = ConversionTable.convertTOSQLDateFormat(strImplementDT);		
		
		if (strImplementDT == null){
			this.strErrMsg	= "Date is in wrong format.";
			return null;
		}			
		
		// An overlap with a closed bracket is any of three cases: the new start falls inside it,
		// the new end falls inside it, or its start falls inside the new range. For example, an
		// existing 1000 to 1500 blocks a new 1200 to 2000 through the first case and 500 to 3000
		// through the third.
		if(strRange2!=null)
			strSQLQuery = "select count(*) from pr_pbigtable where is_valid = 1 and is_del = 0 "
							+" and range2 is not null and (("+strRange1+" between RANGE1 and RANGE2) "
							+" or ("+strRange2+" between RANGE1 and RANGE2) "
							+" or (RANGE1 between "+strRange1+" and "+strRange2+") )";
		else{
			// An open-ended bracket collides only if its start lies strictly inside an existing
			// closed bracket. With 1000 to 1500 stored, a start of 1500 or 1000 passes, but 1499
			// is rejected.
			strSQLQuery = "select count(*) from pr_pbigtable where is_valid = 1 and is_del = 0 "
								+" and  range2 is not null and ( ("+strRange1+" between (RANGE1+1) and (RANGE2-1) )) ";
						
		}
		
		// When editing, the row itself is left out of the check so it cannot conflict with its own
		// stored range.
		if(iAction == 2){	
			strSQLQuery +=	" and pbigtable_index <> "+strInfoIndex;
		}
		
		try
		{			
			rs = dbOP.executeQuery(strSQLQuery);
			// count(*) always returns exactly one row, so the single next() is enough.
			rs.next();
			
			if(rs.getInt(1) > 0){
				rs.close();
				this.strErrMsg = "Can't create overlapping amount.";
				return null;
			}
			rs.close();
			
			// At most one valid row may have a null range2, so a second "and above" bracket is
			// refused.
			if(strRange2==null)
			{
				strSQLQuery = "select count(*) from pr_pbigtable where range2 is null "+
						"and is_valid = 1";
						
				if(iAction == 2){	
					strSQLQuery +=	" and pbigtable_index <> "+strInfoIndex;
				}
				
				rs = dbOP.executeQuery(strSQLQuery);
				rs.next();
				
				if(rs.getInt(1) > 0){
					rs.close();
					this.strErrMsg = "Can't create overlapping amount.";
					return null;
				}
				rs.close();
			}	

			//end of validation
			strShareE	=	ConversionTable.replaceString(strShareE,",", "");
			strShareS	=	ConversionTable.replaceString(strShareS,",", "");
			strMaxShareE = ConversionTable.replaceString(strMaxShareE,",","");
			strMaxShareSelf = ConversionTable.replaceString(strMaxShareSelf,",","");
			if(!isNumericValue(strShareE) || !isNumericValue(strShareS) ||
				!isNumericValue(strMaxShareE) || !isNumericValue(strMaxShareSelf)){
				this.strErrMsg = "Contribution values must be numeric.";
				return null;
			}
			
			// The stored total is the employer share plus the employee share, for example 100 +
			// 100 = 200.
			dTotalCont	=	Double.parseDouble(strShareE) + Double.parseDouble(strShareS);
			
			if(iAction == 1){
				// The unit columns and percent_of are always written as 0 here.
				strSQLQuery	= "insert into pr_pbigtable (tol_contribution, contribution_unit,"
								+" share_e, "
								+" share_e_unit, share_self, share_self_unit, implement_date,"
								+" encoded_by, "
								+" create_date, max_share_e, max_share_self, range1, range2, percent_of) values ("
								+ dTotalCont +", 0,"							
								+ strShareE +", 0, "
								+ strShareS+", 0, '"
								+ strImplementDT+"', "							
								+ strAuthID+", '"+WI.getTodaysDate() +"', "
								+ strMaxShareE+", "+strMaxShareSelf+", "+strRange1+", "+strRange2+",0 )";
				// execute create pbigtable table entry.			
				if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 1){
							// A zero-row result is raised as SQLException so it goes through the
							// same logging and null return as a database error.
							throw new SQLException();
				}
				
			}else{
							
				strSQLQuery ="update pr_pbigtable set "
								+" tol_contribution = "+dTotalCont+", contribution_unit = 0 "
								+", percent_of = 0 "
								+", share_e = "+strShareE
								+", share_e_unit = 0 "
								+", share_self = "+strShareS
								+", share_self_unit = 0 "
								+", max_share_e = "+strMaxShareE
								+", max_share_self = "+strMaxShareSelf
								+", range1 = "+strRange1
								+", range2 = "+strRange2
								+", implement_date = '"+strImplementDT+"'"							
								+",last_mod_date = '"+WI.getTodaysDate() 
								+"',last_mod_by = "+strAuthID
							   	+ " where PBIGTABLE_INDEX = "+strInfoIndex;
				if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"PR_PBIGTABLE",true) < 1){
					throw new SQLException();
				}
			}
			
		}catch(SQLException sqlE){
			this.strErrMsg = "Error in connection. Please try again.";

			String strErrorToLog = "Error in sql Query : " +strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnPBIGTable(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}	

		// Success of create or edit returns a fresh empty Vector.
		return new Vector();
	}
	
	
	
	/**
	 * Adds/Edits/Deletes to PERAA Table
	 * iAction: CREATE=1, EDIT=2, DELETE=0 , VIEW=3 , VIEW_ALL=4 ;;;
	 * 
	 * iAction==1 || iAction==2:
	 *	loads tot_contribution, con_unit, percent_, imp_date
	 * iAction==EDIT, DELETE, VIEW: info_index
	 *
	 * Returns:
	 *	Vector: peraa_index, tol_contribution, contribution_unit, 
	 *	percent_of,  implement_date for a single view,
	 *	formatted rows for VIEW_ALL,
	 *	an empty Vector on success of the other actions
	 *		 -or-
	 * null on error.
	**/
	public Vector operateOnPERAATable(DBOperation dbOP, HttpServletRequest req, int iAction){

		String strSQLQuery    = null;
		ResultSet rs         = null;

		Vector vRetResult = new Vector();
		WebInterface WI	= new WebInterface(req);

		// This method maps the session userId to a user index. A null result is treated as a
		// logged-out session.
		String strAuthID	=	(String)req.getSession(false).getAttribute("userId");
		strAuthID = dbOP.mapUIDToUIndex(strAuthID);
		if(strAuthID == null){
			this.strErrMsg = "You are already logged out. Please login again.";
			return null;
		}

	
		String strInfoIndex = WI.fillTextValue("info_index");
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");

		if((iAction == 0 || iAction == 2 || iAction == 3) && !isIndexValue(strInfoIndex)){
			this.strErrMsg = "Invalid information reference.";
			return null;
		}

		if (iAction == 0){
			strSQLQuery = "update PR_PERAATABLE set LAST_MOD_DATE='"
							  +WI.getTodaysDate()+"',LAST_MOD_BY="+strAuthID
							  +",IS_VALID=0,IS_DEL=1 where PERAA_INDEX = "+strInfoIndex;							  

			// execute update data.
			if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"PR_PERAATABLE",true) < 1) {
				this.strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " +strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnPERAATable(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}

		//view one or all.
		if (iAction == 3 || iAction == 4){
			strSQLQuery = "select PERAA_INDEX, TOL_CONTRIBUTION, CONTRIBUTION_UNIT, PERCENT_OF, "
							+"IMPLEMENT_DATE, EXPIRE_DATE  from "
							+"PR_PERAATABLE where is_valid = 1 and is_del = 0";
			if(iAction == 3)
				strSQLQuery	+=	" and PERAA_INDEX = "+strInfoIndex;		
			strSQLQuery += " order by IMPLEMENT_DATE desc ";
						
			try
			{
				rs = dbOP.executeQuery(strSQLQuery);
				String[] astrConvertPercentTotContri =
							{"% of"," Fixed amount"};
				// The codes index these arrays directly. contribution_unit must be 0 or 1 and
				// percent_of must be 0 to 2, or the lookup throws ArrayIndexOutOfBoundsException.
				// Unit 0 with percent_of 1 reads as the amount, then "% of Basic Monthly Salary".
				String[] astrConvertSalContri ={"",
							" Basic Monthly Salary"," Gross Monthly Salary"};
							
				while (rs.next())
				{
					vRetResult.addElement(rs.getString(1));
					if(iAction == 3){
						vRetResult.addElement(rs.getString(2));
						vRetResult.addElement(rs.getString(3));
						vRetResult.addElement(rs.getString(4));
						vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(5)));
					}else{
						// total contribution, unit and salary basis
						vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(2),true) +
									 astrConvertPercentTotContri[rs.getInt(3)] +
									 astrConvertSalContri[rs.getInt(4)]);
						// A null EXPIRE_DATE shows only the start date, meaning the setting is
						// still in force.
						if(rs.getDate(6) == null)						
							vRetResult.addElement(WI.formatDate(rs.getDate(5),6));
						else
							vRetResult.addElement(WI.formatDate(rs.getDate(5),6) + " to " + WI.formatDate(rs.getDate(6),6));
					}						
				}

				rs.close();
				if(vRetResult == null || vRetResult.size() == 0){
					this.strErrMsg	="PERAA contribution information is not created yet.";
					return null;
				}
			}catch(SQLException sqlE){
					this.strErrMsg = "Error in connection. Please try again.";
		
					String strErrorToLog = "Error in sql Query : " +strSQLQuery;
					ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnPERAATable(..)");
					System.out.println(strSQLQuery);
					sqlE.printStackTrace();
					return null;
			}

			return vRetResult;
		}

		String strTotalCont			=	WI.fillTextValue("tot_contribution");
		String strTotConUnit    =	WI.fillTextValue("con_unit");
		String strTotConPer	    =	WI.fillTextValue("percent_");		
		String strImplementDT		=	WI.fillTextValue("imp_date");


		if(strTotalCont.length() == 0){
			this.strErrMsg	="Please enter Total Contribution value.";
			return null;
		}
		
		if(strImplementDT.length() == 0){
			this.strErrMsg	="Please enter effective date.";
			return null;
		}

		strImplementDT = ConversionTable.convertTOSQLDateFormat(strImplementDT);
		if (strImplementDT == null){
			this.strErrMsg	= "Date is in wrong format.";
			return null;
		}	

		if(!isNumericValue(strTotalCont) || !isNumericValue(strTotConUnit) || !isNumericValue(strTotConPer)){
			this.strErrMsg = "Contribution values must be numeric.";
			return null;
		}

		// A percentage unit (0) with no salary basis (0) has nothing to apply the percent to, so
		// it is refused.
		if(strTotConUnit.equals("0") && strTotConPer.equals("0")){
			this.strErrMsg =  "Invalid Setting";
			return null;
		}

		// Only one valid PERAA row may exist per implement date. An edit may keep its own date.
		strSQLQuery = "select count(*) from PR_PERAATABLE where IMPLEMENT_DATE = '"+
						strImplementDT+"' and is_valid = 1 and is_del = 0";
		if(iAction == 2){	
			strSQLQuery +=	" and PERAA_INDEX <> "+strInfoIndex;
		}
		
		try
		{
			rs = dbOP.executeQuery(strSQLQuery);
			rs.next();
			
			if(rs.getInt(1) > 0){
				rs.close();
				this.strErrMsg = "Can't create duplicate entry.";
				return null;
			}
			rs.close();

			if(iAction == 1){
				strSQLQuery	=	"insert into pr_peraatable (tol_contribution, contribution_unit, "
									+" percent_of, implement_date,"
							  		+" encoded_by, "
							  		+" CREATE_DATE) values ("
									+strTotalCont +","+strTotConUnit+","								
									+strTotConPer+",'"+strImplementDT +"',"							
									+strAuthID+",'"+WI.getTodaysDate()+"')";							
				// execute create peraatable table entry.
				if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 1){
					throw new SQLException();
				}
				
			}else{
							
				strSQLQuery ="update PR_PERAATABLE set "
								+" TOL_CONTRIBUTION = "+strTotalCont+", CONTRIBUTION_UNIT = "+
								strTotConUnit+", PERCENT_OF = "+strTotConPer
								+", IMPLEMENT_DATE = '"+strImplementDT+"'"
								+",LAST_MOD_DATE = '"+WI.getTodaysDate()+"'," 
								+"LAST_MOD_BY = "+strAuthID      
							   	+" where PERAA_INDEX = "+strInfoIndex;							   
				// execute update peraatable data.
				if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"PR_PERAATABLE",true) < 1){
					throw new SQLException();
				}
			}
			
		}catch(SQLException sqlE){
			this.strErrMsg = "Error in connection. Please try again.";

			String strErrorToLog = "Error in sql Query : " +strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnPERAATable(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}	
		return new Vector();
	}
	
	/**
	 * Accepts an optional minus sign with digits and an optional fraction, or a fraction with a
	 * leading dot, such as "12", "-3.5", "4." or ".5". Rejects "", "1,000" and "1e3".
	 */
	private boolean isNumericValue(String strValue) {
		return strValue != null && strValue.trim().matches("-?(\\d+(\\.\\d*)?|\\.\\d+)");
	}

	/**
	 * Digits only, with no sign or decimal point.
	 */
	private boolean isIndexValue(String strValue) {
		return strValue != null && strValue.trim().matches("\\d+");
	}
	

/**
 * Schedule-of-deduction and benefit lookups for payroll. strErrMsg holds the reason for the latest
 * null return.
 */

    //for schedule of deduction.,.
    public Vector operateOnSchDeduction(DBOperation dbOP, HttpServletRequest req, int iAction) {
        String strSQLQuery = null;
        ResultSet rs = null;
        Vector vRetResult = new Vector();
        WebInterface WI = new WebInterface(req);

        String strAuthID = (String) req.getSession(false).getAttribute("userId");
        strAuthID = dbOP.mapUIDToUIndex(strAuthID);
        // A session user that maps to no user index is treated as logged out.
        if (strAuthID == null) {
            strErrMsg = "You are already logged out. Please login again.";
            return null;
        }

        String strInfoIndex = WI.fillTextValue("info_index");
        String strLoginLogIndex = (String) req.getSession(false).getAttribute("login_log_index");

        if (iAction == 0)//delete
        {
            //only numeric references go into the query
            if (!strInfoIndex.matches("-?\\d+")) {
                strErrMsg = "Invalid input.";
                return null;
            }
            // Soft delete: the row stays, but the listing and the duplicate checks skip it because
            // they require is_valid = 1 and is_del = 0.
            strSQLQuery = "update PR_SCH_DEDUCTION set LAST_MOD_DATE='" + WI.getTodaysDate() + "',LAST_MOD_BY=" +
                    strAuthID + ",IS_VALID=0,IS_DEL=1 where SD_INDEX = " + strInfoIndex;

            // Fewer than one affected row, such as an unknown SD_INDEX, is reported as a failure.
            if (dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "PR_SCH_DEDUCTION", true) < 1) {
                strErrMsg = "Error in connection. Please try again.";
                String strErrorToLog = "Error in sql Query : " + strSQLQuery;
                ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnSchDeduction(..)");
                System.out.println(strSQLQuery);
                return null;
            } else
                return vRetResult;
        }

        if ((iAction != 3) && (iAction != 4)) {//only if add / update
            //get all these values now..
            String strDType = WI.fillTextValue("dType");
            String strBIndex = WI.fillTextValue("b_index");
            String strSalPeriod = WI.fillTextValue("sal_p");

            String strBenefit = null;
            String strBSubType = null;

            // D_TYPE 5 is the benefit type, so it cannot be saved without a benefit index.
            if (strDType.compareTo("5") == 0 && strBIndex.length() == 0) {
                strErrMsg = "Benefit information not found.";
                return null;
            }

            //only numeric values go into the queries
            if (!strDType.matches("-?\\d+") || !strSalPeriod.matches("-?\\d+") ||
                    (strBIndex.length() > 0 && !strBIndex.matches("-?\\d+")) ||
                    (iAction == 2 && !strInfoIndex.matches("-?\\d+"))) {
                strErrMsg = "Invalid input.";
                return null;
            }

            try {
                if (strBIndex.length() > 0) {//get benefit name and benefit subtype..
                    strSQLQuery = " select benefit_name, sub_type from hr_benefit_incentive "
                            + " join hr_preload_benefit_type on (hr_preload_benefit_type.benefit_type_index =  "
                            + "  hr_benefit_incentive.benefit_type_index)  where benefit_index = " + strBIndex;

                    rs = dbOP.executeQuery(strSQLQuery);
                    if (rs.next()) {
                        strBenefit = rs.getString(1);
                        strBSubType = rs.getString(2);
                    }
                    rs.close();
                    // A benefit index that matches no row leaves strBenefit null and stops the
                    // save.
                    if (strBenefit == null) {
                        strErrMsg = "Benefit infromation missing.";
                        return null;
                    }
                }

                //check for duplicate entry..
                //allowed only one entry per d_type
                strSQLQuery = "select count(*) from PR_SCH_DEDUCTION where D_TYPE = " +
                        strDType + " and is_valid = 1 and is_del = 0 and d_type <> 5";

                // When editing, the row's own index is excluded so saving it unchanged is not
                // counted as a duplicate.
                if (iAction == 2)//eidting..
                    strSQLQuery = strSQLQuery + " and SD_INDEX <> " + strInfoIndex;

                rs = dbOP.executeQuery(strSQLQuery);
                // count(*) always returns exactly one row, so the result of next() is not checked.
                rs.next();
                if (rs.getInt(1) > 0) {
                    rs.close();
                    strErrMsg = "Can't create duplicate entry.";
                    return null;
                }
                rs.close();

                //check for duplicate benefits..
                strSQLQuery = "select count(*) from PR_SCH_DEDUCTION where benefit_name = '" +
                        String.valueOf(strBenefit).replace("'", "''") +
                        "' and is_valid = 1 and is_del = 0 and d_type = 5 and BENEFIT_SUB_NAME = '" +
                        String.valueOf(strBSubType).replace("'", "''") + "'";
                if (iAction == 2)//eidting..
                    strSQLQuery = strSQLQuery + " and SD_INDEX <> " + strInfoIndex;

                rs = dbOP.executeQuery(strSQLQuery);
                rs.next();
                if (rs.getInt(1) > 0) {
                    rs.close();
                    strErrMsg = "Can't create duplicate entry.";
                    return null;
                }
                rs.close();


                if (iAction == 1)//add
                {
                    strSQLQuery = "insert into pr_sch_deduction (d_type, benefit_name, benefit_sub_name, " +
                            " d_period, encoded_by, create_date) values (" + strDType + ", " +

                            WI.getInsertValueForDB(strBenefit, true, null) + ", " + WI.getInsertValueForDB(strBSubType, true, null) + ", "
                            + strSalPeriod + ", " + strAuthID + ", '" + WI.getTodaysDate() + "')";

                    // A failed insert is thrown as SQLException so it shares the logging path
                    // below.
                    if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
                        throw new SQLException();
                } else//edit existing one..
                {
                    strSQLQuery = "update PR_SCH_DEDUCTION set D_TYPE = " + strDType + ", " +
                            "BENEFIT_NAME = " + WI.getInsertValueForDB(strBenefit, true, null) +
                            ", BENEFIT_SUB_NAME = " + WI.getInsertValueForDB(strBSubType, true, null) +
                            ", D_PERIOD = " + strSalPeriod +
                            ", LAST_MOD_DATE = '" + WI.getTodaysDate() + "', LAST_MOD_BY = " + strAuthID +
                            " where SD_INDEX = " + strInfoIndex;

                    if (dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "PR_SCH_DEDUCTION", true) < 1)
                        throw new SQLException();
                }

            } catch (SQLException sqlE) {
                strErrMsg = "Error in connection. Please try again.";
                String strErrorToLog = "Error in sql Query : " + strSQLQuery;
                ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnSchDeduction(..)");
                System.out.println(strSQLQuery);
                sqlE.printStackTrace();
                return null;
            }

            return new Vector();//saved successfully...
        }

        //only numeric references go into the query
        if (iAction == 3 && !strInfoIndex.matches("-?\\d+")) {
            strErrMsg = "Invalid input.";
            return null;
        }

        strSQLQuery = "select SD_INDEX,D_TYPE,BENEFIT_NAME,BENEFIT_SUB_NAME,D_PERIOD " +
                " from PR_SCH_DEDUCTION where is_valid = 1 and is_del = 0";
        if (iAction == 3) strSQLQuery = strSQLQuery + " and SD_INDEX = " + strInfoIndex;

        strSQLQuery = strSQLQuery + " order by D_TYPE,benefit_name,BENEFIT_SUB_NAME ";
        try {
            rs = dbOP.executeQuery(strSQLQuery);

            // Both arrays are indexed by the stored codes. For example, D_TYPE 4 gives
            // "Philhealth" and D_PERIOD 2 gives "Last Period". A code outside 0..7 or 0..2 throws
            // ArrayIndexOutOfBoundsException.
            String[] astrConvertDType = {"", "TAX", "SSS", "Pag-ibig", "Philhealth", "Benefit", "PERAA", "GSIS",};
            String[] astrConvertSP = {"Every salary Period", "1st Period", "Last Period",};

            // Each row adds five elements (index, type label, benefit name, subtype, period
            // label), so row i starts at element 5*i.
            while (rs.next()) {
                vRetResult.addElement(rs.getString(1));
                vRetResult.addElement(astrConvertDType[rs.getInt(2)]);
                vRetResult.addElement(rs.getString(3));
                vRetResult.addElement(rs.getString(4));
                vRetResult.addElement(astrConvertSP[rs.getInt(5)]);
            }
            rs.close();

            // An empty result is reported as an error with a message, not returned as an empty
            // Vector.
            if (vRetResult == null || vRetResult.size() == 0) {
                strErrMsg = "Schedule of deduction is not created yet.";
                return null;
            }

            return vRetResult;
        } catch (SQLException sqlE) {
            strErrMsg = "Error in connection. Please try again.";
            String strErrorToLog = "Error in sql Query : " + strSQLQuery;
            ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnSchDeduction(..)");
            System.out.println(strSQLQuery);
            sqlE.printStackTrace();
            return null;
        }
    }

    //get benefit list.
    public Vector getBenefitInfo(DBOperation dbOP, boolean bolGetOnlyCashBenefit) {
        String strSQLQuery = null;
        ResultSet rs = null;
        Vector vRetResult = new Vector();

        strSQLQuery = "select BENEFIT_INDEX,BENEFIT_NAME,SUB_TYPE from HR_BENEFIT_INCENTIVE"
                + " join HR_PRELOAD_BENEFIT_TYPE"
                + " on (HR_PRELOAD_BENEFIT_TYPE.BENEFIT_TYPE_INDEX = HR_BENEFIT_INCENTIVE.BENEFIT_TYPE_INDEX) where IS_INCENTIVE = 0 and"
                + " COVERAGE_UNIT=2 and IS_BENEFIT = 0 and is_valid = 1 and is_del = 0 order by benefit_name";
        try {
            rs = dbOP.executeQuery(strSQLQuery);

            while (rs.next()) {
                vRetResult.addElement(rs.getString(1));
                vRetResult.addElement(rs.getString(2));
                vRetResult.addElement(rs.getString(3));
            }
            rs.close();

            if (vRetResult == null || vRetResult.size() == 0) {
                strErrMsg = "Benefit information not created.";
                return null;
            }


        } catch (SQLException sqlE) {
            strErrMsg = "Error in connection. Please try again.";
            String strErrorToLog = "Error in sql Query : " + strSQLQuery;
            ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "getBenefitInfo(..)");
            System.out.println(strSQLQuery);
            sqlE.printStackTrace();
            return null;
        }

        return vRetResult;
    }


    //for cola/ecola mgmt.
    public Vector operateOnColaEcola(DBOperation dbOP, HttpServletRequest req, int iAction) {
        // Delegates to the four-argument overload, passing null as the last argument.
        return operateOnColaEcola(dbOP, req, iAction, null);
    }




    //0- delete, 1- add, 2 - edit, 3 - view one, 4- list

    public Vector operateOnColaEcola
    (DBOperation dbOP, HttpServletRequest req, int iAction, String strInfoIndex) {

        String strSQLQuery = null;
        ResultSet rs = null;
        Vector vRetResult = new Vector();
        WebInterface WI = new WebInterface(req);
        String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
        if(strAuthID == null) {
            strErrMsg = "You are already logged out. Please login again.";
            return null;
        }

        if(strInfoIndex == null || strInfoIndex.length() == 0)
            strInfoIndex = WI.fillTextValue("info_index");
        String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
        String strIsCOLA = WI.getStrValue(WI.fillTextValue("is_cola"), "0");
        if(iAction == 0 || iAction == 2 || iAction == 3 )
            if(strInfoIndex.length() == 0) {
                strErrMsg = "Unable to find Allowance information index. Please try again.";
                return null;
            }
        if(!isNumericOrEmpty(strIsCOLA) ||
           ((iAction == 0 || iAction == 2 || iAction == 3) && !isNumericOrEmpty(strInfoIndex))) {
            strErrMsg = "Invalid parameter value. Please try again.";
            return null;
        }

        if(iAction ==0){
            strSQLQuery = "update PR_COLA_ECOLA set LAST_MOD_DATE = '"+WI.getTodaysDate()+
                          "', LAST_MOD_BY = "+strAuthID+", IS_VALID = 0 , IS_DEL = 1 "+
                          " where COLA_ECOLA_INDEX = "+strInfoIndex;

            if(dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex,
                                 "PR_COLA_ECOLA", true) < 1) {
                strErrMsg = "Error in connection. Please try again.";
                String strErrorToLog = "Error in sql Query : "+strSQLQuery;
                ErrorLog.logError("Error SQL Query", strErrorToLog, "PayrollConfig", "operateOnColaEcola(..)");
                System.out.println(strSQLQuery);
                return null;
            }
            return vRetResult;
        }


        if(iAction != 3 && iAction != 4) {
            String strDateFrom =  WI.fillTextValue("date_from");
            String strDateTo   =  WI.fillTextValue("date_to");

            String strColaMonth = WI.fillTextValue("cola_month");
            String strColaDaily = WI.fillTextValue("cola_daily");
            String strColaHourly = WI.fillTextValue("cola_hourly");
            String strAllowName = WI.fillTextValue("allowance_name");
            String strSubType = WI.fillTextValue("sub_type");
            String strIsTaxable = WI.fillTextValue("is_taxable");
            String strHoursReq = WI.fillTextValue("hours_required");
            String strDeductAbsent = WI.fillTextValue("deduct_absent");
            String strReleasing = WI.getStrValue(WI.fillTextValue("release_sched"), "0");
            String strAddToBasic = WI.getStrValue(WI.fillTextValue("add_to_basic"), "0");
            String strLessFromGross = WI.getStrValue(WI.fillTextValue("less_from_gross"), "0");
            
            String strInsertCon = null;
            String strInsertVal = null;

            if(!isNumericOrEmpty(strColaMonth) || !isNumericOrEmpty(strColaDaily) ||
               !isNumericOrEmpty(strColaHourly) || !isNumericOrEmpty(strIsTaxable) ||
               !isNumericOrEmpty(strHoursReq) || !isNumericOrEmpty(strDeductAbsent) ||
               !isNumericOrEmpty(strReleasing) || !isNumericOrEmpty(strAddToBasic) ||
               !isNumericOrEmpty(strLessFromGross)) {
                strErrMsg = "Invalid parameter value. Please try again.";
                return null;
            }
	    
            if(!strIsCOLA.equals("0") && !strIsCOLA.equals("1")) {
                strErrMsg = "Invalid parameter value. Please try again.";
                return null;
            }
            if(strIsCOLA.equals("0") && strAllowName.length() == 0){
                strErrMsg = "Enter allowance name";
                return null;
            }

            if( (strDeductAbsent.equals("0") || strDeductAbsent.equals("2")) &&
                (strColaMonth.length() == 0 || Double.parseDouble(strColaMonth) <= 0)){
                strErrMsg = "Amount for month is required and should be greater than zero";
                return null;
            }
            if(strDeductAbsent.equals("1") &&
                (strColaDaily.length() == 0 || Double.parseDouble(strColaDaily) <= 0)){
                strErrMsg = "Please enter value for daily";
                return null;
            }

            //check for validity of date -- no previous date should overlap strDateFrom and strDateTo.
            //check if date is overlapping on other date(s) which is ~[from, to].
            strSQLQuery = "" ;

            if(strIsCOLA.equals("1")){
				if(strDateFrom.length() == 0) {
						strErrMsg = "Date of effectivity required.";
						return null;
				}
				if(strDateTo.length() != 0){
					if(ConversionTable.compareDate(strDateFrom , strDateTo) >= 0) {
						strErrMsg = " Effective date to should be after effective date from ";
						return null;
					}
					strDateTo = "'"+ConversionTable.convertTOSQLDateFormat(strDateTo)+"'";
			    }else
			        strDateTo = null;

				strDateFrom ="'"+ConversionTable.convertTOSQLDateFormat(strDateFrom)+"'";

				//an overlapping date range means the entry already exists and has to be edited instead
				if(strDateTo != null){
					strSQLQuery = " and (("+strDateFrom+">= date_from and "+ strDateFrom+" <= date_to)"+
								  " or ("+ strDateTo +" >= date_from  and "+ strDateTo+ " <= date_to)  "+
								  " or (date_from > "+strDateFrom+" and date_from < "+ strDateTo + ")) "+
								  " and is_valid = 1"+ strSQLQuery;
				}else
					strSQLQuery = " and (("+strDateFrom+">= date_from and "+ strDateFrom+" <= date_to)"+
								  " or (date_from <= "+strDateFrom+" and date_to is null)) "+
								  " and is_valid = 1"+ strSQLQuery;
			}
			if(strIsCOLA.equals("0")){
				if(strDateFrom.length() > 0)
					strDateFrom = "'"+ConversionTable.convertTOSQLDateFormat(strDateFrom)+"'";
				if(strDateTo.length() > 0)
					strDateTo = "'"+ConversionTable.convertTOSQLDateFormat(strDateTo)+"'";
                strSQLQuery += " and allowance_name = '" + strAllowName.replace("'", "''") + "'";
                
                if (strSubType.length() > 0) 
                  strSQLQuery += " and sub_type = '" + strSubType.replace("'", "''") + "'";
            }

			if(iAction == 2)
			    strSQLQuery += " and cola_ecola_index <> " + strInfoIndex;

			strSQLQuery += " and is_cola = " + strIsCOLA;
			strSQLQuery = dbOP.mapOneToOther("PR_COLA_ECOLA", "IS_DEL", "0", "COLA_ECOLA_INDEX", strSQLQuery);
			if(strSQLQuery != null){
			    if(strIsCOLA.equals("1"))
				    strErrMsg = "COLA/ECOLA for the date(s) have been set already. Please edit from list below";
				else
				    strErrMsg = "Variable allowance is already created. Please edit from list below";
				return null;
			}
			strDateTo= WI.getInsertValueForDB(strDateTo, false, null);
			strDateFrom= WI.getInsertValueForDB(strDateFrom, false, "'"+WI.getTodaysDate()+"'");
			strAllowName = WI.getInsertValueForDB(strAllowName, true, null);
			strSubType = WI.getInsertValueForDB(strSubType, true, "''");
	
			strIsCOLA= WI.getStrValue(strIsCOLA, null);
			strIsTaxable = WI.getStrValue(strIsTaxable, "0");
			strHoursReq = WI.getStrValue(strHoursReq,"0");
	
			try {
				if( iAction == 1 ) {
					if (strIsCOLA.equals("0")) {
						strInsertCon = " , Allowance_name, sub_type, is_cola, is_taxable, hours_required, "+
						               " release_sched, add_to_basic, is_less_fr_gross";
							
						strInsertVal = ", "+strAllowName +", "+strSubType+", "+strIsCOLA+", "+strIsTaxable+", "+strHoursReq+", "+strReleasing+", "+strAddToBasic+", "+strLessFromGross;
					} else {
						strInsertCon = "";
						strInsertVal = "";
					}
	
					strSQLQuery = "insert into pr_cola_ecola (date_from, date_to, cola_month, "+
								  " cola_daily, cola_hourly, deduct_absent, encoded_by, create_date "+
								  strInsertCon+") VALUES ("+strDateFrom+","+strDateTo+","+
								  WI.getInsertValueForDB(strColaMonth, false, null)+","+
								  WI.getInsertValueForDB(strColaDaily, false, null)+","+
								  WI.getInsertValueForDB(strColaHourly, false, null)+","+
								  WI.getInsertValueForDB(strDeductAbsent, false, "0")+","+
								  strAuthID+ ",'"+ WI.getTodaysDate() +"'"+
								  strInsertVal+")";
	
					if(dbOP.executeUpdateWithTrans(strSQLQuery, null,  
												   null, false) < 1)
										throw new SQLException();
				}else{
					strSQLQuery = "update PR_COLA_ECOLA set DATE_FROM="+strDateFrom+", DATE_TO = "+strDateTo+
								  ", COLA_MONTH = " +WI.getInsertValueForDB( strColaMonth, false, null)+
								  ", COLA_DAILY = " +WI.getInsertValueForDB( strColaDaily, false, null)+
								  ", cola_hourly = "+WI.getInsertValueForDB( strColaHourly, false, null)+
								  ", deduct_absent = "+WI.getInsertValueForDB( strDeductAbsent, false, "0")+
								  ", LAST_MOD_DATE =' "+ WI.getTodaysDate() + "', LAST_MOD_BY = "+strAuthID+", allowance_name = "+
								  strAllowName+", sub_type = "+strSubType+", is_cola = "+strIsCOLA+
								  ", is_taxable = "+strIsTaxable+", hours_required = "+strHoursReq+
								  ", release_sched = "+strReleasing+", add_to_basic = "+
								  strAddToBasic + ", is_less_fr_gross = "+strLessFromGross+
								  " where COLA_ECOLA_INDEX = "+strInfoIndex;
	
					if(dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex,  "PR_COLA_ECOLA", true) < 1) 
						throw new SQLException();
				}
							
			}catch(SQLException sqlE){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "PayrollConfig", "operateOnColaEcola(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				
				return null;
			}

            vRetResult = new Vector();
            return vRetResult;
        }

        String strCon = null;
        String[] astrFieldName = {"allowance_name","sub_type","deduct_absent","is_taxable"};
        String[] astrFieldValue = {WI.fillTextValue("search_allow_name"),WI.fillTextValue("search_allow_code"),WI.fillTextValue("search_basis"), WI.fillTextValue("search_taxable")};
        String[] astrCon = {WI.fillTextValue("allow_name_con"), WI.fillTextValue("allow_code_con"),"=","="};

        if(!isNumericOrEmpty(astrFieldValue[2]) || !isNumericOrEmpty(astrFieldValue[3])) {
            strErrMsg = "Invalid parameter value. Please try again.";
            return null;
        }

        boolean[] abolIsString = {true, true, false,false};
        strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

        strSQLQuery = "select cola_ecola_index, date_from, date_to, deduct_absent, cola_month,  cola_daily, allowance_name, "+
					  "sub_type, is_cola, is_taxable, cola_hourly, "+
					  " hours_required, release_sched, add_to_basic, is_less_fr_gross"+
					  " from PR_COLA_ECOLA  where is_valid = 1 and is_del = 0 and is_cola = "+strIsCOLA;

        if(iAction == 3)
            strSQLQuery += " and COLA_ECOLA_INDEX = "+strInfoIndex;
        else
            strSQLQuery += strCon;

        if(strIsCOLA.equals("1"))
            strSQLQuery += " order by DATE_FROM ";
        else
            strSQLQuery += " order by allowance_name, sub_type ";

        try{
            rs = dbOP.executeQuery(strSQLQuery);
            while(rs.next()){
                vRetResult.addElement(rs.getString(1));

                if(iAction != 3){
                    vRetResult.addElement(WI.formatDate(rs.getDate(2),6));
                    if(rs.getDate(3) != null)
                        vRetResult.addElement(WI.formatDate(rs.getDate(3),6));
                    else
                        vRetResult.addElement(null);
                    vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(5), true));
                    vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(6), true));

                }else{
                    vRetResult.addElement(WI.formatDate(rs.getDate(2),1));
                    if(rs.getDate(3) != null)
                        vRetResult.addElement(WI.formatDate(rs.getDate(3),1));
                    else
                        vRetResult.addElement(null);
                    vRetResult.addElement(Double.toString(rs.getDouble(5)));
                    vRetResult.addElement(Double.toString(rs.getDouble(6)));

                }
                vRetResult.addElement(rs.getString(4));

                vRetResult.addElement(rs.getString(7));
                vRetResult.addElement(rs.getString(8));
                vRetResult.addElement(rs.getString(9));
                vRetResult.addElement(rs.getString(10));
                vRetResult.addElement(Double.toString(rs.getDouble(11)));
                vRetResult.addElement(rs.getString(12));
                
                
                vRetResult.addElement(rs.getString(13));
				vRetResult.addElement(rs.getString(14));
				vRetResult.addElement(rs.getString(15));
                
                vRetResult.addElement(null);
                vRetResult.addElement(null);
                vRetResult.addElement(null);
                vRetResult.addElement(null);
                vRetResult.addElement(null);
            }
            rs.close();
            if(vRetResult == null || vRetResult.size() == 0){
                strErrMsg = " No record of allowance entry";
                return null;
            }
            return vRetResult;
        }catch(SQLException sqlE){
            strErrMsg = "Error in connection. Please try again.";
            String strErrorToLog = "Error in sql Query : "+strSQLQuery;
            ErrorLog.logError("Error SQL Query", strErrorToLog, "PayrollConfig", "operateOnColaEcola(..)");
            System.out.println(strSQLQuery);
            sqlE.printStackTrace();
            return null;
        }
    }

    private boolean isNumericOrEmpty(String str) {
        return str == null || str.length() == 0 || str.matches("-?(\\d+\\.?\\d*|\\.\\d+)");
    }

/**
 * Keeps the add-month-pay and maximum non-taxable amount settings as dated ranges. Every method
 * returns null on failure and leaves the reason in strErrMsg.
 */
	
	// iAction: 0 = delete, 1 = add, 2 = edit, 3 = view one, otherwise list all.
	public Vector operateOnAddMonthPay(DBOperation dbOP, HttpServletRequest req, int iAction){

		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		String strAuthID = (String)req.getSession(false).getAttribute("userId");
		strAuthID = dbOP.mapUIDToUIndex(strAuthID);
		if (strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}

		String strInfoIndex   = WI.fillTextValue("info_index");
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
		// the index goes straight into SQL, so only digits are accepted
		if((iAction == 0 || iAction == 2 || iAction == 3) && !strInfoIndex.matches("\\d+")){
			strErrMsg = "Unable to find bonus information index. Please try again.";
			return null;
		}
		if (iAction == 0) {
			// This is a soft delete. Setting IS_VALID=0 and IS_DEL=1 hides the row from the list
			// query and from the overlap check, which both require is_valid = 1.
			strSQLQuery = "update PR_ADD_MONTH_PAY set LAST_MOD_DATE='" + WI.getTodaysDate()
			   + "',LAST_MOD_BY="+strAuthID+",IS_VALID=0,IS_DEL=1 where ADD_MONTH_PAY_INDEX = "+strInfoIndex;
			
			if (dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"PR_SCH_DEDUCTION", true) < 1) {
				strErrMsg = "Error in connection. Please try again.";
				
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error SQL Query",strErrorToLog,"PayrollConfig","operateOnAddMonthPay(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		} 
		
		// Only iAction 4 reaches the full list below. Any value other than 0, 3 or 4 is handled
		// here as add or edit.
		if (iAction != 3 && iAction != 4) {
			// if add or edit. 
			String strDateFrom = WI.fillTextValue("date_from");
			String strDateTo = WI.fillTextValue("date_to");
			String strAddMonthPay = WI.fillTextValue("add_month_pay");

			if (strDateFrom.length() == 0) {
				strErrMsg = " Effective date  required.";
				return null;
			}
			if (strDateTo.length() != 0) {
				// Only a result of 1 is rejected, so start and end may be equal here.
				// operateOnMaxNonTax also rejects 0.
				if (ConversionTable.compareDate(strDateFrom, strDateTo) == 1) {
					strErrMsg = " End of effectivity should be before date of effectivity ";
					return null;
				}
				else {
					// The raw input is compared first and converted to SQL format only after it
					// passes.
					strDateTo = "'" + ConversionTable.convertTOSQLDateFormat(strDateTo) +"'";
				}
			}
			else
				strDateTo = null;

			strDateFrom = "'" + ConversionTable.convertTOSQLDateFormat(strDateFrom) +"'";

			
			if (strAddMonthPay.length() == 0) {
				strErrMsg = " Number of months required.";
				return null;
			}
			try {
				float fTemp = Float.parseFloat(strAddMonthPay);
				// Parsing only validates the value. The raw text, not fTemp, is what goes into the
				// SQL.
				if (fTemp < 12) {
					strErrMsg = "Number of months should not be less than 12";
					return null;
				}
			} catch (NumberFormatException nfe) {
				strErrMsg = "Invalid number of months.";
				return null;
			}

			strSQLQuery = "";
			if (iAction == 2) {
				// This is built first and appended after "is_valid = 1", so an edited row is not
				// reported as overlapping its own old range.
				strSQLQuery = " and ADD_MONTH_PAY_INDEX <> "+
							  strInfoIndex;
			}
			if (strDateTo != null) {
				// Overlap holds if the new start falls in an existing range, the new end falls in
				// one, or an existing range starts strictly inside the new one. For example, an
				// existing range over months 3–6 and a new range over months 1–4 overlap through
				// the second test.
				strSQLQuery = " and ((" + strDateFrom + ">= date_from and " + strDateFrom + " <= date_to) or ("+
				strDateTo+" >= date_from  and "+strDateTo+"<= date_to)  or (date_from > "+strDateFrom+" and "+
				"date_from < "+strDateTo+")) and is_valid = 1"+strSQLQuery;

			} else {
				// With no end date, an overlap is a start inside a closed range or an open-ended
				// row that begins earlier. An open-ended row never matches the "<= date_to" tests,
				// because date_to is null.
				strSQLQuery = " and ((" + strDateFrom + ">= date_from and " + strDateFrom + " <= date_to) or ("+
				"date_from < "+strDateFrom+" and date_to is null)) and is_valid = 1"+strSQLQuery;
			}

			strSQLQuery = dbOP.mapOneToOther("PR_ADD_MONTH_PAY","IS_DEL","0","ADD_MONTH_PAY_INDEX",
			                                  strSQLQuery);
			// A non-null result is taken to mean that a non-deleted row already matches the
			// overlap conditions.
			if (strSQLQuery != null) {
				strErrMsg = " Overlapping Date. Please edit from list below";
				return null;
			}

			try {
				if (iAction == 1) {
					strSQLQuery =
						" insert into pr_add_month_pay (date_from, date_to, add_month_pay, encoded_by, create_date) values ("
						+ strDateFrom
						+ ", "
						+ strDateTo
						+ ", "
						+ strAddMonthPay
						+ ", "
						+ strAuthID + ",'" + WI.getTodaysDate()+"')";
					if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
						throw new SQLException();
					}
				} else {
					strSQLQuery = "update PR_ADD_MONTH_PAY set DATE_FROM = "+strDateFrom+", DATE_TO = "+strDateTo+
						  ", ADD_MONTH_PAY = "+strAddMonthPay+", LAST_MOD_DATE = '" + WI.getTodaysDate() + "', LAST_MOD_BY="+strAuthID+
						  " where ADD_MONTH_PAY_INDEX = "+strInfoIndex;
					if (dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "PR_ADD_MONTH_PAY", true) < 1) {
						throw new SQLException();
					}
				}
			} catch (SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error SQL Query",strErrorToLog,"PayrollConfig","operateOnAddMonthPay(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}

			// An empty Vector signals a successful add or edit, as opposed to null for failure.
			return new Vector();
		}

		// Each row adds four entries in this order: index, start, end (null if open-ended) and
		// amount.
		strSQLQuery =
			" select ADD_MONTH_PAY_INDEX,DATE_FROM,DATE_TO, ADD_MONTH_PAY  from PR_ADD_MONTH_PAY where is_valid = 1 and is_del = 0";
		if (iAction == 3) {
			strSQLQuery += " and ADD_MONTH_PAY_INDEX = " + strInfoIndex;
		}

		strSQLQuery += " order by DATE_FROM ";

		try {
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vRetResult.addElement(rs.getString(1));

				// The list uses date format 6 and a formatted amount for display. A single view
				// (iAction 3) uses format 1 and the plain double, for refilling the edit form.
				if (iAction != 3) {
					vRetResult.addElement(WI.formatDate(rs.getDate(2), 6));
					if (rs.getDate(3) != null)
						vRetResult.addElement(WI.formatDate(rs.getDate(3), 6));
					else
						vRetResult.addElement(null);

				    vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(4),true));
				}else{
					vRetResult.addElement(WI.formatDate(rs.getDate(2), 1));
					if (rs.getDate(3) != null)
						vRetResult.addElement(WI.formatDate(rs.getDate(3), 1));
					else
						vRetResult.addElement(null);
					vRetResult.addElement(Double.toString(rs.getDouble(4)));
				}
			}
			rs.close();
			// An empty result is reported as an error: it returns null with a message, never an
			// empty Vector.
			if (vRetResult != null && vRetResult.size() != 0) {
				return vRetResult;
			}
			strErrMsg = " No record of Additional month(s) pay entry";
		} catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error SQL Query",strErrorToLog,"PayrollConfig","operateOnAddMonthPay(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}

		return null;
	}

	// iAction: 0 = delete, 1 = add, 2 = edit, 3 = view one, otherwise list all.
	public Vector operateOnMaxNonTax(DBOperation dbOP,HttpServletRequest req,int iAction){

		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);

		String strAuthID = (String)req.getSession(false).getAttribute("userId");
		strAuthID = dbOP.mapUIDToUIndex(strAuthID);
		if (strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}

		String strInfoIndex   = WI.fillTextValue("info_index");
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
		// the index goes straight into SQL, so only digits are accepted
		if((iAction == 0 || iAction == 2 || iAction == 3) && !strInfoIndex.matches("\\d+")){
			strErrMsg = " Unable to find tax information index. Please try again.";
			return null;
		}
		if (iAction == 0){
			strSQLQuery =
			"update PR_ADD_MONTH_NON_TAX set LAST_MOD_DATE='" + WI.getTodaysDate()+
			"',LAST_MOD_BY="+strAuthID+",IS_VALID=0,IS_DEL=1 where MAX_NON_TAX_INDEX = "+strInfoIndex;

			if (dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"PR_ADD_MONTH_NON_TAX",true) < 1) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error SQL Query",strErrorToLog,"PayrollConfig","operateOnMaxNonTax(..)");
				System.out.println(strSQLQuery);
				return null;
			}

			return vRetResult;
		}
		if (iAction != 3 && iAction != 4) {
			// if add or edit.
			String strDateFrom = WI.fillTextValue("date_from");
			String strDateTo = WI.fillTextValue("date_to");
			String strMaxNonTax = WI.fillTextValue("max_non_tax");

			if (strDateFrom.length() == 0) {
				strErrMsg = " Effective date  required.";
				return null;
			}
			if (strDateTo.length() != 0) {
				// A result of 0 is rejected as well, so a range here must span more than one day.
				if (ConversionTable.compareDate(strDateFrom, strDateTo) >= 0) {
					strErrMsg = "End of effectivity should be before date of effectivity ";
					return null;
				} else {
					strDateTo = "'" + ConversionTable.convertTOSQLDateFormat(strDateTo) +"'";
				}
			} else {
				strDateTo = null;
			}

			strDateFrom = "'" + ConversionTable.convertTOSQLDateFormat(strDateFrom) +"'";
			
			if (strMaxNonTax.length() == 0) {
				strErrMsg = "Maximum non taxable amount required.";
				return null;
			}
			try {
				float fTemp = Float.parseFloat(strMaxNonTax);
				// Zero and negative amounts are refused. As above, only the raw text is stored.
				if (fTemp <= 0) {
					strErrMsg = "Maximum non taxable amount should be greater than 0";
					return null;
				}
			} catch (NumberFormatException nfe) {
				strErrMsg = "Invalid amount.";
				return null;
			}

			strSQLQuery = "";
			if (iAction == 2) {
				// Appended after the date conditions so the edited row is excluded from its own
				// overlap check.
				strSQLQuery += " and MAX_NON_TAX_INDEX <> "+ strInfoIndex;
			}
			if (strDateTo != null) {
				strSQLQuery = " and ((" + strDateFrom + ">= date_from and " + strDateFrom + " <= date_to) or (" +
				strDateTo + " >= date_from  and " + strDateTo + "<= date_to)  or (date_from > " + strDateFrom +
				" and " + "date_from < " + strDateTo + ")) and is_valid = 1"+strSQLQuery;

			} else {
				strSQLQuery = " and ((" + strDateFrom + ">= date_from and " + strDateFrom + " <= date_to) or (" +
				"date_from < " + strDateFrom + " and date_to is null)) and is_valid = 1"+strSQLQuery;
			}
			// A non-null result is taken to mean that some valid row already covers part of this
			// range.
			strSQLQuery = dbOP.mapOneToOther("PR_ADD_MONTH_NON_TAX","IS_DEL","0","MAX_NON_TAX_INDEX",
		                                  strSQLQuery);
			if (strSQLQuery != null) {
				strErrMsg = "  Overlapping of dates, please check entries and list below";
				return null;
			}

			try {
			    if (iAction == 1) {
					strSQLQuery =
						" insert into pr_add_month_non_tax (date_from, date_to, amount,  encoded_by, create_date) values (" +
							strDateFrom+ "," +strDateTo+ "," +strMaxNonTax+ "," +strAuthID + ",'" + WI.getTodaysDate()+"')";
					if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
						throw new SQLException();
					}
				} else {
					strSQLQuery = "update PR_ADD_MONTH_NON_TAX set DATE_FROM="+strDateFrom+",DATE_TO="+strDateTo+","+
					"AMOUNT="+strMaxNonTax+",LAST_MOD_DATE='"+WI.getTodaysDate()+"',LAST_MOD_BY="+strAuthID+
					" where MAX_NON_TAX_INDEX = "+strInfoIndex;
					if (dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "PR_ADD_MONTH_NON_TAX", true) < 1) {
						throw new SQLException();
					}
				}
			}     catch (SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error SQL Query",strErrorToLog,"PayrollConfig","operateOnMaxNonTax(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}
			return new Vector();
		}
		strSQLQuery =
		   " select MAX_NON_TAX_INDEX,DATE_FROM,DATE_TO, AMOUNT  from PR_ADD_MONTH_NON_TAX where is_valid = 1 and is_del = 0";
		if (iAction == 3) {
			strSQLQuery += " and MAX_NON_TAX_INDEX = " + strInfoIndex;
		}
		strSQLQuery += " order by DATE_FROM ";
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vRetResult.addElement(rs.getString(1));
				// Same row layout and formats as operateOnAddMonthPay: index, start, end or null,
				// amount.
				if (iAction != 3) {
					vRetResult.addElement(WI.formatDate(rs.getDate(2), 6));
					if (rs.getDate(3) != null)
						vRetResult.addElement(WI.formatDate(rs.getDate(3), 6));
					else
						vRetResult.addElement(null);

			       vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(4),true));
				}
				else{
					vRetResult.addElement(WI.formatDate(rs.getDate(2), 1));
					if (rs.getDate(3) != null)
						vRetResult.addElement(WI.formatDate(rs.getDate(3), 1));
					else
						vRetResult.addElement(null);

					vRetResult.addElement(Double.toString(rs.getDouble(4)));
				}
			}
			rs.close();
			if (vRetResult != null && vRetResult.size() != 0) {
				return vRetResult;
			}
			strErrMsg = " No record of Additional month(s) pay entry";
		} catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error SQL Query",strErrorToLog,"PayrollConfig","operateOnMaxNonTax(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		return null;
	}


/**
 * Configuration operations for payroll tables. Each method returns a Vector on success and null on
 * failure, leaving the reason in strErrMsg.
 */
	
	/** Implement in more extensive way for
	 0 - delete
	 1 - Add
	 2 - Update
	 3 - View One
	 4 - View All Information
	 **/
	public Vector operateOnMonthPayComp(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult      = new Vector();

		WebInterface WI = new WebInterface(req);
		String strAuthID = (String)req.getSession(false).getAttribute("userId");
		strAuthID =  dbOP.mapUIDToUIndex(strAuthID);
		// A null from mapUIDToUIndex means the session user no longer maps to an index, so nothing
		// runs.
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		String strInfoIndex = WI.fillTextValue("info_index");
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
		// Delete, update and view-one act on one row and need info_index; add and view-all do not.
		if((iAction == 0 || iAction==2 || iAction==3) && strInfoIndex.length() ==0) {
			strErrMsg = " Unable to find information index. Please try again.";
			return null;
		}
		// info_index goes unquoted into SQL text, so it must pass the numeric check before any
		// query is built.
		if(!isNumericOrEmpty(strInfoIndex)) {
			strErrMsg = " Invalid information index.";
			return null;
		}
		
		if(iAction == 0){ //delete
			strSQLQuery = "update PR_ADD_MONTH_PMT_COMP set LAST_MOD_DATE='"+ WI.getTodaysDate()
						+"',LAST_MOD_BY="+strAuthID+",IS_VALID=0,IS_DEL=1 where PMT_COMP_INDEX = "+
						strInfoIndex;
			
			// Delete only sets IS_VALID=0 and IS_DEL=1, which the views filter out. Zero affected
			// rows, for example an index that no longer exists, counts as failure.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "PR_ADD_MONTH_PMT_COMP", true) < 1){
				this.strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query",strErrorToLog,"PayrollConfig","operateOnMonthPayComp(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		} 
		
		if(iAction == 3 || iAction == 4){ //view all
			// Both values are concatenated unquoted into the query. An empty year drops the year
			// filter entirely.
			if(!isNumericOrEmpty(req.getParameter("year")) || !isNumericOrEmpty(WI.fillTextValue("pay_index"))) {
				strErrMsg = " Invalid input. Please try again.";
				return null;
			}
			// The isnull test keeps rows with no linked benefit, since the left join gives null,
			// but drops rows whose linked benefit is marked invalid.
			strSQLQuery = "select PMT_COMP_INDEX, YEAR, SALARY_TYPE, ITEM,  PR_ADD_MONTH_PMT_COMP.BENEFIT_INDEX, sub_type "+
						" from PR_ADD_MONTH_PMT_COMP "+
						" left join HR_BENEFIT_INCENTIVE on (pr_add_month_pmt_comp.benefit_index = hr_benefit_incentive.benefit_index) "+ 
						" where pr_add_month_pmt_comp.is_valid = 1 and pr_add_month_pmt_comp.is_del = 0 "+
						" and isnull(hr_benefit_incentive.is_valid,'1') = 1 "+
						WI.getStrValue(req.getParameter("year")," and pr_add_month_pmt_comp.year = ", "", "")+" and pay_index = "+WI.getStrValue(WI.fillTextValue("pay_index"), "0"); 
    		   
			if(iAction == 3) //it is called to view one information.
			   	strSQLQuery += " and PMT_COMP_INDEX = "+strInfoIndex;
			
			// Ordering by year is required by the grouping loop below, which compares each row
			// only with the previous year.
			strSQLQuery += ( " order by year");
			
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				String strCurrentYear= "";
				// Each row adds six elements: index, year, salary type, item, benefit index,
				// sub_type. Year and salary type are filled only on the first row of each year and
				// are null after that. For years 2020, 2020, 2021 the year slots read "2020",
				// null, "2021".
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					//year and salary type
					if(strCurrentYear.compareTo(rs.getString(2)) == 0){
						vRetResult.addElement(null);
						vRetResult.addElement(null);
					}
					else{
						strCurrentYear = rs.getString(2);
						vRetResult.addElement(strCurrentYear);
						vRetResult.addElement(rs.getString(3));
					}
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));
				}
				rs.close();
				// An empty result also returns null, with a message rather than an error.
				if(vRetResult == null || vRetResult.size() == 0){
					this.strErrMsg = " No record of items to be included in the computation of additional pay";
					return null;
				}
				return vRetResult;
				
			}catch(SQLException sqlE){
				this.strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query",strErrorToLog,"PayrollConfig","operateOnMonthPayComp(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
			
		} //end of view all information
		
		/**
		 * 
		 * other information will be entered 
		 * **/

		String strYear = WI.fillTextValue("year");
		String strSalaryType = WI.fillTextValue("salary_type");
		
		// Actions 0, 3 and 4 have already returned. Action 1 adds and every other value updates.
		String strOTBenIncent = WI.fillTextValue("obi");
		String strBenefitIndex = WI.fillTextValue("benefit_index");
		// A blank pay_index is stored and matched as 0.
		String strPayindex = WI.getStrValue(WI.fillTextValue("pay_index"), "0");
		
		if(!isNumericOrEmpty(strYear) || !isNumericOrEmpty(strSalaryType) || !isNumericOrEmpty(strOTBenIncent) ||
			!isNumericOrEmpty(strBenefitIndex) || !isNumericOrEmpty(strPayindex)) {
			strErrMsg = " Invalid input. Please try again.";
			return null;
		}
		
		if(strYear.length() == 0) {
			strErrMsg = " Effective year required.";
			return null;					
		}
		
		// A conflict is any valid row for the same year and pay_index that either has the same
		// salary type (plus the same item and benefit when given) or has a different salary type.
		// So one year holds a single salary type, and a blank obi or benefit_index makes any row
		// of that type a conflict.
		strSQLQuery = " and is_valid = 1 and ((salary_type = "+strSalaryType+
					WI.getStrValue(strOTBenIncent," and item = ", "", "")+
					WI.getStrValue(strBenefitIndex," and benefit_index = ", "", "")+ 
					") or (salary_type <> "+strSalaryType+")) and pay_index = "+strPayindex;
		// view for update..
		if(iAction == 2) 
			strSQLQuery += " and PMT_COMP_INDEX <> "+strInfoIndex;

		// A non-null result is treated as an existing matching row.
		strSQLQuery = dbOP.mapOneToOther("PR_ADD_MONTH_PMT_COMP" , "YEAR", strYear, "PMT_COMP_INDEX" ,strSQLQuery);
		if(strSQLQuery != null) {
			strErrMsg = "Item to be added in the the computation for additional month pay already exists";
			return null;
		}

		try {
			if(iAction == 1){ //Add
				strOTBenIncent = WI.getInsertValueForDB(strOTBenIncent, false, null);
				strBenefitIndex = WI.getInsertValueForDB(strBenefitIndex, false, null);
				
				strSQLQuery =" insert into pr_add_month_pmt_comp "+
						" (year, salary_type, item,  benefit_index, encoded_by, create_date, pay_index) "+
						" values ("+strYear+","+strSalaryType+","+strOTBenIncent+","+strBenefitIndex+
						","+strAuthID+",'"+WI.getTodaysDate()+"', "+strPayindex+")";

				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1){
					throw new SQLException();				
				}				
			}
			else { //Update
				strSQLQuery = "update PR_ADD_MONTH_PMT_COMP set YEAR="+strYear+
							",SALARY_TYPE="+strSalaryType+",ITEM = "+WI.getInsertValueForDB(strOTBenIncent, false, "null")+
							",BENEFIT_INDEX = "+WI.getInsertValueForDB(strBenefitIndex, false, "null")+
							",LAST_MOD_DATE='"+WI.getTodaysDate()+"',LAST_MOD_BY="+strAuthID+
							" where PMT_COMP_INDEX = "+strInfoIndex;
				
				if(dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "PR_ADD_MONTH_PMT_COMP", true) < 1){
					throw new SQLException();
				}				
			}
		}
		catch(SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query",strErrorToLog,"PayrollConfig","operateOnMonthPayComp(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		// Add and update return an empty Vector so callers can tell success from the null failure
		// value.
		return new Vector();
	}//end of operate on month pay component
		
	public Vector operateOnGrossIncDeduct(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult      = new Vector();

		WebInterface WI = new WebInterface(req);
		String strAuthID = (String)req.getSession(false).getAttribute("userId");
		strAuthID =  dbOP.mapUIDToUIndex(strAuthID);
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		String strInfoIndex = WI.fillTextValue("info_index");
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
		
		// Only delete requires info_index up front. Update checks it with the other inputs below.
		if(iAction == 0 && strInfoIndex.length() ==0) {
			strErrMsg = " Unable to find deduction information index. Please try again.";
			return null;			
		}
		
		if(iAction == 0){ //delete
			if(!isNumericOrEmpty(strInfoIndex)) {
				strErrMsg = " Invalid information index.";
				return null;
			}
			strSQLQuery = "update PR_DEDUCT_GROSS_INC set LAST_MOD_DATE='"+ WI.getTodaysDate()
						+"',LAST_MOD_BY="+strAuthID+",IS_VALID=0,IS_DEL=1 where DEDUCT_GROSS_INDEX = "+
						strInfoIndex;
			
			if(dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "PR_DEDUCT_GROSS_INC", true) < 1){
				this.strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query",strErrorToLog,"PayrollConfig","operateOnGrossIncDeduct(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		} //end of deletion

		// Only action 4 is a view here. Actions other than 0, 1 and 4 reach the update branch.
		if(iAction == 4){ //view all
			if(!isNumericOrEmpty(req.getParameter("year"))) {
				strErrMsg = " Invalid input. Please try again.";
				return null;
			}
			strSQLQuery = "select DEDUCT_GROSS_INDEX,YEAR,DEDUCT_GROSS "+
								" from PR_DEDUCT_GROSS_INC where is_valid = 1 and is_del = 0 "+
								WI.getStrValue(req.getParameter("year")," and year = ", "", "")+
								" order by year";
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				String strCurrentYear= "";
				// Each row adds three elements: index, year, and deduct_gross. Year is null after
				// the first row of that year, which relies on the order by year.
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					//year
					if(strCurrentYear.compareTo(rs.getString(2)) == 0)
						vRetResult.addElement(null);
					else{
						strCurrentYear = rs.getString(2);
						vRetResult.addElement(strCurrentYear);
					}
					vRetResult.addElement(rs.getString(3));
				}
				rs.close();
				if(vRetResult == null || vRetResult.size() == 0){
					this.strErrMsg = " No record of items to be deducted from gross incode";
					return null;
				}
				return vRetResult;
				
			}catch(SQLException sqlE){
				this.strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query",strErrorToLog,"PayrollConfig","operateOnGrossIncDeduct(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}			
		}//end of view all.
	
		/**
		 * other information will be entered 
		**/
		
		String strYear = WI.fillTextValue("year");
		String strDeductGross = WI.fillTextValue("deduct_gross");
		
		// These values are concatenated unquoted into SQL below.
		if(!isNumericOrEmpty(strYear) || !isNumericOrEmpty(strDeductGross) || !isNumericOrEmpty(strInfoIndex)) {
			strErrMsg = " Invalid input. Please try again.";
			return null;
		}
		
		if(strYear.length() == 0) {
			strErrMsg = " Effective year required.";
			return null;					
		}
		// A valid row with the same year and deduct_gross blocks the save.
		strSQLQuery = dbOP.mapOneToOther("PR_DEDUCT_GROSS_INC", "YEAR", strYear, "DEDUCT_GROSS_INDEX",
				" and is_valid = 1  and deduct_gross = "+strDeductGross);
		if(strSQLQuery != null) {
			strErrMsg = " Item to be added as deduction from the gross income already exist";
			return null;
		}
		
		try {
			if(iAction == 1){ //Add
				strSQLQuery =" insert into PR_DEDUCT_GROSS_INC "+
						" (YEAR,deduct_gross, encoded_by, create_date) "+
						" values ("+strYear+","+strDeductGross+","+strAuthID+",'"+WI.getTodaysDate()+"')";

				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1){
					throw new SQLException();				
				}
			}
			else { //Update
				strSQLQuery = "update PR_DEDUCT_GROSS_INC set YEAR="+strYear+
							",deduct_gross="+strDeductGross+
							",LAST_MOD_DATE='"+WI.getTodaysDate()+"',LAST_MOD_BY="+strAuthID+
							" where DEDUCT_GROSS_INDEX = "+strInfoIndex;
				
				if(dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "PR_DEDUCT_GROSS_INC", true) < 1){
					throw new SQLException();
				}				
			}
		}
		catch(SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query",strErrorToLog,"PayrollConfig","operateOnGrossIncDeduct(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		return new Vector();
	}//end of operate on gross income deduction

/** Implement in more extensive way for
 0 - delete
 1 - Add
 2 - Update
 3 - View One/
 4 - View ALL Information
 **/
 	public Vector operateOnOTRate(DBOperation dbOP, HttpServletRequest req, int iAction) {
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		
		String strAuthID = (String)req.getSession(false).getAttribute("userId");
		strAuthID =  dbOP.mapUIDToUIndex(strAuthID);
		if(strAuthID == null) {
			strErrMsg = " Session Timed Out. Please login Again.";
			return null;
		}

		String strInfoIndex = WI.fillTextValue("info_index");
		if(!isNumericOrEmpty(strInfoIndex)) {
			strErrMsg = "Invalid reference index";
			return null;
		}
		// Update, delete and view-one need a reference index. It was checked as numeric just
		// above.
		if((iAction == 2 || iAction == 0 || iAction == 3)&& (strInfoIndex == null || strInfoIndex.length() ==0 )) {
			strErrMsg = "Reference index not found";
			return null;		
		}
		
		if(iAction == 0) { //Delete session.
			strSQLQuery = "update pr_ot_rate set last_modified_date = '"+WI.getTodaysDate()+
						"', last_modified_by = "+strAuthID+", is_valid = 0, is_del = 1 "+
						" where rate_index = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1){
				this.strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query",strErrorToLog,"PayrollConfig","operateOnOTRate(..)");
				System.out.println(strSQLQuery);
				return null;				
			}
			return vRetResult;
		}//end of deletion
		
		// Each row adds four elements: rate index, RW_RU_VAL, RD_RU_VAL, and the implement date
		// passed through convertMMDDYYYY. The newest implement date comes first.
		if(iAction == 3 || iAction == 4){ //view all is iAction == 4
			strSQLQuery = "select RATE_INDEX, RW_RU_VAL, RD_RU_VAL, IMPLEMENT_DATE "+ 
        							" from pr_ot_rate "+
			 						" where is_valid = 1 and is_del = 0 ";
		
			if(iAction == 3) //View one
				strSQLQuery += " and RATE_INDEX = "+strInfoIndex;
			
			strSQLQuery += (" order by implement_date desc");
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(4)));
				}
				rs.close();
				if(vRetResult == null || vRetResult.size()==0){
					this.strErrMsg = " Unable to find overtime record";
					return null;
				}
				return vRetResult;
			}catch(SQLException sqlE){
				this.strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_ot_rate TABLE",strErrorToLog,
					"PayrollConfig","operateOnOTRate(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
			
		}//portion or view information will end here.
		
		/**Other page is query builder. **/

		String strRWRUVal = WI.getStrValue(WI.fillTextValue("RW_RU_VAL"),"0");
		String strRDRUVal = WI.getStrValue(WI.fillTextValue("RD_RU_VAL"),"0");
		if(!isNumericOrEmpty(strRWRUVal) || !isNumericOrEmpty(strRDRUVal)) {
			this.strErrMsg = "Invalid rate value.";
			return null;
		}
		String strImplement = WI.fillTextValue("imp_date");
		// The entered date is converted to SQL date text. A null or empty result stops the save.
		strImplement = ConversionTable.convertTOSQLDateFormat(strImplement);
		if(strImplement == null || strImplement.length() == 0){
			this.strErrMsg = "Enter date of implementation.";
			return null;
		}

		try{
			if(iAction == 1 || iAction ==2){ //add/update
				// Implement dates must be unique among live rows. On update the row itself is
				// excluded.
				strSQLQuery = "select count(*) from PR_OT_RATE where IMPLEMENT_DATE = '"+strImplement+
							"' and is_valid = 1 and is_del = 0";
				if(iAction == 2) //update
					strSQLQuery += (" and RATE_INDEX <> "+strInfoIndex);
				rs = dbOP.executeQuery(strSQLQuery);
				
				// count(*) always returns exactly one row, so next() is not checked.
				rs.next();
				if(rs.getInt(1) > 0){
					rs.close();
					this.strErrMsg = "Can't create duplicate dates.";
					return null;
				}
				rs.close();
				if(iAction == 1){//add only.
					strSQLQuery = "insert into PR_OT_RATE "+
								"(RW_RU_VAL, RD_RU_VAL, IMPLEMENT_DATE, "+ 
								" ENCODED_BY, CREATE_DATE) values ("+
								strRWRUVal +","+strRDRUVal+",'"+
								strImplement+"',"+
								strAuthID+",'"+WI.getTodaysDate()+"')";
					
					if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
						throw new SQLException();
						
					return vRetResult;
				}
				//update is executed from here.
				strSQLQuery = "update pr_ot_rate set "+ 
											" RW_RU_VAL  = "+strRWRUVal+
											", RD_RU_VAL  = "+strRDRUVal+
											", IMPLEMENT_DATE  = '"+strImplement+
											"',LAST_MODIFIED_BY = "+strAuthID+
											", LAST_MODIFIED_DATE = '"+WI.getTodaysDate()+
											"' where rate_index = "+strInfoIndex;
											
				
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
					throw new SQLException();
				return vRetResult;
			}
		}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PayrollConfig","operateOnPBIGTable(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		
 		// Actions outside 0 to 4 that pass validation reach here and return an empty Vector
 		// without writing.
 		return vRetResult;
	}

	public Vector operateOnTaxExemption(DBOperation dbOP, HttpServletRequest req, int iAction) {
		// Delegates with false as the fourth argument.
		return operateOnTaxExemption(dbOP, req, iAction, false);
	}//end of operateOnTaxExemption(..)




	/**
	 * iAction: 0 - delete, 3 - view one record, 4 - list records,
	 * any other value - add (1) or edit.
	 *  **/
	public Vector operateOnTaxExemption(DBOperation dbOP, HttpServletRequest req, int iAction, boolean bolIsHistory) {
		String strSQLQuery				= null;
		ResultSet rs					= null;
		Vector vRetResult				= new Vector();
		WebInterface WI = new WebInterface(req);

		String strAuthID = (String)req.getSession(false).getAttribute("userId");
		strAuthID = dbOP.mapUIDToUIndex(strAuthID);
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}

		String strInfoIndex = WI.fillTextValue("info_index");
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");

		//for add dt.. are required.
		String strTaxStatus = null;
		String strExemptAmt = null;
		String strMaxLimit = null;
		String strTaxValidFr = null;
		String strTaxValidTo = null;
		String strTempDate = null;

		if ((iAction == 0 || iAction == 2 || iAction == 3)
				&& strInfoIndex.length() == 0) {
			strErrMsg = " Unable to find tax exempt information index. Please try again.";
			return null;
		}
		if (strInfoIndex.length() > 0 && !isNumericIndex(strInfoIndex)) {
			strErrMsg = " Invalid tax exempt information index. Please try again.";
			return null;
		}

		if (iAction == 0) {
			//mark the record as invalid and deleted.
			strSQLQuery = " update PR_TAX_EXEMPTION_AMT set LAST_MOD_DATE='"+WI.getTodaysDate()+"',"+
					"LAST_MOD_BY="+strAuthID+",IS_VALID=0,IS_DEL=1 where EXEMPTION_INDEX = "+strInfoIndex+" and IS_VALID=1 and IS_DEL=0 ";
			int iResult = dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex,"PR_TAX_EXEMPTION_AMT",true);
			if(iResult < 1) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog,
						"PayrollConfig", "operateOnTaxExemption(..)");
				System.out.println(strSQLQuery);
				return null;
			}


			return vRetResult;
		}
		if (iAction != 3 && iAction != 4) {
			strTaxStatus = WI.fillTextValue("tax_status");
			strExemptAmt = WI.fillTextValue("exempt_amt");
			strMaxLimit = WI.fillTextValue("max_limit");
			strTaxValidFr = WI.fillTextValue("tax_validity_fr");
			strTaxValidTo = WI.fillTextValue("tax_validity_to");
			WI.fillTextValue("exemption_type");

			if (!isNumericIndex(strTaxStatus)) {
				strErrMsg = " Invalid tax status.";
				return null;
			}

			strTempDate = strTaxValidFr;
			if (strTaxValidFr.length() == 0) {
				strErrMsg = " Effective date from required.";
				return null;
			}


			if (strTaxValidTo.length() != 0){
				if (ConversionTable.compareDate(strTaxValidFr,strTaxValidTo) ==1) {
					strErrMsg = " End of effectivity should be before date of effectivity ";
					return null;
				}
				strTaxValidTo = "'"+ConversionTable.convertTOSQLDateFormat(strTaxValidTo)+"'";
			}
			else
				strTaxValidTo = null;

			strTaxValidFr = "'"+ConversionTable.convertTOSQLDateFormat(strTaxValidFr)+"'";

			Date odDateTo = null;

			Calendar calTemp = Calendar.getInstance();

			try {
				dbOP.forceAutoCommitToFalse();
				if(WI.fillTextValue("close_existing").equals("1")){
					//open-ended records end the day before the new effectivity date.
					odDateTo = ConversionTable.convertMMDDYYYYToDate(strTempDate);
					calTemp.setTime(odDateTo);
					calTemp.add(Calendar.DATE, -1);
					strTempDate = ConversionTable.convertMMDDYYYY(calTemp.getTime());
				}

				if(WI.fillTextValue("close_existing").equals("1")){

					strSQLQuery = " update PR_TAX_EXEMPTION_AMT set VALIDITY_DATE_TO = '"+strTempDate+"' "+
							" where (VALIDITY_DATE_TO is null and VALIDITY_DATE_Fr < '"+strTempDate+"') "+
							" and TAX_STATUS = "+strTaxStatus+" and is_valid = 1 ";

					if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null,false) < 0){
						throw new SQLException();
					}
				}

				strSQLQuery = "";
				if (iAction == 2)
					strSQLQuery = " and EXEMPTION_INDEX <> "+strInfoIndex;

				if (strTaxValidTo != null) {
				strSQLQuery =
				" and ((" +strTaxValidFr+" between VALIDITY_DATE_FR and "+
				" VALIDITY_DATE_TO)  or ("+strTaxValidTo+" between "+
				" VALIDITY_DATE_FR and VALIDITY_DATE_TO) or ("+strTaxValidFr+
				" < VALIDITY_DATE_FR and  "+strTaxValidTo+" > VALIDITY_DATE_TO) or "+
				" (VALIDITY_DATE_FR <= "+strTaxValidTo+" and VALIDITY_DATE_TO is null))"+
				" and TAX_STATUS = "+strTaxStatus+" and is_valid = 1 "+strSQLQuery;
				}
	 		    else

				strSQLQuery =
				" and ((" +strTaxValidFr+" between VALIDITY_DATE_FR and "+
				" VALIDITY_DATE_TO) or (VALIDITY_DATE_FR <= "+strTaxValidFr+
				" and VALIDITY_DATE_TO is null) or "+
				"(VALIDITY_DATE_FR >= "+strTaxValidFr+" and VALIDITY_DATE_TO is null )) and  "+
				" TAX_STATUS = "+strTaxStatus+" and is_valid = 1 "+strSQLQuery;

				strSQLQuery = dbOP.mapOneToOther("PR_TAX_EXEMPTION_AMT","IS_DEL","0",
					"EXEMPTION_INDEX",strSQLQuery);
				if (strSQLQuery != null) {
					strErrMsg = "Overlapping of dates, please check entries and list below";
					dbOP.rollbackOP();
					dbOP.forceAutoCommitToTrue();
					return null;
				}
				if (iAction == 1) {
					strSQLQuery = " insert into pr_tax_exemption_amt (tax_status, amount, max_no,  "+
						" validity_date_fr, validity_date_to, encoded_by, create_date) "+
					" values ("+strTaxStatus+", '"+strExemptAmt.replace("'", "''")+"', '"+strMaxLimit.replace("'", "''")+"', "+strTaxValidFr+", "+
					strTaxValidTo+", "+strAuthID+", '"+WI.getTodaysDate()+"')";

					if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null,false) < 1){
						throw new SQLException();
					}
				}
				else {
					if (Integer.parseInt(strTaxStatus) == 10)
						strSQLQuery = ", MAX_NO='"+strMaxLimit.replace("'", "''")+"'";
					else
						strSQLQuery = "";
					strSQLQuery     =
					" update PR_TAX_EXEMPTION_AMT set  AMOUNT = '"+strExemptAmt.replace("'", "''")+"',"+
			        		"VALIDITY_DATE_FR="+strTaxValidFr+","+
			        		"VALIDITY_DATE_TO="+strTaxValidTo+","+
			        		"LAST_MOD_DATE='"+WI.getTodaysDate()+"',"+
			        		"LAST_MOD_BY="+strAuthID + strSQLQuery +
						" where EXEMPTION_INDEX="+strInfoIndex;
			    int iResult = dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex,"PR_TAXTABLE",true);

					if(iResult < 1){
						throw new SQLException();
					}
				}
				dbOP.commitOP();
			}
 			catch (SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
					ErrorLog.logError("Error SQL Query", strErrorToLog,
					"payroll.PayrollConfig", "operateOnTaxExemption(..)");
				System.out.println(strSQLQuery);
				dbOP.rollbackOP();
				sqlE.printStackTrace();
  				return null;
                	}

			return (new Vector());
		} //edit.. add

		strSQLQuery = "select TAX_STATUS, AMOUNT, MAX_NO, VALIDITY_DATE_FR, "+
		" VALIDITY_DATE_TO, EXEMPTION_INDEX from PR_TAX_EXEMPTION_AMT "+
		" where IS_VALID = 1 ";
		if (iAction == 3)
			strSQLQuery += " and EXEMPTION_INDEX = "+strInfoIndex;
		else {
			if(bolIsHistory){
				strSQLQuery = strSQLQuery + " and VALIDITY_DATE_TO < '"+WI.getTodaysDate()+"'";
			}else{
				strSQLQuery = strSQLQuery + " and (VALIDITY_DATE_TO >= '"+WI.getTodaysDate()+"' or VALIDITY_DATE_TO is null)";
			}
		}
		strSQLQuery += " order by VALIDITY_DATE_FR, tax_status ";

		try {
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()){
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(4)));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(5)));
				vRetResult.addElement(rs.getString(6));
			}
			rs.close();
			if (vRetResult != null && vRetResult.size() != 0)
				return vRetResult;
		}
 		catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog,
				"payroll.PayrollConfig.java", "operateOnTaxExemption(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
  			return null;
        }


		strErrMsg = "No record of saved tax exemption";
       	return null;
	}
	public Vector getTaxExemptionHistory(DBOperation dbOP, HttpServletRequest req) {
		String strSQLQuery				= null;
		ResultSet rs					= null;
		Vector vRetResult				= new Vector();

		String strAuthID = (String)req.getSession(false).getAttribute("userId");
		strAuthID = dbOP.mapUIDToUIndex(strAuthID);
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}

		strSQLQuery = "select TAX_STATUS, AMOUNT, MAX_NO, VALIDITY_DATE_FR, "+
		" VALIDITY_DATE_TO, EXEMPTION_INDEX from PR_TAX_EXEMPTION_AMT "+
		" where IS_VALID = 1 and VALIDITY_DATE_TO < '"+(new WebInterface().getTodaysDate())+"'";

		try {
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()){
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(4)));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(5)));
				vRetResult.addElement(rs.getString(6));
			}
			rs.close();
		}
 		catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog,
				"payroll.PayrollConfig.java", "operateOnTaxExemption(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
  			return null;
  		}
		return vRetResult;
	}
	public boolean verifyBonus(DBOperation dbOP, HttpServletRequest req){
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;

		String strInfoIndex = WI.fillTextValue("info_index");
		if(strInfoIndex.length() == 0){
			strErrMsg = "Reference index not found";
			return false;
		}
		if(!isNumericIndex(strInfoIndex)){
			strErrMsg = "Invalid reference index";
			return false;
		}

		try{

			strSQLQuery = " update pr_addl_pay_mgmt set is_verified = 1 "+
				" where pay_index = "+strInfoIndex;

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,
				"PayrollConfig", "searchAddlPay(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return false;
		}
		return true;
	}

	private boolean isNumericIndex(String strValue) {
		if (strValue == null)
			return false;
		try {
			Long.parseLong(strValue);
			return true;
		}
		catch (NumberFormatException nfe) {
			return false;
		}
	}





    /**
     * iAction 1 rebuilds the employee list for one bonus and returns an empty Vector on success.
     * Any other value runs a paged employee search. Every failure returns null and sets strErrMsg.
     */
    public Vector OperateOnBonusEmpList(DBOperation dbOP, HttpServletRequest req, int iAction)
    {
        //iAction 0 = search employee.
        //        1 = process employee list of bonus.

        String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
        // The logged-in user index is also written as encoded_by on each inserted row.
        if(strAuthID == null) {
            this.strErrMsg = "You are already logged out. Please login again.";
            return null;
        }

        WebInterface WI = new WebInterface(req);
        Vector vRetResult = new Vector();
        String strSQLQuery = null;
        Vector vBonus   = null;
        java.sql.ResultSet rs = null;

        Vector vEmpList = new Vector();
        Vector vAddlItems = new Vector();//triples: salary type, item (0 benefit, 1 incentive), benefit index

        String strInfoIndex = WI.fillTextValue("info_index");
        // Processing requires info_index; a search does not.
        if (iAction == 1 && strInfoIndex.length() ==0){
            this.strErrMsg = "Reference index not found";
            return null;
        }

        // An empty or "0" jumpto value is treated as page 1.
        String strJumpTo     = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
        if(strJumpTo.compareTo("0") == 0) {strJumpTo = "1";}

        String strEmpCatg = WI.fillTextValue("employee_category");

        String strEmpIndex   = WI.fillTextValue("emp_id");
        String strEmpStatus  = WI.fillTextValue("pt_ft");
        String strCollege    = WI.fillTextValue("c_index");
        String strDepartment = WI.fillTextValue("d_index");
        String strBonusIndex = null;
        // The ID typed in the UI is mapped to a user_index. An ID that cannot be mapped stops the
        // call.
        if (strEmpIndex.length() > 0){
            strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
            if (strEmpIndex == null || strEmpIndex.length() == 0){
                this.strErrMsg = "Employee ID not found";
                return null;
            }
        }
        String strProcedure = null;
        String strAmount = null, strMonthFr = null, strMonthTo = null,
            strOperator1 = null, strVal1 = null, strVal2 = null, strYearOf = null;
        // In processing mode, the filters stored on the bonus record replace the ones from the
        // request. The element positions used here must match the layout that
        // operateOnAddlMonthPay returns.
        if(iAction == 1) {
            vBonus = new PRAddlPay().operateOnAddlMonthPay(dbOP, req, 3);
            if (vBonus == null || vBonus.size() <= 0){
                this.strErrMsg = "Bonus detail not found";
                return null;
            }
            strBonusIndex = (String)vBonus.elementAt(0);
            strEmpIndex   = WI.getStrValue((String)vBonus.elementAt(13), "");
            strEmpCatg    = WI.getStrValue((String)vBonus.elementAt(14), "");
            strEmpStatus  = WI.getStrValue((String)vBonus.elementAt(15), "");
            strCollege    = WI.getStrValue((String)vBonus.elementAt(22), "");
            strDepartment = WI.getStrValue((String)vBonus.elementAt(23), "");

            strProcedure = WI.getStrValue((String)vBonus.elementAt(2),"");
            strMonthFr   = WI.getStrValue((String)vBonus.elementAt(3),"0");
            strMonthTo   = WI.getStrValue((String)vBonus.elementAt(4),"0");
            // A missing year becomes "0", so the year filters still form valid SQL.
            strYearOf    = WI.getStrValue((String)vBonus.elementAt(5),"0");

            strAmount    = WI.getStrValue((String)vBonus.elementAt(9),"");
            strOperator1 = WI.getStrValue((String)vBonus.elementAt(10),"");
            strVal1      = WI.getStrValue((String)vBonus.elementAt(11),"");
            strVal2      = WI.getStrValue((String)vBonus.elementAt(12),"");
        }

        String strCon = null;

        String[] astrFieldName = {"user_table.user_index",
                                    "info_faculty_basic.pt_ft",
                                    "info_faculty_basic.c_index",
                                    "info_faculty_basic.d_index",
                                    "teaching_staff"};
        String[] astrFieldValue = {strEmpIndex,
                            strEmpStatus,
                            strCollege,
                            strDepartment,
                            strEmpCatg};

        String[] astrCon = {"=","=", "=", "=", "="};
        boolean[] abolIsString = {false, false, false, false,false};

        // Every filter goes into the condition unquoted (abolIsString is all false), so each one
        // must be a whole number or empty.
        for (int i = 0; i < astrFieldValue.length; ++i) {
            if (!isWholeNumberOrEmpty(astrFieldValue[i])) {
                this.strErrMsg = "Invalid search condition.";
                return null;
            }
        }

        strCon = super.constructCondition(astrFieldName, astrFieldValue,
                        astrCon, abolIsString);
     try{
        if (iAction == 1){
             boolean bolGross = false, bolNet = false, bolBasic = false;


            double dSalary    = 0d;
            double dTotalAddlPay = 0d;

            double dOTAmt = 0d;
            double dFacultySal = 0d;
            int iRowUpdated = 0;

            // Autocommit is off, so the delete and every insert commit together, and the catch
            // block can roll all of them back.
            dbOP.forceAutoCommitToFalse();
            // Only rows that have not been released and not been modified are rebuilt. Released or
            // edited rows are kept as they are.
            strSQLQuery = "delete from pr_add_month_emp_list where pay_index = "+strBonusIndex+
                    " and date_release is null and last_mod_date is null";
            iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
            if (iRowUpdated < 0){
                throw new SQLException();
            }

            // The not-exists check skips employees who still have a row for this bonus (released
            // or modified rows kept by the delete above), so they never get a second row.
            strSQLQuery = 	"select distinct user_table.user_index from user_table "+
								" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
							" where info_faculty_basic.is_del = 0 and user_table.is_valid = 1 "+
								" and user_table.is_del = 0 "+strCon+
							" and not exists(select user_index from pr_add_month_emp_list "+
							"    where pay_index = "+strBonusIndex+" and pr_add_month_emp_list.user_index = user_table.user_index)" ;

            rs = dbOP.executeQuery(strSQLQuery);
            while (rs.next()){
                vEmpList.addElement(rs.getString(1));
            }
            rs.close();
            if (strProcedure == null)
                return null;
            strSQLQuery = "select SALARY_TYPE, ITEM, BENEFIT_INDEX from PR_ADD_MONTH_PMT_COMP "+
                " where is_valid = 1 and is_del = 0 and year = "+strYearOf+
                " and pay_index = "+strBonusIndex;
            rs = dbOP.executeQuery(strSQLQuery);
            while (rs.next()){
                vAddlItems.addElement(rs.getString(1));
                vAddlItems.addElement(rs.getString(2));
                vAddlItems.addElement(rs.getString(3));
            }
            rs.close();
            //salary type 1 = gross, 2 = net, anything else = basic
            if (vAddlItems != null && vAddlItems.size() == 3){
                if (((String)vAddlItems.elementAt(0)).equals("1"))
                    bolGross = true;
                else if (((String)vAddlItems.elementAt(0)).equals("2"))
                    bolNet = true;
                else
                    bolBasic = true;
            }
            else
                bolBasic = true;

            java.sql.PreparedStatement pstSumAmount = null;
            java.sql.PreparedStatement pstIncentive = null;
            java.sql.PreparedStatement pstBenefit =null;
            java.sql.PreparedStatement pstInsert = null;

            strSQLQuery = "select sum(period_rate), sum(gross_salary), sum(salary), sum(ot_amt), "+
            " sum(faculty_salary)"+
            " from pr_edtr_manual "+
            " join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
            " join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
            " where pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0 "+
            "  and (month_of between "+strMonthFr+" and "+strMonthTo+")"+
            " and year_of = "+strYearOf+" and pr_edtr_manual.user_index = ?";
            pstSumAmount = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "insert into pr_add_month_emp_list(user_index, pay_index, amount, amount_ded, "+
			 " create_date, encoded_by) values (?, "+strBonusIndex+",? , 0, '"+
			 WI.getTodaysDate()+"', "+strAuthID+")";
			pstInsert = dbOP.getPreparedStatement(strSQLQuery);


            strSQLQuery = "select i_amount from pr_edtr_salary_incentive "+
            " join pr_edtr_salary on (pr_edtr_salary_incentive.salary_index = pr_edtr_salary.salary_index) "+
            " where pr_edtr_salary.user_index = ? and benefit_index = ?";
            pstIncentive = dbOP.getPreparedStatement(strSQLQuery);

            strSQLQuery = "select ded_amount from pr_edtr_salary  join pr_edtr_salary_othcon "+
                          "on (pr_edtr_salary.salary_index = pr_edtr_salary_othcon.salary_index) "+
                          " where pr_edtr_salary.user_index = ? and benefit_index = ? ";
            pstBenefit = dbOP.getPreparedStatement(strSQLQuery);

            double dBenefitTotal = 0d, dIncentiveTotal = 0d;
            double dVal1 = 0d, dVal2 = 0d;
            for (int iMain = 0; iMain < vEmpList.size(); ++iMain){
                strEmpIndex = (String)vEmpList.elementAt(iMain);
                // Procedure "0" pays the same fixed amount to every employee, with commas removed
                // first, so "1,500.00" becomes 1500.0.
                if (strProcedure.equals("0")){
                    strAmount = ConversionTable.replaceString(strAmount,",","");
                    strAmount = WI.getStrValue(strAmount, "0");
                    dTotalAddlPay = Double.parseDouble(strAmount);
                }
                else{
                    pstSumAmount.setString(1,strEmpIndex);
                    rs = pstSumAmount.executeQuery();
                    if (rs.next()){
                        if (bolGross)
                            dSalary = rs.getDouble(2);
                        else if (bolNet)
                            dSalary = rs.getDouble(3);
                        else if (bolBasic)
                            dSalary = rs.getDouble(1);

                        dOTAmt = rs.getDouble(4);
                        dFacultySal = rs.getDouble(5);
                    }
                    rs.close();

                    dBenefitTotal = 0;
                    dIncentiveTotal = 0;

                    // Item "1" adds the employee's incentive amount and item "0" adds a benefit
                    // deduction amount. Rows with a null item are skipped.
                    if (bolBasic && vAddlItems != null && vAddlItems.size() > 0){
                        for(int i=0; i < vAddlItems.size(); i+=3){
                            if (vAddlItems.elementAt(i+1) != null){
                            if (((String)vAddlItems.elementAt(i+1)).equals("1")){
                                pstIncentive.setString(1,strEmpIndex);
                                pstIncentive.setString(2,(String)vAddlItems.elementAt(i+2));
                                rs = pstIncentive.executeQuery();
                                if (rs.next()){
                                    dIncentiveTotal += rs.getDouble(1);
                                }
                                rs.close();
                            }
                            else if (((String)vAddlItems.elementAt(i+1)).equals("0")){
                                pstBenefit.setString(1,strEmpIndex);
                                pstBenefit.setString(2,(String)vAddlItems.elementAt(i+2));
                                rs = pstBenefit.executeQuery();
                                if (rs.next()){
                                    dBenefitTotal += rs.getDouble(1);
                                }
                                rs.close();
                            }
                            }
                        }
                    }

                    // Worked example: salary 10000, OT 500, faculty 0, benefits and incentives 0
                    // gives 10500; operator "0" with value1 12 gives 875; value2 100 then gives
                    // 975.
                    dTotalAddlPay = dSalary + dOTAmt +dBenefitTotal + dIncentiveTotal + dFacultySal;
                    strVal1 = ConversionTable.replaceString(strVal1,",","");
                    dVal1 = Double.parseDouble(strVal1);
                    // Operator "0" divides by value1 and any other operator multiplies by it.
                    // Value2 is always added afterwards.
                    if (strOperator1.equals("0"))
                        dTotalAddlPay /= dVal1;
                    else
                        dTotalAddlPay *= dVal1;

                    if (strVal2 != null && strVal2.length() > 0){
                        strVal2 = ConversionTable.replaceString(strVal2,",","");
                        dVal2 = Double.parseDouble(strVal2);
                        dTotalAddlPay += dVal2;
                    }
                }

                // Employees whose total is zero or negative get no row.
                if (dTotalAddlPay > 0d){
                    pstInsert.setString(1, strEmpIndex);
                    pstInsert.setString(2, Double.toString(dTotalAddlPay));
                   pstInsert.executeUpdate();
                }
            }
            dbOP.commitOP();
            // An empty Vector, as opposed to null, tells the caller that processing succeeded.
            return new Vector();
        }
        strSQLQuery = "select distinct user_table.user_index, id_number, fname, mname, lname, "+
            " info_faculty_basic.pt_ft, teaching_staff "+
            " from user_table "+
            " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
            " where info_faculty_basic.is_del = 0 "+
            " and user_table.is_valid = 1 and user_table.is_del = 0"+strCon;
        // Each record has 7 fields in select order, and the page is chosen by strJumpTo.
        vRetResult = this.executeQuery(strSQLQuery,7, dbOP, strJumpTo, 0);
        if(vRetResult == null || vRetResult.size() == 0) {
            this.strErrMsg = "No records found";
            return null;
        }
      }catch(java.sql.SQLException sqlE) {
        this.strErrMsg = "Error in Connection. Please try again.";
        String strErrorToLog = "Error in sql Query : "+strSQLQuery;
        ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "PayrollConfig", "searchAddlPay(..)");
        sqlE.printStackTrace();
System.out.println(strSQLQuery);
        // This undoes the delete and any inserts already made in processing mode.
        dbOP.rollbackOP();
        return null;
      }
        dbOP.commitOP();
        return vRetResult;
    }

    /**
     * Null or blank means no filter. Surrounding spaces are ignored, so " 12 " passes, while "12a"
     * or any number outside the long range fails.
     */
    private boolean isWholeNumberOrEmpty(String strValue) {
        if (strValue == null || strValue.trim().length() == 0)
            return true;
        try {
            Long.parseLong(strValue.trim());
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }


/**
 * Payroll configuration operations. On any failure a message is left in strErrMsg and the method
 * returns null or false.
 */

    /**
     * iAction - 
     * 0 - delete allowance setting
     * 1 - add allowance setting
     * 2 - edit allowance setting
     * 3 - get allowance setting information
     * */
    public Vector operateOnAllowanceSetting(DBOperation dbOP, HttpServletRequest request, int iAction) {
        String strSQLQuery = null;

        ResultSet rs = null;

        Vector vRetResult = new Vector();

        WebInterface WI = new WebInterface(request);

        // The session's userIndex is the acting user. It is written into the audit columns, so a
        // missing value ends the request as logged out.
        String strAuthID = (String) request.getSession(false).getAttribute("userIndex");
        if (strAuthID == null) {
            strErrMsg = "You are already logged out. Please login again.";

            return null;
        }

        //read here something is required or not. 
        String strInfoIndex = WI.fillTextValue("info_index");
        // Delete, edit and single fetch all address one row by info_index. The emptiness test must
        // come first because isNumericOrEmpty accepts an empty string.
        if ((iAction == 0 || iAction == 2 || iAction == 3) && strInfoIndex.length() == 0) {
            strErrMsg = "Unable to find COLA information index. Please try again.";

            return null;
        }
        // The index is spliced unquoted into the SQL text, so it must parse as a number.
        if ((iAction == 0 || iAction == 2 || iAction == 3) && !isBigDecimalOrEmpty(strInfoIndex)) {
            strErrMsg = "Unable to find COLA information index. Please try again.";

            return null;
        }

        if (iAction == 0) {
            // Delete is a soft delete: the row stays and is only flagged is_valid = 0, is_del = 1.
            strSQLQuery = "update pr_allowance_setting set  last_modified_date = '" + WI.getTodaysDate()
                    + "', last_modified_by = " + strAuthID
                    + ", is_valid = 0,is_del=1 where cola_set_index = " + strInfoIndex;

            // Fewer than one updated row means no row carries that index, and this is treated as a
            // failure.
            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
                strErrMsg = "Error in connection. Please try again.";

                String strErrorToLog = "Error in sql Query : " + strSQLQuery;

                ErrorLog.logError("Error SQL Query", strErrorToLog, "PayrollConfig",
                        "operateOnAllowanceSetting(..)");

                System.out.println(strSQLQuery);

                return null;
            }

            return vRetResult;
        } else if (iAction == 3 || iAction == 4) {

            strSQLQuery = "select cola_set_index, pr_allowance_setting.cola_ecola_index,"
                    + " pr_allowance_setting.date_from, pr_allowance_setting.date_to, "
                    + " id_number, emp_category, emp_status, load_hour_con, load_hour_fr, "
                    + " load_hour_to, load_unit_con, load_unit_fr, load_unit_to, "
                    + " rate_per_day_con, rate_per_day_fr, rate_per_day_to, fname, mname, "
                    + " lname, allowance_name, sub_type, sub_code, subject.sub_index "
                    + " from pr_allowance_setting"
                    + " join pr_cola_ecola on (pr_allowance_setting.cola_ecola_index = pr_cola_ecola.cola_ecola_index)"
                    + " left join subject on (pr_allowance_setting.sub_index = subject.sub_index)"                            
                    + " left join user_table on (pr_allowance_setting.user_index = user_table.user_index)"
                    + " where pr_allowance_setting.is_valid = 1 and pr_allowance_setting.is_del = 0";

            if (iAction == 3) {
                strSQLQuery += " and cola_set_index = " + strInfoIndex;
            }

            strSQLQuery += " order by pr_allowance_setting.DATE_FROM ";

            try {
                rs = dbOP.executeQuery(strSQLQuery);
                // Each row adds 21 elements in this order: index, allowance index, date from, date
                // to, name, category, status, hour operator/from/to, unit operator/from/to, rate
                // operator/from/to, id number, allowance name, sub type, sub code, sub index.
                // Readers step through the Vector by 21.
                while (rs.next()) {
                    vRetResult.addElement(rs.getString(1));
                    vRetResult.addElement(rs.getString(2));
                    // The single fetch uses date format 1 and the list uses format 6, so the two
                    // actions give different date strings.
                    if (iAction != 3) {
                        vRetResult.addElement(WI.formatDate(rs.getDate(3), 6));
                        // A null date_to is an open-ended period. A null element is still added so
                        // the 21-element stride holds.
                        if (rs.getDate(4) != null) {
                            vRetResult.addElement(WI.formatDate(rs.getDate(4), 6));
                        } else {
                            vRetResult.addElement(null);
                        }
                    } else {
                        vRetResult.addElement(WI.formatDate(rs.getDate(3), 1));
                        if (rs.getDate(4) != null) {
                            vRetResult.addElement(WI.formatDate(rs.getDate(4), 1));
                        } else {
                            vRetResult.addElement(null);
                        }
                    }

                    vRetResult.addElement(WebInterface.formatName(rs.getString(17),
                            rs.getString(18), rs.getString(19), 8));

                    vRetResult.addElement(rs.getString(6));
                    vRetResult.addElement(rs.getString(7));

                    vRetResult.addElement(rs.getString(8));
                    vRetResult.addElement(rs.getString(9));
                    vRetResult.addElement(rs.getString(10));

                    vRetResult.addElement(rs.getString(11));
                    vRetResult.addElement(rs.getString(12));
                    vRetResult.addElement(rs.getString(13));

                    vRetResult.addElement(rs.getString(14));
                    vRetResult.addElement(rs.getString(15));
                    vRetResult.addElement(rs.getString(16));

                    vRetResult.addElement(rs.getString(5));
                    vRetResult.addElement(rs.getString(20));
                    vRetResult.addElement(rs.getString(21));
                    vRetResult.addElement(rs.getString(22));
                    vRetResult.addElement(rs.getString(23));
                }

                rs.close();

                // No matching rows gives null with a message, not an empty Vector.
                if (vRetResult == null || vRetResult.size() == 0) {
                    strErrMsg = " No record of variable allowances entry";

                    return null;
                }
            } catch (SQLException sqlE) {
                strErrMsg = "Error in connection. Please try again.";

                String strErrorToLog = "Error in sql Query : " + strSQLQuery;

                ErrorLog.logError("Error SQL Query", strErrorToLog, "PayrollConfig",
                        "operateOnAllowanceSetting(..)");

                System.out.println(strSQLQuery);
                sqlE.printStackTrace();

                return null;
            }
        } else { //ADD and EDIT

            String strDateFrom = WI.fillTextValue("date_from");
            String strDateTo = WI.fillTextValue("date_to");
            String strColaIndex = WI.fillTextValue("cola_ecola_index");
            String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
            String strEmpCatg = WI.getStrValue(WI.fillTextValue("employee_category"), null);
            String strEmpStatus = WI.getStrValue(WI.fillTextValue("pt_ft"), null);

            String strLoadHourCon = WI.fillTextValue("load_hour_con");
            String strLoadHourFr = WI.fillTextValue("load_hour");
            String strLoadHourTo = WI.fillTextValue("load_hour_to");

            String strLoadUnitCon = WI.fillTextValue("load_unit_con");
            String strLoadUnitFr = WI.fillTextValue("load_unit");
            String strLoadUnitTo = WI.fillTextValue("load_unit_to");

            String strRateCon = WI.fillTextValue("rate_con");
            String strRateFr = WI.fillTextValue("rate");
            String strRateTo = WI.fillTextValue("rate_to");
            
            String strSubject = WI.fillTextValue("sub_index");
            
            if (strDateFrom.length() == 0) {
                strErrMsg = "Date of effectivity required.";
                return null;
            }
            if (strDateTo.length() != 0) {
                // date_to must fall strictly after date_from; equal dates are rejected too.
                if (ConversionTable.compareDate(strDateFrom, strDateTo) >= 0) {
                    strErrMsg = " End of effectivity should be before date of effectivity ";
                    return null;
                } else {
                    // The dates are quoted here so they go into the SQL as literals.
                    strDateTo = "'" + ConversionTable.convertTOSQLDateFormat(strDateTo)
                            + "'";
                }
            } else {
                // Left null so that concatenation writes the text null, which stores SQL NULL.
                strDateTo = null;
            }

            strDateFrom = "'" + ConversionTable.convertTOSQLDateFormat(strDateFrom)
                    + "'";

            if (strColaIndex.length() == 0) {
                strErrMsg = "Please select allowance";
                return null;
            }

            // Without a subject, a null from value also clears its operator, so no operator is
            // stored without a bound.
            if(strSubject.length() == 0){
                strLoadHourFr = WI.getStrValue(strLoadHourFr, null);
                strLoadHourTo = WI.getStrValue(strLoadHourTo, null);
                if(strLoadHourFr == null)
                    strLoadHourCon = null;

                strLoadUnitFr = WI.getStrValue(strLoadUnitFr, null);
                strLoadUnitTo = WI.getStrValue(strLoadUnitTo, null);
                if(strLoadUnitFr == null)
                    strLoadUnitCon = null;

                strRateFr = WI.getStrValue(strRateFr, null);
                strRateTo = WI.getStrValue(strRateTo, null);
                if(strRateFr == null)
                    strRateCon = null;

                // A non-empty emp_id that maps to no user index is rejected, not stored as a null
                // user.
                if (WI.fillTextValue("emp_id").length() > 0 && strEmpIndex == null) {
                	strErrMsg = "Employee ID not Found";
                    return null;
                }
                // Operator "0" needs a to value whenever a from value is given.
                if (strLoadHourCon != null && strLoadHourCon.equals("0")) {
                    if (strLoadHourFr.length() > 0 && strLoadHourTo == null) {
                        strErrMsg = "Please enter load hour to value";
                        return null;
                    }
                }
                if (strLoadUnitCon != null && strLoadUnitCon.equals("0")) {
                    if (strLoadUnitFr.length() > 0 && strLoadUnitTo == null) {
                        strErrMsg = "Please enter load unit to value";
                        return null;
                    }
                }
                if (strRateCon != null && strRateCon.equals("0")) {
                    if (strRateFr.length() > 0 && strRateTo == null) {
                        strErrMsg = "Please enter rate to value";
                        return null;
                    }
                }
            }
            // Every value here goes unquoted into the SQL, so each must be numeric. Null or blank
            // values pass and are written as null.
            if (!isBigDecimalOrEmpty(strColaIndex) || !isBigDecimalOrEmpty(strSubject)
                    || !isBigDecimalOrEmpty(strEmpCatg) || !isBigDecimalOrEmpty(strEmpStatus)
                    || !isBigDecimalOrEmpty(strLoadHourCon) || !isBigDecimalOrEmpty(strLoadHourFr)
                    || !isBigDecimalOrEmpty(strLoadHourTo) || !isBigDecimalOrEmpty(strLoadUnitCon)
                    || !isBigDecimalOrEmpty(strLoadUnitFr) || !isBigDecimalOrEmpty(strLoadUnitTo)
                    || !isBigDecimalOrEmpty(strRateCon) || !isBigDecimalOrEmpty(strRateFr)
                    || !isBigDecimalOrEmpty(strRateTo)) {
                strErrMsg = "Invalid value found. Please check the entries.";
                return null;
            }
            //do a check here. there can be no overlapping of dates and no two allowance for the same
            //allowance, if they want to add other conditions, edit first the condition. 
            strSQLQuery = "";
            // A bounded period conflicts when its start or end lies inside an existing period, or
            // when an existing period starts strictly inside it. Example: existing Jan 1–Jan 31
            // and new Jan 15–Feb 15 match on the start clause.
            if (strDateTo != null) {
                strSQLQuery = " and ((" + strDateFrom + ">= date_from and "
                        + strDateFrom + " <= date_to) or ("
                        + strDateTo + " >= date_from  and "
                        + strDateTo + "<= date_to)  or (date_from > " + strDateFrom
                        + " and date_from < " + strDateTo + ")) and is_valid = 1" + strSQLQuery;
            } else {
                // An open-ended period conflicts when its start lies in a closed period, or when
                // an open period starts on or before it.
                strSQLQuery = " and ((" + strDateFrom + ">= date_from and "
                        + strDateFrom + " <= date_to) or (date_from <= " + strDateFrom + " and date_to is null)) and is_valid = 1" + strSQLQuery;
            }

            // A subject-based setting is matched by subject alone. The employee is dropped so it
            // is neither checked nor stored.
            if(strSubject.length() > 0) {
                strEmpIndex = null;
                strSQLQuery = strSQLQuery+" and sub_index = "+strSubject;
            }

            // Edit leaves its own row out, so a record never conflicts with itself.
            if (iAction == 2) {
                strSQLQuery += " and cola_set_index <> " + strInfoIndex;
            }
            strSQLQuery += " and cola_ecola_index = " + strColaIndex;
            if (strEmpIndex != null) {
                strSQLQuery += " and user_index = " + strEmpIndex;
            }

            // The check covers undeleted rows for the same allowance plus the conditions built
            // above. A non-null result is taken as a conflicting row.
            strSQLQuery = dbOP.mapOneToOther("pr_allowance_setting", "is_del", "0",
                    "cola_set_index", strSQLQuery);
            if (strSQLQuery != null) {
                strErrMsg = "Allowance for the date(s) have been set already. Please edit from list below";

                return null;
            }

            //clear the conditions if a subject is set
            if (strSubject.length() > 0) {
                strLoadHourFr = null;
                strLoadHourTo = null;
                strLoadHourCon = null;
                strLoadUnitFr = null;
                strLoadUnitTo = null;
                strLoadUnitCon = null;
                strRateFr = null;
                strRateTo = null;
                strRateCon = null;
                strEmpCatg = null;
                strEmpStatus = null;
            }

            strSubject = WI.getInsertValueForDB(strSubject,false,null);

            try {
                if (iAction == 1) {
                    strSQLQuery = "insert into pr_allowance_setting"
                            + " (cola_ecola_index, date_from, date_to, "
                            + " user_index, emp_category, emp_status, load_hour_con, load_hour_fr, "
                            + " load_hour_to, load_unit_con, load_unit_fr, load_unit_to, "
                            + " rate_per_day_con, rate_per_day_fr, rate_per_day_to, encoded_by, create_date, sub_index)"
                            + " VALUES ("
                            + strColaIndex
                            + ", " + strDateFrom + ", " + strDateTo
                            + ", " + strEmpIndex
                            + ", " + strEmpCatg + ", " + strEmpStatus
                            + ", " + strLoadHourCon + ", " + strLoadHourFr
                            + ", " + strLoadHourTo + ", " + strLoadUnitCon
                            + ", " + strLoadUnitFr + ", " + strLoadUnitTo
                            + ", " + strRateCon + ", " + strRateFr + ", " + strRateTo
                            + "," + strAuthID
                            + ",' " + WI.getTodaysDate() + "', "+strSubject+")";
                } else {
                    strSQLQuery = "update pr_allowance_setting set date_from = "
                            + strDateFrom + ", "
                            + "date_to = " + strDateTo + ", "
                            + "user_index = " + strEmpIndex + ", "
                            + "emp_category = " + strEmpCatg + ", "
                            + "emp_status = " + strEmpStatus + ", "
                            + "load_hour_con = " + strLoadHourCon + ", "
                            + "load_hour_fr = " + strLoadHourFr + ", "
                            + "load_hour_to = " + strLoadHourTo + ", "
                            + "load_unit_con = " + strLoadUnitCon + ", "
                            + "load_unit_fr = " + strLoadUnitFr + ", "
                            + "load_unit_to = " + strLoadUnitTo + ", "
                            + "rate_per_day_con = " + strRateCon + ", "
                            + "rate_per_day_fr = " + strRateFr + ", "
                            + "rate_per_day_to = " + strRateTo + ", "
                            + "sub_index = " + strSubject + ", "
                            + "last_modified_date =' " + WI.getTodaysDate() + "', "
                            + "last_modified_by = " + strAuthID
                            + " where cola_set_index = " + strInfoIndex;
                }

                // Fewer than one affected row is treated as a failure and handled by the catch
                // below.
                if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
                    throw new SQLException();
                }
            } catch (SQLException sqlE) {
                strErrMsg = "Error in connection. Please try again.";

                String strErrorToLog = "Error in sql Query : " + strSQLQuery;

                ErrorLog.logError("Error SQL Query", strErrorToLog, "PayrollConfig",
                        "operateOnAllowanceSetting(..)");

                System.out.println(strSQLQuery);
                sqlE.printStackTrace();

                return null;
            }
        }

        return vRetResult;
    }

    /**
     * Copies additional month pay entries from year_from into year_to, skipping pay names already
     * present there. Components are copied only when year_to had no entries beforehand. Returns
     * false with a message if year_to already had entries, even though the main rows were copied.
     */
    public boolean copyAddlMonthPay(DBOperation dbOP, HttpServletRequest request) {
        String strAuthID = (String) request.getSession(false).getAttribute("userIndex");
        if (strAuthID == null) {
            strErrMsg = "You are already logged out. Please login again.";
            return false;
        }

        String strSQLQuery = null;
        WebInterface WI = new WebInterface(request);
        ResultSet rs = null;

        String strYearFr = WI.fillTextValue("year_from");
        String strYearTo = WI.fillTextValue("year_to");

        boolean bolHasItems = false;

        // The length test rejects empty input, which isNumericOrEmpty alone would accept.
        if (strYearTo.length() < 4 || strYearFr.length() < 4
                || !isBigDecimalOrEmpty(strYearTo) || !isBigDecimalOrEmpty(strYearFr)) {
            strErrMsg = "Invalid year entry found";
            return false;
        }

        // The probe runs before the insert, so bolHasItems reflects year_to as it was before
        // copying.
        try {
            // check of target year has entry
            strSQLQuery = "select pay_index from pr_addl_pay_mgmt where is_valid = 1 and is_del = 0 "
                    + "and year = " + strYearTo;

            rs = dbOP.executeQuery(strSQLQuery);
            if (rs.next()) {
                bolHasItems = true;
            }
            rs.close();

            // The not exists match on pay_name keeps a name from appearing twice in the target
            // year.
            strSQLQuery = "insert into pr_addl_pay_mgmt (year, pay_name, procedure_type, amount, "
                    + " eligibility, eligibility_unit, month_fr, month_to, user_index, "
                    + " c_index, d_index, emp_catg, emp_status, operator1, operator1_val, "
                    + " operator2_val, encoded_by, create_date) " + " select " + strYearTo
                    + ", pay_name, procedure_type, amount, eligibility, "
                    + " eligibility_unit, month_fr, month_to, user_index, c_index, d_index, "
                    + " emp_catg, emp_status, operator1, operator1_val, operator2_val, "
                    + strAuthID + ", '" + WI.getTodaysDate()
                    + "' from pr_addl_pay_mgmt as TableFr where is_del = 0 and is_valid = 1 " 
                    + " and year = " + strYearFr +" and not exists (select * "
                    + " from pr_addl_pay_mgmt as TableTo where year = "+strYearTo
                    + " and TableFr.pay_name = TableTo.pay_name "
                    + " and is_del = 0 and is_valid = 1)";

            // Only a negative count is a failure; copying zero rows is valid.
            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
                throw new SQLException();
            }
            
            if(!bolHasItems) {                
                // Each copied component takes the pay_index of the same pay name in year_to. This
                // insert must therefore run after the main rows are copied.
                strSQLQuery = 
                    "insert into pr_add_month_pmt_comp (year, salary_type, item, benefit_index, "
                    + " create_date, encoded_by, pay_index) " + " select " + strYearTo
                    + ", salary_type, item, benefit_index, '"+WI.getTodaysDate()+"' ,"
                    +strAuthID+", "                
                    + " (select pay_index from pr_addl_pay_mgmt as T1 where T1.is_valid = 1 "
                    + "  and T1.year= "+strYearTo+" and T1.pay_name=T2.pay_name) "
                    + " from  pr_add_month_pmt_comp as TSub "
                    + " join pr_addl_pay_mgmt as T2 on (T2.pay_index = TSub.pay_index) "
                    + " where TSub.year = "+strYearFr+" and TSub.is_valid = 1 "
                    + " and not exists (select * from pr_add_month_pmt_comp as TInner "
                    + "   where TInner.is_valid = 1 and TInner.year = "+strYearTo+" "
                    + "   and TInner.salary_type = TSub.salary_type and TInner.item = TSub.item "
                    + "   and TInner.benefit_index = TSub.benefit_index)";
                
                if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
                    throw new SQLException();
                }            
            }
        } catch (SQLException sqlE) {
            strErrMsg = "Error in connection. Please try again.";
            String strErrorToLog = "Error in sql Query : " + strSQLQuery;
            ErrorLog.logError("Error SQL Query", strErrorToLog, "PayrollConfig",
                    "copyAddlMonthPay(..)");
            System.out.println(strSQLQuery);
            sqlE.printStackTrace();
            return false;
        }

        // The main rows were already inserted at this point. False here reports that components
        // were skipped, not that nothing happened.
        if(bolHasItems){
            strErrMsg = "Bonus Entries already found. Copied only the main source of income to avoid conflict";
            return false;
        }
        
        return true;
    }

    /**
     * Null or blank counts as valid. BigDecimal accepts signs, decimals and exponents, so "-1.5"
     * and "1e3" both pass.
     */
    private static boolean isBigDecimalOrEmpty(String strVal) {
        if (strVal == null || strVal.trim().length() == 0) {
            return true;
        }
        try {
            new java.math.BigDecimal(strVal.trim());
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

/**
 * Payroll settings for salary steps and step increment rules. Each operateOn method returns null
 * on failure and leaves the reason in strErrMsg. iAction 0 flags a row deleted, 1 adds, 2 updates,
 * 3 reads one row by info_index, and 4 reads every valid row.
 */
	
	// salary step and increment
	public Vector operateOnSalaryStep(DBOperation dbOP, HttpServletRequest req, int iAction) {
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login Again.";
			return null;
		}
		
		String strInfoIndex = WI.fillTextValue("info_index");
		
		// Actions 0, 2 and 3 target one row, so they need info_index. isNumber would let null
		// through, so null and empty are rejected here first.
		if((iAction == 2 || iAction == 0 || iAction == 3) 
			&& (strInfoIndex == null || strInfoIndex.length() == 0)) {
			strErrMsg = "Reference index not found";
			return null;
		}
		if((iAction == 2 || iAction == 0 || iAction == 3) && !isNumber(strInfoIndex)) {
			strErrMsg = "Invalid reference index";
			return null;
		}
		
		if(iAction == 0) {
			strSQLQuery = "update pr_step_increment set last_modified_date = '"
										+WI.getTodaysDate()+"', last_modified_by = "+strAuthID+", is_del = 1 "
										+" where step_index = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "PayrollConfig", "operateOnSalaryStep(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}
		
		if(iAction == 3 || iAction == 4) {
			strSQLQuery = "select step_index, effective_date, salary_grade, step1, step2, step3, step4, "+
						  " step5, step6, step7, step8, step9, step10 from pr_step_increment "+
						  " where is_valid = 1 and is_del = 0";
			if(iAction == 3) strSQLQuery += " and step_index = "+strInfoIndex;

			strSQLQuery += " order by effective_date desc, salary_grade";
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				// The result is flat, with 13 entries per row: index, date, grade, then steps 1 to
				// 10. With two rows the Vector has 26 entries, and row i starts at i * 13.
				while(rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
					vRetResult.addElement(rs.getString(3));
					
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));
					vRetResult.addElement(rs.getString(7));
					vRetResult.addElement(rs.getString(8));
					vRetResult.addElement(rs.getString(9));
					vRetResult.addElement(rs.getString(10));
					vRetResult.addElement(rs.getString(11));
					vRetResult.addElement(rs.getString(12));
					vRetResult.addElement(rs.getString(13));
				}
				rs.close();
				// An empty result is reported as an error, so callers of 3 and 4 never get an
				// empty Vector.
				if(vRetResult != null && vRetResult.size() != 0)
					return vRetResult;
				else {
					strErrMsg = "Unable to find step increment record";
					return null;
				}
			}
			catch(SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_step_increment TABLE", strErrorToLog, "PayrollConfig", 
				"operateOnSalaryStep(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}
		
		String strEffDate = WI.fillTextValue("effective_date");
		
		String strSalGrade = WI.fillTextValue("salary_grade");
		String strStep1 = WI.getInsertValueForDB(WI.fillTextValue("step1"), false, null);
		String strStep2 = WI.getInsertValueForDB(WI.fillTextValue("step2"), false, null);
		String strStep3 = WI.getInsertValueForDB(WI.fillTextValue("step3"), false, null);
		String strStep4 = WI.getInsertValueForDB(WI.fillTextValue("step4"), false, null);
		String strStep5 = WI.getInsertValueForDB(WI.fillTextValue("step5"), false, null);
		String strStep6 = WI.getInsertValueForDB(WI.fillTextValue("step6"), false, null);
		String strStep7 = WI.getInsertValueForDB(WI.fillTextValue("step7"), false, null);
		String strStep8 = WI.getInsertValueForDB(WI.fillTextValue("step8"), false, null);
		String strStep9 = WI.getInsertValueForDB(WI.fillTextValue("step9"), false, null);
		String strStep10 = WI.getInsertValueForDB(WI.fillTextValue("step10"), false, null);
		
		// A null or empty converted date stops the request before any add or update.
		strEffDate = ConversionTable.convertTOSQLDateFormat(strEffDate);
		
		if(strEffDate == null || strEffDate.length() == 0) {
			strErrMsg = "Enter date of implementation.";
			return null;
		}
		
		try{
			if(iAction == 1 || iAction == 2) {//add or update.
				if(!isNumber(strSalGrade)) {
					strErrMsg = "Invalid value for salary grade.";
					return null;
				}
				String[] astrSteps = {strStep1, strStep2, strStep3, strStep4, strStep5, 
									  strStep6, strStep7, strStep8, strStep9, strStep10};
				for(int i = 0; i < astrSteps.length; ++i) {
					if(!isNumber(astrSteps[i])) {
						strErrMsg = "Invalid value for step "+(i + 1)+".";
						return null;
					}
				}
				
				// Only one valid row may exist per salary grade and effective date. An update
				// leaves its own row out of this check so it can be saved unchanged.
				strSQLQuery = "select step_index from pr_step_increment where "+
							  " salary_grade = "+strSalGrade+
							  " and effective_date = '"+strEffDate+"' and is_valid = 1 and is_del = 0";
				if(iAction == 2)
					strSQLQuery += " and step_index <> "+strInfoIndex;
				// This reuses strSQLQuery to hold the found index, so after this line it no longer
				// holds the lookup query.
				strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
				if(strSQLQuery != null && strSQLQuery.length() > 0) {
					strErrMsg = "A valid salary grade is already existing for the date";
					return null;
				}
				
				if(iAction == 1) {
					strSQLQuery = "insert into pr_step_increment(effective_date, salary_grade, step1, step2, step3, "+
						 		  " step4, step5, step6, step7, step8, step9, step10, encoded_by, create_date) "+
						 		  " values ('"+strEffDate+"', "+strSalGrade+", "+strStep1+", "+strStep2+", "+ 
						 		  strStep3+", "+strStep4+", "+strStep5+", "+strStep6+", "+ strStep7+
						 		  ", "+strStep8+", "+strStep9+", "+strStep10+", "+strAuthID+", '"+WI.getTodaysDate()+"')";						 	
					// Zero affected rows is turned into an SQLException so that it reaches the
					// shared catch and logging below.
					if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
						throw new SQLException();
					}
				}
				else {
					strSQLQuery = "update pr_step_increment set "+
											" effective_date = '"+strEffDate+"', salary_grade = "+strSalGrade+
											", step1 = "+strStep1+", step2 = "+strStep2+", step3 = "+strStep3+
											", step4 = "+strStep4+", step5 = "+strStep5+", step6 = "+strStep6+
											", step7 = "+strStep7+", step8 = "+strStep8+", step9 = "+strStep9+", step10 = "+strStep10+
											",LAST_MODIFIED_BY = "+strAuthID+
											", LAST_MODIFIED_DATE = '"+WI.getTodaysDate()+"'"+
										" where step_index = "+strInfoIndex;
					if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
						throw new SQLException();
					}										
				}
			}			
		}
		catch(SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnPBIGTable(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;	
		}
		
		// Add and update end here with an empty but non-null Vector. Callers tell success
		// from failure by the null.
		return vRetResult;
	}
	
	// salary step increment management
	public Vector operateOnSalaryStepMgmt(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login Again.";
			return null;
		}
		
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		
		String strInfoIndex = WI.fillTextValue("info_index");
		
		if((iAction == 2 || iAction == 0 || iAction == 3) 
			&& (strInfoIndex == null || strInfoIndex.length() == 0)) {
			strErrMsg = "Reference index not found";
			return null;
		}
		if((iAction == 2 || iAction == 0 || iAction == 3) && !isNumber(strInfoIndex)) {
			strErrMsg = "Invalid reference index";
			return null;
		}
		
		if(iAction == 0) {
			strSQLQuery = "update pr_step_inc_mgmt set last_modified_date = '"
										+WI.getTodaysDate()+"', last_modified_by = "+strAuthID+", is_del = 1 "
										+" where step_inc_index = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "PayrollConfig", "operateOnSalaryStep(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}
		
		if(iAction == 3 || iAction == 4) {
			strSQLQuery = "select step_inc_index, step, effective_date, con_setting, duration_val, "+
						  "duration_unit, apply_setting from pr_step_inc_mgmt "+
						  " where is_valid = 1 and is_del = 0";
			if(iAction == 3) strSQLQuery += " and step_inc_index = "+strInfoIndex;

			strSQLQuery += " order by effective_date desc";
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				// The result is flat, with 7 entries per row: index, step, date, con_setting,
				// duration_val, duration_unit, apply_setting.
				while(rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(3)));					
					
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));					
					vRetResult.addElement(rs.getString(7));					
				}
				rs.close();
				if(vRetResult != null && vRetResult.size() != 0)
					return vRetResult;
				else {
					strErrMsg = "Unable to find step increment record";
					return null;
				}
			}
			catch(SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_step_increment TABLE", strErrorToLog, "PayrollConfig", 
				"operateOnSalaryStep(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}
		
		String strStepCon;
		String strEffDate = WI.fillTextValue("effective_date");
		
		String strConSetting = WI.fillTextValue("condition_setting");		
		String strStep = WI.fillTextValue("step");		
		String strEligibility = WI.fillTextValue("eligibility");
		String strEUnit = WI.fillTextValue("eligibility_unit");
		String strApplySet = WI.fillTextValue("apply_setting");
		
		strEffDate = ConversionTable.convertTOSQLDateFormat(strEffDate);
		
		if(strEffDate == null || strEffDate.length() == 0) {
			strErrMsg = "Enter date of effectivity";
			return null;
		}
		
		// The eligibility value is required. The step may be left out.
		if(strEligibility.length() == 0) {
			strErrMsg = "Enter value for condition";
			return null;
		}
		
		strStep = WI.getInsertValueForDB(strStep, false, null);		
		
		try{
			if(iAction == 1 || iAction == 2) {//add or update.
				if(!isNumber(strStep) || !isNumber(strConSetting) || !isNumber(strEligibility) ||
				   !isNumber(strEUnit) || !isNumber(strApplySet)) {
					strErrMsg = "Invalid value in step setting.";
					return null;
				}
				// With a step, a clash is any row on the same date with that step or with no step.
				// Without a step, any row on that date clashes. For example, if a date already has
				// step 3, adding step 5 works, but adding step 3 or a row with no step is refused.
				strStepCon = "";
				if(strStep != null)
					strStepCon = " and (step = "+strStep+" or step is null) ";
				
				strSQLQuery = "select step_inc_index from pr_step_inc_mgmt where "+
							  " effective_date = '"+strEffDate+"' and is_valid = 1 and is_del = 0 "+
							  strStepCon;
				
				if(iAction == 2)
					strSQLQuery += " and step_inc_index <> "+strInfoIndex;
				strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
				if(strSQLQuery != null && strSQLQuery.length() > 0) {
					// A null step means the new row applies to every step, which is why it is
					// refused whenever the date already has a row.
					if(strStep == null)
						strErrMsg = "Cannot have more than one step setting on the same date ";
					else
						strErrMsg = "A valid step setting is already set for the date.";
					return null;
				}
				
				if(iAction == 1) {
					strSQLQuery = "insert into pr_step_inc_mgmt(effective_date, step, con_setting, duration_val, "+
						 		  " duration_unit, apply_setting, encoded_by, create_date) "+
						 		  " values ('"+strEffDate+"' ,"+strStep+" ,"+strConSetting+" ,"+strEligibility+
						 		  " ,"+strEUnit+ " ,"+strApplySet+ " ,"+strAuthID+",'"+WI.getTodaysDate()+"')";						 	
					// Zero affected rows is thrown as an SQLException so the shared catch logs the
					// insert.
					if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
						throw new SQLException();
					}
				}
				else {
					strSQLQuery = "update pr_step_inc_mgmt set "+
											" effective_date = '"+strEffDate+"', step = "+strStep+ 
											", con_setting = "+strConSetting+
											", duration_val = "+strEligibility+
											", duration_unit = "+strEUnit+
											", apply_setting = "+strApplySet+
											",LAST_MODIFIED_BY = "+strAuthID+
											", LAST_MODIFIED_DATE = '"+WI.getTodaysDate()+"'"+
										" where step_inc_index = "+strInfoIndex;
					// The same applies here: a failed update is routed through the catch below.
					if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
						throw new SQLException();
					}										
				}
			}			
		}
		catch(SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnPBIGTable(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;	
		}
		
		return vRetResult;
	}
	
	/**
	 * Null and the word "null" (any case, trimmed) pass, so optional numeric fields get through.
	 * Anything else must parse as a BigDecimal: "12.50" and "-3" pass, while "" and "1,000" fail.
	 */
	private boolean isNumber(String strVal) {
		if(strVal == null || strVal.trim().equalsIgnoreCase("null"))
			return true;
		try {
			new java.math.BigDecimal(strVal.trim());
			return true;
		}
		catch(NumberFormatException nfe) {
			return false;
		}
	}

/*
 * Payroll configuration. The GSIS contribution and minimum daily rate handlers
 * read, validate, save and delete records for the request's action code:
 * 0 delete, 1 create, 2 edit, 3 view one, 4 view all.
 */

	/**
	 * Turns user text into a number literal that can be placed in SQL. It returns null for null or
	 * non-numeric input, and it never returns exponent notation. For example, " 1.50 " becomes
	 * "1.50" and "1e3" becomes "1000".
	 */
	private static String toSQLNumber(String strValue)
	{
		if (strValue == null)
			return null;
		try
		{
			return new BigDecimal(strValue.trim()).toPlainString();
		}
		catch(NumberFormatException nfe)
		{
			return null;
		}
	}

	/**
	 * Handles one GSIS table action chosen by iAction. It returns null on failure with strErrMsg
	 * set. Delete, create and edit return an empty Vector on success, and the views return
	 * flattened rows.
	 */
	public Vector operateOnGSISTable(DBOperation dbOP, HttpServletRequest req, int iAction)
	{
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();

		WebInterface WI = new WebInterface(req);
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) 
		{
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}

		String strInfoIndex = WI.fillTextValue("info_index");
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
		// Only delete, edit and view one need a record index. Create and view all ignore
		// info_index.
		if (iAction == 0 || iAction == 2 || iAction == 3)
		{
			strInfoIndex = toSQLNumber(strInfoIndex);
			if (strInfoIndex == null)
			{
				strErrMsg = "Error in connection. Please try again.";
				return null;
			}
		}

		//if Delete operation is called.
		if (iAction == 0)
		{     
			// Deletion is a soft delete. The row is flagged is_valid = 0 and is_del = 1 so every
			// select that filters on those flags skips it.
			strSQLQuery = "update pr_gsistable set last_modified_date='"+WI.getTodaysDate()+"',last_modified_by ="+
										strAuthID+",is_valid = 0, is_del = 1 where gsis_index = "+strInfoIndex;

			// Delete and edit pass the login log index and table name. Create passes nulls.
			if (dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "pr_gsistable", true) < 1) 
			{
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnGSISTable(..)");
				System.out.println(strSQLQuery);
				return null; 
			}
			return vRetResult; // success deleting...
		}

		if (iAction == 3 || iAction == 4) //view specific / view all
		{
			strSQLQuery = "select gsis_index, tot_contribution, contribution_unit, percent_of, share_ps, share_ps_unit, share_gs, "+
					"share_gs_unit, implement_date,  max_share_ps, max_share_gs, "+
					"gsis_ec, gsis_ec_unit, max_gsis_ec from pr_gsistable  where is_valid = 1 and is_del = 0";

			// Without the index filter, view one would return every valid row.
			if (iAction == 3)
				strSQLQuery += " and gsis_index = "+strInfoIndex;

			// Newest effective date comes first.
			strSQLQuery += " order by implement_date desc ";

			try
			{
				rs = dbOP.executeQuery(strSQLQuery);
				String[] astrConvertPercentTotContri = {"% of", " Fixed amount"}; 
				String[] astrConvertSalContri = {""," Basic Monthly Salary", " Gross Monthly Salary"}; 
				String[] astrConvertPercentShare = {"%", " Fixed amount"}; 
				String strTemp = null;

				while(rs.next())
				{
					vRetResult.addElement(rs.getString(1));
					// View one returns 14 raw fields per row, in the select order, for filling the
					// edit form. View all returns 9 display fields per row: index, total text, PS
					// text, GS text, date, max PS, max GS, EC text and max EC.
					if (iAction == 3) //view specific, raw values
					{
						vRetResult.addElement(rs.getString(2));
						vRetResult.addElement(rs.getString(3));
						vRetResult.addElement(rs.getString(4));
						vRetResult.addElement(rs.getString(5));
						vRetResult.addElement(rs.getString(6));
						vRetResult.addElement(rs.getString(7));
						vRetResult.addElement(rs.getString(8));
						vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(9)));
						vRetResult.addElement(rs.getString(10));
						vRetResult.addElement(rs.getString(11));
						vRetResult.addElement(rs.getString(12));
						vRetResult.addElement(rs.getString(13));
						vRetResult.addElement(rs.getString(14));
					}
					else
					{
						// Index 1 of contribution_unit means a fixed amount, so no salary basis is
						// appended. Otherwise percent_of picks the basis, which must be 1 or 2;
						// index 0 of astrConvertSalContri is empty. The unit columns must be 0 or
						// 1 to index these arrays.
						if (rs.getInt(3) == 1) //for predetermined amount
						{
							vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(2), true)
																+astrConvertPercentTotContri[rs.getInt(3)]);
						}
						else
						{
							vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(2), true)
																+astrConvertPercentTotContri[rs.getInt(3)] 
																+astrConvertSalContri[rs.getInt(4)]);
						}

						vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(5), true)
																	+astrConvertPercentShare[rs.getInt(6)]);
						vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(7), true)
																	+astrConvertPercentShare[rs.getInt(8)]);

						vRetResult.addElement(WI.formatDate(rs.getDate(9), 6));
						vRetResult.addElement(rs.getString(10));
						vRetResult.addElement(rs.getString(11));

						vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(12), true)
																+astrConvertPercentShare[rs.getInt(13)]);
						vRetResult.addElement(rs.getString(14));
					}
				}
				rs.close();
				// An empty result is reported as a failure (null) rather than an empty Vector.
				if (vRetResult == null || vRetResult.size() == 0) 
				{
					strErrMsg = "GSIS contribution information is not created yet.";
					return null; 
				}

				return vRetResult;
			}
			catch(SQLException sqlE)
			{
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnGSISTable(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null; 
			}
		}

		// initialize
		String strTotalCont = WI.fillTextValue("tot_contribution");
		String strTotConUnit = WI.fillTextValue("con_unit");
		String strTotConPer = WI.fillTextValue("percent_");
		String strImplementDT = WI.fillTextValue("imp_date");
		String strSharePS = WI.fillTextValue("share_ps");
		String strSharePSUnit = WI.fillTextValue("share_ps_unit");
		String strMaxSharePS = WI.fillTextValue("max_share_ps");
		String strShareGS = WI.fillTextValue("share_gs");
		String strShareGSUnit = WI.fillTextValue("share_gs_unit");
		String strMaxShareGS = WI.fillTextValue("max_share_gs");
		String strEC = WI.fillTextValue("gsis_ec");
		String strECUnit = WI.fillTextValue("gsis_ec_unit");
		String strMaxEC = WI.fillTextValue("max_gsis_ec");

		double dSharePS = 0, dShareGS = 0;
		double dMaxSharePS = 0, dMaxShareGS = 0;
		double dEC = 0, dMaxEC = 0;

		// Required fields are checked before the date and before any query runs, so no database
		// work happens on an incomplete form.
		if (strTotalCont.length() == 0 || strSharePS.length() == 0 || 
				strShareGS.length() == 0 || strEC.length() == 0)
		{
			strErrMsg = "Please enter Total Contribution, Employer contribution,<br> employee contribution and employee compensation(EC) value.";
			return null; 
		}
		if (strImplementDT.length() == 0)
		{
			strErrMsg = "Please enter effective date.";
			return null; 
		}

		if (strMaxSharePS.length() == 0 || strMaxShareGS.length() == 0 || strMaxEC.length() == 0)
		{
			strErrMsg = " Please enter maximum employer, employee and EC value.";
			return null; 
		}

		// check for the dup entry...
		strImplementDT = ConversionTable.convertTOSQLDateFormat(strImplementDT);
		if (strImplementDT == null)
		{
			strErrMsg = "Date is in wrong format.";
			return null; 			
		}

		//iAction == 1 or 2
		strSQLQuery = "select count(*) from pr_gsistable where implement_date = '"+strImplementDT+
												"' and is_valid = 1 and is_del = 0";
		// An edit leaves its own row out of the count, so re-saving a record with an unchanged
		// date is not a duplicate.
		if (iAction == 2)
			strSQLQuery += " and gsis_index <> "+strInfoIndex;

		try
		{
			rs = dbOP.executeQuery(strSQLQuery);
			// count(*) always yields exactly one row, so next() is not tested.
			rs.next();
			if (rs.getInt(1) > 0)
			{
				rs.close();
				strErrMsg = "Can't create duplicate entry.";
				return null; 			
			}
			rs.close();

			// Thousands separators are stripped before parsing, so "1,250.00" parses as 1250.00.
			strSharePS = ConversionTable.replaceString(strSharePS, ",","");
			strShareGS = ConversionTable.replaceString(strShareGS, ",","");

			strMaxSharePS = ConversionTable.replaceString(strMaxSharePS, ",","");
			strMaxShareGS = ConversionTable.replaceString(strMaxShareGS, ",","");

			strEC = ConversionTable.replaceString(strEC, ",","");
			strMaxEC = ConversionTable.replaceString(strMaxEC, ",","");

			// Parsed values are used only for the cap comparison below. The strings are what get
			// stored.
			if (toSQLNumber(strSharePS) == null || toSQLNumber(strShareGS) == null || toSQLNumber(strEC) == null ||
					toSQLNumber(strMaxSharePS) == null || toSQLNumber(strMaxShareGS) == null || toSQLNumber(strMaxEC) == null)
				throw new SQLException();
			dSharePS  = Double.parseDouble(WI.getStrValue(strSharePS,"0"));
			dShareGS  = Double.parseDouble(WI.getStrValue(strShareGS,"0"));
			dEC  = Double.parseDouble(WI.getStrValue(strEC,"0"));

			dMaxSharePS  = Double.parseDouble(WI.getStrValue(strMaxSharePS,"0"));
			dMaxShareGS  = Double.parseDouble(WI.getStrValue(strMaxShareGS,"0"));
			dMaxEC  = Double.parseDouble(WI.getStrValue(strMaxEC,"0"));

			//if fixed amount is selected, cap the amount at the maximum amount
			if (strSharePSUnit.equals("1")) //fixed amt
			{
				if (dSharePS > dMaxSharePS)
					strSharePS = Double.toString(dMaxSharePS);
			}
			if (strShareGSUnit.equals("1"))//fixed amt
			{
				if (dShareGS > dMaxShareGS)
					strShareGS = Double.toString(dMaxShareGS);
			}
			if (strECUnit.equals("1"))//fixed amt
			{
				if (dEC >  dMaxEC)
					strEC = Double.toString(dMaxEC);
			}

			// Every value is normalized before it is concatenated into SQL. Any one that is not
			// numeric sends the call down the same error path as a failed query.
			strTotalCont = toSQLNumber(strTotalCont);
			strTotConUnit = toSQLNumber(strTotConUnit);
			strTotConPer = toSQLNumber(strTotConPer);
			strSharePS = toSQLNumber(strSharePS);
			strSharePSUnit = toSQLNumber(strSharePSUnit);
			strShareGS = toSQLNumber(strShareGS);
			strShareGSUnit = toSQLNumber(strShareGSUnit);
			strMaxSharePS = toSQLNumber(strMaxSharePS);
			strMaxShareGS = toSQLNumber(strMaxShareGS);
			strEC = toSQLNumber(strEC);
			strECUnit = toSQLNumber(strECUnit);
			strMaxEC = toSQLNumber(strMaxEC);
			if (strTotalCont == null || strTotConUnit == null || strTotConPer == null ||
					strSharePS == null || strSharePSUnit == null || strShareGS == null ||
					strShareGSUnit == null || strMaxSharePS == null || strMaxShareGS == null ||
					strEC == null || strECUnit == null || strMaxEC == null)
				throw new SQLException();

			// for insert operations
			if (iAction == 1) //create new entry
			{
				strSQLQuery = "insert into pr_gsistable (tot_contribution, contribution_unit, "+
											" percent_of, share_ps, share_ps_unit, share_gs, share_gs_unit, "+
											" implement_date, encoded_by, create_date, max_share_ps, max_share_gs, "+
											" gsis_ec, gsis_ec_unit, max_gsis_ec) values ("
									+strTotalCont+","+strTotConUnit+","
									+strTotConPer+","+strSharePS+","
									+strSharePSUnit+","+strShareGS+","
									+strShareGSUnit+",'"
									+strImplementDT+"',"+strAuthID+",'"
									+WI.getTodaysDate()+"',"
									+strMaxSharePS+","+strMaxShareGS+","
									+strEC+","+strECUnit+","+strMaxEC+")";

				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) 
					throw new SQLException(); 
			}
			else
			{
				strSQLQuery = "update pr_gsistable set  tot_contribution = "+strTotalCont+
									", contribution_unit = "+strTotConUnit+
									", percent_of = "+strTotConPer+
									", share_ps = "+strSharePS+
									", share_ps_unit = "+strSharePSUnit+
									", share_gs = "+strShareGS+
									", share_gs_unit = "+strShareGSUnit+
									", max_share_ps = "+strMaxSharePS+
									", max_share_gs = "+strMaxShareGS+
									", gsis_ec = "+strEC+
									", gsis_ec_unit = "+strECUnit+
									", max_gsis_ec = "+strMaxEC+
									", implement_date = '"+strImplementDT+
									"',last_modified_date = '"+WI.getTodaysDate()+
									"',last_modified_by = "+strAuthID+
									" where gsis_index = "+strInfoIndex;

				if (dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "pr_gsistable", true) < 1) 
					throw new SQLException(); 
			}
		}
		catch(SQLException sqlE)
		{
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnGSISTable(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null; 
		}

		// An empty Vector signals success and distinguishes it from the null returned on failure.
		return new Vector(); //success operation
	}

	/**
	 * Same action codes and return rules as operateOnGSISTable, for the minimum daily rate table.
	 */
	public Vector operateOnMinDailyRate(DBOperation dbOP, HttpServletRequest req, int iAction)
	{
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();

		WebInterface WI = new WebInterface(req);
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) 
		{
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}

		String strInfoIndex = WI.fillTextValue("info_index");
		// Only delete, edit and view one need a record index.
		if (iAction == 0 || iAction == 2 || iAction == 3)
		{
			strInfoIndex = toSQLNumber(strInfoIndex);
			if (strInfoIndex == null)
			{
				strErrMsg = "Error in connection. Please try again.";
				return null;
			}
		}

		//if Delete operation is called.
		if (iAction == 0)
		{
			// Soft delete, as for the GSIS table. The row stays but drops out of every select that
			// filters on is_valid and is_del.
			strSQLQuery = "update pr_min_daily_rate set last_modified_date='"+WI.getTodaysDate()+"',last_modified_by ="+
										strAuthID+", is_valid = 0, is_del = 1 "+
										" where rate_index = "+strInfoIndex;
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) 
			{
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnMinDailyRate(..)");
				System.out.println(strSQLQuery);
				return null; 
			}
			return vRetResult; // success deleting...
		}

		if (iAction == 3 || iAction == 4) //view specific / view all
		{
			strSQLQuery = "select rate_index, rate, implement_date from pr_min_daily_rate  where is_valid = 1 and is_del = 0";

			if (iAction == 3)
				strSQLQuery += " and rate_index = "+strInfoIndex;

			strSQLQuery += " order by implement_date desc ";

			try
			{
				rs = dbOP.executeQuery(strSQLQuery);
				// Each row adds 3 elements: index, formatted rate and effective date.
				while(rs.next())
				{
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getString(2), true));
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(3)));
				}
				rs.close();
				// No valid rate is reported as a failure (null).
				if (vRetResult == null || vRetResult.size() == 0) 
				{
					strErrMsg = "No valid minimum daily rate found";
					return null; 
				}

				return vRetResult;
			}
			catch(SQLException sqlE)
			{
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnGSISTable(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null; 
			}
		}

		// initialize
		String strImplementDT = WI.fillTextValue("imp_date");
		String strMinRate = WI.fillTextValue("rate");

		if (strMinRate.length() == 0)
		{
			strErrMsg = "Please enter minimum daily rate.";
			return null; 
		}

		if (strImplementDT.length() == 0)
		{
			strErrMsg = "Please enter effective date.";
			return null; 
		}

		// check for the dup entry...
		strImplementDT = ConversionTable.convertTOSQLDateFormat(strImplementDT);
		if (strImplementDT == null)
		{
			strErrMsg = "Date is in wrong format.";
			return null; 			
		}

		//iAction == 1 or 2
		strSQLQuery = "select count(*) from pr_min_daily_rate where implement_date = '"+strImplementDT+
												"' and is_valid = 1 and is_del = 0";
		// An edit leaves its own row out of the duplicate count.
		if (iAction == 2)
			strSQLQuery += " and rate_index <> "+strInfoIndex;

		try
		{
			rs = dbOP.executeQuery(strSQLQuery);
			rs.next();
			if (rs.getInt(1) > 0)
			{
				rs.close();
				strErrMsg = "Can't create duplicate entry.";
				return null; 			
			}
			rs.close();

			// Commas are removed first, so "1,250.50" becomes "1250.50" instead of being rejected.
			strMinRate = ConversionTable.replaceString(strMinRate, ",","");
			strMinRate = toSQLNumber(strMinRate);
			if (strMinRate == null)
				throw new SQLException();
			// for insert operations
			if (iAction == 1) //create new entry
			{
				strSQLQuery = "insert into pr_min_daily_rate (rate, implement_date, encoded_by, create_date) "+
											" values ("+strMinRate+",'"+strImplementDT+"',"+
											strAuthID+",'"+WI.getTodaysDate()+"')";

				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) 
					throw new SQLException(); 
			}
			else
			{
				strSQLQuery = "update pr_min_daily_rate set  rate = "+strMinRate+
									", implement_date = '"+strImplementDT+
									"', last_modified_date = '"+WI.getTodaysDate()+
									"', last_modified_by = "+strAuthID+
									" where rate_index = "+strInfoIndex;

				// The update is passed true for the last argument while the insert passes false.
				// Neither passes a login log index.
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, true) < 1) 
					throw new SQLException(); 
			}
		}
		catch(SQLException sqlE)
		{
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnGSISTable(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null; 
		}

		return new Vector(); //success operation
	}



/**
	* Description : Add, Edit, Remove information of Cash Gift.
	* Parameter: iAction
	* 				1 = Add
	*					2 = Edit
	*					0 = Remove
	*			 		3 = Load info for edit
	*					4 = List of all active cash gift
	* Return: Vector having details of the information.
	* 			 vector structure for 3 and 4 is given below
	*				0 - set_index
	*				1 - amount
	*				2 - Name of the cash gift
**/
	public Vector operateOnCashGift(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strSQLQuery = null;
		ResultSet rs       = null;

		Vector vRetResult = new Vector();

		WebInterface WI = new WebInterface(req);

		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}

		String strInfoIndex = WI.fillTextValue("info_index");

		if ((iAction == 0 || iAction == 2 || iAction == 3) && !isIndex(strInfoIndex)){
			strErrMsg = "Reference index is not found.";
			return null;
		}

		if (iAction == 0){
			strSQLQuery = "update pr_cash_gift set last_modified_date='"+ WI.getTodaysDate() +"',last_modified_by =" +strAuthID+
						", is_valid = 0, is_del = 1 "+
						" where set_index = "+ strInfoIndex;
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery ;
				ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PayrollConfig","operateOnCashGift(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}	

		if (iAction == 3|| iAction ==4){ 
			strSQLQuery = "select set_index, amount, gift_name from pr_cash_gift  where is_valid = 1 and is_del = 0";
			if (iAction == 3)
				strSQLQuery += " and set_index = "+strInfoIndex; 
			
			strSQLQuery += " order by gift_name desc ";
			
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				while (rs.next()) {
					vRetResult.addElement(rs.getString(1)); //set_index
					vRetResult.addElement(CommonUtil.formatFloat(rs.getString(2),true)); //currency	
					vRetResult.addElement(rs.getString(3)); //Name of gift		
				}				
				rs.close();
				if (vRetResult != null && vRetResult.size() != 0)
					return vRetResult;
				else{
					strErrMsg = "No valid cash gift found"; 
					return null;
				}	
			} catch (SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery ;
				ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PayrollConfig","operateOnCashGift(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}	
		}	

		String strGiftName  = WI.fillTextValue("gift_name");
		String strGiftAmount  = WI.fillTextValue("amount");

		if (strGiftAmount.length() == 0){
			strErrMsg = "Please enter cash gift amount";
			return null;		
		}	
		if (strGiftName.length() == 0){
			strErrMsg = "Please enter name.";
			return null;		
		}
		//escape quotes so the name can be used inside SQL string literals
		strGiftName = ConversionTable.replaceString(strGiftName,"'","''");

		/** Can't enter duplicate entry**/
		strSQLQuery = "select count(*) from pr_cash_gift where gift_name = '"+strGiftName+"' and is_valid = 1 and is_del = 0";
		if (iAction == 2) //Edit
			strSQLQuery = strSQLQuery + " and set_index <> " + strInfoIndex;	

		try {
			rs = dbOP.executeQuery(strSQLQuery);
			rs.next();
			if (rs.getInt(1) > 0){
				rs.close();
				strErrMsg = "Can't create duplicate entry.";
				return null;
			}
			else 
				rs.close();

			strGiftAmount = ConversionTable.replaceString(strGiftAmount,",","");
			if (!isNonEmptyNumber(strGiftAmount)){
				strErrMsg = "Please enter a valid cash gift amount";
				return null;
			}

			if (iAction == 1){ //Add
				strSQLQuery = "insert into pr_cash_gift (amount, gift_name, encoded_by, create_date)  "+
								"values ("+strGiftAmount+",'"+strGiftName+"',"+strAuthID+",'"+WI.getTodaysDate()+"')";	
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
					throw new SQLException();
			}
			else { //edit
				strSQLQuery = "update pr_cash_gift set  amount = "+strGiftAmount+", gift_name = '"+strGiftName+"', last_modified_date = '"+
					WI.getTodaysDate()+"', last_modified_by = "+strAuthID+
					" where set_index = "+strInfoIndex;
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, true) < 1)
					throw new SQLException();
			}
		} catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery ;
			ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PayrollConfig","operateOnCashGift(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}	
		return new Vector();
	}
/**
	* Description : Assign, Remove and List cash gift setting of employees
	* Parameter: iAction
	* 				1 = Assign the selected cash gift to the filtered employees
	*					0 = Delete the setting of one employee
	*					4 = List employees, with their gift if with_schedule is 1,
	*					    otherwise those without a gift setting
	* Return: Vector having details of the employees.
	*				Vector with the following structure is returned for 4
	*				0 - user index
	*				1 - ID number
	*				2 - first name
	*				3 - middle name
	*				4 - last name
	*				5 - college name
	*				6 - department name
	*				7 - length of service
	*				8 - gift name (with schedule only)
	*				9 - gift set index (with schedule only)
*/
	public Vector operateOnUserGiftSetting(DBOperation dbOP, HttpServletRequest req, int iAction) {
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		CreateTable CT = new CreateTable();
		String strOverWrite = WI.fillTextValue("is_overwrite");
		String strGiftIndex = WI.fillTextValue("gift_index");
		String strEmpIndex  = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		String strInfoIndex = WI.fillTextValue("info_index");
		String strSort = null;
		String strCon  = null;
		String strTempTable = null;
		if (!isIndex(strInfoIndex) && iAction == 0){
			strErrMsg = "Reference index is not found.";
			return null;
		}
		if (iAction == 0){
			strSQLQuery = "delete from pr_cash_gift_emp_set where user_index = " + strInfoIndex;
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery ;
				ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PReDTRME.java","operateOnUserGiftSetting(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}
		if (strGiftIndex.length() > 0 && !isIndex(strGiftIndex)){
			strErrMsg = "Please select Gift name";
			return null;
		}
		String strEmpCatg = WI.fillTextValue("employee_category");
		//If strEmpCatg length is zero - it means ALL is selected. 
		if (strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if (strEmpCatg.equals("1")) 
			strEmpCatg = " and teaching_staff = 1 ";
		else	
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";

		String [] astrFieldName = {
			"info_faculty_basic.pt_ft","info_faculty_basic.emp_type_index", 
			"info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX"};


		String []astrFieldValue = {
			WI.fillTextValue("pt_ft"), WI.fillTextValue("emp_type_index"), 
			WI.fillTextValue("c_index"),WI.fillTextValue("d_index")};
		for (int i = 0; i < astrFieldValue.length; ++i) {
			if (astrFieldValue[i] != null && astrFieldValue[i].length() > 0 && !isIndex(astrFieldValue[i])) {
				strErrMsg = "Invalid search condition.";
				return null;
			}
		}

		String []astrCon = {"=","=","=","="};

		boolean [] abolIsString = {false, false, false,false};

		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon,abolIsString);

		String [] astrSortByFieldName = {
			WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),
			WI.fillTextValue("sort_by3")};
		
		String [] astrAscDesc = {
			WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"),
			WI.fillTextValue("sort_by3_con")};
		strSort = super.constructSortByCondition(astrSortByFieldName, astrAscDesc); 
		String strEligibleCon = "";
		String strEligibleVal = WI.fillTextValue("eligibility");
		String strEligibleUnit = WI.fillTextValue("eligibility_unit");
		String strLOS = null;
		String strTodaysDate = WI.getTodaysDate(1);
		Calendar calTemp = Calendar.getInstance();
		if (strEligibleVal.length() > 0) {
			calTemp.setTime(ConversionTable.convertMMDDYYYYToDate(WI.getTodaysDate(1)));
			if (strEligibleUnit.equals("2"))
				calTemp.add( Calendar.MONTH, -1 * Integer.parseInt(strEligibleVal));
			else
				calTemp.add( Calendar.YEAR, -1 * Integer.parseInt(strEligibleVal));					
			strEligibleCon = " and doe <= '"+ ConversionTable.convertTOSQLDateFormat(calTemp.getTime()) + "'";			
		}
			
		if (WI.fillTextValue("emp_id").length() > 0 && strEmpIndex == null){
			strErrMsg = "Employee ID entered is invalid";
			return null;
		}
		if (strEmpIndex != null){
			strEmpCatg = "";
			strCon = "";
			strEligibleCon = "";
			strEmpIndex = " and info_faculty_basic.user_index = "+strEmpIndex;
		}	
		else
			strEmpIndex = "";
		if (iAction == 1) {
			if (strGiftIndex.length() == 0){
				strErrMsg = "Please select Gift name";
				return null;
			}	
			strTempTable = CT.createUniqueTable(dbOP,"(user_index int)");
			if (strTempTable == null){
				strErrMsg = "Error in Creating Temporary Table";
				return null;
			}
			dbOP.forceAutoCommitToFalse();
			strSQLQuery = "insert into "+strTempTable +" select info_faculty_basic.user_index from info_faculty_basic " +
							" join user_table on (user_table.user_index = info_faculty_basic.user_index) "+
							" where info_faculty_basic.is_valid = 1 and info_faculty_basic.is_del = 0  "+
							" and user_table.is_valid = 1 and user_table.is_del = 0 "+ 
							" and (expire_date is null or expire_date >='"+WI.getTodaysDate()+"')" +
							strEmpIndex + strEmpCatg + strCon + strEligibleCon;
			if (!strOverWrite.equals("1"))
				strSQLQuery += " and not exists(select user_index from pr_cash_gift_emp_set "+
						" where pr_cash_gift_emp_set.user_index = info_faculty_basic.user_index)";
			try {
			
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
				
				strSQLQuery = "delete from pr_cash_gift_emp_set where exists(select user_index from "+strTempTable+
							"   where pr_cash_gift_emp_set.user_index = "+strTempTable+".user_index)";
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
				
				strSQLQuery = "insert into pr_cash_gift_emp_set " +
									" select user_index, "+strGiftIndex+" from "+strTempTable;
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
			}catch (SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery ;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,"PayrollConfig","operateOnUserGiftSetting(..)");
				sqlE.printStackTrace();
				CT.dropUniqueTable(dbOP, strTempTable);
				dbOP.rollbackOP();
				System.out.println(strSQLQuery);
				return null;
			}
			CT.dropUniqueTable(dbOP, strTempTable);
			dbOP.commitOP();	
		}	

		if (iAction == 4){ //simple search.
			if (strSort.length() == 0)
				strSort = " order by lname";
			else	
				strSort += ", lname";
			if (WI.fillTextValue("with_schedule").equals("1")){
				strSQLQuery = "select pr_cash_gift_emp_set.user_index, id_number, fname, mname, lname, c_name, "+
				" d_name, doe, gift_name, pr_cash_gift_emp_set.set_index from pr_cash_gift_emp_set "+
				" join pr_cash_gift on (pr_cash_gift_emp_set.set_index = pr_cash_gift.set_index) "+
				" join user_table on (pr_cash_gift_emp_set.user_index = user_table.user_index) "+
				" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
				" left join college on (info_faculty_basic.c_index = college.c_index) "+
				" left join department on (info_faculty_basic.d_index = department.d_index) "+
				" where user_table.is_valid = 1 "+
				" and (expire_date is null or expire_date >='"+WI.getTodaysDate()+"')";
				if (strGiftIndex.length() > 0)
					strSQLQuery = strSQLQuery + " and pr_cash_gift_emp_set.set_index = "+strGiftIndex;
			}
			else{
				strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, c_name, d_name, doe  from user_table "+
					" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
					" left join college on (info_faculty_basic.c_index = college.c_index) "+
					" left join department on (info_faculty_basic.d_index = department.d_index) "+
					" where user_table.is_valid = 1 "+
					" and (expire_date is null or expire_date >='"+WI.getTodaysDate()+"')" +
					" and not exists(select user_index from pr_cash_gift_emp_set "+
					" where pr_cash_gift_emp_set.user_index = user_table.user_index) ";
			}
			strSQLQuery += strEmpIndex + strEmpCatg + strCon  + strEligibleCon + strSort;
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				while (rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));
					vRetResult.addElement(rs.getString(7));
					strLOS = ConversionTable.differenceInYearMonthDays(ConversionTable.convertMMDDYYYYToDate(strTodaysDate),rs.getDate(8),0);
					vRetResult.addElement(strLOS);
					if (WI.fillTextValue("with_schedule").equals("1")){
						vRetResult.addElement(rs.getString(9));
						vRetResult.addElement(rs.getString(10));
					}
				}
				rs.close();
			}catch (SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery ;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,"PayrollConfig","operateOnUserGiftSetting(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}	
		return vRetResult;
	}

	private static boolean isIndex(String strValue) {
		if (strValue == null || strValue.length() == 0)
			return false;
		try {
			Long.parseLong(strValue.trim());
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	private static boolean isNonEmptyNumber(String strValue) {
		if (strValue == null || strValue.length() == 0)
			return false;
		try {
			new java.math.BigDecimal(strValue.trim());
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}



	/**
	 * operationCode = 0-delete, 1-add, 2-edit, 3-view one, 4-view all
	 */
	
	public Vector operateOnTaxOverride(DBOperation dbOP, HttpServletRequest req, int iAction){
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();		
		WebInterface WI = new WebInterface(req);

		//authentication check is a must.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}

		
		String strInfoIndex = WI.fillTextValue("info_index");
		if((iAction == 0 || iAction == 2 || iAction == 3) && !isNumeric(strInfoIndex)){
			strErrMsg = "Invalid tax override reference.";
			return null;
		}
		if(iAction == 0){
			strSQLQuery = "update pr_tax_override set last_modified_date= '"+WI.getTodaysDate()+
			"', last_modified_by ="+strAuthID+", is_del = 1 "+
			" where setting_index = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnTaxOverride(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}
		
		String strEffDate = null;
		String strPercentage = null;
		String strCategory = null;
		String strStatus = null;
		String strPercentOf = null;
				
		if(iAction != 3 && iAction != 4){
			strEffDate = WI.fillTextValue("date_from");
			strPercentage = WI.fillTextValue("percent");
			strPercentOf = WI.fillTextValue("percent_of");
			strCategory = WI.fillTextValue("employee_category");
			strStatus = WI.fillTextValue("pt_ft");
			WI.fillTextValue("work_type");		

			if(strEffDate.length() == 0){
				strErrMsg = "Please enter effective date.";
				return null;
			}
			if(strPercentage.length() == 0){
				strErrMsg = "Please enter percentage";
				return null;
			}			
			strEffDate = ConversionTable.convertTOSQLDateFormat(strEffDate);
			if(strEffDate == null){
				strErrMsg = "Date is in wrong format.";
				return null;
			}
			if(!isNumeric(strCategory)){
				strErrMsg = "Employee category is invalid.";
				return null;
			}
			if(!isNumeric(strStatus)){
				strErrMsg = "Employment status is invalid.";
				return null;
			}
			
			strSQLQuery = "select count(*) from pr_tax_override where effective_date = '"+strEffDate+"' and is_del = 0 ";
			strSQLQuery = strSQLQuery + " and ((category = "+strCategory+" and status = "+strStatus+")"+
			"   or (category = 2 and status = 3) or (category = 2 and status = "+strStatus+")"+
			"   or (category = "+strCategory+" and status = 3) )";
			if(iAction == 2)
				strSQLQuery = strSQLQuery + " and setting_index <> "+strInfoIndex;
				
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				rs.next();
				if(rs.getInt(1) > 0){
					rs.close();
					strErrMsg = "Conflict in setting found. Please check your values.";
					return null;
				}
				rs.close();
			
				strPercentage = ConversionTable.replaceString(strPercentage, ",", "");
				if(!isNumeric(strPercentage)){
					strErrMsg = "Percentage is invalid.";
					return null;
				}
				if(strPercentOf.length() > 0 && !isNumeric(strPercentOf)){
					strErrMsg = "Percent of is invalid.";
					return null;
				}
				strPercentOf = WI.getInsertValueForDB(strPercentOf, false, null);
				if(iAction == 1){
					strSQLQuery = "insert into pr_tax_override "+
					" (effective_date, percentage, percent_of,  category, status, encoded_by, create_date) "+
					" values ('"+strEffDate+"',"+strPercentage+", "+strPercentOf+", "+strCategory+", "+
					strStatus+", "+strAuthID+", '"+WI.getTodaysDate()+"')";
					if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
						throw new SQLException();
				}else{
					strSQLQuery = "update pr_tax_override set "+			
					" effective_date = '"+strEffDate+"', percentage = "+strPercentage+
					", percent_of = "+strPercentOf+", category = "+strCategory+
					", status = "+strStatus+", last_modified_date = '"+WI.getTodaysDate()+"'"+
					", last_modified_by = "+strAuthID+" where setting_index = "+strInfoIndex ;
					if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, true) < 1)
						throw new SQLException();				
				}
			}catch(SQLException sqlE){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnTaxOverride(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}
			return new Vector();
		}
		//view one / view all.
		strSQLQuery = "select setting_index, category, status, effective_date, percentage, percent_of "+
					  " from pr_tax_override where is_del = 0 ";
		
		if(iAction == 3)
			strSQLQuery +=  " and setting_index = "+strInfoIndex;
		
		strSQLQuery += " order by effective_date desc ";
						
		try{
			rs = dbOP.executeQuery(strSQLQuery);			
			while(rs.next()){
				vRetResult.addElement(rs.getString(1));	 //0					
				vRetResult.addElement(rs.getString(2));	 //1
				vRetResult.addElement(rs.getString(3));	 //2
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(4)));	 //3
				vRetResult.addElement(CommonUtil.formatFloat(rs.getString(5), true));	 //4
				vRetResult.addElement(rs.getString(6));  //5
			}
			rs.close();
			
			if(vRetResult == null || vRetResult.size() ==0){
				strErrMsg = "No valid tax override found";
				return null;
			}
		
		}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnTaxOverride(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}										
		return vRetResult;
	}

	public Vector operateOnSalaryFloor(DBOperation dbOP, HttpServletRequest req, int iAction){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}

		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;

		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		String strSort = null;
		String strCon = null;
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";

		//check teaching or non teaching category.
		String strEmpCatg = WI.fillTextValue("employee_category");
		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if(strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else	
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";

					
		String[] astrFieldName  = {"info_faculty_basic.pt_ft", "info_faculty_basic.emp_type_index", 
									"info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"), WI.fillTextValue("emp_type_index"),
		 							WI.fillTextValue("c_index"), WI.fillTextValue("d_index") };
		String[] astrCon        = {"=", "=", "=", "="};
		boolean[] abolIsString  = {false, false, false, false};
		for(int i = 0; i < astrFieldValue.length; ++i) {
			if(!isWholeNumberOrEmpty(astrFieldValue[i])) {
				strErrMsg = "Invalid search condition.";
				return null;
			}
		}
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		if(WI.fillTextValue("dept_filter").length() > 0)
			strCon +=" and department.d_name like '"+ConversionTable.replaceString(WI.fillTextValue("dept_filter"), "'", "''")+"%' ";
		
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")};
		strSort = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		
		if(WI.fillTextValue("emp_id").length() > 0){
			if(strEmpIndex == null){
				strErrMsg = "Employee ID entered is invalid";
				return null;
			}
		}
		if(strEmpIndex != null){
			strEmpCatg = "";
			strCon = "";
			strEmpIndex = " and info_faculty_basic.user_index = "+strEmpIndex;
		}else
			strEmpIndex = "";
		
		if(iAction == 1 || iAction == 0){
			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
			PreparedStatement pstInsert = null;
			PreparedStatement pstUpdate = null;
						
			String strAmount = null;
			try{
				strSQLQuery = "insert into pr_salary_floor(user_index, amount) values (?, ?)";
				pstInsert = dbOP.getPreparedStatement(strSQLQuery);

				if(iAction == 1)
					strSQLQuery = "update pr_salary_floor set amount = ?  where user_index = ?";
				else
					strSQLQuery = "delete from pr_salary_floor where user_index = ?";
				pstUpdate = dbOP.getPreparedStatement(strSQLQuery);
					
				for(int i = 1; i < iMaxItems; ++i){
					strEmpIndex = WI.fillTextValue("user_"+i);
					strAmount = WI.getStrValue(WI.fillTextValue("amount_"+i),"0");
					
					if(WI.fillTextValue("save_"+i).length() == 0)
						continue;

					if(!WI.fillTextValue("with_schedule").equals("1")){
						if(Double.parseDouble(strAmount) > 0d){
							pstInsert.setString(1, strEmpIndex);
							pstInsert.setString(2, strAmount);
							pstInsert.executeUpdate();
						}
					}else{
						if(iAction == 1){
							pstUpdate.setString(1, strAmount);
							pstUpdate.setString(2, strEmpIndex);
						}else
							pstUpdate.setString(1, strEmpIndex);
						
						pstUpdate.executeUpdate();
					}
				}
			}
			catch(SQLException sqlExp){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalary", "operateOnSalaryFloor(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;
			}
		}
				
		//view list.
		if(iAction == 4){
			if(strSort.length() == 0)
				strSort = " order by lname";
			else
				strSort += ", lname";
			
			if(WI.fillTextValue("with_schedule").equals("1")){
				strSQLQuery = 	" select pr_salary_floor.user_index, id_number, fname, mname, lname, c_name, " +	
					" d_name, amount, null from pr_salary_floor "+ 
					" join user_table on (pr_salary_floor.user_index = user_table.user_index)" + 
					" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)" + 
					" left join college on (info_faculty_basic.c_index = college.c_index)" + 
					" left join department on (info_faculty_basic.d_index = department.d_index)"+
					" where user_table.is_valid = 1 and user_table.is_del = 0 "+
					" and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"')";
			} else{
				strSQLQuery = " select  user_table.user_index, id_number, fname, mname, "+
				  " lname, c_name, d_name, null, salary_amt "+
				  " from user_table " +
				  " join pr_salary_main on pr_salary_main.user_index=user_table.user_index " +
				  " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)" +
				  " left join college on (info_faculty_basic.c_index = college.c_index)" +
				  " left join department on (info_faculty_basic.d_index = department.d_index)"+
				  " where user_table.is_valid = 1 "+
				  " and user_table.is_del = 0 " +
				  " and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') "+
				  " and not exists( "+
				  " select user_index from pr_salary_floor "+
				  " where pr_salary_floor.user_index = user_table.user_index) "+
				  " and ( SALARY_AMT > 0 "+
				  " and pr_salary_main.is_valid = 1 "+
				  " and pr_salary_main.is_del = 0 ) ";
			}
			
			strSQLQuery += strEmpIndex+strEmpCatg+strCon + strSort;
		
			try{
				//to view print page. 
				if(WI.fillTextValue("view_all").equals("1") || WI.fillTextValue("print_page").equals("1"))
					defSearchSize = 0;

				vRetResult = executeQuery(strSQLQuery,
											9,
											dbOP,
											strJumpTo,
											defSearchSize);	
				if(vRetResult == null || vRetResult.size() ==0){
					strErrMsg = "No record found";
					return null;
				}
			}catch(SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "PayrollConfig", "operateOnSalaryFloor(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}
		return vRetResult;
	}
	

/**
 * Reads, lists and adds rows of pr_group_map. Every null return leaves a message in strErrMsg, and
 * success on delete or add returns an empty Vector.
 */
	
	/**
	 * action is = 0 for delete.
	 * action is = 4 to list the mappings.
	 * any other action adds a mapping.
	 **/
	public Vector operateOnGroupMapping(DBOperation dbOP,
			HttpServletRequest req, int iAction) {
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);

		String strAuthID = (String) req.getSession(false).getAttribute(
				"userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		String strInfoIndex = WI.fillTextValue("info_index");
		if (iAction == 0) { // delete group
			// info_index is appended straight into the SQL text, so it must be a plain integer,
			// optionally negative.
			if (!strInfoIndex.matches("-?\\d+")) {
				strErrMsg = "Invalid input.";
				return null;
			}
			int iIsInterest = 1;
			int iIsForSheet = 0;
			int strLoanIndex = 0;
			try {
				// read the sheet flag and loan so the matching interest entry is removed too.
				strSQLQuery = new StringBuffer()
						.append(
								"select is_interest, is_for_sheet, loan_index from pr_group_map ")
						.append(" where mapping_index = ").append(strInfoIndex)
						.toString();
				rs = dbOP.executeQuery(strSQLQuery);
				// When no row matches info_index, both the sheet flag and the loan stay 0.
				if (rs.next()) {
					iIsForSheet = rs.getInt(2);
					strLoanIndex = rs.getInt(3);
				}
				rs.close();

				// Deletes the mapping and also any interest row with the same sheet flag and loan.
				// This way a loan and the interest column added with it go together. Example:
				// mapping 12 for loan 5 on sheet 1 also removes rows with is_interest = 1,
				// is_for_sheet = 1 and loan_index = 5.
				strSQLQuery = new StringBuffer().append(
						"delete from pr_group_map where mapping_index = ")
						.append(strInfoIndex).append(
								" or (is_interest = 1 and is_for_sheet = ")
						.append(iIsForSheet).append("  and loan_index = ")
						.append(strLoanIndex).append(")").toString();
				// A negative count from executeUpdateWithTrans counts as failure and is handled by
				// the catch below.
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();

			} catch (SQLException e) {
				e.printStackTrace();
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = new StringBuffer().append(
						"Error in sql Query : ").append(strSQLQuery)
						.toString();
				ErrorLog.logError("Error SQL Query", strErrorToLog,
						"payroll.PayrollConfig", "operateOnGroupMapping(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			// An empty Vector means the delete succeeded, while null means it failed.
			return new Vector();
		}

		// item_type and is_for_sheet default to "0" when blank. Together they scope every list and
		// add query below.
		String strIsDeduct = WI.getStrValue(WI.fillTextValue("item_type"),
				"0");
		String strIsForSheet = WI.getStrValue(
				WI.fillTextValue("is_for_sheet"), "0");
		// Both values are appended unquoted into SQL in each branch below, so they must be
		// integers.
		if (!strIsDeduct.matches("-?\\d+") || !strIsForSheet.matches("-?\\d+")) {
			strErrMsg = "Invalid input.";
			return null;
		}

		if (iAction == 4) // CREATE TEMPORARY TABLE
		{
			CreateTable CT = new CreateTable();
			// The temp table's six columns match, in order, the six values selected by each insert
			// below.
			String strTempTable = CT
					.createUniqueTable(
							dbOP,
							"(mapping_index int, group_name nvarchar(32),  order_no tinyint, field_name nvarchar(64),  show_blank tinyint, is_interest tinyint)");
			if (strTempTable == null) {
				strErrMsg = "Error in Creating Temporary Table";
				return null;
			}

			try {
				// remove deleted items
				strSQLQuery = " delete from pr_group_map where (misc_ded_index is not null "
						+ " and not exists(select * from preload_deduction "
						+ "   where misc_ded_index = pre_deduct_index))";
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();

				// Each insert adds one item type through its own join. A mapping is listed only
				// where its reference column finds a matching row.
				strSQLQuery = new StringBuffer()
						.append(
								"insert into "
										+ strTempTable
										+ " select mapping_index, group_name, order_no, pre_deduct_name, show_blank, 0 ")
						.append(" from pr_group_map ").append(
								" join preload_deduction on (pre_deduct_index = misc_ded_index) ")
						.append(" where is_deduction = ").append(strIsDeduct)
						.append(" and is_for_sheet = ").append(strIsForSheet)
						.toString();

				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();

				// Loan rows keep their own is_interest, so interest columns are listed with flag
				// 1. All other item types are listed with 0.
				strSQLQuery = new StringBuffer()
						.append(
								"insert into "
										+ strTempTable
										+ " select mapping_index, group_name, order_no, loan_code, show_blank, is_interest ")
						.append(" from pr_group_map ").append(
								" join ret_loan_code on (code_index = loan_index) ")
						.append(" where is_deduction = ").append(strIsDeduct)
						.append(" and is_for_sheet = ").append(strIsForSheet)
						.toString();
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();

				// benefit name
				strSQLQuery = new StringBuffer()
						.append(
								"insert into "
										+ strTempTable
										+ " select mapping_index, group_name, order_no, benefit_name+'('+SUB_TYPE+')', show_blank, 0")
						.append(" from pr_group_map ").append(
								" join hr_benefit_incentive on (benefit_index = cont_index) ")
						.append(" join hr_preload_benefit_type on (hr_preload_benefit_type.benefit_type_index = hr_benefit_incentive.benefit_type_index) ")
						.append(" where is_deduction = ").append(strIsDeduct)
						.append(" and is_for_sheet = ").append(strIsForSheet)
						.toString();
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();

				// preload earn deductions
				strSQLQuery = new StringBuffer()
						.append(
								"insert into "
										+ strTempTable
										+ " select mapping_index, group_name, order_no, earn_ded_name, show_blank, 0")
						.append(" from pr_group_map ")
						.append(
								" join preload_earn_ded on (preload_earn_ded.earn_ded_index = pr_group_map.earn_ded_index) ")
						.append(" where is_deduction = ").append(strIsDeduct)
						.append(" and is_for_sheet = ").append(strIsForSheet)
						.toString();
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();

				// preload earnings
				strSQLQuery = new StringBuffer()
						.append(
								"insert into "
										+ strTempTable
										+ " select mapping_index, group_name, order_no, earn_ded_name, show_blank, 0 ")
						.append(" from pr_group_map ")
						.append(
								" join preload_earn_ded on (preload_earn_ded.earn_ded_index = pr_group_map.earning_index) ")
						.append(" where is_deduction = ").append(strIsDeduct)
						.append(" and is_for_sheet = ").append(strIsForSheet)
						.toString();

				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();

				// adjustment
				strSQLQuery = new StringBuffer()
						.append(
								"insert into "
										+ strTempTable
										+ " select mapping_index, group_name, order_no, code, show_blank, 0")
						.append(" from pr_group_map ")
						.append(
								" join pr_ot_mgmt on (ot_type_index = adjustment_index)")
						.append(" where is_deduction = ").append(strIsDeduct)
						.append(" and is_for_sheet = ").append(strIsForSheet)
						.toString();
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();

				// allowance
				strSQLQuery = new StringBuffer()
						.append(
								"insert into "
										+ strTempTable
										+ " select mapping_index, group_name, order_no, allowance_name, show_blank, 0")
						.append(" from pr_group_map ")
						.append(
								" join pr_cola_ecola on (cola_ecola_index = allowance_index) ")
						.append(" where is_deduction = ").append(strIsDeduct)
						.append(" and is_for_sheet = ").append(strIsForSheet)
						.toString();
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
				// overtime
				strSQLQuery = new StringBuffer()
						.append(
								"insert into "
										+ strTempTable
										+ " select mapping_index, group_name, order_no, code, show_blank, 0")
						.append(" from pr_group_map ")
						.append(
								" join pr_ot_mgmt on (ot_type_index = overtime_index)")
						.append(" where is_deduction = ").append(strIsDeduct)
						.append(" and is_for_sheet = ").append(strIsForSheet)
						.toString();
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();

				// incentive type
				strSQLQuery = new StringBuffer()
						.append(
								"insert into "
										+ strTempTable
										+ " select mapping_index, group_name, order_no, sub_type, show_blank, 0")
						.append(" from pr_group_map ")
						.append(
								" join hr_benefit_incentive on (pr_group_map.incentive_index = hr_benefit_incentive.benefit_index) ")
						.append(" where is_deduction = ").append(strIsDeduct)
						.append(" and is_for_sheet = ").append(strIsForSheet)
						.toString();

				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();

				// now display records.
				strSQLQuery = new StringBuffer().append(
								"select mapping_index, group_name, field_name, order_no, show_blank, is_interest  from ")
						.append(strTempTable).append(" order by order_no")
						.toString();

				rs = dbOP.executeQuery(strSQLQuery);
				// Every record takes exactly ten elements: six values, then four nulls. Example:
				// three mappings give size 30, and record i starts at index i*10.
				while (rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3)); // field name
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));
					// empty slots
					vRetResult.addElement(null); 
					vRetResult.addElement(null); 
					vRetResult.addElement(null);
					vRetResult.addElement(null);
				}
				rs.close();
				// An empty listing is reported as a failure returning null, not as an empty
				// Vector.
				if (vRetResult == null || vRetResult.size() == 0) {
					CT.dropUniqueTable(dbOP, strTempTable);
					strErrMsg = "No records found";
					return null;
				}
			} catch (SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = new StringBuffer().append(
						"Error in sql Query : ").append(strSQLQuery)
						.toString();
				ErrorLog.logError("Error SQL Query", strErrorToLog,
						"payroll.PayrollConfig", "operateOnGroupMapping(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();

				// The temp table is dropped on every exit from the list branch.
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			CT.dropUniqueTable(dbOP, strTempTable);
			return vRetResult;
		}

		// dType chooses which pr_group_map column receives the item's index, for values 1 to 9.
		// Any other value leaves strFieldValue null and is rejected below.
		String strType = WI.fillTextValue("dType"); // 1 for misc
													// deduction, 2 for Loan.
		String strGroupName = WI.fillTextValue("group_name");
		String strOrderNo = WI.fillTextValue("order_no");
		String strShowBlank = WI.getStrValue(WI.fillTextValue("show_blank"),
				"0");
		String strFieldName = null;
		String strFieldValue = null;
		String strExcluded = WI.fillTextValue("exclude");
		WI.getStrValue(WI.fillTextValue("is_interest"), "0");
		// Any non-empty exclude value replaces the entered group and order with "excluded" and 0.
		if (strExcluded.length() > 0) {
			strGroupName = "excluded";
			strOrderNo = "0";
		}
		if (strType.equals("1")) {
			strFieldName = "misc_ded_index";
			strFieldValue = WI.fillTextValue("deduct_index");
		} else if (strType.equals("2")) {
			strFieldName = "loan_index";
			strFieldValue = WI.fillTextValue("code_index");
		} else if (strType.equals("3")) {
			strFieldName = "cont_index";
			strFieldValue = WI.fillTextValue("cont_index");
		} else if (strType.equals("4")) {
			strFieldName = "earn_ded_index";
			strFieldValue = WI.fillTextValue("earn_ded_index");
		} else if (strType.equals("5")) {
			strFieldName = "earning_index";
			strFieldValue = WI.fillTextValue("earning_index");
		} else if (strType.equals("6")) {
			strFieldName = "adjustment_index";
			strFieldValue = WI.fillTextValue("adjustment");
		} else if (strType.equals("7")) {
			strFieldName = "allowance_index";
			strFieldValue = WI.fillTextValue("allowance_index");
		} else if (strType.equals("8")) {
			strFieldName = "overtime_index";
			strFieldValue = WI.fillTextValue("overtime");
		} else if (strType.equals("9")) {
			strFieldName = "incentive_index";
			strFieldValue = WI.fillTextValue("incentive_index");
		}

		if (strFieldValue == null || strFieldValue.length() == 0) {
			strErrMsg = "Please select item to add to group";
			return null;
		}
		if (strGroupName.length() == 0) {
			strErrMsg = "Please enter group name";
			return null;
		}

		if (strOrderNo.length() == 0) {
			strErrMsg = "Please enter order no";
			return null;
		}

		// These values are appended unquoted into SQL. The group name goes through
		// getInsertValueForDB instead, and later queries append its result as a complete SQL
		// literal without adding quotes.
		if (!strFieldValue.matches("-?\\d+") || !strOrderNo.matches("-?\\d+")
				|| !strShowBlank.matches("-?\\d+")) {
			strErrMsg = "Invalid input.";
			return null;
		}

		strGroupName = WI.getInsertValueForDB(strGroupName, true, null);

		// check for an existing entry.
		try {
			// An item may be mapped only once for a given deduction flag and sheet flag.
			strSQLQuery = new StringBuffer().append(
					"select count(*) from pr_group_map where ").append(
					strFieldName).append(" = ").append(strFieldValue).append(
					" and is_deduction = ").append(strIsDeduct).append(
					" and is_for_sheet = ").append(strIsForSheet).toString();
			rs = dbOP.executeQuery(strSQLQuery);
			rs.next();
			if (rs.getInt(1) > 0) {
				rs.close();
				strErrMsg = "Can't create duplicate entry.";
				return null;
			}
			rs.close();

			// order field already assigned.
			strSQLQuery = new StringBuffer().append(
					"select count(*) from pr_group_map where group_name <> ")
					.append(strGroupName).append(" and order_no = ").append(
							strOrderNo).append(" and is_deduction = ").append(
									strIsDeduct).append(" and is_for_sheet = ")
									.append(strIsForSheet).toString();
			rs = dbOP.executeQuery(strSQLQuery);
			rs.next();
			if (rs.getInt(1) > 0) {
				rs.close();
				strErrMsg = "Order number already assigned to another group";
				return null;
			}
			rs.close();

			// Within a sheet flag, a group name holds only one item type.
			strSQLQuery = new StringBuffer()
					.append(
							"select count(*) from pr_group_map where group_name = ")
					.append(strGroupName).append(" and is_for_sheet = ")
					.append(strIsForSheet).append(" and is_deduction <> ")
					.append(strIsDeduct).toString();
			rs = dbOP.executeQuery(strSQLQuery);
			rs.next();
			if (rs.getInt(1) > 0) {
				rs.close();
				strErrMsg = "Group name is already used for other item type";
				return null;
			}
			rs.close();

			// Autocommit is off from here so the insert, the group update and any loan interest
			// rows commit together. Each early return below rolls back and turns autocommit back
			// on.
			dbOP.forceAutoCommitToFalse();

			strSQLQuery = new StringBuffer()
					.append("insert into pr_group_map (").append(strFieldName)
					.append(", group_name, order_no, ").append(
							" is_deduction, show_blank, is_for_sheet, "
									+ "is_interest) values (").append(
							strFieldValue).append(", ").append(strGroupName)
					.append(", ").append(strOrderNo).append(", ").append(
							strIsDeduct).append(", ").append(strShowBlank)
					.append(", ").append(strIsForSheet).append(", ").append(0)
					.append(")").toString();
			// The insert must report at least one row, which is stricter than the negative-count
			// checks above.
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
				throw new SQLException();

			// The new order and show_blank are copied onto every row of the group, so the latest
			// add sets them for the whole group. Example: if group "Loans" had order 3, adding an
			// item with order 5 moves all "Loans" rows to 5. The update touches at least the row
			// just inserted, so a count below 1 means failure.
			strSQLQuery = new StringBuffer().append(
					"update pr_group_map set order_no = ").append(strOrderNo)
					.append(", show_blank = ").append(strShowBlank).append(
							" where group_name = ").append(strGroupName)
					.append(" and is_deduction = ").append(strIsDeduct).append(
							" and is_for_sheet = ").append(strIsForSheet)
					.toString();
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
				throw new SQLException();

			// A loan also gets an interest row with is_interest = 1, the same loan_index and its
			// own group name and order. The delete branch removes this row together with the loan.
			if (strType.equals("2")) // put interest in based on the order no.
			{
				String strIntGroupName = WI.fillTextValue("interest_name");
				String strIntOrderNo = WI.fillTextValue("int_order_no");
				int iCount = 0;

				if (strIntGroupName.length() == 0) {
					dbOP.rollbackOP();
					dbOP.forceAutoCommitToTrue();
					strErrMsg = "Please enter name for the loan interest column";
					return null;
				}

				if (strIntOrderNo.length() == 0) {
					dbOP.rollbackOP();
					dbOP.forceAutoCommitToTrue();
					strErrMsg = "Please select the order number for the loan interest column";
					return null;
				}
				if (!strIntOrderNo.matches("-?\\d+")) {
					dbOP.rollbackOP();
					dbOP.forceAutoCommitToTrue();
					strErrMsg = "Invalid input.";
					return null;
				}
				strIntGroupName = WI.getInsertValueForDB(strIntGroupName, true,
						null);

				// These checks repeat the order and type rules above for the interest group. They
				// run inside the transaction, so a failure also discards the loan row already
				// inserted.
				iCount = 0;
				strSQLQuery = new StringBuffer()
						.append(
								"select count(*) from pr_group_map where group_name <> ")
						.append(strIntGroupName).append(" and order_no = ")
						.append(strIntOrderNo).append(
								" and is_deduction = ").append(strIsDeduct)
						.append(" and is_for_sheet = ").append(strIsForSheet)
						.toString();
				rs = dbOP.executeQuery(strSQLQuery);
				if (rs.next())
					iCount = rs.getInt(1);
				rs.close();

				if (iCount > 0) {
					dbOP.rollbackOP();
					dbOP.forceAutoCommitToTrue();
					strErrMsg = "Order number selected for interest is already assigned to another group";
					return null;
				}

				iCount = 0;
				strSQLQuery = new StringBuffer()
						.append(
								"select count(*) from pr_group_map where group_name = ")
						.append(strIntGroupName).append(
								" and is_for_sheet = ").append(strIsForSheet)
						.append(" and is_deduction <> ").append(strIsDeduct)
						.toString();
				rs = dbOP.executeQuery(strSQLQuery);
				if (rs.next())
					iCount = rs.getInt(1);
				rs.close();

				if (iCount > 0) {
					dbOP.rollbackOP();
					dbOP.forceAutoCommitToTrue();
					strErrMsg = "Group name for interest is already used for other item type";
					return null;
				}

				strSQLQuery = new StringBuffer()
						.append("insert into pr_group_map (").append(
								strFieldName).append(", group_name, order_no, ")
						.append(
								" is_deduction, show_blank, is_for_sheet, "
										+ "is_interest) values (").append(
								strFieldValue).append(", ").append(
								strIntGroupName).append(", ").append(
								strIntOrderNo).append(", ").append(strIsDeduct)
						.append(", ").append(strShowBlank).append(", ").append(
								strIsForSheet).append(", 1)").toString();

				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
					throw new SQLException();

				strSQLQuery = new StringBuffer().append(
						"update pr_group_map set order_no = ").append(
						strIntOrderNo).append(", show_blank = ").append(
						strShowBlank).append(" where group_name = ").append(
						strIntGroupName).append(" and is_deduction = ").append(
						strIsDeduct).append(" and is_for_sheet = ").append(
						strIsForSheet).toString();
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
					throw new SQLException();
			}

			// Both rows are committed together, and autocommit is restored for later calls on
			// dbOP.
			dbOP.commitOP();
			dbOP.forceAutoCommitToTrue();
		} catch (SQLException sqlE) {
			dbOP.rollbackOP();
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = new StringBuffer().append(
					"Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error SQL Query", strErrorToLog,
					"payroll.PayrollConfig", "operateOnGroupMapping(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}

		// An empty Vector means the add succeeded.
		return new Vector();
	}


	// maps an employer to a college and/or department.
	// iAction: 0 = delete, 4 = list all, any other value = add.
	public Vector operateOnOfficeMapping(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strSQLQuery = null;
		ResultSet rs = null;

		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);

		// Stops when the session has no userIndex, because that id is written as the modifier of
		// records.
		String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		String strInfoIndex = getNumericValue(WI.fillTextValue("info_index"));

		if (iAction == 0) {
			if (strInfoIndex == null) {
				strErrMsg = "Invalid record reference.";
				return null;
			}
			strSQLQuery = "delete from pr_employer_mapping where mapping_index = " + strInfoIndex;
			// A delete that matches no row is reported with the same connection error as a failed
			// query.
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig",
						"operateOnOfficeMapping(..)");
				System.out.println(strSQLQuery);
				return null;
			}

			return new Vector();

		}
		if (iAction == 4) {
			try {
				strSQLQuery = "select mapping_index, employer_name, c_name, d_name "
						+ " from pr_employer_mapping  join pr_employer_profile on (pr_employer_mapping.employer_index = pr_employer_profile.employer_index) "
						+ " left join college on (pr_employer_mapping.c_index = college.c_index) "
						+ " left join department on (pr_employer_mapping.d_index = department.d_index) "
						+ " where pr_employer_profile.is_del = 0 order by employer_name, c_name, d_name";
				rs = dbOP.executeQuery(strSQLQuery);
				// Four entries per row: mapping index, employer, college name, department name.
				while (rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));

				}
				rs.close();

				// An empty result returns null with a message, the same as an error.
				if (vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No records found";
					return null;
				}
				return vRetResult;
			} catch (SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig",
						"operateOnOfficeMapping(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}

		}

		// add action
		String strCollege = getNumericValue(WI.fillTextValue("c_index"));
		String strDept = getNumericValue(WI.fillTextValue("d_index"));
		String strEmployer = getNumericValue(WI.fillTextValue("employer_index"));

		// A null here means the text was not a number. Blank values pass this check and are
		// handled below.
		if (strCollege == null || strDept == null || strEmployer == null) {
			strErrMsg = "Invalid office or employer reference.";
			return null;
		}

		// Blank college or department values are stored as 0.
		strCollege = WI.getInsertValueForDB(strCollege, false, "0");
		strDept = WI.getInsertValueForDB(strDept, false, "0");

		if (strEmployer.length() == 0) {
			strErrMsg = "Select Employer";
			return null;
		}
		// "0" stands for no selection, so at least one of college or department must be chosen.
		if (strCollege.equals("0") && strDept.equals("0")) {
			strErrMsg = "Select an office";
			return null;
		}

		try {
			strSQLQuery = "insert into pr_employer_mapping(c_index, d_index, employer_index) "
					+ " values (" + strCollege + ", " + strDept + "," + strEmployer + ")";

			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

		} catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnOfficeMapping(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		return new Vector();

	}

	/**
	 * iAction: 0 = soft delete, 3 = fetch one record, 4 = list by salary type, 1 = add, any other
	 * value = update. Writes return an empty Vector, and failures return null with strErrMsg set.
	 */
	public Vector operateOnTaxPerSalaryType(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);

		String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}

		String strInfoIndex = getNumericValue(WI.fillTextValue("info_index"));
		String strSalaryType = getNumericValue(WI.getStrValue(WI.fillTextValue("salary_type"), "0"));

		if (iAction == 0) {
			if (strInfoIndex == null) {
				strErrMsg = "Invalid record reference.";
				return null;
			}
			// Soft delete: the row stays with IS_DEL = 1, and the reads below only return rows
			// with is_del = 0.
			strSQLQuery = " update PR_BIR_TABLES set LAST_MOD_DATE='" + WI.getTodaysDate() + "', LAST_MOD_BY="
					+ strAuthID + ", IS_DEL=1 where TAX_INDEX = " + strInfoIndex;

			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnTaxTable(..)");
				System.out.println(strSQLQuery);
				return null;
			}

			return vRetResult;
		}
		// Checked only after the delete branch, so a delete does not depend on salary_type.
		if (strSalaryType == null) {
			strErrMsg = "Invalid salary type.";
			return null;
		}
		// Action 3 narrows the salary-type list to one TAX_INDEX. Action 4 returns every row of
		// that salary type.
		if (iAction == 3 || iAction == 4) {
			if (iAction == 3 && strInfoIndex == null) {
				strErrMsg = "Invalid record reference.";
				return null;
			}
			try {
				strSQLQuery = "select tax_index, salary_type, fixed_tax, additional_per, z_base, s_base, "
						+ " hf_base, me_base, hf1_base, hf2_base, hf3_base, hf4_base, me1_base, "
						+ " me2_base, me3_base, me4_base from pr_bir_tables where is_del = 0 "
						+ " and salary_type = " + strSalaryType;

				if (iAction == 3)
					strSQLQuery += " and TAX_INDEX = " + strInfoIndex;

				strSQLQuery += " order by salary_type, ADDITIONAL_PER, FIXED_TAX ";

				rs = dbOP.executeQuery(strSQLQuery);
				// Each row adds 16 entries in select order, so readers step through the Vector by
				// 16. The twelve amount columns are formatted to two decimals.
				while (rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(5), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(6), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(7), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(8), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(9), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(10), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(11), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(12), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(13), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(14), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(15), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(16), 2));
				}
				rs.close();

				if (vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "Tax table information is not created yet.";
					return null;
				}
				return vRetResult;
			} catch (SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnTaxTable(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}
		}

		// at addition or update, remove commas.
		String strFixedAmt = getNumericValue(ConversionTable.replaceString(WI.fillTextValue("fixed_amount"), ",", ""));
		String strPercent = getNumericValue(ConversionTable.replaceString(WI.fillTextValue("percentage"), ",", ""));
		String strZero = getNumericValue(ConversionTable.replaceString(WI.fillTextValue("zero"), ",", ""));
		String strSingle = getNumericValue(ConversionTable.replaceString(WI.fillTextValue("single"), ",", ""));
		String strHead = getNumericValue(ConversionTable.replaceString(WI.fillTextValue("head"), ",", ""));
		String strMarried = getNumericValue(ConversionTable.replaceString(WI.fillTextValue("married"), ",", ""));

		if (strFixedAmt == null || strPercent == null || strZero == null || strSingle == null || strHead == null
				|| strMarried == null) {
			strErrMsg = "Invalid amount entered.";
			return null;
		}

		String astrME[] = new String[4];
		String astrHF[] = new String[4];

		// The null checks run first because null means the text was not a number. An empty string
		// means the field was left blank.
		if (strFixedAmt.length() == 0 || strPercent.length() == 0 || strZero.length() == 0 || strSingle.length() == 0
				|| strHead.length() == 0 || strMarried.length() == 0) {
			strErrMsg = "All items are required.";
			return null;
		}

		// The head and married amounts come from fields HF1 to HF4 and ME1 to ME4, stored in
		// HF1_BASE to HF4_BASE and ME1_BASE to ME4_BASE.
		for (int i = 0; i < 4; i++) {
			astrHF[i] = getNumericValue(ConversionTable.replaceString(WI.fillTextValue(new StringBuffer().append("HF")
					.append(i + 1).toString()), ",", ""));
			if (astrHF[i] == null) {
				strErrMsg = "Invalid amount entered.";
				return null;
			}
			if (astrHF[i].length() == 0) {
				strErrMsg = "All items are required.";
				return null;
			}

		}

		for (int i = 0; i < 4; i++) {
			astrME[i] = getNumericValue(ConversionTable.replaceString(WI.fillTextValue(new StringBuffer().append("ME")
					.append(i + 1).toString()), ",", ""));
			if (astrME[i] == null) {
				strErrMsg = "Invalid amount entered.";
				return null;
			}
			if (astrME[i].length() == 0) {
				strErrMsg = "All items are required.";
				return null;
			}
		}

		// Every action that reaches here other than 1 is an update, so it needs the record index.
		if (iAction != 1 && strInfoIndex == null) {
			strErrMsg = "Invalid record reference.";
			return null;
		}

		try {
			if (iAction == 1) {
				strSQLQuery = "insert into PR_BIR_TABLES (SALARY_TYPE, FIXED_TAX, ADDITIONAL_PER,"
						+ " Z_BASE, "
						+ " S_BASE, HF_BASE, ME_BASE, HF1_BASE, HF2_BASE, HF3_BASE, HF4_BASE, ME1_BASE, "
						+ " ME2_BASE, ME3_BASE, ME4_BASE, ENCODED_BY, CREATE_DATE) VALUES (";

				strSQLQuery += strSalaryType + "," + strFixedAmt + "," + strPercent + "," + strZero + "," + strSingle
						+ "," + strHead + "," + strMarried + "," + astrHF[0] + "," + astrHF[1] + "," + astrHF[2] + ","
						+ astrHF[3] + "," + astrME[0] + "," + astrME[1] + "," + astrME[2] + "," + astrME[3] + ","
						+ strAuthID + ",'" + WI.getTodaysDate() + "')";

				// An insert must affect at least one row. Otherwise it goes to the error path as
				// an SQLException.
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
					throw new SQLException();
			} else {
				strSQLQuery = "update PR_BIR_TABLES set FIXED_TAX = " + strFixedAmt + ", ADDITIONAL_PER = " + strPercent
						+ ", Z_BASE = " + strZero + ", S_BASE = " + strSingle + ", HF_BASE = " + strHead
						+ ", ME_BASE = " + strMarried + ", HF1_BASE = " + astrHF[0] + ", HF2_BASE = " + astrHF[1]
						+ ", HF3_BASE = " + astrHF[2] + ", HF4_BASE = " + astrHF[3] + ", ME1_BASE = " + astrME[0]
						+ ", ME2_BASE = " + astrME[1] + ", ME3_BASE = " + astrME[2] + ", ME4_BASE = " + astrME[3]
						+ ",LAST_MOD_DATE='" + WI.getTodaysDate() + "',LAST_MOD_BY=" + strAuthID
						+ " where TAX_INDEX = " + strInfoIndex;

				// Only a negative count counts as failure, so an update that matches no row still
				// returns success.
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
			}
		} catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnTaxTable(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;

		}
		return new Vector();
	}

	// returns the numeric literal for the value, an empty string if the value is empty,
	// or null if the value is not a number.
	private String getNumericValue(String strValue) {
		if (strValue == null)
			return null;
		strValue = strValue.trim();
		if (strValue.length() == 0)
			return strValue;
		try {
			return new BigDecimal(strValue).toPlainString();
		} catch (NumberFormatException nfe) {
			return null;
		}
	}


	
	/** iAction 0 and 1 save the checked rows (insert when with_schedule is not 1, otherwise
	 * 1 updates and 0 deletes), 4 lists the employees.
	 * */
	 public Vector operateOnTaxOverridePerEmp(DBOperation dbOP,
		                         	HttpServletRequest request, int iAction) {
		 String strAuthID = (String) request.getSession(false).getAttribute("userIndex");
		 if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		 }
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(request);
		
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		String strSort = null, strCon = null;
		
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
			
		String strEmpCatg = WI.fillTextValue("employee_category");
		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if(strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		String strWorkType = WI.fillTextValue("work_type");
		if(strWorkType.length() == 0)
			strWorkType = " and (is_for_ci <> 1 or is_for_ci is null) ";
		else if(strWorkType.equals("0"))
			strWorkType = " and (is_for_ci = 0 or is_for_ci is null) ";
		else	
			strWorkType = " and is_for_ci = "+strWorkType;
		
			
		String[] astrFieldName = {"info_faculty_basic.pt_ft","info_faculty_basic.emp_type_index",
							"info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX",
                            "user_table.CURRENT_STATUS"};

		String[] astrFieldValue = {WI.fillTextValue("pt_ft"),WI.fillTextValue("emp_type_index"),
									WI.fillTextValue("c_index"),WI.fillTextValue("d_index"), 
                                    WI.fillTextValue("status")};
		String[] astrCon        = {"=","=","=","=","="};
		boolean[] abolIsString  = {false, false, false, false, false};	


		for(int i = 0; i < astrFieldValue.length; ++i) {
			if(!isWholeNumberOrEmpty(astrFieldValue[i])) {
				strErrMsg = "Invalid search condition.";
				return null;
			}
		}
		 strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

		if(WI.fillTextValue("dept_filter").length() > 0) 
			strCon += " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";

		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")};
		String[] astrAscDesc     = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")};
		strSort = super.constructSortByCondition(astrSortByFieldName, astrAscDesc); 
		 
		if(WI.fillTextValue("emp_id").length() > 0 && strEmpIndex == null) {
			this.strErrMsg = "Employee ID entered is invalid";
			return null;
		}
		
		if(strEmpIndex != null) {
			strEmpCatg = "";
			strCon = "";
			strEmpIndex = " and info_faculty_basic.user_index = "+strEmpIndex;
		}
		else
			strEmpIndex = "";
		
		if(iAction == 1 || iAction == 0) {
			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
			String strIsAmount = WI.getStrValue(WI.fillTextValue("is_amount"),"0");
			if(!isWholeNumber(strIsAmount)) {
				this.strErrMsg = "Invalid amount type.";
				return null;
			}
			PreparedStatement pstInsert = null, pstUpdate = null;
			String strPercent = null;
			double dPercent = 0d;
			try {
				strSQLQuery = "insert into pr_emp_tax_override(user_index, percent_set, is_amount) "+
					" values (?, ?, "+strIsAmount+")";
				pstInsert = dbOP.getPreparedStatement(strSQLQuery); 

				if(iAction == 1)
					strSQLQuery = "update pr_emp_tax_override set percent_set = ? , is_amount = "+strIsAmount+
						" where user_index = ?";
				else
					strSQLQuery = "delete from pr_emp_tax_override where user_index = ?";
				
				pstUpdate = dbOP.getPreparedStatement(strSQLQuery);
				String strEmpID = null;
				this.strErrMsg = null;
				for(int i = 1; i < iMaxItems; ++i){
					strEmpIndex = WI.fillTextValue("user_"+i);
					strPercent = WI.fillTextValue("percent_"+i);
					strEmpID =  WI.fillTextValue("emp_id_"+i);
					
					if(WI.fillTextValue("save_"+i).length() == 0 || strPercent.length() == 0)
						continue;					
					
					if(iAction == 1){
						try {
							dPercent = Double.parseDouble(strPercent);
							if(dPercent < 0) {
								throw new NumberFormatException();
							}	
						}
						catch (NumberFormatException nfe) {
							if(this.strErrMsg == null)
								this.strErrMsg = "Invalid number entered. Should be greater than 0."+strEmpID;
							else 
								this.strErrMsg += "<br>Invalid number entered. Should be greater than 0."+strEmpID;
							continue;
						}	
						if(strIsAmount.equals("0") && dPercent > 100) {
							if(this.strErrMsg == null)
								this.strErrMsg = "Invalid number entered. Should be less than 100."+strEmpID;
							else 
								this.strErrMsg += "<br>Invalid number entered. Should be less than 100."+strEmpID;
							continue;
						}
					}
					if(!WI.fillTextValue("with_schedule").equals("1")) {
						pstInsert.setString(1, strEmpIndex);
						pstInsert.setString(2, strPercent);
				 		pstInsert.executeUpdate();
					}
					else {
						if(iAction == 1){
					 		pstUpdate.setString(1, strPercent);
							pstUpdate.setString(2, strEmpIndex);
						}
						else
							pstUpdate.setString(1, strEmpIndex);
					 	pstUpdate.executeUpdate();
					}
				}		   	 
				if(strErrMsg != null)
					return null;
			}
			catch(SQLException sqlExp){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+ strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalary", "operateOnTaxOverridePerEmp(..)");
				System.out.println(strSQLQuery);	  
				sqlExp.printStackTrace();
				return null;
			}
		}
		
		if(iAction == 4){
			if((WI.fillTextValue("work_type").length() > 0 && !isWholeNumber(WI.fillTextValue("work_type"))) ||
				(WI.fillTextValue("team_index").length() > 0 && !isWholeNumber(WI.fillTextValue("team_index")))) {
				strErrMsg = "Invalid search condition.";
				return null;
			}
			if(strSort.length() == 0)
				strSort = " order by lname";
			else
				strSort += ", lname";

			
			if(WI.fillTextValue("with_schedule").equals("1"))
				strSQLQuery = "select pr_emp_tax_override.user_index, id_number, fname, mname, lname, c_name, "+
					" d_name, percent_set, is_amount, null, null, null, null from pr_emp_tax_override "+
					" join user_table on (pr_emp_tax_override.user_index = user_table.user_index) "+
					" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
					" left join college on (info_faculty_basic.c_index = college.c_index) "+
					" left join department on (info_faculty_basic.d_index = department.d_index) "+
					" where user_table.is_valid = 1 and user_table.is_del = 0";
			else
				strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, c_name, "+
					" d_name, null, 0, null, null, null, null from user_table "+
					" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
					" left join college on (info_faculty_basic.c_index = college.c_index) "+
					" left join department on (info_faculty_basic.d_index = department.d_index) "+
					" where user_table.is_valid = 1 and user_table.is_del = 0 "+
					" and not exists(select user_index from pr_emp_tax_override "+
					"   where pr_emp_tax_override.user_index = user_table.user_index) ";
			
			if(WI.fillTextValue("team_index").length() > 0) {
				strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
					"    and member_index = user_table.user_index "+
					"    and team_index = "+WI.fillTextValue("team_index")+" )"; 
				
			}
			strSQLQuery += " and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') ";
			
			strSQLQuery += strEmpIndex+strEmpCatg+strWorkType+strCon+strSort;
			try {
		 		if(WI.fillTextValue("view_all").equals("1") || WI.fillTextValue("print_page").equals("1")) 
					this.defSearchSize = 0;
					
				vRetResult = executeQuery(strSQLQuery, 13, dbOP, strJumpTo, defSearchSize);
				if (vRetResult != null && vRetResult.size() != 0)
					return vRetResult;
				
				strErrMsg = "No record found";
				return null;
			}
			catch(SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+ strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE", 
				                          strErrorToLog, "PayrollConfig", "operateOnTaxOverridePerEmp(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);	  
				return null;
			
			}	
		}
				
		return vRetResult;
	}

	public Vector operateOnTaxExemptionManual(DBOperation dbOP, 
							HttpServletRequest request, int iAction, boolean bolIsHistory)
	{	
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(request);
		String strAuthID = (String) request.getSession(false).getAttribute("userIndex");
		if(strAuthID == null)
		{
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		String strInfoIndex = WI.fillTextValue("info_index");
		String strLoginLogIndex = (String)request.getSession(false).getAttribute("login_log_index");

		String strTempDate = null;//used for ending existing
		if(iAction == 0 || iAction == 2 || iAction == 3)
		{
			if(strInfoIndex.length() == 0 || !isWholeNumber(strInfoIndex))
			{
				strErrMsg = " Unable to find tax exempt information index. Please try again.";
				return null;			
			}		
		}
		
		if(iAction == 0)//delete - set is_del and clear is_valid
		{
			strSQLQuery = "update PR_TAX_EXEMPTION_AMT set LAST_MOD_DATE='"+WI.getTodaysDate()+"',"+
			"LAST_MOD_BY="+strAuthID+",IS_VALID=0,IS_DEL=1 where EXEMPTION_INDEX = "+
			strInfoIndex+" and IS_VALID=1 and IS_DEL=0" ;
			
			if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"PR_TAX_EXEMPTION_AMT",true)< 1)
			{		
				strErrMsg = "Error in connection. Please try again.";
		 		String strErrorToLog = "Error in sql Query : "+ strSQLQuery;
		 		ErrorLog.logError("Error SQL Query", strErrorToLog, "PayrollConfig", "operateOnTaxExemption(..)");
		  		System.out.println(strSQLQuery);	  
	 			return null;			
			}
			return vRetResult;			
		}
		
		if(iAction != 3 && iAction != 4)//save/edit
		{
			String strTaxStatus  = WI.fillTextValue("tax_status");
			String strExemptAmt  = WI.fillTextValue("exempt_amt");
			String strMaxLimit   = WI.fillTextValue("max_limit");
			String strTaxValidFr = WI.fillTextValue("tax_validity_fr");
			String strTaxValidTo = WI.fillTextValue("tax_validity_to");
			String strExemptionType  = WI.fillTextValue("exemption_type");
			if(!isWholeNumber(strTaxStatus))
			{
				strErrMsg = " Invalid tax status.";
				return null;
			}
			strTempDate = strTaxValidFr;
			if(strTaxValidFr.length() == 0)
			{
				strErrMsg = " Effective date from required.";
				return null;					
			}
			
			if(strTaxValidTo.length() != 0)
			{
				if(ConversionTable.compareDate(strTaxValidFr, strTaxValidTo) == 1)
				{
					strErrMsg = " End of effectivity should be before date of effectivity ";
					return null;
				}
				strTaxValidTo = "'"+ConversionTable.convertTOSQLDateFormat(strTaxValidTo)+"'";
			}
			else
				strTaxValidTo = null;
			
			strTaxValidFr = "'"+ConversionTable.convertTOSQLDateFormat(strTaxValidFr)+"'";
		
			Date odDateTo  = null;
			Calendar calTemp = Calendar.getInstance();
			
			try
			{			
				dbOP.forceAutoCommitToFalse();
				
				if(WI.fillTextValue("close_existing").equals("1"))
				{
					// open entries end on the day before the new effectivity date
					odDateTo = ConversionTable.convertMMDDYYYYToDate(strTempDate);
					calTemp.setTime(odDateTo);
					calTemp.add(Calendar.DATE,-1); 
					strTempDate = ConversionTable.convertMMDDYYYY(calTemp.getTime());
									
					
					if(WI.fillTextValue("close_existing").equals("1"))
					{
						strSQLQuery = "update PR_TAX_EXEMPTION_AMT set VALIDITY_DATE_TO = '"+strTempDate+
							"' where (VALIDITY_DATE_TO is null and VALIDITY_DATE_Fr < '"+strTempDate+"')"+
							" and TAX_STATUS = "+strTaxStatus+
							" and is_valid = 1 ";
			
						if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false)< 0)
							throw new SQLException();
					}
				}
	
			
				strSQLQuery = "";
				if(iAction == 2)
					strSQLQuery = " and EXEMPTION_INDEX <> "+strInfoIndex;
				
				if(strTaxValidTo != null)
				{
					strSQLQuery = " and ((" +strTaxValidFr+ " between VALIDITY_DATE_FR and "+
						" VALIDITY_DATE_TO)  or ("+strTaxValidTo+" between "+
						" VALIDITY_DATE_FR and VALIDITY_DATE_TO) or ("+strTaxValidFr+
						" < VALIDITY_DATE_FR and  "+strTaxValidTo+
						" > VALIDITY_DATE_TO) or (VALIDITY_DATE_FR <= "+strTaxValidTo+
						" and VALIDITY_DATE_TO is null)) "+
						" and TAX_STATUS = "+strTaxStatus+
						" and is_valid = 1 "+strSQLQuery;
				}
				else
				{
					strSQLQuery = " and ((" +strTaxValidFr+ " between VALIDITY_DATE_FR and "+
						" VALIDITY_DATE_TO) or (VALIDITY_DATE_FR <= "+strTaxValidFr+ 
						" and VALIDITY_DATE_TO is null) or(VALIDITY_DATE_FR >= "+strTaxValidFr+ 
						" and VALIDITY_DATE_TO is null )) and  "+
						" TAX_STATUS = "+strTaxStatus+
						" and is_valid = 1 "+strSQLQuery;
				}				
						
				strSQLQuery = dbOP.mapOneToOther("PR_TAX_EXEMPTION_AMT","IS_DEL","0","EXEMPTION_INDEX",
								strSQLQuery);
				if(strSQLQuery != null)
				{
					strErrMsg = "Overlapping of dates, please check entries and list below";
					dbOP.rollbackOP();
					dbOP.forceAutoCommitToTrue();
					return null;		
				}				
			
				if(iAction == 1)		
				{//insert
					strSQLQuery = "insert into  PR_TAX_EXEMPTION_AMT (TAX_STATUS, AMOUNT, MAX_NO, "+
						" VALIDITY_DATE_FR, VALIDITY_DATE_TO, ENCODED_BY, CREATE_DATE )"+
						"  values ("+strTaxStatus+", '"+strExemptAmt.replace("'", "''")+"', '"+strMaxLimit.replace("'", "''")+"', "+
						strTaxValidFr+", "+strTaxValidTo+", "+strAuthID+", '"+WI.getTodaysDate()+"')";
					
					
					if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false)< 1)
			   			throw new SQLException();
				}
				else
				{//update
					if(Integer.parseInt(strTaxStatus) == 10)
						strSQLQuery  = ", MAX_NO='"+strMaxLimit.replace("'", "''")+"'";
					else
						strSQLQuery  = "";
					
					strSQLQuery = "update PR_TAX_EXEMPTION_AMT set  AMOUNT = '"+strExemptAmt.replace("'", "''")+"'"+
							",VALIDITY_DATE_FR="+strTaxValidFr+",VALIDITY_DATE_TO="+strTaxValidTo+
							",LAST_MOD_DATE='"+WI.getTodaysDate()+"',LAST_MOD_BY="+strAuthID+
							strSQLQuery+
							" where EXEMPTION_INDEX="+strInfoIndex;
				
					if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"PR_TAXTABLE",true)< 1)
						throw new SQLException();				
				}
				
				dbOP.commitOP(); //successfully completed. 
			}
			catch(SQLException sqlE)
			{	
				strErrMsg = "Error in connection. Please try again.";
		 		String strErrorToLog = "Error in sql Query : "+ strSQLQuery;
		 		ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnTaxExemption(..)");
		  		System.out.println(strSQLQuery);
				dbOP.rollbackOP();//rollback
		  		sqlE.printStackTrace();
				return null;
			}
			return new Vector();
		}
		else if(iAction == 3 || iAction == 4)
		{
			strSQLQuery = "select TAX_STATUS, AMOUNT, MAX_NO, VALIDITY_DATE_FR, "+
							" VALIDITY_DATE_TO, EXEMPTION_INDEX from PR_TAX_EXEMPTION_AMT "+
							" where IS_VALID = 1 ";
			
			if(iAction == 3)
				strSQLQuery += " and EXEMPTION_INDEX = "+strInfoIndex;
			else if(bolIsHistory)
				strSQLQuery += " and VALIDITY_DATE_TO < '"+WI.getTodaysDate()+"'";
			else
				strSQLQuery += " and (VALIDITY_DATE_TO >= '"+WI.getTodaysDate()+"' or VALIDITY_DATE_TO is null)";
			
			strSQLQuery += " order by VALIDITY_DATE_FR, tax_status";
			
			try
			{
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next())
				{
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(4)));
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(5)));
					vRetResult.addElement(rs.getString(6));
				}	
				rs.close();

				if(vRetResult != null && vRetResult.size() != 0)
					return vRetResult;
				
				this.strErrMsg = "No record of saved tax exemption";
				return null;
			}
			catch(SQLException sqlE)
			{
				strErrMsg = "Error in connection. Please try again.";
		 		String strErrorToLog = "Error in sql Query : "+ strSQLQuery;
		 		ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig.java", "operateOnTaxExemption(..)");
		  		System.out.println(strSQLQuery);	  
				sqlE.printStackTrace();
				return null;
			}
		}
		return vRetResult;
	}

	private boolean isWholeNumber(String strVal) {
		if(strVal == null)
			return false;
		try {
			Long.parseLong(strVal.trim());
			return true;
		}
		catch(NumberFormatException nfe) {
			return false;
		}
	}
	 


	
	/**
	 * Function used to save, remove or list the employee term type.
	 */
	public Vector operateOnEmpTerm(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strSQLQuery = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");  
		
		//map the employee ID to its user index.
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		String strSort = null;
		String strCon = null;
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		String strEmpCatg = WI.fillTextValue("employee_category");
		if (strEmpCatg.length() == 0)
			strEmpCatg = "";
		else {
			if (strEmpCatg.equals("1"))
				strEmpCatg = " and teaching_staff = 1 ";
			else
				strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		}
		String strWorkType = WI.fillTextValue("work_type");
		if(strWorkType.length() == 0)
			strWorkType = " and (is_for_ci <> 1 or is_for_ci is null) ";
		else if(strWorkType.equals("0"))
			strWorkType = " and (is_for_ci = 0 or is_for_ci is null) ";
		else {
			if (!isPlainDecimalValue(strWorkType)) {
				strErrMsg = "Invalid work type";
				return null;
			}
			strWorkType = " and is_for_ci = "+strWorkType;
		}
		String[] astrFieldName = {"info_faculty_basic.pt_ft", "info_faculty_basic.emp_type_index", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"),WI.fillTextValue("emp_type_index"), WI.fillTextValue("c_index"),WI.fillTextValue("d_index")};
		String[] astrCon = {"=", "=", "=", "="};
		boolean[] abolIsString = {false, false, false,false};
		for (int i = 0; i < astrFieldValue.length; ++i) {
			if (astrFieldValue[i].length() > 0 && !isPlainDecimalValue(astrFieldValue[i])) {
				strErrMsg = "Invalid search condition.";
				return null;
			}
		}
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

		if(WI.fillTextValue("dept_filter").length() > 0)
			strCon += " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";
			
		//sort condition.
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")};
	 	strSort = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
	 	if (strSort == null || strSort.length() == 0)
		 	strSort = " order by lname, fname";
		
	
		if (WI.fillTextValue("emp_id").length() > 0 && strEmpIndex == null) {
			strErrMsg = "Employee ID entered is invalid";
			return null;
		}
		
		if (strEmpIndex == null)
			strEmpIndex = "";
		else {
			strEmpCatg = "";
			strCon = "";
			strEmpIndex = " and info_faculty_basic.user_index = "+strEmpIndex;
		}
		
		if(iAction == 1 || iAction == 0){
			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
			PreparedStatement pstInsert = null, pstUpdate = null;
			String strTermType = WI.fillTextValue("term_type");
			PreparedStatement pstCheck = null;
			String strCheck = null;
			ResultSet rs = null;
			
			try{
				strSQLQuery = "select user_index from pr_emp_term_type where user_index = ? ";
				pstCheck = dbOP.getPreparedStatement(strSQLQuery);
				strSQLQuery = "insert into pr_emp_term_type(user_index, term_type) "+
							  " values (?, ?)";
				pstInsert = dbOP.getPreparedStatement(strSQLQuery);
				if(iAction == 1)
					strSQLQuery = "update pr_emp_term_type set term_type = ? where user_index = ?";
				else 
					strSQLQuery = "delete from pr_emp_term_type where user_index = ?";
					
				pstUpdate = dbOP.getPreparedStatement(strSQLQuery);
			
				
				for(int i = 1; i < iMaxItems; i++){
					strEmpIndex = WI.fillTextValue("user_"+i);
					if (WI.fillTextValue("save_"+i).length() != 0){
						if (!WI.fillTextValue("with_schedule").equals("1")){
							strCheck = null;
							pstCheck.setString(1, strEmpIndex);
							rs = pstCheck.executeQuery();
							if(rs.next())
								strCheck = rs.getString(1);
							rs.close();
							if(strCheck == null || strCheck.length() <= 0){
								pstInsert.setString(1, strEmpIndex);
								pstInsert.setString(2, strTermType);
								pstInsert.executeUpdate();
							}
						}else{
							if(iAction == 1){
								pstUpdate.setString(1, strTermType);
								pstUpdate.setString(2, strEmpIndex);
							}else
								pstUpdate.setString(1, strEmpIndex);
							pstUpdate.executeUpdate();
						}
					}
					
				}
			}catch (SQLException sqlExp) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PayrollConfig", "operateOnTaxOverridePerEmp(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;
			}
		}
		
		if(iAction  == 4 ){
			String strSearchTermType = WI.fillTextValue("search_term_type");
			if (strSearchTermType.length() > 0 && !isPlainDecimalValue(strSearchTermType)) {
				strErrMsg = "Invalid term type";
				return null;
			}
			
			if (WI.fillTextValue("view_all").equals("1"))
				defSearchSize = 0;
			if (WI.fillTextValue("with_schedule").equals("1"))
				strSQLQuery = "select pr_emp_term_type.user_index, id_number, fname, mname, lname, c_name, "+
							  " d_name, term_type, null, null from pr_emp_term_type "+
							  " join user_table on (pr_emp_term_type.user_index = user_table.user_index) "+
							  " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
							  " left join college on (info_faculty_basic.c_index = college.c_index) "+
							  " left join department on (info_faculty_basic.d_index = department.d_index) "+ 
							  " where user_table.is_valid = 1 and user_table.is_del = 0"+
							  WI.getStrValue(WI.fillTextValue("search_term_type")," and term_type = ","","");
			else
				strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, c_name, "+
							  " d_name, null, null, null from user_table "+
							  " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
							  " left join college on (info_faculty_basic.c_index = college.c_index) "+
							  " left join department on (info_faculty_basic.d_index = department.d_index) "+ 
							  " where user_table.is_valid = 1 and user_table.is_del = 0 "+
							  " and not exists(select user_index from pr_emp_term_type "+
							  "   where pr_emp_term_type.user_index = user_table.user_index)";
			
			strSQLQuery += strEmpIndex+strEmpCatg+strWorkType+strCon+strSort;
			try {				
				vRetResult = executeQuery(strSQLQuery, 10, dbOP, strJumpTo,defSearchSize);
				if (vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No Result found";
					return null;
				}
				return vRetResult;
			}catch(SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig.java", "operateOnTaxExemption(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}
		}
		return new Vector();
	}
	
	/**
	 * Function to maintain inclusive dates of each semester/quarter/etc.
	 * Table : pr_sem_dates
	 */
	public Vector operateOnSemInclusiveDates(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strSQLQuery = null; 
		java.sql.ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);

		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		String strInfoIndex = WI.fillTextValue("info_index");
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");  	
		if ((iAction == 0 || iAction == 2 || iAction == 3) && strInfoIndex.length() == 0) {
			strErrMsg = "Unable to find reference index";
			return null;
		}
		if ((iAction == 0 || iAction == 2 || iAction == 3) && !isPlainDecimalValue(strInfoIndex)) {
			strErrMsg = "Unable to find reference index";
			return null;
		}
		
		if (iAction == 0) {//remove the inclusive dates.
			strSQLQuery = "update pr_sem_dates set last_mod_date = '"+WI.getTodaysDate()+"', last_mod_by = "+strAuthID+", is_valid = 0 "+
				" where sem_date_index = "+strInfoIndex;
			if (dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"pr_sem_inc_dates",true) < 1) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "PayrollConfig", "operateOnSemInclusiveDates(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult; 
		}
		
		if (iAction != 3 && iAction != 4) {
			//convert dates to the SQL date format.
			String strDateFrom = WI.fillTextValue("date_from");
			String strDateTo = WI.fillTextValue("date_to");
			String strTerm = WI.fillTextValue("term");
			String strTermType = WI.fillTextValue("term_type");
			String strMaxUnits = WI.fillTextValue("max_units");
			String strSyFrom = WI.fillTextValue("sy_from");
			String strSyTo = WI.fillTextValue("sy_to");
			
			strDateFrom = ConversionTable.convertTOSQLDateFormat(strDateFrom);
			strDateTo = ConversionTable.convertTOSQLDateFormat(strDateTo);
			if (strDateFrom == null || strDateTo == null || strDateFrom.length() == 0 || strDateTo.length() == 0) {
				strErrMsg = "Valid dates from and to are required";
				return null;
			}
			if (ConversionTable.compareDate(WI.fillTextValue("date_from"), WI.fillTextValue("date_to")) >= 0) {
				strErrMsg = "Date to should be after date from ";
				return null;
			}
			strDateTo     = "'"+strDateTo+"'";
			strDateFrom   = "'"+strDateFrom+"'";
			
			if (strMaxUnits.length() == 0 || Integer.parseInt(strMaxUnits) < 1) {
				strErrMsg = "Please enter maximum units for the term";
				return null;
			}
			if (!isPlainDecimalValue(strTermType) || !isPlainDecimalValue(strTerm) ||
				!isPlainDecimalValue(strSyFrom) || !isPlainDecimalValue(strSyTo)) {
				strErrMsg = "Valid term and school year information are required";
				return null;
			}
			
			strSQLQuery = " and ((" + strDateFrom +" >= date_from and "+strDateFrom+" <= date_to) "
				+ " or (" +strDateTo + " >= date_from  and "+strDateTo+" <= date_to) "
				+ " or (date_from > " +strDateFrom + " and date_from < "+strDateTo+")) "
				+" and is_valid = 1 and term_type = "+strTermType;
			if (iAction == 2) //editing existing period.
				strSQLQuery = strSQLQuery + " and sem_date_index <> " + strInfoIndex;
			strSQLQuery  = dbOP.mapOneToOther("pr_sem_dates","is_valid", "1","term",strSQLQuery);
			if (strSQLQuery != null) {
				strErrMsg = "Overlapping date found";
				return null;
			}
			
			try{
				if (iAction == 1) {
					strSQLQuery = "insert into pr_sem_dates (term_type, term, date_from, date_to, "+
								  " created_by, create_date, max_units, sy_from_, sy_to_) values ("+
								  strTermType+", "+strTerm+", "+strDateFrom+", "+strDateTo+", "+
								  strAuthID+", '"+WI.getTodaysDate()+"', "+strMaxUnits+", "+
								  strSyFrom+", "+strSyTo+")";
					if (dbOP.executeUpdateWithTrans(strSQLQuery, null,null, false) < 1)
						throw new SQLException();
				}else {
					strSQLQuery = "update pr_sem_dates set date_from = "+strDateFrom+", date_to = "+
								  strDateTo+", term_type = "+strTermType+", term = "+strTerm+
								  ", max_units = "+strMaxUnits+", sy_from_ = "+strSyFrom+
								  ", sy_to_ = "+strSyTo+", last_mod_date =' "+WI.getTodaysDate()+"', last_mod_by = "+strAuthID+
								  " where sem_date_index = "+strInfoIndex;
					if (dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex,"pr_sem_dates", true) < 1)
						throw new SQLException();
				}
			}catch(SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "PayrollConfig", "operateOnSemInclusiveDates(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}
			return new Vector();
		}	
		
		//view one record (3) or all records (4).
		if (iAction == 3 || iAction == 4) {
			String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
			if(strJumpTo.compareTo("0") == 0)
				strJumpTo = "1";
				
			int[] aiDateIndex = {4,5};
			strSQLQuery = "select sem_date_index, term_type, term, date_from, date_to, max_units, "+
				" sy_from_, sy_to_ from pr_sem_dates where is_valid = 1";
			if (iAction == 3) 
				strSQLQuery += " and sem_date_index = " + strInfoIndex;
			strSQLQuery += " order by term_type, term ";
			try {
				vRetResult = executeQuery(strSQLQuery, 8, dbOP, strJumpTo,defSearchSize, aiDateIndex);
				if (vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = " No record found";
					return null;
				}
			}catch(SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "PayrollConfig", "operateOnSemInclusiveDates(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}
		}
		
		return vRetResult;
	}
	
	public Vector operateOnContributionBasis(DBOperation dbOP, HttpServletRequest req, int iAction) {
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		java.sql.ResultSet rs = null;
		WebInterface WI = new WebInterface(req);

        String[] astrContibutions  = {"SSS_BASIS", "PHIC_BASIS", "PERAA_BASIS", "GSIS_BASIS" };
		String strTemp = null;
		if (iAction == 3){
			try{
				int i = 0;
				int iIndexOf = 0;
				for(i = 0;i < astrContibutions.length ; i++){
					vRetResult.addElement(astrContibutions[i]);
					vRetResult.addElement(null);
				}
				
				strSQLQuery = "select prop_name, prop_val from read_property_file "+
							  " where (prop_name = 'SSS_BASIS' or prop_name = 'PHIC_BASIS' "+
							  " or prop_name = 'PERAA_BASIS' or prop_name = 'GSIS_BASIS')";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					iIndexOf = vRetResult.indexOf(rs.getString(1));
					if(iIndexOf != -1)
					{
						strTemp = rs.getString(2);
						if(strTemp.equals("4"))
							strTemp = "3";
						vRetResult.setElementAt(strTemp,iIndexOf+1);
					}
				}
				rs.close();
				
				//insert the default basis for properties not yet saved.
				PreparedStatement pstInsert = null;
				strSQLQuery = "insert into read_property_file(prop_name, prop_val, is_higher_edu) "+
							   " values (?, ?, 1)";
				pstInsert = dbOP.getPreparedStatement(strSQLQuery);
				
				for(i = 0; i < vRetResult.size(); i+= 2){
					if(vRetResult.elementAt(i+1) == null){
						pstInsert.setString(1, (String)vRetResult.elementAt(i));
						if(i == 0){
							pstInsert.setString(2, "3");
							vRetResult.setElementAt("3",i+1);
						}else{
							pstInsert.setString(2, "2");
							vRetResult.setElementAt("2",i+1);
						}
						pstInsert.executeUpdate();
					}
				}
			}catch(SQLException sqle){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in INSERT query OverTime TABLE", strErrorToLog, "operateOnContributionBasis", "");
				sqle.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}else if (iAction == 1){
			String strSSS   = WI.getStrValue(WI.fillTextValue("sss_basis"),"0");
            String strPHIC  = WI.getStrValue(WI.fillTextValue("phic_basis"),"0");
            String strPERAA = WI.getStrValue(WI.fillTextValue("peraa_basis"),"0");
            String strGSIS  = WI.getStrValue(WI.fillTextValue("gsis_basis"),"0");
			if (!isPlainDecimalValue(strSSS) || !isPlainDecimalValue(strPHIC) ||
				!isPlainDecimalValue(strPERAA) || !isPlainDecimalValue(strGSIS)) {
				strErrMsg = "Invalid contribution basis";
				return null;
			}
			try{
				strSQLQuery  = "update read_property_file set prop_val = "+strSSS+
								" where prop_name = 'sss_basis'";
				if (dbOP.executeUpdateWithTrans(strSQLQuery,null,null, false) < 0)
					throw new SQLException();
					
				strSQLQuery  = "update read_property_file set prop_val = "+strPHIC+
								" where prop_name = 'phic_basis'";
				if (dbOP.executeUpdateWithTrans(strSQLQuery,null,null, false) < 0)
					throw new SQLException();
					
				strSQLQuery  = "update read_property_file set prop_val = "+strPERAA+
								" where prop_name = 'peraa_basis'";
				if (dbOP.executeUpdateWithTrans(strSQLQuery,null,null, false) < 0)
					throw new SQLException();
					
				strSQLQuery  = "update read_property_file set prop_val = "+strGSIS+
								" where prop_name = 'gsis_basis'";
				if (dbOP.executeUpdateWithTrans(strSQLQuery,null,null, false) < 0)
					throw new SQLException();
			}catch (SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "OverTime", "operateOnContributionBasis(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}
			return new Vector();
		}
		return vRetResult;
	}
	
	private boolean isPlainDecimalValue(String strValue) {
		return strValue != null && strValue.matches("-?\\d+(\\.\\d+)?");
	}



    //0 - delete, 1 - add, 2 - edit, 3 - view one info index, 4 - view all
    public Vector operateOnLateConversion(DBOperation dbOP, HttpServletRequest req, int iAction) {
        // Handles late/undertime conversion settings for non-faculty rows. Success returns a
        // Vector, empty except for views. Failure returns null and leaves the reason in strErrMsg.
        String strSQLQuery = null;
        ResultSet rs = null;
        Vector vRetResult = new Vector();
        WebInterface WI = new WebInterface(req);

        String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
        if (strAuthID == null) {
            strErrMsg = "You are already logged out. Please login again.";
            return null;
        }
        String strInfoIndex = WI.fillTextValue("info_index");
        //check if information reference is defined.
        String strLoginLogIndex = (String) req.getSession(false).getAttribute("login_log_index");
        // Delete, edit and view-one need a reference index that is both present and an integer. It
        // is embedded directly into the SQL.
        if ((iAction == 0 || iAction == 2 || iAction == 3) && strInfoIndex.length() == 0) {
            strErrMsg = "Unable to find reference index";
            return null;
        }
        if ((iAction == 0 || iAction == 2 || iAction == 3) && !isIntegerValue(strInfoIndex)) {
            strErrMsg = "Invalid reference index";
            return null;
        }

        // Delete is soft: the row stays and is_valid becomes 0. Every read and duplicate check
        // below filters on is_valid = 1, so deleted rows never come back or block a new entry.
        if (iAction == 0) {
            strSQLQuery = new StringBuffer().append("update pr_late_conversion set last_mod_date = '").append(WI.getTodaysDate())
                    .append("', last_mod_by = ").append(strAuthID).append(", is_valid = 0 ")
                    .append(" where conversion_index = ").append(strInfoIndex).toString();

            if (dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "pr_late_conversion", true) < 1) {
                strErrMsg = "Error in connection. Please try again.";
                String strErrorToLog = (new StringBuffer()).append("Error in sql Query : ").append(strSQLQuery).toString();
                ErrorLog.logError("Error SQL Query", strErrorToLog, "PayrollConfig", "operateOnSemInclusiveDates(..)");
                System.out.println(strSQLQuery);
                return null;
            }
            return vRetResult;
        } else if (iAction == 3 || iAction == 4) {//view one information while editing or viewing all
            // A missing jumpto or a value of "0" both become page "1".
            String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
            if (strJumpTo.compareTo("0") == 0)
                strJumpTo = "1"; //display 1, on view by default
            int[] aiDateIndex = {6, 7};

            // Twelve columns are selected, six of them null, to match the column count of 12
            // passed to executeQuery. Keep both in step if the select changes.
            strSQLQuery = "select conversion_index, mins_late_ut, conversion, is_for_late, login_set, " +
                    " eff_date_from, null, null, null, null, null, null " +
                    " from pr_late_conversion where is_valid = 1 and is_for_faculty = 0";

            if (iAction == 3)//view one
                strSQLQuery += " and conversion_index = " + strInfoIndex;

            strSQLQuery = strSQLQuery + " order by login_set,mins_late_ut, eff_date_from desc";

            try {
                vRetResult = executeQuery(strSQLQuery, 12, dbOP, strJumpTo, 0, aiDateIndex);

                if (vRetResult == null || vRetResult.size() == 0) {
                    strErrMsg = " No record found";
                    return null;
                }
                return vRetResult;
            } catch (SQLException sqlE) {
                strErrMsg = "Error in connection. Please try again.";
                String strErrorToLog = (new StringBuffer()).append("Error in sql Query : ").append(strSQLQuery).toString();
                ErrorLog.logError("Error SQL Query", strErrorToLog, "PayrollConfig", "operateOnSemInclusiveDates(..)");
                System.out.println(strSQLQuery);
                sqlE.printStackTrace();
                return null;
            }
        }

        //now add/edit.
        String strDateFrom = WI.fillTextValue("date_from");
        String strLateMins = WI.fillTextValue("late_mins");
        String strConversion = WI.fillTextValue("conversion");
        // Blank inputs fall back to login set 2 and is_for_late 1. Both are still checked as
        // integers below.
        String strLoginSet = WI.getStrValue(WI.fillTextValue("login_set"), "2");
        String strIsForLate = WI.getStrValue(WI.fillTextValue("is_for_late"), "1");



        if (strDateFrom.length() == 0) {
            strErrMsg = "The date from is required";
            return null;
        }
        // A null or empty result from the conversion means the mm/dd/yyyy input could not be
        // parsed.
        strDateFrom = ConversionTable.convertTOSQLDateFormat(strDateFrom);
        if (strDateFrom == null || strDateFrom.length() == 0) {
            strErrMsg = "Invalid date from format entered. Please enter in mm/dd/yyyy";
            return null;
        }
        // Quoted once here, so later SQL must use strDateFrom without adding quotes.
        strDateFrom = "'" + strDateFrom + "'";


        try {
            // "0" or a negative value is rejected here. Non-numeric text throws inside parseInt
            // and is reported by the catch as an invalid number.
            if (strLateMins.length() == 0 || Integer.parseInt(strLateMins) < 1) {
                strErrMsg = "Please enter number of minutes";
                return null;
            }
            if (strConversion.length() == 0) {
                strErrMsg = "Enter valid conversion";
                return null;
            }
            // Normalizes the number before it is put into SQL. For example "1.5E1" becomes "15"
            // and " 0.25 " becomes "0.25". Text that is not a number throws NumberFormatException,
            // which is caught below.
            strConversion = new java.math.BigDecimal(strConversion.trim()).toPlainString();
            if (!isIntegerValue(strLoginSet) || !isIntegerValue(strIsForLate)) {
                strErrMsg = "Invalid number entered on one of the fields.";
                return null;
            }
        } catch (NumberFormatException nfe) {
            strErrMsg = "Invalid number entered on one of the fields.";
            return null;
        }
        //check if duplicate
        strSQLQuery = "select conversion_index from pr_late_conversion where is_valid = 1 " +
                " and login_set = " + strLoginSet + " and mins_late_ut = " + strLateMins +
                " and eff_date_from = " + strDateFrom + " and is_for_faculty = 0";
        if (iAction == 2) //edit
            strSQLQuery += " and conversion_index <> " + strInfoIndex;

        // strSQLQuery is reused to hold the lookup result. Any non-null value means a matching row
        // exists.
        strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
        if (strSQLQuery != null) {
            strErrMsg = "There is already a setting for the date";
            return null;
        }
        try {
            // On this path every action other than 1 is treated as an edit of strInfoIndex.
            if (iAction == 1)//add information.
            {
                strSQLQuery = "insert into pr_late_conversion (mins_late_ut, conversion, is_for_late, "
                        + " login_set, eff_date_from, created_by, create_date, is_for_faculty) "
                        + " values (" + strLateMins + ", " + strConversion + ", " + strIsForLate + ", " +
                        strLoginSet + ", " + strDateFrom + ", " +
                        strAuthID + ", '" + WI.getTodaysDate() + "', 0)";
                if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
                    throw new SQLException();
                }
            } else {//edit inf.
                strSQLQuery = "update pr_late_conversion set mins_late_ut = " + strLateMins + ", conversion = " +
                        strConversion + ", is_for_late = " + strIsForLate + ", " +
                        "login_set = " + strLoginSet + ", eff_date_from = " +
                        strDateFrom + ", last_mod_date = '" + WI.getTodaysDate() + "', last_mod_by = " + strAuthID + " where conversion_index = " + strInfoIndex;


                if (dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "pr_late_conversion", true) < 1) {
                    throw new SQLException();
                }
            }
        } catch (SQLException sqlE) {
            strErrMsg = "Error in connection. Please try again.";
            String strErrorToLog = (new StringBuffer()).append("Error in sql Query : ").append(strSQLQuery).toString();
            ErrorLog.logError("Error SQL Query", strErrorToLog, "PayrollConfig", "operateOnSemInclusiveDates(..)");
            System.out.println(strSQLQuery);
            sqlE.printStackTrace();
            return null;
        }

        return new Vector();
    }

    /**
     * Maintains the list of supported banks. Views return three values per bank: index, name and
     * is_allowed. Add and edit return an empty Vector on success. All failures return null and set
     * strErrMsg.
     */
    public Vector operateOnTransmittalBanks(DBOperation dbOP, HttpServletRequest req, int iAction) {
        String strSQLQuery = null;
        ResultSet rs = null;
        Vector vRetResult = new Vector();
        WebInterface WI = new WebInterface(req);

        String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
        if (strAuthID == null) {
            strErrMsg = "You are already logged out. Please login again.";
            return null;
        }
        String strInfoIndex = WI.fillTextValue("info_index");
        // The reference index is checked for every action except add and view-all.
        if (iAction != 1 && iAction != 4 && !isIntegerValue(strInfoIndex)) {
            strErrMsg = "Invalid reference index";
            return null;
        }

        if (iAction == 3 || iAction == 4) {//view all information or one information
            strSQLQuery = "select bank_main_index, bank_name, is_allowed from pr_supported_bank ";

            if (iAction == 3) //view info
                strSQLQuery = strSQLQuery + " where bank_main_index = " + strInfoIndex;
            // Banks are listed by name in descending order.
            strSQLQuery = strSQLQuery + " order by bank_name desc ";
            try {

                rs = dbOP.executeQuery(strSQLQuery);
                while (rs.next()) {
                    vRetResult.addElement(rs.getString(1));
                    vRetResult.addElement(rs.getString(2));
                    vRetResult.addElement(rs.getString(3));
                }
                rs.close();
                if (vRetResult == null || vRetResult.size() == 0) {
                    strErrMsg = "No valid bank found";
                    return null;
                }
                return vRetResult;
            } catch (SQLException sqlE) {
                strErrMsg = "Error in connection. Please try again.";
                String strErrorToLog = (new StringBuffer()).append("Error in sql Query : ").append(strSQLQuery).toString();
                ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnTransmittalBanks(..)");
                System.out.println(strSQLQuery);
                sqlE.printStackTrace();
                return null;
            }
        }
        //now add/edit.
        String strBankName = WI.fillTextValue("bank_name");
        // A blank is_allowed is stored as 0.
        String strIsAllowed = WI.getStrValue(WI.fillTextValue("is_allowed"), "0");

        if (strBankName.length() == 0) {
            strErrMsg = "Please enter bank name";
            return null;
        }
        if (!isIntegerValue(strIsAllowed)) {
            strErrMsg = "Invalid number entered on one of the fields.";
            return null;
        }
        // The converted name is used as-is in both the duplicate check and the write, so the two
        // always compare the same value.
        strBankName = WI.getInsertValueForDB(strBankName, true, null);
        //check for duplicate entry
        strSQLQuery = "select count(*) from pr_supported_bank where bank_name = " + strBankName;
        if (iAction == 2)//edit
            strSQLQuery += " and bank_main_index <> " + strInfoIndex;
        try {
            rs = dbOP.executeQuery(strSQLQuery);
            rs.next();
            if (rs.getInt(1) > 0) {
                rs.close();
                strErrMsg = "Can't create duplicate entry.";
                return null;
            }
            rs.close();
            if (iAction == 1)//add information.
            {
                strSQLQuery = "insert into pr_supported_bank (bank_name, is_allowed) "
                        + " values (" + strBankName + ", " + strIsAllowed + ")";
                if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
                    throw new SQLException();
                }
            } else {//edit inf.
                strSQLQuery = "update pr_supported_bank set " +
                        " bank_name = " + strBankName + ", is_allowed = " + strIsAllowed +
                        " where bank_main_index = " + strInfoIndex;

                if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, true) < 1) {
                    throw new SQLException();
                }
            }
        } catch (SQLException sqlE) {
            strErrMsg = "Error in connection. Please try again.";
            String strErrorToLog = (new StringBuffer()).append("Error in sql Query : ").append(strSQLQuery).toString();
            ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnTransmittalBanks(..)");
            System.out.println(strSQLQuery);
            sqlE.printStackTrace();
            return null;
        }

        return new Vector();
    }

    /**
     * Assigns, clears or lists the col_dept_grp_index of colleges and departments. Delete uses the
     * strInfoIndex and strIsCollege arguments. Assigning reads its inputs from the request.
     */
    public Vector operateCollegeDeptGroupNameNEU(DBOperation dbOP, HttpServletRequest req, int iAction, String strInfoIndex, String strIsCollege) {
        String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
        if(strAuthID == null) {
            strErrMsg = "You are logged out. Please login again.";
            return null;
        }
        String strSQLQuery = null;
        ResultSet rs = null;
        Vector vRetResult = new Vector();
        WebInterface WI = new WebInterface(req);
        if (iAction == 0 && (strInfoIndex.length() == 0 || strIsCollege.length() == 0)) {
            strErrMsg = "Information reference is missing.";
            return null;
        }
        if (iAction == 0 && !isIntegerValue(strInfoIndex)) {
            strErrMsg = "Invalid information reference.";
            return null;
        }
        // strIsCollege "1" clears the college row. Any other value clears the department row.
        if (iAction == 0) { //delete: if college, its col_dept_grp_index is nulled, else the department's.
            if (strIsCollege.equals("1"))
                strSQLQuery = "update college set col_dept_grp_index = null where c_index = " + strInfoIndex;
            else
                strSQLQuery = "update department set col_dept_grp_index = null where d_index = " + strInfoIndex;

            // Only -1 counts as a failure here, so updating zero rows is still reported as
            // success.
            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
                strErrMsg = "Error in SQLQuery.";
                System.out.println(strSQLQuery);
                return null;
            }
            return vRetResult;
        }
        if (iAction == 4) {
            CreateTable CT = new CreateTable();
            String strTempTable = null;
            try {
                // View all merges grouped colleges and grouped departments into one temp table.
                // Every exit path below drops it, including the no-result and SQLException paths.
                strSQLQuery = "(col_dept_grp_index int ,c_index int, c_name nvarchar(256),is_college int)";
                strTempTable = CT.createUniqueTable(dbOP, strSQLQuery);
                if (strTempTable == null) {
                    strErrMsg = "Failed to generate temporary storage.";
                    return null;
                }

                strSQLQuery = " insert into "
                        + strTempTable
                        + " select col_dept_grp_index,c_index,c_name,1"
                        + " from college "
                        + " where is_del = 0"
                        + " and col_dept_grp_index is not null";
                if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null,
                        false) == -1)
                    throw new SQLException();
                // Departments whose college already sits in the temp table as a grouped college
                // are left out, so a grouped college hides its departments' own group settings in
                // this listing.
                strSQLQuery = " insert into "
                        + strTempTable
                        + " select col_dept_grp_index,d_index,d_name,0"
                        + " from department " + " where is_del = 0"
                        + " and col_dept_grp_index is not null"
                        + " and not exists(" + "    select * from "
                        + strTempTable + "    where is_college = 1"
                        + "    and c_index = department.c_index" + ")";
                if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null,
                        false) == -1)
                    throw new SQLException();
                // The inner join drops any row whose col_dept_grp_index has no row in
                // PR_NEU_COLLEGE_DEPT_GROUP. Each result row adds five values: group index,
                // college or department index, name, is_college (1 or 0) and group_name.
                strSQLQuery = "select "
                        + strTempTable
                        + ".col_dept_grp_index ,c_index , c_name, is_college, group_name "
                        + " from "

                        + strTempTable
                        + " join PR_NEU_COLLEGE_DEPT_GROUP"
                        + " on (PR_NEU_COLLEGE_DEPT_GROUP.col_dept_grp_index = "
                        + strTempTable + ".col_dept_grp_index)"
                        + " order by group_name";

                rs = dbOP.executeQuery(strSQLQuery);
                while (rs.next()) {


                    vRetResult.addElement(rs.getString(1));
                    vRetResult.addElement(rs.getString(2));
                    vRetResult.addElement(rs.getString(3));
                    vRetResult.addElement(rs.getString(4));
                    vRetResult.addElement(rs.getString(5));

                }
                rs.close();
                if (vRetResult.size() == 0) {
                    CT.dropUniqueTable(dbOP, strTempTable);

                    strErrMsg = "No result found.";
                    return null;
                }
                CT.dropUniqueTable(dbOP, strTempTable);
                return vRetResult;


            } catch (SQLException sqlE) {
                CT.dropUniqueTable(dbOP, strTempTable);
                strErrMsg = "Error in connection. Please try again.";
                sqlE.printStackTrace();
                System.out.println(strSQLQuery);
                return null;
            }

        }
        String strGroup = WI.fillTextValue("group_name");
        if (strGroup.length() == 0) {
            strErrMsg = "Please select group name.";
            return null;
        }
        if (!isIntegerValue(strGroup)) {
            strErrMsg = "Invalid group name.";
            return null;
        }

        String strCollege = WI.fillTextValue("c_index");
        String strDepartment = WI.fillTextValue("d_index");
        if ((strCollege.length() > 0 && !isIntegerValue(strCollege)) ||
                (strDepartment.length() > 0 && !isIntegerValue(strDepartment))) {
            strErrMsg = "Invalid information reference.";
            return null;
        }
        // If both a college and a department are supplied, only the college is assigned, because
        // this branch returns.
        if (strCollege.length() > 0) {
            strSQLQuery = " select col_dept_grp_index from college where is_del =0 and c_index="
                    + strCollege;
            // A non-null result is treated as an existing group assignment. It is refused rather
            // than overwritten, so it must be deleted first.
            if (dbOP.getResultOfAQuery(strSQLQuery, 0) != null) {
                strErrMsg = "Cannot update group index. Information already used.";
                return null;
            }
            strSQLQuery = "update college set col_dept_grp_index="
                    + strGroup + " where c_index = " + strCollege;
            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
                strErrMsg = "Error in SQLQuery.";
                System.out.println(strSQLQuery);
                return null;
            }
            return new Vector();
        }
        if (strDepartment.length() > 0) {
            strSQLQuery = " select col_dept_grp_index from department where is_del =0 and d_index="
                    + strDepartment;
            if (dbOP.getResultOfAQuery(strSQLQuery, 0) != null) {
                strErrMsg = "Cannot update group index. Information already used.";
                return null;
            }
            strSQLQuery = "update department set col_dept_grp_index="
                    + strGroup + " where d_index = " + strDepartment;
            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
                strErrMsg = "Error in SQLQuery.";
                System.out.println(strSQLQuery);
                return null;
            }
        }


        // When neither c_index nor d_index is given, nothing changes and an empty Vector is still
        // returned.
        return new Vector();
    }

    /**
     * Accepts whole numbers in long range after trimming. " 12 " passes; "1.0", "", null and
     * values beyond long range fail.
     */
    private boolean isIntegerValue(String strValue) {
        if (strValue == null)
            return false;
        try {
            Long.parseLong(strValue.trim());
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

}
