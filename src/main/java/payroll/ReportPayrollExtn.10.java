package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import utility.ConstructSearch;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class ReportPayrollExtn extends ConstructSearch	{
	private String strErrMsg;
	
	public int defSearchSize = 15;
	
	/**
	 * iAction values
	 * 0 - remove checked employees from schedule (or add them when without schedule)
	 * 1 - move checked employees to new period (or add them when without schedule)
	 * 4 - search employee. 
	**/
	public Vector operateOnUserSalSchedule(DBOperation dbOP, int iAction){ 
		Vector vRetResult = new Vector();
		String strTemp   = null;
		
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		String viewAll = WI.fillTextValue("view_all");
		String strPage = req.getParameter("print_page");
		if(strPage != null && strPage.compareTo("1") == 0)
			this.defSearchSize = 0;
		
		if(viewAll.length() > 0)
			this.defSearchSize = 0;
		//page to show.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		String strSort = null;
		
		String strCon = null;
		
		String strEmpCatg = WI.fillTextValue("employee_category");
		if (strEmpCatg.length()== 0)
			strEmpCatg = "";
		else if (strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else 
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		
		String[] astrFieldName = {
			"info_faculty_basic.pt_ft","info_faculty_basic.emp_type_index",
			"info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX",
		}; 
		String[] astrFieldValue = {
			WI.fillTextValue("pt_ft"),WI.fillTextValue("position"),
			WI.fillTextValue("c_index"), WI.fillTextValue("d_index")
		}; 
		 
		String[] astrCon = {"=","=","=", "="};
		boolean[] abolIsString       = {false,false,false,false};
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		
		if(WI.fillTextValue("dept_filter").length() > 0) {
			strCon += " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";
		}
		
		
		//sort by values, if selected.
		String[] astrSortByFieldName = 
		{WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")}; 
		String[] astrAscDesc         = 
		{WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")};
		strSort = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		String strSearchPeriod = WI.fillTextValue("period_index");
		if(strSearchPeriod.length() > 0) {
			if(!isIndex(strSearchPeriod)) {
				strErrMsg = "Invalid period.";
				return null;
			}
			strSearchPeriod = " and pr_emp_sal_schedule.period_index = "+strSearchPeriod;	
		}
		
		if(WI.fillTextValue("emp_id").length() > 0) {
			if(strEmpIndex == null || strEmpIndex.length() ==0)
			{					  
				strErrMsg = "Invalid employee ID";
				return null;
			}
			strCon = " and user_table.user_index = "+strEmpIndex;
		}
		
		//insert new schedule for checked employees if without schedule, else update or delete their schedule.
		if(iAction == 1 || iAction == 0) {
			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
			PreparedStatement pstInsert = null;
			PreparedStatement pstUpdate = null;
			
			
			try{
				String strNewPeriodIndex = WI.fillTextValue("new_period_index");
				if(iAction == 1 && strNewPeriodIndex.length() ==0) {
					strErrMsg = "Select new period name";
					return null;
				}
				if(strNewPeriodIndex.length() > 0 && !isIndex(strNewPeriodIndex)) {
					strErrMsg = "Invalid period.";
					return null;
				}
				
				strSQLQuery = "insert into pr_emp_sal_schedule(user_index, period_index)  values (?, "+strNewPeriodIndex+")"; 
				pstInsert = dbOP.getPreparedStatement(strSQLQuery);
				
				if(iAction == 1)
					strSQLQuery = "update pr_emp_sal_schedule set period_index = "+strNewPeriodIndex+
									" where user_index = ? ";	
				else 
					strSQLQuery = "delete from pr_emp_sal_schedule where user_index = ? ";
								
				pstUpdate = dbOP.getPreparedStatement(strSQLQuery);
				
				for(int i = 1 ; i < iMaxItems; ++i) {
					strTemp = WI.fillTextValue("user_"+i);
					if(WI.fillTextValue("save_"+i).length() == 0) 
						continue;
						
					if(!WI.fillTextValue("with_schedule").equals("1")) {
						pstInsert.setString(1, strTemp);
						pstInsert.executeUpdate();
					}
					else {
						if(iAction == 1)
							pstUpdate.setString(1,strTemp);
						else 
							pstUpdate.setString(1,strTemp);
		
						pstUpdate.executeUpdate();
					}
				}
			}
			catch(SQLException sqlExp) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = 
				"Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery",strErrorToLog,"PRSalary","operateOnUserSalSchedule(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;
			}
		}
		
		if(iAction == 4) {
			ResultSet rsLoc = null;
			String strIndexes = null;
			if(WI.fillTextValue("group_index").length() > 0 && !isIndex(WI.fillTextValue("group_index"))) {
				strErrMsg = "Invalid group.";
				return null;
			}
			if(WI.fillTextValue("team_index").length() > 0 && !isIndex(WI.fillTextValue("team_index"))) {
				strErrMsg = "Invalid team.";
				return null;
			}
			try {
				strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
				rsLoc = dbOP.executeQuery(strSQLQuery);
				while(rsLoc.next()) {
					if(strIndexes == null)
						strIndexes = rsLoc.getString(1);
					else
						strIndexes += ", "+rsLoc.getString(1);
				}
				rsLoc.close();		
	
				if(strSort.length() == 0)
					strSort = " order by lname";
				else 
					strSort += ", lname";
					
				
				if(WI.fillTextValue("with_schedule").equals("1"))
				{
					strSQLQuery = 
						"select pr_emp_sal_schedule.user_index, id_number, fname, mname, lname, c_name,  d_name, period_name, pr_emp_sal_schedule.period_index from pr_emp_sal_schedule "+
						" join pr_preload_period on (pr_emp_sal_schedule.period_index = pr_preload_period.period_index) "+
						" join user_table on (pr_emp_sal_schedule.user_index = user_table.user_index) "+
						" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
						" left join college on (info_faculty_basic.c_index = college.c_index) "+
						" left join department on (info_faculty_basic.d_index = department.d_index) "+
						" where (expire_date is null or expire_date >= '"+ WI.getTodaysDate() +"')"+strSearchPeriod+strCon+strEmpCatg+" and user_table.is_valid = 1 ";
				}
				else
				{
					//remove unmapped period. 
					strSQLQuery = 
							"delete from pr_emp_sal_schedule "+ 
							" where not exists(select * from pr_preload_period "+
							"   where pr_emp_sal_schedule.period_index = pr_preload_period.period_index)";
					if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
						throw new SQLException();
						
					strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, c_name,  d_name, null, null from user_table "+
								" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
								" left join college on (info_faculty_basic.c_index = college.c_index) "+
								" left join department on (info_faculty_basic.d_index = department.d_index) "+
								" where user_table.is_valid = 1 "+strCon+strEmpCatg+
								" and (expire_date is null or expire_date >= '"+ WI.getTodaysDate() +"') "+
								" and not exists(select user_index from pr_emp_sal_schedule "+
								"     where pr_emp_sal_schedule.user_index = user_table.user_index) ";
				}
						
				if(WI.fillTextValue("group_index").length() == 0) {
					strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
					 "     where pr_emp_group.user_index = user_table.user_index) ";
					if(strIndexes != null)
						strSQLQuery += " or exists(select user_index from pr_emp_group "+
						"     where pr_emp_group.user_index = user_table.user_index "+
						"     and group_index in ("+strIndexes+"))";
					
					strSQLQuery += ")";				
				}
				else
					strSQLQuery += " and exists(select user_index from pr_emp_group "+
						"     where pr_emp_group.user_index = user_table.user_index "+
						"     and group_index = "+WI.fillTextValue("group_index")+" )";
						
				if(WI.fillTextValue("team_index").length() > 0)
					strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+ 
					"    and ac_tun_team_member.member_index = user_table.user_index "+ 
					"    and team_index = "+WI.fillTextValue("team_index")+" )";
						
				strSQLQuery += strSort;	
				
				vRetResult = executeQuery(strSQLQuery,9, dbOP, strJumpTo, defSearchSize);
				if(vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No result found";
					return null;
				}
												
			}
			catch (SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = 
					"Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,
					"ReportPayrollExtn","operateOnUserSalSchedule(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}
		
		return vRetResult;
	}

	private boolean isIndex(String strValue) {
		try {
			Long.parseLong(strValue.trim());
			return true;
		}
		catch(NumberFormatException nfe) {
			return false;
		}
	}
 
  
  
}
