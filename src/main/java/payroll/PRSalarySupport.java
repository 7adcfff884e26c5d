/*
 * Computes one employee's pay figures for one salary period by passing a single Map through a
 * chain of populate steps, each reading keys that earlier steps stored and writing its own results
 * back as boxed Double, Integer, Boolean, String or Vector values. createPayroll sets the order:
 * period dates from the request, salary rates, then one bulk load of attendance, leave, overtime,
 * holiday, loan and deduction vectors, then day and hour counts, earnings, deductions, the period
 * rate, late and absence charges, monthly basic, COLA and gross. Prefixes of the school code taken
 * from the connection pick per-school branches throughout. The contribution, taxable-gross and
 * gross-deduction steps are public but createPayroll does not call them, so a caller runs them
 * afterwards.
 */
package payroll;

import eDTR.ReportEDTR;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ReadPropertyFile;
import utility.WebInterface;

/**
 * Calls made without a receiver, such as getSalaryDetails, getTimeLogs, getALLDeduction or
 * getUnworkedDays, resolve to PRSalary, which supplies the raw query vectors that the steps here
 * combine.
 */
public class PRSalarySupport extends PRSalary{
	/**
	 * Messages are appended with "<br>" separators by the salary-detail and period-rate steps,
	 * which then stop early. getErrMsg returns them.
	 */
	private String strErrMsg          = null;

	/**
	 * The connection, request helper and request are set only by the three-argument constructor;
	 * every populate step uses them and strSchCode directly, so the no-argument constructor leaves
	 * an object the steps cannot run on.
	 */
	DBOperation dbOP        = null;
	WebInterface WI         = null;
	HttpServletRequest request = null;

	/**
	 * The property flags below are read once, when the object is built, and each is on only when
	 * its setting is exactly "1".
	 */
	ReadPropertyFile readPropFile = new ReadPropertyFile();
	boolean bolHasInternal     = readPropFile.getImageFileExtn("HAS_INTERNAL", "0").equals("1");
	/**
	 * When on, the first period of a month takes its previous gross from getPrevGrossSalary, and
	 * monthly basic adds dPrevGrossSalary to the period rate instead of doubling it.
	 */
	boolean bolUsePreviousMonth= readPropFile.getImageFileExtn("CONT_TREATMENT", "0").equals("1");
	double dMaxHdmfTaxable     = 0d;
	double dDaysLeaveWOPay     = 0d;
	double dDaysLeaveWPay      = 0d;
	/**
	 * The allowance step assigns element [3] of the allowance vector here, and the misc-earnings
	 * step, which createPayroll runs later, adds to it. Because it is a field and not a map key,
	 * it keeps its value between createPayroll calls on the same object.
	 */
	double dPeriodAmountToLess = 0d; //misc. earnings to add to basic
	/**
	 * Read from the connection in the three-argument constructor; every per-school branch compares
	 * its prefix with startsWith, so a code that only begins with a tested prefix still takes that
	 * branch.
	 */
	String strSchCode          = null;

	public PRSalarySupport(){

	}

	/**
	 * The school code is read here, once, so a connection switched to another school after
	 * construction is not picked up.
	 */
	public PRSalarySupport(DBOperation dbOP, WebInterface WI, HttpServletRequest request){
		this.dbOP    = dbOP;
		this.WI      = WI;
		this.request = request;
		strSchCode   = this.dbOP.getSchoolIndex();
	}

	public String getErrMsg(){
		return strErrMsg;
	}

	public void makeObjNulltoEmpty(Object obj){
		if(obj instanceof Vector)
			obj= new Vector();
		else if(obj instanceof Map)
			obj= new HashMap();
	}
	
	//used to pass Money field to make it double. 
	public Double makeDouble(Object obj){
		double dObj = 0.0d;
		// Only a String is parsed, with its commas stripped first, so "1,250.50" gives 1250.5; any
		// other type, and text that fails to parse (its stack trace printed), gives 0.0.
		try{
			if(obj instanceof String)
				dObj = Double.parseDouble(obj.toString().replaceAll(",", ""));
		}catch(Exception e){
			e.printStackTrace();
		}
		return new Double(dObj);
		
	}

	/**
	 * Vectors and Maps are empty by size. A String is empty when it is blank or exactly "0", "0.0"
	 * or "0.00", because the pattern's first alternative matches the empty string; so a zero
	 * amount counts as empty and its branch is skipped. Any other non-null object is never empty.
	 */
	public boolean isEmpty(Object obj)	{
		if(obj instanceof Vector)
			return ((Vector)obj).isEmpty();
		else if(obj instanceof Map)
			return ((Map)obj).isEmpty();
		else if(obj instanceof String && obj != null)
			return ((String)obj).matches("|0|0.0|0.00") || ((String)obj).length()== 0;
		else
			return obj==null;
	}

	public boolean notEmpty(Object obj)	{
		return !isEmpty(obj);
	}

	/**
	 * Reads the day, hour and leave counts stored by the days-hours and separate-leaves steps and
	 * writes load, faculty allowance, total, taxable and add-to-basic allowance. dPeriodUTLate is
	 * still the 0 put by createPayroll here, because the late step runs later.
	 */
	public void populateAllowanceInstance(Map mParam){
		PRFaculty prFac        = new PRFaculty();
		PRAllowances prAllow   = new PRAllowances();

		Vector vAllowances = new Vector();
		Vector vEmpAWOL    = (Vector)mParam.get("vEmpAWOL");
		Vector vHoursWorked= (Vector)mParam.get("vHoursWorked");
		Vector vMultiple   = (Vector)mParam.get("vMultiple");
		Vector vSalaryPeriod = (Vector)mParam.get("vSalaryPeriod");
		String strSalPeriodIndex = (String)mParam.get("strSalPeriodIndex");
		String strPeriodType  = (String)mParam.get("strPeriodType");
		String strSQLCutOffFr = (String)mParam.get("strSQLCutOffFr");
		String strSQLCutOffTo = (String)mParam.get("strSQLCutOffTo");
		String strEmpIndex    = (String)mParam.get("strEmpIndex");
		String strTeachRateUnit= (String)mParam.get("strTeachRateUnit");
		String strCurSem      = (String)mParam.get("strCurSem");
		String strCurSYFr     = (String)mParam.get("strCurSYFr");
		String strCurSYto     = (String)mParam.get("strCurSYto");
		
		// Each unboxing throws a NullPointerException if its key is missing, which is why
		// createPayroll runs the days-hours and separate-leaves steps first.
		double dUnworkedDays  = ((Double)mParam.get("dUnworkedDays")).doubleValue();
		double dPeriodUTLate  = ((Double)mParam.get("dPeriodUTLate")).doubleValue();
		double dDaysReported  = ((Double)mParam.get("dDaysReported")).doubleValue();
		double dHoursWorked   = ((Double)mParam.get("dHoursWorked")).doubleValue();
		double dDayWPay       = ((Double)mParam.get("dDayWPay")).doubleValue();
		double dDayWoPay      = ((Double)mParam.get("dDayWoPay")).doubleValue();
		int iMaxSalPeriod     = ((Integer)mParam.get("iMaxSalPeriod")).intValue();

		double dTemp            = 0.0d;//generic
		double dTotalLoad       = 0.0d;
		double dFacAllowance    = 0.0d; //UDMC
		double dMealAllowanceOnHiliday = 0.0d;
		double dTotalAllowance  = 0.0d;
		double dTaxableAllowance= 0.0d;
		double dAddToBasic      = 0.0d;
		
		// Faculty load and the allowance computed from it apply only under this prefix; elsewhere
		// both stay 0 but are still stored, so the gross step can unbox them.
		if(strSchCode.startsWith("UDMC")){
			dTotalLoad = prFac.getFacultyTotalLoad(dbOP, strEmpIndex, strCurSem, strCurSYFr, strCurSYto, strTeachRateUnit);
			dFacAllowance = prFac.getUDMCFacAllowance(dbOP, strSalPeriodIndex, strEmpIndex, dTotalLoad);//gets amount for faculty
		}
		
		// Under these prefixes the longer getEmpAllowances overload also receives the leave days
		// with and without pay.
		if(strSchCode.startsWith("EAC") || strSchCode.startsWith("TAMIYA")){
			vAllowances = prAllow.getEmpAllowances(dbOP, strEmpIndex, strPeriodType,
					strSalPeriodIndex, dUnworkedDays, vEmpAWOL, dPeriodUTLate, vHoursWorked, vMultiple,
					dDaysReported, dHoursWorked, iMaxSalPeriod, vSalaryPeriod, dDayWPay, dDayWoPay);
			if(strSchCode.startsWith("TAMIYA")) {
				// The vector holds allowance names as strings, each with its amount two places
				// after the name, so indexOf on the label finds the entry.
				int iIndexOf = vAllowances.indexOf("Meal Allowance");
				
				//replace the meal allowance with the amount computed from the holiday attendance
				if(iIndexOf != -1) {
					dMealAllowanceOnHiliday = getMealAllowanceTAMIYA(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo);
					dTemp = Double.parseDouble((String)vAllowances.elementAt(3));
					double dTemp2 = dMealAllowanceOnHiliday - dTemp;
					vAllowances.setElementAt(Double.toString(dTemp + dTemp2), 3);
					// The old meal amount at label+2 is swapped for the holiday-based amount, and
					// the total at [0] moves by the same difference. For example, an old amount of
					// 500, a new one of 650 and a total of 2000 leave a total of 2150.
					dTemp = Double.parseDouble(WI.getStrValue((String)vAllowances.elementAt(iIndexOf + 2), "0"));
					vAllowances.setElementAt(Double.toString(dMealAllowanceOnHiliday), iIndexOf + 2);
					dTemp  = dMealAllowanceOnHiliday - dTemp;
					vAllowances.setElementAt(Double.toString(dTemp + Double.parseDouble(WI.getStrValue((String)vAllowances.elementAt(0),"0"))),0);
				}
			}
		}else{
			vAllowances = prAllow.getEmpAllowances(dbOP, strEmpIndex, strPeriodType,
					strSalPeriodIndex, dUnworkedDays, vEmpAWOL, dPeriodUTLate, vHoursWorked, vMultiple,
					dDaysReported, dHoursWorked, iMaxSalPeriod, vSalaryPeriod);
		}

		// Slots [0] to [3] must be numeric strings, or parseDouble throws. The add-on fields start
		// at 0, so each is set to its slot's value.
		if(notEmpty(vAllowances)){
			//[0]-total allowance
			//[1]-taxable allowance
			//[2]-amount added to basic
			//[3]-period amount to less
			String strTemp = (String)vAllowances.elementAt(0);
			dTotalAllowance = dTotalAllowance + Double.parseDouble(strTemp);
			
			strTemp = (String)vAllowances.elementAt(1);
			dTaxableAllowance = dTaxableAllowance + Double.parseDouble(strTemp);
			
			strTemp = (String)vAllowances.elementAt(2);
			dAddToBasic = dAddToBasic + Double.parseDouble(strTemp);
			
				dPeriodAmountToLess = Double.parseDouble((String) vAllowances.elementAt(3));
		}
		
		// All five keys are stored even when no allowance row exists, so later steps read zeros
		// and not missing keys.
		mParam.put("dTotalLoad",new Double(dTotalLoad));
		mParam.put("dFacAllowance",new Double(dFacAllowance));
		mParam.put("dTotalAllowance",new Double(dTotalAllowance));
		mParam.put("dTaxableAllowance",new Double(dTaxableAllowance));
		mParam.put("dAddToBasic",new Double(dAddToBasic));
	}

	/**
	 * Runs after the late step in createPayroll, so dPeriodUTLate here is the final period
	 * late/undertime in minutes and not the 0 put at the start.
	 */
	public void populateCOLAInstance(Map mParam){
		PRDistortion prDistort = new PRDistortion();
		
		Vector vCola         = (Vector)mParam.get("vCola");
		Vector vEmpAWOL      = (Vector)mParam.get("vEmpAWOL");
		String strEmpIndex   = (String)mParam.get("strEmpIndex");
		String strPeriodType = (String)mParam.get("strPeriodType");
		
		double dDaysReported = ((Double)mParam.get("dDaysReported")).doubleValue();
		double dUnworkedDays = ((Double)mParam.get("dUnworkedDays")).doubleValue();
		double dPeriodUTLate = ((Double)mParam.get("dPeriodUTLate")).doubleValue();
		
		double dCola         = 0.0d;
		double dDailyCola    = 0.0d;
		double dHourlyCola   = 0.0d;
		double dDailyDed     = 0.0d;
		double dDistortion   = 0.0d;
		
		if(notEmpty(vCola)){
			//[2] deduction base; 1-unworked days, 2-AWOL and late/undertime
			//[3]-cola
			//[4]-daily rate
			//[5]-hourly rate
			dCola      = Double.parseDouble((String)vCola.elementAt(3));
			dDailyCola = Double.parseDouble((String)vCola.elementAt(4)); //daily
			dHourlyCola= Double.parseDouble((String)vCola.elementAt(5)); //hourly
			
			// For a semi-monthly period type the monthly COLA is halved before any deduction; with
			// 1000 per month and base "1", two unworked days at a daily COLA of 50 leave 500 - 100
			// = 400.
			if(strPeriodType.equals("2")) dCola = dCola/2.0d;
			
			// The deduction base at [2] picks one rule only: "1" charges whole unworked days, "2"
			// charges AWOL hours and late minutes, and any other value charges nothing.
			if (((String)vCola.elementAt(2)).equals("1"))//unworked days
				dCola = dCola - dDailyCola * dUnworkedDays;
			else if (((String)vCola.elementAt(2)).equals("2")) {//late/tardiness
				//AWOL hours, at most one day's COLA per entry
				if(notEmpty(vEmpAWOL)) {
					// AWOL entries are pairs whose second element is the hours. Each entry costs
					// hours times hourly COLA but never more than one daily COLA: 10 hours at 6.25
					// is 62.5, capped at 50. The late minutes then cost minutes/60 times hourly
					// COLA, so 90 minutes cost 9.375.
					for(int i = 0; i < vEmpAWOL.size(); i+=2) {
						dDailyDed = Double.parseDouble((String)vEmpAWOL.elementAt(i+1));
						dDailyDed = dHourlyCola * dDailyDed;
						if(dDailyDed > dDailyCola) dDailyDed = dDailyCola;
						dCola   = dCola - dDailyDed;
					}
				}
				
				//then the late/undertime minutes
				dCola = dCola - (((double)dPeriodUTLate/60d)*dHourlyCola);
			}
			// The floor applies before distortion is added, so the distortion amount is added in
			// full even when the deductions used up the whole COLA.
			if(dCola < 0d) dCola = 0d;
		}
		
		// Distortion applies only under this prefix. It is added into dCola and also stored on its
		// own, so the gross step must not add dDistortion again.
		if(strSchCode.startsWith("CGH")){
			dDistortion = prDistort.getEmployeeDistortion(dbOP, strEmpIndex, dDaysReported);
		}
		dCola = dCola + dDistortion;

		mParam.put("dDistortion",new Double(dDistortion));
		mParam.put("dCola",new Double(dCola));
	}

	public void populateNightDifferentialInstance(Map mParam){
		Vector vNightDiff  = (Vector)mParam.get("vNightDiff");
		Vector vOTNightDiff= (Vector)mParam.get("vOTNightDiff");
		Vector vOtEncoding = (Vector)mParam.get("vOtEncoding");
		String strTemp     = null;
		
		double dNightDiffHr = 0d;
		double dDifferentialAmt = 0d;
		double dOTNightDiffHr= 0d;
		double dOTDifferentialAmt= 0d;

		// [0] is the differential amount and [1] the hours; encoded night-differential overtime
		// below adds to both.
		if(notEmpty(vNightDiff)){
			//[0]-differential amount
			//[1]-night differential hour
			dDifferentialAmt = Double.parseDouble((String)vNightDiff.elementAt(0));
			dNightDiffHr     = Double.parseDouble((String)vNightDiff.elementAt(1));
		}
		
		// Only the amount at [3] is read under this prefix; dOTNightDiffHr is never added to, so
		// it is always stored as 0.
		if(notEmpty(vOTNightDiff) && strSchCode.startsWith("EAC")) {
			dOTDifferentialAmt = Double.parseDouble((String)vOTNightDiff.elementAt(3));
		}

		// Each vOtEncoding record is 13 elements. Rows flagged "1" at offset 10 count here and are
		// skipped by populateOvertimeInstance, so an encoded row lands in exactly one of the two.
		// The vector is null when no overtime was encoded for the period.
		for (int i = 0; vOtEncoding != null && i < vOtEncoding.size(); i+=13){
			// Within a record, +5 holds whole hours, +11 extra minutes and +7 the amount, so 2
			// hours and 30 minutes add 2.5 hours.
			if(((String)vOtEncoding.elementAt(i+10)).equals("1")){
				strTemp = (String)vOtEncoding.elementAt(i+5);
				dNightDiffHr = dNightDiffHr + Double.parseDouble(strTemp);
				strTemp = (String)vOtEncoding.elementAt(i+11);
				dNightDiffHr = dNightDiffHr + Double.parseDouble(strTemp)/60d;
				strTemp = (String)vOtEncoding.elementAt(i+7);
				dDifferentialAmt = dDifferentialAmt + Double.parseDouble(strTemp);
			}
		}

		mParam.put("dNightDiffHr",new Double(dNightDiffHr));
		mParam.put("dDifferentialAmt",new Double(dDifferentialAmt));

		mParam.put("dOTNightDiffHr",new Double(dOTNightDiffHr));
		mParam.put("dOTDifferentialAmt",new Double(dOTDifferentialAmt));
	}

	//holiday pay for unworked and worked holidays
	public void populateHolidayInstance(Map mParam){
		// Holiday pay is the sum of unworked-holiday add-ons and worked-holiday add-ons, each
		// priced by computeAddOnAmountForDate from the holiday rates, rest days and eligibility
		// rules.
		Vector vUnworkedDays   = (Vector)mParam.get("vUnworkedDays");
		Vector vEmpValidHolidays= (Vector)mParam.get("vEmpValidHolidays");
		Vector vHolidays       = (Vector)mParam.get("vHolidays");
		Vector vRestDays       = (Vector)mParam.get("vRestDays"); //rest days
		Vector vHolidayStats   = (Vector)mParam.get("vHolidayStats"); //eligibility requirement
		Vector vHoursWorked    = (Vector)mParam.get("vHoursWorked");
		Vector vNoWorkLogs     = (Vector)mParam.get("vNoWorkLogs");
		
		String strSalaryBase   = (String)mParam.get("strSalaryBase");
		String strEmpIndex     = (String)mParam.get("strEmpIndex");
		String strHourlyRate   = (String)mParam.get("strHourlyRate");
		String strDailyRate    = (String)mParam.get("strDailyRate");
		String strTemp         = null;
		
		boolean bolHolidaysWithPay=((Boolean)mParam.get("bolHolidaysWithPay")).booleanValue();
		
		Date odTemp            = null;
		
		int iIndexOf           = 0;
		double dTemp           = 0.0d;
		double dHolidayLateUt  = 0.0d;
		double dUnworkedHoliday= 0.0d;
		double dTotalUWHoliday = 0.0d;
		double dMaxHolidayHr   = 0.0d;
		double dWorkedHoliday  = 0.0d;
		double dTotalWorkHoliday=0.0d;
		double dHolidayAmt     = 0.0d;

		// Both loops run only when the employee has unworked days and valid holidays; otherwise
		// every holiday amount is stored as 0.
		if(notEmpty(vUnworkedDays) && notEmpty(vEmpValidHolidays)){
			dHolidayLateUt = 0d;
			// The first five slots of vUnworkedDays are summary fields ([0] leave-without-pay
			// count, [1] rest-day count, [2] absent-dates vector), and the unworked dates start at
			// index 5.
			for(int i = 5; i < vUnworkedDays.size(); i++){
				odTemp = (Date)vUnworkedDays.elementAt(i);
				dUnworkedHoliday = 0d;
				// vEmpValidHolidays holds five-element records beginning with the date, so indexOf
				// on a date finds the record's first slot and the offsets below are relative to
				// it.
				iIndexOf = vEmpValidHolidays.indexOf(odTemp);
				if (iIndexOf != -1){
					//CLC-tardiness during holidays
					if (strSchCode.startsWith("CLC") && strSalaryBase.equals("0")){
						// The field at +2 is subtracted from the field at +4, floored at 0, and
						// summed in hours; the late step later turns this total into minutes.
						dTemp = Double.parseDouble((String)vEmpValidHolidays.elementAt(iIndexOf+4));
						dTemp = dTemp - Double.parseDouble((String)vEmpValidHolidays.elementAt(iIndexOf+2));
						if(dTemp < 0d) dTemp = 0d;
						dHolidayLateUt = dHolidayLateUt + dTemp;
					}

					// An unworked holiday is priced with 0 hours and the no-log flag false.
					dUnworkedHoliday = computeAddOnAmountForDate(
							vHolidays, vRestDays, odTemp, strHourlyRate, strDailyRate,
							0d, false,
							bolHolidaysWithPay, vHolidayStats, strSalaryBase, dbOP, strEmpIndex);
					dTotalUWHoliday = dTotalUWHoliday + dUnworkedHoliday;
				}
			}

			// Every valid holiday is also checked for work, first in the eDTR hours, where a date
			// is followed by its hours as a Double, and then in the work without logs, where the
			// hours are a String.
			for(int i = 0; i < vEmpValidHolidays.size(); i+=5){
				odTemp = (Date)vEmpValidHolidays.elementAt(i);
				iIndexOf = -1;
				if (notEmpty(vHoursWorked)){//has eDTR
					iIndexOf = vHoursWorked.indexOf(odTemp);
					if (iIndexOf != -1){
						dTemp = (Double)vHoursWorked.elementAt(iIndexOf+1);
						dWorkedHoliday = computeAddOnAmountForDate(
								vHolidays, vRestDays, odTemp, strHourlyRate,
								strDailyRate, dTemp, false, bolHolidaysWithPay,
								vHolidayStats, strSalaryBase, dbOP, strEmpIndex);
						dTotalWorkHoliday = dTotalWorkHoliday + dWorkedHoliday;
					}
				}

				// Work without logs is consulted only when the eDTR lookup found nothing, so a
				// date is never paid from both sources; those hours are priced with the no-log
				// flag true.
				if(notEmpty(vNoWorkLogs) && iIndexOf == -1){//no eDTR, work without logs
					iIndexOf = vNoWorkLogs.indexOf(odTemp);
					if(iIndexOf != -1){
						dTemp = Double.parseDouble((String)vNoWorkLogs.elementAt(iIndexOf+1));
						dWorkedHoliday = computeAddOnAmountForDate(
								vHolidays, vRestDays, odTemp, strHourlyRate,
								strDailyRate, dTemp, true, bolHolidaysWithPay,
								vHolidayStats, strSalaryBase, dbOP, strEmpIndex);
						dTotalWorkHoliday = dTotalWorkHoliday + dWorkedHoliday;
					}
				}
			}
		}

		dHolidayAmt = dTotalUWHoliday + dTotalWorkHoliday;
		// dUnworkedHoliday holds only the amount of the last unworked date examined, not a sum;
		// the sum is dTotalUWHoliday.
		mParam.put("dUnworkedHoliday",new Double(dUnworkedHoliday));
		mParam.put("dTotalUWHoliday",new Double(dTotalUWHoliday));
		mParam.put("dTotalWorkHoliday",new Double(dTotalWorkHoliday));
		mParam.put("dHolidayAmt",new Double(dHolidayAmt));
		mParam.put("dHolidayLateUt",new Double(dHolidayLateUt));
	}

	/**
	 * Stores faculty pay, additional responsibility pay and substitute teaching pay. The rate and
	 * period keys come from the salary and period steps, and the vectors from
	 * populateCommonObjParams.
	 */
	public void populateOtherSalaryInstance(Map mParam){
		Vector vFacultySalary  = (Vector)mParam.get("vFacultySalary");
		Vector vSalaryDetails  = (Vector)mParam.get("vSalaryDetails");
		
		boolean bolOneComputation = ((Boolean)mParam.get("bolOneComputation")).booleanValue();

		String strSalPeriodIndex = (String)mParam.get("strSalPeriodIndex");
		String strEmpIndex     = (String)mParam.get("strEmpIndex");
		String strSQLCutOffFr  = (String)mParam.get("strSQLCutOffFr");
		String strSQLCutOffTo  = (String)mParam.get("strSQLCutOffTo");
		String strPeriodType   = (String)mParam.get("strPeriodType");
		String strSalPeriod    = (String)mParam.get("strSalPeriod");
		String strTeachRate    = (String)mParam.get("strTeachRate");
		String strOverloadRate = (String)mParam.get("strOverloadRate");
		String strRleRate      = (String)mParam.get("strRleRate");
		String strHourlyRate   = (String)mParam.get("strHourlyRate");
		String strTemp         = null;

		Vector vSemSetting     = (Vector)mParam.get("vSemSetting");
		
		int iSalDateFr         = ((Integer)mParam.get("iSalDateFr")).intValue();
		int iEOM               = ((Integer)mParam.get("iEOM")).intValue();
		int iSalDateTo         = ((Integer)mParam.get("iSalDateTo")).intValue();

		double dFacultyPay     = 0.0d; //gotten from vFacultySalary
		double dAddlRespAmt    = 0.0d;
		double dSubTeaching    = 0.0d;

		// The first element is the faculty pay as text, which may contain thousands separators.
		if(notEmpty(vFacultySalary)) {
			strTemp = (String)vFacultySalary.elementAt(0);
			strTemp = ConversionTable.replaceString(strTemp, ",", "");
			dFacultyPay = Double.parseDouble(strTemp);
			
		}

		// Salary details [11] and [12] are Doubles holding the two additional responsibility
		// amounts. Which ones are paid depends on the period.
		if(notEmpty(vSalaryDetails)){
			if(strSchCode.startsWith("AUF") || strSchCode.startsWith("LCP") || bolOneComputation){
				dAddlRespAmt = ((Double)vSalaryDetails.elementAt(11)).doubleValue() + ((Double)vSalaryDetails.elementAt(12)).doubleValue();
			}else if((iSalDateFr <= iEOM && iEOM <= iSalDateTo) || strPeriodType.equals("3")){
				dAddlRespAmt = ((Double)vSalaryDetails.elementAt(11)).doubleValue() + ((Double)vSalaryDetails.elementAt(12)).doubleValue();
			}else if(strPeriodType.equals("2") && !strSalPeriod.equals("5")){
				if(iSalDateFr <= iEOM && iEOM <= iSalDateTo){	//do nothing, should have been paid
				}else{
					dAddlRespAmt = ((Double)vSalaryDetails.elementAt(12)).doubleValue();
				}
			}
		}

		// The teaching rate is used unless it is null or the text is exactly "0", "0.0" or "0.00";
		// otherwise the hourly rate prices substitute teaching.
		strTemp = (strTeachRate != null && !strTeachRate.matches("0|0.00|0.0"))? strTeachRate:strHourlyRate;
		dSubTeaching = getSubTeachingSalary(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo,
				strTemp, strSchCode, strSalPeriodIndex, vSemSetting, strOverloadRate, strRleRate);

		mParam.put("dFacultyPay",new Double(dFacultyPay));
		mParam.put("dAddlRespAmt",new Double(dAddlRespAmt));
		mParam.put("dSubTeaching",new Double(dSubTeaching));
	}

	public void populateIncentives(Map mParam){
		Vector vSalIncentives = (Vector)mParam.get("vSalIncentives");

		Vector vTemp          = new Vector();
		double dHonorarium    = 0.0d;
		double dTotIncentive  = 0.0d;
		double dTaxableIncent = 0.0d;

		// vSalIncentives holds three sub-vectors, each with its Double total first; an empty
		// sub-vector leaves its amount 0.
		if(notEmpty(vSalIncentives)){
			//[0]-honor, [1]-incentive, [2]-taxable incentive
			vTemp = (Vector)vSalIncentives.elementAt(0);
			if(notEmpty(vTemp)) dHonorarium = ((Double)vTemp.elementAt(0)).doubleValue();
			vTemp = (Vector)vSalIncentives.elementAt(1);
			if(notEmpty(vTemp)) dTotIncentive = ((Double)vTemp.elementAt(0)).doubleValue();
			vTemp = (Vector)vSalIncentives.elementAt(2);
			if(notEmpty(vTemp)) dTaxableIncent = ((Double)vTemp.elementAt(0)).doubleValue();
		}
		mParam.put("dHonorarium",new Double(dHonorarium));
		mParam.put("dTotIncentive",new Double(dTotIncentive));
		mParam.put("dTaxableIncent",new Double(dTaxableIncent));
	}

	/**
	 * Produces dDaysReported, dHoursWorked and dUnworkedDays, which the allowance, period-rate,
	 * COLA and monthly-basic steps read. Later sources replace or adjust earlier ones in order:
	 * eDTR rows, manual encoding, multiple punches, late penalties, and, for monthly employees,
	 * working days less absences.
	 */
	public void populateDaysHoursInstance(Map mParam){
		String strEmpIndex    = (String)mParam.get("strEmpIndex");
		String strSalaryBase  = (String)mParam.get("strSalaryBase");
		String strSQLCutOffFr = (String)mParam.get("strSQLCutOffFr");
		String strSQLCutOffTo = (String)mParam.get("strSQLCutOffTo");
		String strTemp        = null;

		Vector vHoursWorked   = (Vector)mParam.get("vHoursWorked");
		Vector vRestDays      = (Vector)mParam.get("vRestDays");
		Vector vHolidays      = (Vector)mParam.get("vHolidays");
		Vector vManual        = (Vector)mParam.get("vManual");
		Vector vMultiple      = (Vector)mParam.get("vMultiple");
		Vector vLatePenalty   = (Vector)mParam.get("vLatePenalty");
		Vector vUnworkedDays  = (Vector)mParam.get("vUnworkedDays");
		Vector vManualAwol    = (Vector)mParam.get("vManualAwol");

		double dDaysReported  = 0d;
		double dHoursWorked   = 0d;
		double dUnworkedDays  = 0d; //AWOL

		long lRestDays        = 0l;
		long lLeaveWOutPay    = 0l;
		long lDaysWithWork    = 0l; //total number of working days

		Date date             = null;

		// vHoursWorked records are five wide and start at index 1: the date, then the hours as a
		// Double, then the day count as a String.
		for(int i = 1; i < vHoursWorked.size(); i+=5){
			date = (Date)vHoursWorked.elementAt(i);
			// Daily ("1") and hourly ("2") employees skip days that are rest days when rest days
			// are known; monthly employees count every row.
			if(strSalaryBase.matches("1|2")){
				if(notEmpty(vRestDays)){
					if(vRestDays.indexOf(date) == -1){//not a rest day
						dDaysReported = dDaysReported + Double.parseDouble((String)vHoursWorked.elementAt(i+2));
						dHoursWorked =        dHoursWorked + ((Double)vHoursWorked.elementAt(i+1)).doubleValue();
					}
				}else{
					dDaysReported = dDaysReported + Double.parseDouble((String)vHoursWorked.elementAt(i+2));
					dHoursWorked =        dHoursWorked + ((Double)vHoursWorked.elementAt(i+1)).doubleValue();
				}
			}else{
				dDaysReported = dDaysReported + Double.parseDouble((String)vHoursWorked.elementAt(i+2));
				dHoursWorked =        dHoursWorked + ((Double)vHoursWorked.elementAt(i+1)).doubleValue();
			}
		}

		// Manual rows are pairs of value and type. Type "1" replaces the reported days and "2"
		// replaces the hours, with the last row of a type winning; type "3" is read in
		// populateCommonObjParams instead.
		for(int i = 0; i < vManual.size(); i+=2){
			if(((String)vManual.elementAt(i+1)).equals("1"))
				dDaysReported = Double.parseDouble((String)vManual.elementAt(i));
			else if(((String)vManual.elementAt(i+1)).equals("2"))
				dHoursWorked = Double.parseDouble((String)vManual.elementAt(i));
		}
		
		//more than one time-in/out punch, no manual encoding
		if(notEmpty(vMultiple) && isEmpty(vManual)){
			// Hours from extra punches at [0] are added only when nothing was encoded manually;
			// their day count at [4] is used only when there are no eDTR rows.
			dHoursWorked = dHoursWorked + Double.parseDouble((String)vMultiple.elementAt(0));
			if(isEmpty(vHoursWorked))
				dDaysReported = Double.parseDouble((String)vMultiple.elementAt(4));
		}

		// Penalty records are six wide; each row with a negative amount at +3 removes one reported
		// day, and the late step leaves those same rows out of its sum.
		for(int i = 0; i < vLatePenalty.size(); i+=6){
			if(Double.parseDouble((String)vLatePenalty.elementAt(i+3)) < 0d) dDaysReported--;
		}

		// Under this prefix null is passed in place of the employee index when counting the
		// working days of the cut-off.
		strTemp = (strSchCode.startsWith("LCP"))?null:strEmpIndex;
		lDaysWithWork = getDaysWithWork(dbOP, strSQLCutOffFr, strSQLCutOffTo, vRestDays, vHolidays, true, strTemp);
		
		// Unworked days are what remains after the five summary slots and the rest days: a vector
		// of 9 elements with 1 rest day gives 3. A manual AWOL value at [1] above 0 then replaces
		// that count.
		if(notEmpty(vUnworkedDays)){
			lRestDays = Long.parseLong((String)vUnworkedDays.elementAt(1));
			dUnworkedDays = vUnworkedDays.size() - lRestDays - 5;
			lLeaveWOutPay = Long.parseLong((String)vUnworkedDays.elementAt(0));
		}

		//dUnworkedDays computed based on manual value
		if (notEmpty(vManualAwol) && Double.parseDouble((String)vManualAwol.elementAt(1)) > 0)
			dUnworkedDays = Double.parseDouble((String)vManualAwol.elementAt(1));
		
		//monthly: working days less absences and leaves without pay
		if (isEmpty(vManual) && notEmpty(vHoursWorked) && strSalaryBase.equals("0")){
			// For monthly employees with eDTR rows and no manual encoding, the reported days are
			// recomputed: 11 working days less 1 absence and 1 leave without pay give 9.
			dDaysReported = lDaysWithWork - (dUnworkedDays + lLeaveWOutPay);
		}

		// Stored last, so the manual and penalty adjustments above are already applied.
		mParam.put("dHoursWorked",new Double(dHoursWorked));
		mParam.put("dDaysReported",new Double(dDaysReported ));
		mParam.put("dUnworkedDays",new Double(dUnworkedDays ));
	}

	/**
	 * Computes the faculty absence charge and the period late/undertime, in minutes and as an
	 * amount. Sources are applied in order: manual entry, eDTR totals, conversion settings, then
	 * either the penalty table or a plain hourly charge, and finally extra punches and manual
	 * add-ons. It then runs the AWOL step, which needs dPeriodRate, so createPayroll runs it after
	 * the period-rate step.
	 */
	public void populateLateTardinessAbsenceIstance(Map mParam){
		PRSalaryExtn prSalExtn = new PRSalaryExtn();

		Vector vTemp           = new Vector();

		Vector vManualLateUt   = (Vector)mParam.get("vManualLateUt");
		Vector vLateUT         = (Vector)mParam.get("vLateUT");
		Vector vLateConversion = (Vector)mParam.get("vLateConversion");
		Vector vLatePenalty    = (Vector)mParam.get("vLatePenalty");
		
		Vector vMultiple       = (Vector)mParam.get("vMultiple");
		Vector vFacAbsences    = (Vector)mParam.get("vFacAbsences");

		String strSalPeriodIndex= (String)mParam.get("strSalPeriodIndex");
		String strEmpIndex     = (String)mParam.get("strEmpIndex");
		String strSalaryBase   = (String)mParam.get("strSalaryBase");
		
		boolean bolPeriodConversion = ((Boolean)mParam.get("bolPeriodConversion")).booleanValue();
		
		double dHourlyRate     = ((Double)mParam.get("dHourlyRate")).doubleValue();
		String strTeachRate    = (String)mParam.get("strTeachRate");
		
		double dTemp            = 0.0d;
		double dUTLateDed       = 0.0d;
		double dPeriodUTLate    = 0.0d;
		double dLateUTAddOnAmt  = 0.0d;
		double dLateUTAddOnMin  = 0.0d;
		double dPeriodUt        = 0.0d;
		double dPeriodLate      = 0.0d;
		double dConversion      = 0.0d;
		double dBaseLate        = 0.0d;
		double dLateUT          = 0.0d;
		// dHolidayLateUt is in hours, from the holiday step that runs just before; it is read as 0
		// when that step has not stored it.
		double dHolidayLateUt   = (mParam.get("dHolidayLateUt") == null)? 0.0d : ((Double)mParam.get("dHolidayLateUt")).doubleValue();
		double dMonthlyLateUt   = 0.0d;

		String strEncodeType    = null;
		String strLoginSet      = null;
		
		double dFacHrsAbsent    = 0.0d; //hours absent 
		double dFacAbsence      = 0.0d; //ded.

		// [1] is hours absent and [3] a base amount, both Doubles. The hours are charged at the
		// teaching rate when it is above 0, otherwise at the hourly rate: 3 hours at 400 plus 100
		// gives 1300.
		if(notEmpty(vFacAbsences)){
			dFacHrsAbsent = ((Double)vFacAbsences.elementAt(1)).doubleValue();
			dFacAbsence   = ((Double)vFacAbsences.elementAt(3)).doubleValue();
			strTeachRate = ConversionTable.replaceString(strTeachRate, ",", "");
			if(Double.parseDouble(strTeachRate) > 0)
				dFacAbsence = dFacAbsence + dFacHrsAbsent*Double.parseDouble(strTeachRate);
			else//no teaching rate, use the hourly rate
				dFacAbsence = dFacAbsence + dFacHrsAbsent*dHourlyRate;
		}

		// A manual entry gives [0] amount, [1] minutes and [2] encode type. Copies are kept as
		// add-ons and added again at the end, after the penalty and plain branches have recomputed
		// the amount.
		if(notEmpty(vManualLateUt)){
			dUTLateDed = Double.parseDouble((String)vManualLateUt.elementAt(0));
			dPeriodUTLate = Double.parseDouble((String)vManualLateUt.elementAt(1));
			strEncodeType = (String)vManualLateUt.elementAt(2);
			dLateUTAddOnAmt = dUTLateDed;
			dLateUTAddOnMin = dPeriodUTLate;
		}

		// eDTR totals give [0] undertime minutes, [1] late minutes, [4] their combined total and
		// [5] a per-login-set vector. This prefix skips them because its penalty rows, taken from
		// vLateUT[6], are used instead.
		if(notEmpty(vLateUT) && !strSchCode.startsWith("ILIGAN")){
			dPeriodUt = Double.parseDouble((String)vLateUT.elementAt(0));
			dPeriodLate = Double.parseDouble((String)vLateUT.elementAt(1));
			dPeriodUTLate = Double.parseDouble((String)vLateUT.elementAt(4));
			vTemp = (Vector)vLateUT.elementAt(5);
		}

		// Conversion rows are eleven wide: +1 base minutes, +2 converted minutes, +3 active flag
		// "1", and +4 either a login set or "2" for a period-based rule. The whole count and
		// remainder below always use the first row's base.
		if(notEmpty(vLateConversion)){
			dPeriodUTLate = 0d;
			dConversion   =0d;
			dBaseLate  = 0d; 
			strLoginSet = null;

			// The cast truncates, so 40 late plus 10 undertime minutes with a base of 15 give 3
			// whole units and a remainder of 5.
			double dWholeNumberLate = (int) ((double)(dPeriodLate+dPeriodUt)/ Double.parseDouble((String)vLateConversion.elementAt(1)));
			
			//process late/UT first------------------------------------------------
			double dRemainingMinutes = (double)(dPeriodLate+dPeriodUt)%Double.parseDouble((String)vLateConversion.elementAt(1));
			// Period-based mode takes the first active period row whose base is reached. Outside
			// the prefix branch, late minutes at or above the base are raised to at least the
			// converted value: with base 10 and conversion 30, 12 minutes become 30 and 45 stay
			// 45.
			if(bolPeriodConversion){
				//use the first period based setting whose base is reached
				for(int i = 0; i < vLateConversion.size(); i+=11){
					if(((String)vLateConversion.elementAt(i+4)).equals("2")){//period based
						dBaseLate = Double.parseDouble((String)vLateConversion.elementAt(i+1));
						dConversion = Double.parseDouble((String)vLateConversion.elementAt(i+2));
						if(((String)vLateConversion.elementAt(i+3)).equals("1")){
							if(strSchCode.startsWith("EAC")){//the total late/UT decides, not the login set
								if(dBaseLate <= dRemainingMinutes){
									dRemainingMinutes = dConversion;
									break;
								}
							}else{
								if(dBaseLate <= dPeriodLate){
									if(dConversion < dPeriodLate) dConversion = dPeriodLate;
									dPeriodLate = dConversion;
									break;
								}
							}
						}
					}
				}
				
				// After the loop dBaseLate holds the matched row's base or, with no match, the
				// base of the last period-based row read; minutes below it are zeroed, so totals
				// under the threshold cost nothing.
				if(strSchCode.startsWith("EAC")) {
					if(dBaseLate > dRemainingMinutes) {
						dRemainingMinutes = 0;
					}
				}
				else if(dBaseLate > dPeriodLate){
					dPeriodLate = 0;
				}
				//end of period conversion
			}else if(notEmpty(vTemp)){
				dPeriodLate = 0d;
				for(int i = 0; i < vTemp.size(); i+=4){
					strLoginSet = (String)vTemp.elementAt(i+3);
					dLateUT = Double.parseDouble((String)vTemp.elementAt(i+1));
					if(dLateUT > 0d){
						for(int ii = 0; ii < vLateConversion.size(); ii+=11){
							dBaseLate = Double.parseDouble((String)vLateConversion.elementAt(ii+1));
							dConversion = Double.parseDouble((String)vLateConversion.elementAt(ii+2));
							if(strLoginSet.equals((String)vLateConversion.elementAt(ii+4))){
								if(((String)vLateConversion.elementAt(ii+3)).equals("1")){
									if(strSchCode.startsWith("EAC")) {
										if(dBaseLate <= dRemainingMinutes) {
											dPeriodLate = dPeriodLate + dConversion;
											dLateUT = 0;
											break;
										}
										else {
											dLateUT = dRemainingMinutes;
										}
									}
									else {
										if(dBaseLate < dLateUT){//conversion case
											if(dConversion < dLateUT){
												dConversion = dLateUT;
											}
											dPeriodLate = dPeriodLate + dConversion;
											dLateUT = 0d;
											break;
										}
									}
								}
							}
						}
						//late not converted counts as is
						dPeriodLate = dPeriodLate + dLateUT;
					}	
				}
			}

			//Now process late/UT
			dTemp = Double.parseDouble((String)vLateConversion.elementAt(2));
			// Under this prefix the period minutes are whole units times the first row's converted
			// value plus the remainder, so 3 units of 30 plus 5 give 95; otherwise undertime plus
			// the converted late minutes.
			if(strSchCode.startsWith("EAC")) {
				dPeriodUTLate = (dWholeNumberLate * dTemp) + dRemainingMinutes;
			}else {
				dPeriodUTLate = dPeriodUt + dPeriodLate;
			}
		}

		// With penalty rows the manual and converted figures are dropped. Non-negative rows add
		// their amount (+3) and minutes (+4), and the minutes are charged at the hourly rate as
		// well: amounts of 50 with 30 minutes at 100 per hour give 100.
		if(notEmpty(vLatePenalty)){
			dUTLateDed = 0d;
			dPeriodUTLate = 0d;
			for(int i = 0; i < vLatePenalty.size(); i+=6){
				if(Double.parseDouble((String)vLatePenalty.elementAt(i+3)) >= 0){
					dUTLateDed = dUTLateDed + Double.parseDouble((String)vLatePenalty.elementAt(i+3));
					dPeriodUTLate = dPeriodUTLate + Double.parseDouble((String)vLatePenalty.elementAt(i+4));
				}
			}
			dUTLateDed = dUTLateDed + (dPeriodUTLate/60d)*dHourlyRate;
		}else{

			// Holiday late hours become minutes. Adding 0.2 before truncating lifts results that
			// fall just short of a whole minute, such as 29.9999, to 30, while 17.4 still
			// truncates to 17.
			dHolidayLateUt = dHolidayLateUt * 60d; //hours to minutes
			
			dHolidayLateUt = dHolidayLateUt + 0.2d;
			dHolidayLateUt = (int)dHolidayLateUt;// just truncate the decimal value by now
			dPeriodUTLate  = dPeriodUTLate + dHolidayLateUt;

			// The charge is minutes/60 times the hourly rate, so 45 minutes at 120 per hour cost
			// 90. Outside the prefix branch, when eDTR totals exist, the stored minutes are then
			// reset to vLateUT[2] while this amount is kept.
			dUTLateDed = (dPeriodUTLate/60d)*dHourlyRate;
		}

		//get late/UT again
		if(notEmpty(vLateUT) && !strSchCode.startsWith("EAC"))
			dPeriodUTLate = Double.parseDouble((String)vLateUT.elementAt(2));

		// Extra-punch late minutes at [1] add to both minutes and amount, except under this
		// prefix.
		if(notEmpty(vMultiple)){
			dTemp = Double.parseDouble((String)vMultiple.elementAt(1));
			if(!strSchCode.startsWith("EAC")){
				dUTLateDed = dUTLateDed + (dTemp/60d)*dHourlyRate;
				dPeriodUTLate = dPeriodUTLate + dTemp;
			}
		}
		
		// Manual add-ons are applied last, on top of whichever branch above set the amount.
		if(dLateUTAddOnAmt > 0){
			dUTLateDed = dUTLateDed + dLateUTAddOnAmt;
			dPeriodUTLate += dLateUTAddOnMin;
		}
		// Hourly pay is charged nothing: the hours worked already leave the late minutes out.
		if(strSalaryBase.equals("2"))
			dUTLateDed = 0d;

		// The monthly figure is this period's charge plus the amount getMonthlyLatesUTime returns
		// for the period and employee, and is passed to getALLDeduction by the contribution step.
		dMonthlyLateUt = dUTLateDed + prSalExtn.getMonthlyLatesUTime(dbOP, strSalPeriodIndex, strEmpIndex);

		// Runs the AWOL step before storing the late results; that step reads none of them, only
		// the rates, absences and dPeriodRate.
		populateAWOLAbsentInstance(mParam);
		
		mParam.put("dFacAbsence"    ,new Double(dFacAbsence));
		
		mParam.put("dUTLateDed"     ,new Double(dUTLateDed));
		mParam.put("dPeriodUTLate"  ,new Double(dPeriodUTLate));
		mParam.put("dMonthlyLateUt" ,new Double(dMonthlyLateUt));
	}

	/**
	 * Stores the absent dates and hours and dAbsentDeductions, which monthly basic subtracts and
	 * gross and taxable gross deduct. Hourly employees ("2") are never charged, and bases other
	 * than "0", "1" and "2" are charged nothing either.
	 */
	public void populateAWOLAbsentInstance(Map mParam){
		String strSalaryBase = (String)mParam.get("strSalaryBase");
		Vector vEmpAWOL       = (Vector)mParam.get("vEmpAWOL");
		Vector vUnworkedDays  = (Vector)mParam.get("vUnworkedDays");
		Vector vManualAwol    = (Vector)mParam.get("vManualAwol");
		Vector vAbsentDates   = new Vector();
		
		String strTemp         = null;
		
		// Every key unboxed here must already be present: rates from the salary step,
		// bolUseHourly, dDayHours from the bulk load, dUnworkedDays from the days step and
		// dPeriodRate from the period-rate step.
		double dDailyRate      = ((Double)mParam.get("dDailyRate")).doubleValue();
		double dHourlyRate     = ((Double)mParam.get("dHourlyRate")).doubleValue();
		
		boolean bolUseHourly   = ((Boolean)mParam.get("bolUseHourly")).booleanValue();
		
		double dDayHours       = ((Double)mParam.get("dDayHours")).doubleValue();
		double dUnworkedDays   = ((Double)mParam.get("dUnworkedDays")).doubleValue();
		double dPeriodRate     = ((Double)mParam.get("dPeriodRate")).doubleValue();
		
		double dHoursAWOL      = 0.0d;
		double dAbsentHrs      = 0.0d;
		double dTotalHrsAWOL   = 0.0d;
		double dAbsentDeductions=0d;

		// Slot [2] of vUnworkedDays is the absent-dates vector, whose first element is the absent
		// hours as text.
		if(notEmpty(vUnworkedDays)){
			vAbsentDates = (Vector)vUnworkedDays.elementAt(2);
			if(notEmpty(vAbsentDates)) dAbsentHrs = Double.parseDouble((String)vAbsentDates.elementAt(0));
		}

		if(strSalaryBase.matches("0|1")){
			if(notEmpty(vEmpAWOL)){
				// Only AWOL entries under 8 hours are charged here, by the hour, so 3 hours at 100
				// cost 300. Under this prefix each such entry costs half a daily rate instead.
				// Each entry's hours go through formatFloat and comma removal before the
				// comparison.
				for(int i = 0; i < vEmpAWOL.size(); i+=2){
					strTemp = CommonUtil.formatFloat((String)vEmpAWOL.elementAt(i+1), true);
					strTemp = ConversionTable.replaceString(strTemp, ",", "");
					if(Double.parseDouble(strTemp) < 8d){
						if(strSchCode.startsWith("CIT")){
							dAbsentDeductions = dAbsentDeductions + dDailyRate*.5;
						}else{
							dHoursAWOL=dHoursAWOL+Double.parseDouble((String)vEmpAWOL.elementAt(i+1));
						}
					}
				}
			}
			dAbsentDeductions = dAbsentDeductions + (dHoursAWOL * dHourlyRate);

			// For monthly employees a manual AWOL amount at [0] replaces everything computed
			// above. Otherwise the absent hours at the hourly rate, or the unworked days at the
			// daily rate, are added. The total is capped at the period rate: 2 days at 800 on a
			// 7500 period cost 1600.
			double dManualAwolAmt = -1d;
			if(strSalaryBase.equals("0")){
				if(notEmpty(vManualAwol)){
					dManualAwolAmt = Double.parseDouble((String)vManualAwol.elementAt(0));
					dAbsentDeductions = dManualAwolAmt;
				}else if(bolUseHourly)
					dAbsentDeductions = dAbsentDeductions + (dDayHours * dHourlyRate);
				else
					dAbsentDeductions = dAbsentDeductions + (dUnworkedDays * dDailyRate);

				//deduction should not exceed the period rate
				if (dAbsentDeductions > dPeriodRate) dAbsentDeductions = dPeriodRate;
			}
		}else if(strSalaryBase.equals("2")){
			dAbsentDeductions = 0.0d;
		}
		
		// Total AWOL hours are the partial-day hours plus the absent hours from the absent-dates
		// vector.
		dTotalHrsAWOL = dTotalHrsAWOL + dHoursAWOL;
		dTotalHrsAWOL = dTotalHrsAWOL + dAbsentHrs; //note based on hour.

		mParam.put("vAbsentDates"     ,vAbsentDates);
		mParam.put("dHoursAWOL"       ,new Double(dHoursAWOL));
		mParam.put("dAbsentHrs"       ,new Double(dAbsentHrs));
		mParam.put("dTotalHrsAWOL"    ,new Double(dTotalHrsAWOL));
		mParam.put("dAbsentDeductions",new Double(dAbsentDeductions));
	}

	/**
	 * Converts separately held leave counts into hours, days and amounts. The allowance and
	 * monthly-basic steps read the day counts, and the leave-deduction step reads the day count
	 * and hourly amount.
	 */
	public void populateSeparateLeaves(Map mParam){ //get leave w pay/wo pay that is separate from vector
		Vector vSeparateLeaves = (Vector)mParam.get("vSeparateLeaves");
		double dHourlyRate     = ((Double)mParam.get("dHourlyRate")).doubleValue();
		double dDailyRate      = ((Double)mParam.get("dDailyRate")).doubleValue();

		double dHourWPay       = 0d;
		double dDayWPay        = 0d;
		double dHourWoPay      = 0d;
		double dDayWoPay       = 0d;
		double dHrLeaveWOPayAmt= 0d;
		double dLeaveWpayAmt   = 0d;

		if (notEmpty(vSeparateLeaves)){
			// Elements are Doubles: [0] days without pay, [1] hours without pay, [2] days with pay
			// (divided by 1.25, so 2.5 gives 2) and [3] hours with pay.
			dHourWPay   = ((Double)vSeparateLeaves.elementAt(3)).doubleValue();
			dDayWPay    = ((Double)vSeparateLeaves.elementAt(2)).doubleValue()/1.25d;
			dHourWoPay  = ((Double)vSeparateLeaves.elementAt(1)).doubleValue();
			dDayWoPay   = ((Double)vSeparateLeaves.elementAt(0)).doubleValue();
			dHrLeaveWOPayAmt = dHourWoPay * dHourlyRate;
			dLeaveWpayAmt = dDayWPay*dDailyRate;
			dLeaveWpayAmt = dLeaveWpayAmt + dHourWPay*dHourlyRate;
		}
		mParam.put("dHourWPay",new Double(dHourWPay));
		mParam.put("dDayWPay",new Double(dDayWPay));
		mParam.put("dHourWoPay",new Double(dHourWoPay));
		mParam.put("dDayWoPay",new Double(dDayWoPay));
		mParam.put("dHrLeaveWOPayAmt",new Double(dHrLeaveWOPayAmt));
		mParam.put("dLeaveWpayAmt",new Double(dLeaveWpayAmt));
	}

	/**
	 * Sums overtime hours and amounts, split into rest-day and regular. Encoded overtime is used
	 * when present; approved overtime logs are used only when nothing was encoded. Earlier
	 * periods' uncredited overtime is then added to the totals but not to the split fields.
	 */
	public void populateOvertimeInstance(Map mParam){
		String strTemp     = null;

		Vector vOTWithMeals  = new Vector();

		Vector vOtEncoding   = (Vector)mParam.get("vOtEncoding");
		Vector vApprovedOvertimeLogs = (Vector)mParam.get("vApprovedOvertimeLogs");
		Vector vPrevOTDetails= (Vector)mParam.get("vPrevOTDetails");
		
		double dTemp         = 0.0d;
		double dRestDayOT    = 0.0d;
		double dRegularOT    = 0.0d;
		double dRestDayOTAmt = 0.0d;
		double dRegularOTAmt = 0.0d;
		double dTotalOTAmt   = 0.0d;
		double dTotalOvertime= 0.0d;
		
		double dPrevRegularOT    = 0.0d;
		double dPrevRestDayOT    = 0.0d;
		double dPrevRestDayOTAmt = 0.0d;
		double dPrevRegularOTAmt = 0.0d;
		double dPrevTotalOTHours = 0.0d;
		double dPrevTotalOTAmt   = 0.0d;

		// Encoded records are thirteen wide: +9 is "1" for a rest day, +10 is "1" for night
		// differential, +5 hours, +11 extra minutes and +7 amount.
		if(notEmpty(vOtEncoding)){
			for (int i = 0; i < vOtEncoding.size(); i+=13){
				if(((String)vOtEncoding.elementAt(i+10)).equals("1")) //night differential, counted elsewhere
					continue;
				if(((String)vOtEncoding.elementAt(i+9)).equals("1")){ //1-rest day
					//rest day
					strTemp = (String)vOtEncoding.elementAt(i+5);
					dRestDayOT = dRestDayOT + Double.parseDouble(strTemp);
					strTemp = (String)vOtEncoding.elementAt(i+11);
					dRestDayOT = dRestDayOT + Double.parseDouble(strTemp)/60d;
					strTemp = (String)vOtEncoding.elementAt(i+7);
					dRestDayOTAmt = dRestDayOTAmt + Double.parseDouble(strTemp);
				}else{
					strTemp = (String)vOtEncoding.elementAt(i+5);
					dRegularOT = dRegularOT + Double.parseDouble(strTemp);
					strTemp = (String)vOtEncoding.elementAt(i+11);
					dRegularOT = dRegularOT + Double.parseDouble(strTemp)/60d;
					strTemp = (String)vOtEncoding.elementAt(i+7);
					dRegularOTAmt = dRegularOTAmt + Double.parseDouble(strTemp);
				}
			}
			dTotalOTAmt = dRestDayOTAmt + dRegularOTAmt;
		}else if(notEmpty(vApprovedOvertimeLogs) && vApprovedOvertimeLogs.size() > 1){
			// Slot [0] of the approved logs is the overtime-with-meals vector. Records start at 1
			// and are twenty wide: +3 is "1" for a rest day, +5 the amount and +6 the hours. A
			// vector of only the meals slot is treated as having no logs.
			vOTWithMeals = (Vector)vApprovedOvertimeLogs.elementAt(0);
			dRegularOT = 0d;
			for (int i = 1; i < vApprovedOvertimeLogs.size(); i+=20) {
				strTemp = (String)vApprovedOvertimeLogs.elementAt(i+5);
				dTemp = Double.parseDouble(strTemp);
				strTemp = (String)vApprovedOvertimeLogs.elementAt(i+3);
				if(strTemp.equals("1")){//rest day
					dRestDayOT  =dRestDayOT+Double.parseDouble((String)vApprovedOvertimeLogs.elementAt(i+6));
					dRestDayOTAmt=dRestDayOTAmt+dTemp;
				}else{
					dRegularOT  =dRegularOT+Double.parseDouble((String)vApprovedOvertimeLogs.elementAt(i+6));
					dRegularOTAmt=dRegularOTAmt+dTemp;
				}
			}
			dTotalOTAmt = dRestDayOTAmt + dRegularOTAmt;
			// The total from approved logs is rounded to currency; the encoded path is not.
			dTotalOTAmt = CommonUtil.formatFloatToCurrency(dTotalOTAmt);
		}

		//add previous uncredited overtime
		if(notEmpty(vPrevOTDetails) && vPrevOTDetails.size() > 1){
			// Earlier uncredited overtime uses the same twenty-wide layout. It is counted when its
			// list has more than the first slot, and it still counts when EXCLUDE_OVERTIME empties
			// the current period's vectors.
			dPrevRegularOT = 0d;
			dPrevRestDayOT = 0d;
			for (int i = 1; i < vPrevOTDetails.size(); i+=20) {
				strTemp = (String)vPrevOTDetails.elementAt(i+5);
				dTemp = Double.parseDouble(strTemp);
				strTemp = (String)vPrevOTDetails.elementAt(i+6);
				if(((String)vPrevOTDetails.elementAt(i+3)).equals("1")){//rest day
					dPrevRestDayOT  = dPrevRestDayOT + Double.parseDouble((String)vPrevOTDetails.elementAt(i+6));
					dPrevRestDayOTAmt = dPrevRestDayOTAmt + dTemp;
				}else{
					dPrevRegularOT  = dPrevRegularOT + Double.parseDouble((String)vPrevOTDetails.elementAt(i+6));
					dPrevRegularOTAmt = dPrevRegularOTAmt + dTemp;
				}
			}
			dPrevTotalOTHours = dPrevRestDayOT + dPrevRegularOT;
			dPrevTotalOTAmt   = dPrevRestDayOTAmt + dPrevRegularOTAmt;
		}

		// Total hours and amount include the earlier overtime, while dRestDayOT, dRegularOT and
		// their amounts cover the current period only.
		dTotalOvertime = dTotalOvertime + dRestDayOT;
		dTotalOvertime = dTotalOvertime + dRegularOT;
		dTotalOvertime = dTotalOvertime + dPrevTotalOTHours;
		
		dTotalOTAmt = dTotalOTAmt + dPrevTotalOTAmt;

		mParam.put("vOTWithMeals", vOTWithMeals);
		mParam.put("dTotalOvertime", new Double(dTotalOvertime));
		mParam.put("dRestDayOT", new Double(dRestDayOT));
		mParam.put("dRestDayOTAmt", new Double(dRestDayOTAmt));
		mParam.put("dRegularOT", new Double(dRegularOT));
		mParam.put("dRegularOTAmt", new Double(dRegularOTAmt));
		mParam.put("dTotalOTAmt", new Double(dTotalOTAmt));
		
		mParam.put("dPrevRegularOT", new Double(dPrevRegularOT));
		mParam.put("dPrevRestDayOT", new Double(dPrevRestDayOT));
		mParam.put("dPrevRestDayOTAmt", new Double(dPrevRestDayOTAmt));
		mParam.put("dPrevRegularOTAmt", new Double(dPrevRegularOTAmt));
		mParam.put("dPrevRegularOTAmt", new Double(dPrevRegularOTAmt));
		mParam.put("dPrevTotalOTHours", new Double(dPrevTotalOTHours));
		mParam.put("dPrevTotalOTAmt", new Double(dPrevTotalOTAmt));
	}

	/**
	 * Stores overload hours and amount, plus the six multiplier and excess values when the manual
	 * overload details were read. Under any prefix but the one tested here, manual overload hours
	 * take priority over the computed faculty load.
	 */
	public void populateOverloadInstance(Map mParam){
		String strTemp         = null;
		String strSalPeriodIndex = (String)mParam.get("strSalPeriodIndex");
		String strEmpIndex     = (String)mParam.get("strEmpIndex");
		String strOverloadRate = (String)mParam.get("strOverloadRate");
		String strTeachRate    = (String)mParam.get("strTeachRate");
		
		Vector vOverload       = new Vector();
		Vector vFacultySalary  = (Vector)mParam.get("vFacultySalary");
		
		PRSalaryExtn prSalExtn = new PRSalaryExtn();
		PRFaculty prFac        = new PRFaculty();
		
		double dOverloadHrs    = 0.0d;
		double dOverloadAmt    = 0.0d;

		String strMultiplierIn = null;
		String strExcessLecIn  = null;
		String strExcessLabIn  = null;
		String strMultiplierOut= null;
		String strExcessLecOut = null;
		String strExcessLabOut = null;
		
		// Manual hours are charged at the overload rate, so 6 hours at 350 give 2100. With no
		// manual hours, the faculty pay vector gives hours at [2] and the amount, which may
		// contain commas, at [1].
		if(!strSchCode.startsWith("VMUF")){
			dOverloadHrs = prSalExtn.getManualOverloadHours(dbOP, strSalPeriodIndex, strEmpIndex);
			if(dOverloadHrs > 0){
				dOverloadAmt = Double.parseDouble(strOverloadRate) * dOverloadHrs;
			}else{
				if(notEmpty(vFacultySalary)){
					strTemp = (String)vFacultySalary.elementAt(2);
					dOverloadHrs = Double.parseDouble(strTemp);
					strTemp = (String)vFacultySalary.elementAt(1);
					strTemp = ConversionTable.replaceString(strTemp, ",", "");
					dOverloadAmt = Double.parseDouble(strTemp);
				}
			}
		}else{ //VMUF computes overload from the manual overload details
			// Under this prefix the six manual detail values, each defaulted to "0", go to
			// computeVMUFFaculty, and its [3] gives the amount; the hours stay 0 in this branch.
			vOverload = prSalExtn.getManualOverloadDetails(dbOP, strSalPeriodIndex, strEmpIndex);
			
			if(vOverload != null && vOverload.size() > 0){
				strMultiplierIn = (String)vOverload.elementAt(0);
				strExcessLecIn  = (String)vOverload.elementAt(1);
				strExcessLabIn  = (String)vOverload.elementAt(2);
				strMultiplierOut= (String)vOverload.elementAt(3);
				strExcessLecOut = (String)vOverload.elementAt(4);
				strExcessLabOut = (String)vOverload.elementAt(5);
			}
			
			strMultiplierIn = WI.getStrValue(strMultiplierIn,"0");
			strExcessLecIn  = WI.getStrValue(strExcessLecIn,"0");
			strExcessLabIn  = WI.getStrValue(strExcessLabIn,"0");
			strMultiplierOut= WI.getStrValue(strMultiplierOut,"0");
			strExcessLecOut = WI.getStrValue(strExcessLecOut,"0");
			strExcessLabOut = WI.getStrValue(strExcessLabOut,"0");
			
			vOverload = prFac.computeVMUFFaculty(strTeachRate,
					strMultiplierIn,strExcessLecIn,strExcessLabIn,
					strMultiplierOut,strExcessLecOut,strExcessLabOut);
			strTemp = ConversionTable.replaceString((String)vOverload.elementAt(3), ",", "");
			dOverloadAmt = Double.parseDouble(WI.getStrValue(strTemp, "0"));
		}

		// vOverload is stored even when the other branch ran; it is then the empty vector made at
		// the start.
		mParam.put("vOverload",vOverload);
		mParam.put("dOverloadHrs",new Double(dOverloadHrs));
		mParam.put("dOverloadAmt",new Double(dOverloadAmt));
		
		mParam.put("strMultiplierIn",strMultiplierIn);
		mParam.put("strExcessLecIn", strExcessLecIn);
		mParam.put("strExcessLabIn", strExcessLabIn);
		mParam.put("strMultiplierOut", strMultiplierOut);
		mParam.put("strExcessLecOut", strExcessLecOut);
		mParam.put("strExcessLabOut", strExcessLabOut);
	}

	/**
	 * Order feeds later steps. Period data comes before rates, and rates before the loaded
	 * vectors. Days and hours come before allowances and COLA, and leaves and allowances before
	 * the period rate. The period rate comes before the absence charge made inside the late step,
	 * and the late step before the monthly basic and COLA, which read its results.
	 * The caller must already have put strEmpIndex, strIDNumber, dPrevGrossSalary,
	 * dMonthlyBasicRate, dEarnDedTotal and dAbsentPenalty.
	 */
	public void createPayroll(Map mParam){
		// Late minutes are computed by the late step, after the allowance step that first reads
		// them: they count 0 there.
		mParam.put("dPeriodUTLate", new Double(0d));
		// Fills the period keys only when the period named by the request field sal_period_index
		// exists; otherwise none of them is stored.
		populatePeriodInstances(mParam);
		populateSalaryStaticInstance(mParam);
		if(strErrMsg != null)//no salary rate: the steps below need it
			return;
		populateCommonObjParams(mParam); //setting common vector values for easy retrieval

		// Day and hour counts come first because the allowance and period-rate steps read them.
		populateDaysHoursInstance(mParam);
		populateSeparateLeaves(mParam);
		populateOvertimeInstance(mParam);
		populateOverloadInstance(mParam);
		populateAllowanceInstance(mParam);

		// Manual adjustments must precede the period rate, which reads dAdjAddToBasic.
		populateManualAdjustments(mParam);
		popoulateLeavesInstance(mParam);
		populateOtherSalaryInstance(mParam);
		// Stores dLeaveDeductions, dOtherEarnings and the loan and misc totals, which the gross
		// step reads.
		populateEarningsDeductionsDetail(mParam);
		populatePeriodRateInstance(mParam);
		if(strErrMsg != null)//salary type doesn't fit the period: no period rate
			return;
		// Night differential, holidays and incentives need no period rate; they run here so the
		// gross step finds their keys.
		populateNightDifferentialInstance(mParam);
		populateHolidayInstance(mParam);
		populateIncentives(mParam);
		populateLateTardinessAbsenceIstance(mParam);
		populateMonthlyBasic(mParam);
		populateCOLAInstance(mParam);
		populateGrossInstance(mParam);

	}

	public void populatePeriodInstances(Map mParam) {
		// The period comes from the request, not from mParam, so every step uses whichever period
		// the current request names.
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		Vector vSalaryPeriod = getSalaryPeriodInfo(dbOP, strSalPeriodIndex);
		Calendar calTemp = Calendar.getInstance();
		
		String strCutOffFr    = null; //MM/DD/YYYY
		String strSQLCutOffFr = null; //YYYY-MM-DD
		String strCutOffTo    = null; //MM/DD/YYYY
		String strSQLCutOffTo = null; //YYYY-MM-DD
		String strDateFr      = null; //MM/DD/YYYY
		String strDateTo      = null; //MM/DD/YYYY
		String strSQLDateFr   = null; //YYYY-MM-DD
		String strSQLDateTo   = null; //YYYY-MM-DD
		String strPeriodValid = null;
		String strPeriodIndex = null;
		String strSalPeriod   = null;
		
		// The semester and school-year values come from the existing session; getSession(false)
		// creates none.
		String strCurSem      = (String)request.getSession(false).getAttribute("cur_sem");
		String strCurSYFr     = (String)request.getSession(false).getAttribute("cur_sch_yr_from");
		String strCurSYto     = (String)request.getSession(false).getAttribute("cur_sch_yr_to");
		
		int iEOM        = 0; //END OF MONTH
		int iNumSalPeriod = 0;
		int iSalPeriod  = 0; //salary period
		int iSalDateFr  = 0; //salary period date from
		int iSalDateTo  = 0; //salary period date to
		int iYrOf       = 0; //salary year of
		int iMonthOf    = 0; //salary month of
		int iMaxSalPeriod = 0;//max sal period for period type

		// Period row layout: [0] and [1] cut-off dates, [2] period number, [3] year, [4] month,
		// [5] and [6] the period's own dates, [7] validity and [8] period index.
		if(notEmpty(vSalaryPeriod)){
			strCutOffFr = ConversionTable.convertMMDDYYYY((Date)vSalaryPeriod.elementAt(0));
			strSQLCutOffFr = ConversionTable.convertTOSQLDateFormat(strCutOffFr);

			calTemp.setTime((Date)vSalaryPeriod.elementAt(0));
			iSalDateFr    = calTemp.get(Calendar.DATE);

			strCutOffTo = ConversionTable.convertMMDDYYYY((Date)vSalaryPeriod.elementAt(1));
			strSQLCutOffTo = ConversionTable.convertTOSQLDateFormat(strCutOffTo);

			calTemp.setTime((Date)vSalaryPeriod.elementAt(1));
			iSalDateTo    = calTemp.get(Calendar.DATE);

			iYrOf         = Integer.parseInt((String)vSalaryPeriod.elementAt(3));
			iMonthOf      = Integer.parseInt((String)vSalaryPeriod.elementAt(4));
			// The calendar was last set to the cut-off-to date, so the month-end day is that
			// month's length; a cut-off ending in February of a leap year gives 29.
			iEOM          = calTemp.getActualMaximum(Calendar.DAY_OF_MONTH);

			iSalPeriod    = Integer.parseInt((String)vSalaryPeriod.elementAt(2));
			strPeriodValid= (String)vSalaryPeriod.elementAt(7);
			iMaxSalPeriod = getMaxSalPeriod(dbOP, iYrOf, iMonthOf, strPeriodValid);

			strDateFr     = ConversionTable.convertMMDDYYYY((Date)vSalaryPeriod.elementAt(5));
			strDateTo     = ConversionTable.convertMMDDYYYY((Date)vSalaryPeriod.elementAt(6));

			strSQLDateFr  = ConversionTable.convertTOSQLDateFormat(strDateFr);
			strSQLDateTo  = ConversionTable.convertTOSQLDateFormat(strDateTo);
			strPeriodIndex= (String)vSalaryPeriod.elementAt(8);
			strSalPeriod  = (String)vSalaryPeriod.elementAt(2);
	
			mParam.put("vSalaryPeriod",vSalaryPeriod);
			mParam.put("strSalPeriodIndex",strSalPeriodIndex);
			mParam.put("strCutOffFr",strCutOffFr);
			mParam.put("strCutOffTo",strCutOffTo);

			mParam.put("strSQLCutOffFr",strSQLCutOffFr);
			mParam.put("strSQLCutOffTo",strSQLCutOffTo);

			mParam.put("strDateFr",strDateFr);
			mParam.put("strDateTo",strDateTo);

			mParam.put("strSQLDateFr",strSQLDateFr);
			mParam.put("strSQLDateTo",strSQLDateTo);

			mParam.put("strPeriodValid",strPeriodValid);
			mParam.put("strPeriodIndex",strPeriodIndex);
			mParam.put("strSalPeriod",strSalPeriod);
			
			mParam.put("strCurSem",strCurSem);
			mParam.put("strCurSYFr",strCurSYFr);
			mParam.put("strCurSYto",strCurSYto);

			mParam.put("iEOM"         ,new Integer(iEOM));
			// iNumSalPeriod is stored as 0; the steps that divide or multiply by it check that it
			// is above 0 first.
			mParam.put("iNumSalPeriod",new Integer(iNumSalPeriod));
			mParam.put("iSalPeriod"   ,new Integer(iSalPeriod));
			mParam.put("iSalDateFr"   ,new Integer(iSalDateFr));
			mParam.put("iSalDateTo"   ,new Integer(iSalDateTo));
			mParam.put("iYrOf"        ,new Integer(iYrOf));
			mParam.put("iMonthOf"     ,new Integer(iMonthOf));
			mParam.put("iMaxSalPeriod",new Integer(iMaxSalPeriod));
		}
	}

	/**
	 * Loads the employee's salary row for the cut-off and stores the rates and salary settings
	 * that every later step reads. When no row exists, only the message is appended.
	 */
	public void populateSalaryStaticInstance(Map mParam){
		PRSalaryExtn prSalExtn = new PRSalaryExtn();
		
		String strEmpIndex    = (String)mParam.get("strEmpIndex");
		String strIDNumber    = (String)mParam.get("strIDNumber");
		String strSQLCutOffFr = (String)mParam.get("strSQLCutOffFr");
		String strSQLCutOffTo = (String)mParam.get("strSQLCutOffTo");

		Vector vSalaryDetails = getSalaryDetails(dbOP, strEmpIndex,strSQLCutOffFr, strSQLCutOffTo);

		// Non-DTR employees take their salary base from [28]; others take it from [13].
		boolean bolNonDtrEmployee = prSalExtn.checkNonDtr(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo);

		double[] adInternalVal= new double[20];
		for(int i = 0; i < adInternalVal.length; ++i) adInternalVal[i] = 0;
		
		double dMonthlyRate   = 0;
		double dDailyRate     = 0;
		double dHourlyRate    = 0;
		double dMonthlyInt    = 0;
		double dDailyInt      = 0;
		double dHourlyInt     = 0;
		
		String strBasicMonthly   = null;
		String strPeriodType     = null;  //1-weekly, 2-semi-monthly, 3-monthly
		String strRealSalaryType = null;  //1-weekly, 2-semi-monthly, 3-monthly
		String strDailyRate      = null;
		String strHourlyRate     = null;
		String strTeachRate      = null;
		String strTeachRateUnit  = null;
		String strOverloadRate   = null;
		String strOverRateUnit   = null;
		String strSalaryBase     = null;       //0-monthly, 1-daily, 2-hourly
		String strHolidayOpt     = null;
		String strRleRate        = null;
		boolean bolOneComputation= false;
		boolean bolUseHourly     = false;
		
		// Rates [3] and [4] default to "0" and the period type [2] to "2" (semi-monthly). The
		// internal rates at [19] to [21] have no default and must be numeric text.
		if(notEmpty(vSalaryDetails)){
			dMonthlyRate = ((Double)vSalaryDetails.elementAt(1)).doubleValue();
			strBasicMonthly = Double.toString(dMonthlyRate);
			
			strPeriodType = WI.getStrValue((String)vSalaryDetails.elementAt(2),"2");
			strRealSalaryType = strPeriodType;
			strDailyRate  = WI.getStrValue((String)vSalaryDetails.elementAt(3),"0");
			dDailyRate    = Double.parseDouble(strDailyRate);
			strHourlyRate = WI.getStrValue((String)vSalaryDetails.elementAt(4),"0");
			dHourlyRate   = Double.parseDouble(strHourlyRate);
			strTeachRate  = WI.getStrValue((String)vSalaryDetails.elementAt(5),"0");
			strTeachRateUnit = WI.getStrValue((String)vSalaryDetails.elementAt(6),"");
			strOverloadRate  = WI.getStrValue((String)vSalaryDetails.elementAt(7),"0");
			strOverRateUnit  = WI.getStrValue((String)vSalaryDetails.elementAt(8),"");
			if(bolNonDtrEmployee){
				strSalaryBase = WI.getStrValue((String)vSalaryDetails.elementAt(28),"0");
			}else{
				strSalaryBase = WI.getStrValue((String)vSalaryDetails.elementAt(13),"0");
			}
			// [14] and [15] must be non-null, since equals is called on them directly; "1" turns
			// on one-computation and hourly absence charging.
			bolOneComputation = ((String)vSalaryDetails.elementAt(14)).equals("1");
			bolUseHourly = ((String)vSalaryDetails.elementAt(15)).equals("1");
			strHolidayOpt = WI.getStrValue((String)vSalaryDetails.elementAt(16),"0");
			strRleRate   = WI.getStrValue((String)vSalaryDetails.elementAt(17),"0");
			dMonthlyInt  = Double.parseDouble((String)vSalaryDetails.elementAt(19));
			dDailyInt    = Double.parseDouble((String)vSalaryDetails.elementAt(20));
			dHourlyInt   = Double.parseDouble((String)vSalaryDetails.elementAt(21));

			// Nothing is put when the details are missing; only the message is recorded, and
			// createPayroll stops there.
			mParam.put("vSalaryDetails",vSalaryDetails);
			
			mParam.put("dMonthlyRate",new Double(dMonthlyRate));
			mParam.put("dDailyRate",new Double(dDailyRate));
			mParam.put("dHourlyRate",new Double(dHourlyRate));
			mParam.put("dMonthlyInt",new Double(dMonthlyInt));
			mParam.put("dDailyInt",new Double(dDailyInt));
			mParam.put("dHourlyInt",new Double(dHourlyInt));

			mParam.put("strBasicMonthly",strBasicMonthly);
			mParam.put("strPeriodType", strPeriodType);
			mParam.put("strRealSalaryType", strRealSalaryType);
			mParam.put("strDailyRate", strDailyRate);
			mParam.put("strHourlyRate", strHourlyRate);
			mParam.put("strTeachRate", strTeachRate);
			mParam.put("strTeachRateUnit", strTeachRateUnit);
			mParam.put("strOverloadRate", strOverloadRate);
			mParam.put("strOverRateUnit", strOverRateUnit);
			mParam.put("strSalaryBase", strSalaryBase);
			mParam.put("strHolidayOpt", strHolidayOpt);
			mParam.put("strRleRate", strRleRate);

			mParam.put("bolOneComputation", new Boolean(bolOneComputation));
			mParam.put("bolUseHourly", new Boolean(bolUseHourly));
		}else
			strErrMsg += "<br>"+strIDNumber+": Salary details missing. ";
	}

	/**
	 * Loads every vector the calculation steps read, from the database, the property file and the
	 * request, and stores them in mParam. It must run after the period and salary steps, whose
	 * keys it reads. Within it, the time logs are reduced before the valid logs, hours worked,
	 * unworked days and night differential are derived from them.
	 */
	public void populateCommonObjParams(Map mParam){
		PRSalaryExtn prSalExtn = new PRSalaryExtn();
		PRFaculty prFac        = new PRFaculty();
		PRHolidays prHoliday   = new PRHolidays();
		ReportEDTR eDTR1       = new ReportEDTR(request);
		PReDTRME prEdtrME      = new PReDTRME();
		OvertimeMgmt OTMgmt    = new OvertimeMgmt();

		String strEmpIndex     = (String)mParam.get("strEmpIndex");
		String strSalPeriodIndex = (String)mParam.get("strSalPeriodIndex");
		
		String strSQLCutOffFr  = (String)mParam.get("strSQLCutOffFr");
		String strSQLCutOffTo  = (String)mParam.get("strSQLCutOffTo");
		
		String strCutOffTo     = (String)mParam.get("strCutOffTo");
		String strCutOffFr     = (String)mParam.get("strCutOffFr");
		String strSQLDateFr    = (String)mParam.get("strSQLDateFr");
		String strSQLDateTo    = (String)mParam.get("strSQLDateTo");
		String strCurSem       = (String)mParam.get("strCurSem");
		String strCurSYFr      = (String)mParam.get("strCurSYFr");
		String strCurSYto      = (String)mParam.get("strCurSYto");

		String strSalaryBase   = (String)mParam.get("strSalaryBase");
		String strTeachRate    = (String)mParam.get("strTeachRate");
		String strHourlyRate   = (String)mParam.get("strHourlyRate");
		String strDailyRate    = (String)mParam.get("strDailyRate");
		String strOverloadRate = (String)mParam.get("strOverloadRate");

		String strTeachRateUnit= (String)mParam.get("strTeachRateUnit");
		String strOverRateUnit = (String)mParam.get("strOverRateUnit");
	
		double dMonthlyRate    = ((Double)mParam.get("dMonthlyRate")).doubleValue();
		
		// Non-DTR status is checked again here and stored for callers; the salary step uses its
		// own result.
		boolean bolNonDtrEmployee = prSalExtn.checkNonDtr(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo);
		// Holidays with pay apply only to monthly employees under this prefix, and the flag
		// changes holiday eligibility, unworked days and late/undertime loading.
		boolean bolHolidaysWithPay = strSchCode.startsWith("FOODA") && strSalaryBase.equals("0");
		boolean bolExcludeOT   = readPropFile.getImageFileExtn("EXCLUDE_OVERTIME", "0").equals("1");
		// Period-based late conversion is on only when LATE_SETTING is exactly "5".
		boolean bolPeriodConversion = readPropFile.getImageFileExtn("LATE_SETTING", "0").equals("5");

		
		// Uncredited overtime is looked for from a window ending at the cut-off start, whose
		// length comes from days_delayed_ot_credit and defaults to 30 days.
		String strPrevOTSQLCutOfFrom = getStrSQLDateBeforeCutOff(strSQLCutOffFr, 
			Integer.parseInt(WI.getStrValue(new ReadPropertyFile().getImageFileExtn("days_delayed_ot_credit", "30"), "30")));

		Vector vManualAwol     = prSalExtn.getManualAbsenceInfo(dbOP, strSalPeriodIndex, strEmpIndex);
		Vector vManualLateUt   = prSalExtn.getPeriodManualLateUT(dbOP, strEmpIndex, strSalPeriodIndex);
		Vector vManualAdjustments = prSalExtn.getManualAdjustments(dbOP, strSalPeriodIndex, strEmpIndex);
		Vector vLateConversion = prSalExtn.getLateConversionSetting(dbOP, strSQLCutOffTo);
		Vector vManual         = prEdtrME.getManuallyEncodedWork(dbOP, strEmpIndex, strSalPeriodIndex);
		// eDTR AWOL is loaded only when no manual absence is encoded; otherwise it is an empty
		// vector, so the COLA, allowance and AWOL steps see no eDTR absences.
		Vector vEmpAWOL      = (isEmpty(vManualAwol))?eDTR1.getAWOLEmployee(dbOP, strEmpIndex, strCutOffFr, strCutOffTo, strSchCode):new Vector();
		Vector vMiscDeduction  = getMiscDeductions(dbOP, strEmpIndex, strCutOffTo);
		Vector vMiscEarning    = prSalExtn.getMiscEarnings(dbOP, strEmpIndex, strCutOffTo);

		Vector vRestDays       = getRestDays(dbOP, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex);
		Vector vMultiple       = prSalExtn.getHoursWorkedMultiple(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo);//in&in issue
		Vector vApprovedLeaves = getApprovedLeaves(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo);
		Vector vSeparateLeaves = getSeparateLeaves(vApprovedLeaves,vRestDays);
		Vector vSemSetting     = prSalExtn.getEmpSemSetting(dbOP, strEmpIndex, strCutOffTo);
		
		Vector vTimeLogs       = getTimeLogs(dbOP, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex);
		// The salary details are queried again here and replace the vector the salary step stored
		// under the same key.
		Vector vSalaryDetails  = getSalaryDetails(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo);
		Vector vPrevOvertime   = OTMgmt.getUncreditedOTForPeriod(dbOP, strEmpIndex, strSQLCutOffFr);

		//first element of the time logs holds the work without logs
		Vector vNoWorkLogs = (isEmpty(vTimeLogs))?new Vector():(Vector)vTimeLogs.remove(0);
		// The last element of vTimeLogs is the week-day setting (null when there are no logs).
		String strWeekDayCon   = (isEmpty(vTimeLogs))?null:(String)vTimeLogs.elementAt(vTimeLogs.size()-1);
		// remove(0) above changed vTimeLogs in place, so the valid logs, approved overtime and
		// night differential all see the logs without the no-log work element.
		Vector vValidTimeLogs  = getValidTimeLogs(dbOP, vTimeLogs, strWeekDayCon, strEmpIndex);
  		Vector vHoursWorked    = getHoursWorked(vValidTimeLogs);
		Vector vHolidays       = prHoliday.getHolidayRate(dbOP, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex);
 		Vector vHolidayStats   = prHoliday.getEmployeeHolidayRequirements(dbOP, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex);
		Vector vEmpValidHolidays=getEmpValidHolidays(dbOP, strCutOffFr, strCutOffTo, vRestDays, vHolidays, strEmpIndex, bolHolidaysWithPay);
		Vector vFacAbsences    = prFac.getFacAbsences(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo);
		Vector vPeriodOTApp    = OTMgmt.getApprovedOTForPeriod(dbOP, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex);

		//element [2] holds the absent dates
		Vector vUnworkedDays = getUnworkedDays(dbOP, vValidTimeLogs, vApprovedLeaves, strEmpIndex,
							strSQLCutOffFr, strSQLCutOffTo, vRestDays, vHolidays, bolHolidaysWithPay,
							vEmpValidHolidays, vHolidayStats);
		Vector vSalIncentives  = getSalaryAdditional(dbOP, strSalPeriodIndex, strEmpIndex);
		Vector vNightDiff      = OTMgmt.getNightDiff(dbOP, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex,
											strHourlyRate, strDailyRate, vValidTimeLogs, vTimeLogs, vPeriodOTApp);

		Vector vOTNightDiff    = OTMgmt.getNightDiffIncludeOT(dbOP, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex,
				strHourlyRate, strDailyRate, vValidTimeLogs, vTimeLogs, vPeriodOTApp);

		Vector vLeave          = getLeaveInstance(mParam);
		Vector vPrevLeaves     = getApprovedLeavesButNotYetPaid(dbOP, strEmpIndex,strSQLCutOffFr);
		Vector vRetLoans       = getLoansPayable(dbOP, strEmpIndex, strSQLDateFr, strSQLDateTo, false);
		Vector vCola           = getCOLA(dbOP, strSQLCutOffTo);
		
		Vector vPrevOTDetails = new Vector();
		Vector vOtEncoding =  new Vector();
		Vector vApprovedOvertimeLogs = new Vector();
		Vector vLateUT     = new Vector();
		Vector vLatePenalty= new Vector();
		Vector vAbsentDates= new Vector();
		Vector vFacultySalary = new Vector();
		Vector vTimeLogsTemp = new Vector();
		if(notEmpty(vUnworkedDays))
			vAbsentDates = (Vector)vUnworkedDays.elementAt(2);
		// the absent hours, charged at the hourly rate when use_hourly is on
		mParam.put("dDayHours", new Double(notEmpty(vAbsentDates)?Double.parseDouble((String)vAbsentDates.elementAt(0)):0d));

		// Earlier-window logs are read only when uncredited overtime has more than its first slot;
		// their first element is then dropped as in the current period.
		if(notEmpty(vPrevOvertime) && vPrevOvertime.size() > 1){
			vTimeLogsTemp=getTimeLogs(dbOP, strPrevOTSQLCutOfFrom, strSQLCutOffFr, strEmpIndex);
		}
		
		//overtime of earlier periods not yet credited
		if(notEmpty(vTimeLogsTemp)){
			vTimeLogsTemp.remove(0);
			vPrevOTDetails = OTMgmt.getApprovedOvertimeLogs(dbOP, vTimeLogsTemp, strEmpIndex,
					strPrevOTSQLCutOfFrom, strSQLCutOffFr,
					strHourlyRate, strDailyRate, vPrevOvertime);
		}

		// EXCLUDE_OVERTIME set to "1" leaves both current-period overtime vectors empty.
		if(!bolExcludeOT){
			vOtEncoding= OTMgmt.operateOnOvertimeEncoding(dbOP, request, 4, strEmpIndex, strSalPeriodIndex);
			vApprovedOvertimeLogs = OTMgmt.getApprovedOvertimeLogs(dbOP, vTimeLogs, strEmpIndex,
										strSQLCutOffFr, strSQLCutOffTo,
										strHourlyRate, strDailyRate, vPeriodOTApp);
		}

		String strEncodeType = null;
		if(notEmpty(vManualLateUt) && vManualLateUt.size() > 2)
			strEncodeType = (String)vManualLateUt.elementAt(2);

		// eDTR late/undertime is loaded only with no manual entry or with encode type "1"; any
		// other type leaves vLateUT empty, so the manual figures stand alone in the late step.
		if(strEncodeType == null || strEncodeType.equals("1")){
			vLateUT = prSalExtn.getPeriodUTAndLate(dbOP,strEmpIndex,strSQLCutOffFr,strSQLCutOffTo,bolHolidaysWithPay);
			if(notEmpty(vLateUT) && strSchCode.startsWith("ILIGAN"))
				vLatePenalty = (Vector)vLateUT.elementAt(6);
		}

		// Manual type "3" rows give encoded hours for computeFacultyPay, with the last such row
		// winning.
		double dEncodedHours = 0d;
		if (notEmpty(vManual)){
			for(int i = 0; i <vManual.size(); i+=2){
				if(((String)vManual.elementAt(i+1)).equals("3")){
					dEncodedHours = Double.parseDouble((String)vManual.elementAt(i));
				}
			}
		}

		vFacultySalary=prFac.computeFacultyPay(dbOP, strEmpIndex, strTeachRate, strOverloadRate, strTeachRateUnit,
			strOverRateUnit, strCurSYFr, strCurSYto, strCurSem, strSchCode, dMonthlyRate, dEncodedHours,
			vSemSetting, vSalaryDetails, vHolidays);

		mParam.put("strPrevOTSQLCutOfFrom",strPrevOTSQLCutOfFrom);
		
		mParam.put("bolNonDtrEmployee", new Boolean(bolNonDtrEmployee));
		mParam.put("bolHolidaysWithPay", new Boolean(bolHolidaysWithPay));
		mParam.put("bolExcludeOT", new Boolean(bolExcludeOT));
		mParam.put("bolPeriodConversion", new Boolean(bolPeriodConversion));
	
		mParam.put("vManualAwol", vManualAwol);
		mParam.put("vManualLateUt", vManualLateUt);
		mParam.put("vManualAdjustments", vManualAdjustments);
		mParam.put("vLateConversion", vLateConversion);
		mParam.put("vManual", vManual);
		mParam.put("vEmpAWOL", vEmpAWOL);
		mParam.put("vMiscDeduction", vMiscDeduction);
		mParam.put("vMiscEarning", vMiscEarning);
		mParam.put("vRestDays", vRestDays);
		mParam.put("vMultiple", vMultiple);
		mParam.put("vApprovedLeaves", vApprovedLeaves);
		mParam.put("vSeparateLeaves", vSeparateLeaves);
		mParam.put("vSemSetting", vSemSetting);

		mParam.put("vNoWorkLogs", vNoWorkLogs);
		mParam.put("vTimeLogs", vTimeLogs);
		mParam.put("vSalaryDetails", vSalaryDetails);
		mParam.put("vPrevOvertime", vPrevOvertime);
		mParam.put("vValidTimeLogs", vValidTimeLogs);
		mParam.put("vHoursWorked", vHoursWorked);
		mParam.put("vHolidays", vHolidays);
		mParam.put("vHolidayStats", vHolidayStats);
		mParam.put("vEmpValidHolidays", vEmpValidHolidays);
		mParam.put("vFacAbsences", vFacAbsences);
		mParam.put("vPeriodOTApp", vPeriodOTApp);
		mParam.put("vUnworkedDays", vUnworkedDays);
		
		mParam.put("vSalIncentives", vSalIncentives);
		mParam.put("vNightDiff", vNightDiff);
		mParam.put("vOTNightDiff", vOTNightDiff);

		mParam.put("vLeave", vLeave);
		mParam.put("vPrevLeaves", vPrevLeaves);
		mParam.put("vRetLoans", vRetLoans);
		mParam.put("vCola", vCola);

		mParam.put("vPrevOTDetails", vPrevOTDetails);
		mParam.put("vOtEncoding", vOtEncoding);
		mParam.put("vApprovedOvertimeLogs", vApprovedOvertimeLogs);
		mParam.put("vLateUT", vLateUT);
		mParam.put("vLatePenalty", vLatePenalty);
		mParam.put("vAbsentDates", vAbsentDates);
		mParam.put("vFacultySalary", vFacultySalary);
		mParam.put("vTimeLogsTemp",vTimeLogsTemp);
	}

	/**
	 * Returns one aggregate row per benefit index: benefit index, total hours, total days, and hours per day (daily
	 * over hourly salary, rounded). Only applications valid on today's date, or with no end date,
	 * count. On failure the error is printed and the vector comes back empty or partly filled.
	 */
	public Vector getLeaveInstance(Map mParam){
		// Dates are bound as text: the cut-off pair in the form stored by the period step, and the
		// validity check against WI.getTodaysDate().
		Vector vRetResult = new Vector();
		PreparedStatement ps = null;
		ResultSet rs = null;
		String strEmpIndex = (String)mParam.get("strEmpIndex");
		String strCutOffFrm = (String)mParam.get("strCutOffFr");
		String strCutOffTo = (String)mParam.get("strCutOffTo");
		String strSQLQuery = null;
		String strCurrDate = WI.getTodaysDate();
		try{
			// A leave overlaps the cut-off if it starts within it, ends within it, or starts
			// before and ends after it, which is why parameters 3 to 8 repeat the same from/to
			// pair. The hours per day come from the salary table joined on the same user.
			strSQLQuery = " select  benefit_index, "+
			" sum(duration_hrs) as duration_hrs, "+
			" sum(duration_days) as duration_days, "+
			" max(round((daily_sal/hourly_sal), 0, 0)) as no_hrs "+
			" from hr_info_leave_application "+
			" join user_table on user_table.user_index=hr_info_leave_application.user_index "+
			" join pr_salary_main on pr_salary_main.user_index=user_table.user_index "+
			" left join hr_info_avail_leave on (avail_leave_index = leave_type_index) "+
			" where user_table.user_index = ? "+
			" and (VALIDITY_DATE_TO >= ? or VALIDITY_DATE_TO is null ) "+
			" and hr_info_leave_application.is_valid = 1 "+
			" and ((leave_fr_date >= ? and leave_fr_date <= ? ) "+
			" or (leave_to_date >= ? and leave_to_date <= ?) "+
			" or (leave_fr_date < ? and leave_to_date > ? )) "+
			" group by benefit_index ";

			ps = dbOP.getPreparedStatement(strSQLQuery);
			ps.setString(1, strEmpIndex);
			ps.setString(2, strCurrDate);
			ps.setString(3,strCutOffFrm);
			ps.setString(4,strCutOffTo);
			ps.setString(5,strCutOffFrm);
			ps.setString(6,strCutOffTo);
			ps.setString(7,strCutOffFrm);
			ps.setString(8,strCutOffTo);

			rs = ps.executeQuery();

			while(rs.next()){
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));
			}
			rs.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return vRetResult;
	}

	/**
	 * Turns the leave rows into with-pay and without-pay days and amounts, plus earlier unpaid
	 * leave priced at the daily rate. The period-rate step reads the day counts, and taxable gross
	 * reads dLWPAmt.
	 */
	public void popoulateLeavesInstance(Map mParam){
		Vector vPrevLeaves  = (Vector)mParam.get("vPrevLeaves");
		Vector vLeave       = (Vector)mParam.get("vLeave");
		double dDailyRate   = ((Double)mParam.get("dDailyRate")).doubleValue();

		double dLWPDaysDuration = 0d;
		double dLWOPDaysDuration= 0d;
		double dLWPNoHrs        = 0d;
		double dLWOPNoHrs       = 0d;
		double dLWPNoDays       = 0d;
		double dLWOPNoDays      = 0d;
		double dLWPAmt          = 0d;
		double dLWOPAmt         = 0d;

		double dPrevLeaveTotalDays = 0.0d; // to store previous leave days
		double dPrevLeaveTotalAmount = 0.0d; // to store previous leave amount

		// Earlier approved but unpaid leave gives a Double day count at [0]; 2 days at 800 make
		// 1600.
		if(vPrevLeaves != null && vPrevLeaves.size() > 0){
				dPrevLeaveTotalDays = ((Double)vPrevLeaves.elementAt(0)).doubleValue();
				dPrevLeaveTotalAmount = dPrevLeaveTotalDays * dDailyRate;
		}
		// Rows are four wide: [0] benefit index, [2] days and [3] hours per day. A row whose
		// benefit index is empty under isEmpty, including "0", counts as leave without pay.
		for(int i = 0; i < vLeave.size(); i+=4){
			if(notEmpty(vLeave.elementAt(i))){
				//Leave with pay
				dLWPDaysDuration = dLWPDaysDuration + makeDouble(vLeave.elementAt(i+2)).doubleValue();
				dLWPNoHrs        = dLWPNoHrs+ makeDouble(vLeave.elementAt(i+3)).doubleValue();
				dLWPNoDays       = dLWPNoDays + (dLWPDaysDuration/dLWPNoHrs)+1;
				dLWPAmt          = dLWPAmt + (dDailyRate * dLWPNoDays);
			}else{
				//Leave without pay
				dLWOPDaysDuration= dLWOPDaysDuration +makeDouble(vLeave.elementAt(i+2)).doubleValue();
				dLWOPNoHrs       =dLWOPNoHrs+makeDouble(vLeave.elementAt(i+3)).doubleValue();
				dLWOPNoDays      =dLWOPNoDays+(dLWOPDaysDuration/dLWOPNoHrs)+1;
				dLWOPAmt         = dLWOPAmt + (dDailyRate * dLWOPNoDays);
			}
		}

		mParam.put("dLWPDaysDuration", new Double(dLWPDaysDuration));
		mParam.put("dLWOPDaysDuration", new Double(dLWOPDaysDuration));
		mParam.put("dLWPNoHrs", new Double(dLWPNoHrs));
		mParam.put("dLWOPNoHrs", new Double(dLWOPNoHrs));
		mParam.put("dLWPNoDays", new Double(dLWPNoDays));
		mParam.put("dLWOPNoDays", new Double(dLWOPNoDays));
		mParam.put("dLWPAmt", new Double(dLWPAmt));
		mParam.put("dLWOPAmt", new Double(dLWOPAmt));
		mParam.put("dPrevLeaveTotalDays", new Double(dPrevLeaveTotalDays));
		mParam.put("dPrevLeaveTotalAmount", new Double(dPrevLeaveTotalAmount));
	}

	public void populateManualAdjustments(Map mParam){
		Vector vManualAdjustments = (Vector)mParam.get("vManualAdjustments");

		double dAdjustment        = 0.0d;
		double dTaxableAdjust     = 0.0d;
		double dAdjAddToBasic     = 0.0d;

		// Elements [0] to [2] are numeric strings: total adjustment, taxable part and the part
		// added to basic.
		if(notEmpty(vManualAdjustments)){
			dAdjustment = Double.parseDouble((String)vManualAdjustments.elementAt(0));
			dTaxableAdjust = Double.parseDouble((String)vManualAdjustments.elementAt(1));
			dAdjAddToBasic = Double.parseDouble((String)vManualAdjustments.elementAt(2));
		}
		// Under this prefix the add-to-basic part leaves the adjustment because the period rate
		// adds it, so gross does not count it twice.
		if(strSchCode.startsWith("FOODA"))
			dAdjustment = dAdjustment - dAdjAddToBasic;

		mParam.put("dAdjustment", new Double(dAdjustment));
		mParam.put("dTaxableAdjust", new Double(dTaxableAdjust));
		mParam.put("dAdjAddToBasic", new Double(dAdjAddToBasic));
	}

	/**
	 * Sets dPeriodRate from the salary period type and the employee's salary base. When the period
	 * type does not fit the salary period, it appends to the message and stores nothing, and
	 * createPayroll stops.
	 */
	public void populatePeriodRateInstance(Map mParam) {
		String strSalPeriod    = (String)mParam.get("strSalPeriod");
		String strSalaryBase   = (String)mParam.get("strSalaryBase"); //1-daily
		String strIDNumber     = (String)mParam.get("strIDNumber");
		String strPeriodType   = (String)mParam.get("strPeriodType"); //1-weekly, 2-semi-monthly, 3-monthly
		String strPeriodValid  = (String)mParam.get("strPeriodValid");
		
		boolean bolOneComputation=((Boolean)mParam.get("bolOneComputation")).booleanValue();
		
		int iNumSalPeriod      = ((Integer)mParam.get("iNumSalPeriod")).intValue();
		
		double dMonthlyRate    = ((Double)mParam.get("dMonthlyRate")).doubleValue();
		double dHoursWorked    = ((Double)mParam.get("dHoursWorked")).doubleValue();
		double dHourlyRate     = ((Double)mParam.get("dHourlyRate")).doubleValue();
		double dDailyRate      = ((Double)mParam.get("dDailyRate")).doubleValue();
		double dDaysReported   = ((Double)mParam.get("dDaysReported")).doubleValue();
		double dLWPNoDays      = ((Double)mParam.get("dLWPNoDays")).doubleValue();
		double dLWOPNoDays     = ((Double)mParam.get("dLWOPNoDays")).doubleValue();
		double dPrevLeaveTotalAmount = ((Double)mParam.get("dPrevLeaveTotalAmount")).doubleValue();
		double dAdjAddToBasic  = ((Double)mParam.get("dAdjAddToBasic")).doubleValue();
		double dAddToBasic     = ((Double)mParam.get("dAddToBasic")).doubleValue();
		double dFacultyPay     = ((Double)mParam.get("dFacultyPay")).doubleValue();
		
		double dPeriodRate     = 0.0d;
		
		//base rate for this particular instance
		if(!strSchCode.startsWith("AUF") && !strSchCode.startsWith("LCP") && !bolOneComputation){
			// Weekly pay needs period validity "3" and converts a monthly rate through the year,
			// so 13000 × 12 / 52 gives 3000 per week.
			if(strPeriodType.equals("1")){
				if(strPeriodValid.equals("3")){
					if (strSchCode.startsWith("CLC") && iNumSalPeriod > 0){
						dPeriodRate = dMonthlyRate/iNumSalPeriod;
					}else//yearly to weekly
						dPeriodRate = ((dMonthlyRate*12)/52);
				}else{
					// Every early return here leaves dPeriodRate out of mParam; createPayroll
					// stops on the message.
					strErrMsg += "<br>"+strIDNumber+". Use weekly salary period";
					return;
				}
			} else if(strPeriodType.equals("2")) {
				// Semi-monthly pays half the monthly rate, but is refused in whole-month period
				// "5".
				if(!strSalPeriod.equals("5")) 
					dPeriodRate = dMonthlyRate/2;
				else 
				{
					strErrMsg = strErrMsg + "<br>" + strIDNumber + " has non-monthly salary type";
					return;
				}
			}
			else if(strPeriodType.equals("3")) {
				// A monthly period type is accepted only in whole-month period "5", where the full
				// monthly rate is the period rate.
				if(strSalPeriod.equals("5")) 
					dPeriodRate = dMonthlyRate;
				else 
				{
					strErrMsg = strErrMsg + "<br>" + strIDNumber + " has monthly salary type.";
					return;
				}
			}
		}
		else{
			// Flat-computation schools and one-computation employees accept only period "5". They
			// are treated as monthly-based and monthly for the rest of this method, but those
			// local changes are not stored in mParam.
			if(strSalPeriod.equals("5")){
				strSalaryBase = "0";
				strPeriodType = "3";
				dPeriodRate = dMonthlyRate;
			}
			else {
				strErrMsg = strErrMsg + "<br>Please use whole month salary period for employee." + strIDNumber;
				return;
			}
		}

		// Daily, hourly and zero-monthly-rate employees replace the rate set above. Daily: 10 days
		// plus 1 day without pay and 1 day with pay at 500 give 6000, with paid leave days divided
		// by 1.125 under one prefix. Hourly: hours times rate.
		if(strSalaryBase.matches("1|2") || dMonthlyRate == 0d){
			if (strSalaryBase.equals("1")){
				dPeriodRate = dDaysReported * dDailyRate;
				dPeriodRate = dPeriodRate + (dLWOPNoDays * dDailyRate);
				if(strSchCode.startsWith("TAMIYA")){
					dPeriodRate = dPeriodRate + (dLWPNoDays/1.125) * dDailyRate;
				}else
					dPeriodRate = dPeriodRate + (dLWPNoDays * dDailyRate);
			}else if(strSalaryBase.equals("2")){
				dPeriodRate = dHoursWorked * dHourlyRate;
			}else{ //faculty
				dPeriodRate   = dFacultyPay;
				
				// Faculty pay becomes the period rate, and the stored faculty pay is reset to 0 so
				// that gross and taxable gross, which add both, count it once.
				dFacultyPay   = 0d;
				mParam.put("dFacultyPay", new Double(dFacultyPay));
			}
		}

		//add misc earning and adjustment for fooda
		if(strSchCode.startsWith("FOODA"))
			dPeriodRate = dPeriodRate + dAdjAddToBasic + dAddToBasic;

		// A period type other than "1", "2" or "3" leaves the rate at 0 without a message.
		mParam.put("dPeriodRate", new Double(dPeriodRate));
	}

	/**
	 * Projects a monthly basic from the period rate for the contribution step. On the last period
	 * of the month it adds the caller's dMonthlyBasicRate or dPrevGrossSalary; on other periods it
	 * scales the period rate to a month. Add-to-basic amounts are then added and absence
	 * deductions subtracted.
	 */
	public void populateMonthlyBasic(Map mParam){
		String strPeriodType   = (String)mParam.get("strPeriodType");
		String strSalaryBase   = (String)mParam.get("strSalaryBase");
		
		double dPeriodRate     = ((Double)mParam.get("dPeriodRate")).doubleValue();
		double dAdjAddToBasic  = ((Double)mParam.get("dAdjAddToBasic")).doubleValue();
		double dAddToBasic     = ((Double)mParam.get("dAddToBasic")).doubleValue();
		double dPrevGrossSalary= ((Double)mParam.get("dPrevGrossSalary")).doubleValue();
		
		double dMonthlyBasicRate=((Double)mParam.get("dMonthlyBasicRate")).doubleValue();
		double dMonthlyRate    = ((Double)mParam.get("dMonthlyRate")).doubleValue();
		double dDaysReported   = ((Double)mParam.get("dDaysReported")).doubleValue();
		double dDayWPay        = ((Double)mParam.get("dDayWPay")).doubleValue();
		double dDayWoPay        = ((Double)mParam.get("dDayWoPay")).doubleValue();
		double dDailyRate      = ((Double)mParam.get("dDailyRate")).doubleValue();
		
		double dAbsentDeductions=((Double)mParam.get("dAbsentDeductions")).doubleValue();
		
		int iSalPeriod         = ((Integer)mParam.get("iSalPeriod")).intValue();
		int iMaxSalPeriod      = ((Integer)mParam.get("iMaxSalPeriod")).intValue();
		int iNumSalPeriod      = ((Integer)mParam.get("iNumSalPeriod")).intValue();

		double dMonthlyBasic   = 0.0d;

		if(!strSalaryBase.matches("1|2") && dMonthlyRate != 0d){
			if(strPeriodType.equals("1")){
				// Weekly, on the last of several periods, adds the caller's monthly basic rate to
				// this period's rate; otherwise the period rate is scaled by 52/12.
				if(iSalPeriod > 1 && iMaxSalPeriod == iSalPeriod){
					dMonthlyBasic = dPeriodRate + dMonthlyBasicRate;
				}else if (strSchCode.startsWith("CLC") && iNumSalPeriod > 0){
					dMonthlyBasic = dPeriodRate * iNumSalPeriod;
				}else
					dMonthlyBasic = (dPeriodRate * 52)/12;
			}else if(strPeriodType.equals("2")){
				// Semi-monthly, on the last period (or the first, when the previous-month setting
				// is on), uses days reported plus leave days at the daily rate under one prefix,
				// and elsewhere the period rate plus dPrevGrossSalary; other periods double: 7500
				// gives 15000.
				if((iSalPeriod > 1 && iMaxSalPeriod == iSalPeriod) || (bolUsePreviousMonth && iSalPeriod == 1)){
					if(strSchCode.startsWith("EAC")){
						dMonthlyBasic = (dDaysReported + dDayWPay + dDayWoPay)*dDailyRate; //the actual daily
					}else
						dMonthlyBasic = dPeriodRate + dPrevGrossSalary;
				}else
					dMonthlyBasic = dPeriodRate * 2;
			}else
				dMonthlyBasic = dPeriodRate;//monthly
		}else{
			// For daily, hourly or zero-monthly-rate employees a monthly period type matches no
			// branch, so the base before adjustments stays 0.
			if(strPeriodType.equals("1")){
				if(iSalPeriod > 1 && iMaxSalPeriod == iSalPeriod)
					dMonthlyBasic = dPeriodRate + dMonthlyBasicRate;
				else if (strSchCode.startsWith("CLC") && iNumSalPeriod > 0){
					dMonthlyBasic = dPeriodRate * iNumSalPeriod;
				}else
					dMonthlyBasic = (dPeriodRate * 52)/12;
			}else if(strPeriodType.equals("2")){
				if((iSalPeriod > 1 && iMaxSalPeriod == iSalPeriod) || (bolUsePreviousMonth && iSalPeriod == 1)){
						dMonthlyBasic = dPeriodRate + dMonthlyBasicRate;
				}else	
					dMonthlyBasic = dPeriodRate * 2;
			}
		}
		//add back misc earnings to monthly basic
		dMonthlyBasic = dMonthlyBasic+dAdjAddToBasic+dAddToBasic;
		// Absence deductions come off the basic: 15000 less 1600 gives 13400 when nothing is added
		// to basic.
		dMonthlyBasic = dMonthlyBasic - dAbsentDeductions;

		mParam.put("dMonthlyBasic", new Double(dMonthlyBasic));
	}

	/**
	 * Computes previous, period and monthly gross. A period gross is built only for daily, hourly
	 * and zero-monthly-rate employees; monthly-rated employees get a period gross of 0 and a
	 * monthly gross equal to the previous gross. dEarnDedTotal and dAbsentPenalty must be supplied
	 * by the caller.
	 */
	public void populateGrossInstance(Map mParam){
		PRSalaryExtn prSalExtn = new PRSalaryExtn();
		String strSalPeriodIndex = (String)mParam.get("strSalPeriodIndex");
		String strEmpIndex     = (String)mParam.get("strEmpIndex");
		String strSalaryBase   = (String)mParam.get("strSalaryBase");
		String strPeriodType   = (String)mParam.get("strPeriodType"); //1-weekly, 2-semi-monthly, 3-monthly
		int iSalPeriod         = ((Integer)mParam.get("iSalPeriod")).intValue();
		int iMaxSalPeriod      = ((Integer)mParam.get("iMaxSalPeriod")).intValue();
		int iNumSalPeriod      = ((Integer)mParam.get("iNumSalPeriod")).intValue();
		double dMonthlyRate    = ((Double)mParam.get("dMonthlyRate")).doubleValue();
		double dPeriodRate     = ((Double)mParam.get("dPeriodRate")).doubleValue();
		double dHoursWorked    = ((Double)mParam.get("dHoursWorked")).doubleValue();
		double dHourlyRate     = ((Double)mParam.get("dHourlyRate")).doubleValue();
		double dFacultyPay     = ((Double)mParam.get("dFacultyPay")).doubleValue();
		double dOverloadAmt    = ((Double)mParam.get("dOverloadAmt")).doubleValue(); //only for faculty
		double dTotalOTAmt     = ((Double)mParam.get("dTotalOTAmt")).doubleValue();
		double dAdjustment     = ((Double)mParam.get("dAdjustment")).doubleValue();
		double dHolidayAmt     = ((Double)mParam.get("dHolidayAmt")).doubleValue();
		double dDifferentialAmt= ((Double)mParam.get("dDifferentialAmt")).doubleValue();
		double dTotIncentive   = ((Double)mParam.get("dTotIncentive")).doubleValue();
		double dHonorarium     = ((Double)mParam.get("dHonorarium")).doubleValue();
		double dOTDifferentialAmt=((Double)mParam.get("dOTDifferentialAmt")).doubleValue();
		double dFacAllowance   = ((Double)mParam.get("dFacAllowance")).doubleValue();
		double dTotalAllowance = ((Double)mParam.get("dTotalAllowance")).doubleValue();
		double dSubTeaching    = ((Double)mParam.get("dSubTeaching")).doubleValue();
		double dAddlRespAmt    = ((Double)mParam.get("dAddlRespAmt")).doubleValue();
		double dOtherEarnings  = ((Double)mParam.get("dOtherEarnings")).doubleValue();
		double dCola           = ((Double)mParam.get("dCola")).doubleValue();
		double dLeaveDeductions= ((Double)mParam.get("dLeaveDeductions")).doubleValue();
		double dAbsentDeductions = ((Double)mParam.get("dAbsentDeductions")).doubleValue();
		double dUTLateDed      = ((Double)mParam.get("dUTLateDed")).doubleValue();
		double dFacAbsence     = ((Double)mParam.get("dFacAbsence")).doubleValue();
		
		double dEarnDedTotal   = ((Double)mParam.get("dEarnDedTotal")).doubleValue();
		double dAbsentPenalty  = ((Double)mParam.get("dAbsentPenalty")).doubleValue();
		
		double dPrevGross      = 0.0d;
		double dPeriodGross    = 0.0d;
		double dMonthlyGross   = 0.0d;
		
		//bolUsePreviousMonth: CONT_TREATMENT setting is 1
		if(bolUsePreviousMonth && iSalPeriod == 1){
			// With the previous-month setting on, the first period takes its previous gross from
			// getPrevGrossSalary; every other case takes it from getMonthlyBasicRate.
			dPrevGross = prSalExtn.getPrevGrossSalary(dbOP, strSalPeriodIndex, strEmpIndex, false);
		}else
			dPrevGross = prSalExtn.getMonthlyBasicRate(dbOP, strSalPeriodIndex, strEmpIndex, false);
			
		// Hourly period gross is hours times rate; daily and faculty use the period rate, which
		// for faculty already holds the faculty pay.
		if(strSalaryBase.matches("1|2") || dMonthlyRate == 0d){
			if(strSalaryBase.equals("1")){
				dPeriodGross = dPeriodRate;
			}else if(strSalaryBase.equals("2")){
				dPeriodGross = dHoursWorked * dHourlyRate;
			}else{ //faculty
				dPeriodGross = dPeriodRate;
			}
			
			//cut off calculation
			if(!strSchCode.startsWith("UI")){
				// Except under one prefix, the base is replaced by the full sum of earnings less
				// deductions. dFacultyPay is 0 here for faculty, since the period-rate step moved
				// it into dPeriodRate.
				dPeriodGross = dPeriodRate + dOverloadAmt + dTotalOTAmt + dAdjustment + dHolidayAmt +
								dDifferentialAmt + dTotIncentive + dHonorarium + dOTDifferentialAmt +
								dFacultyPay +
								dFacAllowance + dTotalAllowance + dSubTeaching +
								dAddlRespAmt + dOtherEarnings +
								dCola - (dLeaveDeductions + dAbsentDeductions + dUTLateDed  + dFacAbsence +
								dEarnDedTotal + dAbsentPenalty );
	
				//basic gross
				if(strPeriodType.equals("1")){
					// Weekly gross is scaled to a month on every period except the last of
					// several, and the previous gross is dropped then so it is not added to the
					// scaled figure.
					if(iSalPeriod == 1 || iMaxSalPeriod != iSalPeriod){
						if (strSchCode.startsWith("CLC") && iNumSalPeriod > 0){
							dPeriodGross = dPeriodGross * iNumSalPeriod;
						}else
							dPeriodGross = (dPeriodGross * 52)/12;
						
						dPrevGross = 0d;
					}
				}else if(strPeriodType.equals("2")){
					// Semi-monthly gross is doubled, and the previous gross dropped, on every
					// period except the last of several, unless one of the excluded prefixes
					// applies or the previous-month setting is on: 6000 becomes 12000.
					if(iSalPeriod == 1 || iMaxSalPeriod != iSalPeriod){
						if(!strSchCode.startsWith("WNU")){
							if(!strSchCode.startsWith("EAC") && !strSchCode.startsWith("TAMIYA") && !bolUsePreviousMonth){
								dPeriodGross = dPeriodGross * 2;
								dPrevGross = 0d;
							}
						}
					}
				}
			}
		}

		//final monthly gross
		dMonthlyGross  = dPrevGross + dPeriodGross;

		// The monthly gross is the previous gross plus the period gross, whichever of the branches
		// above set them.
		mParam.put("dPrevGross", new Double(dPrevGross));
		mParam.put("dPeriodGross", new Double(dPeriodGross));
		mParam.put("dMonthlyGross", new Double(dMonthlyGross));
	}

	/**
	 * The misc deduction vector holds its Double total at [0]; otherwise the total is 0.
	 */
	public void populateMiscDeductionInstance(Map mParam){
		Vector vMiscDeduction  = (Vector)mParam.get("vMiscDeduction");
		double dTotalMisc       = 0.0d; //miscellaneous deduction

		if(notEmpty(vMiscDeduction))
			dTotalMisc = ((Double)vMiscDeduction.elementAt(0)).doubleValue();

		mParam.put("dTotalMisc", new Double(dTotalMisc));
	}

	//loans payability
	public void populateRetLoanInstance(Map mParam){
		Vector vRetLoans      = (Vector)mParam.get("vRetLoans");
		double dTotalLoan       = 0d;  //retirement and loan

		// A loan vector of one element is treated as having no loans; otherwise the Double total
		// at [0] is rounded to 2 places.
		if(notEmpty(vRetLoans) && vRetLoans.size() > 1)
			dTotalLoan = CommonUtil.formatFloatToCurrency( ((Double)vRetLoans.elementAt(0)).doubleValue(),2);

		mParam.put("dTotalLoan", new Double(dTotalLoan));
	}

	/**
	 * Runs the misc and loan steps first, since the sum below reads the keys they store.
	 */
	public void populateOtherDeductionInstance(Map mParam){
		populateMiscDeductionInstance(mParam);
		populateRetLoanInstance(mParam);
		
		double dTotalLoan     = ((Double)mParam.get("dTotalLoan")).doubleValue();
		double dTotalMisc     = ((Double)mParam.get("dTotalMisc")).doubleValue();
		
		double dOtherDed      = 0.0d; //miscellaneous
		
		//get corresponding Deductions
		dOtherDed = dTotalLoan + dTotalMisc;
		mParam.put("dOtherDed", new Double(dOtherDed));
	}

	/**
	 * Prices leave without pay: days at the daily rate plus the hourly amount from the
	 * separate-leaves step, which must run first. Hourly employees ("2") are never charged, and
	 * other bases are charged nothing.
	 */
	public void populateLeaveDeductionInstance(Map mParam){
		String strSalaryBase   = (String)mParam.get("strSalaryBase");
		double dDayWoPay        = ((Double)mParam.get("dDayWoPay")).doubleValue();
		double dHrLeaveWOPayAmt= ((Double)mParam.get("dHrLeaveWOPayAmt")).doubleValue();
		
		double dDailyRate      = ((Double)mParam.get("dDailyRate")).doubleValue();
		double dHourlyRate     = ((Double)mParam.get("dHourlyRate")).doubleValue();
		double dLeaveDeductions = 0.0d;
		
		if(strSalaryBase.equals("0") || strSalaryBase.equals("1")){
			if(strSalaryBase.equals("0")){
				dLeaveDeductions = dDayWoPay * dDailyRate;
				dLeaveDeductions = dLeaveDeductions + dHrLeaveWOPayAmt;
			}else{
				dLeaveDeductions = dDayWoPay * dDailyRate;
				// Under this prefix daily-paid employees are charged the days without pay at the
				// hourly rate instead; 1.5 days at 800 plus 2 hours at 100 would otherwise give
				// 1400.
				if(strSchCode.startsWith("TAMIYA"))
					dLeaveDeductions = dDayWoPay * dHourlyRate;
				dLeaveDeductions = dLeaveDeductions+dHrLeaveWOPayAmt;
			}
		}else if(strSalaryBase.equals("2")){
			dLeaveDeductions = 0.0d;
		}
		
		mParam.put("dLeaveDeductions",new Double(dLeaveDeductions));
	}

	public void populateMiscEarningInstance(Map mParam){
		Vector vMiscEarning    = (Vector)mParam.get("vMiscEarning");
		double dTaxableEarning  = 0.0d;
		double dOtherEarnings   = 0.0d;

		if(notEmpty(vMiscEarning)){
			// [2] goes to the dPeriodAmountToLess field and not to mParam; [1] is the taxable part
			// as text and [0] the total as a Double.
			dPeriodAmountToLess += Double.parseDouble((String)vMiscEarning.elementAt(2));
			dTaxableEarning = Double.parseDouble((String)vMiscEarning.elementAt(1));
			dOtherEarnings = ((Double)vMiscEarning.elementAt(0)).doubleValue();
		}

		mParam.put("dTaxableEarning",new Double(dTaxableEarning));
		mParam.put("dOtherEarnings",new Double(dOtherEarnings));
	}

	/**
	 * Runs deductions, leave charges and misc earnings together; createPayroll calls it before the
	 * period rate, and the gross step reads what it stores.
	 */
	public void populateEarningsDeductionsDetail(Map mParam){
		populateOtherDeductionInstance(mParam);
		populateLeaveDeductionInstance(mParam);
		populateMiscEarningInstance(mParam);
	}
	
	/**
	 * Reads dMonthlyBasic, dMonthlyGross and dMonthlyLateUt, so it can run only after
	 * createPayroll has completed. It asks getALLDeduction twice, once with bolShowFinal true and
	 * once false, and stores both vectors and the individual shares.
	 */
	public void populateContributionInstance(Map mParam){
		Vector vSalaryDetails = (Vector)mParam.get("vSalaryDetails");
		String strSalPeriodIndex = (String)mParam.get("strSalPeriodIndex");
		String strEmpIndex = (String)mParam.get("strEmpIndex");
		String strPeriodType = (String)mParam.get("strPeriodType");
		String strTemp = null;
		double dMonthlyBasic = ((Double)mParam.get("dMonthlyBasic")).doubleValue();
		double dMonthlyGross = ((Double)mParam.get("dMonthlyGross")).doubleValue();
		double dMonthlyLateUt = ((Double)mParam.get("dMonthlyLateUt")).doubleValue();
		double dMonthlyRate = ((Double)mParam.get("dMonthlyRate")).doubleValue();
		int iMaxSalPeriod = ((Integer)mParam.get("iMaxSalPeriod")).intValue();
		double dSSSAmt         = 0.0d;
		double dPHealth        = 0.0d;
		double dPeraa          = 0.0d;
		double dPagIbigDed     = 0.0d;
		double dHDMFEmployerShare=0d;
		double dSSS_ES         = 0d;   //SSS Employer share
		double dSSS_EC         = 0d;   //SSS EC Amount
		double dPHIC_ES        = 0d;   //PHIC Employer Share Amount
		double dGsisPs         = 0d;   //GSIS Portion
		double dGsisGs         = 0d;   //GSIS Portion Gov Share
		double dGsisEc         = 0d;   //ECC
		double dOtherCons    = 0d;
		
		String strPHICBracket = null;
		
		// bolShowFinal is an inherited field read by getALLDeduction, so its value is set
		// immediately before each call and left false afterwards.
		bolShowFinal = true;
		Vector vContributions = getALLDeduction(dbOP, strSalPeriodIndex, Double.toString(dMonthlyBasic), strEmpIndex, "", strPeriodType,
				dMonthlyGross, dMonthlyLateUt, dMonthlyRate);
		
		bolShowFinal = false;
		Vector vExtContribution = getALLDeduction(dbOP, strSalPeriodIndex, Double.toString(dMonthlyBasic),
				strEmpIndex, "", strPeriodType,
				dMonthlyGross, dMonthlyLateUt, dMonthlyRate);
		
		// Other contributions give their Double total at [0].
		Vector vOtherCon = getOtherContributions(dbOP, strSalPeriodIndex, strEmpIndex, vSalaryDetails, iMaxSalPeriod);
		if(notEmpty(vOtherCon)){
			dOtherCons = ((Double)vOtherCon.elementAt(0)).doubleValue();
		}

		// vContributions holds [0] SSS, [1] PhilHealth, [2] Peraa, [3] and [4] Pag-IBIG employer
		// and employee share, [6] and [7] SSS employer share and EC, [8] PHIC employer share,
		// [9] bracket, and [10] to [12] the GSIS parts. Null amounts read as 0.
		if(notEmpty(vContributions)){
			strTemp = WI.getStrValue((String)vContributions.elementAt(0),"0");
			dSSSAmt = Double.parseDouble(strTemp);

			strTemp = WI.getStrValue((String)vContributions.elementAt(1),"0");
			dPHealth= Double.parseDouble(strTemp);

			strTemp = WI.getStrValue((String)vContributions.elementAt(2),"0");
			dPeraa = Double.parseDouble(strTemp);

			strTemp = WI.getStrValue((String)vContributions.elementAt(3),"0");
			dHDMFEmployerShare = Double.parseDouble(strTemp);

			strTemp = WI.getStrValue((String)vContributions.elementAt(4),"0");
			dPagIbigDed = Double.parseDouble(strTemp);

			strTemp = WI.getStrValue((String)vContributions.elementAt(6),"0");
			dSSS_ES = Double.parseDouble(strTemp);

			strTemp = WI.getStrValue((String)vContributions.elementAt(7),"0");
			dSSS_EC = Double.parseDouble(strTemp);

			strTemp = WI.getStrValue((String)vContributions.elementAt(8),"0");
			dPHIC_ES = Double.parseDouble(strTemp);
			
			// The PHIC bracket stays null when that slot is empty, unlike the amounts, which
			// default to 0.
			strPHICBracket = WI.getStrValue((String)vContributions.elementAt(9),null);
			
			strTemp = WI.getStrValue((String)vContributions.elementAt(10),"0");
			dGsisPs = Double.parseDouble(strTemp);

			strTemp = WI.getStrValue((String)vContributions.elementAt(11),"0");
			dGsisGs = Double.parseDouble(strTemp);

			strTemp = WI.getStrValue((String)vContributions.elementAt(12),"0");
			dGsisEc = Double.parseDouble(strTemp);
			
		}
		
		mParam.put("vContributions",vContributions);
		mParam.put("vExtContribution",vExtContribution);
		
		mParam.put("dSSSAmt",new Double(dSSSAmt));
		mParam.put("dPHealth",new Double(dPHealth));
		mParam.put("dPeraa",new Double(dPeraa));
		mParam.put("dPagIbigDed",new Double(dPagIbigDed));
		mParam.put("dHDMFEmployerShare",new Double(dHDMFEmployerShare));
		mParam.put("dSSS_ES",new Double(dSSS_ES));
		mParam.put("dSSS_EC",new Double(dSSS_EC));
		mParam.put("dPHIC_ES",new Double(dPHIC_ES));
		
		mParam.put("dGsisPs",new Double(dGsisPs));
		mParam.put("dGsisGs",new Double(dGsisGs));
		mParam.put("dGsisEc",new Double(dGsisEc));
		
		mParam.put("dOtherCons",new Double(dOtherCons));
		
		mParam.put("strPHICBracket",strPHICBracket);
		
		
	}
	
	/**
	 * Reads the earnings and deduction keys stored by createPayroll; each must be present or
	 * unboxing throws.
	 */
	public void populateTaxableGross(Map mParam){
	
		double dPeriodRate = ((Double)mParam.get("dPeriodRate")).doubleValue();
		double dTotalOTAmt = ((Double)mParam.get("dTotalOTAmt")).doubleValue();
		double dDifferentialAmt = ((Double)mParam.get("dDifferentialAmt")).doubleValue();
		double dHolidayAmt = ((Double)mParam.get("dHolidayAmt")).doubleValue();
		double dOTDifferentialAmt = ((Double)mParam.get("dOTDifferentialAmt")).doubleValue();			
		double dLWPAmt = ((Double)mParam.get("dLWPAmt")).doubleValue();		
		double dAddlRespAmt = ((Double)mParam.get("dAddlRespAmt")).doubleValue();
		double dCola = ((Double)mParam.get("dCola")).doubleValue();
		double dTaxableIncent = ((Double)mParam.get("dTaxableIncent")).doubleValue();	
		double dFacultyPay = ((Double)mParam.get("dFacultyPay")).doubleValue();
		double dFacAllowance   = ((Double)mParam.get("dFacAllowance")).doubleValue();
		double dTaxableAllowance = ((Double)mParam.get("dTaxableAllowance")).doubleValue();					
		double dSubTeaching    = ((Double)mParam.get("dSubTeaching")).doubleValue();					
		double dTaxableEarning = ((Double)mParam.get("dTaxableEarning")).doubleValue();//MISC EARNINGS		
		double dOverloadAmt    = ((Double)mParam.get("dOverloadAmt")).doubleValue();					
		double dTaxableAdjust  = ((Double)mParam.get("dTaxableAdjust")).doubleValue(); //MANUAL ADJUSTMENT
		
		double dLeaveDeductions= ((Double)mParam.get("dLeaveDeductions")).doubleValue();
		double dAbsentDeductions = ((Double)mParam.get("dAbsentDeductions")).doubleValue();
		double dUTLateDed      = ((Double)mParam.get("dUTLateDed")).doubleValue();
		double dFacAbsence     = ((Double)mParam.get("dFacAbsence")).doubleValue();
		
		double dEarnDedTotal   = ((Double)mParam.get("dEarnDedTotal")).doubleValue();
		double dAbsentPenalty  = ((Double)mParam.get("dAbsentPenalty")).doubleValue();
		
		
		
		// Unlike gross, it takes the taxable parts of allowances, incentives, misc earnings and
		// adjustments, adds the leave-with-pay amount, and leaves out honorarium and other
		// earnings; the same six deductions are subtracted.
		double dTaxableGross   =  dPeriodRate+ dTotalOTAmt + dDifferentialAmt + dHolidayAmt +
		dOTDifferentialAmt						+ dLWPAmt + dAddlRespAmt + dCola + dTaxableIncent +
		dFacultyPay + dFacAllowance + dTaxableAllowance + dSubTeaching + dTaxableEarning + dOverloadAmt + dTaxableAdjust -
		(dLeaveDeductions + dAbsentDeductions + dUTLateDed  + dFacAbsence + dEarnDedTotal + dAbsentPenalty );
			
	}

	/**
	 * Sums the amounts that reduce gross income, using the codes getGrossIncomeDeduct returns for
	 * the year and the misc deductions flagged for the taxable gross. The contribution keys it
	 * reads come from populateContributionInstance, which must run first.
	 */
	public void doDeductGrossIncome(Map mParam){
	
		String strEmpIndex   = (String)mParam.get("strEmpIndex");
		String strCutOffTo   = (String)mParam.get("strCutOffTo");
		int iYrOf            = ((Integer)mParam.get("iYrOf")).intValue();
		
		Vector vMiscDeduction  = (Vector)mParam.get("vMiscDeduction");
		Vector vDeductFrGross = getGrossIncomeDeduct(dbOP, iYrOf);
		double dSSSAmt         = ((Double)mParam.get("dSSSAmt")).doubleValue();
		double dPagIbigDed     = ((Double)mParam.get("dPagIbigDed")).doubleValue();
		double dPHealth        = ((Double)mParam.get("dPHealth")).doubleValue();
		double dCola           = ((Double)mParam.get("dCola")).doubleValue();
		double dGsisPs         = ((Double)mParam.get("dGsisPs")).doubleValue();
		double dTotalOTAmt     = ((Double)mParam.get("dTotalOTAmt")).doubleValue();
		double dDifferentialAmt= ((Double)mParam.get("dDifferentialAmt")).doubleValue();
		double dOTDifferentialAmt=((Double)mParam.get("dOTDifferentialAmt")).doubleValue();
		double dHolidayAmt     = ((Double)mParam.get("dHolidayAmt")).doubleValue();
		double dAddlRespAmt    = ((Double)mParam.get("dAddlRespAmt")).doubleValue();
		double dSubTeaching    = ((Double)mParam.get("dSubTeaching")).doubleValue();
		double dOverloadAmt    = ((Double)mParam.get("dOverloadAmt")).doubleValue();
		
		double dDedFrGross     = 0.0d; //misc
		//get corresponding Deductions

		for (int i = 0; i < vDeductFrGross.size(); i++) {
			// Each code string adds one component: 0 SSS, 1 Pag-IBIG, 2 PhilHealth, 3 COLA, 4
			// GSIS, 5 overtime, 6 both night differentials, 7 holiday, 8 additional
			// responsibility, 11 substitute teaching and 12 overload; other codes add nothing, and
			// a repeated code adds its amount again.
			if(vDeductFrGross.elementAt(i).equals("0"))
				dDedFrGross = dDedFrGross + dSSSAmt;
			else if(vDeductFrGross.elementAt(i).equals("1")){
				// Under this prefix the Pag-IBIG share counts only up to dMaxHdmfTaxable.
				if(dPagIbigDed > dMaxHdmfTaxable && strSchCode.startsWith("AUF"))
					dDedFrGross = dDedFrGross + dMaxHdmfTaxable;
				else
					dDedFrGross = dDedFrGross + dPagIbigDed;
			}else if(vDeductFrGross.elementAt(i).equals("2"))
				dDedFrGross = dDedFrGross + dPHealth;
			else if(vDeductFrGross.elementAt(i).equals("3"))
				dDedFrGross = dDedFrGross + dCola;
			else if(vDeductFrGross.elementAt(i).equals("4"))
				dDedFrGross = dDedFrGross + dGsisPs;
			else if(vDeductFrGross.elementAt(i).equals("5"))
				dDedFrGross = dDedFrGross+dTotalOTAmt;
			else if(vDeductFrGross.elementAt(i).equals("6")){
				dDedFrGross = dDedFrGross + dDifferentialAmt;
				dDedFrGross = dDedFrGross + dOTDifferentialAmt;
			}else if(vDeductFrGross.elementAt(i).equals("7"))
				dDedFrGross = dDedFrGross + dHolidayAmt;
			else if(vDeductFrGross.elementAt(i).equals("8"))
				dDedFrGross = dDedFrGross + dAddlRespAmt;
			else if(vDeductFrGross.elementAt(i).equals("11"))
				dDedFrGross = dDedFrGross + dSubTeaching;
			else if(vDeductFrGross.elementAt(i).equals("12"))
				dDedFrGross = dDedFrGross + dOverloadAmt;
		}
	
		Vector vTemp = getMiscDedToLessFromTaxableGross(dbOP, strEmpIndex, strCutOffTo);
		if (notEmpty(vMiscDeduction)){
			// Misc deduction records start at 1 and are four wide: the index as text, then the
			// amount at +2.
			for (int i = 1; i < vMiscDeduction.size();i+=4 ){
				double dTemp = 0.0d;
				// The index is boxed as a Long because indexOf compares with equals, so the list
				// from getMiscDedToLessFromTaxableGross must hold Long values for a match.
				Long lPostDedIndex = new Long((String)vMiscDeduction.elementAt(i));
				int iIndexOf = vTemp.indexOf(lPostDedIndex);
				if (iIndexOf != -1){
					dTemp = Double.parseDouble((String)vMiscDeduction.elementAt(i+2));
					dDedFrGross = dDedFrGross + dTemp;
				}
			}
		}
	}
}
