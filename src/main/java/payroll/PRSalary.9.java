package payroll;
import eDTR.ReportEDTR;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ReadPropertyFile;
import utility.WebInterface;

/**
 * Computes one employee's payroll figures for one salary period from DTR, leave, overtime,
 * allowance and deduction data.
 */
public class PRSalary {
	/**
	 * These fields are overwritten on every getDTRDetails call, so they describe only the most
	 * recent call on this instance.
	 */
	private String strErrMsg;
	private boolean bolHasInternal = false;
	private boolean bolShowFinal = true;
	private double dPeriodAmountToLess = 0d;
	private boolean bolUsePreviousMonth = false;
	private int iSalBaseOfEmp = -1;

/**
 * Reads sal_period_index, emp_id and show_internal from the request. Returns a fixed-position
 * Vector, or null with strErrMsg set when the session, period, employee, resignation status or
 * salary details fail.
 */
public Vector getDTRDetails(DBOperation dbOP, HttpServletRequest req){
	Vector vRetResult = new Vector();
	WebInterface WI = new WebInterface(req);

	Vector vSalaryPeriod = new Vector();//to get salary period detail.
	Vector vHolidays = new Vector();
	Vector vRestDays = new Vector();
	Vector vApprovedLeaves = new Vector();
	Vector vPrevLeaves = new Vector();
	Vector vTemp = null;

	Vector vLeaveWP = null;
	Vector vLeaveWOP = null;

	// Reset per call because the field keeps the previous employee's value.
	iSalBaseOfEmp = -1;
	PRSalaryExtn prSalExtn = new PRSalaryExtn();
	PRAllowances prAllow   = new PRAllowances();
	PRDistortion prDistort = new PRDistortion();
	PReDTRME prEdtrME      = new PReDTRME();
	PRHolidays prHoliday   = new PRHolidays();
	OvertimeMgmt OTMgmt    = new OvertimeMgmt();
	new PRConfidential();
	PRFaculty prFac = new PRFaculty();
	PRTaxComputation prTax = new PRTaxComputation();
	
	boolean bolExcludeOT = false;
	
	ReadPropertyFile readPropFile = new ReadPropertyFile();
	// Each flag is on only when its property equals "1". LATE_SETTING must equal "5" for
	// period-wide late conversion.
	bolHasInternal = (readPropFile.getImageFileExtn("HAS_INTERNAL", "0")).equals("1");
	bolUsePreviousMonth = (readPropFile.getImageFileExtn("CONT_TREATMENT", "0")).equals("1");
	bolExcludeOT        = (readPropFile.getImageFileExtn("EXCLUDE_OVERTIME", "0")).equals("1");
	boolean bolPeriodConversion = readPropFile.getImageFileExtn("LATE_SETTING", "0").equals("5");
	
	int iDelayedOTCredit = Integer.parseInt(new ReadPropertyFile().getImageFileExtn("days_delayed_ot_credit", "30"));
	
	String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
	// Without a user index in the session, nothing is computed.
	if(strAuthID == null){
		strErrMsg = "You are logged out by system. Please login again.";
		return null;
	}

	String strTemp = null;
	String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
	if(strSalPeriodIndex.length() == 0){
		strErrMsg = "Salary period reference is missing.";
		return null;
	}

	String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
	if(strEmpIndex == null){
		strErrMsg = "Employee ID :"+WI.fillTextValue("emp_id")+" does not exist.";
		return null;
	}
	String strTodaysDate = WI.getTodaysDate();
	Date odSalDateFrom = null;

	String strCutOffFr         = null;
	String strSQLCutOffFr      = null;
	String strSQLCutOffTo      = null;
	String strSQLSalDateFr     = null;
	String strSQLSalDateTo     = null;
	Date odSalDateTo = null;
	String strCutOffTo         = null;
	String strCLCWeeklyBasicRate = null; //monthly basic for weekly paying employees 
	
	String strSchCode          = dbOP.getSchoolIndex(); 
	if(strSchCode == null)
		strSchCode = "";
	
	int iYrOf       = 0;
	int iMonthOf    = 0;
	int iSalDateTo  = 0;
	int iSalDateFr  = 0;
	int iSalPeriod  = 0;
int iNumSalPeriod = 0;
	int iEOM        = 0;
	String strPeriodValid = null;
	
	boolean bolShowInternal = WI.fillTextValue("show_internal").equals("1");
	
	//1. get start and end date of the payroll period.
	vSalaryPeriod = getSalaryPeriodInfo(dbOP, strSalPeriodIndex);
	vLeaveWP = populateLeaveWP(dbOP, WI,  strSalPeriodIndex,strEmpIndex, true);
	vLeaveWOP = populateLeaveWP(dbOP, WI,  strSalPeriodIndex,strEmpIndex, false);
	
	

	if(vSalaryPeriod.size() == 0){
		strErrMsg = "Salary Period reference is missing.";
		return null;
	}

	Calendar calTemp = Calendar.getInstance();
	//set up the cut off period.
	odSalDateFrom = (Date)vSalaryPeriod.elementAt(0);
	strCutOffFr   = ConversionTable.convertMMDDYYYY(odSalDateFrom);
	strSQLCutOffFr = ConversionTable.convertTOSQLDateFormat(odSalDateFrom);
	//set up the salary period
	odSalDateFrom = (Date)vSalaryPeriod.elementAt(5);
	calTemp.setTime(odSalDateFrom);
	strSQLSalDateFr = ConversionTable.convertTOSQLDateFormat(odSalDateFrom);
	iSalDateFr     = calTemp.get(Calendar.DATE);

	iSalPeriod = Integer.parseInt((String)vSalaryPeriod.elementAt(2));
	iYrOf      = Integer.parseInt((String)vSalaryPeriod.elementAt(3));
	iMonthOf   = Integer.parseInt((String)vSalaryPeriod.elementAt(4));

	odSalDateTo   = (Date)vSalaryPeriod.elementAt(1);
	strCutOffTo   = ConversionTable.convertMMDDYYYY(odSalDateTo);
	strSQLCutOffTo   = ConversionTable.convertTOSQLDateFormat(odSalDateTo);
	//set up the salary period
	odSalDateTo = (Date)vSalaryPeriod.elementAt(6);
	calTemp.setTime(odSalDateTo);
	strSQLSalDateTo = ConversionTable.convertTOSQLDateFormat(odSalDateTo);
	iSalDateTo   = calTemp.get(Calendar.DATE);
	// The month length comes from the salary-period end date, so the month-end check above
	// compares against that month's last day.
	iEOM = calTemp.getActualMaximum(Calendar.DAY_OF_MONTH);
	
	strPeriodValid = (String)vSalaryPeriod.elementAt(7);


	Vector vValidTimeLogs = new Vector();
	String strWeekDayCon = null;
	Vector vApprovedOvertimeLogs = new Vector();

	Vector vPrevOvertime = new Vector();
	Vector vPrevOTDetails = new Vector();
	Vector vTimeLogsTemp = new Vector();
	
	Vector vTimeLogs     = new Vector();
	Vector vNoWorkLogs = null;
	Vector vOTWithMeals = new Vector();
	Vector vOtherOTMeals = new Vector();
	double dMealAllowanceOnHiliday = 0d;
	
	String strPrevOTSQLCutOfFrom = null;
	String strPrevOTSQLCutOfTo = null;
	
	//variable declarations
	double dUnworkedDays       = 0d;        //absences 
	double dUnworkedHours       = 0d;
	
	long lLeaveWOutPay         = 0;        //absent for days without pay
	double dHoursAWOL           = 0d;        //other absences. usually less than 4 hours.
	double dAbsentDeductions    = 0d;

	// -1 means no manual absence amount. Any value of 0 or more replaces the computed absent
	// deduction.
	double dManualAwolAmt = -1;
	
	double dLeaveDeductions  = 0d;     //days absent without pay..
	double dTotalOvertime      = 0d;

	double dHolidayOT         = 0d;
	double dPrevLeaveTotalDays = 0d;
	double dPrevLeaveTotalAmount = 0d;
	double dTotalWorkHoliday   = 0d;  // no work and work holiday at the same time on the overall time log.
	double dTotalUWHoliday    = 0d;
	double dDifferentialAmt        = 0d;
	double dNightDiffHr            = 0d;
	double dTotalOTAmt            = 0d;

	double dSalaryAdditional = 0d;
	double dCola             = 0d;
	double dDailyCola        = 0d;
	double dHourlyCola       = 0d;
	double dDailyDed         = 0d;
double dTotalAddlpay      = 0d;
double dAddlRespAmt       = 0d;
// for faculty.
	double dPeriodUTLate        = 0d;
	double dPeriodLate        = 0d;
	double dPeriodUt          = 0d;
	double dFacultyLateUT = 0d;
	double dUTLateDed         = 0d;
	double dMonthlyLateUt = 0d;

double dTotalLoansAdv = 0d; //per cut off.
	
double dHoursWorked = 0d;
double dFacHrsAbsent = 0d;
double dFacAbsence = 0d;

double dMonthlyGross  = 0d;
double dOtherCons  = 0d;
double dTaxExemption     = 0d;

double dRegularOT    = 0d;
double dRestDayOT    = 0d;
double dRegularOTAmt   = 0d;
double dRestDayOTAmt    = 0d;

double dPrevRegularOT    = 0d;
double dPrevRestDayOT    = 0d;
double dPrevRegularOTAmt   = 0d;
double dPrevRestDayOTAmt    = 0d;
double dPrevTotalOTAmt = 0d;
double dPrevTotalOTHours = 0d;
int iNumberOfPrevOTCredited = 0;


long lDaysWithWork   = 0;
long lRestDays       = 0;
double dLeaveDaysDiff    = 0d;

double dDayLeaveWOPay      = 0d;
int iDayLeaveWOPay      = 0;
double dDayLeaveWithPay      = 0d;
double dHrLeaveWithPay      = 0d;
double dHourLeaveWOPay = 0d;
double dHrLeaveWOPayAmt      = 0d;

double dDaysReported        = 0d;
double dHourToDays        = 0d;
double dFacAllowance        = 0d;

double dEarningsDed        = 0d; //payable_bal for post earning type deduction.
double dSubsSalary         = 0d; //salary computed for substitute
double dDistortion         = 0d;//get schedule distortion for employee.
double dPagibigDed         = 0d;
double dFacultySalary      = 0d;
double dEncodedHours        = 0d;
	double dPrevGross    = 0d;
	double dMonthlyBasic      = 0d;
	double dMonthlyRate        = 0d;

double dNoDaysLWP          = 0d;    //Leave with pay
double dLWPAmt             = 0d;
	
String strDaysDuration= null;
double dNoHrs         = 0d;
	
double dAdjustment      = 0d;
double dOverloadHrs      = 0d;
double dOverloadAmt      = 0d;

double dPeriodRate    = 0d; 
	
double dPeriodGross   = 0d;
double dGrossWithoutAllowance    = 0d;

double dHonorarium = 0d;
double dAdjAddToBasic = 0d;
double dTaxableAdjust = 0d;

String strTaxStatus = null;
String strDependent = null;

	//vectors.
Vector vUnworkedDays   = null;
Vector vHoursWorked    = null;
Vector vSeparateLeaves = null;
Vector vCola = null;
Vector vLoanAndAdv = null;
Vector vContributions = null;
Vector vSalaryDetails = null;
Vector vOtherCon      = null;
Vector vFacAbsences   = null;
Vector vHonorarium  = null;
Vector vSalIncentives = null;
Vector vFacultySalary = null;
Vector vMiscDeduction  = null; //for misc deductions

Vector vOTMultiplier  = null;
Vector vAbsentDates   = null;
Vector vDatesWoPay    = null;
Vector vDatesWPay     = null;
Vector vRetLoans      = null;
Vector vAllowances    = null;
Vector vMiscEarnings  = null;
	

Vector vEmpAWOL       = null;
Vector vManual        = null;
Vector vOTDetail       = new Vector();

Vector vNightDiff    = null;

Vector vPeriodOTApp   = null;
Vector vOtEncoding    = null;

Vector vOverload   = null;
Vector vSubAllowance = null;
Vector vLateUT = null;
Vector vMultiple = null;
Vector vLateConversion = null;
Vector vManualAwol = null;

Vector vEmpValidHolidays = null;
Vector vHolidayStats = new Vector();

//salary details
String strDailyRate      = null;
String strHourlyRate     = null;
String strPeriodRate    = null;    //Rate for this period. (monthly/(bi or semi etc) rate)
String strBasicMonthly = null;
String strPeriodType   = null;
String strTeachRate    = null;
String strOverloadRate =  null;
String strTeachRateUnit =null;
String strOverRateUnit  = null;
String strRleRate = null;
String strSeniorCit = null;
String strSalaryBase = null;
Date odTemp = null;

int iMaxSalPeriod  = 0;
String strActualPeriod = null;
	

	double dTotalAllowance = 0d;
	double dAddToBasic = 0d;

	int iTeachingOnly = 0;
	
	int iResign = 0;
	boolean bolResign = false;
	
	String strOtList = null;
	double dTemp = 0d;
double dAllowaceDeduction = 0d;	
double dGrossToMapContributionCLC = 0d;

String strHolidayOpt = null;

	String strAdjToggle = null;
	boolean bolUseHourly = false;
	double dDayHours = 0d;
	int iIndexOf = 0;
	
	double dMiscDeductions = 0d;
	double dMiscEarnings = 0d;
	
	String strExternalContCsv = null;


	//internal computation values (computed from the internal rates)
	double dInternalTemp = 0d;
	double dMonthlyInt = 0d;
	double dDailyInt = 0d;
	double dHourlyInt = 0d;

	Vector vInternalOT = new Vector();
	Vector vInternalValues = new Vector();

	// Internal-rate counterparts of the regular amounts, by the slots listed below. All 20 slots
	// are returned as CSV at index 78.
	double[] adInternalVal = new double[20];

	//index assignment
	//0 internal OT
	//1 night differential
	//2 worked holiday
	//3 unworked holiday
	//4 leave without pay
	//5 salary period rate
	//6 absent deductions
	//8 late ded based on computation
	//10 daily rate
	//11 hourly rate
	
double dMaxHolidayHr = 0d;
double dHolidayLateUt = 0d;

boolean bolOneComputation = false;	
boolean bolNonDtrEmployee = prSalExtn.checkNonDtr(dbOP, strEmpIndex, strCutOffFr, strCutOffTo);
	

	iResign = prSalExtn.checkResigned(dbOP, strEmpIndex, strCutOffFr, strCutOffTo);
	// -1 stops processing. 0 marks the employee as resigned for the loan lookup.
	if(iResign == -1){
		strErrMsg = "Cannot process resigned employees";
		return null;
	}
	if(iResign == 0)
		bolResign = true;
	
	//recalculate Undertime since xedtr does not update its table if late and undertime is 0
	iResign = prSalExtn.recalculateUnderTime(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo);

	//2. salary period is already calculated : get salary details.
	vSalaryDetails = getSalaryDetails(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo);
	
	//for holiday sake.
	iMaxSalPeriod = getMaxSalPeriod(dbOP , iYrOf,iMonthOf,strPeriodValid);
	
	// Every step below depends on salary details. Without them the method returns null with an
	// error.
	if(vSalaryDetails != null && vSalaryDetails.size() > 0){
		strBasicMonthly   = Double.toString(((Double)vSalaryDetails.elementAt(1)).doubleValue());
		strBasicMonthly = WI.getStrValue(strBasicMonthly,"0");
		dMonthlyRate = ((Double)vSalaryDetails.elementAt(1)).doubleValue();
		
		strPeriodType = WI.getStrValue((String)vSalaryDetails.elementAt(2),"2");
		strDailyRate      = WI.getStrValue((String)vSalaryDetails.elementAt(3),"0");
		strHourlyRate     = WI.getStrValue((String)vSalaryDetails.elementAt(4),"0");
		strTeachRate      = WI.getStrValue((String)vSalaryDetails.elementAt(5),"0");
		strTeachRateUnit  = WI.getStrValue((String)vSalaryDetails.elementAt(6),"");
		strOverloadRate   = WI.getStrValue((String)vSalaryDetails.elementAt(7),"0");
		strOverRateUnit   = WI.getStrValue((String)vSalaryDetails.elementAt(8),"");
		// Non-DTR employees read their salary base from element 28 instead of 13.
		if(bolNonDtrEmployee)
			strSalaryBase      = WI.getStrValue((String)vSalaryDetails.elementAt(28), "0");
		else			
			strSalaryBase      = WI.getStrValue((String)vSalaryDetails.elementAt(13), "0");
		
		iSalBaseOfEmp = Integer.parseInt(strSalaryBase);
		bolOneComputation = ((String)vSalaryDetails.elementAt(14)).equals("1");
		
		bolUseHourly = ((String)vSalaryDetails.elementAt(15)).equals("1");
		strHolidayOpt = WI.getStrValue((String)vSalaryDetails.elementAt(16),"0");
		strRleRate = WI.getStrValue((String)vSalaryDetails.elementAt(17),"0");
		
		
		//initialized internal values.
		dMonthlyInt = Double.parseDouble((String)vSalaryDetails.elementAt(19));
		dDailyInt = Double.parseDouble((String)vSalaryDetails.elementAt(20));
		dHourlyInt = Double.parseDouble((String)vSalaryDetails.elementAt(21));
		
		adInternalVal[10] = dDailyInt;
		adInternalVal[11] = dHourlyInt;
		
		// When show_internal is 1, the basic, daily and hourly rate strings are replaced by the
		// internal rates. Every later calculation that parses strDailyRate or strHourlyRate then
		// uses internal rates, while dMonthlyRate keeps the regular one.
		if(bolShowInternal){
			strBasicMonthly   = WI.getStrValue((String)vSalaryDetails.elementAt(19),"0");
			strDailyRate      = WI.getStrValue((String)vSalaryDetails.elementAt(20),"0");
			strHourlyRate     = WI.getStrValue((String)vSalaryDetails.elementAt(21),"0");	
		}
		
	//get the rate for the specific salary period (monthly, semi-monthly, weekly)
	if(strSchCode.startsWith("AUF") || strSchCode.startsWith("LCP") || bolOneComputation){
	//should use only whole month salary periods.
		strSalaryBase = "0";
		strPeriodType = "3";
		
		if(iSalPeriod != 5){
			strErrMsg = "Please use whole month salary periods";
			return null;	
		}
		
		dAddlRespAmt = ((Double)vSalaryDetails.elementAt(11)).doubleValue() + ((Double)vSalaryDetails.elementAt(12)).doubleValue();
		strPeriodRate = strBasicMonthly;
	
		dPeriodGross  = dMonthlyRate;
	
		if(bolHasInternal){
			adInternalVal[5] = dMonthlyInt; 
		}
		
	}
	else if(strPeriodType.equals("2")){
	//get grosspay here.
	
		if(iSalPeriod == 5 || strPeriodValid.equals("3")){
			strErrMsg = "Payroll period selected is not for bi-monthly employees";
			return null;
		}
			
		// The part of element 11 that is paid by month goes only to the semi-monthly period that
		// contains the last day of the month. Example: a period of the 16th to the 31st with a
		// 31-day month includes it; the 1st to the 15th gets element 12 only.
		if(iSalDateFr <= iEOM && iEOM <= iSalDateTo)
			dAddlRespAmt = ((Double)vSalaryDetails.elementAt(11)).doubleValue() + ((Double)vSalaryDetails.elementAt(12)).doubleValue();
		else
			dAddlRespAmt = ((Double)vSalaryDetails.elementAt(12)).doubleValue();
			
		// Semi-monthly rate is half the monthly. Example: 20,000 / 2 = 10,000.
		strPeriodRate = Double.toString(((Double)vSalaryDetails.elementAt(1)).doubleValue()/2d);	

		dPeriodGross = ((Double)vSalaryDetails.elementAt(1)).doubleValue()/2d;
	
		if(bolHasInternal){
			adInternalVal[5] = dMonthlyInt/2d;
			
			if(bolShowInternal)
				strPeriodRate = Double.toString(adInternalVal[5]);
		}
	
	}
	else if(strPeriodType.equals("3")){
	//get monthly rate here.
		dAddlRespAmt = ((Double)vSalaryDetails.elementAt(11)).doubleValue() + ((Double)vSalaryDetails.elementAt(12)).doubleValue();
		if(iSalPeriod != 5){
			strErrMsg = "Payroll period selected is not for monthly type";
			return null;	
		}
		
		strPeriodRate = strBasicMonthly;
	
		dPeriodGross  = ((Double)vSalaryDetails.elementAt(1)).doubleValue();		
		if(bolHasInternal){
			adInternalVal[5] = dMonthlyInt;
			
			if(bolShowInternal)
				strPeriodRate = Double.toString(adInternalVal[5]);
		}
		
	}
	else if(strPeriodType.equals("1")){
		if(!strPeriodValid.equals("3")){
			strErrMsg = "Payroll period selected is not weekly type";
			return null;
		}
		
		//for weekly type of employees multiply monthly rate by 12
		//and divide by 52 to get the weekly rate.
		strPeriodRate = Double.toString(
										 (((Double)vSalaryDetails.elementAt(1)).doubleValue() * 12d)
										 / 52d);
		dPeriodGross = (((Double)vSalaryDetails.elementAt(1)).doubleValue() * 12d)
										 / 52d;
	
	
		if(bolHasInternal){
			adInternalVal[5] =  (dMonthlyInt * 12d)/ 52d;
			if(bolShowInternal)
				strPeriodRate = Double.toString(adInternalVal[5]);
		}
	}
	else{
		strErrMsg = "Cannot process daily salary here.";
		return null;	
	}
	
	vManual = prEdtrME.getManuallyEncodedWork(dbOP, strEmpIndex, strSalPeriodIndex);
	
	vHolidays = prHoliday.getHolidayRate(dbOP, strSQLCutOffFr,strSQLCutOffTo, strEmpIndex); //holiday occurances on this period
	vRestDays = getRestDays(dbOP, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex);
	
	vHolidayStats = prHoliday.getEmployeeHolidayRequirements(dbOP, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex);
	
	lDaysWithWork = getDaysWithWork(dbOP, strSQLCutOffFr,strSQLCutOffTo, vRestDays, vHolidays,true, strEmpIndex);
// For this prefix the daily rate becomes the period rate over the days with work. Example: 20,000
// / 22 = 909.09.
if(strSchCode.startsWith("LCP") && lDaysWithWork > 0){
	//daily rate is the period rate divided by the days with work.
	strDailyRate = Double.toString(Double.parseDouble(strPeriodRate)/(double)lDaysWithWork);
} 

	//get time logs here for this period... return in hours.
	vTimeLogs = getTimeLogs(dbOP, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex);
	
	//use this for holiday count
	if(vTimeLogs != null && vTimeLogs.size() > 0){	
		// The first element of the time-log vector is the list of no-work logs, and it is removed
		// before the last element is read. Reversing these two lines would read the wrong element
		// as the weekday setting.
		vNoWorkLogs = (Vector)vTimeLogs.remove(0);
		// After removing element 0, the last element is the weekday setting string passed to
		// getValidTimeLogs.
		strWeekDayCon = (String)vTimeLogs.elementAt(vTimeLogs.size() - 1);
		vPeriodOTApp = OTMgmt.getApprovedOTForPeriod(dbOP, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex);
	
		if(!bolExcludeOT){
			vApprovedOvertimeLogs = OTMgmt.getApprovedOvertimeLogs(dbOP , vTimeLogs, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo, strHourlyRate, strDailyRate, vPeriodOTApp);
			
			//get previous ot date for employee
			strPrevOTSQLCutOfFrom = getStrSQLDateBeforeCutOff(strSQLCutOffFr, Integer.parseInt(WI.getStrValue(new ReadPropertyFile().getImageFileExtn("days_delayed_ot_credit","30"),"30")));
			vPrevOvertime = OTMgmt.getUncreditedOTForPeriod(dbOP , strEmpIndex, strSQLCutOffFr);
			
			// Element 0 of these OT vectors is not an OT record, so a size of 1 means no records.
			if(vPrevOvertime != null && vPrevOvertime.size() > 1) {
				vTimeLogsTemp = getTimeLogs(dbOP, strPrevOTSQLCutOfFrom, strSQLCutOffFr, strEmpIndex);
			}
			
			if(vTimeLogsTemp != null && vTimeLogsTemp.size() > 1) {
				// Drops the no-work-log list so only time-log records reach
				// getApprovedOvertimeLogs.
				vTimeLogsTemp.remove(0);

				Vector vPrevNoWorkLogs = vTimeLogsTemp;			
				vPrevOTDetails = OTMgmt.getApprovedOvertimeLogs(dbOP , vTimeLogsTemp, strEmpIndex, strPrevOTSQLCutOfFrom, strSQLCutOffFr, strHourlyRate, strDailyRate, vPrevOvertime);
			}
			
			if(bolHasInternal){
				vInternalOT = OTMgmt.getApprovedOvertimeLogs(dbOP , vTimeLogs, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo, Double.toString(dHourlyInt), strDailyRate, vPeriodOTApp);
			}
		}
		//get hours worked with valid logs = has time ins and outs..
		vValidTimeLogs = getValidTimeLogs(dbOP, vTimeLogs, strWeekDayCon, strEmpIndex );

		//pass valid logs only..
		vNightDiff = OTMgmt.getNightDiff(dbOP, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex, strHourlyRate, strDailyRate, vValidTimeLogs, vTimeLogs, vPeriodOTApp);
		if(vNightDiff != null && vNightDiff.size() > 0){
			dDifferentialAmt = Double.parseDouble((String)vNightDiff.elementAt(0));
			dNightDiffHr    = Double.parseDouble((String)vNightDiff.elementAt(1));	
			
			if(bolHasInternal){
				vNightDiff = OTMgmt.getNightDiff(dbOP, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex, Double.toString(dHourlyInt), strDailyRate, vValidTimeLogs, vTimeLogs, vPeriodOTApp);
				adInternalVal[1] = Double.parseDouble((String)vNightDiff.elementAt(0));
			}
		}
	}
	
	boolean bolHolidaysWithPay = false;
	
	// For this prefix, monthly-paid employees get holidays with pay.
	if(strSchCode.startsWith("FOODA") && strSalaryBase.equals("0")){
		bolHolidaysWithPay = true;
	}
	
	vEmpValidHolidays = getEmpValidHolidays(dbOP, strCutOffFr, strCutOffTo, vRestDays, vHolidays,strEmpIndex, bolHolidaysWithPay);
	
	//then check with approved leaves.
	vApprovedLeaves      = getApprovedLeaves(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo);
	
		//Get number of Leaves paid late on a certain period.
		vPrevLeaves = getApprovedLeavesButNotYetPaid(dbOP, strEmpIndex, strSQLCutOffFr);
		
		if(vPrevLeaves != null && vPrevLeaves.size() > 0){
			dPrevLeaveTotalDays = ((Double)vPrevLeaves.elementAt(0)).doubleValue();
			// Unpaid previous leave is valued at the current daily rate.
			dPrevLeaveTotalAmount = dPrevLeaveTotalDays * Double.parseDouble(strDailyRate);
		}
	
	
	// Unpaid previous leave is posted once per cut-off as a taxable earning under the
	// AUTO_POST_LEAVE_CREDIT type. The existing-row lookup keeps a rerun from inserting it again.
	if(dPrevLeaveTotalDays > 0d){
		//auto post previous leaves as leave credit
		String strLeaveCreditToPost = "select prop_val from read_property_file where prop_name = 'AUTO_POST_LEAVE_CREDIT'";
		strLeaveCreditToPost = dbOP.getResultOfAQuery(strLeaveCreditToPost, 0);
		if(strLeaveCreditToPost != null){
			strLeaveCreditToPost = "select earn_ded_index from PRELOAD_EARN_DED where earn_ded_name ="+WI.getInsertValueForDB(strLeaveCreditToPost, true, null);
			strLeaveCreditToPost = dbOP.getResultOfAQuery(strLeaveCreditToPost, 0);
		}
		if(strLeaveCreditToPost != null) {
			String strSQLQuery = "select post_earning_index from PR_POST_EARNINGS where user_index = "+ strEmpIndex +" and is_valid = 1"+
				" and earn_ded_index = "+ strLeaveCreditToPost +" and date_release between '"+ strSQLCutOffFr+"' and '"+strSQLCutOffTo+"' ";
			strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
			if(strSQLQuery == null) {
				strSQLQuery = CommonUtil.formatFloat(dPrevLeaveTotalAmount, true);
				// Grouping commas from formatFloat are stripped so the amount is a valid SQL
				// number.
				strSQLQuery = ConversionTable.replaceString(strSQLQuery, ",", "");
				strSQLQuery = "insert into pr_post_earnings (earn_ded_index, user_index, date_release, amount, earning_bal, remarks," +
					" is_released, encoded_by, create_date, is_taxable) values ("+ strLeaveCreditToPost +", "+ strEmpIndex +" ,'"+ 
					strSQLCutOffTo +"', "+ strSQLQuery +", "+ strSQLQuery +", 'Leave Credit Auto Posted',0, " +
					"(select user_index from user_table where id_number = 'sa-01'), '"+ WI.getTodaysDate() +"', 1)";
				
				// Once the posting succeeds the amount is zeroed, so it is not also added into
				// gross below. If no earning type is configured, or the insert fails, the amount
				// stays and flows into gross.
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) > 0 ) {
					dPrevLeaveTotalAmount	= 0d;
				}
			}
		}
	}
	
		
		if(vValidTimeLogs != null && vValidTimeLogs.size() > 0)
			vHoursWorked   = getHoursWorked(vValidTimeLogs);
		
		//get max hours for holiday
		if(vEmpValidHolidays != null && vEmpValidHolidays.size() > 0){	
			
			strTemp = " select valid_hour from edtr_holiday_hours "+
				" join edtr_holiday on(edtr_holiday_hours.holiday_index = edtr_holiday.holiday_index) "+
				" where edtr_holiday_hours.is_valid = 1 and edtr_holiday.is_valid = 1 "+
				" and user_index = "+ strEmpIndex;
			
			strTemp = dbOP.getResultOfAQuery(strTemp, 0);
			if(strTemp != null)
				dMaxHolidayHr = Double.parseDouble(strTemp);
			
			
			String strTempEmpIndex = "";
			// Each valid-holiday record has 5 fields with the date first. indexOf on vHoursWorked
			// finds the date, and that day's hours sit right after it.
			for(int i = 0; i < vEmpValidHolidays.size(); i += 5){
				odTemp = (Date)vEmpValidHolidays.elementAt(i);
				iIndexOf = -1;
				
				if(vHoursWorked != null)
					iIndexOf = vHoursWorked.indexOf(odTemp);
				
				
				// Worked holidays are paid from logged hours. Holidays with no log fall through to
				// the no-work-log lookup below, because iIndexOf stays -1.
				if(vHoursWorked != null){					
					dTemp = 0d;
					if(iIndexOf != -1){
						dTemp = ((Double)vHoursWorked.elementAt(iIndexOf + 1)).doubleValue();
						
						//process worked holiday here
						dTemp = computeAddOnAmountForDate(vHolidays, vRestDays, odTemp,strHourlyRate, strDailyRate,dTemp,false, bolHolidaysWithPay, vHolidayStats, strSalaryBase, dbOP, strEmpIndex);
						dTotalWorkHoliday += dTemp;
						
						if(bolHasInternal){
							dTemp = ((Double)vHoursWorked.elementAt(iIndexOf + 1)).doubleValue();
							
							dTemp = computeAddOnAmountForDate(vHolidays, vRestDays, odTemp,Double.toString(dHourlyInt), Double.toString(dDailyInt),dTemp,false, bolHolidaysWithPay, vHolidayStats, strSalaryBase, dbOP, strEmpIndex);
							adInternalVal[2] += dTemp;
						}
						
					} else{
						vOtherOTMeals.addElement(odTemp);
						vOtherOTMeals.addElement("1"); //hours worked
						vOtherOTMeals.addElement("0"); //breakfast
						vOtherOTMeals.addElement(null); //lunch
						vOtherOTMeals.addElement(null); //dinner
					}
				}
				
				//if no time logs for this date.
				if(vNoWorkLogs != null && iIndexOf == -1){
					iIndexOf = vNoWorkLogs.indexOf(odTemp);
			
					if(iIndexOf != -1){
						dTemp = Double.parseDouble((String)vNoWorkLogs.elementAt(iIndexOf+1));
						
						strTempEmpIndex = "";
						// Only this school-code prefix passes the employee index for no-work
						// holidays. Others pass an empty string.
						if(strSchCode.startsWith("CLC"))
							strTempEmpIndex = strEmpIndex;
						dTemp = computeAddOnAmountForDate(vHolidays, vRestDays, odTemp, strHourlyRate, strDailyRate, dTemp, true, bolHolidaysWithPay, vHolidayStats, strSalaryBase, dbOP, strTempEmpIndex);

						dTotalWorkHoliday += dTemp;
						
						if(bolHasInternal){
							dTemp = Double.parseDouble((String)vNoWorkLogs.elementAt(iIndexOf+1));
							dTemp = computeAddOnAmountForDate(vHolidays, vRestDays, odTemp, Double.toString(dHourlyInt), Double.toString(dDailyInt), dTemp, true, bolHolidaysWithPay, vHolidayStats, strSalaryBase, dbOP, strTempEmpIndex);
							adInternalVal[2] += dTemp;
						}
						
						//add no work date in meal calculation.
						if(vOtherOTMeals.indexOf(odTemp) == -1){
							dTemp = Double.parseDouble((String)vNoWorkLogs.elementAt(iIndexOf+1));
							
							vOtherOTMeals.addElement(odTemp);
							vOtherOTMeals.addElement("1"); //hours worked
							// A no-work holiday credited with 4 or more hours earns the breakfast
							// flag.
							if(dTemp >= 4)
								vOtherOTMeals.addElement("1"); //breakfast
							else
								vOtherOTMeals.addElement("0"); //breakfast
								
							vOtherOTMeals.addElement(null); //lunch
							vOtherOTMeals.addElement(null); //dinner				
						}
					}
				}

			}
		}
		
		int iDayCounter = 0;
		if(vHoursWorked != null && vHoursWorked.size() > 0){
			// Hours-worked records are 5 fields long starting at index 1: date, hours (Double),
			// days (String), hours converted to days (String).
			for(int i = 1; i < vHoursWorked.size(); i+=5){
				odTemp = (Date)vHoursWorked.elementAt(i);
				
				// Daily- and hourly-paid employees get no day or hour credit for logs on rest
				// days. Monthly-paid employees are credited for every logged day.
				if(strSalaryBase.equals("1") || strSalaryBase.equals("2")){ //daily or hourly paid employees - skip rest days
					if(vRestDays != null && vRestDays.size() > 0){	
						if(vRestDays.indexOf(odTemp) == -1){
							dDaysReported += Double.parseDouble((String)vHoursWorked.elementAt(i+2));
							dHoursWorked += ((Double)vHoursWorked.elementAt(i+1)).doubleValue();
							dHourToDays += Double.parseDouble((String)vHoursWorked.elementAt(i+3));
						}				
					}
					else{
						dDaysReported += Double.parseDouble((String)vHoursWorked.elementAt(i+2));
						dHoursWorked += ((Double)vHoursWorked.elementAt(i+1)).doubleValue();
						dHourToDays += Double.parseDouble((String)vHoursWorked.elementAt(i+3));
					}
				}
				else{
					dDaysReported += Double.parseDouble((String)vHoursWorked.elementAt(i+2));
					dHoursWorked += ((Double)vHoursWorked.elementAt(i+1)).doubleValue();
					dHourToDays += Double.parseDouble((String)vHoursWorked.elementAt(i+3));
				}
				iDayCounter += 1;
			}//end of adding work hours.
		}
		if(vManual != null && vManual.size() > 0){	
			// Manual entries are value/type pairs. Types 1 to 3 replace, not add to, days
			// reported, hours worked and encoded hours.
			for(int i = 0; i < vManual.size(); i+=2){
				if(((String)vManual.elementAt(i+1)).equals("1"))
					dDaysReported = Double.parseDouble((String)vManual.elementAt(i));
				else if(((String)vManual.elementAt(i+1)).equals("2"))
					dHoursWorked  = Double.parseDouble((String)vManual.elementAt(i));
				else if(((String)vManual.elementAt(i+1)).equals("3"))
					dEncodedHours = Double.parseDouble((String)vManual.elementAt(i));
			}
		}
		
		vUnworkedDays = getUnworkedDays(dbOP, vValidTimeLogs, vApprovedLeaves, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo, vRestDays, vHolidays, bolHolidaysWithPay, vEmpValidHolidays, vHolidayStats);
		//includes undertime on holiday
		if(vUnworkedDays != null && vUnworkedDays.size() > 0){	
			//5 is the starting index of dates
			dHolidayLateUt = 0d;
			// The first 5 elements of vUnworkedDays are headers: leave-without-pay count, rest-day
			// count, absent dates, dates with pay and dates without pay. Unworked dates start at
			// index 5.
			for(int i = 5; i < vUnworkedDays.size(); ++i){
				odTemp = (Date)vUnworkedDays.elementAt(i);
				
				if(vEmpValidHolidays != null && vEmpValidHolidays.size() > 0){
					
					iIndexOf = vEmpValidHolidays.indexOf(odTemp);
					
					if(iIndexOf != -1){
						
						if(strSchCode.startsWith("CLC") && strSalaryBase.equals("0")){							
							// Holiday late or undertime is the shortfall of one record field below
							// another, floored at 0, in hours. It becomes minutes further down.
							dTemp = Double.parseDouble((String)vEmpValidHolidays.elementAt(iIndexOf + 4)) - 
										Double.parseDouble((String)vEmpValidHolidays.elementAt(iIndexOf + 2));
											
							if(dTemp < 0d)
								dTemp = 0d;
							
							dHolidayLateUt += dTemp;
						
						}
				dTemp = computeAddOnAmountForDate(vHolidays, vRestDays, odTemp,strHourlyRate, strDailyRate,0d,false, bolHolidaysWithPay, vHolidayStats, strSalaryBase, dbOP, strEmpIndex);
						dTotalUWHoliday += dTemp;
						
						if(bolHasInternal){
							dTemp = computeAddOnAmountForDate(vHolidays, vRestDays, odTemp,Double.toString(dHourlyInt), Double.toString(dDailyInt),0d,false, bolHolidaysWithPay, vHolidayStats, strSalaryBase, dbOP, strEmpIndex);
							adInternalVal[3] += dTemp;
						}
						
						
						if(vOtherOTMeals.indexOf(odTemp) == -1){
							vOtherOTMeals.addElement(odTemp);
							vOtherOTMeals.addElement("0"); //hours worked
							vOtherOTMeals.addElement("0"); //breakfast
							vOtherOTMeals.addElement(null); //lunch
							vOtherOTMeals.addElement(null); //dinner				
						}
					}
				}
			}
			
			vDatesWoPay = (Vector)vUnworkedDays.elementAt(4);
			vDatesWPay = (Vector)vUnworkedDays.elementAt(3);
			vAbsentDates = (Vector)vUnworkedDays.elementAt(2);
			
			if(vAbsentDates != null && vAbsentDates.size() > 0){	
				dDayHours = Double.parseDouble((String)vAbsentDates.elementAt(0));
			}
			
			lRestDays = Long.parseLong((String)vUnworkedDays.elementAt(1));
			// Unworked days exclude rest days and the 5 header slots. Example: size 12 with 2 rest
			// days gives 12 - 2 - 5 = 5 days.
			dUnworkedDays = vUnworkedDays.size() - lRestDays - 5;
			lLeaveWOutPay      = Long.parseLong((String)vUnworkedDays.elementAt(0));
		}		
		
		//loop approved leaves to get meals.
		if(vApprovedLeaves != null && vApprovedLeaves.size() > 0){
			for(int i = 0 ; i < vApprovedLeaves.size();i+=8){
				odTemp = (Date)vApprovedLeaves.elementAt(i);
				
				if(vOtherOTMeals.indexOf(odTemp) == -1){
					vOtherOTMeals.addElement(odTemp);
					vOtherOTMeals.addElement("0"); //hours worked
					vOtherOTMeals.addElement("0"); //breakfast
					vOtherOTMeals.addElement(null); //lunch
					vOtherOTMeals.addElement(null); //dinner				
				}			
			}
			
			vSeparateLeaves = getSeparateLeaves(vApprovedLeaves, vRestDays);		
			if(vSeparateLeaves != null && vSeparateLeaves.size() > 0){
				dDayLeaveWithPay = ((Double)vSeparateLeaves.elementAt(2)).doubleValue();
				dHrLeaveWithPay = ((Double)vSeparateLeaves.elementAt(3)).doubleValue();
				dDayLeaveWOPay   = ((Double)vSeparateLeaves.elementAt(0)).doubleValue();
				dHourLeaveWOPay   = ((Double)vSeparateLeaves.elementAt(1)).doubleValue();
				// Hourly leave without pay is valued at the hourly rate, which is the internal one
				// when show_internal is 1.
				dHrLeaveWOPayAmt = dHourLeaveWOPay * Double.parseDouble(strHourlyRate);
				
				iDayLeaveWOPay = ((Integer)vSeparateLeaves.elementAt(4)).intValue();
			
				if(bolHasInternal){
					adInternalVal[4] = dHourLeaveWOPay*(double)dHourlyInt;
				}
			}
		}
		
	
		//if manual entry for AWOL should not add losses for other deductions except leaves without pay.
		vManualAwol = prSalExtn.getManualAbsenceInfo(dbOP, strSalPeriodIndex, strEmpIndex);
		if(vManualAwol != null && vManualAwol.size() > 0){	
			dManualAwolAmt = Double.parseDouble((String)vManualAwol.elementAt(0));
			// A manual absence with a positive day count replaces the computed unworked days. A
			// zero count keeps the computed value while the manual amount still applies.
			if(Double.parseDouble((String)vManualAwol.elementAt(1)) > 0d)
				dUnworkedDays  = Double.parseDouble((String)vManualAwol.elementAt(1));
		}
		
		//get current sem setting.		
		Vector vSemSetting = prSalExtn.getEmpSemSetting(dbOP, strEmpIndex, strSQLCutOffTo);	
		
		String strCurSYFr = null;
		String strCurSYto = null;
		String strCurSem = null;
		if(vSemSetting != null && vSemSetting.size() > 0){
			strCurSem = (String)vSemSetting.elementAt(2);
			strCurSYFr = (String)vSemSetting.elementAt(6);
			strCurSYto = (String)vSemSetting.elementAt(7);
		}
		
		vFacultySalary = prFac.computeFacultyPay(dbOP, strEmpIndex, strTeachRate, strOverloadRate, strTeachRateUnit, strOverRateUnit, strCurSYFr, strCurSYto, strCurSem, strSchCode, dMonthlyRate, dEncodedHours, vSemSetting, vSalaryDetails, vHolidays);
			if(vFacultySalary != null && vFacultySalary.size() > 0){
				strTemp = (String)vFacultySalary.elementAt(0);
				strTemp = ConversionTable.replaceString(strTemp,", ","");
				dFacultySalary =  Double.parseDouble(strTemp);
			}
		
		//get total late/undertime for this cut off
		Vector vLatePenalty = new Vector();
		
		Vector vManualLateUt = new Vector();
		String strEncodeType = null;
		double dLateUTAddOnAmt = 0d;
		double dLateUTAddOnMin = 0d;		
		vManualLateUt = prSalExtn.getPeriodManualLateUT(dbOP, strEmpIndex, strSalPeriodIndex);
		// A manual late/undertime entry sets the starting amount and minutes. Encode type 1, or no
		// entry, still runs the log-based computation below and adds the manual figures on top.
		// Any other type skips it and keeps only the manual amount.
		if(vManualLateUt!=null && vManualLateUt.size()>3){
			dUTLateDed 	  = Double.parseDouble((String)vManualLateUt.elementAt(0));
			dPeriodUTLate = Double.parseDouble((String)vManualLateUt.elementAt(1));
			strEncodeType = (String)vManualLateUt.elementAt(2);
			dLateUTAddOnAmt = dUTLateDed;
			dLateUTAddOnMin = dPeriodUTLate;
			if(bolHasInternal && WI.getStrValue(strEncodeType).equals("0")){
				adInternalVal[8] = dUTLateDed;
			}
		}
		if(strEncodeType==null || strEncodeType.equals("1")){
			vLateUT = prSalExtn.getPeriodUTAndLate(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo, bolHolidaysWithPay);//get late undertime.
					
			if(vLateUT != null && vLateUT.size() > 0){
				
				if(strSchCode.startsWith("ILIGAN"))
					vLatePenalty = (Vector)vLateUT.elementAt(6);
				else{
					dPeriodUt   = Double.parseDouble((String)vLateUT.elementAt(0));
					dPeriodLate = Double.parseDouble((String)vLateUT.elementAt(1));
					dPeriodUTLate = Double.parseDouble((String)vLateUT.elementAt(4));
					vTemp = (Vector)vLateUT.elementAt(5);
				}
			}
			
			//get deduction for late / ut using conversion table.
			vLateConversion = prSalExtn.getLateConversionSetting(dbOP, strSQLCutOffTo);
			
			if(vLateConversion != null && vLateConversion.size() > 0){
				//add late and undertime
				dPeriodUTLate = 0d;
				
				double dConversion = 0d;
				double dBaseLate = 0d;
				
				//computes number of requirements
				double dWholeNumberLate = (int)((dPeriodLate + dPeriodUt) / Double.parseDouble((String)vLateConversion.elementAt(1)));
				// Conversion records are 11 fields long: +1 base minutes, +2 converted minutes, +3
				// active flag, +4 login set (or setting type 2 in period mode).
				double dRemainingMinutes = (dPeriodLate + dPeriodUt) % Double.parseDouble((String)vLateConversion.elementAt(1));
				double dLateUT = 0d;
				String strLoginSet = null;
				int i = 0;
	
				if(bolPeriodConversion) {
				
					for(i = 0; i<vLateConversion.size(); i+=11) {
					
						if(((String)vLateConversion.elementAt(i+4)).equals("2")) {
							dBaseLate = Double.parseDouble((String)vLateConversion.elementAt(i+1));
							dConversion = Double.parseDouble((String)vLateConversion.elementAt(i+2));
							
							if(((String)vLateConversion.elementAt(i+3)).equals("1")) {
								if(strSchCode.startsWith("EAC")) {
									if(dBaseLate <= dRemainingMinutes) {
										dRemainingMinutes = dConversion;
										break;
									}
								} else {								
									// Outside the one prefix, the first active row whose base does
									// not exceed the period's late minutes sets late to the larger
									// of the converted value and the actual late. Example: base 5,
									// converted 15, late 7 gives 15; late 20 stays 20.
									if(dBaseLate <= dPeriodLate) {
									if(dConversion < dPeriodLate)
										dConversion = dPeriodLate;
										
									dPeriodLate = dConversion;
									break;
									}
								}								
							}
						}
					}
					
					if(strSchCode.startsWith("EAC")) {
						if(dBaseLate > dRemainingMinutes)
							dRemainingMinutes = 0d;
					} else {
						// dBaseLate holds the last row examined. If even that base exceeds the
						// late minutes, the late is dropped entirely.
						if(dBaseLate > dPeriodLate)						
							dPeriodLate = 0d;
					}
	
				}
				else if(vTemp != null && vTemp.size() > 0){
					
					i = 0;
					dLateUT = 0d;
					dPeriodLate = 0d;
					
					// Late records are 4 fields long: +1 late minutes, +3 login set. Each record
					// is converted only by rows of its own login set.
					for(i = 0; i < vTemp.size(); i+=4){
						strLoginSet = (String)vTemp.elementAt(i+3);
						//loop through conversion table and apply the login setting to the converted minutes.
						dLateUT = Double.parseDouble((String)vTemp.elementAt(i+1));
						
						if(dLateUT > 0d){
							for(int j = 0; j < vLateConversion.size(); j+=11){
								dBaseLate = Double.parseDouble((String)vLateConversion.elementAt(j+1));
								dConversion = Double.parseDouble((String)vLateConversion.elementAt(j+2));

								
								//apply late conversion only if employee is assigned in this login set.
									if(strLoginSet.equals((String)vLateConversion.elementAt(j+4)))
									{
										if(((String)vLateConversion.elementAt(j+3)).equals("1")){
										
											if(strSchCode.startsWith("EAC")) {
												if(dBaseLate <= dRemainingMinutes) {
													dPeriodLate += dConversion;
													dLateUT = 0d;
													break;
												} else {
													dLateUT = dRemainingMinutes;												
												}
											} else {											
												if(dBaseLate <= dLateUT){
													if(dConversion < dLateUT)
														dConversion = dLateUT;
														
													dPeriodLate += dConversion;
													dLateUT = 0d;
													break;
												}
											}
										}							
									}
							}						
							//unapplied/balance conversion minute will be added 1-1 to undertime.
							dPeriodLate += dLateUT;
						}
					}
				}
				// For this prefix the total is whole steps × the first row's converted minutes
				// plus the converted remainder. Example: 3 steps × 15 + 2 = 47.
				if(strSchCode.startsWith("EAC")) {
					dPeriodUTLate = dWholeNumberLate * Double.parseDouble((String)vLateConversion.elementAt(2)) + dRemainingMinutes;
				} else {
					dPeriodUTLate = dPeriodUt + dPeriodLate;
				}
			}
			
			//lates do not have amount.
			if(vLatePenalty != null && vLatePenalty.size() > 0){	
				dUTLateDed = 0d;
				dPeriodUTLate = 0d; //time non-monetary deduction.
				
				// Penalty records are 6 fields long. A negative amount at +3 takes one whole day
				// off days reported. Otherwise the amount and the minutes at +4 add up.
				for(int i = 0; i < vLatePenalty.size(); i+=6){	
					if(Double.parseDouble((String)vLatePenalty.elementAt(i+3)) < 0d){
						dDaysReported -= 1.00;					
					}
					else{
						dUTLateDed += Double.parseDouble((String)vLatePenalty.elementAt(i+3));
						dPeriodUTLate += Double.parseDouble((String)vLatePenalty.elementAt(i+4)); //late/undertime in minutes.
					}
					
					if(bolHasInternal){
						adInternalVal[8]  = (dPeriodUTLate/60d)*dHourlyInt;
						adInternalVal[8] +=  dUTLateDed;
					}
				}
		
				//get monetary deduction from hours.
				dTemp = Double.parseDouble(strHourlyRate);
				if(!strSchCode.startsWith("EAC"))
					dTemp = Double.parseDouble(strDailyRate);

				dUTLateDed += ((dPeriodUTLate/60d) * dTemp);
			}
			else{ // process using late hours * hourly rate.
				
				//No work holiday with undertime or work holiday with undertime
				dHolidayLateUt = dHolidayLateUt * 60d;
				dHolidayLateUt = dHolidayLateUt + .2d;
				dHolidayLateUt = (int)dHolidayLateUt;
				//add to undertime
				dPeriodUTLate = dPeriodUTLate + dHolidayLateUt;
				
				
				dTemp = Double.parseDouble(strHourlyRate);
				//EAC IS USING DAILY RATE
				if(!strSchCode.startsWith("EAC"))
					dUTLateDed = (dPeriodUTLate/60d) *dTemp;
				
				if(strSchCode.startsWith("EAC"))
					dUTLateDed = ( Double.parseDouble(strDailyRate) / 8d / 60d ) * dPeriodUTLate;
								
				if(bolHasInternal){
					adInternalVal[8] = (dPeriodUTLate/60d)*(double)dHourlyInt;
				}
			}
			
			// For most prefixes the reported minutes are reset to element 2 of the late/undertime
			// result after the deduction amount is computed. The amount and the reported minutes
			// can therefore come from different figures.
			if(vLateUT!=null && vLateUT.size()>0 && !strSchCode.startsWith("EAC"))
				dPeriodUTLate = Double.parseDouble((String)vLateUT.elementAt(2));
			
			//add multiple meal deductions
			vMultiple = prSalExtn.getHoursWorkedMultiple(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo);		
			if(vMultiple != null && vMultiple.size() > 5){
				// Multiple-log hours add only when no manual hours were entered, so they do not
				// stack on a manual override.
				if(vManual == null || vManual.size() == 0){
					dHoursWorked += Double.parseDouble((String)vMultiple.elementAt(0));
					if(vHoursWorked == null || vHoursWorked.size() == 0)
						dDaysReported = Double.parseDouble((String)vMultiple.elementAt(4));
				}
				if(!strSchCode.startsWith("EAC")){
				}
				if(bolHasInternal){
					adInternalVal[8] += Double.parseDouble((String)vMultiple.elementAt(1)) / 60d * dHourlyInt;
				}
				
			}
			
			if(dLateUTAddOnAmt > 0){
				dUTLateDed += dLateUTAddOnAmt;
				dPeriodUTLate += dLateUTAddOnMin;
				
				if(bolHasInternal){
					adInternalVal[8] += dLateUTAddOnMin / 60d * (double)dHourlyInt;
				}
			}
			
			
		}
		
		//get previous salary... if exists...
		if(bolUsePreviousMonth && iSalPeriod == 1)
			dPrevGross  = prSalExtn.getPrevGrossSalary(dbOP,strSalPeriodIndex, strEmpIndex,false);
		else
			dPrevGross  = prSalExtn.getMonthlyBasicRate(dbOP,strSalPeriodIndex, strEmpIndex, false);
		
		//put this here.. since dPeriodRate from salary details is for non salaried emp
		dPeriodRate = Double.parseDouble(strPeriodRate);
		
		//get leave days with pay
		if( !(vLeaveWP.isEmpty()) ){
			strDaysDuration = "" + vLeaveWP.elementAt(1);
			
			dNoHrs = Double.parseDouble(WI.getStrValue(""+vLeaveWP.elementAt(2), "0"));
			
			//days duration is divided by (hours + 1) to get the number of leave days with pay
			dNoDaysLWP = ((Double.parseDouble(ConversionTable.replaceString(WI.getStrValue(strDaysDuration, "0"),",","")))/(dNoHrs+1));
			
			if(strSchCode.startsWith("TAMIYA"))
				dLWPAmt = Double.parseDouble(strDailyRate) * dNoDaysLWP;
		}
		
		//if salary period is the last one for this month add this period + previous salary...
		if(strSalaryBase.equals("1") || strSalaryBase.equals("2") || dMonthlyRate == 0d){ // for employees paid by days or hours
			
			if(strSalaryBase.equals("1")){ //if daily rate
				
				dDaysReported = Double.parseDouble(CommonUtil.formatFloat(dDaysReported, true));
				if(strSchCode.startsWith("TAMIYA"))
					dPeriodRate = dDaysReported * Double.parseDouble(strDailyRate);
				else{
					// Only whole leave-with-pay days are paid on top of days reported. Example:
					// 11.5 days plus 1.5 leave days at 500 gives (11.5 + 1) × 500 = 6,250. The
					// internal value uses the unrounded leave days.
					dTemp = Math.floor(dDayLeaveWithPay);
					dPeriodRate = (dDaysReported + dTemp) * Double.parseDouble(strDailyRate);
				}
				
				dDaysReported = Double.parseDouble(CommonUtil.formatFloat(dDaysReported, true));
				
				if(bolHasInternal){
					adInternalVal[5] = (dDaysReported +  dDayLeaveWithPay) * dDailyInt;
				}
			}
			else if(strSalaryBase.equals("2")){ //if hourly rate
				dPeriodRate = dHoursWorked * Double.parseDouble(strHourlyRate);
				
				if(bolHasInternal){
					adInternalVal[5] = dHoursWorked * dHourlyInt;
				}
				
				//computations on lates and undertime is already included in the hours shown on dHoursWorked
				//set lates and undertime to zero...
				dUTLateDed = 0d;
				dPeriodUTLate = 0d;
			}
			else{ // teaching only : faculty pay is the period rate
			
				// With no monthly rate and neither daily nor hourly base, faculty pay becomes the
				// period rate. The faculty amount, and its entry in vFacultySalary, are zeroed so
				// it is not counted twice in gross.
				dPeriodRate =  dFacultySalary;
				dFacultySalary = 0d;
				iTeachingOnly = 1;				
				
					if(vFacultySalary != null && vFacultySalary.size() > 0){
						vFacultySalary.setElementAt("0",0);
					}
			}
				
				// add leave credit
				dPeriodRate = dPeriodRate + (double)dPrevLeaveTotalAmount;
				dPrevLeaveTotalAmount = 0d;
				strPeriodRate = Double.toString(dPeriodRate);	
				
				//replace strBasicMonthly here for employees paid by days or hours
				strBasicMonthly	= strPeriodRate;
				
				if(strPeriodType.equals("1")){
					// Only the last period of a multi-period month (iSalPeriod > 1 and equal to
					// the month's highest period) adds what earlier periods paid. Other periods
					// estimate the month from this period alone.
					if( iSalPeriod > 1 && iMaxSalPeriod == iSalPeriod)
						dMonthlyBasic = dPeriodRate + prSalExtn.getMonthlyBasicRate(dbOP,strSalPeriodIndex, strEmpIndex, true, bolUsePreviousMonth);
					else{
						iNumSalPeriod = getNumSalPeriod(strSalPeriodIndex, dbOP);
						if(strSchCode.startsWith("CLC") && iNumSalPeriod > 0)
							dMonthlyBasic = dPeriodRate * (double)iNumSalPeriod;
						else	
							dMonthlyBasic = (dPeriodRate * 52d)/12d;
					}
					
					if(strSchCode.startsWith("CLC"))
						strCLCWeeklyBasicRate = CommonUtil.formatFloat(Double.parseDouble(strDailyRate) * 6d,true);
				}
				else if(strPeriodType.equals("2")){
					// With CONT_TREATMENT on, the first period also adds the other period's basic
					// through getMonthlyBasicRate, not only the last.
					if((iSalPeriod > 1 && iMaxSalPeriod == iSalPeriod) || (bolUsePreviousMonth && iSalPeriod == 1))
							dMonthlyBasic = dPeriodRate + prSalExtn.getMonthlyBasicRate(dbOP,strSalPeriodIndex, strEmpIndex, true, bolUsePreviousMonth);
					else
							dMonthlyBasic = dPeriodRate * 2d;			
				}
		}
		else{ // for employees paid by month
				if(strPeriodType.equals("1")){
					if( iSalPeriod > 1 && iMaxSalPeriod == iSalPeriod)
						dMonthlyBasic = dPeriodRate + prSalExtn.getMonthlyBasicRate(dbOP,strSalPeriodIndex, strEmpIndex, true, bolUsePreviousMonth);
					else{
						iNumSalPeriod = getNumSalPeriod(strSalPeriodIndex, dbOP);
						if(strSchCode.startsWith("CLC") && iNumSalPeriod > 0)
							dMonthlyBasic = dPeriodRate * (double)iNumSalPeriod;
						else	
							dMonthlyBasic = (dPeriodRate * 52d)/12d;
					}
					
					if(strSchCode.startsWith("CLC"))
						strCLCWeeklyBasicRate = CommonUtil.formatFloat(Double.parseDouble(strDailyRate) * 6d,true);
				}
				else if(strPeriodType.equals("2")){
					// Monthly-paid semi-monthly staff use the previous gross here, not the
					// previous basic used for daily and hourly staff.
					if((iSalPeriod > 1 && iMaxSalPeriod == iSalPeriod) || (bolUsePreviousMonth && iSalPeriod == 1))
							dMonthlyBasic = dPeriodRate + prSalExtn.getPrevGrossSalary(dbOP, strSalPeriodIndex, strEmpIndex, true);					
					else
							dMonthlyBasic = dPeriodRate * 2d;			
				}
		}
		
		// Penalty records can subtract days, so days reported is floored at 0.
		if(dDaysReported < 0d)
			dDaysReported = 0d;
			
		
		//get manual adjustment entry.
		vTemp = null;
		// Element 3, when present, only turns the adjustment toggle on.
		vTemp = prSalExtn.getManualAdjustments(dbOP, strSalPeriodIndex, strEmpIndex);
		if(vTemp!=null && vTemp.size()>0){
			dAdjustment = Double.parseDouble((String)vTemp.elementAt(0));
			dTaxableAdjust = Double.parseDouble((String)vTemp.elementAt(1));
			dAdjAddToBasic = Double.parseDouble((String)vTemp.elementAt(2));
			if(vTemp.size() > 3)
				strAdjToggle = "1";
		}

		if(strSchCode.startsWith("FOODA")){
			// For this prefix the add-to-basic part of the adjustment moves from adjustments into
			// the period rate, leaving gross unchanged.
			dAdjustment-=dAdjAddToBasic;
			dPeriodRate+=dAdjAddToBasic;
		}
		
		//get Honorarium and salary incentives.
		vTemp = null;
		vTemp = getSalaryAdditional(dbOP, strSalPeriodIndex, strEmpIndex);
		if(vTemp!=null && vTemp.size()>0){
			vHonorarium = (Vector)vTemp.elementAt(0);
			vSalIncentives = (Vector)vTemp.elementAt(1);
		}
		
		if(vHonorarium != null && vHonorarium.size() > 0)
			dHonorarium = ((Double)vHonorarium.elementAt(0)).doubleValue();
			
			
		if(vSalIncentives != null && vSalIncentives.size() > 0)
			dHonorarium += ((Double)vSalIncentives.elementAt(0)).doubleValue();

		// Working days not covered by leave. Zero or less means leave covers the whole period,
		// which is the only case where priority deductions are removed below.
		dLeaveDaysDiff = lDaysWithWork - ( (dDayLeaveWithPay + dDayLeaveWOPay) );
		
		//get AWOL of the employee if there is no manual absence entry.
		if(vManualAwol==null || vManualAwol.size()==0){
			vEmpAWOL = new ReportEDTR(req).getAWOLEmployee(dbOP, strEmpIndex, strCutOffFr, strCutOffTo,strSchCode);
		}
		
		//overtime encoding
		if(!bolExcludeOT)
			vOtEncoding = OTMgmt.operateOnOvertimeEncoding(dbOP,req,4,strEmpIndex,strSalPeriodIndex);
		
		if(vOtEncoding != null && vOtEncoding.size() > 0){
			// Encoded overtime replaces the log-based holiday and night-differential amounts for
			// the period. Entries are summed by type below.
			dTotalWorkHoliday = 0d;  // no work and work holiday at the same time on the overall time log.
			dTotalUWHoliday = 0d;
			dNightDiffHr = 0d;
			dDifferentialAmt = 0d;
			// Encoding records are 13 fields long: +5 hours, +11 minutes, +7 amount, +9 rest-day
			// flag, +10 night-differential flag. Example: 2 h and 30 min count as 2.5 h.
			for(int i = 0; i < vOtEncoding.size(); i+=13){
				//night differential entry.
				if(((String)vOtEncoding.elementAt(i+10)).equals("1")){
					strTemp = (String) vOtEncoding.elementAt(i+5);
					dNightDiffHr += Double.parseDouble(strTemp); 
					
					strTemp = (String) vOtEncoding.elementAt(i+11);
					dNightDiffHr += Double.parseDouble(strTemp) / 60d;

					strTemp = (String) vOtEncoding.elementAt(i+7);
					dDifferentialAmt += Double.parseDouble(strTemp); 
				}
				else if(((String)vOtEncoding.elementAt(i+9)).equals("1")){ //rest day entry.
					strTemp = (String) vOtEncoding.elementAt(i+5);
					dRestDayOT += Double.parseDouble(strTemp);
					
					strTemp = (String)vOtEncoding.elementAt(i+11);
					dRestDayOT += Double.parseDouble(strTemp) / 60d;
					
					strTemp = (String) vOtEncoding.elementAt(i+7);
					dRestDayOTAmt += Double.parseDouble(strTemp);
				}
				else{
					strTemp = (String) vOtEncoding.elementAt(i+5);
					dRegularOT += Double.parseDouble(strTemp);
					
					strTemp = (String) vOtEncoding.elementAt(i+11);
					dRegularOT += Double.parseDouble(strTemp) / 60d;
					
					strTemp = (String) vOtEncoding.elementAt(i+7);
					dRegularOTAmt += Double.parseDouble(strTemp);
				}
			}
			
			dTotalOTAmt = dRegularOTAmt+dRestDayOTAmt;
			dTotalOvertime = dRegularOT+dRestDayOT; 
			
			vOTDetail.addElement(CommonUtil.formatFloat(dRegularOT, 2));
			vOTDetail.addElement(CommonUtil.formatFloat(dRestDayOT, 2));
			vOTDetail.addElement(CommonUtil.formatFloat(dRegularOTAmt, 2));
			vOTDetail.addElement(CommonUtil.formatFloat(dRestDayOTAmt, 2));					
			vOTDetail.addElement(CommonUtil.formatFloat(dNightDiffHr, 2));					
			vOTDetail.addElement("1");
		}
		else{
			if(vApprovedOvertimeLogs != null && vApprovedOvertimeLogs.size() > 1) {
				vOTWithMeals = (Vector) vApprovedOvertimeLogs.elementAt(0);
				
				dRegularOT = 0d;
				dRestDayOT = 0d;
				
				// Approved OT records are 20 fields long starting at index 1, with the meal vector
				// at index 0: +3 rest-day flag, +5 amount, +6 hours.
				for(int i = 1; i < vApprovedOvertimeLogs.size(); i+=20) {
					strTemp = (String) vApprovedOvertimeLogs.elementAt(i+5);
					dTemp = Double.parseDouble(strTemp);
					strTemp = (String)vApprovedOvertimeLogs.elementAt(i+6);
					
					if(((String)vApprovedOvertimeLogs.elementAt(i+3)).equals("1")) {
						dRestDayOT += Double.parseDouble((String)vApprovedOvertimeLogs.elementAt(i+6));
						dRestDayOTAmt += dTemp;
					}
					else {
						dRegularOT += Double.parseDouble((String)vApprovedOvertimeLogs.elementAt(i+6));
						dRegularOTAmt += dTemp;
					}
					
					// Only OT with a positive amount joins strOtList, as 7 comma-separated fields
					// per record: id and fields +1 to +6.
					if(dTemp > 0d) {
						if(strOtList==null) {
							strOtList = ((Integer)vApprovedOvertimeLogs.elementAt(i)).toString();
						} else {
							strOtList = strOtList + ","+((Integer)vApprovedOvertimeLogs.elementAt(i)).toString();
						}
						strOtList = strOtList + "," + (String)vApprovedOvertimeLogs.elementAt(i+1);
						strOtList = strOtList + "," + (String)vApprovedOvertimeLogs.elementAt(i+2);
						strOtList = strOtList + "," + (String)vApprovedOvertimeLogs.elementAt(i+3);
						strOtList = strOtList + "," + (String)vApprovedOvertimeLogs.elementAt(i+4);
						strOtList = strOtList + "," + (String)vApprovedOvertimeLogs.elementAt(i+5);
						strOtList = strOtList + "," + (String)vApprovedOvertimeLogs.elementAt(i+6);
					}
				}
				
				vOTDetail.addElement(CommonUtil.formatFloat(dRegularOT, 2));
				vOTDetail.addElement(CommonUtil.formatFloat(dRestDayOT, 2));
				vOTDetail.addElement(CommonUtil.formatFloat(dRegularOTAmt, 2));
				vOTDetail.addElement(CommonUtil.formatFloat(dRestDayOTAmt, 2));
			
			
				dTotalOvertime = dRestDayOT + dRegularOT; 
				dTotalOTAmt = dRestDayOTAmt + dRegularOTAmt;
				
				//let's add this for report purposes alone. (TOTAL)
				vOTDetail.addElement(CommonUtil.formatFloat(dNightDiffHr, 2));
				vOTDetail.addElement("1");
			}
			
			//get info for previous ots
			if(vPrevOTDetails != null && vPrevOTDetails.size() > 1) {
				dPrevRegularOT = 0d;
				dPrevRestDayOT = 0d;
				iNumberOfPrevOTCredited = 0;
				
				for(int i = 1; i < vPrevOTDetails.size(); i+=20) {
					strTemp = (String)vPrevOTDetails.elementAt(i+5);
					dTemp = Double.parseDouble(strTemp);
					strTemp = (String)vPrevOTDetails.elementAt(i+6);
					
					if(((String)vPrevOTDetails.elementAt(i+3)).equals("1")) {
						dPrevRestDayOT += Double.parseDouble((String)vPrevOTDetails.elementAt(i+6));
						dPrevRestDayOTAmt += dTemp;
					} else {
						dPrevRegularOT += Double.parseDouble((String)vPrevOTDetails.elementAt(i+6));
						dPrevRegularOTAmt += dTemp;
					}
					iNumberOfPrevOTCredited += 1;
				}
				
				dPrevTotalOTHours = dPrevRestDayOT + dPrevRegularOT;
				dPrevTotalOTAmt = dPrevRestDayOTAmt + dPrevRegularOTAmt;
			}			
			
			//add to total ot
			dTotalOvertime += dPrevTotalOTHours; 
			dTotalOTAmt += dPrevTotalOTAmt;
		
			
			//check if ot is inside period...
			OTMgmt.checkIfEarningIsInPeriod(dbOP, vOTWithMeals, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex, strAuthID, vOtherOTMeals);

			if(vInternalOT != null && vInternalOT.size() > 1){
				for(int i = 1; i < vInternalOT.size(); i+=20){
					strTemp = (String) vInternalOT.elementAt(i+5);
					
					adInternalVal[0] += Double.parseDouble(strTemp); 
				}
			}
		}
		
		//get cola
		vCola =  getCOLA(dbOP, strSQLCutOffTo);
		if(vCola != null && vCola.size() > 0){
		 dCola        = Double.parseDouble((String)vCola.elementAt(3));
		 dDailyCola   = Double.parseDouble((String)vCola.elementAt(4));
		 dHourlyCola  = Double.parseDouble((String)vCola.elementAt(5));
		 
		 // Semi-monthly staff get half the COLA per period.
		 if(strPeriodType.equals("2"))
		 	dCola /= 2d;
		 	
		 // Mode 1 deducts daily COLA per unworked day. Mode 2 deducts hourly COLA per AWOL hour,
		 // capped at one daily COLA per entry, plus late minutes. Example: hourly 2, 5 AWOL hours,
		 // daily 15 gives 10 for that entry. COLA never goes below 0.
		 if(((String)vCola.elementAt(2)).equals("1"))
		 	dCola = dCola - ( dDailyCola * dUnworkedDays ); //days unworked.
		 else if(((String)vCola.elementAt(2)).equals("2")){
		 	if(vEmpAWOL != null && vEmpAWOL.size() > 0){
				for(int i= 0; i < vEmpAWOL.size(); i+=2){
					dDailyDed  = Double.parseDouble((String)vEmpAWOL.elementAt(i+1));
					dDailyDed  = dHourlyCola * dDailyDed;
					
					if(dDailyDed > dDailyCola)
						dDailyDed = dDailyCola;

					dCola = dCola - dDailyDed;	
				}		
			}
			dCola = dCola - ((dPeriodUTLate / 60d) * dHourlyCola) ;
		 }
		 if(dCola < 0d)
		 	dCola = 0d;
		}
		
		//get absences for faculty.
		vFacAbsences = prFac.getFacAbsences(dbOP, strEmpIndex, strSQLCutOffFr,strSQLCutOffTo);
		if(vFacAbsences != null && vFacAbsences.size() > 0){
			dFacHrsAbsent = ((Double)vFacAbsences.elementAt(1)).doubleValue();
			dFacAbsence = ((Double)vFacAbsences.elementAt(3)).doubleValue(); //php value
			
			// Faculty absence is the stored amount plus absent hours at the teaching rate, or at
			// the hourly rate when there is none.
			if(Double.parseDouble(strTeachRate) > 0d)
				dFacAbsence += (dFacHrsAbsent * Double.parseDouble(strTeachRate));
			else
				dFacAbsence += (dFacHrsAbsent * Double.parseDouble(strHourlyRate));
		}

		//get employee allowances.
	if(!strSchCode.startsWith("EAC") && !strSchCode.startsWith("TAMIYA"))	
		vAllowances = prAllow.getEmpAllowances(dbOP,strEmpIndex, strPeriodType, strSalPeriodIndex, dUnworkedDays,vEmpAWOL,dPeriodUTLate,vHoursWorked,vMultiple, dDaysReported, dHoursWorked, iMaxSalPeriod, vSalaryPeriod);	
	else //leave days are passed separately.
		vAllowances = prAllow.getEmpAllowances(dbOP,strEmpIndex, strPeriodType, strSalPeriodIndex, dUnworkedDays,vEmpAWOL,dPeriodUTLate,vHoursWorked,vMultiple, dDaysReported, dHoursWorked, iMaxSalPeriod, vSalaryPeriod, dDayLeaveWithPay, dDayLeaveWOPay);
		
		if(strSchCode.startsWith("TAMIYA")){
			// For this prefix the meal allowance is replaced by the holiday-based amount. The
			// allowance total at element 0 shifts by the same difference, and element 3 becomes
			// that amount.
			iIndexOf = vAllowances.indexOf("Meal Allowance");
			
			if(iIndexOf != -1){
				dMealAllowanceOnHiliday = getMealAllowanceTAMIYA(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo);
				//need to recompute meal allowance
				//get total meal allowance given
				dTemp = Double.parseDouble((String)vAllowances.elementAt(3));
				
				double dTemp2 = dMealAllowanceOnHiliday - dTemp;
				
				vAllowances.setElementAt(Double.toString(dTemp+dTemp2), 3);
				
				dTemp = Double.parseDouble(WI.getStrValue((String)vAllowances.elementAt(iIndexOf+2), "0"));
				
				vAllowances.setElementAt(Double.toString(dMealAllowanceOnHiliday), iIndexOf+2);
				
				dTemp = dMealAllowanceOnHiliday - dTemp;
				vAllowances.setElementAt(Double.toString(dTemp+Double.parseDouble(WI.getStrValue((String)vAllowances.elementAt(0), "0"))), 0);			
			}
			
		}
	
		if(vAllowances != null && vAllowances.size() > 0){
			dTotalAllowance = Double.parseDouble((String)vAllowances.elementAt(0));
			dAddToBasic += Double.parseDouble((String)vAllowances.elementAt(2));
			dPeriodAmountToLess =  Double.parseDouble((String)vAllowances.elementAt(3));
		}
	
		//allowance based on subjects.
		vSubAllowance = prAllow.getSubjectAllowances(dbOP, strSalPeriodIndex, strEmpIndex);
		if(vSubAllowance != null && vSubAllowance.size() > 0){
			dTotalAllowance += Double.parseDouble((String)vSubAllowance.elementAt(0));
		}
	
		if(strSchCode.startsWith("CGH")){
			dDistortion = prDistort.getEmployeeDistortion(dbOP, strEmpIndex,dDaysReported);
		}
		// Distortion joins COLA, which enters gross only in the alternate computation below.
		dCola = dCola + dDistortion;
	
		if(strSalaryBase.equals("0")){ // for employees paid by month
			
			
			if(vEmpAWOL != null && vEmpAWOL.size() > 0){
				//if not on the absent dates compute AWOL hours.
				
				for(int i= 0; i < vEmpAWOL.size(); i+=2){
					strTemp = CommonUtil.formatFloat((String)vEmpAWOL.elementAt(i+1), true);
					strTemp = ConversionTable.replaceString(strTemp,",","");
					// AWOL entries on dates already counted as absent days are skipped. Entries
					// under 8 hours add their hours, or half a daily rate for one prefix.
					if( (vAbsentDates !=null && vAbsentDates.size()>0) 
							&& (vAbsentDates.indexOf((Date)vEmpAWOL.elementAt(i)) != -1) ){ 
					}
					else if(Double.parseDouble(strTemp)<8d){
							if(strSchCode.startsWith("CIT")){
								dAbsentDeductions  += (Double.parseDouble(strDailyRate)* .5);
							}else{
								dHoursAWOL  += Double.parseDouble((String)vEmpAWOL.elementAt(i+1));
							}
					}
				}		
			}
			
			dAbsentDeductions  += (dHoursAWOL * Double.parseDouble(strHourlyRate));
			
			if(bolHasInternal){
				adInternalVal[6]  = dHoursAWOL * dHourlyInt;
			}
			
			if(strSalaryBase.equals("0")){
				
				// A manual absence replaces the computed deduction in full.
				if(dManualAwolAmt >= 0d || (vManualAwol!=null && vManualAwol.size() > 0)){
					dAbsentDeductions = dManualAwolAmt;
					adInternalVal[6] = dManualAwolAmt; //if manual put everything on absent deduction.
				}
				else{
					if(bolUseHourly){
						dAbsentDeductions = dAbsentDeductions +(dDayHours * Double.parseDouble(strHourlyRate));
						adInternalVal[6] += dDayHours * dHourlyInt;
					}
					else{
						dAbsentDeductions += (dUnworkedDays * Double.parseDouble(strDailyRate));
						adInternalVal[6] += dUnworkedDays * dDailyInt;
					}
				}
				
				
				// Absent deductions are capped at the period rate, so absences alone never make
				// the basic negative.
				if(dAbsentDeductions > Double.parseDouble(strPeriodRate))
					dAbsentDeductions = Double.parseDouble(strPeriodRate);
			}
			
			
		
			dLeaveDeductions = dDayLeaveWOPay * Double.parseDouble(strDailyRate);
			dLeaveDeductions+=  dHrLeaveWOPayAmt;
			
			if(bolHasInternal){
				adInternalVal[4] += dDayLeaveWOPay * (double)dDailyInt;
				
				//deductions may not exceed the period rate.
				if(adInternalVal[6] > adInternalVal[5])
					adInternalVal[6] = adInternalVal[5];
			}
		}
		
		if(strSalaryBase.equals("1")){
			
			
			if(vEmpAWOL != null && vEmpAWOL.size() > 0){
				//if not on the absent dates compute AWOL hours.
				for(int i= 0; i < vEmpAWOL.size(); i+=2){
					strTemp = CommonUtil.formatFloat((String)vEmpAWOL.elementAt(i+1), true);
					strTemp = ConversionTable.replaceString(strTemp,",","");
						
					if( (vAbsentDates !=null && vAbsentDates.size()>0) 
							&& (vAbsentDates.indexOf((Date)vEmpAWOL.elementAt(i)) != -1) ){ 
					}
					else if(Double.parseDouble(strTemp)<8d ){
						if(strSchCode.startsWith("CIT")){
							dAbsentDeductions  += (Double.parseDouble(strDailyRate)* .5);
						}else{
							dHoursAWOL  += Double.parseDouble((String)vEmpAWOL.elementAt(i+1));
						}
					}
				}		
			}
			
			dAbsentDeductions  += (dHoursAWOL * Double.parseDouble(strHourlyRate));
			
			if(bolHasInternal){
				adInternalVal[6]  = dHoursAWOL * (double)dHourlyInt;
				
			}
		}

		//add AWOL hours to the absent hours
		if(vAbsentDates != null && vAbsentDates.size() > 0){
			dDayHours += dHoursAWOL;
			vAbsentDates.setElementAt(Double.toString(dDayHours),0);
		}

		if(strSchCode.startsWith("UDMC")){
			double dTotalLoad = 0.00;
			dTotalLoad = prFac.getFacultyTotalLoad(dbOP, strEmpIndex, strCurSem, strCurSYFr, strCurSYto,strTeachRateUnit);
			dFacAllowance = prFac.getUDMCFacAllowance(dbOP, strSalPeriodIndex, strEmpIndex,dTotalLoad);
		}
		
		//get deduct priority and use in getting monthly rates.
		Vector vPriority = new Priority().operateOnDedPriority(dbOP, req, 4, false);
		Vector vRemoveMisc = null;
		Vector vRemoveLoan = null;
		Vector vRemoveCont = null;

		//if removable deductions found only...
		if(vPriority != null && vPriority.size() > 0 && dLeaveDaysDiff <= 0d && lDaysWithWork > 0){
			vRemoveMisc = new Vector();
			vRemoveLoan = new Vector();
			vRemoveCont = new Vector();
			
			for(int i = 0; i < vPriority.size(); i+=7){
				if( ((String)vPriority.elementAt(i+3)).equals("1"))
					vRemoveMisc.addElement(new Long((String)vPriority.elementAt(i+4)));
				else if( ((String)vPriority.elementAt(i+3)).equals("2"))
					vRemoveLoan.addElement(new Long((String)vPriority.elementAt(i+4)));
				else if( ((String)vPriority.elementAt(i+3)).equals("3"))
					vRemoveCont.addElement(new Long((String)vPriority.elementAt(i+4)));
			}
		}
		
		//get loans and advances.
		vRetLoans             = getLoansPayable(dbOP, strEmpIndex,strSQLSalDateFr,strSQLSalDateTo, bolResign, vRemoveLoan);
		
		if(vRetLoans != null && vRetLoans.size() > 1)
			dTotalLoansAdv = ((Double)vRetLoans.elementAt(0)).doubleValue();
		
		vMiscDeduction  = getMiscDeductions(dbOP, strEmpIndex, strSQLCutOffTo, vRemoveMisc, iSalPeriod);
		if(vMiscDeduction != null && vMiscDeduction.size() > 0)
			dMiscDeductions = (Double)vMiscDeduction.elementAt(0);
		
		// Substitute pay uses the teaching rate, falling back to the hourly rate when it is unset
		// or zero.
		if( strTeachRate == null || strTeachRate.matches("0|0.00|0.0") )
			strTemp = strHourlyRate;
		else
			strTemp = strTeachRate;
		dSubsSalary = getSubTeachingSalary(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo, strTemp, strSchCode, strSalPeriodIndex, vSemSetting, strOverloadRate, strRleRate);
		
		vMiscEarnings = prSalExtn.getMiscEarnings(dbOP, strEmpIndex, strSQLCutOffTo);
		if(vMiscEarnings != null && vMiscEarnings.size() > 0) {
			dPeriodAmountToLess += Double.parseDouble((String)vMiscEarnings.elementAt(2));
			dMiscEarnings = (Double)vMiscEarnings.elementAt(0);
		}
		
		//get payable balance for pr_Post_earning_deductions
		strTemp = dbOP.mapOneToOther("pr_post_earn_ded","is_valid","1","sum(payable_bal)" ,
						" and is_del = 0 and payable_bal > 0  and  period_to <= '"+strSQLCutOffTo+"' and user_index = "+ strEmpIndex);
		
		if(strTemp != null && strTemp.length() > 0) {
			dEarningsDed = Double.parseDouble(strTemp);
		} else {
			dEarningsDed = 0d;
		}
		
		if(strSchCode.startsWith("VMUF")){
			vOverload = prSalExtn.getManualOverloadDetails(dbOP, strSalPeriodIndex, strEmpIndex);
			
			if(vOverload != null && vOverload.size() > 0){
				
				vTemp = prFac.computeVMUFFaculty(strTeachRate, 
										WI.getStrValue((String)vOverload.elementAt(0),"0"),
										WI.getStrValue((String)vOverload.elementAt(1),"0"),
										WI.getStrValue((String)vOverload.elementAt(2),"0"),
										WI.getStrValue((String)vOverload.elementAt(3),"0"),
										WI.getStrValue((String)vOverload.elementAt(4),"0"),
										WI.getStrValue((String)vOverload.elementAt(5),"0")										
										);
				//get total pay.
				strTemp = (String)vTemp.elementAt(3);
				strTemp = ConversionTable.replaceString(strTemp,",","");
				
				dOverloadAmt = Double.parseDouble(WI.getStrValue(strTemp,"0"));
			}	
			
		}
		else
		{
			dOverloadHrs = prSalExtn.getManualOverloadHours(dbOP, strSalPeriodIndex, strEmpIndex);
			
			// Manually entered overload hours take precedence over the faculty-computed overload.
			if(dOverloadHrs > 0d)
				dOverloadAmt = Double.parseDouble(strOverloadRate) * dOverloadHrs;
			else if(vFacultySalary != null && vFacultySalary.size() > 0 ) {
				strTemp = (String)vFacultySalary.elementAt(2);
				dOverloadHrs = Double.parseDouble(strTemp);
	
				strTemp = (String)vFacultySalary.elementAt(1);
				strTemp = ConversionTable.replaceString(strTemp,", ","");
				dOverloadAmt =  Double.parseDouble(strTemp);
			}
		}

	// Outside this prefix, gross excludes COLA and loans and is used for contribution lookup with
	// the monthly basic and late/undertime. The alternate branch includes them and computes the
	// Pag-IBIG deduction separately.
	if(!strSchCode.startsWith("UI")) {
		dTemp = 0d;
		dPeriodGross = (dPeriodRate + dOverloadAmt //dFacultySalary and dOverloadAmt is for prof only.
  							 + dTotalOTAmt		 // overtime worked dRestDayOT + dRegularOT
							 + dAdjustment
							 + dTotalAllowance
							 + dSubsSalary      // substitute teaching salary
							 + dFacultySalary   // total pay for teaching.
							 + dHonorarium
							 + dFacAllowance
							 + dAddlRespAmt
							 + dTotalWorkHoliday
							 + dPrevLeaveTotalAmount
							 + dTotalUWHoliday
							 + dDifferentialAmt
							 + dMiscEarnings
				)  -(dLeaveDeductions +
					  dAbsentDeductions +
						dEarningsDed    + //payable_bal for pr_post_earn_ded
						dUTLateDed + dFacAbsence );
						
		// This sum of non-basic earnings is scaled with gross below.
		if(strSchCode.startsWith("CLC")){
			dAllowaceDeduction = dTotalAllowance + dHonorarium + dAddlRespAmt + dPrevLeaveTotalAmount +
								dDifferentialAmt + dMiscEarnings;
		} else 
			dAllowaceDeduction = 0d;

	
		// For contribution lookup the gross is scaled to a monthly figure unless this is the last
		// period of the month. There the prior periods' real gross (dPrevGross) is added instead.
		// Clearing dPrevGross in the scaled case keeps earlier periods from being counted twice.
		if(strPeriodType.equals("1")){
			if(iSalPeriod == 1 || iMaxSalPeriod != iSalPeriod){
				if(!strSchCode.startsWith("WNU")){
					iNumSalPeriod = getNumSalPeriod(strSalPeriodIndex, dbOP);
					if(iNumSalPeriod > 0) {
						// Example: a weekly gross of 6,000 in a month with 4 periods is looked up
						// as 24,000.
						dPeriodGross  *= iNumSalPeriod;
					}	
				}
		
				dPrevGross	   =0d;
				dAllowaceDeduction = dAllowaceDeduction * (double)iNumSalPeriod;
			}				
		} else if(strPeriodType.equals("2")){
			if (iSalPeriod == 1 || iMaxSalPeriod != iSalPeriod) {
				if(!strSchCode.startsWith("WNU") && !strSchCode.startsWith("EAC") && !strSchCode.startsWith("TAMIYA"))	{
					if(!bolUsePreviousMonth){
						dPeriodGross = dPeriodGross * 2d;
						dPrevGross = 0d;
					}
				}
				
				dAllowaceDeduction = dAllowaceDeduction * 2d;
			}
		}


		// On the last period of the month this is this period plus earlier periods. Otherwise it
		// is the scaled estimate from above with dPrevGross cleared to 0.
		dMonthlyGross = (dPeriodGross + dPrevGross);
		//get previous lates and UT and current lates and UT
		dMonthlyLateUt = dUTLateDed +
			prSalExtn.getMonthlyLatesUTime(dbOP, strSalPeriodIndex, strEmpIndex, bolUsePreviousMonth);

		// Add-to-basic allowances and adjustments raise, and absences lower, the monthly basic
		// passed to getALLDeduction. This runs after the salary-base branches that set
		// dMonthlyBasic.
		dMonthlyBasic += ((double)dAddToBasic + dAdjAddToBasic - dAbsentDeductions); //add allowance
		

		vContributions = getALLDeduction(dbOP,strSalPeriodIndex,Double.toString(dMonthlyBasic), strEmpIndex, strTodaysDate, strPeriodType, dMonthlyGross, dMonthlyLateUt, dMonthlyRate);
		
		
		bolShowFinal = false;
		vTemp = vContributions;
		strExternalContCsv = CommonUtil.convertVectorToCSV(vTemp);
		}
		
	else {
		strPeriodRate = WI.getStrValue(strPeriodRate, "0");
		
		dPeriodGross = (dPeriodRate 
  							  + dCola
							 + dAdjustment
							 + dTotalAllowance
							 + dFacultySalary   // total pay for teaching.
							 + dSubsSalary
							 + dTotalOTAmt		 // overtime worked dRestDayOT + dRegularOT
				  ) -(dLeaveDeductions + dTotalLoansAdv +
						dAbsentDeductions +
						dUTLateDed + dFacAbsence + dEarningsDed);
					   
			
	
		if(strPeriodType.equals("1")){
			if(iSalPeriod == 1 || iMaxSalPeriod != iSalPeriod){
				dPeriodGross  = (dPeriodGross * 52d) / 12d;
				dPrevGross = 0d;
			}
		}
		else if(strPeriodType.equals("2")){
			if(iSalPeriod == 1 || iMaxSalPeriod != iSalPeriod){
				dPeriodGross  *= 2d;
				dPrevGross = 0d;
			}
		}
	
		dMonthlyGross = (dPeriodGross + dPrevGross);
		vContributions = getALLDeduction(dbOP,strSalPeriodIndex,Double.toString(dMonthlyGross), strEmpIndex, strTodaysDate, strPeriodType);
		dPagibigDed      = prSalExtn.getPagIbigDedNew(dbOP, Double.parseDouble(strBasicMonthly),strPeriodType, strSQLCutOffTo,strEmpIndex, strSalPeriodIndex, dCola);

		}

	
		vOtherCon    = getOtherContributions(dbOP, strSalPeriodIndex, strEmpIndex, vSalaryDetails, iMaxSalPeriod);
		
		if(vOtherCon != null && vOtherCon.size() > 0)
			dOtherCons = ((Double)vOtherCon.elementAt(0)).doubleValue();
		
		//check if employee is a senior citizen.
		if(prTax.IsSeniorCitizen(dbOP, strEmpIndex,odSalDateTo))
			strSeniorCit = "1";
		else
			strSeniorCit = "0";	
		//get tax status
		strTaxStatus = dbOP.mapOneToOther("hr_info_personal","user_index",strEmpIndex,
											"TAX_STATUS", " and is_valid = 1");
		// A missing tax status defaults to "3".
		if(strTaxStatus == null || strTaxStatus.length() == 0)
			strTaxStatus = "3";
		
		
		//get number of dependents of employee.
		strDependent = dbOP.mapOneToOther("HR_INFO_SP_CHILD","user_index",strEmpIndex,
											"count(*)", " and is_valid = 1 and is_del = 0"+
											" and RELATION_INDEX <> 0 and SP_SAME_COMP is null"+
											" and IS_ELIGIBLE_TAX_EXEMPT = 1");
	
	
		dTaxExemption = prTax.getTaxExemptions(dbOP, strEmpIndex, strSQLCutOffTo);
	
		Vector vNightDifferential = new Vector();
		Vector vOvertimeDetails = new Vector();
		
		OvertimeMgmt OTMgt = new OvertimeMgmt();
		if(strSchCode.startsWith("EAC")) {
			vNightDifferential = OTMgt.getNightDiffIncludeOT(dbOP, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex, strHourlyRate, strDailyRate, vValidTimeLogs, vTimeLogs, vPeriodOTApp);
		}
		
		for(int i = 0; i < adInternalVal.length; i++){
			vInternalValues.addElement(Double.toString(adInternalVal[i]));
		}
		
		// The positions in this result are fixed and callers read them by index, so a new value
		// goes at the end. Values that apply only in some cases still take their slot, with null
		// when absent (61, 62, 86, 88), so later indices stay put.
		vRetResult.addElement(CommonUtil.formatFloat(dHoursWorked, false));//0
		vRetResult.addElement(CommonUtil.formatFloat(dTotalOvertime, 2));//1
		vRetResult.addElement(CommonUtil.formatFloat(dTotalOTAmt, 2));   //2
		// Previously approved but unpaid leave days are added to the reported leave-with-pay days
		// here, after every amount using dDayLeaveWithPay is already computed. Only the output
		// count grows.
		dDayLeaveWithPay = dDayLeaveWithPay + dPrevLeaveTotalDays;
		vRetResult.addElement(new Double(dDayLeaveWithPay));             //3
		vRetResult.addElement(new Double(dHrLeaveWithPay));             //4
		vRetResult.addElement(new Double(dDayLeaveWOPay));            //5
		vRetResult.addElement(new Double(dHourLeaveWOPay));            //6
		vRetResult.addElement(CommonUtil.formatFloat(dTotalAddlpay, true));//7
		vRetResult.addElement(CommonUtil.formatFloat(dTotalWorkHoliday+dTotalUWHoliday, 2));         //8 holiday amount
		vRetResult.addElement(CommonUtil.formatFloat(dDifferentialAmt, 2));             //9 night differential amount.
		vRetResult.addElement(vSalIncentives);   //10
		vRetResult.addElement(CommonUtil.formatFloat(dLeaveDeductions,2));             //11	
		vRetResult.addElement(CommonUtil.formatFloat(dTotalLoansAdv,2));          //12
		// vContributions must hold at least 13 elements, since indices 0, 1, 2, 5 and 6 to 12 are
		// copied into fixed result positions.
		vRetResult.addElement(vContributions.elementAt(0));             //13	
		vRetResult.addElement(vContributions.elementAt(1));             //14	
		vRetResult.addElement(CommonUtil.formatFloat(dMiscDeductions,2));       //15 
		vRetResult.addElement(CommonUtil.formatFloat(dPagibigDed, 2));              //16
		vRetResult.addElement(CommonUtil.formatFloat(strPeriodRate,true));       //17  
		vRetResult.addElement(CommonUtil.formatFloat(strDailyRate,true));       //18 
		vRetResult.addElement(CommonUtil.formatFloat(strHourlyRate,true));      //19                             
		vRetResult.addElement(CommonUtil.formatFloat(dAddlRespAmt,2));      //20
		vRetResult.addElement(CommonUtil.formatFloat(dCola,2));  //21
		vRetResult.addElement(strPeriodType);  //22
		vRetResult.addElement(vContributions.elementAt(5));  //23
	
		vRetResult.addElement(CommonUtil.formatFloat(dAbsentDeductions, 2));    //24
		
		vRetResult.addElement(CommonUtil.formatFloat(dUTLateDed,2));    //25
		vRetResult.addElement(CommonUtil.formatFloat(strBasicMonthly,true));    //26
		vRetResult.addElement(CommonUtil.formatFloat(strTeachRate,true));		  //27
		vRetResult.addElement(CommonUtil.formatFloat(strOverloadRate,true)); //28
		vRetResult.addElement(new Double(dUnworkedDays)); //29
		vRetResult.addElement(CommonUtil.formatFloat(dOtherCons,2)); //30
		vRetResult.addElement(vHonorarium); //31
		vRetResult.addElement(vFacultySalary); //32
		vRetResult.addElement(strTeachRateUnit); //33
		vRetResult.addElement(strOverRateUnit); //34
		vRetResult.addElement(new Double(dFacAbsence));//35
		vRetResult.addElement(strTaxStatus);//36
		vRetResult.addElement(strDependent);//37
		vRetResult.addElement(CommonUtil.formatFloat(dTaxExemption,2));//38
		vRetResult.addElement(new Double(dLeaveDaysDiff));//39
		vRetResult.addElement(strSeniorCit);//40
		vRetResult.addElement(vAbsentDates); //41
		vRetResult.addElement(vContributions.elementAt(2));	//42
		
		vRetResult.addElement(new Double(dFacAllowance)); //43	
		vRetResult.addElement(CommonUtil.formatFloat(dEarningsDed,2));//44 payable_bal for pr_post_earn_ded
		vRetResult.addElement(vDatesWoPay); //45
		vRetResult.addElement(vDatesWPay); //46
		vRetResult.addElement(vRetLoans); //47
		vRetResult.addElement(vMiscDeduction);//48
		vRetResult.addElement(vOtherCon);//49
		vRetResult.addElement(vAllowances);//50
		vRetResult.addElement(CommonUtil.formatFloat(dSubsSalary,2));//51
		vRetResult.addElement(vContributions.elementAt(6));//52
		vRetResult.addElement(vContributions.elementAt(7));//53
		vRetResult.addElement(vContributions.elementAt(8));//54
		vRetResult.addElement(vContributions.elementAt(9));//55
		vRetResult.addElement(vContributions.elementAt(10));//56
		vRetResult.addElement(vContributions.elementAt(11));//57
		vRetResult.addElement(vContributions.elementAt(12));//58
		vRetResult.addElement(vMiscEarnings);//59
		vRetResult.addElement(vOTDetail);//60
		
		// Two slots are always added so later indices stay fixed.
		if(vOTMultiplier!=null && vOTMultiplier.size()>0){
			vRetResult.addElement((String)vOTMultiplier.elementAt(0));//61
			vRetResult.addElement((String)vOTMultiplier.elementAt(1));//62
		}else{vRetResult.addElement(null);vRetResult.addElement(null);}
		vRetResult.addElement(ConversionTable.replaceString(CommonUtil.formatFloat(dDaysReported,true),",",""));//63
		vRetResult.addElement(CommonUtil.formatFloat(dAdjustment,2));//64
		vRetResult.addElement(CommonUtil.formatFloat(dOverloadHrs,2));//65
		vRetResult.addElement(CommonUtil.formatFloat(dOverloadAmt,2));//66
		vRetResult.addElement(vOverload);//67
		vRetResult.addElement(vOtEncoding);//68
		vRetResult.addElement(vSubAllowance);//69
		vRetResult.addElement(strSalaryBase);//70
		vRetResult.addElement(Double.toString(dEncodedHours));//71
		vRetResult.addElement(Integer.toString(iTeachingOnly));//72		
		vRetResult.addElement(strOtList);//73
		vRetResult.addElement(CommonUtil.formatFloat(dTaxableAdjust, 2)); //74
		vRetResult.addElement(WI.getStrValue(strAdjToggle, "0")); //75
		vRetResult.addElement(vApprovedOvertimeLogs); //76
		vRetResult.addElement(strExternalContCsv); //77
		vRetResult.addElement(CommonUtil.convertVectorToCSV(vInternalValues));//78 internal values
		vRetResult.addElement(Double.toString(dMonthlyInt));//79
		vRetResult.addElement(Double.toString(dDailyInt));	//80
		vRetResult.addElement(Double.toString(dHourlyInt)); //81
		vRetResult.addElement(CommonUtil.formatFloat(Double.toString(dMonthlyRate),true)); //82
		vRetResult.addElement(Double.toString(dPeriodUTLate)); //83
		vRetResult.addElement(Double.toString(0d)); 			//84
		vRetResult.addElement(Double.toString(dHourToDays));	//85
		if(strSchCode.startsWith("EAC")) {
			vRetResult.addElement(vNightDifferential);  //86
		} else {
			vRetResult.addElement(null); //86
		}
		//add total leaves with pay that have not been paid yet. 
		vRetResult.addElement(new Double(dPrevLeaveTotalDays)); //87
		
		if(strSchCode.startsWith("CLC")) {
			vRetResult.addElement(strCLCWeeklyBasicRate); //88
		} else {
			vRetResult.addElement(null); //88
		}
		
		vRetResult.addElement(CommonUtil.formatFloat(dPrevTotalOTHours, 2)); //89
		vRetResult.addElement(CommonUtil.formatFloat(dPrevTotalOTAmt, 2)); //90
		vRetResult.addElement(strPrevOTSQLCutOfFrom); //91 (show period from where OT hours found)
	
		return vRetResult;
	}
	else{
		strErrMsg = "Salary details missing. Please fill up salary rate info. ";
		return null;
	}
}
}
