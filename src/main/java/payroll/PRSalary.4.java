package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import utility.CommonUtil;
import utility.DBOperation;

public class PRSalary {
	/**
	 * Set to a readable message whenever a method fails and returns null.
	 */
	private String strErrMsg = null;


	private PreparedStatement pstGetTimeLogs = null;

	/** Returns Date.. of effectivity of COLA and COLA amount as VECTOR!!
	*	Element 0 => Validity date from
	*	Element 1 => Validity date to
	*	Element 2 => Whether to deduct absents for monthly paid employees [1]YES, [0]NO
	*	Element 3 => Amount for monthly paid employees
	*	Element 4 => Amount for daily paid employees
	*	Element 5 => Amount for hourly paid employees
	*/
	public Vector getCOLA(DBOperation dbOP, String strSQLCutOffTo) {
		String strSQLQuery = null;
		ResultSet rs = null;		
		Vector vRetResult = new Vector();
		

		// A COLA row applies if its range covers the cut-off date or it is open-ended and started
		// by then; the newest start comes first.
		strSQLQuery = 
			new StringBuffer().append("select date_from, date_to, deduct_absent, cola_month,")
				.append(" cola_daily, cola_hourly  from pr_cola_ecola ")
				.append("where is_valid = 1 and is_del = 0 ")
				.append(" and is_cola = 1 and ( (date_to >= ? and ")
				.append("date_from <= ?) or ")
				.append("(date_from <= ?")
					.append(" and date_to is null) ) ")
				.append(" order by DATE_FROM desc").toString();
		try {
			PreparedStatement pstCOLA = dbOP.getPreparedStatement(strSQLQuery);
			pstCOLA.setString(1, strSQLCutOffTo);
			pstCOLA.setString(2, strSQLCutOffTo);
			pstCOLA.setString(3, strSQLCutOffTo);
			rs = pstCOLA.executeQuery();

			// Only the first row is used; with no row the vector is empty, while an SQL error
			// returns null.
			if(rs.next()) {
				vRetResult.addElement(rs.getDate(1));
				vRetResult.addElement(rs.getDate(2));
				
				// deduct_absent is kept as the column's string, not converted.
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(Double.toString(rs.getDouble(4)));
				vRetResult.addElement(Double.toString(rs.getDouble(5)));
				vRetResult.addElement(Double.toString(rs.getDouble(6)));
				
			}
			rs.close();

			return vRetResult;
		}catch(java.sql.SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			
			String strErrorToLog = 
			 new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			utility.ErrorLog.logError("Error SQL Query", strErrorToLog, "PayrollConfig", 
					"getCOLA(..)");
			
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
	}

	/** Returns vector content arranged as follows:
	*	[0] Vector for honorarium benefits
	*	[1] Vector for incentive benefits other than honorarium
	*	[2] Vector for taxable benefits
	*	[3] Vector for non-taxable benefits
	*	[4] Vector for all benefits
	*	
		Each vector holds its total amount at index 0, followed for each benefit by:
		amount, eligibility unit, is taxable, benefit index, sub type
	*/
	public Vector getSalaryAdditional(DBOperation dbOP, String strSalPeriodIndex, 
			String strEmpIndex) {


		String strSQLQuery = null;
		ResultSet rs = null;		
		
		Vector vRetResult = new Vector();
		

		String strSalPeriod = null;
		int iSalPeriod = 0;//used to decide whether a per-month benefit is halved
		int iMaxPeriod  	= 0;
		int iSalDateTo 		= 0;
		int iYrOf 		  	= 0;
		int iMonthOf      	= 0;
		String strIsValid 	= "1";
		String strSalDateFr = null;
		String strSalDateTo = null;
		
		
		Vector vHonorarium = new Vector();
		Vector vIncentives = new Vector();
		Vector vTaxable = new Vector();
		Vector vNonTaxable = new Vector();
		Vector vAll = new Vector();
		
		try {
			strSQLQuery = 
				(new StringBuffer())
					.append("select SAL_PERIOD_FR, SAL_PERIOD_TO, ")
						.append("SAL_PERIOD, year_of, month_of, is_valid ")
						.append(" from pr_edtr_sal_period where SAL_PERIOD_INDEX = ?")
					.toString();	
			
			PreparedStatement pstSalPeriod = dbOP.getPreparedStatement(strSQLQuery);
			pstSalPeriod.setString(1, strSalPeriodIndex);
			rs = pstSalPeriod.executeQuery();
			if(rs.next()) {
				java.util.Calendar calTemp = Calendar.getInstance();
				calTemp.setTime(rs.getDate(1));
				strSalDateFr = 
						utility.ConversionTable.convertMMDDYYYY(rs.getDate(1));
				iYrOf = rs.getInt(4);
				iMonthOf = rs.getInt(5);
				calTemp.setTime(rs.getDate(2));
				strSalDateTo = 
						utility.ConversionTable.convertMMDDYYYY(rs.getDate(2));
				iSalDateTo = calTemp.get(Calendar.DATE);
				strSalPeriod = rs.getString(3);
				iSalPeriod = Integer.parseInt(strSalPeriod);
				strIsValid = rs.getString(6);
			}
			rs.close();
		}catch(java.sql.SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			
			String strErrorToLog = 
			 new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			utility.ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalary.java", 
					"getSAlaryAdditional(..)");
			
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		// No period row means no sal_period, so null is returned before any benefit is read.
		if(strSalPeriod == null) {
			strErrMsg = "Salary period reference is missing.";
			return null;
		}
		double dTotalCoverage = 0;
		double dTempTotal = 0d;
		double dTeachRate = 0d;
		String strTeachRateUnit = null;
		String strBenefitName = null;
		boolean bolIsTaxable = false;
		
		//handle here the vectors..
		double dHonorarium = 0d;
		double dIncentive = 0d;
		double dTaxable = 0d;
		double dNonTaxable = 0d;
		
		

		// The period start date goes into the text as formatted by convertMMDDYYYY; the row with
		// the newest validity start on that date wins.
		strSQLQuery = 
			new StringBuffer().append("select teach_rate, teach_rate_unit ")
				.append("from pr_salary_main  where is_del = 0 and ")
				.append("user_index= ?")
				.append(" and ((validity_date_fr <='").append(strSalDateFr)
				.append("'  and validity_date_to is null) ")
				.append("   or (validity_date_fr <='")
				.append(strSalDateFr)
				.append("'  and validity_date_to >='")
				.append(strSalDateFr).append("') )")
				.append(" order by validity_date_fr desc").toString();

		try {
			PreparedStatement pstTeachRate = dbOP.getPreparedStatement(strSQLQuery);
			pstTeachRate.setString(1, strEmpIndex);
			rs = pstTeachRate.executeQuery();

			if(rs.next()) {
					dTeachRate = rs.getDouble(1);
					strTeachRateUnit = rs.getString(2);
			}
			rs.close();

			// With no salary row the unit defaults to "0" and the rate stays 0, so rate-based
			// benefits come out as 0 and are dropped.
			if(strTeachRateUnit == null || strTeachRateUnit.length() == 0)
				strTeachRateUnit = "0";


			//get benefit from hr_info_benefit_hist...
			iMaxPeriod = getMaxSalPeriod(dbOP, iYrOf, iMonthOf, strIsValid);
			// A benefit counts if it is open-ended and started by the period start, or if its
			// validity spans the whole period from start to end.
			strSQLQuery = 
				new StringBuffer().append("select coverage, eligibility_unit, ")
					.append("eligibility, hr_benefit_incentive.benefit_index, ")
					.append(" sub_type, ")
					.append("coverage_unit,")
					.append(" null, null, applicable_dur, is_taxable, benefit_name  ")
					.append(" from hr_preload_benefit_type  ")
					.append(" join hr_benefit_incentive on ")
					.append("(hr_preload_benefit_type.benefit_type_index = ")
					.append("hr_benefit_incentive.benefit_type_index) ")
					.append(" join hr_info_benefit_hist on ") 
					.append("(hr_benefit_incentive.benefit_index = ")
					.append("hr_info_benefit_hist.allowance_index) ")
					.append(" where hr_info_benefit_hist.user_index = ?")
					.append(" and hr_benefit_incentive.is_valid = 1 ")
					.append(" and hr_info_benefit_hist.is_valid = 1 and ")
					.append("( ( validity_date_to is null and validity_date_fr <='")
					.append(strSalDateFr).append("')")
					.append(" or (validity_date_fr <= '").append(strSalDateFr)
					.append("' and validity_date_to >= '").append(strSalDateTo)
					.append("')) and coverage_unit in (")

					//benefit covered
					.append(" 2, 3, 4")
					.append(") ")
					.append(" and is_benefit = 1 and applicable_dur in (1,2) ")
					.append(" and is_incentive = 1 and is_added_pr = 1")
					.toString();
			PreparedStatement pstBenefit = dbOP.getPreparedStatement(strSQLQuery);
			pstBenefit.setString(1, strEmpIndex);
			rs = pstBenefit.executeQuery();

			while(rs.next()) {
				bolIsTaxable = rs.getInt(10) == 1;
				strBenefitName = rs.getString(11);

				// Only applicable_dur 1 and 2 are computed; any other value adds nothing.
				if(rs.getString(9).equals("1") || rs.getString(9).equals("2")) {
					// Coverage unit 2 is a fixed amount; 3 applies only when the teaching rate
					// unit is 1 and 4 only when it is 0, each as rate times coverage, e.g. 250 * 4
					// = 1000.
					if(rs.getString(6).equals("2"))
						//I don't compute anything, since it is fixed amount.
						dTempTotal = rs.getDouble(1);
					else if(rs.getString(6).equals("3") && strTeachRateUnit.equals("1"))
						dTempTotal = dTeachRate * rs.getDouble(1);
					else if(rs.getString(6).equals("4") && strTeachRateUnit.equals("0"))
						dTempTotal = dTeachRate * rs.getDouble(1);
					else
						dTempTotal = 0;

					// A duration-2 benefit is halved unless sal_period is 5: 1000 becomes 500.
					if(rs.getString(9).equals("2") && iSalPeriod != 5)
						dTempTotal /= 2;

					// Zero or negative amounts are dropped from every list and total.
					if(dTempTotal > 0d) {
						// Each benefit lands in exactly one of honorarium or incentives, in
						// exactly one of taxable or non-taxable, and always in vAll, so vAll's
						// total equals honorarium plus incentives.
						if(strBenefitName.equalsIgnoreCase("honorarium") || 
							strBenefitName.equalsIgnoreCase("honorariums")) {
							vHonorarium.addElement(CommonUtil.formatFloat(dTempTotal, 2));
							vHonorarium.addElement(rs.getString(2));
							vHonorarium.addElement(rs.getString(10));
							vHonorarium.addElement(rs.getString(4));
							vHonorarium.addElement(rs.getString(5));
							dHonorarium += dTempTotal;
						}
						else {
							vIncentives.addElement(CommonUtil.formatFloat(dTempTotal, 2));
							vIncentives.addElement(rs.getString(2));
							vIncentives.addElement(rs.getString(10));
							vIncentives.addElement(rs.getString(4));
							vIncentives.addElement(rs.getString(5));
							dIncentive += dTempTotal;
						}


						if(bolIsTaxable) {
							vTaxable.addElement(CommonUtil.formatFloat(dTempTotal, 2));
							vTaxable.addElement(rs.getString(2));
							vTaxable.addElement(rs.getString(10));
							vTaxable.addElement(rs.getString(4));
							vTaxable.addElement(rs.getString(5));
							dTaxable += dTempTotal;
						}
						else {
							vNonTaxable.addElement(CommonUtil.formatFloat(dTempTotal, 2));
							vNonTaxable.addElement(rs.getString(2));
							vNonTaxable.addElement(rs.getString(10));
							vNonTaxable.addElement(rs.getString(4));
							vNonTaxable.addElement(rs.getString(5));
							dNonTaxable += dTempTotal;
						}
						vAll.addElement(CommonUtil.formatFloat(dTempTotal, 2));
						vAll.addElement(rs.getString(2));
						vAll.addElement(rs.getString(10));
						vAll.addElement(rs.getString(4)); // index of benefit.
						vAll.addElement(rs.getString(5)); // sub_type
										
						dTotalCoverage += dTempTotal;
					}
				}
			}
			rs.close();


			// Totals go in only after the loop so that each list keeps its total at 0 followed by
			// five-element entries.
			vHonorarium.insertElementAt(new Double(dHonorarium), 0);
			vIncentives.insertElementAt(new Double(dIncentive), 0);
			vTaxable.insertElementAt(new Double(dTaxable), 0);
			vNonTaxable.insertElementAt(new Double(dNonTaxable), 0);
			vAll.insertElementAt(new Double(dTotalCoverage), 0);
			
			vRetResult.addElement(vHonorarium);
			vRetResult.addElement(vIncentives);
			vRetResult.addElement(vTaxable);

			vRetResult.addElement(vNonTaxable);
			vRetResult.addElement(vAll);
			
			return vRetResult;
		}catch(java.sql.SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			
			String strErrorToLog = 
			 new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			utility.ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalary.java", 
					"getSalaryAdditional(..)");
			
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		
	}
	
	/**
	*	Returns the allowed late time in, in milliseconds.
	*
	*/
	private long getAllowedLateTimeIn(DBOperation dbOP) {
		long lAllowedLate = 0l;
		String strTemp = null;
		// late_time_min is in minutes: 15 gives 15 * 60 * 1000 = 900,000 ms; no row gives 0.
		strTemp = dbOP.mapOneToOther("edtr_allowed_late_tin", "is_del", "0", "late_time_min", "");
		if(strTemp != null)
			lAllowedLate = Integer.parseInt(strTemp) * 60 * 1000;
		else
			lAllowedLate = 0;
		
		
		return lAllowedLate;
		
	}
	
	/** 
	*	arguments:
	*		-	dbOP:		Current database operation
	*		-	strSalPeriodIndex:	Salary period index of referred!
	*	Returns:
	*		-	return single dimension Vector
	*		Information indeces			Information		 
	*				0					sal_period_fr
	*				1					sal_period_to
	*				2					sal_period[MANDATORY]
	*				3					year_of
	*				4					month_of
	*				5					period_from
	*				6					period_to
	*				7					is_valid
	*				8					period_index
	*
	*/
	public Vector getSalaryPeriodInfo(DBOperation dbOP, String strSalPeriodIndex) {
		String strSQLQuery = null;
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		try {
			strSQLQuery = (new StringBuffer())
				.append("select sal_period_fr, sal_period_to, ")
				.append("sal_period, year_of, month_of,  period_from, period_to, is_valid, ")
				.append("period_index from  pr_edtr_sal_period  where sal_period_index = ?")
				.toString();
			PreparedStatement pstSalPeriod = dbOP.getPreparedStatement(strSQLQuery);
			pstSalPeriod.setString(1, strSalPeriodIndex);
			rs = pstSalPeriod.executeQuery();
			// No matching period leaves the vector empty; only an SQL error returns null.
			if(rs.next()) {
				vRetResult.addElement(rs.getDate(1));
				vRetResult.addElement(rs.getDate(2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));
				vRetResult.addElement(rs.getString(5));
				vRetResult.addElement(rs.getDate(6));
				vRetResult.addElement(rs.getDate(7));
				vRetResult.addElement(rs.getString(8));
				vRetResult.addElement(rs.getString(9));
			}
			rs.close();
		}catch(java.sql.SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			
			String strErrorToLog = 
			 new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			utility.ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalary.java", 
					"getSalaryPeriodInfo(..)");
			
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		return vRetResult;
	}
	/** 
	*	arguments:
	*		-	strSQLCutOffFr: (as in '2007-01-16')
	*		-	strSQLCutOffTo: (as in '2007-01-16')
	*		-	strEmpIndex: user index of the employee
	*	Returns:
	*		-	a vector containing a row for each time log of the employee in the cut off,
	*			followed by rows of scheduled work hours for dates the employee is on
	*			official business or training without time logs.
	*		-	Element 0 of the vector is the vector of logs without hours work,
	*			the last element is the list of week days having time logs.
	*
	*		-	Each row is arranged as follows:
	*			Element 0: Time in [long format]
	*			Element 1: Time out [long format]
	*			Element 2: Date of time in [java.sql.date]
	*			Element 3: Date of time out [java.sql.date]
	*			Element 4: wh_index
	*			Element 5: Hours work
	*
	*
	*/
	public Vector getTimeLogs(DBOperation dbOP, String strSQLCutOffFr, String strSQLCutOffTo, 
		String strEmpIndex) {
		String strSQLQuery = null;
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		Vector vNoWorkLogs = new Vector();
		java.util.Date dPrevDate = null;
		int iIndexOf = 0;
		
		double dTempHours = 0d;
		
		java.util.Calendar calTemp = Calendar.getInstance();
		
		
		strSQLQuery =
			"select time_in, time_out, timein_date, timeout_date, wh_index, hrs_work,  am_pm_set "
			+ "from edtr_tin_tout where user_index = ? "
			+ " and (timein_date >= ? and timein_date <= ?) and is_valid = 1 and is_del = 0 "
			+ " order by timein_date, time_in, time_out";
		try {
			// The statement is prepared on the first call and reused by later calls on this
			// object, even when they pass a different dbOP.
			if(pstGetTimeLogs == null) pstGetTimeLogs = dbOP.getPreparedStatement(strSQLQuery);
			
			String strWeekDayCon = null;
			String strTemp = null;
			pstGetTimeLogs.setString(1, strEmpIndex);
			pstGetTimeLogs.setString(2,  strSQLCutOffFr);
			pstGetTimeLogs.setString(3,  strSQLCutOffTo);
			rs = pstGetTimeLogs.executeQuery();
			while(rs.next()) {
				vRetResult.addElement(new Long(rs.getLong(1)));
				vRetResult.addElement(new Long(rs.getLong(2)));
				vRetResult.addElement(rs.getDate(3));
				vRetResult.addElement(rs.getDate(4));
				
				vRetResult.addElement(rs.getString(5));
				
				vRetResult.addElement(Double.toString(rs.getDouble(6)));
				
				// Only logs with zero hrs_work and both times set are summed per date, e.g. 8:00
				// to 12:00 is 14,400,000 / 3,600,000 = 4.0 hours, and a second 13:00 to 17:00 log
				// on that date raises it to 8.0.
				if(rs.getDouble(6) == 0d && rs.getLong(1) > 0l && rs.getLong(2) > 0l) {
					dTempHours = (rs.getLong(2) - rs.getLong(1))/3600000d;
					if(vNoWorkLogs != null && vNoWorkLogs.size() > 0) {
						// Each date takes five slots (date, hours, three nulls), so the hours of a
						// found date sit at iIndexOf + 1.
						iIndexOf = vNoWorkLogs.indexOf(rs.getDate(3));
						if(iIndexOf == -1) {
							vNoWorkLogs.addElement(rs.getDate(3));
							vNoWorkLogs.addElement(Double.toString(dTempHours));
							vNoWorkLogs.addElement(null);
							vNoWorkLogs.addElement(null);
							vNoWorkLogs.addElement(null);
						}
						else {
							dTempHours += Double.parseDouble((String)vNoWorkLogs.elementAt(iIndexOf + 1));
							vNoWorkLogs.setElementAt(Double.toString(dTempHours), iIndexOf + 1);
						}
					}
					else {
						vNoWorkLogs.addElement(rs.getDate(3));
						vNoWorkLogs.addElement(Double.toString(dTempHours));
						vNoWorkLogs.addElement(null);
						vNoWorkLogs.addElement(null);
						vNoWorkLogs.addElement(null);
					}
					
				}
				
				calTemp.setTime(rs.getDate(3));
				// Calendar.SUNDAY is 1, so this maps Sunday to 0 through Saturday to 6; being
				// single digits, the indexOf check below keeps each day once, e.g. "1, 2, 3".
				strTemp = Integer.toString(calTemp.get(Calendar.DAY_OF_WEEK) - 1);
				
				
				
				if(strWeekDayCon == null) 
					strWeekDayCon = strTemp;
				else if(strWeekDayCon.indexOf(strTemp) == -1) 
					strWeekDayCon = (new StringBuffer()).append(strWeekDayCon).append(", ").append(strTemp).toString();
			}
			
			
			Vector vOBDates = new Vector();
			
			strSQLQuery = (new StringBuffer())
					.append("select actual_date, cur_day from year_datelist ")
					.append(" where actual_date >= ? and actual_date <= ?")
					//dates the employee is out of campus on official business or training
					.append(" and (exists(select * from hr_info_emp_logout where user_index = ?")
					.append("   and is_valid = 1 and is_del = 0 ")
					.append("   and date_depart <= actual_date and actual_date <= date_depart_to)")
					
					.append(" or exists (select * from hr_info_training ")
					.append("      join hr_info_training_appl on (hr_info_training_appl.info_trng_index = hr_info_training.info_index) ")
					.append("      where (actual_date = date_range_fr ")
					.append("      or (actual_date >= date_range_fr and actual_date <= date_range_to)) ")
					.append("      and trng_appl_stat = 1 and hr_info_training_appl.is_valid = 1 ")
					.append("      and user_index = ?) )")
					.toString();
			PreparedStatement pstOBDates = dbOP.getPreparedStatement(strSQLQuery);
			pstOBDates.setString(1, strSQLCutOffFr);
			pstOBDates.setString(2, strSQLCutOffTo);
			pstOBDates.setString(3, strEmpIndex);
			pstOBDates.setString(4, strEmpIndex);
			rs = pstOBDates.executeQuery();
			while(rs.next()) {
				
				
					//skip dates that already have a time in log
					iIndexOf = vRetResult.indexOf(rs.getDate(1));
					//log date list should be sorted
					if(iIndexOf > 0 && (iIndexOf%2) == 0)
						continue;
					
				
				vOBDates.addElement(rs.getDate(1));
				vOBDates.addElement(rs.getString(2));
			}
			rs.close();
			//end of add obdates
			PreparedStatement pstWHIndex = null;
			long lTimeIn =0l;
			long lTimeOut =0l;
			double dHoursCredited = 0d;
			Date odDate = null;
			long lTimeinDate = 0l;
			strSQLQuery = 
				(new StringBuffer())
					.append(" select edtr_wh.wh_index, hour_from_240, hour_to_240, hour_from_241, ")
					.append( " hour_to_241, is_logout_nextday, is_flex from edtr_wh ")
					.append( " where user_index = ?")
					.append(" and ((edtr_wh.WEEK_DAY = ? ")
					.append(" and (edtr_wh.eff_date_to is null or edtr_wh.eff_date_to >= ?) ")
					.append(" and edtr_wh.eff_date_from <= ?) or adhoc_date = ?) ")
					.append(" and edtr_wh.is_valid = 1 and edtr_wh.is_del = 0 ")
					// order_information
					.append(" order by edtr_wh.eff_date_from asc, edtr_wh.eff_date_to desc")
					.toString();
			pstWHIndex = dbOP.getPreparedStatement(strSQLQuery);
			pstWHIndex.setString(1, strEmpIndex);
			// vOBDates holds pairs of actual date and cur_day, hence the step of two; cur_day is
			// the WEEK_DAY matched against edtr_wh.
			for(int i = 0; i < vOBDates.size(); i += 2) {
				odDate = (Date)vOBDates.elementAt(i);
				calTemp.setTime(odDate);
				//get the scheduled work hours for that date
				lTimeinDate = calTemp.getTimeInMillis();

				pstWHIndex.setString(2, (String)vOBDates.elementAt(i + 1));
				pstWHIndex.setString(3, utility.ConversionTable.convertTOSQLDateFormat(odDate));
				pstWHIndex.setString(4, utility.ConversionTable.convertTOSQLDateFormat(odDate));
				pstWHIndex.setString(5, utility.ConversionTable.convertTOSQLDateFormat(odDate));
				
				rs = pstWHIndex.executeQuery();
				
				// Only the first matching schedule is used; with the ascending order that is the
				// one with the earliest effective start.
				if(rs.next()) {
					dHoursCredited = rs.getDouble(3) - rs.getDouble(2);
					
					// An overnight schedule with is_logout_nextday = 1 wraps past midnight: 22 to
					// 6 gives -16 + 24 = 8 hours, and only the time-out date moves to the next
					// day.
					if(dHoursCredited < 0d && rs.getInt(6) == 1) {
						dHoursCredited += 24d;
						calTemp.add(Calendar.DAY_OF_YEAR , 1);
						odDate = calTemp.getTime();
					}
					
					// Schedule hours are fractional hours added to the date's start: 8.5 becomes
					// 8.5 * 3,600,000 = 30,600,000 ms.
					lTimeIn = (long) (rs.getDouble(2) * 3600000d);
					lTimeIn += lTimeinDate;
					lTimeOut = (long)(rs.getDouble(3) * 3600000d);
					lTimeOut += lTimeinDate;
					vRetResult.addElement(new Long(lTimeIn));
					
					vRetResult.addElement(new Long(lTimeOut));
					
					vRetResult.addElement((Date)vOBDates.elementAt(i));
					vRetResult.addElement(odDate);
					
					vRetResult.addElement(rs.getString(1));
					
					vRetResult.addElement(CommonUtil.formatFloat(dHoursCredited, 3));
					
					// also check if there is second shift working hours
					if(rs.getDouble(4) > 0d && rs.getDouble(5) > 0d) {
						
						dHoursCredited = rs.getDouble(5) - rs.getDouble(4);
						lTimeIn = (long) (rs.getDouble(4) * 3600000d);
						lTimeIn += lTimeinDate;
						lTimeOut = (long)(rs.getDouble(5) * 3600000d);
						lTimeOut += lTimeinDate;
						vRetResult.addElement(new Long(lTimeIn));
										
						vRetResult.addElement(new Long(lTimeOut));
						
						vRetResult.addElement((Date)vOBDates.elementAt(i));
						vRetResult.addElement(odDate);
						
						vRetResult.addElement(rs.getString(1));
						
						vRetResult.addElement(CommonUtil.formatFloat(dHoursCredited, 3));
					}
				}
				
			}
			
			// Inserting at 0 shifts every row by one, so callers read six-element rows from index
			// 1; the last element is the week-day list, null when there were no logs.
			vRetResult.insertElementAt(vNoWorkLogs, 0);
			vRetResult.addElement(strWeekDayCon);
			
			return vRetResult;
		} catch(java.sql.SQLException sqlE) {
			
			strErrMsg = "Error in connection. Please try again.";
			
			String strErrorToLog = 
			 new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			utility.ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalary.java", 
					"getTimeLogs(..)");
			
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		
	}
	
}
