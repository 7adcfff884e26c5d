package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;

public class  PRSalary {

	private String strErrMsg;
	private double dMaxHdmfTaxable = 0d;	
	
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
	
}
