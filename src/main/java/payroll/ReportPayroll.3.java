package payroll;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Payroll report queries. Each method returns null on failure and leaves the message for the
 * caller in strErrMsg.
 */
public class ReportPayroll extends ConstructSearch{


	/**
	 * Returns five strings for the period named by sal_period_index: the index, then
	 * sal_period_fr, sal_period_to, period_from and period_to, each formatted by convertMMDDYYYY.
	 */
	public Vector getSalaryPeriodRange(DBOperation dbOP){

		String strSQLQuery = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);		
		ResultSet rs = null;


		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		// A blank index returns null without setting strErrMsg, unlike the other failure paths.
		if(strSalPeriodIndex.length() == 0) {return null;}

		
		strSQLQuery = "select sal_period_index, sal_period_fr, sal_period_to, period_from, " +
				" period_to from pr_edtr_sal_period where is_del = 0 " +
				" and sal_period_index = ?";
		
		// When is_weekly is "1", only periods with is_valid = 3 match, so a non-weekly period
		// index yields no row.
		if(WI.fillTextValue("is_weekly").equals("1"))
			strSQLQuery += " and is_valid = 3";
		
		try	{
			PreparedStatement pstSalPeriod = dbOP.getPreparedStatement(strSQLQuery);
			pstSalPeriod.setString(1, strSalPeriodIndex);
			rs = pstSalPeriod.executeQuery();
			// Only the first matching row is read.
			if(rs.next()) {
				vRetResult.addElement(rs.getString(1)); //sal period index
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(3)));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(4)));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(5)));
			}
			rs.close();
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "ReportPayroll", "getSalaryPeriodRange(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}

		// vRetResult is never null here. The empty check is what catches a period that did not
		// match.
		if(vRetResult == null || vRetResult.size() == 0) {
			strErrMsg = "Salary period information not created.";
			return null;
		}
		return vRetResult;
	}

	/**
	 * Builds one 39-entry block per salary row for the employee in emp_id, ordered by
	 * sal_period_fr. Entries 33 to 37 hold sub-vectors, and the rest are formatted amounts,
	 * indexes or dates.
	 */
	public Vector searchEmployeeLedger(DBOperation dbOP){
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		WebInterface WI = new WebInterface(super.req);
		Vector vLoansAdv = null;
		Vector vMiscDed  = null;
		Vector vIncentives = null;
		Vector vOtherBenefit = null;
		Vector vMiscEarn = null;
		
		
		PRConfidential prCon = new PRConfidential();
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(strEmpIndex == null) {
			strErrMsg = "Employee ID "+WI.fillTextValue("emp_id")+" not found.";
			return null;
		}
		// A result below 1 is a refusal: 0 means the user may not process this employee, and a
		// negative value means the check's query failed.
		int iTemp = prCon.checkIfEmpIsProcessor(dbOP, req, strEmpIndex,false);
		if (iTemp < 1) {
			if (iTemp == 0)
				strErrMsg = "Not allowed to process the employee.";
			else
				strErrMsg = "Query Error";
			return null;
		}
		
		String strStartYear = WI.fillTextValue("start_year");
		String strEndYear = WI.fillTextValue("end_year");
		String strYearCon = null;
		String strTemp = null;	
		String strSQLQuery = null;
		double dTemp = 0d;
		
		// years are put into the query text, so they must be plain digits
		if (strStartYear.length() != 4 || !strStartYear.matches("\\d+")) {
			strErrMsg = "Please enter valid starting date";
			return null;
		}
	
		if (strEndYear.length() > 0) {
			if (strEndYear.length() != 4 || !strEndYear.matches("\\d+")) {
				strErrMsg = "Please enter valid ending year";
				return null;
			}
		}

		// Example: start 2021 with no end year gives " and year_of = 2021".
		strYearCon =" and year_of = "+strStartYear;
		if(strEndYear.length() > 0) {
			if(Integer.parseInt(strStartYear) > Integer.parseInt(strEndYear)) {
				strErrMsg = "Year Range error";
				return null;
			}
			// Example: 2020 to 2022 gives " and (year_of >= 2020 and year_of <= 2022)". The range
			// includes both ends.
			strYearCon =" and (year_of >= "+ strStartYear +" and year_of <= "+ strEndYear + ")" ;
		}
		
		PreparedStatement pstLoans = null;
		PreparedStatement pstMiscDed = null;
		PreparedStatement pstIncentive = null;
		PreparedStatement pstOtherCon = null;
		PreparedStatement pstAllowance = null;
		PreparedStatement pstMiscEarn = null;
		PreparedStatement pstSubAllowance = null;
		PreparedStatement pstManualAllow = null;
		
		// The detail statements are prepared once here and re-run for every salary row in the loop
		// below.
		try {
			strSQLQuery = " select sum(i_amount), sub_type, hr_benefit_incentive.is_taxable from pr_edtr_salary " +
							" join pr_edtr_salary_incentive on (pr_edtr_salary.salary_index = pr_edtr_salary_incentive.salary_index) " +
							" join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index = hr_benefit_incentive.benefit_index) " + 
							" where pr_edtr_salary_incentive.salary_index = ? " + 
							" group by sub_type, hr_benefit_incentive.is_taxable order by is_taxable";
			pstIncentive = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = "select sum(ded_amount), loan_name, loan_type from ret_loan_code " +
							" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) " +
							" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) " +
							" where pr_edtr_salary_othded.SALARY_INDEX = ? " +
							" and pr_edtr_salary_othded.is_valid = 1 and pr_edtr_salary_othded.is_del = 0 " +
							" group by loan_name, loan_type"; 
			pstLoans = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = " select sum(DED_AMOUNT), PRE_DEDUCT_NAME from pr_edtr_salary_othded " +
							" join pr_post_deduct on (pr_edtr_salary_othded.POST_DEDUCT_INDEX = pr_post_deduct.POST_DEDUCT_INDEX)"+
							" join preload_deduction on (pr_post_deduct.PRE_DEDUCT_INDEX = preload_deduction.PRE_DEDUCT_INDEX) " +
							" where SALARY_INDEX = ? and pr_edtr_salary_othded.IS_VALID = 1 " +
							" and pr_edtr_salary_othded.IS_DEL = 0 group by PRE_DEDUCT_NAME ";
			pstMiscDed = dbOP.getPreparedStatement(strSQLQuery);
	
			strSQLQuery = "select sum(ded_amount), sub_type, benefit_name from pr_edtr_salary_othcon " +
							" join hr_benefit_incentive on (pr_edtr_salary_othcon.benefit_index = hr_benefit_incentive.benefit_index) " +
							" join hr_preload_benefit_type on (hr_benefit_incentive.benefit_type_index = hr_preload_benefit_type.benefit_type_index) " +
							" where pr_edtr_salary_othcon.IS_VALID = 1 and pr_edtr_salary_othcon.IS_DEL = 0 " +
							"  and SALARY_INDEX = ? group by sub_type, benefit_name ";
			pstOtherCon = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = "select sum(i_amount), earn_ded_name, is_taxable from pr_edtr_salary_incentive " +
							" join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = pr_post_earnings.post_earning_index) " +
							" join preload_earn_ded on (pr_post_earnings.earn_ded_index = preload_earn_ded.earn_ded_index)" +
							" where pr_edtr_salary_incentive.IS_VALID = 1 " +
							" and pr_edtr_salary_incentive.IS_DEL = 0 " + 
							" and salary_index = ? group by earn_ded_name, is_taxable order by is_taxable";
			pstMiscEarn = dbOP.getPreparedStatement(strSQLQuery);


			strSQLQuery = "select sum(allow_amount), allowance_name, is_taxable from pr_cola_ecola " +
							" join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) " +
							" join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) " +
							" where pr_edtr_salary_allow.IS_VALID = 1 " +
							" and pr_edtr_salary_allow.IS_DEL = 0 " +
							" and salary_index = ? group by allowance_name, is_taxable order by is_taxable";
			pstAllowance = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = "select sum(allow_amount), allowance_name, is_taxable from pr_cola_ecola " +
							" join pr_manual_allow on (pr_cola_ecola.cola_ecola_index = pr_manual_allow.cola_ecola_index) " +
							" join pr_edtr_salary_allow on (pr_manual_allow.man_allow_index = pr_edtr_salary_allow.manual_index) " + 
							" where pr_edtr_salary_allow.IS_VALID = 1 " +
							" and pr_edtr_salary_allow.IS_DEL = 0 " + 
							" and salary_index = ? group by allowance_name, is_taxable order by is_taxable";
							
			pstManualAllow = dbOP.getPreparedStatement(strSQLQuery);

			// The constant 1 in the third column keeps subject allowance rows the same amount,
			// name, flag shape as the other allowance queries.
			strSQLQuery = "select sum(allow_amount), sub_code, 1 from pr_subject_allowance " + 
							" join pr_edtr_salary_allow on(pr_subject_allowance.sub_allowance_index = pr_edtr_salary_allow.sub_allow_index) " + 
							" join subject on(pr_subject_allowance.sub_index = subject.sub_index) " + 
							" where pr_edtr_salary_allow.IS_VALID = 1 " + 
							" and pr_edtr_salary_allow.IS_DEL = 0 " + 
							" and salary_index = ? group by sub_code";
			pstSubAllowance = dbOP.getPreparedStatement(strSQLQuery);
			
			// The employee index and the year condition are joined into this text rather than
			// bound as parameters.
			strSQLQuery = 	"select period_rate, gross_salary, salary, ot_amt, total_incentive_amt, " + 
							" holiday_pay_amt, night_diff_amt, addl_resp_amt, cola_amt, awol_amt, " + 
							" addl_payment_amt, adhoc_bonus, leave_deduction_amt, late_under_amt, " + 
							" other_deduction_amt, misc_deduction, sss_amt, philhealth_amt, pag_ibig, " + 
							" tax_deduction, adjustment_amt, pr_edtr_salary.manual_encoding_index, " + 
							" salary_index, period_from, period_to, total_deduction, substitute_sal, " + 
							" faculty_salary, faculty_absence, peraa, fac_allowance, earn_ded_total, " + 
							" tax_refund, overload_amt from pr_edtr_manual " +  
							" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) " +
							" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) " +
							" where pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0 " +
							" and pr_edtr_salary.user_index = "+ strEmpIndex + strYearCon + 
							" order by sal_period_fr";
			
			rs = dbOP.executeQuery(strSQLQuery);

			while(rs.next()) {
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(1), 2)); //period rate
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(2), 2)); //gross salary
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(3), 2)); //salary
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(4), 2)); //ot amount
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(5), 2)); //incentive
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(6), 2)); //holiday pay
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(7), 2)); //night diff amount
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(8), 2)); //addl_resp
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(9), 2)); //cola amount
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(10), 2)); //awol amount
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(11), 2)); //addl payment
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(12), 2)); //adhoc bonus
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(13), 2)); //leave deduction
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(14), 2)); //late under
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(15), 2)); //other deduction
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(16), 2)); //misc deduction
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(17), 2)); //sss amt
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(18), 2)); //ph amt
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(19), 2)); //pagibig
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(20), 2)); //tax deduction amount
				// Entry 20 is adjustment_amt. Entry 21 is the manual encoding index and entry 22
				// is the salary index used as the key for every detail query.
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(21), 2));
				vRetResult.addElement(rs.getString(22)); //manual encoding index
				vRetResult.addElement(rs.getString(23)); // salary index
				// Entries 23 and 24 are period_from and period_to as MM/DD/YYYY strings.
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(24)));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(25)));
				// Entries 25 to 32 are total_deduction, substitute_sal, faculty_salary,
				// faculty_absence, peraa, fac_allowance, earn_ded_total and tax_refund.
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(26), 2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(27), 2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(28), 2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(29), 2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(30), 2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(31), 2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(32), 2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(33), 2));
				// Entries 33 to 37 are placeholders. The loop below replaces them once the row's
				// salary index is known.
				vRetResult.addElement(null); // incentives
				vRetResult.addElement(null); //loans advances
				vRetResult.addElement(null); //misc deduction
				vRetResult.addElement(null); //other Benefit / Condition
				vRetResult.addElement(null); //Misc Earnings
				// Entry 38 is overload_amt. The block must stay 39 entries long to match the loop
				// stride.
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(34), 2));
			}
			rs.close();
		System.out.println("vRetResult "+vRetResult);
			if(vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No result found";
				return null;
			}
			double dTaxable = 0d;
			double dNonTaxable = 0d;
			// Steps one 39-entry block at a time. Adding or removing a column here means changing
			// the stride and every i+n offset.
			for(int i = 0; i < vRetResult.size();i+=39) {
				dTemp = 0d;
				dNonTaxable = 0d;
				dTaxable = 0d;
				pstIncentive.setString(1, (String) vRetResult.elementAt(i+22));
				rs = pstIncentive.executeQuery();
				vIncentives = new Vector();
				while(rs.next()) {
					vIncentives.addElement(CommonUtil.formatFloat(rs.getDouble(1), 2));
					vIncentives.addElement(rs.getString(2));
					vIncentives.addElement(rs.getString(3));
					dTemp += rs.getDouble(1);
					// Any flag other than 1, including a NULL read as 0, counts as non-taxable.
					if (rs.getInt(3) == 1) {
						dTaxable += rs.getDouble(1);
					}else {
						dNonTaxable += rs.getDouble(1);
					}
				}
				rs.close();
				
				pstAllowance.setString(1, (String) vRetResult.elementAt(i+22));
				rs = pstAllowance.executeQuery();
				while(rs.next()) {
					vIncentives.addElement(CommonUtil.formatFloat(rs.getDouble(1), 2));
					vIncentives.addElement(rs.getString(2));
					vIncentives.addElement(rs.getString(3));
					dTemp += rs.getDouble(1);
					if (rs.getInt(3) == 1) {
						dTaxable += rs.getDouble(1);
					}else {
						dNonTaxable += rs.getDouble(1);
					}
				}
				rs.close();
				
				
				pstManualAllow.setString(1, (String) vRetResult.elementAt(i+22));
				rs = pstManualAllow.executeQuery();
				while(rs.next()) {
					vIncentives.addElement(CommonUtil.formatFloat(rs.getDouble(1), 2));
					vIncentives.addElement(rs.getString(2));
					vIncentives.addElement(rs.getString(3));
					dTemp += rs.getDouble(1);
					if (rs.getInt(3) == 1) {
						dTaxable += rs.getDouble(1);
					}else {
						dNonTaxable += rs.getDouble(1);
					}
				}
				rs.close();
				
				pstSubAllowance.setString(1, (String) vRetResult.elementAt(i+22));
				rs = pstSubAllowance.executeQuery();
				while(rs.next()) {
					vIncentives.addElement(CommonUtil.formatFloat(rs.getDouble(1), 2));
					vIncentives.addElement(rs.getString(2));
					vIncentives.addElement(rs.getString(3));
					dTemp += rs.getDouble(1);
					// Subject allowances are always added to the taxable total.
					dTaxable += rs.getDouble(1);
				}
				rs.close();
				
				// Each insert goes to position 0, so the final head is total, taxable,
				// non-taxable, followed by amount, name, flag triples. Example: 100 taxable and 50
				// non-taxable give [150.00, 100.00, 50.00, ...].
				vIncentives.insertElementAt(CommonUtil.formatFloat(dNonTaxable, 2), 0);
				vIncentives.insertElementAt(CommonUtil.formatFloat(dTaxable, 2), 0);
				vIncentives.insertElementAt(CommonUtil.formatFloat(dTemp, 2), 0);
				vRetResult.setElementAt(vIncentives, i+33);
	
				dTemp = 0d;				
				pstLoans.setString(1, (String)vRetResult.elementAt(i + 22));
				rs = pstLoans.executeQuery();
				vLoansAdv = new Vector();
				while(rs.next()) {
					strTemp = "";
					vLoansAdv.addElement(CommonUtil.formatFloat(rs.getDouble(1), 2));
					
					// When there is no loan_name, loan_type "0" is labelled "Ret. Loan" and any
					// other type "Emer. Loan".
					if(rs.getString(2) == null) {
						if(rs.getString(3).equals("0"))
							strTemp = "Ret. Loan";
						else
							strTemp = "Emer. Loan";
						vLoansAdv.addElement(strTemp);
					} else {
						vLoansAdv.addElement(rs.getString(2));
					}
					dTemp += rs.getDouble(1);
				}
				rs.close();
				// Loans vector: the total first, then amount, label pairs.
				vLoansAdv.insertElementAt(CommonUtil.formatFloat(dTemp, 2), 0);
				vRetResult.setElementAt(vLoansAdv, i+34);

					
				dTemp = 0d;
				pstMiscDed.setString(1, (String) vRetResult.elementAt(i + 22));
				rs = pstMiscDed.executeQuery();
				vMiscDed = new Vector();
				while(rs.next()) {
					vMiscDed.addElement(CommonUtil.formatFloat(rs.getDouble(1), 2));
					vMiscDed.addElement(rs.getString(2));
					dTemp += rs.getDouble(1);
				}
				rs.close();
				// Misc deduction vector: the total first, then amount, PRE_DEDUCT_NAME pairs.
				vMiscDed.insertElementAt(CommonUtil.formatFloat(dTemp, 2), 0);
				vRetResult.setElementAt(vMiscDed, i + 35);
				
	
				dTemp = 0d;
				pstOtherCon.setString(1, (String) vRetResult.elementAt(i+22));
				rs = pstOtherCon.executeQuery();
				vOtherBenefit = new Vector();
				while(rs.next()){
					vOtherBenefit.addElement(CommonUtil.formatFloat(rs.getDouble(1), 2));
					// Label format is benefit_name(sub_type).
					vOtherBenefit.addElement(rs.getString(3) + "(" + rs.getString(2)+ ")");
					dTemp += rs.getDouble(1);
				}
				rs.close();
				vOtherBenefit.insertElementAt(CommonUtil.formatFloat(dTemp, 2), 0);
				vRetResult.setElementAt(vOtherBenefit, i + 36);

				
				dTemp = 0d;
				dNonTaxable = 0d;
				dTaxable = 0d;
				pstMiscEarn.setString(1, (String) vRetResult.elementAt(i+22));
				rs = pstMiscEarn.executeQuery();
				vMiscEarn = new Vector();
				while(rs.next()) {
					vMiscEarn.addElement(CommonUtil.formatFloat(rs.getDouble(1), 2));
					vMiscEarn.addElement(rs.getString(2));
					dTemp += rs.getDouble(1);
					if (rs.getInt(3) == 1) {
						dTaxable += rs.getDouble(1);
					}else {
						dNonTaxable += rs.getDouble(1);
					}
				}
				rs.close();
				// Misc earnings vector: total, taxable and non-taxable first, then amount, name
				// pairs. Unlike the incentives vector, the pairs carry no flag.
				vMiscEarn.insertElementAt(CommonUtil.formatFloat(dNonTaxable, 2), 0);
				vMiscEarn.insertElementAt(CommonUtil.formatFloat(dTaxable, 2), 0);
				vMiscEarn.insertElementAt(CommonUtil.formatFloat(dTemp, 2), 0);
				vRetResult.setElementAt(vMiscEarn, i + 37);
				
			}

		}catch(SQLException sqlE) {
			// strSQLQuery still holds the main ledger query, so a failure in any per-row lookup
			// logs that text rather than the statement that actually failed.
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll", "searchEmployeeLedger(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		return vRetResult;
	}

}
