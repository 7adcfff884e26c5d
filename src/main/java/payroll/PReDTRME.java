package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import utility.DBOperation;
import utility.ErrorLog;

/**
 * Manually encoded DTR work (pr_edtr_manual) of an employee for a salary period.
 */
public class PReDTRME {
	private String strErrMsg = null;

	public String getErrMsg() {
		return strErrMsg;
	}

	/**
	 * Returns value/type pairs of the latest valid pr_edtr_manual row of the employee for the
	 * salary period: (days_worked, "1") and (hour_worked, "2"), each only when encoded (above 0;
	 * the DTR manual saves a blank as 0). Empty when nothing is encoded, null on error.
	 */
	public Vector getManuallyEncodedWork(DBOperation dbOP, String strEmpIndex, String strSalPeriodIndex) {
		Vector vRetResult = new Vector();
		String strSQLQuery = "select days_worked, hour_worked from pr_edtr_manual "+
			" where user_index = ? and sal_period_index = ? and is_valid = 1 and is_del = 0 "+
			" order by manual_encoding_index desc";
		try {
			PreparedStatement pstmt = dbOP.getPreparedStatement(strSQLQuery);
			pstmt.setString(1, strEmpIndex);
			pstmt.setString(2, strSalPeriodIndex);
			ResultSet rs = pstmt.executeQuery();
			if(rs.next()) {
				if(rs.getDouble(1) > 0d) {
					vRetResult.addElement(Double.toString(rs.getDouble(1)));
					vRetResult.addElement("1");
				}
				if(rs.getDouble(2) > 0d) {
					vRetResult.addElement(Double.toString(rs.getDouble(2)));
					vRetResult.addElement("2");
				}
			}
			rs.close();
			pstmt.close();
		}catch(SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PReDTRME.java", "getManuallyEncodedWork(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		return vRetResult;
	}
}
