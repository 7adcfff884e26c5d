package payroll;
import eDTR.OverTime;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.ReadPropertyFile;
import utility.WebInterface;

public class PRSalary {
	private String strErrMsg;								
    private static final Object APPLY_LOCK_EDTRManual = new Object();
	
	private double dMaxHdmfTaxable = 0d;
	private boolean bolHasInternal = false;
	private boolean bolShowFinal = true;
	private boolean bolUsePreviousMonth = false;
	
	public Vector operateOnDTRManual(DBOperation dbOP, HttpServletRequest req, 
															int iAction, boolean bolInternal){
		String strSQLQuery = null;
		Vector vRetResult = new Vector();
		PRSalaryExtn salaryExtn = new PRSalaryExtn();
		PRTaxComputation prTax =  new PRTaxComputation();
		PRFaculty prFac = new PRFaculty();
		ResultSet rs = null;
		WebInterface WI = new WebInterface(req);
		Vector vPostDed = new Vector();
		Vector vTaxExemption = new Vector();
		Vector vOtherContribution = new Vector();
		double dPrevLeaveTotalDays = 0d;
		double dPrevLeaveTotalAmount = 0d;
		Vector vPrevLeaves = null;
		String strSchCode = dbOP.getSchoolIndex();
		if (strSchCode == null) strSchCode = "";
		
		String strTemp = null;
		String strCLCWeeklyBasicRate = null;
        ReadPropertyFile readPropFile = new ReadPropertyFile();
		bolHasInternal = readPropFile.getImageFileExtn("HAS_INTERNAL", "0").equals("1");
        bolUsePreviousMonth = readPropFile.getImageFileExtn("CONT_TREATMENT", "0").equals("1");
        bolShowFinal = !WI.fillTextValue("show_internal").equals("1");
		
		if(bolInternal)
			bolShowFinal = false;
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		String strInfoIndex = WI.fillTextValue("info_index");
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
		if(strInfoIndex.length() == 0 && iAction == 2){
			strErrMsg = "Reference index is not found.";
			return null;
		}
		
		//get here today's date
		String strTodaysDate = WI.getTodaysDate();
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if(strSalPeriodIndex.length() == 0){
			strErrMsg = "Salary period reference is missing.";
			return null;
		}
		if(!isNumericInput(strSalPeriodIndex) || !isNumericInput(strInfoIndex)){
			strErrMsg = "Invalid reference index.";
			return null;
		}
		
		//add, edit and compute for edit are refused if the employee ID was changed on the page
		if(((iAction == 1 || iAction == 2) || iAction ==6) && (WI.fillTextValue("old_id").compareToIgnoreCase(WI.fillTextValue("emp_id")) != 0)){
			strErrMsg = "Cannot process request.ID has been changed."+
				"<br> Click refresh to view details of newly entered ID";
			return null;
		}
		
		String strEmpIndex  = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(strEmpIndex == null){
			strErrMsg  = "Employee ID :"+WI.fillTextValue("emp_id")+" does not exist.";
			return null;
		}
		
		/****
			iAction == 1 -> add
			iAction == 2 -> edit
			iAction == 4, 6, 7 -> view and compute the saved payroll information
		****/
		String strCurSem      = null;
		String strCurSYFr      = null;
		String strCurSYto      = null;
		String strRealSalaryType = null;
		String strSalaryType = null;
		strSalaryType = WI.fillTextValue("salary_period");
		if (strSchCode.startsWith("AUF") || strSchCode.startsWith("LCP"))
			strSalaryType = "3";
					
		String strSalPeriod   = null;
		String strSQLPeriodFr = null;
		String strSQLPeriodTo = null;
		int iYrOf = 0;
		int iMonthOf    = 0;
		int iManualIndex = 0;
		int iSalaryIndex = 0;
		int iMaxCount = 0;
		int iMaxSalPeriod = 0;
		int iSalPeriod = 0;
		int iNumSalPeriod = 0;
		String strIsValid = "1";
		String strSQLDateFr = null;
		String strSQLDateTo = null;
		
		//salary period detail
		strSQLQuery = "select SAL_PERIOD_FR, SAL_PERIOD_TO, SAL_PERIOD, "+
			" year_of, month_of, period_from,  period_to, is_valid "+
			" from pr_edtr_sal_period where SAL_PERIOD_INDEX = "+strSalPeriodIndex;				
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				strSQLDateFr   = ConversionTable.convertTOSQLDateFormat(rs.getDate(1), true);
				strSQLDateTo   = ConversionTable.convertTOSQLDateFormat(rs.getDate(2), true);
				strSalPeriod   = rs.getString(3);
				iYrOf			   = rs.getInt(4);
				iMonthOf       = rs.getInt(5);
				strSQLPeriodFr = ConversionTable.convertTOSQLDateFormat(rs.getDate(6), true);
				strSQLPeriodTo = ConversionTable.convertTOSQLDateFormat(rs.getDate(7), true);
				strIsValid     = rs.getString(8);
			}
			rs.close();
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			utility.ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalary.java","operateOnDTRManual(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		if(strSQLPeriodFr == null || strSQLPeriodFr.length() ==0
		|| strSQLPeriodTo == null || strSQLPeriodTo.length() ==0){
			return null;												
		}
		iSalPeriod = Integer.parseInt(strSalPeriod);
		iMaxSalPeriod = getMaxSalPeriod(dbOP, iYrOf, iMonthOf , strIsValid);
		
		//if salary type is empty
		if(strSalaryType.length() ==0){
			strSalaryType = dbOP.mapOneToOther("pr_salary_main","is_del","0","salary_period", 
									" and  user_index = "+strEmpIndex+
									" and ((VALIDITY_DATE_FR <='"+strSQLDateTo+"' and VALIDITY_DATE_TO is null) "+
									" or (VALIDITY_DATE_FR <='"+strSQLDateTo+"' and VALIDITY_DATE_TO >='"+strSQLDateTo+"'))"+
									" order by VALIDITY_DATE_FR desc");
		}
		if(iAction == 2){
			strSQLQuery = " and MANUAL_ENCODING_INDEX = "+strInfoIndex;			
			strSQLQuery = dbOP.mapOneToOther("pr_edtr_salary","IS_VALID","1",
					"SALARY_INDEX", " and IS_DEL = 0  and USER_INDEX = "+strEmpIndex+
				" and IS_SAL_RELEASED = 1"+ strSQLQuery);
			if(strSQLQuery != null){
				strErrMsg = "The payroll information for this period is already released.";
				return null;
			}
		}
        //0 = part time, anything else = full time. Defaults to full time when not found.
        String strPtFt = "select pt_ft from info_faculty_basic where is_valid = 1 and is_del = 0  and user_index = "+strEmpIndex;
        strPtFt = dbOP.getResultOfAQuery(strPtFt, 0);
        if(strPtFt == null) strPtFt = "1";
		
        //teaching staff flag, defaults to 1 when not found
        String strEmpCatg = null;
        strEmpCatg = "select teaching_staff from info_faculty_basic where is_valid = 1 and is_del = 0  and user_index = "+strEmpIndex;
        strEmpCatg = dbOP.getResultOfAQuery(strEmpCatg, 0);
        if(strEmpCatg == null)
            strEmpCatg = "1";
        
		//employee salary information
		Vector vSalaryDetails = null;
		double dHourlyRate = 0d;
		double dDailyRate  = 0d;
		String strSalaryBase = null;//1 for daily, 2 hourly
		String strTeachRateUnit = null;
		String strOverloadRate = null;
		String strOverRateUnit = null;
		String strTeachRate = null;
		boolean bolOneComputation = false;
		boolean bolNonDtrEmployee = false;
		Vector vLeaveWP = null;
	 
		bolNonDtrEmployee = salaryExtn.checkNonDtr(dbOP, strEmpIndex,strSQLDateFr, strSQLDateTo);
        
		vLeaveWP = populateLeaveWP(dbOP,WI, strSalPeriodIndex, strEmpIndex, true);
		vSalaryDetails = getSalaryDetails(dbOP, strEmpIndex,strSQLDateFr, strSQLDateTo);
		if(vSalaryDetails != null && vSalaryDetails.size() > 0){
			strRealSalaryType  = WI.getStrValue((String)vSalaryDetails.elementAt(2),"2");
			strTemp = (String)vSalaryDetails.elementAt(4);
			dHourlyRate = Double.parseDouble(WI.getStrValue(strTemp,"0"));			
			strTemp = (String)vSalaryDetails.elementAt(3);
			dDailyRate = Double.parseDouble(WI.getStrValue(strTemp,"0"));
			if(bolNonDtrEmployee)
				strSalaryBase = WI.getStrValue((String)vSalaryDetails.elementAt(28),"0");
			else
				strSalaryBase = WI.getStrValue((String)vSalaryDetails.elementAt(13), "0");
			strTeachRate       = (String)vSalaryDetails.elementAt(5);
			strTeachRateUnit   = WI.getStrValue((String)vSalaryDetails.elementAt(6),"");
			strOverloadRate    = (String)vSalaryDetails.elementAt(7);
			strOverRateUnit	   = WI.getStrValue((String)vSalaryDetails.elementAt(8),"");	
			bolOneComputation  = ((String)vSalaryDetails.elementAt(14)).equals("1");
		}

        strTeachRate = WI.getStrValue(strTeachRate,"0");
        strOverloadRate = WI.getStrValue(strOverloadRate,"0");
       
		strSalaryBase = WI.getStrValue(strSalaryBase,"0");
		
		if(!strEmpCatg.equals("1")) {
		  if(strSalaryBase.equals("2")){
		    if(dHourlyRate == 0d){
			      strErrMsg = "Error getting hourly rate. "+
			      "Please check in the salary rate page.";
			      return null;
			}
		  }
		  else if(strSalaryBase.equals("1") ) //daily base
            if(dDailyRate == 0d){
              strErrMsg = "Error getting daily rate. "+
              "Please check in the salary rate page.";
			  return null;
            }                        
        }
        
		String strDaysWork    = WI.fillTextValue("days_worked");
		String strHoursWork   = WI.fillTextValue("hrs_worked");
		String strHrLeaveWP   = WI.fillTextValue("leave_hrs_wpay");
		String strHrLeaveWoutP= WI.fillTextValue("leave_hrs_wopay");
		String strDayLeaveWP  = WI.fillTextValue("leave_days_wpay");
		String strDayLeaveWoutP = WI.fillTextValue("leave_days_wopay");			
		String strHrsOT       = WI.fillTextValue("hours_OT");
		String strOTAmt       = ConversionTable.replaceString(WI.fillTextValue("OT_Amt"),",","");
      	String strBasicSalary = ConversionTable.replaceString(WI.fillTextValue("monthly_rate"),",","");
		
		String strAddlPayAmt  = ConversionTable.replaceString(WI.fillTextValue("addl_pay_amt"), ",","");
		String strAddlPayDesc = WI.fillTextValue("addl_pay_desc");
		
		String strAddlRespAmt = ConversionTable.replaceString(WI.fillTextValue("addl_resp_amt"),",","");
		String strTotIncentive = ConversionTable.replaceString(WI.fillTextValue("total_incentive"),",","");
		String strAddlBonusAmt = ConversionTable.replaceString(WI.fillTextValue("addl_bonus_amt"),",","");
		String strAddlBonusDesc= WI.fillTextValue("addl_bonus_desc");
		String strLeaveDedAmt  = ConversionTable.replaceString(WI.fillTextValue("leave_deductions"),",","");
		String strTaxDeduction = ConversionTable.replaceString(WI.fillTextValue("tax_deduction"),",","");
		String strSSSDeduction = ConversionTable.replaceString(WI.fillTextValue("sss_deduction"),",","");
		String strPHDeduction  = ConversionTable.replaceString(WI.fillTextValue("philhealth_deduction"),",","");
		String strPagibigDed   = ConversionTable.replaceString(WI.fillTextValue("pagibig_deduction"),",","");			
		String strAdjDesc      = ConversionTable.replaceString(WI.fillTextValue("adjustment_desc"),",","");
		String strAddlDed      = ConversionTable.replaceString(WI.fillTextValue("addl_deduction"),",","");
		String strAddlDedDesc  = WI.fillTextValue("addl_deduction_desc");
		String strNightDiff    = ConversionTable.replaceString(WI.fillTextValue("night_diff_amt"),",","");
		String strOTNightDiff  = ConversionTable.replaceString(WI.fillTextValue("ot_amount_night_diff"),",","");
		String strHolidayAmt   = ConversionTable.replaceString(WI.fillTextValue("holiday_pay"),",","");
		String strCola         = ConversionTable.replaceString(WI.fillTextValue("cola_amt"),",","");
		String strAdjustAmt    = ConversionTable.replaceString(WI.fillTextValue("adjustment_amt"),",-","");
		String strAwolAmt      = ConversionTable.replaceString(WI.fillTextValue("awol_amt"),",","");
		String strLateUTAmt    = ConversionTable.replaceString(WI.fillTextValue("hours_UT_late"),",","");		
		String strTaxableIncome= ConversionTable.replaceString(WI.fillTextValue("taxable_income"),",","");		
		String strPeriodRate   = ConversionTable.replaceString(WI.fillTextValue("period_rate"),",","");		
		String strTaxableAdjust = ConversionTable.replaceString(WI.fillTextValue("taxable_adjust"),",","");
		
		String strLoansAndMisc     = ConversionTable.replaceString(WI.fillTextValue("loans_misc_ded"),",","");
		String strHonorarium       = ConversionTable.replaceString(WI.fillTextValue("honorarium"),",","");
		String strFacultyPay       = ConversionTable.replaceString(WI.fillTextValue("faculty_salary"),",","");
		String strFacAbsence       = ConversionTable.replaceString(WI.fillTextValue("faculty_absence"),",","");
		
		String strMultiplierIn     = WI.fillTextValue("multiplier_in");
		String strExcessLecIn      = WI.fillTextValue("excess_lec_in");
		String strExcessLabIn      = WI.fillTextValue("excess_lab_in");
		String strMultiplierOut    = WI.fillTextValue("multiplier_out");
		String strExcessLecOut     = WI.fillTextValue("excess_lec_out");
		String strExcessLabOut     = WI.fillTextValue("excess_lab_out");
		strMultiplierIn = WI.getStrValue(strMultiplierIn,"0");
		strExcessLecIn  = WI.getStrValue(strExcessLecIn,"0");
		strExcessLabIn  = WI.getStrValue(strExcessLabIn,"0");
		strMultiplierOut = WI.getStrValue(strMultiplierOut,"0");
		strExcessLecOut  = WI.getStrValue(strExcessLecOut,"0");
		strExcessLabOut  = WI.getStrValue(strExcessLabOut,"0");
		
		String strIsSenCitizen = WI.fillTextValue("is_senior_citizen");
		
		String strPeraa = ConversionTable.replaceString(WI.fillTextValue("peraa"),",","");		
		String strFacAllowance = ConversionTable.replaceString(WI.fillTextValue("fac_allowance"),",","");
		String strEarnDedTotal = ConversionTable.replaceString(WI.fillTextValue("earn_deduct"),",","");
		String strTaxRefund = ConversionTable.replaceString(WI.fillTextValue("tax_refund"),",","");
		String strSubTeaching = ConversionTable.replaceString(WI.fillTextValue("sub_teaching"),",","");
		String strOtherCons  = ConversionTable.replaceString(WI.fillTextValue("other_contribution"),",","");
		String strTotalAllowance = ConversionTable.replaceString(WI.fillTextValue("total_allowance"),",","");
		String strTransAllowEx = ConversionTable.replaceString(WI.fillTextValue("trans_allow_extra"),",","");
		String strLodging = ConversionTable.replaceString(WI.fillTextValue("board_lodging"),",","");
		
		String strIsOnLeave = WI.fillTextValue("is_on_leave");
		
		//days and hours awol
		String strDaysAwol = WI.fillTextValue("days_awol");
		String strHoursAwol = WI.fillTextValue("hours_awol");
		
		String strAdjusType    = WI.fillTextValue("adjustment_type");
		if(strAdjusType.equals("1")){
			strAdjustAmt = "-"+strAdjustAmt;
		}

		//GSIS values
		String strGSIS_PS = ConversionTable.replaceString(WI.fillTextValue("gsis_deduction"),",","");
		String strGSIS_GS = ConversionTable.replaceString(WI.fillTextValue("gsis_govt_share"),",","");
		String strGSIS_EC = ConversionTable.replaceString(WI.fillTextValue("gsis_ec"), ",","");
		
		String strSSS_ES  = WI.fillTextValue("sss_employer_ss");
		String strSSS_EC  = WI.fillTextValue("sss_employer_ec");
		String strES_Phealth = WI.fillTextValue("phic_employer_es");
		
		String strSalBracket = WI.fillTextValue("phic_sal_bracket");
		
		String strTotalOthEarn = WI.fillTextValue("misc_earning");
		String strTaxableAllow = WI.fillTextValue("taxable_allowance");
		String strTotalTaxInc = WI.fillTextValue("total_tax_inc");
		String strOverloadAmt = WI.fillTextValue("overload_amt");
		String strOverloadHr = WI.fillTextValue("overload_hr");
		String strTaxableEarning = WI.fillTextValue("taxable_earning");
		String strDaysAbsent = WI.fillTextValue("days_absent");
		
		Vector vRegOT    = new Vector();
		
		double dRegOTHours  = 0d;
		double dRegOTAmt    = 0d;		
		double dRDOTHours   = 0d;
		double dRDOTAmt     = 0d;
		double dNightDiffHr = 0d;
		
		double dDaysWorked    = 0d;
		double dHoursWorked   = 0d;
		double dLeaveDaysWPay = 0d;
		double dLeaveHoursWPay= 0d;
		double dTotalOTAmt    = 0d;
		double dSSSAmt        = 0d;
		double dPHealth       = 0d;
		double dCola          = 0d;
		double dAddlPayAmt    = 0d;
		double dAdjustAmt     = 0d;
		double dBonusAmt      = 0d;        
		double dDifferentialAmt = 0d;
		double dOTDifferentialAmt = 0d;
		double dHolidayAmt        = 0d;
		double dAddlRespAmt       = 0d;
		double dMiscDedAmt        = 0d;
		double dTotIncentive      = 0d;
		double dOtherDed          = 0d;
		double dLeaveDeductions   = 0d;
		double dTotalLoan         = 0d; 
		double dTotalMisc         = 0d;
		double dAwolAmt           = 0d;
		double dUTLateDed         = 0d;
		double dGrossIncome       = 0d;
		double dTaxableGross      = 0d;
		double dTaxableAdj        = 0d;
		double dPeriodRate      = 0d;
		double dHonorarium        = 0d;
		double dTotalOtherCons = 0d;
		double dFacultyPay = 0d;
		double dFacAbsence = 0d;		
		double dMonthlyGross = 0d;
		double dAbsentPenalty = 0d;//for LCP
		double dLoansMiscDed  = 0d;
		double dPayableSalary = 0d;
		double dTaxableIncent = 0d;
        double dComputedSalary = 0d;
		double dTotalTax = 0d;
		double dPagIbigDed = 0d;		
		double dTotalDeduct= 0d;
		double dDedFrGross = 0d;
		double dTaxableIncome = 0d;
		double dBasicRate = 0d;		
		double dBasicTemp = 0d;		
		String strDaysDuration = null;
		double dNoHrs = 0d;
		double dNoDaysLWP = 0d;		
		double dLWPAmt = 0d;	
		double dBoardLodging = 0d;
		double dTransAllowEx = 0d;
		double dPeraa = 0d;
		double dFacAllowance = 0d;
		double dEarnDedTotal = 0d;
		double dTaxRefund = 0d;
		double dAddToBasic = 0d;
		double dLessFromGross = 0d;
		double dTaxableAllowance = 0d;
		double dTotalAllowance = 0d;
		double dTotalOthEarning = 0d;
		double dTaxableEarning = 0d;
		double dSubTeaching  = 0d;
		double dGsisPs = 0d;
		double dHDMFEmployerShare = 0d;
		
		double dOverloadAmt = Double.parseDouble(WI.getStrValue(strOverloadAmt,"0"));		
		double dTemp = 0d;//used to test temporarily ,
		double dTempTaxableIncome = 0d;
		double dMaxPagibigTaxable = 100d;
		try{
			dMaxPagibigTaxable = Double.parseDouble(new ReadPropertyFile().getImageFileExtn("PAG_IBIG_TAXABLE", "100"));
		}catch(Exception e){e.printStackTrace();dMaxPagibigTaxable = 100d;}
		Vector vTemp = new Vector();
        Vector vDeductFrGross = new Vector();
		Vector vOtList = new Vector();
		
		String strDtrManualTable = "pr_edtr_manual";
		String strSalaryTable = "pr_edtr_salary";
		if(! bolShowFinal){
			strDtrManualTable = "pr_edtr_manual_temp";
			strSalaryTable = "pr_edtr_salary_temp";
		}
		
		if(iAction == 1 || iAction == 2){
			String[] astrNumericInputs = {strDaysWork, strHoursWork, strHrLeaveWP, strHrLeaveWoutP,
				strDayLeaveWP, strDayLeaveWoutP, strHrsOT, strOTAmt, strBasicSalary, strAddlPayAmt,
				strAddlRespAmt, strTotIncentive, strAddlBonusAmt, strLeaveDedAmt, strSSSDeduction,
				strPHDeduction, strAddlDed, strNightDiff, strHolidayAmt, strCola, strAdjustAmt,
				strAwolAmt, strLateUTAmt, strTaxableIncome, strTaxableAdjust, strLoansAndMisc,
				strHonorarium, strFacAbsence, strMultiplierIn, strExcessLecIn, strExcessLabIn,
				strMultiplierOut, strExcessLecOut, strExcessLabOut, strPeraa, strFacAllowance,
				strEarnDedTotal, strTaxRefund, strSubTeaching, strTransAllowEx, strLodging,
				strDaysAwol, strHoursAwol, strGSIS_PS, strGSIS_GS, strGSIS_EC, strSSS_ES, strSSS_EC,
				strES_Phealth, strOverloadHr, WI.fillTextValue("sal_index")};
			for(int i = 0; i < astrNumericInputs.length; i++){
				if(!isNumericInput(astrNumericInputs[i])){
					strErrMsg = "Invalid numeric value in the payroll information.";
					return null;
				}
			}
		}
		if(iAction != 4 && iAction != 6 && iAction != 7){
			//payroll information for the period must not exist yet
			strSQLQuery = "";
			if(iAction == 2)
				strSQLQuery = " and MANUAL_ENCODING_INDEX <> "+strInfoIndex;
			strSQLQuery = dbOP.mapOneToOther("pr_edtr_manual","is_valid","1","MANUAL_ENCODING_INDEX",
					" and USER_INDEX="+strEmpIndex+" and SAL_PERIOD_INDEX= "+strSalPeriodIndex+strSQLQuery);
			if(strSQLQuery != null){
				strErrMsg = "The payroll information for the period already exists";
				return null;
			}
			int iRowUpdated = 0;
			try{
				if(iAction == 1 || iAction == 2){
					double dPayableBal = 0d;
					double dPaidPrincipal = 0d;
					double dPaidInterest = 0d;
					PreparedStatement pstmt = null;
					PreparedStatement pstmnt2 = null;
					PreparedStatement pstmnt3 = null;
					PreparedStatement pstmnt4 = null;
					PreparedStatement pstUpdateSched = null;
					PreparedStatement pstUpdateMain = null;
					String strNewAmount = null;
					String strOldAmount = null;
					double dNewAmount = 0d;
					double dOldAmount = 0d;
					String strExternalContCsv = WI.fillTextValue("ext_cont");
					String strOnLeaveOption = readPropFile.getImageFileExtn("ON_LEAVE_OPTION","0");
					String strInternalVal = WI.fillTextValue("internal_values");
					Vector vFacultyPay = new Vector();
					
					if(! vLeaveWP.isEmpty()){
						strDaysDuration = vLeaveWP.elementAt(1)+"";
						dNoHrs = Double.parseDouble(WI.getStrValue(vLeaveWP.elementAt(2)+"","0"));
						dNoDaysLWP = Double.parseDouble(ConversionTable.replaceString(WI.getStrValue(strDaysDuration,"0"),",",""))/ (dNoHrs + 1d);
						if (strSchCode.startsWith("TAMIYA"))
							dLWPAmt = dDailyRate * dNoDaysLWP;
					}
					double dLeaveWpayAmt = 0d;
					if(!strIsOnLeave.equals("1") || strOnLeaveOption.equals("1") || strOnLeaveOption.equals("2")){
						dPeriodRate      = Double.parseDouble(WI.getStrValue(strPeriodRate,"0"));
						dTotalOTAmt      = Double.parseDouble(WI.getStrValue(strOTAmt,"0"));
						dAddlPayAmt      = Double.parseDouble(WI.getStrValue(strAddlPayAmt,"0"));
						dBonusAmt        = Double.parseDouble(WI.getStrValue(strAddlBonusAmt,"0"));
						dDifferentialAmt = Double.parseDouble(WI.getStrValue(strNightDiff,"0"));
						dOTDifferentialAmt = Double.parseDouble(WI.getStrValue(strOTNightDiff,"0"));
						dHolidayAmt      = Double.parseDouble(WI.getStrValue(strHolidayAmt,"0"));
						dAddlRespAmt     = Double.parseDouble(WI.getStrValue(strAddlRespAmt,"0"));
						dCola            = Double.parseDouble(WI.getStrValue(strCola,"0"));
						dTaxableAdj      = Double.parseDouble(WI.getStrValue(strTaxableAdjust,"0"));
						dTotIncentive    = Double.parseDouble(WI.getStrValue(strTotIncentive,"0"));
						dSSSAmt          = Double.parseDouble(WI.getStrValue(strSSSDeduction,"0"));
						dPHealth         = Double.parseDouble(WI.getStrValue(strPHDeduction,"0"));
						dUTLateDed       = Double.parseDouble(WI.getStrValue(strLateUTAmt,"0"));
						dAwolAmt         = Double.parseDouble(WI.getStrValue(strAwolAmt,"0"));
						dHonorarium      = Double.parseDouble(WI.getStrValue(strHonorarium,"0"));
						dLoansMiscDed    = Double.parseDouble(WI.getStrValue(strLoansAndMisc,"0"));
						dTransAllowEx    = Double.parseDouble(WI.getStrValue(strTransAllowEx,"0"));
						dBoardLodging    = Double.parseDouble(WI.getStrValue(strLodging,"0"));
						dFacAbsence      = Double.parseDouble(WI.getStrValue(strFacAbsence,"0"));
						dBasicRate       = Double.parseDouble(WI.getStrValue(strBasicSalary,"0"));
						dMiscDedAmt      = Double.parseDouble(WI.getStrValue(strAddlDed,"0"));
						dAdjustAmt       = Double.parseDouble(WI.getStrValue(strAdjustAmt,"0"));
						dLeaveDeductions = Double.parseDouble(WI.getStrValue(strLeaveDedAmt,"0"));
						dPeraa           = Double.parseDouble(WI.getStrValue(strPeraa,"0"));
						dFacAllowance    = Double.parseDouble(WI.getStrValue(strFacAllowance,"0"));
						dEarnDedTotal    = Double.parseDouble(WI.getStrValue(strEarnDedTotal,"0"));
						dTaxRefund       = Double.parseDouble(WI.getStrValue(strTaxRefund,"0"));
						dSubTeaching     = Double.parseDouble(WI.getStrValue(strSubTeaching,"0"));
						dTotalAllowance  = Double.parseDouble(WI.getStrValue(strTotalAllowance,"0"));
						dGsisPs          = Double.parseDouble(WI.getStrValue(strGSIS_PS,"0"));
						dTotalOthEarning = Double.parseDouble(WI.getStrValue(strTotalOthEarn,"0"));
						dTaxableAllowance = Double.parseDouble(WI.getStrValue(strTaxableAllow,"0"));
						dTaxableIncent   = Double.parseDouble(WI.getStrValue(strTotalTaxInc,"0"));
						dHoursWorked     = Double.parseDouble(WI.getStrValue(strHoursWork,"0"));
						dTotalTax        = Double.parseDouble(WI.getStrValue(strTaxDeduction,"0"));
						dDaysWorked      = Double.parseDouble(WI.getStrValue(strDaysWork,"0"));
						dLeaveDaysWPay   = Double.parseDouble(WI.getStrValue(strDayLeaveWP,"0"));
						dLeaveHoursWPay  = Double.parseDouble(WI.getStrValue(strHrLeaveWP,"0"));
						dFacultyPay      = Double.parseDouble(WI.getStrValue(strFacultyPay,"0"));
						dTaxableEarning  = Double.parseDouble(WI.getStrValue(strTaxableEarning,"0"));
						
						if (strSchCode.startsWith("VMUF")) {
							vFacultyPay = prFac.computeVMUFFaculty(strTeachRate, strMultiplierIn, strExcessLecIn, strExcessLabIn, strMultiplierOut,
							     strExcessLecOut, strExcessLabOut);
							strFacultyPay = ConversionTable.replaceString((String)vFacultyPay.elementAt(3),",","");
							dOverloadAmt = Double.parseDouble(WI.getStrValue(strFacultyPay,"0"));
						}
						
						if(strSalaryBase.equals("1") || strSalaryBase.equals("2")){//1 = daily, 2 - hourly..
							if(strSalaryBase.equals("2")){
								dPeriodRate = dHoursWorked * dHourlyRate;
								dLeaveDeductions = 0d;
								dAwolAmt = 0d;
								dUTLateDed = 0d;
							}else if(strSalaryBase.equals("1") && !strSchCode.startsWith("CLC")){
								dPeriodRate = (dDaysWorked + dLeaveDaysWPay + Double.parseDouble(strDayLeaveWoutP)) * dDailyRate;
							}
							if(strSalaryType.equals("1")){
								iNumSalPeriod = getNumSalPeriod(strSalPeriodIndex, dbOP);
								if(iNumSalPeriod > 0)
									dBasicRate = dPeriodRate * iNumSalPeriod;
							}else if(strSalaryType.equals("2")){
								dBasicRate = dPeriodRate * 2d;
							}
						}
						dLeaveWpayAmt = dLeaveDaysWPay * dDailyRate;
						dLeaveWpayAmt += dLeaveHoursWPay * dHourlyRate;
						
						if (iSalPeriod > 1 && iMaxSalPeriod == iSalPeriod)
							dBasicRate = dPeriodRate + salaryExtn.getMonthlyBasicRate(dbOP, strSalPeriodIndex, strEmpIndex);
						
						dGrossIncome = dPeriodRate + dTotalOTAmt + dAddlPayAmt + dDifferentialAmt
								+ dOTDifferentialAmt + dHolidayAmt + dAddlRespAmt + dCola + dTotIncentive
								+ dHonorarium + dFacultyPay + dFacAllowance + dTotalAllowance + dSubTeaching
								+ dTotalOthEarning + dOverloadAmt - (dLeaveDeductions + dAwolAmt + dUTLateDed
								+ dFacAbsence + dEarnDedTotal + dAbsentPenalty);
						if(! strSchCode.startsWith("FOODA"))
							dGrossIncome = dGrossIncome+dBonusAmt;
						
						if(strSalaryType.equals("1")){
							iNumSalPeriod = getNumSalPeriod(strSalPeriodIndex, dbOP);
							if(iNumSalPeriod > 0)
								dMonthlyGross = dGrossIncome * iNumSalPeriod;
						}else if(strSalaryType.equals("2")){
							dMonthlyGross = dGrossIncome * 2d;
						}
						if (iSalPeriod > 1 && iMaxSalPeriod == iSalPeriod)
							dMonthlyGross = dGrossIncome + salaryExtn.getMonthlyBasicRate(dbOP, strSalPeriodIndex, 
                            strEmpIndex, false);
						
						if ((! strPtFt.equals("0") && strSchCode.startsWith("CGH"))  || (!strSchCode.startsWith("CGH")) ) {
							if(iAction == 1 && dPagIbigDed == 0d && (! (strSchCode.startsWith("UI") ) )){
								dPagIbigDed = getPagIbigDed(dbOP, dMonthlyGross, dBasicRate, strSalaryType, strTodaysDate, strEmpIndex, 
								strSalPeriodIndex);
							}
							else{
								strPagibigDed = ConversionTable.replaceString(strPagibigDed,",","");
								dPagIbigDed = Double.parseDouble(WI.getStrValue(strPagibigDed,"0"));
							}
							dHDMFEmployerShare = getEmployerPagIbigShare(dbOP, dPagIbigDed, dMonthlyGross, dBasicRate, strSalaryType, strSQLDateTo, 
							                                                                                strSalPeriod, iMaxSalPeriod);
						}
						
						//deducted from gross
						vDeductFrGross = getGrossIncomeDeduct(dbOP, iYrOf);
						for(int i = 0; i < vDeductFrGross.size(); i++){
							if(vDeductFrGross.elementAt(i).equals("0")){//SSS
								dDedFrGross += dSSSAmt;
							}else if(vDeductFrGross.elementAt(i).equals("1")){//pagibig
								if(dPagIbigDed > dMaxHdmfTaxable && strSchCode.startsWith("AUF")){
									dDedFrGross += dMaxHdmfTaxable;
								}else{
									dDedFrGross += dPagIbigDed;
								}
							}else if(vDeductFrGross.elementAt(i).equals("2")){//phic
								dDedFrGross += dPHealth;
							}else if(vDeductFrGross.elementAt(i).equals("3")){//cola
								dDedFrGross += dCola;
							}else if(vDeductFrGross.elementAt(i).equals("4")){//gsis ps
								dDedFrGross += dGsisPs;
							}else if(vDeductFrGross.elementAt(i).equals("5")){//ot amt
								dDedFrGross += dTotalOTAmt;
							}else if(vDeductFrGross.elementAt(i).equals("6")){//night diff..includes ot differential
								dDedFrGross += dDifferentialAmt;
			                    dDedFrGross += dOTDifferentialAmt;
							}else if(vDeductFrGross.elementAt(i).equals("7")){//holiday pay
								dDedFrGross += dHolidayAmt;
							}else if(vDeductFrGross.elementAt(i).equals("8")){//addl resp pay
								dDedFrGross += dAddlRespAmt;
							}else if(vDeductFrGross.elementAt(i).equals("9")){//adhoc bonus
								dDedFrGross += dBonusAmt;
							}else if(vDeductFrGross.elementAt(i).equals("10")){//addl payment
								dDedFrGross += dAddlPayAmt;
							}else if(vDeductFrGross.elementAt(i).equals("11")){//substitute teaching
								dDedFrGross += dSubTeaching;
							}else if(vDeductFrGross.elementAt(i).equals("12")){//overload amount
								dDedFrGross += dOverloadAmt;
							}
						}
						
						dTaxableGross = dPeriodRate + dTotalOTAmt + dAddlPayAmt + dDifferentialAmt
								+ dOTDifferentialAmt + dHolidayAmt + dAddlRespAmt + dCola + dTaxableIncent
								+ dTaxableAdj + dFacultyPay + dFacAllowance + dTaxableAllowance + dSubTeaching
								+ dTaxableEarning + dOverloadAmt - (dLeaveDeductions + dAwolAmt + dUTLateDed
								+ dFacAbsence + dEarnDedTotal + dAbsentPenalty);
						if(! strSchCode.startsWith("FOODA"))
							dTaxableGross = dTaxableGross+dBonusAmt;
						
						Long lPostDedIndex = null;
						int iIndexOf = 0;
						double dPrevTaxableIncome = 0d;
						double dPrevTaxPaid = 0d;
						//misc deductions that are less from taxable gross
						vDeductFrGross = getMiscDedToLessFromTaxableGross(dbOP, strEmpIndex, strSQLDateTo);
						iMaxCount = Integer.parseInt(WI.getStrValue(WI.fillTextValue("misc_count"),"0"));
						for(int i = 0; i < iMaxCount; i++){
							dNewAmount = 0d;
							dPayableBal = 0d;
							dOldAmount = 0d;
							lPostDedIndex = new Long(WI.fillTextValue("post_deduct_index"+i));
							iIndexOf = vDeductFrGross.indexOf(lPostDedIndex);
							if(iIndexOf != -1){
								dPayableBal = Double.parseDouble((String)vDeductFrGross.elementAt(iIndexOf + 2));
								if(iAction == 2){
									strOldAmount = WI.fillTextValue("old_misc"+i);
									strOldAmount = ConversionTable.replaceString(strOldAmount,",","");
								}else
									strOldAmount = "0";
								strNewAmount = WI.fillTextValue("misc_amt"+i);
								dOldAmount = Double.parseDouble(strOldAmount);
								dNewAmount = Double.parseDouble(WI.getStrValue(strNewAmount,"0"));
								if(dPayableBal + dOldAmount < dNewAmount)
									dNewAmount = dPayableBal + dOldAmount;
								dDedFrGross += dNewAmount;
							}
						}
						
						dTaxableIncome = dTaxableGross - dDedFrGross;
						
						//part time
						if(strPtFt.equals("0") && strSchCode.startsWith("CGH") ) {
							if(strEmpCatg.equals("1"))
								dPeriodRate = dHoursWorked * Double.parseDouble(strTeachRate);
							else
								dPeriodRate = dHoursWorked * dHourlyRate;
							dTaxableIncome = dPeriodRate  + dTaxableAdj + dTaxableAllowance;
						}
						
						if(iAction == 1 && dTotalTax == 0d){
		                    dTempTaxableIncome = 0d;
		                    if(dPagIbigDed > dMaxPagibigTaxable && dMaxPagibigTaxable >= 0d){
		                       dTaxableIncome += (dPagIbigDed - dMaxPagibigTaxable);
		                    }
		                    dTotalTax	= prTax.getTaxDetails(dbOP, strSalPeriodIndex, strEmpIndex , 
		                            dTaxableIncome, strSalaryType);
						}
						if(strSchCode.startsWith("AUF")){
							dTotalTax = CommonUtil.formatFloatToCurrency(dTotalTax, 0);
						}else{
							dTotalTax = CommonUtil.formatFloatToCurrency(dTotalTax, 2);
						}
						
						dPeriodRate       = CommonUtil.formatFloatToCurrency(dPeriodRate,2);
						
						if(strIsOnLeave.equals("1") && strOnLeaveOption.equals("1")){
							dMiscDedAmt = 0d;
							dLoansMiscDed = 0d;
							dUTLateDed = 0d;
							dAwolAmt = 0d;
							dTotalTax = 0d;
							dFacAbsence = 0d;
							dBoardLodging = 0d;
							dEarnDedTotal = 0d;
							dAbsentPenalty = 0d;
						}
						dTotalDeduct = dSSSAmt + dPHealth + dPagIbigDed +  dMiscDedAmt + dLeaveDeductions + dLoansMiscDed + dUTLateDed +
		                dAwolAmt + dTotalTax + dPeraa + dFacAbsence + dBoardLodging + dEarnDedTotal + dGsisPs + dAbsentPenalty;
						if(strIsOnLeave.equals("1") && strOnLeaveOption.equals("1")){
							dPeriodRate = 0d;
							dCola = 0d;
							dTotalOTAmt = 0;
							dAddlPayAmt = 0d;
							dAdjustAmt = 0d;
							dBonusAmt = 0d;
							dDifferentialAmt = 0d;	
							dOTDifferentialAmt = 0d;	
							dHolidayAmt = 0d;
							dAddlRespAmt = 0d;
							dTotIncentive = 0d;
							dHonorarium = 0d;
							dFacultyPay = 0d;
							dTransAllowEx = 0d;
							dTotalAllowance = 0d;
							dFacAllowance = 0d;
							dSubTeaching = 0d;
							dTaxRefund =0d;
							dTotalOthEarning = 0d;
							dOverloadAmt = 0d;
						}
						dPayableSalary = dPeriodRate + dCola + dTotalOTAmt  + dAddlPayAmt
											+ dAdjustAmt + dBonusAmt + dDifferentialAmt + dHolidayAmt
											+ dAddlRespAmt + dOTDifferentialAmt + 
		                        dTotIncentive + dHonorarium + dFacultyPay + 
		                        dTransAllowEx + dTotalAllowance + dFacAllowance +
		                               dSubTeaching + dTaxRefund + dTotalOthEarning + dOverloadAmt - dTotalDeduct;
						dPayableSalary = CommonUtil.formatFloatToCurrency(dPayableSalary);
					}
					
					//salary must not be lower than the floor salary setting
	                dComputedSalary = dPayableSalary;
	               if(WI.fillTextValue("bypass_floor").length()==0) { 
	                  if(strSchCode.startsWith("DLSHSI")){
	                      double dFloorSal = 0.0d;
	                      if(iSalPeriod==2)
	                          dFloorSal=200d;
	                      else
	                        dFloorSal = salaryExtn.getEmpFloorSetting(dbOP, strEmpIndex);
	                        
	                    if(dFloorSal> dPayableSalary) {
							strErrMsg = "Error saving. Salary is lower than the floor salary setting";
							return null;
	                     }
	                  }else{
	                      if(salaryExtn.getEmpFloorSetting(dbOP, strEmpIndex) > dPayableSalary){
	                          strErrMsg = "Error saving. Salary is lower than the floor salary setting";
	                          return null;
	                      }
	                  }
	               }
					
					strOTAmt = WI.getStrValue(strOTAmt,"0");
					strLeaveDedAmt = WI.getStrValue(strLeaveDedAmt,"0");
					strNightDiff = WI.getStrValue(strNightDiff,"0");
					strHolidayAmt = WI.getStrValue(strHolidayAmt,"0");
					strSSSDeduction = WI.getStrValue(strSSSDeduction,"0");
					strPHDeduction = WI.getStrValue(strPHDeduction,"0");
					strLoansAndMisc = WI.getStrValue(strLoansAndMisc,"0");
					strTotIncentive = WI.getStrValue(strTotIncentive,"0");
					strAddlPayAmt = WI.getStrValue(strAddlPayAmt,"0");
					strAddlPayDesc = WI.getInsertValueForDB(strAddlPayDesc, true, null);
					strAddlDed = WI.getStrValue(strAddlDed,"0");
					strAddlDedDesc = WI.getInsertValueForDB(strAddlDedDesc, true, null);
					strAdjustAmt = WI.getStrValue(strAdjustAmt,"0");
					strAdjDesc = WI.getInsertValueForDB(strAdjDesc, true, null);
					strAddlBonusAmt = WI.getStrValue(strAddlBonusAmt,"0");
					strAddlBonusDesc = WI.getInsertValueForDB(strAddlBonusDesc, true, null);
					strAddlRespAmt = WI.getStrValue(strAddlRespAmt,"0");
					strAwolAmt = WI.getStrValue(strAwolAmt,"0");
					strLateUTAmt = WI.getStrValue(strLateUTAmt,"0");
					strBasicSalary = WI.getStrValue(strBasicSalary,"0");
					strTaxableAdjust = WI.getStrValue(strTaxableAdjust,"0");
					strHonorarium = WI.getStrValue(strHonorarium,"0");
					strTransAllowEx = WI.getStrValue(strTransAllowEx,"0");
					strLodging = WI.getStrValue(strLodging,"0");
					strPeraa = WI.getStrValue(strPeraa,"0");
					strFacAllowance = WI.getStrValue(strFacAllowance,"0");
					strEarnDedTotal = WI.getStrValue(strEarnDedTotal,"0");
					strTaxRefund = WI.getStrValue(strTaxRefund,"0");
					strSubTeaching = WI.getStrValue(strSubTeaching,"0");
					strBasicSalary = WI.getStrValue(strBasicSalary,"0");
					strSalBracket = WI.getInsertValueForDB(strSalBracket, false, null);
					strSSS_ES = WI.getStrValue(strSSS_ES,"0");
					strSSS_EC = WI.getStrValue(strSSS_EC,"0");
					strES_Phealth = WI.getStrValue(strES_Phealth,"0");
					strGSIS_PS = WI.getStrValue(strGSIS_PS,"0");
					strGSIS_GS = WI.getStrValue(strGSIS_GS,"0");
					strGSIS_EC = WI.getStrValue(strGSIS_EC,"0");
					
					if(iAction == 1){
						dbOP.forceAutoCommitToFalse();
						synchronized(APPLY_LOCK_EDTRManual){
							//on leave, only the leave days are saved
							if(WI.fillTextValue("is_on_leave").equals("1") && strOnLeaveOption.equals("0")){
								strSQLQuery = "insert into pr_edtr_manual(SAL_PERIOD_INDEX, DAY_LEAVE_WP,  DAY_LEAVE_WOUT, ENCODED_BY, CREATE_DATE, USER_INDEX, IS_ON_LEAVE)values ("+
									strSalPeriodIndex+", "+WI.getStrValue(strDayLeaveWP,"0")+", "+
									WI.getStrValue(strDayLeaveWoutP,"0")+", "+strAuthID+", '"+WI.getTodaysDate()+"', "+
									strEmpIndex+", 1)";
								iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
								if(iRowUpdated < 1){
									strErrMsg = "Error in connection. Please try again.";
									String strErrorToLog = "Error in sql Query : "+strSQLQuery;
									ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalaryRate.java","operateOnDTRManual(..)");
									System.out.println(strSQLQuery);
									dbOP.rollbackOP();
									return null;
								}
								strSQLQuery = "select max(MANUAL_ENCODING_INDEX) FROM pr_edtr_manual where user_index = "+strEmpIndex;
								rs = dbOP.executeQuery(strSQLQuery);
								if(rs.next())
									iManualIndex = rs.getInt(1);
								rs.close();
								strSQLQuery = "insert into pr_edtr_salary (basic_salary, period_rate, user_index,  encoded_by, manual_encoding_index, create_date, monthly_rate) values ('"+
									strBasicSalary+"','"+dPeriodRate+"',"+strEmpIndex+","+strAuthID+","+
									iManualIndex+",'"+WI.getTodaysDate()+"', "+strBasicSalary+")";
								iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, "pr_edtr_salary", false);
								if(iRowUpdated < 1){
									strErrMsg = "Error in connection. Please try again.";
									String strErrorToLog = "Error in sql Query : "+strSQLQuery;
									ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalaryRate.java","operateOnDTRManual(..)");
									System.out.println(strSQLQuery);
									dbOP.rollbackOP();
									return null;
								}
								dbOP.commitOP();
								return new Vector();
							}
							
							strSQLQuery = "insert into pr_edtr_manual (sal_period_index, hour_worked, hour_leave_wp, hour_leave_wout, day_leave_wp, day_leave_wout, hour_ot, multiplier_in, excess_lec_in, excess_lab_in, multiplier_out, excess_lec_out,  excess_lab_out, overload_hr, overload_amt, encoded_by, create_date,  user_index, days_worked, days_awol, hours_awol) values ("+
								strSalPeriodIndex+", "+
								WI.getStrValue(strHoursWork,"0")+", "+
								WI.getStrValue(strHrLeaveWP,"0")+", "+
								WI.getStrValue(strHrLeaveWoutP,"0")+", "+
								WI.getStrValue(strDayLeaveWP,"0")+", "+
								WI.getStrValue(strDayLeaveWoutP,"0")+", "+
								WI.getStrValue(strHrsOT,"0")+", "+strMultiplierIn+", "+
								strExcessLecIn+", "+strExcessLabIn+", "+
								strMultiplierOut+", "+strExcessLecOut+", "+
								strExcessLabOut+", "+
								WI.getStrValue(strOverloadHr,"0")+", "+
								WI.getStrValue(CommonUtil.formatFloat(dOverloadAmt,2))+", "+
								strAuthID+", '"+WI.getTodaysDate()+"', "+strEmpIndex+", "+
								WI.getStrValue(strDaysWork,"0")+", "+
								WI.getStrValue(strDaysAwol,"0")+","+
								WI.getStrValue(strHoursAwol,"0")+")";
							iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "pr_edtr_manual", true);
							strSQLQuery = "select max(MANUAL_ENCODING_INDEX) FROM pr_edtr_manual where user_index = "+strEmpIndex;
							rs = dbOP.executeQuery(strSQLQuery);
							rs.next();
							iManualIndex = rs.getInt(1);
							rs.close();
							
							if(strSchCode.startsWith("EAC"))
								strTemp = " , night_diff_amt_ot ";
							else
								strTemp = "";
							strSQLQuery = "insert into pr_edtr_salary (ot_amt, leave_deduction_amt, cola_amt,  night_diff_amt, holiday_pay_amt, sss_amt, philhealth_amt, pag_ibig,  other_deduction_amt, total_incentive_amt, addl_payment_amt,  addl_payment_desc, misc_deduction, misc_ded_desc, adjustment_amt,  adjustment_desc, adhoc_bonus, adhoc_bonus_desc, tax_deduction,  addl_resp_amt, encoded_by, user_index, manual_encoding_index,  create_date, awol_amt, late_under_amt, basic_salary, total_deduction,  period_rate, taxable_adjustment, honorarium, faculty_salary,  faculty_absence, salary, gross_salary, taxable_income,  trans_allow_extra, board_lodging, peraa, fac_allowance, earn_ded_total,  tax_refund, substitute_sal, sss_es, sss_ec, phic_es, phic_bracket,  pagibig_es, gsis_ps, gsis_gs, gsis_ec, monthly_rate, computed_salary,  daily_rate_, hourly_rate_, leave_wpay_amt "+
								strTemp+" ) "+" values ("+dTotalOTAmt+", "+dLeaveDeductions+", "+dCola+", "+
								dDifferentialAmt+", "+dHolidayAmt+", "+dSSSAmt+", "+dPHealth+", "+
								dPagIbigDed+", "+dLoansMiscDed+", "+dTotIncentive+", "+dAddlPayAmt+", "+
								strAddlPayDesc+", "+dMiscDedAmt+", "+strAddlDedDesc+", "+dAdjustAmt+", "+
								strAdjDesc+", "+dBonusAmt+", "+strAddlBonusDesc+", "+dTotalTax+", "+
								dAddlRespAmt+","+strAuthID+", "+strEmpIndex+","+iManualIndex+",'"+
								WI.getTodaysDate()+"', "+dAwolAmt+", "+dUTLateDed+", "+strBasicSalary+", "+
								dTotalDeduct+","+dPeriodRate+", "+strTaxableAdjust+", "+dHonorarium+", "+
								dFacultyPay+",'"+dFacAbsence+"', "+dPayableSalary+","+dGrossIncome+","+
								dTaxableIncome+", "+dTransAllowEx+","+dBoardLodging+", "+dPeraa+", "+
								dFacAllowance+", "+dEarnDedTotal+", "+dTaxRefund+", "+dSubTeaching+", "+
								strSSS_ES+", "+strSSS_EC+", "+strES_Phealth+", "+strSalBracket+", "+
								dHDMFEmployerShare+", "+dGsisPs+", "+strGSIS_GS+","+strGSIS_EC+", "+
								strBasicSalary+", "+dComputedSalary+", "+dDailyRate+", "+dHourlyRate+", "+
								dLeaveWpayAmt;
							if(strSchCode.startsWith("EAC"))
								strSQLQuery = strSQLQuery+" , "+dOTDifferentialAmt;
							strSQLQuery = strSQLQuery+")";
							iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "PR_EDTR_SALARY", true);
							if(iRowUpdated < 1){
								strErrMsg = "Error in connection. Please try again.";
								String strErrorToLog = "Error in sql Query : "+strSQLQuery;
								ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalaryRate.java","operateOnDTRManual(..)");
								System.out.println(strSQLQuery);
								dbOP.rollbackOP();
								return null;
							}
							strSQLQuery = "select max(SALARY_INDEX) FROM pr_edtr_salary where user_index = "+strEmpIndex;
							rs = dbOP.executeQuery(strSQLQuery);
							rs.next();
							iSalaryIndex = rs.getInt(1);
							rs.close();
							
							//internal copy of the payroll
							if(bolHasInternal){
								Vector vExtContribution = new Vector();
								if(strSchCode.startsWith("ILIGAN"))
									dCola = 0d;
								strSQLQuery = "insert into pr_edtr_manual_temp (sal_period_index, hour_worked,  hour_leave_wp, hour_leave_wout, day_leave_wp, day_leave_wout,  hour_ot, multiplier_in, excess_lec_in, excess_lab_in, multiplier_out,  excess_lec_out, excess_lab_out, overload_hr, overload_amt, encoded_by,  create_date, user_index, days_worked, days_awol, hours_awol,  manual_encoding_index) values ("+
									strSalPeriodIndex+", "+
									WI.getStrValue(strHoursWork,"0")+", "+
									WI.getStrValue(strHrLeaveWP,"0")+", "+
									WI.getStrValue(strHrLeaveWoutP,"0")+", "+
									WI.getStrValue(strDayLeaveWP,"0")+", "+
									WI.getStrValue(strDayLeaveWoutP,"0")+", "+
									WI.getStrValue(strHrsOT,"0")+", "+
									strMultiplierIn+", "+strExcessLecIn+", "+strExcessLabIn+", "+
									strMultiplierOut+", "+strExcessLecOut+", "+strExcessLabOut+", "+
									WI.getStrValue(strOverloadHr,"0")+", "+
									WI.getStrValue(CommonUtil.formatFloat(dOverloadAmt,2))+", "+
									strAuthID+", '"+WI.getTodaysDate()+"', "+strEmpIndex+", "+
									WI.getStrValue(strDaysWork,"0")+", "+
									WI.getStrValue(strDaysAwol,"0")+", "+
									WI.getStrValue(strHoursAwol,"0")+", "+
									iManualIndex+")";
								iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "pr_edtr_manual", true);
								
								vExtContribution = CommonUtil.convertCSVToVector(strExternalContCsv);
								if(vExtContribution != null && vExtContribution.size() > 0){
									strSSSDeduction = WI.getStrValue((String)vExtContribution.elementAt(0),"0");
									strPHDeduction = (String)vExtContribution.elementAt(1);
									dPagIbigDed = Double.parseDouble(WI.getStrValue((String)vExtContribution.elementAt(3),"0"));
									dHDMFEmployerShare = Double.parseDouble(WI.getStrValue((String)vExtContribution.elementAt(4),"0"));
									strSSS_ES = (String)vExtContribution.elementAt(6);
									strSSS_EC = (String)vExtContribution.elementAt(7);
									strES_Phealth = (String)vExtContribution.elementAt(8);
									strSalBracket = WI.getInsertValueForDB((String)vExtContribution.elementAt(9), false, null);
									strGSIS_PS = (String)vExtContribution.elementAt(10);
									strGSIS_GS = (String)vExtContribution.elementAt(11);
									strGSIS_EC = (String)vExtContribution.elementAt(12);
								}
								strSSSDeduction = WI.getStrValue(strSSSDeduction,"0");
								strPHDeduction = WI.getStrValue(strPHDeduction,"0");
								strPeraa = WI.getStrValue(strPeraa,"0");
								strGSIS_PS = WI.getStrValue(strGSIS_PS,"0");
								if(!isNumericInput(strSSSDeduction) || !isNumericInput(strPHDeduction)
										|| !isNumericInput(strSSS_ES) || !isNumericInput(strSSS_EC)
										|| !isNumericInput(strES_Phealth) || !isNumericInput(strGSIS_PS)
										|| !isNumericInput(strGSIS_GS) || !isNumericInput(strGSIS_EC)){
									strErrMsg = "Invalid numeric value in the payroll information.";
									dbOP.rollbackOP();
									return null;
								}
								dSSSAmt = Double.parseDouble(strSSSDeduction);
								dPHealth = Double.parseDouble(strPHDeduction);
								dPeraa = Double.parseDouble(strPeraa);
								dGsisPs = Double.parseDouble(strGSIS_PS);
								
								vExtContribution = CommonUtil.convertCSVToVector(strInternalVal);
								if(vExtContribution != null && vExtContribution.size() > 0){
									dTotalOTAmt = Double.parseDouble((String)vExtContribution.elementAt(0));
									dDifferentialAmt = Double.parseDouble((String)vExtContribution.elementAt(1));
									dHolidayAmt = Double.parseDouble((String)vExtContribution.elementAt(2))
											+ Double.parseDouble((String)vExtContribution.elementAt(3));
									dLeaveDeductions = Double.parseDouble((String)vExtContribution.elementAt(4));
									dPeriodRate = Double.parseDouble((String)vExtContribution.elementAt(5));
									dAwolAmt = Double.parseDouble((String)vExtContribution.elementAt(6));
									dUTLateDed = Double.parseDouble((String)vExtContribution.elementAt(8));
									dDailyRate = Double.parseDouble((String)vExtContribution.elementAt(10));
									dHourlyRate = Double.parseDouble((String)vExtContribution.elementAt(11));
									dLeaveWpayAmt = dLeaveDaysWPay * dDailyRate;
									dLeaveWpayAmt += dLeaveHoursWPay * dHourlyRate;
								}
								dTotalDeduct = dSSSAmt + dPHealth + dPagIbigDed + dMiscDedAmt + dLeaveDeductions
										+ dLoansMiscDed + dUTLateDed + dAwolAmt + dTotalTax + dPeraa
										+ dFacAbsence + dBoardLodging + dEarnDedTotal + dGsisPs + dAbsentPenalty;
								dGrossIncome = dPeriodRate + dTotalOTAmt + dAddlPayAmt + dDifferentialAmt
										+ dHolidayAmt + dAddlRespAmt + dCola + dTotIncentive + dHonorarium
										+ dFacultyPay + dFacAllowance + dTotalAllowance + dSubTeaching
										+ dTotalOthEarning + dOverloadAmt - (dLeaveDeductions + dAwolAmt
										+ dUTLateDed + dFacAbsence + dEarnDedTotal + dAbsentPenalty);
								dPayableSalary = dPeriodRate + dCola + dTotalOTAmt + dAddlPayAmt + dAdjustAmt
										+ dBonusAmt + dDifferentialAmt + dHolidayAmt + dAddlRespAmt
										+ dTotIncentive + dHonorarium + dFacultyPay + dTransAllowEx
										+ dTotalAllowance + dFacAllowance + dSubTeaching + dTaxRefund
										+ dTotalOthEarning + dOverloadAmt - dTotalDeduct;
								dPayableSalary = CommonUtil.formatFloatToCurrency(dPayableSalary);
								
								strSQLQuery = "insert into pr_edtr_salary_temp (ot_amt, leave_deduction_amt, cola_amt,  night_diff_amt, holiday_pay_amt, sss_amt, philhealth_amt, pag_ibig,  other_deduction_amt, total_incentive_amt, addl_payment_amt,  addl_payment_desc, misc_deduction, misc_ded_desc, adjustment_amt,  adjustment_desc, adhoc_bonus, adhoc_bonus_desc, tax_deduction,  addl_resp_amt, encoded_by, user_index, manual_encoding_index,  create_date, awol_amt, late_under_amt, basic_salary, total_deduction,  period_rate, taxable_adjustment, honorarium, faculty_salary,  faculty_absence, salary, gross_salary, taxable_income,  trans_allow_extra, board_lodging, peraa, fac_allowance, earn_ded_total,  tax_refund, substitute_sal, sss_es, sss_ec, phic_es, phic_bracket,  pagibig_es, gsis_ps, gsis_gs, gsis_ec, monthly_rate, salary_index,  daily_rate_, hourly_rate_, leave_wpay_amt) values ("+
									dTotalOTAmt+", "+dLeaveDeductions+", "+
									dCola+", "+dDifferentialAmt+", "+
									dHolidayAmt+", "+strSSSDeduction+", "+
									strPHDeduction+", "+dPagIbigDed+", "+
									strLoansAndMisc+", "+strTotIncentive+", "+
									strAddlPayAmt+", "+strAddlPayDesc+", "+
									strAddlDed+", "+strAddlDedDesc+", "+
									strAdjustAmt+", "+strAdjDesc+", "+
									strAddlBonusAmt+", "+strAddlBonusDesc+", "+
									dTotalTax+", "+strAddlRespAmt+", "+strAuthID+","+
									strEmpIndex+", "+iManualIndex+",'"+
									WI.getTodaysDate()+"', "+dAwolAmt+", "+
									dUTLateDed+", "+strBasicSalary+", "+
									dTotalDeduct+", "+dPeriodRate+", "+
									strTaxableAdjust+", "+strHonorarium+", "+
									dFacultyPay+",'"+strFacAbsence+"', "+
									dPayableSalary+", "+dGrossIncome+","+
									dTaxableIncome+", "+strTransAllowEx+", "+
									strLodging+", "+strPeraa+", "+
									strFacAllowance+", "+strEarnDedTotal+", "+
									strTaxRefund+", "+strSubTeaching+", "+
									strSSS_ES+","+strSSS_EC+", "+
									strES_Phealth+", "+strSalBracket+","+
									dHDMFEmployerShare+", "+strGSIS_PS+", "+
									strGSIS_GS+","+strGSIS_EC+", "+
									strBasicSalary+", "+iSalaryIndex+", "+
									dDailyRate+", "+dHourlyRate+", "+dLeaveWpayAmt+")";
								iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "PR_EDTR_SALARY", true);
								if(iRowUpdated < 1){
									strErrMsg = "Error in connection. Please try again.";
									String strErrorToLog = "Error in sql Query : "+strSQLQuery;
									ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalaryRate.java","operateOnDTRManual(..)");
									System.out.println(strSQLQuery);
									dbOP.rollbackOP();
									return null;
								}
							}
						}
						
						//posted earnings/deductions due within the period
						vPostDed.clear();
						strSQLQuery = "select post_earn_ded_index, amount from pr_post_earn_ded  join preload_earn_ded on (pr_post_earn_ded.PRE_DEDUCT_INDEX = preload_earn_ded.earn_ded_index)  where pr_post_earn_ded.is_del = 0 and pr_post_earn_ded.is_valid = 1  and payable_bal > 0 and period_to <= '"+
							strSQLDateTo+"' and pr_post_earn_ded.user_index = "+strEmpIndex;
						rs = dbOP.executeQuery(strSQLQuery);
						while(rs.next()){
							vPostDed.addElement(rs.getString(1));
							vPostDed.addElement(new Double(rs.getDouble(2)));
						}
						rs.close();
						strSQLQuery = "insert into pr_edtr_salary_othded (salary_index, post_earn_ded_index,  ded_amount, encoded_by, create_date, date_payment)  values ("+
							iSalaryIndex+", ? , ? ,"+strAuthID+",'"+WI.getTodaysDate()+"','"+strSQLDateTo+"')";
						pstmt = dbOP.getPreparedStatement(strSQLQuery);
						strSQLQuery = "update pr_post_earn_ded set payable_bal = 0, is_deducted = 1,  is_finished = 1 where post_earn_ded_index = ?";
						pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);
						for(int i = 0; i < vPostDed.size(); i += 2){
							pstmt.setString(1, (String)vPostDed.elementAt(i));
							pstmt.setString(2, ((Double)vPostDed.elementAt(i + 1)).toString());
							iRowUpdated = pstmt.executeUpdate();
							if(iRowUpdated < 1){
								strErrMsg = "Error in connection. Please try again.";
								String strErrorToLog = "Error in sql Query : "+strSQLQuery;
								ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalaryRate.java","operateOnDTRManual(..)");
								System.out.println(strSQLQuery);
								dbOP.rollbackOP();
								return null;
							}
							pstmnt2.setString(1, (String)vPostDed.elementAt(i));
							iRowUpdated = pstmnt2.executeUpdate();
							if(iRowUpdated < 1){
								strErrMsg = "Error in connection. Please try again.";
								String strErrorToLog = "Error in sql Query : "+strSQLQuery;
								ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalaryRate.java","operateOnDTRManual(..)");
								System.out.println(strSQLQuery);
								dbOP.rollbackOP();
								return null;
							}
						}
						
						//faculty pay
						vFacultyPay = null;
						if(strSchCode.startsWith("UI"))
							vFacultyPay = prFac.computeFacultyPay(dbOP, strEmpIndex, strTeachRate, strOverloadRate, strTeachRateUnit,
								strOverRateUnit, strCurSYFr, strCurSYto, strCurSem, strSchCode, Double.parseDouble(strBasicSalary));
						if(vFacultyPay != null && vFacultyPay.size() > 0){
							strSQLQuery = "insert into PR_FACULTY_SALARY (SALARY_INDEX, AMOUNT, C_INDEX,  D_INDEX, ENCODED_BY, CREATE_DATE)  values ("+
								iSalaryIndex+", ?, ?, ?, "+strAuthID+",'"+WI.getTodaysDate()+"')";
							pstmt = dbOP.getPreparedStatement(strSQLQuery);
							for(int i = 3; i < vFacultyPay.size(); i += 3){
								strTemp = ConversionTable.replaceString((String)vFacultyPay.elementAt(i + 2),",","");
								pstmt.setDouble(1, Double.parseDouble(strTemp));
								pstmt.setString(2, WI.getStrValue((String)vFacultyPay.elementAt(i),"0"));
								pstmt.setString(3, WI.getStrValue((String)vFacultyPay.elementAt(i + 1),"0"));
								iRowUpdated = pstmt.executeUpdate();
								if(iRowUpdated < 0){
									strErrMsg = "Error in connection. Please try again.";
									String strErrorToLog = "Error in sql Query : "+strSQLQuery;
									ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalaryRate.java","operateOnDTRManual(..)");
									System.out.println(strSQLQuery);
									dbOP.rollbackOP();
									return null;
								}
							}
						}
						
						//faculty absences are locked with their computed amount
						Vector vFacAbsences = null;
						vFacAbsences = prFac.getFacAbsences(dbOP, strEmpIndex, strSQLDateFr, strSQLDateTo);
						if(vFacAbsences != null && vFacAbsences.size() > 0){
							strSQLQuery = "update PR_FACULTY_ABSENCE set AMOUNT  = ?, is_locked = 1  where FAC_ABSENT_INDEX = ? and is_locked <> 2";
							pstmt = dbOP.getPreparedStatement(strSQLQuery);
							for(int i = 5; i < vFacAbsences.size(); i += 5){
								strTeachRate = ConversionTable.replaceString(strTeachRate,",","");
								if(vFacAbsences.elementAt(i + 3) != null){
									double dTempAbs = Double.parseDouble((String)vFacAbsences.elementAt(i + 1)) / 60d
											* Double.parseDouble(strTeachRate);
									dTempAbs = Double.parseDouble(ConversionTable.replaceString(CommonUtil.formatFloat(dTempAbs, true),",",""));
									pstmt.setDouble(1, dTempAbs);
									pstmt.setString(2, WI.getStrValue((String)vFacAbsences.elementAt(i + 4),"0"));
									iRowUpdated = pstmt.executeUpdate();
									if(iRowUpdated < 0){
										strErrMsg = "Error in connection. Please try again.";
										String strErrorToLog = "Error in sql Query : "+strSQLQuery;
										ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalaryRate.java","operateOnDTRManual(..)");
										System.out.println(strSQLQuery);
										dbOP.rollbackOP();
										return null;
									}
								}
							}
						}
						updateLeaveCreditStatus(dbOP, strEmpIndex, Integer.toString(iSalaryIndex), strSQLDateTo, strSQLDateFr, 1);
						OverTime OTTemp = new OverTime();
						OTTemp.updateOTCreditStatus(dbOP, strEmpIndex, Integer.toString(iSalaryIndex), strSQLDateFr, strSQLDateTo, 1);
					}else{
						dbOP.forceAutoCommitToFalse();
						if(! bolShowFinal){
							strSQLQuery = "update pr_edtr_manual_temp set  HOUR_WORKED = '"+strHoursWork+
								"', HOUR_LEAVE_WP = '"+strHrLeaveWP+
								"', HOUR_LEAVE_WOUT = '"+strHrLeaveWoutP+
								"', DAY_LEAVE_WP = '"+strDayLeaveWP+
								"', DAY_LEAVE_WOUT = '"+strDayLeaveWoutP+
								"', HOUR_OT = '"+strHrsOT+"', MULTIPLIER_IN = "+strMultiplierIn+
								", EXCESS_LEC_IN = "+strExcessLecIn+
								", EXCESS_LAB_IN = "+strExcessLabIn+
								", MULTIPLIER_OUT = "+strMultiplierOut+
								", EXCESS_LEC_OUT = "+strExcessLecOut+
								", EXCESS_LAB_OUT = "+strExcessLabOut+
								", DAYS_WORKED = '"+strDaysWork+"', days_awol = "+WI.getStrValue(strDaysAwol,"0")+
								", hours_awol = "+WI.getStrValue(strHoursAwol,"0")+
								", last_modified_by = "+strAuthID+
								", LAST_MODIFIED_DATE ='"+WI.getTodaysDate()+
								"' where MANUAL_ENCODING_INDEX = "+strInfoIndex;
							iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "pr_edtr_manual", true);
							strSQLQuery = "update pr_edtr_salary_temp set  salary = "+dPayableSalary+
								", ot_amt = "+strOTAmt+
								", leave_deduction_amt = "+strLeaveDedAmt+
								", sss_amt = "+strSSSDeduction+
								", philhealth_amt = "+strPHDeduction+
								", pag_ibig = "+dPagIbigDed+
								", other_deduction_amt = "+strLoansAndMisc+
								", total_incentive_amt = "+strTotIncentive+
								", addl_payment_amt = "+strAddlPayAmt+
								", addl_payment_desc = "+strAddlPayDesc+
								", misc_deduction = "+strAddlDed+
								", misc_ded_desc = "+strAddlDedDesc+
								", adjustment_amt = "+strAdjustAmt+
								", adjustment_desc = "+strAdjDesc+
								", adhoc_bonus = "+strAddlBonusAmt+
								", adhoc_bonus_desc = "+strAddlBonusDesc+
								", tax_deduction = "+dTotalTax+
								", night_diff_amt = "+strNightDiff+
								", holiday_pay_amt = "+strHolidayAmt+
								", addl_resp_amt = "+strAddlRespAmt+
								", cola_amt = '"+strCola+"', awol_amt = "+strAwolAmt+
								", late_under_amt = "+strLateUTAmt+
								", gross_salary = "+dGrossIncome+
								", taxable_income = '"+strTaxableIncome+
								"', total_deduction = "+dTotalDeduct+
								", taxable_adjustment = "+strTaxableAdjust+
								", honorarium = "+strHonorarium+
								", faculty_salary = "+dFacultyPay+
								", faculty_absence = '"+strFacAbsence+
								"', period_rate = "+dPeriodRate+", basic_salary = "+strBasicSalary+
								", trans_allow_extra = "+strTransAllowEx+
								", board_lodging = "+strLodging+
								", peraa = "+strPeraa+
								", fac_allowance = "+strFacAllowance+
								", earn_ded_total = "+strEarnDedTotal+
								", tax_refund = "+strTaxRefund+
								", substitute_sal = "+strSubTeaching+
								", sss_es = "+strSSS_ES+
								", sss_ec = "+strSSS_EC+
								", phic_es = "+strES_Phealth+
								", phic_bracket = "+strSalBracket+
								", pagibig_es = "+dHDMFEmployerShare+
								", gsis_ps = "+strGSIS_PS+
								", gsis_gs = "+strGSIS_GS+
								", gsis_ec = "+strGSIS_EC+
								", leave_wpay_amt = "+dLeaveWpayAmt+
								", last_modified_by = "+strAuthID+
								", last_modified_date = '"+WI.getTodaysDate()+
								"' where manual_encoding_index = "+strInfoIndex;
							iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "PR_EDTR_SALARY", true);
							if(iRowUpdated < 1){
								strErrMsg = "Error in connection. Please try again.";
								String strErrorToLog = "Error in sql Query : "+strSQLQuery;
								ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalaryRate.java","operateOnDTRManual(..)");
								System.out.println(strSQLQuery);
								dbOP.rollbackOP();
								return null;
							}
						}else{
							strSQLQuery = "update pr_edtr_manual set  HOUR_WORKED = '"+strHoursWork+
								"', HOUR_LEAVE_WP = '"+strHrLeaveWP+
								"', HOUR_LEAVE_WOUT = '"+strHrLeaveWoutP+
								"', DAY_LEAVE_WP = '"+strDayLeaveWP+
								"', DAY_LEAVE_WOUT = '"+strDayLeaveWoutP+
								"', HOUR_OT = '"+strHrsOT+"', MULTIPLIER_IN = "+strMultiplierIn+
								", EXCESS_LEC_IN = "+strExcessLecIn+
								", EXCESS_LAB_IN = "+strExcessLabIn+
								", MULTIPLIER_OUT = "+strMultiplierOut+
								", EXCESS_LEC_OUT = "+strExcessLecOut+
								", EXCESS_LAB_OUT = "+strExcessLabOut+
								", DAYS_WORKED = '"+strDaysWork+"', days_awol = "+WI.getStrValue(strDaysAwol,"0")+
								", hours_awol = "+WI.getStrValue(strHoursAwol,"0")+
								", last_modified_by = "+strAuthID+
								", LAST_MODIFIED_DATE ='"+WI.getTodaysDate()+
								"' where MANUAL_ENCODING_INDEX = "+strInfoIndex;
							iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "pr_edtr_manual", true);
							strSQLQuery = "update pr_edtr_salary set  salary = "+dPayableSalary+
								", ot_amt = "+strOTAmt+
								", leave_deduction_amt = "+strLeaveDedAmt+
								", sss_amt = "+strSSSDeduction+
								", philhealth_amt = "+strPHDeduction+
								", pag_ibig = "+dPagIbigDed+
								", other_deduction_amt = "+strLoansAndMisc+
								", total_incentive_amt = "+strTotIncentive+
								", addl_payment_amt = "+strAddlPayAmt+
								", addl_payment_desc = "+strAddlPayDesc+
								", misc_deduction = "+strAddlDed+
								", misc_ded_desc = "+strAddlDedDesc+
								", adjustment_amt = "+strAdjustAmt+
								", adjustment_desc = "+strAdjDesc+
								", adhoc_bonus = "+strAddlBonusAmt+
								", adhoc_bonus_desc = "+strAddlBonusDesc+
								", tax_deduction = "+dTotalTax+
								", night_diff_amt = "+strNightDiff+
								", holiday_pay_amt = "+strHolidayAmt+
								", addl_resp_amt = "+strAddlRespAmt+
								", cola_amt = '"+strCola+"', awol_amt = "+strAwolAmt+
								", late_under_amt = "+strLateUTAmt+
								", gross_salary = "+dGrossIncome+
								", taxable_income = '"+strTaxableIncome+
								"', total_deduction = "+dTotalDeduct+
								", taxable_adjustment = "+strTaxableAdjust+
								", honorarium = "+strHonorarium+
								", faculty_salary = "+dFacultyPay+
								", faculty_absence = '"+strFacAbsence+
								"', period_rate = "+dPeriodRate+", basic_salary = "+strBasicSalary+
								", trans_allow_extra = "+strTransAllowEx+
								", board_lodging = "+strLodging+
								", peraa = "+strPeraa+
								", fac_allowance = "+strFacAllowance+
								", earn_ded_total = "+strEarnDedTotal+
								", tax_refund = "+strTaxRefund+
								", substitute_sal = "+strSubTeaching+
								", sss_es = "+strSSS_ES+
								", sss_ec = "+strSSS_EC+
								", phic_es = "+strES_Phealth+
								", phic_bracket = "+strSalBracket+
								", pagibig_es = "+dHDMFEmployerShare+
								", gsis_ps = "+strGSIS_PS+
								", gsis_gs = "+strGSIS_GS+
								", gsis_ec = "+strGSIS_EC+
								", computed_salary = "+dComputedSalary+
								", leave_wpay_amt = "+dLeaveWpayAmt+
								", last_modified_by = "+strAuthID+
								", last_modified_date = '"+WI.getTodaysDate()+
								"' where manual_encoding_index = "+strInfoIndex;
							iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "PR_EDTR_SALARY", true);
							if(iRowUpdated < 1){
								strErrMsg = "Error in connection. Please try again.";
								String strErrorToLog = "Error in sql Query : "+strSQLQuery;
								ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalaryRate.java","operateOnDTRManual(..)");
								System.out.println(strSQLQuery);
								dbOP.rollbackOP();
								return null;
							}
						}
					}
					
					//loans
					if(iAction == 1){
						strSQLQuery = "insert into pr_edtr_salary_othded (salary_index, ret_loan_index,  ded_amount, encoded_by, create_date, is_interest, date_payment,  loan_sched_index) values ("+
							iSalaryIndex+", ? , ? , "+strAuthID+",'"+WI.getTodaysDate()+"', ? ,'"+strSQLPeriodTo+"', ?)";
						pstmt = dbOP.getPreparedStatement(strSQLQuery);
					}
					if(iAction == 2){
						strSQLQuery = "update pr_edtr_salary_othded set  ded_amount = ? , last_modified_by = "+
							strAuthID+", last_modified_date = '"+WI.getTodaysDate()+"' where oth_ded_index = ?";
						pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);
					}
					strSQLQuery = "update ret_loan_schedule set paid_principal = ? , paid_interest = ?  where schedule_index = ? ";
					pstUpdateSched = dbOP.getPreparedStatement(strSQLQuery);
					strSQLQuery = "update retirement_loan set payable_bal = ?, is_finished = ? , IS_STARTED = 1 , last_modified_by = "+
						strAuthID+", last_modified_date = '"+WI.getTodaysDate()+"' where ret_loan_index = ? ";
					pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);
					strSQLQuery = "select payable_bal from retirement_loan where ret_loan_index = ?";
					pstmnt3 = dbOP.getPreparedStatement(strSQLQuery);
					iMaxCount = Integer.parseInt(WI.getStrValue(WI.fillTextValue("loan_count"),"0"));
					for(int i = 0; i < iMaxCount; i++){
						dPayableBal = 0d;
						pstmnt3.setString(1, WI.fillTextValue("loan_index"+i));
						rs = pstmnt3.executeQuery();
						if(rs.next())
							dPayableBal = rs.getDouble(1);
						rs.close();
						if(iAction == 2){
							strOldAmount = WI.fillTextValue("old_principal"+i);
							strOldAmount = ConversionTable.replaceString(strOldAmount,",","");
						}else
							strOldAmount = "0";
						strNewAmount = WI.fillTextValue("principal_amt"+i);
						dOldAmount = Double.parseDouble(strOldAmount);
						dNewAmount = Double.parseDouble(WI.getStrValue(strNewAmount,"0"));
						if(dPayableBal + dOldAmount < dNewAmount){
							strErrMsg = "Payable balance is less than the payment.";
							strErrMsg = strErrMsg+"<br>"+WI.fillTextValue("loan_name_"+i)+" should only be "+(dPayableBal + dOldAmount);
							dbOP.rollbackOP();
							return null;
						}
						dPaidPrincipal = dNewAmount - dOldAmount;
						if(iAction == 2)
							dPaidPrincipal = dNewAmount;
						dPayableBal = dPayableBal + dOldAmount - dNewAmount;
						pstmnt2.setString(1, Double.toString(dPayableBal));
						if(dPayableBal > 0d)
							pstmnt2.setString(2, "0");
						else
							pstmnt2.setString(2, "1");
						pstmnt2.setString(3, WI.fillTextValue("loan_index"+i));
						iRowUpdated = pstmnt2.executeUpdate();
						if(iRowUpdated < 0)
							throw new SQLException();
						
						//principal
						if(iAction == 1){
							pstmt.setString(1, WI.fillTextValue("loan_index"+i));
							pstmt.setString(2, Double.toString(dNewAmount));
							pstmt.setString(3, "0");
							pstmt.setString(4, WI.fillTextValue("schedule_index_"+i));
							iRowUpdated = pstmt.executeUpdate();
						}else{
							pstmnt4.setString(1, Double.toString(dNewAmount));
							pstmnt4.setString(2, WI.fillTextValue("oth_ded_index"+i));
							iRowUpdated = pstmnt4.executeUpdate();
						}
						if(iRowUpdated < 0){
							strErrMsg = "Error in connection. Please try again.";
							String strErrorToLog = "Error in sql Query : "+strSQLQuery;
							ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalaryRate.java","operateOnDTRManual(..)");
							System.out.println(strSQLQuery);
							dbOP.rollbackOP();
							return null;
						}
						
						//interest
						if(iAction == 2){
							strOldAmount = WI.fillTextValue("old_interest"+i);
							strOldAmount = ConversionTable.replaceString(strOldAmount,",","");
						}else
							strOldAmount = "0";
						strNewAmount = WI.fillTextValue("interest_amt"+i);
						dOldAmount = Double.parseDouble(strOldAmount);
						dNewAmount = Double.parseDouble(WI.getStrValue(strNewAmount,"0"));
						dPaidInterest = dNewAmount - dOldAmount;
						if(iAction == 2)
							dPaidInterest = dNewAmount;
						if(iAction == 1){
							pstmt.setString(1, WI.fillTextValue("loan_index"+i));
							pstmt.setString(2, Double.toString(dNewAmount));
							pstmt.setString(3, "1");
							iRowUpdated = pstmt.executeUpdate();
						}else{
							pstmnt4.setString(1, Double.toString(dNewAmount));
							//the interest entry follows the principal entry
							pstmnt4.setInt(2, Integer.parseInt(WI.fillTextValue("oth_ded_index"+i)) + 1);
							iRowUpdated = pstmnt4.executeUpdate();
						}
						if(iRowUpdated < 0){
							strErrMsg = "Error in connection. Please try again.";
							String strErrorToLog = "Error in sql Query : "+strSQLQuery;
							ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalaryRate.java","operateOnDTRManual(..)");
							System.out.println(strSQLQuery);
							dbOP.rollbackOP();
							return null;
						}
						pstUpdateSched.setDouble(1, dPaidPrincipal);
						pstUpdateSched.setDouble(2, dPaidInterest);
						pstUpdateSched.setString(3, WI.fillTextValue("schedule_index_"+i));
						iRowUpdated = pstUpdateSched.executeUpdate();
						if(iRowUpdated < 0){
							strErrMsg = "Error in connection. Please try again.";
							String strErrorToLog = "Error in sql Query : "+strSQLQuery;
							ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalaryRate.java","operateOnDTRManual(..)");
							System.out.println(strSQLQuery);
							dbOP.rollbackOP();
							return null;
						}
					}
					
					//misc deductions
					if(iAction == 1){
						strSQLQuery = "insert into pr_edtr_salary_othded (SALARY_INDEX, POST_DEDUCT_INDEX,  DED_AMOUNT, ENCODED_BY, CREATE_DATE, date_payment)  values ("+
							iSalaryIndex+", ? , ? ,"+strAuthID+",'"+WI.getTodaysDate()+"','"+strSQLPeriodTo+"')";
						pstmt = dbOP.getPreparedStatement(strSQLQuery);
					}
					if(iAction == 2){
						strSQLQuery = "update pr_edtr_salary_othded set  ded_amount = ? , last_modified_by = "+
							strAuthID+", last_modified_date = '"+WI.getTodaysDate()+"' where oth_ded_index = ? ";
						pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);
					}
					strSQLQuery = "update PR_POST_DEDUCT set payable_bal = ?, is_deducted = 1,  is_finished = ? where POST_DEDUCT_INDEX = ? and (is_deducted = 0 or is_deducted = 1)";
					pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);
					strSQLQuery = "select payable_bal from pr_post_deduct where post_deduct_index = ?";
					pstmnt3 = dbOP.getPreparedStatement(strSQLQuery);
					iMaxCount = Integer.parseInt(WI.getStrValue(WI.fillTextValue("misc_count"),"0"));
					for(int i = 0; i < iMaxCount; i++){
						dPayableBal = 0d;
						pstmnt3.setString(1, WI.fillTextValue("post_deduct_index"+i));
						rs = pstmnt3.executeQuery();
						if(rs.next())
							dPayableBal = rs.getDouble(1);
						else
							dPayableBal = 0d;
						rs.close();
						if(iAction == 2){
							strOldAmount = WI.fillTextValue("old_misc"+i);
							strOldAmount = ConversionTable.replaceString(strOldAmount,",","");
						}else
							strOldAmount = "0";
						strNewAmount = WI.fillTextValue("misc_amt"+i);
						dOldAmount = Double.parseDouble(strOldAmount);
						dNewAmount = Double.parseDouble(WI.getStrValue(strNewAmount,"0"));
						if(dPayableBal + dOldAmount < dNewAmount)
							dNewAmount = dPayableBal + dOldAmount;
						dPayableBal = dPayableBal + dOldAmount - dNewAmount;
						pstmnt2.setString(1, Double.toString(dPayableBal));
						if(dPayableBal > 0d)
							pstmnt2.setString(2, "0");
						else
							pstmnt2.setString(2, "1");
						pstmnt2.setString(3, WI.fillTextValue("post_deduct_index"+i));
						iRowUpdated = pstmnt2.executeUpdate();
						if(iRowUpdated < 0){
							strErrMsg = "Error in connection. Please try again.";
							String strErrorToLog = "Error in sql Query : "+strSQLQuery;
							ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalaryRate.java","operateOnDTRManual(..)");
							System.out.println(strSQLQuery);
							dbOP.rollbackOP();
							return null;
						}
						if(iAction == 1){
							pstmt.setString(1, WI.fillTextValue("post_deduct_index"+i));
							pstmt.setString(2, Double.toString(dNewAmount));
							iRowUpdated = pstmt.executeUpdate();
						}else{
							pstmnt4.setString(1, Double.toString(dNewAmount));
							pstmnt4.setString(2, WI.fillTextValue("misc_ded_index"+i));
							iRowUpdated = pstmnt4.executeUpdate();
						}
						if(iRowUpdated < 0){
							strErrMsg = "Error in connection. Please try again.";
							String strErrorToLog = "Error in sql Query : "+strSQLQuery;
							ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalaryRate.java","operateOnDTRManual(..)");
							System.out.println(strSQLQuery);
							dbOP.rollbackOP();
							return null;
						}
					}
					
					//other contributions
					if(iAction == 1){
						strSQLQuery = "insert into pr_edtr_salary_othcon (salary_index, benefit_index,  ded_amount, encoded_by, create_date)  values ("+
							iSalaryIndex+", ? , ? ,"+strAuthID+",'"+WI.getTodaysDate()+"')";
						pstmt = dbOP.getPreparedStatement(strSQLQuery);
					}
					if(iAction == 2){
						strSQLQuery = "update pr_edtr_salary_othcon set  ded_amount = ? , last_mod_by = "+
							strAuthID+", last_mod_date = '"+WI.getTodaysDate()+"' where contribution_index = ? ";
						pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);
					}
					iMaxCount = Integer.parseInt(WI.getStrValue(WI.fillTextValue("cont_count"),"0"));
					for(int i = 0; i < iMaxCount; i++){
						strNewAmount = WI.fillTextValue("other_cont_amt"+i);
						dNewAmount = Double.parseDouble(WI.getStrValue(strNewAmount,"0"));
						if(iAction == 1){
							pstmt.setString(1, WI.fillTextValue("cont_index"+i));
							pstmt.setString(2, Double.toString(dNewAmount));
							iRowUpdated = pstmt.executeUpdate();
						}else{
							pstmnt4.setString(1, Double.toString(dNewAmount));
							pstmnt4.setString(2, WI.fillTextValue("cont_ded_index"+i));
							iRowUpdated = pstmnt4.executeUpdate();
						}
						if(iRowUpdated < 0){
							strErrMsg = "Error in connection. Please try again.";
							String strErrorToLog = "Error in sql Query : "+strSQLQuery;
							ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalaryRate.java","operateOnDTRManual(..)");
							System.out.println(strSQLQuery);
							dbOP.rollbackOP();
							return null;
						}
					}
					
					//allowances
					if(iAction == 1){
						strSQLQuery = "insert into pr_edtr_salary_allow (salary_index, cola_set_index,  allow_amount, manual_index, encoded_by, create_date)  values ("+
							iSalaryIndex+", ?, ?, ?, "+strAuthID+", '"+WI.getTodaysDate()+"')";
						pstmt = dbOP.getPreparedStatement(strSQLQuery);
					}
					if(iAction == 2){
						strSQLQuery = "update pr_edtr_salary_allow set allow_amount = ? , last_modified_by = "+
							strAuthID+", last_modified_date = '"+WI.getTodaysDate()+"' where allowance_index = ? ";
						pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);
					}
					iMaxCount = Integer.parseInt(WI.getStrValue(WI.fillTextValue("allowance_count"),"0"));
					for(int i = 0; i < iMaxCount; i++){
						strNewAmount = WI.fillTextValue("allowance_amt"+i);
						dNewAmount = Double.parseDouble(WI.getStrValue(strNewAmount,"0"));
						if(iAction == 1){
							pstmt.setString(1, WI.getStrValue(WI.fillTextValue("cola_set_index"+i), null));
							pstmt.setString(2, Double.toString(dNewAmount));
							pstmt.setString(3, WI.getStrValue(WI.fillTextValue("manual_index_"+i), null));
							iRowUpdated = pstmt.executeUpdate();
						}else{
							pstmnt4.setString(1, Double.toString(dNewAmount));
							pstmnt4.setString(2, WI.fillTextValue("allowance_index"+i));
							iRowUpdated = pstmnt4.executeUpdate();
						}
						if(iRowUpdated < 0){
							strErrMsg = "Error in connection. Please try again.";
							String strErrorToLog = "Error in sql Query : "+strSQLQuery;
							ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalary.java","operateOnDTRManual(..)");
							System.out.println(strSQLQuery);
							dbOP.rollbackOP();
							return null;
						}
					}
					
					//subject allowances
					if(iAction == 1){
						strSQLQuery = "insert into pr_edtr_salary_allow (salary_index, sub_allow_index,  allow_amount, encoded_by, create_date)  values ("+
							iSalaryIndex+", ? , ? ,"+strAuthID+",'"+WI.getTodaysDate()+"')";
						pstmt = dbOP.getPreparedStatement(strSQLQuery);
					}
					if(iAction == 2){
						strSQLQuery = "update pr_edtr_salary_allow set  allow_amount = ? , last_modified_by = "+
							strAuthID+", last_modified_date = '"+WI.getTodaysDate()+"' where allowance_index = ? ";
						pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);
					}
					iMaxCount = Integer.parseInt(WI.getStrValue(WI.fillTextValue("sub_allow_count"),"0"));
					for(int i = 0; i < iMaxCount; i++){
						strNewAmount = WI.fillTextValue("sub_allow_amt_"+i);
						dNewAmount = Double.parseDouble(WI.getStrValue(strNewAmount,"0"));
						if(iAction == 1){
							pstmt.setString(1, WI.fillTextValue("sub_allow_index_"+i));
							pstmt.setString(2, Double.toString(dNewAmount));
							iRowUpdated = pstmt.executeUpdate();
						}else{
							pstmnt4.setString(1, Double.toString(dNewAmount));
							pstmnt4.setString(2, WI.fillTextValue("allowance_index2_"+i));
							iRowUpdated = pstmnt4.executeUpdate();
						}
						if(iRowUpdated < 0){
							strErrMsg = "Error in connection. Please try again.";
							String strErrorToLog = "Error in sql Query : "+strSQLQuery;
							ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalary.java","operateOnDTRManual(..)");
							System.out.println(strSQLQuery);
							dbOP.rollbackOP();
							return null;
						}
					}
					
					//posted earnings
					if(iAction == 1){
						strSQLQuery = "insert into pr_edtr_salary_incentive (salary_index, post_earning_index,  i_amount, encoded_by, create_date, benefit_index) values ("+
							iSalaryIndex+", ? , ? ,"+strAuthID+",'"+WI.getTodaysDate()+"', 0)";
						pstmt = dbOP.getPreparedStatement(strSQLQuery);
					}
					if(iAction == 2){
						strSQLQuery = "update pr_edtr_salary_incentive set  i_amount = ? , last_modified_by = "+
							strAuthID+", last_modified_date = '"+WI.getTodaysDate()+"' where sal_incentive_index = ? ";
						pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);
					}
					strSQLQuery = "update pr_post_earnings set earning_bal = ?, is_released = 1  where post_earning_index = ?";
					pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);
					strSQLQuery = "select earning_bal from pr_post_earnings  where post_earning_index = ?";
					pstmnt3 = dbOP.getPreparedStatement(strSQLQuery);
					iMaxCount = Integer.parseInt(WI.getStrValue(WI.fillTextValue("earning_count"),"0"));
					for(int i = 0; i < iMaxCount; i++){
						dPayableBal = 0d;
						pstmnt3.setString(1, WI.fillTextValue("post_earning_index"+i));
						rs = pstmnt3.executeQuery();
						if(rs.next())
							dPayableBal = rs.getDouble(1);
						else
							dPayableBal = 0d;
						rs.close();
						if(iAction == 2){
							strOldAmount = WI.fillTextValue("old_earning"+i);
							strOldAmount = ConversionTable.replaceString(strOldAmount,",","");
						}else
							strOldAmount = "0";
						strNewAmount = WI.fillTextValue("earning_amt"+i);
						dOldAmount = Double.parseDouble(strOldAmount);
						dNewAmount = Double.parseDouble(WI.getStrValue(strNewAmount,"0"));
						if(dPayableBal + dOldAmount < dNewAmount)
							dNewAmount = dPayableBal + dOldAmount;
						dPayableBal = dPayableBal + dOldAmount - dNewAmount;
						pstmnt2.setString(1, Double.toString(dPayableBal));
						pstmnt2.setString(2, WI.fillTextValue("post_earning_index"+i));
						iRowUpdated = pstmnt2.executeUpdate();
						if(iRowUpdated < 0){
							strErrMsg = "Error in connection. Please try again.";
							String strErrorToLog = "Error in sql Query : "+strSQLQuery;
							ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalaryRate.java","operateOnDTRManual(..)");
							System.out.println(strSQLQuery);
							dbOP.rollbackOP();
							return null;
						}
						if(iAction == 1){
							pstmt.setString(1, WI.fillTextValue("post_earning_index"+i));
							pstmt.setString(2, Double.toString(dNewAmount));
							iRowUpdated = pstmt.executeUpdate();
						}else{
							pstmnt4.setString(1, Double.toString(dNewAmount));
							pstmnt4.setString(2, WI.fillTextValue("earning_index"+i));
							iRowUpdated = pstmnt4.executeUpdate();
						}
						if(iRowUpdated < 0){
							strErrMsg = "Error in connection. Please try again.";
							String strErrorToLog = "Error in sql Query : "+strSQLQuery;
							ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalaryRate.java","operateOnDTRManual(..)");
							System.out.println(strSQLQuery);
							dbOP.rollbackOP();
							return null;
						}
					}
					
					//incentives
					if(iAction == 1){
						strSQLQuery = "insert into pr_edtr_salary_incentive (salary_index, benefit_index,  i_amount, encoded_by, create_date) values ("+
							iSalaryIndex+", ? , ? ,"+strAuthID+",'"+WI.getTodaysDate()+"')";
						pstmt = dbOP.getPreparedStatement(strSQLQuery);
					}
					if(iAction == 2){
						strSQLQuery = "update pr_edtr_salary_incentive set  i_amount = ? , last_modified_by = "+
							strAuthID+", last_modified_date = '"+WI.getTodaysDate()+"' where sal_incentive_index = ? ";
						pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);
					}
					iMaxCount = Integer.parseInt(WI.getStrValue(WI.fillTextValue("incentive_count"),"0"));
					for(int i = 0; i < iMaxCount; i++){
						strNewAmount = WI.fillTextValue("incentive_amt"+i);
						dNewAmount = Double.parseDouble(WI.getStrValue(strNewAmount,"0"));
						if(iAction == 1){
							pstmt.setString(1, WI.fillTextValue("inc_benefit_index"+i));
							pstmt.setDouble(2, dNewAmount);
							iRowUpdated = pstmt.executeUpdate();
						}else{
							pstmnt4.setString(1, Double.toString(dNewAmount));
							pstmnt4.setString(2, WI.fillTextValue("incentive_index"+i));
							iRowUpdated = pstmnt4.executeUpdate();
						}
						if(iRowUpdated < 0){
							strErrMsg = "Error in connection. Please try again.";
							String strErrorToLog = "Error in sql Query : "+strSQLQuery;
							ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalaryRate.java","operateOnDTRManual(..)");
							System.out.println(strSQLQuery);
							dbOP.rollbackOP();
							return null;
						}
					}
					
					//honorarium
					if(iAction == 1){
						strSQLQuery = "insert into pr_edtr_salary_incentive (salary_index, benefit_index,  i_amount, encoded_by, create_date) values ("+
							iSalaryIndex+", ? , ? ,"+strAuthID+",'"+WI.getTodaysDate()+"')";
						pstmt = dbOP.getPreparedStatement(strSQLQuery);
					}
					if(iAction == 2){
						strSQLQuery = "update pr_edtr_salary_incentive set  i_amount = ? , last_modified_by = "+
							strAuthID+", last_modified_date = '"+WI.getTodaysDate()+"' where sal_incentive_index = ? ";
						pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);
					}
					iMaxCount = Integer.parseInt(WI.getStrValue(WI.fillTextValue("honorarium_count"),"0"));
					for(int i = 0; i < iMaxCount; i++){
						strNewAmount = WI.fillTextValue("honorarium_amt"+i);
						dNewAmount = Double.parseDouble(WI.getStrValue(strNewAmount,"0"));
						if(iAction == 1){
							pstmt.setString(1, WI.fillTextValue("hon_benefit_index"+i));
							pstmt.setDouble(2, dNewAmount);
							iRowUpdated = pstmt.executeUpdate();
						}else{
							pstmnt4.setString(1, Double.toString(dNewAmount));
							pstmnt4.setString(2, WI.fillTextValue("honorarium_index"+i));
							iRowUpdated = pstmnt4.executeUpdate();
						}
						if(iRowUpdated < 0){
							strErrMsg = "Error in connection. Please try again.";
							String strErrorToLog = "Error in sql Query : "+strSQLQuery;
							ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalaryRate.java","operateOnDTRManual(..)");
							System.out.println(strSQLQuery);
							dbOP.rollbackOP();
							return null;
						}
					}
					
					//overtime encoding
					if(iAction == 1){
						strSQLQuery = "insert into pr_ot_encoding (ot_type_index, user_index, sal_period_index,  hours_work, ot_pay, encoded_by, create_date, ot_date, is_valid)  values (?, "+
							strEmpIndex+", "+strSalPeriodIndex+", ?, ?, "+strAuthID+",'"+WI.getTodaysDate()+"', null, 2)";
						pstmt = dbOP.getPreparedStatement(strSQLQuery);
					}
					if(iAction == 2){
						strSQLQuery = "update pr_ot_encoding set hours_work = ? , ot_pay = ? , last_modified_by = "+
							strAuthID+", last_modified_date = '"+WI.getTodaysDate()+"' where sal_period_index = "+strSalPeriodIndex+
							" and user_index = "+strEmpIndex+" and ot_type_index = ? "+" and is_valid = 2 ";
						pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);
					}
					iMaxCount = Integer.parseInt(WI.getStrValue(WI.fillTextValue("ot_count"),"0"));
					for(int i = 0; i < iMaxCount; i++){
						if(WI.fillTextValue("is_rd_ot_"+i).equals("1")){
							dRDOTHours += Double.parseDouble(WI.fillTextValue("ot_hour_"+i));
							dRDOTAmt += Double.parseDouble(WI.fillTextValue("ot_amt_"+i));
						}else{
							dRegOTHours += Double.parseDouble(WI.fillTextValue("ot_hour_"+i));
							dRegOTAmt += Double.parseDouble(WI.fillTextValue("ot_amt_"+i));
						}
						if(WI.fillTextValue("is_nd_ot_"+i).equals("1"))
							dNightDiffHr += Double.parseDouble(WI.fillTextValue("ot_hour_"+i));
						if(iAction == 1){
							if(Double.parseDouble(WI.fillTextValue("ot_hour_"+i)) > 0d
									&& Double.parseDouble(WI.fillTextValue("ot_amt_"+i)) > 0d){
								pstmt.setString(1, WI.fillTextValue("ot_type_index_"+i));
								pstmt.setString(2, WI.fillTextValue("ot_hour_"+i));
								pstmt.setDouble(3, Double.parseDouble(WI.fillTextValue("ot_amt_"+i)));
								iRowUpdated = pstmt.executeUpdate();
							}
						}else{
							pstmnt4.setString(1, WI.fillTextValue("ot_hour_"+i));
							pstmnt4.setDouble(2, Double.parseDouble(WI.fillTextValue("ot_amt_"+i)));
							pstmnt4.setString(3, WI.fillTextValue("ot_type_index_"+i));
							iRowUpdated = pstmnt4.executeUpdate();
						}
						if(iRowUpdated < 0){
							strErrMsg = "Error in connection. Please try again.";
							String strErrorToLog = "Error in sql Query : "+strSQLQuery;
							ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalaryRate.java","operateOnDTRManual(..)");
							System.out.println(strSQLQuery);
							dbOP.rollbackOP();
							return null;
						}
					}
					
					//overtime summary
					if(!strSchCode.startsWith("UI")){
						if(iAction == 1){
							strSQLQuery = "insert into pr_ot_detail(salary_index, reg_hour, reg_amount, rest_hour,  rest_amount, create_date, encoded_by, night_diff_hr) values ("+
								iSalaryIndex+", "+dRegOTHours+", "+dRegOTAmt+", "+dRDOTHours+", "+
								dRDOTAmt+", '"+WI.getTodaysDate()+"', "+strAuthID+", "+dNightDiffHr+")";
						}else{
							strSQLQuery = "update pr_ot_detail set reg_hour = "+dRegOTHours+
								", reg_amount = "+dRegOTAmt+
								", rest_hour = "+dRDOTHours+", rest_amount = "+dRDOTAmt+
								", night_diff_hr = "+dNightDiffHr+
								", last_modified_by = "+strAuthID+
								", last_modified_date = '"+WI.getTodaysDate()+
								"' where salary_index = "+WI.getStrValue(WI.fillTextValue("sal_index"),"0");
						}
						if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0){
							strErrMsg = "Error in connection. Please try again.";
							String strErrorToLog = "Error in sql Query : "+strSQLQuery;
							ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalaryRate.java","operateOnDTRManual(..)");
							System.out.println(strSQLQuery);
							dbOP.rollbackOP();
							return null;
						}
					}
					
					if((strSchCode.startsWith("AUF") || strSchCode.startsWith("LCP") || bolOneComputation)
							&& !strRealSalaryType.equals("3")
							&& !generateSalaryPeriods(dbOP, req, iYrOf, iMonthOf, strRealSalaryType)){
						strErrMsg = "Error in creating schedule";
						dbOP.rollbackOP();
						return null;
					}
					dbOP.commitOP();
				}
			}
			catch(SQLException sqlE){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				utility.ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalary.java","operateOnDTRManual(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				dbOP.rollbackOP();
				return null;
			}
			return new Vector();
		}
		
		//view the saved payroll information
		strSQLQuery = " select hour_worked, hour_leave_wp, hour_leave_wout, " +		
			" day_leave_wp, day_leave_wout, hour_ot, sal_period_index, "+
			" salary, ot_amt, leave_deduction_amt, sss_amt, " +
			" philhealth_amt, pag_ibig, other_deduction_amt, " +
			" total_incentive_amt, addl_payment_amt, misc_deduction, "+
			" misc_ded_desc, adjustment_amt, adjustment_desc, "+
			" adhoc_bonus, adhoc_bonus_desc, tax_deduction, "+
			" night_diff_amt, holiday_pay_amt, addl_resp_amt, "+ strDtrManualTable+".manual_encoding_index, " +
			strSalaryTable+".salary_index, addl_payment_desc, cola_amt, "+
			" awol_amt, late_under_amt, gross_salary, taxable_income,"+
			" total_deduction, taxable_adjustment, period_rate, is_sal_released, "+
			" honorarium, faculty_salary, faculty_absence, multiplier_in, "+
			" excess_lec_in, excess_lab_in, multiplier_out, excess_lec_out, "+
			" excess_lab_out, trans_allow_extra, board_lodging, peraa, fac_allowance, "+
			" earn_ded_total, tax_refund, is_on_leave, substitute_sal, gsis_ps, "+
			" basic_salary, overload_hr, overload_amt, days_worked, sss_es, sss_ec, "+
			" phic_es, phic_bracket, pagibig_es, gsis_gs, gsis_ec, daily_rate_, "+
			" hourly_rate_, monthly_rate, leave_wpay_amt ,night_diff_amt_ot  from "+
			strDtrManualTable+" join "+strSalaryTable+" on ("+
			strDtrManualTable+".manual_encoding_index = "+strSalaryTable+".manual_encoding_index)"+
			" where SAL_PERIOD_INDEX ="+strSalPeriodIndex+" and "+
			strDtrManualTable+".USER_INDEX ="+strEmpIndex+
			" and "+strSalaryTable+".IS_VALID = 1 and "+strSalaryTable+".IS_DEL = 0";
		try{
			rs =  dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				dHoursWorked = rs.getDouble(1);					
				vRetResult.addElement(CommonUtil.formatFloat(dHoursWorked,false));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));
				vRetResult.addElement(rs.getString(5));
				vRetResult.addElement(rs.getString(6));
				vRetResult.addElement(rs.getString(7));
				vRetResult.addElement(rs.getString(8));
				
				dTotalOTAmt = rs.getDouble(9);//amount of OT
				vRetResult.addElement(CommonUtil.formatFloat(dTotalOTAmt,2));
				
				dLeaveDeductions = rs.getDouble(10);
				vRetResult.addElement(CommonUtil.formatFloat(dLeaveDeductions,2));
				dSSSAmt = rs.getDouble(11);
				vRetResult.addElement(CommonUtil.formatFloat(dSSSAmt,2));
				dPHealth = rs.getDouble(12);
				vRetResult.addElement(CommonUtil.formatFloat(dPHealth,2));
				dPagIbigDed = rs.getDouble(13);
				vRetResult.addElement(CommonUtil.formatFloat(dPagIbigDed,2));
				dOtherDed = rs.getDouble(14);
				vRetResult.addElement(CommonUtil.formatFloat(dOtherDed,2));
				dTotIncentive = rs.getDouble(15);
				vRetResult.addElement(CommonUtil.formatFloat(dTotIncentive,2));
				dAddlPayAmt = rs.getDouble(16);
				vRetResult.addElement(CommonUtil.formatFloat(dAddlPayAmt,2));
				dMiscDedAmt = rs.getDouble(17);
				vRetResult.addElement(CommonUtil.formatFloat(dMiscDedAmt,2));
				vRetResult.addElement(rs.getString(18));
				dAdjustAmt = rs.getDouble(19);
				vRetResult.addElement(CommonUtil.formatFloat(dAdjustAmt,2));
				vRetResult.addElement(rs.getString(20));
				dBonusAmt = rs.getDouble(21);
				vRetResult.addElement(CommonUtil.formatFloat(dBonusAmt,2));
				vRetResult.addElement(rs.getString(22));
				dTotalTax = CommonUtil.formatFloatToCurrency(rs.getDouble(23),2);
				vRetResult.addElement(CommonUtil.formatFloat(dTotalTax,2));
				dDifferentialAmt = rs.getDouble(24);
				vRetResult.addElement(CommonUtil.formatFloat(dDifferentialAmt,2));
				dHolidayAmt = rs.getDouble(25);
				vRetResult.addElement(CommonUtil.formatFloat(dHolidayAmt,2));
				dAddlRespAmt = rs.getDouble(26);
				vRetResult.addElement(CommonUtil.formatFloat(dAddlRespAmt,2));
				vRetResult.addElement(rs.getString(27));//manual encoding index
				vRetResult.addElement(rs.getString(28));//salary index
				vRetResult.addElement(rs.getString(29));
				dCola = rs.getDouble(30);
				vRetResult.addElement(CommonUtil.formatFloat(dCola,2));
				dAwolAmt = rs.getDouble(31);
				vRetResult.addElement(CommonUtil.formatFloat(dAwolAmt,2));
				dUTLateDed = rs.getDouble(32);
				vRetResult.addElement(CommonUtil.formatFloat(dUTLateDed,2));
				dGrossIncome = rs.getDouble(33);
				vRetResult.addElement(CommonUtil.formatFloat(dGrossIncome,2));
				dTaxableGross = rs.getDouble(34);
				vRetResult.addElement(CommonUtil.formatFloat(dTaxableGross,2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(35),2));
				dTaxableAdj = rs.getDouble(36);
				vRetResult.addElement(CommonUtil.formatFloat(dTaxableAdj,2));
				dPeriodRate = rs.getDouble(37);
				vRetResult.addElement(CommonUtil.formatFloat(dPeriodRate,2));
				vRetResult.addElement(null);
				vRetResult.addElement(null);
				vRetResult.addElement(rs.getString(38));//is salary released
				vRetResult.addElement(null);
				dHonorarium      = rs.getDouble(39);
				vRetResult.addElement(CommonUtil.formatFloat(dHonorarium,2));
				dFacultyPay      = rs.getDouble(40);
				vRetResult.addElement(CommonUtil.formatFloat(dFacultyPay,2));
				if(iAction == 3)
				    dFacAbsence      = Double.parseDouble(strFacAbsence);
				else
				    dFacAbsence      = rs.getDouble(41);
				vRetResult.addElement(CommonUtil.formatFloat(dFacAbsence,2));
				vRetResult.addElement(Integer.toString(rs.getInt(42)));
				vRetResult.addElement(rs.getString(43));
				vRetResult.addElement(rs.getString(44));
				vRetResult.addElement(Integer.toString(rs.getInt(45)));
				vRetResult.addElement(rs.getString(46));
				vRetResult.addElement(rs.getString(47));
				dTransAllowEx      = rs.getDouble(48);
				vRetResult.addElement(CommonUtil.formatFloat(dTransAllowEx,2));
				dBoardLodging      = rs.getDouble(49);
				vRetResult.addElement(CommonUtil.formatFloat(dBoardLodging,2));
				dPeraa      = rs.getDouble(50);
				vRetResult.addElement(CommonUtil.formatFloat(dPeraa,2));
				dFacAllowance      = rs.getDouble(51);
				vRetResult.addElement(CommonUtil.formatFloat(dFacAllowance,2));
				dEarnDedTotal      = rs.getDouble(52);
				vRetResult.addElement(CommonUtil.formatFloat(dEarnDedTotal,2));
				dTaxRefund     = rs.getDouble(53);
				vRetResult.addElement(CommonUtil.formatFloat(dTaxRefund,2));
				vRetResult.addElement(rs.getString(54));//is on leave
				vRetResult.addElement(null);
				dSubTeaching = rs.getDouble(55);
				vRetResult.addElement(CommonUtil.formatFloat(dSubTeaching, true));		
				dGsisPs = rs.getDouble(56);
				vRetResult.addElement(CommonUtil.formatFloat(dGsisPs, true));	
				
				vRetResult.addElement(null);
				vRetResult.addElement(null);
				vRetResult.addElement(null);
				vRetResult.addElement(null);
				
				vRetResult.addElement(rs.getString(58));//ovl hr
				dOverloadAmt = rs.getDouble(59);
				vRetResult.addElement(CommonUtil.formatFloat(dOverloadAmt,2));//ovl amt
				vRetResult.addElement(rs.getString(60));//days worked
				vRetResult.addElement(null);
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(61),2));//sss es
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(62),2));//sss ec
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(63),2));//phic es
				vRetResult.addElement(rs.getString(64));//phic bracket
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(65),2));//pagibig es
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(66),2));//gsis gs
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(67),2));//gsis ec
				vRetResult.addElement(null);
				dBasicTemp = rs.getDouble(57);
				if (strSchCode.startsWith("LCP")) {
					//compute absent here
					dAbsentPenalty = Double.parseDouble(strDaysAbsent) * 50d;
				}
				iSalaryIndex = Integer.parseInt(rs.getString(28));
				vRetResult.addElement(null);
				//daily rate must not be displayed as 0.00
				dTemp = rs.getDouble(68);
				if (dTemp == 0d) dTemp = dDailyRate;
				vRetResult.addElement(CommonUtil.formatFloat(dTemp,2));//daily rate
				
				dTemp = rs.getDouble(69);
				if (dTemp == 0d) dTemp = dHourlyRate;
				vRetResult.addElement(CommonUtil.formatFloat(dTemp,2));//hourly rate
				
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(70),2));//monthly rate
				if (strSalaryBase.equals("0"))
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(70),2));
				else	
					vRetResult.addElement(CommonUtil.formatFloat(dPeriodRate,2));
			
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(71),2));//leave wpay amt
				
				dOTDifferentialAmt = rs.getDouble(72);
				vRetResult.addElement(CommonUtil.formatFloat(dOTDifferentialAmt,2));
			}
			rs.close();
			if(vRetResult == null || vRetResult.size() ==0){
				strErrMsg = "Payroll information not created";
				return null;
			}
			//count days leave credited
			dTemp = countDaysCreditedLeave(dbOP, strEmpIndex, Integer.toString(iSalaryIndex), strSQLDateFr);
			vRetResult.addElement(new Double(dTemp));
			vRetResult.addElement(null);
			
			dTemp = 0d;
			//ot credited hours
			if (!strSchCode.startsWith("TAMIYA") && !strSchCode.startsWith("CLC"))
				dTemp = (new OvertimeMgmt()).countCreditedOTHour(dbOP, strEmpIndex, Integer.toString(iSalaryIndex),
					strSQLDateFr);
			vRetResult.addElement(CommonUtil.formatFloat(dTemp,2));
			
			//cut off date for delayed ot creditation
			String strPrevOTSQLCutOfFrom = getStrSQLDateBeforeCutOff(strSQLDateFr, 
                Integer.parseInt(WI.getStrValue((new ReadPropertyFile()).getImageFileExtn(
					"days_delayed_ot_credit","30"),"30")));
			vRetResult.addElement(strPrevOTSQLCutOfFrom); 				
			
			Vector vRetLoans = null;
			vRetLoans = salaryExtn.getSavedLoans(dbOP, "salary_index",String.valueOf(iSalaryIndex), false);
			if((vRetLoans != null && vRetLoans.size() > 0))
				dTotalLoan = Double.parseDouble((String)vRetLoans.elementAt(0));
			vRetResult.insertElementAt(vRetLoans,0);
			Vector vRetMiscDeductions = null;
			vRetMiscDeductions = salaryExtn.getSavedMiscDeductions(dbOP,
					"salary_index",iSalaryIndex, strSalPeriod);
			if((vRetMiscDeductions != null && vRetMiscDeductions.size() > 0))
				dTotalMisc = Double.parseDouble((String)vRetMiscDeductions.elementAt(0));
			vRetResult.insertElementAt(vRetMiscDeductions,0);
			strSQLQuery = " select  other_deduction_amt  from pr_edtr_salary "
				+	" join pr_edtr_manual on pr_edtr_manual.manual_encoding_index=pr_edtr_salary.manual_encoding_index "
				+ 	" where pr_edtr_salary.user_index = "
				+	strEmpIndex + " and sal_period_index = '"+ strSalPeriodIndex+"'";
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
				dLoansMiscDed = rs.getDouble(1);
			rs.close();
			
			strSQLQuery = "select ded_amount, contribution_index, sub_type " +
			" from pr_edtr_salary_othcon " +
            " join HR_BENEFIT_INCENTIVE on (pr_edtr_salary_othcon.BENEFIT_INDEX = HR_BENEFIT_INCENTIVE.BENEFIT_INDEX) " + 
			" where pr_edtr_salary_othcon.IS_VALID = 1 " +
			" and pr_edtr_salary_othcon.IS_DEL = 0  and salary_index = "+iSalaryIndex;
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vOtherContribution.addElement(CommonUtil.formatFloat(rs.getDouble(1),true));
				vOtherContribution.addElement(null);
				vOtherContribution.addElement(null);
				vOtherContribution.addElement(rs.getString(2));
				vOtherContribution.addElement(rs.getString(3));
				dTotalOtherCons += rs.getDouble(1);
			}
			rs.close();
			vOtherContribution.insertElementAt(new Double(dTotalOtherCons),0);
		
			Vector vAllowances = new Vector();
			strSQLQuery = "select allowance_index, allowance_name, sub_type, allow_amount, is_taxable, "+
				" add_to_basic, is_less_fr_gross from pr_cola_ecola "+
				" join pr_manual_allow on (pr_cola_ecola.cola_ecola_index = pr_manual_allow.cola_ecola_index) "+
				" join pr_edtr_salary_allow on (pr_manual_allow.man_allow_index = pr_edtr_salary_allow.manual_index) "+
				" where pr_edtr_salary_allow.is_valid = 1 and pr_edtr_salary_allow.is_del = 0 " +
				" and  salary_index = "+iSalaryIndex;
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vAllowances.addElement(rs.getString(1));
				vAllowances.addElement(rs.getString(2));
				vAllowances.addElement(rs.getString(3));
				vAllowances.addElement(CommonUtil.formatFloat(rs.getDouble(4),true));
				vAllowances.addElement(rs.getString(5));//is taxable
				
				if(rs.getString(5).equals("1"))
					dTaxableAllowance += rs.getDouble(4);
				if(rs.getInt(6) == 1)
					dAddToBasic += rs.getDouble(4);
				dTotalAllowance += rs.getDouble(4);

				if(rs.getInt(7)==1){
					dLessFromGross+= rs.getDouble(4);
				}
				vAllowances.addElement(null);
			}
			rs.close();
			strSQLQuery = "select allowance_index, allowance_name, sub_type, allow_amount, is_taxable, "+
				" add_to_basic, is_less_fr_gross from pr_cola_ecola "+
				" join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "+
				" join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "+
				" where pr_edtr_salary_allow.is_valid = 1 and pr_edtr_salary_allow.is_del = 0 " +
				" and  salary_index = "+iSalaryIndex;
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vAllowances.addElement(rs.getString(1));
				vAllowances.addElement(rs.getString(2));
				vAllowances.addElement(rs.getString(3));
				vAllowances.addElement(CommonUtil.formatFloat(rs.getDouble(4),true));
				vAllowances.addElement(rs.getString(5));//is taxable
		
				if(rs.getString(5).equals("1"))
					dTaxableAllowance += rs.getDouble(4);
				if(rs.getInt(6) == 1)
					dAddToBasic += rs.getDouble(4);
				dTotalAllowance += rs.getDouble(4);

				if(rs.getInt(7)==1){
					dLessFromGross+= rs.getDouble(4);
				}
				vAllowances.addElement(null);
			}
			rs.close();
			vAllowances.insertElementAt(null,0);
			vAllowances.insertElementAt(null,0);
			vAllowances.insertElementAt(CommonUtil.formatFloat(dLessFromGross,2),0); 
			vAllowances.insertElementAt(CommonUtil.formatFloat(dAddToBasic,true),0); 
			vAllowances.insertElementAt(CommonUtil.formatFloat(dTaxableAllowance,true),0); 
			vAllowances.insertElementAt(CommonUtil.formatFloat(dTotalAllowance,true),0); 
		
			Vector vEarnings = new Vector();
			dTemp = 0d;
			strSQLQuery = "select pr_edtr_salary_incentive.post_earning_index," +
				" earn_ded_name, i_amount, "+
				" sal_incentive_index, is_taxable, is_excluded from pr_post_earnings "+
				" join preload_earn_ded on (pr_post_earnings.earn_ded_index = preload_earn_ded.earn_ded_index) " +
				" join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = pr_edtr_salary_incentive.post_earning_index) " +
				" where salary_index = "+iSalaryIndex +" and pr_edtr_salary_incentive.is_valid = 1 "+
				" and pr_edtr_salary_incentive.is_del = 0 order by earn_ded_name";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vEarnings.addElement(rs.getString(1));
				vEarnings.addElement(rs.getString(2));
				vEarnings.addElement(CommonUtil.formatFloat(rs.getDouble(3),2));
				vEarnings.addElement(rs.getString(4));
				vEarnings.addElement(rs.getString(5));//is taxable
			
				dTotalOthEarning += rs.getDouble(3);
		
				if(rs.getString(5).equals("1"))
					dTaxableEarning += rs.getDouble(3);
                                        
				if(rs.getInt(6) == 1)
				  	dTemp += rs.getDouble(3);
			}
			rs.close();
	
			vEarnings.insertElementAt(null,0);
			vEarnings.insertElementAt(null,0);
			vEarnings.insertElementAt(CommonUtil.formatFloat(dTemp,2),0); 
			vEarnings.insertElementAt(CommonUtil.formatFloat(dTaxableEarning,2),0); 
			vEarnings.insertElementAt(new Double(dTotalOthEarning),0);
	
			Vector vIncentives = new Vector();
			strSQLQuery = "select pr_edtr_salary_incentive.benefit_index, " +
				" benefit_name, sub_type, i_amount, "+
				" sal_incentive_index, is_taxable "+
				" from pr_edtr_salary_incentive "+
				" join hr_benefit_incentive on(pr_edtr_salary_incentive.benefit_index = hr_benefit_incentive.benefit_index) "+
				" join hr_preload_benefit_type on(hr_benefit_incentive.benefit_type_index = hr_preload_benefit_type.benefit_type_index) "+
				" where salary_index = "+iSalaryIndex +" and pr_edtr_salary_incentive.is_del = 0 "+
				" and pr_edtr_salary_incentive.is_valid = 1 "+
				" and benefit_name not in ('honorarium','honorariums') " ;
			rs = dbOP.executeQuery(strSQLQuery);
			dTotIncentive=0d;
			while(rs.next()){
				vIncentives.addElement(CommonUtil.formatFloat(rs.getDouble(4),true));
				vIncentives.addElement(rs.getString(5));
				vIncentives.addElement(rs.getString(6));//is taxable
				vIncentives.addElement(rs.getString(1));
				vIncentives.addElement(rs.getString(3));
			
				dTotIncentive += rs.getDouble(4);
		
				if(rs.getString(6).equals("1"))
					dTaxableIncent += rs.getDouble(4);
			}
			rs.close();
			vIncentives.insertElementAt(new Double(dTotIncentive),0); 
		
			Vector vHonorarium = new Vector();
			dHonorarium=0d;
			strSQLQuery = "select pr_edtr_salary_incentive.benefit_index, " +
				" benefit_name, sub_type, i_amount, "+
				" sal_incentive_index, is_taxable from pr_edtr_salary_incentive "+
				" join hr_benefit_incentive on(pr_edtr_salary_incentive.benefit_index = hr_benefit_incentive.benefit_index) "+
				" join hr_preload_benefit_type on(hr_benefit_incentive.benefit_type_index = hr_preload_benefit_type.benefit_type_index) "+
				" where salary_index = "+iSalaryIndex +" and pr_edtr_salary_incentive.is_del = 0 "+
				" and pr_edtr_salary_incentive.is_valid = 1 "+
				" and benefit_name in ('honorarium','honorariums') " ;
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vHonorarium.addElement(CommonUtil.formatFloat(rs.getDouble(4),2));
				vHonorarium.addElement(rs.getString(5));
				vHonorarium.addElement(rs.getString(6));//is taxable
				vHonorarium.addElement(rs.getString(1));
				vHonorarium.addElement(rs.getString(3));
			
				dHonorarium += rs.getDouble(4);
		
				if(rs.getString(6).equals("1"))
					dTaxableIncent += rs.getDouble(4);
			}
			rs.close();
		
			vHonorarium.insertElementAt(new Double(dHonorarium),0); 
		
			//check if overtime is encoded for the period
			strSQLQuery = "select count(*) from pr_ot_encoding where user_index = "+strEmpIndex+
				" and sal_period_index = "+strSalPeriodIndex;
			strTemp = dbOP.getResultOfAQuery(strSQLQuery, 0);
			if(Integer.parseInt(strTemp)> 0)
				strTemp = "1";
			else 
				strTemp = "0";
		
			Vector vOTDetail = new Vector();
			strSQLQuery = "select reg_hour, reg_amount, rest_hour, rest_amount, night_diff_hr "+
				" from pr_ot_detail where salary_index = "+iSalaryIndex+" and is_valid = 1";
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				vOTDetail.addElement(rs.getString(1));
				vOTDetail.addElement(rs.getString(3));
				vOTDetail.addElement(rs.getString(2));
				vOTDetail.addElement(rs.getString(4));
				vOTDetail.addElement(rs.getString(5));
				vOTDetail.addElement(strTemp);
			}
			rs.close();
			
			Vector vSubAllowances = new Vector();
			strSQLQuery = "select allowance_index, sub_code, allow_amount from pr_subject_allowance "+
				" join subject on (pr_subject_allowance.sub_index = subject.sub_index) "+
				" join pr_edtr_salary_allow on (pr_subject_allowance.sub_allowance_index = pr_edtr_salary_allow.sub_allow_index) "+
				" where pr_edtr_salary_allow.is_valid = 1 and salary_index = "+iSalaryIndex;
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vSubAllowances.addElement(rs.getString(1));
				vSubAllowances.addElement(rs.getString(2));
				vSubAllowances.addElement(CommonUtil.formatFloat(rs.getDouble(3),2));
				
				dTaxableAllowance += rs.getDouble(3);
				dTotalAllowance += rs.getDouble(3);
			}
			rs.close();
			
			vSubAllowances.insertElementAt(CommonUtil.formatFloat(dTotalAllowance,2), 0);
		
			vRetResult.setElementAt(CommonUtil.formatFloat(dTotalLoan,2),39);
			vRetResult.setElementAt(CommonUtil.formatFloat(dTotalMisc,2),40);
			vRetResult.setElementAt(vOtherContribution,42);
			vRetResult.setElementAt(vAllowances, 59);
			
			vRetResult.setElementAt(vEarnings, 62);
			vRetResult.setElementAt(vIncentives, 63);
			vRetResult.setElementAt(vHonorarium, 64);
			vRetResult.setElementAt(vOTDetail,65);
			
			vRetResult.setElementAt(vSubAllowances,69);
			
			//check if has adjustment here. 
			strSQLQuery = "select count(*) from pr_manual_adjust where user_index = "+strEmpIndex+
			" and sal_period_index = "+strSalPeriodIndex;
			strTemp = dbOP.getResultOfAQuery(strSQLQuery, 0);
			if(Integer.parseInt(strTemp)> 0)
				strTemp = "1";
			else 
				strTemp = "0";
			vRetResult.setElementAt(strTemp, 77);
			//get ot list here..
			strSQLQuery = "select pr_ot_encoding.ot_type_index, rate, rate_type, is_restday, "+
				" is_night_diff, excess_rate, excess_rate_type, code, ot_pay, hours_work from pr_ot_mgmt "+
				" join pr_ot_encoding on (pr_ot_encoding.ot_type_index = pr_ot_mgmt.ot_type_index)"+
				" where pr_ot_mgmt.is_valid = 1 and is_for_ot = 1 and user_index = "+
				strEmpIndex +" and sal_period_index = "+strSalPeriodIndex +" and pr_ot_encoding.is_valid = 2 ";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vOtList.addElement(new Integer(rs.getInt(1)));
				vOtList.addElement(rs.getString(2));
				vOtList.addElement(rs.getString(3));
				vOtList.addElement(rs.getString(4));
				vOtList.addElement(rs.getString(5));
				vOtList.addElement(CommonUtil.formatFloat(rs.getDouble(9), 2));
				vOtList.addElement(rs.getString(10)); //hours worked
				if(rs.getString(6) == null){
					vOtList.addElement(rs.getString(2));
					vOtList.addElement(rs.getString(3));
				}else{
					vOtList.addElement(rs.getString(6));
					vOtList.addElement(rs.getString(7));
				}

				vOtList.addElement(rs.getString(8)); //code
				vOtList.addElement(null);
			}
			rs.close();
			vOtList.insertElementAt(null, 0);
			vRetResult.setElementAt(vOtList, 78);
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			utility.ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalary.java","operateOnDTRManual(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		
		if(iAction == 4 || iAction == 6 || iAction == 7){
			dBasicRate = Double.parseDouble(WI.getStrValue(strPeriodRate,"0"));
			if (dBasicRate == 0d)    
				dBasicRate = dBasicTemp;
			
			if(! vLeaveWP.isEmpty()){
				strDaysDuration = vLeaveWP.elementAt(1)+"";
				dNoHrs = Double.parseDouble(WI.getStrValue(vLeaveWP.elementAt(2)+"","0"));
				dNoDaysLWP = Double.parseDouble(ConversionTable.replaceString(WI.getStrValue(strDaysDuration,"0"),",",""))/ (dNoHrs + 1d);
				if (strSchCode.startsWith("TAMIYA"))
					dLWPAmt = dDailyRate * dNoDaysLWP;
			}
		
            if(strSalaryBase.matches("1|2")){//1 = daily, 2 - hourly..
                if(strSalaryType == null)
                    return null;
            	if(strSalaryType.equals("1")){
            		if (iSalPeriod > 1 && iMaxSalPeriod == iSalPeriod)
						dBasicRate = dPeriodRate + salaryExtn.getMonthlyBasicRate(dbOP, strSalPeriodIndex, 
                        strEmpIndex); 
					else
                        dBasicRate = (dPeriodRate * 52d)/12d;
					if (strSchCode.startsWith("CLC"))
						strCLCWeeklyBasicRate = CommonUtil.formatFloat(dDailyRate * 6d, true);
				}else if(strSalaryType.equals("2")){
					if (iSalPeriod > 1 && iMaxSalPeriod == iSalPeriod)
						dBasicRate = dPeriodRate + salaryExtn.getMonthlyBasicRate(dbOP, strSalPeriodIndex, 
                        strEmpIndex); 
					else
                        dBasicRate = dPeriodRate * 2d;                    					
				}
			}
			if(iAction == 4 || iAction == 7)  {                       
				dTaxableGross = dPeriodRate   + dTotalOTAmt   + dAddlPayAmt
                                    + dDifferentialAmt + dOTDifferentialAmt + dLWPAmt + 
                                    dHolidayAmt + dAddlRespAmt + dCola + 
                                    dTaxableIncent + dTaxableAdj + dFacultyPay + 
                                    dFacAllowance + dTaxableAllowance + dSubTeaching
									+ dTaxableEarning + dOverloadAmt - (dLeaveDeductions + dAwolAmt   
									+ dUTLateDed + dFacAbsence + dEarnDedTotal + dAbsentPenalty);

				if(! strSchCode.startsWith("FOODA"))
					dTaxableGross = dTaxableGross+dBonusAmt;
				
            	dGrossIncome =  dPeriodRate + dTotalOTAmt   + dAddlPayAmt 
            						 + dOTDifferentialAmt +  dLWPAmt + dDifferentialAmt + dHolidayAmt + dAddlRespAmt 
            						 + dCola + dTotIncentive + dHonorarium + dFacultyPay + dFacAllowance + dTotalAllowance + dSubTeaching
									+ dTotalOthEarning + dOverloadAmt - (dLeaveDeductions + dAwolAmt   
									+ dUTLateDed + dFacAbsence + dEarnDedTotal + dAbsentPenalty);
				if(! strSchCode.startsWith("FOODA"))
					dGrossIncome = dGrossIncome+dBonusAmt;
				
				if(strSalaryBase.equals("1") || strSalaryBase.equals("2")){
					if(strSalaryType.equals("1")){
                    	if (iSalPeriod > 1 && iMaxSalPeriod == iSalPeriod)
							dMonthlyGross = dGrossIncome + salaryExtn.getMonthlyBasicRate(dbOP, strSalPeriodIndex, 
                            strEmpIndex, false); 						
						else
	                     	dMonthlyGross = (dGrossIncome * 52d)/12d;
						if (strSchCode.startsWith("CLC"))
							strCLCWeeklyBasicRate = CommonUtil.formatFloat(dDailyRate * 6d, true);
					}else if(strSalaryType.equals("2")){
                    	if (iSalPeriod > 1 && iMaxSalPeriod == iSalPeriod)
							dMonthlyGross = dGrossIncome + salaryExtn.getMonthlyBasicRate(dbOP, strSalPeriodIndex, 
                            strEmpIndex, false); 
						else
	                     	dMonthlyGross = dGrossIncome * 2d;						
					}
				}
				
				//deducted from gross
				vDeductFrGross = getGrossIncomeDeduct(dbOP, iYrOf);
				for(int i = 0; i < vDeductFrGross.size(); i++){
					if(vDeductFrGross.elementAt(i).equals("0")){//SSS
						dDedFrGross += dSSSAmt;
					}else if(vDeductFrGross.elementAt(i).equals("1")){//pagibig
						if(dPagIbigDed > dMaxHdmfTaxable && strSchCode.startsWith("AUF")){
							dDedFrGross += dMaxHdmfTaxable;
						}else{
							dDedFrGross += dPagIbigDed;
						}
					}else if(vDeductFrGross.elementAt(i).equals("2")){//phic
						dDedFrGross += dPHealth;
					}else if(vDeductFrGross.elementAt(i).equals("3")){//cola
						dDedFrGross += dCola;
					}else if(vDeductFrGross.elementAt(i).equals("4")){//gsis ps
						dDedFrGross += dGsisPs;
					}else if(vDeductFrGross.elementAt(i).equals("5")){//ot amt
						dDedFrGross += dTotalOTAmt;
					}else if(vDeductFrGross.elementAt(i).equals("6")){//night diff..includes ot differential
						dDedFrGross += dDifferentialAmt;
	                    dDedFrGross += dOTDifferentialAmt;
					}else if(vDeductFrGross.elementAt(i).equals("7")){//holiday pay
						dDedFrGross += dHolidayAmt;
					}else if(vDeductFrGross.elementAt(i).equals("8")){//addl resp pay
						dDedFrGross += dAddlRespAmt;
					}else if(vDeductFrGross.elementAt(i).equals("9")){//adhoc bonus
						dDedFrGross += dBonusAmt;
					}else if(vDeductFrGross.elementAt(i).equals("10")){//addl payment
						dDedFrGross += dAddlPayAmt;
					}else if(vDeductFrGross.elementAt(i).equals("11")){//substitute teaching
						dDedFrGross += dSubTeaching;
					}else if(vDeductFrGross.elementAt(i).equals("12")){//overload amount
						dDedFrGross += dOverloadAmt;
					}
				}
				
				dTaxableIncome = dTaxableGross - dDedFrGross;
				
				//part time
				if(strPtFt.equals("0") && strSchCode.startsWith("CGH") ) {
					if(strEmpCatg.equals("1"))
        				dPeriodRate = dHoursWorked * Double.parseDouble(WI.getStrValue(strTeachRate,"0"));
					else 
            			 dPeriodRate = dHoursWorked * dHourlyRate;				 
            		dTaxableIncome = dPeriodRate  + dTaxableAdj; 								
			    }
				vRetResult.setElementAt(CommonUtil.formatFloat(dGrossIncome,true),34);
				
				dTotalDeduct = dSSSAmt + dPHealth + dPagIbigDed +  dMiscDedAmt + dLoansMiscDed + dLeaveDeductions + dUTLateDed +
				 dAwolAmt + dTotalTax  + dPeraa + dFacAbsence + dBoardLodging + dEarnDedTotal + dGsisPs + dAbsentPenalty;
				dPayableSalary = dPeriodRate + dCola + dTotalOTAmt  + dAddlPayAmt
										+ dAdjustAmt + dLWPAmt + dBonusAmt + dDifferentialAmt + dHolidayAmt
										+ dHonorarium + dOTDifferentialAmt + dAddlRespAmt + dTotIncentive + dFacultyPay + dTransAllowEx +
										dFacAllowance + dTaxRefund + dTotalAllowance + dSubTeaching
										+ dTotalOthEarning + dOverloadAmt - dTotalDeduct;
				dPayableSalary = CommonUtil.formatFloatToCurrency(dPayableSalary);
				if(dPayableSalary < 0d && WI.fillTextValue("bypass_floor").length() == 0
						&& !strSchCode.startsWith("EAC") && !strSchCode.startsWith("WUP"))
					dPayableSalary = 0d;
				
				vRetResult.setElementAt(CommonUtil.formatFloat(dTaxableIncome,true),35);
				if(iAction == 7){
					vRetResult.setElementAt(CommonUtil.formatFloat(dPayableSalary,true),9);
				}
				vRetResult.setElementAt(CommonUtil.formatFloat(dTotalTax,true),24);
                vRetResult.setElementAt(CommonUtil.formatFloat(dPagIbigDed,true),14);
				vRetResult.setElementAt(CommonUtil.formatFloat(dTotalDeduct,true),36);
			}
			
			if(iAction == 6){
				dDedFrGross = 0d;
				dTotalOTAmt = Double.parseDouble(WI.getStrValue(strOTAmt,"0"));
				dAddlPayAmt = Double.parseDouble(WI.getStrValue(strAddlPayAmt,"0"));
				dBonusAmt   = Double.parseDouble(WI.getStrValue(strAddlBonusAmt,"0"));
				dOTDifferentialAmt = Double.parseDouble(WI.getStrValue(strOTNightDiff,"0"));
				
                dDifferentialAmt = Double.parseDouble(WI.getStrValue(strNightDiff,"0"));
				dOTDifferentialAmt = Double.parseDouble(WI.getStrValue(strOTNightDiff,"0"));
				dHolidayAmt = Double.parseDouble(WI.getStrValue(strHolidayAmt,"0"));
				dAddlRespAmt = Double.parseDouble(WI.getStrValue(strAddlRespAmt,"0"));
				dCola       = Double.parseDouble(WI.getStrValue(strCola,"0"));
				dTaxableAdj = Double.parseDouble(WI.getStrValue(strTaxableAdjust,"0"));
				dTotIncentive= Double.parseDouble(WI.getStrValue(strTotIncentive,"0"));
				
				dSSSAmt     = Double.parseDouble(WI.getStrValue(strSSSDeduction,"0"));
				dPHealth    = Double.parseDouble(WI.getStrValue(strPHDeduction,"0"));
				dUTLateDed  = Double.parseDouble(WI.getStrValue(strLateUTAmt,"0"));
				dAwolAmt    = Double.parseDouble(WI.getStrValue(strAwolAmt,"0"));
				
				dLeaveDeductions = Double.parseDouble(WI.getStrValue(strLeaveDedAmt,"0"));
                dHonorarium      = Double.parseDouble(WI.getStrValue(strHonorarium,"0"));
                dFacAbsence      = Double.parseDouble(WI.getStrValue(strFacAbsence,"0"));
				
				dPeriodRate      = Double.parseDouble(WI.getStrValue(strPeriodRate,"0"));
				
				dPeraa = Double.parseDouble(WI.getStrValue(strPeraa,"0"));				
				dFacAllowance = Double.parseDouble(WI.getStrValue(strFacAllowance,"0"));
				dEarnDedTotal = Double.parseDouble(WI.getStrValue(strEarnDedTotal,"0"));
				dSubTeaching = Double.parseDouble(WI.getStrValue(strSubTeaching,"0"));
				dTotalOtherCons = Double.parseDouble(WI.getStrValue(strOtherCons,"0"));
				dTotalAllowance = Double.parseDouble(WI.getStrValue(strTotalAllowance,"0"));
				dGsisPs = Double.parseDouble(WI.getStrValue(strGSIS_PS,"0"));
				dTotalOthEarning = Double.parseDouble(WI.getStrValue(strTotalOthEarn,"0"));
				
				dAdjustAmt      = Double.parseDouble(WI.getStrValue(strAdjustAmt,"0"));
				dTaxableIncent = Double.parseDouble(WI.getStrValue(strTotalTaxInc,"0"));
				dPagIbigDed = Double.parseDouble(WI.getStrValue(strPagibigDed,"0"));
				dTaxableEarning = Double.parseDouble(WI.getStrValue(strTaxableEarning,"0"));
				//for vmuf, compute here the faculty pay
				if (strSchCode.startsWith("VMUF")) {
					Vector vFacultyPay = new Vector();
					vFacultyPay = prFac.computeVMUFFaculty(strTeachRate, strMultiplierIn, strExcessLecIn, strExcessLabIn, strMultiplierOut,
					     strExcessLecOut, strExcessLabOut);
					strFacultyPay = ConversionTable.replaceString((String)vFacultyPay.elementAt(3),",","");
					dFacultyPay  = Double.parseDouble(WI.getStrValue(strFacultyPay,"0"));
				}else			
					dFacultyPay  = Double.parseDouble(WI.getStrValue(strFacultyPay,"0"));
				
				dTaxableGross = dPeriodRate + dTotalOTAmt   + dAddlPayAmt +
									dOTDifferentialAmt + dDifferentialAmt + dHolidayAmt + dAddlRespAmt + 
									dCola + dTaxableIncent + dTaxableAdj + dFacultyPay + dFacAllowance +
                dTaxableAllowance + dSubTeaching + dTaxableEarning + dOverloadAmt - (dLeaveDeductions + dAwolAmt   
                  + dUTLateDed + dFacAbsence + dEarnDedTotal + dAbsentPenalty);
				
				if(! strSchCode.startsWith("FOODA"))
					dTaxableGross = dTaxableGross+dBonusAmt;
				
				dGrossIncome =  dPeriodRate + dTotalOTAmt   + dAddlPayAmt + 
									dOTDifferentialAmt + dDifferentialAmt + dHolidayAmt + dAddlRespAmt + 
									dCola + dTotIncentive + dHonorarium + dFacultyPay + dFacAllowance +
                				 	dTotalAllowance + dSubTeaching + dTotalOthEarning + dOverloadAmt - (dLeaveDeductions + dAwolAmt   
									+ dUTLateDed + dFacAbsence + dEarnDedTotal + dAbsentPenalty);
									
				if(! strSchCode.startsWith("FOODA"))
					dGrossIncome = dGrossIncome+dBonusAmt;

				if(strSalaryBase.equals("1") || strSalaryBase.equals("2")){//1 = daily, 2 - hourly..
					if(strSalaryType.equals("1")){
                    	if (iSalPeriod > 1 && iMaxSalPeriod == iSalPeriod)
							dMonthlyGross = dGrossIncome + salaryExtn.getMonthlyBasicRate(dbOP, strSalPeriodIndex, 
                            strEmpIndex, false); 						
                     	else
                     		dMonthlyGross = (dGrossIncome * 52d)/12d;
						if (strSchCode.startsWith("CLC"))
							strCLCWeeklyBasicRate = CommonUtil.formatFloat(dDailyRate * 6d, true);
					}else if(strSalaryType.equals("2")){
                    	if (iSalPeriod > 1 && iMaxSalPeriod == iSalPeriod)
							dMonthlyGross = dGrossIncome + salaryExtn.getMonthlyBasicRate(dbOP, strSalPeriodIndex, 
						    strEmpIndex, false); 
						else
	                     	dMonthlyGross = dGrossIncome * 2d;                  				
					}
				}
				
				vRetResult.setElementAt(CommonUtil.formatFloat(dGrossIncome,true),34);
				//deducted from gross
				vDeductFrGross = getGrossIncomeDeduct(dbOP, iYrOf);
        
				for(int i = 0; i < vDeductFrGross.size(); i++){
					if(vDeductFrGross.elementAt(i).equals("0")){//SSS
						dDedFrGross += dSSSAmt;
					}else if(vDeductFrGross.elementAt(i).equals("1")){//pagibig
						if(dPagIbigDed > dMaxHdmfTaxable && strSchCode.startsWith("AUF")){
							dDedFrGross += dMaxHdmfTaxable;
						}else{
							dDedFrGross += dPagIbigDed;
						}
					}else if(vDeductFrGross.elementAt(i).equals("2")){//phic
						dDedFrGross += dPHealth;
					}else if(vDeductFrGross.elementAt(i).equals("3")){//cola
						dDedFrGross += dCola;
					}else if(vDeductFrGross.elementAt(i).equals("4")){//gsis ps
						dDedFrGross += dGsisPs;
					}else if(vDeductFrGross.elementAt(i).equals("5")){//ot amt
						dDedFrGross += dTotalOTAmt;
					}else if(vDeductFrGross.elementAt(i).equals("6")){//night diff
						dDedFrGross += dDifferentialAmt;
                        dDedFrGross += dOTDifferentialAmt;
					}else if(vDeductFrGross.elementAt(i).equals("7")){//holiday pay
						dDedFrGross += dHolidayAmt;
					}else if(vDeductFrGross.elementAt(i).equals("8")){//addl resp pay
						dDedFrGross += dAddlRespAmt;
					}else if(vDeductFrGross.elementAt(i).equals("9")){//adhoc bonus
						dDedFrGross += dBonusAmt;
					}else if(vDeductFrGross.elementAt(i).equals("10")){//addl payment
						dDedFrGross += dAddlPayAmt;
					}else if(vDeductFrGross.elementAt(i).equals("11")){
						dDedFrGross += dSubTeaching;
					}else if(vDeductFrGross.elementAt(i).equals("12")){
						dDedFrGross += dOverloadAmt;
					}
				}
                                
				dTaxableIncome = dTaxableGross - dDedFrGross;
				
				if(strPtFt.equals("0") && strSchCode.startsWith("CGH") ) {
					if(strEmpCatg.equals("1"))
        				dPeriodRate = dHoursWorked * Double.parseDouble(strTeachRate);
					else
            			 dPeriodRate = dHoursWorked * dHourlyRate;				
            		dTaxableIncome = dPeriodRate  + dTaxableAdj; 								
		    	}
                
				dTempTaxableIncome = 0d;
				
				if(dPagIbigDed > dMaxPagibigTaxable && dMaxPagibigTaxable >= 0d){
					dTaxableIncome += (dPagIbigDed - dMaxPagibigTaxable);
				}

				dTotalTax	= prTax.getTaxDetails(dbOP, strSalPeriodIndex, strEmpIndex , dTaxableIncome, strSalaryType);			
			
				if(strSchCode.startsWith("AUF")){
					dTotalTax = CommonUtil.formatFloatToCurrency(dTotalTax, 0);
				}else{
					dTotalTax = CommonUtil.formatFloatToCurrency(dTotalTax, 2);
				}
				
				dTotalDeduct = dSSSAmt + dPHealth + dPagIbigDed +  dMiscDedAmt + dLeaveDeductions + dTotalMisc + dTotalLoan + dUTLateDed +
							 dAwolAmt + dTotalTax  + dTotalOtherCons + dPeraa + dFacAbsence + dBoardLodging + dEarnDedTotal + dGsisPs + dAbsentPenalty;
								
				dPayableSalary = dPeriodRate + dCola + dTotalOTAmt  + dAddlPayAmt
									+ dAdjustAmt + dBonusAmt + dDifferentialAmt + dHolidayAmt
									+ dAddlRespAmt + dOTDifferentialAmt + dTotIncentive + dHonorarium + dFacultyPay + dTransAllowEx +
                              dFacAllowance + dTotalAllowance + dTaxRefund + dSubTeaching
														+ dTotalOthEarning + dOverloadAmt - dTotalDeduct;
			
				vRetResult.setElementAt(CommonUtil.formatFloat(dTotalOTAmt,2),10);
				vRetResult.setElementAt(CommonUtil.formatFloat(dAddlPayAmt,2),17);
				vRetResult.setElementAt(CommonUtil.formatFloat(dBonusAmt,2),22);
				if (strSchCode.startsWith("EAC"))			
					vRetResult.setElementAt(CommonUtil.formatFloat(dOTDifferentialAmt,2),84);
				vRetResult.setElementAt(CommonUtil.formatFloat(dDifferentialAmt,2),25);
				vRetResult.setElementAt(CommonUtil.formatFloat(dHolidayAmt,2),26);
				vRetResult.setElementAt(CommonUtil.formatFloat(dAddlRespAmt,2),27);
				vRetResult.setElementAt(CommonUtil.formatFloat(dCola,2),31);
				vRetResult.setElementAt(CommonUtil.formatFloat(dTaxableAdj,2),37);
				vRetResult.setElementAt(CommonUtil.formatFloat(dTotIncentive,2),16);

				vRetResult.setElementAt(CommonUtil.formatFloat(dSSSAmt,2),12);
				vRetResult.setElementAt(CommonUtil.formatFloat(dPHealth,2),13);
				vRetResult.setElementAt(CommonUtil.formatFloat(dPagIbigDed,2),14);
				vRetResult.setElementAt(CommonUtil.formatFloat(dUTLateDed,2),33);
				vRetResult.setElementAt(CommonUtil.formatFloat(dAwolAmt,2),32);
				vRetResult.setElementAt(CommonUtil.formatFloat(dTotalTax,2),24);
				vRetResult.setElementAt(CommonUtil.formatFloat(dTaxableIncome,2),35);
				vRetResult.setElementAt(CommonUtil.formatFloat(dTotalDeduct,2),36);
      
				vRetResult.setElementAt(CommonUtil.formatFloat(dHonorarium,2),43);
				vRetResult.setElementAt(CommonUtil.formatFloat(dFacultyPay,2),44);
      
				vRetResult.setElementAt(CommonUtil.formatFloat(dPeraa,2),54);
				vRetResult.setElementAt(CommonUtil.formatFloat(dFacAllowance,2),55);
				vRetResult.setElementAt(CommonUtil.formatFloat(dEarnDedTotal,2),56);
				vRetResult.setElementAt(CommonUtil.formatFloat(dSubTeaching,2),60);
				vRetResult.setElementAt(CommonUtil.formatFloat(dGsisPs,2),61);
			}//end of iAction == 6;
		}
		
		vRetResult.setElementAt(strCLCWeeklyBasicRate, 86);
		return vRetResult;
	}

	private boolean isNumericInput(String strValue){
		if(strValue == null || strValue.trim().length() == 0)
			return true;
		try{
			new BigDecimal(strValue.trim());
			return true;
		}catch(NumberFormatException nfe){
			return false;
		}
	}
}
