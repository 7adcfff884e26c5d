package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Vector;
import utility.ConstructSearch;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/*
 * Payroll report queries for other contributions and for period earnings, built
 * from request parameters and run through the inherited search helpers.
 */
public class ReportPayrollExtn  extends ConstructSearch {
	private String strErrMsg;

	public int defSearchSize = 15;

                public Vector gePeriodOtherContribution(DBOperation dbOP){
		// Returns one page of rows, one per employee, with the summed ded_amount of one other
		// contribution in one month. It returns null with strErrMsg set on logout, bad input, no
		// rows or an SQL error.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}

		Vector vRetResult = new Vector();
		ResultSet rs      = null;
		WebInterface WI   = new WebInterface(req);
		Calendar calTemp = Calendar.getInstance();


		String strSQLQuery = null;

		// An empty or "0" jumpto becomes page 1.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		String strCon   = null;
		
		String strBenefitIndex = WI.fillTextValue("benefit_index");
		// benefit_index is required; the other numeric filters may be empty, and an empty one adds
		// no condition.
		if(strBenefitIndex.length() == 0){
			strErrMsg = "Please select a name of contribution/plan";
			return null;
		}
		// values that go into the SQL text unquoted must be plain numbers
		if(!strBenefitIndex.matches("-?\\d+") || !WI.fillTextValue("team_index").matches("-?\\d*") ||
				!WI.fillTextValue("pt_ft").matches("-?\\d*") || !WI.fillTextValue("c_index").matches("-?\\d*") ||
				!WI.fillTextValue("d_index").matches("-?\\d*")){
			strErrMsg = "Invalid search parameter.";
			return null;
		}


		if (strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";

		if(WI.fillTextValue("print_page").length() > 0)
			defSearchSize = 0; //print , i need everything,

                String strDateFr = null;
		String strDateTo = null;
		String strDateCon = null;

		String strEmpCatg = WI.fillTextValue("employee_category");
		// Category "0" covers teaching_staff 0 and 2, and "1" covers only 1. An empty value adds
		// no filter.
		if (strEmpCatg.length() == 0)
			strEmpCatg = "";
		else
		if(strEmpCatg.equals("0"))
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		else if(strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		
		// These are parsed before the try, so an empty or non-numeric year_of or month_of ends the
		// method with a NumberFormatException instead of setting strErrMsg.
		int iYearOf  = Integer.parseInt(WI.fillTextValue("year_of"));
		int iMonthOf = Integer.parseInt(WI.fillTextValue("month_of"));
		int iEOM = 0;

        // Each field name pairs with the value, operator and string flag at the same position in
        // the other three arrays, so keep all four arrays the same length and order.
        String[] astrFieldName =
		  {"info_faculty_basic.pt_ft ","info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX"};
		String[] astrFieldValue =
			{WI.fillTextValue("pt_ft"),WI.fillTextValue("c_index"), WI.fillTextValue("d_index") };

		String[] astrCon =
		  {"=","=","="};
		boolean[] abolIsString =
		  {false,false,false};

		strCon = super.constructCondition(astrFieldName, astrFieldValue,astrCon, abolIsString);

		// month_of is zero-based, as Calendar.MONTH takes it. The query compares MONTH_OF with
		// this same unshifted value.
		calTemp.set(calTemp.YEAR, iYearOf);
		calTemp.set(calTemp.MONTH, iMonthOf);
                        iEOM = calTemp.getActualMaximum(calTemp.DAY_OF_MONTH);

		// The date text adds one to the month, so year_of 2024 and month_of 0 give "2024-1-1" to
		// "2024-1-31".
		strDateFr = iYearOf+"-"+(iMonthOf+1)+"-1";
		strDateTo = iYearOf+"-"+(iMonthOf+1)+"-"+iEOM;

		try {
			strSQLQuery =
                                          "select user_table.user_index, id_number, fname, mname, lname, c_name, d_name,  "+
										  "info_faculty_basic.c_index, info_faculty_basic.d_index, sum(ded_amount)  "+
                                          "from user_table  "+
                                          "join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)  "+
                                          "join pr_edtr_salary on (user_table.user_index = pr_edtr_salary.user_index)  "+
                                          "join pr_edtr_manual on( pr_edtr_manual.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX)  "+
                                          "join pr_edtr_sal_period on (PR_EDTR_MANUAL.SAL_PERIOD_INDEX = pr_edtr_sal_period.SAL_PERIOD_INDEX)  "+
                               			  "join pr_edtr_salary_othcon on (pr_edtr_salary_othcon.salary_index = pr_edtr_salary.salary_index)  "+
                                		          "join hr_benefit_incentive on (hr_benefit_incentive.benefit_index = pr_edtr_salary_othcon.benefit_index)  "+

                                          "left join college on (info_faculty_basic.c_index = college.c_index)  "+
                                          "left join department on (department.d_index = info_faculty_basic.d_index) "+
                                          "where user_table.is_valid = 1    and pr_edtr_manual.IS_DEL = 0 and pr_edtr_manual.IS_VALID = 1    and YEAR_OF = "+iYearOf+" "+
                                		 "and MONTH_OF = "+iMonthOf+
                                 strCon + strEmpCatg+
									" and pr_edtr_salary_othcon.benefit_index = "+strBenefitIndex;
                                // The team filter is added only when team_index is given. It was
                                // checked above to be digits, because it goes into the SQL
                                // unquoted.
                                if(WI.fillTextValue("team_index").length() > 0) {
                                		strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
                                			" and member_index = user_table.user_index "+
                                			" and team_index = "+WI.fillTextValue("team_index")+" )";
                                 }
			   	// The group by lists every column that is not summed, so sum(ded_amount) gives one
			   	// row per employee.
			   	strSQLQuery += " group by user_table.user_index, id_number, fname, mname, lname, c_name, d_name,  "+
					"info_faculty_basic.c_index, info_faculty_basic.d_index order by lname, fname";


			// The select list above has 10 columns, the count passed here.
			vRetResult = executeQuery(strSQLQuery, 10,dbOP,strJumpTo,defSearchSize);
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No contribution found for period";
				return null;
			}
		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select", strErrorToLog, "ReportPayrollExtn", "gePeriodOtherContribution(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}

		return vRetResult;
	}


	/**
	 * Sums one earning per employee over a salary period or a range of months, using a unique
	 * temporary table. It returns a page of totals, or null with strErrMsg set.
	 */
	public Vector getPeriodEarnings(DBOperation dbOP){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}

		Vector vRetResult = new Vector();
		WebInterface WI   = new WebInterface(req);

		String strSQLQuery = null;

		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		String strCon   = null;
		
		String strEarningIndex = WI.fillTextValue("earning_index");
		if(strEarningIndex.length() == 0){
			strErrMsg = "Please select an earning name";
			return null;
		}
		// dType picks the source: "0" incentives, "1" allowances, "2" other contributions.
		String strEarningType = WI.fillTextValue("dType");
		if (strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";

		if(WI.fillTextValue("print_page").length() > 0)
			defSearchSize = 0; //print , i need everything
		String strEmpCatg = WI.fillTextValue("employee_category");
		if (strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if(strEmpCatg.equals("0"))
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		else if(strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";

		
		String strYearOf  = WI.fillTextValue("year_of");
		String strMonthOf = WI.fillTextValue("month_of");
		// month_fr, when sent, replaces month_of as the start month.
		if(WI.fillTextValue("month_fr").length() > 0)
			strMonthOf = WI.fillTextValue("month_fr");
		if(strMonthOf.length() == 0){
			strErrMsg = "Please select month of information.";
			return null;
		}
		// values that go into the SQL text unquoted must be plain numbers
		for(String strNumParam : new String[] {strEarningIndex, strYearOf, strMonthOf, WI.fillTextValue("month_to"),
				WI.fillTextValue("sal_period_index"), WI.fillTextValue("team_index"),
				WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index")}) {
			if(!strNumParam.matches("-?\\d*")){
				strErrMsg = "Invalid search parameter.";
				return null;
			}
		}

		String[] astrFieldName =
		  {"info_faculty_basic.pt_ft ","info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX"};
		String[] astrFieldValue =
			{WI.fillTextValue("pt_ft"),WI.fillTextValue("c_index"), WI.fillTextValue("d_index") };

		String[] astrCon =
		  {"=","=","="};
		boolean[] abolIsString =
		  {false,false,false};

		strCon = super.constructCondition(astrFieldName, astrFieldValue,astrCon, abolIsString);
		// Single quotes are doubled so the text stays inside the literal. The trailing % makes
		// this a prefix match on d_name.
		if(WI.fillTextValue("dept_filter").length() > 0)
			strCon += " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";
			

	
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
	
		// Once the table exists, every return below must drop it. The empty-result, error and
		// success exits each do.
		CreateTable CT = new CreateTable();		
		String strTempTable = CT.createUniqueTable(dbOP, "(u_index int, amount_ float)");
		if(strTempTable == null){
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}
		
		try {
			if(strEarningType.equals("0")){//incentives
				strSQLQuery = "insert into "+strTempTable+" select user_index, i_amount from pr_edtr_salary_incentive "+
					" join pr_edtr_salary on (pr_edtr_salary_incentive.salary_index = pr_edtr_salary.salary_index)"+
					" where pr_edtr_salary_incentive.IS_VALID = 1 "+
							" and exists(select * from pr_post_earnings where is_valid = 1 "+
							"   and pr_post_earnings.POST_EARNING_INDEX= pr_edtr_salary_incentive.POST_EARNING_INDEX "+
							"   and earn_ded_index = "+strEarningIndex+")";
				
			}else if(strEarningType.equals("1")){//allowance
				strSQLQuery = "insert into "+strTempTable+" select user_index, allow_amount from pr_edtr_salary_allow "+
					" join pr_edtr_salary on (pr_edtr_salary_allow.salary_index = pr_edtr_salary.salary_index)"+
					" where pr_edtr_salary_allow.IS_VALID = 1 "+
							" and (exists(select allow_set_index from pr_emp_allowance where is_valid = 1 "+
							"   and allow_set_index = cola_set_index "+
							"   and pr_edtr_salary.user_index = pr_emp_allowance.user_index "+
							"   and COLA_ECOLA_INDEX = "+strEarningIndex+") "+
							"  or exists(select man_allow_index from pr_manual_allow where is_del = 0 "+
							"   and man_allow_index = manual_index "+
							"   and pr_edtr_salary.user_index = pr_manual_allow.user_index "+
							"   and COLA_ECOLA_INDEX = "+strEarningIndex+")";
				// This closes the parenthesis opened before the first exists. The two exists
				// clauses are joined by OR, and the period clause appended next applies to both.
				strSQLQuery += " )";
				
			}else if(strEarningType.equals("2")){//other contributions
				strSQLQuery = "insert into "+strTempTable+" select user_index, i_amount from pr_edtr_salary_incentive "+
					" join pr_edtr_salary on (pr_edtr_salary_incentive.salary_index = pr_edtr_salary.salary_index)"+
					" where pr_edtr_salary_incentive.IS_VALID = 1 and benefit_index = "+strEarningIndex;
				
			}
			
								
			// A salary period, when given, takes precedence over year and months.
			if(strSalPeriodIndex.length() > 0) {//specific period
				strSQLQuery += " and exists(select * from pr_edtr_manual  where pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index "+
					" and sal_period_index = "+strSalPeriodIndex+" and pr_edtr_manual.is_valid = 1) ";
			
			}else{//i have to get all payroll under the year and months
				strSQLQuery += " and exists(select * from pr_edtr_manual "+
					" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index)"+
					" where pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index "+
					" and year_of = "+strYearOf+" and pr_edtr_manual.is_valid = 1 ";
				// BETWEEN is inclusive, so month_fr 3 and month_to 5 take months 3, 4 and 5.
				if(WI.fillTextValue("month_to").length() > 0)
					strSQLQuery += " and month_of between "+strMonthOf+" and "+WI.fillTextValue("month_to");
				else	
					strSQLQuery += " and month_of = "+strMonthOf;
				strSQLQuery += ") ";
			}
			// A negative count means the insert failed. Throwing sends it to the catch, which logs
			// the query and drops the table.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0){
				throw new SQLException();
			}
			
			// A user can have several rows in the temporary table, so the amounts are summed per
			// user. The inner join keeps only users that have rows there.
			strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, c_name, d_name,  "+
										  "info_faculty_basic.c_index, info_faculty_basic.d_index, sum(amount_),  "+
                                          " null, null, null, null, null  from user_table  "+
                                          "join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)  "+
                                		          "left join college on (info_faculty_basic.c_index = college.c_index)  "+
                                          "left join department on (info_faculty_basic.d_index = department.d_index)  "+
 										" join "+strTempTable+" on (u_index = user_table.user_index)"+
                                " where user_table.is_valid = 1"+
								 strCon + strEmpCatg;
                                if(WI.fillTextValue("team_index").length() > 0) {
                                		strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
                                			" and member_index = user_table.user_index "+
                                			" and team_index = "+WI.fillTextValue("team_index")+" )";
                                 }
                                 strSQLQuery += " group by user_table.user_index, id_number, fname, mname, lname, c_name, d_name,  "+
					"info_faculty_basic.c_index, info_faculty_basic.d_index order by lname, fname";
			vRetResult = executeQuery(strSQLQuery, 15,dbOP,strJumpTo,defSearchSize);
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No earnings found for the period";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
		}	
		catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select", strErrorToLog, "ReportPayrollExtn", "getPeriodEarnings(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
                                          CT.dropUniqueTable(dbOP, strTempTable);
			return null;
		}

                                    CT.dropUniqueTable(dbOP, strTempTable);
		return vRetResult;
	}


}
