package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class ReportPayroll extends ConstructSearch {
	public int defSearchSize = 15;
	
	/* Report Summary Salary */
	public Vector getDefLoans(DBOperation dbOP, String strSalIndex) {
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;
		double dTemp = 0d;
		//salary index goes straight into the query, so only numbers are accepted
		if (strSalIndex != null && !strSalIndex.matches("-?\\d+")) {
			strErrMsg = "Invalid salary reference.";
			return null;
		}
		try {
			strSQLQuery = new StringBuffer().append("select sum(ded_amount) from ret_loan_code ")
						.append(" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) ")
						.append(" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) ")
						.append(" where retirement_loan.is_valid = 1 and pr_edtr_salary_othded.is_valid = 1 ")
						.append(" and loan_type = 3 and salary_index = ").append(strSalIndex).toString();
			rs = dbOP.executeQuery(strSQLQuery);
			if (rs.next())
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(1), true));
			else	
				vRetResult.addElement(null);
			rs.close();
			
			strSQLQuery = new StringBuffer().append("select sum(ded_amount) from ret_loan_code ")
						.append(" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) ")
						.append(" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) ")
						.append(" where pr_edtr_salary_othded.is_valid = 1 and loan_type = 2 ")
						.append(" and loan_name = 'calamity' and salary_index = ").append(strSalIndex).toString();
			rs = dbOP.executeQuery(strSQLQuery);
			if (rs.next())
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(1), true));
			else	
				vRetResult.addElement(null);
			rs.close();
			
			strSQLQuery = new StringBuffer().append("select sum(ded_amount) from ret_loan_code ")
						.append(" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) ")
						.append(" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) ")
						.append(" where retirement_loan.is_valid = 1 and pr_edtr_salary_othded.is_valid = 1 ")
						.append(" and loan_type = 4 and salary_index = ")
						.append(strSalIndex).toString();
			rs = dbOP.executeQuery(strSQLQuery);
			if (rs.next())
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(1), true));
			else	
				vRetResult.addElement(null);
			rs.close();
			
			strSQLQuery = new StringBuffer().append("select sum(ded_amount) from ret_loan_code ")
						.append(" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) ")
						.append(" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) ")						
						.append(" where retirement_loan.is_valid = 1 and pr_edtr_salary_othded.is_valid = 1 ")
						.append(" and (loan_type = 0 or loan_type = 1 or (loan_type = 2 ")
						.append(" and loan_name <> 'calamity')) and salary_index = ")
						.append(strSalIndex).toString();					
			rs = dbOP.executeQuery(strSQLQuery);
			if (rs.next()) 
				dTemp = rs.getDouble(1);						
			rs.close();
			vRetResult.addElement(CommonUtil.formatFloat(dTemp, true));
			
			//post deductions
			strSQLQuery = dbOP.mapOneToOther("pr_edtr_salary_othded  "+
					"join pr_post_deduct on(pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index)",
					"pr_edtr_salary_othded.IS_VALID","1","sum(ded_amount)",
					new StringBuffer().append(" and SALARY_INDEX = ").append(strSalIndex).toString()) ;
			vRetResult.addElement(strSQLQuery);
			
			//temporary Benefits and incentive
			strSQLQuery = dbOP.mapOneToOther("pr_edtr_salary_othcon " +
					" join HR_BENEFIT_INCENTIVE on (pr_edtr_salary_othcon.BENEFIT_INDEX = HR_BENEFIT_INCENTIVE.BENEFIT_INDEX)",
					"pr_edtr_salary_othcon.IS_VALID","1","sum(ded_amount)"," and SALARY_INDEX = "+strSalIndex);
			vRetResult.addElement(strSQLQuery);
						
			return vRetResult;
		}catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,
											"ReportPayroll","getDefLoans(..)");	
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
		}
		return null;
	}

	/* Report Summary salary - union Deduction */
	public Vector getDefUIDeductions(DBOperation dbOP, String strSalIndex) {
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		//salary index goes straight into the query, so only numbers are accepted
		if (strSalIndex != null && !strSalIndex.matches("-?\\d+")) {
			strErrMsg = "Invalid salary reference.";
			return null;
		}
		strSQLQuery = dbOP.mapOneToOther("ret_loan_code"+ 
			" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) "+
			" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) ",
			"pr_edtr_salary_othded.IS_VALID","1","sum(ded_amount)",
			new StringBuffer().append(" and loan_type = 3 and salary_index = ").append(strSalIndex).toString()) ;
		vRetResult.addElement(strSQLQuery);
		strSQLQuery = dbOP.mapOneToOther("ret_loan_code"+ 
			" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) "+
			" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) ",
			"pr_edtr_salary_othded.IS_VALID","1","sum(ded_amount)",
			new StringBuffer().append(" and loan_type = 4 and salary_index = ").append(strSalIndex).toString()) ;
		vRetResult.addElement(strSQLQuery);
		
		strSQLQuery = dbOP.mapOneToOther("ret_loan_code"+ 
			" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) "+
			" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) ",
			"pr_edtr_salary_othded.IS_VALID","1","sum(ded_amount)",
			new StringBuffer().append(" and loan_type < 3 and salary_index = ").append(strSalIndex).toString()) ;
		vRetResult.addElement(strSQLQuery);
					
		strSQLQuery = dbOP.mapOneToOther("preload_deduction "+
		" join pr_post_deduct on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index)"+
		" join pr_edtr_salary_othded on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index)",
		"pr_edtr_salary_othded.IS_VALID","1","sum(ded_amount)",
		new StringBuffer().append(" and pre_deduct_name = 'credit union(1)' ").append(
		" and SALARY_INDEX = ").append(strSalIndex).toString()) ;
		vRetResult.addElement(strSQLQuery);
		strSQLQuery = dbOP.mapOneToOther("preload_deduction "+
		" join pr_post_deduct on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index)"+
		" join pr_edtr_salary_othded on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index)",
		"pr_edtr_salary_othded.IS_VALID","1","sum(ded_amount)", new StringBuffer().append(" and pre_deduct_name = 'credit union(2)' ").
		append(" and SALARY_INDEX = ").append(strSalIndex).toString()) ;
		vRetResult.addElement(strSQLQuery);
		strSQLQuery = dbOP.mapOneToOther("preload_deduction "+
		" join pr_post_deduct on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index)"+
		" join pr_edtr_salary_othded on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index)",
		"pr_edtr_salary_othded.IS_VALID","1","sum(ded_amount)", new StringBuffer().append(" and pre_deduct_name = 'coop. store' ").
		append(" and SALARY_INDEX = ").append(strSalIndex).toString()) ;
		vRetResult.addElement(strSQLQuery);
	
		strSQLQuery = dbOP.mapOneToOther("preload_deduction "+
		" join pr_post_deduct on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index)"+
		" join pr_edtr_salary_othded on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index)",
		"pr_edtr_salary_othded.IS_VALID","1","sum(ded_amount)",new StringBuffer().append(" and pre_deduct_name = 'revolving fund' ").
		append(" and SALARY_INDEX = ").append(strSalIndex).toString()) ;
		vRetResult.addElement(strSQLQuery);
		strSQLQuery = dbOP.mapOneToOther("preload_deduction "+
		" join pr_post_deduct on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index)"+
		" join pr_edtr_salary_othded on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index)",
		"pr_edtr_salary_othded.IS_VALID","1","sum(ded_amount)",new StringBuffer().append(" and pre_deduct_name = 'd/b' ").
		append(" and SALARY_INDEX = ").append(strSalIndex).toString()) ;
		vRetResult.addElement(strSQLQuery);
		strSQLQuery = dbOP.mapOneToOther("preload_deduction "+
		" join pr_post_deduct on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index)"+
		" join pr_edtr_salary_othded on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index)",
		"pr_edtr_salary_othded.IS_VALID","1","sum(ded_amount)",
		new StringBuffer().append(" and pre_deduct_name not in ('credit union(1)', 'credit union(2), " ).
		append(" 'coop. store', 'revolving fund', 'd/b') ").
		append(" and SALARY_INDEX = ").append(strSalIndex).toString()) ;
		vRetResult.addElement(strSQLQuery);
	
		//temporary Benefits
		strSQLQuery = dbOP.mapOneToOther("pr_edtr_salary_othcon " +
			" join HR_BENEFIT_INCENTIVE on (pr_edtr_salary_othcon.BENEFIT_INDEX = HR_BENEFIT_INCENTIVE.BENEFIT_INDEX)",
			"pr_edtr_salary_othcon.IS_VALID","1","sum(ded_amount)"," and sub_type = 'union dues'" +
			" and SALARY_INDEX = "+strSalIndex);										   
		vRetResult.addElement(strSQLQuery);
						
		strSQLQuery = dbOP.mapOneToOther("pr_edtr_salary_othcon "+
			" join HR_BENEFIT_INCENTIVE on (pr_edtr_salary_othcon.BENEFIT_INDEX = HR_BENEFIT_INCENTIVE.BENEFIT_INDEX)" +
			" join hr_preload_benefit_type on (hr_benefit_incentive.benefit_type_index = "+
			"hr_preload_benefit_type.benefit_type_index)",
			"pr_edtr_salary_othcon.IS_VALID","1","sum(ded_amount)"," and benefit_name = 'insurance'"+
			" and SALARY_INDEX = "+strSalIndex);
		vRetResult.addElement(strSQLQuery);
			
		strSQLQuery = dbOP.mapOneToOther("pr_edtr_salary_othcon "+
			" join HR_BENEFIT_INCENTIVE on (pr_edtr_salary_othcon.BENEFIT_INDEX = HR_BENEFIT_INCENTIVE.BENEFIT_INDEX)" +
			" join hr_preload_benefit_type on (hr_benefit_incentive.benefit_type_index = "+
			"hr_preload_benefit_type.benefit_type_index)",
			"pr_edtr_salary_othcon.IS_VALID","1","sum(ded_amount)"," and sub_type not in ('union dues') "+
			" and benefit_name not in ('insurance') and SALARY_INDEX = "+strSalIndex);
		vRetResult.addElement(strSQLQuery);
		
		return vRetResult;	
	}	
	/* Report Bank Account Summary */
	public Vector searchBankAccntSummary(DBOperation dbOP) {
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		WebInterface WI = new WebInterface(super.req);
		String strSQLQuery = null;
		String  strCon = null;
		double dSalary = 0d;
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if (strSalPeriodIndex.length() == 0) 
			return null;
		if (req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") == 0)
			defSearchSize = 0;
		
		String strBankIndex = WI.getStrValue(WI.fillTextValue("bank_index"), "0");
		if (strBankIndex.equals("0")) {		
			strErrMsg = "Please select Bank";
			return null;
		}
		//both indexes go straight into the query, so only numbers are accepted
		if (!strSalPeriodIndex.matches("-?\\d+") || !strBankIndex.matches("-?\\d+")) {
			strErrMsg = "Invalid bank or salary period.";
			return null;
		}
		//Search Condition
		String[] astrFieldName = {"ID_NUMBER", "info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = {WI.fillTextValue("emp_id"),WI.fillTextValue("c_index"),
									WI.fillTextValue("d_index")};
		String[] astrCon = {"=","=","="} ;
		boolean[] abolIsString={true,false,false} ;
		
		//need to construct condition based on what is available.
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);	

		strSQLQuery = dbOP.mapOneToOther("FA_BANK_LIST", "BANK_INDEX", strBankIndex, "BANK_NAME + ' :: ' + BRANCH", " and IS_VALID = 1");
		vRetResult.addElement(strSQLQuery);
		
		//adding condition to show only employees having salary and bank as what user wanted
		strSQLQuery = new StringBuffer().append("select ID_NUMBER, FNAME, MNAME, LNAME, PERIOD_RATE, COLA_AMT,  ").
						//7 total deduction, 8 adjustment, 9 bank account, 10 OT, 11 Total Incentive, 12 ADHOC Bonus, 13 NiteDiff, 14 Holiday pay
						append(" TOTAL_DEDUCTION, ADJUSTMENT_AMT, BANK_ACCOUNT, OT_AMT, TOTAL_INCENTIVE_AMT, ").
						//15 addl responsibility, 16 Honorarium, 17 AddlPayment, 18 FacultySalary, 19 FacultyAbsence
						append(" ADHOC_BONUS, NIGHT_DIFF_AMT, HOLIDAY_PAY_AMT, ADDL_RESP_AMT, HONORARIUM, ").
						append(" ADDL_PAYMENT_AMT, FACULTY_SALARY, FACULTY_ABSENCE").
						append(" from USER_TABLE ").			
						append(" join INFO_FACULTY_BASIC on (USER_TABLE.USER_INDEX = INFO_FACULTY_BASIC.USER_INDEX)").
						append(" join pr_edtr_manual on (USER_TABLE.USER_INDEX = pr_edtr_manual.USER_INDEX) ").
						append(" join pr_edtr_salary on (pr_edtr_manual.MANUAL_ENCODING_INDEX = pr_edtr_salary.MANUAL_ENCODING_INDEX) ").
						append(" join pr_edtr_sal_period on pr_edtr_manual.SAL_PERIOD_INDEX = pr_edtr_sal_period.SAL_PERIOD_INDEX ").
						append(" join pr_salary_main on (USER_TABLE.USER_INDEX = PR_SALARY_MAIN.USER_INDEX) ").	
						//above join - to use for querying bank salary.
						append(" where pr_edtr_manual.IS_VALID = 1 and pr_edtr_manual.IS_DEL = 0 and ").
						append(" pr_salary_main.is_del = 0 and ").
						append(" (USER_TABLE.AUTH_TYPE_INDEX <> 6 and USER_TABLE.AUTH_TYPE_INDEX <> 4 ").
						append("  or USER_TABLE.AUTH_TYPE_INDEX IS NULL) ").
						append(" and SALARY > 0 ").
						append(" and BANK_INDEX = ").append(strBankIndex).
						append(" and BANK_ACCOUNT is not null").			
						append(" and (USER_TABLE.IS_VALID = 1) AND (USER_TABLE.IS_DEL = 0) ").
						append(strCon).append(" and pr_edtr_manual.SAL_PERIOD_INDEX = ").
						append(strSalPeriodIndex).
						append(" order by lname,fname asc").toString();											
	
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));
				dSalary = rs.getDouble(5) + rs.getDouble(6) - rs.getDouble(7) + rs.getDouble(8) + 
					rs.getDouble(16) + rs.getDouble(18) - rs.getDouble(19);
				vRetResult.addElement(new Double(dSalary));
				vRetResult.addElement(rs.getString(9));
				//add OT, total incentive, adhoc bonus, ndiff, holidaypay, addl responsibility, addl payment
				vRetResult.addElement(new Double(rs.getDouble(10)));
				vRetResult.addElement(new Double(rs.getDouble(11)));
				vRetResult.addElement(new Double(rs.getDouble(12)));
				vRetResult.addElement(new Double(rs.getDouble(13)));
				vRetResult.addElement(new Double(rs.getDouble(14)));
				vRetResult.addElement(new Double(rs.getDouble(15)));
				vRetResult.addElement(new Double(rs.getDouble(17)));
				
			}
			rs.close();
			return vRetResult;
		}catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,
											"ReportPayroll","searchBankAccntSummary(..)");	
			sqlE.printStackTrace();
            System.out.println(strSQLQuery);
		}
		return null;
	}
	
	/******************** EAC report ***************/	
	/* Salary details for the ATM listing */
	public Vector getEmpATMListingEAC(DBOperation dbOP) {
		return getSalaryInfo(dbOP, true);
	}	
}
