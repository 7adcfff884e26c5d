package payroll;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import utility.ConstructSearch;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/*
 * Payroll reports: a salary breakdown by college and department, and lists of
 * earnings by employee for a salary period.
 */
public class ReportPayrollExtn extends ConstructSearch {
	/**
	 * Holds the message of the last failure and is set before a method returns null.
	 */
	private String strErrMsg;

	/**
	 * This is a field, so once a print request sets it to 0 it stays 0 for later calls on this
	 * object.
	 */
	public int defSearchSize = 15;

	/**
	 * Salary breakdown by college-department.
	 */
	public Vector payrollBreakdown(DBOperation dbOP) {
		Vector vRetResult = null;
		String strSQLQuery = null;

		WebInterface WI = new WebInterface(req);
		String strCon = null;
		String strJumpTo = null;

		strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		
		//salary period index is required.
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if(strSalPeriodIndex.length() == 0)
			return null;
		//the index goes into the query unquoted, so it has to be a number.
		if(!strSalPeriodIndex.matches("\\d+"))
			return null;
		
		String strEmpCatg = WI.fillTextValue("employee_category");
		
		// The category becomes an SQL fragment. "0" also takes teaching_staff 2, and an unknown
		// value adds no filter.
		if(strEmpCatg.length() ==0)
			strEmpCatg = "";
		else if(strEmpCatg.equals("0"))
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		else if(strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = "";

		//for print, the search size is set to 0.
		if(req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") == 0)
			defSearchSize = 0;
		
		// A missing or "0" jumpto becomes page 1.
		if (strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";

		String[] astrFieldName = {"info_faculty_basic.pt_ft"};
		String[] astrFieldValue = {WI.fillTextValue("pt_ft")};
		String[] astrCon	   = {"="};
		boolean[] abolIsString = {false};
		strCon = super.constructCondition(astrFieldName,astrFieldValue,astrCon,abolIsString);

		CreateTable CT = new CreateTable();
		String strTempTable = CT.createUniqueTable(dbOP, "(c_index int, d_index int, salary float, teaching_staff tinyint)");
		if(strTempTable == null) {
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}

		try	{
			String strField = "salary";
			String strShowOption = WI.fillTextValue("show_option");
			// Only "salary" or "gross_salary" can reach the query. Either one is stored in the
			// temp table's salary column.
			if (strShowOption.equals("1"))
				strField = "gross_salary";
			
			strSQLQuery = "insert into "+strTempTable+" select info_faculty_basic.c_index, info_faculty_basic.d_index, "+
							strField+", "+
							" teaching_staff from pr_edtr_manual "+
							" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
							" join info_faculty_basic on (info_faculty_basic.user_index = pr_edtr_manual.user_index) "+
							" where pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0 and "+strField+" > 0 "+
							" and pr_edtr_manual.is_valid = 1 "+
							" and sal_period_index = "+strSalPeriodIndex+strCon+strEmpCatg;

			// A negative count means the statement failed. It is turned into an SQLException so
			// the catch logs it and drops the temp table.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			//teaching_staff 2 or null is counted as 0.
			strSQLQuery =	"update "+strTempTable+" set teaching_staff = 0 "+
							" where teaching_staff = 2 or teaching_staff is null";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
			
			// A null college becomes 0, so the left join to college finds no row and those
			// salaries fall into the no-college group.
			strSQLQuery = "update "+strTempTable+" set c_index = 0  "+
							" where c_index is null";			
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			// A row with a college keeps only its college, so salaries are totalled per college
			// across its departments. Department totals appear only for rows with no college, e.g.
			// c_index 3 and d_index 7 becomes 3/0.
			strSQLQuery = "update "+strTempTable+" set d_index = 0 "+
							" where c_index > 0 or d_index is null";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			// The left joins keep rows with index 0; they group under a null college or department
			// name. Each result row has three values: college, department and total.
			strSQLQuery = "select c_name, d_name, sum(salary) from "+strTempTable+
							" left join department on (department.d_index = "+strTempTable+".d_index)"+
							" left join college on (college.c_index = "+strTempTable+".c_index)"+
							" group by c_name, d_name order by c_name, d_name asc";
			vRetResult = executeQuery(strSQLQuery, 3, dbOP, strJumpTo,defSearchSize);			
			// The temp table is dropped on the empty-result path, in the catch and after success.
			if(vRetResult == null || vRetResult.size() == 0) {
				CT.dropUniqueTable(dbOP, strTempTable);
				strErrMsg = "No Record Found";
				return null;
			}
		} catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";

			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
						strErrorToLog,"ReportPayroll", "payrollBreakdown(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strTempTable);
			return null;
		}
		CT.dropUniqueTable(dbOP, strTempTable);
		return vRetResult;
	}

	//admin pay and position pay by employee for the salary period.
	public Vector getEmpEarnings(DBOperation dbOP, String strSalPeriodIndex){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		ResultSet rs = null;
		String strSQLQuery = null;
		
		// A period passed in takes precedence over the request's sal_period_index.
		if(strSalPeriodIndex == null || strSalPeriodIndex.length() ==0)
			strSalPeriodIndex = WI.fillTextValue("sal_period_index");

		if(strSalPeriodIndex.length() ==0)
			return null;
		if(!strSalPeriodIndex.matches("\\d+"))
			return null;


		// Returns two elements per employee: user_index as a Long, then the summed cola_month as a
		// String. It returns null if the period is missing or not numeric, or on an SQL error. It
		// returns an empty vector when no rows match.
		strSQLQuery = "select user_index, sum(cola_month) from pr_emp_allowance "+
					" join pr_cola_ecola on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "+
					" where exists(select * from pr_edtr_salary_allow "+
					"   join pr_edtr_salary on (pr_edtr_salary_allow.salary_index = pr_edtr_salary.salary_index) "+
					"   join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
					"   where sal_period_index = "+strSalPeriodIndex+"  "+
					" and cola_set_index =  allow_set_index) "+
					" and (allowance_name = 'admin pay' or allowance_name = 'position pay')"+
					" group by user_index";
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vRetResult.addElement(new Long(rs.getLong(1)));
				vRetResult.addElement(rs.getString(2));
			}
			rs.close();
		} catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";

			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
						strErrorToLog,"ReportPayrollExtn", "getEmpEarnings(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		return vRetResult;
	}

	//rice subsidy by employee for the salary period.
	public Vector getRiceSubsidy(DBOperation dbOP, String strSalPeriodIndex){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		ResultSet rs = null;
		String strSQLQuery = null;
		
		if(strSalPeriodIndex == null || strSalPeriodIndex.length() ==0)
			strSalPeriodIndex = WI.fillTextValue("sal_period_index");

		if(strSalPeriodIndex.length() ==0)
			return null;
		if(!strSalPeriodIndex.matches("\\d+"))
			return null;


		strSQLQuery = "select user_index, sum(cola_month) from pr_emp_allowance "+
					" join pr_cola_ecola on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "+
					" where exists(select * from pr_edtr_salary_allow "+
					"   join pr_edtr_salary on (pr_edtr_salary_allow.salary_index = pr_edtr_salary.salary_index) "+
					"   join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
					"   where sal_period_index = "+strSalPeriodIndex+" and cola_set_index =  allow_set_index) "+
					" and allowance_name = 'rice subsidy' group by user_index";
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vRetResult.addElement(new Long(rs.getLong(1)));
				vRetResult.addElement(rs.getString(2));
			}
			rs.close();
		} catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";

			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
						strErrorToLog,"ReportPayrollExtn", "getRiceSubsidy(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		return vRetResult;
	}

	//allowances other than rice subsidy, admin pay and position pay, by employee.
	public Vector getOtherEarnings(DBOperation dbOP, String strSalPeriodIndex){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		ResultSet rs = null;
		String strSQLQuery = null;
		
		if(strSalPeriodIndex == null || strSalPeriodIndex.length() ==0)
			strSalPeriodIndex = WI.fillTextValue("sal_period_index");

		if(strSalPeriodIndex.length() ==0)
			return null;
		if(!strSalPeriodIndex.matches("\\d+"))
			return null;


		// This is the complement of the admin/position pay and rice subsidy lists, so each named
		// allowance lands in exactly one of the three. A null allowance_name matches none of them.
		strSQLQuery = "select user_index, sum(cola_month) from pr_emp_allowance "+
					" join pr_cola_ecola on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "+
					" where exists(select * from pr_edtr_salary_allow "+
					"   join pr_edtr_salary on (pr_edtr_salary_allow.salary_index = pr_edtr_salary.salary_index) "+
					"   join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
					"   where sal_period_index = "+strSalPeriodIndex+" and cola_set_index =  allow_set_index) "+
					" and allowance_name not in('rice subsidy', 'admin pay', 'position pay') group by user_index";
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vRetResult.addElement(new Long(rs.getLong(1)));
				vRetResult.addElement(rs.getString(2));
			}
			rs.close();
		} catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";

			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
						strErrorToLog,"ReportPayrollExtn", "getOtherEarnings(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		return vRetResult;
	}

	/**
	 * Uses 4 as the second argument.
	 */
	public Vector getMiscPostingWithBalance(DBOperation dbOP) {
		return getMiscPostingWithBalance(dbOP, 4);
	}	
}
