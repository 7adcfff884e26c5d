package payroll;

import java.sql.PreparedStatement;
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

public class ReportPayrollExtn extends ConstructSearch {

	private String strErrMsg;

	public int defSearchSize = 15;	



    public Vector operateOnUnprocessedLeave(DBOperation dbOP, HttpServletRequest req,
                         int nAction) {
		String strSQLQuery = null;
		String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		//this is for common use. 
		Vector vRetResult = new Vector();

 		WebInterface WI = new WebInterface(req);
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");

		//if it is printing page size is set as 0.. 
		if(req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") ==0)
			defSearchSize = 0;
		if( WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;//0 is set so that all the values are returned. 
		
		if(strJumpTo.compareTo("0") == 0) strJumpTo = "1";
		
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		
		if(strSalPeriodIndex.length() == 0) 
			return null;//"sal period index is necessary.";
		//only numeric indexes are put into the SQL text
		if(!strSalPeriodIndex.matches("\\d+"))
			return null;
		
		String strPeriodIndex = null;
		strSQLQuery = " select period_index from pr_edtr_sal_period " +
						" where (is_valid = 1 or is_valid = 3) " + 
						" and sal_period_index = "+strSalPeriodIndex;
		strPeriodIndex = dbOP.getResultOfAQuery(strSQLQuery,0);
		if(strPeriodIndex == null)
			return null;//"Payroll period index is necessary. Please inform system administrator.";
		

 		String strEmpCatg = WI.fillTextValue("employee_category");
		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else
		if(strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else //non teaching
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";

		
		String strCon = null;
		String[] astrFieldName = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX",
									"info_faculty_basic.emp_type_index"};
		String[] astrFieldValue= {WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index"),
									WI.fillTextValue("emp_position")};
		String[] astrCon = {"=","=","=","=", };
		boolean[] abolIsString = {false, false, false, false};
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		  
		String strSortCon = null;
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"),WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")};
		strSortCon = super.constructSortByCondition(astrSortByFieldName,astrAscDesc);		
		if(strSortCon.length() == 0)
			strSortCon = " order by lname ";
		
		
		if(WI.fillTextValue("emp_id").length() > 0) {
			if(strEmpIndex == null || strEmpIndex.length() == 0) {
				strErrMsg = "Invalid employee ID";
				return null;
			}
			strCon = " and user_table.user_index = "+strEmpIndex;
		}
 		
		if(nAction == 4 || nAction == 5) {
			//get employee list here, if employee index is not provided.
				ResultSet rs = null;
				String strIndexes = null;
 				String strCutOffFr = null;
				String strCutOffTo = null;
				try { 
					strSQLQuery = " select SAL_PERIOD_FR, SAL_PERIOD_TO from pr_edtr_sal_period " +
								" where SAL_PERIOD_INDEX = "+strSalPeriodIndex; 
					rs = dbOP.executeQuery(strSQLQuery);
					if(rs.next()) {
						strCutOffFr = ConversionTable.convertTOSQLDateFormat(rs.getDate(1));
						strCutOffTo = ConversionTable.convertTOSQLDateFormat(rs.getDate(2));
					}
					rs.close();
					
					strCutOffFr = WI.getInsertValueForDB(strCutOffFr, true, null);
					strCutOffTo = WI.getInsertValueForDB(strCutOffTo, true, null);
					if(strCutOffFr == null || strCutOffTo == null) {
						strErrMsg = "Cut off range not found";
						return null;// cut off not found
					}
					
					strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
					rs = dbOP.executeQuery(strSQLQuery);
					while(rs.next()) {
						if(strIndexes == null)
							strIndexes = rs.getString(1);
						else 
							strIndexes += ", "+rs.getString(1);
					}rs.close();
					
					
					strSQLQuery = 
						"select user_table.user_index, id_number, fname, mname, lname, c_name, " +
						" d_name, null, null, null, null, null, null, null, null "+
						" from user_table "+
						" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) " +
						" left join college on (info_faculty_basic.c_index = college.c_index) " +
						" left join department on (info_faculty_basic.d_index = department.d_index) " +
						" where exists(select user_index from pr_emp_sal_schedule " +
						"		where period_index = "+strPeriodIndex+
						" 		and pr_emp_sal_schedule.user_index = user_table.user_index)" + 
						" and exists(select * from hr_leave_pay_status where (pay_status = 2 or pay_status = 3) " +
						"    and leave_date >= "+strCutOffFr+" and leave_date <= "+strCutOffTo+
						"    and hr_leave_pay_status.user_index = user_table.user_index " + 
						"    and edtr_used = 0)";
					
					if(WI.fillTextValue("group_index").length() == 0) {
						strSQLQuery += 
						" and (not exists(select user_index from pr_emp_group " +
						"		   where pr_emp_group.user_index = user_table.user_index) ";
					if(strIndexes != null) 
						strSQLQuery += 
						" or exists(select user_index from pr_emp_group "+
						"		where pr_emp_group.user_index = user_table.user_index "+
						" 		and group_index in ("+strIndexes+"))"; 
							
						strSQLQuery += ")";
					}else {
						if(!WI.fillTextValue("group_index").matches("\\d+")) {
							strErrMsg = "Invalid group.";
							return null;
						}
						strSQLQuery += " and exists(select user_index from pr_emp_group "+
						"		where pr_emp_group.user_index = user_table.user_index "+
						" 		and group_index = "+WI.fillTextValue("group_index")+" )";
					}
					if(WI.fillTextValue("team_index").length() > 0) {
						if(!WI.fillTextValue("team_index").matches("\\d+")) {
							strErrMsg = "Invalid team.";
							return null;
						}
						strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 " +
						"	and ac_tun_team_member.member_index = user_table.user_index "+
						"	and team_index = "+WI.fillTextValue("team_index")+" )";
					}
					
						strSQLQuery += strEmpCatg + strCon + strSortCon;
						vRetResult = executeQuery(strSQLQuery, 15, dbOP, strJumpTo, defSearchSize);
						if(vRetResult == null || vRetResult.size() ==  0) {
							strErrMsg = "No result found";
							return null;
						}
						//else get the total amount here.
						Vector vUserRates = new Vector();
						long lPrevUser = 0l;
						double dUserRate = 0.0d, dHours = 0.0d;
						String strStat = null;
						strSQLQuery = 
							" select user_index, daily_sal from pr_salary_main where is_del = 0 " +
							" and (validity_date_fr <= "+strCutOffTo+" and (validity_date_to is null or validity_date_to >= "+strCutOffTo+"))"+
						    " order by user_index, validity_date_fr desc";
							
						rs = dbOP.executeQuery(strSQLQuery);
						while(rs.next()) {
						   if(lPrevUser == rs.getLong(1))// keep only the latest rate
						   		continue; //of each user.
							 
						   vUserRates.addElement(new Long(rs.getLong(1)));
						   vUserRates.addElement(CommonUtil.formatFloat(rs.getDouble(2),2));
						   lPrevUser = rs.getLong(1);
						}rs.close();
						Vector vLeaveDates = new Vector();
						//user_index, leave_date, pay_status, leave_hours, leave_info_index
						strSQLQuery = 
							" select user_index, leave_date, pay_status, sum(leave_hours), leave_info_index "+
							" from hr_leave_pay_status where (pay_status = 2 or pay_status = 3) " +
						    " and leave_date >= "+strCutOffFr+" and leave_date <= "+strCutOffTo+" and edtr_used = 0 "+
							" group by  user_index, leave_date, pay_status, leave_info_index "+
						    " order by user_index, leave_info_index, leave_date";
							
						rs = dbOP.executeQuery(strSQLQuery);
						while(rs.next()) {
						   vLeaveDates.addElement(new Long(rs.getLong(1)));
						   vLeaveDates.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
						   vLeaveDates.addElement(rs.getString(3));
						   vLeaveDates.addElement(rs.getString(4));
						   vLeaveDates.addElement(rs.getString(5)) ;
						}rs.close();
						
						Vector vEmpLeaves = null;
						int iIndexOf = 0;
						Long lIndex = null;
 						for(int i = 0; i < vRetResult.size(); i += 15) {
							vEmpLeaves  = new Vector();
							lIndex = new Long((String)vRetResult.elementAt(i));
 							//get the rate, if empty ignore.
							dUserRate = 0.0d;
							iIndexOf = vUserRates.indexOf(lIndex);
							if(iIndexOf != -1){
							  vUserRates.remove(iIndexOf);//remove this.
							  dUserRate = Double.parseDouble((String)vUserRates.remove(iIndexOf));//now get the info here.
							}
							//search for the leave records here.
							iIndexOf = vLeaveDates.indexOf(lIndex);
							while(iIndexOf != -1) {
								//add record here,
								vEmpLeaves.addElement(vLeaveDates.remove(iIndexOf));//user_index, 
								vEmpLeaves.addElement(vLeaveDates.remove(iIndexOf));//date
								strStat = (String)vLeaveDates.remove(iIndexOf);//status
								vEmpLeaves.addElement(strStat);
								//hours.
								dHours = Double.parseDouble((String)vLeaveDates.remove(iIndexOf));
								vEmpLeaves.addElement(Double.toString(dHours));
 								//adding leave ref index.
								vEmpLeaves.addElement(vLeaveDates.remove(iIndexOf));
								if(strStat.equals("3"))//status 3: hours are divided by 8 before applying the rate
									dHours /= 8d;
								vEmpLeaves.addElement(Double.toString(dUserRate));
								vEmpLeaves.addElement(CommonUtil.formatFloat((dUserRate * dHours),2));
								//add 5 more null to keep the vector value
								vEmpLeaves.addElement(null);
								vEmpLeaves.addElement(null);
								vEmpLeaves.addElement(null);
								vEmpLeaves.addElement(null);
								vEmpLeaves.addElement(null);							
								
								iIndexOf = vLeaveDates.indexOf(lIndex);
							}
							//now set the leave employee here
							vRetResult.setElementAt(vEmpLeaves, i+7);
  						}
  			}	
 			catch(SQLException sqlE) 
			{
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = new StringBuffer().append("Error in sql Query : ").
										append(strSQLQuery).toString(); 
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayrollExtn","operateOnPeriodPayslip(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
 				return null;
			}			
		}else if(nAction == 1) {
			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));// gt max items here 
			
			PreparedStatement pstUpdate = null;
			PreparedStatement pstInsert  = null;
			
			String strEmpID = null;
			
			String strAdjOption = WI.fillTextValue("adj_option");
			String strLeaveInfoIndex  = null;
			String strLeaveDate = null;
			String strAdjIndex = null;
 		 	String strSalIndexTo = WI.fillTextValue("sal_index_to");
			String strAmount = null;
			
			strSalIndexTo = WI.getStrValue(strSalIndexTo, null);
			//only numeric values are put into the SQL text
			if(!strAdjOption.matches("\\d+") || (strSalIndexTo != null && !strSalIndexTo.matches("\\d+"))) {
				strErrMsg = "Invalid adjustment option or salary period.";
				return null;
			}
			
			try {
				strSQLQuery = 
					" update hr_leave_pay_status set edtr_used = "+strAdjOption + 
					" where user_index = ? and leave_info_index = ? and leave_date = ?";
				pstUpdate = dbOP.getPreparedStatement(strSQLQuery);

				//create leave adjustment earnings here.
				strSQLQuery = "select ot_type_index from pr_ot_mgmt where "+
					"(ot_name = 'Leave adjustment'  or code = 'adj-leave') and is_for_ot = 0";
				
				strAdjIndex = dbOP.getResultOfAQuery(strSQLQuery, 0);
				if(strAdjIndex == null){
					strSQLQuery = " insert into pr_ot_mgmt (code, ot_name, rate, rate_type, "+
						" encoded_by, create_date, is_for_ot, is_add, is_taxable, "+
						" is_add_to_basic, is_restday, is_night_diff) "+
						" values ('adj-leave', 'Leave adjustment', 1, 2, "+
						strAuthID+", '"+WI.getTodaysDate()+"', 0, 1, 1, 0, 0, 0)";
			
					if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
												throw new SQLException();
					
					strSQLQuery = "select ot_type_index from pr_ot_mgmt where "+
					"(ot_name = 'Leave adjustment'  or code = 'adj-leave') and is_for_ot = 0";
					
					strAdjIndex = dbOP.getResultOfAQuery(strSQLQuery, 0);
					strAdjIndex = dbOP.getResultOfAQuery(strSQLQuery, 0);
					
				}
				
				if(strAdjIndex == null || strAdjIndex.length() == 0) 
					return null;
				
	 			strSQLQuery = " insert into pr_manual_adjust(sal_period_index, user_index, adj_amount, "+
							" is_add, entry_type, adj_desc, ot_type_index, encoded_by, create_date) values "+
							" ("+strSalIndexTo+", ?, ?, 1, 0, ?, "+strAdjIndex+", "+strAuthID+", '"+WI.getTodaysDate()+"')";
				
				pstInsert = dbOP.getPreparedStatement(strSQLQuery);
				
				dbOP.forceAutoCommitToFalse();
				for(int i = 1; i < iMaxItems; ++i) {
					strEmpIndex = WI.fillTextValue("u_index_"+i);
					strLeaveInfoIndex = WI.fillTextValue("info_index_"+i);
					strLeaveDate = WI.fillTextValue("leave_date_"+i);
					strAmount = WI.fillTextValue("amount_"+i);
					if(WI.fillTextValue("save_"+i).length() == 0)
						continue;
					
					
					
					pstUpdate.setString(1, strEmpIndex);
					pstUpdate.setString(2, strLeaveInfoIndex);
					pstUpdate.setString(3, strLeaveDate);
					pstUpdate.executeUpdate();
					
					if(strAdjOption.equals("2")) {
						pstInsert.setString(1, strEmpIndex);
						pstInsert.setString(2, strAmount);
						pstInsert.setString(3, "Leave adjustment for "+strLeaveDate);
						pstInsert.executeUpdate();
					}

				}
				dbOP.commitOP();
				
				if(strErrMsg == null) 
					return vRetResult;
				 
				return null;
			
			}
			catch(SQLException sqlExp)
			{
				strErrMsg = "Error in SQLQuery. Please try again.";
				dbOP.rollbackOP();
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;
			}
			
		}
		return vRetResult;
	}
}
