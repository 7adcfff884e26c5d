/*
 * Runs the payroll module's servlet jobs end to end against a seeded database and checks their
 * responses and stored rows. Each test builds a fresh logged-in Harness through seed or
 * seedPayroll, then posts forms through Harness.call. It checks the HTTP status, the response
 * lines or single values read back by Harness.value. Most jobs share one form convention: iAction
 * 1 adds, 2 edits, 3 views one row, 4 lists and 0 deletes. Multi-row forms number their rows from
 * 1 and post emp_count as one more than the row count. Tests that set a system property clear it
 * in a finally block so no other test sees it.
 */
package payroll;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

/**
 * Jobs of the payroll computation (PRSalary) and of salary rates, releases and the payroll engine
 * (PRSalaryRate, PRSalaryExtn, PRSalarySupport), run through the servlet as a logged-in user.
 */
public class SalaryJobsTest {

	/** Employees, their college, department and type: what no job of this module enters. */
	private Harness seed() throws Exception {
		// User indexes used throughout this class follow insertion order: ADMIN-1 is 1, EMP-1 is 2
		// and EMP-2 is 3, which is why the later rows refer to users 2 and 3 directly.
		Harness h = new Harness();
		// EMP-1 gets SSS, TIN, PhilHealth and Pag-IBIG numbers while EMP-2 has only a tax status,
		// so only EMP-1 has contribution IDs to report.
		h.sql("insert into college (c_code, c_name) values ('CAS', 'Arts and Sciences')",
			"insert into department (c_index, d_code, d_name) values (1, 'ACC', 'Accounting')",
			"insert into hr_employment_type (emp_type_name) values ('Regular')",
			"insert into user_status (status) values ('Active')",
			"insert into user_table (id_number, fname, mname, lname, current_status) values ('ADMIN-1', 'Ada', 'A', 'Admin', 1)",
			"insert into user_table (id_number, fname, mname, lname, current_status) values ('EMP-1', 'Juan', 'P', 'Cruz', 1)",
			"insert into user_table (id_number, fname, mname, lname, current_status) values ('EMP-2', 'Maria', 'L', 'Santos', 1)",
			"insert into info_faculty_basic (user_index, c_index, d_index, emp_type_index, pt_ft, teaching_staff, doe) values (2, 1, 1, 1, 1, 0, '2020-03-01')",
			"insert into info_faculty_basic (user_index, c_index, d_index, emp_type_index, pt_ft, teaching_staff, doe) values (3, 1, 1, 1, 1, 0, '2021-06-01')",
			"insert into hr_info_personal (user_index, tax_status, sss_number, tin, philhealth, pag_ibig) values (2, 1, '33-1', '111-222', 12, 34)",
			"insert into hr_info_personal (user_index, tax_status) values (3, 1)");
		// Every job below is called through the harness returned by login, so a test that skips
		// seed has no session.
		return h.login("ADMIN-1");
	}

	/**
	 * The response's own text is the assertion message, so a failing status shows what the servlet
	 * sent back.
	 */
	private static void ok(Harness.Result r) {
		assertEquals(r.toString(), 200, r.status);
	}

	/**
	 * Fixes salary_period 2 and holiday_opt 0 and appends the caller's name-value pairs; the
	 * iAction codes are the shared ones (1 add, 2 edit, 3 view, 4 list, 0 delete).
	 */
	private static Harness.Result rate(Harness h, String strAction, String... astrMore) throws Exception {
		return h.call("/PRSalaryRate/operateOnSalaryMain", concat(new String[] {"iAction", strAction, "salary_period", "2", "holiday_opt", "0"}, astrMore));
	}

	// ---------------------------------------------------------------- salary rates, releases, payroll engine

	@Test
	public void salaryRate() throws Exception {
		Harness h = seed();
		// Each employee gets an open-ended rate (no valid_to), which the third call then collides
		// with.
		ok(rate(h, "1", "emp_id", "EMP-1", "valid_fr", "01/01/2024", "basic_salary", "20000", "daily_sal", "909.09", "hourly_sal", "113.64"));
		ok(rate(h, "1", "emp_id", "EMP-2", "valid_fr", "01/01/2024", "basic_salary", "15000", "daily_sal", "681.82", "hourly_sal", "85.23"));
		// a second open-ended rate is refused
		Harness.Result r = rate(h, "1", "emp_id", "EMP-1", "valid_fr", "06/01/2024", "basic_salary", "22000");
		// EMP-1 already has a rate with no end date, so a second one starting later is rejected
		// with status 400 instead of being stored.
		assertEquals(400, r.status);
		assertTrue(r.body, r.body.contains("Valid salary information exists"));

		// The list for one employee returns a single current rate as 40 lines: [0] is its index,
		// [1] the basic salary.
		r = rate(h, "4", "emp_id", "EMP-1");
		ok(r);
		List<String> l = r.lines();
		assertEquals(40, l.size());
		assertEquals(20000d, Double.parseDouble(l.get(1)), 0.001);
		// The index taken from the list is reused by the edit, the single view and the delete.
		String strIndex = l.get(0);
		// edit, then view the one row
		ok(rate(h, "2", "emp_id", "EMP-1", "info_index", strIndex, "valid_fr", "01/01/2024", "basic_salary", "21000", "daily_sal", "954.55", "hourly_sal", "119.32"));
		// the holiday option may be left empty
		ok(h.call("/PRSalaryRate/operateOnSalaryMain", "iAction", "2", "salary_period", "2", "emp_id", "EMP-1", "info_index", strIndex,
			"valid_fr", "01/01/2024", "basic_salary", "21000", "daily_sal", "954.55", "hourly_sal", "119.32"));
		// The edit changed the basic salary from 20,000 to 21,000, and the single-row view returns
		// it at the same position [1] as the list.
		r = rate(h, "3", "emp_id", "EMP-1", "info_index", strIndex);
		ok(r);
		assertEquals(21000d, Double.parseDouble(r.lines().get(1)), 0.001);
		// delete: no current rate is left
		ok(rate(h, "0", "info_index", strIndex));
		// After the only rate is deleted, listing EMP-1 fails with 400 rather than returning an
		// empty list.
		assertEquals(400, rate(h, "4", "emp_id", "EMP-1").status);
	}

	@Test
	public void addlResponsibilityPay() throws Exception {
		Harness h = seed();
		// Two responsibility pays with different start dates; together they give two rows in the
		// list below.
		ok(h.call("/PRSalaryRate/operateOnSalaryAddl", "iAction", "1", "emp_id", "EMP-1", "valid_fr", "01/01/2024",
			"salary_period", "2", "res_name", "Dept head", "basic_salary", "3000"));
		ok(h.call("/PRSalaryRate/operateOnSalaryAddl", "iAction", "1", "emp_id", "EMP-1", "valid_fr", "01/01/2025",
			"salary_period", "2", "res_name", "Adviser", "basic_salary", "1000"));
		// a name is required
		assertEquals(400, h.call("/PRSalaryRate/operateOnSalaryAddl", "iAction", "1", "emp_id", "EMP-1",
			"valid_fr", "01/01/2025", "salary_period", "2", "basic_salary", "500").status);
		// Rows are 9 lines each: [0] index, [1] name, [3] amount. The 2025 row (Adviser) comes
		// before the 2024 row (Dept head), so newer start dates list first.
		Harness.Result r = h.call("/PRSalaryRate/operateOnSalaryAddl", "iAction", "4", "emp_id", "EMP-1");
		ok(r);
		List<String> l = r.lines();
		assertEquals(18, l.size());
		assertEquals("Adviser", l.get(1));
		assertEquals("Dept head", l.get(10));
		// l.get(0) is the Adviser row's index; its amount is raised to 1,500.
		ok(h.call("/PRSalaryRate/operateOnSalaryAddl", "iAction", "2", "emp_id", "EMP-1", "info_index", l.get(0),
			"valid_fr", "01/01/2025", "salary_period", "2", "res_name", "Adviser", "basic_salary", "1500"));
		// l.get(9) is the first field of the second row, so this deletes the Dept head pay and
		// leaves one row of 9 lines.
		ok(h.call("/PRSalaryRate/operateOnSalaryAddl", "iAction", "0", "info_index", l.get(9)));
		l = h.call("/PRSalaryRate/operateOnSalaryAddl", "iAction", "4", "emp_id", "EMP-1").lines();
		assertEquals(9, l.size());
		assertEquals(1500d, Double.parseDouble(l.get(3)), 0.001);
	}

	@Test
	public void salaryRateMasterlist() throws Exception {
		Harness h = seed();
		ok(rate(h, "1", "emp_id", "EMP-1", "valid_fr", "01/01/2024", "basic_salary", "20000", "daily_sal", "909.09", "hourly_sal", "113.64"));
		// bolShowAddlFields 0 gives 16 lines a row; EMP-1 is the only employee with a current rate
		// and appears alone, with its ID at [0] and salary at [7].
		Harness.Result r = h.call("/PRSalaryRate/searchSalaryRate", "bolShowAddlFields", "0");
		ok(r);
		List<String> l = r.lines();
		assertEquals(16, l.size());
		assertEquals("EMP-1", l.get(0));
		assertEquals(20000d, Double.parseDouble(l.get(7)), 0.001);
		// employees without a current rate
		l = h.call("/PRSalaryRate/searchSalaryRate", "bolShowAddlFields", "0", "show_records", "1").lines();
		assertEquals(16, l.size());
		assertEquals("EMP-2", l.get(0));
		// with the print fields: 35 a row, [16] user index, [17] date of employment
		l = h.call("/PRSalaryRate/searchSalaryRate", "bolShowAddlFields", "1").lines();
		// One row with print fields; the date of employment is formatted as month/day/year from
		// the seeded 2020-03-01.
		assertEquals(35, l.size());
		assertEquals("03/01/2020", l.get(17));
		// A non-numeric college index is refused with 400.
		r = h.call("/PRSalaryRate/searchSalaryRate", "bolShowAddlFields", "0", "c_index", "x");
		assertEquals(400, r.status);
	}

	@Test
	public void bankList() throws Exception {
		Harness h = seed();
		// Two banks added; a third with an existing name but a new code is refused with a message
		// containing "duplicate".
		ok(h.call("/PRSalaryRate/operateOnBankList", "iAction", "1", "bank_name", "Metro Bank", "bank_code", "MB", "branch", "Makati", "address", "Ayala Ave"));
		ok(h.call("/PRSalaryRate/operateOnBankList", "iAction", "1", "bank_name", "Land Bank", "bank_code", "LB", "branch", "Manila", "address", "Taft Ave"));
		Harness.Result r = h.call("/PRSalaryRate/operateOnBankList", "iAction", "1", "bank_name", "Metro Bank", "bank_code", "MB2", "branch", "Makati", "address", "x");
		assertEquals(400, r.status);
		assertTrue(r.body.contains("duplicate"));
		// Two banks of 6 lines each. Land Bank's name sits at [2] of the first row, so banks list
		// by name, and [6] is Metro Bank's index at the start of the second row.
		List<String> l = h.call("/PRSalaryRate/operateOnBankList", "iAction", "4").lines();
		assertEquals(12, l.size());
		assertEquals("Land Bank", l.get(2));
		String strMetro = l.get(6);
		ok(h.call("/PRSalaryRate/operateOnBankList", "iAction", "2", "info_index", strMetro, "bank_name", "Metro Bank", "bank_code", "MBT", "branch", "Makati", "address", "Ayala Ave"));
		// The single view returns the code at [1], confirming the edit from MB to MBT.
		assertEquals("MBT", h.call("/PRSalaryRate/operateOnBankList", "iAction", "3", "info_index", strMetro).lines().get(1));
		// a bank in use by a salary rate is kept
		ok(rate(h, "1", "emp_id", "EMP-1", "valid_fr", "01/01/2024", "basic_salary", "20000", "bank_index", strMetro, "bank_account", "123"));
		assertEquals(400, h.call("/PRSalaryRate/operateOnBankList", "iAction", "0", "info_index", strMetro).status);
		ok(h.call("/PRSalaryRate/operateOnBankList", "iAction", "0", "info_index", l.get(0)));
		assertEquals(6, h.call("/PRSalaryRate/operateOnBankList", "iAction", "4").lines().size());
	}

	@Test
	public void salaryAdjustmentNotice() throws Exception {
		Harness h = seed();
		// The 2023 rate is closed by valid_to, so the 2024 rate can be open-ended without the
		// "Valid salary information exists" refusal.
		ok(rate(h, "1", "emp_id", "EMP-1", "valid_fr", "01/01/2023", "valid_to", "12/31/2023", "basic_salary", "18000"));
		ok(rate(h, "1", "emp_id", "EMP-1", "valid_fr", "01/01/2024", "basic_salary", "20000"));
		// Picks the current rate by its amount because the adjustment notice is looked up by
		// salary index.
		String strIndex = h.value("select salary_index from pr_salary_main where salary_amt = 20000");
		Harness.Result r = h.call("/PRSalaryRate/getSalAdjustmentDetails", "strSalaryIndex", strIndex);
		ok(r);
		List<String> l = r.lines();
		assertEquals(20000d, Double.parseDouble(l.get(1)), 0.001);
		assertEquals("Juan", l.get(28));
		assertEquals("Regular", l.get(31));
		// The notice carries the new rate at [1], employee details from [28], and the previous
		// rate of 18,000 at [36]; an unknown salary index gives 400.
		assertEquals(18000d, Double.parseDouble(l.get(36)), 0.001);
		assertEquals(400, h.call("/PRSalaryRate/getSalAdjustmentDetails", "strSalaryIndex", "99").status);
		// the history holds the rate that ended
		l = h.call("/PRSalaryRate/getSalaryRateHistory", "emp_id", "EMP-1").lines();
		// The history lists one row of 12 lines, the closed 2023 rate, with its end date at [10];
		// the open 2024 rate is not in it.
		assertEquals(12, l.size());
		assertEquals("12/31/2023", l.get(10));
	}

	@Test
	public void daysPerYear() throws Exception {
		Harness h = seed();
		// A basic salary of 26,100 makes the derived rates whole numbers at 261 days a year.
		ok(rate(h, "1", "emp_id", "EMP-1", "valid_fr", "01/01/2024", "basic_salary", "26100"));
		// Before any days per year are saved, iAction 3 lists both employees at 4 lines each.
		List<String> l = h.call("/PRSalaryRate/operateOnSalaryRateDaysPerYr", "iAction", "3").lines();
		assertEquals(8, l.size());
		// The school_code property selects the daily and hourly rate formula applied on save; it
		// is cleared in finally so other tests run without it.
		System.setProperty("school_code", "EAC");
		try {
			// rows_display 2 posts rows 0 and 1 (zero-based, unlike emp_count forms), giving both
			// users 261 days a year.
			ok(h.call("/PRSalaryRate/operateOnSalaryRateDaysPerYr", "iAction", "1", "rows_display", "2",
				"user_index_0", "2", "user_index_1", "3", "days_yr", "261"));
		}
		finally {
			System.clearProperty("school_code");
		}
		l = h.call("/PRSalaryRate/operateOnSalaryRateDaysPerYr", "iAction", "4").lines();
		assertEquals(8, l.size());
		// Each row is 4 lines with days per year at [3]. The saved value also rewrites the rate:
		// 12 x 26,100 = 313,200, over 261 gives 1,200 a day, and 1,200 over 8 gives 150 an hour.
		assertEquals(261d, Double.parseDouble(l.get(3)), 0.001);
		// EAC: daily = 12 x 26100 / 261 = 1200, hourly = 150
		assertEquals(1200d, Double.parseDouble(h.value("select daily_sal from pr_salary_main")), 0.001);
		assertEquals(150d, Double.parseDouble(h.value("select hourly_sal from pr_salary_main")), 0.001);
		// A non-numeric days value is refused with 400.
		assertEquals(400, h.call("/PRSalaryRate/operateOnSalaryRateDaysPerYr", "iAction", "1", "rows_display", "1",
			"user_index_0", "2", "days_yr", "x").status);
		// Deleting user 3's setting leaves one row of 4 lines.
		ok(h.call("/PRSalaryRate/operateOnSalaryRateDaysPerYr", "iAction", "0", "rows_display", "1", "user_index_0", "3"));
		assertEquals(4, h.call("/PRSalaryRate/operateOnSalaryRateDaysPerYr", "iAction", "4").lines().size());
	}

	// ---------------------------------------------------------------- payroll computation (PRSalary)

	/** Rates through operateOnSalaryMain, the January 2025 calendar, two regular semi-monthly periods and their schedule. */
	private Harness seedPayroll() throws Exception {
		// Both employees get rates through the rate job so the payroll tests exercise the same
		// stored rate rows as the rate tests.
		Harness h = seed();
		ok(rate(h, "1", "emp_id", "EMP-1", "valid_fr", "01/01/2024", "basic_salary", "20000", "daily_sal", "909.09", "hourly_sal", "113.64"));
		ok(rate(h, "1", "emp_id", "EMP-2", "valid_fr", "01/01/2024", "basic_salary", "15000", "daily_sal", "681.82", "hourly_sal", "85.23"));
		// system_range(0, 58) gives 59 dates from January 1 to February 28, 2025.
		// mod(iso_day_of_week, 7) maps Sunday to 0 and Monday to Saturday to 1 to 6, the same
		// numbering seedTimeRecords gets from Calendar.DAY_OF_WEEK - 1.
		h.sql("insert into year_datelist (actual_date, cur_date, cur_day, cur_month, cur_year) "
				+ "select dateadd('DAY', x, date '2025-01-01'), day(dateadd('DAY', x, date '2025-01-01')), "
				+ "mod(iso_day_of_week(dateadd('DAY', x, date '2025-01-01')), 7), month(dateadd('DAY', x, date '2025-01-01')), 2025 "
				+ "from system_range(0, 58)",
			"insert into pr_edtr_sal_period (sal_period_fr, sal_period_to, period_from, period_to, sal_period, month_of, year_of, is_valid, period_index) "
				+ "values ('2025-01-01', '2025-01-15', '2025-01-01', '2025-01-15', 1, 0, 2025, 1, 1)",
			"insert into pr_edtr_sal_period (sal_period_fr, sal_period_to, period_from, period_to, sal_period, month_of, year_of, is_valid, period_index) "
				+ "values ('2025-01-16', '2025-01-31', '2025-01-16', '2025-01-31', 2, 0, 2025, 1, 1)",
			"insert into pr_emp_sal_schedule (period_index, user_index) values (1, 2)",
			"insert into pr_emp_sal_schedule (period_index, user_index) values (1, 3)",
			"insert into edtr_non_edtr (user_index) values (2)",
			"insert into edtr_non_edtr (user_index) values (3)");
		// Returns two regular semi-monthly January periods (indexes 1 and 2, month_of 0), both
		// users scheduled under period_index 1, and both marked in edtr_non_edtr so they are not
		// paid from time records.
		return h;
	}


	/**
	 * Contribution tables, their schedule (every period) and a 10% tax override for EMP-1, through the
	 * settings jobs; EMP-1's SSS, PhilHealth and Pag-IBIG coverage is HR data (SQL).
	 */
	private void seedContributions(Harness h) throws Exception {
		// The SSS bracket 19,750 to 20,249.99 is the one a 20,000 monthly gross falls into:
		// employee 900, employer 1,900, EC 30 a month.
		ok(h.call("/PayrollConfig/operateOnSSSTable", "iAction", "1", "range_1", "19750", "range_2", "20249.99", "sal_credit", "20000",
			"e_ss", "1900", "e_ec", "30", "e_ss_", "900", "imp_date", "01/01/2024"));
		ok(h.call("/PayrollConfig/operateOnPHTable", "iAction", "1", "range_1", "10000.01", "range_2", "99999.99", "sal_base", "20000",
			"ps", "500", "es", "500", "sal_bracket", "2", "imp_date", "01/01/2024"));
		// Pag-IBIG at 2% employee and 3% employer with caps of 200 and 300; on 20,000 both
		// percentages (400 and 600) exceed their caps.
		ok(h.call("/PayrollConfig/operateOnPBIGTable", "iAction", "1", "tot_contribution", "100", "con_unit", "0", "pecent_", "1",
			"share_e", "3", "share_e_unit", "0", "share_self", "2", "share_self_unit", "0", "max_share_e", "300", "max_share_self", "200",
			"imp_date", "01/01/2024"));
		// Schedules deduction types 1 to 4 with sal_p 0, the setting the class comment calls every
		// period.
		for(String strType : new String[] {"1", "2", "3", "4"})
			ok(h.call("/PayrollConfig/operateOnSchDeduction", "iAction", "1", "dType", strType, "sal_p", "0"));
		// One row (row 1, emp_count 2) overriding EMP-1's tax at 10%; EMP-2 keeps no override.
		ok(h.call("/PayrollConfig/operateOnTaxOverridePerEmp", "iAction", "1", "emp_count", "2", "save_1", "1", "user_1", "2",
			"percent_1", "10", "emp_id_1", "EMP-1"));
		// Benefit indexes 1 to 3 follow insertion order and are the allowance_index values EMP-1
		// is covered by; EMP-2 gets no coverage and so pays no contributions.
		h.sql("insert into hr_benefit_incentive (benefit_name, sub_type) values ('SSS', 'sss')",
			"insert into hr_benefit_incentive (benefit_name, sub_type) values ('PhilHealth', 'philhealth')",
			"insert into hr_benefit_incentive (benefit_name, sub_type) values ('Pag-IBIG', 'Pag-ibig')",
			"insert into hr_info_benefit_hist (user_index, allowance_index, validity_date_fr) values (2, 1, '2024-01-01')",
			"insert into hr_info_benefit_hist (user_index, allowance_index, validity_date_fr) values (2, 2, '2024-01-01')",
			"insert into hr_info_benefit_hist (user_index, allowance_index, validity_date_fr) values (2, 3, '2024-01-01')");
	}

	/**
	 * Returns the 11 amounts of one employee's saved payroll for one period, space-separated in a
	 * fixed order, from strTable joined to pr_edtr_manual for its period. The arguments are
	 * concatenated into the SQL, and every caller passes constants or indexes read from the
	 * database.
	 */
	private static String salary(Harness h, String strTable, String strUserIndex, String strSalPeriodIndex) throws Exception {
		return h.value("select concat_ws(' ', gross_salary, sss_amt, sss_es, sss_ec, philhealth_amt, phic_es, pag_ibig, pagibig_es, "
			+ "tax_deduction, total_deduction, salary) from " + strTable + " s join pr_edtr_manual m on (m.manual_encoding_index = s.manual_encoding_index) "
			+ "where s.user_index = " + strUserIndex + " and m.sal_period_index = " + strSalPeriodIndex);
	}

	/**
	 * Three rows' worth of count (rows 1 and 2) posting EMP-1 and EMP-2 with pt_ft 1 and category
	 * 0 for the given period.
	 */
	private static Harness.Result batch(Harness h, String strSalPeriodIndex) throws Exception {
		return h.call("/PRSalary/autoCreatePayroll", "iAction", "1", "sal_period_index", strSalPeriodIndex, "emp_count", "3",
			"save_1", "1", "user_index_1", "2", "id_number_1", "EMP-1", "pt_ft_1", "1", "category_1", "0",
			"save_2", "1", "user_index_2", "3", "id_number_2", "EMP-2", "pt_ft_2", "1", "category_2", "0");
	}

	@Test
	public void batchPayroll() throws Exception {
		Harness h = seedPayroll();
		seedContributions(h);
		// With time records seeded, EMP-2 is paid from the eDTR logs while EMP-1 stays non-eDTR.
		seedTimeRecords(h);
		Harness.Result r = h.call("/PRSalary/autoCreatePayroll", "iAction", "4", "sal_period_index", "1");
		ok(r);
		// [0] loans without schedule, then 11 fields an employee
		List<String> l = r.lines();
		// 23 lines = 1 leading line for loans without a schedule plus 2 employees x 11 fields,
		// with each ID at [2] and [13].
		assertEquals(23, l.size());
		assertEquals("EMP-1", l.get(2));
		assertEquals("EMP-2", l.get(13));
		// EMP-2 works the 11 weekdays of January 1 to 15, 2025 less January 8: 10 days, 80 hours,
		// one day absent. That gives 7,500 - 681.82 = 6,818.18.
		ok(batch(h, "1"));
		// EMP-1, 20,000 a month, first half of January, every deduction split over the two periods:
		// SSS (gross 2 x 10,000 in the 19,750-20,249.99 bracket) 900/2, employer 1,900/2, EC 30/2;
		// PhilHealth (basic 20,000) 500/2 and 500/2; Pag-IBIG 2% and 3% of 20,000 capped at 200 and 300, /2;
		// tax 10% of the taxable 10,000. Net 10,000 - (450 + 250 + 100 + 1,000) = 8,200.
		assertEquals("10000.0000 450.0000 950.0000 15.0000 250.0000 250.0000 100.0000 150.0000 1000.0000 1800.0000 8200.0000",
			salary(h, "pr_edtr_salary", "2", "1"));
		// EMP-2, no contributions, 15,000 / 2 less one day absent (January 8) at the daily rate 681.82
		assertEquals("6818.1800 0.0000 0.0000 0.0000 0.0000 0.0000 0.0000 0.0000 0.0000 681.8200 6818.1800",
			salary(h, "pr_edtr_salary", "3", "1"));
		// The time-record summary stored for EMP-2: 10 days, 80 hours, 1 absence.
		assertEquals("10.0000 80.0000 1.0000", h.value("select concat_ws(' ', days_worked, hour_worked, days_awol) from pr_edtr_manual where user_index = 3"));
		// once saved, an employee is refused
		r = batch(h, "1");
		assertEquals(400, r.status);
		assertTrue(r.body, r.body.contains("EMP-1 already has saved payroll"));
		assertEquals("2", h.value("select count(*) from pr_edtr_salary"));
		// SSS, Pag-IBIG and PhilHealth set as deducted from gross: tax 10% of 10,000 - 800
		for(String strType : new String[] {"0", "1", "2"})
			ok(h.call("/PayrollConfig/operateOnGrossIncDeduct", "iAction", "1", "year", "2025", "deduct_gross", strType));
		// In period 2 the tax base drops by 450 + 250 + 100 = 800, to 9,200; 10% gives 920, total
		// deduction 1,720 and net 8,280.
		batch(h, "2");
		assertEquals("10000.0000 450.0000 950.0000 15.0000 250.0000 250.0000 100.0000 150.0000 920.0000 1720.0000 8280.0000",
			salary(h, "pr_edtr_salary", "2", "2"));
		// a COLA of 1,000 a month less absences and 12 an hour late; EMP-1 60 minutes late on February 3 (multiple logs): 500 - 12
		ok(h.call("/PayrollConfig/operateOnColaEcola", "iAction", "1", "is_cola", "1", "cola_month", "1000", "cola_daily", "50",
			"cola_hourly", "12", "deduct_absent", "2", "date_from", "01/01/2025"));
		h.sql("insert into pr_edtr_sal_period (sal_period_fr, sal_period_to, period_from, period_to, sal_period, month_of, year_of, is_valid, period_index) "
				+ "values ('2025-02-01', '2025-02-15', '2025-02-01', '2025-02-15', 1, 1, 2025, 1, 1)",
			"insert into tin_tout_faculty (user_index, login_date, late_min, ut_min, mins_worked, actual_login_time_bi, actual_logout_time_bi) "
				+ "values (2, '2025-02-03', 60, 0, 420, 1, 2)");
		// sal_period_index 3 is the February period just inserted. COLA for a half month is 500,
		// less 12 for the hour late on February 3, which gives 488.
		batch(h, "3");
		assertEquals("488.0000", h.value("select cola_amt from pr_edtr_salary s join pr_edtr_manual m on (m.manual_encoding_index = s.manual_encoding_index) "
			+ "where s.user_index = 2 and m.sal_period_index = 3"));
		// EMP-1, listed first, hired within the cut-off: EMP-2 is still charged January 8
		h = seedPayroll();
		seedTimeRecords(h);
		h.sql("update info_faculty_basic set doe = '2025-01-05' where user_index = 2");
		ok(batch(h, "1"));
		// EMP-2 is processed after EMP-1 and still has exactly the one absence, so EMP-1's hiring
		// date does not shift the next employee's count.
		assertEquals("1.0000", h.value("select days_awol from pr_edtr_manual where user_index = 3"));
		// the second list screen, which posts no emp_count
		assertEquals(23, h.call("/PRSalary/autoCreatePayroll2", "iAction", "4", "sal_period_index", "2").lines().size());
	}

	@Test
	public void oneEmployeesErrorDoesNotStopTheBatch() throws Exception {
		// No contributions or time records are needed; the test checks only which employees get
		// saved.
		Harness h = seedPayroll();
		// EMP-2 is paid by one computation a month: refused in a half-month period, listed first
		ok(rate(h, "2", "emp_id", "EMP-2", "info_index", h.value("select salary_index from pr_salary_main where user_index = 3"),
			"valid_fr", "01/01/2024", "basic_salary", "15000", "is_one_computation", "1"));
		// EMP-2 is row 1 and fails first. EMP-1 in row 2 is still saved, and the batch as a whole
		// answers 400 with the per-employee message.
		Harness.Result r = h.call("/PRSalary/autoCreatePayroll", "iAction", "1", "sal_period_index", "1", "emp_count", "3",
			"save_1", "1", "user_index_1", "3", "id_number_1", "EMP-2", "save_2", "1", "user_index_2", "2", "id_number_2", "EMP-1");
		assertEquals(400, r.status);
		assertTrue(r.body, r.body.contains("whole month salary period for employee.EMP-2"));
		// listagg over the saved rows yields only user 2, EMP-1.
		assertEquals("2", h.value("select listagg(user_index) from pr_edtr_salary"));
	}

	@Test
	public void lastPeriodTakesTheRestAndInternalCopy() throws Exception {
		// Period 1 is saved first so that period 2, the month's last, has an earlier period to
		// subtract from.
		Harness h = seedPayroll();
		seedContributions(h);
		ok(batch(h, "1"));
		// the internal copy keeps the employee's Pag-IBIG as the deduction and the employer's as its share
		System.setProperty("HAS_INTERNAL", "1");
		try {
			ok(batch(h, "2"));
		}
		finally {
			System.clearProperty("HAS_INTERNAL");
		}
		// last period of the month: the month's share less what period 1 took
		assertEquals("10000.0000 450.0000 950.0000 15.0000 250.0000 250.0000 100.0000 150.0000 1000.0000 1800.0000 8200.0000",
			salary(h, "pr_edtr_salary", "2", "2"));
		// The internal copy holds EMP-1's Pag-IBIG as 100 employee and 150 employer, the same
		// split as the main row.
		assertEquals("100.0000 150.0000", h.value("select concat_ws(' ', pag_ibig, pagibig_es) from pr_edtr_salary_temp where user_index = 2"));
		// EMP-2 redone for period 1 on eDTR (8 AM to 5 PM), a night differential of 10% of the hourly rate from 4:30 PM
		// and an internal hourly rate of 50: half an hour on each of 10 days at 10% of 85.23, in the internal copy of 50
		seedTimeRecords(h);
		// Night differential from 4:30 PM, added at 10% of the hourly rate; EMP-2's internal
		// hourly rate is set to 50 before recomputing.
		h.sql("insert into edtr_night_diff (eff_date_from, hh_from, mm_from, ampm_from, hh_to, mm_to, ampm_to, add_on_amt, add_on_unit1, add_on_unit2, emp_type_index) "
			+ "values ('2024-01-01', 4, 30, 1, 10, 0, 1, 10, 0, 0, 0)", "update pr_salary_main set hourly_int = 50 where user_index = 3");
		// EMP-2's period 1 payroll must be removed first, because a batch refuses an employee who
		// already has a saved payroll for the period.
		ok(h.call("/PRSalaryExtn/removeSavedPayroll", "strSalPeriodIndex", "1", "strSalIndex", h.value("select salary_index from pr_edtr_salary s "
			+ "join pr_edtr_manual m on (m.manual_encoding_index = s.manual_encoding_index) where s.user_index = 3 and m.sal_period_index = 1")));
		System.setProperty("HAS_INTERNAL", "1");
		try {
			// A one-row batch (emp_count 2) redoes only EMP-2, with the internal copy turned on.
			ok(h.call("/PRSalary/autoCreatePayroll", "iAction", "1", "sal_period_index", "1", "emp_count", "2",
				"save_1", "1", "user_index_1", "3", "id_number_1", "EMP-2", "pt_ft_1", "1", "category_1", "0"));
		}
		finally {
			System.clearProperty("HAS_INTERNAL");
		}
		// 4:30 to 5 PM on 10 days is 5 hours. 5 x 10% of 85.23 = 42.615, stored as 42.62; the
		// internal copy uses 50, so 5 x 5 = 25.
		assertEquals("42.6200 25.0000", h.value("select concat_ws(' ', s.night_diff_amt, t.night_diff_amt) from pr_edtr_salary s "
			+ "join pr_edtr_salary_temp t on (t.manual_encoding_index = s.manual_encoding_index) "
			+ "join pr_edtr_manual m on (m.manual_encoding_index = s.manual_encoding_index) where s.user_index = 3 and m.sal_period_index = 1"));
	}

	@Test
	public void previewPayroll() throws Exception {
		Harness h = seedPayroll();
		seedContributions(h);
		// getDTRDetails computes a preview without saving, which the zero row count below
		// confirms; [13] and [14] are SSS and PhilHealth, [17] the period's gross and [26] the
		// monthly rate, formatted with thousands separators.
		Harness.Result r = h.call("/PRSalary/getDTRDetails", "sal_period_index", "1", "emp_id", "EMP-1");
		ok(r);
		List<String> l = r.lines();
		assertEquals("450.00", l.get(13));
		assertEquals("250.00", l.get(14));
		assertEquals("10,000.00", l.get(17));
		assertEquals("20,000.00", l.get(26));
		// contributions posted back for the save: SSS, PhilHealth, PERAA, Pag-IBIG employer, employee, ...
		assertTrue(r.body, r.body.contains("450.00,250.00,,150.00,100.00,,950.00,15.00,250.00,"));
		assertEquals("0", h.value("select count(*) from pr_edtr_salary"));
		// An unknown employee ID is refused with 400.
		assertEquals(400, h.call("/PRSalary/getDTRDetails", "sal_period_index", "1", "emp_id", "NOBODY").status);
		// from time records: 80 hours, absent on January 8, one day's pay (681.82) deducted
		seedTimeRecords(h);
		// With time records, [0] is hours worked, [24] the absence deduction of one daily rate,
		// and the absent date appears as its own line.
		l = h.call("/PRSalary/getDTRDetails", "sal_period_index", "1", "emp_id", "EMP-2").lines();
		assertEquals("80.00", l.get(0));
		assertEquals("681.82", l.get(24));
		assertTrue(l.contains("2025-01-08"));
		// TAMIYA: a meal allowance of 50 a day for the 10 days EMP-2 timed in
		ok(h.call("/PayrollConfig/operateOnColaEcola", "iAction", "1", "allowance_name", "Meal Allowance", "cola_month", "1000",
			"cola_daily", "50", "deduct_absent", "0", "is_taxable", "0"));
		// A meal allowance of 50 a day assigned to EMP-2 only (row 1, emp_count 2), with
		// deduct_absent 0.
		ok(h.call("/PRAllowances/operateOnAllowances", "iAction", "1", "cola_ecola_index", "1", "date_from", "01/01/2024",
			"emp_count", "2", "user_1", "3", "user_id_1", "EMP-2", "monthly_1", "1000", "daily_1", "50", "save_1", "1"));
		System.setProperty("school_code", "TAMIYA");
		try {
			l = h.call("/PRSalary/getDTRDetails", "sal_period_index", "1", "emp_id", "EMP-2").lines();
		}
		finally {
			System.clearProperty("school_code");
		}
		// The allowance's amount is two lines after its name; 10 days timed in x 50 = 500. The
		// allowance is read only while school_code is set, then the property is cleared.
		assertEquals("500.0", l.get(l.indexOf("Meal Allowance") + 2));
	}

	@Test
	public void manualPayroll() throws Exception {
		Harness h = seedPayroll();
		seedContributions(h);
		// The base form posts only SSS and PhilHealth; concat appends the iAction per call.
		String[] astrForm = {"sal_period_index", "1", "emp_id", "EMP-1", "old_id", "EMP-1", "period_rate", "10000", "monthly_rate", "20000",
			"sss_deduction", "450", "philhealth_deduction", "250"};
		// On add, the job computes what was not posted: Pag-IBIG 100 and 150 from the tables and
		// tax at EMP-1's 10% override. Employer SSS and EC stay 0, giving a total of 1,800 and net
		// 8,200.
		ok(h.call("/PRSalary/operateOnDTRManual", concat(astrForm, "iAction", "1")));
		// Pag-IBIG and tax computed on add: 100 and 10% of 10,000
		assertEquals("10000.0000 450.0000 0.0000 0.0000 250.0000 0.0000 100.0000 150.0000 1000.0000 1800.0000 8200.0000",
			salary(h, "pr_edtr_salary", "2", "1"));
		// A second manual entry for the same employee and period is refused with "already exists".
		Harness.Result r = h.call("/PRSalary/operateOnDTRManual", concat(astrForm, "iAction", "1"));
		assertEquals(400, r.status);
		assertTrue(r.body.contains("already exists"));
		// The view returns the net as stored (four decimals) and the total deduction formatted
		// (two decimals).
		r = h.call("/PRSalary/operateOnDTRManual", "iAction", "4", "sal_period_index", "1", "emp_id", "EMP-1");
		ok(r);
		assertTrue(r.body, r.lines().contains("8200.0000") && r.lines().contains("1,800.00"));
		// edit: SSS 500 instead of 450
		ok(h.call("/PRSalary/operateOnDTRManual", "iAction", "2", "info_index", h.value("select manual_encoding_index from pr_edtr_manual"),
			"sal_period_index", "1", "emp_id", "EMP-1", "old_id", "EMP-1", "period_rate", "10000", "monthly_rate", "20000",
			"sss_deduction", "500", "philhealth_deduction", "250", "pagibig_deduction", "100", "tax_deduction", "1000", "taxable_income", "10000",
			"days_worked", "11", "hrs_worked", "88", "leave_hrs_wpay", "0", "leave_hrs_wopay", "0", "leave_days_wpay", "0", "leave_days_wopay", "0",
			"hours_OT", "0", "cola_amt", "0", "faculty_absence", "0"));
		// Only SSS rises by 50, so the total goes from 1,800 to 1,850 and the net from 8,200 to
		// 8,150.
		assertEquals("500.0000 1850.0000 8150.0000", h.value("select concat_ws(' ', sss_amt, total_deduction, salary) from pr_edtr_salary"));
		// a changed ID is refused
		assertEquals(400, h.call("/PRSalary/operateOnDTRManual", "iAction", "1", "sal_period_index", "1", "emp_id", "EMP-2", "old_id", "EMP-1").status);
		// with an internal copy, the posted contributions give its Pag-IBIG: employee 100, employer 150
		System.setProperty("HAS_INTERNAL", "1");
		try {
			// ext_cont is a comma-separated list in the preview's order: SSS, PhilHealth, PERAA,
			// Pag-IBIG employer, Pag-IBIG employee, and so on. From it the internal copy takes 100
			// as the employee's and 150 as the employer's Pag-IBIG.
			ok(h.call("/PRSalary/operateOnDTRManual", "iAction", "1", "sal_period_index", "1", "emp_id", "EMP-2", "old_id", "EMP-2",
				"period_rate", "7500", "monthly_rate", "15000", "faculty_absence", "0", "ext_cont", "450.00,250.00,,150.00,100.00,,950.00,15.00,250.00,2.0000,,,"));
		}
		finally {
			System.clearProperty("HAS_INTERNAL");
		}
		assertEquals("100.0000 150.0000", h.value("select concat_ws(' ', pag_ibig, pagibig_es) from pr_edtr_salary_temp where user_index = 3"));
		// EMP-2 paid by the day, the leave-without-pay box left empty: 10 days at 681.82
		ok(rate(h, "2", "emp_id", "EMP-2", "info_index", h.value("select salary_index from pr_salary_main where user_index = 3"),
			"valid_fr", "01/01/2024", "basic_salary", "15000", "daily_sal", "681.82", "hourly_sal", "85.23", "salary_basis", "1"));
		// With salary_basis 1 the job pays 10 days x 681.82 = 6,818.20. The empty
		// leave-without-pay field is accepted rather than failing number parsing.
		ok(h.call("/PRSalary/operateOnDTRManual", "iAction", "1", "sal_period_index", "2", "emp_id", "EMP-2", "old_id", "EMP-2",
			"days_worked", "10", "monthly_rate", "15000", "leave_days_wopay", ""));
		String strSalary = salary(h, "pr_edtr_salary", "3", "2");
		assertTrue(strSalary, strSalary.startsWith("6818.2000 "));
	}

	/**
	 * Returns a new array holding a's elements followed by b's; neither input is changed.
	 */
	private static String[] concat(String[] a, String... b) {
		String[] c = new String[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	@Test
	public void contributions() throws Exception {
		Harness h = seedPayroll();
		seedContributions(h);
		// Viewing the contribution basis before any is saved still answers 200.
		ok(h.call("/PayrollConfig/operateOnContributionBasis", "iAction", "3"));
		ok(h.call("/PayrollConfig/operateOnContributionBasis", "iAction", "1", "sss_basis", "3", "phic_basis", "2", "peraa_basis", "2", "gsis_basis", "1"));
		// GSIS at 9% personal and 12% government share, each capped at 10,000, plus an EC of 100
		// with unit 1; deduction type 7 then schedules it for every period.
		ok(h.call("/PayrollConfig/operateOnGSISTable", "iAction", "1", "tot_contribution", "100", "con_unit", "0", "percent_", "1",
			"share_ps", "9", "share_ps_unit", "0", "max_share_ps", "10000", "share_gs", "12", "share_gs_unit", "0", "max_share_gs", "10000",
			"gsis_ec", "100", "gsis_ec_unit", "1", "max_gsis_ec", "100", "imp_date", "01/01/2024"));
		ok(h.call("/PayrollConfig/operateOnSchDeduction", "iAction", "1", "dType", "7", "sal_p", "0"));
		h.sql("insert into hr_benefit_incentive (benefit_name, sub_type) values ('GSIS', 'gsis')",
			"insert into hr_info_benefit_hist (user_index, allowance_index, validity_date_fr) values (2, 4, '2024-01-01')");
		// Gross 20,000 puts SSS in the 19,750 bracket (900/2 = 450), and basic 18,000 gives
		// PhilHealth 500/2 = 250 and Pag-IBIG min(360, 200)/2 = 100. The monthly rate 25,000 gives
		// GSIS 2,250/2 = 1,125, 3,000/2 = 1,500 and EC 100/2 = 50. Absent PERAA slots come back as
		// the text "null".
		Harness.Result r = h.call("/PRSalary/getALLDeduction", "strSalPeriodIndex", "1", "strBasicSalary", "18000", "strEmpIndex", "2",
			"strTodaysDate", "", "strSalaryType", "2", "dGrossIncome", "20000", "dLateUTDed", "0", "dMonthlyRate", "25000");
		ok(r);
		// SSS on gross 20,000; PhilHealth and Pag-IBIG on basic 18,000; GSIS on the monthly rate 25,000
		// (9%, 12% and a fixed 100, halved in the first of two periods)
		assertEquals(java.util.Arrays.asList("450.00", "250.00", "null", "150.00", "100.00", "null", "950.00", "15.00", "250.00",
			"2.0000", "1125.00", "1500.00", "50.00"), r.lines());
		// no such period
		assertEquals(400, h.call("/PRSalary/getALLDeduction", "strSalPeriodIndex", "9", "strBasicSalary", "18000", "strEmpIndex", "2",
			"strTodaysDate", "", "strSalaryType", "2", "dGrossIncome", "20000", "dLateUTDed", "0", "dMonthlyRate", "25000").status);
		// salary type 1 in the last period, after period 1 took more SSS and PhilHealth than the lower brackets give: 0, not negative
		ok(h.call("/PayrollConfig/operateOnSSSTable", "iAction", "1", "range_1", "1000", "range_2", "1249.99", "sal_credit", "1000",
			"e_ss", "70.70", "e_ec", "10", "e_ss_", "33.30", "imp_date", "01/01/2024"));
		// Lower SSS and PhilHealth brackets that a 1,000 gross falls into, so period 2's month
		// share is smaller than what the batch below takes in period 1.
		ok(h.call("/PayrollConfig/operateOnPHTable", "iAction", "1", "range_1", "0", "range_2", "10000", "sal_base", "10000",
			"ps", "100", "es", "100", "sal_bracket", "1", "imp_date", "01/01/2024"));
		ok(batch(h, "1"));
		// Last period with salary type 1: the month's share less period 1's 450 SSS and 250
		// PhilHealth would be negative. SSS, PhilHealth, employer SSS, EC and employer PhilHealth,
		// at [0], [1], [6], [7] and [8], all come back as 0.00.
		List<String> l = h.call("/PRSalary/getALLDeduction", "strSalPeriodIndex", "2", "strBasicSalary", "1000", "strEmpIndex", "2",
			"strTodaysDate", "", "strSalaryType", "1", "dGrossIncome", "1000", "dLateUTDed", "0", "dMonthlyRate", "1000").lines();
		assertEquals(java.util.Arrays.asList("0.00", "0.00", "0.00", "0.00", "0.00"), java.util.Arrays.asList(l.get(0), l.get(1), l.get(6), l.get(7), l.get(8)));
	}

	@Test
	public void generateSalaryPeriods() throws Exception {
		Harness h = seedPayroll();
		// February 2025 (month 1), semi-monthly, then weekly (periods ending on Saturdays)
		ok(h.call("/PRSalary/generateSalaryPeriods", "iYrOf", "2025", "iMonthOf", "1", "strSalaryType", "2"));
		// Weekly periods are saved with is_valid 0 and end on Saturdays.
		ok(h.call("/PRSalary/generateSalaryPeriods", "iYrOf", "2025", "iMonthOf", "1", "strSalaryType", "1"));
		assertEquals("2025-02-01 2025-02-15 1 2, 2025-02-16 2025-02-28 2 2",
			h.value("select listagg(concat_ws(' ', sal_period_fr, sal_period_to, sal_period, is_valid), ', ') within group (order by sal_period) "
				+ "from pr_edtr_sal_period where month_of = 1 and is_valid = 2"));
		// February 1, 2025 is a Saturday, so the first week runs from January 26. The weeks ending
		// February 1, 8, 15 and 22 are the four periods; the one ending March 1 is not generated.
		assertEquals("2025-01-26 2025-02-01 1, 2025-02-02 2025-02-08 2, 2025-02-09 2025-02-15 3, 2025-02-16 2025-02-22 4",
			h.value("select listagg(concat_ws(' ', sal_period_fr, sal_period_to, sal_period), ', ') within group (order by sal_period) "
				+ "from pr_edtr_sal_period where month_of = 1 and is_valid = 0"));
		// a second run adds nothing
		ok(h.call("/PRSalary/generateSalaryPeriods", "iYrOf", "2025", "iMonthOf", "1", "strSalaryType", "2"));
		// 2 semi-monthly + 4 weekly = 6 rows with month_of 1; seedPayroll's January rows are
		// month_of 0 and not counted.
		assertEquals("6", h.value("select count(*) from pr_edtr_sal_period where month_of = 1"));
	}

	@Test
	public void adjustSavedDeductions() throws Exception {
		Harness h = seedPayroll();
		// an earning-deduction of 1,000 (names and posting through their jobs) and a cooperative
		// contribution of 400 a month taken every period (HR benefit data by SQL)
		ok(h.call("/PRMiscEarnings/operateOnMiscEarningPreload", "iAction", "1", "earning_name", "Uniform"));
		// A 1,000 earning-deduction on EMP-1 against the "Uniform" name; nothing of it is taken by
		// the batch, as the saved salary below shows.
		ok(h.call("/PREarningDed/operateOnEarningDeductions", "iAction", "1", "emp_id", "EMP-1", "deduct_index", "1",
			"date_to", "01/15/2025", "amount", "1000"));
		// A cooperative contribution of 400 a month, benefit index 1, covering EMP-1; deduction
		// type 5 with b_index 1 schedules it every period.
		h.sql("insert into hr_preload_benefit_type (employee_share, is_incentive, is_added_pr) values (400, 0, 2)",
			"insert into hr_benefit_incentive (benefit_name, sub_type, benefit_type_index, coverage_unit, is_benefit, applicable_dur) "
				+ "values ('Coop', 'coop', 1, 2, 0, 1)",
			"insert into hr_info_benefit_hist (user_index, allowance_index, validity_date_fr) values (2, 1, '2024-01-01')");
		ok(h.call("/PayrollConfig/operateOnSchDeduction", "iAction", "1", "dType", "5", "b_index", "1", "sal_p", "0"));
		ok(batch(h, "1"));
		String strSalIndex = h.value("select salary_index from pr_edtr_salary where user_index = 2");
		// Half of 400 is taken in the half-month period, so 10,000 - 200 = 9,800.
		assertEquals("200.0000 9800.0000", h.value("select concat_ws(' ', ded_amount, salary) from pr_edtr_salary_othcon c "
			+ "join pr_edtr_salary s on (s.salary_index = c.salary_index)"));
		// take 300 of the earning-deduction, then change it to 500
		ok(h.call("/PRSalary/operateOnEarnDed", "emp_id", "EMP-1", "sal_index", strSalIndex, "num_misc", "2",
			"deduction_index1", "1", "amount_to_pay1", "300", "balance1", "1,000.00", "old_amount1", "0"));
		// old_amount1 tells the job what was taken before, so changing 300 to 500 moves the
		// balance by 200 instead of adding a second 500.
		ok(h.call("/PRSalary/operateOnEarnDed", "emp_id", "EMP-1", "sal_index", strSalIndex, "num_misc", "2",
			"deduction_index1", "1", "amount_to_pay1", "500", "balance1", "700", "old_amount1", "300"));
		Harness.Result r = h.call("/PRSalary/getPeriodEarnDed", "strSalIndex", strSalIndex);
		ok(r);
		// [0] and [1] both read 500 after the change, and [3] carries the earning name.
		assertEquals(500d, Double.parseDouble(r.lines().get(0)), 0.001);
		assertEquals(500d, Double.parseDouble(r.lines().get(1)), 0.001);
		assertEquals("Uniform", r.lines().get(3));
		// the contribution taken lowered from 200 to 150
		r = h.call("/PRSalary/getPeriodOtherCons", "strSalIndex", strSalIndex);
		ok(r);
		// Lines come per contribution as [1] name and sub-type, and [2] the index posted back as
		// deduction_index1.
		assertEquals("Coop :: coop", r.lines().get(1));
		// Lowering the coop from 200 to 150 (old_amount1 200) returns 50 to the net pay.
		ok(h.call("/PRSalary/operateOnContributions", "emp_id", "EMP-1", "sal_index", strSalIndex, "num_cons", "2",
			"deduction_index1", r.lines().get(2), "amount_to_pay1", "150", "old_amount1", "200"));
		// salary 10,000 - 200 - 500 + 50
		assertEquals("500.0000 9350.0000", h.value("select concat_ws(' ', earn_ded_total, salary) from pr_edtr_salary"));
		// 10,000 - 500 - 150 = 9,350; the coop row now holds 150.
		assertEquals("150.0000", h.value("select ded_amount from pr_edtr_salary_othcon"));
		// A non-numeric salary index is refused with 400.
		assertEquals(400, h.call("/PRSalary/operateOnEarnDed", "emp_id", "EMP-1", "sal_index", "x", "num_misc", "1").status);
	}

	@Test
	public void bonusDeductions() throws Exception {
		Harness h = seedPayroll();
		ok(h.call("/PRAddlPay/operateOnAddlMonthPay", "iAction", "1", "year", "2025", "pay_name", "13th month", "procedure", "0", "amount", "20000",
			"month_fr", "0", "month_to", "11", "eligibility", "0", "eligibility_unit", "0"));
		// Row 0 of the employee list (this form numbers from 0) gives EMP-1 a 20,000 bonus under
		// pay index 1.
		ok(h.call("/PRAddlPay/operateOnManualAddlPayEmpList", "iAction", "1", "pay_index", "1", "year_of", "2025", "emp_count", "1",
			"save_0", "1", "user_0", "2", "id_number_0", "EMP-1", "bonus_amt_0", "20000"));
		ok(h.call("/PRMiscDeduction/operateOnMiscDedPreload", "iAction", "1", "deduction_name", "Canteen", "deduction_sched", "0"));
		ok(h.call("/PRMiscDeduction/operateOnMiscDeductions", "iAction", "1", "emp_id", "EMP-1", "deduct_index", "1",
			"date_from", "01/01/2025", "date_to", "01/15/2025", "amount", "1000", "sal_period_index", "1", "start_date", "01/01/2025", "end_date", "01/31/2025"));
		// computeAddlMonthPay returns the 20,000 at [0].
		assertEquals(20000d, Double.parseDouble(h.call("/PRSalary/computeAddlMonthPay", "emp_id", "EMP-1", "pay_index", "1").lines().get(0)), 0.001);
		// deductions above the bonus are refused
		assertEquals(400, h.call("/PRSalary/operateOnAddlMonthPay", "iAction", "1", "emp_id", "EMP-1", "pay_index", "1", "amount", "20,000.00",
			"loans_misc_ded", "25000").status);
		// Adds a 3,000 salary loan with 500 installments so the bonus can pay one.
		seedLoan(h);
		// 500 of loan principal plus 600 of canteen deduction make the 1,100 posted as
		// loans_misc_ded.
		ok(h.call("/PRSalary/operateOnAddlMonthPay", "iAction", "1", "emp_id", "EMP-1", "pay_index", "1", "amount", "20,000.00", "loans_misc_ded", "1100",
			"loan_count", "1", "loan_index0", "1", "principal_amt0", "500", "misc_count", "1", "post_deduct_index0", "1", "misc_amt0", "600"));
		Harness.Result r = h.call("/PRSalary/operateOnAddlMonthPay", "iAction", "4", "emp_id", "EMP-1", "pay_index", "1");
		ok(r);
		// [bonus index, loans (total, one loan row of 9), misc (total, one row of 4), loans, misc and grand totals]
		List<String> l = r.lines();
		// Lines [1] to [10] are the loan total and one 9-line loan row with the code and name at
		// [7]. From [11] come the misc total, its 4-line row, then the 2 loan and misc totals and
		// the grand total.
		assertEquals("1", l.get(0));
		assertEquals("500.0", l.get(1));
		assertEquals("SAL::Salary loan", l.get(7));
		assertEquals(java.util.Arrays.asList("600.0", "1", "Canteen", "600.00", "2", "500.00", "600.00", "1,100.00"), l.subList(11, 19));
		// The canteen deduction of 1,000 less 600 leaves 400 payable and is marked deducted but
		// not finished.
		assertEquals("400.0000 1 0", h.value("select concat_ws(' ', payable_bal, is_deducted, is_finished) from pr_post_deduct"));
		// The loan goes from 3,000 to 2,500, and the bonus row records 1,100 deducted.
		assertEquals("2500.0000", h.value("select payable_bal from retirement_loan"));
		assertEquals("1100.0000", h.value("select amount_ded from pr_add_month_emp_list"));
	}

	private void seedLoan(Harness h) throws Exception {
		// A salary loan code with no interest and a 12-unit maximum term.
		ok(h.call("/PRRetirementLoan/operateOnLoanCode", "iAction", "1", "loan_type", "2", "loan_code", "SAL", "loan_name", "Salary loan",
			"interest_val", "0", "interest_unit", "0", "max_term", "12", "term_unit", "1"));
		// 3,000 over 3 months: six semi-monthly installments of 500 from January 15
		ok(h.call("/PRRetirementLoan/operateOnRetirementLoan", "iAction", "1", "emp_id", "EMP-1", "loan_type", "2", "code_index", "1",
			"loan_amount", "3000", "terms", "3", "release_date", "12/20/2024", "start_date", "01/15/2025", "monthly_amount", "1000",
			"payable_amt", "3000", "deduct_period", "0", "schedule_basis", "0", "term_unit", "0"));
	}

	@Test
	public void cashGift() throws Exception {
		Harness h = seedPayroll();
		// A 6,000 cash gift assigned to both employees.
		ok(h.call("/PayrollConfig/operateOnCashGift", "iAction", "1", "gift_name", "Christmas", "amount", "6000"));
		ok(h.call("/PayrollConfig/operateOnUserGiftSetting", "iAction", "1", "gift_index", "1", "emp_id", "EMP-1"));
		ok(h.call("/PayrollConfig/operateOnUserGiftSetting", "iAction", "1", "gift_index", "1", "emp_id", "EMP-2"));
		// hired before the year: all of it; hired in June of the year: (11 - 5) / 12 of it
		assertEquals("6000.0", h.call("/PRSalaryExtn/computeCashGift", "emp_id", "EMP-1", "year_of", "2025").lines().get(0));
		// EMP-2's date of employment is June 2021. June is month 5 counted from 0, so (11 - 5) /
		// 12 of 6,000 = 3,000.
		assertEquals("3000.0", h.call("/PRSalaryExtn/computeCashGift", "emp_id", "EMP-2", "year_of", "2021").lines().get(0));
		// resigned after the date of employment: none
		h.sql("insert into hr_info_resignation (user_index, resignation_date) values (3, '2025-06-30')");
		// EMP-2 resigned in 2025 after being hired, so the 2025 gift is 0.
		assertEquals("0.0", h.call("/PRSalaryExtn/computeCashGift", "emp_id", "EMP-2", "year_of", "2025").lines().get(0));
		ok(h.call("/PRMiscDeduction/operateOnMiscDedPreload", "iAction", "1", "deduction_name", "Canteen", "deduction_sched", "0"));
		ok(h.call("/PRMiscDeduction/operateOnMiscDeductions", "iAction", "1", "emp_id", "EMP-1", "deduct_index", "1",
			"date_from", "01/01/2025", "date_to", "01/15/2025", "amount", "1000", "sal_period_index", "1", "start_date", "01/01/2025", "end_date", "01/31/2025"));
		// The gift release is saved first, and the misc deduction is then paid out of it: 400 of
		// the 1,000 balance.
		ok(h.call("/PRSalaryExtn/operateOnEmpCashGift", "iAction", "1", "emp_id", "EMP-1", "year_of", "2025", "amount", "6000"));
		// index_name and index name the release the deduction is tied to: gift_index 1, the
		// release just saved.
		ok(h.call("/PRSalaryExtn/addBonusPaidMisc", "emp_id", "EMP-1", "index_name", "gift_index", "index", "1", "strMiscIndex", "1",
			"amount_to_pay1", "400", "balance1", "1000"));
		// edit: the canteen deduction becomes 500, the gift 5,000
		ok(h.call("/PRSalaryExtn/operateOnEmpCashGift", "iAction", "2", "emp_id", "EMP-1", "info_index", "1", "amount", "5000",
			"misc_count", "1", "post_deduct_index0", "1", "old_misc0", "400", "misc_amt0", "500", "misc_ded_index0", "1"));
		Harness.Result r = h.call("/PRSalaryExtn/operateOnEmpCashGift", "iAction", "4", "emp_id", "EMP-1", "year_of", "2025");
		ok(r);
		// The list gives the release index, the 5,000 gift, loan totals of 0, then the misc total
		// of 500 and its row; the canteen's payable balance is 1,000 - 500 = 500.
		assertEquals(java.util.Arrays.asList("1", "5000.0000", "0.0", "0.0", "500.0", "1", "Canteen", "500.00", "1", "500.0"), r.lines());
		assertEquals("500.0000", h.value("select payable_bal from pr_post_deduct"));
		// deductions above the gift are refused and rolled back
		assertEquals(400, h.call("/PRSalaryExtn/operateOnEmpCashGift", "iAction", "2", "emp_id", "EMP-1", "info_index", "1", "amount", "100",
			"misc_count", "1", "post_deduct_index0", "1", "old_misc0", "500", "misc_amt0", "500", "misc_ded_index0", "1").status);
		// A 100 gift cannot cover the 500 deduction; the 400 is returned and the release keeps its
		// 5,000, so nothing of the edit is stored.
		assertEquals("5000.0000", h.value("select gift_amount from pr_gift_release"));
	}

	@Test
	public void payLoansOutOfARelease() throws Exception {
		Harness h = seedPayroll();
		seedLoan(h);
		// A 6,000 gift release the loan payment can be tied to.
		ok(h.call("/PRSalaryExtn/operateOnEmpCashGift", "iAction", "1", "emp_id", "EMP-1", "year_of", "2025", "amount", "6000"));
		// 800 of principal, earliest installment first: 500 and 300
		ok(h.call("/PRSalaryExtn/addBonusPaidLoans", "emp_id", "EMP-1", "index_name", "gift_index", "index", "1", "strLoanIndex", "1",
			"principal_amt1", "800", "interest_amt1", "0", "ded_order", "1"));
		// 800 of principal on a 3,000 loan leaves 2,200. The schedule is paid earliest installment
		// first: the first 500 in full and 300 of the second.
		assertEquals("2200.0000", h.value("select payable_bal from retirement_loan"));
		assertEquals("500.0000, 300.0000", h.value("select listagg(cast(paid_principal as varchar), ', ') within group (order by schedule_index) "
			+ "from ret_loan_schedule where paid_principal > 0"));
		Harness.Result r = h.call("/PRSalaryExtn/getSavedLoans", "strIndexName", "gift_index", "strIndex", "1");
		ok(r);
		// total, then one entry for the loan: deduction row, total, principal, interest, code, code::name, type, loan, schedule
		assertEquals("800.0", r.lines().get(0));
		assertEquals("800.0", r.lines().get(3));
		assertEquals("SAL::Salary loan", r.lines().get(6));
		// Adding the same loan to the same release again is refused with "Loan already added".
		Harness.Result r2 = h.call("/PRSalaryExtn/addBonusPaidLoans", "emp_id", "EMP-1", "index_name", "gift_index", "index", "1", "strLoanIndex", "1",
			"principal_amt1", "800", "interest_amt1", "0");
		assertEquals(400, r2.status);
		assertTrue(r2.body.contains("Loan already added"));
	}

	@Test
	public void removeSavedPayroll() throws Exception {
		Harness h = seedPayroll();
		seedLoan(h);
		// The batch takes the loan's first installment of 500 from EMP-1 in period 1, its start
		// date being January 15.
		ok(batch(h, "1"));
		// the first installment was taken by the payroll
		assertEquals("2500.0000", h.value("select payable_bal from retirement_loan"));
		// No contributions are seeded, so the only deduction is the 500 installment: 10,000 - 500
		// = 9,500.
		assertEquals("10000.0000 0.0000 0.0000 0.0000 0.0000 0.0000 0.0000 0.0000 0.0000 500.0000 9500.0000", salary(h, "pr_edtr_salary", "2", "1"));
		Harness.Result r = h.call("/PRSalaryExtn/batchDeletePayroll", "iAction", "4", "sal_period_index", "1");
		ok(r);
		// 20 lines = 2 saved payrolls x 10 fields: [0] is the salary index and [1] the ID, and
		// [10] starts the second row.
		assertEquals(20, r.lines().size());
		assertEquals("EMP-1", r.lines().get(1));
		String strSalIndex = r.lines().get(0);
		// Removing the payroll returns the installment: the loan is back to 3,000, the first
		// schedule row's paid principal is 0, and the other-deduction rows are gone.
		ok(h.call("/PRSalaryExtn/removeSavedPayroll", "strSalIndex", strSalIndex, "strSalPeriodIndex", "1"));
		assertEquals("3000.0000", h.value("select payable_bal from retirement_loan"));
		assertEquals("0.0000", h.value("select paid_principal from ret_loan_schedule where schedule_index = 1"));
		assertEquals("0", h.value("select count(*) from pr_edtr_salary_othded"));
		// batch: rows 1 .. emp_count - 1
		ok(h.call("/PRSalaryExtn/batchDeletePayroll", "iAction", "1", "sal_period_index", "1", "emp_count", "2", "save_1", "1", "sal_index_1", r.lines().get(10)));
		// Row 1 of a two-count batch deletes the other saved payroll. Both the salary rows and the
		// manual-encoding rows are then empty.
		assertEquals("0", h.value("select count(*) from pr_edtr_salary"));
		assertEquals("0", h.value("select count(*) from pr_edtr_manual"));
		// A non-numeric salary index is refused with 400.
		assertEquals(400, h.call("/PRSalaryExtn/removeSavedPayroll", "strSalIndex", "x", "strSalPeriodIndex", "1").status);
	}

	@Test
	public void checks() throws Exception {
		Harness h = seedPayroll();
		ok(batch(h, "1"));
		ok(h.call("/PRSalaryRate/operateOnBankList", "iAction", "1", "bank_name", "Metro Bank", "bank_code", "MB", "branch", "Makati", "address", "Ayala Ave"));
		// no check yet: the saved salary is offered
		Harness.Result r = h.call("/PRSalaryExtn/operateOnCheckManagement", "iAction", "4", "emp_id", "EMP-2", "sal_period_index", "1");
		ok(r);
		// With no check yet, EMP-2's details end with 0 and the saved net of 7,500 (no deductions
		// in this seed) as the amount to pay.
		assertEquals(java.util.Arrays.asList("3", "EMP-2", "Maria", "L", "Santos", "Arts and Sciences", "Accounting", "0", "7500.0000"), r.lines());
		// A check amount of 0 is refused.
		assertEquals(400, h.call("/PRSalaryExtn/operateOnCheckManagement", "iAction", "1", "emp_id", "EMP-2", "sal_period_index", "1",
			"bank_index", "1", "check_number", "CHK-77", "amount", "0").status);
		ok(h.call("/PRSalaryExtn/operateOnCheckManagement", "iAction", "1", "emp_id", "EMP-2", "sal_period_index", "1",
			"bank_index", "1", "check_number", "CHK-77", "amount", "7500"));
		ok(h.call("/PRSalaryExtn/operateOnCheckManagement", "iAction", "1", "emp_id", "EMP-1", "sal_period_index", "1",
			"bank_index", "1", "check_number", "CHK-78", "amount", "10000"));
		r = h.call("/PRSalaryExtn/operateOnCheckManagement", "iAction", "4", "emp_id", "EMP-2", "sal_period_index", "1");
		// Lines [7] to [12] are the check index, amount, bank index, number, bank name and a
		// cancel reason that is "null" while the check stands.
		assertEquals(java.util.Arrays.asList("1", "7500.0000", "1", "CHK-77", "Metro Bank", "null"), r.lines().subList(7, 13));
		// cancel one: it leaves the list of issued checks for the list of cancelled ones
		ok(h.call("/PRSalaryExtn/operateOnCheckManagement", "iAction", "2", "emp_id", "EMP-2", "sal_period_index", "1", "check_index", "1",
			"cancel_reason", "Lost"));
		// The list of issued checks now holds only CHK-78 (12 lines, number at [9]); with
		// cancelled_only 1 the cancelled CHK-77 appears with its reason "Lost" at [11].
		r = h.call("/PRSalaryExtn/viewEmployeesWithCheck", "sal_period_index", "1");
		ok(r);
		assertEquals(12, r.lines().size());
		assertEquals("CHK-78", r.lines().get(9));
		r = h.call("/PRSalaryExtn/viewEmployeesWithCheck", "sal_period_index", "1", "cancelled_only", "1");
		assertEquals("Lost", r.lines().get(11));
		// Deleting check 2 leaves no issued check for the period, so the list answers 400 instead
		// of an empty list.
		ok(h.call("/PRSalaryExtn/operateOnCheckManagement", "iAction", "0", "sal_period_index", "1", "check_index", "2"));
		assertEquals(400, h.call("/PRSalaryExtn/viewEmployeesWithCheck", "sal_period_index", "1").status);
	}

	@Test
	public void payslipData() throws Exception {
		Harness h = seedPayroll();
		seedContributions(h);
		// EMP-1's saved period 1 payroll with contributions and the 10% tax override provides the
		// year-to-date figures.
		ok(batch(h, "1"));
		String strSalIndex = h.value("select salary_index from pr_edtr_salary where user_index = 2");
		// Allowances and earnings total 0.00, and the year-to-date taxable income and tax are the
		// period's 10,000 and 1,000.
		Harness.Result r = h.call("/PRSalaryExtn/getPaySlipItems", "strSalaryIndex", strSalIndex, "strSalPeriodIndex", "1", "strEmpIndex", "2");
		ok(r);
		// no allowance or earning lines; year-to-date taxable income and tax
		assertEquals(java.util.Arrays.asList("0.00", "0.00", "10,000.00", "1,000.00"), r.lines());
		// The employee info is user index, ID, three names, 1 and 0, college, department and
		// employment type, in that order.
		assertEquals(java.util.Arrays.asList("2", "EMP-1", "Juan", "P", "Cruz", "1", "0", "Arts and Sciences", "Accounting", "Regular"),
			h.call("/PRSalaryExtn/getEmployeeInfo", "strEmpIndex", "2").lines());
		// [0] is the SSS number seeded for EMP-1; an unknown period index 9 makes the payslip job
		// answer 400.
		assertEquals("33-1", h.call("/PRSalaryExtn/getEmpContributionIDs", "strEmpIndex", "2").lines().get(0));
		assertEquals(400, h.call("/PRSalaryExtn/getPaySlipItems", "strSalaryIndex", strSalIndex, "strSalPeriodIndex", "9", "strEmpIndex", "2").status);
	}

	/** EMP-2 on eDTR: Monday to Friday 8-12 and 13-17; logs for the first half of January 2025 except January 8. */
	private void seedTimeRecords(Harness h) throws Exception {
		// EMP-2 is taken off the non-eDTR list so its pay comes from the logs inserted here.
		h.sql("delete from edtr_non_edtr where user_index = 3");
		// Weekdays 1 to 5 are Monday to Friday, each 8:00-12:00 and 1:00-5:00 PM with 8 required
		// hours and a 60-minute lunch. The five rows get indexes 1 to 5 in insertion order, which
		// the wh_index of each log relies on.
		for(int iDay = 1; iDay <= 5; ++iDay)
			h.sql("insert into edtr_wh (user_index, week_day, hour_from0, minute_from0, ampm_from0, hour_to0, minute_to0, ampm_to0, "
				+ "hour_from_240, hour_to_240, hour_from1, minute_from1, ampm_from1, hour_to1, minute_to1, ampm_to1, hour_from_241, hour_to_241, "
				+ "is_flex, req_hours, day_value, lunch_break, eff_date_from) values (3, " + iDay + ", 8, 0, 0, 12, 0, 1, 8, 12, 1, 0, 1, 5, 0, 1, 13, 17, "
				+ "0, 8, 1, 60, '2024-01-01')");
		// Calendar uses the default time zone; the millisecond values go into time_in and
		// time_out.
		java.util.Calendar cal = java.util.Calendar.getInstance();
		for(int iDate = 1; iDate <= 15; ++iDate) {
			// clear() zeroes minutes, seconds and milliseconds so each log falls exactly on the
			// hour.
			cal.clear();
			cal.set(2025, 0, iDate);
			// Calendar's Sunday is 1, so subtracting 1 gives Sunday 0 to Saturday 6, matching
			// week_day in edtr_wh and cur_day in year_datelist.
			int iWeekDay = cal.get(java.util.Calendar.DAY_OF_WEEK) - 1;
			// Skipping weekends and January 8 leaves 10 days out of the 11 weekdays from January 1
			// to 15.
			if(iWeekDay == 0 || iWeekDay == 6 || iDate == 8)
				continue;
			// Zero-pads the day so the literal is a valid ISO date, for example '2025-01-03'.
			String strDate = "'2025-01-" + (iDate < 10 ? "0" : "") + iDate + "'";
			// Two 4-hour logs a day: 8-12 and 13-17, matching both halves of the work schedule.
			for(int[] aiSet : new int[][] {{8, 12}, {13, 17}}) {
				cal.set(java.util.Calendar.HOUR_OF_DAY, aiSet[0]);
				long lIn = cal.getTimeInMillis();
				cal.set(java.util.Calendar.HOUR_OF_DAY, aiSet[1]);
				h.sql("insert into edtr_tin_tout (user_index, wh_index, time_in, time_out, timein_date, timeout_date, hrs_work) values (3, "
					+ iWeekDay + ", " + lIn + ", " + cal.getTimeInMillis() + ", " + strDate + ", " + strDate + ", 4)");
			}
		}
	}

	@Test
	public void miscDeductionsScheduledForThePeriod() throws Exception {
		Harness h = seedPayroll();
		// Canteen every period, Uniform in the first period, Rice in the second
		String[][] aastr = {{"Canteen", "0", "1000"}, {"Uniform", "1", "300"}, {"Rice", "2", "200"}};
		// Names and deductions are added in step, so deduct_index i + 1 points to the name added
		// in the same pass.
		for(int i = 0; i < aastr.length; ++i) {
			ok(h.call("/PRMiscDeduction/operateOnMiscDedPreload", "iAction", "1", "deduction_name", aastr[i][0], "deduction_sched", aastr[i][1]));
			ok(h.call("/PRMiscDeduction/operateOnMiscDeductions", "iAction", "1", "emp_id", "EMP-1", "deduct_index", Integer.toString(i + 1),
				"date_from", "01/01/2025", "date_to", "01/15/2025", "amount", aastr[i][2], "sal_period_index", "1",
				"start_date", "01/01/2025", "end_date", "01/31/2025"));
		}
		// the preview and the batch take the same 1,300 in period 1
		assertEquals("1300.00", h.call("/PRSalary/getDTRDetails", "sal_period_index", "1", "emp_id", "EMP-1").lines().get(15));
		// Only Canteen 1,000 and Uniform 300 fall in period 1; 10,000 - 1,300 = 8,700.
		ok(batch(h, "1"));
		assertEquals("1300.0000 8700.0000", h.value("select concat_ws(' ', other_deduction_amt, salary) from pr_edtr_salary where user_index = 2"));
		// Canteen and Uniform are fully paid and reach 0; Rice keeps its 200 for period 2.
		assertEquals("0.0000, 0.0000, 200.0000", h.value("select listagg(cast(payable_bal as varchar), ', ') within group (order by post_deduct_index) from pr_post_deduct"));
	}

	@Test
	public void periodIncomeAndLeaveWithPay() throws Exception {
		// No contributions are seeded, so the non-taxable 1,500 goes straight into net pay: 10,000
		// + 1,500 = 11,500.
		Harness h = seedPayroll();
		ok(h.call("/PRMiscEarnings/operateOnMiscEarningPreload", "iAction", "1", "earning_name", "Rice subsidy"));
		ok(h.call("/PRMiscEarnings/operateOnMiscEarnings", "iAction", "1", "emp_id", "EMP-1", "earning_index", "1", "release_date", "01/10/2025",
			"amount", "1500", "is_taxable", "0"));
		ok(batch(h, "1"));
		// populateIncome returns the name, the amount and 0 for not taxable.
		assertEquals("11500.0000", h.value("select salary from pr_edtr_salary where user_index = 2"));
		// name, amount, taxable
		Harness.Result r = h.call("/PRSalary/populateIncome", "strSalPeriodIndex", "1", "strUserIndex", "2");
		ok(r);
		// Benefit index 1 is the leave with pay. January 6-7 fall in period 1, and January 20 in
		// period 2 is read with isLeaveWP 0.
		assertEquals(java.util.Arrays.asList("Rice subsidy", "1500.0000", "0"), r.lines());
		// leave (HR data): two days with pay on January 6-7, one day without pay on January 20
		h.sql("insert into hr_info_avail_leave (user_index, benefit_index) values (2, 1)",
			"insert into hr_info_avail_leave (user_index) values (2)",
			"insert into hr_info_leave_application (user_index, leave_type_index, leave_fr_date, leave_to_date, duration_days, duration_hrs) "
				+ "values (2, 1, '2025-01-06', '2025-01-07', 2, 16)",
			"insert into hr_info_leave_application (user_index, leave_type_index, leave_fr_date, leave_to_date, duration_days, duration_hrs) "
				+ "values (2, 2, '2025-01-20', '2025-01-20', 1, 8)");
		// [0] is hours and [1] days: 16 hours over 2 days with pay in period 1.
		List<String> l = h.call("/PRSalary/populateLeaveWP", "strSalPeriodIndex", "1", "strUserIndex", "2", "isLeaveWP", "1").lines();
		assertEquals(java.util.Arrays.asList("16.0", "2.0"), l.subList(0, 2));
		// 8 hours over 1 day without pay in period 2; [2] is hours a day, 909.09 / 113.64 =
		// 7.9998, rounded to 8.
		l = h.call("/PRSalary/populateLeaveWP", "strSalPeriodIndex", "2", "strUserIndex", "2", "isLeaveWP", "0").lines();
		assertEquals(java.util.Arrays.asList("8.0", "1.0"), l.subList(0, 2));
		// hours a day: the daily over the hourly rate, 909.09 / 113.64, rounded
		assertEquals("8.0", l.get(2));
	}
}
