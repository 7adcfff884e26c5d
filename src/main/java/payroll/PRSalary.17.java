package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Generates salary periods and computes holiday and rest-day add-on pay.
 */
public class PRSalary 
{
	
	/**
	 * Set only when a call fails, and never cleared on success.
	 */
	private String strErrMsg = null ;
	
	public boolean generateSalaryPeriods(DBOperation dbOP, HttpServletRequest request,                                    
		int iYrOf, int iMonthOf, String strSalaryType){
		
		String strAuthID = (String)request.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			this.strErrMsg = "You are logged out by system. Please login again.";
			return false;
		}
	
		
		Vector vTemp = new Vector();
		PreparedStatement pstInsert = null;
        PreparedStatement pstCheck = null;
		Date odFrom = null;
		Calendar calTemp = Calendar.getInstance();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(request);
		ResultSet rs =null;
		
		String strSalDateFr = null;
		String strSalDateTo = null;
		
		// iEOM is read only for type "2", after it is set to the month's last day.
		int iEOM = 32;
		int iSalDateFr = 0;//salary date from during 2nd salary period type
		
		try{
				// Month, year, today's date and the user index are built into the statement text;
				// only the dates, period number and validity code are bound per row.
				strSQLQuery = "insert into pr_edtr_sal_period (sal_period_fr, sal_period_to, "+
				              "period_from,  period_to, sal_period, month_of, year_of, "+
						 	  "create_date, encoded_by, is_valid) "+ 
						      " values (?, ?, ?, ?, ?, "+iMonthOf+", "+iYrOf+", '"+
							  WI.getTodaysDate()+"', "+strAuthID+", ?)";
				
				pstInsert = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "select sal_period from pr_edtr_sal_period where month_of = "+iMonthOf+
				              " and year_of = "+iYrOf + " and sal_period = ? and is_del = 0 and is_valid = ?";
				pstCheck = dbOP.getPreparedStatement(strSQLQuery);
				//data is saved in the vTemp salary period date_to
				//if strSalary is for 2nd salary period, need to add Date_from		
				
				if(strSalaryType.equals("2")){//get for 2nd salary for the month
					// iMonthOf is zero-based as Calendar months are; the year_datelist filter and
					// the built from-dates add 1 to get the calendar month number.
					calTemp.set(calTemp.MONTH, iMonthOf);
					calTemp.set(calTemp.YEAR, iYrOf);
					iEOM = calTemp.getActualMaximum(calTemp.DAY_OF_MONTH);
				}
				strSQLQuery = "select actual_date from year_datelist where cur_year = "+iYrOf+
				              " and cur_month = "+(iMonthOf + 1);
				
				if(strSalaryType.equals("2")){
					// Semi-monthly periods end on the 15th and on the month's last day found
					// above.
					strSQLQuery = strSQLQuery + " and (cur_date = 15 or cur_date = "+iEOM+")";
				}else if(strSalaryType.equals("1")){//get only the Sat date.
					strSQLQuery = strSQLQuery + " and cur_day = 6";
				}
				
				rs = dbOP.executeQuery(strSQLQuery);
				
				while(rs.next())//put it into the vector.
					vTemp.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(1)));
				
				rs.close();
				
				// The period number is the date's position in vTemp, starting at 1; the query has
				// no ORDER BY, so numbering follows the order the rows come back in.
				for( int i = 0; i < vTemp.size(); i++){
					iSalDateFr = 1;
                    // strSQLQuery is reused to hold an existing sal_period; clearing it keeps a
                    // match for an earlier date from skipping this one. From here on, a logged SQL
                    // error shows that value, not a query.
                    strSQLQuery = ""; //reset.
					pstCheck.setInt(1, (i+1));
					
					// is_valid is 2 for semi-monthly periods and 0 otherwise; the check and the
					// insert below must use the same code, or reruns would insert duplicates.
					if(strSalaryType.equals("2"))
						pstCheck.setInt(2, 2);
					else
						pstCheck.setInt(2, 0);
					
					rs = pstCheck.executeQuery();
                    
					if(rs.next())
						strSQLQuery = rs.getString(1); //-> check if already generated.
					
					rs.close();
                    
					// A period already present for this month, number and type is left untouched,
					// so running this again only adds the missing periods.
					if(strSQLQuery != null && strSQLQuery.length() > 0)
						continue;//go to the next date.
						
				
					odFrom = ConversionTable.convertMMDDYYYYToDate((String)vTemp.elementAt(i));
					calTemp.setTime(odFrom);
					
					if(strSalaryType.equals("2")){
						iSalDateFr = calTemp.get(calTemp.DAY_OF_MONTH);
						// A to-date after the 15th closes the second half of the month, which
						// starts on the 16th; otherwise the period starts on the 1st. The
						// from-date is not zero-padded: month index 0 gives a string ending in
						// -1-16.
						if(iSalDateFr> 15){
							strSalDateFr = Integer.toString(iYrOf)+"-"+
							Integer.toString(iMonthOf + 1)+"-16";
						}else{
							strSalDateFr = Integer.toString(iYrOf)+"-"+
							Integer.toString(iMonthOf + 1)+"-1";						
						}
						strSalDateTo = (String)vTemp.elementAt(i);
						strSalDateTo = ConversionTable.convertTOSQLDateFormat(strSalDateTo);
						// A to-date that fails conversion is skipped, and no period is stored for
						// it.
						if(strSalDateTo == null || strSalDateTo.length() == 0)
							continue;
					}else{//1st case - salary generation.
						//get the date range, so it is easy to compute.
						calTemp.add(calTemp.DATE, -6);
						// The weekly period is seven days inclusive: the to-date and the six days
						// before it, so a to-date on day 13 gives a from-date on day 7.
						strSalDateFr = ConversionTable.convertTOSQLDateFormat(calTemp.getTime());
						strSalDateTo = (String)vTemp.elementAt(i);
						strSalDateTo = ConversionTable.convertTOSQLDateFormat(strSalDateTo);
						if(strSalDateTo == null || strSalDateTo.length() == 0)
							continue;
						
					}
					
					// The sal_period and the period column pairs both get the same from and to
					// dates.
					pstInsert.setString(1,strSalDateFr);
					pstInsert.setString(2,strSalDateTo);
					pstInsert.setString(3,strSalDateFr);
					pstInsert.setString(4,strSalDateTo);
					pstInsert.setInt(5, (i+1));
									
					if(strSalaryType.equals("2"))
						pstInsert.setInt(6, 2);
					else
						pstInsert.setInt(6, 0);
					
					pstInsert.executeUpdate();
					
				}
				
			
		}catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in select query",strErrorToLog,
				"PRSalary", "generateSalaryPeriods(..)" );
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			// Rows inserted for earlier dates in this call are not removed when a later one fails.
			return false;
		}
		
		return true;
			
	}
	
	public double computeAddOnAmountForDate(Vector vHoliday, Vector vRestDay, 
                                            Date odTemp, String strHourlyRate,
                                            String strDailyRate,
                                            double dActualHours, 
                                            boolean bolNoSched, boolean bolHolidaysWithPay,
                                            Vector vHolidayStats, String strSalaryBase) {
        
         // Passes no DBOperation, so the CLC branch never applies through this overload.
         return computeAddOnAmountForDate(vHoliday, vRestDay, 
                                            odTemp, strHourlyRate,
                                            strDailyRate,
                                            dActualHours, 
                                            bolNoSched,  bolHolidaysWithPay,
                                            vHolidayStats, strSalaryBase,null);
    }
    
    
    /**
     * vHolidayStats -- contains additional data for rest / holidays
     */
	public double computeAddOnAmountForDate(Vector vHoliday, Vector vRestDay, 
                                            Date odTemp, String strHourlyRate,
                                            String strDailyRate,
                                            double dActualHours, 
                                            boolean bolNoSched, boolean bolHolidaysWithPay,
                                            Vector vHolidayStats, String strSalaryBase, 
											DBOperation dbOP){
	
		// Same as the full form with an empty employee index.
		return computeAddOnAmountForDate(vHoliday, vRestDay, 
                                            odTemp, strHourlyRate,
                                            strDailyRate,
                                            dActualHours, 
                                            bolNoSched,  bolHolidaysWithPay,
                                            vHolidayStats, strSalaryBase, dbOP,"");
	}
	
	/**
	 * Schools with a code starting with CLC use their own add-on computation.
	 * bolNoSched - true if no schedule for this date, otherwise false.
	 */
	public double computeAddOnAmountForDate(Vector vHoliday, Vector vRestDay, 
                                            Date odTemp, String strHourlyRate,
                                            String strDailyRate,
                                            double dActualHours, 
                                            boolean bolNoSched, boolean bolHolidaysWithPay,
                                            Vector vHolidayStats,
											String strSalaryBase, DBOperation dbOP,
											String strEmpIndex
                                            ) 
    {

	 ResultSet rs = null;
				
		Date odPrevWorkingDay = null;
		
		String strIsRequired = "1";//default is required.
		String strSQLQuery = null;

		
		/******
		 compute the unworked amount (100% rate unworked for example).
		 compute the regular amount addon (if with holidays worked)
		 compute the extra addon amount for excess of the regular working period.
		 
		 ****/
		 
	 	String strSchCode = "";
		 if (dbOP != null) { 
     		strSchCode= dbOP.getSchoolIndex();
			if (strSchCode == null) 
				strSchCode = "";
					
					
     		// The CLC routine replaces everything below, including the vHolidayStats rule and the
     		// vHoliday lookup.
     		if (strSchCode.startsWith("CLC"))
        		return computeAddOnAmountForDateCLC(vHoliday, vRestDay, 
        				odTemp, strHourlyRate, strDailyRate,
        				dActualHours, bolNoSched,  bolHolidaysWithPay,
        				vHolidayStats, strSalaryBase, dbOP, strEmpIndex);
        	if (strIsRequired.equals("0"))
        		return 0d;
		 }
		 
		 int iIndexOf = 0;
		if (vHolidayStats != null && vHolidayStats.size() > 0) {//need to get the rule for the holiday here
			// vHolidayStats is flat too: each date is followed by its required flag, read at
			// position +1. A flag of "2" makes an unworked holiday pay nothing.
			iIndexOf = vHolidayStats.indexOf(odTemp);
			if (iIndexOf != -1) {
				strIsRequired = (String)vHolidayStats.elementAt(iIndexOf +1 );
			}
		}
	 
		 

		double dHourlyRate = 0d;
		double dDailyRate  = 0d;
		
		double d1stAmount = 0d;
		double dExAmount = 0d;
		
	
				
		double dFirstValue = 0d;
		double dfirst_val1 = 0d;
		double dfirst_val2 = 0d;
		
		double dEx_val1 = 0d;
		double dEx_val2 = 0d;	
		
//		unworked values
		double dUnworkedVal = 0d;
		double dUnworkedAmt = 0d;
		
		double dExcessHours = 0d;
		double dRegularHours = 0d;
		
		double dTotalAmount = 0d;	
		
		String strTemp = null;
			boolean bolRestDay = false;
			
			
			String strFirstUnit = null;	
			String str1stUnitPlus = null;
			String str1stUnitType = null;
			String str1stBasis = null;
			
			String strExUnitPlus = null; 
			String strExUnitType = null;
			String strExBasis = null;
			
			String strUWUnitPlus = null;
			String strUWUnitType = null;
			String strUWBasis = null;		
			
			if (strHourlyRate == null || strHourlyRate.length() == 0)
				strHourlyRate = "0";
			if (strDailyRate == null || strDailyRate.length() == 0)
				strDailyRate = "0";
			// Empty or null rates count as 0; any other non-numeric text throws
			// NumberFormatException out of this method.
			dHourlyRate = Double.parseDouble(strHourlyRate);
			dDailyRate  = Double.parseDouble(strDailyRate);			
	
			
			WebInterface WI     = new WebInterface();
			if (vHoliday != null){
				
				bolRestDay= false;
					
					 if (vRestDay != null && vRestDay.size() > 0) {//check if the date is rest day of the person.
				 	iIndexOf = vRestDay.indexOf(odTemp);
					if  (iIndexOf != -1)
						bolRestDay = true;
				 }
			
				iIndexOf = vHoliday.indexOf(odTemp);
				// vHoliday is a flat list in which each holiday's 37 rule fields come before its
				// date, so subtracting 37 from the date's position gives the record start. A date
				// not in the list (-1), or found before position 37, ends up negative and pays
				// nothing.
				iIndexOf -=37;//get the offset
				if(iIndexOf < 0)
					return 0d;
				// Holidays already paid in full get no add-on.
				if (bolHolidaysWithPay) 
					return 0d;
				
					
					// Offsets from the record start: 0-3 unworked regular day, 4-17 worked regular
					// day, 18-21 unworked rest day, 22-35 worked rest day.
					if(dActualHours > 0f){//holiday with work Day.
							
						if(bolRestDay){
							
							
							strTemp = (String)vHoliday.elementAt(iIndexOf+22);//occurs_3rd;
							dFirstValue = Double.parseDouble(WI.getStrValue(strTemp,"0"));
							strFirstUnit = (String)vHoliday.elementAt(iIndexOf+23);		
							strTemp = (String)vHoliday.elementAt(iIndexOf+25);//VAL 1
							dfirst_val1 = Double.parseDouble(WI.getStrValue(strTemp,"0"));									
							strTemp = (String)vHoliday.elementAt(iIndexOf+27);//VAL 2
							dfirst_val2 = Double.parseDouble(WI.getStrValue(strTemp,"0"));	
							
							strTemp = (String)vHoliday.elementAt(iIndexOf+31);//VAL 1
							dEx_val1 = Double.parseDouble(WI.getStrValue(strTemp,"0"));									
							strTemp = (String)vHoliday.elementAt(iIndexOf+33);//VAL 2
							dEx_val2 = Double.parseDouble(WI.getStrValue(strTemp,"0"));								
							
							str1stUnitPlus = (String)vHoliday.elementAt(iIndexOf+24);
							str1stUnitType = (String)vHoliday.elementAt(iIndexOf+26);
							str1stBasis = (String)vHoliday.elementAt(iIndexOf+29);
								
							strExUnitPlus = (String)vHoliday.elementAt(iIndexOf+30);
							strExUnitType = (String)vHoliday.elementAt(iIndexOf+32);
							strExBasis = (String)vHoliday.elementAt(iIndexOf+35);
								
						}else{
						
							
							strTemp = (String)vHoliday.elementAt(iIndexOf+4);//Units
							dFirstValue = Double.parseDouble(WI.getStrValue(strTemp,"0"));
							
							strFirstUnit = (String)vHoliday.elementAt(iIndexOf+5);
							
							str1stUnitPlus = (String)vHoliday.elementAt(iIndexOf+6);
							strTemp = (String)vHoliday.elementAt(iIndexOf+7);//VAL 1
							dfirst_val1 = Double.parseDouble(WI.getStrValue(strTemp,"0"));
												str1stUnitType = (String)vHoliday.elementAt(iIndexOf+8);
							strTemp = (String)vHoliday.elementAt(iIndexOf+9);//VAL 2
							dfirst_val2 = Double.parseDouble(WI.getStrValue(strTemp,"0"));	
							str1stBasis = (String)vHoliday.elementAt(iIndexOf+11);
							
							strExUnitPlus = (String)vHoliday.elementAt(iIndexOf+12);
							strTemp = (String)vHoliday.elementAt(iIndexOf+13);//VAL 1
												dEx_val1 = Double.parseDouble(WI.getStrValue(strTemp,"0"));									
												strExUnitType = (String)vHoliday.elementAt(iIndexOf+14);
							strTemp = (String)vHoliday.elementAt(iIndexOf+15);//VAL 2
							dEx_val2 = Double.parseDouble(WI.getStrValue(strTemp,"0"));					
							strExBasis = (String)vHoliday.elementAt(iIndexOf+17);
							
						}	
					}else{
					
						if(bolRestDay){//
							//OCCURS_1	ELSE_HLY_RATE	OCCURS_2	UNITS	VAL_1	VAL_2	BAL_REQUIRED	U_5	 ELSE_HLY_RATE1	OCCURS_3	UNITS1	VAL_3	VAL_4	BAL_REQUIRED1
							
							strTemp = (String)vHoliday.elementAt(iIndexOf+19);//VAL 1
							dUnworkedVal = Double.parseDouble(WI.getStrValue(strTemp,"0"));
							strUWUnitPlus = (String)vHoliday.elementAt(iIndexOf+18);
							strUWUnitType = (String)vHoliday.elementAt(iIndexOf+20);
							strUWBasis = (String)vHoliday.elementAt(iIndexOf+21);
							
						
						}else{
						
							strTemp = (String)vHoliday.elementAt(iIndexOf+1);//VAL 1
							dUnworkedVal = Double.parseDouble(WI.getStrValue(strTemp,"0"));
							strUWUnitPlus = (String)vHoliday.elementAt(iIndexOf);
							strUWUnitType = (String)vHoliday.elementAt(iIndexOf+2);
							strUWBasis = (String)vHoliday.elementAt(iIndexOf+3);
							
							
						}
					
					}
					
					////compute based on the values.
						if (dActualHours > 0d) {
						// Unit "0" means the threshold dFirstValue is in hours, otherwise in
						// minutes. E.g. 480 minutes with 10 actual hours gives 8 regular and 2
						// excess hours.
						if(strFirstUnit.equals("0")){
							if( dFirstValue < dActualHours){
								dExcessHours = (dActualHours - dFirstValue);
								dRegularHours = dFirstValue;
							}else{
								dRegularHours = dActualHours;
								dExcessHours = 0f;
							}								
						}else{//in minutes.
							if( (dFirstValue/60) < dActualHours){
								dExcessHours = (dActualHours - (dFirstValue/60));
								dRegularHours = (dFirstValue/60);//just in case there are 0.75 which is not in hour
							}else{
								dRegularHours = dActualHours;
								dExcessHours = 0f;
							}
						}		
						
						if(dExcessHours < 0)
							dExcessHours = 0f;
							
						// Unit-plus "0" pays only the premium; otherwise the base rate is
						// included. Type "0" is a percentage, otherwise a fixed value; basis "0"
						// is per hour, otherwise per day. E.g. val1 100, val2 130, hourly rate
						// 100, 8 regular hours: 1.0*1.3*100*8 = 1040 here, and (1 + 1.3)*100*8 =
						// 1840 with the rate included.
						if(str1stUnitPlus.equals("0")){
							if(str1stUnitType.equals("0")){							
								if (str1stBasis.equals("0")){								
									d1stAmount=  (dfirst_val1/100)  * (dfirst_val2/100) * dHourlyRate * dRegularHours;// 100 (125%) .. 0 is for hourly rate
								} else {
								
									d1stAmount =  (dfirst_val1/100)  * (dfirst_val2/100) * dDailyRate;
								}
							}else{
								if (str1stBasis.equals("0")){							
									d1stAmount =  dfirst_val1 * dRegularHours;// based on value
								} else {
									d1stAmount =  dfirst_val2;// based on value
								}
							}
						}else{
							if(str1stUnitType.equals("0")){	//percentile
								if (str1stBasis.equals("0")){							
									d1stAmount =  (1 + (dfirst_val1/100)  * (dfirst_val2/100)) * dHourlyRate * dRegularHours;// 1st 100 (125%) .. 0 is for hourly rate
								} else{	
									d1stAmount =  (dDailyRate) + (dfirst_val1/100)  * dfirst_val2/100 * dDailyRate;
								}
							}else{//Value	1st Occurs 120 php/hr	
								if (str1stBasis.equals("0")){								
									d1stAmount =  (dHourlyRate + dfirst_val1) * dRegularHours;// 1st 100 (125%) .. 0 is for hourly rate
								} else {
									d1stAmount =  (dDailyRate + dfirst_val2);
								}
							}
						}										
						
						if(dExcessHours > 0f){
							if(strExUnitPlus.equals("0")){
								if(strExUnitType.equals("0")){							
									if (strExBasis.equals("0")){								
										dExAmount=  (dEx_val1/100)  * (dEx_val2/100) * dHourlyRate * dExcessHours;// 100 (125%) .. 0 is for hourly rate
									}else {								
										dExAmount=  (dEx_val1/100)  * (dEx_val2/100) * dDailyRate;
									}
								}else{
									if (strExBasis.equals("0")){								
										dExAmount=  dEx_val1 * dExcessHours;
									}else {								
										dExAmount=  dEx_val1;
									}
								}
							}else{
								if(strExUnitType.equals("0")){							
									if (strExBasis.equals("0")) {
										dExAmount =  (dHourlyRate + (dEx_val1/100)  * dEx_val2/100 * dHourlyRate ) * dExcessHours;// 100 (125%) .. 0 is for hourly rate
									} else {
										dExAmount =  (dDailyRate )+ (dEx_val1/100) * dEx_val2/100 * dDailyRate;
									}
								}else{	
									if (strExBasis.equals("0"))									
										dExAmount =  (dHourlyRate + dEx_val1) * dExcessHours ;// 100 (125%) .. 0 is for hourly rate
									else 
										dExAmount =  (dDailyRate + dEx_val1);
								}
							}					
						}
						}else //for non-working days - need to get the required info
						{

						if (strIsRequired.equals("2")) 
							return 0d;//return 0 if unworked is not defined

					
						strSalaryBase = WI.getStrValue(strSalaryBase);
												
						if(strUWUnitPlus.equals("0")){							
							if(strUWUnitType.equals("0")){
								// With salary base "0", a percentage of 100 or more pays only the
								// part above 100, for 8 hours when hourly: 200% at 100 per hour
								// gives 1.0*100*8 = 800.
								if(( dUnworkedVal > 99) && (strSalaryBase.equals("0"))){
									if (strUWBasis.equals("0")){						
										dUnworkedAmt = ((dUnworkedVal-100)/100) * (dHourlyRate) * 8d;//no way to know the hours, they have no schedule . use 8hr
									} else {
										dUnworkedAmt = ((dUnworkedVal-100)/100) * dDailyRate;
									}
								}else{
									if (strUWBasis.equals("0")){						
										dUnworkedAmt = (dUnworkedVal/100) * dHourlyRate ;//no way to know the hours, they have no schedule 
									} else {
										dUnworkedAmt = (dUnworkedVal/100) * dDailyRate ;//no way to know the hours, they have no schedule 
									}
								}
								
							}else{//Value type value.
								// A fixed unworked value is paid as is, whichever basis is set.
								if (strUWBasis.equals("0")){							
									dUnworkedAmt = (dUnworkedVal); 
								} else {
									dUnworkedAmt = (dUnworkedVal);
								}
							}
						}else{			
							
							if(strUWUnitType.equals("0")){
								if (strUWBasis.equals("0")){							
									dUnworkedAmt = (dHourlyRate + (dUnworkedVal/100) *(dHourlyRate));//no way to know the hours, they have no schedule 
								} else {
									dUnworkedAmt = (dDailyRate + (dUnworkedVal/100) * (dDailyRate));//no way to know the hours, they have no schedule 
								}
							}else{//value type.				
								if (strUWBasis.equals("0")){							
									dUnworkedAmt = (dHourlyRate + (dUnworkedVal));//no way to know the hours, they have no schedule 
								} else {
									dUnworkedAmt = (dDailyRate + (dUnworkedVal));//no way to know the hours, they have no schedule 
								}
							}
						}	 
						 
				}
				
					// Only the unworked part or the worked parts can be nonzero, since each is set
					// only on its side of the hours-worked test.
					dTotalAmount = dUnworkedAmt+d1stAmount+dExAmount;
					//with a schedule, the regular pay for the worked time is subtracted
					if (dActualHours > 0d && !bolNoSched) {
						// E.g. 1840 for 8 hours at 100 per hour, less the 800 regular pay, leaves
						// 1040.
						if (str1stBasis.equals("1"))//one day
							dTotalAmount -= dDailyRate;
						else {//1st level is per hour
							dTotalAmount -= dHourlyRate * dActualHours;
						}
					}
				

					// The add-on never goes below zero, even when the premium is less than the
					// regular pay subtracted.
					if(dTotalAmount < 0f)
						dTotalAmount = 0f;			

			}//end of if Holiday Vector is not null
			// A null vHoliday yields 0.
			return dTotalAmount;
		}
		
	
}
