package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;
import utility.CreateTable;
import hr.HRNotification;
import utility.ReadPropertyFile;



public class ReportPayrollExtn extends ConstructSearch {
	private String strErrMsg;

	public ReportPayrollExtn(){
		strErrMsg = null;
	}

	public int defSearchSize = 15;
	public ReportPayrollExtn(HttpServletRequest req){
		super.req = req;
	}
	
	public String getErrMsg(){
		return strErrMsg;
	}

	/**
	 * long pay compute
	 * **/
	 public Vector getLongevityPay(DBOperation dbOP){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		WebInterface WI = new WebInterface(req);
		Calendar calTemp = Calendar.getInstance();
		String strSQLQuery = null;

		//assign / initialize local variable
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		
		String strCon  = null;
		String strLastIncDate = null;
		
		//get request values
		int iYearOf = Integer.parseInt(WI.fillTextValue("year_of"));
		String strQuarter = WI.getStrValue(WI.fillTextValue("quarter"),"0");
		int iQuarter = Integer.parseInt(strQuarter);
		
		String strStartDate = null;
		String strEndDate = null;
		String strDateFr = null;
		String strDateTo = null;
		String strDateCon = null;
		
		Date odTemp = null;
		
		int iEndEOM = 0;
		int iTempYear = 0;
		int iTempDay = 0;
		int iTempMonth = 0;
		int iYearLong = 0;
		int iMonthLong = 0;
		int iDayLong = 0;
			
		double dLongevityAmt = 0d;
		double dBasic = 0d;
		
		int[] aiDateIndex = { 10};
		String[] astrFieldName = {"info_faculty_basic.pt_ft ","info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"),WI.fillTextValue("c_index"),WI.fillTextValue("d_index") };
		String[] astrCon = {"=","=","="};
		boolean[] abolIsString = {false, false, false};
		
		if(WI.fillTextValue("print_page").length() > 0)
			defSearchSize = 0;
		
		strCon = super.constructCondition(astrFieldName,astrFieldValue, astrCon, abolIsString);

		//date range of the selected quarter (first day / last day)
		calTemp.set(Calendar.YEAR, iYearOf);
		calTemp.set(Calendar.DAY_OF_MONTH, 1);
		// Quarter is zero-based (0 to 3), so (iQuarter*3)+2 is the Calendar month index of the
		// quarter's last month. For example, quarter 1 gives index 5 (June) with 30 days, so the
		// range is year-4-1 to year-6-30.
		calTemp.set(Calendar.MONTH, (iQuarter * 3) + 2);
		iEndEOM = calTemp.getActualMaximum(Calendar.DAY_OF_MONTH);
		strDateFr = iYearOf+"-"+((iQuarter*3) + 1)+"-1";
		strDateTo = iYearOf+"-"+((iQuarter*3) + 3)+"-"+iEndEOM;
		
	//the same quarter 5, 10, ... 45 years back (date of employment condition)
		for(int i = 1; i < 10; ++i){
			iMonthLong = 0;
			iYearLong = 0;
			
			iTempYear = iYearOf - (i * 5);			
			calTemp.set(Calendar.YEAR, iTempYear);
			calTemp.set(Calendar.MONTH, ((iQuarter*3) + 2));
			iEndEOM = calTemp.getActualMaximum(Calendar.DAY_OF_MONTH);
			strStartDate = iTempYear+"-"+((iQuarter*3)+1)+"-1";
			strEndDate = iTempYear +"-"+((iQuarter*3)+3)+"-"+iEndEOM;
			// The first range opens the parenthesis that is closed after the loop. The loop always
			// runs, so strDateCon is never null there.
			if(strDateCon == null)
				strDateCon = " and ( (doe >= '"+strStartDate+"' and doe <= '"+strEndDate+"')";
			else
				strDateCon = strDateCon +" or (doe >= '"+strStartDate+"' and doe <= '"+strEndDate+"')";
		}
		strDateCon = strDateCon + ")";

		PreparedStatement pstGetSalary = null;

		try{
			//get the salary that is valid with beginning date of range.
			
			strSQLQuery = 
				"select salary_amt from pr_salary_main where user_index = ? and is_del = 0 " + 
				" and validity_date_fr <= '" + strDateFr + "'" +
				" order by validity_date_fr desc";
			// Ordered by validity_date_fr descending, so the first row is the latest salary
			// already valid at the start of the quarter.
			pstGetSalary = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery =
				" select user_table.user_index, info_faculty_basic.c_index, info_faculty_basic.d_index, " +
				" id_number, fname, mname, lname, d_name, c_name, doe, null, null, null, null " +
				" from user_table " +
				" join info_faculty_basic on (info_faculty_basic.user_index = user_table.user_index) " +
				" left join department on (info_faculty_basic.d_index = department.d_index) " +
				" left join college on (info_faculty_basic.c_index = college.c_index) " +
				" where user_table.is_valid = 1 and user_table.is_del = 0 "+
				strCon + strDateCon +
				" and exists (select * from pr_salary_main where is_del = 0 " +
				"     and validity_date_fr <= '" + strDateFr + "'" +
				"     and pr_salary_main.user_index = user_table.user_index)"+
				" group by user_table.user_index, id_number, fname, mname, lname, d_name, c_name, "+
				" info_faculty_basic.c_index, info_faculty_basic.d_index, doe "+
				" order by c_name, d_name, lname";
			
			// Each row has 14 columns: 0 user_index, 1 c_index, 2 d_index, 9 doe, 10 basic salary,
			// and 11 to 13 the longevity pay for each month of the quarter.
			vRetResult = executeQuery(strSQLQuery, 14, dbOP, strJumpTo, defSearchSize, aiDateIndex);
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No records found";
				return null;
			}
		//get the date regularized and compute longevity
			
			int j = 0;
			for(int i = 0; i < vRetResult.size(); i+= 14){
				
				//college set : department is not shown
				if(vRetResult.elementAt(i+1) == null)
					vRetResult.setElementAt("0",i+1);
				if (!((String)vRetResult.elementAt(i+1)).equals("0"))
					vRetResult.setElementAt(null, i+2);
					
			//get the salary using prepared statement
				pstGetSalary.setString(1,(String)vRetResult.elementAt(i));
				rs = pstGetSalary.executeQuery();
				if( rs.next() ){
					dBasic = rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(dBasic, true),i+10);
				}
				rs.close();
				
			//compute for each month of the quarter.
				odTemp = ConversionTable.convertMMDDYYYYToDate((String)vRetResult.elementAt(i+9));
				calTemp.setTime(odTemp);
			//get the year, month and day of the employee in DOE	
				iYearLong = calTemp.get(Calendar.YEAR);
				iMonthLong = calTemp.get(Calendar.MONTH);
				iDayLong = calTemp.get(Calendar.DAY_OF_MONTH);
			//reuse the calTemp to get the year of the quarter.
				calTemp.set(Calendar.YEAR, iYearOf);
				calTemp.set(Calendar.DAY_OF_MONTH, 1);
				
			//one iteration per month of the quarter
				for( j = 0; j < 3; ++j){
					calTemp.set(Calendar.MONTH, (iQuarter * 3) + j);
					iEndEOM = calTemp.getActualMaximum(Calendar.DAY_OF_MONTH);
					
					// Whole years between the report year and the year of employment. Dividing by
					// 5 below drops partial 5-year blocks.
					iTempYear = iYearOf - iYearLong;
					iTempMonth = ((iQuarter * 3) + j) - iMonthLong;
					iTempDay = iEndEOM - iDayLong;
					// The anniversary month is later in the quarter, so no pay. An earlier month
					// pays the full month. In the same month, pay runs from the day of employment
					// to the end of the month.
					if(iTempMonth < 0)		//no longevity pay
						iTempDay = 0;
					if(iTempMonth > 0 )		//full month
						iTempDay = iEndEOM;
					
					iTempYear = iTempYear / 5;
					//5% of basic per 5 years of service, prorated by days of the month
					dLongevityAmt = ((double)dBasic * ((double)iTempYear * .05)) / (double)iEndEOM * iTempDay;  
					vRetResult.setElementAt(CommonUtil.formatFloat(dLongevityAmt,true),i+11+j);
				}
			}
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;			
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
               	              strErrorToLog, "ReportPayroll", "getLongevityPay(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	 
		return vRetResult;
	}
	
	public Vector gePeriodMiscDeduction(DBOperation dbOP){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		WebInterface WI = new WebInterface(req);
		
		String strSQLQuery = null;

		//assign / initialize local variable
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		
		String strCon  = null;
		
		//get request values
		String strDeductIndex = WI.fillTextValue("deduct_index");
		if(strDeductIndex.length() == 0){
			strErrMsg = "Please select a deduction name";
			return null;
		}
		// deduct_index is concatenated into the SQL, so only an optional minus sign and digits are
		// accepted.
		if(!strDeductIndex.matches("-?\\d+")){
			strErrMsg = "Please select a deduction name";
			return null;
		}
		
		// Jump-to page "0" is treated as the first page.
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		// A print request sets the page size to 0 instead of the default 15.
		if(WI.fillTextValue("print_page").length() > 0)
			defSearchSize = 0;
		
		String strDateFr = null;
		String strDateTo = null;
		String strDateCon = null;
		
		String strEmpCatg = WI.fillTextValue("employee_category");
		// Category "0" matches teaching_staff 0 or 2, and category "1" matches teaching_staff 1.
		// An empty category adds no filter.
		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if(strEmpCatg.equals("0"))
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		else if(strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = "";

		Calendar calTemp = Calendar.getInstance();
		int iYearOf = Integer.parseInt(WI.getStrValue(WI.fillTextValue("year_of"), "0"));
		int iMonthOf = Integer.parseInt(WI.getStrValue(WI.fillTextValue("month_of"), "0"));
		int iEOM = 0;

		String[] astrFieldName = {"info_faculty_basic.pt_ft ","info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"),
								WI.fillTextValue("c_index"),
								WI.fillTextValue("d_index") };
		String[] astrCon = {"=","=","="};
		boolean[] abolIsString = {false, false, false};
		
		strCon = super.constructCondition(astrFieldName,astrFieldValue, astrCon, abolIsString);
		if(WI.fillTextValue("dept_filter").length() > 0)
			strCon += " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";
		
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		String strTeamIndex = WI.fillTextValue("team_index");
		// Both values are concatenated into the SQL, so a non-empty value must be an integer.
		if((strSalPeriodIndex.length() > 0 && !strSalPeriodIndex.matches("-?\\d+")) ||
			(strTeamIndex.length() > 0 && !strTeamIndex.matches("-?\\d+"))){
			strErrMsg = "No misc. deductions found for period";
			return null;
		}
		try{
			strSQLQuery = 
				"select pr_post_deduct.user_index, id_number, fname, mname, lname, c_name, d_name, "+ 
				" info_faculty_basic.c_index, info_faculty_basic.d_index, sum(ded_amount) "+ 
				" from pr_post_deduct "+ 
				" join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = pr_edtr_salary_othded.post_deduct_index) "+
				" join user_table on (pr_post_deduct.user_index = user_table.user_index) "+
				" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
				" left join college on (info_faculty_basic.c_index = college.c_index) "+
				" left join department on (info_faculty_basic.d_index = department.d_index) "+
				" where pr_post_deduct.is_valid = 1 and pr_edtr_salary_othded.is_valid = 1 "+ 
				" and pr_post_deduct.pre_deduct_index = "+ strDeductIndex+
				strCon + strEmpCatg;
			
			if(WI.fillTextValue("show_staggered").length() > 0)
				strSQLQuery += " and max_deduction > 0 ";
			
			// A salary period, when given, replaces the month date range as the filter.
			if(strSalPeriodIndex.length() > 0){
				strSQLQuery += " and exists(select * from pr_edtr_manual "+
							" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
							" where pr_edtr_salary.salary_index = pr_edtr_salary_othded.salary_index "+
							" and sal_period_index = "+strSalPeriodIndex+" and pr_edtr_salary.is_valid = 1) ";
			} else{
				calTemp.set(Calendar.YEAR, iYearOf);
				// month_of is a zero-based Calendar month, so +1 gives the month in the date
				// string. For example, month_of 1 gives year-2-1 to year-2-28 or year-2-29.
				calTemp.set(Calendar.DAY_OF_MONTH, 1);
				calTemp.set(Calendar.MONTH, iMonthOf);
				iEOM = calTemp.getActualMaximum(Calendar.DAY_OF_MONTH);
				strDateFr = ""+iYearOf+"-"+(iMonthOf+1)+"-"+1;
				strDateTo = ""+iYearOf+"-"+(iMonthOf+1)+"-"+iEOM;
				strSQLQuery += " and (date_payment >= '"+strDateFr+"' and date_payment <= '"+strDateTo+"')";
			}
			
			if(strTeamIndex.length() > 0)
				strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
							"    and member_index = user_table.user_index " +
							"    and team_index = "+strTeamIndex+" )";
			
			strSQLQuery += " group by pr_post_deduct.user_index, id_number, fname, mname, lname, c_name, d_name, "+ 
				" info_faculty_basic.c_index, info_faculty_basic.d_index order by lname, fname";
			
			vRetResult = executeQuery(strSQLQuery, 10, dbOP, strJumpTo, defSearchSize);
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No misc. deductions found for period";
				return null;
			}
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;			
			ErrorLog.logError("Error in select",
               	              strErrorToLog, "ReportPayrollExtn", "gePeriodMiscDeduction(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	 
		return vRetResult;
	}
	

/*
 * Payroll report queries for other contributions and for period earnings, built
 * from request parameters and run through the inherited search helpers.
 */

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
		else
			strEmpCatg = "";
		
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
		else
			strEmpCatg = "";

		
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



/**
 * Payroll report builders that page through salary rows with the inherited executeQuery and the
 * condition and sort helpers.
 */

	/**
	 * Builds the master list for one salary period. Returns null when no period is chosen
	 * (strErrMsg untouched), when the period or its values are not plain numbers, when no rows
	 * match, or on an SQL error. Otherwise element 0 is the deduction column name Vector, followed
	 * by one record of 74 elements per salary row.
	 */
	public Vector generateMasterListNew(DBOperation dbOP) {
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		ResultSet rs = null;

		String strSQLQuery = null;
		String strCon = null;
		// Page numbers start at 1, so a missing or "0" jumpto is read as the first page.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strSort = null;

		if (req.getParameter("print_pg") != null && req.getParameter("print_pg").compareTo("1") == 0) {
			defSearchSize = 0;
		}

		if (strJumpTo.compareTo("0") == 0) {
			strJumpTo = "1";
		}

		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		// Without a period index there is nothing to report, so this returns without setting an
		// error message.
		if (strSalPeriodIndex.length() == 0) {
			return null;
		}

		Vector vSalaryPeriod = null;
		String strSalDateFr = null;
		String strSalDateTo = null;
		String strTemp = null;

		PRSalary prSalary = new PRSalary();
		Date odTemp = null;
		String strEmpCatg = null;

		String strSalPeriod = WI.fillTextValue("salary_period");
		vSalaryPeriod = prSalary.getSalaryPeriodInfo(dbOP, strSalPeriodIndex);
		// salary period values are written into the SQL text, so they must be plain numbers
		if (vSalaryPeriod == null || vSalaryPeriod.size() == 0 || !strSalPeriod.matches("\\d+")
				|| !strSalPeriodIndex.matches("\\d+")) {
			strErrMsg = "Salary Period reference is missing.";
			return null;
		}

		// get salary period from and to
		odTemp = (Date) vSalaryPeriod.elementAt(0);
		strSalDateFr = ConversionTable.convertMMDDYYYY(odTemp);
		odTemp = (Date) vSalaryPeriod.elementAt(1);
		strSalDateTo = ConversionTable.convertMMDDYYYY(odTemp);

		strEmpCatg = WI.fillTextValue("employee_category");

		// get college / department info here.
		String[] astrFieldName = { "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX" };
		String[] astrFieldValue = { WI.fillTextValue("c_index"), WI.fillTextValue("d_index") };
		String[] astrCon = { "=", "=" };

		// faculty category..
		if (strEmpCatg.length() == 0) {
			strEmpCatg = "";
		} else {
			if (strEmpCatg.equals("1")) {
				strEmpCatg = " and teaching_staff = 1 ";
			} else {
				strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
			}
		}

		boolean[] abolIsString = { false, false };
		// college and department values are written into the SQL text, so only digits are accepted
		if (!WI.fillTextValue("c_index").matches("\\d*") || !WI.fillTextValue("d_index").matches("\\d*")) {
			strErrMsg = "Search condition is invalid.";
			return null;
		}

		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

		// sort condititon...
		String[] astrSortByFieldName = { WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"),
				WI.fillTextValue("sort_by3") };
		String[] astrAscDesc = { WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"),
				WI.fillTextValue("sort_by3_con") };

		// sort columns and directions go into the query text, so only name characters are accepted
		for (int i = 0; i < astrSortByFieldName.length; ++i) {
			if (!astrSortByFieldName[i].matches("[\\w.]*") || !astrAscDesc[i].matches("\\w*")) {
				strErrMsg = "Sort condition is invalid.";
				return null;
			}
		}
		strSort = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		// end of sort condition
		if (strSort.length() == 0) {
			strSort = " order by lname";
		}
		// Each record holds 30 selected columns (indexes 0 to 29) plus 44 null placeholders, for
		// 30 + 44 = 74 slots. The placeholders are filled below at offsets from iStart, and the
		// highest slot used is iStart + 43 = 73.
		int iFieldCount = 74;
		CreateTable CT = new CreateTable();
		String strDeductGroup = null;
		String strDeductionTable = null;

		// A salary row is listed only if the employee has a non-deleted pr_salary_main row for
		// this salary_period that is valid on the period's end date, either open-ended or ending
		// on or after it.
		strSQLQuery = "select pr_edtr_salary.salary_index, user_table.user_index, fname, mname,  lname, basic_salary, period_rate, faculty_salary, honorarium, "
				+ "cola_amt,  sss_amt, philhealth_amt, pag_ibig, tax_deduction, addl_payment_amt,  "
				+ "addl_resp_amt, ot_amt, holiday_pay_amt, late_under_amt, faculty_absence,  "
				+ "leave_deduction_amt, awol_amt, total_deduction, adjustment_amt, salary,  misc_deduction, total_incentive_amt, substitute_sal, peraa, id_number, "
				+ "  null, null, null, null, null, null, null, null, null,  null, null, null, null, null, null, null, null, null, null,  "
				+ "null, null, null, null, null, null, null, null, null, null, null,  null, null, null, null, null, null, null, null, null, null, null, "
				+ "  null, null, null "
				+ "from pr_edtr_manual "
				+ "join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "
				+ "join info_faculty_basic on (pr_edtr_manual.user_index = info_faculty_basic.user_index) "
				+ "join user_table on (pr_edtr_manual.user_index = user_table.user_index) "
				+ " where pr_edtr_manual.is_valid = 1 and pr_edtr_salary.is_valid = 1 "
				+ " and exists(select * from pr_salary_main where is_del = 0 "
				+ "    and ((validity_date_fr <='" + strSalDateTo
				+ "' and validity_date_to is null) "
				+ "    or (validity_date_fr <='" + strSalDateTo
				+ "' "
				+ "    and validity_date_to >='" + strSalDateTo + "')) and salary_period = " + strSalPeriod
				+ "    and pr_salary_main.user_index = user_table.user_index)"
				+ " and info_faculty_basic.pt_ft = 1 and sal_period_index = " + strSalPeriodIndex + strCon
				+ strEmpCatg + strSort;

		try {
			// The result is one flat Vector, and record k starts at k * iFieldCount.
			vRetResult = executeQuery(strSQLQuery, iFieldCount, dbOP, strJumpTo, defSearchSize);
			if (vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No Records Found!";
				return null;
			}

			// need to construct the values of the HR benefit info...
			PreparedStatement pstmnt1 = null;
			PreparedStatement pstmnt2 = null;
			PreparedStatement pstmnt3 = null;
			PreparedStatement pstmnt4 = null;
			PreparedStatement pstmnt5 = null;
			PreparedStatement pstmnt6 = null;
			PreparedStatement pstmnt7 = null;
			PreparedStatement pstmnt8 = null;
			PreparedStatement pstmnt9 = null;
			PreparedStatement pstmnt10 = null;
			PreparedStatement pstmnt11 = null;

			// First placeholder slot. Offsets 0 to 8 hold allowances, incentives and over
			// payments; 9 to 17 hold earnings; 18 holds the HR allowance; 32 holds the deduction
			// Vector; 38 holds total earning; 40 to 43 hold the personal ID numbers.
			int iStart = 30;
			double dTemp = 0d;
			double dTotalEarning = 0d;

			// admin pay / position pay
			strSQLQuery = "select sum(allow_amount) "
					+ " from pr_cola_ecola "
					+ " join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "
					+ " join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "
					+ " where pr_edtr_salary_allow.IS_VALID = 1 and SALARY_INDEX = ? "
					+ " and (allowance_name = 'admin pay' or allowance_name = 'position pay') ";
			pstmnt1 = dbOP.getPreparedStatement(strSQLQuery);

			// rice subsidy
			strSQLQuery = "select sum(allow_amount) "
					+ " from pr_cola_ecola "
					+ " join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "
					+ " join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "
					+ " where pr_edtr_salary_allow.IS_VALID = 1 and SALARY_INDEX = ? "
					+ " and allowance_name = 'rice subsidy' ";
			pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);

			// honorarium incentive
			strSQLQuery = "select sum(i_amount) from hr_preload_benefit_type "
					+ " join hr_benefit_incentive on "
					+ " (hr_preload_benefit_type.benefit_type_index = hr_benefit_incentive.benefit_type_index) "
					+ " join pr_edtr_salary_incentive on (hr_benefit_incentive.benefit_index = pr_edtr_salary_incentive.benefit_index) "
					+ " where pr_edtr_salary_incentive.IS_VALID = 1 and is_incentive = 1 "
					+ " and SALARY_INDEX = ? and benefit_name like 'honorarium%' ";
			pstmnt3 = dbOP.getPreparedStatement(strSQLQuery);

			// cash
			strSQLQuery = "select sum(i_amount) from hr_preload_benefit_type "
					+ " join hr_benefit_incentive on "
					+ " (hr_preload_benefit_type.benefit_type_index = hr_benefit_incentive.benefit_type_index) "
					+ " join pr_edtr_salary_incentive on (hr_benefit_incentive.benefit_index = pr_edtr_salary_incentive.benefit_index) "
					+ " where pr_edtr_salary_incentive.IS_VALID = 1 "
					+ " and SALARY_INDEX = ? and benefit_name like 'cash%' ";
			pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);

			// teaching
			strSQLQuery = "select sum(i_amount) from hr_preload_benefit_type "
					+ " join hr_benefit_incentive on "
					+ " (hr_preload_benefit_type.benefit_type_index = hr_benefit_incentive.benefit_type_index) "
					+ " join pr_edtr_salary_incentive on (hr_benefit_incentive.benefit_index = pr_edtr_salary_incentive.benefit_index) "
					+ " where pr_edtr_salary_incentive.IS_VALID = 1 "
					+ " and SALARY_INDEX = ? and benefit_name like 'teaching%' ";
			pstmnt5 = dbOP.getPreparedStatement(strSQLQuery);

			// agd
			strSQLQuery = "select sum(i_amount) from hr_preload_benefit_type "
					+ " join hr_benefit_incentive on "
					+ " (hr_preload_benefit_type.benefit_type_index = hr_benefit_incentive.benefit_type_index) "
					+ " join pr_edtr_salary_incentive on (hr_benefit_incentive.benefit_index = pr_edtr_salary_incentive.benefit_index) "
					+ " where pr_edtr_salary_incentive.IS_VALID = 1 "
					+ " and SALARY_INDEX = ? and benefit_name = 'agd'";
			pstmnt6 = dbOP.getPreparedStatement(strSQLQuery);

			// other incentives
			strSQLQuery = "select sum(i_amount) from hr_preload_benefit_type "
					+ " join hr_benefit_incentive on "
					+ " (hr_preload_benefit_type.benefit_type_index = hr_benefit_incentive.benefit_type_index) "
					+ " join pr_edtr_salary_incentive on (hr_benefit_incentive.benefit_index = pr_edtr_salary_incentive.benefit_index) "
					+ " where pr_edtr_salary_incentive.IS_VALID = 1 "
					+ " and SALARY_INDEX = ? and (benefit_name not like 'honorarium%' and benefit_name not like 'cash%' "
					+ " and benefit_name not like 'prof%' and benefit_name <> 'agd') ";
			// This is the catch-all for names that do not start with honorarium, cash or prof and
			// are not agd. Any name matched by one of the queries above but not excluded here is
			// summed into both slots.
			pstmnt7 = dbOP.getPreparedStatement(strSQLQuery);

			// over payment pb
			strSQLQuery = "select sum(ded_amount) from pr_post_earn_ded "
					+ " join pr_edtr_salary_othded on (pr_post_earn_ded.post_earn_ded_index = pr_edtr_salary_othded.post_earn_ded_index)"
					+ " join preload_earn_ded on (pr_post_earn_ded.pre_deduct_index = preload_earn_ded.earn_ded_index) "
					+ " where pr_edtr_salary_othded.IS_VALID = 1 and SALARY_INDEX = ? "
					+ " and earn_ded_name = 'over payment pb'";
			pstmnt8 = dbOP.getPreparedStatement(strSQLQuery);

			// over payment
			strSQLQuery = "select sum(ded_amount) from pr_post_earn_ded "
					+ " join pr_edtr_salary_othded on (pr_post_earn_ded.post_earn_ded_index = pr_edtr_salary_othded.post_earn_ded_index)"
					+ " join preload_earn_ded on (pr_post_earn_ded.pre_deduct_index = preload_earn_ded.earn_ded_index) "
					+ " where pr_edtr_salary_othded.IS_VALID = 1 and SALARY_INDEX = ? "
					+ " and earn_ded_name = 'over payment'";
			pstmnt9 = dbOP.getPreparedStatement(strSQLQuery);

			// other allowance..
			strSQLQuery = "select sum(allow_amount) "
					+ " from pr_cola_ecola "
					+ " join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "
					+ " join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "
					+ " where pr_edtr_salary_allow.IS_VALID = 1 and SALARY_INDEX = ? "
					+ " and allowance_name not in ('admin pay', 'position pay','rice subsidy')";
			// This excludes exactly the names read by pstmnt1 and pstmnt2. A name added to those
			// queries must be added here too, or it is counted in two slots.
			pstmnt10 = dbOP.getPreparedStatement(strSQLQuery);

			// allowance
			for (int i = 0; i < vRetResult.size(); i += iFieldCount) {
				dTotalEarning = 0;
				pstmnt1.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt1.executeQuery();
				if (rs.next()) {
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart);
				}
				rs.close();

				// rice subsidy
				pstmnt2.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt2.executeQuery();
				if (rs.next()) {
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart + 1);
				}
				rs.close();

				// honorarium incentive
				pstmnt3.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt3.executeQuery();
				if (rs.next()) {
					dTotalEarning += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart + 2);
				}
				rs.close();

				// cash
				pstmnt4.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt4.executeQuery();
				if (rs.next()) {
					dTotalEarning += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart + 3);
				}
				rs.close();

				// teaching
				pstmnt5.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt5.executeQuery();
				if (rs.next()) {
					dTotalEarning += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart + 4);
				}
				rs.close();

				// agd
				pstmnt6.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt6.executeQuery();
				if (rs.next()) {
					dTotalEarning += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart + 5);
				}
				rs.close();

				// other incentives
				pstmnt7.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt7.executeQuery();
				if (rs.next()) {
					dTotalEarning += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart + 6);
				}
				rs.close();

				// over payment pb
				pstmnt8.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt8.executeQuery();
				if (rs.next()) {
					// Over payments reduce total earning instead of adding to it.
					dTotalEarning -= rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart + 7);
				}
				rs.close();

				// over payment
				pstmnt9.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt9.executeQuery();
				if (rs.next()) {
					dTotalEarning -= rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart + 8);
				}
				rs.close();

				// other allowances
				pstmnt10.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt10.executeQuery();
				if (rs.next()) {
					// Stored as the raw string, unformatted and possibly null. The second pass
					// reads it back as the base of the HR allowance.
					vRetResult.setElementAt(rs.getString(1), i + iStart + 18);
				}
				rs.close();

				// total earning
				strTemp = WI.getStrValue((String) vRetResult.elementAt(i + iStart + 38), "0");
				strTemp = ConversionTable.replaceString(strTemp, ",", "");
				dTotalEarning += Double.parseDouble(strTemp);

				vRetResult.setElementAt(CommonUtil.formatFloat(dTotalEarning, true), i + iStart + 38);
			}

			// earnings..
			strSQLQuery = "select sum(i_amount) from preload_earn_ded "
					+ " join pr_post_earnings on (preload_earn_ded.earn_ded_index = pr_post_earnings.earn_ded_index) "
					+ " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = pr_edtr_salary_incentive.post_earning_index)"
					+ " where pr_edtr_salary_incentive.IS_VALID = 1 "
					+ " and SALARY_INDEX = ? "
					+ " and earn_ded_name = 'performance bonus' ";
			pstmnt1 = dbOP.getPreparedStatement(strSQLQuery);

			// Under payment pb
			strSQLQuery = "select sum(i_amount) from preload_earn_ded "
					+ " join pr_post_earnings on (preload_earn_ded.earn_ded_index = pr_post_earnings.earn_ded_index) "
					+ " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = pr_edtr_salary_incentive.post_earning_index)"
					+ " where pr_edtr_salary_incentive.IS_VALID = 1 "
					+ " and SALARY_INDEX = ? " + " and earn_ded_name = 'under payment pb'";
			pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);

			// retro active pay
			strSQLQuery = "select sum(i_amount) from preload_earn_ded "
					+ " join pr_post_earnings on (preload_earn_ded.earn_ded_index = pr_post_earnings.earn_ded_index) "
					+ " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = pr_edtr_salary_incentive.post_earning_index)"
					+ " where pr_edtr_salary_incentive.IS_VALID = 1 "
					+ " and SALARY_INDEX = ? " + " and earn_ded_name = 'retroactive pay' ";
			pstmnt3 = dbOP.getPreparedStatement(strSQLQuery);

			// under payment
			strSQLQuery = "select sum(i_amount) from preload_earn_ded "
					+ " join pr_post_earnings on (preload_earn_ded.earn_ded_index = pr_post_earnings.earn_ded_index) "
					+ " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = pr_edtr_salary_incentive.post_earning_index)"
					+ " where pr_edtr_salary_incentive.IS_VALID = 1 " + " and SALARY_INDEX = ? "
					+ " and earn_ded_name = 'under payment' ";
			pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);

			// refund nontaxable
			strSQLQuery = "select sum(i_amount) from preload_earn_ded "
					+ " join pr_post_earnings on (preload_earn_ded.earn_ded_index = pr_post_earnings.earn_ded_index) "
					+ " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = pr_edtr_salary_incentive.post_earning_index)"
					+ " where pr_edtr_salary_incentive.IS_VALID = 1 "
					+ " and SALARY_INDEX = ? " + " and earn_ded_name = 'refund non taxable'";
			pstmnt5 = dbOP.getPreparedStatement(strSQLQuery);

			// refund taxable
			strSQLQuery = "select sum(i_amount) from preload_earn_ded "
					+ " join pr_post_earnings on (preload_earn_ded.earn_ded_index = pr_post_earnings.earn_ded_index) "
					+ " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = pr_edtr_salary_incentive.post_earning_index)"
					+ " where pr_edtr_salary_incentive.IS_VALID = 1 "
					+ " and SALARY_INDEX = ? " + " and earn_ded_name = 'refund taxable'";
			pstmnt6 = dbOP.getPreparedStatement(strSQLQuery);

			// over payment earnings
			strSQLQuery = "select sum(i_amount) from preload_earn_ded "
					+ " join pr_post_earnings on (preload_earn_ded.earn_ded_index = pr_post_earnings.earn_ded_index) "
					+ " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = pr_edtr_salary_incentive.post_earning_index)"
					+ " where pr_edtr_salary_incentive.IS_VALID = 1 "
					+ " and SALARY_INDEX = ? " + " and earn_ded_name = 'over payment earnings' ";
			pstmnt7 = dbOP.getPreparedStatement(strSQLQuery);

			// under payment earnings
			strSQLQuery = "select sum(i_amount) from preload_earn_ded "
					+ " join pr_post_earnings on (preload_earn_ded.earn_ded_index = pr_post_earnings.earn_ded_index) "
					+ " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = pr_edtr_salary_incentive.post_earning_index)"
					+ " where pr_edtr_salary_incentive.IS_VALID = 1 "
					+ " and SALARY_INDEX = ? " + " and earn_ded_name = 'under payment earnings' ";
			pstmnt8 = dbOP.getPreparedStatement(strSQLQuery);

			// extended service
			strSQLQuery = "select sum(i_amount) from preload_earn_ded "
					+ " join pr_post_earnings on (preload_earn_ded.earn_ded_index = pr_post_earnings.earn_ded_index) "
					+ " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = pr_edtr_salary_incentive.post_earning_index)"
					+ " where pr_edtr_salary_incentive.IS_VALID = 1 "
					+ " and SALARY_INDEX = ? " + " and earn_ded_name = 'extended service' ";
			pstmnt9 = dbOP.getPreparedStatement(strSQLQuery);

			// other earnings
			strSQLQuery = "select sum(i_amount) from preload_earn_ded "
					+ " join pr_post_earnings on (preload_earn_ded.earn_ded_index = pr_post_earnings.earn_ded_index) "
					+ " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = pr_edtr_salary_incentive.post_earning_index)"
					+ " where pr_edtr_salary_incentive.IS_VALID = 1 "
					+ " and SALARY_INDEX = ? "
					+ " and earn_ded_name not in ('performance bonus','under payment pb','retroactive pay', 'under payment', 'refund non taxable', "
					+ " 'refund taxable', 'over payment earnings',  'under payment earnings', 'extended service')";
			pstmnt10 = dbOP.getPreparedStatement(strSQLQuery);

			// Second pass. It depends on slots +18 and +38 written by the first pass.
			for (int i = 0; i < vRetResult.size(); i += iFieldCount) {
				dTotalEarning = 0d;

				pstmnt1.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt1.executeQuery();
				if (rs.next()) {
					dTotalEarning += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart + 9);
				}
				rs.close();

				// under payment pb
				pstmnt2.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt2.executeQuery();
				if (rs.next()) {
					dTotalEarning += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart + 10);
				}
				rs.close();

				// retro-active pay
				pstmnt3.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt3.executeQuery();
				if (rs.next()) {
					dTotalEarning += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart + 11);
				}
				rs.close();

				// under payment
				pstmnt4.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt4.executeQuery();
				if (rs.next()) {
					dTotalEarning += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart + 12);
				}
				rs.close();

				// refund non taxable
				pstmnt5.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt5.executeQuery();
				if (rs.next()) {
					dTotalEarning += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart + 13);
				}
				rs.close();

				// refund taxable
				pstmnt6.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt6.executeQuery();
				if (rs.next()) {
					dTotalEarning += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart + 14);
				}
				rs.close();

				// over payment earnings
				pstmnt7.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt7.executeQuery();
				if (rs.next()) {
					// Over payment earnings are subtracted; every other earning in this pass is
					// added.
					dTotalEarning -= rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart + 15);
				}
				rs.close();

				// under payment earnings
				pstmnt8.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt8.executeQuery();
				if (rs.next()) {
					dTotalEarning += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart + 16);
				}
				rs.close();

				// extended service
				pstmnt9.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt9.executeQuery();
				if (rs.next()) {
					dTotalEarning += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true), i + iStart + 17);
				}
				rs.close();

				// get HR Allowance
				strTemp = (String) vRetResult.elementAt(i + iStart + 18);
				strTemp = ConversionTable.replaceString(strTemp, ",", "");
				strTemp = WI.getStrValue(strTemp, "0");
				dTemp = Double.parseDouble(strTemp);

				// cola
				strTemp = (String) vRetResult.elementAt(i + 9);
				strTemp = ConversionTable.replaceString(strTemp, ",", "");
				dTemp += Double.parseDouble(strTemp);

				// faculty salary
				strTemp = (String) vRetResult.elementAt(i + 7);
				strTemp = ConversionTable.replaceString(strTemp, ",", "");
				dTemp += Double.parseDouble(strTemp);

				// other earnings, add to HR allowance
				pstmnt10.setString(1, (String) vRetResult.elementAt(i));
				rs = pstmnt10.executeQuery();
				if (rs.next()) {
					dTemp += rs.getDouble(1);
					// SUM without GROUP BY always returns one row, so in practice this always
					// overwrites slot +18.
					vRetResult.setElementAt(CommonUtil.formatFloat(dTemp, true), i + iStart + 18);
				}
				rs.close();

				dTotalEarning += dTemp;

				// total earning
				strTemp = WI.getStrValue((String) vRetResult.elementAt(i + iStart + 38), "0");
				strTemp = ConversionTable.replaceString(strTemp, ",", "");
				dTotalEarning += Double.parseDouble(strTemp);
				vRetResult.setElementAt(CommonUtil.formatFloat(dTotalEarning, true), i + iStart + 38);
			}

			// misc deductions, loans, contributions
			PreparedStatement pstMiscDed = null;
			PreparedStatement pstLoans = null;
			PreparedStatement pstCont = null;

			PreparedStatement pstOthMiscDed = null;
			PreparedStatement pstOthLoans = null;
			PreparedStatement pstOthCont = null;

			PreparedStatement pstDeductions = null;
			PreparedStatement pstOtherDeduct = null;

			Vector vDedCols = new Vector();
			Vector vDeductions = null;

			double dTotal = 0d;
			String strGroupName = null;
			String strSalIndex = null;

			// This scratch table collects per-salary, per-group deduction sums and is dropped on
			// both the success and the SQLException paths.
			strDeductionTable = CT
					.createUniqueTable(dbOP, "(GroupValue float, salary_index int, group_name nvarchar(32), order_no tinyint)");

			if (strDeductionTable == null) {
				strErrMsg = "Error in Creating Temporary Table";
				return null;
			}

			// Copy of the sheet's deduction mappings, joined by the insert statements below.
			strDeductGroup = CT
					.createUniqueTable(dbOP, "(mapping_index int, misc_ded_index int, "
							+ " loan_index int, cont_index int, "
							+ " group_name nvarchar(64), order_no tinyint, "
							+ " show_blank tinyint, is_deduction tinyint)");

			if (strDeductGroup == null) {
				strErrMsg = "Error in Creating Temporary Table";
				// Only the first table exists at this point, so it is the only one dropped.
				CT.dropUniqueTable(dbOP, strDeductionTable);
				return null;
			}

			// The order_no order here sets the column order of the deduction Vector in every
			// record.
			strSQLQuery = "select distinct group_name, order_no from pr_group_map where is_deduction = 1 "
					+ " and is_for_sheet = 1 order by order_no";

			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vDedCols.addElement(rs.getString(1));
			}
			rs.close();

			// The null at index 0 lines up with the ungrouped total that is later inserted at
			// index 0 of each record's deduction Vector.
			vDedCols.insertElementAt(null, 0);
			// insert groups in a temp table.

			strSQLQuery = "insert into "
					+ strDeductGroup
					+ " select mapping_index, misc_ded_index, loan_index, cont_index, group_name, "
					+ " order_no, show_blank, is_deduction "
					+ " from pr_group_map where is_for_sheet = 1 and is_deduction = 1";

			// A negative result is turned into an SQLException so the catch block drops both temp
			// tables.
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
				throw new SQLException();
			}

			// misc deductions
			strSQLQuery = "insert into "
					+ strDeductionTable
					+ " select sum(ded_amount), salary_index, group_name, order_no "
					+ " from pr_edtr_salary_othded "
					+ " join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index) "
					+ " left join "
					+ strDeductGroup
					+ " on (pr_post_deduct.pre_deduct_index = "
					+ strDeductGroup
					+ ".misc_ded_index) "
					+ " where pr_edtr_salary_othded.IS_VALID = 1 and salary_index = ? "
					+ " and group_name = ? group by salary_index, group_name, order_no ";
			// The left join combined with group_name = ? keeps only items mapped to that group.
			// The "group_name is null" statements below pick up items with no mapping row.
			pstMiscDed = dbOP.getPreparedStatement(strSQLQuery);

			// loans
			strSQLQuery = "insert into "
					+ strDeductionTable
					+ " select sum(ded_amount), salary_index, group_name, order_no "
					+ " from pr_edtr_salary_othded "
					+ " join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) "
					+ " left join "
					+ strDeductGroup
					+ " on (retirement_loan.code_index = "
					+ strDeductGroup
					+ ".loan_index) "
					+ " where pr_edtr_salary_othded.IS_VALID = 1 and salary_index = ? "
					+ " and group_name = ? group by salary_index, group_name, order_no ";

			pstLoans = dbOP.getPreparedStatement(strSQLQuery);

			// contributions
			strSQLQuery = "insert into "
					+ strDeductionTable
					+ " "
					+ "select sum(ded_amount), salary_index, group_name, order_no "
					+ " from pr_edtr_salary_othcon "
					+ " join hr_benefit_incentive on (hr_benefit_incentive.benefit_index = pr_edtr_salary_othcon.benefit_index) "
					+ " left join "
					+ strDeductGroup
					+ " on (hr_benefit_incentive.benefit_type_index = "
					+ strDeductGroup
					+ ".cont_index) "
					+ " where pr_edtr_salary_othcon.is_valid = 1 and salary_index = ? "
					+ " and group_name = ? group by salary_index, group_name, order_no ";
			pstCont = dbOP.getPreparedStatement(strSQLQuery);

			// ungrouped misc deductions
			strSQLQuery = "insert into "
					+ strDeductionTable
					+ " select sum(ded_amount), salary_index, group_name, order_no "
					+ " from pr_edtr_salary_othded "
					+ " join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index) "
					+ " left join "
					+ strDeductGroup
					+ " on (pr_post_deduct.pre_deduct_index = "
					+ strDeductGroup
					+ ".misc_ded_index) "
					+ " where pr_edtr_salary_othded.IS_VALID = 1 and salary_index = ? "
					+ " and group_name is null group by salary_index, group_name, order_no ";
			pstOthMiscDed = dbOP.getPreparedStatement(strSQLQuery);

			// ungrouped loans
			strSQLQuery = "insert into "
					+ strDeductionTable
					+ " select sum(ded_amount), salary_index, group_name, order_no "
					+ " from pr_edtr_salary_othded "
					+ " join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) "
					+ " left join "
					+ strDeductGroup
					+ " on (retirement_loan.code_index = "
					+ strDeductGroup
					+ ".loan_index) "
					+ " where pr_edtr_salary_othded.IS_VALID = 1 and salary_index = ? "
					+ " and group_name is null group by salary_index, group_name, order_no ";

			pstOthLoans = dbOP.getPreparedStatement(strSQLQuery);

			// ungrouped contributions
			strSQLQuery = "insert into "
					+ strDeductionTable
					+ " "
					+ "select sum(ded_amount), salary_index, group_name, order_no "
					+ " from pr_edtr_salary_othcon "
					+ " join hr_benefit_incentive on (hr_benefit_incentive.benefit_index = pr_edtr_salary_othcon.benefit_index) "
					+ " left join "
					+ strDeductGroup
					+ " on (hr_benefit_incentive.benefit_type_index = "
					+ strDeductGroup
					+ ".cont_index) "
					+ " where pr_edtr_salary_othcon.is_valid = 1 and salary_index = ? "
					+ " and group_name is null group by salary_index, group_name, order_no ";
			pstOthCont = dbOP.getPreparedStatement(strSQLQuery);

			// Sums every insert made for this salary and group across misc deductions, loans and
			// contributions.
			strSQLQuery = "select sum(GroupValue) from " + strDeductionTable
					+ " where salary_index = ? and group_name = ?" + " group by group_name ";
			pstDeductions = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select sum(GroupValue) from " + strDeductionTable
					+ " where salary_index = ? and group_name is null ";
			pstOtherDeduct = dbOP.getPreparedStatement(strSQLQuery);

			int iColumns = 0;
			strSQLQuery = " select sss_number, pag_ibig, philhealth, tin from hr_info_personal "
						  + " where user_index = ?";
			// pstmnt4 is reused here; the second-pass statement it held is no longer needed.
			pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);

			// This insert shifts every record right by one, so this loop starts at 1. From here,
			// salary_index is at i and user_index at i + 1.
			vRetResult.insertElementAt(vDedCols, 0);
			for (int i = 1; i < vRetResult.size(); i += iFieldCount) {
				strSalIndex = (String) vRetResult.elementAt(i);

				pstmnt4.setString(1, (String) vRetResult.elementAt(i + 1));
				rs = pstmnt4.executeQuery();
				if (rs.next()) {
					// The four columns land in query order: sss_number, pag_ibig, philhealth, tin.
					vRetResult.setElementAt(rs.getString(1), i + iStart + 40);
					vRetResult.setElementAt(rs.getString(2), i + iStart + 41);
					vRetResult.setElementAt(rs.getString(3), i + iStart + 42);
					vRetResult.setElementAt(rs.getString(4), i + iStart + 43);
				}
				rs.close();
				vDeductions = new Vector();

				// Starts at 1 to skip the null placeholder at index 0 of vDedCols.
				for (iColumns = 1; iColumns < vDedCols.size(); ++iColumns) {
					dTotal = 0d;
					strGroupName = (String) vDedCols.elementAt(iColumns);

					// misc ded
					pstMiscDed.setString(1, strSalIndex);
					pstMiscDed.setString(2, strGroupName);
					if (pstMiscDed.executeUpdate() < 0) {
						throw new SQLException();
					}
					// loans
					pstLoans.setString(1, strSalIndex);
					pstLoans.setString(2, strGroupName);
					if (pstLoans.executeUpdate() < 0) {
						throw new SQLException();
					}
					// contributions
					pstCont.setString(1, strSalIndex);
					pstCont.setString(2, strGroupName);
					if (pstCont.executeUpdate() < 0) {
						throw new SQLException();
					}

					pstDeductions.setString(1, strSalIndex);
					pstDeductions.setString(2, strGroupName);
					rs = pstDeductions.executeQuery();
					if (rs.next()) {
						dTotal = rs.getDouble(1);
					}
					rs.close();

					vDeductions.addElement(CommonUtil.formatFloat(dTotal, 2));
				}

				// other deductions
				dTotal = 0d;

				// misc ded
				pstOthMiscDed.setString(1, strSalIndex);
				if (pstOthMiscDed.executeUpdate() < 0) {
					throw new SQLException();
				}
				// loans
				pstOthLoans.setString(1, strSalIndex);
				if (pstOthLoans.executeUpdate() < 0) {
					throw new SQLException();
				}
				// contributions
				pstOthCont.setString(1, strSalIndex);
				if (pstOthCont.executeUpdate() < 0) {
					throw new SQLException();
				}

				pstOtherDeduct.setString(1, strSalIndex);
				rs = pstOtherDeduct.executeQuery();
				if (rs.next()) {
					dTotal = rs.getDouble(1);
				}
				rs.close();

				// The ungrouped total goes first so index k of vDeductions matches index k of
				// vDedCols.
				vDeductions.insertElementAt(CommonUtil.formatFloat(dTotal, 2), 0);

				// Slot +32 holds a Vector of formatted amounts, not a String like the other slots.
				vRetResult.setElementAt(vDeductions, i + iStart + 32);
			}

			CT.dropUniqueTable(dbOP, strDeductionTable);
			CT.dropUniqueTable(dbOP, strDeductGroup);

		} catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;

			ErrorLog.logError("Error in select ", strErrorToLog, "ReportPayroll", "generatePayrollSheet(..)");
			sqlE.printStackTrace();
			CT.dropUniqueTable(dbOP, strDeductionTable);
			CT.dropUniqueTable(dbOP, strDeductGroup);
			System.out.println(strSQLQuery);

			return null;
		}

		return vRetResult;
	}


/**
 * A Class to generate payroll sheet from a previously generated payroll
 * information.
 * 
 * <hr>
 * generateMasterList(dbOP)
 * <br>
 * <b>Description:</b><br>
 * Generate payroll sheet from a previously generated payroll information.
 * The function requires the parameters to be present in the request.
 * <p>
 * <b>Required-Parameter:	</b><br>
 * <i>sal_period_index: </i> index value of the salary period
 * <i>salary_period: </i> salary period value in pr_salary_main
 * <i>sort_by1: </i> field to sort the list
 * <i>sort_by1_con: </i> condition for the field to sort the list
 * <i>sort_by2: </i> field to sort the list
 * <i>sort_by2_con: </i> condition for the field to sort the list
 * <i>sort_by3: </i> field to sort the list
 * <i>sort_by3_con: </i> condition for the field to sort the list
 * <i>c_index: </i> college information - index value
 * <i>d_index: </i> department information - index value
 * <i>employee_category: </i> category of employees
 *  			empty: all employees
 *  			"1": teaching_staff = 1
 *  			other values: teaching_staff = 0 or teaching_staff = 2
 *  <i>print_pg:</i> if this value is set to 1, 0 is set to defSearchSize.
 *  			The flag will be used to print in report format.
 *  <i>jumpto:</i> page to jump to
 * 
 *  <b>Return Fields Names in order in the vector</b>:
 <pre>
 0	salary_index,
 1	user_index,
 2	fname,
 3	mname,
 4	lname,
 5	monthly_rate,
 6	period_rate,	
 7	faculty_salary,
 8	honorarium,
 9	cola_amt,
 10	sss_amt,
 11	philhealth_amt,
 12	pag_ibig,
 13	tax_deduction,
 14	addl_payment_amt,
 15	addl_resp_amt,
 16	ot_amt,
 17	holiday_pay_amt,
 18	late_under_amt,	
 19	faculty_absence,
 20	leave_deduction_amt,
 21	awol_amt,
 22	total_deduction,
 23	adjustment_amt,
 24	salary,
 25	misc_deduction,
 26	total_incentive_amt,
 27	substitute_sal, 
 28	peraa,
 29	id_number
 30	admin pay 
 31	rice subsidy
 32	honorarium
 33	cash incentive
 34	teaching incentive
 35	agd
 36	prof incentive
 37	over payment pb
 38	over payment
 39	performance bonus
 40	under payment pb
 41	retroactive pay
 42	under payment
 43	refund non taxable
 44	refund taxable
 45	over payment earnings
 46	under payment earnings
 47	extended service
 48	other allowances and other earnings
 49	bookstore
 50	cash advance
 51	dental
 52	toga
 53	hospital
 54	ih
 55	canteen
 56	telephone bill
 57	tuition
 58	uniform
 59	other deductions and other loans
 60	aufhp
 62	loan type 4
 63	loan type 5
 64	cci
 66	housing loan
 67	salary loan
 68	total earnings
 70	sss number
 71	pag ibig number
 72	philhealth number
 73	tin
 * </pre>
 */

	/**
	 * generate the list of payroll sheet.
	 * 
	 * @param dbOP
	 *            database connection
	 * @return vector containing the fields from each table
	 */
	public Vector generateMasterList(DBOperation dbOP) {
		// initialize
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;

		String strSQLQuery = null;
		String strCon = null;
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strSort = null;

		if( req.getParameter("print_pg") != null &&
		req.getParameter("print_pg").compareTo("1") == 0){
			defSearchSize = 0;
		}
		
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";

		// get salary period index
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if(strSalPeriodIndex.length() == 0)
			return null;

		Vector vSalaryPeriod = null;
		String strSalDateFr = null;
		String strSalDateTo = null;
		String strTemp = null;

		PRSalary prSalary = new PRSalary();

		Date odTemp = null;
		String strEmpCatg = null;

		String strSalPeriod = WI.fillTextValue("salary_period");
		// both values are put into the query text unquoted, so only digits are accepted
		if(!strSalPeriodIndex.matches("\\d+") || !strSalPeriod.matches("\\d*")) {
			strErrMsg = "Invalid salary period reference.";
			return null;
		}
		// get the salary period date range
		vSalaryPeriod = prSalary.getSalaryPeriodInfo(dbOP, strSalPeriodIndex);
		if(vSalaryPeriod != null && vSalaryPeriod.size() != 0){

		odTemp = (Date)vSalaryPeriod.elementAt(0);
		strSalDateFr = ConversionTable.convertMMDDYYYY(odTemp);
		odTemp = (Date)vSalaryPeriod.elementAt(1);
		strSalDateTo = ConversionTable.convertMMDDYYYY(odTemp);


		// construct the search condition
		strEmpCatg = WI.fillTextValue("employee_category");

		String[] astrFieldName = { "info_faculty_basic.C_INDEX",
				"info_faculty_basic.D_INDEX"};

		String[] astrFieldValue = { WI.fillTextValue("c_index"),
				WI.fillTextValue("d_index")};

		String[] astrCon = { "=", "="};
			if(strEmpCatg.length() == 0)
				strEmpCatg = "";
			else if(strEmpCatg.equals("1")) // teaching staff
				strEmpCatg = " and teaching_staff = 1 ";
			else
				strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";

			boolean[] abolIsString = {false, false};
		
		strCon = super.constructCondition(astrFieldName, astrFieldValue,
				astrCon, abolIsString);

		// construct the sort by condition
		String[] astrSortByFieldName = { WI.fillTextValue("sort_by1"),
				WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = { WI.fillTextValue("sort_by1_con"),
				WI.fillTextValue("sort_by2_con"),
				WI.fillTextValue("sort_by3_con") };

		strSort = super.constructSortByCondition(astrSortByFieldName,
				astrAscDesc);
		if(strSort.length() == 0)
			strSort = " order by lname";

		
		// get the main data
		int iFieldCount = 74 ;
		int[] aiLongIndex = { 2 };
		
		strSQLQuery = new StringBuffer().
		 append("select pr_edtr_salary.salary_index, user_table.user_index,").
		 append(" fname, mname,  lname, monthly_rate, period_rate,")
		 .append(" faculty_salary, honorarium, cola_amt,  ")
		 .append("sss_amt, philhealth_amt, pag_ibig, tax_deduction, ")
		 .append("addl_payment_amt,  addl_resp_amt, ot_amt, ").
		 append(" holiday_pay_amt, late_under_amt, faculty_absence,  ")
		 .append("leave_deduction_amt, ")
		 .append(" awol_amt, total_deduction, adjustment_amt, salary,  ")
		 .append("misc_deduction, total_incentive_amt, substitute_sal,")
		 .append(" peraa, id_number,  ")
		 .append("null, null, null, null, null, null, null, null, null,  ")
		 .append("null, null, null, null, null, null, null, null, null, null, ")
		 .append("null, null, null, null, null, null, null, null, null, null, null, ")
		 .append("null, null, null, null, null, null, null, null, null, null, null, ")
		 .append(" null, null, null from pr_edtr_manual ")
		 .append(" join pr_edtr_salary on ")
		 .append("(pr_edtr_manual.manual_encoding_index = ")
		 .append("pr_edtr_salary.manual_encoding_index) ")
		.append(" join info_faculty_basic on (pr_edtr_manual.user_index = ")
		 .append("info_faculty_basic.user_index) ")
		.append(" join user_table on (pr_edtr_manual.user_index = ")
		 .append("user_table.user_index) ")
		.append(" where pr_edtr_manual.is_valid = 1 and ")
		.append(" pr_edtr_salary.is_valid = 1 ")
		.append(" and exists(select * from pr_salary_main ")	
		.append("where is_del = 0  ")
		.append(" and salary_period = ").append(strSalPeriod)
		.append("  and pr_salary_main.user_index = user_table.user_index)")
		.append(" and info_faculty_basic.pt_ft = 1 and sal_period_index = ")
		.append(strSalPeriodIndex)
		.append(strCon).append(strEmpCatg).append(strSort).toString();
		// execute the query
		try{ 
			   vRetResult = this.executeQuery(strSQLQuery, iFieldCount,
								 dbOP, strJumpTo, defSearchSize, null, aiLongIndex);
			   if(vRetResult == null || vRetResult.size() == 0) {		
					strErrMsg = "No Records Found!";
					return null;
			   }

			PreparedStatement pstmnt1 = null;
			PreparedStatement pstmnt2 = null;
			PreparedStatement pstmnt3 = null;
			PreparedStatement pstmnt4 = null;
			PreparedStatement pstmnt5 = null;
			PreparedStatement pstmnt6 = null;			
			PreparedStatement pstmnt7 = null;				
			PreparedStatement pstmnt8 = null;	
			PreparedStatement pstmnt9 = null;	
			PreparedStatement pstmnt10 = null;
			PreparedStatement pstmnt11 = null;
			int iStart = 30;
			
			double dTemp = 0d;	
			double dTotalEarning = 0d;
			// get allowances
			// NOTE: admin pay also covers position pay.
			
			strSQLQuery = 
			"select sum(allow_amount) " +
			" from pr_edtr_salary_allow " +
			" where pr_edtr_salary_allow.IS_VALID = 1 and SALARY_INDEX = ? " +
			" and ( " + 
			"   exists(select * from pr_cola_ecola " +
			"   join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = " + 
			" pr_emp_allowance.cola_ecola_index)" +
			"   where (allowance_name = 'admin pay' or allowance_name = 'position pay')" + 
			"   and allow_set_index = cola_set_index) " +
			" or exists(select * from pr_cola_ecola " + 
			"   join pr_manual_allow on (pr_cola_ecola.cola_ecola_index =" +
			" pr_manual_allow.cola_ecola_index) " +
			"   where (allowance_name = 'admin pay' or allowance_name = 'position pay')" +
			"   and man_allow_index = manual_index) " +
			 " )  ";
														
			pstmnt1 = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = 
			"select sum(allow_amount) from pr_edtr_salary_allow " +
			" where pr_edtr_salary_allow.IS_VALID = 1 and SALARY_INDEX = ? " +
			" and ( " +  
			" 	 exists(select * from pr_cola_ecola " + 
			"	 join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = " + 
			" pr_emp_allowance.cola_ecola_index) " +
			"	 where allowance_name = 'rice subsidy' " +
			" and allow_set_index = cola_set_index)" +
			"	or exists(select * from pr_cola_ecola " +
			"	 join pr_manual_allow on (pr_cola_ecola.cola_ecola_index = " + 
			" pr_manual_allow.cola_ecola_index) " +
			"	 where allowance_name = 'rice subsidy' " + 
			"	 and man_allow_index = manual_index)  " +
			" ) "; 
														
			pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = 
			"select sum(allow_amount) from pr_edtr_salary_allow " +
			" where pr_edtr_salary_allow.IS_VALID = 1 and SALARY_INDEX = ? " +
			" and ( " + 
			 "	exists(select * from pr_cola_ecola " + 
			 "	join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = " + 
			 "pr_emp_allowance.cola_ecola_index) " +
			 "	where allowance_name = 'honorarium' and allow_set_index " + 
			 " = cola_set_index) " +
			 "	or exists(select * from pr_cola_ecola " + 
			 "	join pr_manual_allow on (pr_cola_ecola.cola_ecola_index = " +
			 "pr_manual_allow.cola_ecola_index) " +
			 "	where allowance_name = 'honorarium' and man_allow_index = manual_index) " +
			 "  ) ";
														
			pstmnt3 = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = 
			"select sum(allow_amount) from pr_edtr_salary_allow " +
			" where pr_edtr_salary_allow.IS_VALID = 1 and SALARY_INDEX = ? " +
			" and ( " + 
			"	exists(select * from pr_cola_ecola " +
			"	join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = " +
			"pr_emp_allowance.cola_ecola_index) " +
			"	where allowance_name = 'cash incentive' and allow_set_index = cola_set_index) " +
			"	 or exists(select * from pr_cola_ecola " +
			"	join pr_manual_allow on (pr_cola_ecola.cola_ecola_index = " +
			"pr_manual_allow.cola_ecola_index) " +
			"	where allowance_name = 'cash incentive' and man_allow_index = manual_index) " +
			"  ) ";
														
			pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = 
			"select sum(allow_amount) from pr_edtr_salary_allow " + 
			" where pr_edtr_salary_allow.IS_VALID = 1 and SALARY_INDEX = ? " +
			" and ( " + 
			"	exists(select * from pr_cola_ecola " + 
			"	join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = " +
			"pr_emp_allowance.cola_ecola_index) " +
			"	where allowance_name = 'teaching incentive' and allow_set_index = cola_set_index) " +
			"	or exists(select * from pr_cola_ecola " +
			"	join pr_manual_allow on (pr_cola_ecola.cola_ecola_index = " + 
			"pr_manual_allow.cola_ecola_index) " +
			"	where allowance_name = 'teaching incentive' and man_allow_index = manual_index) " +
			"  ) ";
														
			pstmnt5 = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = 
			"select sum(allow_amount) from pr_edtr_salary_allow " +
			" where pr_edtr_salary_allow.IS_VALID = 1 and SALARY_INDEX = ? " +
			" and ( " +  
			"	exists(select * from pr_cola_ecola " + 
			"	join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = " +
			"pr_emp_allowance.cola_ecola_index) " +	
			"	where allowance_name = 'agd' and allow_set_index = cola_set_index) " +
			"	 or exists(select * from pr_cola_ecola " + 
			"	join pr_manual_allow on (pr_cola_ecola.cola_ecola_index = " +
			"pr_manual_allow.cola_ecola_index) " +
			"	where allowance_name = 'agd' and man_allow_index = manual_index) " + 
			"  ) ";
														
			pstmnt6 = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = 
			"select sum(allow_amount) from pr_edtr_salary_allow " +
			" where pr_edtr_salary_allow.IS_VALID = 1 and SALARY_INDEX = ? " + 
			" and ( " +  
			"	  exists(select * from pr_cola_ecola " + 
			"		join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index " +
			" = pr_emp_allowance.cola_ecola_index) " +
			"		where allowance_name = 'prof incentive' and allow_set_index = cola_set_index) " +
			"	  or exists(select * from pr_cola_ecola " +
			"		join pr_manual_allow on (pr_cola_ecola.cola_ecola_index " + 
			"= pr_manual_allow.cola_ecola_index) " +
			"		where allowance_name = 'prof incentive' and man_allow_index = manual_index) " +
			"   ) ";
														
			pstmnt7 = dbOP.getPreparedStatement(strSQLQuery);

			// over payment pb
			strSQLQuery = "select sum(ded_amount) from pr_post_earn_ded " +
								  " join pr_edtr_salary_othded on " +
								  "(pr_post_earn_ded.post_earn_ded_index = " +
								  "pr_edtr_salary_othded.post_earn_ded_index) " +
								  	" join preload_earn_ded on (pr_post_earn_ded.pre_deduct_index = " +
									"preload_earn_ded.earn_ded_index) " +
								  " where pr_edtr_salary_othded.IS_VALID = 1 and " +
								  "SALARY_INDEX = ? " +
								 	"  and earn_ded_name = 'over payment pb' "; 					 
			pstmnt8 = dbOP.getPreparedStatement(strSQLQuery);

			// over payment 
			strSQLQuery = "select sum(ded_amount) from pr_post_earn_ded " +
								  " join pr_edtr_salary_othded on " +
								  "(pr_post_earn_ded.post_earn_ded_index = " +
								  "pr_edtr_salary_othded.post_earn_ded_index) " +
								  	" join preload_earn_ded on (pr_post_earn_ded.pre_deduct_index = " +
									"preload_earn_ded.earn_ded_index) " +
								  " where pr_edtr_salary_othded.IS_VALID = 1 and " +
								  "SALARY_INDEX = ? " +
								 	"  and earn_ded_name = 'over payment' "; 													
			pstmnt9 = dbOP.getPreparedStatement(strSQLQuery);
			
			// get allowances not in the list read above
			
			strSQLQuery = 
			"select sum(allow_amount) from pr_edtr_salary_allow " +
			" where pr_edtr_salary_allow.IS_VALID = 1 and SALARY_INDEX = ? " +
			" and not exists(select * from pr_cola_ecola " + 
			" 	   join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = " +
			" pr_emp_allowance.cola_ecola_index) " +
			" 	   where allowance_name in ('admin pay', 'position pay','rice subsidy', " +
			" 	    'honorarium', 'agd', 'teaching incentive','cash incentive', 'prof incentive') " +	
			" 	  and allow_set_index = cola_set_index) " +
			" and not exists(select * from pr_cola_ecola " + 
			" 	   join pr_manual_allow on (pr_cola_ecola.cola_ecola_index = " +
			" pr_manual_allow.cola_ecola_index) "  +
			" 	   where allowance_name in ('admin pay', 'position pay','rice subsidy', " +
			" 	    'honorarium', 'agd', 'teaching incentive','cash incentive', 'prof incentive') " +
			" 	  and man_allow_index = manual_index) ";														
			
			pstmnt10 = dbOP.getPreparedStatement(strSQLQuery);			
			
			for(int i = 0 ; i < vRetResult.size(); i += iFieldCount){
				dTotalEarning = 0d;
					pstmnt1.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt1.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), i + iStart);
				
				    rs.close();
					pstmnt2.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt2.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), i + iStart + 1);
				
				    rs.close();
					pstmnt3.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt3.executeQuery();
					if(rs.next()){
						dTotalEarning += rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), i + iStart + 2);
					}
				    rs.close();
					pstmnt4.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt4.executeQuery();
					if(rs.next()){
						dTotalEarning += rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), i + iStart + 3);
					}
				    rs.close();
					pstmnt5.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt5.executeQuery();
					if(rs.next()){
						dTotalEarning += rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), i + iStart + 4);
					}
				    rs.close();
					pstmnt6.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt6.executeQuery();
					if(rs.next()){
						dTotalEarning += rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), i + iStart + 5);
					}
				    rs.close();
					pstmnt7.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt7.executeQuery();
					if(rs.next()){
						dTotalEarning += rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), i + iStart + 6);
					}
				    rs.close();		// display over payment pb				
					pstmnt8.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt8.executeQuery();
					if(rs.next()) {
						dTotalEarning -= rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), i + iStart + 7);
					}
				    rs.close();	// end display over payment pb								

					// display over payment				
					pstmnt9.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt9.executeQuery();
					if(rs.next()) {
						dTotalEarning -= rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), i + iStart + 8);
					}
				    rs.close();	// end display over payment				

					// get other allowance
					pstmnt10.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt10.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1),i + iStart + 18); // set other allowance
				
				    rs.close();	// end rs

					// add to the running total kept at iStart + 38
					strTemp = WI.getStrValue((String)vRetResult.elementAt(i + iStart + 38), "0");
					strTemp = ConversionTable.replaceString(strTemp, ",", "");
					dTotalEarning += Double.parseDouble(strTemp);
					vRetResult.setElementAt(CommonUtil.formatFloat(dTotalEarning, 2), i  + iStart + 38);
				}
				
				// earnings: performance bonus = 9;
				// underpayment pb = 10; retroactive pay = 11; underpayment = 12; 
				// refund non taxable = 13; refund taxable = 14
				// overpayment earning = 15; underpayment earning = 16
				// extended service = 17; other earnings = 18.
				strSQLQuery = "select sum(i_amount) from preload_earn_ded " +
							  " join pr_post_earnings on (preload_earn_ded.earn_ded_index = " +
							  "pr_post_earnings.earn_ded_index) " +
							  " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = " +
							  "pr_edtr_salary_incentive.post_earning_index) " +
							  " where pr_edtr_salary_incentive.IS_VALID = 1 and SALARY_INDEX = ? " +
							  " and earn_ded_name = 'performance bonus' "; 
				pstmnt1 = dbOP.getPreparedStatement(strSQLQuery);

				
				strSQLQuery = "select sum(i_amount) from preload_earn_ded " +
							  " join pr_post_earnings on (preload_earn_ded.earn_ded_index = " +
							  "pr_post_earnings.earn_ded_index) " +
							  " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = " +
							  "pr_edtr_salary_incentive.post_earning_index) " +							
							  " where pr_edtr_salary_incentive.IS_VALID = 1 and SALARY_INDEX = ? " + 
							  "  and earn_ded_name = 'under payment pb'";		
				pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(i_amount) from preload_earn_ded " +
							  " join pr_post_earnings on (preload_earn_ded.earn_ded_index = " +
							  "pr_post_earnings.earn_ded_index) " +
							  " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = " + 
							  "pr_edtr_salary_incentive.post_earning_index) " +						
							  " where pr_edtr_salary_incentive.IS_VALID = 1 and SALARY_INDEX = ? " +
							  " and earn_ded_name = 'retroactive pay'"; 						  		
				pstmnt3 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(i_amount) from preload_earn_ded " +
							  " join pr_post_earnings on (preload_earn_ded.earn_ded_index = " + 
							  "pr_post_earnings.earn_ded_index) " +
							  " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = " +
							  "pr_edtr_salary_incentive.post_earning_index) " +
							  " where pr_edtr_salary_incentive.IS_VALID = 1 and SALARY_INDEX = ? " +
							  " and earn_ded_name = 'under payment' ";
				pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(i_amount) from preload_earn_ded " +
							  " join pr_post_earnings on (preload_earn_ded.earn_ded_index = " + 
							  "pr_post_earnings.earn_ded_index) " +
							  " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = " +
							  "pr_edtr_salary_incentive.post_earning_index) " +
							  " where pr_edtr_salary_incentive.IS_VALID = 1 and SALARY_INDEX = ? " +
							  " and earn_ded_name = 'refund non taxable'";													
				pstmnt5 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(i_amount) from preload_earn_ded " +
							  " join pr_post_earnings on (preload_earn_ded.earn_ded_index = " + 
							  "pr_post_earnings.earn_ded_index) " +
							  " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = " +
							  "pr_edtr_salary_incentive.post_earning_index) " +								  
							  " where pr_edtr_salary_incentive.IS_VALID = 1 and SALARY_INDEX = ? " +
							  " and earn_ded_name = 'refund taxable'";														
				pstmnt6 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(i_amount) from preload_earn_ded " +
							  " join pr_post_earnings on (preload_earn_ded.earn_ded_index = " +
							  "pr_post_earnings.earn_ded_index) " +
							  " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = " +
							  "pr_edtr_salary_incentive.post_earning_index) " +								  
							  " where pr_edtr_salary_incentive.IS_VALID = 1 and SALARY_INDEX = ? " +
							  " and earn_ded_name = 'over payment earnings' ";			
				pstmnt7 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(i_amount) from preload_earn_ded " +
							  " join pr_post_earnings on (preload_earn_ded.earn_ded_index = " + 
							  "pr_post_earnings.earn_ded_index) " +
							  " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = " +
							  "pr_edtr_salary_incentive.post_earning_index) " +								  
							  " where pr_edtr_salary_incentive.IS_VALID = 1 and SALARY_INDEX = ? " +
							  " and earn_ded_name = 'under payment earnings' ";	

				pstmnt8 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(i_amount) from preload_earn_ded " +
							  " join pr_post_earnings on (preload_earn_ded.earn_ded_index = " + 
							  "pr_post_earnings.earn_ded_index) " +
							  " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = " +
							  "pr_edtr_salary_incentive.post_earning_index) " +									  
							  " where pr_edtr_salary_incentive.IS_VALID = 1 and SALARY_INDEX = ? " +
							  " and earn_ded_name = 'extended service' ";

				pstmnt9 = dbOP.getPreparedStatement(strSQLQuery);

				// other earnings

				strSQLQuery = "select sum(i_amount) from preload_earn_ded " +
							  " join pr_post_earnings on (preload_earn_ded.earn_ded_index = " + 
							  "pr_post_earnings.earn_ded_index) " +
							  " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = " +
							  "pr_edtr_salary_incentive.post_earning_index) " +
							  " where pr_edtr_salary_incentive.IS_VALID = 1 and SALARY_INDEX = ? " +
							  " and earn_ded_name not in ('performance bonus','under payment pb'," +
							  "'retroactive pay', 'under payment', 'refund non taxable', 'refund taxable', " +
							  "'over payment earnings', "+
							  " 'under payment earnings', 'extended service')";


				// not in list == performance bonus, pb underpayment, retro act, underpayment, 
				// refund non taxable, refund taxable, overpayment earn, underpayment earn
				// extended service
				pstmnt10 = dbOP.getPreparedStatement(strSQLQuery);			
			
				for(int i = 0 ; i < vRetResult.size(); i += iFieldCount){
					dTotalEarning = 0d;
					pstmnt1.setString(1, (String)vRetResult.elementAt(i));// salary_index = performance bonus
					rs = pstmnt1.executeQuery();
					if(rs.next()) {
						dTotalEarning += rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),true), i + iStart + 9);
					}
				    rs.close();
					pstmnt2.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt2.executeQuery();
					if(rs.next()) {
						dTotalEarning += rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),true), i + iStart + 10);
					}
				    rs.close();
					pstmnt3.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt3.executeQuery();
					if(rs.next()){
						dTotalEarning += rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),true), i + iStart + 11);
					}
				    rs.close();
					pstmnt4.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt4.executeQuery();
					if(rs.next()){
						dTotalEarning += rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),true), i + iStart + 12);
					}
				    rs.close();
					pstmnt5.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt5.executeQuery();
					if(rs.next()){
						dTotalEarning += rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),true), i + iStart + 13);
					}
				    rs.close();
					pstmnt6.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt6.executeQuery();
					if(rs.next()){
						dTotalEarning += rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),true), i + iStart + 14);
					}
				    rs.close();
					pstmnt7.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt7.executeQuery();
					if(rs.next()){
						dTotalEarning -= rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),true), i + iStart + 15);
					}
				    rs.close();		// display under payment earnings				
					pstmnt8.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt8.executeQuery();
					if(rs.next()) {
						dTotalEarning += rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),true), i + iStart + 16);
					}
				    rs.close();	// end display under payment earnings								

					// display extended service				
					pstmnt9.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt9.executeQuery();
					if(rs.next()){
						dTotalEarning += rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),true), i + iStart + 17);
					}
				    rs.close();	// end extended service

					// other allowance + cola_amt + faculty_salary + other earnings
					strTemp = (String)vRetResult.elementAt(i + iStart + 18); // other allowance
					strTemp = ConversionTable.replaceString(strTemp, ",", "");					
					strTemp = WI.getStrValue(strTemp, "0");					
					dTemp = Double.parseDouble(strTemp); // get current value
					strTemp = (String)vRetResult.elementAt(i + 9); // cola_amt
					strTemp = ConversionTable.replaceString(strTemp, ",", "");					
					dTemp += Double.parseDouble(strTemp); 
					strTemp = (String)vRetResult.elementAt(i + 7); // faculty_salary
					strTemp = ConversionTable.replaceString(strTemp, ",", "");										
					dTemp += Double.parseDouble(strTemp);

					pstmnt10.setString(1, (String)vRetResult.elementAt(i));// salary_index										
					rs = pstmnt10.executeQuery();
					if(rs.next()){
					   dTemp = dTemp + rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(dTemp, true), i + iStart + 18);					
					}
					rs.close();
				
					dTotalEarning += dTemp;

					// add to the running total kept at iStart + 38
					strTemp = WI.getStrValue((String)vRetResult.elementAt(i + iStart + 38), "0");
					strTemp = ConversionTable.replaceString(strTemp, ",", "");
					dTotalEarning += Double.parseDouble(strTemp);					
					vRetResult.setElementAt(CommonUtil.formatFloat(dTotalEarning, true), i  + iStart + 38);
				}
				
				// 19 == bookstore, 20 == cash advance, 21 == dental, 22 == toga, 23 == hospital
				// 24 == IH, 25 == canteen, 26 == tel bill, 27 == tuition, 28 == uniform, 29 == other deductions
				// get pre deduction values
				strSQLQuery = "select sum(ded_amount) from pr_post_deduct " +
							  " join preload_deduction on (pr_post_deduct.pre_deduct_index = " +
							  "preload_deduction.pre_deduct_index) " +
							  " join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = " +
							  "pr_edtr_salary_othded.post_deduct_index) " +
							  " where pr_edtr_salary_othded.is_valid = 1 and salary_index = ? " +
							  " and pre_deduct_name = 'bookstore'"; 
				pstmnt1 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(ded_amount) from pr_post_deduct " +
							  " join preload_deduction on (pr_post_deduct.pre_deduct_index = " +
							  "preload_deduction.pre_deduct_index) " +
							  " join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = " +
							  "pr_edtr_salary_othded.post_deduct_index) " +
							  " where pr_edtr_salary_othded.is_valid = 1 and salary_index = ? " + 
							  " and pre_deduct_name = 'cash advance'"; 														
				pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(ded_amount) from pr_post_deduct " +
							  " join preload_deduction on (pr_post_deduct.pre_deduct_index = " +
							  "preload_deduction.pre_deduct_index) " +
							  " join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = " +
							  "pr_edtr_salary_othded.post_deduct_index) " +
							  " where pr_edtr_salary_othded.is_valid = 1 and salary_index = ? " +
							  " and pre_deduct_name = 'dental'"; 							  						
				pstmnt3 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(ded_amount) from pr_post_deduct " +
							  " join preload_deduction on (pr_post_deduct.pre_deduct_index = " +
							  "preload_deduction.pre_deduct_index) " +
							  " join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = " +
							  "pr_edtr_salary_othded.post_deduct_index) " +
							  " where pr_edtr_salary_othded.is_valid = 1 and salary_index = ? " + 
							  " and pre_deduct_name = 'toga'"; 							  						
				pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(ded_amount) from pr_post_deduct " +
							  " join preload_deduction on (pr_post_deduct.pre_deduct_index = " +
							  "preload_deduction.pre_deduct_index) " +
							  " join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = " +
							  "pr_edtr_salary_othded.post_deduct_index) " +
							  " where pr_edtr_salary_othded.is_valid = 1 and salary_index = ? " +
							  " and (pre_deduct_name = 'hospital' or pre_deduct_name = 'hospital bill') "; 							  						
				pstmnt5 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(ded_amount) from pr_post_deduct " +
							  " join preload_deduction on (pr_post_deduct.pre_deduct_index = " +
							  "preload_deduction.pre_deduct_index) " +
							  " join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = " +
							  "pr_edtr_salary_othded.post_deduct_index) " +
							  " where pr_edtr_salary_othded.is_valid = 1 and salary_index = ? " +
							  " and (pre_deduct_name = 'ih' or pre_deduct_name = 'international house')"; 							  						
				pstmnt6 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(ded_amount) from pr_post_deduct " +
							  " join preload_deduction on (pr_post_deduct.pre_deduct_index = " +
							  "preload_deduction.pre_deduct_index) " +
							  " join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = " +
							  "pr_edtr_salary_othded.post_deduct_index) " +
							  " where pr_edtr_salary_othded.is_valid = 1 and salary_index = ? " +
							  " and pre_deduct_name = 'canteen' "; 							  						
				pstmnt7 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(ded_amount) from pr_post_deduct " +
							  " join preload_deduction on (pr_post_deduct.pre_deduct_index = " +
							  "preload_deduction.pre_deduct_index) " +
							  " join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = " +
							  "pr_edtr_salary_othded.post_deduct_index) " +
							  " where pr_edtr_salary_othded.is_valid = 1 and salary_index = ? " +
							  " and (pre_deduct_name = 'tel bill' or pre_deduct_name = 'telephone bill') ";							  						
				pstmnt8 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(ded_amount) from pr_post_deduct " +
							  " join preload_deduction on (pr_post_deduct.pre_deduct_index = " +
							  "preload_deduction.pre_deduct_index) " +
							  " join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = " +
							  "pr_edtr_salary_othded.post_deduct_index) " +
							  " where pr_edtr_salary_othded.is_valid = 1 and salary_index = ? " +
							  " and pre_deduct_name = 'tuition'"; 							  						
				pstmnt9 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(ded_amount) from pr_post_deduct " +
							  " join preload_deduction on (pr_post_deduct.pre_deduct_index = " +
							  "preload_deduction.pre_deduct_index) " +
							  " join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = " +
							  "pr_edtr_salary_othded.post_deduct_index) " +
							  " where pr_edtr_salary_othded.is_valid = 1 and salary_index = ? " +
							  " and pre_deduct_name = 'uniform'"; 							  						
				pstmnt10 = dbOP.getPreparedStatement(strSQLQuery);


				// other deductions (29): all except the ones above, CCI & AUFHP
				strSQLQuery = "select sum(ded_amount) from pr_post_deduct " +
							  " join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = " +
							  "pr_edtr_salary_othded.post_deduct_index) " +
							  " where pr_edtr_salary_othded.IS_VALID = 1 and SALARY_INDEX = ? " +
							  " and not exists(select * from preload_deduction " +
							  " where (pre_deduct_name = 'bookstore' or pre_deduct_name = 'cash advance' " + 
							  " or pre_deduct_name = 'dental' or pre_deduct_name = 'toga' " +
							  " or pre_deduct_name = 'hospital' or pre_deduct_name = 'hospital bill' " +
							  " or pre_deduct_name = 'ih' or pre_deduct_name = 'international house' " +
							  " or pre_deduct_name = 'canteen' or pre_deduct_name = 'tel bill' " +
							  " or pre_deduct_name = 'telephone bill' or pre_deduct_name = 'tuition' " +
							  " or pre_deduct_name = 'uniform' or pre_deduct_name = 'cci' " +
							  " or pre_deduct_name = 'aufhp') " +
							  " and pr_post_deduct.pre_deduct_index = preload_deduction.pre_deduct_index)";
							  						
				pstmnt11 = dbOP.getPreparedStatement(strSQLQuery);

			
				for(int i = 0 ; i < vRetResult.size(); i += iFieldCount){

					pstmnt1.setString(1, (String)vRetResult.elementAt(i));// salary_index 
					rs = pstmnt1.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1), i + iStart + 19);
				
				    rs.close();
					pstmnt2.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt2.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1), i + iStart + 20);
				
				    rs.close();
					pstmnt3.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt3.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1), i + iStart + 21);
				
				    rs.close();
					pstmnt4.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt4.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1), i + iStart + 22);
				
				    rs.close();
					pstmnt5.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt5.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1), i + iStart + 23);
				
				    rs.close();
					pstmnt6.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt6.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1), i + iStart + 24);
				
				    rs.close();
					pstmnt7.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt7.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1), i + iStart + 25);
				
				    rs.close();
					pstmnt8.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt8.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1), i + iStart + 26);
				
				    rs.close();
					pstmnt9.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt9.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1), i + iStart + 27);
				
				    rs.close();
					pstmnt10.setString(1, (String)vRetResult.elementAt(i));// salary_index 
					rs = pstmnt10.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1), i + iStart + 28);
				
				    rs.close();				
					pstmnt11.setString(1, (String)vRetResult.elementAt(i));// salary_index 
					rs = pstmnt11.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1), i + iStart + 29);
					rs.close();				
				}
								
				strSQLQuery = "select sum(ded_amount) from pr_post_deduct " +
							  " join preload_deduction on (pr_post_deduct.pre_deduct_index = " +
							  "preload_deduction.pre_deduct_index) " +
							  " join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = " +
							  "pr_edtr_salary_othded.post_deduct_index) " +
							  " where pr_edtr_salary_othded.is_valid = 1 and salary_index = ? " +
							  " and pre_deduct_name = 'aufhp'"; 							  						
				pstmnt1 = dbOP.getPreparedStatement(strSQLQuery);
			 
				strSQLQuery = " select sss_number, pag_ibig, philhealth, tin from hr_info_personal " + 
							  " where user_index = ?";
 						  		
				pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);
							  
				for(int i = 0 ; i < vRetResult.size(); i += iFieldCount){
					// aufhp = 30
					pstmnt1.setString(1, (String)vRetResult.elementAt(i));// salary_index 
					rs = pstmnt1.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1), i + iStart + 30);
					rs.close();				

					// get SS, PH, PG, TIN
					pstmnt4.setLong(1, (Long)vRetResult.elementAt(i + 1));
					rs = pstmnt4.executeQuery();
					if(rs.next()) {
						vRetResult.setElementAt(rs.getString(1), i + iStart + 40); //sss no
						vRetResult.setElementAt(rs.getString(2), i + iStart + 41); //pag ibig no
						vRetResult.setElementAt(rs.getString(3), i + iStart + 42); //philhealth no
						vRetResult.setElementAt(rs.getString(4), i + iStart + 43); //tin
					}
					rs.close();				
				} // end for loop

				// get loans
				// 32 = loan type 4, 33 = loan type 5, 34 = CCI, 
				// 36 = housing loan, 37 = salary loan, 
				// other loans are added to other deductions (29)
				strSQLQuery = "select sum(ded_amount) from ret_loan_code " +
							  " join retirement_loan on (ret_loan_code.code_index = " +
							  "retirement_loan.code_index) " +
							  " join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = " +
							  "pr_edtr_salary_othded.ret_loan_index) " +
							  " where retirement_loan.is_valid = 1 and pr_edtr_salary_othded.is_valid = 1 " + 
							  " and loan_type = 4 and salary_index = ?"; 
				pstmnt1 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(ded_amount) from ret_loan_code " +
							  " join retirement_loan on (ret_loan_code.code_index = " +
							  "retirement_loan.code_index) " +
							  " join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = " +
							  "pr_edtr_salary_othded.ret_loan_index) " +
							  " where retirement_loan.is_valid = 1 and pr_edtr_salary_othded.is_valid = 1 " + 							  							  
							  " and loan_type = 5 and salary_index = ?"; 														
				pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(ded_amount) from pr_post_deduct " +
							  " join preload_deduction on (pr_post_deduct.pre_deduct_index = " +
							  "preload_deduction.pre_deduct_index) " +
							  " join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = " +
							  "pr_edtr_salary_othded.post_deduct_index) " +
							  " where pr_edtr_salary_othded.is_valid = 1 and salary_index = ? " +
							  " and pre_deduct_name = 'CCI'"; 							  						
				pstmnt3 = dbOP.getPreparedStatement(strSQLQuery);
							
				strSQLQuery = "select sum(ded_amount) from ret_loan_code " +
							  " join retirement_loan on (ret_loan_code.code_index = " +
							  "retirement_loan.code_index) " +
							  " join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = " +
							  "pr_edtr_salary_othded.ret_loan_index) " +
							  " where pr_edtr_salary_othded.is_valid = 1 and salary_index = ? " +
							  " and loan_type < 4 and loan_name = 'housing'"; 							  						
				pstmnt5 = dbOP.getPreparedStatement(strSQLQuery);
							 
				strSQLQuery = "select sum(ded_amount) from ret_loan_code " +
							  " join retirement_loan on (ret_loan_code.code_index = " +
							  "retirement_loan.code_index) " +
							  " join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = " +
							  "pr_edtr_salary_othded.ret_loan_index) " +
							  " where pr_edtr_salary_othded.is_valid = 1 and salary_index = ? " +
							  " and loan_type < 4 and loan_name = 'salary'"; 							  						
				pstmnt6 = dbOP.getPreparedStatement(strSQLQuery);
							  
				strSQLQuery = "select sum(ded_amount) from ret_loan_code " +
							  " join retirement_loan on (ret_loan_code.code_index = " +
							  "retirement_loan.code_index) " +
							  " join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = " +
							  "pr_edtr_salary_othded.ret_loan_index) " +
							  " where pr_edtr_salary_othded.is_valid = 1 and salary_index = ? " +
							  " and loan_type < 4 and loan_name not in ('housing', 'salary')";
							   						
				pstmnt7 = dbOP.getPreparedStatement(strSQLQuery);

				for(int i = 0 ; i < vRetResult.size(); i += iFieldCount){
					pstmnt1.setString(1, (String)vRetResult.elementAt(i));// salary_index 
					rs = pstmnt1.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1), i + iStart + 32);
					rs.close();				
					
					pstmnt2.setString(1, (String)vRetResult.elementAt(i));// salary_index 					
					rs = pstmnt2.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1), i + iStart + 33);
					rs.close();				
					
					pstmnt3.setString(1, (String)vRetResult.elementAt(i));// salary_index 					
					rs = pstmnt3.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1), i + iStart + 34);
					rs.close();				

					pstmnt5.setString(1, (String)vRetResult.elementAt(i));// salary_index 					
					rs = pstmnt5.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1), i + iStart + 36);
					rs.close();				

					pstmnt6.setString(1, (String)vRetResult.elementAt(i));// salary_index 					
					rs = pstmnt6.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1), i + iStart + 37);
					rs.close();				


					strTemp = WI.getStrValue((String)vRetResult.elementAt(i + iStart + 29), "0");
					strTemp = ConversionTable.replaceString(strTemp, ",", "");
					dTemp = Double.parseDouble(strTemp);
					
					pstmnt7.setString(1, (String)vRetResult.elementAt(i));// salary_index 					
					rs = pstmnt7.executeQuery();
					if(rs.next()) {
						dTemp += rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(dTemp, 2), i + iStart + 29);
					}
					rs.close();				
				}
			}
			catch (SQLException sqlE) {
					strErrMsg = "Error in Connection. Please try again.";
					String strErrorToLog = new StringBuffer().
					append("Error in sql Query : ").append(strSQLQuery).toString();
					ErrorLog.logError("Error in select ", strErrorToLog,
							"ReportPayroll", "generatePayrollSheet(..)");
					sqlE.printStackTrace();
					System.out.println(strSQLQuery);
					return null;
					}
		}
		else {
			strErrMsg = "Salary Period reference is missing.";
			return null;
			}					
			return vRetResult;
}


/**
	Returns the fixed deduction and earning sums of one salary record.
	The incentives grouped by benefit name are added as one Vector element.
**/
	public Vector getAUFFixedItems(DBOperation dbOP,String strSalIndex){

		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;

		String strTemp = null;
		try{	
			strTemp = null;
			strSQLQuery = "select sum(ded_amount) from ret_loan_code "+
						" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) "+
						" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "+
						" where pr_edtr_salary_othded.IS_VALID = 1 and salary_index = ? and loan_type = 4 ";
			rs = executeForSalIndex(dbOP, strSQLQuery, strSalIndex);
			if(rs.next())
				strTemp = rs.getString(1);
			rs.close();				
			vRetResult.addElement(strTemp);
			
			strTemp = null;
			strSQLQuery = "select sum(ded_amount) from ret_loan_code "+
						" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) "+
						" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "+
						" where pr_edtr_salary_othded.IS_VALID = 1 and salary_index = ? and loan_type = 3 ";
			rs = executeForSalIndex(dbOP, strSQLQuery, strSalIndex);
			if(rs.next())
				strTemp = rs.getString(1);
			rs.close();	
			vRetResult.addElement(strTemp);
			
			strTemp = null;
			strSQLQuery = "select sum(ded_amount) from ret_loan_code "+
						" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) "+
						" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "+
						" where pr_edtr_salary_othded.IS_VALID = 1 and salary_index = ? and loan_type = 5 ";
			rs = executeForSalIndex(dbOP, strSQLQuery, strSalIndex);
			if(rs.next())
				strTemp = rs.getString(1);
			rs.close();	
			vRetResult.addElement(strTemp);
			
			strTemp = null;
			strSQLQuery = "select sum(ded_amount) from ret_loan_code "+
						" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) "+
						" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "+
						" where pr_edtr_salary_othded.IS_VALID = 1 and salary_index = ? and loan_type = 2 and loan_name like 'psb%'" ;
			rs = executeForSalIndex(dbOP, strSQLQuery, strSalIndex);			
			if(rs.next())
				strTemp = rs.getString(1);
			rs.close();	
			vRetResult.addElement(strTemp);
			
			strTemp = null;
			strSQLQuery = "select sum(allow_amount) from pr_cola_ecola "+
						" join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "+
						" join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "+
						" where pr_edtr_salary_allow.is_valid = 1 and (allowance_name = 'admin pay' "+
						" or allowance_name = 'position pay') and salary_index = ?";
			rs = executeForSalIndex(dbOP, strSQLQuery, strSalIndex);			
			if(rs.next())
				strTemp = rs.getString(1);
			rs.close();	
			vRetResult.addElement(strTemp);
			
			//performance incentive.
			strTemp = null;
			strSQLQuery = "select sum(i_amount) from pr_edtr_salary_incentive "+
						" join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = pr_post_earnings.post_earning_index) "+
						" join preload_earn_ded on (pr_post_earnings.earn_ded_index = preload_earn_ded.earn_ded_index)"+
						" where pr_edtr_salary_incentive.is_valid = 1 and salary_index = ?" + 
						" and earn_ded_name like 'performance%'";
			rs = executeForSalIndex(dbOP, strSQLQuery, strSalIndex);			
			if(rs.next())
				strTemp = rs.getString(1);
			rs.close();	
			vRetResult.addElement(strTemp);
			
			//hr_benefit incentives not named other%, summed per benefit name
			strSQLQuery = "select benefit_name, sum(i_amount) from pr_edtr_salary_incentive "+
							" join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index = hr_benefit_incentive.benefit_index) "+
							" join hr_preload_benefit_type on (hr_benefit_incentive.benefit_type_index = hr_preload_benefit_type.benefit_type_index) "+
							" where pr_edtr_salary_incentive.is_valid = 1 and salary_index = ? and benefit_name not like 'other%' group by benefit_name";
			rs= executeForSalIndex(dbOP, strSQLQuery, strSalIndex);
			Vector vIncentives = new Vector();
			while(rs.next()){
				vIncentives.addElement(rs.getString(1));
				vIncentives.addElement(rs.getString(2));
			}	
			rs.close();
			vRetResult.addElement(vIncentives);
			
			//return one pos in vr.	
			strTemp = null;
			strSQLQuery = "select sum(i_amount) from pr_edtr_salary_incentive "+
							" join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index = hr_benefit_incentive.benefit_index) "+
							" join hr_preload_benefit_type on (hr_benefit_incentive.benefit_type_index = hr_preload_benefit_type.benefit_type_index) "+
							" where pr_edtr_salary_incentive.is_valid = 1 and salary_index = ? and benefit_name like 'other%'";
			rs = executeForSalIndex(dbOP, strSQLQuery, strSalIndex);
			if(rs.next())
				strTemp = rs.getString(1);
			rs.close();	
			vRetResult.addElement(strTemp);
			
			//allowances other than admin pay and position pay
			strTemp = null;
			strSQLQuery = "select sum(allow_amount) from pr_cola_ecola "+
						" join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "+
						" join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "+
						" where pr_edtr_salary_allow.is_valid = 1 and"+
						" salary_index = ? and allowance_name not in ('admin pay','position pay')";	
			rs = executeForSalIndex(dbOP, strSQLQuery, strSalIndex);			
			if(rs.next())
				strTemp = rs.getString(1);
			rs.close();	
			vRetResult.addElement(strTemp);
			
			//return one pos in vr.	
			strTemp = null;
			strSQLQuery = "select sum(i_amount) from pr_edtr_salary_incentive "+
							" join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = pr_post_earnings.post_earning_index) "+
							" join preload_earn_ded on (pr_post_earnings.earn_ded_index = preload_earn_ded.earn_ded_index)"+
							" where pr_edtr_salary_incentive.is_valid = 1 and salary_index = ? and earn_ded_name not like 'performance%'";
			rs = executeForSalIndex(dbOP, strSQLQuery, strSalIndex);
			if(rs.next())
				strTemp = rs.getString(1);
			rs.close();	
			vRetResult.addElement(strTemp);		
			return vRetResult;	
		}
		catch(SQLException sqlE)	{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select ", strErrorToLog, "ReportPayroll","getAUFFixedItems(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery); 
			return null;
		}
	}	

	private ResultSet executeForSalIndex(DBOperation dbOP, String strSQLQuery, String strSalIndex) throws SQLException {
		PreparedStatement pstmt = dbOP.getPreparedStatement(strSQLQuery);
		pstmt.setString(1, strSalIndex);
		return pstmt.executeQuery();
	}

/**
	Will return monthly/bi-monthly/semi-monthly periods.
**/
	public Vector getMonthlyPeriods(DBOperation dbOP)	{
		Vector vRetResult = new Vector();		
		String strSQLQuery = null;
		ResultSet rs = null;	
		WebInterface WI = new WebInterface(req);
		
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		String strIsValid = null;
		String strSalaryType = WI.fillTextValue("salary_period");
		if(strSalaryType.equals("1"))//0 is monthly, 2 is semi-monthly and 1 is bi-monthly
			strIsValid = "0";
		else
		if(strSalaryType.equals("2"))//semi-monthly
			strIsValid = "2";
		else
		if(strSalaryType.equals("3"))//bi-monthly
			strIsValid = "1";	

		//year and month go into the query text; only digits are accepted.
		if(!WI.fillTextValue("year_of").matches("\\d*") || !WI.fillTextValue("month_of").matches("\\d*")){
			strErrMsg = "Invalid year or month.";
			return null;
		}
				
		strSQLQuery = "select sal_period_index, sal_period_fr, sal_period_to, sal_period, month_of, year_of, "+
						" period_from, period_to, period_index  from pr_edtr_sal_period where is_del = 0 and is_valid = "+strIsValid+
						" and year_of = "+WI.fillTextValue("year_of")+" and month_of = "+WI.fillTextValue("month_of")+
						" order by year_of asc, month_of asc, sal_period";
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())	{
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(3)));
				vRetResult.addElement(rs.getString(4));
				vRetResult.addElement(rs.getString(5));
				vRetResult.addElement(rs.getString(6));
				
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(7)));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(8)));	
				vRetResult.addElement(rs.getString(9));	
			}
			rs.close();
						
			if(vRetResult==null || vRetResult.size() == 0){
				strErrMsg = "Periods for the month not found";
				return null;}
		}
		catch(SQLException sqlE)	{
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;		
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PReDTRME.java","getMonthlyPeriods(..)");
			System.out.println(strSQLQuery); 
			sqlE.printStackTrace();return null;	
		}
		return vRetResult;
	}


/**
* Generate Union Deduction, philhealth, HDMF and Taxable Income over given period.
* Each employee takes 16 elements; union dues and non-taxable allowances fill the last two.
*/

	public Vector generateYearNonTaxable(DBOperation dbOP){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		

		Vector vRetResult = new Vector();
		
		WebInterface WI = new WebInterface(super.req);
		String strSQLQuery = null;
		String strYearOf = WI.fillTextValue("year_of");
		
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");		
		String strCon = null;
		String strSortCon = null;
		ResultSet rs = null;
	
		
	if(req.getParameter("print_page") != null && 
		req.getParameter("print_page").compareTo("1") == 0){
			defSearchSize = 0;
	}

	if(strJumpTo.compareTo("0") == 0)
		strJumpTo = "1";

		
	String[] astrFieldName  =  {"tax_status",  "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"};
	String[] astrFieldValue =  {WI.fillTextValue("tax_status"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index")};
	String[] astrCon = 		{"=",  "=","="};
	boolean[] abolIsString =   {false, false, false};									
	strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

	 String[] astrSortByFieldName  =  {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")};
	 String[] astrAscDesc =    	      {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")};
	//condition and sort values go into the query text; only digits and plain names are accepted.
	for(int i = 0; i < astrFieldValue.length; ++i){
		if(!astrFieldValue[i].matches("\\d*") || !astrSortByFieldName[i].matches("[\\w.]*") ||
			!astrAscDesc[i].matches("\\w*")){
			strErrMsg = "Invalid search parameter.";
			return null;
		}
	}
	 strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
	
	if(strSortCon.length() == 0)//default sorting. 
		strSortCon = " order by lname ";

	//request values below go into the query text; only digits are accepted.
	if(!strYearOf.matches("\\d*") || !WI.fillTextValue("month_fr").matches("\\d*") ||
		!WI.fillTextValue("month_to").matches("\\d*") || !WI.fillTextValue("team_index").matches("\\d*")){
		strErrMsg = "Invalid search parameter.";
		return null;
	}

	PreparedStatement pstUnion = null;
	PreparedStatement pstAllowance = null;
	String strMonthCon = "";
	if(WI.fillTextValue("month_fr").length() > 0){
		if(WI.fillTextValue("month_to").length() > 0)
			strMonthCon = " and pr_edtr_sal_period.month_of between "+WI.fillTextValue("month_fr")+" and "+WI.fillTextValue("month_to");
		else
			strMonthCon = " and pr_edtr_sal_period.month_of = "+WI.fillTextValue("month_fr");
	}

	//get the data from pr_edtr_salary table.
	strSQLQuery = "select pr_edtr_salary.user_index, id_number, user_table.fname, user_table.mname, "+ 
					" lname, sum(tax_deduction), c_name, d_name, tax_status, sum(pr_edtr_salary.pag_ibig), "+ 
					" sum(sss_amt), sum(philhealth_amt), sum(gross_salary), sum(taxable_income), null, null " +	
					" from pr_edtr_salary "+	
					" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
					" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
					" join user_table on (pr_edtr_salary.user_index = user_table.user_index) "+
					" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
					" join hr_info_personal on (user_table.user_index = hr_info_personal.user_index)  " + 
					" left join college on (info_faculty_basic.c_index = college.c_index) "+
					" left join department on (info_faculty_basic.d_index = department.d_index) "+
					" where user_table.is_valid = 1 and user_table.is_del = 0 and year_of = "+strYearOf+strMonthCon+strCon;	


	if(WI.fillTextValue("inc_resigned").length() == 0)
		strSQLQuery += " and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') ";

	if(WI.fillTextValue("team_index").length() > 0){
		strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
		"    and member_index = user_table.user_index "+
		"    and team_index = "+WI.fillTextValue("team_index")+" )"; 
	}

	strSQLQuery += " group by pr_edtr_salary.user_index, user_table.fname, user_table.mname, lname, " +
					" c_name, d_name, id_number, tax_status "+strSortCon;

	try{
		vRetResult = executeQuery(strSQLQuery,16,dbOP,strJumpTo,defSearchSize);
		
		if(vRetResult == null || vRetResult.size() == 0){
			strErrMsg = "No records found";
			return null;
		}
				

		strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othcon "+
						" join hr_benefit_incentive on (pr_edtr_salary_othcon.benefit_index = hr_benefit_incentive.benefit_index) "+
						" join pr_edtr_salary on (pr_edtr_salary_othcon.salary_index = pr_edtr_salary.salary_index) "+
						" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
						" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
						" where sub_type = 'union dues' and (hr_benefit_incentive.is_valid = 1) "+
						" and pr_edtr_salary.user_index = ? and year_of = " + strYearOf + strMonthCon ;	
		pstUnion = dbOP.getPreparedStatement(strSQLQuery);
		strSQLQuery = "select sum(allow_amount) from pr_cola_ecola "+
						" join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "+
						" join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "+
						" join pr_edtr_salary on (pr_edtr_salary_allow.salary_index = pr_edtr_salary.salary_index) " +
						" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) " +
						" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) " +
						" where pr_edtr_salary_allow.is_valid = 1 and pr_cola_ecola.is_valid = 1 "+
						" and is_taxable = 0 and pr_edtr_salary.user_index = ? and year_of = " + strYearOf + strMonthCon;
		pstAllowance = dbOP.getPreparedStatement(strSQLQuery);

		for(int i = 0; i < vRetResult.size(); i+=16){
			pstUnion.setString(1, (String)vRetResult.elementAt(i));
			rs = pstUnion.executeQuery();
			if(rs.next())
				vRetResult.setElementAt(rs.getString(1), i+14);
			rs.close();

			pstAllowance.setString(1, (String)vRetResult.elementAt(i));
			rs = pstAllowance.executeQuery();
			if(rs.next())
				vRetResult.setElementAt(rs.getString(1), i+15);
			rs.close();
		}			

	}
	catch(SQLException sqlE)	{
		strErrMsg = "Error in Connection. Please try again.";
		String strErrorToLog = "Error in sql Query : "+strSQLQuery;
		ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll","generateYearNonTaxable(..)");
		sqlE.printStackTrace();
		System.out.println(strSQLQuery); 
		return null;
	}	
	return vRetResult;
}


/**
 * Payroll report queries that build on the condition and sort helpers of ConstructSearch.
 */

	/**
	 * Builds the yearly report of taxable and non-taxable earnings, allowances and
	 * contributions per employee. Amounts are collected in a temporary table and
	 * summed per employee.
	 * 
	 * @param dbOP
	 * @return summary totals at index 0 followed by the employee rows, or null on
	 *         error or when nothing is found
	 */
	public Vector generateYearNonTaxableEAC(DBOperation dbOP) {
		// No userIndex in the session is treated as a logged-out user.
		String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}

		Vector vRetResult = new Vector();

		WebInterface WI = new WebInterface(super.req);

		String strSQLQuery = null;
		String strYearOf = WI.fillTextValue("year_of");

		// these request values are written into the SQL text, so only digits are accepted
		if (!strYearOf.matches("\\d+") || !WI.fillTextValue("month_fr").matches("\\d*")
				|| !WI.fillTextValue("month_to").matches("\\d*") || !WI.fillTextValue("team_index").matches("\\d*")
				|| !WI.fillTextValue("tax_status").matches("\\d*") || !WI.fillTextValue("c_index").matches("\\d*")
				|| !WI.fillTextValue("d_index").matches("\\d*")) {
			strErrMsg = "Invalid report parameter.";
			return null;
		}

		String strCon = null;
		String strSortCon = null;
		ResultSet rs = null;
		int i = 0, iIndexOf = 0;
		double dTemp = 0d;
		String[] astrFieldName = { "tax_status", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX" };
		String[] astrFieldValue = { WI.fillTextValue("tax_status"), WI.fillTextValue("c_index"),
				WI.fillTextValue("d_index") };
		String[] astrCon = { "=", "=", "=" };
		boolean[] abolIsString = { false, false, false };
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

		String[] astrSortByFieldName = { WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"),
				WI.fillTextValue("sort_by3") };
		String[] astrAscDesc = { WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"),
				WI.fillTextValue("sort_by3_con") };
		// sort columns and directions are written into the SQL text, so only plain names are accepted
		for (i = 0; i < astrSortByFieldName.length; i++) {
			if (!astrSortByFieldName[i].matches("[A-Za-z0-9_.]*") || !astrAscDesc[i].matches("[A-Za-z0-9_]*")) {
				strErrMsg = "Invalid report parameter.";
				return null;
			}
		}
		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		if (strSortCon.length() == 0)
			strSortCon = " order by lname ";

		// Unless resigned employees are requested, only those with no expire date or one on or
		// after today are listed.
		if (WI.fillTextValue("inc_resigned").length() == 0)
			strCon += " and (expire_date is null or expire_date >= '" + WI.getTodaysDate() + "') ";

		if (WI.fillTextValue("team_index").length() > 0)
			strCon += " and exists(select * from ac_tun_team_member where is_valid = 1 "
					+ "    and member_index = user_table.user_index " + "    and team_index = "
					+ WI.fillTextValue("team_index") + " )";

		String strMonthCon = "";
		// Both bounds are inclusive, so month_fr 1 and month_to 6 cover months 1 to 6. A month_to
		// given without month_fr is ignored, and with neither value the whole year is used.
		if (WI.fillTextValue("month_fr").length() > 0) {
			if (WI.fillTextValue("month_to").length() > 0)
				strMonthCon = " and pr_edtr_sal_period.month_of between " + WI.fillTextValue("month_fr") + " and "
						+ WI.fillTextValue("month_to");
			else
				strMonthCon = " and pr_edtr_sal_period.month_of = " + WI.fillTextValue("month_fr");
		}

		// Temp table columns: ui is the user index, amt the amount, is_tax 1 for taxable and 0 for
		// non-taxable, and fn the earning or deduction name used to pick out basic and overtime
		// rows.
		CreateTable CT = new CreateTable();
		String strTempTaxNTax = CT.createUniqueTable(dbOP,
				"(ui int, amt decimal (10,2), is_tax tinyint, fn nvarchar(128))");
		if (strTempTaxNTax == null) {
			strErrMsg = "Error in creating temp storage. Please contact system admin.";
			return null;
		}

		try {
			// 1. get incentives
			strSQLQuery = "insert into " + strTempTaxNTax + " select "
					+ " pr_edtr_salary.user_index,sum(i_amount), hr_benefit_incentive.is_taxable, null from pr_edtr_salary "
					+ "join pr_edtr_salary_incentive on (pr_edtr_salary.salary_index = pr_edtr_salary_incentive.salary_index) "
					+ "join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index = hr_benefit_incentive.benefit_index) "
					+ "join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "
					+ "join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "
					+ "where pr_edtr_salary.is_valid = 1 and year_of = " + strYearOf + strMonthCon
					+ " and pr_edtr_salary_incentive.is_valid = 1"
					+ " group by  pr_edtr_salary.user_index, hr_benefit_incentive.is_taxable";

			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);

			// 1.5 get earnings
			strSQLQuery = "insert into " + strTempTaxNTax
					+ " select pr_edtr_salary.user_index, sum(i_amount), pr_post_earnings.is_taxable,earn_ded_name from pr_edtr_salary "
					+ "join pr_edtr_salary_incentive on (pr_edtr_salary.salary_index = pr_edtr_salary_incentive.salary_index) "
					+ "join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = pr_post_earnings.post_earning_index) "
					+ "join  preload_earn_ded on (preload_earn_ded.earn_ded_index = pr_post_earnings.earn_ded_index) "
					+ "join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "
					+ "join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "
					+ "where pr_edtr_salary.is_valid = 1 and year_of = " + strYearOf + strMonthCon
					+ " and pr_edtr_salary_incentive.is_valid = 1"
					+ " group by  pr_edtr_salary.user_index,earn_ded_name, pr_post_earnings.is_taxable";

			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);

			// 2. get allowances
			strSQLQuery = "insert into " + strTempTaxNTax + " select pr_edtr_salary.user_index, "
					+ "sum(allow_amount), pr_cola_ecola.is_taxable,null from pr_edtr_salary "
					+ "join pr_edtr_salary_allow on (pr_edtr_salary.salary_index = pr_edtr_salary_allow.salary_index) "
					+ "join pr_emp_allowance on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "
					+ "join pr_cola_ecola on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "
					+ "join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "
					+ "join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "
					+ "where pr_edtr_salary.is_valid = 1 and year_of = " + strYearOf + strMonthCon
					+ " and pr_edtr_salary_allow.is_valid = 1"
					+ " group by  pr_edtr_salary.user_index, pr_cola_ecola.is_taxable";

			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);

			// 3. get allowances - coming from manual
			strSQLQuery = "insert into " + strTempTaxNTax + " select pr_edtr_salary.user_index, "
					+ "sum(allow_amount), pr_cola_ecola.is_taxable,null from pr_edtr_salary "
					+ "join pr_edtr_salary_allow on (pr_edtr_salary.salary_index = pr_edtr_salary_allow.salary_index) "
					+ "join pr_manual_allow on (pr_manual_allow.man_allow_index = pr_edtr_salary_allow.manual_index) "
					+ "join pr_cola_ecola on (pr_cola_ecola.cola_ecola_index = pr_manual_allow.cola_ecola_index) "

					+ "join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "
					+ "join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "
					+ "where pr_edtr_salary.is_valid = 1 and year_of = " + strYearOf + strMonthCon
					+ " and pr_edtr_salary_allow.is_valid = 1"
					+ " group by  pr_edtr_salary.user_index, pr_cola_ecola.is_taxable";

			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);

			// 4. Get other deductions, flagged as IS_LESS_FROM_TAXABLE + 10
			strSQLQuery = "insert into " + strTempTaxNTax
					+ " select pr_edtr_salary.user_index, -1*sum(PR_EDTR_SALARY_OTHDED.ded_amount),"
					+ " IS_LESS_FROM_TAXABLE + 10,PRE_DEDUCT_NAME from pr_edtr_salary "
					+ "join PR_EDTR_SALARY_OTHDED on (pr_edtr_salary.salary_index = PR_EDTR_SALARY_OTHDED.salary_index) "
					+ "join PR_POST_DEDUCT on (PR_POST_DEDUCT.POST_DEDUCT_INDEX = PR_EDTR_SALARY_OTHDED.POST_DEDUCT_INDEX) "
					+ "join  PRELOAD_DEDUCTION on (PRELOAD_DEDUCTION.PRE_DEDUCT_INDEX = PR_POST_DEDUCT.PRE_DEDUCT_INDEX) "
					+ "join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "
					+ "join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "
					+ "where pr_edtr_salary.is_valid = 1 and year_of = " + strYearOf + strMonthCon
					+ " and PRE_DEDUCT_NAME not like 'credit%' "
					+ "and PR_EDTR_SALARY_OTHDED.is_valid = 1 group by  pr_edtr_salary.user_index,PRE_DEDUCT_NAME, IS_LESS_FROM_TAXABLE";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);

			// convert is_tax 11 to = 0 and 10 to 1
			dbOP.executeUpdateWithTrans("update " + strTempTaxNTax + " set is_tax = 0 where is_tax = 11", null, null,
					false);
			dbOP.executeUpdateWithTrans("update " + strTempTaxNTax + " set is_tax = 1 where is_tax = 10", null, null,
					false);

			Vector vTaxableInc = new Vector();
			Vector vNonTaxableInc = new Vector();
			Vector vAddlBasicPay = new Vector();
			Vector vAddlOT = new Vector();
			Vector vAddlPagibig = new Vector();

			// 5. additional basic pay
			strSQLQuery = "insert into " + strTempTaxNTax + " select pr_edtr_salary.user_index, sum(addl_payment_amt), 1,"
					+ "ADDL_PAYMENT_DESC from pr_edtr_salary "
					+ "join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "
					+ "join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "
					+ "where pr_edtr_salary.is_valid = 1 and year_of = " + strYearOf + strMonthCon
					+ " and addl_payment_amt > 0 and (ADDL_PAYMENT_DESC in ('BASIC') or ADDL_PAYMENT_DESC is null)"
					+ " group by  pr_edtr_salary.user_index,ADDL_PAYMENT_DESC";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);

			// 6. add misc deductions as negative taxable amounts
			strSQLQuery = "insert into " + strTempTaxNTax + " select pr_edtr_salary.user_index, -1 * sum(misc_deduction), 1,"
					+ "misc_ded_desc from pr_edtr_salary "
					+ "join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "
					+ "join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "
					+ "where pr_edtr_salary.is_valid = 1 and year_of = " + strYearOf + strMonthCon
					+ " and misc_deduction > 0 and misc_ded_desc not in ('psl', 'RICE SUBSIDY','SSS-SL')"
					+ " group by  pr_edtr_salary.user_index,misc_ded_desc";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);

			// 7. add RICE SUBSIDY deduction as SEPARATED negative (is_tax = 0)
			strSQLQuery = "insert into " + strTempTaxNTax + " select pr_edtr_salary.user_index, -1 * sum(misc_deduction), 0,"
					+ "misc_ded_desc from pr_edtr_salary "
					+ "join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "
					+ "join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "
					+ "where pr_edtr_salary.is_valid = 1 and year_of = " + strYearOf + strMonthCon
					+ " and misc_deduction > 0 and misc_ded_desc in ('RICE SUBSIDY')"
					+ " group by  pr_edtr_salary.user_index,misc_ded_desc";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);

			// get all basic pay and extract it
			strSQLQuery = "select ui, sum(amt) from " + strTempTaxNTax + " where fn like 'Basic%' group by ui";
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vAddlBasicPay.addElement(rs.getString(1));
				vAddlBasicPay.addElement(Double.valueOf(rs.getDouble(2)));
			}
			rs.close();
			strSQLQuery = "delete from " + strTempTaxNTax + " where fn like 'Basic%'";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);

			// extract overtime and night differential pay
			strSQLQuery = "select ui, sum(amt) from " + strTempTaxNTax
					+ " where fn like 'overtime%' or fn like 'night diff%' group by ui";
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vAddlOT.addElement(rs.getString(1));
				vAddlOT.addElement(Double.valueOf(rs.getDouble(2)));
			}
			rs.close();
			strSQLQuery = "delete from " + strTempTaxNTax + " where fn like 'overtime%' or fn like 'night diff%'";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);

			// get Taxable and non taxable income
			strSQLQuery = "select ui, sum(amt) from " + strTempTaxNTax + " where is_tax= 1 group by ui";
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vTaxableInc.addElement(rs.getString(1));
				vTaxableInc.addElement(Double.valueOf(rs.getDouble(2)));
			}
			rs.close();

			strSQLQuery = "select ui, sum(amt) from " + strTempTaxNTax + " where is_tax= 0 group by ui";
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vNonTaxableInc.addElement(rs.getString(1));
				vNonTaxableInc.addElement(Double.valueOf(rs.getDouble(2)));
			}
			rs.close();

			Vector vData = new Vector();
			// One row per employee with salary records in the period. Columns 2 to 10 are A, B, C,
			// D, gross, tax, sss, philhealth and pag_ibig; the two trailing zeros are
			// placeholders.
			strSQLQuery = "select pr_edtr_salary.user_index, "
					+ "sum(PERIOD_RATE) as A, sum(LATE_UNDER_AMT+awol_amt + leave_deduction_amt) as B, "
					+ "sum(ot_amt+night_diff_amt + night_diff_amt_ot+HOLIDAY_PAY_AMT) as C, "
					+ "sum(isnull(TAXABLE_ADJUSTMENT,0)) as D,"
					+ "sum(GROSS_SALARY),sum(TAX_DEDUCTION), "
					+ "sum(sss_amt),sum(philhealth_amt),sum(pag_ibig), 0, 0 "
					+ "from pr_edtr_salary  join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index)  "
					+ "join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index)  where pr_edtr_salary.is_valid = 1 and year_of = "
					+ strYearOf + strMonthCon + " group by pr_edtr_salary.user_index";
			rs = dbOP.executeQuery(strSQLQuery);
			String strUIndex = null;
			double dTempTaxable = 0d, dTempNonTax = 0d;
			double dA = 0d, dB = 0d, dC = 0d, dD = 0d;
			// Each vData entry is 12 elements: the user index and then 11 Doubles in the order the
			// report prints them.
			while (rs.next()) {
				strUIndex = rs.getString(1);
				vData.addElement(strUIndex);

				// A - basic pay
				dA = rs.getDouble(2);
				iIndexOf = vAddlBasicPay.indexOf(strUIndex);
				if (iIndexOf > -1) {
					dA += ((Double) vAddlBasicPay.elementAt(iIndexOf + 1)).doubleValue();
					vAddlBasicPay.remove(iIndexOf);
					vAddlBasicPay.remove(iIndexOf);
				}
				vData.addElement(Double.valueOf(dA));

				// B - absences and undertime
				dB = rs.getDouble(3);
				vData.addElement(Double.valueOf(dB));

				// C - overtime + night diff
				dC = rs.getDouble(4);
				iIndexOf = vAddlOT.indexOf(strUIndex);
				if (iIndexOf > -1) {
					dC += ((Double) vAddlOT.elementAt(iIndexOf + 1)).doubleValue();
					vAddlOT.remove(iIndexOf);
					vAddlOT.remove(iIndexOf);
				}
				vData.addElement(Double.valueOf(dC));

				// D - taxable adjustment + taxable incentive / allow
				dD = rs.getDouble(5);
				iIndexOf = vTaxableInc.indexOf(rs.getString(1));
				if (iIndexOf > -1) {
					dD += ((Double) vTaxableInc.elementAt(iIndexOf + 1)).doubleValue();
					vTaxableInc.remove(iIndexOf);
					vTaxableInc.remove(iIndexOf);
				}
				vData.addElement(Double.valueOf(dD));

				// E - gross salary
				vData.addElement(Double.valueOf(rs.getDouble(6)));

				// F - tax deduction
				vData.addElement(Double.valueOf(rs.getDouble(7)));

				// sss, philhealth
				vData.addElement(Double.valueOf(rs.getDouble(8)));
				vData.addElement(Double.valueOf(rs.getDouble(9)));

				// pag ibig + non tax N - check vaNonTaxableInc
				dTemp = rs.getDouble(10);
				iIndexOf = vAddlPagibig.indexOf(rs.getString(1));
				if (iIndexOf > -1) {
					dTemp += ((Double) vNonTaxableInc.elementAt(iIndexOf + 1)).doubleValue();
					vAddlPagibig.remove(iIndexOf);
					vAddlPagibig.remove(iIndexOf);
				}
				vData.addElement(Double.valueOf(dTemp));

				// get non taxable incentive & allowance
				dTemp = rs.getDouble(11);
				iIndexOf = vNonTaxableInc.indexOf(rs.getString(1));
				if (iIndexOf > -1) {
					dTempNonTax = ((Double) vNonTaxableInc.elementAt(iIndexOf + 1)).doubleValue();
					vNonTaxableInc.remove(iIndexOf);
					vNonTaxableInc.remove(iIndexOf);
				} else
					dTempNonTax = 0d;
				vData.addElement(Double.valueOf(dTemp + dTempNonTax));

				// A - B + C + D
				vData.addElement(Double.valueOf(dA - dB + dC + dD));
			}
			rs.close();

			strSQLQuery = " select user_table.user_index, id_number, user_table.fname, user_table.mname, "
					+ " lname, tax_status from user_table "
					+ " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "
					+ " join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) "
					+ "  left join college on (info_faculty_basic.c_index = college.c_index) "
					+ " left join department on (info_faculty_basic.d_index = department.d_index) "
					+ " where user_table.is_valid = 1 and info_faculty_basic.is_valid = 1 and hr_info_personal.is_valid = 1 "
					+ strCon + strSortCon;

			rs = dbOP.executeQuery(strSQLQuery);
			// Running totals for the 11 amount columns, in the same order as each employee row;
			// they become the summary vector at index 0.
			double[] aDouble = { 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d };
			dTemp = 0d;
			String[] astrTaxStatus = { "Zero(No Exemption)", "Single", "Head of Family", "HF1", "HF2", "HF3", "HF4",
					"Married Employed", "ME1", "ME2", "ME3", "ME4" };
			String strTaxStatus = null;
			int iTaxStat = 0;
			// Employees come from this query so the filters and sort order apply. Anyone without
			// salary data in vData is skipped, and salary data for employees outside the filter is
			// never shown.
			while (rs.next()) {
				// if not in the list, skip
				iIndexOf = vData.indexOf(rs.getString(1));
				if (iIndexOf == -1)
					continue;

				// Each employee adds 17 elements: user index, id number, first, middle and last
				// name, tax status text, and then 11 formatted amounts.
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));
				vRetResult.addElement(rs.getString(5));

				strTaxStatus = rs.getString(6);
				if (strTaxStatus == null)
					vRetResult.addElement("Not Set");
				else {
					// Codes map to astrTaxStatus positions: "0" to "2" map to themselves, "21" to
					// "24" give 3 + code % 21 (22 gives 4, "HF2"), "31" to "34" give 8 + code % 31
					// (34 gives 11, "ME4"), and "3" gives 7.
					if (strTaxStatus.equals("0") || strTaxStatus.equals("1") || strTaxStatus.equals("2"))
						iTaxStat = Integer.parseInt(strTaxStatus);
					else if (strTaxStatus.equals("21") || strTaxStatus.equals("22") || strTaxStatus.equals("23")
							|| strTaxStatus.equals("24"))
						iTaxStat = 3 + (Integer.parseInt(strTaxStatus) % 21);
					else if (strTaxStatus.equals("31") || strTaxStatus.equals("32") || strTaxStatus.equals("33")
							|| strTaxStatus.equals("34"))
						iTaxStat = 8 + (Integer.parseInt(strTaxStatus) % 31);
					else if (strTaxStatus.equals("3"))
						iTaxStat = 7;

					vRetResult.addElement(astrTaxStatus[iTaxStat]);
				}

				// A - basic pay
				dTemp = ((Double) vData.elementAt(iIndexOf + 1)).doubleValue();
				vRetResult.addElement(CommonUtil.formatFloat(dTemp, true));
				aDouble[0] += dTemp;

				// B - absences and undertime
				dTemp = ((Double) vData.elementAt(iIndexOf + 2)).doubleValue();
				vRetResult.addElement(CommonUtil.formatFloat(dTemp, true));
				aDouble[1] += dTemp;

				// C - overtime + night diff
				dTemp = ((Double) vData.elementAt(iIndexOf + 3)).doubleValue();
				vRetResult.addElement(CommonUtil.formatFloat(dTemp, true));
				aDouble[2] += dTemp;

				// D - taxable adjustment + taxable incentive / allow
				dTemp = ((Double) vData.elementAt(iIndexOf + 4)).doubleValue();
				vRetResult.addElement(CommonUtil.formatFloat(dTemp, true));
				aDouble[3] += dTemp;

				// E - gross salary
				dTemp = ((Double) vData.elementAt(iIndexOf + 5)).doubleValue();
				vRetResult.addElement(CommonUtil.formatFloat(dTemp, true));
				aDouble[4] += dTemp;

				// F - tax deduction
				dTemp = ((Double) vData.elementAt(iIndexOf + 6)).doubleValue();
				vRetResult.addElement(CommonUtil.formatFloat(dTemp, true));
				aDouble[5] += dTemp;

				// sss
				dTemp = ((Double) vData.elementAt(iIndexOf + 7)).doubleValue();
				vRetResult.addElement(CommonUtil.formatFloat(dTemp, true));
				aDouble[6] += dTemp;

				// philhealth
				dTemp = ((Double) vData.elementAt(iIndexOf + 8)).doubleValue();
				vRetResult.addElement(CommonUtil.formatFloat(dTemp, true));
				aDouble[7] += dTemp;

				// pag ibig
				dTemp = ((Double) vData.elementAt(iIndexOf + 9)).doubleValue();
				vRetResult.addElement(CommonUtil.formatFloat(dTemp, true));
				aDouble[8] += dTemp;

				// non tax incentive and allow
				dTemp = ((Double) vData.elementAt(iIndexOf + 10)).doubleValue();
				vRetResult.addElement(CommonUtil.formatFloat(dTemp, true));
				aDouble[9] += dTemp;

				// A - B + C + D
				dTemp = ((Double) vData.elementAt(iIndexOf + 11)).doubleValue();
				vRetResult.addElement(CommonUtil.formatFloat(dTemp, true));
				aDouble[10] += dTemp;

				// Removes the 12 elements of this employee's vData entry.
				vData.remove(iIndexOf);
				vData.remove(iIndexOf);
				vData.remove(iIndexOf);
				vData.remove(iIndexOf);
				vData.remove(iIndexOf);
				vData.remove(iIndexOf);
				vData.remove(iIndexOf);
				vData.remove(iIndexOf);
				vData.remove(iIndexOf);
				vData.remove(iIndexOf);
				vData.remove(iIndexOf);
				vData.remove(iIndexOf);
			}

			// This return skips the drop at the end of the method, so the temp table is dropped
			// here.
			if (vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No records found";
				CT.dropUniqueTable(dbOP, strTempTaxNTax);
				return null;
			}

			Vector vSummary = new Vector();

			for (i = 0; i < 11; i++)
				vSummary.addElement(CommonUtil.formatFloat(aDouble[i], true));
			// The summary goes first, so callers read the totals at index 0 and the employee rows
			// after it.
			vRetResult.insertElementAt(vSummary, 0);

		} catch (SQLException sqlE) {
			strErrMsg = "Error in SQLQuery.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			vRetResult = null;
		}

		// Reached both on success and after an SQLException, so the temp table is dropped either
		// way.
		CT.dropUniqueTable(dbOP, strTempTaxNTax);

		return vRetResult;
	}


/**
 * Builds the group column lists for the EAC control report of one salary period; on any failure it
 * returns null and leaves the reason in strErrMsg.
 */

	
	/**returns the deduction and earning group names of a salary period,
	 * if the person is still logged in.
	 */

	public Vector generateControlReportEACGetGroupInfo(DBOperation dbOP){
	  // The logged-in user is read from the session only to check that someone is still logged in.
	  String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
	  if(strAuthID == null){
	   		strErrMsg = "You are logged out by system. Please login again.";
	   		return null;
	  }

		// The result always holds exactly two vectors: deduction groups at index 0, then earning
		// groups at index 1. Callers rely on that order.
		Vector vRetResult = new Vector();
		Vector vDedCols   = new Vector(); 
		Vector vEarnCols  = new Vector();
		// These two vectors are filled in place below, so the result sees every later addition.
		vRetResult.addElement(vDedCols);
		vRetResult.addElement(vEarnCols);
		
		WebInterface WI      = new WebInterface(super.req);
		String strSQLQuery   = null;
		ResultSet rs         = null;
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		// An empty period index stops the call before any query runs.
		if(strSalPeriodIndex.length() ==0){
			strErrMsg ="Salary Period is missing.";
			return null;
		}
		//the index is put into the queries as it is, so only digits are accepted
		if(!strSalPeriodIndex.matches("\\d+")){
			strErrMsg ="Invalid Salary Period.";
			return null;
		}

			try {
			
			/**collecting various deductions */
			strSQLQuery =
			 new StringBuffer()
			  .append("select distinct group_name, order_no from pr_group_map  ")
			  .append("where is_deduction = 1 and is_for_sheet = 1 ")
			  .append(
			   "and exists(select * from pr_edtr_salary_othded  join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_othded.salary_index)  join pr_edtr_manual on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index)  ")
			  .append(
			   "join pr_post_deduct on (pr_post_deduct.post_deduct_index = pr_edtr_salary_othded.post_deduct_index)  ")
			  .append("where sal_period_index = ")
			  .append(strSalPeriodIndex).append(
			   " and misc_ded_index = pre_deduct_index) order by order_no ")
			  .toString();
			
	  	rs = dbOP.executeQuery(strSQLQuery);
	  	// Each deduction group takes two slots, its name followed by a null placeholder. For
	  	// example, two groups A and B give [A, null, B, null].
	  	while(rs.next()){
	  		vDedCols.addElement(rs.getString(1));
	  		vDedCols.addElement(null);
	  	}
	  	// Each result set is closed before rs is reused for the next query.
	  	rs.close();
			
			strSQLQuery =
			 new StringBuffer()
			  .append("select distinct group_name, order_no from pr_group_map  ")
			  .append("where is_deduction = 1 and is_for_sheet = 1 ")
			  .append(
			   "and exists(select * from pr_edtr_salary_othded  join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_othded.salary_index)  join pr_edtr_manual on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index)  ")
			  .append(
			   "join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index)  ")
			  .append("where sal_period_index = ")
			  .append(strSalPeriodIndex).append(
			   " and loan_index = code_index) order by order_no ")
			  .toString();
			
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				// A group found by an earlier query is skipped, so it keeps its first position.
				// Groups from this query are added after the earlier ones, sorted by order_no only
				// among themselves.
				if(vDedCols.indexOf(rs.getString(1)) >=0)
					continue;
				vDedCols.addElement(rs.getString(1));
				vDedCols.addElement(null);
			}
			rs.close();

		  	/**fetching the deduction groups with is_deduction = 2 */
			strSQLQuery = "select distinct group_name, order_no from pr_group_map  where is_deduction = 2 order by order_no";
			// These groups are added whatever the salary period or the is_for_sheet flag.
			rs = dbOP.executeQuery(strSQLQuery);
		  	while(rs.next()){
		  		if(vDedCols.indexOf(rs.getString(1)) >= 0)
					continue;
		  		vDedCols.addElement(rs.getString(1));
				vDedCols.addElement(null);
			}
			rs.close();
			
			/**collecting various earnings */
			strSQLQuery =
			 new StringBuffer()
			  .append("select distinct group_name, order_no from pr_group_map  ")
			  .append("where is_deduction = 0 and is_for_sheet = 1 ")
			  .append(
			   "and exists(select * from pr_edtr_salary_incentive  join pr_edtr_salary on (pr_edtr_salary_incentive.salary_index = pr_edtr_salary.salary_index)  join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index)  ")
			  .append(
			   "join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = pr_post_earnings.post_earning_index) ")
			  .append("where sal_period_index = ").append(strSalPeriodIndex)
			  .append(" and earning_index = earn_ded_index) order by order_no ")
			  .toString();
			
			rs = dbOP.executeQuery(strSQLQuery);
			// Earning groups take one slot each, with no placeholder, unlike the deduction list.
			while(rs.next())
				vEarnCols.addElement(rs.getString(1));
			rs.close();
			

          
          
			strSQLQuery =
			 new StringBuffer()
			  .append(
			   "select distinct group_name, order_no from pr_group_map ")
			  .append("where is_deduction = 0 and is_for_sheet = 1 ")
			  .append(
			   " and exists(select * from pr_edtr_salary_incentive  join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_incentive.salary_index)  join pr_edtr_manual on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index)  ")
			  .append("where sal_period_index = ").append(strSalPeriodIndex)
			  .append(" and incentive_index = benefit_index) order by order_no")
			  .toString();
			
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				// Earnings are merged the same way: the first occurrence wins, and later queries
				// only add new names.
				if(vEarnCols.indexOf(rs.getString(1)) == -1)
					vEarnCols.addElement(rs.getString(1));
			}
			rs.close();
          
			strSQLQuery =
			 new StringBuffer()
			  .append(
			   "select distinct group_name, order_no from pr_group_map ")
			  .append("where is_deduction = 0 and is_for_sheet = 1 ")
			  .append(
			   " and exists(select * from pr_edtr_salary_allow  join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_allow.salary_index)  join pr_edtr_manual on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index)  ")
			  .append(
			   "join pr_emp_allowance on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index)  ")
			  .append("where sal_period_index = ").append(strSalPeriodIndex)
			  .append(" and cola_ecola_index = pr_group_map.allowance_index) ")
			  .append("order by order_no").toString();
			
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				if(vEarnCols.indexOf(rs.getString(1)) == -1)
					vEarnCols.addElement(rs.getString(1));
			}
			rs.close();
          
			strSQLQuery =
			 new StringBuffer()
			  .append(
			   "select distinct group_name, order_no from pr_group_map ")
			  .append("where is_deduction = 0 and is_for_sheet = 1 ")
			  .append(
			   " and exists(select * from pr_edtr_salary_allow  join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_allow.salary_index)  join pr_edtr_manual on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index)  ")
			  .append(
			   "join pr_manual_allow on (pr_manual_allow.man_allow_index = pr_edtr_salary_allow.manual_index)  ")
			  .append("where pr_edtr_manual.sal_period_index = ").append(strSalPeriodIndex)
			  .append(" and cola_ecola_index = pr_group_map.allowance_index) ")
			  .append("order by order_no").toString();
			
		  	rs = dbOP.executeQuery(strSQLQuery);
		  	while(rs.next()){
		  		if(vEarnCols.indexOf(rs.getString(1)) == -1)
					vEarnCols.addElement(rs.getString(1));
		  	}
		  	rs.close();

		  	if(vRetResult.size()==0){
				strErrMsg = "No Result found.";
				return null;
			}
		}
		catch (SQLException sqlE){
			// The failing query text is printed to help trace the error. The caller gets null, not
			// a partial result.
			strErrMsg = "Error in SQLQuery.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			vRetResult = null;
		}
		return vRetResult;
	}
	

/**
 * Builds payroll report data from the request held by ConstructSearch.
 */

	// Gathers the payroll control figures for a salary period: fills a temporary table with
	// earnings, allowances and deductions, then reads their totals and summaries.
	public Vector getPayrollControlEAC(DBOperation dbOP){
		
		String strAuthID = (String)super.req.getSession(false).getAttribute("userIndex");
		// A missing userIndex in the session is treated as a logged-out user.
		if(strAuthID == null) {
			this.strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		
		Vector vRetResult = new Vector();
		
		WebInterface WI = new WebInterface(super.req);
		String  strSQLQuery  = null;
		ResultSet rs = null;
		
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if(strSalPeriodIndex.length() == 0) {
			this.strErrMsg = "Salary Period is missing.";
			return null;
		}
		// the index is put straight into the SQL below, so only digits are accepted
		if(!strSalPeriodIndex.matches("\\d+")) {
			this.strErrMsg = "Salary Period is invalid.";
			return null;
		}
		
		Vector vData      = new Vector();
		Vector vEarningSummary = new Vector();
		Vector vEarningDetail = new Vector();
		Vector vDedSummary      = new Vector();
		Vector vDedDetail   =new Vector();
		
		// The order of these adds fixes the positions callers read. After the count is inserted
		// they are totals, earning summary, earning detail, deduction summary and deduction
		// detail.
		vRetResult.addElement(vData);
		vRetResult.addElement(vEarningSummary);
		vRetResult.addElement(vEarningDetail);
		vRetResult.addElement(vDedSummary);
		vRetResult.addElement(vDedDetail);
	

		CreateTable  CT = new CreateTable();
		
		// Every insert into this table must select its columns in the order amount, name, group,
		// to match amt, fn and group_name_.
		String strTempTable = CT.createUniqueTable(dbOP, "(amt decimal (10,2), fn nvarchar(128), group_name_ nvarchar(128) )");
		String strTempMap = null;
		if(strTempTable == null){
			this.strErrMsg = "Error in creating temp storage. Please contact system admin.";
			return null;
		}
		
		try{
			strSQLQuery = new StringBuffer().append("insert into ").append(strTempTable).append(" ")
							.append("select  sum(i_amount), hr_benefit_incentive.SUB_TYPE , group_name from pr_edtr_salary ").toString();
		
			// The four inserts collect incentives by sub type, posted earnings, allowances from
			// employee allowance sets, and manual allowances.
			strSQLQuery += "join pr_edtr_salary_incentive on (pr_edtr_salary.salary_index = pr_edtr_salary_incentive.salary_index) "+
			"join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index = hr_benefit_incentive.benefit_index) "+
			"join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
			"join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
			"left join pr_group_map on (pr_group_map.INCENTIVE_INDEX = pr_edtr_salary_incentive.benefit_index) "+
			"	  and pr_group_map.IS_FOR_SHEET = 1 and is_deduction = 0 "+
			"where pr_edtr_salary.is_valid = 1 and pr_edtr_manual.sal_period_index = "+strSalPeriodIndex+
			" and pr_edtr_salary_incentive.is_valid = 1 group by hr_benefit_incentive.SUB_TYPE , group_name";

			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
		
			strSQLQuery = new StringBuffer().append("insert into ").append(strTempTable).append(" ")
							.append("select sum(i_amount), earn_ded_name, group_name from pr_edtr_salary ").toString();
	
			strSQLQuery +="join pr_edtr_salary_incentive on (pr_edtr_salary.salary_index = pr_edtr_salary_incentive.salary_index) "+
			"join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = pr_post_earnings.post_earning_index) "+
			"join  preload_earn_ded on (preload_earn_ded.earn_ded_index = pr_post_earnings.earn_ded_index) "+
			"join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
			"join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
			"left join pr_group_map on (pr_group_map.earning_index = preload_earn_ded.earn_ded_index) "+
			"	  and pr_group_map.IS_FOR_SHEET = 1 and is_deduction = 0 "+
			" where pr_edtr_salary.is_valid = 1 and pr_edtr_manual.sal_period_index = "+strSalPeriodIndex+
			"  and pr_edtr_salary_incentive.is_valid = 1 group by earn_ded_name, group_name";
			
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
		
			strSQLQuery = new StringBuffer().append("insert into ").append(strTempTable).append(" ")
							.append("select sum(allow_amount), allowance_name, group_name from pr_edtr_salary ").toString();
	
			strSQLQuery +="join pr_edtr_salary_allow on (pr_edtr_salary.salary_index = pr_edtr_salary_allow.salary_index) "+
						"join pr_emp_allowance on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "+
			"join pr_cola_ecola on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) " +
			"join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
			"join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
			"left join pr_group_map on (pr_group_map.allowance_index = pr_cola_ecola.cola_ecola_index) "+
			"	  and pr_group_map.IS_FOR_SHEET = 1 and is_deduction = 0 "+
			" where pr_edtr_salary.is_valid = 1 and pr_edtr_manual.sal_period_index = "+strSalPeriodIndex+
			" and pr_edtr_salary_allow.is_valid = 1 group by allowance_name , group_name";
			
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			
			
			strSQLQuery = new StringBuffer().append("insert into ").append(strTempTable).append(" ")
							.append("select sum(allow_amount), allowance_name, group_name from pr_edtr_salary ").toString();
	
			strSQLQuery +="join pr_edtr_salary_allow on (pr_edtr_salary.salary_index = pr_edtr_salary_allow.salary_index) "+
						"join pr_manual_allow on (pr_manual_allow.man_allow_index = pr_edtr_salary_allow.manual_index) "+
			"join pr_cola_ecola on (pr_cola_ecola.cola_ecola_index = pr_manual_allow.cola_ecola_index) " +
			"join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
			"join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
			"left join pr_group_map on (pr_group_map.allowance_index = pr_cola_ecola.cola_ecola_index) "+
			"	and pr_group_map.IS_FOR_SHEET = 1 and is_deduction = 0 "+
			"where pr_edtr_salary.is_valid = 1 and pr_edtr_manual.sal_period_index = "+strSalPeriodIndex+
			"and pr_edtr_salary_allow.is_valid = 1 group by allowance_name , group_name";
			
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);

			// basic pay, net salary, ot amount, tax adjustment plus tax, sss, philhealth, pagibig, phic es, pagibig es, sss ec
		strSQLQuery = new StringBuffer().append("select sum(PERIOD_RATE- (LATE_UNDER_AMT+awol_amt + leave_deduction_amt)) basic_pay, ")
					.append("sum(salary) as NET_SALARY, sum(ot_amt+night_diff_amt + night_diff_amt_ot+HOLIDAY_PAY_AMT) as OT, ")
		            .append("sum(isnull(TAXABLE_ADJUSTMENT,0)) as TAX_ADJUSTMENT, sum(TAX_DEDUCTION) as TAX, sum(sss_amt) as SSS, sum(philhealth_amt) as PHC,sum(pag_ibig) as PAGIBIG,")
					.append("sum(PHIC_ES) as PHIC_ES, sum(PAGIBIG_ES) as PAGIBIG_ES,  sum(SSS_EC) as SSS_EC, ")
					.append("sum(SSS_ES) as SSS_ES from pr_edtr_salary ")
					.toString();
		strSQLQuery += " join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
			"join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
			"where pr_edtr_salary.is_valid = 1 and pr_edtr_manual.sal_period_index = "+strSalPeriodIndex;


		rs = dbOP.executeQuery(strSQLQuery);

		while(rs.next()){
			// Ten values are read, in this order. The SSS_ES column is selected but not read.
			vData.addElement(CommonUtil.formatFloat(rs.getDouble(1), true));//BASIC_PAY
 			vData.addElement(CommonUtil.formatFloat(rs.getDouble(2), true));//net sal
			vData.addElement(CommonUtil.formatFloat(rs.getDouble(3), true));//ot amount
 			// The tax adjustment and the tax are shown as one figure. For example, 150 + 850 =
 			// 1000.
 			vData.addElement(CommonUtil.formatFloat(rs.getDouble(4) + rs.getDouble(5),true));// adjustment and tax ded
			vData.addElement(CommonUtil.formatFloat(rs.getDouble(6), true));//sss
			vData.addElement(CommonUtil.formatFloat(rs.getDouble(7), true));//philhealth
			vData.addElement(CommonUtil.formatFloat(rs.getDouble(8), true));//pagibig
			vData.addElement(CommonUtil.formatFloat(rs.getDouble(9), true));//PHIC ES
			vData.addElement(CommonUtil.formatFloat(rs.getDouble(10),true));//PAGIBIG ES
			vData.addElement(CommonUtil.formatFloat(rs.getDouble(11), true));//SSS EC
		}
		rs.close();
		if(vData.size() == 0){
			this.strErrMsg = "No Result found.";
			return null;
		}
		

		// NULL sorts lowest in SQL Server, so with a descending order any unmapped group comes
		// last.
		strSQLQuery = new StringBuffer().append("select group_name_, sum(amt)  from ").append(strTempTable)
							.append(" group by group_name_  order by group_name_ desc").toString();
		
		rs = dbOP.executeQuery(strSQLQuery);
		while(rs.next()){
			vEarningSummary.addElement(rs.getString(1));
			vEarningSummary.addElement(CommonUtil.formatFloat(rs.getDouble(2), true));
		}
		rs.close();
		
			// Detail rows are triples of group, "_" plus name, and amount, ordered by group in the
			// same way as the summary so the two can be walked together. For example, the amounts
			// 100 and 250 under one group give a summary of 350 and two detail triples.
			strSQLQuery = new StringBuffer().append("select group_name_,fn, sum(amt) from ").append(strTempTable)
							.append(" group by group_name_, fn order by group_name_ desc, fn asc").toString();
		
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vEarningDetail.addElement(rs.getString(1));
				// String concatenation turns a null name into "_null".
				vEarningDetail.addElement("_"+rs.getString(2));
				vEarningDetail.addElement(CommonUtil.formatFloat(rs.getDouble(3), true));
			}
			rs.close();


            // The earnings rows are cleared here so that the deduction summary and detail read
            // only deduction rows from the same temporary table.
            strSQLQuery = new StringBuffer().append("delete from ").append(strTempTable).toString();
            dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);

            strSQLQuery = new StringBuffer().append("insert into ").append(strTempTable).append(" ")
							.append("select sum(ded_amount), PRELOAD_DEDUCTION.PRE_DEDUCT_NAME, group_name from pr_edtr_salary_othded ").toString();
	
			strSQLQuery += "join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index) "+
			"join PRELOAD_DEDUCTION on(PRELOAD_DEDUCTION.PRE_DEDUCT_INDEX = PR_POST_DEDUCT.PRE_DEDUCT_INDEX) "+
			"join PR_EDTR_SALARY on (PR_EDTR_SALARY.SALARY_INDEX = PR_EDTR_SALARY_OTHDED.SALARY_INDEX) "+
			"join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX) "+
			"join pr_group_map on (pr_post_deduct.pre_deduct_index = pr_group_map.misc_ded_index) "+
			"where pr_edtr_salary_othded.IS_VALID = 1  and SAL_PERIOD_INDEX = "+strSalPeriodIndex+
			" and pr_group_map.IS_FOR_SHEET = 1 and pr_group_map.IS_DEDUCTION = 1 "+
			" and pr_edtr_salary.is_valid = 1 and pr_post_deduct.is_valid = 1 "+
			"group by PRELOAD_DEDUCTION.PRE_DEDUCT_NAME, group_name";

			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			// Maps each loan to a sheet group. Non-interest mappings go in first, and interest
			// mappings only fill in loan indexes still missing, so the non-interest group wins for
			// a loan that has both.
			strTempMap = CT.createUniqueTable(dbOP, "(loan_index int, group_name nvarchar(128))");
			strSQLQuery = new StringBuffer().append("insert into ").append(strTempMap)
							.append(" select loan_index, group_name from PR_GROUP_MAP where IS_INTEREST = 0 and loan_index > 0 and pr_group_map.IS_FOR_SHEET = 1 and pr_group_map.IS_DEDUCTION = 1").toString();
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			strSQLQuery = new StringBuffer().append("insert into ").append(strTempMap)
							.append(" select loan_index, group_name from PR_GROUP_MAP where IS_INTEREST = 1 and loan_index > 0 and loan_index not in (select loan_index from ").append(strTempMap).append(") and pr_group_map.IS_FOR_SHEET = 1 and pr_group_map.IS_DEDUCTION = 1").toString();

			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			strSQLQuery = new StringBuffer().append("insert into ").append(strTempTable).append(" ")
							.append("select sum(ded_amount),LOAN_CODE, GROUP_NAME from pr_edtr_salary_othded ").toString();
	
		strSQLQuery += "join PR_EDTR_SALARY on (PR_EDTR_SALARY.SALARY_INDEX = PR_EDTR_SALARY_OTHDED.SALARY_INDEX) "+
			"join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX) "+
				"join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) "+
			"join RET_LOAN_CODE on (RETIREMENT_LOAN.CODE_INDEX = RET_LOAN_CODE.CODE_INDEX) "+
			"join "+strTempMap+" on (RET_LOAN_CODE.CODE_INDEX = "+strTempMap+".LOAN_INDEX) "+
			"where pr_edtr_salary_othded.IS_VALID = 1 and SAL_PERIOD_INDEX = "+strSalPeriodIndex+
			" and pr_edtr_salary.is_valid = 1 and retirement_loan.is_valid = 1 "+
			"group by LOAN_CODE, GROUP_NAME";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);

		strSQLQuery = new StringBuffer().append("select group_name_, sum(amt)  from ").append(strTempTable)
							.append(" group by group_name_  order by group_name_ desc").toString();
		
		rs = dbOP.executeQuery(strSQLQuery);
		while(rs.next()){
			vDedSummary.addElement(rs.getString(1));
			vDedSummary.addElement(CommonUtil.formatFloat(rs.getDouble(2), true));
		}
		rs.close();
		
			strSQLQuery = new StringBuffer().append("select group_name_,fn, sum(amt) from ").append(strTempTable)
							.append(" group by group_name_, fn order by group_name_ desc, fn asc").toString();
		
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vDedDetail.addElement(rs.getString(1));
				vDedDetail.addElement("_"+rs.getString(2));
				vDedDetail.addElement(CommonUtil.formatFloat(rs.getDouble(3), true));
			}
			rs.close();


		strSQLQuery = new StringBuffer().append("select count(*) from pr_edtr_salary ")
							.append("join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX) ")
							.append("where pr_edtr_salary.is_valid = 1  and SAL_PERIOD_INDEX = ").append(strSalPeriodIndex).toString();
		strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
		// The head count is put in front of the five lists, so callers find the totals vector at
		// index 1 and the deduction detail at index 5, not at 0 and 4.
		vRetResult.insertElementAt(strSQLQuery, 0);
		}
		catch(SQLException sqlE){
			this.strErrMsg = "Error in SQLQuery.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			// On any SQL error the caller gets null, and the message is left in strErrMsg.
			vRetResult = null;
		}
		
		// Reached both on success and after an SQL error.
		CT.dropUniqueTable(dbOP, strTempTable);
		if(strTempMap != null)
			CT.dropUniqueTable(dbOP, strTempMap);
		return vRetResult;

	}


/**
 * Payroll report queries for one salary period, with the period index and filters read from the
 * request parameters.
 */

	//to summarize total gross amount, total released amount, loan deduction attachments and
	//	other deduction attachments.
	public Vector getPayrollSummaryUB(DBOperation dbOP){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		
		// The three sub-vectors are added first so that they end up at positions 3, 4 and 5 once
		// the totals are put in front.
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		ResultSet rs = null;
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if(strSalPeriodIndex.length() == 0) {
			strErrMsg = "Salary Period is missing.";
			return null;
		}
		//the period index is put into the queries, so it must be numeric.
		if(!strSalPeriodIndex.matches("\\d+")) {
			strErrMsg = "Invalid Salary Period.";
			return null;
		}
		
		Vector vSummary = new Vector();
		Vector vLoanDed = new Vector();
		Vector vMiscDed = new Vector();
		vRetResult.addElement(vSummary);
		vRetResult.addElement(vLoanDed);
		vRetResult.addElement(vMiscDed);
		
		double dTotLoanDed = 0d;
		double dTotMiscDed = 0d;
		
		
		CreateTable CT = new CreateTable();
		
		//create a temporary table, to store the miscellaneous deductions.
		String strTempTable = CT.createUniqueTable(dbOP, "(fn nvarchar(128), amt decimal (10,2))");
		if(strTempTable == null){
			strErrMsg = "Error in creating temp storage.";
			return null;
		}

		
		try{
			//get the total gross salary, total released, bir witholding, sss, philhealth,
			//pagibig and peraa. 
			strSQLQuery = 
				"select sum(gross_salary), sum(salary), sum(isnull(TAXABLE_ADJUSTMENT,0)) as TAX_ADJUSTMENT, " +
				"sum(TAX_DEDUCTION) as TAX, sum(sss_amt) as SSS," +
				"sum(philhealth_amt) as PHC,sum(pag_ibig) as PAGIBIG, sum(PERAA) " +
				"from pr_edtr_salary " +
				"join pr_edtr_manual on (pr_edtr_manual.MANUAL_ENCODING_INDEX = pr_edtr_salary.MANUAL_ENCODING_INDEX) " +
				"        and pr_edtr_salary.user_index = pr_edtr_manual.user_index " +
				"join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) " +
				"where pr_edtr_salary.is_valid = 1 and pr_edtr_manual.sal_period_index = "+strSalPeriodIndex+
				"and pr_edtr_manual.is_valid = 1 ";
			rs = dbOP.executeQuery(strSQLQuery);
			double dTotalNet = 0d;
			if(rs.next()){
				vSummary.addElement(CommonUtil.formatFloat(rs.getDouble(1), true));//total gross salary
				vSummary.addElement(CommonUtil.formatFloat(rs.getDouble(2), true));//total net
				// BIR is the taxable adjustment plus the tax deduction. A null adjustment counts
				// as zero.
				vSummary.addElement(CommonUtil.formatFloat(rs.getDouble(3) + rs.getDouble(4), true));//bir witholding
				vSummary.addElement(CommonUtil.formatFloat(rs.getDouble(5), true));//sss
				vSummary.addElement(CommonUtil.formatFloat(rs.getDouble(6), true));//philhealth
				vSummary.addElement(CommonUtil.formatFloat(rs.getDouble(7), true));//pagibig
				vSummary.addElement(CommonUtil.formatFloat(rs.getDouble(8), true));//peraa

				dTotalNet = rs.getDouble(2);
				// The loan total starts with the tax adjustment, the tax and every government
				// contribution. The loan codes added below are summed on top of these.
				dTotLoanDed = rs.getDouble(3) + rs.getDouble(4) + rs.getDouble(5) +
				rs.getDouble(6) + rs.getDouble(7) + rs.getDouble(8);
			}
			rs.close();
			if(vSummary.size() == 0){
				strErrMsg = "No Result found.";
				return null;
			}
			
			//get total net salary of employees paid by ATM.
			strSQLQuery = 
				"select sum(salary) " +
				"from pr_edtr_salary " +
				"join pr_edtr_manual on (pr_edtr_manual.MANUAL_ENCODING_INDEX = pr_edtr_salary.MANUAL_ENCODING_INDEX) " +
				"     and pr_edtr_salary.user_index = pr_edtr_manual.user_index " +
				"join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) " +
				"where pr_edtr_salary.is_valid = 1 and pr_edtr_manual.sal_period_index = "+strSalPeriodIndex+
				"and pr_edtr_manual.is_valid = 1 " +
				"and exists (select * from PR_SALARY_MAIN where is_valid = 1 and is_ATM = 1 and user_index = pr_edtr_salary.user_index)";
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				vSummary.addElement(CommonUtil.formatFloat(rs.getDouble(1), true));//to release by atm
				// The cashier share is the net left after the ATM payees. For example, a net of
				// 100,000.00 with 80,000.00 paid by ATM leaves 20,000.00.
				vSummary.addElement(CommonUtil.formatFloat((dTotalNet - rs.getDouble(1)), true));//to release cashier
			}
			else{
				vSummary.addElement("0.00");//to release by atm
				vSummary.addElement(CommonUtil.formatFloat(dTotalNet, true));//to release cashier
			}
			rs.close();
			//get loan deductions attachments
			strSQLQuery = 
				"select LOAN_CODE,sum(ded_amount) " +
				"from pr_edtr_salary_othded " +
				"join PR_EDTR_SALARY on (PR_EDTR_SALARY.SALARY_INDEX = PR_EDTR_SALARY_OTHDED.SALARY_INDEX) " +
				"join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX) " +
				"join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) " +
				"join RET_LOAN_CODE on (RETIREMENT_LOAN.CODE_INDEX = RET_LOAN_CODE.CODE_INDEX) " +
				"where pr_edtr_salary_othded.IS_VALID = 1 and SAL_PERIOD_INDEX = "+strSalPeriodIndex+
				"and pr_edtr_salary.is_valid = 1 and retirement_loan.is_valid = 1 "+
				"group by LOAN_CODE ";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vLoanDed.addElement(rs.getString(1));
				vLoanDed.addElement(CommonUtil.formatFloat(rs.getDouble(2), true));
				dTotLoanDed += rs.getDouble(2);
			}
			rs.close();
			//get other deduction ( preload )
			strSQLQuery = 
				"insert into "+strTempTable+
				" select PRELOAD_DEDUCTION.PRE_DEDUCT_NAME, sum(ded_amount) from pr_edtr_salary_othded " + 
				"join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index) " +
				"join PRELOAD_DEDUCTION on(PRELOAD_DEDUCTION.PRE_DEDUCT_INDEX = PR_POST_DEDUCT.PRE_DEDUCT_INDEX) "+
				"join PR_EDTR_SALARY on (PR_EDTR_SALARY.SALARY_INDEX = PR_EDTR_SALARY_OTHDED.SALARY_INDEX) "+
				"join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX) "+
				"where pr_edtr_salary_othded.IS_VALID = 1  and SAL_PERIOD_INDEX = "+strSalPeriodIndex+ 
				"and pr_edtr_salary.is_valid = 1 and pr_post_deduct.is_valid = 1 "+
				"group by PRELOAD_DEDUCTION.PRE_DEDUCT_NAME";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			
			//get other deduction ( incentives )
			strSQLQuery = 
				"insert into "+strTempTable+
				" select sub_type, sum(ded_amount) from pr_edtr_salary_othcon "+
				"join HR_BENEFIT_INCENTIVE on (HR_BENEFIT_INCENTIVE.BENEFIT_INDEX = pr_edtr_salary_othcon.BENEFIT_INDEX) "+
				"join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_othcon.salary_index) "+
				"join pr_edtr_manual on (pr_edtr_manual.MANUAL_ENCODING_INDEX = pr_edtr_salary.MANUAL_ENCODING_INDEX) "+
				"     and pr_edtr_salary.user_index = pr_edtr_manual.user_index " +
				"join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) " +
				"where pr_edtr_salary.is_valid = 1 and pr_edtr_manual.sal_period_index = "+strSalPeriodIndex+
				"and pr_edtr_manual.is_valid = 1 group by sub_type";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			//redirect the query to temp table to pick for misc. deductions
			strSQLQuery = 
				"select fn, sum(amt) from "+strTempTable+
				" group by fn order by fn";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vMiscDed.addElement(rs.getString(1));
				vMiscDed.addElement(CommonUtil.formatFloat(rs.getDouble(2), true));
				dTotMiscDed += rs.getDouble(2);
			}
			rs.close();
			//insert totals loan ded, misc ded and deduction
			//insert loan ded total at top.
			vRetResult.insertElementAt(CommonUtil.formatFloat(dTotMiscDed + dTotLoanDed, true), 0);
			vRetResult.insertElementAt(CommonUtil.formatFloat(dTotMiscDed, true), 0);
			vRetResult.insertElementAt(CommonUtil.formatFloat(dTotLoanDed, true), 0);
		}
		catch(SQLException sqlE){
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQLQuery.";
			vRetResult = null;
		}
		//drop temporary table.
		CT.dropUniqueTable(dbOP, strTempTable);
		return vRetResult;
	}
	
	//generate non taxable benefits/incentives for given period.
	public Vector generatePeriodNonTaxable(DBOperation dbOP){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index"); 
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		
		String strCon = null;
		String strSortCon = null;
		ResultSet rs = null;		
		
		if(strSalPeriodIndex.length() == 0) 
			return null;
		
		//indexes put into the query must be numeric.
		if(!strSalPeriodIndex.matches("\\d+"))
			return null;
		if(WI.fillTextValue("team_index").length() > 0 && !WI.fillTextValue("team_index").matches("\\d+"))
			return null;
		
		// Once a print request sets defSearchSize to 0, it stays 0 for later calls on this same
		// object.
		if(req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") == 0)
			defSearchSize = 0;
		
		// A missing or zero jumpto means the first page.
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		String[] astrFieldName = {"tax_status", "info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX"}; 
		String[] astrFieldValue = {WI.fillTextValue("tax_status"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index")};
		String[] astrCon = {"=","=", "="};
		boolean[] abolIsString = {false, false,false};
		strCon = super.constructCondition(astrFieldName, astrFieldValue, 
		astrCon, abolIsString);
		
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"), 
		WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"), 
		WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")};
		strSortCon = super.constructSortByCondition(astrSortByFieldName, 
		astrAscDesc);
		
		// The list is sorted by last name when no sort field is picked.
		if(strSortCon.length() == 0)
			strSortCon = " order by lname ";
		
		PreparedStatement pstUnion = null;//this is to get union dues.
		PreparedStatement pstAllowance = null;//this is to get non taxable allowance.
		
		strSQLQuery = 
		"select pr_edtr_salary.user_index, id_number, user_table.fname, user_table.mname, " +
		" lname, sum(tax_deduction), tax_status, salary_index, sum(pr_edtr_salary.pag_ibig), " + 
		" sum(sss_amt), sum(philhealth_amt), sum(gross_salary), sum(taxable_income), null, null " +
		" from pr_edtr_salary " + 
		" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) " +
		" join user_table on (pr_edtr_salary.user_index = user_table.user_index) " +
		" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) " +
		" join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) " +
		" where sal_period_index = "+strSalPeriodIndex+ " and user_table.is_valid = 1 " +
		" and user_table.is_del = 0 " + strCon ;		
		
		// Only valid members of the given team are kept.
		if(WI.fillTextValue("team_index").length() > 0)
			strSQLQuery = strSQLQuery + " and exists(select * from ac_tun_team_member where is_valid = 1 "+
											"    and member_index = user_table.user_index "+
											"    and team_index = "+WI.fillTextValue("team_index")+" )";
		
		strSQLQuery = strSQLQuery + 
						" group by pr_edtr_salary.user_index, user_table.fname, user_table.mname, "+
						" lname, id_number, tax_status, salary_index " + strSortCon;
		try{
			// Each row holds 15 fields. Fields 13 and 14 start as null and are filled below with
			// union dues and the non-taxable allowance.
			vRetResult = executeQuery(strSQLQuery, 15, dbOP, strJumpTo, defSearchSize);
			if(vRetResult == null || vRetResult.size() ==0){
				strErrMsg = "No records found";
				return null;
			}
			
			//other dbOP required.
			strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othcon " +
											" join hr_benefit_incentive on (pr_edtr_salary_othcon.benefit_index = hr_benefit_incentive.benefit_index) " + 
											" where sub_type = 'union dues' and hr_benefit_incentive.is_valid = 1 " +
											" and salary_index = ?";
			pstUnion = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = "select sum(allow_amount) from pr_cola_ecola " +
					" join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "+
					" join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "+
					" where pr_edtr_salary_allow.is_valid = 1 and pr_cola_ecola.is_valid = 1 "+
					" and is_taxable = 0 and salary_index = ?";
			pstAllowance = dbOP.getPreparedStatement(strSQLQuery);
			
			// Field 7 is salary_index, which keys both lookups. A sum over no rows gives null, so
			// the field stays null for employees with no dues or allowance.
			for(int i=0; i< vRetResult.size(); i += 15){
				//get union dues
				pstUnion.setString(1, (String)vRetResult.elementAt(i + 7));
				rs = pstUnion.executeQuery();
				if(rs.next())
					vRetResult.setElementAt(rs.getString(1), i + 13);
				rs.close();
				
				//get non taxable allowance
				pstAllowance.setString(1, (String)vRetResult.elementAt(i + 7));
				rs = pstAllowance.executeQuery();
				if(rs.next())
					vRetResult.setElementAt(rs.getString(1), i + 14);
				rs.close();
			}
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			//log the error.
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
			 	strErrorToLog, "ReportPayroll", "generateYearNonTaxable(..)");
			
			sqlE.printStackTrace();	
			System.out.println(strSQLQuery);
			return null;
		}
		
		
		return vRetResult;
	}

	
	//get the unreleased salaries of the employee from other periods, and those released
	//with the given salary index.
	public Vector operateOnUnreleasedSalary(DBOperation dbOP, String strEmpIndex){
		Vector vRetResult = new Vector();
		double dPrevTotal = 0d;
		ResultSet rs = null;
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if(strSalPeriodIndex.length() == 0) return null;
		
		//get all unreleased salary index of employement.
		String strSalIndex = WI.getStrValue(WI.fillTextValue("sal_index"), "0");
		//indexes put into the query must be numeric.
		if(strEmpIndex == null || !strEmpIndex.matches("\\d+") || !strSalPeriodIndex.matches("\\d+") ||
			!strSalIndex.matches("\\d+"))
			return null;
		// This picks salaries still unreleased in other periods, plus those already released under
		// the given salary index.
		strSQLQuery = 
		"select salary, salary_index from pr_edtr_salary " + 
		" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) " +
		" where pr_edtr_salary.is_valid = 1 and pr_edtr_salary.user_index = "+strEmpIndex+
		" and ((sal_period_index <> "+strSalPeriodIndex+" and is_sal_released = 0) " +
		" or (is_sal_released = 1 and sal_paid_index = "+strSalIndex+"))";
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				dPrevTotal += rs.getDouble(1);
				vRetResult.addElement(rs.getString(2));
			}
			rs.close();
			if(vRetResult == null  || vRetResult.size() == 0)
				return null;
			
			//add previous period total to the vector, at index 0;
			vRetResult.insertElementAt(Double.toString(dPrevTotal), 0);
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			//log the error.
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in Query",
			 	strErrorToLog, "ReportPayroll", "operateOnUnreleasedSalary(..)");
			
			sqlE.printStackTrace();	
			System.out.println(strSQLQuery);
			return null;
		}
		return vRetResult;
	}

	
	/**
	 * iAction values
	 * 0 - remove checked employees from schedule (or add them when without schedule)
	 * 1 - move checked employees to new period (or add them when without schedule)
	 * 4 - search employee. 
	**/
	public Vector operateOnUserSalSchedule(DBOperation dbOP, int iAction){ 
		Vector vRetResult = new Vector();
		String strTemp   = null;
		
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		String viewAll = WI.fillTextValue("view_all");
		String strPage = req.getParameter("print_page");
		if(strPage != null && strPage.compareTo("1") == 0)
			this.defSearchSize = 0;
		
		if(viewAll.length() > 0)
			this.defSearchSize = 0;
		//page to show.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		String strSort = null;
		
		String strCon = null;
		
		String strEmpCatg = WI.fillTextValue("employee_category");
		if (strEmpCatg.length()== 0)
			strEmpCatg = "";
		else if (strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else 
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		
		String[] astrFieldName = {
			"info_faculty_basic.pt_ft","info_faculty_basic.emp_type_index",
			"info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX",
		}; 
		String[] astrFieldValue = {
			WI.fillTextValue("pt_ft"),WI.fillTextValue("position"),
			WI.fillTextValue("c_index"), WI.fillTextValue("d_index")
		}; 
		 
		String[] astrCon = {"=","=","=", "="};
		boolean[] abolIsString       = {false,false,false,false};
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		
		if(WI.fillTextValue("dept_filter").length() > 0) {
			strCon += " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";
		}
		
		
		//sort by values, if selected.
		String[] astrSortByFieldName = 
		{WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")}; 
		String[] astrAscDesc         = 
		{WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")};
		strSort = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		String strSearchPeriod = WI.fillTextValue("period_index");
		if(strSearchPeriod.length() > 0) {
			if(!isIndex(strSearchPeriod)) {
				strErrMsg = "Invalid period.";
				return null;
			}
			strSearchPeriod = " and pr_emp_sal_schedule.period_index = "+strSearchPeriod;	
		}
		
		if(WI.fillTextValue("emp_id").length() > 0) {
			if(strEmpIndex == null || strEmpIndex.length() ==0)
			{					  
				strErrMsg = "Invalid employee ID";
				return null;
			}
			strCon = " and user_table.user_index = "+strEmpIndex;
		}
		
		//insert new schedule for checked employees if without schedule, else update or delete their schedule.
		if(iAction == 1 || iAction == 0) {
			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
			PreparedStatement pstInsert = null;
			PreparedStatement pstUpdate = null;
			
			
			try{
				String strNewPeriodIndex = WI.fillTextValue("new_period_index");
				if(iAction == 1 && strNewPeriodIndex.length() ==0) {
					strErrMsg = "Select new period name";
					return null;
				}
				if(strNewPeriodIndex.length() > 0 && !isIndex(strNewPeriodIndex)) {
					strErrMsg = "Invalid period.";
					return null;
				}
				
				strSQLQuery = "insert into pr_emp_sal_schedule(user_index, period_index)  values (?, "+strNewPeriodIndex+")"; 
				if(strNewPeriodIndex.length() > 0)//without a period (remove) there is nothing to insert
					pstInsert = dbOP.getPreparedStatement(strSQLQuery);
				
				if(iAction == 1)
					strSQLQuery = "update pr_emp_sal_schedule set period_index = "+strNewPeriodIndex+
									" where user_index = ? ";	
				else 
					strSQLQuery = "delete from pr_emp_sal_schedule where user_index = ? ";
								
				pstUpdate = dbOP.getPreparedStatement(strSQLQuery);
				
				for(int i = 1 ; i < iMaxItems; ++i) {
					strTemp = WI.fillTextValue("user_"+i);
					if(WI.fillTextValue("save_"+i).length() == 0) 
						continue;
						
					if(!WI.fillTextValue("with_schedule").equals("1")) {
						if(pstInsert == null)
							continue;
						pstInsert.setString(1, strTemp);
						pstInsert.executeUpdate();
					}
					else {
						if(iAction == 1)
							pstUpdate.setString(1,strTemp);
						else 
							pstUpdate.setString(1,strTemp);
		
						pstUpdate.executeUpdate();
					}
				}
			}
			catch(SQLException sqlExp) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = 
				"Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery",strErrorToLog,"PRSalary","operateOnUserSalSchedule(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;
			}
		}
		
		if(iAction == 4) {
			ResultSet rsLoc = null;
			String strIndexes = null;
			if(WI.fillTextValue("group_index").length() > 0 && !isIndex(WI.fillTextValue("group_index"))) {
				strErrMsg = "Invalid group.";
				return null;
			}
			if(WI.fillTextValue("team_index").length() > 0 && !isIndex(WI.fillTextValue("team_index"))) {
				strErrMsg = "Invalid team.";
				return null;
			}
			try {
				strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
				rsLoc = dbOP.executeQuery(strSQLQuery);
				while(rsLoc.next()) {
					if(strIndexes == null)
						strIndexes = rsLoc.getString(1);
					else
						strIndexes += ", "+rsLoc.getString(1);
				}
				rsLoc.close();		
	
				if(strSort.length() == 0)
					strSort = " order by lname";
				else 
					strSort += ", lname";
					
				
				if(WI.fillTextValue("with_schedule").equals("1"))
				{
					strSQLQuery = 
						"select pr_emp_sal_schedule.user_index, id_number, fname, mname, lname, c_name,  d_name, period_name, pr_emp_sal_schedule.period_index from pr_emp_sal_schedule "+
						" join pr_preload_period on (pr_emp_sal_schedule.period_index = pr_preload_period.period_index) "+
						" join user_table on (pr_emp_sal_schedule.user_index = user_table.user_index) "+
						" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
						" left join college on (info_faculty_basic.c_index = college.c_index) "+
						" left join department on (info_faculty_basic.d_index = department.d_index) "+
						" where (expire_date is null or expire_date >= '"+ WI.getTodaysDate() +"')"+strSearchPeriod+strCon+strEmpCatg+" and user_table.is_valid = 1 ";
				}
				else
				{
					//remove unmapped period. 
					strSQLQuery = 
							"delete from pr_emp_sal_schedule "+ 
							" where not exists(select * from pr_preload_period "+
							"   where pr_emp_sal_schedule.period_index = pr_preload_period.period_index)";
					if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
						throw new SQLException();
						
					strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, c_name,  d_name, null, null from user_table "+
								" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
								" left join college on (info_faculty_basic.c_index = college.c_index) "+
								" left join department on (info_faculty_basic.d_index = department.d_index) "+
								" where user_table.is_valid = 1 "+strCon+strEmpCatg+
								" and (expire_date is null or expire_date >= '"+ WI.getTodaysDate() +"') "+
								" and not exists(select user_index from pr_emp_sal_schedule "+
								"     where pr_emp_sal_schedule.user_index = user_table.user_index) ";
				}
						
				if(WI.fillTextValue("group_index").length() == 0) {
					strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
					 "     where pr_emp_group.user_index = user_table.user_index) ";
					if(strIndexes != null)
						strSQLQuery += " or exists(select user_index from pr_emp_group "+
						"     where pr_emp_group.user_index = user_table.user_index "+
						"     and group_index in ("+strIndexes+"))";
					
					strSQLQuery += ")";				
				}
				else
					strSQLQuery += " and exists(select user_index from pr_emp_group "+
						"     where pr_emp_group.user_index = user_table.user_index "+
						"     and group_index = "+WI.fillTextValue("group_index")+" )";
						
				if(WI.fillTextValue("team_index").length() > 0)
					strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+ 
					"    and ac_tun_team_member.member_index = user_table.user_index "+ 
					"    and team_index = "+WI.fillTextValue("team_index")+" )";
						
				strSQLQuery += strSort;	
				
				vRetResult = executeQuery(strSQLQuery,9, dbOP, strJumpTo, defSearchSize);
				if(vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No result found";
					return null;
				}
												
			}
			catch (SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = 
					"Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,
					"ReportPayrollExtn","operateOnUserSalSchedule(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}
		
		return vRetResult;
	}

	private boolean isIndex(String strValue) {
		try {
			Long.parseLong(strValue.trim());
			return true;
		}
		catch(NumberFormatException nfe) {
			return false;
		}
	}
 
  
  

/**
 * Builds the per-employee payroll report for faculty. req and executeQuery are not declared here
 * and come from ConstructSearch.
 */

	/**
	 * This report will show per employee payroll details. (for faculty only)
	 * REQUIRED sal_period_index, bank
	 **/
	public Vector getPerEmployeeDetail(DBOperation dbOP) {
		// Returns a flat Vector with 35 elements per employee, ordered by last name. On every null
		// return, strErrMsg holds the message to show.
		Vector vRetResult = new Vector();
		Vector vFacAbsence = null;
		Vector vCollegePay = null;

		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);		
		ResultSet rs = null;

		//page to show, starts with 1 when not given
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");

		if(strSalPeriodIndex.length() == 0) {
			strErrMsg = "Please select salary period";
			return null;
		}
		//the index is put into the queries as it is, so it must be a number
		if(!strSalPeriodIndex.matches("-?\\d+")) {
			strErrMsg = "Please select salary period";
			return null;
		}

		// Any non-empty print_page value switches the page size passed to executeQuery from 15 to
		// 0.
		if(WI.fillTextValue("print_page").length() > 0)
			defSearchSize = 0;

		
		String strSalDateFr = null;
		String strSalDateTo = null;

		try {
			// The period dates are needed both for the salary-record filter and for the absence
			// date range. If no row matches the index, both dates stay null.
			strSQLQuery = new StringBuffer()
				.append("select SAL_PERIOD_FR, SAL_PERIOD_TO from pr_edtr_sal_period ")
				.append(" where SAL_PERIOD_INDEX = ")
				.append(strSalPeriodIndex).toString();
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				strSalDateFr = rs.getString(1);
				strSalDateTo = rs.getString(2);
			}
			rs.close();
		} catch(SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = new StringBuffer()
				.append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error SQL Query", 
				strErrorToLog, "ReportPayrollExtn",
				"getPerEmployeeDetail(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		
		
		String strBank = WI.fillTextValue("bank_index");
		if(strBank.length() == 0) {
			strErrMsg = "Please select bank";
			return null;
		}
		//the index is put into the query as it is, so it must be a number
		if(!strBank.matches("-?\\d+")) {
			strErrMsg = "Please select bank";
			return null;
		}

		//create temp table, drop after the data is retrieved.
		CreateTable CT = new CreateTable();
		String strTempTable = CT.createUniqueTable(dbOP, "(user_index int)");
		// A null result means no table was made, so there is nothing to drop on this return.
		if(strTempTable == null) {
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}
		
		// Keeps employees paid through this bank whose salary record is in force on the last day
		// of the period. That means it starts on or before the end date and either has no end date
		// or ends on or after it.
		strSQLQuery = new StringBuffer()
			.append("insert into ").append(strTempTable)
			.append(" select user_index from pr_salary_main where bank_index = ").append(strBank)
			.append(" and is_del = 0 ")
			.append(" and ((validity_date_fr <='").append(strSalDateTo).append("' and validity_date_to is null) ")
			.append(" or (validity_date_fr <='").append(strSalDateTo).append("' and validity_date_to >='").append(strSalDateTo).append("'))")
			.toString();

		try {
			// A negative count is turned into an SQLException so the shared catch below logs it
			// and drops the temp table.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();


			// Columns 19 to 34 are selected as null only to reserve slots. This keeps every row at
			// 35 fields so the loop below can overwrite them in place.
			strSQLQuery = 
				new StringBuffer()
				.append("select salary_index, user_table.user_index, ")//0,1
				.append("fname, mname, lname, ")//2,3,4
				.append("period_rate,  cola_amt, honorarium, awol_amt, ")//5,6,7,8
				.append("c_index, d_index, pag_ibig, sss_amt, ")//9,10,11,12
				.append(" philhealth_amt, tax_deduction, leave_deduction_amt, misc_deduction, ")//13,14,15,16
				.append(" late_under_amt, total_incentive_amt, ")//17,18
				.append("null, null, null, null, null, null, ")//19-24 sss loan, pagibig loan, other loan, cu1, cu2, coop
				.append(" null, null, null, null, null, null, ")//25-30 revolving fund, db, other deduction, union due, insurance, other consideration
				.append("null, null, null, null") //31-34 prev. salary, allowance, absences, pay per college
				.append(" from pr_edtr_manual ")
				.append(" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) ")
				.append(" join user_table on (pr_edtr_manual.user_index = user_table.user_index) ")
				.append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
				.append(" where user_table.is_valid = 1 and user_table.is_del = 0 and sal_paid_index is null ")
				.append(" and sal_period_index = ").append(strSalPeriodIndex)
				.append(" and exists(select * from ").append(strTempTable)
				.append("     where ").append(strTempTable).append(".user_index = user_table.user_index)")
				.append(" order by lname").toString();

			// 35 must match the number of selected columns and the loop step below. Otherwise rows
			// would be split at the wrong places.
			vRetResult = executeQuery(strSQLQuery, 
				35,dbOP, strJumpTo, defSearchSize);
			// The temp table already exists at this point, so it is dropped before this early
			// return, just as on the error and normal exits.
			if(vRetResult == null || vRetResult.size() == 0) {			
				CT.dropUniqueTable(dbOP, strTempTable);	
				strErrMsg = "No result found";
				return null;
			}

			PreparedStatement pstSSSLoan = null;
			PreparedStatement pstPagibigLoan = null;
			PreparedStatement pstOtherLoan = null;
			PreparedStatement pstUnion1 = null;
			PreparedStatement pstUnion2 = null;
			PreparedStatement pstCoop = null;
			PreparedStatement pstRevFund = null;
			PreparedStatement pstDB = null;
			PreparedStatement pstOtherMisc = null;
			PreparedStatement pstUnionDue = null;
			PreparedStatement pstInsurance = null;
			PreparedStatement pstOtherCons = null;
			PreparedStatement pstPrevSal = null;
			PreparedStatement pstAllowance = null;
			PreparedStatement pstAbsences = null; //double,double(hr,amount),string(c_index)

			PreparedStatement pstPayPerCollege = null; //double(amount),string(c_index,d_index)

			int iStart = 19; //column in vector - 19th is sss loan, then pagibig loan, other loan, cu1, cu2, coop, rev. fund, db, other deduction, ...
			
			// A sum with no group by always returns one row. When no deduction line matches, the
			// value is null, so the column keeps a null rather than 0.
			strSQLQuery = new StringBuffer()
				.append("select sum(ded_amount) from ret_loan_code ")
				.append(" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) ")
				.append(" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) ")
				.append(" where pr_edtr_salary_othded.is_valid = 1 and loan_type = 3 and salary_index = ?").toString();
			pstSSSLoan = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer()
				.append("select sum(ded_amount) from ret_loan_code ")
				.append(" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) ")
				.append(" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) ")
				.append(" where pr_edtr_salary_othded.is_valid = 1 and loan_type = 4 and salary_index = ?").toString();
			pstPagibigLoan = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer()
				.append("select sum(ded_amount) from ret_loan_code ")
				.append(" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) ")
				.append(" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) ")
				.append(" where pr_edtr_salary_othded.is_valid = 1 and loan_type < 3 and salary_index = ?").toString();
			// Covers every loan_type below 3. Types 3 and 4 go to the two columns before this one,
			// so no loan is counted twice.
			pstOtherLoan = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer()
				.append("select sum(ded_amount) from preload_deduction ")
				.append(" join pr_post_deduct on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index)")
				.append(" join pr_edtr_salary_othded on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index)")
				.append(" where pr_edtr_salary_othded.is_valid = 1 ")
				.append(" and pre_deduct_name = 'credit union(1)' ")
				.append(" and salary_index = ?").toString();
			pstUnion1 = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer()
				.append("select sum(ded_amount) from preload_deduction ")
				.append(" join pr_post_deduct on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index)")
				.append(" join pr_edtr_salary_othded on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index)")
				.append(" where pr_edtr_salary_othded.is_valid = 1 ")
				.append(" and pre_deduct_name = 'credit union(2)' ")
				.append(" and salary_index = ?").toString();
			pstUnion2 = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer()
				.append("select sum(ded_amount) from preload_deduction ")
				.append(" join pr_post_deduct on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index)")
				.append(" join pr_edtr_salary_othded on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index)")
				.append(" where pr_edtr_salary_othded.is_valid = 1 ")
				.append(" and pre_deduct_name = 'coop. store' ")
				.append(" and salary_index = ?").toString();
			pstCoop = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer()
				.append("select sum(ded_amount) from preload_deduction ")
				.append(" join pr_post_deduct on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index)")
				.append(" join pr_edtr_salary_othded on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index)")
				.append(" where pr_edtr_salary_othded.is_valid = 1 ")
				.append(" and pre_deduct_name = 'revolving fund' ")
				.append(" and salary_index = ?").toString();
			pstRevFund = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer()
				.append("select sum(ded_amount) from preload_deduction ")
				.append(" join pr_post_deduct on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index)")
				.append(" join pr_edtr_salary_othded on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index)")
				.append(" where pr_edtr_salary_othded.is_valid = 1 ")
				.append(" and pre_deduct_name = 'd/b' ")
				.append(" and salary_index = ?").toString();
			pstDB = dbOP.getPreparedStatement(strSQLQuery);
			
			// Takes every preloaded deduction not already reported in the five named columns. The
			// name list must stay in step with those five queries, or an amount shows twice or not
			// at all.
			strSQLQuery = new StringBuffer()
				.append("select sum(ded_amount) from preload_deduction ")
				.append(" join pr_post_deduct on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index)")
				.append(" join pr_edtr_salary_othded on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index)")
				.append(" where pr_edtr_salary_othded.is_valid = 1 and salary_index = ? ")
				.append(" and pre_deduct_name not in ('credit union(1)', 'credit union(2)', 'coop. store', ") 
				.append(" 'revolving fund', 'd/b') ").toString();
			pstOtherMisc =  dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer()
				.append("select sum(ded_amount) from pr_edtr_salary_othcon ")
				.append(" join HR_BENEFIT_INCENTIVE on (pr_edtr_salary_othcon.BENEFIT_INDEX = HR_BENEFIT_INCENTIVE.BENEFIT_INDEX)")
				.append(" where pr_edtr_salary_othcon.IS_VALID = 1 and salary_index = ? ")
				.append(" and sub_type = 'union dues'").toString();			
			pstUnionDue =  dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer()
				.append("select sum(ded_amount) from pr_edtr_salary_othcon ")
				.append(" join HR_BENEFIT_INCENTIVE on (pr_edtr_salary_othcon.BENEFIT_INDEX = HR_BENEFIT_INCENTIVE.BENEFIT_INDEX)")
				.append(" join hr_preload_benefit_type on (hr_benefit_incentive.benefit_type_index = hr_preload_benefit_type.benefit_type_index)")
				.append(" where pr_edtr_salary_othcon.IS_VALID = 1 and salary_index = ? ")
				.append(" and benefit_name = 'insurance'").toString();			
			pstInsurance =  dbOP.getPreparedStatement(strSQLQuery);
			
			// Same idea for considerations: everything except union dues and insurance, which have
			// their own columns.
			strSQLQuery = new StringBuffer()
				.append("select sum(ded_amount) from pr_edtr_salary_othcon ")
				.append(" join HR_BENEFIT_INCENTIVE on (pr_edtr_salary_othcon.BENEFIT_INDEX = HR_BENEFIT_INCENTIVE.BENEFIT_INDEX)")
				.append(" join hr_preload_benefit_type on (hr_benefit_incentive.benefit_type_index = hr_preload_benefit_type.benefit_type_index)")
				.append(" where pr_edtr_salary_othcon.IS_VALID = 1 and salary_index = ? ")
				.append(" and sub_type <> 'union dues' and benefit_name <> 'insurance'").toString();
			pstOtherCons =  dbOP.getPreparedStatement(strSQLQuery);
			
			// Bound below with the value from column 0, like the lookups before it.
			strSQLQuery = "select sum(salary) from pr_edtr_salary where sal_paid_index = ?";
			pstPrevSal =  dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer()
				.append("select sum(allow_amount) from pr_emp_allowance ")
				.append(" join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) ")
				.append(" where pr_edtr_salary_allow.is_valid = 1 and salary_index = ? ").toString();
			pstAllowance = dbOP.getPreparedStatement(strSQLQuery);

			// The period dates are written into the text once, so this statement is only valid for
			// this period. Grouping by c_index gives one row per college.
			strSQLQuery = new StringBuffer()
				.append("select sum(hour_absent), sum(amount), c_index from pr_faculty_absence where (date_absent between '")
				.append(strSalDateFr).append("' and '").append(strSalDateTo)
				.append("') and user_index = ? and is_valid = 1 group by c_index").toString();
			pstAbsences = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = new StringBuffer()
				.append("select AMOUNT, C_INDEX, D_INDEX from PR_FACULTY_SALARY ")
				.append(" where is_valid = 1 and is_del = 0 and salary_index = ? ").toString();
			pstPayPerCollege = dbOP.getPreparedStatement(strSQLQuery);

			// Steps one whole row at a time. For example, the second employee starts at 35, so its
			// sss loan goes to 35+19=54 and its pay per college goes to 35+19+15=69, the last slot
			// of that row.
			for(int i=0; i< vRetResult.size();i+=35) {
				pstSSSLoan.setString(1,(String)vRetResult.elementAt(i));
				rs = pstSSSLoan.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1),(i+iStart));
				}
				rs.close();

				pstPagibigLoan.setString(1,(String)vRetResult.elementAt(i));
				rs = pstPagibigLoan.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1),(i+iStart+1));
				}
				rs.close();

				pstOtherLoan.setString(1,(String)vRetResult.elementAt(i));				
				rs = pstOtherLoan.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1),(i+iStart+2));
				}
				rs.close();	

				pstUnion1.setString(1,(String)vRetResult.elementAt(i));
				rs = pstUnion1.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1),(i+iStart+3));
				}
				rs.close();	

				pstUnion2.setString(1,(String)vRetResult.elementAt(i));
				rs = pstUnion2.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1),(i+iStart+4));
				}
				rs.close();	

				pstCoop.setString(1,(String)vRetResult.elementAt(i));
				rs = pstCoop.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1),(i+iStart+5));
				}
				rs.close();	

				pstRevFund.setString(1,(String)vRetResult.elementAt(i));
				rs = pstRevFund.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1),(i+iStart+6));
				}
				rs.close();	

				pstDB.setString(1,(String)vRetResult.elementAt(i));
				rs = pstDB.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1),(i+iStart+7));
				}
				rs.close();	

				pstOtherMisc.setString(1,(String)vRetResult.elementAt(i));
				rs = pstOtherMisc.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1),(i+iStart+8));
				}
				rs.close();	
				
				pstUnionDue.setString(1,(String)vRetResult.elementAt(i));
				rs = pstUnionDue.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1),(i+iStart+9));
				}
				rs.close();	
				
				pstInsurance.setString(1,(String)vRetResult.elementAt(i));
				rs = pstInsurance.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1),(i+iStart+10));
				}
				rs.close();	
							
				pstOtherCons.setString(1,(String)vRetResult.elementAt(i));
				rs = pstOtherCons.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1),(i+iStart+11));
				}
				rs.close();	

				pstPrevSal.setString(1,(String)vRetResult.elementAt(i));
				rs = pstPrevSal.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1),(i+iStart+12));
				}
				rs.close();	

				pstAllowance.setString(1,(String)vRetResult.elementAt(i));
				rs = pstAllowance.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1),(i+iStart+13));
				}
				rs.close();	

				vFacAbsence = new Vector();
				// Absences are looked up by user_index (column 1) within the period dates. Every
				// other lookup in this loop uses column 0.
				pstAbsences.setString(1,(String)vRetResult.elementAt(i+1));
				rs = pstAbsences.executeQuery();
				while(rs.next()) {
					// getDouble returns 0 for SQL NULL, so a missing sum shows as 0.0 here, not
					// null.
					vFacAbsence.addElement(new Double(rs.getDouble(1)));
					vFacAbsence.addElement(new Double(rs.getDouble(2)));
					vFacAbsence.addElement(rs.getString(3));
				}
				rs.close();
				// Stores triplets of hours, amount and c_index. The Vector is empty, never null,
				// when there are no absences.
				vRetResult.setElementAt(vFacAbsence, (i+iStart+14));

				vCollegePay = new Vector();
				pstPayPerCollege.setString(1,(String)vRetResult.elementAt(i));
				rs = pstPayPerCollege.executeQuery();					
				while(rs.next()) {
					vCollegePay.addElement(new Double(rs.getDouble(1)));
					vCollegePay.addElement(rs.getString(2));
					vCollegePay.addElement(rs.getString(3));
				}
				rs.close();
				// Stores triplets of amount, c_index and d_index, one per PR_FACULTY_SALARY row.
				// It is empty when none exist.
				vRetResult.setElementAt(vCollegePay, (i+iStart+15));
			}
		} catch (SQLException sqlE) {
			// Reached for failures in the insert, the main query, preparing statements or the
			// per-row lookups. All of them drop the temp table before returning.
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = new StringBuffer()
				.append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error SQL Query", 
				strErrorToLog, "ReportPayrollExtn",
				"getPerEmployeeDetail(..)");
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strTempTable);
			sqlE.printStackTrace();
			return null;
		}

		// Dropped only after every per-row lookup is done, because the main query reads from it.
		CT.dropUniqueTable(dbOP, strTempTable);
		return vRetResult;
	}


/**
 * Report searches for payroll pages. Each returns a flat Vector with a fixed number of elements
 * per row, or null with strErrMsg set when input is rejected or nothing is found.
 */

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
		
		
		String[] astrFieldName = {"ID_NUMBER", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX", "(select is_atm from pr_salary_main where user_index = user_table.user_index and is_del = 0 and validity_date_to is null)"};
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
			strEmpCatg = " and teaching_staff = 0";
		else
			strEmpCatg = " and (teaching_staff = 1 or teaching_staff = 2  or teaching_staff is null)";
			
			// pt_ft "2" does not filter the pt_ft column. It selects the status named Contractual
			// instead. Other digit strings filter pt_ft directly, and anything else is rejected.
			if(strPtFt.length() == 0)
			strPtFt = "";
		else if(strPtFt.equals("2")){
			strPtFt = dbOP.mapOneToOther("user_status", "status", "'Contractual'", "status_index", "");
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
		
		
		String[] astrFieldName = {"ID_NUMBER", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX", "(select is_atm from pr_salary_main where user_index = user_table.user_index and is_del = 0 and validity_date_to is null)"};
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
			strPtFt = dbOP.mapOneToOther("user_status", "status", "'Contractual'", "status_index", "");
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
		else
			strEmpCatg = "";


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



/**
 * Builds payroll register rows for one salary period. Filtering, sorting and paging come from
 * ConstructSearch.
 */

	/**
	 * Returns a flat Vector of 51 entries per employee. Returns null when the period is unknown, a
	 * filter is invalid, nothing matches, or a query fails. When the period index is empty or
	 * non-numeric, strErrMsg is left as it was.
	 */
	public Vector generatePayrollRegister(DBOperation dbOP) {
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);

		ResultSet rs = null;
		String strSQLQuery = null;
		String strCon = null;

		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strSort = null;
		
		//if printing page, print all records
		if(req.getParameter("print_pg") != null && req.getParameter("print_pg").compareTo("1") == 0)
				defSearchSize = 0;
		
		// Pages are counted from 1, so a missing or zero page number means the first page.
		if (strJumpTo.compareTo("0") == 0)
				strJumpTo = "1";

		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");

		if (strSalPeriodIndex.length() == 0) {
			return null;
		}
		//the period index goes into the query text, so only digits are accepted
		if (!strSalPeriodIndex.matches("\\d+")) {
			return null;
		}

		Vector vSalaryPeriod = new Vector();
		String strSalDateFr = null, strSalDateTo = null;

		PRSalary prSalary = new PRSalary();
		Date odTemp = null;
		String strSalaryBase = WI.fillTextValue("salary_base");

		vSalaryPeriod = prSalary.getSalaryPeriodInfo(dbOP, strSalPeriodIndex);
		// Element 0 is read as the period start date and element 1 as the end. Both are formatted
		// as MM/DD/YYYY for the validity check in the query.
		if (vSalaryPeriod.size() == 0) {
			strErrMsg = "Salary Period reference is missing.";
			return null;
		}
		odTemp = (Date) vSalaryPeriod.elementAt(0);
		strSalDateFr = ConversionTable.convertMMDDYYYY(odTemp);
		odTemp = (Date) vSalaryPeriod.elementAt(1);
		strSalDateTo = ConversionTable.convertMMDDYYYY(odTemp);

		String[] astrFieldName = { "info_faculty_basic.C_INDEX",	"info_faculty_basic.D_INDEX", "teaching_staff" };
		String[] astrFieldValue = { WI.fillTextValue("c_index"), WI.fillTextValue("d_index"), 
																					WI.fillTextValue("employee_category") };
		String[] astrCon = { "=", "=", "=" };
		boolean[] abolIsString = { false, false, false};
		//these values go into the query text unquoted, so only whole numbers are accepted
		for (int i = 0; i < astrFieldValue.length; ++i) {
			if (astrFieldValue[i] != null && astrFieldValue[i].length() > 0 && !astrFieldValue[i].matches("-?\\d+")) {
				strErrMsg = "Search condition is invalid.";
				return null;
			}
		}
		strCon = super.constructCondition(astrFieldName, astrFieldValue,astrCon, abolIsString);

		String[] astrSortByFieldName = { WI.fillTextValue("sort_by1"),
				WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3") };
		String[] astrAscDesc = { WI.fillTextValue("sort_by1_con"),
				WI.fillTextValue("sort_by2_con"),
				WI.fillTextValue("sort_by3_con") };
		//sort columns and directions go into the query text, so only name characters are accepted
		for (int i = 0; i < astrSortByFieldName.length; ++i) {
			if ((astrSortByFieldName[i] != null && !astrSortByFieldName[i].matches("[\\w.]*"))
					|| (astrAscDesc[i] != null && !astrAscDesc[i].matches("\\w*"))) {
				strErrMsg = "Sort condition is invalid.";
				return null;
			}
		}
		strSort = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		// Falls back to sorting by last name when no sort column was chosen.
		if (strSort.length() == 0) {
			strSort = " order by lname ";
		}

		//the salary base goes into the query text, so only digits are accepted
		if (!strSalaryBase.matches("\\d+")) {
			strErrMsg = "Salary base is invalid.";
			return null;
		}

				// An employee is listed only with a non-deleted salary record of the requested
				// base. That record must start on or before the period start and either have no
				// end or end on or after the period end.
				strSQLQuery = new StringBuffer().append("select pr_edtr_salary.salary_index, user_table.user_index, c_index, d_index, ")
						.append(" fname, mname, lname, adjustment_amt, night_diff_amt, honorarium, late_under_amt, ")
						.append(" sss_amt, philhealth_amt, pag_ibig, peraa, tax_deduction, days_worked, salary, ")
						.append(" faculty_absence, overload_hr, overload_amt, hour_worked, period_rate, ")
						.append(" faculty_salary, null, null, null, null, null, null, null, null, null, null, ")
						.append(" null, null, null, null, null, null, null, null, null, null, null, null, ")
						.append(" null, null, null, null, null ")
						.append(" from pr_edtr_manual ")
						.append(" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) ")
						.append(" join info_faculty_basic on (pr_edtr_manual.user_index = info_faculty_basic.user_index) ")
						.append(" join user_table on (pr_edtr_manual.user_index = user_table.user_index) ")
						.append(" where sal_period_index = ").append(strSalPeriodIndex)
						.append(strCon)
						.append(" and pr_edtr_manual.is_valid = 1 and pr_edtr_salary.is_valid = 1 ")
						.append(" and exists(select * from pr_salary_main where is_del = 0 ")
						.append("     and pr_salary_main.user_index = user_table.user_index ")
						.append("     and salary_base = ").append(strSalaryBase)
						.append("     and ((validity_date_fr <= '").append(strSalDateFr).append("' and validity_date_to is null) ")
						.append("      or (validity_date_fr <= '").append(strSalDateFr)
							.append("'     and validity_date_to >= '").append(strSalDateTo).append("')) )")
						.append(strSort).toString();

		try {
			// The 51 must equal the number of selected columns (24 values plus 27 nulls) and
			// iFieldCount. Adding a column without changing all three shifts every later row.
			vRetResult = executeQuery(strSQLQuery, 51, dbOP, strJumpTo, defSearchSize);
			if (vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No Records Found!";
				return null;
			}

			PreparedStatement pstmnt = null, pstOtDetail = null, pstAllowances = null, 
	 					pstEducLoans = null, pstPharma = null, pstHospital = null, pstCoop = null, 
		 				pstTuition = null, pstOtherDed = null, pstSSSLoans = null, pstPERAALoans = null, 
	 					pstHDMFLoans = null, pstOtherLoans = null, pstOtherCons = null, 
	 					pstTelephone = null, pstOtherAllow = null, pstHospLoan = null, pstTFLoan = null;

			// Each row is flat and 51 entries wide. The select fills slots 0 to 23, and slots 24
			// to 50 start as null placeholders. iStart is the first placeholder, so iStart+n is
			// absolute slot 24+n, e.g. telephone at iStart+25 is slot 49.
			int iStart = 24, iFieldCount = 51;
			double dOverloadRate = 0d, dTemp = 0d, dOverload = 0d, dTotalDed = 0d, dOtherDed = 0d,
						dGrossEarning = 0d, dDailyRate = 0d, dHourlyRate = 0d;
	
			String strCurSem = (String)req.getSession(false).getAttribute("cur_sem");
			String strCurSYFr = (String)req.getSession(false).getAttribute("cur_sch_yr_from");
			String strCurSYto = (String)req.getSession(false).getAttribute("cur_sch_yr_to");
			String strTemp = null;
	
			//employee and deduction details
			strSQLQuery = "select bank_index, bank_account, daily_sal, overload_rate, overload_rate_unit, "
										+" hourly_sal, salary_base from pr_salary_main where is_del = 0 and user_index = ? "
										+" order by validity_date_fr desc";
			pstmnt = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select reg_hour, reg_amount, rest_hour, rest_amount, night_diff_hr"
									+" from pr_ot_detail "
									+" join pr_edtr_salary on (pr_ot_detail.salary_index = pr_edtr_salary.salary_index)"
									+" where pr_ot_detail.salary_index = ? and pr_ot_detail.is_valid = 1";
			pstOtDetail = dbOP.getPreparedStatement(strSQLQuery);

			// Meal and transport allowances are shown in their own column, and every other
			// allowance is merged into the honorarium slot. Rows with a null allowance_name match
			// neither this query nor the next one.
			strSQLQuery = "select sum(allow_amount) from pr_edtr_salary_allow "
					 + " join pr_emp_allowance on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "
					 + " join pr_cola_ecola  on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "
					 + " where pr_edtr_salary_allow.IS_VALID = 1 and salary_index = ? "
					 + " and (allowance_name like 'meal%' or allowance_name like 'transpo%')";
			pstAllowances = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select sum(allow_amount) from pr_edtr_salary_allow "
					 + " join pr_emp_allowance on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "
					 + " join pr_cola_ecola  on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "
					 + " where pr_edtr_salary_allow.IS_VALID = 1 and salary_index = ? "
					 + " and (allowance_name not like 'meal%' and allowance_name not like 'transpo%')";
			pstOtherAllow = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded  "
						+" join retirement_loan on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "
						+" join ret_loan_code on (ret_loan_code.code_index = retirement_loan.code_index) "
						+" where pr_edtr_salary_othded.is_valid = 1 and loan_type = 2 "
						+" and loan_name like 'education%' and salary_index = ? ";
			pstEducLoans = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded  "
						+" join retirement_loan on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "
						+" join ret_loan_code on (ret_loan_code.code_index = retirement_loan.code_index) "
						+" where pr_edtr_salary_othded.is_valid = 1 and loan_type = 2 "
						+" and loan_name like 'hosp%' and salary_index = ? ";
			pstHospLoan = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded  "
						+" join retirement_loan on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "
						+" join ret_loan_code on (ret_loan_code.code_index = retirement_loan.code_index) "
						+" where pr_edtr_salary_othded.is_valid = 1 and loan_type = 2 "
						+" and loan_name like 'tuition%' and salary_index = ? ";
			pstTFLoan = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded "
						+" join pr_post_deduct on (pr_post_deduct.post_deduct_index = pr_edtr_salary_othded.post_deduct_index) "
						+" join preload_deduction on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index) "
						+" where pr_edtr_salary_othded.is_valid = 1 "
						+" and pre_deduct_name = 'pharmacy' and salary_index = ? ";
			pstPharma = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded "
						+" join pr_post_deduct on (pr_post_deduct.post_deduct_index = pr_edtr_salary_othded.post_deduct_index) "
						+" join preload_deduction on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index) "
						+" where pr_edtr_salary_othded.is_valid = 1 "
						+" and pre_deduct_name = 'hospital bill' and salary_index = ? ";
			pstHospital = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded "
						+" join pr_post_deduct on (pr_post_deduct.post_deduct_index = pr_edtr_salary_othded.post_deduct_index) "
						+" join preload_deduction on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index) "
						+" where pr_edtr_salary_othded.is_valid = 1 "
						+" and pre_deduct_name = 'telephone bill' and salary_index = ? ";
			pstTelephone = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded "
						+" join pr_post_deduct on (pr_post_deduct.post_deduct_index = pr_edtr_salary_othded.post_deduct_index) "
						+" join preload_deduction on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index) "
						+" where pr_edtr_salary_othded.is_valid = 1 "
						+" and pre_deduct_name = 'coop' and salary_index = ? ";
			pstCoop = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded "
						+" join pr_post_deduct on (pr_post_deduct.post_deduct_index = pr_edtr_salary_othded.post_deduct_index) "
						+" join preload_deduction on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index) "
						+" where pr_edtr_salary_othded.is_valid = 1 "
						+" and pre_deduct_name = 'tuition fee' and salary_index = ? ";
			pstTuition = dbOP.getPreparedStatement(strSQLQuery);

			// Catches every preloaded deduction not already given its own column. The list must
			// match the names used in the queries above, or an amount is counted twice or missed.
			strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded "
						+" join pr_post_deduct on (pr_post_deduct.post_deduct_index = pr_edtr_salary_othded.post_deduct_index) "
						+" join preload_deduction on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index) "
						+" where pr_edtr_salary_othded.is_valid = 1 and salary_index = ? "
						+" and pre_deduct_name not in ('tuition fee', 'coop', 'hospital bill', 'pharmacy', "
						+" 'telephone bill')";
			pstOtherDed = dbOP.getPreparedStatement(strSQLQuery);
			
			// Loan types 0, 1 and 6, plus type 2 loans not named education, hosp or tuition, fall
			// here. Types 3, 4 and 5 and those three names have their own columns, so each loan is
			// counted once.
			strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded  "
						+" join retirement_loan on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "
						+" join ret_loan_code on (ret_loan_code.code_index = retirement_loan.code_index) "
						+" where pr_edtr_salary_othded.is_valid = 1 and (loan_type = 0 or loan_type = 1 "
						+" or loan_type = 6 or (loan_type = 2 and (loan_name not like 'education%' "
						+"   and loan_name not like 'hosp%' and loan_name not like 'tuition%') ) ) "
						+" and salary_index = ? ";
						
			pstOtherLoans = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othcon "
							+" where pr_edtr_salary_othcon.IS_VALID = 1 and salary_index = ? ";
			pstOtherCons = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded  "
							+" join retirement_loan on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "
							+" join ret_loan_code on (ret_loan_code.code_index = retirement_loan.code_index) "
							+" where pr_edtr_salary_othded.is_valid = 1 and loan_type = 3"
							+" and salary_index = ? ";

			pstSSSLoans = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded  "
							+" join retirement_loan on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "
							+" join ret_loan_code on (ret_loan_code.code_index = retirement_loan.code_index) "
							+" where pr_edtr_salary_othded.is_valid = 1 and loan_type = 4"
							+" and salary_index = ? ";
			pstHDMFLoans = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded  "
							+" join retirement_loan on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "
							+" join ret_loan_code on (ret_loan_code.code_index = retirement_loan.code_index) "
							+" where pr_edtr_salary_othded.is_valid = 1 and loan_type = 5"
							+" and salary_index = ? ";
			pstPERAALoans = dbOP.getPreparedStatement(strSQLQuery);


			// Steps one whole row at a time. Offsets below i are source columns and offsets from
			// i+iStart are computed ones.
			for (int i = 0; i < vRetResult.size(); i += iFieldCount) {
				// Totals are reset for each employee. The rates are set only when a salary record
				// is found.
				dOverloadRate = 0d;dTotalDed=0d;dOtherDed=0d;dGrossEarning=0d;

				//Employee details
				pstmnt.setString(1, (String)vRetResult.elementAt(i+1));
				rs = pstmnt.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1), i+iStart);//bank index
					vRetResult.setElementAt(rs.getString(2), i+iStart+1);//bank account
					dDailyRate = rs.getDouble(3);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(3),2), i+iStart+2);//daily rate

					dOverloadRate = rs.getDouble(4);
					vRetResult.setElementAt(Double.toString(dOverloadRate), i+iStart+3);//overload rate
					vRetResult.setElementAt(rs.getString(5), i+iStart+4);//overload rate unit
					dHourlyRate = rs.getDouble(6);
					vRetResult.setElementAt(CommonUtil.formatFloat(dHourlyRate,2), i+iStart+10);//hourly rate
				}
				rs.close();
				
				// strSalaryBase has already been checked to be digits, so the "0" default is never
				// used here.
				vRetResult.setElementAt(WI.getStrValue(strSalaryBase, "0"), i+iStart+11);//salary base

				//Salary Details
				if(strSalaryBase.equals("1")){
					strTemp = (String)vRetResult.elementAt(i+16);//days work.
					strTemp = WI.getStrValue(strTemp, "0");
					dTemp = Double.parseDouble(strTemp);
					dGrossEarning = dDailyRate * dTemp;
				}else if(strSalaryBase.equals("2")){
					strTemp = (String)vRetResult.elementAt(i+21);//hour work.
					strTemp = WI.getStrValue(strTemp, "0");
					dTemp = Double.parseDouble(strTemp);
					dGrossEarning = dHourlyRate * dTemp;
				}else{
					strTemp = (String)vRetResult.elementAt(i+22);//Fixed Salary.
					dGrossEarning = Double.parseDouble(strTemp);
				}
				// Faculty salary is added on top of whichever base was used.
				strTemp = (String)vRetResult.elementAt(i+23);//faculty salary
				strTemp = WI.getStrValue(strTemp, "0");
				dGrossEarning += Double.parseDouble(strTemp);


				//Overtime Detail
				pstOtDetail.setString(1, (String)vRetResult.elementAt(i));
				rs = pstOtDetail.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1), i+iStart+5);//reg hour
					dGrossEarning += rs.getDouble(2);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(2),2), i+iStart+6);//reg amount
					vRetResult.setElementAt(rs.getString(3), i+iStart+7);//rest day hour
					dGrossEarning += rs.getDouble(4);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(4),2), i+iStart+8);//rest day amount
					// Night differential hours go in iStart+21, apart from the overtime columns at
					// iStart+5 to iStart+8.
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(5),2), i+iStart+21);//night diff hr
				}
				rs.close();
	
				//earnings
				pstAllowances.setString(1, (String)vRetResult.elementAt(i));
				rs = pstAllowances.executeQuery();
				if(rs.next()) {
					// An aggregate sum always returns one row. With no matching rows the value is
					// SQL NULL, and getDouble gives 0 for it, so such sums add nothing.
					dGrossEarning += rs.getDouble(1);
					vRetResult.setElementAt(Double.toString(rs.getDouble(1)), i+iStart+9);//allowances
				}
				rs.close();

				strTemp = (String)vRetResult.elementAt(i+20);//overload amount
				strTemp = WI.getStrValue(strTemp, "0");
				dOverload = Double.parseDouble(strTemp);
				dGrossEarning += dOverload;

				//deductions (retirement and loans)
				pstEducLoans.setString(1, (String)vRetResult.elementAt(i));
				rs = pstEducLoans.executeQuery();
				if(rs.next()) {
					dTotalDed += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), i+iStart+12);//educ loans
				}
				rs.close();
								
				pstSSSLoans.setString(1, (String)vRetResult.elementAt(i));
				rs = pstSSSLoans.executeQuery();
				if(rs.next()) {
					dTotalDed += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), i+iStart+22);//sss loans
				}
				rs.close();

				pstHDMFLoans.setString(1, (String)vRetResult.elementAt(i));
				rs = pstHDMFLoans.executeQuery();
				if(rs.next()) {
					dTotalDed += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), i+iStart+23);//hdmf loans
				}
				rs.close();

				pstPERAALoans.setString(1, (String)vRetResult.elementAt(i));
				rs = pstPERAALoans.executeQuery();
				if(rs.next()) {
					dTotalDed += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), i+iStart+24);//peraa loans
				}
				rs.close();


				//deductions (pharmacy, hospital, telephone, coop, tuition)
				pstPharma.setString(1, (String)vRetResult.elementAt(i));
				rs = pstPharma.executeQuery();
				if(rs.next()) {
					dTotalDed += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), i+iStart+13);//pharmacy
				}
				rs.close();

				// The hospital column adds the hospital bill deduction to the hosp loan. dTemp is
				// reset so the sum starts at zero.
				dTemp = 0d;
				pstHospital.setString(1, (String)vRetResult.elementAt(i));
				rs = pstHospital.executeQuery();
				if(rs.next()) {
					dTotalDed += rs.getDouble(1);
					dTemp = rs.getDouble(1);
				}
				rs.close();
				pstHospLoan.setString(1, (String)vRetResult.elementAt(i));
				rs = pstHospLoan.executeQuery();
				if(rs.next()) {
					dTotalDed += rs.getDouble(1);
					dTemp += rs.getDouble(1);
				}
				rs.close();
				vRetResult.setElementAt(CommonUtil.formatFloat(dTemp,2), i+iStart+14);//hospital
				
				pstTelephone.setString(1, (String)vRetResult.elementAt(i));
				rs = pstTelephone.executeQuery();
				if(rs.next()) {
					dTotalDed += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), i+iStart+25);//telephone
				}
				rs.close();
				
				pstCoop.setString(1, (String)vRetResult.elementAt(i));
				rs = pstCoop.executeQuery();
				if(rs.next()) {
					dTotalDed +=  rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), i+iStart+15);//coop
				}
				rs.close();
				// The tuition column adds the tuition fee deduction to the tuition loan in the
				// same way.
				dTemp = 0d;
				pstTuition.setString(1, (String)vRetResult.elementAt(i));
				rs = pstTuition.executeQuery();
				if(rs.next()) {
					dTotalDed += rs.getDouble(1);
					dTemp = rs.getDouble(1);
				}
				rs.close();
				pstTFLoan.setString(1, (String)vRetResult.elementAt(i));
				rs = pstTFLoan.executeQuery();
				if(rs.next()) {
					dTotalDed += rs.getDouble(1);
					dTemp += rs.getDouble(1);
				}
				rs.close();
				vRetResult.setElementAt(CommonUtil.formatFloat(dTemp,2), i+iStart+16);//tuition

				pstOtherCons.setString(1, (String)vRetResult.elementAt(i));
				rs = pstOtherCons.executeQuery();
				// Other contributions count toward total deductions but get no column of their
				// own.
				if(rs.next())
					dTotalDed += rs.getDouble(1);
				rs.close();

				pstOtherDed.setString(1, (String)vRetResult.elementAt(i));
				rs = pstOtherDed.executeQuery();
				if(rs.next()) 
					dOtherDed += rs.getDouble(1);
				rs.close();
				pstOtherLoans.setString(1, (String)vRetResult.elementAt(i));
				rs = pstOtherLoans.executeQuery();
				if(rs.next()) 
					dOtherDed += rs.getDouble(1);
				rs.close();
				// Other deductions and other loans are totalled first and added once, so the shown
				// column equals what went into the total.
				dTotalDed +=  dOtherDed;
				
				vRetResult.setElementAt(CommonUtil.formatFloat(dOtherDed,2), i+iStart+17);//other deductions

				//Deduct contributions and tax
				strTemp = WI.getStrValue((String)vRetResult.elementAt(i+11), "0");//sss
				dTemp = Double.parseDouble(strTemp);
				dTotalDed += dTemp;
				strTemp = WI.getStrValue((String)vRetResult.elementAt(i+12), "0");//philhealth
				dTemp = Double.parseDouble(strTemp);
				dTotalDed += dTemp;
				strTemp = WI.getStrValue((String)vRetResult.elementAt(i+13), "0");//pag-ibig
				dTemp = Double.parseDouble(strTemp);
				dTotalDed += dTemp;
				strTemp = WI.getStrValue((String)vRetResult.elementAt(i+14), "0");//peraa
				dTemp = Double.parseDouble(strTemp);
				dTotalDed += dTemp;
				strTemp = WI.getStrValue((String)vRetResult.elementAt(i+15), "0");//tax
				dTemp = Double.parseDouble(strTemp);
				dTotalDed += dTemp;

				vRetResult.setElementAt(CommonUtil.formatFloat(dTotalDed,2), i+iStart+18);//total deductions

				//Gross Earnings
				strTemp = WI.getStrValue((String)vRetResult.elementAt(i+7), "0");//adjustment amount
				dTemp = Double.parseDouble(strTemp);
				dGrossEarning += dTemp;
				strTemp = WI.getStrValue((String)vRetResult.elementAt(i+8), "0");//night differential amount
				dTemp = Double.parseDouble(strTemp);
				dGrossEarning += dTemp;

				strTemp = WI.getStrValue((String)vRetResult.elementAt(i+9), "0");//honorarium
				dTemp = Double.parseDouble(strTemp);
				dGrossEarning += dTemp;

				// Keep this after the honorarium step. The combined value written into slot i+9
				// relies on dTemp still holding the honorarium.
				pstOtherAllow.setString(1, (String)vRetResult.elementAt(i));//Other Allowance
				rs = pstOtherAllow.executeQuery();
				if(rs.next()){
					dGrossEarning += rs.getDouble(1);
					// Slot i+9 starts as the honorarium. It is overwritten here with honorarium
					// plus the other allowances, and this works only because dTemp still holds the
					// honorarium read just above.
					vRetResult.setElementAt(Double.toString(rs.getDouble(1)+dTemp), i+9);//honorarium plus other allowances
				}
				rs.close();

				//Less late / undertime.
				strTemp = WI.getStrValue((String)vRetResult.elementAt(i+10), "0");//late / undertime amount
				dTemp = Double.parseDouble(strTemp);
				// Late or undertime and faculty absence reduce gross earnings, not deductions.
				dGrossEarning -= dTemp;

				//Less faculty absence
				strTemp = WI.getStrValue((String)vRetResult.elementAt(i+18), "0");//faculty absence
				dTemp = Double.parseDouble(strTemp);
				dGrossEarning -= dTemp;

				// Gross is stored before deductions are taken off. Net is gross less total
				// deductions, e.g. 6000 - 1250 = 4750.
				vRetResult.setElementAt(CommonUtil.formatFloat(dGrossEarning,2), i+iStart+19);//gross earning
				dGrossEarning -= dTotalDed;//gross less deduction = net pay.
				vRetResult.setElementAt(CommonUtil.formatFloat(dGrossEarning,2), i+iStart+20);//net pay
			}
			return vRetResult;
		} catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in select ", strErrorToLog,"ReportPayrollExtn", "generatePayrollRegister(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}

	}



/**
 * Payroll report queries built from request parameters; on failure a method returns null and
 * leaves the message in strErrMsg.
 */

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


/**
 * Builds payslip figures grouped by the headings in pr_group_map, using temporary tables that are
 * created and dropped within each call.
 */

	/**
	 * Returns three vectors in this order: deductions, earnings, then the is_deduction = 2 items.
	 * Each vector starts with its total as Double.toString text, followed by pairs of heading name
	 * and formatted amount. For example, deductions of 200 and 150 give "350.0" at index 0, then
	 * the two pairs in order_no order. Any failure returns null after dropping the temporary
	 * tables made so far.
	 */
	public Vector getPayslipItems(DBOperation dbOP, String strSalIndex)  {

	Vector vRetResult = new Vector();
	String strSQLQuery = null;
	ResultSet rs = null;
	Vector vEarnings = new Vector();
	Vector vDeductions = new Vector();
	Vector vEarnDed = new Vector();
	double dTotal = 0;
	CreateTable CT = new CreateTable();
	String strDedTable = null;
	String strEarningsTable = null;
	String strEarnDedTable = null;
	String strEarnGroup = null;
	String strDeductGroup = null;
	String strEarnDedGroup = null;

		// the salary index is put into the SQL text, so only a plain number is accepted
		if(strSalIndex != null && !strSalIndex.trim().matches("-?\\d+")){
			// Nothing has been created yet, so no tables need dropping.
			this.strErrMsg = "Invalid salary index.";
			return null;
		}

		try{
			// The three mapping copies must exist before any amount insert, because every amount
			// query left joins one of them. They split pr_group_map by is_deduction: 0 for
			// earnings, 1 for deductions, 2 for the earn/ded items.
			strEarnGroup = CT.createUniqueTable(dbOP, "(mapping_index int, "+
				"earning_index int,  adjustment_index int,  allowance_index int,  "+
				"overtime_index int,  incentive_index int,  group_name nvarchar(64), order_no tinyint,  "+
				"show_blank tinyint, is_deduction tinyint)");
			if(strEarnGroup == null){
				this.strErrMsg = "Error in Creating Temporary Table";
				return null;
			}
			strSQLQuery = new StringBuffer().append("insert into ").append(strEarnGroup).
				append(" select mapping_index, earning_index, adjustment_index, allowance_index, ").
				append(" overtime_index, incentive_index, group_name, order_no, show_blank, ").
				append(" is_deduction from pr_group_map where is_for_sheet = 0").
				append(" and is_deduction = 0").toString();

			// A negative result counts as failure. Throwing sends it to the shared catch, which
			// logs the query and drops every table.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false)<0)
				throw new SQLException();

			strDeductGroup = CT.createUniqueTable(dbOP, "(mapping_index int, "+
				"misc_ded_index int,  loan_index int, cont_index int,  group_name nvarchar(64), "+
				"order_no tinyint,  show_blank tinyint, is_deduction tinyint,  for_interest tinyint)");
			if(strDeductGroup == null){
				this.strErrMsg = "Error in Creating Temporary Table";
				// Only tables already created are dropped here; each later creation check follows
				// the same pattern.
				CT.dropUniqueTable(dbOP, strEarnGroup);
				return null;
			}
			// The mapping's is_interest is stored as for_interest so loan rows can be matched on
			// it below.
			strSQLQuery = new StringBuffer().append("insert into ").append(strDeductGroup).
				append(" select mapping_index, misc_ded_index, loan_index, cont_index, ").
				append(" group_name, order_no, show_blank, is_deduction, is_interest ").
				append(" from pr_group_map where is_for_sheet = 0").
				append(" and is_deduction = 1").toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false)<0)
				throw new SQLException();

			strEarnDedGroup = CT.createUniqueTable(dbOP, "(mapping_index int, "+
				"earn_ded_index int,  group_name nvarchar(64), "+
				"order_no tinyint,  show_blank tinyint, is_deduction tinyint)");
			if(strEarnDedGroup == null){
				this.strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP, strEarnGroup);
				CT.dropUniqueTable(dbOP, strDeductGroup);
				return null;
			}
			strSQLQuery = new StringBuffer().append("insert into ").append(strEarnDedGroup).
				append(" select mapping_index, earn_ded_index, group_name, order_no, show_blank, ").
				append(" is_deduction from pr_group_map where is_for_sheet = 0").
				append(" and is_deduction = 2").toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false)<0)
				throw new SQLException();

			strDedTable = CT.createUniqueTable(dbOP, "(GroupName nvarchar(64), "+
				"GroupValue float,  order_no tinyint, show_blank tinyint)");
			if(strDedTable == null){
				CT.dropUniqueTable(dbOP, strEarnGroup);
				CT.dropUniqueTable(dbOP, strDeductGroup);
				CT.dropUniqueTable(dbOP, strEarnDedGroup);
				this.strErrMsg = "Error in Creating Temporary Table";
				return null;
			}
			// The left join keeps amounts that have no mapping. They land under a null group name
			// instead of being lost.
			strSQLQuery = new StringBuffer().append("insert into ").append(strDedTable).
				append(" select group_name, sum(ded_amount), order_no, show_blank from ").
				append(" pr_edtr_salary_othded ").
				append(" join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index = ").
				append("pr_post_deduct.post_deduct_index) ").
				append(" left join ").append(strDeductGroup).
				append("  on (pr_post_deduct.pre_deduct_index = ").
				append(strDeductGroup).append(".misc_ded_index) ").
				append(" where pr_edtr_salary_othded.IS_VALID = 1 and salary_index = ").append(strSalIndex).
				append(" group by group_name, order_no, show_blank ").toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false)<0)
				throw new SQLException();

			// The for_interest is null test keeps loan rows that matched no mapping row. Otherwise
			// a loan row only counts toward a heading whose for_interest equals its is_interest
			// value.
			strSQLQuery = new StringBuffer().append("insert into ").append(strDedTable).
				append(" select group_name, sum(ded_amount), order_no, show_blank ").
				append(" from pr_edtr_salary_othded ").
				append(" join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = ").
				append("retirement_loan.ret_loan_index) ").
				append(" left join ").append(strDeductGroup).
				append(" on (retirement_loan.code_index = ").
				append(strDeductGroup).append(".loan_index) ").
				append(" where pr_edtr_salary_othded.IS_VALID = 1 and salary_index = ").
				append(strSalIndex).
				append(" and (is_interest = for_interest or for_interest is null)").
				append(" group by group_name, order_no, show_blank ").toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false)<0)
				throw new SQLException();


			strSQLQuery = new StringBuffer().append("insert into ").append(strDedTable).
				append(" select group_name, sum(ded_amount), order_no, show_blank from pr_edtr_salary_othcon ").
				append(" join hr_benefit_incentive on (hr_benefit_incentive.benefit_index = ").
				append("pr_edtr_salary_othcon.benefit_index) ").
				append(" left join ").append(strDeductGroup).append(" on (hr_benefit_incentive.benefit_index = ").
				append(strDeductGroup).append(".cont_index) ").
				append(" where pr_edtr_salary_othcon.is_valid = 1 and salary_index = ").append(strSalIndex).
				append(" group by group_name, order_no, show_blank ").toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false)<0)
				throw new SQLException();

			// This must run after all amount inserts, so that not exists sees them. It adds a zero
			// row for every show_blank heading that got no amount, so the heading still prints.
			strSQLQuery = new StringBuffer().append("insert into ").append(strDedTable).
				append(" select group_name, 0, order_no, show_blank from pr_group_map ").
				append(" where show_blank = 1 and is_deduction = 1 and is_for_sheet = 0 ").
				append(" and not exists(select * from ").append(strDedTable).
				append(" where group_name = GroupName) ").toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false)<0)
				throw new SQLException();

			// Grouping again merges a heading filled from several sources into one row. Headings
			// whose total is zero or below are dropped unless show_blank = 1.
			strSQLQuery = new StringBuffer().append("select GroupName, sum(GroupValue) from ").
				append(strDedTable).
				append(" group by GroupName, order_no, show_blank ").
				append(" having (sum(GroupValue) > 0 or show_blank = 1) ").
				append(" order by order_no").toString();

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				dTotal += rs.getDouble(2);
				vDeductions.addElement(rs.getString(1));
				vDeductions.addElement(CommonUtil.formatFloat(rs.getDouble(2), 2));
			}
			rs.close();
			// The total goes first and unformatted, after the loop has summed every kept row.
			vDeductions.insertElementAt(Double.toString(dTotal), 0);

			strEarningsTable = CT.createUniqueTable(dbOP, "(GroupName nvarchar(64), "+
				"GroupValue float,  order_no tinyint, show_blank tinyint)");
			if(strEarningsTable == null){
				this.strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP, strDedTable);
				CT.dropUniqueTable(dbOP, strEarnGroup);
				CT.dropUniqueTable(dbOP, strDeductGroup);
				CT.dropUniqueTable(dbOP, strEarnDedGroup);
				return null;
			}

			strSQLQuery = new StringBuffer().append("insert into ").append(strEarningsTable).
				append(" select group_name, sum(i_amount), order_no, show_blank from").
				append(" pr_edtr_salary_incentive ").
				append(" join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = ").
				append("pr_post_earnings.post_earning_index) ").
				append(" left join ").append(strEarnGroup).append(" on (pr_post_earnings.earn_ded_index = ").
				append(strEarnGroup).append(".earning_index) ").
				append(" where pr_edtr_salary_incentive.is_valid = 1 and salary_index = ").append(strSalIndex).
				append(" group by group_name, order_no, show_blank ").toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false)<0)
				throw new SQLException();

			strSQLQuery = new StringBuffer().append("insert into ").append(strEarningsTable).
				append(" select group_name, sum(allow_amount), order_no, show_blank from").
				append(" pr_edtr_salary_allow ").
				append(" join pr_emp_allowance on (pr_emp_allowance.allow_set_index = ").
				append("pr_edtr_salary_allow.cola_set_index) ").
				append(" left join ").append(strEarnGroup).append(" on (pr_emp_allowance.cola_ecola_index = ").
				append(strEarnGroup).append(".allowance_index) ").
				append(" where pr_edtr_salary_allow.is_valid = 1 and salary_index = ").append(strSalIndex).
				append(" group by group_name, order_no, show_blank ").toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false)<0)
				throw new SQLException();

			strSQLQuery = new StringBuffer().append("insert into ").append(strEarningsTable).
				append(" select group_name, sum(allow_amount), order_no, show_blank from").
				append(" pr_edtr_salary_allow ").
				append(" join pr_manual_allow on (pr_edtr_salary_allow.manual_index = ").
				append("pr_manual_allow.man_allow_index) ").
				append(" left join ").append(strEarnGroup).append(" on (pr_manual_allow.cola_ecola_index = ").
				append(strEarnGroup).append(".allowance_index) ").
				append(" where pr_edtr_salary_allow.is_valid = 1 and salary_index = ").append(strSalIndex).
				append(" group by group_name, order_no, show_blank ").toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false)<0)
				throw new SQLException();

			// Subject allowances have no mapping and always use this fixed heading, with order 0
			// and no blank row. Without a group by, this insert adds one row even when nothing
			// matches. That row's sum is null, and the having clause below drops it.
			strSQLQuery = new StringBuffer().append("insert into ").append(strEarningsTable).
				append(" select 'Subject allowances', sum(allow_amount), 0, 0 ").
				append(" from pr_edtr_salary_allow ").
				append(" join pr_subject_allowance on").
				append(" (pr_edtr_salary_allow.sub_allow_index = ").
				append("pr_subject_allowance.sub_allowance_index) ").
				append(" where pr_edtr_salary_allow.is_valid = 1 and salary_index = ").append(strSalIndex).
				toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false)<0)
				throw new SQLException();

			strSQLQuery = new StringBuffer().append("insert into ").append(strEarningsTable).
				append(" select group_name, sum(i_amount), order_no, show_blank from").
				append(" pr_edtr_salary_incentive ").
				append(" join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index = ").
				append("hr_benefit_incentive.benefit_index) ").
				append(" left join ").append(strEarnGroup).
				append(" on (hr_benefit_incentive.benefit_index = ").
				append(strEarnGroup).append(".incentive_index) ").
				append(" where pr_edtr_salary_incentive.is_valid = 1 and salary_index = ").append(strSalIndex).
				append(" group by group_name, order_no, show_blank ").toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false)<0)
				throw new SQLException();


			strSQLQuery = new StringBuffer().append("insert into ").append(strEarningsTable).
				append(" select group_name, 0, order_no, show_blank from pr_group_map ").
				append(" where show_blank = 1 and is_deduction = 0 and is_for_sheet = 0 ").
				append(" and not exists(select * from ").append(strEarningsTable).
				append(" where group_name = GroupName) ").toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false)<0)
				throw new SQLException();

			// Reset so the earnings total does not include the deductions.
			dTotal = 0;
			strSQLQuery = new StringBuffer().append("select GroupName, sum(GroupValue) from ").
				append(strEarningsTable).
				append(" group by GroupName, order_no, show_blank ").
				append(" having (sum(GroupValue) > 0 or show_blank = 1) ").
				append(" order by order_no").toString();

			rs = dbOP.executeQuery(strSQLQuery);

			while(rs.next()){
				dTotal += rs.getDouble(2);
				vEarnings.addElement(rs.getString(1));
				vEarnings.addElement(CommonUtil.formatFloat(rs.getDouble(2), 2));
			}

			rs.close();
			vEarnings.insertElementAt(Double.toString(dTotal), 0);


			strEarnDedTable = CT.createUniqueTable(dbOP, "(GroupName nvarchar(64), "+
				"GroupValue float,  order_no tinyint, show_blank tinyint)");
			if(strEarnDedTable == null){
				this.strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP, strDedTable);
				CT.dropUniqueTable(dbOP, strEarningsTable);
				CT.dropUniqueTable(dbOP, strEarnGroup);
				CT.dropUniqueTable(dbOP, strDeductGroup);
				CT.dropUniqueTable(dbOP, strEarnDedGroup);
				return null;
			}
			strSQLQuery = new StringBuffer().append("insert into ").append(strEarnDedTable).
				append(" select group_name, sum(ded_amount), order_no, show_blank from").
				append(" pr_edtr_salary_othded ").
				append(" join pr_post_earn_ded on (pr_post_earn_ded.post_earn_ded_index = ").
				append("pr_edtr_salary_othded.post_earn_ded_index) ").
				append(" left join ").append(strEarnDedGroup).
				append(" on (pr_post_earn_ded.pre_deduct_index = ").
				append(strEarnDedGroup).append(".earn_ded_index) ").
				append(" where pr_edtr_salary_othded.IS_VALID = 1 and salary_index = ").append(strSalIndex).
				append(" group by group_name, order_no, show_blank ").toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false)<0)
				throw new SQLException();

			strSQLQuery = new StringBuffer().append("insert into ").append(strEarnDedTable).
				append(" select group_name, 0, order_no, show_blank from pr_group_map ").
				append(" where show_blank = 1 and is_deduction = 2 and is_for_sheet = 0 ").
				append(" and not exists(select * from ").append(strEarnDedTable).
				append(" where group_name = GroupName) ").toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false)<0)
				throw new SQLException();

			dTotal = 0;//the earn/ded total must not include the earnings total.
			strSQLQuery = new StringBuffer().append("select GroupName, sum(GroupValue) from ").
				append(strEarnDedTable).
				append(" group by GroupName, order_no, show_blank ").
				append(" having (sum(GroupValue) > 0 or show_blank = 1) ").
				append(" order by order_no").toString();

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				dTotal += rs.getDouble(2);
				vEarnDed.addElement(rs.getString(1));
				vEarnDed.addElement(CommonUtil.formatFloat(rs.getDouble(2), 2));
			}
			rs.close();
			vEarnDed.insertElementAt(Double.toString(dTotal), 0);

			vRetResult.addElement(vDeductions);
			vRetResult.addElement(vEarnings);
			vRetResult.addElement(vEarnDed);
		}
		catch(SQLException sqlE){
			// This is also reached from the SQLException thrown after a negative update count.
			// strSQLQuery then holds the statement that failed.
			this.strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").
				append(strSQLQuery).toString();
			ErrorLog.logError("Error in select ", strErrorToLog, "ReportPayrollExtn", "getPayslipItems(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strDeductGroup);
			CT.dropUniqueTable(dbOP, strEarnGroup);
			CT.dropUniqueTable(dbOP, strEarnDedGroup);
			CT.dropUniqueTable(dbOP, strDedTable);
			CT.dropUniqueTable(dbOP, strEarningsTable);
			CT.dropUniqueTable(dbOP, strEarnDedTable);
			return null;
		}
		// All six tables are dropped on success as well as on failure.
		CT.dropUniqueTable(dbOP, strDeductGroup);
		CT.dropUniqueTable(dbOP, strEarnGroup);
		CT.dropUniqueTable(dbOP, strEarnDedGroup);
		CT.dropUniqueTable(dbOP, strDedTable);
		CT.dropUniqueTable(dbOP, strEarningsTable);
		CT.dropUniqueTable(dbOP, strEarnDedTable);
		return vRetResult;

	}


/*
 * Payroll reports: a salary breakdown by college and department, and lists of
 * earnings by employee for a salary period.
 */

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


	@SuppressWarnings("unchecked")
	public Vector getMiscPostingWithBalance(DBOperation dbOP, int iAction) {
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null)  {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}

		Vector vRetResult = new Vector();

		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;

		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strCon = null;

		String strDeductIndex = WI.fillTextValue("deduct_index");
		if(strDeductIndex.length() == 0) {
			strErrMsg = "Please select a deduction name";
			return null;
		}

		if(iAction == 4) {
			if(strJumpTo.compareTo("0") == 0)
				strJumpTo = "1";
			
			if(!isNumericIndex(strDeductIndex)) {
				strErrMsg = "Invalid deduction name";
				return null;
			}
			if(WI.fillTextValue("group_index").length() > 0 && !isNumericIndex(WI.fillTextValue("group_index"))) {
				strErrMsg = "Invalid group";
				return null;
			}
			if(WI.fillTextValue("team_index").length() > 0 && !isNumericIndex(WI.fillTextValue("team_index"))) {
				strErrMsg = "Invalid team";
				return null;
			}
			
			if(WI.fillTextValue("print_page").length() > 0)
				this.defSearchSize = 0;
			
			String strEmpCatg = WI.fillTextValue("employee_category");
			if(strEmpCatg.length() == 0) strEmpCatg = "";
			else {
				if(strEmpCatg.equals("0"))
					strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
				else if(strEmpCatg.equals("1"))
					strEmpCatg = " and teaching_staff = 1 ";
				else
					strEmpCatg = "";
				
			}
			
			String[] astrFieldName = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX"};
			String[] astrFieldValue={WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"),WI.fillTextValue("d_index")};
			String[] astrCon={"=","=","="};
			boolean[] abolIsString={false,false,false};
			strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);		
			
			
			try {
				ResultSet rs = null;
				String strIndexes = null;
				strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					if(strIndexes == null)
						strIndexes = rs.getString(1);
					else 
						strIndexes = strIndexes+", "+rs.getString(1);					
				}
				rs.close();
				
				int[] aiDateIndex = {8, 9};
				strSQLQuery = 
					"select id_number, fname, mname, lname, amount, payable_bal, post_deduct_index, "+
					" period_from, period_to, adj_reason, adj_amount, null, null, null, null "+ 
					" from pr_post_deduct "+
					" join user_table on (pr_post_deduct.user_index = user_table.user_index) "+
					" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
					" where pr_post_deduct.is_valid = 1 "+
					" and pr_post_deduct.pre_deduct_index = "+strDeductIndex+strCon+strEmpCatg;
				if(WI.fillTextValue("view_adjusted").length() > 0)
					strSQLQuery += " and adj_reason is not null ";
				else 
					strSQLQuery += " and payable_bal > 0 and (is_deducted = 0 or is_deducted = 1)";
				
				if(WI.fillTextValue("inc_resigned").length() == 0)
					strSQLQuery +=" and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"')";
					
				if(WI.fillTextValue("group_index").length() == 0) {
					strSQLQuery +=
						" and (not exists(select user_index from pr_emp_group "+
					     " where pr_emp_group.user_index = user_table.user_index) ";
					
					if(strIndexes != null) {
						strSQLQuery += 
							" or exists(select user_index from pr_emp_group "+
							" where pr_emp_group.user_index = user_table.user_index "+
							" and group_index in ("+strIndexes+"))";
					}
					strSQLQuery += ")";
				}
				else {
					strSQLQuery += 
					     " and exists(select user_index from pr_emp_group "+
					     " where pr_emp_group.user_index = user_table.user_index "+
					     " and group_index = "+WI.fillTextValue("group_index")+" )";
				}
				
				if(WI.fillTextValue("team_index").length() > 0)
					strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
					" and member_index = user_table.user_index "+
					" and team_index = "+WI.fillTextValue("team_index")+" )";
				
				strSQLQuery += " order by lname, fname, period_from";
				vRetResult = executeQuery(strSQLQuery, 15, dbOP, strJumpTo, this.defSearchSize,aiDateIndex);
				if(vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No unpaid postings found for the selected charge";
					return null;
				}
				return vRetResult;
			}
			catch(java.sql.SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;

				ErrorLog.logError("Error in select", strErrorToLog, "ReportPayrollExtn",
				"getMiscPostingWithBalance(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}

		if(iAction == 1 || iAction == 0) {
			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
			PreparedStatement pstUpdate = null;
			String strReason    = WI.fillTextValue("reason");
			String strPostIndex = null;
			if(strReason.length() == 0) {
				strErrMsg = "Please enter reason for updating the payable balance(s)";
				return null;
			}
			strReason = WI.getInsertValueForDB(strReason, true, null);
			
			try {
				strSQLQuery = " update PR_POST_DEDUCT set payable_bal = 0 , is_finished = 1 , is_deducted = 1 , "+
					"adj_amount = payable_bal , adj_reason = "+strReason+", last_mod_by = "+strAuthID+
					", last_mod_date = '"+WI.getTodaysDate()+"' where post_deduct_index = ?";

				pstUpdate = dbOP.getPreparedStatement(strSQLQuery);

				for(int i = 1; i < iMaxItems; i++) {
					strPostIndex = WI.getStrValue(WI.fillTextValue("post_index_"+i), "0");
					if(WI.fillTextValue("save_"+i).length() == 0) continue;

					pstUpdate.setString(1, strPostIndex);
					pstUpdate.executeUpdate();
				}

				if(strErrMsg != null) return null;
				return vRetResult;
			}
			catch (SQLException sqlExp) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalary",
					"operateOnManualAbsentAmt(..)");

				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;
			}
		}

		return vRetResult;
	}

	//get unpaid post deduction items; index 0 holds the total balance.
	public Vector getUnpaidPostCharges(DBOperation dbOP) {
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		String strSQLQuery = null;
		double dTotal = 0f;

		WebInterface WI = new WebInterface(super.req);
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(strEmpIndex == null) return null;

		strSQLQuery =
			"select post_deduct_index, pre_deduct_name, payable_bal from pr_post_deduct "+
			" join preload_deduction on (pr_post_deduct.pre_deduct_index = preload_deduction.pre_deduct_index) "+
			" where payable_bal > 0 and is_finished = 0 and user_index = "+strEmpIndex+" and is_valid = 1 "+
			" and exists(select * from user_table where is_valid = 1 "+
			" and user_table.user_index = pr_post_deduct.user_index ";
		strSQLQuery += ") ";

		try {
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(3), 2));
				dTotal += rs.getDouble(3);
			}
			rs.close();

			vRetResult.insertElementAt(new Double(dTotal), 0);
			return vRetResult;
		}
		catch (SQLException sqlExp) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "ReportPayrollExtn",
			"getUnpaidPostCharges(..)");

			System.out.println(strSQLQuery);
			sqlExp.printStackTrace();
			return null;
		}
	}

	//Payslip listing and salary release status update.
	public Vector operateOnPeriodPayslip(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null)  {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}

		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI    = new WebInterface(req);
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		
		if(req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") == 0)
			this.defSearchSize = 0;
		
		if(WI.fillTextValue("view_all").length() > 0)
			this.defSearchSize = 0;
			

		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
				
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		
		if(strSalPeriodIndex.length() == 0) return null;
		
		String strEmpCatg = WI.fillTextValue("employee_category");
		if(strEmpCatg.length() == 0) strEmpCatg = "";
		else { 
			if(strEmpCatg.equals("1")) 
				strEmpCatg = " and teaching_staff = 1 ";
			else 
				strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		}
	
		String strCon = null;
		String[] astrFieldName = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX"};
		String[] astrFieldValue={WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"),WI.fillTextValue("d_index")};
		String[] astrCon={"=","=","="};
		boolean[] abolIsString={false,false,false};
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		
		String strSortCon = null;
		String[] astrSortByFieldName = {
			WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")
		};
				
		String[] astrAscDesc = {
			WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")
		};		
		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		if(strSortCon.length() == 0)
			strSortCon = " order by lname ";		
			
		if(WI.fillTextValue("emp_id").length() > 0) {
			if(strEmpIndex == null || strEmpIndex.length() == 0) {
				strErrMsg = "Invalid employee ID";
				return null;
			}
			strCon = " and user_table.user_index = "+strEmpIndex;
		}

		if(iAction == 4 || iAction == 5) {//view salary details.
			if(!isNumericIndex(strSalPeriodIndex)) {
				strErrMsg = "Invalid salary period";
				return null;
			}
			try{
			strSQLQuery =
				"select salary_index, pr_edtr_salary.user_index, id_number, fname, mname, "+
				"lname, c_name, d_name, is_sal_released, salary, null, null, null, null, null "+ 
				" from pr_edtr_salary "+
				" join user_table on (pr_edtr_salary.user_index = user_table.user_index) "+
				" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
				" left join college on (info_faculty_basic.c_index = college.c_index) "+
				" left join department on (info_faculty_basic.d_index = department.d_index) "+
				" where exists(select * from pr_edtr_manual where is_valid = 1 "+
				"   and pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index "+
				"   and sal_period_index = "+strSalPeriodIndex+")";

				if(iAction == 4) {
					if(WI.fillTextValue("show_released").length() == 0)
						strSQLQuery += " and is_sal_released = 0 ";
				}
				else {
					if(WI.fillTextValue("salary_stat").length() > 0) {
						if(!isNumericIndex(WI.fillTextValue("salary_stat"))) {
							strErrMsg = "Invalid salary status";
							return null;
						}
						strSQLQuery += " and is_sal_released = "+WI.fillTextValue("salary_stat");
					}
				}

				strSQLQuery += strEmpCatg+strCon+strSortCon;
				
				vRetResult = executeQuery(strSQLQuery, 15, dbOP, strJumpTo, this.defSearchSize);
				if(vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No result found";
					return null;
				}
				return vRetResult;
			}
			catch(java.sql.SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;

				ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayrollExtn",
				"operateOnPeriodPayslip(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}

		if(iAction == 1 || iAction == 0 || iAction == 6) {
			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
			PreparedStatement pstUpdate = null;
			String strSalIndex = null;
			String strSalary = null;
			String strEmpID = null;
			HRNotification hrSend = new HRNotification();
			String strSalPeriod = "Pay Slip for period : "+WI.fillTextValue("sal_period_val");
			try {
				strSQLQuery =
					" update pr_edtr_salary set is_sal_released = ? , last_modified_date = '"+
					WI.getTodaysDate()+"', last_modified_by = "+strAuthID+
					" where is_del = 0 and salary_index = ? ";
				pstUpdate = dbOP.getPreparedStatement(strSQLQuery);
				if(iAction == 1)
					pstUpdate.setInt(1, 1);
				else if(iAction == 0)
					pstUpdate.setInt(1, 0);
				else
					pstUpdate.setString(1, WI.getStrValue(WI.fillTextValue("salary_stat_new"), "0"));
				
				utility.ReadPropertyFile readPropFile = new ReadPropertyFile();
				boolean bolSendToEmail = readPropFile.getImageFileExtn("MAIL_PAYSLIP","0").equals("1");
				
				for(int i =1; i < iMaxItems; i++) {
					strSalIndex = WI.fillTextValue("sal_index_"+i);
					strEmpIndex = WI.fillTextValue("u_index_"+i);
					strSalary   = WI.fillTextValue("sal_amt_"+i);
					strEmpID    = WI.fillTextValue("id_number_"+i);
					if(WI.fillTextValue("save_"+i).length() == 0) continue;

					if(iAction ==  1 && bolSendToEmail){
						strSalary	= WI.getStrValue(strSalary," Total Salary for the period: ","","");
						if(!hrSend.notifyThruEmail(dbOP, strEmpIndex, strSalPeriod, strSalary)){							
	                        Thread.sleep(1000);
							if(!hrSend.notifyThruEmail(dbOP, strEmpIndex, strSalPeriod, strSalary)){
								Thread.sleep(1000);
								if(!hrSend.notifyThruEmail(dbOP, strEmpIndex, strSalPeriod, strSalary)){
									if(strErrMsg == null)
										strErrMsg = "Email could not be sent to ID : "+strEmpID;
									else
										strErrMsg += "<br>Email could not be sent to ID : "+strEmpID;
									
									if(WI.fillTextValue("force_release").length() == 0)
										continue;
								}
							}
						}
					}
					pstUpdate.setString(2,strSalIndex);
					pstUpdate.executeUpdate();
				}

				if(strErrMsg != null ) return null;

				return vRetResult;
			}
			catch(SQLException sqlExp) {
				strErrMsg = "Error in SQLQuery. Please try again.";
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;
			}catch(Exception e){
				// any other failure stops the update and is reported as an error
				if(e instanceof InterruptedException)
					Thread.currentThread().interrupt();
				strErrMsg = "Error in operation. Please try again.";
				e.printStackTrace();
				return null;
			}
		}
		return vRetResult;
	}

	private static boolean isNumericIndex(String strVal) {
		if(strVal == null)
			return false;
		try {
			Long.parseLong(strVal.trim());
			return true;
		}
		catch(NumberFormatException nfe) {
			return false;
		}
	}
	




    public Vector operateOnUnprocessedLeave(DBOperation dbOP, HttpServletRequest req,
                         int nAction) {
		String strSQLQuery = null;
		String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		//this is for common use. 
		Vector vRetResult = new Vector();

 		WebInterface WI = new WebInterface(req);
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");

		//if it is printing page size is set as 0.. 
		if(req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") ==0)
			defSearchSize = 0;
		if( WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;//0 is set so that all the values are returned. 
		
		if(strJumpTo.compareTo("0") == 0) strJumpTo = "1";
		
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		
		if(strSalPeriodIndex.length() == 0) 
			return null;//"sal period index is necessary.";
		//only numeric indexes are put into the SQL text
		if(!strSalPeriodIndex.matches("\\d+"))
			return null;
		
		String strPeriodIndex = null;
		strSQLQuery = " select period_index from pr_edtr_sal_period " +
						" where (is_valid = 1 or is_valid = 3) " + 
						" and sal_period_index = "+strSalPeriodIndex;
		strPeriodIndex = dbOP.getResultOfAQuery(strSQLQuery,0);
		if(strPeriodIndex == null)
			return null;//"Payroll period index is necessary. Please inform system administrator.";
		

 		String strEmpCatg = WI.fillTextValue("employee_category");
		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else
		if(strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else //non teaching
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";

		
		String strCon = null;
		String[] astrFieldName = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX",
									"info_faculty_basic.emp_type_index"};
		String[] astrFieldValue= {WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index"),
									WI.fillTextValue("emp_position")};
		String[] astrCon = {"=","=","=","=", };
		boolean[] abolIsString = {false, false, false, false};
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		  
		String strSortCon = null;
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"),WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")};
		strSortCon = super.constructSortByCondition(astrSortByFieldName,astrAscDesc);		
		if(strSortCon.length() == 0)
			strSortCon = " order by lname ";
		
		
		if(WI.fillTextValue("emp_id").length() > 0) {
			if(strEmpIndex == null || strEmpIndex.length() == 0) {
				strErrMsg = "Invalid employee ID";
				return null;
			}
			strCon = " and user_table.user_index = "+strEmpIndex;
		}
 		
		if(nAction == 4 || nAction == 5) {
			//get employee list here, if employee index is not provided.
				ResultSet rs = null;
				String strIndexes = null;
 				String strCutOffFr = null;
				String strCutOffTo = null;
				try { 
					strSQLQuery = " select SAL_PERIOD_FR, SAL_PERIOD_TO from pr_edtr_sal_period " +
								" where SAL_PERIOD_INDEX = "+strSalPeriodIndex; 
					rs = dbOP.executeQuery(strSQLQuery);
					if(rs.next()) {
						strCutOffFr = ConversionTable.convertTOSQLDateFormat(rs.getDate(1));
						strCutOffTo = ConversionTable.convertTOSQLDateFormat(rs.getDate(2));
					}
					rs.close();
					
					strCutOffFr = WI.getInsertValueForDB(strCutOffFr, true, null);
					strCutOffTo = WI.getInsertValueForDB(strCutOffTo, true, null);
					if(strCutOffFr == null || strCutOffTo == null) {
						strErrMsg = "Cut off range not found";
						return null;// cut off not found
					}
					
					strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
					rs = dbOP.executeQuery(strSQLQuery);
					while(rs.next()) {
						if(strIndexes == null)
							strIndexes = rs.getString(1);
						else 
							strIndexes += ", "+rs.getString(1);
					}rs.close();
					
					
					strSQLQuery = 
						"select user_table.user_index, id_number, fname, mname, lname, c_name, " +
						" d_name, null, null, null, null, null, null, null, null "+
						" from user_table "+
						" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) " +
						" left join college on (info_faculty_basic.c_index = college.c_index) " +
						" left join department on (info_faculty_basic.d_index = department.d_index) " +
						" where exists(select user_index from pr_emp_sal_schedule " +
						"		where period_index = "+strPeriodIndex+
						" 		and pr_emp_sal_schedule.user_index = user_table.user_index)" + 
						" and exists(select * from hr_leave_pay_status where (pay_status = 2 or pay_status = 3) " +
						"    and leave_date >= "+strCutOffFr+" and leave_date <= "+strCutOffTo+
						"    and hr_leave_pay_status.user_index = user_table.user_index " + 
						"    and edtr_used = 0)";
					
					if(WI.fillTextValue("group_index").length() == 0) {
						strSQLQuery += 
						" and (not exists(select user_index from pr_emp_group " +
						"		   where pr_emp_group.user_index = user_table.user_index) ";
					if(strIndexes != null) 
						strSQLQuery += 
						" or exists(select user_index from pr_emp_group "+
						"		where pr_emp_group.user_index = user_table.user_index "+
						" 		and group_index in ("+strIndexes+"))"; 
							
						strSQLQuery += ")";
					}else {
						if(!WI.fillTextValue("group_index").matches("\\d+")) {
							strErrMsg = "Invalid group.";
							return null;
						}
						strSQLQuery += " and exists(select user_index from pr_emp_group "+
						"		where pr_emp_group.user_index = user_table.user_index "+
						" 		and group_index = "+WI.fillTextValue("group_index")+" )";
					}
					if(WI.fillTextValue("team_index").length() > 0) {
						if(!WI.fillTextValue("team_index").matches("\\d+")) {
							strErrMsg = "Invalid team.";
							return null;
						}
						strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 " +
						"	and ac_tun_team_member.member_index = user_table.user_index "+
						"	and team_index = "+WI.fillTextValue("team_index")+" )";
					}
					
						strSQLQuery += strEmpCatg + strCon + strSortCon;
						vRetResult = executeQuery(strSQLQuery, 15, dbOP, strJumpTo, defSearchSize);
						if(vRetResult == null || vRetResult.size() ==  0) {
							strErrMsg = "No result found";
							return null;
						}
						//else get the total amount here.
						Vector vUserRates = new Vector();
						long lPrevUser = 0l;
						double dUserRate = 0.0d, dHours = 0.0d;
						String strStat = null;
						strSQLQuery = 
							" select user_index, daily_sal from pr_salary_main where is_del = 0 " +
							" and (validity_date_fr <= "+strCutOffTo+" and (validity_date_to is null or validity_date_to >= "+strCutOffTo+"))"+
						    " order by user_index, validity_date_fr desc";
							
						rs = dbOP.executeQuery(strSQLQuery);
						while(rs.next()) {
						   if(lPrevUser == rs.getLong(1))// keep only the latest rate
						   		continue; //of each user.
							 
						   vUserRates.addElement(new Long(rs.getLong(1)));
						   vUserRates.addElement(CommonUtil.formatFloat(rs.getDouble(2),2));
						   lPrevUser = rs.getLong(1);
						}rs.close();
						Vector vLeaveDates = new Vector();
						//user_index, leave_date, pay_status, leave_hours, leave_info_index
						strSQLQuery = 
							" select user_index, leave_date, pay_status, sum(leave_hours), leave_info_index "+
							" from hr_leave_pay_status where (pay_status = 2 or pay_status = 3) " +
						    " and leave_date >= "+strCutOffFr+" and leave_date <= "+strCutOffTo+" and edtr_used = 0 "+
							" group by  user_index, leave_date, pay_status, leave_info_index "+
						    " order by user_index, leave_info_index, leave_date";
							
						rs = dbOP.executeQuery(strSQLQuery);
						while(rs.next()) {
						   vLeaveDates.addElement(new Long(rs.getLong(1)));
						   vLeaveDates.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
						   vLeaveDates.addElement(rs.getString(3));
						   vLeaveDates.addElement(rs.getString(4));
						   vLeaveDates.addElement(rs.getString(5)) ;
						}rs.close();
						
						Vector vEmpLeaves = null;
						int iIndexOf = 0;
						Long lIndex = null;
 						for(int i = 0; i < vRetResult.size(); i += 15) {
							vEmpLeaves  = new Vector();
							lIndex = new Long((String)vRetResult.elementAt(i));
 							//get the rate, if empty ignore.
							dUserRate = 0.0d;
							iIndexOf = vUserRates.indexOf(lIndex);
							if(iIndexOf != -1){
							  vUserRates.remove(iIndexOf);//remove this.
							  dUserRate = Double.parseDouble((String)vUserRates.remove(iIndexOf));//now get the info here.
							}
							//search for the leave records here.
							iIndexOf = vLeaveDates.indexOf(lIndex);
							while(iIndexOf != -1) {
								//add record here,
								vEmpLeaves.addElement(vLeaveDates.remove(iIndexOf));//user_index, 
								vEmpLeaves.addElement(vLeaveDates.remove(iIndexOf));//date
								strStat = (String)vLeaveDates.remove(iIndexOf);//status
								vEmpLeaves.addElement(strStat);
								//hours.
								dHours = Double.parseDouble((String)vLeaveDates.remove(iIndexOf));
								vEmpLeaves.addElement(Double.toString(dHours));
 								//adding leave ref index.
								vEmpLeaves.addElement(vLeaveDates.remove(iIndexOf));
								if(strStat.equals("3"))//status 3: hours are divided by 8 before applying the rate
									dHours /= 8d;
								vEmpLeaves.addElement(Double.toString(dUserRate));
								vEmpLeaves.addElement(CommonUtil.formatFloat((dUserRate * dHours),2));
								//add 5 more null to keep the vector value
								vEmpLeaves.addElement(null);
								vEmpLeaves.addElement(null);
								vEmpLeaves.addElement(null);
								vEmpLeaves.addElement(null);
								vEmpLeaves.addElement(null);							
								
								iIndexOf = vLeaveDates.indexOf(lIndex);
							}
							//now set the leave employee here
							vRetResult.setElementAt(vEmpLeaves, i+7);
  						}
  			}	
 			catch(SQLException sqlE) 
			{
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = new StringBuffer().append("Error in sql Query : ").
										append(strSQLQuery).toString(); 
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayrollExtn","operateOnPeriodPayslip(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
 				return null;
			}			
		}else if(nAction == 1) {
			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));// gt max items here 
			
			PreparedStatement pstUpdate = null;
			PreparedStatement pstInsert  = null;
			
			String strEmpID = null;
			
			String strAdjOption = WI.fillTextValue("adj_option");
			String strLeaveInfoIndex  = null;
			String strLeaveDate = null;
			String strAdjIndex = null;
 		 	String strSalIndexTo = WI.fillTextValue("sal_index_to");
			String strAmount = null;
			
			strSalIndexTo = WI.getStrValue(strSalIndexTo, null);
			//only numeric values are put into the SQL text
			if(!strAdjOption.matches("\\d+") || (strSalIndexTo != null && !strSalIndexTo.matches("\\d+"))) {
				strErrMsg = "Invalid adjustment option or salary period.";
				return null;
			}
			
			try {
				strSQLQuery = 
					" update hr_leave_pay_status set edtr_used = "+strAdjOption + 
					" where user_index = ? and leave_info_index = ? and leave_date = ?";
				pstUpdate = dbOP.getPreparedStatement(strSQLQuery);

				//create leave adjustment earnings here.
				strSQLQuery = "select ot_type_index from pr_ot_mgmt where "+
					"(ot_name = 'Leave adjustment'  or code = 'adj-leave') and is_for_ot = 0";
				
				strAdjIndex = dbOP.getResultOfAQuery(strSQLQuery, 0);
				if(strAdjIndex == null){
					strSQLQuery = " insert into pr_ot_mgmt (code, ot_name, rate, rate_type, "+
						" encoded_by, create_date, is_for_ot, is_add, is_taxable, "+
						" is_add_to_basic, is_restday, is_night_diff) "+
						" values ('adj-leave', 'Leave adjustment', 1, 2, "+
						strAuthID+", '"+WI.getTodaysDate()+"', 0, 1, 1, 0, 0, 0)";
			
					if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
												throw new SQLException();
					
					strSQLQuery = "select ot_type_index from pr_ot_mgmt where "+
					"(ot_name = 'Leave adjustment'  or code = 'adj-leave') and is_for_ot = 0";
					
					strAdjIndex = dbOP.getResultOfAQuery(strSQLQuery, 0);
					strAdjIndex = dbOP.getResultOfAQuery(strSQLQuery, 0);
					
				}
				
				if(strAdjIndex == null || strAdjIndex.length() == 0) 
					return null;
				
	 			strSQLQuery = " insert into pr_manual_adjust(sal_period_index, user_index, adj_amount, "+
							" is_add, entry_type, adj_desc, ot_type_index, encoded_by, create_date) values "+
							" ("+strSalIndexTo+", ?, ?, 1, 0, ?, "+strAdjIndex+", "+strAuthID+", '"+WI.getTodaysDate()+"')";
				
				pstInsert = dbOP.getPreparedStatement(strSQLQuery);
				
				dbOP.forceAutoCommitToFalse();
				for(int i = 1; i < iMaxItems; ++i) {
					strEmpIndex = WI.fillTextValue("u_index_"+i);
					strLeaveInfoIndex = WI.fillTextValue("info_index_"+i);
					strLeaveDate = WI.fillTextValue("leave_date_"+i);
					strAmount = WI.fillTextValue("amount_"+i);
					if(WI.fillTextValue("save_"+i).length() == 0)
						continue;
					
					
					
					pstUpdate.setString(1, strEmpIndex);
					pstUpdate.setString(2, strLeaveInfoIndex);
					pstUpdate.setString(3, ConversionTable.convertTOSQLDateFormat(strLeaveDate));
					pstUpdate.executeUpdate();
					
					if(strAdjOption.equals("2")) {
						pstInsert.setString(1, strEmpIndex);
						pstInsert.setString(2, strAmount);
						pstInsert.setString(3, "Leave adjustment for "+strLeaveDate);
						pstInsert.executeUpdate();
					}

				}
				dbOP.commitOP();
				
				if(strErrMsg == null) 
					return vRetResult;
				 
				return null;
			
			}
			catch(SQLException sqlExp)
			{
				strErrMsg = "Error in SQLQuery. Please try again.";
				dbOP.rollbackOP();
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;
			}
			
		}
		return vRetResult;
	}


	/**
	 * Builds a per-employee payroll summary for the requested year and optional month range,
	 * filtered and sorted by the request. Returns null with strErrMsg set when the user is logged
	 * out, a parameter is invalid, the temp table cannot be created, no rows match, or a query
	 * fails.
	 */
	public Vector getPayrollControlEACNOTUSED(DBOperation dbOP) 
	{
		String strAuthID = (String)super.req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
	
		java.util.Vector vRetResult = new java.util.Vector();
		
		WebInterface WI = new WebInterface(super.req);
		String strSQLQuery = null;	
		String strYearOf = WI.fillTextValue("year_of");
		
		String strCon = null;
		String strSortCon = null;
		
		java.sql.ResultSet rs = null;
		
		String[] astrFieldName = {"tax_status","info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = {WI.fillTextValue("tax_status"),WI.fillTextValue("c_index"),WI.fillTextValue("d_index")};
		String[] astrCon = {"=","=","="};
		boolean[] abolIsString = {false,false,false};
		
		strCon = super.constructCondition(astrFieldName,astrFieldValue,astrCon,abolIsString);
	
		String[] astrSortByFieldName  = {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"),WI.fillTextValue("sort_by3_con")};
		
		strSortCon = super.constructSortByCondition(astrSortByFieldName,astrAscDesc);
		// With no sort fields given, the list is sorted by last name.
		if(strSortCon.length()  ==0)
			strSortCon = " order by lname ";
		
		//these request values are put into the SQL text, so only digits are accepted,
		//and sort fields and directions may only be plain column names and keywords
		boolean bolIsValidParam = strYearOf.matches("\\d*") && WI.fillTextValue("month_fr").matches("\\d*") &&
				WI.fillTextValue("month_to").matches("\\d*") && WI.fillTextValue("team_index").matches("\\d*");
		// Null values are skipped. An empty value matches \d*, and the condition builder is given
		// the values unchanged.
		for(int i = 0; i < astrFieldValue.length && bolIsValidParam; ++i) {
			if(astrFieldValue[i] != null && !astrFieldValue[i].matches("\\d*"))
				bolIsValidParam = false;
		}
		for(int i = 0; i < astrSortByFieldName.length && bolIsValidParam; ++i) {
			if(astrSortByFieldName[i] != null && !astrSortByFieldName[i].matches("[\\w.]*"))
				bolIsValidParam = false;
			if(astrAscDesc[i] != null && !astrAscDesc[i].matches("\\w*"))
				bolIsValidParam = false;
		}
		if(!bolIsValidParam) {
			strErrMsg = "Invalid search parameter.";
			return null;
		}
		
		// Unless inc_resigned is sent, employees whose expire_date is before today are excluded.
		if(WI.fillTextValue("inc_resigned").length() == 0)
			strCon += " and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') ";
		
		if(WI.fillTextValue("team_index").length() > 0)
			strCon += 
 " and exists(select * from ac_tun_team_member where is_valid = 1 "+
    " and member_index = user_table.user_index "+
    " and team_index = "+WI.fillTextValue("team_index")+" )";
		
		String strMonthCon = "";
		// month_to is used only together with month_fr. Without month_fr the whole year is
		// reported.
		if(WI.fillTextValue("month_fr").length() > 0){
			if(WI.fillTextValue("month_to").length() > 0)
				strMonthCon = " and pr_edtr_sal_period.month_of between "+WI.fillTextValue("month_fr")+" and "+WI.fillTextValue("month_to");	
			else
				strMonthCon = " and pr_edtr_sal_period.month_of = "+WI.fillTextValue("month_fr");
		}
		
		utility.CreateTable CT = new utility.CreateTable();
		// Columns: ui = user index, amt = summed amount, is_tax = taxable flag (0/1, briefly
		// 10/11), fn = item name used to route rows to the basic and OT columns.
		String strTempTaxNTax = CT.createUniqueTable(dbOP, "(ui int, amt decimal (10,2), is_tax tinyint, fn nvarchar(128))");
		if(strTempTaxNTax == null){
			strErrMsg = "Error in creating temp storage. Please contact system admin.";
			return null;
		}
		try{
			// Incentive rows carry a null name, so they only ever feed the taxable and non-taxable
			// sums.
			strSQLQuery = "insert into "+strTempTaxNTax+  
					" select  pr_edtr_salary.user_index,sum(i_amount), hr_benefit_incentive.is_taxable, null from pr_edtr_salary "+
				" join pr_edtr_salary_incentive on (pr_edtr_salary.salary_index = pr_edtr_salary_incentive.salary_index) "+
				" join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index = hr_benefit_incentive.benefit_index) "+
				" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
				" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
				" where pr_edtr_salary.is_valid = 1 and year_of = "+strYearOf+strMonthCon+
				" and pr_edtr_salary_incentive.is_valid = 1 group by  pr_edtr_salary.user_index, hr_benefit_incentive.is_taxable";
			
			dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false);
			
			strSQLQuery = "insert into "+strTempTaxNTax+  
					" select pr_edtr_salary.user_index, sum(i_amount), pr_post_earnings.is_taxable,earn_ded_name from pr_edtr_salary "+
				" join pr_edtr_salary_incentive on (pr_edtr_salary.salary_index = pr_edtr_salary_incentive.salary_index) "+
				" join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = pr_post_earnings.post_earning_index) "+
				" join  preload_earn_ded on (preload_earn_ded.earn_ded_index = pr_post_earnings.earn_ded_index) "+
				" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
				" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
				" where pr_edtr_salary.is_valid = 1 and year_of = "+strYearOf+strMonthCon+					
				" and pr_edtr_salary_incentive.is_valid = 1 group by  pr_edtr_salary.user_index,earn_ded_name, pr_post_earnings.is_taxable";
			
			dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false);
			
		strSQLQuery = "insert into "+strTempTaxNTax+  
				" select pr_edtr_salary.user_index, sum(allow_amount), pr_cola_ecola.is_taxable,null from pr_edtr_salary "+
				" join pr_edtr_salary_allow on (pr_edtr_salary.salary_index = pr_edtr_salary_allow.salary_index) "+
				" join pr_emp_allowance on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "+					
				" join pr_cola_ecola on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "+
				" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
				" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+					
				" where pr_edtr_salary.is_valid = 1 and year_of = "+strYearOf+strMonthCon+
				" and pr_edtr_salary_allow.is_valid = 1 group by  pr_edtr_salary.user_index, pr_cola_ecola.is_taxable";
		
		dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false);
		
		
		strSQLQuery = "insert into "+strTempTaxNTax+  
				" select pr_edtr_salary.user_index, sum(allow_amount), pr_cola_ecola.is_taxable,null from pr_edtr_salary "+
				" join pr_edtr_salary_allow on (pr_edtr_salary.salary_index = pr_edtr_salary_allow.salary_index) "+
				" join pr_manual_allow on (pr_manual_allow.man_allow_index = pr_edtr_salary_allow.manual_index) "+					
				" join pr_cola_ecola on (pr_cola_ecola.cola_ecola_index = pr_manual_allow.cola_ecola_index) "+
				" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
				" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+					
				" where pr_edtr_salary.is_valid = 1 and year_of = "+strYearOf+strMonthCon+
				" and pr_edtr_salary_allow.is_valid = 1 group by  pr_edtr_salary.user_index, pr_cola_ecola.is_taxable";
		
		dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false);
		
		
		// Deduction rows are stored as negative amounts, with is_tax set to IS_LESS_FROM_TAXABLE +
		// 10 so they stay apart from the 0/1 flags already written. The two updates below then
		// remap them: flag 1 (stored as 11) ends as 0, and flag 0 (stored as 10) ends as 1.
		strSQLQuery = "insert into "+strTempTaxNTax+  
				" select pr_edtr_salary.user_index, -1*sum(PR_EDTR_SALARY_OTHDED.ded_amount), IS_LESS_FROM_TAXABLE + 10,PRE_DEDUCT_NAME from pr_edtr_salary "+
				" join PR_EDTR_SALARY_OTHDED on (pr_edtr_salary.salary_index = PR_EDTR_SALARY_OTHDED.salary_index) "+
				" join PR_POST_DEDUCT on (PR_POST_DEDUCT.POST_DEDUCT_INDEX = PR_EDTR_SALARY_OTHDED.POST_DEDUCT_INDEX) "+
				" join  PRELOAD_DEDUCTION on (PRELOAD_DEDUCTION.PRE_DEDUCT_INDEX = PR_POST_DEDUCT.PRE_DEDUCT_INDEX) "+
				" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
				" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
				" where pr_edtr_salary.is_valid = 1 and year_of = "+strYearOf+strMonthCon+
				" and PRE_DEDUCT_NAME not like 'credit%' "+
				" and PR_EDTR_SALARY_OTHDED.is_valid = 1 group by  pr_edtr_salary.user_index,PRE_DEDUCT_NAME, IS_LESS_FROM_TAXABLE";
		
		dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false);
		
		// Neither update produces a value the other one matches, so their order does not matter.
		// Both must run before the is_tax sums, or rows left at 10 or 11 are counted in neither
		// column.
		dbOP.executeUpdateWithTrans("update "+strTempTaxNTax+"  set is_tax = 0 where is_tax = 11", null, null , false);
		dbOP.executeUpdateWithTrans("update "+strTempTaxNTax+"  set is_tax = 1 where is_tax = 10", null, null , false);
		
		
		// Each of these vectors is a flat list of pairs: user index string, then its Double
		// amount. Removing twice at the found index drops the key and then its value.
		java.util.Vector vTaxableInc = new java.util.Vector();
		java.util.Vector vNonTaxableInc = new java.util.Vector();
		java.util.Vector vAddlBasicPay = new java.util.Vector();
		java.util.Vector vAddlOT = new java.util.Vector();
		java.util.Vector vAddlPagibig = new java.util.Vector();
		
		// Additional payments count as taxable only when positive and labelled BASIC or
		// unlabelled.
		strSQLQuery = 	"insert into "+strTempTaxNTax+  
				" select pr_edtr_salary.user_index, sum(addl_payment_amt), 1,ADDL_PAYMENT_DESC from pr_edtr_salary "+
				" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
				" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
				" where pr_edtr_salary.is_valid = 1 and year_of = "+strYearOf+strMonthCon+
				" and addl_payment_amt > 0 and (ADDL_PAYMENT_DESC in ('BASIC') or ADDL_PAYMENT_DESC is null) group by  pr_edtr_salary.user_index,ADDL_PAYMENT_DESC";
		
		dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false);
		
		
		// Misc deductions are negated and count against taxable income. SQL NOT IN also drops rows
		// whose misc_ded_desc is null.
		strSQLQuery = 	"insert into "+strTempTaxNTax+  
				" select pr_edtr_salary.user_index, -1 * sum(misc_deduction), 1,misc_ded_desc from pr_edtr_salary "+
				" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
				" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
				" where pr_edtr_salary.is_valid = 1 and year_of = "+strYearOf+strMonthCon+
				" and misc_deduction > 0 and misc_ded_desc not in ('psl', 'RICE SUBSIDY','SSS-SL') group by  pr_edtr_salary.user_index,misc_ded_desc";
		
		
		dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false);
		
		
		
		// Rice subsidy deductions are negated and count against non-taxable income.
		strSQLQuery = 	"insert into "+strTempTaxNTax+  
				" select pr_edtr_salary.user_index, -1 * sum(misc_deduction), 0,misc_ded_desc from pr_edtr_salary "+
				" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
				" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
				" where pr_edtr_salary.is_valid = 1 and year_of = "+strYearOf+strMonthCon+
				" and misc_deduction > 0 and misc_ded_desc in ('RICE SUBSIDY') group by  pr_edtr_salary.user_index,misc_ded_desc";
		
		dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false);	
		
		
		//get additional basic pay and OT separately. .. 
		strSQLQuery = "select ui, sum(amt) from "+strTempTaxNTax+" where fn like 'Basic%' group by ui";
		// Additional basic rows are summed into the basic column and then deleted. That must
		// happen before the is_tax = 1 sum, or the same amounts would also land in taxable
		// incentive.
		rs = dbOP.executeQuery(strSQLQuery);		
		while(rs.next()){ 
			vAddlBasicPay.addElement(rs.getString(1));
			vAddlBasicPay.addElement(new Double(rs.getDouble(2)));
		}
		rs.close();
		
		strSQLQuery = "delete from "+strTempTaxNTax+" where fn like 'Basic%'";
		dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false);	
		
		// Overtime and night differential rows go to the OT column and are deleted for the same
		// reason. Rows with a null fn never match these LIKE filters and stay in the taxable or
		// non-taxable sums.
		strSQLQuery = "select ui, sum(amt) from "+strTempTaxNTax+" where fn like 'overtime%' or fn like 'night diff%' group by ui";
		rs = dbOP.executeQuery(strSQLQuery);		
		while(rs.next()){ 
			vAddlOT.addElement(rs.getString(1));
			vAddlOT.addElement(new Double(rs.getDouble(2)));
		}
		rs.close();
		
		strSQLQuery = "delete from "+strTempTaxNTax+" where fn like 'overtime%' or fn like 'night diff%'";
		dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false);	
		
		strSQLQuery = "select ui, sum(amt) from "+strTempTaxNTax+" where is_tax= 1 group by ui";
		rs = dbOP.executeQuery(strSQLQuery);			
		while(rs.next()){ 
			vTaxableInc.addElement(rs.getString(1));
			vTaxableInc.addElement(new Double(rs.getDouble(2)));
		}
		rs.close();
		
		
		strSQLQuery = "select ui, sum(amt) from "+strTempTaxNTax+" where is_tax= 0 group by ui";
		rs = dbOP.executeQuery(strSQLQuery);			
		while(rs.next()){ 
			vNonTaxableInc.addElement(rs.getString(1));
			vNonTaxableInc.addElement(new Double(rs.getDouble(2)));
		}
		rs.close();
		
		
		Vector vData = new Vector();
		strSQLQuery = 			
				"select pr_edtr_salary.user_index, sum(PERIOD_RATE) as A, "+
				"sum(LATE_UNDER_AMT+awol_amt + leave_deduction_amt) as B, "+
				"sum(ot_amt+night_diff_amt + night_diff_amt_ot+HOLIDAY_PAY_AMT) as C, "+
				"sum(isnull(TAXABLE_ADJUSTMENT,0)) as D,sum(GROSS_SALARY),sum(TAX_DEDUCTION), "+
				" sum(sss_amt),sum(philhealth_amt),sum(pag_ibig), 0, 0 from pr_edtr_salary "+  //A = basic, B = late/undertime/absence, C = overtime/holiday pay, D = taxable adjustment
				" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
				" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
				" where pr_edtr_salary.is_valid = 1 and year_of = "+strYearOf+strMonthCon+
				" group by pr_edtr_salary.user_index";
		
		
				
		rs = dbOP.executeQuery(strSQLQuery);
		String strUIndex = null;
		double dTempTaxable = 0d;
		double dTempNonTax = 0d;
		
		double dTemp = 0d;
		int iIndexOf = 0;
		
		double dA = 0d;
		double dB = 0d;
		double dC = 0d;
		double dD = 0d;
		
		// One vData record is 12 elements: the user index, then A, B, C and D, gross, tax, SSS,
		// PhilHealth, Pag-IBIG, non-taxable income and taxable pay. The read loop below and its 12
		// removals depend on this layout.
		while(rs.next()){
			strUIndex = rs.getString(1);
			vData.addElement(strUIndex);
			
			dA = rs.getDouble(2);//basic	
			
			iIndexOf = vAddlBasicPay.indexOf(strUIndex);
			if(iIndexOf > -1){
				dA += ((Double)vAddlBasicPay.elementAt(iIndexOf+1)).doubleValue();
				vAddlBasicPay.remove(iIndexOf);
				vAddlBasicPay.remove(iIndexOf);
			}
			
			dB = rs.getDouble(3);//late under
			dC = rs.getDouble(4);//OT	
			iIndexOf = vAddlOT.indexOf(strUIndex);
			if(iIndexOf > -1){
				dC += ((Double)vAddlOT.elementAt(iIndexOf+1)).doubleValue();
				vAddlOT.remove(iIndexOf);
				vAddlOT.remove(iIndexOf);
			}						
			dD = rs.getDouble(5);
			
			// Taxable incentives, allowances, deductions and misc items from the temp table are
			// added to the taxable adjustment.
			iIndexOf = vTaxableInc.indexOf(rs.getString(1));
			if(iIndexOf > -1){
				dD += ((Double)vTaxableInc.elementAt(iIndexOf+1)).doubleValue();
				vTaxableInc.remove(iIndexOf);
				vTaxableInc.remove(iIndexOf);
			}
			
			vData.addElement(new Double(dA));
			vData.addElement(new Double(dB));
			vData.addElement(new Double(dC));
			vData.addElement(new Double(dD));
			vData.addElement(new Double(rs.getDouble(6)));//gross
			vData.addElement(new Double(rs.getDouble(7)));//tax
									
			vData.addElement(new Double(rs.getDouble(8)));//sss
			vData.addElement(new Double(rs.getDouble(9)));//philhealth
			dTemp = rs.getDouble(10);//pagibig
			
			iIndexOf = vAddlPagibig.indexOf(rs.getString(1));
			if(iIndexOf > -1){
				dTemp += ((Double)vNonTaxableInc.elementAt(iIndexOf+1)).doubleValue();
				vAddlPagibig.remove(iIndexOf);
				vAddlPagibig.remove(iIndexOf);
			}			
			vData.addElement(new Double(dTemp));
			
			dTemp = rs.getDouble(11);//always 0, non-taxable income is added below
			
			
			// A user with no non-taxable rows gets 0.
			iIndexOf = vNonTaxableInc.indexOf(rs.getString(1));
			if(iIndexOf > -1){
				dTempNonTax = ((Double)vNonTaxableInc.elementAt(iIndexOf+1)).doubleValue();
				vNonTaxableInc.remove(iIndexOf);
				vNonTaxableInc.remove(iIndexOf);
			}
			else
				dTempNonTax = 0d;
			
			vData.addElement(new Double(dTemp+ dTempNonTax));
			// Taxable pay is basic minus late/absence plus OT plus taxable incentive. For example,
			// 20000 - 500 + 1500 + 1000 = 22000.
			vData.addElement(new Double(dA - dB + dC + dD));
		}
		rs.close();
		
		 strSQLQuery = 
				" select user_table.user_index, id_number, user_table.fname, user_table.mname, "+
							 " lname, tax_status from user_table "+
				" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
				" join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) "+
				" left join college on (info_faculty_basic.c_index = college.c_index) "+
				" left join department on (info_faculty_basic.d_index = department.d_index) "+
				" where user_table.is_valid = 1 and info_faculty_basic.is_valid = 1 and hr_info_personal.is_valid = 1 "+
				strCon + strSortCon ;
		rs = dbOP.executeQuery(strSQLQuery);
		
		
		// One total for each of the 11 amount columns, in output order. The summary loop below
		// reads exactly 11.
		double[] aDouble = {0d,0d,0d,0d,0d,0d,0d,0d,0d,0d,0d};//totals
		dTemp = 0d;
		
		String[] astrTaxStatus = {"Zero(No Exemption)", "Single", "Head of Family", "HF1", "HF2", "HF3", "HF4", "Married Employed", "ME1", "ME2","ME3", "ME4"};
		String strTaxStatus = null;
		int iTaxStat = 0;
		while(rs.next()){
			
			// Employees with no salary rows in the period are left out of the report. Because each
			// record is removed after use, a user index that comes back twice from the employee
			// query is reported only once.
			iIndexOf = vData.indexOf(rs.getString(1));
			if(iIndexOf == -1) {
				continue;
			}
			
			
			// Each employee adds 17 elements: user index, ID, first, middle and last name, tax
			// status label, then the 11 formatted amounts.
			vRetResult.addElement(rs.getString(1));
			vRetResult.addElement(rs.getString(2));
			vRetResult.addElement(rs.getString(3));
			vRetResult.addElement(rs.getString(4));
			vRetResult.addElement(rs.getString(5));
			
			strTaxStatus = rs.getString(6);
			if(strTaxStatus == null) 
				vRetResult.addElement("Not Set");
			else{
				// Codes 0-2 map directly to the first three labels. 21-24 map to HF1-HF4, for
				// example 23 gives 3 + 2 = 5. 31-34 map to ME1-ME4 (8-11), and 3 maps to "Married
				// Employed".
				if(strTaxStatus.equals("0") || strTaxStatus.equals("1") || strTaxStatus.equals("2")) 
					iTaxStat = Integer.parseInt(strTaxStatus);
				else if(strTaxStatus.equals("21") || strTaxStatus.equals("22") || strTaxStatus.equals("23") || strTaxStatus.equals("24")) 
					iTaxStat = 3 + (Integer.parseInt(strTaxStatus) % 21);
				else if(strTaxStatus.equals("31") || strTaxStatus.equals("32") || strTaxStatus.equals("33") || strTaxStatus.equals("34")) 
					iTaxStat = 8 + (Integer.parseInt(strTaxStatus) % 31);
				else if(strTaxStatus.equals("3")) iTaxStat = 7;
					
				
				vRetResult.addElement(astrTaxStatus[iTaxStat]);
			}
			
			dTemp = ((Double)vData.elementAt(iIndexOf+1)).doubleValue();//Basic pay
			vRetResult.addElement(CommonUtil.formatFloat(dTemp, true)); aDouble[0] += dTemp;
			
			dTemp = ((Double)vData.elementAt(iIndexOf+2)).doubleValue();//Tardiness/undertime/leave
			vRetResult.addElement(CommonUtil.formatFloat(dTemp, true)); aDouble[1] += dTemp;
			
			dTemp = ((Double)vData.elementAt(iIndexOf+3)).doubleValue();//Overtime
			vRetResult.addElement(CommonUtil.formatFloat(dTemp, true)); aDouble[2] += dTemp;
			
			dTemp = ((Double)vData.elementAt(iIndexOf+4)).doubleValue();//Taxable Incentive
			vRetResult.addElement(CommonUtil.formatFloat(dTemp, true)); aDouble[3] += dTemp;
			
			dTemp = ((Double)vData.elementAt(iIndexOf+5)).doubleValue();//Total grossPay
			vRetResult.addElement(CommonUtil.formatFloat(dTemp, true)); aDouble[4] += dTemp;
			
			dTemp = ((Double)vData.elementAt(iIndexOf+6)).doubleValue();//Withholding Tax
			vRetResult.addElement(CommonUtil.formatFloat(dTemp, true)); aDouble[5] += dTemp;
			
			dTemp = ((Double)vData.elementAt(iIndexOf+7)).doubleValue();//SSS
			vRetResult.addElement(CommonUtil.formatFloat(dTemp, true)); aDouble[6] += dTemp;
	
			dTemp = ((Double)vData.elementAt(iIndexOf+8)).doubleValue();//PhilHealth
			vRetResult.addElement(CommonUtil.formatFloat(dTemp, true)); aDouble[7] += dTemp;
						
			dTemp = ((Double)vData.elementAt(iIndexOf+9)).doubleValue();//Pag-IBIG
			vRetResult.addElement(CommonUtil.formatFloat(dTemp, true)); aDouble[8] += dTemp;
			
			dTemp = ((Double)vData.elementAt(iIndexOf+10)).doubleValue();//Non-taxable income
			vRetResult.addElement(CommonUtil.formatFloat(dTemp, true)); aDouble[9] += dTemp;
			
			dTemp = ((Double)vData.elementAt(iIndexOf+11)).doubleValue();//Taxable pay
			vRetResult.addElement(CommonUtil.formatFloat(dTemp, true)); aDouble[10] += dTemp;
			
			vData.remove(iIndexOf);
			vData.remove(iIndexOf);
			vData.remove(iIndexOf);
			vData.remove(iIndexOf);
			
			vData.remove(iIndexOf);
			vData.remove(iIndexOf);
			vData.remove(iIndexOf);
			vData.remove(iIndexOf);
			
			vData.remove(iIndexOf);
			vData.remove(iIndexOf);
			vData.remove(iIndexOf);
			vData.remove(iIndexOf);
		}
	
		// The temp table is dropped here because this return skips the drop at the end of the
		// method.
		if(vRetResult == null || vRetResult.size() ==0){
			strErrMsg = "No records found";
			CT.dropUniqueTable(dbOP, strTempTaxNTax);
			return null;
		}
		
		java.util.Vector vSummary = new java.util.Vector();
		for (int i = 0; i < 11; i++){
			vSummary.addElement(CommonUtil.formatFloat(aDouble[i],true));
		}
		// The totals vector goes at index 0, so callers find the employee rows from index 1 on.
		vRetResult.insertElementAt(vSummary, 0);
		
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in SQLQuery.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			vRetResult = null;
		}
		// This runs on success and after an SQLException, so the temp table does not outlive the
		// call in either case.
		CT.dropUniqueTable(dbOP, strTempTaxNTax);		
		
		return vRetResult;
	}

}
