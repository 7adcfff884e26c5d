/*
 * Tests the payroll servlet jobs end to end: each test builds a Harness through seed, which
 * inserts offices, three users, two January half-month periods and both employees' salary rates,
 * logs in as ADMIN-1 and then drives endpoints with name-value pairs. Answers are checked through
 * ok and fails by status, by values read at fixed positions of lines(), and by reading tables back
 * with value. Fixtures stack in a set order (seed, then otTypes, loads, leaves, payYear or
 * sheetItems), because later inserts cite row indexes the earlier ones produce. Tests that switch
 * behaviour through system properties clear them in finally blocks.
 */
package payroll;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

/**
 * Payroll sheets and tax, and overtime, overload, faculty pay and leave conversion,
 * run through the servlet as a logged-in user.
 */
public class SheetJobsTest {

	/** Offices, employees, two January 2025 periods on one schedule and the salary rates (entered through their job). */
	private Harness seed() throws Exception {
		// The rest of the file relies on the indexes these inserts produce in order: ADMIN-1 is
		// user 1, EMP-1 user 2 and EMP-2 user 3, and the two January halves are salary periods 1
		// and 2.
		Harness h = new Harness();
		// EMP-1 is teaching staff and EMP-2 is not, which the employee_category filters later tell
		// apart; their tax statuses 1 and 2 are what taxStatus and taxComputation read back. Both
		// periods carry period_index 1, the schedule both employees are put on, so listings of
		// scheduled employees show both.
		h.sql("insert into college (c_code, c_name) values ('CAS', 'Arts and Sciences')",
			"insert into department (c_index, d_code, d_name) values (1, 'ACC', 'Accounting')",
			"insert into hr_employment_type (emp_type_name) values ('Regular')",
			"insert into user_status (status) values ('Active')",
			"insert into user_table (id_number, fname, mname, lname, current_status) values ('ADMIN-1', 'Ada', 'A', 'Admin', 1), "
				+ "('EMP-1', 'Juan', 'P', 'Cruz', 1), ('EMP-2', 'Maria', 'L', 'Santos', 1)",
			"insert into info_faculty_basic (user_index, c_index, d_index, emp_type_index, pt_ft, teaching_staff, doe, dob) values "
				+ "(2, 1, 1, 1, 1, 1, '2020-01-10', '1980-05-01'), (3, 1, 1, 1, 1, 0, '2021-06-01', '1990-02-02')",
			"insert into hr_info_personal (user_index, tax_status, civil_status) values (2, 1, 1), (3, 2, 2)",
			"insert into pr_edtr_sal_period (sal_period_fr, sal_period_to, period_from, period_to, sal_period, month_of, year_of, is_valid, period_index) "
				+ "values ('2025-01-01', '2025-01-15', '2025-01-01', '2025-01-15', 1, 0, 2025, 1, 1), "
				+ "('2025-01-16', '2025-01-31', '2025-01-16', '2025-01-31', 2, 0, 2025, 1, 1)",
			"insert into pr_emp_sal_schedule (period_index, user_index) values (1, 2), (1, 3)");
		// Every later call runs as ADMIN-1, user index 1, which facultyPayPerCollege finds back as
		// encoded_by and prePayrollSummary grants a processing batch to.
		h.login("ADMIN-1");
		// The rates go in through the salary-rate job rather than SQL. EMP-1 gets 20,000 a month,
		// 1,000 a day, 125 an hour and a teaching rate of 300, the figures the overtime, leave and
		// faculty-pay tests derive their amounts from; for example 125% of 125 is 156.25 an hour
		// of regular OT.
		ok(h.call("/PRSalaryRate/operateOnSalaryMain", "iAction", "1", "salary_period", "2", "holiday_opt", "0", "emp_id", "EMP-1",
			"valid_fr", "01/01/2024", "basic_salary", "20000", "daily_sal", "1000", "hourly_sal", "125", "teach_rate", "300", "teach_rate_unit", "1"));
		// EMP-2, at 16,000, 800 and 100, is the only employee given bank 1, which is why the bank
		// filter of getPayrollSummary in prePayrollSummary lists Santos alone.
		ok(h.call("/PRSalaryRate/operateOnSalaryMain", "iAction", "1", "salary_period", "2", "holiday_opt", "0", "emp_id", "EMP-2",
			"valid_fr", "01/01/2024", "basic_salary", "16000", "daily_sal", "800", "hourly_sal", "100", "bank_index", "1", "bank_account", "0123"));
		// The Harness is returned logged in with both salary rates saved; each test adds its own
		// rows on top.
		return h;
	}

	/** January 2025 in the eDTR calendar (cur_day 0 is Sunday). */
	private static final String CALENDAR = "insert into year_datelist (actual_date, cur_date, cur_day, cur_month, cur_year) "
		+ "select dateadd('DAY', x, date '2025-01-01'), x + 1, mod(iso_day_of_week(dateadd('DAY', x, date '2025-01-01')), 7), 1, 2025 "
		+ "from system_range(0, 30)";

	/**
	 * Asserts an HTTP 200 answer and passes the whole result as the assertion message, so a
	 * failing check shows what the job answered.
	 */
	private static void ok(Harness.Result r) {
		assertEquals(r.toString(), 200, r.status);
	}

	/**
	 * Asserts a 400 answer whose body contains strMsg as a substring. Some jobs answer success
	 * texts such as Delete Successful or 1 record(s) updated with that status, so the tests check
	 * those through this helper as well.
	 */
	private static void fails(Harness.Result r, String strMsg) {
		assertEquals(r.toString(), 400, r.status);
		assertTrue(r.body, r.body.contains(strMsg));
	}

	// ---------------------------------------------------------------- overtime, overload, faculty pay, leave conversion

	@Test
	public void overtimeType() throws Exception {
		// The type listing holds 19 lines for each type, so 38 lines after the three saves means
		// the two distinct codes were stored and the duplicate was not.
		Harness h = seed();
		ok(h.call("/OvertimeMgmt/operateOnOvertimeType", "iAction", "1", "ot_type", "1", "code", "ROT", "name", "Regular OT", "rate", "125", "rate_type", "0"));
		ok(h.call("/OvertimeMgmt/operateOnOvertimeType", "iAction", "1", "ot_type", "1", "code", "RD", "name", "Rest day OT", "rate", "500", "rate_type", "1", "is_restday", "1"));
		// Saving code ROT again under another name and rate is refused, so a code cannot be reused
		// within ot_type 1.
		fails(h.call("/OvertimeMgmt/operateOnOvertimeType", "iAction", "1", "ot_type", "1", "code", "ROT", "name", "Again", "rate", "130", "rate_type", "0"), "duplicate");
		List<String> l = h.call("/OvertimeMgmt/operateOnOvertimeType", "iAction", "4", "ot_type", "1").lines();
		assertEquals(38, l.size());
		assertEquals("RD", l.get(1));
		assertEquals("Flat Rate", l.get(5));
		// Deleting RD answers its success text with status 400, and the next listing drops to
		// ROT's 19 lines.
		fails(h.call("/OvertimeMgmt/operateOnOvertimeType", "iAction", "0", "ot_type", "1", "info_index", l.get(0)), "Delete Successful");
		l = h.call("/OvertimeMgmt/operateOnOvertimeType", "iAction", "4", "ot_type", "1").lines();
		assertEquals(19, l.size());
	}

	/** Two OT types (ROT at 125% of the hourly rate, RD flat) through operateOnOvertimeType; their indexes. */
	private List<String> otTypes(Harness h) throws Exception {
		ok(h.call("/OvertimeMgmt/operateOnOvertimeType", "iAction", "1", "ot_type", "1", "code", "ROT", "name", "Regular OT", "rate", "125", "rate_type", "0"));
		ok(h.call("/OvertimeMgmt/operateOnOvertimeType", "iAction", "1", "ot_type", "1", "code", "RD", "name", "Rest day OT", "rate", "500", "rate_type", "1", "is_restday", "1"));
		return h.call("/OvertimeMgmt/operateOnOvertimeType", "iAction", "4", "ot_type", "1").lines();
	}

	/**
	 * Sends an overtime-encoding call for salary period 1, with the action and the caller's pairs
	 * appended after the fixed ones; with only appends, so a name passed again in astrMore would
	 * be sent twice rather than replaced.
	 */
	private Harness.Result otEncode(Harness h, String strAction, String... astrMore) throws Exception {
		return h.call("/OvertimeMgmt/operateOnOvertimeEncoding", with(new String[] {"iAction", strAction, "sal_period_index", "1"}, astrMore));
	}

	/** The fields a with the value of b's names replaced (or added). */
	private static String[] put(String[] a, String... b) {
		// A LinkedHashMap keeps each name at the position a first gave it while a later put from b
		// overwrites its value, and names found only in b go at the end. For example put({iAction,
		// 1, rdo_code, 081}, rdo_code, "") yields {iAction, 1, rdo_code, ""}.
		java.util.LinkedHashMap<String, String> m = new java.util.LinkedHashMap<>();
		// Pairs are read two at a time; the i + 1 < length bound drops a trailing name that has no
		// value.
		for(int i = 0; i + 1 < a.length; i += 2)
			m.put(a[i], a[i + 1]);
		for(int i = 0; i + 1 < b.length; i += 2)
			m.put(b[i], b[i + 1]);
		List<String> l = new java.util.ArrayList<>();
		// The map is flattened back into alternating names and values, the shape h.call takes.
		m.forEach((k, v) -> { l.add(k); l.add(v); });
		return l.toArray(new String[0]);
	}

	/**
	 * Appends b to a without looking at names, so a name in both is sent twice; put is used
	 * wherever a value must be replaced instead.
	 */
	private static String[] with(String[] a, String... b) {
		String[] c = new String[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	/**
	 * Covers adding, refusing a duplicate, editing and deleting OT encodings, then the locks that
	 * follow once a type is used or the period has payroll. rate_unit_val 0 is paid as a percent
	 * of the hourly rate and 1 as a flat amount, as the amounts asserted below show.
	 */
	@Test
	public void overtimeEncoding() throws Exception {
		Harness h = seed();
		// Types must be saved before any encoding, since each encoding names its type by index.
		List<String> lType = otTypes(h);
		// The indexes come from fixed lines of the type listing, in the order otTypes documents.
		String strROT = lType.get(19), strRD = lType.get(0);
		//125% of 125.00 an hour for 2h30m; a flat 500 for 3 hours
		ok(otEncode(h, "1", "emp_id", "EMP-1", "ot_type_index", strROT, "hours_work", "2", "minutes_work", "30", "rate", "125", "rate_unit_val", "0"));
		ok(otEncode(h, "1", "emp_id", "EMP-1", "ot_type_index", strRD, "hours_work", "3", "rate", "500", "rate_unit_val", "1"));
		// A second ROT encoding for EMP-1 in the same period is refused even with other hours.
		fails(otEncode(h, "1", "emp_id", "EMP-1", "ot_type_index", strROT, "hours_work", "1", "rate", "125"), "already exists");
		List<String> l = otEncode(h, "4", "emp_id", "EMP-1").lines();
		assertEquals(26, l.size());
		// 2.5 hours × 156.25 is 390.625, reported as 390.63; any thousands separator is stripped
		// before comparing.
		assertEquals("390.63", l.get(7).replace(",", ""));
		assertEquals("2", l.get(5));
		assertEquals("30", l.get(11));
		assertEquals("500.00", l.get(20));
		assertEquals("3", l.get(18));
		//edit to 4 hours, then delete the flat one
		ok(otEncode(h, "2", "emp_id", "EMP-1", "info_index", l.get(0), "ot_type_index", strROT, "hours_work", "4", "rate", "125", "rate_unit_val", "0"));
		ok(otEncode(h, "0", "emp_id", "EMP-1", "info_index", l.get(13)));
		l = otEncode(h, "4", "emp_id", "EMP-1").lines();
		assertEquals(13, l.size());
		// The edit to 4 hours gives 4 × 156.25 = 625.00.
		assertEquals("625.00", l.get(7));
		//a type used in an encoding cannot be deleted
		fails(h.call("/OvertimeMgmt/operateOnOvertimeType", "iAction", "0", "ot_type", "1", "info_index", strROT), "already used");
		//no change once the period's payroll exists
		h.sql("insert into pr_edtr_manual (user_index, sal_period_index) values (2, 1)");
		// Once a pr_edtr_manual row exists for user 2 in period 1, deleting that employee's
		// encoding is refused; pay below inserts the same kind of row for a finished payroll.
		fails(otEncode(h, "0", "emp_id", "EMP-1", "info_index", l.get(0)), "Already released");
	}

	/**
	 * The batch listing reports each employee's OT for the period in 11-line blocks: EMP-1's 2
	 * hours at 156.25 make 312.5, and EMP-2's 1 h 15 m at 125% of 100, i.e. 1.25 × 125, make
	 * 156.25.
	 */
	@Test
	public void batchOvertime() throws Exception {
		Harness h = seed();
		List<String> lType = otTypes(h);
		ok(otEncode(h, "1", "emp_id", "EMP-1", "ot_type_index", lType.get(19), "hours_work", "2", "rate", "125", "rate_unit_val", "0"));
		ok(otEncode(h, "1", "emp_id", "EMP-2", "ot_type_index", lType.get(19), "hours_work", "1", "minutes_work", "15", "rate", "125", "rate_unit_val", "0"));
		List<String> l = h.call("/OvertimeMgmt/operateOnBatchOvertime", "sal_period_index", "1").lines();
		assertEquals(22, l.size());
		assertEquals("Cruz", l.get(4));
		assertEquals(312.5, Double.parseDouble(l.get(9)), 0.001);
		assertEquals("Santos", l.get(15));
		assertEquals(156.25, Double.parseDouble(l.get(20)), 0.001);
		// Passing emp_id narrows the listing to EMP-2's single block.
		assertEquals(11, h.call("/OvertimeMgmt/operateOnBatchOvertime", "sal_period_index", "1", "emp_id", "EMP-2").lines().size());
	}

	/**
	 * Before any save, the holiday-duty listing shows both scheduled employees unassigned, in
	 * 10-line blocks.
	 */
	@Test
	public void holidayDuty() throws Exception {
		Harness h = seed();
		h.sql("insert into edtr_holiday (holiday_name, holiday_date) values ('New Year', '2025-01-01')");
		List<String> l = h.call("/OvertimeMgmt/operateOnHolidayDuty", "iAction", "4", "holiday_index", "1").lines();
		assertEquals(20, l.size());
		// Here and in the other batch forms of this file, emp_count is one more than the last row
		// number sent, and a row is taken only with its save_n flag set.
		ok(h.call("/OvertimeMgmt/operateOnHolidayDuty", "iAction", "1", "holiday_index", "1", "emp_count", "3",
			"save_1", "1", "user_1", "2", "save_2", "1", "user_2", "3"));
		l = h.call("/OvertimeMgmt/operateOnHolidayDuty", "iAction", "4", "holiday_index", "1", "with_schedule", "1").lines();
		assertEquals(20, l.size());
		assertEquals("New Year", l.get(7));
		// Removing the first block's assignment by its index leaves the other's 10 lines.
		ok(h.call("/OvertimeMgmt/operateOnHolidayDuty", "iAction", "0", "holiday_index", "1", "with_schedule", "1", "emp_count", "2",
			"save_1", "1", "hol_app_index_1", l.get(9)));
		assertEquals(10, h.call("/OvertimeMgmt/operateOnHolidayDuty", "iAction", "4", "holiday_index", "1", "with_schedule", "1").lines().size());
		// An empty holiday_index is refused before anything is listed.
		fails(h.call("/OvertimeMgmt/operateOnHolidayDuty", "iAction", "4", "holiday_index", ""), "select holiday");
	}

	@Test
	public void manualOverloadHours() throws Exception {
		// Hours and minutes arrive as separate fields and are stored together as minutes: EMP-2's
		// 1 h 15 m becomes 75 in pr_fac_hrs_work.
		Harness h = seed();
		String strOvl = "/OverloadMgmt/operateOnManualOverloadHours";
		// Before any save both scheduled employees list, 9 lines each.
		assertEquals(18, h.call(strOvl, "iAction", "4", "sal_period_index", "1").lines().size());
		ok(h.call(strOvl, "iAction", "1", "sal_period_index", "1", "emp_count", "3", "save_1", "1", "user_1", "2", "hour_worked_1", "2",
			"min_work_1", "30", "save_2", "1", "user_2", "3", "hour_worked_2", "1", "min_work_2", "15"));
		List<String> l = h.call(strOvl, "iAction", "4", "sal_period_index", "1", "with_schedule", "1").lines();
		assertEquals(18, l.size());
		assertEquals("Cruz", l.get(4));
		assertEquals("2", l.get(7));
		assertEquals("30", l.get(8));
		assertEquals(75, Double.parseDouble(h.value("select hours_work from pr_fac_hrs_work where user_index = 3")), 0.001);
		ok(h.call(strOvl, "iAction", "1", "sal_period_index", "1", "with_schedule", "1", "emp_count", "2", "save_1", "1", "user_1", "2", "hour_worked_1", "3"));
		// Deleting user 3's row leaves EMP-1's single 9-line block.
		ok(h.call(strOvl, "iAction", "0", "sal_period_index", "1", "with_schedule", "1", "emp_count", "3", "save_2", "1", "user_2", "3"));
		l = h.call(strOvl, "iAction", "4", "sal_period_index", "1", "with_schedule", "1").lines();
		assertEquals(9, l.size());
		assertEquals("3", l.get(7));
		// A non-numeric c_index filter is refused as an invalid search.
		fails(h.call(strOvl, "iAction", "4", "sal_period_index", "1", "c_index", "x"), "Invalid search");
	}

	@Test
	public void manualOverloadVMUF() throws Exception {
		Harness h = seed();
		String strOvl = "/OverloadMgmt/operateOnManualOverloadVMUF";
		//a row with no units is skipped
		ok(h.call(strOvl, "iAction", "1", "sal_period_index", "1", "emp_count", "3", "save_1", "1", "user_1", "2", "multiplier_in_1", "1.5",
			"lec_in_1", "3", "lab_in_1", "1", "multiplier_out_1", "1.2", "lec_out_1", "2", "save_2", "1", "user_2", "3"));
		List<String> l = h.call(strOvl, "iAction", "4", "sal_period_index", "1", "with_schedule", "1").lines();
		assertEquals(13, l.size());
		assertEquals(1.5, Double.parseDouble(l.get(7)), 0.001);
		assertEquals(2, Double.parseDouble(l.get(11)), 0.001);
		// The listing without with_schedule also holds 13 lines after the save.
		assertEquals(13, h.call(strOvl, "iAction", "4", "sal_period_index", "1").lines().size());
		ok(h.call(strOvl, "iAction", "1", "sal_period_index", "1", "with_schedule", "1", "emp_count", "2", "save_1", "1", "user_1", "2",
			"multiplier_in_1", "2", "lec_in_1", "4"));
		assertEquals(4, Double.parseDouble(h.call(strOvl, "iAction", "4", "sal_period_index", "1", "with_schedule", "1").lines().get(8)), 0.001);
		ok(h.call(strOvl, "iAction", "0", "sal_period_index", "1", "with_schedule", "1", "emp_count", "2", "save_1", "1", "user_1", "2"));
		// After the only record is deleted, the saved listing answers 400 rather than an empty
		// list.
		assertEquals(400, h.call(strOvl, "iAction", "4", "sal_period_index", "1", "with_schedule", "1").status);
	}

	@Test
	public void maxOverload() throws Exception {
		Harness h = seed();
		String strOvl = "/OverloadMgmt/operateOnMaxEmpOverload";
		ok(h.call(strOvl, "iAction", "1", "emp_count", "3", "save_1", "1", "user_1", "2", "max_overload_1", "12", "save_2", "1", "user_2", "3", "max_overload_2", "6"));
		List<String> l = h.call(strOvl, "iAction", "4", "with_schedule", "1").lines();
		assertEquals(24, l.size());
		assertEquals("Cruz", l.get(5));
		assertEquals(12, Double.parseDouble(l.get(8)), 0.001);
		// This edit names the record by max_index, here the second block's, EMP-2's 6, which
		// becomes 9.
		ok(h.call(strOvl, "iAction", "1", "with_schedule", "1", "emp_count", "2", "save_1", "1", "max_index_1", l.get(12), "max_overload_1", "9"));
		// Deleting the first block's record (EMP-1) leaves EMP-2's alone, now reading 9.
		ok(h.call(strOvl, "iAction", "0", "with_schedule", "1", "emp_count", "2", "save_1", "1", "max_index_1", l.get(0)));
		l = h.call(strOvl, "iAction", "4", "with_schedule", "1").lines();
		assertEquals(12, l.size());
		assertEquals(9, Double.parseDouble(l.get(8)), 0.001);
	}

	@Test
	public void facultySalaryType() throws Exception {
		Harness h = seed();
		String strSet = "/PRFaculty/operateOnFacultySalarySetting";
		assertEquals(20, h.call(strSet, "iAction", "4").lines().size());
		ok(h.call(strSet, "iAction", "1", "salary_type", "2", "emp_count", "3", "save_1", "1", "user_1", "2", "save_2", "1", "user_2", "3"));
		List<String> l = h.call(strSet, "iAction", "4", "with_schedule", "1").lines();
		assertEquals(20, l.size());
		assertEquals("2", l.get(7));
		// EMP-2 is moved to type 1, so the search for type 1 lists Santos alone.
		ok(h.call(strSet, "iAction", "1", "with_schedule", "1", "salary_type", "1", "emp_count", "2", "save_1", "1", "user_1", "3"));
		l = h.call(strSet, "iAction", "4", "with_schedule", "1", "search_salary_type", "1").lines();
		assertEquals(10, l.size());
		assertEquals("Santos", l.get(4));
		// With both employees saved, the plain listing of those without a type finds nobody.
		fails(h.call(strSet, "iAction", "4"), "No Result");
		// An unknown employee ID is refused.
		fails(h.call(strSet, "iAction", "4", "emp_id", "NOBODY"), "invalid");
	}

	/** Two classes of EMP-1 in SY 2024 first term, offered by two colleges. */
	private void loads(Harness h) throws Exception {
		// The second college, CEN, becomes college 2. Load 1 is MATH1 section A1 offered by
		// college 1 at 3 units and load 2 is ENG1 section B1 offered by college 2 at 6 units, both
		// EMP-1's in the first term.
		h.sql("insert into college (c_code, c_name) values ('CEN', 'Engineering')",
			"insert into subject (sub_code, sub_name) values ('MATH1', 'Algebra'), ('ENG1', 'Statics')",
			"insert into e_sub_section (sub_index, section, offering_sy_from, offering_sy_to, offering_sem, offered_by_college, offered_by_dept, unit_type) "
				+ "values (1, 'A1', 2024, 2025, 1, 1, 1, 0), (2, 'B1', 2024, 2025, 1, 2, null, 0)",
			"insert into faculty_load (sub_sec_index, user_index, load_unit, load_hour) values (1, 2, 3, 3), (2, 2, 6, 6)");
	}

	@Test
	public void facultyLoadRate() throws Exception {
		Harness h = seed();
		loads(h);
		String strRate = "/PRFaculty/operateOnFacultyLoadRate";
		List<String> l = h.call(strRate, "iAction", "4", "emp_id", "EMP-1").lines();
		assertEquals(22, l.size());
		assertEquals("MATH1", l.get(3));
		// Rows name loads by index: 450 regular and no overload rate for MATH1, 600 and 200 for
		// ENG1.
		ok(h.call(strRate, "iAction", "1", "emp_id", "EMP-1", "emp_count", "2", "save_1", "1", "load_index_1", l.get(0), "class_rate_1", "450",
			"class_ovr_rate_1", "0", "save_2", "1", "load_index_2", l.get(11), "class_rate_2", "600", "class_ovr_rate_2", "200"));
		//a second save keeps the earlier rate as the previous one
		ok(h.call(strRate, "iAction", "1", "emp_id", "EMP-1", "emp_count", "1", "save_1", "1", "load_index_1", l.get(0), "class_rate_1", "500"));
		// Filtered by year and term, the same two loads list, with the regular rate at offset 6
		// and the overload rate at offset 7 of each block: MATH1's 500 after the resave at 6,
		// ENG1's 200 at 11 + 7 = 18.
		l = h.call(strRate, "iAction", "4", "emp_id", "EMP-1", "sy_from", "2024", "semester", "1").lines();
		assertEquals(500, Double.parseDouble(l.get(6)), 0.001);
		assertEquals(200, Double.parseDouble(l.get(18)), 0.001);
		// The history row of MATH1 keeps 450 as the previous regular rate.
		assertEquals(450, Double.parseDouble(h.value("select prev_reg_load_rate from fac_load_sal_rate_hist where load_index = " + l.get(0))), 0.001);
		// A negative rate is refused, and the message quotes the value.
		fails(h.call(strRate, "iAction", "1", "emp_id", "EMP-1", "emp_count", "1", "save_1", "1", "load_index_1", l.get(0), "class_rate_1", "-1",
			"class_ovr_rate_1", "100"), "regular rate is -1");
		// A save form with no checked row is refused.
		fails(h.call(strRate, "iAction", "1", "emp_id", "EMP-1", "emp_count", "1"), "atleast one");
		// EMP-2 has no loads, so the listing reports rates as not set.
		fails(h.call(strRate, "iAction", "4", "emp_id", "EMP-2"), "not set");
	}

	@Test
	public void facultyPayPerCollege() throws Exception {
		Harness h = seed();
		loads(h);
		//the per-college split is the UI schools' way: 300 a unit for half the term's units
		System.setProperty("school_code", "UI");
		// With school code UI the per-college split applies: 300 a unit for half the units, 3 ×
		// 300 / 2 = 450 for college 1 and 6 × 300 / 2 = 900 for college 2.
		try {
			String[] astr = {"emp_id", "EMP-1", "sal_index", "7", "sal_period_index", "1", "strOfferingSem", "1", "strOfferingSYFrom", "2024", "strOfferingSYTo", "2025"};
			ok(h.call("/PRFaculty/operateOnFacultyPay", astr));
			// Running the same pay twice must not add a second set; the per-college listing still
			// holds one 3-line row per college.
			ok(h.call("/PRFaculty/operateOnFacultyPay", astr));
		}
		finally {
			// System properties are global to the JVM, so clearing this one in finally keeps the
			// school switch out of tests that run later.
			System.clearProperty("school_code");
		}
		// getPayPerCollege is asked for the same sal_index 7 the pay runs used; each row gives the
		// amount first and the college index second.
		List<String> l = h.call("/PRFaculty/getPayPerCollege", "strSalIndex", "7").lines();
		assertEquals(6, l.size());
		assertEquals(450, Double.parseDouble(l.get(0)), 0.001);
		assertEquals("1", l.get(1));
		assertEquals(900, Double.parseDouble(l.get(3)), 0.001);
		assertEquals("2", l.get(4));
		// Every pay row records encoded_by 1, the logged-in ADMIN-1.
		assertEquals("1", h.value("select distinct encoded_by from pr_faculty_salary"));
		// An unknown employee ID is refused.
		fails(h.call("/PRFaculty/operateOnFacultyPay", "emp_id", "NOBODY", "sal_index", "7"), "does not exist");
	}

	/** Leave types VL and SL (convertible) and the 2025 balances of EMP-1 (10 VL, 8 SL) and EMP-2 (5 VL); entered in HR. */
	private void leaves(Harness h) throws Exception {
		// Benefits 1 and 2 become VL and SL; the balances become avail_leave_index 1 and 2 for
		// EMP-1 and 3 for EMP-2, the indexes the conversion forms cite.
		h.sql("insert into hr_benefit_incentive (benefit_code, benefit_name, sub_type, benefit_nature) values ('VL', 'Vacation leave', 'VL', 1), "
				+ "('SL', 'Sick leave', 'SL', 1)",
			"insert into hr_info_avail_leave (user_index, benefit_index, available, consumed, sy_from, date_from, date_to) values "
				+ "(2, 1, 10, 0, 2025, '2025-01-01', '2025-12-31'), (2, 2, 8, 0, 2025, '2025-01-01', '2025-12-31'), "
				+ "(3, 1, 5, 0, 2025, '2025-01-01', '2025-12-31')");
	}

	/**
	 * Every change to days or balances made by saving a conversion is undone by editing or
	 * deleting it; release splits the amount into taxable and non-taxable earnings.
	 */
	@Test
	public void leaveConversion() throws Exception {
		Harness h = seed();
		leaves(h);
		//a salary loan of 6000 through the loans job; its principal and interest lines and a misc deduction as the form lists them
		ok(h.call("/PRRetirementLoan/operateOnLoanCode", "iAction", "1", "loan_type", "2", "loan_code", "SAL", "loan_name", "Salary loan",
			"interest_val", "0", "max_term", "24", "term_unit", "0"));
		// The loan uses the loan code just saved, with no interest over 6 terms, so its payable
		// balance starts at 6,000.
		ok(h.call("/PRRetirementLoan/operateOnRetirementLoan", "iAction", "1", "emp_id", "EMP-1", "loan_type", "2", "code_index", "1",
			"loan_amount", "6000", "payable_amt", "6000", "terms", "6", "schedule_basis", "0", "term_unit", "0", "release_date", "01/05/2025",
			"start_date", "01/15/2025", "deduct_period", "0", "reference_no", "REF-1"));
		// The new loan's index is read back because the deduction rows below must cite it.
		String strLoan = h.value("select max(ret_loan_index) from retirement_loan");
		// The three rows under conversion 1 become deduction rows 1 (principal), 2 (interest) and
		// 3 (miscellaneous), the indexes oth_ded_index0 and misc_ded_index0 cite; the 1,000 post
		// deduction is the balance the miscellaneous payment reduces.
		h.sql("insert into pr_post_deduct (user_index, amount, payable_bal) values (2, 1000, 1000)",
			"insert into pr_edtr_salary_othded (conversion_index, ret_loan_index, is_interest) values (1, " + strLoan + ", 0), (1, " + strLoan + ", 1)",
			"insert into pr_edtr_salary_othded (conversion_index, post_deduct_index) values (1, 1)");
		String strConv = "/PRLeaveConversion/operateOnLeaveConversion";
		List<String> l = h.call("/PRLeaveConversion/getAvailableLeave", "emp_id", "EMP-1", "year_of", "2025").lines();
		assertEquals(14, l.size());
		assertEquals(18000, Double.parseDouble(l.get(9)), 0.001);
		// Six VL and six SL days at 1,000 make the 12,000 total; a 500 miscellaneous payment is
		// asked against the 1,000 post deduction.
		String[] astrNew = {"iAction", "1", "emp_id", "EMP-1", "year_of", "2025", "rate", "1000", "total_amount", "12000", "total_days", "12",
			"leave_count", "2", "avail_leave_index0", "1", "leave0", "6", "avail_leave_index1", "2", "leave1", "6",
			//7000 asked of a 6000 balance takes 6000
			"loan_count", "1", "loan_index0", strLoan, "principal_amt0", "7000", "interest_amt0", "0", "oth_ded_index0", "1",
			"misc_count", "1", "post_deduct_index0", "1", "misc_amt0", "500", "misc_ded_index0", "3"};
		ok(h.call(strConv, astrNew));
		// VL drops from 10 to 4.
		assertEquals(4, Double.parseDouble(h.value("select available from hr_info_avail_leave where avail_leave_index = 1")), 0.001);
		// The loan's 6,000 balance is paid off, not the 7,000 asked.
		assertEquals(0, Double.parseDouble(h.value("select payable_bal from retirement_loan")), 0.001);
		assertEquals(500, Double.parseDouble(h.value("select payable_bal from pr_post_deduct")), 0.001);
		// The deduction rows now carry 6,000 for the loan and 500 miscellaneous, 6,500 in all.
		assertEquals(6500, Double.parseDouble(h.value("select sum(ded_amount) from pr_edtr_salary_othded")), 0.001);
		l = h.call(strConv, "iAction", "4", "emp_id", "EMP-1", "conversion_index", "1").lines();
		assertEquals("1", l.get(0));
		assertEquals(12000, Double.parseDouble(l.get(9)), 0.001);
		assertEquals(12, Double.parseDouble(l.get(10)), 0.001);
		//editing 6 VL days down to 5 gives one back to available and takes it off consumed
		ok(h.call(strConv, "iAction", "2", "emp_id", "EMP-1", "conversion_index", "1", "rate", "1000", "total_amount", "11000", "total_days", "11",
			"leave_count", "1", "avail_leave_index0", "1", "leave0", "5", "old_leave0", "6", "leave_detail_index0", l.get(4)));
		// One day goes back: available rises from 4 to 5 and consumed falls from 6 to 5;
		// old_leave0 sends the 6 days being replaced alongside the new 5.
		assertEquals(5, Double.parseDouble(h.value("select available from hr_info_avail_leave where avail_leave_index = 1")), 0.001);
		assertEquals(5, Double.parseDouble(h.value("select consumed from hr_info_avail_leave where avail_leave_index = 1")), 0.001);
		//delete gives the days and balances back
		ok(h.call(strConv, "iAction", "0", "emp_id", "EMP-1", "conversion_index", "1"));
		// The delete restores VL to 10 and the loan to its 6,000 balance.
		assertEquals(10, Double.parseDouble(h.value("select available from hr_info_avail_leave where avail_leave_index = 1")), 0.001);
		assertEquals(6000, Double.parseDouble(h.value("select payable_bal from retirement_loan")), 0.001);
		// EMP-2 has 5 VL days, so converting 6 is refused.
		fails(h.call(strConv, "iAction", "1", "emp_id", "EMP-2", "year_of", "2025", "rate", "800", "total_amount", "4800", "total_days", "6",
			"leave_count", "1", "avail_leave_index0", "3", "leave0", "6"), "greater than available");
		//12 days at 1000 released on 01/31/2025: the 2 days past ten are taxable
		ok(h.call(strConv, "iAction", "1", "emp_id", "EMP-1", "year_of", "2025", "rate", "1000", "total_amount", "12000", "total_days", "12",
			"leave_count", "2", "avail_leave_index0", "1", "leave0", "6", "avail_leave_index1", "2", "leave1", "6"));
		// The conversion just saved has the highest index.
		String strIndex = h.value("select max(conversion_index) from pr_leave_conversion");
		// Release posts the conversion to pr_post_earnings at the given date.
		ok(h.call("/PRLeaveConversion/forwardLeaveConversion", "strConversionIndex", strIndex, "date_release", "01/31/2025"));
		// Of 12 days at 1,000, the first 10 are non-taxable (10,000) and the 2 beyond them taxable
		// (2,000).
		assertEquals(2000, Double.parseDouble(h.value("select amount from pr_post_earnings where is_taxable = 1")), 0.001);
		assertEquals(10000, Double.parseDouble(h.value("select amount from pr_post_earnings where is_taxable = 0")), 0.001);
		// A released conversion can be neither deleted nor released again.
		fails(h.call(strConv, "iAction", "0", "emp_id", "EMP-1", "conversion_index", strIndex), "already released");
		fails(h.call("/PRLeaveConversion/forwardLeaveConversion", "strConversionIndex", strIndex, "date_release", "01/31/2025"), "already been released");
	}

	@Test
	public void batchLeaveConversion() throws Exception {
		Harness h = seed();
		leaves(h);
		// These 2024 VL rows become avail_leave_index 4 (EMP-1, 6 days) and 5 (EMP-2, 4 days).
		h.sql("insert into hr_info_avail_leave (user_index, benefit_index, available, consumed, sy_from, date_from, date_to) values "
			+ "(2, 1, 6, 0, 2024, '2024-01-01', '2024-12-31'), (3, 1, 4, 0, 2024, '2024-01-01', '2024-12-31')");
		String strBatch = "/PRLeaveConversion/operateOnBatchLeaveConversion";
		//half of last year's VL at the daily rate
		List<String> l = h.call(strBatch, "iAction", "4", "benefit_index", "1", "percent_", "50", "year_of", "2024").lines();
		assertEquals(30, l.size());
		assertEquals("4", l.get(7));
		assertEquals(3, Double.parseDouble(l.get(9)), 0.001);
		assertEquals(1000, Double.parseDouble(l.get(10).replace(",", "")), 0.001);
		assertEquals(2, Double.parseDouble(l.get(24)), 0.001);
		// A percentage above 100 is refused.
		fails(h.call(strBatch, "iAction", "4", "benefit_index", "1", "percent_", "150", "year_of", "2024"), "Invalid percentage");
		//EMP-2 asks for more than the 4 days left: refused for that employee only
		fails(h.call(strBatch, "iAction", "1", "benefit_index", "1", "percent_", "50", "year_of", "2024", "emp_count", "3",
			"save_1", "1", "user_1", "2", "emp_id_1", "EMP-1", "avail_leave_index_1", "4", "d_rate_1", "1000", "conv_days_1", "3",
			"save_2", "1", "user_2", "3", "emp_id_2", "EMP-2", "avail_leave_index_2", "5", "d_rate_2", "800", "conv_days_2", "5"), "greater than available.EMP-2");
		// EMP-1's row was saved in the refused call, so this save adds only EMP-2's 2 days at 800.
		ok(h.call(strBatch, "iAction", "1", "benefit_index", "1", "percent_", "50", "year_of", "2024", "emp_count", "2",
			"save_1", "1", "user_1", "3", "emp_id_1", "EMP-2", "avail_leave_index_1", "5", "d_rate_1", "800", "conv_days_1", "2"));
		l = h.call(strBatch, "iAction", "4", "benefit_index", "1", "percent_", "50", "year_of", "2024", "with_schedule", "1").lines();
		assertEquals(30, l.size());
		assertEquals(3, Double.parseDouble(l.get(8)), 0.001);
		assertEquals(3000, Double.parseDouble(l.get(11)), 0.001);
		assertEquals(1600, Double.parseDouble(l.get(26)), 0.001);
		//removing EMP-1's row gives the 3 days back and drops the conversion
		ok(h.call(strBatch, "iAction", "0", "benefit_index", "1", "percent_", "50", "year_of", "2024", "with_schedule", "1", "emp_count", "2",
			"save_1", "1", "dtl_index_1", l.get(12)));
		// Index 4, EMP-1's 2024 VL, is back to 6, and only EMP-2's conversion stays valid.
		assertEquals(6, Double.parseDouble(h.value("select available from hr_info_avail_leave where avail_leave_index = 4")), 0.001);
		assertEquals("1", h.value("select count(*) from pr_leave_conversion where is_valid = 1"));
	}

	@Test
	public void anniversaryLeaveConversion() throws Exception {
		Harness h = seed();
		//ranged leave records: EMP-1's earlier one with 6 days forwarded, the current one with 15 available
		h.sql("insert into hr_benefit_incentive (benefit_code, benefit_name, sub_type, benefit_nature) values ('VL', 'Vacation leave', 'VL', 1)",
			"insert into hr_info_avail_leave (user_index, benefit_index, available, consumed, applicable_leave, forwarded, date_from, date_to) values "
			+ "(2, 1, 0, 0, 0, 6, '1999-01-01', '1999-12-31'), (2, 1, 15, 0, 15, 0, '2000-01-01', '2099-12-31')");
		// Anniversary conversion offers employees hired within the chosen period; converting draws
		// both the earlier record's forwarded days and the current record's available days down,
		// as the assertions below trace.
		String strDOE = "/PRLeaveConversion/operateOnDOELeaveConversion";
		String[] astr = {"benefit_index", "1", "percent_", "50", "sal_period_index", "1", "year_of", "2025"};
		// Without LEAVE_SCHEDULER the job refuses ranged leave records.
		fails(h.call(strDOE, with(astr, "iAction", "4")), "not for ranged");
		// Set before the calls and cleared in the finally block, so it does not outlast this test.
		System.setProperty("LEAVE_SCHEDULER", "1");
		try {
			//EMP-1 was hired on 01/10, inside the 01/01-01/15 period
			List<String> l = h.call(strDOE, with(astr, "iAction", "4")).lines();
			assertEquals(20, l.size());
			assertEquals("Cruz", l.get(4));
			assertEquals(3, Double.parseDouble(l.get(9)), 0.001);
			assertEquals("01/10/2020", l.get(13));
			ok(h.call(strDOE, with(astr, "iAction", "1", "emp_count", "2", "save_1", "1", "user_1", "2", "emp_id_1", "EMP-1",
				"avail_leave_index_1", l.get(7), "d_rate_1", "1000", "conv_days_1", "4")));
			// The current record goes from 15 to 11 and the earlier record's forwarded days from 6
			// to 2.
			assertEquals(11, Double.parseDouble(h.value("select available from hr_info_avail_leave where date_to = '2099-12-31'")), 0.001);
			assertEquals(2, Double.parseDouble(h.value("select forwarded from hr_info_avail_leave where date_to = '1999-12-31'")), 0.001);
			l = h.call(strDOE, with(astr, "iAction", "4", "with_schedule", "1")).lines();
			assertEquals(20, l.size());
			assertEquals(4000, Double.parseDouble(l.get(11)), 0.001);
			assertEquals("0", l.get(14));
			//post to the payroll: an earning dated at the start of the period
			ok(h.call(strDOE, with(astr, "iAction", "5", "with_schedule", "1", "emp_count", "2", "save_1", "1", "user_1", "2",
				"emp_id_1", "EMP-1", "dtl_index_1", l.get(12), "d_rate_1", "1000", "conv_days_1", "4")));
			// Posting makes one non-taxable 4,000 earning dated at the first day of period 1, kept
			// to four decimals.
			assertEquals("4000.0000 2025-01-01 0", h.value("select amount || ' ' || date_release || ' ' || is_taxable from pr_post_earnings"));
			// Once posted, EMP-1's conversion cannot be deleted.
			fails(h.call(strDOE, with(astr, "iAction", "0", "with_schedule", "1", "emp_count", "2", "save_1", "1", "user_1", "2",
				"emp_id_1", "EMP-1", "dtl_index_1", l.get(12))), "Already posted");
			//EMP-2 converted 2 forwarded days and has no current leave record now: his row after EMP-1's gives EMP-1's record nothing
			h.sql("insert into hr_info_avail_leave (user_index, benefit_index, available, consumed, applicable_leave, forwarded, date_from, date_to) values "
				+ "(3, 1, 0, 0, 0, 2, '1999-01-01', '1999-12-31')",
				"insert into pr_leave_conversion (user_index, daily_rate, days_total, total_amount, year_of, sal_period_index) values (3, 800, 2, 1600, 2025, 1)",
				"insert into pr_leave_con_detail (conversion_index, avail_leave_index, leave_days, amount) "
				+ "select max(conversion_index), max(avail_leave_index), 2, 1600 from pr_leave_conversion, hr_info_avail_leave");
			// The two-row delete still reports Already posted for EMP-1, yet EMP-2's row goes
			// through: his 2 days return to his own forwarded balance, 2 + 2 = 4, while EMP-1's
			// current record stays at 11.
			fails(h.call(strDOE, with(astr, "iAction", "0", "with_schedule", "1", "emp_count", "3", "save_1", "1", "user_1", "2", "emp_id_1", "EMP-1",
				"dtl_index_1", l.get(12), "save_2", "1", "user_2", "3", "emp_id_2", "EMP-2",
				"dtl_index_2", h.value("select max(leave_detail_index) from pr_leave_con_detail"))), "Already posted");
			assertEquals(11, Double.parseDouble(h.value("select available from hr_info_avail_leave where date_to = '2099-12-31'")), 0.001);
			assertEquals(4, Double.parseDouble(h.value("select forwarded from hr_info_avail_leave where user_index = 3")), 0.001);
			//no conversion once the period's payroll exists
			h.sql("insert into pr_edtr_manual (user_index, sal_period_index) values (3, 1)");
			// With a pr_edtr_manual row for user 3 in period 1, the period has payroll for EMP-2
			// and his conversion is refused.
			fails(h.call(strDOE, with(astr, "iAction", "1", "emp_count", "2", "save_1", "1", "user_1", "3", "emp_id_1", "EMP-2",
				"avail_leave_index_1", "1", "d_rate_1", "800", "conv_days_1", "1")), "already has payroll");
		}
		finally {
			System.clearProperty("LEAVE_SCHEDULER");
		}
	}

	@Test
	public void leaveMonetization() throws Exception {
		Harness h = seed();
		// The year comes from the clock, so the seeded balances match the current year whenever
		// the test runs.
		String strYear = String.valueOf(java.time.Year.now().getValue());
		// The balances become index 1 (EMP-1, this year), 2 (EMP-2, this year) and 3 (EMP-1, last
		// year).
		h.sql("insert into hr_benefit_incentive (benefit_code, benefit_name, sub_type, benefit_nature) values ('VL', 'Vacation leave', 'VL', 1)",
			"insert into hr_info_avail_leave (user_index, benefit_index, available, consumed, sy_from) values (2, 1, 10, 0, " + strYear + "), "
				+ "(3, 1, 5, 0, " + strYear + "), (2, 1, 7, 0, " + (Integer.parseInt(strYear) - 1) + ")");
		String strMon = "/PRLeaveConversion/operateOnLeaveMonetization";
		List<String> l = h.call(strMon, "iAction", "4", "benefit_index", "1").lines();
		assertEquals(30, l.size());
		assertEquals(10, Double.parseDouble(l.get(9)), 0.001);
		assertEquals(1000, Double.parseDouble(l.get(10).replace(",", "")), 0.001);
		//EMP-2 asks for 6 of 5 days: refused for that row only
		fails(h.call(strMon, "iAction", "1", "benefit_index", "1", "emp_count", "3", "save_1", "1", "user_1", "2", "emp_id_1", "EMP-1",
			"avail_leave_index_1", "1", "conv_days_1", "3", "remarks_1", "cash", "save_2", "1", "user_2", "3", "emp_id_2", "EMP-2",
			"avail_leave_index_2", "2", "conv_days_2", "6"), "greater than available.EMP-2");
		// EMP-1's 3 days were taken despite the refusal of EMP-2's row: 10 − 3 = 7.
		assertEquals(7, Double.parseDouble(h.value("select available from hr_info_avail_leave where avail_leave_index = 1")), 0.001);
		l = h.call(strMon, "iAction", "6", "year_of", strYear).lines();
		assertEquals(12, l.size());
		assertEquals(3, Double.parseDouble(l.get(8)), 0.001);
		assertEquals("cash", l.get(9));
		//last year's balances had no monetization
		fails(h.call(strMon, "iAction", "6", "year_of", String.valueOf(Integer.parseInt(strYear) - 1)), "No result");
		// A missing or non-numeric year is refused the same way.
		fails(h.call(strMon, "iAction", "6"), "select year");
		fails(h.call(strMon, "iAction", "6", "year_of", "20x5"), "select year");
	}

	// ---------------------------------------------------------------- payroll sheets and tax

	@Test
	public void taxStatus() throws Exception {
		Harness h = seed();
		// The listing gives civil status first and tax status second: EMP-2 was seeded with 2 and
		// 2.
		List<String> l = h.call("/PRTaxStatus/operateOnTaxStatus", "iAction", "4", "emp_id", "EMP-2").lines();
		assertEquals("[2, 2]", l.toString());
		// Setting tax status 4 changes only the second value.
		ok(h.call("/PRTaxStatus/operateOnTaxStatus", "iAction", "1", "emp_id", "EMP-2", "tax_status", "4"));
		assertEquals("[2, 4]", h.call("/PRTaxStatus/operateOnTaxStatus", "iAction", "4", "emp_id", "EMP-2").lines().toString());
		//the employee ID may come as a request attribute
		h.attr("emp_id", "EMP-1");
		// With no emp_id parameter the job reads the request attribute and shows EMP-1's seeded 1
		// and 1.
		assertEquals("[1, 1]", h.call("/PRTaxStatus/operateOnTaxStatus", "iAction", "4").lines().toString());
		// ADMIN-1 has no hr_info_personal row.
		fails(h.call("/PRTaxStatus/operateOnTaxStatus", "iAction", "4", "emp_id", "ADMIN-1"), "Civil status information not found");
	}

	@Test
	public void dependents() throws Exception {
		Harness h = seed();
		// Rows 11 and 12 are EMP-1's children (relation 1) and row 13 has relation 0; a claim sets
		// is_eligible_tax_exempt on the chosen row.
		h.sql("insert into hr_info_sp_child (info_index, user_index, fname, mname, lname, dob, gender, relation_index) values "
			+ "(11, 2, 'Ana', 'P', 'Cruz', '2015-04-02', 'F', 1), (12, 2, 'Ben', 'P', 'Cruz', '2018-09-09', 'M', 1), "
			+ "(13, 2, 'Rosa', 'P', 'Cruz', '1982-01-01', 'F', 0)");
		String strDep = "/PRTaxStatus/operateOnDependentTaxStatus";
		List<String> l = h.call(strDep, "iAction", "4", "emp_id", "EMP-1").lines();
		assertEquals(21, l.size());
		// The listing opens with 0 while no dependent is claimed.
		assertEquals("0", l.get(0));
		// checkbox1 names info_index 12; afterwards the listing opens with 1 and then 12.
		ok(h.call(strDep, "iAction", "1", "emp_id", "EMP-1", "max_disp", "2", "checkbox1", "12"));
		l = h.call(strDep, "iAction", "4", "emp_id", "EMP-1").lines();
		assertEquals("1", l.get(0));
		assertEquals("12", l.get(1));
		assertEquals("1", l.get(5));
		//a new choice replaces the old one
		ok(h.call(strDep, "iAction", "1", "emp_id", "EMP-1", "max_disp", "2", "checkbox0", "11"));
		// Only 11 stays flagged, so a new save clears the previous claim.
		assertEquals("11", h.value("select info_index from hr_info_sp_child where is_eligible_tax_exempt = 1"));
		// A save with no checkbox is refused.
		fails(h.call(strDep, "iAction", "1", "emp_id", "EMP-1"), "Dependent information not found");
		// EMP-2 has no family rows.
		fails(h.call(strDep, "iAction", "4", "emp_id", "EMP-2"), "No dependent");
	}

	@Test
	public void taxStatusBatch() throws Exception {
		Harness h = seed();
		//EMP-3 has personal data without a tax status, EMP-4 has none
		h.sql("insert into user_table (id_number, fname, mname, lname, current_status) values ('EMP-3', 'Jose', 'R', 'Reyes', 1), ('EMP-4', 'Luz', 'M', 'Bautista', 1)",
			"insert into info_faculty_basic (user_index, c_index, d_index, emp_type_index, pt_ft, teaching_staff) values (4, 1, 1, 1, 1, 1), (5, 1, 1, 1, 1, 0)",
			"insert into hr_info_personal (user_index, civil_status) values (4, 2)");
		// EMP-3 becomes user 4 and EMP-4 user 5; EMP-1 and EMP-2 already have tax statuses and are
		// not listed.
		String strBatch = "/PRTaxStatus/operateOnTaxStatusBatch";
		List<String> l = h.call(strBatch, "iAction", "4").lines();
		// Two 8-line blocks, Bautista before Reyes.
		assertEquals(16, l.size());
		assertEquals("Bautista", l.get(4));
		assertEquals("Reyes", l.get(12));
		// employee_category 1 keeps one of the two; Reyes is the only teaching one.
		assertEquals(8, h.call(strBatch, "iAction", "4", "employee_category", "1").lines().size());
		// Setting status 3 for both leaves nobody without one, hence No result next.
		ok(h.call(strBatch, "iAction", "1", "set_status", "3", "emp_count", "3", "save_1", "1", "user_1", "5", "save_2", "1", "user_2", "4"));
		fails(h.call(strBatch, "iAction", "4"), "No result");
		l = h.call(strBatch, "iAction", "4", "with_schedule", "1", "tax_status", "3").lines();
		assertEquals(16, l.size());
		assertEquals("3", l.get(5));
		// Setting the tax status leaves user 4's civil status as seeded.
		assertEquals("2", h.value("select civil_status from hr_info_personal where user_index = 4"));
		//clearing puts EMP-4 back on the list of those without
		ok(h.call(strBatch, "iAction", "0", "with_schedule", "1", "emp_count", "2", "save_1", "1", "user_1", "5"));
		// Clearing user 5's status brings Bautista back to the top of the list.
		assertEquals("Bautista", h.call(strBatch, "iAction", "4").lines().get(4));
		//without iAction: the exemption list, EMP-2's status 2 (8,000) and one eligible dependent (1,000)
		h.sql("insert into pr_tax_exemption_amt (tax_status, amount, max_no, validity_date_fr) values (2, 8000, null, '2020-01-01'), (10, 1000, 4, '2020-01-01')",
			"insert into hr_info_sp_child (info_index, user_index, is_eligible_tax_exempt) values (21, 3, 1)");
		// Without iAction the job lists employees of tax status 2 with their exemption: Santos
		// with one eligible dependent, 8,000 + 1 × 1,000 = 9,000.00.
		l = h.call(strBatch, "tax_status", "2").lines();
		assertEquals(8, l.size());
		assertEquals("Santos", l.get(4));
		assertEquals("1", l.get(6));
		assertEquals("9000.00", l.get(7));
	}

	@Test
	public void distortion() throws Exception {
		Harness h = seed();
		String strDist = "/PRDistortion/operateOnEmpDistortion";
		// Before any save both employees list, 8 lines each.
		assertEquals(16, h.call(strDist, "iAction", "4").lines().size());
		//a zero amount is not saved
		ok(h.call(strDist, "iAction", "1", "emp_count", "3", "save_1", "1", "user_1", "2", "amount_1", "25.50", "save_2", "1", "user_2", "3", "amount_2", "0"));
		// EMP-2's zero was not stored, so only EMP-1's 25.50 lists.
		List<String> l = h.call(strDist, "iAction", "4", "with_schedule", "1").lines();
		assertEquals(8, l.size());
		assertEquals(25.5, Double.parseDouble(l.get(7)), 0.001);
		// A plain save adds EMP-2's 10.
		ok(h.call(strDist, "iAction", "1", "emp_count", "2", "save_1", "1", "user_1", "3", "amount_1", "10"));
		// A with_schedule save changes EMP-1's amount to 30, which getEmployeeDistortion then
		// multiplies by 11 days for 330.
		ok(h.call(strDist, "iAction", "1", "with_schedule", "1", "emp_count", "2", "save_1", "1", "user_1", "2", "amount_1", "30"));
		//the payroll takes the amount a day times the days reported
		assertEquals(330, Double.parseDouble(h.call("/PRDistortion/getEmployeeDistortion", "strEmpIndex", "2", "dDaysReported", "11").body.trim()), 0.001);
		// Deleting EMP-2's row leaves EMP-1's single block.
		ok(h.call(strDist, "iAction", "0", "with_schedule", "1", "emp_count", "2", "save_1", "1", "user_1", "3"));
		l = h.call(strDist, "iAction", "4", "with_schedule", "1").lines();
		assertEquals(8, l.size());
		assertEquals("Cruz", l.get(4));
		// EMP-1 is teaching staff, so category 0 lists nothing.
		assertEquals(0, h.call(strDist, "iAction", "4", "with_schedule", "1", "employee_category", "0").lines().size());
		// An unknown employee ID is refused.
		fails(h.call(strDist, "iAction", "4", "emp_id", "NOBODY"), "invalid");
	}

	/**
	 * Asks getTaxDetails for period 1 with salary type 2 and reads the withholding from the body
	 * as a plain number.
	 */
	private double tax(Harness h, String strEmp, String strNet) throws Exception {
		Harness.Result r = h.call("/PRTaxComputation/getTaxDetails", "strSalPeriodIndex", "1", "strEmpIndex", strEmp, "dNetIncome", strNet, "strSalaryType", "2");
		ok(r);
		return Double.parseDouble(r.body.trim());
	}

	@Test
	public void taxComputation() throws Exception {
		Harness h = seed();
		String strConfig = "/PayrollConfig/";
		//tax every period; the annual table; 50,000 for single (1), 25,000 a dependent (10)
		ok(h.call(strConfig + "operateOnSchDeduction", "iAction", "1", "dType", "1", "sal_p", "0"));
		// The first row taxes nothing up to 140,000; the second taxes 22,500 plus 25% of what
		// exceeds 140,000, up to 250,000.
		ok(h.call(strConfig + "operateOnTaxTable", "iAction", "1", "range_1", "140000", "range_1_con", "0", "tax2", "0"));
		ok(h.call(strConfig + "operateOnTaxTable", "iAction", "1", "range_1", "140000", "range_1_con", "1", "range_2", "250000",
			"range_2_con", "0", "tax1", "22500", "tax2", "25"));
		ok(h.call(strConfig + "operateOnTaxExemption", "iAction", "1", "tax_status", "1", "exempt_amt", "50000", "max_limit", "0", "tax_validity_fr", "01/01/2020"));
		ok(h.call(strConfig + "operateOnTaxExemption", "iAction", "1", "tax_status", "10", "exempt_amt", "25000", "max_limit", "4", "tax_validity_fr", "01/01/2020"));
		//10,000 a half month: 240,000 a year less 50,000 is 190,000: 22,500 + 25% of 50,000, a 24th of it
		assertEquals(1458.33, tax(h, "2", "10000"), 0.001);
		// 5,000 a half month is 120,000 a year, 70,000 after the exemption, which falls in the
		// untaxed band.
		assertEquals(0, tax(h, "2", "5000"), 0.001);
		//two claimed dependents take 50,000 more off: 140,000 is not taxed
		h.sql("insert into hr_info_sp_child (info_index, user_index, fname, relation_index, is_eligible_tax_exempt) values (11, 2, 'Ana', 1, 1), (12, 2, 'Ben', 1, 1)");
		// 240,000 less 50,000 and 2 × 25,000 is exactly 140,000, still in the untaxed band.
		assertEquals(0, tax(h, "2", "10000"), 0.001);
		//a table per salary type comes first: EMP-2 is head of family
		String[] astrBases = {"zero", "0", "single", "4167", "head", "6250", "married", "8333",
			"HF1", "1", "HF2", "2", "HF3", "3", "HF4", "4", "ME1", "5", "ME2", "6", "ME3", "7", "ME4", "8"};
		// with puts the action after the base fields. EMP-2 is status 2, head of family, with a
		// base of 6,250: (8,000 − 6,250) × 10% + 100 = 275.
		ok(h.call(strConfig + "operateOnTaxPerSalaryType", with(astrBases, "iAction", "1", "salary_type", "2", "fixed_amount", "100", "percentage", "10")));
		assertEquals(275, tax(h, "3", "8000"), 0.001);
		//an employee's own rate overrides all
		ok(h.call(strConfig + "operateOnTaxOverridePerEmp", "iAction", "1", "emp_count", "2", "user_1", "3", "percent_1", "12", "save_1", "1"));
		// EMP-2's own 12% applies to the whole 8,000: 960.
		assertEquals(960, tax(h, "3", "8000"), 0.001);
	}

	@Test
	public void minimumWageEarners() throws Exception {
		Harness h = seed();
		String strMwe = "/PRTaxReport/operateOnMinimumWageEarners";
		List<String> l = h.call(strMwe, "iAction", "4").lines();
		assertEquals(18, l.size());
		assertEquals("CAS", l.get(5));
		// Once both are marked, none are left to list.
		ok(h.call(strMwe, "iAction", "1", "emp_count", "3", "save_1", "1", "user_1", "2", "save_2", "1", "user_2", "3"));
		fails(h.call(strMwe, "iAction", "4"), "No result");
		// Category 0, non-teaching, shows Santos alone.
		l = h.call(strMwe, "iAction", "4", "with_schedule", "1", "employee_category", "0").lines();
		assertEquals(9, l.size());
		assertEquals("Santos", l.get(4));
		ok(h.call(strMwe, "iAction", "0", "with_schedule", "1", "emp_count", "2", "save_1", "1", "user_1", "3"));
		// Removing user 3 leaves EMP-1's as the only row in pr_mwe.
		assertEquals("2", h.value("select user_index from pr_mwe"));
		fails(h.call(strMwe, "iAction", "4", "emp_id", "NOBODY"), "Invalid employee");
	}

	/** A payroll of one employee in one period as the payroll run leaves it (no job of this module enters it). */
	private void pay(Harness h, int iUser, int iPeriod, double dRate, double dOT, double dSSS, double dTax) throws Exception {
		// The salary row finds its manual row by max(manual_encoding_index), which is this call's
		// row only because the two statements run back to back. Net = rate + OT − SSS − tax, gross
		// = rate + OT, employer share 2 × SSS, monthly rate 2 × rate, taxable = rate + OT − SSS,
		// night differential a tenth of OT; pay(h, 2, 1, 10000, 500, 300, 800) gives net 9,400,
		// gross 10,500 and night differential 50.
		h.sql("insert into pr_edtr_manual (user_index, sal_period_index) values (" + iUser + ", " + iPeriod + ")",
			"insert into pr_edtr_salary (manual_encoding_index, user_index, period_rate, ot_amt, sss_amt, sss_es, tax_deduction, salary, gross_salary, "
				+ "monthly_rate, taxable_income, basic_salary, night_diff_amt) select max(manual_encoding_index), " + iUser + ", " + dRate + ", " + dOT + ", "
				+ dSSS + ", " + (2 * dSSS) + ", " + dTax + ", " + (dRate + dOT - dSSS - dTax) + ", " + (dRate + dOT) + ", " + (2 * dRate) + ", "
				+ (dRate + dOT - dSSS) + ", " + dRate + ", " + (dOT / 10) + " from pr_edtr_manual");
	}

	/** January's first half and December 2025's second half paid to both employees; the exemptions through their job. */
	private void payYear(Harness h) throws Exception {
		// The December second half becomes salary period 3 on the same schedule, the period the
		// second pay call uses.
		h.sql("insert into pr_edtr_sal_period (sal_period_fr, sal_period_to, period_from, period_to, sal_period, month_of, year_of, is_valid, period_index) "
			+ "values ('2025-12-16', '2025-12-31', '2025-12-16', '2025-12-31', 2, 11, 2025, 1, 1)");
		// Salary rows 1, 2 and 3 come from these calls in order; sheetItems cites row 1 (EMP-1,
		// period 1) and row 3 (EMP-2, period 1).
		pay(h, 2, 1, 10000, 500, 300, 800);
		pay(h, 2, 3, 10000, 0, 300, 900);
		pay(h, 3, 1, 8000, 0, 250, 100);
		// The 50,000 exemption for status 1 is what getPersonalTaxInfo reports for EMP-1.
		ok(h.call("/PayrollConfig/operateOnTaxExemption", "iAction", "1", "tax_status", "1", "exempt_amt", "50000", "max_limit", "0", "tax_validity_fr", "01/01/2020"));
	}

	@Test
	public void form2316() throws Exception {
		Harness h = seed();
		payYear(h);
		//prefill from the year's payrolls: exemption, tax Jan-Nov and December, basic, OT, contributions
		List<String> l = h.call("/PRTaxReport/getPersonalTaxInfo", "emp_id", "EMP-1", "year_of", "2025").lines();
		// From EMP-1's two payrolls: 800 withheld in January and 900 in December, basic 10,000 +
		// 10,000 = 20,000, OT 500 and contributions 300 + 300 = 600.
		assertEquals("Cruz", l.get(4));
		assertEquals("50000.00", l.get(9).replace(",", ""));
		assertEquals("800.00", l.get(10));
		assertEquals("900.00", l.get(11));
		assertEquals("20000.00", l.get(13).replace(",", ""));
		assertEquals("500.00", l.get(15));
		assertEquals("600.00", l.get(19));
		String str2316 = "/PRTaxReport/operateOnEmployee2316";
		String[] astrForm = {"emp_id", "EMP-1", "year_of", "2025", "mmdd_from", "0101", "mmdd_to", "1231", "rdo_code", "081",
			"reg_address", "1 Main St", "reg_zip", "6000", "gross_income", "20500", "present_taxable", "19900", "tot_exemption", "50000",
			"tax_due", "0", "pres_withheld", "1700", "total_withheld", "1700", "jan_to_nov", "800", "dec_withheld", "900", "tax_status", "1",
			"tax_refund", "1700", "basic_taxable", "20000", "contributions", "600", "ee_date_sign", "01/15/2026", "er_date_sign", "01/15/2026"};
		// put swaps one field into the full form, so each refusal comes from that field alone: an
		// empty RDO code, then a non-numeric gross income.
		fails(h.call(str2316, put(astrForm, "iAction", "1", "rdo_code", "")), "Enter RDO Code");
		fails(h.call(str2316, put(astrForm, "iAction", "1", "gross_income", "x")), "Invalid numeric");
		// astrForm has no iAction, so with simply appends it.
		ok(h.call(str2316, with(astrForm, "iAction", "1")));
		// A second save for the same employee and year is refused.
		fails(h.call(str2316, with(astrForm, "iAction", "1")), "Existing record");
		// The saved form's index is read back for the edit and the delete.
		String strIndex = h.call("/PRTaxReport/getEmployee2316ForYear", "emp_id", "EMP-1", "year_of", "2025").body.trim();
		l = h.call(str2316, "iAction", "4", "emp_id", "EMP-1", "year_of", "2025").lines();
		// The saved form lists 73 lines: its index first, the RDO code at 4, gross income at 19
		// and the two signing dates at 63 and 64.
		assertEquals(73, l.size());
		assertEquals(strIndex, l.get(0));
		assertEquals("081", l.get(4));
		assertEquals("20500.00", l.get(19).replace(",", ""));
		assertEquals("01/15/2026", l.get(63));
		assertEquals("01/15/2026", l.get(64));
		// The edit needs info_index; only gross income changes.
		ok(h.call(str2316, put(astrForm, "iAction", "2", "info_index", strIndex, "gross_income", "21000")));
		assertEquals("21000.00", h.call(str2316, "iAction", "4", "emp_id", "EMP-1", "year_of", "2025").lines().get(19).replace(",", ""));
		ok(h.call(str2316, "iAction", "0", "emp_id", "EMP-1", "year_of", "2025", "info_index", strIndex));
		assertEquals(0, h.call(str2316, "iAction", "4", "emp_id", "EMP-1", "year_of", "2025").lines().size());
		// After the delete, getEmployee2316ForYear answers with an empty body.
		assertEquals("", h.call("/PRTaxReport/getEmployee2316ForYear", "emp_id", "EMP-1", "year_of", "2025").body.trim());
	}

	@Test
	public void alphalist() throws Exception {
		Harness h = seed();
		String[] astrForm = {"iAction", "1", "year_of", "2025", "rdo_code", "081", "reg_address", "1 Main St", "reg_zip", "6000",
			"gross_income", "20500", "net_taxable", "0", "tax_due", "0", "total_withheld", "0", "mmdd_from", "0101", "mmdd_to", "1231", "tax_status", "1"};
		// put adds emp_id to the shared form; the EMP-2 save also overrides the amounts that make
		// it taxable.
		ok(h.call("/PRTaxReport/operateOnEmployee2316", put(astrForm, "emp_id", "EMP-1")));
		ok(h.call("/PRTaxReport/operateOnEmployee2316", put(astrForm, "emp_id", "EMP-2", "gross_income", "250000", "net_taxable", "200000",
			"tax_due", "30000", "pres_withheld", "30000", "total_withheld", "30000")));
		String strSch = "/PRTaxReport/generateSchedule71";
		//no tax due and no previous employer: EMP-1 only
		List<String> l = h.call(strSch, "iSchedule", "2", "taxable_year", "2025").lines();
		assertEquals(58, l.size());
		assertEquals("Cruz", l.get(5));
		assertEquals("01/10/2020", l.get(6));
		//taxable: EMP-2 with 30,000 withheld
		l = h.call(strSch, "iSchedule", "3", "taxable_year", "2025").lines();
		assertEquals(58, l.size());
		assertEquals("Santos", l.get(5));
		assertEquals(200000, Double.parseDouble(l.get(17)), 0.001);
		assertEquals(30000, Double.parseDouble(l.get(21)), 0.001);
		// Schedule 4 finds no saved 2316 to list.
		fails(h.call(strSch, "iSchedule", "4", "taxable_year", "2025"), "No saved 2316");
		// An empty taxable year is refused.
		fails(h.call(strSch, "iSchedule", "2", "taxable_year", ""), "Invalid date");
	}

	@Test
	public void form1601c() throws Exception {
		Harness h = seed();
		payYear(h);
		// The employer profile must exist before the monthly return values can name it by
		// employer_index 1.
		ok(h.call("/PRRemittance/operateOnEmployerProfile", "iAction", "1", "employer_name", "Sample School Inc", "employer_type", "1",
			"address", "1 Main St", "zipcode", "6000", "phone", "0321234567", "sss", "03-9876543-2", "tin", "000-111-222", "is_default", "1"));
		//January 2025: 10,500 and 8,000 paid, 550 of it contributions, 900 withheld
		List<String> l = h.call("/PRTaxReport/getMonthlyReturnValue", "employer_index", "1", "year_of", "2025", "month_of", "0").lines();
		// The employee totals are the last four lines, whatever comes before: 10,500 + 8,000 =
		// 18,500 paid, 300 + 250 = 550 non-taxable contributions, 18,500 − 550 = 17,950 taxable
		// and 800 + 100 = 900 withheld.
		int iEmp = l.size() - 4;
		assertEquals("Sample School Inc", l.get(12));
		assertEquals("18500.00", l.get(iEmp).replace(",", ""));
		assertEquals("550.00", l.get(iEmp + 1));
		assertEquals("17950.00", l.get(iEmp + 2).replace(",", ""));
		assertEquals("900.00", l.get(iEmp + 3));
		String str1601 = "/PRTaxReport/operateOnEmployer1601c";
		String[] astrForm = {"iAction", "1", "employer_index", "1", "year_of", "2025", "month_of", "0", "rdo_code", "081", "business_line", "Education",
			"signatory", "Ana Admin", "position", "Treasurer", "total_comp", "18500", "non_tax_comp", "550", "taxable_comp", "17950",
			"to_be_withheld", "900", "tax_due", "900", "final_due", "900", "month_1", "01", "year_1", "2025", "date_paid_1", "02/10/2025",
			"tax_paid_1", "900", "check_date", "02/10/2025", "check_amt", "900"};
		// An empty position is refused.
		fails(h.call(str1601, put(astrForm, "position", "")), "Enter position");
		ok(h.call(str1601, astrForm));
		// A second save for the same employer and month is refused.
		fails(h.call(str1601, astrForm), "Existing record");
		l = h.call(str1601, "iAction", "4", "employer_index", "1", "year_of", "2025", "month_of", "0").lines();
		assertEquals(64, l.size());
		assertEquals("081", l.get(6));
		assertEquals("18500.00", l.get(11).replace(",", ""));
		ok(h.call(str1601, put(astrForm, "iAction", "2", "info_index", l.get(0), "final_due", "950")));
		assertEquals("950", h.value("select cast(final_due as int) from pr_monthly_return"));
		ok(h.call(str1601, "iAction", "0", "employer_index", "1", "year_of", "2025", "month_of", "0", "info_index", l.get(0)));
		assertEquals(0, h.call(str1601, "iAction", "4", "employer_index", "1", "year_of", "2025", "month_of", "0").lines().size());
	}

	@Test
	public void printOrder() throws Exception {
		Harness h = seed();
		for(String strBean : new String[] {"/PayrollSheet/", "/PayrollSheet2/"}) {
			String strOrder = strBean + "operateOnPSheetEmpOrder";
			// Clearing the table lets the second bean start from the state the first did.
			h.sql("delete from pr_psheet_order");
			List<String> l = h.call(strOrder, "iAction", "4").lines();
			assertEquals(30, l.size());
			assertEquals("CAS", l.get(5));
			//a row without an order number is skipped; saves answer the count
			fails(h.call(strOrder, "iAction", "1", "emp_count", "3", "save_1", "1", "user_1", "2", "emp_id_1", "EMP-1", "order_no_1", "2",
				"save_2", "1", "user_2", "3", "emp_id_2", "EMP-2"), "1 record(s) updated");
			// EMP-1 already has an order, so this add reports EMP-1 as existing and saves only
			// EMP-2's 1.
			fails(h.call(strOrder, "iAction", "1", "emp_count", "3", "save_1", "1", "user_1", "2", "emp_id_1", "EMP-1", "order_no_1", "5",
				"save_2", "1", "user_2", "3", "emp_id_2", "EMP-2", "order_no_2", "1"), "Existing record(s) found.EMP-1<br >1 record(s) updated");
			l = h.call(strOrder, "iAction", "4", "with_schedule", "1", "sort_by1", "emp_order_no").lines();
			assertEquals(30, l.size());
			assertEquals("Santos", l.get(4));
			assertEquals("1", l.get(7));
			assertEquals("2", l.get(22));
			// The update sets EMP-1 to 9; the delete then removes EMP-2's order, leaving one
			// 15-line block.
			fails(h.call(strOrder, "iAction", "1", "with_schedule", "1", "emp_count", "2", "save_1", "1", "user_1", "2", "order_no_1", "9"), "1 record(s) updated");
			fails(h.call(strOrder, "iAction", "0", "with_schedule", "1", "emp_count", "2", "save_1", "1", "user_1", "3", "order_no_1", "1"), "1 record(s) updated");
			l = h.call(strOrder, "iAction", "4", "with_schedule", "1").lines();
			assertEquals(15, l.size());
			assertEquals("9", l.get(7));
			// A non-numeric group index answers 400.
			assertEquals(400, h.call(strOrder, "iAction", "4", "group_index", "x").status);
		}
	}

	@Test
	public void awolHours() throws Exception {
		Harness h = seed();
		h.sql("insert into edtr_no_timelog (user_index_, awol_date, mins_awol) values (2, '2025-01-06', 480), (2, '2025-01-07', 90), "
			+ "(3, '2025-01-08', 240), (3, '2025-02-03', 480)");
		for(String strBean : new String[] {"/PayrollSheet/", "/PayrollSheet2/"}) {
			// User 2's 480 + 90 minutes make 9.5 hours; user 3's 240 make 4, since the February
			// row falls outside the range.
			List<String> l = h.call(strBean + "getAWOLHours", "date_from", "2025-01-01", "date_to", "2025-01-31").lines();
			assertEquals(4, l.size());
			assertEquals("2", l.get(0));
			assertEquals(9.5, Double.parseDouble(l.get(1)), 0.001);
			assertEquals(4, Double.parseDouble(l.get(3)), 0.001);
			// Both date formats give the same answer.
			assertEquals(l, h.call(strBean + "getAWOLHours", "date_from", "01/01/2025", "date_to", "01/31/2025").lines());
			// Without date_to the job answers 400.
			assertEquals(400, h.call(strBean + "getAWOLHours", "date_from", "2025-01-01").status);
		}
	}

	@Test
	public void periodTotals() throws Exception {
		Harness h = seed();
		payYear(h);
		for(String strBean : new String[] {"/PayrollSheet/", "/PayrollSheet2/"}) {
			// Period 1 holds only the two January rows: SSS 300 + 250 = 550, employer shares 600 +
			// 500 = 1,100, period rates 10,000 + 8,000 = 18,000 and tax 800 + 100 = 900;
			// PayrollSheet2's OT of 550 is the 500 plus EMP-1's 50 night differential.
			List<String> l = h.call(strBean + "getPSheetDetails", "sal_period_index", "1").lines();
			assertEquals(11, l.size());
			assertEquals(550, Double.parseDouble(l.get(0)), 0.001);
			assertEquals(1100, Double.parseDouble(l.get(3)), 0.001);
			//PayrollSheet2 adds the night differential to the OT
			assertEquals(strBean.equals("/PayrollSheet/") ? 500 : 550, Double.parseDouble(l.get(7)), 0.001);
			assertEquals(18000, Double.parseDouble(l.get(8)), 0.001);
			assertEquals(900, Double.parseDouble(l.get(10)), 0.001);
			//pag-ibig is not paid
			assertEquals("[1, 0, 0, 0, 0]", h.call(strBean + "checkPSheetContributions", "sal_period_index", "1").lines().toString());
		}
		//one employee's items: contributions, OT, night differential, basic, net and tax
		List<String> l = h.call("/PayrollSheet/getPSheetItems", "strSalPeriodIndex", "1", "emp_id", "EMP-1").lines();
		// EMP-1's period 1 items: SSS 300, night differential 500 / 10 = 50, net 9,400 and tax
		// 800.
		assertEquals(12, l.size());
		assertEquals(300, Double.parseDouble(l.get(0)), 0.001);
		assertEquals(50, Double.parseDouble(l.get(8)), 0.001);
		assertEquals(9400, Double.parseDouble(l.get(10)), 0.001);
		assertEquals(800, Double.parseDouble(l.get(11)), 0.001);
	}

	/** Honorarium earnings (1,000 to EMP-1, 700 to EMP-2) and a canteen deduction of EMP-1 paid in period 1, mapped to sheet groups. */
	private void sheetItems(Harness h) throws Exception {
		// Post earning 1 goes to salary row 1 and post earning 2 to row 3, the period 1 rows of
		// EMP-1 and EMP-2; the canteen deduction goes to row 1 only.
		h.sql("insert into preload_earn_ded (earn_ded_name) values ('Honorarium')",
			"insert into pr_post_earnings (user_index, earn_ded_index, amount) values (2, 1, 1000), (3, 1, 700)",
			"insert into pr_edtr_salary_incentive (salary_index, post_earning_index, i_amount) values (1, 1, 1000), (3, 2, 700)",
			"insert into preload_deduction (pre_deduct_name) values ('Canteen')",
			"insert into pr_post_deduct (user_index, pre_deduct_index, amount) values (2, 1, 250)",
			"insert into pr_edtr_salary_othded (salary_index, post_deduct_index, ded_amount) values (1, 1, 250)");
		// Group mappings make items appear as sheet columns: HON first among earnings, CAN first
		// among deductions.
		ok(h.call("/PayrollConfig/operateOnGroupMapping", "iAction", "1", "dType", "5", "earning_index", "1", "group_name", "HON",
			"order_no", "1", "item_type", "0", "is_for_sheet", "1"));
		ok(h.call("/PayrollConfig/operateOnGroupMapping", "iAction", "1", "dType", "1", "deduct_index", "1", "group_name", "CAN",
			"order_no", "1", "item_type", "1", "is_for_sheet", "1"));
		//a benefit contribution (type 7) of EMP-2: 120
		h.sql("insert into hr_benefit_incentive (benefit_code, benefit_name, sub_type, benefit_nature, benefit_type_index) values ('MB', 'Mutual benefit', 'MB', 2, 7)",
			"insert into pr_edtr_salary_othcon (salary_index, benefit_index, ded_amount) values (3, 1, 120)");
		// MBA maps contribution 1 to the deductions at order 2, after CAN.
		ok(h.call("/PayrollConfig/operateOnGroupMapping", "iAction", "1", "dType", "3", "cont_index", "1", "group_name", "MBA",
			"order_no", "2", "item_type", "1", "is_for_sheet", "1"));
	}

	@Test
	public void itemBreakdown() throws Exception {
		Harness h = seed();
		payYear(h);
		sheetItems(h);
		for(String strBean : new String[] {"/PayrollSheet/", "/PayrollSheet2/"}) {
			//one employee's earnings, then the period's
			assertEquals("[Honorarium, 1000.0]", h.call(strBean + "getEarningDetails", "strEmpIndex", "2", "strSalPeriodIndex", "1").lines().toString());
			// Without strEmpIndex the period's earnings add up: 1,000 + 700 = 1,700.
			assertEquals("[Honorarium, 1700.0]", h.call(strBean + "getEarningDetails", "strSalPeriodIndex", "1").lines().toString());
			List<String> l = h.call(strBean + "getDeductionDetails", "strEmpIndex", "2", "strSalPeriodIndex", "1").lines();
			assertEquals("Canteen", l.get(0));
			assertEquals(250, Double.parseDouble(l.get(1)), 0.001);
			// EMP-2 (index 3) has no deductions.
			assertEquals(0, h.call(strBean + "getDeductionDetails", "strEmpIndex", "3", "strSalPeriodIndex", "1").lines().size());
			assertEquals("[Honorarium]", h.call(strBean + "getGroupedEarnings", "strEarGroupName", "HON").lines().toString());
			assertEquals("[Canteen]", h.call(strBean + "getGroupedDeduction", "group_name", "CAN").lines().toString());
			// HON is an earnings group, so the deduction lookup finds nothing under it.
			assertEquals(0, h.call(strBean + "getGroupedDeduction", "group_name", "HON").lines().size());
			assertEquals("[HON, Honorarium]", h.call(strBean + "getAllowancesForPSheet").lines().toString());
		}
		// Only PayrollSheet is asked for the period's other incomes: earning index, name and
		// total.
		assertEquals("[1, Honorarium, 1700.0]", h.call("/PayrollSheet/getOtherIncomesByDeails", "sal_period_index", "1").lines().toString());
	}

	@Test
	public void payrollSheet() throws Exception {
		Harness h = seed();
		payYear(h);
		sheetItems(h);
		for(String strBean : new String[] {"/PayrollSheet/", "/PayrollSheet2/"}) {
			for(String strHide : new String[] {"hide_earnings", "hide_deductions", "none"}) {
				List<String> l = h.call(strBean + "getPSheetItems", "sal_period_index", "1", strHide, "1").lines();
				assertEquals(strBean + strHide, "Cruz", l.get(6));
				assertEquals(10000, Double.parseDouble(l.get(7)), 0.001);
				assertEquals(9400, Double.parseDouble(l.get(52)), 0.001);
				//earnings: subject allowance, others, HON; deductions: others, CAN, MBA
				assertEquals("[0.00, 0.00, 1000.00, 0.00, 250.00, 0.00]", l.subList(53, 59).toString());
				// Santos appears too, since no filter limits the employees.
				assertTrue(l.contains("Santos"));
				//headings of the earning, deduction and earning-deduction columns
				assertEquals("[null, null, HON, null, CAN, 1, MBA, 2, null]", l.subList(l.size() - 9, l.size()).toString());
			}
			// emp_id limits the sheet to EMP-2, with HON 700 and MBA 120 in the same columns.
			List<String> l = h.call(strBean + "getPSheetItems", "sal_period_index", "1", "emp_id", "EMP-2").lines();
			assertEquals("Santos", l.get(6));
			assertFalse(l.contains("Cruz"));
			assertEquals("[0.00, 0.00, 700.00, 0.00, 0.00, 120.00]", l.subList(53, 59).toString());
			// Period 2 has no payroll rows and answers 400.
			assertEquals(400, h.call(strBean + "getPSheetItems", "sal_period_index", "2").status);
		}
		//a manual allowance of EMP-1 (300) in group ALW keeps its column when the earnings are hidden
		h.sql("insert into pr_manual_allow (user_index, cola_ecola_index, amount, sal_period_index) values (2, 1, 300, 1)",
			"insert into pr_edtr_salary_allow (salary_index, manual_index, allow_amount) values (1, 1, 300)");
		// Allowance 1 maps to ALW at order 2, after HON, so its column follows HON's.
		ok(h.call("/PayrollConfig/operateOnGroupMapping", "iAction", "1", "dType", "7", "allowance_index", "1", "group_name", "ALW",
			"order_no", "2", "item_type", "0", "is_for_sheet", "1"));
		for(String strBean : new String[] {"/PayrollSheet/", "/PayrollSheet2/"}) {
			List<String> l = h.call(strBean + "getPSheetItems", "sal_period_index", "1", "hide_earnings", "1").lines();
			// ALW's 300 sits between HON and the deductions even with the earnings hidden.
			assertEquals("[0.00, 0.00, 1000.00, 300.00, 0.00, 250.00, 0.00]", l.subList(53, 60).toString());
			assertEquals("[null, null, HON, ALW, null, CAN, 1, MBA, 2, null]", l.subList(l.size() - 10, l.size()).toString());
		}
		//an earning-deduction of EMP-1 (400) in group EDG keeps its own column when the deductions are hidden
		h.sql("insert into pr_post_earn_ded (user_index, pre_deduct_index, amount) values (2, 1, 400)",
			"insert into pr_edtr_salary_othded (salary_index, post_earn_ded_index, ded_amount) values (1, 1, 400)");
		// Earning-deduction 1 maps to EDG as item type 2, which gives it a column after the
		// deduction headings.
		ok(h.call("/PayrollConfig/operateOnGroupMapping", "iAction", "1", "dType", "4", "earn_ded_index", "1", "group_name", "EDG",
			"order_no", "3", "item_type", "2", "is_for_sheet", "1"));
		for(String strBean : new String[] {"/PayrollSheet/", "/PayrollSheet2/"}) {
			List<String> l = h.call(strBean + "getPSheetItems", "sal_period_index", "1", "hide_deductions", "1").lines();
			assertEquals("[0.00, 400.00]", l.subList(68, 70).toString());
			assertEquals("[null, CAN, 1, MBA, 2, null, EDG]", l.subList(l.size() - 7, l.size()).toString());
		}
	}

	@Test
	public void payrollSummary() throws Exception {
		Harness h = seed();
		payYear(h);
		sheetItems(h);
		// EMP-1's period 1 row gets a 400 honorarium, which the per-category summary reports at
		// cell 12.
		h.sql("update pr_edtr_salary set honorarium = 400 where salary_index = 1");
		for(String strBean : new String[] {"/PayrollSheet/", "/PayrollSheet2/"}) {
			//one office: period rates 18,000, OT 500, SSS 550, tax 900; HON 1,700, CAN 250, MBA 120
			List<String> l = h.call(strBean + "generatePSheetSummary", "sal_period_index", "1").lines();
			// Both employees are in one office, so its row carries all the period's totals.
			assertEquals("Arts and Sciences", l.get(2));
			assertEquals(18000, Double.parseDouble(l.get(5)), 0.001);
			assertEquals(500, Double.parseDouble(l.get(6)), 0.001);
			assertEquals(550, Double.parseDouble(l.get(19)), 0.001);
			assertEquals(900, Double.parseDouble(l.get(21)), 0.001);
			assertEquals("[0.00, 0.00, 1700.00, 0.00, 250.00, 120.00, 0.00]", l.subList(28, 35).toString());
			assertEquals("[null, null, HON, null, CAN, MBA, null]", l.subList(35, 42).toString());
			//per category: teaching full-time (EMP-1) from cell 0, non-teaching full-time (EMP-2) from cell 24
			l = h.call(strBean + "generatePSheetSummaryCGH", "sal_period_index", "1").lines();
			assertEquals(10000, Double.parseDouble(l.get(0)), 0.001);
			assertEquals(400, Double.parseDouble(l.get(12)), 0.001);
			assertEquals(800, Double.parseDouble(l.get(17)), 0.001);
			assertEquals(8000, Double.parseDouble(l.get(24)), 0.001);
			// After each group name come its category cells: HON's 1,000 for teaching full-time
			// and 700 for non-teaching full-time, and MBA's 120 in the second cell.
			int iHon = l.indexOf("HON"), iMba = l.indexOf("MBA");
			assertEquals("[1000.00, 700.00, 0.00, 0.00, 0.00]", l.subList(iHon + 1, iHon + 6).toString());
			assertEquals("[0.00, 120.00, 0.00, 0.00, 0.00]", l.subList(iMba + 1, iMba + 6).toString());
			// A non-numeric period answers 400.
			assertEquals(400, h.call(strBean + "generatePSheetSummary", "sal_period_index", "x").status);
		}
	}

	@Test
	public void prePayrollSummary() throws Exception {
		Harness h = seed();
		leaves(h);
		List<String> lType = otTypes(h);
		ok(otEncode(h, "1", "emp_id", "EMP-1", "ot_type_index", lType.get(19), "hours_work", "2", "rate", "125", "rate_unit_val", "0"));
		ok(h.call("/PRLeaveConversion/operateOnLeaveConversion", "iAction", "1", "emp_id", "EMP-1", "year_of", "2025", "rate", "1000",
			"total_amount", "9000", "total_days", "9", "leave_count", "2", "avail_leave_index0", "1", "leave0", "6", "avail_leave_index1", "2", "leave1", "3"));
		//EMP-1 works Monday to Friday; January 1st is a holiday
		h.sql(CALENDAR, "insert into edtr_wh (user_index, week_day, eff_date_from, hour_from_240, hour_to_240) select 2, x, '2020-01-01', 8, 17 from system_range(1, 5)",
			"insert into edtr_holiday (holiday_name, holiday_date) values ('New Year', '2025-01-01')");
		for(String strBean : new String[] {"/PayrollSheet/", "/PayrollSheet2/"}) {
			List<String> l = h.call(strBean + "getPayrollSummary", "sal_period_index", "1").lines();
			assertEquals("Cruz", l.get(4));
			assertEquals(20000, Double.parseDouble(l.get(9)), 0.001);
			assertEquals("10", l.get(23));
			//the leave converted this year (VL 6,000 + SL 3,000), then the OT encoded for the period
			assertEquals("[9000.00, 1, ROT, Regular OT]", l.subList(32, 36).toString());
			assertEquals("312.50", l.get(40));
			// Santos has no work schedule, so the same field, 19 lines after his surname, reads 0.
			int iSantos = l.indexOf("Santos");
			assertEquals("0", l.get(iSantos + 19));
			//only those paid through bank 1
			l = h.call(strBean + "getPayrollSummary", "sal_period_index", "1", "bank_index", "1").lines();
			// Only EMP-2 is paid through bank 1.
			assertEquals("Santos", l.get(4));
			assertFalse(l.contains("Cruz"));
		}
		//EMP-2 moves to batch 5, which the user does not process, then the user is given it
		h.sql("insert into pr_emp_group (group_index, user_index) values (5, 3)");
		// The logged-in user does not process batch 5, so EMP-2 disappears from every summary.
		for(String strBean : new String[] {"/PayrollSheet/", "/PayrollSheet2/"})
			assertFalse(h.call(strBean + "getPayrollSummary", "sal_period_index", "1").lines().contains("Santos"));
		// Granting batch 5 to user 1, the logged-in ADMIN-1, brings him back.
		h.sql("insert into pr_group_proc (group_index, user_index) values (5, 1)");
		for(String strBean : new String[] {"/PayrollSheet/", "/PayrollSheet2/"})
			assertTrue(h.call(strBean + "getPayrollSummary", "sal_period_index", "1").lines().contains("Santos"));
		//a daily meal allowance of 100: EMP-1 logs 08:00-17:00 on Monday and Tuesday, two days reported
		long lDay = java.sql.Date.valueOf("2025-01-06").getTime();
		// lDay is midnight of the Monday in the JVM's zone; adding 8 × 3,600,000 ms gives 08:00,
		// and 32 and 41 hours give 08:00 and 17:00 on Tuesday. At 100 a day, two reported days
		// give the 200.00 found two lines after the allowance name.
		h.sql("update edtr_wh set is_flex = 0, hour_from0 = 8 where user_index = 2",
			"insert into pr_cola_ecola (allowance_name, deduct_absent, is_cola) values ('meal', 1, 0)",
			"insert into pr_emp_allowance (cola_ecola_index, user_index, emp_daily) values (1, 2, 100)",
			"insert into edtr_tin_tout (user_index, wh_index, time_in, time_out, timein_date, timeout_date, hrs_work) values "
				+ "(2, 1, " + (lDay + 8 * 3600000L) + ", " + (lDay + 17 * 3600000L) + ", '2025-01-06', '2025-01-06', 8), "
				+ "(2, 2, " + (lDay + 32 * 3600000L) + ", " + (lDay + 41 * 3600000L) + ", '2025-01-07', '2025-01-07', 8)");
		for(String strBean : new String[] {"/PayrollSheet/", "/PayrollSheet2/"}) {
			List<String> l = h.call(strBean + "getPayrollSummary", "sal_period_index", "1").lines();
			assertEquals(strBean, "200.00", l.get(l.indexOf("meal") + 2));
		}
		//paid by the day, with Tuesday a rest day: the sheet of daily-paid employees counts Monday only
		h.sql("update pr_salary_main set salary_base = 1 where user_index = 2",
			"insert into edtr_rest_days (user_index, week_day, valid_fr) values (2, 2, '2025-01-01')");
		// Paid by the day with Tuesday a rest day, only Monday counts: 1 × 100.
		for(String strBean : new String[] {"/PayrollSheet/", "/PayrollSheet2/"}) {
			List<String> l = h.call(strBean + "getPayrollSummary", "sal_period_index", "1", "salary_base", "1").lines();
			assertEquals(strBean, "100.00", l.get(l.indexOf("meal") + 2));
		}
	}

	@Test
	public void otRendered() throws Exception {
		Harness h = seed();
		String strROT = otTypes(h).get(19);
		//EMP-1's approved OT 17:00-20:00 on 01/06, logged 08:00-19:30: 2.5 hours rendered (eDTR rows)
		long lDay = java.sql.Date.valueOf("2025-01-06").getTime();
		// Time in at 08:00 and out at 19:00 plus 1,800,000 ms, i.e. 19:30, against OT approved
		// from 17:00 to 20:00, gives 2.5 hours rendered.
		h.sql(CALENDAR, "insert into edtr_ot_detail (user_index) values (2)",
			"insert into edtr_ot_appl (ot_detail_index, ot_specific_date, hour_from_24, hour_to_24, no_of_hour, ot_type_index) values (1, '2025-01-06', 17, 20, 3, " + strROT + ")",
			"insert into edtr_tin_tout (user_index, timein_date, timeout_date, time_in, time_out) values (2, '2025-01-06', '2025-01-06', "
				+ (lDay + 8 * 3600000L) + ", " + (lDay + 19 * 3600000L + 1800000L) + ")");
		//20,000 a month less 50,000 a year falls in the 25% bracket of the annual table
		ok(h.call("/PayrollConfig/operateOnTaxTable", "iAction", "1", "range_1", "140000", "range_1_con", "1", "range_2", "250000",
			"range_2_con", "0", "tax1", "22500", "tax2", "25"));
		// Same tax setup as taxComputation: 20,000 a month is 240,000 a year, 190,000 after the
		// exemption.
		ok(h.call("/PayrollConfig/operateOnTaxExemption", "iAction", "1", "tax_status", "1", "exempt_amt", "50000", "max_limit", "0", "tax_validity_fr", "01/01/2020"));
		for(String strBean : new String[] {"/PayrollSheet/", "/PayrollSheet2/"}) {
			// The period is given three ways (a date range, a month with a period index, and a
			// start date alone), and each must yield the same sheet.
			for(String[] astr : new String[][] {{"from_date", "01/01/2025", "to_date", "01/15/2025"}, {"month_of", "0", "sal_period_index", "1"}, {"from_date", "01/06/2025"}}) {
				List<String> l = h.call(strBean + "generateOTRenderedPSheet", astr).lines();
				//the OT type, then EMP-1: 2h30m at 156.25 an hour, 25% tax
				assertEquals("[1, ROT, Regular OT, 125.0000, 0, 125.0000, 0]", l.subList(0, 7).toString());
				// Cruz follows the OT type block.
				assertEquals("Cruz", l.get(11));
				// EMP-1's half-month rate, 10,000.00, anchors the rest. Before it: 2 h 30 m at
				// 156.25, 312.50 being 2 × 156.25 and 78.13 its 25%. After it: 2.5 × 156.25 =
				// 390.63, its 25% 97.66 and the net 390.63 − 97.66 = 292.97.
				int iHalf = l.indexOf("10000.00");
				assertEquals("[1, 2, 30, 1, 156.25, 2.60, 1, 312.50, 78.13]", l.subList(iHalf - 9, iHalf).toString());
				assertEquals("[390.63, 390.63, 97.66, 292.97]", l.subList(iHalf + 1, iHalf + 5).toString());
			}
			// Without from_date the job asks for the date.
			fails(h.call(strBean + "generateOTRenderedPSheet", "to_date", "01/15/2025"), "Please set the date");
			// No OT lies in the second half of January.
			fails(h.call(strBean + "generateOTRenderedPSheet", "from_date", "01/16/2025", "to_date", "01/31/2025"), "No result");
		}
	}
}
