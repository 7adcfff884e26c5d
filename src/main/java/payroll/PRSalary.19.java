package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PRSalary {

	/**
	 * This is set on each failure path that returns 0 or null.
	 */
	private String strErrMsg;
    
    /**
     * Computes the holiday add-on amount for a date. Rest days use their own holiday rates.
     */
    public double computeAddOnAmountForDateCLC(Vector vHoliday, Vector vRestDay, Date odTemp, String strHourlyRate, 
        String strDailyRate, double dActualHours, boolean bolNoSched, boolean bolHolidaysWithPay, Vector vHolidayStats,
    	String strSalaryBase, DBOperation dbOP, String strEmpIndex){
    //holiday status, "2" means the holiday is not required
    String strIsRequired = "1";
    String strSQLQuery = null;
    ResultSet rs = null;
    Date odPrevWorkingDay = null;
    strHourlyRate = CommonUtil.formatFloat(strHourlyRate, false);
    
    int iIndexOf = 0;

    if(vHolidayStats != null && vHolidayStats.size() > 0) {
    //retrieve status of holiday ..
    iIndexOf = vHolidayStats.indexOf(odTemp);
    // vHolidayStats holds pairs of date and status, so the status sits right after its date.
    if(iIndexOf != -1)
    	strIsRequired = (String)vHolidayStats.elementAt(iIndexOf + 1);
    }
    
    String strSchCode = "";
    
    if(dbOP != null) {
      strSchCode = dbOP.getSchoolIndex();
      if(strSchCode == null)
        strSchCode = "";
    }

    double dHourlyRate = 0d;
	double dDailyRate  = 0d;
	double d1stAmount  = 0d;
	double dExAmount   = 0d;
	double dFirstValue = 0d;
	double dfirst_val1 = 0d;
	double dfirst_val2 = 0d;
	double dEx_val1    = 0d;
	double dEx_val2    = 0d;

	double dUnworkedVal = 0d;
	double dUnworkedAmt = 0d;
	double dTemp        = 0d;
	double dLateUndertimeMinutes = 0d, dLateUndertimeDeduction = 0d;

	double dExcessHours  = 0d;
	double dRegularHours = 0d;

	double dTotalAmount = 0d;
	String strTemp     = null;
    
    boolean bolRestDay = false;
    
	String strFirstUnit = null;
	String str1stUnitPlus = null;
	String str1stUnitType = null;
	String str1stBasis    = null;

	String strExUnitPlus = null;
	String strExUnitType = null;
	String strExBasis    = null;

	String strUWUnitPlus = null;
	String strUWUnitType = null;
	String strUWBasis    = null;

	//empty rates count as 0
	if (strHourlyRate == null || strHourlyRate.length() ==0)
		strHourlyRate = "0";
	if (strDailyRate == null || strDailyRate.length() ==0)
		strDailyRate = "0";

	dHourlyRate = Double.parseDouble(strHourlyRate);
	dDailyRate	= Double.parseDouble(strDailyRate);

	WebInterface WI = new WebInterface();

	if (vHoliday != null) {
  	  bolRestDay = false;
  	    // The date counts as a rest day only if it is listed in vRestDay. Rest days read their own
  	    // rates.
  	    if(vRestDay != null && vRestDay.size() > 0){
  	      iIndexOf = vRestDay.indexOf(odTemp);
  	      if(iIndexOf != -1) 
  	        bolRestDay = true;
  	    }
  	  
  	  iIndexOf = vHoliday.indexOf(odTemp);
  	  // Each holiday record holds 37 fields before its date, so moving back 37 gives the record
  	  // start that every offset below is read from. A missing date gives -1 - 37, which is
  	  // negative.
  	  iIndexOf -= 37;
			
  			// No pay is added when the date has no holiday record or when holidays are already
  			// paid.
  			if (iIndexOf < 0)  return 0d;	
  			if(bolHolidaysWithPay) return 0d;
  			
  			if (dActualHours > 0) {
/*====RESTDAY HOLIDAY WORKED*/
  			    if(bolRestDay) {
      				// Rest-day worked rates sit at offsets 22 to 35 of the record. Regular worked
      				// rates sit at 4 to 17, unworked rest-day rates at 18 to 21, and unworked
      				// rates at 0 to 3.
      				strTemp  = (String)vHoliday.elementAt(iIndexOf+22);//vals for 1st basis & 1st val
      				dFirstValue = Double.parseDouble( WI.getStrValue(strTemp, "0"));
      				strFirstUnit = (String)vHoliday.elementAt(iIndexOf+23); 
      
      				strTemp = (String)vHoliday.elementAt(iIndexOf+25);//1st basis value
      				dfirst_val1  = Double.parseDouble( WI.getStrValue(strTemp, "0"));//1st val
      				strTemp = (String)vHoliday.elementAt(iIndexOf+27);//1st basis value
      				dfirst_val2  = Double.parseDouble( WI.getStrValue(strTemp, "0"));
      
      				strTemp = (String)vHoliday.elementAt(iIndexOf+31);//ex val
      				dEx_val1 = Double.parseDouble( WI.getStrValue(strTemp, "0") );
      				strTemp = (String)vHoliday.elementAt(iIndexOf+33);//ex val2
      				dEx_val2  = Double.parseDouble( WI.getStrValue(strTemp, "0") );
      
      				str1stUnitPlus = (String)vHoliday.elementAt(iIndexOf+24);
      				str1stUnitType = (String)vHoliday.elementAt(iIndexOf+26);
      				str1stBasis = (String)vHoliday.elementAt(iIndexOf+29);
      
      				strExUnitPlus = (String)vHoliday.elementAt(iIndexOf+30);
      				strExUnitType = (String)vHoliday.elementAt(iIndexOf+32);
      				strExBasis = (String)vHoliday.elementAt(iIndexOf+35);
  			    }
  			    else {
      				strTemp  = (String)vHoliday.elementAt(iIndexOf+4);//vals for 1st basis & 1st val
      				dFirstValue = Double.parseDouble( WI.getStrValue(strTemp, "0"));
      				strFirstUnit = (String)vHoliday.elementAt(iIndexOf+5); 
      
      				str1stUnitPlus = (String)vHoliday.elementAt(iIndexOf+6);
      				strTemp = (String)vHoliday.elementAt(iIndexOf+7);//1st basis value
      				dfirst_val1  = Double.parseDouble( WI.getStrValue(strTemp, "0"));//1st val
      				str1stUnitType = (String)vHoliday.elementAt(iIndexOf+8);
      				strTemp = (String)vHoliday.elementAt(iIndexOf+9);//1st basis value
      				dfirst_val2  = Double.parseDouble( WI.getStrValue(strTemp, "0"));
      
      				str1stBasis = (String)vHoliday.elementAt(iIndexOf+11);
      
      				strExUnitPlus = (String)vHoliday.elementAt(iIndexOf+12);
      				strTemp = (String)vHoliday.elementAt(iIndexOf+13);//ex val1
      				dEx_val1 = Double.parseDouble( WI.getStrValue(strTemp, "0") );
      				strExUnitType = (String)vHoliday.elementAt(iIndexOf+14);
      				strTemp = (String)vHoliday.elementAt(iIndexOf+15);//ex val2
      				dEx_val2  = Double.parseDouble( WI.getStrValue(strTemp, "0") );
      				strExBasis = (String)vHoliday.elementAt(iIndexOf+17);
  				    }
            } else {	
/*====HOLIDAY NOT WORKED*/
      		    if (bolRestDay) {
    		        strTemp  = (String)vHoliday.elementAt(iIndexOf+19);//Value/1st unit
    		        dUnworkedVal = Double.parseDouble( WI.getStrValue(strTemp, "0"));
    		        strUWUnitPlus = (String)vHoliday.elementAt(iIndexOf+18);//value/1st unit
    		        strUWUnitType = (String)vHoliday.elementAt(iIndexOf+20);//basis
    		        strUWBasis = (String)vHoliday.elementAt(iIndexOf+21);//rate			
              } else {
    		        strTemp  = (String)vHoliday.elementAt(iIndexOf+1);//Value/1st unit
    		        dUnworkedVal = Double.parseDouble( WI.getStrValue(strTemp, "0"));
    		        strUWUnitPlus = (String)vHoliday.elementAt(iIndexOf);//value/1st unit
    		        strUWUnitType = (String)vHoliday.elementAt(iIndexOf+2);//basis
    		        strUWBasis = (String)vHoliday.elementAt(iIndexOf+3);//rate
              }
	        }
			
  			// Hours up to the first value are regular and the rest are excess. For example, a
  			// first value of 480 minutes is 8 hours, so 10 actual hours give 8 regular and 2
  			// excess.
  			if (dActualHours > 0) { // Regular Actual Hours > 0 - Holidays
          if (strFirstUnit.equals("0")) {//value is in hours
    		    if (dFirstValue < dActualHours) {
        			dExcessHours  = dActualHours - dFirstValue;
        			dRegularHours = dFirstValue;
      			} else {
        			dRegularHours = dActualHours;
        			dExcessHours  = 0d;
      			}
    			} else {//value is in minutes
      			if ((dFirstValue / 60) < dActualHours) {
        			dExcessHours  = dActualHours - (dFirstValue / 60);
        			dRegularHours = (dFirstValue / 60);
      			} else {
        			dRegularHours = dActualHours;
        			dExcessHours  = 0d;
      			}
    			}
		
    			//excess hours are never negative
    			if (dExcessHours < 0) 
    				dExcessHours = 0;
	 			
			    // 1st amount
          if(str1stUnitPlus.equals("0")){//1st
            if(str1stUnitType.equals("0")){//percentage
              //according to basis
              if(str1stBasis.equals("0")){//hourly
          			// The two percentages multiply. For example, 200 and 30 give 2.0 * 0.3 = 0.6
          			// of the hourly rate for each regular hour.
          			d1stAmount = (dfirst_val1 / 100)*(dfirst_val2 / 100) * dHourlyRate * dRegularHours; 
        			}else{
          			d1stAmount = (dfirst_val1 / 100)*(dfirst_val2 / 100) * dDailyRate; 
        			}
          }else{
              if(str1stBasis.equals("0")){//hourly
        				d1stAmount = dfirst_val1 * dRegularHours;
              }else{
        				d1stAmount = dfirst_val2;
              }
            }
          }else{
            if(str1stUnitType.equals("0")){//percentage
              if(str1stBasis.equals("0")){//hourly
        				// The "plus" form adds the premium on top of the base pay. For example,
        				// 30% of 100% pays 1.3 times the hourly rate.
        				d1stAmount = (1 + (dfirst_val1 / 100)*(dfirst_val2 / 100)) * dHourlyRate * dRegularHours;
              }else{			      	
        				d1stAmount = dDailyRate + dfirst_val1 / 100 * dfirst_val2 / 100 * dDailyRate;
        			}	
            }else{
              if(str1stBasis.equals("0")){//hourly
        				d1stAmount = (dHourlyRate + dfirst_val1 ) * dRegularHours;
              }else{
        				d1stAmount = dDailyRate + dfirst_val2;
              }	
            }
          }
          // 2nd amount
          if(dExcessHours > 0){
              if(strExUnitPlus.equals("0")){//First Excess Value
                if(strExUnitType.equals("0")){//percentage
                  if(strExBasis.equals("0")){//hourly
              			dExAmount = (dEx_val1 / 100)*(dEx_val2 / 100) * dHourlyRate * dExcessHours; 
            			}else{
              	    dExAmount = (dEx_val1 / 100)*(dEx_val2 / 100) * dDailyRate; 
            			}
                }else{
                  if(strExBasis.equals("0")){//hourly
              			dExAmount = dEx_val1 * dExcessHours;
                  }else{
              			dExAmount = dEx_val1;
                  }
              }
            }else{
                if(strExUnitType.equals("0")){//percentage
                  if(strExBasis.equals("0")){//hourly
            			  dExAmount = (dHourlyRate + dEx_val1 / 100 * dEx_val2 / 100 * dHourlyRate) * dExcessHours;
                  }else{			      	
            				dExAmount = dDailyRate + dEx_val1 / 100 * dEx_val2 / 100 * dDailyRate;
              		}	
                }else{
                  if(strExBasis.equals("0")){//hourly
            			  dExAmount = (dHourlyRate + dEx_val1 ) * dExcessHours;
                  }else{
            				dExAmount = dDailyRate + dEx_val1;
                  }	
                }
            }
          }
        } else if(strIsRequired.equals("2")){
          // do nothing, holiday not required
          return 0d;
          
		    } else {
  				strSalaryBase = WI.getStrValue(strSalaryBase);
  				strTemp = ConversionTable.convertTOSQLDateFormat(odTemp);
          try {
            // strEmpIndex is placed into the SQL text as it is, so it must be a plain integer.
            if (!isIndexValue(strEmpIndex)) {
              strErrMsg = "Error in query.";
              return 0d;
            }
    				// Pay for an unworked holiday depends on attendance on the last valid working
    				// day before it.
    				odPrevWorkingDay = getLastValidWorkingDay(dbOP, strEmpIndex, strTemp);
    				if (odPrevWorkingDay == null) {
              strErrMsg = "Salary schedule before holiday not found.";
              return 0d;
            }
            strTemp = ConversionTable.convertTOSQLDateFormat(odPrevWorkingDay);
            strSQLQuery = "select sum(hrs_work),SUM(late_time_in), SUM(under_time) "+
                          "from edtr_tin_tout "+
                          "where user_index = "+strEmpIndex + 
                          " and (timein_date >= '"+strTemp+"' and timein_date <= '"+strTemp+"') "+
                          "and is_valid = 1 and is_del = 0 ";
            rs = dbOP.executeQuery(strSQLQuery);
            if (rs.next()) {
              dTemp = rs.getDouble(1);//total hours worked
              dLateUndertimeMinutes = rs.getDouble(2) + rs.getDouble(3);//late/undertime mins            
            }
            else{
              dTemp = 0d;
              dLateUndertimeMinutes = 0d;
            }            
            // Late and undertime minutes of that day are charged at the hourly rate. For example,
            // 30 minutes at 100 per hour gives 50.
            if(dLateUndertimeMinutes > 0d){
              dLateUndertimeDeduction = ((double)dLateUndertimeMinutes/60) * Double.parseDouble(strHourlyRate);    
            }            
                    
          }catch(Exception e){
              e.printStackTrace();
            strErrMsg = "Error in query.";
            System.out.println("\nQUERY: " + strSQLQuery);
            return 0d;
          }

  				// If no hours were worked on the previous working day, no holiday pay is given.
  				if (dTemp <= 0)
  					return 0d;

  				if (strUWUnitPlus.equals("0")) {//first unit
  					if (strUWUnitType.equals("0")) {//percentage
  						// A monthly paid employee is already paid for the day, so only the part
  						// over 100% is added. For example, 200% of a daily rate of 800 adds 800.
  						// The hourly basis assumes 8 hours.
  						if (dUnworkedVal > 99 && strSalaryBase.equals("0")) {//if monthly paid
  							if (strUWBasis.equals("0"))//hourly
  								dUnworkedAmt = ((dUnworkedVal - 100) / 100) * dHourlyRate * 8;
  							else
  								dUnworkedAmt = ((dUnworkedVal - 100) / 100) * dDailyRate;
  						} else {
  							if (strUWBasis.equals("0"))//hourly
  								dUnworkedAmt = (dUnworkedVal / 100) * dHourlyRate;
  							else
  								dUnworkedAmt = (dUnworkedVal / 100) * dDailyRate;
  						}
  					} else {//number
  						if (strUWBasis.equals("0"))//hourly
	  						dUnworkedAmt = dUnworkedVal ;
  						else
  							dUnworkedAmt = dUnworkedVal ;
  					}
  				} else {//plus
  					
  					if (strUWUnitType.equals("0")) {//percentage
  						if (strUWBasis.equals("0"))//hourly
  							dUnworkedAmt = dHourlyRate + ((dUnworkedVal / 100) * dHourlyRate);
  						else
  							dUnworkedAmt = dDailyRate + ((dUnworkedVal / 100) * dDailyRate);
  					} else {
  						if (strUWBasis.equals("0"))//hourly
  							dUnworkedAmt = dHourlyRate + dUnworkedVal;
  						else
  							dUnworkedAmt = dDailyRate + dUnworkedVal;
  					}
  				}
  			}//end if else
  
  			// Only one side contributes. Worked holidays set d1stAmount and dExAmount, and
  			// unworked holidays set dUnworkedAmt.
  			dTotalAmount = dUnworkedAmt + d1stAmount + dExAmount;
			// The late and undertime deduction is set only in the unworked branch. It can bring
			// the total down to 0 but never below.
			if (dTotalAmount <= dLateUndertimeDeduction) {
      	    dTotalAmount = 0d;
      	}else {
      	    dTotalAmount = dTotalAmount - dLateUndertimeDeduction;
	  	}
		
  			// For a scheduled worked holiday the day's regular pay is taken out, so only the
  			// add-on is left. A daily basis removes one daily rate; any other basis removes the
  			// hourly rate times the hours worked.
  			if (dActualHours > 0 && !bolNoSched) {
  				if (str1stBasis.equals("1"))//daily rate
  					  dTotalAmount -= dDailyRate;
  				else  
  					  dTotalAmount -= (dHourlyRate * dActualHours);
  			}
  			if(dTotalAmount < 0d) dTotalAmount = 0d;
	}
	return dTotalAmount;
}

	/**
	* returns the summed taxable income (index 0) and tax deduction (index 1) of the
	* employee's other salary periods in the same month and year as strSalPeriodIndex.
	**/
	private Vector getPrevTaxableIncome(DBOperation dbOP, WebInterface WI, String strEmpIndex, String strSalPeriodIndex){
		double dPrevTaxableIncome = 0d;
		
		// These defaults are replaced when the period row exists. Without that row iSalPeriod
		// stays 0, and null is returned.
		int iYrOf = 2012, iMonthOf = 1;
		int iSalPeriod = 0;
		String strSalDateTo = null;
		Vector vRetResult = new Vector();
		// Both values are placed into the SQL text as they are, so they must be plain integers.
		if(!isIndexValue(strSalPeriodIndex) || !isIndexValue(strEmpIndex)) {
			strErrMsg = "Salary period reference is missing.";
			return null;
		}
		String strSQLQuery = "select SAL_PERIOD_FR, SAL_PERIOD_TO, SAL_PERIOD, year_of, month_of, is_valid "+
							 " from pr_edtr_sal_period where SAL_PERIOD_INDEX = "+strSalPeriodIndex;
		ResultSet rs = null;
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				strSalDateTo = ConversionTable.convertMMDDYYYY(rs.getDate(2));
				iSalPeriod   = rs.getInt(3);
				iYrOf   = rs.getInt(4);
				iMonthOf   = rs.getInt(5);
			}
			if(iSalPeriod == 0) {
				strErrMsg = "Salary period reference is missing.";
				return null;
			}
			//sum of the other salary periods of the same month
			strSQLQuery = "select sum(TAXABLE_INCOME),sum(TAX_DEDUCTION) from pr_edtr_salary "+
						  " where is_del = 0 and user_index = "+strEmpIndex+
						  " and exists( select * from pr_edtr_manual  "+
						  "  join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index)  "+
						  "  where pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index  "+
						  "  and pr_edtr_manual.sal_period_index <> "+strSalPeriodIndex+
						  "  and pr_edtr_manual.is_del = 0 and month_of = "+iMonthOf+
						  "  and year_of = "+iYrOf+")";
			
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
		  		// SUM gives null when nothing matches, and that is returned as "0".
		  		vRetResult.addElement(WI.getStrValue(rs.getString(1),"0"));  //taxable income
				vRetResult.addElement(WI.getStrValue(rs.getString(2),"0"));  //tax deduction
			}
			rs.close();
			return vRetResult;
		}
	catch(SQLException sqlE){
		strErrMsg = "Error in connection. Please try again.";
	 	String strErrorToLog = "Error in sql Query : "+strSQLQuery;
	   	ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalary.java","getALLDeduction(..)");	
	   	System.out.println(strSQLQuery);
	   	sqlE.printStackTrace();
	   	return null;
	}//end of catch...
		
} 

	private static boolean isIndexValue(String strValue) {
		// Accepts an optional minus sign followed by digits, after trimming. Null and empty
		// strings are rejected.
		return strValue != null && strValue.trim().matches("-?\\d+");
	}

	/**
	* returns the SQL date iDaysBeforeCutOff days before the given SQL date (yyyy-mm-dd).
	**/
	public String getStrSQLDateBeforeCutOff(String strSQLCutOffFr, int iDaysBeforeCutOff){
		// The date is expected as yyyy-mm-dd. Any shorter input returns null.
		if(strSQLCutOffFr == null || strSQLCutOffFr.length() < 4)
			return null;
		strSQLCutOffFr = strSQLCutOffFr.replaceAll("'","");//just in case.. if it has ' mark
		String[] arrStrDateTo = strSQLCutOffFr.split("-");
		int iTemp = Integer.parseInt(arrStrDateTo[1]);
		//subtract 1 from month since Calendar months start at 0.
		if(iTemp > 0) iTemp--;
		
		Calendar calTemp  = Calendar.getInstance();//represent date from.
		calTemp.set(Integer.parseInt(arrStrDateTo[0]),iTemp,Integer.parseInt(arrStrDateTo[2]));
		// Calendar rolls across month and year bounds. For example, the 1st of a month minus 1 day
		// gives the last day of the month before.
		iTemp = 0 - iDaysBeforeCutOff;//substract the day before cut off.
		calTemp.add(Calendar.DATE, iTemp);
		return ConversionTable.convertTOSQLDateFormat(calTemp.getTime());
	}
	
	/**
	* based on basis amount - this is monthly salary contribution for period
	**/
	public Vector getPhilHealth2013(double dBasisAmt, double[] adContributions, int iDedPeriod, int iSalPeriod, 
									int iMaxSalPeriod, int iNumSalPeriod, String strSalaryType, String strConBasis){ 
			
		//based on basis amount
		Vector vRetResult = new Vector();
		double dCon     = 0d;
		double dEmpShare    = 0d;
		String strBracket = null;
		// The brackets meet without a jump: 7000 * 1.5% = 105 and 50000 * 1.5% = 750. For example,
		// a basis of 20000 gives 300.
		if(dBasisAmt <= 7000d) {
			dCon = 105d;
			strBracket = "1";
		}
		else if(dBasisAmt > 7000d && dBasisAmt < 50000d) {										
			dCon = (dBasisAmt*1.5d)/100d;
			strBracket = "2";
		} else {
			dCon = 750d;
			strBracket = "3";
		}
		dEmpShare = dCon;
		
		
		// Salary type "3" always keeps the full monthly amount.
		if(!strSalaryType.equals("3")){
			if(strSalaryType.equals("2") || strSalaryType.equals("1"))
			{	
				if(iDedPeriod == 0) {//semi monthly
					// In the last period of the month, the amounts already deducted are subtracted
					// (adContributions[1] for the contribution and [7] for the employee share).
					// Each result is kept at 0 or above.
					if(iMaxSalPeriod == iSalPeriod) {
						dCon = dCon - adContributions[1];
						dEmpShare = dEmpShare - adContributions[7];
						if(dCon < 0d) 
							dCon     = 0d;
						if(dEmpShare < 0d)
						 	dEmpShare = 0d;
					}
					else {
	  			// Type "2" halves the amount. Other types split it over iNumSalPeriod, which must
	  			// be above 0.
	  			if(strSalaryType.equals("2")) {
	    					dCon = (dCon/2d);
	    					dEmpShare = dEmpShare/2d;
	    				}
	    				else {
	    					dCon = (dCon/iNumSalPeriod);
	    					dEmpShare = dEmpShare/iNumSalPeriod;
	    				}
	    			}
				}
				else if(iDedPeriod == 1 && iSalPeriod == 1) {
					//take deduction on first salary period for the month.
					// do nothing
				}
				else if(iDedPeriod == 2 && iMaxSalPeriod == iSalPeriod) {
					//take deduction in last salaryperiod
					// do nothing auto deduct must have amount
				} else 
					dCon = 0d;//do not auto deduct ..
			}
			else
				dCon = 0d;
		}
		// The result holds the contribution, then the bracket, then the employee share, with
		// amounts formatted to 2 decimals.
		vRetResult.addElement(CommonUtil.formatFloat(dCon,2));
		vRetResult.addElement(strBracket);//bracket
		vRetResult.addElement(CommonUtil.formatFloat(dEmpShare,2));//Employee Share
		return vRetResult;
		
	} 
}
