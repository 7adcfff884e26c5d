package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Payroll settings for salary steps and step increment rules. Each operateOn method returns null
 * on failure and leaves the reason in strErrMsg. iAction 0 flags a row deleted, 1 adds, 2 updates,
 * 3 reads one row by info_index, and 4 reads every valid row.
 */
public class PayrollConfig extends ConstructSearch {
	/**
	 * Overwritten by each failing call, so it only describes the most recent null return.
	 */
	private String strErrMsg;
	
	// salary step and increment
	public Vector operateOnSalaryStep(DBOperation dbOP, HttpServletRequest req, int iAction) {
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login Again.";
			return null;
		}
		
		String strInfoIndex = WI.fillTextValue("info_index");
		
		// Actions 0, 2 and 3 target one row, so they need info_index. isNumber would let null
		// through, so null and empty are rejected here first.
		if((iAction == 2 || iAction == 0 || iAction == 3) 
			&& (strInfoIndex == null || strInfoIndex.length() == 0)) {
			strErrMsg = "Reference index not found";
			return null;
		}
		if((iAction == 2 || iAction == 0 || iAction == 3) && !isNumber(strInfoIndex)) {
			strErrMsg = "Invalid reference index";
			return null;
		}
		
		if(iAction == 0) {
			strSQLQuery = "update pr_step_increment set last_modified_date = '"
										+WI.getTodaysDate()+"', last_modified_by = "+strAuthID+", is_del = 1 "
										+" where step_index = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "PayrollConfig", "operateOnSalaryStep(..)");
				System.out.println(strSQLQuery);
				return null;
			}
		}
		
		if(iAction == 3 || iAction == 4) {
			strSQLQuery = "select step_index, effective_date, salary_grade, step1, step2, step3, step4, "+
						  " step5, step6, step7, step8, step9, step10 from pr_step_increment "+
						  " where is_valid = 1 and is_del = 0";
			if(iAction == 3) strSQLQuery += " and step_index = "+strInfoIndex;

			strSQLQuery += " order by effective_date desc, salary_grade";
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				// The result is flat, with 13 entries per row: index, date, grade, then steps 1 to
				// 10. With two rows the Vector has 26 entries, and row i starts at i * 13.
				while(rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
					vRetResult.addElement(rs.getString(3));
					
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));
					vRetResult.addElement(rs.getString(7));
					vRetResult.addElement(rs.getString(8));
					vRetResult.addElement(rs.getString(9));
					vRetResult.addElement(rs.getString(10));
					vRetResult.addElement(rs.getString(11));
					vRetResult.addElement(rs.getString(12));
					vRetResult.addElement(rs.getString(13));
				}
				rs.close();
				// An empty result is reported as an error, so callers of 3 and 4 never get an
				// empty Vector.
				if(vRetResult != null && vRetResult.size() != 0)
					return vRetResult;
				else {
					strErrMsg = "Unable to find step increment record";
					return null;
				}
			}
			catch(SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_step_increment TABLE", strErrorToLog, "PayrollConfig", 
				"operateOnSalaryStep(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}
		
		String strEffDate = WI.fillTextValue("effective_date");
		
		String strSalGrade = WI.fillTextValue("salary_grade");
		String strStep1 = WI.getInsertValueForDB(WI.fillTextValue("step1"), false, null);
		String strStep2 = WI.getInsertValueForDB(WI.fillTextValue("step2"), false, null);
		String strStep3 = WI.getInsertValueForDB(WI.fillTextValue("step3"), false, null);
		String strStep4 = WI.getInsertValueForDB(WI.fillTextValue("step4"), false, null);
		String strStep5 = WI.getInsertValueForDB(WI.fillTextValue("step5"), false, null);
		String strStep6 = WI.getInsertValueForDB(WI.fillTextValue("step6"), false, null);
		String strStep7 = WI.getInsertValueForDB(WI.fillTextValue("step7"), false, null);
		String strStep8 = WI.getInsertValueForDB(WI.fillTextValue("step8"), false, null);
		String strStep9 = WI.getInsertValueForDB(WI.fillTextValue("step9"), false, null);
		String strStep10 = WI.getInsertValueForDB(WI.fillTextValue("step10"), false, null);
		
		// A null or empty converted date stops the request before any add or update.
		strEffDate = ConversionTable.convertTOSQLDateFormat(strEffDate);
		
		if(strEffDate == null || strEffDate.length() == 0) {
			strErrMsg = "Enter date of implementation.";
			return null;
		}
		
		try{
			if(iAction == 1 || iAction == 2) {//add or update.
				if(!isNumber(strSalGrade)) {
					strErrMsg = "Invalid value for salary grade.";
					return null;
				}
				String[] astrSteps = {strStep1, strStep2, strStep3, strStep4, strStep5, 
									  strStep6, strStep7, strStep8, strStep9, strStep10};
				for(int i = 0; i < astrSteps.length; ++i) {
					if(!isNumber(astrSteps[i])) {
						strErrMsg = "Invalid value for step "+(i + 1)+".";
						return null;
					}
				}
				
				// Only one valid row may exist per salary grade and effective date. An update
				// leaves its own row out of this check so it can be saved unchanged.
				strSQLQuery = "select step_index from pr_step_increment where "+
							  " salary_grade = "+strSalGrade+
							  " and effective_date = '"+strEffDate+"' and is_valid = 1 and is_del = 0";
				if(iAction == 2)
					strSQLQuery += " and step_index <> "+strInfoIndex;
				// This reuses strSQLQuery to hold the found index, so after this line it no longer
				// holds the lookup query.
				strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
				if(strSQLQuery != null && strSQLQuery.length() > 0) {
					strErrMsg = "A valid salary grade is already existing for the date";
					return null;
				}
				
				if(iAction == 1) {
					strSQLQuery = "insert into pr_step_increment(effective_date, salary_grade, step1, step2, step3, "+
						 		  " step4, step5, step6, step7, step8, step9, step10, encoded_by, create_date) "+
						 		  " values ('"+strEffDate+"', "+strSalGrade+", "+strStep1+", "+strStep2+", "+ 
						 		  strStep3+", "+strStep4+", "+strStep5+", "+strStep6+", "+ strStep7+
						 		  ", "+strStep8+", "+strStep9+", "+strStep10+", "+strAuthID+", '"+WI.getTodaysDate()+"')";						 	
					// Zero affected rows is turned into an SQLException so that it reaches the
					// shared catch and logging below.
					if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
						throw new SQLException();
					}
				}
				else {
					strSQLQuery = "update pr_step_increment set "+
											" effective_date = '"+strEffDate+"', salary_grade = "+strSalGrade+
											", step1 = "+strStep1+", step2 = "+strStep2+", step3 = "+strStep3+
											", step4 = "+strStep4+", step5 = "+strStep5+", step6 = "+strStep6+
											", step7 = "+strStep7+", step8 = "+strStep8+", step9 = "+strStep9+", step10 = "+strStep10+
											",LAST_MODIFIED_BY = "+strAuthID+
											", LAST_MODIFIED_DATE = '"+WI.getTodaysDate()+"'"+
										" where step_index = "+strInfoIndex;
					if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
						throw new SQLException();
					}										
				}
			}			
		}
		catch(SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnPBIGTable(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;	
		}
		
		// Add, update and delete end here with an empty but non-null Vector. Callers tell success
		// from failure by the null.
		return vRetResult;
	}
	
	// salary step increment management
	public Vector operateOnSalaryStepMgmt(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login Again.";
			return null;
		}
		
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		
		String strInfoIndex = WI.fillTextValue("info_index");
		
		if((iAction == 2 || iAction == 0 || iAction == 3) 
			&& (strInfoIndex == null || strInfoIndex.length() == 0)) {
			strErrMsg = "Reference index not found";
			return null;
		}
		if((iAction == 2 || iAction == 0 || iAction == 3) && !isNumber(strInfoIndex)) {
			strErrMsg = "Invalid reference index";
			return null;
		}
		
		if(iAction == 0) {
			strSQLQuery = "update pr_step_inc_mgmt set last_modified_date = '"
										+WI.getTodaysDate()+"', last_modified_by = "+strAuthID+", is_del = 1 "
										+" where step_inc_index = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "PayrollConfig", "operateOnSalaryStep(..)");
				System.out.println(strSQLQuery);
				return null;
			}
		}
		
		if(iAction == 3 || iAction == 4) {
			strSQLQuery = "select step_inc_index, step, effective_date, con_setting, duration_val, "+
						  "duration_unit, apply_setting from pr_step_inc_mgmt "+
						  " where is_valid = 1 and is_del = 0";
			if(iAction == 3) strSQLQuery += " and step_inc_index = "+strInfoIndex;

			strSQLQuery += " order by effective_date desc";
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				// The result is flat, with 7 entries per row: index, step, date, con_setting,
				// duration_val, duration_unit, apply_setting.
				while(rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(3)));					
					
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));					
					vRetResult.addElement(rs.getString(7));					
				}
				rs.close();
				if(vRetResult != null && vRetResult.size() != 0)
					return vRetResult;
				else {
					strErrMsg = "Unable to find step increment record";
					return null;
				}
			}
			catch(SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_step_increment TABLE", strErrorToLog, "PayrollConfig", 
				"operateOnSalaryStep(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}
		
		String strStepCon;
		String strEffDate = WI.fillTextValue("effective_date");
		
		String strConSetting = WI.fillTextValue("condition_setting");		
		String strStep = WI.fillTextValue("step");		
		String strEligibility = WI.fillTextValue("eligibility");
		String strEUnit = WI.fillTextValue("eligibility_unit");
		String strApplySet = WI.fillTextValue("apply_setting");
		
		strEffDate = ConversionTable.convertTOSQLDateFormat(strEffDate);
		
		if(strEffDate == null || strEffDate.length() == 0) {
			strErrMsg = "Enter date of effectivity";
			return null;
		}
		
		// The eligibility value is required. The step may be left out.
		if(strEligibility.length() == 0) {
			strErrMsg = "Enter value for condition";
			return null;
		}
		
		strStep = WI.getInsertValueForDB(strStep, false, null);		
		
		try{
			if(iAction == 1 || iAction == 2) {//add or update.
				if(!isNumber(strStep) || !isNumber(strConSetting) || !isNumber(strEligibility) ||
				   !isNumber(strEUnit) || !isNumber(strApplySet)) {
					strErrMsg = "Invalid value in step setting.";
					return null;
				}
				// With a step, a clash is any row on the same date with that step or with no step.
				// Without a step, any row on that date clashes. For example, if a date already has
				// step 3, adding step 5 works, but adding step 3 or a row with no step is refused.
				strStepCon = "";
				if(strStep != null)
					strStepCon = " and (step = "+strStep+" or step is null) ";
				
				strSQLQuery = "select step_inc_index from pr_step_inc_mgmt where "+
							  " effective_date = '"+strEffDate+"' and is_valid = 1 and is_del = 0 "+
							  strStepCon;
				
				if(iAction == 2)
					strSQLQuery += " and step_inc_index <> "+strInfoIndex;
				strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
				if(strSQLQuery != null && strSQLQuery.length() > 0) {
					// A null step means the new row applies to every step, which is why it is
					// refused whenever the date already has a row.
					if(strStep == null)
						strErrMsg = "Cannot have more than one step setting on the same date ";
					else
						strErrMsg = "A valid step setting is already set for the date.";
					return null;
				}
				
				if(iAction == 1) {
					strSQLQuery = "insert into pr_step_inc_mgmt(effective_date, step, con_setting, duration_val, "+
						 		  " duration_unit, apply_setting, encoded_by, create_date) "+
						 		  " values ('"+strEffDate+"' ,"+strStep+" ,"+strConSetting+" ,"+strEligibility+
						 		  " ,"+strEUnit+ " ,"+strApplySet+ " ,"+strAuthID+",'"+WI.getTodaysDate()+"')";						 	
					// Zero affected rows is thrown as an SQLException so the shared catch logs the
					// insert.
					if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
						throw new SQLException();
					}
				}
				else {
					strSQLQuery = "update pr_step_inc_mgmt set "+
											" effective_date = '"+strEffDate+"', step = "+strStep+ 
											", con_setting = "+strConSetting+
											", duration_val = "+strEligibility+
											", duration_unit = "+strEUnit+
											", apply_setting = "+strApplySet+
											",LAST_MODIFIED_BY = "+strAuthID+
											", LAST_MODIFIED_DATE = '"+WI.getTodaysDate()+"'"+
										" where step_inc_index = "+strInfoIndex;
					// The same applies here: a failed update is routed through the catch below.
					if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
						throw new SQLException();
					}										
				}
			}			
		}
		catch(SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnPBIGTable(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;	
		}
		
		return vRetResult;
	}
	
	/**
	 * Null and the word "null" (any case, trimmed) pass, so optional numeric fields get through.
	 * Anything else must parse as a BigDecimal: "12.50" and "-3" pass, while "" and "1,000" fail.
	 */
	private boolean isNumber(String strVal) {
		if(strVal == null || strVal.trim().equalsIgnoreCase("null"))
			return true;
		try {
			new java.math.BigDecimal(strVal.trim());
			return true;
		}
		catch(NumberFormatException nfe) {
			return false;
		}
	}
}
