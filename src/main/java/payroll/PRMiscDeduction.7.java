package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PRMiscDeduction extends ConstructSearch {

	private String strErrMsg;
	public int defSearchSize = 15;

	public Vector operateOnBondSavingsBalance(DBOperation dbOP,
			HttpServletRequest req, int iAction) {

		HttpSession session = req.getSession(false);
		String strAuthID = (String) session.getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}

		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;

		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		if (WI.fillTextValue("print_page").equals("1"))
			defSearchSize = 0;

		if (WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;
		if (strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";

		String strDeduction = WI.fillTextValue("deduct_index");
		if (strDeduction.length() == 0) {
			strErrMsg = "Please select the deduction name";
			return null;
		}
		if (!isIndex(strDeduction)) {
			strErrMsg = "Invalid deduction name";
			return null;
		}
		String strEmpCatg = WI.fillTextValue("employee_category");
		if (strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if (strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";

		// construct the condition.
		String strCon = null;
		String[] astrFieldName = { "info_faculty_basic.pt_ft",
				"info_faculty_basic.C_INDEX",
				"info_faculty_basic.D_INDEX" };
		String[] astrFieldValue = { WI.fillTextValue("pt_ft"),
				WI.fillTextValue("c_index"), WI.fillTextValue("d_index") };
		String[] astrCon = { "=", "=", "=" };
		boolean[] abolIsString = { false, false, false };
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		if (WI.fillTextValue("dept_filter").length() > 0)
			strCon = strCon + " and department.d_name like '"
					+ WI.fillTextValue("dept_filter").replace("'", "''") + "%' ";
		String strEmpID = WI.fillTextValue("emp_id");
		if (strEmpID != null && strEmpID.length() > 0) {
			strEmpID = dbOP.mapUIDToUIndex(strEmpID);
			if (strEmpID == null) {
				strErrMsg = "ID number entered " + WI.fillTextValue("emp_id")
						+ " not valid";
				return null;
			}
			strCon = " and user_table.user_index = " + strEmpID;
		}

		// construct sort by condition..
		String strSortCon = null;
		String[] astrSortByFieldName = { WI.fillTextValue("sort_by1"),
				WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3") };
		String[] astrAscDesc = { WI.fillTextValue("sort_by1_con"),
				WI.fillTextValue("sort_by2_con"),
				WI.fillTextValue("sort_by3_con") };
		strSortCon = super.constructSortByCondition(astrSortByFieldName,
				astrAscDesc);
		if (strSortCon.length() == 0)
			strSortCon = " order by lname ";

		if (iAction == 4) {// list employees
			try {
				int[] aiDateIndex = { 9 };
				if (WI.fillTextValue("group_index").length() > 0
						&& !isIndex(WI.fillTextValue("group_index"))) {
					strErrMsg = "Invalid group";
					return null;
				}
				if (WI.fillTextValue("team_index").length() > 0
						&& !isIndex(WI.fillTextValue("team_index"))) {
					strErrMsg = "Invalid team";
					return null;
				}
				String strEmpStatus = WI.fillTextValue("account_stat");
				String strIndexes = null;
				strSQLQuery = "select group_index from pr_group_proc where user_index = "
						+ strAuthID;

				rs = dbOP.executeQuery(strSQLQuery);
				while (rs.next()) {
					if (strIndexes == null)
						strIndexes = rs.getString(1);
					else
						strIndexes += ", " + rs.getString(1);
				}
				rs.close();

				if (WI.fillTextValue("with_schedule").equals("1")) {
					strSQLQuery = " select pr_beginning_bond.user_index, id_number, fname, mname, lname, c_name, "
							+ " d_name, amount_, balance_date, balance_index, null, null, null, null "
							+ " from user_table "
							+ " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "
							+ " join pr_beginning_bond on (user_table.user_index = pr_beginning_bond.user_index) "
							+ " left join college on (info_faculty_basic.c_index = college.c_index) "
							+ " left join department on (info_faculty_basic.d_index = department.d_index) "
							+ " where user_table.is_valid = 1 and user_table.is_del = 0 "
							+ " and misc_ded_index = "
							+ strDeduction
							+ strEmpCatg
							+ strCon
							+ " and pr_beginning_bond.is_valid = 1 ";
				} else {
					strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, c_name,  "
							+ " d_name, null, null, null, null, null, null, null "
							+ " from user_table "
							+ " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "
							+ " left join college on (info_faculty_basic.c_index = college.c_index) "
							+ " left join department on (info_faculty_basic.d_index = department.d_index) "
							+ " where user_table.is_valid = 1 and user_table.is_del = 0 "
							+ " and not exists(select user_index from pr_beginning_bond "
							+ "   where pr_beginning_bond.user_index = user_table.user_index "
							+ "   and misc_ded_index = "
							+ strDeduction
							+ "   and is_valid = 1) "
							+ strEmpCatg
							+ strCon;

				}

				if (strEmpStatus.length() > 0) {
					if (strEmpStatus.equals("1"))
						strSQLQuery += " and (expire_date is null or expire_date >= '"
								+ WI.getTodaysDate() + "') ";
					else
						strSQLQuery += " and expire_date < '"
								+ WI.getTodaysDate() + "' ";
				}

				if (WI.fillTextValue("group_index").length() == 0) {
						strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
					 		  "     where pr_emp_group.user_index = user_table.user_index) ";
					if (strIndexes != null)
						strSQLQuery += 
							" or exists(select user_index from pr_emp_group "+
					 		"    where pr_emp_group.user_index = user_table.user_index "+
					 		"    and group_index in ("+strIndexes+"))"; 			
					strSQLQuery += ")";
				}
				else
					strSQLQuery += " and exists(select user_index from pr_emp_group "+
						 		   "    where pr_emp_group.user_index = user_table.user_index "+
						 		   "    and group_index = "+WI.fillTextValue("group_index")+" )"; 			

				if (WI.fillTextValue("team_index").length() > 0) {
					strSQLQuery +=	" and exists(select * from ac_tun_team_member where is_valid = 1 "+
					 		 "    and ac_tun_team_member.member_index = user_table.user_index "+
					 		 "    and team_index = "+WI.fillTextValue("team_index")+" )";
				}
				vRetResult = executeQuery(strSQLQuery + strSortCon, 14, dbOP,
						strJumpTo, defSearchSize, aiDateIndex);
				if (vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No result found";
					return null;
				}

				return vRetResult;
			} catch (SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog
						.logError("Error in select query pr_edtr_manual TABLE",
								strErrorToLog, "PRMiscDeduction",
								"operateOnBondSavingsBalance(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;

			}

		}

		if (iAction == 1) {// save beginning balances
			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));

			String strEmpIndex = null;

			String strBalanceDate = WI.fillTextValue("balance_date");
			PreparedStatement pstInsert = null;
			PreparedStatement pstUpdate = null;
			PreparedStatement pstCheck = null;
			String strAmount = null;
			String strDedIndex = null;
			String strIncludeDate = WI.fillTextValue("reset_date");
			try {
				
				if(strIncludeDate.length() > 0 || WI.fillTextValue("with_schedule").equals("1")){
					strBalanceDate = ConversionTable
									.convertTOSQLDateFormat(strBalanceDate);
					
					if (strBalanceDate == null
							|| strBalanceDate.length() == 0) {
						strErrMsg = "Invalid date found";
						return null;
					}
				}
				
				if(WI.fillTextValue("with_schedule").equals("1")){

					strSQLQuery = "update pr_beginning_bond set amount_ = ? ";
					if(strIncludeDate.length() > 0)
						strSQLQuery += ", balance_date = '"+strBalanceDate+"' ";
					
					strSQLQuery += ", last_mod_date = '"+WI.getTodaysDate()+"', last_mod_by = "+
									strAuthID+" where balance_index = ?";
					pstUpdate = dbOP.getPreparedStatement(strSQLQuery);
					for (int i = 1; i < iMaxItems; i++) {
						strDedIndex = WI.fillTextValue("ded_index_" + i);
						strAmount = WI.getStrValue(WI.fillTextValue("amount_"
								+ i), "0");
						if (WI.fillTextValue("save_" + i).length() == 0)
							continue;

						pstUpdate.setString(1, strAmount);
						pstUpdate.setString(2, strDedIndex);
						pstUpdate.executeUpdate();
					}
				}else{
					strSQLQuery = 
						"insert into pr_beginning_bond (misc_ded_index, user_index, amount_, "+
						" balance_date, create_date, encoded_by) values ("+strDeduction+
						", ?, ?, '"+strBalanceDate+"', '"+WI.getTodaysDate()+"', "+strAuthID+")";

					pstInsert = dbOP.getPreparedStatement(strSQLQuery);
	
					strSQLQuery = "select balance_index from pr_beginning_bond "+
								  "where user_index = ? "+
								  " and misc_ded_index = "+strDeduction+" and is_valid = 1";
					pstCheck = dbOP.getPreparedStatement(strSQLQuery);
					int iIndex = 0;
					for (int i = 1; i < iMaxItems; i++) {
						strEmpIndex = WI.fillTextValue("user_" + i);
						strEmpID = WI.fillTextValue("emp_id_" + i);
						strAmount = WI.getStrValue(WI.fillTextValue("amount_"
								+ i), "0");
						
						iIndex = 0;
						if (WI.fillTextValue("save_" + i).length() == 0 || Double.parseDouble(strAmount) < 0d)
							continue;
						
						pstCheck.setString(1, strEmpIndex);
						rs = pstCheck.executeQuery();
						if (rs.next()) 
							iIndex = rs.getInt(1);
						rs.close();
						if (iIndex > 0) {
							if (strErrMsg == null) 
								strErrMsg = "Already has a beginning balance : " + strEmpID;
							else
								strErrMsg += "<br>Already has a beginning balance : " + strEmpID;
							continue;
						}
												
						pstInsert.setString(1, strEmpIndex);
						pstInsert.setString(2, strAmount);
						
						pstInsert.executeUpdate();
	
					}
				}
				if(strErrMsg == null)
					return vRetResult;

				return null;

			} catch (SQLException sqlExp) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog,
						"PRMiscDeduction", "operateOnBondSavingsBalance(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;
			}
		}
		return vRetResult;
	}

	private boolean isIndex(String strValue) {
		try {
			Long.parseLong(strValue.trim());
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

}
