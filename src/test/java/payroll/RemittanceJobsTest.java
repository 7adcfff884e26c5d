/*
 * Runs the payroll remittance, contribution-encoding and transmittal endpoints through Harness's
 * sql and call methods, then checks the line lists and files that come back. Each test starts from
 * seed(), which builds the same fixture: three employees, two half-month October periods, the
 * contribution tables, paid loan schedules and a default employer profile. Responses are read as
 * flat line lists with a fixed record layout, so each assertion picks a field by record width
 * times record number plus field offset. Transmittal tests first point the installDir property at
 * a fresh temporary folder, because the endpoints write their files into its download subfolder.
 */
package payroll;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * Remittance lists, contribution records and transmittal files, through the
 * servlet on payrolls of October 2024 (month_of 9, zero-based). E-001 and E-002 are paid in both
 * periods; E-003 has an SSS number of the wrong length.
 */
public class RemittanceJobsTest {
	/**
	 * Endpoints that send this header put their first record at offset EMP. The regular-loan
	 * lists, the loan summary, the contribution summary, the certification lists and the encoding
	 * lists send no header, so their offsets start at zero.
	 */
	private static final int EMP = 23;//lines of the employer profile that heads most lists

	/** Offices, three employees, the two October periods with their payrolls, the contribution tables and the employer profile. */
	private Harness seed() throws Exception {
		// Each test builds its own Harness, so rows written by one test are never seen by another.
		Harness h = new Harness();
		// The tests rely on the four users taking user_index 1 to 4 in insert order (ADMIN 1,
		// E-001 2, E-002 3, E-003 4), and every later row refers to them by those numbers. E-001
		// and E-003 sit in college 1 with teaching_staff 1. E-002 sits only in department 5, which
		// the mapping tests move to a second employer.
		h.sql("insert into college (c_index, c_code, c_name) values (1, 'CAS', 'Arts and Sciences')",
			"insert into department (d_index, d_code, d_name) values (5, 'ACC', 'Accounting')",
			"insert into user_status (working_status) values ('1')",
			"insert into hr_employment_type (emp_type_name) values ('Faculty')",
			"insert into user_table (id_number, fname, mname, lname, auth_type_index, current_status) values "
				+ "('ADMIN', 'Ana', 'B', 'Admin', 1, 1), ('E-001', 'Juan', 'Santos', 'Cruz', 2, 1), "
				+ "('E-002', 'Maria', 'Lopez', 'Reyes', 2, 1), ('E-003', 'Pedro', 'Garcia', 'Diaz', 2, 1)",
			"insert into info_faculty_basic (user_index, c_index, d_index, pt_ft, teaching_staff, emp_type_index, dob, doe, gender) values "
				+ "(2, 1, null, 1, 1, 1, '1985-03-07', '2010-06-01', 0), (3, null, 5, 1, 0, 1, '1990-11-20', '2015-01-15', 1), "
				+ "(4, 1, null, 1, 1, 1, '1988-01-02', '2012-07-01', 0)",
			"insert into hr_info_personal (user_index, sss_number, philhealth, pag_ibig, tin, peraa, gsis) values "
				+ "(2, '33-1234567-8', '12-345678901-2', '1234-5678-9012', '123-456-789', 'P-100', 'G-200'), "
				+ "(3, '34-7654321-0', '12-000000002-3', '1234-0000-0002', '222-333-444', 'P-200', 'G-300'), "
				+ "(4, '12-345', '12-000000003-4', '1234-0000-0003', '333-444-555', 'P-300', 'G-400')",
			"insert into pr_edtr_sal_period (month_of, year_of, sal_period, period_index, period_from, period_to, sal_period_fr, sal_period_to) "
				+ "values (9, 2024, 1, 1, '2024-10-01', '2024-10-15', '2024-10-01', '2024-10-15'), "
				+ "(9, 2024, 2, 2, '2024-10-16', '2024-10-31', '2024-10-16', '2024-10-31')",
			"insert into pr_ssstable (employee_ss, employer_ss, employer_ec, implement_date, range1, is_valid, is_del) values "
				+ "(500, 1060, 10, '2020-01-01', 10000, 1, 0), (800, 1600, 30, '2020-01-01', 16000, 1, 0)",
			"insert into pr_phtable (ps, es, implement_date, range1, is_valid, is_del) values (200, 200, '2020-01-01', 10000, 1, 0), "
				+ "(300, 300, '2020-01-01', 20000, 1, 0)",
			"insert into pr_pbigtable (share_self, share_e, is_valid, is_del) values (200, 200, 1, 0)");
		//each period pays half the month: user, period, sss ee/er/ec, phic ee/er, hdmf ee/er, peraa, gsis ps/gs/ec, tax, salary
		pay(h, 2, 1, 250, 530, 5, 100, 100, 100, 100, 150, 50, 60, 5, 1000, 10000);
		// Two equal halves give E-001 a month of SSS 500/1060/10, PhilHealth 200/200, Pag-IBIG
		// 200/200, PERAA 300, GSIS 100/120/10 and tax 2000 on 20000. These SSS and PhilHealth sums
		// exactly match the first rows of pr_ssstable and pr_phtable.
		pay(h, 2, 2, 250, 530, 5, 100, 100, 100, 100, 150, 50, 60, 5, 1000, 10000);
		// E-002 sums to SSS 800/1600/30 and PhilHealth 300/300, the second table rows, on 16000 of
		// salary, with no PERAA or GSIS.
		pay(h, 3, 1, 400, 800, 15, 150, 150, 100, 100, 0, 0, 0, 0, 500, 8000);
		pay(h, 3, 2, 400, 800, 15, 150, 150, 100, 100, 0, 0, 0, 0, 500, 8000);
		// E-003 is paid only in period 2, so its month is SSS 250/530/10 and PhilHealth 100/100.
		// Neither matches any bracket, and several tests count it out for that reason as well as
		// for its short SSS number.
		pay(h, 4, 2, 250, 530, 10, 100, 100, 100, 100, 0, 0, 0, 0, 0, 9000);
		// ret_loan_index 1 and 2 are the SSS salary loans of E-001 and E-002, 3 is E-001's
		// Pag-IBIG loan and 4 is E-002's PERAA loan. Only E-001's first 500 falls on the 15th.
		// Every other October payment is dated the 31st and tied to a period-2 salary row: E-001's
		// second 500 and 1000, and E-002's 600 and 400.
		h.sql("insert into ret_loan_code (code_index, loan_code, loan_name, loan_type) values (1, 'SSS-SL', 'SSS Salary Loan', 2), "
				+ "(2, 'HDMF-MPL', 'Pag-IBIG Multi-Purpose', 4), (3, 'PERAA-L', 'PERAA Loan', 5)",
			"insert into retirement_loan (user_index, code_index, amount, release_date, start_date) values "
				+ "(2, 1, 20000, '2024-03-07', '2024-04-15'), (3, 1, 12000, '2024-05-10', '2024-06-15'), "
				+ "(2, 2, 30000, '2024-01-05', '2024-02-15'), (3, 3, 10000, '2024-02-01', '2024-03-15')",
			"insert into ret_loan_schedule (ret_loan_index, code_index, user_index, payment_date, principal_pay, paid_principal) values "
				+ "(1, 1, 2, '2024-10-15', 500, 500), (1, 1, 2, '2024-10-31', 500, 500), (2, 1, 3, '2024-10-31', 600, 600), "
				+ "(3, 2, 2, '2024-10-31', 1000, 1000), (4, 3, 3, '2024-10-31', 400, 400)",
			//salary rows 1, 2 are E-001's, 3, 4 E-002's
			"insert into pr_edtr_salary_othded (salary_index, ret_loan_index, loan_sched_index, ded_amount, date_payment) values "
				+ "(1, 1, 1, 500, '2024-10-15'), (2, 1, 2, 500, '2024-10-31'), (4, 2, 3, 600, '2024-10-31'), "
				+ "(2, 3, 4, 1000, '2024-10-31'), (4, 4, 5, 400, '2024-10-31')");
		// The login comes before the employer-profile call, and tests keep using the returned
		// Harness without logging in again.
		h.login("ADMIN");
		// Creates employer 1 as the default. Its SSS number shows up with the dashes removed and
		// its name upper-cased in the SSS and Pag-IBIG transmittal headers, and its PhilHealth
		// number heads the PhilHealth report.
		Harness.Result r = h.call("/PRRemittance/operateOnEmployerProfile", "iAction", "1", "employer_name", "Sample School Inc",
			"employer_type", "1", "address", "1 Main St", "zipcode", "6000", "phone", "0321234567", "sss", "03-9876543-2",
			"tin", "000-111-222", "philhealth", "11-000000001-1", "is_default", "1");
		// A failure here stops every test inside seed(), before any of its own assertions.
		assertEquals(r.toString(), 200, r.status);
		return h;
	}

	/**
	 * Writes one manual-encoding row and one salary row for a user and period. ad must hold the
	 * thirteen amounts in the order listed above the calls in seed, or indexing throws
	 * ArrayIndexOutOfBoundsException. ad[12] goes into salary, period_rate and gross_salary alike,
	 * and monthly_rate is twice it, so 10000 gives 20000.
	 */
	private void pay(Harness h, int iUser, int iPeriod, double... ad) throws Exception {
		// The salary row takes max(manual_encoding_index), which is the manual row inserted just
		// before it, so pay calls must run one after another. Salary rows are created in call
		// order, and the othded rows in seed refer to them by those positions.
		h.sql("insert into pr_edtr_manual (user_index, sal_period_index) values (" + iUser + ", " + iPeriod + ")",
			"insert into pr_edtr_salary (manual_encoding_index, user_index, sss_amt, sss_es, sss_ec, philhealth_amt, phic_es, "
				+ "pag_ibig, pagibig_es, peraa, gsis_ps, gsis_gs, gsis_ec, tax_deduction, salary, period_rate, gross_salary, monthly_rate) "
				+ "select max(manual_encoding_index), " + iUser + ", " + ad[0] + ", " + ad[1] + ", " + ad[2] + ", " + ad[3] + ", "
				+ ad[4] + ", " + ad[5] + ", " + ad[6] + ", " + ad[7] + ", " + ad[8] + ", " + ad[9] + ", " + ad[10] + ", " + ad[11]
				+ ", " + ad[12] + ", " + ad[12] + ", " + ad[12] + ", " + (2 * ad[12]) + " from pr_edtr_manual");
	}

	/**
	 * Request pairs for October 2024 (zero-based month 9) under employer 1 with is_monthly 1. Most
	 * tests share them, extending them through with().
	 */
	private static final String[] MONTH = {"month_of", "9", "year_of", "2024", "employer_index", "1", "is_monthly", "1"};

	/**
	 * Returns a new array holding a followed by b, so extending MONTH never changes the shared
	 * constant. For example, with(MONTH, "k", "v") yields the eight strings of MONTH plus the new
	 * pair.
	 */
	private static String[] with(String[] a, String... b) {
		String[] c = new String[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	@Test
	public void employerProfile() throws Exception {
		Harness h = seed();
		// A second profile added without is_default leaves employer 1 as the default.
		h.call("/PRRemittance/operateOnEmployerProfile", "iAction", "1", "employer_name", "Branch Campus", "sss", "03-1111111-1");
		Harness.Result r = h.call("/PRRemittance/operateOnEmployerProfile", "iAction", "4");
		List<String> l = r.lines();
		// Each profile takes EMP lines, with the default flag in field 1 and the name in field 12,
		// so the second profile's fields start at EMP.
		assertEquals(r.toString(), 2 * EMP, l.size());
		assertEquals("1", l.get(1));//the first stays the default
		assertEquals("Branch Campus", l.get(EMP + 12));
		assertEquals("0", l.get(EMP + 1));
		//a second "Sample School Inc" is refused and leaves the default in place
		r = h.call("/PRRemittance/operateOnEmployerProfile", "iAction", "1", "employer_name", "Sample School Inc", "is_default", "1");
		assertEquals(400, r.status);
		assertTrue(r.body.contains("Duplicate"));
		assertEquals("1", h.value("select count(*) from pr_employer_profile where is_default = 1"));
		// Editing employer 2 with is_default 1 moves the default to it. The count check just above
		// shows that the refused duplicate added no second default.
		r = h.call("/PRRemittance/operateOnEmployerProfile", "iAction", "2", "employer_index", "2", "employer_name", "Branch 2",
			"is_default", "1");
		assertEquals(200, r.status);
		assertEquals("2", h.value("select employer_index from pr_employer_profile where is_default = 1"));
		// Mapping college 1 to employer 2 blocks its deletion with 400. The unmapped employer 1
		// can be deleted, leaving one profile of EMP lines.
		h.sql("insert into pr_employer_mapping (employer_index, c_index, d_index) values (2, 1, 0)");
		assertEquals(400, h.call("/PRRemittance/operateOnEmployerProfile", "iAction", "0", "employer_index", "2").status);
		assertEquals(200, h.call("/PRRemittance/operateOnEmployerProfile", "iAction", "0", "employer_index", "1").status);
		assertEquals(EMP, h.call("/PRRemittance/operateOnEmployerProfile", "iAction", "4").lines().size());
	}

	@Test
	public void sssMonthlyPremium() throws Exception {
		Harness h = seed();
		Harness.Result r = h.call("/PRRemittance/SSSMonthlyPremium", MONTH);
		assertEquals(r.toString(), 200, r.status);
		List<String> l = r.lines();
		// After the header come the count of accepted members, the total, then 19 fields for each
		// of the three members; E-003 is listed but not counted.
		assertEquals(EMP + 2 + 3 * 19, l.size());
		assertEquals("2", l.get(EMP));//E-003's SSS number is refused
		assertEquals("1340.00", l.get(EMP + 1));//EE + EC of E-001 (500 + 10) and E-002 (800 + 30)
		assertEquals("E-001", l.get(EMP + 2 + 3));
		// Field 3 of a record is the employee id and field 10 is the EE share: E-001's 250 + 250 =
		// 500.
		assertEquals(500d, Double.parseDouble(l.get(EMP + 2 + 10)), 0.001);
		//Accounting mapped to a second employer is listed there, not with the default
		h.call("/PRRemittance/operateOnEmployerProfile", "iAction", "1", "employer_name", "Branch Campus", "sss", "03-1111111-1");
		// Mapping department 5 to employer 2 takes E-002 off the default list, so the total drops
		// to E-001's 500 + 10 = 510. Employer 2's list then holds E-002 alone, with 800 + 30 =
		// 830.
		h.call("/PayrollConfig/operateOnOfficeMapping", "iAction", "1", "employer_index", "2", "d_index", "5");
		assertEquals("510.00", h.call("/PRRemittance/SSSMonthlyPremium", MONTH).lines().get(EMP + 1));
		l = h.call("/PRRemittance/SSSMonthlyPremium", "month_of", "9", "year_of", "2024", "employer_index", "2", "is_monthly",
			"1").lines();
		assertEquals("830.00", l.get(EMP + 1));
		assertEquals("E-002", l.get(EMP + 2 + 3));
	}

	@Test
	public void phicMonthlyPremium() throws Exception {
		Harness h = seed();
		Harness.Result r = h.call("/PRRemittance/PHICMonthlyPremium", MONTH);
		assertEquals(r.toString(), 200, r.status);
		List<String> l = r.lines();
		// Records have 21 fields, and no count or total lines come before them.
		assertEquals(EMP + 3 * 21, l.size());
		//ordered by name: Cruz, Diaz, Reyes; salary is the summed period_rate, EE and ER summed
		assertEquals("E-001", l.get(EMP + 3));
		assertEquals(200d, Double.parseDouble(l.get(EMP + 11)), 0.001);
		// Record 2 is E-002 (Reyes). Its salary of 16000 is the sum of its two 8000 period_rate
		// values, and field 12 is its 300 ER share.
		assertEquals(16000d, Double.parseDouble(l.get(EMP + 2 * 21 + 10)), 0.001);
		assertEquals(300d, Double.parseDouble(l.get(EMP + 2 * 21 + 12)), 0.001);
		//the variant without a caller gives the same members
		r = h.call("/PRRemittance/PHICMonthlyPremiumNew", with(MONTH, "bolTransmittal", "0"));
		assertEquals(r.toString(), EMP + 3 * 21, r.lines().size());
		//a blank month is refused, not thrown
		r = h.call("/PRRemittance/PHICMonthlyPremium", "year_of", "2024", "employer_index", "1");
		assertEquals(400, r.status);
	}

	@Test
	public void phicQuarterlyPremium() throws Exception {
		Harness h = seed();
		// Quarter 3, as sent, covers month 9. Each 14-field record carries its month in field 13,
		// and E-001's record carries 200 in field 10.
		Harness.Result r = h.call("/PRRemittance/PHICQuarterlyPremium", "quarter", "3", "year_of", "2024", "employer_index", "1");
		assertEquals(r.toString(), 200, r.status);
		List<String> l = r.lines();
		assertEquals(EMP + 3 * 14, l.size());
		assertEquals("E-001", l.get(EMP + 3));
		assertEquals(200d, Double.parseDouble(l.get(EMP + 10)), 0.001);
		assertEquals("9", l.get(EMP + 13));
	}

	@Test
	public void hdmfMonthlyPremium() throws Exception {
		Harness h = seed();
		Harness.Result r = h.call("/PRRemittance/HDMFMonthlyPremium", MONTH);
		assertEquals(r.toString(), 200, r.status);
		List<String> l = r.lines();
		// Records have 16 fields. Fields 10 and 11 hold E-001's EE and ER (100 + 100 each), and
		// field 12 holds its Pag-IBIG number as stored.
		assertEquals(EMP + 3 * 16, l.size());
		assertEquals("E-001", l.get(EMP + 3));
		assertEquals(200d, Double.parseDouble(l.get(EMP + 10)), 0.001);
		assertEquals(200d, Double.parseDouble(l.get(EMP + 11)), 0.001);
		assertEquals("1234-5678-9012", l.get(EMP + 12));
	}

	@Test
	public void gsisMonthlyPremium() throws Exception {
		Harness h = seed();
		Harness.Result r = h.call("/PRRemittance/GSISMonthlyPremium", MONTH);
		assertEquals(r.toString(), 200, r.status);
		List<String> l = r.lines();
		// The single record is 25 lines long. E-001's two halves add up to PS 50 + 50, GS 60 + 60
		// and EC 5 + 5.
		assertEquals(EMP + 25, l.size());//only E-001 pays GSIS
		assertEquals("E-001", l.get(EMP + 3));
		assertEquals(100d, Double.parseDouble(l.get(EMP + 10)), 0.001);
		assertEquals(120d, Double.parseDouble(l.get(EMP + 11)), 0.001);
		assertEquals(10d, Double.parseDouble(l.get(EMP + 12)), 0.001);
	}

	@Test
	public void peraaMonthlyPremium() throws Exception {
		Harness h = seed();
		Harness.Result r = h.call("/PRRemittance/PERAAMonthlyPremium", MONTH);
		assertEquals(r.toString(), 200, r.status);
		List<String> l = r.lines();
		// One 14-field record for E-001: PERAA 150 + 150, its PERAA number, and salary 10000 +
		// 10000.
		assertEquals(EMP + 14, l.size());
		assertEquals(300d, Double.parseDouble(l.get(EMP + 10)), 0.001);
		assertEquals("P-100", l.get(EMP + 11));
		assertEquals(20000d, Double.parseDouble(l.get(EMP + 12)), 0.001);
	}

	@Test
	public void monthlyRemittanceByType() throws Exception {
		Harness h = seed();
		// Remittance type 0 answers the same SSS list as SSSMonthlyPremium, with the count and
		// total included.
		Harness.Result r = h.call("/PRRemittance/getAllMonthlyPremium", with(MONTH, "remittance_type", "0"));
		assertEquals(r.toString(), 200, r.status);
		List<String> l = r.lines();
		assertEquals(EMP + 2 + 3 * 19, l.size());
		assertEquals("2", l.get(EMP));
		assertEquals("1340.00", l.get(EMP + 1));
		//PhilHealth pairs EE with ER against PR_PHTABLE and takes any number length: 200+200 and 300+300
		l = h.call("/PRRemittance/getAllMonthlyPremium", with(MONTH, "remittance_type", "1")).lines();
		assertEquals("2", l.get(EMP));//E-003's 100/100 is no bracket
		assertEquals("1000.00", l.get(EMP + 1));
		//the old entry name answers the same list
		r = h.call("/PRRemittance/getMonthlyPremiumRemittances", with(MONTH, "remittance_type", "0"));
		assertEquals(r.toString(), EMP + 2 + 3 * 19, r.lines().size());
	}

	@Test
	public void monthlyContributionSummary() throws Exception {
		Harness h = seed();
		// No employer is sent and no profile header comes back; each member takes 17 fields.
		Harness.Result r = h.call("/PRRemittance/getMonthlyContributionPremium", "month_of", "9", "year_of", "2024");
		assertEquals(r.toString(), 200, r.status);
		List<String> l = r.lines();
		assertEquals(3 * 17, l.size());
		// The id is field 6 in this layout, so i lands on the start of E-002's record wherever the
		// ordering puts it. From there, fields 10, 11, 13, 14 and 16 hold salary 16000, PhilHealth
		// 300, SSS EE 800, SSS ER 1600 and Pag-IBIG 200.
		int i = l.indexOf("E-002") - 6;
		assertEquals(16000d, Double.parseDouble(l.get(i + 10)), 0.001);
		assertEquals(300d, Double.parseDouble(l.get(i + 11)), 0.001);
		assertEquals(800d, Double.parseDouble(l.get(i + 13)), 0.001);
		assertEquals(1600d, Double.parseDouble(l.get(i + 14)), 0.001);
		assertEquals(200d, Double.parseDouble(l.get(i + 16)), 0.001);
	}

	@Test
	public void sssMonthlyLoan() throws Exception {
		Harness h = seed();
		// code_index 1 selects the SSS salary loans, so E-001 (loan 1) and E-002 (loan 2) each
		// give a 22-field record. They are counted 2, with total 1000 + 600 = 1600.
		Harness.Result r = h.call("/PRRemittance/SSSMonthlyLoan", with(MONTH, "code_index", "1"));
		assertEquals(r.toString(), 200, r.status);
		List<String> l = r.lines();
		assertEquals(EMP + 2 + 2 * 22, l.size());
		assertEquals("2", l.get(EMP));
		assertEquals("1600.00", l.get(EMP + 1));
		assertEquals("E-001", l.get(EMP + 2 + 3));
		assertEquals(1000d, Double.parseDouble(l.get(EMP + 2 + 10)), 0.001);
		assertEquals("2", l.get(EMP + 2 + 11));//installments paid
		// Field 13 is the release date, rendered MM/dd/yyyy from the stored 2024-03-07.
		assertEquals("03/07/2024", l.get(EMP + 2 + 13));
		//correcting the release date
		assertEquals(200, h.call("/PRRemittance/updateLoanDateIssue", "loan_index", "1", "new_date", "03/08/2024").status);
		assertEquals("2024-03-08", h.value("select release_date from retirement_loan where ret_loan_index = 1"));
	}

	@Test
	public void hdmfMonthlyLoan() throws Exception {
		Harness h = seed();
		// Only E-001 holds a code-2 loan, so there is one 20-field record carrying its single 1000
		// payment.
		Harness.Result r = h.call("/PRRemittance/HDMFMonthlyLoan", with(MONTH, "code_index", "2"));
		assertEquals(r.toString(), 200, r.status);
		List<String> l = r.lines();
		assertEquals(EMP + 20, l.size());
		assertEquals("E-001", l.get(EMP + 3));
		assertEquals(1000d, Double.parseDouble(l.get(EMP + 10)), 0.001);
	}

	@Test
	public void peraaMonthlyLoan() throws Exception {
		Harness h = seed();
		// No code_index is sent. The list still holds only E-002's PERAA loan, with 400 paid on
		// the 31st and its PERAA number in field 11.
		Harness.Result r = h.call("/PRRemittance/PERAAMonthlyLoan", MONTH);
		assertEquals(r.toString(), 200, r.status);
		List<String> l = r.lines();
		assertEquals(EMP + 13, l.size());
		assertEquals("E-002", l.get(EMP + 3));
		assertEquals(400d, Double.parseDouble(l.get(EMP + 10)), 0.001);
		assertEquals("P-200", l.get(EMP + 11));
	}

	@Test
	public void regularMonthlyLoan() throws Exception {
		Harness h = seed();
		// No employer and no header are involved. The list has two 15-field SSS-loan records, with
		// E-001's 500 + 500 in field 10 and the loan name in field 14.
		Harness.Result r = h.call("/PRRemittance/RegularMonthlyLoan", "month_of", "9", "year_of", "2024", "is_monthly", "1",
			"code_index", "1");
		assertEquals(r.toString(), 200, r.status);
		List<String> l = r.lines();
		assertEquals(2 * 15, l.size());
		assertEquals("E-001", l.get(3));
		assertEquals(1000d, Double.parseDouble(l.get(10)), 0.001);
		assertEquals("SSS Salary Loan", l.get(14));
		//over a date range of schedule payments: E-001 paid 500 + 500 of the SSS loan, E-002 600
		r = h.call("/PRRemittance/RegularMonthlyLoan2", "from_date", "10/01/2024", "to_date", "10/31/2024", "code_index", "1");
		assertEquals(r.toString(), 200, r.status);
		l = r.lines();
		assertEquals(2 * 8, l.size());
		assertEquals(1000d, Double.parseDouble(l.get(l.indexOf("E-001") + 5)), 0.001);
		assertEquals(600d, Double.parseDouble(l.get(l.indexOf("E-002") + 5)), 0.001);
		//with no loan code, E-001's Pag-IBIG and PERAA loans stay apart
		h.sql("insert into retirement_loan (user_index, code_index, amount, release_date, start_date) values "
				+ "(2, 3, 5000, '2024-02-01', '2024-03-15')",
			"insert into ret_loan_schedule (ret_loan_index, code_index, user_index, payment_date, principal_pay, paid_principal) "
				+ "values (5, 3, 2, '2024-10-31', 300, 300)");
		// The added loan is expected to take ret_loan_index 5, the next key after the four seeded
		// loans. Without a code each loan forms its own record, five in all. Records 2 and 3 are
		// E-001's Pag-IBIG 1000 and PERAA 300, kept apart although they share an employee.
		l = h.call("/PRRemittance/RegularMonthlyLoan2", "from_date", "10/01/2024", "to_date", "10/31/2024").lines();
		assertEquals(5 * 8, l.size());
		assertEquals("Pag-IBIG Multi-Purpose", l.get(2 * 8 + 1));
		assertEquals(1000d, Double.parseDouble(l.get(2 * 8 + 7)), 0.001);
		assertEquals("PERAA Loan", l.get(3 * 8 + 1));
		assertEquals(300d, Double.parseDouble(l.get(3 * 8 + 7)), 0.001);
	}

	@Test
	public void loanSummaryByPeriod() throws Exception {
		Harness h = seed();
		// code_index is sent twice, so one request carries several loan codes.
		Harness.Result r = h.call("/PRRemittance/monthlyLoanRemittanceSummary", "month_of", "9", "year_of", "2024",
			"period_index", "2", "code_index", "1", "code_index", "2");
		assertEquals(r.toString(), 200, r.status);
		List<String> l = r.lines();
		assertEquals(5 + 2 * 10, l.size());//period 2, then the Pag-IBIG and the SSS loan
		assertEquals("2", l.get(0));
		assertEquals("Pag-IBIG Multi-Purpose", l.get(6));
		// Period 2 (October 16 to 31) holds only payments dated the 31st. That gives Pag-IBIG
		// 1000, and SSS from E-001's 500 plus E-002's 600 = 1100. E-002's PERAA 400 falls outside
		// the requested codes.
		assertEquals(1000d, Double.parseDouble(l.get(7)), 0.001);
		assertEquals("SSS Salary Loan", l.get(16));
		assertEquals(1100d, Double.parseDouble(l.get(17)), 0.001);
		// Without a period or loan codes the request is refused.
		assertEquals(400, h.call("/PRRemittance/monthlyLoanRemittanceSummary", "month_of", "9", "year_of", "2024").status);
	}

	@Test
	public void withholdingTax() throws Exception {
		Harness h = seed();
		Harness.Result r = h.call("/PRRemittance/WithholdingTaxCompensation", MONTH);
		assertEquals(r.toString(), 200, r.status);
		List<String> l = r.lines();
		assertEquals(EMP + 4 * 8, l.size());//two halves for E-001 and E-002, none for E-003 (no tax)
		// Field 4 is the tax of one half (1000 for E-001), and field 5 is its TIN.
		assertEquals(1000d, Double.parseDouble(l.get(EMP + 4)), 0.001);
		assertEquals("123-456-789", l.get(EMP + 5));
		// The get variant returns the same four records with 9 fields each.
		r = h.call("/PRRemittance/getWithholdingTaxCompensation", MONTH);
		assertEquals(r.toString(), EMP + 4 * 9, r.lines().size());
		r = h.call("/PRRemittance/getWithholdingTaxCompensationMonthly", MONTH);
		assertEquals(r.toString(), 200, r.status);
		l = r.lines();
		// E-002's tax is 500 in each half, and the field nine after its id must read 500.
		assertEquals(500d, Double.parseDouble(l.get(l.indexOf("E-002") + 9)), 0.001);
		//a blank month is refused, not thrown
		assertEquals(400, h.call("/PRRemittance/WithholdingTaxCompensation", "year_of", "2024", "employer_index", "1").status);
		// The message is checked through r.toString(), which must carry the endpoint's "Invalid
		// search parameter" text.
		r = h.call("/PRRemittance/getWithholdingTaxCompensation", "year_of", "2024", "employer_index", "1");
		assertEquals(r.toString(), 400, r.status);
		assertTrue(r.toString(), r.toString().contains("Invalid search parameter"));
	}

	@Test
	public void bracketHeadcount() throws Exception {
		Harness h = seed();
		// premium_type 1 groups SSS payers by bracket. Each bracket takes 3 lines: the EE bracket
		// first and its head count third.
		Harness.Result r = h.call("/PRRemittance/generateRemittancesSummary", "premium_type", "1", "month_of", "9", "year_of", "2024");
		assertEquals(r.toString(), 200, r.status);
		List<String> l = r.lines();
		assertEquals(6, l.size());//brackets 800 and 500 (range1 desc), one payer each; E-003's 250 is in none
		assertEquals(800d, Double.parseDouble(l.get(0)), 0.001);
		assertEquals("1", l.get(2));
		assertEquals("1", l.get(5));
		// The per-office variant must answer 200 for the same parameters; its lines are not
		// checked.
		r = h.call("/PRRemittance/generateRemitancesPerOffice", "premium_type", "1", "month_of", "9", "year_of", "2024");
		assertEquals(r.toString(), 200, r.status);
	}

	@Test
	public void perOfficeTotals() throws Exception {
		Harness h = seed();
		// Two offices of 7 fields each: college 1 (E-001 and E-003) and department 5 (E-002).
		Harness.Result r = h.call("/PRRemittance/generatePerOfficeMonthlyRemitances", "premium_type", "1", "month_of", "9",
			"year_of", "2024", "employer_index", "1");
		assertEquals(r.toString(), 200, r.status);
		List<String> l = r.lines();
		assertEquals(EMP + 2 * 7, l.size());
		int i = l.indexOf("Arts and Sciences") - 2;//E-001 and E-003
		// The office name sits in field 2. Field 4 is SSS EE 500 + 250 = 750 and field 6 is EC 10
		// + 10 = 20, so E-003's unmatched month is still summed.
		assertEquals(750d, Double.parseDouble(l.get(i + 4)), 0.001);
		assertEquals(20d, Double.parseDouble(l.get(i + 6)), 0.001);
		//the PhilHealth list sums PhilHealth amounts
		l = h.call("/PRRemittance/generatePerOfficePHICRemitances", "month_of", "9", "year_of", "2024", "employer_index", "1").lines();
		i = l.indexOf("Arts and Sciences") - 2;
		// PhilHealth EE is 200 + 100 = 300, and ER is the same.
		assertEquals(300d, Double.parseDouble(l.get(i + 4)), 0.001);
		assertEquals(300d, Double.parseDouble(l.get(i + 5)), 0.001);
	}

	@Test
	public void newContributionStatus() throws Exception {
		Harness h = seed();
		//nobody paid PhilHealth before October: all three untagged
		Harness.Result r = h.call("/PRRemittance/operateOnNewContributionStat", "iAction", "4", "cont_type", "2", "month_of", "9",
			"year_of", "2024");
		assertEquals(r.toString(), 3 * 12, r.lines().size());
		// emp_count is 3 but only user_1 carries a save flag, so only E-001 (user 2) is tagged;
		// user_2 is sent without save_2.
		r = h.call("/PRRemittance/operateOnNewContributionStat", "iAction", "1", "cont_type", "2", "month_of", "9", "year_of",
			"2024", "emp_count", "3", "user_1", "2", "save_1", "1", "user_2", "3");
		assertEquals(r.toString(), 200, r.status);
		// with_schedule 1 lists the tagged members, here E-001's single 12-field record.
		r = h.call("/PRRemittance/operateOnNewContributionStat", "iAction", "4", "cont_type", "2", "with_schedule", "1");
		assertEquals(r.toString(), 12, r.lines().size());
		assertEquals("E-001", r.lines().get(1));
		//the PhilHealth list marks the tagged member a new hire
		List<String> l = h.call("/PRRemittance/PHICMonthlyPremium", MONTH).lines();
		// Field 19 of the PhilHealth list is the new-hire mark: NH for E-001, and the text null
		// for E-002 in record 2.
		assertEquals("NH", l.get(EMP + 19));
		assertEquals("null", l.get(EMP + 2 * 21 + 19));
		// A non-numeric cont_type is refused.
		assertEquals(400, h.call("/PRRemittance/operateOnNewContributionStat", "iAction", "4", "cont_type", "x").status);
	}

	@Test
	public void addlEmpInfo() throws Exception {
		Harness h = seed();
		// employee_category 1 picks the teaching staff, E-001 and E-003, with 31 fields each.
		// Field 8 is the birth date as MM/dd/yyyy and field 20 is the SSS number as stored.
		Harness.Result r = h.call("/PRRemittance/getAddlEmpInfo", "employee_category", "1");
		assertEquals(r.toString(), 200, r.status);
		List<String> l = r.lines();
		assertEquals(2 * 31, l.size());//teaching: E-001 and E-003
		assertEquals("E-001", l.get(1));
		assertEquals("03/07/1985", l.get(8));
		assertEquals("33-1234567-8", l.get(20));
		assertEquals(31, h.call("/PRRemittance/getAddlEmpInfo", "emp_id", "E-002").lines().size());
	}

	@Test
	public void fixedContribution() throws Exception {
		Harness h = seed();
		// d_type 0 with with_schedule 0 saves E-001's 550 EE, 1100 ER and 10 EC. E-002's row with
		// -1 is marked for saving but is not stored.
		Harness.Result r = h.call("/PRManContribution/operateOnFixedContribution", "iAction", "1", "d_type", "0", "with_schedule",
			"0", "emp_count", "3", "user_1", "2", "amount_1", "550", "employer_share_1", "1100", "ec_1", "10", "save_1", "1",
			"user_2", "3", "amount_2", "-1", "save_2", "1");
		assertEquals(r.toString(), 200, r.status);
		// for_external 1 saves a second, separate 600 row for E-001, which later reads back with
		// is_temp 1.
		h.call("/PRManContribution/operateOnFixedContribution", "iAction", "1", "d_type", "0", "with_schedule", "0",
			"for_external", "1", "emp_count", "2", "user_1", "2", "amount_1", "600", "save_1", "1");
		// with_schedule 1 lists the saved rows: one 11-field record with the 550 in field 7.
		r = h.call("/PRManContribution/operateOnFixedContribution", "iAction", "4", "d_type", "0", "with_schedule", "1");
		List<String> l = r.lines();
		assertEquals(r.toString(), 11, l.size());//the negative amount was not saved
		assertEquals(550d, Double.parseDouble(l.get(7)), 0.001);
		//an edit of the final row leaves the external one
		h.call("/PRManContribution/operateOnFixedContribution", "iAction", "1", "d_type", "0", "with_schedule", "1",
			"emp_count", "2", "user_1", "2", "amount_1", "580", "save_1", "1");
		// Stored amounts read back with four decimals.
		assertEquals("580.0000", h.value("select amount from pr_emp_fixed_con where is_temp = 0"));
		assertEquals("600.0000", h.value("select amount from pr_emp_fixed_con where is_temp = 1"));
		// Deleting with for_external 1 leaves one of the two rows.
		h.call("/PRManContribution/operateOnFixedContribution", "iAction", "0", "d_type", "0", "with_schedule", "1",
			"for_external", "1", "emp_count", "2", "user_1", "2", "save_1", "1");
		assertEquals("1", h.value("select count(*) from pr_emp_fixed_con"));
		// Listing without d_type is refused.
		assertEquals(400, h.call("/PRManContribution/operateOnFixedContribution", "iAction", "4").status);
	}

	@Test
	public void contributionAdjustments() throws Exception {
		Harness h = seed();
		// Adjusts E-003 (user 4) on SSS (cont_type 0) by EE 250, ER 530 and EC 0.
		Harness.Result r = h.call("/PRManContribution/operateOnContributionAdjustments", "iAction", "1", "cont_type", "0",
			"month_of", "9", "year_of", "2024", "with_schedule", "0", "emp_count", "2", "user_1", "4", "amount_1", "250",
			"er_amt_1", "530", "ec_amt_1", "0", "save_1", "1");
		assertEquals(r.toString(), 200, r.status);
		r = h.call("/PRManContribution/operateOnContributionAdjustments", "iAction", "4", "cont_type", "0", "month_of", "9",
			"year_of", "2024", "with_schedule", "1");
		List<String> l = r.lines();
		// One 20-field record, with the amount in field 8.
		assertEquals(r.toString(), 20, l.size());
		assertEquals(250d, Double.parseDouble(l.get(8)), 0.001);
		//shown adjusted, E-003 reaches the 500/10 bracket but keeps the short SSS number; E-001 and E-002 count
		l = h.call("/PRRemittance/SSSMonthlyPremium", with(MONTH, "show_adjusted", "1")).lines();
		// Names order the list Cruz, Diaz, Reyes, so record 1 is E-003. Its EE field reads the
		// payroll 250 plus the adjusted 250.
		assertEquals("500.00", l.get(EMP + 2 + 19 + 10));
		assertEquals("2", l.get(EMP));
		//invalidated, it no longer applies
		h.call("/PRManContribution/operateOnContributionAdjustments", "iAction", "0", "cont_type", "0", "month_of", "9",
			"year_of", "2024", "with_schedule", "1", "emp_count", "2", "adj_index_1", "1", "save_1", "1");
		l = h.call("/PRRemittance/SSSMonthlyPremium", with(MONTH, "show_adjusted", "1")).lines();
		assertEquals(250d, Double.parseDouble(l.get(EMP + 2 + 19 + 10)), 0.001);
	}

	@Test
	public void batchContributionPayments() throws Exception {
		Harness h = seed();
		// transaction_type 4 gives three 15-field records here. Field 9 holds E-001's SSS ER plus
		// EC, 1060 + 10.
		Harness.Result r = h.call("/PRContributionReport/getMonthlyContributionBatch", "transaction_type", "4", "month_of", "9",
			"year_of", "2024");
		assertEquals(r.toString(), 200, r.status);
		List<String> l = r.lines();
		assertEquals(3 * 15, l.size());
		assertEquals(1070d, Double.parseDouble(l.get(9)), 0.001);//E-001 SSS ER + EC
		// Saves E-001 and E-002 under OR SBR-1001; the third counted row has no save_3 and is
		// skipped.
		r = h.call("/PRContributionReport/encodeContributionBatch", "transaction_type", "4", "month_of", "9", "year_of", "2024",
			"or_number", "SBR-1001", "date_paid", "11/10/2024", "contribution_count", "3", "save_1", "1", "emp_index_1", "2",
			"ee_share_1", "500", "er_share_1", "1070", "save_2", "1", "emp_index_2", "3", "ee_share_2", "800", "er_share_2", "1630");
		assertEquals(r.toString(), 200, r.status);
		l = h.call("/PRContributionReport/getMonthlyContributionBatch", "transaction_type", "4", "month_of", "9", "year_of",
			"2024").lines();
		// Fields 13 and 14 of the first record are the OR number and the paid date, read back as a
		// stored date.
		assertEquals("SBR-1001", l.get(13));
		assertEquals("2024-11-10", l.get(14));
		// A count of 3 with no row marked for saving is refused.
		assertEquals(400, h.call("/PRContributionReport/encodeContributionBatch", "transaction_type", "4", "month_of", "9",
			"year_of", "2024", "or_number", "X", "date_paid", "11/10/2024", "contribution_count", "3").status);
	}

	@Test
	public void employeeContributionPayments() throws Exception {
		Harness h = seed();
		// Rows here are numbered from 0 (save_0, month_of_0). One PhilHealth-type row is saved for
		// E-001 in month 9.
		Harness.Result r = h.call("/PRContributionReport/operateOnContributionEncoding", "iAction", "1", "emp_id", "E-001",
			"transaction_type", "1", "year_of", "2024", "contribution_count", "1", "save_0", "1", "month_of_0", "9",
			"or_number_0", "PH-77", "date_paid_0", "11/12/2024", "ee_share_0", "200", "er_share_0", "200");
		assertEquals(r.toString(), 200, r.status);
		r = h.call("/PRContributionReport/operateOnContributionEncoding", "iAction", "4", "emp_id", "E-001", "transaction_type",
			"1", "year_of", "2024");
		List<String> l = r.lines();
		// One 8-field record, with the paid date in field 2 and the EE share in field 6.
		assertEquals(r.toString(), 8, l.size());
		assertEquals("11/12/2024", l.get(2));
		assertEquals(200d, Double.parseDouble(l.get(6)), 0.001);
		//the same OR number again is refused
		r = h.call("/PRContributionReport/operateOnContributionEncoding", "iAction", "1", "emp_id", "E-002", "transaction_type",
			"1", "year_of", "2024", "contribution_count", "1", "save_0", "1", "month_of_0", "9", "or_number_0", "PH-77",
			"date_paid_0", "11/12/2024");
		assertEquals(400, r.status);
		//a second payment for a month already paid is refused
		r = h.call("/PRContributionReport/operateOnContributionEncoding", "iAction", "1", "emp_id", "E-001", "transaction_type",
			"1", "year_of", "2024", "contribution_count", "1", "save_0", "1", "month_of_0", "9", "or_number_0", "PH-78",
			"date_paid_0", "11/13/2024");
		assertEquals(400, r.status);
		// strEmpIndex takes the user_index (2 is E-001). Field 0 of the record is its info_index,
		// which the next call deletes.
		l = h.call("/PRContributionReport/getEmployeeMonthlyContribution", "strEmpIndex", "2", "transaction_type", "1",
			"year_of", "2024").lines();
		assertEquals("PH-77", l.get(4));
		assertEquals(200, h.call("/PRContributionReport/operateOnContributionEncoding", "iAction", "0", "info_index", l.get(0)).status);
		// Once the only row is deleted, the listing answers 400.
		assertEquals(400, h.call("/PRContributionReport/operateOnContributionEncoding", "iAction", "4", "emp_id", "E-001",
			"transaction_type", "1", "year_of", "2024").status);
	}

	@Test
	public void certification() throws Exception {
		Harness h = seed();
		// Pays E-002 (user 3) on transaction_type 2: October 2024 under HD-5 and February 2025
		// (month 1) under HD-9.
		h.call("/PRContributionReport/encodeContributionBatch", "transaction_type", "2", "month_of", "9", "year_of", "2024",
			"or_number", "HD-5", "date_paid", "11/10/2024", "contribution_count", "1", "save_1", "1", "emp_index_1", "3",
			"ee_share_1", "200", "er_share_1", "200");
		h.call("/PRContributionReport/encodeContributionBatch", "transaction_type", "2", "month_of", "1", "year_of", "2025",
			"or_number", "HD-9", "date_paid", "03/01/2025", "contribution_count", "1", "save_1", "1", "emp_index_1", "3",
			"ee_share_1", "200", "er_share_1", "200");
		// The months are zero-based, so the range runs from November 2024 through February 2025.
		String[] astrRange = {"transaction_type", "2", "month_of_from", "10", "year_of_from", "2024", "month_of_to", "1",
			"year_of_to", "2025"};
		Harness.Result r = h.call("/PRContributionReport/getEmployeeListForCertification", astrRange);
		// One 7-field record, for E-002.
		assertEquals(r.toString(), 7, r.lines().size());
		assertEquals("E-002", r.lines().get(1));
		r = h.call("/PRContributionReport/getEmployeeContribution", with(astrRange, "strEmpIndex", "3", "strTransactionType", "2"));
		assertEquals(r.toString(), 8, r.lines().size());//October 2024 (month 9) is before the range
		assertEquals("HD-9", r.lines().get(1));
		//the years between year from and year to count whole
		r = h.call("/PRContributionReport/getEmployeeContribution", "transaction_type", "2", "month_of_from", "0", "year_of_from",
			"2023", "month_of_to", "0", "year_of_to", "2025", "strEmpIndex", "3", "strTransactionType", "2");
		// From month 0 of 2023 to month 0 of 2025 takes in all of 2024, so HD-5 is found. HD-9, in
		// month 1 of 2025, lies past the end.
		assertEquals(r.toString(), 8, r.lines().size());
		assertEquals("HD-5", r.lines().get(1));
		r = h.call("/PRContributionReport/getEmployeeListForCertification", "transaction_type", "2", "month_of_from", "1",
			"year_of_from", "2025", "year_of_to", "2024");
		// A start year after the end year is refused.
		assertEquals(400, r.status);
	}

	/** A fresh installDir with its download folder; the lines of the file a transmittal wrote. */
	private static File installDir() throws Exception {
		// Each call makes a new folder and repoints the JVM-wide installDir property, so a test
		// reads only the files it wrote. The trailing slash is part of the value.
		File f = Files.createTempDirectory("remit").toFile();
		new File(f, "download").mkdir();
		System.setProperty("installDir", f.getPath() + "/");
		return f;
	}

	private static List<String> file(String strPath) throws Exception {
		// Files.readAllLines decodes the file as UTF-8 and drops the line terminators.
		return Files.readAllLines(new File(strPath).toPath());
	}

	private static String pad(String s, int iLen) {
		// Left-aligns s and pads it with spaces to iLen characters; a longer s is kept whole
		// rather than cut.
		return String.format("%-" + iLen + "s", s);
	}

	@Test
	public void sssTransmittal() throws Exception {
		Harness h = seed();
		installDir();
		Harness.Result r = h.call("/PRTransmittal/SSSTransmittal", with(MONTH, "fileformat", "1"));
		assertEquals(r.toString(), 200, r.status);
		List<String> l = file(r.lines().get(0));
		assertEquals(4, l.size());//header, E-001, E-002 (E-003's 250/10 is no bracket), totals
		assertEquals("00" + pad("SAMPLE SCHOOL INC", 30) + "10" + "2024" + "0398765432", l.get(0));//October is 10
		// The detail record has upper-cased names, the middle initial only, the SSS number without
		// dashes, EE 500.00 and EC 10.00.
		assertEquals("20   " + pad("CRUZ", 15) + pad("JUAN", 15) + "S" + "3312345678" + "  500.00    0.00    0.00"
			+ "  0.00  0.00  0.00" + " 10.00  0.00  0.00" + "      1", l.get(1));
		// The totals record starts with the EE sum, 500 + 800 = 1300.
		assertTrue(l.get(3).startsWith("99     1300.00"));
		//the new formats date October 202410
		r = h.call("/PRTransmittal/SSSTransmittal", with(MONTH, "fileformat", "2"));
		l = file(r.lines().get(0));
		assertTrue(l.get(0), l.get(0).startsWith("00   1202410"));
		// Format 2 joins EE and ER (500 + 1060 = 1560), then gives EC 10.00 and the hire date
		// 2010-06-01 as yyyyMMdd.
		assertEquals("20   " + pad("CRUZ", 20) + pad("JUAN", 20) + "S3312345678 1560.00    0.00   10.00" + "20100601" + "3", l.get(1));
		// Totals are 1560 + 2400 = 3960 and EC 10 + 30 = 40.
		assertEquals("99        3960.00        0.00       40.0000202410       ", l.get(3));
		r = h.call("/PRTransmittal/SSSTransmittal", with(MONTH, "fileformat", "3"));
		l = file(r.lines().get(0));
		// Format 3 records carry the birth date as ddMMyyyy.
		assertEquals("20" + "3312345678" + pad("CRUZ", 15) + pad("JUAN", 15) + "S" + "07031985", l.get(1));
		assertEquals("99000003", l.get(3));
		//a share of 1,000 or more is still checked against the table
		h.sql("update pr_ssstable set employee_ss = 1000 where employee_ss = 800",
			"update pr_edtr_salary set sss_amt = 500 where user_index = 3");
		// The assertion message names the format whose file fails; both formats must still produce
		// four lines.
		for(String s : new String[] {"2", "3"})
			assertEquals(s, 4, file(h.call("/PRTransmittal/SSSTransmittal", with(MONTH, "fileformat", s)).lines().get(0)).size());
	}

	@Test
	public void sssMCLTransmittal() throws Exception {
		Harness h = seed();
		installDir();
		Harness.Result r = h.call("/PRTransmittal/SSSMCLTransmittal", with(MONTH, "doc_no", "123456", "transmit_date",
			"11/05/2024", "mcl_branch_code", "ABC", "locator_code", "L1", "pay_order_no", "PO1"));
		assertEquals(r.toString(), 200, r.status);
		List<String> l = file(r.lines().get(0));
		assertEquals(4, l.size());
		// The header carries the document number, the transmit date as yyyyMMdd, month 202410, the
		// name padded to 40, the employer SSS number, and the branch and locator codes.
		assertEquals("00   1123456         20241105202410" + pad("SAMPLE SCHOOL INC", 40) + "0398765432ABCL1", l.get(0));
		assertEquals("20   " + pad("CRUZ", 20) + pad("JUAN", 20) + "S3312345678 1560.00    0.00   10.00201006011", l.get(1));
		// The footer repeats format 2's 3960 and 40 totals, then the pay order number.
		assertEquals("99        3960.00        0.00       40.00PO1", l.get(3));
		// A two-digit document number, sent without branch, locator or pay order, is refused.
		r = h.call("/PRTransmittal/SSSMCLTransmittal", with(MONTH, "doc_no", "12", "transmit_date", "11/05/2024"));
		assertEquals(400, r.status);
	}

	@Test
	public void sssPreValidation() throws Exception {
		Harness h = seed();
		installDir();
		Harness.Result r = h.call("/PRTransmittal/SSSPreValidationTransmittal", MONTH);
		assertEquals(r.toString(), 200, r.status);
		assertTrue(r.lines().get(0).endsWith("download/epf.txt"));
		List<String> l = file(r.lines().get(0));
		assertEquals("00EDIEELST0398765432" + pad("SAMPLE SCHOOL INC", 30), l.get(0));
		// Here the birth date is MMddyyyy, unlike format 3's ddMMyyyy.
		assertEquals("20" + "3312345678" + pad("CRUZ", 15) + pad("JUAN", 15) + "S" + "03071985", l.get(1));
		assertEquals("99     2", l.get(3));//E-003's short SSS number is left out
	}

	@Test
	public void sssLoanTransmittal() throws Exception {
		Harness h = seed();
		installDir();
		Harness.Result r = h.call("/PRTransmittal/SSSLoanTransmittal", with(MONTH, "code_index", "1"));
		assertEquals(r.toString(), 200, r.status);
		List<String> l = file(r.lines().get(0));
		// The default header ends with month 10 followed by the two-digit year 24.
		assertEquals("00" + "0398765432" + pad("SAMPLE SCHOOL INC", 30) + "10" + "24", l.get(0));
		// The detail carries the loan date 240307 (yyMMdd of the release date) and 0100000,
		// E-001's 1000.00 paid, written without a decimal point.
		assertEquals("10" + "3312345678" + pad("CRUZ", 15) + pad("JUAN", 15) + "S" + " " + "S" + "240307" + "000000" + "0000000"
			+ "0100000" + "  ", l.get(1));
		//UnionBank layout: sex, loan amount, and a footer counting both loans
		r = h.call("/PRTransmittal/SSSLoanTransmittal", with(MONTH, "code_index", "1", "transmit_option", "1"));
		l = file(r.lines().get(0));
		// transmit_option 1 swaps the header to year before month.
		assertEquals("00" + "0398765432" + pad("SAMPLE SCHOOL INC", 30) + "24" + "10", l.get(0));
		// E-001's gender 0 is written as M, and its 20000 loan amount as six digits.
		assertEquals("10" + "3312345678" + pad("CRUZ", 15) + pad("JUAN", 15) + "S" + " " + "M" + "240307" + "020000" + "0000000"
			+ "0100000" + "  ", l.get(1));
		assertEquals("F", l.get(2).substring(44, 45));//E-002's sex
		// The footer counts two loans, and 000160000 is the 1000 + 600 paid, written without a
		// decimal point.
		assertEquals("99" + "0002" + "000000000" + "000160000", l.get(3));
	}

	@Test
	public void hdmfPremiumTransmittal() throws Exception {
		Harness h = seed();
		installDir();
		Harness.Result r = h.call("/PRTransmittal/HDMFTransmittal", with(MONTH, "branch_code", "01", "pay_type", "M"));
		assertEquals(r.toString(), 200, r.status);
		List<String> l = file(r.lines().get(0));
		assertEquals(4, l.size());
		// The header carries branch 01, month 202410, the employer's SSS number padded to 15, PM
		// for pay type M, and the name padded to 100.
		assertTrue(l.get(0), l.get(0).startsWith("EH01202410" + pad("0398765432", 15) + "PM" + pad("SAMPLE SCHOOL INC", 100)));
		// The detail gives the Pag-IBIG number digits, capitalised name parts each padded to 30,
		// EE and ER 200.00 right-aligned in 13, the TIN digits, and the birth date as yyyyMMdd.
		assertEquals("DT" + "123456789012" + pad("", 15) + pad("CRUZ", 30) + pad("JUAN", 30) + pad("SANTOS", 30)
			+ pad("", 7) + "200.00" + pad("", 7) + "200.00" + pad("123456789", 15) + "19850307", l.get(1));
		// A one-digit branch code is refused.
		assertEquals(400, h.call("/PRTransmittal/HDMFTransmittal", with(MONTH, "branch_code", "1")).status);
	}

	@Test
	public void hdmfLoanTransmittal() throws Exception {
		Harness h = seed();
		installDir();
		Harness.Result r = h.call("/PRTransmittal/PagibigLoanTransmittal", with(MONTH, "code_index", "2", "fileformat", "1",
			"branch_code", "01", "pay_type", "M"));
		assertEquals(r.toString(), 200, r.status);
		List<String> l = file(r.lines().get(0));
		// Only a minimum line count, E-001's Pag-IBIG number and its 1000.00 payment are checked
		// in this layout.
		assertTrue(l.toString(), l.size() >= 2);
		assertTrue(l.get(1), l.get(1).startsWith("DT123456789012"));
		assertTrue(l.get(1), l.get(1).contains("1000.00"));
		//a bad branch code is answered with its message, not an empty file
		r = h.call("/PRTransmittal/PagibigLoanTransmittal", with(MONTH, "code_index", "2", "fileformat", "1", "branch_code", "1"));
		assertEquals(400, r.status);
		assertTrue(r.body, r.body.contains("Invalid branch code"));
		//the spreadsheet layout answers the .xls it wrote
		r = h.call("/PRTransmittal/PagibigLoanTransmittal", with(MONTH, "code_index", "2", "fileformat", "2"));
		assertTrue(r.body, r.lines().get(0).endsWith("hdmfloan.xls"));
		assertTrue(new File(r.lines().get(0)).length() > 0);
	}

	@Test
	public void bankCreditFile() throws Exception {
		Harness h = seed();
		File f = installDir();
		// The supported banks must be populated before bank_main_index 6 can be used. The saved
		// account is then expected to be bank_index 1, which pr_salary_main points to.
		h.call("/PRTransmittal/populateSupportedBanks");
		assertEquals(200, h.call("/PRTransmittal/operateOnBankAccounts", "iAction", "1", "bank_main_index", "6", "branch_code",
			"MKT", "account_no", "123-456-7890", "company_code", "12345", "pay_branch_code", "CEB", "bank_code", "26").status);
		h.sql("insert into pr_salary_main (user_index, bank_index, bank_account, is_atm, salary_amt) values "
			+ "(2, 1, '11-2233-4455', 1, 20000), (3, 1, '5566778899', 1, 16000), (4, 1, '12-34', 1, 18000)");
		// Period 2 pays E-001 10000 and E-002 8000, credited on the transaction date 01/15/2024.
		Harness.Result r = h.call("/PRTransmittal/transmittalATMListing", "strMainBank", "6", "sal_period_index", "2",
			"bank_index", "1", "employer_index", "1", "branch_code", "MKT", "pay_branch_code", "CEB", "comp_code", "12345",
			"comp_name", "SAMPLE SCHOOL", "bank_code", "26", "transaction_date", "01/15/2024");
		assertEquals(r.toString(), 200, r.status);
		// The response names the file only, so the test reads it from the download folder.
		assertEquals("PAYROLL.txt", r.lines().get(0));
		List<String> l = file(f.getPath() + "/download/PAYROLL.txt");
		assertEquals(3, l.size());//Metrobank layout: E-001, E-002, then the count and total; E-003's account is short
		// Each credit line carries the branch, bank and pay-branch codes, the company name padded
		// to 40 and the account digits. It also holds the amount in cents over 15 digits (10000.00
		// as 000000001000000), the company code, and the date as MMddyy.
		assertEquals("2MKT26001CEB0000000" + pad("SAMPLE SCHOOL", 40) + "1122334455" + "000000001000000" + "9" + "12345" + "011524",
			l.get(0));
		// The totals line ends with 1800000 cents, that is 10000 + 8000.
		assertEquals("000003" + "000000001800000", l.get(2));
	}

	@Test
	public void phicTransmittal() throws Exception {
		Harness h = seed();
		installDir();
		Harness.Result r = h.call("/PRTransmittal/PHICTransmittal", with(MONTH, "report_type", "0", "pbr_date", "11/05/2024",
			"certified_by", "Ana Admin", "designation2", "HR Head"));
		assertEquals(r.toString(), 200, r.status);
		List<String> l = file(r.lines().get(0));
		assertEquals("11000000001142024R", l.get(3));//employer PhilHealth number, quarter 4 of 2024, report type R
		//October is the first month of the quarter; nobody paid PhilHealth before, so all are new hires
		assertEquals("123456789012" + pad("Cruz", 30) + pad("Juan", 30) + "S" + "02000000" + "020000020000" + "000000000000"
			+ "000000000000" + "  " + "NH06012010", l.get(5));
		assertTrue(l.get(9), l.get(9).startsWith("1" + "00120000"));//month 1 of the quarter; 200+200, 100+100 and 300+300
		// Without certified_by and designation2 the report is refused.
		assertEquals(400, h.call("/PRTransmittal/PHICTransmittal", with(MONTH, "report_type", "0", "pbr_date", "11/05/2024")).status);
	}

	@Test
	public void bonusCreditFile() throws Exception {
		Harness h = seed();
		File f = installDir();
		// pay_index 7 pays 5000, 4000.5 and 3000; E-003's account '12-34' is too short to be
		// written.
		h.sql("insert into pr_salary_main (user_index, bank_index, bank_account, is_atm) values (2, 1, '11-2233-4455', 1), "
			+ "(3, 1, '5566778899', 1), (4, 1, '12-34', 1)",
			"insert into pr_add_month_emp_list (pay_index, user_index, amount) values (7, 2, 5000), (7, 3, 4000.5), (7, 4, 3000)");
		// strMainBank 1 selects the plain bonus layout, written to bonus_transmittal.txt.
		Harness.Result r = h.call("/PRTransmittal/operateOnAddlPayEmpList", "strMainBank", "1", "pay_index", "7", "bank_index", "1",
			"employer_index", "1", "branch_code", "123");
		assertEquals(r.toString(), 200, r.status);
		assertEquals("bonus_transmittal.txt", r.lines().get(0));
		List<String> l = file(f.getPath() + "/download/bonus_transmittal.txt");
		assertEquals(2, l.size());//E-003's account is short
		assertTrue(l.get(0), l.get(0).startsWith("1122334455"));
		// The line ends with 5000.00 in cents over 15 digits, branch 123, the pay_index padded to
		// five digits, and eight spaces.
		assertTrue(l.get(0), l.get(0).endsWith("000000000500000" + "123" + "00007" + "        "));
		// E-002's 4000.5 becomes 400050 cents.
		assertTrue(l.get(1), l.get(1).contains("000000000400050"));
		//Metrobank: the payroll credit layout, dated by the transaction date
		r = h.call("/PRTransmittal/operateOnAddlPayEmpList", "strMainBank", "6", "pay_index", "7", "bank_index", "1",
			"employer_index", "1", "branch_code", "MKT", "pay_branch_code", "CEB", "comp_code", "12345", "comp_name", "SAMPLE SCHOOL",
			"bank_code", "26", "transaction_date", "12/15/2024");
		// With bank 6 the same list is written as Bonus_PAYROLL.txt in the payroll credit layout.
		assertEquals(r.toString(), "Bonus_PAYROLL.txt", r.lines().get(0));
		l = file(f.getPath() + "/download/Bonus_PAYROLL.txt");
		// The transaction date 12/15/2024 appears as 121524.
		assertEquals("2MKT26001CEB0000000" + pad("SAMPLE SCHOOL", 40) + "1122334455" + "000000000500000" + "9" + "12345" + "121524",
			l.get(0));
		// The total is 5000 + 4000.50 = 9000.50, in cents.
		assertEquals("000003" + "000000000900050", l.get(2));
		// The bank-6 layout without a transaction_date is refused with the date message.
		r = h.call("/PRTransmittal/operateOnAddlPayEmpList", "strMainBank", "6", "pay_index", "7", "bank_index", "1",
			"employer_index", "1", "branch_code", "MKT", "pay_branch_code", "CEB", "comp_code", "12345", "comp_name", "SAMPLE SCHOOL");
		assertEquals(400, r.status);
		assertTrue(r.body, r.body.contains("Invalid effective date entered"));
		// A request without pay_index is refused.
		assertEquals(400, h.call("/PRTransmittal/operateOnAddlPayEmpList", "strMainBank", "1", "bank_index", "1").status);
	}

	@Test
	public void companyBankAccounts() throws Exception {
		Harness h = seed();
		assertEquals(200, h.call("/PRTransmittal/populateSupportedBanks").status);
		// Populating the supported banks stores six of them.
		assertEquals("6", h.value("select count(*) from pr_supported_bank"));
		// A bank-1 account needs only a branch code and an account number.
		assertEquals(200, h.call("/PRTransmittal/operateOnBankAccounts", "iAction", "1", "bank_main_index", "1", "branch_code",
			"001", "account_no", "0011-2233").status);
		//Metrobank needs its payroll branch and bank codes
		Harness.Result r = h.call("/PRTransmittal/operateOnBankAccounts", "iAction", "1", "bank_main_index", "6", "branch_code",
			"MKT", "account_no", "123-456-7890", "company_code", "12345");
		assertEquals(400, r.status);
		assertTrue(r.body.contains("payroll branch"));
		assertEquals(200, h.call("/PRTransmittal/operateOnBankAccounts", "iAction", "1", "bank_main_index", "6", "branch_code",
			"MKT", "account_no", "123-456-7890", "company_code", "12345", "pay_branch_code", "CEB", "bank_code", "26").status);
		// The same bank, branch and account a second time is refused.
		assertEquals(400, h.call("/PRTransmittal/operateOnBankAccounts", "iAction", "1", "bank_main_index", "1", "branch_code",
			"001", "account_no", "0011-2233").status);
		r = h.call("/PRTransmittal/operateOnBankAccounts", "iAction", "4");
		List<String> l = r.lines();
		// Two 15-field records with the bank name in field 1; the bank-6 account is listed first
		// here.
		assertEquals(r.toString(), 30, l.size());
		assertEquals("Metrobank", l.get(1));
		assertEquals("Landbank", l.get(16));
		// Edits info_index 1, the bank-1 account, to branch 002, then deletes info_index 2, the
		// bank-6 account. That leaves one record with 002 in field 2.
		assertEquals(200, h.call("/PRTransmittal/operateOnBankAccounts", "iAction", "2", "info_index", "1", "bank_main_index", "1",
			"branch_code", "002", "account_no", "0011-2233").status);
		assertEquals(200, h.call("/PRTransmittal/operateOnBankAccounts", "iAction", "0", "info_index", "2").status);
		l = h.call("/PRTransmittal/operateOnBankAccounts", "iAction", "4").lines();
		assertEquals(15, l.size());
		assertEquals("002", l.get(2));
	}
}
