package payroll;
import java.sql.SQLException;
import java.util.Vector;
import utility.ConstructSearch;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Builds the withholding-tax-on-compensation lists. Each employee gets up to two rows per month,
 * one for each half. The first element of every result is the employer profile.
 */
public class PRRemittance extends ConstructSearch{
	/**
	 * Set to 0 below when print_page is filled in. Nothing here sets it back to 15, so a later
	 * call on the same object keeps the 0.
	 */
	public int defSearchSize = 15;

/**
 * Returns the employer profile at index 0, then 8 columns per row; on failure returns null with
 * strErrMsg set. The unique temp table must be dropped on every exit after it is created.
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
			// The 8th selected column, period_to, is read as a date.
			int[] aiDateIndex = {8}; // ON TYPE = DATE
		// condition on employee category
		if(strEmpCatg.length() == 0)
		 	strEmpCatg = "";
		else if(strEmpCatg.equals("1"))
		 	strEmpCatg = " and teaching_staff = 1 ";
		else
		 	strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		// Lets the printable page turn off the normal page size of 15.
		if(WI.fillTextValue("print_page").length() > 0) 
			defSearchSize = 0;
		String[] astrCon= {"=","=","=","=","="};boolean[] abolIsString = {false,false,false,false,false};
		// month_of and year_of are also filtered as plain column equalities, besides being used
		// for the two cut-off dates below.
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon,abolIsString);
		
		CreateTable CT = new CreateTable();
		
		String strTempTable =
			CT.createUniqueTable(dbOP, " (user_index int, fname nvarchar(32), mname nvarchar(32), lname "
				+ "nvarchar(32),  tax_deduction float, tin nvarchar(32), id_number nvarchar(32),  "
				+ "c_index int, d_index int, period_to smalldatetime)");
			
		// Nothing has been created yet, so there is nothing to drop.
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
					|| !strMonthOf.matches("-?\\d*") || !WI.fillTextValue("pt_ft").matches("-?\\d*")
					|| !WI.fillTextValue("c_index").matches("-?\\d*")
					|| !WI.fillTextValue("d_index").matches("-?\\d*")) {
				// The same pattern accepts an empty value, so fields left blank still reach the
				// later steps.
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
			
			// month_of is taken as zero-based, so 1 is added and the first-half cut-off is the
			// 15th. Example: month_of 4 with year_of 2024 gives '2024-5-15'. The quoted literal is
			// also stored as period_to, in place of each row's real period end.
			String strDate = new StringBuffer().append("'").append(strYearOf).append("-").append(Integer.parseInt(strMonthOf)+1).append("-15' ").toString();
			// First half: sums every positive tax deduction with period_to on or before the 15th,
			// one row per employee, c_index and d_index.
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
			// Unless resigned staff are asked for, anyone whose expire_date is before today is
			// left out.
			if(WI.fillTextValue("inc_resigned").length() == 0) {
				strSQLQuery =  
				new StringBuffer().append( strSQLQuery).append( " and (expire_date is null or expire_date >= '")
				.append(WI.getTodaysDate()).append( "') ").toString();
			} 
			strSQLQuery = new StringBuffer().append(strSQLQuery).append( " group by user_table.user_index, user_table.fname, ")
				.append( "user_table.mname, lname,  tin, id_number, info_faculty_basic.c_index, info_faculty_basic.d_index").toString();
			// get the data for the first half of the month
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
				throw new SQLException();
			
			// get the data of the information for the second half of the month
			// period +1, 16, SQL
			strDate = new StringBuffer().append("'").append(strYearOf).append("-").append(Integer.parseInt(strMonthOf)+1).append("-16' ").toString();
			// Second half: the same sum for periods ending on or after the 16th, stamped with the
			// 16th. The two halves never share a period, so no deduction is counted twice.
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
			// A negative return is turned into SQLException so the shared catch logs the query and
			// drops the table.
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
				throw new SQLException();
			
			// Rows that carry a c_index are matched to an employer by (c_index, 0). Rows without
			// one keep their d_index.
			strSQLQuery =
				new StringBuffer().append( "update ").append(strTempTable).append( " set d_index = 0 where c_index > 0").toString();
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
				throw new SQLException();

			// A null c_index becomes 0, so those rows match the mapping on (0, d_index) and the
			// comparison below does not fail on null. These two updates give the same result in
			// either order, because 0 is never > 0.
			strSQLQuery =
				new StringBuffer().append( "update ").append(strTempTable).append( " set c_index = 0 where c_index is null").toString();
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
				throw new SQLException();
			
			strSQLQuery =
				new StringBuffer().append( "select user_index, fname, mname, lname, tax_deduction, tin, id_number, period_to  from ")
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
			// Because period_to is last in the ordering, an employee's 15th row always comes right
			// before the 16th row.
			strSQLQuery = new StringBuffer().append( strSQLQuery).append( " order by lname, fname, period_to").toString();
			//applying pagination
			vRetResult = executeQuery(strSQLQuery, 8, dbOP,strJumpTo,0,aiDateIndex);
			// An empty result is reported as an error, and the table is still dropped.
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No Records found";
				CT.dropUniqueTable(dbOP,strTempTable);
				return null;
			}
			// Callers read the employer profile at index 0 and the rows from index 1 on.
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
	 * Same as WithholdingTaxCompensation, plus the department name as a 9th column (d_name).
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
			// period_to stays the 8th column. d_name comes after it.
			int[] aiDateIndex = {8}; // ON TYPE = DATE
		// condition on employee category
		if(strEmpCatg.length() == 0)
		 	strEmpCatg = "";
		else if(strEmpCatg.equals("1"))
		 	strEmpCatg = " and teaching_staff = 1 ";
		else
		 	strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		// Lets the printable page turn off the normal page size of 15; the value stays on this
		// object.
		if(WI.fillTextValue("print_page").length() > 0) 
			defSearchSize = 0;
		String[] astrCon= {"=","=","=","=","="};boolean[] abolIsString = {false,false,false,false,false};
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon,abolIsString);
		
		CreateTable CT = new CreateTable();
		
		String strTempTable =
			CT.createUniqueTable(dbOP, " (user_index int, fname nvarchar(32), mname nvarchar(32), lname "
				+ "nvarchar(32),  tax_deduction float, tin nvarchar(32), id_number nvarchar(32),  "
				+ "c_index int, d_index int, period_to smalldatetime, d_name nvarchar(128))");
			
		// Nothing has been created yet, so there is nothing to drop.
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
					|| !strMonthOf.matches("-?\\d*") || !WI.fillTextValue("pt_ft").matches("-?\\d*")
					|| !WI.fillTextValue("c_index").matches("-?\\d*")
					|| !WI.fillTextValue("d_index").matches("-?\\d*")) {
				// An empty value still passes this pattern.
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
			
			// month_of is zero-based: 4 with year_of 2024 gives '2024-5-15'. The literal becomes
			// period_to.
			String strDate = new StringBuffer().append("'").append(strYearOf).append("-").append(Integer.parseInt(strMonthOf)+1).append("-15' ").toString();
			// The left join keeps employees with no matching department; d_name is null for them.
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
			// Unless resigned staff are asked for, anyone whose expire_date is before today is
			// left out.
			if(WI.fillTextValue("inc_resigned").length() == 0) {
				strSQLQuery =  
				new StringBuffer().append( strSQLQuery).append( " and (expire_date is null or expire_date >= '")
				.append(WI.getTodaysDate()).append( "') ").toString();
			} 
			// d_name must be in the group by because it is selected without an aggregate. It comes
			// from one d_index, so it never splits an employee's sum.
			strSQLQuery = new StringBuffer().append(strSQLQuery).append( " group by user_table.user_index, user_table.fname, ")
				.append( "user_table.mname, lname,  tin, id_number, info_faculty_basic.c_index, info_faculty_basic.d_index, department.d_name").toString();
			// get the data for the first half of the month
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
				throw new SQLException();
			
			// get the data of the information for the second half of the month
			// period +1, 16, SQL
			strDate = new StringBuffer().append("'").append(strYearOf).append("-").append(Integer.parseInt(strMonthOf)+1).append("-16' ").toString();
			// Second half: periods ending on or after the 16th, stamped with the 16th.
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
			// A negative return is turned into SQLException so the catch drops the table.
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
				throw new SQLException();
			
			// Rows that carry a c_index are matched to an employer by (c_index, 0). This changes
			// only d_index; d_name keeps its value.
			strSQLQuery =
				new StringBuffer().append( "update ").append(strTempTable).append( " set d_index = 0 where c_index > 0").toString();
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
				throw new SQLException();

			// A null c_index becomes 0 so the mapping comparison on (0, d_index) works.
			strSQLQuery =
				new StringBuffer().append( "update ").append(strTempTable).append( " set c_index = 0 where c_index is null").toString();
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
				throw new SQLException();
			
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
			// Keeps an employee's 15th row just before the 16th row.
			strSQLQuery = new StringBuffer().append( strSQLQuery).append( " order by lname, fname, period_to").toString();
			//applying pagination
			vRetResult = executeQuery(strSQLQuery, 9, dbOP,strJumpTo,0,aiDateIndex);
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No Records found";
				CT.dropUniqueTable(dbOP,strTempTable);
				return null;
			}
			// Employer profile goes first, then the rows.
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

}
