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

public class PayrollSheet2 extends ConstructSearch{
	public int defSearchSize = 20;
	
	private String strErrMsg;
	
	public Vector getAWOLHours(DBOperation dbOP, HttpServletRequest req){
		
		Vector vRetResult = new Vector();
		
		WebInterface WI = new WebInterface(req);
		
		String strSQLQuery = null;
		ResultSet rs       = null;
		
		String strDateFrom = WI.fillTextValue("date_from");
		String strDateTo = WI.fillTextValue("date_to");
		
		if (strDateFrom.length() == 0 || strDateTo.length() == 0)
			return null;
			
		strSQLQuery = "select user_index_, sum(mins_awol) from edtr_no_timelog "+
					" where (awol_date >= ? and awol_date <= ?) "+
					" group by user_index_ ";
		try{
			PreparedStatement pstAWOL = dbOP.getPreparedStatement(strSQLQuery);
			pstAWOL.setString(1, strDateFrom);
			pstAWOL.setString(2, strDateTo);
			rs = pstAWOL.executeQuery();
			while(rs.next()){
				vRetResult.addElement(rs.getString(1)); //user index
				vRetResult.addElement(new Double(rs.getDouble(2)/60d)); //mins converted to hours
			}
			rs.close();
		}
		catch(SQLException sqlE){
			strErrMsg ="Error in Connection. Please try again.";
			
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,"ReportPayroll","searchPayrollSlip(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;	
		}
		
		return vRetResult;
	}
	
	public Vector checkPSheetContributions(DBOperation dbOP, HttpServletRequest req, String strSalPeriodIndex){
		
		Vector vRetResult = new Vector();
		
		WebInterface WI = new WebInterface(req);
		
		String strSQLQuery = null;
		ResultSet rs       = null;
		
		if (strSalPeriodIndex == null || strSalPeriodIndex.length() == 0) {
			strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		}
		
		if (strSalPeriodIndex.length() == 0)
			return new Vector();//wala kaya error logging dito.
			
		strSQLQuery = "select sum(sss_amt), sum(philhealth_amt), sum(pag_ibig), sum(gsis_ps),  sum(peraa) from pr_edtr_salary "+
			" join pr_edtr_manual on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
			" where pr_edtr_salary.is_valid  = 1 and sal_period_index = ?";
			
		try{
			PreparedStatement pstContrib = dbOP.getPreparedStatement(strSQLQuery);
			pstContrib.setString(1, strSalPeriodIndex);
			rs = pstContrib.executeQuery();
			if (rs.next()){
				for(int i = 1; i < 6; ++i){
					if (rs.getDouble(i) > 0d)
						vRetResult.addElement("1");
					else	
						vRetResult.addElement("0");
				}
			}
			rs.close();
		}
		catch(SQLException sqlE){
			strErrMsg ="Error in Connection. Please try again.";
			
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,"ReportPayroll","searchPayrollSlip(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;	
		}
		
		return vRetResult;
	}
	
	public Vector getPSheetDetails(DBOperation dbOP, HttpServletRequest req, String strSalPeriodIndex){
		
		Vector vRetResult = new Vector();
		
		WebInterface WI = new WebInterface(req);
		
		String strSQLQuery = null;
		ResultSet rs       = null;
		
		if (strSalPeriodIndex == null || strSalPeriodIndex.length() == 0) {
			strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		}
		if (strSalPeriodIndex.length() == 0)
			return new Vector();//wala kaya error logging dito.
		
		String strSalaryBase  = WI.fillTextValue("salary_base");
		String strSalaryBaseCon = "";
		if (strSalaryBase.length() > 0){
			strSalaryBaseCon = " and salary_base = ? ";
		}
		
		strSQLQuery = "select sum(sss_amt), sum(philhealth_amt), sum(pag_ibig),  sum(SSS_ES), sum(PHIC_ES), sum(PAGIBIG_ES),sum(SSS_EC) , SUM(ot_amt) + SUM(NIGHT_DIFF_AMT),  SUM(BASIC_SALARY), SUM(SALARY), SUM(TAX_DEDUCTION)  from pr_edtr_salary "+
			" join pr_edtr_manual on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
			" where pr_edtr_salary.is_del = 0 and pr_edtr_salary.is_valid  = 1 and sal_period_index = ? "+
			" and exists(select * from pr_salary_main where is_del = 0 and is_valid = 1 "+
			"     and pr_salary_main.user_index = pr_edtr_salary.user_index "+strSalaryBaseCon+" ) ";
			
		try{
			PreparedStatement pstDetails = dbOP.getPreparedStatement(strSQLQuery);
			pstDetails.setString(1, strSalPeriodIndex);
			if (strSalaryBase.length() > 0)
				pstDetails.setString(2, strSalaryBase);
			rs = pstDetails.executeQuery();
			if (rs.next()){
				for(int i = 1; i <= 11; ++i){
					if (rs.getDouble(i) > 0d)
						vRetResult.addElement(rs.getString(i));
					else	
						vRetResult.addElement("0");
				}
			}
			rs.close();
		}
		catch(SQLException sqlE){
			strErrMsg ="Error in Connection. Please try again.";
			
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,"ReportPayroll","searchPayrollSlip(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;	
		}
		
		return vRetResult;
	}
	
	public Vector operateOnPSheetEmpOrder(DBOperation dbOP, HttpServletRequest req, int iAction){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		
		Vector vRetResult = new Vector();
		
		String strSQLQuery = null;
		ResultSet rs       = null;
		
		WebInterface WI = new WebInterface(req);
		
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0"); //jumpto is stored as String first.. instead null == 0
		if (req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") == 0)
			defSearchSize = 0;
		if (WI.fillTextValue("view_all").length() > 0) 
			defSearchSize = 0;

		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
			
			//get here all other pointers needed. 
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		String strEmpCatg  = WI.fillTextValue("employee_category");
		if (strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if (strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else	
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		
		if (iAction == 4){//get details. 
			String strCon = null;
			String[] astrFieldName={
								   "info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX", 
								   "info_faculty_basic.D_INDEX", "info_faculty_basic.emp_type_index"
								   };
			String[] astrFieldValue={
									WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), 
									WI.fillTextValue("d_index"), WI.fillTextValue("emp_position")
								    };
			String[] astrCon={
							 "=","=",
							 "=","="
							 };
			boolean[] abolIsString={
								   	false,false,
									false,false
								   };
			
			strCon = super.constructCondition(astrFieldName,astrFieldValue,astrCon,abolIsString);
			if (WI.fillTextValue("dept_filter").length() > 0) 
				strCon += " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";
			
			String strSortCon = null;
			String[] astrSortByFieldName = {
											 WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),WI.fillTextValue("sort_by3")
										   };
			String[] astrAscDesc = {
									WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"),WI.fillTextValue("sort_by3_con")
								    };
			// construct the sort by condition
			strSortCon = super.constructSortByCondition(astrSortByFieldName,astrAscDesc);
			if (strSortCon.length() == 0)
				strSortCon = " order by lname ";
			
			if(WI.fillTextValue("emp_id").length() > 0) {
				if(strEmpIndex == null || strEmpIndex.length() == 0) {
					strErrMsg = "Invalid employee ID";
					return null;
				}
				strCon = " and user_table.user_index = "+strEmpIndex;
			}
			
			try{
				String strIndexes = null;
				strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					if (strIndexes == null)
						strIndexes = rs.getString(1);
					else	
						strIndexes = strIndexes + ", "+rs.getString(1);
				}
				rs.close();
				
				int[] aiDateIndex = {14,15,16};//Y-M-D date indexes 
				if (WI.fillTextValue("with_schedule").equals("1")){
					strSQLQuery = "select pr_psheet_order.user_index, id_number, fname, mname, lname, "+
						" c_name, d_name, emp_order_no, null, null, null, null, null, null, null "+
						" from pr_psheet_order "+
						" join user_table on (pr_psheet_order.user_index = user_table.user_index) "+
						" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
						" left join college on (info_faculty_basic.c_index = college.c_index) "+
						" left join department on (info_faculty_basic.d_index = department.d_index) "+
						" where user_table.is_valid = 1 and user_table.is_del = 0 "+
						" and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') "+strEmpCatg+strCon;
				}
				else 
					strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, "+
						" c_code, d_name, null, null, null, null, null, null, null, null "+
						" from user_table "+
						" join info_faculty_basic on (info_faculty_basic.user_index = user_table.user_index) "+
						" left join college on (college.c_index = info_faculty_basic.c_index) "+
						" left join department on (department.d_index = info_faculty_basic.d_index)"+
						" where user_table.is_valid = 1 "+strEmpCatg+strCon+
						" and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') "+	
						" and not exists(select user_index from pr_psheet_order "+
						"   where pr_psheet_order.user_index = user_table.user_index)";

				if (WI.fillTextValue("group_index").length() == 0) {
					strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
							"     where pr_emp_group.user_index = user_table.user_index) ";
					
					if (strIndexes != null){
						strSQLQuery += " or exists(select user_index from pr_emp_group "+
								"    where pr_emp_group.user_index = user_table.user_index "+
								"    and group_index in ("+strIndexes+"))";
					}
					strSQLQuery += ")";
				}
				else 
					strSQLQuery += " and exists(select user_index from pr_emp_group "+
							"     where pr_emp_group.user_index = user_table.user_index "+
							"     and group_index = '"+WI.fillTextValue("group_index").replace("'", "''")+"' )";
				
				if (WI.fillTextValue("team_index").length() > 0) {
					strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
							"     and ac_tun_team_member.member_index = user_table.user_index "+
							"     and team_index = '"+WI.fillTextValue("team_index").replace("'", "''")+"' )";
				}
				
				strSQLQuery += strSortCon;
				vRetResult = executeQuery(strSQLQuery, 15, dbOP, strJumpTo, defSearchSize, aiDateIndex);
				if(vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No result found";
					return null;
				}
			}
			catch(SQLException sqlE){
				strErrMsg ="Error in Connection. Please try again.";
				
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,"PReDTRME","operateOnManualLateUtEncoding(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;	
			}
			return vRetResult;
		}
		
		if (iAction != 1 && iAction != 0) {
			return vRetResult;
		}
		int iMaxItems   = Integer.parseInt(WI.fillTextValue("emp_count"));
		PreparedStatement pstInsert = null;
		PreparedStatement pstUpdate = null;
		PreparedStatement pstDelete = null;
		PreparedStatement pstCheck  = null;
		int iUpdated = 0;
		boolean bolExist = false;
		
		String strEmpID = null;
		String strOrderNo = null;
		
		try{
			strSQLQuery = "select user_index from pr_psheet_order where user_index = ? ";
			pstCheck = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "insert into pr_psheet_order(user_index, emp_order_no) values (?, ?)";
			pstInsert = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "update pr_psheet_order set emp_order_no = ? where user_index = ? ";
			pstUpdate = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "delete from pr_psheet_order where user_index = ? ";
			pstDelete = dbOP.getPreparedStatement(strSQLQuery);
			
			for(int i = 1 ; i < iMaxItems ; ++i) {
				if(WI.fillTextValue("save_"+i).length() == 0) //not to be saved .. 
					continue;
					
				strEmpIndex   = WI.fillTextValue("user_"+i);
				strEmpID      = WI.fillTextValue("emp_id_"+i);
				strOrderNo    = WI.fillTextValue("order_no_"+i);
				if(strOrderNo.length() != 0){
					if (WI.fillTextValue("with_schedule").equals("1")){
						if (iAction == 1){
							pstUpdate.setString(1, strOrderNo);
							pstUpdate.setString(2, strEmpIndex);
							iUpdated += pstUpdate.executeUpdate();
						}	
						else {
							pstDelete.setString(1, strEmpIndex);
							iUpdated += pstDelete.executeUpdate();
						}	
					}
					else {		
						pstCheck.setString(1, strEmpIndex);
						rs = pstCheck.executeQuery();
						bolExist = false;
						if (rs.next())
							bolExist = true;
						rs.close();
						
						if (bolExist){
							if (strErrMsg == null)
								strErrMsg = "Existing record(s) found."+strEmpID;
							else 
								strErrMsg = strErrMsg +"<br>Existing record(s) found."+strEmpID;
						}
						else {
							pstInsert.setString(1, strEmpIndex);
							pstInsert.setString(2, strOrderNo);
							iUpdated += pstInsert.executeUpdate();
						}
					}
				}
			}
			
			if (strErrMsg == null)
				strErrMsg = iUpdated+" record(s) updated";
			else
				strErrMsg += "<br >"+iUpdated+" record(s) updated";
			return null;
		}
		catch(SQLException sqlExp){
			strErrMsg = "Error in connection. Please try again.";
			
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery",strErrorToLog,"PRSalary","operateOnManualLateUtEncoding(..)");
			System.out.println(strSQLQuery);
			sqlExp.printStackTrace();
			return null;
		}
	}
}
