package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PRAddlPay extends ConstructSearch {

	private String strErrMsg;

	public int defSearchSize = 20;

	

	/**
	 * Searches the additional month pay / bonus list, or moves the bonus into
	 * or out of the saved payroll of the selected salary period.
	 * 
	 * @param dbOP
	 * @param req
	 * @param iAction
	 *            4 - search, 1 - add to payroll, 0 - remove from payroll
	 */
	public Vector operateOnBonusMove(DBOperation dbOP, HttpServletRequest req,
			int iAction) {
		String strAuthID = (String) req.getSession(false).getAttribute(
				"userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		WebInterface WI = new WebInterface(req);
		Vector vRetResult = new Vector();

		String strSQLQuery = null;
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");

		if (strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		String strEmpIndex = WI.fillTextValue("emp_id");
		String strEmpStatus = WI.fillTextValue("pt_ft");
		String strCollege = WI.fillTextValue("c_index");
		String strDepartment = WI.fillTextValue("d_index");
		String strBonusIndex = WI.fillTextValue("pay_index");
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");

		// the index is put into the SQL text, so only digits are taken.
		if (strSalPeriodIndex.length() == 0 || !strSalPeriodIndex.matches("\\d+")) {
			strErrMsg = "Please select salary period";
			return null;
		}
		String strPeriodIndex = dbOP.mapOneToOther("pr_edtr_sal_period",
				"is_valid", "1", "period_index",
				" and sal_period_index = " + strSalPeriodIndex);

		if (strEmpIndex.length() > 0) {
			strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
			if (strEmpIndex == null || strEmpIndex.length() == 0) {
				strErrMsg = "Employee ID not found";
				return null;
			}
			strEmpIndex = " and user_table.user_index = " + strEmpIndex;
		}
		String strEmpCatg = WI.fillTextValue("employee_category");
		if (strEmpCatg.length() == 0) {
			strEmpCatg = "";
		}
		// teaching only
		else if (strEmpCatg.equals("1")) {
			strEmpCatg = " and teaching_staff = 1 ";
		} else {
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		}
		// the index is put into the SQL text, so only digits are taken.
		if (strBonusIndex.length() == 0 || !strBonusIndex.matches("\\d+")) {
			strErrMsg = "Please select additional month pay / bonus";
			return null;
		}

		// status, college, department, employee type.
		String strCon = null;
		String[] astrFieldName = { "info_faculty_basic.pt_ft ",
				"info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX",
				"info_faculty_basic.emp_type_index" };
		String[] astrFieldValue = { strEmpStatus, strCollege, strDepartment,
				WI.fillTextValue("emp_position") };
		String[] astrCon = { "=", "=", "=", "=" };
		boolean[] abolIsString = { false, false, false, false };
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon,
				abolIsString); // convert the values to new condition
		String strSortCon = null;
		String[] astrSortByFieldName = new String[3];
		String[] astrAscDesc = new String[3];
		astrSortByFieldName[0] = WI.fillTextValue("sort_by1");
		astrSortByFieldName[1] = WI.fillTextValue("sort_by2");
		astrSortByFieldName[2] = WI.fillTextValue("sort_by3");
		astrAscDesc[0] = WI.fillTextValue("sort_by1_con");
		astrAscDesc[1] = WI.fillTextValue("sort_by2_con");
		astrAscDesc[2] = WI.fillTextValue("sort_by3_con");
		strSortCon = super.constructSortByCondition(astrSortByFieldName,
				astrAscDesc);
		if (strSortCon.length() == 0) // assign a default order.
			strSortCon = " order by lname, fname ";
		if (WI.fillTextValue("print_pg").length() > 0)
			defSearchSize = 0;// show all if it is printing.
		if (WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;// show all.

		int[] aiLongIndex = { 1 };
		ResultSet rs = null;
		try {

			// for search.
			if (iAction == 4) {
				if (WI.fillTextValue("with_schedule").equals("1")) {
					strSQLQuery = new StringBuffer(
							"select pr_add_month_emp_list.user_index, id_number, fname, mname, lname, c_name, "
									+ " d_name, amount, date_release, amount_ded, emp_bonus_index, is_sal_released, "
									+
									// 12,13,14
									" null, null, null from pr_add_month_emp_list "
									+ " join user_table on (pr_add_month_emp_list.user_index = user_table.user_index) "
									+ " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "
									+ " join pr_edtr_salary on (pr_add_month_emp_list.sal_index = pr_edtr_salary.salary_index) "
									+ " left join college on (info_faculty_basic.c_index = college.c_index) "
									+ " left join department on (info_faculty_basic.d_index = department.d_index) "
									+
									// for each of the employee to be added the
									// additional bonus.
									" where pay_index = ").append(strBonusIndex)
							.append(strEmpCatg)
							.append(strEmpIndex)
							.append(strCon)
							.append(" and user_table.is_valid = 1 and user_table.is_del = 0 ")
							.append(
									" and exists(select * from pr_edtr_manual where is_valid = 1 ")
							.append("   and pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index ")
							.append("   and sal_period_index = ").append(
									strSalPeriodIndex).append(") ").toString();
				} else {
					strSQLQuery = new StringBuffer(
							"select pr_add_month_emp_list.user_index, id_number, fname, mname, lname, c_name, "
									+ " d_name, amount, date_release, amount_ded, emp_bonus_index, null, null,"
									+
									// 12,13,14
									" null, null  from pr_add_month_emp_list "
									+ " join user_table on (pr_add_month_emp_list.user_index = user_table.user_index) "
									+ " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "
									+ " left join college on (info_faculty_basic.c_index = college.c_index) "
									+ " left join department on (info_faculty_basic.d_index = department.d_index) "
									+
									// for each of the employee to be added the
									// additional bonus.
									" where pay_index = ").append(strBonusIndex)
							.append(strEmpCatg)
							.append(strEmpIndex)
							.append(strCon)
							.append(" and user_table.is_valid = 1 and user_table.is_del = 0 and sal_index is null ")
							.append(
									" and exists(select * from pr_emp_sal_schedule ")
							.append("    where pr_emp_sal_schedule.user_index = user_table.user_index ")
							.append("    and period_index = ").append(
									strPeriodIndex).append(")").toString();
				}
				vRetResult = executeQuery(strSQLQuery + strSortCon, 15, dbOP, strJumpTo,
						defSearchSize, null, aiLongIndex);
				if (vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No result found";
					return null;
				}
				if (!WI.fillTextValue("with_schedule").equals("1")) {
					// fill in the salary released flag of each employee from
					// the saved payroll of the period.
					Long lIndex = null;
					int iIndexOf = 0;
					strSQLQuery = new StringBuffer(
							"select pr_edtr_manual.user_index, is_sal_released from pr_edtr_salary "
									+ " join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "
									+ " and pr_edtr_salary.is_valid = 1 and sal_period_index = ")
							.append(strSalPeriodIndex).toString();
					rs = dbOP.executeQuery(strSQLQuery);
					while (rs.next()) {
						lIndex = new Long(rs.getLong(1));
						iIndexOf = vRetResult.indexOf(lIndex);
						if (iIndexOf != -1) {
							vRetResult.setElementAt(rs.getString(2),
									iIndexOf + 11);
						}
					}
					rs.close();
				}
				return vRetResult;
			} 
			// for saving.
			else if (iAction == 1 || iAction == 0) {
				int iMaxItems = Integer.parseInt(WI.getStrValue(WI
						.fillTextValue("emp_count"), "0"));
				// sets or clears the salary index of the additional month pay
				// entry and adds or removes the amount from the salary.
				PreparedStatement pstSet = null, pstSetPeriod = null;
				String strBonusName = WI.getInsertValueForDB(WI
						.fillTextValue("bonus_name"), true, null), strAmount = null, strEmpBonusIndex = null, strEmpId = null;
				PreparedStatement pstGetSalIndex = null;
				String strSalIndex = null;
				
				
				// add / save.
				if (iAction == 1) {
					//avoid null problem.
					strSQLQuery = "update pr_edtr_salary set adhoc_bonus = 0 where adhoc_bonus is null ";
					dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false);
					
					// now save.
					strSQLQuery = "update pr_add_month_emp_list set sal_index = ? "
							+ " where emp_bonus_index = ?";
					pstSetPeriod = dbOP.getPreparedStatement(strSQLQuery);

					// just update the salary.
					strSQLQuery = new StringBuffer(
							"update pr_edtr_salary set salary = (salary + ?) , adhoc_bonus = (adhoc_bonus + ?), adhoc_bonus_desc = ")
							.append(strBonusName)
							.append(
									" where user_index = ?  and is_valid = 1 ")
							.append(
									" and exists(select * from pr_edtr_manual ")
							.append(
									"   where pr_edtr_salary.manual_encoding_index =  pr_edtr_manual.manual_encoding_index ")
							.append("   and sal_period_index = ").append(
									strSalPeriodIndex).append(")").toString();
					pstSet = dbOP.getPreparedStatement(strSQLQuery);
					
					//pstGetSalIndex = get salary index.
					strSQLQuery = new StringBuffer("select salary_index, is_sal_released from pr_edtr_salary " + 
						" join pr_edtr_manual on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) " + 
						" where pr_edtr_salary.user_index = ? and sal_period_index = ").append(strSalPeriodIndex)
						.append(" and pr_edtr_salary.is_valid = 1").toString();
					pstGetSalIndex = dbOP.getPreparedStatement(strSQLQuery);
				}
				else{
					strSQLQuery = "update pr_add_month_emp_list set sal_index = null "
						+ " where emp_bonus_index = ?";
					pstSetPeriod = dbOP.getPreparedStatement(strSQLQuery);

					// just update the salary.
					strSQLQuery = new StringBuffer(
							"update pr_edtr_salary set salary = (salary - ?) ,").append(
							" adhoc_bonus = (adhoc_bonus - ?) ,").append(" adhoc_bonus_desc = null ").append(
							" where user_index = ? and is_valid = 1 and exists(select * from pr_edtr_manual ").append(
							"   where pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index ").append(
							"   and sal_period_index = ").append(strSalPeriodIndex).append(")").toString();
					pstSet = dbOP.getPreparedStatement(strSQLQuery);
					
				}

				int iUpdated = 0;
				boolean bolIsReleased = false;
 				for (int i = 1; i < iMaxItems; ++i) {
					iUpdated = 0;
					strEmpId = WI.fillTextValue("user_id_" + i);
					strEmpIndex = WI.fillTextValue("user_" + i);
					strAmount = WI.fillTextValue("amount_" + i);
					strEmpBonusIndex = WI.fillTextValue("emp_bonus_index_" + i);
					bolIsReleased =  WI.fillTextValue("is_released_").equals("1");
					strAmount = ConversionTable.replaceString(strAmount, ",","");	
					if (WI.fillTextValue("save_" + i).length() == 0)
						continue;
					
					pstSet.setString(1, strAmount);
					pstSet.setString(2, strAmount);
					pstSet.setString(3, strEmpIndex);
					iUpdated = pstSet.executeUpdate();
					if (iUpdated <= 0 && iAction != 0) {
						if (strErrMsg == null)
							strErrMsg = "No saved payroll for : " + strEmpId;
						else
							strErrMsg = strErrMsg + "<br>No saved payroll for : " + strEmpId;
					}
					else if(iAction == 1){
						//get salary index.
						pstGetSalIndex.setString(1, strEmpIndex);
						rs = pstGetSalIndex.executeQuery();
						if(rs.next())
							strSalIndex = rs.getString(1);
						rs.close();
						pstSetPeriod.setString(1, strSalIndex);
						pstSetPeriod.setString(2, strEmpBonusIndex);
						pstSetPeriod.executeUpdate();
					}
					else{
						pstSetPeriod.setString(1, strEmpBonusIndex);
						pstSetPeriod.executeUpdate();
					}
				}
			}
			if (strErrMsg != null)
				return null;

		} catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
					strErrorToLog, "ReportPayroll", "searchAddlPay(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			dbOP.rollbackOP(); //roll back
			return null;
		}
		dbOP.commitOP();
		return vRetResult;
	}

}
