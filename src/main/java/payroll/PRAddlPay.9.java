package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

  public class PRAddlPay extends ConstructSearch{ 
	private String strErrMsg=null;
  public int defSearchSize = 20;

  	public Vector operateOnManualAddlPayEmpList(DBOperation dbOP, HttpServletRequest req, int iAction)
	{
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		WebInterface WI = new WebInterface(req);
		Vector vRetResult = new Vector(); 
		String strSQLQuery = null;
		ResultSet rs = null;
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		if (strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";

		String strEmpIndex = WI.fillTextValue("emp_id");
		String strEmpStatus = WI.fillTextValue("pt_ft");
		String strCollege = WI.fillTextValue("c_index");
		String strDepartment = WI.fillTextValue("d_index");
		String strBonusIndex = WI.fillTextValue("pay_index");
		String strYearOf = WI.fillTextValue("year_of").replace("'", "''");
		

		if (strEmpIndex.length() > 0) {
			strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
			if (strEmpIndex == null || strEmpIndex.length() == 0) {
				strErrMsg = "Employee ID not found";
				return null;	
			}
			strEmpIndex = " and user_table.user_index = "+strEmpIndex;
		}
		String strEmpCatg = WI.fillTextValue("employee_category");
        if (strEmpCatg.length() == 0) { 
            strEmpCatg = "";
        } else if (strEmpCatg.equals("1")) {
            strEmpCatg = " and teaching_staff = 1 ";
        } else {
            strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
        }
		
			if (strBonusIndex.length() == 0) {
				strErrMsg = "Please select additional month pay / bonus";
				return null;
			}
			strBonusIndex = toIndex(strBonusIndex);
			if (strBonusIndex == null) {
				strErrMsg = "Invalid additional month pay / bonus";
				return null;
			}
		
		//create the condition now. 
 		String strCon = null;
		String[] astrFieldName = {"info_faculty_basic.pt_ft","info_faculty_basic.c_index",
									"info_faculty_basic.d_index","info_faculty_basic.emp_type_index"};
		String[] astrFieldValue = {strEmpStatus,strCollege,strDepartment,WI.fillTextValue("emp_position")};
		String[] astrCon = {"=","=","=","="};
		boolean[] abolIsString = {false,false,false,false};
	
		strCon = super.constructCondition(astrFieldName, astrFieldValue,astrCon, abolIsString); 
		if(WI.fillTextValue("dept_filter").length() > 0)
			strCon += " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";
		
		//creat order by field - 
		String strSortCon = null;
		
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"),WI.fillTextValue("sort_by3_con")};
		
		 
		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		if (strSortCon.length() == 0) strSortCon = " order by lname, fname ";
		
		if(WI.fillTextValue("view_all").length() > 0 || WI.fillTextValue("print_pg").length() > 0)
			defSearchSize = 0;
		int[] aiLongIndex = {1};
		
	try{
		if( iAction == 4){
			String strBankIndex = WI.fillTextValue("bank_index");
			String strGroupIndex = WI.fillTextValue("group_index");
			String strTeamIndex = WI.fillTextValue("team_index");
			if (strBankIndex.length() > 0) {
				strBankIndex = toIndex(strBankIndex);
				if (strBankIndex == null) {
					strErrMsg = "Invalid bank";
					return null;
				}
			}
			if (strGroupIndex.length() > 0) {
				strGroupIndex = toIndex(strGroupIndex);
				if (strGroupIndex == null) {
					strErrMsg = "Invalid group";
					return null;
				}
			}
			if (strTeamIndex.length() > 0) {
				strTeamIndex = toIndex(strTeamIndex);
				if (strTeamIndex == null) {
					strErrMsg = "Invalid team";
					return null;
				}
			}
			String strIndexes = null;
// get group indexes of the auth user
			strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				if(strIndexes == null)
					strIndexes = rs.getString(1);
				else	
					strIndexes +=", "+rs.getString(1);
			}
			rs.close();
		
			//what value to display.. with_schedule = 1 lists employees already on the list, otherwise those not yet on it
			Vector vAccounts = new Vector(); 
			
			if (WI.fillTextValue("with_schedule").equals("1")) {
				strSQLQuery = "select pr_add_month_emp_list.user_index, id_number, fname, mname, lname, c_name, "+
  				" d_name, amount, date_release, amount_ded, null, emp_bonus_index, null, null "+
  				" from pr_add_month_emp_list "+  
  				" join user_table on (pr_add_month_emp_list.user_index = user_table.user_index) "+  
  				" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+  
  				" left join college on (info_faculty_basic.c_index = college.c_index) "+ 
  				" left join department on (info_faculty_basic.d_index = department.d_index) "+
  				" where pay_index = "+strBonusIndex+" and user_table.is_valid = 1 "+
					" and pr_add_month_emp_list.is_valid = 1 "+
					" and user_table.is_del = 0 "+strEmpCatg+strEmpIndex+strCon;	
				if (strBankIndex.length() > 0) {
					strSQLQuery += " and exists(select * from pr_salary_main where bank_index = "+strBankIndex+
						"     and user_table.user_index = pr_salary_main.user_index and is_del = 0) ";
				}
		
			}
			else {
					strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, c_name, "+
  				" d_name, null, null, null, null, null, null, null "+
  				" from user_table "+  
  				" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+  
  				" left join college on (info_faculty_basic.c_index = college.c_index) "+ 
  				" left join department on (info_faculty_basic.d_index = department.d_index) "+
  				" where user_table.is_valid = 1 and user_table.is_del = 0 "+
					" and not exists(select user_index from pr_add_month_emp_list "+
					"   where pay_index = "+strBonusIndex+
					"   and pr_add_month_emp_list.user_index = user_table.user_index "+
					"     and is_valid = 1)"+strEmpCatg+strEmpIndex+strCon;
			
				if (strBankIndex.length() > 0) {
					strSQLQuery += " and exists(select * from pr_salary_main where bank_index = "+strBankIndex+
						"     and user_table.user_index = pr_salary_main.user_index and is_del = 0) ";
				}
			}

			if (WI.fillTextValue("group_index").length() == 0) {
				strSQLQuery += " and (not exists(select user_index from pr_emp_group "+ 
												"     where pr_emp_group.user_index = user_table.user_index) ";
				if (strIndexes != null) {
				strSQLQuery += " or exists(select user_index from pr_emp_group "+
												"     where pr_emp_group.user_index = user_table.user_index "+
												"     and group_index in ("+strIndexes+"))";
				}
				strSQLQuery += ")";
			}
			else {
				strSQLQuery += " and exists(select user_index from pr_emp_group "+
												"     where pr_emp_group.user_index = user_table.user_index "+
												"     and group_index = "+strGroupIndex+" )";
			}
			
			if (WI.fillTextValue("team_index").length() > 0) {
				strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
												"     and ac_tun_team_member.member_index = user_table.user_index "+
												"     and team_index = "+strTeamIndex+" )";
			}
		
			strSQLQuery +=strSortCon;
			vRetResult = executeQuery(strSQLQuery, 14, dbOP, strJumpTo, defSearchSize, null, aiLongIndex);
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No result found";
				return null;
			}
			int iIndex = 0;
			long lUserIndex = 0l;
			// latest bank account of each employee valid in December of the year
			strSQLQuery = "select user_index, bank_account from pr_salary_main "+
  			" where ((validity_date_fr <='"+strYearOf+"-12-31' and validity_date_to is null) "+ 
				"  or (validity_date_fr <='"+strYearOf+"-12-1' and '"+strYearOf+"-12-31' <= validity_date_to)) "+
				" and is_del = 0 order by validity_date_fr desc ";
 
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				if(lUserIndex == rs.getLong(1))
					continue;
				vAccounts.addElement(Long.valueOf(rs.getLong(1)));
				vAccounts.addElement(rs.getString(2));
				lUserIndex = rs.getLong(1);
			}rs.close();
			
			for(int i = 0; i < vRetResult.size(); i+=14){
				iIndex = vAccounts.indexOf((Long)vRetResult.elementAt(i));
				if(iIndex != -1)			
					vRetResult.setElementAt(vAccounts.elementAt(iIndex+1), i+10);
			}	
			return vRetResult;
		}

		if( iAction == 1 || iAction == 0){
		
			PreparedStatement pstInsert = null;
			PreparedStatement pstCheck = null;
			PreparedStatement pstDelete = null;
			PreparedStatement pstUpdate = null;		
			
			strSQLQuery = "insert into pr_add_month_emp_list(user_index, pay_index, amount, amount_ded, "+
					" create_date, encoded_by) values (?, "+strBonusIndex+",? , 0, '"+WI.getTodaysDate()+"', "+strAuthID+")";
			pstInsert  = dbOP.getPreparedStatement(strSQLQuery);
				
			strSQLQuery = "select count(*) from pr_add_month_emp_list where user_index = ? "+ 
						" and pay_index = "+strBonusIndex+" and is_valid = 1";
			pstCheck = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "delete from pr_add_month_emp_list "+ 
						" where emp_bonus_index = ? ";
			pstDelete = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "update pr_add_month_emp_list set amount = ? , last_mod_date = '"+WI.getTodaysDate()+"'"+
						", last_mod_by = "+strAuthID+" where emp_bonus_index = ? ";
			pstUpdate = dbOP.getPreparedStatement(strSQLQuery);
		
			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
			
			String strEmpID = null;
			int iCount = 0;
			String strBonusAmount = null;
			String strBonusEmpIndex = null;
			double dTotalAddlPay = 0d;
			for(int iMain = 0; iMain < iMaxItems; iMain++){
				iCount = 0;
				if(WI.fillTextValue("save_"+iMain).length() == 0) 
					continue;
				
				strEmpIndex = WI.fillTextValue("user_"+iMain);
				strEmpID    = WI.fillTextValue("id_number_"+iMain);
				strBonusAmount    = WI.fillTextValue("bonus_amt_"+iMain);
				strBonusEmpIndex = WI.fillTextValue("emp_bonus_index_"+iMain);
				if( iAction == 1 && strBonusAmount.length() == 0) 
					continue;
				dTotalAddlPay = Double.parseDouble(strBonusAmount);
				
				if(WI.fillTextValue("with_schedule").equals("1")) {
					if(iAction == 0) {
						pstDelete.setString(1, strBonusEmpIndex);
						pstDelete.executeUpdate();
					} else {
						pstUpdate.setDouble(1, dTotalAddlPay);
						pstUpdate.setString(2, strBonusEmpIndex);
						pstUpdate.executeUpdate();
					}
				} else {
					pstCheck.setString(1, strEmpIndex);
					rs = pstCheck.executeQuery();
					if(rs.next())
						iCount = rs.getInt(1);
					rs.close();
		
					if( iCount <= 0 ){
						if( dTotalAddlPay > 0d ){		
							pstInsert.setString(1, strEmpIndex);
							pstInsert.setString(2, CommonUtil.formatFloat(dTotalAddlPay, 2));
							pstInsert.executeUpdate();
						}
						if(dTotalAddlPay == 0d){
							if(strErrMsg == null)
								strErrMsg = "Not Saved :"+strEmpID+". Bonus is zero";
							else
								strErrMsg += "<br>Not Saved :"+strEmpID+". Bonus is zero";
						}
					}
				}
			}
			dbOP.commitOP();
			if(strErrMsg != null)
				return null;
			return new Vector();
		}
	}
	catch(SQLException sqlE){
		strErrMsg = "Error in Connection. Please try again.";
		String strErrorToLog = "Error in sql Query : "+strSQLQuery;
		utility.ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,"ReportPayroll", "searchAddlPay(..)");
		sqlE.printStackTrace();
		System.out.println(strSQLQuery);
		dbOP.rollbackOP();
		return null;
	}
	dbOP.commitOP();
	return vRetResult;
	}

	private static String toIndex(String strValue) {
		try {
			return String.valueOf(Long.parseLong(strValue.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
