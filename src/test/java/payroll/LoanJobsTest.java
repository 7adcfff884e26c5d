/*
 * Each test builds a new database through seed(), which writes users, college, department, bank,
 * salary schedules and monthly and weekly salary periods around today, then logs in as ADMIN. The
 * test then calls PayrollServlet jobs with form fields and checks the status, response fields by
 * position in Result.lines(), and table rows read back with Harness.value. Helpers create the
 * common fixtures: a salary loan, an uploaded past-due loan, two loans/advances, and payroll
 * deduction rows for the first schedule line. Because every date derives from LocalDate.now(),
 * expected values are built with the same mdy and endOfMonth helpers rather than fixed strings.
 */
package payroll;

import static org.junit.Assert.*;

import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.List;

import org.junit.Test;

/**
 * The loan jobs (retirement/company loans, loans and advances, forwarded-loan report) through
 * PayrollServlet. Salary periods, salary rates and payroll deduction rows are written by other
 * groups' jobs (period generation, salary rate, payroll computation); they are seeded here by SQL.
 */
public class LoanJobsTest {
	/**
	 * Path prefix of the PRRetirementLoan bean; the job method name is appended to it.
	 */
	private static final String LOAN = "/PRRetirementLoan/";
	private static final LocalDate TODAY = LocalDate.now();
	/** First of next month: the deduction start of the loans entered here. */
	private static final LocalDate START = TODAY.withDayOfMonth(1).plusMonths(1);

	/**
	 * Month/day/year with zero padding and slashes, the form in which date fields are sent and in
	 * which the responses are expected to show dates.
	 */
	private static String mdy(LocalDate d) {
		return String.format("%02d/%02d/%04d", d.getMonthValue(), d.getDayOfMonth(), d.getYear());
	}

	/**
	 * Last day of d's month in ISO yyyy-mm-dd form, used both in SQL literals and to compare
	 * against dates read back through value().
	 */
	private static String endOfMonth(LocalDate d) {
		return d.with(TemporalAdjusters.lastDayOfMonth()).toString();
	}

	/** Users ADMIN(1), EMP-1(2) and EMP-2(3) paid monthly, EMP-3(4) paid weekly; logged in as ADMIN. */
	private Harness seed() throws Exception {
		Harness h = new Harness();
		// The later inserts refer to the four users as indexes 1 to 4 in insert order. EMP-1 and
		// EMP-2 are put on salary schedule 1 (monthly periods) and EMP-3 on schedule 2 (weekly
		// periods).
		h.sql("insert into user_table (id_number, fname, mname, lname) values ('ADMIN','Ana','B','Cruz'), "
				+ "('EMP-1','Ben','C','Dizon'), ('EMP-2','Cara','D','Evans'), ('EMP-3','Dan','E','Flores')",
			"insert into college (c_index, c_code, c_name) values (1, 'CAS', 'Arts and Sciences')",
			"insert into department (d_index, c_index, d_name) values (1, 1, 'Mathematics')",
			"insert into info_faculty_basic (user_index, c_index, d_index, teaching_staff, pt_ft, emp_type_index) "
				+ "values (2,1,1,1,1,1), (3,1,1,0,1,1), (4,1,1,0,1,1)",
			"insert into ac_coa_bankcode (bank_name) values ('Land Bank')",
			"insert into pr_preload_period default values", "insert into pr_preload_period default values",
			"insert into pr_salary_main (user_index, salary_period, validity_date_fr) values "
				+ "(2, 3, '" + TODAY.minusYears(2) + "'), (3, 3, '" + TODAY.minusYears(2) + "'), (4, 1, '" + TODAY.minusYears(2) + "')",
			"insert into pr_emp_sal_schedule (period_index, user_index) values (1, 2), (1, 3), (2, 4)");
		// One multi-row insert of salary periods; month_of is zero-based (January is 0) and
		// year_of and month_of come from each period's first day for monthly rows.
		StringBuffer sb = new StringBuffer("insert into pr_edtr_sal_period (period_index, sal_period, is_valid, "
			+ "period_from, period_to, sal_period_fr, sal_period_to, year_of, month_of) values ");
		// Monthly rows for period_index 1: 37 months, from a year before the current month to two
		// years after; i = 0 is the current month from its first to its last day.
		for(int i = -12; i <= 24; ++i) {
			LocalDate dFr = TODAY.withDayOfMonth(1).plusMonths(i);
			// Only the first row, i = -12, is written without a leading comma.
			sb.append(i == -12 ? "" : ", ").append("(1, 5, 1, '").append(dFr).append("', '").append(endOfMonth(dFr))
				.append("', '").append(dFr).append("', '").append(endOfMonth(dFr)).append("', ").append(dFr.getYear())
				.append(", ").append(dFr.getMonthValue() - 1).append(")");
		}
		// Monday of the current week: getValue runs 1 for Monday to 7 for Sunday, so a Thursday
		// (4) steps back 3 days.
		LocalDate dMonday = TODAY.minusDays(TODAY.getDayOfWeek().getValue() - 1);
		// Weekly rows for period_index 2: 65 Monday-to-Sunday periods from four weeks back to
		// sixty ahead, always appended after the monthly rows, hence the leading comma.
		for(int i = -4; i <= 60; ++i) {
			LocalDate dFr = dMonday.plusWeeks(i), dTo = dFr.plusDays(6);
			// sal_period is the week number of the Sunday within its month, (day − 1) / 7 + 1: a
			// Sunday on the 15th gives 3, on the 29th gives 5; year_of and month_of also follow
			// the Sunday.
			sb.append(", (2, ").append((dTo.getDayOfMonth() - 1) / 7 + 1).append(", 3, '").append(dFr).append("', '")
				.append(dTo).append("', '").append(dFr).append("', '").append(dTo).append("', ").append(dTo.getYear())
				.append(", ").append(dTo.getMonthValue() - 1).append(")");
		}
		// 37 monthly and 65 weekly rows go in as a single statement, 102 rows in all.
		h.sql(sb.toString());
		// Returns the harness already logged in, so every job call in a test carries ADMIN's
		// session.
		return h.login("ADMIN");
	}

	private static List<String> ok(Harness.Result r) {
		// The whole result is the failure message, so a wrong status shows the body the servlet
		// wrote.
		assertEquals(r.toString(), 200, r.status);
		return r.lines();
	}

	/**
	 * Only the 400 status and a substring are checked, so this is also used where a job reports
	 * its result message, such as "Update successful", with status 400.
	 */
	private static void refused(Harness.Result r, String strMessage) {
		assertEquals(r.toString(), 400, r.status);
		assertTrue(r.body, r.body.contains(strMessage));
	}

	/** Adds a loan code through operateOnLoanCode and returns its code_index. */
	private static String addCode(Harness h, String strType, String strCode, String strInterest, String... astrMore) throws Exception {
		// cat puts the extra fields before the defaults, and the Harness returns the first value
		// of a repeated name, so an extra "term_unit", "1" overrides the trailing default "0".
		// code_index is then looked up by loan_code, so each code must be unique in a test, which
		// operateOnLoanCode enforces.
		ok(h.call(LOAN + "operateOnLoanCode", cat(astrMore, "iAction", "1", "loan_type", strType, "loan_code", strCode,
			"loan_name", strCode + " loan", "interest_val", strInterest, "max_term", "24", "term_unit", "0")));
		return h.value("select code_index from ret_loan_code where loan_code = '" + strCode + "'");
	}

	/** Salary loan SAL (type 2, 12% a year) of EMP-1: 6000 over 6 months from START; returns the code index. */
	private static String salaryLoan(Harness h) throws Exception {
		// SAL is type 2 at 12 a year; the loan over it gives six monthly lines of 1000 principal
		// and 6000 × 12% / 12 = 60 interest each, 6360 in all.
		String strCode = addCode(h, "2", "SAL", "12");
		// loan_amount goes in with a thousands comma while payable_amt has none; employeeLoan
		// reads the amount back as "6,000.00".
		ok(h.call(LOAN + "operateOnRetirementLoan", "iAction", "1", "emp_id", "EMP-1", "loan_type", "2",
			"code_index", strCode, "loan_amount", "6,000", "payable_amt", "6000", "terms", "6", "schedule_basis", "0",
			"term_unit", "0", "release_date", mdy(TODAY), "start_date", mdy(START), "deduct_period", "0",
			"reference_no", "REF-1"));
		return strCode;
	}

	private static String loanIndex(Harness h, String strUserIndex) throws Exception {
		// max picks the user's most recent loan when there are several.
		return h.value("select max(ret_loan_index) from retirement_loan where user_index = " + strUserIndex);
	}

	/** Emergency loan EMG (type 3) of EMP-2 uploaded with its two lines already past; returns the code index. */
	private static String pastLoan(Harness h) throws Exception {
		String strCode = addCode(h, "3", "EMG", "0");
		// From this one row, uploadExistingLoans expects two lines of 1000, and firstLinesPastDue
		// expects the first at the end of the month four months back, so both lines fall before
		// today.
		ok(h.call(LOAN + "uploadExistingLoans", "code_index", strCode, "loan_csv", "EMP-2,2000,2000,1000,"
			+ mdy(TODAY.minusMonths(5)) + "," + mdy(TODAY.withDayOfMonth(1).minusMonths(4)) + ",0"));
		return strCode;
	}

	/** A payroll deduction of the first line of EMP-1's loan (principal and interest), as the payroll writes it. */
	private static void deductFirstLine(Harness h, String strLoan) throws Exception {
		// The first line of the loan is the one the deduction pays.
		String strSched = h.value("select min(schedule_index) from ret_loan_schedule where ret_loan_index = " + strLoan);
		// The monthly period (period_index 1) ending at START's month end is the period in which
		// the first line falls due.
		String strPeriod = h.value("select sal_period_index from pr_edtr_sal_period where period_index = 1 and period_to = '"
			+ endOfMonth(START) + "'");
		// Salary rows point at manual_encoding_index 1 and salary_index 1, which holds because
		// these are the first rows of those tables in the new database. Two deduction rows follow,
		// 1000 principal (is_interest 0) and 60 interest (is_interest 1), the first line's
		// amounts.
		h.sql("insert into pr_edtr_manual (user_index, sal_period_index) values (2, " + strPeriod + ")",
			"insert into pr_edtr_salary (user_index, manual_encoding_index) values (2, 1)",
			"insert into pr_edtr_salary_othded (salary_index, ret_loan_index, loan_sched_index, ded_amount, is_interest, "
				+ "date_payment, create_date) values (1, " + strLoan + ", " + strSched + ", 1000, 0, '" + endOfMonth(START)
				+ "', '" + TODAY + "'), (1, " + strLoan + ", " + strSched + ", 60, 1, '" + endOfMonth(START) + "', '" + TODAY + "')");
	}

	// ---------------------------------------------------------------- one test a job

	@Test
	public void loanCodes() throws Exception {
		Harness h = seed();
		String strSal = addCode(h, "2", "SAL", "12");
		String strEmg = addCode(h, "3", "EMG", "0");
		// The same code under the same type is refused.
		refused(h.call(LOAN + "operateOnLoanCode", "iAction", "1", "loan_type", "3", "loan_code", "EMG", "loan_name", "Other"),
			"Loan code already exists");
		List<String> l = ok(h.call(LOAN + "operateOnLoanCode", "iAction", "4", "loan_type", "2"));
		// One listed code takes 14 fields: field 0 is its code_index and field 1 its code.
		assertEquals(14, l.size());
		assertEquals(strSal, l.get(0));
		assertEquals("SAL", l.get(1));
		ok(h.call(LOAN + "operateOnLoanCode", "iAction", "2", "info_index", strSal, "loan_type", "2", "loan_code", "SAL",
			"loan_name", "Salary Loan", "interest_val", "10", "max_term", "12"));
		// Action 5 reads one code by strCode; field 11 holds the name and field 6 the interest
		// just edited from 12 to 10.
		l = ok(h.call(LOAN + "operateOnLoanCode", "iAction", "5", "loan_type", "2", "strCode", strSal));
		assertEquals("Salary Loan", l.get(11));
		assertEquals(10d, Double.parseDouble(l.get(6)), 0.001);
		ok(h.call(LOAN + "operateOnLoanCode", "iAction", "0", "info_index", strEmg));
		// Listing a type with no codes left is expected to answer 200 with an empty body.
		assertEquals(0, ok(h.call(LOAN + "operateOnLoanCode", "iAction", "4", "loan_type", "3")).size());

		//with no login, the logged-out message, not a crash on the missing session
		refused(new Harness().call(LOAN + "operateOnLoanCode", "iAction", "4", "loan_type", "3"), "logged out");
	}

	@Test
	public void employeeLoan() throws Exception {
		Harness h = seed();
		String strCode = salaryLoan(h);
		// Action 5 reads the loan as 26 fields: field 5 the formatted amount, 15 the start date,
		// 17 the monthly principal of 6000 / 6.
		List<String> l = ok(h.call(LOAN + "operateOnRetirementLoan", "iAction", "5", "emp_id", "EMP-1", "code_index", strCode));
		assertEquals(26, l.size());
		assertEquals("6,000.00", l.get(5));
		assertEquals(1000d, Double.parseDouble(l.get(17)), 0.001);
		assertEquals(mdy(START), l.get(15));
		// six monthly lines of 1000 principal and 60 flat interest, the first at the end of the start month
		assertEquals("6", h.value("select count(*) from ret_loan_schedule"));
		assertEquals(6360d, Double.parseDouble(h.value("select sum(total_payment) from ret_loan_schedule")), 0.001);
		assertEquals(endOfMonth(START), h.value("select min(payment_date) from ret_loan_schedule"));
		// A second loan under the same code while the first still has a balance is refused.
		refused(h.call(LOAN + "operateOnRetirementLoan", "iAction", "1", "emp_id", "EMP-1", "loan_type", "2",
			"code_index", strCode, "loan_amount", "1000", "payable_amt", "1000", "terms", "1", "release_date", mdy(TODAY),
			"start_date", mdy(START)), "still has an active loan");
		// Editing (action 2) rebuilds the schedule: the six lines give way to three for 3000 over
		// 3 terms.
		ok(h.call(LOAN + "operateOnRetirementLoan", "iAction", "2", "emp_id", "EMP-1", "loan_type", "2",
			"code_index", strCode, "loan_amount", "3000", "payable_amt", "3000", "terms", "3", "release_date", mdy(TODAY),
			"start_date", mdy(START), "deduct_period", "0"));
		assertEquals("3", h.value("select count(*) from ret_loan_schedule"));
		// The monthly EMP-1 is expected to give "1", where weeklyLoan expects "3" for the weekly
		// EMP-3.
		assertEquals("1", ok(h.call(LOAN + "checkEmployeeSalaryType", "emp_id", "EMP-1")).get(0));
		// Deleting the loan also removes its schedule lines, as the two counts below check.
		ok(h.call(LOAN + "operateOnRetirementLoan", "iAction", "0", "emp_id", "EMP-1", "code_index", strCode));
		assertEquals("0", h.value("select count(*) from retirement_loan"));
		assertEquals("0", h.value("select count(*) from ret_loan_schedule"));
	}

	@Test
	public void weeklyLoan() throws Exception {
		Harness h = seed();
		String strCode = addCode(h, "3", "EMG", "0");
		assertEquals("3", ok(h.call(LOAN + "checkEmployeeSalaryType", "emp_id", "EMP-3")).get(0));
		// 1000 at 250 a week gives four lines of 250.
		ok(h.call(LOAN + "operateOnWeeklyTypeLoans", "iAction", "1", "emp_id", "EMP-3", "loan_type", "3",
			"code_index", strCode, "loan_amount", "1000", "payable_amt", "1000", "weekly_amt", "250",
			"release_date", mdy(TODAY), "start_date", mdy(TODAY.plusDays(7))));
		assertEquals("4", h.value("select count(*) from ret_loan_schedule where principal_pay = 250"));
		// Same 26-field layout as the monthly loan; field 17 holds the weekly amount.
		List<String> l = ok(h.call(LOAN + "operateOnWeeklyTypeLoans", "iAction", "5", "emp_id", "EMP-3", "code_index", strCode));
		assertEquals(26, l.size());
		assertEquals(250d, Double.parseDouble(l.get(17)), 0.001);
		// a bank loan (type 1) takes its terms from the form
		String strBank = addCode(h, "1", "RET1", "6", "sy_from", String.valueOf(TODAY.getYear()));
		// 600 over 3 terms, so three lines for the bank code, counted apart from the EMG lines by
		// code_index.
		ok(h.call(LOAN + "operateOnWeeklyTypeLoans", "iAction", "1", "emp_id", "EMP-3", "loan_type", "1",
			"code_index", strBank, "bank_index", "1", "loan_amount", "600", "payable_amt", "600", "terms", "3",
			"weekly_amt", "200", "release_date", mdy(TODAY), "start_date", mdy(TODAY.plusDays(7))));
		assertEquals("3", h.value("select count(*) from ret_loan_schedule where code_index = " + strBank));
	}

	@Test
	public void paymentScheduleCard() throws Exception {
		Harness h = seed();
		String strCode = salaryLoan(h);
		List<String> l = ok(h.call(LOAN + "getLoanPaySchedule", "emp_id", "EMP-1", "code_index", strCode, "loan_type", "2"));
		// 17 loan fields, then 9 per schedule line; six lines make 71.
		assertEquals(17 + 6 * 9, l.size());
		assertEquals("1000.00", l.get(5));//year 1: amount over terms
		// Field 20 is 17 + 3, the first line's total of 1000 + 60; fields 22 and 23 hold its
		// interest and the balance left after it, 6000 − 1000.
		assertEquals("1060.00", l.get(20));
		assertEquals("60.00", l.get(22));
		assertEquals("5000.00", l.get(23));
		// The sixth line's field 6 (17 + 5 × 9 + 6) is the balance after it, which must be 0.
		assertEquals("0.00", l.get(17 + 5 * 9 + 6));
	}

	@Test
	public void amortizationLines() throws Exception {
		Harness h = seed();
		String strCode = salaryLoan(h);
		String strLoan = loanIndex(h, "2");
		String[] astrLoan = {"emp_id", "EMP-1", "code_index", strCode, "loan_type", "2", "show_all", "1"};
		// With show_all set, action 4 lists 15 fields for each of the six lines.
		assertEquals(6 * 15, ok(h.call(LOAN + "operateOnAmortization", cat(astrLoan, "iAction", "4"))).size());
		// Action 1 adds an extra line of interest only, 25, seven months after START; it is found
		// next by total_payment = 25, which no 1060 line has.
		ok(h.call(LOAN + "operateOnAmortization", cat(astrLoan, "iAction", "1", "ret_loan_index", strLoan,
			"payment_date", mdy(START.plusMonths(7)), "interest_amt", "25")));
		String strLine = h.value("select schedule_index from ret_loan_schedule where total_payment = 25");
		ok(h.call(LOAN + "operateOnAmortization", cat(astrLoan, "iAction", "2", "info_index", strLine,
			"payment_date", mdy(START.plusMonths(8)), "interest_amt", "30")));
		// Action 3 reads the edited line: field 1 the date, field 2 the interest, now 30.
		List<String> l = ok(h.call(LOAN + "operateOnAmortization", cat(astrLoan, "iAction", "3", "info_index", strLine)));
		assertEquals(mdy(START.plusMonths(8)), l.get(1));
		assertEquals("30.00", l.get(2));
		ok(h.call(LOAN + "operateOnAmortization", "iAction", "0", "code_index", strCode, "info_index", strLine));
		// override amounts of the first line, then list them
		String strFirst = h.value("select min(schedule_index) from ret_loan_schedule");
		// Row fields carry suffixes 1 to count − 1, here recordcount 2 with only row 1; the first
		// line is overridden to 900 principal and 50 interest.
		ok(h.call(LOAN + "operateOnLoadSchedule", "iAction", "1", "code_index", strCode, "recordcount", "2",
			"schedule_1", strFirst, "save_1", "1", "principal_amt_1", "900", "interest_amt_1", "50"));
		l = ok(h.call(LOAN + "operateOnLoadSchedule", cat(astrLoan, "iAction", "4")));
		// 8 fields per line; fields 6 and 7 of the first line show the overrides.
		assertEquals(6 * 8, l.size());
		assertEquals("900.00", l.get(6));
		assertEquals("50.00", l.get(7));
		// manual lines by loan: deleting a line lowers loan amount and balance by its principal
		assertEquals(6 * 8, ok(h.call(LOAN + "manualUpdateLoanSchedule", "iAction", "4", "ret_loan_index", strLoan)).size());
		// Deleting the first line by loan is expected to leave both amount and balance at 6000 −
		// 1000 = 5000.
		ok(h.call(LOAN + "manualUpdateLoanSchedule", "iAction", "0", "ret_loan_index", strLoan, "info_index", strFirst));
		assertEquals(5000d, Double.parseDouble(h.value("select payable_bal from retirement_loan")), 0.001);
		assertEquals(5000d, Double.parseDouble(h.value("select amount from retirement_loan")), 0.001);
	}

	@Test
	public void paidAmounts() throws Exception {
		Harness h = seed();
		salaryLoan(h);
		String strLoan = loanIndex(h, "2");
		List<String> l = ok(h.call(LOAN + "operateOnLoanSchedule", "iAction", "4", "emp_id", "EMP-1",
			"ret_loan_index", strLoan, "show_complete", "1"));
		// 9 loan fields, then 8 per line; field 9 is the first line's schedule index, field 17 the
		// second's, field 9 + 6 the first line's paid amount.
		assertEquals(9 + 6 * 8, l.size());
		assertEquals("6000.00", l.get(5));
		assertEquals("0", l.get(9 + 6));//no deduction yet
		// recordcount 3 sends rows 1 and 2; paying 1000 on each is expected to drop the balance
		// from 6000 to 4000 and to record 2000 of paid principal.
		ok(h.call(LOAN + "operateOnLoanSchedule", "iAction", "1", "emp_id", "EMP-1", "ret_loan_index", strLoan,
			"recordcount", "3", "payable_bal", "6000", "schedule_1", l.get(9), "save_1", "1", "old_principal_1", "0",
			"principal_amt_1", "1000", "interest_amt_1", "60", "schedule_2", l.get(17), "save_2", "1",
			"principal_amt_2", "1000", "interest_amt_2", "60"));
		assertEquals(4000d, Double.parseDouble(h.value("select payable_bal from retirement_loan")), 0.001);
		assertEquals(2000d, Double.parseDouble(h.value("select sum(paid_principal) from ret_loan_schedule")), 0.001);
	}

	@Test
	public void closeAsFullyPaid() throws Exception {
		Harness h = seed();
		String strCode = salaryLoan(h);
		String strLoan = loanIndex(h, "2");
		// Action 5 gives 7 fields, field 6 holding the balance still owed.
		List<String> l = ok(h.call(LOAN + "setLoanFullPaid", "iAction", "5", "emp_id", "EMP-1", "code_index", strCode));
		assertEquals(7, l.size());
		assertEquals("6000.00", l.get(6));
		// Closing without a reason is refused.
		refused(h.call(LOAN + "setLoanFullPaid", "iAction", "1", "emp_id", "EMP-1", "code_index", strCode,
			"ret_loan_index", strLoan, "payable", "6000"), "Enter reason");
		// With a reason the job reports "Update successful" under status 400.
		refused(h.call(LOAN + "setLoanFullPaid", "iAction", "1", "emp_id", "EMP-1", "code_index", strCode,
			"ret_loan_index", strLoan, "payable", "6000", "reason", "Paid in cash"), "Update successful");
		// The loan is expected at balance 0 and marked finished, with all 6000 of principal
		// recorded as paid across its lines.
		assertEquals("1", h.value("select is_finished from retirement_loan where payable_bal = 0"));
		assertEquals(6000d, Double.parseDouble(h.value("select sum(paid_principal) from ret_loan_schedule")), 0.001);
		// Action 4 lists closed loans in 35 fields: field 15 the reason, field 32 ADMIN's name as
		// "last, first middle-initial.".
		l = ok(h.call(LOAN + "setLoanFullPaid", "iAction", "4", "emp_id", "EMP-1"));
		assertEquals(35, l.size());
		assertEquals("Paid in cash", l.get(15));
		assertEquals("Cruz, Ana B.", l.get(32));
	}

	/** operateOnNoSchedPayable forwarding the balance of EMP-2's past loan to misc deductions. */
	private static void forward(Harness h) throws Exception {
		String strCode = pastLoan(h);
		// 20 fields for EMP-2's loan; field 6 is the balance with four decimals, and fields 0, 7,
		// 8, 9 and 11 are sent back below as the row to forward.
		List<String> l = ok(h.call(LOAN + "operateOnNoSchedPayable", "iAction", "4", "code_index", strCode));
		assertEquals(20, l.size());
		assertEquals("2000.0000", l.get(6));
		// emp_count 2 carries the single row with suffix 1.
		ok(h.call(LOAN + "operateOnNoSchedPayable", "iAction", "1", "emp_count", "2", "save_1", "1", "user_index_1", l.get(8),
			"loan_name_1", l.get(7), "amount_1", "2000", "code_index_1", l.get(9), "ret_loan_index_1", l.get(0),
			"monthly_amt_1", l.get(11)));
	}

	@Test
	public void forwardToMiscDeductions() throws Exception {
		Harness h = seed();
		forward(h);
		// The deduction takes the name "Forwarded : " followed by the code's name, and EMP-2 (user
		// 3) owes the 2000 there while the loan's own balance drops to 0.
		assertEquals("Forwarded : EMG loan", h.value("select pre_deduct_name from preload_deduction"));
		assertEquals(2000d, Double.parseDouble(h.value("select payable_bal from pr_post_deduct where user_index = 3")), 0.001);
		assertEquals(0d, Double.parseDouble(h.value("select payable_bal from retirement_loan")), 0.001);
		// With the only balance forwarded, the listing has nothing left and is refused.
		refused(h.call(LOAN + "operateOnNoSchedPayable", "iAction", "4"), "No result found");
	}

	@Test
	public void forwardedLoansReport() throws Exception {
		Harness h = seed();
		forward(h);
		// The report comes from a separate bean, PRLoanReport; field 4 is EMP-2's last name, 14
		// the forwarded amount, 32 ADMIN's name.
		List<String> l = ok(h.call("/PRLoanReport/getForwardedLoans"));
		assertEquals(35, l.size());
		assertEquals("Evans", l.get(4));
		assertEquals(2000d, Double.parseDouble(l.get(14)), 0.001);
		assertEquals("Cruz, Ana B.", l.get(32));
	}

	@Test
	public void penaltyExtendsSchedule() throws Exception {
		Harness h = seed();
		salaryLoan(h);
		String strLoan = loanIndex(h, "2");
		// another salary schedule (of ADMIN) with a period ending today must not be taken for EMP-1
		h.sql("insert into pr_edtr_sal_period (period_index, sal_period, period_from, period_to) values (3, 5, '"
			+ TODAY.minusDays(9) + "', '" + TODAY + "')", "insert into pr_emp_sal_schedule values (3, 1)");
		// A 600 penalty raises the balance to 6600 and is logged in pr_loan_transact; the rebuilt
		// lines (is_valid 2) number seven, total 6600, and start at this month's end from EMP-1's
		// own monthly periods.
		ok(h.call(LOAN + "extendLoanSechedule", "emp_count", "2", "save_1", "1", "ret_loan_index_1", strLoan, "penalty_1", "600"));
		assertEquals(6600d, Double.parseDouble(h.value("select payable_bal from retirement_loan")), 0.001);
		assertEquals(600d, Double.parseDouble(h.value("select amount from pr_loan_transact")), 0.001);
		assertEquals("7", h.value("select count(*) from ret_loan_schedule where is_valid = 2"));
		assertEquals(6600d, Double.parseDouble(h.value("select sum(principal_pay) from ret_loan_schedule where is_valid = 2")), 0.001);
		assertEquals(endOfMonth(TODAY), h.value("select min(payment_date) from ret_loan_schedule where is_valid = 2"));
		String strCode = addCode(h, "3", "EMG", "0");
		ok(h.call(LOAN + "operateOnWeeklyTypeLoans", "iAction", "1", "emp_id", "EMP-3", "loan_type", "3",
			"code_index", strCode, "loan_amount", "1000", "payable_amt", "1000", "weekly_amt", "250",
			"release_date", mdy(TODAY), "start_date", mdy(TODAY.plusDays(7))));
		ok(h.call(LOAN + "extendLoanSechedule", "emp_count", "2", "save_1", "1", "ret_loan_index_1", loanIndex(h, "4"), "penalty_1", "100"));
		// weekly EMP-3: the new lines fall on the weekly periods, from this week's end
		assertEquals(TODAY.plusDays(7 - TODAY.getDayOfWeek().getValue()).toString(),
			h.value("select min(payment_date) from ret_loan_schedule where is_valid = 2 and user_index = 4"));
		// 1100 at 250 a week: four lines of 250 and a last of 100 that leaves 0
		assertEquals(1100d, Double.parseDouble(h.value("select sum(principal_pay) from ret_loan_schedule where is_valid = 2 and user_index = 4")), 0.001);
		assertEquals(0d, Double.parseDouble(h.value("select principal_bal from ret_loan_schedule where is_valid = 2 and user_index = 4 and principal_pay = 100")), 0.001);
	}

	@Test
	public void redateUnpaidLines() throws Exception {
		Harness h = seed();
		String strCode = salaryLoan(h);
		// This job takes CODE_INDEX in capitals; its listing gives 9 fields, field 1 the ID
		// number.
		List<String> l = ok(h.call(LOAN + "operateRecomputeLoanSchedule", "iAction", "4", "CODE_INDEX", strCode));
		assertEquals(9, l.size());
		assertEquals("EMP-1", l.get(1));
		String strFirst = h.value("select min(schedule_index) from ret_loan_schedule");
		// The first line is first moved nine days past START, so the recompute has a date to put
		// back.
		ok(h.call(LOAN + "operateOnAmortization", "iAction", "2", "emp_id", "EMP-1", "code_index", strCode,
			"info_index", strFirst, "payment_date", mdy(START.plusDays(9)), "interest_amt", "60"));
		// The recompute is expected to return the line to the end of START's month.
		ok(h.call(LOAN + "operateRecomputeLoanSchedule", "iAction", "1", "CODE_INDEX", strCode, "emp_count", "2",
			"save_1", "1", "id_number_1", "EMP-1"));
		assertEquals(endOfMonth(START), h.value("select payment_date from ret_loan_schedule where schedule_index = " + strFirst));
	}

	@Test
	public void uploadExistingLoans() throws Exception {
		Harness h = seed();
		pastLoan(h);
		assertEquals("2", h.value("select count(*) from ret_loan_schedule where principal_pay = 1000"));
		String strCode = addCode(h, "2", "SAL", "12");
		// An unknown ID in the CSV is refused, with the ID in the message.
		refused(h.call(LOAN + "uploadExistingLoans", "code_index", strCode, "loan_csv",
			"NOBODY,1000,1000,500," + mdy(TODAY) + "," + mdy(START) + ",0"), "Invalid ID : NOBODY");
		// The External variant takes loan_type and one more trailing CSV field; 3000 at 1000 gives
		// three lines.
		ok(h.call(LOAN + "uploadExistingLoansWithExternal", "code_index", strCode, "loan_type", "2", "loan_csv",
			"EMP-1,3000,3000,1000," + mdy(TODAY) + "," + mdy(START) + ",0,1"));
		assertEquals("3", h.value("select count(*) from ret_loan_schedule where code_index = " + strCode));
	}

	@Test
	public void initialPayable() throws Exception {
		Harness h = seed();
		String strCode = salaryLoan(h);
		String strLoan = loanIndex(h, "2");
		// Both rows name the same loan, first with 7200 and then with 5000; the reply reports one
		// record updated, and the listing below keeps 7200.
		refused(h.call(LOAN + "operateOnInitialLoanPayable", "iAction", "1", "recordcount", "3",
			"save_1", "1", "ret_loan_index_1", strLoan, "emp_id_1", "EMP-1", "initial_amt_1", "7200", "loan_amount_1", "6000",
			"save_2", "1", "ret_loan_index_2", strLoan, "emp_id_2", "EMP-1", "initial_amt_2", "5000", "loan_amount_2", "6000"),
			"1 record(s) updated");
		List<String> l = ok(h.call(LOAN + "operateOnInitialLoanPayable", "iAction", "4", "code_index", strCode));
		assertEquals(20, l.size());
		assertEquals(7200d, Double.parseDouble(l.get(16)), 0.001);
	}

	@Test
	public void loanBalances() throws Exception {
		Harness h = seed();
		String strCode = salaryLoan(h);
		// 20 fields per loan; field 10 is the ID, 14 the remaining terms, all six while nothing is
		// paid.
		List<String> l = ok(h.call(LOAN + "getIndLoanBal", "code_index", strCode));
		assertEquals(20, l.size());
		assertEquals("EMP-1", l.get(10));
		assertEquals("6", l.get(14));//remaining terms
		// The window START to START + 5 days takes in the first payment, expected at field 16 as
		// START itself.
		l = ok(h.call(LOAN + "getLoanFirstPayment", "date_from", mdy(START), "date_to", mdy(START.plusDays(5))));
		assertEquals(20, l.size());
		assertEquals(mdy(START), l.get(16));
		// A window starting a day after START misses it and is refused.
		refused(h.call(LOAN + "getLoanFirstPayment", "date_from", mdy(START.plusDays(1)), "date_to", mdy(START.plusDays(5))),
			"No result found");
	}

	@Test
	public void reconciliation() throws Exception {
		Harness h = seed();
		salaryLoan(h);
		deductFirstLine(h, loanIndex(h, "2"));
		List<String> l = ok(h.call(LOAN + "generateReconciliation", "sal_period_index",
			h.value("select sal_period_index from pr_edtr_sal_period where period_to = '" + endOfMonth(START) + "'")));
		// Two rows of 9 fields, one for principal and one for interest, in either order.
		assertEquals(18, l.size());
		// Field 7 of the first row reads "0" when that row is the principal one; iPrincipal is
		// then 0, otherwise 9, and 9 − iPrincipal points to the interest row.
		int iPrincipal = l.get(7).equals("0") ? 0 : 9;
		assertEquals(1000d, Double.parseDouble(l.get(iPrincipal + 6)), 0.001);
		assertEquals("1,000.00", l.get(iPrincipal + 8));
		assertEquals("60.00", l.get(9 - iPrincipal + 8));
	}

	@Test
	public void employeeLoanInquiry() throws Exception {
		Harness h = seed();
		String strCode = salaryLoan(h);
		String strLoan = loanIndex(h, "2");
		deductFirstLine(h, strLoan);
		List<String> l = ok(h.call(LOAN + "getEmpLoanSummary", "emp_id", "EMP-1"));
		// 15 fields; field 8 is the 6000 loan and field 9 the total interest of 6 × 60 = 360.
		assertEquals(15, l.size());
		assertEquals(6000d, Double.parseDouble(l.get(8)), 0.001);
		assertEquals(360d, Double.parseDouble(l.get(9)), 0.001);
		// With my_home set, 13 fields, field 9 the balance of 6000.00.
		l = ok(h.call(LOAN + "getEmpLoanWithBalance", "my_home", "1", "emp_id", "EMP-1"));
		assertEquals(13, l.size());
		assertEquals("6000.00", l.get(9));
		// 9 fields; field 5 holds 1000.00, the first line's principal.
		l = ok(h.call(LOAN + "getEmpLoansWithBalPay", "emp_id", "EMP-1", "sal_index", "1"));
		assertEquals(9, l.size());
		assertEquals("1000.00", l.get(5));
		l = ok(h.call(LOAN + "generateEmployeeLoanRecon", "emp_id", "EMP-1", "code_index", strCode));
		// 7 loan fields, then 15 per line; field 3 is the start date.
		assertEquals(7 + 6 * 15, l.size());
		assertEquals(mdy(START), l.get(3));
	}

	@Test
	public void firstLinesPastDue() throws Exception {
		Harness h = seed();
		salaryLoan(h);
		pastLoan(h);
		List<String> l = ok(h.call(LOAN + "getFirstSchedWithoutPayment"));
		// A single loan of 20 fields is expected: EMP-2's uploaded loan, whose first line is past
		// due, and not the salary loan, whose lines are all ahead.
		assertEquals(20, l.size());
		assertEquals("Evans", l.get(3));
		assertEquals(mdy(TODAY.withDayOfMonth(1).minusMonths(4).with(TemporalAdjusters.lastDayOfMonth())), l.get(7));
	}

	@Test
	public void deductionsForPeriod() throws Exception {
		Harness h = seed();
		String strCode = salaryLoan(h);
		deductFirstLine(h, loanIndex(h, "2"));
		// pr_edtr_manual has one row, the period deductFirstLine used; field 8 of the result is
		// the 1000 + 60 deducted.
		List<String> l = ok(h.call(LOAN + "getLoanSummaryForPeriod", "code_index", strCode, "sal_period_index",
			h.value("select sal_period_index from pr_edtr_manual")));
		assertEquals(10, l.size());
		assertEquals(1060d, Double.parseDouble(l.get(8)), 0.001);
	}

	@Test
	public void consolidatedSchedule() throws Exception {
		Harness h = seed();
		salaryLoan(h);
		List<String> l = ok(h.call(LOAN + "getMonthlyLoanPaySchedule", "loan_type", "2"));
		// Four fields for each of the six lines; field 3 is the first line's total.
		assertEquals(6 * 4, l.size());
		assertEquals("1,060.00", l.get(3));
		String strCode = addCode(h, "1", "RET", "6", "sy_from", String.valueOf(TODAY.getYear()));
		ok(h.call(LOAN + "operateOnRetirementLoan", "iAction", "1", "emp_id", "EMP-2", "loan_type", "1",
			"code_index", strCode, "bank_index", "1", "loan_amount", "12000", "payable_amt", "12000", "terms", "12",
			"release_date", mdy(TODAY), "start_date", mdy(START)));
		l = ok(h.call(LOAN + "getMonthlyPaySchedule", "sy_from", String.valueOf(TODAY.getYear()), "release_date", mdy(TODAY)));
		// A header of 3 fields and then 4 per line; the 12000 type 1 loan gives 24 lines, two of
		// 500 a month over 12 months.
		assertEquals(3 + 24 * 4, l.size());
		assertEquals("1", l.get(0));
		assertEquals("12,000.00", l.get(2));
	}

	@Test
	public void signatureList() throws Exception {
		Harness h = seed();
		salaryLoan(h);
		// One signer of 5 fields, field 3 holding EMP-1's last name.
		List<String> l = ok(h.call(LOAN + "getSignatureList", "loan_type", "2", "release_date", mdy(TODAY)));
		assertEquals(5, l.size());
		assertEquals("Dizon", l.get(3));
		refused(h.call(LOAN + "getSignatureList", "loan_type", "2"), "Enter release date");
	}

	@Test
	public void searchLoans() throws Exception {
		Harness h = seed();
		String strCode = salaryLoan(h);
		// Loans under the code with first payment from START: a single one of 7 fields.
		List<String> l = ok(h.call(LOAN + "searchLoansByType", "code_index", strCode, "first_pay_fr", mdy(START)));
		assertEquals(7, l.size());
		assertEquals("EMP-1", l.get(1));
		String strRet = addCode(h, "1", "RET", "6", "sy_from", String.valueOf(TODAY.getYear()));
		ok(h.call(LOAN + "operateOnRetirementLoan", "iAction", "1", "emp_id", "EMP-2", "loan_type", "1",
			"code_index", strRet, "bank_index", "1", "loan_amount", "12000", "payable_amt", "12000", "terms", "12",
			"release_date", mdy(TODAY), "start_date", mdy(START)));
		// "starts" with "Ev" matches only Evans, EMP-2, whose single loan is the RET one: field 5
		// the code, field 9 the bank.
		l = ok(h.call(LOAN + "searchRetirementLoans", "lname", "Ev", "lname_con", "starts"));
		assertEquals(10, l.size());
		assertEquals("RET", l.get(5));
		assertEquals("Land Bank", l.get(9));
	}

	@Test
	public void repairUtilities() throws Exception {
		Harness h = seed();
		salaryLoan(h);
		String strLoan = loanIndex(h, "2");
		String strFirst = h.value("select min(schedule_index) from ret_loan_schedule");
		// Raising the first line's principal to 1500 makes the lines sum to 1500 + 5 × 1000 = 6500
		// while the stored balance stays 6000.
		ok(h.call(LOAN + "manualUpdateLoanSchedule", "iAction", "1", "ret_loan_index", strLoan, "recordcount", "2",
			"schedule_1", strFirst, "save_1", "1", "principal_amt_1", "1500", "interest_amt_1", "60"));
		forward(h);//EMP-2's loan, its balance forwarded to deductions
		// fixLoanPayable for EMP-1 is expected to set the balance to the 6500 of the lines and to
		// leave EMP-2's forwarded loan at 0.
		ok(h.call(LOAN + "fixLoanPayable", "emp_id", "EMP-1"));
		assertEquals(6500d, Double.parseDouble(h.value("select payable_bal from retirement_loan where user_index = 2")), 0.001);
		assertEquals(0d, Double.parseDouble(h.value("select payable_bal from retirement_loan where user_index = 3")), 0.001);
		deductFirstLine(h, strLoan);
		// Clearing the link leaves the deductions tied to the loan but not to a line, the state
		// loanSchedulingFix repairs.
		h.sql("update pr_edtr_salary_othded set loan_sched_index = null");
		ok(h.call(LOAN + "loanSchedulingFix"));
		// The repair is expected to credit the 1000 principal deduction to the first line and to
		// link the deductions to it again.
		assertEquals(1000d, Double.parseDouble(h.value("select paid_principal from ret_loan_schedule where schedule_index = " + strFirst)), 0.001);
		assertEquals(strFirst, h.value("select max(loan_sched_index) from pr_edtr_salary_othded"));
	}

	@Test
	public void activeLoanBalanceAsOfDate() throws Exception {
		Harness h = seed();
		salaryLoan(h);
		deductFirstLine(h, loanIndex(h, "2"));
		// 7 fields; field 3 is EMP-1's last name and field 4 holds 1000.
		List<String> l = ok(h.call(LOAN + "getIndActiveLoanBal", "loan_type", "2", "end_date", mdy(TODAY)));
		assertEquals(7, l.size());
		assertEquals("Dizon", l.get(3));
		assertEquals(1000d, Double.parseDouble(l.get(4)), 0.001);
	}

	/** Two loans/advances of EMP-1 through operateOnLoansAdv (benefit types as HR enters them). */
	private static void twoAdvances(Harness h) throws Exception {
		// One benefit type added to payroll, with two benefits as indexes 1 and 2.
		h.sql("insert into hr_preload_benefit_type (is_added_pr) values (1)",
			"insert into hr_benefit_incentive (benefit_name, sub_type, benefit_type_index) values ('Cash Advance', 'Regular', 1), "
				+ "('Calamity Loan', 'Typhoon', 1)");
		// Advance 1 is 1000 at 250 due, advance 2 is 2000 at 500; both over 4 terms, 3000 in all.
		for(int i = 1; i <= 2; ++i)
			ok(h.call("/PRLoansAdv/operateOnLoansAdv", "iAction", "1", "emp_id", "EMP-1", "benefit_index", String.valueOf(i),
				"date_applied", mdy(TODAY), "date_approved", mdy(TODAY), "deduct_date", mdy(START), "appl_no", "A-" + i,
				"terms", "4", "amount", String.valueOf(1000 * i), "sched_deduct", "0", "due", String.valueOf(250 * i)));
	}

	@Test
	public void loansAdvancesLedger() throws Exception {
		Harness h = seed();
		twoAdvances(h);
		// A 500 payroll deduction against advance 2, written straight into the deduction table.
		h.sql("insert into pr_edtr_salary_othded (loan_adv_index, ded_amount, create_date) values (2, 500, '" + TODAY + "')");
		List<String> l = ok(h.call(LOAN + "getEmployeeLedger", "emp_id", "EMP-1"));
		// One ledger entry of 6 fields: date, benefit "name :: sub type" at field 2 and amount at
		// field 3.
		assertEquals(6, l.size());
		assertEquals(mdy(TODAY), l.get(0));
		assertEquals("Calamity Loan :: Typhoon", l.get(2));
		assertEquals(500d, Double.parseDouble(l.get(3)), 0.001);
	}

	@Test
	public void loansAndAdvances() throws Exception {
		Harness h = seed();
		twoAdvances(h);
		// An approval date before the application date is refused.
		refused(h.call("/PRLoansAdv/operateOnLoansAdv", "iAction", "1", "emp_id", "EMP-1", "benefit_index", "1",
			"date_applied", mdy(TODAY), "date_approved", mdy(TODAY.minusDays(3)), "deduct_date", mdy(START), "appl_no", "A-3",
			"terms", "1", "amount", "10", "sched_deduct", "0", "due", "10"), "Invalid deduction period dates");
		List<String> l = ok(h.call("/PRLoansAdv/operateOnLoansAdv", "iAction", "4", "emp_id", "EMP-1"));
		// A header of 3 fields, then 18 per advance; field 1 counts the advances and field 2
		// totals them.
		assertEquals(3 + 2 * 18, l.size());
		assertEquals("2", l.get(1));
		assertEquals("3000.0", l.get(2));
		// Advance 1 is edited to amount 0 and due 0.
		ok(h.call("/PRLoansAdv/operateOnLoansAdv", "iAction", "2", "info_index", "1", "emp_id", "EMP-1", "benefit_index", "1",
			"date_applied", mdy(TODAY), "date_approved", mdy(TODAY), "deduct_date", mdy(START), "appl_no", "A-1",
			"terms", "2", "amount", "0", "sched_deduct", "0", "due", "0"));
		// Action 6 stops the deductions of advance 2; action 5 then lists only that advance, with
		// field 17 reading "1".
		ok(h.call("/PRLoansAdv/operateOnLoansAdv", "iAction", "6", "info_index", "2"));
		l = ok(h.call("/PRLoansAdv/operateOnLoansAdv", "iAction", "5", "emp_id", "EMP-1"));
		assertEquals(3 + 18, l.size());
		assertEquals("Calamity Loan :: Typhoon", l.get(3 + 5));
		assertEquals("1", l.get(3 + 17));//deduction stopped
		ok(h.call("/PRLoansAdv/operateOnLoansAdv", "iAction", "0", "info_index", "2"));
		// With advance 2 deleted, action 5 is refused.
		refused(h.call("/PRLoansAdv/operateOnLoansAdv", "iAction", "5", "emp_id", "EMP-1"), "No posting");
	}

	@Test
	public void searchLoansAdvances() throws Exception {
		Harness h = seed();
		twoAdvances(h);
		// A balance above 2500 matches EMP-1, whose two advances total 3000: field 5 counts them
		// and field 7 sums them.
		List<String> l = ok(h.call("/PRLoansAdv/searchLoansAdvances", "cur_bal", "2500", "balance_con", ">"));
		assertEquals(8, l.size());
		assertEquals("EMP-1", l.get(1));
		assertEquals("2", l.get(5));
		assertEquals(3000d, Double.parseDouble(l.get(7)), 0.001);
		l = ok(h.call("/PRLoansAdv/searchLoansByType", "benefit_index", "2"));
		// Only one advance uses benefit 2, giving 5 fields.
		assertEquals(5, l.size());
		assertEquals("Dizon", l.get(3));
	}

	@Test
	public void loansToChargeToSavedSalary() throws Exception {
		Harness h = seed();
		salaryLoan(h);
		String strPeriod = h.value("select sal_period_index from pr_edtr_sal_period where period_to = '" + endOfMonth(START) + "'");
		// The first line falls in the period ending at START's month end; field 1 holds its
		// 1060.00 total and field 4 the SAL code.
		List<String> l = ok(h.call("/PRLoansAdv/getLoansWithPayable", "strEmpIndex", "2", "strBonusIndex", "7",
			"strIndexName", "emp_bonus_index", "strSalPeriodIndex", strPeriod));
		assertEquals(7, l.size());
		assertEquals("1060.00", l.get(1));
		assertEquals("SAL", l.get(4));
		// 8 fields, field 6 holding 1000.
		l = ok(h.call("/PRLoansAdv/getEncodedLoans", "emp_id", "EMP-1", "sal_period_index", strPeriod, "strSalIndex", "1"));
		assertEquals(8, l.size());
		assertEquals(1000d, Double.parseDouble(l.get(6)), 0.001);
	}

	// ---------------------------------------------------------------- rules

	/** Loan types 0 and 1 (bank loans with yearly amounts, two installments a month). */
	@Test
	public void bankLoanTypes() throws Exception {
		Harness h = seed();
		// Bank codes here use next year as their year.
		String strYear = String.valueOf(TODAY.getYear() + 1);
		// semester 1 and term_unit 1 come before addCode's defaults, so they are the values the
		// job reads.
		String strType0 = addCode(h, "0", "RET0", "6", "sy_from", strYear, "semester", "1", "term_unit", "1");
		String[] astrLoan = {"iAction", "1", "emp_id", "EMP-1", "loan_type", "0", "code_index", strType0, "bank_index", "1",
			"loan_amount", "12000", "payable_amt", "12000", "terms", "2", "release_date", mdy(TODAY), "active_amt1", "6000"};
		// 6000 in active_amt1 alone does not match the 12000 loan and is refused; adding 6000 in
		// active_amt2 makes the loan acceptable.
		refused(h.call(LOAN + "operateOnRetirementLoan", astrLoan), "Total for active amount does not equate");
		ok(h.call(LOAN + "operateOnRetirementLoan", cat(astrLoan, "active_amt2", "6000")));
		// The start date read back is June 30 of that year.
		assertEquals("06/30/" + strYear, ok(h.call(LOAN + "operateOnRetirementLoan", "iAction", "5", "emp_id", "EMP-1",
			"code_index", strType0)).get(15));
		// 12000 is paid in 48 lines of 250.
		assertEquals("48", h.value("select count(*) from ret_loan_schedule where principal_pay = 250"));
		// type 1: the whole amount in year 1; the first month-end interest is on the balance after two installments
		String strType1 = addCode(h, "1", "RET1", "6", "sy_from", strYear);
		// A type 1 loan without bank_index is refused.
		refused(h.call(LOAN + "operateOnRetirementLoan", "iAction", "1", "emp_id", "EMP-2", "loan_type", "1",
			"code_index", strType1, "loan_amount", "12000", "terms", "12", "release_date", mdy(TODAY), "start_date", mdy(START)),
			"Please select bank");
		ok(h.call(LOAN + "operateOnRetirementLoan", "iAction", "1", "emp_id", "EMP-2", "loan_type", "1",
			"code_index", strType1, "bank_index", "1", "loan_amount", "12000", "payable_amt", "12000", "terms", "12",
			"release_date", mdy(TODAY), "start_date", mdy(START)));
		// 24 lines of 500 for 12000 over 12 months, two a month.
		assertEquals("24", h.value("select count(*) from ret_loan_schedule where user_index = 3 and principal_pay = 500"));
		// Interest at START's month end is 6% a year on the balance after two installments: (12000
		// − 1000) × 0.06 / 12 = 55.
		assertEquals(55d, Double.parseDouble(h.value("select interest_pay from ret_loan_schedule where user_index = 3 "
			+ "and payment_date = '" + endOfMonth(START) + "'")), 0.001);
	}

	/** Schedule basis 1 (terms from the monthly amount) and 2 (payable from both). */
	@Test
	public void scheduleBasis() throws Exception {
		Harness h = seed();
		String strCode = addCode(h, "3", "EMG", "0");
		String[] astrLoan = {"iAction", "1", "emp_id", "EMP-1", "loan_type", "3", "code_index", strCode,
			"release_date", mdy(TODAY), "start_date", mdy(START), "deduct_period", "0"};
		// Basis 1 without monthly_amount is refused.
		refused(h.call(LOAN + "operateOnRetirementLoan", cat(astrLoan, "schedule_basis", "1")), "Please enter monthly amortization");
		// 2500 at 1000 a month gives three lines, 1000, 1000 and 500.
		ok(h.call(LOAN + "operateOnRetirementLoan", cat(astrLoan, "schedule_basis", "1", "payable_amt", "2500",
			"monthly_amount", "1000")));
		assertEquals("3", h.value("select count(*) from ret_loan_schedule"));
		assertEquals(500d, Double.parseDouble(h.value("select min(principal_pay) from ret_loan_schedule")), 0.001);
		ok(h.call(LOAN + "operateOnRetirementLoan", "iAction", "0", "emp_id", "EMP-1", "code_index", strCode));
		// Basis 2 makes the payable 500 × 4 = 2000, less than a 2500 loan amount, and is refused.
		refused(h.call(LOAN + "operateOnRetirementLoan", cat(astrLoan, "schedule_basis", "2", "monthly_amount", "500",
			"terms", "4", "loan_amount", "2500")), "lesser than the loaned amount");
		// Without loan_amount the same request is accepted, and the balance is 2000.
		ok(h.call(LOAN + "operateOnRetirementLoan", cat(astrLoan, "schedule_basis", "2", "monthly_amount", "500", "terms", "4")));
		assertEquals(2000d, Double.parseDouble(h.value("select payable_bal from retirement_loan")), 0.001);
	}

	/** A loan with payroll deductions can be neither edited nor deleted; its lines neither. */
	@Test
	public void deductedLoanIsLocked() throws Exception {
		Harness h = seed();
		String strCode = salaryLoan(h);
		deductFirstLine(h, loanIndex(h, "2"));
		String[] astrLoan = {"emp_id", "EMP-1", "loan_type", "2", "code_index", strCode, "loan_amount", "3000",
			"payable_amt", "3000", "terms", "3", "release_date", mdy(TODAY), "start_date", mdy(START)};
		// With a deduction recorded, editing the loan is refused.
		refused(h.call(LOAN + "operateOnRetirementLoan", cat(astrLoan, "iAction", "2")), "Edit not allowed");
		refused(h.call(LOAN + "operateOnRetirementLoan", cat(astrLoan, "iAction", "0")), "already started paying");
		refused(h.call(LOAN + "operateOnAmortization", "iAction", "0", "code_index", strCode, "info_index",
			h.value("select min(schedule_index) from ret_loan_schedule")), "Has already paid");
		// A code in use by a loan cannot be deleted.
		refused(h.call(LOAN + "operateOnLoanCode", "iAction", "0", "info_index", strCode), "Loan code already used");
	}

	/**
	 * Returns the fields of a followed by those of b; since the Harness uses the first value of a
	 * repeated name, fields in a win over the same names in b.
	 */
	private static String[] cat(String[] a, String... b) {
		String[] c = new String[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}
}
