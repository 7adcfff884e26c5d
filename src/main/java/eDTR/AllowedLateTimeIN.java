package eDTR;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.DBOperation;
import utility.ErrorLog;

/**
 * Allowed late time-in (grace period) setting of the eDTR, table edtr_allowed_late_tin.
 */
public class AllowedLateTimeIN {
	private String strErrMsg = null;

	/**
	 * iAction 3 - view: the setting in force (is_del = 0) as
	 *   [0] late setting, [1] allowed late minutes AM, [2] allowed late minutes PM, [3] grace setting,
	 *   all Strings; empty when no setting is saved.
	 */
	public Vector operateOnLateSetting(DBOperation dbOP, HttpServletRequest req, int iAction) {
		Vector vRetResult = new Vector();
		if(iAction != 3) {
			strErrMsg = "Invalid operation.";
			return null;
		}
		String strSQLQuery = "select late_setting, late_time_min, late_time_min_pm, grace_setting "+
			" from edtr_allowed_late_tin where is_del = 0 order by late_index desc";
		try {
			ResultSet rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				vRetResult.addElement(Integer.toString(rs.getInt(1)));
				vRetResult.addElement(Integer.toString(rs.getInt(2)));
				vRetResult.addElement(Integer.toString(rs.getInt(3)));
				vRetResult.addElement(Integer.toString(rs.getInt(4)));
			}
			rs.close();
		}catch(SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "eDTR.AllowedLateTimeIN.java", "operateOnLateSetting(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		return vRetResult;
	}
}
