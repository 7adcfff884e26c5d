package payroll;

import eDTR.AllowedLateTimeIN;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Payroll time computations from eDTR time logs and the edtr_wh work schedules.
 */
public class PRSalary {

	/**
	 * Set to a user-facing message when a query here fails.
	 */
	private String strErrMsg;
	
	DBOperation dbOP = null;
	
	/**
		vTimeLogs : 6 elements per block.
		0 - orig time in
		1 - orig time out
		2 - date
		3 - slot index (block is skipped if null)
		4 - wh index
		5 - passed through to the result
		
		strEmpIndex : user index of the employee.
	*/
	public Vector getValidTimeLogs(DBOperation dbOP, Vector vTimeLogs, 
		String strWeekDayCon, String strEmpIndex) {

		String strSQLQuery = null; 
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		Vector vLateTimeIn = null;
		
		WebInterface WI = new WebInterface();
		
		long lTimeIn = 0, lTimeOut = 0, lValidTimeIn = 0, lValidTimeOut = 0, 
			 lAllowedLateAM = 0, lAllowedLatePM = 0;
		double dReqHours = 0d;
		Calendar calTemp = Calendar.getInstance();
		String strWHIndex = null;
		Date odTemp = null;
		String strTemp = null;
		
		PreparedStatement pstmt = null;
		strSQLQuery = "select week_day, hour_from0, minute_from0, ampm_from0, hour_to0, minute_to0, "+
				 " ampm_to0, hour_from_240, hour_to_240, hour_from1, minute_from1, ampm_from1, "+
				 " hour_to1, minute_to1, ampm_to1, hour_from_241, hour_to_241, def_wh_index, "+
				 " is_flex, flex_hours, req_hours, is_logout_nextday, day_value, lunch_break, "+
				 " BREAK_TO_24,  BREAK_FROM_24 "+ // index 25 and 26
				 " from edtr_wh where user_index = ? and wh_index = ? and is_del = 0";
		try {
			pstmt = dbOP.getPreparedStatement(strSQLQuery);
			// Parameter 1 stays fixed for every block; only parameter 2 (wh index) changes per
			// block.
			pstmt.setString(1, strEmpIndex);
			vLateTimeIn = (new AllowedLateTimeIN()).operateOnLateSetting(dbOP,null,3);
			// Late grace applies only when element 0 is "1"; elements 1 and 2 are minutes, e.g. 15
			// becomes 900000 ms.
			if(vLateTimeIn != null && vLateTimeIn.size() > 0 && ((String)vLateTimeIn.elementAt(0)).equals("1")) {
				lAllowedLateAM = Long.parseLong((String)vLateTimeIn.elementAt(1)) * 60000l;
				lAllowedLatePM = Long.parseLong((String)vLateTimeIn.elementAt(2)) * 60000l;
			}
			
			for(int i = 0; i < vTimeLogs.size() - 1; i += 6) {
				if(vTimeLogs.elementAt(i + 3) ==  null) 
					continue;
				// odTemp always ends up as this block's date.
				if(strWHIndex == null || !strWHIndex.equals((String)vTimeLogs.elementAt(i + 4)) || 
				  odTemp == null || !odTemp.equals((Date)vTimeLogs.elementAt(i + 2)) ) {
					odTemp = (Date)vTimeLogs.elementAt(i + 2);
				}
				strWHIndex = (String)vTimeLogs.elementAt(i + 4);
				if(strWHIndex == null) 
					continue;
				
				pstmt.setString(2, strWHIndex);
					
				lTimeIn  = ((Long)vTimeLogs.elementAt(i)).longValue();
				lTimeOut = ((Long)vTimeLogs.elementAt(i + 1)).longValue();
				rs = pstmt.executeQuery();
				if(rs.next()) {
					lValidTimeIn = 0; lValidTimeOut = 0;
					// Day value defaults to "1" when the column is null or empty.
					strTemp = rs.getString(23);
					if(strTemp == null || strTemp.length() == 0) 
						strTemp = "1";
					if(rs.getString(19).equals("0")) {// not flex
						if(rs.getString(2) != null) { // AM
							calTemp.setTime(odTemp);
							// Hour uses the 24-hour column (8, 9) and minute the 12-hour set's
							// minute column (3, 6); the PM slot does the same with 16, 17, 11, 14.
							calTemp.set(calTemp.HOUR_OF_DAY, rs.getInt(8));
							calTemp.set(calTemp.MINUTE, rs.getInt(3));
							lValidTimeIn = calTemp.getTimeInMillis();
							calTemp.set(calTemp.HOUR_OF_DAY, rs.getInt(9));
							calTemp.set(calTemp.MINUTE, rs.getInt(6));
							lValidTimeOut = calTemp.getTimeInMillis();
							// A day value of 0 is derived from required hours less the break, e.g.
							// 9 h with a 60-minute lunch gives 8 h, and 8/8 = 1.0 for the matched
							// school code.
							if(Double.parseDouble(WI.getStrValue(rs.getString(23),"0")) == 0) {
								dReqHours = rs.getDouble(21);
									if(rs.getDouble(24) > 0d) //lunch break in minutes
									{
										dReqHours =dReqHours - (rs.getDouble(24) /60);
									}
									else // otherwise break from/to hours
									{
										dReqHours = dReqHours - (rs.getDouble(25)-rs.getDouble(26));
									}
								if(WI.getStrValue(dbOP.getSchoolIndex(),"").startsWith("TAMIYA"))
									strTemp=Double.toString(dReqHours/8);// get day value for min_hours computation
								else	
									strTemp = "1";
							}
							// A schedule more than 16 h after the clock-in belongs to the prior
							// day. Otherwise an overnight shift such as 22:00-06:00 gets its end
							// moved to the next day.
							if(lValidTimeIn - lTimeIn > 16 * 3600l * 1000l)//  if diff between time in & valid in is > 16 hr, assumed prior day 
								lValidTimeIn -= 24 * 3600l * 1000l;
							else if(rs.getInt(22) == 1 || lValidTimeIn > lValidTimeOut)// if out day is set.
								lValidTimeOut += (24 * 3600l * 1000l);
								
							// Any overlap counts. The third case allows the clock-in up to 1001 ms
							// past the scheduled start when the log covers the whole slot.
							if((lTimeIn >= lValidTimeIn && lTimeIn < lValidTimeOut )	
								|| (lTimeOut > lValidTimeIn && lTimeOut <= lValidTimeOut)
								|| (lTimeIn <= lValidTimeIn + 1001l && (lTimeOut >= lValidTimeOut )) ) {
								
								// A clock-in within the grace keeps the scheduled start, e.g. with
								// 10 min grace and 8:00 start, 8:07 counts as 8:00 but 8:12 counts
								// as 8:12.
								if(lTimeIn > lValidTimeIn + lAllowedLateAM)
									lValidTimeIn = lTimeIn;
								// Leaving early within the same AM grace still credits up to the
								// scheduled end.
								if(lTimeOut + lAllowedLateAM < lValidTimeOut)
									lValidTimeOut = lTimeOut;
								
								vRetResult.addElement(new Long(lValidTimeIn));
								vRetResult.addElement(new Long(lValidTimeOut));
								vRetResult.addElement(vTimeLogs.elementAt(i + 2));
								vRetResult.addElement(vTimeLogs.elementAt(i + 3));
								vRetResult.addElement(rs.getString(19));
								vRetResult.addElement(rs.getString(20));
								vRetResult.addElement((String)vTimeLogs.elementAt(i + 5));
								vRetResult.addElement(strTemp);
								vRetResult.addElement(Double.toString(rs.getDouble(21) - rs.getDouble(24)/60));
								vRetResult.addElement(null);
								// An AM match consumes the block, so the PM slot is tried only
								// when the AM slot does not overlap.
								continue;
							}
						} // end AM
						
						if(rs.getString(10) != null) {// PM
							calTemp.setTime(odTemp);
							calTemp.set(calTemp.HOUR_OF_DAY, rs.getInt(16));
							calTemp.set(calTemp.MINUTE, rs.getInt(11));
							lValidTimeIn = calTemp.getTimeInMillis();
							calTemp.set(calTemp.HOUR_OF_DAY, rs.getInt(17));
							calTemp.set(calTemp.MINUTE, rs.getInt(14));
							lValidTimeOut = calTemp.getTimeInMillis();
							
							if((lTimeIn >= lValidTimeIn && lTimeIn < lValidTimeOut )	
								|| (lTimeOut > lValidTimeIn && lTimeOut <= lValidTimeOut)
								|| (lTimeIn <= lValidTimeIn && (lTimeOut >= lValidTimeOut )) ) {
								
								if(lTimeIn > lValidTimeIn + lAllowedLatePM)
									lValidTimeIn = lTimeIn;
								if(lTimeOut + lAllowedLatePM < lValidTimeOut)
									lValidTimeOut = lTimeOut;
								
								vRetResult.addElement(new Long(lValidTimeIn));
								vRetResult.addElement(new Long(lValidTimeOut));
								vRetResult.addElement(vTimeLogs.elementAt(i + 2));
								vRetResult.addElement(vTimeLogs.elementAt(i + 3));
								vRetResult.addElement(rs.getString(19));
								vRetResult.addElement(rs.getString(20));
								vRetResult.addElement((String)vTimeLogs.elementAt(i + 5));
								vRetResult.addElement(strTemp);
								vRetResult.addElement(Double.toString(rs.getDouble(21)));
								vRetResult.addElement(null);
							}
						} // end PM
					}
					else {
						// Flex schedules keep the raw times and report flex_hours as the required
						// hours.
						vRetResult.addElement(new Long(lTimeIn));
						vRetResult.addElement(new Long(lTimeOut));
						vRetResult.addElement(vTimeLogs.elementAt(i + 2));
						vRetResult.addElement(vTimeLogs.elementAt(i + 3));
						vRetResult.addElement(rs.getString(19));
						vRetResult.addElement(rs.getString(20));
						vRetResult.addElement((String)vTimeLogs.elementAt(i + 5));
						vRetResult.addElement(strTemp);
						vRetResult.addElement(rs.getString(20));
						vRetResult.addElement(null);
					}
				}
				rs.close();
			}			
			return vRetResult;
		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog,
								"payroll.PRSalary.java",
								"getTimeLogs(..)"
								);

System.out.println(strSQLQuery);
sqlE.printStackTrace();

			return null;
		}
	}
	
	// vValidTimeLogs - similar to results in getValidTimeLogs(..)
	// format :
	//  total : at index 0;
	//		loop on block of 5 from index 1;
	//		date, hours worked, day value, actual day fraction, not used.
	public Vector getHoursWorked(Vector vValidTimeLogs) {
		String strSchCode = null;
		try{
			DBOperation dbOP = new DBOperation();
			strSchCode = dbOP.getSchoolIndex();
			if(strSchCode == null || strSchCode.length() < 1)
				strSchCode = "";
		}catch(Exception exp){strSchCode = "";}

		Vector vRetResult = new Vector();
		
		WebInterface WI = new WebInterface();
		double dTempHours = 0d, dTotalHours = 0d;
		String strTemp = null;
		Date odTemp = null;
		double dReqHours = 0d, dActualDay = 0d;
		int iIndexOf = 0;
		// Hours come from element 6 (input element 5). Required hours default to 8, so 4 h gives
		// an actual-day fraction of 0.5.
		for(int i =0; i< vValidTimeLogs.size(); i += 10) {
			odTemp = (Date)vValidTimeLogs.elementAt(i + 2);
			strTemp = WI.getStrValue((String)vValidTimeLogs.elementAt(i + 8), "0");
			dReqHours = Double.parseDouble(strTemp);
			if(dReqHours == 0 )
				dReqHours = 8d;
			
			dTempHours = 0d;
			
			strTemp = WI.getStrValue((String)vValidTimeLogs.elementAt(i + 6), "0");
			dTempHours += Double.parseDouble(strTemp);
			dActualDay = dTempHours/dReqHours;
			// Only result blocks hold Date elements, so a match is always at a block start.
			iIndexOf = vRetResult.indexOf(odTemp);
			if(iIndexOf != -1){//found, add to the hours worked.
				dTempHours += ((Double)vRetResult.elementAt(iIndexOf + 1)).doubleValue();
				dActualDay += (Double.parseDouble((String)vRetResult.elementAt(iIndexOf + 3)));
				
				// For flex blocks, the merged hours for a date are capped at flex_hours; the cap
				// applies only when a date repeats.
				if((String)vValidTimeLogs.elementAt(i + 5) != null 
					&& dTempHours > Double.parseDouble((String)vValidTimeLogs.elementAt(i + 5)) 
					&& ((String)vValidTimeLogs.elementAt(i + 4)).equals("1" )) {
					
					dTempHours = Double.parseDouble((String)vValidTimeLogs.elementAt(i + 5));
				}
				
				vRetResult.setElementAt(new Double(dTempHours), iIndexOf + 1);
				vRetResult.setElementAt(Double.toString(dActualDay), iIndexOf + 3);
			}
			else {
				vRetResult.addElement(odTemp);//0
				vRetResult.addElement(new Double(dTempHours));//1
				strTemp = (String)vValidTimeLogs.elementAt(i + 7);
				// Day value is forced to "1" for the matched school code or when missing.
				if(strTemp == null || strTemp.length() == 0 || strSchCode.startsWith("TAMIYA"))
					strTemp = "1";			
				vRetResult.addElement(strTemp);//2
				vRetResult.addElement(Double.toString(dActualDay));//3
				vRetResult.addElement(null);//4 --- not used.					
			}
		}
		
		//read total.
		for(int i =0; i< vRetResult.size(); i += 5)	
			dTotalHours += ((Double)vRetResult.elementAt(i + 1)).doubleValue();
		
		// Inserting the total shifts the blocks, so they start at index 1.
		vRetResult.insertElementAt(new Double(dTotalHours), 0);
		
		return vRetResult;
	}
	
	public long getDaysWithWork(DBOperation dbOP, String strCutOffFr, String strCutOffTo,
								Vector vRestDays, Vector vHolidays) {
		return getDaysWithWork(dbOP, strCutOffFr, strCutOffTo, vRestDays, vHolidays, false);
	}
	/**
	 * Overloads default to keeping holidays and to no employee filter.
	 */
	public long getDaysWithWork(DBOperation dbOP, String strCutOffFr, String strCutOffTo, 
								Vector vRestDays, Vector vHolidays, boolean bolRemHoliday) {
		return getDaysWithWork(dbOP, strCutOffFr, strCutOffTo, vRestDays, vHolidays, bolRemHoliday,
							   null);
	}
	
	/**
	 * Returns dates in the cut-off range less rest days and, when bolRemHoliday, holidays. For
	 * example, 15 dates, 2 rest days and 1 holiday give 12. Returns 0 on an SQL error.
	 */
	public long getDaysWithWork(DBOperation dbOP, String strSQLCutOffFr, String strSQLCutOffTo, 
								Vector vRestDays, Vector vHolidays, boolean bolRemHoliday,
								String strEmpIndex) {
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Vector vWorkingDay = new Vector();
		String strSQLQuery = null;
		long lDaysWork   = 0, lWorkingDays = 0, lRestDays = 0, lValidHolidays = 0;
		boolean bolRestDay = false;
		Date dTemp = null;
		
		strSQLQuery = "select ACTUAL_DATE from YEAR_DATELIST "+
					" where ACTUAL_DATE between ? and ?";
		
		if(strEmpIndex != null && strEmpIndex.length() > 0) {
			// only days with a work schedule that are not rest days
			strSQLQuery += 
			" and exists (select * from edtr_wh where cur_day = week_day "+
			"     and edtr_wh.user_index = ?"+
			"    and (eff_date_from <= actual_date "+
			"     and (eff_date_to is null or eff_date_to >= actual_date))  "+
			"    and is_valid = 1 and is_del = 0 ) "+
			" and not exists (select rest_days_index from edtr_rest_days "+
			"   where (actual_date = rest_date  "+
			"    or (week_day = cur_day and actual_date >= valid_fr "+
			"    and (actual_date <= valid_to or valid_to is null))) "+
			"  and user_index = ? and is_valid = 1)";
			
			// The query already excludes unscheduled days and rest days, so vRestDays is dropped
			// to avoid subtracting them twice.
			vRestDays = null;
		}
		try {
			pstmt = dbOP.getPreparedStatement(strSQLQuery);
			pstmt.setString(1, strSQLCutOffFr);
			pstmt.setString(2, strSQLCutOffTo);
			if(strEmpIndex != null && strEmpIndex.length() > 0) {
				// Both subqueries filter on the same employee.
				pstmt.setString(3, strEmpIndex);
				pstmt.setString(4, strEmpIndex);
			}
			rs = pstmt.executeQuery();
			while(rs.next())
				vWorkingDay.addElement(rs.getDate(1));
			rs.close();
		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog,
								"payroll.PRSalary.java",
								"getDaysWithWork(..)"
								);

System.out.println(strSQLQuery);
sqlE.printStackTrace();

			return 0;
		}
		if(vWorkingDay != null) {
			for(int i = 0; i < vWorkingDay.size(); i++) {
				dTemp = (Date)vWorkingDay.elementAt(i);
				bolRestDay = false;
				if(vRestDays != null && vRestDays.indexOf(dTemp) != -1) {
					bolRestDay = true;
					++lRestDays;
				}
				// A date that is both a rest day and a holiday is subtracted only once.
				if(!bolRestDay && bolRemHoliday && vHolidays != null && vHolidays.size() > 0 &&
				   vHolidays.indexOf(dTemp) != -1) 
					++lValidHolidays;		
			}
		}
		
		lWorkingDays = vWorkingDay.size();
		lDaysWork = lWorkingDays - lRestDays - lValidHolidays;
		return lDaysWork;
	}

	// strEmpIndex - emp index
	public Vector getUnworkedDays(DBOperation dbOP, Vector vValidTimeLogs, 
								Vector vApprovedLeaves, String strEmpIndex, 
								String strSQLCutOffFr, String strSQLCutOffTo, 
								Vector vRestDays, Vector vHolidays, boolean bolHolidaysWithPay,
								Vector vEmpValidHolidays) {
		// Delegates with null as the last argument.
		return getUnworkedDays(dbOP, vValidTimeLogs, vApprovedLeaves, strEmpIndex, strSQLCutOffFr,
							   strSQLCutOffTo, vRestDays, vHolidays, bolHolidaysWithPay, 
							   vEmpValidHolidays, null);
	}

	  
	
}
