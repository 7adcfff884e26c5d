package payroll;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import utility.ConstructSearch;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

// Handles miscellaneous (preload) deductions for payroll.
public class PRMiscDeduction extends ConstructSearch
{
private String strErrMsg;
public int defSearchSize = 15;
	public PRMiscDeduction(HttpServletRequest req)		
	{  super.req = req;  }
	public String getErrMsg()
	{  return strErrMsg;  }
	/**
	 * Performs one action on a preload deduction: 0 removes, 1 adds, 2 edits, 3 views one record
	 * and 4 views all. It returns null on any failure and sets the message, and a successful
	 * delete also returns null with "Delete Successful".
	 */
	public Vector operateOnMiscDedPreload(DBOperation dbOP, HttpServletRequest req, int iAction)
	{
		Vector vRetResult  = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		ResultSet  rs = null; 
	
		int iCount = 0;
		
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = " Session Timed Out. Please login Again.";
			return null;
		}

		String strInfoIndex = WI.fillTextValue("info_index");
		// the index is put into the SQL text as is, so it must be a plain number
		if((iAction == 2 || iAction == 0 || iAction == 3) &&
				(strInfoIndex.length() == 0 || !strInfoIndex.matches("-?\\d+"))) {
			strErrMsg = "Reference index not found";
			return null;
		}	
		
		// A deduction that has a valid posting or a group mapping is never deleted. Both checks
		// run before the delete, so a refused delete leaves the row untouched.
		if(iAction == 0) {//remove ..
			try{
 				strSQLQuery = 
"select count(*) from pr_post_deduct where pre_deduct_index = " +strInfoIndex+" and is_valid = 1 ";
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
				iCount = rs.getInt(1);
			rs.close();
			
 
 			if (iCount > 0 )
			{
				strErrMsg = "Delete not allowed. Miscelaneous deduction is already used in posting";
				return null; 
			}			
			// iCount is reused here, and this count replaces the posting count checked above.
			strSQLQuery = "select count(*) from PR_GROUP_MAP where misc_ded_index = "+strInfoIndex;
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
				iCount = rs.getInt(1);
			rs.close();

				if (iCount > 0 )
			{
				strErrMsg = "Delete not allowed. Miscelaneous deduction is already mapped";
				return null; 
			}
				strSQLQuery = "delete from preload_deduction where pre_deduct_index = "+strInfoIndex;
				int iResult = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
				// Only a negative result counts as failure, so a delete that removes no row still
				// reports success.
				if(iResult < 0) throw new SQLException();
			}
			catch(SQLException sqlE) {
					strErrMsg = "Error in Connection. Please try again.";
					String strErrorToLog = "Error in sql Query : "+strSQLQuery;
					ErrorLog.logError("Error in select query preload_deduction TABLE",strErrorToLog,"PRMiscDeduction", "operateOnMiscDedPreload(..)");
					sqlE.printStackTrace();
  					System.out.println(strSQLQuery);
					return null;
			}
			strErrMsg = "Delete Successful";
			return null;
		}
		
		// An action code other than 1 or 2 that reaches this block is still checked for a name,
		// and then returns an empty vector with no database change.
		if(iAction != 3 && iAction !=4) {//not view one && not view all
			String strDedName = WI.fillTextValue("deduction_name");
			String strLessFromTaxable = WI.getStrValue(WI.fillTextValue("is_less_from_taxable"),"0");
			String strIsSavingsType   = WI.getStrValue(WI.fillTextValue("is_savings_type"),"0");
			String strDeductionSched = WI.getStrValue(WI.fillTextValue("deduction_sched"),"0");
			
			if(strDedName.length() == 0) {
				strErrMsg = "Please enter deduction name";
				return null;
			}
			// An empty schedule becomes 0 so the numeric check below and the SQL text always get a
			// number.
			if(strDeductionSched.length() == 0) strDeductionSched ="0"; 
			// these values are put into the SQL text as is, so they must be plain numbers
			if(!strLessFromTaxable.matches("-?\\d+") || !strIsSavingsType.matches("-?\\d+") ||
					!strDeductionSched.matches("-?\\d+")) {
				strErrMsg = "Invalid deduction option value.";
				return null;
			}
			try{
				if(iAction == 1 || iAction==2)	{//addto list, edit to list.
					strDedName = WI.getInsertValueForDB(strDedName,true,null);
					strSQLQuery = "select count(*) from preload_deduction where pre_deduct_name = "+strDedName;
					// On edit the record's own row is left out, so saving it under its current
					// name is not a duplicate.
					if(iAction == 2)
					strSQLQuery += " and pre_deduct_index <> "+strInfoIndex;
					rs = dbOP.executeQuery(strSQLQuery);
					// count(*) always returns one row, so the result of next() is not checked.
					rs.next();
					if(rs.getInt(1) > 0) {
						rs.close();
						strErrMsg = "Can't create duplicate deduction name.";
						return null;
					}
					rs.close();
				
					if(iAction == 1){
						strSQLQuery = "insert into preload_deduction "+
							"(pre_deduct_name, is_less_from_taxable,  is_savings_type," +
                    "DEDUCTION_SCHEDULE) values ("+
                                   strDedName+", "+
						strLessFromTaxable+", "+strIsSavingsType + ","+strDeductionSched+")";
					
						// A statement that changes no row is treated as an error, the same as a
						// failed one.
						if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) throw new SQLException();
					}	
					else{//edit to list
						strSQLQuery =  
"update preload_deduction set  pre_deduct_name = "+strDedName+", "+
		"is_less_from_taxable = "+strLessFromTaxable+", is_savings_type = " +
      strIsSavingsType +", DEDUCTION_SCHEDULE = "+strDeductionSched +" where pre_deduct_index = "+
		strInfoIndex;

						if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) throw new SQLException();
					}
				}
			}//end of try block.
			catch(SQLException sqlE) {
					strErrMsg = "Error in connection. Please try again.";
					String strErrorToLog = "Error in sql Query : "+strSQLQuery;
					ErrorLog.logError("Error SQL Query",strErrorToLog, "payroll.PRMiscDeduction","operateOnMiscDedPreload(..)") ;
					System.out.println(strSQLQuery);
					sqlE.printStackTrace();
					return null;
			}	
			return vRetResult;
		}
		if(iAction == 3 || iAction == 4){// view details/all
			 // The four trailing nulls make each record exactly 10 elements, so row i starts at
			 // index i * 10. The index is an Integer and the other five values are strings.
			 strSQLQuery = 
"select pre_deduct_index, pre_deduct_name, header_index, is_less_from_taxable,  is_savings_type, DEDUCTION_SCHEDULE," +
		" null, null, null, null from preload_deduction ";
			if(iAction == 3)   
			strSQLQuery += " where pre_deduct_index = "+strInfoIndex;
				try{
					rs = dbOP.executeQuery(strSQLQuery);
					while(rs.next()) {
						vRetResult.addElement(new Integer(rs.getInt(1)));
						vRetResult.addElement(rs.getString(2));
						vRetResult.addElement(rs.getString(3));
						vRetResult.addElement(rs.getString(4));
						vRetResult.addElement(rs.getString(5));
						vRetResult.addElement(rs.getString(6));
						
						//to enable to generic view..
						vRetResult.addElement(null);
						vRetResult.addElement(null);
						vRetResult.addElement(null);	
						vRetResult.addElement(null);
					}
				rs.close();
				if(vRetResult == null || vRetResult.size() == 0){
					strErrMsg = "Unable to find record";
					return null;
				}
			}
			catch(SQLException sqlE) {
					strErrMsg = "Error in Connection. Please try again.";
					String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_ot_mgmt TABLE",strErrorToLog,"PRMiscDeduction", "operateOnMiscDedPreload(..)");
					sqlE.printStackTrace();
					System.out.println(strSQLQuery);
					return null;
			}
		}
		return vRetResult;
	}
 
/**
 * Returns upper-cased ID numbers of active employees that are not deleted and not expired, sorted
 * by last name and then first name. Users with auth type 4 or 6 are left out, but users with no
 * auth type are kept.
 */
public Vector getEmployeesList(DBOperation dbOP){
		Vector vRetResult = new Vector();
String strSQLQuery = null;
	ResultSet rs = null;
WebInterface WI = new WebInterface(req);
	
		strSQLQuery = 
 "select id_number from user_table "+ 
" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
" where ((auth_type_index <> 4 and auth_type_index <> 6) or auth_type_index is null) "+
" and user_table.is_del = 0 and user_table.is_valid = 1 "+ 
" and info_faculty_basic.is_del = 0 and info_faculty_basic.is_valid = 1 "+
" and (expire_date is null or expire_date >='"+WI.getTodaysDate()+"') order by lname asc, fname ";


 	try {
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vRetResult.addElement(rs.getString(1).toUpperCase());
			}
			rs.close();
	}
	catch(SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery :",strErrorToLog,"PRMiscDeduction", "getEmployeesList(..)") ;
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
	}
	return vRetResult;
	}	
     }
