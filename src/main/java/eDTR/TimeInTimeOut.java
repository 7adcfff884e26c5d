package eDTR;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import utility.DBOperation;
import utility.ErrorLog;

/**
 * Time-in / time-out records of the eDTR, as far as the payroll uses them.
 */
public class TimeInTimeOut {
	private String strErrMsg = null;

	/**
	 * Minutes of approved leave of the employee on the date (MM/DD/YYYY).
	 * Leave pay status 1 and 3 are hours, 0 and 2 are days; a day counts the required hours of
	 * the employee's schedule for that date (8 without a schedule).
	 * Leaves carry no time of day, so lTime (the log time the under time is measured from) does
	 * not narrow the result. Returns 0 when there is no leave or on error.
	 */
	public int getMinutesOnLeave(DBOperation dbOP, String strEmpIndex, String strDate, long lTime) {
		java.sql.Date odDate = null;
		try {
			odDate = new java.sql.Date(new SimpleDateFormat("MM/dd/yyyy").parse(strDate).getTime());
		}catch(ParseException pe) {
			strErrMsg = "Invalid date.";
			return 0;
		}
		Calendar calTemp = Calendar.getInstance();
		calTemp.setTime(odDate);
		double dDayHours = 8d;
		double dLeaveHours = 0d;
		String strSQLQuery = "select req_hours from edtr_wh where user_index = ? and is_valid = 1 and is_del = 0 "+
			" and ((week_day = ? and eff_date_from <= ? and (eff_date_to is null or eff_date_to >= ?)) or adhoc_date = ?) "+
			" order by eff_date_from desc";
		try {
			PreparedStatement pstmt = dbOP.getPreparedStatement(strSQLQuery);
			pstmt.setString(1, strEmpIndex);
			pstmt.setInt(2, calTemp.get(Calendar.DAY_OF_WEEK) - 1);
			pstmt.setDate(3, odDate);
			pstmt.setDate(4, odDate);
			pstmt.setDate(5, odDate);
			ResultSet rs = pstmt.executeQuery();
			if(rs.next() && rs.getDouble(1) > 0d)
				dDayHours = rs.getDouble(1);
			rs.close();
			pstmt.close();

			strSQLQuery = "select pay_status, leave_hours from hr_leave_pay_status "+
				" join hr_info_leave_application on (leave_info_index = hr_info_leave_application.info_index) "+
				" where hr_leave_pay_status.user_index = ? and leave_date = ? "+
				" and hr_info_leave_application.is_valid = 1";
			pstmt = dbOP.getPreparedStatement(strSQLQuery);
			pstmt.setString(1, strEmpIndex);
			pstmt.setDate(2, odDate);
			rs = pstmt.executeQuery();
			while(rs.next()) {
				if(rs.getInt(1) == 1 || rs.getInt(1) == 3)
					dLeaveHours += rs.getDouble(2);
				else
					dLeaveHours += rs.getDouble(2) * dDayHours;
			}
			rs.close();
			pstmt.close();
		}catch(SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "eDTR.TimeInTimeOut.java", "getMinutesOnLeave(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return 0;
		}
		return (int)Math.round(dLeaveHours * 60d);
	}
}
