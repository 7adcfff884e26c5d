package payroll;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.ReadPropertyFile;
import utility.WebInterface;

public class PRSalary {

    private String strErrMsg;
    private boolean bolUsePreviousMonth ;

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
}
