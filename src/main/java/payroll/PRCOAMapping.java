/*
 * Maintains the tables that tie payroll amounts to chart-of-accounts entries, then uses them to
 * prepare and save a payroll journal voucher. Mapping headers (pr_coa_map_main) group debit/credit
 * account pairs (pr_coa_map). Other tables point at those headers: division/department limits
 * (pr_coa_map_emp), salary column names (pr_coa_data), and the header_index of loan, deduction,
 * earning, benefit, allowance and bonus sources. Each operateOn method dispatches on an action
 * code: 0 removes, 3 views one record, 4 lists, and other codes add or, where handled, edit.
 * Failures return null and leave a message for getErrMsg. generateJVPreparation totals a salary
 * period per debit and credit account through a temporary table, and createPayrollJV stores the
 * voucher header and lines the page posts back.
 */
package payroll;

import Accounting.JvCD;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.ConstructSearch;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Subclasses ConstructSearch, which supplies the paged executeQuery used by the employee mapping
 * list.
 */
public class PRCOAMapping  extends ConstructSearch {
	/**
	 * Page size passed to the paged list query; setting it to 0 for print or view-all persists on
	 * this instance for any later call.
	 */
	public int defSearchSize = 15;
	/**
	 * Static, so a single lock is shared by every instance in the JVM; it serializes choosing and
	 * checking JV numbers in createPayrollJV.
	 */
	static final private Object APPLY_LOCK_JVNUM = new Object();
	/**
	 * Message from the most recent failed call; successful calls do not clear it, so it is only
	 * meaningful after a null return.
	 */
	private String strErrMsg = null;

	/**
	 * Callers read this after any method here returns null to show why.
	 */
	public String getErrMsg(){
		return strErrMsg;
	}

	/**
	 * True only when the whole string parses as a long, e.g. "42" and "-3" pass, "4a" and "" fail;
	 * callers run it before concatenating an index into SQL text.
	 */
	private boolean isIndexValue(String strValue) {
		try {
			Long.parseLong(strValue);
			return true;
		}catch(NumberFormatException nfe) {
			return false;
		}
	}
	//a pr_edtr_salary column name, placed in the JV sums as it is.
	private boolean isColumnName(String strValue) {
		// Accepts a letter or underscore followed by letters, digits or underscores, e.g.
		// "net_pay" passes while "2nd", "a b" and null fail; this pattern is the only check on a
		// name that is later placed unquoted inside sum(...).
		return strValue != null && strValue.matches("[A-Za-z_][A-Za-z0-9_]*");
	}
	/**
	 * Manages debit/credit pairs in pr_coa_map: action 0 deletes by debit index, 3 reads the pair
	 * for one debit, 4 lists every pair, and any other code adds a pair from typed account codes.
	 */
	public Vector operateOnAutoCOAMapping(DBOperation dbOP, HttpServletRequest req, int iAction){
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();

		WebInterface WI = new WebInterface(req);

		// The user index comes from the current session; a missing attribute is treated as logged
		// out.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}

		String strInfoIndex = WI.fillTextValue("info_index");
		// Remove, edit and view all need info_index, and it must be numeric because it is
		// concatenated into the SQL below.
		if((iAction == 0||iAction == 2 || iAction ==3) && strInfoIndex.length() == 0){
			strErrMsg = "Reference index is missing.";
			return null;
		}
		if((iAction == 0||iAction == 2 || iAction ==3) && !isIndexValue(strInfoIndex)){
			strErrMsg = "Invalid reference index.";
			return null;
		}
		if(iAction == 0){//remove
			try{
				// The key is the debit account index, so every pr_coa_map row with that debit is
				// deleted whatever header it belongs to.
				strSQLQuery = "delete from PR_COA_MAP where coa_debit = "+strInfoIndex;
				// A return of -1 marks failure; throwing sends it into the shared catch that logs
				// the statement and sets the message.
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1)
					throw new SQLException();
				return vRetResult;
			}catch(SQLException sqlE){
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				strErrMsg = "Error in SQL Query.";
				return null;
			}
		}
		if(iAction == 3 || iAction == 4) {
			// Returns debit index, credit index, debit code and name, credit code and name, and
			// header name; the inner joins drop any pair whose account or header row is missing.
			strSQLQuery = "select coa_debit, coa_credit, dCOA.complete_code, dCOA.account_name, "+
				" cCOA.complete_code, cCOA.account_name, map_header_name from pr_coa_map "+
				" join ac_coa as dCOA on (dcoa.coa_index = coa_debit) "+
				" join ac_coa as cCOA on (ccoa.coa_index = coa_credit) "+
				" join pr_coa_map_main on (pr_coa_map.coa_map_main_index = pr_coa_map_main.coa_map_main_index)";
			if(iAction == 3) //view info
				strSQLQuery += " where coa_debit = "+strInfoIndex;

			try{
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));
					vRetResult.addElement(rs.getString(7));

					// Pads each row to 8 elements, so callers step through the flat vector by 8.
					vRetResult.addElement(null);//check box[not used].
				}
				rs.close();
				// An empty result is returned as null with a message rather than as an empty
				// vector.
				if(vRetResult.size() == 0){
					strErrMsg = "No result found.";
					vRetResult = null;
				}

				return vRetResult;
			}catch(SQLException sqlE){
				sqlE.printStackTrace();
				strErrMsg = "Error in SQLQuery.";
				return null;
			}
		}
		//add mapping.
		String strCOAMapMain = WI.fillTextValue("coa_map_main_index");
		String strDebitCoa = WI.fillTextValue("debit_coa");
		String strCreditCoa = WI.fillTextValue("credit_coa");

		if(strCOAMapMain.length() == 0 || !isIndexValue(strCOAMapMain)){
			strErrMsg = "Select mapping header";
			return null;
		}
		// Blank codes become null so that either side may be left out; a null side is later
		// concatenated as the SQL word null.
		if(strDebitCoa.length() == 0)
			strDebitCoa = null;
		if(strCreditCoa.length() == 0)
			strCreditCoa = null;

		// At least one of the two account codes is required.
		if(strDebitCoa == null && strCreditCoa == null) {
			strErrMsg = "Please enter debit or credit coa account number.";
			return null;
		}

		try{
			PreparedStatement pstCOA = null;
			if(strDebitCoa != null){
				// The typed complete_code is bound as a parameter and resolved to coa_index from
				// the first matching row; the typed code is kept aside because strDebitCoa is
				// overwritten with the index or null.
				strSQLQuery = "select coa_index from ac_coa where complete_code = ?";
				pstCOA = dbOP.getPreparedStatement(strSQLQuery);
				pstCOA.setString(1, strDebitCoa);
				rs = pstCOA.executeQuery();
				String strDebitCode = strDebitCoa;
				strDebitCoa = null;
				if(rs.next())
					strDebitCoa = rs.getString(1);
				rs.close();
				if(strDebitCoa == null) {
					strErrMsg = "Chart of account number : "+strDebitCode+" not found.";
					return null;
				}
			}
			// Same lookup for the credit side; an unknown code stops the add before anything is
			// written.
			if(strCreditCoa != null){
				strSQLQuery = "select coa_index from ac_coa where complete_code = ?";
				pstCOA = dbOP.getPreparedStatement(strSQLQuery);
				pstCOA.setString(1, strCreditCoa);
				rs = pstCOA.executeQuery();
				String strCreditCode = strCreditCoa;
				strCreditCoa = null;
				if(rs.next())
					strCreditCoa = rs.getString(1);
				rs.close();
				if(strCreditCoa == null) {
					strErrMsg = "Chart of account number : "+strCreditCode+" not found.";
					return null;
				}
			}

			int iCount = 0;
			// The duplicate check ignores the header, so a debit account can appear in at most one
			// pair added here, e.g. debit 12 already mapped under header 1 cannot be added under
			// header 2.
			strSQLQuery = "select count(*) from PR_COA_MAP where coa_debit = "+strDebitCoa;
			rs = dbOP.executeQuery(strSQLQuery);
			rs.next();
			iCount = rs.getInt(1);
			rs.close();
			if(iCount > 0){
				strErrMsg = "Mapping already added for account";
				return null;
			}
			// The header index was validated as numeric above; the account values are the
			// looked-up indexes or null.
			strSQLQuery = "insert into pr_coa_map (coa_debit, coa_credit, coa_map_main_index) values ("+
				strDebitCoa+", "+strCreditCoa+", "+strCOAMapMain+")";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1)
				throw new SQLException();
		}catch(SQLException sqlE){
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query.";
			return null;
		}
		// An empty vector signals success to the caller.
		return new Vector();
	}

	/**
	 * Manages mapping headers, each with a name and an order number: 0 deletes, 3 reads one, 4
	 * lists all ordered by order_no, 1 inserts, and other codes update the row named by
	 * info_index.
	 */
	public Vector operateOnHeaderMapping(DBOperation dbOP, HttpServletRequest req, int iAction){
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();

		WebInterface WI = new WebInterface(req);

		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out.";
			return null;
		}

		String strInfoIndex = WI.fillTextValue("info_index");
		if((iAction == 0||iAction == 2 || iAction ==3) && strInfoIndex.length() == 0){
			strErrMsg = "Reference index is missing.";
			return null;
		}
		if((iAction == 0||iAction == 2 || iAction ==3) && !isIndexValue(strInfoIndex)){
			strErrMsg = "Invalid reference index.";
			return null;
		}
		if(iAction == 0){//remove

			// getResultOfAQuery gives the first column of the first row or null, so a non-null
			// result means a pair still uses this header and the delete is refused.
			strSQLQuery = "select coa_map_main_index from pr_coa_map where coa_map_main_index = "+strInfoIndex;
			strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
			if(strSQLQuery != null){
				strErrMsg = "Error in delete operation. Header name already in use.";
				return null;
			}

			// Only pr_coa_map references are checked before this delete.
			strSQLQuery = "delete from pr_coa_map_main where coa_map_main_index = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query. Failed to delete record.";
				return null;
			}
			return new Vector();
		}

		if(iAction == 3 || iAction == 4) {
			// Each row is padded to 6 elements: index, name, order number and three nulls.
			strSQLQuery = "select coa_map_main_index, map_header_name, order_no from pr_coa_map_main";

			if(iAction == 3) //view info
				strSQLQuery += " where coa_map_main_index = "+strInfoIndex;
			strSQLQuery +=	" order by order_no";
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(null);//check box[not used].
					vRetResult.addElement(null);//check box[not used].
					vRetResult.addElement(null);//check box[not used].
				}
				rs.close();
				if(vRetResult.size() == 0){
					strErrMsg = "No result Found.";
					return null;
				}
				return vRetResult;
			}catch(SQLException sqlE){
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query. Failed to fetch record.";
				return null;
			}
		}
	
		//add or edit.
		String strHeaderName = WI.fillTextValue("header_name");
		// The name is required for both add and edit.
		if(strHeaderName.length() == 0){
			strErrMsg = "Please enter mapping header name.";
			return null;
		}

		//order check
		String strOrderNo = WI.fillTextValue("order_no");
		// The order number must be numeric since it goes into SQL unquoted.
		if(strOrderNo.length() == 0 || !isIndexValue(strOrderNo)){
			strErrMsg = "Enter order number of the header";
			return null;
		}
		// Turns the name into a quoted SQL literal with inner quotes doubled, the same form that
		// createPayrollJV strips back at its end.
		strHeaderName = WI.getInsertValueForDB(strHeaderName, true,null);
		// A clash is any other header with the same name or the same order number; on edit the row
		// itself is excluded, so editing header 5 to order 3 fails only if some other header
		// already has order 3.
		strSQLQuery = "select coa_map_main_index from pr_coa_map_main "+
			" where (map_header_name = "+strHeaderName+" or order_no = "+strOrderNo+")";
		if(iAction == 2) //edit
			strSQLQuery += " and coa_map_main_index <> "+strInfoIndex;

		strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
		if(strSQLQuery != null){
			strErrMsg = "Mapping header name/order number already exists.";
			return null;
		}

		strOrderNo = WI.getInsertValueForDB(strOrderNo, false,null);
		// Action 1 inserts with the creating user and today's date; any other code reaching this
		// point updates the row named by info_index.
		if(iAction == 1)//add
			strSQLQuery =	"insert into pr_coa_map_main (map_header_name, order_no, created_by, "+
				" create_date) values ("+strHeaderName+", "+strOrderNo+", "+strAuthID+", '"+
				WI.getTodaysDate()+"')";
		else
			strSQLQuery = "update pr_coa_map_main set map_header_name = "+strHeaderName+", "+
				" order_no = "+strOrderNo+" where coa_map_main_index = "+strInfoIndex;

		if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query. Failed to add record.";
			return null;
		}
		return new Vector();
	}

	/**
	 * Manages pr_coa_map_emp rows that limit a debit account to a division (c_index), a department
	 * (d_index), both, or neither; generateJVPreparation uses these limits when summing salary
	 * columns. Action 0 deletes, 4 lists a header's rows in pages, and 1 adds after an overlap
	 * check.
	 */
	public Vector operateOnEmployeeMapping(DBOperation dbOP, HttpServletRequest req, int iAction){
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();

		WebInterface WI = new WebInterface(req);

		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out.";
			return null;
		}
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
		String strInfoIndex = WI.fillTextValue("info_index");
		if((iAction == 0) && strInfoIndex.length() == 0){
			strErrMsg = "Reference index is missing.";
			return null;
		}
		if((iAction == 0) && !isIndexValue(strInfoIndex)){
			strErrMsg = "Invalid reference index.";
			return null;
		}
		if(iAction == 0){//remove
			strSQLQuery = "delete from pr_coa_map_emp where map_emp_index = "+strInfoIndex;
			// This delete passes the login log index and table name to executeUpdateWithTrans with
			// the flag true, unlike the insert below.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "pr_coa_map_emp", true) == -1){
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query. Failed to delete record.";
				return null;
			}
			return new Vector();
		}
		// The header is required for both listing and adding.
		String strMapMainIndex = WI.fillTextValue("coa_map_main_index");
		if(strMapMainIndex.length() == 0 || !isIndexValue(strMapMainIndex)) {
			strErrMsg = "Select mapping header";
			return null;
		}

		if(iAction == 4) {// display tagged div/department
			// A missing or "0" page number is treated as page 1.
			String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
			if(strJumpTo.compareTo("0") == 0)
				strJumpTo = "1";
			// Print or view-all switches paging off by setting the page size to 0 on this
			// instance.
			if(WI.fillTextValue("print_pg").length() > 0 || WI.fillTextValue("view_all").length() > 0)
				defSearchSize = 0;

			// Selects 13 columns, the last three null placeholders, matching the 13 passed to
			// executeQuery; only rows whose debit account is paired under the chosen header are
			// listed.
			strSQLQuery = "select map_emp_index, coa_debit, pr_coa_map_emp.c_index, "+
			 " pr_coa_map_emp.d_index, c_code, c_name, d_code, d_name, "+
			 " account_name, complete_code, null, null, null from pr_coa_map_emp "+
			 " join ac_coa on (coa_debit = coa_index) "+
			 " left join college on (pr_coa_map_emp.c_index = college.c_index) "+
			 " left join department on (pr_coa_map_emp.d_index = department.d_index) "+
			 " where exists(select * from pr_coa_map "+
				" where pr_coa_map.coa_debit = pr_coa_map_emp.coa_debit "+
				" and coa_map_main_index = "+strMapMainIndex+")";

			strSQLQuery += " order by account_name, c_name, d_name";
			try{
				vRetResult = executeQuery(strSQLQuery,13,dbOP,strJumpTo,defSearchSize);
				if(vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No result Found.";
					return null;
				}
				return vRetResult;
			}catch(SQLException sqlE){
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query. Failed to fetch record.";
				return null;
			}
		}
		//add. .. divisions already mapped for a header ,, can not be mapped again.. duplicate div, not allowed.
		String strCIndex = WI.getStrValue(WI.fillTextValue("c_index"),null);
		String strDIndex = WI.getStrValue(WI.fillTextValue("d_index"),null);
		if((strCIndex != null && !isIndexValue(strCIndex)) || (strDIndex != null && !isIndexValue(strDIndex))) {
			strErrMsg = "Invalid division/office reference.";
			return null;
		}

		// Looks for a row under the same header that would overlap the new one. An existing
		// unrestricted row (both null or 0) always blocks; the extra condition added below depends
		// on which levels the new row names.
		strSQLQuery = "select map_emp_index from pr_coa_map_emp "+
			" join PR_COA_MAP on (PR_COA_MAP.coa_debit = pr_coa_map_emp.coa_debit) "+
			" where ( ((c_index = 0 or c_index is null) and (d_index = 0 or d_index is null)) ";

		// A new unrestricted row conflicts with every existing row, restricted or not.
		if(strCIndex == null && strDIndex == null) //any existing mapping blocks a mapping for all.
			strSQLQuery += " or (d_index is not null or c_index is not null)";
		else if(strCIndex != null && strDIndex != null) {//display only same division .. same department.
			// With both levels given, an existing row blocks when each of its levels is null or
			// equal, e.g. existing c=2,d=null blocks new c=2,d=5, but existing c=3,d=null does
			// not.
			strSQLQuery += " or ((d_index is null or d_index = "+strDIndex+") "+
				" and (c_index is null or c_index = "+strCIndex+")) ";
		}else if(strDIndex != null) //display same department, but division might be null
			strSQLQuery += " or d_index = "+strDIndex;
		else if(strCIndex != null) {//same division.
			strSQLQuery += " or c_index = "+strCIndex;
		}
		// The header filter applies to the whole OR group because of the closing parenthesis added
		// here.
		strSQLQuery += ") and coa_map_main_index = "+strMapMainIndex;

		strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
		if(strSQLQuery != null){
			strErrMsg = "Division/office already has an existing COA mapping";
			return null;
		}

		// Here the debit is already a coa_index chosen from a list, unlike the typed account code
		// in the pair mapping.
		String strDebitIndex = WI.fillTextValue("coa_debit");
		if(strDebitIndex.length() == 0 || !isIndexValue(strDebitIndex)) {
			strErrMsg = "Select account.";
			return null;
		}

		// Null division or department values concatenate as SQL null in the insert.
		if(iAction == 1)//add
			strSQLQuery = "insert into pr_coa_map_emp (coa_debit, c_index, d_index) values ("+
			  strDebitIndex+", "+strCIndex+", "+strDIndex+")";

		if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query. Failed to add record.";
			return null;
		}
		return new Vector();
	}

	/**
	 * Manages pr_coa_data rows, each tying one salary column name to a header: 0 deletes, 3 reads
	 * one, 4 lists all by header and field, and other codes insert.
	 */
	public Vector operateOnCOAData(DBOperation dbOP, HttpServletRequest req, int iAction){
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();

		WebInterface WI = new WebInterface(req);

		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out.";
			return null;
		}
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
		String strInfoIndex = WI.fillTextValue("info_index");
		if((iAction == 0 || iAction == 2 || iAction == 3) && strInfoIndex.length() == 0){
			strErrMsg = "Reference index is missing.";
			return null;
		}
		if((iAction == 0 || iAction == 2 || iAction == 3) && !isIndexValue(strInfoIndex)){
			strErrMsg = "Invalid reference index.";
			return null;
		}
		if(iAction == 0) {
			strSQLQuery = "delete from pr_coa_data where coa_data_index  = "+strInfoIndex;

			if(dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "pr_coa_data", true) == -1){
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query. Failed to delete record.";
				return null;
			}
			return new Vector();
		}

		if(iAction == 3 || iAction == 4) {
			// Each row is padded to 8 elements: index, header name, field name and five nulls.
			strSQLQuery = "select coa_data_index, map_header_name, field_name from pr_coa_data "+
				" join pr_coa_map_main on (pr_coa_data.coa_map_main_index = pr_coa_map_main.coa_map_main_index) ";

			if(iAction == 3) //view info
				strSQLQuery += " where coa_data_index = "+strInfoIndex;
			strSQLQuery += " order by map_header_name, field_name ";

			try{
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));

					vRetResult.addElement(null);//check box[not used].
					vRetResult.addElement(null);//check box[not used].
					vRetResult.addElement(null);//check box[not used].
					vRetResult.addElement(null);//check box[not used].
					vRetResult.addElement(null);//check box[not used].
				}
				rs.close();
				if(vRetResult.size() == 0){
					strErrMsg = "No result Found.";
					return null;
				}
				return vRetResult;
			}catch(SQLException sqlE){
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query. Failed to fetch record.";
				return null;
			}
		}
		//insert new coa data field name.

		String strMapMainIndex = WI.fillTextValue("coa_map_main_index");
		if(strMapMainIndex.length() == 0 || !isIndexValue(strMapMainIndex)){
			strErrMsg = "Select mapping header";
			return null;
		}
		String strFieldName = WI.fillTextValue("field_name");
		// The field must look like a column name because generateJVPreparation places it unquoted
		// inside sum(...).
		if(!isColumnName(strFieldName)){
			strErrMsg = "Select a field to set";
			return null;
		}
		// Stored as a quoted literal once the pattern check has passed.
		strFieldName = WI.getInsertValueForDB(strFieldName, true,null);

		// A field name may belong to only one header across the table.
		strSQLQuery = "select coa_data_index from pr_coa_data where field_name = "+strFieldName;

		strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
		if(strSQLQuery != null){
			strErrMsg = "Field name is already assigned to a mapping header";
			return null;
		}
		strSQLQuery = "insert into pr_coa_data (coa_map_main_index, field_name) "+
			" values ("+strMapMainIndex+", "+strFieldName+")";

		if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query. Failed to add record.";
			return null;
		}
		return new Vector();
	}

	/**
	 * Assigns mapping headers to payroll item sources chosen by dType: 1 preload deductions, 2
	 * loans, 3 benefits, 4 earnings/deductions, 5 allowances, 6 incentives, 7 bonuses. Action 4
	 * lists items with their current header, 11 elements per row; other codes save the checked
	 * items.
	 */
	public Vector operateOnPayrollMapping(DBOperation dbOP, HttpServletRequest req, int iAction){
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();

		WebInterface WI = new WebInterface(req);

		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		String strType = WI.fillTextValue("dType");

		if(iAction == 4) { //display all - status - not mapped - mapped.
			try{
				//about to map... display only those who is not yet mapped.
				if(strType.equals("7")){ //bonus
					// For bonuses, valid pay names with no pr_coa_bonus_map row are listed first
					// with empty header fields, so unmapped names always precede mapped ones.
					strSQLQuery = "select distinct pay_name from pr_addl_pay_mgmt where is_valid = 1 "+
					 " and not exists(select * from pr_coa_bonus_map where pay_name = bonus_name) order by pay_name";
					rs = dbOP.executeQuery(strSQLQuery);
					while(rs.next()){
						vRetResult.addElement(null);//empty ref.
						vRetResult.addElement(rs.getString(1));//bonus_name saved.

						vRetResult.addElement(null);//sub_type
						vRetResult.addElement(null);//header_index.
						vRetResult.addElement(null);//header map name.
						vRetResult.addElement(null);//order_no
						vRetResult.addElement(null);//4 - unused.
						vRetResult.addElement(null);
						vRetResult.addElement(null);
						vRetResult.addElement(null);//4 - unused.
						vRetResult.addElement(null);//check.
					}
					rs.close();
					
					//show those those who are already mapped.
					strSQLQuery = "select null, bonus_name, null, pr_coa_bonus_map.coa_map_main_index, "+
						" map_header_name, order_no from pr_coa_bonus_map "+
						" join pr_coa_map_main on (pr_coa_bonus_map.coa_map_main_index = pr_coa_map_main.coa_map_main_index)";

					rs = dbOP.executeQuery(strSQLQuery);
					while(rs.next()){
						vRetResult.addElement(rs.getString(1));//null
						vRetResult.addElement(rs.getString(2));//bonus_name saved.

						vRetResult.addElement(rs.getString(3));//null
						vRetResult.addElement(rs.getString(4));//header index.
						vRetResult.addElement(rs.getString(5));//header map name.
						vRetResult.addElement(rs.getString(6));//order_no

						vRetResult.addElement(null);//4 - unused.
						vRetResult.addElement(null);
						vRetResult.addElement(null);
						vRetResult.addElement(null);//4 - unused.
						vRetResult.addElement(null);//check.
					}
					rs.close();
					return vRetResult;
				}
				
				// Every branch selects the same six columns: item index, name, an extra (loan
				// code, sub_type or null), header index, header name and order number; the left
				// join keeps items with no header yet. Type 3 lists non-incentive benefits with
				// coverage_unit 2, excluding names 'loans' and 'loan', while type 6 lists
				// incentives. An unknown type returns null without setting a message.
				if(strType.equals("1"))//1 - preload deduction
					strSQLQuery = "select pre_deduct_index, pre_deduct_name, null, header_index, "+
						" map_header_name, order_no from preload_deduction "+
						" left join pr_coa_map_main on (header_index = coa_map_main_index)";
				else if(strType.equals("2")) //loans
					strSQLQuery = "select code_index, loan_name, loan_code, header_index, "+
						" map_header_name, order_no from ret_loan_code "+
						" left join pr_coa_map_main on (header_index = coa_map_main_index) "+
						" where is_valid = 1 order by loan_code asc";
				else if(strType.equals("3"))//3 - benefits - benefit incentive hr_benefit_incentive
					strSQLQuery = "select benefit_index, benefit_name, sub_type, header_index, "+
						" map_header_name, order_no from hr_benefit_incentive "+
						" join hr_preload_benefit_type on (hr_preload_benefit_type.benefit_type_index = hr_benefit_incentive.benefit_type_index) "+
						" left join pr_coa_map_main on (header_index = coa_map_main_index) "+
						" where is_incentive = 0 and coverage_unit = 2 and is_benefit = 0 "+
						" and benefit_name not in ('loans','loan') and is_valid = 1 "+
						" and is_del = 0 order by benefit_name ";
				else if( strType.equals("4"))//4 - deduction/earning  see earning
					strSQLQuery = "select earn_ded_index, earn_ded_name, null, header_index, "+
						" map_header_name, order_no from preload_earn_ded "+
						" left join pr_coa_map_main on (header_index = coa_map_main_index) "+
						" order by earn_ded_name ";
				else if( strType.equals("5")) //5 - benefit/incentive for allowance
					strSQLQuery = "select cola_ecola_index, allowance_name, sub_type, header_index, "+
						" map_header_name, order_no from pr_cola_ecola "+
						" left join pr_coa_map_main on (header_index = coa_map_main_index) "+
						" where is_valid = 1 and is_cola = 0 "+
						" order by allowance_name";
				else if(strType.equals("6")) //6 benefit - is_incentive = 1
					strSQLQuery = "select benefit_index, benefit_name, sub_type, header_index, "+
						" map_header_name, order_no from hr_benefit_incentive "+
						" join hr_preload_benefit_type on (hr_preload_benefit_type.benefit_type_index = hr_benefit_incentive.benefit_type_index) "+
						" left join pr_coa_map_main on (header_index = coa_map_main_index) "+
						" where is_incentive = 1 and is_valid = 1 and is_del = 0 "+
						" order by benefit_name";
				else return null;

				// Pads each row to 11 elements so bonus and non-bonus lists share one layout.
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));//pre_deduct_index
					vRetResult.addElement(rs.getString(2));//deduct_loan_name
					vRetResult.addElement(rs.getString(3));//null or loan_code;
					vRetResult.addElement(rs.getString(4));//header_index
					vRetResult.addElement(rs.getString(5));//map_header_name
					vRetResult.addElement(rs.getString(6));//order_no
					vRetResult.addElement(null);//4 - unused.
					vRetResult.addElement(null);
					vRetResult.addElement(null);
					vRetResult.addElement(null);//4 - unused.
					vRetResult.addElement(null);//check.
				}
				rs.close();
				return vRetResult;
			}catch(SQLException sqlE){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog,
						"payroll.PayrollConfig", "operateOnPayrollMapping(..)");

				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;

			}
		}
		//add... loop everything.. null, or select coa
		String strTableName = null;
		String strFieldName = null;
		// The header is required before any item is saved.
		String strMapHeader = WI.fillTextValue("coa_map_main_index");
		if(strMapHeader.length() == 0 || !isIndexValue(strMapHeader)) {
			strErrMsg = "Please select mapping header";
			return null;
		}
		String strRefIndex = null;
		String strName = null;
		// Maps the type to a table and key column used in the update; type 7 leaves both null and
		// takes the bonus branch below.
		if(strType.equals("1")) {//1 - preload deduction
			strTableName = "preload_deduction";
			strFieldName = "pre_deduct_index";
		}
		else if(strType.equals("2")) { //loans
			strTableName = "ret_loan_code";
			strFieldName = "code_index";
		}
		else if(strType.equals("3")) { //benefits - benefit incentive hr_benefit_incentive
			strTableName = "hr_benefit_incentive";
			strFieldName = "benefit_index";
		}
		else if( strType.equals("4")){//4 - deduction/earning  see earning
			strTableName = "preload_earn_ded";
			strFieldName = "earn_ded_index";
		}
		else if( strType.equals("5")) { //5 - benefit/incentive for allowance
			strTableName = "pr_cola_ecola";
			strFieldName = "cola_ecola_index";
		}
		else if(strType.equals("6")) { //6 benefit - is_incentive = 1
			strTableName = "hr_benefit_incentive";
			strFieldName = "benefit_index";
		}
		else if(strType.equals("6")) { //6 benefit - is_incentive = 1
			strTableName = "hr_benefit_incentive";
			strFieldName = "benefit_index";
		}
		try{
			PreparedStatement pstUpdate = null;
			// emp_count comes from the form; a blank or non-numeric value throws
			// NumberFormatException, which the SQLException handler below does not catch.
			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
			int iCounter = 0;
			if(strType.equals("7")) {
				//Bonus
				PreparedStatement pstInsert = null;
				strSQLQuery = "insert into pr_coa_bonus_map(bonus_name, coa_map_main_index) "+
					" values (?, "+strMapHeader+")";
				pstInsert = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "update pr_coa_bonus_map set coa_map_main_index = "+strMapHeader+
				 " where bonus_name = ? ";
				pstUpdate = dbOP.getPreparedStatement(strSQLQuery);
				dbOP.forceAutoCommitToFalse();
				// Items are numbered from 1 up to emp_count minus 1, and only those with a
				// non-empty save_i field are written.
				for(int i = 1; i < iMaxItems; ++i ) {
					strName = WI.fillTextValue("item_name_"+i);
					if(WI.fillTextValue("save_"+i).length() == 0)
						continue;

					// An existing bonus map row is moved to the new header by the update; when no
					// row changed, the name is inserted instead.
					pstUpdate.setString(1, strName);
					if(pstUpdate.executeUpdate() > 0) //if successful
						++iCounter;
					else if(pstUpdate.executeUpdate() == 0) {// update not successful,, so insert.
						pstInsert.setString(1, strName);
						if(pstInsert.executeUpdate() > 0)
							++iCounter;
					}
				}
				// All bonus changes are committed together after the loop.
				dbOP.commitOP();
			}else {
				// The table and key column come from the fixed strings chosen by dType; only the
				// item index is bound per row.
				strSQLQuery = "update "+strTableName+" set header_index = "+strMapHeader+
				 " where "+strFieldName+" = ? ";
				pstUpdate = dbOP.getPreparedStatement(strSQLQuery);
				dbOP.forceAutoCommitToFalse();
				for(int i = 1; i < iMaxItems; ++i ) {
					strRefIndex = WI.fillTextValue("ref_index_"+i);
					if(WI.fillTextValue("save_"+i).length() == 0)
						continue;

					pstUpdate.setString(1, strRefIndex);
					if(pstUpdate.executeUpdate() > 0)
						++iCounter;
				}
				dbOP.commitOP();
				// The commit has already happened, so a zero count only reports that nothing
				// matched; the bonus branch does not make this check.
				if(iCounter == 0){
					strErrMsg = "No record updated";
					return null;
				}
			}
		}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			// Any SQL failure undoes the uncommitted changes and restores auto-commit before
			// logging.
			dbOP.rollbackOP();
			dbOP.forceAutoCommitToTrue();
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog,
					"payroll.PayrollConfig", "operateOnPayrollMapping(..)");

			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		return new Vector();
	}
	/**
	 * Builds the figures for a period's journal voucher. Each payroll source inserts (amount,
	 * debit index) rows into a temporary table; these are then summed per debit and per credit
	 * account. Returns three vectors: debits (Integer index, amount, null), credits in the same
	 * layout, and accounts (Integer index, code, name, null, null).
	 */
	public Vector generateJVPreparation(DBOperation dbOP, HttpServletRequest req){
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();

		WebInterface WI = new WebInterface(req);
		Vector vFieldNames = new Vector();
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out.";
			return null;
		}

		// The salary period index must be numeric since every source query concatenates it.
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if(strSalPeriodIndex.length() == 0 || !isIndexValue(strSalPeriodIndex)){
			strErrMsg = "Select salary period to generate";
			return null;
		}
		CreateTable CT = new CreateTable();
		// The temporary table holds raw amounts keyed by debit account and is dropped on both the
		// success and error paths.
		String strTempTable = CT.createUniqueTable(dbOP, "(total_amount money, coa_index_ int)");
		if(strTempTable == null){
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}
		try{
 			// Refuses a period that already has a voucher, dropping the temporary table before
 			// returning.
 			strSQLQuery = "select jv_number from ac_jv where sal_period_index = "+strSalPeriodIndex;
			strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
			if(strSQLQuery != null){
				strErrMsg = "JV for salary period already created. JV # : "+strSQLQuery;
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			boolean bolIncludeBonus = WI.fillTextValue("include_bonus").equals("1");
			// Manual commit from here on, so the bonus jv_index reset below commits or rolls back
			// with the rest.
			dbOP.forceAutoCommitToFalse();
			//loans.
			strSQLQuery = " insert into "+strTempTable+" select sum(ded_amount), pr_coa_map.coa_debit "+
				" from pr_edtr_manual "+
				" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
				" join pr_edtr_salary_othded on (pr_edtr_salary.salary_index = pr_edtr_salary_othded.salary_index) "+
				" join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) "+
				" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) "+
				" join pr_coa_map on (ret_loan_code.header_index = pr_coa_map.coa_map_main_index) "+
				" where sal_period_index = "+strSalPeriodIndex+
				" and exists (select * from v_coa_uindex where (user_index = pr_edtr_salary.user_index) "+
				" and (coa_debit = pr_coa_map.coa_debit)) group by pr_coa_map.coa_debit ";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false) < 0)
				throw new SQLException();

			//preload deductions.
			strSQLQuery = "insert into "+strTempTable+" select sum(ded_amount), coa_debit from pr_edtr_salary_othded "+
				" join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_othded.salary_index) "+
				" join pr_edtr_manual on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
				" join pr_post_deduct on (pr_post_deduct.post_deduct_index = pr_edtr_salary_othded.post_deduct_index) "+
				" join preload_deduction on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index) "+
				" join pr_coa_map on (preload_deduction.header_index = pr_coa_map.coa_map_main_index) "+
				" where sal_period_index = "+strSalPeriodIndex+
				" and exists (select * from v_coa_uindex where (user_index = pr_edtr_salary.user_index) "+
				" and (coa_debit = pr_coa_map.coa_debit)) group by pr_coa_map.coa_debit ";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false) < 0)
				throw new SQLException();

			//for earnings
			strSQLQuery = "insert into "+strTempTable+" select sum(i_amount), coa_debit "+
				" from pr_edtr_manual "+
				" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
				" join pr_edtr_salary_incentive on  (pr_edtr_salary_incentive.salary_index = pr_edtr_salary.salary_index) "+
				" join pr_post_earnings on (pr_post_earnings.post_earning_index = pr_edtr_salary_incentive.post_earning_index) "+
				" join preload_earn_ded on (preload_earn_ded.earn_ded_index = pr_post_earnings.earn_ded_index) "+
				" join pr_coa_map on (preload_earn_ded.header_index = pr_coa_map.coa_map_main_index) "+
				" where sal_period_index = "+strSalPeriodIndex+
				" and exists (select * from v_coa_uindex where (user_index = pr_edtr_salary.user_index) "+
				" and (coa_debit = pr_coa_map.coa_debit)) group by coa_debit ";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false) < 0)
				throw new SQLException();
			//allowances.
			strSQLQuery = "insert into "+strTempTable+" select sum(allow_amount), coa_debit from pr_edtr_salary_allow "+
				" join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_allow.salary_index) "+
				" join pr_edtr_manual on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
				" join pr_emp_allowance on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "+
				" join pr_cola_ecola on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "+
				" join pr_coa_map on (pr_cola_ecola.header_index = pr_coa_map.coa_map_main_index) "+
				" where sal_period_index = "+strSalPeriodIndex+
				" and exists (select * from v_coa_uindex where (user_index = pr_edtr_salary.user_index) "+
				" and (coa_debit = pr_coa_map.coa_debit)) and pr_edtr_salary_allow.is_valid = 1 "+
				" group by pr_coa_map.coa_debit ";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false) < 0)
				throw new SQLException();


			// Benefits and incentives paid in the period, grouped through hr_benefit_incentive's
			// header.
			strSQLQuery = "insert into "+strTempTable+" select sum(i_amount), coa_debit "+
				" from pr_edtr_manual "+
				" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
				" join pr_edtr_salary_incentive on  (pr_edtr_salary_incentive.salary_index = pr_edtr_salary.salary_index) "+
				" join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index = hr_benefit_incentive.benefit_index) "+
				" join pr_coa_map on (hr_benefit_incentive.header_index = pr_coa_map.coa_map_main_index) "+
				" where sal_period_index = "+strSalPeriodIndex+
				" and exists (select * from v_coa_uindex where (user_index = pr_edtr_salary.user_index) "+
				" and (coa_debit = pr_coa_map.coa_debit)) group by coa_debit ";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false) < 0)
				throw new SQLException();

			//other compensation.
			strSQLQuery = "insert into "+strTempTable+" select sum(ded_amount), coa_debit from pr_edtr_manual "+
				" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
				" join info_faculty_basic on (pr_edtr_salary.user_index = info_faculty_basic.user_index) "+
				" join pr_edtr_salary_othcon on (pr_edtr_salary.salary_index = pr_edtr_salary_othcon.salary_index) "+
				" join hr_benefit_incentive on (pr_edtr_salary_othcon.benefit_index = hr_benefit_incentive.benefit_index) "+
				" join pr_coa_map on (hr_benefit_incentive.header_index = pr_coa_map.coa_map_main_index) "+
				" where sal_period_index = "+strSalPeriodIndex+
				" and exists (select * from v_coa_uindex where (user_index = pr_edtr_salary.user_index) "+
				" and (coa_debit = pr_coa_map.coa_debit)) group by coa_debit ";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false) < 0)
				throw new SQLException();



			//add bonus - if set to 1.
			if(bolIncludeBonus) {
				//remove jv info from pr_add_month_emp_list which is invalid.
				strSQLQuery = "update pr_add_month_emp_list set jv_index = null "+
				 " where not exists(select * from ac_jv "+
				   " where ac_jv.jv_index = pr_add_month_emp_list.jv_index) and is_valid = 1";

				if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false) < 0)
					throw new SQLException();

				// Adds every valid bonus not yet tied to a voucher, without a salary period
				// filter; createPayrollJV later stamps these rows with the new voucher so the next
				// preparation skips them.
				strSQLQuery = "insert into "+strTempTable+" select sum(pr_add_month_emp_list.amount), coa_debit "+
					" from pr_addl_pay_mgmt "+
					" join pr_add_month_emp_list on (pr_addl_pay_mgmt.pay_index = pr_add_month_emp_list.pay_index) "+
					" join pr_coa_bonus_map on (pr_addl_pay_mgmt.pay_name = pr_coa_bonus_map.bonus_name) "+
					" join pr_coa_map on (pr_coa_bonus_map.coa_map_main_index = pr_coa_map.coa_map_main_index) "+
					" where exists (select * from v_coa_uindex "+
					"   where (user_index = pr_add_month_emp_list.user_index) "+
					"   and (coa_debit = pr_coa_map.coa_debit)) "+
					" and pr_add_month_emp_list.is_valid = 1 and jv_index is null "+
					" group by coa_debit";
				
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false) < 0)
					throw new SQLException();
			}

			String strFieldName = null;
			String strCOAIndex = null;
			//get all pr_coa_data field names with their debit accounts.
			strSQLQuery = "select coa_data_index, pr_coa_map_main.coa_map_main_index, map_header_name, "+
				" field_name, order_no, coa_debit from pr_coa_data "+
				" join pr_coa_map_main on (pr_coa_data.coa_map_main_index = pr_coa_map_main.coa_map_main_index) "+
				" join pr_coa_map on (pr_coa_map_main.coa_map_main_index = pr_coa_map.coa_map_main_index)";
			
			strSQLQuery += " order by map_header_name, field_name ";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vFieldNames.addElement(rs.getString(1));
				vFieldNames.addElement(rs.getString(2));
				vFieldNames.addElement(rs.getString(3));
				vFieldNames.addElement(rs.getString(4));
				vFieldNames.addElement(rs.getString(5));
				vFieldNames.addElement(rs.getString(6));

				vFieldNames.addElement(null);//check box[not used].
				vFieldNames.addElement(null);//check box[not used].
			}
			rs.close();
			//now get the information from pr_coa_data and insert into temporary table :)
			for(int i = 0; i < vFieldNames.size(); i+=8){
				strFieldName = (String)vFieldNames.elementAt(i + 3);
				strCOAIndex = (String)vFieldNames.elementAt(i + 5);
				// Stored field names are checked again before being placed unquoted in sum(); a
				// bad name aborts the whole preparation through the rollback path.
				if(!isColumnName(strFieldName))
					throw new SQLException();

				// Sums the salary column for the period's employees whose division and department
				// match a pr_coa_map_emp row for this debit: both equal, both null, or one null
				// and the other equal. An employee with c=2,d=5 matches a row c=2,d=null. With no
				// match, sum gives null and that row adds nothing to the later totals.
				strSQLQuery = " insert into "+strTempTable+" select sum("+strFieldName+"), "+strCOAIndex+" from pr_edtr_salary "+
					" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
					" join info_faculty_basic on (pr_edtr_salary.user_index = info_faculty_basic.user_index) "+
					" where sal_period_index = "+strSalPeriodIndex+" and exists(select * from pr_coa_map_emp "+
					"  where ((pr_coa_map_emp.c_index = info_faculty_basic.c_index "+
					"  and pr_coa_map_emp.d_index = info_faculty_basic.d_index) "+
					"  or (pr_coa_map_emp.c_index is null and pr_coa_map_emp.d_index is null) "+
					"  or (pr_coa_map_emp.c_index is null and pr_coa_map_emp.d_index = info_faculty_basic.d_index) "+
					"  or (pr_coa_map_emp.d_index is null and pr_coa_map_emp.c_index = info_faculty_basic.c_index) "+
					" ) and coa_debit = "+strCOAIndex+")";
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false) < 0)
					throw new SQLException();
			}




			//get grand total debit and grand total credit.
			Vector vDebit = new Vector();
			//if zero do not add.
			strSQLQuery = "select coa_debit, sum(total_amount) from "+strTempTable+
			 " join pr_coa_map on(coa_debit = coa_index_)"+
			 " group by coa_debit having sum(total_amount) > 0";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vDebit.addElement(new Integer(rs.getInt(1)));
				vDebit.addElement(rs.getString(2));
				vDebit.addElement(null);//rem
			}
			rs.close();
			Vector vCredit = new Vector();
			// Credit totals group the same rows by each debit's paired credit, so debits 12 (1500)
			// and 13 (700) sharing credit 30 produce one entry of 2200.
			strSQLQuery = "select coa_credit, sum(total_amount) from "+strTempTable+
				" join pr_coa_map on(coa_debit = coa_index_) "+
				" group by coa_credit having sum(total_amount) > 0";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vCredit.addElement(new Integer(rs.getInt(1)));//coa index
				vCredit.addElement(rs.getString(2));//amount
				vCredit.addElement(null);//rem
			}
			rs.close();
			Vector vCreditAccnt = new Vector();
			Vector vAccounts = new Vector();
			Integer iObj = null;
			// The join to the temporary table repeats each pair once per temporary row; the
			// indexOf check on Integer keys keeps each debit account only once in the 5-slot
			// account list.
			strSQLQuery = "select coa_debit, coa_credit, dCOA.complete_code, dCOA.account_name, "+
				" cCOA.complete_code, cCOA.account_name from pr_coa_map "+
				" join ac_coa as dCOA on (dcoa.coa_index = coa_debit) "+
				" join ac_coa as cCOA on (ccoa.coa_index = coa_credit) "+
				" join "+strTempTable+" on (coa_debit = coa_index_)";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				iObj = new Integer(rs.getInt(1));
				if(vAccounts.indexOf(iObj) == -1) {
					vAccounts.addElement(iObj);
					vAccounts.addElement(rs.getString(3));
					vAccounts.addElement(rs.getString(4));
					vAccounts.addElement(null);//rem.
					vAccounts.addElement(null);//check only.
				}
				// Credits are collected with duplicates in 3-slot groups and added to the account
				// list in the next loop only when not already present.
				vCreditAccnt.addElement(new Integer(rs.getInt(2)));
				vCreditAccnt.addElement(rs.getString(5));
				vCreditAccnt.addElement(rs.getString(6));
			}
			rs.close();

			for(int i = 0; i < vCreditAccnt.size(); i+=3) {
				iObj = (Integer)vCreditAccnt.elementAt(i);
				if(vAccounts.indexOf(iObj) == -1) {
					vAccounts.addElement(iObj);
					vAccounts.addElement((String)vCreditAccnt.elementAt(i+1));
					vAccounts.addElement((String)vCreditAccnt.elementAt(i+2));
					vAccounts.addElement(null);//rem.
					vAccounts.addElement(null);//check only.
				}
			}

			vRetResult.addElement(vDebit);
			vRetResult.addElement(vCredit);
			vRetResult.addElement(vAccounts);
			// Committing keeps the bonus link reset; the temporary table is dropped afterwards.
			dbOP.commitOP();
			dbOP.forceAutoCommitToTrue();

			CT.dropUniqueTable(dbOP, strTempTable);
			return vRetResult;
		}catch(SQLException sqlE){
			// On failure the temporary table is dropped and the period's changes are rolled back.
			CT.dropUniqueTable(dbOP, strTempTable);
			dbOP.rollbackOP();
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query. Failed to fetch record.";
			return null;
		}
	}
	/**
	 * Saves the voucher for a salary period: writes one ac_jv header, then one ac_jv_dc line per
	 * posted debit and credit row, and optionally stamps bonus rows with the new voucher. Returns
	 * the JV number without its SQL quotes, or null with a message.
	 */
	public String createPayrollJV(DBOperation dbOP, HttpServletRequest req){
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);

		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		String strJVDate = WI.fillTextValue("jv_date");
		String strJVNumber = WI.fillTextValue("jv_number");
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		try{
			if(strSalPeriodIndex.length() == 0 || !isIndexValue(strSalPeriodIndex)){
				strErrMsg = "Select salary period";
				return null;
			}
			// Same one-voucher-per-period check as the preparation step.
			strSQLQuery = "select jv_number from ac_jv where sal_period_index = "+strSalPeriodIndex;
			strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
			if(strSQLQuery != null){
				strErrMsg = "JV for salary period already created. JV # : "+strSQLQuery;
				return null;
			}
			dbOP.forceAutoCommitToFalse();
			//always prefer manual jv number than auto created jv number ...
			synchronized(APPLY_LOCK_JVNUM){
			// A typed number is preferred; a blank one falls back to JvCD's generator.
			strJVNumber = WI.fillTextValue("jv_number");
			if(strJVNumber.length() == 0){
				strJVNumber = new JvCD().autoGenCDJV(dbOP, 0, false);
				strJVNumber = WI.getInsertValueForDB(strJVNumber, true, null);
			}
			else {//check ac_jv/ac_jv_cancelled if same jv number already existing.
				// A typed number must not exist among active or cancelled vouchers; both checks
				// compare the quoted literal.
				strJVNumber = WI.getInsertValueForDB(strJVNumber, true, null);
				strSQLQuery = "select jv_index from ac_jv where jv_number = "+strJVNumber;
				if(dbOP.getResultOfAQuery(strSQLQuery, 0) != null){
					strErrMsg = "Voucher Number already exists.";
					return null;
				}
				strSQLQuery = "select jv_index from ac_jv_cancelled where jv_number ="+strJVNumber;
				if(dbOP.getResultOfAQuery(strSQLQuery, 0) != null){
					strErrMsg = "Voucher Number already exists in cancelled voucher list.";
					return null;
				}
			}
			if(strJVNumber == null){
				strErrMsg = "Failed to create auto number.";
				dbOP.rollbackOP();
				return null;
			}
			}//end of synchronized
			// The date is required; the check rolls back before returning.
			if(strJVDate.length() == 0){
				dbOP.rollbackOP();
				strErrMsg = "Enter JV date";
				return null;
			}

			// The header records type 0, today's encoding date, the user and the period.
			strSQLQuery = "insert into AC_JV (jv_number, jv_date, jv_type, encoded_date, encoded_by, "+
				" sal_period_index) values ("+strJVNumber+", "+WI.getInsertValueForDB(strJVDate, true, null)+", 0, '"+WI.getTodaysDate()+"', "+
				strAuthID+", "+strSalPeriodIndex+")";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1)
				throw new SQLException();
			//get jv index
			String strJvIndex = null;
			// The new index is read back by number, which the checks above keep unique in ac_jv.
			strSQLQuery = "select jv_index from AC_JV where jv_number = "+strJVNumber;
			strJvIndex = dbOP.getResultOfAQuery(strSQLQuery, 0);
			if(strJvIndex == null) {
				dbOP.rollbackOP();
				strErrMsg = "Error in saving JV Information";
				return null;
			}


			//add to AC_JV_DC
			PreparedStatement pstInsertDetails = null;
			// Every line goes into group 1 under the new voucher; the account, particular, amount
			// and debit flag are bound per line as strings.
			strSQLQuery = "insert into ac_jv_dc "+
				" (jv_index, coa_index, particular, amount, group_number, is_debit) values "+
				" ("+strJvIndex+", ?, ?, ?, 1, ?)";
			pstInsertDetails = dbOP.getPreparedStatement(strSQLQuery);
			
			PreparedStatement pstUpdateBonus = null;
			// Links valid, unlinked bonus rows whose pay name maps to a header containing the
			// given debit account, mirroring the bonus selection in generateJVPreparation.
			strSQLQuery = "update pr_add_month_emp_list set jv_index = "+strJvIndex+" where "+
				"exists(select * from  pr_addl_pay_mgmt "+
				"   join pr_coa_bonus_map on (pay_name = bonus_name) "+
				"   join pr_coa_map on (pr_coa_bonus_map.coa_map_main_index = pr_coa_map.coa_map_main_index) "+
				"   where pr_addl_pay_mgmt.pay_index = pr_add_month_emp_list.pay_index "+
				"   and coa_debit = ?) and jv_index is null and pr_add_month_emp_list.is_valid = 1";
			pstUpdateBonus = dbOP.getPreparedStatement(strSQLQuery);
			
			// Debit rows are numbered from 0 up to debit_count minus 1; a blank or non-numeric
			// count throws NumberFormatException, which is not caught here.
			int iMaxItems = Integer.parseInt(WI.fillTextValue("debit_count"));
			int i = 0;
			String strCoaIndex = null;
			for(i = 0; i < iMaxItems; ++i) {
				strCoaIndex = WI.fillTextValue("debit_coa_"+i);
				pstInsertDetails.setString(1, strCoaIndex);//coa_index
				pstInsertDetails.setString(2, WI.fillTextValue("debit_remark_"+i));//particular
				pstInsertDetails.setString(3, WI.fillTextValue("debit_amount_"+i));//amount
				pstInsertDetails.setString(4, "1"); //is_debit
				pstInsertDetails.executeUpdate();
				
				// Bonus rows are linked only when include_bonus is 1, once per debit line.
				if(WI.fillTextValue("include_bonus").equals("1")) {
					pstUpdateBonus.setString(1, strCoaIndex);
					pstUpdateBonus.executeUpdate();
				}
			}

			// Credit rows use the same numbering and are stored with is_debit 0.
			iMaxItems = Integer.parseInt(WI.fillTextValue("credit_count"));
			for(i = 0; i < iMaxItems; ++i) {
				strCoaIndex = WI.fillTextValue("credit_coa_"+i);
				pstInsertDetails.setString(1, strCoaIndex);//coa_index
				pstInsertDetails.setString(2, WI.fillTextValue("credit_remark_"+i));//particular
				pstInsertDetails.setString(3, WI.fillTextValue("credit_amount_"+i));//amount
				pstInsertDetails.setString(4, "0"); //is_debit
				pstInsertDetails.executeUpdate();
			}
			// Header, lines and bonus links are committed as one transaction.
			dbOP.commitOP();
			dbOP.forceAutoCommitToTrue();
			return strJVNumber.substring(1, strJVNumber.length() - 1).replace("''", "'");//the number, not its SQL literal
		}catch(SQLException sqlE){
			// Any SQL failure rolls back the header and any lines already inserted.
			dbOP.rollbackOP();
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query.";
			return null;
		}
	}
}
