package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Report searches for payroll pages. Each returns a flat Vector with a fixed number of elements
 * per row, or null with strErrMsg set when input is rejected or nothing is found.
 */
public class ReportPayrollExtn extends ConstructSearch {

	private String strErrMsg;

	/**
	 * Page size passed to executeQuery. Once a call sets it to 0, later calls on the same instance
	 * keep 0.
	 */
	public int defSearchSize = 15;

	// leave conversion records of the selected year
	/** 
		user_index, id_number, fname, mname, lname, c_name, d_name, total_amount, days_total, daily_rate, bank_account, conversion_index
		[0]         [1]        [2]    [3]    [4]    [5]     [6]     [7]           [8]         [9]         [10]          [11]
		**/
		public Vector searchLeaveConversion(DBOperation dbOP) {
		
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		ResultSet rs = null;
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");

		String strSQLQuery = null;
		String strCon      = null;
		
		String strYearOf = WI.fillTextValue("year_of");

		// A blank or "0" jumpto means the first page.
		if (strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";

		// Any non-empty view_all value passes 0 as the page size.
		if (WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;
		String strPtFt = WI.fillTextValue("pt_ft");
		String strEmpCatg = WI.fillTextValue("employee_category");
		
		
		String[] astrFieldName = {"ID_NUMBER", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX", "is_atm"};
		String[] astrFieldValue = {WI.fillTextValue("emp_id"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index"), WI.fillTextValue("is_atm")};

		// Starts at index 1 because emp_id is the only field quoted as a string. The other fields
		// are written into the SQL unquoted, so they must be digits or blank.
		if(!isNumberOrBlank(astrFieldValue, 1)){
			strErrMsg = "Invalid search condition.";
			return null;
		}

		// A blank category adds no filter. "0" selects non-teaching staff. Any other value selects
		// teaching staff, where 1, 2 and null all count as teaching.
		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if(strEmpCatg.equals("0"))
			strEmpCatg = " and is_teaching_staff = 0";
		else
			strEmpCatg = " and (is_teaching_staff = 1 or is_teaching_staff = 2  or is_teaching_staff is null)";
			
			// pt_ft "2" does not filter the pt_ft column. It selects the status named Contractual
			// instead. Other digit strings filter pt_ft directly, and anything else is rejected.
			if(strPtFt.length() == 0)
			strPtFt = "";
		else if(strPtFt.equals("2")){
			strPtFt = dbOP.mapOneToOther("user_status", "status", "Contractual", "status_index", "");
			// If the status lookup gives null, 0 is used so the clause is still valid SQL.
			if(strPtFt == null)
				strPtFt = "0";
			strPtFt = " and status_index = "+strPtFt;
			}
		else if(strPtFt.matches("\\d+"))
			strPtFt = " and info_faculty_basic.pt_ft = "+strPtFt;
		else {
			strErrMsg = "Invalid employment status.";
			return null;
		}

		// values written straight into the query must be numbers
		if(!strYearOf.matches("\\d+")){
			strErrMsg = "Invalid year.";
			return null;
		}
		
		// Only emp_id is quoted. This must stay in step with the isNumberOrBlank start index.
		String[] astrCon = {"=", "=", "=", "="};
		boolean[] abolIsString = {true, false, false, false};

		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
	
	
		// Main Query
		
		strSQLQuery = "select pr_leave_conversion.user_index, id_number, fname, mname, lname, c_name, d_name ,  total_amount, "+
						"days_total, daily_rate, null, conversion_index from pr_leave_conversion "+
						" join user_table on (pr_leave_conversion.user_index = user_table.user_index)"+ 
						" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
						" join user_status on (user_status.status_index = user_table.current_status) "+
						" left join department on (info_faculty_basic.d_index = department.d_index) "+
						" left join college on (info_faculty_basic.c_index = college.c_index) "+
						" where user_table.is_valid = 1 and user_table.is_del = 0  "+ 
						" and pr_leave_conversion.is_valid = 1 and year_of = "+strYearOf+strCon+strPtFt+strEmpCatg;

		// The last-name range only applies when no employee ID is given.
		if(WI.fillTextValue("emp_id").length() == 0){	
			strSQLQuery += CommonUtil.filterByABC(WI.fillTextValue("lname_from"), WI.fillTextValue("lname_to"), "user_table.lname");
		}
		strSQLQuery += " order by lname asc";


		try{
			// 12 must equal the number of selected columns. Column [10] is selected as null and
			// filled in below.
			vRetResult = executeQuery(strSQLQuery, 12, dbOP, strJumpTo, defSearchSize);
			if (vRetResult == null || vRetResult.size() == 0){
				strErrMsg = " No record found.";
				return null;
			}

// fill in each employee's current bank account
strSQLQuery = "select bank_account from pr_salary_main where user_index = ? "+
				" and is_del = 0 " +
				" and validity_date_fr <= '" + WI.getTodaysDate()+"'"+
				" order by validity_date_fr desc";
// Rows are newest first and only the first row is read, so the latest salary record starting on or
// before today supplies the account. Employees without such a record keep null at [10].
PreparedStatement pstBankAccnt = dbOP.getPreparedStatement(strSQLQuery);
				

				// The step matches the 12-column row. The user_index is at i and the bank account
				// at i+10; for example, the third row's account is element 2*12+10 = 34.
				for(int i = 0;i < vRetResult.size(); i+=12){
					pstBankAccnt.setString(1, (String)vRetResult.elementAt(i));
					rs = pstBankAccnt.executeQuery();
					
					if(rs.next()){	
					vRetResult.setElementAt(rs.getString(1), i+10);

					}
					// Each result set is closed before the statement runs again for the next row.
					rs.close();
				}

		} 
				catch (SQLException sqlE) {							
					strErrMsg = "Error in Connection. Please try again.";
					String strErrorToLog = "Error in sql Query : "+strSQLQuery;
					ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll", "searchLeaveConversion(..)");
					sqlE.printStackTrace();
					System.out.println(strSQLQuery);
					return null;
				}


		return vRetResult;
	
	}


	// cash gift pay
	/** 
		pr_gift_release.user_index, id_number, fname, mname, lname
		[0]     [1]                   [2]                     [3]               [4]               
			c_name, d_name,  gift_amount, bank_account, gift_index
			[5]             [6]             [7]          [8]            [9]       
		**/
		public Vector searchCashGiftPay(DBOperation dbOP) {
		
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		ResultSet rs = null;
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");

		String strSQLQuery = null;
		String strCon      = null;
		
		String strYearOf = WI.fillTextValue("year_of");

		if (strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";

		String strPtFt = WI.fillTextValue("pt_ft");
		String strEmpCatg = WI.fillTextValue("employee_category");
		
		
		String[] astrFieldName = {"ID_NUMBER", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX", "is_atm"};
		String[] astrFieldValue = {WI.fillTextValue("emp_id"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index"), WI.fillTextValue("is_atm")};

		if(!isNumberOrBlank(astrFieldValue, 1)){
			strErrMsg = "Invalid search condition.";
			return null;
		}

		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if(strEmpCatg.equals("0"))
			strEmpCatg = " and teaching_staff = 0";
		else
			strEmpCatg = " and (teaching_staff = 1 or teaching_staff = 2  or teaching_staff is null)";
			
			if(strPtFt.length() == 0)
			strPtFt = "";
		else if(strPtFt.equals("2")){
			strPtFt = dbOP.mapOneToOther("user_status", "status", "Contractual", "status_index", "");
			if(strPtFt == null)
				strPtFt = "0";
			strPtFt = " and status_index = "+strPtFt;
			}
		else if(strPtFt.matches("\\d+"))
			strPtFt = " and info_faculty_basic.pt_ft = "+strPtFt;
		else {
			strErrMsg = "Invalid employment status.";
			return null;
		}

		// values written straight into the query must be numbers
		if(!strYearOf.matches("\\d+")){
			strErrMsg = "Invalid year.";
			return null;
		}
		
		String[] astrCon = {"=", "=", "=", "="};
		boolean[] abolIsString = {true, false, false, false};

		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
	
	
		// Main Query
		
		strSQLQuery = "select pr_gift_release.user_index, id_number, fname, mname, lname, c_name, d_name,  "+
				"gift_amount, null, gift_index from pr_gift_release "+
				" join user_table on (user_table.user_index = pr_gift_release.user_index) "+
				" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
				" join user_status on (user_status.status_index = user_table.current_status) "+
				" left join department on (info_faculty_basic.d_index = department.d_index) "+
				" left join college on (info_faculty_basic.c_index = college.c_index) "+
				" where user_table.is_valid = 1 and user_table.is_del = 0 and year_of = "+strYearOf+strCon+strPtFt+strEmpCatg;

		if(WI.fillTextValue("emp_id").length() == 0){	
			strSQLQuery += CommonUtil.filterByABC(WI.fillTextValue("lname_from"), WI.fillTextValue("lname_to"), "user_table.lname");
		}
		strSQLQuery += " order by lname asc";


		try{
			// Rows here have 10 columns. The null placeholder at [8] is filled with the bank
			// account below.
			vRetResult = executeQuery(strSQLQuery, 10, dbOP, strJumpTo, defSearchSize);
			if (vRetResult == null || vRetResult.size() == 0){
				strErrMsg = " No record found.";
				return null;
			}

// fill in each employee's current bank account
strSQLQuery = "select bank_account from pr_salary_main where user_index = ? "+
				" and is_del = 0 " +
				" and validity_date_fr <= '" + WI.getTodaysDate()+"'"+
				" order by validity_date_fr desc";
PreparedStatement pstBankAccnt = dbOP.getPreparedStatement(strSQLQuery);
				

				// The step matches the 10-column row, with the account at i+8.
				for(int i = 0;i < vRetResult.size(); i+=10){
					pstBankAccnt.setString(1, (String)vRetResult.elementAt(i));
					rs = pstBankAccnt.executeQuery();
					if(rs.next()){
					vRetResult.setElementAt(rs.getString(1), i+8);
					}
					rs.close();
				}

		} 
				catch (SQLException sqlE) {							
					strErrMsg = "Error in Connection. Please try again.";
					String strErrorToLog = "Error in sql Query : "+strSQLQuery;
					ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll", "searchCastGiftPay(..)");
					sqlE.printStackTrace();
					System.out.println(strSQLQuery);
					return null; 
				}


		return vRetResult;
	
	}



// employees paid through the selected bank in a salary period, per college/department
/**
		//Result here:
		//0. bank name
		//then per employee: user_index, c_index, d_index, id_number, fname, mname, lname,
		//c_name, d_name, salary, pt_ft, is_teaching_staff, bank_account, c_code, d_code
**/
public Vector generateBankRemitPerDept(DBOperation dbOP){

		Vector vRetResult = null;
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		String strCon = null;
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		String strBank  = null;
		ResultSet rs = null;
		String strSalDateTo = null;
		String   strSalPeriodIndex = WI.fillTextValue("sal_period_index");

		// An empty salary period returns null without setting a message.
		if(strSalPeriodIndex.length() == 0)
			return null;

		// values written straight into the query must be numbers
		if(!strSalPeriodIndex.matches("\\d+")){
			strErrMsg = "Invalid salary period.";
			return null;
		}

String strEmpCatg = WI.fillTextValue("employee_category");
		
		// "0" selects teaching_staff 0 or 2, and "1" selects teaching_staff 1.
		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if(strEmpCatg.equals("0"))
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		else if(strEmpCatg.equals("1"))
			strEmpCatg= " and teaching_staff = 1 ";


		// Printing passes 0 as the page size.
		if(req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") == 0)
			defSearchSize = 0;

		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
			
		String strBankIndex = WI.getStrValue(WI.fillTextValue("bank_index"), "0");

		if(strBankIndex.equals("0")){
			strErrMsg = "Please select Bank";
			return null;
		}

		if(!strBankIndex.matches("\\d+")){
			strErrMsg = "Please select Bank";
			return null;
		}



		String [] astrFieldName = {"info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX","info_faculty_basic.pt_ft"};
		String [] astrFieldValue = {WI.fillTextValue("c_index"), WI.fillTextValue("d_index"),WI.fillTextValue("pt_ft")};
		// Starts at 0 because all three fields are written unquoted and must be digits or blank.
		if(!isNumberOrBlank(astrFieldValue, 0)){
			strErrMsg = "Invalid search condition.";
			return null;
		}
		String[] astrCon = {"=", "=","="};
		boolean[] abolIsString = {false, false, false};

		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

		// The display label is BANK_NAME + ' :: ' + BRANCH. It becomes element 0 of the result.
		strBank = dbOP.mapOneToOther("FA_BANK_LIST", "BANK_INDEX", strBankIndex, "BANK_NAME + ' :: ' + BRANCH", " and IS_VALID = 1");

		
		
	CreateTable CT = new CreateTable();
// Every exit after this point must drop this table. The empty-result path, the catch block and the
// normal return all do.
String strTempTable = CT.createUniqueTable(dbOP,
 "(user_index int , c_index int, d_index int, id_number nvarchar(32),  "+
	  "FNAME nvarchar(32), MNAME nvarchar(32), LNAME nvarchar(32),  "+
	  "c_name nvarchar(64), d_name nvarchar(64), SALARY float,  "+
	  "bank_account nvarchar(32), pt_ft tinyint, is_teaching_staff tinyint,  "+
	  "c_code nvarchar(32), d_code nvarchar(32))");
	  
	  if(strTempTable == null){
	  	strErrMsg = "Error in Creating Temporary Table";
	  	return null;
	  }
		
		strSQLQuery = "select SAL_PERIOD_FR, SAL_PERIOD_TO from PR_EDTR_SAL_PERIOD "+
						 " where SAL_PERIOD_INDEX= "+strSalPeriodIndex;

		try{

			rs = dbOP.executeQuery(strSQLQuery);

			if(rs.next()){
				// Only the period's end date is used, as the date on which salary records are
				// checked.
				strSalDateTo = ConversionTable.convertMMDDYYYY(rs.getDate(2));
			}

			rs.close();

		// the salary record must be valid on the last day of the salary period

	
	
		strSQLQuery = "insert into "+strTempTable+
					  " select user_table.user_index, info_faculty_basic.c_index, info_faculty_basic.d_index, "+
					  " id_number, fname, mname, lname, c_name, d_name, salary, bank_account, pt_ft, "+
					  " teaching_staff, c_code, d_code from user_table "+
		" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
		" join pr_salary_main on (user_table.user_index = pr_salary_main.user_index) "+
		" join pr_edtr_manual on (user_table.user_index = pr_edtr_manual.user_index) "+
		" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
		" left join department on (info_faculty_basic.d_index = department.d_index) "+
		" left join college on (info_faculty_basic.c_index = college.c_index) "+
		" where pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0 and salary > 0 "+
		" and pr_salary_main.is_del = 0 "+
		" and ((VALIDITY_DATE_FR <='"+strSalDateTo+"' and VALIDITY_DATE_TO is null) "+
		" or (VALIDITY_DATE_FR <='"+strSalDateTo+"' and VALIDITY_DATE_TO >='"+strSalDateTo+"'  )) and BANK_INDEX = "+
		strBankIndex+" and BANK_ACCOUNT is not null "+ 
		" and user_table.is_valid = 1 and user_table.is_del = 0 "+strCon+strEmpCatg+
		" and sal_period_index = "+strSalPeriodIndex;

		// A negative count is treated as failure. Throwing sends control to the catch block, which
		// drops the temp table.
		if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
				throw new SQLException();
		}

					// Values 2 and null are folded into 0, matching the "0" category filter above.
					strSQLQuery = "update "+strTempTable + " set is_teaching_staff = 0 "+
							" where is_teaching_staff = 2 or is_teaching_staff is null";

					if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
						throw new SQLException();
					}
					
					// A missing college becomes 0 so later steps can compare c_index numerically.
					strSQLQuery = "update "+strTempTable + " set c_index = 0, c_name = null "+
							" where c_index is null";

					if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
						throw new SQLException();
					}
					
					
					// A department name is kept only for rows with no college, so employees with a
					// college are listed under the college alone.
					strSQLQuery = "update "+strTempTable + " set d_index = 0, d_name = null "+
							" where c_index > 0 or d_index is null";

					if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
						throw new SQLException();
					}


					// The select order differs from the temp table's column order. The result
					// follows the documented layout: salary at [9], pt_ft at [10],
					// is_teaching_staff at [11], bank_account at [12].
					strSQLQuery = "select user_index, c_index, d_index, id_number, fname, mname, lname,"+
								  " c_name, d_name,  salary, pt_ft, is_teaching_staff, bank_account, c_code, d_code from "+strTempTable+
								  " order by pt_ft, c_name, d_name, lname, fname asc";


		// Paging runs on the sorted temp table, 15 values per employee.
		vRetResult = executeQuery(strSQLQuery, 15, dbOP, strJumpTo, defSearchSize);
		if (vRetResult == null || vRetResult.size() == 0){
			CT.dropUniqueTable(dbOP, strTempTable);
			strErrMsg = "No Record Found";
			return null;
		}

// Employee rows start at index 1 after this insert. Row k starts at 1+15k; for example, the second
// employee's salary is at 1+15+9 = 25.
vRetResult.insertElementAt(strBank, 0);

		} 
				catch (SQLException sqlE) {							
					strErrMsg = "Error in Connection. Please try again.";
					String strErrorToLog = "Error in sql Query : "+strSQLQuery;
					ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayrollExtn", "generateBankRemitPerDept(..)");
					sqlE.printStackTrace();
					System.out.println(strSQLQuery);
					CT.dropUniqueTable(dbOP, strTempTable);
					return null; 
				}

		CT.dropUniqueTable(dbOP, strTempTable);
		return vRetResult;
}

	/**
	 * Null and empty values pass. "\\d+" rejects signs and decimals such as "-1" or "1.5". iFrom
	 * lets callers skip leading fields that are quoted.
	 */
	private boolean isNumberOrBlank(String[] astrValues, int iFrom) {
		for(int i = iFrom; i < astrValues.length; ++i) {
			if(astrValues[i] != null && astrValues[i].length() > 0 && !astrValues[i].matches("\\d+"))
				return false;
		}
		return true;
	}


}
