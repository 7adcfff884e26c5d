package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.ReadPropertyFile;

/**
 * Payroll helper for unworked days, night differential and rest days of one employee within a
 * cut-off. On SQL failure a method returns null and sets strErrMsg.
 */
public class PRSalary 
{
	private String strErrMsg = null;
    
  /**
   * Both statements are prepared on first use and kept for later calls, which only rebind
   * parameters.
   */
  private PreparedStatement pstGetHoursAbsent = null;
  private PreparedStatement pstUnworkedDays = null;
	/**
	 * Only 1 makes getUnworkedDays count the employee's valid holidays as scheduled days.
	 */
	private int iSalBaseOfEmp = -1;
	
  /**
	*  Returns the working days of the cut off that the employee did not work.
	*  Vector vRetResult 
	* 0 - String number of days on leave without pay
	* 1 - String number of rest days / paid holidays not worked
	* 2 - Vector of absences : total absent hours, then date and absent hours per day
	* 3 - Vector of dates on leave with pay
	* 4 - Vector of dates on leave without pay
	* 5 onwards - dates not worked
	*/
	
  
	public Vector getUnworkedDays(DBOperation dbOP,Vector vValidTimeLogs,Vector vApprovedLeaves, String strEmpIndex, String strSQLCutOffFr,
      String strSQLCutOffTo, Vector vRestDays, Vector vHolidays,boolean bolHolidaysWithPay, Vector vEmpValidHolidays,Vector vHolidayStats) {
	
		String strSchCode = dbOP.getSchoolIndex();
		if(strSchCode == null)strSchCode = "";
		
			Vector vRetResult=new Vector();
			Vector vWorkingDay=new Vector();			
									
			String strSQLQuery = null;					
			ResultSet rs = null;	
			Date	odTemp			= null;	
	
			Vector	vAbsent			= new Vector();
			Vector vLeaveWOutPay = new Vector();
			Vector vLeaveWPay = new Vector();
			boolean bolPresent = false;
			boolean bolRestDay = false;
			boolean bolWOutPay = false;
			long	lDaysWoutPay	= 0;
			long	lRestDay		= 0;
			String	strTemp			= null;
			String	strWeekDay		= null;
			double	dHours			= 0;
			double dTotalHr = 0;
			int j = 0;int iIndexOf =0; double dBreak = 0;
			  //check if employee is hired within the cut off..
			String strHireOnCutOff = new ReadPropertyFile().getImageFileExtn("HIRED_ON_CUT_OFF", "1");
			boolean bolIsHiredOnCutOff = false;			
			String strIsAllowed = null;
			String strIncHolidayCon = null;
			
			// The lower bound is strict, so a hire date on the first day of the cut-off does not
			// count as hired within it. If the query fails, the employee is treated as not hired
			// within the cut-off.
			strSQLQuery = " select doe from info_faculty_basic where user_index = ? and ? < doe and doe <= ? and is_valid = 1 ";
			try {
				PreparedStatement pstHiredOnCutOff = dbOP.getPreparedStatement(strSQLQuery);
				pstHiredOnCutOff.setString(1, strEmpIndex);
				pstHiredOnCutOff.setString(2, strSQLCutOffFr);
				pstHiredOnCutOff.setString(3, strSQLCutOffTo);
				rs = pstHiredOnCutOff.executeQuery();
				if(rs.next())
					bolIsHiredOnCutOff = true;
				rs.close();
				pstHiredOnCutOff.close();
			} catch (SQLException sqlE) {
				sqlE.printStackTrace();
			}
			
			// vEmpValidHolidays has 5 entries per holiday with the date first. This builds " or
			// ACTUAL_DATE in ('d1', 'd2') ", closed only when a date was added.
			if(iSalBaseOfEmp == 1 && vEmpValidHolidays != null && vEmpValidHolidays.size() > 0){
				for(int i = 0; i < vEmpValidHolidays.size(); i += 5) {
					if(strIncHolidayCon  == null)
						strIncHolidayCon = " or ACTUAL_DATE in ('"+ConversionTable.convertTOSQLDateFormat((Date)vEmpValidHolidays.elementAt(i))+"'";
					else 
						strIncHolidayCon += ", '"+ConversionTable.convertTOSQLDateFormat((Date)vEmpValidHolidays.elementAt(i))+"'";					
				}
				if(strIncHolidayCon != null)
					strIncHolidayCon += ") ";
			}else 
				strIncHolidayCon = "";
			
			// Candidate dates are every cut-off date except training days and dates with a
			// time-in; an employee listed in edtr_non_edtr gets no dates at all.
			strSQLQuery = "select ACTUAL_DATE, cur_day from YEAR_DATELIST "+
				" where ACTUAL_DATE between ? and ? ";
			strSQLQuery += " and not exists (select * from hr_info_training "+
				"      join hr_info_training_appl on (hr_info_training_appl.info_trng_index = hr_info_training.info_index) "+
				"      where (actual_date = date_range_fr "+
				"      or (actual_date>=date_range_fr and actual_date<=date_range_to)) "+
				"      and trng_appl_stat = 1 and hr_info_training_appl.is_valid = 1 "+
				"      and user_index = ?)";			
			strSQLQuery += " and not exists (select * from edtr_non_edtr "+
									"      where edtr_non_edtr.is_valid = 1 and edtr_non_edtr.user_index = ?) "+
                  " and not exists(select * from tin_tout_faculty where is_valid = 1 "+
                    " and login_date = actual_date and actual_login_time_bi is not null "+ 
                    " and user_index = ?)";
			
			//only days with a work schedule, an included holiday or a rest day
			if(!bolIsHiredOnCutOff || strHireOnCutOff.equals("3")) {
					strSQLQuery += " and ( exists(select * from edtr_wh where user_index = ? "+
								" and ((EFF_DATE_FROM <= ACTUAL_DATE and (EFF_DATE_TO is null or ACTUAL_DATE <= EFF_DATE_TO) "+
								" and cur_day = week_day ) or adhoc_date = ACTUAL_DATE) and is_valid = 1) "+ strIncHolidayCon +
								" or exists "+
								" (select * from edtr_rest_days where user_index = ? "+
								" and edtr_rest_days.is_valid = 1 "+ 
								" and (REST_DATE = ACTUAL_DATE "+
								"     or (edtr_rest_days.WEEK_DAY = cur_day  and valid_fr <= ACTUAL_DATE "+
								"     and (valid_to is null or valid_to >= ACTUAL_DATE) ) ) )";
				strSQLQuery += " ) ";
			}

			try 
			{
                if(pstUnworkedDays == null)
                    pstUnworkedDays = dbOP.getPreparedStatement(strSQLQuery);
				
                // Bind order must follow the placeholders: 1 and 2 the cut-off range, 3 training,
                // 4 edtr_non_edtr, 5 tin_tout_faculty, then 6 and 7 only when the schedule and
                // rest day filter was appended.
                pstUnworkedDays.setString(1, strSQLCutOffFr);
                pstUnworkedDays.setString(2, strSQLCutOffTo);
                pstUnworkedDays.setString(3, strEmpIndex);
                pstUnworkedDays.setString(4, strEmpIndex);
                pstUnworkedDays.setString(5, strEmpIndex);
                if(!bolIsHiredOnCutOff || strHireOnCutOff.equals("3")) {
                    pstUnworkedDays.setString(6, strEmpIndex);
                    pstUnworkedDays.setString(7, strEmpIndex);   
                }            
				
                rs = pstUnworkedDays.executeQuery();	
				
                while(rs.next())
                {
                  vWorkingDay.addElement(rs.getDate(1));
                  vWorkingDay.addElement(rs.getString(2));
                }
                
                rs.close();	
                
								
                if(vWorkingDay != null)
                {
                  //there is working days..
                  strSQLQuery ="select req_hours, lunch_break,BREAK_FROM_24,BREAK_TO_24 from edtr_wh "+
                    " where user_index = ?  and (((eff_date_from <= ? and (eff_date_to >= ? or eff_date_to is null)) "+
                    " and WEEK_DAY = ?) or adhoc_date = ?) "+
                    " and is_del = 0 order by eff_date_from desc";
										
									// Rows are ordered by eff_date_from descending and only the
									// first is read, so the latest effective schedule for that
									// date decides the hours.
									if(pstGetHoursAbsent == null)
										pstGetHoursAbsent = dbOP.getPreparedStatement(strSQLQuery);

									for(int i = 0; i < vWorkingDay.size(); i+=2)
									{
										odTemp = (Date)vWorkingDay.elementAt(i);
										strWeekDay = (String)vWorkingDay.elementAt(i+1);
										strIsAllowed = "1";
											
										bolPresent = false;
										bolWOutPay = false;
										bolRestDay = false;
										
										if (vHolidayStats != null && vHolidayStats.size() > 0) {	
											// vHolidayStats holds pairs of date and status string;
											// a date not found keeps status "1".
											iIndexOf = vHolidayStats.indexOf(odTemp);
											if(iIndexOf != -1)
												strIsAllowed = (String)vHolidayStats.elementAt(iIndexOf +1);
										}
										
										if(vValidTimeLogs != null && vValidTimeLogs.size() > 0){
											// vValidTimeLogs has 10 entries per log: time in and
											// time out as Long millis, login date, logout date and
											// a flag string. Any log on the date marks the day
											// present.
											for (j = 0; j < vValidTimeLogs.size(); j+=10){
												if (odTemp.equals(vValidTimeLogs.elementAt(j + 2)) ){
													bolPresent = true;break;
											   }
											}
										}

										//check for approved leaves.
										if (vApprovedLeaves != null)
										{
											// vApprovedLeaves has 8 entries per leave with the
											// date first; "0" at offset 3 means without pay. Both
											// kinds mark the day present, and the first matching
											// leave decides.
											for(int k = 0; k < vApprovedLeaves.size(); k +=8)
											{
												if(odTemp.equals((Date)vApprovedLeaves.elementAt(k)))
												{
													//on leave, with or without pay.. it is.. bolPresent
													if(vApprovedLeaves.elementAt(k+3).equals("0")){
														bolWOutPay = true;bolPresent = true;
														vLeaveWOutPay.addElement(odTemp);
														break;
													} else {
														bolPresent = true;
														vLeaveWPay.addElement(odTemp);
														break;
													}
												}
											}
										}
										
										
										if(bolWOutPay) 
											 lDaysWoutPay++;
									
										if (vRestDays != null && vRestDays.size() > 0)
										{
											// vRestDays holds pairs of week day and date. A null
											// date is a weekly rule matched by week day; otherwise
											// the date must match exactly.
											for(int rd=0; rd < vRestDays.size(); rd+=2)
											{
												bolRestDay = false;
												//first check if it is in RESTDAY base..
												if(vRestDays.elementAt(rd+1)==null)
												{
													if(strWeekDay.equals((String)vRestDays.elementAt(rd)))
													{
														bolRestDay = true;break;
													}
												} 
												else if(odTemp.equals(vRestDays.elementAt(rd+1)))
												{ bolRestDay = true;break;}
											}
										}
										
										// if not present, check also for the holidays
										if (!bolRestDay && !bolPresent && vHolidays != null && vHolidays.size()> 0)
										{
											iIndexOf = vHolidays.indexOf(odTemp);
											iIndexOf = iIndexOf - 37;
											if(iIndexOf >= 0){
												// With bolHolidaysWithPay any matched holiday counts
												// as a rest day; otherwise only when the value read
												// at iIndexOf + 1 exceeds 99 and the date is also in
												// vEmpValidHolidays.
												if(bolHolidaysWithPay){
													bolRestDay = true;
												}else if(Double.parseDouble((String)vHolidays.elementAt(iIndexOf+1)) > 99d){
												  if(vEmpValidHolidays != null){
                                iIndexOf = vEmpValidHolidays.indexOf(odTemp);
                                if(iIndexOf != -1)
                                  bolRestDay = true;
                          }
                        }
											}
										}
										
										// Holiday status "2" takes away rest day treatment from an
										// unworked day, so its hours are charged as absent.
										if(strIsAllowed.equals("2") && !bolPresent)
											bolRestDay = false;
										
										if(bolRestDay && !bolPresent)
											lRestDay++;
										
										// Every unworked date, rest day or absence, is appended
										// after the five header entries.
										if (!bolPresent)
										  vRetResult.addElement(odTemp);
										
										// Only a day that is neither present nor a rest day is
										// charged hours: req_hours minus the break. Example:
										// req_hours 9 with lunch_break 60 minutes gives 8; with
										// lunch_break 0 and a 12 to 13 break it also gives 8. No
										// schedule row means 0 hours.
										if (!bolPresent && !bolRestDay)
										{
											dHours = 0; dBreak = 0;
											vAbsent.addElement(odTemp);
											strTemp = (ConversionTable.convertTOSQLDateFormat(odTemp, true));
											pstGetHoursAbsent.setString(1, strEmpIndex);
											pstGetHoursAbsent.setString(2, strTemp);
											pstGetHoursAbsent.setString(3, strTemp);
											pstGetHoursAbsent.setString(4, strWeekDay);
											pstGetHoursAbsent.setString(5, strTemp);
											
											 rs = pstGetHoursAbsent.executeQuery();
											 if(rs.next()){
											 		dHours = rs.getDouble(1);//hours
											 		dBreak = rs.getDouble(2)/60;//break
												if(dBreak == 0)
												  dBreak = rs.getDouble(4) - rs.getDouble(3);

											  dHours -= dBreak;
											}rs.close();
									
											// Hours are rounded before summing, so the total is
											// the sum of rounded values.
											dHours = CommonUtil.formatFloatToCurrency(dHours);
											vAbsent.addElement(Double.toString(dHours));	
											dTotalHr += dHours;								
										}
										
									}
							
									// The total goes first, giving vAbsent as total, then date and
									// hours per absent day.
									vAbsent.insertElementAt(Double.toString(dTotalHr), 0);
				
									
                }
								
								// Each insert goes to index 0 and pushes earlier ones down, so
								// this reverse order yields the documented layout: 0 days without
								// pay, 1 rest days, 2 vAbsent, 3 leaves with pay, 4 leaves without
								// pay. Reordering these lines reorders the result.
								vRetResult.insertElementAt(vLeaveWOutPay,0);
								vRetResult.insertElementAt(vLeaveWPay,0);
								vRetResult.insertElementAt(vAbsent,0);				
								vRetResult.insertElementAt(Long.toString(lRestDay),0);
								vRetResult.insertElementAt(Long.toString(lDaysWoutPay),0);
			} catch (SQLException sqlE)	
			 {
				this.strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query",	strErrorToLog, "payroll.PRSalary.java", "getHoliday(..)");
				System.out.println(strSQLQuery);		
				sqlE.printStackTrace();
				return null;
			  }
			return vRetResult;
			
    }



	/**
	Vector vRetResult: 
		0 - total night differential amount
		1 - total night diff hours  */
	public Vector getNightDifferentials(Vector vValidTimeLogs,DBOperation dbOP,String strCutOffFr,String strCutOffTo, String strEmpIndex, String strHourlyRate, String strDailyRate){
		String strSQLQuery = null;Date odTempFr = null, odTempTo = null;
		ResultSet rs = null;Vector vNightDifferential = new Vector();
		Vector vHolidays = null;Vector vRestDays = null, vRetResult = new Vector();
		long lInDifferential = 0, lOutDifferential = 0, lTimeIn = 0, lTimeOut = 0, lDifferential = 0;
		double dNightDiffAmt = 0d, dDifferentialTotalAmt = 0d, dTotalHours = 0d; int i= 0; int p = 0;
		PreparedStatement pstNightDiff = null;
		try {
			Calendar calTemp = Calendar.getInstance();
			// Matches rules effective within the cut-off, covering it, or open ended and starting
			// before it, for the employee's type or for emp_type_index 0.
			strSQLQuery = "select eff_date_from, hh_from, mm_from, ampm_from, hr_from, "+
                    " eff_date_to, hh_to, mm_to, ampm_to, hr_to, add_on_amt, "+
                    " add_on_unit1, add_on_unit2 from edtr_night_diff "+
                   " where ((eff_date_from between ? and ?) "+
                   								" or (eff_date_to between ? and ?) "+
                                                " or ((? between eff_date_from and eff_date_to) "+
												" and (? between eff_date_from and eff_date_to)) " +
												" or (eff_date_from < ? and eff_date_to is null) )"+
				" and (exists (select emp_type_index from info_faculty_basic "+
					"   where edtr_night_diff.emp_type_index = info_faculty_basic.emp_type_index "+
					"   and user_index = ? and is_valid = 1) or emp_type_index = 0)"+
				" and edtr_night_diff.is_valid = 1";
				pstNightDiff = dbOP.getPreparedStatement(strSQLQuery);
				pstNightDiff.setString(1, strCutOffFr);
				pstNightDiff.setString(2, strCutOffTo);
				pstNightDiff.setString(3, strCutOffFr);
				pstNightDiff.setString(4, strCutOffTo);
				pstNightDiff.setString(5, strCutOffFr);
				pstNightDiff.setString(6, strCutOffTo);
				pstNightDiff.setString(7, strCutOffFr);
				pstNightDiff.setString(8, strEmpIndex);
				rs = pstNightDiff.executeQuery();
				while(rs.next()){
					odTempFr = rs.getDate(1);
					odTempTo = rs.getDate(6);
					if(vValidTimeLogs!= null){
						for (i = 0; i< vValidTimeLogs.size();){
							lTimeIn = ((Long)vValidTimeLogs.elementAt(i)).longValue();
							lTimeOut = ((Long)vValidTimeLogs.elementAt(i+1)).longValue();
							
 
							// A rule applies to a log only if the login date lies in its effective
							// range; a null eff_date_to is open ended.
							if(odTempFr.compareTo((Date)vValidTimeLogs.elementAt(i+2)) <= 0 && (odTempTo == null || odTempTo.compareTo((Date)vValidTimeLogs.elementAt(i+2)) >= 0))
							{
								calTemp.setTime((Date)vValidTimeLogs.elementAt(i+2));
								// The window starts on the login date at hr_from and mm_from and
								// ends on the logout date at hr_to and mm_to, so a 22:00 to 06:00
								// window spans into the next day when the log does.
								calTemp.set(Calendar.HOUR_OF_DAY,(int)rs.getFloat(5));											
								calTemp.set(Calendar.MINUTE,(int)rs.getFloat(3));
																			
								lInDifferential = calTemp.getTimeInMillis();
								calTemp.setTime((Date)vValidTimeLogs.elementAt(i+3));
								calTemp.set(Calendar.HOUR_OF_DAY,(int)rs.getFloat(10));
								calTemp.set(Calendar.MINUTE,(int)rs.getFloat(8));
								lOutDifferential = calTemp.getTimeInMillis();
																												
								if(((lTimeIn >= lInDifferential) && (lTimeIn < lOutDifferential))
										|| (lTimeOut > lInDifferential) && (lTimeOut <= lOutDifferential) ||
										((lTimeIn <= lInDifferential) && (lTimeOut >= lOutDifferential)))
								{																									
									// vNightDifferential holds 5 entries per window: start and end
									// millis, add_on_amt, add_on_unit1, add_on_unit2.
									vNightDifferential.addElement(new Long(lInDifferential));											
									vNightDifferential.addElement(new Long(lOutDifferential));											
									vNightDifferential.addElement(rs.getString(11));
									vNightDifferential.addElement(rs.getString(12));
									vNightDifferential.addElement(rs.getString(13));
								}
							}
							
							i = i+10;
						}
					}
				}
				rs.close();
				pstNightDiff.close();
				long lTempDifferential = 0;
				int iAddOnUnit1 = 0; int iAddOnUnit2 = 0; double dAddOnAmount = 0; double dTempHrsDiff = 0;
				
				if(vValidTimeLogs != null){
					for(i = 0; i < vValidTimeLogs.size();){
						// Logs flagged "1" at offset 4 earn no night differential.
						if(((String)vValidTimeLogs.elementAt(i+4)).equals("1")){							
							i+=10;
							continue;
						}						
							lTimeIn = ((Long)vValidTimeLogs.elementAt(i)).longValue();
							lTimeOut = ((Long)vValidTimeLogs.elementAt(i+1)).longValue();
							if(vNightDifferential != null){
								for(p = 0; p < vNightDifferential.size();){
									lInDifferential = ((Long)vNightDifferential.elementAt(p)).longValue();
									lOutDifferential = ((Long)vNightDifferential.elementAt(p+1)).longValue();
									dAddOnAmount = Double.parseDouble((String)vNightDifferential.elementAt(p+2));
									iAddOnUnit1 = Integer.parseInt((String)vNightDifferential.elementAt(p+3));
									iAddOnUnit2 = Integer.parseInt((String)vNightDifferential.elementAt(p+4));
															
									//overlap of the night differential period
									//(lInDifferential to lOutDifferential) with the time log (lTimeIn to lTimeOut)
											
									if(lOutDifferential > lTimeIn && lInDifferential < lTimeOut){												
										if(lInDifferential <= lTimeIn && (lOutDifferential > lTimeIn) && (lOutDifferential <= lTimeOut))
											lTempDifferential = lOutDifferential - lTimeIn;									
  			  	                    	else if((lInDifferential > lTimeIn) && (lOutDifferential < lTimeOut))
											lTempDifferential = lOutDifferential - lInDifferential;												
									 	else if((lInDifferential > lTimeIn) && (lInDifferential < lTimeOut) && lOutDifferential >= lTimeOut)
											lTempDifferential = lTimeOut - lInDifferential;
										else if((lInDifferential <= lTimeIn) && (lOutDifferential >= lTimeOut))
											lTempDifferential = lTimeOut - lTimeIn;
										
										lDifferential = lDifferential + lTempDifferential;
										// Milliseconds to hours: 3,600,000 per hour.
										dTempHrsDiff = lTempDifferential/3600000d;
										dTotalHours += dTempHrsDiff;
										
										//now get the amount here...
										if(iAddOnUnit1 == 0){
											if(iAddOnUnit2 == 0){   //Percent per hour
												dNightDiffAmt = ((dAddOnAmount/100) * Double.parseDouble(strHourlyRate)) * dTempHrsDiff;
											}else if(iAddOnUnit2 == 1){ //Percent per shift
												dNightDiffAmt = ((dAddOnAmount/100) * Double.parseDouble(strDailyRate));
											}
										}else if(iAddOnUnit1 == 1){
											if(iAddOnUnit2 == 0){   //Amount per hour
												dNightDiffAmt = dAddOnAmount * dTempHrsDiff;
											}else if(iAddOnUnit2 == 1){ //Amount per shift
												dNightDiffAmt = dAddOnAmount;											
											}
										}			
										
										dDifferentialTotalAmt += dNightDiffAmt;										
									}											
										p = p+5;
								}
							} 
							i = i+10;		  		
					}
				}				
			}catch(SQLException sqlE){			
				this.strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query",	strErrorToLog, "payroll.PRSalary.java", "getRestDays(..)");
				System.out.println(strSQLQuery);		
				sqlE.printStackTrace();
				return null;
			}
			
		// Returned as strings: total amount, then total hours.
		vRetResult.addElement(Double.toString(dDifferentialTotalAmt));
		vRetResult.addElement(Double.toString(dTotalHours));
		return vRetResult;					
	}

/**
  gets rest days of the cut off as pairs of week day and date..
  which is from 
	 
	1. the dates of the cut off falling on a week day from EDTR_REST_DAYS where the date is between valid_fr and valid_to,
	REST_DATE is null and isvalid = 1
	2. the REST_DATE of EDTR_REST_DAYS within the cut off where REST_DATE is not null and isvalid = 1
**/
public  Vector getRestDays(DBOperation dbOP,String strSQLCutOffFr, String strSQLCutOffTo,String strEmpIndex)
{
	String strSQLQuery = null;
	ResultSet rs = null;
	Vector vRestDay = new Vector();
	PreparedStatement pstRestDays = null;
	
	strSQLQuery = "select cur_day, ACTUAL_DATE from YEAR_DATELIST "+
			" where ACTUAL_DATE between ? and ?"+
			" and exists(select * from EDTR_REST_DAYS "+
			" where USER_INDEX = ? and REST_DATE is null "+
			" and (ACTUAL_DATE >= VALID_FR and (VALID_TO >= ACTUAL_DATE or VALID_TO is null)) "+
			" and cur_day = WEEK_DAY and IS_VALID = 1)";
			
	try {		
		pstRestDays = dbOP.getPreparedStatement(strSQLQuery);
		pstRestDays.setString(1, strSQLCutOffFr);
		pstRestDays.setString(2, strSQLCutOffTo);
		pstRestDays.setString(3, strEmpIndex);
		rs = pstRestDays.executeQuery();
		while(rs.next()){
					vRestDay.addElement(rs.getString(1));
					vRestDay.addElement(rs.getDate(2));
				}
		rs.close();
		pstRestDays.close();
		
		strSQLQuery ="select WEEK_DAY, REST_DATE from EDTR_REST_DAYS "+
				" where USER_INDEX = ? and REST_DATE is not null "+
				" and (REST_DATE between ? and ?) and IS_VALID = 1 ";
		pstRestDays = dbOP.getPreparedStatement(strSQLQuery);
		pstRestDays.setString(1, strEmpIndex);
		pstRestDays.setString(2, strSQLCutOffFr);
		pstRestDays.setString(3, strSQLCutOffTo);
		rs = pstRestDays.executeQuery();
		while(rs.next())
		{
			vRestDay.addElement(rs.getString(1));
			vRestDay.addElement(rs.getDate(2));
		}
		rs.close();
		pstRestDays.close();
	}catch(SQLException sqlE){
		this.strErrMsg = "Error in connection. Please try again.";
		String strErrorToLog = "Error in sql Query : "+strSQLQuery;
		ErrorLog.logError("Error SQL Query",	strErrorToLog, "payroll.PRSalary.java", "getRestDays(..)");
		System.out.println(strSQLQuery);		
		sqlE.printStackTrace();
		return null;
	}
	return vRestDay;		
  }
	


}
