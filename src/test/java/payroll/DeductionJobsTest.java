/*
 * Drives the payroll deduction, earning, allowance and bonus servlets end to end through Harness:
 * each call sends a servlet path with name/value form fields and checks the status, the body split
 * into lines, or rows read back by SQL. Fixtures build on each other: payroll() calls periods(),
 * and postings, enrolments and bonus runs refer to the setups created first by index 1 or 2.
 * Accepted calls answer 200 and refusals 400 with a message in the body. List results are flat
 * with a fixed number of lines per record, so positions such as [7] or [18] select a field of the
 * first or second record.
 */
package payroll;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Misc deductions, misc earnings, allowances and
 * additional month pay / bonuses, run through the servlet as a logged-in user.
 * Employees, offices, salary periods and the saved payroll of a period (the output of the payroll
 * engine) are seeded by SQL; everything else is entered through the jobs.
 */
public class DeductionJobsTest {
	/**
	 * Rebuilt for every test by setUp; the exact row counts and fixed keys asserted below, such as
	 * salary_index 1, assume each test starts with only the rows seeded here.
	 */
	private Harness h;

	/**
	 * Seeds one college and department, an admin (user 1, ADMIN-1) with no info_faculty_basic row,
	 * and two active regular non-teaching employees with pt_ft 1: user 2 E-1 (gender 1, hired
	 * 2020) and user 3 E-2 (gender 0, hired 2021). Every later call runs as ADMIN-1.
	 */
	@Before
	public void setUp() throws Exception {
		h = new Harness();
		h.sql("insert into college (c_index, c_name, c_code, is_del) values (1, 'College of Arts', 'CA', 0)",
			"insert into department (d_index, d_name, d_code, c_index, is_del) values (1, 'Accounting', 'ACC', 1, 0)",
			"insert into hr_employment_type (emp_type_index, emp_type_name) values (1, 'Regular')",
			"insert into user_status (status_index, status) values (1, 'Active')",
			"insert into user_table (user_index, id_number, fname, mname, lname, is_valid, is_del) values (1, 'ADMIN-1', 'Ada', 'B', 'Admin', 1, 0)",
			"insert into user_table (user_index, id_number, fname, mname, lname, current_status, is_valid, is_del) values (2, 'E-1', 'Ann', 'C', 'Abad', 1, 1, 0)",
			"insert into user_table (user_index, id_number, fname, mname, lname, current_status, is_valid, is_del) values (3, 'E-2', 'Ben', 'D', 'Cruz', 1, 1, 0)",
			"insert into info_faculty_basic (user_index, c_index, d_index, teaching_staff, pt_ft, emp_type_index, doe, gender, is_valid, is_del) values (2, 1, 1, 0, 1, 1, '2020-06-01', 1, 1, 0)",
			"insert into info_faculty_basic (user_index, c_index, d_index, teaching_staff, pt_ft, emp_type_index, doe, gender, is_valid, is_del) values (3, 1, 1, 0, 1, 1, '2021-06-01', 0, 1, 0)");
		h.login("ADMIN-1");
	}

	// ---------------------------------------------------------------- helpers

	private Harness.Result ok(String strPath, String... astrFields) throws Exception {
		// The whole Result is the assertion message, so a failed call shows its body.
		Harness.Result r = h.call(strPath, astrFields);
		assertEquals(r.toString(), 200, r.status);
		return r;
	}

	/**
	 * Returns the body so tests can match the message; some jobs also report a finished delete on
	 * this 400 channel.
	 */
	private String bad(String strPath, String... astrFields) throws Exception {
		Harness.Result r = h.call(strPath, astrFields);
		assertEquals(r.toString(), 400, r.status);
		return r.body;
	}

	/**
	 * Drops thousands separators before parsing, so "1,500.00" reads as 1500.0; null or
	 * non-numeric text throws.
	 */
	private static double num(String s) {
		return Double.parseDouble(s.replace(",", ""));
	}

	private double dbNum(String strSQL) throws Exception {
		// Parses a single SQL value the same way as a servlet field, so both sides compare as
		// doubles.
		return num(h.value(strSQL));
	}

	/** Two semi-monthly salary periods of January 2026 (month_of 0) and their schedule. */
	private void periods() throws Exception {
		// Period 1 pays 01/01-01/15 for attendance 12/26-01/10, and period 2 pays 01/16-01/31 for
		// 01/11-01/25 (sal_period 0 and 1). Both employees follow schedule period_index 1.
		h.sql("insert into pr_edtr_sal_period (sal_period_index, period_index, sal_period_fr, sal_period_to, period_from, period_to, sal_period, month_of, year_of, is_valid, is_del) values (1, 1, '2026-01-01', '2026-01-15', '2025-12-26', '2026-01-10', 0, 0, 2026, 1, 0)",
			"insert into pr_edtr_sal_period (sal_period_index, period_index, sal_period_fr, sal_period_to, period_from, period_to, sal_period, month_of, year_of, is_valid, is_del) values (2, 1, '2026-01-16', '2026-01-31', '2026-01-11', '2026-01-25', 1, 0, 2026, 1, 0)",
			"insert into pr_emp_sal_schedule (user_index, period_index) values (2, 1)",
			"insert into pr_emp_sal_schedule (user_index, period_index) values (3, 1)");
	}

	/** The saved payroll of period 1 for both employees (salary index = user index - 1). */
	private void payroll() throws Exception {
		// The periods must exist first because both pr_edtr_manual rows point at sal_period_index
		// 1.
		periods();
		// E-1 (salary 1) has rate 12000, AWOL 600 and salary 11000; E-2 (salary 2) has rate 24000,
		// no deductions and salary 21000; neither is released. Later figures derive from these,
		// e.g. 12000 − 600 = 11400 and 11400 / 12 = 950.
		h.sql("insert into pr_edtr_manual (manual_encoding_index, user_index, sal_period_index, is_valid, is_del) values (1, 2, 1, 1, 0)",
			"insert into pr_edtr_manual (manual_encoding_index, user_index, sal_period_index, is_valid, is_del) values (2, 3, 1, 1, 0)",
			"insert into pr_edtr_salary (salary_index, manual_encoding_index, user_index, period_rate, gross_salary, salary, ot_amt, faculty_salary, awol_amt, late_under_amt, faculty_absence, leave_deduction_amt, night_diff_amt, night_diff_amt_ot, holiday_pay_amt, adhoc_bonus, is_sal_released, is_valid, is_del) values (1, 1, 2, 12000, 13000, 11000, 0, 0, 600, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0)",
			"insert into pr_edtr_salary (salary_index, manual_encoding_index, user_index, period_rate, gross_salary, salary, ot_amt, faculty_salary, awol_amt, late_under_amt, faculty_absence, leave_deduction_amt, night_diff_amt, night_diff_amt_ot, holiday_pay_amt, adhoc_bonus, is_sal_released, is_valid, is_del) values (2, 2, 3, 24000, 25000, 21000, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0)");
	}

	/**
	 * Servlet path prefixes; each call appends the job name.
	 */
	private static final String DED = "/PRMiscDeduction/", EARN = "/PRMiscEarnings/", ALLOW = "/PRAllowances/",
		ADDL = "/PRAddlPay/";

	/** Deduction names 1 Canteen and 2 Bond (savings type). */
	private void deductionNames() throws Exception {
		// Insert order gives Canteen index 1 and Bond index 2, the numbers the helpers and tests
		// below use.
		ok(DED + "operateOnMiscDedPreload", "iAction", "1", "deduction_name", "Canteen");
		ok(DED + "operateOnMiscDedPreload", "iAction", "1", "deduction_name", "Bond", "is_savings_type", "1");
	}

	private void postDeduction(String strEmp, String strFrom, String strTo, String strAmount) throws Exception {
		// Always posts Canteen (deduct_index 1) against salary period 1 whatever the dates; the
		// same dates fill both the date range and start/end.
		ok(DED + "operateOnMiscDeductions", "iAction", "1", "emp_id", strEmp, "deduct_index", "1",
			"date_from", strFrom, "date_to", strTo, "amount", strAmount, "start_date", strFrom, "end_date", strTo,
			"sal_period_index", "1");
	}

	/** Enrolls E-1 (150) and E-2 (200) in the recurring deduction given. */
	private void enrollRecurring(String strDeduct) throws Exception {
		// emp_count is one above the highest row number sent. Rows 1 and 2 carry E-1 and E-2, each
		// with save_n 1 to select it.
		ok(DED + "operateOnRecurringDeduction", "iAction", "1", "deduct_index", strDeduct, "emp_count", "3",
			"user_1", "2", "emp_id_1", "E-1", "amount_1", "150", "save_1", "1",
			"user_2", "3", "emp_id_2", "E-2", "amount_2", "200", "save_2", "1");
	}

	/** Payroll deductions charged on the recurring deduction of E-1: 150 on 01/15 and 01/31. */
	private void chargeRecurring() throws Exception {
		// E-1 has exactly one pr_post_deduct row at this point, so the single value is its index.
		// The two charges add up to the 300 the reports below expect.
		String strPost = h.value("select post_deduct_index from pr_post_deduct where user_index = 2");
		h.sql("insert into pr_edtr_salary_othded (salary_index, post_deduct_index, ded_amount, date_payment, is_valid) values (1, " + strPost + ", 150, '2026-01-15', 1)",
			"insert into pr_edtr_salary_othded (salary_index, post_deduct_index, ded_amount, date_payment, is_valid) values (1, " + strPost + ", 150, '2026-01-31', 1)");
	}

	// ---------------------------------------------------------------- D. misc deductions

	@Test
	public void miscDeductionNames() throws Exception {
		// The repeated Canteen name is refused; action 2 then renames index 1.
		deductionNames();
		assertTrue(bad(DED + "operateOnMiscDedPreload", "iAction", "1", "deduction_name", "Canteen").contains("duplicate"));
		ok(DED + "operateOnMiscDedPreload", "iAction", "2", "info_index", "1", "deduction_name", "Canteen Loan");
		// Action 4 gives 10 lines per name. [1] is the first record's name, and [14], the fifth
		// field of the second record, is Bond's savings flag.
		List<String> l = ok(DED + "operateOnMiscDedPreload", "iAction", "4").lines();
		assertEquals(20, l.size());
		assertEquals("Canteen Loan", l.get(1));
		assertEquals("1", l.get(14));//Bond is a savings type
		//delete: refused while posted, done (null + message) when unused
		periods();
		// This posting uses Canteen (index 1), while Bond (index 2) stays unused.
		postDeduction("E-1", "01/01/2026", "01/15/2026", "500");
		assertTrue(bad(DED + "operateOnMiscDedPreload", "iAction", "0", "info_index", "1").contains("already used"));
		assertEquals("Delete Successful", bad(DED + "operateOnMiscDedPreload", "iAction", "0", "info_index", "2").trim());
		assertEquals("1", h.value("select count(*) from preload_deduction"));
	}

	@Test
	public void postMiscDeduction() throws Exception {
		// Two Canteen postings for E-1, 500 for 01/01-01/15 and 300 for 01/16-01/31; the third
		// request, 01/10-01/20, overlaps both.
		deductionNames();
		periods();
		postDeduction("E-1", "01/01/2026", "01/15/2026", "500");
		postDeduction("E-1", "01/16/2026", "01/31/2026", "300");
		//a period overlapping a posting of the same deduction is refused
		assertTrue(bad(DED + "operateOnMiscDeductions", "iAction", "1", "emp_id", "E-1", "deduct_index", "1",
			"date_from", "01/10/2026", "date_to", "01/20/2026", "amount", "100", "start_date", "01/10/2026",
			"end_date", "01/20/2026", "sal_period_index", "1").contains("already posted"));
		// 25 lines per posting, newest first. [0] and [25] are the posting indexes and [6] and
		// [31] the amounts, so [0] is the 01/16 posting.
		List<String> l = ok(DED + "operateOnMiscDeductions", "iAction", "4", "emp_id", "E-1").lines();
		assertEquals(50, l.size());
		assertEquals(300d, num(l.get(6)), 0.001);//newest period first
		assertEquals(500d, num(l.get(31)), 0.001);
		String strSecond = l.get(0), strFirst = l.get(25);
		// Lowers the 01/01 posting from 500 to 450; action 3 then shows that posting alone, with
		// its payable balance at [13].
		ok(DED + "operateOnMiscDeductions", "iAction", "2", "info_index", strFirst, "emp_id", "E-1", "deduct_index", "1",
			"date_from", "01/01/2026", "date_to", "01/15/2026", "amount", "450", "start_date", "01/01/2026",
			"end_date", "01/15/2026", "sal_period_index", "1");
		l = ok(DED + "operateOnMiscDeductions", "iAction", "3", "info_index", strFirst, "emp_id", "E-1").lines();
		assertEquals(450d, num(l.get(13)), 0.001);//payable balance follows the new amount
		//finished postings leave the list; a deleted one is kept, marked deleted
		ok(DED + "operateOnMiscDeductions", "iAction", "6", "info_index", strFirst);
		assertEquals(strSecond, ok(DED + "operateOnMiscDeductions", "iAction", "4", "emp_id", "E-1").lines().get(0));
		ok(DED + "operateOnMiscDeductions", "iAction", "0", "info_index", strSecond);
		assertEquals("1", h.value("select count(*) from pr_post_deduct where is_del = 1 and post_deduct_index = " + strSecond));
		// With no posting left to list, action 4 answers 400 rather than an empty 200.
		assertEquals(400, h.call(DED + "operateOnMiscDeductions", "iAction", "4", "emp_id", "E-1").status);
	}

	@Test
	public void postingRules() throws Exception {
		// The saved payroll already covers period 1, which is what triggers the note on the
		// posting below.
		deductionNames();
		payroll();
		//posted, but the period's salary is computed already: the failure channel carries the note
		String strMsg = bad(DED + "operateOnMiscDeductions", "iAction", "1", "emp_id", "E-1", "deduct_index", "1",
			"date_from", "01/01/2026", "date_to", "01/15/2026", "amount", "500", "start_date", "01/01/2026",
			"end_date", "01/15/2026", "sal_period_index", "1");
		assertTrue(strMsg.contains("next salary period"));
		// One row proves the 400 answer did not undo the insert.
		assertEquals("1", h.value("select count(*) from pr_post_deduct"));
		//once charged to a payslip it can no longer be changed
		h.sql("update pr_post_deduct set is_deducted = 1");
		assertTrue(bad(DED + "operateOnMiscDeductions", "iAction", "0", "info_index", "1").contains("already charged"));
		assertTrue(bad(DED + "operateOnMiscDeductions", "iAction", "1", "emp_id", "NOBODY", "deduct_index", "1").contains("does not exist"));
		// This job refuses the amount "1,000", whereas the earning batch and bonus jobs below
		// accept amounts written with commas.
		assertTrue(bad(DED + "operateOnMiscDeductions", "iAction", "1", "emp_id", "E-2", "deduct_index", "1",
			"date_from", "01/01/2026", "date_to", "01/15/2026", "amount", "1,000", "sal_period_index", "1").contains("Invalid amount"));
		//the upload form posts the same way
		ok(DED + "uploadMiscDeductions", "emp_id", "E-2", "deduct_index", "1", "date_from", "01/16/2026",
			"date_to", "01/31/2026", "amount", "250", "start_date", "01/16/2026", "end_date", "01/31/2026",
			"sal_period_index", "2");
		// Period 2 has no saved payroll, so the upload answered 200 and E-2's posting carries the
		// full 250 as payable balance.
		assertEquals(250d, dbNum("select payable_bal from pr_post_deduct where user_index = 3"), 0.001);
	}

	@Test
	public void searchMiscDeductions() throws Exception {
		deductionNames();
		periods();
		// E-1 is posted in January and E-2 in February, both on Canteen.
		postDeduction("E-1", "01/01/2026", "01/15/2026", "500");
		postDeduction("E-2", "02/01/2026", "02/15/2026", "300");
		// Only E-1 falls in January: 24 lines, [0] the ID and [13] the amount.
		List<String> l = ok(DED + "searchMiscDeductions", "date_from", "01/01/2026", "date_to", "01/31/2026").lines();
		assertEquals(24, l.size());
		assertEquals("E-1", l.get(0));
		assertEquals(500d, num(l.get(13)), 0.001);
		// Listing by deduction ignores dates: 25 lines per posting, with amounts at [7] and [32],
		// 500 + 300 = 800.
		l = ok(DED + "getPostedDeductionsWithPayable", "deduct_index", "1").lines();
		assertEquals(50, l.size());
		assertEquals(800d, num(l.get(7)) + num(l.get(32)), 0.001);
		assertTrue(bad(DED + "getPostedDeductionsWithPayable").contains("select the deduction"));
	}

	@Test
	public void recurringDeductions() throws Exception {
		deductionNames();
		// Without with_schedule, action 4 lists the employees not yet enrolled, 14 lines each for
		// E-1 and E-2.
		assertEquals(28, ok(DED + "operateOnRecurringDeduction", "iAction", "4", "deduct_index", "1").lines().size());
		enrollRecurring("1");
		// with_schedule lists the enrolled rows instead, 14 lines each. Amounts sit at [7] and
		// [21] (150 + 200). [8] holds 2, the is_deducted value the still-running row keeps below,
		// and [9] is the first row's pr_post_deduct index.
		List<String> l = ok(DED + "operateOnRecurringDeduction", "iAction", "4", "deduct_index", "1", "with_schedule", "1").lines();
		assertEquals(28, l.size());
		assertEquals(350d, num(l.get(7)) + num(l.get(21)), 0.001);
		assertEquals("2", l.get(8));
		//enrolling again is refused per employee
		assertTrue(bad(DED + "operateOnRecurringDeduction", "iAction", "1", "deduct_index", "1", "emp_count", "2",
			"user_1", "2", "emp_id_1", "E-1", "amount_1", "100", "save_1", "1").contains("Already has recurring deduction : E-1"));
		// This index picks the row to stop; save_option 1 in the next call stops it with only
		// ded_index and save_1 sent.
		String strPost = l.get(9);
		//stop, then change the amount of the other
		ok(DED + "operateOnRecurringDeduction", "iAction", "1", "deduct_index", "1", "with_schedule", "1", "save_option", "1",
			"emp_count", "2", "ded_index_1", strPost, "save_1", "1");
		// show_stopped lists just the stopped row, 14 lines, with its index back at [9].
		l = ok(DED + "operateOnRecurringDeduction", "iAction", "4", "deduct_index", "1", "with_schedule", "1", "show_stopped", "1").lines();
		assertEquals(14, l.size());
		assertEquals(strPost, l.get(9));
		// After the stop, the other enrolment is the only row left with is_deducted 2.
		String strOther = h.value("select post_deduct_index from pr_post_deduct where is_deducted = 2");
		// save_option 0 changes the amount instead; the new 175 becomes the payable balance.
		ok(DED + "operateOnRecurringDeduction", "iAction", "1", "deduct_index", "1", "with_schedule", "1", "save_option", "0",
			"emp_count", "2", "ded_index_1", strOther, "amount_1", "175", "misc_note_1", "raised", "save_1", "1");
		assertEquals(175d, dbNum("select payable_bal from pr_post_deduct where post_deduct_index = " + strOther), 0.001);
	}

	@Test
	public void recurringPaymentReports() throws Exception {
		deductionNames();
		payroll();
		enrollRecurring("1");
		chargeRecurring();
		// One 15-line block for E-1, the only employee charged: [9] sums the two charges (150 +
		// 150) and [11] is the pr_post_deduct index used for the details call.
		List<String> l = ok(DED + "getMiscDeductionTotal", "deduct_index", "1", "from_date", "01/01/2026", "to_date", "01/31/2026").lines();
		assertEquals(15, l.size());
		assertEquals("E-1", l.get(1));
		assertEquals(300d, num(l.get(9)), 0.001);
		// 10 lines for the deduction and employee ([7] the employment type) plus 16 more; [11] is
		// a charge of 150.
		l = ok(DED + "getRecurringDetails", "post_deduct_index", l.get(11)).lines();
		assertEquals(10 + 16, l.size());
		assertEquals("Regular", l.get(7));
		assertEquals(150d, num(l.get(11)), 0.001);
		l = ok(DED + "getEmpDetailedRecurring", "deduct_index", "1", "year_of", "2026").lines();
		//14 own elements and the month breakdown: sort key, amount, month_of, sal_period
		assertEquals(14 + 4, l.size());
		assertEquals(300d, num(l.get(13)), 0.001);
		// A range without to_date is refused.
		assertTrue(bad(DED + "getMiscDeductionTotal", "deduct_index", "1", "from_date", "01/01/2026").contains("End date is required"));
	}

	@Test
	public void manualAllowanceBatch() throws Exception {
		periods();
		// Rice allowance of 1000 a month, not deducted for absence and not taxable; its index is
		// the only pr_cola_ecola row.
		ok("/PayrollConfig/operateOnColaEcola", "iAction", "1", "allowance_name", "Rice", "cola_month", "1000",
			"deduct_absent", "0", "is_taxable", "0");
		String strAllow = h.value("select cola_ecola_index from pr_cola_ecola");
		// Before encoding, the list shows both employees at 8 lines each.
		assertEquals(16, ok(DED + "operateOnMiscDedBatch", "iAction", "4", "sal_period_index", "1", "cola_ecola_index", strAllow).lines().size());
		// E-2's amount is 0, so only E-1's 500 is stored.
		ok(DED + "operateOnMiscDedBatch", "iAction", "1", "sal_period_index", "1", "cola_ecola_index", strAllow, "emp_count", "3",
			"user_1", "2", "amount_1", "500", "save_1", "1", "user_2", "3", "amount_2", "0", "save_2", "1");
		List<String> l = ok(DED + "operateOnMiscDedBatch", "iAction", "4", "sal_period_index", "1", "cola_ecola_index", strAllow, "with_schedule", "1").lines();
		assertEquals(8, l.size());//a zero amount is not encoded
		assertEquals(500d, num(l.get(7)), 0.001);
		// Saving from the encoded list (with_schedule 1) updates E-1's single row to 650 instead
		// of adding one.
		ok(DED + "operateOnMiscDedBatch", "iAction", "1", "sal_period_index", "1", "cola_ecola_index", strAllow, "with_schedule", "1",
			"emp_count", "2", "user_1", "2", "amount_1", "650", "save_1", "1");
		assertEquals(650d, dbNum("select amount from pr_manual_allow"), 0.001);
		//delete from the encoded list; a delete sent from the not-yet-encoded list adds nothing
		ok(DED + "operateOnMiscDedBatch", "iAction", "0", "sal_period_index", "1", "cola_ecola_index", strAllow,
			"emp_count", "2", "user_1", "3", "amount_1", "400", "save_1", "1");
		// User 3 has no encoded row, so the 400 sent with this delete is not stored and one row
		// remains.
		assertEquals("1", h.value("select count(*) from pr_manual_allow"));
		ok(DED + "operateOnMiscDedBatch", "iAction", "0", "sal_period_index", "1", "cola_ecola_index", strAllow, "with_schedule", "1",
			"emp_count", "2", "user_1", "2", "save_1", "1");
		assertEquals("0", h.value("select count(*) from pr_manual_allow"));
	}

	@Test
	public void absencesNextToRestDays() throws Exception {
		//Sunday 01/04/2026 is E-1's rest day; E-1 is absent on Monday 01/05, E-2 on Wednesday 01/07
		for(int iDay = 1; iDay <= 14; ++iDay)
			h.sql("insert into year_datelist (actual_date, cur_day) values ('2026-01-" + (iDay < 10 ? "0" : "") + iDay + "', " + ((iDay + 3) % 7) + ")");
		// cur_day = (iDay + 3) % 7 numbers Sunday 0: 01/01 gets 4, 01/04 gets 7 % 7 = 0, 01/05
		// gets 1 and 01/07 gets 3. Both employees rest on week_day 0 from 2025 on. E-1's Monday
		// absence touches Sunday 01/04, while E-2's Wednesday absence touches no rest day, so only
		// E-1 should be listed, with E-1's daily rate of 800.
		h.sql("insert into edtr_rest_days (user_index, week_day, valid_fr, is_valid) values (2, 0, '2025-01-01', 1)",
			"insert into edtr_rest_days (user_index, week_day, valid_fr, is_valid) values (3, 0, '2025-01-01', 1)",
			"insert into edtr_no_timelog (user_index_, awol_date, wh_index_) values (2, '2026-01-05', 1)",
			"insert into edtr_no_timelog (user_index_, awol_date, wh_index_) values (3, '2026-01-07', 1)",
			"insert into pr_salary_main (user_index, daily_sal, validity_date_fr, is_valid, is_del) values (2, 800, '2025-01-01', 1, 0)");
		List<String> l = ok(DED + "viewAbsentBeforeAfterRestDay", "date_fr", "01/01/2026", "date_to", "01/14/2026").lines();
		//one employee: 11 own elements, absence date, "0", rest day, "1", daily rate and 2 nulls
		assertEquals(18, l.size());
		assertEquals("E-1", l.get(1));
		assertEquals("01/05/2026", l.get(11));
		assertEquals("01/04/2026", l.get(13));
		assertEquals(800d, num(l.get(15)), 0.001);
		// E-1 has gender 1, so filtering by gender 1 returns the same list.
		assertEquals(l, ok(DED + "viewAbsentBeforeAfterRestDay", "date_fr", "01/01/2026", "date_to", "01/14/2026", "gender", "1").lines());
		// With no dates at all the job is refused.
		assertTrue(bad(DED + "viewAbsentBeforeAfterRestDay").contains("date(s) of absence"));
	}

	/** Beginning balances of the Bond deduction (2): E-1 1000 as of 01/01/2026. */
	private void bondBalance() throws Exception {
		ok(DED + "operateOnBondSavingsBalance", "iAction", "1", "deduct_index", "2", "balance_date", "01/01/2026",
			"emp_count", "2", "user_1", "2", "emp_id_1", "E-1", "amount_1", "1000", "save_1", "1");
	}

	@Test
	public void bondBeginningBalances() throws Exception {
		deductionNames();
		// Before any balance exists, action 4 lists both employees with 14 lines each.
		assertEquals(28, ok(DED + "operateOnBondSavingsBalance", "iAction", "4", "deduct_index", "2").lines().size());
		bondBalance();
		// After saving there is one row: [7] the amount, [8] the balance date and [9] its index.
		List<String> l = ok(DED + "operateOnBondSavingsBalance", "iAction", "4", "deduct_index", "2", "with_schedule", "1").lines();
		assertEquals(14, l.size());
		assertEquals(1000d, num(l.get(7)), 0.001);
		assertEquals("01/01/2026", l.get(8));
		assertTrue(bad(DED + "operateOnBondSavingsBalance", "iAction", "1", "deduct_index", "2", "balance_date", "01/01/2026",
			"emp_count", "2", "user_1", "2", "emp_id_1", "E-1", "amount_1", "5", "save_1", "1").contains("Already has a beginning balance : E-1"));
		// reset_date 1 with with_schedule edits the saved row by index: the amount becomes 1200
		// and the date moves to 02/01/2026.
		ok(DED + "operateOnBondSavingsBalance", "iAction", "1", "deduct_index", "2", "with_schedule", "1", "balance_date", "02/01/2026",
			"reset_date", "1", "emp_count", "2", "ded_index_1", l.get(9), "amount_1", "1200", "save_1", "1");
		assertEquals(1200d, dbNum("select amount_ from pr_beginning_bond"), 0.001);
		assertEquals("2026-02-01", h.value("select balance_date from pr_beginning_bond"));
	}

	/** Bond deductions of E-1 charged on payroll: 2 x 150. */
	private void bondCharged() throws Exception {
		// The Canteen fixtures again, but on Bond (2). E-2 is enrolled at 200 but never charged,
		// and bondBalance adds E-1's opening 1000, giving 1000 + 300 = 1300 available.
		deductionNames();
		payroll();
		enrollRecurring("2");
		chargeRecurring();
		bondBalance();
	}

	@Test
	public void bondSummaryAndReleases() throws Exception {
		bondCharged();
		// The summary has 20 lines: [10] the 300 charged and [11] the 1300 available.
		List<String> l = ok(DED + "operateOnBondSavingsSummary", "misc_ded_index", "2").lines();
		assertEquals(20, l.size());
		assertEquals(300d, num(l.get(10)), 0.001);
		assertEquals(1300d, num(l.get(11)), 0.001);
		//more than the 1300 available is refused; a release of 500 leaves 800
		assertTrue(bad(DED + "operateOnBondSavingsReleasing", "iAction", "1", "misc_ded_index", "2", "emp_id", "E-1",
			"release_date", "02/01/2026", "released_amt", "1500").contains("Insufficient funds"));
		assertTrue(bad(DED + "operateOnBondSavingsReleasing", "iAction", "1", "misc_ded_index", "2", "emp_id", "E-1",
			"release_date", "02/01/2026", "released_amt", "-500").contains("Invalid release amount"));
		// This first release is not finalized; afterwards [12] shows 1300 − 500 = 800.
		ok(DED + "operateOnBondSavingsReleasing", "iAction", "1", "misc_ded_index", "2", "emp_id", "E-1",
			"release_date", "02/01/2026", "released_amt", "500");
		assertEquals(800d, num(ok(DED + "operateOnBondSavingsSummary", "misc_ded_index", "2").lines().get(12)), 0.001);
		//a second release waits until the first is final; a final one can't be voided
		assertTrue(bad(DED + "operateOnBondSavingsReleasing", "iAction", "1", "misc_ded_index", "2", "emp_id", "E-1",
			"release_date", "02/10/2026", "released_amt", "100").contains("Finalize all releases"));
		// Only one release exists, so its index is the single value. Voiding it keeps the row with
		// is_valid 0.
		String strRelease = h.value("select release_index from pr_release_bond");
		ok(DED + "operateOnBondSavingsReleasing", "iAction", "0", "misc_ded_index", "2", "info_index", strRelease);
		assertEquals("0", h.value("select is_valid from pr_release_bond"));
	}

	@Test
	public void bondLedger() throws Exception {
		bondCharged();
		ok(DED + "operateOnBondSavingsReleasing", "iAction", "1", "misc_ded_index", "2", "emp_id", "E-1",
			"release_date", "02/01/2026", "released_amt", "500");
		// 40 lines with the entry type every 10 lines at [4], [14] and [34]: beginning balance,
		// payments of 150 and the 500 release; [21] holds a payment of 150.
		List<String> l = ok(DED + "generateMiscDedLedger", "misc_ded_index", "2", "emp_id", "E-1").lines();
		assertEquals(40, l.size());
		assertEquals("Beginning balance", l.get(4));
		assertEquals("Payment", l.get(14));
		assertEquals(150d, num(l.get(21)), 0.001);
		assertEquals("Release/withdrawal", l.get(34));
		// E-2 has no beginning balance for Canteen, so no ledger is built.
		assertTrue(bad(DED + "generateMiscDedLedger", "misc_ded_index", "1", "emp_id", "E-2").contains("Beginning Balance not found"));
	}

	@Test
	public void miscDeductionRestrictions() throws Exception {
		deductionNames();
		// Only row 1 carries save_1, so E-1 alone is restricted from Canteen and row 2 (E-2) is
		// ignored.
		ok(DED + "operateOnMiscDedRestrictList", "iAction", "1", "deduct_index", "1", "emp_count", "3",
			"user_1", "2", "save_1", "1", "user_2", "3");
		// Restricting E-1 again must not add a row: the list still holds a single 9-line record.
		ok(DED + "operateOnMiscDedRestrictList", "iAction", "1", "deduct_index", "1", "emp_count", "2", "user_1", "2", "save_1", "1");
		List<String> l = ok(DED + "operateOnMiscDedRestrictList", "iAction", "4").lines();
		assertEquals(9, l.size());
		assertEquals("E-1", l.get(1));
		// [7] is the restriction row index the delete below sends as res_1.
		assertEquals("Canteen", l.get(8));
		assertEquals(18, ok(DED + "operateOnMiscDedRestrictList", "iAction", "4", "restricted", "0").lines().size());
		ok(DED + "operateOnMiscDedRestrictList", "iAction", "0", "emp_count", "2", "res_1", l.get(7), "save_1", "1");
		// With the only restriction deleted, listing answers 400.
		assertEquals(400, h.call(DED + "operateOnMiscDedRestrictList", "iAction", "4").status);
	}

	// ---------------------------------------------------------------- E. misc earnings

	private void earningNames() throws Exception {
		// Meal becomes index 1 and Transport index 2, with is_excluded set on Transport.
		ok(EARN + "operateOnMiscEarningPreload", "iAction", "1", "earning_name", "Meal");
		ok(EARN + "operateOnMiscEarningPreload", "iAction", "1", "earning_name", "Transport", "is_excluded", "1");
	}

	private void postEarning(String strEmp, String strDate, String strAmount) throws Exception {
		ok(EARN + "operateOnMiscEarnings", "iAction", "1", "emp_id", strEmp, "earning_index", "1", "release_date", strDate,
			"amount", strAmount, "remarks", "meal");
	}

	@Test
	public void miscEarningNames() throws Exception {
		earningNames();
		assertTrue(bad(EARN + "operateOnMiscEarningPreload", "iAction", "1", "earning_name", "Meal").contains("duplicate"));
		ok(EARN + "operateOnMiscEarningPreload", "iAction", "2", "info_index", "1", "earning_name", "Meals");
		// 10 lines per name: [1] the renamed first name and [13] Transport's is_excluded flag.
		List<String> l = ok(EARN + "operateOnMiscEarningPreload", "iAction", "4").lines();
		assertEquals(20, l.size());
		assertEquals("Meals", l.get(1));
		assertEquals("1", l.get(13));
		//Meal is posted twice; Transport (2) is unused although a posting has index 2
		postEarning("E-1", "01/15/2026", "100");
		postEarning("E-2", "01/15/2026", "100");
		assertTrue(bad(EARN + "operateOnMiscEarningPreload", "iAction", "0", "info_index", "1").contains("posting"));
		assertEquals("Delete Successful", bad(EARN + "operateOnMiscEarningPreload", "iAction", "0", "info_index", "2").trim());
		assertEquals("1", h.value("select count(*) from preload_earn_ded"));
	}

	@Test
	public void postMiscEarning() throws Exception {
		earningNames();
		// Two Meal earnings for E-1, 100 on 01/15 and 120 on 01/31; a second one on 01/31 is
		// refused.
		postEarning("E-1", "01/15/2026", "100");
		postEarning("E-1", "01/31/2026", "120");
		assertTrue(bad(EARN + "operateOnMiscEarnings", "iAction", "1", "emp_id", "E-1", "earning_index", "1",
			"release_date", "01/31/2026", "amount", "5").contains("already posted"));
		// 15 lines per earning, oldest first here: [0] the index, [2] the release date and [3] the
		// amount, so 100 + 120 = 220.
		List<String> l = ok(EARN + "operateOnMiscEarnings", "iAction", "4", "emp_id", "E-1").lines();
		assertEquals(30, l.size());
		assertEquals("01/15/2026", l.get(2));
		assertEquals(220d, num(l.get(3)) + num(l.get(18)), 0.001);
		// Changes the 01/15 earning to 90 and non-taxable; action 3 shows it with the amount at
		// [4].
		ok(EARN + "operateOnMiscEarnings", "iAction", "2", "info_index", l.get(0), "emp_id", "E-1", "earning_index", "1",
			"release_date", "01/15/2026", "amount", "90", "is_taxable", "0");
		assertEquals(90d, num(ok(EARN + "operateOnMiscEarnings", "iAction", "3", "info_index", l.get(0), "emp_id", "E-1").lines().get(4)), 0.001);
		// Deletes the 01/31 earning ([15]), then marks the other released so that its delete is
		// refused.
		ok(EARN + "operateOnMiscEarnings", "iAction", "0", "info_index", l.get(15));
		h.sql("update pr_post_earnings set is_released = 1 where post_earning_index = " + l.get(0));
		assertTrue(bad(EARN + "operateOnMiscEarnings", "iAction", "0", "info_index", l.get(0)).contains("already charged"));
		//no earning for a resigned employee
		h.sql("update user_table set expire_date = '2020-01-01' where user_index = 3");
		assertTrue(bad(EARN + "operateOnMiscEarnings", "iAction", "1", "emp_id", "E-2", "earning_index", "1",
			"release_date", "01/15/2026", "amount", "5").contains("resigned"));
	}

	@Test
	public void searchMiscEarnings() throws Exception {
		earningNames();
		postEarning("E-1", "01/15/2026", "100");
		postEarning("E-2", "02/15/2026", "200");
		// Only E-2's February earning falls in the range: 18 lines, [0] the ID and [13] the
		// amount.
		List<String> l = ok(EARN + "searchMiscEarnings", "date_from", "02/01/2026", "date_to", "02/28/2026").lines();
		assertEquals(18, l.size());
		assertEquals("E-2", l.get(0));
		assertEquals(200d, num(l.get(13)), 0.001);
		// Without dates both earnings come back, 36 lines.
		assertEquals(36, ok(EARN + "searchMiscEarnings").lines().size());
	}

	@Test
	public void miscEarningBatch() throws Exception {
		earningNames();
		periods();
		// Before posting, action 4 lists both employees at 9 lines each.
		assertEquals(18, ok(EARN + "operateOnMiscEarningsBatch", "iAction", "4", "earning_index", "1",
			"release_date", "01/15/2026", "remarks", "meal").lines().size());
		// "1,200" is accepted here; with E-2's 80 the total is 1280.
		ok(EARN + "operateOnMiscEarningsBatch", "iAction", "1", "earning_index", "1", "release_date", "01/15/2026",
			"remarks", "meal", "emp_count", "3", "user_1", "2", "amount_1", "1,200", "save_1", "1",
			"user_2", "3", "amount_2", "80", "save_2", "1");
		// with_schedule lists the posted rows at 9 lines each: amounts at [6] and [15], posting
		// indexes at [7] and [16].
		List<String> l = ok(EARN + "operateOnMiscEarningsBatch", "iAction", "4", "earning_index", "1", "with_schedule", "1").lines();
		assertEquals(18, l.size());
		assertEquals(1280d, num(l.get(6)) + num(l.get(15)), 0.001);
		//action 3 lists only the posting asked for
		assertEquals(l.subList(9, 18), ok(EARN + "operateOnMiscEarningsBatch", "iAction", "3", "earning_index", "1",
			"with_schedule", "1", "info_index", l.get(16)).lines());
		// With both employees posted, the unposted list is empty and answers 400.
		assertEquals(400, h.call(EARN + "operateOnMiscEarningsBatch", "iAction", "4", "earning_index", "1",
			"release_date", "01/15/2026", "remarks", "meal").status);
		//a delete sent with the not-yet-posted list posts nothing
		ok(EARN + "operateOnMiscEarningsBatch", "iAction", "0", "earning_index", "1", "release_date", "01/31/2026",
			"remarks", "meal", "emp_count", "2", "user_1", "2", "amount_1", "50", "save_1", "1");
		// The delete above came with the unposted list, so the two earnings are all there is.
		assertEquals("2", h.value("select count(*) from pr_post_earnings"));
		// From the posted list the delete takes E-1's posting index [7], leaving one valid row.
		ok(EARN + "operateOnMiscEarningsBatch", "iAction", "0", "earning_index", "1", "with_schedule", "1",
			"emp_count", "2", "user_1", "2", "post_ded_index_1", l.get(7), "save_1", "1");
		assertEquals("1", h.value("select count(*) from pr_post_earnings where is_valid = 1"));
		// A selected row sent without an amount is refused with this message.
		assertTrue(bad(EARN + "operateOnMiscEarningsBatch", "iAction", "1", "earning_index", "1", "release_date", "01/15/2026",
			"remarks", "meal", "emp_count", "2", "user_1", "2", "save_1", "1").contains("No record selected"));
	}

	@Test
	public void lateEncodedEarnings() throws Exception {
		earningNames();
		// Period 1 (01/01-01/15) already has a saved payroll, so the 01/10 earning of 500 missed
		// it.
		payroll();
		postEarning("E-1", "01/10/2026", "500");
		// One late item in 5 lines: [0] its posting index and [2] the earning name.
		List<String> l = ok(EARN + "getLateEncodedEarnings", "strSalIndex", "1", "emp_id", "E-1", "sal_period_index", "1").lines();
		assertEquals(5, l.size());
		assertEquals("Meal", l.get(2));
		// The amount field is named "amount" plus the posting index. Releasing adds 500 to E-1's
		// salary, 11000 + 500 = 11500, and zeroes the earning balance.
		ok(EARN + "operateOnLateEarnings", "strEarningIndex", l.get(0), "sal_index", "1", "emp_id", "E-1", "amount" + l.get(0), "500");
		assertEquals(11500d, dbNum("select salary from pr_edtr_salary where salary_index = 1"), 0.001);
		assertEquals(0d, dbNum("select earning_bal from pr_post_earnings"), 0.001);
		assertEquals(0, ok(EARN + "getLateEncodedEarnings", "strSalIndex", "1", "emp_id", "E-1", "sal_period_index", "1").lines().size());
		// a resubmitted release adds nothing
		assertTrue(bad(EARN + "operateOnLateEarnings", "strEarningIndex", l.get(0), "sal_index", "1", "emp_id", "E-1", "amount" + l.get(0), "500")
			.contains("already released"));
		assertEquals(11500d, dbNum("select salary from pr_edtr_salary where salary_index = 1"), 0.001);
	}

	// ---------------------------------------------------------------- A. allowances

	private String allowance() throws Exception {
		// Creates Rice (1000 a month) through the config job and returns its index, the only
		// pr_cola_ecola row.
		ok("/PayrollConfig/operateOnColaEcola", "iAction", "1", "allowance_name", "Rice", "cola_month", "1000",
			"deduct_absent", "0", "is_taxable", "0");
		return h.value("select cola_ecola_index from pr_cola_ecola");
	}

	private void assignAllowance(String strAllow) throws Exception {
		// E-1 gets 1000 and E-2 800 a month from 01/01/2026 with no end date, as rows 1 and 2
		// under emp_count 3.
		ok(ALLOW + "operateOnAllowances", "iAction", "1", "cola_ecola_index", strAllow, "date_from", "01/01/2026",
			"emp_count", "3", "user_1", "2", "user_id_1", "E-1", "monthly_1", "1000", "save_1", "1",
			"user_2", "3", "user_id_2", "E-2", "monthly_2", "800", "save_2", "1");
	}

	@Test
	public void assignAllowances() throws Exception {
		String strAllow = allowance();
		// The unassigned list has 15 lines per employee.
		assertEquals(30, ok(ALLOW + "operateOnAllowances", "iAction", "4", "cola_ecola_index", strAllow).lines().size());
		assignAllowance(strAllow);
		// Assigned list, 15 lines each: [0] and [15] the allow_set indexes, [9] and [24] the
		// monthly amounts (1000 + 800) and [12] the start date.
		List<String> l = ok(ALLOW + "operateOnAllowances", "iAction", "4", "cola_ecola_index", strAllow, "with_schedule", "1").lines();
		assertEquals(30, l.size());
		assertEquals(1800d, num(l.get(9)) + num(l.get(24)), 0.001);
		assertEquals("01/01/2026", l.get(12));
		// Sending allow_set_index from the assigned list changes E-1's monthly amount to 1100 in
		// place.
		ok(ALLOW + "operateOnAllowances", "iAction", "1", "cola_ecola_index", strAllow, "with_schedule", "1", "emp_count", "2",
			"user_1", "2", "user_id_1", "E-1", "allow_set_index_1", l.get(0), "monthly_1", "1100", "save_1", "1");
		assertEquals(1100d, dbNum("select emp_monthly from pr_emp_allowance where allow_set_index = " + l.get(0)), 0.001);
		// Removes E-2's assignment, leaving one 15-line record.
		ok(ALLOW + "operateOnAllowances", "iAction", "0", "cola_ecola_index", strAllow, "emp_count", "2",
			"allow_set_index_1", l.get(15), "save_1", "1");
		assertEquals(15, ok(ALLOW + "operateOnAllowances", "iAction", "4", "cola_ecola_index", strAllow, "with_schedule", "1").lines().size());
		// Without cola_ecola_index the list is refused.
		assertTrue(bad(ALLOW + "operateOnAllowances", "iAction", "4").contains("select the allowance"));
	}

	/** What the payroll computation gets of an employee's allowances for 02/01-02/15/2026. */
	private java.util.Vector payrollAllowances(String strEmpIndex) {
		// Uses a DBOperation of its own and calls cleanUP in finally, so the connection is
		// released even when getEmpAllowances throws.
		utility.DBOperation dbOP = new utility.DBOperation();
		try {
			java.util.Vector vPeriod = new java.util.Vector();
			vPeriod.addElement(java.sql.Date.valueOf("2026-02-01"));
			vPeriod.addElement(java.sql.Date.valueOf("2026-02-15"));
			vPeriod.addElement("0");
			vPeriod.addElement("0");
			vPeriod.addElement("1");
			return new PRAllowances().getEmpAllowances(dbOP, strEmpIndex, "0", "1", 0d, null, 0d, null, null, 10d, 80d, 1, vPeriod);
		}
		finally {
			dbOP.cleanUP();
		}
	}

	@Test
	public void allowanceValidityInPayroll() throws Exception {
		assignAllowance(allowance());
		// 12 elements when the allowance is paid and 6 when it is not; [9] carries the 1000
		// monthly amount.
		assertEquals(12, payrollAllowances("2").size());//open-ended since 01/01
		assertEquals(1000d, num((String)payrollAllowances("2").elementAt(9)), 0.001);
		//ended before the period, or starting after it: not paid
		h.sql("update pr_emp_allowance set date_from = '2025-06-01', date_to = '2026-01-31' where user_index = 3");
		assertEquals(6, payrollAllowances("3").size());
		// The assignment starts on 03/01, after the period ends on 02/15.
		h.sql("update pr_emp_allowance set date_from = '2026-03-01', date_to = '2026-03-31' where user_index = 3");
		assertEquals(6, payrollAllowances("3").size());
		// The assignment starts on 02/10, inside the period, so the overlap of 02/10-02/15 is
		// enough for it to be paid.
		h.sql("update pr_emp_allowance set date_from = '2026-02-10', date_to = '2026-03-31' where user_index = 3");
		assertEquals(12, payrollAllowances("3").size());
	}

	@Test
	public void employeesWithAllowances() throws Exception {
		assignAllowance(allowance());
		List<String> l = ok(ALLOW + "getAppliedAllowanceToEmp", "emp_id", "E-2").lines();
		//11 own elements, one allowance of 22, 8 more
		assertEquals(41, l.size());
		assertEquals("E-2", l.get(1));
		assertEquals("Rice", l.get(11 + 3));
		assertEquals(800d, num(l.get(11 + 7)), 0.001);
		// Without emp_id both employees are listed, 2 × 41 = 82 lines.
		assertEquals(82, ok(ALLOW + "getAppliedAllowanceToEmp").lines().size());
	}

	@Test
	public void nightDifferentialExclusions() throws Exception {
		// Row 1 carries reg_ndf_1 and row 2 sends no flag, so only E-1 ends up excluded.
		ok(ALLOW + "operateOnNightExcludeList", "iAction", "1", "emp_count", "3", "user_1", "2", "reg_ndf_1", "1",
			"user_2", "3");
		List<String> l = ok(ALLOW + "operateOnNightExcludeList", "iAction", "4").lines();
		assertEquals(9, l.size());
		assertEquals("E-1", l.get(1));
		// [7] and [8] are E-1's two exclusion flags, only the first set.
		assertEquals("1", l.get(7));
		assertEquals("0", l.get(8));
		assertEquals("E-2", ok(ALLOW + "operateOnNightExcludeList", "iAction", "4", "without_diff", "0").lines().get(1));
		// Removing E-1 empties the exclusion list.
		ok(ALLOW + "operateOnNightExcludeList", "iAction", "0", "emp_count", "2", "user_1", "2", "save_1", "1");
		assertEquals("0", h.value("select count(*) from pr_ndf_excludelist"));
	}

	@Test
	public void allowancesPaidInPeriod() throws Exception {
		String strAllow = allowance();
		assignAllowance(strAllow);
		payroll();
		// Pays half the monthly amount on salary user_index − 1: 500 on E-1's salary 1 and 400 on
		// E-2's salary 2, 900 in all.
		h.sql("insert into pr_edtr_salary_allow (salary_index, cola_set_index, allow_amount, is_valid) select user_index - 1, allow_set_index, emp_monthly / 2, 1 from pr_emp_allowance");
		List<String> l = ok(ALLOW + "getAllAllowanceForPeriodNew", "sal_period_index", "1", "iCategory", "1").lines();
		//[0]: grand total, then id, name, subtotal per employee; then 12 per allowance paid
		assertEquals(7 + 24, l.size());
		assertEquals(900d, num(l.get(0)), 0.001);
		assertEquals(500d, num(l.get(3)), 0.001);
		assertEquals("RICE", l.get(9));
		// E-1 has salary_base 1 and E-2 has 0, so filtering on salary_base 1 keeps E-1 alone: 4 +
		// 12 lines and a total of 500.
		h.sql("insert into pr_salary_main (user_index, salary_base, validity_date_fr, is_del) values (2, 1, '2025-01-01', 0), (3, 0, '2025-01-01', 0)");
		l = ok(ALLOW + "getAllAllowanceForPeriodNew", "sal_period_index", "1", "iCategory", "1", "salary_base", "1").lines();
		assertEquals(4 + 12, l.size());//E-1 only
		assertEquals(500d, num(l.get(0)), 0.001);
		// iCategory 3 gives per-allowance totals: name, 900, and basic (12000 − 600) + 24000 =
		// 35400.
		l = ok(ALLOW + "getAllAllowanceForPeriodNew", "sal_period_index", "1", "iCategory", "3").lines();
		assertEquals("RICE", l.get(0));
		assertEquals(900d, num(l.get(1)), 0.001);
		assertEquals(35400d, num(l.get(2)), 0.001);//basic less absences of the period
	}

	@Test
	public void netBasicPayForCutOff() throws Exception {
		payroll();
		// 5 lines for E-1: [1] the 600 AWOL and [4] 12000 − 600 = 11400.
		List<String> l = ok(ALLOW + "geNetPayByEmpCutOff", "strEmpId", "E-1", "sal_period_index", "1").lines();
		assertEquals(5, l.size());
		assertEquals(600d, num(l.get(1)), 0.001);
		assertEquals(11400d, num(l.get(4)), 0.001);
	}

	// ---------------------------------------------------------------- B. additional month pay / bonuses

	@Test
	public void additionalMonthPaySetting() throws Exception {
		// 13 months for 2025, then an open-ended 14 from 2026, so a setting starting 06/01/2026
		// overlaps it; 11 is refused as below 12.
		ok(ADDL + "operateOnAddMonthPay", "iAction", "1", "date_from", "01/01/2025", "date_to", "12/31/2025", "add_month_pay", "13");
		ok(ADDL + "operateOnAddMonthPay", "iAction", "1", "date_from", "01/01/2026", "add_month_pay", "14");
		assertTrue(bad(ADDL + "operateOnAddMonthPay", "iAction", "1", "date_from", "06/01/2026", "add_month_pay", "13").contains("Overlapping"));
		assertTrue(bad(ADDL + "operateOnAddMonthPay", "iAction", "1", "date_from", "01/01/2027", "add_month_pay", "11").contains("less than 12"));
		// 4 lines per setting: [0] the index, [1] the start date spelled out and [7] the second
		// setting's 14.
		List<String> l = ok(ADDL + "operateOnAddMonthPay", "iAction", "4").lines();
		assertEquals(8, l.size());
		assertEquals("January 1, 2025", l.get(1));
		assertEquals(14d, num(l.get(7)), 0.001);
		// Deleting the first setting leaves one, 4 lines.
		ok(ADDL + "operateOnAddMonthPay", "iAction", "0", "info_index", l.get(0));
		assertEquals(4, ok(ADDL + "operateOnAddMonthPay", "iAction", "4").lines().size());
	}

	@Test
	public void itemsOfAdditionalMonthPay() throws Exception {
		// Two items for 2026, both salary type 0, the second with benefit 5; a third for the same
		// year is refused.
		ok(ADDL + "operateOnMonthPayComp", "iAction", "1", "year", "2026", "salary_type", "0", "obi", "2");
		ok(ADDL + "operateOnMonthPayComp", "iAction", "1", "year", "2026", "salary_type", "0", "obi", "1", "benefit_index", "5");
		assertTrue(bad(ADDL + "operateOnMonthPayComp", "iAction", "1", "year", "2026", "salary_type", "1").contains("already exists"));
		// 6 lines per item: [1] the year and [10] the second item's benefit.
		List<String> l = ok(ADDL + "operateOnMonthPayComp", "iAction", "4", "year", "2026").lines();
		assertEquals(12, l.size());
		assertEquals("2026", l.get(1));
		assertEquals("null", l.get(7));//the year is shown once
		assertEquals("5", l.get(10));
	}

	/** Bonus setups of 2026: 1 "13th Month" = basic Jan-Dec / 12, 2 "Rice Bonus" fixed 1500. */
	private void bonuses() throws Exception {
		ok(ADDL + "operateOnAddlMonthPay", "iAction", "1", "year", "2026", "pay_name", "13th Month", "procedure", "1",
			"month_fr", "0", "month_to", "11", "salary_type", "0", "operator1", "0", "value1", "12", "eligibility", "0", "eligibility_unit", "0");
		ok(ADDL + "operateOnAddlMonthPay", "iAction", "1", "year", "2026", "pay_name", "Rice Bonus", "procedure", "0",
			"amount", "1,500", "eligibility", "0", "eligibility_unit", "0");
	}

	@Test
	public void bonusSetups() throws Exception {
		bonuses();
		List<String> l = ok(ADDL + "operateOnAddlMonthPay", "iAction", "4", "year", "2026").lines();
		//Rice Bonus (no month) comes first; 13th Month has one source (6 lines) in place of [19]
		assertEquals(30 + 35, l.size());
		// [1] and [9] are Rice Bonus's name and amount; 13th Month starts at [30], its name at
		// [31].
		assertEquals("Rice Bonus", l.get(1));
		assertEquals(1500d, num(l.get(9)), 0.001);
		assertEquals("13th Month", l.get(31));
		assertEquals("2026", l.get(30 + 19 + 1));
		assertEquals("0", l.get(30 + 19 + 2));//salary type of its source
		// Setup 2 is Rice Bonus; action 3 shows it alone, with the amount at [9].
		ok(ADDL + "operateOnAddlMonthPay", "iAction", "2", "info_index", "2", "year", "2026", "pay_name", "Rice Bonus",
			"procedure", "0", "amount", "2000", "salary_type", "0", "eligibility", "0", "eligibility_unit", "0");
		assertEquals(2000d, num(ok(ADDL + "operateOnAddlMonthPay", "iAction", "3", "info_index", "2").lines().get(9)), 0.001);
		//the salary type may be left blank on an edit
		ok(ADDL + "operateOnAddlMonthPay", "iAction", "2", "info_index", "2", "year", "2026", "pay_name", "Rice Bonus",
			"procedure", "0", "amount", "2500", "eligibility", "0", "eligibility_unit", "0");
		assertEquals(2500d, num(ok(ADDL + "operateOnAddlMonthPay", "iAction", "3", "info_index", "2").lines().get(9)), 0.001);
		// Deleting Rice Bonus leaves 13th Month's 35 lines.
		ok(ADDL + "operateOnAddlMonthPay", "iAction", "0", "info_index", "2");
		assertEquals(35, ok(ADDL + "operateOnAddlMonthPay", "iAction", "4", "year", "2026").lines().size());
	}

	@Test
	public void verifyBonus() throws Exception {
		bonuses();
		// Verification answers "true" and sets the flag that action 3 shows at [18].
		assertEquals("true", ok(ADDL + "verifyBonus", "info_index", "2").body.trim());
		assertEquals("1", ok(ADDL + "operateOnAddlMonthPay", "iAction", "3", "info_index", "2").lines().get(18));
		assertTrue(bad(ADDL + "verifyBonus").contains("Reference index"));
	}

	@Test
	public void copyBonusSetups() throws Exception {
		bonuses();
		// Copies both 2026 setups to 2027. The 2027 list matches in size (65), with the year at
		// [5], and 13th Month's copy (index at [30]) has its source row moved to 2027.
		assertEquals("true", ok(ADDL + "copyAddlMonthPay", "year_from", "2026", "year_to", "2027").body.trim());
		List<String> l = ok(ADDL + "operateOnAddlMonthPay", "iAction", "4", "year", "2027").lines();
		assertEquals(65, l.size());
		assertEquals("2027", l.get(5));
		assertEquals("2027", h.value("select year from pr_add_month_pmt_comp where pay_index = " + l.get(30)));
		// A second copy into 2027 is refused because setups exist there already.
		assertTrue(bad(ADDL + "copyAddlMonthPay", "year_from", "2026", "year_to", "2027").contains("already found"));
	}

	@Test
	public void subPays() throws Exception {
		bonuses();
		// Makes Rice Bonus (2) a sub pay of 13th Month (1); linking it twice is refused.
		ok(ADDL + "operateOnSubAddlPay", "iAction", "1", "pay_index", "1", "sub_index", "2");
		assertTrue(bad(ADDL + "operateOnSubAddlPay", "iAction", "1", "pay_index", "1", "sub_index", "2").contains("already"));
		// 2 lines: [0] the link index and [1] the sub pay's name. Deleting the link empties the
		// list, which then answers 400.
		List<String> l = ok(ADDL + "operateOnSubAddlPay", "iAction", "4", "pay_index", "1").lines();
		assertEquals(2, l.size());
		assertEquals("Rice Bonus", l.get(1));
		ok(ADDL + "operateOnSubAddlPay", "iAction", "0", "info_index", l.get(0));
		assertEquals(400, h.call(ADDL + "operateOnSubAddlPay", "iAction", "4", "pay_index", "1").status);
	}

	/** Computes and saves the 13th month of both employees. */
	private void computeBonus() throws Exception {
		// Rows here are numbered from 0, so emp_count 2 covers user_0 and user_1.
		ok(ADDL + "operateOnAddlPayEmpList", "iAction", "1", "pay_index", "1", "emp_count", "2",
			"user_0", "2", "id_number_0", "E-1", "save_0", "1", "user_1", "3", "id_number_1", "E-2", "save_1", "1");
	}

	@Test
	public void computeBonusAmounts() throws Exception {
		bonuses();
		payroll();
		computeBonus();
		// 11 lines per employee: E-1 at [7], and E-2 at [18] with 24000 / 12 = 2000.
		List<String> l = ok(ADDL + "operateOnAddlPayEmpList", "iAction", "4", "pay_index", "1", "with_schedule", "1", "year_of", "2026").lines();
		assertEquals(22, l.size());
		assertEquals(950d, num(l.get(7)), 0.001);//(12000 - 600) / 12
		assertEquals(2000d, num(l.get(18)), 0.001);
		//the Rice Bonus less what the sub pay gave already
		ok(ADDL + "operateOnSubAddlPay", "iAction", "1", "pay_index", "2", "sub_index", "1");
		l = ok(ADDL + "generateBonusEmpList", "pay_index", "2").lines();
		assertEquals(22, l.size());
		assertEquals(550d, num(l.get(7)), 0.001);
		assertEquals(-500d, num(l.get(18)), 0.001);
		//rebuilding the list from the setup's own target
		ok(ADDL + "OperateOnBonusEmpList", "iAction", "1", "info_index", "2");
		assertEquals(1500d, dbNum("select sum(amount) from pr_add_month_emp_list where pay_index = 2") / 2, 0.001);
		assertEquals(14, ok(ADDL + "OperateOnBonusEmpList", "iAction", "4").lines().size());
		//unreleased rows can be removed
		ok(ADDL + "operateOnAddlPayEmpList", "iAction", "0", "pay_index", "1", "emp_count", "1", "user_0", "2", "save_0", "1");
		assertEquals("1", h.value("select count(*) from pr_add_month_emp_list where pay_index = 1"));
	}

	@Test
	public void bonusRebuildKeepsChangedRows() throws Exception {
		bonuses();
		ok(ADDL + "OperateOnBonusEmpList", "iAction", "1", "info_index", "2");
		//E-1's amount was changed by hand: the rebuild keeps it and recomputes only E-2
		h.sql("update pr_add_month_emp_list set amount = 1800, last_mod_date = '2026-01-20' where user_index = 2");
		// The setup now pays 1700, which differs from both the first 1500 and E-1's 1800, so the
		// outcome shows which rows were recomputed.
		h.sql("update pr_addl_pay_mgmt set amount = 1700 where pay_index = 2");
		ok(ADDL + "OperateOnBonusEmpList", "iAction", "1", "info_index", "2");
		assertEquals(1800d, dbNum("select amount from pr_add_month_emp_list where user_index = 2"), 0.001);
		assertEquals(1700d, dbNum("select amount from pr_add_month_emp_list where user_index = 3"), 0.001);
	}

	@Test
	public void manualBonusAmounts() throws Exception {
		bonuses();
		// E-1 is listed by hand for Rice Bonus at 1500. The listed view has 14 lines, with the row
		// index at [11], which the next save uses to change the amount to 1600.
		ok(ADDL + "operateOnManualAddlPayEmpList", "iAction", "1", "pay_index", "2", "emp_count", "1",
			"user_0", "2", "id_number_0", "E-1", "bonus_amt_0", "1500", "save_0", "1");
		List<String> l = ok(ADDL + "operateOnManualAddlPayEmpList", "iAction", "4", "pay_index", "2", "with_schedule", "1", "year_of", "2026").lines();
		assertEquals(14, l.size());
		assertEquals(1500d, num(l.get(7)), 0.001);
		ok(ADDL + "operateOnManualAddlPayEmpList", "iAction", "1", "pay_index", "2", "with_schedule", "1", "emp_count", "1",
			"emp_bonus_index_0", l.get(11), "bonus_amt_0", "1600", "save_0", "1");
		assertEquals(1600d, dbNum("select amount from pr_add_month_emp_list"), 0.001);
		//a delete sent with the list of those not yet listed adds nothing; one from the list needs no amount
		ok(ADDL + "operateOnManualAddlPayEmpList", "iAction", "0", "pay_index", "2", "emp_count", "1",
			"user_0", "3", "id_number_0", "E-2", "bonus_amt_0", "900", "save_0", "1");
		assertEquals("1", h.value("select count(*) from pr_add_month_emp_list"));
		ok(ADDL + "operateOnManualAddlPayEmpList", "iAction", "0", "pay_index", "2", "with_schedule", "1", "emp_count", "1",
			"emp_bonus_index_0", l.get(11), "save_0", "1");
		assertEquals("0", h.value("select count(*) from pr_add_month_emp_list"));
		// An amount of 0 is not saved, and the refusal names the employee.
		assertTrue(bad(ADDL + "operateOnManualAddlPayEmpList", "iAction", "1", "pay_index", "2", "emp_count", "1",
			"user_0", "3", "id_number_0", "E-2", "bonus_amt_0", "0", "save_0", "1").contains("Not Saved :E-2"));
	}

	@Test
	public void moveBonusIntoPayroll() throws Exception {
		bonuses();
		payroll();
		// Builds Rice Bonus rows of 1500 for both employees.
		ok(ADDL + "OperateOnBonusEmpList", "iAction", "1", "info_index", "2");
		// 15 lines per employee, with the bonus row index at [10].
		List<String> l = ok(ADDL + "operateOnBonusMove", "iAction", "4", "pay_index", "2", "sal_period_index", "1").lines();
		assertEquals(30, l.size());
		assertEquals("0", l.get(11));//salary not yet released
		// Moving E-1's 1,500.00 into salary 1 adds it: 11000 + 1500 = 12500, recorded as
		// adhoc_bonus.
		ok(ADDL + "operateOnBonusMove", "iAction", "1", "pay_index", "2", "sal_period_index", "1", "bonus_name", "Rice Bonus",
			"emp_count", "2", "user_1", "2", "user_id_1", "E-1", "amount_1", "1,500.00", "emp_bonus_index_1", l.get(10), "save_1", "1");
		assertEquals(12500d, dbNum("select salary from pr_edtr_salary where salary_index = 1"), 0.001);
		assertEquals(1500d, dbNum("select adhoc_bonus from pr_edtr_salary where salary_index = 1"), 0.001);
		// with_schedule lists the moved rows: E-1's alone, 15 lines.
		l = ok(ADDL + "operateOnBonusMove", "iAction", "4", "pay_index", "2", "sal_period_index", "1", "with_schedule", "1").lines();
		assertEquals(15, l.size());
		// Action 0 takes the bonus back out: salary returns to 11000 and the bonus row loses its
		// sal_index.
		ok(ADDL + "operateOnBonusMove", "iAction", "0", "pay_index", "2", "sal_period_index", "1",
			"emp_count", "2", "user_1", "2", "amount_1", "1500", "emp_bonus_index_1", l.get(10), "save_1", "1");
		assertEquals(11000d, dbNum("select salary from pr_edtr_salary where salary_index = 1"), 0.001);
		assertNull(h.value("select sal_index from pr_add_month_emp_list where user_index = 2"));
	}

	@Test
	public void bonusDetails() throws Exception {
		bonuses();
		payroll();
		computeBonus();
		List<String> l = ok(ADDL + "getBonusDetails", "pay_index", "1", "year_of", "2026", "emp_id", "E-1").lines();
		//10 own elements, month 0 (13), previous salary (3 nulls), c/d index and a null
		assertEquals(10 + 13 + 3 + 3, l.size());
		// [7] is 950 = (12000 − 600) / 12, [10] month 0 and [11] January's 12000 period rate.
		assertEquals(950d, num(l.get(7)), 0.001);
		assertEquals("0", l.get(10));
		assertEquals(12000d, num(l.get(11)), 0.001);
	}

	@Test
	public void thirteenthMonthReportEAC() throws Exception {
		bonuses();
		payroll();
		computeBonus();
		List<String> l = ok(ADDL + "getAddlMonthPayReportEAC", "year_of", "2026", "pay_index", "1").lines();
		// 4 header lines and 8 per employee: [3] 950 + 2000 = 2950, [5] the first ID and [7] E-1's
		// 12000 − 600 = 11400.
		assertEquals(4 + 16, l.size());
		assertEquals(2950d, num(l.get(3)), 0.001);//additional pay of both
		assertEquals("E-1", l.get(5));
		assertEquals(11400d, num(l.get(7)), 0.001);//gross of the year so far
		// The split report over the same data: 22 lines, with E-1's 11400 at [3] and 950 at [9].
		l = ok(ADDL + "getAddlMonthPayReportEACSplit", "year_of", "2026", "pay_index", "1", "split_report_actual", "1").lines();
		assertEquals(22, l.size());
		assertEquals(11400d, num(l.get(3)), 0.001);
		assertEquals(950d, num(l.get(9)), 0.001);
		//previous-employer basic pay shows as teacher pay
		h.sql("insert into pr_prev_sal_detail (user_index, year_of, basic_sal, gross_sal, net_sal, is_previous, is_valid) values (2, 2026, 5000, 6000, 5500, 0, 1)");
		assertEquals(5000d, num(ok(ADDL + "getAddlMonthPayReportEAC", "year_of", "2026", "pay_index", "1").lines().get(9)), 0.001);
		assertEquals(5000d, num(ok(ADDL + "getAddlMonthPayReportEACSplit", "year_of", "2026", "pay_index", "1", "split_report_actual", "1").lines().get(8)), 0.001);
		//the report of a fixed-amount bonus computes, it saves nothing
		ok(ADDL + "OperateOnBonusEmpList", "iAction", "1", "info_index", "2");
		ok(ADDL + "getAddlMonthPayReportEAC", "year_of", "2026", "pay_index", "2");
		// Four rows: two from computeBonus for 13th Month and two from the Rice Bonus rebuild,
		// none added by the report.
		assertEquals("4", h.value("select count(*) from pr_add_month_emp_list"));
	}

	@Test
	public void thirteenthMonthProjectionUPH() throws Exception {
		payroll();
		h.sql("insert into pr_salary_main (user_index, bank_account, validity_date_fr, is_valid, is_del) values (2, 'ACC-001', '2025-01-01', 1, 0)");
		// No bonus setups are needed here. 9 lines per employee: [0] the ID, [2] the bank account
		// from pr_salary_main, [3] E-1's 12000 and [17] E-2's 24000.
		List<String> l = ok(ADDL + "getAddlMonthPayProjectionUPH", "year_of", "2026").lines();
		assertEquals(18, l.size());
		assertEquals("E-1", l.get(0));
		assertEquals("ACC-001", l.get(2));
		assertEquals(12000d, num(l.get(3)), 0.001);
		assertEquals(24000d, num(l.get(17)), 0.001);
		// emp_id narrows the result to E-2's 9 lines. In the next call pt_ft 0 matches neither
		// employee, both seeded with pt_ft 1.
		assertEquals(9, ok(ADDL + "getAddlMonthPayProjectionUPH", "year_of", "2026", "emp_id", "E-2").lines().size());
		//category and status filters apply together
		assertEquals(0, ok(ADDL + "getAddlMonthPayProjectionUPH", "year_of", "2026", "employee_category", "0", "pt_ft", "0").lines().size());
	}
}
