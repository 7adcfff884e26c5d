package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import utility.ConstructSearch;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Payroll report queries built from request parameters; on failure a method returns null and
 * leaves the message in strErrMsg.
 */
public class ReportPayrollExtn extends ConstructSearch {

	private String strErrMsg;
	public int defSearchSize = 15;

	public Vector getEmpWithUnloggedSalary(DBOperation dbOP){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
	
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(super.req);

		String strTaxableYear = WI.fillTextValue("taxable_year");

		//read all parameters here.
		String strCon  = null;
		String strSort = null;

		//paging: print_pg shows all rows on one page.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		// The zero page size is kept on this object, so later calls on it are unpaged too.
		if(req.getParameter("print_pg") != null && req.getParameter("print_pg").compareTo("1") == 0)
			this.defSearchSize = 0;

		// An empty or zero jumpto both mean the first page.
		if (strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";

		String strIsPrevEmp = WI.getStrValue(WI.fillTextValue("encoding_type"),"1");
		//it is previous employer. 

		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		String strEmpCatg  = WI.fillTextValue("employee_category");
		// "1" keeps only teaching staff. Any other non-empty value keeps teaching_staff 0 or 2.
		if(strEmpCatg.length() == 0) 
			strEmpCatg = "";
		else if(strEmpCatg.equals("1")) 
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";


		String[] astrFieldName = {"info_faculty_basic.pt_ft ","info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX","info_faculty_basic.emp_type_index"};
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"),WI.fillTextValue("c_index"),WI.fillTextValue("d_index"),
									WI.fillTextValue("emp_position")};
		String[] astrCon = {"=","=","=","="};
		boolean[] abolIsString = {false, false, false, false};

		strCon = super.constructCondition(astrFieldName,astrFieldValue,astrCon,abolIsString);
		if(WI.fillTextValue("dept_filter").length() > 0) {
			// Doubling quotes keeps a name like O'Neil inside the SQL string. The filter is a
			// prefix match.
			strCon = strCon + " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";
		}


		//add sort by field here.
		String[] astrSortByFieldName  = {WI.fillTextValue("sort_by1"),
										 WI.fillTextValue("sort_by2"),WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"),
								WI.fillTextValue("sort_by2_con"),WI.fillTextValue("sort_by3_con")};
		
		
		strSort = super.constructSortByCondition(astrSortByFieldName,astrAscDesc);

		if (strSort.length() == 0) 
			strSort = " order by lname ";

		//with_schedule = 1 lists employees that have salary detail, otherwise those without.
		String strExist = null;
		if(WI.fillTextValue("with_schedule").equals("1"))
			strExist = "";
		else	
			strExist = " not ";


		if (WI.fillTextValue("emp_id").length() > 0) {
			if(strEmpIndex == null || strEmpIndex.length() == 0) {
				this.strErrMsg = "Invalid employee ID";
				return null;
				
			}
			// A specific employee ID replaces every filter built so far (status, college,
			// department, position, department name), but the staff category from strEmpCatg still
			// applies.
			strCon = " and user_table.user_index = "+strEmpIndex;
		}

		//numeric request values are put into the query as they are.
		if(!strTaxableYear.matches("-?\\d+") || !strIsPrevEmp.matches("-?\\d+") ||
			(WI.fillTextValue("group_index").length() > 0 && !WI.fillTextValue("group_index").matches("-?\\d+")) ||
			(WI.fillTextValue("team_index").length() > 0 && !WI.fillTextValue("team_index").matches("-?\\d+"))) {
			this.strErrMsg = "Invalid parameter.";
			return null;
		}

		try{
			ResultSet rs = null;
			String strIndexes = null;

			// Collects the logged-in user's group indexes as a comma list, e.g. "3, 7", for the
			// "in (...)" test below.
			strSQLQuery  = "select group_index from pr_group_proc where user_index = "+strAuthID;
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				if(strIndexes == null)
					strIndexes = rs.getString(1);
				else
					strIndexes += ", "+rs.getString(1);
			}
			rs.close();

				strSQLQuery = 
					"select user_table.user_index, tin, user_table.fname, user_table.mname, "+
					" lname, id_number, c_name, d_name from hr_info_personal "+
					" join user_table on (hr_info_personal.user_index = user_table.user_index) "+
					" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
					" left join department on (info_faculty_basic.d_index = department.d_index) "+
					" left join college on (info_faculty_basic.c_index = college.c_index) "+
					" where info_faculty_basic.is_valid = 1 "+strCon + strEmpCatg +
					" and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') "+
					" and "+strExist+" exists(select * from pr_prev_sal_detail "+
					"    where year_of = "+strTaxableYear+" and is_valid = 1 "+
					"    and pr_prev_sal_detail.user_index = user_table.user_index "+
					"    and is_previous = "+strIsPrevEmp+") "; 
			// With no group chosen, the list keeps employees in no payroll group, plus those in a
			// group the logged-in user handles. If the user handles none, only ungrouped employees
			// are listed.
			if(WI.fillTextValue("group_index").length() == 0) {
				strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
					 "     where pr_emp_group.user_index = user_table.user_index) ";
					if(strIndexes != null) {
				strSQLQuery += " or exists(select user_index from pr_emp_group "+
					"    where pr_emp_group.user_index = user_table.user_index "+
					"    and group_index in ("+strIndexes+"))";
			}
			  // Closes the parenthesis opened above, so the "or" stays inside it and does not
			  // bypass the earlier conditions.
			  strSQLQuery += ")";
			}
			else {
				strSQLQuery += " and exists(select user_index from pr_emp_group "+
					"    where pr_emp_group.user_index = user_table.user_index "+
					"    and group_index = "+WI.fillTextValue("group_index")+" )";
			}

		
			if(WI.fillTextValue("team_index").length() > 0) {
				strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
					"    and ac_tun_team_member.member_index = user_table.user_index "+
					"    and team_index = "+WI.fillTextValue("team_index")+" )";
			}


			strSQLQuery += strSort;
			
			// The 8 matches the eight columns selected, from user_index to d_name.
			vRetResult = this.executeQuery(strSQLQuery,8,dbOP,strJumpTo, this.defSearchSize);
			if (vRetResult != null && vRetResult.size() != 0)
				return vRetResult;
			
			// An empty result also returns null, so callers must read strErrMsg to tell it from an
			// error.
			strErrMsg = "No Records found";
			return null;
		
		}
		catch(SQLException sqlE) {
			this.strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query",strErrorToLog, "ReportPayroll", "getEmpWithUnloggedSalary(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}		

	}

	/**
	 * Returns basic salary, taxable income and tax deduction totals for one employee and year.
	 */
	public Vector getYTDInfo(DBOperation dbOP, String strEmpIndex){
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;
		WebInterface WI = new WebInterface(super.req);

		if(strEmpIndex == null || strEmpIndex.length() == 0)
			strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));

		String strYearOf = WI.fillTextValue("year_of");

		// Returns null with no message when neither the argument nor emp_id names an employee.
		if(strEmpIndex == null || strEmpIndex.length() == 0)
			return null;

		if(strYearOf.length() == 0) 
			strYearOf = WI.getTodaysDate(13);

		//year_of is put into the query as it is.
		if(!strYearOf.matches("-?\\d+")) {
			this.strErrMsg = "Invalid year.";
			return null;
		}

		try{
			strSQLQuery = 
				"select sum(basic_salary), sum(taxable_income), sum(tax_deduction) "+
				" from pr_edtr_salary "+
				" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
				" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
				" where pr_edtr_salary.user_index = "+strEmpIndex+" and year_of = "+strYearOf;

			rs = dbOP.executeQuery(strSQLQuery);
			// A sum with no matching rows still returns one row, so the vector gets three nulls
			// rather than staying empty.
			if(rs.next()) {
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
			}
			rs.close();
			return vRetResult;
		}
		catch(SQLException sqlE) {
			this.strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select ",strErrorToLog, "ReportPayroll", "getYTDInfo(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}

	}

}
