package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import utility.ConstructSearch;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PayrollSheet extends ConstructSearch{


	
	private String strErrMsg;
	



	
	public int defSearchSize = 20;

	public Vector getAWOLHours(DBOperation dbOP, HttpServletRequest req){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		ResultSet rs = null;
		
		String strDateFrom = WI.fillTextValue("date_from");
		String strDateTo   = WI.fillTextValue("date_to");
		if(strDateFrom.length() == 0 || strDateTo.length() == 0) 
			return null;

		//construct SQL query here.
		strSQLQuery = new StringBuffer().append("select user_index_, sum(mins_awol) from edtr_no_timelog ").
			append(" where (awol_date >= '").append(strDateFrom.replace("'", "''")).append("' and awol_date <= '").
			append(strDateTo.replace("'", "''")).
			append("') ").append(" group by user_index_ ").toString();

		try
		{
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(Double.valueOf(rs.getDouble(2)/60d));
			}
			rs.close();
			
			return vRetResult;
		}
		catch (SQLException sqlE)
		{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,
							  "ReportPayroll", "searchPayrollSlip(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			
			return null;
		}		
	}
	
	/** returns for each contribution of a salary period "1" if a total amount is posted, else "0"
	 */
	public Vector checkPSheetContributions(DBOperation dbOP, HttpServletRequest req, String strSalPeriodIndex){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		ResultSet rs = null;
		
		if(strSalPeriodIndex == null || strSalPeriodIndex.length() ==0)
			strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		
		if(strSalPeriodIndex.length() == 0) return new Vector();
		
		//construct SQL query here.
		strSQLQuery = new StringBuffer().
		  append("select sum(sss_amt), sum(philhealth_amt), sum(pag_ibig), sum(gsis_ps), ").
		  append(" sum(peraa) from pr_edtr_salary ").
		  append(" join pr_edtr_manual on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) ").
		  append(" where pr_edtr_salary.is_valid  = 1 and sal_period_index = ?").toString();

		try
		{
			PreparedStatement pstmt = dbOP.getPreparedStatement(strSQLQuery);
			pstmt.setString(1, strSalPeriodIndex);
			rs = pstmt.executeQuery();
			if(rs.next()){
				for(int i = 1; i < 6; ++i) {
					if(rs.getDouble(i) > 0d) vRetResult.addElement("1");
					else vRetResult.addElement("0");
				}
					
			}
			rs.close();
			
			return vRetResult;
		}
		catch (SQLException sqlE)
		{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,
							  "ReportPayroll", "searchPayrollSlip(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			
			return null;
		}		
	}
	
	public Vector getPSheetDetails(DBOperation dbOP, HttpServletRequest req, String strSalPeriodIndex){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		ResultSet rs = null;
		
		if(strSalPeriodIndex == null || strSalPeriodIndex.length() ==0)
			strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		
		if(strSalPeriodIndex.length() == 0) return new Vector();
		
		String strSalaryBase = WI.fillTextValue("salary_base");
		String strSalaryBaseCon = "";
		if(strSalaryBase.length() > 0)
			strSalaryBaseCon = " and salary_base = ?";
		
		
		//construct SQL query here.
		strSQLQuery = new StringBuffer().
		  append("select sum(sss_amt), sum(philhealth_amt), sum(pag_ibig), ").append(" sum(SSS_ES), sum(PHIC_ES), sum(PAGIBIG_ES),sum(SSS_EC) , SUM(ot_amt), ").
		  append(" SUM(BASIC_SALARY), SUM(SALARY), SUM(TAX_DEDUCTION) ").//9, 10, 11
		  append(" from pr_edtr_salary ").
		  append(" join pr_edtr_manual on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) ").
		  append(" where pr_edtr_salary.is_del = 0 and pr_edtr_salary.is_valid  = 1 and sal_period_index = ?").
		  append(" and exists(select * from pr_salary_main where is_del = 0 and is_valid = 1 ").
		  append("     and pr_salary_main.user_index = pr_edtr_salary.user_index ").append(strSalaryBaseCon).
		  append(" ) ").toString();

		try
		{
			PreparedStatement pstmt = dbOP.getPreparedStatement(strSQLQuery);
			pstmt.setString(1, strSalPeriodIndex);
			if(strSalaryBaseCon.length() > 0)
				pstmt.setString(2, strSalaryBase);
			rs = pstmt.executeQuery();
			if(rs.next()){
				for(int i = 1; i <= 11; ++i) {
					if(rs.getDouble(i) > 0d) vRetResult.addElement(rs.getString(i));
					else vRetResult.addElement("0");
				}
					
			}
			rs.close();
			
			return vRetResult;
		}
		catch (SQLException sqlE)
		{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,
							  "ReportPayroll", "searchPayrollSlip(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			
			return null;
		}		
	}


	//item wise 
	public Vector getPSheetItems(DBOperation dbOP, HttpServletRequest req, String strSalPeriodIndex){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		ResultSet rs = null;
		
		
		//user index causes the query to be displayed item by item
		String strUserIndex = WI.fillTextValue("emp_id");
		
		if(strUserIndex.trim().length() == 0 && req.getAttribute("emp_id") != null)
			 strUserIndex = ((String)req.getAttribute("emp_id")).trim();
		
		strUserIndex = dbOP.mapUIDToUIndex(strUserIndex);
		if(strUserIndex != null && strUserIndex.length() > 0)
			strUserIndex = " and pr_edtr_salary.user_index = "+strUserIndex;
		else
			strUserIndex = "";
		
		if(strSalPeriodIndex == null || strSalPeriodIndex.length() ==0)
			strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		
		if(strSalPeriodIndex.length() == 0) return new Vector();
		
		strSQLQuery =
		" select  sss_amt, philhealth_amt, pag_ibig, " +
		" sss_es, phic_es, pagibig_es,sss_ec, ot_amt, night_diff_amt, "+
		" basic_salary, salary, tax_deduction " +
		" from pr_edtr_salary "+
		" join pr_edtr_manual on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
		" where pr_edtr_salary.is_del = 0 "+
		" and pr_edtr_salary.is_valid = 1 and sal_period_index = ? "+
		strUserIndex;
		try
		{
			PreparedStatement pstmt = dbOP.getPreparedStatement(strSQLQuery);
			pstmt.setString(1, strSalPeriodIndex);
			rs = pstmt.executeQuery();
			if(rs.next()){
				for(int i = 1; i <= 11; ++i) {
					if(rs.getDouble(i) > 0d) vRetResult.addElement(rs.getString(i));
					else vRetResult.addElement("0");
				}
					
			}
			rs.close();
			
			return vRetResult;
		}
		catch (SQLException sqlE)
		{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,
							  "ReportPayroll", "searchPayrollSlip(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			
			return null;
		}		
	}
	/** iAction = 4 .. show emp list,
	 *  1 = save emp order,
	 *  0 = remove emp order (with schedule)
	 */
	public Vector operateOnPSheetEmpOrder(DBOperation dbOP, HttpServletRequest req, int iAction){
		//check if it is valid user.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if( strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;
		WebInterface WI = new WebInterface(req);
		
		
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		
		if(req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") == 0)
			defSearchSize = 0;
		
		if(WI.fillTextValue("view_all").length() > 0 )
			defSearchSize = 0;
		
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		//if employee category is selected.
		String strEmpCatg = WI.fillTextValue("employee_category");
		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if(strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		
		
		
		if(iAction == 4) {//view
			String strCon = null;
			String[] astrFieldName = 
			{"info_faculty_basic.pt_ft ","info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX",
			"info_faculty_basic.emp_type_index"};
			String[] astrFieldValue = 
			{WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index"), 
			WI.fillTextValue("emp_position")};
			String[] astrCon = {"=", "=", "=", "="};
			boolean[] abolIsString = {false, false, false, false};
			strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
			
			if(WI.fillTextValue("dept_filter").length()> 0){
				strCon = strCon + " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";
			}
			
			
			String strSortCon = null;
			String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"),
											WI.fillTextValue("sort_by3")};
			String[] astrAscDesc = {WI.fillTextValue("sort_by1_con")  ,WI.fillTextValue("sort_by2_con")  ,
									WI.fillTextValue("sort_by3_con")  };
			strSortCon = super.constructSortByCondition(astrSortByFieldName,astrAscDesc );
			if(strSortCon.length() == 0)
				strSortCon = " order by lname ";
			
			
			if (WI.fillTextValue("emp_id").length() > 0){
				if(strEmpIndex == null || strEmpIndex.length() == 0){
					strErrMsg = "Invalid employee ID";
					return null;
				}
				strCon = " and user_table.user_index = "+strEmpIndex;
			}
			if((WI.fillTextValue("group_index").length() > 0 && !isDigits(WI.fillTextValue("group_index"))) ||
			   (WI.fillTextValue("team_index").length() > 0 && !isDigits(WI.fillTextValue("team_index")))) {
				strErrMsg = "Invalid group or team reference.";
				return null;
			}
			//employee must be valid an not deleted.		
			try
			{
					String strIndexes = null;
					strSQLQuery = new StringBuffer().append("select group_index from pr_group_proc where user_index = ").
						append(strAuthID).toString();
					
					rs = dbOP.executeQuery(strSQLQuery);
					while(rs.next()){
						if(strIndexes == null)
							strIndexes = rs.getString(1);
						else
							strIndexes = strIndexes +", "+rs.getString(1);
					}
					rs.close();
					int[] aiDateIndex = {14, 15, 16};
					
					if(WI.fillTextValue("with_schedule").equals("1")){
						strSQLQuery = new StringBuffer().append("select pr_psheet_order.user_index, id_number, fname, mname, lname, ").
							append(" c_name, d_name, emp_order_no, null, null, null, null, null, null, null ").
							append(" from pr_psheet_order ").
							append(" join user_table on (pr_psheet_order.user_index = user_table.user_index) ").
							append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ").
							append(" left join college on (info_faculty_basic.c_index = college.c_index) ").
							append(" left join department on (info_faculty_basic.d_index = department.d_index) ").
							append(" where user_table.is_valid = 1 and user_table.is_del = 0 ").
							
							append(" and (expire_date is null or expire_date >= '")
							.append(WI.getTodaysDate()).
							append("') ").
							
							
							append(strEmpCatg).append(strCon).toString();
					}
					else{
						strSQLQuery = new StringBuffer().
						append("select user_table.user_index, id_number, fname, mname, lname, ").
						append(" c_code, d_name, null, null, null, null, null, null, null, null ").
						append(" from user_table ").
						append(" join info_faculty_basic on (info_faculty_basic.user_index = user_table.user_index) ").
						append(" left join college on (college.c_index = info_faculty_basic.c_index)").
						append(" left join department on (department.d_index = info_faculty_basic.d_index)").
						append(" where user_table.is_valid = 1 ").
						append(strEmpCatg).append(strCon).
						
						append(" and (expire_date is null or expire_date >= '")
						.append(WI.getTodaysDate()).
						append("') ").
						
						append(" and not exists(select user_index from pr_psheet_order ").
						append("   where pr_psheet_order.user_index = user_table.user_index)").
						toString();
					}
					
					
					//if there is any group index display, it will only display within group levels.
					if(WI.fillTextValue("group_index").length() == 0){ 
						strSQLQuery = new StringBuffer().append(strSQLQuery).
						append(" and (not exists(select user_index from pr_emp_group ").
						append("     where pr_emp_group.user_index = user_table.user_index) ").toString();
					if(strIndexes != null){
						strSQLQuery = new StringBuffer().append(strSQLQuery).
						append(" or exists(select user_index from pr_emp_group ").
						append("    where pr_emp_group.user_index = user_table.user_index ").
						append("    and group_index in (").append(strIndexes).append("))").toString();
					}
					strSQLQuery = new StringBuffer().append(strSQLQuery).append(")").toString();
					}
					else{
						strSQLQuery = new StringBuffer().append(strSQLQuery).
						append(" and exists(select user_index from pr_emp_group ").
						append("    where pr_emp_group.user_index = user_table.user_index ").
						append("    and group_index = ").append(WI.fillTextValue("group_index")).append(" )").
						toString();
						
					
					}

				if(WI.fillTextValue("team_index").length() > 0)
					strSQLQuery = new StringBuffer().append(strSQLQuery).
					append(" and exists(select * from ac_tun_team_member where is_valid = 1 ").
					append("    and ac_tun_team_member.member_index = user_table.user_index ").
					append("    and team_index = ").append(WI.fillTextValue("team_index")).append(" )").
					toString();

				strSQLQuery = new StringBuffer().append(strSQLQuery).append(strSortCon).toString();

				  vRetResult = executeQuery(strSQLQuery,15, dbOP, strJumpTo, defSearchSize,aiDateIndex);

				if(vRetResult == null || vRetResult.size() == 0){
					 strErrMsg = "No result found";return null;
				}
				
				return vRetResult;
			}
			catch (SQLException sqlE)
			{
				this.strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,
								  "PReDTRME", "operateOnManualLateUtEncoding(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				
				return null;
			}
		}
		
		
		
		if(iAction != 1 && iAction != 0)
			return vRetResult;
		
		
		//do this if there is something to do other than view.. 
		int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
		
		PreparedStatement pstInsert = null, pstUpdate = null, pstDelete = null;
		PreparedStatement pstCheck = null;
		int iUpdated = 0;
		boolean bolExist = false;
		String strEmpID = null;
		String strOrderNo  = null;
		
		try
		{
			strSQLQuery = "select user_index from pr_psheet_order where user_index = ? ";
			pstCheck = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "insert into pr_psheet_order(user_index, emp_order_no) values (?, ?)";
			pstInsert = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "update pr_psheet_order set emp_order_no = ? where user_index = ? ";
			pstUpdate = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "delete from pr_psheet_order where user_index = ? ";
			pstDelete = dbOP.getPreparedStatement(strSQLQuery);
			
			for(int i = 1; i < iMaxItems; ++i)
			{
				if(WI.fillTextValue("save_"+i).length() == 0)
					continue;
				
				strEmpIndex = WI.fillTextValue("user_"+i);
				strEmpID    = WI.fillTextValue("emp_id_"+i);
				strOrderNo  = WI.fillTextValue("order_no_"+i);
				
				if(strOrderNo.length() == 0)
					continue;
				
				if(WI.fillTextValue("with_schedule").equals("1")){//always updated..
					if(iAction == 1){
						pstUpdate.setString(1, strOrderNo); 
						pstUpdate.setString(2, strEmpIndex);					
						iUpdated = iUpdated + pstUpdate.executeUpdate();
					}
					else{ //delete
						pstDelete.setString(1, strEmpIndex);
						iUpdated = iUpdated + pstDelete.executeUpdate();
					}
					continue;
				}
				///let me check if the entry was already existing of not.
				bolExist = false;
				pstCheck.setString(1, strEmpIndex);
				rs = pstCheck.executeQuery();
				if(rs.next())
					bolExist = true;
				rs.close();
				
				
				if(bolExist){
					if(strErrMsg == null)
						strErrMsg = "Existing record(s) found."+strEmpID;
					else
						strErrMsg = strErrMsg + "<br>Existing record(s) found."+strEmpID;
					
					continue;
				}
					
				pstInsert.setString(1, strEmpIndex);
				pstInsert.setString(2, strOrderNo); 
				iUpdated = iUpdated + pstInsert.executeUpdate();
			
				
			}
			if(strErrMsg == null)
				strErrMsg = iUpdated+" record(s) updated";
			else
				strErrMsg = strErrMsg + "<br >"+iUpdated+" record(s) updated";
		}
		catch (SQLException sqlExp)
		{
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").
									append(strSQLQuery).toString();
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalary", "operateOnManualLateUtEncoding(..)");
			System.out.println(strSQLQuery);
			sqlExp.printStackTrace();
			
			return null;
		}
		return null;
	}

	private boolean isDigits(String strValue) {
		for(int i = 0; i < strValue.length(); ++i) {
			char c = strValue.charAt(i);
			if(c < '0' || c > '9')
				return false;
		}
		return true;
	}
	
}
