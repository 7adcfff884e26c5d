package payroll;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PRAjaxInterface {
	private String strErrMsg = null;
	public String getErrMsg() {
		return strErrMsg;
	}
	
	// only plain (optionally negative) integers are concatenated into SQL
	private static boolean isInteger(String strValue) {
		return strValue != null && strValue.matches("-?\\d+");
	}

	// markup characters are written as character references
	private static String escapeHTML(String strValue) {
		StringBuffer strBuf = new StringBuffer();
		for(int i = 0; i < strValue.length(); ++i) {
			char c = strValue.charAt(i);
			if(c == '<' || c == '>' || c == '&' || c == '"' || c == '\'')
				strBuf.append("&#").append((int)c).append(";");
			else
				strBuf.append(c);
		}
		return strBuf.toString();
	}

	// value placed in a double quoted script string inside a single quoted attribute
	private static String escapeScriptValue(String strValue) {
		StringBuffer strBuf = new StringBuffer();
		for(int i = 0; i < strValue.length(); ++i) {
			char c = strValue.charAt(i);
			if(c < 0x20 || c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&') {
				String strHex = Integer.toHexString(c);
				strBuf.append("\\u0000".substring(0, 6 - strHex.length())).append(strHex);
			}else
				strBuf.append(c);
		}
		return strBuf.toString();
	}

	/**
	 * Builds the salary period select list for the requested month and year.
	 * @param dbOP
	 * @param req
	 * @return the html select, or null on error
	 */
	public String loadSalaryPeriods(DBOperation dbOP, HttpServletRequest req) {
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;

		String strMonth   = WI.fillTextValue("month_of");
		String strYear    = WI.fillTextValue("year_of");
		String strForWeekly = WI.fillTextValue("is_weekly");

		String strSQLQuery = null;
		String strEmpIDReq = WI.fillTextValue("id_required");
		String strEmpId    = WI.fillTextValue("emp_id");
		String strHasAll   = WI.fillTextValue("has_all");
		String strOnChange = WI.fillTextValue("onchange");
		String strSelectName = WI.fillTextValue("select_name");
		
		if(strSelectName.length() == 0)
			strSelectName = "sal_period_index";
		
		String strPeriodIndex = WI.fillTextValue("period_index");

		if(strEmpIDReq.equals("1") && strEmpId.length() == 0) {
			strErrMsg = "Employee ID is required";
			return null;
		}

		if(strMonth.length() == 0 || strYear.length() == 0) {
			Calendar calTemp = Calendar.getInstance();
			if(strMonth.length() == 0)
				strMonth = Integer.toString(calTemp.get(Calendar.MONTH));

			strYear = Integer.toString(calTemp.get(Calendar.YEAR));
		}


		String strIsValid = "1";
		//if for weekly.
		if(strForWeekly.equals("1"))
			strIsValid = "3";

		String strTemp = null;
		String strTemp2 = null;
				
		Calendar calTemp = Calendar.getInstance();
		String strMonthOf = WI.fillTextValue("month_of");
		String strYearOf  = WI.fillTextValue("year_of");
		if(strYearOf.length() == 0)
			strYearOf = Integer.toString(calTemp.get(Calendar.YEAR));
		if(strMonthOf.length() == 0)
			strMonthOf = Integer.toString(calTemp.get(Calendar.MONTH));

		try	{
			StringBuffer strBuf = new StringBuffer();

			if(!isInteger(strYearOf) || !isInteger(strMonthOf) ||
					(strPeriodIndex.length() > 0 && !isInteger(strPeriodIndex)))
				throw new SQLException();

			strSQLQuery = "select sal_period_index, sal_period_fr, sal_period_to, sal_period, "+
                      "month_of, year_of, period_from, period_to, pr_edtr_sal_period.period_index, "+
					  " period_name from pr_edtr_sal_period "+					  
					  " left join pr_preload_period on (pr_edtr_sal_period.period_index = pr_preload_period.period_index) "+
					  " where is_valid = "+strIsValid+" and is_del = 0 "+					  
					  " and year_of = "+strYearOf+" and month_of = "+strMonthOf;
			
			if(strPeriodIndex.length() > 0)
				strSQLQuery += " and pr_edtr_sal_period.period_index = "+strPeriodIndex;
			
			strSQLQuery += " order by period_name asc, year_of asc, month_of asc, sal_period";
			
			strBuf.append("<select name='"+escapeHTML(strSelectName)+"' style='font-weight:bold;font-size:11px' onchange='"+
				escapeHTML(strOnChange)+"'>");

			rs = dbOP.executeQuery(strSQLQuery);

			if(strHasAll.equals("1"))
				strBuf.append("<option value=''></option>");

			while(rs.next()) {
				if(rs.getInt(4) == 5)//whole month
					strTemp2 = rs.getString(10)+" - Whole Month";
				else{
					strTemp2 = rs.getString(10)+" - ";
					strTemp2 = strTemp2 + ConversionTable.convertMMDDYYYY(rs.getDate(7));
					strTemp2 = strTemp2+ " - "; 
					strTemp2 = strTemp2 + ConversionTable.convertMMDDYYYY(rs.getDate(8));
				}
				strBuf.append("<option value="+rs.getString(1)+">"+strTemp2+
							  "</option>");
			}
			rs.close();
			strBuf.append("</select>");
	    
			return strBuf.toString();
		}catch(SQLException sqlE)  {
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);

			strErrMsg = "Error in getting supplier information.";
			return null;
		}
 	}

	/**
	 * @param dbOP : DBOperation object
	 * @param req : request holding the selected values
	 * @param strValueField : fields separated by , for the values
	 * @param strDisplayField : fields separated by , for the display. It'll shown appended at the end to the display.
	 * @param strTableConditions : from table and subsequent queries.
	 * @param strFieldName
	 */
	public static StringBuffer loadList(DBOperation dbOP, HttpServletRequest req,
	 String strValueField, String strDisplayField, String strTableConditions, String strFieldName) {
	 	StringBuffer strBuffer = new StringBuffer();
	 	String strSQLQuery = null;
	 	ResultSet rs = null;

	 	try {
		 Vector vSelected = null;
		 String[] astrSelected = req.getParameterValues(strFieldName);
		 if(astrSelected != null && astrSelected.length > 0) {
		 	vSelected = new Vector();
			for(int i = 0; i < astrSelected.length; ++i){
				vSelected.addElement(astrSelected[i]);
			}
		 }
		 int iIndexOf = 0;

		 //put , if more than one fields are there.
		StringTokenizer strToken = new StringTokenizer(strDisplayField,",");
		 int iTokens = strToken.countTokens();
		 String strTemp = strDisplayField;
		 if(iTokens == 2) {

		   strTemp = null;
		   while(strToken.hasMoreTokens()) {
			if(strTemp == null)
			   strTemp = strToken.nextToken();
			else
			   strTemp = strTemp+", "+strToken.nextToken();
		  }
		 }

		 String strSelected = "";
	 	 strSQLQuery = "select "+strValueField+", "+strTemp+" "+strTableConditions;
	 	 rs = dbOP.executeQuery(strSQLQuery);

		 while(rs.next()) {
		   strSelected = "";
		   if(vSelected != null && vSelected.size() > 0) {

			  iIndexOf = vSelected.indexOf(rs.getString(1));
			  if(iIndexOf != -1)
			   	 strSelected = "selected";
		   }

		  strBuffer.append("<option value='"+rs.getString(1)+"' "+strSelected+">"+
		  				rs.getString(2));
		  if(iTokens == 2)
		  	strBuffer.append("("+rs.getString(3)+")");

		  strBuffer.append("</option>");

		 }
		 rs.close();
	 	} catch(SQLException sqlE) {
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
		}

	return strBuffer;
	}


	public String ajaxComputeTax(DBOperation dbOP, HttpServletRequest req) {
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		String strSQLQuery = null;
	
		String strNetTaxable = WI.fillTextValue("net_taxable");
		double dTax1 		= 0d;
		double dTax2 		= 0d;
		double dExcessOver	= 0d;
		double dExcess      = 0d;
		double dTaxable		= 0d;
		double dTotalTax	= 0d;
		try{
			dTaxable = Double.parseDouble(WI.getStrValue(strNetTaxable));
		}catch(NumberFormatException nfe){
			return "";
		}
		
		if(dTaxable < 0d || Double.isNaN(dTaxable) || Double.isInfinite(dTaxable))
			return "";
		strNetTaxable = String.valueOf(dTaxable);
	
		strSQLQuery = "select TAX1, TAX2, TAX2_ABOVE from PR_TAXTABLE where "+
					"(RANGE1 >= "+strNetTaxable+" and RANGE1_CON = 0 and RANGE2 is null) or " +
					" (RANGE1< "+strNetTaxable+" and RANGE2 >= "+strNetTaxable+") or "+
					" (RANGE1 < "+strNetTaxable+" and RANGE2 is null and RANGE2_CON = 1)";
	
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				dTax1 		= rs.getDouble(1);
				dTax2  		= rs.getDouble(2);
				dExcessOver = rs.getDouble(3);				
			}
			rs.close();
	
			dExcess = dTaxable - dExcessOver;
			if(dExcess < 0d)
				dExcess = 0d;
				
			dTotalTax = dTax1 + (dExcess * dTax2/100);
			
			return CommonUtil.formatFloat(dTotalTax, 2);			
			
		}catch(SQLException sqlE) {
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
	
			strErrMsg = "Error in getting supplier information.";
			return null;
		}
	
	 }

	public String ajaxUpdateMiscDedAmount(DBOperation dbOP, HttpServletRequest req) {
		WebInterface WI = new WebInterface(req);
		int iAuthTypeIndex = Integer.parseInt(WI.getStrValue((String)req.getSession(false).getAttribute("authTypeIndex"),"0"));
		
		if(iAuthTypeIndex != 0 && iAuthTypeIndex <= 3) {
			String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
			if(strAuthID == null) {
				strErrMsg = "You are logged out by system. Please login again.";
				return null;
			}
	
			String strSQLQuery = null;
	
			String strNewValue = WI.fillTextValue("new_value");
			String strPostIndex = WI.fillTextValue("post_deduct_index");
			String strFieldName = WI.fillTextValue("fieldName");
			String strReason = WI.fillTextValue("reason");
	
			strReason = WI.getInsertValueForDB(strReason, true, null);
	
			 try {
				if(strNewValue != null && strNewValue.length() != 0) {
					try {
						if(Double.parseDouble(strNewValue) < 0d) {
							strErrMsg = "Invalid amount entered. Negative value found.";
							return null;
						}
					}catch(NumberFormatException nfe) {
						strErrMsg = "Invalid character found. Enter only numeric";
						return null;
					}
	
					 if(!isInteger(strPostIndex))
						 throw new SQLException();

					 if(strReason != null && strReason.length() != 0)
						 strSQLQuery = " update PR_POST_DEDUCT set payable_bal = 0 , is_finished = 1 , is_deducted = 1 ,"+
						 " adj_amount = payable_bal , adj_reason = "+strReason+", last_mod_by = "+strAuthID+", last_mod_date = '"+
							  WI.getTodaysDate()+"' where post_deduct_index = "+strPostIndex;
					else {
						 if(!strFieldName.matches("\\w+"))
							 throw new SQLException();
						 strSQLQuery = " update PR_POST_DEDUCT set "+strFieldName+" = "+strNewValue+", last_mod_by = "+
								strAuthID+", last_mod_date = '"+WI.getTodaysDate()+"' where post_deduct_index = "+strPostIndex;
					}
	
					 if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1)
						 throw new SQLException();
				 }else
					 return "";
	
		 	}catch(SQLException sqle) {
				strErrMsg = "Error in connection";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog,
								   "PRRemittance", "updateLoanDateIssue(..)");
				System.out.println(strSQLQuery);
				sqle.printStackTrace();
				return null;
			}
	
			strNewValue = CommonUtil.formatFloat(strNewValue, true);
	
			return strNewValue;
		}else{
			strErrMsg = "Not authorized";
			return null;
		}
	 }
	 

	/**
	 * Builds the select list of salary periods sharing the period of the original salary period.
	 * @param dbOP
	 * @param req
	 * @return the html select, or null on error
	 */
	public String loadClonedSalaryPeriods(DBOperation dbOP, HttpServletRequest req){
		
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;

		String strForWeekly  = WI.fillTextValue("is_weekly");

		String strSQLQuery = null;
		String strHasAll   = WI.fillTextValue("has_all");
		String strOnChange = WI.fillTextValue("onchange");
		String strSelectName = WI.fillTextValue("select_name");
		String strOrigIndex = WI.fillTextValue("sal_period_index");		
		String strMonthName = WI.fillTextValue("month_name");
		String strYearName = WI.fillTextValue("year_name");
		String strMonth   = WI.fillTextValue(strMonthName);
		String strYear    = WI.fillTextValue(strYearName);
		
		if(strSelectName.length() == 0)
			strSelectName = "sal_index_to";
		
		if(strOrigIndex.length() == 0 || !isInteger(strOrigIndex)) {
			strErrMsg = "Original salary period not found";
			return null;
		}
		
		String strPeriodIndex = null;
		strSQLQuery = "select period_index from pr_edtr_sal_period where sal_period_index = "+strOrigIndex;
		strPeriodIndex = dbOP.getResultOfAQuery(strSQLQuery, 0);

		if(strMonth.length() == 0 || strYear.length() == 0) {
			Calendar calTemp = Calendar.getInstance();
			if(strMonth.length() == 0)
				strMonth = Integer.toString(calTemp.get(Calendar.MONTH));

			if(strYear.length() == 0)
				strYear = Integer.toString(calTemp.get(Calendar.YEAR));
		}


		String strIsValid = "1";
		//if for weekly.
		if(strForWeekly.equals("1"))
			strIsValid = "3";

		String strTemp = null;
		String strTemp2 = null;

		try	{
			StringBuffer strBuf = new StringBuffer();

			if(!isInteger(strYear) || !isInteger(strMonth))
				throw new SQLException();

			strSQLQuery = "select sal_period_index, sal_period_fr, sal_period_to, sal_period, "+
                      "month_of, year_of, period_from, period_to, pr_edtr_sal_period.period_index, "+
					  " period_name from pr_edtr_sal_period "+					  
					  " left join pr_preload_period on (pr_edtr_sal_period.period_index = pr_preload_period.period_index) "+
					  " where is_valid = "+strIsValid+" and is_del = 0 "+					  
					  " and year_of = "+strYear+" and month_of = "+strMonth;

			strSQLQuery += " and pr_edtr_sal_period.period_index = "+strPeriodIndex;
			
			strSQLQuery += " order by period_name asc, year_of asc, month_of asc, sal_period";
			
			strBuf.append("<select name='"+escapeHTML(strSelectName)+"' style='font-weight:bold;font-size:11px' onchange='"+
				escapeHTML(strOnChange)+"'>");

			rs = dbOP.executeQuery(strSQLQuery);

			if(strHasAll.equals("1"))
				strBuf.append("<option value=''></option>");

			while(rs.next()) {
				if(rs.getInt(4) == 5)//whole month
					strTemp2 = rs.getString(10)+" - Whole Month";
				else{
					strTemp2 = rs.getString(10)+" - ";
					strTemp2 = strTemp2 + ConversionTable.convertMMDDYYYY(rs.getDate(7));
					strTemp2 = strTemp2+ " - "; 
					strTemp2 = strTemp2 + ConversionTable.convertMMDDYYYY(rs.getDate(8));
				}
				
				strBuf.append("<option value="+rs.getString(1)+">"+strTemp2+
							  "</option>");
			}
			rs.close();
			strBuf.append("</select>");
	    
			return strBuf.toString();
		}catch(SQLException sqlE)  {
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);

			strErrMsg = "Error in getting salary period information.";
			return null;
		}

	}
	
	/**
	 * Builds the select list of the employee's salary periods, followed by hidden validity dates.
	 * @param dbOP
	 * @param req
	 * @return the html select, or null if none found or on error
	 */
	public String loadEmployeeSalaryPeriods(DBOperation dbOP, HttpServletRequest req) {
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;

		String strMonth   = WI.fillTextValue("month_of");
		String strYear    = WI.fillTextValue("year_of");
		String strSQLQuery = null;
		String strEmpId    = WI.fillTextValue("emp_id");
		String strHasAll   = WI.fillTextValue("has_all");
		String strOnChange = WI.fillTextValue("onchange");
		String strSelectName = WI.fillTextValue("select_name");
		Vector vRetResult = null;
		if(strSelectName.length() == 0)
			strSelectName = "sal_period_index";

		if(strEmpId.length() == 0) {
			strErrMsg = "Employee ID is required";
			return null;
		}

		strEmpId = dbOP.mapUIDToUIndex(strEmpId);
		if(strEmpId == null || strEmpId.length() == 0) {
			strErrMsg = "Invalid ID entered";
			return null;
		}

		if(strMonth.length() == 0 || strYear.length() == 0) {
			Calendar calTemp = Calendar.getInstance();
			if(strMonth.length() == 0)
				strMonth = Integer.toString(calTemp.get(Calendar.MONTH));

			if(strYear.length() == 0)
				strYear = Integer.toString(calTemp.get(Calendar.YEAR));
		}

		String strTemp = null;
		String strTemp2 = null;
		vRetResult = new Vector();
		try	{
			StringBuffer strBuf = new StringBuffer();

			if(!isInteger(strYear) || !isInteger(strMonth))
				throw new SQLException();

			strSQLQuery   = "select sal_period_index, sal_period_fr, sal_period_to, sal_period, "+
                      "month_of, year_of, period_from, period_to, pr_edtr_sal_period.period_index, "+
					  " period_name from pr_edtr_sal_period "+					  
					  " left join pr_preload_period on (pr_edtr_sal_period.period_index = pr_preload_period.period_index) "+
					  " where is_del = 0 "+
					  " and year_of = "+strYear+" and month_of = "+strMonth+
					  " and exists(select period_index from pr_emp_sal_schedule where user_index = "+strEmpId+
					  "   and pr_edtr_sal_period.period_index = pr_emp_sal_schedule.period_index)";

			strSQLQuery += " order by year_of asc, month_of asc, sal_period";

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(3)));
				vRetResult.addElement(rs.getString(4));
				vRetResult.addElement(rs.getString(5));
				vRetResult.addElement(rs.getString(6));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(7)));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(8)));
				vRetResult.addElement(rs.getString(9));//index of period.
				vRetResult.addElement(rs.getString(10));//name of period.
				// pad each row to 15 entries
				vRetResult.addElement(null);
				vRetResult.addElement(null);
				vRetResult.addElement(null);
				vRetResult.addElement(null);
				vRetResult.addElement(null);
			}
			rs.close();
			if(vRetResult == null || vRetResult.size() == 0)
				return null;
		
			strBuf.append("<select name='"+escapeHTML(strSelectName)+"' style='font-weight:bold;font-size:11px' onchange='"+
				escapeHTML(strOnChange)+"'>");
			if(strHasAll.equals("1"))
				strBuf.append("<option value=''></option>");
			for(int i = 0; i < vRetResult.size();){
				if(((String)vRetResult.elementAt(i + 3)).equals("5"))//whole month
					strTemp2 = (String)vRetResult.elementAt(i + 9) + " - Whole Month";
				else{
					strTemp2 = (String)vRetResult.elementAt(i + 9) + " - ";
					strTemp2 = strTemp2 + (String)vRetResult.elementAt(i + 6);
					strTemp2 = strTemp2+ " - ";
					strTemp2 = strTemp2 + (String)vRetResult.elementAt(i + 7);
				}

				strBuf.append("<option value="+vRetResult.elementAt(i)+">"+strTemp2+
							  "</option>");
				i = i + 15;
			}
			strBuf.append("</select>");

			for(int i = 0; i < vRetResult.size();){
				strBuf.append("<input type='hidden' name='valid_fr_"+(String)vRetResult.elementAt(i)+"'");
				strBuf.append("value='"+(String)vRetResult.elementAt(i + 1)+"'>");
				strBuf.append("<input type='hidden' name='valid_to_"+(String)vRetResult.elementAt(i)+"'");
				strBuf.append("value='"+(String)vRetResult.elementAt(i + 2)+"'>");
				i = i + 15;
			}
			return strBuf.toString();
		}catch(SQLException sqlE)  {
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);

			strErrMsg = "Error in getting supplier information.";
			return null;
		}

	}



	public String ajaxLoadDeptList(DBOperation dbOP, HttpServletRequest req) {
		String strSQLQuery 	= null;
		ResultSet rs 		= null;
	
		WebInterface WI 	= new WebInterface(req);
	
		if(req.getSession(false).getAttribute("userIndex") == null) {
			strErrMsg = "You are logged out. Please login.";
			return null;
		}
	
		String strCIndex 	= WI.fillTextValue("c_index");
		String strSelName 	= WI.fillTextValue("sel_name");
		String strOnChange 	= WI.fillTextValue("onchange");
		String strSize      = WI.fillTextValue("list_size");
		boolean bolShowAll	= WI.fillTextValue("show_all").equals("1");
	
		if(strCIndex.length() == 0 || strCIndex.equals("0"))
			strSQLQuery = " and (c_index = 0 or c_index is null)";
		else
			strSQLQuery = " and c_index = "+strCIndex;
	
		strSQLQuery = "select d_index, d_name from department where is_del = 0 ";
		if(strCIndex.length() == 0 || strCIndex.equals("0"))
			strSQLQuery += " and (c_index = 0 or c_index is null)";
		else
			strSQLQuery +=" and c_index = "+strCIndex;
				
		strSQLQuery += " order by d_name";
		try {
			if(strCIndex.length() > 0 && !isInteger(strCIndex))
				throw new SQLException();

			rs = dbOP.executeQuery(strSQLQuery);
	
			StringBuffer strBuf = new StringBuffer();
			strBuf.append("<select name='"+escapeHTML(strSelName)+"'");
			strBuf.append(WI.getStrValue(escapeHTML(strOnChange)," onchange='", "'", ""));
			strBuf.append(" size='"+escapeHTML(strSize)+"' multiple>");
	
			if(bolShowAll)
			strBuf.append("<option value='' selected>ALL</option>");
		
			while(rs.next()) {
				strBuf.append("<option value='"+rs.getString(1)+"'>"+
										rs.getString(2)+
										"</option>");
			}
			strBuf.append("</select>");
			rs.close();
	
			return strBuf.toString();
		}catch(SQLException sqlE) {
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
	
			strErrMsg = "Error in getting room information.";
			return null;
		}
	}


	public String ajaxLoadLoanList(DBOperation dbOP, HttpServletRequest req){
		
		String strSQLQuery 	= null;
		ResultSet rs 		= null;
	
		WebInterface WI 	= new WebInterface(req);
	
		if(req.getSession(false).getAttribute("userIndex") == null) {
			strErrMsg = "You are logged out. Please login.";
			return null;
		}
	
		String strLoanType	= WI.fillTextValue("loan_type");
		String strSelName 	= WI.fillTextValue("sel_name");
		String strOnChange 	= WI.fillTextValue("onchange");
		String strSize      = WI.fillTextValue("list_size");
		boolean bolShowAll	= WI.fillTextValue("show_all").equals("1");
	
		strSQLQuery = "select code_index, loan_name, loan_code from ret_loan_code where is_valid = 1 "+
				WI.getStrValue(strLoanType," and loan_type = ","","");
				
		strSQLQuery =strSQLQuery + " order by loan_name, loan_code";
		try {
			if(strLoanType.length() > 0 && !isInteger(strLoanType))
				throw new SQLException();

			rs = dbOP.executeQuery(strSQLQuery);
	
			StringBuffer strBuf = new StringBuffer();
			strBuf.append("<select name='"+escapeHTML(strSelName)+"'");
			strBuf.append(WI.getStrValue(escapeHTML(strOnChange)," onchange='", "'", ""));
			strBuf.append(" size='"+escapeHTML(strSize)+"' multiple>");
	
			if(bolShowAll)
			strBuf.append("<option value='' selected>ALL</option>");
		
			while(rs.next()) {
				strBuf.append("<option value='"+rs.getString(1)+"' >"+
										rs.getString(2));
				strBuf.append("("+rs.getString(3)+")");
				strBuf.append("</option>");
			}
			strBuf.append("</select>");
			rs.close();
	
			return strBuf.toString();
		}catch(SQLException sqlE) {
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
	
			strErrMsg = "Error in getting loan information.";
			return null;
		}
		
	}
	

	public String toggleBankTransmittalStatus(DBOperation dbOP, HttpServletRequest req) {
		String strRetResult = null;
		String strSQLQuery 	= null;
		ResultSet rs 		= null;
		WebInterface WI = new WebInterface(req);
		if(req.getSession(false).getAttribute("userIndex") == null) {
			strErrMsg = "You are logged out. Please login.";
			return null;
		}

		String strBankIndex = WI.fillTextValue("b_index");
		String strValue = WI.fillTextValue("is_allowed");

		if(strValue.equals("1")) {
			strValue = "0";
			strRetResult = "<a href=javascript:ToggleStatus(0,"+strBankIndex+",'status_"+strBankIndex+"');>Disabled</a>";
		}else{
			strValue = "1";
			strRetResult = "<a href=javascript:ToggleStatus(1,"+strBankIndex+",'status_"+strBankIndex+"');>Allowed</a>";
		}

		try {
			if(!isInteger(strBankIndex))
				throw new SQLException();

			strSQLQuery = "update pr_supported_bank set is_allowed = "+strValue+
							" where bank_main_index = "+strBankIndex;
			
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
		}catch(SQLException sqlE) {
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);

			strErrMsg = "Error in updating bank status";
			return null;
		}

		return strRetResult;
	}
	
	
	public String finalizeBondRelease(DBOperation dbOP, HttpServletRequest req) {
		String strRetResult = null;
		String strSQLQuery 	= null;
		WebInterface WI = new WebInterface(req);
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out. Please login.";
			return null;
		}
		String strReleaseIndex = WI.fillTextValue("r_index");
		if(strReleaseIndex.length() == 0) {
			strErrMsg = "Release index missing";
			return null;
		}
		try {
			if(!isInteger(strReleaseIndex))
				throw new SQLException();

			strSQLQuery = "update pr_release_bond set is_final = 1 , last_mod_by = "+strAuthID+
							", last_mod_date = '"+WI.getTodaysDate()+"' where release_index = "+strReleaseIndex;
			
			if(dbOP.executeUpdateWithTrans(strSQLQuery, strAuthID,"pr_release_bond", true) < 0)
				throw new SQLException();
			
			strRetResult = "--";
		}catch(SQLException sqlE) {
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			strErrMsg = "Error in finalize bond release";
		}

		return strRetResult;
	}
	
	
	public String ajaxLoadEarning(DBOperation dbOP, HttpServletRequest req){

		String strSQLQuery 	= null;
		ResultSet rs 		= null;
	
		WebInterface WI 	= new WebInterface(req);
	
		if(req.getSession(false).getAttribute("userIndex") == null) {
			strErrMsg = "You are logged out. Please login.";
			return null;
		}
	
		String strSelName 	= WI.fillTextValue("sel_name");
		String strOnChange 	= WI.fillTextValue("onchange");
		String strFilter	= WI.fillTextValue("filter");
		String strDType		= WI.fillTextValue("dType");
	
		strFilter = ConversionTable.replaceString(strFilter, "'", "");
	
		if(strDType.equals("0")){
		
			strSQLQuery = "select earn_ded_index, earn_ded_name, null from preload_earn_ded ";
			if(strFilter.length() > 0)
				strSQLQuery = strSQLQuery + " where earn_ded_name like '%"+strFilter+"%' ";
			
			strSQLQuery = strSQLQuery + " order by earn_ded_name";
		
		}else if(strDType.equals("1")){
		
			strSQLQuery = "select cola_ecola_index, allowance_name, sub_type from pr_cola_ecola "+
							" where is_valid = 1 and is_cola = 0  "; 
			if(strFilter.length() > 0)
				strSQLQuery = strSQLQuery + " and (allowance_name like '%"+strFilter+"%' or sub_type like '%"+strFilter+"%')";
							
			strSQLQuery = strSQLQuery + " order by allowance_name";
							
		}else if(strDType.equals("2")){
			
			strSQLQuery = "select benefit_index, benefit_name, sub_type "+
							" from hr_benefit_incentive "+
							" join hr_preload_benefit_type on (hr_preload_benefit_type.benefit_type_index = "+
							" hr_benefit_incentive.benefit_type_index)"+
							" where is_incentive = 1 " + 
							" and is_valid = 1 and is_del = 0 ";
							
			if(strFilter.length() > 0)
				strSQLQuery = strSQLQuery + " and (benefit_name like '%"+strFilter+"%' or sub_type like '%"+strFilter+"%')";
						
			strSQLQuery = strSQLQuery + " order by benefit_name";
							
		}
						
		try {
			rs = dbOP.executeQuery(strSQLQuery);
	
			StringBuffer strBuf = new StringBuffer();
			strBuf.append("<select name='"+escapeHTML(strSelName)+"'");
			strBuf.append(WI.getStrValue(escapeHTML(strOnChange), " onchange='", "'", ""));
			strBuf.append(">");
		
			while(rs.next()) {
				strBuf.append("<option value='"+rs.getString(1)+"'>");
				strBuf.append(rs.getString(2) + WI.getStrValue(rs.getString(3)," (",")",""));
				strBuf.append("</option>");
			}
			strBuf.append("</select>");
			rs.close();
		
			return strBuf.toString();
		}catch(SQLException sqlE) {
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
	
			strErrMsg = "Error in getting earning information.";
			return null;
		}
	}
	
	//this is for employee.
	public String ajaxSearchEmpID(DBOperation dbOP, HttpServletRequest req){
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;		
		String strSQLQuery = null;		
		try	{
			StringBuffer strBuf = new StringBuffer();
			boolean bolHasResult = false;
			String strName = null;
			String strFullName = WI.fillTextValue("complete_name");			
			if(strFullName.length() == 0)
				return "";//no error no result.			
			String strLName = null;
			String strFName = "";
			int iNameFormat = 4;
			
			if(WI.fillTextValue("name_format").length() > 0)
				iNameFormat = Integer.parseInt(WI.fillTextValue("name_format"));
			
			int iIndexOf = strFullName.indexOf(",");
			if(iIndexOf != -1){
				strLName = strFullName.substring(0,iIndexOf).trim();		
				strFName = strFullName.substring(iIndexOf+1).trim();
			}else{
				strLName = strFullName.trim();
			}
			boolean bolSearchID = false;//if start with 0, 1,2,3,...,9 search only ID.
			String strFirstChar = strLName.length() == 0 ? "" : String.valueOf(strLName.charAt(0));
			if(strFirstChar.equals("0") ||
			strFirstChar.equals("1") ||
			strFirstChar.equals("2") ||
			strFirstChar.equals("3") ||
			strFirstChar.equals("4") ||
			strFirstChar.equals("5") ||
			strFirstChar.equals("6") ||
			strFirstChar.equals("7") ||
			strFirstChar.equals("8") ||
			strFirstChar.equals("9"))
			bolSearchID = true;
			String strFieldName = WI.fillTextValue("field_name");
			String strLabelName = WI.fillTextValue("label_name");
				
			if(strFieldName.length() == 0 || strLabelName.length() == 0)
				return "";
			strBuf.append("<table width='100%' border='0' cellpadding='0' cellspacing='0'  bgcolor='#FFFFFF' class='thinborder'>");
			strSQLQuery = " select user_index, id_number, fname, mname, lname from user_table "+
				" where (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') "+
				" and is_del = 0 ";
				strLName = ConversionTable.replaceString(strLName, "'", "");
				strFName = ConversionTable.replaceString(strFName, "'", "");
				if(bolSearchID)
					strSQLQuery = strSQLQuery + " and id_number like '"+strLName+"%'";
				else
					if(strFName.length() > 0)
						strSQLQuery = strSQLQuery + " and (lname like '"+strLName.trim()+
								"%' and fname like '"+strFName+"%')";
					else
						strSQLQuery = strSQLQuery + " and (lname like '"+strLName.trim()+
						"%' or id_number like '"+strLName+"%')";
				rs = dbOP.executeQuery(strSQLQuery + " order by lname, fname");
				while(rs.next()){
					bolHasResult = true;
					strName = WebInterface.formatName(rs.getString(3), rs.getString(4), rs.getString(5),iNameFormat);
					strBuf.append("<tr onClick='setID(\""+rs.getString(2)+"\",\""+rs.getString(1)+"\",\""+escapeScriptValue(strFieldName)+"\",\""+escapeScriptValue(strLabelName)+"\");'>");
					strBuf.append("<td height='22' class='thinborder' width='70%'>");
					strBuf.append("<font size='1'><strong>&nbsp;"+strName+"</strong></font></td>");
					strBuf.append("<td class='thinborder' width='30%'>&nbsp;"+rs.getString(2)+"</td>");
					strBuf.append("</tr>");
				}
				rs.close();
				if(!bolHasResult)
					return "";				
				strBuf.append("</table>");		
			return strBuf.toString();
		}catch(SQLException sqlE)  {
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			strErrMsg = "Error in getting user information.";
			return null;
		}


	}
	
	
	public String ajaxDeleteLoanSchedule(DBOperation dbOP, HttpServletRequest req) {
		String strRetResult = null;
		String strSQLQuery 	= null;
		ResultSet rs 		= null;
		WebInterface WI = new WebInterface(req);
		if(req.getSession(false).getAttribute("userIndex") == null) {
			strErrMsg = "You are logged out. Please login.";
			return null;
		}

		String strSchedIndex = WI.fillTextValue("sched_index");
		strRetResult = "DELETED";
		
		try {
			String strRetLoanIndex = null;
			double dTotal = 0d;
			double dPrincipal = 0d;
			double dInterest = 0d;
			boolean bolNoDel = true;
			boolean bolDeleted = false;
			
			if(!isInteger(strSchedIndex))
				throw new SQLException();

			strSQLQuery = "select ret_loan_index, total_payment, principal_pay, interest_pay, "+
							"  is_valid, paid_principal, paid_interest from ret_loan_schedule " + 
							" where schedule_index = "+strSchedIndex;
			
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				strRetLoanIndex = rs.getString(1);
				dTotal     = rs.getDouble(2);
				dPrincipal = rs.getDouble(3);
				dInterest  = rs.getDouble(4);
				bolDeleted = rs.getInt(5) == 0;
				if(rs.getDouble(6)>0 || rs.getDouble(7)> 0)
					bolNoDel = false;
			}
			rs.close();
			
			if(bolDeleted){
				strErrMsg = "Schedule is already deleted";
				return null;
			}
			if(!bolNoDel){
				strErrMsg = "Schedule already has payment. Delete not allowed";
				return null;
			}
			dbOP.forceAutoCommitToFalse(); 
			
			//allowed to update..
			strSQLQuery = "delete from ret_loan_schedule where schedule_index = "+strSchedIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
			
			//now update the retirement loan.
			
			strSQLQuery = "update retirement_loan set payable_bal = (payable_bal - "+dPrincipal+")"+
							" where ret_loan_index = "+strRetLoanIndex;
			
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
			
			dbOP.commitOP();

		}catch(SQLException sqlE) {
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			dbOP.rollbackOP();
			strErrMsg = "Error in updating bank status";
			return null;
		}

		return strRetResult;
	}
	
	
	
	public boolean ajaxUpdateLoanSchedule(DBOperation dbOP, HttpServletRequest req) {
		String strRetResult = null;
		String strSQLQuery 	= null;
		ResultSet rs 		= null;
		WebInterface WI = new WebInterface(req);
		if(req.getSession(false).getAttribute("userIndex") == null) {
			strErrMsg = "You are logged out. Please login.";
			return false;
		}

		String strSchedIndex = WI.fillTextValue("sched_index");
		String strNewPrincipal = WI.getStrValue(WI.fillTextValue("new_principal"),"0");
		String strNewInterest  = WI.getStrValue(WI.fillTextValue("new_interest"),"0");
		try {
			String strRetLoanIndex = null;
			double dPrincipal = Double.parseDouble(strNewPrincipal);
			double dInterest  = Double.parseDouble(strNewInterest);
			double dTotal = dPrincipal + dInterest;
			double dOldPrincipal = 0d;
			double dOldInterest = 0d;
			boolean bolNoDel = true;
			boolean bolDeleted = false;
			
			if(!isInteger(strSchedIndex))
				throw new SQLException();

			strSQLQuery = "select ret_loan_index, total_payment, principal_pay, interest_pay, "+
							"  is_valid, paid_principal, paid_interest from ret_loan_schedule " + 
							" where schedule_index = "+strSchedIndex;
			
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				strRetLoanIndex = rs.getString(1);
				dOldPrincipal = rs.getDouble(3);
				dOldInterest  = rs.getDouble(4);
				bolDeleted = rs.getInt(5) == 0;
				if(rs.getDouble(6)>0 || rs.getDouble(7)> 0)
					bolNoDel = false;
			}
			rs.close();
			
			if(bolDeleted)
				return true;
			
			if(!bolNoDel){
				strErrMsg = "Schedule already has payment. Update not allowed";
				return false;
			}
			dbOP.forceAutoCommitToFalse(); 
			
			//allowed to update..
			strSQLQuery = "update ret_loan_schedule set total_payment = "+dTotal+", "+
					"principal_pay = "+dPrincipal+", interest_pay = "+dInterest+
					" where schedule_index = "+strSchedIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
			
			//now update the retirement loan by the change of the principal.
			dPrincipal = dPrincipal - dOldPrincipal;
			dInterest  = dOldInterest  - dInterest;
			strSQLQuery = "update retirement_loan set payable_bal = (payable_bal + "+dPrincipal+")"+
							" where ret_loan_index = "+strRetLoanIndex;
			
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
			
			dbOP.commitOP();
			return true;
		}catch(SQLException sqlE) {
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			dbOP.rollbackOP();
			strErrMsg = "Error in loan schedule";
		}catch(NumberFormatException nfe) {
			strErrMsg = "Invalid amount entered.";
		}

		return false;
	}
	
	
	public String ajaxGetExemption(DBOperation dbOP, HttpServletRequest req) {
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		String strSQLQuery = null;
	
		String strTaxStat     = WI.fillTextValue("tax_stat");
		String strTaxableYear = ConversionTable.replaceString(WI.fillTextValue("tax_year"), "'", "");
		strTaxableYear = strTaxableYear+"-12-31";
		double dExemption = 0d;
		
		if(strTaxStat.length() == 0) 
			return "";
		
		int iTaxStatus = Integer.parseInt(strTaxStat);
		double dDepAmount = 0d;
		try{
			strSQLQuery = "select AMOUNT from PR_TAX_EXEMPTION_AMT where "+
					" tax_status = "+strTaxStat+" and is_valid = 1 and is_del = 0 "	+			
					" and ((VALIDITY_DATE_FR <='"+ strTaxableYear +
					"' and VALIDITY_DATE_TO is null) "+
					" or (VALIDITY_DATE_FR <= '" +  strTaxableYear +"'" +
					" and VALIDITY_DATE_TO >= '"  + strTaxableYear+"')) "+
					" order by VALIDITY_DATE_FR desc";
		
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
				dExemption = rs.getDouble(1);
			rs.close();
	
			if(dExemption > 0d) 
				return CommonUtil.formatFloat(dExemption, 2);
			
			if(iTaxStatus > 10  && dExemption == 0){
				strSQLQuery = "select AMOUNT from PR_TAX_EXEMPTION_AMT where "+
					" tax_status = "+strTaxStat.substring(0, 1)+" and is_valid = 1 and is_del = 0 "+			
					" and ((VALIDITY_DATE_FR <='"+ strTaxableYear +
					"' and VALIDITY_DATE_TO is null) "+
					" or (VALIDITY_DATE_FR <= '" +  strTaxableYear +"'" +
					" and VALIDITY_DATE_TO >= '"  + strTaxableYear+"')) "+
					" order by VALIDITY_DATE_FR desc";

				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next())
					dExemption = rs.getDouble(1);
				rs.close();
				
				int iMaxDep = 0;
				int iDependents = 0;
				double dDepExempt = 0d;
				iDependents = Integer.parseInt(strTaxStat.substring(1));
				
				strSQLQuery = "select AMOUNT, MAX_NO from PR_TAX_EXEMPTION_AMT " +
					" where IS_VALID = 1 and IS_DEL = 0 and TAX_STATUS = 10 " +	
					" and ((VALIDITY_DATE_FR <='"+ strTaxableYear +
					"' and VALIDITY_DATE_TO is null) or "+
					"(VALIDITY_DATE_FR <='"+ strTaxableYear+
					"' and VALIDITY_DATE_TO >= '"+strTaxableYear+
					"')) "+
					" order by VALIDITY_DATE_FR desc";
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()){
					dDepAmount = rs.getDouble(1);
					iMaxDep    = rs.getInt(2);
				}
				rs.close();
				
				if(iMaxDep < 0) 
					iMaxDep = 4;
				
				if(iDependents > iMaxDep) 
					iDependents = iMaxDep;
				

				if(iDependents > 0)
					dDepExempt = iDependents * dDepAmount;
				else
					dDepExempt = 0d;
					
				dExemption = dExemption + dDepExempt;
			}
			return CommonUtil.formatFloat(dExemption, 2);
			
			
		}catch(SQLException sqlE) {
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
	
			strErrMsg = "Error in getting supplier information.";
			return null;
		}
	
	 }
	
	
}
