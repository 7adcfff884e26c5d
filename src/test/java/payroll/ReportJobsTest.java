/*
 * Drives the ReportPayroll servlet end to end, with each test starting from seed(). seed() builds
 * a fresh Harness, fills in three employees and two January 2025 salary periods with their
 * computed pay, and logs in as ADMIN-1. Helpers such as loans, taxSetup, allowances, atcCodes and
 * steps then add the rows one report needs, so they must run after seed on the same Harness.
 * Endpoints are called with alternating field name and value strings, and each response is read as
 * a list of lines in which every record has a fixed width. Assertions therefore index into that
 * list by record offset plus field position, and some tests read stored rows back through h.value
 * to check what an endpoint wrote.
 */
package payroll;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

/** The ReportPayroll reports, each through the servlet after the login stand-in. */
public class ReportJobsTest {

	/**
	 * Employees, colleges, offices (no job of this module enters them), two salary periods of
	 * January 2025 and the computed payroll of period 1 (entered by the payroll computation jobs
	 * of PRSalary; rows shaped as those write them). E-1 teaching full-time, E-2 non-teaching
	 * full-time, E-3 contractual teaching part-time.
	 */
	private Harness seed() throws Exception {
		// Each call builds a new Harness, so no test sees rows written by another.
		Harness h = new Harness();
		// user_index 1 is ADMIN-1 and 2, 3, 4 are E-1, E-2, E-3, the indexes every helper and
		// expected value below refers to. In period 1 the salary_index values 1, 2 and 3 belong to
		// E-1, E-2 and E-3, and salary 4 is E-1 in period 2. E-3 has no bank and is_atm 0, which
		// keeps it out of the bank and ATM listings. E-2 has no college and E-3 no department, so
		// grouping by college yields CAS and an empty group.
		h.sql("insert into college (c_index, c_code, c_name) values (1,'CAS','Arts and Sciences'),(2,'COE','Engineering')",
			"insert into department (d_index, c_index, d_code, d_name) values (1,1,'MATH','Mathematics'),(2,null,'ACCT','Accounting Office')",
			"insert into user_status (status_index, status) values (1,'Permanent'),(2,'Contractual')",
			"insert into hr_employment_type (emp_type_index, emp_type_name) values (1,'Regular')",
			"insert into user_table (user_index, id_number, fname, mname, lname, current_status) values " +
			"(1,'ADMIN-1','Ada','B','Admin',1),(2,'E-1','Ana','M','Santos',1),(3,'E-2','Ben','R','Reyes',1),(4,'E-3','Carl','D','Cruz',2)",
			"insert into info_faculty_basic (user_index, c_index, d_index, teaching_staff, pt_ft, emp_type_index, doe, dob, gender) values " +
			"(2,1,1,1,1,1,'2010-06-01','1980-03-02',1),(3,null,2,0,1,1,'2015-01-05','1990-05-06',0),(4,2,null,1,0,1,'2020-06-01','1995-07-08',0)",
			"insert into hr_info_service_rcd (user_index, is_teaching_staff, pt_ft) values (2,1,1),(3,0,1),(4,1,0)",
			"insert into hr_info_personal (user_index, tin, tax_status) values (2,'111-222-333',1),(3,'444-555-666',2),(4,null,1)",
			"insert into pr_salary_main (user_index, salary_amt, salary_period, daily_sal, hourly_sal, bank_index, bank_account, is_atm, validity_date_fr) values " +
			"(2,30000,1,1500,187.5,1,'111-1',1,'2024-01-01'),(3,20000,1,1000,125,1,'222-2',1,'2024-01-01'),(4,12000,1,600,75,null,null,0,'2024-01-01')",
			"insert into pr_edtr_sal_period (sal_period_index, sal_period_fr, sal_period_to, period_from, period_to, sal_period, month_of, year_of, is_valid) values " +
			"(1,'2025-01-01','2025-01-15','2024-12-26','2025-01-10',1,0,2025,1),(2,'2025-01-16','2025-01-31','2025-01-11','2025-01-25',2,0,2025,1)",
			"insert into pr_edtr_manual (manual_encoding_index, user_index, sal_period_index, days_worked, hour_worked) values " +
			"(1,2,1,11,88),(2,3,1,11,88),(3,4,1,10,80),(4,2,2,11,88)",
			"insert into pr_edtr_salary (salary_index, manual_encoding_index, user_index, period_rate, basic_salary, gross_salary, salary, " +
			"ot_amt, holiday_pay_amt, night_diff_amt, addl_resp_amt, adhoc_bonus, addl_payment_amt, total_incentive_amt, awol_amt, " +
			"adjustment_amt, sss_amt, philhealth_amt, pag_ibig, tax_deduction, total_deduction, taxable_income, is_sal_released, cola_amt) values " +
			"(1,1,2,15000,15000,16000,14000, 500,300,200,0,0,0,0,0, 0,500,200,100,1200,2000,15200,0,0)," +
			"(2,2,3,10000,10000,10000,9000, 0,0,0,0,0,0,0,0, 0,400,150,100,350,1000,9350,1,0)," +
			"(3,3,4,6000,6000,5700,5200, 0,0,0,0,0,0,0,300, 0,0,0,0,0,500,5700,0,0)," +
			"(4,4,2,15000,15000,15000,13500, 0,0,0,0,0,0,0,0, 0,500,200,100,700,1500,14200,0,0)");
		// The login must come last, since the reports run as this user and the later self-service
		// test swaps it for E-1.
		return h.login("ADMIN-1");
	}

	/** Loans (SSS type 3, Pag-IBIG type 4) and a posted deduction of E-1, deducted in salary 1, as the payroll jobs write them. */
	private static void loans(Harness h) throws Exception {
		// All deductions go to salary 1 (E-1, period 1): loans 800 and 600 total 1400 and the
		// posted deduction adds 250. These are the figures the ledger, summary and sheet
		// assertions expect.
		h.sql("insert into ret_loan_code (code_index, loan_code, loan_name, loan_type) values (1,'SSSL','SSS Salary Loan',3),(2,'HDMFL','Pag-IBIG Loan',4)",
			"insert into retirement_loan (ret_loan_index, user_index, code_index) values (1,2,1),(2,2,2)",
			"insert into preload_deduction (pre_deduct_index, pre_deduct_name) values (1,'Canteen')",
			"insert into pr_post_deduct (post_deduct_index, user_index, pre_deduct_index) values (1,2,1)",
			"insert into pr_edtr_salary_othded (salary_index, ret_loan_index, post_deduct_index, ded_amount) values (1,1,null,800),(1,2,null,600),(1,null,1,250)");
	}

	/**
	 * Field arguments are name, value, name, value. The full result is the assertion message, so a
	 * non-200 status shows the response body, and the result is returned for further reads.
	 */
	private static Harness.Result ok(Harness h, String strPath, String... astrFields) throws Exception {
		Harness.Result r = h.call(strPath, astrFields);
		assertEquals(r.toString(), 200, r.status);
		return r;
	}

	@Test
	public void payslipList() throws Exception {
		Harness h = seed();
		// An older, closed rate for E-1 with a different account; the later account assertions
		// expect '111-1', so the slip must take the open rate.
		h.sql("insert into pr_salary_main (user_index, salary_amt, bank_index, bank_account, is_atm, validity_date_fr, validity_date_to) values (2,28000,1,'111-0',1,'2023-01-01','2023-12-31')");//E-1's closed rate
		// pt_ft 1 with is_atm 1 leaves only the two full-time ATM employees; E-3 is part-time and
		// not on ATM.
		List<String> l = ok(h, "/ReportPayroll/searchPayrollSlip", "sal_period_index", "1", "pt_ft", "1", "is_atm", "1").lines();
		assertEquals(l.toString(), 22, l.size());//Reyes, Santos: 11 each, by last name
		assertEquals("E-2", l.get(0));
		// Field 5 of the first record is E-2's net salary from pr_edtr_salary.
		assertEquals(9000d, Double.parseDouble(l.get(5)), 0.001);
		// Offset 11 starts E-1's record, and field 9 there is the bank account of the open rate,
		// not the closed '111-0'.
		assertEquals("111-1", l.get(20));

		// No filter gives all three employees at 27 lines each, sorted by last name, so Cruz (E-3)
		// comes first.
		l = ok(h, "/ReportPayroll/searchRegularPaySlip", "sal_period_index", "1").lines();
		assertEquals(l.toString(), 81, l.size());
		assertEquals("E-3", l.get(0));
		// Index 71 is field 17 of the third record (Santos); it carries 01/01/2025, the period's
		// sal_period_fr in MM/dd/yyyy.
		assertEquals("01/01/2025", l.get(27 * 2 + 17));

		// c_index 1 is CAS, where only E-1 sits, so one 11-line record whose net salary is 14000.
		l = ok(h, "/ReportPayroll/searchPayrollSlipNew", "sal_period_index", "1", "c_index", "1").lines();
		assertEquals(l.toString(), 11, l.size());
		assertEquals(14000d, Double.parseDouble(l.get(5)), 0.001);
		// An unknown employee id produces a "does not exist" message in the body.
		assertTrue(h.call("/ReportPayroll/searchRegularPaySlip", "sal_period_index", "1", "emp_id", "X-9").body.contains("does not exist"));
		// This endpoint returns a body of name=value text rather than a line list, checked here
		// for E-2's net salary.
		assertTrue(ok(h, "/ReportPayroll/getSalaryInfoByPeriod", "sal_period_index", "1", "emp_id", "E-2").body.contains("salary=9000"));

		//self-service: the logged-in employee's own payslips of the year, latest period first
		h.login("E-1");
		// my_home with year_of lists the logged-in user's slips only. E-1 has two periods, so 2 x
		// 27 lines.
		l = ok(h, "/ReportPayroll/searchRegularPaySlip", "my_home", "1", "year_of", "2025").lines();
		assertEquals(l.toString(), 54, l.size());
		// Latest period first puts period 2's net of 13500 in the first record.
		assertEquals(13500d, Double.parseDouble(l.get(5)), 0.001);
		assertEquals("111-1", l.get(9));
	}

	@Test
	public void salaryIncrementAndDifferential() throws Exception {
		Harness h = seed();
		// An increment for one employee is entered by emp_id; its parts 1000 + 500 + 500 match the
		// total of 2000.
		ok(h, "/ReportPayroll/operateOnIncrement", "iAction", "1", "emp_id", "E-1", "effective_date", "01/01/2025",
			"regular_incr", "1000", "jesa_incr", "500", "other_incr", "500", "total_increment", "2000");
		//by category: non-teaching full-time (E-2 only)
		ok(h, "/ReportPayroll/operateOnIncrement", "iAction", "1", "employee_category", "0", "pt_ft", "1",
			"effective_date", "01/01/2025", "regular_incr", "300", "jesa_incr", "0", "other_incr", "0", "total_increment", "300");
		// An increment whose parts and total are all zero is refused with status 400.
		Harness.Result r = h.call("/ReportPayroll/operateOnIncrement", "iAction", "1", "emp_id", "E-2", "effective_date", "01/01/2025",
			"regular_incr", "0", "jesa_incr", "0", "other_incr", "0", "total_increment", "0");
		assertEquals(400, r.status);
		assertTrue(r.body, r.body.contains("at least one"));
		// iAction 4 lists pending increments at 10 lines each. The emp_id entry and the category
		// entry make one record each, giving 20 lines.
		List<String> l = ok(h, "/ReportPayroll/operateOnIncrement", "iAction", "4").lines();
		assertEquals(l.toString(), 20, l.size());
		// Field 3 is the employee id and field 4 the effective date of the individual increment.
		assertEquals("E-1", l.get(3));
		assertEquals("01/01/2025", l.get(4));
		assertEquals("0", l.get(11));//emp_catg of the second
		// iAction 6 applies a pending increment by its info_index, in the order the two were
		// entered.
		ok(h, "/ReportPayroll/operateOnIncrement", "iAction", "6", "info_index", "1");
		ok(h, "/ReportPayroll/operateOnIncrement", "iAction", "6", "info_index", "2");
		// E-1's open rate becomes 30000 + 2000. The daily and hourly figures keep the seeded
		// ratios (30000 / 1500 = 20, 1500 / 187.5 = 8), giving 32000, 1600 and 200.
		assertEquals("32000.0000|1600.0000|200.0000", h.value("select concat(salary_amt,'|',daily_sal,'|',hourly_sal) " +
			"from pr_salary_main where user_index = 2 and validity_date_to is null"));
		// The old rate is closed on the day before the 01/01/2025 effective date.
		assertEquals("2024-12-31", h.value("select validity_date_to from pr_salary_main where user_index = 2 and salary_amt = 30000"));
		// The category increment reached E-2: 20000 + 300.
		assertEquals("20300.0000", h.value("select salary_amt from pr_salary_main where user_index = 3 and validity_date_to is null"));
		// E-3 is part-time and teaching, so the non-teaching full-time category left its rate
		// untouched.
		assertEquals("12000.0000", h.value("select max(salary_amt) from pr_salary_main where user_index = 4"));
		// Once both are applied, the pending list is empty.
		assertEquals("0", ok(h, "/ReportPayroll/operateOnIncrement", "iAction", "4").body.trim().length() + "");

		// Differentials for period 2 in the teaching category: only E-1 has an applied increment
		// there, in one 10-line record.
		l = ok(h, "/ReportPayroll/searchDifferentialPay", "sal_period_index", "2", "employee_category", "1").lines();
		assertEquals(l.toString(), 10, l.size());
		assertEquals("E-1", l.get(0));
		// Field 5 is the 2000 monthly increment, and field 6 is the index the next call uses to
		// compute this record.
		assertEquals(2000d, Double.parseDouble(l.get(5)), 0.001);
		//two periods end from 01/01/2025 to the end of period 2: 2 x 2000 / 2
		assertEquals("2000.0", ok(h, "/ReportPayroll/computeEmpDifferential", "strDiffIndex", l.get(6),
			"sal_period_index", "2", "diff_amount", "2,000").body.trim());
		// Without a category, the differentials of E-1 and E-2 both appear, at 10 lines each.
		assertEquals(2, ok(h, "/ReportPayroll/searchDifferentialPay", "sal_period_index", "2").lines().size() / 10);
		//contractuals (pt_ft 2): E-3
		ok(h, "/ReportPayroll/operateOnIncrement", "iAction", "1", "emp_id", "E-3", "effective_date", "01/01/2025",
			"regular_incr", "100", "jesa_incr", "0", "other_incr", "0", "total_increment", "100");
		// E-3's increment is entered and applied so the contractual filter has a record to find.
		ok(h, "/ReportPayroll/operateOnIncrement", "iAction", "6", "info_index", "3");
		// pt_ft 2 selects the contractual employees, i.e. E-3 with current_status 2.
		l = ok(h, "/ReportPayroll/searchDifferentialPay", "sal_period_index", "2", "pt_ft", "2").lines();
		assertEquals(l.toString(), 10, l.size());
		assertEquals("E-3", l.get(0));
	}

	@Test
	public void additionalMonthPay() throws Exception {
		Harness h = seed();
		loans(h);
		//the bonus release (PRAddlPay) and the deductions charged to it, as the payroll jobs write them
		h.sql("insert into pr_addl_pay_mgmt (pay_index, pay_name, year, is_verified) values (1,'13th Month Pay',2025,1)",
			"insert into pr_add_month_emp_list (emp_bonus_index, user_index, pay_index, amount) values (1,2,1,15000),(2,3,1,10000),(3,4,1,6000)",
			"insert into pr_edtr_salary_othded (emp_bonus_index, ret_loan_index, post_deduct_index, ded_amount) values (1,1,null,800),(1,null,1,250)");
		// Category 0 (non-teaching) leaves E-2 alone in one 15-line record, with the id at field
		// 1, the amount at field 7 and the pay name at field 10.
		List<String> l = ok(h, "/ReportPayroll/searchAddMonthPay", "pay_index", "1", "year_of", "2025", "employee_category", "0").lines();
		assertEquals(l.toString(), 15, l.size());
		assertEquals("E-2", l.get(1));
		assertEquals(10000d, Double.parseDouble(l.get(7)), 0.001);
		assertEquals("13th Month Pay", l.get(10));
		l = ok(h, "/ReportPayroll/searchAddMonthPay", "pay_index", "1", "year_of", "2025", "pt_ft", "2").lines();
		assertEquals(l.toString(), 15, l.size());
		assertEquals("E-3", l.get(1));
		// Without a filter, all three bonus recipients are listed at 15 lines each.
		assertEquals(45, ok(h, "/ReportPayroll/searchAddMonthPay", "pay_index", "1", "year_of", "2025").lines().size());
		// An unknown employee id is refused with status 400.
		Harness.Result r = h.call("/ReportPayroll/searchAddMonthPay", "pay_index", "1", "emp_id", "X-9");
		assertEquals(400, r.status);
		assertTrue(r.body, r.body.contains("does not exist"));

		// Loans charged to bonus 1: the 800 amount sits at index 1 and the loan code at index 2.
		l = ok(h, "/ReportPayroll/getBonusPaidLoans", "strBonusIndex", "1").lines();
		assertEquals(l.toString(), 6, l.size());
		assertEquals("SSSL", l.get(2));
		assertEquals(800d, Double.parseDouble(l.get(1)), 0.001);
		// Posted deductions charged to bonus 1: the preloaded name sits at index 2.
		l = ok(h, "/ReportPayroll/getBonusPaidMisc", "strBonusIndex", "1").lines();
		assertEquals("Canteen", l.get(2));
		// Bonus 2 has no posted deductions, which returns status 400 rather than an empty list.
		assertEquals(400, h.call("/ReportPayroll/getBonusPaidMisc", "strBonusIndex", "2").status);
	}

	@Test
	public void employeeLedger() throws Exception {
		Harness h = seed();
		loans(h);
		// The ledger for E-1 in 2025, with amounts formatted to two decimals. Index 1 is gross pay
		// and index 19 the 1200 tax of period 1.
		List<String> l = ok(h, "/ReportPayroll/searchEmployeeLedger", "emp_id", "E-1", "start_year", "2025", "end_year", "2025").lines();
		assertEquals("16000.00", l.get(1));
		assertEquals("1200.00", l.get(19));
		// Index 23 is the attendance start period_from, not the pay period start.
		assertEquals("12/26/2024", l.get(23));
		//33 incentives [0,0,0], 34 loans [total, (amount, name)...], 35 misc deductions
		assertEquals("1400.00", l.get(36));
		assertTrue(l.toString(), l.subList(37, 41).contains("SSS Salary Loan"));
		// The misc total 250 is followed by its entries, with the name at index 43.
		assertEquals("250.00", l.get(41));
		assertEquals("Canteen", l.get(43));
		assertTrue(l.toString(), l.contains("13500.00"));//second period
		// An end year before the start year is refused with a "Year Range" message.
		assertTrue(h.call("/ReportPayroll/searchEmployeeLedger", "emp_id", "E-1", "start_year", "2025", "end_year", "2024").body.contains("Year Range"));
		//E-1 in a payroll group that the login does not process
		h.sql("insert into pr_emp_group (group_index, user_index) values (5,2)");
		// With end_year left out, the group check still runs and refuses E-1.
		assertTrue(h.call("/ReportPayroll/searchEmployeeLedger", "emp_id", "E-1", "start_year", "2025").body.contains("Not allowed"));
	}

	@Test
	public void payrollSummary() throws Exception {
		Harness h = seed();
		loans(h);
		// Category 1 is teaching staff, E-3 and E-1, at 14 lines each, with E-3 first and E-1 from
		// index 15.
		List<String> l = ok(h, "/ReportPayroll/searchPayrollSummary", "sal_period_index", "1", "employee_category", "1").lines();
		assertEquals(l.toString(), 28, l.size());
		assertEquals("E-3", l.get(1));
		assertEquals("300.00", l.get(13));//absences
		assertEquals("E-1", l.get(15));
		// Field 10 of E-1's record: 500 + 300 + 200, with a thousands separator.
		assertEquals("1,000.00", l.get(24));//OT + holiday + night differential
		// 500 + 200 + 100 contributions, 1200 tax, 800 + 600 loans and 250 posted deduction add up
		// to 3650.
		assertEquals("3,650.00", l.get(25));//contributions, tax, loans and posted deduction
		// Without a category, all three employees are listed at 14 lines each.
		assertEquals(42, ok(h, "/ReportPayroll/searchPayrollSummary", "sal_period_index", "1").lines().size());
	}

	/** Tax table and exemptions (entered by the tax settings jobs of PayrollConfig/PRTaxStatus); E-2 resigned 06/30/2025. */
	private static void taxSetup(Harness h) throws Exception {
		// Taxable income up to 20000 owes nothing, and above it 10% of the excess over 20000.
		// Status 1 exempts 5000 and status 2 exempts 8000; status 10 is 1000 a dependent, up to 4.
		// E-3's hire date moves into 2025 and its previous job's dol_ is stored as MM/dd/yyyy
		// text.
		h.sql("insert into pr_taxtable (range1, range2, range2_con, tax1, tax2, tax2_above) values (0,20000,0,0,0,0),(20000,null,1,0,10,20000)",
			"insert into pr_tax_exemption_amt (tax_status, amount, max_no, validity_date_fr) values (1,5000,null,'2020-01-01'),(2,8000,null,'2020-01-01'),(10,1000,4,'2020-01-01')",
			"insert into hr_info_resignation (user_index, resignation_date) values (3,'2025-06-30')",
			"update info_faculty_basic set doe = '2025-01-02' where user_index = 4",
			"insert into hr_info_emp_hist (user_index, company_name, doe_, dol_) values (4,'Old Co.','2022-01-01','12/31/2025')");
	}

	@Test
	public void prevEmployerSalary() throws Exception {
		Harness h = seed();
		taxSetup(h);
		// A previous-employer record for E-3 (user_index 4) for 2025.
		ok(h, "/ReportPayroll/operateOnPrevSalDetail", "iAction", "1", "user_index", "4", "year_of", "2025", "encoding_type", "1",
			"taxable_salary", "30000", "tax_withheld", "1000", "contributions", "500");
		// A second record for the same user, year and encoding_type is refused.
		Harness.Result r = h.call("/ReportPayroll/operateOnPrevSalDetail", "iAction", "1", "user_index", "4", "year_of", "2025",
			"encoding_type", "1", "taxable_salary", "1");
		assertTrue(r.body, r.body.contains("Cannot save another"));
		// A non-numeric amount is refused before the duplicate check could matter.
		assertTrue(h.call("/ReportPayroll/operateOnPrevSalDetail", "iAction", "1", "user_index", "4", "year_of", "2025",
			"taxable_salary", "1x").body.contains("Invalid numeric"));
		ok(h, "/ReportPayroll/operateOnPrevSalDetail", "iAction", "1", "user_index", "3", "year_of", "2025", "encoding_type", "0",
			"taxable_salary", "20000", "tax_withheld", "500");
		// iAction 4 lists E-3's records; index 0 is the record index used to edit and view, and
		// index 5 is the taxable salary.
		List<String> l = ok(h, "/ReportPayroll/operateOnPrevSalDetail", "iAction", "4", "user_index", "4", "year_of", "2025").lines();
		assertEquals(l.toString(), 17, l.size());
		assertEquals("30000.00", l.get(5));
		ok(h, "/ReportPayroll/operateOnPrevSalDetail", "iAction", "2", "info_index", l.get(0), "taxable_salary", "31000",
			"tax_withheld", "1000", "encoding_type", "1");
		// iAction 3 re-reads the edited record and shows the new 31000.
		assertEquals("31000.00", ok(h, "/ReportPayroll/operateOnPrevSalDetail", "iAction", "3", "info_index", l.get(0),
			"user_index", "4", "year_of", "2025").lines().get(5));

		// Employees with a previous employer for 2025; E-3's id sits at index 7.
		l = ok(h, "/ReportPayroll/getEmpWithPrevEmployer", "taxable_year", "2025").lines();
		assertEquals(l.toString(), 8, l.size());
		assertEquals("E-3", l.get(7));
		// iAction 0 deletes E-2's record, looked up directly from the table.
		ok(h, "/ReportPayroll/operateOnPrevSalDetail", "iAction", "0", "info_index", h.value("select prevsal_index from pr_prev_sal_detail where user_index = 3"));
		// Only E-3's edited record remains.
		assertEquals("1", h.value("select count(*) from pr_prev_sal_detail"));
	}

	@Test
	public void alphalistSchedules() throws Exception {
		Harness h = seed();
		taxSetup(h);
		// E-2 (resigned 06/30/2025) gets 20000 taxable and 500 withheld from a previous employer,
		// and E-3 gets 30000 and 1000.
		ok(h, "/ReportPayroll/operateOnPrevSalDetail", "iAction", "1", "user_index", "3", "year_of", "2025", "encoding_type", "0",
			"taxable_salary", "20000", "tax_withheld", "500");
		ok(h, "/ReportPayroll/operateOnPrevSalDetail", "iAction", "1", "user_index", "4", "year_of", "2025", "encoding_type", "1",
			"taxable_salary", "30000", "tax_withheld", "1000", "contributions", "500");
		//7.1: E-2, taxable 9350 + 20000 less exemption 8000 = 21350: 10% over 20000 = 135; withheld 500 + 350
		List<String> l = ok(h, "/ReportPayroll/generateSchedule71", "taxable_year", "2025").lines();
		// 12 header lines, then one 18-line row for E-2.
		assertEquals(l.toString(), 12 + 18, l.size());
		assertEquals("Reyes", l.get(12));
		// Gross taxable 9350 from period 1 plus 20000 from before.
		assertEquals(29350d, Double.parseDouble(l.get(12 + 7)), 0.001);
		assertEquals(135d, Double.parseDouble(l.get(12 + 10)), 0.001);
		assertEquals(850d, Double.parseDouble(l.get(12 + 11)), 0.001);
		// Refund 850 withheld less 135 due.
		assertEquals(715d, Double.parseDouble(l.get(12 + 15)), 0.001);//refund

		// Schedule 7.1 lists separated employees: E-2's TIN at index 0 and the resignation date at
		// index 5.
		l = ok(h, "/ReportPayroll/generateSchedule701", "taxable_year", "2025").lines();
		assertEquals(l.toString(), 14, l.size());
		assertEquals("444-555-666", l.get(0));
		assertEquals("06/30/2025", l.get(5));

		//7.3 (tax withheld): E-1, 29400 less 5000 = 24400: tax 440; E-3 withheld nothing
		l = ok(h, "/ReportPayroll/generateSchedule723", "taxable_year", "2025", "iSchedule", "3").lines();
		assertEquals(l.toString(), 12 + 16, l.size());
		assertEquals("Santos", l.get(12));
		assertEquals(440d, Double.parseDouble(l.get(12 + 8)), 0.001);
		// Withheld 1200 + 700 over both periods.
		assertEquals(1900d, Double.parseDouble(l.get(12 + 9)), 0.001);
		// Schedule 7.2 picks E-3, whose tax_deduction is zero.
		l = ok(h, "/ReportPayroll/generateSchedule723", "taxable_year", "2025", "iSchedule", "2").lines();
		assertEquals(l.toString(), "Cruz", l.get(12));

		//7.4: E-3 hired 2025 with a previous employer: 30000 + 5700 less 5000 = 30700: tax 1070, 1000 withheld before
		l = ok(h, "/ReportPayroll/generateSchedule74", "taxable_year", "2025").lines();
		// 19 header lines, then one 23-line row for E-3 whose name sits at index 20.
		assertEquals(l.toString(), 19 + 23, l.size());
		assertEquals(l.toString(), "Cruz", l.get(20));
		// The 1070 sits at index 12, inside the lines before the row.
		assertEquals(1070d, Double.parseDouble(l.get(12)), 0.001);
		// The last field of the row is the 1000 withheld by the previous employer.
		assertEquals(1000d, Double.parseDouble(l.get(41)), 0.001);
		// With no taxable_year, the schedule refuses the request with an "Invalid date" message.
		assertTrue(h.call("/ReportPayroll/generateSchedule71").body.contains("Invalid date"));
	}

	/** Allowances given in the computed payroll: ECOLA 100 to E-1 (salary 1), meal 50 to E-3 (salary 3). */
	private static void allowances(Harness h) throws Exception {
		// Each allowance set links an allowance to an employee, and each salary row points at that
		// set through cola_set_index.
		h.sql("insert into pr_cola_ecola (cola_ecola_index, allowance_name, cola_month) values (1,'ecola',200),(2,'meal',100)",
			"insert into pr_emp_allowance (allow_set_index, cola_ecola_index, user_index) values (1,1,2),(2,2,4)",
			"insert into pr_edtr_salary_allow (salary_index, cola_set_index, allow_amount) values (1,1,100),(3,2,50)");
	}

	@Test
	public void payrollSheets() throws Exception {
		Harness h = seed();
		loans(h);
		allowances(h);
		// pt_ft 1 gives E-2 then E-1 at 40 lines each; the last name is at field 3 and E-1's
		// record starts at 40.
		List<String> l = ok(h, "/ReportPayroll/generatePayrollSheet", "sal_period_index", "1", "pt_ft", "1").lines();
		assertEquals(l.toString(), 80, l.size());
		assertEquals("Reyes", l.get(3));
		assertEquals("Santos", l.get(43));
		assertEquals(800d, Double.parseDouble(l.get(40 + 32)), 0.001);//SSS loan
		assertEquals(600d, Double.parseDouble(l.get(40 + 34)), 0.001);//Pag-IBIG loan
		assertEquals(250d, Double.parseDouble(l.get(40 + 35)), 0.001);//posted deductions
		// Field 38 is E-1's ECOLA of 100.
		assertEquals(100d, Double.parseDouble(l.get(40 + 38)), 0.001);

		//full-time sheet: hourly 187.50 x (1 + 25%) OT rate; SSS loan slot 32, Pag-IBIG slot 33
		h.sql("insert into pr_ot_rate (rw_ru_val, implement_date) values (25,'2020-01-01')");
		// Category 1 on this sheet yields a single 41-line record for E-1.
		l = ok(h, "/ReportPayroll/generatePayrollSheet2", "sal_period_index", "1", "employee_category", "1").lines();
		assertEquals(l.toString(), 41, l.size());
		assertEquals("187.50", l.get(29));
		// 187.5 x 1.25 = 234.375, shown as 234.38.
		assertEquals("234.38", l.get(31));
		assertEquals(800d, Double.parseDouble(l.get(32)), 0.001);
		assertEquals(600d, Double.parseDouble(l.get(33)), 0.001);
		assertEquals("100.00", l.get(39));//COLA 0 + ECOLA 100

		// The part-time sheet holds E-3 alone: last name at 4, hourly rate 75 at 8, meal allowance
		// 50 at 10.
		l = ok(h, "/ReportPayroll/generatePayrollSheetPT", "sal_period_index", "1", "work_type", "0").lines();
		assertEquals(l.toString(), 12, l.size());
		assertEquals("Cruz", l.get(4));
		assertEquals(75d, Double.parseDouble(l.get(8)), 0.001);
		assertEquals("50.00", l.get(10));
		// An unknown salary period is refused with status 400.
		assertEquals(400, h.call("/ReportPayroll/generatePayrollSheetPT", "sal_period_index", "9", "work_type", "0").status);
	}

	@Test
	public void deductionColumns() throws Exception {
		Harness h = seed();
		loans(h);
		// Fixed loan columns for salary 1, with 0.00 where the salary has no loan, followed by the
		// posted deduction total.
		List<String> l = ok(h, "/ReportPayroll/getDefLoans", "strSalIndex", "1").lines();
		assertEquals("[800.00, 0.00, 600.00, 0.00]", l.subList(0, 4).toString());
		assertEquals(250d, Double.parseDouble(l.get(4)), 0.001);
		l = ok(h, "/ReportPayroll/getDefUIDeductions", "strSalIndex", "1").lines();
		// Twelve fixed deduction slots: the two loans in the first two and the 250 posted
		// deduction in slot 8.
		assertEquals(l.toString(), 12, l.size());
		assertEquals(800d, Double.parseDouble(l.get(0)), 0.001);
		assertEquals(600d, Double.parseDouble(l.get(1)), 0.001);
		assertEquals(250d, Double.parseDouble(l.get(8)), 0.001);//other posted deductions (Canteen)
		// An index that is not a plain number is refused with an "Invalid" message.
		assertTrue(h.call("/ReportPayroll/getDefLoans", "strSalIndex", "1 or 1=1").body.contains("Invalid"));
	}

	@Test
	public void bankListing() throws Exception {
		Harness h = seed();
		h.sql("insert into pr_salary_main (user_index, salary_amt, bank_index, bank_account, is_atm, validity_date_fr, validity_date_to) values (2,28000,1,'111-0',1,'2023-01-01','2023-12-31')");//E-1's closed rate
		h.sql("insert into fa_bank_list (bank_index, bank_name, branch) values (1,'BPI','Main')");
		// An employer profile is created through another servlet; its index 1 is what the ATM
		// listing asks for.
		ok(h, "/PRRemittance/operateOnEmployerProfile", "iAction", "1", "employer_name", "The School", "is_default", "1");
		//period rate - deductions + adjustment
		List<String> l = ok(h, "/ReportPayroll/searchBankAccntSummary", "sal_period_index", "1", "bank_index", "1").lines();
		// One header line, then 13 lines for each of the two bank employees.
		assertEquals(l.toString(), 1 + 26, l.size());
		assertEquals("BPI :: Main", l.get(0));
		assertEquals("E-2", l.get(1));
		// E-2's net: 10000 - 1000 + 0.
		assertEquals(9000d, Double.parseDouble(l.get(5)), 0.001);
		// E-1's record starts at 14, and its field 4 is 15000 - 2000 + 0 = 13000.
		assertEquals(13000d, Double.parseDouble(l.get(18)), 0.001);
		assertEquals(500d, Double.parseDouble(l.get(20)), 0.001);//OT
		// Leaving out bank_index is refused with a "select Bank" message.
		assertTrue(h.call("/ReportPayroll/searchBankAccntSummary", "sal_period_index", "1").body.contains("select Bank"));

		// One header line and 9 lines an employee; the last name is at field 3 and the account at
		// field 5.
		l = ok(h, "/ReportPayroll/searchEmpATMListing", "sal_period_index", "1", "bank_index", "1", "employer_index", "1").lines();
		assertEquals(l.toString(), 1 + 18, l.size());
		assertEquals("Reyes", l.get(4));
		assertEquals("222-2", l.get(6));
		// E-1's account comes from the open rate, not the closed '111-0'.
		assertEquals("111-1", l.get(15));
		// The teaching category leaves only E-1, since E-3 has no bank.
		assertEquals(1 + 9, ok(h, "/ReportPayroll/searchEmpATMListing", "sal_period_index", "1", "bank_index", "1",
			"employer_index", "1", "employee_category", "1").lines().size());
		// An employer index with no profile is refused with an "Employer profile" message.
		assertTrue(h.call("/ReportPayroll/searchEmpATMListing", "sal_period_index", "1", "employer_index", "9").body.contains("Employer profile"));

		// Three leading lines, then 4 lines an employee.
		l = ok(h, "/ReportPayroll/getEmpATMListingEAC", "sal_period_index", "1", "bank_index", "1").lines();
		assertEquals(l.toString(), 3 + 8, l.size());
		// 16000 + 10000 gross of the two listed employees.
		assertEquals(26000d, Double.parseDouble(l.get(1)), 0.001);
		// 14000 + 9000 net of the same two.
		assertEquals(23000d, Double.parseDouble(l.get(2)), 0.001);
		// Names are shown as last name, first name and middle initial.
		assertEquals("Santos, Ana M.", l.get(8));
		// dept_filter matches the office name prefix, leaving E-2 in the Accounting Office.
		l = ok(h, "/ReportPayroll/getEmpATMListingEAC", "sal_period_index", "1", "bank_index", "1", "dept_filter", "Acc").lines();
		assertEquals(l.toString(), 3 + 4, l.size());//office name starts with "Acc"
		assertEquals("Reyes, Ben R.", l.get(4));
	}

	@Test
	public void bankSummaryByCollege() throws Exception {
		Harness h = seed();
		loans(h);
		h.sql("insert into pr_salary_main (user_index, salary_amt, bank_index, bank_account, is_atm, validity_date_fr, validity_date_to) values (2,28000,1,'111-0',1,'2023-01-01','2023-12-31')");//E-1's closed rate
		//deduction groups (mapping job of PayrollConfig), faculty pay and absences (faculty jobs)
		h.sql("insert into fa_bank_list (bank_index, bank_name, branch) values (1,'BPI','Main')",
			"insert into pr_group_map (group_name, loan_index, misc_ded_index, order_no, show_blank, is_deduction, is_for_sheet) values " +
			"('Loans',1,null,1,0,1,0),('Loans',2,null,1,0,1,0),('Others',null,1,2,0,1,0),('Union',null,null,3,1,1,0)",
			"insert into pr_group_map (group_name, loan_index, order_no, show_blank, is_deduction, is_for_sheet, is_interest) values ('Loan Interest',1,4,0,1,0,1)",
			"insert into pr_faculty_salary (salary_index, c_index, amount) values (1,1,2000),(3,2,900)",
			"insert into pr_faculty_absence (user_index, c_index, date_absent, amount, hour_absent) values (2,1,'2025-01-05',300,2),(2,1,'2025-02-05',99,1)");
		List<String> l = ok(h, "/ReportPayroll/operateDeptSummary", "sal_period_index", "1", "bank_index", "1").lines();
		// 1650 is 1400 in loans plus 250 in others, with each group listed in order_no.
		assertEquals(l.toString(), "[1650.0, Loans, 1400.00, Others, 250.00, Union, 0.00, 0.0]", l.subList(0, 8).toString());
		// SSS of the two bank employees: 500 + 400.
		assertEquals("900.00", l.get(9));//SSS of E-1 and E-2
		// Tax of the same two: 1200 + 350.
		assertEquals("1550.00", l.get(12));//tax
		assertEquals("BPI :: Main", l.get(17));
		assertEquals(l.toString(), 18 + 10, l.size());//two colleges (CAS and none)
		assertTrue(l.toString(), l.contains("CAS") && l.contains("15000.00") && l.contains("10000.00"));
		assertTrue(h.call("/ReportPayroll/operateDeptSummary", "sal_period_index", "1").body.contains("select Bank"));

		// Only salary 1 (E-1) has a bank, so 2000 from one faculty pay row.
		assertEquals("[2,000.00, 1]", ok(h, "/ReportPayroll/getFacultyPaySummary", "sal_period_index", "1", "bank_index", "1").lines().toString());
		// Without a bank, salaries 1 and 3 are both counted, giving 4 lines.
		assertEquals(4, ok(h, "/ReportPayroll/getFacultyPaySummary", "sal_period_index", "1").lines().size());
		// Only the 01/05 absence lies in period 1's range 12/26 to 01/10: one absence, 300, 2
		// hours.
		assertEquals("[1, 300.00, 2.00]", ok(h, "/ReportPayroll/getFacultyAbsentSummary", "sal_period_index", "1").lines().toString());
	}

	@Test
	public void payrollByStatus() throws Exception {
		Harness h = seed();
		loans(h);
		// The teaching category takes E-3 and E-1 but not non-teaching E-2, with the deduction
		// names listed alongside.
		List<String> l = ok(h, "/ReportPayroll/searchByStatusExt", "sal_period_index", "1", "employee_category", "1").lines();
		assertEquals("Cruz", l.get(4));
		assertTrue(l.toString(), l.contains("Santos") && !l.contains("Reyes"));
		assertTrue(l.toString(), l.contains("SSSL") && l.contains("Canteen") && l.contains("TxWitheld"));

		//status filter: Permanent (1) has E-1 and E-2, Contractual (2) E-3
		l = ok(h, "/ReportPayroll/searchByStatus", "sal_period_index", "1", "status", "2").lines();
		assertEquals(l.toString(), 29, l.size());//30 a row, the last an empty deduction list
		assertEquals("E-3", l.get(1));
		// Field 9 of E-3's record is its 6000 period rate.
		assertEquals(6000d, Double.parseDouble(l.get(9)), 0.001);
		l = ok(h, "/ReportPayroll/searchByStatus", "sal_period_index", "1", "status", "1").lines();
		// Permanent covers E-1 and E-2, whose record includes the posted deduction name.
		assertTrue(l.toString(), l.contains("E-1") && l.contains("E-2") && l.contains("Canteen"));

		// Totals of full-time staff are listed as formatted two-decimal sums.
		l = ok(h, "/ReportPayroll/summaryByStatus", "sal_period_index", "1", "pt_ft", "1").lines();
		assertEquals("25000.00", l.get(3));//period rates of E-1 and E-2
		assertEquals("900.00", l.get(6));//SSS
		// Employment type 1 covers all three: 15000 + 10000 + 6000.
		assertEquals("31000.00", ok(h, "/ReportPayroll/summaryByStatus", "sal_period_index", "1", "emp_type_index", "1").lines().get(3));
	}

	@Test
	public void totalsByEmploymentType() throws Exception {
		Harness h = seed();
		h.sql("insert into pr_salary_main (user_index, salary_amt, bank_index, bank_account, is_atm, validity_date_fr, validity_date_to) values (2,28000,1,'111-0',1,'2023-01-01','2023-12-31')");//E-1's closed rate
		loans(h);
		// One 31-line group for each of the three pt_ft and teaching combinations present.
		List<String> l = ok(h, "/ReportPayroll/PayrollSummary", "sal_period_index", "1").lines();
		assertEquals(l.toString(), 3 * 31, l.size());
		assertEquals("[1, 0]", l.subList(0, 2).toString());//full-time non-teaching first
		assertEquals(10000d, Double.parseDouble(l.get(5)), 0.001);
		// The test fixes only the first group, so E-1's full-time teaching group is found at 31 or
		// at 62.
		int i = l.get(31).equals("1") ? 31 : 62;//full-time teaching: E-1
		assertEquals(15000d, Double.parseDouble(l.get(i + 5)), 0.001);
		// Fields 25 to 28 of E-1's group are the four loan and deduction totals.
		assertEquals("[0.00, 800.00, 600.00, 250.00]", l.subList(i + 25, i + 29).toString());
		// 93 - i is the index of the other remaining group (E-3's), whose field 26 holds 0.00.
		assertEquals("0.00", l.get(31 + 62 - i + 26));//no SSS loan of the part-time
	}

	@Test
	public void additionalPay() throws Exception {
		Harness h = seed();
		// Only employees with additional pay are listed, at 10 lines each.
		List<String> l = ok(h, "/ReportPayroll/searchAddlPay", "sal_period_index", "1").lines();
		assertEquals(l.toString(), 10, l.size());//only E-1 has OT, holiday and night differential pay
		assertEquals("[Ana, M, Santos]", l.subList(0, 3).toString());
		assertEquals(500d, Double.parseDouble(l.get(3)), 0.001);
		// Field 5 is night differential (200) and field 6 holiday pay (300).
		assertEquals(200d, Double.parseDouble(l.get(5)), 0.001);
		assertEquals(300d, Double.parseDouble(l.get(6)), 0.001);
		// Category 0 (E-2) has no additional pay, which returns status 400.
		assertEquals(400, h.call("/ReportPayroll/searchAddlPay", "sal_period_index", "1", "employee_category", "0").status);
	}

	@Test
	public void thirteenthMonthSchedule() throws Exception {
		Harness h = seed();
		// Months are 0-based here, as month_of 0 is January in the seeded periods: January to May
		// of 2025.
		ok(h, "/ReportPayroll/operateOn13thMonthSch", "iAction", "1", "month_fr", "0", "month_to", "4", "year_of", "2025");
		ok(h, "/ReportPayroll/operateOn13thMonthSch", "iAction", "1", "month_fr", "6", "month_to", "11", "year_of", "2025");
		// 3 to 8 overlaps both stored ranges.
		assertTrue(h.call("/ReportPayroll/operateOn13thMonthSch", "iAction", "1", "month_fr", "3", "month_to", "8",
			"year_of", "2025").body.contains("overlapping"));
		// A start month after the end month is refused.
		assertTrue(h.call("/ReportPayroll/operateOn13thMonthSch", "iAction", "1", "month_fr", "8", "month_to", "7",
			"year_of", "2024").body.contains("greater"));
		// Schedule 1 is widened to end at month 5, which still does not touch schedule 2 from
		// month 6.
		ok(h, "/ReportPayroll/operateOn13thMonthSch", "iAction", "2", "info_index", "1", "month_fr", "0", "month_to", "5", "year_of", "2025");
		// iAction 5 returns 4 fields a schedule: index, from, to and year.
		List<String> l = ok(h, "/ReportPayroll/operateOn13thMonthSch", "iAction", "5", "year_of", "2025").lines();
		assertEquals("[1, 0, 5, 2025, 2, 6, 11, 2025]", l.toString());

		//the computed list of the range: 13 values an employee, user index at 10, amount at 12
		String[] astrList = new String[2 * 2 * 13 + 2];
		for(int i = 0; i < 26; ++i) {
			astrList[2 * i] = "vList";
			// Positions 23 and 25 are the second employee's 10 and 12 (13 + 10 and 13 + 12); the
			// "x" values fill unused positions.
			astrList[2 * i + 1] = i == 10 ? "2" : i == 12 ? "12500.5" : i == 23 ? "3" : i == 25 ? "8000" : "x";
		}
		astrList[52] = "month_range_index";
		astrList[53] = "1";
		ok(h, "/ReportPayroll/saveList", astrList);
		// 12500.5 + 8000 stored under schedule 1.
		assertEquals("20500.5000", h.value("select sum(amount) from pr_add_month_emp_list where sch_bonus_index = 1"));
		// Saving the same range twice is refused with status 400.
		assertEquals(400, h.call("/ReportPayroll/saveList", astrList).status);//already saved

		h.sql("update pr_sch_bonus set is_released = 1 where sch_bonus_index = 1");
		// A released schedule cannot be deleted.
		assertTrue(h.call("/ReportPayroll/operateOn13thMonthSch", "iAction", "0", "info_index", "1").body.contains("released"));
		ok(h, "/ReportPayroll/operateOn13thMonthSch", "iAction", "0", "info_index", "2");
		// After schedule 2 is deleted, the list holds only schedule 1.
		assertEquals(4, ok(h, "/ReportPayroll/operateOn13thMonthSch", "iAction", "4").lines().size());
	}

	/** Natures of income (preloaded) and two ATCs entered through operateOnATCCode. */
	private static void atcCodes(Harness h) throws Exception {
		h.sql("insert into pr_preload_inc_nature (income_nat_index, income_nature) values (1,'Professional fees'),(2,'Rentals')");
		// The ATC codes get indexes 1 and 2 in entry order, which the tests use as atc_index.
		ok(h, "/ReportPayroll/operateOnATCCode", "iAction", "1", "atc_code", "WI010", "inc_nature_index", "1", "tax_rate", "10");
		ok(h, "/ReportPayroll/operateOnATCCode", "iAction", "1", "atc_code", "WI100", "inc_nature_index", "2", "tax_rate", "5");
	}

	@Test
	public void atcCodeEntry() throws Exception {
		Harness h = seed();
		atcCodes(h);
		// An ATC code is unique, even with a different nature of income.
		assertTrue(h.call("/ReportPayroll/operateOnATCCode", "iAction", "1", "atc_code", "WI010", "inc_nature_index", "2",
			"tax_rate", "15").body.contains("already used"));
		assertTrue(h.call("/ReportPayroll/operateOnATCCode", "iAction", "1", "atc_code", "WI020", "inc_nature_index", "2",
			"tax_rate", "0").body.contains("higher than zero"));
		// Code 2 is edited to a new code and rate of 6.
		ok(h, "/ReportPayroll/operateOnATCCode", "iAction", "2", "info_index", "2", "atc_code", "WI101", "inc_nature_index", "2", "tax_rate", "6");
		// The view lists index, code, nature index, rate with four decimals and nature name.
		assertEquals("[2, WI101, 2, 6.0000, Rentals]", ok(h, "/ReportPayroll/operateOnATCCode", "iAction", "5", "atc_index", "2").lines().toString());
		ok(h, "/ReportPayroll/operateOnATCCode", "iAction", "0", "info_index", "1");
		// With code 1 deleted, the list holds only code 2.
		assertEquals(5, ok(h, "/ReportPayroll/operateOnATCCode", "iAction", "4").lines().size());
	}

	@Test
	public void expandedWithholdingPayees() throws Exception {
		Harness h = seed();
		atcCodes(h);
		// Individual payee (classification 0) with an apostrophe in the last name: 20000 at 10%
		// withholds 2000.
		ok(h, "/ReportPayroll/operateOnExpPayment", "iAction", "1", "tin", "123-456", "classification", "0", "last_name", "D'Cruz",
			"first_name", "Lea", "atc_index", "1", "payment", "20000", "tax_rate", "10", "year_of", "2025");
		// Corporate payee (classification 1): 50000 at 5% withholds 2500.
		ok(h, "/ReportPayroll/operateOnExpPayment", "iAction", "1", "tin", "777-888", "classification", "1", "last_name", "Acme Rentals",
			"atc_index", "2", "payment", "50000", "tax_rate", "5", "year_of", "2025");
		// A zero payment is refused.
		assertTrue(h.call("/ReportPayroll/operateOnExpPayment", "iAction", "1", "tin", "9", "classification", "1", "last_name", "X",
			"atc_index", "2", "payment", "0", "tax_rate", "5", "year_of", "2025").body.contains("higher than zero"));
		List<String> l = ok(h, "/ReportPayroll/operateOnExpPayment", "iAction", "4", "year_of", "2025").lines();
		// One total line, then 12 lines a payee.
		assertEquals(l.toString(), 1 + 24, l.size());
		assertEquals(4500d, Double.parseDouble(l.get(0)), 0.001);//2000 + 2500 withheld
		// The corporate payee comes first; its name sits at field 3.
		assertEquals("Acme Rentals", l.get(4));
		assertEquals("D'Cruz", l.get(16));
		assertEquals(2000d, Double.parseDouble(l.get(24)), 0.001);
		ok(h, "/ReportPayroll/operateOnExpPayment", "iAction", "2", "info_index", "1", "tin", "123-456", "classification", "0",
			"last_name", "D'Cruz", "atc_index", "1", "payment", "30000", "tax_rate", "10", "year_of", "2025");
		// iAction 5 looks up by TIN; the edited 30000 at 10% withholds 3000.
		assertEquals(3000d, Double.parseDouble(ok(h, "/ReportPayroll/operateOnExpPayment", "iAction", "5", "tin", "123-456",
			"year_of", "2025").lines().get(12)), 0.001);

		//copy the checked payee to 2026
		ok(h, "/ReportPayroll/copyTaxPayees", "iSchedule", "4", "max_disp", "3", "new_year_of", "2026", "checkbox1", "1",
			"tin1", "777-888", "classification1", "1", "lname1", "Acme Rentals", "atc_index1", "2", "checkbox2", "0", "tin2", "123-456");
		l = ok(h, "/ReportPayroll/operateOnExpPayment", "iAction", "4", "year_of", "2026").lines();
		// 2026 now holds the one copied payee.
		assertEquals(l.toString(), 13, l.size());
		assertEquals("777-888", l.get(2));
		ok(h, "/ReportPayroll/operateOnExpPayment", "iAction", "0", "info_index", "2");
		// Deleting record 2 leaves one payee in 2025.
		assertEquals(13, ok(h, "/ReportPayroll/operateOnExpPayment", "iAction", "4", "year_of", "2025").lines().size());
	}

	@Test
	public void finalWithholdingPayees() throws Exception {
		Harness h = seed();
		atcCodes(h);
		// 10000 at 20% withholds 2000.
		ok(h, "/ReportPayroll/operateOnFinalTaxPayees", "iAction", "1", "tin", "555", "classification", "0", "last_name", "Lim",
			"first_name", "Jo", "atc_index", "2", "payment", "10000", "tax_rate", "20", "year_of", "2025");
		List<String> l = ok(h, "/ReportPayroll/operateOnFinalTaxPayees", "iAction", "4", "year_of", "2025").lines();
		assertEquals(l.toString(), 13, l.size());
		assertEquals(2000d, Double.parseDouble(l.get(0)), 0.001);
		assertEquals("WI100", l.get(8));
		// A blank TIN is refused, with the message naming the field.
		assertTrue(h.call("/ReportPayroll/operateOnFinalTaxPayees", "iAction", "1", "tin", "", "classification", "0", "last_name", "Lim",
			"atc_index", "2", "payment", "10", "tax_rate", "20", "year_of", "2025").body.contains("tin"));
		ok(h, "/ReportPayroll/copyTaxPayees", "iSchedule", "5", "max_disp", "2", "new_year_of", "2026", "checkbox1", "1",
			"tin1", "555", "classification1", "0", "lname1", "Lim", "atc_index1", "2");
		// The copy made with iSchedule 5 lands in the final-tax list for 2026.
		assertEquals("Lim", ok(h, "/ReportPayroll/operateOnFinalTaxPayees", "iAction", "4", "year_of", "2026").lines().get(4));
		// Final-tax payees leave the expanded-withholding table empty.
		assertEquals("0", h.value("select count(*) from pr_tax_payment_exp"));
	}

	@Test
	public void taxStatusSummary() throws Exception {
		Harness h = seed();
		taxSetup(h);
		// Two of E-1's children are tax-exempt and the third is not.
		h.sql("insert into hr_info_sp_child (info_index, user_index, fname, is_eligible_tax_exempt) values (1,2,'Kid1',1),(2,2,'Kid2',1),(3,2,'Kid3',0)");
		// Status 1 covers E-3 and E-1 at 10 lines each, sorted by last name.
		List<String> l = ok(h, "/ReportPayroll/searchTaxStatusSummary", "tax_status", "1", "sort_by1", "lname").lines();
		assertEquals(l.toString(), 20, l.size());
		assertEquals("Cruz", l.get(4));
		// E-3 has no eligible dependents, so only the 5000 base.
		assertEquals("5000.00", l.get(7));
		assertEquals("Santos", l.get(14));
		assertEquals("[2, 7000.00, 111-222-333, MATH]", l.subList(16, 20).toString());//5000 + 2 dependents x 1000
		// With E-3's account expired, only E-1 remains.
		h.sql("update user_table set expire_date = '2020-01-01' where user_index = 4");
		assertEquals(10, ok(h, "/ReportPayroll/searchTaxStatusSummary", "tax_status", "1").lines().size());
	}

	@Test
	public void taxWithheldYearToDate() throws Exception {
		Harness h = seed();
		// No taxSetup here; only the previous-employer amount is added.
		ok(h, "/ReportPayroll/operateOnPrevSalDetail", "iAction", "1", "user_index", "3", "year_of", "2025", "encoding_type", "0",
			"taxable_salary", "20000", "tax_withheld", "500");
		// 12 lines for each of the two employees with tax withheld in 2025.
		List<String> l = ok(h, "/ReportPayroll/generateEmpTaxYTD", "year_of", "2025").lines();
		assertEquals(l.toString(), 24, l.size());
		assertEquals("Reyes", l.get(12));
		assertEquals("850.00", l.get(13));//350 + 500 entered for the year
		assertEquals("1900.00", l.get(21));//two periods of E-1
		// A non-numeric year is refused.
		assertTrue(h.call("/ReportPayroll/generateEmpTaxYTD", "year_of", "20x5").body.contains("Invalid year"));
	}

	@Test
	public void salaryMasterlist() throws Exception {
		Harness h = seed();
		// pt_ft 1 gives E-2 then E-1 at 19 lines each.
		List<String> l = ok(h, "/ReportPayroll/generateMasterlist", "sal_period_index", "1", "pt_ft", "1").lines();
		assertEquals(l.toString(), 2 * 19, l.size());
		assertEquals("E-2", l.get(0));
		assertEquals(9000d, Double.parseDouble(l.get(4)), 0.001);
		assertEquals(1000d, Double.parseDouble(l.get(7)), 0.001);//total deduction
		assertEquals(500d, Double.parseDouble(l.get(19 + 9)), 0.001);//OT of E-1
		// Category 0 leaves E-2 alone.
		assertEquals(19, ok(h, "/ReportPayroll/generateMasterlist", "sal_period_index", "1", "employee_category", "0").lines().size());
	}

	@Test
	public void salaryPeriodsOfMonth() throws Exception {
		Harness h = seed();
		// A one-day period on January 31 with sal_period 5, so the queries below can tell periods
		// apart by that value.
		h.sql("insert into pr_edtr_sal_period (sal_period_index, sal_period_fr, sal_period_to, sal_period, month_of, year_of, is_valid) values (3,'2025-01-31','2025-01-31',5,0,2025,1)");
		// Periods come back as from/to date pairs in MM/dd/yyyy.
		assertEquals("[01/01/2025, 01/15/2025, 01/16/2025, 01/31/2025]", ok(h, "/ReportPayroll/getSalaryPeriod", "salary_period", "2",
			"month_of", "0", "year_of", "2025").lines().toString());
		// With no salary_period, all three January periods come back.
		assertEquals(6, ok(h, "/ReportPayroll/getSalaryPeriod", "month_of", "0", "year_of", "2025").lines().size());
		// salary_period 3 returns a single pair.
		assertEquals(2, ok(h, "/ReportPayroll/getSalaryPeriod", "salary_period", "3", "month_of", "0", "year_of", "2025").lines().size());
		// February (month_of 1) has no periods, so the list is empty.
		assertEquals(0, ok(h, "/ReportPayroll/getSalaryPeriod", "month_of", "1", "year_of", "2025").lines().size());
	}

	/** Step rules and the step salary table (entered by the step jobs of PayrollConfig): a step every 3 years; grade 5. */
	private static void steps(Harness h) throws Exception {
		// Grade 5 step 2 pays 31500, the figure the step tests expect.
		h.sql("insert into pr_step_inc_mgmt (effective_date, step, con_setting, duration_val, duration_unit) values ('2020-01-01',null,1,3,3)",
			"insert into pr_step_increment (effective_date, salary_grade, step1, step2, step3) values ('2020-01-01',5,30000,31500,33000)");
	}

	@Test
	public void stepIncrements() throws Exception {
		Harness h = seed();
		steps(h);
		// Two 13-line records due on 02/01/2025: E-2 first, then E-1 from index 13.
		List<String> l = ok(h, "/ReportPayroll/getEmplistStepInc", "increment_date", "02/01/2025", "step", "2", "pt_ft", "1").lines();
		assertEquals(l.toString(), 26, l.size());
		assertEquals("E-2", l.get(1));
		// E-1's hire date at field 7, and 14 years 8 months from 06/01/2010 to 02/01/2025.
		assertEquals("[06/01/2010, 1, 14 yr(s) 8 mo(s) 0 day(s), 1, 2, 0]", l.subList(20, 26).toString());
		//E-3 (hired 06/01/2020) is due only from 06/01/2023
		assertEquals(26, ok(h, "/ReportPayroll/getEmplistStepInc", "increment_date", "05/31/2023", "step", "2").lines().size());

		//the grade comes in the hidden field the form names in sal_grade
		ok(h, "/ReportPayroll/operateOnEmpSalGradeStep", "iAction", "1", "emp_index", "2", "sal_grade", "grade_2", "grade_2", "5",
			"step", "2", "increment_date", "02/01/2025");
		l = ok(h, "/ReportPayroll/getEmplistStepInc", "increment_date", "02/01/2025", "step", "2", "pt_ft", "1").lines();
		assertEquals("[5, 0, 1]", l.subList(23, 26).toString());
		ok(h, "/ReportPayroll/operateOnEmpSalGradeStep", "iAction", "5", "emp_index", "2", "emplist_index", "1", "sal_grade", "g",
			"g", "5", "step", "2", "increment_date", "02/01/2025");
		// The new rate takes effect on the increment date and carries over the bank, account and
		// ATM flag of the previous rate.
		assertEquals("31500.0000|1|111-1|1", h.value("select concat(salary_amt, '|', bank_index, '|', bank_account, '|', is_atm) from pr_salary_main where user_index = 2 and validity_date_fr = '2025-02-01'"));
		// The old rate closes the day before 02/01/2025.
		assertEquals("2025-01-31|111-1", h.value("select concat(validity_date_to, '|', bank_account) from pr_salary_main where user_index = 2 and salary_amt = 30000"));
		assertEquals("1|2", h.value("select concat(is_verified, '|', cur_step) from pr_step_emplist"));
		//grade 6 has no step salary
		assertTrue(h.call("/ReportPayroll/operateOnEmpSalGradeStep", "iAction", "5", "emp_index", "3", "emplist_index", "1",
			"sal_grade", "g", "g", "6", "step", "2", "increment_date", "02/01/2025").body.contains("step increment table"));
		ok(h, "/ReportPayroll/operateOnEmpSalGradeStep", "iAction", "0", "emplist_index", "1", "increment_date", "02/01/2025");
		// The removed entry leaves no valid rows in the list.
		assertEquals("0", h.value("select count(*) from pr_step_emplist where is_valid = 1"));
	}

	@Test
	public void stepIncrementReport() throws Exception {
		Harness h = seed();
		steps(h);
		ok(h, "/ReportPayroll/operateOnEmpSalGradeStep", "iAction", "1", "emp_index", "2", "sal_grade", "g", "g", "5",
			"step", "2", "increment_date", "02/01/2025");
		ok(h, "/ReportPayroll/operateOnEmpSalGradeStep", "iAction", "5", "emp_index", "2", "emplist_index", "1", "sal_grade", "g",
			"g", "5", "step", "2", "increment_date", "02/01/2025");
		// month_of 1 is February, the month of the applied increment.
		List<String> l = ok(h, "/ReportPayroll/getPeriodStepIncrements", "year_of", "2025", "month_of", "1").lines();
		assertEquals(l.toString(), 26, l.size());
		assertEquals("E-1", l.get(3));
		// The new rate, its date and the old rate are formatted with thousands separators.
		assertEquals("[31,500.00, 02/01/2025, 30,000.00, 27, 0, 0.10]", l.subList(10, 16).toString());
		assertEquals("[01/31/2025, 14]", l.subList(18, 20).toString());//14 years since the hire date 06/01/2010
		// Grade 5 and step 2, as entered.
		assertEquals("[5, 2]", l.subList(20, 22).toString());
		// March has no step increments, which returns status 400.
		assertEquals(400, h.call("/ReportPayroll/getPeriodStepIncrements", "year_of", "2025", "month_of", "2").status);
	}
}
