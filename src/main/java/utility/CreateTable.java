package utility;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Scratch tables: createUniqueTable creates a table of a new name with the given columns, which
 * the bean fills, reads and drops with dropUniqueTable. The table is a temporary table of the
 * connection; creating it leaves an open transaction open, and a drop asked for inside a
 * transaction waits until the transaction ends (commitOP, rollbackOP, forceAutoCommitToTrue),
 * so neither ends the transaction early.
 */
public class CreateTable {
	private static final AtomicLong TABLE_COUNT = new AtomicLong(System.currentTimeMillis());

	/**
	 * Creates a table of a name no other table has, with the column list strColumns (e.g.
	 * "(user_index int, amount float)"), and returns its name; null when it cannot be created.
	 */
	public String createUniqueTable(DBOperation dbOP, String strColumns) {
		String strTableName = "TEMP_" + TABLE_COUNT.incrementAndGet();
		strColumns = strColumns.replaceAll(",\\s*\\)\\s*$", ")");//SQL Server takes a comma before the closing parenthesis, H2 does not
		if(dbOP.executeUpdateWithTrans("create local temporary table " + strTableName + " " + strColumns +
			" transactional", null, null, false) < 0)
			return null;
		return strTableName;
	}

	/** Drops the table (at the end of an open transaction); a null name does nothing. */
	public void dropUniqueTable(DBOperation dbOP, String strTableName) {
		if(strTableName == null || strTableName.length() == 0)
			return;
		dbOP.dropTableAfterTransaction(strTableName);
	}
}
