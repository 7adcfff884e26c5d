package eDTR;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.DBOperation;
import utility.ErrorLog;

/**
 * eDTR reports used by the payroll computation.
 */
public class ReportEDTR {
	private HttpServletRequest req = null;
	private String strErrMsg = null;

	public ReportEDTR(HttpServletRequest req) {
		this.req = req;
	}

	/**
	 * Days of the cut off the employee was absent without leave: a day of his work schedule
	 * (edtr_wh) that is not a rest day, not a holiday of his college, has no valid time-in record
	 * and no approved leave.
	 * strDateFr / strDateTo are MM/DD/YYYY.
	 * Returns pairs: [0] java.sql.Date AWOL date, [1] String required hours of that day.
	 * The school code is not used by the rule.
	 */
	public Vector getAWOLEmployee(DBOperation dbOP, String strEmpIndex, String strDateFr,
								String strDateTo, String strSchCode) {
		Vector vRetResult = new Vector();
		if(strEmpIndex == null || strEmpIndex.length() == 0) {
			strErrMsg = "Employee index not found.";
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		sdf.setLenient(false);
		java.util.Date odDateFr = null, odDateTo = null;
		try {
			odDateFr = sdf.parse(strDateFr);
			odDateTo = sdf.parse(strDateTo);
		}catch(ParseException pe) {
			strErrMsg = "Invalid date range.";
			return null;
		}catch(NullPointerException npe) {
			strErrMsg = "Invalid date range.";
			return null;
		}

		// req_hours of the latest schedule effective on the date (week day or ad hoc date),
		// only when the date is no rest day, holiday, logged day or leave day.
		String strSQLQuery = "select req_hours from edtr_wh "+
			" where edtr_wh.user_index = ? and edtr_wh.is_valid = 1 and edtr_wh.is_del = 0 "+
			" and ((edtr_wh.week_day = ? and edtr_wh.eff_date_from <= ? "+
			"   and (edtr_wh.eff_date_to is null or edtr_wh.eff_date_to >= ?)) or edtr_wh.adhoc_date = ?) "+
			" and not exists(select * from edtr_rest_days where edtr_rest_days.user_index = edtr_wh.user_index "+
			"   and edtr_rest_days.is_valid = 1 and (edtr_rest_days.rest_date = ? "+
			"   or (edtr_rest_days.rest_date is null and edtr_rest_days.week_day = ? and edtr_rest_days.valid_fr <= ? "+
			"   and (edtr_rest_days.valid_to is null or edtr_rest_days.valid_to >= ?)))) "+
			" and not exists(select * from edtr_holiday where edtr_holiday.holiday_date = ? "+
			"   and edtr_holiday.is_valid = 1 and edtr_holiday.is_del = 0 and (edtr_holiday.c_index is null "+
			"   or exists(select * from info_faculty_basic where info_faculty_basic.user_index = edtr_wh.user_index "+
			"     and info_faculty_basic.c_index = edtr_holiday.c_index))) "+
			" and not exists(select * from edtr_tin_tout where edtr_tin_tout.user_index = edtr_wh.user_index "+
			"   and edtr_tin_tout.timein_date = ? and edtr_tin_tout.is_valid = 1 and edtr_tin_tout.is_del = 0) "+
			" and not exists(select * from hr_leave_pay_status "+
			"   join hr_info_leave_application on (hr_leave_pay_status.leave_info_index = hr_info_leave_application.info_index) "+
			"   where hr_leave_pay_status.user_index = edtr_wh.user_index and hr_leave_pay_status.leave_date = ? "+
			"   and hr_info_leave_application.is_valid = 1) "+
			" and not exists(select * from hr_info_leave_application where hr_info_leave_application.user_index = edtr_wh.user_index "+
			"   and hr_info_leave_application.is_valid = 1 and hr_info_leave_application.application_status = 1 "+
			"   and hr_info_leave_application.leave_fr_date <= ? and hr_info_leave_application.leave_to_date >= ?) "+
			" order by edtr_wh.eff_date_from desc";
		try {
			PreparedStatement pstmt = dbOP.getPreparedStatement(strSQLQuery);
			ResultSet rs = null;
			Calendar calTemp = Calendar.getInstance();
			calTemp.setTime(odDateFr);
			java.sql.Date odCurDate = null;
			//week day: 0 = sunday, 1 = monday, ..., 6 = saturday
			int iWeekDay = 0;
			while(!calTemp.getTime().after(odDateTo)) {
				odCurDate = new java.sql.Date(calTemp.getTimeInMillis());
				iWeekDay  = calTemp.get(Calendar.DAY_OF_WEEK) - 1;
				pstmt.setString(1, strEmpIndex);
				pstmt.setInt(2, iWeekDay);
				pstmt.setDate(3, odCurDate);
				pstmt.setDate(4, odCurDate);
				pstmt.setDate(5, odCurDate);
				pstmt.setDate(6, odCurDate);
				pstmt.setInt(7, iWeekDay);
				pstmt.setDate(8, odCurDate);
				pstmt.setDate(9, odCurDate);
				pstmt.setDate(10, odCurDate);
				pstmt.setDate(11, odCurDate);
				pstmt.setDate(12, odCurDate);
				pstmt.setDate(13, odCurDate);
				pstmt.setDate(14, odCurDate);
				rs = pstmt.executeQuery();
				if(rs.next()) {
					vRetResult.addElement(odCurDate);
					vRetResult.addElement(Double.toString(rs.getDouble(1)));
				}
				rs.close();
				calTemp.add(Calendar.DAY_OF_MONTH, 1);
			}
			pstmt.close();
		}catch(SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "eDTR.ReportEDTR.java", "getAWOLEmployee(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		return vRetResult;
	}
}
