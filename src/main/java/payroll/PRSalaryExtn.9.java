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

public class PRSalaryExtn extends ConstructSearch {

	public int defSearchSize = 15;

	private String strErrMsg;

	/**
	 * action : 0-> delete entry, 1-> create entry, 2-> cancel check ,
	 * 4-> load for edit
	 */
	public Vector operateOnCheckManagement(DBOperation dbOP, HttpServletRequest req, int iAction) {
		java.sql.ResultSet rs = null;
		java.sql.PreparedStatement pstInsertEmployee = null;
		java.sql.PreparedStatement pstDeleteEmployee = null;
		Vector vRetResult = new Vector();

		String strSQLQuery = null;

		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");

		WebInterface WI = new WebInterface(req);

		String strEmpID = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));		
		if(WI.fillTextValue("emp_id").length() > 0 && strEmpID == null){
			strErrMsg = "Entered employee ID is empty or not valid";
			return null;
		}

		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		//the salary period index is placed in the query as a number.
		if(strSalPeriodIndex == null || strSalPeriodIndex.length() == 0 || !strSalPeriodIndex.matches("-?\\d+")) {
			strErrMsg = "Please select salary period.";
			return null;
		}

		if(iAction == 4) {// just get information for editing.
			try {
				strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname,  c_name, d_name "+
					" from user_table  "+
					" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)  "+
					" left join college on (info_faculty_basic.c_index = college.c_index)  "+
					" left join department on  (department.d_index = info_faculty_basic.d_index)  "+
					" where user_table.is_valid = 1 and user_table.user_index = "+strEmpID;

				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()) {
					vRetResult.addElement(rs.getString(1));//0
					vRetResult.addElement(rs.getString(2));//1
					vRetResult.addElement(rs.getString(3));//2
					vRetResult.addElement(rs.getString(4));//3
					vRetResult.addElement(rs.getString(5));//4
					vRetResult.addElement(rs.getString(6));//5
					vRetResult.addElement(rs.getString(7));//6
				}
				if(vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "Employee not found.";
					return null;
				}
											
				rs.close();			

				//information if there is already entry for the person.. 
				strSQLQuery = " select amount,check_index,check_number,bank_name,REMARKS from PR_EMPLOYEE_CHECK_INFO "+
								" join fa_bank_list on (fa_bank_list.bank_index = PR_EMPLOYEE_CHECK_INFO.bank_index ) "+
								" where user_index = "+strEmpID+" and sal_period_index = "+strSalPeriodIndex+
								" and PR_EMPLOYEE_CHECK_INFO.is_del = 0 and cancelled_date is null ";
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()) {
					vRetResult.addElement("1");//7
					vRetResult.addElement(rs.getString(1));//8
					vRetResult.addElement(rs.getString(2));//9
					vRetResult.addElement(rs.getString(3));//10
					vRetResult.addElement(rs.getString(4));//11
					vRetResult.addElement(rs.getString(5));//12					
				}
				else {
					vRetResult.addElement("0");//7				
					strSQLQuery = " Select salary from PR_EDTR_SALARY "+
									" join PR_EDTR_MANUAL on (PR_EDTR_SALARY.manual_encoding_index = PR_EDTR_MANUAL.manual_encoding_index ) "+
					 				" where PR_EDTR_MANUAL.user_index = "+strEmpID+" and PR_EDTR_MANUAL.sal_period_index = "+strSalPeriodIndex;
					rs = dbOP.executeQuery(strSQLQuery);
					if(rs.next()){
						vRetResult.addElement(rs.getString(1));
					}
					else{
						strErrMsg =  "Employee payroll is not made for this salary period.";
						return null;
					}
				}
				rs.close();

				if(vRetResult == null || vRetResult.size() == 0){
					strErrMsg = "No result found";
					return null;
				}
				return vRetResult;

            }catch(java.sql.SQLException sqlE){
						strErrMsg = "Error in Connection. Please try again.";
						String strErrorToLog = "Error in sql Query : "+strSQLQuery;
                        ErrorLog.logError("Error in select query PR_EMPLOYEE_CHECK_INFO TABLE", strErrorToLog, "PRSalaryExtn", "operateOnCheckManagement(..)");
						sqlE.printStackTrace();
						System.out.println(strSQLQuery);
						return null;
			}	
		}
		else if(iAction == 1 || iAction == 0|| iAction == 2) {


				String strEmpIndex = null;
				String strBankIndex = null;
				String strCheckNumber = null;
				String strAmount = null;
				
				String strCheckIndex = null;

				pstInsertEmployee = null;
				pstDeleteEmployee = null;

				if(iAction != 1) {//all action except creating new entry	
					strCheckIndex = WI.fillTextValue("check_index");
					if(strCheckIndex == null || strCheckIndex.length() == 0 || !strCheckIndex.matches("-?\\d+")) {
						strErrMsg = "Check index missing.";
						return null;
					}
				}

				try {

						if(iAction == 1) {//CREATE NEW ENTRY
							String strCheckRemarks = WI.getStrValue(WI.fillTextValue("remarks"),"");
							strCheckRemarks = WI.getInsertValueForDB(strCheckRemarks, true, "");
							if(strCheckRemarks.length() == 0)
								strCheckRemarks = null;

							strBankIndex = WI.fillTextValue("bank_index");
							if(strBankIndex == null || strBankIndex.length() == 0 || !strBankIndex.matches("-?\\d+")) {
								strErrMsg = "Please select bank.";
								return null;
							}
							strCheckNumber = WI.fillTextValue("check_number");
							if(strCheckNumber == null || strCheckNumber.length() == 0) {
								strErrMsg = "Please enter the check number.";
								return null;
							}
							strCheckNumber = WI.getInsertValueForDB(strCheckNumber, true, "");

							strAmount = WI.fillTextValue("amount");
							if(strAmount == null || strAmount.length() == 0 || Double.parseDouble(strAmount) == 0d) {
								strErrMsg = "Salary amount is zero.";
								return null;
							}
							//the amount is placed in the query as a plain decimal number.
							strAmount = new java.math.BigDecimal(strAmount.trim()).toPlainString();
							
							//insert the check entry...
							strSQLQuery = " insert into PR_EMPLOYEE_CHECK_INFO(check_number, user_index,sal_period_index, amount, "+
										 " BANK_INDEX, REMARKS, create_date, encoded_by) "+
										 " values ( "+strCheckNumber+", "+strEmpID+", "+strSalPeriodIndex+", "+strAmount+
										 ", "+strBankIndex+", "+strCheckRemarks
										 +" , '"+WI.getTodaysDate()+"', "+strAuthID+")";
						}
						else if(iAction == 2){//cancel check
							//get cancel reason.
							String strCancelledReason = WI.getStrValue(WI.fillTextValue("cancel_reason"),"");
							strCancelledReason = WI.getInsertValueForDB(strCancelledReason, true, "");
							if(strCancelledReason.length() == 0)
								strCancelledReason = null;
							
							strSQLQuery = " update PR_EMPLOYEE_CHECK_INFO set cancelled_date = '"+
								WI.getTodaysDate()+"', "+" cancelled_by = "+strAuthID+
								" , CANCELLED_REASON = "+strCancelledReason+
								" where check_index = "+strCheckIndex;
						}
						else {//delete entry
							strSQLQuery = " update PR_EMPLOYEE_CHECK_INFO set MODIFIED_DATE = '"+
								WI.getTodaysDate()+"', "+" MODIFIED_BY = "+strAuthID+" , is_del = 1 "+
								" where check_index = "+strCheckIndex;
						}

					int iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex, "PR_EMPLOYEE_CHECK_INFO", true);
					if(iRowUpdated < 1) {
						strErrMsg = "Error in connection. Please try again.";
						return null;
					}
					return new Vector();

				}
				catch (Exception sqlExp)
				{
						strErrMsg = "Error in connection. Please try again.";
						String strErrorToLog = "Error in sql Query : "+strSQLQuery;
						ErrorLog.logError("Error in SQLQuery PR_EMPLOYEE_CHECK_INFO TABLE", strErrorToLog, "PRSalaryExtn", "operateOnCheckManagement(..)");
						System.out.println(strSQLQuery);
						sqlExp.printStackTrace();
						return null;
				}

		}
		return vRetResult;//nothing will be returned, i am just sending it.		
	}

	
	
	/**
	 *  lists the employees having a check for the salary period.
	 */
	public Vector viewEmployeesWithCheck(DBOperation dbOP, HttpServletRequest req) {

			java.sql.ResultSet rs = null;
			Vector vRetResult = new Vector();

			String strSQLQuery = null;

			String strTemp = null;
			String strIndexes = null;
			
			String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
			if(strAuthID == null) {
				strErrMsg = "You are logged out by system. Please login again.";
				return null;
			}
			
			WebInterface WI = new WebInterface(req);
			
			String strCon = null;
			
			
			String strEmpCatg =  WI.fillTextValue("employee_category");
			if(strEmpCatg.length() == 0) strEmpCatg = "";
			else if(strEmpCatg.equals("1")) strEmpCatg = " and teaching_staff = 1 ";
			else strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
			
			String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
			//the salary period index is placed in the query as a number.
			if(strSalPeriodIndex == null || strSalPeriodIndex.length() == 0 || !strSalPeriodIndex.matches("-?\\d+")) {
				strErrMsg = "Please select salary period.";
				return null;			
			}
			
			String strEmpID = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));		 
			 if(WI.fillTextValue("emp_id").length() > 0 && strEmpID == null){
				strErrMsg = "Entered employee ID is not valid";
			 	return null;
			 }
			 
			if(strEmpID != null) {
				strCon = " and info_faculty_basic.user_index = "+strEmpID;
				strEmpCatg = "";
			}
			else {
				String [] astrFieldName = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX",
										   "info_faculty_basic.D_INDEX"};
				String [] astrFieldValue = {WI.fillTextValue("pt_ft"),WI.fillTextValue("c_index"), 
				  						    WI.fillTextValue("d_index")};
				
				String [] astrCon  = {"=","=","="};
				boolean []abolIsString = {false, false, false}; //for checking what is falst what is true.. for name, date, sting must be putting ''

				strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

				if(WI.fillTextValue("dept_filter").length() > 0)
					strCon = strCon + " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";
			}
			String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
			
			//print.. or view all.. 
			if(WI.fillTextValue("print_page").compareTo("1") == 0 || WI.fillTextValue("view_all").length() > 0) {
				this.defSearchSize = 0;
			}
			//showw only cancelled check 			
			String strCancelOption = WI.fillTextValue("cancelled_only");
			if(strCancelOption != null && strCancelOption.equals("1"))
				strCancelOption = " and CANCELLED_DATE is not null ";
			else
				strCancelOption = " and CANCELLED_DATE is  null ";


			if(strJumpTo.compareTo("0") == 0)
				strJumpTo = "1";
			
			String strSortCon = null;
			String [] astrSortByFieldName = {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"),
											 WI.fillTextValue("sort_by3")};
			String [] astrAscDesc = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), 
									 			WI.fillTextValue("sort_by3_con")};
			strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
			if(strSortCon.length() == 0)
				strSortCon = " order by lname ";
			else
				strSortCon = strSortCon + " , lname ";

			//group and team filters are placed in the query as numbers.
			if(!WI.fillTextValue("group_index").matches("(-?\\d+)?") || !WI.fillTextValue("team_index").matches("(-?\\d+)?")) {
				strErrMsg = "No result found";
				return null;
			}
		try {
			//find group of the request user.. 
			strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				if(strIndexes == null)
					strIndexes = rs.getString(1);
				else
					strIndexes += ", "+rs.getString(1);
			}
			rs.close();

			int [] aiDateIndex = new int[1];
			aiDateIndex[0] = 11;//CANCELLED_DATE is at position 11.			
								

			strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname,  c_name, d_name, "+
							" amount, bank_name, check_number,CANCELLED_DATE,CANCELLED_REASON from user_table  "+
							" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)  "+
							" left join college on (info_faculty_basic.c_index = college.c_index)  "+
							" left join department on  (department.d_index = info_faculty_basic.d_index)  "+
							" join PR_EMPLOYEE_CHECK_INFO on (PR_EMPLOYEE_CHECK_INFO.user_index = user_table.user_index)"+
								" join fa_bank_list on (fa_bank_list.bank_index = PR_EMPLOYEE_CHECK_INFO.bank_index ) "+
							" where  user_table.is_valid = 1 "+
				" and PR_EMPLOYEE_CHECK_INFO.is_del = 0 and sal_period_index = "+strSalPeriodIndex+ strCancelOption;
			strSQLQuery = strSQLQuery + strEmpCatg+strCon;

			if(WI.fillTextValue("group_index").length() == 0) {
					strSQLQuery += " and (not exists(select user_index from pr_emp_group   "+
					"	where pr_emp_group.user_index = user_table.user_index) ";
				if(strIndexes != null) {
					strSQLQuery += " or exists(select user_index from pr_emp_group   "+
					"	where pr_emp_group.user_index = user_table.user_index   "+
					"	and group_index in ("+strIndexes+"))";
				}
				strSQLQuery += ")";
			}
			else {
				strSQLQuery += " and exists(select user_index from pr_emp_group   "+
					"	where pr_emp_group.user_index = user_table.user_index   "+
					"	and group_index = "+WI.fillTextValue("group_index")+" )";
			}
			if(WI.fillTextValue("team_index").length() > 0)  {
				strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
				"	and ac_tun_team_member.member_index = user_table.user_index   "+
				"	and team_index = "+WI.fillTextValue("team_index")+" )";
			}			
			

			strSQLQuery += strSortCon;

			vRetResult = executeQuery(strSQLQuery, 12, dbOP, strJumpTo, 0, aiDateIndex);
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No result found";
				return null;
			}
			return vRetResult;

		}catch(java.sql.SQLException sqlE){
					strErrMsg = "Error in Connection. Please try again.";
					String strErrorToLog = "Error in sql Query : "+strSQLQuery;
                    ErrorLog.logError("Error in select query EDTR_EXCLUDE_MSG TABLE", strErrorToLog, "PRAllowances", "operateNightExcludeList(..)");
					sqlE.printStackTrace();
					System.out.println(strSQLQuery);
					return null;
		}
	}
	

			public Vector getPaySlipItems(DBOperation dbOP, String strSalaryIndex, String strSalPeriodIndex, 
									String strEmpIndex){

		java.sql.ResultSet rs = null;
		String strSQLQuery = null;
		Vector vRetResult = null;
		Vector vTaxableIncome = new Vector();
		Vector vNonTaxableIncomes = new Vector();
		double dTotalTaxable = 0d, dTotalNonTaxable = 0d, dTotalTax = 0d, dTotalTaxableIncome = 0d;
		int iYearOf = 0;
		try {
				strSQLQuery = "select allowance_name, allow_amount, is_taxable from pr_cola_ecola "+
" join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "+
" join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "+
" where pr_edtr_salary_allow.is_valid = 1 and pr_edtr_salary_allow.is_del = 0 "+
" and  salary_index = "+strSalaryIndex;// take this from salary
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					if(rs.getString(3).equals("1")){
						vTaxableIncome.addElement(rs.getString(1));
						vTaxableIncome.addElement(rs.getString(2));
						dTotalTaxable += rs.getDouble(2);
					}
					else {
						vNonTaxableIncomes.addElement(rs.getString(1));
						vNonTaxableIncomes.addElement(rs.getString(2));
						dTotalNonTaxable += rs.getDouble(2);
					}
				}

			strSQLQuery = "select earn_ded_name, i_amount, is_taxable from pr_post_earnings "+
" join preload_earn_ded on (pr_post_earnings.earn_ded_index = preload_earn_ded.earn_ded_index) "+
" join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = pr_edtr_salary_incentive.post_earning_index) "+
"  where salary_index = "+strSalaryIndex+" and pr_edtr_salary_incentive.is_valid = 1 "+
" and pr_edtr_salary_incentive.is_del = 0 order by earn_ded_name";

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				if(rs.getString(3).equals("1")){
					vTaxableIncome.addElement(rs.getString(1));
					vTaxableIncome.addElement(rs.getString(2));
					dTotalTaxable += rs.getDouble(2);
				}
				else {
					vNonTaxableIncomes.addElement(rs.getString(1));
					vNonTaxableIncomes.addElement(rs.getString(2));
					dTotalNonTaxable += rs.getDouble(2);
				}
			}
			
			strSQLQuery = "select SAL_PERIOD_FR, SAL_PERIOD_TO, SAL_PERIOD, year_of, month_of, is_valid, PERIOD_INDEX "+
" from pr_edtr_sal_period where SAL_PERIOD_INDEX = "+strSalPeriodIndex;

			rs = dbOP.executeQuery(strSQLQuery);
			if(!rs.next()) {
				this.strErrMsg = "Unable to find salary period.";
				rs.close();
				return null;
			}
			iYearOf = rs.getInt(4);			
			
			//get total tax, and tax for this employee. 
			strSQLQuery =
						  "select SUM(TAX_DEDUCTION), sum(TAXABLE_INCOME)  from pr_edtr_salary where is_del = 0 "+
			" and user_index = "+strEmpIndex+
			" and exists( select * from pr_edtr_manual "+
			" 	join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+			
			"	where pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index "+
			"	and pr_edtr_manual.is_del = 0 "+
			"	and year_of = "+iYearOf+")";
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				dTotalTaxableIncome = rs.getDouble(2);
				dTotalTax = rs.getDouble(1);
			}
			
			vRetResult = new Vector();
			vRetResult.addElement(vTaxableIncome); // 0			
			vRetResult.addElement(vNonTaxableIncomes); // 1			
			
			vRetResult.addElement(CommonUtil.formatFloat(dTotalTaxable,true)); // 2			
			vRetResult.addElement(CommonUtil.formatFloat(dTotalNonTaxable,true)); // 3			
			vRetResult.addElement(CommonUtil.formatFloat(dTotalTaxableIncome,true)); // 4			
			vRetResult.addElement(CommonUtil.formatFloat(dTotalTax,true)); // 5			
			
			
			return vRetResult;
		}catch(java.sql.SQLException sqlE){
					strErrMsg = "Error in Connection. Please try again.";
					String strErrorToLog = "Error in sql Query : "+strSQLQuery;
                    ErrorLog.logError("Error in select query EDTR_EXCLUDE_MSG TABLE", strErrorToLog, "PRAllowances", "operateNightExcludeList(..)");
					sqlE.printStackTrace();
					System.out.println(strSQLQuery);
					return null;
		}				

	}
}
