package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Payroll reports built on ConstructSearch. Request parameters are read from the inherited req,
 * and failures are reported through the inherited strErrMsg.
 */
public class ReportPayroll extends ConstructSearch {

	/*
	 * Builds the payroll summary of a salary period: the summed salary columns, then a vector of
	 * deduction name/amount pairs, then a vector of earning/allowance name/amount pairs.
	 */
	public Vector summaryByStatus(DBOperation dbOP) {
		// Layout of the result: elements 0 to 22 are the formatted column sums, element 23 is the
		// deduction vector and element 24 is the earnings vector. Both inner vectors hold
		// name/amount pairs in turn, so their size is always even.
		Vector vRetResult = new Vector();
		ResultSet rs = null;		
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(super.req);
		Vector vTemp = new Vector();
		Vector vEarnings = new Vector();
		
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		
		if(strSalPeriodIndex.length() == 0)
			return null;
		// the period index goes into the queries unquoted, so only whole numbers are accepted.
		if(!strSalPeriodIndex.matches("-?\\d+"))
			return null;
		
		// for condition of fields.
		String strCon                = null;
		String strSalDateFr          = null;
		String strSalDateTo          = null;
		String strIndexList          = null;

		// Indexed by the loan_type column of the loan query, so stored loan types must be 0 to 6.
		// Any other value throws ArrayIndexOutOfBoundsException, which the SQLException handler
		// below does not catch.
		String[] astrLoanType  = {"Ret. Loan", "Emer. Loan", "Reg. Loan", "SSS loan", 
								  "Pag-Ibig Loan", "PERAA Loan", "GSIS Loan"};
		
		// Field names, values, operators and string flags are matched by position. All four arrays
		// must keep the same length and order.
		String[] astrFieldName  = {"info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX", 
		                           "current_status", "hr_employment_type.emp_type_index", 
		                           "info_faculty_basic.pt_ft", "teaching_staff"};
		
		String[] astrFieldValue = {WI.fillTextValue("c_index"), WI.fillTextValue("d_index"), 
		                           WI.fillTextValue("tenure"), WI.fillTextValue("emp_type_index"),
		                           WI.fillTextValue("pt_ft"), 
		                           WI.fillTextValue("employee_category")};
		
		// the condition values are marked non-string, so they go into the queries unquoted
		// and only numbers are accepted.
		for(int i = 0; i < astrFieldValue.length; ++i) {
			// Empty or missing values pass this check. Values may be signed integers or decimals,
			// for example "-3" or "1.5", but not "1e3" or " 2".
			if(astrFieldValue[i] != null && astrFieldValue[i].length() > 0 &&
				!astrFieldValue[i].matches("-?\\d+(\\.\\d+)?"))
				return null;
		}
		
		String[] astrCon              = {"=","=","=","=","=","="};
		boolean[] abolIsString = {false, false, false, false, false, false};
		// The same condition is appended to every query below, so all totals cover the same set of
		// employees. It is placed after the period filter, and in the first allowance query before
		// a further "and" clause.
		strCon = super.constructCondition(astrFieldName, astrFieldValue,astrCon,abolIsString);

        //get the values given.
        try {
			// The order of these sum columns fixes the positions of elements 0 to 22 in the
			// result. Inserting or removing a column shifts every later position.
			strSQLQuery = new StringBuffer()
				.append("select sum(adjustment_amt), sum(honorarium), sum(basic_salary), ")
				.append(" sum(period_rate), sum(ot_amt), sum(leave_deduction_amt), sum(sss_amt), ")
				.append(" sum(philhealth_amt), sum(pag_ibig), sum(other_deduction_amt), ")
				.append(" sum(total_incentive_amt), sum(addl_payment_amt), sum(misc_deduction), ")
				.append(" sum(adhoc_bonus), sum(tax_deduction), sum(night_diff_amt), ")
				.append(" sum(holiday_pay_amt), sum(addl_resp_amt), sum(cola_amt), sum(awol_amt), ")
				.append(" sum(late_under_amt), sum(faculty_salary), sum(overload_amt) ")
				.append(" from user_table ")
				.append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
				.append(" join pr_edtr_manual on (user_table.user_index = pr_edtr_manual.user_index) ")
				.append(" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) ")
				.append(" where pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0 and ")
				.append(" (auth_type_index <> 6 and auth_type_index <> 4 or auth_type_index is null) ")
				.append(" and user_table.is_valid = 1 and user_table.is_del = 0 ")
				.append(" and pr_edtr_manual.sal_period_index = ").append(strSalPeriodIndex)
				.append(strCon).toString();

			rs = dbOP.executeQuery(strSQLQuery);
			// An aggregate query without group by returns one row even when nothing matches. The
			// 23 sums are therefore always added. getDouble reads a SQL NULL sum as 0, so an empty
			// period yields zeros rather than a shorter vector.
			if(rs.next()) {
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(1),2));
				
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(2),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(3),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(4),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(5),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(6),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(7),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(8),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(9),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(10),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(11),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(12),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(13),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(14),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(15),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(16),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(17),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(18),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(19),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(20),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(21),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(22),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(23),2));
			}
			rs.close();
			
			// Deductions are gathered from four sources into vTemp in this order: retirement
			// loans, preset deductions, earning/deduction entries and benefit sub types. Names are
			// not merged across sources, so the same name can appear more than once.
			strSQLQuery = new StringBuffer()
				.append("select loan_name, sum(ded_amount), loan_type from pr_edtr_salary_othded ")
				.append(" join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_othded.salary_index) ")
				.append(" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) ")
				.append(" join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) ")
				.append(" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) ")
				.append(" join user_table on (user_table.user_index = pr_edtr_manual.user_index) ")
				.append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
				.append(" where pr_edtr_manual.is_valid = 1 and retirement_loan.is_valid = 1 ")
				.append(" and sal_period_index = ").append(strSalPeriodIndex)
				.append(strCon)
				.append(" group by loan_name, loan_type ").toString();
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				// Each loan row becomes a label such as "SSS loan - " plus the loan name, followed
				// by its amount. Rows are grouped by both name and type, so one loan name can
				// appear under two types.
				vTemp.addElement(astrLoanType[rs.getInt(3)]+ " - "+ rs.getString(1));
				vTemp.addElement(CommonUtil.formatFloat(rs.getDouble(2),true));
			}
			rs.close();
			
			strSQLQuery = new StringBuffer()
				.append(" select pre_deduct_name, sum(ded_amount) ")
				.append(" from preload_deduction ")
		        .append(" join pr_post_deduct on (pr_post_deduct.pre_deduct_index = preload_deduction.pre_deduct_index)")
				.append(" join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = pr_edtr_salary_othded.post_deduct_index) ")
				.append(" join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_othded.salary_index) ")
				.append(" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) ")
				.append(" join user_table on (user_table.user_index = pr_edtr_manual.user_index) ")
				.append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
				.append(" where pr_edtr_manual.is_valid = 1 and pr_post_deduct.is_valid = 1 ")
				.append(" and sal_period_index = ").append(strSalPeriodIndex).append(strCon)
				.append(" group by pre_deduct_name").toString();
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vTemp.addElement(rs.getString(1));
				vTemp.addElement(CommonUtil.formatFloat(rs.getDouble(2),true));
			}
			rs.close();
			
			strSQLQuery = new StringBuffer()
				.append(" select earn_ded_name, sum(ded_amount) ")
				.append(" from preload_earn_ded ")
		        .append(" join pr_post_earn_ded on (pr_post_earn_ded.pre_deduct_index = preload_earn_ded.earn_ded_index)")
				.append(" join pr_edtr_salary_othded on (pr_post_earn_ded.post_earn_ded_index = pr_edtr_salary_othded.post_earn_ded_index) ")
				.append(" join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_othded.salary_index) ")
				.append(" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) ")
				.append(" join user_table on (user_table.user_index = pr_edtr_manual.user_index) ")
				.append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
				.append(" where pr_edtr_manual.is_valid = 1 and pr_post_earn_ded.is_valid = 1 ")
				.append(" and sal_period_index = ").append(strSalPeriodIndex).append(strCon)
				.append(" group by earn_ded_name").toString();
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vTemp.addElement(rs.getString(1));
				vTemp.addElement(CommonUtil.formatFloat(rs.getDouble(2),true));
			}
			rs.close();
			
			strSQLQuery = new StringBuffer()
				.append(" select sub_type, sum(ded_amount) ")
				.append(" from hr_benefit_incentive ")
				.append(" join pr_edtr_salary_othcon on (pr_edtr_salary_othcon.benefit_index = hr_benefit_incentive.benefit_index) ")
				.append(" join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_othcon.salary_index) ")
				.append(" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) ")
				.append(" join user_table on (user_table.user_index = pr_edtr_manual.user_index) ")
				.append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
				.append(" where pr_edtr_manual.is_valid = 1 and pr_edtr_salary_othcon.is_valid = 1 ")
				.append(" and sal_period_index = ").append(strSalPeriodIndex).append(strCon)
				.append(" group by sub_type").toString();
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vTemp.addElement(rs.getString(1));
				vTemp.addElement(CommonUtil.formatFloat(rs.getDouble(2),true));
			}
			rs.close();
			
			// Added after all four deduction queries so that it lands at index 23, after the 23
			// sums.
			vRetResult.addElement(vTemp);
			
			//get the incentives, except honorarium.
			strSQLQuery = new StringBuffer()
				.append("select sub_type, sum(i_amount) from pr_edtr_manual ")
				.append(" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) ")
				.append(" join pr_edtr_salary_incentive on (pr_edtr_salary.salary_index = pr_edtr_salary_incentive.salary_index) ")
				
				.append(" join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index = hr_benefit_incentive.benefit_index) ")
				.append(" join hr_preload_benefit_type on (hr_benefit_incentive.benefit_type_index = hr_preload_benefit_type.benefit_type_index) ")
				
				.append(" join user_table on (user_table.user_index = pr_edtr_manual.user_index) ")
				.append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
				.append(" where pr_edtr_manual.is_valid = 1 and pr_edtr_salary_incentive.is_valid = 1 ")
				
				.append(" and sal_period_index = ").append(strSalPeriodIndex)
				.append(strCon)
				.append(" and benefit_name not in ('honorarium', 'honorariums') ")
				.append(" group by sub_type ").toString();
		
			// The first query already has its own sum(honorarium) column. Benefits named
			// honorarium are left out here so that amount is not listed again among the earnings.
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vEarnings.addElement(rs.getString(1));
				vEarnings.addElement(CommonUtil.formatFloat(rs.getDouble(2),true));
			}
			rs.close();
			
			strSQLQuery = new StringBuffer()
				.append("select earn_ded_name, sum(i_amount) from pr_edtr_manual ")
				.append(" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) ")
				.append(" join pr_edtr_salary_incentive on (pr_edtr_salary.salary_index = pr_edtr_salary_incentive.salary_index)")
				.append(" join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = pr_post_earnings.post_earning_index) ")
				.append(" join preload_earn_ded on (pr_post_earnings.earn_ded_index = preload_earn_ded.earn_ded_index) ")
				.append(" join user_table on (user_table.user_index = pr_edtr_manual.user_index) ")
				.append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
				.append(" where pr_edtr_manual.is_valid = 1 and pr_edtr_salary_incentive.is_valid = 1 ")
				.append(" and sal_period_index = ").append(strSalPeriodIndex).append(strCon)
				.append(" group by earn_ded_name").toString();
		
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vEarnings.addElement(rs.getString(1));
				vEarnings.addElement(CommonUtil.formatFloat(rs.getDouble(2),true));
			}
			rs.close();
		
			//query to get the allowance/ecola.
			strSQLQuery = new StringBuffer()
				.append("select allowance_name, sum(allow_amount) from pr_edtr_manual ")
				.append(" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) ")
				.append(" join pr_edtr_salary_allow on (pr_edtr_salary.salary_index = pr_edtr_salary_allow.salary_index) ")
				.append(" join pr_emp_allowance on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) ")
				.append(" join pr_cola_ecola on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) ")
				.append(" join user_table on (user_table.user_index = pr_edtr_manual.user_index) ")
				.append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
				.append(" where pr_edtr_manual.is_valid = 1 and pr_edtr_salary_allow.is_valid = 1 ")
				.append(strCon)
				.append(" and pr_edtr_salary_allow.IS_VALID = 1 and sal_period_index = ")
				.append(strSalPeriodIndex)
				.append(" group by allowance_name").toString();
			
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vEarnings.addElement(rs.getString(1));
				vEarnings.addElement(CommonUtil.formatFloat(rs.getDouble(2),true));
			}
			rs.close();
			
			// Manually set allowances are grouped apart from the employee allowances above. The
			// same allowance_name can therefore appear twice in vEarnings, once from each query.
			strSQLQuery = new StringBuffer()
				.append("select allowance_name, sum(allow_amount) from pr_edtr_manual ")
				.append(" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) ")
				.append(" join pr_edtr_salary_allow on (pr_edtr_salary.salary_index = pr_edtr_salary_allow.salary_index) ")
				.append(" join pr_manual_allow on (pr_manual_allow.man_allow_index = pr_edtr_salary_allow.manual_index) ")
				.append(" join pr_cola_ecola on (pr_manual_allow.cola_ecola_index = pr_cola_ecola.cola_ecola_index) ")
				.append(" join user_table on (user_table.user_index = pr_edtr_manual.user_index) ")
				.append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
				.append(" where pr_edtr_manual.sal_period_index = ").append(strSalPeriodIndex).append(strCon)
				.append(" and pr_edtr_manual.is_valid = 1 and pr_edtr_salary_allow.is_valid = 1 ")
				.append(" and pr_edtr_salary_allow.is_valid = 1 group by allowance_name ").toString();
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vEarnings.addElement(rs.getString(1));
				vEarnings.addElement(CommonUtil.formatFloat(rs.getDouble(2),true));
			}
			rs.close();
			
			
			//get allowance for subject.
			strSQLQuery = new StringBuffer()
				.append("select sub_code, sum(allow_amount) from pr_edtr_manual ")
				.append(" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) ")
				.append(" join pr_edtr_salary_allow on (pr_edtr_salary.salary_index = pr_edtr_salary_allow.salary_index) ")
				.append(" join pr_subject_allowance on (pr_subject_allowance.sub_allowance_index = pr_edtr_salary_allow.sub_allow_index) ")
				.append(" join subject on(pr_subject_allowance.sub_index = subject.sub_index) ")
				.append(" join user_table on (user_table.user_index = pr_edtr_manual.user_index) ")
				.append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
				.append(" where pr_edtr_manual.sal_period_index = ").append(strSalPeriodIndex).append(strCon)
				.append(" and pr_edtr_manual.is_valid = 1 and pr_edtr_salary_allow.is_valid = 1 ")
				.append(" and pr_edtr_salary_allow.is_valid = 1 group by sub_code ").toString();
			// Subject allowances are labelled by subject code rather than allowance name.
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vEarnings.addElement(rs.getString(1));
				vEarnings.addElement(CommonUtil.formatFloat(rs.getDouble(2),true));
			}
			rs.close();
			
			// Added last so that it lands at index 24.
			vRetResult.addElement(vEarnings);
			
			return vRetResult;
        }
		catch(SQLException sqlE) {
			// A null return means either a missing or non-numeric input, with strErrMsg untouched,
			// or a failed query, with strErrMsg set here. The logged text is the query that was
			// being built or run when the failure happened.
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = 
				new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,
						"ReportPayroll",
						"searchByStatus(..)");			
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
    }

}
