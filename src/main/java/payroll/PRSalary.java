package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.ReadPropertyFile;
import utility.WebInterface;

/**
 * Works out an employee's government contribution shares for one pay period. Calls write strErrMsg
 * and dMaxHdmfTaxable on the instance, so one instance should serve one computation at a time.
 */
public class PRSalary{
	private String strErrMsg;
	private static final Object APPLY_LOCK_EDTRManual = new Object();
	private PreparedStatement pstGetTimeLogs     = null;
	private PreparedStatement pstGetApprovedLeaves = null;	
	private PreparedStatement pstGetHoursAbsent = null;
	private PreparedStatement pstUnworkedDays = null;
	private PreparedStatement pstGetNightDiff = null;
	private double dMaxHdmfTaxable = 0d;
	private boolean bolHasInternal = false;
	private boolean bolShowFinal = true;
	private double dPeriodAmountToLess = 0d;
	private boolean bolUsePreviousMonth = false;
	private String strMaxPagibigTaxable = null;
	private double dDaysLeaveWPay = 0d;
	private double dDaysLeaveWOPay = 0d;
	private int iSalBaseOfEmp = -1;
	DBOperation dbOP = null;
	WebInterface WI = null;
	
	/**
	 * This leaves dbOP and WI null. getALLDeduction takes its own connection.
	 */
	public PRSalary(){
		strErrMsg = null;
	}

	public PRSalary(DBOperation dbOP, WebInterface WI){
		this.dbOP = dbOP;
		this.WI = WI;
	}

	/**
	 * Set only when a method returns null. It is not cleared by a successful call.
	 */
	public String getErrMsg(){
		return strErrMsg;
	}

	/**
	 * The overloads pass 0 for gross, late/undertime and monthly rate. A monthly rate of 0 later
	 * defaults to the basic salary.
	 */
	public Vector getALLDeduction(DBOperation dbOP, String strSalPeriodIndex, 
							String strBasicSalary, String strEmpIndex, 
							String strTodaysDate, String strSalaryType){

		return getALLDeduction(dbOP, strSalPeriodIndex, strBasicSalary, strEmpIndex, 
							strTodaysDate, strSalaryType , 0d, 0d);
	}	
	
	public Vector getALLDeduction(DBOperation dbOP, String strSalPeriodIndex, 
							String strBasicSalary, String strEmpIndex, 
							String strTodaysDate, String strSalaryType,double dGrossIncome){

		return getALLDeduction(dbOP, strSalPeriodIndex, strBasicSalary, strEmpIndex, 
							strTodaysDate, strSalaryType , dGrossIncome, 0d);
	}
	
	public Vector getALLDeduction(DBOperation dbOP, String strSalPeriodIndex, 
							String strBasicSalary, String strEmpIndex, 
							String strTodaysDate, String strSalaryType,double dGrossIncome, double dLateUTDed){
		return getALLDeduction(dbOP, strSalPeriodIndex, strBasicSalary, strEmpIndex, 
							strTodaysDate, strSalaryType , dGrossIncome, dLateUTDed, 0d);
	}

	//returns: 0-sss, 1-philhealth, 2-peraa, 3-pag-ibig er, 4-pag-ibig, 5-null, 6-sss er, 7-sss ec,
	//8-philhealth er, 9-bracket, 10-gsis ps, 11-gsis gs, 12-gsis ec
	public Vector getALLDeduction(DBOperation dbOP, String strSalPeriodIndex, 
							String strBasicSalary, String strEmpIndex, 
							String strTodaysDate, String strSalaryType,double dGrossIncome, double dLateUTDed, double dMonthlyRate){					
		if(!isIndexValue(strEmpIndex) || !isIndexValue(strSalPeriodIndex)){
			strErrMsg = "Invalid employee or salary period reference.";
			return null;
		}
		String strSQLDateTo = null;
		String strSQLQuery = null;
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		
		String strSalDateTo = null;
		int iSalPeriod = 0;
		boolean bolSSS = false, bolPhilhealth = false, bolPeraa = false;
		boolean bolGSIS = false, bolPagIbig = false;
		int iYrOf = 0, iMonthOf = 0;
		String strIsValid = "1";
		String strPeriodIndex = null;
		double dER_sss = 0d, dEC_sss = 0d,
				dES_Phealth = 0d;
		String strSalBracket = null;
		String strPHBasis = null;
		double dGSIS_GS = 0d, dGSIS_EC = 0;

		// A null or non-numeric basic salary throws here. The exception is not caught by this
		// method.
		double dBasicSalary = Double.parseDouble(strBasicSalary);
		// A zero monthly rate falls back to the basic salary, so a basis of "1" still has a value.
		if (dMonthlyRate==0d)
			dMonthlyRate = dBasicSalary; //monthly rate
		double dPagibigER = 0d;
		int iMaxSalPeriod = 0;
		String strSchCode = dbOP.getSchoolIndex();
		
		//teaching staff flag of the employee
		String strEmpCategory = null;
		// Works on a local copy so the scaling below never changes the field between calls.
		double dAllowanceToRemove = this.dPeriodAmountToLess;

		strSQLQuery = "select teaching_staff from info_faculty_basic"+
			" where user_index = "+strEmpIndex+" and is_valid = 1 ";
	
		strEmpCategory = dbOP.getResultOfAQuery(strSQLQuery,0);
				
		// For UDMC teaching staff, gross income replaces basic salary. This happens before late
		// and undertime are subtracted.
		if (strSchCode.startsWith("UDMC") && strEmpCategory != null && 
			strEmpCategory.equals("1")){
				dBasicSalary = dGrossIncome;				
		}
		
			//basic pay less late and undertime deductions
			dBasicSalary -= dLateUTDed;
		
		
		// For AUF, gross is forced to the net basic. The string form is updated as well.
		if (strSchCode.startsWith("AUF")){
			dGrossIncome = dBasicSalary;
			strBasicSalary = Double.toString(dBasicSalary);
		}
		
		// For LHS, both values become the monthly rate. This overrides the late and undertime
		// subtraction done just above.
		if (strSchCode.startsWith("LHS")){
			dGrossIncome = dMonthlyRate;
			dBasicSalary = dMonthlyRate;
		}
		
		
		strSQLQuery = "select SAL_PERIOD_FR, SAL_PERIOD_TO, SAL_PERIOD, year_of, month_of, is_valid, PERIOD_INDEX "+
						" from pr_edtr_sal_period where SAL_PERIOD_INDEX = "+strSalPeriodIndex;
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			// If no period row is found, the date and iSalPeriod stay unset, and the checks below
			// return null.
			if(rs.next()){
				strSalDateTo = ConversionTable.convertMMDDYYYY(rs.getDate(2));
				iSalPeriod = rs.getInt(3);
				iYrOf = rs.getInt(4);
				iMonthOf = rs.getInt(5);
				strIsValid = rs.getString(6);
				strPeriodIndex = rs.getString(7);
			}			
			rs.close();
				}catch(SQLException sqlE){
					strErrMsg = "Error in connection. Please try again.";
					String strErrorToLog = "Error in sql Query : "+strSQLQuery;
					ErrorLog.logError("Error SQL Query", strErrorToLog,
								"payroll.PRSalary.java","getALLDeduction(..)");
								
					System.out.println(strSQLQuery);
					sqlE.printStackTrace();

		return null;
		}
		
		strSQLDateTo = ConversionTable.convertTOSQLDateFormat(strSalDateTo);
		if(strSQLDateTo == null || strSQLDateTo.length() == 0){
			strErrMsg = "Invalid date format.";
			return null;
			
		}if(iSalPeriod == 0){
			strErrMsg = "Salary period reference is missing.";
			return null;
		}
		
		int iDedPeriod = 0;
		double dCon = 0d;//main for return ..
		// iMaxSalPeriod marks the last period of the month. Comparing it with iSalPeriod decides
		// whether earlier deductions are subtracted. iNumSalPeriod is the divisor for monthly
		// splits.
		iMaxSalPeriod = getMaxSalPeriod(dbOP, iYrOf, iMonthOf, strIsValid);
		int iNumSalPeriod = getNumSalPeriod(dbOP, iYrOf, iMonthOf, strIsValid, strPeriodIndex);
		
		boolean bolManual = false;
		// Basis codes used below: element 1 is SSS, 3 is PhilHealth, and 5 is PERAA and GSIS. Code
		// "1" means monthly rate, "2" basic salary, and "3" or "4" gross income. If the vector is
		// null, the basis stays 0.
		Vector vConBasis = new PayrollConfig().operateOnContributionBasis(dbOP,null,3);
		double dBasisAmt = 0d;
		String strConBasis = null;
		// The whole gross adjustment runs only when the SSS basis (element 1) or the PhilHealth
		// basis (element 3) is "3". Otherwise dGrossIncome reaches the brackets unchanged.
		if(vConBasis != null && 
		        (((String)vConBasis.elementAt(1)).equals("3") ||
			        ((String)vConBasis.elementAt(3)).equals("3"))){
		// In periods other than the last, the per-period amount is multiplied before it is removed
		// from gross: by 2 for salary type "2" and by 4 for type "1". Example: 300 with type "2"
		// removes 600.
		if (iMaxSalPeriod != iSalPeriod && !strSchCode.startsWith("WNU") && !strSchCode.startsWith("EAC") &&
			!strSchCode.startsWith("WUP") && !strSchCode.startsWith("TAMIYA") && 
			(!bolUsePreviousMonth || iSalPeriod > 1)){ //scale to the number of periods in a month

			if(strSalaryType.equals("2"))
				dAllowanceToRemove *= 2;
			else if(strSalaryType.equals("1"))
				dAllowanceToRemove *=4;
		
		}//if period is not last period
		dGrossIncome -= dAllowanceToRemove;
				double dPrevAllowances = 0d;
				// In the last period, allowances flagged is_less_fr_gross and excluded incentives
				// posted in the month's other periods are also taken off gross.
				if(iMaxSalPeriod == iSalPeriod){
					//get in other salary period that are excluded in computing for the last period
					strSQLQuery= " select sum(allow_amount) from pr_edtr_salary_allow "+
						" join pr_emp_allowance on (cola_set_index = pr_emp_allowance.allow_set_index) "+
						" join pr_cola_ecola on (pr_emp_allowance.cola_ecola_index = pr_cola_ecola.cola_ecola_index) "+
						" where pr_edtr_salary_allow.is_valid = 1 and is_less_fr_gross = 1 "+ 
						" and exists(select * from pr_edtr_salary "+ 
						" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+ 
						" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+ 
						" where pr_edtr_salary_allow.salary_index = pr_edtr_salary.salary_index "+ 
						" and pr_edtr_salary.is_valid = 1 and month_of = "+iMonthOf+" and year_of = "+iYrOf+
						" and pr_edtr_salary.user_index = "+strEmpIndex +" and pr_edtr_manual.sal_period_index <> "+strSalPeriodIndex+")";
					
					strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
					if(strSQLQuery != null)
						dPrevAllowances = Double.parseDouble(strSQLQuery);

					strSQLQuery = " select sum(i_amount) from pr_edtr_salary_incentive "+ 
						" where is_valid = 1 "+ 
						" and exists(select * from pr_post_earnings "+  
						"   join preload_earn_ded on (pr_post_earnings.earn_ded_index = preload_earn_ded.earn_ded_index) "+ 
						"  where pr_post_earnings.post_earning_index = pr_edtr_salary_incentive.post_earning_index "+
						"   and pr_post_earnings.is_valid = 1 and is_excluded = 1) "+ 
						" and exists(select * from pr_edtr_salary "+ 
						" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+ 
						" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+ 
						" where pr_edtr_salary_incentive.salary_index = pr_edtr_salary.salary_index "+ 
						" and pr_edtr_salary.is_valid = 1 and month_of = "+iMonthOf+" and year_of = "+iYrOf+
						" and pr_edtr_salary.user_index = "+strEmpIndex +" and pr_edtr_manual.sal_period_index <> "+strSalPeriodIndex+")";
					
					strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
					if(strSQLQuery != null)
						dPrevAllowances += Double.parseDouble(strSQLQuery);
					
					dGrossIncome -= dPrevAllowances;	
				}else if(bolUsePreviousMonth && iSalPeriod ==1){
					strSQLQuery= " select sum(allow_amount) from pr_edtr_salary_allow "+
						" join pr_emp_allowance on (cola_set_index = pr_emp_allowance.allow_set_index) "+
						" join pr_cola_ecola on (pr_emp_allowance.cola_ecola_index = pr_cola_ecola.cola_ecola_index) "+
						" where pr_edtr_salary_allow.is_valid = 1 and is_less_fr_gross = 1 "+ 
						" and exists(select * from pr_edtr_salary "+ 
						" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+ 
						" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+ 
						" where pr_edtr_salary_allow.salary_index = pr_edtr_salary.salary_index "+ 
						" and pr_edtr_salary.is_valid = 1 and pr_edtr_salary.user_index = "+strEmpIndex;
				if(iMonthOf == 0)
					strSQLQuery += " and month_of = "+(11)+" and year_of = "+(iYrOf -1);
				else
					strSQLQuery += " and month_of = "+(iMonthOf - 1)+" and year_of = "+iYrOf;
					strSQLQuery += " and sal_period > 1)";

					strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
					if(strSQLQuery != null)
						dPrevAllowances = Double.parseDouble(strSQLQuery);

					strSQLQuery = " select sum(i_amount) from pr_edtr_salary_incentive "+ 
						" where is_valid = 1 "+ 
						" and exists(select * from pr_post_earnings "+  
						"   join preload_earn_ded on (pr_post_earnings.earn_ded_index = preload_earn_ded.earn_ded_index) "+ 
						"    where pr_post_earnings.post_earning_index = pr_edtr_salary_incentive.post_earning_index "+
						"   and pr_post_earnings.is_valid = 1 and is_excluded = 1) "+ 
						" and exists(select * from pr_edtr_salary "+ 
						" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+ 
						" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+ 
						" where pr_edtr_salary_incentive.salary_index = pr_edtr_salary.salary_index "+ 
						" and pr_edtr_salary.is_valid = 1 and pr_edtr_salary.user_index = "+strEmpIndex;
					if(iMonthOf == 0)
						strSQLQuery += " and month_of = "+(11)+" and year_of = "+(iYrOf -1);
					else
						strSQLQuery += " and month_of = "+(iMonthOf-1)+" and year_of = "+iYrOf;
							strSQLQuery += " and sal_period > 1)";
					strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
					if(strSQLQuery != null)
						dPrevAllowances += Double.parseDouble(strSQLQuery);						
				
					dGrossIncome -= dPrevAllowances;	
				}			
					// Gross never goes below 0 after the deductions above, so bracket lookups
					// never receive a negative basis.
					if(dGrossIncome < 0d)
						dGrossIncome = 0d;				
		}
		//find which contributions apply to the employee
	strSQLQuery = "select hr_benefit_incentive.SUB_TYPE from hr_info_benefit_hist "+
		" join hr_benefit_incentive on (hr_benefit_incentive.benefit_index = hr_info_benefit_hist.allowance_index) "+
		" where hr_info_benefit_hist.user_index = "+strEmpIndex+" and hr_info_benefit_hist.is_valid = 1 "+
		" and (sub_type = 'sss' or sub_type = 'philhealth' or sub_type = 'peraa' "+
		"   or sub_type = 'gsis' or sub_type = 'ret. plan premium' or sub_type = 'Pag-ibig') "+
		" and ( (validity_date_to is null and  validity_date_fr <='"+strSQLDateTo+"') "+
		" or (VALIDITY_DATE_FR <='"+strSQLDateTo+"' and VALIDITY_DATE_TO >='"+strSQLDateTo+"'))";
		
		try{
		rs = dbOP.executeQuery(strSQLQuery);
		while(rs.next()){
			// Sub types are matched case-insensitively. 'ret. plan premium' is treated as PERAA.
			if(rs.getString(1).toLowerCase().equals("sss"))
				bolSSS = true;
			else if(rs.getString(1).toLowerCase().equals("philhealth"))
				bolPhilhealth = true;
			else if(rs.getString(1).equalsIgnoreCase("peraa") || 
				rs.getString(1).equalsIgnoreCase("ret. plan premium"))
				bolPeraa = true;
			else if(rs.getString(1).toLowerCase().equals("gsis"))
				bolGSIS = true;
			else if(rs.getString(1).toLowerCase().equals("pag-ibig"))
				bolPagIbig = true;
		}
		rs.close();
		
		//previous sums: 0-sss, 1-philhealth, 2-pag-ibig, 3-peraa, 4-pag-ibig er, 5-sss er, 6-sss ec,
		//7-philhealth er, 8-gsis ps, 9-gsis gs, 10-gsis ec
		double[] adContributions = {0d, 0d, 0d, 0d,0d, 0d, 0d, 0d, 0d, 0d, 0d};		
		// Sums what was already deducted in the other periods of the same month. The last period
		// then deducts only the remainder. Example: a monthly SSS share of 1000 with 500 taken in
		// period 1 leaves 500 for the last period. Where earlier periods took more than the
		// monthly amount, the result is clamped to 0.
		if (iMaxSalPeriod == iSalPeriod){
		//get in other salary period that are excluded in computing for the last period
			strSQLQuery= "select sum(sss_amt), sum(philhealth_amt), sum(pag_ibig), sum(peraa), "+ 
			 		" sum(pagibig_es), sum(sss_es), sum(sss_ec), sum(phic_es), sum(gsis_ps), "+
			 		" sum(gsis_gs), sum(gsis_ec) from pr_edtr_salary where is_del = 0 "+ 
	 				" and user_index = "+strEmpIndex+
					" and exists( select * from pr_edtr_manual "+ 
					"  join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+ 
					"  where pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index "+ 
					"  and pr_edtr_manual.sal_period_index <> "+strSalPeriodIndex+" "+ 
					"  and pr_edtr_manual.is_del = 0 and month_of = "+iMonthOf+" "+ 
					"  and year_of = "+iYrOf+")";

			rs = dbOP.executeQuery(strSQLQuery);
			if (rs.next()){				
				adContributions[0] = rs.getDouble(1);
				adContributions[1] = rs.getDouble(2);
				adContributions[2] = rs.getDouble(3);
				adContributions[3] = rs.getDouble(4);
				adContributions[4] = rs.getDouble(5);
				adContributions[5] = rs.getDouble(6);
				adContributions[6] = rs.getDouble(7);
				adContributions[7] = rs.getDouble(8);
				adContributions[8] = rs.getDouble(9);
				adContributions[9] = rs.getDouble(10);
				adContributions[10] = rs.getDouble(11);
			}
			rs.close();
		}else if(bolUsePreviousMonth && iSalPeriod == 1){
			strSQLQuery= "select sum(sss_amt), sum(philhealth_amt), sum(pag_ibig), sum(peraa), "+ 
			 		" sum(pagibig_es), sum(sss_es), sum(sss_ec), sum(phic_es), sum(gsis_ps), "+
			 		" sum(gsis_gs), sum(gsis_ec) from pr_edtr_salary where is_del = 0 "+ 
					" and user_index = "+strEmpIndex+
					" and exists(select * from pr_edtr_manual "+ 
					"  join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+ 
					"  where pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index "+ 
					"  and pr_edtr_sal_period.sal_period > 1 and pr_edtr_manual.is_del = 0 ";
			if(iMonthOf == 0)
				strSQLQuery += " and month_of = "+(11)+" and year_of = "+(iYrOf -1);
			else
				strSQLQuery += " and month_of = "+(iMonthOf - 1)+" and year_of = "+iYrOf;
				strSQLQuery += ")";
			
			rs = dbOP.executeQuery(strSQLQuery);
			if (rs.next()){								
				adContributions[0] = rs.getDouble(1);
				adContributions[1] = rs.getDouble(2);
				adContributions[2] = rs.getDouble(3);
				adContributions[3] = rs.getDouble(4);
				adContributions[4] = rs.getDouble(5);
				adContributions[5] = rs.getDouble(6);
				adContributions[6] = rs.getDouble(7);
				adContributions[7] = rs.getDouble(8);
				adContributions[8] = rs.getDouble(9);
				adContributions[9] = rs.getDouble(10);
				adContributions[10] = rs.getDouble(11);
			}
			rs.close();			
		}
		//end of getting previous contributions to be able to remove...
	
		if (bolSSS){
			// D_PERIOD rules, as used in every branch below. A missing schedule row stays -1, and
			// that deduction is not taken (null). 0 spreads the deduction over all periods of the
			// month. 1 takes it only in period 1. 2 takes it only in the last period of the month.
			iDedPeriod = -1;
			strSQLQuery = "select D_PERIOD from pr_sch_deduction where IS_VALID = 1 "+
							" and D_TYPE = 2";
			
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
				iDedPeriod = rs.getInt(1);
			
			if(iDedPeriod < 0){
				vRetResult.addElement(null);
				dER_sss = 0d;
				dEC_sss = 0d;
			}else{ //is fixed.. 
				strSQLQuery = "select amount, employer_share, emp_compensation from pr_emp_fixed_con "+
						" where is_valid = 1 and user_index = "+strEmpIndex+" and d_type = 0 ";
				// Fixed per-employee amounts override the tables. bolShowFinal picks final rows
				// (is_temp = 0); otherwise temporary rows are used.
				if(bolShowFinal)
					strSQLQuery  += " and is_temp = 0 ";
				else
					strSQLQuery += " and is_temp = 1";
					rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()){
					dCon = rs.getDouble(1);
					dER_sss = rs.getDouble(2);
					dEC_sss = rs.getDouble(3);
					bolManual = true;
				}
				
				if (bolManual){
					if (strSalaryType.equals("2")){ //bi-monthly
						if (iDedPeriod == 0){
							if (iMaxSalPeriod == iSalPeriod){
								// The amounts are re-read from the still-open fixed-contribution
								// row, so the subtraction starts from the full stored monthly
								// amount.
								dCon = rs.getDouble(1) - adContributions[0];
								dER_sss = rs.getDouble(2) - adContributions[5];
								dEC_sss = rs.getDouble(3) - adContributions[6];
								if(dCon < 0d)
									dCon = 0d;
								if(dER_sss < 0d)
									dER_sss = 0d;
								if(dEC_sss < 0d)
									dEC_sss = 0d;
							}else{								
								// Bi-monthly periods other than the last take half. Example: 800
								// becomes 400 per period.
								dCon /= 2d;
								dER_sss /= 2d;
								dEC_sss /= 2d;
							}
						}else{
							if (!(iDedPeriod == 1 && iSalPeriod == 1) &&
								!(iDedPeriod == 2 && iSalPeriod == iMaxSalPeriod)){
								dCon = 0d;
								dER_sss = 0d;
								dEC_sss = 0d;
							}
						}
					}else if (strSalaryType.equals("1")){ //monthly
						if (iDedPeriod == 0){
							if (iMaxSalPeriod == iSalPeriod){
								dCon = rs.getDouble(1) - adContributions[0];
								dER_sss = rs.getDouble(2) - adContributions[5];
								dEC_sss = rs.getDouble(3) - adContributions[6];
								if(dCon < 0d)
									dCon = 0d;
								if(dER_sss < 0d)
									dER_sss = 0d;
								if(dEC_sss < 0d)
									dEC_sss = 0d;								
							}else{								
								// Monthly type "1" splits by the month's number of periods, not by
								// a fixed count.
								dCon /= iNumSalPeriod;
								dER_sss /= iNumSalPeriod;
								dEC_sss /= iNumSalPeriod;
							}
						}else{
							if (!(iDedPeriod == 1 && iSalPeriod == 1) &&
								!(iDedPeriod == 2 && iSalPeriod == iMaxSalPeriod)){
								dCon = 0d;
								dER_sss = 0d;
								dEC_sss = 0d;
							}
						}
					}
					vRetResult.addElement(Double.toString(dCon));
				}else{
					dBasisAmt = 0d;
					if (vConBasis != null){
						strConBasis = (String)vConBasis.elementAt(1);
						// When the deduction is taken once a month (period code 1), the monthly
						// rate is the basis whatever the configured basis is. The listed schools
						// and previous-month mode are exceptions.
						if(iDedPeriod == 1 && !strSchCode.startsWith("WNU") &&
							!strSchCode.startsWith("EAC") && !strSchCode.startsWith("CLC") 
							&& !strSchCode.startsWith("TAMIYA") && !bolUsePreviousMonth)
							dBasisAmt = dMonthlyRate;
						else if (strConBasis.equals("1"))
							dBasisAmt = dMonthlyRate;
						else if (strConBasis.equals("2"))
							dBasisAmt = dBasicSalary;
						else if (strConBasis.equals("3") || strConBasis.equals("4"))	//period to date basis is still gross
							dBasisAmt = dGrossIncome;
					}
	
					// RANGE1 and RANGE2 are inclusive. A null RANGE2 marks the open top bracket.
					// When several rows match, the highest employee share is taken.
					strSQLQuery = "select EMPLOYEE_SS, EMPLOYER_SS, EMPLOYER_EC from pr_ssstable "+
										" where IS_VALID = 1 and IS_DEL = 0 "+
										" and ((" + dBasisAmt + " between RANGE1 and RANGE2) "+
										" or (RANGE2 is null and " + dBasisAmt + " >= RANGE1))"+
										" and IMPLEMENT_DATE <= '"+strSQLDateTo+"' ";
					strSQLQuery += " order by EMPLOYEE_SS desc";
					rs = dbOP.executeQuery(strSQLQuery);
					
					if(rs.next()){
						// Salary type "3" takes the full table amounts with no split and no period
						// check.
						if (strSalaryType.equals("3")){
							dER_sss = rs.getDouble(2);
							dEC_sss = rs.getDouble(3);
							vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(1),2));
						}else if (strSalaryType.equals("2")){ //bi-monthly
							if (iDedPeriod == 0){
							
								if (iMaxSalPeriod == iSalPeriod){	
									dCon = rs.getDouble(1);
									dCon -= adContributions[0];
									dER_sss = rs.getDouble(2) - adContributions[5];
									dEC_sss = rs.getDouble(3) - adContributions[6];
									if(dCon < 0d)
										dCon = 0d;
									if(dER_sss < 0d)
										dER_sss = 0d;
									if(dEC_sss < 0d)
										dEC_sss = 0d;
								}else{
									//full amount, not split
									if (strSchCode.startsWith("WNU") || strSchCode.startsWith("EAC") || strSchCode.startsWith("TAMIYA")){
										dCon = rs.getDouble(1);
										dER_sss = rs.getDouble(2);
										dEC_sss = rs.getDouble(3);
									}else{
										dCon = rs.getDouble(1) / 2d;
										dER_sss = rs.getDouble(2)/2d;
										dEC_sss = rs.getDouble(3)/2d;
									}
								}
								vRetResult.addElement(CommonUtil.formatFloat(dCon, 2));
							
							}else{
								if (iDedPeriod == 1 && iSalPeriod == 1 ||
									(iDedPeriod == 2 && iMaxSalPeriod == iSalPeriod) ){
									dER_sss = rs.getDouble(2);
									dEC_sss = rs.getDouble(3);
									vRetResult.addElement(
									CommonUtil.formatFloat(rs.getDouble(1), 2));
								}else{
									dER_sss = 0d;
									dEC_sss = 0d;
									vRetResult.addElement(null);
								}						
							}						
						}else if (strSalaryType.equals("1")){ //monthly
							if (iDedPeriod == 0){

								if (iMaxSalPeriod == iSalPeriod){	
									dCon = rs.getDouble(1) - adContributions[0];
									dER_sss = rs.getDouble(2) - adContributions[5];
									dEC_sss = rs.getDouble(3) - adContributions[6];
								}else{
									// For monthly salaries, the share is split across periods only
									// when the basis is "3". Any other basis charges the full
									// amount in each non-last period.
									if (strConBasis.equals("3")){//split over the periods
										dCon = rs.getDouble(1) / iNumSalPeriod;
										dER_sss = rs.getDouble(2)/iNumSalPeriod;
										dEC_sss = rs.getDouble(3)/iNumSalPeriod;
									}else{
										dCon = rs.getDouble(1);
										dER_sss = rs.getDouble(2);
										dEC_sss = rs.getDouble(3);
									}
								}
								vRetResult.addElement(CommonUtil.formatFloat(dCon, 2));
							}else{								
								if (iDedPeriod == 1 && iSalPeriod == 1 ||
									(iDedPeriod == 2 && iMaxSalPeriod == iSalPeriod) ){
									dER_sss = rs.getDouble(2);
									dEC_sss = rs.getDouble(3);
									vRetResult.addElement(
									CommonUtil.formatFloat(rs.getDouble(1), 2));
								}else{
									dER_sss = 0d;
									dEC_sss = 0d;
									vRetResult.addElement(null);
								}
							}
						}else{
							vRetResult.addElement(null);
						}
					}else{
						rs.close();
						vRetResult.addElement(null);					
					}
				}//end of else bolManual == false
			}
		}else{ //sss not compulsory
			vRetResult.addElement(null);
		}
		
		
		if (bolPhilhealth ){
			// Reset so the SSS amount cannot carry into PhilHealth.
			dCon = 0d; //reset this 
			iDedPeriod = -1;
			bolManual = false;
			strSQLQuery = "select D_PERIOD from pr_sch_deduction where IS_VALID = 1 and D_TYPE = 4";
			
			rs = dbOP.executeQuery(strSQLQuery);

			if(rs.next())
				iDedPeriod = rs.getInt(1);
			
			rs.close();
			if(iDedPeriod < 0){
				vRetResult.addElement(null);	
				dES_Phealth = 0d;
				// Bracket "0" marks PhilHealth as not scheduled.
				strSalBracket = "0";
			}else{ //is fixed.. 
				strSQLQuery = "select amount, employer_share, bracket from pr_emp_fixed_con "+
						" where is_valid = 1 and user_index = "+strEmpIndex+" and d_type = 2 ";

						
				if(bolShowFinal)
					strSQLQuery  += " and is_temp = 0 ";
				else
					strSQLQuery += " and is_temp = 1";
								
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()){
					dCon = rs.getDouble(1);
					dES_Phealth = rs.getDouble(2);
					strSalBracket = rs.getString(3);
					bolManual = true;
				}
				rs.close();
				
				if (bolManual){
					if (strSalaryType.equals("2")){ //bi-monthly
						if (iDedPeriod == 0){
							if (iMaxSalPeriod == iSalPeriod){
								dCon -= adContributions[1];
								dES_Phealth -= adContributions[7];								
								if(dCon < 0d)
									dCon = 0d;
								
								if(dES_Phealth < 0d)
									dES_Phealth = 0d;
								
							}else{								
								dCon /= 2d;
								dES_Phealth /= 2d;
							}
						}else{
							if (!(iDedPeriod == 1 && iSalPeriod == 1) &&
								!(iDedPeriod == 2 && iSalPeriod == iMaxSalPeriod)){
								dCon = 0d;
								dES_Phealth = 0d;
							}
						}
					}else if (strSalaryType.equals("1")){ //monthly
						if (iDedPeriod == 0){
							if (iMaxSalPeriod == iSalPeriod){
								dCon -= adContributions[1];
								dES_Phealth -= adContributions[7];
								if(dCon < 0d)
									dCon = 0d;
								
								if(dES_Phealth < 0d)
									dES_Phealth = 0d;
							}else{								
								dCon /= iNumSalPeriod;
								dES_Phealth /= iNumSalPeriod;
							}
						}else{
							
							if (!(iDedPeriod == 1 && iSalPeriod == 1) &&
								!(iDedPeriod == 2 && iSalPeriod == iMaxSalPeriod)){
								dCon = 0d;
								dES_Phealth = 0d;
							}
						}
					}
					vRetResult.addElement(CommonUtil.formatFloat(dCon, 2));
					
				}else{ //else bolManual
					dBasisAmt = 0d;
					
					if (vConBasis != null){					
						strConBasis = (String)vConBasis.elementAt(3);
						if(iDedPeriod == 1 && !strSchCode.startsWith("WNU")&&
							!bolUsePreviousMonth)//is monthly
							dBasisAmt = dMonthlyRate;						
						else if (strConBasis.equals("1"))
							dBasisAmt = dMonthlyRate;
						else if (strConBasis.equals("2"))
							dBasisAmt = dBasicSalary;
						else if (strConBasis.equals("3") || strConBasis.equals("4"))
							dBasisAmt = dGrossIncome;	
					}
					
					strPHBasis = Double.toString(dBasisAmt);
					//check what version needs to be used	
					String strPhilHealthVersion = new ReadPropertyFile().getImageFileExtn("PHEALTH_VERSION", "2012");
					strPhilHealthVersion = "2012";
					if (strPhilHealthVersion.equals("2013")){
						Vector vTemp = getPhilHealth2013(dBasisAmt, adContributions, iDedPeriod, iSalPeriod, iMaxSalPeriod, iNumSalPeriod, strSalaryType, strConBasis);						
						if (vTemp != null && vTemp.size() > 0){
							vRetResult.addElement((String)vTemp.elementAt(0));	//employee share	
							dES_Phealth = Double.parseDouble(new WebInterface().getStrValue((String)vTemp.elementAt(2),"0")); //employer share but saved in es
							strSalBracket = (String)vTemp.elementAt(1);
						}else{
							vRetResult.addElement(null);
							dES_Phealth = 0d;
							strSalBracket = "0";
						}						
					}else
					{
						// The table row must be in force on the period end date. Rows without an
						// EXPIRE_DATE stay open.
						strSQLQuery =
								"select PS, ES, sal_bracket from pr_phtable where IS_VALID = 1 and IS_DEL = 0 "+
								" and ((" + dBasisAmt + " between RANGE1 and RANGE2) "+
								" or (pr_phtable.RANGE2 is null and " + dBasisAmt + ">= RANGE1) )"+
								" and ((IMPLEMENT_DATE <='"+strSQLDateTo+"'  and EXPIRE_DATE is null) "+
								"   or (IMPLEMENT_DATE <='"+strSQLDateTo+"'  and EXPIRE_DATE >='"+strSQLDateTo+
								"') )";
						
						rs = dbOP.executeQuery(strSQLQuery);
						if(rs.next()){		
							
							dCon = rs.getDouble(1);
							dES_Phealth = rs.getDouble(2);	
							strSalBracket = rs.getString(3);	
													
							// Salary type "3" keeps the table amounts unchanged.
							if (!strSalaryType.equals("3")){
								if (strSalaryType.equals("2")){ //bi-monthly
									if (iDedPeriod == 0){
										if (iMaxSalPeriod == iSalPeriod){
												dCon -= adContributions[1];
												dES_Phealth -= adContributions[7];
											if(dCon < 0d)
												dCon = 0d;
											
											if(dES_Phealth < 0d)
												dES_Phealth = 0d;
										}else{
											// These schools keep the full share in non-last
											// bi-monthly periods.
											if (!strSchCode.startsWith("WNU") && !strSchCode.startsWith("EAC") && 
												!strSchCode.startsWith("TAMIYA")	){
												dCon /= 2d;
												dES_Phealth /= 2d;
											}//default half..
										}//end of not last period
									}else{
										// An empty branch keeps the full amounts in the period
										// where the deduction falls.
										if ((iDedPeriod == 1 && iSalPeriod == 1) || (iDedPeriod == 2 && iMaxSalPeriod == iSalPeriod)){
											//deducted in this period
										}else{
											dCon = 0d;
											dES_Phealth = 0d;
											strSalBracket = "0";
										}
									}								
								}else if (strSalaryType.equals("1")){ //monthly
									if (iDedPeriod == 0){
										if (iMaxSalPeriod == iSalPeriod){
											dCon -= adContributions[1];
											dES_Phealth -= adContributions[7];
										}else{
											if (strConBasis.equals("3")){	//split over the periods
												dCon /= iNumSalPeriod;
												dES_Phealth /= iNumSalPeriod;
											}
										}
									}else{
										if ((iDedPeriod == 1 && iSalPeriod == 1) || (iDedPeriod == 2 && iMaxSalPeriod == iSalPeriod)){
											//deducted in this period
										}else{
											dES_Phealth = 0d;
											strSalBracket = "0";	
											dCon = 0d;							
										}
									}
								}else{
									strSalBracket = "0";
									dCon = 0d;
								}//end of totally not allowed
							}
							vRetResult.addElement(CommonUtil.formatFloat(dCon, 2));
						}else{
							rs.close();
							vRetResult.addElement(null);					
						}
					rs.close();
				}//end of get in other table if manual not found
			}
		}//end of getting phil health 
		}else{ //if phil health is not compulsory
			vRetResult.addElement(null);					
		}
		
		if (bolPeraa){
			iDedPeriod = -1;	
			bolManual = false;
			strSQLQuery = "select D_PERIOD from pr_sch_deduction where IS_VALID = 1 and D_TYPE = 6";
			
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
				iDedPeriod = rs.getInt(1);
			rs.close();
			
			if(iDedPeriod < 0){
				vRetResult.addElement(null);	
			}else{ //is fixed.. 
				strSQLQuery = "select amount from pr_emp_fixed_con "+
						" where is_valid = 1 and user_index = "+strEmpIndex+" and d_type = 3";		
				
				if(bolShowFinal)
					strSQLQuery  += " and is_temp = 0 ";
				else
					strSQLQuery += " and is_temp = 1";
								
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()){
					dCon = rs.getDouble(1);
					bolManual = true;
				}	
				rs.close();
				if (bolManual){
					if (strSalaryType.equals("2")){ //bi-monthly
						if (iDedPeriod == 0){
							dCon /= 2d;
						}else{
							if (!(iDedPeriod == 1 && iSalPeriod == 1) &&
								!(iDedPeriod == 2 && iSalPeriod == iMaxSalPeriod))
								dCon = 0d;
						}
					}else if (strSalaryType.equals("1")){ //monthly
						if (iDedPeriod == 0){
							// Manual PERAA for monthly salaries always divides by 4, not by the
							// month's number of periods. Example: 800 becomes 200.
							dCon /= 4d;
						}else{
							if (!(iDedPeriod == 1 && iSalPeriod == 1) &&
								!(iDedPeriod == 2 && iSalPeriod == iMaxSalPeriod))
								dCon = 0d;
						}
					}
					vRetResult.addElement(CommonUtil.formatFloat(dCon, 2));
				}else{ //else bolManual
					dBasisAmt = 0d;
					if (vConBasis != null){
						strConBasis = (String)vConBasis.elementAt(5);
						if(iDedPeriod == 1 && !strSchCode.startsWith("WNU") && !bolUsePreviousMonth)//is monthly
							dBasisAmt = dMonthlyRate;						
						else if (strConBasis.equals("1"))
							dBasisAmt = dMonthlyRate;
						else if (strConBasis.equals("2"))
							dBasisAmt = dBasicSalary;
						else if (strConBasis.equals("3") || strConBasis.equals("4"))
							dBasisAmt = dGrossIncome;
					}
					
					strSQLQuery =
							"select CONTRIBUTION_UNIT, TOL_CONTRIBUTION "+
							" from PR_PERAATABLE where IS_VALID = 1 and IS_DEL = 0 "+
							" and (IMPLEMENT_DATE <='"+strSQLDateTo+"') ";
					strSQLQuery += " order by IMPLEMENT_DATE desc ";
					
					
					rs = dbOP.executeQuery(strSQLQuery);
					if(rs.next()){
						// With contribution unit 0, the share is TOL_CONTRIBUTION percent of the
						// basis. Example: a basis of 20000 at 3 gives 600.
						if (rs.getInt(1) == 0){//amount 
							if (rs.getString(1).equals("0")) //ff (0) to basic
								dCon = dBasisAmt * rs.getDouble(2) / 100d;
							else if (rs.getString(1).equals("1"))//ff (0) to fixed amt											 
								dCon = rs.getDouble(2);
						}
						if (!strSalaryType.equals("3")){											
							if (strSalaryType.equals("2")){ //bi-monthly		
								if (iDedPeriod == 0){
									if (iMaxSalPeriod == iSalPeriod){
										dCon -= adContributions[3];
										if(dCon < 0d)
											dCon = 0d;
									}else{
											
										dCon /= 2d;
									}
								}else{
									if (!(iDedPeriod == 1 && iSalPeriod == 1) &&
										!(iDedPeriod == 2 && iMaxSalPeriod == iSalPeriod))
										dCon = 0d;
								}								
							}else if (strSalaryType.equals("1")){ //monthly
								if (iDedPeriod == 0){
									if (iMaxSalPeriod == iSalPeriod){
										dCon -= adContributions[3];
										if(dCon < 0d)
											dCon = 0d;
									}else										
										dCon /= 4d;
								}else{
									if (!(iDedPeriod == 1 && iSalPeriod == 1) &&
										!(iDedPeriod == 2 && iMaxSalPeriod == iSalPeriod))
										dCon = 0d;
								}								
							}else
								dCon = 0d;
						}
						vRetResult.addElement(CommonUtil.formatFloat(dCon, 2));
						
					}else{
						rs.close();
						vRetResult.addElement(null);				
									
					}
				}
			}//end of else ..fixed
		}else{ //if there is no compul..we are ok
			vRetResult.addElement(null);	
		}
		
		// When no bracket was set above, the bracket is looked up from the PhilHealth basis
		// computed earlier. The result may be null if no row matches.
		if (strSalBracket == null || strSalBracket.length() == 0 ){
				strSQLQuery = "select sal_bracket from pr_phtable where IS_VALID = 1 and IS_DEL = 0 "+
									" and ( (" + strPHBasis+ " between RANGE1 and RANGE2) "+
									"or (pr_phtable.RANGE2 is null and " + strPHBasis+ ">= RANGE1) )"+
									" and IMPLEMENT_DATE <= '"+strSQLDateTo+"'";		
				strSalBracket = 	dbOP.getResultOfAQuery(strSQLQuery, 0);
		}
				
				
		if (bolPagIbig){
			iDedPeriod = -1;
			bolManual = false;
					// The cap is kept on the instance. The splits below divide it in place, so
					// after the call it holds the per-period value.
					strSQLQuery = "select MAX_SHARE_SELF from PR_PBIGTABLE where IS_VALID = 1 and IS_DEL = 0 "+
								" and IMPLEMENT_DATE <='"+strSQLDateTo+"' order by IMPLEMENT_DATE desc ";
					strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
					if (strSQLQuery != null){
						if (strSQLQuery.length() > 0)
							dMaxHdmfTaxable = Double.parseDouble(strSQLQuery);
					}
			
			strSQLQuery = "select D_PERIOD from pr_sch_deduction where IS_VALID = 1  and D_TYPE = 3";

			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
				iDedPeriod = rs.getInt(1);
			
			rs.close();
			if(iDedPeriod < 0){
				vRetResult.addElement(null);
				vRetResult.addElement(null);
			}else{ //is fixed.. 
				strSQLQuery = "select amount, employer_share from pr_emp_fixed_con "+
						" where is_valid = 1 and user_index = "+strEmpIndex+" and d_type = 1 ";					
				
				if(bolShowFinal)
					strSQLQuery  += " and is_temp = 0 ";
				else
					strSQLQuery += " and is_temp = 1";
					
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()){
					dCon = rs.getDouble(1);
					dPagibigER = rs.getDouble(2);
					bolManual = true;
				}
				rs.close();
				
				if (bolManual){
					if (strSalaryType.equals("2")){ //bi-monthly
						if (iDedPeriod == 0){
							dCon /= 2d;
							dPagibigER /= 2d;
							dMaxHdmfTaxable /= 2d;
						}else{
							if (!(iDedPeriod == 1 && iSalPeriod == 1) && 
								!(iDedPeriod == 2 && iSalPeriod == iMaxSalPeriod)){
								dCon = 0d;
								dPagibigER = 0d;
							}
						}
					}else if (strSalaryType.equals("1")){ //monthly
						if (iDedPeriod == 0){
							dCon /= 4d;
							dPagibigER /= 4d;
							dMaxHdmfTaxable /= 4d;
						}else{
							if (!(iDedPeriod == 1 && iSalPeriod == 1) &&
								!(iDedPeriod == 2 && iSalPeriod == iMaxSalPeriod)){
								dCon = 0d;
								dPagibigER = 0d;
							}
						}
					}
					// The employer share goes in first (index 3), then the employee share (index
					// 4).
					vRetResult.addElement(CommonUtil.formatFloat(dPagibigER, 2));
					vRetResult.addElement(CommonUtil.formatFloat(dCon, 2));
				}else{
					strSQLQuery =
							"select CONTRIBUTION_UNIT, PERCENT_OF, SHARE_SELF, "+
							" SHARE_SELF_UNIT, TOL_CONTRIBUTION, MAX_SHARE_SELF, "+
							" share_e, share_e_unit, max_share_e "+
							" from PR_PBIGTABLE "+
							" where IS_VALID = 1 and IS_DEL = 0 "+
							" and (IMPLEMENT_DATE <='"+strSQLDateTo+"') ";
					strSQLQuery += " order by IMPLEMENT_DATE desc ";
							
					rs = dbOP.executeQuery(strSQLQuery);
					if(rs.next()){
						// For unit 0, PERCENT_OF picks the base: 0 gives no contribution, 1 uses
						// basic salary, 2 uses gross. Share = base × TOL_CONTRIBUTION% × share%.
						// Example: 10000 × 100% × 2% = 200.
						if (rs.getInt(1) == 0){
							if (rs.getInt(2) == 0){//zero..not allowed..
								dCon = 0d;
								dPagibigER = 0d;
							
							}else if (rs.getInt(2) == 1){ //ff (0) to basic
							
							 	if (rs.getString(4).equals("0"))//ff (0) to BASIC
							 		dCon = dBasicSalary * 
												rs.getDouble(5) / 100d * rs.getDouble(3) / 100d;
								else if (rs.getString(4).equals("1"))//ff (1) to fixed amt
									dCon = rs.getDouble(3);
								
								if (rs.getString(8).equals("0"))//ff (0) to BASIC
							 		dPagibigER = dBasicSalary * 
												rs.getDouble(5) / 100d * rs.getDouble(7) / 100d;
								else if (rs.getString(8).equals("1"))//ff (1) to fixed amt
									dPagibigER = rs.getDouble(7);
							
								// For FOODA, the employee share is halved when the base is under
								// 1500.
								if (strSchCode.startsWith("FOODA") && dBasicSalary < 1500d)
									dCon /= 2d;

							}else if (rs.getInt(2) == 2){
							
								if (rs.getString(4).equals("0"))//ff (0) to BASIC
							 		dCon = dGrossIncome * 
												rs.getDouble(5) / 100d * rs.getDouble(3) / 100d;
								else if (rs.getString(4).equals("1"))//ff (1) to fixed amt
									dCon = rs.getDouble(3);
								
								if (rs.getString(8).equals("0"))//ff (0) to BASIC
							 		dPagibigER = dGrossIncome * 
												rs.getDouble(5) / 100d * rs.getDouble(7) / 100d;
								else if (rs.getString(8).equals("1"))//ff (1) to fixed amt
									dPagibigER = rs.getDouble(7);
							
								if (strSchCode.startsWith("FOODA") && dGrossIncome < 1500d)
									dCon /= 2d;
																		 
							}
						}else if (rs.getInt(1) == 1){//percent 
							if (rs.getString(4).equals("0"))									
								dCon = rs.getDouble(5) * rs.getDouble(3) / 100d;
							else if (rs.getString(4).equals("1"))															
								dCon = rs.getDouble(3);
							
							if (rs.getString(8).equals("0"))									
								dPagibigER = rs.getDouble(5) * rs.getDouble(7) / 100d;
							else if (rs.getString(8).equals("1"))															
								dPagibigER = rs.getDouble(7);

						}
						//cap at the maximum share
						if (dCon > rs.getDouble(6))
							dCon = rs.getDouble(6);
							
						if (dPagibigER > rs.getDouble(9))
							dPagibigER = rs.getDouble(9);

						// Pag-ibig has no salary type "3" branch, so that type gets the full
						// capped amounts.
						if (strSalaryType.equals("2")){ //bi-monthly
							if (iDedPeriod == 0){
								if (iSalPeriod == iMaxSalPeriod){
									dCon -= adContributions[2];
									if(dCon < 0d)
										dCon = 0d;

									dPagibigER -= adContributions[4];
									if(dPagibigER < 0d)
										dPagibigER = 0d;
								}else{
									dCon /= 2d;
									dPagibigER /= 2d;
								}
								// The cap is halved even in the last period, so it is always
								// stated per period.
								dMaxHdmfTaxable /= 2d;
							}else{
								if (!(iDedPeriod == 1 && iSalPeriod == 1) &&
									!(iDedPeriod == 2 && iSalPeriod == iMaxSalPeriod) ){
									dCon = 0d;
									dPagibigER = 0d;
								}
							}
						}else if (strSalaryType.equals("1")){ //monthly
							if (iDedPeriod == 0){
								if (iSalPeriod == iMaxSalPeriod){
									//subtract previous contributions
									dCon -= adContributions[2];
									if(dCon < 0d)
										dCon = 0d;
									dPagibigER -= adContributions[4];
									if(dPagibigER < 0d)
										dPagibigER = 0d;
								}else{
									dCon /= 4d;
									dPagibigER /= 4d;
								}
								dMaxHdmfTaxable /=4d;
							}else{
								if (!(iDedPeriod == 1 && iSalPeriod == 1) &&
									!(iDedPeriod == 2 && iSalPeriod == iMaxSalPeriod)){
										dCon = 0d;
									dPagibigER = 0d;
								}
							}
						}//end of else if monthly

					}
					rs.close();
					vRetResult.addElement(CommonUtil.formatFloat(dPagibigER, 2));
					vRetResult.addElement(CommonUtil.formatFloat(dCon, 2));
				}//end of not in manual
			}
		}else{ //if hdmf not compulsory
			vRetResult.addElement(null);
			vRetResult.addElement(null);
		}

	// Index 5 is a fixed null placeholder. Every branch above adds exactly one entry for SSS,
	// PhilHealth and PERAA and two for Pag-ibig, so the positions in the header comment stay
	// stable. Adding or dropping an element in any branch shifts every later index that callers
	// read.
	vRetResult.addElement(null);
	vRetResult.addElement(CommonUtil.formatFloat(dER_sss, 2));
	vRetResult.addElement(CommonUtil.formatFloat(dEC_sss, 2));
	vRetResult.addElement(CommonUtil.formatFloat(dES_Phealth, 2));
	vRetResult.addElement(strSalBracket);
	
	if (bolGSIS){
		iDedPeriod = -1;
		bolManual = false;
		strSQLQuery = "select D_PERIOD from pr_sch_deduction where IS_VALID = 1 and D_TYPE = 7";		
		rs = dbOP.executeQuery(strSQLQuery);
		if(rs.next())
			iDedPeriod = rs.getInt(1);
			
		rs.close();	
		// A missing GSIS schedule adds three nulls, keeping indexes 10 to 12 in place.
		if(iDedPeriod >= 0){
			strSQLQuery = "select amount, employer_share, emp_compensation from pr_emp_fixed_con "+
						" where is_valid = 1 and user_index = "+strEmpIndex+" and d_type = 4 ";					
				
			if(bolShowFinal)
				strSQLQuery  += " and is_temp = 0 ";
			else
				strSQLQuery += " and is_temp = 1";
					rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				dCon = rs.getDouble(1);
				dGSIS_GS = rs.getDouble(2);
				dGSIS_EC = rs.getDouble(3);
				bolManual = true;
			}
			rs.close();
				if (bolManual){
					if (strSalaryType.equals("2")){ //bi-monthly
						if (iDedPeriod == 0){
							dCon /= 2d;
							dGSIS_GS /= 2d;
							dGSIS_EC /= 2d;
						}else{
							if (!(iDedPeriod == 1 && iSalPeriod == 1) &&
								!(iDedPeriod == 2 && iSalPeriod == iMaxSalPeriod)){
								dCon = 0d;
								dGSIS_GS = 0d;
								dGSIS_EC = 0d;
							}
						}
					}else if (strSalaryType.equals("1")){ //monthly
						if (iDedPeriod == 0){
							dCon /= 4d;
							dGSIS_GS /= 4d;
							dGSIS_EC /= 4d;
						}else{
							if (!(iDedPeriod == 1 && iSalPeriod == 1) &&
								!(iDedPeriod == 2 && iSalPeriod == iMaxSalPeriod)){
								dCon = 0d;
								dGSIS_GS = 0d;
								dGSIS_EC = 0d;
							}
						}
					}
					vRetResult.addElement(CommonUtil.formatFloat(dCon, 2));
					vRetResult.addElement(CommonUtil.formatFloat(dGSIS_GS, 2));
					vRetResult.addElement(CommonUtil.formatFloat(dGSIS_EC, 2));
				
				}else{ //else bolManual
					dBasisAmt = 0d;
					if (vConBasis != null){		
						// GSIS reads the same basis element as PERAA.
						strConBasis = (String)vConBasis.elementAt(5);
						if(iDedPeriod == 1 && !strSchCode.startsWith("WNU") && !bolUsePreviousMonth)//is monthly
							dBasisAmt = dMonthlyRate;						
						else if (strConBasis.equals("1"))
							dBasisAmt = dMonthlyRate;
						else if (strConBasis.equals("2"))
							dBasisAmt = dBasicSalary;
						else if (strConBasis.equals("3") || strConBasis.equals("4"))
							dBasisAmt = dGrossIncome;						
					}
					
					strSQLQuery =
							"select contribution_unit, percent_of, share_ps, "+
							" share_ps_unit, tot_contribution, max_share_ps, "+
							" share_gs, share_gs_unit, max_share_gs, "+
							" gsis_ec, gsis_ec_unit, max_gsis_ec "+
							" from pr_gsistable "+
							" where is_valid = 1 and is_del = 0 "+
							" and (implement_date <='"+strSQLDateTo+"') ";
					
					strSQLQuery += " order by implement_date desc ";
					rs = dbOP.executeQuery(strSQLQuery);
					
					if(rs.next()){
						// Unit 0 computes basis × tot_contribution% × share%, separately for each
						// share. Unit 1 treats tot_contribution as the base.
						if (rs.getInt(1) == 0){
							if (rs.getString(4).equals("0")) //ff (0) to BASIC fixed amt
						 		dCon = dBasisAmt * rs.getDouble(5) / 100d * 
											rs.getDouble(3) / 100d;
							else if (rs.getString(4).equals("1"))//ff (1) to fixed amt											 
								dCon = rs.getDouble(3);
								
							if (rs.getString(8).equals("0")) //ff (0) to BASIC fixed amt
						 		dGSIS_GS = dBasisAmt * 
											rs.getDouble(5) / 100d * rs.getDouble(7) / 100d;
							else if (rs.getString(8).equals("1"))//ff (1) to fixed amt											 
								dGSIS_GS = rs.getDouble(7);
								
							if (rs.getString(11).equals("0")) //ff (0) to BASIC fixed amt
						 		dGSIS_EC = dBasisAmt * 
											rs.getDouble(5) / 100d * rs.getDouble(10) / 100d;
							else if (rs.getString(11).equals("1"))//ff (1) to fixed amt											 
								dGSIS_EC = rs.getDouble(10);
							
							
						}else if (rs.getInt(1) == 1){//percent 
							if (rs.getString(4).equals("0"))									
								dCon = rs.getDouble(5) * rs.getDouble(3) / 100d;
							else if (rs.getString(4).equals("1"))															
								dCon = rs.getDouble(3);
							
							if (rs.getString(8).equals("0"))									
								dGSIS_GS = rs.getDouble(5) * rs.getDouble(7) / 100d;
							else if (rs.getString(8).equals("1"))															
								dGSIS_GS = rs.getDouble(7);
							
							if (rs.getString(11).equals("0"))									
								dGSIS_EC = rs.getDouble(5) * rs.getDouble(10) / 100d;
							else if (rs.getString(11).equals("1"))															
								dGSIS_EC = rs.getDouble(10);
						}
						//cap at the maximum share
						if (dCon > rs.getDouble(6))
							dCon = rs.getDouble(6);
						
						if (dGSIS_GS > rs.getDouble(9))
							dGSIS_GS = rs.getDouble(9);
						
						if (dGSIS_EC > rs.getDouble(12))
							dGSIS_EC = rs.getDouble(12);
						
						// Salary type "3" keeps the capped amounts whole.
						if (!strSalaryType.equals("3")){
						if (strSalaryType.equals("2")){ //bi-monthly
							if (iDedPeriod == 0){
								if (iMaxSalPeriod == iSalPeriod){
									//make sure previous are not added..
									dCon -= adContributions[8];
									dGSIS_GS -= adContributions[9];
									dGSIS_EC -= adContributions[10];
									if(dCon < 0d)
										dCon = 0d;
									if(dGSIS_GS < 0d)
										dGSIS_GS = 0d;
									if(dGSIS_EC < 0d)
										dGSIS_EC = 0d;
								}else{
									dGSIS_EC /= 2d;
									dGSIS_GS /= 2d;
									dCon /= 2d;
								}
							}else{
								if (!(iDedPeriod == 1 && iSalPeriod == 1) &&
									!(iDedPeriod == 2 && iMaxSalPeriod == iSalPeriod)){
									dGSIS_EC = 0d;
									dGSIS_GS = 0d;
									dCon = 0d;
								}
							}
						}else if (strSalaryType.equals("1")){ //monthly
							if (iDedPeriod == 0){
								if (iMaxSalPeriod == iSalPeriod){
									//make sure previous are not added..									
									dCon -= adContributions[8];
									dGSIS_GS -= adContributions[9];
									dGSIS_EC -= adContributions[10];
									if(dCon < 0d)
										dCon = 0d;
									if(dGSIS_GS < 0d)
										dGSIS_GS = 0d;
									if(dGSIS_EC < 0d)
										dGSIS_EC = 0d;
								}else{
									dCon /= 4d;
									dGSIS_GS /= 4d;
									dGSIS_EC /= 4d;
								}
							}else{
								if (!(iDedPeriod == 1 && iSalPeriod == 1) &&
									!(iDedPeriod == 2 && iMaxSalPeriod == iSalPeriod)){
									dGSIS_EC = 0d;
									dGSIS_GS = 0d;
									dCon = 0d;
								}
							}
						}//end of else if monthly
						else{
							dGSIS_EC = 0d;
							dGSIS_GS = 0d;
							dCon = 0d;
						}
						}
						vRetResult.addElement(CommonUtil.formatFloat(dCon, 2));
						vRetResult.addElement(CommonUtil.formatFloat(dGSIS_GS, 2));
						vRetResult.addElement(CommonUtil.formatFloat(dGSIS_EC, 2));
						
					}else{
						rs.close();
						vRetResult.addElement(null);
						vRetResult.addElement(null);
						vRetResult.addElement(null);
					}							
				} //end of not in manual
			}else{
				vRetResult.addElement(null);
				vRetResult.addElement(null);
				vRetResult.addElement(null);
		}
		}else{ //end of GSIS is compulsory
			vRetResult.addElement(null);
			vRetResult.addElement(null);
			vRetResult.addElement(null);
		}
		//end of GSIS
		
		return vRetResult;
		}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog,
						"payroll.PRSalary.java","getALLDeduction(..)");
						
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
		}
		
		return null;
	}//end of getALLDeduction

	/**
	 * A null value passes. Any other value must parse as a long after trimming. For example, " 42
	 * " passes and "42a" fails. These values are concatenated into SQL.
	 */
	private static boolean isIndexValue(String strValue){
		if(strValue == null)
			return true;
		try{
			Long.parseLong(strValue.trim());
			return true;
		}catch(NumberFormatException nfe){
			return false;
		}
	}

}
