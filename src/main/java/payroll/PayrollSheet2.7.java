package payroll;
import eDTR.ReportEDTR;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.WebInterface;

public class PayrollSheet2 extends ConstructSearch{

	public int defSearchSize=20;

	private String strErrMsg  = null;

// GET PAYROLL SUMMARY
	public Vector getPayrollSummary(DBOperation dbOP, WebInterface WI) {
		Vector vRetResult     = null;
		ResultSet rs          = null;
		String strSQLQuery    = null;

		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if(strSalPeriodIndex.length() == 0)
			return null;		

		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}

		try {
			Vector vSalaryPeriod = null;
			Vector vAllowances = null;
			Vector vApprovedOvertimeLogs = null;
			Vector vOtEncoding = null;
			Vector vPeriodOTApp = null;//approved overtime for the whole period.

			Vector vHoursWorked = null;
			Vector vTimeLogs = null;
			Vector vNoWorkLogs = null;
			Vector vLateUT = null;
			Vector vNightDiff = null;
			Vector vValidTimeLogs = null;
			
			String strSQLCutOffFr = null;
			String strSQLCutOffTo = null;
			String strCutOffFr = null;
			String strCutOffTo = null;
			//get local variables
			String strHourlyRate = null;
			String strDailyRate = null;
			
			PRSalary prSalary = new PRSalary();
			PRAllowances prAllow = new PRAllowances();
			PRHolidays prHoliday = new PRHolidays();	
			OvertimeMgmt OTMgmt = new OvertimeMgmt();

			Date odTemp = null;

			String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
			String strSchCode = dbOP.getSchoolIndex();
			if(strSchCode == null)
				strSchCode = "";


			if(strJumpTo.compareTo("0") == 0)
				strJumpTo = "1";

			if(WI.fillTextValue("view_all").length() > 0 || WI.fillTextValue("print_pg").length() > 0)
				defSearchSize = 0;

			vSalaryPeriod = prSalary.getSalaryPeriodInfo(dbOP,strSalPeriodIndex);
			if(vSalaryPeriod == null || vSalaryPeriod.size() == 0){
				strErrMsg = "Salary Period reference is missing.";
				return null;
			}
			odTemp = (Date)vSalaryPeriod.elementAt(0);
			strCutOffFr = ConversionTable.convertMMDDYYYY((Date)vSalaryPeriod.elementAt(0));
			strSQLCutOffFr = ConversionTable.convertTOSQLDateFormat(odTemp);
				
			odTemp = (Date)vSalaryPeriod.elementAt(1);
			strCutOffTo = ConversionTable.convertMMDDYYYY((Date)vSalaryPeriod.elementAt(1));
			strSQLCutOffTo = ConversionTable.convertTOSQLDateFormat(odTemp);
			
			String strCon = null;

			String astrFieldName[] = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX",		
								"info_faculty_basic.D_INDEX", "current_status"};		
			String astrFieldValue[] = {WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"),
							WI.fillTextValue("d_index"), WI.fillTextValue("status")};
			String astrCon[]      	= {"=","=","=","="};		
			boolean abolIsString[]   = {false,false,false,false}; 
			strCon = super.constructCondition(astrFieldName,astrFieldValue,astrCon,abolIsString);

			//add department filter.
			if(WI.fillTextValue("dept_filter").length() > 0) {
				strCon += " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";
			}
			
			String strEmpCatg  = WI.fillTextValue("employee_category");
			if(strEmpCatg.length() == 0)
				strEmpCatg = "";
			else if(strEmpCatg.equals("1"))
				strEmpCatg = " and teaching_staff = 1 ";
			else
				strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
			

			String strEmpIndex = WI.fillTextValue("emp_id");

			if(strEmpIndex.length() > 0)
			{
				strEmpCatg   = "";
				strEmpIndex  = dbOP.mapUIDToUIndex(strEmpIndex);
			
				strCon = WI.getStrValue(strEmpIndex, " and user_table.user_index = ", "", "");		
				if(strCon.length() == 0)
				return null;				
			}			
		
			String strSort = " order by c_name, d_name,user_table.lname,user_table.fname ";
				
			// add salary base condition.
			String strSalaryBase = WI.fillTextValue("salary_base");
			if(strSalaryBase.length() > 0)
				strSalaryBase = " and salary_base = "+strSalaryBase;
			// add bank index
			String strBankIndex = WI.fillTextValue("bank_index");
			if(strBankIndex.length() > 0)
				strBankIndex = " and bank_index = "+strBankIndex;

		String strIndexes = null;
		strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
		rs = dbOP.executeQuery(strSQLQuery);
		while(rs.next()){
			if(strIndexes == null)
				strIndexes = rs.getString(1);
			else
				strIndexes += ", " +rs.getString(1);
		}
		rs.close();
			//add here one by one employee information.. next translate those fields to required values..
			
			strSQLQuery =" select user_table.user_index, id_number, user_table.fname, user_table.mname, "+
					" lname, c_name, d_name, info_faculty_basic.c_index, info_faculty_basic.d_index, "+
					" SALARY_AMT, daily_sal, hourly_sal, teach_rate, teach_rate_unit, overload_rate, overload_rate_unit, "+
					"  teaching_staff ,null, null,  null,null, null, null,null,null, "+
					" salary_period,  null, null, null "+
					" from user_table "+	
					" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
					" join user_status on (user_status.status_index = user_table.current_status) "+
					" join pr_salary_main on (user_table.user_index = pr_salary_main.user_index) "+
					" left join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) "+
					" left join college on (info_faculty_basic.c_index = college.c_index) "+
					" left join department on (info_faculty_basic.d_index = department.d_index) "+
					" where user_table.is_valid = 1 and (expire_date >= '"+strSQLCutOffTo+"' or expire_date is null) "+	
					" and ((VALIDITY_DATE_FR <= '"+strSQLCutOffTo+"' and VALIDITY_DATE_TO is null) "+
					"     or (VALIDITY_DATE_FR <'"+strSQLCutOffTo+"' " +
					"   and VALIDITY_DATE_TO >= '"+strSQLCutOffTo+"' )) "+
					" and pr_salary_main.is_del = 0"+strEmpCatg+strCon;
			
			if (WI.fillTextValue("team_index").length() > 0) 
				strSQLQuery +=
			" and exists(select * from ac_tun_team_member where is_valid = 1 "+
			"    and member_index = user_table.user_index "+
			"    and team_index = '"+WI.fillTextValue("team_index").replace("'", "''")+"' )";

			vRetResult = executeQuery(strSQLQuery+strSort,29, dbOP, strJumpTo, defSearchSize);
			if(vRetResult == null || vRetResult.size() < 1){
				strErrMsg = "No result found.";
				return null;
			}

			strSQLQuery = "select sum(load_unit), sum(LOAD_HOUR), unit_type from faculty_load "+
					" join e_sub_section on (e_sub_section.sub_sec_index = faculty_load.sub_sec_index)"+
					" where offering_sy_from = ? "+
					" and faculty_load.is_valid = 1 and user_index = ? "+
					" and (OFFERING_SEM = ? "+
					" or exists(select * from subject where is_del = 2 "+
					"   and subject.sub_index = e_sub_section.sub_index)"+
					" ) "+
					" group by unit_type ";

			PreparedStatement pstmstGetFacLoad = dbOP.getPreparedStatement(strSQLQuery);
	
			strSQLQuery = "select sum(load_unit), sum(LOAD_HOUR), unit_type from faculty_load "+
					" join e_sub_section on (e_sub_section.sub_sec_index = faculty_load.sub_sec_index)"+
					" where offering_sy_from = ? "+
					" and faculty_load.is_valid = 1 and user_index = ? "+
					" and (OFFERING_SEM = ? "+
					" ) "+
					" group by unit_type ";
			PreparedStatement pstmstGetFacLoadNoSem = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select count(*) from YEAR_DATELIST ";
			strSQLQuery += " where ACTUAL_DATE between '"+strSQLCutOffFr+"' and '"+strSQLCutOffTo+"' ";
			strSQLQuery += " and exists(select * from edtr_wh where user_index = ? ";
			strSQLQuery += " and is_valid = 1 and is_del = 0 and";
			strSQLQuery += " ((week_day = cur_day and eff_date_from <= ACTUAL_DATE  ";
			strSQLQuery += " and (eff_date_to is null or ACTUAL_DATE <= eff_date_to))";
			strSQLQuery += " or adhoc_date = ACTUAL_DATE)) ";
			strSQLQuery += " and not exists  ";
			strSQLQuery += "   (select * from edtr_holiday where  HOLIDAY_DATE = ACTUAL_DATE  ";
			strSQLQuery += "       and is_valid = 1 ) "; 
			strSQLQuery += " and not exists ";
			strSQLQuery += "   (select * from edtr_rest_days ";
			strSQLQuery += "       where  edtr_rest_days.user_index =  ? ";
			strSQLQuery += " and (edtr_rest_days.WEEK_DAY = CUR_DAY ";
			strSQLQuery += " or edtr_rest_days.REST_DATE = ACTUAL_DATE ) ";
			strSQLQuery += " and edtr_rest_days.is_valid = 1 and valid_fr <= ACTUAL_DATE ";
			strSQLQuery += " and (valid_to is null or valid_to >=ACTUAL_DATE) ) ";
// count regular working days of the period (personnel with edtr working hours)
			PreparedStatement pstmstCountRegDays = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = " select AMOUNT from pr_leave_con_detail ";
			strSQLQuery += "  join pr_leave_conversion on (pr_leave_conversion.CONVERSION_INDEX = PR_LEAVE_CON_DETAIL.CONVERSION_INDEX)";
			strSQLQuery += "  where USER_INDEX = ?";
			strSQLQuery += "  and pr_leave_conversion.IS_VALID = 1 and pr_leave_con_detail.IS_VALID = 1 ";
			strSQLQuery += " and YEAR_OF = ? ";			
			
			PreparedStatement pstmstGetLeaveConversion = dbOP.getPreparedStatement(strSQLQuery);

			//use this to get information.
			String strCurSem = null;
			String strCurSYFr = null;
			String strCurSYto = null;
			String strTotalHours = null;
			String strTotalUnits = null;
			String strWeekDayCon = null;
			String strPeriodType = null;
			String strIsValid = null;
			Vector vSemSetting = null;
			Vector vMultiple = null;
			Vector vUnworkedDays = null;
			Vector vApprovedLeaves = null;
			Vector vRestDays = null;
			Vector vHolidays = null;
			Vector vEmpValidHolidays = null;
			Vector vHolidayStats= null;
			Vector vAbsentDates = null;
			Vector vEmpAWOL = null;
			PRSalaryExtn prSalExtn = new PRSalaryExtn();
			double dPeriodUt = 0d;
			double dPeriodLate = 0d;
			double dNoDiffhr = 0d;
			double dUnworkedDays = 0d;
			double dDayHours = 0d;
			double dDaysReported = 0d;
			double dHoursWorked = 0d;
			double dHourToDays = 0d;
			double dLeaveConvAmount = 0d;
			int iNumDays = 0;
			int iYrOf = 0;
			int iMonthOf = 0;
			int iMaxSalPeriod = 0; 
			double dPeriodUTLate = 0d;
			long lRestDays = 0l;

			//get yr of and month of of salary period.
			strSQLQuery = "select SAL_PERIOD_FR, SAL_PERIOD_TO, SAL_PERIOD,"+
				" year_of, month_of, is_valid "+
				" from pr_edtr_sal_period where SAL_PERIOD_INDEX = ?";
			PreparedStatement pstmstGetSalPeriod = dbOP.getPreparedStatement(strSQLQuery);
			pstmstGetSalPeriod.setString(1, strSalPeriodIndex);
			rs = pstmstGetSalPeriod.executeQuery();
			if(rs.next()){
				Calendar calTemp = Calendar.getInstance(); 
				calTemp.setTime(rs.getDate(1));

				iYrOf = rs.getInt(4);
				iMonthOf = rs.getInt(5);
				strIsValid = rs.getString(6);
			}
			iMaxSalPeriod = prSalary.getMaxSalPeriod(dbOP, iYrOf, iMonthOf, strIsValid);

		strEmpIndex = null;	
		for(int i = 0 ; i < vRetResult.size(); i += 29){
			strEmpIndex = (String)vRetResult.elementAt(i);
			vAllowances = null;			
			if(WI.getStrValue((String)vRetResult.elementAt(i + 16), "0").equals("1")){
				strTotalHours = null;
				strTotalUnits = null;
				dNoDiffhr = 0d;
				iNumDays = 0;
				strCurSem = null;
				strCurSYFr = null;
				strCurSYto = null;

				vSemSetting = prSalExtn.getEmpSemSetting(dbOP, strEmpIndex, strSQLCutOffTo);
				if(vSemSetting != null && vSemSetting.size() > 0){
					strCurSem = (String)vSemSetting.elementAt(2);
					strCurSYFr = (String)vSemSetting.elementAt(6);
					strCurSYto = (String)vSemSetting.elementAt(7);
				}
				if(strCurSem != null && !strCurSem.equals("0")){
					pstmstGetFacLoad.setString(1,strCurSYFr);
					pstmstGetFacLoad.setString(2,strEmpIndex);
					pstmstGetFacLoad.setString(3,strCurSem);
						
					rs = pstmstGetFacLoad.executeQuery();
				}else{
					pstmstGetFacLoadNoSem.setString(1,strCurSYFr);
					pstmstGetFacLoadNoSem.setString(2,strEmpIndex);
					pstmstGetFacLoadNoSem.setString(3,strCurSem);
						
					rs = pstmstGetFacLoadNoSem.executeQuery();
				}

				if(rs.next()){
					strTotalUnits = rs.getString(1);
					strTotalHours = rs.getString(2);
				}
				vRetResult.setElementAt(strTotalUnits,i + 17);
				vRetResult.setElementAt(strTotalHours,i + 18);
			}
			
			//get night diff.
			vTimeLogs = prSalary.getTimeLogs(dbOP, strSQLCutOffFr,strSQLCutOffTo,strEmpIndex);
			if(vTimeLogs != null && vTimeLogs.size() > 0){
				vNoWorkLogs = (Vector)vTimeLogs.remove(0);
				strWeekDayCon = (String)vTimeLogs.elementAt(vTimeLogs.size() - 1);
				vPeriodOTApp = OTMgmt.getApprovedOTForPeriod(dbOP, strSQLCutOffFr,strSQLCutOffTo,strEmpIndex);

				strHourlyRate = WI.getStrValue((String)vRetResult.elementAt(i + 11),"0");
				strDailyRate = WI.getStrValue((String)vRetResult.elementAt(i + 10),"0");
				vApprovedOvertimeLogs = OTMgmt.getApprovedOvertimeLogs(dbOP,vTimeLogs,strEmpIndex,
					strSQLCutOffFr, strSQLCutOffTo, strHourlyRate, strDailyRate, vPeriodOTApp);
				vValidTimeLogs = prSalary.getValidTimeLogs(dbOP,vTimeLogs,strWeekDayCon,strEmpIndex);

				vNightDiff = OTMgmt.getNightDiff(dbOP, strSQLCutOffFr, strSQLCutOffTo,
					strEmpIndex, strHourlyRate, strDailyRate, vValidTimeLogs, vTimeLogs, vPeriodOTApp);

				if(vNightDiff != null && vNightDiff.size() > 0){
					dNoDiffhr = Double.parseDouble((String)vNightDiff.elementAt(1));
				}
			}				
			vRetResult.setElementAt(vApprovedOvertimeLogs,i + 19);
			vRetResult.setElementAt(CommonUtil.formatFloat(dNoDiffhr, false),i + 20);
	

			//get late and undertime.
			vLateUT = prSalExtn.getPeriodUTAndLate(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo);
			dPeriodUt = 0d;
			dPeriodLate = 0d;
			if(vLateUT != null && vLateUT.size() > 0){
				dPeriodUt = Double.parseDouble((String)vLateUT.elementAt(0));
				dPeriodLate = Double.parseDouble((String)vLateUT.elementAt(1));
			}
			vRetResult.setElementAt(CommonUtil.formatFloat(dPeriodLate, false),i + 21);
			vRetResult.setElementAt(CommonUtil.formatFloat(dPeriodUt, false),i + 22);


			pstmstCountRegDays.setString(1, strEmpIndex);
			pstmstCountRegDays.setString(2, strEmpIndex);
			rs = pstmstCountRegDays.executeQuery();
			if(rs.next())
				iNumDays = rs.getInt(1);
			vRetResult.setElementAt(""+iNumDays,i + 23);

			vApprovedLeaves = prSalary.getApprovedLeaves(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo);
			vRestDays = prSalary.getRestDays(dbOP, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex);
			vHolidays = prHoliday.getHolidayRate(dbOP,strSQLCutOffFr, strSQLCutOffTo, strEmpIndex);
			vEmpValidHolidays = prSalary.getEmpValidHolidays(dbOP, strCutOffFr, strCutOffTo, vRestDays, 
						vHolidays, strEmpIndex, false);


			//get the unworked days from approved leaves, rest days and holidays
			vHolidayStats= prHoliday.getEmployeeHolidayRequirements(dbOP,
				strSQLCutOffFr, strSQLCutOffTo, strEmpIndex);

			vUnworkedDays = prSalary.getUnworkedDays(dbOP,vValidTimeLogs,vApprovedLeaves,strEmpIndex,
		strSQLCutOffFr, strSQLCutOffTo, vRestDays, vHolidays, false,vEmpValidHolidays,vHolidayStats);

			dUnworkedDays = 0d;

			if(vUnworkedDays != null && vUnworkedDays.size() > 0){
				vAbsentDates = (Vector)vUnworkedDays.elementAt(2);
				if(vAbsentDates != null && vAbsentDates.size() > 0)
					dDayHours = Double.parseDouble((String)vAbsentDates.elementAt(0));
				lRestDays = Long.parseLong((String)vUnworkedDays.elementAt(1));
				
				dUnworkedDays =  vUnworkedDays.size() - lRestDays - 5l;
			}


// get AWOL records of the employee
vEmpAWOL = new ReportEDTR(req).getAWOLEmployee(dbOP,strEmpIndex,strCutOffFr,strCutOffTo, "UPH");


			vMultiple = prSalExtn.getHoursWorkedMultiple(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo);

			dDaysReported = 0d;
			dHoursWorked = 0d;
			dHourToDays = 0d;
			if(vHoursWorked != null && vHoursWorked.size() > 0){
				for(int j = 1; j < vHoursWorked.size(); j += 5){
					odTemp = (Date)vHoursWorked.elementAt(j);//+1 = Double hour worked.
					if(!strSalaryBase.equals("1") && !strSalaryBase.equals("2")) {
						dDaysReported += Double.parseDouble((String)vHoursWorked.elementAt(j+2));// +2 = day reported
						dHoursWorked += ((Double)vHoursWorked.elementAt(j+1)).doubleValue();
						dHourToDays += Double.parseDouble((String)vHoursWorked.elementAt(j+3)); //+3 = Equivalent Day
					}
					else if(vRestDays != null && vRestDays.size() > 0) {//if vRestDays exists, check only non-rest days.
						if(vRestDays.indexOf(odTemp) == -1) {  // consider reported dates only if not rest days.
							dDaysReported += Double.parseDouble((String)vHoursWorked.elementAt(j+2));// +2 = day reported
							dHoursWorked += ((Double)vHoursWorked.elementAt(j+1)).doubleValue();
							dHourToDays += Double.parseDouble((String)vHoursWorked.elementAt(j+3)); //+3 = Equivalent Day
						}
						}
					else{//if no rest days considered, the consider all days
						dDaysReported += Double.parseDouble((String)vHoursWorked.elementAt(j+2));// +2 = day reported
						dHoursWorked += ((Double)vHoursWorked.elementAt(j+1)).doubleValue();
						dHourToDays += Double.parseDouble((String)vHoursWorked.elementAt(j+3)); //+3 = Equivalent Day
					}
				}
			}

			strPeriodType = WI.getStrValue((String)vRetResult.elementAt(i+25), "2");
			vAllowances = prAllow.getEmpAllowances(dbOP, strEmpIndex,strPeriodType, strSalPeriodIndex,
			dUnworkedDays,vEmpAWOL,(dPeriodLate + dPeriodUt),vHoursWorked,vMultiple,dDaysReported,
			dHoursWorked,iMaxSalPeriod,vSalaryPeriod);

			vRetResult.setElementAt(vAllowances,i + 24);//set here the value of allowance.
			vRetResult.setElementAt(CommonUtil.formatFloat(dUnworkedDays, false),i + 26);

			dLeaveConvAmount = 0d;
			pstmstGetLeaveConversion.setString(1,strEmpIndex);
			pstmstGetLeaveConversion.setInt(2,iYrOf);
			rs = pstmstGetLeaveConversion.executeQuery();
			if(rs.next())
				dLeaveConvAmount = rs.getDouble(1);

			vRetResult.setElementAt(CommonUtil.formatFloat(dLeaveConvAmount, false),i + 27);

			//29TH INDEX MUST CONTAIN OVERTIME FOR ENCODING
			vOtEncoding = null; // reset here.
			vOtEncoding = OTMgmt.operateOnOvertimeEncoding(dbOP, req,4,strEmpIndex,strSalPeriodIndex);
			vRetResult.setElementAt(vOtEncoding, i + 28);
		}
		
			return vRetResult;
		}
		catch(SQLException sqlE){
			strErrMsg = " Error in SQL Query.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		catch(Exception ex){
			strErrMsg = "Error in connection.";
			ex.printStackTrace();
			return null;
		}
	}

}
