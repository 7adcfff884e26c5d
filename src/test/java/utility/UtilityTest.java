/*
 * Checks the utility helpers against a fresh in-memory H2 database in SQL Server mode, so that the
 * SQL Server syntax the helpers and their callers use runs without a real server. Before each
 * test, openDatabase points the db.url property at a new database and fills a five-row emp table
 * through a new DBOperation. After each test, closeDatabase releases that DBOperation and clears
 * the property. The tests cover paged queries, built where and order-by clauses, request values
 * turned into SQL literals, date arithmetic, number formatting and rollback of a scratch table.
 */
package utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.ResultSet;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockito.Mockito;

public class UtilityTest {
	/**
	 * Rebuilt for every test by openDatabase, so no test sees another's rows or transaction state.
	 */
	private DBOperation dbOP;

	@Before
	public void openDatabase() {
		// nanoTime gives each test its own database name, because DB_CLOSE_DELAY=-1 keeps an H2
		// in-memory database alive after its connections close. IGNORECASE makes text comparisons
		// case-insensitive.
		System.setProperty("db.url", "jdbc:h2:mem:utility" + System.nanoTime() +
			";DB_CLOSE_DELAY=-1;MODE=MSSQLServer;IGNORECASE=TRUE");
		dbOP = new DBOperation();
		dbOP.executeUpdateWithTrans("create table emp (emp_index int, lname nvarchar(32), hired date)", null, null, false);
		// Rows 1 to 5 get hire dates 2024-01-01 to 2024-01-05; the single-digit day only forms a
		// valid date while i stays below 10.
		for(int i = 1; i <= 5; ++i)
			dbOP.executeUpdateWithTrans("insert into emp values (" + i + ", 'Name" + i + "', '2024-01-0" + i + "')",
				null, null, false);
	}

	@After
	public void closeDatabase() {
		dbOP.cleanUP();
		System.clearProperty("db.url");
	}

	@Test
	public void executeQueryGivesOnePageAndTheTotal() throws Exception {
		ConstructSearch cs = new ConstructSearch();
		String strSQL = "select emp_index, lname, hired from emp order by emp_index";
		// Column positions count from 1: column 3 (hired) comes back as an MM/DD/YYYY string and
		// column 1 (emp_index) as a Long.
		int[] aiDateIndex = {3};
		int[] aiLongIndex = {1};

		// Page "2" with two rows per page gives rows 3 and 4, flattened to 2 x 3 = 6 elements,
		// while iSearchResult holds the total of 5 rows.
		Vector vPage = cs.executeQuery(strSQL, 3, dbOP, "2", 2, aiDateIndex, aiLongIndex);
		assertEquals(5, cs.iSearchResult);
		assertEquals(6, vPage.size());
		assertEquals(Long.valueOf(3), vPage.elementAt(0));
		assertEquals("Name3", vPage.elementAt(1));
		assertEquals("01/03/2024", vPage.elementAt(2));
		assertEquals(Long.valueOf(4), vPage.elementAt(3));

		//page size 0 gives every row, no number means page 1.
		assertEquals(15, cs.executeQuery(strSQL, 3, dbOP, "4", 0).size());
		// Without the index arrays, emp_index comes back as the string "1" rather than a Long.
		assertEquals("1", cs.executeQuery(strSQL, 3, dbOP, "", 2).elementAt(0));
	}

	@Test
	public void sqlServerDateLiteralsNolockHintsAndUpdateFromRunOnH2() throws Exception {
		// '1/2/2024' is read month first, so it matches the four rows hired from January 2 to 5.
		ResultSet rs = dbOP.executeQuery("select count(*) from emp a (nolock) where hired >= '1/2/2024'");
		rs.next();
		assertEquals(4, rs.getInt(1));
		rs.close();
		assertEquals(1, dbOP.executeUpdateWithTrans("update emp set hired = '12/31/2023' where emp_index = 5",
			null, null, false));
		// getResultOfAQuery gives column 0 of the first row as a string.
		assertEquals("5", dbOP.getResultOfAQuery("select emp_index from emp where hired = '2023-12-31'", 0));
		//update ... from: rows without a match stay, a row with two matches takes one
		dbOP.executeUpdateWithTrans("create table hire (ei int, nm nvarchar(32), dt date)", null, null, false);
		// Employee 1 has two matching rows and employee 2 has one with a null date.
		dbOP.executeUpdateWithTrans("insert into hire values (1, 'A', '2025-01-01'), (1, 'A', '2025-02-01'), (2, 'B', null)",
			null, null, false);
		assertEquals(2, dbOP.executeUpdateWithTrans("update emp set lname = nm, hired = dt from hire join emp on (ei = emp_index) " +
			"where nm > ''", null, null, false));
		// Rows 1 and 2 take the joined names and row 3 keeps its own.
		assertEquals("A B Name3", dbOP.getResultOfAQuery("select group_concat(lname order by emp_index separator ' ') " +
			"from emp where emp_index < 4", 0));
		assertNull(dbOP.getResultOfAQuery("select hired from emp where emp_index = 2", 0));
	}

	@Test
	public void constructConditionSkipsEmptyFieldsAndQuotesText() {
		ConstructSearch cs = new ConstructSearch();
		// d_index has an empty value, so it adds no condition. The empty operator for fname
		// becomes "=".
		String[] astrField = {"lname", "c_index", "d_index", "fname"};
		String[] astrValue = {"O'Hara", "3", "", "Ann"};
		String[] astrCon = {"starts with", "=", "=", ""};
		boolean[] abolIsString = {true, false, false, true};
		// "starts with" becomes like '...%'. Quotes inside text are doubled, and non-string values
		// go in unquoted.
		assertEquals(" and lname like 'O''Hara%' and c_index = 3 and fname = 'Ann'",
			cs.constructCondition(astrField, astrValue, astrCon, abolIsString));
		// An empty field is skipped, and an empty direction becomes asc.
		assertEquals(" order by lname desc, fname asc", cs.constructSortByCondition(
			new String[] {"lname", "", "fname"}, new String[] {"desc", "", ""}));
		assertEquals("", cs.constructSortByCondition(new String[] {"", ""}, new String[] {"", ""}));
	}

	@Test
	public void requestValuesAndSQLLiterals() {
		// Unstubbed getParameter calls on the mock return null, which is how "missing" is tested.
		HttpServletRequest req = Mockito.mock(HttpServletRequest.class);
		Mockito.when(req.getParameter("name")).thenReturn("  it's ");
		WebInterface WI = new WebInterface(req);
		assertEquals("it's", WI.fillTextValue("name"));
		assertEquals("", WI.fillTextValue("missing"));
		assertEquals("'it''s'", WI.getInsertValueForDB(WI.fillTextValue("name"), true, null));
		assertEquals("12", WI.getInsertValueForDB("12", false, null));
		assertNull(WI.getInsertValueForDB("", true, null));
		assertEquals(" and item = 5", WI.getStrValue("5", " and item = ", "", ""));
		assertEquals("", WI.getStrValue(null, " and item = ", "", ""));
		// Style 4 gives "Last, First M.", and an empty middle name drops the initial and its
		// period.
		assertEquals("Dela Cruz, Juan M.", WebInterface.formatName("Juan", "Mendoza", "Dela Cruz", 4));
		assertEquals("Dela Cruz, Juan", WebInterface.formatName("Juan", "", "Dela Cruz", 4));
	}

	@Test
	public void dateConversions() {
		assertEquals("2024-03-05", ConversionTable.convertTOSQLDateFormat("3/5/2024"));
		// February 30 is rejected with null rather than rolled over into March.
		assertNull(ConversionTable.convertTOSQLDateFormat("02/30/2024"));
		assertNull(ConversionTable.convertTOSQLDateFormat("abc"));
		assertEquals("03/05/2024", ConversionTable.convertMMDDYYYY("2024-03-05"));
		assertEquals(1, ConversionTable.compareDate("01/02/2024", "12/31/2023"));
		assertEquals(-1, ConversionTable.compareDate("12/31/2023", "01/02/2024"));
		assertEquals(0, ConversionTable.compareDate("01/02/2024", "2024-01-02"));
		assertEquals(2, ConversionTable.differenceInDays("12/31/2023", "01/02/2024", false));
		assertEquals(1, ConversionTable.differenceInDays("01/02/2024", "01/01/2024", true));
		// The later date goes first. 2022-02-01 plus 2 years is 2024-02-01, plus 1 month is
		// 2024-03-01, and plus 3 days is 2024-03-04.
		assertEquals("2 yr(s) 1 mo(s) 3 day(s)", ConversionTable.differenceInYearMonthDays(
			ConversionTable.convertMMDDYYYYToDate("03/04/2024"), ConversionTable.convertMMDDYYYYToDate("02/01/2022"), 0));
	}

	@Test
	public void formatFloatRoundsHalfUp() {
		assertEquals("1234.57", CommonUtil.formatFloat(1234.565, 2));
		assertEquals("1,234.57", CommonUtil.formatFloat(1234.565, true));
		// The commas are stripped before parsing, and the result is padded to two decimals without
		// grouping.
		assertEquals("1234.50", CommonUtil.formatFloat("1,234.5", false));
		assertEquals(2.68, CommonUtil.formatFloatToCurrency(2.675), 0);
		//bank files drop the commas and the point: every listed character goes.
		assertEquals("123457", ConversionTable.replaceString(CommonUtil.formatFloat(1234.565, true), ",.", ""));
	}

	@Test
	public void scratchTableKeepsTheTransactionOpen() throws Exception {
		CreateTable CT = new CreateTable();
		// With autocommit off, the delete, create, insert and drop all belong to the transaction
		// that rollbackOP undoes.
		dbOP.forceAutoCommitToFalse();
		dbOP.executeUpdateWithTrans("delete from emp", null, null, false);
		// createUniqueTable returns the generated table name; money and smalldatetime are SQL
		// Server types accepted in this mode.
		String strTable = CT.createUniqueTable(dbOP, "(user_index int, amt money, d smalldatetime)");
		dbOP.executeUpdateWithTrans("insert into " + strTable + " values (1, 2.5, '2024-01-01')", null, null, false);
		CT.dropUniqueTable(dbOP, strTable);
		dbOP.rollbackOP();
		dbOP.forceAutoCommitToTrue();
		// Five rows prove the delete was rolled back. The -1 below shows the scratch table no
		// longer exists and that executeUpdateWithTrans reports the failure this way.
		assertEquals("5", dbOP.getResultOfAQuery("select count(*) from emp", 0));
		assertEquals(-1, dbOP.executeUpdateWithTrans("insert into " + strTable + " values (1, 1, null)", null, null, false));
	}
}
