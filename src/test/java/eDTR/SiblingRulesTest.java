/*
 * Runs three JUnit checks against one in-memory H2 database that every test method shares: the
 * AWOL days ReportEDTR reports for a week, the overtime rows OverTime marks as credited and then
 * frees, and the next JV number JvCD generates. setUp builds a single static DBOperation and
 * creates only the columns these checks touch. Each test seeds its own rows through the sql
 * helper, then asserts on the returned value or on rows read back. Each test seeds a different set
 * of tables.
 */
package eDTR;

import static org.junit.Assert.*;

import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import Accounting.JvCD;
import utility.DBOperation;

public class SiblingRulesTest {
	private static DBOperation dbOP;

	/**
	 * Fails the test, with the statement itself as the message, when executeUpdateWithTrans
	 * returns a negative result; a zero count, as from DDL, still passes.
	 */
	private static void sql(String s) {
		assertTrue(s, dbOP.executeUpdateWithTrans(s, null, null, false) >= 0);
	}

	@BeforeClass
	public static void setUp() {
		// DB_CLOSE_DELAY=-1 keeps the named in-memory H2 database alive after connections close,
		// so the tables created once here stay for all tests; MSSQLServer mode and IGNORECASE are
		// H2 settings for SQL Server syntax and case-insensitive text comparison.
		System.setProperty("db.url", "jdbc:h2:mem:sib;DB_CLOSE_DELAY=-1;MODE=MSSQLServer;IGNORECASE=TRUE");
		// The overtime test expects approvals this many days before the range start to be
		// credited: 2024-05-20 lies 12 days before 2024-06-01 and is credited, while 2024-04-01
		// lies 61 days before and is not.
		System.setProperty("days_delayed_ot_credit", "30");
		dbOP = new DBOperation();
		// only the columns used here (the full tables are in the schema)
		String[] astrDDL = {
			"edtr_wh (wh_index int identity, user_index int, week_day int, eff_date_from date, eff_date_to date, adhoc_date date, req_hours decimal(10,2), is_valid int default 1, is_del int default 0)",
			"edtr_rest_days (rest_days_index int identity, user_index int, rest_date date, week_day int, valid_fr date, valid_to date, is_valid int default 1)",
			"edtr_holiday (holiday_index int identity, holiday_date date, c_index int, is_valid int default 1, is_del int default 0)",
			"info_faculty_basic (user_index int, c_index int)",
			"edtr_tin_tout (tin_tout_index int identity, user_index int, timein_date date, is_valid int default 1, is_del int default 0)",
			"hr_info_leave_application (info_index int identity, user_index int, application_status int default 0, leave_fr_date date, leave_to_date date, is_valid int default 1)",
			"hr_leave_pay_status (user_index int, leave_info_index int, leave_date date, leave_hours decimal(10,2), pay_status int)",
			"edtr_ot_detail (ot_detail_index int identity, user_index int, is_del int default 0)",
			"edtr_ot_appl (ot_index int identity, ot_detail_index int, ot_specific_date date, ot_specific_date_to date, is_credited int default 0, credited_on_salary_index int, is_del int default 0)",
			"edtr_ot_appl_stat (ot_index int, approve_stat int, is_del int default 0)",
			"ac_jv (jv_index int identity, jv_number varchar(64), jv_type int default 0)",
			"ac_jv_cancelled (jv_index int, jv_number varchar(64))"};
		// With if not exists, a rerun against the same named database finds the tables already
		// there and does not fail.
		for(String s : astrDDL)
			sql("create table if not exists " + s);
	}

	/**
	 * User 7 works Monday to Friday, and Monday to Thursday each have a reason not to count:
	 * Monday has a time-in, Tuesday a holiday with a null c_index, Wednesday a paid leave day and
	 * Thursday a dated rest day. Friday's holiday belongs to college 9, while the employee is in
	 * college 1, so only Friday should come back. Saturday and Sunday have no edtr_wh row.
	 */
	@Test
	public void awolDaysSkipLoggedRestHolidayAndLeaveDays() {
		// Mon-Fri schedule of 8 hours, college 1; week of Mon 2024-06-03 .. Sun 2024-06-09.
		for(int i = 1; i <= 5; ++i)
			sql("insert into edtr_wh (user_index, week_day, eff_date_from, req_hours) values (7, " + i + ", '2024-01-01', 8)");
		sql("insert into info_faculty_basic (user_index, c_index) values (7, 1)");
		sql("insert into edtr_tin_tout (user_index, timein_date) values (7, '2024-06-03')");        // Mon logged
		sql("insert into edtr_holiday (holiday_date) values ('2024-06-04')");                      // Tue holiday
		sql("insert into edtr_holiday (holiday_date, c_index) values ('2024-06-07', 9)");          // Fri: other college only
		// The identity column gives this application info_index 1, which the pay-status row below
		// refers to through leave_info_index.
		sql("insert into hr_info_leave_application (user_index, is_valid) values (7, 1)");
		sql("insert into hr_leave_pay_status (user_index, leave_info_index, leave_date, leave_hours, pay_status) values (7, 1, '2024-06-05', 1, 2)");                 // Wed leave
		sql("insert into edtr_rest_days (user_index, rest_date) values (7, '2024-06-06')");        // Thu rest day
		// Dates go in as MM/dd/yyyy. The result is a flat Vector of pairs, each an absent date as
		// java.sql.Date followed by the required hours as a String, so one absent day gives size
		// 2.
		Vector v = new ReportEDTR(null).getAWOLEmployee(dbOP, "7", "06/03/2024", "06/09/2024", "");
		assertEquals(2, v.size());
		assertEquals(java.sql.Date.valueOf("2024-06-07"), v.elementAt(0));
		assertEquals(8d, Double.parseDouble((String)v.elementAt(1)), 0d);
	}

	/**
	 * Six OT rows get ot_index 1 to 6 in insert order, and each status row is tied to its OT row
	 * by i + 1. Crediting salary 44 over 06-01..06-15 must mark only row 1 (06-10) and row 2
	 * (05-20, inside the 30-day window). Row 3 is 61 days early, row 4 falls after the end, row 5
	 * is not approved and row 6 belongs to detail 2 (user 6). The second call passes null dates
	 * and 0 and must clear every credit tied to salary 44.
	 */
	@Test
	public void otCreditMarksOnlyApprovedOTOfTheEmployeeInTheRangeAndFreesBySalary() throws Exception {
		sql("insert into edtr_ot_detail (user_index) values (5)");  // detail 1
		sql("insert into edtr_ot_detail (user_index) values (6)");  // detail 2, another employee
		String[][] astrOT = {{"1", "2024-06-10", "1"}, {"1", "2024-05-20", "1"}, // in range, 30 days back
			{"1", "2024-04-01", "1"}, {"1", "2024-06-20", "1"},                    // before / after
			{"1", "2024-06-11", "0"}, {"2", "2024-06-10", "1"}};                   // not approved, other emp
		for(int i = 0; i < astrOT.length; ++i) {
			sql("insert into edtr_ot_appl (ot_detail_index, ot_specific_date) values (" + astrOT[i][0] + ", '" + astrOT[i][1] + "')");
			sql("insert into edtr_ot_appl_stat (ot_index, approve_stat) values (" + (i + 1) + ", " + astrOT[i][2] + ")");
		}
		OverTime ot = new OverTime();
		assertTrue(ot.updateOTCreditStatus(dbOP, "5", "44", "2024-06-01", "2024-06-15", 1));
		assertEquals("1:44,2:44,3:0,4:0,5:0,6:0", otStatus());
		assertTrue(ot.updateOTCreditStatus(dbOP, "5", "44", null, null, 0));
		assertEquals("1:0,2:0,3:0,4:0,5:0,6:0", otStatus());
	}

	/**
	 * Renders edtr_ot_appl as ot_index:value pairs in ot_index order. The value is the credited
	 * salary index when is_credited is 1 and "0" otherwise, so a credited row reads like 1:44.
	 */
	private String otStatus() throws Exception {
		StringBuffer sb = new StringBuffer();
		ResultSet rs = dbOP.executeQuery("select ot_index, is_credited, credited_on_salary_index from edtr_ot_appl order by ot_index");
		while(rs.next())
			sb.append(sb.length() == 0 ? "" : ",").append(rs.getInt(1)).append(":").append(rs.getInt(2) == 1 ? rs.getString(3) : "0");
		rs.close();
		return sb.toString();
	}

	/**
	 * The prefix uses the current year, so the fixture matches whatever year the generator uses.
	 * Type 0's highest number is 00007 and the cancelled list holds 00009. 00050 is type 1 and
	 * must be ignored, so the next number is 9 + 1, written 00010.
	 */
	@Test
	public void jvNumberFollowsHighestOfYearIncludingCancelled() {
		String strPrefix = "JV" + Calendar.getInstance().get(Calendar.YEAR) + "-";
		sql("insert into ac_jv (jv_number, jv_type) values ('" + strPrefix + "00007', 0)");
		sql("insert into ac_jv (jv_number, jv_type) values ('" + strPrefix + "00050', 1)");
		sql("insert into ac_jv_cancelled (jv_index, jv_number) values (1, '" + strPrefix + "00009')");
		assertEquals(strPrefix + "00010", new JvCD().autoGenCDJV(dbOP, 0, false));
	}
}
