/*
 * Reads and updates payroll payslip settings and marks salaries as released. operateOnPayslipUse
 * keeps the payslip_use row in read_property_file and creates it with value 0 when it is first
 * viewed. FinalizeSalary flags a PR_EDTR_SALARY row as released and records who first released it,
 * while operateOnOptionalPayslipItems deletes, adds or lists rows of pr_payslip_items. Failures
 * return null or false and leave a message for getErrMsg.
 */
package payroll;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PRPayslip{
	public String getErrMsg() {
		return strErrMsg;
	}
	
	/**
	 * Holds the message of the last failure; a successful call leaves it unchanged.
	 */
	private String strErrMsg = null;
	
	/**
	 * 
	 * @param dbOP
	 * @param iAction 4 - view, any other value - edit <br>
	 * @param req - used to check the logged in account
	 * @return payslip use value if successful, error - null
	 */
	public String operateOnPayslipUse(DBOperation dbOP, int iAction, HttpServletRequest req){
		String strSQLQuery = null;
		ResultSet rs = null;
		WebInterface WI = new WebInterface(req);

		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}

		String strPayslipUsed = null; 
		String strTemp = null;

		// Viewing is the only path that creates the setting row; the update path never inserts, so
		// the row must already exist for a new value to be stored.
		if(iAction == 4){
			try{
				strSQLQuery = "select prop_name, prop_val from read_property_file where prop_name = 'payslip_use'";
				rs = dbOP.executeQuery(strSQLQuery);
				if (rs.next()){
					strTemp = rs.getString(1);
					strPayslipUsed = rs.getString(2);
				}rs.close();

				// With no row found strTemp stays null, so the default row is inserted and "0" is
				// returned.
				if(strTemp == null || strTemp.length() == 0){//not yet created.
					// if not existing, create a default value
					dbOP.executeUpdateWithTrans("insert into read_property_file(prop_name, prop_val, "+
							" is_higher_edu) values ('payslip_use', 0 ,1)", null, null, false);
					strPayslipUsed = "0";
				}
			}
			catch(SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnTaxTable(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}
			return strPayslipUsed;
		}

		//update payslip use.
		strPayslipUsed = WI.fillTextValue("payslip");
		try {
			strSQLQuery = new StringBuffer().append("update read_property_file set prop_val = ").
							append(WI.getInsertValueForDB(strPayslipUsed, true, null)).
							append(" where prop_name = 'payslip_use'").toString();			
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
			
			return strPayslipUsed;
		}
		catch(SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnTaxTable(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
	}
	

	
	/**
	 * Marks the salary as released; records the user who finalized it on first release.
	 * @param dbOP
	 * @param req
	 * @param strSalIndex
	 * @return
	 */
	public boolean FinalizeSalary(DBOperation dbOP, HttpServletRequest req, String strSalIndex) 
	{
		// Passing an empty paid index leaves SAL_PAID_INDEX out of the update.
		return FinalizeSalary(dbOP, req, strSalIndex, "");
	}
	
	public boolean FinalizeSalary(DBOperation dbOP, HttpServletRequest req, String strSalIndex, String strPaidIndex) 
	{

			WebInterface WI = new WebInterface(req);
			String strSQLQuery = null;
			int iRowUpdated = 0;
			if(req.getSession(false) == null) {
				strErrMsg = "You are already logged out. Please login again.";
				return false;
			}
			String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
			boolean bolFirstPrint = false;
			//save the person index who finalized this.
			//first check if we need to update finalize by.
			strSQLQuery = new StringBuffer("select printed_by from PR_EDTR_SALARY where is_sal_released = 1 ").
							append(" and salary_index = ").append(strSalIndex).toString();
			strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
			if(strSQLQuery == null)
				bolFirstPrint = true;
			
			// The SET list grows in order: release flag, optional paid index, optional printed_by,
			// then the modified date and the WHERE clause that limits it to valid, undeleted rows.
			strSQLQuery = new StringBuffer("update PR_EDTR_SALARY set ").
							append("IS_SAL_RELEASED = 1 ").toString();

		if(strPaidIndex.length() > 0)
				strSQLQuery = new StringBuffer(strSQLQuery).append(", SAL_PAID_INDEX = ").append(strPaidIndex).toString();
							
			if(bolFirstPrint)
				strSQLQuery = new StringBuffer(strSQLQuery).append(", printed_by = ").append((String)req.getSession(false).getAttribute("userIndex")).toString();
							

			strSQLQuery = new StringBuffer(strSQLQuery).append(", LAST_MODIFIED_DATE = '").append(WI.getTodaysDate()).
							append("' where SALARY_INDEX = ").append(strSalIndex).
							append(" and IS_VALID = 1 and IS_DEL = 0").toString();
							
			// Only a negative result from executeUpdateWithTrans is treated as failure.
			iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "PR_EDTR_SALARY", true);
			if(iRowUpdated < 0) {
				strErrMsg = "Error found";
				String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalary.java", "FinalizeSalary(..)");
				return false;
			}


		return true;
	}
	
	/**
	 *   
	 * @param dbOP
	 * @param req
	 * @param iAction - 0 delete, 1 add, 4 view all
	 * @return (both)vector -> if successful <br> 
	 *  	for view all (0.payslip item, 1.is optional) <br> 
	 *  5 fields per item. 
	 *  If not successful, returns null;
	 */
	public Vector operateOnOptionalPayslipItems(DBOperation dbOP, HttpServletRequest req, int iAction){
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();

		WebInterface WI = new WebInterface(req);
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
		String strPayslipItem = WI.fillTextValue("payslip_item");
		// is_optional defaults to "1" when the request leaves it blank.
		String strIsOptional  = WI.getStrValue(WI.fillTextValue("is_optional"), "1");
		strPayslipItem = WI.getInsertValueForDB(strPayslipItem, true, null);
		
		
		if(iAction == 0){
			String strItemName = WI.fillTextValue("item_name");
			strItemName = WI.getInsertValueForDB(strItemName, true, null);
			// Delete matches on the request field item_name rather than payslip_item; a result
			// below 1 is reported as an error.
			strSQLQuery = new StringBuffer().append("delete from pr_payslip_items where payslip_item = ").append(strItemName).toString();
			if (dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "pr_payslip_items", true) < 1) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
				ErrorLog.logError("Error SQL Query", strErrorToLog, "PRPayslip", "operateOnOptionalPayslipItems(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			
			return vRetResult;
		}else if(iAction == 4){
			strSQLQuery = "select payslip_item, is_optional from pr_payslip_items " + 
							" order by payslip_item ";
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				// Each item takes 5 slots: name, is_optional, then three null slots.
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(null);
					vRetResult.addElement(null);
					vRetResult.addElement(null);
				}rs.close();
			
				
				if(vRetResult == null || vRetResult.size() == 0){
					strErrMsg = " No payslip item setting found";
					return null;
				}
				
				return vRetResult;
			}
			catch(SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
				ErrorLog.logError("Error SQL Query", strErrorToLog, "PRPayslip", "operateOnOptionalPayslipItems(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}
		}//end of view all.. 
		else if(iAction == 1) {//add, check if already existing
				strSQLQuery = new StringBuffer("select is_optional from pr_payslip_items where payslip_item = ").
								append(strPayslipItem).toString();
				// Any existing row for the item, whatever its is_optional value, blocks the add.
				strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
				if(strSQLQuery != null) {
					strErrMsg = "Item setting already exists";
					return null;
				}
		}
		
		
		try{
			if(strPayslipItem == null) {
				strErrMsg = "Payslip Item not found";
				return null;
			}
			
			if(iAction == 1){//add.
				strSQLQuery = new StringBuffer("insert into pr_payslip_items (payslip_item, is_optional) ").
								append(" VALUES (").append(strPayslipItem).append(", ").
								append(WI.getInsertValueForDB(strIsOptional, true, null)).append(")").toString();
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) 
					throw new SQLException();
		
				return new Vector();
			}
		}
		catch(SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error SQL Query", strErrorToLog, "PRPayslip", "operateOnOptionalPayslipItems(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
	
		// Actions other than 0, 1 and 4 reach here and return an empty Vector without changing
		// anything, unless the prepared item value was null.
		return new Vector();//all done successfully -- returns empty vector.
	}

}
