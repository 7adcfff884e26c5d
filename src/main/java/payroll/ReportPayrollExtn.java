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

		Calendar calTemp = Calendar.getInstance();
		int iYearOf = Integer.parseInt(WI.fillTextValue("year_of"));
		int iMonthOf = Integer.parseInt(WI.fillTextValue("month_of"));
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
	
}
