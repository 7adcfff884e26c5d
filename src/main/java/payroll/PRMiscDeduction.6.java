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
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PRMiscDeduction extends ConstructSearch {

	private String strErrMsg;
	public int defSearchSize = 15;

	/**
	 * Lists employees absent on the day just before or after one of their rest days, together
	 * with the matching dates and the daily rate of each employee.
	 */
	public Vector viewAbsentBeforeAfterRestDay(DBOperation dbOP, HttpServletRequest req){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);

		String strCon          = null;//this is the where codition for employee search.
		String strSQLQuery     = null;
		String strJumpTo  = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		CreateTable ct = new CreateTable();

		if(WI.fillTextValue("print_page").equals("1") || WI.fillTextValue("view_all").length() > 0) {
			defSearchSize = 0;
			strJumpTo = "1";
		}

		if(strJumpTo.equals("0"))
			strJumpTo = "1";//default page to 1 if it is 0.
		
		boolean bolShowOnlyAwol = false;
		if(WI.fillTextValue("show_awol").equals("1"))
			bolShowOnlyAwol = true;

		String strDateFrom = WI.fillTextValue("date_fr");
		String strDateTo   = WI.fillTextValue("date_to");
		String strMonths   = WI.fillTextValue("strMonth");
		String strYear     = WI.fillTextValue("year_of");

		int iCompareDate = 0;
		ResultSet rs = null;
		
		String strRestDaysBefore = null;
		String strRestDaysAfter = null;
		Calendar calendar = Calendar.getInstance();

		//a selected month overrides the date range with the whole month
		if(!strMonths.equals("0") && strMonths.length() > 0) {
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.YEAR, Integer.parseInt(strYear));
			calendar.set(Calendar.MONTH, Integer.parseInt(strMonths) - 1);
			strDateFrom = strMonths+"/01/"+strYear;
			strDateTo = strMonths+"/"+calendar.getActualMaximum(Calendar.DAY_OF_MONTH)+"/"+strYear;
		}

		iCompareDate = ConversionTable.compareDate(strDateTo, WI.getTodaysDate(1));
		if((strDateTo.length() != 0 && (iCompareDate == 1)) ||
			strDateTo.length() == 0)
			strDateTo = WI.getTodaysDate(1);
		strRestDaysAfter = strDateTo;
		
		if(strDateFrom.length() == 0) {
			strErrMsg = " Please set the date(s) of absence";
			return null;
		}
		
		if(ConversionTable.compareDate(strDateFrom, WI.getTodaysDate(1)) == 1) {
			strErrMsg = " Date From should be before todays date ";
			return null;
		}

		if(strDateTo.length() != 0) {
			strDateTo=ConversionTable.convertTOSQLDateFormat(strDateTo);
			if(strDateTo.length() == 0) {
				strErrMsg = "Invalid date format (date to)";
				return null;
			}
			strDateTo="'"+strDateTo+"'";
		}else {
			strDateTo=null;
		}
		
		if(strDateTo == null) {
			strErrMsg = "Error in setting date to";
			return null;
		}
		
		Date odTemp = null;
		strRestDaysBefore = strDateFrom;
		odTemp = ConversionTable.convertMMDDYYYYToDate(strRestDaysBefore); 
		calendar.setTime(odTemp);
		calendar.add(Calendar.DAY_OF_YEAR, -5);
		strRestDaysBefore = ConversionTable.convertMMDDYYYY(calendar.getTime());
		
		odTemp = ConversionTable.convertMMDDYYYYToDate(strRestDaysAfter); 
		calendar.setTime(odTemp);
		calendar.add(Calendar.DAY_OF_YEAR, 5);
		strRestDaysAfter = ConversionTable.convertMMDDYYYY(calendar.getTime());

		strDateFrom=ConversionTable.convertTOSQLDateFormat(strDateFrom);
		strDateFrom="'"+strDateFrom+"'";
		if(strDateFrom.length() < 3){
			strErrMsg = " Invalid date format (date from)";
			return null;
		}

		if(ConversionTable.compareDate(WI.fillTextValue("date_fr"),WI.fillTextValue("date_to")) == 1){
			strErrMsg = " Starting date should be before the ending date ";
			return null;
		}
		
		String strTempTable = ct.createUniqueTable(dbOP, " (u_index int, awol_date datetime)");
		if(strTempTable == null) {
			strErrMsg =" Unable to create a temporary storage. Please try again";
			return null;			
		}
		
		String strRestDayTable = ct.createUniqueTable(dbOP, " (rd_u_index int, rd_date datetime)");
		if(strRestDayTable == null) {
			ct.dropUniqueTable(dbOP, strTempTable);
			strErrMsg =" Unable to create a temporary storage. Please try again";
			return null;			
		}
		
		String[] astrFieldName = {"id_number","lname","fname","user_table.current_status","info_faculty_basic.emp_type_index", "info_faculty_basic.gender","info_faculty_basic.c_index", "info_faculty_basic.d_index"};
		String[] astrFieldValue = {WI.fillTextValue("id_number"),WI.fillTextValue("lname"), WI.fillTextValue("fname"),
									WI.fillTextValue("current_status"), WI.fillTextValue("emp_type_index"), WI.fillTextValue("gender"),
									WI.fillTextValue("c_index"), WI.fillTextValue("d_index")};
		String[] astrCon = {WI.fillTextValue("id_number_con"),WI.fillTextValue("lname_con"), WI.fillTextValue("fname_con"),"=","=",
							"=",
							"=","="};
		boolean[] abolIsString = {true,true,true,false,false,false,false,false};

		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		Vector vAwolDate = new Vector();
		Vector vRestDays = new Vector();

		try{
			strSQLQuery = new StringBuffer().append("insert into ").append(strRestDayTable)
						.append(" select user_index, actual_date from year_datelist, edtr_rest_days ")
						.append(" where '").append(strRestDaysBefore).append("' <= actual_date ")
						.append("   and actual_date <= '").append(strRestDaysAfter).append("'")
						.append(" and edtr_rest_days.is_valid = 1 ")
						.append("    and (rest_date = actual_date or (week_day = cur_day  ")
						.append("    and valid_fr <= actual_date and (valid_to is null or valid_to >= actual_date)))")
						.append(" and exists(select user_table.user_index from user_table ")
						.append("    join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
						.append("    where user_table.user_index = edtr_rest_days.user_index  ")
						.append("    and user_table.is_valid = 1 ")
						.append(strCon).append(")")
						.append(" group by user_index, actual_date ").toString();
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			strSQLQuery = new StringBuffer().append("select rd_u_index, rd_date from ").append(strRestDayTable).toString();
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vRestDays.addElement(new Long(rs.getLong(1)));
				vRestDays.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
			}
			rs.close();
			
			//get all awol from edtr within the date range.
			strSQLQuery = new StringBuffer().append(" insert into ").append(strTempTable)
					.append(" select user_index_, awol_date from edtr_no_timelog ")
					.append(" join info_faculty_basic on (user_index_ = info_faculty_basic.user_index) ")
					.append(" where awol_date >= ").append(strDateFrom)
					.append(" and awol_date <= ").append(strDateTo)
					.append(" and not exists ")
					.append(" (select * from edtr_rest_days where edtr_rest_days.user_index = user_index_ ")
					.append("    and edtr_rest_days.is_valid = 1 and (REST_DATE = awol_date ")
					.append("    or (day_of_week = WEEK_DAY and valid_fr <= awol_date ")
					.append("        and (valid_to is null or valid_to >= awol_date))))")
					
					.append(" and not exists ")
					//excluded if the awol is due to an approved training.
					.append(" (select info_index from hr_info_training ")
					.append("  join HR_INFO_TRAINING_APPL on (hr_info_training.info_index = hr_info_training_appl.info_trng_index ) ")
					.append("   where hr_info_training.user_index = edtr_no_timelog.user_index_ ")
					.append("  and TRNG_APPL_STAT = 1 and hr_info_training.is_valid = 1 ")
					.append("  and hr_info_training_appl.is_valid = 1 and date_range_fr <= awol_date ")
					.append("  and (date_range_to is null or date_range_to >= awol_date))")

					//excluded if the date of awol is assigned as logout date
					.append(" and not exists (select * from hr_info_emp_logout  ")
					.append("     where hr_info_emp_logout.user_Index = edtr_no_timelog.user_index_ ")
					.append("     and hr_info_emp_logout.is_valid = 1 ")			
					.append("     and (date_depart <= awol_date and awol_date <= date_depart_to) ")
					.append("     and time_depart is null) ").toString();
			
			strSQLQuery = new StringBuffer().append(strSQLQuery).append(" and not exists  (select * from edtr_holiday where awol_date = HOLIDAY_DATE ")
					  .append("  and is_valid = 1 and (edtr_holiday.c_index = info_faculty_basic.c_index  ")
					  .append(" or edtr_holiday.c_index is null)) ").toString();
			
			if(bolShowOnlyAwol) {
				strSQLQuery = new StringBuffer().append(strSQLQuery)
					.append(" and not exists (select * from hr_leave_pay_status ")
					.append("   where hr_leave_pay_status.user_index = edtr_no_timelog.user_index_ ")
					.append("     and leave_date = awol_date)").toString();
			}
			
			strSQLQuery = new StringBuffer().append(strSQLQuery)
					.append(" and exists(select user_table.user_index from user_table ")
					.append("   where user_table.user_index = info_faculty_basic.user_index ")
					.append("    and user_table.is_valid = 1 ").append(strCon).append(")").toString();

			strSQLQuery = new StringBuffer().append(strSQLQuery)
						.append(" group by user_index_, awol_date, wh_index_").toString();
			
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
			
			strSQLQuery = new StringBuffer().append("select u_index, awol_date from ").append(strTempTable).toString();
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vAwolDate.addElement(new Long(rs.getLong(1)));
				vAwolDate.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
			}
			rs.close();
		}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "RestDays", "viewAbsentBeforeAfterRestDay(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			ct.dropUniqueTable(dbOP, strTempTable);
			return null;
		}

		String strSortBy1 = WI.fillTextValue("sort_by1");
		String strSortBy2 = WI.fillTextValue("sort_by2");
		if(strSortBy1.length() == 0 && strSortBy2.length() == 0 &&
			WI.fillTextValue("sort_by3").length() == 0) {
			strSortBy1 = "lname";
			strSortBy2 = "fname";
		}
		String[] astrSortByFieldName = {	strSortBy1,strSortBy2, WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"),	WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")};
		
		if(WI.fillTextValue("dept_filter").length() > 0) {
			strCon = new StringBuffer().append(strCon).append(" and department.d_name like '")
				.append(WI.fillTextValue("dept_filter").replace("'", "''")).append("%' ").toString();
		}

		if(strCon == null) {
			ct.dropUniqueTable(dbOP, strTempTable);
			return null;
		}
		
		try{
			Vector vDates = new Vector();			
			iCompareDate = 0;
			int iIndexOf = 0;
			Long lIndex = null;
			String strAwolDate = null;
			String strUserIndexes = "0";
			boolean bolHasOffense = false;
		
			for(int i = 0; i < vAwolDate.size(); i+=2){
				bolHasOffense = false;
				iCompareDate = 0;
				
				lIndex = (Long)vAwolDate.elementAt(i);
				strAwolDate = (String)vAwolDate.elementAt(i+1);
				
				iIndexOf = vRestDays.indexOf(lIndex);
				while(iIndexOf != -1){
					/* check for days before and after */
					iCompareDate = ConversionTable.differenceInDays(
							(String)vRestDays.elementAt(iIndexOf+1), strAwolDate, true);
					if(iCompareDate == 1){
						vDates.addElement(lIndex);
						vDates.addElement(strAwolDate);
						vDates.addElement("0");
						vDates.addElement((String)vRestDays.elementAt(iIndexOf+1));
						vDates.addElement("1");
						bolHasOffense = true;
					}
						
					iIndexOf = vRestDays.indexOf(lIndex, iIndexOf+1);
				}
				if(bolHasOffense){
					strUserIndexes = new StringBuffer().append(strUserIndexes).append(",").append(lIndex.toString()).toString();
				}
			}
					
			int[] aiDateIndex = {11};//date index
			int[] aiLongIndex = {1};
			strSQLQuery = " select user_table.user_index, id_number, fname, mname, lname, gender, " +
					"user_status.status, emp_type_name, college.c_code,  department.d_code, info_faculty_basic.doe, " +
					"null, null, null, null  ";
				
			strSQLQuery = new StringBuffer().append(strSQLQuery).append(
				" from user_table  " +
				"join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)  " +
				"left join college on (info_faculty_basic.c_index = college.c_index)  " +
				"left join department on (info_faculty_basic.d_index = department.d_index)  " +
				"join user_status on (user_table.current_status = user_status.status_index)  " +
				"join hr_employment_type on (hr_employment_type.emp_type_index = info_faculty_basic.emp_type_index)").toString();
	
			strSQLQuery = new StringBuffer().append(strSQLQuery)
				.append(" where user_table.is_valid = 1 and info_faculty_basic.is_valid = 1 " )
				.append(" and (expire_date is null or expire_date >= ").append(strDateFrom).append(") ")
				
				.append(" and not exists " )
				.append(" (select edtr_non_edtr.user_index from edtr_non_edtr where is_valid = 1 " )	
				.append("  and edtr_non_edtr.user_index = user_table.user_index) ")
				.append(" and user_status.STATUS not like '%resign%' ").toString(); //show only active employees
	
			//restrict to show only those people with absences
			strSQLQuery = new StringBuffer().append(strSQLQuery).append(" and exists (select * from ")
				.append(strTempTable).append(" where u_index = user_table.user_index)").toString();
			
			if(WI.fillTextValue("team_index").length() > 0) {
				strSQLQuery = new StringBuffer().append(strSQLQuery)
					.append(" and exists(select * from ac_tun_team_member where is_valid = 1 ")
					.append("    and member_index = user_table.user_index ")
					.append("    and team_index = '").append(WI.fillTextValue("team_index").replace("'", "''")).append("' )").toString();
			}

			strSQLQuery = new StringBuffer().append(strSQLQuery)
				.append(" and user_table.user_index in (").append(strUserIndexes).append(")").toString();

			strSQLQuery = new StringBuffer().append(strSQLQuery).append(strCon).toString();
			
			
			super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
			
			vRetResult = executeQuery(strSQLQuery, 15, dbOP, strJumpTo, defSearchSize, aiDateIndex, aiLongIndex);
			
			if(vRetResult == null || vRetResult.size() ==0){
				strErrMsg = "No employee record found.";
				ct.dropUniqueTable(dbOP, strTempTable);
				ct.dropUniqueTable(dbOP, strRestDayTable);
				return null;
			}
			
			PreparedStatement pstGetRate = null;
			strSQLQuery = new StringBuffer().append("select daily_sal from pr_salary_main ")
				.append(" where is_del = 0 and user_index = ? ")
				.append(" and ((validity_date_fr <=").append(strDateTo)
				.append(" and validity_date_to is null) or (validity_date_fr <= ").append(strDateTo)
				.append(" and validity_date_to >=").append(strDateTo).append("))")
				.append(" order by validity_date_fr desc").toString();
			
			pstGetRate = dbOP.getPreparedStatement(strSQLQuery);
			Vector vTemp = null;
			double dHourlyRate = 0d;
			for(int i = 0; i < vRetResult.size(); i+=15){
				lIndex = (Long)vRetResult.elementAt(i);
				
				vTemp = new Vector();
				iIndexOf = vDates.indexOf(lIndex);
				while(iIndexOf != -1){
					vDates.remove(iIndexOf);
					vTemp.addElement(vDates.remove(iIndexOf));
					vTemp.addElement(vDates.remove(iIndexOf));
					vTemp.addElement(vDates.remove(iIndexOf));
					vTemp.addElement(vDates.remove(iIndexOf));
					
					
					iIndexOf = vDates.indexOf(lIndex);
				}
				vRetResult.setElementAt(vTemp, i+11);
				
				//get daily rate
				dHourlyRate = 0d;
				pstGetRate.setObject(1, lIndex);
				rs = pstGetRate.executeQuery();
				if(rs.next())
					dHourlyRate = rs.getDouble(1);
				
				rs.close();
				vRetResult.setElementAt(CommonUtil.formatFloat(dHourlyRate, 2), i+12);
			}
		}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "RestDays", "viewAbsentBeforeAfterRestDay(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			ct.dropUniqueTable(dbOP, strTempTable);
			ct.dropUniqueTable(dbOP, strRestDayTable);
			return null;
		}
		ct.dropUniqueTable(dbOP, strTempTable);
		ct.dropUniqueTable(dbOP, strRestDayTable);
		return vRetResult;
	}
}
