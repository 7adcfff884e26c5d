package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import utility.ConstructSearch;
import utility.DBOperation;
import utility.WebInterface;

/**
 * Builds the group column lists for the EAC control report of one salary period; on any failure it
 * returns null and leaves the reason in strErrMsg.
 */
public class ReportPayrollExtn extends ConstructSearch{

	private String strErrMsg = null;

	
	/**returns the deduction and earning group names of a salary period,
	 * if the person is still logged in.
	 */

	public Vector generateControlReportEACGetGroupInfo(DBOperation dbOP){
	  // The logged-in user is read from the session only to check that someone is still logged in.
	  String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
	  if(strAuthID == null){
	   		strErrMsg = "You are logged out by system. Please login again.";
	   		return null;
	  }

		// The result always holds exactly two vectors: deduction groups at index 0, then earning
		// groups at index 1. Callers rely on that order.
		Vector vRetResult = new Vector();
		Vector vDedCols   = new Vector(); 
		Vector vEarnCols  = new Vector();
		// These two vectors are filled in place below, so the result sees every later addition.
		vRetResult.addElement(vDedCols);
		vRetResult.addElement(vEarnCols);
		
		WebInterface WI      = new WebInterface(super.req);
		String strSQLQuery   = null;
		ResultSet rs         = null;
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		// An empty period index stops the call before any query runs.
		if(strSalPeriodIndex.length() ==0){
			strErrMsg ="Salary Period is missing.";
			return null;
		}
		//the index is put into the queries as it is, so only digits are accepted
		if(!strSalPeriodIndex.matches("\\d+")){
			strErrMsg ="Invalid Salary Period.";
			return null;
		}

			try {
			
			/**collecting various deductions */
			strSQLQuery =
			 new StringBuffer()
			  .append("select distinct group_name, order_no from pr_group_map  ")
			  .append("where is_deduction = 1 and is_for_sheet = 1 ")
			  .append(
			   "and exists(select * from pr_edtr_salary_othded  join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_othded.salary_index)  join pr_edtr_manual on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index)  ")
			  .append(
			   "join pr_post_deduct on (pr_post_deduct.post_deduct_index = pr_edtr_salary_othded.post_deduct_index)  ")
			  .append("where sal_period_index = ")
			  .append(strSalPeriodIndex).append(
			   " and misc_ded_index = pre_deduct_index) order by order_no ")
			  .toString();
			
	  	rs = dbOP.executeQuery(strSQLQuery);
	  	// Each deduction group takes two slots, its name followed by a null placeholder. For
	  	// example, two groups A and B give [A, null, B, null].
	  	while(rs.next()){
	  		vDedCols.addElement(rs.getString(1));
	  		vDedCols.addElement(null);
	  	}
	  	// Each result set is closed before rs is reused for the next query.
	  	rs.close();
			
			strSQLQuery =
			 new StringBuffer()
			  .append("select distinct group_name, order_no from pr_group_map  ")
			  .append("where is_deduction = 1 and is_for_sheet = 1 ")
			  .append(
			   "and exists(select * from pr_edtr_salary_othded  join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_othded.salary_index)  join pr_edtr_manual on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index)  ")
			  .append(
			   "join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index)  ")
			  .append("where sal_period_index = ")
			  .append(strSalPeriodIndex).append(
			   " and loan_index = code_index) order by order_no ")
			  .toString();
			
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				// A group found by an earlier query is skipped, so it keeps its first position.
				// Groups from this query are added after the earlier ones, sorted by order_no only
				// among themselves.
				if(vDedCols.indexOf(rs.getString(1)) >=0)
					continue;
				vDedCols.addElement(rs.getString(1));
				vDedCols.addElement(null);
			}
			rs.close();

		  	/**fetching the deduction groups with is_deduction = 2 */
			strSQLQuery = "select distinct group_name, order_no from pr_group_map  where is_deduction = 2 order by order_no";
			// These groups are added whatever the salary period or the is_for_sheet flag.
			rs = dbOP.executeQuery(strSQLQuery);
		  	while(rs.next()){
		  		if(vDedCols.indexOf(rs.getString(1)) >= 0)
					continue;
		  		vDedCols.addElement(rs.getString(1));
				vDedCols.addElement(null);
			}
			rs.close();
			
			/**collecting various earnings */
			strSQLQuery =
			 new StringBuffer()
			  .append("select distinct group_name, order_no from pr_group_map  ")
			  .append("where is_deduction = 0 and is_for_sheet = 1 ")
			  .append(
			   "and exists(select * from pr_edtr_salary_incentive  join pr_edtr_salary on (pr_edtr_salary_incentive.salary_index = pr_edtr_salary.salary_index)  join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index)  ")
			  .append(
			   "join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = pr_post_earnings.post_earning_index) ")
			  .append("where sal_period_index = ").append(strSalPeriodIndex)
			  .append(" and earning_index = earn_ded_index) order by order_no ")
			  .toString();
			
			rs = dbOP.executeQuery(strSQLQuery);
			// Earning groups take one slot each, with no placeholder, unlike the deduction list.
			while(rs.next())
				vEarnCols.addElement(rs.getString(1));
			rs.close();
			

          
          
			strSQLQuery =
			 new StringBuffer()
			  .append(
			   "select distinct group_name, order_no from pr_group_map ")
			  .append("where is_deduction = 0 and is_for_sheet = 1 ")
			  .append(
			   " and exists(select * from pr_edtr_salary_incentive  join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_incentive.salary_index)  join pr_edtr_manual on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index)  ")
			  .append("where sal_period_index = ").append(strSalPeriodIndex)
			  .append(" and incentive_index = benefit_index) order by order_no")
			  .toString();
			
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				// Earnings are merged the same way: the first occurrence wins, and later queries
				// only add new names.
				if(vEarnCols.indexOf(rs.getString(1)) == -1)
					vEarnCols.addElement(rs.getString(1));
			}
			rs.close();
          
			strSQLQuery =
			 new StringBuffer()
			  .append(
			   "select distinct group_name, order_no from pr_group_map ")
			  .append("where is_deduction = 0 and is_for_sheet = 1 ")
			  .append(
			   " and exists(select * from pr_edtr_salary_allow  join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_allow.salary_index)  join pr_edtr_manual on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index)  ")
			  .append(
			   "join pr_emp_allowance on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index)  ")
			  .append("where sal_period_index = ").append(strSalPeriodIndex)
			  .append(" and cola_ecola_index = pr_group_map.allowance_index) ")
			  .append("order by order_no").toString();
			
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				if(vEarnCols.indexOf(rs.getString(1)) == -1)
					vEarnCols.addElement(rs.getString(1));
			}
			rs.close();
          
			strSQLQuery =
			 new StringBuffer()
			  .append(
			   "select distinct group_name, order_no from pr_group_map ")
			  .append("where is_deduction = 0 and is_for_sheet = 1 ")
			  .append(
			   " and exists(select * from pr_edtr_salary_allow  join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_allow.salary_index)  join pr_edtr_manual on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index)  ")
			  .append(
			   "join pr_emp_allowance on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index)  ")
			  .append("where sal_period_index = ").append(strSalPeriodIndex)
			  .append(" and cola_ecola_index = pr_group_map.allowance_index) ")
			  .append("order by order_no").toString();
			
		  	rs = dbOP.executeQuery(strSQLQuery);
		  	while(rs.next()){
		  		if(vEarnCols.indexOf(rs.getString(1)) == -1)
					vEarnCols.addElement(rs.getString(1));
		  	}
		  	rs.close();

		  	if(vRetResult.size()==0){
				strErrMsg = "No Result found.";
				return null;
			}
		}
		catch (SQLException sqlE){
			// The failing query text is printed to help trace the error. The caller gets null, not
			// a partial result.
			strErrMsg = "Error in SQLQuery.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			vRetResult = null;
		}
		return vRetResult;
	}
	
}
