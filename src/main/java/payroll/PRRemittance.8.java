package payroll;
import java.sql.SQLException;
import java.util.Vector;
import utility.ConstructSearch;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Builds payroll remittance reports. Each report fills a uniquely named scratch table, filters it
 * by employer mapping, and drops it on every exit path. Errors are reported through strErrMsg with
 * a null return.
 */
public class PRRemittance extends ConstructSearch {
	/**
	 * Row count per page. It is set to 0 when print_page is present.
	 */
	public int defSearchSize = 15;

	 /**
	  * Withholding tax for one month, split into halves. Each matching employee can yield two
	  * rows: one stamped with the 15th and one with the 16th. Returns 17 columns per row, or null
	  * with strErrMsg set.
	  */
	 public Vector getWithholdingTaxCompensationMonthly(DBOperation dbOP) {
	 	Vector vRetResult = new Vector();
	 	WebInterface WI = new WebInterface(super.req);
	 
	 	String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
	 
	 	String strSQLQuery = null;
	 	String strCon = null;
	 	// A jumpto of "0" is treated as page 1.
	 	if (strJumpTo.compareTo("0") == 0) {
	 		strJumpTo = "1";
	 	}
	 	String strEmpCatg = WI.fillTextValue("employee_category");
	 	String strMonthOf = WI.fillTextValue("month_of");
	 	String strYearOf = WI.fillTextValue("year_of");
	 	
	 
	 	// These names line up by position with astrFieldValue, astrCon and abolIsString, so all
	 	// four arrays must keep the same length and order. The month_of and year_of filters
	 	// confine both inserts to the selected month.
	 	String[] astrFieldName = { "info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX",
	 			"info_faculty_basic.D_INDEX", "month_of", "year_of" };
	 
	 	String[] astrFieldValue = { WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"),
	 			WI.fillTextValue("d_index"), strMonthOf, strYearOf };
	 
	 	// 17 is the 1-based position of period_to in the final select.
	 	int[] aiDateIndex = { 17 };
	 
	 	// An empty category means all staff, "1" means teaching_staff = 1, and any other value
	 	// means teaching_staff 0 or 2.
	 	if (strEmpCatg.length() == 0) {
	 		strEmpCatg = "";
	 	} else if (strEmpCatg.equals("1")) {
	 		strEmpCatg = " and teaching_staff = 1 ";
	 	} else {
	 		strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
	 	}
	 
	 	if (WI.fillTextValue("print_page").length() > 0) {
	 		defSearchSize = 0;
	 	}
	 
	 	String[] astrCon = { "=", "=", "=", "=", "=" };
	 	boolean[] abolIsString = { false, false, false, false, false };
	 	strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
	 
	 	CreateTable CT = new CreateTable();
	 
	 	// The inserts below are positional, so this column order must match both insert select
	 	// lists.
	 	String strTempTable = CT
	 			.createUniqueTable(
	 					dbOP,
	 					" (user_index int, d_name nvarchar(128), d_code nvarchar(32), id_number nvarchar(32), fname nvarchar(32), "
	 					+ " mname nvarchar(32), lname nvarchar(32), period_rate float, awol_amt float, "
	 					+ " sss_amt float, philhealth_amt float, pag_ibig float, tax_deduction float, "
	 					+ " tin nvarchar(32), c_index int, d_index int, period_to smalldatetime ) ");
	 
	 	// No table was created, so there is nothing to drop here.
	 	if (strTempTable == null) {
	 		strErrMsg = "Error in Creating Temporary Table";
	 		return null;
	 	}
	 
	 	try {
	 		String strEmployerIndex = WI.fillTextValue("employer_index");
	 		Vector vEmployer = null;
	 		vEmployer = operateOnEmployerProfile(dbOP, 3, strEmployerIndex);
	 		if (vEmployer == null || vEmployer.isEmpty()) {
	 			strErrMsg = "Employer profile not found";
	 			CT.dropUniqueTable(dbOP, strTempTable);
	 			return null;
	 		}
	 		// values written straight into the SQL must be plain numbers
	 		if (!strEmployerIndex.matches("\\d+") || !strYearOf.matches("\\d+")) {
	 			// Thrown so that the catch block logs the query and drops the scratch table.
	 			throw new SQLException();
	 		}
	 		
	 		// 1st 15days
	 		String strDate = new StringBuffer().append("'").append(strYearOf).append("-").append(
	 				Integer.parseInt(strMonthOf) + 1).append("-15' ").toString();
	 		// First half covers periods ending on or before the 15th. month_of is 0-based, so
	 		// month_of 0 with year_of Y gives 'Y-1-15'.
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
	 		// Unless inc_resigned is set, employees whose expire_date is already past are left
	 		// out.
	 		if (WI.fillTextValue("inc_resigned").length() == 0) {
	 			strSQLQuery = new StringBuffer().append(strSQLQuery).append(
	 					" and (expire_date is null or expire_date >= '").append(WI.getTodaysDate()).append(
	 					"') ").toString();
	 		}
	 		// Every non-aggregated select column must appear here. tax_deduction is summed across
	 		// the matching periods.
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
	 		// Second half covers periods ending on or after the 16th, stamped 'Y-M-16'.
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
	 		// Rows with a college keep only c_index, so the mapping lookup below matches them with
	 		// d_index 0.
	 		strSQLQuery = new StringBuffer().append("update ").append(strTempTable).append(
	 				" set d_index = 0 where c_index > 0").toString();
	 		if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
	 			throw new SQLException();
	 		}
	 		// A null c_index would never satisfy the equality checks against pr_employer_mapping,
	 		// so it becomes 0.
	 		strSQLQuery = new StringBuffer().append("update ").append(strTempTable).append(
	 				" set c_index = 0 where c_index is null").toString();
	 		if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
	 			throw new SQLException();
	 		}
	 
	 		strSQLQuery = new StringBuffer()
	 				.append(" select  user_index, d_name, d_code, id_number, fname, mname, lname, ")
	 				.append(" period_rate, awol_amt, sss_amt, philhealth_amt, pag_ibig, ")
	 				.append("\t tax_deduction, tin, c_index, ")
	 				.append(" d_index, period_to from ").append(strTempTable).toString();
	 		// When element 1 of the profile is "1", rows whose college/department pair is mapped
	 		// to a different employer are excluded, and unmapped pairs are kept. Otherwise only
	 		// pairs mapped to this employer are returned.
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
	 			// The team index is written straight into the SQL, so anything but digits takes
	 			// the error path.
	 			if (!WI.fillTextValue("team_index").matches("\\d+")) {
	 				throw new SQLException();
	 			}
	 			// The unqualified user_index here refers to the scratch table's column.
	 			strSQLQuery = new StringBuffer().append(strSQLQuery).append(
	 					" and exists(select * from ac_tun_team_member where is_valid = 1 ").append(
	 					"    and member_index = user_index ").append("    and team_index = ").append(
	 					WI.fillTextValue("team_index")).append(" )").toString();
	 		}
	 		
	 		// Sorting on period_to puts each employee's 15th row before the 16th row.
	 		strSQLQuery = new StringBuffer().append(strSQLQuery).append(" order by lname, fname, period_to")
	 				.toString();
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
	 	// The rows are already copied into vRetResult, so the table can go.
	 	CT.dropUniqueTable(dbOP, strTempTable);
	 	return vRetResult;
	 }
	 
	 /**
	  * PhilHealth premiums for one quarter, one row per employee, month and phic_bracket. Element
	  * 0 of the result is the employer profile vector, followed by the rows executeQuery returns
	  * at 14 columns each.
	  */
	 public Vector PHICQuarterlyPremium(DBOperation dbOP) {
	 	Vector vRetResult = new Vector();
	 	WebInterface WI = new WebInterface(super.req);
	 
	 	String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
	 
	 	String strSQLQuery = null;
	 	String strCon = null;
	 	String strQuarter = WI.fillTextValue("quarter");
	 	if (strJumpTo.compareTo("0") == 0) {
	 		strJumpTo = "1";
	 	}
 
	 	// show_internal reads from the temp payroll tables.
 		boolean bolShowInternal = WI.fillTextValue("show_internal").equals("1");
	 	// Only these two fixed table names are ever substituted into the SQL.
	 	String strDtrManualTable = "pr_edtr_manual";
	 	String strSalaryTable = "pr_edtr_salary";
	 	if (bolShowInternal) {
	 		strDtrManualTable = "pr_edtr_manual_temp";
 			strSalaryTable = "pr_edtr_salary_temp";
	 	}
 
	 	String strEmpCatg = WI.fillTextValue("employee_category");
	 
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
	 	// Quarter is 0-based. For example, quarter 1 gives month_of between 3 and 5, and quarter 3
	 	// gives 9 and 11.
	 	strQuarter = new StringBuffer().append(" and (month_of between ").append(iQuarter * 3).append(
	 			" and ").append(iQuarter * 3 + 2).append(")").toString();
	 	// Column order must match the positional insert select below.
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
	 			throw new SQLException();
	 		}
	 
	 		// philhealth_amt and phic_es are summed per user and month. A user who falls into two
	 		// brackets in one month gets two rows. The explicit "auth_type_index is null" test
	 		// keeps users without a value, since <> against null is never true.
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
	 		if (WI.fillTextValue("inc_resigned").length() == 0) {
	 			strSQLQuery = new StringBuffer().append(strSQLQuery).append(
	 					" and (expire_date is null or expire_date >= '").append(WI.getTodaysDate()).append(
	 					"') ").toString();
	 		}
	 		// The column is qualified here because several joined tables carry a user_index.
	 		if (WI.fillTextValue("team_index").length() > 0) {
	 			if (!WI.fillTextValue("team_index").matches("\\d+")) {
	 				throw new SQLException();
	 			}
	 			strSQLQuery = new StringBuffer().append(strSQLQuery).append(
	 					" and exists(select * from ac_tun_team_member where is_valid = 1 ").append(
	 					"    and member_index = user_table.user_index ").append("    and team_index = ")
	 					.append(WI.fillTextValue("team_index")).append(" )").toString();
	 		}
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
	 
	 		// College rows also lose d_name, so only c_name identifies them.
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
	 
	 		// The amount filter runs on the summed value, so months that net to zero or less are
	 		// dropped. The employer clauses below start with "and" because this where already
	 		// exists.
	 		strSQLQuery = new StringBuffer().append("select user_index, c_index, d_index, id_number, ")
					.append("fname, mname, lname, c_name, ").append(" d_name, pt_ft, philhealth_amt, ")
		 			.append("phic_es, phic_bracket, month_of from ").append(strTempTable).append(" ")
		 			.append("where philhealth_amt > 0 ").toString();
 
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
	 		strSQLQuery = new StringBuffer().append(strSQLQuery).append(" order by lname, fname, ")
	 				.append("month_of asc, user_index").toString();
	 		vRetResult = executeQuery(strSQLQuery, 14, dbOP, strJumpTo, 0);
	 		if (vRetResult == null || vRetResult.size() == 0) {
	 			strErrMsg = "No Records found";
	 			CT.dropUniqueTable(dbOP, strTempTable);
	 			return null;
	 		}
	 		// Callers must skip element 0 to reach the premium rows.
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
	  * Same as the three-argument form, called with an empty employer index.
	  */
	 public Vector operateOnEmployerProfile(DBOperation dbOP, int iAction) {
	 	return operateOnEmployerProfile(dbOP, iAction, "");
	 }
	 
}
