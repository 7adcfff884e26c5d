/*
 * Lists retirement loans that have no reason recorded and a positive total_adjustment, one page at
 * a time, for a logged-in session. getForwardedLoans builds filter and sort clauses from request
 * fields through the inherited ConstructSearch helpers and runs the paged query with 35 fields per
 * loan. It then fills each loan's modifier-name slot from a second lookup on user_table.
 */
package payroll;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.ConstructSearch;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PRLoanReport extends ConstructSearch{

	private String strErrMsg;
	public int defSearchSize = 15;


	public PRLoanReport(){}

	public String getErrMsg() { return strErrMsg; }


	public Vector getForwardedLoans(DBOperation dbOP,HttpServletRequest req){
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		// The user index in the session is the login check; with no session or no index the call
		// returns null with a message.
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		Vector vRetResult = new Vector();
		ResultSet rs = null;	

		WebInterface WI = new WebInterface(req);
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		
		String strSQLQuery = null;
		// Printing or viewing all sets defSearchSize to 0 on this instance, and it stays 0 for
		// later calls on the same object.
		if(WI.fillTextValue("print_page").compareTo("1")==0 ||  WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;
			
		// Page numbers start at 1, so a missing or zero jumpto is read as the first page.
		if (strJumpTo.compareTo("0") == 0)// 0 = first page
			strJumpTo = "1";

		String strCon = null;
		String[] astrFieldName = {"ret_loan_code.code_index",	"ret_loan_code.loan_type"};
		String[] astrFieldValue = {WI.fillTextValue("code_index"),WI.fillTextValue("loan_type")};
		String[] astrCon = {"=","="};
		boolean[] abolIsString = {false, false};
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);


		String strSortCon = null;
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con")};
		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		if (strSortCon.length() == 0)//set a default sort by condition.
			strSortCon = " order by lname, fname";
		
		
		try{
			int[] aiDateIndex = {9, 17, 34};
		// The nulls at positions 9, 10, 32 and 34 hold slots in each 35-field record; slot 32 gets
		// the modifier's name below.
		strSQLQuery = "select ret_loan_index, retirement_loan.user_index, fname, mname, lname, "+//0,1,2,3,4
                        " retirement_loan.code_index, amount, terms, release_date, null, null, "+//5,6,7,8,9,10
            "payable_bal, is_started, is_finished, total_adjustment, reason, start_date, "+//11,12,13,14,15,16
			" collection_period, monthly_amt, deduction_period, schedule_basis, loan_remarks, "+//17,18,19,20,21
			" reference_no, loan_code, loan_type, loan_name, term_unit, "+//22,23,24,25,26
			" max_term, interest_val, interest_unit, interest_dur, "+//27,28,29,30
			"retirement_loan.last_modified_by, null, retirement_loan.last_modified_date, null "+//31,32,33,34  
			" from retirement_loan "+
			" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) "+
			" join user_table on (user_table.user_index = retirement_loan.user_index) "+
			" where reason is null and retirement_loan.is_valid = 1 and total_adjustment > 0 ";

		vRetResult = executeQuery(strSQLQuery+strCon+strSortCon,35,dbOP,strJumpTo, defSearchSize, aiDateIndex);
		// An empty result gives null rather than an empty Vector.
		if(vRetResult ==  null || vRetResult.size() == 0)									   
			return null;
		//get finally updated by.. 
	    Vector vUpdatedBy = new Vector();	
		// Loads every user who last modified a matching loan as triples of Long index, formatted
		// name and id_number.
		strSQLQuery = "select user_index, fname, mname, lname, id_number from user_table "+
						" where exists(select * from retirement_loan where is_valid = 1 "+
						"   and user_table.user_index = retirement_loan.last_modified_by " +
						"   and reason is null and total_adjustment > 0)";
		rs = dbOP.executeQuery(strSQLQuery);
		while(rs.next()){
			//index, user update from user_index here.
			vUpdatedBy.addElement(new Long(rs.getLong(1)));
			vUpdatedBy.addElement(WebInterface.formatName(rs.getString(2),rs.getString(3),rs.getString(4),4));
			vUpdatedBy.addElement(rs.getString(5));
		}rs.close();
		
		Long lIndex = null;
		int iIndexOf = 0;
			
		for(int i = 0; i < vRetResult.size(); i += 35) {
			// Slot 31 holds last_modified_by read as a String; new Long throws
			// NumberFormatException if it is not numeric.
			String strModifiedBy = (String)vRetResult.elementAt(i + 31);
			if(strModifiedBy == null)
				continue;
			lIndex = new Long(strModifiedBy);
			
			if(lIndex == null)
				continue;//should not be... 
			
			// Only the Long slots of the triples can equal lIndex, so a hit points at an index and
			// +1 is that user's name.
			iIndexOf = vUpdatedBy.indexOf(lIndex);
			if(iIndexOf != -1) 
				vRetResult.setElementAt((String)vUpdatedBy.elementAt(iIndexOf + 1), i + 32);
		}

		return vRetResult;
		}
		catch(SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in select", strErrorToLog, "PRRetirementLoan", "setLoanFullPaid(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}

	}

}
