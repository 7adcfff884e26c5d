/*
 * Runs the extension payroll reports end to end through the servlet, each test against a fresh,
 * identical database. setUp seeds two employees, E-1 (user 2) and E-2 (user 3), and two June 2024
 * salary periods. It also seeds three saved payroll rows: salaries 1 and 2 in period 1 and salary
 * 3 (E-1) in period 2. It then logs in as ADMIN-1. Helpers add deductions, benefits, earnings,
 * allowances or loans as a test needs them. Calls go through ok or bad, which check the HTTP
 * status. Their flat line output is read by position, or as fixed-width records that row finds by
 * a key column, with num parsing formatted amounts.
 */
package payroll;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * The ReportPayrollExtn reports, run through the servlet as a logged-in
 * user. Employees, offices, salary periods and the saved payroll of two June 2024 periods (the
 * output of the payroll computation and of the deduction/earning/loan jobs of other groups) are
 * seeded by SQL shaped as those jobs write them; schedules, write-offs, releases and leave
 * adjustments are entered through the jobs here.
 */
public class ReportExtnJobsTest {
	/**
	 * Base path of the report servlet; ok, bad and the direct h.call lines append the method name
	 * to it.
	 */
	private static final String B = "/ReportPayrollExtn/";
	/**
	 * Replaced in setUp before every test, so no rows, login or changes made by a job carry over
	 * from one test to the next.
	 */
	private Harness h;

	/**
	 * Runs before each test. The expected totals below are all derived from exactly this seed plus
	 * whatever helpers the test itself calls.
	 */
	@Before
	public void setUp() throws Exception {
		h = new Harness();
		// User 2 is teaching staff in college 1 with no department; user 3 is non-teaching in
		// department 1 with no college. This split drives the college/department and
		// employee_category results. User 2 is on bank 1, ATM, salary_base 0 (fixed pay, 900
		// daily). User 3 is on bank 2, not ATM, salary_base 1 (daily pay, 700). Period 1 is June
		// 1-15 and period 2 is June 16-30. User 2 has manual encodings in both periods, user 3
		// only in period 1.
		h.sql("insert into college (c_index, c_name, c_code, is_del) values (1, 'College of Arts', 'CA', 0)",
			"insert into department (d_index, d_name, d_code, c_index, is_del) values (1, 'Accounting', 'ACC', 0, 0)",
			"insert into user_status (status_index, status) values (1, 'Active')",
			"insert into user_table (user_index, id_number, fname, mname, lname, is_valid, is_del) values (1, 'ADMIN-1', 'Ada', 'B', 'Admin', 1, 0)",
			"insert into user_table (user_index, id_number, fname, mname, lname, current_status, is_valid, is_del) values (2, 'E-1', 'Ann', 'C', 'Abad', 1, 1, 0)",
			"insert into user_table (user_index, id_number, fname, mname, lname, current_status, is_valid, is_del) values (3, 'E-2', 'Ben', 'D', 'Cruz', 1, 1, 0)",
			"insert into info_faculty_basic (user_index, c_index, d_index, teaching_staff, pt_ft, emp_type_index, doe, is_valid, is_del) values (2, 1, null, 1, 1, 1, '2014-05-10', 1, 0)",
			"insert into info_faculty_basic (user_index, c_index, d_index, teaching_staff, pt_ft, emp_type_index, doe, is_valid, is_del) values (3, null, 1, 0, 1, 1, '2019-06-01', 1, 0)",
			"insert into hr_info_personal (user_index, tax_status, email, is_valid) values (2, 1, 'ann@school.test', 1)",
			"insert into hr_info_personal (user_index, tax_status, email, is_valid) values (3, 22, 'ben@school.test', 1)",
			"insert into pr_salary_main (user_index, salary_amt, validity_date_fr, bank_index, bank_account, is_atm, daily_sal, salary_base, is_del, is_valid) values (2, 20000, '2020-01-01', 1, '111-1', 1, 900, 0, 0, 1)",
			"insert into pr_salary_main (user_index, salary_amt, validity_date_fr, bank_index, bank_account, is_atm, daily_sal, salary_base, is_del, is_valid) values (3, 15000, '2020-01-01', 2, '222-2', 0, 700, 1, 0, 1)",
			// two semi-monthly periods of June 2024 (month_of is zero-based), schedule 1
			"insert into pr_preload_period (period_index, period_name) values (1, 'Semi-monthly')",
			"insert into pr_preload_period (period_index, period_name) values (2, 'Monthly')",
			"insert into pr_edtr_sal_period (sal_period_index, period_index, sal_period_fr, sal_period_to, sal_period, month_of, year_of, is_valid, is_del) values (1, 1, '2024-06-01', '2024-06-15', 0, 5, 2024, 1, 0)",
			"insert into pr_edtr_sal_period (sal_period_index, period_index, sal_period_fr, sal_period_to, sal_period, month_of, year_of, is_valid, is_del) values (2, 1, '2024-06-16', '2024-06-30', 1, 5, 2024, 1, 0)",
			"insert into pr_edtr_manual (manual_encoding_index, sal_period_index, user_index, days_worked, hour_worked, overload_hr, overload_amt) values (1, 1, 2, 11, 88, 0, 0)",
			"insert into pr_edtr_manual (manual_encoding_index, sal_period_index, user_index, days_worked, hour_worked, overload_hr, overload_amt) values (2, 1, 3, 11, 88, 0, 0)",
			"insert into pr_edtr_manual (manual_encoding_index, sal_period_index, user_index, days_worked, hour_worked, overload_hr, overload_amt) values (3, 2, 2, 11, 88, 0, 0)");
		// salary_index, user, manual, basic, gross, net, tax, sss, phic, hdmf, taxable, ot
		salary(1, 2, 1, 10000, 10500, 9000, 600, 400, 200, 100, 9800, 500);
		// E-2's only payroll row, in period 1. E-2's yearly totals therefore equal these values:
		// basic 7500, taxable 7000, tax 200.
		salary(2, 3, 2, 7500, 7500, 6800, 200, 300, 100, 100, 7000, 0);
		// E-1's period-2 row. Added to salary 1 it gives E-1's year: basic 10000 + 10000 = 20000,
		// gross 10500 + 10000 = 20500, taxable 9800 + 9300 = 19100, tax 600 + 500 = 1100.
		salary(3, 2, 3, 10000, 10000, 9000, 500, 400, 200, 100, 9300, 0);
		// Logs in only after seeding, so every report call in the tests runs as this
		// administrator.
		h.login("ADMIN-1");
	}

	/**
	 * Inserts one pr_edtr_salary row with the listed amounts. The basic is written to both
	 * basic_salary and period_rate. Every other pay component is zero and the employer shares are
	 * fixed at 100, 100, 10 and 500. is_sal_released is 0, so every seeded salary starts
	 * unreleased.
	 */
	private void salary(int iSal, int iUser, int iManual, double dBasic, double dGross, double dNet, double dTax,
		double dSSS, double dPHIC, double dHDMF, double dTaxable, double dOT) throws Exception {
		// The doubles are concatenated into the SQL text, so 10000 appears as 10000.0, which the
		// database reads as a numeric literal.
		h.sql("insert into pr_edtr_salary (salary_index, user_index, manual_encoding_index, basic_salary, period_rate, " +
			"gross_salary, salary, tax_deduction, sss_amt, philhealth_amt, pag_ibig, peraa, taxable_income, ot_amt, " +
			"night_diff_amt, night_diff_amt_ot, holiday_pay_amt, late_under_amt, awol_amt, leave_deduction_amt, taxable_adjustment, " +
			"misc_deduction, addl_payment_amt, adjustment_amt, honorarium, cola_amt, total_incentive_amt, faculty_absence, " +
			"faculty_salary, phic_es, pagibig_es, sss_ec, sss_es, is_valid, is_del, is_sal_released) values (" + iSal + ", " +
			iUser + ", " + iManual + ", " + dBasic + ", " + dBasic + ", " + dGross + ", " + dNet + ", " + dTax + ", " +
			dSSS + ", " + dPHIC + ", " + dHDMF + ", 0, " + dTaxable + ", " + dOT +
			", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 100, 10, 500, 1, 0, 0)");
	}

	/** Posted deductions (type 1 'coop. store', 2 'credit union(1)') and what the payroll deducted of them. */
	private void postedDeductions() throws Exception {
		// Coop postings: 1 for E-1 (balance 600, 200 deducted in each of salaries 1 and 3) and 2
		// for E-2 (100 in salary 2). Posting 3 is a credit union charge for E-1 (balance 250, 50
		// in salary 1). For June, coop sums to 200 + 200 = 400 for E-1 and 100 for E-2; period 1
		// alone gives 200 + 100 = 300.
		h.sql("insert into preload_deduction (pre_deduct_index, pre_deduct_name) values (1, 'coop. store')",
			"insert into preload_deduction (pre_deduct_index, pre_deduct_name) values (2, 'credit union(1)')",
			"insert into pr_post_deduct (post_deduct_index, user_index, pre_deduct_index, amount, payable_bal, max_deduction, period_from, period_to, is_deducted, is_finished, is_valid) values (1, 2, 1, 1000, 600, 200, '2024-06-01', '2024-06-30', 1, 0, 1)",
			"insert into pr_post_deduct (post_deduct_index, user_index, pre_deduct_index, amount, payable_bal, max_deduction, period_from, period_to, is_deducted, is_finished, is_valid) values (2, 3, 1, 500, 400, 0, '2024-06-01', '2024-06-15', 1, 0, 1)",
			"insert into pr_post_deduct (post_deduct_index, user_index, pre_deduct_index, amount, payable_bal, max_deduction, period_from, period_to, is_deducted, is_finished, is_valid) values (3, 2, 2, 300, 250, 0, '2024-06-01', '2024-06-15', 1, 0, 1)",
			"insert into pr_edtr_salary_othded (post_deduct_index, salary_index, ded_amount, date_payment, is_valid) values (1, 1, 200, '2024-06-15', 1)",
			"insert into pr_edtr_salary_othded (post_deduct_index, salary_index, ded_amount, date_payment, is_valid) values (1, 3, 200, '2024-06-30', 1)",
			"insert into pr_edtr_salary_othded (post_deduct_index, salary_index, ded_amount, date_payment, is_valid) values (2, 2, 100, '2024-06-15', 1)",
			"insert into pr_edtr_salary_othded (post_deduct_index, salary_index, ded_amount, date_payment, is_valid) values (3, 1, 50, '2024-06-15', 1)");
	}

	/** Benefit plans (1 union dues, 2 insurance, 3 clothing), contributions and incentives paid. */
	private void benefits() throws Exception {
		// Union dues are 50 on each of E-1's salaries 1 and 3 and 40 on E-2's salary 2, so June
		// gives 100 and 40, and period 1 gives 90. Insurance is 75 on salary 1. The clothing
		// incentive, 250, goes through pr_edtr_salary_incentive on salary 2.
		h.sql("insert into hr_preload_benefit_type (benefit_type_index) values (1)",
			"insert into hr_benefit_incentive (benefit_index, benefit_name, sub_type, benefit_type_index, is_taxable, is_valid) values (1, 'Union', 'union dues', 1, 0, 1)",
			"insert into hr_benefit_incentive (benefit_index, benefit_name, sub_type, benefit_type_index, is_taxable, is_valid) values (2, 'insurance', 'plan', 1, 0, 1)",
			"insert into hr_benefit_incentive (benefit_index, benefit_name, sub_type, benefit_type_index, is_taxable, is_valid) values (3, 'clothing', 'incentive', 1, 0, 1)",
			"insert into pr_edtr_salary_othcon (benefit_index, salary_index, ded_amount, is_valid) values (1, 1, 50, 1)",
			"insert into pr_edtr_salary_othcon (benefit_index, salary_index, ded_amount, is_valid) values (1, 3, 50, 1)",
			"insert into pr_edtr_salary_othcon (benefit_index, salary_index, ded_amount, is_valid) values (1, 2, 40, 1)",
			"insert into pr_edtr_salary_othcon (benefit_index, salary_index, ded_amount, is_valid) values (2, 1, 75, 1)",
			"insert into pr_edtr_salary_incentive (benefit_index, salary_index, i_amount, is_valid) values (3, 2, 250, 1)");
	}

	/** Posted earnings (1 performance bonus, 2 honorarium) paid in the periods. */
	private void earnings() throws Exception {
		// The performance bonus pays E-1 300 in salary 1 and 200 in salary 3 (500 for June), and
		// E-2 100 in salary 2. E-2 also gets a non-taxable honorarium of 80 in salary 2.
		h.sql("insert into preload_earn_ded (earn_ded_index, earn_ded_name) values (1, 'performance bonus')",
			"insert into preload_earn_ded (earn_ded_index, earn_ded_name) values (2, 'honorarium')",
			"insert into pr_post_earnings (post_earning_index, user_index, earn_ded_index, amount, is_taxable, is_valid) values (1, 2, 1, 500, 1, 1)",
			"insert into pr_post_earnings (post_earning_index, user_index, earn_ded_index, amount, is_taxable, is_valid) values (2, 3, 1, 100, 1, 1)",
			"insert into pr_post_earnings (post_earning_index, user_index, earn_ded_index, amount, is_taxable, is_valid) values (3, 3, 2, 80, 0, 1)",
			"insert into pr_edtr_salary_incentive (post_earning_index, salary_index, i_amount, is_valid) values (1, 1, 300, 1)",
			"insert into pr_edtr_salary_incentive (post_earning_index, salary_index, i_amount, is_valid) values (1, 3, 200, 1)",
			"insert into pr_edtr_salary_incentive (post_earning_index, salary_index, i_amount, is_valid) values (2, 2, 100, 1)",
			"insert into pr_edtr_salary_incentive (post_earning_index, salary_index, i_amount, is_valid) values (3, 2, 80, 1)");
	}

	/** Allowances (1 rice subsidy non-taxable, 2 admin pay, 3 transpo) set per employee and paid in period 1. */
	private void allowances() throws Exception {
		// Paid amounts exist only on the period-1 salaries. Salary 1 gets rice 500 and admin pay
		// 1000 (1500 total); salary 2 gets rice 500 and transpo 300. The cola_month column holds
		// the monthly rates 1000, 2000 and 600, which the
		// getEmpEarnings/getRiceSubsidy/getOtherEarnings calls return instead of paid amounts.
		h.sql("insert into pr_cola_ecola (cola_ecola_index, allowance_name, cola_month, is_taxable, is_valid) values (1, 'rice subsidy', 1000, 0, 1)",
			"insert into pr_cola_ecola (cola_ecola_index, allowance_name, cola_month, is_taxable, is_valid) values (2, 'admin pay', 2000, 1, 1)",
			"insert into pr_cola_ecola (cola_ecola_index, allowance_name, cola_month, is_taxable, is_valid) values (3, 'transpo', 600, 1, 1)",
			"insert into pr_emp_allowance (allow_set_index, user_index, cola_ecola_index, is_valid) values (1, 2, 1, 1)",
			"insert into pr_emp_allowance (allow_set_index, user_index, cola_ecola_index, is_valid) values (2, 3, 1, 1)",
			"insert into pr_emp_allowance (allow_set_index, user_index, cola_ecola_index, is_valid) values (3, 2, 2, 1)",
			"insert into pr_emp_allowance (allow_set_index, user_index, cola_ecola_index, is_valid) values (4, 3, 3, 1)",
			"insert into pr_edtr_salary_allow (cola_set_index, salary_index, allow_amount, is_valid) values (1, 1, 500, 1)",
			"insert into pr_edtr_salary_allow (cola_set_index, salary_index, allow_amount, is_valid) values (2, 2, 500, 1)",
			"insert into pr_edtr_salary_allow (cola_set_index, salary_index, allow_amount, is_valid) values (3, 1, 1000, 1)",
			"insert into pr_edtr_salary_allow (cola_set_index, salary_index, allow_amount, is_valid) values (4, 2, 300, 1)");
	}

	/** Loans (1 SSS loan_type 3, 2 HDMF loan_type 4, 3 psb loan_type 2) deducted from salary 1. */
	private void loans() throws Exception {
		// All three loans are deducted on E-1's salary 1: SSS 250, HDMF 150 and psb 75, which is
		// 475 in all. This total feeds the register and the UB summary sums.
		h.sql("insert into ret_loan_code (code_index, loan_code, loan_name, loan_type, is_valid) values (1, 'SSS-SL', 'sss salary loan', 3, 1)",
			"insert into ret_loan_code (code_index, loan_code, loan_name, loan_type, is_valid) values (2, 'HDMF-MPL', 'hdmf multi purpose', 4, 1)",
			"insert into ret_loan_code (code_index, loan_code, loan_name, loan_type, is_valid) values (3, 'PSB', 'psb loan', 2, 1)",
			"insert into retirement_loan (ret_loan_index, user_index, code_index, amount, is_valid) values (1, 2, 1, 5000, 1)",
			"insert into retirement_loan (ret_loan_index, user_index, code_index, amount, is_valid) values (2, 2, 2, 3000, 1)",
			"insert into retirement_loan (ret_loan_index, user_index, code_index, amount, is_valid) values (3, 2, 3, 2000, 1)",
			"insert into pr_edtr_salary_othded (ret_loan_index, salary_index, ded_amount, is_valid) values (1, 1, 250, 1)",
			"insert into pr_edtr_salary_othded (ret_loan_index, salary_index, ded_amount, is_valid) values (2, 1, 150, 1)",
			"insert into pr_edtr_salary_othded (ret_loan_index, salary_index, ded_amount, is_valid) values (3, 1, 75, 1)");
	}

	/**
	 * Passes the method and alternating field name/value pairs. It fails unless the status is 200,
	 * using the whole result's text as the assertion message so a failing call shows what came
	 * back.
	 */
	private Harness.Result ok(String strMethod, String... astrFields) throws Exception {
		Harness.Result r = h.call(B + strMethod, astrFields);
		assertEquals(r.toString(), 200, r.status);
		return r;
	}

	/**
	 * Requires status 400 and returns the trimmed body, which holds the error message the tests
	 * compare literally.
	 */
	private String bad(String strMethod, String... astrFields) throws Exception {
		Harness.Result r = h.call(B + strMethod, astrFields);
		assertEquals(r.toString(), 400, r.status);
		return r.body.trim();
	}

	/**
	 * Drops thousands separators so "20,000.00" parses as 20000.0. A "null" line would throw
	 * NumberFormatException, so tests compare those as strings instead.
	 */
	private static double num(String s) {
		return Double.parseDouble(s.replace(",", ""));
	}

	/** The row (of iCols lines) whose line iKeyCol is strKey. */
	private static List<String> row(List<String> lLines, int iCols, int iKeyCol, String strKey) {
		// Steps through the flat list one record of iCols lines at a time, and a trailing partial
		// record is never checked. For example, 28 lines with iCols 14 checks the records starting
		// at 0 and 14. The returned subList is a view into lLines, indexed from the record's first
		// line.
		for(int i = 0; i + iCols <= lLines.size(); i += iCols)
			if(strKey.equals(lLines.get(i + iKeyCol)))
				return lLines.subList(i, i + iCols);
		// A missing key fails the test and prints the whole output, which shows how the report
		// actually laid out its records.
		throw new AssertionError("no row " + strKey + " in " + lLines);
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void longevityPay() throws Exception {
		// Quarter 1 is asserted to cover April to June. The 28 lines are two 14-line records, one
		// per employee, with the id number at position 3 and the monthly amounts at positions 11
		// to 13.
		List<String> l = ok("getLongevityPay", "year_of", "2024", "quarter", "1").lines();
		assertEquals(28, l.size());
		// Ann: employed 05/10/2014, 10 years = 10% of 20,000; none in April, May from the 10th, June in full
		List<String> r = row(l, 14, 3, "E-1");
		assertEquals("05/10/2014", r.get(9));
		assertEquals("20,000.00", r.get(10));
		assertEquals("0.00", r.get(11));
		// E-1 reaches 10 years on 05/10/2014 + 10, so the monthly amount is 10% of 20000 = 2000.
		// May is prorated as 2000 / 31 × 21 ≈ 1354.84.
		assertEquals(20000 * .1 / 31 * 21, num(r.get(12)), .01);
		assertEquals("2,000.00", r.get(13));
		// Ben: 5 years on 06/01/2019 = 5% of 15,000, June from the 1st
		r = row(l, 14, 3, "E-2");
		// E-2's anniversary falls on June 1, so nothing is paid for May.
		assertEquals("0.00", r.get(12));
		// 5% of 15000 is 750 a month; the expected June figure 725.00 equals 750 / 30 × 29.
		assertEquals("725.00", r.get(13));
		// another quarter: nobody has an anniversary
		assertEquals("No records found", bad("getLongevityPay", "year_of", "2024", "quarter", "0"));
	}

	@Test
	public void postedDeductionReport() throws Exception {
		postedDeductions();
		// month_of 5 is June, since months are zero-based. The 20 lines are two 10-line records
		// keyed by id at position 1, with the amount at position 9. E-1's 400 is the 200 + 200
		// deducted across salaries 1 and 3.
		List<String> l = ok("gePeriodMiscDeduction", "deduct_index", "1", "year_of", "2024", "month_of", "5").lines();
		assertEquals(20, l.size());
		assertEquals(400, num(row(l, 10, 1, "E-1").get(9)), 0);
		assertEquals(100, num(row(l, 10, 1, "E-2").get(9)), 0);
		// one salary period (no month given) and only staggered postings
		l = ok("gePeriodMiscDeduction", "deduct_index", "1", "sal_period_index", "1").lines();
		assertEquals(200, num(row(l, 10, 1, "E-1").get(9)), 0);
		// With show_staggered set, only one of the two coop postings remains, giving a single
		// 10-line record.
		l = ok("gePeriodMiscDeduction", "deduct_index", "1", "sal_period_index", "1", "show_staggered", "1").lines();
		assertEquals(10, l.size());
		// Without deduct_index the call is rejected before any query.
		assertEquals("Please select a deduction name", bad("gePeriodMiscDeduction", "year_of", "2024", "month_of", "5"));
	}

	@Test
	public void otherContributionReport() throws Exception {
		benefits();
		// Union dues for June: E-1 has 50 + 50 = 100 and E-2 has 40. The layout is 10 lines per
		// record, with the amount at position 9.
		List<String> l = ok("gePeriodOtherContribution", "benefit_index", "1", "year_of", "2024", "month_of", "5").lines();
		assertEquals(20, l.size());
		assertEquals(100, num(row(l, 10, 1, "E-1").get(9)), 0);
		assertEquals(40, num(row(l, 10, 1, "E-2").get(9)), 0);
		// employee_category narrows the report to one of the two employees, leaving one record.
		l = ok("gePeriodOtherContribution", "benefit_index", "1", "year_of", "2024", "month_of", "5", "employee_category", "1").lines();
		assertEquals(10, l.size());
		// month_of 4 is May, in which no salary carries a contribution.
		assertEquals("No contribution found for period", bad("gePeriodOtherContribution", "benefit_index", "1", "year_of", "2024", "month_of", "4"));
		assertEquals("Please select a name of contribution/plan", bad("gePeriodOtherContribution", "year_of", "2024", "month_of", "5"));
	}

	@Test
	public void earningsReport() throws Exception {
		earnings();
		allowances();
		benefits();
		// posted earning over the month, then one period
		List<String> l = ok("getPeriodEarnings", "earning_index", "1", "dType", "0", "year_of", "2024", "month_of", "5").lines();
		assertEquals(30, l.size());
		assertEquals(500, num(row(l, 15, 1, "E-1").get(9)), 0);
		assertEquals(100, num(row(l, 15, 1, "E-2").get(9)), 0);
		// Period 2 holds only salary 3, which is E-1's, so one record with 200 comes back.
		l = ok("getPeriodEarnings", "earning_index", "1", "dType", "0", "month_of", "5", "sal_period_index", "2").lines();
		assertEquals(15, l.size());
		assertEquals(200, num(row(l, 15, 1, "E-1").get(9)), 0);
		// allowance and benefit incentive
		l = ok("getPeriodEarnings", "earning_index", "1", "dType", "1", "year_of", "2024", "month_fr", "4", "month_to", "5").lines();
		assertEquals(500, num(row(l, 15, 1, "E-2").get(9)), 0);
		assertEquals(500, num(row(l, 15, 1, "E-1").get(9)), 0);
		// dType 2 reads earning_index as a benefit incentive (3 = clothing). Only salary 2 paid
		// it, 250.
		l = ok("getPeriodEarnings", "earning_index", "3", "dType", "2", "year_of", "2024", "month_of", "5").lines();
		assertEquals(15, l.size());
		assertEquals(250, num(row(l, 15, 1, "E-2").get(9)), 0);
		// A year with neither month_of nor a month range is rejected.
		assertEquals("Please select month of information.", bad("getPeriodEarnings", "earning_index", "1", "dType", "0", "year_of", "2024"));
	}

	@Test
	public void aufFixedItems() throws Exception {
		loans();
		earnings();
		allowances();
		benefits();
		// Items for salary 1 come one per line. Absent items appear as the string "null", for
		// example loan type 5, for which no loan code is seeded. Position 4 is admin pay 1000,
		// position 5 is the performance bonus 300, and position 7 is the rice subsidy 500.
		List<String> l = ok("getAUFFixedItems", "strSalIndex", "1").lines();
		// HDMF loan, SSS loan, loan type 5, psb loan, admin/position pay, performance incentive,
		// (benefit list: none on salary 1), other% incentives, other allowances, other posted earnings
		assertEquals(9, l.size());
		assertEquals(150, num(l.get(0)), 0);
		assertEquals(250, num(l.get(1)), 0);
		assertEquals("null", l.get(2));
		assertEquals(75, num(l.get(3)), 0);
		assertEquals(1000, num(l.get(4)), 0);
		assertEquals(300, num(l.get(5)), 0);
		assertEquals("null", l.get(6));
		assertEquals(500, num(l.get(7)), 0);
		assertEquals("null", l.get(8));
		// salary 2: the clothing incentive is listed by name, the honorarium is an "other" posted earning
		l = ok("getAUFFixedItems", "strSalIndex", "2").lines();
		assertEquals(11, l.size());
		assertEquals("clothing", l.get(6));
		assertEquals(250, num(l.get(7)), 0);
		assertEquals(500 + 300, num(l.get(9)), 0);   // rice subsidy + transpo
		assertEquals(80, num(l.get(10)), 0);
	}

	@Test
	public void taxableNonTaxableSummary() throws Exception {
		benefits();
		allowances();
		earnings();
		// year: 16 a row, union dues and non-taxable allowance filled in
		List<String> l = ok("generateYearNonTaxable", "year_of", "2024").lines();
		assertEquals(32, l.size());
		List<String> r = row(l, 16, 1, "E-1");
		assertEquals(1100, num(r.get(5)), 0);
		assertEquals(20500, num(r.get(12)), 0);
		assertEquals(19100, num(r.get(13)), 0);
		assertEquals(100, num(r.get(14)), 0);
		assertEquals(500, num(r.get(15)), 0);
		// Tax status 22 is E-2's, so one record remains.
		l = ok("generateYearNonTaxable", "year_of", "2024", "tax_status", "22").lines();
		assertEquals(16, l.size());
		// one period: 15 a row, keyed by salary
		l = ok("generatePeriodNonTaxable", "sal_period_index", "2").lines();
		assertEquals(15, l.size());
		assertEquals("3", l.get(7));
		assertEquals(50, num(l.get(13)), 0);
		// EAC layout: totals first, then 17 a row: A basic, B absences, C OT, D taxable items, gross, tax,
		// SSS, PhilHealth, Pag-IBIG, non-taxable, A-B+C+D
		l = ok("generateYearNonTaxableEAC", "year_of", "2024", "month_fr", "5", "month_to", "5").lines();
		// The 11 leading lines are report totals, followed by two 17-line employee records. row is
		// given the list minus those 11 lines so record boundaries line up.
		assertEquals(11 + 34, l.size());
		r = row(l.subList(11, l.size()), 17, 1, "E-1");
		assertEquals("Single", r.get(5));
		assertEquals(20000, num(r.get(6)), 0);
		assertEquals(500, num(r.get(8)), 0);
		assertEquals(1000 + 500, num(r.get(9)), 0);   // admin pay + performance bonus
		assertEquals(500, num(r.get(15)), 0);           // rice subsidy
		// A - B + C + D for E-1 is 20000 - 0 + 500 + 1500 = 22000.
		assertEquals(22000, num(r.get(16)), 0);
		r = row(l.subList(11, l.size()), 17, 1, "E-2");
		assertEquals("HF2", r.get(5));
		assertEquals(100 + 300, num(r.get(9)), 0);      // performance bonus + transpo
		assertEquals(80 + 250 + 500, num(r.get(15)), 0); // honorarium, clothing, rice subsidy
		// Total gross is E-1's 20500 plus E-2's 7500.
		assertEquals(28000, num(l.get(4)), 0);          // total gross
		// the unused copy of the EAC report answers the same
		assertEquals(l, ok("getPayrollControlEACNOTUSED", "year_of", "2024", "month_fr", "5", "month_to", "5").lines());
		// An empty year is rejected with the generic parameter message.
		assertEquals("Invalid report parameter.", bad("generateYearNonTaxableEAC", "year_of", ""));
	}

	@Test
	public void eacControlReport() throws Exception {
		postedDeductions();
		loans();
		earnings();
		allowances();
		// Allowance 4 has a zero monthly rate and is paid only through manual allowance 1 (150 to
		// E-2 on salary 2). The group map defines five sheet groups by order_no. Two are deduction
		// groups: COOP maps coop postings and GOVT LOANS maps loan code 1. Three are earning
		// groups: BONUS maps the performance bonus, ADMIN maps admin pay, and TRAVEL maps
		// allowance 4.
		h.sql("insert into pr_cola_ecola (cola_ecola_index, allowance_name, cola_month, is_taxable, is_valid) values (4, 'travel', 0, 1, 1)",
			"insert into pr_manual_allow (man_allow_index, user_index, cola_ecola_index, amount, sal_period_index, is_del) values (1, 3, 4, 150, 1, 0)",
			"insert into pr_edtr_salary_allow (manual_index, salary_index, allow_amount, is_valid) values (1, 2, 150, 1)",
			"insert into pr_group_map (group_name, order_no, is_deduction, is_for_sheet, misc_ded_index) values ('COOP', 1, 1, 1, 1)",
			"insert into pr_group_map (group_name, order_no, is_deduction, is_for_sheet, loan_index, is_interest) values ('GOVT LOANS', 2, 1, 1, 1, 0)",
			"insert into pr_group_map (group_name, order_no, is_deduction, is_for_sheet, earning_index) values ('BONUS', 3, 0, 1, 1)",
			"insert into pr_group_map (group_name, order_no, is_deduction, is_for_sheet, allowance_index) values ('ADMIN', 4, 0, 1, 2)",
			"insert into pr_group_map (group_name, order_no, is_deduction, is_for_sheet, allowance_index) values ('TRAVEL', 5, 0, 1, 4)");
		// the group columns: deductions (name, null pairs), earnings; TRAVEL is paid only as a manual allowance
		List<String> l = ok("generateControlReportEACGetGroupInfo", "sal_period_index", "1").lines();
		// Each deduction group name is followed by a "null" line, while earning groups take one
		// line each, in order_no order.
		assertEquals(java.util.Arrays.asList("COOP", "null", "GOVT LOANS", "null", "BONUS", "ADMIN", "TRAVEL"), l);
		// head count, 10 totals, earning summary/detail, deduction summary/detail
		l = ok("getPayrollControlEAC", "sal_period_index", "1").lines();
		// Head count, then totals for period 1's two salaries: basic 10000 + 7500, net 9000 +
		// 6800, OT 500 + 0, tax 600 + 200.
		assertEquals("2", l.get(0));
		assertEquals(17500, num(l.get(1)), 0);     // basic
		assertEquals(15800, num(l.get(2)), 0);     // net
		assertEquals(500, num(l.get(3)), 0);       // OT
		assertEquals(800, num(l.get(4)), 0);       // tax
		// Joining with "|" lets the checks find a group, its item and amount as adjacent lines
		// wherever they fall. COOP's 300 is 200 from salary 1 plus 100 from salary 2.
		String strAll = String.join("|", l);
		assertTrue(strAll, strAll.contains("TRAVEL|150.00"));
		assertTrue(strAll, strAll.contains("COOP|_coop. store|300.00"));
		assertTrue(strAll, strAll.contains("GOVT LOANS|_SSS-SL|250.00"));
		// Missing and non-numeric periods give distinct messages.
		assertEquals("Salary Period is missing.", bad("getPayrollControlEAC"));
		assertEquals("Salary Period is invalid.", bad("getPayrollControlEAC", "sal_period_index", "1x"));
	}

	@Test
	public void payrollSummaryUB() throws Exception {
		postedDeductions();
		loans();
		benefits();
		List<String> l = ok("getPayrollSummaryUB", "sal_period_index", "1").lines();
		// loan total (tax + contributions + loans), misc total, grand total
		assertEquals(800 + 700 + 300 + 200 + 475, num(l.get(0)), 0);
		// Misc is coop 300 plus credit union 50 = 350, and benefits are union dues 50 + 40 plus
		// insurance 75 = 165.
		assertEquals(350 + 165, num(l.get(1)), 0);
		assertEquals(2475 + 515, num(l.get(2)), 0);
		// gross, net, BIR, SSS, PhilHealth, Pag-IBIG, PERAA, by ATM (Ann), by cashier (Ben)
		assertEquals(java.util.Arrays.asList("18,000.00", "15,800.00", "800.00", "700.00", "300.00", "200.00", "0.00", "9,000.00", "6,800.00"), l.subList(3, 12));
		String strAll = String.join("|", l);
		assertTrue(strAll, strAll.contains("HDMF-MPL|150.00"));
		assertTrue(strAll, strAll.contains("coop. store|300.00|credit union(1)|50.00"));
		// Union dues for period 1 are 50 from salary 1 plus 40 from salary 2.
		assertTrue(strAll, strAll.contains("union dues|90.00"));
		assertEquals("Salary Period is missing.", bad("getPayrollSummaryUB"));
	}

	@Test
	public void unreleasedSalaries() throws Exception {
		// Ann's salary of period 1 is unreleased when period 2 is paid
		assertEquals(java.util.Arrays.asList("9000.0", "1"), ok("operateOnUnreleasedSalary", "strEmpIndex", "2", "sal_period_index", "2").lines());
		// released with salary 3: it is listed for that salary only
		h.sql("update pr_edtr_salary set is_sal_released = 1, sal_paid_index = 3 where salary_index = 1");
		assertEquals(java.util.Arrays.asList("9000.0", "1"), ok("operateOnUnreleasedSalary", "strEmpIndex", "2", "sal_period_index", "2", "sal_index", "3").lines());
		// Without sal_index the released salary is no longer listed, so the call fails.
		assertEquals(400, h.call(B + "operateOnUnreleasedSalary", "strEmpIndex", "2", "sal_period_index", "2").status);
	}

	@Test
	public void salaryPeriodSchedules() throws Exception {
		// nobody has a schedule yet
		List<String> l = ok("operateOnUserSalSchedule", "iAction", "4").lines();
		assertEquals(18, l.size());
		// put Ann and Ben on the semi-monthly schedule (rows 1..emp_count-1)
		ok("operateOnUserSalSchedule", "iAction", "1", "new_period_index", "1", "emp_count", "3",
			"user_1", "2", "save_1", "1", "user_2", "3", "save_2", "1");
		assertEquals("2", h.value("select count(*) from pr_emp_sal_schedule where period_index = 1"));
		// Once both have a schedule, listing unscheduled employees finds nobody.
		assertEquals(400, h.call(B + "operateOnUserSalSchedule", "iAction", "4").status);
		// move Ben to monthly, then list the monthly schedule
		ok("operateOnUserSalSchedule", "iAction", "1", "with_schedule", "1", "new_period_index", "2", "emp_count", "3",
			"user_1", "2", "user_2", "3", "save_2", "1");
		l = ok("operateOnUserSalSchedule", "iAction", "4", "with_schedule", "1", "period_index", "2").lines();
		// The record holds the user index, id, three name parts, the college (null for E-2), the
		// department, the period name and the period index.
		assertEquals(java.util.Arrays.asList("3", "E-2", "Ben", "D", "Cruz", "null", "Accounting", "Monthly", "2"), l);
		// take Ann off her schedule
		ok("operateOnUserSalSchedule", "iAction", "0", "with_schedule", "1", "emp_count", "2", "user_1", "2", "save_1", "1");
		assertEquals("3", h.value("select user_index from pr_emp_sal_schedule"));
		// Saving without new_period_index, and listing by an unknown id, are rejected with the
		// messages shown.
		assertEquals("Select new period name", bad("operateOnUserSalSchedule", "iAction", "1", "emp_count", "2", "user_1", "2", "save_1", "1"));
		assertEquals("Invalid employee ID", bad("operateOnUserSalSchedule", "iAction", "4", "emp_id", "X-9"));
	}

	@Test
	public void perEmployeeBankDetail() throws Exception {
		loans();
		postedDeductions();
		allowances();
		// E-1's absence on 06-03 falls in period 1 and the one on 06-20 in period 2. The faculty
		// salary row puts 4000 of salary 1 under college 1, department 0.
		h.sql("insert into pr_faculty_absence (user_index, c_index, date_absent, hour_absent, amount, is_valid) values (2, 1, '2024-06-03', 2, 250, 1)",
			"insert into pr_faculty_absence (user_index, c_index, date_absent, hour_absent, amount, is_valid) values (2, 1, '2024-06-20', 1, 125, 1)",
			"insert into pr_faculty_salary (salary_index, c_index, d_index, amount, is_valid, is_del) values (1, 1, 0, 4000, 1, 0)");
		// Only E-1 is on bank 1, so there is one record. Its 33 columns are followed by a 3-line
		// absence entry and a 3-line college pay entry.
		List<String> l = ok("getPerEmployeeDetail", "sal_period_index", "1", "bank_index", "1").lines();
		// one employee of bank 1: 33 columns, then absences (hours, amount, college) and pay per college
		assertEquals(33 + 3 + 3, l.size());
		assertEquals("1", l.get(0));
		assertEquals("Abad", l.get(4));
		assertEquals(250, num(l.get(19)), 0);   // SSS loan
		assertEquals(150, num(l.get(20)), 0);   // Pag-IBIG loan
		assertEquals(75, num(l.get(21)), 0);    // other loan
		assertEquals(50, num(l.get(22)), 0);    // credit union(1)
		assertEquals(200, num(l.get(24)), 0);   // coop. store
		// Salary 1's allowances: rice 500 plus admin pay 1000.
		assertEquals(1500, num(l.get(32)), 0);  // allowances
		// Only the period-1 absence (2 hours, 250, college 1) is included, followed by 4000 for
		// college 1, department 0.
		assertEquals(java.util.Arrays.asList("2.0", "250.0", "1", "4000.0", "1", "0"), l.subList(33, 39));
		assertEquals("Please select bank", bad("getPerEmployeeDetail", "sal_period_index", "1"));
		// Bank 7 has no employee, which gives the no-result message.
		assertEquals("No result found", bad("getPerEmployeeDetail", "sal_period_index", "1", "bank_index", "7"));
	}

	@Test
	public void leaveConversionAndCashGift() throws Exception {
		// The 2023 conversion for user 2 is filtered out by year_of, leaving one 2024 row per
		// employee. Both employees have a cash gift for 2024 only.
		h.sql("insert into pr_leave_conversion (user_index, year_of, total_amount, days_total, daily_rate, is_valid) values (2, 2024, 4500, 5, 900, 1)",
			"insert into pr_leave_conversion (user_index, year_of, total_amount, days_total, daily_rate, is_valid) values (3, 2024, 2100, 3, 700, 1)",
			"insert into pr_leave_conversion (user_index, year_of, total_amount, days_total, daily_rate, is_valid) values (2, 2023, 900, 1, 900, 1)",
			"insert into pr_gift_release (user_index, year_of, gift_amount, is_valid) values (2, 2024, 5000, 1)",
			"insert into pr_gift_release (user_index, year_of, gift_amount, is_valid) values (3, 2024, 3000, 1)");
		List<String> l = ok("searchLeaveConversion", "year_of", "2024").lines();
		// The 24 lines are two 12-line records keyed by id at position 1, with the amount at
		// position 7 and the bank account at position 10.
		assertEquals(24, l.size());
		List<String> r = row(l, 12, 1, "E-1");
		assertEquals(4500, num(r.get(7)), 0);
		assertEquals("111-1", r.get(10));
		// employee_category 0 keeps the non-teaching E-2 and 1 keeps the teaching E-1. subList(1,
		// 2) reads the id line of the first record.
		l = ok("searchLeaveConversion", "year_of", "2024", "employee_category", "0").lines();
		assertEquals(12, l.size());
		assertEquals("E-2", l.get(1));
		assertEquals("[E-1]", ok("searchLeaveConversion", "year_of", "2024", "employee_category", "1").lines().subList(1, 2).toString());
		assertEquals("[E-1]", ok("searchLeaveConversion", "year_of", "2024", "is_atm", "1").lines().subList(1, 2).toString());
		// A last-name lower bound of B excludes Abad, so Cruz is the last name at position 4.
		l = ok("searchLeaveConversion", "year_of", "2024", "lname_from", "B").lines();
		assertEquals("Cruz", l.get(4));
		// employment status 2 = the status named Contractual (Ben)
		h.sql("insert into user_status (status_index, status) values (2, 'Contractual')",
			"update user_table set current_status = 2 where user_index = 3");
		// With the new status in place, pt_ft 2 keeps only E-2.
		l = ok("searchLeaveConversion", "year_of", "2024", "pt_ft", "2").lines();
		assertEquals(12, l.size());
		assertEquals("E-2", l.get(1));
		// A year with letters in it is rejected.
		assertEquals("Invalid year.", bad("searchLeaveConversion", "year_of", "24a"));

		l = ok("searchCashGiftPay", "year_of", "2024").lines();
		// The 20 lines are two 10-line records, with the gift amount at position 7 and the bank
		// account at position 8.
		assertEquals(20, l.size());
		assertEquals(3000, num(row(l, 10, 1, "E-2").get(7)), 0);
		assertEquals("222-2", row(l, 10, 1, "E-2").get(8));
		l = ok("searchCashGiftPay", "year_of", "2024", "emp_id", "E-1").lines();
		assertEquals(10, l.size());
		assertEquals("[E-2]", ok("searchCashGiftPay", "year_of", "2024", "is_atm", "0").lines().subList(1, 2).toString());
		// pt_ft 2 still matches E-2 through the status set above, and position 7 of the first
		// record is E-2's 3000.
		assertEquals(3000, num(ok("searchCashGiftPay", "year_of", "2024", "pt_ft", "2").lines().get(7)), 0);
		// The expected message has a leading space, so the trimmed body is compared with a space
		// put back in front.
		assertEquals(" No record found.", " " + bad("searchCashGiftPay", "year_of", "2023"));
	}

	@Test
	public void payrollRegister() throws Exception {
		loans();
		postedDeductions();
		// fixed-salary register: Ann (salary base 0)
		List<String> l = ok("generatePayrollRegister", "sal_period_index", "1", "salary_base", "0").lines();
		assertEquals(51, l.size());
		assertEquals("Abad", l.get(6));
		assertEquals("1", l.get(24));          // bank
		assertEquals("111-1", l.get(25));
		assertEquals("900.00", l.get(26));     // daily rate
		// Coop 200 plus credit union 50 plus psb loan 75 gives 325.
		assertEquals("325.00", l.get(41));     // other deductions: coop. store, credit union(1), psb loan
		// 325 + SSS loan 250 + HDMF loan 150 + SSS 400 + PhilHealth 200 + Pag-IBIG 100 + tax 600 =
		// 2025. The net, 10000 - 2025 = 7975, is checked two lines below.
		assertEquals("2025.00", l.get(42));    // + SSS/HDMF loans, SSS, PhilHealth, Pag-IBIG, tax
		assertEquals("10000.00", l.get(43));   // gross
		assertEquals("7975.00", l.get(44));    // net
		assertEquals("250.00", l.get(46));     // SSS loan
		assertEquals("150.00", l.get(47));     // HDMF loan
		// daily-paid register: Ben, 11 days at 700
		l = ok("generatePayrollRegister", "sal_period_index", "1", "salary_base", "1").lines();
		assertEquals(51, l.size());
		// E-2's 11 days × 700 = 7700 gross. Deductions are tax 200, SSS 300, PhilHealth 100,
		// Pag-IBIG 100 and coop 100, which total 800, so the net is 6900.
		assertEquals("7700.00", l.get(43));
		assertEquals("6900.00", l.get(44));
		// Without salary_base the register is rejected, and base 2 matches nobody.
		assertEquals("Salary base is invalid.", bad("generatePayrollRegister", "sal_period_index", "1"));
		assertEquals("No Records Found!", bad("generatePayrollRegister", "sal_period_index", "1", "salary_base", "2"));
	}

	@Test
	public void yearToDate() throws Exception {
		// Year totals of basic, taxable income and tax for the employee. The employee can be
		// looked up by id number or by user index.
		assertEquals(java.util.Arrays.asList("20000.0000", "19100.0000", "1100.0000"),
			ok("getYTDInfo", "emp_id", "E-1", "year_of", "2024").lines());
		assertEquals(java.util.Arrays.asList("7500.0000", "7000.0000", "200.0000"),
			ok("getYTDInfo", "strEmpIndex", "3", "year_of", "2024").lines());
		// Any non-digit, here a trailing semicolon, makes the year invalid.
		assertEquals("Invalid year.", bad("getYTDInfo", "emp_id", "E-1", "year_of", "2024;"));
	}

	@Test
	public void payrollBreakdown() throws Exception {
		// net per college (department dropped) or per office
		List<String> l = ok("payrollBreakdown", "sal_period_index", "1").lines();
		assertEquals(java.util.Arrays.asList("null", "Accounting", "College of Arts", "null"), java.util.Arrays.asList(l.get(0), l.get(1), l.get(3), l.get(4)));
		assertEquals(6800, num(l.get(2)), 0);
		assertEquals(9000, num(l.get(5)), 0);
		// With show_option 1 and teaching staff only, one triple remains. Its amount, 10500,
		// equals salary 1's gross rather than its net.
		l = ok("payrollBreakdown", "sal_period_index", "1", "show_option", "1", "employee_category", "1").lines();
		assertEquals(3, l.size());
		assertEquals(10500, num(l.get(2)), 0);
		// Both employees have pt_ft 1, so pt_ft 0 leaves nothing.
		assertEquals("No Record Found", bad("payrollBreakdown", "sal_period_index", "1", "pt_ft", "0"));
	}

	@Test
	public void monthlyAllowanceAmounts() throws Exception {
		allowances();
		// These calls return user index and monthly rate pairs from cola_month, not paid amounts:
		// admin pay 2000 for user 2, and rice 1000 for both. Transpo belongs only to user 3, who
		// has no salary in period 2, so that call returns no lines.
		assertEquals(java.util.Arrays.asList("2", "2000.0000"), ok("getEmpEarnings", "sal_period_index", "1").lines());
		assertEquals(java.util.Arrays.asList("2", "1000.0000", "3", "1000.0000"), ok("getRiceSubsidy", "strSalPeriodIndex", "1").lines());
		assertEquals(java.util.Arrays.asList("3", "600.0000"), ok("getOtherEarnings", "sal_period_index", "1").lines());
		assertEquals(0, ok("getOtherEarnings", "sal_period_index", "2").lines().size());
		// A call without a salary period is rejected.
		assertEquals(400, h.call(B + "getEmpEarnings").status);
	}

	@Test
	public void postedChargesWithBalance() throws Exception {
		postedDeductions();
		// Coop postings with a balance are listed as two 15-line records. E-1's comes first, with
		// the balance of 600 at position 5 and the period start at position 7.
		List<String> l = ok("getMiscPostingWithBalance", "deduct_index", "1").lines();
		assertEquals(30, l.size());
		assertEquals(java.util.Arrays.asList("E-1", "Ann", "C", "Abad"), l.subList(0, 4));
		assertEquals(600, num(l.get(5)), 0);
		assertEquals("06/01/2024", l.get(7));
		// write Ann's balance off
		ok("getMiscPostingWithBalance", "iAction", "1", "deduct_index", "1", "reason", "Resigned", "emp_count", "3",
			"post_index_1", "1", "save_1", "1", "post_index_2", "2");
		assertEquals(0, num(h.value("select payable_bal from pr_post_deduct where post_deduct_index = 1")), 0);
		assertEquals(600, num(h.value("select adj_amount from pr_post_deduct where post_deduct_index = 1")), 0);
		assertEquals(400, num(h.value("select payable_bal from pr_post_deduct where post_deduct_index = 2")), 0);
		// After the write-off only E-2's posting still has a balance.
		l = ok("getMiscPostingWithBalance", "iAction", "4", "deduct_index", "1").lines();
		assertEquals("E-2", l.get(0));
		assertEquals(15, l.size());
		// The written-off posting is shown with the reason given, at position 9.
		l = ok("getMiscPostingWithBalance", "deduct_index", "1", "view_adjusted", "1").lines();
		assertEquals("Resigned", l.get(9));
		// Ann's unpaid charges: only the credit union posting is left
		assertEquals(java.util.Arrays.asList("250.0", "3", "credit union(1)", "250.00"), ok("getUnpaidPostCharges", "emp_id", "E-1").lines());
		// A write-off without a reason is rejected, as is a listing without deduct_index.
		assertEquals("Please enter reason for updating the payable balance(s)",
			bad("getMiscPostingWithBalance", "iAction", "1", "deduct_index", "1", "emp_count", "2", "post_index_1", "2", "save_1", "1"));
		assertEquals("Please select a deduction name", bad("getMiscPostingWithBalance", "iAction", "4"));
	}

	@Test
	public void payslipRelease() throws Exception {
		// With no address for E-2, the mailing for E-2 fails below while E-1's goes through.
		h.sql("update hr_info_personal set email = null where user_index = 3");
		// iAction 4 lists unreleased salaries of the period: two 15-line records.
		List<String> l = ok("operateOnPeriodPayslip", "iAction", "4", "sal_period_index", "1").lines();
		assertEquals(30, l.size());
		int iPort;
		// Binding port 0 gets a free port from the operating system; the socket is closed so
		// GreenMail can bind that port next.
		try (ServerSocket ss = new ServerSocket(0)) {
			iPort = ss.getLocalPort();
		}
		// GreenMail runs a local SMTP server that keeps every message it receives, so the test can
		// read back what the release sent.
		GreenMail greenMail = new GreenMail(new ServerSetup(iPort, "localhost", "smtp"));
		greenMail.start();
		try {
			// The standard JavaMail host and port properties point sending at the local server,
			// and MAIL_PAYSLIP is set before the release call runs.
			System.setProperty("mail.smtp.host", "localhost");
			System.setProperty("mail.smtp.port", Integer.toString(iPort));
			System.setProperty("MAIL_PAYSLIP", "1");
			// release both: Ann is mailed and released, Ben has no address and stays unreleased
			String strErr = bad("operateOnPeriodPayslip", "iAction", "1", "sal_period_index", "1", "sal_period_val", "June 1-15, 2024",
				"emp_count", "3", "sal_index_1", "1", "u_index_1", "2", "sal_amt_1", "9,000.00", "id_number_1", "E-1", "save_1", "1",
				"sal_index_2", "2", "u_index_2", "3", "sal_amt_2", "6,800.00", "id_number_2", "E-2", "save_2", "1");
			// The call returns 400 because E-2 could not be mailed. E-1 was still mailed and
			// released, as the next assertions check.
			assertEquals("Email could not be sent to ID : E-2", strErr);
			MimeMessage[] aMsg = greenMail.getReceivedMessages();
			assertEquals(1, aMsg.length);
			assertEquals("ann@school.test", aMsg[0].getAllRecipients()[0].toString());
			assertEquals("Pay Slip for period : June 1-15, 2024", aMsg[0].getSubject());
			// The mail body carries the amount passed as sal_amt_1.
			assertTrue(String.valueOf(aMsg[0].getContent()).contains("Total Salary for the period: 9,000.00"));
			assertEquals("1", h.value("select is_sal_released from pr_edtr_salary where salary_index = 1"));
			assertEquals("0", h.value("select is_sal_released from pr_edtr_salary where salary_index = 2"));
			// forced: released although the mail fails
			assertEquals("Email could not be sent to ID : E-2", bad("operateOnPeriodPayslip", "iAction", "1", "sal_period_index", "1",
				"force_release", "1", "emp_count", "2", "sal_index_1", "2", "u_index_1", "3", "id_number_1", "E-2", "save_1", "1"));
			assertEquals("1", h.value("select is_sal_released from pr_edtr_salary where salary_index = 2"));
		}
		finally {
			// The property is removed and the server stopped even if an assertion fails, so later
			// tests do not try to mail.
			System.clearProperty("MAIL_PAYSLIP");
			greenMail.stop();
		}
		// Both salaries are now released, so the unreleased listing is empty.
		assertEquals("No result found", bad("operateOnPeriodPayslip", "iAction", "4", "sal_period_index", "1"));
		// unrelease Ann, set Ben's status to 2, list by status
		ok("operateOnPeriodPayslip", "iAction", "0", "sal_period_index", "1", "emp_count", "2", "sal_index_1", "1", "save_1", "1");
		ok("operateOnPeriodPayslip", "iAction", "6", "sal_period_index", "1", "salary_stat_new", "2", "emp_count", "2", "sal_index_1", "2", "save_1", "1");
		// Listing by status 2 returns only salary 2, as one 15-line record with the id at position
		// 2.
		l = ok("operateOnPeriodPayslip", "iAction", "5", "sal_period_index", "1", "salary_stat", "2").lines();
		assertEquals(15, l.size());
		assertEquals("E-2", l.get(2));
		l = ok("operateOnPeriodPayslip", "iAction", "4", "sal_period_index", "1").lines();
		assertEquals("E-1", l.get(2));
		assertEquals("Invalid employee ID", bad("operateOnPeriodPayslip", "iAction", "4", "sal_period_index", "1", "emp_id", "X-9"));
	}

	@Test
	public void unprocessedPaidLeaves() throws Exception {
		// both on the semi-monthly schedule (operateOnUserSalSchedule), leaves from the leave module
		ok("operateOnUserSalSchedule", "iAction", "1", "new_period_index", "1", "emp_count", "3",
			"user_1", "2", "save_1", "1", "user_2", "3", "save_2", "1");
		// E-1 has two leaves on 06-05 and 06-06, with pay statuses 2 and 3. E-2's leave on 06-20
		// falls in period 2, and the one on 06-10 has pay status 1. Only E-1's leaves come back
		// for period 1.
		h.sql("insert into hr_leave_pay_status (user_index, leave_info_index, leave_date, leave_hours, pay_status, edtr_used) values (2, 7, '2024-06-05', 1, 2, 0)",
			"insert into hr_leave_pay_status (user_index, leave_info_index, leave_date, leave_hours, pay_status, edtr_used) values (2, 7, '2024-06-06', 4, 3, 0)",
			"insert into hr_leave_pay_status (user_index, leave_info_index, leave_date, leave_hours, pay_status, edtr_used) values (3, 8, '2024-06-20', 1, 2, 0)",
			"insert into hr_leave_pay_status (user_index, leave_info_index, leave_date, leave_hours, pay_status, edtr_used) values (3, 9, '2024-06-10', 1, 1, 0)");
		List<String> l = ok("operateOnUnprocessedLeave", "nAction", "4", "sal_period_index", "1").lines();
		// Ann only: 7 columns, her 2 leaves of 12 (day at 900; status 3 counts hours / 8), 7 columns
		assertEquals(7 + 24 + 7, l.size());
		assertEquals("E-1", l.get(1));
		// The first leave: pay status 2, 1.0 day at the daily rate of 900, giving 900.00.
		assertEquals(java.util.Arrays.asList("2", "06/05/2024", "2", "1.0", "7", "900.0", "900.00"), l.subList(7, 14));
		// Status 3 counts hours: 4 / 8 = 0.5 day × 900 = 450.00.
		assertEquals(java.util.Arrays.asList("06/06/2024", "3", "4.0", "7", "900.0", "450.00"), l.subList(20, 26));
		// pay the first as an adjustment in period 2
		ok("operateOnUnprocessedLeave", "nAction", "1", "sal_period_index", "1", "adj_option", "2", "sal_index_to", "2",
			"emp_count", "3", "u_index_1", "2", "info_index_1", "7", "leave_date_1", l.get(8), "amount_1", "900.00", "save_1", "1",
			"u_index_2", "2", "info_index_2", "7", "leave_date_2", l.get(20), "amount_2", "450.00");
		// The saved leave is marked with edtr_used 2; the unsaved one stays 0.
		assertEquals("2", h.value("select edtr_used from hr_leave_pay_status where leave_date = '2024-06-05'"));
		assertEquals("0", h.value("select edtr_used from hr_leave_pay_status where leave_date = '2024-06-06'"));
		// The adjustment is written to period 2 for user 2 at 900, under the OT type named "Leave
		// adjustment".
		assertEquals("2|2|900.0000|Leave adjustment", h.value("select concat(sal_period_index, '|', user_index, '|', adj_amount, '|', ot_name) " +
			"from pr_manual_adjust join pr_ot_mgmt on (pr_ot_mgmt.ot_type_index = pr_manual_adjust.ot_type_index)"));
		l = ok("operateOnUnprocessedLeave", "nAction", "4", "sal_period_index", "1").lines();
		// One leave is left: 7 + 12 + 7 lines.
		assertEquals(7 + 12 + 7, l.size());
		// E-1 is teaching staff, so category 0 finds nobody.
		assertEquals("No result found", bad("operateOnUnprocessedLeave", "nAction", "4", "sal_period_index", "1", "employee_category", "0"));
		// Saving without adj_option and sal_index_to is rejected.
		assertEquals("Invalid adjustment option or salary period.", bad("operateOnUnprocessedLeave", "nAction", "1", "sal_period_index", "1", "emp_count", "1"));
	}

	@Test
	public void payslipItemsEarnDedTotalExcludesEarnings() throws Exception {
		// payslip body (getPayslipItems): deductions, earnings and earn/ded groups each carry their own total
		allowances();
		postedDeductions();
		// These groups are not for the sheet (is_for_sheet 0). ALLOWANCE maps admin pay and COOP
		// maps coop postings. OTHERS has is_deduction 2 and show_blank 1 and maps earn/ded item 1,
		// for which no amounts are seeded.
		h.sql("insert into pr_group_map (group_name, order_no, is_deduction, is_for_sheet, allowance_index, show_blank) values ('ALLOWANCE', 1, 0, 0, 2, 0)",
			"insert into pr_group_map (group_name, order_no, is_deduction, is_for_sheet, misc_ded_index, show_blank) values ('COOP', 1, 1, 0, 1, 0)",
			"insert into pr_group_map (group_name, order_no, is_deduction, is_for_sheet, earn_ded_index, show_blank) values ('OTHERS', 1, 2, 0, 1, 1)");
		List<String> l = ok("getPayslipItems", "strSalIndex", "1").lines();
		// Salary 1's posted deductions total 200 coop + 50 credit union = 250, and the admin pay
		// 1000 shows under ALLOWANCE.
		assertEquals("250.0", l.get(0));
		assertTrue(l.toString(), l.contains("ALLOWANCE") && l.contains("1000.00"));
		// The earn/ded group's total comes out 0.0. Because show_blank is set, the group still
		// appears with a 0.00 amount.
		assertEquals(java.util.Arrays.asList("0.0", "OTHERS", "0.00"), l.subList(l.size() - 3, l.size()));
	}
}
