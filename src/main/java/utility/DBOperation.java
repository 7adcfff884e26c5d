package utility;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * One JDBC connection, opened from the settings (db.url, db.user, db.password of
 * payroll.properties, a system property of the same key overriding the file). A database that
 * has no table user_table gets the schema of the classpath resource /schema.sql.
 */
public class DBOperation {
	private static final String DEFAULT_URL = "jdbc:h2:./data/payroll;MODE=MSSQLServer;IGNORECASE=TRUE";
	private static final String SCHEMA_FILE = "/schema.sql";

	private Connection con = null;
	private Vector vTablesToDrop = new Vector();//scratch tables to drop when the transaction ends

	public DBOperation() {
		String strURL = ReadPropertyFile.getSetting("db.url");
		if(strURL == null || strURL.trim().length() == 0)
			strURL = DEFAULT_URL;
		String strUser = ReadPropertyFile.getSetting("db.user");
		String strPassword = ReadPropertyFile.getSetting("db.password");
		try {
			con = DriverManager.getConnection(strURL.trim(), strUser == null ? "" : strUser.trim(),
				strPassword == null ? "" : strPassword);
			//H2 stands in for SQL Server: year is a column name in the beans' SQL, not a keyword.
			if(strURL.trim().startsWith("jdbc:h2:"))
				executeUpdateWithTrans("SET NON_KEYWORDS YEAR", null, null, false);
			createSchemaIfEmpty();
		}
		catch(SQLException sqlE) {
			ErrorLog.logError("Error in connection", sqlE.toString(), "DBOperation", "DBOperation()");
			cleanUP();
			throw new IllegalStateException("Cannot open the database " + strURL, sqlE);
		}
	}

	/** Runs /schema.sql when the database has no table user_table; an existing one is kept. */
	private void createSchemaIfEmpty() throws SQLException {
		synchronized(DBOperation.class) {
			String strCount = getResultOfAQuery("select count(*) from information_schema.tables " +
				"where upper(table_name) = 'USER_TABLE'", 0);
			if(strCount == null || !strCount.equals("0"))
				return;
			InputStream is = DBOperation.class.getResourceAsStream(SCHEMA_FILE);
			if(is == null)
				return;
			try {
				Reader reader = new InputStreamReader(is, "UTF-8");
				org.h2.tools.RunScript.execute(con, reader);
			}
			catch(java.io.IOException ioe) {
				throw new SQLException("Cannot read " + SCHEMA_FILE, ioe);
			}
			finally {
				try {
					is.close();
				}
				catch(java.io.IOException ioe) {
				}
			}
			if(!con.getAutoCommit())
				con.commit();
		}
	}

	/** Runs a select; the statement closes when the ResultSet is closed. */
	public ResultSet executeQuery(String strSQLQuery) throws SQLException {
		Statement stmt = con.createStatement();
		stmt.closeOnCompletion();
		try {
			return stmt.executeQuery(toH2(strSQLQuery));
		}
		catch(SQLException sqlE) {
			stmt.close();
			throw sqlE;
		}
	}

	public PreparedStatement getPreparedStatement(String strSQLQuery) throws SQLException {
		return con.prepareStatement(toH2(strSQLQuery));
	}

	/**
	 * Runs an insert, update, delete or DDL statement and returns the update count, or -1 on an
	 * SQL error (logged). strLoginLogIndex and strTableName name the login and table of the
	 * change, bolLogTrans whether the caller wants it kept in a transaction log; the module
	 * keeps no such log.
	 */
	public int executeUpdateWithTrans(String strSQLQuery, String strLoginLogIndex, String strTableName,
		boolean bolLogTrans) {
		Statement stmt = null;
		try {
			stmt = con.createStatement();
			return stmt.executeUpdate(toH2(strSQLQuery));
		}
		catch(SQLException sqlE) {
			ErrorLog.logError("Error in SQL update", sqlE.toString() + " : " + strSQLQuery,
				"DBOperation", "executeUpdateWithTrans(..)");
			return -1;
		}
		finally {
			if(stmt != null) {
				try {
					stmt.close();
				}
				catch(SQLException sqlE) {
				}
			}
		}
	}

	/**
	 * The text of column iCol (0 = the first column) of the first row of the query; null when
	 * there is no row or the query fails (logged).
	 */
	public String getResultOfAQuery(String strSQLQuery, int iCol) {
		ResultSet rs = null;
		try {
			rs = executeQuery(strSQLQuery);
			if(rs.next())
				return rs.getString(iCol + 1);
			return null;
		}
		catch(SQLException sqlE) {
			ErrorLog.logError("Error in SQL query", sqlE.toString() + " : " + strSQLQuery,
				"DBOperation", "getResultOfAQuery(..)");
			return null;
		}
		finally {
			closeResultSet(rs);
		}
	}

	/**
	 * strWantedCol of the first row of strTable where strKeyCol = strKeyVal and strCondition
	 * (an " and ..." SQL text, or empty). strKeyVal goes into the SQL as given: text values come
	 * quoted by the caller. null when there is no row or the query fails.
	 */
	public String mapOneToOther(String strTable, String strKeyCol, String strKeyVal, String strWantedCol,
		String strCondition) {
		String strSQLQuery = new StringBuffer("select ").append(strWantedCol).append(" from ").append(strTable)
			.append(" where ").append(strKeyCol).append(" = ").append(strKeyVal)
			.append(strCondition == null ? "" : strCondition).toString();
		return getResultOfAQuery(strSQLQuery, 0);
	}

	/** The user_index of the user_table row with this id_number; null when there is none. */
	public String mapUIDToUIndex(String strIDNumber) {
		if(strIDNumber == null || strIDNumber.trim().length() == 0)
			return null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = con.prepareStatement("select user_index from user_table where id_number = ?");
			pstmt.setString(1, strIDNumber.trim());
			rs = pstmt.executeQuery();
			if(rs.next())
				return rs.getString(1);
			return null;
		}
		catch(SQLException sqlE) {
			ErrorLog.logError("Error in SQL query", sqlE.toString(), "DBOperation", "mapUIDToUIndex(..)");
			return null;
		}
		finally {
			closeResultSet(rs);
			if(pstmt != null) {
				try {
					pstmt.close();
				}
				catch(SQLException sqlE) {
				}
			}
		}
	}

	/** The school code of the settings (school_code). */
	public String getSchoolIndex() {
		return ReadPropertyFile.getSetting("school_code");
	}

	public void forceAutoCommitToFalse() {
		try {
			con.setAutoCommit(false);
		}
		catch(SQLException sqlE) {
			ErrorLog.logError("Error in connection", sqlE.toString(), "DBOperation", "forceAutoCommitToFalse()");
		}
	}

	/** Turns autocommit back on, which commits the open transaction. */
	public void forceAutoCommitToTrue() {
		try {
			con.setAutoCommit(true);
		}
		catch(SQLException sqlE) {
			ErrorLog.logError("Error in connection", sqlE.toString(), "DBOperation", "forceAutoCommitToTrue()");
		}
		dropPendingTables();
	}

	public void commitOP() {
		try {
			if(!con.getAutoCommit())
				con.commit();
		}
		catch(SQLException sqlE) {
			ErrorLog.logError("Error in commit", sqlE.toString(), "DBOperation", "commitOP()");
		}
		dropPendingTables();
	}

	public void rollbackOP() {
		try {
			if(!con.getAutoCommit())
				con.rollback();
		}
		catch(SQLException sqlE) {
			ErrorLog.logError("Error in rollback", sqlE.toString(), "DBOperation", "rollbackOP()");
		}
		dropPendingTables();
	}

	/** Closes the connection. */
	public void cleanUP() {
		try {
			if(con != null && !con.isClosed())
				con.close();
		}
		catch(SQLException sqlE) {
			ErrorLog.logError("Error in closing", sqlE.toString(), "DBOperation", "cleanUP()");
		}
	}

	public Connection getConObject() {
		return con;
	}

	/**
	 * Drops a scratch table of CreateTable now, or, inside a transaction, when it ends: a drop
	 * ends the open transaction in H2, where SQL Server keeps it open.
	 */
	void dropTableAfterTransaction(String strTableName) {
		vTablesToDrop.addElement(strTableName);
		try {
			if(con.getAutoCommit())
				dropPendingTables();
		}
		catch(SQLException sqlE) {
			ErrorLog.logError("Error in connection", sqlE.toString(), "DBOperation", "dropTableAfterTransaction(..)");
		}
	}

	private void dropPendingTables() {
		try {
			if(vTablesToDrop.size() == 0 || con.isClosed())
				return;
		}
		catch(SQLException sqlE) {
			return;
		}
		while(vTablesToDrop.size() > 0)
			executeUpdateWithTrans("drop table if exists " + vTablesToDrop.remove(0), null, null, false);
	}

	private void closeResultSet(ResultSet rs) {
		if(rs == null)
			return;
		try {
			rs.close();
		}
		catch(SQLException sqlE) {
		}
	}

	private static final java.util.regex.Pattern US_DATE =
		java.util.regex.Pattern.compile("'(\\d{1,2})/(\\d{1,2})/(\\d{4})'");

	private static final java.util.regex.Pattern NOLOCK =
		java.util.regex.Pattern.compile("(?i)(\\bwith\\s*)?\\(\\s*nolock\\s*\\)");

	private static final java.util.regex.Pattern UPDATE_FROM = java.util.regex.Pattern.compile(
		"(?is)\\s*update\\s+(\\S+)\\s+set\\s+(.+?)\\s+from\\s+(\\S+)\\s+join\\s+\\1\\s+on\\s*(.+?)\\s+where\\s+(.+)");

	/**
	 * H2 stands in for SQL Server: a date literal written 'MM/dd/yyyy', which SQL Server reads and
	 * H2 does not, is rewritten as 'yyyy-MM-dd', the table hint (nolock), which H2 lacks, is
	 * dropped, and update T set a = x, b = y from S join T on (c) where w, which H2 lacks, becomes
	 * update T set (a, b) = (select x, y from S where (c) and (w) fetch first row only) where
	 * exists(...), which takes one of the matching S rows as SQL Server does, before the statement runs.
	 */
	private static String toH2(String strSQLQuery) {
		if(strSQLQuery == null)
			return strSQLQuery;
		if(strSQLQuery.toLowerCase().indexOf("nolock") > -1)
			strSQLQuery = NOLOCK.matcher(strSQLQuery).replaceAll("");
		java.util.regex.Matcher mUpdate = UPDATE_FROM.matcher(strSQLQuery);
		if(mUpdate.matches()) {
			String strCols = "", strVals = "", strFrom = " from " + mUpdate.group(3) + " where (" + mUpdate.group(4) +
				") and (" + mUpdate.group(5) + ")";
			for(String strSet : mUpdate.group(2).split(",(?![^(]*\\))")) {
				strCols += ", " + strSet.substring(0, strSet.indexOf('='));
				strVals += ", " + strSet.substring(strSet.indexOf('=') + 1);
			}
			strSQLQuery = "update " + mUpdate.group(1) + " set (" + strCols.substring(2) + ") = (select " +
				strVals.substring(2) + strFrom + " fetch first row only) where exists(select *" + strFrom + ")";
		}
		if(strSQLQuery.indexOf('/') < 0)
			return strSQLQuery;
		java.util.regex.Matcher m = US_DATE.matcher(strSQLQuery);
		StringBuffer sb = new StringBuffer();
		while(m.find())
			m.appendReplacement(sb, "'" + m.group(3) + "-" + (m.group(1).length() == 1 ? "0" : "") + m.group(1) + "-" +
				(m.group(2).length() == 1 ? "0" : "") + m.group(2) + "'");
		m.appendTail(sb);
		return sb.toString();
	}
}
