package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PayrollConfig extends ConstructSearch{

	private String strErrMsg;
	
	public int defSearchSize = 20;
	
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
	 

}
