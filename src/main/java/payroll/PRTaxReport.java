/*
 * Reads, stores and lists yearly per-employee tax form records in pr_form_2316 and monthly
 * per-employer return records in pr_monthly_return, and keeps the list of employees held in
 * pr_mwe. The data methods take a DBOperation and the HTTP request and read request values through
 * a WebInterface. Most of them check with allNumericOrNull that each value they will splice into
 * SQL text is numeric, then build and run plain SQL strings. Results come back as flat Vectors
 * whose positions follow the order of the selected columns, so callers must read them by fixed
 * index. Most failures store a text in the inherited strErrMsg and return null, and getErrMsg
 * exposes that text. getPersonalTaxInfo derives yearly totals from payroll tables,
 * operateOnEmployee2316 saves form values, generateSchedule71 reads saved forms back in groups,
 * and operateOnEmployer1601c calls getEmployerTaxInfo to confirm the employer before it touches a
 * return.
 */
package payroll;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * The class inherits from ConstructSearch the constructCondition, constructSortByCondition and
 * paged executeQuery helpers used by generateSchedule71 and operateOnMinimumWageEarners, and the
 * strErrMsg field that the methods here write on failure. State is shared between calls on the
 * same object: strErrMsg keeps the last stored message and defSearchSize can be changed by a
 * listing call.
 */
public class PRTaxReport extends ConstructSearch{
	/**
	 * Page size handed to the paged executeQuery in operateOnMinimumWageEarners. A print request
	 * or view_all sets it to 0 on this instance, and nothing here sets it back to 15, so later
	 * listings through the same object also use 0.
	 */
	public int defSearchSize = 15;
	
	/**
	 * Returns the message stored by the most recent failing call. Nothing here clears it, so after
	 * a success, or after a null return that stores no message such as those of
	 * getEmployee2316ForYear, it can still hold an older text.
	 */
	public String getErrMsg() {
		return strErrMsg;
	}

	/**
	 * Guards values that are later concatenated into SQL text. Each non-null argument must parse
	 * as a BigDecimal; nulls are skipped, so a field deliberately set to null stays allowed, and a
	 * call with no arguments returns true. An empty string fails because BigDecimal rejects it,
	 * which is why callers default optional amounts to "0" or turn blanks into null before
	 * calling.
	 */
	private boolean allNumericOrNull(String... astrValues) {
		for(int i = 0; i < astrValues.length; ++i){
			if(astrValues[i] == null)
				continue;
			// BigDecimal accepts a leading sign, a decimal point and an exponent, so "-12.50" and
			// "1E3" pass, while "12a", "1,000" and " 12" with a leading space throw and make the
			// whole check false at the first bad value.
			try {
				new BigDecimal(astrValues[i]);
			}catch(NumberFormatException nfe) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Gathers one employee's identity, dependents, default employer and year totals into one flat
	 * Vector of 37 elements: 0 to 8 are the personal columns, 9 a Vector of dependents, 10 a
	 * Vector of the default employer, 11 the exemption, 12 and 13 the tax withheld split by
	 * month_of, 14 refunds, 15 basic pay, 16 to 18 holiday, overtime and night differential, 19 to
	 * 29 bonus, de minimis, contributions and the other income headings, 30 taxable bonus, 31 to
	 * 34 two description and amount pairs, 35 the pr_mwe flag and 36 hazard pay. Amounts are
	 * strings formatted to two decimals.
	 */
	public Vector getPersonalTaxInfo(DBOperation dbOP, HttpServletRequest req, String strEmpIndex){
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;
		
		WebInterface WI = new WebInterface(req);
		PRTaxComputation prTax = new PRTaxComputation();
		double dTemp = 0d;
		
		// An explicit strEmpIndex wins; only when it is null or empty is the emp_id request value
		// mapped to a user index through mapUIDToUIndex.
		if(strEmpIndex == null || strEmpIndex.length() == 0) 
			strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		String strYearOf = WI.fillTextValue("year_of");

		if(strEmpIndex == null || strEmpIndex.length() == 0){
			strErrMsg = "Employee info not found";
			return null;
		}
		String strTemp = null;				
		// Both values are spliced into every query below, so they must be numeric first; an empty
		// year_of fails here because an empty string is not a BigDecimal, so each later query gets
		// a year.
		if(!allNumericOrNull(strEmpIndex, strYearOf)){
			strErrMsg = "Invalid employee or year";
			return null;
		}
		// The inner joins need rows in hr_info_personal, user_table and info_faculty_basic for the
		// employee; if any is missing no row comes back. Only the first row is read.
		strSQLQuery = "select user_table.user_index, tin, user_table.fname, "+
			"user_table.mname, lname,  dob, tel_no, con_address, tax_status from hr_info_personal "+
			" join user_table on (hr_info_personal.user_index = user_table.user_index)"+
			" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)"+
			" where user_table.user_index = "+strEmpIndex;
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			if (rs.next()) {
				vRetResult.addElement(rs.getString(1)); 
				vRetResult.addElement(rs.getString(2)); 
				vRetResult.addElement(rs.getString(3)); 
				vRetResult.addElement(rs.getString(4));
				vRetResult.addElement(rs.getString(5));
				// The birth date in column 6 goes through ConversionTable.convertMMDDYYYY, so
				// index 5 holds that converted text rather than a Date.
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(6)));

				vRetResult.addElement(rs.getString(7));
				vRetResult.addElement(rs.getString(8));
				vRetResult.addElement(rs.getString(9));
			}
			rs.close();
			
			// With no personal row the method stops with null and leaves strErrMsg as it was, so a
			// caller may see an older message or none.
			if(vRetResult == null || vRetResult.size() == 0) 
				return null;
			
			//add dependents information here.
			Vector vDependents = new Vector();
			// Only valid, undeleted dependents with relation_index other than 0, no sp_same_comp
			// value and is_eligible_tax_exempt = 1 are listed. Each adds four entries (first,
			// middle and last name, converted birth date), so dependent k starts at position 4k of
			// the nested Vector, and an employee with none gets an empty Vector at index 9.
			strSQLQuery = "select fname, mname, lname, dob "+
				" from hr_info_sp_child where user_index = "+strEmpIndex+
				" and relation_index <> 0 and sp_same_comp is null "+
				" and is_valid = 1 and is_del = 0 and is_eligible_tax_exempt = 1"+
				" order by is_eligible_tax_exempt desc";
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vDependents.addElement(rs.getString(1)); 
				vDependents.addElement(rs.getString(2));
				vDependents.addElement(rs.getString(3));
				vDependents.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(4)));
			}
			rs.close();
			vRetResult.addElement(vDependents);
			
			Vector vEmployer = new Vector();	
			// Reads the non-deleted employer row marked is_default = 1; only the first such row is
			// used, its 12 columns keep their select order in the nested Vector at index 10, and
			// that Vector stays empty when no default employer exists.
			strSQLQuery = "select employer_index, employer_name, address, zip_code, telephone_no, "+ //4
	 			" sss_no, tin, philhealth, peraa_code, agency_code, "+ //9
 				" region_code, employer_type from pr_employer_profile where is_del = 0 "+ 
				" and is_default = 1";
 			rs = dbOP.executeQuery(strSQLQuery);
 			if(rs.next()){
				vEmployer.addElement(rs.getString(1));
				vEmployer.addElement(rs.getString(2));
				vEmployer.addElement(rs.getString(3));
				vEmployer.addElement(rs.getString(4));
				vEmployer.addElement(rs.getString(5));
				vEmployer.addElement(rs.getString(6));
				vEmployer.addElement(rs.getString(7));
				vEmployer.addElement(rs.getString(8));
				vEmployer.addElement(rs.getString(9));
				vEmployer.addElement(rs.getString(10));
				vEmployer.addElement(rs.getString(11));
				vEmployer.addElement(rs.getString(12));
			}
			rs.close();
			vRetResult.addElement(vEmployer);					
						
			// The exemption is computed as of the last day of the chosen year, built as the year
			// text followed by "-12-31"; the else branch would use the current date from
			// getTodaysDate instead.
			if(strYearOf.length() >0)
				strTemp = strYearOf+"-12-31";
			else
				strTemp = WI.getTodaysDate();//use todays date
			
			// PRTaxComputation.getTaxExemptions receives the employee index and that date string,
			// and its double result becomes index 11 after formatting to two decimals.
			dTemp = prTax.getTaxExemptions(dbOP, strEmpIndex, strTemp);
			vRetResult.addElement(CommonUtil.formatFloat(dTemp, 2));//taxable exemption
		
			// From here dTemp is reused as the running total of tax refunds. Every accumulator
			// starts at zero, so a year without payroll rows still yields a full Vector with
			// zero-valued amounts rather than an error.
			double dJanToNov = 0d;
			double dDecWithheld = 0d;
			dTemp = 0d;//total tax refund.
			
			double dBasicSal = 0d;
			double dOTAmt = 0d;
			double dIncentive = 0d ;
			double dAddlPay = 0d ;		
			double dAdjustment = 0d;
			double dAdhocBonus = 0d;
			double dNightDiff = 0d;
			double dHolidayPay = 0d;
			
			double dAddlRespAmt = 0d;
			
			double dCola = 0d;
			double dHonorarium = 0d;
			double dTranspo = 0d;
			double dFacAllowance = 0d;
			
			//used for deductions.
			double dOtherDed = 0d;
			double dMiscDed = 0d;
			double dTaxableIncome = 0d;
			double dTotalDed = 0d;
			double dBoard = 0d;
			double dEarnDed = 0d;
			double dContributions = 0d;
			
			double dNonTaxBonus = 0d;
			double dTaxableBonus = 0d;
			double dDeMinimis = 0d;
			double dOtherSalary = 0d;
			double dHousingAllowance = 0d;
			double dCommission = 0d;
			double dProfitShare = 0d;
			double dFees = 0d;
			double dNonTaxableSalary = 0d;
			double dRefund = 0d;
			double dHazardPay = 0d;
			
			// A valid pr_prev_sal_detail row with is_previous = 0 for this employee and year seeds
			// the totals before payroll rows are added: column 6 taxable_sal starts basic pay,
			// column 7 tax_withheld starts the first withholding total, and non_tax_holiday,
			// non_tax_ot, non_tax_np and non_tax_hazard start holiday, overtime, night
			// differential and hazard pay. Only the first such row counts; without one every total
			// starts at zero.
			strSQLQuery = "select prevsal_index, non_tax_bonus, non_tax_sal, contributions, "+
				" taxable_bonus, taxable_sal, tax_withheld, basic_sal, gross_sal, "+
				" net_sal, tax_refund, de_minimis_, non_tax_basic, non_tax_holiday,"+
				" non_tax_ot, non_tax_np, non_tax_hazard from pr_prev_sal_detail "+
				" where is_valid = 1 and year_of = "+ strYearOf +" and user_index = "+ strEmpIndex +
				" and is_previous = 0";
			
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				dNonTaxBonus = rs.getDouble(2);
				dNonTaxableSalary = rs.getDouble(3);
				
				dContributions = rs.getDouble(4);
				
				dTaxableBonus  = rs.getDouble(5);
				dBasicSal += rs.getDouble(6);
				
				dJanToNov = rs.getDouble(7);
				
				dRefund  = rs.getDouble(11);
				dDeMinimis = rs.getDouble(12);
				
				dHolidayPay = rs.getDouble(14);
				dOTAmt = rs.getDouble(15);
				dNightDiff = rs.getDouble(16);
				dHazardPay = rs.getDouble(17);
			}
			rs.close();
			
			//sum the payroll entries of the employee for the year.
			strSQLQuery = "select tax_deduction, month_of, tax_refund, "+
				" period_rate, ot_amt, total_incentive_amt, addl_payment_amt, adjustment_amt, "+
				" adhoc_bonus, night_diff_amt, holiday_pay_amt, addl_resp_amt, cola_amt, "+
				" honorarium, trans_allow_extra, fac_allowance, faculty_salary, "+
				" substitute_sal, overload_amt, leave_deduction_amt, other_deduction_amt, "+
				" misc_deduction, awol_amt, late_under_amt, taxable_income, "+
				" total_deduction, board_lodging, earn_ded_total, faculty_absence, "+
				" sss_amt, philhealth_amt, pag_ibig, gsis_ps, peraa "+
				" from pr_edtr_manual "+
				" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index)"+
				" join pr_edtr_sal_period on (pr_edtr_sal_period.sal_period_index = pr_edtr_manual.sal_period_index)"+
				" where pr_edtr_salary.is_valid = 1 and pr_edtr_salary.USER_INDEX = "+strEmpIndex+
				" and year_of = "+strYearOf;
			
			// Every valid pr_edtr_salary row of the employee whose salary period has this year_of
			// is added in; the numbered columns read below follow the select list above, from 1
			// tax_deduction and 2 month_of up to 34 peraa.
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()){ 
				// Withholding is split on month_of alone: a row with month_of 0 through 10 adds
				// its tax_deduction to dJanToNov, and month_of 11 or higher adds to dDecWithheld,
				// so which calendar months fall on each side follows the numbering stored in
				// month_of.
				if(rs.getInt(2) < 11)
					dJanToNov += rs.getDouble(1);
				else
					dDecWithheld += rs.getDouble(1);
								
				// Column 3 tax_refund accumulates into dTemp, which is reported at index 14.
				dTemp += rs.getDouble(3);
				dOTAmt += rs.getDouble(5);
				
				dIncentive += rs.getDouble(6);
				dAddlPay   += rs.getDouble(7);
				dAdjustment += rs.getDouble(8);
				dAdhocBonus += rs.getDouble(9);
				dNightDiff  += rs.getDouble(10);				
				dHolidayPay += rs.getDouble(11);
				dAddlRespAmt += rs.getDouble(12);
				
				dCola        += rs.getDouble(13);
				dHonorarium  += rs.getDouble(14);
				dTranspo     += rs.getDouble(15);
				dFacAllowance+= rs.getDouble(16);
				
				dOtherDed	+= rs.getDouble(21);
				dMiscDed	+= rs.getDouble(22);
				
				dTaxableIncome	+= rs.getDouble(25);
				dTotalDed	+= rs.getDouble(26);
				
				dBoard		+= rs.getDouble(27);
				dEarnDed	+= rs.getDouble(28);
				
				// Basic pay adds period_rate, faculty_salary, substitute_sal and overload_amt,
				// then subtracts leave_deduction_amt, awol_amt, late_under_amt and
				// faculty_absence. For a row with 10000, 2000, 500 and 1000 against deductions of
				// 300, 0, 200 and 500, the row adds 13500 − 1000 = 12500 to dBasicSal.
				dBasicSal +=
						rs.getDouble(4)+
						rs.getDouble(17)+
						rs.getDouble(18)+
						rs.getDouble(19)-
						
						(rs.getDouble(20)+
						rs.getDouble(23)+
						rs.getDouble(24)+
						rs.getDouble(29));
				
				// Columns 30 to 34 all add to the single contributions total, on top of any
				// contributions value seeded from pr_prev_sal_detail.
				dContributions += rs.getDouble(30);//sss
				dContributions += rs.getDouble(31);//philhealth
				dContributions += rs.getDouble(32);//hdmf
				dContributions += rs.getDouble(33);//gsis
				dContributions += rs.getDouble(34);//peraa
			}
			rs.close();
		
			// Sums the positive, valid pr_add_month_emp_list amounts of the employee whose
			// pr_addl_pay_mgmt entry is valid for the year; this total joins the non-taxable bonus
			// before the ceiling below is applied.
			strSQLQuery = "select sum(amount) from pr_add_month_emp_list where user_index = "+strEmpIndex+
				" and exists(select * from pr_addl_pay_mgmt where pr_addl_pay_mgmt.is_valid = 1 "+
				"   and pr_addl_pay_mgmt.year = "+strYearOf+
				"   and pr_add_month_emp_list.pay_index = pr_addl_pay_mgmt.pay_index) "+
				" and pr_add_month_emp_list.is_valid = 1 and amount > 0";
			// The single result is handled as text: null, which SQL SUM gives when no rows match,
			// leaves the bonus unchanged, and any other value is parsed with Double.parseDouble.
			strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
			if(strSQLQuery != null)
				dNonTaxBonus += Double.parseDouble(strSQLQuery);
			
			double dMaxNonTaxable = 0;
			// The ceiling comes from the valid PR_ADD_MONTH_NON_TAX row with the latest date_from,
			// since only the first row of the descending order is taken; with no row it falls back
			// to 30000. De minimis and the non-taxable bonus share this one ceiling in the split
			// further down.
			strSQLQuery = "select amount from PR_ADD_MONTH_NON_TAX where is_valid = 1 "+
				" order by date_from desc";//get the non taxable amount as of date.
			strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
			if(strSQLQuery != null)
				dMaxNonTaxable = Double.parseDouble(strSQLQuery);
			else
				dMaxNonTaxable = 30000;
			
			// Allowance amounts attached to the employee's salary rows of the year are summed per
			// is_taxable value, counting only pr_edtr_salary_allow rows that are valid and have
			// is_less_fr_gross = 1.
			double dTaxableAllowance = 0;
			double dNonTaxableAllowance = 0;
			//de minimis allowance..
			strSQLQuery = " select sum(allow_amount), is_taxable from pr_edtr_salary_allow "+
				" join pr_emp_allowance on (cola_set_index = pr_emp_allowance.allow_set_index) "+
				" join pr_cola_ecola on (pr_emp_allowance.cola_ecola_index = pr_cola_ecola.cola_ecola_index) "+
				" where pr_edtr_salary_allow.is_valid = 1 and is_less_fr_gross = 1 "+
				" and exists(select * from pr_edtr_salary "+
				" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
				" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
				" where pr_edtr_salary_allow.salary_index = pr_edtr_salary.salary_index "+
				" and pr_edtr_salary.is_valid = 1 and year_of = "+ strYearOf +
				" and pr_edtr_salary.user_index = "+ strEmpIndex +") "+
				" group by is_taxable";
			
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				// A group with is_taxable 1 becomes the taxable allowance that later fills the
				// first description and amount pair; any other value, 0 or NULL included, counts
				// as non-taxable and is folded into de minimis right after the loop.
				if(rs.getInt(2) == 1)
					dTaxableAllowance = rs.getDouble(1);
				else	
					dNonTaxableAllowance = rs.getDouble(1);
			}rs.close();
			dDeMinimis += dNonTaxableAllowance;
			
			//incentives..
			double dTaxableInc = 0;
			double dNonTaxInc = 0;
			// The same split is made for incentives joined through hr_benefit_incentive; the
			// non-taxable part again joins de minimis, and the taxable part is combined with the
			// taxable allowance into the first description and amount pair.
			strSQLQuery = "select sum(i_amount), is_taxable from pr_edtr_salary_incentive "+
				" join hr_benefit_incentive on (hr_benefit_incentive.benefit_index = pr_edtr_salary_incentive.benefit_index) "+
				" where pr_edtr_salary_incentive.is_valid = 1 "+
				" and exists(select * from pr_edtr_salary "+
				" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
				" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
				" where pr_edtr_salary_incentive.salary_index = pr_edtr_salary.salary_index "+
				" and pr_edtr_salary.is_valid = 1 and year_of = "+ strYearOf +
				" and pr_edtr_salary.user_index = "+ strEmpIndex +")"+
				" group by is_taxable ";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				if(rs.getInt(2) == 1)
					dTaxableInc = rs.getDouble(1);
				else	
					dNonTaxInc = rs.getDouble(1);
			}rs.close();
			dDeMinimis += dNonTaxInc;
			
			
			//other earnings 
			double dTaxableEarning = 0;
			double dNonTaxEarning = 0;
			// Rows of pr_edtr_salary_incentive linked to pr_post_earnings are split the same way;
			// the non-taxable part joins de minimis and the taxable part alone fills the second
			// description and amount pair.
			strSQLQuery = "select sum(i_amount), is_taxable from pr_edtr_salary_incentive "+
				" join pr_post_earnings on (pr_post_earnings.post_earning_index = pr_edtr_salary_incentive.post_earning_index) "+
				" where pr_edtr_salary_incentive.is_valid = 1 "+
				" and exists(select * from pr_edtr_salary "+
				" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
				" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
				" where pr_edtr_salary_incentive.salary_index = pr_edtr_salary.salary_index "+
				" and pr_edtr_salary.is_valid = 1 and year_of = "+ strYearOf +
				" and pr_edtr_salary.user_index = "+ strEmpIndex +")"+
				" group by is_taxable ";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				if(rs.getInt(2) == 1)
					dTaxableEarning = rs.getDouble(1);
				else	
					dNonTaxEarning = rs.getDouble(1);
			}rs.close();
			dDeMinimis += dNonTaxEarning;

			double dRepresentation = 0d;
			double dOtherReg_a = 0d;
			double dOtherReg_b = 0d;
			
			// Output from index 12 on follows the order of these addElement calls, so inserting or
			// moving one shifts every later index that callers read.
			vRetResult.addElement(CommonUtil.formatFloat(dJanToNov, 2));
			vRetResult.addElement(CommonUtil.formatFloat(dDecWithheld, 2));
			
			vRetResult.addElement(CommonUtil.formatFloat(dTemp, 2));
			vRetResult.addElement(CommonUtil.formatFloat(dBasicSal, 2));
			vRetResult.addElement(CommonUtil.formatFloat(dHolidayPay, 2));
			vRetResult.addElement(CommonUtil.formatFloat(dOTAmt, 2));
			vRetResult.addElement(CommonUtil.formatFloat(dNightDiff, 2));
			
			// When de minimis alone exceeds the ceiling, the excess and the whole non-taxable
			// bonus move to dRepresentation and de minimis is capped: with a ceiling of 30000, de
			// minimis 35000 and bonus 5000, the result is de minimis 30000, bonus 0 and
			// representation 10000.
			if(dMaxNonTaxable < dDeMinimis){
				//representation, transportation allowance
				dRepresentation = dDeMinimis - dMaxNonTaxable;//compute the excess
				dDeMinimis = dMaxNonTaxable;
				dRepresentation += dNonTaxBonus;//put all income from non_tax_bonus on representation.. 
				dNonTaxBonus = 0;
			}else{
				// Otherwise the ceiling left after de minimis caps the bonus and the surplus
				// becomes taxable bonus: with ceiling 30000, de minimis 12000 and bonus 25000,
				// 18000 remains, so the bonus becomes 18000 and 7000 is added to dTaxableBonus. A
				// bonus at or below what remains is kept as it is.
				dMaxNonTaxable -= dDeMinimis;//deduct the income from de minimis
				if(dMaxNonTaxable < dNonTaxBonus){
					dTaxableBonus += (dNonTaxBonus - dMaxNonTaxable);
					dNonTaxBonus = dMaxNonTaxable;
					dMaxNonTaxable = 0;
				}else{
					dTaxableBonus += 0;
				}
			}
			
			
			// These fill indices 19 to 29; dOtherSalary, dHousingAllowance, dCommission,
			// dProfitShare and dFees are not assigned after their zero start, so those positions
			// always carry a formatted zero.
			vRetResult.addElement(CommonUtil.formatFloat(dNonTaxBonus, 2));
			vRetResult.addElement(CommonUtil.formatFloat(dDeMinimis, 2));
			vRetResult.addElement(CommonUtil.formatFloat(dContributions, 2));
			vRetResult.addElement(CommonUtil.formatFloat(dOtherSalary, 2));
			vRetResult.addElement(CommonUtil.formatFloat(dRepresentation, 2));
			vRetResult.addElement(CommonUtil.formatFloat(dTranspo, 2));
			
			vRetResult.addElement(CommonUtil.formatFloat(dCola, 2));
			vRetResult.addElement(CommonUtil.formatFloat(dHousingAllowance, 2));
			vRetResult.addElement(CommonUtil.formatFloat(dCommission, 2));
			vRetResult.addElement(CommonUtil.formatFloat(dProfitShare, 2));
			vRetResult.addElement(CommonUtil.formatFloat(dFees, 2));
			
			vRetResult.addElement(CommonUtil.formatFloat(dTaxableBonus, 2));
			
			// The first description is built from whichever taxable parts are positive: both give
			// "Allowances  & Incentives" (two spaces, from the trailing space plus " & "), only
			// incentives gives "Incentives", only allowances gives "Allowances ", and neither
			// leaves null with an amount of zero. Index 31 gets the text and 32 the combined
			// amount.
			strTemp = null;
			if(dTaxableAllowance > 0){
				strTemp = "Allowances ";
				dOtherReg_a += dTaxableAllowance;
			}
			if(dTaxableInc > 0){
				if(dTaxableAllowance > 0)
					strTemp += " & ";
				else
					strTemp = "";
				strTemp += "Incentives";
				dOtherReg_a += dTaxableInc;
			}
			
			vRetResult.addElement(strTemp);
			vRetResult.addElement(CommonUtil.formatFloat(dOtherReg_a, 2));
			
			// Index 33 is "Other Earnings" only when taxable post-earnings are positive, else
			// null, and index 34 carries that amount or zero.
			strTemp = null;
			if(dTaxableEarning > 0){
				strTemp = "Other Earnings";
				dOtherReg_b = dTaxableEarning;
			}	
			
			vRetResult.addElement(strTemp);
			vRetResult.addElement(CommonUtil.formatFloat(dOtherReg_b, 2));
			
			// Index 35 is "1" when the employee has any pr_mwe row and "0" otherwise; strTemp is
			// reused for this flag after holding the descriptions.
			strSQLQuery = "select user_index from pr_mwe where user_index = "+strEmpIndex;
			strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
			if(strSQLQuery != null)
				strTemp = "1";
			else	
				strTemp = "0";
			
			vRetResult.addElement(strTemp);
			
			// Hazard pay comes only from the seeded non_tax_hazard column, since the payroll loop
			// does not add to it, and it is the last element at index 36.
			vRetResult.addElement(CommonUtil.formatFloat(dHazardPay, 2));
						
		}catch(SQLException sqlE){
			// Only SQLException is caught here; the message is stored, the failing SQL is logged
			// and printed, and no partial Vector is returned.
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
					strErrorToLog, "PRTaxReport", "getPersonalTaxInfo(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		
		return vRetResult;
	}
	
	/**
	 * Returns the previous employer of the year for an employee: indices 0 and 1 are company_name
	 * and address from the employment history, followed by ten amounts from the pr_prev_sal_detail
	 * row with is_previous = 1 when one exists, so the result has either 2 or 12 elements.
	 * Arguments left null or empty are taken from emp_id and year_of in the request.
	 */
	public Vector getPreviousEmployerInfo(DBOperation dbOP, HttpServletRequest req, String strEmpIndex, String strYearOf){
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;
		
		WebInterface WI = new WebInterface(req);
		
		if(strEmpIndex == null || strEmpIndex.length() == 0) 
			strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));

		if(strEmpIndex == null || strEmpIndex.length() == 0){
			strErrMsg = "Employee info not found";
			return null;
		}
		
		// The year falls back to year_of only when the argument is null or empty; an empty request
		// value then fails the numeric check, since an empty string is not a BigDecimal.
		if(strYearOf == null || strYearOf.length() == 0)
			strYearOf = WI.fillTextValue("year_of");

		if(!allNumericOrNull(strEmpIndex, strYearOf)){
			strErrMsg = "Invalid employee or year";
			return null;
		}

		try {
			// A history row qualifies when dol_ ends with the year text and doe lies between the
			// first and last day of that year; with several, the one with the latest doe_ comes
			// first and only it is read. The join also needs an info_faculty_basic row for the
			// employee.
			strSQLQuery = " select company_name, address from info_faculty_basic "+
				" join hr_info_emp_hist on (info_faculty_basic.user_index = hr_info_emp_hist.user_index) " +
				" where hr_info_emp_hist.user_index = "+strEmpIndex+
				" and (dol_ like '%"+ strYearOf +"') "+
				" and doe between '"+strYearOf+"-01-01' and '"+strYearOf+"-12-31'"+
				" order by doe_ desc ";

			rs = dbOP.executeQuery(strSQLQuery);
			if (rs.next()) {
				vRetResult.addElement(rs.getString(1)); 
				vRetResult.addElement(rs.getString(2)); 
			}
			rs.close();
			
			// Without a matching history row the method returns null and stores no message, even
			// when a previous salary row exists.
			if(vRetResult == null || vRetResult.size() == 0) 
				return null;
			
			strSQLQuery = "select prevsal_index, non_tax_bonus, non_tax_sal, contributions, "+
				" taxable_bonus, taxable_sal, tax_withheld, basic_sal, gross_sal, "+
				" net_sal, tax_refund from pr_prev_sal_detail "+
				" where is_valid = 1 and year_of = "+ strYearOf +" and user_index = "+ strEmpIndex +
				" and is_previous = 1";
			
			rs = dbOP.executeQuery(strSQLQuery);
			// Only the first matching row is read; amounts are formatted to two decimals in column
			// order starting with non_tax_bonus, so prevsal_index in column 1 is not returned.
			if (rs.next()) {
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(2), 2)); //non_tax_bonus
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(3), 2)); //non_tax_sal
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(4), 2)); //contributions
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(5), 2)); //taxable_bonus
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(6), 2)); //taxable_sal
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(7), 2));//tax_withheld
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(8), 2));//basic_sal
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(9), 2));//gross_sal

				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(10), 2));//net_sal
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(11), 2));//tax_refund
				
			}
			
			rs.close();
			if(vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No Result found";
				return null;
			}
		}catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query", strErrorToLog, 
						"ReportPayroll", "getPreviousEmployerInfo(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		
		return vRetResult;
	}
	
	/**
	 * Reads, soft-deletes, inserts or updates the pr_form_2316 record of the employee given by
	 * emp_id for year_of. iAction 4 returns the stored form as a 73-element Vector, or an empty
	 * one when none exists; 0 sets is_valid = 0 on the row named by info_index; 1 inserts a new
	 * row and 2 rewrites the row named by info_index from request values. Other action values
	 * change nothing; writes return an empty Vector on success and null with strErrMsg on failure.
	 */
	public Vector operateOnEmployee2316(DBOperation dbOP, HttpServletRequest req, int iAction){
		// The session's userIndex is written as created_by or last_mod_by; without it nothing
		// proceeds.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");	
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		WebInterface WI = new WebInterface(req);
		
		String strSQLQuery = null;
	
		
		// Every action, delete included, needs a resolvable emp_id and a numeric year_of, even
		// though delete only uses info_index.
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(strEmpIndex == null || strEmpIndex.length() == 0){
			strErrMsg = "Employee ID not found :"+WI.fillTextValue("emp_id");
			return null;
		}
		
		String strTaxYear = WI.fillTextValue("year_of");
		if(strTaxYear.length() == 0){
			strErrMsg = "Please select/enter year";
			return null;
		}
		
		if(!allNumericOrNull(strTaxYear)){
			strErrMsg = "Invalid year";
			return null;
		}
		
		// View reads the valid form for employee and year; each of the 73 selected columns becomes
		// one element in the same order. Amount columns are formatted to two decimals, date
		// columns 62, 64 and 65 are converted with convertMMDDYYYY, and the rest stay as strings.
		if(iAction == 4){//view details.
			try {
				strSQLQuery = "select form_tax_index, tax_year, mmdd_from, mmdd_to, rdo_code, "+
					" reg_address, reg_zip, local_address, local_zip, foreign_address, " +
					" foreign_zip, is_wife_claiming, min_wage_day, min_wage_month, is_mwe, "+
					" prev_emp_tin, prev_emp_name, prev_emp_addr, prev_emp_zip, gross_income, "+
					" non_taxable, present_taxable, prev_taxable, gross_taxable, tot_exemption," +
					" health_premium, net_taxable, tax_due, pres_withheld, prev_withheld, "+
					" total_withheld, basic_sal_ntax, holiday_pay, ot_non_taxable, np_pay, "+
					" hazard_non_tax, bonus_non_tax, de_minimis, contributions, other_comp, " +
					" basic_taxable, representation, transportation, cola, housing_allow, " +
					" regular_desc_a, regular_amt_a, regular_desc_b, regular_amt_b, commission, " +
					" profit_share, fees, bonus_taxable, hazard_taxable, ot_taxable, " +
					" sup_desc_a, sup_amt_a, sup_desc_b, sup_amt_b, emp_ctc_no,"+
					" ctc_issue_place, ctc_issue_date, ctc_amt, er_date_sign, ee_date_sign, "+
					" jan_to_nov, dec_withheld, tax_stat, tax_refund, is_locked, " +
					" signatory_ctc, signatory_head, is_main_emp "+
					" from pr_form_2316 "+
					" where user_index = "+strEmpIndex+" and tax_year = "+strTaxYear+
					" and is_valid = 1 ";
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));//month_from
					vRetResult.addElement(rs.getString(4));//month_to
					vRetResult.addElement(rs.getString(5));//RDO code
					vRetResult.addElement(rs.getString(6));//reg add
					vRetResult.addElement(rs.getString(7));//zip
					vRetResult.addElement(rs.getString(8));//local add
					vRetResult.addElement(rs.getString(9));//loc zip
					vRetResult.addElement(rs.getString(10));//foreign add
					vRetResult.addElement(rs.getString(11));//zip
					vRetResult.addElement(rs.getString(12));//wife claiming
					
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(13), 2));//day
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(14), 2));//month
					vRetResult.addElement(rs.getString(15));
					vRetResult.addElement(rs.getString(16));
					vRetResult.addElement(rs.getString(17));
					vRetResult.addElement(rs.getString(18));
					vRetResult.addElement(rs.getString(19));
					
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(20), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(21), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(22), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(23), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(24), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(25), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(26), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(27), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(28), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(29), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(30), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(31), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(32), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(33), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(34), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(35), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(36), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(37), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(38), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(39), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(40), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(41), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(42), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(43), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(44), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(45), 2));
					vRetResult.addElement(rs.getString(46));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(47), 2));
					vRetResult.addElement(rs.getString(48));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(49), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(50), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(51), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(52), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(53), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(54), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(55), 2));
					vRetResult.addElement(rs.getString(56));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(57), 2));
					vRetResult.addElement(rs.getString(58));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(59), 2));
					vRetResult.addElement(rs.getString(60));
					vRetResult.addElement(rs.getString(61));
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(62)));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(63), 2));
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(64)));
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(65)));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(66), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(67), 2));
					// Columns 68 (tax_stat) and 70 (is_locked) are read with getInt and turned
					// into text, so a NULL there appears as "0".
					vRetResult.addElement(Integer.toString(rs.getInt(68)));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(69), 2));
					vRetResult.addElement(Integer.toString(rs.getInt(70)));
					vRetResult.addElement(rs.getString(71));					
					vRetResult.addElement(rs.getString(72));
					vRetResult.addElement(rs.getString(73));
				}				
				rs.close();
				// When no form exists the empty Vector is still returned, not null, so callers
				// tell "no record" from an error by its size.
				return vRetResult;
			}catch(SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
						strErrorToLog, "PRTaxReport", "operateOnEmployee2316(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}
		
		String strInfoIndex = WI.fillTextValue("info_index");
		// Delete and edit identify the row only by info_index, which must be present and numeric
		// because it is spliced into the WHERE clause.
		if((iAction == 0 || iAction == 2) && strInfoIndex.length() == 0){
			strErrMsg = "Reference index not found";
			return null;
		}
		
		
		if((iAction == 0 || iAction == 2) && !allNumericOrNull(strInfoIndex)){
			strErrMsg = "Invalid reference index";
			return null;
		}
		
		if(iAction == 0){
			// The delete keeps the row with is_valid = 0, which frees the employee and year for a
			// new insert because the duplicate check below only looks at valid rows. Control then
			// falls through to the final return with an empty Vector.
			strSQLQuery = "update pr_form_2316 set is_valid = 0 where form_tax_index = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null, false) < 0){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
						strErrorToLog, "ReportPayroll", "operateOnEmployee2316(..)");
				System.out.println(strSQLQuery);
				return null;
			}
		}
		
		if(iAction == 1 || iAction == 2){
			String strMMDDFr = WI.fillTextValue("mmdd_from");
			// Values passed through getInsertValueForDB with true are concatenated into the SQL
			// exactly as returned, so that call's output must already be a complete SQL value;
			// these text fields are therefore left out of the numeric check below.
			strMMDDFr = WI.getInsertValueForDB(strMMDDFr, true, null);			
			String strMMDDTo = WI.fillTextValue("mmdd_to");
			strMMDDTo = WI.getInsertValueForDB(strMMDDTo, true, null);
			String strRdoCode = WI.fillTextValue("rdo_code");
			// rdo_code, reg_address and reg_zip are required and are tested for emptiness before
			// conversion; the other address fields may stay blank.
			if(strRdoCode.length() == 0){
				strErrMsg = "Enter RDO Code";
				return null;
			}
			strRdoCode = WI.getInsertValueForDB(strRdoCode, true, null);
			String strRegAdd = WI.fillTextValue("reg_address");
			if(strRegAdd.length() == 0){
				strErrMsg = "Enter registered address";
				return null;
			}
			strRegAdd = WI.getInsertValueForDB(strRegAdd, true, null);			
			String strRegZip = WI.fillTextValue("reg_zip");
			if(strRegZip.length() == 0){
				strErrMsg = "Enter registered zip code";
				return null;
			}
			strRegZip = WI.getInsertValueForDB(strRegZip, true, null);
			
			String strLocalAdd = WI.fillTextValue("local_address");
			strLocalAdd = WI.getInsertValueForDB(strLocalAdd, true, null);
			String strLocalZip = WI.fillTextValue("local_zip");
			strLocalZip = WI.getInsertValueForDB(strLocalZip, true, null);
			
			String strForeignAdd = WI.fillTextValue("foreign_address");
			strForeignAdd = WI.getInsertValueForDB(strForeignAdd, true, null);
			String strForeignZip = WI.fillTextValue("foreign_zip");
			strForeignZip = WI.getInsertValueForDB(strForeignZip, true, null);
			
			String strIsWifeClaim = WI.fillTextValue("is_wife_claiming");
			strIsWifeClaim = WI.getStrValue(strIsWifeClaim, "0");
			
			// An empty minimum wage value becomes a Java null, which string concatenation writes
			// as the word null, so the column is stored as SQL NULL, and allNumericOrNull skips
			// it.
			String strMinWageDay = WI.fillTextValue("min_wage_day");
			if(strMinWageDay.length() == 0) 
				strMinWageDay = null;
			String strMinWageMonth = WI.fillTextValue("min_wage_month");
			if(strMinWageMonth.length() == 0)
				strMinWageMonth = null;
						
			String strIsMWE = WI.fillTextValue("is_mwe");
			strIsMWE = WI.getStrValue(strIsMWE, "0");
			
			String strPrevEmpTin = WI.fillTextValue("prev_emp_tin");
			strPrevEmpTin = WI.getInsertValueForDB(strPrevEmpTin, true, null);
			String strPrevEmpname = WI.fillTextValue("prev_emp_name");
			strPrevEmpname = WI.getInsertValueForDB(strPrevEmpname, true, null);
			String strPrevEmpAdd = WI.fillTextValue("prev_emp_addr");
			strPrevEmpAdd = WI.getInsertValueForDB(strPrevEmpAdd, true, null);
			String strPrevEmpZip = WI.fillTextValue("prev_emp_zip");
			strPrevEmpZip = WI.getInsertValueForDB(strPrevEmpZip, true, null);
			
			// gross_income is required; unlike the amounts below it gets no "0" default, so a
			// blank value stops here.
			String strGross = WI.fillTextValue("gross_income");
			if(strGross.length() == 0){
				strErrMsg = "Enter gross income";
				return null;
			}
			
			// Optional amounts default to "0" through getStrValue when blank, so they pass the
			// numeric check and are stored as zero.
			String strNonTaxable = WI.fillTextValue("non_taxable");
			strNonTaxable = WI.getStrValue(strNonTaxable, "0");
			
			String strPresTaxable = WI.fillTextValue("present_taxable");
			strPresTaxable = WI.getStrValue(strPresTaxable, "0");
			String strPrevTaxable = WI.fillTextValue("prev_taxable");
			strPrevTaxable = WI.getStrValue(strPrevTaxable, "0");
			String strGrossTaxable = WI.fillTextValue("gross_taxable");
			strGrossTaxable = WI.getStrValue(strGrossTaxable, "0");
			
			String strTotExempt = WI.fillTextValue("tot_exemption");
			strTotExempt = WI.getStrValue(strTotExempt, "0");
			String strHealthPrem = WI.fillTextValue("health_premium");
			strHealthPrem = WI.getStrValue(strHealthPrem, "0");
			String strNetTaxable = WI.fillTextValue("net_taxable");
			strNetTaxable = WI.getStrValue(strNetTaxable, "0");
			
			String strTaxDue = WI.fillTextValue("tax_due");
			strTaxDue = WI.getStrValue(strTaxDue, "0");
			
			String strPresWithheld = WI.fillTextValue("pres_withheld");
			strPresWithheld = WI.getStrValue(strPresWithheld, "0");
			String strPrevWithheld = WI.fillTextValue("prev_withheld");
			strPrevWithheld = WI.getStrValue(strPrevWithheld, "0");
			
			String strTotWithheld = WI.fillTextValue("total_withheld");
			strTotWithheld = WI.getStrValue(strTotWithheld, "0");
			
			
			String strBasicNoTax = WI.fillTextValue("basic_sal_ntax");
			strBasicNoTax = WI.getStrValue(strBasicNoTax, "0");
			
			String strHolidayNoTax = WI.fillTextValue("holiday_pay");
			strHolidayNoTax =  WI.getStrValue(strHolidayNoTax, "0");
			String strOTNoTax = WI.fillTextValue("ot_non_taxable");
			strOTNoTax = WI.getStrValue(strOTNoTax, "0");
			String strNPNoTax = WI.fillTextValue("np_pay");
			strNPNoTax = WI.getStrValue(strNPNoTax, "0");
			String strHazardNoTax = WI.fillTextValue("hazard_non_tax");
			strHazardNoTax = WI.getStrValue(strHazardNoTax, "0");
			String strBonusNoTax = WI.fillTextValue("bonus_non_tax");
			strBonusNoTax = WI.getStrValue(strBonusNoTax, "0");
			String strDeMinimis = WI.fillTextValue("de_minimis");
			strDeMinimis = WI.getStrValue(strDeMinimis, "0");
			String strTotalCont = WI.fillTextValue("contributions");
			strTotalCont = WI.getStrValue(strTotalCont, "0");
			String strOtherComp = WI.fillTextValue("other_comp");
			strOtherComp = WI.getStrValue(strOtherComp, "0");
			
			String strBasicTaxable = WI.fillTextValue("basic_taxable");
			strBasicTaxable = WI.getStrValue(strBasicTaxable, "0");
			String strRepresent = WI.fillTextValue("representation");
			strRepresent = WI.getStrValue(strRepresent, "0");
			String strTranspo = WI.fillTextValue("transportation");
			strTranspo = WI.getStrValue(strTranspo, "0");
			String strCola = WI.fillTextValue("cola");
			strCola = WI.getStrValue(strCola, "0");
			String strHousing = WI.fillTextValue("housing_allow");
			strHousing = WI.getStrValue(strHousing, "0");
			String strRegDescA = WI.fillTextValue("regular_desc_a");
			strRegDescA = WI.getInsertValueForDB(strRegDescA, true, null);
			String strRegAmtA = WI.fillTextValue("regular_amt_a");
			strRegAmtA = WI.getStrValue(strRegAmtA, "0");
			
			String strRegDescB = WI.fillTextValue("regular_desc_b");
			strRegDescB = WI.getInsertValueForDB(strRegDescB, true, null);
			String strRegAmtB = WI.fillTextValue("regular_amt_b");
			strRegAmtB = WI.getStrValue(strRegAmtB, "0");
			String strCommission = WI.fillTextValue("commission");
			strCommission = WI.getStrValue(strCommission, "0");
			String strProfitShare = WI.fillTextValue("profit_share");
			strProfitShare = WI.getStrValue(strProfitShare, "0");
			String strFees = WI.fillTextValue("fees");
			strFees = WI.getStrValue(strFees, "0");
			
			String strTaxableBonus = WI.fillTextValue("bonus_taxable");
			strTaxableBonus = WI.getStrValue(strTaxableBonus, "0");
			String strTaxableHazard = WI.fillTextValue("hazard_taxable");
			strTaxableHazard = WI.getStrValue(strTaxableHazard, "0");
			String strTaxableOT = WI.fillTextValue("ot_taxable");
			strTaxableOT = WI.getStrValue(strTaxableOT, "0");
			
			String strSuppDescA = WI.fillTextValue("sup_desc_a");
			strSuppDescA = WI.getInsertValueForDB(strSuppDescA, true, null);
			String strSuppAmtA = WI.fillTextValue("sup_amt_a");
			strSuppAmtA = WI.getStrValue(strSuppAmtA, "0");
			String strSuppDescB = WI.fillTextValue("sup_desc_b");
			strSuppDescB = WI.getInsertValueForDB(strSuppDescB, true, null);
			String strSuppAmtB = WI.fillTextValue("sup_amt_b");
			strSuppAmtB = WI.getStrValue(strSuppAmtB, "0");
			
			String strCTCNo = WI.fillTextValue("emp_ctc_no");
			strCTCNo = WI.getInsertValueForDB(strCTCNo, true, null);
			String strCTCPlace = WI.fillTextValue("ctc_issue");
			strCTCPlace = WI.getInsertValueForDB(strCTCPlace, true, null);
			// Each optional date is converted with convertTOSQLDateFormat only when entered; a
			// null or empty conversion result rejects the request, while a blank date goes on to
			// getInsertValueForDB unchanged.
			String strCTCDate = WI.fillTextValue("ctc_issue_date");
			if(strCTCDate.length() > 0){
				strCTCDate = ConversionTable.convertTOSQLDateFormat(strCTCDate);
				if(strCTCDate == null || strCTCDate.length() == 0){
					strErrMsg = "Invalid CTC date format";
					return null;
				}
			}
			strCTCDate = WI.getInsertValueForDB(strCTCDate, true, null);
			String strCTCAmt = WI.fillTextValue("ctc_amt");
			strCTCAmt = WI.getStrValue(strCTCAmt, "0");
			String strERSigned = WI.fillTextValue("er_date_sign");
			if(strERSigned.length() > 0){
				strERSigned = ConversionTable.convertTOSQLDateFormat(strERSigned);
				if(strERSigned == null || strERSigned.length() == 0){
					strErrMsg = "Invalid employer date signed format";
					return null;
				}
			}
			strERSigned = WI.getInsertValueForDB(strERSigned, true, null);		
			String strEESigned = WI.fillTextValue("ee_date_sign");			
			if(strEESigned.length() > 0){
				strEESigned = ConversionTable.convertTOSQLDateFormat(strEESigned);
				if(strEESigned == null || strEESigned.length() == 0){
					strErrMsg = "Invalid employee date signed format";
					return null;
				}
			}
			strEESigned = WI.getInsertValueForDB(strEESigned, true, null);
			
			String strJanToNovAmt = WI.fillTextValue("jan_to_nov");
			strJanToNovAmt = WI.getStrValue(strJanToNovAmt, "0");
			String strDecWithheld = WI.fillTextValue("dec_withheld");
			strDecWithheld = WI.getStrValue(strDecWithheld, "0");
			String strTaxStat = WI.fillTextValue("tax_status");
			strTaxStat = WI.getStrValue(strTaxStat);
			String strTaxRefund = WI.fillTextValue("tax_refund");
			strTaxRefund = WI.getStrValue(strTaxRefund, "0");
			
			String strSignatoryCTC = WI.fillTextValue("signatory_ctc");
			strSignatoryCTC = WI.getInsertValueForDB(strSignatoryCTC, true, null);
			String strSignatoryHead = WI.fillTextValue("signatory_head");
			strSignatoryHead = WI.getInsertValueForDB(strSignatoryHead, true, null);
			// is_main_emp defaults to "1" when the request leaves it blank, unlike the other
			// flags, which default to "0".
			String strIsMainEmp = WI.fillTextValue("is_main_emp");
			strIsMainEmp = WI.getStrValue(strIsMainEmp, "1");
			// Every value spliced into the SQL without going through getInsertValueForDB is listed
			// here, so any of them that is not a number, or is an empty string, rejects the whole
			// save before any SQL runs.
			if(!allNumericOrNull(strIsWifeClaim, strMinWageDay, strMinWageMonth, strIsMWE, strGross,
					strNonTaxable, strPresTaxable, strPrevTaxable, strGrossTaxable, strTotExempt,
					strHealthPrem, strNetTaxable, strTaxDue, strPresWithheld, strPrevWithheld,
					strTotWithheld, strBasicNoTax, strHolidayNoTax, strOTNoTax, strNPNoTax,
					strHazardNoTax, strBonusNoTax, strDeMinimis, strTotalCont, strOtherComp,
					strBasicTaxable, strRepresent, strTranspo, strCola, strHousing,
					strRegAmtA, strRegAmtB, strCommission, strProfitShare, strFees,
					strTaxableBonus, strTaxableHazard, strTaxableOT, strSuppAmtA, strSuppAmtB,
					strCTCAmt, strJanToNovAmt, strDecWithheld, strTaxStat, strTaxRefund, strIsMainEmp)){
				strErrMsg = "Invalid numeric value";
				return null;
			}
			try {
				//if employee expired in previous year.. warn them.
				strSQLQuery = "select user_index from user_table where user_index = "+strEmpIndex+
					" and expire_date < '"+strTaxYear+"-01-01' and is_valid = 1";
				strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
				if(strSQLQuery != null){
					strErrMsg = "Employee account has already expired on the previous year.";
					return null;
				}
			
				// Only one valid form may exist per employee and tax year: an insert is refused
				// while one is valid, and the earlier row must be deleted (is_valid = 0) before
				// inserting again.
				if(iAction == 1){//save
					strSQLQuery = "select form_tax_index from pr_form_2316 where user_index = "+strEmpIndex+
						" and tax_year = "+strTaxYear+" and is_valid = 1";
					strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
					if(strSQLQuery != null){
						strErrMsg = "Existing record found for the employee";
						return null;
					}
					// The value list must stay in the same order as the column list; created_by is
					// the session user and create_date is the getTodaysDate text in quotes.
					strSQLQuery = "insert into pr_form_2316(tax_year, mmdd_from, mmdd_to, rdo_code, reg_address, "+
						" reg_zip, local_address, local_zip, foreign_address, foreign_zip, is_wife_claiming, "+
						" min_wage_day, min_wage_month, is_mwe, prev_emp_tin, prev_emp_name, prev_emp_addr, "+
						" prev_emp_zip, gross_income, non_taxable, present_taxable, prev_taxable, "+
						" gross_taxable, tot_exemption, health_premium, net_taxable, tax_due, pres_withheld, "+
						" prev_withheld, total_withheld, basic_sal_ntax, holiday_pay, ot_non_taxable, "+
						" np_pay, hazard_non_tax, bonus_non_tax, de_minimis, contributions, other_comp, "+
						" basic_taxable, representation, transportation, cola, housing_allow, regular_desc_a, "+
						" regular_amt_a, regular_desc_b, regular_amt_b, commission, profit_share, fees, "+
						" bonus_taxable, hazard_taxable, ot_taxable, sup_desc_a, sup_amt_a, sup_desc_b, "+
						" sup_amt_b, emp_ctc_no, ctc_issue_place, ctc_issue_date, "+
						" ctc_amt, er_date_sign, "+
						" ee_date_sign, create_date, created_by, user_index, jan_to_nov, dec_withheld, "+
						" tax_stat, tax_refund, signatory_ctc, signatory_head, is_main_emp) "+
						" values("+strTaxYear+", "+strMMDDFr+", "+strMMDDTo+", "+strRdoCode+", "+
						" "+strRegAdd+", "+strRegZip+", "+strLocalAdd+", "+strLocalZip+", "+
						" "+strForeignAdd+", "+strForeignZip+", "+strIsWifeClaim+", "+strMinWageDay+", "+
						" "+strMinWageMonth+", "+strIsMWE+", "+strPrevEmpTin+", "+strPrevEmpname+", "+
						" "+strPrevEmpAdd+", "+strPrevEmpZip+", "+strGross+", "+strNonTaxable+", "+
						" "+strPresTaxable+", "+strPrevTaxable+", "+strGrossTaxable+", "+strTotExempt+", "+
						" "+strHealthPrem+", "+strNetTaxable+", "+strTaxDue+", "+strPresWithheld+", "+
						" "+strPrevWithheld+", "+strTotWithheld+", "+strBasicNoTax+", "+
						" "+strHolidayNoTax+", "+strOTNoTax+", "+strNPNoTax+", "+
						" "+strHazardNoTax+", "+strBonusNoTax+", "+strDeMinimis+", "+
						" "+strTotalCont+", "+strOtherComp+", "+strBasicTaxable+", "+
						" "+strRepresent+", "+strTranspo+", "+strCola+", "+strHousing+", "+
						" "+strRegDescA+", "+strRegAmtA+", "+strRegDescB+", "+strRegAmtB+", "+
						" "+strCommission+", "+strProfitShare+", "+strFees+", "+strTaxableBonus+", "+
						" "+strTaxableHazard+", "+strTaxableOT+", "+strSuppDescA+", "+strSuppAmtA+", "+
						" "+strSuppDescB+", "+strSuppAmtB+", "+strCTCNo+", "+strCTCPlace+", "+
						" "+strCTCDate+", "+strCTCAmt+", "+strERSigned+", "+
						" "+strEESigned+", '"+WI.getTodaysDate()+"', "+strAuthID+", "+strEmpIndex+", "+
						" "+strJanToNovAmt+", "+strDecWithheld+", "+strTaxStat+", "+
						" "+strTaxRefund+", "+strSignatoryCTC+", "+strSignatoryHead+", "+strIsMainEmp+")";
				}else{//edit
					// The update rewrites each editable column of the row named by info_index but
					// leaves tax_year and user_index as stored, so the employee and year from the
					// request only drive the expiry check, not which row changes.
					strSQLQuery = "update pr_form_2316 set "+
						" rdo_code = "+strRdoCode+", mmdd_from = "+strMMDDFr+", mmdd_to = "+strMMDDTo+","+
						" reg_address = "+strRegAdd+", reg_zip = "+strRegZip+","+
						" local_address = "+strLocalAdd+", local_zip = "+strLocalZip+","+
						" foreign_address = "+strForeignAdd+","+
						" foreign_zip = "+strForeignZip+","+
						" is_wife_claiming = "+strIsWifeClaim+", "+
						" min_wage_day = "+strMinWageDay+","+
						" min_wage_month = "+strMinWageMonth+","+
						" is_mwe = "+strIsMWE+","+
						" tax_stat = "+strTaxStat+","+
						" prev_emp_tin = "+strPrevEmpTin+","+
						" prev_emp_name = "+strPrevEmpname+","+
						" prev_emp_addr = "+strPrevEmpAdd+","+
						" prev_emp_zip = "+strPrevEmpZip+","+
						" gross_income = "+strGross+","+
						" non_taxable = "+strNonTaxable+","+
						" present_taxable = "+strPresTaxable+","+
						" prev_taxable = "+strPrevTaxable+","+
						" gross_taxable = "+strGrossTaxable+","+
						" tot_exemption = "+strTotExempt+","+
						" health_premium = "+strHealthPrem+","+
						" net_taxable = "+strNetTaxable+","+
						" tax_due = "+strTaxDue+","+
						" pres_withheld = "+strPresWithheld+","+
						" prev_withheld = "+strPrevWithheld+","+
						" total_withheld = "+strTotWithheld+","+
						" basic_sal_ntax = "+strBasicNoTax+","+
						" holiday_pay = "+strHolidayNoTax+","+
						" ot_non_taxable = "+strOTNoTax+","+
						" np_pay = "+strNPNoTax+","+
						" hazard_non_tax = "+strHazardNoTax+","+
						" bonus_non_tax = "+strBonusNoTax+","+
						" de_minimis = "+strDeMinimis+","+
						" contributions = "+strTotalCont+","+
						" other_comp = "+strOtherComp+","+
						" basic_taxable = "+strBasicTaxable+","+
						" representation = "+strRepresent+","+
						" transportation = "+strTranspo+","+
						" cola = "+strCola+","+
						" housing_allow = "+strHousing+","+
						" regular_desc_a = "+strRegDescA+","+
						" regular_amt_a = "+strRegAmtA+","+
						" regular_desc_b = "+strRegDescB+","+
						" regular_amt_b = "+strRegAmtB+","+
						" commission = "+strCommission+","+
						" profit_share = "+strProfitShare+","+
						" fees = "+strFees+","+
						" bonus_taxable = "+strTaxableBonus+","+
						" hazard_taxable = "+strTaxableHazard+","+
						" ot_taxable = "+strTaxableOT+","+
						" sup_desc_a = "+strSuppDescA+","+
						" sup_amt_a = "+strSuppAmtA+","+
						" sup_desc_b = "+strSuppDescB+","+
						" sup_amt_b = "+strSuppAmtB+","+
						" jan_to_nov = "+strJanToNovAmt+","+
						
						" dec_withheld = "+strDecWithheld+","+
						" tax_refund = "+strTaxRefund+","+
						
						" emp_ctc_no = "+strCTCNo+","+
						" ctc_issue_place = "+strCTCPlace+","+
						" ctc_issue_date = "+strCTCDate+","+
						" ctc_amt = "+strCTCAmt+","+
						" er_date_sign = "+strERSigned+","+
						" ee_date_sign = "+strEESigned+","+
						" signatory_ctc = "+strSignatoryCTC+","+
						" signatory_head = "+strSignatoryHead+","+
						" is_main_emp = "+strIsMainEmp+","+
						" last_mod_date = '"+WI.getTodaysDate()+"',"+
						" last_mod_by = "+strAuthID+
						" where form_tax_index = "+strInfoIndex;
				}
				// A negative return from executeUpdateWithTrans is turned into an SQLException so
				// that the one catch block below stores the message and logs the statement for
				// both insert and update.
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) 
					throw new SQLException();
				
			}catch(SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
						strErrorToLog, "PRTaxReport", "operateOnEmployee2316(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}
		
		return vRetResult;
	}
	
	/**
	 * Lists the saved, valid pr_form_2316 records of one tax year for a schedule, 58 elements per
	 * record, ordered by last and first name. iSchedule picks the subset: 1 accounts that expired
	 * within the year, 2 and 3 records without prior withholding with zero or positive
	 * net_taxable, 4 records with prior employer amounts, 5 pr_mwe-flagged records; any other
	 * value applies only the common filters. For schedules 4 and 5 the element at offset 50 of
	 * each record becomes that employee's previous-employer salary Vector.
	 */
	public Vector generateSchedule71(DBOperation dbOP, HttpServletRequest req, int iSchedule){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");	
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
	
		Vector vRetResult = new Vector();
		ResultSet rs = null, rs2 = null, rsTemp = null;
		WebInterface WI = new WebInterface(req);
		
		Vector vEmployerInfo = new Vector();
		
		String strSQLQuery = null, strTaxableYear = null;
		double dTotalBenefits = 0d;
		
		// taxable_year must be present; it is parsed with Integer.parseInt below and spliced into
		// the SQL.
		strTaxableYear = WI.fillTextValue("taxable_year");
		if(strTaxableYear.length() == 0){
			strErrMsg = "Invalid date found. Please enter date";
			return null;
		}
		
		Date odLastDate = null;
		Calendar calTemp = Calendar.getInstance();
		// Sets year, month and day on a Calendar that starts at the current time; Calendar months
		// count from 0, so month 11 with day 31 gives the last day of the year.
		calTemp.set(Calendar.YEAR, Integer.parseInt(strTaxableYear));			
		calTemp.set(Calendar.MONTH, 11);// 11 = december.			
		calTemp.set(Calendar.DATE, 31);
		odLastDate = (calTemp.getTime());
		
		// A given group_index must be numeric because it is spliced into the group filter; an
		// empty one means the user's own groups are used.
		String strGroupIndex = WI.fillTextValue("group_index");
		if(strGroupIndex.length() > 0 && !allNumericOrNull(strGroupIndex)){
			strErrMsg = "Invalid group";
			return null;
		}
		
		try{
			String strIndexes = null;
			//get the grouping here.
			strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				if(strIndexes == null)
					strIndexes = rs.getString(1);
				else
					strIndexes += ", "+rs.getString(1);
			}rs.close();
			
			// These index arrays go to the inherited executeQuery with the 58-column width: column
			// 2, user_index, is the one the loop below casts to Long, and columns 7 and 8 are doe
			// and expire_date.
			int[] aiDateIndex= {7, 8};
			int[] aiLongIndex = {2};
			// Columns 51, 56 and 57 are selected as null to reserve slots; slot 51, offset 50,
			// later receives the previous-salary Vector. Column 58 is the sum of representation,
			// transportation, cola, housing_allow, both regular amounts, commission, profit_share,
			// fees, hazard_taxable, ot_taxable and both supplementary amounts. The inner joins
			// also need hr_info_personal and info_faculty_basic rows.
			strSQLQuery = "select form_tax_index, pr_form_2316.user_index, tin, user_table.fname, "+ // 4
				"  user_table.mname, lname, doe, expire_date, tax_year, rdo_code,"+ //10
				"  gross_income, non_taxable, present_taxable, prev_taxable, gross_taxable, "+ //15
				" tot_exemption, health_premium, net_taxable, tax_due, pres_withheld, "+ //20
				" prev_withheld, total_withheld, basic_sal_ntax, holiday_pay, ot_non_taxable,"+ //25
				" np_pay, hazard_non_tax, bonus_non_tax, de_minimis, contributions, "+ //30
				" other_comp, basic_taxable, representation, transportation, cola, "+ //35 
				" housing_allow, regular_amt_a, regular_amt_b, commission, profit_share,"+ //40
				" fees, bonus_taxable, hazard_taxable, ot_taxable, sup_amt_a, sup_amt_b, "+ //46
				" jan_to_nov, dec_withheld, pr_form_2316.tax_stat, pr_form_2316.tax_refund, "+ //50
				" null, min_wage_day, min_wage_month, mmdd_from, mmdd_to, null, null, "+ //57
				" representation + transportation + cola+ housing_allow + Regular_amt_a + Regular_amt_b"+
				" + commission + profit_share + fees + hazard_taxable + ot_taxable + sup_AMT_A + sup_AMT_B" +
				" from user_table " +
				" join pr_form_2316 on (user_table.user_index = pr_form_2316.user_index) "+
				" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)" +
				" join hr_info_personal on (user_table.user_index = hr_info_personal.user_index)"+
				" where user_table.is_valid = 1 and user_table.is_del = 0 "+
				" and pr_form_2316.is_valid = 1 and tax_year = "+strTaxableYear; 
			
			// Records marked is_mwe are dropped unless include_mwe is set, except for schedule 5,
			// which selects only those.
			if(WI.fillTextValue("include_mwe").length() == 0 && iSchedule != 5)
				strSQLQuery += " and is_mwe = 0";
			
			// Every schedule except 1 keeps only accounts with no expire_date or one after the
			// year's end; schedule 1 instead keeps accounts whose expire_date lies inside the
			// year.
			if(iSchedule != 1)
				strSQLQuery += " and (expire_date is null or expire_date > '"+strTaxableYear+"-12-31')";
			
			if(iSchedule == 1){//expired 2316 on the current year,
				strSQLQuery += " and (expire_date >= '"+strTaxableYear+"-01-01'  "+
				"  and expire_date <= '"+strTaxableYear+"-12-31')";
			}else if(iSchedule == 3 || iSchedule == 2){
				// Schedules 2 and 3 both need prev_withheld = 0 and differ only in net_taxable,
				// zero for 2 and positive for 3.
				strSQLQuery += " and prev_withheld = 0 ";
				if(iSchedule == 2)
					strSQLQuery += " and net_taxable = 0 ";
				else
					strSQLQuery += " and net_taxable > 0 ";
					
			}
				
			// Schedule 4 takes any record with prior-employer withholding or prior taxable income.
			if(iSchedule == 4) 
				strSQLQuery += " and (prev_withheld > 0 or prev_taxable > 0) ";
			else if(iSchedule == 5)
				strSQLQuery += " and is_mwe = 1";
			
			// Without a group_index, employees in no group are included, plus, when the user has
			// groups, employees in one of those groups; the whole condition sits in parentheses so
			// the OR does not escape the other filters. With a group_index only members of that
			// group are listed.
			if(WI.fillTextValue("group_index").length() == 0){
				strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
					"     where pr_emp_group.user_index = user_table.user_index) ";
				if(strIndexes != null)
					strSQLQuery += " or exists(select user_index from pr_emp_group "+
						"    where pr_emp_group.user_index = user_table.user_index "+
						"    and group_index in ("+strIndexes+"))";
					
				strSQLQuery += ")";
			}else	
				strSQLQuery += " and exists(select user_index from pr_emp_group "+
					"     where pr_emp_group.user_index = user_table.user_index "+
					"     and group_index = "+WI.fillTextValue("group_index")+" )";
			
			strSQLQuery += " order by lname, user_table.fname ";
			
			// Each returned record occupies 58 consecutive elements, which the loop below steps
			// through; an empty result ends the method with a message.
			vRetResult = executeQuery(strSQLQuery, 58, dbOP, "1", 0, aiDateIndex, aiLongIndex);
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No saved 2316 found for year.";
				return null;
			}
			
			// Only schedules 4 and 5 attach previous-employer data.
			if(iSchedule == 4 || iSchedule == 5){
				//get the salary from previous employers of the year.. 
				Vector vPreviousSal = new Vector();
				Vector vEmpPrevSal = null;
				Long lIndex = null;
				int iIndexOf = 0;
				// Every valid is_previous = 1 row of the year is loaded once and flattened into
				// vPreviousSal, each record led by a Long user index so it can be found by value.
				strSQLQuery = "select user_index, non_tax_bonus, de_minimis_, contributions, "+
					" non_tax_sal, taxable_bonus, taxable_sal, basic_sal, tax_refund, "+
					" non_tax_basic, non_tax_holiday, non_tax_ot, non_tax_np, "+
					" non_tax_hazard from pr_prev_sal_detail where is_valid = 1 "+
					" and is_previous = 1 and year_of = "+strTaxableYear;
		
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vPreviousSal.addElement(new Long(rs.getLong(1)));//user_index
					vPreviousSal.addElement(rs.getString(2));//non_tax_bonus
					vPreviousSal.addElement(rs.getString(3));//de_minimis
					vPreviousSal.addElement(rs.getString(4));//contributions
					vPreviousSal.addElement(rs.getString(5));//non_tax_sal 
					vPreviousSal.addElement(rs.getString(6));//taxable_bonus
					vPreviousSal.addElement(rs.getString(7));//taxable_sal
					vPreviousSal.addElement(rs.getString(8));//basic_sal
					vPreviousSal.addElement(rs.getString(9));//tax_refund
					vPreviousSal.addElement(rs.getString(10));//non_tax_basic
					vPreviousSal.addElement(rs.getString(11));//non_tax_holiday
					vPreviousSal.addElement(rs.getString(12));//non_tax_ot
					vPreviousSal.addElement(rs.getString(13));//non_tax_np
					vPreviousSal.addElement(rs.getString(14));//non_tax_hazard
					
					//empty slots, each record has 19 elements.
					vPreviousSal.addElement(null);
					vPreviousSal.addElement(null);
					vPreviousSal.addElement(null);
					vPreviousSal.addElement(null);
					vPreviousSal.addElement(null);
				}rs.close();
				
				// Steps through the records 58 elements at a time; each gets its own Vector,
				// filled when a previous salary record exists and left empty otherwise.
				for(int i = 0; i < vRetResult.size(); i+=58){
					vEmpPrevSal = new Vector();
					lIndex = (Long)vRetResult.elementAt(i+1);
		
					// Vector.indexOf compares with equals, and Long.equals matches only another
					// Long of the same value, so the search lands on the user index at the head of
					// a previous-salary record and never on one of the String amounts.
					iIndexOf = vPreviousSal.indexOf(lIndex);
					if(iIndexOf != -1){
						// Removing at the same position 19 times takes the whole record out, since
						// each removal shifts the rest left; when one user has several such rows,
						// the first still present is taken.
						vEmpPrevSal.addElement((Long)vPreviousSal.remove(iIndexOf));
						vEmpPrevSal.addElement((String)vPreviousSal.remove(iIndexOf));
						vEmpPrevSal.addElement((String)vPreviousSal.remove(iIndexOf));
						vEmpPrevSal.addElement((String)vPreviousSal.remove(iIndexOf));
						vEmpPrevSal.addElement((String)vPreviousSal.remove(iIndexOf));
						vEmpPrevSal.addElement((String)vPreviousSal.remove(iIndexOf));
						vEmpPrevSal.addElement((String)vPreviousSal.remove(iIndexOf));
						vEmpPrevSal.addElement((String)vPreviousSal.remove(iIndexOf));
						vEmpPrevSal.addElement((String)vPreviousSal.remove(iIndexOf));
						vEmpPrevSal.addElement((String)vPreviousSal.remove(iIndexOf));
						vEmpPrevSal.addElement((String)vPreviousSal.remove(iIndexOf));
						vEmpPrevSal.addElement((String)vPreviousSal.remove(iIndexOf));
						vEmpPrevSal.addElement((String)vPreviousSal.remove(iIndexOf));
						vEmpPrevSal.addElement((String)vPreviousSal.remove(iIndexOf));
						vEmpPrevSal.addElement((String)vPreviousSal.remove(iIndexOf));
						vEmpPrevSal.addElement((String)vPreviousSal.remove(iIndexOf));
						vEmpPrevSal.addElement((String)vPreviousSal.remove(iIndexOf));
						vEmpPrevSal.addElement((String)vPreviousSal.remove(iIndexOf));
						vEmpPrevSal.addElement((String)vPreviousSal.remove(iIndexOf));
					}
					
					// Offset 50 is the 51st selected column, the null placeholder reserved in the
					// query.
					vRetResult.setElementAt(vEmpPrevSal, i + 50);
				}
			}
			
		}catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
					strErrorToLog, "ReportPayroll", "generateSchedule71(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		
		return vRetResult;
	}
	
	/**
	 * Returns the form_tax_index of the employee's valid pr_form_2316 row for year_of, passed
	 * through getStrValue. Null is returned, with no message stored, when year_of is empty, the
	 * employee cannot be resolved or either value is not numeric.
	 */
	public String getEmployee2316ForYear(DBOperation dbOP, HttpServletRequest req, String strEmpIndex){
		WebInterface WI = new WebInterface(req);
		String strTaxableYear = WI.fillTextValue("year_of");
		if(strTaxableYear.length() == 0)
			return null;
		
		String strSQLQuery = null;
		
		if(strEmpIndex == null || strEmpIndex.length() == 0){
			strEmpIndex = WI.fillTextValue("emp_id");
			strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
		}
		
		if(strEmpIndex == null || strEmpIndex.length() == 0)
			return null;
	
		if(!allNumericOrNull(strTaxableYear, strEmpIndex))
			return null;
	
		strSQLQuery = "select form_tax_index from pr_form_2316 where tax_year = "+strTaxableYear+
						" and user_index = "+strEmpIndex+" and is_valid = 1";
		
		strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
		strSQLQuery = WI.getStrValue(strSQLQuery);
		
		return strSQLQuery;
	}
	
	/**
	 * Returns the 14 columns of a non-deleted pr_employer_profile row in select order, index 1
	 * being is_default and index 13 rdo_code. An empty or non-numeric index, or no row, gives null
	 * with "Employer info not found"; operateOnEmployer1601c uses it to confirm the employer
	 * exists.
	 */
	public Vector getEmployerTaxInfo(DBOperation dbOP, HttpServletRequest req, String strEmployerIndex){
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;
		
		WebInterface WI = new WebInterface(req);
		
		if(strEmployerIndex == null || strEmployerIndex.length() == 0) 
			strEmployerIndex = WI.fillTextValue("employer_index");

		if(strEmployerIndex == null || strEmployerIndex.length() == 0){
			strErrMsg = "Employer info not found";
			return null;
		}
		
		if(!allNumericOrNull(strEmployerIndex)){
			strErrMsg = "Employer info not found";
			return null;
		}
		
		try {
			strSQLQuery = "select employer_index, is_default, employer_type, address, zip_code, "+ //5
				" telephone_no, sss_no, tin, philhealth, peraa_code, "+ //10
				" agency_code, region_code, employer_name, rdo_code from pr_employer_profile "+
				" where is_del = 0 and employer_index = "+strEmployerIndex;
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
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
				vRetResult.addElement(rs.getString(14));
			}
			
			rs.close();
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "Employer info not found";
				return null;
			}
		}catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
					strErrorToLog, "PRTaxReport", "getEmployerTaxInfo(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		
		return vRetResult;
	}
	
	/**
	 * Reads, soft-deletes, inserts or updates the pr_monthly_return row of one employer for
	 * year_of and month_of. iAction 4 returns the stored return as a 64-element Vector or an empty
	 * one; 0 sets is_valid = 0 on the row named by info_index; 1 inserts and 2 updates that row
	 * from request values. Writes return an empty Vector on success, other action values change
	 * nothing, and failures return null with strErrMsg set.
	 */
	public Vector operateOnEmployer1601c(DBOperation dbOP, HttpServletRequest req, int iAction){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");	
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		WebInterface WI = new WebInterface(req);
		
		Vector vEmployerInfo = null;
		
		String strSQLQuery = null;		
		
		String strEmployerIndex = WI.fillTextValue("employer_index");
		if(strEmployerIndex == null || strEmployerIndex.length() == 0){
			strErrMsg = "Employer Info not found";
			return null;
		}
		
		String strTaxYear = WI.fillTextValue("year_of");
		if(strTaxYear.length() == 0){
			strErrMsg = "Please select/enter year";
			return null;
		}
		
		String strTaxMonth = WI.fillTextValue("month_of");
		if(strTaxMonth.length() == 0){
			strErrMsg = "Please select month";
			return null;
		}
	
		//get employer information.. 
		vEmployerInfo = getEmployerTaxInfo(dbOP, req, strEmployerIndex);
		// getEmployerTaxInfo has already stored its own message when the employer is missing or
		// invalid, so this returns null without overwriting it.
		if(vEmployerInfo == null || vEmployerInfo.size() == 0)
			return null;
		
		// Employer, year and month are spliced into each statement of the method, so they are
		// checked here, after the employer lookup.
		if(!allNumericOrNull(strEmployerIndex, strTaxYear, strTaxMonth)){
			strErrMsg = "Invalid year or month";
			return null;
		}
	
		if(iAction == 4){//view details.
			try {
				String strTemp = null;
				String strTemp2 = null;
				int i = 0;
				// One valid return per employer, year and month is read. Columns 1 to 37 each
				// become one element, amounts formatted and dates 32 and 36 converted; then come
				// three month and year pairs, three dates paid, three validations, three bank
				// codes and twelve amounts, 64 elements in all.
				strSQLQuery = "select return_index, return_month, return_year, is_amended, attached_sheet, "+//5
					" has_withheld, rdo_code, business_line, is_on_relief, relief_details, "+//5
					" atc_code, total_comp, non_tax_comp, taxable_comp, to_be_withheld, "+//5
					" adjustment, for_remittance, prev_remittance, tax_due, surcharge, " +//5
					" interest, compromise, total_penalty, final_due, signatory, "+//5
					" position, agent_tin, accreditation_no, cash_amt, check_drawee, "+//5
					" check_no, check_date, check_amt, other_drawee, other_no, "+//5
					" other_date, other_amt, month_year1, month_year2, month_year3, "+//5
					" date_paid_1, date_paid_2, date_paid_3, validation_1, validation_2, "+//5
					" validation_3, bank_code_1, bank_code_2, bank_code_3, tax_paid_1, "+//5
					" tax_paid_2, tax_paid_3, tax_due_1, tax_due_2, tax_due_3,  "+
					" adjust_1, adjust_2, adjust_3, adjust_prev_1, adjust_prev_2, "+//5
					" adjust_prev_3 "+
 					" from pr_monthly_return where employer_index = "+strEmployerIndex+
						" and return_year = "+strTaxYear+" and return_month = "+strTaxMonth+
						" and is_valid = 1 ";
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));//return month
					vRetResult.addElement(rs.getString(3));//return year
					vRetResult.addElement(rs.getString(4));//is amended
					vRetResult.addElement(rs.getString(5));//attached sheet
					vRetResult.addElement(rs.getString(6));//has withheld
					vRetResult.addElement(rs.getString(7));//RDO code
					vRetResult.addElement(rs.getString(8));//line of business
					vRetResult.addElement(rs.getString(9));//is on relief
					vRetResult.addElement(rs.getString(10));//relief details

					vRetResult.addElement(rs.getString(11));//atc code
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(12), 2));//total comp
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(13), 2));//non tax
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(14), 2));//taxable
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(15), 2));//to be withheld
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(16), 2));//adjustment
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(17), 2));//for remittance
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(18), 2));//prev
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(19), 2));//tax due

					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(20), 2));//surcharge
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(21), 2));//interest
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(22), 2));//compromise
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(23), 2));//total penalty
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(24), 2));//final due
					
					vRetResult.addElement(rs.getString(25));//signatory
					vRetResult.addElement(rs.getString(26));//position
					vRetResult.addElement(rs.getString(27));//agent TIN
					vRetResult.addElement(rs.getString(28));//accreditation no.

					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(29), 2));//cash amt
					vRetResult.addElement(rs.getString(30));//check drawee
					vRetResult.addElement(rs.getString(31));//check no.
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(32)));//check date
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(33), 2));//check amt
					vRetResult.addElement(rs.getString(34));//other drawee
					vRetResult.addElement(rs.getString(35));//other no.
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(36)));//other date
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(37), 2));//other amt
					
					//month_year is stored as yyyy followed by the month; add month then year.
					for(i = 38; i <= 40; ++i){
						strTemp = rs.getString(i);
						if(strTemp != null){
							// The first four characters are taken as the year and the rest as the
							// month, and the month is added first; a NULL column gives two nulls.
							strTemp2 = strTemp.substring(4, strTemp.length());
							strTemp  = strTemp.substring(0, 4);						
						}else
							strTemp2 = null;
												
						vRetResult.addElement(strTemp2);
						vRetResult.addElement(strTemp);
					}
					
					for(i = 41; i <= 43; ++i)
						vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(i)));//date paid
					
					for(i = 44; i <= 46; ++i)
						vRetResult.addElement(rs.getString(i));//validation
					
					for(i = 47; i <= 49; ++i)
						vRetResult.addElement(rs.getString(i));//bank code
					
					// For tax paid, tax due, adjustment and previous adjustment, a value of zero
					// or less, including a NULL column that getDouble reads as 0, is returned as
					// null rather than a formatted amount.
					for(i = 50; i <= 52; ++i){
						if(rs.getDouble(i) > 0)
							strTemp = CommonUtil.formatFloat(rs.getDouble(i), 2);
						else
							strTemp = null;
						vRetResult.addElement(strTemp);//tax paid
					}
					
					for(i = 53; i <= 55; ++i){
						if(rs.getDouble(i) > 0)
							strTemp = CommonUtil.formatFloat(rs.getDouble(i), 2);
						else
							strTemp = null;
						vRetResult.addElement(strTemp);//tax due
					}
					
					for(i = 56; i <= 58; ++i){
						if(rs.getDouble(i) > 0)
							strTemp = CommonUtil.formatFloat(rs.getDouble(i), 2);
						else
							strTemp = null;
						vRetResult.addElement(strTemp);//adjustment
					}
					
					for(i = 59; i <= 61; ++i){
						if(rs.getDouble(i) > 0)
							strTemp = CommonUtil.formatFloat(rs.getDouble(i), 2);
						else
							strTemp = null;
						vRetResult.addElement(strTemp);//previous adjustment
					}
					
					
				}				
				rs.close();
				return vRetResult;
			}catch(SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_monthly_return TABLE",
						strErrorToLog, "PRTaxReport", "operateOnEmployer1601c(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}
		
		// As for the 2316 form, delete and edit find the row only by info_index, which must be
		// present and numeric.
		String strInfoIndex = WI.fillTextValue("info_index");
		if((iAction == 0 || iAction == 2) && strInfoIndex.length() == 0){
			strErrMsg = "Reference index not found";
			return null;
		}
		
		if((iAction == 0 || iAction == 2) && !allNumericOrNull(strInfoIndex)){
			strErrMsg = "Invalid reference index";
			return null;
		}
		
		// The row stays with is_valid = 0, so it no longer blocks a new insert for the same
		// employer and month.
		if(iAction == 0){
			strSQLQuery = "update pr_monthly_return set is_valid = 0 where return_index = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null, false) < 0){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
						strErrorToLog, "PRTaxReport", "operateOnEmployer1601c(..)");
				System.out.println(strSQLQuery);
				return null;
			}
		}
		
		if(iAction == 1 || iAction == 2){
			// The session's login_log_index and the table name are passed to
			// executeUpdateWithTrans for insert and update, unlike the delete above, which passes
			// nulls.
			String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
			String strIsAmended = WI.fillTextValue("is_amended");
			strIsAmended = WI.getStrValue(strIsAmended, "0");
			String strHasWithheld = WI.fillTextValue("has_withheld");
			strHasWithheld = WI.getStrValue(strHasWithheld, "0");
			String strRdoCode = WI.fillTextValue("rdo_code");
			if(strRdoCode.length() == 0){
				strErrMsg = "Enter RDO Code";
				return null;
			}
			strRdoCode = WI.getInsertValueForDB(strRdoCode, true, null);		
		
			String strAttachedSht = WI.fillTextValue("addl_sheets");
			strAttachedSht = WI.getStrValue(strAttachedSht, "0");
			
			String strBusinessLine = WI.fillTextValue("business_line");
			strBusinessLine = WI.getInsertValueForDB(strBusinessLine, true, null);
			// A null from getInsertValueForDB is treated as a blank entry, which makes
			// business_line, signatory and position required.
			if(strBusinessLine == null){
				strErrMsg = "Enter line of business";
				return null;
			}
			String strOnRelief = WI.fillTextValue("is_on_relief");
			strOnRelief = WI.getStrValue(strOnRelief, "0");
			String strReliefDtls = WI.fillTextValue("relief_details");
			strReliefDtls = WI.getInsertValueForDB(strReliefDtls, true, null);
			// relief_details is required only when is_on_relief is exactly "1".
			if(strOnRelief.equals("1") && strReliefDtls == null){
				strErrMsg = "Enter relief details";
				return null;
			}
			
			String strAtcCode = WI.fillTextValue("atc_code");
			strAtcCode = WI.getInsertValueForDB(strAtcCode, true, null);
			String strTotalComp = WI.fillTextValue("total_comp");
			strTotalComp = WI.getStrValue(strTotalComp, "0");
			
			String strNonTaxComp = WI.fillTextValue("non_tax_comp");
			strNonTaxComp = WI.getStrValue(strNonTaxComp, "0");
			String strTaxableComp = WI.fillTextValue("taxable_comp");
			strTaxableComp = WI.getStrValue(strTaxableComp, "0");
			String strToWithhold = WI.fillTextValue("to_be_withheld");
			strToWithhold = WI.getStrValue(strToWithhold, "0");
			String strAdjustment = WI.fillTextValue("adjustment");
			strAdjustment = WI.getStrValue(strAdjustment, "0");
			String strForRemit = WI.fillTextValue("for_remittance");
			strForRemit = WI.getStrValue(strForRemit, "0");
			String strPrevRemittance = WI.fillTextValue("prev_remittance");
			strPrevRemittance = WI.getStrValue(strPrevRemittance, "0");		
			String strTaxDue = WI.fillTextValue("tax_due");
			strTaxDue = WI.getStrValue(strTaxDue, "0");
			String strSurcharge = WI.fillTextValue("surcharge");
			strSurcharge = WI.getStrValue(strSurcharge, "0");
			String strInterest = WI.fillTextValue("interest");
			strInterest = WI.getStrValue(strInterest, "0");
			String strCompromise = WI.fillTextValue("compromise");
			strCompromise = WI.getStrValue(strCompromise, "0");
			String strTotPenalty = WI.fillTextValue("total_penalty");
			strTotPenalty = WI.getStrValue(strTotPenalty, "0");
			String strFinalDue = WI.fillTextValue("final_due");
			strFinalDue = WI.getStrValue(strFinalDue, "0");
			
			// Each month_year value is the year text followed by the month text, so month 3 after
			// a four-digit year gives a five-character number and month 12 a six-character one; if
			// either part is blank the column gets NULL. View splits it back at position 4.
			String strMonth1 = WI.fillTextValue("month_1");
			String strYear1 = WI.fillTextValue("year_1");
			if(strMonth1.length() >0 && strYear1.length() > 0)
				strMonth1 = strYear1+strMonth1;
			else	
				strMonth1 = null;
			
			String strMonth2 = WI.fillTextValue("month_2");
			String strYear2 = WI.fillTextValue("year_2");
			if(strMonth2.length() >0 && strYear2.length() > 0)
				strMonth2 = strYear2+strMonth2;
			else	
				strMonth2 = null;
			
			String strMonth3 = WI.fillTextValue("month_3");
			String strYear3 = WI.fillTextValue("year_3");
			if(strMonth3.length() >0 && strYear3.length() > 0)
				strMonth3 = strYear3+strMonth3;
			else	
				strMonth3 = null;
			
			String strDatePaid1 = WI.fillTextValue("date_paid_1");
			strDatePaid1 = WI.getInsertValueForDB(strDatePaid1, true, null);
			String strDatePaid2 = WI.fillTextValue("date_paid_2");
			strDatePaid2 = WI.getInsertValueForDB(strDatePaid2, true, null);
			String strDatePaid3 = WI.fillTextValue("date_paid_3");
			strDatePaid3 = WI.getInsertValueForDB(strDatePaid3, true, null);
			
			String strValidation1 = WI.fillTextValue("validation_1");
			strValidation1 = WI.getInsertValueForDB(strValidation1, true, null);
			String strValidation2 = WI.fillTextValue("validation_2");
			strValidation2 = WI.getInsertValueForDB(strValidation2, true, null);
			String strValidation3 = WI.fillTextValue("validation_3");
			strValidation3 = WI.getInsertValueForDB(strValidation3, true, null);
			
			String strBankCode1 = WI.fillTextValue("bank_code_1");
			strBankCode1 = WI.getInsertValueForDB(strBankCode1, true, null);
			String strBankCode2 = WI.fillTextValue("bank_code_2");
			strBankCode2 = WI.getInsertValueForDB(strBankCode2, true, null);
			String strBankCode3 = WI.fillTextValue("bank_code_3");
			strBankCode3 = WI.getInsertValueForDB(strBankCode3, true, null);
			
			String strTaxPaid1 = WI.fillTextValue("tax_paid_1");
			// Tax paid, tax due and adjustment fields use getInsertValueForDB with false instead
			// of true and are then included in the numeric check, so what that call returns must
			// be numeric or null.
			strTaxPaid1 = WI.getInsertValueForDB(strTaxPaid1, false, null);
			String strTaxPaid2 = WI.fillTextValue("tax_paid_2");
			strTaxPaid2 = WI.getInsertValueForDB(strTaxPaid2, false, null);
			String strTaxPaid3 = WI.fillTextValue("tax_paid_3");
			strTaxPaid3 = WI.getInsertValueForDB(strTaxPaid3, false, null);
			
			String strTaxDue1 = WI.fillTextValue("tax_due_1");
			strTaxDue1 = WI.getInsertValueForDB(strTaxDue1, false, null);
			String strTaxDue2 = WI.fillTextValue("tax_due_2");
			strTaxDue2 = WI.getInsertValueForDB(strTaxDue2, false, null);
			String strTaxDue3 = WI.fillTextValue("tax_due_3");
			strTaxDue3 = WI.getInsertValueForDB(strTaxDue3, false, null);
			
			String strAdjust1 = WI.fillTextValue("adjust_1");
			strAdjust1 = WI.getInsertValueForDB(strAdjust1, false, null);
			String strAdjust2 = WI.fillTextValue("adjust_2");
			strAdjust2 = WI.getInsertValueForDB(strAdjust2, false, null);
			String strAdjust3 = WI.fillTextValue("adjust_3");
			strAdjust3 = WI.getInsertValueForDB(strAdjust3, false, null);
			
			String strPrevAdjust1 = WI.fillTextValue("adjust_prev_1");
			strPrevAdjust1 = WI.getInsertValueForDB(strPrevAdjust1, false, null);
			String strPrevAdjust2 = WI.fillTextValue("adjust_prev_2");
			strPrevAdjust2 = WI.getInsertValueForDB(strPrevAdjust2, false, null);
			String strPrevAdjust3 = WI.fillTextValue("adjust_prev_3");
			strPrevAdjust3 = WI.getInsertValueForDB(strPrevAdjust3, false, null);
			
			String strSignatory = WI.fillTextValue("signatory");
			strSignatory = WI.getInsertValueForDB(strSignatory, true, null);
			if(strSignatory == null){
				strErrMsg = "Enter signatory/authorized representative";
				return null;
			}
			String strPosition = WI.fillTextValue("position");
			strPosition = WI.getInsertValueForDB(strPosition, true, null);
			if(strPosition == null){
				strErrMsg = "Enter position of the signatory";
				return null;
			}
			
			String strAgentTin = WI.fillTextValue("agent_tin");
			strAgentTin = WI.getInsertValueForDB(strAgentTin, true, null);
			String strAccreditNo = WI.fillTextValue("accreditation_no");
			strAccreditNo = WI.getInsertValueForDB(strAccreditNo, true, null);
			
			String strCash = WI.fillTextValue("cash_amt");
			strCash = WI.getStrValue(strCash, "0");
			String strChkDrawee = WI.fillTextValue("check_drawee");
			strChkDrawee = WI.getInsertValueForDB(strChkDrawee, true, null);
			String strChkNo = WI.fillTextValue("check_no");
			strChkNo = WI.getInsertValueForDB(strChkNo, true, null);
			// check_date is converted like the other dates: a blank stays blank, and a value that
			// convertTOSQLDateFormat cannot convert stops the request.
			String strChkDate = WI.fillTextValue("check_date");
			if(strChkDate.length() > 0){
				strChkDate = ConversionTable.convertTOSQLDateFormat(strChkDate);
				if(strChkDate == null || strChkDate.length() == 0){
					strErrMsg = "Invalid other date format";
					return null;
				}
			}
			strChkDate = WI.getInsertValueForDB(strChkDate, true, null);		
			String strChkAmount = WI.fillTextValue("check_amt");
			strChkAmount = WI.getStrValue(strChkAmount, "0");
			
			String strOtherDrawee = WI.fillTextValue("other_drawee");
			strOtherDrawee = WI.getInsertValueForDB(strOtherDrawee, true, null);
			String strOtherNo = WI.fillTextValue("other_no");
			strOtherNo = WI.getInsertValueForDB(strOtherNo, true, null);
			String strOtherDate = WI.fillTextValue("other_date");
			if(strOtherDate.length() > 0){
				strOtherDate = ConversionTable.convertTOSQLDateFormat(strOtherDate);
				if(strOtherDate == null || strOtherDate.length() == 0){
					strErrMsg = "Invalid other date format";
					return null;
				}
			}
			strOtherDate = WI.getInsertValueForDB(strOtherDate, true, null);
			String strOtherAmt = WI.fillTextValue("other_amt");
			strOtherAmt = WI.getStrValue(strOtherAmt, "0");
			
			// Every value spliced into the SQL outside getInsertValueForDB with true is checked
			// here; the month_year values are checked after being joined, so the combined text
			// must parse as a number.
			if(!allNumericOrNull(strIsAmended, strAttachedSht, strHasWithheld, strOnRelief, strTotalComp,
					strNonTaxComp, strTaxableComp, strToWithhold, strAdjustment, strForRemit,
					strPrevRemittance, strTaxDue, strSurcharge, strInterest, strCompromise,
					strTotPenalty, strFinalDue, strMonth1, strMonth2, strMonth3,
					strTaxPaid1, strTaxPaid2, strTaxPaid3, strTaxDue1, strTaxDue2, strTaxDue3,
					strAdjust1, strAdjust2, strAdjust3, strPrevAdjust1, strPrevAdjust2, strPrevAdjust3,
					strCash, strChkAmount, strOtherAmt)){
				strErrMsg = "Invalid numeric value";
				return null;
			}
			
			try {
				if(iAction == 1){//save.
					// Only one valid return per employer, year and month is allowed; a
					// soft-deleted one does not block.
					strSQLQuery = "select return_index from pr_monthly_return where is_valid = 1 "+
						" and return_year = "+strTaxYear+" and return_month = "+strTaxMonth+
						" and employer_index = "+strEmployerIndex;
							
					strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
					if(strSQLQuery != null){
						strErrMsg = "Existing record found for the employer";
						return null;
					}
					// The value list must match the column list position by position; created_by
					// is the session user and create_date the quoted getTodaysDate text.
					strSQLQuery = "insert into pr_monthly_return(employer_index, return_month, return_year, "+
							" is_amended, attached_sheet, has_withheld, rdo_code, business_line, "+
							" is_on_relief, relief_details, atc_code, total_comp, non_tax_comp, "+
							" taxable_comp, to_be_withheld, adjustment, for_remittance, prev_remittance, "+
							" tax_due, surcharge, interest, compromise, total_penalty, final_due, "+
							" signatory, position, agent_tin, accreditation_no, cash_amt, check_drawee, "+
							" check_no, check_date, check_amt, other_drawee, other_no, other_date, "+
							" other_amt, create_date, created_by, month_year1, month_year2, month_year3, "+
							" date_paid_1, date_paid_2, date_paid_3, validation_1, validation_2, "+
							" validation_3, bank_code_1, bank_code_2, bank_code_3, tax_paid_1, "+
							" tax_paid_2, tax_paid_3, tax_due_1, tax_due_2, tax_due_3, adjust_1, "+
							" adjust_2, adjust_3, adjust_prev_1, adjust_prev_2, adjust_prev_3) "+
						" values("+strEmployerIndex+", "+strTaxMonth+", "+strTaxYear+", "+strIsAmended+", "+
							" "+strAttachedSht+", "+strHasWithheld+", "+strRdoCode+", "+strBusinessLine+", "+
							" "+strOnRelief+", "+strReliefDtls+", "+strAtcCode+", "+strTotalComp+", "+
							" "+strNonTaxComp+", "+strTaxableComp+", "+strToWithhold+", "+strAdjustment+", "+
							" "+strForRemit+", "+strPrevRemittance+", "+strTaxDue+", "+strSurcharge+", "+
							" "+strInterest+", "+strCompromise+", "+strTotPenalty+", "+strFinalDue+", "+
							" "+strSignatory+", "+strPosition+", "+strAgentTin+", "+strAccreditNo+", "+
							" "+strCash+", "+strChkDrawee+", "+strChkNo+", "+strChkDate+", "+strChkAmount+", "+
							" "+strOtherDrawee+", "+strOtherNo+", "+strOtherDate+", "+strOtherAmt+", '"+
							WI.getTodaysDate()+"', "+strAuthID+", "+strMonth1+", "+strMonth2+", "+strMonth3+", "+
							" "+strDatePaid1+", "+strDatePaid2+", "+strDatePaid3+", "+strValidation1+", "+
							" "+strValidation2+", "+strValidation3+", "+strBankCode1+", "+strBankCode2+", "+
							" "+strBankCode3+", "+strTaxPaid1+", "+strTaxPaid2+", "+strTaxPaid3+", "+
							" "+strTaxDue1+", "+strTaxDue2+", "+strTaxDue3+", "+strAdjust1+", "+
							" "+strAdjust2+", "+strAdjust3+", "+strPrevAdjust1+", "+strPrevAdjust2+", "+
							" "+strPrevAdjust3+")";
				}else{//edit
					// The update leaves employer_index, return_month and return_year as stored and
					// changes only the row named by info_index.
					strSQLQuery = "update pr_monthly_return set "+
						" is_amended = "+strIsAmended+", attached_sheet = "+strAttachedSht+", "+
						" has_withheld = "+strHasWithheld+", rdo_code = "+strRdoCode+", "+
						" business_line = "+strBusinessLine+", is_on_relief = "+strOnRelief+", "+
						" relief_details = "+strReliefDtls+", atc_code = "+strAtcCode+", "+
						" total_comp = "+strTotalComp+", non_tax_comp = "+strNonTaxComp+", "+
						" taxable_comp = "+strTaxableComp+", to_be_withheld = "+strToWithhold+", "+
						" adjustment = "+strAdjustment+", for_remittance = "+strForRemit+", "+
						" prev_remittance = "+strPrevRemittance+", tax_due = "+strTaxDue+", "+
						" surcharge = "+strSurcharge+", interest = "+strInterest+", "+
						" compromise = "+strCompromise+", total_penalty = "+strTotPenalty+", "+
						" final_due = "+strFinalDue+", signatory = "+strSignatory+", "+
						" position = "+strPosition+", agent_tin = "+strAgentTin+", "+
						" accreditation_no = "+strAccreditNo+", cash_amt = "+strCash+", "+
						" check_drawee = "+strChkDrawee+", check_no = "+strChkNo+", "+
						" check_date = "+strChkDate+", check_amt = "+strChkAmount+", "+
						" other_drawee = "+strOtherDrawee+", other_no = "+strOtherNo+", "+
						" other_date = "+strOtherDate+", other_amt = "+strOtherAmt+", "+
						" month_year1 = "+strMonth1+", month_year2 = "+strMonth2+", month_year3 = "+strMonth3+", "+
						" date_paid_1 = "+strDatePaid1+", date_paid_2 = "+strDatePaid2+", date_paid_3 = "+strDatePaid3+", "+
						" validation_1 = "+strValidation1+", validation_2 = "+strValidation2+", "+
						" validation_3 = "+strValidation3+", bank_code_1 = "+strBankCode1+", "+
						" bank_code_2 = "+strBankCode2+", bank_code_3 = "+strBankCode3+", "+
						" tax_paid_1 = "+strTaxPaid1+", tax_paid_2 = "+strTaxPaid2+", "+
						" tax_paid_3 = "+strTaxPaid3+", "+
						" tax_due_1 = "+strTaxDue1+", tax_due_2 = "+strTaxDue2+", "+
						" tax_due_3 = "+strTaxDue3+", "+
						" adjust_1 = "+strAdjust1+", adjust_2 = "+strAdjust2+", "+
						" adjust_3 = "+strAdjust3+", adjust_prev_1 = "+strPrevAdjust1+", "+
						" adjust_prev_2 = "+strPrevAdjust2+", adjust_prev_3 = "+strPrevAdjust3+", "+
						" last_mod_date = '"+WI.getTodaysDate()+"', last_mod_by = "+strAuthID+
						" where return_index = "+strInfoIndex;
				}
				// A negative result is turned into an SQLException so the shared catch handles
				// insert and update failures alike.
				if(dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "pr_monthly_return", true) < 0) 
					throw new SQLException();
				
			}catch(SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
						strErrorToLog, "PRTaxReport", "operateOnEmployer1601c(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}
		
		return vRetResult;
	}
	
	/**
	 * Totals one employer's payroll for year_of and month_of: element 0 is the employer profile
	 * Vector, followed by gross salary, non-taxable (gross minus taxable), taxable income and tax
	 * withheld, each a two-decimal string. Employees are first gathered into a temporary table
	 * with their college and department so that pr_employer_mapping can decide which of them
	 * belong to the employer.
	 */
	public Vector getMonthlyReturnValue(DBOperation dbOP, HttpServletRequest req, String strEmployerIndex){
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;
		WebInterface WI = new WebInterface(req);
		
		if(strEmployerIndex == null || strEmployerIndex.length() == 0) 
			strEmployerIndex = WI.fillTextValue("employer_index");

		String strYearOf = WI.fillTextValue("year_of");
		String strMonthOf = WI.fillTextValue("month_of");		
		
		if(strEmployerIndex == null || strEmployerIndex.length() == 0){
			strErrMsg = "Select employer";
			return null;
		}
		
		// Employer, year and month must be numeric; an empty year or month fails here.
		if(!allNumericOrNull(strEmployerIndex, strYearOf, strMonthOf)){
			strErrMsg = "Invalid employer, year or month";
			return null;
		}
		
		CreateTable CT = new CreateTable();
		// createUniqueTable returns the new table's name; each of the three exits after this
		// point, success, missing profile or SQLException, drops it again.
		String strTempTable = CT.createUniqueTable(dbOP, " (u_index int, c_index_ int, d_index_ int)");
		if(strTempTable == null){
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}
		
		try {
			// One row per employee, college and department among valid info_faculty_basic rows;
			// the GROUP BY removes duplicates.
			strSQLQuery = "insert into "+strTempTable+" select user_table.user_index, c_index, d_index "+
				" from info_faculty_basic " +
				" join user_table on (user_table.user_index = info_faculty_basic.user_index) " +
				" where info_faculty_basic.is_valid = 1";
			
			// Unless inc_resigned is set, only accounts with no expire_date or one today or later
			// are included, measured against today's date rather than the selected month.
			if(WI.fillTextValue("inc_resigned").length() == 0)
				strSQLQuery += " and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') ";
					
			strSQLQuery += " group by user_table.user_index, c_index, d_index";
			
			// A negative result becomes an SQLException so the catch below drops the table and
			// logs the statement.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
					
			//update c_index_ and d_index_ value..
			strSQLQuery = "update "+strTempTable+" set d_index_ = 0 where c_index_ > 0";
			// Where an employee has a college, the department is set to 0, so those employees
			// match pr_employer_mapping rows with that college and d_index 0.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
			// A NULL college becomes 0 so the equality test against pr_employer_mapping.c_index
			// can match; a NULL never compares equal in SQL.
			strSQLQuery = "update "+strTempTable+" set c_index_ = 0 where c_index_ is null";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
			
			Vector vEmployer = null;
			// The employer profile comes from PRRemittance.operateOnEmployerProfile with action 3;
			// a null or empty result drops the table and ends the method.
			vEmployer = new PRRemittance(req).operateOnEmployerProfile(dbOP, 3, strEmployerIndex);
			if(vEmployer == null || vEmployer.size() == 0){
				strErrMsg = "Employer profile not found";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			//get taxable and non taxable amount based on the selected one. 
			
			strSQLQuery = "select sum(gross_salary), sum(taxable_income), sum(tax_deduction) "+
				" from pr_edtr_manual "+ 
				" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) " +
				" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
				" join "+strTempTable+" on (pr_edtr_manual.user_index = u_index) "+
				" where pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0 "+
				" and tax_deduction > 0 and year_of = "+strYearOf+ " and month_of = "+strMonthOf;
			
			// If element 1 of the profile is "1", the employer takes every employee whose college
			// and department are not mapped to a different employer; otherwise only employees
			// mapped to this employer count. Only valid, undeleted salary rows of the selected
			// month and year with tax_deduction above zero are summed.
			if(((String)vEmployer.elementAt(1)).equals("1"))//get for unmapped..				
				strSQLQuery += " and not exists(select * from pr_employer_mapping "+
					"     where pr_employer_mapping.c_index = c_index_ " +
					"     and pr_employer_mapping.d_index = d_index_ "+
					" and employer_index <> "+strEmployerIndex+")";
			else//get for mapped..				
				strSQLQuery += " and exists(select * from pr_employer_mapping "+
					"     where pr_employer_mapping.c_index = c_index_ " +
					"     and pr_employer_mapping.d_index = d_index_ "+
					" and employer_index = "+strEmployerIndex+")";
			
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(1), 2));//gross salary
				// Non-taxable is derived, not stored: gross 50000 with taxable 42000 gives 8000.
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(1) - rs.getDouble(2), 2));//non taxable
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(2), 2));//taxable
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(3), 2));//withholding.
				
			}rs.close();			
			
			// The profile Vector goes in front, so the four amounts sit at indices 1 to 4. With no
			// matching salary rows the sums are NULL, which getDouble reads as 0, so the amounts
			// come back as zero.
			vRetResult.insertElementAt(vEmployer, 0);
				
		}catch(SQLException sqlE){
			CT.dropUniqueTable(dbOP, strTempTable);
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
					strErrorToLog, "PRTaxReport", "getPersonalTaxInfo(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		
		//drop the unique table.. 
		CT.dropUniqueTable(dbOP, strTempTable);
		return vRetResult;
	}

		/**
		 * Lists employees for the pr_mwe list and adds them to it or removes them from it. iAction
		 * 4 pages through either the employees already in pr_mwe (with_schedule "1") or the active
		 * ones not yet in it, nine elements per employee. Actions 1 and 0 both walk the submitted
		 * rows, inserting the ticked ones when with_schedule is not "1" and deleting them when it
		 * is; a write returns an empty Vector.
		 */
		public Vector operateOnMinimumWageEarners(DBOperation dbOP, HttpServletRequest req, int iAction){
			String strAuthID = (String)req.getSession(false).getAttribute("userIndex");	
			if(strAuthID == null){
				strErrMsg = "You are logged out by system. Please login again.";
				return null;
			}
		
			Vector vRetResult = new Vector();
			String strSQLQuery = null;
	
			WebInterface WI = new WebInterface(req);
			
			// jumpto names the page to show; a missing value or "0" becomes page 1.
			String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
	
			// A print request or view_all sets defSearchSize to 0 for the paged query, and this
			// stays on the instance for later calls.
			if(req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") ==0)
				this.defSearchSize = 0;
			if(WI.fillTextValue("view_all").length() > 0)
				this.defSearchSize = 0;
	
			if(strJumpTo.compareTo("0") == 0)
				strJumpTo = "1";
				
	
			String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
			// employee_category "1" keeps teaching_staff = 1, any other non-empty value keeps
			// teaching_staff 0 or 2, and an empty value adds no filter.
			String strEmpCatg = WI.fillTextValue("employee_category");
			if(strEmpCatg.length() ==0)
				strEmpCatg ="";
			else
				if(strEmpCatg.equals("1"))
					strEmpCatg = " and teaching_staff = 1 ";
				else
					strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
			
			
			 String strCon = null;
	                String[] astrFieldName = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX", 
	                "info_faculty_basic.D_INDEX"};
	                String[] astrFieldValue = {WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), 
	                WI.fillTextValue("d_index")};
	                String[] astrCon = {"=", "=", "="};
	                boolean[] abolIsString = {false, false, false};
	                // constructCondition from ConstructSearch builds the filter on pt_ft, C_INDEX
	                // and D_INDEX from the request, each compared with "=" and with abolIsString
	                // false for all three.
	                strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
	
	                // The department filter doubles single quotes before splicing the text into a
	                // prefix LIKE, so a quote in the name is matched as part of the prefix.
	                if (WI.fillTextValue("dept_filter").length() > 0) 
	                        strCon += " and department.d_name like '"+ WI.fillTextValue("dept_filter").replace("'", "''") +"%' ";
	
	                String strSortCon = null;
	                String[] astrSortByFieldName = {
	                                WI.fillTextValue("sort_by1"),
	                                WI.fillTextValue("sort_by2"),
	                                WI.fillTextValue("sort_by3")				};
	
	                String[] astrAscDesc = {
	                                WI.fillTextValue("sort_by1_con"),
	                                WI.fillTextValue("sort_by2_con"),
	                                WI.fillTextValue("sort_by3_con")				};
	
	                // Up to three sort columns and directions come from the request; when none are
	                // chosen the list is ordered by last name.
	                strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
	                if(strSortCon.length() ==0) 
	                        strSortCon = " order by lname ";
	                
	                // When emp_id is given, strCon is replaced rather than extended, so the pt_ft,
	                // college, department and dept_filter conditions are dropped and only that
	                // employee is listed; an emp_id that cannot be mapped stops with an error.
	                if(WI.fillTextValue("emp_id").length() > 0) {
	                	if(strEmpIndex == null || strEmpIndex.length() == 0){
	                		strErrMsg = "Invalid employee ID";
	                		return null;
	                	}
	                	strCon = " and user_table.user_index = "+strEmpIndex;
	                }
	
				if(iAction == 4){
					try{
						// With with_schedule "1" the list comes from pr_mwe, excludes deleted
						// accounts and shows c_name; otherwise it lists valid, unexpired employees
						// not yet in pr_mwe and shows c_code. Both select two null columns so each
						// row has nine elements.
						if(WI.fillTextValue("with_schedule").equals("1")){	                    
							strSQLQuery = "select pr_mwe.user_index, id_number, fname, mname, lname, c_name, "+
													"  d_name, null, null from pr_mwe " +
													" join user_table on (pr_mwe.user_index = user_table.user_index) "+
													" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
													" left join college on (info_faculty_basic.c_index = college.c_index) "+
													" left join department on (info_faculty_basic.d_index = department.d_index) "+
													" where user_table.is_valid = 1 and user_table.is_del = 0 "+
													" and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') "+
													strEmpCatg +strCon+strSortCon;
						} else {
							strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, c_code, d_name, "+
											 " null, null from user_table "+
											 " join info_faculty_basic on (info_faculty_basic.user_index = user_table.user_index) "+
											 " left join college on (college.c_index = info_faculty_basic.c_index) "+
											 " left join department on (department.d_index = info_faculty_basic.d_index) "+
											 " where user_table.is_valid = 1 "+ strEmpCatg+
											 strCon+  	
											 " and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') "+
											 " and not exists(select user_index from pr_mwe "+
						    									"     where pr_mwe.user_index = user_table.user_index) "+
											 strSortCon;
						}
						// executeQuery pages with strJumpTo and defSearchSize; an empty page is
						// reported as "No result found".
						vRetResult = executeQuery(strSQLQuery, 9, dbOP, strJumpTo, this.defSearchSize);
						if(vRetResult == null || vRetResult.size() == 0){
							strErrMsg = "No result found";
							return null;
						}			
					}catch(SQLException sqlE){
						strErrMsg = "Error in Connection. Please try again.";
						String strErrorToLog = "Error in sql Query : "+strSQLQuery;
						ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
								strErrorToLog, "PReDTRME", "operateOnMinimuWageEarnier(..)");
						sqlE.printStackTrace();
						System.out.println(strSQLQuery);
						return null;
					}		
				}
				
				//delete or upload.. values.. 
				if(iAction == 1 || iAction == 0){
					// emp_count bounds the loop, and the rows are read as user_1, save_1 and so
					// on.
					int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
					PreparedStatement pstInsert = null;
					PreparedStatement pstUpdate = null;
					try{
						strSQLQuery = "insert into pr_mwe(user_index) values (?)";						
						pstInsert = dbOP.getPreparedStatement(strSQLQuery);
										
						strSQLQuery = "delete from pr_mwe where user_index = ? ";
						pstUpdate = dbOP.getPreparedStatement(strSQLQuery);
						
						// The loop runs from 1 to emp_count − 1, so emp_count must be one more
						// than the last row number: an emp_count of 4 handles rows 1, 2 and 3. A
						// row is acted on only when its save_ value is non-empty, and its
						// statement runs inside the loop, one per ticked row.
						for(int i = 1; i < iMaxItems; ++i){
							strEmpIndex = WI.fillTextValue("user_"+i);
							if(WI.fillTextValue("save_"+i).length() != 0) {
								if(!WI.fillTextValue("with_schedule").equals("1")){
									pstInsert.setString(1, strEmpIndex);
									pstInsert.executeUpdate();
								}else{//delete..
									pstUpdate.setString(1, strEmpIndex);
									pstUpdate.executeUpdate();								
								}							
							}
						}					
					}catch(SQLException sqlExp){
						strErrMsg = "Error in connection. Please try again.";
						String strErrorToLog = "Error in sql Query : "+strSQLQuery;
						ErrorLog.logError("Error in SQLQuery",
							strErrorToLog, "PRSalary", "operateOnEmpHoursWorked(..)");
						System.out.println(strSQLQuery);
						sqlExp.printStackTrace();
						return null;
					}
				}
			
				return vRetResult;
		}
		
		/**
		 * Returns the current-employer values of the employee and year from the pr_prev_sal_detail
		 * row with is_previous = 0, the same row getPersonalTaxInfo uses to seed its totals, as 16
		 * two-decimal strings from non_tax_bonus to non_tax_hazard. A missing employee,
		 * non-numeric input or no row gives null with a message.
		 */
		public Vector getEmployeePreviousSalary(DBOperation dbOP, HttpServletRequest req, String strEmpIndex,  String strYearOf){
			Vector vRetResult = new Vector();
			String strSQLQuery = null;
			ResultSet rs = null;
			WebInterface WI = new WebInterface(req);
			
			if(strEmpIndex == null || strEmpIndex.length() == 0) 
				strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));

			if(strEmpIndex == null || strEmpIndex.length() == 0){
				strErrMsg = "Employee info not found";
				return null;
			}
			
			if(strYearOf == null || strYearOf.length() == 0)
				strYearOf = WI.fillTextValue("year_of");

			if(!allNumericOrNull(strEmpIndex, strYearOf)){
				strErrMsg = "Invalid employee or year";
				return null;
			}

			try {
				strSQLQuery = "select prevsal_index, non_tax_bonus, non_tax_sal, contributions, "+
					" taxable_bonus, taxable_sal, tax_withheld, basic_sal, gross_sal, "+
					" net_sal, tax_refund, de_minimis_, non_tax_basic, non_tax_holiday, " +
					" non_tax_ot, non_tax_np, non_tax_hazard from pr_prev_sal_detail "+
					" where is_valid = 1 and year_of = "+ strYearOf +" and user_index = "+ strEmpIndex +
					" and is_previous = 0";
				
				rs = dbOP.executeQuery(strSQLQuery);
				// Only the first matching row is read; prevsal_index in column 1 is not returned,
				// so index 0 is non_tax_bonus and index 15 non_tax_hazard.
				if (rs.next()) {
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(2), 2)); //non_tax_bonus
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(3), 2)); //non_tax_sal
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(4), 2)); //contributions
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(5), 2)); //taxable_bonus
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(6), 2)); //taxable_sal
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(7), 2));//tax_withheld
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(8), 2));//basic_sal
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(9), 2));//gross_sal
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(10), 2));//net_sal
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(11), 2));//tax_refund
					
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(12), 2));//de minimis
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(13), 2));//non taxable basic
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(14), 2));//holiday
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(15), 2));//ot
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(16), 2));//np
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(17), 2));//hazard
					
				}
				
				rs.close();
				if(vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No Result found";
					return null;
				}
			}catch(SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query", strErrorToLog, 
							"ReportPayroll", "getPreviousEmployerInfo(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
			
			return vRetResult;
		}
}
