package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;

public class PRSalary {
	private String strErrMsg = null;
	
	//meal allowance = daily meal allowance rate x number of qualifying days in the cut-off period.
	public double getMealAllowanceTAMIYA(DBOperation dbOP, String strEmpIndex, String strSQLCutOffFr, String strSQLCutOffTo){
		String strSQLQuery = null;
		double dNumHolidaysWithNoTimeIn = 0;
		double dMealAllowanceRatePerDay = 0;
		double dTotalAllowance = 0;
		
		java.sql.ResultSet rs = null;
		
		CreateTable CT = new CreateTable();
		String strRestDayTable = null;//for checking rest day of the user.
		String strTinToutTable = null;//for checking time in table.
		
				
		try{
			if(dbOP == null || strEmpIndex == null || strEmpIndex.length() < 1 || strSQLCutOffFr == null || strSQLCutOffFr.length() < 1 || 
				 strSQLCutOffTo == null || strSQLCutOffTo.length() < 1){
				return 0d;
			}
			
			try{
				// The index is written into the queries unquoted, so it must be reduced to a plain
				// number first. A value that cannot be parsed yields 0 instead of a query.
				strEmpIndex = toNumericIndex(strEmpIndex);
			}catch(NumberFormatException nfe){
				return 0d;
			}
			// The cut-off dates are written inside quoted literals in every query below, so their
			// single quotes are doubled here, once.
			strSQLCutOffFr = escapeLiteral(strSQLCutOffFr);
			strSQLCutOffTo = escapeLiteral(strSQLCutOffTo);
			
			strSQLQuery = "select emp_daily from pr_emp_allowance"+
					" "+
					" join pr_cola_ecola on (pr_emp_allowance.cola_ecola_index = pr_cola_ecola.cola_ecola_index)"+
					"  where user_index = "+strEmpIndex+
					" and ALLOWANCE_NAME = 'Meal Allowance' "+
					" and pr_cola_ecola.is_valid = 1 and is_cola = 0 "+
					" and pr_emp_allowance.is_valid = 1 and pr_emp_allowance.is_del = 0 "+
					" and ((pr_emp_allowance.date_from <= '"+strSQLCutOffTo+"' and pr_emp_allowance.date_to is null) "+
					" or (pr_emp_allowance.date_from <= '"+strSQLCutOffTo+"' and pr_emp_allowance.date_to >= '"+strSQLCutOffTo+"') "+
					" or (pr_emp_allowance.date_from >= '"+strSQLCutOffFr+"' and pr_emp_allowance.date_to >= '"+strSQLCutOffFr+"') "+
					" or (pr_emp_allowance.date_from < '"+strSQLCutOffFr+"' and pr_emp_allowance.date_to < '"+strSQLCutOffTo+"') "+
					" or (pr_emp_allowance.date_from is null and pr_emp_allowance.date_to is null) )";
			rs = dbOP.executeQuery(strSQLQuery);
			
			// If several allowance rows match, the last row read sets the rate. If none match, the
			// rate stays 0 and so does the total.
			while(rs.next()){
				dMealAllowanceRatePerDay = rs.getDouble(1);
			}			
			rs = null;
			
			// The count query below refers to both tables by their generated names, so both must
			// exist before it runs.
			strTinToutTable = CT.createUniqueTable(dbOP, "(user_index int, TIMEIN_DATE smalldatetime)");
			if(strTinToutTable == null){
				strErrMsg = "Unable to create temporary table. Please contact admin.";
				System.out.println("Error in getting variable allowance. " +strErrMsg);
				return 0;
			}
			
			strRestDayTable = CT.createUniqueTable(dbOP, "(user_index int, rest_date smalldatetime, week_day smalldatetime, valid_fr smalldatetime, valid_to smalldatetime )");
			if(strRestDayTable == null){
				// The first table already exists at this point, so it is dropped before returning.
				CT.dropUniqueTable(dbOP, strTinToutTable);
				strErrMsg = "Unable to create temporary table. Please contact admin.";
				System.out.println("Error in getting variable allowance. " +strErrMsg);
				return 0;
			}
			
			/***
			*copy the employee's time-in dates within the cut-off period into the temporary table.
			**/
			strSQLQuery = " insert into "+strTinToutTable+
			"    select  user_index, TIMEIN_DATE "+
			"        from EDTR_TIN_TOUT where EDTR_TIN_TOUT.user_index =  "+strEmpIndex+
			"        and TIMEIN_DATE >= '"+strSQLCutOffFr+"' and TIMEIN_DATE <= '"+strSQLCutOffTo+"'  "+
			"        and is_valid = 1  "+
			"        and is_del = 0   ";
			
			// A negative result means the insert failed. Throwing sends control to the catch
			// block, which drops both temporary tables.
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 0){
				throw new java.sql.SQLException();
			}
			
			// Rest days are copied without a date filter. The count query checks recurring weekday
			// rows against valid_fr and valid_to for each date itself.
			strSQLQuery = " insert into "+strRestDayTable+
			"   select user_Index,rest_date,week_day,valid_fr,valid_to from EDTR_REST_DAYS "+
			"        where user_Index = "+strEmpIndex+
			"        and is_valid = 1  "+
			"        and is_del = 0   ";
			
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 0){
				throw new java.sql.SQLException();
			}
			
			// This counts calendar dates in the cut-off, so each date is counted at most once. A
			// date qualifies if it is an unworked holiday that is not a rest day, or a timed-in
			// date that is not a rest day. It also qualifies with more than 1 approved paid leave
			// hour, or with an open logout record on a scheduled working day.
			strSQLQuery = " select count(*) " +
					" from YEAR_DATELIST  "+
					" where ACTUAL_DATE >= '"+strSQLCutOffFr+"' and ACTUAL_DATE <= '"+strSQLCutOffTo+"'  "+
					"   and ( " +
					" ( exists "+
					"                    (select * from edtr_holiday where  HOLIDAY_DATE = ACTUAL_DATE "+
					"                            and is_valid = 1  "+
					"                            and not exists ( "+
					"                                    select * from "+strTinToutTable+" where "+strTinToutTable+".user_index =  "+strEmpIndex+
					"                                       and TIMEIN_DATE = HOLIDAY_DATE "+
					"                             )  "+
					"                             and not exists  "+
					"                             ( "+
					"                                   select * from "+strRestDayTable+
					"                                        where user_Index = "+strEmpIndex+
					"                                        and ( "+
					"                                                                    rest_date = ACTUAL_DATE or  "+
					"                                                                   ( "+
					"                                                                            week_day = CUR_DAY   "+
					"                                                                            and valid_fr <= ACTUAL_DATE and  "+
					"                                                                            (valid_to is null or valid_to >= ACTUAL_DATE) "+
					"                                                                    ) "+
					"                                                            ) "+
					"                              ) "+
					"                    )      "+

					"           or exists( "+	         
					"                   select * from "+strTinToutTable+" where "+strTinToutTable+".user_index =  "+strEmpIndex+
					"                       and TIMEIN_DATE = ACTUAL_DATE "+
					"                       and not exists  "+
					"                           ( "+
					"                            select * from "+strRestDayTable+	                              
					"                                                    where user_Index = "+strEmpIndex+
					"                                                    and ( "+
					"                                                                    rest_date = ACTUAL_DATE or  "+
					"                                                                   ( "+
					"                                                                            week_day = CUR_DAY   "+
					"                                                                            and valid_fr <= ACTUAL_DATE and  "+
					"                                                                            (valid_to is null or valid_to >= ACTUAL_DATE) "+
					"                                                                    ) "+
					"                                                            ) "+
					"                                    ) "+
					"   ) "+
					" ) or ( ( select sum(leave_hours) from hr_leave_pay_status "+
					"               join hr_info_leave_application on (hr_leave_pay_status.LEAVE_INFO_INDEX = hr_info_leave_application.info_index)  "+
					"               left join hr_info_avail_leave on (avail_leave_index = leave_type_index) "+
					"               left join hr_benefit_incentive on  (hr_info_avail_leave.benefit_index = hr_benefit_incentive.benefit_index)  "+
					"               where  hr_leave_pay_status.user_index =   "+strEmpIndex+
					"               and hr_info_leave_application.is_valid = 1 "+
					"               and hr_info_leave_application.IS_DEL = 0  "+
					"               and is_withpay = 1  "+
					"               and LEAVE_DATE = ACTUAL_DATE  "+
					"               and APPLICATION_STATUS = 1 "+
					"             )  > 1 ) "+//approved paid leave hours on that date are more than 1.
					" or exists (select * from hr_info_emp_logout  "+
					"     where hr_info_emp_logout.user_Index = "+strEmpIndex+
					"     and hr_info_emp_logout.is_valid = 1 "+
					"     and (date_depart <= actual_date and actual_date <= date_depart_to) "+
					"   and time_depart is null "+
					"  and exists ( select * from edtr_wh where "+
					"          edtr_wh.user_index = "+strEmpIndex+
					"          and ( ( cur_day = week_day and   "+
					"                   (eff_date_from <= actual_date and  "+
					"                       (eff_date_to is null or eff_date_to >= actual_date)  "+
					"                   ) ) "+
					"                   or adhoc_date = ACTUAL_DATE "+
					"         ) and is_valid = 1 and is_del = 0 ) "+
					" )  "+
					" )  ";
					
			rs = dbOP.executeQuery(strSQLQuery);			
			
			if(rs.next()){
				// For example, a rate of 50 and 11 qualifying days gives 550.
				dTotalAllowance = dMealAllowanceRatePerDay * rs.getDouble(1);	
							
				dNumHolidaysWithNoTimeIn = rs.getDouble(1);
			}
		}catch(java.sql.SQLException sqlE)
		{
			
			CT.dropUniqueTable(dbOP, strTinToutTable);
			CT.dropUniqueTable(dbOP, strRestDayTable);
			
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			utility.ErrorLog.logError("Error SQL Query",strErrorToLog
												, "payroll.PRSalary.java", "getALLDeduction(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return 0d;
		}
		return dTotalAllowance;
	}
	
	/**
	 * Finds the latest date strictly before strSQLDate that is on the employee's work schedule,
	 * either a weekly rule in effect or an ad hoc date. A holiday counts only if the employee
	 * timed in that day. Returns null when no date matches, when the index is not numeric, or on
	 * SQL error.
	 */
	public java.util.Date getLastValidWorkingDay(DBOperation dbOP, String strEmpIndex, String strSQLDate){
		java.util.Date odPrevWorkingDay = null;//last working day before strSQLDate
		java.sql.ResultSet rs = null;
		String strSQLQuery = null;		
		
		try{
			try{
				strEmpIndex = toNumericIndex(strEmpIndex);
			}catch(NumberFormatException nfe){
				return null;
			}
			strSQLDate = escapeLiteral(strSQLDate);
			
			// Sorting descending with top(1) picks the latest matching date rather than the
			// earliest.
			strSQLQuery = " select top(1) ACTUAL_DATE from YEAR_DATELIST "+
			"  where ACTUAL_DATE < '"+strSQLDate+"' "+
			" and exists(select * from edtr_wh where user_index = "+strEmpIndex+" and is_valid = 1 and is_del = 0 and ((week_day = cur_day and eff_date_from <= ACTUAL_DATE  "+
			"     and (eff_date_to is null or ACTUAL_DATE <= eff_date_to)) or adhoc_date = ACTUAL_DATE)) "+
			" and not exists "+
			" (select * from edtr_holiday where  HOLIDAY_DATE = ACTUAL_DATE "+
			"     and is_valid = 1 "+
			"     and not exists ( select * from EDTR_TIN_TOUT where EDTR_TIN_TOUT.user_index = "+strEmpIndex+" and TIMEIN_DATE = HOLIDAY_DATE "+
			" and EDTR_TIN_TOUT.is_valid = 1 and EDTR_TIN_TOUT.is_del = 0  )"+
			"     ) "+
			" order by ACTUAL_DATE desc ";
							
			rs = dbOP.executeQuery(strSQLQuery);
			
			if(rs.next()){
				odPrevWorkingDay = rs.getDate(1);
			}			
		}catch(java.sql.SQLException sqlE)
		{
			
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			utility.ErrorLog.logError("Error SQL Query",strErrorToLog
												, "payroll.PRSalary.java", "getALLDeduction(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		return odPrevWorkingDay;
	}
	
	//normalizes a numeric index so it is written into a query as a plain number.
	private static String toNumericIndex(String strIndex) throws NumberFormatException {
		// A null or unparsable value throws NumberFormatException, which callers turn into their
		// empty result. Whitespace, leading zeros and a plus sign are dropped, so " +007" becomes
		// "7".
		return String.valueOf(Long.parseLong(strIndex == null ? null : strIndex.trim()));
	}
	
	//doubles single quotes so the value stays inside its quoted SQL string literal.
	private static String escapeLiteral(String strValue) {
		if(strValue == null)
			return null;
		// For example, O'Neil becomes O''Neil.
		return strValue.replace("'", "''");
	}
	
}
