package payroll;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import utility.ConstructSearch;
import utility.DBOperation;
import utility.ErrorLog;

/**
 * Computes holiday and rest-day premiums and selects scheduled loan and advance deductions for one
 * employee's pay period.
 */
public class PRTruncated extends ConstructSearch {
	private String strErrMsg = null;

	public int defSearchSize =15;

	public PRTruncated(){

	} 

	/**
	 * The message is set only on failure and never cleared, so it can still hold an earlier
	 * failure after a later call succeeds.
	 */
	public String getErrMsg(){
		return strErrMsg;
	}

	/****************************************************************************************************
	*	Description			:This Method compute the Additional amount for holiday or rest day.
	*						:Handle the additional value if it is a fix amount, percentage & fix amount,
	*						:fix amount & hourly, fix amount & daily, percentage & hourly, percentage &
	*						:daily, regular daily rate & hourly, fixed amount & daya rateHandle if its a fix amount or
	*						:percentage. on rate
	*	Parameters			:vHoliday = holiday vector, bolRestDay = not used, rest days come from the rest day vector,
						    :dTemp = current date, strHourlyRate to be used for computing salary
	*						:strDailyRate to be used for computing salary , dHours = Actual Hours Worked,
						  	:bolOT = true if this is Additional for Over Time False if not
	**************************************************************************************************/
	public double computeAddOnAmount (Vector vHoliday, boolean bolRestDay, Date dTemp, String strHourlyRate, String strDailyRate, double dHours, boolean bolOT)
	{
		// With no rest-day vector no date can match a rest day, so every date takes the
		// working-day fields.
		return computeAddOnAmount(vHoliday, null, dTemp, strHourlyRate, strDailyRate, dHours, bolOT, bolRestDay);
	}

/**
    * Description : This Method compute the Additional amount for holiday or rest day.
    * Handle the additional value if it is a fix amount, percentage & fix amount,fix amount & hourly, fix amount & daily, percentage & hourly, percentage &
    * daily, regular daily rate & hourly, fixed amount & day rate
    * Handle if its a fix amount or percentage. on rate
    * parameter  :vHoliday-Holiday Vector, vRestDay-Rest day vector, dTemp- current processing date, strHourlyRate- to be used for Salary Compputation,
    * strDailyRate-to be use for Salary Computation, dHours - hours worked, bolOT = if Processing is for Over Time or not - if true process over time.
    */
	public double computeAddOnAmount (Vector vHoliday, Vector vRestDay, Date dTemp, String strHourlyRate, String strDailyRate, double dHours, boolean bolOT)
	{
		// Whether the date is a rest day is worked out from vRestDay inside the main method.
		return computeAddOnAmount(vHoliday, vRestDay, dTemp, strHourlyRate, strDailyRate, dHours, bolOT, false);
	}
	/****************************************************************************************************
	*	Description			:This Method compute the Additional amount for holiday or rest day.
	*						:Handle the additional value if it is a fix amount, percentage & fix amount,
	*						:fix amount & hourly, fix amount & daily, percentage & hourly, percentage &
	*						:daily, regular daily rate & hourly, fixed amount & daya rateHandle if its a fix amount or
	*						:percentage. on rate
	*	Parameters			:vHoliday = holiday vector, vRestDay = rest day vector, dTemp = current date,
						    :strHourlyRate to be used for computing salary
	*						:strDailyRate to be used for computing salary , dActualHours = Actual Hours Worked,
						  	:bolOT = true if this is Additional for Over Time False if not,
	*						:bolRestDay = recomputed for each holiday entry from the rest day vector
	**************************************************************************************************/

	public double computeAddOnAmount(Vector vHoliday, Vector vRestDay, Date dTemp, String strHourlyRate, String strDailyRate, double dActualHours, boolean bolOT, boolean bolRestDay){

		double dHourlyRate =0d, dDailyRate = 0d, d1stAmountRD = 0d, dExAmountRD = 0d, dFirstValueRD = 0d,
				dfirstRD_val1 = 0d, dfirstRD_val2 =0d, dExRD_val1 = 0d, dExRD_val2=0d;
		double d1stAmountRW = 0d, dExAmountRW = 0d, dFirstValueRW = 0d,
				dfirstRW_val1 = 0d, dfirstRW_val2 =0d, dExRW_val1 = 0d, dExRW_val2=0d,
				dUnworkedValRW = 0d, dUnworkedAmtRW = 0d, dUnworkedValRD = 0d, dUnworkedAmtRD = 0d;

		double dExcessHours = 0d, dRegularHours = 0d, dTotalAmount = 0d;
		String strTemp = null;
		Calendar calTemp = Calendar.getInstance();

		// A missing or empty rate counts as zero, so every formula that uses it yields zero
		// instead of failing.
		if (strHourlyRate == null || strHourlyRate.length() == 0) strHourlyRate = "0";
		if (strDailyRate == null || strDailyRate.length() == 0) strDailyRate = "0";

		// Any other text that is not a number throws NumberFormatException out of this method.
		dHourlyRate = Double.parseDouble(strHourlyRate);
		dDailyRate = Double.parseDouble(strDailyRate);

		if (vHoliday != null){
			int rd = 0;
			// Each holiday record occupies 45 consecutive elements, so j always points at the
			// start of a record; a vector whose size is not a multiple of 45 fails on the last
			// partial record when an index past the end is read.
			for(int j=0; j<vHoliday.size(); j+=45){
				bolRestDay = false;

				// The worked amounts are cleared per record so a record whose date does not match
				// adds nothing from an earlier one.
				d1stAmountRW = 0d;
				dExAmountRW = 0d;
				d1stAmountRD = 0d;
				dExAmountRD = 0d;

				if (vRestDay != null && vRestDay.size() > 0){
					for(rd = 0; rd < vRestDay.size() ; rd += 2){
						// vRestDay holds pairs: a weekday string, then either null (that weekday
						// every week) or a specific Date. A Date entry matches only through the
						// exact equals check below.
						if (vRestDay.elementAt(rd + 1) == null){
							calTemp.setTime(dTemp);
							// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the stored
							// weekday is "0" for Sunday through "6" for Saturday; a Monday gives 2
							// - 1 = "1".
							if ((Integer.toString(calTemp.get(Calendar.DAY_OF_WEEK) - 1)).equals(vRestDay.elementAt(rd))){
								bolRestDay = true;
								break;
							}
						}
						else if (dTemp.equals(vRestDay.elementAt(rd + 1))){
							bolRestDay = true;
							break;
						}
						//above code determines if the current processing date is a rest day
					}
				}

				// Only records whose date at offset 37 equals the processing date contribute.
				// Date.equals compares exact milliseconds, so the stored date and dTemp must carry
				// the same time of day, and an element that is not a Date throws
				// ClassCastException.
				if (dTemp.equals((Date)vHoliday.elementAt(j+37))){
					dFirstValueRD = 0;
					dfirstRD_val1 = 0;
					dfirstRD_val2 = 0;
					dExRD_val1 = 0;
					dExRD_val2 = 0;

					dFirstValueRW = 0;
					dfirstRW_val1 = 0;
					dfirstRW_val2 = 0;
					dExRW_val1 = 0;
					dExRW_val2 = 0;


					dUnworkedValRD= 0;
					dUnworkedValRW = 0;

					//Get First & Ex Hour Values for Rest Day or Work Day
					if (dActualHours > 0){
						if(bolRestDay){
							// The rest-day fields sit at the working-day offsets plus 18: first
							// value 22 for 4, values 25 and 27 for 7 and 9, excess values 31 and
							// 33 for 13 and 15.
							strTemp = (String)vHoliday.elementAt(j + 22);
							if (strTemp != null && strTemp.length() > 0)
								dFirstValueRD = Double.parseDouble(strTemp);
							strTemp = (String)vHoliday.elementAt(j + 25);
							if (strTemp != null && strTemp.length() > 0)
								dfirstRD_val1 = Double.parseDouble(strTemp);
							strTemp = (String)vHoliday.elementAt(j + 27);
							if (strTemp != null && strTemp.length() > 0)
								dfirstRD_val2 = Double.parseDouble(strTemp);

							//Ex Hours For Rest Day
							strTemp = (String)vHoliday.elementAt(j + 31);
							if (strTemp != null && strTemp.length() > 0)
								dExRD_val1 = Double.parseDouble(strTemp);
							strTemp = (String)vHoliday.elementAt(j + 33);
							if (strTemp != null && strTemp.length() > 0)
								dExRD_val2 = Double.parseDouble(strTemp);
						}
						else{
							strTemp = (String)vHoliday.elementAt(j + 4);
							if (strTemp != null && strTemp.length() > 0)
								dFirstValueRW = Double.parseDouble(strTemp);
							strTemp = (String)vHoliday.elementAt(j + 7);
							if (strTemp != null && strTemp.length() > 0)
								dfirstRW_val1 = Double.parseDouble(strTemp);
							strTemp = (String)vHoliday.elementAt(j + 9);
							if (strTemp != null && strTemp.length() > 0)
								dfirstRW_val2 = Double.parseDouble(strTemp);

							//Ex Hours For Working Day
							strTemp = (String)vHoliday.elementAt(j + 13);
							if (strTemp != null && strTemp.length() > 0)
								dExRW_val1 = Double.parseDouble(strTemp);
							strTemp = (String)vHoliday.elementAt(j + 15);
							if (strTemp != null && strTemp.length() > 0)
								dExRW_val2 = Double.parseDouble(strTemp);
						}
					}
					else{
						//Unworked Values RD
						if (bolRestDay){
							strTemp = (String)vHoliday.elementAt(j + 19);
							if (strTemp != null && strTemp.length() > 0)
								dUnworkedValRD = Double.parseDouble(strTemp);
						}
						else{
							//Unworked Values RW
							strTemp = (String)vHoliday.elementAt(j + 1);
							if (strTemp != null && strTemp.length() > 0)
								dUnworkedValRW = Double.parseDouble(strTemp);
						}
					}
					/*
						Process if worked on RW or RD (UNWORKED ARE NOT INCLUDED HERE!)
					*/
					if (dActualHours > 0){
						// In overtime mode every hour starts as excess; the threshold check below
						// splits them again only when the first value is below the hours worked.
						if(bolOT){
							dExcessHours = dActualHours;
							dRegularHours = 0d;
						}
						else{
							dExcessHours = 0d;
							dRegularHours = dActualHours;
						}
						if (bolRestDay){
							// Type "0" at offset 23 reads the first value directly as hours.
							// Example: a first value of 8 with 10 hours worked gives 8 regular and
							// 2 excess hours.
							if (vHoliday.elementAt(j + 23).equals("0") && dActualHours > 0){
								if (dFirstValueRD < dActualHours){
									dExcessHours = dActualHours - dFirstValueRD;
									dRegularHours = dFirstValueRD;
								}

								if (vHoliday.elementAt(j + 24).equals("0")){//Its a Fix Amount
									if (vHoliday.elementAt(j + 26).equals("0")){//Its a Fix Amount
										if (vHoliday.elementAt(j + 28).equals("0")){//Its a Fix Amount
											// With all flags "0", both values are treated as
											// percentages of the rate. Example: 100 and 125 with
											// an hourly rate of 50 for 8 hours give 1 × 1.25 × 50
											// × 8 = 500.
											if (vHoliday.elementAt(j + 29).equals("0")) //Use Hourly Rate
												d1stAmountRD = (dfirstRD_val1/100) * (dfirstRD_val2/100) * dHourlyRate * dRegularHours;
											else //Use Daily Rate
												d1stAmountRD = (dfirstRD_val1/100) * (dfirstRD_val2)/100 * dDailyRate;}
										else{ //Its Percentage
											if (vHoliday.elementAt(j + 29).equals("0")) //Use Hourly Rate
												d1stAmountRD = (dfirstRD_val1/100) * (dfirstRD_val2) * dRegularHours;
											else //Use Daily Rate
												d1stAmountRD = (dfirstRD_val1/100) * (dfirstRD_val2); }	}
									else{//Its a Percentage
										if (vHoliday.elementAt(j + 28).equals("0")){//Its a Fix Amount
											if (vHoliday.elementAt(j + 29).equals("0")) //Use Hourly Rate
												d1stAmountRD = (dfirstRD_val1) * dRegularHours;
											else //Use Daily Rate
												d1stAmountRD = (dfirstRD_val2); 			}
										else{ //Its Percentage
											if (vHoliday.elementAt(j + 29).equals("0")) //Use Hourly Rate
												d1stAmountRD = (dfirstRD_val1) * dRegularHours;
											else //Use Daily Rate
												d1stAmountRD = (dfirstRD_val2);				}	}	}
								else{//Its a Percentage
									if (vHoliday.elementAt(j + 26).equals("0")){//Its a Fix Amount
										if (vHoliday.elementAt(j + 28).equals("0")){//Its a Fix Amount
											// A flag other than "0" at offset 24 adds the base
											// rate to the premium. With the same numbers: (50 + 1
											// × 1.25 × 50) × 8 = 900.
											if (vHoliday.elementAt(j + 29).equals("0")) //Use Hourly Rate
												d1stAmountRD = (dHourlyRate + (dfirstRD_val1/100) * (dfirstRD_val2/100) * dHourlyRate) * dRegularHours;
											else //Use Daily Rate
												d1stAmountRD = dDailyRate + (dfirstRD_val1/100) * (dfirstRD_val2)/100 * dDailyRate;}
										else{ //Its Percentage
											if (vHoliday.elementAt(j + 29).equals("0")) //Use Hourly Rate
												d1stAmountRD = (dHourlyRate + (dfirstRD_val1/100) * (dfirstRD_val2)) * dRegularHours;
											else
												d1stAmountRD = dDailyRate + (dfirstRD_val1/100) * (dfirstRD_val2); }	}
									else{//Its a Percentage
										if (vHoliday.elementAt(j + 28).equals("0")){//Its a Fix Amount
											if (vHoliday.elementAt(j + 29).equals("0")) //Use Hourly Rate
												d1stAmountRD = (dHourlyRate + (dfirstRD_val1)) * dRegularHours;
											else //Use Daily Rate
												d1stAmountRD = dDailyRate + (dfirstRD_val2);	}
										else{ //Its Percentage
											if (vHoliday.elementAt(j + 29).equals("0")) //Use Hourly Rate
												d1stAmountRD = (dHourlyRate + dfirstRD_val1) * dRegularHours;
											else
												d1stAmountRD = dDailyRate + dfirstRD_val2;	}	}
								}
							}
							else if (dActualHours > 0){
									// A type other than "0" at offset 23 reads the first value as
									// minutes. Example: 480 / 60 = 8 regular hours, so 10 hours
									// worked leaves 2 excess hours.
									if ((dFirstValueRD /60) < dActualHours){
										dExcessHours = dActualHours - (dFirstValueRD /60);
										dRegularHours = (dFirstValueRD /60);
									}
									else dExcessHours = 0;

									if (vHoliday.elementAt(j + 24).equals("0")){//Its a Fix Amount
										if (vHoliday.elementAt(j + 26).equals("0")){//Its a Fix Amount
											if (vHoliday.elementAt(j + 28).equals("0")){//Its a Fix Amount
												if (vHoliday.elementAt(j + 29).equals("0")) //Use Hourly Rate
													d1stAmountRD = (dfirstRD_val1/100) * (dfirstRD_val2/100) * dHourlyRate * dRegularHours;
												else //Use Daily Rate
													d1stAmountRD = (dfirstRD_val1/100) * (dfirstRD_val2)/100 * dDailyRate;}
											else{ //Its Percentage
												if (vHoliday.elementAt(j + 29).equals("0")) //Use Hourly Rate
													d1stAmountRD = (dfirstRD_val1/100) * (dfirstRD_val2) * dRegularHours;
												else //Use Daily Rate
													d1stAmountRD = (dfirstRD_val1/100) * (dfirstRD_val2);}	}
										else{//Its a Percentage
											if (vHoliday.elementAt(j + 28).equals("0")){//Its a Fix Amount
												if (vHoliday.elementAt(j + 29).equals("0")) //Use Hourly Rate
													d1stAmountRD = (dfirstRD_val1) * dRegularHours;
												else //Use Daily Rate
													d1stAmountRD = (dfirstRD_val2);	}
											else{ //Its Percentage
												if (vHoliday.elementAt(j + 29).equals("0")) //Use Hourly Rate
													d1stAmountRD = (dfirstRD_val1) * dRegularHours;
												else
													d1stAmountRD = (dfirstRD_val2);	}	}	}
									else{//Its a Percentage
										if (vHoliday.elementAt(j + 26).equals("0")){//Its a Fix Amount
											if (vHoliday.elementAt(j + 28).equals("0")){//Its a Fix Amount
												if (vHoliday.elementAt(j + 29).equals("0")) //Use Hourly Rate
													d1stAmountRD = (dHourlyRate + (dfirstRD_val1/100) * (dfirstRD_val2/100) * dHourlyRate) * dRegularHours;
												else //Use Daily Rate
													d1stAmountRD = dDailyRate + (dfirstRD_val1/100) * (dfirstRD_val2)/100 * dDailyRate;}
											else{ //Its Percentage
												if (vHoliday.elementAt(j + 29).equals("0")) //Use Hourly Rate
													d1stAmountRD = (dHourlyRate + (dfirstRD_val1/100) * (dfirstRD_val2)) * dRegularHours;
												else
													d1stAmountRD = dDailyRate + (dfirstRD_val1/100) * (dfirstRD_val2);}	}
										else{//Its a Percentage
											if (vHoliday.elementAt(j + 28).equals("0")){//Its a Fix Amount
												if (vHoliday.elementAt(j + 29).equals("0")) //Use Hourly Rate
													d1stAmountRD = (dHourlyRate + (dfirstRD_val1)) * dRegularHours;
												else //Use Daily Rate
													d1stAmountRD = dDailyRate + (dfirstRD_val2);	}
											else{ //Its Percentage
												if (vHoliday.elementAt(j + 29).equals("0")) //Use Hourly Rate
													d1stAmountRD = (dHourlyRate + dfirstRD_val1) * dRegularHours;
												else
													d1stAmountRD = dDailyRate + dfirstRD_val2;	}	}	}
							}


							// The excess premium uses its own flags at offsets 30, 32 and 34, with
							// offset 35 choosing hourly ("0") or daily rate. Hourly results scale
							// with the excess hours, daily results do not.
							if (dExcessHours > 0){
								//Additional Amount on RD
								if (vHoliday.elementAt(j + 30).equals("0")){//Its a Fix Amount
									if (vHoliday.elementAt(j + 32).equals("0")){//Its a Fix Amount
										if (vHoliday.elementAt(j + 34).equals("0")){//Its a Fix Amount
											if (vHoliday.elementAt(j + 29).equals("0")) //Use Hourly Rate
												dExAmountRD = (dExRD_val1/100) * (dExRD_val2/100) * dHourlyRate * dExcessHours;
											else //Use Daily Rate
												dExAmountRD = ((dExRD_val1/100) * (dExRD_val2)/100) * dDailyRate;
											if (vHoliday.elementAt(j + 35).equals("0")) //Use Hourly Rate
												dExAmountRD = (dExRD_val1/100) * (dExRD_val2)/100 * dHourlyRate * dExcessHours;
											else //Use Daily Rate
												dExAmountRD = (dExRD_val1/100) * (dExRD_val2)/100 * dDailyRate;}
										else{ //Its Percentage
											if (vHoliday.elementAt(j + 35).equals("0")) //Use Hourly Rate
												dExAmountRD = ((dExRD_val1/100) * (dExRD_val2) * dExcessHours);
											else //Use Daily Rate
												dExAmountRD = ((dExRD_val1/100) * (dExRD_val2) );
										}}
									else{//Its a Percentage
										if (vHoliday.elementAt(j + 34).equals("0")){//Its a Fix Amount
											if (vHoliday.elementAt(j + 35).equals("0")) //Use Hourly Rate
												dExAmountRD = dExRD_val1 * dExcessHours;
											else //Use Daily Rate
												dExAmountRD = dExRD_val1;
										}
										else{ //Its Percentage
											if (vHoliday.elementAt(j + 35).equals("0")) //Use Hourly Rate
												dExAmountRD = dExRD_val1 * dExcessHours;
											else{
												dExAmountRD = dExRD_val1;
											}
										}
									}
								}
								else{//Its a Percentage
									if (vHoliday.elementAt(j + 32).equals("0")){//Its a Fix Amount
										if (vHoliday.elementAt(j + 34).equals("0")){//Its a Fix Amount
											if (vHoliday.elementAt(j + 35).equals("0")) //Use Hourly Rate
												dExAmountRD = (dHourlyRate + (dExRD_val1/100) * (dExRD_val2)/100 * dHourlyRate) * dExcessHours;
											else{ //Use Daily Rate
												dExAmountRD = dDailyRate + (dExRD_val1/100) * (dExRD_val2)/100 * dDailyRate;}
										}
										else{ //Its Percentage
											if (vHoliday.elementAt(j + 35).equals("0")) //Use Hourly Rate
												dExAmountRD = (dHourlyRate + (dExRD_val1 * dHourlyRate)) * dExcessHours;
											else{ //Use Daily Rate
												dExAmountRD = dDailyRate + dExRD_val1; }	}	}
									else{//Its a Percentage
										if (vHoliday.elementAt(j + 34).equals("0")){//Its a Fix Amount
											if (vHoliday.elementAt(j + 35).equals("0")) //Use Hourly Rate
												dExAmountRD = (dHourlyRate + (dExRD_val1)) * dExcessHours;
											else //Use Daily Rate
												dExAmountRD = dDailyRate + (dExRD_val1);	}
										else{ //Its Percentage
											if (vHoliday.elementAt(j + 35).equals("0")) //Use Hourly Rate
												dExAmountRD = (dHourlyRate + dExRD_val1) * dExcessHours;
											else
												dExAmountRD = dDailyRate + dExRD_val1;	 }
									}
								}
							}
						}
						else{ //PROCESSING WORKING DAY
							//Reg Hours
							if (vHoliday.elementAt(j + 5).equals("0")) {//Its Fix
								if (dFirstValueRW < dActualHours){
									dExcessHours = dActualHours - dFirstValueRW;
									dRegularHours = dFirstValueRW;
								}

								if (vHoliday.elementAt(j + 6).equals("0")){//Its a Fix Amount
									if (vHoliday.elementAt(j + 8).equals("0")){//Its a Fix Amount
										if (vHoliday.elementAt(j + 10).equals("0")){//Its a Fix Amount
											if (vHoliday.elementAt(j + 11).equals("0")) //Use Hourly Rate
												d1stAmountRW = (dfirstRW_val1/100) * (dfirstRW_val2/100) * dHourlyRate * dRegularHours;
											else //Use Daily Rate
												d1stAmountRW = (dfirstRW_val1/100) * (dfirstRW_val2)/100 * dDailyRate;}
										else{ //Its Percentage
											if (vHoliday.elementAt(j + 11).equals("0")) //Use Hourly Rate
												d1stAmountRW = (dfirstRW_val1/100) * (dfirstRW_val2) * dRegularHours;
											else //Use Daily Rate
												d1stAmountRW = (dfirstRW_val1/100) * (dfirstRW_val2);	}	}
									else{//Its a Percentage
										if (vHoliday.elementAt(j + 10).equals("0")){//Its a Fix Amount
											if (vHoliday.elementAt(j + 11).equals("0")) //Use Hourly Rate
												d1stAmountRW = (dfirstRW_val1) * dRegularHours;
											else //Use Daily Rate
												d1stAmountRW = (dfirstRW_val2); 			}
										else{ //Its Percentage
											if (vHoliday.elementAt(j + 11).equals("0")) //Use Hourly Rate
												d1stAmountRW = (dfirstRW_val1) * dRegularHours;
											else //Use Daily Rate
												d1stAmountRW = (dfirstRW_val2);			}	}	}
								else{//Its a Percentage
									if (vHoliday.elementAt(j + 8).equals("0")){//Its a Fix Amount
										if (vHoliday.elementAt(j + 10).equals("0")){//Its a Fix Amount
											if (vHoliday.elementAt(j + 11).equals("0")) //Use Hourly Rate
												d1stAmountRW = (dHourlyRate + (dfirstRW_val1/100) * (dfirstRW_val2/100) * dHourlyRate) * dRegularHours;
											else //Use Daily Rate
												d1stAmountRW = dDailyRate + (dfirstRW_val1/100) * (dfirstRW_val2)/100 * dDailyRate;}
										else{ //Its Percentage
											if (vHoliday.elementAt(j + 11).equals("0")) //Use Hourly Rate
												d1stAmountRW = (dHourlyRate + (dfirstRW_val1/100) * (dfirstRW_val2)) * dRegularHours;
											else
												d1stAmountRW = dDailyRate + (dfirstRW_val1/100) * (dfirstRW_val2); }	}
									else{//Its a Percentage
										if (vHoliday.elementAt(j + 10).equals("0")){//Its a Fix Amount
											if (vHoliday.elementAt(j + 11).equals("0")) //Use Hourly Rate
												d1stAmountRW = (dHourlyRate + (dfirstRW_val1)) * dRegularHours;
											else //Use Daily Rate
												d1stAmountRW = dDailyRate + (dfirstRW_val2);	}
										else{ //Its Percentage
											if (vHoliday.elementAt(j + 11).equals("0")) //Use Hourly Rate
												d1stAmountRW = (dHourlyRate + dfirstRW_val1) * dRegularHours;
											else
												d1stAmountRW = dDailyRate + dfirstRW_val2;	}	}
								}
							}
							else if(vHoliday.elementAt(j + 5).equals("1") && dActualHours > 0){ //Its hourly

									if ((dFirstValueRW / 60) < dActualHours){
										dExcessHours = dActualHours - (dFirstValueRW / 60);
										dRegularHours = (dFirstValueRW / 60);
									}
									else dExcessHours = 0d;

									if (vHoliday.elementAt(j + 6).equals("0")){//Its a Fix Amount
										if (vHoliday.elementAt(j + 8).equals("0")){//Its a Fix Amount
											if (vHoliday.elementAt(j + 10).equals("0")){//Its a Fix Amount
												if (vHoliday.elementAt(j + 11).equals("0")) //Use Hourly Rate
													d1stAmountRW = (dfirstRW_val1/100) * (dfirstRW_val2/100) * dHourlyRate * dRegularHours;
												else //Use Daily Rate
													d1stAmountRW = ((dfirstRW_val1/100) * (dfirstRW_val2)/100) * dDailyRate;}
											else{ //Its Percentage
												if (vHoliday.elementAt(j + 11).equals("0")) //Use Hourly Rate
													d1stAmountRW = (dfirstRW_val1/100) * (dfirstRW_val2) * dRegularHours;
												else //Use Daily Rate
													d1stAmountRW = (dfirstRW_val1/100) * (dfirstRW_val2) ;	}	}
										else{//Its a Percentage
											if (vHoliday.elementAt(j + 10).equals("0")){//Its a Fix Amount
												if (vHoliday.elementAt(j + 11).equals("0")) //Use Hourly Rate
													d1stAmountRW = (dfirstRW_val1) * dRegularHours;
												else //Use Daily Rate
													d1stAmountRW = (dfirstRW_val2);	}
											else{ //Its Percentage
												if (vHoliday.elementAt(j + 11).equals("0")) //Use Hourly Rate
													d1stAmountRW = (dfirstRW_val1) * dRegularHours;
												else
													d1stAmountRW = (dfirstRW_val2);		}	}	}
									else{//Its a Percentage
										if (vHoliday.elementAt(j + 8).equals("0")){//Its a Fix Amount
											if (vHoliday.elementAt(j + 10).equals("0")){//Its a Fix Amount
												if (vHoliday.elementAt(j + 11).equals("0")) //Use Hourly Rate
													d1stAmountRW = (dHourlyRate + ((dfirstRW_val1/100) * (dfirstRW_val2/100) * dHourlyRate)) * dRegularHours;
												else //Use Daily Rate
													d1stAmountRW = dDailyRate + ((dfirstRW_val1/100) * (dfirstRW_val2)/100 * dDailyRate);}
											else{ //Its Percentage
												if (vHoliday.elementAt(j + 11).equals("0")) //Use Hourly Rate
													d1stAmountRW = (dHourlyRate + (dfirstRW_val1/100) * (dfirstRW_val2)) * dRegularHours;
												else
													d1stAmountRW = dDailyRate + (dfirstRW_val1/100) * (dfirstRW_val2); 	}	}
										else{//Its a Percentage
											if (vHoliday.elementAt(j + 10).equals("0")){//Its a Fix Amount
												if (vHoliday.elementAt(j + 11).equals("0")) //Use Hourly Rate
													d1stAmountRW = (dHourlyRate + dfirstRW_val1) * dRegularHours;
												else //Use Daily Rate
													d1stAmountRW = dDailyRate + (dfirstRW_val2);	}
											else{ //Its Percentage
												if (vHoliday.elementAt(j + 11).equals("0")) //Use Hourly Rate
													d1stAmountRW = (dHourlyRate + dfirstRW_val1) * dRegularHours;
												else
													d1stAmountRW = dDailyRate + dfirstRW_val2;	 	}	}
									}
							}

							// The working-day excess premium mirrors the rest-day one, with flags
							// at offsets 12, 14 and 16 and the rate choice at offset 17.
							if (dExcessHours > 0){
								//Additional Amount on RW
								if (vHoliday.elementAt(j + 12).equals("0")){//Its a Fix Amount
									if (vHoliday.elementAt(j + 14).equals("0")){//Its a Fix Amount
										if (vHoliday.elementAt(j + 16).equals("0")){//Its a Fix Amount
											if (vHoliday.elementAt(j + 17).equals("0")) //Use Hourly Rate
												dExAmountRW = (dExRW_val1/100) * (dExRW_val2)/100 * dHourlyRate * dExcessHours;
											else //Use Daily Rate
												dExAmountRW = (dExRW_val1/100) * (dExRW_val2)/100 * dDailyRate;}
										else{ //Its Percentage
											if (vHoliday.elementAt(j + 17).equals("0")) //Use Hourly Rate
												dExAmountRW = (dExRW_val1/100) * (dExRW_val2) * dExcessHours;
											else //Use Daily Rate
												dExAmountRW = (dExRW_val1/100) * (dExRW_val2);
										}}
									else{//Its a Percentage
										if (vHoliday.elementAt(j + 16).equals("0")){//Its a Fix Amount
											if (vHoliday.elementAt(j + 17).equals("0")) //Use Hourly Rate
												dExAmountRW = dExRW_val1 * dExcessHours;
											else //Use Daily Rate
												dExAmountRW = dExRW_val1;		}
										else{ //Its Percentage
											if (vHoliday.elementAt(j + 17).equals("0")) //Use Hourly Rate
												dExAmountRW = dExRW_val1 * dExcessHours;
											else
												dExAmountRW = dExRW_val1;	}	}
								}
								else{//Its a Percentage
									if (vHoliday.elementAt(j + 14).equals("0")){//Its a Fix Amount
										if (vHoliday.elementAt(j + 16).equals("0")){//Its a Fix Amount
											if (vHoliday.elementAt(j + 17).equals("0")) //Use Hourly Rate
												dExAmountRW = (dHourlyRate + (dExRW_val1/100) * (dExRW_val2)/100 * dHourlyRate) * dExcessHours;
											else{ //Use Daily Rate
												dExAmountRW = dDailyRate + (dExRW_val1/100) * (dExRW_val2)/100 * dDailyRate;	}
										}
										else{ //Its Percentage
											if (vHoliday.elementAt(j + 17).equals("0")) //Use Hourly Rate
												dExAmountRW = (dHourlyRate + (dExRW_val1 * dHourlyRate)) * dExcessHours;
											else //Use Daily Rate
												dExAmountRW = dDailyRate + (dExRW_val1); 	}
									}
									else{//Its a Percentage
										if (vHoliday.elementAt(j + 16).equals("0")){//Its a Fix Amount
											if (vHoliday.elementAt(j + 17).equals("0")) //Use Hourly Rate
												dExAmountRW = (dHourlyRate + (dExRW_val1)) * dExcessHours;
											else //Use Daily Rate
												dExAmountRW = dDailyRate + (dExRW_val1);	}
										else{ //Its Percentage
											if (vHoliday.elementAt(j + 17).equals("0")) //Use Hourly Rate
												dExAmountRW = (dHourlyRate + dExRW_val1) * dExcessHours;
											else
												dExAmountRW = dDailyRate + dExRW_val1;		}	}
								}
							}
						}
					}
					else{
						//UNWORKED WAGES Processing
						if (!(bolRestDay)){
							// The unworked case uses offset 0 for fixed versus other, offset 2 for
							// the calculation form and offset 3 for hourly versus daily rate; rest
							// days use offsets 18, 20 and 21.
							if (vHoliday.elementAt(j).equals("0")) {//Its Fix
								if (vHoliday.elementAt(j + 2).equals("0")) {//Use Hourly
									// A value above 99 has 100 taken off before it is used as a
									// percentage. Example: 130 gives 0.30 × rate, while 80 gives
									// 0.80 × rate.
									if (dUnworkedValRW > 99)
										if (vHoliday.elementAt(j + 3).equals("0")) //Use Hourly Rate
											dUnworkedAmtRW = ((dUnworkedValRW-100) /100) * dHourlyRate;
										else //Use Daily Rate
											dUnworkedAmtRW = ((dUnworkedValRW-100) /100) * dDailyRate;
									else
										if (vHoliday.elementAt(j + 3).equals("0")) //Use Hourly Rate
											dUnworkedAmtRW = (dUnworkedValRW /100) * dHourlyRate;
										else //Use Daily Rate
											dUnworkedAmtRW = (dUnworkedValRW /100) * dDailyRate;
								}
								else{
									// The value is paid as it stands; the flag at offset 3 does
									// not change the result.
									if (vHoliday.elementAt(j + 3).equals("0")) //Use Hourly Rate
										dUnworkedAmtRW = dUnworkedValRW;
									else{ //Use Daily Rate
										dUnworkedAmtRW = dUnworkedValRW;
									} 
								}
							}
							else if (vHoliday.elementAt(j + 2).equals("0")){//Use Hourly Rate
								if (vHoliday.elementAt(j + 3).equals("0")) //Use Hourly Rate
									dUnworkedAmtRW = dHourlyRate + ((dUnworkedValRW /100) * dHourlyRate) ;
								else{ //Use Daily Rate
									dUnworkedAmtRW = dDailyRate + ((dUnworkedValRW/100) * dDailyRate); 
								}
							}
							else{
								// The base rate is paid plus the value as a flat addition.
								if (vHoliday.elementAt(j + 3).equals("0"))
									dUnworkedAmtRW = dHourlyRate + dUnworkedValRW;
								else
									dUnworkedAmtRW = dDailyRate + dUnworkedValRW;
							}

						}
						else{
							//UNWORKED WAGES Processing
							if (vHoliday.elementAt(j + 18).equals("0")) {//Its Fix
								if (vHoliday.elementAt(j + 20).equals("0")) {//Use Hourly

									if (dUnworkedValRD > 99)
										if (vHoliday.elementAt(j + 21).equals("0")) //Use Hourly Rate
											dUnworkedAmtRD = ((dUnworkedValRD-100)/100)* dHourlyRate;
										else //Use Daily Rate
											dUnworkedAmtRD = ((dUnworkedValRD-100)/100)* dDailyRate;
									else
										if (vHoliday.elementAt(j + 21).equals("0")) //Use Hourly Rate
											dUnworkedAmtRD = (dUnworkedValRD/100) * dHourlyRate;
										else //Use Daily Rate
											dUnworkedAmtRD = (dUnworkedValRD/100) * dDailyRate;

								}
								else{
									if (vHoliday.elementAt(j + 21).equals("0")) //Use Hourly Rate
										dUnworkedAmtRD = dUnworkedValRD;
									else //Use Daily Rate
										dUnworkedAmtRD = dUnworkedValRD;
								}
							}
							else if (vHoliday.elementAt(j + 20).equals("0")){//Use Hourly Rate
								if (vHoliday.elementAt(j + 21).equals("0")) //Use Hourly Rate
									dUnworkedAmtRD = dHourlyRate + ((dUnworkedValRD /100) * dHourlyRate);
								else //Use Daily Rate
									dUnworkedAmtRD = dDailyRate + ((dUnworkedValRD /100) * dDailyRate);
							}
							else{
								if (vHoliday.elementAt(j + 21).equals("0"))
									dUnworkedAmtRD = dHourlyRate + dUnworkedValRD;
								else
									dUnworkedAmtRD = dDailyRate + dUnworkedValRD;

							}
						}
					}

					// All six parts are added, but only the ones set by the branch taken above are
					// non-zero for this record: worked amounts when hours are positive, an
					// unworked amount otherwise.
					dTotalAmount += dUnworkedAmtRD + d1stAmountRD + dExAmountRD + dUnworkedAmtRW + d1stAmountRW + dExAmountRW;

					// Exactly one of these two lines runs whenever hours were worked, and either
					// way hourly rate × hours is taken off the running total. Example: a 900
					// premium for 8 hours at 50 becomes 900 - 400 = 500.
					if (dActualHours > 0 && !bolOT) dTotalAmount -= (dHourlyRate * dActualHours);
					if (dActualHours > 0 && bolOT) dTotalAmount -= (dHourlyRate * dActualHours);


					// The floor applies to the running total, so a negative result for one
					// matching record is never carried into the next one.
					if (dTotalAmount < 0) dTotalAmount = 0d;

				}
			}
		}

		return dTotalAmount;
	}
	/**
	* returns loan index, deduction and balance for each loan and advance, followed by the total deduction; null on error.
	*/
	public Vector getLoansAndAdv(DBOperation dbOP, String strEmpIndex, String strSalDateTo, int iSalDateFr, int iSalDateTo,
								int iYrOf, int iMonthOf)
	{
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		String strSQLQuery = null;
		int iEndOfMonth = 0;
		double dTempLoanAdv = 0d;
		double dTotalLoanAdv = 0d;
		int iEveryWeekMultiplier = 0;//multiplier for deductions scheduled every week
		int iMaxSalPeriod = 0;
		//get the total no. of pay in a month.
		strSQLQuery = "select max(sal_period) from pr_edtr_sal_period where is_valid = 1 and year_of = "+iYrOf+
						" and month_of = "+iMonthOf;
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			rs.next();
			iMaxSalPeriod = rs.getInt(1);
			rs.close();
			// One pay period in the month makes a weekly deduction count 4 times, two or three
			// periods count it twice, and any other count, including 0 when no period rows exist
			// (MAX gives NULL, read as 0), counts it once.
			if (iMaxSalPeriod == 1)
				iEveryWeekMultiplier = 4;//4 week multiplier
			else if (iMaxSalPeriod == 2 || iMaxSalPeriod == 3)
				iEveryWeekMultiplier = 2;//every 2 week multiplier
			else
				iEveryWeekMultiplier = 1;
		}
		catch(SQLException sqlExp){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+ strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalary", "getLoansAndAdv(..)");
			
			System.out.println(strSQLQuery);
			sqlExp.printStackTrace();
			// On a database error the method returns null and leaves a message for getErrMsg.
			return null;
		}

		//get the last day of the month.
		Calendar calTemp = Calendar.getInstance();
		calTemp.set(Calendar.YEAR, iYrOf);
		calTemp.set(Calendar.MONTH,iMonthOf);
		calTemp.set(Calendar.DATE, 27);

		// Starting at the 27th, day by day until the month changes, leaves iEndOfMonth on the last
		// day: 28 for a 28-day month, 30 for a 30-day month.
		for(iEndOfMonth = 27; iEndOfMonth < 32; ++iEndOfMonth){
			calTemp.add(Calendar.DATE,1);
			if(calTemp.get(Calendar.MONTH) != iMonthOf){
				break;
			}
		}
		// Codes 0 and 5 are always selected. This clause opens a parenthesis that the ")" appended
		// to the final query closes, so every added code must stay inside it.
		strSQLQuery = " and (SCHED_DEDUCT = 0 or SCHED_DEDUCT = 5 ";//always to be processed.
		// Each day code is chosen when the pay period contains that day, or when the period wraps
		// into the next month and both bounds are on or after it. Example: a period from 26 to 10
		// selects code 1 for the 5th.
		if ((iSalDateFr <= 5 && iSalDateTo >= 5) ||
			(iSalDateFr >= 5 && iSalDateTo >= 5 && iSalDateFr > iSalDateTo))//cross over month
			strSQLQuery += " or SCHED_DEDUCT = 1 ";
		if ((iSalDateFr <= 15 && iSalDateTo >= 15) ||
			(iSalDateFr >= 15 && iSalDateTo >= 15 && iSalDateFr > iSalDateTo))//cross over month
			strSQLQuery += " or SCHED_DEDUCT = 2 ";
		if ((iSalDateFr <= 20 && iSalDateTo >= 20) ||
			(iSalDateFr >= 20 && iSalDateTo >= 20 && iSalDateFr > iSalDateTo))//cross over month
			strSQLQuery += " or SCHED_DEDUCT = 3 ";
		if ((iSalDateFr <= iEndOfMonth && iSalDateTo >= iEndOfMonth) ||
			(iSalDateFr >= iEndOfMonth && iSalDateTo >= iEndOfMonth) ||
			(iSalDateFr > iSalDateTo && iSalDateFr <= iEndOfMonth))//cross over month
			strSQLQuery += " or SCHED_DEDUCT = 4 ";

		long lEmpIndex = 0L;
		try{
			// Only a parsed number goes into the query. Null, blank or non-numeric input returns
			// null with a message.
			lEmpIndex = Long.parseLong(strEmpIndex.trim());
		}
		catch(RuntimeException numExp){
			strErrMsg = "Invalid employee reference.";
			return null;
		}
		// A null strSalDateTo reaches the query as the text null between quotes.
		strSQLQuery = "select DUE_PER_DEDUCT,PAYABLE_BAL,LOAN_ADV_INDEX,SCHED_DEDUCT from pr_loan_adv "+
					" where pr_loan_adv.user_index = "+lEmpIndex+" and pr_loan_adv.IS_VALID = 1 and pr_loan_adv.IS_DEL = 0 "+
					" and DATE_APPROVED is not null and DATE_DEDUCT <= '"+toSQLLiteral(strSalDateTo)+"' and IS_FINISHED = 0 and STOP_TEMP_DEDUCT = 0 "+
					strSQLQuery+")";
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				dTempLoanAdv = rs.getDouble(1);
				// Code 5 is a weekly deduction. Example: a due of 100 in a month with two pay
				// periods deducts 200.
				if (rs.getInt(4) == 5){//deduct every week.
					dTempLoanAdv = dTempLoanAdv * iEveryWeekMultiplier;
				}

				//deduct no more than the payable balance
				if (rs.getDouble(2) < dTempLoanAdv )
					dTempLoanAdv = rs.getDouble(2);

				// The result holds triplets (loan index, deduction, balance before deduction)
				// followed by one total, so its size is 3 × loans + 1. With no loans it holds only
				// 0.0.
				vRetResult.addElement(rs.getString(3));//loan index
				vRetResult.addElement(new Double(dTempLoanAdv));//loan deduction
				vRetResult.addElement(rs.getString(2));//loan balance before deduction;
				dTotalLoanAdv += dTempLoanAdv;
			}
			rs.close();
			//add the total LoanAdv at the end.
			vRetResult.addElement(new Double(dTotalLoanAdv));
		}
		catch(SQLException sqlExp){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+ strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalary", "getLoansAndAdv(..)");
			
			System.out.println(strSQLQuery);
			sqlExp.printStackTrace();
			return null;
		}
		return vRetResult;
	}

	/**
	 * Doubles each single quote so a quote in the value is read as part of the SQL string literal.
	 * Null is passed back unchanged.
	 */
	private static String toSQLLiteral(String strValue) {
		if (strValue == null)
			return null;
		return strValue.replace("'", "''");
	}
}
