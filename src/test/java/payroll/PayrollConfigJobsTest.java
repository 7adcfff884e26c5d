/*
 * Drives the payroll-settings servlet jobs end to end and checks what they store, list and refuse.
 * setUp builds a new Harness before each test, seeds one college, one department, an admin and two
 * employees with different start dates, then logs the admin in. For most jobs, a test adds rows
 * with iAction 1, lists them with 4, reads one row with 3, edits with 2 and deletes with 0, going
 * through ok, refused and list, which also assert the expected status. Listings come back as flat
 * lines, so the assertions pick values by their position within each row's block of lines.
 */
package payroll;
import static org.junit.Assert.*;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The payroll-settings jobs (PayrollConfig) run through the servlet after a login: each adds rows
 * through its own form fields, lists them and checks what the code computed.
 */
public class PayrollConfigJobsTest {
	/**
	 * Rebuilt in setUp before each test.
	 */
	private Harness h;

	/**
	 * Seeds the rows the jobs read: the college and department the offices refer to, the login
	 * user and two employees.
	 */
	@Before
	public void setUp() throws Exception {
		h = new Harness();
		// Employee 2 (EMP-1) starts in 2015 and employee 3 (EMP-2) in 2024. assignCashGift depends
		// on that gap for its five-year rule, and several listings find these two by their ID
		// numbers.
		h.sql("insert into college (c_index, c_name, is_del) values (1, 'Engineering', 0)",
			"insert into department (d_index, d_name, c_index, is_del) values (1, 'Civil', 1, 0)",
			"insert into user_table (user_index, id_number, fname, mname, lname, is_valid, is_del) values " +
				"(1, 'ADMIN', 'Ana', 'B', 'Admin', 1, 0), (2, 'EMP-1', 'Ben', 'C', 'Cruz', 1, 0), " +
				"(3, 'EMP-2', 'Carl', 'D', 'Diaz', 1, 0)",
			"insert into info_faculty_basic (user_index, c_index, d_index, pt_ft, teaching_staff, doe, is_valid, is_del) values " +
				"(2, 1, 1, 1, 1, '2015-06-01', 1, 0), (3, 1, 1, 0, 0, '2024-06-01', 1, 0)");
		// The login uses the ADMIN id number seeded just above, so it has to run after the
		// inserts.
		h.login("ADMIN");
	}

	/**
	 * Calls the job with alternating field names and values and fails unless the status is 200.
	 * The result's text is the assertion message, so a failure shows what came back.
	 */
	private Harness.Result ok(String strMethod, String... astrFields) throws Exception {
		Harness.Result r = h.call("/PayrollConfig/" + strMethod, astrFields);
		assertEquals(r.toString(), 200, r.status);
		return r;
	}

	/** A call the code refuses: status 400 and the bean's message. */
	private String refused(String strMethod, String... astrFields) throws Exception {
		Harness.Result r = h.call("/PayrollConfig/" + strMethod, astrFields);
		assertEquals(r.toString(), 400, r.status);
		// Trimmed so that a trailing line break does not spoil the exact message comparisons
		// below.
		return r.body.trim();
	}

	/**
	 * Still requires a 200, so a listing the job refuses fails here instead of returning its
	 * message as a line.
	 */
	private List<String> list(String strMethod, String... astrFields) throws Exception {
		return ok(strMethod, astrFields).lines();
	}

	// ---------------------------------------------------------------- tax

	@Test
	public void taxTable() throws Exception {
		// The first row, sent with range_1_con 0 and no range_2, is listed as "Not over
		// 10,000.00". The second runs from 10,000 to 30,000 and charges 500 plus 10% of the
		// excess. The third, 20,000 to 40,000, overlaps the second and is refused.
		ok("operateOnTaxTable", "iAction", "1", "range_1", "10000", "range_1_con", "0", "tax2", "0");
		ok("operateOnTaxTable", "iAction", "1", "range_1", "10000", "range_1_con", "1", "range_2", "30000",
			"range_2_con", "0", "tax1", "500", "tax2", "10");
		assertEquals("Can't create duplicate entry.", refused("operateOnTaxTable", "iAction", "1", "range_1", "20000",
			"range_1_con", "1", "range_2", "40000", "range_2_con", "0", "tax1", "2500", "tax2", "15"));
		// Two rows give 20 lines, so the indexes read ten lines per row: 8 and 18 are the range
		// texts, and 19 is the second row's formula.
		List<String> l = list("operateOnTaxTable", "iAction", "4");
		assertEquals(20, l.size());
		assertEquals("Not over 10,000.00", l.get(8));
		assertEquals("Over 10,000.00 but not over 30,000.00", l.get(18));
		assertEquals("500.00 + 10.0000 % of the excess over 10,000.00", l.get(19));
	}

	@Test
	public void birTaxPerSalaryType() throws Exception {
		// These twelve name/value pairs go unchanged with both adds. The amounts with thousands
		// commas are accepted: "4,167" comes back as 4167.00.
		String[] astrBases = {"zero", "0", "single", "4,167", "head", "6,250", "married", "8,333",
			"HF1", "1", "HF2", "2", "HF3", "3", "HF4", "4", "ME1", "5", "ME2", "6", "ME3", "7", "ME4", "8"};
		// concat puts the job fields first and the bases after them.
		ok("operateOnTaxPerSalaryType", concat(astrBases, "iAction", "1", "salary_type", "1", "fixed_amount", "0", "percentage", "5"));
		ok("operateOnTaxPerSalaryType", concat(astrBases, "iAction", "1", "salary_type", "1", "fixed_amount", "1,250", "percentage", "10"));
		// Only the fixed amount differs from the accepted add, so the refusal comes from the
		// non-numeric "x".
		assertEquals("Invalid amount entered.", refused("operateOnTaxPerSalaryType",
			concat(astrBases, "iAction", "1", "salary_type", "1", "fixed_amount", "x", "percentage", "10")));
		// Two rows give 32 lines, 16 per row. Index 18 is the second row's fixed amount (1,250
		// read as 1250) and index 21 is its single base, so the rows are listed in the order they
		// were added.
		List<String> l = list("operateOnTaxPerSalaryType", "iAction", "4", "salary_type", "1");
		assertEquals(32, l.size());
		assertEquals(1250.0, Double.parseDouble(l.get(18)), 0.001);
		assertEquals("4167.00", l.get(21));
		// A salary type with no rows is refused instead of being listed as empty.
		assertTrue(refused("operateOnTaxPerSalaryType", "iAction", "4", "salary_type", "2").contains("not created"));
	}

	@Test
	public void taxExemption() throws Exception {
		// Status 1 and status 2 each get an open row from 2020. A second status-1 row starting in
		// June 2020 falls inside the open one and is refused.
		ok("operateOnTaxExemption", "iAction", "1", "tax_status", "1", "exempt_amt", "50000", "max_limit", "0",
			"tax_validity_fr", "01/01/2020");
		ok("operateOnTaxExemption", "iAction", "1", "tax_status", "2", "exempt_amt", "25000", "max_limit", "4",
			"tax_validity_fr", "01/01/2020");
		assertTrue(refused("operateOnTaxExemption", "iAction", "1", "tax_status", "1", "exempt_amt", "60000",
			"max_limit", "0", "tax_validity_fr", "06/01/2020").startsWith("Overlapping"));
		// closing the open row of status 1 the day before the new one starts
		ok("operateOnTaxExemption", "iAction", "1", "tax_status", "1", "exempt_amt", "60000", "max_limit", "0",
			"tax_validity_fr", "01/01/2024", "close_existing", "1");
		// Two current rows of six lines: status 2 first, then status 1, whose 2024 start is at
		// index 9. The closed 2020 row moves to the history listing, where its end date is at
		// index 4.
		List<String> l = list("operateOnTaxExemption", "iAction", "4");
		assertEquals(12, l.size());
		assertEquals("2", l.get(0));
		assertEquals("1", l.get(6));
		assertEquals("01/01/2024", l.get(9));
		l = list("getTaxExemptionHistory");
		assertEquals(6, l.size());
		assertEquals("12/31/2023", l.get(4));
		// the second form lists the same rows
		assertEquals(l, list("operateOnTaxExemptionManual", "iAction", "4", "bolIsHistory", "1"));
		// The manual form adds a third status, so its current listing grows to three rows, 18
		// lines.
		ok("operateOnTaxExemptionManual", "iAction", "1", "tax_status", "3", "exempt_amt", "25000", "max_limit", "0",
			"tax_validity_fr", "01/01/2025");
		assertEquals(18, list("operateOnTaxExemptionManual", "iAction", "4").size());
	}

	@Test
	public void taxOverride() throws Exception {
		// Rows that differ only in employee_category (1 and 0) share a date without conflict. The
		// third add repeats the first row's category, status and date and is refused.
		ok("operateOnTaxOverride", "iAction", "1", "date_from", "01/01/2025", "percent", "5", "employee_category", "1", "pt_ft", "1");
		ok("operateOnTaxOverride", "iAction", "1", "date_from", "01/01/2025", "percent", "8", "employee_category", "0", "pt_ft", "1");
		assertTrue(refused("operateOnTaxOverride", "iAction", "1", "date_from", "01/01/2025", "percent", "3",
			"employee_category", "1", "pt_ft", "1").startsWith("Conflict"));
		// a setting for all categories (2) and statuses (3) clashes with any later one on its date
		ok("operateOnTaxOverride", "iAction", "1", "date_from", "01/01/2026", "percent", "4", "employee_category", "2", "pt_ft", "3");
		assertTrue(refused("operateOnTaxOverride", "iAction", "1", "date_from", "01/01/2026", "percent", "3",
			"employee_category", "0", "pt_ft", "0").startsWith("Conflict"));
		// Three rows of six lines. The 2026 row comes first, with its date at index 3 and its
		// percent at 4, so newer dates are listed first.
		List<String> l = list("operateOnTaxOverride", "iAction", "4");
		assertEquals(18, l.size());
		assertEquals("01/01/2026", l.get(3));
		assertEquals("4.00", l.get(4));
		// the base of the percentage is kept
		ok("operateOnTaxOverride", "iAction", "2", "info_index", "3", "date_from", "01/01/2026", "percent", "4", "percent_of", "1",
			"employee_category", "2", "pt_ft", "3");
		assertEquals("1.0000", list("operateOnTaxOverride", "iAction", "3", "info_index", "3").get(5));
	}

	@Test
	public void taxOverridePerEmp() throws Exception {
		// Before any override is saved, the listing without with_schedule returns 26 lines, two
		// blocks of 13 like the scheduled listing below.
		assertEquals(26, list("operateOnTaxOverridePerEmp", "iAction", "4").size());
		// the second percentage is over 100: that row is refused, the first one is saved
		assertTrue(refused("operateOnTaxOverridePerEmp", "iAction", "1", "emp_count", "3", "user_1", "2", "percent_1", "10",
			"save_1", "1", "user_2", "3", "percent_2", "150", "save_2", "1", "emp_id_2", "EMP-2").contains("less than 100"));
		// One row of 13 lines: EMP-1's, with its 10 at index 7. EMP-2's 150 got no row.
		List<String> l = list("operateOnTaxOverridePerEmp", "iAction", "4", "with_schedule", "1");
		assertEquals(13, l.size());
		assertEquals("EMP-1", l.get(1));
		assertEquals(10.0, Double.parseDouble(l.get(7)), 0.001);
		// As in every per-employee call in this class, emp_count is one more than the number of
		// numbered rows sent, here 2 for row 1. Saving again changes the existing override, which
		// the table then holds as 12.5000.
		ok("operateOnTaxOverridePerEmp", "iAction", "1", "with_schedule", "1", "emp_count", "2", "user_1", "2",
			"percent_1", "12.5", "save_1", "1");
		assertEquals("12.5000", h.value("select percent_set from pr_emp_tax_override where user_index = 2"));
	}

	// ---------------------------------------------------------------- contributions

	@Test
	public void sssTable() throws Exception {
		// Each total is the sum of the three shares: 70.70 + 10 + 33.30 = 114, and 106 + 10 + 50 =
		// 166.
		ok("operateOnSSSTable", "iAction", "1", "range_1", "1000", "range_2", "1250", "sal_credit", "1000",
			"e_ss", "70.70", "e_ec", "10", "e_ss_", "33.30", "imp_date", "01/01/2025");
		ok("operateOnSSSTable", "iAction", "1", "range_1", "1250", "range_2", "1750", "sal_credit", "1500",
			"e_ss", "106", "e_ec", "10", "e_ss_", "50", "imp_date", "01/01/2025");
		// The range 1,100 to 1,300 crosses both rows already saved.
		assertEquals("Can't create duplicate entry.", refused("operateOnSSSTable", "iAction", "1", "range_1", "1100",
			"range_2", "1300", "sal_credit", "1000", "e_ss", "1", "e_ec", "1", "e_ss_", "1", "imp_date", "01/01/2025"));
		// The first line is the date, then ten lines per row. The first row's upper bound, entered
		// as 1250, shows as 1,249.99 beside the next row's 1,250 start.
		List<String> l = list("operateOnSSSTable", "iAction", "4");
		assertEquals(21, l.size());
		assertEquals("01/01/2025", l.get(0));
		assertEquals(114.0, Double.parseDouble(l.get(8)), 0.001);
		assertEquals("1,000.00 - 1,249.99", l.get(10));
		assertEquals(166.0, Double.parseDouble(l.get(18)), 0.001);
	}

	@Test
	public void philhealthTable() throws Exception {
		// The personal and employer shares add up: 137.50 + 137.50 = 275, read at index 7.
		ok("operateOnPHTable", "iAction", "1", "range_1", "0", "range_2", "10000", "sal_base", "10000", "ps", "137.50",
			"es", "137.50", "imp_date", "01/01/2025", "sal_bracket", "1");
		// A row with no range_2 is refused unless the checkbox field is sent. With it, the next
		// add is accepted and listed as "10,000.01 and up".
		assertTrue(refused("operateOnPHTable", "iAction", "1", "range_1", "40000", "sal_base", "40000", "ps", "550",
			"es", "550", "imp_date", "01/01/2025", "sal_bracket", "2").startsWith("Please enter value for range2"));
		ok("operateOnPHTable", "iAction", "1", "range_1", "10000.01", "checkbox", "1", "sal_base", "40000", "ps", "550",
			"es", "550", "imp_date", "01/01/2025", "sal_bracket", "2");
		List<String> l = list("operateOnPHTable", "iAction", "4");
		assertEquals(21, l.size());
		assertEquals(275.0, Double.parseDouble(l.get(7)), 0.001);
		assertEquals("10,000.00 and below", l.get(9));
		assertEquals("10,000.01 and up", l.get(19));
	}

	@Test
	public void pagibigTable() throws Exception {
		// rate form: 2% of basic each; a fixed employer share is capped at its maximum
		ok("operateOnPBIGTable", "iAction", "1", "tot_contribution", "4", "con_unit", "0", "pecent_", "1", "share_e", "2",
			"share_e_unit", "0", "share_self", "2", "share_self_unit", "0", "imp_date", "01/01/2024",
			"max_share_e", "100", "max_share_self", "100");
		// With con_unit 1 this row is a fixed 300 total, and its employer share shows as 100.00 at
		// index 2.
		ok("operateOnPBIGTable", "iAction", "1", "tot_contribution", "300", "con_unit", "1", "pecent_", "0", "share_e", "150",
			"share_e_unit", "1", "share_self", "100", "share_self_unit", "1", "imp_date", "01/01/2025",
			"max_share_e", "100", "max_share_self", "100");
		// These are the 2024 row's exact settings on the 2025 date, so the duplicate is found by
		// date.
		assertEquals("Can't create duplicate entry.", refused("operateOnPBIGTable", "iAction", "1", "tot_contribution", "4",
			"con_unit", "0", "pecent_", "1", "share_e", "2", "share_e_unit", "0", "share_self", "2", "share_self_unit", "0",
			"imp_date", "01/01/2025", "max_share_e", "100", "max_share_self", "100"));
		// Fourteen lines, seven per row, newest first: the 2025 fixed row, then the 2024 rate row,
		// whose text is at index 8.
		List<String> l = list("operateOnPBIGTable", "iAction", "4");
		assertEquals(14, l.size());
		assertEquals("100.00 Fixed amount", l.get(2));
		assertEquals("4.00% of Basic Monthly Salary", l.get(8));

		// bracket form on the same table
		h.sql("delete from pr_pbigtable");
		// With no range_1 the bracket starts at 0.00, shown as "0.00 to 1,500.00". Its shares, 2 +
		// 1, are listed as 3.00 at index 5. The second bracket has no range_2 and is listed as
		// "and above".
		ok("operateOnPBIGTableNew", "iAction", "1", "range_2", "1,500", "share_e", "2", "share_self", "1",
			"imp_date", "01/01/2025", "max_share_e", "100", "max_share_self", "100");
		ok("operateOnPBIGTableNew", "iAction", "1", "range_1", "1500.01", "share_e", "2", "share_self", "2",
			"imp_date", "01/01/2025", "max_share_e", "100", "max_share_self", "100");
		// The range 1,000 to 2,000 crosses both brackets.
		assertEquals("Can't create overlapping amount.", refused("operateOnPBIGTableNew", "iAction", "1", "range_1", "1000",
			"range_2", "2000", "share_e", "2", "share_self", "2", "imp_date", "01/01/2025", "max_share_e", "100",
			"max_share_self", "100"));
		l = list("operateOnPBIGTableNew", "iAction", "4");
		assertEquals(16, l.size());
		assertEquals("0.00 to 1,500.00", l.get(2));
		assertEquals("3.00", l.get(5));
		assertEquals("1,500.01 and above", l.get(10));
	}

	@Test
	public void peraaTable() throws Exception {
		// With con_unit 0 and percent_ 1, 7 is listed as a percentage. con_unit 0 with percent_ 0
		// is refused, while con_unit 1 with percent_ 0 saves a fixed 500. Two rows of three lines,
		// newest first.
		ok("operateOnPERAATable", "iAction", "1", "tot_contribution", "7", "con_unit", "0", "percent_", "1", "imp_date", "01/01/2024");
		assertEquals("Invalid Setting", refused("operateOnPERAATable", "iAction", "1", "tot_contribution", "7",
			"con_unit", "0", "percent_", "0", "imp_date", "01/01/2025"));
		ok("operateOnPERAATable", "iAction", "1", "tot_contribution", "500", "con_unit", "1", "percent_", "0", "imp_date", "01/01/2025");
		List<String> l = list("operateOnPERAATable", "iAction", "4");
		assertEquals(6, l.size());
		assertEquals("500.00 Fixed amount", l.get(1));
		assertEquals("7.00% of Basic Monthly Salary", l.get(4));
	}

	@Test
	public void gsisTable() throws Exception {
		// The same array is sent twice, so the second add is the duplicate. Its EC share, a fixed
		// 100 with a max of 50, is listed as 50.00.
		String[] astrForm = {"iAction", "1", "tot_contribution", "21", "con_unit", "0", "percent_", "1", "share_ps", "9",
			"share_ps_unit", "0", "max_share_ps", "1000", "share_gs", "12", "share_gs_unit", "0", "max_share_gs", "1000",
			"gsis_ec", "100", "gsis_ec_unit", "1", "max_gsis_ec", "50", "imp_date", "01/01/2025"};
		ok("operateOnGSISTable", astrForm);
		assertEquals("Can't create duplicate entry.", refused("operateOnGSISTable", astrForm));
		List<String> l = list("operateOnGSISTable", "iAction", "4");
		assertEquals(9, l.size());
		assertEquals("21.00% of Basic Monthly Salary", l.get(1));
		assertEquals("9.00%", l.get(2));
		assertEquals("50.00 Fixed amount", l.get(7));
	}

	@Test
	public void contributionBasis() throws Exception {
		// Even before any save, the listing has a value for each basis. After 1, 3, 1 and 4 are
		// sent, GSIS reads back as 3, not 4.
		assertEquals(java.util.Arrays.asList("SSS_BASIS", "3", "PHIC_BASIS", "2", "PERAA_BASIS", "2", "GSIS_BASIS", "2"),
			list("operateOnContributionBasis", "iAction", "3"));
		ok("operateOnContributionBasis", "iAction", "1", "sss_basis", "1", "phic_basis", "3", "peraa_basis", "1", "gsis_basis", "4");
		assertEquals(java.util.Arrays.asList("SSS_BASIS", "1", "PHIC_BASIS", "3", "PERAA_BASIS", "1", "GSIS_BASIS", "3"),
			list("operateOnContributionBasis", "iAction", "3"));
		// Only sss_basis is sent, and its non-numeric value alone gets the refusal.
		assertEquals("Invalid contribution basis", refused("operateOnContributionBasis", "iAction", "1", "sss_basis", "x"));
	}

	@Test
	public void scheduleOfDeduction() throws Exception {
		// Benefits 10 and 11 are both named Rice, with sub types RS and RL.
		seedBenefits();
		ok("operateOnSchDeduction", "iAction", "1", "dType", "2", "sal_p", "1");
		// Only sal_p differs from the saved row, so the period does not make the entry distinct.
		assertEquals("Can't create duplicate entry.", refused("operateOnSchDeduction", "iAction", "1", "dType", "2", "sal_p", "2"));
		// Of the two seeded benefits, only 10 comes back: index, name and sub type.
		assertEquals(java.util.Arrays.asList("10", "Rice", "RS"), list("getBenefitInfo"));
		ok("operateOnSchDeduction", "iAction", "1", "dType", "5", "b_index", "10", "sal_p", "2");
		assertEquals("Benefit information not found.", refused("operateOnSchDeduction", "iAction", "1", "dType", "5", "sal_p", "2"));
		// Five lines per row. The SSS row has null name and sub type, and sal_p 1 and 2 show as
		// "1st Period" and "Last Period".
		List<String> l = list("operateOnSchDeduction", "iAction", "4");
		assertEquals(java.util.Arrays.asList("SSS", "null", "null", "1st Period"), l.subList(1, 5));
		assertEquals(java.util.Arrays.asList("Benefit", "Rice", "RS", "Last Period"), l.subList(6, 10));
	}

	// ---------------------------------------------------------------- allowances, additional pay, rates

	@Test
	public void colaEcola() throws Exception {
		// COLA runs from January to June. A second COLA starting in March falls inside it and is
		// refused.
		ok("operateOnColaEcola", "iAction", "1", "is_cola", "1", "date_from", "01/01/2025", "date_to", "06/30/2025",
			"cola_month", "1000.50", "cola_daily", "38.48", "deduct_absent", "0");
		assertTrue(refused("operateOnColaEcola", "iAction", "1", "is_cola", "1", "date_from", "03/01/2025",
			"cola_month", "900", "deduct_absent", "0").startsWith("COLA/ECOLA for the date(s)"));
		// A non-COLA allowance with only a daily amount and no end date is accepted. One with
		// neither a daily nor a monthly amount is refused with the daily message.
		ok("operateOnColaEcola", "iAction", "1", "is_cola", "0", "allowance_name", "Rice", "sub_type", "RA",
			"cola_daily", "20", "deduct_absent", "1", "is_taxable", "1", "date_from", "01/01/2025");
		assertEquals("Please enter value for daily", refused("operateOnColaEcola", "iAction", "1", "is_cola", "0",
			"allowance_name", "Meal", "deduct_absent", "1"));
		// The monthly 1000.50 comes back with a comma. In the non-COLA listing, index 0 is the row
		// index reused for the edit, and index 1 is the date written out in words.
		List<String> l = list("operateOnColaEcola", "iAction", "4", "is_cola", "1");
		assertEquals(20, l.size());
		assertEquals("1,000.50", l.get(3));
		l = list("operateOnColaEcola", "iAction", "4", "is_cola", "0");
		assertEquals("Rice", l.get(6));
		assertEquals("January 1, 2025", l.get(1));
		// The edit changes the daily amount, and the single-row read shows it at index 4.
		ok("operateOnColaEcola", "iAction", "2", "info_index", l.get(0), "is_cola", "0", "allowance_name", "Rice",
			"sub_type", "RA", "cola_daily", "25.75", "deduct_absent", "1");
		assertEquals("25.75", list("operateOnColaEcola", "iAction", "3", "is_cola", "0", "info_index", l.get(0)).get(4));
	}

	@Test
	public void allowanceSetting() throws Exception {
		// The Load type is reused below. Its January setting has no end date, so a June start for
		// it overlaps.
		String strCola = addAllowanceType("Load");
		ok("operateOnAllowanceSetting", "iAction", "1", "cola_ecola_index", strCola, "date_from", "01/01/2025",
			"emp_id", "EMP-1");
		// one setting an allowance and period
		assertTrue(refused("operateOnAllowanceSetting", "iAction", "1", "cola_ecola_index", strCola, "date_from", "06/01/2025",
			"employee_category", "1").startsWith("Allowance for the date(s)"));
		ok("operateOnAllowanceSetting", "iAction", "1", "cola_ecola_index", addAllowanceType("Overload"), "date_from", "01/01/2025",
			"employee_category", "1", "pt_ft", "1", "load_hour_con", "0", "load_hour", "10", "load_hour_to", "20");
		ok("operateOnAllowanceSetting", "iAction", "1", "cola_ecola_index", addAllowanceType("Lab"), "date_from", "01/01/2025",
			"sub_index", "7");
		// With load_hour_con 0, a load_hour without load_hour_to is refused.
		assertEquals("Please enter load hour to value", refused("operateOnAllowanceSetting", "iAction", "1",
			"cola_ecola_index", strCola, "date_from", "01/01/2026", "employee_category", "1", "load_hour_con", "0", "load_hour", "10"));
		// Three rows of 21 lines. The Load row for EMP-1 has the ID at 16 and the name at 17. The
		// Overload row holds category, status, condition and the hours 10 to 20 at 26–30, in
		// four-decimal form.
		List<String> l = list("operateOnAllowanceSetting", "iAction", "4");
		assertEquals(63, l.size());
		assertEquals("EMP-1", l.get(16));
		assertEquals("Load", l.get(17));
		assertEquals(java.util.Arrays.asList("1", "1", "0.0000", "10.0000", "20.0000"), l.subList(26, 31));
	}

	@Test
	public void addMonthPay() throws Exception {
		// Fourteen months for 2024. Eleven is below the minimum of 12, and a June 2024 start falls
		// inside the 2024 row.
		ok("operateOnAddMonthPay", "iAction", "1", "date_from", "01/01/2024", "date_to", "12/31/2024", "add_month_pay", "14");
		assertEquals("Number of months should not be less than 12", refused("operateOnAddMonthPay", "iAction", "1",
			"date_from", "01/01/2025", "add_month_pay", "11"));
		assertTrue(refused("operateOnAddMonthPay", "iAction", "1", "date_from", "06/01/2024", "add_month_pay", "13")
			.contains("Overlapping"));
		ok("operateOnAddMonthPay", "iAction", "1", "date_from", "01/01/2025", "add_month_pay", "13");
		// Two rows of four lines, oldest first. Index 6 is the open 2025 row's missing end date,
		// listed as "null".
		List<String> l = list("operateOnAddMonthPay", "iAction", "4");
		assertEquals(8, l.size());
		assertEquals("14.00", l.get(3));
		assertEquals("null", l.get(6));
	}

	@Test
	public void maxNonTaxable() throws Exception {
		// A closed 2023 row and an open 2024 row are saved, and a zero amount is refused. Listed
		// oldest first, four lines per row.
		ok("operateOnMaxNonTax", "iAction", "1", "date_from", "01/01/2023", "date_to", "12/31/2023", "max_non_tax", "82000");
		ok("operateOnMaxNonTax", "iAction", "1", "date_from", "01/01/2024", "max_non_tax", "90000");
		assertTrue(refused("operateOnMaxNonTax", "iAction", "1", "date_from", "01/01/2025", "max_non_tax", "0")
			.contains("greater than 0"));
		List<String> l = list("operateOnMaxNonTax", "iAction", "4");
		assertEquals(8, l.size());
		assertEquals("82,000.00", l.get(3));
		assertEquals("90,000.00", l.get(7));
	}

	@Test
	public void monthPayComponents() throws Exception {
		seedBenefits();
		// Two 2025 rows for salary_type 0 with different benefits are accepted. A salary_type 1
		// row for the same year is then refused as existing.
		ok("operateOnMonthPayComp", "iAction", "1", "year", "2025", "salary_type", "0", "obi", "1", "benefit_index", "10");
		ok("operateOnMonthPayComp", "iAction", "1", "year", "2025", "salary_type", "0", "obi", "0", "benefit_index", "11");
		assertTrue(refused("operateOnMonthPayComp", "iAction", "1", "year", "2025", "salary_type", "1")
			.contains("already exists"));
		// Six lines per row. The first shows year, type, obi, benefit and the sub type RS. The
		// second lists null for year and type.
		List<String> l = list("operateOnMonthPayComp", "iAction", "4", "year", "2025");
		assertEquals(12, l.size());
		assertEquals(java.util.Arrays.asList("2025", "0", "1", "10", "RS"), l.subList(1, 6));
		assertEquals(java.util.Arrays.asList("null", "null", "0", "11"), l.subList(7, 11));
	}

	@Test
	public void grossIncomeDeductions() throws Exception {
		// deduct_gross 1 and 2 go in for 2025, and repeating 1 is refused.
		ok("operateOnGrossIncDeduct", "iAction", "1", "year", "2025", "deduct_gross", "1");
		ok("operateOnGrossIncDeduct", "iAction", "1", "year", "2025", "deduct_gross", "2");
		assertTrue(refused("operateOnGrossIncDeduct", "iAction", "1", "year", "2025", "deduct_gross", "1").contains("already exist"));
		List<String> l = list("operateOnGrossIncDeduct", "iAction", "4", "year", "2025");
		assertEquals(java.util.Arrays.asList("2025", "1"), l.subList(1, 3));
		assertEquals(java.util.Arrays.asList("null", "2"), l.subList(4, 6));
		// Index 3 is the second row's index, and the edit changes its value to 3.
		ok("operateOnGrossIncDeduct", "iAction", "2", "info_index", l.get(3), "year", "2025", "deduct_gross", "3");
		assertEquals("3", list("operateOnGrossIncDeduct", "iAction", "4").get(5));
	}

	@Test
	public void overtimeRate() throws Exception {
		// A repeated date is refused whatever the rates. Newest first: 1.69 at index 2 and the
		// 2024 date at index 7.
		ok("operateOnOTRate", "iAction", "1", "RW_RU_VAL", "1.25", "RD_RU_VAL", "1.3", "imp_date", "01/01/2024");
		ok("operateOnOTRate", "iAction", "1", "RW_RU_VAL", "1.5", "RD_RU_VAL", "1.69", "imp_date", "01/01/2025");
		assertEquals("Can't create duplicate dates.", refused("operateOnOTRate", "iAction", "1", "RW_RU_VAL", "2",
			"imp_date", "01/01/2025"));
		List<String> l = list("operateOnOTRate", "iAction", "4");
		assertEquals(8, l.size());
		assertEquals(1.69, Double.parseDouble(l.get(2)), 0.0001);
		assertEquals("01/01/2024", l.get(7));
	}

	@Test
	public void salaryStep() throws Exception {
		// "10,000" for step 1 is refused, though other jobs here accept thousands commas, so it is
		// replaced by 10000 before the adds.
		String[] astrSteps = {"step1", "10,000", "step2", "10250.50", "step3", "10500"};
		assertEquals("Invalid value for step 1.", refused("operateOnSalaryStep",
			concat(astrSteps, "iAction", "1", "effective_date", "01/01/2025", "salary_grade", "1")));
		astrSteps[1] = "10000";
		// Grades 1 and 2 share a date, but a second grade 1 on that date is refused.
		ok("operateOnSalaryStep", concat(astrSteps, "iAction", "1", "effective_date", "01/01/2025", "salary_grade", "1"));
		ok("operateOnSalaryStep", concat(astrSteps, "iAction", "1", "effective_date", "01/01/2025", "salary_grade", "2"));
		assertTrue(refused("operateOnSalaryStep", concat(astrSteps, "iAction", "1", "effective_date", "01/01/2025",
			"salary_grade", "1")).startsWith("A valid salary grade"));
		// Two rows of 13 lines. Step 2's 10250.50 reads back as 10250.5 at index 4. Deleting the
		// first row leaves 13 lines.
		List<String> l = list("operateOnSalaryStep", "iAction", "4");
		assertEquals(26, l.size());
		assertEquals(10250.5, Double.parseDouble(l.get(4)), 0.001);
		assertEquals("null", l.get(6));
		// a delete needs only the row (it used to go on into the add checks)
		ok("operateOnSalaryStep", "iAction", "0", "info_index", l.get(0));
		assertEquals(13, list("operateOnSalaryStep", "iAction", "4").size());
	}

	@Test
	public void stepIncrementRules() throws Exception {
		// Steps 3 and 5 on the same date are both accepted. The third add sends no step and gets
		// the message shown; its status is not checked, only the first line of the body.
		ok("operateOnSalaryStepMgmt", "iAction", "1", "effective_date", "01/01/2025", "step", "3", "condition_setting", "1",
			"eligibility", "3", "eligibility_unit", "1", "apply_setting", "0");
		ok("operateOnSalaryStepMgmt", "iAction", "1", "effective_date", "01/01/2025", "step", "5", "condition_setting", "1",
			"eligibility", "2", "eligibility_unit", "1", "apply_setting", "0");
		assertEquals("Cannot have more than one step setting on the same date ", h.call("/PayrollConfig/operateOnSalaryStepMgmt",
			"iAction", "1", "effective_date", "01/01/2025", "condition_setting", "1", "eligibility", "2",
			"eligibility_unit", "1", "apply_setting", "0").lines().get(0));
		// Seven lines per row, so deleting the first row leaves seven.
		List<String> l = list("operateOnSalaryStepMgmt", "iAction", "4");
		assertEquals(14, l.size());
		ok("operateOnSalaryStepMgmt", "iAction", "0", "info_index", l.get(0));
		assertEquals(7, list("operateOnSalaryStepMgmt", "iAction", "4").size());
	}

	@Test
	public void minimumDailyRate() throws Exception {
		// "1,250.50" is accepted, and a second 2024 row is refused. Newest first, with 610 shown
		// as 610.00.
		ok("operateOnMinDailyRate", "iAction", "1", "rate", "1,250.50", "imp_date", "01/01/2025");
		ok("operateOnMinDailyRate", "iAction", "1", "rate", "610", "imp_date", "01/01/2024");
		assertEquals("Can't create duplicate entry.", refused("operateOnMinDailyRate", "iAction", "1", "rate", "700",
			"imp_date", "01/01/2024"));
		List<String> l = list("operateOnMinDailyRate", "iAction", "4");
		assertEquals(java.util.Arrays.asList("1,250.50", "01/01/2025"), l.subList(1, 3));
		assertEquals("610.00", l.get(4));
	}

	@Test
	public void cashGiftTypes() throws Exception {
		// "5,000" is accepted and listed as 5,000.00. A repeated name and a non-numeric amount are
		// refused.
		ok("operateOnCashGift", "iAction", "1", "gift_name", "Christmas", "amount", "5,000");
		ok("operateOnCashGift", "iAction", "1", "gift_name", "Anniversary", "amount", "1000");
		assertEquals("Can't create duplicate entry.", refused("operateOnCashGift", "iAction", "1", "gift_name", "Christmas", "amount", "1"));
		assertEquals("Please enter a valid cash gift amount", refused("operateOnCashGift", "iAction", "1", "gift_name", "Bonus", "amount", "abc"));
		List<String> l = list("operateOnCashGift", "iAction", "4");
		assertEquals(java.util.Arrays.asList("5,000.00", "Christmas"), l.subList(1, 3));
		assertEquals("Anniversary", l.get(5));
	}

	@Test
	public void assignCashGift() throws Exception {
		ok("operateOnCashGift", "iAction", "1", "gift_name", "Christmas", "amount", "5000");
		// Index 0 of the listing is the gift's index.
		String strGift = list("operateOnCashGift", "iAction", "4").get(0);
		assertEquals("Please select Gift name", refused("operateOnUserGiftSetting", "iAction", "1", "gift_index", "x"));
		// only employees with 5 years of service
		ok("operateOnUserGiftSetting", "iAction", "1", "gift_index", strGift, "eligibility", "5", "eligibility_unit", "1");
		List<String> l = list("operateOnUserGiftSetting", "iAction", "4", "with_schedule", "1");
		assertEquals(10, l.size());
		assertEquals("EMP-1", l.get(1));
		assertEquals("Christmas", l.get(8));
		assertEquals("EMP-2", list("operateOnUserGiftSetting", "iAction", "4").get(1));
		// After this delete the scheduled listing returns no lines, while salaryFloor's empty
		// listing is refused instead.
		ok("operateOnUserGiftSetting", "iAction", "0", "info_index", "2");
		assertEquals(0, list("operateOnUserGiftSetting", "iAction", "4", "with_schedule", "1").size());
	}

	@Test
	public void salaryFloor() throws Exception {
		// EMP-2's amount of 0 saves nothing: the scheduled listing has only EMP-1's row of nine
		// lines.
		ok("operateOnSalaryFloor", "iAction", "1", "emp_count", "3", "user_1", "2", "amount_1", "8000", "save_1", "1",
			"user_2", "3", "amount_2", "0", "save_2", "1");
		List<String> l = list("operateOnSalaryFloor", "iAction", "4", "with_schedule", "1");
		assertEquals(9, l.size());
		assertEquals("EMP-1", l.get(1));
		assertEquals(8000.0, Double.parseDouble(l.get(7)), 0.001);
		// Saving EMP-1 again replaces 8000 with 9000.
		ok("operateOnSalaryFloor", "iAction", "1", "with_schedule", "1", "emp_count", "2", "user_1", "2", "amount_1", "9000", "save_1", "1");
		assertEquals(9000.0, Double.parseDouble(list("operateOnSalaryFloor", "iAction", "4", "with_schedule", "1").get(7)), 0.001);
		// The delete goes through the same per-employee form. Afterwards the scheduled listing is
		// refused with "No record found".
		ok("operateOnSalaryFloor", "iAction", "0", "with_schedule", "1", "emp_count", "2", "user_1", "2", "save_1", "1");
		assertEquals("No record found", refused("operateOnSalaryFloor", "iAction", "4", "with_schedule", "1"));
	}

	// ---------------------------------------------------------------- sheet structure and calendars

	@Test
	public void payrollSheetGroups() throws Exception {
		seedBenefits();
		String strCola = addAllowanceType("Transport");
		// ALLOW takes order 1, so BEN is refused there and takes order 2.
		ok("operateOnGroupMapping", "iAction", "1", "dType", "7", "allowance_index", strCola, "group_name", "ALLOW",
			"order_no", "1", "item_type", "0");
		assertEquals("Order number already assigned to another group", refused("operateOnGroupMapping", "iAction", "1",
			"dType", "3", "cont_index", "10", "group_name", "BEN", "order_no", "1", "item_type", "0"));
		ok("operateOnGroupMapping", "iAction", "1", "dType", "3", "cont_index", "10", "group_name", "BEN", "order_no", "2",
			"item_type", "0");
		// Ten lines per row. A benefit is shown as name and sub type, "Rice(RS)". Deleting the
		// first row leaves ten lines.
		List<String> l = list("operateOnGroupMapping", "iAction", "4", "item_type", "0");
		assertEquals(20, l.size());
		assertEquals(java.util.Arrays.asList("ALLOW", "Transport", "1"), l.subList(1, 4));
		assertEquals(java.util.Arrays.asList("BEN", "Rice(RS)", "2"), l.subList(11, 14));
		ok("operateOnGroupMapping", "iAction", "0", "info_index", l.get(0));
		assertEquals(10, list("operateOnGroupMapping", "iAction", "4", "item_type", "0").size());
	}

	@Test
	public void employerOfficeMapping() throws Exception {
		// Employer 1 is seeded directly, then mapped once to the college and once to the
		// department. Sending neither is refused.
		h.sql("insert into pr_employer_profile (employer_index, employer_name, is_del) values (1, 'Main Campus', 0)");
		ok("operateOnOfficeMapping", "iAction", "1", "employer_index", "1", "c_index", "1");
		ok("operateOnOfficeMapping", "iAction", "1", "employer_index", "1", "d_index", "1");
		assertEquals("Select an office", refused("operateOnOfficeMapping", "iAction", "1", "employer_index", "1"));
		// Four lines per row, so deleting one leaves four.
		List<String> l = list("operateOnOfficeMapping", "iAction", "4");
		assertEquals(8, l.size());
		assertTrue(l.contains("Engineering") && l.contains("Civil"));
		ok("operateOnOfficeMapping", "iAction", "0", "info_index", l.get(0));
		assertEquals(4, list("operateOnOfficeMapping", "iAction", "4").size());
	}

	@Test
	public void employeeTermType() throws Exception {
		// EMP-1 gets term type 2, shown at index 7 of the scheduled listing. EMP-2, who has no
		// term type, is listed without a schedule.
		ok("operateOnEmpTerm", "iAction", "1", "emp_count", "2", "user_1", "2", "save_1", "1", "term_type", "2");
		List<String> l = list("operateOnEmpTerm", "iAction", "4", "with_schedule", "1");
		assertEquals(10, l.size());
		assertEquals("EMP-1", l.get(1));
		assertEquals("2", l.get(7));
		assertEquals("EMP-2", list("operateOnEmpTerm", "iAction", "4").get(1));
		// A non-numeric search_term_type is refused.
		assertEquals("Invalid term type", refused("operateOnEmpTerm", "iAction", "4", "with_schedule", "1", "search_term_type", "x"));
	}

	@Test
	public void termDates() throws Exception {
		// Terms 1 and 2 cover 2024–2025. Term 3 starts in March 2025, before term 2 ends on March
		// 31, and is refused.
		ok("operateOnSemInclusiveDates", "iAction", "1", "term_type", "1", "term", "1", "date_from", "06/01/2024",
			"date_to", "10/31/2024", "max_units", "24", "sy_from", "2024", "sy_to", "2025");
		ok("operateOnSemInclusiveDates", "iAction", "1", "term_type", "1", "term", "2", "date_from", "11/01/2024",
			"date_to", "03/31/2025", "max_units", "24", "sy_from", "2024", "sy_to", "2025");
		assertEquals("Overlapping date found", refused("operateOnSemInclusiveDates", "iAction", "1", "term_type", "1",
			"term", "3", "date_from", "03/01/2025", "date_to", "05/31/2025", "max_units", "9", "sy_from", "2024", "sy_to", "2025"));
		// Eight lines per row, so index 8 is the second row's index. The edit's 21 max units read
		// back as 21.0000.
		List<String> l = list("operateOnSemInclusiveDates", "iAction", "4");
		assertEquals(16, l.size());
		ok("operateOnSemInclusiveDates", "iAction", "2", "info_index", l.get(8), "term_type", "1", "term", "2",
			"date_from", "11/01/2024", "date_to", "03/31/2025", "max_units", "21", "sy_from", "2024", "sy_to", "2025");
		assertEquals("21.0000", list("operateOnSemInclusiveDates", "iAction", "3", "info_index", l.get(8)).get(5));
	}

	@Test
	public void lateConversion() throws Exception {
		// 15 and 30 minutes share a date. Another 15 on that date is refused, and zero minutes is
		// refused.
		ok("operateOnLateConversion", "iAction", "1", "date_from", "01/01/2025", "late_mins", "15", "conversion", "0.25");
		ok("operateOnLateConversion", "iAction", "1", "date_from", "01/01/2025", "late_mins", "30", "conversion", "0.5");
		assertEquals("There is already a setting for the date", refused("operateOnLateConversion", "iAction", "1",
			"date_from", "01/01/2025", "late_mins", "15", "conversion", "1"));
		assertEquals("Please enter number of minutes", refused("operateOnLateConversion", "iAction", "1",
			"date_from", "01/01/2025", "late_mins", "0", "conversion", "1"));
		List<String> l = list("operateOnLateConversion", "iAction", "4");
		assertEquals(24, l.size());
		// The first row shows 15 minutes and a 0.25 conversion in four-decimal form.
		assertEquals(java.util.Arrays.asList("15.0000", "0.2500", "1", "2"), l.subList(1, 5));
	}

	@Test
	public void transmittalBanks() throws Exception {
		// The second bank, saved without is_allowed, gets 0 and is listed first. The edit sets it
		// to 1, read back at index 2.
		ok("operateOnTransmittalBanks", "iAction", "1", "bank_name", "BDO", "is_allowed", "1");
		ok("operateOnTransmittalBanks", "iAction", "1", "bank_name", "Metrobank");
		assertEquals("Can't create duplicate entry.", refused("operateOnTransmittalBanks", "iAction", "1", "bank_name", "BDO"));
		List<String> l = list("operateOnTransmittalBanks", "iAction", "4");
		assertEquals(java.util.Arrays.asList("Metrobank", "0"), l.subList(1, 3));
		ok("operateOnTransmittalBanks", "iAction", "2", "info_index", l.get(0), "bank_name", "Metrobank", "is_allowed", "1");
		assertEquals("1", list("operateOnTransmittalBanks", "iAction", "3", "info_index", l.get(0)).get(2));
	}

	@Test
	public void collegeDeptGroups() throws Exception {
		// Group 1 is seeded. Department 2, Registrar, has c_index 0, so it is added to the group
		// on its own.
		h.sql("insert into pr_neu_college_dept_group (col_dept_grp_index, group_name) values (1, 'Group A')",
			"insert into department (d_index, d_name, c_index, is_del) values (2, 'Registrar', 0, 0)");
		ok("operateCollegeDeptGroupNameNEU", "iAction", "1", "group_name", "1", "c_index", "1");
		ok("operateCollegeDeptGroupNameNEU", "iAction", "1", "group_name", "1", "d_index", "2");
		assertEquals("Cannot update group index. Information already used.", refused("operateCollegeDeptGroupNameNEU",
			"iAction", "1", "group_name", "1", "c_index", "1"));
		// Civil is absent although its college was added, since only mapped entries are listed.
		// The delete takes strInfoIndex and strIsCollege instead of info_index.
		List<String> l = list("operateCollegeDeptGroupNameNEU", "iAction", "4");
		assertEquals(10, l.size());
		assertTrue(l.contains("Engineering") && l.contains("Registrar") && !l.contains("Civil"));
		ok("operateCollegeDeptGroupNameNEU", "iAction", "0", "strInfoIndex", "1", "strIsCollege", "1");
		assertEquals(5, list("operateCollegeDeptGroupNameNEU", "iAction", "4").size());
	}

	// ---------------------------------------------------------------- edit and delete paths

	@Test
	public void editsAndDeletes_contributionTables() throws Exception {
		// an SSS edit recomputes the total of the three shares
		ok("operateOnSSSTable", "iAction", "1", "range_1", "1000", "range_2", "1250", "sal_credit", "1000",
			"e_ss", "70", "e_ec", "10", "e_ss_", "30", "imp_date", "01/01/2025");
		// Index 0 is the date line, so index 1 is the SSS row's index. The edit makes the total 80
		// + 10 + 40 = 130.
		String strSSS = list("operateOnSSSTable", "iAction", "4").get(1);
		ok("operateOnSSSTable", "iAction", "2", "info_index", strSSS, "range_1", "1000", "range_2", "1250", "sal_credit", "1000",
			"e_ss", "80", "e_ec", "10", "e_ss_", "40", "imp_date", "01/01/2025");
		assertEquals(130.0, Double.parseDouble(list("operateOnSSSTable", "iAction", "3", "info_index", strSSS).get(8)), 0.001);
		// a tax bracket saved unchanged does not clash with itself, but an edit into another bracket does
		ok("operateOnTaxTable", "iAction", "1", "range_1", "10000", "range_1_con", "1", "range_2", "30000",
			"range_2_con", "0", "tax1", "500", "tax2", "10");
		ok("operateOnTaxTable", "iAction", "1", "range_1", "30000", "range_1_con", "1", "range_2", "70000",
			"range_2_con", "0", "tax1", "2500", "tax2", "15");
		// Index 0 is the first listed bracket's index, which is then saved with the same range.
		// Raising its upper bound to 50,000 crosses the 30,000–70,000 bracket.
		String strTax = list("operateOnTaxTable", "iAction", "4").get(0);
		ok("operateOnTaxTable", "iAction", "2", "info_index", strTax, "range_1", "10000", "range_1_con", "1", "range_2", "30000",
			"range_2_con", "0", "tax1", "600", "tax2", "10");
		assertEquals("Can't create duplicate entry.", refused("operateOnTaxTable", "iAction", "2", "info_index", strTax,
			"range_1", "10000", "range_1_con", "1", "range_2", "50000", "range_2_con", "0", "tax1", "600", "tax2", "10"));
		// deleted rows leave the lists
		ok("operateOnPHTable", "iAction", "1", "range_1", "0", "range_2", "10000", "sal_base", "10000", "ps", "137.50",
			"es", "137.50", "imp_date", "01/01/2025", "sal_bracket", "1");
		// Deleting the only PhilHealth row makes the listing refused. A delete without info_index
		// is refused too.
		ok("operateOnPHTable", "iAction", "0", "info_index", list("operateOnPHTable", "iAction", "4").get(1));
		assertEquals("Philhealth table information is not created yet.", refused("operateOnPHTable", "iAction", "4"));
		assertEquals("Invalid reference. Please try again.", refused("operateOnPHTable", "iAction", "0"));
	}

	// ---------------------------------------------------------------- bonus (shared with PRAddlPay)

	/** A fixed-amount bonus entered through PRAddlPay's own job; returns its pay_index. */
	private String addBonus(String strName, String strAmount) throws Exception {
		// The bonus is added through PRAddlPay for 2025, January to June, and its index is read
		// back by name.
		Harness.Result r = h.call("/PRAddlPay/operateOnAddlMonthPay", "iAction", "1", "year", "2025", "pay_name", strName,
			"procedure", "0", "amount", strAmount, "month_fr", "1", "month_to", "6", "eligibility", "0", "eligibility_unit", "1");
		assertEquals(r.toString(), 200, r.status);
		return h.value("select pay_index from pr_addl_pay_mgmt where pay_name = '" + strName + "'");
	}

	@Test
	public void bonusEmployeeList() throws Exception {
		// "1,500" is accepted, and both seeded employees get a row of 1500.
		String strPay = addBonus("Mid-year", "1,500");
		ok("OperateOnBonusEmpList", "iAction", "1", "info_index", strPay);
		assertEquals("2", h.value("select count(*) from pr_add_month_emp_list where pay_index = " + strPay + " and amount = 1500"));
		// a released row is kept; a new employee still gets a row on the rebuild
		h.sql("update pr_add_month_emp_list set date_release = '2025-06-15' where user_index = 2",
			"insert into user_table (user_index, id_number, fname, lname, is_valid, is_del) values (4, 'EMP-3', 'Dan', 'Ero', 1, 0)",
			"insert into info_faculty_basic (user_index, c_index, d_index, pt_ft, teaching_staff, is_valid, is_del) values (4, 1, 1, 1, 0, 1, 0)");
		ok("OperateOnBonusEmpList", "iAction", "1", "info_index", strPay);
		// Three rows: the two from the first build plus employee 4's.
		assertEquals("3", h.value("select count(*) from pr_add_month_emp_list where pay_index = " + strPay));
		// the search side
		List<String> l = list("OperateOnBonusEmpList", "iAction", "0", "pt_ft", "1");
		assertEquals(14, l.size());
		// A non-numeric c_index is refused.
		assertEquals("Invalid search condition.", refused("OperateOnBonusEmpList", "iAction", "0", "c_index", "x"));
	}

	@Test
	public void verifyBonus() throws Exception {
		String strPay = addBonus("Mid-year", "1500");
		// The job answers true and sets is_verified to 1. Without info_index it is refused.
		assertEquals("true", ok("verifyBonus", "info_index", strPay).body.trim());
		assertEquals("1", h.value("select is_verified from pr_addl_pay_mgmt where pay_index = " + strPay));
		assertEquals("Reference index not found", refused("verifyBonus"));
	}

	@Test
	public void copyBonusSetup() throws Exception {
		addBonus("Mid-year", "1500");
		// "26" is not a four-digit year. The copy to 2026 carries over the amount as 1500.0000.
		assertEquals("Invalid year entry found", refused("copyAddlMonthPay", "year_from", "2025", "year_to", "26"));
		assertEquals("true", ok("copyAddlMonthPay", "year_from", "2025", "year_to", "2026").body.trim());
		assertEquals("1500.0000", h.value("select amount from pr_addl_pay_mgmt where year = 2026 and pay_name = 'Mid-year'"));
		// the target year has entries now: names already there are skipped and the call says so
		assertTrue(refused("copyAddlMonthPay", "year_from", "2025", "year_to", "2026").startsWith("Bonus Entries already found"));
		// The repeated copy is refused with a message, and 2026 still holds one row.
		assertEquals("1", h.value("select count(*) from pr_addl_pay_mgmt where year = 2026"));
	}

	// ---------------------------------------------------------------- helpers

	private void seedBenefits() throws Exception {
		// The benefit type goes in first, since both benefits refer to type 1.
		h.sql("insert into hr_preload_benefit_type (benefit_type_index, is_incentive) values (1, 0)",
			"insert into hr_benefit_incentive (benefit_index, benefit_type_index, benefit_name, sub_type, is_benefit, " +
				"coverage_unit, is_valid, is_del) values (10, 1, 'Rice', 'RS', 0, 2, 1, 0), (11, 1, 'Rice', 'RL', 1, 1, 1, 0)");
	}

	/** A variable-allowance type entered through its job; returns its index. */
	private String addAllowanceType(String strName) throws Exception {
		// Adds a non-COLA allowance of 500 a month and reads its index back by name.
		ok("operateOnColaEcola", "iAction", "1", "is_cola", "0", "allowance_name", strName, "cola_month", "500", "deduct_absent", "0");
		return h.value("select cola_ecola_index from pr_cola_ecola where allowance_name = '" + strName + "'");
	}

	/**
	 * Puts astrB before astrA: concat({"step1","10000"}, "iAction","1") gives
	 * {"iAction","1","step1","10000"}. Pairs stay aligned as long as both arrays have even length.
	 */
	private static String[] concat(String[] astrA, String... astrB) {
		String[] astr = new String[astrA.length + astrB.length];
		System.arraycopy(astrB, 0, astr, 0, astrB.length);
		System.arraycopy(astrA, 0, astr, astrB.length, astrA.length);
		return astr;
	}
}
