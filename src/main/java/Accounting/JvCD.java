package Accounting;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;

import utility.DBOperation;
import utility.ErrorLog;

/**
 * Journal / cash disbursement voucher numbers of the accounting module.
 */
public class JvCD {
	private String strErrMsg = null;

	/**
	 * Returns the next voucher number, prefix + current year + "-" + 5 digit sequence,
	 * e.g. JV2024-00007; the sequence restarts each year.
	 * iJVType    - ac_jv.jv_type of the vouchers the sequence counts (0 = journal voucher).
	 * bolIsCD    - true: cash disbursement voucher, prefix "CD"; false: prefix "JV".
	 * The next number follows the highest of that year in ac_jv (of the type) and in
	 * ac_jv_cancelled, so a cancelled number is not given again. Null on error.
	 */
	public String autoGenCDJV(DBOperation dbOP, int iJVType, boolean bolIsCD) {
		String strPrefix = (bolIsCD ? "CD" : "JV") + Calendar.getInstance().get(Calendar.YEAR) + "-";
		int iMaxSeq = 0;
		int iTemp = 0;
		String strTemp = null;
		String strSQLQuery = "select jv_number from ac_jv where jv_type = ? and jv_number like ? "+
			" union select jv_number from ac_jv_cancelled where jv_number like ?";
		try {
			PreparedStatement pstmt = dbOP.getPreparedStatement(strSQLQuery);
			pstmt.setInt(1, iJVType);
			pstmt.setString(2, strPrefix + "%");
			pstmt.setString(3, strPrefix + "%");
			ResultSet rs = pstmt.executeQuery();
			while(rs.next()) {
				strTemp = rs.getString(1).substring(strPrefix.length()).trim();
				//manually given numbers of the same prefix that are not numeric are skipped.
				try {
					iTemp = Integer.parseInt(strTemp);
				}catch(NumberFormatException nfe) {
					continue;
				}
				if(iTemp > iMaxSeq)
					iMaxSeq = iTemp;
			}
			rs.close();
			pstmt.close();
		}catch(SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "Accounting.JvCD.java", "autoGenCDJV(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		strTemp = Integer.toString(iMaxSeq + 1);
		while(strTemp.length() < 5)
			strTemp = "0" + strTemp;
		return strPrefix + strTemp;
	}
}
