package payroll;

import hr.HRNotification;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.DBOperation;
import utility.ErrorLog;
import utility.ReadPropertyFile;
import utility.WebInterface;

public class ReportPayrollExtn extends ConstructSearch {
	private String strErrMsg;
	public int defSearchSize = 15;

	@SuppressWarnings("unchecked")
	public Vector getMiscPostingWithBalance(DBOperation dbOP, int iAction) {
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null)  {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}

		Vector vRetResult = new Vector();

		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;

		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strCon = null;

		String strDeductIndex = WI.fillTextValue("deduct_index");
		if(strDeductIndex.length() == 0) {
			strErrMsg = "Please select a deduction name";
			return null;
		}

		if(iAction == 4) {
			if(strJumpTo.compareTo("0") == 0)
				strJumpTo = "1";
			
			if(!isNumericIndex(strDeductIndex)) {
				strErrMsg = "Invalid deduction name";
				return null;
			}
			if(WI.fillTextValue("group_index").length() > 0 && !isNumericIndex(WI.fillTextValue("group_index"))) {
				strErrMsg = "Invalid group";
				return null;
			}
			if(WI.fillTextValue("team_index").length() > 0 && !isNumericIndex(WI.fillTextValue("team_index"))) {
				strErrMsg = "Invalid team";
				return null;
			}
			
			if(WI.fillTextValue("print_page").length() > 0)
				this.defSearchSize = 0;
			
			String strEmpCatg = WI.fillTextValue("employee_category");
			if(strEmpCatg.length() == 0) strEmpCatg = "";
			else {
				if(strEmpCatg.equals("0"))
					strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
				else if(strEmpCatg.equals("1"))
					strEmpCatg = " and teaching_staff = 1 ";
				
			}
			
			String[] astrFieldName = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX"};
			String[] astrFieldValue={WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"),WI.fillTextValue("d_index")};
			String[] astrCon={"=","=","="};
			boolean[] abolIsString={false,false,false};
			strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);		
			
			
			try {
				ResultSet rs = null;
				String strIndexes = null;
				strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					if(strIndexes == null)
						strIndexes = rs.getString(1);
					else 
						strIndexes = strIndexes+", "+rs.getString(1);					
				}
				rs.close();
				
				int[] aiDateIndex = {8, 9};
				strSQLQuery = 
					"select id_number, fname, mname, lname, amount, payable_bal, post_deduct_index, "+
					" period_from, period_to, adj_reason, adj_amount, null, null, null, null "+ 
					" from pr_post_deduct "+
					" join user_table on (pr_post_deduct.user_index = user_table.user_index) "+
					" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
					" where pr_post_deduct.is_valid = 1 "+
					" and pr_post_deduct.pre_deduct_index = "+strDeductIndex+strCon+strEmpCatg;
				if(WI.fillTextValue("view_adjusted").length() > 0)
					strSQLQuery += " and adj_reason is not null ";
				else 
					strSQLQuery += " and payable_bal > 0 and (is_deducted = 0 or is_deducted = 1)";
				
				if(WI.fillTextValue("inc_resigned").length() == 0)
					strSQLQuery +=" and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"')";
					
				if(WI.fillTextValue("group_index").length() == 0) {
					strSQLQuery +=
						" and (not exists(select user_index from pr_emp_group "+
					     " where pr_emp_group.user_index = user_table.user_index) ";
					
					if(strIndexes != null) {
						strSQLQuery += 
							" or exists(select user_index from pr_emp_group "+
							" where pr_emp_group.user_index = user_table.user_index "+
							" and group_index in ("+strIndexes+"))";
					}
					strSQLQuery += ")";
				}
				else {
					strSQLQuery += 
					     " and exists(select user_index from pr_emp_group "+
					     " where pr_emp_group.user_index = user_table.user_index "+
					     " and group_index = "+WI.fillTextValue("group_index")+" )";
				}
				
				if(WI.fillTextValue("team_index").length() > 0)
					strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
					" and member_index = user_table.user_index "+
					" and team_index = "+WI.fillTextValue("team_index")+" )";
				
				strSQLQuery += " order by lname, fname, period_from";
				vRetResult = executeQuery(strSQLQuery, 15, dbOP, strJumpTo, this.defSearchSize,aiDateIndex);
				if(vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No unpaid postings found for the selected charge";
					return null;
				}
				return vRetResult;
			}
			catch(java.sql.SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;

				ErrorLog.logError("Error in select", strErrorToLog, "ReportPayrollExtn",
				"getMiscPostingWithBalance(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}

		if(iAction == 1 || iAction == 0) {
			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
			PreparedStatement pstUpdate = null;
			String strReason    = WI.fillTextValue("reason");
			String strPostIndex = null;
			if(strReason.length() == 0) {
				strErrMsg = "Please enter reason for updating the payable balance(s)";
				return null;
			}
			strReason = WI.getInsertValueForDB(strReason, true, null);
			
			try {
				strSQLQuery = " update PR_POST_DEDUCT set payable_bal = 0 , is_finished = 1 , is_deducted = 1 , "+
					"adj_amount = payable_bal , adj_reason = "+strReason+", last_mod_by = "+strAuthID+
					", last_mod_date = '"+WI.getTodaysDate()+"' where post_deduct_index = ?";

				pstUpdate = dbOP.getPreparedStatement(strSQLQuery);

				for(int i = 1; i < iMaxItems; i++) {
					strPostIndex = WI.getStrValue(WI.fillTextValue("post_index_"+i), "0");
					if(WI.fillTextValue("save_"+i).length() == 0) continue;

					pstUpdate.setString(1, strPostIndex);
					pstUpdate.executeUpdate();
				}

				if(strErrMsg != null) return null;
				return vRetResult;
			}
			catch (SQLException sqlExp) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalary",
					"operateOnManualAbsentAmt(..)");

				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;
			}
		}

		return vRetResult;
	}

	//get unpaid post deduction items; index 0 holds the total balance.
	public Vector getUnpaidPostCharges(DBOperation dbOP) {
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		String strSQLQuery = null;
		double dTotal = 0f;

		WebInterface WI = new WebInterface(super.req);
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(strEmpIndex == null) return null;

		strSQLQuery =
			"select post_deduct_index, pre_deduct_name, payable_bal from pr_post_deduct "+
			" join preload_deduction on (pr_post_deduct.pre_deduct_index = preload_deduction.pre_deduct_index) "+
			" where payable_bal > 0 and is_finished = 0 and user_index = "+strEmpIndex+" and is_valid = 1 "+
			" and exists(select * from user_table where is_valid = 1 "+
			" and user_table.user_index = pr_post_deduct.user_index ";
		strSQLQuery += ") ";

		try {
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(3), 2));
				dTotal += rs.getDouble(3);
			}
			rs.close();

			vRetResult.insertElementAt(new Double(dTotal), 0);
			return vRetResult;
		}
		catch (SQLException sqlExp) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "ReportPayrollExtn",
			"getUnpaidPostCharges(..)");

			System.out.println(strSQLQuery);
			sqlExp.printStackTrace();
			return null;
		}
	}

	//Payslip listing and salary release status update.
	public Vector operateOnPeriodPayslip(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null)  {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}

		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI    = new WebInterface(req);
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		
		if(req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") == 0)
			this.defSearchSize = 0;
		
		if(WI.fillTextValue("view_all").length() > 0)
			this.defSearchSize = 0;
			

		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
				
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		
		if(strSalPeriodIndex.length() == 0) return null;
		
		String strEmpCatg = WI.fillTextValue("employee_category");
		if(strEmpCatg.length() == 0) strEmpCatg = "";
		else { 
			if(strEmpCatg.equals("1")) 
				strEmpCatg = " and teaching_staff = 1 ";
			else 
				strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		}
	
		String strCon = null;
		String[] astrFieldName = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX"};
		String[] astrFieldValue={WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"),WI.fillTextValue("d_index")};
		String[] astrCon={"=","=","="};
		boolean[] abolIsString={false,false,false};
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		
		String strSortCon = null;
		String[] astrSortByFieldName = {
			WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")
		};
				
		String[] astrAscDesc = {
			WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")
		};		
		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		if(strSortCon.length() == 0)
			strSortCon = " order by lname ";		
			
		if(WI.fillTextValue("emp_id").length() > 0) {
			if(strEmpIndex == null || strEmpIndex.length() == 0) {
				strErrMsg = "Invalid employee ID";
				return null;
			}
			strCon = " and user_table.user_index = "+strEmpIndex;
		}

		if(iAction == 4 || iAction == 5) {//view salary details.
			if(!isNumericIndex(strSalPeriodIndex)) {
				strErrMsg = "Invalid salary period";
				return null;
			}
			try{
			strSQLQuery =
				"select salary_index, pr_edtr_salary.user_index, id_number, fname, mname, "+
				"lname, c_name, d_name, is_sal_released, salary, null, null, null, null, null "+ 
				" from pr_edtr_salary "+
				" join user_table on (pr_edtr_salary.user_index = user_table.user_index) "+
				" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
				" left join college on (info_faculty_basic.c_index = college.c_index) "+
				" left join department on (info_faculty_basic.d_index = department.d_index) "+
				" where exists(select * from pr_edtr_manual where is_valid = 1 "+
				"   and pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index "+
				"   and sal_period_index = "+strSalPeriodIndex+")";

				if(iAction == 4) {
					if(WI.fillTextValue("show_released").length() == 0)
						strSQLQuery += " and is_sal_released = 0 ";
				}
				else {
					if(WI.fillTextValue("salary_stat").length() > 0) {
						if(!isNumericIndex(WI.fillTextValue("salary_stat"))) {
							strErrMsg = "Invalid salary status";
							return null;
						}
						strSQLQuery += " and is_sal_released = "+WI.fillTextValue("salary_stat");
					}
				}

				strSQLQuery += strEmpCatg+strCon+strSortCon;
				
				vRetResult = executeQuery(strSQLQuery, 15, dbOP, strJumpTo, this.defSearchSize);
				if(vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No result found";
					return null;
				}
				return vRetResult;
			}
			catch(java.sql.SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;

				ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayrollExtn",
				"operateOnPeriodPayslip(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}

		if(iAction == 1 || iAction == 0 || iAction == 6) {
			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
			PreparedStatement pstUpdate = null;
			String strSalIndex = null;
			String strSalary = null;
			String strEmpID = null;
			HRNotification hrSend = new HRNotification();
			String strSalPeriod = "Pay Slip for period : "+WI.fillTextValue("sal_period_val");
			try {
				strSQLQuery =
					" update pr_edtr_salary set is_sal_released = ? , last_modified_date = '"+
					WI.getTodaysDate()+"', last_modified_by = "+strAuthID+
					" where is_del = 0 and salary_index = ? ";
				pstUpdate = dbOP.getPreparedStatement(strSQLQuery);
				if(iAction == 1)
					pstUpdate.setInt(1, 1);
				else if(iAction == 0)
					pstUpdate.setInt(1, 0);
				else
					pstUpdate.setString(1, WI.getStrValue(WI.fillTextValue("salary_stat_new"), "0"));
				
				utility.ReadPropertyFile readPropFile = new ReadPropertyFile();
				boolean bolSendToEmail = readPropFile.getImageFileExtn("MAIL_PAYSLIP","0").equals("1");
				
				for(int i =1; i < iMaxItems; i++) {
					strSalIndex = WI.fillTextValue("sal_index_"+i);
					strEmpIndex = WI.fillTextValue("u_index_"+i);
					strSalary   = WI.fillTextValue("sal_amt_"+i);
					strEmpID    = WI.fillTextValue("id_number_"+i);
					if(WI.fillTextValue("save_"+i).length() == 0) continue;

					if(iAction ==  1 && bolSendToEmail){
						strSalary	= WI.getStrValue(strSalary," Total Salary for the period: ","","");
						if(!hrSend.notifyThruEmail(dbOP, strEmpIndex, strSalPeriod, strSalary)){							
	                        Thread.sleep(1000);
							if(!hrSend.notifyThruEmail(dbOP, strEmpIndex, strSalPeriod, strSalary)){
								Thread.sleep(1000);
								if(!hrSend.notifyThruEmail(dbOP, strEmpIndex, strSalPeriod, strSalary)){
									if(strErrMsg == null)
										strErrMsg = "Email could not be sent to ID : "+strEmpID;
									else
										strErrMsg += "<br>Email could not be sent to ID : "+strEmpID;
									
									if(WI.fillTextValue("force_release").length() == 0)
										continue;
								}
							}
						}
					}
					pstUpdate.setString(2,strSalIndex);
					pstUpdate.executeUpdate();
				}

				if(strErrMsg != null ) return null;

				return vRetResult;
			}
			catch(SQLException sqlExp) {
				strErrMsg = "Error in SQLQuery. Please try again.";
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;
			}catch(Exception e){
				// any other failure stops the update and returns the empty result
			}
		}
		return vRetResult;
	}

	private static boolean isNumericIndex(String strVal) {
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
