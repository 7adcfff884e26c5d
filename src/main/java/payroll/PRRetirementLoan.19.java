package payroll;
import java.sql.SQLException;
import java.util.Vector;
import utility.ConstructSearch;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PRRetirementLoan extends ConstructSearch {////declaring all the used variables...
	private String strErrMsg;
	public int defSearchSize = 15;

	/**
	 * Sums valid retirement-loan deductions per employee for the requested salary period and loan
	 * code, ordered by college, department and last name.
	 */
	public Vector getLoanSummaryForPeriod(DBOperation dbOP, String strLoanCodeIndex){
		String strSQLQuery = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		
		try {
			//get school index.
			String strSchCode = dbOP.getSchoolIndex();
			if(strSchCode == null) strSchCode = "";
			
			// A missing jumpto or a jumpto of "0" both start at page 1.
			String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
			if(strJumpTo.compareTo("0") == 0) 
				strJumpTo = "1";
			// defSearchSize is a field and is never reset, so after a print or view-all request
			// every later call on this object also uses 0.
			if(WI.fillTextValue("print_pg").length() > 0) 
				defSearchSize = 0;
			if(WI.fillTextValue("view_all").length() > 0) 
				defSearchSize = 0;
      
      
			//i have to get salary period index.
			//both indexes go into the query text, so only plain numbers are accepted.
			String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
			if(strSalPeriodIndex.length() == 0 || !strSalPeriodIndex.matches("\\d+"))
				return null;
			String strCodeIndex = WI.fillTextValue("code_index");
			if(strCodeIndex.length() == 0 || !strCodeIndex.matches("\\d+"))
				return null;
			
      //this will show data college wise..
			strSQLQuery = new StringBuffer().append("select user_table.user_index, info_faculty_basic.c_index,  info_faculty_basic.d_index, fname, mname, lname ,college.C_NAME,DEPARTMENT.D_NAME,  sum(ded_amount) ,LOAN_NAME  ").  
										append("from pr_edtr_salary_othded ").  
										append("  join PR_EDTR_SALARY on (PR_EDTR_SALARY.SALARY_INDEX = pr_edtr_salary_othded.SALARY_INDEX)").  
										append("  join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX)").  
										append("  join user_table on (PR_EDTR_MANUAL.user_index = user_table.user_index)").  
										append("  join info_faculty_basic on (PR_EDTR_MANUAL.user_index = info_faculty_basic.user_index)  ").  
										
										append("  left join college on (college.c_index = info_faculty_basic.c_index )").
										append("  left join department on (department.d_index = info_faculty_basic.d_index)").
										
										append("  join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) ").
										append(" join RET_LOAN_CODE on (RETIREMENT_LOAN.CODE_INDEX = RET_LOAN_CODE.CODE_INDEX)").
										
										append("  where pr_edtr_salary_othded.IS_VALID = 1  and isnull(ded_amount,0) > 0  AND SAL_PERIOD_INDEX = ").append(strSalPeriodIndex).
										append(" and RETIREMENT_LOAN.CODE_INDEX = ").append(strCodeIndex).
										append(" group by USER_TABLE.USER_INDEX,info_faculty_basic.c_index, ").
										append("  info_faculty_basic.d_index, fname, mname, lname ,LOAN_NAME,college.C_NAME, DEPARTMENT.D_NAME ").
										append(" order by c_name, d_name, lname").toString();
			// The select list has ten columns, the same as the 10 passed here, so a column added
			// to or removed from the query must change this number too.
			vRetResult = executeQuery(strSQLQuery, 10, dbOP, strJumpTo, defSearchSize);
			// An empty result is reported like a failed one, with null.
			if (vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No result found.";
				return null;
			}
			return vRetResult;
		}
		catch (SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in SQLQuery :", strErrorToLog,"PRRetirementLoan", "getLoanSummaryForPeriod(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			
			dbOP.rollbackOP();
			return null;
		}
	}
}
