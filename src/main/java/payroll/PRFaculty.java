/*
 * Computes faculty pay for a payroll run and reads or writes the faculty payroll tables that
 * computation depends on, using SQL text run through a DBOperation. Each computeFacultyPay
 * overload fills in default arguments and hands off to the widest one. That one returns null when
 * an approved leave covers the cut-off start, then uses per-load rates stored in faculty_load,
 * then picks a routine by school code prefix, and otherwise derives pay from total load capped by
 * a maximum load. Pay results are Vectors whose first three elements are a total pay, an overload
 * amount and an overload quantity, all as strings. The remaining getters load the salary period,
 * salary details, load, schedules, suspensions and absences those computations use, and the
 * operateOn methods turn request parameters into inserts and updates. Failures write a message to
 * the shared strErrMsg field and usually return null, 0 or false.
 */
package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Inherits constructCondition, constructSortByCondition and the paged executeQuery from
 * ConstructSearch, which operateOnFacultySalarySetting uses to build and page its employee
 * listing.
 */
public class PRFaculty extends ConstructSearch {
	/**
	 * Page size handed to the paged executeQuery; operateOnFacultySalarySetting sets it to 0 when
	 * view_all is "1", and that value stays for later calls on the same instance because nothing
	 * resets it.
	 */
	public int defSearchSize = 15;

	/**
	 * Holds the message of the most recent failure; each failing method overwrites it and no
	 * method clears it on success, so read it only right after a call returned null, 0 or false.
	 */
	private String strErrMsg = null;

	public String getErrMsg() {
		return strErrMsg;
	}

	/**
	 * With every multiplier and excess count at "0" both excess sums are 0, so the result always
	 * carries "0.00" style pay.
	 */
	public Vector computeVMUFFaculty(String strTeachRate) {
		return computeVMUFFaculty(strTeachRate, "0", "0", "0", "0", "0", "0");
	}

	/**
	 * All seven arguments must be numeric strings, because Double.parseDouble throws
	 * NumberFormatException on text and NullPointerException on null. Example: rate 100, 3 lecture
	 * and 2 lab excess inside with multiplier 50 gives 100*3*50/100 = 150 plus 100*2*50/200 = 50,
	 * so 200 in total.
	 */
	public Vector computeVMUFFaculty(String strTeachRate,
			String strMultiplierIn, String strExcessLecIn, String strExcessLabIn,
			String strMultiplierOut, String strExcessLecOut, String strExcessLabOut) {
		Vector vRetResult = new Vector();

		double dFacultyPay = 0d;
		double dExcessPayIn = 0d, dExcessLecIn = 0d, dExcessLabIn = 0d;
		double dExcessPayOut = 0d, dExcessLecOut = 0d, dExcessLabOut = 0d;
		double dTeachRate = 0d;

		dTeachRate = Double.parseDouble(strTeachRate);
		dExcessLecIn = Double.parseDouble(strExcessLecIn);
		dExcessLabIn = Double.parseDouble(strExcessLabIn);
		dExcessLecOut = Double.parseDouble(strExcessLecOut);
		dExcessLabOut = Double.parseDouble(strExcessLabOut);

		// Lab excess is divided by 200 instead of 100, so for the same multiplier a lab count
		// earns half of what a lecture count earns.
		dExcessPayIn  = (dTeachRate * dExcessLecIn  * Double.parseDouble(strMultiplierIn)/100d);
		dExcessPayIn += (dTeachRate * dExcessLabIn  * Double.parseDouble(strMultiplierIn)/200d);
		dExcessPayOut = (dTeachRate * dExcessLecOut * Double.parseDouble(strMultiplierOut)/100d);
		dExcessPayOut += (dTeachRate * dExcessLabOut * Double.parseDouble(strMultiplierOut)/200d);

		dFacultyPay = (dExcessPayIn + dExcessPayOut);

		// The two nulls are followed by the pay, and the insert at 0 then gives [pay, null, null,
		// pay], so both index 0 and index 3 hold the same formatted amount.
		vRetResult.addElement(null);
		vRetResult.addElement(null);

		vRetResult.addElement(CommonUtil.formatFloat(dFacultyPay, 2));
		vRetResult.insertElementAt(CommonUtil.formatFloat(dFacultyPay, 2), 0);

		return vRetResult;
	}

	/**
	 * Delegates with dTotalHours 0, so the default branch looks up the faculty load itself and
	 * applies the max-load split.
	 */
	public Vector computeFacultyPay(DBOperation dbOP, String strEmpIndex,
									String strTeachRate, String strOverloadRate, String strTeachRateUnit, String strOverRateUnit,
									String strCurSYFr, String strCurSYTo, String strCurSem,
									String strSchCode, double dMonthlyRate) {

		return computeFacultyPay(dbOP, strEmpIndex, strTeachRate, strOverloadRate, strTeachRateUnit, strOverRateUnit,
                strCurSYFr, strCurSYTo, strCurSem, strSchCode, dMonthlyRate, 0d);
	}

	public Vector computeFacultyPay(DBOperation dbOP, String strEmpIndex,
									String strTeachRate, String strOverloadRate, String strTeachRateUnit, String strOverRateUnit,
									String strCurSYFr, String strCurSYTo, String strCurSem,
									String strSchCode, double dMonthlyRate,  double dTotalHours) {

		return computeFacultyPay(dbOP, strEmpIndex, strTeachRate, strOverloadRate, strTeachRateUnit, strOverRateUnit,
                strCurSYFr, strCurSYTo, strCurSem, strSchCode, dMonthlyRate, dTotalHours, null);
	}

	/**
	 * Passes null salary details, which skips the approved-leave check and gives the CIT and
	 * FATIMA routines no salary data.
	 */
	public Vector computeFacultyPay(DBOperation dbOP, String strEmpIndex,
									String strTeachRate, String strOverloadRate, String strTeachRateUnit, String strOverRateUnit,
									String strCurSYFr, String strCurSYTo, String strCurSem,
									String strSchCode, double dMonthlyRate,  double dTotalHours, Vector vSemSetting) {
        return computeFacultyPay(dbOP, strEmpIndex, strTeachRate, strOverloadRate, strTeachRateUnit, strOverRateUnit,
                strCurSYFr, strCurSYTo, strCurSem, strSchCode, dMonthlyRate, dTotalHours, vSemSetting, null);
    }

    public Vector computeFacultyPay(DBOperation dbOP, String strEmpIndex,
									String strTeachRate, String strOverloadRate, String strTeachRateUnit, String strOverRateUnit,
									String strCurSYFr, String strCurSYTo, String strCurSem,
									String strSchCode, double dMonthlyRate,  double dTotalHours, Vector vSemSetting,
                                    Vector vSalaryDetails) {
        return computeFacultyPay(dbOP, strEmpIndex, strTeachRate, strOverloadRate, strTeachRateUnit, strOverRateUnit,
                strCurSYFr, strCurSYTo, strCurSem, strSchCode, dMonthlyRate, dTotalHours, vSemSetting, vSalaryDetails, null);
    }

	/**
	 * Works in a fixed order: the leave check returns null, per-load rates return as soon as they
	 * produce any entry, the school prefix routines return whatever they build, and only then does
	 * the generic load times rate path run.
	 */
	public Vector computeFacultyPay(DBOperation dbOP, String strEmpIndex,
									String strTeachRate, String strOverloadRate, String strTeachRateUnit, String strOverRateUnit,
									String strCurSYFr, String strCurSYTo, String strCurSem,
									String strSchCode, double dMonthlyRate,  double dTotalHours, Vector vSemSetting,
                                    Vector vSalaryDetails, Vector vHolidays){

		Vector vRetResult = new Vector();

		String strTemp = null;
		double dTotalUnits=0d, dTotalPay = 0d;
		String strSQLQuery = null;
		ResultSet rs = null;

		double dMaxOverload = 0d, dUnitsOverload = 0d;
		// Parsed before any branch is chosen, so strOverloadRate has to be a numeric string even
		// on paths that never use the overload rate.
		double dOverloadRate = Double.parseDouble(strOverloadRate);
		double dOverloadAmt = 0d;

		// check if he is on an approved leave on the start of the cut-off (callers without salary details skip it).
		if(vSalaryDetails != null) {
		// Element 26 of vSalaryDetails must hold the cut-off start date as a string. The
		// 17-element vector built by getFacultySalaryDetails is shorter, so callers that pass
		// salary details here must pass an extended vector.
		strSQLQuery = "select info_index from hr_info_leave_application where user_index = "+strEmpIndex+" and is_valid = 1 and leave_type_index = 0 and application_status = 1 and LEAVE_FR_DATE <='"+(String)vSalaryDetails.elementAt(26)+"' and leave_to_date >='"+(String)vSalaryDetails.elementAt(26)+"'";
		strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
		// A non-null first column is taken to mean that a matching approved leave row exists, and
		// then the caller gets null instead of a pay vector.
		if(strSQLQuery != null)// on leave, no faculty pay.
			return null;
		}

		//if he has faculty load.
		if (strCurSYFr != null){
			// use faculty load table here for total load / overload units / total pay.
			strSQLQuery = "select sum(reg_load_rate), sum(overload_load_rate) from faculty_load "+
				" join e_sub_section on (e_sub_section.sub_sec_index = faculty_load.sub_sec_index)"+
				" where user_index = "+strEmpIndex+
				" and offering_Sy_from = "+strCurSYFr+" and offering_sem ="+strCurSem+" and faculty_load.is_valid =1";
			// This block runs only when a school year is given. It sums the per-load regular and
			// overload rates for that year and semester, and an empty result lets control fall
			// through to the school routines.
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				if (rs.next()) {
					// Both sums are doubled. Example: regular rates 150 and 250 give 400 * 2 = 800
					// as regular pay.
					dTotalPay     = (rs.getDouble(1)* 2d);
					dOverloadAmt  = (rs.getDouble(2)* 2d);
				}
				rs.close();

				// The second query is only for the overload units shown to the user. Overload pay
				// is already final at this point.
				if(dOverloadAmt > 0d){// compute units to properly display overload units
					strSQLQuery = "select load_unit, reg_load_rate, overload_load_rate, load_hour from faculty_load "+
						" join e_sub_section on (e_sub_section.sub_sec_index = faculty_load.sub_sec_index)"+
						" where user_index = "+strEmpIndex+
						" and offering_Sy_from = "+strCurSYFr+" and offering_sem ="+strCurSem+" and faculty_load.is_valid =1"+
						" and overload_load_rate > 0";

					rs = dbOP.executeQuery(strSQLQuery);
					while(rs.next()){
						// A load with no regular rate is counted as pure overload, so all of its
						// load_hour goes into the overload units.
						if(rs.getDouble(2) == 0d)// reg rate is zero... add all as overload units
                        {
                            dUnitsOverload += rs.getDouble(4);//load_hour
                            continue;
                        }

						// Only the fractional regular part is taken off each load's hours, scaled
						// by hours per unit. Example: regular rate 2, teach rate 3, load_unit 3
						// and load_hour 3 give (2.1 % 3) = 2.1 and then 3 - (3/3)*2.1 = 0.9
						// overload units. A load_unit of 0 makes the ratio infinite or NaN.
						double dRegUnit = (rs.getDouble(2) + 0.1) % Double.parseDouble(strTeachRate);
						dUnitsOverload += (rs.getDouble(4) - // load_hour
								(rs.getDouble(4)/rs.getDouble(1))*dRegUnit);
					}
					rs.close();
				}

				// This branch adds three "0.00" strings, which also counts as load found, so the
				// method returns them without trying the school routines.
				if(dTotalPay == -1d){
					vRetResult.addElement("0.00");
					vRetResult.addElement("0.00");
					vRetResult.addElement("0.00");
				}else
				if(dTotalPay > 0d || dOverloadAmt > 0d) {
					vRetResult.addElement(CommonUtil.formatFloat(dTotalPay, true)
							);
					vRetResult.addElement(CommonUtil.formatFloat(dOverloadAmt, true));
					// The overload units are doubled like the amounts, so the 0.9 from the example
					// above is shown as 1.80.
					vRetResult.addElement(CommonUtil.formatFloat(dUnitsOverload*2d, true));
				}
			}catch(SQLException sqlE){
				// An SQLException in either load query ends the computation with null, so the
				// school routines are not tried as a fallback.
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQLQuery.";
				sqlE.printStackTrace();
				return null;
			}
			if(vRetResult.size() > 0)// faculty load is found.
				return vRetResult;
		}

		// Prefixes are tested in this order and the first match wins. The FATIMA and UPH codes
		// share one routine, which branches on the UPH prefix itself.
		if(strSchCode.startsWith("UI"))
			vRetResult = computeFacultyPayUI(dbOP, strEmpIndex, strTeachRate, strTeachRateUnit, strCurSYFr, strCurSYTo, strCurSem);
		else if(strSchCode.startsWith("WNU"))
			vRetResult = computeFacultyPayWNU(dbOP, strEmpIndex, strTeachRate, strOverloadRate, strTeachRateUnit, strCurSYFr, strCurSYTo, strCurSem, vSemSetting);
		else if(strSchCode.startsWith("CIT"))
			vRetResult = computeFacultyPayCIT(dbOP, strEmpIndex, strTeachRate, strCurSYFr, strCurSYTo, strCurSem, vSalaryDetails);
		else if(strSchCode.startsWith("FATIMA") || strSchCode.startsWith("UPH"))
			vRetResult = computeFacultyPayFATIMA(dbOP, strSchCode, strEmpIndex, vSalaryDetails, vHolidays, strTeachRate, dTotalHours);
		else if(strSchCode.startsWith("PWC")){
            // The PWC routine takes the semester before the school year, unlike the other calls
            // here.
            vRetResult = computeFacultyPayDiffLoadRates(dbOP, strEmpIndex, strCurSem, strCurSYFr, strCurSYTo);
        }else{
			// A caller-supplied dTotalHours skips the load lookup and the max-load cap, so
			// dUnitsOverload and dOverloadAmt stay 0 and only regular pay is computed.
			if(dTotalHours ==  0d){
				// getFacultyTotalLoad returns summed units only when the unit flag is "1". Forcing
				// "0" therefore makes WUP codes always use summed load hours.
				if(strSchCode.startsWith("WUP"))
					strTeachRateUnit ="0";

				dTotalHours = getFacultyTotalLoad(dbOP, strEmpIndex, strCurSem, strCurSYFr, strCurSYTo, strTeachRateUnit);
				dTotalUnits = dTotalHours;

				// check if there is limit on max overload units.
				try{
					// Only the general limit counts here: the row with no school year and no
					// semester for this employee.
					strSQLQuery = " select MAX_LOAD from FACULTY_MAX_LOAD "+
						" where SY_FROM is null and SEMESTER is null and USER_INDEX = "+strEmpIndex;
					strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
					// When no limit row exists dMaxOverload stays 0, so any positive load becomes
					// overload in full and the regular units drop to 0.
					if(strSQLQuery != null && strSQLQuery.length() > 0)
						dMaxOverload = Double.parseDouble(strSQLQuery);

					if(dTotalUnits > dMaxOverload){
						dUnitsOverload = dTotalUnits - dMaxOverload;
						dTotalUnits = dMaxOverload;

						// Example: 24 units against a maximum of 18 leaves 18 regular units and 6
						// overload units, and with overload rate 100 that gives 100 * 6 * 2 =
						// 1200.
						dOverloadAmt = dOverloadRate * dUnitsOverload * 2d;
					}
				}catch(Exception ex){
					// Any exception here, including a non-numeric MAX_LOAD, is logged and
					// swallowed, and the computation goes on with whatever split was reached.
					strErrMsg = "Error in connection. Please try again.";

					String strErrorToLog = "Error in sql Query : " + strSQLQuery;
					ErrorLog.logError("Error SQL Query", strErrorToLog,
							"payroll.PRSalary.java", "computeFacultyPay(..)");

					System.out.println(strSQLQuery);
					ex.printStackTrace();
				}
				// Capped units are doubled into hours. Example: 18 units become 36.
				dTotalHours = dTotalUnits * 2.0d;
			}

			// Rounding to two decimals through the formatted string makes the pay use the same
			// hours that are shown.
			strTemp = CommonUtil.formatFloat(dTotalHours, 2);
			dTotalHours = Double.parseDouble(strTemp);
			// Example: 36 hours at teach rate 300 give 10800.
			dTotalPay   = dTotalHours * Double.parseDouble(strTeachRate);

			// Each insert goes to index 0, so the three inserts in reverse order leave [regular
			// pay, overload amount, overload units].
			vRetResult.insertElementAt(CommonUtil.formatFloat(dUnitsOverload, 2), 0);// overload units
			vRetResult.insertElementAt(CommonUtil.formatFloat(dOverloadAmt, 2), 0);
			vRetResult.insertElementAt(CommonUtil.formatFloat(dTotalPay, true), 0);
		}

		return vRetResult;
	}

	/**
	 * Returns five Double totals, then five entries per absence row: date, raw hour_absent,
	 * amount, sub_sec_index and fac_absent_index. Only deducted, valid rows inside the cut-off are
	 * counted. Null means an SQLException.
	 */
	public Vector getFacAbsences(DBOperation dbOP, String strEmpIndex, String strSQLCutOffFr, String strSQLCutOffTo){
		Vector vRetResult = new Vector();

		String strSQLQuery = null;
		ResultSet rs = null;

		double dMinAbsent = 0d;
		double dFacAbsences = 0d;
		double dPosted = 0d;

		double dMinAbsentDb = 0d;

		try{
			strSQLQuery = "select date_absent, hour_absent, amount, sub_sec_index, fac_absent_index "+
				" from pr_faculty_absence where user_index = "+strEmpIndex+
				" and date_absent between '"+strSQLCutOffFr+"' and '"+strSQLCutOffTo+"' and is_deducted = 1 and is_valid = 1 ";
			rs = dbOP.executeQuery(strSQLQuery);

			double dTemp = 0d;
			while(rs.next()) {
				dTemp = rs.getDouble(2);

				// A row that carries a money amount is treated as already priced, so its minutes
				// add nothing to the minute totals.
				if (rs.getDouble(3) > 0d)// amount
                {
                    dTemp = 0d;
                }

				// hour_absent is kept as the raw string here, while the totals below divide it by
				// 60, so stored values are treated as minutes.
				vRetResult.addElement(rs.getDate(1));
				vRetResult.addElement(rs.getString(2));
				dMinAbsentDb += dTemp;

				// absence amount to deduct / post
				vRetResult.addElement(Double.toString(rs.getDouble(3)));
				dFacAbsences += dTemp;

				// Amount rows add to dPosted and the other rows add minutes. Since dTemp is
				// already 0 for amount rows, the three minute totals end up equal.
				if (rs.getDouble(3) > 0d)// amount
                {
                    dPosted += rs.getDouble(3);
                } else {
                    dMinAbsent += dTemp;
                }

				vRetResult.addElement(rs.getString(4));
				vRetResult.addElement(rs.getString(5));

			}rs.close();

			// With inserts at 0 the header becomes [dMinAbsent/60, dFacAbsences/60, 0.0, dPosted,
			// dMinAbsentDb/60]. Example: an unpriced 90-minute row and a 60-minute row with amount
			// 250 give 1.5, 1.5, 0.0, 250.0, 1.5.
			vRetResult.insertElementAt(new Double(dMinAbsentDb/60d), 0);
			vRetResult.insertElementAt(new Double(dPosted), 0);
			vRetResult.insertElementAt(new Double(0d), 0);
			vRetResult.insertElementAt(new Double(dFacAbsences/60d), 0);
			vRetResult.insertElementAt(new Double(dMinAbsent/60d), 0);
		}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";

			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog,
					"payroll.PRSalary.java", "getFacAbsences(..)");

			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}

		return vRetResult;
	}

    /**
     * Adds up incentive coverage times dTotalLoad for one salary period. It reads the period, then
     * the employee's date of employment, then the auto-applied incentives with a length-of-service
     * test, then the incentives assigned to this employee. Every failure returns 0, which also is
     * a valid zero allowance, so check strErrMsg to tell them apart.
     */
    public double getUDMCFacAllowance(DBOperation dbOP, String strSalPeriodIndex, String strEmpIndex, double dTotalLoad) {

		String strSQLQuery = null;
		ResultSet rs = null;

		String strSalPeriod = null;
		int iSalPeriod = 0, iMaxPeriod = 0, iSalDateTo = 0, iYrOf = 0, iMonthOf = 0;
		String strIsValid = "1";

		String strSalDateFr = null, strSalDateTo = null;

		try {
			strSQLQuery = "select SAL_PERIOD_FR,SAL_PERIOD_TO,SAL_PERIOD, year_of, month_of, is_valid "+
					" from pr_edtr_sal_period where SAL_PERIOD_INDEX = "+strSalPeriodIndex;
			rs = dbOP.executeQuery(strSQLQuery);

			// Only the first matching period row is used. strSalPeriod stays null when there is
			// none, and that is checked below.
			if(rs.next()) {
				Calendar calTemp = Calendar.getInstance();
				calTemp.setTime(rs.getDate(1));
				strSalDateFr = ConversionTable.convertMMDDYYYY(rs.getDate(1));
				iYrOf   = rs.getInt(4);
				iMonthOf = rs.getInt(5);

				calTemp.setTime(rs.getDate(2));
				strSalDateTo = ConversionTable.convertMMDDYYYY(rs.getDate(2));
				// Only the day of month of the period end is kept, for the weekly and daily
				// service counts.
				iSalDateTo = calTemp.get(Calendar.DAY_OF_MONTH);

				strSalPeriod = rs.getString(3);
				iSalPeriod = Integer.parseInt(strSalPeriod);
				strIsValid = rs.getString(6);
			}rs.close();
		}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";

			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog,
					"payroll.PRSalary.java", "getUDMCFacAllowance(..)");

			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return 0d;
		}

		if (strSalPeriod == null) {
			strErrMsg = "Salary period reference is missing.";
			return 0d;
		}

		//get employee date of employment.
		java.util.Date dDOE = null;
		int iDOEYear = 0, iDOEMonth = 0, iDOEDay = 0;

		// Only a valid, undeleted basic record counts. Without one dDOE stays null and the method
		// returns 0.
		strSQLQuery = "select DOE from info_faculty_basic where USER_INDEX = "+strEmpIndex+" and IS_VALID = 1 and IS_DEL = 0";
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				dDOE = rs.getDate(1);

				Calendar calEmployment = Calendar.getInstance();
				calEmployment.setTime(rs.getDate(1));

				iDOEYear = calEmployment.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based, with January as 0, and it is compared below
				// against the stored month_of.
				iDOEMonth = calEmployment.get(Calendar.MONTH);
				iDOEDay = calEmployment.get(Calendar.DAY_OF_MONTH);
			}rs.close();

			if(dDOE == null){
				strErrMsg = "Employee information does not exist. Please create employee basic information first.";
				return 0d;
			}
		}catch (SQLException sqlExp) {
			strErrMsg = "Error in connection. Please try again.";

			String strErrorToLog = "Error in sql Query : "	+ strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog,
					"PRSalary", "getUDMCFacAllowance(..)");

			System.out.println(strSQLQuery);
			sqlExp.printStackTrace();

			return 0d;
		}
		double dTotalCoverage = 0d, dTempTotal = 0d;

		// The highest non-5 period number for the same year and month. APPLICABLE_DUR "2"
		// incentives are paid only when the current period equals it.
		iMaxPeriod = getMaxSalPeriod(dbOP, iYrOf, iMonthOf, strIsValid);

		// auto-applied benefit incentives
		strSQLQuery = "select COVERAGE, ELIGIBILITY_UNIT, ELIGIBILITY, APPLICABLE_DUR "+
			" from hr_benefit_incentive "+
			" where hr_benefit_incentive.IS_VALID = 1 "+
			" and AUTO_APPLY = 1 "+
			" and COVERAGE_UNIT = 5";

		try {
			rs = dbOP.executeQuery(strSQLQuery);
			// APPLICABLE_DUR "1" applies every period and "2" only in the last period of the
			// month. ELIGIBILITY_UNIT then picks how service length is measured against
			// ELIGIBILITY.
			while(rs.next()) {
				// check if eligible.
				if(rs.getString(4).equals("1") ||
						(rs.getString(4).equals("2") && iSalPeriod == iMaxPeriod))
				{
					// check all coverage units || ELIGIBILITY_UNIT
					if(rs.getString(2).equals("3")){ // yearly
						// Years are compared by calendar year only. Example: a year difference of
						// 3 against an eligibility of 2 qualifies, and a load of 21 with coverage
						// 50 adds 1050.
						if(rs.getInt(3) <= (iYrOf - iDOEYear)){
							dTempTotal  = dTotalLoad * rs.getDouble(1);
						} else {
                            dTempTotal  = 0d;
                        }
					}
					if(rs.getString(2).equals("2")){// monthly
						// Service months are the month difference plus 12 per year.
						if(rs.getInt(3) <= ((iMonthOf- iDOEMonth) + 12*(iYrOf - iDOEYear))){
							dTempTotal  = dTotalLoad * rs.getDouble(1);
						} else {
                            dTempTotal  = 0d;
                        }
					}
					if(rs.getString(2).equals("1")){// weekly
						// Both divisions are integer divisions. Example: period end on day 30,
						// hired on day 2, same month and one year back gives 28/7 + 0/4 + 52 = 56
						// weeks.
						if(rs.getInt(3) <= (((iSalDateTo - iDOEDay)/7 + (iMonthOf- iDOEMonth)/4) + 52*(iYrOf - iDOEYear))){
							dTempTotal  = dTotalLoad * rs.getDouble(1);
						} else {
                            dTempTotal  = 0d;
                        }
					}
					if(rs.getString(2).equals("0")){// Daily
						// Day count mixes the day-of-month difference with 365.25 days per year
						// and per twelve months, so the result is fractional.
						if(rs.getInt(3) <= ( (iSalDateTo - iDOEDay) + (365.25*(iMonthOf- iDOEMonth)/12) + (365.25*(iYrOf - iDOEYear)) ) ){
							dTempTotal  = dTotalLoad * rs.getDouble(1);
						} else {
                            dTempTotal  = 0d;
                        }
					}

					// A coverage that is zero or negative adds nothing to the total.
					if (dTempTotal > 0d) {
                        dTotalCoverage += dTempTotal;
                    }
				}
			}rs.close();
		}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";

			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog,
					"payroll.PRSalary.java", "getUDMCFacAllowance(..)");

			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return 0d;
		}

		// incentive / benefits added to salary (apply period = 1 or 2)
		strSQLQuery = "select COVERAGE, APPLICABLE_DUR "+
			" from HR_PRELOAD_BENEFIT_TYPE "+
			" join hr_benefit_incentive on (hr_preload_benefit_type.BENEFIT_TYPE_INDEX = hr_benefit_incentive.BENEFIT_TYPE_INDEX) "+

			" join hr_info_benefit_hist on (hr_benefit_incentive.BENEFIT_INDEX = hr_info_benefit_hist.ALLOWANCE_INDEX) "+

			" where hr_info_benefit_hist.user_index = "+strEmpIndex+
			" and hr_benefit_incentive.IS_VALID = 1 and AUTO_APPLY = 0 "+

			" and hr_info_benefit_hist.IS_VALID = 1 and "+
			"( (HR_INFO_BENEFIT_HIST.VALIDITY_DATE_TO is null and  "+
			"HR_INFO_BENEFIT_HIST.VALIDITY_DATE_FR <='"+strSalDateFr+"')"+
			" or (HR_INFO_BENEFIT_HIST.VALIDITY_DATE_FR <='"+strSalDateFr+"' and HR_INFO_BENEFIT_HIST.VALIDITY_DATE_TO >='"+strSalDateTo+"')) and COVERAGE_UNIT = 5 "+

 			" and hr_benefit_incentive.IS_BENEFIT = 1 and APPLICABLE_DUR in (1,2) "+
			" and hr_preload_benefit_type.IS_INCENTIVE = 1 and IS_ADDED_PR = 1 "+

			" and BENEFIT_NAME not in ('honorarium','honorariums')";// exclude honorarium

		// Assigned incentives have no service-length test; only the applicable-duration rule and a
		// positive product decide whether they are added.
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				// check if eligible.
				if(rs.getString(2).equals("1") ||
						(rs.getString(2).equals("2") && iSalPeriod == iMaxPeriod))
				{
					dTempTotal  = dTotalLoad * rs.getDouble(1);

					if (dTempTotal > 0d) {
                        dTotalCoverage += dTempTotal;
                    }
				}
			}rs.close();
		}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";

			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog,
					"payroll.PRSalary.java", "getUDMCFacAllowance(..)");

			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return 0d;
		}

		return dTotalCoverage;
	}

	/**
	 * @param strSalIndex is the PR salary index
	 **/
	public Vector getPayPerCollege(DBOperation dbOP, String strSalIndex){
		// Returns flat triples of amount as a Double, college index and department index for the
		// valid rows of one salary. The vector is empty when there are none and null on an
		// SQLException.
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		String strSQLQuery = null;

		strSQLQuery = "select AMOUNT, C_INDEX, D_INDEX from PR_FACULTY_SALARY "+
			" where is_valid = 1 and is_del = 0 and salary_index = "+strSalIndex;
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vRetResult.addElement(new Double(rs.getDouble(1)));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
			}rs.close();
		}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";

			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog,
					"payroll.PRSalary.java", "getPayPerCollege(..)");

			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		return vRetResult;
	}

	/**
	 * Faculty absences (hours and amount) per college, used for college/dept summary
	 */
	public Vector getFacAbsencesPerCollege(DBOperation dbOP, String strEmpID,
			String strSalDateFr, String strSalDateTo){

		// Rows are grouped by absence date and college, so one college can appear once per date
		// instead of once overall. Hours are the summed minutes divided by 60.
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		String strSQLQuery = null;

		String strEmpIndex = null;
		strEmpIndex = dbOP.mapUIDToUIndex(strEmpID);

		strSQLQuery = "select sum(hour_absent), sum(amount), c_index from pr_faculty_absence "+
			" where user_index ="+strEmpIndex+
			" and is_valid = 1 "+
			" and date_absent between '"+strSalDateFr+"' and '"+strSalDateTo+"' "+
			" group by date_absent, c_index";
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vRetResult.addElement(new Double(rs.getDouble(1)/60d));
				vRetResult.addElement(new Double(rs.getDouble(2)));
				vRetResult.addElement(rs.getString(3));
			}rs.close();

			return vRetResult;
		}catch(SQLException sqle){
			strErrMsg = "Error in Connection. Please try again.";

			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog,
					"payroll.PRSalary.java", "getFacAbsencesPerCollege(..)");

			System.out.println(strSQLQuery);
			sqle.printStackTrace();
			return null;
		}
	}

	/**
	 * returns the total load in units (teach rate unit 1) or in hours
	 */
	public double getFacultyTotalLoad(DBOperation dbOP, String strUserIndex,
			String strOfferingSem, String strOfferingSYFrom, String strOfferingSYTo,
			String strTeachRateUnit){

		String strSQLQuery = null;
		ResultSet rs = null;

		double dTotalLoad= 0d;

		// Loads are grouped by unit_type and only the first returned group is read, so with more
		// than one unit type the result holds one group's sum, in whatever order the database
		// returns them.
		strSQLQuery = "select sum(load_unit), sum(LOAD_HOUR), unit_type from faculty_load "+
			" join e_sub_section on (e_sub_section.sub_sec_index = faculty_load.sub_sec_index)"+
			" where offering_sy_from = "+strOfferingSYFrom+
			" and faculty_load.is_valid = 1 and user_index = "+strUserIndex+
			" and (OFFERING_SEM = "+strOfferingSem;

			// For a non-zero semester the filter also takes loads whose subject has is_del = 2 in
			// any semester of that school year.
			if(strOfferingSem != null && !strOfferingSem.equals("0")) {
                strSQLQuery += " or exists(select * from subject where is_del = 2 "+
                        "and subject.sub_index = e_sub_section.sub_index)";
            }
			strSQLQuery += ")";

		strSQLQuery += " group by unit_type";
		try {
			rs = dbOP.executeQuery(strSQLQuery);

			// Units are used when the unit flag is "1" and hours otherwise. No row or an
			// SQLException both give 0.
			if (rs.next()){// if it's checked compute using load units else computed with load hours.
                if(strTeachRateUnit.equals("1")) {
                    dTotalLoad = rs.getDouble(1);
                } else {
                    dTotalLoad = rs.getDouble(2);
                }
            }
			rs.close();
		}catch(SQLException sqlE){
			strErrMsg = "Error in locating personal information. Please try again. ";

			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in updating subject TABLE", strErrorToLog,
					"PRSalary", "getFacultyTotalLoad(..)");

			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return 0d;
		}

		return dTotalLoad;
	}

	/**
	 * Rebuilds the per-college pay rows for one salary. It soft-deletes the existing rows,
	 * computes pay for the employee and inserts one row per college and department triple, and all
	 * of this runs in one transaction that is committed at the end or rolled back on failure.
	 */
	public boolean operateOnFacultyPay(DBOperation dbOP, HttpServletRequest req, String strOfferingSem,
										String strOfferingSYFrom, String strOfferingSYTo) {

		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return false;
		}

		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);

		int iRowUpdate = 0;
		PreparedStatement pstmt = null;

		// invalidate existing entries, compute the faculty pay, then insert the amount per college / dept.

		String strSchCode = dbOP.getSchoolIndex();
		if(strSchCode == null)
			strSchCode = "";

		String strTemp = null;
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(strEmpIndex == null) {
			strErrMsg = "Employee ID :"+WI.fillTextValue("emp_id")+" does not exist.";
			return false;
		}
		String strSalIndex = WI.fillTextValue("sal_index");
		if(strSalIndex == null){
			strErrMsg = " Salary Index Reference Error";
			return false;
		}

		// Auto-commit is turned off so that the soft delete and the inserts below commit together
		// at commitOP or are undone together by rollbackOP.
		dbOP.forceAutoCommitToFalse();

		// Rows are only marked invalid and deleted, not removed, so getPayPerCollege no longer
		// sees them while they stay in the table.
		strSQLQuery = "update PR_FACULTY_SALARY set IS_VALID = 0, is_del = 1,  LAST_MOD_DATE = '"+WI.getTodaysDate()+"', "+
						"LAST_MOD_BY = "+strAuthID+" where SALARY_INDEX = ?"+
						" and IS_VALID = 1";
		try {
			pstmt = dbOP.getPreparedStatement(strSQLQuery);
			pstmt.setString(1, strSalIndex);
			iRowUpdate = pstmt.executeUpdate();
		}catch(SQLException sqle){
			sqle.printStackTrace();
			iRowUpdate = -1;
		}

		if(iRowUpdate < 0){
			strErrMsg = "Error in connection. Please try again.";

			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog,
					"payroll.PRSalaryRate.java", "operateOnFacultyPay(..)");

			System.out.println(strSQLQuery);
			dbOP.rollbackOP();
			return false;
		}

		// get salary period from... to date
		// get faculty salary details (teaching rate / overload rate)
		Vector vSalaryPeriod = new Vector();
		// Elements 0 and 1 are the period start and end dates. Without a period row strSalDateTo
		// stays null.
		vSalaryPeriod = getSalaryPeriodInfo(dbOP, WI.fillTextValue("sal_period_index"));

		java.util.Date odSalDateFrom = null;
		String strSalDateFr = null;
		java.util.Date odSalDateTo= null;
		String strSalDateTo = null;

		if(vSalaryPeriod != null && vSalaryPeriod.size() > 0){
			odSalDateFrom = (java.util.Date)vSalaryPeriod.elementAt(0);
			strSalDateFr = ConversionTable.convertMMDDYYYY(odSalDateFrom);

			odSalDateTo = (java.util.Date)vSalaryPeriod.elementAt(1);
			strSalDateTo = ConversionTable.convertMMDDYYYY(odSalDateTo);
		}


		Vector vSalaryDetails = null;
		// Uses the salary row valid on the period end date. Null here leaves all rates null and
		// the monthly rate 0.
		vSalaryDetails = getFacultySalaryDetails(dbOP, strEmpIndex, strSalDateTo);

		String strTeachRate     = null;
		String strTeachRateUnit = null;
		String strOverloadRate  = null;
		String strOverRateUnit  = null;

		double dMonthlyRate = 0d;

		if ( vSalaryDetails != null && vSalaryDetails.size() > 0){
			// Indexes follow the getFacultySalaryDetails layout: 5 teach rate, 6 teach unit, 7
			// overload rate and 8 overload unit, with 1 as the monthly amount.
			strTeachRate = WI.getStrValue((String)vSalaryDetails.elementAt(5), "0");
			strTeachRateUnit = WI.getStrValue((String)vSalaryDetails.elementAt(6), "");

			strOverloadRate = WI.getStrValue((String)vSalaryDetails.elementAt(7), "0");
			strOverRateUnit = WI.getStrValue((String)vSalaryDetails.elementAt(8), "");

			dMonthlyRate = ((Double)vSalaryDetails.elementAt(1)).doubleValue();// monthly
		}

		Vector vFacultyPay = new Vector();

		// The 11-argument overload is used, so there is no leave check and the load is looked up
		// inside.
		vFacultyPay = computeFacultyPay(dbOP, strEmpIndex, strTeachRate, strOverloadRate, strTeachRateUnit, strOverRateUnit,
				strOfferingSYFrom, strOfferingSYTo, strOfferingSem,
				strSchCode, dMonthlyRate);

		strSQLQuery = "insert into PR_FACULTY_SALARY (SALARY_INDEX, AMOUNT, C_INDEX, D_INDEX, "+
			" ENCODED_BY, CREATE_DATE) "+
			" values ("+
				"?, ?, ?, ?, "+strAuthID+","+
				"'"+WI.getTodaysDate()+"'"+
				")";
		try {
			pstmt = dbOP.getPreparedStatement(strSQLQuery);

			// Rows come only from results with more than three elements. Among the
			// computeFacultyPay paths, the UI routine is the one that appends college, department
			// and amount triples after the three totals.
			for(int i = 3; i < vFacultyPay.size(); i += 3){// first three elements are the totals
				pstmt.setString(1, strSalIndex);
				// Commas are removed so that the formatted amount parses with Double.parseDouble.
				strTemp = ConversionTable.replaceString((String)vFacultyPay.elementAt(i+2), ",", "");
				pstmt.setDouble(2, Double.parseDouble(strTemp));

				pstmt.setString(3, WI.getStrValue((String)vFacultyPay.elementAt(i), "0"));
				pstmt.setString(4, WI.getStrValue((String)vFacultyPay.elementAt(i+1), "0"));
				pstmt.executeUpdate();
			}
		}catch(SQLException sqle){
			strErrMsg = "Error in connection. Please try again.";

			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog,
					"payroll.PRSalaryRate.java", "operateOnFacultyPay(..)");

			System.out.println(strSQLQuery);
			sqle.printStackTrace();
			dbOP.rollbackOP();
			return false;
		}

		dbOP.commitOP();

		return true;
	}

	/**
	 * Returns the highest SAL_PERIOD for the year and month, leaving out period 5 and matching the
	 * given validity flag, or 0 when nothing is found.
	 */
	private int getMaxSalPeriod(DBOperation dbOP, int iYrOf, int iMonthOf, String strIsValid) {
		String strSQLQuery = null;
		int iMaxSalPeriod = 0;
		strSQLQuery = dbOP.mapOneToOther("pr_edtr_sal_period", "is_del", "0", "MAX(SAL_PERIOD)", 
                " and YEAR_OF = " + iYrOf + " and MONTH_OF =" + iMonthOf +
                " and sal_period <> 5" + " and is_valid = " + strIsValid);

		if(strSQLQuery != null) {
            iMaxSalPeriod = Integer.parseInt(strSQLQuery);
        }
		return iMaxSalPeriod;
	}

	/**
	 * Returns nine elements: start and end dates, period number, year, month, period_from and
	 * period_to dates, is_valid and period_index. It is empty when the index matches nothing and
	 * null on an SQLException.
	 */
	public Vector getSalaryPeriodInfo(DBOperation dbOP, String strSalPeriodIndex) {
		String strSQLQuery = null;
		Vector vRetResult = new Vector();
		ResultSet rs = null;

		try {
		strSQLQuery = "select sal_period_fr, sal_period_to, sal_period, year_of, month_of, "+
			" period_from, period_to, is_valid, period_index from "+
			" pr_edtr_sal_period "+
			" where sal_period_index = ?";
		PreparedStatement pstmt = dbOP.getPreparedStatement(strSQLQuery);
		pstmt.setString(1, strSalPeriodIndex);
		rs = pstmt.executeQuery();
		if(rs.next()) {
			vRetResult.addElement(rs.getDate(1));
			vRetResult.addElement(rs.getDate(2));
			vRetResult.addElement(rs.getString(3));// salary period
			vRetResult.addElement(rs.getString(4));
			vRetResult.addElement(rs.getString(5));
			vRetResult.addElement(rs.getDate(6));
			vRetResult.addElement(rs.getDate(7));
			vRetResult.addElement(rs.getString(8));// is_valid
			vRetResult.addElement(rs.getString(9));// period_index
		}rs.close();
		}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;

			ErrorLog.logError("Error SQL Query", strErrorToLog,
					"payroll.PRSalary.java", "getSalaryPeriodInfo(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		return vRetResult;
	}

	/**
	 * Picks the salary row whose validity covers the given date, either open-ended or ending on or
	 * after it. The newest start date comes first and only that row is read. Null means no row was
	 * found or the query failed.
	 */
	public Vector getFacultySalaryDetails(DBOperation dbOP, String strEmpIndex, String strSQLDateTo){
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;

		strSQLQuery = "select salary_index, salary_amt, salary_period, daily_sal, hourly_sal, "+
			"teach_rate, teach_rate_unit, overload_rate, overload_rate_unit,"+
			" validity_date_fr, validity_date_to, salary_base, is_one_computation, use_hourly, "+
			" holiday_opt, rle_rate, class_rate  "+
			" from pr_salary_main"+
			" where is_del = 0 "+
			" and user_index = "+strEmpIndex+
			" and ((validity_date_fr <='"+strSQLDateTo+"'"+
			" and validity_date_to is null) or (validity_date_fr <='"+strSQLDateTo+"'"+
			" and validity_date_to >= '"+strSQLDateTo+"'))"+
			" order by validity_date_fr desc";

		try{
			rs = dbOP.executeQuery(strSQLQuery);

			if(rs.next()) {
				/**
			 0.salary_index	1.salary_amt	2.salary_period	 3.daily_sal	4.hourly_sal
			 5.teach_rate	6.teach_rate_unit	7.overload_rate	8.overload_rate_unit
			 9.validity_date_fr	10.validity_date_to	11.salary_base 12.is_one_computation
			 13.use_hourly,		14.holiday_opt,		15.rle_rate,	   16.class_rate
		 */

				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(new Double(rs.getDouble(2))); // monthly or contractual
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(Double.toString(rs.getDouble(4)));// daily rate
				vRetResult.addElement(Double.toString(rs.getDouble(5)));//hourly rate
				vRetResult.addElement(Double.toString(rs.getDouble(6)));// teaching rate
				vRetResult.addElement(rs.getString(7));// teaching unit
				vRetResult.addElement(Double.toString(rs.getDouble(8)));// overload rate
				vRetResult.addElement(rs.getString(9));// overload unit
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(10)));// validity_date_fr
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(11)));// validity_date_to

				vRetResult.addElement(rs.getString(12));
				vRetResult.addElement(rs.getString(13));
				vRetResult.addElement(rs.getString(14));
				vRetResult.addElement(rs.getString(15));
				vRetResult.addElement(Double.toString(rs.getDouble(16))); // RLE rate
				vRetResult.addElement(Double.toString(rs.getDouble(17))); // class rate
			}rs.close();

			if(vRetResult== null || vRetResult.size() == 0){
				strErrMsg = "Salary information not created.";
				return null;
			}

		}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;

			ErrorLog.logError("Error SQL Query", strErrorToLog,
					"payroll.PRSalaryRate.java", "getSalaryDetails(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}

		return vRetResult;
	}

	/**
	 * returns the regular load (units or hours) and the count of basic periods
	 */
	public Vector getFacultyLoading(DBOperation dbOP, String strUserIndex,
			String strOfferingSem, String strOfferingSYFrom, Vector vSalaryDetails){

		WebInterface WI = new WebInterface();
		String strSQLQuery = null;
		ResultSet rs = null;

		double dTotalLoad= 0d,
			   dBasicPeriods = 0d;
		String strTeachRateUnit = null, strClassRate = null;

		boolean bolSegregate = false;

		strSQLQuery = "select sum(load_unit), sum(LOAD_HOUR), unit_type from faculty_load "+
			" join e_sub_section on (e_sub_section.sub_sec_index = faculty_load.sub_sec_index)"+
			" where offering_sy_from = "+strOfferingSYFrom+
			" and faculty_load.is_valid = 1 and user_index = "+strUserIndex;

		Vector vRetResult = new Vector();

		if (vSalaryDetails != null && vSalaryDetails.size() > 0){
			strTeachRateUnit = WI.getStrValue((String)vSalaryDetails.elementAt(6));
			strClassRate = WI.getStrValue((String)vSalaryDetails.elementAt(16),"0");
            // separate only if class rate is not 0.
            if(Double.parseDouble(strClassRate) > 0d) {
                bolSegregate = true;
            }

		}
		try{
			// When segregating, only the requested semester is summed and basic subjects are left
			// out. Otherwise the same semester-or-basic filter as getFacultyTotalLoad is used.
			if(bolSegregate) {
                strSQLQuery += " and OFFERING_SEM = "+strOfferingSem;
                strSQLQuery += "and not exists(select * from subject where is_del = 2 "+
                        "and subject.sub_index = e_sub_section.sub_index)";
            } else {
				strSQLQuery += " and ("+"OFFERING_SEM = "+strOfferingSem;
				if(strOfferingSem != null && !strOfferingSem.equals("0"))
                    strSQLQuery += " or exists(select * from subject where is_del = 2 "+
						"and subject.sub_index = e_sub_section.sub_index)";
				strSQLQuery += ")";
            }

			strSQLQuery += " group by unit_type";

			rs = dbOP.executeQuery(strSQLQuery);

			// As in getFacultyTotalLoad, only the first unit_type group is read, in units when the
			// unit flag is "1" and in hours otherwise.
			if (rs.next()){// if it's checked compute using load units else computed with load hours.
                if(strTeachRateUnit.equals("1")) {
                    dTotalLoad = rs.getDouble(1);
                } else {
                    dTotalLoad = rs.getDouble(2);
                }
            }
			rs.close();

			vRetResult.addElement(Double.toString(dTotalLoad));// regular units

            if(bolSegregate) {
                // The count covers valid sections with valid loads whose subject has is_del = 2;
                // it has no employee or semester filter in the query text.
                strSQLQuery = "select count(*) from e_sub_section "+
                        " join faculty_load on  (e_sub_section.sub_sec_index = faculty_load.sub_sec_index)"+
                        " where e_sub_section.is_valid = 1 and e_sub_section.is_del = 0 "+
                        "  and faculty_load.is_valid = 1 and faculty_load.is_del = 0"+
                        " and exists(select * from subject where is_del = 2 "+
                        "    and sub_index = e_sub_section.sub_index)";
                strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
                if(strSQLQuery != null) {
                    dBasicPeriods = Double.parseDouble(strSQLQuery);
                }
            }
			vRetResult.addElement(Double.toString(dBasicPeriods));// others subjects at basic rate.
		}catch(SQLException sqlE){
			strErrMsg = "Error in locating personal information. Please try again. ";

			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in updating subject TABLE", strErrorToLog,
					"PRSalary", "getFacultyTotalLoad(..)");

			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}

		return vRetResult;
	}

	/**
	 * Get faculty load grouped by lec/lab and subject type
	 */
	public Vector getFatimaSubjectLoading(DBOperation dbOP, String strUserIndex,
			String strOfferingSem, String strOfferingSYFrom){

		String strSQLQuery = null;
		ResultSet rs = null;

		// Returns groups of eight per lecture/lab and subject type combination: a key, units,
		// hours and five null display columns.
		Vector vRetResult = new Vector();

		try{
			strSQLQuery = "select sum(load_unit), sum(LOAD_HOUR), is_lec, fatima_subject_type "+
				" from faculty_load "+
				" join e_sub_section on (e_sub_section.sub_sec_index = faculty_load.sub_sec_index)"+
				" join subject on (subject.sub_index = e_sub_section.sub_index)"+
				" where offering_sy_from = "+strOfferingSYFrom+
				" and faculty_load.is_valid = 1 "+
				" and user_index = "+strUserIndex+
				" and (OFFERING_SEM = "+strOfferingSem;
			if(strOfferingSem != null && !strOfferingSem.equals("0"))
				strSQLQuery += " or subject.is_del = 2";
			strSQLQuery += ")";

			strSQLQuery += " group by is_lec, fatima_subject_type";

			rs = dbOP.executeQuery(strSQLQuery);

			while (rs.next()){
				// The key is the is_lec value when the subject type is 0, and otherwise the
				// subject type number.
				if(rs.getInt(4) == 0)
					vRetResult.addElement(rs.getString(3));// is lec
				else
					vRetResult.addElement(Integer.toString(rs.getInt(4)));// fatima subject type

				vRetResult.addElement(Double.toString(rs.getDouble(1)));// regular units
				vRetResult.addElement(Double.toString(rs.getDouble(2)));// regular hours

				// col for display only
				vRetResult.addElement(null);
				vRetResult.addElement(null);
				vRetResult.addElement(null);
				vRetResult.addElement(null);
				vRetResult.addElement(null);
			}
			rs.close();
		}catch(SQLException sqlE){
			strErrMsg = "Error in locating personal information. Please try again. ";

			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in updating subject TABLE", strErrorToLog,
					"PRSalary", "getFatimaSubjectLoading(..)");

			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}

		return vRetResult;
	}

	/**
	 * Delegates without the paid schedules, so only valid rows come back.
	 */
	public Vector getFacultySchedule(DBOperation dbOP, String strUserIndex,
			String strSQLDateFr,String strSQLDateTo){

		return getFacultySchedule(dbOP, strUserIndex, strSQLDateFr, strSQLDateTo, false);
    }

	/**
	 * Get faculty schedule entries (30 elements each) within the date range
	 */
	public Vector getFacultySchedule(DBOperation dbOP, String strUserIndex, String strSQLDateFr,
			String strSQLDateTo, boolean bolIncludeWithPay){

		// Each schedule row becomes exactly 30 elements. FATIMA pay reads index 3 and 7 for the
		// scheduled start and end, 11 and 12 for the actual in and out, 24 for the effective
		// subject type, 25 for the scheduled hours and 26 for the schedule status.
		String strSQLQuery = null;
		ResultSet rs = null;

		Vector vRetResult = new Vector();
		String strSubjType = null;

		try{
			strSQLQuery = "select tin_tout_fac_index, login_date, login_date_long, sch_login_time_bi, "+
				" sch_login_time_hr, sch_login_time_min, sch_login_time_ampm, "+
				" sch_logout_time_bi, sch_logout_time_hr, sch_logout_time_min, "+
				" sch_logout_time_ampm, actual_login_time_bi, actual_logout_time_bi, "+
				" ut_min, late_min, mins_worked, room_index, tin_tout_faculty.sub_sec_index, "+
				" week_day, is_posted, actual_late_min, e_sub_section.sub_index, is_lec, "+
				" fatima_subject_type, sched_status,gp_late from tin_tout_faculty "+
				" join e_sub_section on (e_sub_section.sub_sec_index = tin_tout_faculty.sub_sec_index) "+
				" join subject on (e_sub_section.sub_index = subject.sub_index) "+
				" and ('"+strSQLDateFr+"' <= login_date and login_date <= '"+strSQLDateTo+"') "+
				" and tin_tout_faculty.user_index = "+strUserIndex+" and (tin_tout_faculty.is_valid = 1 ";

			// With bolIncludeWithPay the rows with is_valid 2 and sched_status 3 are included as
			// well.
			if(bolIncludeWithPay)
				strSQLQuery += " or (tin_tout_faculty.is_valid = 2 and sched_status = 3)";

			strSQLQuery += ") order by login_date asc";

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getDate(2));
				vRetResult.addElement(Long.toString(rs.getLong(3)));
				vRetResult.addElement(Long.toString(rs.getLong(4)));
				vRetResult.addElement(rs.getString(5));
				vRetResult.addElement(rs.getString(6));
				vRetResult.addElement(rs.getString(7));
				vRetResult.addElement(Long.toString(rs.getLong(8)));
				vRetResult.addElement(rs.getString(9));
				vRetResult.addElement(rs.getString(10));
				vRetResult.addElement(rs.getString(11));

				// actual login less the grace period (minutes)
				vRetResult.addElement(Long.toString((rs.getLong(12) - (rs.getLong(26) * 60000l))));			// actual login
				vRetResult.addElement(Long.toString(rs.getLong(13)));			// actual logout

				vRetResult.addElement(rs.getString(14));
				vRetResult.addElement(rs.getString(15));
				vRetResult.addElement(rs.getString(16));
				vRetResult.addElement(rs.getString(17));
				vRetResult.addElement(rs.getString(18));
				vRetResult.addElement(rs.getString(19));
				vRetResult.addElement(rs.getString(20));
				vRetResult.addElement(rs.getString(21));
				vRetResult.addElement(rs.getString(22));
				vRetResult.addElement(rs.getString(23));

				strSubjType = rs.getString(24);
				vRetResult.addElement(strSubjType);

				// Index 23 keeps the raw subject type. Index 24 replaces type "0" with "0" for
				// is_lec "0" and "1" for anything else, so it can index the per-type rate array.
				if(strSubjType.equals("0")) {// no subject type, use is_lec
					if(rs.getString(23).equals("0")) {
                        strSubjType = "0";
                    } else {
                        strSubjType = "1";
                    }
				}
				vRetResult.addElement(strSubjType);

				// Scheduled length in hours from millisecond times. Example: 5400000 ms gives 1.5.
				vRetResult.addElement(Double.toString((rs.getLong(8) - rs.getLong(4))/3600000d));// scheduled hours
				vRetResult.addElement(rs.getString(25));

				vRetResult.addElement(null);
				vRetResult.addElement(null);
				vRetResult.addElement(null);
			}
			rs.close();

		}catch(SQLException sqlE){
			strErrMsg = "Error in locating personal information. Please try again. ";

			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in updating subject TABLE", strErrorToLog,
					"PRFAculty", "getFacultySchedule(..)");

			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}

		return vRetResult;
	}

	/**
	 * Get class suspensions within the date range
	 */
	public Vector getClassSuspensions(DBOperation dbOP, String strUserIndex,
			String strSQLDateFr, String strSQLDateTo){

		String strSQLQuery = null;
		ResultSet rs = null;

		// Returns 10 elements per suspension: index, date, cut-off hours, both percents as
		// integers, college, the fraction that applies, both percents as fractions and a null. The
		// FATIMA routine reads the applied fraction five places after the date.
		Vector vRetResult = new Vector();

		Vector vFirstSched = new Vector();

		long lDate = 0l;
		long lFirstSched = 0l;
		int iIndexOf = 0;

		try{
			// get first schedule and time for the day..
			strSQLQuery = "select login_date, min(sch_login_time_bi), login_date_long  from tin_tout_faculty "+
					" where ('"+strSQLDateFr+"' <= login_date and login_date <= '"+strSQLDateTo+"') "+
					" and tin_tout_faculty.user_index = "+strUserIndex+" and is_valid = 1 "+
					" group by login_date, login_date_long order by login_date ";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vFirstSched.addElement(rs.getDate(1));
				vFirstSched.addElement(Long.toString(rs.getLong(2)));
				vFirstSched.addElement(Long.toString(rs.getLong(3)));
			}rs.close();

			// construct class suspension details
			strSQLQuery = "select suspension_index, suspend_date, cut_off_time, percent_, percent_after, "+
				" c_index from edtr_class_suspension where is_valid = 1 "+
				" and ('" + strSQLDateFr +"' <= suspend_date and suspend_date <= '"+strSQLDateTo+"') ";

			// All suspensions in the range are returned. The college index is passed back but not
			// used to filter here.
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vRetResult.addElement(rs.getString(1)); 		// suspension index
				vRetResult.addElement(rs.getDate(2));
				vRetResult.addElement(Double.toString(rs.getDouble(3)));// cut off
				vRetResult.addElement(Integer.toString(rs.getInt(4)));
				vRetResult.addElement(Integer.toString(rs.getInt(5)));
				vRetResult.addElement(rs.getString(6));// college

				// indexOf finds the date element of a day's triple, and the login and day start
				// follow it at +1 and +2.
				iIndexOf = vFirstSched.indexOf(rs.getDate(2));
				if(iIndexOf != -1){
					// percentage depends on cut off and first schedule of the day...
					lFirstSched = Long.parseLong((String)vFirstSched.elementAt(iIndexOf+1));
					lDate = Long.parseLong((String)vFirstSched.elementAt(iIndexOf+2));

					// Cut-off hours become milliseconds after the day start. Example: 12.0 adds
					// 43200000. A first class before that point uses percent_, and a later one
					// uses percent_after, so 50 becomes 0.5.
					lDate += (rs.getDouble(3) * 3600000d);

					if(lFirstSched < lDate)
						vRetResult.addElement(Double.toString(rs.getDouble(4)/100d));
					else
						vRetResult.addElement(Double.toString(rs.getDouble(5)/100d));

				}else{
					// schedule not found..
					vRetResult.addElement("0");
				}

				vRetResult.addElement(Double.toString(rs.getDouble(4)/100d));// percent
				vRetResult.addElement(Double.toString(rs.getDouble(5)/100d));// percent

				vRetResult.addElement(null);
			}rs.close();

		}catch(SQLException sqlE){
			strErrMsg = "Error in locating personal information. Please try again. ";

			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in updating subject TABLE", strErrorToLog,
					"PRSalary", "getFatimaSubjectLoading(..)");

			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}

		return vRetResult;
	}

	/**
	 * iAction 0 or 1 saves salary types for the checked rows and iAction 4 lists employees. Any
	 * other action returns an empty vector, and null signals an error with strErrMsg set.
	 */
	public Vector operateOnFacultySalarySetting(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strSQLQuery = null;
		Vector vRetResult = new Vector();

		WebInterface WI = new WebInterface(req);
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}

		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");

		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));

		String strSort = null; // sort by parameters
		String strCon = null; // condition based on employee type / pt/ft including college and dept..

		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		// A missing or "0" jumpto becomes page 1.
		if(strJumpTo.compareTo("0") == 0) {
            strJumpTo = "1";
        }

		// Category "1" limits to teaching staff, any other non-empty value to teaching_staff 0 or
		// 2, and an empty value adds no filter.
		String strEmpCatg = WI.fillTextValue("employee_category");
		if(strEmpCatg.length() == 0) {
            strEmpCatg = "";
        } else {
            if(strEmpCatg.equals("1")) {
                strEmpCatg = " and teaching_staff = 1 ";
            } else {
                strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
            }
        }

		String[] astrFieldName = {"info_faculty_basic.pt_ft","info_faculty_basic.emp_type_index",
								  "info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX"};

		String[] astrFieldValue = {WI.fillTextValue("pt_ft"),WI.fillTextValue("emp_type_index"),
									WI.fillTextValue("c_index"),WI.fillTextValue("d_index")};

		String[] astrCon = {"=", "=", "=", "="};
		boolean[] abolIsString = {false, false, false, false};

		// The condition is built from the four request fields pt_ft, emp_type_index, c_index and
		// d_index, each compared with "=" as a number.
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

		if(WI.fillTextValue("dept_filter").length() > 0) {
            // Single quotes are doubled before the department text goes into the LIKE pattern, and
            // the trailing % makes it a prefix match.
            strCon += " and department.d_name like '"+ConversionTable.replaceString(WI.fillTextValue("dept_filter"), "'", "''")+"%' ";
        }

		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")};

		strSort = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);

		if(strSort == null || strSort.length() == 0) {
            strSort = " order by lname, fname";
        }

		if(WI.fillTextValue("emp_id").length() > 0 && strEmpIndex == null) {
            strErrMsg = "Employee ID entered is invalid";
            return null;
        }

		// A specific employee ID clears the category and field filters, so only that employee is
		// matched.
		if(strEmpIndex != null) {
            strEmpCatg = "";// exclude all condition if searching for specific people
            strCon = "";
            strEmpIndex = " and info_faculty_basic.user_index = "+strEmpIndex;
        }else {
            strEmpIndex = "";
        }

		int iMaxItems = 0;

		// emp_count must be numeric. Rows are read as user_i and save_i for i from 1 up to
		// emp_count - 1.
		if (iAction == 1 || iAction == 0) {// save event
			iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));

			PreparedStatement pstInsert = null;
			PreparedStatement pstUpdate = null;

			String strSalaryType = WI.fillTextValue("salary_type");

			PreparedStatement pstCheck = null;
			String strCheck = null;
			ResultSet rs = null;

			try{
				strSQLQuery = "select user_index from pr_fac_salary_setting where user_index = ? ";
				pstCheck = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "insert into pr_fac_salary_setting(user_index, salary_type) "+
					" values (?, ?)";
				pstInsert = dbOP.getPreparedStatement(strSQLQuery);


				strSQLQuery = "update pr_fac_salary_setting set salary_type = ? where user_index = ?";
				pstUpdate = dbOP.getPreparedStatement(strSQLQuery);

				for(int i = 1; i < iMaxItems; i++){
					strEmpIndex = WI.fillTextValue("user_"+i);
					if(WI.fillTextValue("save_"+i).length() != 0){

						// Without with_schedule the row is inserted only when no setting exists
						// yet, and an existing setting keeps its type. With with_schedule = 1 the
						// existing row's type is updated.
						if(!WI.fillTextValue("with_schedule").equals("1")) {

							// if insert, check if it already exists.
							strCheck = null;
							pstCheck.setString(1, strEmpIndex);
							rs = pstCheck.executeQuery();
							if(rs.next()) {
                                strCheck = rs.getString(1);
                            }rs.close();

							// insert if it does not yet exists
							if(strCheck == null || strCheck.length() <= 0) {
								pstInsert.setString(1, strEmpIndex);
								pstInsert.setString(2, strSalaryType);
								pstInsert.executeUpdate();
							}
						}else{
							pstUpdate.setString(1, strSalaryType);
							pstUpdate.setString(2, strEmpIndex);
							pstUpdate.executeUpdate();
						}
					}
				}
			}catch (SQLException sqlExp) {
				strErrMsg = "Error in connection. Please try again.";

				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog,
						"PRFaculty", "operateOnFacultySalarySetting(..)");

				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();

				return null;
			}
		}

		if(iAction == 4) {

			if(WI.fillTextValue("view_all").equals("1"))
				defSearchSize = 0;

			// with_schedule = 1 lists employees that already have a setting, optionally filtered
			// by salary type. Otherwise it lists employees that have none.
			if(WI.fillTextValue("with_schedule").equals("1")){// employees with salary settings.
				strSQLQuery = "select pr_fac_salary_setting.user_index, id_number, fname, mname, lname, c_name, "+
					" d_name, salary_type, null, null from pr_fac_salary_setting "+
					" join user_table on (pr_fac_salary_setting.user_index = user_table.user_index)"+
					" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)"+
					" left join college on (info_faculty_basic.c_index = college.c_index)"+
					" left join department on (info_faculty_basic.d_index = department.d_index)"+
					" where user_table.is_valid = 1 and user_table.is_del = 0 "+
					WI.getStrValue(WI.fillTextValue("search_salary_type")," and salary_type = ",
						"", "");
			}else{
				strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, c_name, "+
					" d_name, null, null, null from user_table "+
					" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)"+
					" left join college on (info_faculty_basic.c_index = college.c_index)"+
					" left join department on (info_faculty_basic.d_index = department.d_index)"+
					" where user_table.is_valid = 1 and user_table.is_del = 0 "+
					" and not exists(select user_index from pr_fac_salary_setting "+
					"   where pr_fac_salary_setting.user_index = user_table.user_index)";
			}

			strSQLQuery += strEmpIndex;
			strSQLQuery += strEmpCatg+strCon+strSort;

			try{
				// Both listings select exactly 10 columns, which is the column count passed to the
				// paged query.
				vRetResult = executeQuery(strSQLQuery, 10, dbOP, strJumpTo, defSearchSize);

				if(vRetResult== null || vRetResult.size() == 0){
					strErrMsg = "No Result found";
					return null;
				}
			}catch(SQLException sqlE){
				strErrMsg = "Error in connection. Please try again.";

				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog,
						"payroll.PRFaculty.java", "operateOnFacultySalarySetting(..)");

				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}
		}

		return vRetResult;
	}

	public Vector computeFacultyPayCIT(DBOperation dbOP, String strEmpIndex,
			String strTeachRate, String strCurSYFr, String strCurSYTo, String strCurSem,
			Vector vSalaryDetails){

		Vector vRetResult = new Vector();

		double dRegLoad   = 0d, dBasicLoad = 0d, dClassRate = 0d;
		double dMultiplier= 3.6d,
			   dBasicDivider = 1.0d;
		String strTemp = null, strSalaryType = null;
		double dTotalPay = 0d;

		// 0 regular units; 1 basic period
		Vector vFacultyLoad = getFacultyLoading(dbOP, strEmpIndex, strCurSem, strCurSYFr, vSalaryDetails);

		// Element 16 is the class rate and element 2 the salary period. An empty salary period
		// counts as "2".
		if(vSalaryDetails != null && vSalaryDetails.size() > 0){
			strTemp = (String)vSalaryDetails.elementAt(16);// class rate.
			if(strTemp == null || strTemp.length() == 0) {
                strTemp = "0";
            }

			dClassRate = Double.parseDouble(strTemp);

			// salary_period
			strSalaryType = (String)vSalaryDetails.elementAt(2);
			if(strSalaryType == null || strSalaryType.length() == 0) {
                strSalaryType = "2";
            }
		}

		// A null load vector, which comes from an SQLException, leaves both loads at 0.
		if(vFacultyLoad != null){
			// 0 regular units; 1 basic period
			dRegLoad    = Double.parseDouble((String)vFacultyLoad.elementAt(0));// goes to reg
			dBasicLoad  = Double.parseDouble((String)vFacultyLoad.elementAt(1));// goes to class rate
		}

		// Salary type "2" uses multiplier 1.8 and divider 2, "1" uses 1.0 and 4, and any other
		// type keeps 3.6 and 1.
		if(strSalaryType.equals("2")) {
			dMultiplier = 1.8d;
			dBasicDivider = 2.0d;
		}else
		if(strSalaryType.equals("1")) {
			dMultiplier = 1.0d;
			dBasicDivider = 4.0d;
		}

		// Example with type "2": 20 regular units at teach rate 100 give 20*100*1.8 = 3600, and 4
		// basic periods at class rate 200 add 4*200/2 = 400, for a total of 4000.
		dTotalPay = dRegLoad * Double.parseDouble(strTeachRate) * dMultiplier;
		dTotalPay += (dBasicLoad * dClassRate / dBasicDivider);

		vRetResult.insertElementAt("0", 0);
		vRetResult.insertElementAt("0", 0);

		vRetResult.insertElementAt(CommonUtil.formatFloat(dTotalPay, true), 0);

		return vRetResult;
	}

	public Vector computeFacultyPayWNU(DBOperation dbOP, String strEmpIndex,
			String strTeachRate, String strOverloadRate, String strTeachRateUnit,
			String strCurSYFr, String strCurSYTo, String strCurSem,
			Vector vSemSetting){

		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();

		// 18 is the basic unit count used when no semester setting is passed. dTotalLoad is summed
		// in units or hours depending on strTeachRateUnit.
		double dBasicUnits = 18d,
			dSemSub = 0d,
			dTotalLoad = getFacultyTotalLoad(dbOP, strEmpIndex, strCurSem, strCurSYFr, strCurSYTo, strTeachRateUnit),
			dMaxOverload = 0d,
			dUnitsOverload = 0d,
			dOverloadRate = 0d,
			dOverloadAmt = 0d,
			dTotalPay = 0d;

		// check if teaching/non-teaching
		String strPtFt = "1";//PT/FT
		String strIsTeaching= "1";//teaching/non-teaching
		// When this lookup fails the error is logged and the employee is treated as full-time
		// teaching, because both flags keep "1".
		try {
			strSQLQuery = "select pt_ft, teaching_staff from info_faculty_basic "+
					" where user_index = "+strEmpIndex+" and is_valid = 1 ";
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				strPtFt = rs.getString(1);
				strIsTeaching = rs.getString(2);
			}rs.close();
		}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";

			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog,
					"payroll.PRSalary.java", "computeFacultyPay(..)");

			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
		}

		// get substitution load hours for the sem
		strSQLQuery = "select load_hours from pr_substitutions where user_index = "+strEmpIndex+
					" and semester = "+strCurSem+" and sy_from = "+strCurSYFr+" and is_valid = 1 ";
		// Substitution load_hours is divided by 60 below, so it is taken as minutes and subtracted
		// from the load.
		strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
		if(strSQLQuery != null && strSQLQuery.length() > 0)
			dSemSub = Double.parseDouble(strSQLQuery);

		// get max overload for faculty.
		strSQLQuery = "select max_overload from pr_max_overload "+
					" where user_index = "+strEmpIndex+" and is_valid = 1";
		// A missing or non-positive maximum means no overload cap.
		strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
		if(strSQLQuery != null && strSQLQuery.length() > 0)
			dMaxOverload = Double.parseDouble(strSQLQuery);

		// semester setting
		if(vSemSetting != null && vSemSetting.size() > 0)
			dBasicUnits = Double.parseDouble((String)vSemSetting.elementAt(5));

		// Example: a load of 24 less 120 substitution minutes leaves 22. A negative result is
		// raised to 0.
		dTotalLoad -= (dSemSub/60d);

		if(dTotalLoad < 0d)
			dTotalLoad = 0d;

		// Part-time or non-teaching staff get all of their load paid as overload, capped, and no
		// regular pay.
		if(strPtFt.equals("0") || strIsTeaching.equals("0")){
			// all load is overload
			dUnitsOverload = dTotalLoad;

			if(dMaxOverload > 0d && dUnitsOverload > dMaxOverload)
				dUnitsOverload = dMaxOverload;

			if(strOverloadRate != null && strOverloadRate.length() > 0)
				dOverloadRate = Double.parseDouble(strOverloadRate);
            dOverloadAmt = dUnitsOverload * dOverloadRate * 2d;
			dTotalPay = 0d;
		}else {
			// load beyond the basic units goes to overload

			if (dTotalLoad > dBasicUnits) {
				// Example: 22 against 18 basic units gives 4 overload units, and a cap of 3 cuts
				// that to 3. The unit above the cap is paid neither as overload nor as regular
				// load.
				dUnitsOverload = dTotalLoad - dBasicUnits;
                dTotalLoad = dBasicUnits;

                if (dMaxOverload > 0d && dUnitsOverload > dMaxOverload) {
                    dUnitsOverload = dMaxOverload;
                }
				if (strOverloadRate != null && strOverloadRate.length() > 0) {
                    dOverloadRate = Double.parseDouble(strOverloadRate);
                }
                dOverloadAmt = dUnitsOverload * dOverloadRate * 2d;
			}

			// Example: 18 units at teach rate 200 give 18*200*2 = 7200, next to an overload of
			// 3*150*2 = 900.
			dTotalPay = dTotalLoad * Double.parseDouble(strTeachRate) * 2d;
		}

		// Overload units are stored with Double.toString rather than formatted to two decimals,
		// unlike the other routines.
		vRetResult.insertElementAt(Double.toString(dUnitsOverload), 0);
		vRetResult.insertElementAt(CommonUtil.formatFloat(dOverloadAmt, 2), 0);
		vRetResult.insertElementAt(CommonUtil.formatFloat(dTotalPay, true), 0);

		return vRetResult;
	}

	/**
	 * Pays scheduled classes in the cut-off one by one at the rate for each row's subject type,
	 * adjusted for holidays, class suspensions and attendance. vSalaryDetails must hold rates as
	 * strings at 5, 17 and 22 to 25 and the cut-off dates at 26 and 27.
	 */
	public Vector computeFacultyPayFATIMA(DBOperation dbOP, String strSchCode, String strEmpIndex,
			Vector vSalaryDetails, Vector vHolidays, String strTeachRate, double dTotalHours) {

			Vector vRetResult = new Vector();

			boolean bolIsHoliday = false, bolIsClassSuspend = false;
			String strTemp = null;
			double dTotalPay = 0d;

			Calendar.getInstance();
			long lTimeIn = 0l, lStartOfSuspension = 0l;

			double dTemp = 0d;
			String strSubType = null;
			double dLoadHours = 0d;

			double[] dUserRates = new double[7];

			double dRate = 0d;

			// A missing salary setting counts as type "0", which pays scheduled hours instead of
			// attended time.
			String strFacSalaryType = "select salary_type from pr_fac_salary_setting where user_index = "+strEmpIndex;
			strFacSalaryType = dbOP.getResultOfAQuery(strFacSalaryType, 0);
			if(strFacSalaryType == null || strFacSalaryType.length() == 0)
				strFacSalaryType = "0";

			String strSQLDateFr = null, strSQLDateTo = null;

			if(vSalaryDetails != null && vSalaryDetails.size() > 0) {
				// Rate slots 0 to 5 follow the effective subject type codes, and slot 6 is never
				// filled, so it stays 0.
				dUserRates[0] = Double.parseDouble((String)vSalaryDetails.elementAt(22));
				dUserRates[1] = Double.parseDouble((String)vSalaryDetails.elementAt(23));
				dUserRates[2] = Double.parseDouble((String)vSalaryDetails.elementAt(17));
				dUserRates[3] = Double.parseDouble((String)vSalaryDetails.elementAt(24));
				dUserRates[4] = Double.parseDouble((String)vSalaryDetails.elementAt(25));
				dUserRates[5] = Double.parseDouble((String)vSalaryDetails.elementAt(5));// teach rate

				// A zero rate for type 0 falls back to the teach rate when one is set.
				if(dUserRates[0] == 0d && dUserRates[5] > 0d)
					dUserRates[0] = dUserRates[5];

				strSQLDateFr = (String)vSalaryDetails.elementAt(26);
				strSQLDateTo = (String)vSalaryDetails.elementAt(27);
			}

			Vector vFacultySchedule = getFacultySchedule(dbOP, strEmpIndex, strSQLDateFr, strSQLDateTo, true);

			long lTimeFr = 0l, lTimeTo = 0l;
			Date odTemp = null, odTemp2 = null;
			int iIndexOf = 0;
			double dMultiplier = 0d;

			boolean bolHolidayButNotSP = false;

			double dHolidayHours = 0d;
			double dHolidayPay = 0d;

			if(vFacultySchedule != null && vFacultySchedule.size() > 0){
				Vector vSuspensions = getClassSuspensions(dbOP, strEmpIndex, strSQLDateFr, strSQLDateTo);
				// Each schedule row takes 30 elements, so the loop moves by 30.
				for(int i = 0; i < vFacultySchedule.size(); i +=30){
					bolHolidayButNotSP = false;
					bolIsHoliday = false;
					bolIsClassSuspend = false;
					dMultiplier = 0d;

					odTemp = (Date)vFacultySchedule.elementAt(i+1);
					strSubType = (String)vFacultySchedule.elementAt(i+24);
					dRate = dUserRates[Integer.parseInt(strSubType)];

					// check holiday..
					if(vHolidays != null && vHolidays.size() > 0){
						iIndexOf = vHolidays.indexOf(odTemp);
						// Holiday entries are expected as a name directly before the date, so a
						// match at index 0 is skipped. A name containing SPECIAL marks a paid
						// special holiday, and any other name marks a non-special one.
						if(iIndexOf > 0){
							strTemp = (String)vHolidays.elementAt(iIndexOf - 1);
							if(strTemp != null) {
								if (strTemp.toUpperCase().indexOf("SPECIAL") != -1) {
                                    bolIsHoliday = true;
                                } else
								{
                                    bolHolidayButNotSP = true;
                                }
							}
						}
					}

					// check class suspension if not holiday
					if(!bolIsHoliday){
						if(vSuspensions != null && vSuspensions.size() > 0){
							// A suspension is checked only on days that are not special holidays,
							// and its applied fraction sits five places after the matched date.
							iIndexOf = vSuspensions.indexOf(odTemp);
							if(iIndexOf != -1){
								bolIsClassSuspend = true;
								dMultiplier = Double.parseDouble((String)vSuspensions.elementAt(iIndexOf+5));
							}
						}
					}

					// For UPH codes with salary type "0" the pay is dTotalHours times the teach
					// rate, and the loop stops at the first row. Example: 40 hours at 250 give
					// 10000. With no schedule rows the pay stays 0.
					if(strFacSalaryType.equals("0") && strSchCode.startsWith("UPH")) {
                        dTotalPay = dTotalHours * Double.parseDouble(strTeachRate);
                        break;
                    }

					if(!strFacSalaryType.equals("0") && !bolIsHoliday){
						// A suspended day pays the scheduled hours times the applied fraction.
						// Sched_status "2" pays the scheduled hours at the teach rate, and the
						// remaining rows pay attended time.
						if(bolIsClassSuspend){
							dLoadHours = Double.parseDouble((String)vFacultySchedule.elementAt(i+25));
							dLoadHours = (dLoadHours * dMultiplier);
						}
						else
						if(((String)vFacultySchedule.elementAt(i+26)).equals("2")){
							dLoadHours = Double.parseDouble((String)vFacultySchedule.elementAt(i+25));
							dRate = dUserRates[5];
						}else
						{
							//Time In and Time Out
							lTimeFr = Long.parseLong((String)vFacultySchedule.elementAt(i+11));
							// Attended time is clipped to the scheduled window. Example: scheduled
							// from 8:00 to 9:30, in at 7:55 and out at 9:20 pays 8:00 to 9:20,
							// which is about 1.33 hours.
							lTimeTo = Long.parseLong((String)vFacultySchedule.elementAt(i+12));
							// A missing punch on either side gives 0 hours for that class.
							if(lTimeFr > 0l && lTimeTo > 0l){// if present..
								// limit to the scheduled time.
								if(lTimeFr < Long.parseLong((String)vFacultySchedule.elementAt(i+3))) {
                                    lTimeFr = Long.parseLong((String)vFacultySchedule.elementAt(i+3));
                                }
								if(lTimeTo > Long.parseLong((String)vFacultySchedule.elementAt(i+7))) {
                                    lTimeTo = Long.parseLong((String)vFacultySchedule.elementAt(i+7));
                                }
                                if(lTimeTo < lTimeFr) {
                                    lTimeTo = lTimeFr;
                                }
							}else{
								lTimeFr = 0l; lTimeTo = 0l;
							}

							dLoadHours = ((lTimeTo - lTimeFr)/3600000d);
						}
						if(dLoadHours < 0d) {
                            dLoadHours = 0d;
                        }
					}else{
						// Salary type "0", or a special holiday, pays scheduled hours. A special
						// holiday pays half, so 3 hours become 1.5, and a suspension scales by its
						// fraction.
						dLoadHours = Double.parseDouble((String)vFacultySchedule.elementAt(i+25));
						if(bolIsHoliday)
							dLoadHours = dLoadHours / 2.0d;
						else
						if(bolIsClassSuspend)
						{
							dLoadHours  = (dLoadHours * dMultiplier);
						}

						// A non-special holiday zeroes the hours only in this branch. Other salary
						// types reach the attendance branch above on such days.
						if(bolHolidayButNotSP)
                        {// non-special holiday is not paid
                            dLoadHours = 0d;
                        }
					}

					dTotalPay += (dLoadHours * dRate);
				}
			}

			vRetResult.insertElementAt("0", 0);
			vRetResult.insertElementAt("0", 0);
			vRetResult.insertElementAt(CommonUtil.formatFloat(dTotalPay, true), 0);

			return vRetResult;
		}


	private Vector computeFacultyPayUI(DBOperation dbOP, String strEmpIndex,
			String strTeachRate, String strTeachRateUnit, String strCurSYFr, String strCurSYTo, String strCurSem) {
		Vector vRetResult = new Vector();

		String strSQLQuery = null;
		ResultSet rs = null;

		double dDeptPay   = 0d;
		double dTotalPay = 0d;

		// One row per college, department and unit_type combination, so one college/department
		// pair can appear twice.
		strSQLQuery = "select offered_by_college, offered_by_dept, sum(load_unit), "+
			" sum(load_hour) from e_sub_section "+
			" join faculty_load on (e_sub_section.sub_sec_index = faculty_load.sub_sec_index) "+
			" where faculty_load.is_valid = 1 and user_index = "+strEmpIndex+
			" and OFFERING_SY_FROM = "+strCurSYFr+
			" and OFFERING_SEM = "+strCurSem+
			" group by offered_by_college, offered_by_dept, unit_type";
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				dDeptPay = 0d;

				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));

				/* check if units  / hours*/
				if(strTeachRateUnit.equals("0"))// by hours
                {
                    // In hour mode the pay is rate times hours divided by 2, so rate 400 and 6
                    // hours give 1200.
                    dDeptPay = Double.parseDouble(strTeachRate) * rs.getDouble(4)/2.0d;
                }

				// A zero result, from unit mode or from no hours, falls back to rate times units
				// divided by 2.
				if(dDeptPay == 0d)// no hours are set.
                {
                    dDeptPay = Double.parseDouble(strTeachRate) * rs.getDouble(3)/2.0d;
                }

				vRetResult.addElement(CommonUtil.formatFloat(dDeptPay, 2));
				// The total adds each department amount rounded to currency, so it matches the
				// displayed per-department values.
				dTotalPay += CommonUtil.formatFloatToCurrency(dDeptPay, 2);
			}rs.close();

			vRetResult.insertElementAt("0", 0);
			vRetResult.insertElementAt("0", 0);
			vRetResult.insertElementAt(CommonUtil.formatFloat(dTotalPay, 2), 0);

		}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";

			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog,
					"payroll.PRFaculty.java", "computeFacultyPayUI(..)");

			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
		}

		return vRetResult;
	}

	/**
	 * indicates faculty load rate (regular or overload)
	 */
	public Vector operateOnFacultyLoadRate(DBOperation dbOP, HttpServletRequest req, int iAction){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}

		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;

		WebInterface WI = new WebInterface(req);
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(strEmpIndex == null || strEmpIndex.length() == 0){
			strErrMsg = "Employee ID not found. "+WI.fillTextValue("emp_id");
			return null;
		}

		// iAction 4 lists this employee's loads for a school year and term, taken from the request
		// or else from the session. Each load gives 11 elements, with an empty placeholder at
		// index 5.
		if (iAction == 4){
			String strCurSYFr = WI.fillTextValue("sy_from");
			String strCurSem = WI.fillTextValue("semester");
			if(strCurSYFr.length() == 0)
				strCurSYFr = WI.getStrValue((String)req.getSession(false).getAttribute("cur_sch_yr_from"));
			if(strCurSem.length() == 0)
				strCurSem = WI.getStrValue((String)req.getSession(false).getAttribute("cur_sem"));

			if(strCurSYFr.length() == 0 || strCurSem.length() == 0) {
				strErrMsg = "Please provide SY-Term.";
				return null;
			}

			strSQLQuery = " select load_index,FACULTY_LOAD.SUB_SEC_INDEX, SECTION,SUB_CODE,"+
				" SUB_NAME, reg_load_rate, overload_load_rate,load_unit, unit_type, load_hour "+
                " from E_SUB_SECTION " +
				" join FACULTY_LOAD on (E_SUB_SECTION.SUB_SEC_INDEX = FACULTY_LOAD.SUB_SEC_INDEX) " +
				" join SUBJECT on (SUBJECT.SUB_INDEX = E_SUB_SECTION.SUB_INDEX)"+
				" where offering_sy_from = ? and FACULTY_LOAD.is_valid =1 "+
				" and offering_sem = ? and faculty_load.user_index = "+strEmpIndex+
				" order by section, SUB_CODE ";

			// A second DBOperation is opened and released on each exit path, while the query
			// itself runs on dbOP.
			DBOperation dbOP2 = null;
			try{
			    dbOP2 = new DBOperation();
				PreparedStatement pstmtLoad = dbOP.getPreparedStatement(strSQLQuery);
				pstmtLoad.setString(1, strCurSYFr);
				pstmtLoad.setString(2, strCurSem);
				rs = pstmtLoad.executeQuery();

				while(rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));

					vRetResult.addElement("");

					vRetResult.addElement(rs.getString(6));
					vRetResult.addElement(rs.getString(7));
					vRetResult.addElement(rs.getString(8));
					vRetResult.addElement(rs.getString(9));
					vRetResult.addElement(rs.getString(10));
				}rs.close();

				if(vRetResult== null || vRetResult.size() == 0){
					strErrMsg = "Faculty Schedule not set.";
					dbOP2.cleanUP();
					return null;
				}
			}catch(SQLException sqlE){
				strErrMsg = "Error in SQL Query. Please try again. ";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error in updating subject TABLE", strErrorToLog,
						"PReDTRME", "operateOnFacultyLoadRate(..)");

				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				dbOP2.cleanUP();
				return null;
			}

			dbOP2.cleanUP();
			return vRetResult;
		}else
		if(iAction == 1) {// save
			// The first loop only confirms that at least one save_i box is checked; it stops at
			// the first one found.
			int iMaxItems = Integer.parseInt(WI.getStrValue(WI.fillTextValue("emp_count"), "0"));
			if(iMaxItems == 0){
				strErrMsg = "No list found.";
				return null;
			}

			int iTemp = 0;
			for(int i = 1; i <= iMaxItems; i++){
				if(WI.fillTextValue("save_"+i).length() > 0){
					iTemp++;
					break;
				}
			}

			if(iTemp == 0){
				strErrMsg = "Please select atleast one schedule to save.";
				return null;
			}

			PreparedStatement pstmtUpdateLoadUnit = null;
			PreparedStatement pstmtUpdateLoadUnitHist = null;
			PreparedStatement pstmtInsertLoadUnitHist = null;
			PreparedStatement pstmtCheckLoadUnitHist = null;

			try{
				strSQLQuery = "select FAC_LOAD_RATE_HIST_INDEX "+
					" from FAC_LOAD_SAL_RATE_HIST where LOAD_INDEX = ?";
				pstmtCheckLoadUnitHist = dbOP.getPreparedStatement(strSQLQuery);
				strSQLQuery = " update faculty_load set reg_load_rate = ?, overload_load_rate = ? "+
						" where LOAD_INDEX = ? ";
				pstmtUpdateLoadUnit = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = " insert into  FAC_LOAD_SAL_RATE_HIST (LOAD_INDEX,  current_reg_load_rate,  "+
					" current_overload_load_rate )  values (?,?,?) ";
				pstmtInsertLoadUnitHist = dbOP.getPreparedStatement(strSQLQuery);

				// An existing history row moves its current rates into the previous columns before
				// it takes the new ones, so each save keeps one step of history.
				strSQLQuery = " update FAC_LOAD_SAL_RATE_HIST set LOAD_INDEX = ? , "+
					" prev_reg_load_rate = current_reg_load_rate,  "+
					" prev_overload_load_rate = current_overload_load_rate,  "+
					" current_reg_load_rate = ?,  "+
					" current_overload_load_rate = ?,  "+
					" LAST_CHANGED_BY = "+strAuthID+", "+
					" LAST_CHANGED_DATE = '"+WI.getTodaysDate()+"' "+
					" where FAC_LOAD_RATE_HIST_INDEX = ? ";
				pstmtUpdateLoadUnitHist = dbOP.getPreparedStatement(strSQLQuery);

				// Auto-commit is turned off before any row is written, so all checked rows commit
				// together or are rolled back together. It is turned back on only after a
				// successful commit.
				dbOP.forceAutoCommitToFalse();

				String strLoadIndex = null;
				String strFacLoadRateIndex = null;
				double dRegRate = 0d, dOverloadRate = 0d;

				for(int i = 1; i <= iMaxItems; i++){
					if(WI.fillTextValue("save_"+i).length() != 0){
						strLoadIndex = WI.fillTextValue("load_index_"+i);

						dRegRate  = Double.parseDouble(WI.getStrValue(WI.fillTextValue("class_rate_"+i), "0"));
						dOverloadRate = Double.parseDouble(WI.getStrValue(WI.fillTextValue("class_ovr_rate_"+i), "0"));

						// -1 may be paired only with 0 on the other rate. Example: regular -1 with
						// overload 0 is saved, and regular -1 with overload 50 is rejected and
						// rolls back.
						if(dRegRate == -1d && dOverloadRate != 0d){
							strErrMsg = "Cannot encode overload rate if regular rate is -1.";
							dbOP.rollbackOP();
							return null;
						}
						if(dOverloadRate == -1d && dRegRate != 0d){
							strErrMsg = "Cannot encode regular rate if overload rate is -1.";
							dbOP.rollbackOP();
							return null;
						}

						pstmtUpdateLoadUnit.setDouble(1, dRegRate);
						pstmtUpdateLoadUnit.setDouble(2, dOverloadRate);
						pstmtUpdateLoadUnit.setString(3, strLoadIndex);
						if (pstmtUpdateLoadUnit.executeUpdate() < 0)
                            throw new SQLException();

						// The history row is looked up after each update, and this decides whether
						// to update it or insert a first one.
						strFacLoadRateIndex = null;
						pstmtCheckLoadUnitHist.setString(1, strLoadIndex);
						rs = pstmtCheckLoadUnitHist.executeQuery();
						if(rs.next())
							strFacLoadRateIndex = rs.getString(1);
						rs.close();

						if (strFacLoadRateIndex != null && strFacLoadRateIndex.length() != 0){

							pstmtUpdateLoadUnitHist.setString(1, strLoadIndex);
							pstmtUpdateLoadUnitHist.setDouble(2, dRegRate);
							pstmtUpdateLoadUnitHist.setDouble(3, dOverloadRate);
							pstmtUpdateLoadUnitHist.setString(4, strFacLoadRateIndex);

							if(pstmtUpdateLoadUnitHist.executeUpdate() < 0)
								throw new SQLException();

						}else{
							pstmtInsertLoadUnitHist.setString(1, strLoadIndex);
							pstmtInsertLoadUnitHist.setDouble(2, dRegRate);
							pstmtInsertLoadUnitHist.setDouble(3, dOverloadRate);
							if(pstmtInsertLoadUnitHist.executeUpdate() < 0)
								throw new SQLException();
						}
					}
				}

				dbOP.commitOP();

				dbOP.forceAutoCommitToTrue();
			}catch(SQLException sqlE){

				dbOP.rollbackOP();

				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;

				ErrorLog.logError("Error SQL Query", strErrorToLog,
						"payroll.PRSalary.java", "operateOnFacultyLoadRate(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;

			}catch(NumberFormatException numEx){

				// A non-numeric rate rolls back every row already updated in this save.
				dbOP.rollbackOP();

				strErrMsg = "Invalid amount entered.";
				return null;

			}
			return new Vector();
		}

		return new Vector();
	}

    /**
     * Computes faculty pay from the regular and overload rates set per faculty load
     */
    public Vector computeFacultyPayDiffLoadRates(DBOperation dbOP, String strUserIndex,
                                                 String strOfferingSem, String strOfferingSYFrom, String strOfferingSYTo){

        String strSQLQuery = null;
        ResultSet rs = null;

        Vector vRetResult = new Vector();

        double dTotalRegLoadUnits = 0d,
                dTotalOverLoadUnits = 0d,
                dTotalRegLoadHours = 0d,
                dTotalOverLoadHours = 0d,
                dTotalRegLoadPay = 0d,
                dTotalOverLoadPay = 0d;

        try{
            // Only loads with a positive regular rate are summed here, and only the first
            // unit_type group is read, as in getFacultyTotalLoad.
            strSQLQuery = "select sum(load_unit), sum(LOAD_HOUR), sum(reg_load_rate) from faculty_load "+
                    " join e_sub_section on (e_sub_section.sub_sec_index = faculty_load.sub_sec_index)"+
                    " where  reg_load_rate > 0 and offering_sy_from = "+strOfferingSYFrom+
                    " and faculty_load.is_valid = 1 and user_index = "+strUserIndex+
                    " and (OFFERING_SEM = "+strOfferingSem;
            if(strOfferingSem != null && !strOfferingSem.equals("0"))
                strSQLQuery += " or exists(select * from subject where is_del = 2 "+
                        "and subject.sub_index = e_sub_section.sub_index)";

            strSQLQuery += ")";
            strSQLQuery += " group by unit_type";
            rs = dbOP.executeQuery(strSQLQuery);

            if (rs.next()){
                dTotalRegLoadUnits = rs.getDouble(1);
                dTotalRegLoadHours = rs.getDouble(2);
                dTotalRegLoadPay = rs.getDouble(3);
            }
            rs.close();

            // The overload query works the same way but for positive overload rates, so one load
            // can add to both sums.
            strSQLQuery = "select sum(load_unit), sum(LOAD_HOUR), sum(overload_load_rate) from faculty_load "+
                    " join e_sub_section on (e_sub_section.sub_sec_index = faculty_load.sub_sec_index)"+
                    " where  overload_load_rate > 0 and offering_sy_from = "+strOfferingSYFrom+
                    " and faculty_load.is_valid = 1 and user_index = "+strUserIndex+
                    " and (OFFERING_SEM = "+strOfferingSem;
            if(strOfferingSem != null && !strOfferingSem.equals("0"))
                strSQLQuery += " or exists(select * from subject where is_del = 2 "+
                        "and subject.sub_index = e_sub_section.sub_index)";

            strSQLQuery += ")";
            strSQLQuery += " group by unit_type";
            rs = dbOP.executeQuery(strSQLQuery);

            if (rs.next()){
                dTotalOverLoadUnits = rs.getDouble(1);
                dTotalOverLoadHours = rs.getDouble(2);
                dTotalOverLoadPay = rs.getDouble(3);
            }
            rs.close();

            // The result is [regular plus overload pay, overload pay, overload hours]. Example:
            // rate sums of 3000 and 800 give 3800 and 800. Unlike the faculty_load path in
            // computeFacultyPay, the rates are not doubled.
            vRetResult.insertElementAt(CommonUtil.formatFloat(dTotalOverLoadHours, 2), 0);// overload hours
            vRetResult.insertElementAt(CommonUtil.formatFloat(dTotalOverLoadPay, 2), 0);// overload payment
            vRetResult.insertElementAt(CommonUtil.formatFloat(dTotalRegLoadPay + dTotalOverLoadPay, true), 0);// total pay

        }catch(SQLException sqlE){
            strErrMsg = "Error in locating personal information. Please try again. ";

            String strErrorToLog = "Error in sql Query : " + strSQLQuery;
            ErrorLog.logError("Error in updating subject TABLE", strErrorToLog,
                    "PRSalary", "getFacultyTotalLoad(..)");

            System.out.println(strSQLQuery);
            sqlE.printStackTrace();
            return null;
        }

        return vRetResult;
    }

}
