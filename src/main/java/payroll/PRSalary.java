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
import java.util.Calendar;
import java.util.Date;
import eDTR.AllowedLateTimeIN;
import eDTR.ReportEDTR;
import javax.servlet.http.HttpServletRequest;
import eDTR.OverTime;
import java.math.BigDecimal;
import utility.CreateTable;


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
	protected boolean bolShowFinal = true;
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
		// Basis codes used below: element 1 is SSS, 3 is PhilHealth, 5 is PERAA and 7 is GSIS. Code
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
									if(dCon < 0d)
										dCon = 0d;
									if(dER_sss < 0d)
										dER_sss = 0d;
									if(dEC_sss < 0d)
										dEC_sss = 0d;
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
											if(dCon < 0d)
												dCon = 0d;
											
											if(dES_Phealth < 0d)
												dES_Phealth = 0d;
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
						strConBasis = (String)vConBasis.elementAt(7);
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


	
	//calculate pag-ibig deduction.
	public double getPagIbigDed(DBOperation dbOP, double dGrossIncome, double dBasicSalary, 
							String strSalaryType, String strSalDateTo , String strEmpIndex, 
							String strSalPeriodIndex){

		ResultSet rs = null;
		String strSQLQuery = null;
		String strDedPeriod = null;

		String strSalPeriod = null;
		String strIsValid = "1";

		boolean bolPagibig = false;
		double dTotalPagIbigCon = 0d;
				
		int iSalPeriod    = 0;
		int iDedPeriod    = 0;
		int iMaxSalPeriod = 0;
		int iYrOf         = 0;
		int iMonthOf      = 0;
		
		String strSchCode = dbOP.getSchoolIndex();
		
		String strEmpCategory = null;

		//for UDMC teaching staff the deduction is based on the gross income
		strSQLQuery = "select teaching_staff from info_faculty_basic where user_index = "+strEmpIndex+
						" and is_valid = 1 ";			
		strEmpCategory = dbOP.getResultOfAQuery(strSQLQuery, 0);

		if(strSchCode.startsWith("UDMC") && strEmpCategory.equals("1"))
			dBasicSalary = dGrossIncome;

		strSQLQuery = "select SAL_PERIOD_FR, SAL_PERIOD_TO, SAL_PERIOD, year_of, month_of, is_valid "+
						" from pr_edtr_sal_period where SAL_PERIOD_INDEX = "+strSalPeriodIndex;

		try{
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {				
				strSalDateTo  = ConversionTable.convertTOSQLDateFormat(rs.getDate(2));
				strSalPeriod  = rs.getString(3);
				iYrOf         = rs.getInt(4);					 
				iMonthOf      = rs.getInt(5);
				strIsValid    = rs.getString(6);
			}		
			rs.close();
		}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+ strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalary.java", "getPagIbigDed(..)");

			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return 0D;
		}


		//check if employee is covered by hdmf deduction...
		strSQLQuery =
			"select hr_benefit_incentive.SUB_TYPE from hr_info_benefit_hist "+
			" join hr_benefit_incentive on (hr_benefit_incentive.BENEFIT_INDEX = hr_info_benefit_hist.ALLOWANCE_INDEX) "+
			" where hr_info_benefit_hist.user_index = "+strEmpIndex+" and hr_info_benefit_hist.IS_VALID = 1 "+
			" and (SUB_TYPE = 'Pag-ibig') " +

			" and ( (VALIDITY_DATE_TO is null and  VALIDITY_DATE_FR <='"+strSalDateTo+"') " +
			" or (VALIDITY_DATE_FR <='"+strSalDateTo+"' and VALIDITY_DATE_TO >='"+strSalDateTo+"'))";
		
		try {
			rs = dbOP.executeQuery(strSQLQuery);

			if(rs.next()) { bolPagibig = true; }
			rs.close();

			if(!bolPagibig)
				return 0D;

			//get the deduction period.
			strSQLQuery = "select d_period from pr_sch_deduction where is_valid = 1 and d_type = 3";
			
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				strDedPeriod = rs.getString(1); 
			}
			rs.close();
			if(strDedPeriod == null|| strDedPeriod.length() == 0)
				return 0D;

			iMaxSalPeriod = getMaxSalPeriod(dbOP, iYrOf, iMonthOf, strIsValid);
			int iNumSalPeriod = getNumSalPeriod(strSalPeriodIndex, dbOP);
			double dTotalPaidHdmf = 0d;//pag-ibig already deducted in the other salary periods of the month
			if(strSalPeriod.equals(Integer.toString(iMaxSalPeriod))){
				strSQLQuery =
					"select sum(pag_ibig) from pr_edtr_salary where is_del = 0 "+
					" and user_index = "+strEmpIndex+
					" and exists(select * from pr_edtr_manual "+
					"  join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
					"  where pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index "+
					"  and pr_edtr_manual.sal_period_index <> "+strSalPeriodIndex+
					"  and pr_edtr_manual.is_del = 0 and month_of = "+iMonthOf+"  and year_of = "+iYrOf+")";

				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next())
					dTotalPaidHdmf = rs.getDouble(1);
				rs.close();
			}

			//get the max Hdmf employee share.
			strSQLQuery =
				"select MAX_SHARE_SELF from PR_PBIGTABLE where IS_VALID = 1 and IS_DEL = 0 "+
				" and IMPLEMENT_DATE <='"+strSalDateTo+"' order by IMPLEMENT_DATE desc ";
			strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);

			if(strSQLQuery != null && strSQLQuery.length() > 0)
				dMaxHdmfTaxable = Double.parseDouble(strSQLQuery);
			
			//check if there is a fixed amount...
			strSQLQuery = dbOP.mapOneToOther("PR_EMP_FIXED_CON","is_valid", "1","amount"," and user_index = "+strEmpIndex+" and d_type = 1 "+
								" and is_temp = 0");
				
			if(strSQLQuery != null && Double.parseDouble(strSQLQuery) > 0d) {
				dTotalPagIbigCon = Double.parseDouble(strSQLQuery);	
				if(strSalaryType.equals("2")) {					
					if(strDedPeriod.equals("0")){	//monthly					
						dTotalPagIbigCon = dTotalPagIbigCon/2d;
						dMaxHdmfTaxable = dMaxHdmfTaxable/2d;
						
						return dTotalPagIbigCon;
					}else
						if((strDedPeriod.equals("1") && strSalPeriod.equals("1"))||(strDedPeriod.equals("2") && 
							strSalPeriod.equals(Integer.toString(iMaxSalPeriod)))) 
							return dTotalPagIbigCon;
						else
							return 0D;
					
				}else if(strSalaryType.equals("1")){					
					if(strDedPeriod.equals("0")){ //monthly
						dMaxHdmfTaxable = dMaxHdmfTaxable/(double)iNumSalPeriod;
						dTotalPagIbigCon = dTotalPagIbigCon/(double)iNumSalPeriod;
						
						return dTotalPagIbigCon;
					}else
						if((strDedPeriod.equals("1") && strSalPeriod.equals("1"))||(strDedPeriod.equals("2") && 
								strSalPeriod.equals(Integer.toString(iMaxSalPeriod)))) 
								return dTotalPagIbigCon;
							else
								return 0D;
					
				}else				
					return dTotalPagIbigCon;
			}
			
			strSQLQuery =
				"select contribution_unit, percent_of, share_self,  share_self_unit, "+
				" tol_contribution, max_share_self  from pr_pbigtable "+
				" where is_valid = 1 and is_del = 0 " +
				" and (implement_date <='"+strSalDateTo+"') "+
				" order by implement_date desc ";

			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				if(rs.getInt(1) == 0) { //this is for contribution unit
					if(rs.getInt(2) == 0) {
						return 0D;
					}else if(rs.getInt(2) == 1) { 
							if(rs.getString(4).equals("0")) {								
								dTotalPagIbigCon = 
									dBasicSalary * rs.getDouble(5)/100d * rs.getDouble(3)/100d; 
							}else if(rs.getString(4).equals("1")) {
								dTotalPagIbigCon = rs.getDouble(3);								
							}	
							
							if(strSchCode.startsWith("FOODA")){ //do division by 2
								if(dBasicSalary < 1500)
									dTotalPagIbigCon = dTotalPagIbigCon/2d;
							}
						}
					  else if(rs.getInt(2) == 2) {
							if(rs.getString(4).equals("0")) {								
									dTotalPagIbigCon = 
										dGrossIncome * rs.getDouble(5)/100d * rs.getDouble(3)/100d; 
							}else if(rs.getString(4).equals("1")) {
									dTotalPagIbigCon = rs.getDouble(3);
								}
								
								if(strSchCode.startsWith("FOODA")){ //do division by 2
									if(dGrossIncome < 1500)
										dTotalPagIbigCon = dTotalPagIbigCon/2d;
								}
							}

				}else if(rs.getInt(1) == 1) { //if fixed contribution
					if(rs.getString(4).equals("0")) {
						
						dTotalPagIbigCon = rs.getDouble(5) * rs.getDouble(3)/100d;
					}
					//if unit is in money value.
					else if(rs.getString(4).equals("1")) {
						 dTotalPagIbigCon = rs.getDouble(3);
					}

				}
				//set the max share of empy if the computed share of employee is greater than to max share.
				if(dTotalPagIbigCon > rs.getDouble(6))
					dTotalPagIbigCon = rs.getDouble(6);
								
				if(strSalaryType.equals("2")) {				
					if(strDedPeriod.equals("0")) {	//monthly
					
						if(strSalPeriod.equals(Integer.toString(iMaxSalPeriod))){//if monthly; final salary period.
							dTotalPagIbigCon = dTotalPagIbigCon - dTotalPaidHdmf;
							if(dTotalPagIbigCon < 0d)
								dTotalPagIbigCon  = 0d;
						}else					
							dTotalPagIbigCon = dTotalPagIbigCon/2d;
						
						dMaxHdmfTaxable = dMaxHdmfTaxable/2d;							
						return dTotalPagIbigCon;
					}else
						if((strDedPeriod.equals("1") && strSalPeriod.equals("1"))||(strDedPeriod.equals("2") && 
							strSalPeriod.equals(Integer.toString(iMaxSalPeriod)))) 
							return dTotalPagIbigCon;
						else
							return 0D;
				}else if(strSalaryType.equals("1")){
					if(strDedPeriod.equals("0")) {	//monthly
						if(strSalPeriod.equals(Integer.toString(iMaxSalPeriod))){//if monthly; final salary period.
							dTotalPagIbigCon = dTotalPagIbigCon - dTotalPaidHdmf;
							if(dTotalPagIbigCon < 0d)
								dTotalPagIbigCon  = 0d;
						}else
							dTotalPagIbigCon = dTotalPagIbigCon/(double)iNumSalPeriod;
						
						dMaxHdmfTaxable = dMaxHdmfTaxable/(double)iNumSalPeriod;
						
						return dTotalPagIbigCon;
					}else
						if((strDedPeriod.equals("1") && strSalPeriod.equals("1"))||(strDedPeriod.equals("2") && 
							strSalPeriod.equals(Integer.toString(iMaxSalPeriod)))) 
							return dTotalPagIbigCon;
						else
							return 0D;
				}else{						
					return dTotalPagIbigCon;
				}

			}
			rs.close();
		}catch(SQLException sqlExp){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+ strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalary", "getPagIbigDed(..)");
			System.out.println(strSQLQuery);
			sqlExp.printStackTrace();
			return 0D;
		}
		return 0d;
	}

	//employer share is computed only if the employee has a pag-ibig contribution.
	public double getEmployerPagIbigShare(DBOperation dbOP, 
								double dPagIbigCon, double dGrossIncome, double dBasicSalary, 
								String strSalaryType, String strSalDateTo, String strSalPeriod, 
								int iMaxSalPeriod){

		ResultSet rs = null;
		String strSQLQuery = null;
		String strDedPeriod = null;

		double dTotalPagIbigCon = 0d;
		
		dbOP.getSchoolIndex();
		
		try {		
			if(dPagIbigCon <= 0d)
				return 0d;
	
			//get the deduction period.
			strSQLQuery = "select D_PERIOD from pr_sch_deduction where IS_VALID = 1 "+
							" and D_TYPE = 3";
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
				strDedPeriod = rs.getString(1);
			rs.close();

			if(strDedPeriod == null|| strDedPeriod.length() == 0)
				return 0D;
				
			strSQLQuery =
				"select contribution_unit, percent_of, share_e,  share_e_unit, "+
				" tol_contribution, max_share_e  from PR_PBIGTABLE where is_valid = 1 and is_del = 0 " +
				" and (implement_date <='"+strSalDateTo+"') "+
				" order by implement_date desc ";
				
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {

				if(rs.getInt(1) == 0) { //this is for contribution unit
					if(rs.getInt(2) == 0) { 
							return 0D;							
						}
						else if(rs.getInt(2) == 1) { 
							if(rs.getString(4).equals("0")) {
								dTotalPagIbigCon =
									dBasicSalary * rs.getDouble(5)/100d * rs.getDouble(3)/100d;
							}else if(rs.getString(4).equals("1")) {
								dTotalPagIbigCon = rs.getDouble(3);
							}
						}
						else if(rs.getInt(2) == 2) {
								if(rs.getString(4).equals("0")) {
									dTotalPagIbigCon =
										dGrossIncome * rs.getDouble(5)/100d * rs.getDouble(3)/100d;
							}else if(rs.getString(4).equals("1")) {
									dTotalPagIbigCon = rs.getDouble(3);
								}


							}

				}else if(rs.getInt(1) == 1) { //if fixed contribution
					if(rs.getString(4).equals("0")){
						
						dTotalPagIbigCon = rs.getDouble(5) * rs.getDouble(3)/100d;
					}
					else if(rs.getString(4).equals("1")) { //if unit is in money value.
							dTotalPagIbigCon = rs.getDouble(3);
					}

				}
				//set the max share of employer if the computed share of employer is greater than to max share.
				if(dTotalPagIbigCon > rs.getDouble(6))
					dTotalPagIbigCon = rs.getDouble(6);

				
				if(strSalaryType.equals("2")) {
					if(strDedPeriod.equals("0")) { //monthly
						dTotalPagIbigCon = dTotalPagIbigCon/2d;
					}else
						if((strDedPeriod.equals("1") && strSalPeriod.equals("1"))||(strDedPeriod.equals("2") && 
							strSalPeriod.equals(Integer.toString(iMaxSalPeriod)))) 
							return dTotalPagIbigCon;
						else
							return 0D;
					
				}else if(strSalaryType.equals("1")){
					if(strDedPeriod.equals("0")) { //monthly
						dTotalPagIbigCon = dTotalPagIbigCon/4d;
					}else
						if((strDedPeriod.equals("1") && strSalPeriod.equals("1"))||(strDedPeriod.equals("2") &&
							strSalPeriod.equals(Integer.toString(iMaxSalPeriod))))
							return dTotalPagIbigCon;
						else
							return 0D;
				}
			}

			rs.close();

		}catch(SQLException sqlExp){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+ strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalary", "getEmployerPagIbigShare(..)");
			System.out.println(strSQLQuery);
			sqlExp.printStackTrace();
			return 0D;
		}
		return dTotalPagIbigCon;
	}


	//get retirement loans.
	public Vector getRetirementLoans(DBOperation dbOP, String strEmpIndex, 
											String strSalDateTo, int iSalDateTo, int iMonthOf){

		Vector vRetResult = new Vector();
		ResultSet rs = null;
		String strSQLQuery = null;

		strSQLQuery =
			"select loan_name, ret_loan_index, payable_bal, interest_val, terms,  loan_code, loan_type "+
			" from retirement_loan "+
			" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) "+
			" where is_finished = 0 and payable_bal > 0 and retirement_loan.is_valid = 1 "+ 
			" and user_index = "+strEmpIndex;

		try {
			rs = dbOP.executeQuery(strSQLQuery);

			while(rs.next()){
				vRetResult.addElement(rs.getString(1));//0.loan code name 
				vRetResult.addElement(rs.getString(2));//1.ret_loan_index.
				vRetResult.addElement(Double.toString(
							CommonUtil.formatFloatToCurrency(rs.getDouble(3),2)));//2.payable bal

				vRetResult.addElement(rs.getString(4));//3. int value.
				vRetResult.addElement(rs.getString(5));//4
				vRetResult.addElement(rs.getString(6));//5
				vRetResult.addElement(rs.getString(7));//6

			}

			rs.close();
		}catch(SQLException sqlExp){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+ strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalary", "getRetirementLoans(..)");
			System.out.println(strSQLQuery);
			sqlExp.printStackTrace();
			 return null;
		}

		return vRetResult;
	}

	public Vector getLoansPayable(DBOperation dbOP, String strEmpIndex,
										String strSQLSalDateFr, String strSQLSalDateTo,
										boolean bolResigned) {
		return getLoansPayable(dbOP, strEmpIndex, strSQLSalDateFr, strSQLSalDateTo, bolResigned, null);
	}
	


	{
		bolUsePreviousMonth = false;
	}

    public Vector getLoansPayable(DBOperation dbOP, String strEmpIndex,
            String strSQLSalDateFr, String strSQLSalDateTo, boolean bolResigned,
            Vector vRemoveLoan) {

        Vector vRetResult = new Vector();
        ResultSet rs = null;
        String strSQLQuery = null;
        String strTemp           = null;
        double dTotalLoan        = 0;
        double dTotal = 0;
        String strPrincipal      = null;
        String strInterest       = null;
        String strRetLoanIndex   = null;
        double dTemp             = 0;
        int iIndexOf             = 0;

        boolean bolForward = new ReadPropertyFile().getImageFileExtn("LOAN_SCHED_BALANCE", "0").equals("1");
        double dInterest = 0;
        double dPrincipal = 0;


        if(bolResigned){
            strSQLQuery = new StringBuffer().append(
                    "select schedule_index, payable_bal, payable_bal, null, ").append(
                    "loan_code,  loan_code+'::'+loan_name, ret_loan_code.loan_type,  ").append(
                    "retirement_loan.ret_loan_index, 0, 0, 0, 0, payable_bal, 0, null  ").append(
                    "from retirement_loan  join ret_loan_schedule on ").append(
                    "(retirement_loan.ret_loan_index = ret_loan_schedule.ret_loan_index)  join ").append(
                    "ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index)  ").append(
                    "where is_finished = 0 and payable_bal > 0 and retirement_loan.is_valid = 1 ").append(
                    " and isnull(PAID_PRINCIPAL,0) < PRINCIPAL_PAY   ").append(
                    " and ret_loan_code.is_valid = 1 and retirement_loan.user_index = ").append(
                    strEmpIndex).append(
                    " order by retirement_loan.ret_loan_index , payment_date asc ").toString();

        }else{

            strSQLQuery = new StringBuffer().append(
                    "select schedule_index, total_payment, principal_pay, interest_pay, ").append(
                    " loan_code, loan_name, ret_loan_schedule.loan_type,  ").append(
                    "ret_loan_schedule.ret_loan_index, paid_principal, paid_interest,   ").append(
                    "principal_sched, interest_sched, payable_bal, retirement_loan.code_index,  ").append(
                    "payment_date from retirement_loan  join ret_loan_schedule on ").append(
                    "(retirement_loan.ret_loan_index = ret_loan_schedule.ret_loan_index)  join ").append(
                    "ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index)  ").append(
                    "where is_finished = 0 and payable_bal > 0 and retirement_loan.is_valid = 1 ").append(
                    " and isnull(PAID_PRINCIPAL,0) < PRINCIPAL_PAY   ").append(
                    " and ret_loan_code.is_valid = 1 and retirement_loan.user_index = ").append(
                    strEmpIndex).toString();

            if(bolForward){
                strSQLQuery = new StringBuffer().append(
                        strSQLQuery).append(
                        " and (payment_date <= '").append(
                        strSQLSalDateTo).append(
                        "' ").append(
                        " and (paid_principal is null or paid_principal < principal_pay))").toString();
            }else{

                strSQLQuery = new StringBuffer().append(
                        strSQLQuery).append(
                        " and (payment_date between '").append(
                        strSQLSalDateFr).append(
                        "' and '").append(
                        strSQLSalDateTo).append(
                        "')").toString();

            }

            strSQLQuery = new StringBuffer().append(
                    strSQLQuery).append(
                    " order by retirement_loan.ret_loan_index asc , payment_date desc ").toString();


        }
        try {
            rs = dbOP.executeQuery(strSQLQuery);
            while (rs.next()) {
                //if multiple sched & resigned bol -> add only next paid
                if(strRetLoanIndex != null && strRetLoanIndex.equals(rs.getString(8)) &&  bolResigned)
                    continue;

                strRetLoanIndex  = rs.getString(8);

                // IF FOUND THEN :: DO NOT INCLUDE LOAN
                if(vRemoveLoan != null ){
                    iIndexOf = vRemoveLoan.indexOf(new Long(rs.getLong(14)));
                    if(iIndexOf != -1)
                        continue;
                }

                strTemp  = rs.getString(11); // principal schedule

                //additional principal determines the amount due ..
                if(strTemp != null && !bolResigned){
                   dPrincipal = Double.parseDouble(strTemp) - rs.getDouble(9);
                    dInterest = rs.getDouble(12) - rs.getDouble(10);

                    if(dPrincipal < 0 )
                        dPrincipal = 0;
                    if(dInterest < 0)
                        dInterest = 0;

                    strPrincipal = CommonUtil.formatFloat(dPrincipal,2);
                    strInterest =  CommonUtil.formatFloat(dInterest, 2);

                    if(dInterest > rs.getDouble(13))
                        strPrincipal = CommonUtil.formatFloat(rs.getDouble(13),2);

                    dTotal = dInterest + dPrincipal;

                }else{

                    dPrincipal = rs.getDouble(3) - rs.getDouble(9);
                    dInterest  = rs.getDouble(4) - rs.getDouble(10);

                    if(dPrincipal < 0 )
                        dPrincipal = 0;
                    if(dInterest < 0)
                        dInterest = 0;

                    strPrincipal = CommonUtil.formatFloat(dPrincipal,2);
                    strInterest = CommonUtil.formatFloat(dInterest,2);
                    dTotal = dInterest + dPrincipal;
                }

                if(dTotal > rs.getDouble(13))
                    dTotal = rs.getDouble(13);


                if(dTotal > 0){
                    vRetResult.addElement(rs.getString(1)); // 0
                    vRetResult.addElement(Double.toString(dTotal)); // 1
        
                    dTotalLoan += dTotal;

                    vRetResult.addElement(strPrincipal); // 2
                    vRetResult.addElement(strInterest); //3
                    vRetResult.addElement(rs.getString(5)); //4
                    vRetResult.addElement(rs.getString(5)+"::"+rs.getString(6)); //5
                    vRetResult.addElement(rs.getString(7)); //6
                    vRetResult.addElement(rs.getString(8)); //7
                    vRetResult.addElement(rs.getString(1)); //8 - sched index

                }
            }
            rs.close();
            dTotalLoan = CommonUtil.formatFloatToCurrency(dTotalLoan,2);
            vRetResult.insertElementAt(new Double(dTotalLoan),0);
        } catch (SQLException sqlExp) {
            strErrMsg = "Error in connection. Please try again.";
            String strErrorToLog = new StringBuffer().append(
                    "Error in sql Query : ").append(strSQLQuery).toString();
            ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalary",
                    "getRetirementLoans(..)");
            System.out.println(strSQLQuery);
            sqlExp.printStackTrace();
            return null;
        }
        
        return vRetResult;
    }
    

	public Vector getMiscDeductions(DBOperation dbOP, String strEmpIndex, String strSQLCutOffTo) {
		return this.getMiscDeductions(dbOP, strEmpIndex, strSQLCutOffTo, null);
	}

	public Vector getMiscDeductions(DBOperation dbOP, String strEmpIndex,String strSQLCutOffTo, Vector vRemoveMisc){
		return this.getMiscDeductions(dbOP, strEmpIndex, strSQLCutOffTo, vRemoveMisc, 0);
	}

	/**
	 * Returns the total first, then index, name, amount and null for each
	 * pending misc deduction of the employee.
	 */
    public Vector getMiscDeductions(DBOperation dbOP, String strEmpIndex,
            String strSQLCutOffTo, Vector vRemoveMisc, int iSalaryPeiod) {

        Vector vRetResult   = new Vector();
        ResultSet rs        = null;
        String strSQLQuery  = null;
        double dTotal       = 0;
        double dTemp        = 0;
        int iIndexOf        = 0;


        strSQLQuery = new StringBuffer().append(
                " select post_deduct_index, pre_deduct_name, payable_bal, max_deduction, ").append(
                " pr_post_deduct.pre_deduct_index from pr_post_deduct  join ").append(
                "preload_deduction on (pr_post_deduct.pre_deduct_index = preload_deduction.pre_deduct_index) ").append(
                " where  payable_bal <> 0 and is_valid = 1 and user_index = ").append(strEmpIndex).append(
                " and ((is_finished = 0 and period_to <= '").append(strSQLCutOffTo).append(
                "' and is_deducted <> 3) ").append(
                "  or is_deducted = 2) and (DEDUCTION_SCHEDULE = 0 or DEDUCTION_SCHEDULE = ").append(iSalaryPeiod).append(")").toString();

        try {
            rs = dbOP.executeQuery(strSQLQuery);
            while (rs.next()) {

                if(vRemoveMisc != null){
                    iIndexOf = vRemoveMisc.indexOf(new Long(rs.getLong(5)));
                    if(iIndexOf != -1 )
                        continue;
                }

                vRetResult.addElement(rs.getString(1));
                vRetResult.addElement(rs.getString(2));

                dTemp = rs.getDouble(3);
                if(dTemp > rs.getDouble(4) && rs.getDouble(4) > 0 )
                    dTemp = rs.getDouble(4);

           
                vRetResult.addElement(CommonUtil.formatFloat(dTemp,2));
                vRetResult.addElement(null);
                dTotal += dTemp;
            }
            rs.close();
            vRetResult.insertElementAt(new Double(dTotal), 0);
        } catch (SQLException sqlExp) {
            strErrMsg = "Error in connection. Please try again.";
            String strErrorToLog = new StringBuffer().append(
                    "Error in sql Query : ").append(strSQLQuery).toString();
            ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalary",
                    "getRetirementLoans(..)");
            System.out.println(strSQLQuery);
            sqlExp.printStackTrace();
            return null;
        }

        return vRetResult;
    }
  
    public Vector getOtherContributions(DBOperation dbOP,
            String strSalPeriodIndex, String strEmpIndex,
            Vector vSalaryDetails, int iMaxSalPeriod) {

        String strSQLQuery = null;
        ResultSet rs = null;
        Vector vRetResult = new Vector();
        WebInterface WI = new WebInterface();
        String strSalaryType = null;


        if (vSalaryDetails == null || vSalaryDetails.size() == 0)
            return null;

        strSalaryType = WI.getStrValue((String) vSalaryDetails.elementAt(2),"2");
        int iSalPeriod = -1;
        String strSalDateFr = null;
        String strSalDateTo = null;
        int iYearOf = 0;
        int iMonthOf = 0;

        try {
            // get the dates, period, year and month of the salary period
            strSQLQuery = new StringBuffer().append(
                "select SAL_PERIOD_FR, SAL_PERIOD_TO, SAL_PERIOD, year_of, month_of").append(
                " from pr_edtr_sal_period where SAL_PERIOD_INDEX = ").append(
                    strSalPeriodIndex).toString();
            rs = dbOP.executeQuery(strSQLQuery);
            if (rs.next()) {
                Calendar calTemp = Calendar.getInstance();
                calTemp.setTime(rs.getDate(1));
                strSalDateFr = ConversionTable.convertMMDDYYYY(rs.getDate(1));
                calTemp.setTime(rs.getDate(2));
                strSalDateTo = ConversionTable.convertMMDDYYYY(rs.getDate(2));
                iSalPeriod = rs.getInt(3);
                iYearOf    = rs.getInt(4);
                iMonthOf = rs.getInt(5);
            }
            rs.close();
        } catch (SQLException sqlE) {
            strErrMsg = "Error in connection. Please try again.";
            String strErrorToLog = new StringBuffer().append(
                    "Error in sql Query : ").append(strSQLQuery).toString();
            ErrorLog.logError("Error SQL Query", strErrorToLog,
                    "payroll.PRSalary.java", "getOtherContributions(..)");
            System.out.println(strSQLQuery);
            sqlE.printStackTrace();
            return null;
        }

        if (iSalPeriod == -1) {
            strErrMsg = "Salary period reference is missing.";
            return null;
        }



		double dContributions = 0;
        try{

            Vector vSchedule = new Vector();
            strSQLQuery = new StringBuffer(

                "select benefit_index, d_period from pr_sch_deduction " +
                " join hr_benefit_incentive on (benefit_sub_name = sub_type) " +
                " where pr_sch_deduction.is_valid = 1 and d_type = 5 ").toString();

            rs = dbOP.executeQuery(strSQLQuery);
            while(rs.next()){
                vSchedule.addElement(new Integer(rs.getInt(1)));
                vSchedule.addElement(rs.getString(2));
            }
            rs.close();

            if(vSchedule == null || vSchedule.size() ==0)
                return null;

            //get total deducted from other salary depending on the salary.
            Vector vDeducted = new Vector();

            if(iMaxSalPeriod == iSalPeriod){

				strSQLQuery = new StringBuffer().append("select benefit_index, sum(ded_amount) from pr_edtr_salary_othcon " +
						" join pr_edtr_salary on(pr_edtr_salary_othcon.salary_index = pr_edtr_salary.salary_index) where pr_edtr_salary_othcon.IS_VALID = 1 and pr_edtr_salary_othcon.IS_DEL = 0 " +
						" and user_index = ").append(strEmpIndex).append(" and ded_amount > 0 ").append(
						" and exists( select * from pr_edtr_manual ").append(
						"  join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) ").append(
						"  where pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index ").append(
						"  and pr_edtr_manual.sal_period_index <> ").append(strSalPeriodIndex).append(
						"  and pr_edtr_manual.is_del = 0 and month_of = ").append(iMonthOf).append("  and year_of = ").append(iYearOf).append(")").append(
						" group by benefit_index ").toString();

                rs = dbOP.executeQuery(strSQLQuery);
                while(rs.next()){
                    vDeducted.addElement(new Integer(rs.getInt(1))); // benefit index
                    vDeducted.addElement(CommonUtil.formatFloat(rs.getDouble(2), 2));
                }
                rs.close();

            }else if(bolUsePreviousMonth && iSalPeriod == 1){
                
                strSQLQuery = new StringBuffer().append("select benefit_index, sum(ded_amount) from pr_edtr_salary_othcon " +
						" join pr_edtr_salary on(pr_edtr_salary_othcon.salary_index = pr_edtr_salary.salary_index) where pr_edtr_salary_othcon.IS_VALID = 1 and pr_edtr_salary_othcon.IS_DEL = 0 " +
						" and user_index = ").append(strEmpIndex).append(" and ded_amount > 0 ").append(
                        " and exists(select * from pr_edtr_manual ").append(
						"  join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) ").append(
						"  where pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index ").append(
						"  and pr_edtr_sal_period.sal_period > 1 and pr_edtr_manual.is_del = 0 ").toString();

                if(iMonthOf == 0)
                   strSQLQuery = new StringBuffer().append(strSQLQuery).append(" and month_of = 11 and year_of = ").append(iYearOf -1).toString();
                else
                   strSQLQuery = new StringBuffer().append(strSQLQuery).append(" and month_of = ").append(iMonthOf -1).append(" and year_of = ").append(iYearOf).toString();

                strSQLQuery = new StringBuffer().append(strSQLQuery).append(")").toString();
                strSQLQuery = new StringBuffer().append(strSQLQuery).append(" group by benefit_index ").toString();

                rs = dbOP.executeQuery(strSQLQuery);
                while(rs.next()){
                    vDeducted.addElement(new Integer(rs.getInt(1))); // benefit index
                    vDeducted.addElement(CommonUtil.formatFloat(rs.getDouble(2), 2));
                }
                rs.close();

            }

            int iIndexOf = 0;
            int iDedPeriod = 0;
            double dCon = 0;
            double dDeducted = 0;
            Integer iObjBenefitIndex = null;


           strSQLQuery = new StringBuffer().append(
              "select employee_share, eligibility_unit, eligibility, ").append(
                    // benefit index, benefit name, sub type
              " hr_benefit_incentive.benefit_index, benefit_name, sub_type from hr_preload_benefit_type ").append(
              " join hr_benefit_incentive on (hr_preload_benefit_type.benefit_type_index = hr_benefit_incentive.benefit_type_index) ").append(
              " join hr_info_benefit_hist on (hr_benefit_incentive.benefit_index = hr_info_benefit_hist.allowance_index) ").append(
              " where hr_info_benefit_hist.user_index = ").append(strEmpIndex).append(
              " and hr_benefit_incentive.IS_VALID = 1 ").append(
              " and hr_info_benefit_hist.IS_VALID = 1 ").append(
              " and( (VALIDITY_DATE_TO is null and VALIDITY_DATE_FR <= '").append(strSalDateFr).append("') ").append(
              "or (VALIDITY_DATE_FR <='").append(strSalDateFr).append("' and VALIDITY_DATE_TO >='").append(strSalDateTo).append("')) ").append(
              "and COVERAGE_UNIT = 2 ").append(
              " and hr_benefit_incentive.IS_BENEFIT = 0 and APPLICABLE_DUR in (1,2) ").append(
              " and hr_preload_benefit_type.IS_INCENTIVE = 0 and IS_ADDED_PR = 2 ").toString();

            rs = dbOP.executeQuery(strSQLQuery);
            while(rs.next()){

                iObjBenefitIndex = new Integer(rs.getString(4));
                iIndexOf =  vSchedule.indexOf(iObjBenefitIndex);
                dDeducted = 0;

                if(iIndexOf != -1){

                    iDedPeriod = Integer.parseInt((String)vSchedule.elementAt(iIndexOf + 1));
                    if(iDedPeriod == 0 || iDedPeriod == iSalPeriod){
                        
                        dCon = rs.getDouble(1);
						if(dCon > 0) {

							//check if this was already deducted..
							iIndexOf = vDeducted.indexOf(iObjBenefitIndex);
							if(iIndexOf != -1)
								dDeducted = Double.parseDouble((String)vDeducted.elementAt(iIndexOf + 1));


							if(strSalaryType.equals("3")){
								vRetResult.addElement(CommonUtil.formatFloat(dCon,2));
							}else{
								if(strSalaryType.equals("2")){//SEMI-MONTHLY

									if(iDedPeriod == 0){

										if(iMaxSalPeriod == iSalPeriod){
										   dCon -= dDeducted;
										   if(dCon < 0)
											   dCon = 0;
										}else{
										   dCon = dCon/2;
										}

										if(dCon <= 0)
											continue;

										vRetResult.addElement(CommonUtil.formatFloat(dCon,2));
									}else{
										if((iDedPeriod == 1 && iSalPeriod ==1) ||
										   (iDedPeriod == 2 && iMaxSalPeriod == iSalPeriod )){
											vRetResult.addElement(CommonUtil.formatFloat(dCon,2));
										}else {
											 continue;
										}
									}

								}else if(strSalaryType.equals("1")){//WEEKLY

									if(iDedPeriod == 0){

									   if(iMaxSalPeriod == iSalPeriod)
										   dCon = rs.getDouble(1) - dDeducted;
									   else
										   dCon = rs.getDouble(1)/4;

									   if(dCon <= 0)
											continue;
									   vRetResult.addElement(CommonUtil.formatFloat(dCon,2));

									}else{
									   if((iDedPeriod == 1 && iSalPeriod ==1) ||
									   (iDedPeriod == 2 && iMaxSalPeriod == iSalPeriod )){
										   vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(1),2));
									   }else{
										 continue;
									   }
									}

								}else{//NOT DETERMINED
									continue;
								}
							}


							vRetResult.addElement(rs.getString(2));
							vRetResult.addElement(rs.getString(3));
							vRetResult.addElement(rs.getString(4));
							vRetResult.addElement(rs.getString(5)+"::"+rs.getString(6));
				  
							dContributions += dCon;

						}
                    }
                }
            }
            rs.close();

            vRetResult.insertElementAt(new Double(dContributions),0);

        } catch (SQLException sqlE) {
            strErrMsg = "Error in connection. Please try again.";
            String strErrorToLog = new StringBuffer().append(
                    "Error in sql Query : ").append(strSQLQuery).toString();
            ErrorLog.logError("Error SQL Query", strErrorToLog,
                    "payroll.PRSalary.java", "getOtherContributions(..)");
            System.out.println(strSQLQuery);
            sqlE.printStackTrace();
            return null;
        }
        return vRetResult;
    }

    public Vector getOtMultiplier(DBOperation dbOP, String strCutOffFr, String strCutOffTo){

        Vector vRetResult = new Vector();
        String strSQLQuery = null;
        ResultSet rs = null;

        strSQLQuery = new StringBuffer().append(
            "select RW_RU_VAL, RD_RU_VAL from pr_ot_rate where is_valid = 1 ").append(
            " and is_del = 0 and implement_date < '").append(strCutOffFr).append(
            "' and implement_date <= '").append(strCutOffTo).append(
            "' order by implement_date desc").toString();

        try {
            rs = dbOP.executeQuery(strSQLQuery);
            if(rs.next()){
                vRetResult.addElement(rs.getString(1));
                vRetResult.addElement(rs.getString(2));
            }
            rs.close();
        } catch (SQLException sqle) {
            strErrMsg = "Error in connection. Please try again.";
            String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(
                    strSQLQuery).toString();
            ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalary",
                    "getOtMultiplier(..)");
            System.out.println(strSQLQuery);
            sqle.printStackTrace();
            return null;
        }

        return vRetResult;
    }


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
	

/**
 * Leave figures for payroll. Methods report failure through strErrMsg together with a null, false
 * or 0 return.
 */
		
		/**
	 * This returns 8 element for each record
	 * 0 - date, 1 - pay status , 2 - leave hours, 3. withpay flag ("0" when without pay), 4 to 7 - null
	*/
	  public Vector getApprovedLeaves(DBOperation dbOP,String strEmpIndex, String strSQLCutOffFr, String strSQLCutOffTo)
	  {
		 Vector vRetResult = new Vector();
			ResultSet rs = null;
			String strSQLQuery = null;
			String strIsWithPay= null;
			
			// Rows are grouped by date, pay status, leave type and withpay, so one date can yield
			// several records.
			strSQLQuery = "select leave_date, pay_status, sum(leave_hours), leave_type_index,  is_withpay from hr_leave_pay_status "+
							" join hr_info_leave_application on (leave_info_index = hr_info_leave_application.info_index) "+
							" left join hr_info_avail_leave on (avail_leave_index = leave_type_index) "+
							" left join hr_benefit_incentive on  (hr_info_avail_leave.benefit_index = hr_benefit_incentive.benefit_index) "+
							" where leave_date between ? and ? and hr_leave_pay_status.user_index = ? "+
							" and hr_info_leave_application.is_valid = 1 "+
							" group by LEAVE_DATE, pay_status,leave_type_index,is_withpay ";
			
			  
			try{
				
				// The statement is prepared once per PRSalary instance and reused on later calls
				// with new parameters, so the SQL text must stay fixed.
				if (pstGetApprovedLeaves == null) 
					pstGetApprovedLeaves = dbOP.getPreparedStatement(strSQLQuery);
				
				pstGetApprovedLeaves.setString(1, strSQLCutOffFr);
				pstGetApprovedLeaves.setString(2, strSQLCutOffTo);
				pstGetApprovedLeaves.setString(3, strEmpIndex);
				 
				rs = pstGetApprovedLeaves.executeQuery();
				
				while(rs.next())
				{
					// Each row adds exactly 8 elements. getSeparateLeaves steps by 8 and reads
					// offsets 0 to 3, so this layout must not change.
					vRetResult.addElement(rs.getDate(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					strIsWithPay = rs.getString(5);
					// Pay status "0" or "1", or a leave type index of "0", forces the record to
					// count as without pay, whatever is_withpay says.
					if(rs.getString(2).equals("0") || rs.getString(2).equals("1") || rs.getString(4).equals("0"))
						strIsWithPay = "0";
						
					// is_withpay comes through left joins, so it is null when no matching avail
					// leave or benefit row exists; such records count as without pay.
					if(strIsWithPay == null)
						strIsWithPay = "0";
						
					vRetResult.addElement(strIsWithPay);	
					vRetResult.addElement(null);		
					vRetResult.addElement(null);
					vRetResult.addElement(null);
					vRetResult.addElement(null);
				}
				rs.close();
				return vRetResult;
			}
			catch(SQLException sqlE){
				strErrMsg = "Error in connection. Please try again.";
				
				
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;

				ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalary.java","getApprovedLeaves(..)");
				System.out.println(strSQLQuery);
				 sqlE.printStackTrace();
				return null;
			}
			
	  }

		
	/**
	 * Splits approved leave records into paid and unpaid day and hour totals, skipping rest days.
	 */
	public Vector getSeparateLeaves(Vector vApprovedLeaves, Vector vRestDays)
	{
		Vector vRetResult = new Vector();
		double dHoursWPay = 0d;
		double dtmpHrsWPay = 0d;
		double dHoursWoPay = 0d;
		double dtmpHrsWoPay = 0d;
		int  iDaysWoPay = 0;
		double dtmpDaysWoPay = 0d;
		
		double dtmpDaysWPay = 0d;
		double dDaysWPay = 0d;
		double dDaysWoPay = 0d;
		
		// The instance totals are reset on every call, so they reflect only the latest call.
		dDaysLeaveWOPay = 0d;
		dDaysLeaveWPay = 0d;
		 
		 boolean bolRestDay = false;
		 Calendar calTemp = Calendar.getInstance();
		 Date odTemp = null;
		 int rd = 0;
		 String strIsWithPay = null;
		 
		// Walks the 8-element records from getApprovedLeaves and reads the date, pay status,
		// amount and withpay flag.
		for(int i = 0 ;  i < vApprovedLeaves.size() ; i+=8)
		{//for(i)
		
			 odTemp = (Date)vApprovedLeaves.elementAt(i); 
			 if(vRestDays != null && vRestDays.size() > 0)
			 {
			 	// Rest days come in pairs: element rd is a weekday as a string, element rd+1 is a
			 	// date or null. A null date means the weekday is matched, otherwise the exact
			 	// date.
			 	for(rd  = 0; rd < vRestDays.size(); rd += 2)
				{
					bolRestDay = false;
					if(vRestDays.elementAt(rd + 1) == null)
					{
						calTemp.setTime(odTemp);
						//rest day given as day of week (0 = sunday, 1 = monday, ..., 6 = saturday)
						if((Integer.toString((calTemp.get(Calendar.DAY_OF_WEEK) - 1))).equals((String)vRestDays.elementAt(rd))) // its a restday
						{
							bolRestDay = true;
							break;
						}
					}
					else
						if(odTemp.equals(vRestDays.elementAt(rd+1)))
						{
							bolRestDay = true;
							break;
						}
				}
			 }	
			 // Leaves that fall on a rest day are skipped, so they add to neither the paid nor the
			 // unpaid totals.
			 if(!bolRestDay)
			 {
			 	strIsWithPay = (String)vApprovedLeaves.elementAt(i + 3);
			 	if(strIsWithPay.equals("0"))//unpaid leave..
				{
					// Unpaid records with status "0" or "2" count as days and any other status as
					// hours. Paid records count as days only for "2" and as hours only for "3";
					// other statuses are ignored.
					if(vApprovedLeaves.elementAt(i + 1).equals("0") || vApprovedLeaves.elementAt(i + 1).equals("2"))
					{
						// count days...
						dtmpDaysWoPay = Double.parseDouble((String)vApprovedLeaves.elementAt(i + 2));
						// Each record is truncated before it is added, so two records of 0.5 give
						// 0 whole days here while dDaysWoPay reaches 1.0.
						iDaysWoPay += (int)dtmpDaysWoPay;
						dDaysWoPay += dtmpDaysWoPay;
						 // Only records of one day or more add to the dDaysLeaveWOPay field;
						 // fractional records appear in dDaysWoPay only.
						 if(dtmpDaysWoPay >= 1d)
							dDaysLeaveWOPay += dtmpDaysWoPay;
					}
					else
					{
						//count hours
						dtmpHrsWoPay = Double.parseDouble((String)vApprovedLeaves.elementAt(i + 2));
						dHoursWoPay += dtmpHrsWoPay;
					}
		
				}
				else
				{//with pay..
					if(vApprovedLeaves.elementAt(i + 1).equals("2"))
					{
						// count days...
						dtmpDaysWPay = Double.parseDouble((String)vApprovedLeaves.elementAt(i + 2));
						
						dDaysWPay += dtmpDaysWPay;
						 if(dtmpDaysWPay >= 1d)
							dDaysLeaveWPay += dtmpDaysWPay;
							
					}
					else if(vApprovedLeaves.elementAt(i + 1).equals("3")){
						//count hours..
						dtmpHrsWPay = Double.parseDouble((String)vApprovedLeaves.elementAt(i + 2));
						dHoursWPay += dtmpHrsWPay;
						
					}
				}
			
			}			 
		}//for(i)
		
		// The result has five elements in fixed order: days without pay, hours without pay times
		// 8, days with pay, hours with pay times 8, and whole days without pay as an Integer.
		vRetResult.addElement(new Double(dDaysWoPay));//daysWoPay..
		// The summed amount is multiplied by 8 before it is returned, so 0.25 becomes 2.0.
		vRetResult.addElement(new Double(dHoursWoPay * 8d));//1 - dhour
		
		vRetResult.addElement(new Double(dDaysWPay));//daysWPay..
		vRetResult.addElement(new Double(dHoursWPay * 8d));//dhourWPay
		
		vRetResult.addElement(new Integer(iDaysWoPay));//no of days w/o pay as integer value.
		
		return vRetResult;
	}
	
	/**
	 * Collects paid leaves in a window ending at strDateRangeTo that are not yet credited to a
	 * salary.
	 */
	public Vector getApprovedLeavesButNotYetPaid(DBOperation dbOP,String strEmpIndex, String strDateRangeTo)
	  {
		 	// Returns null without querying when the value for the school index starts with this
		 	// prefix, so callers must handle null.
		 	if(new WebInterface().getStrValue(dbOP.getSchoolIndex(), "").startsWith("FADI")) {
		 	 	return null;
		 	}
		 	 
		 	Vector vRetResult = new Vector();
		 	Vector vLeaveDates = new Vector();
			ResultSet rs = null;
			String strSQLQuery = null;
			String strDateRangeFrom = null;
			  
			double dtmpDaysWPay = 0d;
			double dDaysWPay = 0d;
			
			ReadPropertyFile rpf = null;
		
			boolean bolRestDay = false;
			Date odTemp = new Date();
			 int rd = 0;
			
			if(strDateRangeTo == null || strDateRangeTo.length() < 1)
			{
				strErrMsg = "Date from not found.";
				return null;
			}
			if(strEmpIndex == null || strEmpIndex.length() < 1)
			{
				strErrMsg = "Employee index not found.";
				return null;
			}
			 
			
			try{
			
				int iTemp = 0;
				//getting an instance of SQL Date Range from 
				String[] arrStrDateTo  = strDateRangeTo.split("-");
				iTemp = Integer.parseInt(arrStrDateTo[1]);
				if(iTemp > 0)
					--iTemp;//pls note that 0=jan, 1 =feb, 11 = dec etc.
				
				Calendar calTemp = Calendar.getInstance();
				calTemp.set(Integer.parseInt(arrStrDateTo[0]),iTemp,Integer.parseInt(arrStrDateTo[2]));
				
				//get days from propFile..
				rpf = new ReadPropertyFile();
				// The look-back length in days comes from the property file, default "30". For
				// example, an end date on the 31st of a 31-day month minus 30 days gives the 1st.
				String strRangeDays = rpf.getImageFileExtn("days_delayed_leave_credit","30");
				
				// A non-numeric setting throws NumberFormatException, which the generic catch
				// turns into a null return.
				iTemp = 0 - Integer.parseInt(strRangeDays);
				
				calTemp.add(Calendar.DATE,iTemp);
				
				strDateRangeFrom = ConversionTable.convertTOSQLDateFormat(calTemp.getTime());
				
				strSQLQuery = "select leave_date, sum(leave_hours),leave_info_index  from hr_leave_pay_status "+
								" join hr_info_leave_application on (leave_info_index = hr_info_leave_application.info_index) "+
								" left join hr_info_avail_leave on (avail_leave_index = leave_type_index) "+
								" left join hr_benefit_incentive on  (hr_info_avail_leave.benefit_index = hr_benefit_incentive.benefit_index) "+
								" where leave_date between ? "+
								" and ? "+
								" and hr_leave_pay_status.user_index = ? "+
								" and hr_info_leave_application.is_valid = 1 "+
								" and is_withpay = 1 and is_credited = 0"+
								" and credited_on_salary_index is null "+
								" group by leave_date, leave_info_index ";
				
				PreparedStatement pstGetPrevLeavesNotCredited = dbOP.getPreparedStatement(strSQLQuery);
				pstGetPrevLeavesNotCredited.setString(1, strDateRangeFrom);
				pstGetPrevLeavesNotCredited.setString(2, strDateRangeTo);
				pstGetPrevLeavesNotCredited.setString(3, strEmpIndex);
				
				rs = pstGetPrevLeavesNotCredited.executeQuery();
				
				// vLeaveDates holds triples: date, summed leave_hours as a Double, and
				// leave_info_index.
				while(rs.next()){
					vLeaveDates.addElement(rs.getDate(1));
					vLeaveDates.addElement(new Double(rs.getDouble(2)));
					vLeaveDates.addElement(rs.getString(3));
					
					dtmpDaysWPay = rs.getDouble(2);
					dDaysWPay += dtmpDaysWPay;
					
					
				}
				rs.close();
			 	 
				// Returns null rather than an empty result when the total is zero or less, which
				// includes no rows.
				if(dDaysWPay <= 0d)
				{
					strErrMsg = "No result found.";
					return null;
				}
				
				vRetResult.addElement(new Double(dDaysWPay));
				vRetResult.addElement(vLeaveDates);
				return vRetResult;
			}
			catch(SQLException sqlE){
				strErrMsg = "Error in connection. Please try again.";
				
				
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
	
				ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalary.java","getApprovedLeavesButNotYetPaid(..)");
				System.out.println(strSQLQuery);
				 sqlE.printStackTrace();
				return null;
			}
			catch(Exception ex){
				strErrMsg = "Error in connection. Please try again.";
				
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
	
				ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalary.java","getApprovedLeavesButNotYetPaid(..)");
				System.out.println(strSQLQuery);
				 ex.printStackTrace();
				return null;
			}
	  }
	
	/**updates the credit status of leaves, see the full overload */
	public boolean updateLeaveCreditStatus(DBOperation dbOP,String strEmpIndex, String strLeaveDate,int iAction)
	{
		// With iAction 1 this overload always returns false, because the empty range start fails
		// the check.
		return updateLeaveCreditStatus(dbOP,strEmpIndex,null,strLeaveDate,"",iAction);
	}
	
	
	/**updates the credit status of leaves, see the full overload */
	public boolean updateLeaveCreditStatus(DBOperation dbOP,String strEmpIndex, String strSalaryIndex, String strLeaveDate,int iAction)
	{
		// With iAction 1 this overload always returns false, because the empty range start fails
		// the check.
		return updateLeaveCreditStatus(dbOP,strEmpIndex,strSalaryIndex,strLeaveDate,"",iAction);
	}
	
	/**iAction 1 - credits not yet credited leaves in the range to the salary,
	 * 0 - removes the credit of leaves credited on the salary,
	 * other - marks the leave on the given date as credited */
	public boolean updateLeaveCreditStatus(DBOperation dbOP,String strEmpIndex, String strSalaryIndex,String strDateRangeTo, String strDateRangeFr,int iAction)
	{
		if(new WebInterface().getStrValue(dbOP.getSchoolIndex(), "").startsWith("FADI")) {
		 	return false;
		}
		
		String strSQLQuery = null;
		String strDateRangeFrom = null;
		ReadPropertyFile rpf = null;
		
		int iTemp = 0;
		
		if(strEmpIndex == null || strEmpIndex.length() < 1)
		{
			strErrMsg = "Employee index not found.";
			return false;
		}
		// Other iAction values need only strEmpIndex and use strDateRangeTo as the single leave
		// date.
		if(iAction == 1 || iAction == 0){
			if(iAction == 1){
				if(strDateRangeTo == null || strDateRangeTo.length() < 1)
				{
					strErrMsg = "Date from not found.";
					return false;
				}
			
				if(strDateRangeFr == null || strDateRangeFr.length() < 1)
				{
					strErrMsg = "Date to not found.";
					return false;
				}
			
				// For action 1 the range start is strDateRangeFr moved back by the
				// days_delayed_leave_credit setting, and strDateRangeTo is the end.
				String[] arrStrDateTo  = strDateRangeFr.split("-");
				iTemp = Integer.parseInt(arrStrDateTo[1]);
				if(iTemp > 0)
					--iTemp;//pls note that 0=jan, 1 =feb, 11 = dec etc.
				
				Calendar calTemp = Calendar.getInstance();
				calTemp.set(Integer.parseInt(arrStrDateTo[0]),iTemp,Integer.parseInt(arrStrDateTo[2]));
				
				//get days from propFile..
				rpf = new ReadPropertyFile();
				String strRangeDays = rpf.getImageFileExtn("days_delayed_leave_credit","30");
				
				iTemp = 0 - Integer.parseInt(strRangeDays);
				
				calTemp.add(Calendar.DATE,iTemp);
			
				strDateRangeFrom = ConversionTable.convertTOSQLDateFormat(calTemp.getTime());
				if(strDateRangeFrom == null && strDateRangeFrom.length() == 0){
					strErrMsg = "Error in converting date.";
					return false;
				}
			
			}
			// The salary index is required for actions 0 and 1 only.
			if(strSalaryIndex == null || strSalaryIndex.length() < 1)
			{
				strErrMsg = "Salary index not found.";
				return false;
			}
		}		
		 
		try{
			
			if(iAction == 1){
				// The is_credited = 0 and null salary index conditions keep rows that are already
				// credited from being moved to another salary.
				strSQLQuery  = "Update hr_leave_pay_status set is_credited = 1 ,"+
									" credited_on_salary_index =  ? "+
									" where leave_date <= ? "+
									" and leave_date >= ? "+
									" and user_index = ? and is_credited = 0 "+
									" and credited_on_salary_index is null ";
			}
			else if(iAction == 0){
				// Clears only this employee's rows credited to the given salary.
				strSQLQuery  = "Update hr_leave_pay_status set is_credited = 0 ,"+
									" credited_on_salary_index =  null "+
									 " where user_index = ? "+
									 " and credited_on_salary_index = ?";
			}
			else{
				// Marks the leave as credited without a salary index, so action 0 never resets
				// these rows.
				strSQLQuery  = "Update hr_leave_pay_status set is_credited = 1 ,"+
									" credited_on_salary_index =  null "+
									 " where user_index = ? "+
									 " and leave_date = ? ";
				
			}
			
			PreparedStatement pstUpdateCreditAllLeave = dbOP.getPreparedStatement(strSQLQuery);
			if(iAction == 1){
				pstUpdateCreditAllLeave.setString(1, strSalaryIndex);
				pstUpdateCreditAllLeave.setString(2, strDateRangeTo);
				pstUpdateCreditAllLeave.setString(3, strDateRangeFrom);
				pstUpdateCreditAllLeave.setString(4, strEmpIndex);
			}
			else{
				pstUpdateCreditAllLeave.setString(1, strEmpIndex);
				pstUpdateCreditAllLeave.setString(2, iAction == 0 ? strSalaryIndex : strDateRangeTo);
			}
			
			// executeUpdate returns a count of zero or more, so this also returns true when no row
			// matched.
			if(pstUpdateCreditAllLeave.executeUpdate() >= 0)
				return true;
			strErrMsg = "No leave record updated.";
			return false;
		}
		catch(SQLException sqlE){
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;

			ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSaualary.java","updateLeaveCreditStatus(..)");
			System.out.println(strSQLQuery);
			 sqlE.printStackTrace();
			return false;
		}
		catch(Exception ex){
			strErrMsg = "Error in connection. Please try again.";

			String strErrorToLog = "Error in sql Query : "+strSQLQuery;

			ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalary.java","updateLeaveCreditStatus(..)");
			System.out.println(strSQLQuery);
			 ex.printStackTrace();
			return false;
		}
	}
	/* Count days leave credited on present Salary*/
	public double countDaysCreditedLeave(DBOperation dbOP,String strEmpIndex, String strSalaryIndex, String strSQLDateFrom)
	{
		if(new WebInterface().getStrValue(dbOP.getSchoolIndex(), "").startsWith("FADI")) {
		 	return 0d;
		}
		
		Vector vRetResult = new Vector();
		Vector vLeaveDates = new Vector();
		ResultSet rs = null;
		String strSQLQuery = null;
		  
		double dtmpDaysWPay = 0d;
		double dDaysWPay = 0d;
		
		if(strSalaryIndex == null || strSalaryIndex.length() < 1)
		{
			strErrMsg = "Salary index not found.";
			return 0d;
		}
		
		if(strEmpIndex == null || strEmpIndex.length() < 1)
		{
			strErrMsg = "Employee index not found.";
			return 0d;
		}
		
		if(strSQLDateFrom == null || strSQLDateFrom.length() < 1)
		{
			strErrMsg = "Date from not found.";
			return 0d;
		}
		
		try{
			
			
			// This sums paid leaves dated before strSQLDateFrom that are credited to the salary.
			// It has no is_valid filter, unlike getCreditedLeaveOnSalary.
			strSQLQuery = "select leave_date, leave_hours "+
							" from hr_leave_pay_status "+
							" join hr_info_leave_application on (leave_info_index = hr_info_leave_application.info_index) "+
							" left join hr_info_avail_leave on (avail_leave_index = leave_type_index) "+
							" left join hr_benefit_incentive on  (hr_info_avail_leave.benefit_index = hr_benefit_incentive.benefit_index) "+
							" where hr_leave_pay_status.user_index = ? "+
							" and leave_date < ? "+
							" and is_withpay = 1 and credited_on_salary_index = ?";
							
							
							
			PreparedStatement pstGetPrevLeavesNotCredited = dbOP.getPreparedStatement(strSQLQuery);
			pstGetPrevLeavesNotCredited.setString(1, strEmpIndex);
			pstGetPrevLeavesNotCredited.setString(2, strSQLDateFrom);
			pstGetPrevLeavesNotCredited.setString(3, strSalaryIndex);
			
			rs = pstGetPrevLeavesNotCredited.executeQuery();
			
			while(rs.next()){
				
				dtmpDaysWPay = rs.getDouble(2);
				dDaysWPay += dtmpDaysWPay;
				
				
			}
			rs.close();
			 
			// Both no rows and failures return 0; strErrMsg tells them apart.
			if(dDaysWPay <= 0d)
			{
				strErrMsg = "No result found.";
				return 0d;
			}
			
			return dDaysWPay;
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			
			
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;

			ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalary.java","getApprovedLeavesButNotYetPaid(..)");
			System.out.println(strSQLQuery);
			 sqlE.printStackTrace();
			return 0d;
		}
		catch(Exception ex){
			strErrMsg = "Error in connection. Please try again.";
			
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;

			ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalary.java","getApprovedLeavesButNotYetPaid(..)");
			System.out.println(strSQLQuery);
			 ex.printStackTrace();
			return 0d;
		}
	}
	
	public Vector getCreditedLeaveOnSalary(DBOperation dbOP,String strEmpIndex, String strSalIndex, String strSQLDateFrom)
	{
		if(new WebInterface().getStrValue(dbOP.getSchoolIndex(), "").startsWith("FADI")) {
		 	return null;
		}
		
		Vector vRetResult = new Vector();
		Vector vLeaveDates = new Vector();
		ResultSet rs = null;
		String strSQLQuery = null;
		  
		double dtmpDaysWPay = 0d;
		double dDaysWPay = 0d;
		
		if(strSalIndex == null || strSalIndex.length() < 1)
		{
			strErrMsg = "Salary index from not found.";
			return null;
		}
		
		if(strEmpIndex == null || strEmpIndex.length() < 1)
		{
			strErrMsg = "Employee index not found.";
			return null;
		}
		
		if(strSQLDateFrom == null || strSQLDateFrom.length() < 1)
		{
			strErrMsg = "Starting date not found.";
			return null;
		}
		
		try{
			
			
		
			// Gives the same layout as getApprovedLeavesButNotYetPaid: element 0 is the total and
			// element 1 holds date, amount and info index triples.
			strSQLQuery = "select leave_date, sum(leave_hours),leave_info_index  "+
							" from hr_leave_pay_status "+
							" join hr_info_leave_application on (leave_info_index = hr_info_leave_application.info_index) "+
							" left join hr_info_avail_leave on (avail_leave_index = leave_type_index) "+
							" left join hr_benefit_incentive on  (hr_info_avail_leave.benefit_index = hr_benefit_incentive.benefit_index) "+
							" where hr_leave_pay_status.user_index = ? "+
							" and hr_info_leave_application.is_valid = 1 "+
							" and leave_date < ? "+
							" and is_withpay = 1 and credited_on_salary_index = ?"+
							" group by leave_date,leave_info_index ";
							
			PreparedStatement pstGetPrevLeavesNotCredited = dbOP.getPreparedStatement(strSQLQuery);
			pstGetPrevLeavesNotCredited.setString(1, strEmpIndex);
			pstGetPrevLeavesNotCredited.setString(2, strSQLDateFrom);
			pstGetPrevLeavesNotCredited.setString(3, strSalIndex);
			
			rs = pstGetPrevLeavesNotCredited.executeQuery();
			
			while(rs.next()){
				vLeaveDates.addElement(rs.getDate(1));
				vLeaveDates.addElement(new Double(rs.getDouble(2)));
				vLeaveDates.addElement(rs.getString(3));
				
				dtmpDaysWPay = rs.getDouble(2);
				dDaysWPay += dtmpDaysWPay;
				
				
			}
			rs.close();
			 
			// Returns null when the credited total is zero or less.
			if(dDaysWPay <= 0d)
			{
				strErrMsg = "No result found.";
				return null;
			}
			
			vRetResult.addElement(new Double(dDaysWPay));
			vRetResult.addElement(vLeaveDates);
			return vRetResult;
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			
			
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;

			ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalary.java","getCreditedLeaveOnSalary(..)");
			System.out.println(strSQLQuery);
			 sqlE.printStackTrace();
			return null;
		}
		catch(Exception ex){
			strErrMsg = "Error in connection. Please try again.";
			
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;

			ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalary.java","getCreditedLeaveOnSalary(..)");
			System.out.println(strSQLQuery);
			 ex.printStackTrace();
			return null;
		}
	}


/**
 * Payroll time computations from eDTR time logs and the edtr_wh work schedules.
 */
	
	/**
		vTimeLogs : 6 elements per block.
		0 - orig time in
		1 - orig time out
		2 - date
		3 - slot index (block is skipped if null)
		4 - wh index
		5 - passed through to the result
		
		strEmpIndex : user index of the employee.
	*/
	public Vector getValidTimeLogs(DBOperation dbOP, Vector vTimeLogs, 
		String strWeekDayCon, String strEmpIndex) {

		String strSQLQuery = null; 
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		Vector vLateTimeIn = null;
		
		WebInterface WI = new WebInterface();
		
		long lTimeIn = 0, lTimeOut = 0, lValidTimeIn = 0, lValidTimeOut = 0, 
			 lAllowedLateAM = 0, lAllowedLatePM = 0;
		double dReqHours = 0d;
		Calendar calTemp = Calendar.getInstance();
		String strWHIndex = null;
		Date odTemp = null;
		String strTemp = null;
		
		PreparedStatement pstmt = null;
		strSQLQuery = "select week_day, hour_from0, minute_from0, ampm_from0, hour_to0, minute_to0, "+
				 " ampm_to0, hour_from_240, hour_to_240, hour_from1, minute_from1, ampm_from1, "+
				 " hour_to1, minute_to1, ampm_to1, hour_from_241, hour_to_241, def_wh_index, "+
				 " is_flex, flex_hours, req_hours, is_logout_nextday, day_value, lunch_break, "+
				 " BREAK_TO_24,  BREAK_FROM_24 "+ // index 25 and 26
				 " from edtr_wh where user_index = ? and wh_index = ? and is_del = 0";
		try {
			pstmt = dbOP.getPreparedStatement(strSQLQuery);
			// Parameter 1 stays fixed for every block; only parameter 2 (wh index) changes per
			// block.
			pstmt.setString(1, strEmpIndex);
			vLateTimeIn = (new AllowedLateTimeIN()).operateOnLateSetting(dbOP,null,3);
			// Late grace applies only when element 0 is "1"; elements 1 and 2 are minutes, e.g. 15
			// becomes 900000 ms.
			if(vLateTimeIn != null && vLateTimeIn.size() > 0 && ((String)vLateTimeIn.elementAt(0)).equals("1")) {
				lAllowedLateAM = Long.parseLong((String)vLateTimeIn.elementAt(1)) * 60000l;
				lAllowedLatePM = Long.parseLong((String)vLateTimeIn.elementAt(2)) * 60000l;
			}
			
			for(int i = 0; i < vTimeLogs.size() - 1; i += 6) {
				if(vTimeLogs.elementAt(i + 3) ==  null) 
					continue;
				// odTemp always ends up as this block's date.
				if(strWHIndex == null || !strWHIndex.equals((String)vTimeLogs.elementAt(i + 4)) || 
				  odTemp == null || !odTemp.equals((Date)vTimeLogs.elementAt(i + 2)) ) {
					odTemp = (Date)vTimeLogs.elementAt(i + 2);
				}
				strWHIndex = (String)vTimeLogs.elementAt(i + 4);
				if(strWHIndex == null) 
					continue;
				
				pstmt.setString(2, strWHIndex);
					
				lTimeIn  = ((Long)vTimeLogs.elementAt(i)).longValue();
				lTimeOut = ((Long)vTimeLogs.elementAt(i + 1)).longValue();
				rs = pstmt.executeQuery();
				if(rs.next()) {
					lValidTimeIn = 0; lValidTimeOut = 0;
					// Day value defaults to "1" when the column is null or empty.
					strTemp = rs.getString(23);
					if(strTemp == null || strTemp.length() == 0) 
						strTemp = "1";
					if(rs.getString(19).equals("0")) {// not flex
						if(rs.getString(2) != null) { // AM
							calTemp.setTime(odTemp);
							// Hour uses the 24-hour column (8, 9) and minute the 12-hour set's
							// minute column (3, 6); the PM slot does the same with 16, 17, 11, 14.
							calTemp.set(calTemp.HOUR_OF_DAY, rs.getInt(8));
							calTemp.set(calTemp.MINUTE, rs.getInt(3));
							lValidTimeIn = calTemp.getTimeInMillis();
							calTemp.set(calTemp.HOUR_OF_DAY, rs.getInt(9));
							calTemp.set(calTemp.MINUTE, rs.getInt(6));
							lValidTimeOut = calTemp.getTimeInMillis();
							// A day value of 0 is derived from required hours less the break, e.g.
							// 9 h with a 60-minute lunch gives 8 h, and 8/8 = 1.0 for the matched
							// school code.
							if(Double.parseDouble(WI.getStrValue(rs.getString(23),"0")) == 0) {
								dReqHours = rs.getDouble(21);
									if(rs.getDouble(24) > 0d) //lunch break in minutes
									{
										dReqHours =dReqHours - (rs.getDouble(24) /60);
									}
									else // otherwise break from/to hours
									{
										dReqHours = dReqHours - (rs.getDouble(25)-rs.getDouble(26));
									}
								if(WI.getStrValue(dbOP.getSchoolIndex(),"").startsWith("TAMIYA"))
									strTemp=Double.toString(dReqHours/8);// get day value for min_hours computation
								else	
									strTemp = "1";
							}
							// A schedule more than 16 h after the clock-in belongs to the prior
							// day. Otherwise an overnight shift such as 22:00-06:00 gets its end
							// moved to the next day.
							if(lValidTimeIn - lTimeIn > 16 * 3600l * 1000l)//  if diff between time in & valid in is > 16 hr, assumed prior day 
								lValidTimeIn -= 24 * 3600l * 1000l;
							else if(rs.getInt(22) == 1 || lValidTimeIn > lValidTimeOut)// if out day is set.
								lValidTimeOut += (24 * 3600l * 1000l);
								
							// Any overlap counts. The third case allows the clock-in up to 1001 ms
							// past the scheduled start when the log covers the whole slot.
							if((lTimeIn >= lValidTimeIn && lTimeIn < lValidTimeOut )	
								|| (lTimeOut > lValidTimeIn && lTimeOut <= lValidTimeOut)
								|| (lTimeIn <= lValidTimeIn + 1001l && (lTimeOut >= lValidTimeOut )) ) {
								
								// A clock-in within the grace keeps the scheduled start, e.g. with
								// 10 min grace and 8:00 start, 8:07 counts as 8:00 but 8:12 counts
								// as 8:12.
								if(lTimeIn > lValidTimeIn + lAllowedLateAM)
									lValidTimeIn = lTimeIn;
								// Leaving early within the same AM grace still credits up to the
								// scheduled end.
								if(lTimeOut + lAllowedLateAM < lValidTimeOut)
									lValidTimeOut = lTimeOut;
								
								vRetResult.addElement(new Long(lValidTimeIn));
								vRetResult.addElement(new Long(lValidTimeOut));
								vRetResult.addElement(vTimeLogs.elementAt(i + 2));
								vRetResult.addElement(vTimeLogs.elementAt(i + 3));
								vRetResult.addElement(rs.getString(19));
								vRetResult.addElement(rs.getString(20));
								vRetResult.addElement((String)vTimeLogs.elementAt(i + 5));
								vRetResult.addElement(strTemp);
								vRetResult.addElement(Double.toString(rs.getDouble(21) - rs.getDouble(24)/60));
								vRetResult.addElement(null);
								// An AM match consumes the block, so the PM slot is tried only
								// when the AM slot does not overlap.
								continue;
							}
						} // end AM
						
						if(rs.getString(10) != null) {// PM
							calTemp.setTime(odTemp);
							calTemp.set(calTemp.HOUR_OF_DAY, rs.getInt(16));
							calTemp.set(calTemp.MINUTE, rs.getInt(11));
							lValidTimeIn = calTemp.getTimeInMillis();
							calTemp.set(calTemp.HOUR_OF_DAY, rs.getInt(17));
							calTemp.set(calTemp.MINUTE, rs.getInt(14));
							lValidTimeOut = calTemp.getTimeInMillis();
							
							if((lTimeIn >= lValidTimeIn && lTimeIn < lValidTimeOut )	
								|| (lTimeOut > lValidTimeIn && lTimeOut <= lValidTimeOut)
								|| (lTimeIn <= lValidTimeIn && (lTimeOut >= lValidTimeOut )) ) {
								
								if(lTimeIn > lValidTimeIn + lAllowedLatePM)
									lValidTimeIn = lTimeIn;
								if(lTimeOut + lAllowedLatePM < lValidTimeOut)
									lValidTimeOut = lTimeOut;
								
								vRetResult.addElement(new Long(lValidTimeIn));
								vRetResult.addElement(new Long(lValidTimeOut));
								vRetResult.addElement(vTimeLogs.elementAt(i + 2));
								vRetResult.addElement(vTimeLogs.elementAt(i + 3));
								vRetResult.addElement(rs.getString(19));
								vRetResult.addElement(rs.getString(20));
								vRetResult.addElement((String)vTimeLogs.elementAt(i + 5));
								vRetResult.addElement(strTemp);
								vRetResult.addElement(Double.toString(rs.getDouble(21)));
								vRetResult.addElement(null);
							}
						} // end PM
					}
					else {
						// Flex schedules keep the raw times and report flex_hours as the required
						// hours.
						vRetResult.addElement(new Long(lTimeIn));
						vRetResult.addElement(new Long(lTimeOut));
						vRetResult.addElement(vTimeLogs.elementAt(i + 2));
						vRetResult.addElement(vTimeLogs.elementAt(i + 3));
						vRetResult.addElement(rs.getString(19));
						vRetResult.addElement(rs.getString(20));
						vRetResult.addElement((String)vTimeLogs.elementAt(i + 5));
						vRetResult.addElement(strTemp);
						vRetResult.addElement(rs.getString(20));
						vRetResult.addElement(null);
					}
				}
				rs.close();
			}			
			return vRetResult;
		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog,
								"payroll.PRSalary.java",
								"getTimeLogs(..)"
								);

System.out.println(strSQLQuery);
sqlE.printStackTrace();

			return null;
		}
	}
	
	// vValidTimeLogs - similar to results in getValidTimeLogs(..)
	// format :
	//  total : at index 0;
	//		loop on block of 5 from index 1;
	//		date, hours worked, day value, actual day fraction, not used.
	public Vector getHoursWorked(Vector vValidTimeLogs) {
		String strSchCode = null;
		try{
			DBOperation dbOP = new DBOperation();
			strSchCode = dbOP.getSchoolIndex();
			if(strSchCode == null || strSchCode.length() < 1)
				strSchCode = "";
		}catch(Exception exp){strSchCode = "";}

		Vector vRetResult = new Vector();
		
		WebInterface WI = new WebInterface();
		double dTempHours = 0d, dTotalHours = 0d;
		String strTemp = null;
		Date odTemp = null;
		double dReqHours = 0d, dActualDay = 0d;
		int iIndexOf = 0;
		// Hours come from element 6 (input element 5). Required hours default to 8, so 4 h gives
		// an actual-day fraction of 0.5.
		for(int i =0; i< vValidTimeLogs.size(); i += 10) {
			odTemp = (Date)vValidTimeLogs.elementAt(i + 2);
			strTemp = WI.getStrValue((String)vValidTimeLogs.elementAt(i + 8), "0");
			dReqHours = Double.parseDouble(strTemp);
			if(dReqHours == 0 )
				dReqHours = 8d;
			
			dTempHours = 0d;
			
			strTemp = WI.getStrValue((String)vValidTimeLogs.elementAt(i + 6), "0");
			dTempHours += Double.parseDouble(strTemp);
			dActualDay = dTempHours/dReqHours;
			// Only result blocks hold Date elements, so a match is always at a block start.
			iIndexOf = vRetResult.indexOf(odTemp);
			if(iIndexOf != -1){//found, add to the hours worked.
				dTempHours += ((Double)vRetResult.elementAt(iIndexOf + 1)).doubleValue();
				dActualDay += (Double.parseDouble((String)vRetResult.elementAt(iIndexOf + 3)));
				
				// For flex blocks, the merged hours for a date are capped at flex_hours; the cap
				// applies only when a date repeats.
				if((String)vValidTimeLogs.elementAt(i + 5) != null 
					&& dTempHours > Double.parseDouble((String)vValidTimeLogs.elementAt(i + 5)) 
					&& ((String)vValidTimeLogs.elementAt(i + 4)).equals("1" )) {
					
					dTempHours = Double.parseDouble((String)vValidTimeLogs.elementAt(i + 5));
				}
				
				vRetResult.setElementAt(new Double(dTempHours), iIndexOf + 1);
				vRetResult.setElementAt(Double.toString(dActualDay), iIndexOf + 3);
			}
			else {
				vRetResult.addElement(odTemp);//0
				vRetResult.addElement(new Double(dTempHours));//1
				strTemp = (String)vValidTimeLogs.elementAt(i + 7);
				// Day value is forced to "1" for the matched school code or when missing.
				if(strTemp == null || strTemp.length() == 0 || strSchCode.startsWith("TAMIYA"))
					strTemp = "1";			
				vRetResult.addElement(strTemp);//2
				vRetResult.addElement(Double.toString(dActualDay));//3
				vRetResult.addElement(null);//4 --- not used.					
			}
		}
		
		//read total.
		for(int i =0; i< vRetResult.size(); i += 5)	
			dTotalHours += ((Double)vRetResult.elementAt(i + 1)).doubleValue();
		
		// Inserting the total shifts the blocks, so they start at index 1.
		vRetResult.insertElementAt(new Double(dTotalHours), 0);
		
		return vRetResult;
	}
	
	public long getDaysWithWork(DBOperation dbOP, String strCutOffFr, String strCutOffTo,
								Vector vRestDays, Vector vHolidays) {
		return getDaysWithWork(dbOP, strCutOffFr, strCutOffTo, vRestDays, vHolidays, false);
	}
	/**
	 * Overloads default to keeping holidays and to no employee filter.
	 */
	public long getDaysWithWork(DBOperation dbOP, String strCutOffFr, String strCutOffTo, 
								Vector vRestDays, Vector vHolidays, boolean bolRemHoliday) {
		return getDaysWithWork(dbOP, strCutOffFr, strCutOffTo, vRestDays, vHolidays, bolRemHoliday,
							   null);
	}
	
	/**
	 * Returns dates in the cut-off range less rest days and, when bolRemHoliday, holidays. For
	 * example, 15 dates, 2 rest days and 1 holiday give 12. Returns 0 on an SQL error.
	 */
	public long getDaysWithWork(DBOperation dbOP, String strSQLCutOffFr, String strSQLCutOffTo, 
								Vector vRestDays, Vector vHolidays, boolean bolRemHoliday,
								String strEmpIndex) {
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Vector vWorkingDay = new Vector();
		String strSQLQuery = null;
		long lDaysWork   = 0, lWorkingDays = 0, lRestDays = 0, lValidHolidays = 0;
		boolean bolRestDay = false;
		Date dTemp = null;
		
		strSQLQuery = "select ACTUAL_DATE from YEAR_DATELIST "+
					" where ACTUAL_DATE between ? and ?";
		
		if(strEmpIndex != null && strEmpIndex.length() > 0) {
			// only days with a work schedule that are not rest days
			strSQLQuery += 
			" and exists (select * from edtr_wh where cur_day = week_day "+
			"     and edtr_wh.user_index = ?"+
			"    and (eff_date_from <= actual_date "+
			"     and (eff_date_to is null or eff_date_to >= actual_date))  "+
			"    and is_valid = 1 and is_del = 0 ) "+
			" and not exists (select rest_days_index from edtr_rest_days "+
			"   where (actual_date = rest_date  "+
			"    or (week_day = cur_day and actual_date >= valid_fr "+
			"    and (actual_date <= valid_to or valid_to is null))) "+
			"  and user_index = ? and is_valid = 1)";
			
			// The query already excludes unscheduled days and rest days, so vRestDays is dropped
			// to avoid subtracting them twice.
			vRestDays = null;
		}
		try {
			pstmt = dbOP.getPreparedStatement(strSQLQuery);
			pstmt.setString(1, strSQLCutOffFr);
			pstmt.setString(2, strSQLCutOffTo);
			if(strEmpIndex != null && strEmpIndex.length() > 0) {
				// Both subqueries filter on the same employee.
				pstmt.setString(3, strEmpIndex);
				pstmt.setString(4, strEmpIndex);
			}
			rs = pstmt.executeQuery();
			while(rs.next())
				vWorkingDay.addElement(rs.getDate(1));
			rs.close();
		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog,
								"payroll.PRSalary.java",
								"getDaysWithWork(..)"
								);

System.out.println(strSQLQuery);
sqlE.printStackTrace();

			return 0;
		}
		if(vWorkingDay != null) {
			for(int i = 0; i < vWorkingDay.size(); i++) {
				dTemp = (Date)vWorkingDay.elementAt(i);
				bolRestDay = false;
				if(vRestDays != null && vRestDays.indexOf(dTemp) != -1) {
					bolRestDay = true;
					++lRestDays;
				}
				// A date that is both a rest day and a holiday is subtracted only once.
				if(!bolRestDay && bolRemHoliday && vHolidays != null && vHolidays.size() > 0 &&
				   vHolidays.indexOf(dTemp) != -1) 
					++lValidHolidays;		
			}
		}
		
		lWorkingDays = vWorkingDay.size();
		lDaysWork = lWorkingDays - lRestDays - lValidHolidays;
		return lDaysWork;
	}

	// strEmpIndex - emp index
	public Vector getUnworkedDays(DBOperation dbOP, Vector vValidTimeLogs, 
								Vector vApprovedLeaves, String strEmpIndex, 
								String strSQLCutOffFr, String strSQLCutOffTo, 
								Vector vRestDays, Vector vHolidays, boolean bolHolidaysWithPay,
								Vector vEmpValidHolidays) {
		// Delegates with null as the last argument.
		return getUnworkedDays(dbOP, vValidTimeLogs, vApprovedLeaves, strEmpIndex, strSQLCutOffFr,
							   strSQLCutOffTo, vRestDays, vHolidays, bolHolidaysWithPay, 
							   vEmpValidHolidays, null);
	}

	  
	

/**
 * Payroll helper for unworked days, night differential and rest days of one employee within a
 * cut-off. On SQL failure a method returns null and sets strErrMsg.
 */
	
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
                // The SQL text differs per employee (holiday dates, hire within the cut-off), so
                // the statement is prepared anew on every call.
                if(pstUnworkedDays != null)
                    pstUnworkedDays.close();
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
	




	/**
	 * Method to get gross income deduct for a year. Falls back to the latest valid year
	 * not later than the given year.
	 * */
	public Vector getGrossIncomeDeduct(DBOperation dbOP, int iYrOf ) {
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		String strSQLQuery = null;
		strSQLQuery = new StringBuffer("select DEDUCT_GROSS from PR_DEDUCT_GROSS_INC where IS_VALID = 1 and IS_DEL = 0 ")
			.append(" and year=").append(iYrOf).toString();
		
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())
				vRetResult.addElement(rs.getString(1));
			rs.close();			
			if(vRetResult.size() != 0) 
				return vRetResult;
				
			// The fallback picks the latest valid year not after the requested one. Unlike the
			// first query, it does not filter on IS_DEL.
			strSQLQuery = new StringBuffer("select max(year) from PR_DEDUCT_GROSS_INC where is_valid = 1 and")
														.append(" year <= ").append(iYrOf).toString();
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
				iYrOf = rs.getInt(1);
			else
				iYrOf = -1;
			
			// An empty Vector means no deduction was found. Null is returned only on a SQL error.
			if(iYrOf <= -1)
				return vRetResult;
			strSQLQuery = new StringBuffer("select DEDUCT_GROSS from PR_DEDUCT_GROSS_INC where IS_VALID = 1 and IS_DEL = 0")
				.append(" and year=").append(iYrOf).toString();
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())
				vRetResult.addElement(rs.getString(1));
			rs.close();			
			
			return vRetResult;
		}catch(SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			System.out.println(strSQLQuery);sqlE.printStackTrace();
			return null;
		}	
	}

	/**
	 * Method to get Salary Details.
		0  - Salary Index
		1  - Salary Amount
		2  - Salary Period
		3  - Daily Salary
		
		4  - Hourly Salary
		5  - Teaching Rate
		6  - Teaching Rate Unit
		7  - Overload Rate
		
		8  - Overload Rate Unit
		9  - Validity Date From
		10 - Validity Date To
		11 - Monthly Income
		
		12 - Bi-Monthly Income
		13 - Salary Base
		14 - Is One Computation
		15 - Is Hourly
		
		16 - Holiday Options
		17 - RLE rate
		18 - CLASS rate
		19 - Monthly ICE Compensation
		
		20 - Daily ICE Compensation
		21 - Hourly ICE Compensation
		22 - Lecture LOAD rate
		23 - Lab LOAD RATE
		
		24 - NSTP RATE
		25 - GRAD RATE
		26 - Semester Cut off From
		27 - Semester Cut Off To
		
		28 - Overload Override.
	 * */
	public Vector getSalaryDetails(DBOperation dbOP, String strEmpIndex, String strSQLCutOffFr, String strSQLCutOffTo) {
		Vector vRetResult  = new Vector();
		String strSQLQuery = null;
		ResultSet rs       = null;
		double dMonthly  = 0d;
		double dBimonthly = 0d;
		String strHireOnCutOff = new ReadPropertyFile().getImageFileExtn("HIRED_ON_CUT_OFF", "1");
				
		strSQLQuery = new StringBuffer("select salary_index, salary_amt, salary_period, daily_sal, hourly_sal, teach_rate,")
				.append(" teach_rate_unit, overload_rate, overload_rate_unit, ")
				.append(" validity_date_fr, validity_date_to, salary_base, is_one_computation, ")
				.append(" use_hourly, holiday_opt, rle_rate, class_rate, monthly_int, daily_int, ")
				.append(" hourly_int, lec_rate, lab_rate, nstp_rate, grad_rate ")
				.append(" from pr_salary_main where is_del = 0  " )
				.append(" and user_index = ").append(toSQLLiteral(strEmpIndex))
				.append(" and ((validity_date_fr <=").append(toSQLLiteral(strSQLCutOffTo)).append(" and validity_date_to is null)")
				.append(" or (validity_date_fr <=").append(toSQLLiteral(strSQLCutOffTo)).append(" and validity_date_to >=").append(toSQLLiteral(strSQLCutOffTo)).append("))")
				.append(" order by validity_date_fr desc").toString();		
		
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			// Only the first row is read. Because rows are sorted by validity_date_fr descending,
			// this is the most recent rate still in force on the cut-off end date.
			if(rs.next()) {
				vRetResult.addElement(rs.getString(1));
				// Index 1 is stored as a Double, while the other numeric fields are Strings.
				// Callers must cast accordingly.
				vRetResult.addElement(new Double(rs.getDouble(2))); 
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(Double.toString(rs.getDouble(4)));				
				
				vRetResult.addElement(Double.toString(rs.getDouble(5)));
				vRetResult.addElement(Double.toString(rs.getDouble(6)));
				vRetResult.addElement(rs.getString(7));
				vRetResult.addElement(Double.toString(rs.getDouble(8)));				
				
				vRetResult.addElement(rs.getString(9));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(10)));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(11)));
				// Slots 11 and 12 are placeholders so that later indexes keep their positions.
				// Both are set to 0.0 before returning.
				vRetResult.addElement(null);//monthly
				
				vRetResult.addElement(null); //bi-monthly
				vRetResult.addElement(rs.getString(12));//salary base
				vRetResult.addElement(rs.getString(13)); //one computation
				vRetResult.addElement(rs.getString(14)); // Hourly
				
				vRetResult.addElement(rs.getString(15)); // Holiday
				vRetResult.addElement(Double.toString(rs.getDouble(16)));//RLE
				vRetResult.addElement(Double.toString(rs.getDouble(17))); //class
				vRetResult.addElement(Double.toString(rs.getDouble(18))); //monthly Int
				
				vRetResult.addElement(Double.toString(rs.getDouble(19))); //Daily Int
				vRetResult.addElement(Double.toString(rs.getDouble(20))); //Hourly Int
				// lecture rate falls back to the teaching rate when not set
				if(rs.getDouble(21) == 0d && rs.getDouble(6) > 0d)
					vRetResult.addElement(Double.toString(rs.getDouble(6))); //Lecture
				else
					vRetResult.addElement(Double.toString(rs.getDouble(21))); //Lecture
				vRetResult.addElement(Double.toString(rs.getDouble(22))); //Lab
				vRetResult.addElement(Double.toString(rs.getDouble(23))); //NSTP				
				vRetResult.addElement(Double.toString(rs.getDouble(24))); //grad				
				
				vRetResult.addElement(strSQLCutOffFr);
 				vRetResult.addElement(strSQLCutOffTo);
 				// Index 28 keeps the stored salary base because index 13 may be overwritten below.
 				vRetResult.addElement(rs.getString(12));//salary base for override				
				
			}
			rs.close();			
			// Null means no salary record covers the cut-off, or a SQL error occurred.
			if(vRetResult == null || vRetResult.size() == 0) 
				return null;
			
			// The HIRED_ON_CUT_OFF property defaults to "1", which enables the check. A hire date
			// strictly after the cut-off start and no later than its end forces salary base (index
			// 13) to "1".
			if(strHireOnCutOff.equals("1")) {
					strSQLQuery = new StringBuffer(" select doe from info_faculty_basic where user_index = ")
							.append(toSQLLiteral(strEmpIndex)).append(" and ").append(toSQLLiteral(strSQLCutOffFr))
							.append(" < doe and doe <= ").append(toSQLLiteral(strSQLCutOffTo))
							.append(" and is_valid = 1 ").toString();	
					strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
					// A non-null result is taken to mean the employee was hired within this
					// cut-off.
					if(strSQLQuery != null)
						vRetResult.setElementAt("1", 13);
				}	
				
				
				vRetResult.setElementAt(new Double(dMonthly), 11);
				vRetResult.setElementAt(new Double(dBimonthly), 12);
				return vRetResult;
		}catch(SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = new StringBuffer("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalaryRate.java", "getSalaryDetails(..)");
			System.out.println(strSQLQuery);sqlE.printStackTrace();
			return null;
		}		
	}
	
	/**
	 * Returns the highest salary period for the month, ignoring period 5, or 0 when none is found.
	 * A non-numeric result would throw NumberFormatException.
	 */
	public int getMaxSalPeriod(DBOperation dbOP, int iYrOf, int iMonthOf, String strIsValid) {
		String strSQLQuery = null;
		int iMaxSalPeriod = 0;
		strSQLQuery = dbOP.mapOneToOther("pr_edtr_sal_period", "is_del", "0", "MAX(SAL_PERIOD)",
							new StringBuffer(" and YEAR_OF = ").append(iYrOf).append(" and MONTH_OF =")
							.append(iMonthOf).append(" and sal_period <> 5 and is_valid = ").append(toSQLLiteral(strIsValid)).toString());
		if(strSQLQuery != null)
			iMaxSalPeriod = Integer.parseInt(strSQLQuery);
		return iMaxSalPeriod;
	
	}
	
	/**
	 * Counts the periods of the month under one PERIOD_INDEX, also ignoring period 5. Returns 0
	 * when the lookup gives null.
	 */
	private int getNumSalPeriod(DBOperation dbOP, int iYrOf, int iMonthOf, String strIsValid, String strPeriodIndex) {
		String strSQLQuery = null;
		int iNumSalPeriod = 0;
		strSQLQuery = dbOP.mapOneToOther("pr_edtr_sal_period", "is_del", "0", "count(*)",
							new StringBuffer(" and YEAR_OF = ").append(iYrOf).append(" and MONTH_OF =")
							.append(iMonthOf).append(" and sal_period <> 5 and is_valid = ")
							.append(toSQLLiteral(strIsValid)).append(" and PERIOD_INDEX = ").append(toSQLLiteral(strPeriodIndex)).toString());
		if(strSQLQuery != null)
			iNumSalPeriod = Integer.parseInt(strSQLQuery);
		return iNumSalPeriod;
	
	}
	
	/**
	 * Wraps a value as a quoted SQL string, doubling backslashes and single quotes, e.g. O'Neil
	 * becomes 'O''Neil'. Null gives a bare null, and "= null" matches no row in SQL.
	 */
	private static String toSQLLiteral(String strVal) {
		if(strVal == null)
			return "null";
		return "'" + strVal.replace("\\", "\\\\").replace("'", "''") + "'";
	}
	

/**
 * Computes one employee's payroll figures for one salary period from DTR, leave, overtime,
 * allowance and deduction data.
 */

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

	
	//returns name, amount and taxable flag of each allowance and incentive of the employee's salary for the period.
	public Vector populateIncome(String strSalPeriodIndex, String strUserIndex){
		Vector vRetResult = new Vector();
		PreparedStatement ps = null;
		ResultSet rs = null;
		String strSQLQuery = null;
		String strSalaryIndex = null;
		
			try {
			strSQLQuery = " select  salary_index  "				
			+" from pr_edtr_manual "
			+" join pr_edtr_salary on pr_edtr_salary.manual_encoding_index=pr_edtr_manual.manual_encoding_index "
			+" where sal_period_index = ? "
			+" and pr_edtr_manual.user_index = ? ";
 
			ps = dbOP.getPreparedStatement(strSQLQuery);
			ps.setString(1, strSalPeriodIndex);
			ps.setString(2, strUserIndex);
			
			rs = ps.executeQuery();
			
			if(rs.next())
				strSalaryIndex = rs.getString(1);
				rs.close();
			
			strSQLQuery = " select  allowance_name as allow_earn_name, " 
			+" sum(allow_amount) as amt, is_taxable "			
			+" from pr_cola_ecola "
			+" join pr_manual_allow on (pr_cola_ecola.cola_ecola_index = pr_manual_allow.cola_ecola_index) "
			+" join pr_edtr_salary_allow on (pr_manual_allow.man_allow_index = pr_edtr_salary_allow.manual_index) "
			+" where pr_edtr_salary_allow.is_valid = 1 "
			+" and pr_edtr_salary_allow.is_del = 0 "
			+" and  salary_index = ? "
			+" group by allowance_name, allow_amount, is_taxable "
			+" union all "
			
			+" select  allowance_name as allow_earn_name, "
			+" sum(allow_amount) as amt, is_taxable "
			+" from pr_cola_ecola "
			+" join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "
			+" join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "
			+" where pr_edtr_salary_allow.is_valid = 1 "
			+" and pr_edtr_salary_allow.is_del = 0 "
			+" and  salary_index = ? "
			+" group by allowance_name, allow_amount, is_taxable "
			
			+" union all "
			
			+" select  earn_ded_name, sum(i_amount) as amt, is_taxable "
			+" from pr_post_earnings "
			+" join preload_earn_ded on (pr_post_earnings.earn_ded_index = preload_earn_ded.earn_ded_index) "
			+" join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = pr_edtr_salary_incentive.post_earning_index) "
			+" where  salary_index = ? and pr_edtr_salary_incentive.is_valid = 1 and pr_edtr_salary_incentive.is_del = 0 "
			+" group by earn_ded_name, i_amount, is_taxable ";
			
			ps = dbOP.getPreparedStatement(strSQLQuery);
			ps.setString(1, strSalaryIndex);
			ps.setString(2, strSalaryIndex);
			ps.setString(3, strSalaryIndex);
			
			rs = ps.executeQuery();
			
			while(rs.next()){
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
			}
			rs.close();
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return vRetResult;
	}
	
	public Vector operateOnloans(DBOperation dbOP, HttpServletRequest req){
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		
		WebInterface WI = new WebInterface(req);

		String strSQLQuery = null;
		PreparedStatement pstmnt = null;
		PreparedStatement pstmnt2 = null;
		PreparedStatement pstmnt3 = null;
		PreparedStatement pstmnt4 = null;
		
		//get number of loans modified.
		int iNumberLoans = Integer.parseInt(WI.getStrValue(WI.fillTextValue("num_loans"), "0"));
		
		String strSalIndex = WI.fillTextValue("sal_index");
		String strDeductionIndex = null;
		String strAmount = null;
		String strPayableBal = null;
		String strOldAmount = null;
		double dAmount = 0d;
		double dOldAmount = 0d;
		double dPayableBal = 0d;
		double dTotalDiff = 0;
		double dOldTotal = 0;
		double dTotalOthDed = 0;
		
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(strEmpIndex == null){
			strErrMsg = "Employee ID :"+WI.fillTextValue("emp_id")+" does not exist.";
			return null;
		}
		//salary index is written into the SQL text below, so only digits are accepted.
		if(strSalIndex == null || !strSalIndex.matches("\\d+")){
			strErrMsg = "Invalid salary index.";
			return null;
		}

		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
		try {
			strSQLQuery = "update PR_LOAN_ADV set PAYABLE_BAL = ?,IS_FINISHED = ? where LOAN_ADV_INDEX = ?";
			pstmnt = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "update pr_edtr_salary_othded set  DED_AMOUNT = ? ,LAST_MODIFIED_BY = "+
							strEmpIndex+",LAST_MODIFIED_DATE = '"+WI.getTodaysDate()+"' where SALARY_INDEX = ? and LOAN_ADV_INDEX = ? "		+ 
							" and IS_VALID = 1 and IS_DEL = 0";
			pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "select DED_AMOUNT from pr_edtr_salary_othded where LOAN_ADV_INDEX = ? and SALARY_INDEX = ? and IS_VALID = 1 and IS_DEL = 0";
			pstmnt3 = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "insert into pr_edtr_salary_othded(SALARY_INDEX, LOAN_ADV_INDEX , DED_AMOUNT, ENCODED_BY, CREATE_DATE, date_payment)" +
					" values (?, ?, ?, "+strEmpIndex+",'"+WI.getTodaysDate()+"','"+WI.getTodaysDate()+"')";
			pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);			
			
			int iRowCount = 0;
			for (int i = 1; i < iNumberLoans; i++) {
				iRowCount = 0;
				 
				//record the loan adv index to be updated
				strDeductionIndex = WI.fillTextValue("deduction_index"+i);
				//record the amount deducted from salary on that particular salary period.
				strAmount = WI.getStrValue(WI.fillTextValue("amount_to_pay"+i));
				//record payable balance as calculated in the request form.
				strPayableBal = WI.fillTextValue("balance"+i);
				strSalIndex = WI.fillTextValue("sal_index");
				strOldAmount = WI.fillTextValue("old_amount"+i);
				
				
				dOldAmount = Double.parseDouble(ConversionTable.replaceString(strOldAmount, ",", ""));
				dAmount = Double.parseDouble(ConversionTable.replaceString(strAmount, ",", ""));
				dPayableBal = Double.parseDouble(ConversionTable.replaceString(strPayableBal, ",", ""));
				
				pstmnt3.setString(1, strDeductionIndex);
				pstmnt3.setString(2, strSalIndex);
				rs = pstmnt3.executeQuery();
				if(rs.next()){
					iRowCount = 1;
				}
				rs.close();
				
				if(iRowCount < 1){
					//if amount is greater than payable bal, then change amount to payable bal.
					if(dAmount > (dPayableBal + dOldAmount)){
						dAmount = (dPayableBal + dOldAmount);
					}
					dPayableBal = (dPayableBal - dAmount);
					//insert othded;
					pstmnt4.setString(1, strSalIndex);
					pstmnt4.setString(2, strDeductionIndex);
					pstmnt4.setString(3, Double.toString(dAmount));
					pstmnt4.executeUpdate();
					//update payable bal.
					pstmnt.setString(1, Double.toString(dPayableBal));
					if(dPayableBal > 0.0) {
						pstmnt.setString(2, "0");
					}
					else {
						pstmnt.setString(2, "1");
					}
					pstmnt.setString(3, strDeductionIndex);
					pstmnt.executeUpdate();
				}
				else {
					//if amount is greater than payable bal, then change amount to payable bal.
					if(dAmount > (dPayableBal + dOldAmount)){
						dAmount = (dPayableBal + dOldAmount);
					}
					dPayableBal = (dPayableBal + dOldAmount - dAmount);					
					//update othded
					pstmnt2.setString(1, Double.toString(dAmount));
					pstmnt2.setString(2, strSalIndex);
					pstmnt2.setString(3, strDeductionIndex);
					pstmnt2.executeUpdate();
					//update payable bal.
					pstmnt.setString(1, Double.toString(dPayableBal));
					if(dPayableBal > 0.0){
						pstmnt.setString(2, "0");
					}
					else {
						pstmnt.setString(2, "1");
					}
					pstmnt.setString(3, strDeductionIndex);				
					pstmnt.executeUpdate();
					
				}
				
				dTotalDiff = (dTotalDiff + dOldAmount - dAmount);
			}
			double dOldSalary = 0;
			String strNewSalary = null;
//			update salary table
			//get current other_deduction_amt from pr_edtr_salary;
			strSQLQuery = "select OTHER_DEDUCTION_AMT,SALARY from PR_EDTR_SALARY where SALARY_INDEX = "+strSalIndex;
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				dOldTotal = rs.getDouble(1);
				dOldSalary = rs.getDouble(2);
			} rs.close();
			dTotalOthDed = (dOldTotal - dTotalDiff);
			strNewSalary = CommonUtil.formatFloat((dOldSalary + dTotalDiff), true);
			strNewSalary = ConversionTable.replaceString(strNewSalary, ",", "");
			strSQLQuery = "update pr_edtr_salary set other_deduction_amt = "+dTotalOthDed+", SALARY = "+strNewSalary
						+" where SALARY_INDEX = "+strSalIndex;
			
			dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "PR_EDTR_SALARY", true);
			
			
		} catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query",strErrorToLog,
									"payroll.PRSalaryRate.java","operateOnloans(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		return vRetResult;		
		
	}
	
	public Vector operateOnEarnDed(DBOperation dbOP, HttpServletRequest req){
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		
		WebInterface WI = new WebInterface(req);

		String strSQLQuery = null;
		PreparedStatement pstmnt = null;
		PreparedStatement pstmnt2 = null;
		PreparedStatement pstmnt3 = null;
		PreparedStatement pstmnt4 = null;
		
		//get number of misc deductions modified.
		int iNumberLoans = Integer.parseInt(WI.getStrValue(WI.fillTextValue("num_misc"), "0"));
		
		String strSalIndex = WI.fillTextValue("sal_index");
		String strDeductionIndex = null;
		String strAmountPaid = null;
		String strPayableBal = null;
		String strOldAmount = null;
		double dAmount = 0d;
		double dOldAmount = 0d;
		double dPayableBal = 0d;
		double dTotalDiff = 0;
		double dOldTotal = 0;
		double dTotalOthDed = 0;
		
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(strEmpIndex == null){
			strErrMsg = "Employee ID "+WI.fillTextValue("emp_id")+" does not exist.";
			return null;
		}
		//salary index is written into the SQL text below, so only digits are accepted.
		if(strSalIndex == null || !strSalIndex.matches("\\d+")){
			strErrMsg = "Invalid salary index.";
			return null;
		}

		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
		try {
			strSQLQuery = "update pr_post_earn_ded set  payable_bal = ?,is_deducted = 1, is_finished = ?  where post_earn_ded_index = ?";
			pstmnt = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "update pr_edtr_salary_othded set  ded_amount = ?, last_modified_by = "+
							strEmpIndex+", last_modified_date = '"+WI.getTodaysDate()+"' where salary_index = ? and post_earn_ded_index = ? "		+ 
							" and is_valid = 1 and is_del = 0";
			pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "select ded_amount from pr_edtr_salary_othded where post_earn_ded_index = ?  and is_valid = 1 and is_del = 0";
			pstmnt3 = dbOP.getPreparedStatement(strSQLQuery);			
			strSQLQuery = "insert into pr_edtr_salary_othded(salary_index, post_earn_ded_index , ded_amount, encoded_by, create_date, date_payment)" +
					" values (?, ?, ?, "+strEmpIndex+",'"+WI.getTodaysDate()+"','"+WI.getTodaysDate()+"')";
			pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);			
			
			int iRowCount = 0;
			
			for (int i = 1; i < iNumberLoans; i++) {
				iRowCount = 0;
				 
				//record the post earn ded index to be updated
				strDeductionIndex = WI.fillTextValue("deduction_index"+i);
				//record the amount deducted from salary on that particular salary period.
				strAmountPaid = WI.getStrValue(WI.fillTextValue("amount_to_pay"+i));
				//record payable balance as calculated in the request form.
				strPayableBal = WI.fillTextValue("balance"+i);
				strSalIndex = WI.fillTextValue("sal_index");
				strOldAmount = WI.fillTextValue("old_amount"+i);
								
				dOldAmount = Double.parseDouble(ConversionTable.replaceString(strOldAmount, ",", ""));
				dAmount = Double.parseDouble(ConversionTable.replaceString(strAmountPaid, ",", ""));
				dPayableBal = Double.parseDouble(ConversionTable.replaceString(strPayableBal, ",", ""));
				
				pstmnt3.setString(1, strDeductionIndex);
				rs = pstmnt3.executeQuery();
				if(rs.next()){
					iRowCount = 1;
				}
				rs.close();
				
				if(iRowCount < 1){
					//if amount is greater than payable bal, then change amount to payable bal.
					if(dAmount > (dPayableBal + dOldAmount)){
						dAmount = (dPayableBal + dOldAmount);
					}
					dPayableBal = (dPayableBal - dAmount);
					//insert othded;
					pstmnt4.setString(1, strSalIndex);
					pstmnt4.setString(2, strDeductionIndex);
					pstmnt4.setString(3, Double.toString(dAmount));
					pstmnt4.executeUpdate();
					//update payable bal.
					pstmnt.setString(1, Double.toString(dPayableBal));
					if(dPayableBal > 0.0) {
						pstmnt.setString(2, "0");
					}
					else {
						pstmnt.setString(2, "1");
					}
					pstmnt.setString(3, strDeductionIndex);
					pstmnt.executeUpdate();
				}
				else {
					//if amount is greater than payable bal, then change amount to payable bal.
					if(dAmount > (dPayableBal + dOldAmount)){
						dAmount = (dPayableBal + dOldAmount);
					}
					dPayableBal = (dPayableBal + dOldAmount - dAmount);
					//update othded
					pstmnt2.setString(1, Double.toString(dAmount));
					pstmnt2.setString(2, strSalIndex);
					pstmnt2.setString(3, strDeductionIndex);
					pstmnt2.executeUpdate();
					//update payable bal.
					pstmnt.setString(1, Double.toString(dPayableBal));
					if(dPayableBal > 0.0) {
						pstmnt.setString(2, "0");
					}
					else {
						pstmnt.setString(2, "1");
					}
					pstmnt.setString(3, strDeductionIndex);
					pstmnt.executeUpdate();
				}
				
				dTotalDiff = dTotalDiff + dOldAmount - dAmount;
			}
			double dOldSalary = 0;
			String strNewSalary = null;
//			update salary table
			//get current earn_ded_total from pr_edtr_salary;
			strSQLQuery = "select earn_ded_total, salary from pr_edtr_salary where salary_index = "+strSalIndex;
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				dOldTotal = rs.getDouble(1);
				dOldSalary = rs.getDouble(2);
			} rs.close();
			dTotalOthDed = dOldTotal - dTotalDiff;
			strNewSalary = CommonUtil.formatFloat((dOldSalary + dTotalDiff), true);
			strNewSalary = ConversionTable.replaceString(strNewSalary, ",", "");			
			strSQLQuery = "update pr_edtr_salary set earn_ded_total = "+dTotalOthDed+", salary = "+strNewSalary+
							" where salary_index = "+strSalIndex;
			
			dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "PR_EDTR_SALARY", true);		
			
			
		} catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query",strErrorToLog,
									"payroll.PRSalaryRate.java","operateOnMisc(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		return vRetResult;		
		
	}
	
 

	public Vector operateOnContributions(DBOperation dbOP, HttpServletRequest req){
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		WebInterface WI = new WebInterface(req);

		String strSQLQuery = null;
		PreparedStatement pstmnt2  = null;
		PreparedStatement pstmnt3  = null;
		PreparedStatement pstmnt4  = null;
		// A blank num_cons becomes 0, so the loop below does not run.
		int iNumberCons = Integer.parseInt(WI.getStrValue(WI.fillTextValue("num_cons"),"0"));
		String strSalIndex = WI.fillTextValue("sal_index");

		String strDeductionIndex = null;
		String strAmount = null;
		String strOldAmount = null;
		double dAmount = 0d;
		double dOldAmount = 0d;
		double dTotalDiff = 0d;
		double dOldTotal = 0d;
		double dTotalOthDed = 0d;

		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(strEmpIndex == null) {
			strErrMsg = "Employee ID :"+WI.fillTextValue("emp_id") + " does not exist.";
			return null;
		}
		// Requires an existing session, because getSession(false) does not create one.
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
		try {
			strSQLQuery = "update PR_EDTR_SALARY_OTHCON set  DED_AMOUNT = ? ,LAST_MOD_BY = "+
			strEmpIndex+",LAST_MOD_DATE = '"+WI.getTodaysDate()+"' where SALARY_INDEX = ? "+ "and CONTRIBUTION_INDEX = ? "+" and IS_VALID = 1 and IS_DEL = 0";
			pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select DED_AMOUNT from PR_EDTR_SALARY_OTHCON where CONTRIBUTION_INDEX = ? and IS_VALID = 1 and IS_DEL = 0";
			pstmnt3 = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "insert into PR_EDTR_SALARY_OTHCON(SALARY_INDEX, CONTRIBUTION_INDEX , DED_AMOUNT, ENCODED_BY, CREATE_DATE) values (?, ?, ?, "+strEmpIndex+",'"+WI.getTodaysDate()+"')";
			pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);

			int iRowCount = 0;
			// Rows are read as deduction_index1 up to deduction_index(num_cons - 1).
			for(int i = 1 ; i < iNumberCons ; ++i) {
				iRowCount = 0;
				strDeductionIndex = WI.fillTextValue("deduction_index"+i);
				strAmount = WI.getStrValue(WI.fillTextValue("amount_to_pay"+i));
				strSalIndex = WI.fillTextValue("sal_index");
				strOldAmount = WI.fillTextValue("old_amount"+i);
				// Commas are stripped before parsing. A blank or non-numeric amount throws
				// NumberFormatException, which the SQLException handler below does not catch.
				dOldAmount = Double.parseDouble(ConversionTable.replaceString(strOldAmount,",",""));
				dAmount = Double.parseDouble(ConversionTable.replaceString(strAmount,",",""));
				// The existence check matches on contribution index alone. If any valid row
				// exists, this salary's row is updated. Otherwise a new row is inserted.
				pstmnt3.setString(1, strDeductionIndex);
				rs = pstmnt3.executeQuery();
				if(rs.next()) {
					iRowCount =1;
				}
				rs.close();
				if(iRowCount < 1) {
					pstmnt4.setString(1, strSalIndex);
					pstmnt4.setString(2, strDeductionIndex);
					pstmnt4.setString(3,Double.toString(dAmount));
					pstmnt4.executeUpdate();
				}
				else {
					pstmnt2.setString(1,Double.toString(dAmount));
					pstmnt2.setString(2, strSalIndex);
					pstmnt2.setString(3, strDeductionIndex);
					pstmnt2.executeUpdate();
				}
				//to update the salary.
				dTotalDiff += (dOldAmount - dAmount);
			}
            double dOldSalary = 0d;
            String strNewSalary = null;
			// salary index is placed directly into the queries below, so only digits are accepted.
			if(strSalIndex == null || !strSalIndex.matches("\\d+")) {
				strErrMsg = "Invalid salary index.";
				return null;
			}
			//get Total Other contribution.
			strSQLQuery = "select OTHER_DEDUCTION_AMT,SALARY from PR_EDTR_SALARY  where SALARY_INDEX = "+strSalIndex;
			rs = dbOP.executeQuery(strSQLQuery);
			// If no salary row matches, both old values stay 0.
			if(rs.next()) {
				dOldTotal = rs.getDouble(1);
                dOldSalary = rs.getDouble(2);
            }
			rs.close();
			// Other deductions fall by the amount the salary rises. For example, a total of 1000
			// with a 200 difference gives 800, and a salary of 10000 becomes 10200.
			dTotalOthDed = dOldTotal - dTotalDiff;

            // Grouping commas are removed so the value can go into the SQL as a plain number.
            strNewSalary = ConversionTable.replaceString(CommonUtil.formatFloat((dOldSalary + dTotalDiff),true),",","");

			strSQLQuery = "update pr_edtr_salary set other_deduction_amt = "+dTotalOthDed + ", SALARY = "+strNewSalary+" where SALARY_INDEX = "+strSalIndex;
			dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "PR_EDTR_SALARY", true);

		}catch(SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";

			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog,
			  "payroll.PRSalaryRate.java", "operateOnContributions(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();

			return null;
		}
		return vRetResult;
	}

/**
 * Each row adds five elements in select order: ded_amount, payable_bal, amount, earn_ded_name,
 * post_earn_ded_index.
 */
public Vector getPeriodEarnDed(DBOperation dbOP, String strSalIndex) {
	Vector vRetResult = new Vector();
	String strSQLQuery = null;
	ResultSet rs = null;

	strSQLQuery = "select ded_amount, payable_bal, amount, earn_ded_name,  pr_post_earn_ded.post_earn_ded_index from preload_earn_ded  join pr_post_earn_ded on (preload_earn_ded.earn_ded_index = pr_post_earn_ded.pre_deduct_index) "+
		" left join pr_edtr_salary_othded on (pr_post_earn_ded.post_earn_ded_index = pr_edtr_salary_othded.post_earn_ded_index) where SALARY_INDEX = ?";
	try {
		PreparedStatement pstmt = dbOP.getPreparedStatement(strSQLQuery);
		pstmt.setString(1, strSalIndex);
		rs = pstmt.executeQuery();
		while(rs.next()) {
			vRetResult.addElement(rs.getString(1));
			vRetResult.addElement(rs.getString(2));
			vRetResult.addElement(rs.getString(3));
			vRetResult.addElement(rs.getString(4));
			vRetResult.addElement(rs.getString(5));
		}
		rs.close();
		// Returns null with a message when nothing is found, unlike getPeriodOtherCons.
		if(vRetResult == null || vRetResult.size() == 0)  {
			strErrMsg = "No earnings deductions found";
            return null;
        }

	}catch(SQLException sqlE) {
		strErrMsg = "Error in connection. Please try again.";

		String strErrorToLog = "Error in sql Query : "+strSQLQuery;
		ErrorLog.logError("Error SQL Query", strErrorToLog,
		  "payroll.PRSalary.java", "getPeriodEarnDed(..)");
		System.out.println(strSQLQuery);
		sqlE.printStackTrace();

		return null;
	}
	return vRetResult;
}

/**
 * Each row adds four elements: ded_amount, the combined benefit name, contribution_index,
 * employee_share. No rows gives an empty Vector, not null.
 */
public Vector getPeriodOtherCons(DBOperation dbOP, String strSalIndex) {
	Vector vRetResult = new Vector();
	String strSQLQuery = null;
	ResultSet rs = null;

	strSQLQuery = "select  ded_amount, benefit_name  + ' :: ' + sub_type as benefit,  contribution_index, employee_share from pr_edtr_salary_othcon "+
		" join hr_benefit_incentive on (pr_edtr_salary_othcon.benefit_index = hr_benefit_incentive.benefit_index) "+
		" join hr_preload_benefit_type on (hr_preload_benefit_type.benefit_type_index = hr_benefit_incentive.benefit_type_index) "+
		" where salary_index = ?";
	try {
		PreparedStatement pstmt = dbOP.getPreparedStatement(strSQLQuery);
		pstmt.setString(1, strSalIndex);
		rs = pstmt.executeQuery();
		while(rs.next()) {
			vRetResult.addElement(rs.getString(1));
			vRetResult.addElement(rs.getString(2));
			vRetResult.addElement(rs.getString(3));
			vRetResult.addElement(rs.getString(4));
		}
		rs.close();

	}catch(SQLException sqlE) {
		strErrMsg = "Error in connection. Please try again.";

		String strErrorToLog = "Error in sql Query : "+strSQLQuery;
		ErrorLog.logError("Error SQL Query", strErrorToLog,
		  "payroll.PRSalary.java", "getPeriodOtherCons(..)");
		System.out.println(strSQLQuery);
		sqlE.printStackTrace();

		return null;
	}
	return vRetResult;
}

    public Vector operateOnDTRManual(DBOperation dbOP, HttpServletRequest req, int iAction) {
        // Same as the four-argument form with its last argument false.
        return this.operateOnDTRManual(dbOP, req, iAction, false);
    }	
	
	
	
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
								dPeriodRate = (dDaysWorked + dLeaveDaysWPay + Double.parseDouble(WI.getStrValue(strDayLeaveWoutP,"0"))) * dDailyRate;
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
									dPagIbigDed = Double.parseDouble(WI.getStrValue((String)vExtContribution.elementAt(4),"0"));
									dHDMFEmployerShare = Double.parseDouble(WI.getStrValue((String)vExtContribution.elementAt(3),"0"));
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
								strGSIS_GS = WI.getStrValue(strGSIS_GS,"0");
								strGSIS_EC = WI.getStrValue(strGSIS_EC,"0");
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

	
	
	/**
	 The method is wrapper for populateLeaveWP, so that fn can be called without passing DBOperation and WebInterface;
	 the ones held by this object are used instead.
	**/
	public Vector populateLeaveWP(String strSalPeriodIndex, String strUserIndex, boolean isLeaveWP)
	{
		return populateLeaveWP(null, null, strSalPeriodIndex, strUserIndex,isLeaveWP);
	}
	
	public Vector populateLeaveWP(DBOperation dbOP, WebInterface WI, String strSalPeriodIndex, String strUserIndex, boolean isLeaveWP)
	{
		Vector vRetResult = new Vector();
		PreparedStatement ps = null; ResultSet rs = null; 
		String strCutOffFrm = null; 
		String strCutOffTo = null; 
		String strSQLQuery = null;
		
		String strCurrDate = null;
		if(WI == null) 
			strCurrDate = this.WI.getTodaysDate();
		else
			strCurrDate = WI.getTodaysDate();
			
		try
		{
			strSQLQuery = " select  sal_period_fr,  sal_period_to "+
							  " from pr_edtr_sal_period "+
							  " where sal_period_index = ? ";
							  	
			if(dbOP == null) 
				ps = this.dbOP.getPreparedStatement(strSQLQuery);
			else
				ps = dbOP.getPreparedStatement(strSQLQuery);
			
			ps.setString(1, strSalPeriodIndex);
			rs = ps.executeQuery();
			if(rs.next())
			{
				strCutOffFrm = rs.getString(1);
				strCutOffTo  = rs.getString(2);
			}
			rs.close();
			
			strSQLQuery = " select duration_hrs, duration_days, daily_sal, hourly_sal from hr_info_leave_application "+
							  " join user_table on user_table.user_index=hr_info_leave_application.user_index "+
							  " join pr_salary_main on pr_salary_main.user_index=user_table.user_index "+
							  " left join hr_info_avail_leave on (avail_leave_index = leave_type_index) "+ 
							  " where user_table.user_index = ? "+
							  " and (VALIDITY_DATE_TO >= ? or VALIDITY_DATE_TO is null ) "+
							  " and hr_info_leave_application.is_valid = 1 ";
							  	
			if(isLeaveWP) {
				strSQLQuery += " and benefit_index is not null ";
			}

			strSQLQuery += " and ((leave_fr_date >= ? and leave_fr_date <= ? ) "+
									" or (leave_to_date >= ? and leave_to_date <= ?) "+
									" or (leave_fr_date < ? and leave_to_date > ? )) ";
									
			if(dbOP == null) 
				ps = this.dbOP.getPreparedStatement(strSQLQuery);
			else
				ps = dbOP.getPreparedStatement(strSQLQuery);

			ps.setString(1, strUserIndex);
			ps.setString(2, strCurrDate);
			ps.setString(3, strCutOffFrm);
			ps.setString(4, strCutOffTo);
			ps.setString(5, strCutOffFrm);
			ps.setString(6, strCutOffTo);
			ps.setString(7, strCutOffFrm);
			ps.setString(8, strCutOffTo);
			rs = ps.executeQuery();
			
			double dDurHrs  = 0d;
			double dDurDays = 0d;
			double dNoOfHrs = 0d;
			while(rs.next()) 
			{
				dDurHrs += rs.getDouble(1);
				dDurDays += rs.getDouble(2);
				if(rs.getDouble(3) > 0 && rs.getDouble(4) > 0) 
				if((rs.getDouble(3)/rs.getDouble(4)) > dNoOfHrs)
					dNoOfHrs = (rs.getDouble(3)/rs.getDouble(4));				
			}	
			rs.close();
			if(dNoOfHrs == 0d)
				dNoOfHrs = 8;
			else
				dNoOfHrs = Math.round(dNoOfHrs);
				
			vRetResult.addElement(String.valueOf(dDurHrs));
			vRetResult.addElement(String.valueOf(dDurDays));
			vRetResult.addElement(String.valueOf(dNoOfHrs));
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return vRetResult;
	}
	
	public Vector operateOnAddlMonthPay(DBOperation dbOP, HttpServletRequest req, int iAction)
	{
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		java.util.Vector vLoans = new java.util.Vector();
		java.util.Vector vMiscDeduct = new java.util.Vector();
		PRSalaryExtn salaryExtn = new PRSalaryExtn();
		
		String strSQLQuery = null;
		strSQLQuery = WI.fillTextValue("year_of");
		String strTemp = null;
		
		//get the user index.
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(strEmpIndex == null) {
			strErrMsg = "Employee ID :"+WI.fillTextValue("emp_id")+" does not exist.";
			return null;
		}
		
		double dTotalLoan = 0d;
		double dTotalMisc = 0d;
		
		String strLoanMiscDed =  WI.fillTextValue("loans_misc_ded");
		String strAmount = WI.fillTextValue("amount");
		strAmount = ConversionTable.replaceString(strAmount,",","");
		String strPayIndex = WI.fillTextValue("pay_index");

		int iBonusIndex = 0;
		String strBonusIndex = null;
		boolean bolOnEditMode = false;
		
		int iItems = 0;
		java.util.Vector vSelectedEmp = new java.util.Vector();		
					
		strSQLQuery = "select emp_bonus_index from pr_add_month_emp_list "+
					"where is_valid = 1 "+
					"and pay_index = ? "+
					"and user_index = ?";
			
		try {
			PreparedStatement pstmtBonus = dbOP.getPreparedStatement(strSQLQuery);
			pstmtBonus.setString(1, strPayIndex);
			pstmtBonus.setString(2, strEmpIndex);
			rs = pstmtBonus.executeQuery();
			if(rs.next())
				strBonusIndex = rs.getString(1);
			rs.close();
		}
		catch(SQLException sqle) {
			sqle.printStackTrace();
		}
		if(strBonusIndex != null && strBonusIndex.length() > 0){
			bolOnEditMode = true;
			iBonusIndex = Integer.parseInt(strBonusIndex);
			vRetResult.addElement(strBonusIndex);
		}
		
		
		if(iAction == 4) { //view information here.
			 vLoans = salaryExtn.getSavedLoans(dbOP, "emp_bonus_index", iBonusIndex);
			 dTotalLoan = Double.parseDouble((String)vLoans.elementAt(0));

			 
			vMiscDeduct = salaryExtn.getSavedMiscDeductions(dbOP, "emp_bonus_index", iBonusIndex);
			 if(vMiscDeduct != null && vMiscDeduct.size() > 0)
				 dTotalMisc = Double.parseDouble(WI.getStrValue((String)vMiscDeduct.elementAt(0), "0"));
				 
			 
			
			 vRetResult.addElement(vLoans);//index 1
			 vRetResult.addElement(vMiscDeduct);//index 2
			 vRetResult.addElement(CommonUtil.formatFloat(dTotalLoan,true));//index 3
			 vRetResult.addElement(CommonUtil.formatFloat(dTotalMisc,true));//index 4
			 vRetResult.addElement(CommonUtil.formatFloat((dTotalLoan+dTotalMisc),true));//index 5
			 return vRetResult;
		}
		else if(iAction == 1 || iAction == 2) {

			PreparedStatement pstmt = null;
			PreparedStatement pstmnt2 = null;
			PreparedStatement pstmnt3 = null;
			PreparedStatement pstmnt4 = null;			
			
			PreparedStatement pstmntDeleteSked = null; 
			PreparedStatement pstmntUpdateSavedSked = null; 
			PreparedStatement pstmntUpdateSched = null;
			PreparedStatement pstmntInsertLoanDed = null;
			
			int iRowUpdated = 0;
			
			int iMaxCount = 0;
			double dPayableBal = 0d;
			double dOldAmount  = 0d;
			double dNewAmount  = 0d;
			
			double dLoanMiscTotal = 0d;

			double dNewPayableBal = 0d;  
			double dMonthlyAmor   = 0d; 
			double dAmountPaid  = 0d;  
			double dMonthlyDue = 0d;
			
			double dInterestPaid = 0d;
			double dInterestAmor = 0d;
			double dInterestDue  = 0d;
				
			String strDeductionOrder = WI.getStrValue(WI.fillTextValue("ded_order"), "0");
			String strEmpBonusIndex = WI.getStrValue(WI.fillTextValue("emp_bonus_index"), "0");
			String strRetLoanIndex = null;

			
			String strOldAmount = null;
			String strNewAmount = null;
			
			strLoanMiscDed = ConversionTable.replaceString(strLoanMiscDed,",","");
			//this makes sure that deduction wont over the bonus paid.
			if (Double.parseDouble(strLoanMiscDed) > Double.parseDouble(strAmount)) {
				strErrMsg = "Saving Error. Bonus is lesser than the total deduction";
				return null;
			}
			
			if(Double.parseDouble(strAmount) == 0){
				strErrMsg = "Employee does not have any bonus.";
				return null;
			}

			try{
				dbOP.forceAutoCommitToFalse();
			
				strSQLQuery = " update RET_LOAN_SCHEDULE set PAID_INTEREST = NULL , "+
				" PAID_PRINCIPAL = null where RET_LOAN_INDEX = ? "+
					" and exists ( "+
					"      select * from pr_edtr_salary_othded "+ 
					"        where pr_edtr_salary_othded.RET_LOAN_INDEX = RET_LOAN_SCHEDULE.RET_LOAN_INDEX "+ 
					"          and SALARY_INDEX = 0 and LOAN_SCHED_INDEX = SCHEDULE_INDEX "+ 
					"          ) ";
				pstmntUpdateSavedSked = dbOP.getPreparedStatement(strSQLQuery);
								
				strSQLQuery = " delete from pr_edtr_salary_othded "+ 
								  " where RET_LOAN_INDEX = ? and SALARY_INDEX = 0 ";
				pstmntDeleteSked = dbOP.getPreparedStatement(strSQLQuery);
				
								
				strSQLQuery = "update RET_LOAN_SCHEDULE "+
							  "set paid_principal = ? , "+
							  " paid_interest = ? "+
							  "where ret_loan_index = ? "+
							  " and schedule_index = ? ";
					   							  
				pstmntUpdateSched = dbOP.getPreparedStatement(strSQLQuery);
								
				//EMP_BONUS_INDEX is the last parameter; it stays the same for every row inserted.
				strSQLQuery = "insert into pr_edtr_salary_othded(salary_index, "+
							  "ret_loan_index,  ded_amount, encoded_by, create_date, "+
							  "is_interest, date_payment, LOAN_SCHED_INDEX, EMP_BONUS_INDEX) "+
							  " values ( 0, ? , ?, "+ 
							  strAuthID+", '"+WI.getTodaysDate()+"', ?, '"+WI.getTodaysDate()+"' , ? , ? " + " )";
								
				pstmntInsertLoanDed = dbOP.getPreparedStatement(strSQLQuery);								
				pstmntInsertLoanDed.setString(5, strEmpBonusIndex);
								
				strSQLQuery = "update pr_edtr_salary_othded "+
								"set  ded_amount = ? , " + 
								" last_modified_by = " + strAuthID + ", "+
								" last_modified_date = '"+WI.getTodaysDate()+"' "+
								"where ret_loan_index = ? "+
							  " and is_interest = ? "+	  
								" and is_valid = 1";

				pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);
								
				strSQLQuery = "update retirement_loan "+
								"set payable_bal = ?, is_finished = ? , IS_STARTED = 1 , "+
								" last_modified_by = " + strAuthID + ", "+
								" last_modified_date = '"+WI.getTodaysDate()+"' "+ 
								"where ret_loan_index = ? ";

				pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select payable_bal from retirement_loan where ret_loan_index = ?";
				pstmnt3 = dbOP.getPreparedStatement(strSQLQuery);

				//on add, a loan deduction row of this bonus: loan index, amount, is_interest.
				strSQLQuery = "insert into pr_edtr_salary_othded(salary_index, ret_loan_index, ded_amount, is_interest, "+
							  "encoded_by, create_date, date_payment, emp_bonus_index) values (0, ?, ?, ?, ?, ?, ?, ?)";
				pstmt = dbOP.getPreparedStatement(strSQLQuery);
				pstmt.setString(4, strAuthID);
				pstmt.setString(5, WI.getTodaysDate());
				pstmt.setString(6, WI.getTodaysDate());
				pstmt.setInt(7, iBonusIndex);

				//loan deduction. save loan deductions transaction first.
				iMaxCount = Integer.parseInt(WI.getStrValue(WI.fillTextValue("loan_count"), "0"));
				for(int i =0; i < iMaxCount; i++) 
				{
					dPayableBal = 0d;
					
					pstmnt3.setString(1,WI.fillTextValue("loan_index"+i));
					rs = pstmnt3.executeQuery();
					if(rs.next())
						dPayableBal = rs.getDouble(1);
					rs.close();		
					
					if(iAction == 2)
					{
						strOldAmount = WI.fillTextValue("old_principal"+i);
						strOldAmount = ConversionTable.replaceString(strOldAmount,",","");
					}
					else
						strOldAmount = "0";
					
					strNewAmount = WI.fillTextValue("principal_amt"+i);
					
					dOldAmount = Double.parseDouble(strOldAmount);
					dNewAmount = Double.parseDouble(WI.getStrValue(strNewAmount, "0"));		
					if(dPayableBal + dOldAmount < dNewAmount)
						dNewAmount = dPayableBal + dOldAmount;
					dTotalLoan += dNewAmount;
					dPayableBal = dPayableBal + dOldAmount - dNewAmount;
					
					pstmnt2.setString(1, Double.toString(dPayableBal));
					if(dPayableBal > 0d)
						pstmnt2.setString(2, "0");
					else
						pstmnt2.setString(2, "1");
					pstmnt2.setString(3,WI.fillTextValue("loan_index"+i));
					iRowUpdated = pstmnt2.executeUpdate();
					if(iRowUpdated < 0)
						throw new SQLException();

					if(iAction != 1) {
						dNewPayableBal = dPayableBal;  
						strRetLoanIndex = WI.fillTextValue("loan_index"+i); 			
						dAmountPaid  = dNewAmount;  
						dInterestPaid = Double.parseDouble(WI.getStrValue(WI.fillTextValue("interest_amt"+i), "0"));;
					
						pstmntUpdateSavedSked.setString(1, strRetLoanIndex);
						iRowUpdated = pstmntUpdateSavedSked.executeUpdate();

						pstmntDeleteSked.setString(1, strRetLoanIndex);
						iRowUpdated = pstmntDeleteSked.executeUpdate();

						strSQLQuery = 
							" select schedule_index, principal_pay, interest_pay from RET_LOAN_SCHEDULE where RET_LOAN_INDEX = ? "+
							" and not exists ( select * from PR_EDTR_SALARY_OTHDED where LOAN_SCHED_INDEX = RET_LOAN_SCHEDULE.SCHEDULE_INDEX ) "+
							" order by PAYMENT_DATE ";
							
							if(strDeductionOrder.equals("0"))	
								strSQLQuery += " desc ";
							else
								strSQLQuery += " asc ";

						PreparedStatement pstmntLoanSked = dbOP.getPreparedStatement(strSQLQuery);
						pstmntLoanSked.setString(1, strRetLoanIndex);
						rs = pstmntLoanSked.executeQuery();
														
						while(rs.next())
						{							
							dMonthlyAmor = rs.getDouble(2);
							
							if(dAmountPaid < dMonthlyAmor)							
								dMonthlyDue = dAmountPaid;
							else							
								dMonthlyDue = dMonthlyAmor;
							
							
							pstmntInsertLoanDed.setString(1, strRetLoanIndex);
							pstmntInsertLoanDed.setString(2, Double.toString(dMonthlyDue));
							pstmntInsertLoanDed.setString(3, "0");
							pstmntInsertLoanDed.setString(4, rs.getString(1));
							
							iRowUpdated = pstmntInsertLoanDed.executeUpdate();
							if(iRowUpdated < 0) 
							{
								strErrMsg = "Error in connection. Please try again.";
								String strErrorToLog = "Error in sql Query : "+strSQLQuery;
								ErrorLog.logError("Error SQL Query" , strErrorToLog, "payroll.PRSalaryRate.java","operateOnDTRManual(..)");
								System.out.println(strSQLQuery);
								dbOP.rollbackOP();
								return null;
							}
							
							dAmountPaid -= dMonthlyDue;
							
							
							dInterestAmor = rs.getDouble(3);
							
							if(dInterestPaid < dInterestAmor)							
								dInterestDue = dInterestPaid;
							else							
								dInterestDue = dInterestAmor;
																
							if(dAmountPaid <= 0) {
								dInterestDue = dInterestPaid;
							}
							
							pstmntInsertLoanDed.setString(1, strRetLoanIndex);
							pstmntInsertLoanDed.setString(2, Double.toString(dInterestDue));
							pstmntInsertLoanDed.setString(3, "1");
							pstmntInsertLoanDed.setString(4, rs.getString(1));
							
							iRowUpdated = pstmntInsertLoanDed.executeUpdate();
							
							if(iRowUpdated < 0) {
								throw new SQLException();
							}
							
							pstmntUpdateSched.setString(1, Double.toString(dMonthlyDue));
							pstmntUpdateSched.setString(2, Double.toString(dInterestDue));
							pstmntUpdateSched.setString(3, strRetLoanIndex);
							pstmntUpdateSched.setString(4, rs.getString(1));
							
							iRowUpdated = pstmntUpdateSched.executeUpdate();
							
							if(iRowUpdated < 0) {
								throw new SQLException();
							}
							
							if(dAmountPaid <= 0)								
								break;
							
							dInterestPaid -= dInterestDue;						
						}
						
						rs.close();						
					
					}
					else {
						pstmt.setString(1,WI.fillTextValue("loan_index"+i));
						pstmt.setString(2,Double.toString(dNewAmount));//loan amount
						pstmt.setString(3, "0");//loan type
						iRowUpdated = pstmt.executeUpdate();	
					}
				}
			
				if(iAction == 2)
				{
					strSQLQuery = "update pr_edtr_salary_othded "+
									  "set ded_amount = ? , "+
									  " last_modified_by = "+strAuthID+", "+
									  " last_modified_date = '"+WI.getTodaysDate()+"' "+
									  " where oth_ded_index = ? ";
									  
					pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);
				}	
				
	 					
				//misc deductions
				strSQLQuery = "update PR_POST_DEDUCT "+
							  "set payable_bal = ?, "+
							  " is_deducted = 1, "+//mark as deducted if this is added in the bonus.
							  " is_finished = ? " +
							  " where POST_DEDUCT_INDEX = ? "+
							  " and (is_deducted = 0 or is_deducted = 1)";

				pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select payable_bal from pr_post_deduct where post_deduct_index = ?";
				pstmnt3 = dbOP.getPreparedStatement(strSQLQuery);

				//on add, a misc deduction row of this bonus: post deduct index, amount.
				strSQLQuery = "insert into pr_edtr_salary_othded(salary_index, post_deduct_index, ded_amount, "+
							  "encoded_by, create_date, date_payment, emp_bonus_index) values (0, ?, ?, ?, ?, ?, ?)";
				pstmt = dbOP.getPreparedStatement(strSQLQuery);
				pstmt.setString(3, strAuthID);
				pstmt.setString(4, WI.getTodaysDate());
				pstmt.setString(5, WI.getTodaysDate());
				pstmt.setInt(6, iBonusIndex);

				iMaxCount = Integer.parseInt(WI.getStrValue(WI.fillTextValue("misc_count"), "0"));
				for(int i =0; i < iMaxCount; i++) 
				{
	
					dPayableBal = 0d;
					
					pstmnt3.setString(1,WI.fillTextValue("post_deduct_index"+i));
					rs = pstmnt3.executeQuery();
					if(rs.next())
						dPayableBal = rs.getDouble(1);
					else
						dPayableBal = 0d;
					rs.close();
	
					if(iAction == 2){
						strOldAmount = WI.fillTextValue("old_misc"+i);
						strOldAmount = ConversionTable.replaceString(strOldAmount,",","");
					}
					else
						strOldAmount = "0";
					
					strNewAmount = WI.fillTextValue("misc_amt"+i);
					dOldAmount = Double.parseDouble(strOldAmount);
					dNewAmount = Double.parseDouble(WI.getStrValue(strNewAmount, "0"));		
					if(dPayableBal + dOldAmount < dNewAmount)
						dNewAmount = dPayableBal + dOldAmount;
					dPayableBal = dPayableBal + dOldAmount - dNewAmount;
					
					pstmnt2.setString(1, Double.toString(dPayableBal));
					if(dPayableBal > 0d)
						pstmnt2.setString(2, "0");
					else
						pstmnt2.setString(2, "1");
					pstmnt2.setString(3,WI.fillTextValue("post_deduct_index"+i));				
					iRowUpdated = pstmnt2.executeUpdate();
					if(iRowUpdated < 0)
						throw new SQLException();
	
					if(iAction == 1) {
						pstmt.setString(1,WI.fillTextValue("post_deduct_index"+i));
						pstmt.setString(2,Double.toString(dNewAmount));//misc amount
							iRowUpdated = pstmt.executeUpdate();
					}
					else {
						pstmnt4.setString(1, Double.toString(dNewAmount));
						pstmnt4.setString(2,WI.fillTextValue("misc_ded_index"+i));
						iRowUpdated = pstmnt4.executeUpdate();				
					}
					
					if(iRowUpdated < 0) throw new SQLException();
					dTotalMisc += dNewAmount;
				}
				
				dLoanMiscTotal = dTotalLoan + dTotalMisc; 
				if (dLoanMiscTotal > Double.parseDouble(strAmount)) {
					strErrMsg = "Saving Error. Bonus is lesser than the total deductions";
					dbOP.rollbackOP();
					return null;
				}
				
				//enter the total deductions.
				strSQLQuery = "update pr_add_month_emp_list set amount_ded = "+dLoanMiscTotal+", "+
										  "last_mod_date = '"+WI.getTodaysDate()+"', "+
										  "last_mod_by = "+strAuthID+" "+
										  "where emp_bonus_index = "+ iBonusIndex;				
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) 
					throw new SQLException();
											
			}
			catch(SQLException sqle){
				strErrMsg = " Error Saving Bonus. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
					ErrorLog.logError("Error in updating subject TABLE", 
						strErrorToLog, "PRSalary", "operateOnAddlMonthPay(..)");
				sqle.printStackTrace();
				dbOP.rollbackOP();
				System.out.println(strSQLQuery);
				return null;
			}
				
				dbOP.commitOP();
				return new Vector();
		}		
		return vRetResult;
		
	}//end of operateOnAddlMonthPAy.






	public double computeAddlMonthPay(DBOperation dbOP,
			HttpServletRequest request) {
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(request);

		double dTotalAddlPay = 0;
		String strSQLQuery = null;
		String strTemp = WI.fillTextValue("year_of");
		String strPayIndex = WI.fillTextValue("pay_index");
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		// Zero is returned for an unknown employee, a missing or non-numeric pay index, and SQL
		// errors. Only the first and last set strErrMsg.
		if (strEmpIndex == null) {
			strErrMsg = "Employee ID: " + WI.fillTextValue("emp_id")
					+ " not found";
			return 0d;
		}
		if (strPayIndex == null || strPayIndex.length() == 0)
			return 0d;
		// pay_index comes from the request and is put into the query text
		if (!strPayIndex.matches("-?\\d+"))
			return 0d;

		try {

			strSQLQuery = "select amount from PR_ADD_MONTH_EMP_LIST where USER_INDEX = "
					+ strEmpIndex + " and PAY_INDEX  = " + strPayIndex;
			rs = dbOP.executeQuery(strSQLQuery);

			// Each row overwrites the total, so the last row's amount is returned: rows of 500 and
			// 700 give 700.
			while (rs.next())
				dTotalAddlPay = rs.getDouble(1);

			return dTotalAddlPay;

		} catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;

			ErrorLog.logError("Error in select query", strErrorToLog,
					"ReportPayroll", "computeAddlMonthPay(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
		}

		return 0d;
	}

	/**
	 * With null school code and period, this takes the non-WNU branch and uses period 0.
	 */
	public double getSubTeachingSalary(DBOperation dbOP, String strEmpIndex,
			String strSalDateFr, String strSalDateTo, String strTeachRate) {
		return getSubTeachingSalary(dbOP, strEmpIndex, strSalDateFr,
				strSalDateTo, strTeachRate, null, null, null, null, null);
	}

	/**
	 * Computes the substitute teaching salary. For WNU it is taken from
	 * PR_SUBSTITUTIONS of the salary period; otherwise from the load hours in
	 * FACULTY_SUBSTITUTE between the cut-off dates, falling back to
	 * PR_SUBSTITUTIONS of the salary period.
	 */
	public double getSubTeachingSalary(DBOperation dbOP, String strEmpIndex,
			String strSQLCutOffFr, String strSQLCutOffTo, String strTeachRate,
			String strSchCode, String strSalPeriodIndex, Vector vSemSetting,
			String strOverloadRate, String strRleRate) {

		double dSubSalary = 0;
		String strSQLQuery = null;
		ResultSet rs = null;
		double dRate = 0d;
		WebInterface WebInt = new WebInterface();

		if (strSchCode == null)
			strSchCode = "";
		// An absent period index becomes 0, so the query text stays valid.
		if (strSalPeriodIndex == null || strSalPeriodIndex.length() == 0)
			strSalPeriodIndex = "0";
		// sal_period_index is put into the query text as a number
		if (!strSalPeriodIndex.matches("-?\\d+"))
			return 0d;

		if (strSchCode.startsWith("WNU")) {
			double dPeriod = 0d;
			double dRleRate = 0d;
			double dUsedRate = 0d;

			if (strTeachRate != null && strTeachRate.length() > 0) {
				// Commas are stripped so that "1,250.50" parses as 1250.50.
				strTeachRate = ConversionTable.replaceString(strTeachRate, ",",
						"");
				dRate = Double.parseDouble(strTeachRate);
			}
			// A missing or zero teaching rate falls back to the overload rate.
			if (dRate == 0d) {
				strOverloadRate = ConversionTable.replaceString(
						strOverloadRate, ",", "");
				dRate = Double.parseDouble(strOverloadRate);
			}
			if (strRleRate != null && strRleRate.length() > 0) {
				strRleRate = ConversionTable.replaceString(strRleRate, ",", "");
				dRleRate = Double.parseDouble(strRleRate);
			}
			strSQLQuery = "select load_hours, substitution_type "
					+ "from pr_substitutions  where user_index = "
					+ strEmpIndex + " and sal_period_index = "
					+ strSalPeriodIndex
					+ " and is_valid = 1 and semester is null ";
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				while (rs.next()) {
					dPeriod = rs.getDouble(1);
					// substitution_type 1 uses the RLE rate; any other type uses the teaching
					// rate.
					if (rs.getInt(2) == 1)// RLE
						dUsedRate = dRleRate;
					else
						dUsedRate = dRate;

					// load_hours is divided by 60 before the rate is applied: 90 at a rate of 400
					// gives 1.5 × 400 = 600.
					dSubSalary += (dPeriod / 60) * dUsedRate;
				}
				rs.close();
			} catch (SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;

				ErrorLog.logError("Error in select query", strErrorToLog,
						"ReportPayroll", "getSubTeachingSalary(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return 0d;
			}
		} else {

			try {
				strSQLQuery = (new StringBuilder(
						" select sum(load_hour) from faculty_substitute where user_index = "))
						.append(strEmpIndex).append(" and (subs_date between '")
						.append(escapeQuotes(strSQLCutOffFr)).append("' and '")
						.append(escapeQuotes(strSQLCutOffTo)).append("')")
						.append(" and is_valid = 1").toString();
				rs = dbOP.executeQuery(strSQLQuery);
				if (rs.next())
					dSubSalary = rs.getDouble(1);
				rs.close();

				strSQLQuery = new StringBuilder()
						.append(" select  sum(load_hours) ")
						.append(" from pr_substitutions ")
						.append(" join user_table on (pr_substitutions.user_index = user_table.user_index) ")
						.append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
						.append(" where sal_period_index = ")
						.append(strSalPeriodIndex)
						.append(" and user_table.is_valid = 1 ")
						.append(" and (expire_date is null or expire_date >= '")
						.append(WebInt.getTodaysDate()).append("') ")
						.append(" and substitution_type = 0 ")
						.append(" and user_table.user_index = ")
						.append(strEmpIndex).toString();

				// PR_SUBSTITUTIONS is read only when faculty_substitute gave zero or SQL NULL,
				// since getDouble returns 0 for both. Only this sum is divided by 60.
				if (dSubSalary == 0d) {
					rs = dbOP.executeQuery(strSQLQuery);
					if (rs.next())
						dSubSalary = rs.getDouble(1) / 60;
					rs.close();
				}

				strTeachRate = ConversionTable.replaceString(strTeachRate, ",",
						"");
				dSubSalary = Double.parseDouble(strTeachRate) * dSubSalary;
			} catch (SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;

				ErrorLog.logError("Error in select query", strErrorToLog,
						"ReportPayroll", "getSubTeachingSalary(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return 0d;
			}
		}

		return dSubSalary;
	}

	/**
	 * Doubling single quotes keeps the value inside its SQL string literal. Null passes through
	 * unchanged.
	 */
	private static String escapeQuotes(String strValue) {
		if (strValue == null)
			return null;
		return ConversionTable.replaceString(strValue, "'", "''");
	}




/**
* Use this function to auto create record in pr_edtr_manual table
* This function fetches value from EDTR through a set of objects in eDTR package
**/

public Vector autoCreatePayroll(DBOperation dbOP, HttpServletRequest request, int iAction) {
	String strTemp = null;
	String strAuthID = (String)request.getSession(false).getAttribute("userIndex");
	if(strAuthID == null) {
		strErrMsg = "You are logged out by system. Please login again.";
		return null;
	}

	double dMaxPagibigTaxable = 100f;

	try{
		dMaxPagibigTaxable = Double.parseDouble(new ReadPropertyFile().getImageFileExtn("PAG_IBIG_TAXABLE","100"));
	}catch(Exception e){
		e.printStackTrace();
		dMaxPagibigTaxable = 100f;
	}

	WebInterface WI = new WebInterface(request);
	Vector vLeaveWP = null;

	Vector vRetResult = new Vector();
	ResultSet rs = null, rs2 = null;

	PRSalaryExtn prSalExtn = new PRSalaryExtn();
	PRAllowances prAllow = new PRAllowances();
	PRDistortion prDistort = new PRDistortion();
	PRTaxComputation prTax = new PRTaxComputation();
	PRFaculty prFac = new PRFaculty();
	PRHolidays prHoliday = new PRHolidays();

	iSalBaseOfEmp = -1;
	int iEOM = 0, iSalDateFr = 0, iSalDateTo = 0, iYrOf = 0, iMonthOf = 0, iSalPeriod = 0, iNumSalPeriod = 1;
	double dAllowaceDeduction = 0d, dPrevLeaveTotalDays = 0d, dPrevLeaveTotalAmount = 0d;
	Vector vPrevLeaves = null;
	double dMealAllowanceOnHiliday = 0d;

	Date odSalDateTo = null;

	String strUserIndex = null;

	String strSQLQuery = null;
	String strCutOffFr = null, strCutOffTo = null, strSQLCutOffFr = null, strSQLCutOffTo = null, strSQLDateFr = null, strSQLDateTo = null;
	String strSalPeriod = null, strDateFr = null, strDateTo = null;

	String strSchCode = dbOP.getSchoolIndex();
	if (strSchCode == null)
		strSchCode = "";

	String strPeriodIndex = null;
	String strCurSem = (String)request.getSession(false).getAttribute("cur_sem");
	String strCurSYFr = (String)request.getSession(false).getAttribute("cur_sch_yr_from");
	String strCurSYto = (String)request.getSession(false).getAttribute("cur_sch_yr_to");

	String strSalaryType = null;
	String strPeriodValid = null;


	String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
	if(strSalPeriodIndex.length() == 0)
		return null;
	if(!isWholeNumber(strSalPeriodIndex)) {
		strErrMsg = "Salary Period reference is missing.";
		return null;
	}

	String strPtFt = WI.fillTextValue("pt_ft");
	String strEmpCatg = WI.fillTextValue("employee_category");
	String strCollege = WI.fillTextValue("c_index");
	String strDept = WI.fillTextValue("d_index");
	String strEmpID = WI.fillTextValue("emp_id");
	String strPosition = WI.fillTextValue("position");

	boolean bolOneComputation = WI.fillTextValue("is_one_computation").equals("1");


	Vector vSalaryPeriod = getSalaryPeriodInfo(dbOP, strSalPeriodIndex);
	if(vSalaryPeriod.size() == 0) {
		strErrMsg = "Salary Period reference is missing.";
		return null;
	}

	Calendar calTemp = Calendar.getInstance();

	strCutOffFr = ConversionTable.convertMMDDYYYY((Date)vSalaryPeriod.elementAt(0));
	strSQLCutOffFr = ConversionTable.convertTOSQLDateFormat(strCutOffFr);
	calTemp.setTime((java.util.Date)vSalaryPeriod.elementAt(0));
	iSalDateFr = calTemp.get(java.util.Calendar.DAY_OF_MONTH);

	strCutOffTo = ConversionTable.convertMMDDYYYY((Date)vSalaryPeriod.elementAt(1));
	strSQLCutOffTo = ConversionTable.convertTOSQLDateFormat(strCutOffTo);
	calTemp.setTime((java.util.Date)vSalaryPeriod.elementAt(1));

	iSalDateTo = calTemp.get(java.util.Calendar.DAY_OF_MONTH);
	strSalPeriod = (String)vSalaryPeriod.elementAt(2);
	iSalPeriod = Integer.parseInt((String)vSalaryPeriod.elementAt(2));

	iYrOf = Integer.parseInt((String)vSalaryPeriod.elementAt(3));
 	iMonthOf = Integer.parseInt((String)vSalaryPeriod.elementAt(4));

	strDateFr = ConversionTable.convertMMDDYYYY((Date)vSalaryPeriod.elementAt(5));
	strDateTo = ConversionTable.convertMMDDYYYY((Date)vSalaryPeriod.elementAt(6));

	strSQLDateFr = ConversionTable.convertTOSQLDateFormat(strDateFr);
	strSQLDateTo = ConversionTable.convertTOSQLDateFormat(strDateTo);

	iEOM = calTemp.getActualMaximum(Calendar.DATE);

	strPeriodValid = (String)vSalaryPeriod.elementAt(7);
	strPeriodIndex = (String)vSalaryPeriod.elementAt(8);
	if(strPeriodIndex == null || strPeriodIndex.length() == 0)
		return null;

	strSalaryType = "";
	if( strSalPeriod.equals("5"))
		strSalaryType = " and salary_period = 3 ";

	//one computation schools can only be processed with the whole month period
	if (strSchCode.startsWith("AUF") || bolOneComputation)
	{
		if( !strSalPeriod.equals("5")) {
			strErrMsg = "No Record found. Please use whole month period";
			return null;
		}
		strSalaryType = "";
	}

	if(iAction == 4) {//show all employees
		//create a temp table here and read all data to minimize the database access time.
		CreateTable CT = new CreateTable();
		int iTemp = 0;
		String strEmpIndexList = "";
		Vector vWithLoanBalance = new Vector();

		String strUserListTable = CT.createUniqueTable(dbOP,  "(user_index int)");

		String strTempTable = CT.createUniqueTable(dbOP,
				"(user_index int, id_number nvarchar(64), Fname nvarchar(64), " +
				" mname nvarchar(64), lname nvarchar(64), college nvarchar(128), " +
				" department nvarchar(128), salary_index int, tax_status tinyint, " +
				" pt_ft tinyint, teaching_staff tinyint)");

		//check if user is in pr_group_proc
		strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
		String strIndexes = null;
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				if(strIndexes == null)
					strIndexes = " and (group_index = "+rs.getInt(1);
				else
					strIndexes += " or group_index = "+rs.getInt(1);
			}rs.close();

			strIndexes = WI.getStrValue(strIndexes, "", ")", "");

			strSQLQuery = "insert into "+strUserListTable+" select user_index from pr_emp_sal_schedule where period_index = "+strPeriodIndex;

			if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 0)
				throw new SQLException();

			// delete manual entry which is not yet processed.
			strSQLQuery = " delete from pr_edtr_manual where sal_period_index = "+strSalPeriodIndex+
				" and not exists(select * from pr_edtr_salary where is_valid = 1 "+
				"   and pr_edtr_salary.MANUAL_ENCODING_INDEX = pr_edtr_manual.MANUAL_ENCODING_INDEX)";
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 0)
				throw new SQLException();

			if(strEmpCatg.length() == 0)
				strEmpCatg = "";
			else if ( strEmpCatg.equals("0")) {
				strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
			}else if(strEmpCatg.equals("1"))
				strEmpCatg = " and teaching_staff = 1 ";

			if(strPtFt.length() == 0)
				strPtFt = "";
			else {
				if(!isWholeNumber(strPtFt))
					throw new SQLException();
				strPtFt = " and info_faculty_basic.pt_ft = "+strPtFt;
			}

			if(strPosition.length() > 0 && !isWholeNumber(strPosition))
				throw new SQLException();
			strPosition = WI.getStrValue(strPosition, " and info_faculty_basic.emp_type_index = ","","");

			if(strCollege.length() == 0)
				strCollege = "";
			else {
				if(!isWholeNumber(strCollege))
					throw new SQLException();
				strCollege = " and info_faculty_basic.c_index = "+strCollege;
			}

			if(strDept.length() == 0)
				strDept = "";
			else {
				if(!isWholeNumber(strDept))
					throw new SQLException();
				strDept = " and info_faculty_basic.d_index = "+strDept;
			}

			if (strEmpID.length() >0) {
				strEmpCatg = "";
				strPtFt = "";
				strCollege = "";
				strDept = "";
				strPosition = "";
				strEmpID = " and id_number = "+WI.getInsertValueForDB(strEmpID, true,"error");
			}
			strSQLQuery = "insert into "+strTempTable+" select user_table.user_index, id_number, user_table.fname, user_table.mname, "+
				" lname, c_name, d_name, salary_index, tax_status, info_faculty_basic.pt_ft, "+
				" teaching_staff from user_table "+
				" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
				" join user_status on (user_status.status_index = user_table.current_status) ";

			if (WI.fillTextValue("salary_rate").length() > 0) {
				strSQLQuery += " left ";
			}

			strSQLQuery += " join pr_salary_main on (user_table.user_index = pr_salary_main.user_index) "+
				" left join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) "+
				" left join college on (info_faculty_basic.c_index = college.c_index) "+
				" left join department on (info_faculty_basic.d_index = department.d_index) "+
			    " where user_table.is_valid = 1 and (expire_date >= '"+strSQLCutOffTo+"' or expire_date is null) ";

				if(WI.fillTextValue("salary_rate").length() == 0) {
					strSQLQuery = strSQLQuery + " and ((VALIDITY_DATE_FR <= '"+
					 strSQLCutOffTo +"' and VALIDITY_DATE_TO is null) "+
					 "     or (VALIDITY_DATE_FR <'"+ strSQLCutOffTo+
					 "'    and VALIDITY_DATE_TO >= '"+strSQLCutOffTo+"' )) "
					 +" and pr_salary_main.is_del = 0";
				 }
			if (WI.fillTextValue("tax_status").length() == 0) {
				strSQLQuery += " and tax_status is not null ";
			}
			//condition is only processed with employee without saved payroll.
			if (WI.fillTextValue("saved_payroll").length() == 0)
				strSQLQuery +=
				" and not exists(select * from pr_edtr_manual where pr_edtr_manual.user_index = user_table.user_index "+
					"    and SAL_PERIOD_INDEX = "+strSalPeriodIndex+")";

				strSQLQuery +=strPtFt+strEmpCatg+strCollege+strDept+strSalaryType+strEmpID + strPosition;
				strSQLQuery += " and exists(select user_index from "+strUserListTable+
						" where "+strUserListTable+".user_index = user_table.user_index)";

				if(WI.fillTextValue("group_index").length() ==0){
					strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
						 "     where pr_emp_group.user_index = user_table.user_index) ";
					if(strIndexes != null && strIndexes.length() > 0)
						strSQLQuery += " or exists(select user_index from pr_emp_group "+
						 "    where pr_emp_group.user_index = user_table.user_index "+strIndexes+")";

					strSQLQuery += ")";
				}else {
					if(!isWholeNumber(WI.fillTextValue("group_index")))
						throw new SQLException();
					strSQLQuery += " and exists(select user_index from pr_emp_group "+
						 "    where pr_emp_group.user_index = user_table.user_index "+
							"    and group_index = "+WI.fillTextValue("group_index")+" )";
				}


				if(WI.fillTextValue("dept_filter").length() > 0)
					strSQLQuery += " and department.d_name like '"+ConversionTable.replaceString(WI.fillTextValue("dept_filter"), "'", "''")+"%' ";

				if(WI.fillTextValue("team_index").length() > 0) {
					if(!isWholeNumber(WI.fillTextValue("team_index")))
						throw new SQLException();
					strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
						"    and member_index = user_table.user_index "+
						"    and team_index = "+WI.fillTextValue("team_index")+" )";
				}
				//exclude blocked employees
				strSQLQuery += "and not exists(select * from pr_block_payroll where is_valid = 1 "+
					"  and pr_block_payroll.user_index = user_table.user_index)";

		      if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 0)
					throw new SQLException();

			  strSQLQuery = " select user_index, id_number, fname, mname, lname, college, department, "+
			  				" salary_index, tax_status, pt_ft, teaching_staff from "+strTempTable+" order by lname, fname, mname, salary_index desc ";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					//avoid duplicate entry, this handles the multiple salary_index too
					if (strUserIndex != null && strUserIndex.equals(rs.getString(1)))
						continue;

					strUserIndex = rs.getString(1);
					if(strEmpIndexList.length() == 0) {
						strEmpIndexList = strUserIndex;
					}else
						strEmpIndexList += ","+strUserIndex;

					vRetResult.addElement(rs.getString(1));//user index - 0
					vRetResult.addElement(rs.getString(2));//id number index - 1
					vRetResult.addElement(rs.getString(3));//fname - 2
					vRetResult.addElement(rs.getString(4));//mname - 3
					vRetResult.addElement(rs.getString(5));//lname - 4
					vRetResult.addElement(rs.getString(6));//college - 5
					vRetResult.addElement(rs.getString(7));//department - 6
					vRetResult.addElement(rs.getString(8));//salary index - 7
					vRetResult.addElement(rs.getString(9));//tax status-8
					vRetResult.addElement(rs.getString(10));//pt_ft -- 9
					vRetResult.addElement(rs.getString(11));//employee category -- 10
				}rs.close();

				if(vRetResult == null || vRetResult.size() == 0) {
					CT.dropUniqueTable(dbOP, strTempTable);
					CT.dropUniqueTable(dbOP, strUserListTable);
					strErrMsg = "No records found";
					return null;
				}

				iTemp = prSalExtn.recalculateUnderTime(dbOP, strEmpIndexList, strSQLCutOffFr, strSQLCutOffTo);

				vWithLoanBalance = (new PRRetirementLoan(request)).getNoSchedWithPayable(dbOP,strEmpIndexList);
				vRetResult.insertElementAt(vWithLoanBalance,0);
		} catch(SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query", strErrorToLog, "PRSalary", "autoCreatePayroll(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			CT.dropUniqueTable(dbOP, strTempTable);
			CT.dropUniqueTable(dbOP, strUserListTable);
			return null;
		}

		CT.dropUniqueTable(dbOP, strTempTable);
		CT.dropUniqueTable(dbOP, strUserListTable);
	}//end of show all only.

	if(iAction == 1) {
		boolean bolExcludeOT = false;
		ReadPropertyFile readPropFile = new ReadPropertyFile();
		bolHasInternal        = readPropFile.getImageFileExtn("HAS_INTERNAL","0").equals("1");
		bolUsePreviousMonth    = readPropFile.getImageFileExtn("CONT_TREATMENT","0").equals("1");
		bolExcludeOT          = readPropFile.getImageFileExtn("EXCLUDE_OVERTIME","0").equals("1");

		//late/undertime conversion is applied on the whole period instead of per login set.
		boolean bolPeriodConversion = readPropFile.getImageFileExtn("LATE_SETTING","0").equals("5");
		PReDTRME prEdtrME = new PReDTRME();
		OvertimeMgmt OTMgmt = new OvertimeMgmt();

		String strTemp2            = null;
		int iRowUpdated            = 0;
		int iManualIndex           = 0;
		int iSalaryIndex           = 0;
		int iMaxItems              = Integer.parseInt(WI.fillTextValue("emp_count"));
		int iCount						 = 0;
		PreparedStatement pstManualTemp     = null;
		PreparedStatement pstSalaryTemp     = null;

		PreparedStatement pstFloorSal       = null;
		PreparedStatement pstManual         = null;
		PreparedStatement pstSalary         = null;
		PreparedStatement pstIncentive      = null;

		PreparedStatement pstFacultySal     = null;
		PreparedStatement pstFacAbsence     = null;
		PreparedStatement pstLoanInsert     = null;
		PreparedStatement pstUpdateSched    = null;
		PreparedStatement pstLoanUpdate     = null;
		PreparedStatement pstLoanPayable    = null;
		PreparedStatement pstMiscInsert     = null;
		PreparedStatement pstMiscUpdate     = null;
		PreparedStatement pstMiscBal        = null;
		PreparedStatement pstContInsert     = null;
		PreparedStatement pstAllowance      = null;
		PreparedStatement pstSubAllowance   = null;
		PreparedStatement pstEarningInsert  = null;
		PreparedStatement pstEarningUpdate  = null;
		PreparedStatement pstOTDetail       = null;
		PreparedStatement pstCheckExist     = null;
		PreparedStatement pstInsertOTList   = null;

		Vector vSalIncentives = new Vector();

		Vector vSalaryDetails = null; //pr_salary_main

		try {
		//salary floor of the employee.
		strSQLQuery = "select amount from pr_salary_floor where user_index = ? ";
		pstFloorSal = dbOP.getPreparedStatement(strSQLQuery);

		strSQLQuery = "select count(*) from pr_edtr_manual where user_index = ? and is_valid = 1 "+
						" and SAL_PERIOD_INDEX = "+strSalPeriodIndex;
		pstCheckExist = dbOP.getPreparedStatement(strSQLQuery);

		//# Insert into main table.
		strSQLQuery = "insert into pr_edtr_manual (sal_period_index, hour_worked, hour_leave_wp, "+
		 " hour_leave_wout, day_leave_wp, day_leave_wout, hour_ot, encoded_by, "+
		 " create_date, user_index, days_worked, overload_hr, overload_amt, multiplier_in, "+
		 "excess_lec_in, excess_lab_in, multiplier_out, excess_lec_out, "+
		 " excess_lab_out, days_awol, hours_awol) values ("+strSalPeriodIndex+", ?, ?, ?, ?, ?, ?, "+strAuthID+", '"+
		 WI.getTodaysDate()+"', ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		pstManual = dbOP.getPreparedStatement(strSQLQuery);

		//Main Salary Table
		if( strSchCode.startsWith("EAC"))
			strTemp = " , night_diff_amt_ot ";
		else
			strTemp = "";

		strSQLQuery = "insert into pr_edtr_salary (user_index, manual_encoding_index, ot_amt, cola_amt, "+
				 " night_diff_amt, holiday_pay_amt, addl_resp_amt, total_incentive_amt, honorarium, "+
				 " sss_amt, philhealth_amt, pag_ibig, tax_deduction, peraa, other_deduction_amt, "+
				 " faculty_salary, faculty_absence, leave_deduction_amt, awol_amt, late_under_amt, "+
				 " total_deduction, period_rate, basic_salary, gross_salary, taxable_income, "+
				 " fac_allowance, earn_ded_total, substitute_sal, sss_es, sss_ec, phic_bracket, "+
				 " phic_es, pagibig_es, salary, encoded_by, create_date, gsis_ps, gsis_gs, gsis_ec, "+
				 " adjustment_amt, monthly_rate, daily_rate_, hourly_rate_, leave_wpay_amt "+strTemp+") "+
								" values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "+
								" ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "+strAuthID+",'"+
									WI.getTodaysDate()+"', ?, ?, ?, ?, ?, ?, ?, ?";

			if( strSchCode.startsWith("EAC"))
				strSQLQuery += " , ? )";
			else
				strSQLQuery += " )";

		pstSalary = dbOP.getPreparedStatement(strSQLQuery);

		//# Insert into internal manual table.
		strSQLQuery = "insert into pr_edtr_manual_temp (sal_period_index, hour_worked, hour_leave_wp, "+
		 " hour_leave_wout, day_leave_wp, day_leave_wout, hour_ot, encoded_by, "+
		 " create_date, user_index, days_worked, overload_hr, overload_amt, multiplier_in, "+
		 "excess_lec_in, excess_lab_in, multiplier_out, excess_lec_out, "+
		 " excess_lab_out, days_awol, hours_awol, manual_encoding_index) "+
		 " values ("+strSalPeriodIndex+", ?, ?, ?, ?, ?, ?, "+strAuthID+", '"+
		 WI.getTodaysDate()+"', ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

		pstManualTemp = dbOP.getPreparedStatement(strSQLQuery);

		//Internal Salary Table
		strSQLQuery = "insert into pr_edtr_salary_temp (user_index, manual_encoding_index, ot_amt, cola_amt, "+
				 " night_diff_amt, holiday_pay_amt, addl_resp_amt, total_incentive_amt, honorarium, "+
				 " sss_amt, philhealth_amt, pag_ibig, tax_deduction, peraa, other_deduction_amt, "+
				 " faculty_salary, faculty_absence, leave_deduction_amt, awol_amt, late_under_amt, "+
				 " total_deduction, period_rate, basic_salary, gross_salary, taxable_income, "+
				 " fac_allowance, earn_ded_total, substitute_sal, sss_es, sss_ec, phic_bracket, "+
				 " phic_es, pagibig_es, salary, encoded_by, create_date, gsis_ps, gsis_gs, gsis_ec, "+
				 " adjustment_amt, monthly_rate, salary_index, daily_rate_, hourly_rate_, "+
				 " leave_wpay_amt) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "+
				 " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "+strAuthID+",'"+
				 WI.getTodaysDate()+"', ?, ?, ?, ?, ?, ?, ?, ?, ?)";

		pstSalaryTemp = dbOP.getPreparedStatement(strSQLQuery);

		//add salary incentive
		strSQLQuery = "insert into pr_edtr_salary_incentive(salary_index, benefit_index, i_amount, "+
			" encoded_by, create_date) "+
			" values (? , ? , ? , "+strAuthID+",'"+WI.getTodaysDate()+"')";
		pstIncentive = dbOP.getPreparedStatement(strSQLQuery);

		//pr_faculty_salary
		strSQLQuery = "insert into pr_faculty_salary (salary_index, amount, c_index, "+
						" d_index, encoded_by, create_date) "+
						" values (?, ?, ?, ?, "+strAuthID+",'"+WI.getTodaysDate()+"')";
		pstFacultySal = dbOP.getPreparedStatement(strSQLQuery);

		//pr_faculty_absence
		strSQLQuery = "update pr_faculty_absence set amount  = ?, is_locked = 1 "+
				" where fac_absent_index = ? and is_locked <> 2";
		pstFacAbsence = dbOP.getPreparedStatement(strSQLQuery);

		//loan deductions
		strSQLQuery = "insert into pr_edtr_salary_othded (salary_index, ret_loan_index, ded_amount, "+
			" encoded_by, create_date, is_interest, date_payment, loan_sched_index) "+
			" values (? , ? , ? , "+strAuthID+", '"+WI.getTodaysDate()+"', ? ,'"+
			strSQLDateTo+"', ?)";
		pstLoanInsert = dbOP.getPreparedStatement(strSQLQuery);

		//update loan schedule
		strSQLQuery = "update ret_loan_schedule set paid_principal = (isnull(paid_principal, 0) + ?) , paid_interest = (isnull(paid_interest, 0) + ?) "+
			" where schedule_index = ?";
		pstUpdateSched = dbOP.getPreparedStatement(strSQLQuery);

		//update retirement_loan
		strSQLQuery = "update retirement_loan set payable_bal = ?, is_finished = ? , IS_STARTED = 1 , last_modified_by = "+strAuthID+", "+
				"last_modified_date = '"+WI.getTodaysDate()+"' where ret_loan_index = ? ";
		pstLoanUpdate = dbOP.getPreparedStatement(strSQLQuery);

		//check max loan payable
		strSQLQuery = "select payable_bal from retirement_loan where ret_loan_index = ?";
		pstLoanPayable = dbOP.getPreparedStatement(strSQLQuery);

		//pr_edtr_salary_othded
		strSQLQuery = "insert into pr_edtr_salary_othded (salary_index,post_deduct_index, "+
				" ded_amount, encoded_by, create_date, date_payment) "+
				" values (? , ? , ? ,"+strAuthID+",'"+WI.getTodaysDate()+"','"+strSQLDateTo+"')";
		pstMiscInsert = dbOP.getPreparedStatement(strSQLQuery);

		//pr_post_deduct
		strSQLQuery = "update PR_POST_DEDUCT set payable_bal = ?, is_deducted = 1, "+
				" is_finished = ? where POST_DEDUCT_INDEX = ? and (is_deducted = 0 or is_deducted = 1)";
		pstMiscUpdate = dbOP.getPreparedStatement(strSQLQuery);

		//pr_post_deduct
		strSQLQuery = "select payable_bal from pr_post_deduct where post_deduct_index = ?";
		pstMiscBal = dbOP.getPreparedStatement(strSQLQuery);

		//pr_edtr_salary_othcon
		strSQLQuery = "insert into pr_edtr_salary_othcon (salary_index, benefit_index, "+
					" ded_amount, encoded_by, create_date) "+
					" values (?, ? , ? ,"+strAuthID+",'"+WI.getTodaysDate()+"')";
		pstContInsert = dbOP.getPreparedStatement(strSQLQuery);

		//pr_edtr_salary_allow
		strSQLQuery = "insert into pr_edtr_salary_allow (salary_index, cola_set_index, "+
				" allow_amount, manual_index, encoded_by, create_date) "+
				" values (?, ?, ?, ?, "+strAuthID+",'"+WI.getTodaysDate()+"')";
		pstAllowance = dbOP.getPreparedStatement(strSQLQuery);

		//pr_edtr_salary_allow
		strSQLQuery = "insert into pr_edtr_salary_allow (salary_index, allow_amount, "+
			" sub_allow_index, encoded_by, create_date) values (?, ?, ?, "+strAuthID+",'"+
			WI.getTodaysDate()+"')";
		pstSubAllowance = dbOP.getPreparedStatement(strSQLQuery);

		//add salary incentive for earnings
		strSQLQuery = "insert into pr_edtr_salary_incentive(salary_index, post_earning_index, "+
			" i_amount, encoded_by, create_date, benefit_index) "+
			" values (? , ? , ? ,"+strAuthID+", '"+WI.getTodaysDate()+"', 0)";
		pstEarningInsert = dbOP.getPreparedStatement(strSQLQuery);

		//pr_post_earning
		strSQLQuery = "update pr_post_earnings set earning_bal = 0, is_released = 1 "+
			" where post_earning_index = ?";
		pstEarningUpdate = dbOP.getPreparedStatement(strSQLQuery);

		//pr_ot_detail
		strSQLQuery = "insert into pr_ot_detail(salary_index, reg_hour, reg_amount, rest_hour, "+
			" rest_amount, create_date, encoded_by, night_diff_hr) values (?, ?, ?, ?, ?, '"+
			WI.getTodaysDate()+"', "+strAuthID+", ? )";
		pstOTDetail = dbOP.getPreparedStatement(strSQLQuery);

		//records the OT credited in this payroll.
		strSQLQuery = "insert into pr_ot_encoding (ot_type_index, user_index, sal_period_index, "+
				 " hours_work, ot_pay, encoded_by, create_date, ot_date, is_valid) "+
				 " values (?, ?, "+strSalPeriodIndex+", ?, ?, "+strAuthID+", '"+
				 WI.getTodaysDate()+"', null, 2)";
		pstInsertOTList = dbOP.getPreparedStatement(strSQLQuery);

		String strTeachRateUnit = null, strTeachRate = null, strOverloadRate = null;
		String strOverRateUnit = null, strBasicMonthly = null, strPeriodType = null;
		String strDailyRate = null;
                double dDailyRate     = 0.0;
		String strHourlyRate = null;
                double dHourlyRate    = 0.0;
		String strWeekDayCon = null;
		String strEmpIndex = null;
		String strSalaryBase = null;
		String strHolidayOpt = null, strRleRate = null;

		Vector vTimeLogs = null, vNoWorkLogs = null, vApprovedOvertimeLogs = null, vOTWithMeals = null, vOtherOTMeals = null;
		Vector vValidTimeLogs = null, vHoursWorked = null, vApprovedLeaves = null, vSeparateLeaves = null;
		Vector vHolidays = null, vRestDays = null, vNightDiff = null, vUnworkedDays = null, vOTMultiplier = null;
		Vector vCola = null, vAllowances = null, vSubAllowance = null, vFacultySalary = null;
		Vector vFacAbsences = null, vContributions = null, vOtherCon = null;
		Vector vRetLoans = null, vMiscDeduction = null, vMiscEarning = null, vDeductFrGross = null;
		Vector vManual = null, vOTDetail = null, vOverload = null, vLateUT = null, vManualLateUt = null;
		Vector vLatePenalty = null, vAbsentDates = null, vMultiple = null, vManualAwol = null, vSemSetting = null;
		Vector vPeriodOTApp = null;
		Vector vEmpValidHolidays = null, vHolidayStats = null;

		Vector vLateConversion = null;
		Vector vExtContribution = null;

		Vector vOTNightDiff = new Vector();

		new OvertimeMgmt();
		double dAddlRespAmt = 0d, dHoursWorked = 0d, dHourWPay = 0d, dHourWoPay = 0d, dDayWPay = 0d,dDayWoPay = 0d,dHrLeaveWOPayAmt = 0d;
		double dNightDiffHr = 0d, dOTNightDiffHr = 0d, dDifferentialAmt = 0d, dOTDifferentialAmt = 0d, dWorkedHoliday = 0d, dTotalWorkHoliday = 0d;
		double dUnworkedHoliday = 0d, dTotalUWHoliday = 0d, dTotalOvertime = 0d, dRegularOT = 0d, dRestDayOT = 0d;
		double dRegularOTAmt = 0d, dRestDayOTAmt = 0d, dTotalOTAmt = 0d;

		//delayed OT: OT credited in the current payroll but posted before this payroll's cut-off start.
		Vector vPrevOvertime = new Vector();
		Vector vPrevOTDetails = new Vector();
		Vector vTimeLogsTemp = new Vector();
		double dPrevTotalOvertime = 0d;
		double dPrevRegularOT = 0d;
		double dPrevRestDayOT = 0d;
		double dPrevRegularOTAmt = 0d;
		double dPrevRestDayOTAmt = 0d;
		double dPrevTotalOTAmt = 0d;

		double dPrevTotalOTHours = 0d;
		String strPrevOTSQLCutOfFrom = null;

		double dDailyCola = 0d, dCola = 0d, dHourlyCola = 0d, dDailyDed = 0d, dPeriodUTLate = 0d, dPeriodUt = 0d;
		double dPeriodLate = 0d, dUTLateDed = 0d, dFacultyLateUT = 0d, dAbsentDeductions = 0d, dLeaveDeductions = 0d;
		double dFacAllowance = 0d, dFacHrsAbsent = 0d, dFacultySalary = 0d;

		double dGrossPay = 0d, dPrevGross = 0d, dPeriodGross = 0d, dMonthlyGross = 0d, dTotalLoad = 0d;
		String strDaysDuration = null;
		double dNoHrs = 0d;
		double dNoDaysLWP	= 0d;
		double dLWPAmt = 0d;

		double dOtherCons = 0d, dTaxExemption = 0d, dEarningsDed = 0d;
		double dPrincipalPay = 0d, dPaidInterest = 0d, dOldAmount = 0d;
		long lLeaveDaysDiff = 0, lDaysWithWork = 0, lRestDays = 0; double dUnworkedDays = 0d;
		double dManualAwolAmt = -1d; long lLeaveWOutPay = 0;
		double dDaysReported = 0d, dLeaveWpayAmt = 0d;
		double dSSSAmt = 0d, dPHealth = 0d, dHolidayAmt = 0d, dTotIncentive = 0d, dOtherDed = 0d, dTotalLoan = 0d;
		double dTotalMisc = 0d;
		double dGrossIncome = 0d, dTaxableGross = 0d;

		double dPeriodRate = 0d, dHonorarium = 0d, dFacultyPay = 0d, dFacAbsence = 0d;
		double dPayableSalary = 0d;
		double dTaxableIncent = 0d, dTotalTax = 0d, dPagIbigDed = 0d, dTotalDeduct = 0d, dDedFrGross = 0d;
		double dTaxableIncome = 0d, dMonthlyBasic = 0d,dMonthlyRate = 0d, dPeraa = 0d;
		double dEarnDedTotal = 0d, dTaxableAllowance = 0d, dTotalAllowance = 0d, dAddToBasic = 0d;
		double dSubTeaching = 0d,dDistortion=0d;
		double dSSS_ES = 0d,dSSS_EC = 0d,dPHIC_ES = 0d,dHDMFEmployerShare = 0d;
		String strPHICBracket = null;

		double dGsisPs = 0d, dGsisGs = 0d, dGsisEc = 0d;

		double dPayableSalForPriority = 0d, dTotalMiscForPriority = 0d, dTotalLoanForPriority = 0d;

		Vector vMiscDedPriority = new Vector(), vTemp = null;
		Vector vEmpAWOL   = null;
		Vector vOtEncoding = null;
		double dPayableBal = 0d, dOtherEarnings = 0d, dTaxableEarning = 0d, dAbsentPenalty = 0d;

		double dEncodedHours = 0d, dHoursAWOL = 0d,dMonthlyLateUt= 0d;
		int iLoanType = 0, j =0, iHour = 0;

		double dDayHours = 0d;
		double dAllowance = 0d;
		double dDaily = 0d, dHourly = 0d;

		int iMaxSalPeriod = 0;
		int iIndexOf = 0;

		Long lPostDedIndex = null;
		double dAdjustment = 0d, dTaxableAdjust = 0d, dAdjAddToBasic = 0d;

		double dOverloadHrs = 0d, dOverloadAmt = 0d;
		String strMultiplierIn	= null;
		String strExcessLecIn	= null;
		String strExcessLabIn	= null;
		String strMultiplierOut = null;
		String strExcessLecOut	= null;
		String strExcessLabOut	= null;

		String strIDNumber      = null;

		int i=0;
		double dFloorSalary = 0d;Vector vPriority = null;int iIndex = 0;

		boolean bolUseHourly = false;
		Vector vSuspensions = null;

		String strPSubjType = null;

		double[] adFacultyRates = new double[7];
		boolean bolIsHoliday = false;
		Vector vFacultySchedule = null;
		double dLoadHours = 0d;
		double dRate = 0d;
		String strEncodeType  = null;
		double dLateUTAddOnAmt= 0d;
		double dLateUTAddOnMin= 0d;

		// deductions to subtract from the taxable gross
		vDeductFrGross = getGrossIncomeDeduct(dbOP,iYrOf);
		// over time multiplier
		vOTMultiplier = getOtMultiplier(dbOP, strCutOffFr, strCutOffTo);
		// deduction priority
		vPriority = (new Priority()).operateOnDedPriority(dbOP, request, 4, false);
		// late/UT conversion setting
		vLateConversion = prSalExtn.getLateConversionSetting(dbOP, strSQLCutOffTo);

		if( !strSchCode.startsWith("CLDH") ) {
			vCola = getCOLA(dbOP, strSQLCutOffTo);
		}
		Date odTemp = null;
		double dTemp = 0d;

		iMaxSalPeriod  = getMaxSalPeriod(dbOP, iYrOf, iMonthOf, strPeriodValid);
		strErrMsg = "";
		String strRealSalaryType = null;
		boolean bolIsFirstWeekly = false, bolIsFirstBiMonthly = false, bolHolidaysWithPay = false;
		String strLoginSet = null;
		double dConversion= 0d, dLateUT = 0d, dBaseLate= 0d;

		double dMonthlyInt = 0d, dDailyInt = 0d, dHourlyInt = 0d;
		Vector vInternalOT = null;
		/**
			adInternalVal[0] OT
			adInternalVal[1] night differential
			adInternalVal[2] worked holiday
			adInternalVal[3] unworked holiday
			adInternalVal[4] leave without pay
			adInternalVal[5] period rate
			adInternalVal[6] absences
			adInternalVal[7] basic salary
			adInternalVal[8] late - UT
			adInternalVal[9] gross
			adInternalVal[12] leave with pay
		**/
		double[] adInternalVal = new double[20];

		double dMaxHolidayHr = 0d;
		boolean bolNonDtrEmployee = false;
		double dHolidayLateUt= 0d;
		double dTempTaxableIncome = 0d;

		for(int iMain = 1; iMain <iMaxItems;iMain++) {
			if(WI.fillTextValue("save_"+iMain).length() == 0)
				continue;

			strEmpIndex = WI.fillTextValue("user_index_"+iMain);

			strIDNumber = WI.fillTextValue("id_number_"+iMain);
			if(!isWholeNumber(strEmpIndex))
				throw new SQLException();

			strPtFt = WI.fillTextValue("pt_ft_"+iMain);
			strEmpCatg = WI.fillTextValue("category_"+iMain);//0-non Teaching, 1-Teaching, 2- Admin Teaching

			vHolidays = prHoliday.getHolidayRate(dbOP, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex);
			bolNonDtrEmployee = prSalExtn.checkNonDtr(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo);

			//advance leave
			vLeaveWP = populateLeaveWP(dbOP, WI, strSalPeriodIndex, strEmpIndex, true);
			vHolidayStats = prHoliday.getEmployeeHolidayRequirements(dbOP, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex);


			dAddlRespAmt = 0d; dHoursWorked = 0d; dHourWPay = 0d; dHourWoPay = 0d; dDayWPay = 0d; dDayWoPay =0d; dHrLeaveWOPayAmt = 0d;
			dDifferentialAmt = 0d; dNightDiffHr = 0d; dOTDifferentialAmt = 0d; dOTNightDiffHr = 0d;
			dWorkedHoliday = 0d; dTotalWorkHoliday = 0d; dUnworkedHoliday = 0d; dTotalUWHoliday = 0d;
			dTotalOvertime = 0d; dRegularOT = 0d; dRestDayOT = 0d; dTotalOTAmt = 0d; dCola = 0d; dDailyDed = 0d;
			dPeriodUTLate = 0d; dPeriodUt = 0d; dPeriodLate = 0d; dFacultyLateUT = 0d; dAbsentDeductions = 0d;
			dLeaveDeductions = 0d; dUTLateDed = 0d; dLeaveWpayAmt = 0d;
			dManualAwolAmt = -1d;
			dTotalLoad = 0d;
			dFacAllowance = 0d;
			dFacHrsAbsent = 0d;
			dFacultySalary = 0d;
			dHoursAWOL = 0d;
			dPeriodGross = 0d;
			dMonthlyGross = 0d;
			dDayHours = 0d;
			dOtherCons = 0d;dPrincipalPay = dPaidInterest = 0d;
			lDaysWithWork = 0; lRestDays = 0; dUnworkedDays = 0d; lLeaveWOutPay = 0; dDaysReported = 0d;
			dDaysLeaveWOPay	= 0d;
            dDaysLeaveWPay = 0d;
			double dDayLeaveWithPay = 0d;
			dPrevLeaveTotalAmount = 0d;
			vPrevLeaves = new Vector();
			dPrevLeaveTotalDays = 0d;
			dPrevTotalOvertime  = 0d;
			dPrevRegularOT      = 0d;
			dPrevRestDayOT      = 0d;
			dPrevRegularOTAmt   = 0d;
			dPrevRestDayOTAmt   = 0d;
			dPrevTotalOTAmt     = 0d;
			dPrevTotalOTHours   = 0d;
			dOtherDed = 0d;
			dTotalLoan = 0d;
			dGrossIncome = 0d;
			dTaxableGross = 0d;
			dTaxableEarning = 0;
			dPeriodRate = 0d;
			dFacultyPay = 0d;
			dFacAbsence = 0d;
			dPayableSalary = 0d;
			dTotalTax = 0d;
			dTotalDeduct = 0d;
			dDedFrGross = 0d;
			dTaxableIncome = 0d;
			dMonthlyBasic = 0d;
			dMonthlyRate = 0d;
			dMonthlyInt = 0d;
			dDailyInt = 0d;
			dHourlyInt = 0d;
			vInternalOT = new Vector();
			for(i = 0; i<adInternalVal.length; i++)
				adInternalVal[i] = 0d;
			dEarnDedTotal = 0d;
			dTaxableAllowance = 0d;
			dTotalAllowance = 0d;
			dAddToBasic = 0d;
			dAbsentPenalty = 0d;
			vTemp = null;
			vAllowances = null;
			vSubAllowance = null;
			vOTDetail = new Vector();
			vOtherOTMeals = new Vector();
			dPayableBal = 0d;
			dOtherEarnings = 0d;
			dEncodedHours = 0d;
			strSalaryBase	= "0";
			dHolidayLateUt = 0d;
			dHonorarium = 0d;
			dTotIncentive = 0d;
			dTaxableIncent = 0d;
			dTotalMisc = 0d;
			dAdjustment = 0d;
			dTaxableAdjust = 0d;
			dAdjAddToBasic = 0d;
			dOverloadHrs = 0d;
			dOverloadAmt = 0d;
			dLWPAmt = 0d;
			dNoDaysLWP = 0d;
			vNoWorkLogs = null;
			vEmpAWOL = null;
			vPrevOTDetails = new Vector();
			vTimeLogsTemp = new Vector();

			dMaxHdmfTaxable = 0d;
			strMultiplierIn	= null;
			strExcessLecIn	= null;
			strExcessLabIn	= null;
			strMultiplierOut = null;
			strExcessLecOut	= null;
			strExcessLabOut	= null;
			bolOneComputation = false;
			bolUseHourly = false;

			//avoid duplicate processing
			pstCheckExist.setString(1,strEmpIndex);
			rs = pstCheckExist.executeQuery();
			if (rs.next())
				iCount = rs.getInt(1);
			rs.close();

			if (iCount > 0){
				strErrMsg += "<br>"+strIDNumber+" already has saved payroll";
				continue;
			}


			vSalaryDetails = null;
			vSalaryDetails = getSalaryDetails(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo);
			if(vSalaryDetails == null || vSalaryDetails.size() == 0) {
				strErrMsg += "<br>"+strIDNumber+": Salary details missing. ";
				continue;
			}

			dMonthlyRate = (Double)vSalaryDetails.elementAt(1);
			strBasicMonthly = Double.toString(dMonthlyRate);

			strPeriodType = WI.getStrValue((String)vSalaryDetails.elementAt(2),"2");
			strRealSalaryType = strPeriodType;
			strDailyRate = WI.getStrValue((String)vSalaryDetails.elementAt(3), "0");
                        dDailyRate = Double.parseDouble(strDailyRate);
			strHourlyRate = WI.getStrValue((String)vSalaryDetails.elementAt(4),"0");
                        dHourlyRate = Double.parseDouble(strHourlyRate);
			strTeachRate = WI.getStrValue((String)vSalaryDetails.elementAt(5), "0");
			strTeachRateUnit = WI.getStrValue((String)vSalaryDetails.elementAt(6), "");

			strOverloadRate = WI.getStrValue((String)vSalaryDetails.elementAt(7), "0");
			strOverRateUnit = WI.getStrValue((String)vSalaryDetails.elementAt(8), "");

			if(bolNonDtrEmployee)
				strSalaryBase = WI.getStrValue((String)vSalaryDetails.elementAt(28), "0");
			else
				strSalaryBase = WI.getStrValue((String)vSalaryDetails.elementAt(13), "0");
			iSalBaseOfEmp = Integer.parseInt(strSalaryBase);
			bolOneComputation = ((String)vSalaryDetails.elementAt(14)).equals("1");
			bolUseHourly = (( String)vSalaryDetails.elementAt(15)).equals("1");

			strHolidayOpt = WI.getStrValue((String)vSalaryDetails.elementAt(16), "0");
			strRleRate = WI.getStrValue((String)vSalaryDetails.elementAt(17), "0");

			dMonthlyInt = Double.parseDouble((String)vSalaryDetails.elementAt(19));
			dDailyInt = Double.parseDouble((String)vSalaryDetails.elementAt(20));
			dHourlyInt = Double.parseDouble((String)vSalaryDetails.elementAt(21));

		if(!strSchCode.startsWith("AUF") && !strSchCode.startsWith("LCP") && ! bolOneComputation){
			if(strPeriodType.equals("2")) {
				if(strSalPeriod.equals("5")) {
					strErrMsg += "<br>"+strIDNumber+" has non-monthly salary type";
						continue;
				}
				if(! ( iSalDateFr <= iEOM && iEOM <= iSalDateTo))
					dAddlRespAmt = (Double)vSalaryDetails.elementAt(12);
				else
					dAddlRespAmt = (Double)vSalaryDetails.elementAt(11) + (Double)vSalaryDetails.elementAt(12);
				dPeriodRate = ((double)dMonthlyRate)/2d;
				dPeriodRate = Double.parseDouble(ConversionTable.replaceString(CommonUtil.formatFloat(dPeriodRate,true),",",""));
				if(bolHasInternal) adInternalVal[5] = dMonthlyInt/2d;
			}else if(strPeriodType.equals("3")) {
				dAddlRespAmt = (Double)vSalaryDetails.elementAt(11) +(Double)vSalaryDetails.elementAt(12);
				if(!strSalPeriod.equals("5")) {
					strErrMsg += "<br>"+strIDNumber+" has monthly salary type.";
					continue;
				}
				dPeriodRate = dMonthlyRate;
				if(bolHasInternal) adInternalVal[5] = dMonthlyInt;
			} else if(strPeriodType.equals("1")) {
				if(!strPeriodValid.equals("3")) {
					strErrMsg += "<br>"+strIDNumber+". Use weekly salary period";
					continue;
				}
				iNumSalPeriod = getNumSalPeriod(strSalPeriodIndex, dbOP);

				if(strSchCode.startsWith("CLC") && iNumSalPeriod > 0) {
					dPeriodRate = dMonthlyRate / iNumSalPeriod;
				}else
					dPeriodRate = dMonthlyRate * 12d / 52d;

				if(bolHasInternal) adInternalVal[5] = dMonthlyInt * 12d / 52d;
			}else {
				strErrMsg += "<br>"+strIDNumber+" has daily period type. Cannot Process";
				continue;
			}
		}else {
			//one computation: monthly period only
			strSalaryBase = "0";
			strPeriodType = "3";

			if(!strSalPeriod.equals("5")) {
				strErrMsg += "<br>Please use whole month salary period for employee." + strIDNumber;
				continue;
			}
			dAddlRespAmt = (Double)vSalaryDetails.elementAt(11) +(Double)vSalaryDetails.elementAt(12);
			dPeriodRate = dMonthlyRate;
			if(bolHasInternal) adInternalVal[5] = dMonthlyInt;
		}//end of conditional

			//get manual hour work/hour leaves/ut and best days work
			vManual = prEdtrME.getManuallyEncodedWork(dbOP, strEmpIndex, strSalPeriodIndex);

			vRestDays = getRestDays(dbOP, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex);
			//get number of days with work.
			if(strSchCode.startsWith("LCP"))
				lDaysWithWork = getDaysWithWork(dbOP, strSQLCutOffFr, strSQLCutOffTo, vRestDays, vHolidays,true);
			else
				lDaysWithWork = getDaysWithWork(dbOP, strSQLCutOffFr, strSQLCutOffTo, vRestDays, vHolidays,true, strEmpIndex);

			//Approved Overtime Logs.
			vApprovedOvertimeLogs = null;vValidTimeLogs = null;

			vTimeLogs = getTimeLogs(dbOP, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex);

			if(vTimeLogs != null && vTimeLogs.size() > 0) {
				vNoWorkLogs = (Vector)vTimeLogs.remove(0);
				strWeekDayCon = (String)vTimeLogs.elementAt(vTimeLogs.size() - 1);
				//overtime approvals for the period
				vPeriodOTApp = OTMgmt.getApprovedOTForPeriod(dbOP, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex);
				if (!bolExcludeOT) {
					vApprovedOvertimeLogs = OTMgmt.getApprovedOvertimeLogs(dbOP,vTimeLogs, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo, strHourlyRate, strDailyRate, vPeriodOTApp);

					//delayed OT credited within the configured number of days before the cut-off
					strPrevOTSQLCutOfFrom = getStrSQLDateBeforeCutOff(strSQLCutOffFr,Integer.parseInt(WI.getStrValue(new ReadPropertyFile().getImageFileExtn("days_delayed_ot_credit","30"),"30")));
					vPrevOvertime = OTMgmt.getUncreditedOTForPeriod(dbOP, strEmpIndex, strSQLCutOffFr);
					if (vPrevOvertime != null && vPrevOvertime.size() > 1) {
						vTimeLogsTemp = getTimeLogs(dbOP, strPrevOTSQLCutOfFrom, strSQLCutOffFr, strEmpIndex);	//fetch attendance before cut-off from
					}
					// if there is late OT credit
					if (vTimeLogsTemp != null && vTimeLogsTemp.size() > 0) {
						vTimeLogsTemp.remove(0);// remove the no logs list
						Vector vPrevNoWorkLogs = vTimeLogsTemp;
						vPrevOTDetails = OTMgmt.getApprovedOvertimeLogs(dbOP,vTimeLogsTemp, strEmpIndex, strPrevOTSQLCutOfFrom, strSQLCutOffFr, strHourlyRate, strDailyRate, vPrevOvertime);
					}
					//internal ot
					if(bolHasInternal)
						vInternalOT = OTMgmt.getApprovedOvertimeLogs(dbOP, vTimeLogs, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo, Double.toString(dHourlyInt), strDailyRate, vPeriodOTApp);

				}

                //Calculate Night Diff on each day worked.
				vValidTimeLogs = getValidTimeLogs(dbOP, vTimeLogs, strWeekDayCon,strEmpIndex);

				vNightDiff = OTMgmt.getNightDiff(dbOP, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex, strHourlyRate, strDailyRate, vValidTimeLogs,vTimeLogs, vPeriodOTApp);
				dNightDiffHr = 0d; dDifferentialAmt = 0d; dOTNightDiffHr = 0d; dOTDifferentialAmt = 0d;
				if (vNightDiff != null && vNightDiff.size() > 0) {
					dDifferentialAmt = Double.parseDouble((String)vNightDiff.elementAt(0));
					dNightDiffHr = Double.parseDouble((String)vNightDiff.elementAt(1));

					if (bolHasInternal){
						vNightDiff = OTMgmt.getNightDiff(dbOP, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex, Double.toString(dHourlyInt), strDailyRate, vValidTimeLogs,vTimeLogs, vPeriodOTApp);
						adInternalVal[1] = Double.parseDouble((String)vNightDiff.elementAt(0));
					}
				}
			}

			//leaves with pay approved but not yet paid; having none is no error of the batch
			strTemp2 = strErrMsg;
			vPrevLeaves = getApprovedLeavesButNotYetPaid(dbOP, strEmpIndex, strSQLCutOffFr);
			strErrMsg = strTemp2;
			if(vPrevLeaves != null && vPrevLeaves.size() > 0) {
				dPrevLeaveTotalDays = (Double)vPrevLeaves.elementAt(0);//total days leave with pay
				//amount based on daily rate
				dPrevLeaveTotalAmount = dPrevLeaveTotalDays * Double.parseDouble(strDailyRate);
			}
			//auto post leave credit earnings
			if (dPrevLeaveTotalDays > 0d) {

				String strLeaveCreditToPost = "select prop_val from read_property_file where prop_name = 'AUTO_POST_LEAVE_CREDIT'";
				strLeaveCreditToPost = dbOP.getResultOfAQuery(strLeaveCreditToPost,0);//name of earning to be posted
				if (strLeaveCreditToPost != null) {
					strLeaveCreditToPost = "select earn_ded_index from PRELOAD_EARN_DED where earn_ded_name ="+WI.getInsertValueForDB(strLeaveCreditToPost,true,null);
					strLeaveCreditToPost = dbOP.getResultOfAQuery(strLeaveCreditToPost,0);//index of earning to be posted
				}
				if (strLeaveCreditToPost != null) {
					strSQLQuery = "select post_earning_index from PR_POST_EARNINGS where user_index = "+strEmpIndex+
							" and is_valid = 1 and earn_ded_index = "+strLeaveCreditToPost+
							" and date_release between '"+strSQLCutOffFr+"' and '"+strSQLCutOffTo+"' ";
					strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery,0);//check if already posted
					if (strSQLQuery == null){

						strSQLQuery = ConversionTable.replaceString(CommonUtil.formatFloat(dPrevLeaveTotalAmount,true),",","");
						strSQLQuery = "insert into pr_post_earnings (earn_ded_index, user_index, date_release, amount, earning_bal, "+
								"remarks, is_released, encoded_by, create_date, is_taxable) values ("+strLeaveCreditToPost+
								", "+strEmpIndex+" ,'"+strSQLCutOffTo+"', "+strSQLQuery +", "+strSQLQuery+", 'Leave Credit Auto Posted',0, "+
								"(select user_index from user_table where id_number = 'sa-01'), '" +WI.getTodaysDate()+"', 1)";

						if ((dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false)) > 0)
							dPrevLeaveTotalAmount = 0;
					}

				}

			}
			vApprovedLeaves = null;
			vSeparateLeaves = null;
			// no leave for part timer
           if((!strPtFt.equals("0") && strSchCode.startsWith("CGH")) || !strSchCode.startsWith("CGH") ) {
				//get Approved Leaves and separate whether it is with pay or without pay.
				vApprovedLeaves = getApprovedLeaves(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo);

				if(vApprovedLeaves != null && vApprovedLeaves.size() > 0) {
					for( i = 0; i < vApprovedLeaves.size(); i += 8) {
						odTemp = (Date)vApprovedLeaves.elementAt(i);
						if(vOtherOTMeals.indexOf(odTemp) == -1) {
							vOtherOTMeals.addElement(odTemp);
							vOtherOTMeals.addElement("0");
							vOtherOTMeals.addElement("0");
							vOtherOTMeals.addElement(null);//null in Meal Allowance
							vOtherOTMeals.addElement(null);//null in total holiday
						}
					}

					vSeparateLeaves = getSeparateLeaves(vApprovedLeaves, vRestDays);
				}
				if(vSeparateLeaves != null && vSeparateLeaves.size()> 0) {
					dDayWoPay = (Double)vSeparateLeaves.elementAt(0);
					dHourWoPay = (Double)vSeparateLeaves.elementAt(1);
					dDayWPay = (Double)vSeparateLeaves.elementAt(2);
					dDayLeaveWithPay = (Double)vSeparateLeaves.elementAt(2);
					dHourWPay = (Double)vSeparateLeaves.elementAt(3);

					dHrLeaveWOPayAmt = dHourWoPay * dHourlyRate;

					if (bolHasInternal) adInternalVal[4] = dHourWoPay * dHourlyInt;
				}
			}
			//get all hours Worked.
			vHoursWorked = null; vAbsentDates = null;
			if(vValidTimeLogs != null && vValidTimeLogs.size() > 0)
				vHoursWorked = getHoursWorked(vValidTimeLogs);

			//Get Salary Incentives.
			vSalIncentives = getSalaryAdditional(dbOP, strSalPeriodIndex, strEmpIndex);
			if(vSalIncentives != null && vSalIncentives.size() > 0){
				vTemp = (Vector)vSalIncentives.elementAt(0);//Honorarium
				if(vTemp != null)
					dHonorarium = (Double)vTemp.elementAt(0);
				vTemp = (Vector)vSalIncentives.elementAt(1);//Total Incentive
				if(vTemp != null)
					dTotIncentive = (Double)vTemp.elementAt(0);
				vTemp = (Vector)vSalIncentives.elementAt(2);//Total Taxable Incentive.
				if(vTemp != null)
					dTaxableIncent = (Double)vTemp.elementAt(0);
				vSalIncentives = (Vector)vSalIncentives.elementAt(4);//where the incentives start.
			}

			//holidays are paid regardless of attendance for this setup.
			bolHolidaysWithPay = false;
			if(strSchCode.startsWith("FOODA") && strSalaryBase.equals("0")) bolHolidaysWithPay = true;
			vEmpValidHolidays = getEmpValidHolidays(dbOP, strCutOffFr, strCutOffTo, vRestDays, vHolidays, strEmpIndex, bolHolidaysWithPay);
			dWorkedHoliday = 0d;

			if(vEmpValidHolidays != null && vEmpValidHolidays.size() > 0){
				strTemp = "select valid_hour from edtr_holiday_hours "+
					" join edtr_holiday on(edtr_holiday_hours.holiday_index = edtr_holiday.holiday_index) "+
					" where edtr_holiday_hours.is_valid = 1 and edtr_holiday.is_valid = 1 "+
					" and user_index = "+strEmpIndex;
				strTemp = dbOP.getResultOfAQuery(strTemp, 0);
				if(strTemp != null)
					dMaxHolidayHr = Double.parseDouble(strTemp);
				for(i = 0; i<vEmpValidHolidays.size(); i += 5){
					odTemp = (Date)vEmpValidHolidays.elementAt(i);
					if(vHoursWorked != null ){
						iIndexOf= vHoursWorked.indexOf(odTemp);
						if(iIndexOf != -1){
							dTemp = (Double)vHoursWorked.elementAt(iIndexOf + 1);
							dWorkedHoliday = computeAddOnAmountForDate(vHolidays, vRestDays, odTemp, strHourlyRate, strDailyRate, dTemp, false,bolHolidaysWithPay,vHolidayStats,strSalaryBase,dbOP,strEmpIndex);
							dTotalWorkHoliday += dWorkedHoliday;

							if (bolHasInternal) {
								dTemp = (Double)vHoursWorked.elementAt(iIndexOf + 1);
								dTemp = computeAddOnAmountForDate(vHolidays, vRestDays, odTemp, Double.toString(dHourlyInt), Double.toString(dDailyInt), dTemp, false,bolHolidaysWithPay,vHolidayStats,strSalaryBase,dbOP,strEmpIndex);
								adInternalVal[2] += dTemp;
							}
                        }
                        else{
                            dTemp = (Double)vHoursWorked.elementAt(iIndexOf + 1);
                            vOtherOTMeals.addElement(odTemp);
                            vOtherOTMeals.addElement("1");
                            vOtherOTMeals.addElement("0");
                            vOtherOTMeals.addElement(null);
                            vOtherOTMeals.addElement(null);
                        }
                    }
                    //if not found, look in the no work time logs
					if(vNoWorkLogs != null && iIndexOf == -1) {
						iIndexOf = vNoWorkLogs.indexOf(odTemp);
						if(iIndexOf != -1){
							dTemp = Double.parseDouble((String)vNoWorkLogs.elementAt(iIndexOf+1));
							dWorkedHoliday = computeAddOnAmountForDate(vHolidays, vRestDays, odTemp, strHourlyRate , strDailyRate, dTemp, true,bolHolidaysWithPay,vHolidayStats,strSalaryBase,dbOP,strEmpIndex);
							dTotalWorkHoliday += dWorkedHoliday;

							if (bolHasInternal) {
								dTemp = Double.parseDouble((String)vNoWorkLogs.elementAt(iIndexOf+1));
								dTemp = computeAddOnAmountForDate(vHolidays, vRestDays, odTemp, Double.toString(dHourlyInt), Double.toString(dDailyInt), dTemp, true,bolHolidaysWithPay,vHolidayStats,strSalaryBase,dbOP,strEmpIndex);
								adInternalVal[2] += dTemp;
							}

                            if(vOtherOTMeals.indexOf(odTemp) == -1) {
                                dTemp = Double.parseDouble((String)vNoWorkLogs.elementAt(iIndexOf+1));
                                vOtherOTMeals.addElement(odTemp);
                                vOtherOTMeals.addElement("1");
                                vOtherOTMeals.addElement("0");
                                vOtherOTMeals.addElement(null);
                                vOtherOTMeals.addElement(null);
                            }
                        }
                    }
                }
            }
//end for Holiday

//days Reported and hours worked is computed in this section.
			odTemp = null;int iDayCounter = 0;
			if( vHoursWorked != null && vHoursWorked.size() > 0) {
				for(i = 1; i < vHoursWorked.size(); i += 5) {
					odTemp = (Date)vHoursWorked.elementAt(i);
					if(strSalaryBase.equals("1") || strSalaryBase.equals("2")){
						//rest days are not counted for daily/hourly based salary
						if(vRestDays != null && vRestDays.size() > 0) {
							if(vRestDays.indexOf(odTemp) == -1){
								dDaysReported += Double.parseDouble((String)vHoursWorked.elementAt(i+2));

								dHoursWorked += (Double)vHoursWorked.elementAt(i + 1);
							}
						}else{
							dDaysReported += Double.parseDouble((String)vHoursWorked.elementAt(i+2));
							dHoursWorked += (Double)vHoursWorked.elementAt(i + 1);
						}
					}else{
						dDaysReported += Double.parseDouble((String)vHoursWorked.elementAt(i+2));
						dHoursWorked += (Double)vHoursWorked.elementAt(i + 1);
					}


					iDayCounter++;
				}
				dDaysReported = Double.parseDouble(CommonUtil.formatFloat(dDaysReported, true));//fix fractional days
			}

			if( vManual != null && vManual.size() > 0) {
				for(i = 0; i < vManual.size(); i += 2) {
					if(((String)vManual.elementAt(i+1)).equals("1"))
						dDaysReported = Double.parseDouble((String)vManual.elementAt(i));
					else if(((String)vManual.elementAt(i+1)).equals("2"))
						dHoursWorked = Double.parseDouble((String)vManual.elementAt(i));
					else if(((String)vManual.elementAt(i+1)).equals("3"))
						dEncodedHours = Double.parseDouble((String)vManual.elementAt(i));//hours already worked for a month
				}
			}

			vManualAwol = prSalExtn.getManualAbsenceInfo(dbOP, strSalPeriodIndex, strEmpIndex);
			//get multiple setting here..
			vMultiple = prSalExtn.getHoursWorkedMultiple(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo);

			if((vValidTimeLogs != null && vValidTimeLogs.size() != 0) || (vManual != null && vManual.size() != 0) ||
					bolNonDtrEmployee || (vApprovedLeaves != null && vApprovedLeaves.size() != 0) ||
					vMultiple != null && vMultiple.size() != 5 || vManualAwol != null && vManualAwol.size()!=0) {
				vUnworkedDays = getUnworkedDays(dbOP, vValidTimeLogs, vApprovedLeaves, strEmpIndex,
				    strSQLCutOffFr, strSQLCutOffTo, vRestDays, vHolidays, bolHolidaysWithPay, vEmpValidHolidays, vHolidayStats);

				if( vUnworkedDays != null && vUnworkedDays.size() > 0) {

					dHolidayLateUt = 0d;
					for(i = 5; i < vUnworkedDays.size(); i++){
						odTemp = (Date)vUnworkedDays.elementAt(i);
						dUnworkedHoliday = 0d;
						//validate which day has holiday
						if(vEmpValidHolidays != null && vEmpValidHolidays.size() > 0){
							iIndexOf = vEmpValidHolidays.indexOf(odTemp);
							if(iIndexOf != -1){
								if( strSchCode.startsWith("CLC") && strSalaryBase.equals("0")){
									dTemp = Double.parseDouble((String)vEmpValidHolidays.elementAt(iIndexOf + 4)) - Double.parseDouble((String)vEmpValidHolidays.elementAt(iIndexOf + 2));
									if (dTemp < 0)
										dTemp = 0;

									dHolidayLateUt += dTemp;
								}

								dUnworkedHoliday = computeAddOnAmountForDate(vHolidays, vRestDays, odTemp, strHourlyRate, strDailyRate, 0d, false, bolHolidaysWithPay,vHolidayStats,strSalaryBase,dbOP,strEmpIndex);
								dTotalUWHoliday += dUnworkedHoliday;

								if (bolHasInternal) {
									dTemp = computeAddOnAmountForDate(vHolidays, vRestDays, odTemp, Double.toString(dHourlyInt), Double.toString(dDailyInt), 0d, false, bolHolidaysWithPay,vHolidayStats,strSalaryBase,dbOP,strEmpIndex);
									adInternalVal[3] += dTemp;
								}

								if(vOtherOTMeals.indexOf(odTemp) == -1) {
									vOtherOTMeals.addElement(odTemp);
									vOtherOTMeals.addElement("0");
									vOtherOTMeals.addElement("0");
									vOtherOTMeals.addElement(null);
									vOtherOTMeals.addElement(null);
								}
							}
						}
					}
					vAbsentDates = (Vector)vUnworkedDays.elementAt(2);
					if( vAbsentDates != null && vAbsentDates.size() > 0){
						dDayHours = Double.parseDouble((String)vAbsentDates.elementAt(0));
					}

					lRestDays = Long.parseLong((String)vUnworkedDays.elementAt(1));
					dUnworkedDays = vUnworkedDays.size() - lRestDays - 5l;//deduct rest days and the header elements.
					lLeaveWOutPay = Long.parseLong((String)vUnworkedDays.elementAt(0));
				}
				//get UT and lates here.
				vLateUT = null; vLatePenalty = null; strEncodeType = null; dLateUTAddOnAmt = 0d; dLateUTAddOnMin = 0d;
				vManualLateUt = prSalExtn.getPeriodManualLateUT(dbOP, strEmpIndex, strSalPeriodIndex);

				if(vManualLateUt != null && vManualLateUt.size() > 2){
					dUTLateDed = Double.parseDouble((String)vManualLateUt.elementAt(0));
					dPeriodUTLate = Double.parseDouble((String)vManualLateUt.elementAt(1));
					strEncodeType = (String)vManualLateUt.elementAt(2);

					dLateUTAddOnAmt = dUTLateDed;
					dLateUTAddOnMin = dPeriodUTLate;

					if (bolHasInternal && WI.getStrValue(strEncodeType).equals("0")){
						adInternalVal[8] = dUTLateDed;
					}

				}

				if (strEncodeType == null || strEncodeType.equals("1")) {
					vLateUT = prSalExtn.getPeriodUTAndLate(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo, bolHolidaysWithPay);
					vTemp = null;
					if( vLateUT != null && vLateUT.size() > 0){
						if(strSchCode.startsWith("ILIGAN")){
							vLatePenalty = (Vector)vLateUT.elementAt(6);
						}else{
							dPeriodUt = Double.parseDouble((String)vLateUT.elementAt(0));
							dPeriodLate = Double.parseDouble((String)vLateUT.elementAt(1));

							dPeriodUTLate = Double.parseDouble((String)vLateUT.elementAt(4));
							vTemp = (Vector)vLateUT.elementAt(5);
						}
					}

					//calculate the total late and undertime here.
					if(vLateConversion != null && vLateConversion.size() > 0){
						dPeriodUTLate = 0d;
						dConversion= 0d; dBaseLate= 0d;

						strLoginSet = null;

						double dWholeNumberLate = (int)((dPeriodLate+dPeriodUt)/Double.parseDouble((String)vLateConversion.elementAt(1)));
						double dRemainingMinutes = (dPeriodLate+dPeriodUt)%Double.parseDouble((String)vLateConversion.elementAt(1));

						if( bolPeriodConversion){
							//apply the first matching conversion
							for(i = 0; i<vLateConversion.size(); i+=11){

                    if(!(((String)vLateConversion.elementAt(i+4)).equals("2")))
                        continue;//multiple setting.. only get data where 2

									  dBaseLate = Double.parseDouble((String)vLateConversion.elementAt(i+1));//minutes
										dConversion = Double.parseDouble((String)vLateConversion.elementAt(i+2));
										if(!((String)vLateConversion.elementAt(i+3)).equals("1"))
												continue;
						        if(strSchCode.startsWith("EAC")){

							         if(dBaseLate <= dRemainingMinutes) {
							             dRemainingMinutes = dConversion;
							             break;
							         }
						        }else {
												if(dBaseLate <= dPeriodLate) {
													if(dConversion < dPeriodLate) dConversion = dPeriodLate;
													dPeriodLate = dConversion;
													break;
												}
										}
							}
								if(strSchCode.startsWith("EAC")){
									if(dBaseLate > dRemainingMinutes)
											dRemainingMinutes = 0d;
								}else{
									if(dBaseLate > dPeriodLate)
											dPeriodLate = 0d;
								}
						}else if(vTemp != null && vTemp.size() > 0){
								dPeriodLate = 0d;
								for(i = 0; i < vTemp.size(); i+=4){
									strLoginSet  = (String)vTemp.elementAt(i+3);
									dLateUT = Double.parseDouble((String)vTemp.elementAt(i+1));
                if(dLateUT > 0d){
                    for(j =0; j<vLateConversion.size(); j+=11){
                        dBaseLate = Double.parseDouble((String)vLateConversion.elementAt(j+1));
                        dConversion = Double.parseDouble((String)vLateConversion.elementAt(j+2));
                        if(!strLoginSet.equals((String)vLateConversion.elementAt(j+4)))
                            continue;

                        if(!((String)vLateConversion.elementAt(j+3)).equals("1"))
                            continue;

												if(strSchCode.startsWith("EAC")){
												    if(dBaseLate <= dRemainingMinutes){
												        dPeriodLate += dConversion;
													      dLateUT = 0d;
													      break;
												    }else
												      dLateUT = dRemainingMinutes;
										    }else{
                            if(dBaseLate < dLateUT) {
                                if(dConversion < dLateUT) dConversion = dLateUT;
                                    dPeriodLate += dConversion;dLateUT = 0d;
                                break;}

                        }
                    }
                    dPeriodLate += dLateUT;
					        }
								}
							}
						if(strSchCode.startsWith("EAC")){
							dPeriodUTLate = dWholeNumberLate*Double.parseDouble((String)vLateConversion.elementAt(2)) + dRemainingMinutes;
						}
						else {
							dPeriodUTLate = dPeriodUt + dPeriodLate;
						}
					}

					if (vLatePenalty != null && vLatePenalty.size() > 0){
						dUTLateDed = 0d;
						dPeriodUTLate = 0d;

						for(i = 0 ; i < vLatePenalty.size(); i+=6){
							if(Double.parseDouble((String)vLatePenalty.elementAt(i+3)) < 0)
								dDaysReported -= 1d;
							else {
								dUTLateDed += Double.parseDouble((String)vLatePenalty.elementAt(i+3));
								dPeriodUTLate += Double.parseDouble((String)vLatePenalty.elementAt(i+4));
							}
						}
						if(bolHasInternal) {
							adInternalVal[8] += (dPeriodUTLate/60d) * dHourlyInt;
							adInternalVal[8] += dUTLateDed;
						}
						dUTLateDed += (dPeriodUTLate/60d) * dHourlyRate ;


					}else{
						dHolidayLateUt= dHolidayLateUt *60d;
						//round off to whole minutes
						dHolidayLateUt = dHolidayLateUt + .2d;
						dHolidayLateUt = (int)dHolidayLateUt;
						dPeriodUTLate += dHolidayLateUt;

						dUTLateDed = (dPeriodUTLate/60d) * dHourlyRate;

						if( strSchCode.startsWith("EAC")){
							dUTLateDed = ((dDailyRate/8d)/60d) * dPeriodUTLate;
						}

						if(bolHasInternal) adInternalVal[8] = (dPeriodUTLate/60d) * dHourlyInt;
					}

					if(vLateUT != null && vLateUT.size() > 0  && !strSchCode.startsWith("EAC"))
						dPeriodUTLate = Double.parseDouble((String)vLateUT.elementAt(2));

					if( vMultiple != null && vMultiple.size() > 0) {
						if(vManual == null || vManual.size() == 0){
							dHoursWorked += Double.parseDouble((String)vMultiple.elementAt(0));
							if(vHoursWorked == null || vHoursWorked.size() == 0)
								dDaysReported = Double.parseDouble((String)vMultiple.elementAt(4));
						}
						if(!strSchCode.startsWith("EAC")){
							dUTLateDed += (Double.parseDouble((String)vMultiple.elementAt(1))/60d) * dHourlyRate ;
							dPeriodUTLate += Double.parseDouble((String)vMultiple.elementAt(1));
						}

						if(bolHasInternal) adInternalVal[8] += (Double.parseDouble((String)vMultiple.elementAt(1))/60d) * dHourlyInt;
					}

					if (dLateUTAddOnAmt > 0){
						dUTLateDed += dLateUTAddOnAmt;
						dPeriodUTLate += dLateUTAddOnMin;

						if(bolHasInternal) adInternalVal[8] += (dLateUTAddOnMin/60d) * dHourlyInt;
					}

				}

				// no leave for part timer
            if((!strPtFt.equals("0") && strSchCode.startsWith("CGH")) || !strSchCode.startsWith("CGH") ) {

							//Get Manual AWOL
							if(vManualAwol != null && vManualAwol.size() > 0){
								dManualAwolAmt = Double.parseDouble((String)vManualAwol.elementAt(0));
								if(Double.parseDouble((String)vManualAwol.elementAt(1)) > 0)
									dUnworkedDays = Double.parseDouble((String)vManualAwol.elementAt(1));
							}

						//if there is no encoded days, compute days reported from the days with work.
						if( (vManual == null|| vManual.size() == 0 ) && vHoursWorked != null && vHoursWorked.size() > 0 && strSalaryBase.equals("0"))
							dDaysReported = lDaysWithWork - (dUnworkedDays + lLeaveWOutPay);

							strCurSem = null; strCurSYFr = null; strCurSYto = null;
							vSemSetting = prSalExtn.getEmpSemSetting(dbOP, strEmpIndex, strCutOffTo);
							if( vSemSetting != null && vSemSetting.size() > 0){
								strCurSem = (String)vSemSetting.elementAt(2);
								strCurSYFr = (String)vSemSetting.elementAt(6);
								strCurSYto = (String)vSemSetting.elementAt(7);
							}
							vFacultySalary = null;
							vFacultySalary = prFac.computeFacultyPay(dbOP, strEmpIndex, strTeachRate, strOverloadRate, strTeachRateUnit, strOverRateUnit, strCurSYFr, strCurSYto, strCurSem,  strSchCode,dMonthlyRate,dEncodedHours,vSemSetting,vSalaryDetails,vHolidays);

							if(vFacultySalary != null && vFacultySalary.size() > 0 ){
								strTemp = (String)vFacultySalary.elementAt(0);
								strTemp = ConversionTable.replaceString(strTemp,",","");
								dFacultyPay = Double.parseDouble(strTemp);
							}


//calculate last month gross pay.
					if(bolUsePreviousMonth && iSalPeriod == 1)
						dPrevGross = prSalExtn.getPrevGrossSalary(dbOP, strSalPeriodIndex, strEmpIndex, false);
						else
						dPrevGross = prSalExtn.getMonthlyBasicRate(dbOP, strSalPeriodIndex, strEmpIndex, false);


//if there is value to compute from - advance leave
					if(!vLeaveWP.isEmpty()){
						strDaysDuration = new StringBuffer().append(vLeaveWP.elementAt(1)).append("").toString();
						dNoHrs 			= Double.parseDouble(WI.getStrValue(new StringBuffer().append(vLeaveWP.elementAt(2)).append("").toString(),"0"));
						dNoDaysLWP		= Double.parseDouble(ConversionTable.replaceString(WI.getStrValue(strDaysDuration,"0"),",",""))/(dNoHrs+1d);
					}

									if(!strSalaryBase.matches("1|2") && dMonthlyRate != 0.0){
								//normal employee.
								if(strPeriodType.equals("1")){
									if(iSalPeriod > 1  && iMaxSalPeriod == iSalPeriod){
										dMonthlyBasic = dPeriodRate + prSalExtn.getMonthlyBasicRate(dbOP, strSalPeriodIndex, strEmpIndex, true, bolUsePreviousMonth);
									}else {
										iNumSalPeriod = getNumSalPeriod(strSalPeriodIndex, dbOP);
										if(strSchCode.startsWith("CLC") && iNumSalPeriod > 0) {
											dMonthlyBasic = dPeriodRate * iNumSalPeriod;
										}else
											dMonthlyBasic = dPeriodRate * 52d / 12d;
									}

								}else if(strPeriodType.equals("2")){
									if(iSalPeriod > 1  && iMaxSalPeriod == iSalPeriod || bolUsePreviousMonth && iSalPeriod == 1) {
										if(strSchCode.startsWith("EAC"))
                                              dMonthlyBasic= (dDaysReported+dDayWPay+dDayWoPay)* dDailyRate;
										else
                                            dMonthlyBasic = dPeriodRate + prSalExtn.getPrevGrossSalary(dbOP, strSalPeriodIndex, strEmpIndex, true);
									}else
										dMonthlyBasic = dPeriodRate * 2d;
								}else
									dMonthlyBasic = dPeriodRate;

							}else{

										if (strSalaryBase.equals("1")) {
											dPeriodRate = (dDaysReported + (dDaysLeaveWPay/1.125d) )* Double.parseDouble(strDailyRate);

											if( strSchCode.startsWith("TAMIYA") ){
												dLWPAmt = Double.parseDouble(strDailyRate)*dNoDaysLWP;
												dPeriodRate = dDaysReported * Double.parseDouble(strDailyRate);
											}
											dPeriodGross = dPeriodRate;

											if (bolHasInternal) adInternalVal[9] = (dDaysReported + dDayWPay) * dDailyInt;
										}else if (strSalaryBase.equals("2"))
										{
											dPeriodGross = dHoursWorked * dHourlyRate;

											if (bolHasInternal) adInternalVal[9] = dHoursWorked * dHourlyInt;
										}else
										{
											dPeriodGross =  dFacultyPay;
											dFacultyPay = 0d;
											if(	vFacultySalary != null && vFacultySalary.size() > 0 )
												vFacultySalary.setElementAt("0", 0);
										}
										dPeriodRate = dPeriodGross;
								dPeriodRate += dPrevLeaveTotalAmount;
								dPrevLeaveTotalAmount = 0d; //reset it
								strBasicMonthly = Double.toString(dPeriodRate);

								if (bolHasInternal) adInternalVal[5] = adInternalVal[9];
								if(strPeriodType.equals("1")){
									if(iSalPeriod > 1  && iMaxSalPeriod == iSalPeriod){
										dMonthlyBasic = dPeriodRate + prSalExtn.getMonthlyBasicRate(dbOP, strSalPeriodIndex, strEmpIndex);
									}else {
										iNumSalPeriod = getNumSalPeriod(strSalPeriodIndex, dbOP);
										if(strSchCode.startsWith("CLC") && iNumSalPeriod > 0) {
											dMonthlyBasic = dPeriodRate * iNumSalPeriod;
										}else
											dMonthlyBasic = dPeriodRate * 52d / 12d;
									}

								}else if(strPeriodType.equals("2")){
									if(iSalPeriod > 1  && iMaxSalPeriod == iSalPeriod || bolUsePreviousMonth && iSalPeriod == 1) {
										dMonthlyBasic = dPeriodRate + prSalExtn.getMonthlyBasicRate(dbOP, strSalPeriodIndex, strEmpIndex);
									}else
										dMonthlyBasic = dPeriodRate * 2d;
								}
								 }//end of salary base checking.
								dLeaveWpayAmt = dDayWPay * dDailyRate;
								dLeaveWpayAmt += dHourWPay * dHourlyRate;

								if (bolHasInternal){
									adInternalVal[12] = dDayWPay * dDailyInt;
									adInternalVal[12] += dHourWPay * dHourlyInt;
								}


								if(vManualAwol == null || vManualAwol.size() == 0){
									vEmpAWOL = new ReportEDTR(request).getAWOLEmployee(dbOP, strEmpIndex, strCutOffFr, strCutOffTo,strSchCode);
								}

								if(strSchCode.startsWith("LCP")){
										dAbsentPenalty = dUnworkedDays * 50d;
								}
								//faculty absences
								vFacAbsences = prFac.getFacAbsences(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo);
								if( vFacAbsences != null && vFacAbsences.size() > 0 ) {
									dFacHrsAbsent = (Double)vFacAbsences.elementAt(1);
									dFacAbsence = (Double)vFacAbsences.elementAt(3);
									/**
										if Teaching RATE is Present, Multiply hours to Teaching Rate.
										If Teaching Rate is not present, Multiply Hours Absent to Hourly Rate.
									**/
									strTeachRate = ConversionTable.replaceString(strTeachRate, ",","");
									if(Double.parseDouble(strTeachRate) > 0d){
										dFacAbsence += dFacHrsAbsent * Double.parseDouble(strTeachRate);
									}else{
										dFacAbsence += dFacHrsAbsent * dHourlyRate;
									}
								}

								//get allowances

								if(!strSchCode.startsWith("EAC") && !strSchCode.startsWith("TAMIYA"))
									vAllowances = prAllow.getEmpAllowances(dbOP, strEmpIndex, strPeriodType, strSalPeriodIndex, dUnworkedDays, vEmpAWOL, dPeriodUTLate, vHoursWorked, vMultiple, dDaysReported, dHoursWorked,iMaxSalPeriod,vSalaryPeriod);
								else{
									//pass leave with pay / without pay days
									vAllowances = prAllow.getEmpAllowances(dbOP, strEmpIndex, strPeriodType, strSalPeriodIndex, dUnworkedDays, vEmpAWOL, dPeriodUTLate, vHoursWorked, vMultiple, dDaysReported, dHoursWorked,iMaxSalPeriod,vSalaryPeriod, dDayWPay, dDayWoPay);
									if( strSchCode.startsWith("TAMIYA") ) {
										iIndexOf = vAllowances.indexOf("Meal Allowance");
										if(iIndexOf != -1) {
											dMealAllowanceOnHiliday = getMealAllowanceTAMIYA(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo);
											dTemp = Double.parseDouble((String)vAllowances.elementAt(3));
											double dTemp2 = dMealAllowanceOnHiliday - dTemp;
											vAllowances.setElementAt(Double.toString(dTemp + dTemp2), 3);

											dTemp = Double.parseDouble(WI.getStrValue((String)vAllowances.elementAt(iIndexOf + 2), "0")); //amount earned on meal allowance
											vAllowances.setElementAt(Double.toString(dMealAllowanceOnHiliday),iIndexOf + 2);
											dTemp = dMealAllowanceOnHiliday - dTemp;
											vAllowances.setElementAt(Double.toString(dTemp + Double.parseDouble( WI.getStrValue((String)vAllowances.elementAt(0),"0"))),0);// update total earned on allowance
										}
									}
								}

								if(vAllowances != null && vAllowances.size() > 0) {
									strTemp = (String)vAllowances.elementAt(0);
									dTotalAllowance += Double.parseDouble(strTemp);
									strTemp = (String)vAllowances.elementAt(1);
									dTaxableAllowance += Double.parseDouble(strTemp);
									strTemp = (String)vAllowances.elementAt(2);
									dAddToBasic += Double.parseDouble(strTemp);
									dPeriodAmountToLess = Double.parseDouble((String)vAllowances.elementAt(3));

								}

							 	vTemp = prSalExtn.getManualAdjustments( dbOP,  strSalPeriodIndex, strEmpIndex);
							 	if( vTemp != null && vTemp.size() > 0){
							 		dAdjustment       = Double.parseDouble((String)vTemp.elementAt(0));
							 		dTaxableAdjust 		= Double.parseDouble((String)vTemp.elementAt(1));
									dAdjAddToBasic    = Double.parseDouble((String)vTemp.elementAt(2));
								}

								dMonthlyBasic += dAdjAddToBasic + dAddToBasic;

								if( strSchCode.startsWith("FOODA") ){
									dAdjustment -= dAdjAddToBasic;
									dPeriodRate += dAdjAddToBasic + dAddToBasic;
								}
								dRestDayOT = 0d; dRestDayOTAmt  = 0d;
								dRegularOT = 0d; dRegularOTAmt  = 0d;
								if (!bolExcludeOT){
									vOtEncoding = OTMgmt.operateOnOvertimeEncoding(dbOP, request, 4, strEmpIndex, strSalPeriodIndex);
								}
								if( vOtEncoding != null && vOtEncoding.size() > 0) {
									for( i = 0; i < vOtEncoding.size(); i+= 13){
										if(((String)vOtEncoding.elementAt(i+10)).equals("1")) {//nightdiff
											strTemp = (String)vOtEncoding.elementAt(i+5);
											dNightDiffHr += Double.parseDouble(strTemp);
											strTemp = (String)vOtEncoding.elementAt(i+11);
											dNightDiffHr += Double.parseDouble(strTemp)/60d;
											strTemp = (String)vOtEncoding.elementAt(i+7);
											dDifferentialAmt += Double.parseDouble(strTemp);
										}else if(((String)vOtEncoding.elementAt(i+9)).equals("1")){//RestDay
											strTemp = (String)vOtEncoding.elementAt(i+5);
											dRestDayOT += Double.parseDouble(strTemp);
											strTemp = (String)vOtEncoding.elementAt(i+11);
											dRestDayOT += Double.parseDouble(strTemp)/60d;
											strTemp = (String)vOtEncoding.elementAt(i+7);
											dRestDayOTAmt += Double.parseDouble(strTemp);
										}else{
											strTemp = (String)vOtEncoding.elementAt(i+5);
											dRegularOT += Double.parseDouble(strTemp);
											strTemp = (String)vOtEncoding.elementAt(i+11);
											dRegularOT += Double.parseDouble(strTemp)/60d;
											strTemp = (String)vOtEncoding.elementAt(i+7);
											dRegularOTAmt += Double.parseDouble(strTemp);

										}
									}

									dTotalOTAmt = dRegularOTAmt + dRestDayOTAmt ;
									dTotalOvertime = dRegularOT + dRestDayOT ;

									vOTDetail.addElement(CommonUtil.formatFloat(dRegularOT, 2));
									vOTDetail.addElement(CommonUtil.formatFloat(dRestDayOT, 2));
									vOTDetail.addElement(CommonUtil.formatFloat(dRegularOTAmt,2));
									vOTDetail.addElement(CommonUtil.formatFloat(dRestDayOTAmt,2));
									vOTDetail.addElement(CommonUtil.formatFloat(dNightDiffHr, 2));
									vOTDetail.addElement("1");
								}else {
									if( vApprovedOvertimeLogs != null && vApprovedOvertimeLogs.size() > 1){
										vOTWithMeals = (Vector)vApprovedOvertimeLogs.elementAt(0);

										dRegularOT = 0d;
										for(i = 1; i<vApprovedOvertimeLogs.size(); i+=20){

											strTemp = (String)vApprovedOvertimeLogs.elementAt(i+5);//OT amount
											dTemp = Double.parseDouble(strTemp);

											strTemp = (String)vApprovedOvertimeLogs.elementAt(i+6);


											if(((String)vApprovedOvertimeLogs.elementAt(i+3)).equals("1")){
												dRestDayOT += Double.parseDouble((String)vApprovedOvertimeLogs.elementAt(i+6));
												dRestDayOTAmt += dTemp;
											}else{
												dRegularOT += Double.parseDouble((String)vApprovedOvertimeLogs.elementAt(i+6));
												dRegularOTAmt += dTemp;
											}

										}
										dTotalOvertime = dRestDayOT + dRegularOT;
										dTotalOTAmt = dRestDayOTAmt + dRegularOTAmt;
										dTotalOTAmt = CommonUtil.formatFloatToCurrency(dTotalOTAmt);
									}

//get total prev OT
                    if( vPrevOTDetails != null && vPrevOTDetails.size() > 1) {
                        dPrevRegularOT = 0d;
                        dPrevRestDayOT = 0d;

                        for(int iOTCtr = 1; iOTCtr < vPrevOTDetails.size(); iOTCtr+=20){
                            strTemp = (String)vPrevOTDetails.elementAt(iOTCtr+5);
                            dTemp   = Double.parseDouble(strTemp);
                            strTemp = (String)vPrevOTDetails.elementAt(iOTCtr+6);
                            if( ((String)vPrevOTDetails.elementAt(iOTCtr+3)).equals("1") ){
                                dPrevRestDayOT    += Double.parseDouble((String)vPrevOTDetails.elementAt(iOTCtr+6));
                                dPrevRestDayOTAmt += dTemp;
                            }
                            else{
                                dPrevRegularOT    += Double.parseDouble((String)vPrevOTDetails.elementAt(iOTCtr+6));
                                dPrevRegularOTAmt += dTemp;
                            }
                        }
                        dPrevTotalOTHours = dPrevRestDayOT + dPrevRegularOT;
                        dPrevTotalOTAmt  = dPrevRestDayOTAmt + dPrevRegularOTAmt;
                    }

									// add to regular OT/OT amount
									dTotalOvertime += dPrevTotalOTHours;
									dTotalOTAmt    += dPrevTotalOTAmt;

                    OTMgmt.checkIfEarningIsInPeriod(dbOP, vOTWithMeals, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex, strAuthID, vOtherOTMeals);

									vOTDetail.addElement(CommonUtil.formatFloat(dRegularOT, 2));
									vOTDetail.addElement(CommonUtil.formatFloat(dRestDayOT, 2));
									vOTDetail.addElement(CommonUtil.formatFloat(dRegularOTAmt,2));
									vOTDetail.addElement(CommonUtil.formatFloat(dRestDayOTAmt,2));

									//add OT Night diff.
									if( vNightDiff != null && vNightDiff.size() > 0)
										vOTDetail.addElement(CommonUtil.formatFloat(dNightDiffHr, 2));
									else
										vOTDetail.addElement(null);
								}
                dDifferentialAmt  = CommonUtil.formatFloatToCurrency(dDifferentialAmt,2);

                if( strSchCode.startsWith("EAC")){
								vOTNightDiff = OTMgmt.getNightDiffIncludeOT(dbOP, strSQLCutOffFr, strSQLCutOffTo, strEmpIndex, strHourlyRate, strDailyRate, vValidTimeLogs,vTimeLogs, vPeriodOTApp);
								dOTDifferentialAmt = Double.parseDouble((String)vOTNightDiff.elementAt(3));
								}else
                                 dOTDifferentialAmt = 0d;

                if (vInternalOT != null && vInternalOT.size() > 1) {
                    for(i = 1; i <vInternalOT.size(); i+=20) {
                        strTemp = (String)vInternalOT.elementAt(i+5);
                        adInternalVal[0] += Double.parseDouble(strTemp);
                    }
                }

                dHolidayAmt = dTotalUWHoliday + dTotalWorkHoliday;

                if(vCola != null && vCola.size() > 0){
								    dCola  = Double.parseDouble((String)vCola.elementAt(3));
									dDailyCola   = Double.parseDouble((String)vCola.elementAt(4));
									dHourlyCola  = Double.parseDouble((String)vCola.elementAt(5));

									if(strPeriodType.equals("2"))
										dCola = dCola / 2d;
									if(((String)vCola.elementAt(2)).equals("1")){
										//deduct daily COLA for unworked days
										dCola = dCola - (dDailyCola * dUnworkedDays);
									}else if( ((String)vCola.elementAt(2)).equals("2") ) {
										if(vEmpAWOL != null && vEmpAWOL.size() > 0) {
											for(i = 0; i < vEmpAWOL.size(); i+=2) {
												dDailyDed = Double.parseDouble((String)vEmpAWOL.elementAt(i+1));
												dDailyDed = dHourlyCola * dDailyDed;
												//if greater than expected daily COLA, assign it as equal
												if(dDailyDed > dDailyCola)
													dDailyDed = dDailyCola;
												dCola = dCola - dDailyDed;
						}
					}
										//use Hourly COLA
										dCola = dCola - (dHourlyCola * dPeriodUTLate/60d);
									}
								if(dCola < 0) dCola = 0d; //rule for Negative COLA
							}
						vSubAllowance = prAllow.getSubjectAllowances(dbOP,strSalPeriodIndex,strEmpIndex);
						if(vSubAllowance != null && vSubAllowance.size() > 0) {
							dTotalAllowance += Double.parseDouble((String)vSubAllowance.elementAt(0));
							dTaxableAllowance += Double.parseDouble((String)vSubAllowance.elementAt(0));
										}
							if(strSchCode.startsWith("CGH")){
								dDistortion = prDistort.getEmployeeDistortion(dbOP, strEmpIndex, dDaysReported);
							}
							dCola += dDistortion;

							//this is for normal employee
							if( strSalaryBase.equals("0")){

								if( vEmpAWOL != null && vEmpAWOL.size() > 0) {
									for(i = 0; i < vEmpAWOL.size(); i+=2) {
										strTemp = CommonUtil.formatFloat(((String)vEmpAWOL.elementAt(i+1)),true);
										strTemp = ConversionTable.replaceString(strTemp,",","");
										if( ( vAbsentDates == null || vAbsentDates.size() <= 0 ) || ( vAbsentDates.indexOf((Date)vEmpAWOL.elementAt(i)) == -1 && ( vRestDays.indexOf((Date)vEmpAWOL.elementAt(i)) == -1) ) ) {
								    //half day absence when employee DTR has less(<) than 8 hours
											if(Double.parseDouble(strTemp) < 8d) {
												if(strSchCode.startsWith("CIT"))
													dAbsentDeductions += (dDailyRate * .5d);
												else
													dHoursAWOL += Double.parseDouble((String)vEmpAWOL.elementAt(i+1));
											}
									}
								}
								}

                dAbsentDeductions += dHoursAWOL * dHourlyRate;
                   if (bolHasInternal) adInternalVal[6] = dHoursAWOL * dHourlyInt;

                   if(strSalaryBase.equals("0")){
								    //if absence is encoded, there is no need to count absences from dtr.
								    if((dManualAwolAmt >= 0 || (vManualAwol != null && vManualAwol.size() > 0))){
								        dAbsentDeductions = dManualAwolAmt;
								        adInternalVal[6] = dManualAwolAmt;
								    }else{
								        if(bolUseHourly){
								            dAbsentDeductions += (dDayHours * dHourlyRate);
								            adInternalVal[6] += dDayHours * dHourlyInt;
								        }else{
								            dAbsentDeductions += (dUnworkedDays) * dDailyRate;
								            adInternalVal[6] += (dUnworkedDays) * dDailyInt;
								        }
                        }

								    if(dAbsentDeductions > dPeriodRate){
								        dAbsentDeductions = dPeriodRate;
								    }
									dAbsentDeductions = Double.parseDouble(CommonUtil.formatFloat(dAbsentDeductions, true).replaceAll(",", ""));
// leave Deduction is added(with-out pay)
								    dLeaveDeductions =  dDayWoPay * dDailyRate;
								    dLeaveDeductions += dHrLeaveWOPayAmt;

										if (bolHasInternal){
											adInternalVal[4] += dDayWoPay * dDailyInt;
											if ( adInternalVal[6] > adInternalVal[5]){
												adInternalVal[6] = adInternalVal[5];
											}
										}
							}else{
								    dLeaveDeductions = dDayWoPay * dDailyRate;
										if( strSchCode.startsWith("TAMIYA")){
											dLeaveDeductions =  dDayWoPay * dHourlyRate;
										}
								    dLeaveDeductions += dHrLeaveWOPayAmt;

								    if(dAbsentDeductions > dPeriodRate){
											dAbsentDeductions = dPeriodRate;

										}
								    if ( adInternalVal[6] > adInternalVal[9]){
												adInternalVal[6] = adInternalVal[9];
											}
							}
//this is for employee with base salary
				}else if(strSalaryBase.equals("1")) {
					if(vEmpAWOL != null && vEmpAWOL.size() > 0) {
						for(i = 0; i < vEmpAWOL.size(); i+=2) {
							strTemp = CommonUtil.formatFloat(((String)vEmpAWOL.elementAt(i+1)),true);
							strTemp = ConversionTable.replaceString(strTemp,",","");
														if( ( vAbsentDates == null || vAbsentDates.size() <= 0 ) || ( vAbsentDates.indexOf((Date)vEmpAWOL.elementAt(i)) == -1 &&  ( vRestDays.indexOf((Date)vEmpAWOL.elementAt(i)) == -1) ) ) {
                //half day absence when employee DTR has less(<) than 8 hours
															if(Double.parseDouble(strTemp) < 8d) {
																if(strSchCode.startsWith("CIT"))
																	dAbsentDeductions += (dDailyRate * .5d);
																else
																	dHoursAWOL += Double.parseDouble((String)vEmpAWOL.elementAt(i+1));
                }
						}
					}
					}

					dAbsentDeductions += dHoursAWOL * dHourlyRate;
					if (bolHasInternal) adInternalVal[6] = dHoursAWOL * dHourlyInt;
				}else if(strSalaryBase.equals("2")) {
					//hourly salary has no deductions.
					dUTLateDed = 0d;
					dLeaveDeductions = 0d;
					dAbsentDeductions = 0d;
				}

            dLeaveDeductions 	= CommonUtil.formatFloatToCurrency(dLeaveDeductions, 2);
            dAbsentDeductions 	= CommonUtil.formatFloatToCurrency(dAbsentDeductions, 2);

                if( strSchCode.startsWith("UDMC") ){
									dTotalLoad = prFac.getFacultyTotalLoad(dbOP, strEmpIndex, strCurSem, strCurSYFr, strCurSYto, strTeachRateUnit);
									dFacAllowance = prFac.getUDMCFacAllowance(dbOP, strSalPeriodIndex, strEmpIndex, dTotalLoad);
							}

							strTemp = CommonUtil.formatFloat(dUTLateDed,2);
                dUTLateDed = Double.parseDouble(strTemp);
        	//PROCESS overload
        	vOverload = null;if(!strSchCode.startsWith("VMUF")){
	       		dOverloadHrs = prSalExtn.getManualOverloadHours(dbOP,strSalPeriodIndex,strEmpIndex);
	        	if(dOverloadHrs > 0d)
	        		dOverloadAmt = Double.parseDouble(strOverloadRate) * dOverloadHrs;
				else if(vFacultySalary != null && vFacultySalary.size() > 0){
	        		strTemp = (String)vFacultySalary.elementAt(2);
	            	dOverloadHrs = Double.parseDouble(strTemp);//get hours overloaded.

					strTemp = (String)vFacultySalary.elementAt(1);
					strTemp = ConversionTable.replaceString(strTemp,", ","");
	            	dOverloadAmt = Double.parseDouble(strTemp);//get amount overloaded
	            }//end
        	}else{
        		//use multiple factors.
	       		vOverload = prSalExtn.getManualOverloadDetails(dbOP, strSalPeriodIndex, strEmpIndex);
				if(vOverload != null && vOverload.size() > 0){
					strMultiplierIn	 = (String)vOverload.elementAt(0);
					strExcessLecIn	 = (String)vOverload.elementAt(1);
					strExcessLabIn   = (String)vOverload.elementAt(2);
					strMultiplierOut = (String)vOverload.elementAt(3);
					strExcessLecOut	 = (String)vOverload.elementAt(4);
					strExcessLabOut  = (String)vOverload.elementAt(5);
				}
				strMultiplierIn   =	WI.getStrValue(strMultiplierIn,  "0");
				strExcessLecIn	  =	WI.getStrValue(strExcessLecIn, "0");
				strExcessLabIn	  =	WI.getStrValue(strExcessLabIn, "0");
				strMultiplierOut  =	WI.getStrValue(strMultiplierOut, "0");
				strExcessLecOut	  =	WI.getStrValue(strExcessLecOut, "0");
				strExcessLabOut   =	WI.getStrValue(strExcessLabOut, "0");

				vOverload = prFac.computeVMUFFaculty(strTeachRate, strMultiplierIn, strExcessLecIn, strExcessLabIn, strMultiplierOut, strExcessLecOut, strExcessLabOut);

				strTemp = ConversionTable.replaceString((String)vOverload.elementAt(3),",","");
				dOverloadAmt = Double.parseDouble(WI.getStrValue(strTemp,"0"));

        	}

				vRetLoans = getLoansPayable(dbOP, strEmpIndex, strSQLDateFr, strSQLDateTo, false);
				if( vRetLoans != null && vRetLoans.size() > 1)
					dTotalLoan = CommonUtil.formatFloatToCurrency(((Double)vRetLoans.elementAt(0)).doubleValue(),2);

				vMiscDeduction = getMiscDeductions(dbOP, strEmpIndex, strCutOffTo, null, iSalPeriod);
				if( vMiscDeduction != null && vMiscDeduction.size() > 0)
					dTotalMisc = (Double)vMiscDeduction.elementAt(0);
				vMiscEarning = prSalExtn.getMiscEarnings(dbOP, strEmpIndex, strCutOffTo);

				//get misc earnings to taxable gross
				if( vMiscEarning != null && vMiscEarning.size() > 0){
					dPeriodAmountToLess += Double.parseDouble((String)vMiscEarning.elementAt(2));
					dTaxableEarning = Double.parseDouble((String)vMiscEarning.elementAt(1));
					dOtherEarnings = (Double)vMiscEarning.elementAt(0);
				}
				/**
					if there is no teaching rate, the hourly rate is used.
				**/
				strTemp = strTeachRate;
				if((strTemp == null || strTemp.matches("0|0.00|0.0")))
					strTemp = strHourlyRate;

					dSubTeaching = getSubTeachingSalary(dbOP, strEmpIndex, strSQLCutOffFr, strSQLCutOffTo,strTemp, strSchCode,strSalPeriodIndex,vSemSetting,strOverloadRate,strRleRate);

				if( !strSchCode.startsWith("UI")){
					dPeriodGross = dPeriodRate + dOverloadAmt + dTotalOTAmt + dAdjustment + dHolidayAmt + dDifferentialAmt +
						dTotIncentive + dHonorarium + dOTDifferentialAmt + dFacultyPay + dFacAllowance + dTotalAllowance + dSubTeaching +
						dAddlRespAmt + dOtherEarnings + dCola - (dLeaveDeductions + dAbsentDeductions + dUTLateDed + dFacAbsence + dEarnDedTotal + dAbsentPenalty);

					//project the period gross to a monthly gross.
					if(strPeriodType.equals("1")){
						if(iSalPeriod ==1 || iMaxSalPeriod != iSalPeriod){

							iNumSalPeriod = getNumSalPeriod(strSalPeriodIndex, dbOP);
							if(strSchCode.startsWith("CLC") && iNumSalPeriod > 0) {
								dPeriodGross *= (double)iNumSalPeriod;
							}else
								dPeriodGross = dPeriodGross * 52d / 12d;

							dPrevGross = 0d;
							}
					}else if(strPeriodType.equals("2")){

						if(iSalPeriod ==1 || iMaxSalPeriod != iSalPeriod){
							if(!(strSchCode.startsWith("WNU") || strSchCode.startsWith("EAC") || strSchCode.startsWith("TAMIYA") || bolUsePreviousMonth)){
								dPeriodGross *= 2d;
								dPrevGross = 0d;
							}
						}
					}
					dMonthlyGross = dPrevGross + dPeriodGross;
dMonthlyLateUt = dUTLateDed + prSalExtn.getMonthlyLatesUTime(dbOP, strSalPeriodIndex, strEmpIndex);
dMonthlyBasic -= dAbsentDeductions;
					bolShowFinal = true;
							vContributions = getALLDeduction(dbOP, strSalPeriodIndex, Double.toString(dMonthlyBasic), strEmpIndex, "", strPeriodType,dMonthlyGross,dMonthlyLateUt, dMonthlyRate);
                    bolShowFinal = false;

					vExtContribution = getALLDeduction(dbOP, strSalPeriodIndex, Double.toString(dMonthlyBasic), strEmpIndex, "", strPeriodType,dMonthlyGross,dMonthlyLateUt, dMonthlyRate);
				}
				else{
					dPeriodGross = dPeriodRate + dCola + dAdjustment + dTotalAllowance + dFacultySalary  + dSubTeaching + dTotalOTAmt -
						(dLeaveDeductions + dTotalLoan + dAbsentDeductions + dUTLateDed + dFacAbsence + dEarningsDed );
					if(strPeriodType.equals("1"))
                          {
						if((iSalPeriod ==1 || iMaxSalPeriod != iSalPeriod) ){
                          dPeriodGross = (dPeriodGross * 52d) / 12d; // weekly - monthly
							dPrevGross = 0d;
						}
					}
else if(strPeriodType.equals("2"))
						{
						if(iSalPeriod ==1 || iMaxSalPeriod != iSalPeriod){
							dPeriodGross *= 2d;
							dPrevGross = 0d;
						}
					}

					dMonthlyGross = dPeriodGross + dPrevGross;



					vContributions = getALLDeduction(dbOP, strSalPeriodIndex, Double.toString(dMonthlyGross), strEmpIndex, "" , strPeriodType);
				}

			        strTemp = WI.getStrValue((String)vContributions.elementAt(0),"0");
			        dSSSAmt = Double.parseDouble(strTemp);

			        strTemp = WI.getStrValue((String)vContributions.elementAt(1),"0");
			        dPHealth = Double.parseDouble(strTemp);

			   				strTemp = WI.getStrValue((String)vContributions.elementAt(2),"0");//Peraa
						    dPeraa = Double.parseDouble(strTemp);

                	strTemp = WI.getStrValue((String)vContributions.elementAt(6),"0");//SSS_ES
						    dSSS_ES = Double.parseDouble(strTemp);

                	strTemp = WI.getStrValue((String)vContributions.elementAt(7),"0");//SSS_EC
						    dSSS_EC = Double.parseDouble(strTemp);

	               	strTemp = WI.getStrValue((String)vContributions.elementAt(8),"0"); //PHIC_ES
						    dPHIC_ES = Double.parseDouble(strTemp);

	               	strPHICBracket = WI.getStrValue((String)vContributions.elementAt(9),null); //PHIC bracket

	               	strTemp = WI.getStrValue((String)vContributions.elementAt(10),"0"); //GsisPs
						    dGsisPs = Double.parseDouble(strTemp);

	               	strTemp = WI.getStrValue((String)vContributions.elementAt(11),"0"); //GsisGs
						    dGsisGs = Double.parseDouble(strTemp);

	               	strTemp = WI.getStrValue((String)vContributions.elementAt(12),"0"); //GsisEc
						    dGsisEc = Double.parseDouble(strTemp);

						vOtherCon = getOtherContributions(dbOP, strSalPeriodIndex, strEmpIndex,vSalaryDetails,iMaxSalPeriod);
						if(vOtherCon != null && vOtherCon.size() > 0 ){
							dOtherCons = (Double)vOtherCon.elementAt(0);
						}

						//Total Taxable Gross.
						dTaxableGross = dPeriodRate + dTotalOTAmt + dDifferentialAmt + dHolidayAmt + dOTDifferentialAmt +
							dAddlRespAmt + dCola + dTaxableIncent + dFacultyPay + dFacAllowance + dTaxableAllowance + dSubTeaching + dTaxableEarning +
							dOverloadAmt + dTaxableAdjust - (dLeaveDeductions + dAbsentDeductions + dUTLateDed + dFacAbsence + dEarnDedTotal + dAbsentPenalty);

					dTaxableGross = CommonUtil.formatFloatToCurrency(dTaxableGross);

					dGrossIncome = dPeriodRate + dTotalOTAmt + dDifferentialAmt + dHolidayAmt + dOTDifferentialAmt +
						dAddlRespAmt + dCola + dTotIncentive + dHonorarium + dFacultyPay + dFacAllowance + dTotalAllowance +
						dSubTeaching + dOtherEarnings + dOverloadAmt + dAdjustment - (dLeaveDeductions + dAbsentDeductions + dUTLateDed + dFacAbsence + dEarnDedTotal+ dAbsentPenalty);
            dGrossIncome = (double)Double.parseDouble(ConversionTable.replaceString(CommonUtil.formatFloat(dGrossIncome, true),",",""));

							if( strSchCode.startsWith("UI")) {
								dPagIbigDed = prSalExtn.getPagIbigDedNew(dbOP, Double.parseDouble(strBasicMonthly), strPeriodType, strCutOffTo, strEmpIndex, strSalPeriodIndex, dCola);
							}else {
									dPagIbigDed = getPagIbigDed(dbOP, dMonthlyGross, dMonthlyBasic, strPeriodType, strCutOffTo, strEmpIndex,strSalPeriodIndex);
							}
							dHDMFEmployerShare = getEmployerPagIbigShare(dbOP,dPagIbigDed,dMonthlyGross,dMonthlyBasic,strPeriodType,strCutOffTo,strSalPeriod,iMaxSalPeriod);
							//deductions from taxable gross
							for( i = 0; i < vDeductFrGross.size(); i++){
								if( vDeductFrGross.elementAt(i).equals("0")) // sss
									dDedFrGross += dSSSAmt;
								else if(vDeductFrGross.elementAt(i).equals("1")){

                    if(dPagIbigDed > dMaxHdmfTaxable && strSchCode.startsWith("AUF"))
                        dDedFrGross += dMaxHdmfTaxable;
                    else
												dDedFrGross += dPagIbigDed;

							    }else if(vDeductFrGross.elementAt(i).equals("2"))  // philhealth
									dDedFrGross += dPHealth;
								else if(vDeductFrGross.elementAt(i).equals("3")) //COLA
									dDedFrGross += dCola;
                else if(vDeductFrGross.elementAt(i).equals("4"))
                    dDedFrGross += dGsisPs;
		            else if(vDeductFrGross.elementAt(i).equals("5")) //Over Time amount
		                dDedFrGross +=  dTotalOTAmt;
					    else if(vDeductFrGross.elementAt(i).equals("6")){//Differential Amount
                    dDedFrGross +=  dDifferentialAmt;
                		dDedFrGross += dOTDifferentialAmt;
							}
							else if(vDeductFrGross.elementAt(i).equals("7")) // Holiday Amt
                    dDedFrGross +=  dHolidayAmt;
							else if(vDeductFrGross.elementAt(i).equals("8"))
                    dDedFrGross +=  dAddlRespAmt;
                else if(vDeductFrGross.elementAt(i).equals("11"))
                    dDedFrGross += dSubTeaching;
								else if(vDeductFrGross.elementAt(i).equals("12"))
                    dDedFrGross += dOverloadAmt;

							}

			// misc deductions that are subtracted from the taxable gross
			vTemp = getMiscDedToLessFromTaxableGross(dbOP,strEmpIndex,strCutOffTo);
			if (vMiscDeduction != null){
			for(i =1; i < vMiscDeduction.size(); i+=4){
				dTemp = 0d;

				lPostDedIndex = new Long((String)vMiscDeduction.elementAt(i));
				iIndexOf = vTemp.indexOf(lPostDedIndex);
				if(iIndexOf != -1){
				dTemp = Double.parseDouble((String)vMiscDeduction.elementAt(i+2));
				dDedFrGross += dTemp;
				}
			}
		}

			dTaxableIncome = dTaxableGross - dDedFrGross;
			}

			if(strPtFt.equals("0") && strSchCode.startsWith("CGH")){
				//part timers are paid by hours worked
				if (strEmpCatg.equals("1")) {
					dPeriodRate = dHoursWorked * Double.parseDouble(strTeachRate);
				}else{
					dPeriodRate = dHoursWorked * dHourlyRate;
				}
				dTaxableIncome = dPeriodRate;
				dAddlRespAmt = 0d;
			}
			//Get Tax.

			dTempTaxableIncome = 0d;
			// excess of the pag-ibig deduction over the non-taxable maximum is taxable
			if (dPagIbigDed > dMaxPagibigTaxable && dMaxPagibigTaxable >= 0d) {
				dTaxableIncome += dPagIbigDed - dMaxPagibigTaxable;
			}
			dTotalTax = prTax.getTaxDetails(dbOP, strSalPeriodIndex, strEmpIndex,dTaxableIncome,strPeriodType);

			 if(strSchCode.startsWith("AUF"))
			 	dTotalTax = CommonUtil.formatFloatToCurrency(dTotalTax, 0);
			 else  dTotalTax = CommonUtil.formatFloatToCurrency(dTotalTax, 2);
			 dPeriodRate = CommonUtil.formatFloatToCurrency(dPeriodRate, 2);
			 dTotalLoan  = CommonUtil.formatFloatToCurrency(dTotalLoan, 2);
			 dTotalMisc  = CommonUtil.formatFloatToCurrency(dTotalMisc, 2);

			 dOtherDed = dTotalMisc + dTotalLoan;
			 dOtherDed = CommonUtil.formatFloatToCurrency(dOtherDed, 2);
			 dTotalDeduct = dSSSAmt + dPHealth + dPagIbigDed + dOtherDed + dFacAbsence + dTotalTax + dOtherCons + dAbsentDeductions + dAbsentPenalty + dPeraa + dEarnDedTotal + dUTLateDed + dLeaveDeductions;
			 dTotalDeduct = CommonUtil.formatFloatToCurrency(dTotalDeduct, 2);

			 //Salary
			 dPayableSalary = dPeriodRate + dCola + dTotalOTAmt + dDifferentialAmt + dOTDifferentialAmt + dLWPAmt  +
			 	dHolidayAmt + dHonorarium+ dAddlRespAmt + dTotIncentive	+ dFacultyPay + dFacAllowance + dTotalAllowance + dSubTeaching +
			 	dOtherEarnings  + dAdjustment + dOverloadAmt - dTotalDeduct;


			 dPayableSalary = CommonUtil.formatFloatToCurrency(dPayableSalary, 2);

			 //get salary floor here.
			 dFloorSalary = 0d;
			 if(iSalPeriod == 2 && strSchCode.startsWith("DLSHSI")){
			 	dFloorSalary = 200d;
			 }else{
				 pstFloorSal.setString(1,strEmpIndex);
				 rs = pstFloorSal.executeQuery();
				 if(rs.next())
				 	dFloorSalary = rs.getDouble(1);
			}

			 if(WI.fillTextValue("bypass_floor").length() ==0 && dFloorSalary > dPayableSalary) {

			 	//lMiscDeduction  		[0] post deduct index [1]deduction id [2]balance to pay [3]amount paid OF THE adjusted balance
				//lLoanDeduction [0]Retirement loan Index [1]Loanlist Index [2]amount to pay principal [3]amount to pay interest [4]payable balance of loan
				//										[5]payable balance of data	[6]estimated ending balance [7]last payment date [8]loan type Index

				if( vPriority != null && vPriority.size() > 0 ) {
					//reduce the deductions by priority until the salary floor is reached.
					dPayableSalary =  CommonUtil.formatFloatToCurrency( dPayableSalary, 2);
					for( i = 0; i < vPriority.size() ; i+=7) {
						if(((String)vPriority.elementAt(i+3)).equals("1")){// misc deductions
							iIndex = vMiscDeduction.indexOf((String)vPriority.elementAt(i+1));

							if(iIndex != -1){
								do {
									dPayableBal = Double.parseDouble((String)vMiscDeduction.elementAt(iIndex+1));
									dTemp = dPayableBal;
									if(dPayableBal > (dFloorSalary - dPayableSalary) ) {
										dTemp = dFloorSalary - dPayableSalary;
										dPayableBal -= dTemp;
										vMiscDeduction.setElementAt(CommonUtil.formatFloat(dPayableBal, 2), iIndex+1);
									}else {
										vMiscDeduction.remove(iIndex );	  vMiscDeduction.remove(iIndex);
										vMiscDeduction.remove(iIndex );		vMiscDeduction.remove(iIndex-1);
									}
										dTotalDeduct -= dTemp;
										dOtherDed -= dTemp;
										dPayableSalary += dTemp;


									iIndex = vMiscDeduction.indexOf((String)vPriority.elementAt(i+1), (iIndex+1));
								}while(iIndex != -1 && dPayableSalary >= dFloorSalary);
							}


						} else if(((String)vPriority.elementAt(i+3)).equals("2")){//loans
							iIndex = vRetLoans.indexOf((String)vPriority.elementAt(i+1));
							if(iIndex != -1) {
								do {
									dPayableBal = Double.parseDouble((String)vRetLoans.elementAt(iIndex-3));
									dPrincipalPay = Double.parseDouble((String)vRetLoans.elementAt(iIndex-2));
									dPaidInterest = Double.parseDouble((String)vRetLoans.elementAt(iIndex-1));
								dTemp = dPayableBal;
									//LOAN TYPE INDEX 1,2,3 - GSIS,HDMF,SSS
									iLoanType = Integer.parseInt((String)vRetLoans.elementAt(iIndex+2));

									if(dPayableBal > (dFloorSalary - dPayableSalary)) {
										if(iLoanType > 3)
											continue;
										if(dPrincipalPay > (dFloorSalary - dPayableSalary)){
											dTemp = (dFloorSalary - dPayableSalary);
											dPrincipalPay -= dTemp;
										}else if( dPaidInterest > (dFloorSalary - dPayableSalary)){
										dTemp = dFloorSalary - dPayableSalary;
											dPaidInterest -= dTemp;
										}

										dPayableBal -= dTemp;
										vRetLoans.setElementAt(new StringBuffer().append(dPayableBal).append("").toString(), iIndex-3);
										vRetLoans.setElementAt(new StringBuffer().append(dPrincipalPay).append("").toString(), iIndex-2);
										vRetLoans.setElementAt(new StringBuffer().append(dPaidInterest).append("").toString(), iIndex-1);
									}else {
									vRetLoans.remove(iIndex +1);   vRetLoans.remove(iIndex +1);
										vRetLoans.remove(iIndex +1);   vRetLoans.remove(iIndex +1);
										vRetLoans.remove(iIndex);

										vRetLoans.remove(iIndex -1);   vRetLoans.remove(iIndex -2);
										vRetLoans.remove(iIndex -3);   vRetLoans.remove(iIndex -4);

									}
										dTotalDeduct -= dTemp;
										dOtherDed -= dTemp;
									dPayableSalary += dTemp;
								iIndex = vRetLoans.indexOf((String)vPriority.elementAt(i+1),(iIndex+1));
								}while(iIndex != -1 && dPayableSalary >= dFloorSalary);
								}

						} else if(((String)vPriority.elementAt(i+3)).equals("3")){ // other contributions
							iIndex = vOtherCon.indexOf((String)vPriority.elementAt(i+1));
							if(iIndex != -1) {
								do {
									dPayableBal = Double.parseDouble((String)vOtherCon.elementAt(iIndex-4));
									dTemp = dPayableBal;
									if(dPayableBal > (dFloorSalary - dPayableSalary)){
										dTemp = dFloorSalary - dPayableSalary;
										dPayableBal -= dTemp;
										vOtherCon.setElementAt(CommonUtil.formatFloat(dPayableBal, 2), iIndex-4);
									}else {
										vOtherCon.remove(iIndex); 		vOtherCon.remove(iIndex-1);
										vOtherCon.remove(iIndex-2); 	vOtherCon.remove(iIndex-3);
										vOtherCon.remove(iIndex-4);
									}
										dTotalDeduct -= dTemp;
										dOtherDed -= dTemp;
									dPayableSalary += dTemp;
								iIndex = vOtherCon.indexOf((String)vPriority.elementAt(i+1),(iIndex+1));
								}while(iIndex != -1 && dPayableSalary >= dFloorSalary);
							}
						}

						if(dFloorSalary <= dPayableSalary){
							break;
						}
					}//end of loop

				}
				if(dFloorSalary > dPayableSalary){
					 strErrMsg += "<br>"+strIDNumber+": Salary is below floor setting. "+CommonUtil.formatFloat(dPayableSalary, true);
					 continue;
				}
			}
		//end salary floor checking.

			if (dPayableSalary <= 0 && !strSchCode.startsWith("EAC") && !strSchCode.startsWith("WUP")){
				strErrMsg += "<br>"+strIDNumber+": Zero or below zero salary. "+CommonUtil.formatFloat(dPayableSalary, true);
			}else {
				pstManual.setDouble(1,dHoursWorked);
				pstManual.setDouble(2,dHourWPay);
				pstManual.setDouble(3,dHourWoPay);

				dDayLeaveWithPay += dPrevLeaveTotalDays;// add previous unpaid leaves with pay
				pstManual.setDouble(4,Double.parseDouble(CommonUtil.formatFloat(dDayLeaveWithPay, true)));
				pstManual.setDouble(5,Double.parseDouble(CommonUtil.formatFloat(dDayWoPay, true)));
				pstManual.setString(6, CommonUtil.formatFloat(dTotalOvertime,2));
				pstManual.setString(7,strEmpIndex);
				pstManual.setDouble(8,dDaysReported);
				pstManual.setDouble(9,dOverloadHrs);
				pstManual.setDouble(10,dOverloadAmt);
				pstManual.setString(11,strMultiplierIn);
				pstManual.setString(12,strExcessLecIn);
				pstManual.setString(13,strExcessLabIn);
				pstManual.setString(14,strMultiplierOut);
				pstManual.setString(15,strExcessLecOut);
				pstManual.setString(16,strExcessLabOut);
				pstManual.setString(17,Double.toString(dUnworkedDays));
				pstManual.setString(18,CommonUtil.formatFloat(dDayHours + dHoursAWOL, 2));
				pstManual.executeUpdate();

//update pr_edtr_Salary table
				iManualIndex = 0;
				strSQLQuery = "select max(MANUAL_ENCODING_INDEX) FROM pr_edtr_manual "+
						" where SAL_PERIOD_INDEX = "+strSalPeriodIndex+" and ENCODED_BY = "+strAuthID+
						" and USER_INDEX = "+strEmpIndex;
				rs2 = dbOP.executeQuery(strSQLQuery);
				if(rs2.next())
					iManualIndex = rs2.getInt(1);
				rs2.close();

				pstSalary.setString(1, strEmpIndex);
				pstSalary.setInt(2, iManualIndex);
				pstSalary.setDouble(3, dTotalOTAmt);
				pstSalary.setDouble(4, dCola);
				pstSalary.setDouble(5,dDifferentialAmt);
				pstSalary.setDouble(6,dHolidayAmt);
				pstSalary.setDouble(7, dAddlRespAmt);
				pstSalary.setDouble(8,dTotIncentive);
				pstSalary.setDouble(9,dHonorarium);
				pstSalary.setDouble(10,dSSSAmt);
				pstSalary.setDouble(11,dPHealth);
				pstSalary.setDouble(12,dPagIbigDed);
				pstSalary.setDouble(13,dTotalTax);
				pstSalary.setDouble(14,dPeraa);
				pstSalary.setDouble(15,dOtherDed + dOtherCons);
				pstSalary.setDouble(16,dFacultyPay);
				pstSalary.setDouble(17,dFacAbsence);
				pstSalary.setDouble(18,dLeaveDeductions);
				pstSalary.setString(19,CommonUtil.formatFloat(dAbsentDeductions, 2));
				pstSalary.setDouble(20,dUTLateDed);
				pstSalary.setDouble(21,dTotalDeduct);
				pstSalary.setDouble(22,dPeriodRate);
				pstSalary.setDouble(23,dMonthlyBasic);
				pstSalary.setDouble(24,dGrossIncome);
				pstSalary.setDouble(25,dTaxableIncome);
				pstSalary.setDouble(26,dFacAllowance);
				pstSalary.setDouble(27,dEarnDedTotal);
				pstSalary.setDouble(28,dSubTeaching);
				pstSalary.setDouble(29,dSSS_ES);
				pstSalary.setDouble(30,dSSS_EC);
				pstSalary.setString(31,strPHICBracket);
				pstSalary.setDouble(32,dPHIC_ES);
				pstSalary.setDouble(33,dHDMFEmployerShare);

				dPayableSalary = CommonUtil.formatFloatToCurrency(dPayableSalary);
				dPayableSalary = Double.parseDouble(ConversionTable.replaceString(CommonUtil.formatFloat(dPayableSalary, true),",",""));
				pstSalary.setDouble(34, dPayableSalary);
				pstSalary.setDouble(35, dGsisPs);
				pstSalary.setDouble(36, dGsisGs);
				pstSalary.setDouble(37, dGsisEc);
				pstSalary.setDouble(38, dAdjustment);
				pstSalary.setDouble(39, dMonthlyRate);
				pstSalary.setDouble(40, dDailyRate);
				pstSalary.setDouble(41,dHourlyRate);
				pstSalary.setDouble(42,dLeaveWpayAmt);

				if( strSchCode.startsWith("EAC"))
					pstSalary.setDouble(43,dOTDifferentialAmt);

				pstSalary.executeUpdate();


				//get the salary index.
				iSalaryIndex = 0;
				strSQLQuery = "select max(SALARY_INDEX) FROM pr_edtr_salary "+
								"where user_index = "+strEmpIndex+" and manual_encoding_index = "+iManualIndex+
								" and encoded_by = "+strAuthID;
				rs = dbOP.executeQuery(strSQLQuery);
				rs.next();
				iSalaryIndex = rs.getInt(1);
				rs.close();

				// internal payroll computation
				if (bolHasInternal) {
					pstManualTemp.setDouble(1,dHoursWorked);
					pstManualTemp.setDouble(2,dHourWPay);
					pstManualTemp.setDouble(3,dHourWoPay);
					pstManualTemp.setDouble(4,dDayWPay);
					pstManualTemp.setDouble(5,dDayWoPay);
					pstManualTemp.setString(6, CommonUtil.formatFloat(dTotalOvertime,2));
					pstManualTemp.setString(7,strEmpIndex);
					pstManualTemp.setDouble(8,dDaysReported);
					pstManualTemp.setDouble(9,dOverloadHrs);
					pstManualTemp.setDouble(10,dOverloadAmt);
					pstManualTemp.setString(11,strMultiplierIn);
					pstManualTemp.setString(12,strExcessLecIn);
					pstManualTemp.setString(13,strExcessLabIn);
					pstManualTemp.setString(14,strMultiplierOut);
					pstManualTemp.setString(15,strExcessLecOut);
					pstManualTemp.setString(16,strExcessLabOut);
					pstManualTemp.setString(17,Double.toString(dUnworkedDays));
					pstManualTemp.setString(18,CommonUtil.formatFloat(dDayHours + dHoursAWOL, 2));
					pstManualTemp.setInt(19,iManualIndex);
					pstManualTemp.executeUpdate();

					//internal deductions
					if(vExtContribution != null && vExtContribution.size() > 0){
						strTemp = WI.getStrValue((String)vExtContribution.elementAt(0),"0");
						dSSSAmt = Double.parseDouble(strTemp);

						strTemp = WI.getStrValue((String)vExtContribution.elementAt(1),"0");
						dPHealth = Double.parseDouble(strTemp);

						strTemp = WI.getStrValue((String)vExtContribution.elementAt(4),"0");
						dPagIbigDed = Double.parseDouble(strTemp);

						strTemp = WI.getStrValue((String)vExtContribution.elementAt(3),"0");
						dHDMFEmployerShare = Double.parseDouble(strTemp);

						strTemp = WI.getStrValue((String)vExtContribution.elementAt(6),"0");//SSS_ES
						dSSS_ES = Double.parseDouble(strTemp);

						strTemp = WI.getStrValue((String)vExtContribution.elementAt(7),"0");//SSS_EC
						dSSS_EC = Double.parseDouble(strTemp);

						strTemp = WI.getStrValue((String)vExtContribution.elementAt(8),"0"); //PHIC_ES
						dPHIC_ES = Double.parseDouble(strTemp);

						strPHICBracket = WI.getStrValue((String)vExtContribution.elementAt(9),"0");

						strTemp = WI.getStrValue((String)vExtContribution.elementAt(10),"0"); //GsisPs
						dGsisPs = Double.parseDouble(strTemp);

						strTemp = WI.getStrValue((String)vExtContribution.elementAt(11),"0"); //GsisGs
						dGsisGs = Double.parseDouble(strTemp);

						strTemp = WI.getStrValue((String)vExtContribution.elementAt(12),"0"); //GsisEc
						dGsisEc = Double.parseDouble(strTemp);
					}

					// get all internal deduction
					dTotalDeduct = dSSSAmt + dPHealth + dPagIbigDed + dOtherDed + adInternalVal[4] + adInternalVal[8] + adInternalVal[6] + dTotalTax + dPeraa + dFacAbsence + dEarnDedTotal + dGsisPs + dAbsentPenalty;
					// get all internal earnings
					dGrossIncome =  (adInternalVal[5] +  adInternalVal[0] + adInternalVal[1] + (adInternalVal[2] + adInternalVal[3])  + dAddlRespAmt + dCola + dTotIncentive + dHonorarium + dFacultyPay + dFacAllowance + dTotalAllowance + dSubTeaching + dOtherEarnings + dOverloadAmt - ( adInternalVal[4] + adInternalVal[6] + adInternalVal[8] + dFacAbsence + dEarnDedTotal + dAbsentPenalty));
					dPayableSalary = (adInternalVal[5] + dCola + adInternalVal[0] + dAdjustment + adInternalVal[1] + (adInternalVal[2] + adInternalVal[3])  + dAddlRespAmt + dTotIncentive + dHonorarium + dFacultyPay + dTotalAllowance + dFacAllowance + dSubTeaching + dOtherEarnings + dOverloadAmt) - dTotalDeduct;

			 		dPayableSalary = CommonUtil.formatFloatToCurrency(dPayableSalary);

					pstSalaryTemp.setString(1,strEmpIndex);
					pstSalaryTemp.setInt(2,iManualIndex);
					pstSalaryTemp.setDouble(3,adInternalVal[0]);
					pstSalaryTemp.setDouble(4,dCola);
					pstSalaryTemp.setDouble(5,adInternalVal[1]);
					pstSalaryTemp.setDouble(6,adInternalVal[2] + adInternalVal[3]);
					pstSalaryTemp.setDouble(7,dAddlRespAmt);
					pstSalaryTemp.setDouble(8,dTotIncentive);
					pstSalaryTemp.setDouble(9,dHonorarium);
					pstSalaryTemp.setDouble(10,dSSSAmt);
					pstSalaryTemp.setDouble(11,dPHealth);
					pstSalaryTemp.setDouble(12,dPagIbigDed);
					pstSalaryTemp.setDouble(13,dTotalTax);
					pstSalaryTemp.setDouble(14,dPeraa);
					pstSalaryTemp.setDouble(15,dOtherDed);
					pstSalaryTemp.setDouble(16,dFacultyPay);
					pstSalaryTemp.setDouble(17,dFacAbsence);
					pstSalaryTemp.setDouble(18,adInternalVal[4]);
					pstSalaryTemp.setString(19,CommonUtil.formatFloat(adInternalVal[6], 2));
					pstSalaryTemp.setDouble(20,adInternalVal[8]);
					pstSalaryTemp.setDouble(21,dTotalDeduct);
					pstSalaryTemp.setDouble(22,adInternalVal[5]);
					pstSalaryTemp.setDouble(23,adInternalVal[7]);
					pstSalaryTemp.setDouble(24,dGrossIncome);
					pstSalaryTemp.setDouble(25,dTaxableIncome);
					pstSalaryTemp.setDouble(26,dFacAllowance);
					pstSalaryTemp.setDouble(27,dEarnDedTotal);
					pstSalaryTemp.setDouble(28,dSubTeaching);
					pstSalaryTemp.setDouble(29,dSSS_ES);
					pstSalaryTemp.setDouble(30,dSSS_EC);
					pstSalaryTemp.setString(31,strPHICBracket);
					pstSalaryTemp.setDouble(32,dPHIC_ES);
					pstSalaryTemp.setDouble(33,dHDMFEmployerShare);
					pstSalaryTemp.setDouble(34, dPayableSalary);
					pstSalaryTemp.setDouble(35, dGsisPs);
					pstSalaryTemp.setDouble(36, dGsisGs);
					pstSalaryTemp.setDouble(37, dGsisEc);
					pstSalaryTemp.setDouble(38, dAdjustment);
					pstSalaryTemp.setDouble(39, dMonthlyInt);
					pstSalaryTemp.setDouble(40,iSalaryIndex);
					pstSalaryTemp.setDouble(41, dDailyInt);
					pstSalaryTemp.setDouble(42,dHourlyInt);
					pstSalaryTemp.setDouble(43,adInternalVal[12]);

					pstSalaryTemp.executeUpdate();
				}
				//insert into salary incentive table for all vSalIncentives
				if(vSalIncentives != null  && vSalIncentives.size() > 0) {
					for(i = 1; i < vSalIncentives.size(); i+=5){
						pstIncentive.setInt(1, iSalaryIndex);
						pstIncentive.setString(2, (String)vSalIncentives.elementAt(i+3));
						pstIncentive.setString(3,(String)vSalIncentives.elementAt(i) );

						iRowUpdated = pstIncentive.executeUpdate();
						if(iRowUpdated < 1) throw new SQLException();
					}
				}

//update pr_faculty_salary table
				if(vFacultySalary != null && vFacultySalary.size() > 0 ){
					//0 - faculty pay, then c_index, d_index, faculty_sal per entry
					for(i = 3; i< vFacultySalary.size(); i+=3){
						strTemp = ConversionTable.replaceString((String)vFacultySalary.elementAt(i+2),",","");

						pstFacultySal.setInt(1,iSalaryIndex);
						pstFacultySal.setDouble(2,Double.parseDouble(strTemp));
						pstFacultySal.setString(3, WI.getStrValue((String)vFacultySalary.elementAt(i), "0"));
						pstFacultySal.setString(4, WI.getStrValue((String)vFacultySalary.elementAt(i+1), "0"));
						iRowUpdated = pstFacultySal.executeUpdate();
											if(iRowUpdated < 1) {
													strErrMsg = "Error in connection. Please try again.";
													String strErrorToLog = "Error in sql Query : "+strSQLQuery;
													ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalaryRate.java", "autoCreatePayroll(..)");
													System.out.println(strSQLQuery);
													dbOP.rollbackOP();
													return null;
											}
							}
				}
//update pr_faculty_absence table
				if(vFacAbsences != null && vFacAbsences.size() > 1) {
					for(i = 5; i< vFacAbsences.size(); i+=5) {
						if(vFacAbsences.elementAt(i+3) == null) //already processed.
							continue;

							strTeachRate = ConversionTable.replaceString(strTeachRate,",","");
			  				double dTempAbs = Double.parseDouble((String)vFacAbsences.elementAt(i+1))/60d * Double.parseDouble(strTeachRate);
			  				dTempAbs = Double.parseDouble(ConversionTable.replaceString(CommonUtil.formatFloat(dTempAbs,true),",",""));

							pstFacAbsence.setDouble(1,dTempAbs);
							pstFacAbsence.setString(2, WI.getStrValue((String)vFacAbsences.elementAt(i+4), "0"));

							iRowUpdated = pstFacAbsence.executeUpdate();
											if(iRowUpdated < 1) {
													strErrMsg = "Error in connection. Please try again.";
													String strErrorToLog = "Error in sql Query : "+strSQLQuery;
													ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalaryRate.java", "autoCreatePayroll(..)");
													System.out.println(strSQLQuery);
													dbOP.rollbackOP();
													return null;
											}
					}
				}
//update retirement loans amount paid
				if(vRetLoans != null && vRetLoans.size() > 1){

   					for(i = 1; i < vRetLoans.size(); i+= 9){
   						dPayableBal = 0d;
   						strTemp2 = (String)vRetLoans.elementAt(i+8);

   						strTemp = (String)vRetLoans.elementAt(i+2);//principal to pay
   						strTemp = ConversionTable.replaceString(strTemp,",","");
                    	dPrincipalPay = Double.parseDouble(strTemp);

                    	pstLoanPayable.setString(1, (String)vRetLoans.elementAt(i+7));
                    	rs = pstLoanPayable.executeQuery();
                    	if(rs.next()) dPayableBal = rs.getDouble(1);
                    	rs.close();

                    	if(dPayableBal < dPrincipalPay)	dPrincipalPay = dPayableBal;

                    	pstLoanInsert.setInt(1, iSalaryIndex);
                    	pstLoanInsert.setString(2, (String)vRetLoans.elementAt(i+7));
                    	pstLoanInsert.setDouble(3, dPrincipalPay);
                    	pstLoanInsert.setInt(4, 0);
                    	pstLoanInsert.setString(5,strTemp2);
           				iRowUpdated = pstLoanInsert.executeUpdate();
                   		if(iRowUpdated < 0)	throw new SQLException();
                   		strTemp = (String)vRetLoans.elementAt(i+3);//interest to pay
   						strTemp = ConversionTable.replaceString(strTemp,",","");
                    	dPaidInterest = Double.parseDouble(strTemp);

                    	//save interest amount.
                    	pstLoanInsert.setInt(1, iSalaryIndex);
                    	pstLoanInsert.setString(2, (String)vRetLoans.elementAt(i+7));
                    	pstLoanInsert.setString(3, (String)vRetLoans.elementAt(i+3));
                    	pstLoanInsert.setInt(4, 1);
                    	pstLoanInsert.setString(5,strTemp2);

                    	iRowUpdated = pstLoanInsert.executeUpdate();
                   		if(iRowUpdated < 0)	throw new SQLException();

                   		//update actual retirement loans.
                   		dPayableBal 	= dPayableBal - (dPrincipalPay + dPaidInterest);

   						pstLoanUpdate.setDouble(1, dPayableBal);
						if( dPayableBal > 0)
							pstLoanUpdate.setInt(2, 0);
						else
							pstLoanUpdate.setInt(2, 1);
   						pstLoanUpdate.setString(3, (String)vRetLoans.elementAt(i+7));

                   		iRowUpdated = pstLoanUpdate.executeUpdate();

                   		if(iRowUpdated < 0) throw new SQLException();


						//update schedule state
						pstUpdateSched.setDouble(1,dPrincipalPay);
						pstUpdateSched.setDouble(2,dPaidInterest);
						pstUpdateSched.setString(3,(String)vRetLoans.elementAt(i+8));

						iRowUpdated = pstUpdateSched.executeUpdate();
								if(iRowUpdated < 0) throw new SQLException();
							}
						}

//Update Misc Deductions here.
						if(vMiscDedPriority != null && vMiscDedPriority.size() > 0){
							//vMiscDedPriority contains the initial balance of deductions subject for adjustments
							vMiscDedPriority.insertElementAt(new StringBuffer().append("").append(dTotalMiscForPriority).toString(), 0);
							vMiscDeduction = vMiscDedPriority;
						}
						if( vMiscDeduction != null && vMiscDeduction.size() > 1) {
							for( i = 1; i < vMiscDeduction.size(); i+= 4 ) {
								//get Current balance
								dPayableBal = 0d;
                                pstMiscBal.setString(1, (String)vMiscDeduction.elementAt(i));
								rs = pstMiscBal.executeQuery();
								if(rs.next()) dPayableBal = rs.getDouble(1);
								rs.close();

								//deduct the current balance
								strTemp = (String)vMiscDeduction.elementAt(i+2);
								strTemp = ConversionTable.replaceString(strTemp,",","");
                                dPrincipalPay = Double.parseDouble(strTemp);


								if(dPayableBal < dPrincipalPay )	dPrincipalPay = dPayableBal;

								pstMiscInsert.setInt(1, iSalaryIndex);
                                pstMiscInsert.setString(2, (String)vMiscDeduction.elementAt(i));
                                pstMiscInsert.setDouble(3, dPrincipalPay);
                                 iRowUpdated = pstMiscInsert.executeUpdate();
                                if(iRowUpdated < 0) throw new SQLException();

								dPayableBal -= dPrincipalPay;

								 pstMiscUpdate.setDouble(1, dPayableBal);
								if( dPayableBal > 0)
									pstMiscUpdate.setInt(2, 0);
								else
									pstMiscUpdate.setInt(2, 1);

									pstMiscUpdate.setString(3, (String)vMiscDeduction.elementAt(i));

                                iRowUpdated = pstMiscUpdate.executeUpdate();
                                if(iRowUpdated < 0) throw new SQLException();

							}
						}

						//insert to pr_edtr_salary_othcon
						if( vOtherCon != null && vOtherCon.size() > 1){

								for( i = 1; i < vOtherCon.size(); i+=5) {
										strTemp = (String)vOtherCon.elementAt(i);
										strTemp = ConversionTable.replaceString(strTemp,",","");
		                   		dPrincipalPay = Double.parseDouble(strTemp);

		                   		pstContInsert.setInt(1,iSalaryIndex);
										pstContInsert.setString(2, (String)vOtherCon.elementAt(i+3));
										pstContInsert.setDouble(3, dPrincipalPay);

		                   		iRowUpdated = pstContInsert.executeUpdate();
                   				if(iRowUpdated < 0) throw new SQLException();
								}
						}

						//insert to pr_edtr_salary_allow
						if(vAllowances != null && vAllowances.size() > 5){
							for(i = 6; i < vAllowances.size(); i += 6){
								strTemp = (String)vAllowances.elementAt(i+3);
								strTemp = ConversionTable.replaceString(strTemp,",","");
		                   		dPrincipalPay = Double.parseDouble(strTemp);

								pstAllowance.setInt(1, iSalaryIndex);
								pstAllowance.setString(2, (String)vAllowances.elementAt(i) );
								pstAllowance.setDouble(3, dPrincipalPay);
									pstAllowance.setString(4, (String)vAllowances.elementAt(i+5) );

								iRowUpdated = pstAllowance.executeUpdate();
                   				if(iRowUpdated < 0) throw new SQLException();
							}
						}

						//insert to pr_edtr_salary_allow
						if(vSubAllowance != null && vSubAllowance.size() > 1){
							for(i = 1; i < vSubAllowance.size(); i += 3){
								strTemp = (String)vSubAllowance.elementAt(i+2);
								strTemp = ConversionTable.replaceString(strTemp,",","");

								dPrincipalPay = Double.parseDouble(strTemp);

								pstSubAllowance.setInt(1, iSalaryIndex);
									pstSubAllowance.setDouble(2, dPrincipalPay);
								pstSubAllowance.setString(3,(String)vSubAllowance.elementAt(i));


								iRowUpdated = pstSubAllowance.executeUpdate();
		           				if(iRowUpdated < 0) throw new SQLException();
							}
						}

						if (vMiscEarning != null && vMiscEarning.size() > 1){
							for(i = 5; i < vMiscEarning.size(); i+= 5){
								pstEarningInsert.setInt(1,iSalaryIndex);
								pstEarningInsert.setString(2,(String)vMiscEarning.elementAt(i));
								pstEarningInsert.setString(3,(String)vMiscEarning.elementAt(i+2));

								iRowUpdated = pstEarningInsert.executeUpdate();
		           				if(iRowUpdated < 0) throw new SQLException();

								//Set is_released for all earnings updates.
									pstEarningUpdate.setString(1,(String)vMiscEarning.elementAt(i));

									iRowUpdated = pstEarningUpdate.executeUpdate();
									if(iRowUpdated < 0) throw new SQLException();

		}
					}

					//update for leaves which were credited
					if(!updateLeaveCreditStatus(dbOP, strEmpIndex, Integer.toString(iSalaryIndex), strSQLDateTo, strSQLDateFr, 1)) {
					}

					//update for OT which were credited
					OverTime OTTemp = new OverTime();
					if(!OTTemp.updateOTCreditStatus(dbOP, strEmpIndex, Integer.toString(iSalaryIndex), strSQLDateFr, strSQLDateTo, 1)) {
					}

					if(vOTDetail != null && vOTDetail.size() > 0){
						pstOTDetail.setInt(1,iSalaryIndex);
						pstOTDetail.setString(2,(String)vOTDetail.elementAt(0));
						pstOTDetail.setString(3,(String)vOTDetail.elementAt(2));
						pstOTDetail.setString(4,(String)vOTDetail.elementAt(1));
						pstOTDetail.setString(5,(String)vOTDetail.elementAt(3));
						pstOTDetail.setString(6,(String)vOTDetail.elementAt(4));
						iRowUpdated = pstOTDetail.executeUpdate();
						if(iRowUpdated < 0) throw new SQLException();
					}

					//record the OT credited in this payroll
					if(vApprovedOvertimeLogs != null && vApprovedOvertimeLogs.size() > 1){
						for(i = 1; i<vApprovedOvertimeLogs.size(); i+=20){
							strTemp = (String)vApprovedOvertimeLogs.elementAt(i+5);
							dTemp = Double.parseDouble(strTemp);
							strTemp = (String)vApprovedOvertimeLogs.elementAt(i+6);
							if(dTemp > 0){
								pstInsertOTList.setString(1,((Integer)vApprovedOvertimeLogs.elementAt(i)).toString());
								pstInsertOTList.setString(2,strEmpIndex);
								pstInsertOTList.setString(3,strTemp);
								pstInsertOTList.setDouble(4,dTemp);
								iRowUpdated = pstInsertOTList.executeUpdate();
								if(iRowUpdated < 0) throw new SQLException();
							}
						}
					}

					//one computation: generate the salary periods of the month once per salary type.
		            if( (strSchCode.startsWith("AUF") || strSchCode.startsWith("LCP") || bolOneComputation) && ! strRealSalaryType.equals("3") && ! bolIsFirstWeekly  && ! bolIsFirstBiMonthly) {
		            	if( ! generateSalaryPeriods(dbOP, request, iYrOf, iMonthOf, strRealSalaryType)){
											strErrMsg += "Error in creating schedule";
											dbOP.rollbackOP();
											return null;
									}

									if(strRealSalaryType.equals("1"))
										bolIsFirstWeekly = true;
									if(strRealSalaryType.equals("2"))
										bolIsFirstBiMonthly = true;
		            }
							}
			}else {
				strErrMsg += "<br>"+strIDNumber+": does not have a valid dtr entry.";
			}
		}
		} catch(SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query", strErrorToLog, "PRSalary", "autoCreatePayroll(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
				if(strErrMsg != null && strErrMsg.length() > 0) // if there is some error throw it back.
					return null;
	}

	return vRetResult;
}//end of auto create payroll

private static boolean isWholeNumber(String strVal) {
	if(strVal == null)
		return false;
	try {
		Long.parseLong(strVal);
		return true;
	}catch(NumberFormatException nfe) {
		return false;
	}
}



	
	public Vector autoCreatePayroll2(DBOperation dbOP, HttpServletRequest req, int iAction){
		
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		
		double dMaxPagibigTaxable = 100d;
		try{
			// If PAG_IBIG_TAXABLE is missing or not a number, 100 is used.
			dMaxPagibigTaxable = Double.parseDouble(new ReadPropertyFile().getImageFileExtn("PAG_IBIG_TAXABLE","100"));
		
		}catch(Exception e){e.printStackTrace();dMaxPagibigTaxable = 100d;}
		
		WebInterface WI = new WebInterface(req);
		Vector vRetResult          = new Vector();
		Vector vLeaveWP            = null;//leave without pay
		ResultSet rs               = null, rs2 = null;
		
		PRSalaryExtn prSalExtn = new PRSalaryExtn();
		PRAllowances prAll = new PRAllowances();
		PRDistortion prDistort = new PRDistortion();
		PRTaxComputation prTaxComp = new PRTaxComputation();
		PRFaculty  prFacExtn = new PRFaculty();
		PRHolidays prHD = new PRHolidays();
		
		
		int iEOM                           = 0;     // end of month..
		int iSalDateFr                     = 0;
		int iSalDateTo                     = 0;
		int iYrOf                          = 0;
		int iMonthOf                       = 0;
		int iSalPeriod                     = 0;
		int iNumSalPeriod                  = 1;
		double dAllowaceDeduction          = 0d; // allowance
		double dPrevLeaveTotalDays         = 0d;
		double dPrevLeaveTotalAmount       = 0d;
		Vector vPrevLeaves                 = null;
		
		double dMealAllowanceOnHiliday     = 0d;
		Date   odSalDateTo                 = null;
		String strUserIndex                = null;
		String strSQLQuery                 = null, strCutOffFr = null, strCutOffTo = null;
	    String strSQLCutOffFr              = null, strSQLCutOffTo  = null,strSQLDateFr = null, strSQLDateTo = null;
	    
		String strSalPeriod                = null; // 5 = whole month
		String strDateFr                   = null; // exact date fr and to
		String strDateTo                   = null;
		String strTemp = null;    
		
		String strSchCode = dbOP.getSchoolIndex();
		if(strSchCode == null)
			strSchCode = "";
			
		String strPeriodIndex = null;
		
		String strCurSem = (String) req.getSession(false).getAttribute("cur_sem");
		String strCurSYFr = (String) req.getSession(false).getAttribute("cur_sch_yr_from");
		String strCurSYto = (String) req.getSession(false).getAttribute("cur_sch_yr_to");
		
		String strSalaryType = null; //if there is aditional information for auto generate.
		
		String strPeriodValid = null;
		
		
		//get salary period reference;
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		// An empty period reference returns null without setting strErrMsg.
		if(strSalPeriodIndex.length() == 0)
			return null;
		if(!isNumeric(strSalPeriodIndex)){
			strErrMsg = "Salary Period reference is missing.";
			return null;
		}

		String strPtFt = WI.fillTextValue("pt_ft");
		String strEmpCatg = WI.fillTextValue("employee_category"); //teaching_staff = 1, office_staff = 0
		String strCollege = WI.fillTextValue("c_index"); //college.
		String strDept = WI.fillTextValue("d_index"); //department
        String strEmpID = WI.fillTextValue("emp_id");//emp id to process
		String strPosition = WI.fillTextValue("position");
		boolean bolOneComputation = WI.fillTextValue("is_one_computation").equals("1");
		
		Vector vSalaryPeriod = getSalaryPeriodInfo(dbOP, strSalPeriodIndex);
		
		if(vSalaryPeriod.size() == 0){
			strErrMsg = "Salary Period reference is missing.";
			return null;
		}
		
		Calendar calTemp = Calendar.getInstance();
		
		// iSalDateFr and iSalDateTo are the day-of-month numbers of the cut-off dates, for example
		// 1 and 15.
		strCutOffFr = ConversionTable.convertMMDDYYYY((Date)vSalaryPeriod.elementAt(0));
		strSQLCutOffFr = ConversionTable.convertTOSQLDateFormat(strCutOffFr);
		calTemp.setTime((Date)vSalaryPeriod.elementAt(0));
		iSalDateFr = calTemp.get(Calendar.DATE);
		
		strCutOffTo  = ConversionTable.convertMMDDYYYY((Date)vSalaryPeriod.elementAt(1));
		strSQLCutOffTo = ConversionTable.convertTOSQLDateFormat(strCutOffTo);
		calTemp.setTime((Date)vSalaryPeriod.elementAt(1));
		iSalDateTo = calTemp.get(Calendar.DATE);
		
		strSalPeriod = (String)vSalaryPeriod.elementAt(2);
		iSalPeriod = Integer.parseInt((String)vSalaryPeriod.elementAt(2));
		iYrOf = Integer.parseInt((String)vSalaryPeriod.elementAt(3));
		iMonthOf = Integer.parseInt((String)vSalaryPeriod.elementAt(4));
		
		strDateFr = ConversionTable.convertMMDDYYYY((Date)vSalaryPeriod.elementAt(5));
		strDateTo = ConversionTable.convertMMDDYYYY((Date)vSalaryPeriod.elementAt(6));
		strSQLDateFr = ConversionTable.convertTOSQLDateFormat(strDateFr);
		strSQLDateTo = ConversionTable.convertTOSQLDateFormat(strDateTo);
		
		// calTemp still holds the cut-off end date, so this is the number of days in that month; a
		// cut-off ending 15 Feb 2024 gives 29.
		iEOM = calTemp.getActualMaximum(Calendar.DATE);
		strPeriodValid = (String)vSalaryPeriod.elementAt(7);
		strPeriodIndex = (String)vSalaryPeriod.elementAt(8);
		
		// A missing period index also returns null without a message.
		if(strPeriodIndex == null || strPeriodIndex.length() == 0)
			return null;
		
		strSalaryType = "";
		// A whole-month period (5) lists only employees whose salary_period is 3.
		if(strSalPeriod.equals("5"))
			strSalaryType = " and salary_period = 3 ";
			
		// AUF schools and one-computation runs accept only whole-month periods, and they drop the
		// salary_period restriction.
		if(strSchCode.startsWith("AUF") || bolOneComputation){
		   if(!strSalPeriod.equals("5")){
				strErrMsg = "No Record found. Please use whole month period";
				return null;
			}
			strSalaryType = "";
		}
		
		
		if(iAction == 4) {//list employees to process.
			
			CreateTable CT = new CreateTable();
			int iTemp = 0;
			String strEmpIndexList = "";
			Vector vWithLoanBalance = new Vector();
			String strUserListTable = CT.createUniqueTable(dbOP, "(user_index int)");
			String strTempTable = CT.createUniqueTable(dbOP, "(user_index int, id_number nvarchar(64), "+
									"Fname nvarchar(64),  mname nvarchar(64), lname nvarchar(64), college nvarchar(128), " +
									" department nvarchar(128), salary_index int, tax_status tinyint, " +
									" pt_ft tinyint, teaching_staff tinyint)");
			String strIndexes = null;
			
			strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
			

			try{
			
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					if(strIndexes == null)
						strIndexes = " and (group_index = "+rs.getInt(1);
					else
						strIndexes += " or group_index = "+rs.getInt(1);
				}
				rs.close();

				// This closes the parenthesis opened by the first group index in the loop above.
				strIndexes = WI.getStrValue(strIndexes, "", ")", "");
				
				strSQLQuery = "insert into "+strUserListTable+" select user_index from pr_emp_sal_schedule where period_index = "+strPeriodIndex;
				// A negative result counts as a failure and is sent to the catch block.
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
					
				//remove first saved pr_edtr_manual that does not have pr_edtr_salary
				strSQLQuery = " delete from pr_edtr_manual where sal_period_index = "+strSalPeriodIndex + 
							  " and not exists(select * from pr_edtr_salary where is_valid = 1 "+
							  "   and pr_edtr_salary.MANUAL_ENCODING_INDEX = pr_edtr_manual.MANUAL_ENCODING_INDEX)";
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();

				//process for current salary_period to user list.

				if(strEmpCatg.length() == 0)
					strEmpCatg = "";
				else{
					// Category 0 covers both teaching_staff 0 and 2.
					if(strEmpCatg.equals("0")) // 0 = off.
						strEmpCatg= " and (teaching_staff = 0 or teaching_staff = 2) ";
					else if(strEmpCatg.equals("1")) // 1 = tea
						strEmpCatg= " and teaching_staff = 1 ";
				}
				
				if(strPtFt.length() == 0)
					strPtFt = "";
				else{
					// A non-numeric filter value is raised as SQLException, so it ends in the
					// catch below with the connection error message and both temp tables dropped.
					if(!isNumeric(strPtFt))
						throw new SQLException();
					strPtFt = " and info_faculty_basic.pt_ft = "+strPtFt;
				}
					
				if(strPosition.length() > 0 && !isNumeric(strPosition))
					throw new SQLException();
				if(WI.fillTextValue("group_index").length() > 0 && !isNumeric(WI.fillTextValue("group_index")))
					throw new SQLException();
				if(WI.fillTextValue("team_index").length() > 0 && !isNumeric(WI.fillTextValue("team_index")))
					throw new SQLException();
				strPosition = WI.getStrValue(strPosition," and info_faculty_basic.emp_type_index = ","","");

				if(strCollege.length() == 0)
					strCollege = "";
				else{
					if(!isNumeric(strCollege))
						throw new SQLException();
					strCollege = " and info_faculty_basic.c_index = "+strCollege;
				}

				if(strDept.length() == 0)
					strDept = "";
				else{
					if(!isNumeric(strDept))
						throw new SQLException();
					strDept = " and info_faculty_basic.d_index = "+strDept;
				}

				// An explicit employee ID overrides the category, pt_ft, college, department and
				// position filters, but the group, team, schedule and block filters still apply.
				if(strEmpID.length() > 0){
					strEmpCatg  = "";strPtFt = "";strCollege = "";strDept = ""; strPosition = "";
                    strEmpID = " and id_number = "+WI.getInsertValueForDB(strEmpID, true, "error");
				}
				
				strSQLQuery = "insert into "+strTempTable+" select user_table.user_index, id_number, user_table.fname, user_table.mname, "+
						" lname, c_name, d_name, salary_index, tax_status, info_faculty_basic.pt_ft, "+
						" teaching_staff from user_table "+
						" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
						" join user_status on (user_status.status_index = user_table.current_status) ";
				// With salary_rate set, employees without a pr_salary_main row are kept and the
				// validity filter below is skipped.
				if(WI.fillTextValue("salary_rate").length() > 0)
					strSQLQuery += " left ";
				strSQLQuery += " join pr_salary_main on (user_table.user_index = pr_salary_main.user_index) "+
					" left join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) "+
					" left join college on (info_faculty_basic.c_index = college.c_index) "+
					" left join department on (info_faculty_basic.d_index = department.d_index) "+
					" where user_table.is_valid = 1 and (expire_date >= '"+strSQLCutOffTo+"' or expire_date is null) ";
				// Keeps only salary rows in force on the cut-off end date, either open-ended from
				// on or before it or closed on or after it.
				if(WI.fillTextValue("salary_rate").length() == 0)
					strSQLQuery += " and ((VALIDITY_DATE_FR <= '"+strSQLCutOffTo+"' and VALIDITY_DATE_TO is null) "+
									"     or (VALIDITY_DATE_FR <'"+strSQLCutOffTo+"'" +
									"    and VALIDITY_DATE_TO >= '"+strSQLCutOffTo+"' )) "+
									" and pr_salary_main.is_del = 0";
				if(WI.fillTextValue("tax_status").length() == 0)
					strSQLQuery += " and tax_status is not null ";
				
				// Unless saved_payroll is set, employees already in pr_edtr_manual for this period
				// are left out, so the delete of unsalaried manual rows above must run before this
				// insert.
				if(WI.fillTextValue("saved_payroll").length() == 0){
					strSQLQuery += " and not exists(select * from pr_edtr_manual "+
								   "where pr_edtr_manual.user_index = user_table.user_index " +
								   "    and SAL_PERIOD_INDEX = "+strSalPeriodIndex+")";
				}


				strSQLQuery += strPtFt+strEmpCatg+strCollege+strDept+strSalaryType+strEmpID+strPosition;	
				// This limits the list to employees with a pr_emp_sal_schedule row for this
				// period.
				strSQLQuery += " and exists(select user_index from "+strUserListTable+" where "+strUserListTable+".user_index = user_table.user_index)";
				
				// Without a group filter, this takes employees in no group plus those in groups
				// this user may process. With groups 3 and 7, strIndexes is " and (group_index = 3
				// or group_index = 7)".
				if(WI.fillTextValue("group_index").length() == 0){
					strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
									"     where pr_emp_group.user_index = user_table.user_index) ";

					if(strIndexes != null && strIndexes.length() > 0)
						strSQLQuery += " or exists(select user_index from pr_emp_group " +
								"    where pr_emp_group.user_index = user_table.user_index "+strIndexes+")";

					strSQLQuery += ")";
				}
				else
					strSQLQuery += " and exists(select user_index from pr_emp_group "+
								"    where pr_emp_group.user_index = user_table.user_index "+
								"    and group_index = "+WI.fillTextValue("group_index")+" )";

                if(WI.fillTextValue("dept_filter").length() > 0)
					strSQLQuery += " and department.d_name like '" +  WI.fillTextValue("dept_filter").replace("'", "''") + "%' ";

				if(WI.fillTextValue("team_index").length() > 0)
					strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
								"    and member_index = user_table.user_index "+
									"    and team_index = "+WI.fillTextValue("team_index")+" )";

				///remove people if has block payroll.		
				strSQLQuery += "and not exists(select * from pr_block_payroll where is_valid = 1 "+
							"  and pr_block_payroll.user_index = user_table.user_index)";
				
			    if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
				
				strSQLQuery = " select user_index, id_number, fname, mname, lname, college, department, "+
 						" salary_index, tax_status, pt_ft, teaching_staff from "+strTempTable + " order by lname, fname, mname, salary_index desc ";
									
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					
					// Rows are ordered by name and then salary_index descending, so all rows of
					// one user are adjacent and only the first, which has the highest
					// salary_index, is kept.
					if(strUserIndex != null && strUserIndex.equals(rs.getString(1)))
						continue;
					
					strUserIndex = rs.getString(1);
					if(strEmpIndexList.length() == 0)
						strEmpIndexList = strUserIndex;
					else
						strEmpIndexList = strEmpIndexList +","+strUserIndex;
					
					vRetResult.addElement(rs.getString(1));//0 - user_index
					vRetResult.addElement(rs.getString(2));//1 - employee id.
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));//5 - c_name
					vRetResult.addElement(rs.getString(7));//6 - department.
					vRetResult.addElement(rs.getString(8));
					vRetResult.addElement(rs.getString(9));
					vRetResult.addElement(rs.getString(10));//9 pt_ft
					vRetResult.addElement(rs.getString(11));//10 teaching_staff
				}
				rs.close();
				// The temp tables are dropped on every exit of this block, whether no rows, error
				// or success.
				if(vRetResult == null || vRetResult.size() == 0){
					CT.dropUniqueTable(dbOP, strTempTable);
					CT.dropUniqueTable(dbOP, strUserListTable);
					strErrMsg = "No records found";
					return null;
				}
				
				//recheck undertime.
				iTemp = prSalExtn.recalculateUnderTime(dbOP, strEmpIndexList, strSQLCutOffFr, strSQLCutOffTo);
				vWithLoanBalance = new PRRetirementLoan(req).getNoSchedWithPayable(dbOP, strEmpIndexList);//employees without schedule but with payable amount.
				// For action 4 the result begins with the vector of employees without a schedule
				// but with a payable amount, followed by 11 fields per employee.
				vRetResult.insertElementAt(vWithLoanBalance, 0);
			}catch(SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;				
				ErrorLog.logError("Error in select query",strErrorToLog,"PRSalary","autoCreatePayroll(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				CT.dropUniqueTable(dbOP, strTempTable);
				CT.dropUniqueTable(dbOP, strUserListTable);
				return null;
			}
			CT.dropUniqueTable(dbOP, strTempTable);
			CT.dropUniqueTable(dbOP, strUserListTable);
		}
		
		if(iAction == 1){
			int iItems = Integer.parseInt(WI.fillTextValue("emp_count"));
			for(int i = 1; i < iItems; i++){
				
			}
		}	
		return vRetResult;
	}

	/**
	 * Accepts an optional leading minus and digits only, so "12" and "-3" pass while "1.5", "" and
	 * null fail.
	 */
	private static boolean isNumeric(String strValue) {
		return strValue != null && strValue.matches("-?\\d+");
	}
	

/**
 * Generates salary periods and computes holiday and rest-day add-on pay.
 */
	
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
		
	


    //get valid holidays of the employee within the cut off, considering rest days and last day worked
    public Vector getEmpValidHolidays(DBOperation dbOP,
									String strCutOffFr, String strCutOffTo, Vector vRestDays,
									Vector vHolidays, String strEmpIndex, boolean bolHolidaysWithPay)
    {
        ResultSet rs = null;
        Vector vWorkingDay = new Vector();
        Vector vRetResult  = new Vector();
        String strSQLQuery = null;
        boolean bolRestDay = false, bolIsHoliday = false;
        Date odTemp = null;

        Calendar calTemp = Calendar.getInstance();
        Date odDateFrom = ConversionTable.convertMMDDYYYYToDate(strCutOffFr);
        calTemp.setTime(odDateFrom);
        //reduce cutoff to 5 day, since if holiday is on the start of cutoff, we can't find the last working for the date.
        calTemp.add(Calendar.DAY_OF_YEAR, -5);
        odDateFrom = calTemp.getTime();
        Date odLastWorkingDate = null;
        int iIndexOf = 0, iCount = 0;
        Vector vTimelogs = new Vector();
        Vector vCreditHoliday = new Vector();

        String strSQLCutOffFr = ConversionTable.convertTOSQLDateFormat(odDateFrom);
        String strSQLCutOffTo = ConversionTable.convertTOSQLDateFormat(strCutOffTo);


		try{
	        if ((vHolidays == null || vHolidays.size() == 0))
	            return null;

			//get time logs of the employee within the cut off
			double dTemp = 0d;
			int iInnerIndexOf = 0;
			strSQLQuery = new StringBuffer().append("select timein_date, sum(hrs_work), ").
				append(" sum(late_time_in) + sum(under_time), req_hours ").
				append(" from edtr_tin_tout ").append(" join edtr_wh on(edtr_wh.wh_index = edtr_tin_tout.wh_index)").
				append(" where edtr_tin_tout.user_index = ").append(strEmpIndex).
				append(" and '").append(strSQLCutOffFr).append("' <= timein_date and timein_date <= '").append(strSQLCutOffTo).
				append("' and edtr_tin_tout.is_valid = 1 and edtr_tin_tout.is_del = 0 ").
				append(" group by timein_date, edtr_tin_tout.wh_index, req_hours").
				toString();

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vTimelogs.addElement(rs.getDate(1));
				vTimelogs.addElement(Double.toString(rs.getDouble(2)));
				vTimelogs.addElement(Double.toString(rs.getDouble(3)));
				vTimelogs.addElement(Double.toString(rs.getDouble(4)));
			}
			rs.close();


			strSQLQuery = new StringBuffer().append("select actual_date from year_datelist ").
				append(" where actual_date >= '").append(strSQLCutOffFr).
				append("' and actual_date <= '").append(strSQLCutOffTo).append("'").
				append(" and (exists(select * from hr_info_emp_logout where user_index = ").
				append(strEmpIndex).append("   and is_valid = 1 and is_del = 0 and date_depart <= actual_date ").
				append("   and actual_date <= date_depart_to) ").
				append(" or exists (select * from hr_info_training ").
				append("      join hr_info_training_appl on (hr_info_training_appl.info_trng_index = hr_info_training.info_index) ").
				append("      where (actual_date = date_range_fr ").
				append("      or (actual_date >= date_range_fr and actual_date <= date_range_to)) ").
				append("      and trng_appl_stat = 1 and hr_info_training_appl.is_valid = 1 ").
				append("      and user_index = ").append(strEmpIndex).append(") )").
				toString();

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				if(vTimelogs.indexOf(rs.getDate(1)) == -1){
					vTimelogs.addElement(rs.getDate(1));
					vTimelogs.addElement("-1");
					vTimelogs.addElement("0");
					vTimelogs.addElement("-1");
				}
			}
			rs.close();


			//add leave dates with pay status 2 or 3
			strSQLQuery = new StringBuffer().append("select leave_date from hr_leave_pay_status ").
					append(" where leave_date >= '").append(strSQLCutOffFr).
					append("' and leave_date <= '").append(strSQLCutOffTo).	append("'").
					append(" and user_index = ").append(strEmpIndex).
					append(" and (pay_status = 2 or pay_status = 3)").
					toString();

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				if(vTimelogs.indexOf(rs.getDate(1)) == -1){
					vTimelogs.addElement(rs.getDate(1));
					vTimelogs.addElement("-1");
					vTimelogs.addElement("0");
					vTimelogs.addElement("-1");
				}
			}
				rs.close();


			String strSchCode = dbOP.getSchoolIndex();
			if(strSchCode == null)
				strSchCode = "";

			//get holiday, where autocredit rule is applicable
			strSQLQuery = new StringBuffer().
					append(" select holiday_date").
					append(" from edtr_holiday").
					append(" where is_valid = 1 ").
					append(" and exists(select * from edtr_holiday_autocredit ").
					append("  where user_index = ").append(strEmpIndex).
					append("  and edtr_holiday_autocredit.holiday_type_index = edtr_holiday.holiday_type_index)").
					append("  and holiday_date >= '").append(strSQLCutOffFr).
					append("' and holiday_date <= '").append(strSQLCutOffTo).append("'").toString();

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vCreditHoliday.addElement(rs.getDate(1));
			}
			rs.close();


			//first get all working day and holiday within this sal period.
			strSQLQuery =new StringBuffer().
				append(" select ACTUAL_DATE ").
				append(" from YEAR_DATELIST ").
				append(" where  ACTUAL_DATE between '").
				append(ConversionTable.convertTOSQLDateFormat(odDateFrom)).
				append("' and '").
				append(strSQLCutOffTo).append("' and (exists( ").

				append(" select * from edtr_wh where user_index = ").
				append(strEmpIndex).
				append(" and is_valid = 1 ").
				append(" and is_del = 0 ").
				append(" and ( (week_day = cur_day and ").
				append(" eff_date_from <= ACTUAL_DATE ").
				append(" and (ACTUAL_DATE <= eff_date_to or eff_date_to is null) ").
				append(" ) ").

				append(" or adhoc_date = ACTUAL_DATE) ").
				append(" ) ").
				append(" or exists( ").
				append(" select HOLIDAY_DATE ").
				append(" from EDTR_HOLIDAY ").
				append(" where HOLIDAY_DATE = ACTUAL_DATE ").
				append(" )) ").
				append(" order by ACTUAL_DATE ").
				toString();

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vWorkingDay.addElement(rs.getDate(1));
			}
			rs.close();

			if(vWorkingDay == null || vWorkingDay.size() ==0)
				return null;


			//add all rest days inside this sal period to working day
			if(vRestDays != null){
				for(int i = 0; i< vRestDays.size(); i+=2){
					odTemp = (Date)vRestDays.elementAt(i+1);
					iIndexOf  = vWorkingDay.indexOf(odTemp);
					if(iIndexOf == -1)
						vWorkingDay.addElement(odTemp);
				}
			}

			vWorkingDay = CommonUtil.sortTime(vWorkingDay,true);

			//get here all date holiday and date rest day... and check what day they does not work..
			//we only state here remarks of holiday
			double dUWRate = 0d, dWRate = 0d;

			String strRateBasis = "1";

			for(int i = 0; i< vWorkingDay.size(); i++){

				bolRestDay = false;
				bolIsHoliday = false;
				odTemp = (Date)vWorkingDay.elementAt(i);
				if(vRestDays != null && vRestDays.indexOf(odTemp) != -1)
					bolRestDay = true;
				iIndexOf = vHolidays.indexOf(odTemp);
				if(iIndexOf != -1){
					iIndexOf = iIndexOf - 37; //we set the index of holiday
					bolIsHoliday = true;

					//offsets below are positions of the rule fields relative to the holiday entry

					if (bolHolidaysWithPay){
							vRetResult.addElement(odTemp);
							vRetResult.addElement("1");//remarks
							vRetResult.addElement("-1");
							vRetResult.addElement("0");
							vRetResult.addElement("-1");
							continue;
					}else{
						if(bolRestDay){
							dUWRate = Double.parseDouble((String) vHolidays.elementAt(iIndexOf + 19));
							dWRate =  Double.parseDouble((String) vHolidays.elementAt(iIndexOf + 25));
							if(((String) vHolidays.elementAt(iIndexOf + 18)).equals("1"))
								dUWRate += 100d;
							if(((String) vHolidays.elementAt(iIndexOf + 24)).equals("1"))
								dWRate += 100d;
							strRateBasis = (String) vHolidays.elementAt(iIndexOf + 11);
						}else{
							dUWRate = Double.parseDouble((String) vHolidays.elementAt(iIndexOf + 1));
							dWRate =  Double.parseDouble((String) vHolidays.elementAt(iIndexOf + 7));

							if(((String) vHolidays.elementAt(iIndexOf)).equals("1"))
								dUWRate += 100d;
							if(((String) vHolidays.elementAt(iIndexOf + 6)).equals("1"))
								dWRate += 100d;

							strRateBasis = (String) vHolidays.elementAt(iIndexOf + 29);
						}
					}//end of else part for bolHolidaysWithPay

					if(strRateBasis == null || strRateBasis.length() == 0)
						strRateBasis = "1";

					//check if last working day was worked
					if (((String) vHolidays.elementAt(iIndexOf + 38)).equals("1")){
						//for this school code, a holiday on a rest day is paid without checking the last day worked,
						//otherwise we check if there are timelogs for the last working day and add them

						if(dUWRate > 99d || dWRate > 1d ){

							if (bolRestDay && strSchCode.startsWith("CLC")){
								vRetResult.addElement(odTemp);
								vRetResult.addElement(strRateBasis);//remarks
								vRetResult.addElement("-1");
								vRetResult.addElement("0");
								vRetResult.addElement("-1");
								continue;
							}


							odLastWorkingDate = getLastValidWorkingDay(dbOP, strEmpIndex,
									ConversionTable.convertTOSQLDateFormat(odTemp));

							if(odLastWorkingDate != null)	{
								iInnerIndexOf = vTimelogs.indexOf(odLastWorkingDate);

								if(iInnerIndexOf != -1){
									vRetResult.addElement(odTemp);
									vRetResult.addElement(strRateBasis);//remarks
									vRetResult.addElement(vTimelogs.elementAt(iInnerIndexOf + 1));
									vRetResult.addElement(vTimelogs.elementAt(iInnerIndexOf + 2));
									vRetResult.addElement(vTimelogs.elementAt(iInnerIndexOf + 3));
								}
							}
						}
					}else if(dUWRate > 99d || dWRate > 1d){
						vRetResult.addElement(odTemp);
						vRetResult.addElement(strRateBasis);//remarks
						vRetResult.addElement("-1");
						vRetResult.addElement("0");
						vRetResult.addElement("-1");
					}

				}//end of holiday fields

				if(!bolRestDay && !bolIsHoliday)
					odLastWorkingDate = odTemp;
			}//end of working day loop


			//add auto-credited holidays not yet in the result
			for(int i = 0; i < vCreditHoliday.size(); i++){
				odTemp = (Date)vCreditHoliday.elementAt(i);

				if(vRetResult.indexOf(odTemp) == -1){
					vRetResult.addElement(odTemp);
					vRetResult.addElement("1");//remarks
					vRetResult.addElement("-1");
					vRetResult.addElement("0");
					vRetResult.addElement("-1");
				}
			}

		return vRetResult;
		}catch (SQLException sqlE) {
				strErrMsg =  "Error in connection. Please try again.";
				String strErrorToLog = new StringBuffer().append("Error in sql Query : ").
									   append(strSQLQuery).toString();
				ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalary.java","getEmpValidHolidays(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
		}
    }


    //get misc ded to less from taxable gross
    public Vector getMiscDedToLessFromTaxableGross(DBOperation dbOP,
	    String strEmpIndex, String strSalDateTo)
    {
        Vector vRetResult = new Vector();
        ResultSet rs = null;
        String strSQLQuery = null;
        strSQLQuery = new StringBuffer().
        append("select post_deduct_index, pre_deduct_index, payable_bal").
        append(" from pr_post_deduct ").
        append(" where ((period_to <= '").append(strSalDateTo).
        append("' and is_deducted <> 3) ").
        append("  or is_deducted = 2) and is_valid = 1 and user_index = ").
        append(strEmpIndex).
        append(" and exists(select pre_deduct_index from preload_deduction ").
        append("   where pr_post_deduct.pre_deduct_index = preload_deduction.pre_deduct_index ").
        append("   and is_less_from_taxable = 1)").toString();
        try {
	        rs = dbOP.executeQuery(strSQLQuery);
	        while(rs.next()) {
	            vRetResult.addElement(new Long(rs.getLong(1)));//[0] post_deduct_index
	            vRetResult.addElement(new Integer(rs.getInt(2)));//[1] pre_deduct index
	            vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(3), 2));//[2] payable_bal
		        vRetResult.addElement(null);//[3]is deducted from allowance
		        vRetResult.addElement(null);//[4]is deducted from dl
		        vRetResult.addElement(null);//[5]allowance_index
		        vRetResult.addElement(null);//[6]allowance amount forced
		        vRetResult.addElement(null);//[7]raw dl
		        vRetResult.addElement(null);//[8]dl amount forced
			    vRetResult.addElement(null);//[9]sh index
	        }
	        rs.close();
	        return vRetResult;
        }catch (SQLException sqlExp) {
	        strErrMsg =  "Error in connection. Please try again.";
	        String strErrorToLog = new StringBuffer().append("Error in sql Query : ").
			        append(strSQLQuery).toString();
	        ErrorLog.logError("Error in SQLQuery",strErrorToLog,"PRSalary","getMiscDedToLessFromTaxableGross(..)");
	        System.out.println(strSQLQuery);
	        sqlExp.printStackTrace();
	        return null;
        }
    }


	public int getNumSalPeriod(String strSalPeriodIndex, DBOperation dbOP) {
		int iSalPeriod = 0;
		int iYrOf = 0;
		int iMonthOf = 0;
		String strIsValid = null;
		String strPeriodIndex = null;
		String strSQLQuery = new StringBuffer().append("select SAL_PERIOD, year_of, month_of, is_valid, PERIOD_INDEX ").
				append(" from pr_edtr_sal_period").
				append(" where SAL_PERIOD_INDEX = ").
				append(strSalPeriodIndex).toString();
		try {
			ResultSet rs = dbOP.executeQuery(strSQLQuery);
			if (rs.next()) {
				iSalPeriod = rs.getInt(1);
				iYrOf = rs.getInt(2);
				iMonthOf = rs.getInt(3);
				strIsValid = rs.getString(4);
				strPeriodIndex = rs.getString(5);
			}
			rs.close();
		} catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").
					append(strSQLQuery).toString();
			ErrorLog.logError("Error SQL Query", strErrorToLog,
					"payroll.PRSalary.java", "getNumSalPeriod(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return 0;
		}
		//check if sal_period_index is empty..
		if (iSalPeriod == 0) {
			strErrMsg = "Salary period reference is missing.";
			return 0;
		}
		return getNumSalPeriod(dbOP, iYrOf, iMonthOf, strIsValid, strPeriodIndex);
	}


    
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
            if (!isSignedWholeNumber(strEmpIndex)) {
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
		if(!isSignedWholeNumber(strSalPeriodIndex) || !isSignedWholeNumber(strEmpIndex)) {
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

	private static boolean isSignedWholeNumber(String strValue) {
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

	
	//meal allowance = daily meal allowance rate x number of qualifying days in the cut-off period.
	public double getMealAllowanceTAMIYA(DBOperation dbOP, String strEmpIndex, String strSQLCutOffFr, String strSQLCutOffTo){
		String strSQLQuery = null;
		double dNumHolidaysWithNoTimeIn = 0;
		double dMealAllowanceRatePerDay = 0;
		double dTotalAllowance = 0;
		
		java.sql.ResultSet rs = null;
		
		CreateTable CT = new CreateTable();
		String strRestDayTable = null;//for checking rest day of the user.
		String strTinToutTable = null;//for checking time in table.
		
				
		try{
			if(dbOP == null || strEmpIndex == null || strEmpIndex.length() < 1 || strSQLCutOffFr == null || strSQLCutOffFr.length() < 1 || 
				 strSQLCutOffTo == null || strSQLCutOffTo.length() < 1){
				return 0d;
			}
			
			try{
				// The index is written into the queries unquoted, so it must be reduced to a plain
				// number first. A value that cannot be parsed yields 0 instead of a query.
				strEmpIndex = toNumericIndex(strEmpIndex);
			}catch(NumberFormatException nfe){
				return 0d;
			}
			// The cut-off dates are written inside quoted literals in every query below, so their
			// single quotes are doubled here, once.
			strSQLCutOffFr = escapeLiteral(strSQLCutOffFr);
			strSQLCutOffTo = escapeLiteral(strSQLCutOffTo);
			
			strSQLQuery = "select emp_daily from pr_emp_allowance"+
					" "+
					" join pr_cola_ecola on (pr_emp_allowance.cola_ecola_index = pr_cola_ecola.cola_ecola_index)"+
					"  where user_index = "+strEmpIndex+
					" and ALLOWANCE_NAME = 'Meal Allowance' "+
					" and pr_cola_ecola.is_valid = 1 and is_cola = 0 "+
					" and pr_emp_allowance.is_valid = 1 and pr_emp_allowance.is_del = 0 "+
					" and ((pr_emp_allowance.date_from <= '"+strSQLCutOffTo+"' and pr_emp_allowance.date_to is null) "+
					" or (pr_emp_allowance.date_from <= '"+strSQLCutOffTo+"' and pr_emp_allowance.date_to >= '"+strSQLCutOffTo+"') "+
					" or (pr_emp_allowance.date_from >= '"+strSQLCutOffFr+"' and pr_emp_allowance.date_to >= '"+strSQLCutOffFr+"') "+
					" or (pr_emp_allowance.date_from < '"+strSQLCutOffFr+"' and pr_emp_allowance.date_to < '"+strSQLCutOffTo+"') "+
					" or (pr_emp_allowance.date_from is null and pr_emp_allowance.date_to is null) )";
			rs = dbOP.executeQuery(strSQLQuery);
			
			// If several allowance rows match, the last row read sets the rate. If none match, the
			// rate stays 0 and so does the total.
			while(rs.next()){
				dMealAllowanceRatePerDay = rs.getDouble(1);
			}			
			rs.close();
			
			// The count query below refers to both tables by their generated names, so both must
			// exist before it runs.
			strTinToutTable = CT.createUniqueTable(dbOP, "(user_index int, TIMEIN_DATE smalldatetime)");
			if(strTinToutTable == null){
				strErrMsg = "Unable to create temporary table. Please contact admin.";
				System.out.println("Error in getting variable allowance. " +strErrMsg);
				return 0;
			}
			
			strRestDayTable = CT.createUniqueTable(dbOP, "(user_index int, rest_date smalldatetime, week_day int, valid_fr smalldatetime, valid_to smalldatetime )");
			if(strRestDayTable == null){
				// The first table already exists at this point, so it is dropped before returning.
				CT.dropUniqueTable(dbOP, strTinToutTable);
				strErrMsg = "Unable to create temporary table. Please contact admin.";
				System.out.println("Error in getting variable allowance. " +strErrMsg);
				return 0;
			}
			
			/***
			*copy the employee's time-in dates within the cut-off period into the temporary table.
			**/
			strSQLQuery = " insert into "+strTinToutTable+
			"    select  user_index, TIMEIN_DATE "+
			"        from EDTR_TIN_TOUT where EDTR_TIN_TOUT.user_index =  "+strEmpIndex+
			"        and TIMEIN_DATE >= '"+strSQLCutOffFr+"' and TIMEIN_DATE <= '"+strSQLCutOffTo+"'  "+
			"        and is_valid = 1  "+
			"        and is_del = 0   ";
			
			// A negative result means the insert failed. Throwing sends control to the catch
			// block, which drops both temporary tables.
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 0){
				throw new java.sql.SQLException();
			}
			
			// Rest days are copied without a date filter. The count query checks recurring weekday
			// rows against valid_fr and valid_to for each date itself.
			strSQLQuery = " insert into "+strRestDayTable+
			"   select user_Index,rest_date,week_day,valid_fr,valid_to from EDTR_REST_DAYS "+
			"        where user_Index = "+strEmpIndex+
			"        and is_valid = 1  "+
			"        and is_del = 0   ";
			
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 0){
				throw new java.sql.SQLException();
			}
			
			// This counts calendar dates in the cut-off, so each date is counted at most once. A
			// date qualifies if it is an unworked holiday that is not a rest day, or a timed-in
			// date that is not a rest day. It also qualifies with more than 1 approved paid leave
			// hour, or with an open logout record on a scheduled working day.
			strSQLQuery = " select count(*) " +
					" from YEAR_DATELIST  "+
					" where ACTUAL_DATE >= '"+strSQLCutOffFr+"' and ACTUAL_DATE <= '"+strSQLCutOffTo+"'  "+
					"   and ( " +
					" ( exists "+
					"                    (select * from edtr_holiday where  HOLIDAY_DATE = ACTUAL_DATE "+
					"                            and is_valid = 1  "+
					"                            and not exists ( "+
					"                                    select * from "+strTinToutTable+" where "+strTinToutTable+".user_index =  "+strEmpIndex+
					"                                       and TIMEIN_DATE = HOLIDAY_DATE "+
					"                             )  "+
					"                             and not exists  "+
					"                             ( "+
					"                                   select * from "+strRestDayTable+
					"                                        where user_Index = "+strEmpIndex+
					"                                        and ( "+
					"                                                                    rest_date = ACTUAL_DATE or  "+
					"                                                                   ( "+
					"                                                                            week_day = CUR_DAY   "+
					"                                                                            and valid_fr <= ACTUAL_DATE and  "+
					"                                                                            (valid_to is null or valid_to >= ACTUAL_DATE) "+
					"                                                                    ) "+
					"                                                            ) "+
					"                              ) "+
					"                    )      "+

					"           or exists( "+	         
					"                   select * from "+strTinToutTable+" where "+strTinToutTable+".user_index =  "+strEmpIndex+
					"                       and TIMEIN_DATE = ACTUAL_DATE "+
					"                       and not exists  "+
					"                           ( "+
					"                            select * from "+strRestDayTable+	                              
					"                                                    where user_Index = "+strEmpIndex+
					"                                                    and ( "+
					"                                                                    rest_date = ACTUAL_DATE or  "+
					"                                                                   ( "+
					"                                                                            week_day = CUR_DAY   "+
					"                                                                            and valid_fr <= ACTUAL_DATE and  "+
					"                                                                            (valid_to is null or valid_to >= ACTUAL_DATE) "+
					"                                                                    ) "+
					"                                                            ) "+
					"                                    ) "+
					"   ) "+
					" ) or ( ( select sum(leave_hours) from hr_leave_pay_status "+
					"               join hr_info_leave_application on (hr_leave_pay_status.LEAVE_INFO_INDEX = hr_info_leave_application.info_index)  "+
					"               left join hr_info_avail_leave on (avail_leave_index = leave_type_index) "+
					"               left join hr_benefit_incentive on  (hr_info_avail_leave.benefit_index = hr_benefit_incentive.benefit_index)  "+
					"               where  hr_leave_pay_status.user_index =   "+strEmpIndex+
					"               and hr_info_leave_application.is_valid = 1 "+
					"               and hr_info_leave_application.IS_DEL = 0  "+
					"               and is_withpay = 1  "+
					"               and LEAVE_DATE = ACTUAL_DATE  "+
					"               and APPLICATION_STATUS = 1 "+
					"             )  > 1 ) "+//approved paid leave hours on that date are more than 1.
					" or exists (select * from hr_info_emp_logout  "+
					"     where hr_info_emp_logout.user_Index = "+strEmpIndex+
					"     and hr_info_emp_logout.is_valid = 1 "+
					"     and (date_depart <= actual_date and actual_date <= date_depart_to) "+
					"   and time_depart is null "+
					"  and exists ( select * from edtr_wh where "+
					"          edtr_wh.user_index = "+strEmpIndex+
					"          and ( ( cur_day = week_day and   "+
					"                   (eff_date_from <= actual_date and  "+
					"                       (eff_date_to is null or eff_date_to >= actual_date)  "+
					"                   ) ) "+
					"                   or adhoc_date = ACTUAL_DATE "+
					"         ) and is_valid = 1 and is_del = 0 ) "+
					" )  "+
					" )  ";
					
			rs = dbOP.executeQuery(strSQLQuery);			
			
			if(rs.next()){
				// For example, a rate of 50 and 11 qualifying days gives 550.
				dTotalAllowance = dMealAllowanceRatePerDay * rs.getDouble(1);	
							
				dNumHolidaysWithNoTimeIn = rs.getDouble(1);
			}
			rs.close();
			CT.dropUniqueTable(dbOP, strTinToutTable);
			CT.dropUniqueTable(dbOP, strRestDayTable);
		}catch(java.sql.SQLException sqlE)
		{
			
			CT.dropUniqueTable(dbOP, strTinToutTable);
			CT.dropUniqueTable(dbOP, strRestDayTable);
			
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			utility.ErrorLog.logError("Error SQL Query",strErrorToLog
												, "payroll.PRSalary.java", "getALLDeduction(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return 0d;
		}
		return dTotalAllowance;
	}
	
	/**
	 * Finds the latest date strictly before strSQLDate that is on the employee's work schedule,
	 * either a weekly rule in effect or an ad hoc date. A holiday counts only if the employee
	 * timed in that day. Returns null when no date matches, when the index is not numeric, or on
	 * SQL error.
	 */
	public java.util.Date getLastValidWorkingDay(DBOperation dbOP, String strEmpIndex, String strSQLDate){
		java.util.Date odPrevWorkingDay = null;//last working day before strSQLDate
		java.sql.ResultSet rs = null;
		String strSQLQuery = null;		
		
		try{
			try{
				strEmpIndex = toNumericIndex(strEmpIndex);
			}catch(NumberFormatException nfe){
				return null;
			}
			strSQLDate = escapeLiteral(strSQLDate);
			
			// Sorting descending with top(1) picks the latest matching date rather than the
			// earliest.
			strSQLQuery = " select top(1) ACTUAL_DATE from YEAR_DATELIST "+
			"  where ACTUAL_DATE < '"+strSQLDate+"' "+
			" and exists(select * from edtr_wh where user_index = "+strEmpIndex+" and is_valid = 1 and is_del = 0 and ((week_day = cur_day and eff_date_from <= ACTUAL_DATE  "+
			"     and (eff_date_to is null or ACTUAL_DATE <= eff_date_to)) or adhoc_date = ACTUAL_DATE)) "+
			" and not exists "+
			" (select * from edtr_holiday where  HOLIDAY_DATE = ACTUAL_DATE "+
			"     and is_valid = 1 "+
			"     and not exists ( select * from EDTR_TIN_TOUT where EDTR_TIN_TOUT.user_index = "+strEmpIndex+" and TIMEIN_DATE = HOLIDAY_DATE "+
			" and EDTR_TIN_TOUT.is_valid = 1 and EDTR_TIN_TOUT.is_del = 0  )"+
			"     ) "+
			" order by ACTUAL_DATE desc ";
							
			rs = dbOP.executeQuery(strSQLQuery);
			
			if(rs.next()){
				odPrevWorkingDay = rs.getDate(1);
			}			
		}catch(java.sql.SQLException sqlE)
		{
			
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			utility.ErrorLog.logError("Error SQL Query",strErrorToLog
												, "payroll.PRSalary.java", "getALLDeduction(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		return odPrevWorkingDay;
	}
	
	//normalizes a numeric index so it is written into a query as a plain number.
	private static String toNumericIndex(String strIndex) throws NumberFormatException {
		// A null or unparsable value throws NumberFormatException, which callers turn into their
		// empty result. Whitespace, leading zeros and a plus sign are dropped, so " +007" becomes
		// "7".
		return String.valueOf(Long.parseLong(strIndex == null ? null : strIndex.trim()));
	}
	
	//doubles single quotes so the value stays inside its quoted SQL string literal.
	private static String escapeLiteral(String strValue) {
		if(strValue == null)
			return null;
		// For example, O'Neil becomes O''Neil.
		return strValue.replace("'", "''");
	}
	

}
