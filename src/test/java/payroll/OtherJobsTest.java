/*
 * Drives the payroll servlet's jobs end to end by posting form fields through a Harness and
 * checking the HTTP status, the returned lines and the database rows. Every test starts from the
 * employees, offices and ADMIN login set up before it, then builds its state either by SQL or by
 * calling earlier jobs, so helper calls such as coaSetup, periods and loanAndMiscDeductions must
 * run before the jobs that read what they enter. The ok and bad helpers assert a 200 or 400 answer
 * and hand back the lines or the raw body. Listings come back as flat line lists with a fixed
 * number of lines per record, so sizes are checked as record count times lines per record.
 */
package payroll;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Groups, COA/JV, CI, blocking, external payments, uploads, payslip,
 * priority, statutory tables, colours and AJAX, run through PayrollServlet as a logged-in user.
 * Employees, offices, accounts, salary periods and the saved payroll of a period (the payroll
 * engine's output) are seeded by SQL; the rest is entered through the jobs that enter it.
 */
public class OtherJobsTest {
	/**
	 * JUnit makes a fresh folder before each test and deletes it afterwards; csvFile writes the
	 * upload files into it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Rebuilt for each test in setUp; later h.login calls change the user that every following
	 * call runs as, until the next login.
	 */
	private Harness h;

	/** ADMIN(1, auth type 1), EMP-1(2) and EMP-2(3) of CAS/Mathematics, EMP-3(4) of CAS/English. */
	@Before
	public void setUp() throws Exception {
		// A new harness per test keeps rows and the logged-in user from leaking between tests.
		h = new Harness();
		// Only ADMIN gets an auth type and only the three EMP users get an office row, with EMP-1
		// as the only teaching staff; user indexes follow the insert order, which later field
		// values such as user_index 2 rely on.
		h.sql("insert into user_table (id_number, fname, mname, lname, auth_type_index) values "
				+ "('ADMIN','Ana','B','Cruz',1), ('EMP-1','Ben','C','Dizon',null), ('EMP-2','Cara','D','Evans',null), ('EMP-3','Dan','E','Flores',null)",
			"insert into college (c_index, c_code, c_name) values (1, 'CAS', 'Arts and Sciences')",
			"insert into department (d_index, c_index, d_code, d_name) values (1, 1, 'MATH', 'Mathematics'), (2, 1, 'ENG', 'English')",
			"insert into info_faculty_basic (user_index, c_index, d_index, teaching_staff, pt_ft, emp_type_index, info_basic) "
				+ "values (2,1,1,1,1,1,'x'), (3,1,1,0,1,1,'x'), (4,1,2,0,1,1,'x')");
		// Logging in last makes ADMIN the acting user at the start of every test; tests that
		// switch to another user switch back explicitly before admin-only steps.
		h.login("ADMIN");
	}

	/**
	 * Passing the whole result as the assertion message prints the servlet's answer when the
	 * status is not 200.
	 */
	private List<String> ok(String strPath, String... astrFields) throws Exception {
		Harness.Result r = h.call(strPath, astrFields);
		assertEquals(r.toString(), 200, r.status);
		return r.lines();
	}

	/**
	 * Returns the raw body rather than lines so callers can search the error text with contains.
	 */
	private String bad(String strPath, String... astrFields) throws Exception {
		Harness.Result r = h.call(strPath, astrFields);
		assertEquals(r.toString(), 400, r.status);
		return r.body;
	}

	/**
	 * Strips thousands separators before parsing, so "22,000.00" becomes 22000.0; a null value
	 * would fail here.
	 */
	private static double num(String s) {
		return Double.parseDouble(s.replace(",", ""));
	}

	/**
	 * Reads one database value and parses it the same way as a servlet amount.
	 */
	private double dbNum(String strSQL) throws Exception {
		return num(h.value(strSQL));
	}

	// ------------------------------------------------------------------ groups (15-17)

	@Test
	public void confidentialEmployees() throws Exception {
		// Each listing record of this job takes 8 lines.
		String C = "/PRConfidential/";
		// An ID that matches no user is refused with the prompt to enter one.
		assertTrue(bad(C + "operateOnConfidentialSalary", "iAction", "4", "emp_id", "NOBODY").contains("Enter employee ID"));
		// Without with_schedule the listing shows employees not yet assigned: here all three EMP
		// users, 3 records of 8 lines.
		assertEquals(3 * 8, ok(C + "operateOnConfidentialSalary", "iAction", "4", "emp_id", "ADMIN").size());
		// Rows are numbered from 1 and only rows carrying save_n are stored, so user 2 (EMP-1) is
		// assigned and user 3 is skipped even though emp_count says 3.
		ok(C + "operateOnConfidentialSalary", "iAction", "1", "emp_id", "ADMIN", "emp_count", "3",
			"user_index_1", "2", "save_1", "1", "user_index_2", "3");
		List<String> l = ok(C + "operateOnConfidentialSalary", "iAction", "4", "emp_id", "ADMIN", "with_schedule", "1");
		assertEquals(8, l.size());
		assertEquals("EMP-1", l.get(2));
		// The unassigned listing shrinks to the two employees left.
		assertEquals(2 * 8, ok(C + "operateOnConfidentialSalary", "iAction", "4", "emp_id", "ADMIN").size());
		// the processor may process EMP-1 and the unassigned EMP-3; another user may not process EMP-1
		assertEquals("true", ok(C + "checkIfAllowedProcessing", "strEmpID", "EMP-1", "bolIsID", "1").get(0));
		// From here the calls run as EMP-2, who has no confidential assignment of its own.
		h.login("EMP-2");
		// EMP-1 belongs to ADMIN's confidential list, so another user gets a 400 answer.
		bad(C + "checkIfAllowedProcessing", "strEmpID", "EMP-1", "bolIsID", "1");
		// EMP-3 is assigned to nobody, so any user may process it.
		assertEquals("true", ok(C + "checkIfAllowedProcessing", "strEmpID", "EMP-3", "bolIsID", "1").get(0));
		h.login("ADMIN");
		// With with_schedule set, the saved rows are taken by rec_index rather than user index and
		// are removed, which the empty table confirms.
		ok(C + "operateOnConfidentialSalary", "iAction", "1", "emp_id", "ADMIN", "with_schedule", "1", "emp_count", "2",
			"rec_index_1", l.get(0), "save_1", "1");
		assertEquals("0", h.value("select count(*) from pr_confidential"));
	}

	@Test
	public void groupsAndProcessors() throws Exception {
		// Group rows are numbered from 0 in this job, unlike the confidential job above.
		String C = "/PRConfidential/";
		// These rows get group indexes 1 (Faculty) and 2 (Staff).
		h.sql("insert into pr_preload_group (group_name) values ('Faculty'), ('Staff')");
		// Saving members without a group_index is refused.
		assertTrue(bad(C + "operateOnEmpGrouping", "iAction", "1", "emp_count", "1", "user_index_0", "2", "save_0", "1")
			.contains("select employee grouping"));
		// Users 2 and 3 carry save flags and join Faculty; user 4 (EMP-3) has none and stays
		// ungrouped.
		ok(C + "operateOnEmpGrouping", "iAction", "1", "group_index", "1", "emp_count", "3",
			"user_index_0", "2", "save_0", "1", "user_index_1", "3", "save_1", "1", "user_index_2", "4");
		// Grouped listing: 2 records of 9 lines, with the group name as the last line of the first
		// record.
		List<String> l = ok(C + "operateOnEmpGrouping", "iAction", "4", "with_schedule", "1", "group_index", "1");
		assertEquals(2 * 9, l.size());
		assertEquals("Faculty", l.get(8));
		// Without with_schedule only ungrouped employees are listed: EMP-3 alone.
		l = ok(C + "operateOnEmpGrouping", "iAction", "4");
		assertEquals(9, l.size());
		assertEquals("EMP-3", l.get(2));

		// ADMIN processes group 1
		ok(C + "operateOnGroupProcessor", "iAction", "1", "emp_id", "ADMIN", "group_index", "1");
		// Assigning the same processor to the same group twice is refused.
		assertTrue(bad(C + "operateOnGroupProcessor", "iAction", "1", "emp_id", "ADMIN", "group_index", "1").contains("already assigned"));
		l = ok(C + "operateOnGroupProcessor", "iAction", "4");
		assertEquals(7, l.size());
		assertEquals("Faculty", l.get(5));
		// ADMIN processes Faculty, which holds EMP-1, so the answer is 1.
		assertEquals("1", ok(C + "checkIfEmpIsProcessor", "strEmpID", "EMP-1", "bolIsID", "1").get(0));
		// Acting as EMP-3, who processes no group, from here on.
		h.login("EMP-3");
		assertEquals("0", ok(C + "checkIfEmpIsProcessor", "strEmpID", "EMP-1", "bolIsID", "1").get(0));
		// The my_home flag does not change the answer for a grouped employee.
		assertEquals("0", ok(C + "checkIfEmpIsProcessor", "strEmpID", "EMP-1", "bolIsID", "1", "my_home", "1").get(0));
		// EMP-3 belongs to no group and gets 1 for its own ID.
		assertEquals("1", ok(C + "checkIfEmpIsProcessor", "strEmpID", "EMP-3", "bolIsID", "1").get(0));
		// The processor row is removed while EMP-3 is logged in, and the table is left empty.
		ok(C + "operateOnGroupProcessor", "iAction", "0", "emp_count", "1", "emp_set_index_0", l.get(0), "delete_0", "1");
		assertEquals("0", h.value("select count(*) from pr_group_proc"));
		// With with_schedule set, iAction 1 removes the saved member instead of adding it, so of
		// the two grouped employees only one row remains.
		ok(C + "operateOnEmpGrouping", "iAction", "1", "with_schedule", "1", "emp_count", "1", "user_index_0", "3", "save_0", "1");
		assertEquals("1", h.value("select count(*) from pr_emp_group"));
	}

	// ------------------------------------------------------------------ COA mapping and JV (18-23)

	private static final String COA = "/PRCOAMapping/";

	/**
	 * Accounts 1 Salaries Expense (5-100), 2 Cash in Bank (1-100), 3 Receivables (1-200); headers
	 * 1 Salaries and 2 Deductions; Salaries debits 5-100 for CAS/Mathematics and credits 1-100,
	 * Deductions debits 1-200 for everyone and credits 1-100; deduction name 1 Canteen.
	 */
	private void coaSetup() throws Exception {
		// Account rows are inserted first because the mappings below look accounts up by complete
		// code; the index order 1 to 3 is what coa_debit refers to.
		h.sql("insert into ac_coa (account_name, complete_code) values ('Salaries Expense', '5-100'), "
			+ "('Cash in Bank', '1-100'), ('Receivables', '1-200')");
		// Headers get indexes 1 and 2 in this order; order_no must be unique, as
		// headersAndAccounts checks.
		ok(COA + "operateOnHeaderMapping", "iAction", "1", "header_name", "Salaries", "order_no", "1");
		ok(COA + "operateOnHeaderMapping", "iAction", "1", "header_name", "Deductions", "order_no", "2");
		// The debit and credit fields take account codes, which must already exist in ac_coa.
		ok(COA + "operateOnAutoCOAMapping", "iAction", "1", "coa_map_main_index", "1", "debit_coa", "5-100", "credit_coa", "1-100");
		ok(COA + "operateOnAutoCOAMapping", "iAction", "1", "coa_map_main_index", "2", "debit_coa", "1-200", "credit_coa", "1-100");
		// coa_debit takes an account index (1 is Salaries Expense); c_index and d_index tie the
		// mapping to CAS/Mathematics.
		ok(COA + "operateOnEmployeeMapping", "iAction", "1", "coa_map_main_index", "1", "coa_debit", "1", "c_index", "1", "d_index", "1");
		// With no office given, this debit mapping applies to every employee.
		ok(COA + "operateOnEmployeeMapping", "iAction", "1", "coa_map_main_index", "2", "coa_debit", "3");
		// Gives deduction index 1, which the payroll mapping and uploads refer to.
		ok("/PRMiscDeduction/operateOnMiscDedPreload", "iAction", "1", "deduction_name", "Canteen");
	}

	@Test
	public void headersAndAccounts() throws Exception {
		coaSetup();
		// order_no 2 already belongs to Deductions, so a new header with it is refused.
		assertTrue(bad(COA + "operateOnHeaderMapping", "iAction", "1", "header_name", "Bonus", "order_no", "2").contains("already exists"));
		ok(COA + "operateOnHeaderMapping", "iAction", "1", "header_name", "Bonus", "order_no", "3");
		// iAction 2 renames header 3 and moves it to order 0.
		ok(COA + "operateOnHeaderMapping", "iAction", "2", "info_index", "3", "header_name", "Bonuses", "order_no", "0");
		// 3 records of 6 lines; Bonuses comes first after its move to order 0.
		List<String> l = ok(COA + "operateOnHeaderMapping", "iAction", "4");
		assertEquals(3 * 6, l.size());
		assertEquals("Bonuses", l.get(1));
		assertEquals("Deductions", ok(COA + "operateOnHeaderMapping", "iAction", "3", "info_index", "2").get(1));
		// Header 1 is referenced by mappings, so it cannot be deleted; the unused header 3 can.
		assertTrue(bad(COA + "operateOnHeaderMapping", "iAction", "0", "info_index", "1").contains("already in use"));
		ok(COA + "operateOnHeaderMapping", "iAction", "0", "info_index", "3");
		assertEquals("2", h.value("select count(*) from pr_coa_map_main"));

		// An account code missing from ac_coa is refused and named in the message.
		assertTrue(bad(COA + "operateOnAutoCOAMapping", "iAction", "1", "coa_map_main_index", "1", "debit_coa", "9-999", "credit_coa", "1-100")
			.contains("9-999 not found"));
		// Header 2 already has an automatic mapping from coaSetup, so a second is refused.
		assertTrue(bad(COA + "operateOnAutoCOAMapping", "iAction", "1", "coa_map_main_index", "2", "debit_coa", "5-100", "credit_coa", "1-100")
			.contains("already added"));
		// 2 records of 8 lines: record index, header index, debit code and name, credit code and
		// name, header name.
		l = ok(COA + "operateOnAutoCOAMapping", "iAction", "4");
		assertEquals(2 * 8, l.size());
		assertEquals(List.of("1", "2", "5-100", "Salaries Expense", "1-100", "Cash in Bank", "Salaries"), l.subList(0, 7));
		// Record 3 is read back and then deleted, leaving one row in pr_coa_map.
		assertEquals("Deductions", ok(COA + "operateOnAutoCOAMapping", "iAction", "3", "info_index", "3").get(6));
		ok(COA + "operateOnAutoCOAMapping", "iAction", "0", "info_index", "3");
		assertEquals("1", h.value("select count(*) from pr_coa_map"));
	}

	@Test
	public void officesFieldsAndItems() throws Exception {
		coaSetup();
		// CAS/Mathematics already maps to header 1; CAS/English is free
		assertTrue(bad(COA + "operateOnEmployeeMapping", "iAction", "1", "coa_map_main_index", "1", "coa_debit", "1", "c_index", "1", "d_index", "1")
			.contains("existing COA mapping"));
		ok(COA + "operateOnEmployeeMapping", "iAction", "1", "coa_map_main_index", "1", "coa_debit", "1", "c_index", "1", "d_index", "2");
		List<String> l = ok(COA + "operateOnEmployeeMapping", "iAction", "4", "coa_map_main_index", "1");
		assertEquals(2 * 13, l.size());
		assertEquals(List.of("1", "1", "2", "CAS", "Arts and Sciences", "ENG", "English", "Salaries Expense", "5-100"), l.subList(1, 10));
		ok(COA + "operateOnEmployeeMapping", "iAction", "0", "info_index", l.get(0));
		// One record is left: the CAS/Mathematics mapping from coaSetup.
		assertEquals(13, ok(COA + "operateOnEmployeeMapping", "iAction", "4", "coa_map_main_index", "1").size());

		// a salary field maps to one header only
		ok(COA + "operateOnCOAData", "iAction", "1", "coa_map_main_index", "1", "field_name", "salary");
		// The same field cannot be mapped to a second header.
		assertTrue(bad(COA + "operateOnCOAData", "iAction", "1", "coa_map_main_index", "2", "field_name", "salary").contains("already assigned"));
		// the field is a column name of the salary record, summed as it is in the JV
		assertTrue(bad(COA + "operateOnCOAData", "iAction", "1", "coa_map_main_index", "2", "field_name", "basic salary").contains("Select a field"));
		l = ok(COA + "operateOnCOAData", "iAction", "4");
		assertEquals(List.of("1", "Salaries", "salary"), l.subList(0, 3));
		// Removing the only field mapping empties pr_coa_data.
		ok(COA + "operateOnCOAData", "iAction", "0", "info_index", "1");
		assertEquals("0", h.value("select count(*) from pr_coa_data"));

		// deduction Canteen and loan code SAL to header 2
		ok("/PRRetirementLoan/operateOnLoanCode", "iAction", "1", "loan_type", "2", "loan_code", "SAL", "loan_name", "Salary loan",
			"interest_val", "12", "max_term", "24", "term_unit", "0");
		// dType 1 maps deduction names and dType 2 loan codes; rows count from 1 and only rows
		// with save_n are written.
		ok(COA + "operateOnPayrollMapping", "iAction", "1", "dType", "1", "coa_map_main_index", "2", "emp_count", "2",
			"ref_index_1", "1", "save_1", "1");
		ok(COA + "operateOnPayrollMapping", "iAction", "1", "dType", "2", "coa_map_main_index", "2", "emp_count", "2",
			"ref_index_1", h.value("select code_index from ret_loan_code"), "save_1", "1");
		// Without a save flag no row is written, and that outcome is answered as a 400 error.
		assertTrue(bad(COA + "operateOnPayrollMapping", "iAction", "1", "dType", "1", "coa_map_main_index", "2", "emp_count", "2",
			"ref_index_1", "1").contains("No record updated"));
		// The deduction listing shows Canteen mapped to header 2, Deductions.
		assertEquals(List.of("1", "Canteen", "null", "2", "Deductions", "2"), ok(COA + "operateOnPayrollMapping", "iAction", "4", "dType", "1").subList(0, 6));
		// The loan listing shows SAL mapped to header 2 as well.
		assertEquals(List.of("Salary loan", "SAL", "2", "Deductions"), ok(COA + "operateOnPayrollMapping", "iAction", "4", "dType", "2").subList(1, 5));
	}

	@Test
	public void payrollJV() throws Exception {
		coaSetup();
		// Maps the salary column to Salaries and Canteen to Deductions, so the JV sums salary
		// under header 1 and the deduction under header 2.
		ok(COA + "operateOnCOAData", "iAction", "1", "coa_map_main_index", "1", "field_name", "salary");
		ok(COA + "operateOnPayrollMapping", "iAction", "1", "dType", "1", "coa_map_main_index", "2", "emp_count", "2",
			"ref_index_1", "1", "save_1", "1");
		// The upload answers the count of rows posted, here 1; the posted deduction gets index 1,
		// used as post_deduct_index below.
		assertEquals("1", ok("/PRUploadDeductions/uploadMiscDeductions", "deduct_index", "1", "date_deduct", "01/15/2026",
			"misc_ded_csv", "EMP-1,500,Canteen").get(0));
		// the saved payroll of period 1 (EMP-3 of English has no debit account for salaries)
		h.sql("insert into pr_edtr_manual (user_index, sal_period_index) values (2, 1), (3, 1), (4, 1)",
			"insert into pr_edtr_salary (manual_encoding_index, user_index, salary) values (1, 2, 10000), (2, 3, 12000), (3, 4, 9000)",
			"insert into pr_edtr_salary_othded (salary_index, post_deduct_index, ded_amount) values (1, 1, 500)");
		// The preparation holds a 3-line block per header, 3 summary lines and 3 entries of 5
		// lines.
		List<String> l = ok(COA + "generateJVPreparation", "sal_period_index", "1");
		// With 2 headers that is 6 + 3 + 15 = 24 lines.
		assertEquals(l.toString(), 2 * 3 + 3 + 3 * 5, l.size());
		// The two header blocks may come in either order, so iSal finds the block of header 1 and
		// the other one starts at 3 - iSal.
		int iSal = l.get(0).equals("1") ? 0 : 3;
		// Salaries sum 10,000 + 12,000 = 22,000; EMP-3's 9,000 is left out because English has no
		// Salaries debit mapping.
		assertEquals(22000, num(l.get(iSal + 1)), 0.001);
		assertEquals(500, num(l.get(3 - iSal + 1)), 0.001);
		assertEquals("2", l.get(6));
		assertEquals(22500, num(l.get(7)), 0.001);
		// The entry lines name the debit accounts of both headers and the shared credit account.
		assertTrue(l.subList(9, 24).containsAll(List.of("5-100", "Salaries Expense", "1-200", "1-100", "Cash in Bank")));
		// a bonus of Salaries left out of the preparation stays open for a later JV
		h.sql("insert into pr_addl_pay_mgmt (pay_name, year) values ('Rice Bonus', 2026)",
			"insert into pr_add_month_emp_list (user_index, pay_index, amount) values (2, 1, 1500)",
			"insert into pr_coa_bonus_map (bonus_name, coa_map_main_index) values ('Rice Bonus', 1)");

		// Debits 22,000 to account 1 and 500 to account 3 against one 22,500 credit to account 2,
		// so both sides balance; with no jv_number given, one is generated and returned.
		String strJV = ok(COA + "createPayrollJV", "sal_period_index", "1", "jv_date", "01/31/2026",
			"debit_count", "2", "debit_coa_0", "1", "debit_amount_0", "22000", "debit_coa_1", "3", "debit_amount_1", "500",
			"credit_count", "1", "credit_coa_0", "2", "credit_amount_0", "22500", "credit_remark_0", "payroll").get(0);
		assertEquals(h.value("select jv_number from ac_jv where sal_period_index = 1"), strJV);
		// The generated number is JV, four digits, then a five-digit sequence that is 00001 for
		// this first voucher.
		assertTrue(strJV, strJV.matches("JV\\d{4}-00001"));
		assertEquals(22500, dbNum("select sum(amount) from ac_jv_dc where is_debit = 1"), 0.001);
		assertEquals(22500, dbNum("select sum(amount) from ac_jv_dc where is_debit = 0"), 0.001);
		// The Rice Bonus row was not part of the posted amounts, so its jv_index stays empty.
		assertNull(h.value("select jv_index from pr_add_month_emp_list"));
		// A period that already has a JV cannot be prepared again, and the message names the
		// voucher.
		assertTrue(bad(COA + "generateJVPreparation", "sal_period_index", "1").contains("already created. JV # : " + strJV));
		// A given voucher number that already exists is refused, even for another period with no
		// lines.
		assertTrue(bad(COA + "createPayrollJV", "sal_period_index", "2", "jv_date", "02/28/2026", "jv_number", strJV,
			"debit_count", "0", "credit_count", "0").contains("Voucher Number already exists"));
	}

	// ------------------------------------------------------------------ CI and blocking (24-26)

	@Test
	public void ciWorkType() throws Exception {
		String CI = "/PRBuiltInCI/";
		// Before any assignment all three EMP users are listed, 7 lines each.
		assertEquals(3 * 7, ok(CI + "operateOnWorkType", "iAction", "4").size());
		// Only row 1 carries save_1, so only user 2 (EMP-1) gets work type 1.
		ok(CI + "operateOnWorkType", "iAction", "1", "work_type", "1", "emp_count", "3", "user_1", "2", "save_1", "1", "user_2", "3");
		List<String> l = ok(CI + "operateOnWorkType", "iAction", "4", "with_schedule", "1", "work_type", "1");
		// The work-type 1 listing is EMP-1's single record.
		assertEquals(List.of("2", "EMP-1", "Ben", "C", "Dizon", "Arts and Sciences", "Mathematics"), l);
		assertEquals(2 * 7, ok(CI + "operateOnWorkType", "iAction", "4").size());
		// The check takes a user index rather than an ID.
		assertEquals("true", ok(CI + "checkIfEmployeeIsCI", "strEmpIndex", "2").get(0));
		assertTrue(bad(CI + "checkIfEmployeeIsCI", "strEmpIndex", "3").contains("not set as a CI"));
		// A work type that is not a number is refused.
		assertTrue(bad(CI + "operateOnWorkType", "iAction", "4", "with_schedule", "1", "work_type", "x").contains("Invalid work type"));
		// iAction 0 clears the flag, which is stored as is_for_ci in info_faculty_basic.
		ok(CI + "operateOnWorkType", "iAction", "0", "work_type", "1", "emp_count", "2", "user_1", "2", "save_1", "1");
		assertEquals("0", h.value("select sum(is_for_ci) from info_faculty_basic"));
	}

	@Test
	public void builtInCISalary() throws Exception {
		String CI = "/PRBuiltInCI/";
		// 2 h 20 min at 100 an hour = 2.33 h, 233.00; less 20.00 tax, plus a 1,000.00 adjustment
		ok(CI + "operateOnBuiltInSalary", "iAction", "1", "sal_period_index", "1", "emp_id", "EMP-1", "hours_work", "2",
			"minutes_work", "20", "hourly_rate", "100", "tax_amount", "20", "adjustment_amt", "1,000", "adjustment_type", "0");
		List<String> l = ok(CI + "operateOnBuiltInSalary", "iAction", "4", "sal_period_index", "1", "emp_id", "EMP-1");
		assertEquals(10, l.size());
		assertEquals(2.33, num(l.get(3)), 0.001);
		// Net 1,213 is 233 - 20 + 1,000, so the comma-grouped adjustment was accepted.
		assertEquals(1213, num(l.get(4)), 0.001);
		assertEquals(233, num(l.get(6)), 0.001);
		assertEquals(List.of("2", "20", "1000.00"), l.subList(7, 10));
		// an edit to a 10.00 deduction rewrites the salary and the adjustment
		ok(CI + "operateOnBuiltInSalary", "iAction", "2", "info_index", l.get(0), "sal_period_index", "1", "emp_id", "EMP-1",
			"hours_work", "3", "minutes_work", "0", "hourly_rate", "100", "tax_amount", "20", "adjustment_amt", "10", "adjustment_type", "1");
		l = ok(CI + "operateOnBuiltInSalary", "iAction", "4", "sal_period_index", "1", "emp_id", "EMP-1");
		// 300 - 20 - 10 = 270.
		assertEquals(270, num(l.get(4)), 0.001);
		assertEquals(List.of("3", "0", "-10.00"), l.subList(7, 10));
		// EMP-2 has no rate given or stored, so the salary is refused.
		assertTrue(bad(CI + "operateOnBuiltInSalary", "iAction", "1", "sal_period_index", "1", "emp_id", "EMP-2", "hours_work", "2",
			"minutes_work", "0").contains("Hourly rate was not set"));
		// An unknown ID is refused.
		assertTrue(bad(CI + "operateOnBuiltInSalary", "iAction", "1", "sal_period_index", "1", "emp_id", "NOBODY").contains("not found"));
		// The edit rewrote the same row, so period 1 holds one salary row.
		assertEquals("1", h.value("select count(*) from pr_edtr_salary"));
	}

	@Test
	public void blockPayroll() throws Exception {
		String B = "/PRBlockPayroll/operateOnPayrollBlocking";
		// Every EMP user is listed as unblocked at first, 14 lines each.
		assertEquals(3 * 14, ok(B, "iAction", "4").size());
		// EMP-2 has no reason: EMP-1 is still blocked and the missing reason is reported
		assertTrue(bad(B, "iAction", "1", "emp_count", "3", "user_1", "2", "reason_1", "On leave", "save_1", "1",
			"user_2", "3", "id_number_2", "EMP-2", "save_2", "1").contains("Please enter reason for blocking. EMP-2"));
		List<String> l = ok(B, "iAction", "4", "with_schedule", "1");
		assertEquals(14, l.size());
		assertEquals(List.of("2", "EMP-1", "Ben", "C", "Dizon", "Arts and Sciences", "Mathematics", "On leave"), l.subList(1, 9));
		// The unblocked listing drops to the two others.
		assertEquals(2 * 14, ok(B, "iAction", "4").size());
		// a grouped employee is listed only to the processors of the group
		h.sql("insert into pr_preload_group (group_name) values ('Staff')", "insert into pr_emp_group (group_index, user_index) values (1, 3)");
		assertEquals(14, ok(B, "iAction", "4").size());
		ok("/PRConfidential/operateOnGroupProcessor", "iAction", "1", "emp_id", "ADMIN", "group_index", "1");
		// Once ADMIN processes the group, EMP-2 shows again.
		assertEquals(2 * 14, ok(B, "iAction", "4").size());
		// iAction 0 with with_schedule unblocks by block index, leaving no valid block.
		ok(B, "iAction", "0", "with_schedule", "1", "emp_count", "2", "block_index_1", l.get(0), "save_1", "1");
		assertEquals("0", h.value("select count(*) from pr_block_payroll where is_valid = 1"));
	}

	// ------------------------------------------------------------------ uploads and external payments (27-30)

	/** Monthly salary periods of 2026-2027 (period 1) for EMP-1 and EMP-2, paid monthly. */
	private void periods() throws Exception {
		// Builds one insert with 24 rows, all with period_index 1 and sal_period 5.
		StringBuffer sb = new StringBuffer("insert into pr_edtr_sal_period (period_index, sal_period, period_from, period_to, "
			+ "sal_period_fr, sal_period_to, year_of, month_of) values ");
		for(int i = 0; i < 24; ++i) {
			// Row i covers calendar month i from January 2026, up to December 2027.
			java.time.LocalDate d = java.time.LocalDate.of(2026, 1, 1).plusMonths(i);
			// The same first and last day fill both date pairs; for i = 1 that is '2026-02-01' to
			// '2026-02-28'.
			String strRange = "'" + d + "', '" + d.withDayOfMonth(d.lengthOfMonth()) + "'";
			// month_of is zero-based: January is 0 and February 1, as the month_of values in later
			// requests expect.
			sb.append(i == 0 ? "" : ", ").append("(1, 5, ").append(strRange).append(", ").append(strRange).append(", ")
				.append(d.getYear()).append(", ").append(d.getMonthValue() - 1).append(")");
		}
		// The Monthly preload gets index 1; users 2 and 3 (EMP-1, EMP-2) get salary_period 3 and
		// schedule period 1, while EMP-3 gets none here.
		h.sql("insert into pr_preload_period (period_name) values ('Monthly')", sb.toString(),
			"insert into pr_salary_main (user_index, salary_period, validity_date_fr) values (2, 3, '2020-01-01'), (3, 3, '2020-01-01')",
			"insert into pr_emp_sal_schedule (period_index, user_index) values (1, 2), (1, 3)");
	}

	/** The text of a CSV file written to the temp folder, as the upload page posts it. */
	private String csvFile(String strName, String strText) throws Exception {
		// The file is created under the rule's temp folder, so it is removed after the test.
		File f = tmp.newFile(strName);
		Files.writeString(f.toPath(), strText);
		// Returns the text read back, not the path, because the upload fields carry the CSV
		// content itself.
		return Files.readString(f.toPath());
	}

	/**
	 * Loan code SAL (12% a year) and EMP-1's uploaded loan of 6000 with 3000 payable at 1000 a
	 * month from February 2026; deduction name Canteen with 500 of EMP-1 and 300 of EMP-2 uploaded.
	 */
	private void loanAndMiscDeductions() throws Exception {
		// Salary periods must exist first, since the loan schedule is dated by EMP-1's pay
		// periods.
		periods();
		ok("/PRRetirementLoan/operateOnLoanCode", "iAction", "1", "loan_type", "2", "loan_code", "SAL", "loan_name", "Salary loan",
			"interest_val", "12", "max_term", "24", "term_unit", "0");
		ok("/PRMiscDeduction/operateOnMiscDedPreload", "iAction", "1", "deduction_name", "Canteen");
		// Each loan line has eight fields; the upload answers true when all lines are stored.
		assertEquals("true", ok("/PRUploadDeductions/uploadExistingLoansWithExternal", "code_index", "1", "loan_type", "2", "use_flat", "1",
			"loan_csv", csvFile("loans.csv", "EMP-1,6000,3000,1000,01/05/2026,02/01/2026,0,1\n")).get(0));
		// Answers the count of rows stored, here 2.
		assertEquals("2", ok("/PRUploadDeductions/uploadMiscDeductions", "deduct_index", "1", "date_deduct", "01/15/2026",
			"misc_ded_csv", csvFile("misc.csv", "EMP-1,500,Canteen Jan\nEMP-2,300,Canteen Jan\n")).get(0));
	}

	@Test
	public void uploads() throws Exception {
		loanAndMiscDeductions();
		// Terms 3 is 3,000 / 1,000.
		assertEquals("6000.0000,3000.0000,3,1000.0000", h.value("select concat(amount, ',', payable_bal, ',', cast(terms as int), ',', monthly_amt) from retirement_loan"));
		// Flat interest: 6,000 × 12% / 12 = 60 per schedule, while the principal balance drops by
		// 1,000 from 3,000 to 0 over three months.
		assertEquals("2026-02-28,1000.0000,60.0000,2000.0000;2026-03-28,1000.0000,60.0000,1000.0000;2026-04-28,1000.0000,60.0000,0.0000",
			h.value("select listagg(concat(payment_date, ',', principal_pay, ',', interest_pay, ',', principal_bal), ';') "
				+ "within group (order by payment_date) from ret_loan_schedule"));
		String U = "/PRUploadDeductions/";
		// A line with seven fields is refused because fields must come in sets of 8.
		assertTrue(bad(U + "uploadExistingLoansWithExternal", "code_index", "1", "loan_type", "2",
			"loan_csv", "EMP-2,6000,3000,1000,01/05/2026,02/01/2026,0").contains("sets of 8"));
		// EMP-1's loan from the first upload still has a balance, so a second is refused and the
		// count stays 1.
		assertTrue(bad(U + "uploadExistingLoansWithExternal", "code_index", "1", "loan_type", "2",
			"loan_csv", "EMP-1,6000,3000,1000,01/05/2026,02/01/2026,0,1").contains("still has an active loan"));
		assertEquals("1", h.value("select count(*) from retirement_loan"));
		// EMP-3 is paid semi-monthly: deduction period 0 takes half the amortization (and interest) each cutoff
		h.sql("insert into pr_salary_main (user_index, salary_period, validity_date_fr) values (4, 2, '2020-01-01')",
			"insert into pr_emp_sal_schedule (period_index, user_index) values (2, 4)",
			"insert into pr_edtr_sal_period (period_index, sal_period, period_from, period_to, year_of, month_of) values "
				+ "(2, 1, '2026-02-01', '2026-02-15', 2026, 1), (2, 2, '2026-02-16', '2026-02-28', 2026, 1), "
				+ "(2, 1, '2026-03-01', '2026-03-15', 2026, 2), (2, 2, '2026-03-16', '2026-03-31', 2026, 2)");
		// Monthly 1,000 becomes 500 per cutoff and interest 2,000 × 12% / 12 = 20 becomes 10, over
		// four cutoffs in February and March.
		assertEquals("true", ok(U + "uploadExistingLoansWithExternal", "code_index", "1", "loan_type", "2", "use_flat", "1",
			"loan_csv", "EMP-3,2000,2000,1000,01/05/2026,02/01/2026,0,1").get(0));
		assertEquals("2026-02-15,500.0000,10.0000;2026-02-28,500.0000,10.0000;2026-03-15,500.0000,10.0000;2026-03-28,500.0000,10.0000",
			h.value("select listagg(concat(payment_date, ',', principal_pay, ',', interest_pay), ';') "
				+ "within group (order by payment_date) from ret_loan_schedule where user_index = 4"));
		// a second upload of the same date is refused as a whole
		assertTrue(bad(U + "uploadMiscDeductions", "deduct_index", "1", "date_deduct", "01/15/2026",
			"misc_ded_csv", "EMP-3,100,Canteen\nEMP-1,100,Canteen").contains("existing deduction for the date. EMP-1"));
		// An unknown ID is refused.
		assertTrue(bad(U + "uploadMiscDeductions", "deduct_index", "1", "date_deduct", "01/31/2026", "misc_ded_csv", "NOBODY,100,x").contains("Invalid ID"));
		// Only the two first uploads remain: 500 + 300 = 800.
		assertEquals("800.0000", h.value("select sum(payable_bal) from pr_post_deduct"));
		assertEquals("2", h.value("select count(*) from pr_post_deduct"));
	}

	@Test
	public void externalPayments() throws Exception {
		loanAndMiscDeductions();
		String X = "/PRExternalPayment/";
		// 15 lines for the one loan and 10 for the one Canteen deduction.
		List<String> l = ok(X + "getLoansMiscDedWithPayable", "emp_id", "EMP-1");
		assertEquals(15 + 10, l.size());
		// The loan record holds its index, name, type, amount 6,000, payable 3,000, and the code
		// SAL.
		assertEquals(List.of("1", "Salary loan", "2", "6000.00", "3000.00", "0", "1", "SAL"), l.subList(0, 8));
		assertEquals("3000.00", l.get(9));
		assertEquals(List.of("1", "Canteen", "500.00"), l.subList(15, 18));

		// 1500 pays the interest and then the principal of the first schedules: 60 + 1000, 60 + 380
		ok(X + "operateOnPRExternalPayment", "iAction", "1", "emp_id", "EMP-1", "or_number", "OR-1", "date_paid", "03/01/2026",
			"payee_opt", "0", "payee_id", "EMP-1", "total_loan", "1500", "total_misc", "200", "loan_count", "2",
			"ret_loan_index_1", "1", "loan_payment_1", "1500", "post_ded_index_1", "1", "misc_to_pay_1", "200");
		// Only principal lowers the loan balance: 3,000 - (1,000 + 380) = 1,620.
		assertEquals("1620.0000", h.value("select payable_bal from retirement_loan"));
		assertEquals("1000.0000,60.0000;380.0000,60.0000;", h.value("select listagg(concat(paid_principal, ',', paid_interest, ';'), '') "
			+ "within group (order by payment_date) from ret_loan_schedule where paid_principal > 0"));
		// 500 - 200 = 300.
		assertEquals("300.0000", h.value("select payable_bal from pr_post_deduct where post_deduct_index = 1"));
		// An OR number already used is refused.
		assertTrue(bad(X + "operateOnPRExternalPayment", "iAction", "1", "emp_id", "EMP-1", "or_number", "OR-1", "date_paid", "03/02/2026",
			"payee_opt", "1", "payee_name", "Mother").contains("OR number already exists"));
		// Paying 400 against the remaining 300 is refused, and no payment row is added.
		assertTrue(bad(X + "operateOnPRExternalPayment", "iAction", "1", "emp_id", "EMP-1", "or_number", "OR-2", "date_paid", "03/02/2026",
			"payee_opt", "1", "payee_name", "Mother", "total_misc", "400", "loan_count", "2", "post_ded_index_1", "1", "misc_to_pay_1", "400")
			.contains("greater than the balance"));
		assertEquals("1", h.value("select count(*) from fa_stud_payment"));

		String strPay = h.value("select payment_index from fa_stud_payment");
		// The payment listing shows index, OR, total 1,500 + 200 = 1,700 and the date.
		l = ok(X + "operateOnPRExternalPayment", "iAction", "4", "emp_id", "EMP-1");
		assertEquals(List.of(strPay, "OR-1", "1700.0000", "03/01/2026"), l.subList(0, 4));
		l = ok(X + "getPaymentDetails", "strPaymentIndex", strPay);
		// 6 header lines then 3 detail records of 10 lines: two loan schedules and one deduction.
		assertEquals(6 + 3 * 10, l.size());
		assertEquals(List.of("1700.0000", "03/01/2026", "OR-1", "2"), l.subList(1, 5));
		assertTrue(l.containsAll(List.of("SAL", "Canteen", "380.0000", "200.0000")));

		l = ok(X + "getPeriodExtPayments", "date_from", "03/01/2026", "date_to", "03/31/2026");
		assertEquals(10, l.size());
		assertEquals(List.of(strPay, "1700.0000", "03/01/2026", "OR-1", "2"), l.subList(0, 5));
		assertTrue(l.get(5), l.get(5).contains("Dizon"));
		// An empty range is answered as an error.
		assertTrue(bad(X + "getPeriodExtPayments", "date_from", "04/01/2026", "date_to", "04/30/2026").contains("No external payments"));
		// Both ends of the date range are needed.
		assertTrue(bad(X + "getPeriodExtPayments", "date_from", "04/01/2026").contains("date period range"));

		// cancelling gives every amount back
		assertEquals(3 * 10, ok(X + "operateOnPRExternalPayment", "iAction", "0", "emp_id", "EMP-1", "info_index", strPay).size());
		// The principal balance, the paid schedule amounts, the deduction balance and the payment
		// row all return to their state before the payment.
		assertEquals("3000.0000", h.value("select payable_bal from retirement_loan"));
		assertEquals("0.0000", h.value("select sum(paid_principal) + sum(paid_interest) from ret_loan_schedule"));
		assertEquals("500.0000", h.value("select payable_bal from pr_post_deduct where post_deduct_index = 1"));
		assertEquals("0", h.value("select count(*) from fa_stud_payment where is_valid = 1"));
		// misc deductions paid alone: their rows are counted by misc_count
		ok(X + "operateOnPRExternalPayment", "iAction", "1", "emp_id", "EMP-1", "or_number", "OR-3", "date_paid", "03/02/2026",
			"payee_opt", "1", "payee_name", "Mother", "total_misc", "100", "misc_count", "2", "post_ded_index_1", "1", "misc_to_pay_1", "100");
		// 500 - 100 = 400.
		assertEquals("400.0000", h.value("select payable_bal from pr_post_deduct where post_deduct_index = 1"));
	}

	// ------------------------------------------------------------------ earning deductions, payslip, priority (31-36)

	@Test
	public void earningDeductions() throws Exception {
		String E = "/PREarningDed/";
		// Meal gets earning index 1, the deduct_index used below.
		ok("/PRMiscEarnings/operateOnMiscEarningPreload", "iAction", "1", "earning_name", "Meal");
		// The list holds the IDs of employees with office rows, not ADMIN.
		assertEquals(List.of("EMP-1", "EMP-2", "EMP-3"), ok(E + "getEmployeesList"));
		ok(E + "operateOnEarningDeductions", "iAction", "1", "emp_id", "EMP-1", "deduct_index", "1", "date_to", "01/31/2026", "amount", "250");
		// The same employee, item and date cannot be posted twice, even with another amount.
		assertTrue(bad(E + "operateOnEarningDeductions", "iAction", "1", "emp_id", "EMP-1", "deduct_index", "1", "date_to", "01/31/2026",
			"amount", "99").contains("already posted"));
		ok(E + "operateOnEarningDeductions", "iAction", "1", "emp_id", "EMP-2", "deduct_index", "1", "date_to", "02/15/2026", "amount", "100");
		List<String> l = ok(E + "operateOnEarningDeductions", "iAction", "4", "emp_id", "EMP-1");
		assertEquals(12, l.size());
		assertEquals(List.of("1", "Meal", "2"), l.subList(1, 4));
		assertEquals(250, num(l.get(5)), 0.001);
		assertEquals(List.of("ADMIN", "Ben C. Dizon"), l.subList(8, 10));
		// iAction 2 edits the record in place, and iAction 3 reads the amount back as 300.0.
		ok(E + "operateOnEarningDeductions", "iAction", "2", "info_index", l.get(0), "emp_id", "EMP-1", "deduct_index", "1",
			"date_to", "01/31/2026", "amount", "300");
		assertEquals("300.0", ok(E + "operateOnEarningDeductions", "iAction", "3", "info_index", l.get(0), "emp_id", "EMP-1").get(5));

		// January holds EMP-1's deduction only
		l = ok(E + "searchEarningDeductions", "date_from", "01/01/2026", "date_to", "01/31/2026");
		assertEquals(17, l.size());
		assertEquals(List.of("EMP-1", "Ben", "C", "Dizon", "1", "CAS", "1", "Mathematics"), l.subList(0, 8));
		assertEquals(List.of("Meal", "01/31/2026"), l.subList(10, 12));
		assertEquals(300, num(l.get(12)), 0.001);
		// With no dates both deductions are listed.
		assertEquals(2 * 17, ok(E + "searchEarningDeductions").size());
		// A start after the end is refused.
		assertTrue(bad(E + "searchEarningDeductions", "date_from", "02/01/2026", "date_to", "01/01/2026").contains("Invalid deduction period"));

		// a deduction charged by the payroll is frozen
		h.sql("update pr_post_earn_ded set is_deducted = 1 where user_index = 2");
		// l.get(8) is the record's index in the search listing; a charged record cannot be
		// deleted.
		assertTrue(bad(E + "operateOnEarningDeductions", "iAction", "0", "info_index", l.get(8)).contains("already charged"));
		// EMP-2's uncharged record can be deleted.
		ok(E + "operateOnEarningDeductions", "iAction", "0", "info_index", h.value("select post_earn_ded_index from pr_post_earn_ded where user_index = 3"));
		assertEquals("1", h.value("select count(*) from pr_post_earn_ded where is_valid = 1"));
	}

	@Test
	public void payslip() throws Exception {
		String P = "/PRPayslip/";
		// With nothing stored the setting reads 0.
		assertEquals("0", ok(P + "operateOnPayslipUse", "iAction", "4").get(0));
		// Saving answers the stored value; repeated saves keep one property row.
		assertEquals("2", ok(P + "operateOnPayslipUse", "iAction", "1", "payslip", "2").get(0));
		assertEquals("2", ok(P + "operateOnPayslipUse", "iAction", "4").get(0));
		assertEquals("1", h.value("select count(*) from read_property_file where prop_name = 'payslip_use'"));

		// Tax is stored as not optional; Allowance is saved without is_optional and is listed with
		// 1.
		ok(P + "operateOnOptionalPayslipItems", "iAction", "1", "payslip_item", "Tax", "is_optional", "0");
		ok(P + "operateOnOptionalPayslipItems", "iAction", "1", "payslip_item", "Allowance");
		// Item names are unique.
		assertTrue(bad(P + "operateOnOptionalPayslipItems", "iAction", "1", "payslip_item", "Tax").contains("already exists"));
		// 5 lines per item, Allowance before Tax.
		assertEquals(List.of("Allowance", "1", "null", "null", "null", "Tax", "0", "null", "null", "null"),
			ok(P + "operateOnOptionalPayslipItems", "iAction", "4"));
		ok(P + "operateOnOptionalPayslipItems", "iAction", "0", "item_name", "Tax");
		// Deleting Tax again finds nothing and is refused.
		bad(P + "operateOnOptionalPayslipItems", "iAction", "0", "item_name", "Tax");
		assertEquals(5, ok(P + "operateOnOptionalPayslipItems", "iAction", "4").size());

		// the first release keeps who released it
		h.sql("insert into pr_edtr_manual (user_index, sal_period_index) values (2, 1)",
			"insert into pr_edtr_salary (manual_encoding_index, user_index, salary) values (1, 2, 10000)");
		// The release stores ADMIN's user index 1 as printed_by and no paid index.
		assertEquals("true", ok(P + "FinalizeSalary", "strSalIndex", "1").get(0));
		assertEquals("1,1,none", h.value("select concat(is_sal_released, ',', printed_by, ',', coalesce(cast(sal_paid_index as varchar), 'none')) from pr_edtr_salary"));
		h.login("EMP-2");
		// A later release by EMP-2 keeps printed_by at 1 and only adds the paid index 7.
		assertEquals("true", ok(P + "FinalizeSalary", "strSalIndex", "1", "strPaidIndex", "7").get(0));
		assertEquals("1,1,7", h.value("select concat(is_sal_released, ',', printed_by, ',', sal_paid_index) from pr_edtr_salary"));
	}

	@Test
	public void deductionPriority() throws Exception {
		String P = "/Priority/operateOnDedPriority";
		ok("/PRMiscDeduction/operateOnMiscDedPreload", "iAction", "1", "deduction_name", "Canteen");
		ok("/PRRetirementLoan/operateOnLoanCode", "iAction", "1", "loan_type", "2", "loan_code", "SAL", "loan_name", "Salary loan",
			"interest_val", "12", "max_term", "24", "term_unit", "0");
		// Benefit type 1 is not an incentive; benefit 1's sub_type is the name listed in the
		// priorities.
		h.sql("insert into hr_preload_benefit_type (is_incentive) values (0)",
			"insert into hr_benefit_incentive (benefit_name, benefit_type_index, sub_type) values ('PERAA', 1, 'PERAA share')");
		// dType 1 takes a deduct_index, 2 a code_index and 3 a cont_index.
		ok(P, "iAction", "1", "dType", "1", "deduct_index", "1", "order_no", "2");
		ok(P, "iAction", "1", "dType", "2", "code_index", "1", "order_no", "1");
		// Order numbers are unique across all three kinds.
		assertTrue(bad(P, "iAction", "1", "dType", "3", "cont_index", "1", "order_no", "2").contains("Order number already assigned"));
		// An item already given an order is refused as a duplicate.
		assertTrue(bad(P, "iAction", "1", "dType", "1", "deduct_index", "1", "order_no", "5").contains("duplicate"));
		// dType 3 without cont_index is refused.
		assertTrue(bad(P, "iAction", "1", "dType", "3", "order_no", "3").contains("select item"));
		ok(P, "iAction", "1", "dType", "3", "cont_index", "1", "order_no", "3");
		// 7 lines per record in ascending order: SAL (order 1), Canteen (2), PERAA share (3).
		List<String> l = ok(P, "iAction", "4");
		assertEquals(List.of("Salary loan", "1", "2", "1"), l.subList(1, 5));
		assertEquals(List.of("Canteen", "2", "1", "1"), l.subList(8, 12));
		assertEquals(List.of("PERAA share", "3", "3", "1"), l.subList(15, 19));
		// as payroll generation reads it: descending, with loan codes
		l = ok(P, "iAction", "4", "bolIsAsc", "0");
		assertEquals(List.of("PERAA share", "Canteen", "SAL"), List.of(l.get(1), l.get(8), l.get(15)));
		ok(P, "iAction", "0", "info_index", l.get(0));
		// A second delete of the same record is refused.
		bad(P, "iAction", "0", "info_index", l.get(0));
		assertEquals(2 * 7, ok(P, "iAction", "4").size());
	}

	// ------------------------------------------------------------------ statutory tables, colours, AJAX (37-44)

	@Test
	public void statutoryTablesAndQuickTax() throws Exception {
		// autoCreate returns nothing: the servlet answers its message (getErrMsg)
		String A = "/AutoCreate/autoCreate", X = "/PRAjaxInterface/";
		// One manual SSS row dated 2024; the PhilHealth row below is the same.
		ok("/PayrollConfig/operateOnSSSTable", "iAction", "1", "range_1", "19750", "range_2", "20249.99", "sal_credit", "20000",
			"e_ss", "1900", "e_ec", "30", "e_ss_", "900", "imp_date", "01/01/2024");
		ok("/PayrollConfig/operateOnPHTable", "iAction", "1", "range_1", "10000.01", "range_2", "99999.99", "sal_base", "20000",
			"ps", "500", "es", "500", "sal_bracket", "2", "imp_date", "01/01/2024");
		// iAction 2 loads the SSS table: 29 valid rows and the manual row invalidated.
		assertTrue(h.call(A, "iAction", "2").body.contains("created successfully"));
		assertEquals("29,1", h.value("select concat(sum(is_valid), ',', count(*) - sum(is_valid)) from pr_ssstable"));
		// The top bracket is the valid row with no upper range.
		assertEquals("1590.0000", h.value("select total_ss from pr_ssstable where is_valid = 1 and range2 is null"));
		assertTrue(h.call(A, "iAction", "3").body.contains("created successfully"));
		// iAction 3 loads PhilHealth: 27 valid rows and one invalidated.
		assertEquals("27,1", h.value("select concat(sum(is_valid), ',', count(*) - sum(is_valid)) from pr_phtable"));
		// the tax table gets only its missing rows; the BIR rows are replaced
		assertTrue(h.call(A, "iAction", "1").body.contains("created successfully"));
		assertTrue(h.call(A, "iAction", "1").body.contains("created successfully"));
		assertEquals("7", h.value("select count(*) from pr_taxtable where is_valid = 1"));
		assertEquals("32,64", h.value("select concat(sum(case when is_del = 0 then 1 else 0 end), ',', count(*)) from pr_bir_tables"));
		assertEquals("11667.0000", h.value("select z_base from pr_bir_tables where is_del = 0 and salary_type = 3 and additional_per = 25"));

		// on the loaded tax table: 2500 + 15% of (50000 - 30000); 5% of 5000; 125000 + 32% of 100000
		assertEquals("5500.00", ok(X + "ajaxComputeTax", "net_taxable", "50000").get(0));
		assertEquals("250.00", ok(X + "ajaxComputeTax", "net_taxable", "5000").get(0));
		assertEquals("157000.00", ok(X + "ajaxComputeTax", "net_taxable", "600000").get(0));
		// A non-numeric amount gives an empty 200 answer.
		assertEquals(List.of(), ok(X + "ajaxComputeTax", "net_taxable", "abc"));
		// Status 1 is exempt 50,000; status 10 stores 25,000 with max_limit 3, the cap on
		// dependants.
		ok("/PayrollConfig/operateOnTaxExemption", "iAction", "1", "tax_status", "1", "exempt_amt", "50000", "max_limit", "0",
			"tax_validity_fr", "01/01/2020");
		ok("/PayrollConfig/operateOnTaxExemption", "iAction", "1", "tax_status", "10", "exempt_amt", "25000", "max_limit", "3",
			"tax_validity_fr", "01/01/2020");
		assertEquals("50000.00", ok(X + "ajaxGetExemption", "tax_stat", "1", "tax_year", "2026").get(0));
		// 100,000 is 50,000 + 2 × 25,000.
		assertEquals("100000.00", ok(X + "ajaxGetExemption", "tax_stat", "12", "tax_year", "2026").get(0));
		// six dependants, capped at the 3 set
		assertEquals("125000.00", ok(X + "ajaxGetExemption", "tax_stat", "16", "tax_year", "2026").get(0));
		// A year before the 2020 validity gets no exemption.
		assertEquals("0.00", ok(X + "ajaxGetExemption", "tax_stat", "1", "tax_year", "2019").get(0));
	}

	@Test
	public void colourScheme() throws Exception {
		String C = "/ColorScheme/operateOnColorScheme";
		// Module 1 is the default scheme and module 2 a second one.
		h.sql("insert into color_scheme (module_ref, links_pg_color, pg_bkg_color, pg_header_footer, info1, info2, info3, info4) "
			+ "values ('1', '#003366', '#FFFFFF', '#CCCCCC', '#003366', '#FFFFFF', '#CCCCCC', 'Payroll'), "
			+ "('2', '#111111', '#222222', '#333333', '#111111', '#222222', '#333333', 'HR')");
		// Without module, module 1 is read; the first three colours drop the '#', then come the
		// info fields as stored and a null last line.
		assertEquals(List.of("003366", "FFFFFF", "CCCCCC", "#003366", "#FFFFFF", "#CCCCCC", "Payroll", "null"), ok(C, "iAction", "3"));
		// Custom colours are stored without '#'.
		ok(C, "iAction", "1", "is_default", "0", "links_color", "ff0000", "bg_color", "00ff00", "header_color", "0000ff");
		assertEquals(List.of("ff0000", "00ff00", "0000ff"), ok(C, "iAction", "3").subList(0, 3));
		// Module 2 keeps its own colours.
		assertEquals(List.of("111111", "222222", "333333"), ok(C, "iAction", "3", "module", "2").subList(0, 3));
		// A three-digit colour is refused and the failing field is named.
		assertTrue(bad(C, "iAction", "1", "is_default", "0", "links_color", "fff", "bg_color", "00ff00", "header_color", "0000ff")
			.contains("Error processing links color"));
		// is_default 1 brings back the seeded colours.
		ok(C, "iAction", "1", "is_default", "1");
		assertEquals(List.of("003366", "FFFFFF", "CCCCCC"), ok(C, "iAction", "3").subList(0, 3));
		// An unknown module is refused.
		assertTrue(bad(C, "iAction", "3", "module", "9").contains("Unable to find record"));
	}

	@Test
	public void ajaxPickers() throws Exception {
		String X = "/PRAjaxInterface/";
		// Periods supply the salary period rows and schedules the pickers read.
		periods();
		ok("/PRRetirementLoan/operateOnLoanCode", "iAction", "1", "loan_type", "2", "loan_code", "SAL", "loan_name", "Salary loan",
			"interest_val", "12", "max_term", "24", "term_unit", "0");
		ok("/PRMiscEarnings/operateOnMiscEarningPreload", "iAction", "1", "earning_name", "Meal");
		ok("/PRMiscEarnings/operateOnMiscEarningPreload", "iAction", "1", "earning_name", "Rice");

		// January 2026 (month_of 0) has one Monthly period, row 1.
		String s = ok(X + "loadSalaryPeriods", "month_of", "0", "year_of", "2026").get(0);
		assertTrue(s, s.startsWith("<select name='sal_period_index'") && s.contains("<option value=1>Monthly - Whole Month</option>"));
		// Splitting on the option tag gives one more piece than there are options.
		assertEquals(1, s.split("<option").length - 1);
		// With id_required the request must carry an employee ID.
		assertTrue(bad(X + "loadSalaryPeriods", "id_required", "1").contains("Employee ID is required"));
		// month_name and year_name name the fields holding month and year, so m = 5 and y = 2026
		// give June, row 6.
		s = ok(X + "loadClonedSalaryPeriods", "sal_period_index", "1", "month_name", "m", "year_name", "y", "m", "5", "y", "2026").get(0);
		assertTrue(s, s.contains("<option value=6>Monthly - Whole Month</option>"));
		// February 2026 is row 2, dated from the 1st to the 28th.
		s = ok(X + "loadEmployeeSalaryPeriods", "emp_id", "EMP-1", "month_of", "1", "year_of", "2026").get(0);
		assertTrue(s, s.contains("<option value=2>") && s.contains("name='valid_fr_2'value='02/01/2026'") && s.contains("value='02/28/2026'"));
		// EMP-3 has no salary schedule, so no periods are found.
		bad(X + "loadEmployeeSalaryPeriods", "emp_id", "EMP-3", "month_of", "1", "year_of", "2026");

		// show_all adds a selected ALL option before the departments, sorted by name.
		s = ok(X + "ajaxLoadDeptList", "c_index", "1", "sel_name", "d_index", "show_all", "1").get(0);
		assertTrue(s, s.contains("<option value='' selected>ALL</option><option value='2'>English</option><option value='1'>Mathematics</option>"));
		s = ok(X + "ajaxLoadLoanList", "loan_type", "2", "sel_name", "code").get(0);
		assertTrue(s, s.contains("<option value='1' >Salary loan(SAL)</option>"));
		// The filter ric matches Rice only.
		s = ok(X + "ajaxLoadEarning", "dType", "0", "filter", "ric", "sel_name", "earn").get(0);
		assertTrue(s, s.equals("<select name='earn'><option value='2'>Rice</option></select>"));
		// A last-name search finds EMP-1 only and answers a setID call with its ID, index and the
		// given field names.
		s = ok(X + "ajaxSearchEmpID", "complete_name", "Dizon", "field_name", "emp_id", "label_name", "lbl").get(0);
		assertTrue(s, s.contains("setID(\"EMP-1\",\"2\",\"emp_id\",\"lbl\")") && !s.contains("EMP-2"));
		// No match gives an empty answer.
		assertEquals(List.of(), ok(X + "ajaxSearchEmpID", "complete_name", "Nobody", "field_name", "emp_id", "label_name", "lbl"));
		// loadList builds options from the given fields and table clause; two display fields
		// appear as name(code), and the value of the d_sel field marks option 2 selected.
		s = ok(X + "loadList", "strValueField", "d_index", "strDisplayField", "d_name,d_code", "strTableConditions",
			"from department order by d_name", "strFieldName", "d_sel", "d_sel", "2").get(0);
		assertEquals("<option value='2' selected>English(ENG)</option><option value='1' >Mathematics(MATH)</option>", s);
	}

	@Test
	public void adjustMiscDeduction() throws Exception {
		String X = "/PRAjaxInterface/ajaxUpdateMiscDedAmount";
		ok("/PRMiscDeduction/operateOnMiscDedPreload", "iAction", "1", "deduction_name", "Canteen");
		// One deduction row of 500, index 1.
		ok("/PRUploadDeductions/uploadMiscDeductions", "deduct_index", "1", "date_deduct", "01/15/2026", "misc_ded_csv", "EMP-1,500,Jan");
		// The new balance is answered with two decimals and stored.
		assertEquals("450.00", ok(X, "new_value", "450", "post_deduct_index", "1", "fieldName", "payable_bal").get(0));
		assertEquals("450.0000", h.value("select payable_bal from pr_post_deduct"));
		// Negative amounts are refused.
		assertTrue(bad(X, "new_value", "-5", "post_deduct_index", "1", "fieldName", "payable_bal").contains("Negative value"));
		// Without new_value the answer is empty.
		assertEquals(List.of(), ok(X, "post_deduct_index", "1", "fieldName", "payable_bal"));
		// a reason writes the balance off
		ok(X, "new_value", "0", "post_deduct_index", "1", "reason", "Waived");
		// The written-off 450 is stored as the adjustment, and the row is finished.
		assertEquals("0.0000,1,450.0000,Waived", h.value("select concat(payable_bal, ',', is_finished, ',', adj_amount, ',', adj_reason) from pr_post_deduct"));
		// EMP-2 may not adjust the row, and the balance stays 0.
		h.login("EMP-2");
		assertTrue(bad(X, "new_value", "100", "post_deduct_index", "1", "fieldName", "payable_bal").contains("Not authorized"));
		assertEquals("0.0000", h.value("select payable_bal from pr_post_deduct"));
	}

	@Test
	public void bankStatusAndBondRelease() throws Exception {
		String X = "/PRAjaxInterface/";
		// The bank gets index 1.
		ok("/PayrollConfig/operateOnTransmittalBanks", "iAction", "1", "bank_name", "Land Bank");
		// is_allowed is the current state and the call flips it: posting 0 stores 1 and the link
		// reads Allowed.
		assertTrue(ok(X + "toggleBankTransmittalStatus", "b_index", "1", "is_allowed", "0").get(0).contains(">Allowed</a>"));
		assertEquals("1", h.value("select is_allowed from pr_supported_bank"));
		assertTrue(ok(X + "toggleBankTransmittalStatus", "b_index", "1", "is_allowed", "1").get(0).contains(">Disabled</a>"));
		assertEquals("0", h.value("select is_allowed from pr_supported_bank"));
		// A non-numeric bank index is refused.
		assertTrue(bad(X + "toggleBankTransmittalStatus", "b_index", "x", "is_allowed", "0").contains("Error in updating bank status"));

		// a release of EMP-1's bond savings must be final before the next one
		String D = "/PRMiscDeduction/";
		// Bond is a savings-type deduction with index 1.
		ok(D + "operateOnMiscDedPreload", "iAction", "1", "deduction_name", "Bond", "is_savings_type", "1");
		// EMP-1's bond balance of 1,000 is set for the release below.
		ok(D + "operateOnBondSavingsBalance", "iAction", "1", "deduct_index", "1", "balance_date", "01/01/2026",
			"emp_count", "2", "user_1", "2", "emp_id_1", "EMP-1", "amount_1", "1000", "save_1", "1");
		ok(D + "operateOnBondSavingsReleasing", "iAction", "1", "misc_ded_index", "1", "emp_id", "EMP-1",
			"release_date", "02/01/2026", "released_amt", "500");
		// An unfinalized release blocks the next one.
		assertTrue(bad(D + "operateOnBondSavingsReleasing", "iAction", "1", "misc_ded_index", "1", "emp_id", "EMP-1",
			"release_date", "02/10/2026", "released_amt", "100").contains("Finalize all releases"));
		// r_index is required.
		assertTrue(bad(X + "finalizeBondRelease").contains("Release index missing"));
		assertEquals("--", ok(X + "finalizeBondRelease", "r_index", h.value("select release_index from pr_release_bond")).get(0));
		// Finalizing sets is_final and records ADMIN's index 1 as last modifier.
		assertEquals("1,1", h.value("select concat(is_final, ',', last_mod_by) from pr_release_bond"));
		// With the first release final, the second is accepted.
		ok(D + "operateOnBondSavingsReleasing", "iAction", "1", "misc_ded_index", "1", "emp_id", "EMP-1",
			"release_date", "02/10/2026", "released_amt", "100");
	}

	@Test
	public void editLoanScheduleInline() throws Exception {
		String X = "/PRAjaxInterface/";
		// Gives EMP-1's loan with schedules 1 to 3 of 1,000 each.
		loanAndMiscDeductions();
		// schedules 1-3 of 1000 each (payable 3000); the first one is charged by the payroll
		h.sql("update ret_loan_schedule set paid_principal = 1000, paid_interest = 60 where schedule_index = 1");
		// 800 + 50 = 850; the balance drops by the 200 cut from principal, 3,000 to 2,800.
		assertEquals("true", ok(X + "ajaxUpdateLoanSchedule", "sched_index", "3", "new_principal", "800", "new_interest", "50").get(0));
		assertEquals("850.0000,800.0000,50.0000", h.value("select concat(total_payment, ',', principal_pay, ',', interest_pay) from ret_loan_schedule where schedule_index = 3"));
		assertEquals("2800.0000", h.value("select payable_bal from retirement_loan"));
		// Deleting schedule 2 removes its 1,000 from the balance: 1,800.
		assertEquals("DELETED", ok(X + "ajaxDeleteLoanSchedule", "sched_index", "2").get(0));
		assertEquals("1800.0000", h.value("select payable_bal from retirement_loan"));
		assertEquals("2", h.value("select count(*) from ret_loan_schedule"));
		// The paid schedule 1 can be neither deleted nor edited.
		assertTrue(bad(X + "ajaxDeleteLoanSchedule", "sched_index", "1").contains("already has payment"));
		assertTrue(bad(X + "ajaxUpdateLoanSchedule", "sched_index", "1", "new_principal", "500").contains("already has payment"));
		// A non-numeric index is refused, and the balance stays 1,800.
		bad(X + "ajaxDeleteLoanSchedule", "sched_index", "x");
		assertEquals("1800.0000", h.value("select payable_bal from retirement_loan"));
	}
}
