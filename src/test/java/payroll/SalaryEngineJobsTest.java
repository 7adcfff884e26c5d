package payroll;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The payroll engine: one employee's pay for a salary period
 * computed by PRSalarySupport.createPayroll through the servlet, the Map's entries answered a line each.
 */
public class SalaryEngineJobsTest {

	/**
	 * Three employees with rates through operateOnSalaryMain (EMP-1 monthly 20,000, EMP-2 and EMP-3 as given), the
	 * January 2025 calendar, the first semi-monthly period, and for EMP-1 and EMP-3 a Monday to Friday
	 * 8-12, 13-17 schedule with logs for January 1-15 except January 8.
	 */
	private Harness seed(String... astrRate) throws Exception {
		Harness h = new Harness();
		h.sql("insert into user_table (id_number, fname, mname, lname, current_status) values ('ADMIN-1', 'Ada', 'A', 'Admin', 1)",
			"insert into user_table (id_number, fname, mname, lname, current_status) values ('EMP-1', 'Juan', 'P', 'Cruz', 1)",
			"insert into user_table (id_number, fname, mname, lname, current_status) values ('EMP-2', 'Maria', 'L', 'Santos', 1)",
			"insert into user_table (id_number, fname, mname, lname, current_status) values ('EMP-3', 'Jose', 'R', 'Reyes', 1)",
			"insert into year_datelist (actual_date, cur_date, cur_day, cur_month, cur_year) "
				+ "select dateadd('DAY', x, date '2025-01-01'), day(dateadd('DAY', x, date '2025-01-01')), "
				+ "mod(iso_day_of_week(dateadd('DAY', x, date '2025-01-01')), 7), month(dateadd('DAY', x, date '2025-01-01')), 2025 "
				+ "from system_range(0, 30)",
			"insert into pr_edtr_sal_period (sal_period_fr, sal_period_to, period_from, period_to, sal_period, month_of, year_of, is_valid, period_index) "
				+ "values ('2025-01-01', '2025-01-15', '2025-01-01', '2025-01-15', 1, 0, 2025, 1, 1)");
		h.login("ADMIN-1");
		String[][] aastrRate = {{"EMP-1", "20000", "909.09", "113.64", "0"}, {"EMP-2", "15000", "681.82", "85.23", "0"}, astrRate};
		for(String[] astr : aastrRate) {
			Harness.Result r = h.call("/PRSalaryRate/operateOnSalaryMain", "iAction", "1", "salary_period", "2", "holiday_opt", "0",
				"emp_id", astr[0], "valid_fr", "01/01/2024", "basic_salary", astr[1], "daily_sal", astr[2], "hourly_sal", astr[3], "salary_basis", astr[4]);
			assertEquals(r.toString(), 200, r.status);
		}
		java.util.Calendar cal = java.util.Calendar.getInstance();
		for(int iUser : new int[] {2, 4}) {
			for(int iDay = 1; iDay <= 5; ++iDay)
				h.sql("insert into edtr_wh (user_index, week_day, hour_from0, minute_from0, ampm_from0, hour_to0, minute_to0, ampm_to0, "
					+ "hour_from_240, hour_to_240, hour_from1, minute_from1, ampm_from1, hour_to1, minute_to1, ampm_to1, hour_from_241, hour_to_241, "
					+ "is_flex, req_hours, day_value, lunch_break, eff_date_from) values (" + iUser + ", " + iDay + ", 8, 0, 0, 12, 0, 1, 8, 12, 1, 0, 1, 5, 0, 1, 13, 17, "
					+ "0, 8, 1, 60, '2024-01-01')");
			for(int iDate = 1; iDate <= 15; ++iDate) {
				cal.clear();
				cal.set(2025, 0, iDate);
				int iWeekDay = cal.get(java.util.Calendar.DAY_OF_WEEK) - 1;
				if(iWeekDay == 0 || iWeekDay == 6 || iDate == 8)
					continue;
				String strDate = "'2025-01-" + (iDate < 10 ? "0" : "") + iDate + "'";
				for(int[] aiSet : new int[][] {{8, 12}, {13, 17}}) {
					cal.set(java.util.Calendar.HOUR_OF_DAY, aiSet[0]);
					long lIn = cal.getTimeInMillis();
					cal.set(java.util.Calendar.HOUR_OF_DAY, aiSet[1]);
					h.sql("insert into edtr_tin_tout (user_index, wh_index, time_in, time_out, timein_date, timeout_date, hrs_work) values ("
						+ iUser + ", " + (iUser == 2 ? iWeekDay : iWeekDay + 5) + ", " + lIn + ", " + cal.getTimeInMillis() + ", " + strDate + ", " + strDate + ", 4)");
				}
			}
		}
		return h;
	}

	/** createPayroll for the first period, with the keys its caller puts; the Map's entries by key. */
	private static Map<String, String> pay(Harness h, String strEmpIndex, String strIDNumber) throws Exception {
		Harness.Result r = h.call("/PRSalarySupport/createPayroll", "sal_period_index", "1", "strEmpIndex", strEmpIndex,
			"strIDNumber", strIDNumber, "dPrevGrossSalary", "0", "dMonthlyBasicRate", "0", "dEarnDedTotal", "0", "dAbsentPenalty", "0");
		assertEquals(r.toString(), 200, r.status);
		Map<String, String> m = new HashMap<>();
		for(String s : r.lines())
			if(s.indexOf('=') > 0)
				m.put(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
		return m;
	}

	private static void amounts(Map<String, String> m, String... astrKeyValue) {
		for(int i = 0; i < astrKeyValue.length; i += 2)
			assertEquals(astrKeyValue[i], Double.parseDouble(astrKeyValue[i + 1]), Double.parseDouble(m.get(astrKeyValue[i])), 0.005);
	}

	@Test
	public void payrollEngine() throws Exception {
		Harness h = seed("EMP-3", "15000", "600", "75", "0");
		// EMP-1 came in 30 minutes late on January 2 (as the eDTR records it)
		h.sql("update edtr_tin_tout set time_in = time_in + 1800000, late_time_in = 30 where user_index = 2 and timein_date = '2025-01-02' "
			+ "and time_in = (select min(time_in) from edtr_tin_tout where user_index = 2 and timein_date = '2025-01-02')");
		// and has a rice allowance of 1,000 (no release schedule: paid in full each period)
		assertEquals(200, h.call("/PayrollConfig/operateOnColaEcola", "iAction", "1", "allowance_name", "Rice", "cola_month", "1000",
			"deduct_absent", "0", "is_taxable", "0").status);
		assertEquals(200, h.call("/PRAllowances/operateOnAllowances", "iAction", "1", "cola_ecola_index", "1", "date_from", "01/01/2024",
			"emp_count", "2", "user_1", "2", "user_id_1", "EMP-1", "monthly_1", "1000", "save_1", "1").status);
		// and a COLA of 2,000 a month cut for absence (a day at most 100) and lateness (12.50 an hour)
		assertEquals(200, h.call("/PayrollConfig/operateOnColaEcola", "iAction", "1", "is_cola", "1", "cola_month", "2000",
			"cola_daily", "100", "cola_hourly", "12.5", "deduct_absent", "2", "date_from", "01/01/2024").status);
		// EMP-1, monthly 20,000: half a month, 10 days and 80 hours logged, January 8 absent at the daily rate 909.09
		// (off the monthly basic too), 30 minutes late at the hourly rate 113.64; COLA 1,000 - 100 - 6.25
		Map<String, String> m = pay(h, "2", "EMP-1");
		amounts(m, "dPeriodRate", "10000", "dMonthlyBasic", "19090.91", "dDaysReported", "10", "dHoursWorked", "80",
			"dUnworkedDays", "1", "dAbsentDeductions", "909.09", "dPeriodUTLate", "30", "dUTLateDed", "56.82", "dTotalAllowance", "1000",
			"dCola", "893.75");
		// a night differential of 10 an hour from 4:30 PM: half an hour of each of the 10 days
		h.sql("insert into edtr_night_diff (eff_date_from, hh_from, mm_from, ampm_from, hh_to, mm_to, ampm_to, add_on_amt, add_on_unit1, add_on_unit2, emp_type_index) "
			+ "values ('2024-01-01', 4, 30, 1, 10, 0, 1, 10, 1, 0, 0)");
		amounts(pay(h, "2", "EMP-1"), "dNightDiffHr", "5", "dDifferentialAmt", "50");
		// EMP-2, monthly 15,000, no schedule and no logs: half the rate, nothing deducted
		m = pay(h, "3", "EMP-2");
		amounts(m, "dPeriodRate", "7500", "dMonthlyBasic", "15000", "dDaysReported", "0", "dAbsentDeductions", "0", "dUTLateDed", "0");
		assertEquals("EMP-2", m.get("strIDNumber"));
		// encoded overtime of 500 is the period's overtime pay
		h.sql("insert into pr_ot_mgmt (code, ot_name, rate, rate_type, is_for_ot) values ('ROT', 'Regular OT', 125, 0, 1)",
			"insert into pr_ot_encoding (hours_work, ot_date, ot_pay, ot_type_index, sal_period_index, user_index) values (120, '2025-01-06', 500, 1, 1, 3)");
		amounts(pay(h, "3", "EMP-2"), "dRegularOTAmt", "500", "dTotalOTAmt", "500");
		// ADMIN-1 has no salary rate
		Harness.Result r = h.call("/PRSalarySupport/createPayroll", "sal_period_index", "1", "strEmpIndex", "1", "strIDNumber", "ADMIN-1");
		assertEquals(400, r.status);
		assertTrue(r.body, r.body.contains("ADMIN-1: Salary details missing"));
		// a monthly salary type on the semi-monthly period stops at the period rate
		h.sql("update pr_salary_main set salary_period = 3 where user_index = 3");
		r = h.call("/PRSalarySupport/createPayroll", "sal_period_index", "1", "strEmpIndex", "3", "strIDNumber", "EMP-2",
			"dPrevGrossSalary", "0", "dMonthlyBasicRate", "0", "dEarnDedTotal", "0", "dAbsentPenalty", "0");
		assertEquals(r.toString(), 400, r.status);
		assertTrue(r.body, r.body.contains("EMP-2 has monthly salary type."));
		// the contribution step: EMP-1's fixed Pag-IBIG of 200 (employer 300) a month, half each period
		h.sql("insert into hr_benefit_incentive (benefit_name, sub_type) values ('Pag-IBIG', 'Pag-ibig')",
			"insert into hr_info_benefit_hist (user_index, allowance_index, validity_date_fr) values (2, 1, '2024-01-01')",
			"insert into pr_sch_deduction (d_type, d_period, is_valid) values (3, 0, 1)",
			"insert into pr_emp_fixed_con (user_index, d_type, amount, employer_share) values (2, 1, 200, 300)");
		r = h.call("/PRSalarySupport/populateContributionInstance", "strSalPeriodIndex", "1", "strEmpIndex", "2", "strPeriodType", "2",
			"dMonthlyBasic", "20000", "dMonthlyGross", "20000", "dMonthlyLateUt", "0", "dMonthlyRate", "20000", "iMaxSalPeriod", "2");
		assertTrue(r.body, r.lines().contains("dPagIbigDed=100.0"));
		assertTrue(r.body, r.lines().contains("dHDMFEmployerShare=150.0"));
		// the internal copy reads the internal (is_temp = 1) row: 400 (employer 600) a month, half each period
		h.sql("insert into pr_emp_fixed_con (user_index, d_type, amount, employer_share, is_temp) values (2, 1, 400, 600, 1)");
		r = h.call("/PRSalarySupport/populateContributionInstance", "strSalPeriodIndex", "1", "strEmpIndex", "2", "strPeriodType", "2",
			"dMonthlyBasic", "20000", "dMonthlyGross", "20000", "dMonthlyLateUt", "0", "dMonthlyRate", "20000", "iMaxSalPeriod", "2");
		assertTrue(r.body, r.body.contains("vExtContribution=[null, null, null, 300.00, 200.00,"));
		// EMP-1 also 60 minutes late on January 3 by multiple logs: 90 minutes in all, 60 more at the hourly rate
		h.sql("insert into tin_tout_faculty (user_index, login_date, late_min, ut_min, mins_worked, actual_login_time_bi, actual_logout_time_bi) "
			+ "values (2, '2025-01-03', 60, 0, 420, 1, 2)");
		amounts(pay(h, "2", "EMP-1"), "dPeriodUTLate", "90", "dUTLateDed", "170.46");
	}

	@Test
	public void salaryBaseDecidesPeriodRateAndGross() throws Exception {
		// daily pay: the days reported at the daily rate; the period gross is projected to the month
		Harness h = seed("EMP-3", "15000", "600", "75", "1");
		Map<String, String> m = pay(h, "4", "EMP-3");
		amounts(m, "dPeriodRate", "6000", "dAbsentDeductions", "0", "dPeriodGross", "12000", "dMonthlyGross", "12000");
		// the second half, the month's last period (nothing logged): the month's basic is the first half's 6,000
		h.sql("insert into pr_edtr_sal_period (sal_period_fr, sal_period_to, period_from, period_to, sal_period, month_of, year_of, is_valid, period_index) "
			+ "values ('2025-01-16', '2025-01-31', '2025-01-16', '2025-01-31', 2, 0, 2025, 1, 1)");
		assertTrue(h.call("/PRSalarySupport/createPayroll", "sal_period_index", "2", "strEmpIndex", "4", "strIDNumber", "EMP-3",
			"dPrevGrossSalary", "0", "dMonthlyBasicRate", "6000", "dEarnDedTotal", "0", "dAbsentPenalty", "0").lines().contains("dMonthlyBasic=6000.0"));
		// hourly pay: the hours worked at the hourly rate, never an absence deduction
		h = seed("EMP-3", "15000", "600", "80", "2");
		m = pay(h, "4", "EMP-3");
		amounts(m, "dPeriodRate", "6400", "dHoursWorked", "80", "dAbsentDeductions", "0", "dPeriodGross", "12800");
		// 15 minutes late on January 2 are left out of the hours and not charged again; January 14, worked, is a
		// holiday paid 50 an hour over the rate
		h.sql("update edtr_tin_tout set time_in = time_in + 900000, late_time_in = 15, hrs_work = 3.75 where user_index = 4 "
				+ "and timein_date = '2025-01-02' and time_in = (select min(time_in) from edtr_tin_tout where user_index = 4 and timein_date = '2025-01-02')",
			"insert into edtr_holiday_type (type) values ('Regular')",
			"insert into edtr_holiday_rate (holiday_type_index, present_before_, rw_uw_rpu_unit, rw_w_1st_value, rw_w_1st_unit, "
				+ "rw_w_1st_ru, rw_w_1st_ru_val, rw_w_1st_ru_percent, rw_w_1st_ru2_percent_unit) values (1, 0, 0, 8, 0, 1, 50, 1, 0)",
			"insert into edtr_holiday (holiday_name, holiday_date, holiday_type_index) values ('Holiday', '2025-01-14', 1)");
		m = pay(h, "4", "EMP-3");
		amounts(m, "dHoursWorked", "79.75", "dUTLateDed", "0", "dHolidayAmt", "400", "dPeriodGross", "13560");
		// daily pay: January 8, not worked, is the period's only holiday, paid unworked at 100 % of the daily rate
		h = seed("EMP-3", "15000", "600", "75", "1");
		h.sql("insert into edtr_holiday_type (type) values ('Regular')",
			"insert into edtr_holiday_rate (holiday_type_index, present_before_, rw_uw_rpu_unit, rw_uw_rpu_value, rw_uw_rpu_percent, "
				+ "rw_uw_rpu_percent_unit, rw_w_1st_value, rw_w_1st_unit, rw_w_1st_ru, rw_w_1st_ru_val) values (1, 0, 0, 100, 0, 1, 8, 0, 1, 50)",
			"insert into edtr_holiday (holiday_name, holiday_date, holiday_type_index) values ('Holiday', '2025-01-08', 1)");
		amounts(pay(h, "4", "EMP-3"), "dTotalUWHoliday", "600", "dHolidayAmt", "600");
	}
}
