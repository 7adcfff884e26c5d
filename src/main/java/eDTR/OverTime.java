package eDTR;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import utility.DBOperation;
import utility.ErrorLog;
import utility.ReadPropertyFile;

/**
 * Overtime of the eDTR, as far as the payroll uses it.
 */
public class OverTime {
	private String strErrMsg = null;

	/**
	 * iAction 1 - marks the employee's approved, not yet credited overtime applications dated from
	 *   strSQLDateFr less days_delayed_ot_credit days (30 by default, the window the payroll reads
	 *   uncredited overtime from) up to strSQLDateTo as credited on the salary.
	 * iAction 0 - frees the overtime credited on the salary again (dates not needed).
	 * Dates are YYYY-MM-DD. Returns false on missing input or a database error.
	 */
	public boolean updateOTCreditStatus(DBOperation dbOP, String strEmpIndex, String strSalaryIndex,
										String strSQLDateFr, String strSQLDateTo, int iAction) {
		if(strEmpIndex == null || strEmpIndex.length() == 0) {
			strErrMsg = "Employee index not found.";
			return false;
		}
		if(strSalaryIndex == null || strSalaryIndex.length() == 0) {
			strErrMsg = "Salary index not found.";
			return false;
		}
		String strSQLQuery = null;
		java.sql.Date odRangeFr = null, odRangeTo = null;
		if(iAction == 1) {
			if(strSQLDateFr == null || strSQLDateFr.length() == 0 || strSQLDateTo == null || strSQLDateTo.length() == 0) {
				strErrMsg = "Date range not found.";
				return false;
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Calendar calTemp = Calendar.getInstance();
				calTemp.setTime(sdf.parse(strSQLDateFr.replaceAll("'", "")));
				String strRangeDays = new ReadPropertyFile().getImageFileExtn("days_delayed_ot_credit", "30");
				calTemp.add(Calendar.DATE, 0 - Integer.parseInt(strRangeDays));
				odRangeFr = new java.sql.Date(calTemp.getTimeInMillis());
				odRangeTo = new java.sql.Date(sdf.parse(strSQLDateTo.replaceAll("'", "")).getTime());
			}catch(ParseException pe) {
				strErrMsg = "Error in converting date.";
				return false;
			}
			// an application of a date range is credited when it overlaps the range.
			strSQLQuery = "update edtr_ot_appl set is_credited = 1, credited_on_salary_index = ? "+
				" where is_credited = 0 and is_del = 0 "+
				" and ot_specific_date <= ? and isnull(ot_specific_date_to, ot_specific_date) >= ? "+
				" and exists(select * from edtr_ot_detail where edtr_ot_detail.user_index = ? "+
				"   and edtr_ot_detail.ot_detail_index = edtr_ot_appl.ot_detail_index and edtr_ot_detail.is_del = 0) "+
				" and exists(select * from edtr_ot_appl_stat where edtr_ot_appl_stat.approve_stat = 1 "+
				"   and edtr_ot_appl_stat.ot_index = edtr_ot_appl.ot_index and edtr_ot_appl_stat.is_del = 0)";
		}
		else if(iAction == 0) {
			strSQLQuery = "update edtr_ot_appl set is_credited = 0, credited_on_salary_index = null "+
				" where credited_on_salary_index = ? "+
				" and exists(select * from edtr_ot_detail where edtr_ot_detail.user_index = ? "+
				"   and edtr_ot_detail.ot_detail_index = edtr_ot_appl.ot_detail_index)";
		}
		else {
			strErrMsg = "Invalid operation.";
			return false;
		}
		try {
			PreparedStatement pstmt = dbOP.getPreparedStatement(strSQLQuery);
			pstmt.setString(1, strSalaryIndex);
			if(iAction == 1) {
				pstmt.setDate(2, odRangeTo);
				pstmt.setDate(3, odRangeFr);
				pstmt.setString(4, strEmpIndex);
			}
			else
				pstmt.setString(2, strEmpIndex);
			pstmt.executeUpdate();
			pstmt.close();
			return true;
		}catch(SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "eDTR.OverTime.java", "updateOTCreditStatus(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return false;
		}
	}
}
