package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import utility.ConstructSearch;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PRRetirementLoan extends ConstructSearch 
{
	private String strErrMsg;
	public int defSearchSize=15;// no of entries displayed per page.
	
	
	/**
	* retrieve first schedule with no payment info available.
	*/
	public Vector getFirstSchedWithoutPayment(DBOperation dbOP)
	{
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
	
		Vector vRetResult = new Vector();
		java.sql.ResultSet rs = null;
		
		WebInterface WI = new WebInterface(super.req);
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		
		
		String strSQLQuery = null;
		String strCon = null;
		// temp table holds the first schedule date of each open loan.
		utility.CreateTable CT = new utility.CreateTable();
		String strTempTable = 
			CT.createUniqueTable(dbOP,"(first_date smalldatetime,  rloan_index int)");
		
		if (strTempTable == null) {
			strErrMsg = "Error creating temporary table";
			return null;
		}
		try {			
			/// insert first schedule date of each open loan. 			
			strSQLQuery = "insert into "+strTempTable+" select min(payment_date), ret_loan_index from ret_loan_schedule "+
			 " where exists(select * from retirement_loan where is_valid = 1 "+
			 "   and is_finished = 0 and payable_bal > 0 "+
			 "   and retirement_loan.ret_loan_index = ret_loan_schedule.ret_loan_index) "+
			 " and is_valid = 1 group by user_index, ret_loan_index "+ 
			 " having  min(payment_date) < '"+WI.getTodaysDate()+"' "+
			 " order by user_index, ret_loan_index";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();			
		
				
			// set default disp list no. 
			if(WI.fillTextValue("print_pg").length() > 0 || WI.fillTextValue("view_all").length() > 0)
				defSearchSize = 0;
			if(strJumpTo.compareTo("0") == 0) strJumpTo = "1";	
			String strEmpCatg= WI.fillTextValue("employee_category");
			if(strEmpCatg.length() == 0)
				strEmpCatg = "";
			else {
				if(strEmpCatg.equals("1"))  
					strEmpCatg = " and teaching_staff = 1 ";
				else 
					strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2)";
			}
		
			String[] astrFieldName = {"pt_ft", "info_faculty_basic.c_index", "info_faculty_basic.d_index", "ret_loan_code.LOAN_TYPE"};
			String[] astrFieldValue = {WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), 
									   WI.fillTextValue("d_index"), WI.fillTextValue("loan_type")};
			String[] astrCon = {"=", "=", "=", "="};
			boolean[] abolIsString = {false, false, false, false};
			for(int i = 0; i < astrFieldValue.length; ++i) {
				if(astrFieldValue[i].length() > 0 && !astrFieldValue[i].matches("\\d+"))
					throw new SQLException();
			}
			
			strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
			
			String[] astrLoans = req.getParameterValues("code_index");
			String strLoanCon = "";
			boolean bolHasAll = false;
			if(astrLoans != null && astrLoans.length > 0){
				strLoanCon = " and ret_loan_code.code_index in (0 ";
				for(int i = 0; i < astrLoans.length; ++i){
				   if(astrLoans[i].equals("0") || astrLoans[i].length() == 0){
					  bolHasAll = true;
					  break;
				   }
				   if(!astrLoans[i].matches("\\d+"))
					  throw new SQLException();
				   strLoanCon += ", "+astrLoans[i];
				}
				strLoanCon += ")";
			}
			if(bolHasAll)
			   strLoanCon = "";
			strCon += strLoanCon;
			
			
			String strSortCon = null;
			String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),
											WI.fillTextValue("sort_by3")};
			String[] astrAscDesc         = {WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"), 
											WI.fillTextValue("sort_by3_con")};
											
			strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
			if(strSortCon.length() == 0)
				strSortCon = " order by lname, fname";
				
			
			// column index of payment_date in the result.
			int[] aidDateIndex = {8};
			
			
			String strIndexes = null;
			strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				if(strIndexes == null)
					strIndexes = rs.getString(1);
				else
					strIndexes += ", "+rs.getString(1);			
			}rs.close();
			
			strSQLQuery = "select ret_loan_schedule.user_index, fname, mname, lname, loan_code, loan_name, "+
			" ret_loan_schedule.code_index, payment_date, principal_pay, interest_pay, "+ 
			" paid_principal, paid_interest, ret_loan_index, principal_sched, interest_sched, "+ 
			" null, null, null, null, null from ret_loan_schedule "+ 
			" join ret_loan_code on (ret_loan_schedule.code_index = ret_loan_code.code_index) "+ 
			" join user_table on (user_table.user_index = ret_loan_schedule.user_index) "+ 
			" join info_faculty_basic on (info_faculty_basic.user_index = ret_loan_schedule.user_index) "+ 
			" where exists(select * from "+strTempTable+
			"   where ret_loan_schedule.payment_date = first_date "+ 
			"   and ret_loan_schedule.ret_loan_index = rloan_index) "+ 
			" and (paid_principal is null or paid_principal = 0) "+
			" and (paid_interest is null or paid_interest = 0) "+strCon+strEmpCatg;
			
			if(WI.fillTextValue("inc_resigned").length() ==  0)
				strSQLQuery += " and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') ";
				
			if(WI.fillTextValue("group_index").length() ==  0){
				strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
				" where pr_emp_group.user_index = user_table.user_index) ";
				if(strIndexes != null)
					strSQLQuery += " or exists(select user_index from pr_emp_group "+
					" where pr_emp_group.user_index = user_table.user_index "+
					" and group_index in ("+strIndexes+"))";
				strSQLQuery += ")";	
			}
			else{
				if(!WI.fillTextValue("group_index").matches("\\d+"))
					throw new SQLException();
				strSQLQuery += " and exists(select user_index from pr_emp_group "+
				" where pr_emp_group.user_index = user_table.user_index "+
				" and group_index = "+WI.fillTextValue("group_index")+" )";
			}
			
			if(WI.fillTextValue("team_index").length() > 0) {
				if(!WI.fillTextValue("team_index").matches("\\d+"))
					throw new SQLException();
				strSQLQuery += " and exists(select * from ac_tun_team_member "+
							" where is_valid = 1 "+
							" and member_index = user_table.user_index "+
							" and team_index = "+WI.fillTextValue("team_index")+" )";
			}
			
			vRetResult = executeQuery(strSQLQuery + strSortCon, 20, dbOP, strJumpTo, defSearchSize, aidDateIndex);
			if(vRetResult == null || vRetResult.size() == 0){
				CT.dropUniqueTable(dbOP, strTempTable);
				strErrMsg = "No record found";
				return null;
			}
		}
		catch(SQLException sqlE){
			CT.dropUniqueTable(dbOP, strTempTable);

			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select", strErrorToLog, "PRRetirementLoan", 
							"generateReconciliation(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			
			return null;	
		}
		CT.dropUniqueTable(dbOP, strTempTable);
		
		return vRetResult;
	}
	
}
