package payroll;

import java.math.BigDecimal;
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

public class PRAddlPay extends ConstructSearch{

	/**
	 * This holds the message for the most recent null return.
	 */
	private String strErrMsg;
	
	/**
	 * Null or blank passes. Otherwise the trimmed text must parse as a BigDecimal, so "12.50" and
	 * "-3" pass and "1,500" fails.
	 */
	private boolean isNumberOrEmpty(String strValue) {
		if(strValue == null || strValue.trim().length() == 0)
			return true;
		try {
			new BigDecimal(strValue.trim());
			return true;
		}catch(NumberFormatException nfe) {
			return false;
		}
	}
	
	/**
	 * This returns null on any failure with strErrMsg set, an empty Vector after a successful
	 * delete, add or edit, and the 30-slot rows for views 3 and 4.
	 */
	public Vector operateOnAddlMonthPay(DBOperation dbOP, 
										HttpServletRequest request, int iAction,String strPayIndex)
	{
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult  = new Vector();
		
		WebInterface WI = new WebInterface(request);
		
		String strAuthID = (String)request.getSession(false).getAttribute("userId");
		// A null mapping means the session's user no longer resolves, and the call stops before
		// any query.
		strAuthID = dbOP.mapUIDToUIndex(strAuthID);
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		
		// A missing or "0" jumpto is treated as page 1.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";//if 0 -> means not clicked.. take this as page 1.
		
		// An explicit strPayIndex takes precedence over the info_index request field.
		String strInfoIndex = strPayIndex;
		if(strPayIndex == null || strPayIndex.length() == 0)
			strInfoIndex = WI.fillTextValue("info_index");
		
		String strLoginLogIndex = (String)request.getSession(false).getAttribute("login_log_index");
		
		//delete, edit and view-one need the entry index.
		if((iAction == 0 || iAction == 2 || iAction == 3) && 
				(strInfoIndex.length() ==0 || !isNumberOrEmpty(strInfoIndex))) {
			strErrMsg = "Unable to find addl month information index. Please try again.";
			return null;
		}
		
		//delete entry,
		if(iAction == 0){
			// Delete is soft. Every read in this class filters on is_valid = 1 and is_del = 0, so
			// the row disappears from views but stays in the table.
			strSQLQuery = "update pr_addl_pay_mgmt set  last_modified_date = '"+
							WI.getTodaysDate()+"', last_modified_by = "+strAuthID+
							", is_valid = 0, is_del = 1 where pay_index = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex,"PR_SCH_DEDUCTION", true) < 1){
				strErrMsg = "Error in connection. Please try again.";		
				 String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				 ErrorLog.logError("Error SQL Query", strErrorToLog, "PRAddlPay", "operateOnAddMonthPay(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}
		
		//view entries of a year, or one entry to edit, with their computation sources.
		if(iAction == 3 || iAction == 4) {
			PreparedStatement pstmnt = null;
			PreparedStatement pstWithBenefit = null;
			PreparedStatement pstName = null;
			
			Vector vSource = null;
			
			String strFullName = null;
			strSQLQuery = "select pay_index, pay_name, procedure_type, month_fr, month_to, year, "+
				" eligibility, eligibility_unit, setting, amount, operator1, operator1_val, "+
				" operator2_val, user_index, emp_catg, emp_status, c_name, d_name, is_verified, "+
				" null, null, null, pr_addl_pay_mgmt.c_index, pr_addl_pay_mgmt.d_index, "+
				" include_ded, opt_multiplier, team_index, null, null, null from pr_addl_pay_mgmt "+
				" left join department on (pr_addl_pay_mgmt.d_index = department.d_index) "+
				" left join college on (pr_addl_pay_mgmt.c_index = college.c_index) "+
				" where pr_addl_pay_mgmt.is_valid = 1 and pr_addl_pay_mgmt.is_del = 0 ";
			
			// The year filter applies only to the list view, and view-one matches by pay_index
			// alone.
			if(iAction != 3){
				if(!isNumberOrEmpty(WI.fillTextValue("year"))) {
					strErrMsg = "Please enter valid year";
					return null;
				}
				if(WI.fillTextValue("year").length()  > 0)
					strSQLQuery += " and year = "+WI.fillTextValue("year");
				else
					strSQLQuery += " and year = '"+WI.getTodaysDate(12)+"' ";
			}
			
			if(iAction == 3)
				strSQLQuery += " and pay_index = "+strInfoIndex; 
				
			strSQLQuery += " order by month_fr ";	
					
			try{
				// The 30 here is the row width that the loop below steps by.
				vRetResult = executeQuery(strSQLQuery, 30, dbOP, strJumpTo, 0);
				if(vRetResult == null || vRetResult.size() == 0){
					strErrMsg = " No record of Additional month(s) pay entry";
					return null;
				}
				
				String strCurrentYear = "";
				strSQLQuery = 
					"select pmt_comp_index, year, salary_type, item, "+
					" null, null  from pr_add_month_pmt_comp "+
					" where pr_add_month_pmt_comp.is_valid = 1 and pr_add_month_pmt_comp.is_del = 0 "+
					" and pr_add_month_pmt_comp.benefit_index is null and pay_index = ?";
				pstmnt = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = 
					"select pmt_comp_index, year, salary_type, item, "+
					" pr_add_month_pmt_comp.benefit_index, sub_type "+ 
					" from pr_add_month_pmt_comp "+ 
					" join hr_benefit_incentive on (pr_add_month_pmt_comp.benefit_index = hr_benefit_incentive.benefit_index) "+
					" where pr_add_month_pmt_comp.is_valid = 1 and pr_add_month_pmt_comp.is_del = 0 "+
					" and hr_benefit_incentive.is_valid = 1 and pay_index = ? "+
					" and pr_add_month_pmt_comp.benefit_index is not null ";
				
				
				pstWithBenefit = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "select fname, mname, lname, id_number from user_table"+
							" where user_index = ?";
				pstName = dbOP.getPreparedStatement(strSQLQuery);
				
				// Each entry takes 30 slots, matching the 30 columns selected above: 0 pay_index,
				// 2 procedure_type, 13 user_index, and 19, 20 and 21 are the null placeholders
				// later filled with the source list, full name and ID number. Adding or removing a
				// column shifts every offset used below.
				for(int i = 0;i < vRetResult.size(); i += 30){
					strFullName = null;
					strCurrentYear = "";
					// If no user row matches, slots 20 and 21 keep their null placeholders.
					pstName.setString(1, (String)vRetResult.elementAt(i+13));
					rs = pstName.executeQuery();
					if(rs.next()){
						strFullName =
						WebInterface.formatName(rs.getString(1), rs.getString(2), rs.getString(3), 4);
						vRetResult.setElementAt(strFullName, i+20);
						vRetResult.setElementAt(rs.getString(4), i+21);
					}
					rs.close();
					// Procedure "0" is a fixed amount with no computation sources, so slot 19
					// stays null for it.
					if(!((String)vRetResult.elementAt(i+2)).equals("0")) {
						vSource = new Vector();
						pstmnt.setString(1, (String)vRetResult.elementAt(i));
						rs = pstmnt.executeQuery();
						while(rs.next()){
							// Each source takes 6 slots: pmt_comp_index, year or null, salary type
							// or null, item, benefit_index and sub_type. The plain query selects
							// nulls for the last two so both loops keep the same width.
							vSource.addElement(rs.getString(1));//pmt_comp_index 0
							// strCurrentYear is reset only per entry at line 148, not between the
							// two source queries. Year and salary type are therefore written only
							// when the year changes, and following rows of the same year get nulls
							// in those two slots, including benefit rows that continue the year of
							// the plain rows.
							if(strCurrentYear.compareTo(rs.getString(2)) ==0){
								vSource.addElement(null);
								vSource.addElement(null);
							} else {
								strCurrentYear = rs.getString(2);
								vSource.addElement(strCurrentYear);
								vSource.addElement(rs.getString(3));//salary type.
							}
							
							vSource.addElement(rs.getString(4));
							vSource.addElement(rs.getString(5));
							vSource.addElement(rs.getString(6));
							
						}rs.close();
						
						
						pstWithBenefit.setString(1, (String)vRetResult.elementAt(i));
						rs = pstWithBenefit.executeQuery();
						while(rs.next()){
							vSource.addElement(rs.getString(1));//pmt_comp_index 0
							
							if(strCurrentYear.compareTo(rs.getString(2)) ==0){
								vSource.addElement(null);
								vSource.addElement(null);
							} else {
								strCurrentYear = rs.getString(2);
								vSource.addElement(strCurrentYear);
								vSource.addElement(rs.getString(3));//salary type.
							}
							
							vSource.addElement(rs.getString(4));
							vSource.addElement(rs.getString(5));
							vSource.addElement(rs.getString(6));
						}rs.close();
						vRetResult.setElementAt(vSource, i+19);
					}
				}
				
				return vRetResult;
			}
			catch(SQLException sqlE){
					strErrMsg = "Error in connection. Please try again.";		
					 String strErrorToLog = "Error in sql Query : "+strSQLQuery;
					 ErrorLog.logError("Error SQL Query", strErrorToLog, "PRAddlPay", "operateOnAddMonthPay(..)");
					 sqlE.printStackTrace();
					System.out.println(strSQLQuery);
					return null;
				}
		
		}
		
		//add or edit Addl month pay entry.
		if(iAction == 1 || iAction ==2) {
			String strYear      = WI.fillTextValue("year");
			String strPayName 	= WI.fillTextValue("pay_name");
			String strProcedure = WI.fillTextValue("procedure");
			String strAmount  = WI.fillTextValue("amount");
			String strMonthFr 		= WI.fillTextValue("month_fr");
			String strMonthTo 		= WI.fillTextValue("month_to");
			String strSalaryType   	= WI.fillTextValue("salary_type");
			String strOTBenIncent = WI.fillTextValue("obi");
			String strBenefitIndex = WI.fillTextValue("benefit_index");
			
			String strOperator      = WI.fillTextValue("operator1");
			String strValue1 		= WI.fillTextValue("value1");
			String strValue2    = WI.fillTextValue("value2");
			String strEligibility    = WI.fillTextValue("eligibility");
			String strEligibilityUnit    = WI.fillTextValue("eligibility_unit");
			
			String strEmpIndex = WI.fillTextValue("emp_id");
			String strEmpCatg = WI.fillTextValue("employee_category");
			String strEmpStatus = WI.fillTextValue("pt_ft");
			String strCollege = WI.fillTextValue("c_index");
			String strDepartment = WI.fillTextValue("d_index");
			String strIncludeDed = WI.fillTextValue("include_ded");
			String strOptMultiplier = WI.fillTextValue("opt_multiplier");
			String strTeam = WI.fillTextValue("team_index");
			
			
			
			// The year must be at least 4 characters and numeric. "24" is rejected.
			if(strYear.length() < 4 || !isNumberOrEmpty(strYear)){
				strErrMsg = "Please enter valid year";
				return null;
			}
			if(strPayName.length() == 0){
				strErrMsg = "Please enter additional Pay Name";
				return null;
			}
			
			// Procedure "0" validates the amount, and other procedures validate the first formula
			// value instead.
			if(strProcedure.equals("0")) {
				if(strAmount.length() == 0){
					strErrMsg = "Please enter amount";
					return null;
				}
				// Commas are stripped before parsing and before the numeric check at line 289, so
				// "1,500.00" becomes "1500.00".
				strAmount = ConversionTable.replaceString(strAmount, ",", "");
				if(Double.parseDouble(strAmount) <= 0d){
					strErrMsg = "Please enter amount greater than zero";
					return null;
				}
			}else{
				if(strValue1.length() == 0){
					strErrMsg = "Please enter formula first value";
					return null;
				}
				strValue1 = ConversionTable.replaceString(strValue1, ",", "");
				if(Double.parseDouble(strValue1) <= 0d){
					strErrMsg = "Please enter value greater than zero";
					return null;
				}
			}
			if(strEligibility.length() == 0){
				strErrMsg = "Please enter eligibility";
				return null;
			}
			// Naming a single employee clears category, status, college and department, so the
			// entry is keyed to that user only.
			if(strEmpIndex.length() > 0){
				strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
				if(strEmpIndex == null){
					strErrMsg = "Employee ID not found";
					return null;
				}
				strEmpCatg = null;
				strEmpStatus = null;
				strCollege = null;
				strDepartment = null;
			}
			// These values are concatenated into the SQL unquoted, so each must be numeric or
			// empty.
			if(!isNumberOrEmpty(strProcedure) || !isNumberOrEmpty(strAmount) || !isNumberOrEmpty(strMonthFr) ||
				!isNumberOrEmpty(strMonthTo) || !isNumberOrEmpty(strSalaryType) || !isNumberOrEmpty(strOTBenIncent) ||
				!isNumberOrEmpty(strBenefitIndex) || !isNumberOrEmpty(strOperator) || !isNumberOrEmpty(strValue1) ||
				!isNumberOrEmpty(strValue2) || !isNumberOrEmpty(strEligibility) || !isNumberOrEmpty(strEligibilityUnit) ||
				!isNumberOrEmpty(strEmpCatg) || !isNumberOrEmpty(strEmpStatus) || !isNumberOrEmpty(strCollege) ||
				!isNumberOrEmpty(strDepartment) || !isNumberOrEmpty(strIncludeDed) || !isNumberOrEmpty(strOptMultiplier) ||
				!isNumberOrEmpty(strTeam)){
				strErrMsg = "Invalid value in additional pay entry. Please check the entries.";
				return null;
			}
			
			strOTBenIncent 		= WI.getInsertValueForDB(strOTBenIncent, false, null);
			strBenefitIndex 	= WI.getInsertValueForDB(strBenefitIndex, false, null);
			strAmount 			= WI.getInsertValueForDB(strAmount, false, null);
			strOperator 		= WI.getInsertValueForDB(strOperator, false, null);
			strValue1 			= WI.getInsertValueForDB(strValue1, false, null);
			strValue2 			= WI.getInsertValueForDB(strValue2, false, null);
			strMonthFr 			= WI.getInsertValueForDB(strMonthFr, false, null);
			strMonthTo 			= WI.getInsertValueForDB(strMonthTo, false, null);
			strPayName 			= WI.getInsertValueForDB(strPayName, true, null);
			
			strEmpIndex = WI.getInsertValueForDB(strEmpIndex, false, null);
			strEmpCatg = WI.getInsertValueForDB(strEmpCatg, false, null);
			strEmpStatus = WI.getInsertValueForDB(strEmpStatus, false, null);
			strCollege = WI.getInsertValueForDB(strCollege, false, null);
			strDepartment = WI.getInsertValueForDB(strDepartment, false, null);
			// A blank include_ded is stored as 0 and a blank opt_multiplier as 1.
			strIncludeDed = WI.getStrValue(strIncludeDed, "0");
			strOptMultiplier = WI.getStrValue(strOptMultiplier, "1");
			strTeam = WI.getInsertValueForDB(strTeam, false, null);
			int iRowUpdated = 0;
			try {
				if(iAction == 1){
					int iMaxIndex = 0;
					int iPayIndex = 0;
					
					// Auto-commit is off so the header insert and the source insert commit
					// together at line 409. The catch block rolls both back.
					dbOP.forceAutoCommitToFalse();
					
					// An existing valid entry with the same name and year is reused. No new header
					// is inserted, and only a computation source is added to that entry.
					strSQLQuery = "select pay_index from pr_addl_pay_mgmt "+
									" where pay_name = "+strPayName+
									" and year = " + strYear +
									" and is_valid = 1 and is_del = 0";
					rs = dbOP.executeQuery(strSQLQuery);
					if(rs.next())
						iPayIndex = rs.getInt(1);
					rs.close();
					if(iPayIndex == 0) {
					strSQLQuery = "insert into pr_addl_pay_mgmt (year, month_fr, month_to, pay_name, "+
						" procedure_type, amount, eligibility, eligibility_unit, "+ 
						" operator1, operator1_val, operator2_val, encoded_by, create_date, "+
						" user_index, emp_catg, emp_status, c_index, d_index, include_ded, "+
						" opt_multiplier, team_index)  values ("+
						strYear+", "+strMonthFr+", "+strMonthTo+", "+strPayName+", "+strProcedure+", "+strAmount+", "+
						strEligibility+", "+strEligibilityUnit+", "+strOperator+", "+strValue1+", "+strValue2+", "+strAuthID+
						",'"+WI.getTodaysDate()+"', "+strEmpIndex+", "+strEmpCatg+", "+strEmpStatus+", "+strCollege+", "+
						strDepartment+", "+strIncludeDed+", "+strOptMultiplier+", "+strTeam+")";
					iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
					// Only a negative count is treated as failure here, so an update that touches
					// no rows still commits. Delete uses < 1 instead.
					if(iRowUpdated < 0)
						throw new SQLException();
					
					
					// The new pay_index is read back as the highest valid index, so this relies on
					// the row just inserted being the highest.
					strSQLQuery = "select max(pay_index) from pr_addl_pay_mgmt "+
									" where is_valid = 1 and is_del = 0";
					rs = dbOP.executeQuery(strSQLQuery);
					if(rs.next())
						iPayIndex = rs.getInt(1);
					rs.close();
					
					if(iPayIndex == 0){
						strErrMsg = "Additional Pay index error";
						return null;
					}
					}
					
					if(strProcedure.equals("1")){
						// Within the same year, this matches rows of another entry with the same
						// pay name whose salary type equals this one (with the same item or
						// benefit when given) or differs from it. Any such source blocks the add.
						strSQLQuery =
							" and pr_addl_pay_mgmt.is_valid = 1 and ((salary_type = "+strSalaryType+				 
							WI.getStrValue(strOTBenIncent, " and item = ", "", "")+
							WI.getStrValue(strBenefitIndex, " and benefit_index = ", "", "") + 
							") or (salary_type <> "+strSalaryType+")) and pay_name = "+strPayName+
							" and pr_addl_pay_mgmt.pay_index <>"+iPayIndex;
						
						strSQLQuery = 
							dbOP.mapOneToOther("pr_add_month_pmt_comp join pr_addl_pay_mgmt on (pr_add_month_pmt_comp.pay_index = pr_addl_pay_mgmt.pay_index)",
									"pr_addl_pay_mgmt.year", strYear,
									"pmt_comp_index", strSQLQuery);
						if(strSQLQuery != null){
							strErrMsg = "There is already an item in the computation for additional month pay";
							return null;
						}
					
					
					
					
						if(iPayIndex == 0) {
							strSQLQuery = "select max(pay_index) from pr_addl_pay_mgmt";
							rs = dbOP.executeQuery(strSQLQuery);
							if(rs.next())
								iMaxIndex = rs.getInt(1);
							rs.close();
						
							if(iMaxIndex == 0){
								strErrMsg = "Error in creating source";
								dbOP.rollbackOP();
								return null;
							}
						}else
							iMaxIndex = iPayIndex;
						
						
						strSQLQuery = "insert into pr_add_month_pmt_comp(salary_type, item, benefit_index, "+
										" create_date, encoded_by, year, pay_index) values ("+
										strSalaryType+", "+strOTBenIncent+", "+
										strBenefitIndex+", '"+WI.getTodaysDate()+"', "+
										strAuthID+", "+strYear+", "+iMaxIndex+")";
						iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
						if(iRowUpdated < 0)
							throw new SQLException();
					
					}
					
					dbOP.commitOP();
					
					return vRetResult;
				}
				dbOP.forceAutoCommitToFalse();
				
				strSQLQuery = "update pr_addl_pay_mgmt set year = "+strYear+", month_fr = "+
								strMonthFr+", month_to = "+strMonthTo+", pay_name = "+strPayName+", "+
								"procedure_type = "+strProcedure+", amount = "+strAmount+", "+
								"eligibility = "+strEligibility+", eligibility_unit = "+strEligibilityUnit+", "+
								"operator1 = "+strOperator+", operator1_val = "+strValue1+", operator2_val = "+
								strValue2+", user_index = "+strEmpIndex+", emp_catg = "+strEmpCatg+", "+
								"emp_status = "+strEmpStatus+", c_index = "+strCollege+", d_index = "+
								strDepartment+", include_ded = "+strIncludeDed+", opt_multiplier = "+
								strOptMultiplier+", team_index = "+strTeam+", last_modified_by = "+
								strAuthID+", last_modified_date = '"+WI.getTodaysDate()+"' where pay_index = "+
								strInfoIndex;
						iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
						if(iRowUpdated < 0)
							throw new SQLException();
				// Switching the edit to a fixed amount soft-deletes every source of the entry.
				if(strProcedure.equals("0")){
					strSQLQuery = "update pr_add_month_pmt_comp set "+
									" is_del = 1, is_valid = 0 , last_mod_by = "+strAuthID+
									", last_mod_date = '"+WI.getTodaysDate()+
									"' where pay_index = "+strInfoIndex;
					iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
					if(iRowUpdated < 0)
						throw new SQLException();
				}
				
				// A non-zero salary type drops sources that carry an item and clears their item.
				if(!strSalaryType.equals("0")) {
					strSQLQuery = "update pr_add_month_pmt_comp set"+
									" is_del = 1 ,is_valid = 0, item = null , last_mod_by = "+
									strAuthID+", last_mod_date = '"+WI.getTodaysDate()+
									"' where item is not null and pay_index = "+strInfoIndex;
					iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
					if(iRowUpdated < 0)
						throw new SQLException();
				}
				
				// This sets the salary type on every source row of the entry, including rows
				// soft-deleted just above.
				strSQLQuery = 	"update pr_add_month_pmt_comp set salary_type = "+strSalaryType+
								", last_mod_by = "+strAuthID+", last_mod_date = '"+WI.getTodaysDate()+
								"' where pay_index = "+strInfoIndex;
				iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
				if(iRowUpdated < 0)
					throw new SQLException();
						
				
				dbOP.commitOP();
				return vRetResult;
			}catch(SQLException sqlE){
				strErrMsg = "Error in connection. Please try again.";
				 String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				 ErrorLog.logError("Error SQL Query", strErrorToLog, "PRAddlPay", "operateOnAddMonthPay(..)");
				sqlE.printStackTrace();
				dbOP.rollbackOP();
				System.out.println(strSQLQuery);
				return null;
			}		
		}
		return vRetResult;
	}

}
