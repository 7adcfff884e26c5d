package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.CreateTable;
import utility.DBOperation;
import utility.WebInterface;

public class PayrollSheet extends ConstructSearch{
	
	
	public int defSearchSize = 20;	
	private String strErrMsg;
	
	public Vector generateOTRenderedPSheet(DBOperation dbOP){ 
		Vector vRetResult = new Vector();
		Vector vOTRendered = new Vector();
		WebInterface WI = new WebInterface(super.req);
		ResultSet rs = null;
		
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strSQLQuery = null;
		String strCon = null;
		
		// Both print_page and show_all set the page size to 0.
		if(WI.fillTextValue("print_page").equals("1")) this.defSearchSize = 0;
		// A missing or 0 jumpto is taken as page 1.
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		String strDateFrom = WI.fillTextValue("from_date");
		String strDateTo   = WI.fillTextValue("to_date");
		String strMonthOf  = WI.fillTextValue("month_of");
		String strYearOf   = WI.fillTextValue("year_of");
		String strPeriodIndex = null;
	
		
		if(strMonthOf.length() > 0) {
			String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
			java.util.Calendar calendar = java.util.Calendar.getInstance();
			int iMonthOf = 0;
			
			if(strSalPeriodIndex.length() > 0) {
				//the period index goes into the query, so it must be numeric.
				if(!strSalPeriodIndex.matches("-?\\d+")) {
					strErrMsg = "Period not found";
					return null;
				}
				strSQLQuery = 
						 "select sal_period_fr, sal_period_to, period_index from pr_edtr_sal_period "
						+" where sal_period_index = "+strSalPeriodIndex;
				
				try {
					rs = dbOP.executeQuery(strSQLQuery);
					while(rs.next()){
						strDateFrom 	 = ConversionTable.convertMMDDYYYY(rs.getDate(1));
						strDateTo   	 = ConversionTable.convertMMDDYYYY(rs.getDate(2));
						strPeriodIndex = rs.getString(3);
					}
					rs.close();
				} catch (SQLException sqlE) {
					strErrMsg = " Error in SQL Query.";
					sqlE.printStackTrace();
					System.out.println(strSQLQuery);
					return null;
				}
				// No matching period row leaves strPeriodIndex null.
				if(strPeriodIndex == null) {
					strErrMsg = "Period not found";
					return null;
				}
			}
			else {				
				try {
					// Only a 4-digit year is applied. Otherwise the current year stays in the
					// calendar.
					if(strYearOf != null && strYearOf.length() == 4){
						if(Integer.parseInt(strYearOf) >= 2005)
							calendar.set(Calendar.YEAR, Integer.parseInt(strYearOf));
						else
							strErrMsg = " Invalid year entry";
					}
				}catch(NumberFormatException nfe){
					strErrMsg = " Invalid year entry";
										
					return null;
				}
								
				// month_of is 0-based as in Calendar, and is shown 1-based. For "1" the range is
				// YYYY-02-01 to YYYY-02-28, or 29 in a leap year.
				iMonthOf = Integer.parseInt(strMonthOf);	
				
				// The day is set to 1 before the month so a current date such as the 31st cannot
				// roll, for example, into March when February is set.
				calendar.set(Calendar.DATE,1);
				calendar.set(Calendar.MONTH,iMonthOf);			
				
				strMonthOf = java.lang.Integer.toString(iMonthOf + 1);
				if((iMonthOf + 1) < 10)
					strMonthOf = "0"+strMonthOf;			
							
				strDateFrom = calendar.get(Calendar.YEAR)+"-"+strMonthOf+"-"+"01";
				strDateTo   = calendar.get(Calendar.YEAR)+"-"+strMonthOf+"-"+
									java.lang.Integer.toString(calendar.getActualMaximum(Calendar.DATE));
			}
		}
		else {
		    
			if(strDateFrom == null || strDateFrom.length() == 0) {
				strErrMsg = " Please set the date(s) of the report.OTRendered";
				return null;
			}
			strDateFrom = ConversionTable.convertTOSQLDateFormat(strDateFrom);
			
			if(strDateFrom == null || strDateFrom.length() == 0) {
				strErrMsg = " Invalid date entry (begin)";
				return null;
			}
			if(strDateTo != null && strDateTo.length() > 0) {
				strDateTo = ConversionTable.convertTOSQLDateFormat(strDateTo);
				if(strDateTo == null || strDateTo.length() == 0) {
					strErrMsg = " Invalid date entry (end)";
					return null;
				}
			}
		}		
		
		String[] astrFieldName = {"info_faculty_basic.EMP_TYPE_INDEX","info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX"
							,"info_faculty_basic.pt_ft","emp_type_catg"};
		
		String[] astrFieldValue = {WI.fillTextValue("emp_type"),WI.fillTextValue("c_index"),WI.fillTextValue("d_index")
							,WI.fillTextValue("pt_ft"),WI.fillTextValue("emp_type_catg")}; 		 		 
		String[] astrCon = {"=","=","=","=","="};
		boolean[] abolIsString = {false, false, false, false, false};
		
		strCon = super.constructCondition(astrFieldName,astrFieldValue,astrCon,abolIsString); 
		
		// The department filter is a prefix match, with quotes doubled.
		if(WI.fillTextValue("dept_filter").length() > 0)
			strCon += new StringBuffer().append(" and department.d_name like '")
					.append(ConversionTable.replaceString(WI.fillTextValue("dept_filter"), "'", "''")).append("%' ").toString();
		
		String strEmpCatg = WI.fillTextValue("employee_category");
		// Category "1" selects teaching_staff 1. Any other non-empty value selects 0 or 2.
		if(strEmpCatg.length() == 0)
		 	strEmpCatg = "";
		else if(strEmpCatg.equals("1"))
		 	strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";

		String strEmpIndex = WI.fillTextValue("emp_id");
		if(strEmpIndex.length() > 0) {
			strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
			if(strEmpIndex == null || strEmpIndex.length() == 0) {
				strErrMsg = "Invalid employee ID entered. "+WI.fillTextValue("emp_id");
				return null;
			}
			// A chosen employee replaces all group and department filters, and the category is
			// dropped.
			strCon = " and user_table.user_index = "+strEmpIndex;
			strEmpCatg = "";
		}
		
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"),WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"),WI.fillTextValue("sort_by3_con")};
		String strSortCon = super.constructSortByCondition(astrSortByFieldName,astrAscDesc);  		
		if(strSortCon.length() == 0)
			strSortCon = " order by lname ";
		
		//create temporary storage.
		utility.CreateTable ct = new utility.CreateTable();
		String strTempDate = ct.createUniqueTable(dbOP, "(ot_index_ int , ot_dtl_index_ int,  "+
		" hour_from_24 float, hour_to_24 float,  actual_date datetime,"+
		" no_of_hour float,  ot_type_index int, break_fr_24_ float,  break_to_24_ float)");
		
		if(strTempDate == null) {
			strErrMsg = " Unable to create temporary storage";
			return null;
		}
		
		try {
			strSQLQuery = " insert into "+strTempDate +" select ot_index, ot_detail_index, hour_from_24, hour_to_24, actual_date, "+
				" no_of_hour, ot_type_index, break_fr_24, break_to_24 "+									
				" from edtr_ot_appl, year_datelist "+
				" where  ((ot_specific_date = actual_date and week_day is null) "+
				"  or ((week_day = cur_day) "+
				" and ((actual_date >= ot_specific_date and actual_date <= ot_specific_date_to) "+
				"   or (actual_date >= ot_specific_date and ot_specific_date_to is null) ))) "+
				" and edtr_ot_appl.is_del = 0";
			
			// Without an end date only the start day is taken.
			if(strDateTo != null && strDateTo.length() > 0)
				strSQLQuery = strSQLQuery + " and (actual_date>= '"+strDateFrom+
					"' and actual_date<='"+strDateTo+"')";
			else
				strSQLQuery = strSQLQuery + " and (actual_date= '"+strDateFrom+"')";
			
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
								
			// OT applications that have a status row of 0 or 2, or whose detail row is missing or
			// deleted, are removed before anything reads the table.
			strSQLQuery = " delete from "+strTempDate+
				" where exists (select * from edtr_ot_appl_stat "+
				"    where ot_index_ = ot_index and (approve_stat = 0 or approve_stat = 2) "+
				"    and is_del = 0)"+
				" or not exists (select * from edtr_ot_detail "+
				"    where ot_dtl_index_ = ot_detail_index and is_del = 0) ";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
			
			int[] aiDateIndex = new int[1];
			aiDateIndex[0] = 9;//send the index where the date is located.		
				
			int[] aiLongIndex = new int[2];
			aiLongIndex[0] = 10;
			aiLongIndex[1] = 11;
					
			// The select has exactly 30 columns to match the row width of 30 used below. The null
			// columns are slots that are filled per employee later: 11 OT entries, 14 monthly
			// rate, 15 hourly rate, 16 rendered time, 17 rates, 18 amounts, 19 half monthly rate,
			// 20 total, 21 gross, 22 tax, 23 net.
			strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, c_name, "+
				" d_name, emp_type_name, doe, current_status, info_faculty_basic.c_index, "+
				"  null, c_code, d_code, null, null, null, null, null, null, null, null, "+
 				" null, null, null, null, null, null, null, null"+
				" from user_table "+
 				" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+				
 				" left join college on (info_faculty_basic.c_index = college.c_index) "+
 				" left join department on (info_faculty_basic.d_index= department.d_index) "+
 				" left join hr_employment_type on (info_faculty_basic.emp_type_index = hr_employment_type.emp_type_index) "+
                " where ((auth_type_index <> 6 and auth_type_index <> 4 and auth_type_index <> 100) "+
                "   or auth_type_index is null) "+                
               	" and not exists(select edtr_non_edtr.user_index from edtr_non_edtr " +
				"     where edtr_non_edtr.user_index = user_table.user_index) " +
                " and user_table.is_valid = 1 and user_table.is_del=0 "+strCon + strEmpCatg +
				" and (user_table.expire_date is null or user_table.expire_date >= '"+strDateFrom+"')";

			// Only employees with at least one OT detail left in temporary storage are listed.
			strSQLQuery += " and exists(select * from "+strTempDate+
				"    join edtr_ot_detail on (ot_dtl_index_ = ot_detail_index) "+
				"    where edtr_ot_detail.user_index = user_table.user_index)";
				
			if(WI.fillTextValue("emp_id").length() == 0)
				strSQLQuery = strSQLQuery + CommonUtil.filterByABC(WI.fillTextValue("lname_from"),
						 WI.fillTextValue("lname_to"),"user_table.lname");
			
			if(WI.fillTextValue("team_index").length() > 0){
				//the team index goes into the query, so it must be numeric.
				if(!WI.fillTextValue("team_index").matches("-?\\d+"))
					throw new SQLException();
				strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
					"    and member_index = user_table.user_index "+
					"    and team_index = "+WI.fillTextValue("team_index")+")";
			}
			
			if(WI.fillTextValue("show_all").equals("1")) 
				defSearchSize = 0;
			
			vRetResult = executeQuery(strSQLQuery+strSortCon, 30,dbOP,strJumpTo,this.defSearchSize,aiDateIndex,aiLongIndex);
			
			if(vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No result found.";
				ct.dropUniqueTable(dbOP, strTempDate);
				return null;
			}		
			
			double dMinOTSetting = 0.0;
			int iOTInterval      = 0;
			int iTemp            = 0;
			double dExcess       = 0;
			double dHours        = 0;
			
			strSQLQuery = "select prop_val from read_property_file where prop_name = 'min_ot_setting'";
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
				dMinOTSetting = Double.parseDouble(rs.getString(1))/60;
			rs.close();
			
			strSQLQuery = "select prop_val from read_property_file where prop_name = 'OT_INTERVAL'";
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
				iOTInterval = Integer.parseInt(rs.getString(1));
			rs.close();
			
			strSQLQuery = 
				" select edtr_tin_tout.user_index, hour_from_24, hour_to_24, "+
				" actual_date, time_in, time_out, no_of_hour, edtr_ot_detail.ot_detail_index, "+
				" ot_type_index, break_fr_24_, break_to_24_ from "+strTempDate+
				" join edtr_ot_detail on (ot_dtl_index_ = edtr_ot_detail.ot_detail_index) "+
				" join edtr_tin_tout on (edtr_ot_detail.user_index = edtr_tin_tout.user_index) "+
				" where (actual_date = timein_date or actual_date = timeout_date) "+
				" and edtr_tin_tout.is_valid = 1 and edtr_tin_tout.is_del = 0 "+
				WI.getStrValue(strEmpIndex, " and edtr_tin_tout.user_index = ","","")+
				" order by edtr_tin_tout.user_index, time_in, edtr_ot_detail.ot_detail_index ";
			
			long lBeginOT       = 0;
			long lEndOT         = 0;
			long lTimeIn        = 0;
			long lTimeOut       = 0;
			long lBreakFr       = 0;
			long lBreakTo       = 0;
			long lNextDayLogout = 0;
			
			double dOTHours      = 0.0;
			String strUserIndex  = null;
			Date dteCurDate      = null;
			double dMaxOtHour    = 0.0;
			double dLastMaxOT    = 0.0;
			int iOtDetail        = 0;
			
			Long lLastOTType     = null;
			
			double dOTBreak = 0.0;
			
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				
				lNextDayLogout = 0;
				
				// A start hour greater than the end hour means the OT runs past midnight. For 22.0
				// to 6.0 the end becomes the date plus 6 h plus 24 h.
				if(rs.getDouble(2) > rs.getDouble(3))
					lNextDayLogout = 86400000;// 24 hours next day
					
				// Hours are fractions of a day in 24-hour form. 17.5 adds 63,000,000 ms, which is
				// 17:30 on actual_date.
				lBeginOT = rs.getDate(4).getTime() + (long)(rs.getDouble(2) * 3600000);
				lEndOT   = rs.getDate(4).getTime() + (long)(rs.getDouble(3) * 3600000) + lNextDayLogout;
				
				lBreakFr = rs.getDate(4).getTime() + (long)(rs.getDouble(10) * 3600000);
				lBreakTo = rs.getDate(4).getTime() + (long)(rs.getDouble(11) * 3600000);
				
				// time_in and time_out are read as epoch milliseconds so they compare directly
				// with the date-based OT bounds.
				lTimeIn  = rs.getLong(5);
				lTimeOut = rs.getLong(6); 
				
				
				// A time record counts when it overlaps the OT window at all. The third test
				// covers a record that starts before the window and ends after it.
				if((lTimeIn >= lBeginOT && lTimeIn <= lEndOT) ||
				   (lTimeOut >= lBeginOT && lTimeOut <= lEndOT) ||
				   (lBeginOT >= lTimeIn && lBeginOT <= lTimeOut)) {
					
					if(strUserIndex == null) {
						strUserIndex = rs.getString(1);
						dteCurDate   = rs.getDate(4);
						dMaxOtHour   = rs.getDouble(7);
						iOtDetail    = rs.getInt(8);
						lLastOTType  = new Long(rs.getLong(9));
						
					}
					// The worked span is clipped to the OT window before any break is taken off.
					if(lBeginOT > lTimeIn)
						lTimeIn = lBeginOT;
					if(lEndOT < lTimeOut)
						lTimeOut = lEndOT;
					 
					
					// The break is trimmed to the clipped span. A break with either end at 0 is
					// treated as having no break.
					if(lBreakFr > 0 && lBreakFr <= lTimeIn && lTimeIn < lBreakTo)
						lBreakFr = lTimeIn;
					if(lBreakFr <= lTimeOut && lTimeOut <= lBreakTo)
						lBreakTo = lTimeOut;
					if(lBreakFr == 0 || lBreakTo == 0)//reset value.
						lBreakFr = lBreakTo = 0;					
					
					// Rows are grouped by user, date and OT detail. When the key differs from the
					// previous row, the finished group is flushed first. This relies on the order
					// by of the query, and it must run before this row's hours are added.
					if(!strUserIndex.equals(rs.getString(1)) || !dteCurDate.equals(rs.getDate(4)) ||
							iOtDetail != rs.getInt(8)) {
					
						
						
						if(dOTHours > dMaxOtHour)
							dOTHours = dMaxOtHour;
						
						if(dMinOTSetting <= dOTHours) {
							vOTRendered.addElement(new Integer(strUserIndex));
							vOTRendered.addElement(dteCurDate);
							
							iTemp = (int)dOTHours;
							dHours = iTemp;
							dExcess = dOTHours - iTemp;
							// The 0.2 minute absorbs floating error, so 0.5 hour times 60 coming
							// out as 29.9999 still truncates to 30.
							dExcess = (dExcess * 60) + 0.2;//small offset before truncating to whole minutes.
							iTemp = (int)dExcess;
							// Example with 2.55 hours: 33.2 truncates to 33 minutes. With an
							// interval of 15, 33 % 15 = 3 is dropped, leaving 30 minutes, so the
							// result is 2.5 hours. With no interval all 33 minutes are kept.
							if(iOTInterval > 0) {//minutes are rounded down to the OT interval.
								iTemp %= iOTInterval;
							}
							else
								iTemp = 0;
							dExcess = (int)dExcess - iTemp;
							dExcess = dExcess/60;
							dOTHours = dHours + dExcess;
							
							vOTRendered.addElement(new Double(dOTHours));
														
							vOTRendered.addElement(lLastOTType);							
						}
						dOTHours = 0.0;
						dteCurDate   = rs.getDate(4);
						strUserIndex = rs.getString(1);
						dMaxOtHour = rs.getDouble(7);
						iOtDetail  = rs.getInt(8);						
					}
										
					//compute no of hour. 
					dOTBreak = lBreakTo - lBreakFr;
					if(lTimeOut <= lBreakFr || lBreakTo <= lTimeIn)
						dOTBreak = 0;
					
					if(((lTimeOut - lTimeIn) - dOTBreak)/3600000d > 0d)
						dOTHours += ((lTimeOut - lTimeIn) - dOTBreak)/3600000d;					
					
					dLastMaxOT = rs.getDouble(7);
					// The OT type is taken after the flush, so a flushed group carries the type of
					// its own last row, not the type of the row that starts the next group.
					lLastOTType = new Long(rs.getLong(9));
					
				}
			}
			rs.close();
			
			// The last group is capped with the maximum of the last matched row, because no key
			// change follows to flush it.
			if(dOTHours > dLastMaxOT)
				dOTHours = dLastMaxOT;
			
			// The extra dOTHours > 0 check also keeps a null strUserIndex from being used when no
			// time record matched at all.
			if(dMinOTSetting <= dOTHours && dOTHours > 0) {
				
				vOTRendered.addElement(new Integer(strUserIndex));
				vOTRendered.addElement(dteCurDate);
				
				iTemp = (int)dOTHours;
				dHours = iTemp;
				dExcess = dOTHours - iTemp;
				dExcess = (dExcess * 60) + 0.2;//small offset before truncating to whole minutes.
				iTemp = (int)dExcess;
				if(iOTInterval > 0) {//minutes are rounded down to the OT interval.
					iTemp %= iOTInterval;
				}
				else
					iTemp = 0;
				dExcess = (int)dExcess - iTemp;
				dExcess = dExcess/60;
				dOTHours = dHours + dExcess;
				
				vOTRendered.addElement(new Double(dOTHours));						
				vOTRendered.addElement(lLastOTType);								
			}
			
			Vector vTaxStat = new Vector();
			strSQLQuery = "select user_index, TAX_STATUS from hr_info_personal where is_valid = 1 "+
			" and exists(select * from "+strTempDate+
			"    join edtr_ot_detail on (ot_dtl_index_ = ot_detail_index) "+
			"    where edtr_ot_detail.user_index = hr_info_personal.user_index)";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				// The status and the dependent count are stored as Strings, so indexOf on an
				// Integer user only hits user slots.
				vTaxStat.addElement(new Integer(rs.getInt(1)));
				vTaxStat.addElement(Integer.toString(rs.getInt(2)));
			}
			rs.close();
			
			
			Vector vExemptions = new Vector();
			// Ordered newest first, so indexOf on a tax status finds the most recent amount.
			strSQLQuery = "select tax_status, AMOUNT from PR_TAX_EXEMPTION_AMT "+
				" where is_valid = 1 and is_del = 0 "+
				" and ((VALIDITY_DATE_FR <='"+strDateTo+"' and VALIDITY_DATE_TO is null) "+
				" or (VALIDITY_DATE_FR <= '"+strDateTo+"'"+
				" and VALIDITY_DATE_TO >= '"+strDateTo+"')) "+
				" order by VALIDITY_DATE_FR desc";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vExemptions.addElement(new Integer(rs.getInt(1)));
				vExemptions.addElement(Double.toString(rs.getDouble(2)));
			}
			rs.close();
			
			Vector vDependents = new Vector();
			strSQLQuery = "select user_index, count(info_index) from HR_INFO_SP_CHILD where is_valid = 1 "+
				" and IS_ELIGIBLE_TAX_EXEMPT  = 1 "+
				" and exists(select * from "+strTempDate+
			"    join edtr_ot_detail on (ot_dtl_index_ = ot_detail_index) "+
			"    where edtr_ot_detail.user_index = HR_INFO_SP_CHILD.user_index)"+
				" group by user_index ";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vDependents.addElement(new Integer(rs.getInt(1)));
				vDependents.addElement(Integer.toString(rs.getInt(2)));
			}
			rs.close();
			
			double dDepAmount = 0d;
			int iMaxDep       = -1;
			// Tax status 10 rows hold the amount per dependent and the maximum dependent count.
			// The count falls back to 4 when no row is found.
			strSQLQuery = "select AMOUNT, MAX_NO from PR_TAX_EXEMPTION_AMT "+
				" where IS_VALID = 1 and IS_DEL = 0 and TAX_STATUS = 10 "+
				" and ((VALIDITY_DATE_FR <='"+strDateTo+"' and VALIDITY_DATE_TO is null)"+
				" or (VALIDITY_DATE_FR <='"+strDateTo+"' and VALIDITY_DATE_TO >= '"+strDateTo+"')) "+
				" order by VALIDITY_DATE_FR desc";
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				dDepAmount = rs.getDouble(1);
				iMaxDep    = rs.getInt(2);
			}
			rs.close();
			if(iMaxDep < 0)
				iMaxDep = 4;
			
			PreparedStatement         pstGetTaxDetail = null;
			strSQLQuery = "select TAX1, TAX2, TAX2_ABOVE from PR_TAXTABLE where (RANGE1 >= ? "+
			" and RANGE1_CON = 0 and RANGE2 is null)"+
			" or  (RANGE1 < ? and RANGE2 >= ?)"+
			" or  (RANGE1 < ? and RANGE2 is null and RANGE2_CON = 1)";
			pstGetTaxDetail = dbOP.getPreparedStatement(strSQLQuery);
			
			double dTotalExemption = 0d;
			double dExemption      = 0d;
			double dDepExempt      = 0d;
			int iTaxStatus         = 0;
			int iDependents        = 0;
			double dTax1           = 0d;
			double dTax2           = 0d;
			double dExcessOver     = 0d;
			double dTotalTax       = 0d;
			
			Vector vUserRates = new Vector();
			iTemp = 0;
			strSQLQuery = "select user_index, hourly_sal, salary_amt from pr_salary_main "+
				" where is_del = 0 "+
				" and ((validity_date_fr <='"+strDateTo+"' and validity_date_to is null)  "+
				"   or (validity_date_fr <='"+strDateTo+"' and validity_date_to >='"+strDateTo+"'))"+
				WI.getStrValue(strEmpIndex, "and user_index = ", "", "")+
				" order by user_index, validity_date_fr desc";
			// Rows are ordered newest first within each user, and iTemp skips the older ones. Each
			// user gets 4 fields: user, hourly rate, monthly rate and half of the monthly rate.
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				if(iTemp == rs.getInt(1))
					continue;
				
				vUserRates.addElement(new Integer(rs.getInt(1)));
				vUserRates.addElement(CommonUtil.formatFloat(rs.getDouble(2), 2));
				vUserRates.addElement(CommonUtil.formatFloat(rs.getDouble(3), 2));
				vUserRates.addElement(CommonUtil.formatFloat(rs.getDouble(3)/2d, 2));
				
				iTemp = rs.getInt(1);
			}
			rs.close();
			
			Vector vOtTypes = new Vector();
			strSQLQuery = 
				"select ot_type_index, code, ot_name, rate, rate_type, excess_rate, "+
				" excess_rate_type from PR_OT_MGMT where is_valid = 1 and is_for_ot = 1 "+
				" and exists (select * from "+strTempDate+
				"    where "+strTempDate+".ot_type_index = PR_OT_MGMT.ot_type_index)";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vOtTypes.addElement(new Long(rs.getLong(1)));
				vOtTypes.addElement(rs.getString(2));
				vOtTypes.addElement(rs.getString(3));
				vOtTypes.addElement(rs.getString(4));
				vOtTypes.addElement(rs.getString(5));
				vOtTypes.addElement(rs.getString(6));
				vOtTypes.addElement(rs.getString(7));
			}
			rs.close();
			
			Vector vUserOT = null;
			Integer iObjIndex = null;
			int iIndexOf   = 0;
			double dRate   = 0d;
			int j          = 0;
			int iHours     = 0;
			int iMinutes     = 0;
			double dOtRate = 0d;
			String strRateType   = null;
			double dExcessRate   = 0d;
			String strExcessType = null;
			Long lIndex          = null;
			double dExcessHr     = 0d;
			double dTemp         = 0d;
			double[] adHours     = null;
			double[] adOTRates   = null;
			double[] adHourlyRates = null;
			double[] adHourAmt   = null;
			double[] adMinAmt      = null;
			int iOtTypeCount       = 0;
			double dRegOtHour      = 0d;
			String strTemp         = null;
			double dHourlyRate     = 0d;
			double dTotal          = 0d;
			double dMonthlyRate   = 0d;
			double dGross          = 0d;
			double dAnnualized = 0d;
			
			if(vOtTypes != null) {
				iOtTypeCount = vOtTypes.size()/7;
				adHours      = new double[iOtTypeCount];
				adHourlyRates = new double[iOtTypeCount];
				adHourAmt = new double[iOtTypeCount];
				adMinAmt     = new double[iOtTypeCount];				
			}				
			
			Vector vRendered = null;
			Vector vRates    = null;
			Vector vAmount   = null;
			for(int i = 0; i < vRetResult.size(); i+=30) {
				iObjIndex = new Integer((String)vRetResult.elementAt(i));
				vUserOT = new Vector();				
				dTotal  = 0d;
				
				vRendered = new Vector();
				vRates    = new Vector();
				vAmount   = new Vector();
				
				for(j = 0;j < iOtTypeCount; j++) {
					adHours[j]   = 0d;
					adHourAmt[j]   = 0d;
					adMinAmt[j]    = 0d;
					adHourlyRates[j] = 0d;					
				}				
				dHourlyRate    = 0d;
				dMonthlyRate = 0d;
				
				// The user's rate entry is consumed so that later lookups cannot match it again.
				iIndexOf = vUserRates.indexOf(iObjIndex);
				if(iIndexOf != -1) {
					vUserRates.remove(iIndexOf);
					dHourlyRate = Double.parseDouble((String)vUserRates.remove(iIndexOf));
					dMonthlyRate = Double.parseDouble((String)vUserRates.remove(iIndexOf));
					vRetResult.setElementAt(Double.toString(dMonthlyRate), i+14);
				}
				// Only the user slot of vOTRendered holds an Integer (the others are Date, Double
				// and Long), so indexOf lands on the start of a 4-field entry. Each entry is moved
				// out and widened to 7 fields: user, date, hours, OT type, hourly rate and two
				// nulls.
				for(iIndexOf = vOTRendered.indexOf(iObjIndex); iIndexOf != -1; iIndexOf = vOTRendered.indexOf(iObjIndex)) {
					vUserOT.addElement((Integer)vOTRendered.remove(iIndexOf));
					vUserOT.addElement((Date)vOTRendered.remove(iIndexOf));
					vUserOT.addElement((Double)vOTRendered.remove(iIndexOf));
					vUserOT.addElement((Long)vOTRendered.remove(iIndexOf));
					vUserOT.addElement(CommonUtil.formatFloat(dHourlyRate, 2));
					vUserOT.addElement(null);
					vUserOT.addElement(null);
				}
				
				for(j = 0; j < vOtTypes.size(); j+=7) {
					iHours     = 0;
					iMinutes   = 0;
					dOtRate    = Double.parseDouble((String)vOtTypes.elementAt(j+3));
					strRateType = (String)vOtTypes.elementAt(j+4);
					dExcessRate = Double.parseDouble(WI.getStrValue((String)vOtTypes.elementAt(j+5),"0"));
					strExcessType = WI.getStrValue((String)vOtTypes.elementAt(j+6));
					
					lIndex  = (Long)vOtTypes.elementAt(j);
					// Only the OT type slot of a vUserOT entry holds a Long, so indexOf points at
					// field 3 and stepping back 3 reaches the start of the 7-field entry.
					for(iIndexOf = vUserOT.indexOf(lIndex); iIndexOf != -1; iIndexOf = vUserOT.indexOf(lIndex)) {
						dExcessHr = 0d;
						iIndexOf -= 3;
						vUserOT.remove(iIndexOf);//remove user index.
						vUserOT.remove(iIndexOf);//remove date
						
						dTemp = ((Double)vUserOT.remove(iIndexOf)).doubleValue();
						
						vUserOT.remove(iIndexOf);//OT type index.
						vUserOT.remove(iIndexOf);//hourly rate.
						
						vUserOT.remove(iIndexOf);
						vUserOT.remove(iIndexOf);
						
						adHours[j/7] += dTemp;
						dRegOtHour = dTemp;
						if(dTemp > 8d) {//hours beyond 8 count as excess.
						
							dExcessHr = dTemp - 8d;
							dRegOtHour = 8d;	
						}
					}
					
					
					if(adHours[j/7] > 0d) {
						iHours = (int)adHours[j/7];
						dTemp   = adHours[j/7] - iHours;
						iMinutes = (int)(dTemp*60);
					}
					// Example: an hourly rate of 100 at 125 gives 125 per hour. 2 h 30 min then
					// earns 250 plus 62.50.
					if(strRateType.equals("0")) {//percentage of the hourly rate.
						adHourlyRates[j/7] = dHourlyRate * (dOtRate/100d);
						strTemp = CommonUtil.formatFloat(adHourlyRates[j/7], 2);
						// Commas are stripped because the formatted string can carry grouping
						// separators that parseDouble rejects.
						strTemp = ConversionTable.replaceString(strTemp, ",", "");
						adHourlyRates[j/7] = Double.parseDouble(strTemp);
						
						adHourAmt[j/7] = adHourlyRates[j/7] * iHours;
						adMinAmt[j/7]  = (adHourlyRates[j/7]/60d) * iMinutes;
					}
					else if(strRateType.equals("1")) {//regular hourly rate.
						adHourlyRates[j/7] = dHourlyRate;
						adHourAmt[j/7]  = adHourlyRates[j/7] * iHours;
						adMinAmt[j/7]   = (adHourlyRates[j/7]/60d) * iMinutes;
					}
					else {//fixed amount.
						adHourlyRates[j/7] = dOtRate;
						adHourAmt[j/7]  = dOtRate;
						adMinAmt[j/7]   = 0d;
					}
					
					dTotal += (adHourAmt[j/7] + adMinAmt[j/7]);
					
					vRendered.addElement(lIndex);
					strTemp = Integer.toString(iHours);
					if(iHours == 0)
						strTemp = "";
					vRendered.addElement(strTemp);
					strTemp = Integer.toString(iMinutes);
					if(iMinutes == 0)
						strTemp = "";
					vRendered.addElement(strTemp);
					
					vRates.addElement(lIndex);
					vRates.addElement(CommonUtil.formatFloat(adHourlyRates[j/7], 2));
					vRates.addElement(CommonUtil.formatFloat(adHourlyRates[j/7]/60d, 2));
					
					vAmount.addElement(lIndex);					
					vAmount.addElement(CommonUtil.formatFloat(adHourAmt[j/7], true));//hrAmount.
					vAmount.addElement(CommonUtil.formatFloat(adMinAmt[j/7], true));//minAmount.
				}				
				// Example: a monthly rate of 20,000 caps the OT gross at 10,000.
				if(dTotal > dMonthlyRate/2d)//gross is capped at half the monthly rate.
					dGross = dMonthlyRate/2d;
				else
					dGross = dTotal;
				
				vRetResult.setElementAt(CommonUtil.formatFloat(dGross, 2), i+21);
				
				
				
				dTotalExemption = 0d;
				dDepExempt      = 0d;
				dExemption 		= 0d;
				iDependents     = 0;
				iIndexOf        = vTaxStat.indexOf(iObjIndex);
				if(iIndexOf != -1) {
					vTaxStat.remove(iIndexOf);
					iTaxStatus = Integer.parseInt((String)vTaxStat.remove(iIndexOf));
					iIndexOf = vExemptions.indexOf(new Integer(iTaxStatus));
					if(iIndexOf != -1)
						dExemption = Double.parseDouble((String)vExemptions.elementAt(iIndexOf+1));						
					
					// Only statuses below 10 get a dependent exemption.
					if(iTaxStatus < 10) {
						iIndexOf  = vDependents.indexOf(iObjIndex);
						if(iIndexOf != -1) {
							vDependents.remove(iIndexOf);
							iDependents = Integer.parseInt((String)vDependents.remove(iIndexOf));
						}
						if(iDependents > 4)
							iDependents = iMaxDep;
						
						if(iDependents > 0)
							dDepExempt = (iDependents * dDepAmount);
						else
							dDepExempt = 0d;
					}	
					
					dTotalExemption = dDepExempt + dExemption;
				}
				
				
				//tax bracket computation.
				//annualized salary, optionally including the OT gross.
				if(WI.fillTextValue("include_ot").length() > 0)
					dAnnualized = ((dMonthlyRate + dGross) * 12d) - dTotalExemption;
				else
					dAnnualized = (dMonthlyRate * 12d) - dTotalExemption;

				dTax2 = 0d;
				dExcess = 0d;
				// All four placeholders take the same annualized amount. Only TAX2 is used, as a
				// percent of the OT gross.
				pstGetTaxDetail.setDouble(1, dAnnualized);
				pstGetTaxDetail.setDouble(2, dAnnualized);
				pstGetTaxDetail.setDouble(3, dAnnualized);
				pstGetTaxDetail.setDouble(4, dAnnualized);
				
				rs = pstGetTaxDetail.executeQuery();
				if(rs.next())
					dTax2 = rs.getDouble(2);
				rs.close();
		
				//round the amounts to two decimals.				
				strTemp = CommonUtil.formatFloat(dTotal, true);
				strTemp = ConversionTable.replaceString(strTemp, ",", "");
				dTotal = Double.parseDouble(strTemp);
				
				// Example: a gross of 1,000 with TAX2 of 20 gives a tax of 200 and a net of 800.
				dTotalTax = dGross * dTax2/100d;
				strTemp = CommonUtil.formatFloat(dTotalTax, true);
				strTemp = ConversionTable.replaceString(strTemp, ",", "");
				dTotalTax = Double.parseDouble(strTemp);
	
				
					vRetResult.setElementAt(vUserOT, i+11);
					vRetResult.setElementAt(CommonUtil.formatFloat(dHourlyRate, 2), i+15);
					vRetResult.setElementAt(vRendered, i+16);
					vRetResult.setElementAt(vRates, i+17);
					vRetResult.setElementAt(vAmount, i+18);
					vRetResult.setElementAt(CommonUtil.formatFloat(dMonthlyRate/2d, 2), i+19);
					
					vRetResult.setElementAt(CommonUtil.formatFloat(dTotal, 2), i+20);					
					vRetResult.setElementAt(CommonUtil.formatFloat(dTotalTax, 2), i+22);
					//22 total tax, 23 net of tax.
					vRetResult.setElementAt(CommonUtil.formatFloat(dGross-dTotalTax, 2), i+23);
			}
			// The OT type list becomes element 0, so employee rows start at index 1 and are 30
			// fields each. The types are 7 fields each: index, code, name, rate, rate type, excess
			// rate and excess rate type.
			vRetResult.insertElementAt(vOtTypes, 0);
		}
		catch(SQLException sqlE) {
			strErrMsg = " Error in SQL Query.";
			ct.dropUniqueTable(dbOP, strTempDate);
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	
		// The temporary table is dropped on each return after it is created.
		ct.dropUniqueTable(dbOP, strTempDate);
		return vRetResult;
	}
		
	

}
