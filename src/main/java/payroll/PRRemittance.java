/*
 * Builds the payroll remittance reports for SSS, PhilHealth, Pag-ibig, PERAA and GSIS premiums,
 * for loan deductions and for withheld tax, and maintains the employer profiles that those reports
 * are filtered by. Most report methods take the same path. They read their filters through a
 * WebInterface over the request held in the inherited req field and create a uniquely named work
 * table. They fill it with one grouped insert-select over the payroll tables and normalise the
 * college and department indexes. They then select the chosen employer's rows through
 * pr_employer_mapping with the inherited paging executeQuery, post-process the flat row Vector,
 * and drop the work table. operateOnEmployerProfile with action 3 supplies the employer row that
 * picks the mapping rule, and that row also becomes element 0 of most results. The object shares
 * the inherited strErrMsg and the defSearchSize page size across calls, so a value set by one
 * report call is still there for the next call on the same instance.
 */
package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;



/**
 * Takes req, strErrMsg, constructCondition, constructSortByCondition and the paging executeQuery
 * from ConstructSearch. Almost every report here depends on these inherited members to build its
 * where text and to cut its result into pages.
 */
public class PRRemittance extends ConstructSearch {
	/**
	 * Page size handed to executeQuery by most reports. It is a public instance field rather than
	 * a local. Report calls set it to 0 for print, transmittal or view_all requests.
	 * SSSMonthlyPremium, PHICMonthlyPremiumGrouped and getAllMonthlyPremium also set it back to 15
	 * for ungrouped lists. The other reports never raise it again, so a 0 left by one call carries
	 * into the next call on the same instance.
	 */
	public int defSearchSize = 15;
	
	/**
	 * Stores the request in the inherited req field. Each report later wraps it in its own
	 * WebInterface to read its filters, so an instance answers for the request it was built with.
	 * The exceptions are operateOnNewContributionStat and getAddlEmpInfo, which take their own
	 * request argument.
	 */
	public PRRemittance(HttpServletRequest req){
		super.req = req;
	}

	/**
	 * Returns the inherited strErrMsg as the last step left it. Some reports append several
	 * warnings joined by <br>, and no method here sets the field back to null, so a message from
	 * an earlier call on the same instance can still be present.
	 */
	public String getErrMsg() {
		return strErrMsg;
	}

	/**
	 * Shortest form: no transmittal, and grouped output ordered by pt_ft first.
	 */
	public Vector SSSMonthlyPremium(DBOperation dbOP) {
		return SSSMonthlyPremium(dbOP, false);
	}

	/**
	 * Keeps ordering grouped output by pt_ft first and lets the caller choose the transmittal
	 * mode, which turns paging off.
	 */
	public Vector SSSMonthlyPremium(DBOperation dbOP, boolean bolTransmittal) {
	return SSSMonthlyPremium(dbOP, bolTransmittal, true);
	}

	/**
	 * Generate SSS monthly premium report
	 * 
	 * Parameters read from WebInterface: jumpto, sal_period_index, month_of,
	 * year_of, is_monthly, separate_partfulltime, employee_category,
	 * show_internal, pt_ft, c_index, d_index, emp_id, employer_index,
	 * inc_resigned, team_index, grouped, print_pg, view_all, show_adjusted.
	 * 
	 * Returns Vector: [0] employer profile, [1] total no of records,
	 * [2] total amount (EE + EC), then 19 fields per employee starting at
	 * index 3: user_index, c_index, d_index, id_number, fname, mname, lname,
	 * c_name, d_name, pt_ft, sss_amt, sss_es, sss_ec, sss_number, dob, doe,
	 * status flag ("N" or "2" for WUP), null, null.
	 */
	public Vector SSSMonthlyPremium(DBOperation dbOP, boolean bolTransmittal, boolean bolIsOrderByStat) {//bolIsOrderByStat orders grouped results by pt_ft first.
		// Works in stages. It reads the request filters, fills a work table with one grouped
		// insert, normalises the office indexes and runs an employer-filtered paged select. A loop
		// then applies adjustments, checks each row against pr_sssTable and the SSS number length,
		// marks new or expiring employees, and finally fills the record count and total in the
		// header.
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		// Requested page number. The "0" fallback given to getStrValue and an explicit 0 are both
		// turned into page 1 just below.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		// In period mode the salary period index is written between single quotes, so it is passed
		// through replaceString to turn each ' into '' first. That keeps a quote in the value
		// inside the literal.
		String strSalPeriodIndex = ConversionTable.replaceString(WI.fillTextValue("sal_period_index"), "'", "''");
 
		String strSQLQuery = null;
		String strCon = null;
		String strMonthOf = WI.fillTextValue("month_of");
		String strYearOf = WI.fillTextValue("year_of");
		// is_monthly=1 filters salary rows by month_of and year_of. Any other value filters by the
		// single salary period given in sal_period_index. The adjustment and status lookups later
		// always use the month and year, whichever mode is chosen.
		boolean isMonthly = WI.fillTextValue("is_monthly").equals("1");
		// Any non-empty separate_partfulltime keeps each employee's real pt_ft. Without it, every
		// row's pt_ft is set to 0 after the insert, so the "order by pt_ft desc" of a grouped list
		// does not split the employees into two blocks.
		boolean bolSeparatePTFT = false;
		if (WI.fillTextValue("separate_partfulltime").length() > 0)
			bolSeparatePTFT = true;

		// Pages are counted from 1, so "0" means the first page.
		if (strJumpTo.compareTo("0") == 0) {
			strJumpTo = "1";
		}

		// employee_category becomes a where fragment below: empty adds nothing, "1" keeps
		// teaching_staff 1, and any other value keeps teaching_staff 0 or 2.
		String strEmpCatg = WI.fillTextValue("employee_category");
		
		// show_internal=1 swaps pr_edtr_manual and pr_edtr_salary for their _temp tables. The swap
		// applies to every join and filter that uses the two name variables.
		boolean bolShowInternal = WI.fillTextValue("show_internal").equals("1");
		String strDtrManualTable = "pr_edtr_manual";
		String strSalaryTable = "pr_edtr_salary";
		if(bolShowInternal){
			strDtrManualTable = "pr_edtr_manual_temp";
			strSalaryTable = "pr_edtr_salary_temp";
		}
		
		// Three optional equality filters on info_faculty_basic. The four arrays must stay aligned
		// index by index, and abolIsString is all false because the values are numeric indexes
		// written without quotes.
		String[] astrFieldName = { "info_faculty_basic.pt_ft ",
				"info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX" };
		String[] astrFieldValue = { WI.fillTextValue("pt_ft"),
				WI.fillTextValue("c_index"), WI.fillTextValue("d_index") };

		// An empty category adds no term, so both groups are listed. "1" and every other non-empty
		// value each select one side.
		if (strEmpCatg.length() == 0) {
			strEmpCatg = "";
		} else if (strEmpCatg.equals("1")) {
			strEmpCatg = " and teaching_staff = 1 ";
		} else {
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		}

		String[] astrCon = { "=", "=", "=" };
		boolean[] abolIsString = { false, false, false };

		// The text returned by constructCondition is appended straight after the fixed where terms
		// of the insert, together with the category fragment.
		strCon = super.constructCondition(astrFieldName, astrFieldValue,
				astrCon, abolIsString);

		String strEmpIndex = null;
		// A given emp_id replaces the whole pt_ft, college and department filter with a single
		// user_index filter. An id that mapUIDToUIndex cannot map makes the method return null
		// without setting strErrMsg.
		if (WI.fillTextValue("emp_id").length() > 0) {
			strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
			if (strEmpIndex == null || strEmpIndex.length() == 0)
				return null;
			strCon = "and user_table.user_index = " + strEmpIndex;
		}

		//only numeric values are put into the queries below
		if (!strMonthOf.matches("-?\\d+") || !strYearOf.matches("-?\\d+")
				|| !WI.fillTextValue("employer_index").matches("-?\\d+")
				|| !WI.fillTextValue("team_index").matches("(-?\\d+)?")
				|| !WI.fillTextValue("pt_ft").matches("(-?\\d+)?")
				|| !WI.fillTextValue("c_index").matches("(-?\\d+)?")
				|| !WI.fillTextValue("d_index").matches("(-?\\d+)?")) {
			// The request is rejected before any table exists, so nothing has to be dropped.
			// Month, year and employer index must be whole numbers. Team, pt_ft, college and
			// department may be empty, because their patterns are optional.
			strErrMsg = "Invalid parameter.";
			return null;
		}

		// The work table's columns follow the order of the insert-select below. A new column has
		// to be added to the table text, the insert list, the group by and the final select
		// together.
		CreateTable CT = new CreateTable();
		String strTempTable = CT.createUniqueTable(dbOP,
				" (user_index int, c_index int, d_index int, id_number "
						+ " nvarchar(32),  fname nvarchar(32), mname nvarchar(32),"
						+ " lname nvarchar(32),  c_name nvarchar(128),"
						+ " d_name nvarchar(128), pt_ft tinyint,  sss_amt float,"
						+ " sss_es float, sss_ec float, sss_number nvarchar(32),"
						+ " dob smalldatetime, doe smalldatetime)");
		// A null name means the table could not be created; no other work has been done yet.
		if (strTempTable == null) {
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}
		
		try {
			String strEmployerIndex = WI.fillTextValue("employer_index");			
			Vector vEmployer = null;
			
			// Action 3 loads one employer profile as a Vector. Its element 1 is is_default from
			// the profile query; it chooses the office-mapping rule later, and the whole Vector
			// becomes element 0 of the result.
			vEmployer = operateOnEmployerProfile(dbOP, 3, strEmployerIndex);
			// From here on, every early return of this method drops the work table first, and so
			// does the catch.
			if (vEmployer == null || vEmployer.size() == 0) {
				strErrMsg = "Employer profile not found";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}

			// One row per employee. The insert sums sss_amt, sss_es and sss_ec over that
			// employee's salary rows, joined to the manual entry, salary period, status and
			// personal data, with optional college and department names. Rows whose
			// auth_type_index is 6 or 4 are left out; a null auth_type_index is kept.
			strSQLQuery = "insert into " + strTempTable + " select user_table.user_index, info_faculty_basic.c_index, " +
				" info_faculty_basic.d_index, id_number, user_table.fname, user_table.mname, lname, " +
				" c_name, d_name, " +
				" info_faculty_basic.pt_ft, sum(sss_amt), sum(sss_es), sum(sss_ec), sss_number, " +
				" dob, doe " +
			" from user_table "+
			" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
			" join " + strDtrManualTable + " on (user_table.user_index = "+ strDtrManualTable + ".user_index) "+
			" join user_status on (user_status.status_index = user_table.current_status) " +
			" join hr_info_personal on (hr_info_personal.user_index = user_table.user_index)"+
			" join " + strSalaryTable + " on (" + strDtrManualTable + ".manual_encoding_index = "
				+ strSalaryTable + ".manual_encoding_index) "+
			" join pr_edtr_sal_period on (" + strDtrManualTable
				+ ".sal_period_index = pr_edtr_sal_period.sal_period_index) "+
			" left join college on (info_faculty_basic.c_index = college.c_index) " +
			" left join department on (info_faculty_basic.d_index = department.d_index) "+
			" where ((auth_type_index <> 6 and auth_type_index <> 4) or auth_type_index is null) "+ 
				" and user_table.is_valid = 1 and user_table.is_del=0 " +
				" and " + strDtrManualTable + ".is_valid = 1 and " + strDtrManualTable + ".is_del = 0 ";
			
			// Monthly mode compares the unqualified month_of and year_of columns with unquoted
			// numbers, which were checked above. Period mode matches the quoted sal_period_index
			// of the manual table chosen by show_internal.
			if(isMonthly)
				strSQLQuery += " and month_of = " + strMonthOf +
					" and year_of = " + strYearOf;				
			else
				strSQLQuery += " and "+ strDtrManualTable +".sal_period_index = '"+ strSalPeriodIndex+"' ";
			
			// strCon holds either the equality filters or, when emp_id was given, the single user
			// filter; strEmpCatg adds the category term.
			strSQLQuery += strCon + strEmpCatg;
			
			// Without inc_resigned, employees whose expire_date is before today are dropped. A
			// null expire_date counts as still employed.
			if (WI.fillTextValue("inc_resigned").length() == 0)
				strSQLQuery += " and (expire_date is null or expire_date >= '" +
					WI.getTodaysDate() + "') ";
			
			// Keeps only employees with a valid membership row for team_index. The earlier pattern
			// check allows team_index only as a whole number or empty.
			if(WI.fillTextValue("team_index").length() > 0)
				strSQLQuery = strSQLQuery +" and exists(select * from ac_tun_team_member where is_valid = 1 " +
					"    and member_index = user_table.user_index" +
					"    and team_index = "+WI.fillTextValue("team_index")+" )";
					
			// The group by must list every non-summed selected column. Leaving out a column that
			// is added to the select makes the database reject the insert.
			strSQLQuery += " group by user_table.user_index, info_faculty_basic.c_index, " +
						" info_faculty_basic.d_index, " +
						"  id_number, user_table.fname, user_table.mname, lname, " +
						"c_name, d_name, " +
						" info_faculty_basic.pt_ft, sss_number, dob, doe ";
			
			// executeUpdateWithTrans reports failure as a negative count. Raising SQLException
			// sends that case to the catch, which logs the query, drops the work table and returns
			// null.
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			// Rows that have a college are reported at college level: the department name is
			// cleared and d_index becomes 0. The employer mapping below therefore compares them as
			// (c_index, 0).
			strSQLQuery = "update "+strTempTable+" set d_name = null, d_index = 0 where c_index > 0";
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
			// Rows without a college get c_index 0 instead of null, so they can match mapping rows
			// of the form (0, d_index). A null would never satisfy the equality in the mapping
			// subquery.
			strSQLQuery = "update "+strTempTable+" set c_index = 0 where c_index is null";
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			//////////////if separate = NO, set all pt_ft field to 0;
			if (!bolSeparatePTFT) {
				strSQLQuery = "update "+strTempTable+" set pt_ft = 0";
				dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			}

			// Columns 15 and 16 of the select below (dob and doe, counting from 1) are passed to
			// executeQuery as date columns.
			int[] aiDateIndex = { 15, 16 };
			// Nineteen values per row: the sixteen work-table columns and three nulls that serve
			// as slots, the first of which (0-based 16) receives the status mark. A row is kept
			// when its summed sss_amt is positive, or when it has a valid cont_type 0 adjustment
			// for the month even though its amount is zero.
			strSQLQuery = "select user_index, c_index, d_index, id_number, fname,"+
				" mname, lname, c_name, "+
				" d_name, pt_ft, sss_amt, sss_es, sss_ec, sss_number, dob, doe, null,"+
				" null, null from "+strTempTable+" where (sss_amt > 0 "+
				" or exists(select * from pr_cont_adjustment "+
				"   where month_of = " + strMonthOf + " and year_of = " + strYearOf + 
				"   and " + strTempTable + ".user_index = pr_cont_adjustment.user_index "+ 
				"   and is_valid = 1 and cont_type = 0))";
			
			// A default employer (is_default "1") keeps every office that no other employer has
			// mapped, so unmapped offices fall to it. Any other employer keeps only offices mapped
			// to it. Example: an office (5, 0) mapped only to employer 2 is listed for employer 2
			// and hidden from a default employer 1.
			if(((String)vEmployer.elementAt(1)).equals("1")){
				strSQLQuery += " and not exists(select * from pr_employer_mapping "+
				"      where pr_employer_mapping.c_index = " + strTempTable +".c_index " +
				"      and pr_employer_mapping.d_index = " + strTempTable +".d_index " +
				" and employer_index <> "+ strEmployerIndex+")";				
			}else{	
				strSQLQuery += " and exists(select * from pr_employer_mapping "+
				"      where pr_employer_mapping.c_index = " + strTempTable +".c_index " +
				"      and pr_employer_mapping.d_index = " + strTempTable +".d_index " +
				" and employer_index = "+ strEmployerIndex+")";
			}

			// grouped=1 orders by office, and puts pt_ft descending first unless bolIsOrderByStat
			// is false; it also sets the page size field to 0. Otherwise the list is ordered by
			// last and first name with page size 15.
			if (WI.fillTextValue("grouped").equals("1")){ 
			
				if(bolIsOrderByStat)
					strSQLQuery = strSQLQuery + " order by pt_ft desc, c_name, d_name, lname, fname";
				else
					strSQLQuery = strSQLQuery + " order by c_name, d_name, lname, fname";
					
				defSearchSize = 0;
			}
			else{
				strSQLQuery = strSQLQuery + " order by lname, fname";
				defSearchSize = 15;
			}
			
			
			// Print, transmittal and view_all requests set the size to 0 as well, overriding the
			// 15 just chosen.
			if (WI.fillTextValue("print_pg").length() > 0 || bolTransmittal
				|| WI.fillTextValue("view_all").length() > 0)
				defSearchSize = 0;
				
			// The result is read as one flat Vector of 19 values per row, and the loop below walks
			// it in steps of 19.
			vRetResult = executeQuery(strSQLQuery, 19, dbOP, strJumpTo,
				defSearchSize, aiDateIndex);
				
			// No rows: the message is set, the work table is dropped and null is returned. This
			// also happens when every employee belongs to offices that the chosen employer does
			// not own.
			if (vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No Records found";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			
			//header: [0] employer, [1] total no of records, [2] total amount
			vRetResult.insertElementAt(null, 0);
			// Each insert at index 0 pushes the earlier ones to the right, so the employer,
			// inserted last, lands at index 0. Indexes 1 and 2 remain null placeholders until the
			// loop has computed the record count and total, and employee rows now start at index
			// 3.
			vRetResult.insertElementAt(null, 0);
			vRetResult.insertElementAt(vEmployer, 0);
			
			//get employees listed in pr_cont_status for the month
			Vector vNewEmpCont = new Vector();
			// Users with a cont_type 0 pr_cont_status row for this month and year; the
			// prefix-gated marking below labels them "N".
			strSQLQuery = "select user_index from pr_cont_status where month_of = " + 
			strMonthOf + " and year_of = " + strYearOf + " and cont_type = 0";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())
			{
				// The indexes are stored as Long so that indexOf can match the Long built from
				// each row's user index. A String or Integer holding the same number would never
				// be equal to it.
				vNewEmpCont.addElement(new Long(rs.getLong(1)));
			}rs.close();
			
			//get all adjustment
			Vector vAdjustments = new Vector();
			Long lIndex = null;
			int iIndexOf = 0;
			double dTemp = 0d;
			double dNewTotal = 0d; 
			double dEEAdj = 0d;
			double dERAdj = 0d;
			double dECAdj = 0d;
			// Adjustments are read only when show_adjusted is sent, and only for users present in
			// the work table. They are kept flat, five entries per record: a Long user index, then
			// EE, ER and EC as strings, then the bracket. Since only the first entry of a record
			// is a Long, indexOf(Long) can only land on the start of a record. Without
			// show_adjusted the list stays empty and no amount changes.
			if(WI.fillTextValue("show_adjusted").length() > 0){			
				strSQLQuery = "select user_index, adjustment_amt, adj_er_amt, adj_ec_amt, adj_bracket "+
				" from pr_cont_adjustment "+
				" where month_of = " + strMonthOf + " and year_of = " + strYearOf +
				" and is_valid = 1 and cont_type = 0 "+
				" and exists(select * from "+strTempTable+
				"    where "+strTempTable+".user_index = pr_cont_adjustment.user_index)";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vAdjustments.addElement(new Long(rs.getLong(1)));
					vAdjustments.addElement(Double.toString(rs.getDouble(2)));
					vAdjustments.addElement(Double.toString(rs.getDouble(3)));
					vAdjustments.addElement(Double.toString(rs.getDouble(4)));
					vAdjustments.addElement(rs.getString(5));
				}rs.close();
			}
				
			//get last date index of the month
			java.util.Calendar calTemp = Calendar.getInstance();
			// month_of is 0-based like Calendar.MONTH, which is why the date strings add 1. DATE
			// is set to 1 before MONTH so that the current day, say the 31st, cannot roll a
			// shorter month over into the next one. Example: month_of 1 in a leap year gives
			// iEndOfMonth 29, strDateFrom year-2-01 and strDateTo year-2-29.
			int iMonthOf = Integer.parseInt(strMonthOf);
			calTemp.set(Calendar.DATE, 1);
			calTemp.set(Calendar.MONTH,iMonthOf);
			calTemp.set(Calendar.YEAR, Integer.parseInt(strYearOf));
			int iEndOfMonth = calTemp.getActualMaximum(Calendar.DATE);
			String strDateFrom = strYearOf+"-" + (iMonthOf+1) + "-01";
			String strDateTo = strYearOf+"-" + (iMonthOf+1) + "-"+iEndOfMonth;
			
			//get all employee who expires within the month
			Vector vExpired = new Vector();			
			// Users whose expire_date falls on any day of the chosen month, read from all
			// undeleted users rather than only those in the report. Those not already marked "N"
			// get "2".
			strSQLQuery = "select user_index from user_table where expire_date >= '"+ strDateFrom +"'"+
				" and expire_date <= '"+ strDateTo +"' and is_del = 0";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vExpired.addElement(new Long(rs.getLong(1)));
			}rs.close();
			
			//we need to check the employee_ss(ee), employer_ec, sss table
			PreparedStatement pstCheck = null;
			// One prepared statement is reused for every row. It counts valid pr_sssTable rows
			// whose employee_ss and employer_ec equal the row's EE and EC exactly, so the amounts
			// must match a table row to the cent.
			strSQLQuery = "select count(*) from pr_sssTable where employee_ss = ? and employer_ec = ? " +
					" and is_valid = 1 and is_del = 0"; 
			pstCheck = dbOP.getPreparedStatement(strSQLQuery);
			
			String strSSSNumber = null;
			String strIDNumber = null;
			
			double dEC = 0d;
			double dEE = 0d;
			int iCount = 0;
			double dTotalEE = 0d;
			double dTotalEC = 0d;
			int iTotalRec = 0;
			int iTest = 0;
			// Read once before the loop. Only a school index with the expected prefix enables the
			// status marks.
			String strSchCode = dbOP.getSchoolIndex();
			
			// Starts at 3 to skip the header. With i at a row's first value: i+3 is id_number,
			// i+10 sss_amt, i+11 sss_es, i+12 sss_ec, i+13 sss_number and i+16 the status slot.
			for (int i = 3; i < vRetResult.size(); i += 19) {				
				// Column 0 came back as a String, so it is parsed into a Long that can be compared
				// with the Long lists.
				lIndex = new Long((String)vRetResult.elementAt(i));
				iCount = 0;
				
				// check if the user_index(lIndex) is in pr_cont_status
				if(strSchCode.startsWith("WUP")){
					iIndexOf = vNewEmpCont.indexOf(lIndex);
					if(iIndexOf != -1){
						vRetResult.setElementAt("N", i + 16);
					}else{
						//==== check if the employee expires
						iIndexOf = vExpired.indexOf(lIndex);
						if(iIndexOf != -1)
							vRetResult.setElementAt("2", i + 16);
					}
				}
				
				dNewTotal = 0d; dEEAdj = 0d; dERAdj = 0d; dECAdj = 0d;
				// If this user has an adjustment record, all five of its entries are removed as
				// they are read. Each record is therefore applied at most once, and the next
				// indexOf cannot hit stale entries.
				iIndexOf = vAdjustments.indexOf(lIndex);
				if(iIndexOf != -1){
					//remove the first index means user index
					//remove the second index means ee adj
					vAdjustments.remove(iIndexOf);  
					dEEAdj = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
					dERAdj = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
					dECAdj = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
					vAdjustments.remove(iIndexOf); //remove the bracket
					
				    // Each adjustment is added to its column, and the sum is stored back through
				    // formatFloat with two decimals. Example: sss_amt 500 with an EE adjustment of
				    // 81.3 becomes 581.3 before formatting. The bracket check below then sees the
				    // adjusted amounts.
				    dTemp = Double.parseDouble((String)vRetResult.elementAt(i + 10));
				    dNewTotal = dTemp + dEEAdj;
				    vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal,2),i + 10);
				    
				    dTemp = Double.parseDouble((String)vRetResult.elementAt(i + 11));
				    dNewTotal = dTemp	+ dERAdj;
				    vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal,2),i + 11);
				    
				    dTemp = Double.parseDouble((String)vRetResult.elementAt(i + 12));
				    dNewTotal = dTemp + dECAdj;
				    vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal,2),i + 12);
				}
				    // EE and EC are read after any adjustment, with "0" as the fallback given to
				    // getStrValue for an empty column.
				    dEE = Double.parseDouble(WI.getStrValue((String) vRetResult
								.elementAt(i + 10),"0"));
					dEC = Double.parseDouble(WI.getStrValue((String) vRetResult
							.elementAt(i + 12),"0"));
				
					//check if there is a pr_sssTable bracket for this EE and EC
					strIDNumber = (String)vRetResult.elementAt(i + 3);			
					// Binds the pair and runs the bracket check. A count of 0 means no valid
					// pr_sssTable row has exactly this EE and EC.
					pstCheck.setDouble(1,dEE);
					pstCheck.setDouble(2,dEC);
					rs = pstCheck.executeQuery();
					if(rs.next())
						iCount = rs.getInt(1);
					rs.close();
					
					// A failed check appends a warning naming the id_number. The row stays in the
					// result but is not counted in the header totals.
					if(iCount == 0) {
						if(strErrMsg == null)
							strErrMsg = "Invalid employee contribution or employer compensation : "+
								strIDNumber;
						else
							strErrMsg += "<br>Invalid employee contribution or employer compensation : "+
								strIDNumber;
					}else{
						// Dashes are stripped and exactly 10 characters must remain. For example,
						// a number written in 2-7-1 groups with two dashes passes; any other
						// length adds a warning and keeps the row out of the totals.
						strSSSNumber = (String)vRetResult.elementAt(i + 13);
						strSSSNumber = ConversionTable.replaceString(strSSSNumber,"-",""); //SSS number length			
					    if(strSSSNumber.length() != 10){
					    	if(strErrMsg == null)
								strErrMsg = "Invalid SSS number length for : "+
								strIDNumber;
							else
								strErrMsg += "<br>Invalid SSS number length for : "+
									strIDNumber;				    	
					    }else{
					    	//totals
					    	++iTotalRec;
							// Only rows that pass both checks are counted. Index 1 gets their
							// number and index 2 the sum of their EE and EC. Example: rows with EE
							// 500/EC 10 and EE 800/EC 30 give "2" and 1340 formatted to two
							// decimals. The employer share sss_es is not part of this total.
							dTotalEE += dEE;
							dTotalEC += dEC;
							
							// Writes the same marks as the block at the top of the loop, this time
							// for rows that passed both checks. A mark set earlier is overwritten
							// with the same value.
							if(strSchCode.startsWith("WUP")){
								iIndexOf = vNewEmpCont.indexOf(lIndex);
								if(iIndexOf != -1){
									vRetResult.setElementAt("N", i + 16);								
								}else{
									//==== check if expire
									iIndexOf = vExpired.indexOf(lIndex);
									if(iIndexOf != -1)
										vRetResult.setElementAt("2", i + 16);
								}
							}									
					    }
					}
			}
			
			// The placeholders are filled only after the loop, because the totals need every row
			// of the page.
			vRetResult.setElementAt(CommonUtil.formatFloat((dTotalEE + dTotalEC),2),2);
			//add total no of rec and total ee+ec
			vRetResult.setElementAt(Integer.toString(iTotalRec),1);
			
		} catch (SQLException sqlE) {
			// Any SQL failure, including the failures raised for negative update counts, sets a
			// generic message, logs the last query text, drops the work table and returns null.
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
					strErrorToLog, "ReportPayroll", "SSSMonthlyPremium(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strTempTable);
			return null;
		}
		
		// Dropped on the success path once every query that reads the work table has run.
		CT.dropUniqueTable(dbOP, strTempTable);
			
		return vRetResult;
	}

	/**
	 * Short form without transmittal, so paging follows print_pg, view_all and the current field
	 * value.
	 */
	public Vector SSSMonthlyLoan(DBOperation dbOP) {
		return SSSMonthlyLoan(dbOP, false);
	}


	/**
	 * Lists the loan deductions paid within the chosen month, one row per employee and loan, with
	 * SSS numbers. Each row gets the count of non-interest installments, and the result starts
	 * with [employer, record count, total].
	 */
	public Vector SSSMonthlyLoan(DBOperation dbOP, boolean bolTransmittal){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		String strSQLQuery = null;
		String strCon = null;
		String sal_period_index = WI.fillTextValue("sal_period_index");
		
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		// Print, transmittal or view_all sets the page size to 0; otherwise the field keeps
		// whatever value an earlier call left.
		if( (WI.fillTextValue("print_pg").length() > 0) ||
			bolTransmittal || 
			(WI.fillTextValue("view_all").length() > 0) )
			defSearchSize = 0;

		String strEmpCatg = WI.fillTextValue("employee_category");
		
		// A fourth equality filter on ret_loan_code.code_index restricts the list to one loan
		// code. Its value is also bound later in the installment count.
		String[] astrFieldName = {"info_faculty_basic.pt_ft ",  
								 "info_faculty_basic.C_INDEX",
								 "info_faculty_basic.D_INDEX", 
								 "ret_loan_code.code_index"};
		
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"),
								   WI.fillTextValue("c_index"),
								   WI.fillTextValue("d_index"),
								   WI.fillTextValue("code_index")};
	
		
		if(strEmpCatg.length() == 0)
			strEmpCatg = ""; 
		else if(strEmpCatg.equals("1") )
			strEmpCatg = " and teaching_staff = 1 ";
		else 
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) "; 
		
		String[] astrCon = {"=", "=", "=", "="};
		boolean[] abolIsString =  {false, false, false, false};
			
		strCon = super.constructCondition(astrFieldName,
										  astrFieldValue,
										  astrCon, abolIsString);
								
		
		String strMonthOf = WI.fillTextValue("month_of");
		String strYearOf = WI.fillTextValue("year_of");
		
		
		//monthly loan is used for the loan to be applied in one month so the date i forced to be
		// from the 1st to the last day of month.
			
		int iMonthOf = Integer.parseInt(strMonthOf)+1;
		String strStartDate = strYearOf+"-"+Integer.toString(iMonthOf)+"-"+"01";
		String strEndDate = null;
		String strDateCon = null;
		
		
		String strCodeIndex = WI.fillTextValue("code_index");
		// release_date and start_date, columns 14 and 16 of the final select counting from 1, are
		// passed as dates.
		int[] aiDateIndex = {14,16};
		
		int iEOM = 0;  //end of month
		
		//get the end of the month
		Calendar calTemp = Calendar.getInstance();
		// The day is set to 1 before the month and year, so getActualMaximum reads the chosen
		// month rather than one rolled over from today's day.
		calTemp.set(calTemp.DAY_OF_MONTH, 1);
		calTemp.set(calTemp.MONTH, Integer.parseInt(strMonthOf));
		calTemp.set(calTemp.YEAR, Integer.parseInt(strYearOf));
		iEOM = calTemp.getActualMaximum(calTemp.DATE);
		
		strEndDate = strYearOf+"-"+Integer.toString(iMonthOf)+"-"+Integer.toString(iEOM);
			
		// A deduction counts when date_payment lies from the 1st to the last day inclusive.
		// Example: month_of 3 gives year-4-01 through year-4-30.
		strDateCon = " and (date_payment between '"+strStartDate+"' and '"+strEndDate+"')";
		
		CreateTable CT = new CreateTable();
		
		// The column order here matches the insert-select below and differs from the order of the
		// final select, which rearranges it into the usual report layout.
		String strTempTable = CT.createUniqueTable(dbOP," (user_index int, id_number nvarchar(32), fname nvarchar(32),  mname nvarchar(32), lname nvarchar(32), c_index int, d_index int,  c_name nvarchar(128), d_name nvarchar(128), pt_ft tinyint,  loan_deductions float, sss_number nvarchar(32),  release_date smalldatetime, loan_code nvarchar(32), start_date smalldatetime, ret_loan_index int, loan_amount float)");
		if(strTempTable == null) 
		{
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}	
	
		try
		{
			String strEmployerIndex = WI.fillTextValue("employer_index");
			Vector vEmployer = null;
			
			//get employer profile if any
            vEmployer = operateOnEmployerProfile(dbOP, 3,strEmployerIndex);
            if(vEmployer == null || vEmployer.size() == 0){
                strErrMsg = "Employer profile not found";
                CT.dropUniqueTable(dbOP,strTempTable);
                return null;
            }			
			
			// One row per employee and loan: the group by includes ret_loan_index, release_date,
			// loan_code, start_date and the loan amount. An employee with two loans therefore
			// yields two rows, each with its own summed ded_amount.
			strSQLQuery = "insert into  "+strTempTable+ 
						" select user_table.user_index, id_number, user_table.fname, user_table.mname, "+
						" lname, info_faculty_basic.c_index, info_faculty_basic.d_index, c_name, "+ 
						" d_name, pt_ft, sum(ded_amount), sss_number, release_date, loan_code, "+
						" start_date, retirement_loan.ret_loan_index, retirement_loan.amount from user_table "+
						" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
						" join hr_info_personal on (hr_info_personal.user_index = user_table.user_index)"+
						" join user_status on (user_status.status_index = user_table.current_status) "+
						" join retirement_loan on (user_table.user_index = retirement_loan.user_index) "+
						" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "+
						" join pr_edtr_salary on pr_edtr_salary.salary_index=pr_edtr_salary_othded.salary_index "+
						" join pr_edtr_manual on pr_edtr_manual.manual_encoding_index=pr_edtr_salary.manual_encoding_index "+
						" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) "+
						" left join college on (info_faculty_basic.c_index = college.c_index) "+
						" left join department on (info_faculty_basic.d_index = department.d_index) "+
						" where (user_table.auth_type_index <> 6 and user_table.auth_type_index <> 4 "+
							" or user_table.auth_type_index is null) and user_table.is_valid = 1 "+
						" and user_table.is_del = 0 and pr_edtr_salary_othded.is_valid = 1 ";
										
			// The date range is applied to every deduction, followed by the equality filters and
			// the category term.
			strSQLQuery = strSQLQuery + strDateCon;
			strSQLQuery = strSQLQuery + strCon + strEmpCatg;
						
			if(WI.fillTextValue("inc_resigned").length() == 0)
			  strSQLQuery = strSQLQuery + " and (expire_date is null or expire_date >= '"+ WI.getTodaysDate()+"') ";
			//team
			if (WI.fillTextValue("team_index").length() > 0) {
				//only a numeric team index may go into the query
				if(!WI.fillTextValue("team_index").matches("-?\\d+"))
					throw new SQLException();
				// A team_index that is not a whole number was turned into SQLException just above.
				// The catch reports it the same way as a database error and drops the work table.
				strSQLQuery = strSQLQuery + " and exists(select * from ac_tun_team_member where is_valid = 1 "+
								" and member_index = user_table.user_index "+
								" and team_index = "+WI.fillTextValue("team_index")+" )";
			}
							

			// The group by matches the non-summed columns of the insert one for one.
			strSQLQuery = strSQLQuery + " group by user_table.user_index, info_faculty_basic.c_index,  "+
										" info_faculty_basic.d_index, id_number, user_table.fname, user_table.mname,  "+
										" lname, c_name, d_name, pt_ft, sss_number, release_date, loan_code, start_date, "+ 
										" retirement_loan.ret_loan_index, retirement_loan.amount";
		
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0 )
						throw new SQLException();
		
			// Same office normalisation as the premium reports: college-level rows lose their
			// department, and null colleges become 0 so that they can match mapping rows.
			strSQLQuery = " update "+strTempTable+" set d_name = null, d_index = 0 where c_index > 0";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0 )
						throw new SQLException();
		
			strSQLQuery = "update "+strTempTable+" set c_index = 0 where c_index is null";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0 )
						throw new SQLException();
			
			// Twenty-two values per row. Index 11 is a null slot for the installment count, index
			// 18 is a gender letter (0 gives M, 1 gives F) and indexes 19 to 21 are null.
			strSQLQuery = "select user_index, c_index, d_index, id_number, fname, mname,  lname, c_name, "+
						  " d_name, pt_ft, loan_deductions, null, sss_number,  release_date, loan_code, "+
						  " start_date, ret_loan_index, loan_amount,  (select case gender when 0 then 'M' when 1 then 'F' end from info_faculty_basic where info_faculty_basic.user_index = "+strTempTable+".user_index), null, null, null from "+strTempTable; 
            
            //only a numeric employer index may go into the query
            if(!strEmployerIndex.matches("-?\\d+"))
                throw new SQLException();
            
            //get selected employer index / map according to employer
            if(((String)vEmployer.elementAt(1)).equals("1")){
                // A default employer keeps offices mapped to no other employer; any other employer
                // keeps only its own mapped offices. The employer index was checked as a whole
                // number just above, because it is written into this text.
                strSQLQuery = strSQLQuery + " where not exists(select * from pr_employer_mapping "+
                     " where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
                     " and pr_employer_mapping.d_index = "+strTempTable+".d_index "+                
                     " and employer_index <> "+strEmployerIndex+")";            
            }else{
                strSQLQuery = strSQLQuery + " where exists(select * from pr_employer_mapping "+
                     " where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
                     " and pr_employer_mapping.d_index = "+strTempTable+".d_index "+                
                     " and employer_index = "+strEmployerIndex+")";            
            }            			
			
			// Transmittal output is ordered by name only; the normal listing puts pt_ft descending
			// first.
			if(bolTransmittal)//no need to group by employee catg
				strSQLQuery = strSQLQuery + " order by lname, fname";
			else
				strSQLQuery = strSQLQuery + " order by pt_ft desc, lname, fname";
					
			// Rows come back flat, 22 values each. The header is inserted only after the loop, so
			// the loop starts at 0.
			vRetResult = this.executeQuery(strSQLQuery, 22, dbOP, strJumpTo, defSearchSize,aiDateIndex);
		 	if(vRetResult ==null || vRetResult.size()== 0) {
		 		strErrMsg = "No Records found";
		 		CT.dropUniqueTable(dbOP,strTempTable);
		 		return null;
		 	}
		 		
		 	//i have to get the total number and amount 
		 	String strSSSNumber = null;
		 	String strIDNumber = null;
		 	double dLoan = 0d;
		 	double dLoanTotal = 0d;
		 	int iTotalRec = 0;
		 
		 	PreparedStatement pstGetInstall = null;
		 	// Counts every valid non-interest deduction of the user's loans with the requested
		 	// code_index, across all periods rather than only this month. Example: six earlier
		 	// deductions plus this month's give 7.
		 	strSQLQuery = "select count(*) from pr_edtr_salary_othded "+
		 				"  join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) "+
                        " where pr_edtr_salary_othded.is_valid = 1 and retirement_loan.is_valid = 1 "+
		 				" and user_index = ? and code_index = ? and is_interest = 0";
		 				
		 	pstGetInstall = dbOP.getPreparedStatement(strSQLQuery);
		 	for(int i = 0; i< vRetResult.size(); i+=22){
		 		strIDNumber = (String)vRetResult.elementAt(i+3);
		 		
		 		//get no of instllment paid
		 		pstGetInstall.setString(1,(String)vRetResult.elementAt(i));
		 		// Column 0 is the user index and the request's code_index is the second parameter;
		 		// setString leaves the type conversion to the database.
		 		pstGetInstall.setString(2,strCodeIndex);
		 		rs = pstGetInstall.executeQuery();
		 		// The count replaces the null at index 11 of the row.
		 		if( rs.next()) 
		 			vRetResult.setElementAt(rs.getString(1),i+11);
		 		rs.close();
		 	
		 		// The deduction is read before the SSS number check, but it enters the total only
		 		// when the number has exactly 10 characters once its dashes are removed.
		 		dLoan = Double.parseDouble(WI.getStrValue((String)vRetResult.elementAt(i+10),"0"));
		 		strSSSNumber = (String)vRetResult.elementAt(i+12);
		 		strSSSNumber = ConversionTable.replaceString(strSSSNumber,"-","");
		 		if(strSSSNumber.length() != 10){
		 			if(strErrMsg == null)
		 				strErrMsg = "Invalid SSS number length for : "+strIDNumber;
		 			else
		 				strErrMsg = strErrMsg + "<br>Invalid SSS number length for : "+strIDNumber;
		 		}else{
		 			dLoanTotal = dLoanTotal+dLoan;
		 			++iTotalRec;
		 		}
		 	}

		 	// Inserted in reverse so that the final order is employer at 0, record count at 1 and
		 	// total at 2, with rows starting at 3. All three go in after the loop because the loop
		 	// used row offsets counted from 0.
		 	vRetResult.insertElementAt(CommonUtil.formatFloat(dLoanTotal,2),0);
		 	vRetResult.insertElementAt(Integer.toString(iTotalRec),0);
            vRetResult.insertElementAt(vEmployer,0);
		}
		catch(SQLException sqlE)
		 {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
					ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll", "searchPayrollSlip(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				CT.dropUniqueTable(dbOP,strTempTable);				
			return null;
		}
	
		CT.dropUniqueTable(dbOP,strTempTable);
		return vRetResult;
	}
	
	/**
	 * Lists PERAA premiums per employee for the month, keeps the chosen employer's offices,
	 * optionally adds employee-share adjustments, and puts the employer profile at index 0.
	 */
	public Vector PERAAMonthlyPremium(DBOperation dbOP){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		String strSQLQuery = null;
		String strCon = null;

		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		// Only print_pg sets the page size to 0 here; there is no transmittal or view_all switch.
		if(WI.fillTextValue("print_pg").length() > 0) 
			defSearchSize = 0;

		String strMonthOf = WI.fillTextValue("month_of");
		String strYearOf = WI.fillTextValue("year_of");		
		
		String strEmpCatg = WI.fillTextValue("employee_category");
		
		// month_of and year_of are part of the equality filters, so the month restriction of the
		// insert comes from constructCondition rather than a separate clause.
		String[] astrFieldName = {"info_faculty_basic.pt_ft ",  
								 "info_faculty_basic.C_INDEX",
								 "info_faculty_basic.D_INDEX",
								 "month_of",
								 "year_of"
									};
		
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"),
								   WI.fillTextValue("c_index"),
								   WI.fillTextValue("d_index"),
								   strMonthOf,
								   strYearOf};
	
		if(strEmpCatg.length() == 0) 
			strEmpCatg = ""; 
		else if(strEmpCatg.equals("1") )
			strEmpCatg = " and teaching_staff = 1 ";
		else 
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		
		String[] astrCon = {"=", "=", "=", "=", "="};
		boolean[] abolIsString =  {false, false, false, false, false};
			
		strCon = super.constructCondition(astrFieldName,
										  astrFieldValue,
										  astrCon, abolIsString); 

		CreateTable CT = new CreateTable();		
		
		String strTempTable = CT.createUniqueTable(dbOP," (user_index int, c_index int, d_index int, id_number "+
												" nvarchar(32), fname nvarchar(32), mname nvarchar(32), lname "+
												" nvarchar(32), c_name nvarchar(128), d_name nvarchar(128), pt_ft tinyint, "+
												" peraa_amt float, peraa_id nvarchar(32), basic_salary float, "+
												" working_status tinyint)");
		if(strTempTable == null) 
		{
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}	
	
		try
		{
			String strEmployerIndex = WI.fillTextValue("employer_index");
			Vector vEmployer = null;
			
			//get employer profile if any
            vEmployer = operateOnEmployerProfile(dbOP, 3,strEmployerIndex);
            if(vEmployer == null || vEmployer.size() == 0){
                strErrMsg = "Employer profile not found";
                CT.dropUniqueTable(dbOP,strTempTable);
                return null;
            }			
			
			// Sums the PERAA deduction and the salary per employee over the filtered entries.
			// peraa_id comes from hr_info_personal, and working_status is kept in the row.
			strSQLQuery = "insert into "+strTempTable+
						" select user_table.user_index, info_faculty_basic.c_index, info_faculty_basic.d_index, "+
						" id_number, user_table.fname, user_table.mname, lname, c_name, d_name, pt_ft, "+
						" sum(pr_edtr_salary.peraa), hr_info_personal.peraa, sum(salary), working_status "+
						" from user_table "+
						" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
						" join pr_edtr_manual on (user_table.user_index = pr_edtr_manual.user_index) "+
						" join user_status on (user_status.status_index = user_table.current_status) "+
						" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
						" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
						" join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) "+
						" left join college on (info_faculty_basic.c_index = college.c_index) "+
						" left join department on (info_faculty_basic.d_index = department.d_index) "+
						" where ((auth_type_index <> 6 and auth_type_index <> 4) or auth_type_index is null) "+
						" and user_table.is_valid = 1 and user_table.is_del=0 "+
						" and pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del=0 "+strCon+strEmpCatg+
						" group by user_table.user_index, info_faculty_basic.c_index, info_faculty_basic.d_index, "+
						" id_number, user_table.fname, user_table.mname, lname, c_name, d_name, pt_ft, "+
						" hr_info_personal.peraa, working_status";
		
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0 )
						throw new SQLException();
		
			// College-level rows lose their department; null colleges become 0 in the next update,
			// so the mapping subquery can compare both columns.
			strSQLQuery = " update "+strTempTable+" set d_name = null, d_index = 0 where c_index > 0";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0 )
						throw new SQLException();
		
			strSQLQuery = "update "+strTempTable+" set c_index = 0 where c_index is null";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0 )
				throw new SQLException();
			
			//only numeric values may go into the queries below
			if(!strMonthOf.matches("-?\\d+") || !strYearOf.matches("-?\\d+") || !strEmployerIndex.matches("-?\\d+"))
				throw new SQLException();
			
			// Checked just above: month, year and employer index must be whole numbers before they
			// are written into this select, and a failure raises SQLException so the catch cleans
			// up. Rows are kept when peraa_amt is positive or a valid cont_type 3 adjustment
			// exists for the month.
			strSQLQuery = "select user_index, c_index, d_index, id_number, fname, mname, lname, c_name, "+
						" d_name, pt_ft, peraa_amt, peraa_id, basic_salary, working_status from "+strTempTable+
						" where (peraa_amt > 0 or exists(select * from pr_cont_adjustment "+
						"   where month_of = "+strMonthOf+" and year_of = "+strYearOf+
						"   and "+strTempTable+".user_index = pr_cont_adjustment.user_index "+
						"   and is_valid = 1 and cont_type = 3)) ";

            //get selected employer index / map according to employer
            if(((String)vEmployer.elementAt(1)).equals("1")){
                // The same default-versus-mapped employer rule as the SSS report, keyed on element
                // 1 (is_default) of the profile.
                strSQLQuery = strSQLQuery + " and not exists(select * from pr_employer_mapping "+
                     " where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
                     " and pr_employer_mapping.d_index = "+strTempTable+".d_index "+                
                     " and employer_index <> "+strEmployerIndex+")";            
            }else{
                strSQLQuery = strSQLQuery + " and exists(select * from pr_employer_mapping "+
                     " where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
                     " and pr_employer_mapping.d_index = "+strTempTable+".d_index "+                
                     " and employer_index = "+strEmployerIndex+")";            
            }
			
			strSQLQuery = strSQLQuery + " order by lname, fname";
						
			// Fourteen values per row and no date columns. Rows start at 0 because the employer
			// goes in only at the end.
			vRetResult = this.executeQuery(strSQLQuery, 14, dbOP, strJumpTo, defSearchSize);
		 	if(vRetResult ==null || vRetResult.size()== 0) {
		 		strErrMsg = "No Records found";
		 		CT.dropUniqueTable(dbOP,strTempTable);
		 		return null;
		 	}

			//display the adjusted amounts
			if(WI.fillTextValue("show_adjusted").length() > 0){
				// Only the EE part (adjustment_amt) of a cont_type 3 record is used. The other
				// four entries are removed unread so that the next indexOf starts at a record
				// boundary.
				Vector vAdjustments = new Vector();
				Long lIndex = null;
				int iIndexOf = 0;
				double dTemp = 0d;
				double dNewTotal = 0d;
				double dEEAdj = 0d;
				ResultSet rs = null;
				
				
				strSQLQuery = "select user_index, adjustment_amt, adj_er_amt, adj_ec_amt, adj_bracket "+
							" from pr_cont_adjustment "+
							" where month_of = "+strMonthOf+" and year_of = "+strYearOf+
							" and is_valid = 1 and cont_type = 3 "+
							" and exists(select * from "+strTempTable+
							"    where "+strTempTable+".user_index = pr_cont_adjustment.user_index)";
					
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vAdjustments.addElement(new Long(rs.getLong(1)));
					vAdjustments.addElement(Double.toString(rs.getDouble(2)));
					vAdjustments.addElement(Double.toString(rs.getDouble(3)));
					vAdjustments.addElement(Double.toString(rs.getDouble(4)));
					vAdjustments.addElement(rs.getString(5));
				}
				rs.close();
						
				for(int i = 0; i < vRetResult.size(); i+=14){
					
					// Column 0 is a String here, so it is parsed to Long for matching against the
					// adjustment list.
					lIndex = new Long((String)vRetResult.elementAt(i));
					
					dNewTotal = 0d;
					dEEAdj = 0d;
							
					//get Labels
					iIndexOf = vAdjustments.indexOf(lIndex);
					// A row without an adjustment is left as it is.
					if(iIndexOf == -1) continue;
					
					vAdjustments.remove(iIndexOf);
					dEEAdj = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
					vAdjustments.remove(iIndexOf);
					vAdjustments.remove(iIndexOf);
					vAdjustments.remove(iIndexOf);						
							
					// peraa_amt at index 10 plus the EE adjustment, stored formatted to two
					// decimals.
					dTemp = Double.parseDouble((String)vRetResult.elementAt(i + 10));
					dNewTotal = dTemp + dEEAdj;
					vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal,2),i + 10);
					
					
				}
			
			}
			
			// The employer profile goes to index 0 after all row work, so the index arithmetic
			// above needs no offset.
			vRetResult.insertElementAt(vEmployer,0);			
			
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll", "searchPayrollSlip(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP,strTempTable);
		
			return null;
		}
	
		CT.dropUniqueTable(dbOP,strTempTable);
		return vRetResult;
	}
	

	
	//I have to query pr_edtr_salary_oth_ded / retloan_index / loan_code
	public Vector PERAAMonthlyLoan(DBOperation dbOP) 
	{
		// Lists per employee the summed loan_type 5 deductions paid within the month, keeps the
		// chosen employer's offices, and puts the employer profile at index 0.
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");	
		String  strSQLQuery = null;
		String strCon = null;
		
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		// Only print_pg sets the page size to 0 here.
		if(WI.fillTextValue("print_pg").length() > 0) defSearchSize = 0;

		String strEmpCatg = WI.fillTextValue("employee_category");
		String [] astrFieldName = {"info_faculty_basic.pt_ft ","info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX"};
		String [] astrFieldValue = {WI.fillTextValue("pt_ft"),WI.fillTextValue("c_index"),WI.fillTextValue("d_index")};
		
		if(strEmpCatg.length() == 0) 
			strEmpCatg = "";
		else if(strEmpCatg.equals("1")) 
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
				
		String [] astrCon = {"=","=","="};
		boolean [] abolIsString = {false, false, false};
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		
		
		//now get the date of payment. - start date to end date.
		String strMonthOf = WI.fillTextValue("month_of");
		String strYearOf  = WI.fillTextValue("year_of");
		// The 0-based month_of is turned into the calendar month used in the date strings. A
		// non-numeric month throws before any table exists.
		int iMonthOf = Integer.parseInt(strMonthOf) + 1;
		String strStartDate = strYearOf + "-" +Integer.toString(iMonthOf)+"-"+"01";
		String strEndDate   = null;
		String strDateCon = null;
		////get end date
		int iEOM = 0 ;//end of month
		// Calendar.getInstance starts from the current date, so the following sets choose the
		// requested month before its length is read.
		Calendar calTemp = Calendar.getInstance();
		calTemp.set(Calendar.DATE,1); //always start on 1st day. eg feb 29 - march 1 is correct.
		calTemp.set(Calendar.MONTH, Integer.parseInt(strMonthOf));
		calTemp.set(Calendar.YEAR, Integer.parseInt(strYearOf));
		iEOM = calTemp.getActualMaximum(Calendar.DATE);
		
		strEndDate = strYearOf + "-" +Integer.toString(iMonthOf)+"-"+Integer.toString(iEOM);
		// Deductions count when date_payment falls from the 1st to the last day of the month
		// inclusive.
		strDateCon = " and (date_payment between '"+strStartDate+"' and '"+strEndDate+"')";
	
		CreateTable CT = new CreateTable();
		String strTempTable = CT.createUniqueTable(dbOP, " (user_index int, "+
				"id_number nvarchar(32), fname nvarchar(32), "+
				" mname nvarchar(32), lname nvarchar(32), "+
				"c_index int, d_index int, "+
				" c_name nvarchar(128), d_name nvarchar(128), "+
				"pt_ft tinyint, "+
				" loan_deductions float, peraa_id nvarchar(32), working_status tinyint)");
		
		if(strTempTable == null) {
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}
		
		
		try
		{													
			//get employer_index and nature of employer.
			String strEmployerIndex = WI.fillTextValue("employer_index");			
			Vector vEmployer = null;
			// Action 3 returns the employer row; element 1, is_default, decides the mapping rule
			// further down.
			vEmployer = operateOnEmployerProfile(dbOP, 3, strEmployerIndex);
			if(vEmployer == null || vEmployer.size() == 0) {
				strErrMsg = "Employer profile not found";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
		
			// Sums ded_amount per employee over valid loan_type 5 deductions of the month. Unlike
			// the SSS loan list, this insert does not join the salary or manual tables, so the
			// date_payment range alone decides the month.
			strSQLQuery = "insert into  "+strTempTable+ " select user_table.user_index, id_number, "+
							" user_table.fname, user_table.mname, "+ 
							" lname, info_faculty_basic.c_index, info_faculty_basic.d_index, "+
							" c_name, d_name, "+
							" pt_ft, sum(ded_amount), hr_info_personal.peraa, working_status from user_table "+
							" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
							" join user_status on (user_status.status_index = user_table.current_status) "+
							" join retirement_loan on (user_table.user_index = retirement_loan.user_index) "+
							" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "+
							" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) "+
							" join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) "+
							" left join college on (info_faculty_basic.c_index = college.c_index) "+
							" left join department on (info_faculty_basic.d_index = department.d_index) "+
							" where (user_table.auth_type_index <> 6 and user_table.auth_type_index <> 4 "+
							" or user_table.auth_type_index is null) and user_table.is_valid = 1 "+ 
							" and user_table.is_del = 0 and pr_edtr_salary_othded.is_valid = 1 "+ 
							" and loan_type = 5 "+strCon+strDateCon+strEmpCatg+
							" group by user_table.user_index, info_faculty_basic.c_index, "+
							" info_faculty_basic.d_index, id_number, user_table.fname, user_table.mname, lname, "+
							" c_name, d_name, pt_ft, hr_info_personal.peraa, working_status";

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0 )
				throw new SQLException();
		
			
			
			// College rows lose their department, and null colleges become 0 in the next update,
			// so that the mapping comparison works on both columns.
			strSQLQuery = "update "+strTempTable+" set d_name = null, d_index = 0 where c_index > 0";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0 )
				throw new SQLException();
			
			strSQLQuery = "update "+strTempTable+" set c_index = 0 where c_index is null";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0 )
				throw new SQLException();
				
				
			strSQLQuery = "select user_index, c_index, d_index, id_number, fname, mname, lname, c_name, " +
					" d_name, pt_ft, loan_deductions, peraa_id, working_status from "+strTempTable;
			
			if(((String)vEmployer.elementAt(1)).equals("1")) //external.
			{
					// elementAt(1) is is_default from the profile query, and "1" keeps offices
					// that no other employer has mapped. The employer index is written as a quoted
					// literal with doubled quotes instead of being checked as a number.
					strSQLQuery += " where not exists(select * from pr_employer_mapping "+
								" where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
								" and pr_employer_mapping.d_index = "+strTempTable+".d_index "+
								" and employer_index <> '"+strEmployerIndex.replace("'", "''")+"')";
			}
			else{ //internal - only colleges and departments mapped to this employer.
					strSQLQuery += " where exists(select * from pr_employer_mapping "+
								" where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
								" and pr_employer_mapping.d_index = "+strTempTable+".d_index "+
								" and employer_index = '"+strEmployerIndex.replace("'", "''")+"')";
			}
			
			strSQLQuery += " order by lname, fname";
			
			// Thirteen values per row, with no date columns and no header until the employer is
			// inserted.
			vRetResult = executeQuery(strSQLQuery,13,dbOP, strJumpTo, defSearchSize);
			if(vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No Records found";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			vRetResult.insertElementAt(vEmployer, 0);
		}
		catch(SQLException sqlE)
		{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,"ReportPayroll","searchPayrollSlip(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strTempTable);
			return null;
		}
		CT.dropUniqueTable(dbOP, strTempTable);
		return vRetResult;
	}
	
	//I have to query pr_edtr_salary_oth_ded / retloan_index / loan_code
	public Vector HDMFMonthlyLoan(DBOperation dbOP) {
		// Short form without transmittal.
		return HDMFMonthlyLoan(dbOP, false);
	}
	
	public Vector HDMFMonthlyLoan(DBOperation dbOP, boolean bolTransmittal) 
	{
		// Lists per employee the summed loan_type 4 deductions, by month or by salary period. It
		// can filter on one loan code or several, fills the installment count for each row, and
		// puts the employer profile at index 0.
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");	
		String  strSQLQuery = null;
		dbOP.getSchoolIndex();
		String strCon = null;
		ResultSet rs = null;
		
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		// Print, transmittal or view_all sets the page size to 0.
		if(WI.fillTextValue("print_pg").length() > 0 || bolTransmittal || WI.fillTextValue("view_all").length() > 0) defSearchSize = 0;

		String strEmpCatg = WI.fillTextValue("employee_category");
		// The fourth filter, code_index, applies when a single code is given; a list of codes is
		// handled separately below.
		String [] astrFieldName = {"info_faculty_basic.pt_ft ","info_faculty_basic.C_INDEX",
			"info_faculty_basic.D_INDEX", "ret_loan_code.code_index"};
		String [] astrFieldValue = {WI.fillTextValue("pt_ft"),WI.fillTextValue("c_index"),
			WI.fillTextValue("d_index"), WI.fillTextValue("code_index")};
		
		if(strEmpCatg.length() == 0) 
			strEmpCatg = "";
		else if(strEmpCatg.equals("1")) 
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
				
		String [] astrCon = {"=","=","=","="};
		boolean [] abolIsString = {false, false, false, false};
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		
		
		//now get the date of payment. - start date to end date.
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		String strMonthOf = WI.fillTextValue("month_of");
		String strYearOf  = WI.fillTextValue("year_of");
		// is_monthly=1 filters by the date_payment range of the month; otherwise the query joins
		// down to the manual entry and filters by the salary period.
		boolean isMonthly = WI.fillTextValue("is_monthly").equals("1");
		int iMonthOf = Integer.parseInt(strMonthOf) + 1;
		String strStartDate = strYearOf + "-" +Integer.toString(iMonthOf)+"-"+"01";
		String strEndDate   = null;
		String strDateCon = null;
		
		String strCodeIndex = WI.fillTextValue("code_index");
		String strCodeIndexMultiple = null;
		// With no single code_index, up to sel_mutiple_max_disp numbered fields code_index0,
		// code_index1, ... are gathered into a quoted in-list, and empty slots are skipped.
		// Example: max 3 with code_index0=4 and code_index2=9 adds "code_index in ('4','9')". If
		// no slot is filled, no code filter is added.
		if(strCodeIndex.length() == 0 && WI.fillTextValue("sel_mutiple_max_disp").length() > 0) {
			// A non-numeric sel_mutiple_max_disp makes parseInt throw before any table exists.
			int iMaxDisp = Integer.parseInt(WI.fillTextValue("sel_mutiple_max_disp"));
			for(int i = 0; i < iMaxDisp; ++i) {
				if(WI.fillTextValue("code_index"+i).length() == 0)
					continue;
				if(strCodeIndexMultiple == null) 
					strCodeIndexMultiple = "'"+WI.fillTextValue("code_index"+i).replace("'", "''")+"'";
				else
					strCodeIndexMultiple += ",'"+WI.fillTextValue("code_index"+i).replace("'", "''")+"'";
			}
			if(strCodeIndexMultiple != null)
				strCon += " and ret_loan_code.code_index in ("+strCodeIndexMultiple+") ";
		}
		
		int iEOM = 0 ;//end of month
		// The day is set to 1 before month and year, so the month length comes from the chosen
		// month.
		Calendar calTemp = Calendar.getInstance();
		calTemp.set(Calendar.DATE,1); //always start on 1st day. eg feb 29 - march 1 is correct.
		calTemp.set(Calendar.MONTH, Integer.parseInt(strMonthOf));
		calTemp.set(Calendar.YEAR, Integer.parseInt(strYearOf));
		iEOM = calTemp.getActualMaximum(Calendar.DATE);
		
		strEndDate = strYearOf + "-" +Integer.toString(iMonthOf)+"-"+Integer.toString(iEOM);
		strDateCon = " and (date_payment between '"+strStartDate+"' and '"+strEndDate+"')";
	
		CreateTable CT = new CreateTable();
		// installment_no is inserted as null and filled per row after the select.
		String strTempTable = CT.createUniqueTable(dbOP, " (user_index int, "+
				"id_number nvarchar(32), fname nvarchar(32), "+
				" mname nvarchar(32), lname nvarchar(32), "+
				"c_index int, d_index int, "+
				" c_name nvarchar(128), d_name nvarchar(128), "+
				"pt_ft tinyint, "+
				" loan_deductions float, pagibig_id nvarchar(32), working_status tinyint, "+
				" installment_no int, tin nvarchar(32), date_of_birth smalldatetime)");
		
		if(strTempTable == null) {
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}
		
		
		try
		{													
			//get employer_index and nature of employer.
			String strEmployerIndex = WI.fillTextValue("employer_index");			
			Vector vEmployer = null;
			vEmployer = operateOnEmployerProfile(dbOP, 3, strEmployerIndex);
			if(vEmployer == null || vEmployer.size() == 0) {
				strErrMsg = "Employer profile not found";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
		
			// Sums ded_amount per employee; the Pag-ibig id, TIN and birth date come from
			// hr_info_personal and user data.
			strSQLQuery = "insert into  "+strTempTable+ " select user_table.user_index, id_number, "+
							" user_table.fname, user_table.mname, "+ 
							" lname, info_faculty_basic.c_index, info_faculty_basic.d_index, "+
							" c_name, d_name, "+
							" pt_ft, sum(ded_amount), hr_info_personal.pag_ibig, working_status, null, tin, dob "+
							" from user_table "+
							" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
							" join user_status on (user_status.status_index = user_table.current_status) "+
							" join retirement_loan on (user_table.user_index = retirement_loan.user_index) "+
							" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) ";
			
			// Period mode needs the salary and manual tables to reach sal_period_index; monthly
			// mode filters on date_payment and skips those joins.
			if(!isMonthly)
				strSQLQuery += " join pr_edtr_salary on(pr_edtr_salary.salary_index = pr_edtr_salary_othded.salary_index) "+
								" join pr_edtr_manual on (pr_edtr_salary.MANUAL_ENCODING_INDEX = pr_edtr_manual.MANUAL_ENCODING_INDEX) ";
			
			// The remaining joins and fixed terms are shared by both modes.
			strSQLQuery += " join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) "+
							" join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) "+
							" left join college on (info_faculty_basic.c_index = college.c_index) "+
							" left join department on (info_faculty_basic.d_index = department.d_index) "+
							" where (user_table.auth_type_index <> 6 and user_table.auth_type_index <> 4 "+
							" or user_table.auth_type_index is null) and user_table.is_valid = 1 "+ 
							" and user_table.is_del = 0 and pr_edtr_salary_othded.is_valid = 1 ";
							
			// Exactly one of the two period filters is added, matching the joins chosen above.
			if(isMonthly)
				strSQLQuery += strDateCon;
			else
				strSQLQuery += " and pr_edtr_manual.sal_period_index = '"+strSalPeriodIndex.replace("'", "''")+"' ";
							
			
			//remember the edtr loan is based on ret_loan_index
			//loan type 5 (PERAA) is not included.
		
		
			strSQLQuery += " and ret_loan_code.loan_type = 4 ";
			// strCon may already end with the multi-code in-list, so the code filter and the
			// equality filters travel together.
			strSQLQuery += strCon+strEmpCatg;
			if(WI.fillTextValue("inc_resigned").length() == 0) //do not include
				strSQLQuery += " and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') ";			
				
			// team_index is written as a quoted literal with doubled quotes rather than checked as
			// a number.
			if(WI.fillTextValue("team_index").length() > 0) 
				strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
					" and member_index = user_table.user_index "+ 
					" and team_index = '"+WI.fillTextValue("team_index").replace("'", "''")+"' )";
			
			strSQLQuery += " group by user_table.user_index, info_faculty_basic.c_index, "+
							" info_faculty_basic.d_index, id_number, user_table.fname, user_table.mname, lname, "+
							" c_name, d_name, pt_ft, hr_info_personal.pag_ibig, working_status, tin, dob ";

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0 )
				throw new SQLException();
		
			
			
			strSQLQuery = "update "+strTempTable+" set d_name = null, d_index = 0 where c_index > 0";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0 )
				throw new SQLException();
			
			strSQLQuery = "update "+strTempTable+" set c_index = 0 where c_index is null";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0 )
				throw new SQLException();
				
				
			// date_of_birth is column 16 counting from 1.
			int [] aiDateIndex = {16};
			// Twenty values per row: sixteen columns, with index 13 a null slot for the
			// installment count, followed by four trailing nulls.
			strSQLQuery = "select user_index, c_index, d_index, id_number, fname, mname, lname, c_name, " +
					" d_name, pt_ft, loan_deductions, pagibig_id, working_status, null, tin,  "+
					"date_of_birth, null, null, null, null from "+strTempTable;
			
			if(((String)vEmployer.elementAt(1)).equals("1")) //external.
			{
					// A default employer keeps offices mapped to no other employer; any other
					// employer keeps only its own mapped offices.
					strSQLQuery += " where not exists(select * from pr_employer_mapping "+
								" where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
								" and pr_employer_mapping.d_index = "+strTempTable+".d_index "+
								" and employer_index <> '"+strEmployerIndex.replace("'", "''")+"')";
			}
			else{ //HDMF was selected. ONLY FOR College and department. - get all internal employees.
					strSQLQuery += " where exists(select * from pr_employer_mapping "+
								" where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
								" and pr_employer_mapping.d_index = "+strTempTable+".d_index "+
								" and employer_index = '"+strEmployerIndex.replace("'", "''")+"')";
			}
							
			strSQLQuery += " order by lname, fname";
			vRetResult = executeQuery(strSQLQuery, 20, dbOP, strJumpTo, defSearchSize, aiDateIndex);
			if(vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No Records found";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			// installment number: count of paid non-interest deductions per employee
			PreparedStatement pstGetInstall = null;
			// Installment count per user: valid non-interest deductions across all periods,
			// narrowed either by the single code bound as parameter 2 or by the in-list written
			// into the text. With neither filter, every loan of the user counts.
			strSQLQuery = " select count(*) from pr_edtr_salary_othded "+
				" join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) "+
				" where pr_edtr_salary_othded.is_valid = 1 and retirement_loan.is_valid = 1 "+
				" and user_index = ? and is_interest = 0 ";
			
			if(strCodeIndex.length() > 0)
				strSQLQuery += " and code_index = ? ";
			if(strCodeIndexMultiple != null)
				strSQLQuery += " and code_index in ("+strCodeIndexMultiple+")";
			pstGetInstall = dbOP.getPreparedStatement(strSQLQuery);
			// Rows start at 0 because the employer profile has not been inserted yet.
			for(int i = 0; i < vRetResult.size(); i += 20) {
				pstGetInstall.setString(1,(String)vRetResult.elementAt(i));
				// Parameter 2 exists only when a single code was given, which matches the clause
				// added to the query above.
				if(strCodeIndex.length() > 0)
					pstGetInstall.setString(2, strCodeIndex);
					
				rs = pstGetInstall.executeQuery();
				// The count replaces the null at index 13.
				if(rs.next())
					vRetResult.setElementAt(rs.getString(1), i + 13);
				rs.close();			
			}
			// The employer goes in last, so the row arithmetic above needed no offset.
			vRetResult.insertElementAt(vEmployer, 0);
		}
		catch(SQLException sqlE)
		{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,"ReportPayroll","searchPayrollSlip(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strTempTable);
			return null;
		}
		CT.dropUniqueTable(dbOP, strTempTable);
		return vRetResult;
	}
	
	/**
	 * Short form without transmittal.
	 */
	public Vector HDMFMonthlyPremium(DBOperation dbOP) {
		return HDMFMonthlyPremium(dbOP, false);
	}

	
	public Vector HDMFMonthlyPremium(DBOperation dbOP, boolean bolTransmittal){
		// Lists Pag-ibig employee and employer shares per employee for the month or period, keeps
		// the chosen employer's offices, optionally adds EE and ER adjustments, and puts the
		// employer profile at index 0.
		Vector vRetResult = new Vector();		
		WebInterface WI = new WebInterface(super.req);
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		String strSQLQuery = null;
		String strTeamIndex = null;
		String strCon = null;
		
		if (strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		String strEmpCatg = WI.fillTextValue("employee_category");
		String strMonthOf = WI.fillTextValue("month_of");
		String strYearOf = WI.fillTextValue("year_of");
		
		boolean isMonthly = WI.fillTextValue("is_monthly").equals("1");
		
		String[] astrFieldName = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX", 
								  "info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"),WI.fillTextValue("c_index"), 
								   WI.fillTextValue("d_index")};
		
		// date_of_birth is column 15 of the select counting from 1.
		int[] iDateIndex = {15};
		
		if (strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if (strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		
		// This report reads print_page rather than print_pg; that, transmittal or view_all sets
		// the page size to 0.
		if (WI.fillTextValue("print_page").length() > 0 || bolTransmittal == true ||
				WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;
		// show_internal=1 makes the insert read the _temp copies of the manual and salary tables.
		boolean bolShowInternal = WI.fillTextValue("show_internal").equals("1");
		String strDtrManualTable = "pr_edtr_manual";
		String strSalaryTable = "pr_edtr_salary";
		if(bolShowInternal){
			strDtrManualTable = "pr_edtr_manual_temp";	
			strSalaryTable = "pr_edtr_salary_temp";
		}
		
		String[] astrCon = {"=", "=", "="};
		boolean[] abolIsString = {false, false, false};
		
		
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
	
			
		CreateTable CT = new CreateTable();
		String strTempTable = CT.createUniqueTable(dbOP,
				" (user_index int, c_index int, d_index int, id_number nvarchar(32),  " +
				"fname nvarchar(32), mname nvarchar(32), lname nvarchar(32),  c_name nvarchar(128), " +
				"d_name nvarchar(128), pt_ft tinyint,  pagibig_amt float, employer_share float, pagibig_id nvarchar(32),  tin nvarchar(32), " +
				"date_of_birth smalldatetime, working_status tinyint)");
	
		if(strTempTable == null){
			this.strErrMsg = "Error in Creating Temporary Table";
			return null;
		}
		
		
		try{
			String strEmployerIndex = WI.fillTextValue("employer_index");
			Vector vEmployer = null;
			
			vEmployer = operateOnEmployerProfile(dbOP, 3, strEmployerIndex);
			if(vEmployer == null || vEmployer.size() == 0){
				this.strErrMsg = "Employer profile not found";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			
			//values put unquoted into the queries must be whole numbers
			if(!strEmployerIndex.matches("-?\\d+") || !strMonthOf.matches("-?\\d+") ||
					!strYearOf.matches("-?\\d+"))
				throw new SQLException();
			
			// aiLongIndex asks executeQuery to return column 1, the user index, as a Long. The
			// adjustment loop casts it directly instead of parsing a String.
			int[] aiLongIndex = {1};
			
			// Sums the Pag-ibig employee share from the chosen salary table and pagibig_es per
			// employee. Unlike the SSS and PERAA inserts, this one applies no auth_type_index
			// term.
			strSQLQuery = new StringBuffer().append("insert into ").append(strTempTable).append(" select")
				.append(" user_table.user_index, info_faculty_basic.c_index, info_faculty_basic.d_index, ")
				.append(" id_number, user_table.fname, user_table.mname, lname, c_name,")
				.append(" d_name, pt_ft, ").append(" sum(").append(strSalaryTable).append(".pag_ibig), " +
						"sum(pagibig_es), hr_info_personal.pag_ibig, tin, ")
				.append(" dob, working_status from user_table ")
				.append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
				.append(" join ").append(strDtrManualTable).append(" on (user_table.user_index = ")
				.append(strDtrManualTable).append(".user_index) ")
				.append(" join user_status on (user_status.status_index = user_table.current_status) ")
				.append(" join ").append(strSalaryTable).append(" on (").append(strDtrManualTable)
				.append(".manual_encoding_index = ").append(strSalaryTable).append(".manual_encoding_index) ")
				.append(" join pr_edtr_sal_period on (").append(strDtrManualTable).append(".sal_period_index")
				.append(" = pr_edtr_sal_period.sal_period_index) ")
				.append(" join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) ")
				.append(" left join college on (info_faculty_basic.c_index = college.c_index) ")
				.append(" left join department on (info_faculty_basic.d_index = department.d_index) ")
				.append(" where user_table.is_valid = 1 and user_table.is_del = 0 ")
				.append(" and ").append(strDtrManualTable).append(".is_valid = 1 and ")
				.append(strDtrManualTable).append(".is_del = 0 ")
				.append(strCon).append(strEmpCatg).toString();
				// Monthly mode writes the checked month and year unquoted; period mode writes the
				// salary period quoted, with doubled quotes.
				if (isMonthly)
					strSQLQuery = new StringBuffer().append(strSQLQuery)
						.append(" and month_of = ").append(strMonthOf)
						.append(" and year_of = ").append(strYearOf).toString();
				else
					strSQLQuery = new StringBuffer().append(strSQLQuery).append(" and ")
						.append(strDtrManualTable).append(".sal_period_index = '")
						.append(strSalPeriodIndex.replace("'", "''"))
						.append("' ").toString();
				
				if(WI.fillTextValue("inc_resigned").length() == 0)
					strSQLQuery = new StringBuffer().append(strSQLQuery)
						.append(" and (expire_date is null or expire_date >= '").append(WI.getTodaysDate()).append("') ")
						.toString();
						
				//for team.. 
				strTeamIndex = WI.fillTextValue("team_index");
				// A non-numeric team index raises SQLException, so the catch drops the work table.
				if(strTeamIndex.length() > 0){
					if(!strTeamIndex.matches("-?\\d+"))
						throw new SQLException();
					strSQLQuery = new StringBuffer().append(strSQLQuery)
						.append(" and exists(select * from ac_tun_team_member where is_valid = 1 ")
						.append("    and member_index = user_table.user_index ")
						.append("    and team_index = ").append(strTeamIndex).append(" )").toString();
				}
				
				// The group by lists every non-summed column of the insert, including the Pag-ibig
				// id, TIN and birth date.
				strSQLQuery = new StringBuffer().append(strSQLQuery).append(" group by user_table.user_index, " +
						" info_faculty_basic.c_index,info_faculty_basic.d_index, id_number,  user_table.fname, " +
						"user_table.mname, lname, c_name, d_name, pt_ft,  tin, dob, hr_info_personal.pag_ibig, " +
						"working_status ").toString();				
	
		
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0 ){
				throw new SQLException();
			}			
			
			strSQLQuery = new StringBuffer().append("update ").append(strTempTable)
				.append(" set d_name = null, d_index = 0 where c_index > 0").toString();
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0 ){
				throw new SQLException();
			}
			
			strSQLQuery = new StringBuffer().append("update ").append(strTempTable)
				.append(" set c_index = 0 where c_index is null").toString();
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0 ){
				throw new SQLException();
			}
			
			// Sixteen columns. A row is kept when pagibig_amt is positive or a valid cont_type 1
			// adjustment exists for the month.
			strSQLQuery = new StringBuffer().append("select user_index, c_index, d_index, id_number, fname," +
					" mname, lname, c_name,  d_name, pt_ft, pagibig_amt, employer_share, pagibig_id, " +
					"tin, date_of_birth,  working_status  from ")
				.append(strTempTable).append(" where (pagibig_amt > 0 or exists(select * from pr_cont_adjustment ")
				.append("   where month_of = ").append(strMonthOf).append(" and year_of = ").append(strYearOf)
				.append("   and ").append(strTempTable).append(".user_index = pr_cont_adjustment.user_index ")
				.append("   and is_valid = 1 and cont_type = 1)) ").toString();
		
				
				// A default employer keeps offices mapped to no other employer; any other employer
				// keeps only its own mapped offices.
				if(((String)vEmployer.elementAt(1)).equals("1")){
					strSQLQuery = new StringBuffer().append(strSQLQuery)
						.append(" and not exists(select * from pr_employer_mapping")
						.append("      where pr_employer_mapping.c_index = ").append(strTempTable).append(".c_index ")
						.append("      and pr_employer_mapping.d_index = ").append(strTempTable).append(".d_index ")
						.append(" and employer_index <> ").append(strEmployerIndex).append(")").toString();
				}else{
					strSQLQuery = new StringBuffer().append(strSQLQuery)
						.append(" and exists(select * from pr_employer_mapping")
						.append("      where pr_employer_mapping.c_index = ").append(strTempTable).append(".c_index ")
						.append("      and pr_employer_mapping.d_index = ").append(strTempTable).append(".d_index ")
						.append(" and employer_index = ").append(strEmployerIndex).append(")").toString();					
				}
						
				// by_dept=1 orders by college and department name first. Both orders end with
				// user_index, so employees with the same name keep a stable order.
				if (WI.fillTextValue("by_dept").equals("1")) {
					strSQLQuery = new StringBuffer().append(strSQLQuery)
						.append(" order by c_name, d_name, lname, fname, user_index ").toString();
				} else {
				// for default
					strSQLQuery = new StringBuffer().append(strSQLQuery)
						.append(" order by lname, fname, user_index ").toString();
				}
			// Sixteen values per row, with column 15 as a date and column 1 as a Long.
			vRetResult = executeQuery(strSQLQuery, 16, dbOP, strJumpTo, 
				defSearchSize, iDateIndex, aiLongIndex);
			
			
			if (vRetResult == null || vRetResult.size() == 0) {
				this.strErrMsg = "No Records found";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			
			
			//Adjustments of the month:
			// 1. Get all adjustments of this month.
			// 2. Match them to the result by user_index.
			// 3. Add the employee and employer adjustments to the amounts.
			
			if(WI.fillTextValue("show_adjusted").length() >0){
				
				// Records hold five entries each. EE is added to index 10 and ER to index 11; the
				// EC entry is read but this report has no column for it.
				Vector vAdjustments = new Vector();
				Long lIndex      = null;
				int iIndexOf        = 0;
				double dTemp        = 0d;
				double dNewTotal    = 0d;
				double dEEAdj       = 0d;
				double dERAdj       = 0d;
				double dECAdj       = 0d;
				ResultSet rs        = null;
				
				strSQLQuery = 
				      new StringBuffer().append("select user_index, adjustment_amt, adj_er_amt, adj_ec_amt, adj_bracket ")
						.append(" from pr_cont_adjustment ")
						.append(" where month_of = ").append(strMonthOf)
						.append(" and year_of = ").append(strYearOf)
					    .append(" and is_valid = 1 and cont_type = 1 ")
					    .append(" and exists(select * from ")
					    .append(strTempTable)
						.append("    where ").append(strTempTable)
						.append(".user_index = pr_cont_adjustment.user_index)").toString();
					    
				
				
				//get all adjustments with their user indexes.
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					
					vAdjustments.addElement(new Long(rs.getLong(1)));
					vAdjustments.addElement(Double.toString(rs.getDouble(2)));
					vAdjustments.addElement(Double.toString(rs.getDouble(3)));
					vAdjustments.addElement(Double.toString(rs.getDouble(4)));
					vAdjustments.addElement(rs.getString(5));//adj bracket				
				}
				rs.close();
					
		
				// Column 0 was returned as a Long because of aiLongIndex, so the loop casts it and
				// compares it with the Long keys directly.
				for(int i = 0; i < vRetResult.size(); i += 16){
					
					
					//Get User Index from VRet Result..
					lIndex = (Long)vRetResult.elementAt(i);
					dNewTotal	   = 0d;
					dEEAdj		   = 0d;
					dERAdj		   = 0d;
					dECAdj		   = 0d;
					
					//Look for the user's adjustment; if found, add it to the amounts.
					iIndexOf = vAdjustments.indexOf(lIndex);
					// A found record is consumed as it is read, so it cannot match another row.
					if(iIndexOf != -1){
						vAdjustments.remove(iIndexOf);
						dEEAdj = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
						dERAdj = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
						dECAdj = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
						vAdjustments.remove(iIndexOf);//bracket
						
						//Employee's Share
						dTemp = Double.parseDouble((String)vRetResult.elementAt(i + 10));
						// Employee share at index 10 plus the EE adjustment, stored with two
						// decimals.
						dNewTotal = dTemp + dEEAdj;
						vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal,2), i + 10);
						//Employer's Share
						dTemp = Double.parseDouble((String)vRetResult.elementAt(i + 11));
						dNewTotal = dTemp + dERAdj;
						vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal,2), i + 11);						
					}
				}
			

			}
			// The employer profile is inserted at index 0 after all the row work.
			vRetResult.insertElementAt(vEmployer, 0);
			
		}catch (SQLException sqlE) {
			this.strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			utility.ErrorLog.logError("Error in select query pr_edtr_manual TABLE", 
				strErrorToLog, "ReportPayroll", "searchPayrollSlip(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strTempTable);
			return null;
		}
		
		
		
		CT.dropUniqueTable(dbOP, strTempTable);
		
		return vRetResult;
	}
	
	
	/**
	 * Monthly PhilHealth, SSS and Pag-ibig contributions per employee,
	 * summed over the salary rows of the given month and year.
	 */
	public Vector getMonthlyContributionPremium(DBOperation dbOP)
	{
		// Totals gross pay and the PhilHealth, SSS and Pag-ibig employee and employer amounts per
		// employee for one month, without paging or an employer filter. The totals are built in
		// Java because the query returns one row per distinct set of salary amounts.
		Vector vTemp = new Vector();
		Vector vRetResult = new Vector();

		WebInterface WI = new WebInterface(super.req);
		PreparedStatement ps = null;
		ResultSet rs = null;

		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strSQLQuery = null;
		String strCon = null;

		if (strJumpTo.compareTo("0") == 0) {
			strJumpTo = "1";
		}

		String strMonthOf = WI.fillTextValue("month_of");
		String strYearOf = WI.fillTextValue("year_of");

		// Both month and year are required. They are bound later as statement parameters rather
		// than written into the text.
		if ((strMonthOf.length() == 0) || (strYearOf.length() == 0)) 
		{
			this.strErrMsg = "Please provide year and month.";
			return null;
		}

		// The only equality filter here is the college index.
		String[] astrFieldName = { "info_faculty_basic.c_index" };

		String[] astrFieldValue = { WI.fillTextValue("c_index") };

		String[] astrCon = { "=" };
		boolean[] abolIsString = { false };

		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		// Only the field changes; this method itself reads every row through its own statement and
		// does not page.
		if ((WI.fillTextValue("print_page").length() > 0) || 
				(WI.fillTextValue("view_all").length() > 0)) {
			this.defSearchSize = 0;
		}

		try
		{
			// The group by includes the per-salary amount columns, so one employee can give
			// several rows; the loop below adds those rows up.
			strSQLQuery = new StringBuffer()
					.append(" select  user_table.user_index, info_faculty_basic.d_index, ")
					.append(" case when c_name is null then 'Department not defined' else c_name end as c_name, " +
							" case when info_faculty_basic.d_index is null then '0' else info_faculty_basic.d_index end as d_index, " +
							" case when d_name is null then 'Department not defined' else d_name end as d_name, ")
					.append(" user_table.lname+', '+user_table.fname + ' ' +left(isnull(user_table.mname,''),1) +'.' empname, ")
					.append(" user_table.id_number, hr_info_personal.philhealth, hr_info_personal.pag_ibig, " +
							"hr_info_personal.sss_number,  sum(pr_edtr_salary.gross_salary), " +
							 " sum(pr_edtr_salary.philhealth_amt) philhealth_amt ," +
							 " sum(pr_edtr_salary.phic_es) phic_es, " +
							 " sum(pr_edtr_salary.sss_amt) sss_amt, sum(pr_edtr_salary.sss_es) sss_es, " +
							 " sum(pr_edtr_salary.pag_ibig) pag_ibig, sum(pr_edtr_salary.pagibig_es) pagibig_es ")
					.append(" from user_table ")
					.append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
					.append(" join hr_employment_type on(hr_employment_type.emp_type_index = info_faculty_basic.emp_type_index) ")
					.append(" join pr_edtr_salary on (user_table.user_index = pr_edtr_salary.user_index) ")
					.append(" join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) ")
					.append(" left join college on (info_faculty_basic.c_index = college.c_index) ")
					.append(" left join department on (info_faculty_basic.d_index = department.d_index) ")
					.append(" where user_table.is_valid = 1 and ")
					.append(" user_table.is_del = 0 ")
					.append(" and exists( select * from   pr_edtr_manual ")
					.append(" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) ")
					.append(" where pr_edtr_manual.is_del = 0 ")
					.append(" and month_of = ? ")
					.append(" and year_of = ? ")
					.append(" and pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) ")					
					.append(strCon).toString();

			// Without inc_resigned, employees whose expire_date is before today are left out.
			if (WI.fillTextValue("inc_resigned").length() == 0) {
				strSQLQuery = new StringBuffer().append(strSQLQuery)
						.append(" and (expire_date is null or expire_date >= '")
						.append(WI.getTodaysDate()).append("')").toString();
			}

			// A non-numeric team index raises SQLException before it is written unquoted into the
			// query.
			String strTeamIndex = WI.fillTextValue("team_index");
			if (strTeamIndex.length() > 0) {
				if (!strTeamIndex.matches("-?\\d+"))
					throw new SQLException();
				strSQLQuery = new StringBuffer().append(strSQLQuery)
						.append(" and exists(select * from ac_tun_team_member where is_valid = 1 ")
						.append("    and member_index = user_table.user_index ")
						.append("    and team_index = ").append(strTeamIndex).append(" )").toString();
			}


			// The grouping includes each per-salary amount column. Two salary rows of one user
			// with identical amounts therefore fall into one group whose sums count both, and the
			// Java loop adds up the groups.
			strSQLQuery = new StringBuffer().append(strSQLQuery)

					.append(" group by  user_table.user_index, " +
							"info_faculty_basic.c_index,  info_faculty_basic.d_index, " +
							"c_name, d_name,  user_table.lname, " +
							"user_table.fname, user_table.mname,  user_table.id_number, " +
							"hr_info_personal.philhealth, hr_info_personal.pag_ibig,  hr_info_personal.sss_number,  " +
							"pr_edtr_salary.gross_salary,  " +
							"pr_edtr_salary.gross_salary,  pr_edtr_salary.philhealth_amt, " +
							"pr_edtr_salary.phic_es,  pr_edtr_salary.sss_amt, pr_edtr_salary.sss_es,  " +
							"pr_edtr_salary.pag_ibig, pr_edtr_salary.pagibig_es ")
					.toString();

			//rows of one user must come together for the summing below
			strSQLQuery = new StringBuffer().append(strSQLQuery)
					.append(" order by  info_faculty_basic.c_index, user_table.lname, user_table.user_index ")
					.toString();

			// Month and year are bound as strings to the two markers inside the exists subquery.
			ps = dbOP.getPreparedStatement(strSQLQuery);
			ps.setString(1, strMonthOf);
			ps.setString(2, strYearOf);
			rs = ps.executeQuery();
			// Copies all 17 columns as strings into vTemp, keeping the query order so that rows of
			// one user stay adjacent.
			while (rs.next()) {
				vTemp.addElement(rs.getString(1));
				vTemp.addElement(rs.getString(2));
				vTemp.addElement(rs.getString(3));
				vTemp.addElement(rs.getString(4));
				vTemp.addElement(rs.getString(5));
				vTemp.addElement(rs.getString(6));
				
				vTemp.addElement(rs.getString(7));
				vTemp.addElement(rs.getString(8));
				vTemp.addElement(rs.getString(9));
				vTemp.addElement(rs.getString(10));
				vTemp.addElement(rs.getString(11));
				vTemp.addElement(rs.getString(12));
				vTemp.addElement(rs.getString(13));
				vTemp.addElement(rs.getString(14));
				vTemp.addElement(rs.getString(15));
				vTemp.addElement(rs.getString(16));
				vTemp.addElement(rs.getString(17));

			}
			rs.close();

			String strUserIdx       = null;
			String strTemp          = null;
			double dGross     	    = 0d;	
			double dPHICPS       	= 0d;	
			double dPHICES 			= 0d;
			double dPAGIBIGPS 		= 0d;		
			double dPAGIBIGES 		= 0d;
			double dSSSPS    		= 0d;
			double dSSSES 			= 0d;	

			// Adds this row's amounts to the running sums, then emits one output row when the next
			// row has another user index or this is the last row. Example: rows for user 7 with
			// gross 10000 and 12000, then user 9 with 8000, give 22000 for user 7 and 8000 for
			// user 9.
			for (int i = 0; i < vTemp.size(); i += 17)
			{
				//Get User Info and get Salary completely... 
				strUserIdx = new StringBuffer().append(vTemp.elementAt(i)).append("").toString();
				// Each value goes through a StringBuffer, so a null amount becomes the text
				// "null". parseDouble then throws, and the final catch prints the trace and
				// returns the rows built so far.
				dGross     += Double.parseDouble(new StringBuffer().append(vTemp.elementAt(i + 10)).append("").toString());
				dPHICPS += Double.parseDouble(new StringBuffer().append(vTemp.elementAt(i + 11)).append("").toString());
				dPHICES   += Double.parseDouble(new StringBuffer().append(vTemp.elementAt(i + 12)).append("").toString());
				dSSSPS   += Double.parseDouble(new StringBuffer().append(vTemp.elementAt(i + 13)).append("").toString());
				dSSSES += Double.parseDouble(new StringBuffer().append(vTemp.elementAt(i + 14)).append("").toString());
				
				
				dPAGIBIGPS                    += Double.parseDouble(new StringBuffer().append(vTemp.elementAt(i + 15)).append("").toString());
				dPAGIBIGES += Double.parseDouble(new StringBuffer().append(vTemp.elementAt(i + 16)).append("").toString());
				// Cleared on each pass, so a user index read for an earlier row cannot decide
				// where this run ends.
				strTemp = null;

				//get user_index of the next row if available.
				if (vTemp.size() >= i + 17 + 17) {
					// Reads the next row's user index only if a whole next row exists. Example:
					// with 34 values, i = 0 reads index 17, while i = 17 leaves strTemp null.
					strTemp = new StringBuffer().append(vTemp.elementAt(i + 17)).append("").toString();
				}
				
				//Add Info here if Temp != UserIndex.
				if ((i+17 == vTemp.size()) || ((strTemp != null) && (!strUserIdx.equals(strTemp)))){
					
					
					// Output rows have 17 fields: the ten identity fields of the run's last row
					// and the seven sums, written as strings by concatenating the doubles.
					vRetResult.addElement(strUserIdx);
					vRetResult.addElement(vTemp.elementAt(i+1)); //d_index
					vRetResult.addElement(vTemp.elementAt(i+2)); //College Name
					vRetResult.addElement(vTemp.elementAt(i+3)); //d_index, '0' if none
					vRetResult.addElement(vTemp.elementAt(i+4)); //Department Name
					vRetResult.addElement(vTemp.elementAt(i+5)); //Employee Name
					vRetResult.addElement(vTemp.elementAt(i+6)); //ID Number
					vRetResult.addElement(vTemp.elementAt(i+7)); //PHIC ID
					vRetResult.addElement(vTemp.elementAt(i+8)); //Pag-ibig ID
					vRetResult.addElement(vTemp.elementAt(i+9)); //SSS ID
					vRetResult.addElement(dGross+"");//Gross Salary
					vRetResult.addElement(dPHICPS+""); //PHIC EE
					vRetResult.addElement(dPHICES+""); //PHIC ER
					vRetResult.addElement(dSSSPS+""); //SSS EE
					vRetResult.addElement(dSSSES+""); //SSS ER
					vRetResult.addElement(dPAGIBIGPS+""); //Pag-ibig EE
					vRetResult.addElement(dPAGIBIGES+""); //Pag-ibig ER
					
					
					// The sums restart at zero for the next user's run.
					dGross               = 0d;
					
					strUserIdx        = null;
					dPHICPS   		  = 0d;
					dPHICES           = 0d;
					dPAGIBIGPS        = 0d;
					dPAGIBIGES        = 0d;
					dSSSPS    = 0d;
					dSSSES                  = 0d;

				}
			}
		}
		catch (SQLException sqlE)
		{
			this.strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ")
					.append(strSQLQuery).toString();

			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, 
					"ReportPayroll", "PHICMonthlyPremium(..)");

			sqlE.printStackTrace();

			System.out.println(strSQLQuery);

			return null;
		} catch (Exception ex) {
			// Exceptions other than SQLException, such as a NumberFormatException from a
			// non-numeric amount, are only printed, and the method falls through to return the
			// rows built so far.
			ex.printStackTrace();
		}

		return vRetResult;
	}

	


    /**
     * Short form of PHICMonthlyPremium, not of PHICMonthlyPremiumNew.
     */
    public Vector PHICMonthlyPremium(DBOperation dbOP) {
        return PHICMonthlyPremium(dbOP, false);
    }

    /**
     * Lists PhilHealth premiums per employee for the month. Each row shows the salary in force at
     * month end and NH or SP marks, adjustments can be added, and the employer profile goes in at
     * index 0. Its main query also keeps employees who only have a PhilHealth adjustment.
     */
    public Vector PHICMonthlyPremiumNew(DBOperation dbOP, boolean bolTransmittal){
			//0 user_index, 1 c_index, 2 d_index, 3 id_number, 4 fname, 5 mname, 6 lname, 7 c_name, 8 d_name, 9 pt_ft,
			//10 salary, 11 philhealth_amt, 12 phic_es, 13 position, 14 gsis, 15 phic_no, 16 phic_bracket, 17 sss_no, 18 doe,
			//19 (NH or SP), 20 null
			//the employer profile is inserted at index 0 of the result
			java.sql.ResultSet rs  = null;
			java.sql.PreparedStatement pstSalary = null;
			Vector vRetResult = new Vector();

			WebInterface WI = new WebInterface(super.req);
			String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
			String strSQLQuery= null;
			String strCon = null;
			
			if(strJumpTo.compareTo("0") == 0)
				strJumpTo = "1";
		
			String strMonthOf = WI.fillTextValue("month_of");
			String strYearOf = WI.fillTextValue("year_of");
		
			// A missing month or year returns null without a message.
			if (strMonthOf.length() == 0 || strYearOf.length() == 0){
				return null;
			}
			
			// values below are put into SQL text, so only whole numbers are accepted
			if(!strMonthOf.matches("-?\\d+") || !strYearOf.matches("-?\\d+") ||
				!WI.fillTextValue("employer_index").matches("-?\\d+") ||
				(WI.fillTextValue("team_index").length() > 0 && !WI.fillTextValue("team_index").matches("-?\\d+"))){
				// The request is rejected before any table exists; team_index may be empty.
				strErrMsg = "Invalid parameter";
				return null;
			}
		
			String strEmpCatg = WI.fillTextValue("employee_category");
			String[] astrFieldName = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"};
			String[] astrFieldValue = {WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index")};
			
			if(strEmpCatg.length() == 0)
				strEmpCatg = "";
			else{
				if(strEmpCatg.equals("1"))
					strEmpCatg = " and teaching_staff = 1 ";
				else	
					strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";				
			}	
		
			// Reads print_page; it, transmittal or view_all sets the page size to 0.
			if(WI.fillTextValue("print_page").length() > 0 || bolTransmittal || WI.fillTextValue("view_all").length() > 0)
				this.defSearchSize = 0;
		
			boolean bolShowInternal = WI.fillTextValue("show_internal").equals("1");
			String strDtrManualTable = "pr_edtr_manual";
			String strSalaryTable = "pr_edtr_salary";
			if(bolShowInternal){
				strDtrManualTable = "pr_edtr_manual_temp";
				strSalaryTable = "pr_edtr_salary_temp";
			}
			
			String[] astrCon={"=","=","="};
			boolean[] abolIsString = {false,false,false};
			strCon = super.constructCondition(astrFieldName,astrFieldValue,astrCon,abolIsString);
			
			CreateTable CT = new CreateTable();
			// Per-user table: one row per user with summed period_rate, PhilHealth EE and ER for
			// the month, plus zero rows for users who have only a cont_type 2 adjustment.
			String strUserTable = CT.createUniqueTable(dbOP,
				" (u_index_ int, salary float, philhealth_amt float,  phic_es float)");
			if (strUserTable == null) {
				strErrMsg = "Error in Creating Temporary Table";
				return null;
			}
			// The main work table holds the report columns, including the optional PhilHealth
			// bracket.
			String strTempTable = CT.createUniqueTable(dbOP,
				" (user_index int, c_index int, d_index int, id_number nvarchar(32),  fname nvarchar(32), " +
				"mname nvarchar(32), lname nvarchar(32),  c_name nvarchar(128), d_name nvarchar(128), pt_ft tinyint,  " +
				"salary float, philhealth_amt float, phic_es float,  " +
				"position nvarchar(64), gsis nvarchar(32), phic_no nvarchar(32),  phic_bracket tinyint, sss_no nvarchar(32), doe smalldatetime)");
			if (strTempTable == null) {
				strErrMsg = "Error in Creating Temporary Table";
				return null;
			}
			
			try {
				
				String strEmployerIndex = WI.fillTextValue("employer_index");
				Vector vEmployer = null;
				vEmployer = operateOnEmployerProfile(dbOP,3,strEmployerIndex);					
				if(vEmployer == null || vEmployer.size() == 0){
					strErrMsg = "Employer profile not found";
					CT.dropUniqueTable(dbOP, strTempTable);
					return null;
				}
				
				// Include the PhilHealth bracket for print format 2
				String strBracket = ", null";
				String strGroupBracket = null;
				// Both strings change together, so the bracket is selected and also grouped; a
				// user with two brackets in the month then gives two rows. Otherwise null is
				// selected and nothing is added to the group by.
				if(WI.fillTextValue("print_page").length() > 0 && WI.fillTextValue("format").equals("2")){
					strBracket = ",phic_bracket";
					strGroupBracket = ", phic_bracket";
				}			
				
				// Per user salary, PhilHealth and PhilHealth Employer Share
				strSQLQuery = "insert into "+strUserTable+" select user_index, sum(period_rate), sum(philhealth_amt), sum(phic_es) "+
					" from "+strSalaryTable+" where is_valid = 1 "+
					" and exists(select manual_encoding_index from "+strDtrManualTable+
					"   join pr_edtr_sal_period on ("+strDtrManualTable+".sal_period_index = pr_edtr_sal_period.sal_period_index) "+
					"   where "+strSalaryTable+".manual_encoding_index = "+strDtrManualTable+".manual_encoding_index "+
					"   and month_of = "+strMonthOf+" and year_of = "+strYearOf+
					"   and "+strDtrManualTable+".is_del = 0) "+
					" group by "+strSalaryTable+".user_index ";
				
				// Fills the per-user sums for the month from the chosen salary and manual tables.
				if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0){
					throw new SQLException();
				}											
				
				// get those with PHIC adjustment
				strSQLQuery = "insert into "+strUserTable+" select user_index, 0, 0, 0  from pr_cont_adjustment "+
								" where month_of = "+strMonthOf+" and year_of = "+strYearOf+
								" and is_valid = 1 and cont_type = 2 "+
								" and not exists(select * from "+strUserTable+" where u_index_ = user_index)";
				// Adds zero rows for users with a valid cont_type 2 adjustment that are not yet in
				// the per-user table; the not-exists test avoids duplicates.
				if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0){
					throw new SQLException();
				}											
				
				// One row per employee for the month: summed period_rate as salary, PhilHealth EE
				// and ER, the employment type name as position, and the GSIS and PhilHealth ids.
				strSQLQuery = "insert into "+strTempTable+" select user_table.user_index, info_faculty_basic.c_index, info_faculty_basic.d_index, " +
					" id_number, user_table.fname, user_table.mname, lname, c_name, d_name, pt_ft, "+
					" sum(period_rate), sum(philhealth_amt), sum(phic_es), emp_type_name, gsis, "+
					" philhealth "+strBracket+", sss_number, doe from user_table "+
					" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
					" join hr_employment_type on(hr_employment_type.emp_type_index = info_faculty_basic.emp_type_index) "+ 
					" join "+strSalaryTable+" on (user_table.user_index = "+strSalaryTable+".user_index) "+
					" join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) "+
					" left join college on (info_faculty_basic.c_index = college.c_index) "+
					" left join department on (info_faculty_basic.d_index = department.d_index) "+ 
					" where user_table.is_valid = 1 and user_table.is_del = 0 "+strCon+strEmpCatg+
					" and exists(select * from "+strDtrManualTable+
					"   join pr_edtr_sal_period on ("+strDtrManualTable+".sal_period_index = pr_edtr_sal_period.sal_period_index) "+
					"   where "+strDtrManualTable+".is_del = 0 "+
					" and month_of = "+strMonthOf+"   and year_of = "+strYearOf+
					"   and "+strDtrManualTable+".manual_encoding_index = "+strSalaryTable+".manual_encoding_index) ";
				
				// Without inc_resigned, employees whose expire_date is before today are dropped.
				if(WI.fillTextValue("inc_resigned").length() == 0)
					strSQLQuery += " and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"')";
					
				// team_index was checked as a whole number at the top, so it is written unquoted.
				if(WI.fillTextValue("team_index").length() > 0)
					strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
								"    and member_index = user_table.user_index "+
								"    and team_index = "+WI.fillTextValue("team_index")+" )";
					
				// The group by tail gets the bracket column only in print format 2, matching the
				// select.
				strSQLQuery += " group by user_table.user_index, id_number, info_faculty_basic.c_index,  info_faculty_basic.d_index, " +
					"user_table.fname, user_table.mname, lname,  c_name, d_name, pt_ft, emp_type_name, gsis, philhealth, sss_number, "+
					"doe " +WI.getStrValue(strGroupBracket);
				
				if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0){
					throw new SQLException();
				}
				
				strSQLQuery = "update "+strTempTable+" set d_name = null, d_index = 0 where c_index > 0";
				if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0){
					throw new SQLException();
				}
				strSQLQuery = "update "+strTempTable+" set c_index = 0 where c_index is null";
				if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0){
					throw new SQLException();
				}				
				
				// doe is column 19 of the select counting from 1.
				int[] iDateIndex = {19};
				strSQLQuery = "select user_index, c_index, d_index, id_number, fname, mname, lname,  c_name, d_name, pt_ft, "+
					" salary, philhealth_amt, phic_es, position,  gsis, phic_no, phic_bracket, sss_no, doe, null, null from "+strTempTable;
				
				
				// A row is kept when the PhilHealth EE or ER is positive, or when a valid
				// cont_type 2 adjustment exists for the month.
				strSQLQuery += " where (philhealth_amt > 0 or phic_es > 0 or exists(select * from pr_cont_adjustment "+
										"   where month_of = "+strMonthOf+" and year_of = "+strYearOf+
										"   and "+strTempTable+".user_index = pr_cont_adjustment.user_index "+
										"   and is_valid = 1 and cont_type = 2)) ";
				if(((String)vEmployer.elementAt(1)).equals("1")){
					strSQLQuery += " and not exists(select * from pr_employer_mapping "+
									"     where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
									"     and pr_employer_mapping.d_index = "+strTempTable+".d_index "+
									" and employer_index <> "+strEmployerIndex+")";
				}
				else{
					strSQLQuery += " and exists(select * from pr_employer_mapping "+
									"     where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
									"     and pr_employer_mapping.d_index = "+strTempTable+".d_index "+
									" and employer_index = "+strEmployerIndex+")";
				}
				strSQLQuery += " order by lname, fname, user_index";
				
				
				// Twenty-one values per row: nineteen columns, then two nulls; index 19 receives
				// NH or SP.
				vRetResult = executeQuery(strSQLQuery, 21,dbOP, strJumpTo, this.defSearchSize, iDateIndex);
				
				if(vRetResult == null || vRetResult.size() == 0){
					strErrMsg = "No Records found";
					CT.dropUniqueTable(dbOP, strTempTable);			
					return null;
				}
				
				// The 28 is replaced by the real month length a few lines below.
				int iEOM = 28;
				Calendar calTemp = Calendar.getInstance();
				//fill - New Hired/Separated
				java.util.Vector vNewEmpCont = new java.util.Vector();
				java.util.Vector vExpired = new java.util.Vector();
				
				// month_of is 0-based; setting DATE to 1 first keeps today's day from rolling the
				// month over.
				int iMonthOf = Integer.parseInt(strMonthOf);
				calTemp.set(Calendar.DATE, 1);
				calTemp.set(Calendar.MONTH, iMonthOf);
				calTemp.set(Calendar.YEAR, Integer.parseInt(strYearOf));				
				iEOM = calTemp.getActualMaximum(Calendar.DAY_OF_MONTH);
				// Date strings use the calendar month, month_of + 1, and span the whole month.
				String strDateFrom = strYearOf+"-"+(iMonthOf+1)+"-01";
				String strDateTo =  strYearOf+"-"+(iMonthOf+1)+"-"+iEOM;

				
				int iIndexOf = 0;
				Long lIndex = null;
				
				//new hires of the month
				strSQLQuery = "select user_index from pr_cont_status where month_of = " + strMonthOf +" and year_of = "+strYearOf+" and cont_type = 2";
				// Users with a cont_type 2 status row for the month; they get NH.
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vNewEmpCont.addElement(new Long(rs.getLong(1)));
				}
				rs.close();
				
				// Undeleted users whose expire_date falls in the month; they get SP if they are
				// not already NH.
				strSQLQuery = "select user_index from user_table where expire_date >= '"+strDateFrom+"' and expire_date <= '"+strDateTo+"' and is_del = 0";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vExpired.addElement(new Long(rs.getLong(1)));
				}
				rs.close();
				
				// for PHIC Adjustment
				Vector vAdjustments = new Vector();
				double dTemp  = 0d;
				double dNewTotal = 0d;
				double dEEAdj = 0d;
				double dERAdj = 0d;
				// Records hold five entries each; here EE goes to index 11 and ER to index 12, and
				// the EC entry and the bracket are discarded.
				if (WI.fillTextValue("show_adjusted").length() > 0)
				{
					strSQLQuery = "select user_index, adjustment_amt, adj_er_amt, adj_ec_amt, adj_bracket "+
									" from pr_cont_adjustment "+
									" where month_of = "+strMonthOf+" and year_of = "+strYearOf+" and is_valid = 1 and cont_type = 2 "+
									" and exists(select * from "+strTempTable+"   where "+strTempTable+".user_index = pr_cont_adjustment.user_index"+
									")";
					rs = dbOP.executeQuery(strSQLQuery);
					while(rs.next()){
						vAdjustments.addElement(new Long(rs.getLong(1)));
						vAdjustments.addElement(Double.toString(rs.getDouble(2)));//PHIC EE
						vAdjustments.addElement(Double.toString(rs.getDouble(3)));//PHIC ER
						vAdjustments.addElement(Double.toString(rs.getDouble(4)));//PHIC EC
						vAdjustments.addElement(rs.getString(5));//New PhilHealth Bracket
					}
					rs.close();
				}				
				
				// monthly salary effective at the end of the month
				strSQLQuery = "select salary_amt from pr_salary_main  where ((validity_date_fr <='"+strDateTo+"' and validity_date_to is null) "+
								"  or (validity_date_fr <='"+strDateTo+"' and validity_date_to >='"+strDateTo+"')) "+
								" and user_index = ? and is_del = 0 order by validity_date_fr desc ";
				// Picks the salary record in force on the last day of the month: one that started
				// on or before that day and is open-ended or ends on or after it. Rows are ordered
				// newest start first, and only the first is read.
				pstSalary = dbOP.getPreparedStatement(strSQLQuery);
				
				for(int i = 0; i < vRetResult.size(); i+=21){
					//get Salary
					pstSalary.setString(1, (String)vRetResult.elementAt(i));
					rs = pstSalary.executeQuery();
					// A positive salary replaces the summed period_rate at index 10. Zero or no
					// record keeps the sum.
					if(rs.next() && rs.getDouble(1) > 0d){
						vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), 2), i + 10);
					}
					rs.close();
					
					lIndex =  new Long((String)vRetResult.elementAt(i));
					iIndexOf = vNewEmpCont.indexOf(lIndex);
					// NH takes precedence over SP; a user who is both only gets NH.
					if(iIndexOf != -1){
						vRetResult.setElementAt("NH", i + 19);
					}else{
						iIndexOf = vExpired.indexOf(lIndex);
						if(iIndexOf != -1){
							vRetResult.setElementAt("SP", i + 19);
						}
					}
					
					//get PHIC Adjustment
					dNewTotal = 0d;
					dEEAdj = 0d;
					dERAdj = 0d;
					iIndexOf = vAdjustments.indexOf(lIndex);
					// A found adjustment is consumed and added to PhilHealth EE at index 11 and ER
					// at index 12, each formatted to two decimals.
					if(iIndexOf != -1){
						vAdjustments.remove(iIndexOf);
						
						dEEAdj = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
						dERAdj = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
						//EC
						vAdjustments.remove(iIndexOf);	
						//Bracket
						vAdjustments.remove(iIndexOf);	
												
						dTemp = Double.parseDouble((String)vRetResult.elementAt(i + 11));
						dNewTotal = dTemp + dEEAdj;
						vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal, 2), i + 11);						
						
						dTemp = Double.parseDouble((String)vRetResult.elementAt(i + 12));
						dNewTotal = dTemp + dERAdj;
						vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal, 2), i + 12);						
					}					
					
				}
				
				// The employer profile is inserted at index 0 after all the row work.
				vRetResult.insertElementAt(vEmployer, 0);
			}
			catch (SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,
					"ReportPayroll", "PHICMonthlyPremium(..)");
					sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			CT.dropUniqueTable(dbOP, strTempTable);			
			return vRetResult;
		}



	/**
	 * Lists the monthly PHIC premium of the employees under the selected employer,
	 * with the employer profile inserted at index 0 of the result.
	*/
	public Vector PHICMonthlyPremium(DBOperation dbOP, boolean bolTransmittal) {
		// Lists PhilHealth premiums per employee for a month or salary period, with the salary in
		// force at month end and NH or SP marks, optionally adding adjustments, and puts the
		// employer profile at index 0.
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);

		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");

		String strSQLQuery = null;
		String strCon = null;
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";

		String strMonthOf = WI.fillTextValue("month_of");
		String strYearOf  = WI.fillTextValue("year_of");
		// A missing month or year returns null without setting strErrMsg.
		if(strMonthOf.length() == 0 || strYearOf.length() == 0) return null;
		// Calendar month number, month_of + 1, used in the date strings below.
		int iMonthOf  = Integer.parseInt(strMonthOf) + 1;
		boolean isMonthly   = WI.fillTextValue("is_monthly").equals("1");

		int iEOM = 0;

		//find how many days in that month to search.
		Calendar calTemp = Calendar.getInstance();
		// The day is set to 1 before month and year so that the month length comes from the chosen
		// month.
		calTemp.set(Calendar.DATE, 1);

		calTemp.set(Calendar.MONTH, Integer.parseInt(strMonthOf));
		calTemp.set(Calendar.YEAR, Integer.parseInt(strYearOf));

		iEOM = calTemp.getActualMaximum(Calendar.DATE);
		String strStartDate = strYearOf+"-"+Integer.toString(iMonthOf)+"-"+"01";
		String strEndDate = strYearOf+"-"+Integer.toString(iMonthOf)+"-"+Integer.toString(iEOM);
		String strExtraCond =" and (date_payment between '"+strStartDate+"' and '"+strEndDate+"')";

		String strEmpCatg = WI.fillTextValue("employee_category");
		String[] astrFieldName = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index")};

		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else
		if(strEmpCatg.equals("1") )
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";

		// Reads print_page; it, transmittal or view_all sets the page size to 0.
		if(WI.fillTextValue("print_page").length() > 0 || bolTransmittal ||
			WI.fillTextValue("view_all").length() > 0)
			this.defSearchSize = 0;//display all.

		boolean bolShowInternal = WI.fillTextValue("show_internal").equals("1");
		String strDtrManualTable = "pr_edtr_manual";
		String strSalaryTable    = "pr_edtr_salary";
		if (bolShowInternal){
			strDtrManualTable = "pr_edtr_manual_temp";
			strSalaryTable    = "pr_edtr_salary_temp";
		}

		String[] astrCon = {"=", "=", "="};
		boolean[] abolIsString = {false, false, false};
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

		//temporary table required.
		CreateTable CT = new CreateTable();
		// The same columns as the PhilHealth work table of PHICMonthlyPremiumNew.
		String strTempTable = CT.createUniqueTable(dbOP,
			" (user_index int, c_index int, d_index int, id_number nvarchar(32),  "+
			" fname nvarchar(32), mname nvarchar(32), lname nvarchar(32),  "+
			" c_name nvarchar(128), d_name nvarchar(128), pt_ft tinyint,  "+
			"salary float, philhealth_amt float, phic_es float,  position nvarchar(64), "+
			"gsis nvarchar(32), phic_no nvarchar(32),  phic_bracket tinyint, "+
			"sss_no nvarchar(32), doe smalldatetime)");
		if(strTempTable == null) {
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}


		try {

			String strEmployerIndex = WI.fillTextValue("employer_index");
			Vector vEmployer = null;
			vEmployer = operateOnEmployerProfile(dbOP, 3,strEmployerIndex);
			if(vEmployer == null || vEmployer.size() ==0) {
				strErrMsg = "Employer profile not found";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}


			//copy the employee data and the summed salary and PHIC amounts into the temporary table.
			String strBracket = ", null";
			String strGroupBracket = null;
			// The bracket is selected and grouped only for print format 2, so a user with two
			// brackets in the month gives two rows in that format.
			if(WI.fillTextValue("print_page").length() > 0 && WI.fillTextValue("format").equals("2")) {
				strBracket = ",phic_bracket";
				strGroupBracket  = ", phic_bracket";
			}
			// One row per employee: summed period_rate as salary, PhilHealth EE and ER, the
			// employment type name as position, and the ids, read from pr_edtr_manual and
			// pr_edtr_salary.
			strSQLQuery = " insert into "+strTempTable+" select "+
				" user_table.user_index, info_faculty_basic.c_index, info_faculty_basic.d_index, "+
				" id_number, user_table.fname, user_table.mname, lname, c_name, d_name, pt_ft, "+
				" sum(period_rate), sum(philhealth_amt), sum(phic_es), emp_type_name, gsis, "+
				" philhealth "+strBracket+", sss_number, doe "+
				" from user_table "+
				" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
				" join hr_employment_type on(hr_employment_type.emp_type_index = info_faculty_basic.emp_type_index) "+
				" join pr_edtr_manual on user_table.user_index=pr_edtr_manual.user_index "+
				" join pr_edtr_salary on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
				" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index)  "+ 

				" join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) "+
				" left join college on (info_faculty_basic.c_index = college.c_index) "+
				" left join department on (info_faculty_basic.d_index = department.d_index) "+
				
				" where user_table.is_valid = 1 "+
				" and user_table.is_del = 0 ";
			// Monthly mode writes month and year unquoted; period mode quotes sal_period_index
			// with doubled quotes.
			if(isMonthly)
				strSQLQuery += " and month_of = "+strMonthOf+" and year_of = "+strYearOf;
			else 
				strSQLQuery +=" and pr_edtr_manual.sal_period_index = '"+strSalPeriodIndex.replace("'", "''")+"' ";
			strSQLQuery += strCon + strEmpCatg;
			if(WI.fillTextValue("inc_resigned").length() == 0)
				strSQLQuery += " and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"')";
			// team_index is quoted with doubled quotes rather than checked as a number.
			if(WI.fillTextValue("team_index").length() > 0) {
				strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
					" and member_index = user_table.user_index "+
					" and team_index = '"+WI.fillTextValue("team_index").replace("'", "''")+"' )";
			}
			strSQLQuery += " group by user_table.user_index, id_number, info_faculty_basic.c_index, "+
				" info_faculty_basic.d_index, user_table.fname, user_table.mname, lname, "+
				" c_name, d_name, pt_ft, emp_type_name, gsis, philhealth, sss_number, doe "+WI.getStrValue(strGroupBracket);

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			strSQLQuery = "update "+strTempTable+" set d_name = null, d_index = 0 where c_index > 0";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			strSQLQuery = "update "+strTempTable+" set c_index = 0 where c_index is null";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			// doe is column 19 counting from 1.
			int[] iDateIndex = {19};
			// Unlike PHICMonthlyPremiumNew, only rows with a positive PhilHealth EE or ER are
			// kept; an adjustment alone does not bring a row in.
			strSQLQuery = "select user_index, c_index, d_index, id_number, fname, mname, lname, "+
				" c_name, d_name, pt_ft, salary, philhealth_amt, phic_es, position, "+
				" gsis, phic_no, phic_bracket, sss_no, doe, null, null from "+
				strTempTable+" where (philhealth_amt > 0 or phic_es > 0) ";
			if(((String)vEmployer.elementAt(1)).equals("1")){
				strSQLQuery += " and not exists(select * from pr_employer_mapping "+
					"     where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
					"     and pr_employer_mapping.d_index = "+strTempTable+".d_index "+
					" and employer_index <> '"+strEmployerIndex.replace("'", "''")+"')";
			}
			else{
				strSQLQuery += " and exists(select * from pr_employer_mapping "+
					"     where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
					"     and pr_employer_mapping.d_index = "+strTempTable+".d_index "+
					" and employer_index = '"+strEmployerIndex.replace("'", "''")+"')";
			}
			// by_dept=1 orders by college and department name first; both orders end with
			// user_index.
			if(WI.fillTextValue("by_dept").equals("1") )
				strSQLQuery += " order by c_name, d_name, lname, fname, user_index ";
			else
				strSQLQuery += " order by lname, fname, user_index ";

			vRetResult = this.executeQuery(strSQLQuery,21,dbOP, strJumpTo, this.defSearchSize, iDateIndex);
			if(vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No Records found";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			// Recomputes the month length with month_of back in 0-based form for the Calendar.
			iEOM = 28;
			calTemp = Calendar.getInstance();
			ResultSet rs = null;

			iMonthOf = Integer.parseInt(strMonthOf);
			calTemp.set(Calendar.DATE, 1);
			calTemp.set(Calendar.MONTH, iMonthOf);
			calTemp.set(Calendar.YEAR, Integer.parseInt(strYearOf));

			iEOM = calTemp.getActualMaximum(Calendar.DATE);
			String strDateFrom = strYearOf+"-"+(iMonthOf +1)+"-01";
			String strDateTo   = strYearOf+"-"+(iMonthOf +1)+"-"+iEOM;
			int iIndexOf = 0;
			Long lIndex = null;
			Vector vNewEmpCont = new Vector();
			//employees marked as new hires (NH) for the month.
			strSQLQuery = "select user_index from pr_cont_status where month_of = "+strMonthOf+" and year_of = "+strYearOf+
							" and cont_type = 2";
			// Users with a cont_type 2 status row for the month, marked NH below.
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())
				vNewEmpCont.addElement(new Long(rs.getLong(1)));
			rs.close();
			

			Vector vExpired = new Vector();
			// Undeleted users whose expire_date falls in the month, marked SP unless already NH.
			strSQLQuery = "select user_index from user_table where expire_date >= '"+strDateFrom+"' and expire_date <= '"+strDateTo+"' and is_del = 0";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())
				vExpired.addElement(new Long(rs.getLong(1)));
			rs.close();
			
			Vector vAdjustments = new Vector();
			double dTemp = 0d;
			double dNewTotal= 0d;
			double dEEAdj = 0d;
			double dERAdj = 0d;
			
			// Adjustments are read only with show_adjusted, five entries per record.
			if(WI.fillTextValue("show_adjusted").length() > 0) {
				strSQLQuery = "select user_index, adjustment_amt, adj_er_amt, adj_ec_amt, adj_bracket "+
							 " from pr_cont_adjustment "+
							 " where month_of = "+strMonthOf+" and year_of = "+strYearOf+" and is_valid = 1 and cont_type = 2 "+
							 " and exists(select * from "+strTempTable+"   where "+strTempTable+".user_index = pr_cont_adjustment.user_index)";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					vAdjustments.addElement(new Long(rs.getLong(1)));
					vAdjustments.addElement(Double.toString(rs.getDouble(2)));
					vAdjustments.addElement(Double.toString(rs.getDouble(3)));
					vAdjustments.addElement(Double.toString(rs.getDouble(4)));
					vAdjustments.addElement(rs.getString(5));
				}
				rs.close();
			}

			PreparedStatement pstSalary = null;
			strSQLQuery = "select salary_amt from pr_salary_main "+
				" where ((validity_date_fr <='"+strDateTo+"' and validity_date_to is null) "+
				"  or (validity_date_fr <='"+strDateTo+"' and validity_date_to >='"+strDateTo+"')) "+
				" and user_index = ? and is_del = 0 order by validity_date_fr desc ";
			// Salary record in force on the last day of the month, newest start first; only the
			// first row is read.
			pstSalary = dbOP.getPreparedStatement(strSQLQuery);
			for(int i = 0; i < vRetResult.size(); i += 21) {
				//get salary here.
				pstSalary.setString(1, (String)vRetResult.elementAt(i));
				rs = pstSalary.executeQuery();
				// A positive salary replaces the summed period_rate at index 10.
				if(rs.next() && rs.getDouble(1) > 0) {
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), 10+i);
				}
				rs.close();

				lIndex = new Long((String)vRetResult.elementAt(i));

				// NH is checked first, so SP is only set for users without a new-contribution row.
				iIndexOf = vNewEmpCont.indexOf(lIndex);
				if(iIndexOf != -1) 
					vRetResult.setElementAt("NH", 19+i);
				else {
					iIndexOf = vExpired.indexOf(lIndex);
					if(iIndexOf != -1) 
						vRetResult.setElementAt("SP", 19+i);
				}

				dNewTotal = 0d;
				dEEAdj = 0d;
				dERAdj = 0d;				
				// vAdjustments was filled only under the same condition, so without show_adjusted
				// no amount changes.
				if(WI.fillTextValue("show_adjusted").length() > 0) {
					iIndexOf = vAdjustments.indexOf(lIndex);
					if(iIndexOf != -1) {
						vAdjustments.remove(iIndexOf);
						dEEAdj = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
						dERAdj = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
						vAdjustments.remove(iIndexOf);
						vAdjustments.remove(iIndexOf);
						
						dTemp = Double.parseDouble((String)vRetResult.elementAt(11+i));
						dNewTotal = dTemp + dEEAdj;
						vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal,2), 11+i);
						
						dTemp = Double.parseDouble((String)vRetResult.elementAt(12+i));
						dNewTotal = dTemp + dERAdj;
						vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal,2), 12+i);
					}
				}
			}
			// The employer profile is inserted at index 0 once the rows are final.
			vRetResult.insertElementAt(vEmployer,0); 
		}
		catch(SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll", "PHICMonthlyPremium(..)");
		  sqlE.printStackTrace();
		  System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strTempTable);

			return null;
		}

		CT.dropUniqueTable(dbOP, strTempTable);
		
		return vRetResult;
	}



/**
 * Lists each employee's withheld tax for the month split into two halves, one row per half with
 * tax, keeps the chosen employer's offices, and puts the employer profile at index 0.
 */
public Vector WithholdingTaxCompensation(DBOperation dbOP)
	{
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strSQLQuery = null;String strCon = null; // condition
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";// default
		String strEmpCatg = WI.fillTextValue("employee_category");
		String strMonthOf = WI.fillTextValue("month_of");
		String strYearOf = WI.fillTextValue("year_of");
	
		String[] astrFieldName = 
			{
				"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX",
				"month_of", "year_of"
			};
			
		String[] astrFieldValue = 
			{
				WI.fillTextValue("pt_ft"),WI.fillTextValue("c_index"),WI.fillTextValue("d_index"),
				strMonthOf, strYearOf
			};
			// period_to, column 8 counting from 1, is the only date column.
			int[] aiDateIndex = {8}; // ON TYPE = DATE
		// condition on employee category
		if(strEmpCatg.length() == 0)
		 	strEmpCatg = "";
		else if(strEmpCatg.equals("1"))
		 	strEmpCatg = " and teaching_staff = 1 ";
		else
		 	strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		// The field changes for later calls, but this method passes a literal 0 to executeQuery.
		if(WI.fillTextValue("print_page").length() > 0) 
			defSearchSize = 0;
		// Five equality filters, month and year included, so the salary period of the month comes
		// from constructCondition.
		String[] astrCon= {"=","=","=","=","="};boolean[] abolIsString = {false,false,false,false,false};
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon,abolIsString);
		
		CreateTable CT = new CreateTable();
		
		// period_to holds the label date of the half each row belongs to, not a real period end.
		String strTempTable =
			CT.createUniqueTable(dbOP, " (user_index int, fname nvarchar(32), mname nvarchar(32), lname "
				+ "nvarchar(32),  tax_deduction float, tin nvarchar(32), id_number nvarchar(32),  "
				+ "c_index int, d_index int, period_to smalldatetime)");
			
		if(strTempTable == null){
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}

		try {
			// get employer profile here
			String strEmployerIndex = WI.fillTextValue("employer_index");
			// values written straight into the SQL text must be numeric
			if(!strEmployerIndex.matches("-?\\d*") || !strYearOf.matches("-?\\d*")
					|| !WI.fillTextValue("team_index").matches("-?\\d*")
					|| !strMonthOf.matches("-?\\d+") || !WI.fillTextValue("pt_ft").matches("-?\\d*")
					|| !WI.fillTextValue("c_index").matches("-?\\d*")
					|| !WI.fillTextValue("d_index").matches("-?\\d*")) {
				// A blank month is refused; the other fields may be left blank.
				strErrMsg = "Invalid search parameter";
				// The work table already exists at this point, so it is dropped before returning.
				CT.dropUniqueTable(dbOP,strTempTable);
				return null;
			}
			Vector vEmployer = null;
			// Action 3 returns the employer row whose is_default chooses the mapping rule.
			vEmployer = operateOnEmployerProfile(dbOP, 3, strEmployerIndex);
			if(vEmployer == null || vEmployer.size() == 0) {
				strErrMsg = "Employer profile not found";
				CT.dropUniqueTable(dbOP,strTempTable);
				return null;
			}
			
			// First-half label: the 15th of the chosen month as a quoted SQL date. Example:
			// month_of 2 gives 'year-3-15'. The insert below sums tax from periods ending on or
			// before that day.
			String strDate = new StringBuffer().append("'").append(strYearOf).append("-").append(Integer.parseInt(strMonthOf)+1).append("-15' ").toString();
			// Sums tax_deduction per employee over the month's periods that end on or before the
			// 15th with a positive tax, and stores the 15th as period_to.
			strSQLQuery =
				new StringBuffer().append( "insert into ").append(strTempTable).append( " select user_table.user_index, user_table.fname, user_table.mname, ")
				.append( " lname, sum(tax_deduction), tin, id_number, info_faculty_basic.c_index, ")
				.append( " info_faculty_basic.d_index, ").append(strDate).append( " from user_table ")
				.append( " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
				.append( " join pr_edtr_manual on (user_table.user_index = pr_edtr_manual.user_index) ")
				.append( " join user_status on (user_status.status_index = user_table.current_status) ")
				.append( " join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = ")
				.append( "pr_edtr_salary.manual_encoding_index) ")
				.append( " join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) ")
				.append( " join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) ")
				.append( " where user_table.is_valid = 1 and user_table.is_del = 0 ")
				.append( " and pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0 ")
				.append( " and tax_deduction > 0 and period_to <= ").append(strDate)
				.append(strCon).append(strEmpCatg).toString();
			if(WI.fillTextValue("inc_resigned").length() == 0) {
				strSQLQuery =  
				new StringBuffer().append( strSQLQuery).append( " and (expire_date is null or expire_date >= '")
				.append(WI.getTodaysDate()).append( "') ").toString();
			} 
			// Grouping by employee and office fields only gives one first-half row per employee.
			strSQLQuery = new StringBuffer().append(strSQLQuery).append( " group by user_table.user_index, user_table.fname, ")
				.append( "user_table.mname, lname,  tin, id_number, info_faculty_basic.c_index, info_faculty_basic.d_index").toString();
			// get the data for the first half of the month
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
				throw new SQLException();
			
			// get the data of the information for the second half of the month
			// period +1, 16, SQL
			strDate = new StringBuffer().append("'").append(strYearOf).append("-").append(Integer.parseInt(strMonthOf)+1).append("-16' ").toString();
			// Second half: periods ending on or after the 16th, labelled with the 16th. An
			// employee taxed in both halves gets two rows, which the final order by period_to
			// keeps in sequence.
			strSQLQuery =
				new StringBuffer().append( "insert into ").append(strTempTable).append( " select user_table.user_index, user_table.fname, user_table.mname, lname, ")
				.append( " sum(tax_deduction), tin, id_number, info_faculty_basic.c_index, ")
				.append( " info_faculty_basic.d_index, ").append(strDate).append( " from user_table ")
				.append( " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
				.append( " join pr_edtr_manual on (user_table.user_index = pr_edtr_manual.user_index) ")
				.append( " join user_status on (user_status.status_index = user_table.current_status) ")
				.append( " join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) ")
				.append( " join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) ")
				.append( " join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) ")
				.append( " where user_table.is_valid = 1 and user_table.is_del = 0 ")
				.append( " and pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0 ")
				.append( " and tax_deduction > 0 and period_to >= ").append(strDate)
				.append(strCon).append(strEmpCatg).toString();
			if(WI.fillTextValue("inc_resigned").length() == 0) {
				strSQLQuery =  
				new StringBuffer().append( strSQLQuery).append( " and (expire_date is null or expire_date >= '")
				.append(WI.getTodaysDate()).append( "') ").toString();
			} 
			strSQLQuery =
				new StringBuffer().append( strSQLQuery).append( " group by user_table.user_index, user_table.fname, user_table.mname, lname, ")
				.append( " tin, id_number, info_faculty_basic.c_index, info_faculty_basic.d_index").toString();
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
				throw new SQLException();
			
			// This table has no department name; college rows map as (c_index, 0).
			strSQLQuery =
				new StringBuffer().append( "update ").append(strTempTable).append( " set d_index = 0 where c_index > 0").toString();
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
				throw new SQLException();

			strSQLQuery =
				new StringBuffer().append( "update ").append(strTempTable).append( " set c_index = 0 where c_index is null").toString();
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
				throw new SQLException();
			
			strSQLQuery =
				new StringBuffer().append( "select user_index, fname, mname, lname, tax_deduction, tin, id_number, period_to  from ")
					.append(strTempTable).toString();
			// Apply Employer
			if(((String)vEmployer.elementAt(1)).equals("1")){
				// A default employer keeps offices mapped to no other employer; any other employer
				// keeps only its own mapped offices. The employer index was checked as digits
				// above.
				strSQLQuery =
					new StringBuffer().append( strSQLQuery).append( " where not exists(select * from pr_employer_mapping")
					.append( "      where pr_employer_mapping.c_index = ").append(strTempTable).append( ".c_index ")
					.append( "      and pr_employer_mapping.d_index = ").append(strTempTable).append( ".d_index ")
					.append( " and employer_index <> ")
					.append( strEmployerIndex).append( ")").toString();
			}else{
			strSQLQuery =
				new StringBuffer().append( strSQLQuery).append( " where exists(select * from pr_employer_mapping")
				.append( "      where pr_employer_mapping.c_index = ").append(strTempTable).append( ".c_index ")
				.append( "      and pr_employer_mapping.d_index = ").append(strTempTable).append( ".d_index ")
				.append( " and employer_index = ")
				.append( strEmployerIndex).append( ")").toString();
			}
			// put a condition for team
			if(WI.fillTextValue("team_index").length() > 0)
				strSQLQuery = new StringBuffer().append( strSQLQuery).append( " and exists(select * from ac_tun_team_member where is_valid = 1 ")
				  .append( "    and member_index = user_index ").append( "    and team_index = ")
				  .append( WI.fillTextValue("team_index")).append( " )").toString();
			// The team filter, when present, was added just above and compares member_index with
			// the work table's user_index.
			strSQLQuery = new StringBuffer().append( strSQLQuery).append( " order by lname, fname, period_to").toString();
			//applying pagination
			vRetResult = executeQuery(strSQLQuery, 8, dbOP,strJumpTo,0,aiDateIndex);
			// Eight values per row, read with page size 0 whatever defSearchSize holds.
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No Records found";
				CT.dropUniqueTable(dbOP,strTempTable);
				return null;
			}
			// The employer profile goes in at index 0.
			vRetResult.insertElementAt(vEmployer, 0);
		}catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer().append( "Error in sql Query : ").append( strSQLQuery).toString();
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "PRRemittance",
				"WithholdingTaxCompensation(..)");

			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP,strTempTable);
			return null;
		}
		CT.dropUniqueTable(dbOP,strTempTable);
		return vRetResult;
	}


	/**
	 * The same two-half tax report as WithholdingTaxCompensation, with the department name kept in
	 * each row as a ninth value.
	 */
	public Vector getWithholdingTaxCompensation(DBOperation dbOP)
	{
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strSQLQuery = null;String strCon = null; // condition
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";// default
		String strEmpCatg = WI.fillTextValue("employee_category");
		String strMonthOf = WI.fillTextValue("month_of");
		String strYearOf = WI.fillTextValue("year_of");
	
		String[] astrFieldName = 
			{
				"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX",
				"month_of", "year_of"
			};
			
		String[] astrFieldValue = 
			{
				WI.fillTextValue("pt_ft"),WI.fillTextValue("c_index"),WI.fillTextValue("d_index"),
				strMonthOf, strYearOf
			};
			int[] aiDateIndex = {8}; // ON TYPE = DATE
		// condition on employee category
		if(strEmpCatg.length() == 0)
		 	strEmpCatg = "";
		else if(strEmpCatg.equals("1"))
		 	strEmpCatg = " and teaching_staff = 1 ";
		else
		 	strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		if(WI.fillTextValue("print_page").length() > 0) 
			defSearchSize = 0;
		String[] astrCon= {"=","=","=","=","="};boolean[] abolIsString = {false,false,false,false,false};
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon,abolIsString);
		
		CreateTable CT = new CreateTable();
		
		// Adds d_name so that the department name survives the office normalisation.
		String strTempTable =
			CT.createUniqueTable(dbOP, " (user_index int, fname nvarchar(32), mname nvarchar(32), lname "
				+ "nvarchar(32),  tax_deduction float, tin nvarchar(32), id_number nvarchar(32),  "
				+ "c_index int, d_index int, period_to smalldatetime, d_name nvarchar(128))");
			
		if(strTempTable == null){
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}

		try {
			// get employer profile here
			String strEmployerIndex = WI.fillTextValue("employer_index");
			// values written straight into the SQL text must be numeric
			if(!strEmployerIndex.matches("-?\\d*") || !strYearOf.matches("-?\\d*")
					|| !WI.fillTextValue("team_index").matches("-?\\d*")
					|| !strMonthOf.matches("-?\\d+") || !WI.fillTextValue("pt_ft").matches("-?\\d*")
					|| !WI.fillTextValue("c_index").matches("-?\\d*")
					|| !WI.fillTextValue("d_index").matches("-?\\d*")) {
				// A blank month is refused; the other fields may be left blank.
				strErrMsg = "Invalid search parameter";
				CT.dropUniqueTable(dbOP,strTempTable);
				return null;
			}
			Vector vEmployer = null;
			vEmployer = operateOnEmployerProfile(dbOP, 3, strEmployerIndex);
			if(vEmployer == null || vEmployer.size() == 0) {
				strErrMsg = "Employer profile not found";
				CT.dropUniqueTable(dbOP,strTempTable);
				return null;
			}
			
			// The 15th of the chosen month, quoted, labels the first-half rows.
			String strDate = new StringBuffer().append("'").append(strYearOf).append("-").append(Integer.parseInt(strMonthOf)+1).append("-15' ").toString();
			// First-half sum per employee; the department name comes through a left join, so
			// employees without a department still appear, with a null name.
			strSQLQuery =
				new StringBuffer().append( "insert into ").append(strTempTable).append( " select user_table.user_index, user_table.fname, user_table.mname, ")
				.append( " lname, sum(tax_deduction), tin, id_number, info_faculty_basic.c_index, ")
				.append( " info_faculty_basic.d_index, ").append(strDate).append( ", department.d_name ")
				.append( " from user_table ")
				.append( " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
				.append( " left join department on (department.d_index=info_faculty_basic.d_index)")
				.append( " join pr_edtr_manual on (user_table.user_index = pr_edtr_manual.user_index) ")
				.append( " join user_status on (user_status.status_index = user_table.current_status) ")
				.append( " join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = ")
				.append( "pr_edtr_salary.manual_encoding_index) ")
				.append( " join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) ")
				.append( " join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) ")
				.append( " where user_table.is_valid = 1 and user_table.is_del = 0 ")
				.append( " and pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0 ")
				.append( " and tax_deduction > 0 and period_to <= ").append(strDate)
				.append(strCon).append(strEmpCatg).toString();
			if(WI.fillTextValue("inc_resigned").length() == 0) {
				strSQLQuery =  
				new StringBuffer().append( strSQLQuery).append( " and (expire_date is null or expire_date >= '")
				.append(WI.getTodaysDate()).append( "') ").toString();
			} 
			// department.d_name joins the group by because it is now selected.
			strSQLQuery = new StringBuffer().append(strSQLQuery).append( " group by user_table.user_index, user_table.fname, ")
				.append( "user_table.mname, lname,  tin, id_number, info_faculty_basic.c_index, info_faculty_basic.d_index, department.d_name").toString();
			// get the data for the first half of the month
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
				throw new SQLException();
			
			// get the data of the information for the second half of the month
			// period +1, 16, SQL
			strDate = new StringBuffer().append("'").append(strYearOf).append("-").append(Integer.parseInt(strMonthOf)+1).append("-16' ").toString();
			// Second half: periods ending on or after the 16th, labelled with the 16th.
			strSQLQuery =
				new StringBuffer().append( "insert into ").append(strTempTable).append( " select user_table.user_index, user_table.fname, user_table.mname, lname, ")
				.append( " sum(tax_deduction), tin, id_number, info_faculty_basic.c_index, ")
				.append( " info_faculty_basic.d_index, ").append(strDate).append( ", department.d_name ")
				.append( " from user_table ")
				.append( " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
				.append( " left join department on (department.d_index=info_faculty_basic.d_index)")
				.append( " join pr_edtr_manual on (user_table.user_index = pr_edtr_manual.user_index) ")
				.append( " join user_status on (user_status.status_index = user_table.current_status) ")
				.append( " join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) ")
				.append( " join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) ")
				.append( " join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) ")
				.append( " where user_table.is_valid = 1 and user_table.is_del = 0 ")
				.append( " and pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0 ")
				.append( " and tax_deduction > 0 and period_to >= ").append(strDate)
				.append(strCon).append(strEmpCatg).toString();
			if(WI.fillTextValue("inc_resigned").length() == 0) {
				strSQLQuery =  
				new StringBuffer().append( strSQLQuery).append( " and (expire_date is null or expire_date >= '")
				.append(WI.getTodaysDate()).append( "') ").toString();
			} 
			strSQLQuery =
				new StringBuffer().append( strSQLQuery).append( " group by user_table.user_index, user_table.fname, user_table.mname, lname, ")
				.append( " tin, id_number, info_faculty_basic.c_index, info_faculty_basic.d_index, department.d_name").toString();
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
				throw new SQLException();
			
			// Only d_index is reset for college rows, so the mapping matches (c_index, 0) while
			// d_name still shows the department.
			strSQLQuery =
				new StringBuffer().append( "update ").append(strTempTable).append( " set d_index = 0 where c_index > 0").toString();
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
				throw new SQLException();

			strSQLQuery =
				new StringBuffer().append( "update ").append(strTempTable).append( " set c_index = 0 where c_index is null").toString();
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
				throw new SQLException();
			
			// Nine values per row, with d_name last.
			strSQLQuery =
				new StringBuffer().append( "select user_index, fname, mname, lname, tax_deduction, tin, id_number, period_to, d_name  from ")
					.append(strTempTable).toString();
			// Apply Employer
			if(((String)vEmployer.elementAt(1)).equals("1")){
				strSQLQuery =
					new StringBuffer().append( strSQLQuery).append( " where not exists(select * from pr_employer_mapping")
					.append( "      where pr_employer_mapping.c_index = ").append(strTempTable).append( ".c_index ")
					.append( "      and pr_employer_mapping.d_index = ").append(strTempTable).append( ".d_index ")
					.append( " and employer_index <> ")
					.append( strEmployerIndex).append( ")").toString();
			}else{
			strSQLQuery =
				new StringBuffer().append( strSQLQuery).append( " where exists(select * from pr_employer_mapping")
				.append( "      where pr_employer_mapping.c_index = ").append(strTempTable).append( ".c_index ")
				.append( "      and pr_employer_mapping.d_index = ").append(strTempTable).append( ".d_index ")
				.append( " and employer_index = ")
				.append( strEmployerIndex).append( ")").toString();
			}
			// put a condition for team
			if(WI.fillTextValue("team_index").length() > 0)
				strSQLQuery = new StringBuffer().append( strSQLQuery).append( " and exists(select * from ac_tun_team_member where is_valid = 1 ")
				  .append( "    and member_index = user_index ").append( "    and team_index = ")
				  .append( WI.fillTextValue("team_index")).append( " )").toString();
			// Name order keeps an employee's two halves together, and period_to orders them.
			strSQLQuery = new StringBuffer().append( strSQLQuery).append( " order by lname, fname, period_to").toString();
			//applying pagination
			vRetResult = executeQuery(strSQLQuery, 9, dbOP,strJumpTo,0,aiDateIndex);
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No Records found";
				CT.dropUniqueTable(dbOP,strTempTable);
				return null;
			}
			vRetResult.insertElementAt(vEmployer, 0);
		}catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer().append( "Error in sql Query : ").append( strSQLQuery).toString();
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "PRRemittance",
				"WithholdingTaxCompensation(..)");

			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP,strTempTable);
			return null;
		}
		CT.dropUniqueTable(dbOP,strTempTable);
		return vRetResult;
	}



	 /**
	  * Lists withheld tax per employee for the two halves of the month together with the salary
	  * amounts of the grouped rows. Unlike the other tax reports, it inserts no employer profile
	  * at index 0.
	  */
	 public Vector getWithholdingTaxCompensationMonthly(DBOperation dbOP) {
	 	Vector vRetResult = new Vector();
	 	WebInterface WI = new WebInterface(super.req);
	 
	 	String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
	 
	 	String strSQLQuery = null;
	 	String strCon = null;
	 	if (strJumpTo.compareTo("0") == 0) {
	 		strJumpTo = "1";
	 	}
	 	String strEmpCatg = WI.fillTextValue("employee_category");
	 	String strMonthOf = WI.fillTextValue("month_of");
	 	String strYearOf = WI.fillTextValue("year_of");
	 	
	 
	 	String[] astrFieldName = { "info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX",
	 			"info_faculty_basic.D_INDEX", "month_of", "year_of" };
	 
	 	String[] astrFieldValue = { WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"),
	 			WI.fillTextValue("d_index"), strMonthOf, strYearOf };
	 
	 	// period_to is column 17 counting from 1.
	 	int[] aiDateIndex = { 17 };
	 
	 	if (strEmpCatg.length() == 0) {
	 		strEmpCatg = "";
	 	} else if (strEmpCatg.equals("1")) {
	 		strEmpCatg = " and teaching_staff = 1 ";
	 	} else {
	 		strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
	 	}
	 
	 	// Only the field changes; executeQuery below receives a literal 0.
	 	if (WI.fillTextValue("print_page").length() > 0) {
	 		defSearchSize = 0;
	 	}
	 
	 	String[] astrCon = { "=", "=", "=", "=", "=" };
	 	boolean[] abolIsString = { false, false, false, false, false };
	 	strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
	 
	 	CreateTable CT = new CreateTable();
	 
	 	// Holds one row per employee, half and distinct set of salary amounts.
	 	String strTempTable = CT
	 			.createUniqueTable(
	 					dbOP,
	 					" (user_index int, d_name nvarchar(128), d_code nvarchar(32), id_number nvarchar(32), fname nvarchar(32), "
	 					+ " mname nvarchar(32), lname nvarchar(32), period_rate float, awol_amt float, "
	 					+ " sss_amt float, philhealth_amt float, pag_ibig float, tax_deduction float, "
	 					+ " tin nvarchar(32), c_index int, d_index int, period_to smalldatetime ) ");
	 
	 	if (strTempTable == null) {
	 		strErrMsg = "Error in Creating Temporary Table";
	 		return null;
	 	}
	 
	 	try {
	 		String strEmployerIndex = WI.fillTextValue("employer_index");
	 		Vector vEmployer = null;
	 		vEmployer = operateOnEmployerProfile(dbOP, 3, strEmployerIndex);
	 		// The profile lookup comes first, so a bad employer index is reported as not found
	 		// when no profile matches.
	 		if (vEmployer == null || vEmployer.isEmpty()) {
	 			strErrMsg = "Employer profile not found";
	 			CT.dropUniqueTable(dbOP, strTempTable);
	 			return null;
	 		}
	 		// values written straight into the SQL must be plain numbers
	 		if (!strEmployerIndex.matches("\\d+") || !strYearOf.matches("\\d+")) {
	 			// Employer index and year must be plain digits with no sign before they are
	 			// written into the text. The month is used through parseInt below.
	 			throw new SQLException();
	 		}
	 		
	 		// 1st 15days
	 		String strDate = new StringBuffer().append("'").append(strYearOf).append("-").append(
	 				Integer.parseInt(strMonthOf) + 1).append("-15' ").toString();
	 		// Groups by the per-salary amounts (period_rate, awol_amt, SSS, PhilHealth and
	 		// Pag-ibig). An employee therefore gets one row per distinct set of those amounts in
	 		// the half, each with its own tax sum, and the amounts are shown rather than summed.
	 		strSQLQuery = new StringBuffer().append(" insert into ").append(strTempTable).append(" select ")
		 			.append(" user_table.user_index, d_name, d_code, id_number, user_table.fname, user_table.mname, lname, ")
		 			.append(" period_rate, awol_amt, sss_amt, philhealth_amt, pr_edtr_salary.pag_ibig, ")
		 			.append(" sum(tax_deduction), tin, info_faculty_basic.c_index, ")
		 			.append(" info_faculty_basic.d_index, ").append(strDate).append(" from user_table ")
		 			.append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
		 			.append(" left join department on (department.d_index=info_faculty_basic.d_index) ")
		 			.append(" join pr_edtr_manual on (user_table.user_index = pr_edtr_manual.user_index) ")
		 			.append(" join user_status on (user_status.status_index = user_table.current_status) ")
		 			.append(" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) ")
		 			.append(" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) ")
		 			.append(" join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) ")
		 			.append(" where user_table.is_valid = 1 and user_table.is_del = 0 ")
		 			.append(" and pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0 ")
		 			.append(" and tax_deduction > 0 and period_to <= ").append(strDate).append(strCon)
		 			.append(strEmpCatg).toString();
	 		if (WI.fillTextValue("inc_resigned").length() == 0) {
	 			strSQLQuery = new StringBuffer().append(strSQLQuery).append(
	 					" and (expire_date is null or expire_date >= '").append(WI.getTodaysDate()).append(
	 					"') ").toString();
	 		}
	 		// The group by must list every amount column of the select along with the employee
	 		// fields.
	 		strSQLQuery = new StringBuffer().append(strSQLQuery)
	 				.append(" group by  d_code, period_rate, awol_amt, sss_amt, philhealth_amt, pr_edtr_salary.pag_ibig, ")
	 				.append(" user_table.user_index, user_table.fname, user_table.mname, lname, ")
	 				.append(" tin, id_number, info_faculty_basic.c_index, info_faculty_basic.d_index, department.d_name ").toString();
	 
	 		if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
	 			throw new SQLException();
	 		}
	 		
	 		// 2nd 15 days
	 		strDate = new StringBuffer().append("'").append(strYearOf).append("-").append(
	 							Integer.parseInt(strMonthOf) + 1).append("-16' ").toString();
	 		// Second half: periods ending on or after the 16th, labelled with the 16th, with the
	 		// same grouping.
	 		strSQLQuery = new StringBuffer().append(" insert into ").append(strTempTable).append(" select ")
		 			.append(" user_table.user_index, d_name, d_code, id_number, user_table.fname, user_table.mname, lname, ")
		 			.append(" period_rate, awol_amt, sss_amt, philhealth_amt, pr_edtr_salary.pag_ibig, ")
		 			.append(" sum(tax_deduction), tin, info_faculty_basic.c_index, ")
		 			.append(" info_faculty_basic.d_index, ").append(strDate).append(" from user_table ")
		 			.append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
		 			.append(" left join department on (department.d_index=info_faculty_basic.d_index) ")
		 			.append(" join pr_edtr_manual on (user_table.user_index = pr_edtr_manual.user_index) ")
		 			.append(" join user_status on (user_status.status_index = user_table.current_status) ")
		 			.append(" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) ")
		 			.append(" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) ")
		 			.append(" join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) ")
		 			.append(" where user_table.is_valid = 1 and user_table.is_del = 0 ")
		 			.append(" and pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0 ")
		 			.append(" and tax_deduction > 0 and period_to >= ").append(strDate).append(strCon)
		 			.append(strEmpCatg).toString();
	 		if (WI.fillTextValue("inc_resigned").length() == 0) {
	 			strSQLQuery = new StringBuffer().append(strSQLQuery).append(
	 					" and (expire_date is null or expire_date >= '").append(WI.getTodaysDate()).append(
	 					"') ").toString();
	 		}
	 		strSQLQuery = new StringBuffer().append(strSQLQuery)
	 				.append(" group by  d_code, period_rate, awol_amt, sss_amt, philhealth_amt, pr_edtr_salary.pag_ibig, ")
	 				.append(" user_table.user_index, user_table.fname, user_table.mname, lname, tin, id_number,")
	 				.append(" info_faculty_basic.c_index, info_faculty_basic.d_index, department.d_name ").toString();
	 
	 		if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
	 			throw new SQLException();
	 		}
	 		// College rows map as (c_index, 0); null colleges become 0 in the next update.
	 		strSQLQuery = new StringBuffer().append("update ").append(strTempTable).append(
	 				" set d_index = 0 where c_index > 0").toString();
	 		if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
	 			throw new SQLException();
	 		}
	 		strSQLQuery = new StringBuffer().append("update ").append(strTempTable).append(
	 				" set c_index = 0 where c_index is null").toString();
	 		if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
	 			throw new SQLException();
	 		}
	 
	 		// Seventeen columns, returned in the order of the work table.
	 		strSQLQuery = new StringBuffer()
	 				.append(" select  user_index, d_name, d_code, id_number, fname, mname, lname, ")
	 				.append(" period_rate, awol_amt, sss_amt, philhealth_amt, pag_ibig, ")
	 				.append("\t tax_deduction, tin, c_index, ")
	 				.append(" d_index, period_to from ").append(strTempTable).toString();
	 		// A default employer keeps offices mapped to no other employer; any other employer
	 		// keeps only its own mapped offices.
	 		if (((String) vEmployer.elementAt(1)).equals("1")) {
	 			strSQLQuery = new StringBuffer()
	 					.append(strSQLQuery)
	 					.append(" where not exists(select * from pr_employer_mapping ")
	 					.append("     where pr_employer_mapping.c_index = ").append(strTempTable)
	 					.append(".c_index ").append("      and pr_employer_mapping.d_index = ").append(
	 							strTempTable).append(".d_index ").append(" and employer_index <> ").append(
	 							strEmployerIndex).append(")").toString();
	 		} else {
	 			strSQLQuery = new StringBuffer()
	 					.append(strSQLQuery)
	 					.append(" where exists(select * from pr_employer_mapping ")
	 					.append("     where pr_employer_mapping.c_index = ").append(strTempTable)
	 					.append(".c_index ").append("      and pr_employer_mapping.d_index = ").append(
	 							strTempTable).append(".d_index ").append(" and employer_index = ").append(
	 							strEmployerIndex).append(")").toString();
	 		}
	 		
	 		if (WI.fillTextValue("team_index").length() > 0) {
	 			// Digits only; any other value raises SQLException and the catch drops the work
	 			// table.
	 			if (!WI.fillTextValue("team_index").matches("\\d+")) {
	 				throw new SQLException();
	 			}
	 			strSQLQuery = new StringBuffer().append(strSQLQuery).append(
	 					" and exists(select * from ac_tun_team_member where is_valid = 1 ").append(
	 					"    and member_index = user_index ").append("    and team_index = ").append(
	 					WI.fillTextValue("team_index")).append(" )").toString();
	 		}
	 		
	 		strSQLQuery = new StringBuffer().append(strSQLQuery).append(" order by lname, fname, period_to")
	 				.toString();
	 		// Seventeen values per row. No employer profile is added, so rows start at index 0.
	 		vRetResult = executeQuery(strSQLQuery, 17, dbOP, strJumpTo, 0, aiDateIndex);
	 		
	 		if (vRetResult == null || vRetResult.isEmpty()) {
	 			strErrMsg = "No Records found";
	 			CT.dropUniqueTable(dbOP, strTempTable);
	 			return null;
	 		}
 
	 	} catch (SQLException sqlE) {
	 		strErrMsg = "Error in Connection. Please try again.";
	 		String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery)
	 				.toString();
	 		ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,
	 				"PRRemittance", "WithholdingTaxCompensation(..)");
	 		sqlE.printStackTrace();
	 		System.out.println(strSQLQuery);
	 		CT.dropUniqueTable(dbOP, strTempTable);
	 		return null;
	 	}
	 	CT.dropUniqueTable(dbOP, strTempTable);
	 	return vRetResult;
	 }
	 
	 /**
	  * Lists PhilHealth EE and ER per employee, month and bracket for one quarter of a year, keeps
	  * the chosen employer's offices, and puts the employer profile at index 0.
	  */
	 public Vector PHICQuarterlyPremium(DBOperation dbOP) {
	 	Vector vRetResult = new Vector();
	 	WebInterface WI = new WebInterface(super.req);
	 
	 	String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
	 
	 	String strSQLQuery = null;
	 	String strCon = null;
	 	// quarter is 0-based and turned into a month range below.
	 	String strQuarter = WI.fillTextValue("quarter");
	 	if (strJumpTo.compareTo("0") == 0) {
	 		strJumpTo = "1";
	 	}
 
	 	// show_internal reads from the temp payroll tables.
 		boolean bolShowInternal = WI.fillTextValue("show_internal").equals("1");
	 	// show_internal=1 switches the manual and salary tables to their _temp copies.
	 	String strDtrManualTable = "pr_edtr_manual";
	 	String strSalaryTable = "pr_edtr_salary";
	 	if (bolShowInternal) {
	 		strDtrManualTable = "pr_edtr_manual_temp";
 			strSalaryTable = "pr_edtr_salary_temp";
	 	}
 
	 	String strEmpCatg = WI.fillTextValue("employee_category");
	 
	 	// year_of joins the equality filters; the quarter's months are added separately.
	 	String[] astrFieldName = { "info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX",
	 			"info_faculty_basic.D_INDEX", "year_of"};
	 
	 	String[] astrFieldValue = { WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"),
	 			WI.fillTextValue("d_index"), WI.fillTextValue("year_of") };
	 
	 	if (strEmpCatg.length() == 0) {
	 		strEmpCatg = "";
	 	} else if (strEmpCatg.equals("1")) {
	 		strEmpCatg = " and teaching_staff = 1 ";
	 	} else {
	 		strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
	 	}
	 
	 	String[] astrCon = { "=", "=", "=", "=" };
	 	boolean[] abolIsString = { false, false, false, false };
	 	strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
	 
	 	CreateTable CT = new CreateTable();
	 
	 	// months of the quarter, 0-based
	 	int iQuarter = Integer.parseInt(strQuarter);
	 	// Quarter q covers the 0-based months 3q to 3q+2. Example: quarter 1 gives month_of
	 	// between 3 and 5. A non-numeric quarter throws before the work table is created.
	 	strQuarter = new StringBuffer().append(" and (month_of between ").append(iQuarter * 3).append(
	 			" and ").append(iQuarter * 3 + 2).append(")").toString();
	 	// month_of is stored per row so that the three months stay apart.
	 	String strTempTable = CT
	 			.createUniqueTable(
	 					dbOP,
	 					" (user_index int, id_number nvarchar(32), fname nvarchar(32), "
	 					+ " mname nvarchar(32), lname nvarchar(32), c_index int, d_index int, "
	 					+ " c_name nvarchar(128), d_name nvarchar(128), pt_ft tinyint, "
	 					+ " philhealth_amt float, phic_es float, phic_bracket tinyint, "
	 					+ " month_of tinyint)");
	 
	 	if (strTempTable == null) {
	 		strErrMsg = "Error in Creating Temporary Table";
	 		return null;
	 	}
	 
	 	try {
	 		String strEmployerIndex = WI.fillTextValue("employer_index");
	 		Vector vEmployer = null;
	 		vEmployer = operateOnEmployerProfile(dbOP, 3, strEmployerIndex);
	 		if (vEmployer == null || vEmployer.size() == 0) {
	 			strErrMsg = "Employer profile not found";
	 			CT.dropUniqueTable(dbOP, strTempTable);
	 			return null;
	 		}
	 		// values written straight into the SQL must be plain numbers
	 		if (!strEmployerIndex.matches("\\d+")) {
	 			// Digits only for the employer index, which is written unquoted below; a failure
	 			// goes to the catch.
	 			throw new SQLException();
	 		}
	 
	 		// Groups by month_of and phic_bracket as well as the employee, so each employee has
	 		// one row per month and bracket of the quarter.
	 		strSQLQuery = new StringBuffer().append("insert into ").append(strTempTable).append(
	 				" select user_table.user_index, id_number, fname, mname, lname, ").append(
	 				" info_faculty_basic.c_index, info_faculty_basic.d_index, c_name, ").append(
	 				" d_name, info_faculty_basic.pt_ft, sum(philhealth_amt), sum(phic_es), ").append(
	 				" phic_bracket, month_of").append(" from user_table ").append(
	 				" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
	 				.append(" join ").append(strDtrManualTable).append(" on (user_table.user_index = ")
	 				.append(strDtrManualTable).append(".user_index) ").append(
	 				" join user_status on (user_status.status_index = user_table.current_status) ").append(
	 				" join ").append(strSalaryTable).append(" on (").append(strDtrManualTable).append(
	 				".manual_encoding_index = ").append(strSalaryTable).append(".manual_encoding_index) ")
	 				.append(" join pr_edtr_sal_period on (").append(strDtrManualTable).append(
	 						".sal_period_index = pr_edtr_sal_period.sal_period_index) ").append(
	 				" left join college on (info_faculty_basic.c_index = college.c_index) ").append(
	 				" left join department on (info_faculty_basic.d_index = department.d_index) ").append(
	 				" where ((auth_type_index <> 6 and auth_type_index <> 4) or auth_type_index is null) ")
	 				.append(" and user_table.is_valid = 1 and user_table.is_del=0 ").append(strQuarter)
	 				.append(" and ").append(strDtrManualTable).append(".is_valid = 1 and ").append(
	 						strDtrManualTable).append(".is_del=0 ").append(strCon).append(strEmpCatg)
	 				.toString();
	 		// Without inc_resigned, employees whose expire_date is before today are dropped.
	 		if (WI.fillTextValue("inc_resigned").length() == 0) {
	 			strSQLQuery = new StringBuffer().append(strSQLQuery).append(
	 					" and (expire_date is null or expire_date >= '").append(WI.getTodaysDate()).append(
	 					"') ").toString();
	 		}
	 		// A team index that is not plain digits raises SQLException.
	 		if (WI.fillTextValue("team_index").length() > 0) {
	 			if (!WI.fillTextValue("team_index").matches("\\d+")) {
	 				throw new SQLException();
	 			}
	 			strSQLQuery = new StringBuffer().append(strSQLQuery).append(
	 					" and exists(select * from ac_tun_team_member where is_valid = 1 ").append(
	 					"    and member_index = user_table.user_index ").append("    and team_index = ")
	 					.append(WI.fillTextValue("team_index")).append(" )").toString();
	 		}
	 		// The group by lists month_of and phic_bracket; removing them would merge the
	 		// quarter's months into one row.
	 		strSQLQuery = new StringBuffer()
	 				.append(strSQLQuery)
	 				.append(
	 						" group by user_table.user_index, info_faculty_basic.c_index, info_faculty_basic.d_index, ")
	 				.append(
	 						" id_number, fname, mname, lname, c_name, d_name, phic_bracket, month_of, ")
	 				.append(" info_faculty_basic.pt_ft ").toString();
	 		if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
	 			throw new SQLException();
	 		}
	 
	 		strSQLQuery = new StringBuffer().append("update ").append(strTempTable).append(
	 				" set d_name = null, d_index = 0 where c_index > 0").toString();
	 		if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
	 			throw new SQLException();
	 		}
	 		
	 		strSQLQuery = new StringBuffer().append("update ").append(strTempTable).append(
	 				" set c_index = 0 where c_index is null").toString();
	 		if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
	 			throw new SQLException();
	 		}
	 
	 		// Fourteen columns; only rows with a positive PhilHealth EE are kept.
	 		strSQLQuery = new StringBuffer().append("select user_index, c_index, d_index, id_number, ")
					.append("fname, mname, lname, c_name, ").append(" d_name, pt_ft, philhealth_amt, ")
		 			.append("phic_es, phic_bracket, month_of from ").append(strTempTable).append(" ")
		 			.append("where philhealth_amt > 0 ").toString();
 
	 		// A default employer keeps offices mapped to no other employer; any other employer
	 		// keeps only its own mapped offices.
	 		if (((String) vEmployer.elementAt(1)).equals("1")) {
	 			strSQLQuery = new StringBuffer().append(strSQLQuery).append(" and not exists(").append(
	 					"select * from pr_employer_mapping").append(
	 					"      where pr_employer_mapping.c_index = ").append(strTempTable).append(".c_index ")
	 					.append("      and pr_employer_mapping.d_index = ").append(strTempTable).append(
	 							".d_index ").append(" and employer_index <> ").append(strEmployerIndex)
	 					.append(")").toString();
	 		} else {
	 			strSQLQuery = new StringBuffer().append(strSQLQuery).append(" and exists(select * from ")
		 				.append("pr_employer_mapping").append("      where pr_employer_mapping.c_index = ")
		 				.append(strTempTable).append(".c_index ").append(
		 						"      and pr_employer_mapping.d_index = ").append(strTempTable).append(
		 						".d_index ").append(" and employer_index = ").append(strEmployerIndex)
		 				.append(")").toString();
	 		}
	 		// An employee's months follow one another in order.
	 		strSQLQuery = new StringBuffer().append(strSQLQuery).append(" order by lname, fname, ")
	 				.append("month_of asc, user_index").toString();
	 		// Page size 0 is passed directly, so the field does not affect this report.
	 		vRetResult = executeQuery(strSQLQuery, 14, dbOP, strJumpTo, 0);
	 		if (vRetResult == null || vRetResult.size() == 0) {
	 			strErrMsg = "No Records found";
	 			CT.dropUniqueTable(dbOP, strTempTable);
	 			return null;
	 		}
	 		// The employer profile goes to index 0.
	 		vRetResult.insertElementAt(vEmployer, 0);
 
	 	} catch (SQLException sqlE) {
	 		strErrMsg = "Error in Connection. Please try again.";
	 		String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery)
	 				.toString();
	 		ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,
	 				"ReportPayroll", "searchPayrollSlip(..)");
	 		sqlE.printStackTrace();
	 		System.out.println(strSQLQuery);
	 		CT.dropUniqueTable(dbOP, strTempTable);
	 		return null;
	 	}
	 	CT.dropUniqueTable(dbOP, strTempTable);
	 	return vRetResult;
	 }

	 /**
	  * Passes an empty index, which the full form treats as missing, so it falls back to the
	  * request's employer_index.
	  */
	 public Vector operateOnEmployerProfile(DBOperation dbOP, int iAction) {
	 	return operateOnEmployerProfile(dbOP, iAction, "");
	 }
	 

    
   
    /**
     * One entry point for employer profiles. Action 0 soft-deletes, 1 inserts, 3 reads one profile
     * and 4 reads all; any other value updates the employer given by index. Write paths return an
     * empty Vector on success; every failure returns null and, apart from an empty read, sets
     * strErrMsg.
     */
    public Vector operateOnEmployerProfile(DBOperation dbOP, int iAction, 
		String strEmployerIndex){
		String strSQLQuery = null;
		ResultSet rs = null;
		String strTemp = null;
		WebInterface WI = new WebInterface(super.req);
		Vector vRetResult = new Vector();
		
		//get employer_index here.. 
		if (strEmployerIndex == null || strEmployerIndex.length() ==0) 
			strEmployerIndex =WI.fillTextValue("employer_index");
		
		// delete (0), update (2) and view one (3) need the employer index.
		if ( (iAction == 0 || iAction == 2 || 
			iAction == 3) && strEmployerIndex.length() == 0) {
			// Delete, update and view-one need an index from the argument or the request.
			strErrMsg = "Employer index not found";
			return null;
		}
		// Prepared once here and reused by the delete, view-one and update statements.
		String strEmployerIndexSQL = WI.getInsertValueForDB(strEmployerIndex, true, null);
		
		// Soft delete, setting is_del to 1. It is refused while pr_employer_mapping still holds
		// rows for the employer, so no mapped office is left pointing at a deleted profile.
		if (iAction == 0) {//i have to check if this office is mapped or not.
			strSQLQuery = dbOP.mapOneToOther("pr_employer_mapping", "employer_index",
										strEmployerIndexSQL, "count(*)", "");
			// The count from mapOneToOther comes back as text and is parsed here.
			if (Integer.parseInt(strSQLQuery) > 0) {
				strErrMsg = "Employer has mapped offices. Delete not allowed";
				return null;
			}
		
			strSQLQuery = " update pr_employer_profile set is_del = 1 "+
					" where employer_index ="+strEmployerIndexSQL;
	
		
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery",strErrorToLog,
								"PRRemittance","operateOnEmployerProfile(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			// An empty, non-null Vector tells the caller the delete worked.
			return new Vector();
		}
		
		// view all (4) or view one (3)
		if (iAction == 4 || iAction == 3) {
			// View paths read only undeleted profiles.
			try {
				// Element 1 of each row is is_default, which the report methods read to choose
				// their office filter.
				strSQLQuery = "select employer_index, is_default, employer_type, address, "+
					"zip_code,  telephone_no, sss_no, tin, philhealth, peraa_code, agency_code,  "+
					"region_code, employer_name, rdo_code from pr_employer_profile where is_del = 0";
				// Action 3 narrows the query to one employer; action 4 lists all of them.
				if (iAction == 3)
					strSQLQuery = strSQLQuery +" and employer_index = "+strEmployerIndexSQL;
	
				rs = dbOP.executeQuery(strSQLQuery);
				// Twenty-three values per row: the 14 columns, then 9 nulls as spare slots.
				while(rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));
					vRetResult.addElement(rs.getString(7));
					vRetResult.addElement(rs.getString(8));
					vRetResult.addElement(rs.getString(9));
					vRetResult.addElement(rs.getString(10));
					vRetResult.addElement(rs.getString(11));
					vRetResult.addElement(rs.getString(12));
					vRetResult.addElement(rs.getString(13));
					vRetResult.addElement(rs.getString(14));
					vRetResult.addElement(null);//15
					vRetResult.addElement(null);
					vRetResult.addElement(null);
					vRetResult.addElement(null);
					vRetResult.addElement(null);//19
					vRetResult.addElement(null);
					vRetResult.addElement(null);
					vRetResult.addElement(null);
					vRetResult.addElement(null);
				}//end of while...
				rs.close();
				
				// No rows returns null without setting strErrMsg, and callers then report the
				// employer as not found.
				if (vRetResult == null || vRetResult.size() ==0) return null;
			}catch (SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query",strErrorToLog,
				"PRRemittance.java","operateOnEmployerProfile(..)"); 
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}
			
			return vRetResult;	
		}
			
		
		// Only the write actions reach this point; their field values come from the request.
		String strEmpType = WI.fillTextValue("employer_type");
	    String strAddress = WI.fillTextValue("address");
	    String strZipCode = WI.fillTextValue("zipcode");
	    String strPhone = WI.fillTextValue("phone");

	    String strSSS = WI.fillTextValue("sss");
	    String strTIN = WI.fillTextValue("tin");
	    String strPhilhealth = WI.fillTextValue("philhealth");
	    String strPERAA = WI.fillTextValue("peraa");
	    String strAgency = WI.fillTextValue("agency_code");
	    String strRegionCode = WI.fillTextValue("region_code");
		
	    String strIsDefault = WI.fillTextValue("is_default");
	    String strName = WI.fillTextValue("employer_name");
	    String strRdoCode = WI.fillTextValue("rdo_code");
	    
	    
		// employer_type and is_default are prepared with false and the fallbacks "1" and "0"; the
		// text fields are prepared with true.
		strEmpType = WI.getInsertValueForDB(strEmpType,false,"1");
		strAddress = WI.getInsertValueForDB(strAddress,true,null);
		strZipCode = WI.getInsertValueForDB(strZipCode,true,null);
		strPhone = WI.getInsertValueForDB(strPhone,true,null);

		strSSS = WI.getInsertValueForDB(strSSS,true,null);
		strTIN = WI.getInsertValueForDB(strTIN,true,null);
		strPhilhealth = WI.getInsertValueForDB(strPhilhealth,true,null);
		strPERAA = WI.getInsertValueForDB(strPERAA,true,null);
		strAgency = WI.getInsertValueForDB(strAgency,true,null);
		strRegionCode = WI.getInsertValueForDB(strRegionCode,true,null);
			
		strIsDefault = WI.getInsertValueForDB(strIsDefault,false,"0");
		strName = WI.getInsertValueForDB(strName,true,null);
		strRdoCode = WI.getInsertValueForDB(strRdoCode,true,null);
			
		try {
			// A record not marked as default still becomes the default when no other undeleted
			// default exists; on update the record itself is left out of that count. Example: the
			// first employer ever inserted becomes the default even if the box was unchecked.
			if (!strIsDefault.equals("1")) {
				strSQLQuery = "select count(*) from pr_employer_profile where is_del = 0 and is_default = 1";
				if (iAction == 2)
					strSQLQuery +=" and employer_index <> "+strEmployerIndexSQL;				
				strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
				if (Integer.parseInt(strSQLQuery) == 0) strIsDefault = "1";
			}
			//check if employer name is unique.
			strSQLQuery = "select employer_index from pr_employer_profile where "+
				"employer_name = "+strName+" and is_del = 0 ";
			// On update the record itself is excluded from the name check, so saving without
			// renaming is not a duplicate.
			if (iAction == 2) 
				strSQLQuery +=" and employer_index <> "+strEmployerIndexSQL;
			// Any non-null result means another undeleted employer already has this name.
			strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
			if (strSQLQuery != null) {
				strErrMsg = "Duplicate employer name found";
				return null;
			}
			// Before a default record is written, every row in pr_employer_profile loses the flag,
			// so after the write this record is the only one marked default.
			if (strIsDefault.equals("1")) {
				strSQLQuery = "update pr_employer_profile set is_default = 0 ";
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
			}
												  
			// Action 1 inserts a new row; every other action value that gets here updates the row
			// with the given index.
			if (iAction == 1) 
				strSQLQuery = "insert into pr_employer_profile (employer_type, address, "+
					"zip_code,  telephone_no, sss_no, tin, "+
					"philhealth, peraa_code, agency_code,  region_code, "+
					"is_default, employer_name, rdo_code) values ("+
					strEmpType+", "+strAddress+", "+strZipCode+", "+strPhone+", "+strSSS+", "+
					strTIN+", "+strPhilhealth+", "+strPERAA+", "+strAgency+", "+strRegionCode+", "+
					strIsDefault+", "+strName +", "+strRdoCode+")";
			else {
				strSQLQuery = "update pr_employer_profile set  employer_type = "+strEmpType+
					", address = "+strAddress+", zip_code = "+strZipCode+", "+ 
					"telephone_no = "+strPhone+", sss_no = "+strSSS+", tin = "+strTIN+", "+
					"philhealth = "+strPhilhealth+", peraa_code = "+strPERAA+", "+
					"agency_code = "+strAgency+", region_code = "+strRegionCode+", "+
					"is_default = "+strIsDefault+", employer_name = "+strName+", "+
					"rdo_code = "+strRdoCode+" where "+
					"employer_index = "+strEmployerIndexSQL;
			}
												  
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
		}catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query",strErrorToLog,
			"PRRemittance.java","operateOnEmployerProfile(..)"); 
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
			
		// Write paths return the empty Vector created at the start.
		return vRetResult;
	} //end of operateOnEmployerProfile();


	/**
	Lists the loan deductions per employee and loan, with the installment count.
	**/
	public Vector RegularMonthlyLoan(DBOperation dbOP){
		// Lists loan deductions per employee and loan name for a month or salary period, with the
		// installment count of each row. There is no employer filter and no header.
		Vector vRetResult 	= new Vector();
		WebInterface WI     = new WebInterface(super.req);
		String strJumpTo    = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strSQLQuery  = null;
		String strCon       = null;
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		ResultSet rs        = null;

		if(strJumpTo.compareTo("0") == 0)
		  strJumpTo = "1";
		
		String strEmpCatg = WI.fillTextValue("employee_category");
		String []astrFieldName = {
						"info_faculty_basic.pt_ft ", 
						"info_faculty_basic.C_INDEX", 
						"info_faculty_basic.D_INDEX"
					};


		String []  astrFieldValue = {
						WI.fillTextValue("pt_ft"), 
						WI.fillTextValue("c_index"), 
						WI.fillTextValue("d_index")
					};

		if(strEmpCatg.length() == 0){
		  strEmpCatg = "";
		}
		else if(strEmpCatg.equals("1")){
		  strEmpCatg = " and teaching_staff = 1 ";
		}
		else{
		  strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		}


		String[]  astrCon = {"=", "=","="};

		boolean [] abolIsString = {false, false ,false};
		strCon = super.constructCondition(astrFieldName, astrFieldValue , astrCon,abolIsString);
                                                 
	
	
							 /* For date fields */
		String strMonthOf = WI.fillTextValue("month_of");
		// month_of is 0-based, and the date strings below use month_of + 1.
		String strYearOf = WI.fillTextValue("year_of");
		// is_monthly=1 filters on the date_payment range of the month; otherwise on the salary
		// period.
		boolean isMonthly = WI.fillTextValue("is_monthly").equals("1");
		// A non-numeric month makes parseInt throw before any table exists.
		int iMonthOf = Integer.parseInt(strMonthOf) + 1;
		String strStartDate = strYearOf + "-" + Integer.toString(iMonthOf) + "-" + "01";
		String strEndDate = null;
		String strDateCon = null;
		// code_index filters the insert when given and is always bound into the installment count.
		String strCodeIndex = WI.fillTextValue("code_index");
		// Only print_pg sets the page size to 0.
		if(WI.fillTextValue("print_pg").length() > 0)				 
		  defSearchSize = 0;

		int iEOM = 0;
		// release_date and start_date, columns 13 and 14 counting from 1.
		int [] aiDateIndex = {13, 14};


				 /* Get the end date of month */
		Calendar   calTemp
			  = Calendar.getInstance();

		// The day is set to 1 before month and year, so the month length comes from the chosen
		// month.
		calTemp.set (Calendar.DAY_OF_MONTH, 1);
		calTemp.set (Calendar.MONTH, Integer.parseInt(strMonthOf));
		calTemp.set (Calendar.YEAR,  Integer.parseInt(strYearOf));
		iEOM = calTemp.getActualMaximum(Calendar.DATE);

		strEndDate = strYearOf + "-" + Integer.toString(iMonthOf) + "-" +
					  Integer.toString(iEOM);
    
		// Deductions count when date_payment falls from the 1st to the last day of the month
		// inclusive.
		strDateCon = " and (date_payment between '"+strStartDate+"' and '"+strEndDate+"')";


				/* Create temporary TABLE */
		CreateTable    CT = new CreateTable();
		// installment_no is inserted as null and filled in after the select.
		String strTempTable = CT.createUniqueTable(dbOP, " (user_index int, id_number nvarchar(32), " +
											  "fname nvarchar(32),  mname nvarchar(32), lname nvarchar(32), " +
											  "c_index int, d_index int,  c_name nvarchar(128), d_name nvarchar(128), " +
											  "pt_ft tinyint,  loan_deductions float, " +
											  "installment_no int,  release_date smalldatetime, " +
											  "start_date smalldatetime, loan_name nvarchar(50) " +
											  ")");
	
		if(strTempTable == null ) {
		  strErrMsg = "Error in Creating Temporary Table";
		  return null;
		}

		try{

				// Insert information in temporary table
		  strSQLQuery =  " insert into  "+ strTempTable+ " select "+
			" user_table.user_index, id_number, fname, mname, lname, "+
			" info_faculty_basic.c_index, info_faculty_basic.d_index, c_name, d_name, "+
			" pt_ft, sum(ded_amount), null, release_date, start_date, ret_loan_code.loan_name "+
			" from user_table "+
			" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
			" join user_status on (user_status.status_index = user_table.current_status) "+
			" join retirement_loan on (user_table.user_index = retirement_loan.user_index) "+
			" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "+
			" join pr_edtr_salary on pr_edtr_salary.salary_index=pr_edtr_salary_othded.salary_index "+
			" join pr_edtr_manual on pr_edtr_manual.manual_encoding_index=pr_edtr_salary.manual_encoding_index "+
	        " join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) "+
			" left join college on (info_faculty_basic.c_index = college.c_index) "+
			" left join department on (info_faculty_basic.d_index = department.d_index) "+
			" where (user_table.auth_type_index <> 6 and user_table.auth_type_index <> 4 "+
			" or user_table.auth_type_index is null) "+
			" and user_table.is_valid = 1 "+
		    " and user_table.is_del = 0 "+
			" and pr_edtr_salary_othded.is_valid = 1 "+
			" and pr_edtr_salary_othded.is_valid = 1 " ;

		// Period mode goes through getInsertValueForDB before the salary period is written into
		// the text.
		if(isMonthly)
		  strSQLQuery += strDateCon;
		else
		  strSQLQuery += " and pr_edtr_manual.sal_period_index = "+
		    WI.getInsertValueForDB(strSalPeriodIndex, true, null)+" ";
	
		// With no code_index every loan code is listed.
		if(strCodeIndex.length() > 0)
		  strSQLQuery += " and ret_loan_code.code_index = "+
		    WI.getInsertValueForDB(strCodeIndex, true, null);
							
		// Equality filters and the category term follow the period filter.
		strSQLQuery += strCon + strEmpCatg;

		// Without inc_resigned, employees whose expire_date is before today are dropped.
		if(WI.fillTextValue("inc_resigned").length() == 0)
		  strSQLQuery += " and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') ";

		// The team index is also passed through getInsertValueForDB before it is written.
		if(WI.fillTextValue("team_index").length() > 0)
		  strSQLQuery +=
			" and exists(select * from ac_tun_team_member where is_valid = 1"+
			"     and member_index = user_table.user_index "+
			"    and team_index = "+
			WI.getInsertValueForDB(WI.fillTextValue("team_index"), true, null)+" )";

		  // Grouping by loan name, release date and start date gives one row per employee and
		  // loan.
		  strSQLQuery += " group by user_table.user_index, info_faculty_basic.c_index, "+ 
			" info_faculty_basic.d_index, id_number, user_table.fname, user_table.mname, lname, "+ 
			" c_name, d_name, pt_ft, release_date, start_date, ret_loan_code.loan_name ";
											
										
		// A negative update count goes to the catch, which drops the work table.
		if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
		  throw new SQLException();

			// Get information from temporary table
		strSQLQuery = " select user_index, c_index, d_index, id_number, fname, mname, lname, c_name, "+
				" d_name, pt_ft, loan_deductions, null, release_date, start_date, loan_name "+ 
				" from " +strTempTable+ " order by loan_name, lname";

		// Fifteen values per row, ordered by loan name and then last name.
		vRetResult = this.executeQuery(strSQLQuery, 15, dbOP, strJumpTo, this.defSearchSize, aiDateIndex);
		if(vRetResult == null || vRetResult.size() == 0){
		  strErrMsg = "No Records found";
		  CT.dropUniqueTable(dbOP, strTempTable);
		  return null;
		}

		PreparedStatement	pstGetInstall = null;

		strSQLQuery = "select count(*) from pr_edtr_salary_othded "+
					  " join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index)"+
					  " where pr_edtr_salary_othded.is_valid = 1 and retirement_loan.is_valid = 1 "+
					  " and user_index = ? and code_index = ? and is_interest = 0";

		// Counts the user's valid non-interest deductions for the requested code_index across all
		// periods. With no code_index requested, the bound value is an empty string.
		pstGetInstall = dbOP.getPreparedStatement(strSQLQuery);
				 // For Installment No ..
	    for(int i = 0; i < vRetResult.size(); i += 15){
		  // Column 0 is the user index and is bound as text.
		  pstGetInstall.setString(1, (String)vRetResult.elementAt(i));
		  pstGetInstall.setString(2, strCodeIndex);
		  rs     = pstGetInstall.executeQuery();
		  // The count replaces the null at index 11.
		  if (rs.next())
			vRetResult.setElementAt(rs.getString(1), i+11);
		  rs.close();	
		} // end for loop
			 
		}catch(SQLException sqlE){
		  strErrMsg = "Error in Connection. Please try again.";
		  String strErrorToLog = "Error in sql Query : "+strSQLQuery;
		  ErrorLog.logError("Error in select query pr_edtr_manual TABLE" ,
							strErrorToLog,
							"ReportPayroll",
							"searchPayrollSlip(..)");
		  sqlE.printStackTrace();
		  System.out.println(strSQLQuery);
		  CT.dropUniqueTable(dbOP, strTempTable);
		  return null;
		}
      CT.dropUniqueTable(dbOP, strTempTable);
	  
      return vRetResult;
	}
	
	


        /**
         * Returns one row per user and loan of 8 fields: user index, loan name, id number, first, middle
         * and last name, last payment date, and the summed paid principal. Returns null with
         * strErrMsg set when there are no rows or the query fails.
         */
        public Vector RegularMonthlyLoan2(utility.DBOperation dbOP)
	{
            // Sums paid principal per user and loan over a date range from the loan schedule,
            // adding up the per-payment rows in Java.
            Vector vRetResult = new Vector();
            Vector vTemp = new Vector();
            utility.WebInterface WI = new utility.WebInterface(super.req);
            String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
            String strSQLQuery = null;
            java.sql.ResultSet rs = null;
            if(strJumpTo.compareTo("0") == 0)
                strJumpTo = "1";
            
            String strEmpCatg = WI.fillTextValue("employee_category");
            if (strEmpCatg.length() == 0)
                strEmpCatg = "";
            else if(strEmpCatg.equals("1"))
                strEmpCatg = " and teaching_staff = 1 ";
            else
                strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
            // The dates are written between quotes, so quotes are doubled. They are used as given,
            // without date conversion.
            String strStartDate = WI.fillTextValue("from_date").replace("'", "''");
            String strEndDate   = WI.fillTextValue("to_date").replace("'", "''");

            String strUserIndex = null;
            double dAmtPaid     = 0;

            // Only print_pg sets the page size to 0.
            if(WI.fillTextValue("print_pg").length() > 0)
                defSearchSize = 0;

            // One optional equality filter on the loan code.
            String[] astrFieldName  = {"ret_loan_code.code_index"};
            String[] astrFieldValue = {WI.fillTextValue("code_index")};
            String[] astrCon        = {"="};
            boolean[]   abolIsString = {false};
            // date_of_pmt is column 7 counting from 1.
            int[]    aiDateIndex    = {7};
            String strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
            
            try
            {

              // Takes schedule rows of unfinished loans with positive paid principal whose
              // payment_date lies between the two dates. Grouping by payment_date and
              // paid_principal leaves one row per distinct payment, which the loop below adds up.
              strSQLQuery  = new StringBuffer(" select  user_table.user_index, ret_loan_code.loan_name, "  ).
                                   append(" id_number, fname, mname, lname, ").
                                    append(" max(payment_date) as date_of_pmt, sum(paid_principal) as amt_paid ").
                                    append(" from user_table ").
                                    append(" join ret_loan_schedule on ret_loan_schedule.user_index=user_table.user_index ").
                                    append(" join ret_loan_code on ret_loan_code.code_index = ret_loan_schedule.code_index ").
                                    append(" join retirement_loan on retirement_loan.ret_loan_index=ret_loan_schedule.ret_loan_index ").
                                    append(" where ").
                                    append("    paid_principal > 0 ").
                                    append(" and is_finished = 0 ").
                                    append(" and ( payment_date between ").
                                    append("'").append(strStartDate).append("' and '").append(strEndDate).append("' ) ").append(strCon).toString();
              // Without inc_resigned, employees whose expire_date is before today are dropped.
              if(WI.fillTextValue("inc_resigned").length() == 0)
                  strSQLQuery = strSQLQuery + " and (expire_date is null or expire_date >= '"+ WI.getTodaysDate() +"') ";

              // The team index is quoted with doubled quotes.
              if(WI.fillTextValue("team_index").length() > 0)
                  strSQLQuery = strSQLQuery + " and exists(select * from ac_tun_team_member where is_valid = 1 "+
                    "    and member_index = user_table.user_index "+
                    "    and team_index = '"+WI.fillTextValue("team_index").replace("'", "''")+"' )";
              
              // Orders by loan code and last name, and the loop relies on a run's rows being
              // adjacent in this order.
              strSQLQuery = strSQLQuery + 
                                    " group by  user_table.user_index, id_number, fname, mname, lname, " +
                                    " ret_loan_code.loan_name, payment_date, paid_principal, " +
                                    " ret_loan_schedule.code_index " +
                                    " order by ret_loan_schedule.code_index, lname ";
                                

              // executeQuery returns the payment rows, eight values each, before they are summed.
              vTemp = executeQuery(strSQLQuery,8, dbOP,strJumpTo,defSearchSize, aiDateIndex);
              //sum the amount paid per user and loan; one row is added when either changes.
              for(int i=0; i < vTemp.size(); i+=8){
                  // The user index and the loan name of the current row are compared with the next
                  // row to find where a run ends.
                  strUserIndex = (String)vTemp.elementAt(i);
                  dAmtPaid = dAmtPaid +
                Double.parseDouble(vTemp.elementAt(i+7)+"");

                // A run of rows for one user and loan ends when the next row has another user or
                // loan name, or this is the last row. The output row keeps fields 0 to 6 of its last row
                // and puts the run's sum in field 7. For example, rows for user 5 paying 100 and
                // 250, then user 9 paying 80, give two rows: 350 for user 5 and 80 for user 9.
                if((vTemp.size()>(i+8) && (!strUserIndex.equals((String)vTemp.elementAt(i+8))
                    || !(vTemp.elementAt(i+1)+"").equals(vTemp.elementAt(i+9)+""))) || vTemp.size() <= (i+8)){
                    vRetResult.addElement(vTemp.elementAt(i));
                    vRetResult.addElement(vTemp.elementAt(i+1));
                    vRetResult.addElement(vTemp.elementAt(i+2));
                    vRetResult.addElement(vTemp.elementAt(i+3));
                    vRetResult.addElement(vTemp.elementAt(i+4));
                    vRetResult.addElement(vTemp.elementAt(i+5));
                    vRetResult.addElement(vTemp.elementAt(i+6));
                    vRetResult.addElement(dAmtPaid+"");
                    dAmtPaid = 0;
                }
              }

              // No run produced means no rows; the message is set and null is returned.
              if(vRetResult == null || vRetResult.isEmpty())
              {
                strErrMsg = "No Records found";
                return null;
              }
              // Success returns from inside the try; the catch falls through to the null return
              // below.
              return vRetResult;
            }
            catch(SQLException sqlE)
            {
              strErrMsg = "Error in Connection. Please try again.";
              String strErrorToLog = "Error in sql Query : "+strSQLQuery;
              ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,"ReportPayroll","searchPayrollSlip(..)");
              sqlE.printStackTrace();
              System.out.println(strSQLQuery);
            }
            return null;
	}

    public Vector generateRemittancesSummary(utility.DBOperation dbOP) {
        // Lists the contribution table brackets in force at month end, each with the number of
        // employees whose summed employee share for the month equals that bracket's share.
        Vector vRetResult = new Vector();
        utility.WebInterface WI = new utility.WebInterface(req);
        java.sql.ResultSet rs = null;

        // "0" selects PhilHealth tables and columns; any other value takes the SSS branch.
        String strPremiumType = WI.fillTextValue("premium_type");//0 = PHIC, 1 = SSS
        String strMonthOf = WI.fillTextValue("month_of");
        String strYearOf = WI.fillTextValue("year_of");

        Calendar calTemp = Calendar.getInstance();
        String strSQLQuery = null;
        String strFieldNames = null;

        int iEOM = 0;
        int iCount = 0;
        String strSalDateTo = null;

        // The day is set to 1 before month and year so that the month length comes from the chosen
        // month.
        calTemp.set(Calendar.DATE, 1);
        calTemp.set(Calendar.MONTH, Integer.parseInt(strMonthOf));
        calTemp.set(Calendar.YEAR, Integer.parseInt(strYearOf));

        iEOM = calTemp.getActualMaximum(Calendar.DATE);

        // Last day of the chosen month as year-month-day, used to pick the tables in force.
        strSalDateTo = strYearOf + "-" + (Integer.parseInt(strMonthOf) + 1) + "-" + iEOM;

        // show_internal=1 makes the per-user sums read the _temp manual and salary tables.
        boolean bolShowInternal = WI.fillTextValue("show_internal").equals("1");

        String strDtrManualTable = "pr_edtr_manual";
        String strSalaryTable = "pr_edtr_salary";
        if(bolShowInternal) {
            strDtrManualTable = "pr_edtr_manual_temp";
            strSalaryTable = "pr_edtr_salary_temp";
        }

        CreateTable CT = new CreateTable();
        // One row per user and month with the summed EE and ER.
        String strTempTable = CT.createUniqueTable(dbOP, " (varfieldEE float, varfieldES float, month_of tinyint, "+
            " year_of int, user_index int)");
        if(strTempTable == null) {
            strErrMsg = "Error in Creating Temporary Table2";
            return null;
        }
            
        java.sql.PreparedStatement pstCount = null;
        try
        {
            //0 = PHIC, 1 = SSS

            	if(strPremiumType.equals("0"))
		{
	        	// PhilHealth table rows in force at month end, newest implementation first:
	        	// employee share, employer share and a 0 placeholder that later holds the head
	        	// count.
	        	strSQLQuery = " select PS, ES, 0 from PR_PHTABLE where is_valid = 1 "+
        			" and is_del = 0 and implement_date <= '"+ strSalDateTo +"' and (expire_date >= '"+ strSalDateTo +"' or "+
        			" expire_date is null)"+
        			" order by implement_date desc, range1 desc";
		}
		else
		{
	        	// The same selection from the SSS table: employee and employer shares plus the
	        	// placeholder.
	        	strSQLQuery = " select EMPLOYEE_SS, EMPLOYER_SS, 0 from PR_SSSTABLE where is_valid = 1 "+
        			" and is_del = 0 and implement_date <= '"+ strSalDateTo +"' and (expire_date >= '"+ strSalDateTo +"' or "+
        			" expire_date is null)"+
        			" order by implement_date desc, range1 desc";
		}
		// A null page and size 0 are passed; the result is read as flat triples.
		vRetResult = executeQuery(strSQLQuery, 3, dbOP, null, 0);
                // Prepared once and rerun for each bracket.
                strSQLQuery = "select count(*) from "+ strTempTable +" where varfieldEE = ?";
                pstCount = dbOP.getPreparedStatement(strSQLQuery);

            	if(strPremiumType.equals("0"))
		{
	        	strFieldNames = "sum(philhealth_amt), sum(phic_es), ";
		}
		else
                {
	        	strFieldNames = "sum(sss_amt), sum(sss_es), ";
                }

                // Sums the chosen EE and ER per user for the month across all salary rows.
                strSQLQuery = "insert into  "+ strTempTable +" select "+ strFieldNames +
        				" month_of, year_of, "+ strSalaryTable +".user_index "+
        				" from "+ strSalaryTable +" "+
                                        " join "+ strDtrManualTable +" on ("+ strSalaryTable +".manual_encoding_index = "+ strDtrManualTable +".manual_encoding_index) "+
                                        " join pr_edtr_sal_period on ("+ strDtrManualTable +".sal_period_index = pr_edtr_sal_period.sal_period_index) "+
				        " where month_of = "+ strMonthOf +" and year_of = "+ strYearOf +
                                        " group by month_of, year_of, "+ strSalaryTable +".user_index ";

                if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 0)
                    throw new SQLException();

		// For each bracket, counts users whose summed EE equals the bracket's EE exactly and
		// stores the count at i+2. Example: a bracket of 200 with three users whose sums are
		// exactly 200 gets "3". A user whose sum matches no bracket is not counted anywhere.
		for(int i = 0; i < vRetResult.size(); i+=3) {

                    pstCount.setString(1, (String)vRetResult.elementAt(i));
                    rs = pstCount.executeQuery();
                    if(rs.next())
                        iCount = rs.getInt(1);
                    rs.close();
                    vRetResult.setElementAt(Integer.toString(iCount), i+2);
                    
		}
		

        }
        catch(SQLException sqlE)
        {
            strErrMsg = "Error in Connection. Please try again.";
            String strErrorToLog = "Error in sql Query : "+strSQLQuery;
            ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,"ReportPayroll","searchPayrollSlip(..)");
            sqlE.printStackTrace();
            System.out.println(strSQLQuery);
            CT.dropUniqueTable(dbOP, strTempTable);
            return null;
        }

	// The work table is dropped once the counts are done.
	CT.dropUniqueTable(dbOP, strTempTable);
        return vRetResult;
    }

    public Vector generateRemitancesPerOffice(utility.DBOperation dbOP) {
        // Builds a head-count grid: one row per college and per department without a college, one
        // column per bracket employee share, and in each cell the number of employees of that
        // office whose summed share equals the column.
        Vector vRetResult = new Vector();
        utility.WebInterface WI = new utility.WebInterface(req);
        java.sql.ResultSet rs = null;
        Vector vColumns = new Vector();
        Vector vRows  = new Vector();
        Vector vRowCol = new Vector();

        // "0" selects PhilHealth amounts and tables; any other value selects SSS.
        String strPremiumType = WI.fillTextValue("premium_type");//0 = PHIC, 1 = SSS
        String strMonthOf = WI.fillTextValue("month_of");
        String strYearOf = WI.fillTextValue("year_of");

        Calendar calTemp = Calendar.getInstance();
        String strSQLQuery = null;
        String strFieldNames = null;

        int iEOM = 0;
        int iCount = 0;
        String strSalDateTo = null;

        // The day is set first, and year and month follow, so the month length is that of the
        // chosen month.
        calTemp.set(Calendar.DATE, 1);
        calTemp.set(Calendar.YEAR, Integer.parseInt(strYearOf));
        calTemp.set(Calendar.MONTH, Integer.parseInt(strMonthOf));

        iEOM = calTemp.getActualMaximum(Calendar.DATE);

        strSalDateTo = strYearOf + "-" + (Integer.parseInt(strMonthOf) + 1) + "-" + iEOM;

        String strCon = null;

        // The only equality filter is pt_ft.
        String[] astrFieldName = {"info_faculty_basic.pt_ft "};
        String[] astrFieldValue = {WI.fillTextValue("pt_ft")};
        String[] astrCon = {"="};
        boolean[] abolIsString = {false};
        strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
        
        String strEmpCatg = WI.fillTextValue("employee_category");
        if (strEmpCatg.length() == 0)
            strEmpCatg = "";
        else if(strEmpCatg.equals("1"))
            strEmpCatg = " and teaching_staff = 1 ";
        else
            strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";


        CreateTable CT = new CreateTable();
        // First table: summed EE per employee for the month.
        String strTempTable = CT.createUniqueTable(dbOP, " (varfieldEE float, employee_index int)");
        if(strTempTable == null) {
            strErrMsg = "Error in Creating Temporary Table";
            return null;
        }
        // Second table: each employee's EE with the office keys; if it cannot be created, the
        // first table is dropped.
        String strTempTable2 = CT.createUniqueTable(dbOP, " (varfieldEE float, c_index int, d_index int)");
        if(strTempTable2 == null) {
            strErrMsg = "Error in Creating Temporary Table2";
            CT.dropUniqueTable(dbOP, strTempTable);
            return null;
        }

        // Third table: the office list that forms the grid rows.
        String strTempTable3 = CT.createUniqueTable(dbOP, " (c_index int, d_index int, c_code nvarchar(16),"+
            " d_code nvarchar(16),c_name nvarchar(128),d_name nvarchar(128))");
        if(strTempTable3 == null) {
            strErrMsg = "Error in Creating Temporary Table2";
            CT.dropUniqueTable(dbOP, strTempTable);
            CT.dropUniqueTable(dbOP, strTempTable2);
            return null;
        }

        java.sql.PreparedStatement pstCount = null;
        try
        {
            //0 = PHIC, 1 = SSS

            if(strPremiumType.equals("0"))
            {
                // Only the employee share is summed in this report.
                strFieldNames = "sum(philhealth_amt), ";
            }
            else
            {
                strFieldNames = "sum(sss_amt), ";
            }

            // Sums EE per user from the posted salary tables for the chosen month and year.
            strSQLQuery = "insert into  "+ strTempTable +" select "+ strFieldNames +
                                        " pr_edtr_salary.user_index "+
                                        " from pr_edtr_salary "+
                                        " join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
                                        " join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
                                        " where month_of = "+ strMonthOf +" and year_of = "+ strYearOf +
                                        " group by pr_edtr_salary.user_index ";

            if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 0)
                throw new SQLException();

            // Attaches each user's college and department, filtered by category and pt_ft;
            // info_faculty_basic must be valid.
            strSQLQuery = "insert into "+ strTempTable2 +" select varfieldee, info_faculty_basic.c_index, info_faculty_basic.d_index "+
                " from "+ strTempTable +" join info_faculty_basic on ("+ strTempTable +".employee_index = info_faculty_basic.user_index) "+
                " left join department on (info_faculty_basic.d_index = department.d_index) "+
                " left join college on (info_faculty_basic.c_index = college.c_index) "+
		" where info_faculty_basic.is_valid = 1 "+ strEmpCatg + strCon +
                " group by varfieldee, info_faculty_basic.c_index, info_faculty_basic.d_index, c_code, d_code, "+
                " c_name, d_name, employee_index";

            if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 0)
                throw new SQLException();

            // Null colleges become 0 so that they can match grid rows keyed (0, d_index).
            strSQLQuery = "update "+ strTempTable2 +" set c_index = 0 where c_index is null";
            if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 0)
                throw new SQLException();

            // College rows lose d_index, and rows without a department get 0, so every employee's
            // key has the form (c, 0) or (0, d).
            strSQLQuery = "update "+ strTempTable2 +" set d_index = 0 "+
                " where d_index is null or c_index > 0";
            if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 0)
                throw new SQLException();

            // Grid rows: every undeleted college as (c_index, 0), then every undeleted department
            // without a college as (0, d_index). These are the only office keys the counts can
            // match.
            strSQLQuery = "insert into "+ strTempTable3 +" select c_index, 0, c_code, null, c_name, null"+
                " from college where is_del = 0";
           
            if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 0)
                throw new SQLException();

            strSQLQuery = "insert into "+ strTempTable3 +" select 0, d_index, null, d_code, null, d_name "+
                " from department where is_del = 0 and (c_index = 0 or c_index is null)";
            if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 0)
                throw new SQLException();

            strSQLQuery = "select c_index, d_index, c_code, d_code, c_name, d_name from "+ strTempTable3;
            rs = dbOP.executeQuery(strSQLQuery);
            // Eight slots per office: six columns, then the per-bracket counts Vector and the row
            // total, both filled later.
            while(rs.next()) {
                vRows.addElement(rs.getString(1));
                vRows.addElement(rs.getString(2));
                vRows.addElement(rs.getString(3));
                vRows.addElement(rs.getString(4));
                vRows.addElement(rs.getString(5));
                vRows.addElement(rs.getString(6));
                vRows.addElement(null);
                vRows.addElement(null);
            }
            rs.close();

            if(strPremiumType.equals("0"))
            {
                // Column values: the PhilHealth employee shares in force at month end, newest
                // first.
                strSQLQuery = " select PS from PR_PHTABLE where is_valid = 1 "+
                        " and is_del = 0 and implement_date <= '"+ strSalDateTo +"' and (expire_date >= '"+ strSalDateTo +"' or "+
                        " expire_date is null)"+
                        " order by implement_date desc, range1 desc";
            }
            else
            {
                    strSQLQuery = " select EMPLOYEE_SS from PR_SSSTABLE where is_valid = 1 "+
                            " and is_del = 0 and implement_date <= '"+ strSalDateTo +"' and (expire_date >= '"+ strSalDateTo +"' or "+
                            " expire_date is null)"+
                            " order by implement_date desc, range1 desc";
            }

            rs = dbOP.executeQuery(strSQLQuery);
            while(rs.next()) {
                vColumns.addElement(rs.getString(1));
            }
            rs.close();
            
            // Counts employees of one office whose summed EE equals one bracket amount.
            strSQLQuery = "select count(*) from "+ strTempTable2 +" where varfieldEE = ? "+
                " and c_index = ? and d_index = ?";

            pstCount = dbOP.getPreparedStatement(strSQLQuery);

            int i = 0;
            int j = 0;
            int iRowCount = 0;
            // For each office and bracket, counts the matching employees. vRowCol alternates count
            // and bracket amount, and slot 7 gets the office total. Example: three brackets with
            // 2, 0 and 1 employees give counts "2", "0" and "1" and a total of "3".
            for(j = 0; j < vRows.size(); j+=8) {
                iRowCount = 0;
                vRowCol = new Vector();
                for(i = 0; i < vColumns.size(); i++) {
                    iCount = 0;
                    pstCount.setString(1, (String)vColumns.elementAt(i));
                    pstCount.setString(2, (String)vRows.elementAt(j));
                    pstCount.setString(3, (String)vRows.elementAt(j+1));
                    rs = pstCount.executeQuery();
                    if(rs.next())
                        iCount = rs.getInt(1);
                    rs.close();
                    iRowCount+=iCount;
                    vRowCol.addElement(Integer.toString(iCount));
                    vRowCol.addElement((String)vColumns.elementAt(i));
                }
                // The counts Vector goes to slot 6 and the total to slot 7 of the office row.
                vRows.setElementAt(vRowCol,j+6);
                vRows.setElementAt(Integer.toString(iRowCount),j+7);
            }

            // The result has two elements: the office rows and the bracket amounts.
            vRetResult.addElement(vRows);
	    vRetResult.addElement(vColumns);
        }
        catch(SQLException sqlE)
        {
            strErrMsg = "Error in Connection. Please try again.";
            String strErrorToLog = "Error in sql Query : "+strSQLQuery;
            ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,"ReportPayroll","searchPayrollSlip(..)");
            sqlE.printStackTrace();
            System.out.println(strSQLQuery);
            CT.dropUniqueTable(dbOP, strTempTable);
            CT.dropUniqueTable(dbOP, strTempTable2);
            CT.dropUniqueTable(dbOP, strTempTable3);
            return null;
        }

	CT.dropUniqueTable(dbOP, strTempTable);
	CT.dropUniqueTable(dbOP, strTempTable2);
	CT.dropUniqueTable(dbOP, strTempTable3);
        return vRetResult;
    }

	/**
	 * Changes the release date of one loan, for sessions whose authTypeIndex is 1, 2 or 3.
	 */
	public boolean updateLoanDateIssue(utility.DBOperation dbOP) {
		utility.WebInterface WI = new utility.WebInterface(super.req);
		// A missing session attribute becomes 0 and is refused together with anything above 3.
		int iAuthTypeIndex = Integer.parseInt(WI.getStrValue(
			(String)super.req.getSession(false).getAttribute("authTypeIndex"),
			"0"));
		if(iAuthTypeIndex == 0 || iAuthTypeIndex > 3) {
			strErrMsg = "Not authorized";
			return false;
		}

		String strSQLQuery = null;
		String strDate = WI.fillTextValue("new_date");
		String strLoanIndex = WI.fillTextValue("loan_index");

		try {
			// An empty date or loan index returns false without a message.
			if(strDate.length() == 0 || strLoanIndex.length() == 0)
				return false;

			// The date is converted to the database format first; a null or empty result is
			// reported as an invalid date.
			strDate = utility.ConversionTable.convertTOSQLDateFormat(strDate);

			if( strDate == null || strDate.length() == 0) {
				strErrMsg = "Invalid date.";
				return false;
			}

			// Both values are written as quoted literals with doubled quotes.
			strSQLQuery = " update retirement_loan set release_date = '"+ strDate.replace("'", "''") +"' "+
				" where ret_loan_index = '"+ strLoanIndex.replace("'", "''") +"'";

			// Here only -1 counts as failure and is sent to the catch.
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
				throw new SQLException();
			}
		}
		catch (SQLException sqle)
		{
			strErrMsg = "Error in connection";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in SQLQuery",strErrorToLog,"PRRemittance","updateLoanDateIssue(..)");

			System.out.println(strSQLQuery);
			sqle.printStackTrace();

			return false;
		}
		return true;
	}
	

 /**
  * Payroll REMITTANCE
  * 
  */

	
	/**
	 * This method returns Premium each office remmitances
	 * @param dbOP - instance of the database connection
	 * @return Vector with the employer profile at index 0 followed by the per office totals, or null
	 * */
	public Vector generatePerOfficeMonthlyRemitances(DBOperation dbOP){
		// Sums the SSS or PhilHealth amounts per office for the month, keeps the chosen employer's
		// offices, and puts the employer profile at index 0.
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		
		//get jump to page number.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");

		String strSQLQuery = null;
		
		String strCon = null;
		

		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";

		String strEmpCatg = WI.fillTextValue("employee_category");

		// Month and year are among the equality filters, so the month restriction comes from
		// constructCondition.
		String[] astrFieldName  = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX",
											  "info_faculty_basic.D_INDEX", "month_of", "year_of"};
	
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), 
											  WI.fillTextValue("d_index"), 
											  WI.fillTextValue("month_of"), WI.fillTextValue("year_of")};
	
		if (strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if (strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
	
		String[] astrCon        = {"=",  "=", "=", "=", "="};
		boolean[] abolIsString  = {false,false,false,false,false};	

		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);


//insert all the fields to temp table
		CreateTable CT = new CreateTable();
		// One row per office with the EE, ER and EC sums.
		String strTempTable = CT.createUniqueTable(dbOP," (c_index int, d_index int, c_name nvarchar(128)," + 
 	                        "  d_name nvarchar(128), ee_amt float, er_amt float," + 
 	                        "  ec_amt float)");
                
             
		if(strTempTable == null){
			strErrMsg = "Error in Creating Temporary Table"; 
			return null;
		}

		try {

			//get employer profile
			String strEmployerIndex = WI.fillTextValue("employer_index");
			Vector vEmployer = null;
			vEmployer = operateOnEmployerProfile(dbOP, 3, strEmployerIndex);
			// isInteger also requires the employer index to parse as an int, because it is written
			// into the text; a failure is reported as not found.
			if(vEmployer == null || vEmployer.size() == 0 || !isInteger(strEmployerIndex)) {
				strErrMsg = "Employer profile not found";
				CT.dropUniqueTable(dbOP, strTempTable); 
				return null;


			}

			///get all records containing ee amounts. Records which has no c_index and d_index will be assigned
			//to a dummy
			String strFieldNames = null;

			// "1" selects SSS EE, ER and EC; any other value selects PhilHealth EE and ER with EC
			// fixed at 0.
			String strPremiumType = WI.fillTextValue("premium_type");
			if(strPremiumType.equals("1"))
				strFieldNames = ", sum(sss_amt), sum(sss_es), sum(sss_ec)";
			else 
				strFieldNames = ", sum(philhealth_amt), sum(phic_es), 0 ";
			
			// Sums the amounts per college and department pair over valid salary rows of undeleted
			// manual entries.
			strSQLQuery = "insert into " + strTempTable+ " select info_faculty_basic.c_index, info_faculty_basic.d_index, "+ 
						  " c_name, d_name " + strFieldNames +
						  " from info_faculty_basic " +
						  " join pr_edtr_manual on (info_faculty_basic.user_index = pr_edtr_manual.user_index) " + 
						  " join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) " + 
						  " join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) " + 
						  " left join college on (info_faculty_basic.c_index = college.c_index) " + 
						  " left join department on (info_faculty_basic.d_index = department.d_index) "  + 
						  " where pr_edtr_salary.is_valid = 1 and pr_edtr_manual.is_del = 0 " + strCon + 
						  strEmpCatg + 
						  " group by info_faculty_basic.c_index, info_faculty_basic.d_index, " + //c_index and d_index are added to execute summation properly.
						  " c_name, d_name";

			
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			///set c_index to 0 where it is null
			strSQLQuery = "update " + strTempTable + " set c_index = 0 where c_index is null";
			// Only null colleges are normalised here; department indexes stay as stored. The
			// non-default mapping test allows for that by also accepting mapping rows with d_index
			// 0.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

		
			// Sums again per office, which merges rows that became equal when null colleges were
			// set to 0. Only offices with a positive EE are kept.
			strSQLQuery = "select c_index, d_index, c_name, d_name, sum(ee_amt), sum(er_amt), sum(ec_amt)  from " + 
							strTempTable + " where ee_amt > 0 ";

			
			//if employer owns all c & d, all records are listed, except those mapped to another employer with specific c and d.
			//if employer owns certain cols and dep -- only list records where either c or (c and d) matches
			if( ((String)vEmployer.elementAt(1)).equals("1")) {
				// A default employer keeps offices that no other employer has mapped with the
				// exact college and department pair.
				strSQLQuery += " and not exists(select * from pr_employer_mapping " +
								"     where pr_employer_mapping.c_index = " + strTempTable+".c_index " +
								"      and pr_employer_mapping.d_index = " + strTempTable+".d_index " +
								" and employer_index <> " + strEmployerIndex + ")";
			}
			else {
				// Non-default employers also get every department of a mapped college through
				// mapping rows with d_index 0. Example: mapping (4, 0) brings in rows (4, 0), (4,
				// 7) and (4, 9).
				strSQLQuery += " and exists(select * from pr_employer_mapping " +
						"     where pr_employer_mapping.c_index = " + strTempTable+".c_index " + 
						"      and (pr_employer_mapping.d_index = " + strTempTable+".d_index  " + 
						"        or pr_employer_mapping.d_index = 0)" +
						" and employer_index = " + strEmployerIndex + ")";
			}
		

			strSQLQuery += "  group by c_index, d_index, c_name, d_name order by c_name,d_name";

			// Seven values per row, read without paging.
			vRetResult = executeQuery(strSQLQuery, 7, dbOP, strJumpTo, 0);

			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No Records found";
				CT.dropUniqueTable(dbOP, strTempTable); 
				return null;			
			}
	
			// The employer profile goes to index 0.
			vRetResult.insertElementAt(vEmployer, 0);
		}
		catch (SQLException sqlE ) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;	        
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, 
				         	"ReportPayroll", "generatePerOfficeMonthlyRemitances(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strTempTable); 
			return null;	
		
		}
	 
		CT.dropUniqueTable(dbOP, strTempTable); 

	  return vRetResult;
	}




	
	/**
	 * This method returns Premium each office remmitances
	 * @param dbOP - instance of the database connection
	 * @return Vector with the employer profile at index 0 followed by the per office amounts, or null
	 * */
	public Vector generatePerOfficePHICRemitances(DBOperation dbOP){
		// Sums the PhilHealth EE and ER per office for the month, keeps the chosen employer's
		// offices, and puts the employer profile at index 0.
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		
		//get jump to page number.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");

		String strSQLQuery = null;
		
		String strCon = null;
		

		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";

		String strEmpCatg = WI.fillTextValue("employee_category");

		String[] astrFieldName  = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX",
											  "info_faculty_basic.D_INDEX", "month_of", "year_of"};
	
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), 
											  WI.fillTextValue("d_index"), 
											  WI.fillTextValue("month_of"), WI.fillTextValue("year_of")};
	
		if (strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if (strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
	
		String[] astrCon        = {"=",  "=", "=", "=", "="};
		boolean[] abolIsString  = {false,false,false,false,false};	

		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);


//insert all the fields to temp table
		CreateTable CT = new CreateTable();
		// The column names say sss, but the insert fills them with the PhilHealth EE and ER sums,
		// and the third column is always 0.
		String strTempTable = CT.createUniqueTable(dbOP," (c_index int, d_index int, c_name nvarchar(128)," + 
 	                        "  d_name nvarchar(128), sss_amt float, sss_es float," + 
 	                        "  sss_ec float)");
                
             
		if(strTempTable == null){
			strErrMsg = "Error in Creating Temporary Table"; 
			return null;
		}

		try {
			//get employer profile
			String strEmployerIndex = WI.fillTextValue("employer_index");
			Vector vEmployer = null;
			vEmployer = operateOnEmployerProfile(dbOP, 3, strEmployerIndex);
			// The employer index must parse as an int because it is written unquoted.
			if(vEmployer == null || vEmployer.size() == 0 || !isInteger(strEmployerIndex)) {
				strErrMsg = "Employer profile not found";
				CT.dropUniqueTable(dbOP, strTempTable); 
				return null;
			}
				

			///get all records containing ee amounts. Records which has no c_index and d_index will be assigned
			//to a dummy
			strSQLQuery = "insert into " + strTempTable+ " select info_faculty_basic.c_index, info_faculty_basic.d_index, "+ 
						  " c_name, d_name, sum(philhealth_amt), sum(phic_es), 0 " +
						  " from info_faculty_basic " +
						  " join pr_edtr_manual on (info_faculty_basic.user_index = pr_edtr_manual.user_index) " + 
						  " join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) " + 
						  " join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) " + 
						  " left join college on (info_faculty_basic.c_index = college.c_index) " + 
						  " left join department on (info_faculty_basic.d_index = department.d_index) "  + 
						  " where pr_edtr_salary.is_valid = 1 and pr_edtr_manual.is_del = 0 " + strCon + 
						  strEmpCatg + 
						  " group by info_faculty_basic.c_index, info_faculty_basic.d_index, " + //c_index and d_index are added to execute summation properly.
						  " c_name, d_name";
			
			// A negative count goes to the catch, which drops the work table.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
		
			///set c_index to 0 where it is null
			strSQLQuery = "update " + strTempTable + " set c_index = 0 where c_index is null";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			
			// No second grouping here, so each inserted office row is listed as it is, provided
			// its EE is positive.
			strSQLQuery = "select c_index, d_index, c_name, d_name, sss_amt, sss_es, sss_ec  from " + 
							strTempTable + " where sss_amt > 0 ";

			//if employer owns all c & d, all records are listed, except those mapped to another employer with specific c and d.
			//if employer owns certain cols and dep -- only list records where c and d match
			if( ((String)vEmployer.elementAt(1)).equals("1")) {
				strSQLQuery += " and not exists(select * from pr_employer_mapping " +
								"     where pr_employer_mapping.c_index = " + strTempTable+".c_index " +
								"      and pr_employer_mapping.d_index = " + strTempTable+".d_index " +
								" and employer_index <> " + strEmployerIndex + ")";
			}
			else {
				// Unlike the monthly per-office report, a non-default employer needs an exact
				// college and department match here.
				strSQLQuery += " and exists(select * from pr_employer_mapping " +
						"     where pr_employer_mapping.c_index = " + strTempTable+".c_index " +
				        "      and pr_employer_mapping.d_index = " + strTempTable+".d_index " +
						" and employer_index = " + strEmployerIndex + ")";
			}
			

			strSQLQuery += " order by c_name, d_name";

			// Seven values per row, read without paging.
			vRetResult = executeQuery(strSQLQuery, 7, dbOP, strJumpTo, 0);

			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No Records found";
				CT.dropUniqueTable(dbOP, strTempTable); 
				return null;			
			}
			vRetResult.insertElementAt(vEmployer, 0);
		}
		catch (SQLException sqlE ) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;	        
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, 
				         	"ReportPayroll", "generatePerOfficePHICRemitances(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strTempTable); 
			return null;	
		
		}
	 
		CT.dropUniqueTable(dbOP, strTempTable); 

	  return vRetResult;
	}




	/**
	 * This method operetes on new contribution status. 
	 * Operations - 0, 1 - save the selected employees (add or remove).
	 * Operation 4 - search
	 * */
	public Vector operateOnNewContributionStat(DBOperation dbOP, HttpServletRequest req, int iAction){
		// The encoder's user index comes from the session; without it the user is treated as
		// logged out.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null)
		{
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		
		// Reads the req argument, not the request stored by the constructor.
		WebInterface WI = new WebInterface(req);
		//get jump to page number.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		
		// print_page or view_all sets the page size to 0.
		if(WI.fillTextValue("print_page").length() > 0 || WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;
			
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";

		// Mapped up front; it is only used when emp_id is non-empty.
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));

		String strEmpCatg = WI.fillTextValue("employee_category");
		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if(strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else 
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";

		String strCon = null;
			String[] astrFieldName  = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX",
															  "info_faculty_basic.D_INDEX"};
		
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), 
															  WI.fillTextValue("d_index")};
		
		String[] astrCon        = {"=",  "=", "="};
		boolean[] abolIsString  = {false,false,false};	
	
		// Equality filters on pt_ft, college and department.
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		
		//quotes in the filter are doubled so that they stay part of the literal
		if(WI.fillTextValue("dept_filter").length() > 0)
			strCon = strCon + " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";
	
		// The sort clause is built from up to three request keys.
		String strSortCon = null;
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")};
		String[] astrAscDesc    = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")};
		strSortCon = super.constructSortByCondition(astrSortByFieldName , astrAscDesc);
		// With no sort keys given, the list is ordered by last name.
		if(strSortCon.length() == 0)
			strSortCon = " order by lname ";
	
		
		// A given emp_id replaces the whole filter, dept_filter included. An unknown id is
		// reported as invalid.
		if(WI.fillTextValue("emp_id").length() > 0){
			if(strEmpIndex == null || strEmpIndex.length() == 0){
				strErrMsg = "Invalid employee ID";
				return null;			
			}
			strCon = " and user_table.user_index = "+strEmpIndex;
		}


		String strContType = WI.fillTextValue("cont_type");
		String strMonthOf = WI.fillTextValue("month_of");
	    String strYearOf = WI.fillTextValue("year_of");
		boolean bolWithSchedule = WI.fillTextValue("with_schedule").equals("1");
		
		// Search and save need a numeric cont_type, and also a numeric month and year unless
		// with_schedule is set.
		if((iAction == 4 || iAction == 1 || iAction == 0) && (!isInteger(strContType) ||
				(!bolWithSchedule && (!isInteger(strMonthOf) || !isInteger(strYearOf))))) {
			strErrMsg = "Invalid contribution type or period.";
			return null;
		}
		
		if(iAction == 4){

			try {
				// with_schedule=1 lists employees already recorded in pr_cont_status for the
				// cont_type, for any month, who are still active today.
				if(WI.fillTextValue("with_schedule").equals("1")){
					strSQLQuery = "select pr_cont_status.user_index, id_number, fname, mname, lname, c_name, " +
						" d_name, cont_type, month_of, year_of, null, null from pr_cont_status " +
						" join user_table on (pr_cont_status.user_index = user_table.user_index) " + 
						" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) " + 
						" left join college on (info_faculty_basic.c_index = college.c_index) " + 
						" left join department on (info_faculty_basic.d_index = department.d_index) " + 
						" where user_table.is_valid = 1 and user_table.is_del = 0 " + strEmpCatg + strCon + 
						" and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') " +
						" and cont_type = " + strContType;

					strSQLQuery += strSortCon;
				}
				else {
					// Otherwise the query lists candidates. These are valid employees who are not
					// expired, have no valid salary row before the chosen month with a positive
					// SSS amount (cont_type 0) or PhilHealth amount (any other type), and have no
					// pr_cont_status row of that type yet.
					strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, c_code, d_name, " +
								" null, null, null, null, null from user_table " + 
								" join info_faculty_basic on (info_faculty_basic.user_index = user_table.user_index) " + 
								" left join college on (college.c_index = info_faculty_basic.c_index)" +
								" left join department on (department.d_index = info_faculty_basic.d_index) where user_table.is_valid = 1 "+
								strEmpCatg + strCon + " and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') "+
								" and not exists(select * from pr_edtr_salary " +
								"   join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) " +
								"   join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) " + 
								"   where user_table.user_index = pr_edtr_salary.user_index ";
					
					if(strContType.equals("0"))						
						strSQLQuery += " and sss_amt > 0 ";
					else 
						strSQLQuery += " and philhealth_amt > 0 ";
					   
					// "Before the month" means an earlier year, or the same year with a smaller
					// month_of. Example: month_of 5 of the same year looks at months 0 to 4.
					strSQLQuery += "  and pr_edtr_salary.is_valid = 1 and (year_of < " + strYearOf +
					"   or (year_of = " + strYearOf + " and month_of < " + strMonthOf+ ")))" +
					" and not exists(select user_index from pr_cont_status " +
					"   where pr_cont_status.user_index = user_table.user_index " + 
					"   and cont_type = "+ strContType+") " +
					strSortCon;
				}				
	
				// Twelve values per row; the trailing columns are null.
				vRetResult = executeQuery(strSQLQuery, 12, dbOP, strJumpTo, defSearchSize);
	
				if(vRetResult == null || vRetResult.size() == 0){
					strErrMsg = "No result found";
					return null;			
				}
			}
			catch (SQLException sqlE ) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;	        
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, 
						  	"PReDTRME", "operateOnNewContributionStat(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;			
			}
		}
		else if(iAction == 1 || iAction == 0){
			// A non-numeric emp_count makes parseInt throw.
			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
			PreparedStatement pstInsert = null;
			PreparedStatement pstUpdate = null;
			
			try {

				// Without with_schedule, checked employees are inserted with the month, year,
				// today's date and the encoder. With it, their pr_cont_status rows of that type
				// are deleted for every month. iAction 0 and 1 take the same path; with_schedule
				// alone chooses insert or delete.
				if(!bolWithSchedule) {
					strSQLQuery = "insert into pr_cont_status(user_index, cont_type, month_of, year_of, " +
							" create_date, encoded_by) values (?, "+strContType+", " +strMonthOf+ ", "
									+strYearOf+ ", '" +WI.getTodaysDate()+ "', "+strAuthID+")";
					pstInsert = dbOP.getPreparedStatement(strSQLQuery);
				}


				//delete query.
				strSQLQuery = "delete from pr_cont_status where user_index = ? " +
 							" and cont_type = " + strContType;
				pstUpdate = dbOP.getPreparedStatement(strSQLQuery);


				// Rows are numbered from 1, so emp_count is one more than the highest row number.
				// Example: emp_count 4 reads rows 1 to 3.
				for(int i = 1 ; i < iMaxItems; i++){
					strEmpIndex = WI.fillTextValue("user_"+i);
					// Only rows whose save_i box was sent are written.
					if(WI.fillTextValue("save_"+i).length() == 0)
						continue;

					if(!bolWithSchedule) {
						pstInsert.setString(1, strEmpIndex);
						pstInsert.executeUpdate();
					}
					else {
						pstUpdate.setString(1, strEmpIndex);
						pstUpdate.executeUpdate();
					}
				}
			}
			catch(SQLException sqlExp){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;	        
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, 
					         "PRSalary", "operateOnEmpHoursWorked(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;			
			}			
		}
		// Search returns its rows; save returns the empty Vector.
		return vRetResult;
	}


	/**
	 * Same as GSISMonthlyPremium(dbOP, false).
	 */
	public Vector GSISMonthlyPremium(DBOperation dbOP){
		// Short form without transmittal.
		return GSISMonthlyPremium(dbOP, false);
	}

	/**
	 * Accepts surrounding spaces and a sign. Null, empty text or a value outside the int range
	 * gives false.
	 */
	private static boolean isInteger(String strValue) {
		if(strValue == null)
			return false;
		try {
			Integer.parseInt(strValue.trim());
			return true;
		}
		catch(NumberFormatException nfe) {
			return false;
		}
	}
	
     

	
	/**
	 * Lists GSIS personal, government and EC shares per employee for the month, keeps the chosen
	 * employer's offices, optionally adds adjustments, and puts the employer profile at index 0.
	 */
	public Vector GSISMonthlyPremium(DBOperation dbOP, boolean bolTransmittal){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strSQLQuery = null;
		String strCon = null;
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		String strEmpCatg = WI.fillTextValue("employee_category");
		String strMonthOf = WI.fillTextValue("month_of");
		String strYearOf = WI.fillTextValue("year_of");
		
		// these values go into the SQL text unquoted, so only numbers are accepted
		if(!strMonthOf.matches("-?\\d*") || !strYearOf.matches("-?\\d*") ||
			!WI.fillTextValue("employer_index").matches("-?\\d*") || !WI.fillTextValue("team_index").matches("-?\\d*") ||
			!WI.fillTextValue("pt_ft").matches("-?\\d*") || !WI.fillTextValue("c_index").matches("-?\\d*") ||
			!WI.fillTextValue("d_index").matches("-?\\d*")) {
			// The patterns allow zero digits, so empty values pass this check.
			strErrMsg = "Invalid parameter value";
			return null;
		}
		
		// Month and year join the equality filters, which restrict the salary period.
		String[] astrFieldName = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX",
									 "month_of", "year_of"};
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index"),
								  strMonthOf, strYearOf};
								  
		// date_of_birth is column 16 counting from 1.
		int[] iDateIndex        = {16};
		
		if(strEmpCatg.length() == 0)
			strEmpCatg ="";
		else if (strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else 
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
			
		// print_page, transmittal or view_all sets the page size to 0.
		if (WI.fillTextValue("print_page").length() > 0 || bolTransmittal || WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;
		
		boolean bolShowInternal = WI.fillTextValue("show_internal").equals("1");
		String strDtrManualTable = "pr_edtr_manual";
		String strSalaryTable = "pr_edtr_salary";
		if(bolShowInternal) {
			strDtrManualTable = "pr_edtr_manual_temp";
			strSalaryTable = "pr_edtr_salary_temp";
		}
		String[] astrCon = {"=", "=", "=", "=", "="};
		boolean[] abolIsString = {false,false,false,false,false};
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		
		CreateTable CT = new CreateTable();
	    // monthly_rate is kept per row and is part of the grouping.
	    String strTempTable = CT.createUniqueTable(dbOP, " (user_index int, c_index int, d_index int, "+
													" id_number nvarchar(32), fname nvarchar(32),"+
													" mname nvarchar(32), lname nvarchar(32), "+
													" c_name nvarchar(128), d_name nvarchar(128), "+
													" pt_ft tinyint, gsis_ps float, gsis_gs float, "+
													" gsis_ec float, gsis_no nvarchar(32), "+
		                                            " tin nvarchar(32), date_of_birth smalldatetime, "+
		                                            " working_status tinyint, monthly_rate float)");                                          
       	if (strTempTable == null) {
      		strErrMsg = "Error in Creating Temporary Table";
      		return null;
       	}
			
		try {
			String strEmployerIndex = WI.fillTextValue("employer_index");
			Vector vEmployer = null;
			vEmployer = operateOnEmployerProfile(dbOP, 3, strEmployerIndex);
			if(vEmployer == null || vEmployer.size() == 0) {
				strErrMsg = "Employer profile not found";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			
			// Column 1, the user index, comes back as a Long, which the adjustment loop casts
			// directly.
			int[] aiLongIndex = {1};
			// Sums gsis_ps, gsis_gs and gsis_ec per employee; the group by includes monthly_rate,
			// so an employee whose rate differs between salary rows gets one row per rate.
			strSQLQuery = new StringBuffer().append("insert into ").append(strTempTable).append(
							" select user_table.user_index, info_faculty_basic.c_index, info_faculty_basic.d_index, ").append(
							" id_number, user_table.fname, user_table.mname, lname, c_name, d_name, pt_ft, ").append(
							" sum(").append(strSalaryTable).append(".gsis_ps), sum(gsis_gs), sum(gsis_ec), hr_info_personal.gsis, ").append(
							" tin, dob, working_status, monthly_rate from user_table ").append(
							" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ").append(
							" join ").append(strDtrManualTable).append(" on (user_table.user_index = ").append(strDtrManualTable).append(".user_index) ").append(
							" join user_status on (user_status.status_index = user_table.current_status) ").append(
							" join ").append(strSalaryTable).append(" on (").append(strDtrManualTable).append(".manual_encoding_index = ").append(strSalaryTable).append(".manual_encoding_index) ").append(
							" join pr_edtr_sal_period on (").append(strDtrManualTable).append(".sal_period_index = pr_edtr_sal_period.sal_period_index) ").append(
							" join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) ").append(	
							" left join college on (info_faculty_basic.c_index = college.c_index) ").append(
							" left join department on (info_faculty_basic.d_index = department.d_index) ").append(
							" where user_table.is_valid = 1 and user_table.is_del = 0 ").append(
							" and ").append(strDtrManualTable).append(".is_valid = 1 ").append(
							strCon).append(
							strEmpCatg).toString();
							
			// Without inc_resigned, employees whose expire_date is before today are dropped.
			if (WI.fillTextValue("inc_resigned").length() == 0)
				strSQLQuery += " and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') ";
		
			// team_index passed the digit check at the top and is written unquoted.
			if(WI.fillTextValue("team_index").length() > 0)
				strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
							   " and member_index = user_table.user_index "+
							   " and team_index = "+WI.fillTextValue("team_index")+" )";		
			
			strSQLQuery += " group by user_table.user_index,  info_faculty_basic.c_index,info_faculty_basic.d_index, id_number, "+
							" user_table.fname, user_table.mname, lname, c_name, d_name, pt_ft, "+
							" tin, dob, hr_info_personal.gsis, working_status,monthly_rate ";
							
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) throw new SQLException();
			
			strSQLQuery = "update "+strTempTable+" set d_name = null, d_index = 0 where c_index > 0";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) throw new SQLException();
			
			strSQLQuery = "update "+strTempTable+" set c_index = 0 where c_index is null";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) throw new SQLException();
			
			// Twenty-five values per row: eighteen columns and seven null slots. A row is kept
			// when gsis_ps is positive or a valid cont_type 4 adjustment exists.
			strSQLQuery = new StringBuffer().append(
							"select user_index, c_index, d_index, id_number, fname, mname, lname, c_name, ").append( 
							" d_name, pt_ft, gsis_ps, gsis_gs, gsis_ec, gsis_no, tin, date_of_birth, ").append( 
							" working_status, monthly_rate, null, null, null, null, null, null, null  from ").append(
							strTempTable).append(
							" where (gsis_ps > 0 or exists(select * from pr_cont_adjustment ").append(
							"   where month_of = ").append(strMonthOf).append(" and year_of = ").append(strYearOf).append(
							"   and ").append(strTempTable).append(".user_index = pr_cont_adjustment.user_index ").append(
							"   and is_valid = 1 and cont_type = 4)) ").toString();
			// A default employer keeps offices mapped to no other employer; any other employer
			// keeps only its own mapped offices.
			if(((String)vEmployer.elementAt(1)).equals("1")) {
				strSQLQuery += " and not exists(select * from pr_employer_mapping "+ 
								" where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
								" and pr_employer_mapping.d_index = "+strTempTable+".d_index "+
								" and employer_index <> "+strEmployerIndex+")";
			}
			else {
				strSQLQuery += " and exists(select * from pr_employer_mapping "+ 
								" where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
								" and pr_employer_mapping.d_index = "+strTempTable+".d_index "+
								" and employer_index = "+strEmployerIndex+")";
			}
			strSQLQuery += 	" order by lname, fname";
			
			// Column 16 is a date and column 1 a Long.
			vRetResult = executeQuery(strSQLQuery, 25, dbOP, strJumpTo, defSearchSize, iDateIndex, aiLongIndex);
			if(vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No Records found";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			
			// Adjustments add EE to index 10, ER to index 11 and EC to index 12; each record is
			// consumed when it is used.
			if(WI.fillTextValue("show_adjusted").length() > 0) {
				Vector vAdjustments = new Vector();
				Long lIndex         = null;
				int iIndexOf        = 0;
				double dTemp        = 0d;
				double dNewTotal    = 0d;
				double dEEAdj       = 0d;
				double dERAdj       = 0d;
				double dECAdj       = 0d;
				ResultSet rs        = null;
				
				strSQLQuery = new StringBuffer().append(
								"select user_index, adjustment_amt, adj_er_amt, adj_ec_amt, adj_bracket ").append( 
								" from pr_cont_adjustment ").append( 
								" where month_of = ").append(strMonthOf).append(" and year_of = ").append(strYearOf).append(
								" and is_valid = 1 and cont_type = 4 ").append(
								" and exists(select * from ").append(strTempTable).append( 
								"   where ").append(strTempTable).append( 
								".user_index = pr_cont_adjustment.user_index)").toString();
				rs = dbOP.executeQuery(strSQLQuery);
				while (rs.next()) {
					vAdjustments.addElement(new Long(rs.getLong(1)));
					vAdjustments.addElement(Double.toString(rs.getDouble(2)));
					vAdjustments.addElement(Double.toString(rs.getDouble(3)));
					vAdjustments.addElement(Double.toString(rs.getDouble(4)));
					vAdjustments.addElement(rs.getString(5));
				}
				rs.close();
				for(int i = 0; i < vRetResult.size(); i += 25) {
					// The user index is already a Long because of aiLongIndex.
					lIndex = (Long)vRetResult.elementAt(i);
					dNewTotal    = 0d;
					dEEAdj       = 0d;
					dERAdj       = 0d;
					dECAdj       = 0d;
					
					iIndexOf = vAdjustments.indexOf(lIndex);
					if(iIndexOf != -1) {
						vAdjustments.remove(iIndexOf);
						
						dEEAdj = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
						dERAdj = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
						dECAdj = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
						vAdjustments.remove(iIndexOf);
						
						dTemp     = Double.parseDouble((String)vRetResult.elementAt(i + 10));
						dNewTotal = dTemp + dEEAdj;
						vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal, 2), i + 10);
						
						dTemp     = Double.parseDouble((String)vRetResult.elementAt(i + 11));
						dNewTotal = dTemp + dERAdj;
						vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal, 2), i + 11);
						
						dTemp     = Double.parseDouble((String)vRetResult.elementAt(i + 12));
						dNewTotal = dTemp + dECAdj;
						vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal, 2), i + 12);
					}
				}
			}
			// The employer profile goes to index 0 after the row work.
			vRetResult.insertElementAt(vEmployer, 0);
		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, 
								"ReportPayroll", "searchPayrollSlip(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strTempTable);
			return null;
		}
		CT.dropUniqueTable(dbOP, strTempTable);
		return vRetResult;
	}
	public Vector monthlyLoanRemittanceSummary(DBOperation dbOP){
		// Sums loan deductions per loan name and salary period for the periods matching a month,
		// year and period index. Index 0 holds the list of those periods.
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strSQLQuery = null;
		ResultSet rs = null;
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		String strMonthOf = WI.fillTextValue("month_of");
		String strYearOf  = WI.fillTextValue("year_of");
		String strPeriod  = WI.fillTextValue("period_index");
		// is_weekly=1 switches the period filter to is_valid 3; anything else uses 1.
		String strIsWeekly = WI.fillTextValue("is_weekly");
		String strLoanType = WI.fillTextValue("loan_type");
		// Month and year are required.
		if(strMonthOf.length() == 0 || strYearOf.length() == 0) {
			strErrMsg = "Please select month and year";
			return null;
		}
		// period_index is required as well.
		if(strPeriod.length() == 0) {
			strErrMsg = "Please select period name";
			return null;
		}
		
		// these values go into the SQL text unquoted, so only numbers are accepted
		if(!strMonthOf.matches("-?\\d+") || !strYearOf.matches("-?\\d+") || !strPeriod.matches("-?\\d+") ||
			!strLoanType.matches("-?\\d*")) {
			strErrMsg = "Invalid parameter value";
			return null;
		}
		
		if(WI.fillTextValue("print_pg").length() > 0)
			defSearchSize = 0;
		
		// Column 1, sal_period_index, comes back as a Long so that it can be matched against the
		// Longs in vPeriods.
		int[] aiLongIndex = {1};
		// All values of the code_index parameter, or null when none was sent.
		String[] astrLoans = req.getParameterValues("code_index");
		String strLoanCon = "";
		boolean bolHasAll = false;
		
		// Builds "code_index in (0, ...)". The leading 0 lets each code be appended with a comma.
		// Example: codes 3 and 7 give "in (0 , 3, 7)".
		if(astrLoans != null && astrLoans.length > 0) {
			strLoanCon = " and ret_loan_code.code_index in (0 ";
			for(int i = 0; i < astrLoans.length; ++i) {
				// A "0" or empty entry means all loans; the loop stops and the filter is cleared
				// below.
				if(astrLoans[i].equals("0") || astrLoans[i].length() == 0) {
					bolHasAll = true;
					break;
				}
				// Any other non-numeric code rejects the request.
				if(!astrLoans[i].matches("-?\\d+")) {
					strErrMsg = "Invalid parameter value";
					return null;
				}
				strLoanCon = new StringBuffer().append(strLoanCon).append(", ").append(astrLoans[i]).toString();
			}
			strLoanCon = new StringBuffer().append(strLoanCon).append(")").toString();
		}
		if(bolHasAll)
			strLoanCon = "";
		
		try {
			// Sums ded_amount per loan name and salary period over undeleted manual entries whose
			// period matches the month, year, period index and flag. loan_type is added only when
			// given, through the four-argument getStrValue.
			strSQLQuery = new StringBuffer().append(
			"select pr_edtr_manual.sal_period_index, loan_name, sum(ded_amount),").append(
			" null, ").append(
			" null, null, null, null, null, null ").append( 
			" from pr_edtr_manual ").append( 
			" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) ").append( 
			" join pr_edtr_salary_othded on (pr_edtr_salary.salary_index = pr_edtr_salary_othded.salary_index) ").append( 
			" join ret_loan_schedule on (ret_loan_schedule.schedule_index = pr_edtr_salary_othded.loan_sched_index) ").append( 
			" join ret_loan_code on (ret_loan_code.code_index = ret_loan_schedule.code_index) ").append( 
			" join pr_edtr_sal_period on (pr_edtr_sal_period.sal_period_index = pr_edtr_manual.sal_period_index) ").append(
			" where pr_edtr_manual.is_del = 0 ").append( 
			strLoanCon).append( 
			WI.getStrValue(strLoanType, " and ret_loan_code.loan_type = ", "", "")).append(
			" and exists(select * from pr_edtr_sal_period ").append( 
			"   where pr_edtr_sal_period.sal_period_index = pr_edtr_manual.sal_period_index ").append( 
			"   and pr_edtr_sal_period.is_del = 0 and month_of = ").append(strMonthOf).append( 
			"   and year_of = ").append(strYearOf).append( 
			" and period_index = ").append(strPeriod).toString();
			
			if(strIsWeekly.equals("1"))
				strSQLQuery += " and pr_edtr_sal_period.is_valid = 3";
			else 
				strSQLQuery += " and pr_edtr_sal_period.is_valid = 1";
			
			// Closes the exists subquery and groups by loan and period. period_from is grouped too
			// so that the order by can use it.
			strSQLQuery += " ) group by ret_loan_code.loan_name, pr_edtr_manual.sal_period_index,period_from "+
							" order by loan_name,period_from";
			// Ten values per row: the period index, the loan name, the sum and seven nulls.
			vRetResult = executeQuery(strSQLQuery, 10, dbOP, strJumpTo, 0, null, aiLongIndex);
			if(vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No result found";
				return null;
			}
			
			Vector vPeriods = new Vector();
			// The periods matched by the same filters, ordered by start date.
			strSQLQuery = "select sal_period_index, period_from, period_to from pr_edtr_sal_period "+ 
							" where is_del = 0 ";
			if(strIsWeekly.equals("1"))
				strSQLQuery += " and pr_edtr_sal_period.is_valid = 3";
			else 
				strSQLQuery += " and pr_edtr_sal_period.is_valid = 1";
				
			strSQLQuery += " and period_index = "+strPeriod+
							" and month_of = "+strMonthOf+" and year_of = "+strYearOf;
			strSQLQuery += " order by period_from ";
	    	rs = dbOP.executeQuery(strSQLQuery);
	    	// Five slots per period: Long index, from and to dates, and two nulls.
	    	while (rs.next()) {
	    		vPeriods.addElement(new Long(rs.getLong(1)));
	    		vPeriods.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
	    		vPeriods.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(3)));
	    		vPeriods.addElement(null);
	    		vPeriods.addElement(null);
	    	}
	    	rs.close();
	    	
	    	// Index 0 holds the periods Vector; no employer profile is added.
	    	vRetResult.insertElementAt(vPeriods, 0);
			
		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, 
								"ReportPayroll", "searchPayrollSlip(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		return vRetResult;
	}


	/**
	 * PHIC monthly premium per employee for the selected employer, month and year.
	 * @param dbOP
	 * @param bolTransmittal true returns all rows without paging
	 * @return vRetResult
	 */
	public Vector PHICMonthlyPremiumGrouped(DBOperation dbOP, boolean bolTransmittal){
		// Lists per employee the PhilHealth EE and ER sums for the month under the SSS column
		// names, keeps the chosen employer's offices, and fills the header totals from rows that
		// have adjustments.
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		ResultSet rs = null;
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");  
 
		String strSQLQuery = null;
		String strCon      = null;
		String strMonthOf = WI.fillTextValue("month_of");
		String strYearOf  = WI.fillTextValue("year_of");
		if (strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		String strEmpCatg = WI.fillTextValue("employee_category");
		// show_internal=1 switches the manual and salary tables to their _temp copies.
		boolean bolShowInternal = WI.fillTextValue("show_internal").equals("1");
		String strDtrManualTable = "pr_edtr_manual";
		String strSalaryTable    = "pr_edtr_salary";
		if(bolShowInternal){
			strDtrManualTable = "pr_edtr_manual_temp";
			strSalaryTable    = "pr_edtr_salary_temp";
		}
		
		 
		String [] astrFieldName = {
			"info_faculty_basic.pt_ft ",
			"info_faculty_basic.C_INDEX",
			"info_faculty_basic.D_INDEX"
		};
		String [] astrFieldValue = {
			WI.fillTextValue("pt_ft"),
			WI.fillTextValue("c_index"),
			WI.fillTextValue("d_index")
		};
		
		if(strEmpCatg.length() == 0){ // All category
			strEmpCatg = "";
		}else if(strEmpCatg.equals("1")){ // Faculty
			strEmpCatg = " and teaching_staff = 1 ";
		}else{ // Non-faculty
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		}
	 					
		String [] astrCon = {"=","=","="} ;
		boolean [] abolIsString = {false, false ,false};
		
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

		String strEmpIndex = null;
		// A given emp_id replaces the whole filter; an unknown id returns null without a message.
		if (WI.fillTextValue("emp_id").length() > 0) { 
			strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id")); 
			if (strEmpIndex == null || strEmpIndex.length() == 0) {
				return null;
			}
			
			strCon = "and user_table.user_index = " + strEmpIndex;
		}

		// these request values are placed directly in the SQL below, so accept digits only
		if(!strMonthOf.matches("\\d+") || !strYearOf.matches("\\d+") ||
			!WI.fillTextValue("employer_index").matches("\\d+") ||
			(WI.fillTextValue("team_index").length() > 0 && !WI.fillTextValue("team_index").matches("\\d+"))) {
			// Digits only; the request is rejected before any table exists.
			strErrMsg = "Invalid request parameter.";
			return null;
		}

		CreateTable CT = new CreateTable();
		// create a single table...
		String strTempTable = CT.createUniqueTable(dbOP, " (user_index int, c_index int, d_index int, id_number  nvarchar(32)," +
													" fname nvarchar(32), mname nvarchar(32), lname nvarchar(32), " +
													" c_name nvarchar(128), d_name nvarchar(128), pt_ft tinyint, " +
													" sss_amt float, sss_es float, sss_ec float, sss_number nvarchar(32), " +
													" dob smalldatetime, doe smalldatetime)");
		if(strTempTable == null){
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}
					
		try {
			String strEmployerIndex = WI.fillTextValue("employer_index");
			Vector vEmployer = null;
			vEmployer = operateOnEmployerProfile(dbOP,3,strEmployerIndex);
			if(vEmployer == null || vEmployer.size() == 0) {
				strErrMsg = "Employer profile not found";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			
			// Sums PHILHEALTH_AMT, PHIC_ES and sss_ec per employee for the month.
			strSQLQuery = "insert into "+strTempTable+" select user_table.user_index, info_faculty_basic.c_index, info_faculty_basic.d_index, "+
			" id_number, user_table.fname, user_table.mname, lname, c_name, d_name, "+
			" info_faculty_basic.pt_ft, sum(PHILHEALTH_AMT), "+
			" sum(PHIC_ES), sum(sss_ec), sss_number, dob, doe ";
				
			strSQLQuery += " from user_table "+
			" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+ 
            " join "+strDtrManualTable+" on (user_table.user_index = "+strDtrManualTable+".user_index) "+ 
            " join user_status on (user_status.status_index = user_table.current_status) "+
            " join hr_info_personal on (hr_info_personal.user_index = user_table.user_index)"+ 
            " join "+strSalaryTable+" on ("+strDtrManualTable+".manual_encoding_index = "+strSalaryTable+".manual_encoding_index) "+ 
            " join pr_edtr_sal_period on ("+strDtrManualTable+".sal_period_index = pr_edtr_sal_period.sal_period_index) "+ 
            " left join college on (info_faculty_basic.c_index = college.c_index) "+
            " left join department on (info_faculty_basic.d_index = department.d_index) "+
            " where ((auth_type_index <> 6 and auth_type_index <> 4) or auth_type_index is null) "+
            " and user_table.is_valid = 1 and user_table.is_del=0 "+
			" and month_of = "+strMonthOf+" and year_of = "+strYearOf+""+
			" and "+strDtrManualTable+".is_valid = 1 and "+strDtrManualTable+".is_del = 0 "+
			strCon+strEmpCatg; 
			
			// Without inc_resigned, employees whose expire_date is before today are dropped.
			if(WI.fillTextValue("inc_resigned").length() == 0){ // don't include resigned
				strSQLQuery += " and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') ";
			}

			// check if team is selected.
			if(WI.fillTextValue("team_index").length() > 0) {
				strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
							" and member_index = user_table.user_index "+
							" and team_index = "+WI.fillTextValue("team_index")+" )";
			}
									
			// group by statement
			strSQLQuery += " group by user_table.user_index, info_faculty_basic.c_index, info_faculty_basic.d_index, "+
				" id_number, user_table.fname, user_table.mname, lname, c_name, d_name, "+
				" info_faculty_basic.pt_ft, sss_number, dob, doe ";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
				throw new SQLException();
			}
			
			// update values..
			strSQLQuery = "update "+strTempTable+" set d_name = null, d_index = 0 where c_index > 0";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
				throw new SQLException();
			}
			
			strSQLQuery = "update "+strTempTable+" set c_index = 0 where c_index is null";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
				throw new SQLException();
			}
			
			// get all values..
			int[] aiDateIndex = {15, 16};
			// Nineteen values per row. A row is kept when the PhilHealth EE sum is positive or a
			// cont_type 0 adjustment exists for the month.
			strSQLQuery = "select user_index, c_index, d_index, id_number, fname, mname, "+
				" lname, c_name, d_name, pt_ft, sss_amt, sss_es, sss_ec, sss_number, "+
				" dob, doe, null, null, null from "+strTempTable+" where (sss_amt > 0 "+
				" or exists(select * from pr_cont_adjustment " + // for adjustment..
				"	where month_of = "+strMonthOf+" and year_of = "+strYearOf+
				"	and "+strTempTable+".user_index = pr_cont_adjustment.user_index " +
				"	and is_valid = 1 and cont_type = 0))";
			// check if it will be per employer or all employers.
			if (((String)vEmployer.elementAt(1)).equals("1")) { // primary employer..
					// A default employer keeps offices mapped to no other employer; any other
					// employer keeps only its own mapped offices.
					strSQLQuery += " and not exists(select * from pr_employer_mapping "+
					" where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
					" and pr_employer_mapping.d_index = "+strTempTable+".d_index "+
					" and employer_index <> "+strEmployerIndex+")";
			}
			else {
				strSQLQuery += " and exists(select * from pr_employer_mapping "+
					" where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
					" and pr_employer_mapping.d_index = "+strTempTable+".d_index "+
					" and employer_index = "+strEmployerIndex+")";			
			}
			
			// grouped=1 always puts pt_ft first and sets the page size to 0; otherwise rows are
			// ordered by name with size 15.
			if(WI.fillTextValue("grouped").equals("1")) {
				strSQLQuery += " order by pt_ft desc, c_name, d_name, lname, fname";
				defSearchSize = 0;
			} else {
				strSQLQuery += " order by lname, fname";
				defSearchSize = 15;
			}
			
			// Print, transmittal or view_all overrides the size with 0.
			if(WI.fillTextValue("print_pg").length() > 0 || bolTransmittal || 
				WI.fillTextValue("view_all").length() > 0) {
				defSearchSize = 0;
			}
			
			// dob and doe are columns 15 and 16 counting from 1.
			vRetResult = executeQuery(strSQLQuery, 19, dbOP, strJumpTo, defSearchSize, aiDateIndex);
			if (vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No Records found";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			
			vRetResult.insertElementAt(null, 0); // total amount (index 2)
			vRetResult.insertElementAt(null, 0); // record count (index 1)
			vRetResult.insertElementAt(vEmployer, 0); // employer profile (index 0)

			Vector vNewEmpCont = new Vector();	
			// check for user's first time to have a contribution...
			strSQLQuery = "select user_index from pr_cont_status where month_of = " +
				strMonthOf + " and year_of = " + strYearOf + " and cont_type = 0";
			// Users with a cont_type 0 status row for the month; they are marked "N".
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vNewEmpCont.addElement(new Long(rs.getLong(1)));
			}
			rs.close();
			
			Vector vAdjustments = new Vector();
			Long lIndex = null;
			int iIndexOf = 0;
			double dTemp = 0d;
			double dNewTotal = 0d;
			
			double dEEAdj = 0d;
			double dERAdj = 0d;
			double dECAdj = 0d;
			// get adjustments to add on amount
			if(WI.fillTextValue("show_adjusted").length() > 0) {
				// Only read with show_adjusted; five entries per record.
				strSQLQuery = "select user_index, adjustment_amt, adj_er_amt, adj_ec_amt, adj_bracket "+
					" from pr_cont_adjustment "+
					" where month_of = "+strMonthOf+" and year_of = "+strYearOf+
					" and is_valid = 1 and cont_type = 0 "+
					" and exists(select * from "+strTempTable+" "+
					"	where "+strTempTable+".user_index = pr_cont_adjustment.user_index)";			
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					vAdjustments.addElement(new Long(rs.getLong(1)));
					// get adjustments for EE, ER, EC
					vAdjustments.addElement(Double.toString(rs.getDouble(2)));
					vAdjustments.addElement(Double.toString(rs.getDouble(3)));
					vAdjustments.addElement(Double.toString(rs.getDouble(4)));
					vAdjustments.addElement(rs.getString(5));
				}
				rs.close();
			}
			
			// get all expire date for this month..
			Calendar calTemp = Calendar.getInstance();
			// month_of is 0-based; the day is set to 1 first so today's date cannot roll the month
			// over.
			int iMonthOf = Integer.parseInt(strMonthOf);
			calTemp.set(Calendar.DATE, 1); // set first day of month
			calTemp.set(Calendar.MONTH, iMonthOf);
			calTemp.set(Calendar.YEAR, Integer.parseInt(strYearOf));			
			int iEndOfMonth = calTemp.getActualMaximum(Calendar.DATE);
			
			String strDateFrom = strYearOf+"-"+(iMonthOf+1)+"-01";
			String strDateTo   = strYearOf+"-"+(iMonthOf+1)+"-"+iEndOfMonth;
			
			// Undeleted users whose expire_date falls in the month; they are marked "2".
			Vector vExpired = new Vector();
			strSQLQuery = "select user_index from user_table where expire_date >= '"+strDateFrom+
				"' and expire_date <= '"+strDateTo+"' and is_del = 0";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vExpired.addElement(new Long(rs.getLong(1)));
			}
			rs.close();

			// Compares the row's EE and EC with employee_ss and employer_ec of the valid
			// pr_sssTable rows.
			PreparedStatement pstCheck = null;
			strSQLQuery = "select count(*) from pr_sssTable where employee_ss = ? "+
					" and employer_ec = ? ";
			strSQLQuery += " and is_valid = 1 and is_del = 0";
			pstCheck = dbOP.getPreparedStatement(strSQLQuery);
	
			String strSSSNumber = null;
			String strIDNumber  = null;
			double dEC = 0d;
			double dEE = 0d;
			int iCount = 0;
			
			double dTotalEE = 0d; // EE total of all employees
			double dTotalEC = 0d; // EC total of all employees
			int iTotalRec   = 0; // total of total records
			
			// Only rows with an adjustment record reach the bracket check, the totals and the N or
			// 2 marks. Without show_adjusted the adjustment list is empty, so the loop changes
			// nothing and both header totals stay at zero.
			for(int i=3; i < vRetResult.size(); i+= 19) {
				lIndex = new Long((String)vRetResult.elementAt(i));
			
				iCount = 0;
				dNewTotal = 0d;
				dEEAdj     = 0d;
				dERAdj     = 0d;
				dECAdj     = 0d;
			
				// check for adjustments...
				iIndexOf = vAdjustments.indexOf(lIndex);
				// A found record is consumed, and its EE, ER and EC are added to indexes 10, 11
				// and 12.
				if(iIndexOf != -1) { // found
					vAdjustments.remove(iIndexOf);
					dEEAdj     = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
					dERAdj     = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
					dECAdj     = Double.parseDouble((String)vAdjustments.remove(iIndexOf)); 
					vAdjustments.remove(iIndexOf); // remove bracket
					
					// add adjustment to EE
					dTemp = Double.parseDouble((String)vRetResult.elementAt(i+10));
					dNewTotal = dTemp + dEEAdj;
					vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal, 2), i+10);
					
					// add adjustment to ER
					dTemp = Double.parseDouble((String)vRetResult.elementAt(i+11));
					dNewTotal = dTemp + dERAdj;
					vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal, 2), i+11);
					
					// add adjustment to EC
					dTemp = Double.parseDouble((String)vRetResult.elementAt(i+12));
					dNewTotal = dTemp + dECAdj;
					vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal, 2), i+12);

					// check for valid EC. and EE.
					dEE = Double.parseDouble(WI.getStrValue((String)vRetResult.elementAt(i+10),"0"));
					// EC is the summed sss_ec at index 12, read after the adjustment.
					dEC = Double.parseDouble(WI.getStrValue((String)vRetResult.elementAt(i+12),"0"));
					strIDNumber = (String)vRetResult.elementAt(i+3);
					pstCheck.setDouble(1, dEE);
					pstCheck.setDouble(2, dEC);			
					rs = pstCheck.executeQuery();
					if(rs.next()) {
						iCount = rs.getInt(1);
					}				
					rs.close();
				 
					// A failed check appends a warning and leaves the row out of the totals and
					// marks.
					if(iCount == 0) { // warning msg
						if(strErrMsg == null)
							strErrMsg = "Invalid employee contribution or employer compensation : "+strIDNumber;
						else
							strErrMsg += "<br>Invalid employee contribution or employer compensation : "+strIDNumber;
					}
					else { // continue as normal.
						// check sss number length == 10 to be valid			
						strSSSNumber = (String)vRetResult.elementAt(i+13);
						strSSSNumber = ConversionTable.replaceString(strSSSNumber, "-", "");
						// After the dashes are removed, exactly 10 characters must remain for the
						// row to count.
						if(strSSSNumber.length() != 10) {
							if(strErrMsg == null)
								strErrMsg = "Invalid SSS number length for : " + strIDNumber;
							else
								strErrMsg += "<br>Invalid SSS number length for : " + strIDNumber;
						}
						else {
							// Counted rows add their EE and EC to the running totals.
							iTotalRec++;
							
							dTotalEE += dEE; // add to EE total
							dTotalEC += dEC; // add to EC total
							
							// check for new employees to be added on the list
							iIndexOf = vNewEmpCont.indexOf(lIndex);
							if(iIndexOf != -1) { // found. add N for new
								vRetResult.setElementAt("N", i+16);
							} else { // not new
								iIndexOf = vExpired.indexOf(lIndex);
								if(iIndexOf != -1) { // employee ends service
									vRetResult.setElementAt("2", i+16);
								}
							}
						}
					}
				}
			}
			// Index 2 receives EE plus EC of the counted rows, formatted to two decimals, and
			// index 1 their number.
			vRetResult.setElementAt(CommonUtil.formatFloat(dTotalEE+dTotalEC, 2), 2);
			vRetResult.setElementAt(Integer.toString(iTotalRec), 1);
		} catch(SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog  = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,
												"ReportPayroll", "SSSMonthlyPremium(..)"); 
			sqlE.printStackTrace(); 
			 System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strTempTable);
						
			return null;
		
		}
		CT.dropUniqueTable(dbOP, strTempTable);		
 
		return vRetResult;
	}

	/**
	 * Delegates to getAllMonthlyPremium and always passes true, whatever bolIsOrderByStat holds.
	 */
	@SuppressWarnings("unchecked")
	public Vector getMonthlyPremiumRemittances(DBOperation dbOP,
			boolean bolIsOrderByStat) {
		return getAllMonthlyPremium(dbOP, true);
	}


	public Vector getAllMonthlyPremium(DBOperation dbOP, boolean bolIsOrderByStat) {
		// One report for four remittance kinds. It picks the amount columns, the id column, the
		// adjustment cont_type and the bracket table from remittance_type, and then follows the
		// SSS premium steps.
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		ResultSet rs = null;
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strSQLQuery = null,
				strCon = null;

		// Empty becomes "0". "0" selects the SSS columns, "1" PhilHealth, "2" Pag-ibig and
		// anything else PERAA; the code pairs them with cont_type 0, 2, 1 and 3.
		String strRemittanceType = WI.fillTextValue("remittance_type");
		if(strRemittanceType.length() == 0)
			strRemittanceType = "0";

		String strMonthOf  = WI.fillTextValue("month_of");
		String strYearOf   = WI.fillTextValue("year_of");
		//these request values go into the SQL text unquoted, so they must be plain numbers.
		if(!strMonthOf.matches("\\d+") || !strYearOf.matches("\\d+") ||
				!WI.fillTextValue("employer_index").matches("\\d+") ||
				(WI.fillTextValue("team_index").length() > 0 && !WI.fillTextValue("team_index").matches("\\d+"))){
			// Digits only for month, year, employer and team, since all are written unquoted.
			strErrMsg = "Invalid parameter";
			return null;
		}
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		String strEmpCatg = WI.fillTextValue("employee_category");
		// show_internal=1 switches to the _temp manual and salary tables.
		String strDtrManualTable = "pr_edtr_manual";
		String strSalaryTable    = "pr_edtr_salary";

		boolean bolShowInternal = WI.fillTextValue("show_internal").equals("1");
		if(bolShowInternal){
			strDtrManualTable = "pr_edtr_manual_temp";
			strSalaryTable    = "pr_edtr_salary_temp";
		}

		//condition here.
		String[] astrFieldName ={
		"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"
		};
		String[] astrFieldValue ={
		WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index")
		};

		if (strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if (strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else 
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		String[] astrCon ={ "=", "=", "="};
		boolean[] abolIsString ={false,false,false};
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		String strEmpIndex = null;
		// A given emp_id replaces the whole filter; an unknown id returns null without a message.
		if(WI.fillTextValue("emp_id").length() > 0){
			strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
			if(strEmpIndex == null || strEmpIndex.length() == 0)
				return null;
			strCon = "and user_table.user_index = "+strEmpIndex;
		}
		
		CreateTable CT = new CreateTable();
		// Generic rem_ columns hold whichever remittance kind was chosen.
		String strTempTable = CT.createUniqueTable(dbOP,
		" (user_index int, c_index int, d_index int, id_number  nvarchar(32), "+
		" fname nvarchar(32), mname nvarchar(32), lname nvarchar(32), "+
		" c_name nvarchar(128), d_name nvarchar(128), pt_ft tinyint, "+
		" rem_amt float, rem_es float, rem_ec float, rem_number nvarchar(32), "+
		" dob smalldatetime, doe smalldatetime)");
		
		if(strTempTable == null){
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}

		try{
			
			String strEmployerIndex = WI.fillTextValue("employer_index");
			Vector vEmployer = null;
			vEmployer = operateOnEmployerProfile(dbOP, 3, strEmployerIndex);
			if(vEmployer == null || vEmployer.size() == 0){
				strErrMsg = "Employer profile not found";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			
			// The "+" at the end of this text is a unary plus before the first sum in the SQL, so
			// the value is unchanged.
			strSQLQuery = "insert into "+strTempTable+
						" select user_table.user_index, info_faculty_basic.c_index, info_faculty_basic.d_index, "+
						" id_number, user_table.fname, user_table.mname, lname, c_name, d_name, "+
						" info_faculty_basic.pt_ft, +";
						
			// Type 3 sums the PERAA deduction into both EE and ER, and EC is 0 for every type
			// except SSS.
			if(strRemittanceType.equals("0"))
				strSQLQuery += " sum(sss_amt), sum(sss_es), sum(sss_ec), sss_number, ";
			else if(strRemittanceType.equals("1"))
				strSQLQuery += " sum(PHILHEALTH_AMT), sum(PHIC_ES), 0, PHILHEALTH, ";
			else if(strRemittanceType.equals("2"))
				strSQLQuery += " sum("+strSalaryTable+".PAG_IBIG), sum(PAGIBIG_ES), 0 , hr_info_personal.PAG_IBIG, ";
			else
				strSQLQuery += " sum("+strSalaryTable+".peraa), sum("+strSalaryTable+".peraa), 0 , hr_info_personal.peraa, ";
				
			// Monthly filter only; this report has no salary-period mode.
			strSQLQuery += " dob, doe "+
						" from user_table "+
						" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
						" join "+strDtrManualTable+" on (user_table.user_index = "+strDtrManualTable+".user_index) "+
						" join user_status on (user_status.status_index = user_table.current_status) "+
						" join hr_info_personal on (hr_info_personal.user_index = user_table.user_index)"+
						" join "+strSalaryTable+" on ("+strDtrManualTable+".manual_encoding_index = "+strSalaryTable+".manual_encoding_index) "+
						" join pr_edtr_sal_period on ("+strDtrManualTable+".sal_period_index = pr_edtr_sal_period.sal_period_index) "+
						" left join college on (info_faculty_basic.c_index = college.c_index) "+
						" left join department on (info_faculty_basic.d_index = department.d_index) "+
						" where ((auth_type_index <> 6 and auth_type_index <> 4) or auth_type_index is null) "+
						" and user_table.is_valid = 1 and user_table.is_del=0 "+
						" and month_of = "+strMonthOf+" and year_of = "+strYearOf+
						" and "+strDtrManualTable+".is_valid = 1 and "+strDtrManualTable+".is_del = 0 "+strCon+strEmpCatg;
			
			// Without inc_resigned, employees whose expire_date is before today are dropped.
			if(WI.fillTextValue("inc_resigned").length() == 0)
				strSQLQuery += " and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') ";
			if(WI.fillTextValue("team_index").length() > 0)
				strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
								"    and member_index = user_table.user_index "+
								"    and team_index = "+WI.fillTextValue("team_index")+" )";
			// The group by tail must include the id column chosen for the type, matching the
			// select.
			strSQLQuery += " group by "+
							"user_table.user_index, info_faculty_basic.c_index, info_faculty_basic.d_index,  "+
							"id_number, user_table.fname, user_table.mname, lname, c_name, d_name, "+
							" info_faculty_basic.pt_ft, ";
			if(strRemittanceType.equals("0"))
				strSQLQuery += " sss_number, ";
			else if(strRemittanceType.equals("1"))
				strSQLQuery += " PHILHEALTH, ";
			else if(strRemittanceType.equals("2"))
				strSQLQuery += " hr_info_personal.PAG_IBIG, ";
			else
				strSQLQuery += " hr_info_personal.peraa, ";
			strSQLQuery += " dob, doe ";

			if (dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
				throw new SQLException();
			
			//Update department name to display college
			strSQLQuery = "update "+strTempTable+" set d_name = null, d_index = 0 where c_index > 0";
			// College rows lose their department; null colleges become 0 in the next update.
			if (dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
				throw new SQLException();
			
			strSQLQuery = "update "+strTempTable+" set c_index = 0 where c_index is null";
			if (dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
				throw new SQLException();
			
			// dob and doe are columns 15 and 16 counting from 1.
			int[] aiDateIndex = {15, 16};
			
			// Nineteen values per row. A row is kept when rem_amt is positive or an adjustment of
			// the matching cont_type exists.
			strSQLQuery = "select user_index, c_index, d_index, id_number, fname, mname, lname, c_name, "+
						" d_name, pt_ft, rem_amt, REM_es, rem_ec, rem_number, dob, doe, null, null, "+
						" null from "+strTempTable+" where (rem_amt > 0 or "+
							"exists(select * from pr_cont_adjustment where month_of = "+strMonthOf+" "+
							" and year_of = " + strYearOf + " and "+strTempTable+".user_index = pr_cont_adjustment.user_index "+
							" and is_valid = 1 ";
			
			if(strRemittanceType.equals("0"))
				strSQLQuery += " and cont_type = 0))";
			else if(strRemittanceType.equals("1"))
				strSQLQuery += " and cont_type = 2))";
			else if(strRemittanceType.equals("2"))
				strSQLQuery += " and cont_type = 1))";
			else
				strSQLQuery += " and cont_type = 3))";
			
			// elementAt(1), is_default, is compared without a cast; Object.equals is enough for
			// the test.
			if(vEmployer.elementAt(1).equals("1"))
				strSQLQuery += " and not exists(select * from pr_employer_mapping "+
								"     where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
								"     and pr_employer_mapping.d_index = "+strTempTable+".d_index "+
								" and employer_index <> "+strEmployerIndex+")";
			else
				strSQLQuery += " and exists(select * from pr_employer_mapping "+
								"     where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
								"     and pr_employer_mapping.d_index = "+strTempTable+".d_index "+
								" and employer_index = "+strEmployerIndex+")";
			
			// grouped=1 orders by office, with pt_ft first when bolIsOrderByStat, and sets the
			// page size to 0; otherwise rows are ordered by name with size 15.
			if(WI.fillTextValue("grouped").equals("1")){
				if(bolIsOrderByStat)
					strSQLQuery += " order by pt_ft desc, c_name, d_name, lname, fname";
				else
					strSQLQuery += " order by c_name, d_name, lname, fname";
				defSearchSize = 0;//ask all.
			}else{
				strSQLQuery += " order by lname, fname asc ";
				defSearchSize = 15;
			}
			
			// print_pg or view_all forces size 0.
			if (WI.fillTextValue("print_pg").length() > 0 || WI.fillTextValue("view_all").length() > 0)
				defSearchSize = 0;
	
			// Nineteen values per row, returned as one flat Vector.
			vRetResult = executeQuery(strSQLQuery, 19, dbOP, strJumpTo, defSearchSize, aiDateIndex);
			
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No Records found";
				CT.dropUniqueTable(dbOP, strTempTable);		
				return null;
			}
			//index 0 is the employer, 1 the record count, 2 the grand total
			vRetResult.insertElementAt(null, 0);
			vRetResult.insertElementAt(null, 0);
			vRetResult.insertElementAt(vEmployer, 0);
			
			//user indexes with a new contribution status
			Vector vNewEmpCont = new Vector();
			// New-contribution users for the month, using the cont_type that matches the
			// remittance type.
			strSQLQuery = "select user_index from pr_cont_status where month_of = "+strMonthOf+" and year_of = "+strYearOf;
			
			if(strRemittanceType.equals("0"))
				strSQLQuery += " and cont_type = 0 ";
			else if(strRemittanceType.equals("1"))
				strSQLQuery += " and cont_type = 2 ";
			else if(strRemittanceType.equals("2"))
				strSQLQuery += " and cont_type = 1 ";
			else 
				strSQLQuery += " and cont_type = 3 ";
		
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vNewEmpCont.addElement(new Long(rs.getLong(1)));
			}
			rs.close();
			
			//adjustments: user index, EE, ER, EC, bracket
			Vector vAdjustments = new Vector();
			// Adjustment records are stored five entries each, keyed by a Long user index.
			Long lIndex = null;
			int iIndexOf = 0;
			double dTemp = 0d,
					dNewTotal = 0d,
					dEEAdj = 0d,
					dERAdj = 0d,
					dECAdj = 0d;
			
			// Adjustments are loaded only when show_adjusted is sent.
			if(WI.fillTextValue("show_adjusted").length() > 0){
				// Read only with show_adjusted and only for users in the work table.
				strSQLQuery = "select user_index, adjustment_amt, adj_er_amt, adj_ec_amt, adj_bracket "+ 
								" from pr_cont_adjustment "+
								" where month_of = "+strMonthOf+" and year_of = "+strYearOf+
								" and is_valid = 1 ";
			
				if(strRemittanceType.equals("0"))
					strSQLQuery += " and cont_type = 0 ";
				else if(strRemittanceType.equals("1"))
					strSQLQuery += " and cont_type = 2 ";
				else if(strRemittanceType.equals("2"))
					strSQLQuery += " and cont_type = 1 ";
				else 
					strSQLQuery += " and cont_type = 3 ";
					
				strSQLQuery += " and exists(select * from "+strTempTable+
								"    where "+strTempTable+".user_index = pr_cont_adjustment.user_index)";
								
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vAdjustments.addElement(new Long(rs.getLong(1)));
					vAdjustments.addElement(Double.toString(rs.getDouble(2)));
					vAdjustments.addElement(Double.toString(rs.getDouble(3)));
					vAdjustments.addElement(Double.toString(rs.getDouble(4)));
					vAdjustments.addElement(rs.getString(5));
				}
				rs.close();
			}
			
			//this is to validate employees expiring on the month/year selected.
			Calendar calTemp = Calendar.getInstance();
			// month_of is 0-based; the day is set to 1 before the month so that the length is
			// right.
			int iMonthOf = Integer.parseInt(strMonthOf);
			calTemp.set(Calendar.DATE, 1);
			calTemp.set(Calendar.MONTH, iMonthOf);
			calTemp.set(Calendar.YEAR, Integer.parseInt(strYearOf));
			int iEndOfMonth = calTemp.getActualMaximum(Calendar.DATE);
			String strDateFrom = strYearOf+"-"+(iMonthOf + 1)+"-"+"01";
			String strDateTo   = strYearOf+"-"+(iMonthOf + 1)+"-"+iEndOfMonth;
			// Undeleted users whose expire_date falls in the month.
			Vector vExpired = new Vector();
			strSQLQuery = "select user_index from user_table where expire_date >= '"+strDateFrom+"'"+
							" and expire_date <= '"+strDateTo+"' and is_del = 0";	
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vExpired.addElement(new Long(rs.getLong(1)));
			}
			rs.close();
			
			PreparedStatement pstCheck = null;
			// Bracket table per type: SSS pairs employee_ss and employer_ec, PhilHealth ps and es,
			// Pag-ibig and PERAA share_self and share_e.
			if(strRemittanceType.equals("0"))
				strSQLQuery = "select count(*) from pr_sssTable where employee_ss = ? and employer_ec = ?  and is_valid = 1 and is_del = 0";
			else if(strRemittanceType.equals("1"))
				strSQLQuery = "select count(*) from PR_PHTABLE where ps = ? and es = ?  and is_valid = 1 and is_del = 0";
			else if(strRemittanceType.equals("2"))
				strSQLQuery = "select count(*) from PR_PBIGTABLE where share_self = ? and share_e = ?  and is_valid = 1 and is_del = 0";
			else
				strSQLQuery = "select count(*) from PR_PERAATABLE where share_self = ? and share_e = ?  and is_valid = 1 and is_del = 0";
			
			pstCheck = dbOP.getPreparedStatement(strSQLQuery);
			String strSSSNumber = null;
			String strIDNumber = null;
			double dEC = 0d,
					dEE = 0d;
			int iCount = 0;
			double dTotalEE = 0d,
					dTotalEC = 0d;
			int iTotalRec = 0;
			
			// Row offsets: i+3 id_number, i+10 EE, i+11 ER, i+12 EC, i+13 id number column and
			// i+16 status.
			for(int i = 3; i < vRetResult.size(); i += 19){//skipped 3 header elements; first column is user index
				lIndex = new Long((String)vRetResult.elementAt(i));
				iCount = 0;
				dNewTotal = 0d;
				dEEAdj = 0d;
				dERAdj = 0d;
				dECAdj = 0d;
				
				iIndexOf = vAdjustments.indexOf(lIndex);
				
				// A found adjustment is consumed and added to EE, ER and EC.
				if(iIndexOf != -1){//i have adjustments
					vAdjustments.remove(iIndexOf);
					dEEAdj = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
					dERAdj = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
					dECAdj = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
					vAdjustments.remove(iIndexOf);
					
					dTemp = Double.parseDouble((String)vRetResult.elementAt(i + 10));
					dNewTotal = dTemp + dEEAdj;
					vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal, 2), i + 10);
					dTemp = Double.parseDouble((String)vRetResult.elementAt(i + 11));
					dNewTotal = dTemp + dERAdj;
					vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal, 2), i + 11);
					dTemp = Double.parseDouble((String)vRetResult.elementAt(i + 12));
					dNewTotal = dTemp + dECAdj;
					vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal, 2), i + 12);
				}
					// EE after adjustment, with "0" as the getStrValue fallback.
					dEE = Double.parseDouble(WI.getStrValue((String)vRetResult.elementAt(i + 10), "0"));
					// SSS pairs EE with EC; the other tables pair EE with the employer share.
					dEC = Double.parseDouble(WI.getStrValue((String)vRetResult.elementAt(i + (strRemittanceType.equals("0") ? 12 : 11)), "0"));
					strIDNumber = (String)vRetResult.elementAt(i + 3);
					pstCheck.setDouble(1,dEE);
					pstCheck.setDouble(2,dEC);
					rs = pstCheck.executeQuery();
					if(rs.next()){
						iCount = rs.getInt(1);
					}
					rs.close();
					// A failed bracket check skips the rest of the row, so it is neither totalled
					// nor marked.
					if(iCount == 0){
						if(strErrMsg == null)
							strErrMsg = "Invalid employee contribution or employer compensation : "+strIDNumber;
						else
							strErrMsg += "<br>Invalid employee contribution or employer compensation : "+strIDNumber;
						
						continue;
					}		

					//format of SSS number no '-'
					strSSSNumber = (String)vRetResult.elementAt(i + 13);
					// Dashes are removed from every type's id, but the 10-character length is
					// required only for SSS.
					strSSSNumber = ConversionTable.replaceString(strSSSNumber, "-", "");
					
					if (strRemittanceType.equals("0") && strSSSNumber.length() != 10){
						if(strErrMsg == null)
							strErrMsg = "Invalid SSS number length for : "+strIDNumber;
						else
							strErrMsg += "<br>Invalid SSS number length for : "+strIDNumber;
							
						continue;
					}
					
					// Rows that pass both checks add their EE and paired employer amount to the
					// totals.
					iTotalRec++;
					dTotalEE += dEE;
					dTotalEC += dEC;
					
					//mark a new contribution status, else an expiry within the month.
					iIndexOf = vNewEmpCont.indexOf(lIndex);
					// "N" takes precedence; "2" is set only for users not marked new.
					if(iIndexOf != -1){
						vRetResult.setElementAt("N", i + 16);
						continue;
					}
					iIndexOf = vExpired.indexOf(lIndex);
					if(iIndexOf != -1){
						vRetResult.setElementAt("2", i + 16);
						continue;
					}
			}
			
			//set grand total.
			vRetResult.setElementAt(CommonUtil.formatFloat((dTotalEE + dTotalEC), 2), 2);
			// Index 1 gets the count of rows that passed every check; index 2, set just above,
			// holds their EE plus the paired employer amount.
			vRetResult.setElementAt(Integer.toString(iTotalRec), 1);
		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,
					"ReportPayroll", "SSSMonthlyPremium(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);

			CT.dropUniqueTable(dbOP, strTempTable);
			return null;
		}
		
		CT.dropUniqueTable(dbOP, strTempTable);
		return vRetResult;
	}

	



	/**
	 * Returns additional personal and employment information of valid employees,
	 * filtered by the request's pt_ft, c_index, d_index, employee_category and emp_id.
	 * Returns null and sets strErrMsg when nothing is found or on error.
	 */
	public Vector getAddlEmpInfo(DBOperation dbOP, HttpServletRequest req){
		// Returns 31 personal and employment fields per valid employee, filtered by office,
		// category and optionally one employee, in a single unpaged result.
		String strSQLQuery = null;
		Vector vRetResult = new Vector();

		WebInterface WI = new WebInterface(req);
		String strCon  = "";

		String[] astrFieldName  = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"};

		String[] astrFieldValue = {WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index")};
		// Each non-empty filter must parse as a long, so that only numbers reach the unquoted
		// condition.
		for(int i = 0; i < astrFieldValue.length; ++i){
			if(astrFieldValue[i] != null && astrFieldValue[i].trim().length() > 0 && !isLongInteger(astrFieldValue[i])){
				this.strErrMsg = "Invalid search parameter.";
				return null;
			}
		}

		String[] astrCon        = {"=","=","="};
		boolean[] abolIsString  = {false,false,false};

		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		// A null condition from constructCondition returns null without a message.
		if(strCon == null)
			return null;

		String strEmpCatg = WI.fillTextValue("employee_category");
		// Any value other than "1", including an empty one, keeps teaching_staff 0 or 2, so an
		// empty category does not list both groups here.
		if(strEmpCatg.equals("1"))
			strCon += " and teaching_staff = 1 ";
		else
			strCon += " and (teaching_staff = 0 or teaching_staff = 2) ";

		String strEmpId = WI.fillTextValue("emp_id");
		// Unlike the reports, emp_id is added to the other filters instead of replacing them.
		if(strEmpId.length() > 0){
			strEmpId = dbOP.mapUIDToUIndex(strEmpId);
			if(strEmpId == null){
				this.strErrMsg = "Employee id does not exists or is invalidated.";
				return null;
			}
			strCon += " and info_faculty_basic.user_index = "+strEmpId;
		}

		try {
			// DOB and DOE are columns 9 and 10 counting from 1.
			int[] iDateIndex = {9, 10};
			// Left joins keep employees without a nationality, religion or salutation record.
			strSQLQuery =
			" select USER_TABLE.USER_INDEX, id_number, USER_TABLE.fname, USER_TABLE.mname, USER_TABLE.lname, "+
			" C_INDEX, D_INDEX, GENDER, DOB, DOE, TEL_NO, CON_ADDRESS, INFO_FACULTY_BASIC.EMP_TYPE_INDEX, EMp_type_name, "+
			" PT_FT, TEACHING_STAFF,  "+
			" CIVIL_STATUS, PLACE_OF_BIRTH, NATIONALITY, religion, SSS_NUMBER, TIN, "+
			" HR_INFO_PERSONAL.FNAME, HR_INFO_PERSONAL.F_OCCUPATION, "+
			" HR_INFO_PERSONAL.MNAME, HR_INFO_PERSONAL.M_OCCUPATION, "+
			" PHILHEALTH, PAG_IBIG, PERAA, GSIS, SALUTATION "+
			" from INFO_FACULTY_BASIC "+
						" join USER_TABLE on (USER_TABLE.USER_INDEX = INFO_FACULTY_BASIC.USER_INDEX) "+
						" join HR_INFO_PERSONAL on (HR_INFO_PERSONAL.USER_INDEX = INFO_FACULTY_BASIC.USER_INDEX) "+
						" join HR_EMPLOYMENT_TYPE on (HR_EMPLOYMENT_TYPE.EMP_TYPE_INDEX = INFO_FACULTY_BASIC.EMP_TYPE_INDEX) "+
						" left join HR_PRELOAD_NATIONALITY on (HR_PRELOAD_NATIONALITY.NATIONALITY_INDEX = HR_INFO_PERSONAL.NATIONALITY_INDEX) "+
						" left join HR_PRELOAD_RELIGION on (HR_PRELOAD_RELIGION.RELIGION_INDEX = HR_INFO_PERSONAL.RELIGION_INDEX) "+
						" left join HR_PRELOAD_SALUTATION on (HR_PRELOAD_SALUTATION.SALUTATION_INDEX = HR_INFO_PERSONAL.SALUTATION_INDEX) "+
			" where USER_TABLE.IS_VALID = 1  and USER_TABLE.IS_DEL = 0  and INFO_FACULTY_BASIC.IS_VALID = 1 "+strCon+
			" order by USER_TABLE.lname, USER_TABLE.fname, USER_TABLE.mname ";

		// Page "1" with size 0, so the result does not depend on the defSearchSize field.
		vRetResult = super.executeQuery(strSQLQuery, 31, dbOP, "1", 0, iDateIndex);
		if(vRetResult == null || vRetResult.size() == 0){
			this.strErrMsg = "No Records found";
			return null;
		}

		}catch(SQLException sqlE){
			sqlE.printStackTrace();
			this.strErrMsg = "Error in SQLQuery.";System.out.println(strSQLQuery);
			return null;
		}
		return vRetResult;
	}

	/**
	 * Only called with non-null text here; it trims before parsing, so " 12 " is accepted.
	 */
	private static boolean isLongInteger(String strValue){
		try {
			Long.parseLong(strValue.trim());
			return true;
		}catch(NumberFormatException nfe){
			return false;
		}
	}


}
