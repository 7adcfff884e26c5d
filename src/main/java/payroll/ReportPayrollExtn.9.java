package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Payroll report queries for one salary period, with the period index and filters read from the
 * request parameters.
 */
public class ReportPayrollExtn extends ConstructSearch {
	private String strErrMsg;
	public int defSearchSize = 15;

	//to summarize total gross amount, total released amount, loan deduction attachments and
	//	other deduction attachments.
	public Vector getPayrollSummaryUB(DBOperation dbOP){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		
		// The three sub-vectors are added first so that they end up at positions 3, 4 and 5 once
		// the totals are put in front.
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		ResultSet rs = null;
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if(strSalPeriodIndex.length() == 0) {
			strErrMsg = "Salary Period is missing.";
			return null;
		}
		//the period index is put into the queries, so it must be numeric.
		if(!strSalPeriodIndex.matches("\\d+")) {
			strErrMsg = "Invalid Salary Period.";
			return null;
		}
		
		Vector vSummary = new Vector();
		Vector vLoanDed = new Vector();
		Vector vMiscDed = new Vector();
		vRetResult.addElement(vSummary);
		vRetResult.addElement(vLoanDed);
		vRetResult.addElement(vMiscDed);
		
		double dTotLoanDed = 0d;
		double dTotMiscDed = 0d;
		
		
		CreateTable CT = new CreateTable();
		
		//create a temporary table, to store the miscellaneous deductions.
		String strTempTable = CT.createUniqueTable(dbOP, "(fn nvarchar(128), amt decimal (10,2))");
		if(strTempTable == null){
			strErrMsg = "Error in creating temp storage.";
			return null;
		}

		
		try{
			//get the total gross salary, total released, bir witholding, sss, philhealth,
			//pagibig and peraa. 
			strSQLQuery = 
				"select sum(gross_salary), sum(salary), sum(isnull(TAXABLE_ADJUSTMENT,0)) as TAX_ADJUSTMENT, " +
				"sum(TAX_DEDUCTION) as TAX, sum(sss_amt) as SSS," +
				"sum(philhealth_amt) as PHC,sum(pag_ibig) as PAGIBIG, sum(PERAA) " +
				"from pr_edtr_salary " +
				"join pr_edtr_manual on (pr_edtr_manual.MANUAL_ENCODING_INDEX = pr_edtr_salary.MANUAL_ENCODING_INDEX) " +
				"        and pr_edtr_salary.user_index = pr_edtr_manual.user_index " +
				"join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) " +
				"where pr_edtr_salary.is_valid = 1 and pr_edtr_manual.sal_period_index = "+strSalPeriodIndex+
				"and pr_edtr_manual.is_valid = 1 ";
			rs = dbOP.executeQuery(strSQLQuery);
			double dTotalNet = 0d;
			if(rs.next()){
				vSummary.addElement(CommonUtil.formatFloat(rs.getDouble(1), true));//total gross salary
				vSummary.addElement(CommonUtil.formatFloat(rs.getDouble(2), true));//total net
				// BIR is the taxable adjustment plus the tax deduction. A null adjustment counts
				// as zero.
				vSummary.addElement(CommonUtil.formatFloat(rs.getDouble(3) + rs.getDouble(4), true));//bir witholding
				vSummary.addElement(CommonUtil.formatFloat(rs.getDouble(5), true));//sss
				vSummary.addElement(CommonUtil.formatFloat(rs.getDouble(6), true));//philhealth
				vSummary.addElement(CommonUtil.formatFloat(rs.getDouble(7), true));//pagibig
				vSummary.addElement(CommonUtil.formatFloat(rs.getDouble(8), true));//peraa

				dTotalNet = rs.getDouble(2);
				// The loan total starts with the tax adjustment, the tax and every government
				// contribution. The loan codes added below are summed on top of these.
				dTotLoanDed = rs.getDouble(3) + rs.getDouble(4) + rs.getDouble(5) +
				rs.getDouble(6) + rs.getDouble(7) + rs.getDouble(8);
			}
			rs.close();
			if(vSummary.size() == 0){
				strErrMsg = "No Result found.";
				return null;
			}
			
			//get total net salary of employees paid by ATM.
			strSQLQuery = 
				"select sum(salary) " +
				"from pr_edtr_salary " +
				"join pr_edtr_manual on (pr_edtr_manual.MANUAL_ENCODING_INDEX = pr_edtr_salary.MANUAL_ENCODING_INDEX) " +
				"     and pr_edtr_salary.user_index = pr_edtr_manual.user_index " +
				"join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) " +
				"where pr_edtr_salary.is_valid = 1 and pr_edtr_manual.sal_period_index = "+strSalPeriodIndex+
				"and pr_edtr_manual.is_valid = 1 " +
				"and exists (select * from PR_SALARY_MAIN where is_valid = 1 and is_ATM = 1 and user_index = pr_edtr_salary.user_index)";
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				vSummary.addElement(CommonUtil.formatFloat(rs.getDouble(1), true));//to release by atm
				// The cashier share is the net left after the ATM payees. For example, a net of
				// 100,000.00 with 80,000.00 paid by ATM leaves 20,000.00.
				vSummary.addElement(CommonUtil.formatFloat((dTotalNet - rs.getDouble(1)), true));//to release cashier
			}
			else{
				vSummary.addElement("0.00");//to release by atm
				vSummary.addElement(CommonUtil.formatFloat(dTotalNet, true));//to release cashier
			}
			rs.close();
			//get loan deductions attachments
			strSQLQuery = 
				"select LOAN_CODE,sum(ded_amount) " +
				"from pr_edtr_salary_othded " +
				"join PR_EDTR_SALARY on (PR_EDTR_SALARY.SALARY_INDEX = PR_EDTR_SALARY_OTHDED.SALARY_INDEX) " +
				"join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX) " +
				"join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) " +
				"join RET_LOAN_CODE on (RETIREMENT_LOAN.CODE_INDEX = RET_LOAN_CODE.CODE_INDEX) " +
				"where pr_edtr_salary_othded.IS_VALID = 1 and SAL_PERIOD_INDEX = "+strSalPeriodIndex+
				"and pr_edtr_salary.is_valid = 1 and retirement_loan.is_valid = 1 "+
				"group by LOAN_CODE ";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vLoanDed.addElement(rs.getString(1));
				vLoanDed.addElement(CommonUtil.formatFloat(rs.getDouble(2), true));
				dTotLoanDed += rs.getDouble(2);
			}
			rs.close();
			//get other deduction ( preload )
			strSQLQuery = 
				"insert into "+strTempTable+
				" select PRELOAD_DEDUCTION.PRE_DEDUCT_NAME, sum(ded_amount) from pr_edtr_salary_othded " + 
				"join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index) " +
				"join PRELOAD_DEDUCTION on(PRELOAD_DEDUCTION.PRE_DEDUCT_INDEX = PR_POST_DEDUCT.PRE_DEDUCT_INDEX) "+
				"join PR_EDTR_SALARY on (PR_EDTR_SALARY.SALARY_INDEX = PR_EDTR_SALARY_OTHDED.SALARY_INDEX) "+
				"join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX) "+
				"where pr_edtr_salary_othded.IS_VALID = 1  and SAL_PERIOD_INDEX = "+strSalPeriodIndex+ 
				"and pr_edtr_salary.is_valid = 1 and pr_post_deduct.is_valid = 1 "+
				"group by PRELOAD_DEDUCTION.PRE_DEDUCT_NAME";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			
			//get other deduction ( incentives )
			strSQLQuery = 
				"insert into "+strTempTable+
				" select sub_type, sum(ded_amount) from pr_edtr_salary_othcon "+
				"join HR_BENEFIT_INCENTIVE on (HR_BENEFIT_INCENTIVE.BENEFIT_INDEX = pr_edtr_salary_othcon.BENEFIT_INDEX) "+
				"join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_othcon.salary_index) "+
				"join pr_edtr_manual on (pr_edtr_manual.MANUAL_ENCODING_INDEX = pr_edtr_salary.MANUAL_ENCODING_INDEX) "+
				"     and pr_edtr_salary.user_index = pr_edtr_manual.user_index " +
				"join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) " +
				"where pr_edtr_salary.is_valid = 1 and pr_edtr_manual.sal_period_index = "+strSalPeriodIndex+
				"and pr_edtr_manual.is_valid = 1 group by sub_type";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			//redirect the query to temp table to pick for misc. deductions
			strSQLQuery = 
				"select fn, sum(amt) from "+strTempTable+
				" group by fn order by fn";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vMiscDed.addElement(rs.getString(1));
				vMiscDed.addElement(CommonUtil.formatFloat(rs.getDouble(2), true));
				dTotMiscDed += rs.getDouble(2);
			}
			rs.close();
			//insert totals loan ded, misc ded and deduction
			//insert loan ded total at top.
			vRetResult.insertElementAt(CommonUtil.formatFloat(dTotMiscDed + dTotLoanDed, true), 0);
			vRetResult.insertElementAt(CommonUtil.formatFloat(dTotMiscDed, true), 0);
			vRetResult.insertElementAt(CommonUtil.formatFloat(dTotLoanDed, true), 0);
		}
		catch(SQLException sqlE){
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQLQuery.";
			vRetResult = null;
		}
		//drop temporary table.
		CT.dropUniqueTable(dbOP, strTempTable);
		return vRetResult;
	}
	
	//generate non taxable benefits/incentives for given period.
	public Vector generatePeriodNonTaxable(DBOperation dbOP){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index"); 
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		
		String strCon = null;
		String strSortCon = null;
		ResultSet rs = null;		
		
		if(strSalPeriodIndex.length() == 0) 
			return null;
		
		//indexes put into the query must be numeric.
		if(!strSalPeriodIndex.matches("\\d+"))
			return null;
		if(WI.fillTextValue("team_index").length() > 0 && !WI.fillTextValue("team_index").matches("\\d+"))
			return null;
		
		// Once a print request sets defSearchSize to 0, it stays 0 for later calls on this same
		// object.
		if(req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") == 0)
			defSearchSize = 0;
		
		// A missing or zero jumpto means the first page.
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		String[] astrFieldName = {"tax_status", "info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX"}; 
		String[] astrFieldValue = {WI.fillTextValue("tax_status"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index")};
		String[] astrCon = {"=","=", "="};
		boolean[] abolIsString = {false, false,false};
		strCon = super.constructCondition(astrFieldName, astrFieldValue, 
		astrCon, abolIsString);
		
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"), 
		WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"), 
		WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")};
		strSortCon = super.constructSortByCondition(astrSortByFieldName, 
		astrAscDesc);
		
		// The list is sorted by last name when no sort field is picked.
		if(strSortCon.length() == 0)
			strSortCon = " order by lname ";
		
		PreparedStatement pstUnion = null;//this is to get union dues.
		PreparedStatement pstAllowance = null;//this is to get non taxable allowance.
		
		strSQLQuery = 
		"select pr_edtr_salary.user_index, id_number, user_table.fname, user_table.mname, " +
		" lname, sum(tax_deduction), tax_status, salary_index, sum(pr_edtr_salary.pag_ibig), " + 
		" sum(sss_amt), sum(philhealth_amt), sum(gross_salary), sum(taxable_income), null, null " +
		" from pr_edtr_salary " + 
		" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) " +
		" join user_table on (pr_edtr_salary.user_index = user_table.user_index) " +
		" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) " +
		" join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) " +
		" where sal_period_index = "+strSalPeriodIndex+ " and user_table.is_valid = 1 " +
		" and user_table.is_del = 0 " + strCon ;		
		
		// Only valid members of the given team are kept.
		if(WI.fillTextValue("team_index").length() > 0)
			strSQLQuery = strSQLQuery + " and exists(select * from ac_tun_team_member where is_valid = 1 "+
											"    and member_index = user_table.user_index "+
											"    and team_index = "+WI.fillTextValue("team_index")+" )";
		
		strSQLQuery = strSQLQuery + 
						" group by pr_edtr_salary.user_index, user_table.fname, user_table.mname, "+
						" lname, id_number, tax_status, salary_index " + strSortCon;
		try{
			// Each row holds 15 fields. Fields 13 and 14 start as null and are filled below with
			// union dues and the non-taxable allowance.
			vRetResult = executeQuery(strSQLQuery, 15, dbOP, strJumpTo, defSearchSize);
			if(vRetResult == null || vRetResult.size() ==0){
				strErrMsg = "No records found";
				return null;
			}
			
			//other dbOP required.
			strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othcon " +
											" join hr_benefit_incentive on (pr_edtr_salary_othcon.benefit_index = hr_benefit_incentive.benefit_index) " + 
											" where sub_type = 'union dues' and hr_benefit_incentive.is_valid = 1 " +
											" and salary_index = ?";
			pstUnion = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = "select sum(allow_amount) from pr_cola_ecola " +
					" join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "+
					" join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "+
					" where pr_edtr_salary_allow.is_valid = 1 and pr_cola_ecola.is_valid = 1 "+
					" and is_taxable = 0 and salary_index = ?";
			pstAllowance = dbOP.getPreparedStatement(strSQLQuery);
			
			// Field 7 is salary_index, which keys both lookups. A sum over no rows gives null, so
			// the field stays null for employees with no dues or allowance.
			for(int i=0; i< vRetResult.size(); i += 15){
				//get union dues
				pstUnion.setString(1, (String)vRetResult.elementAt(i + 7));
				rs = pstUnion.executeQuery();
				if(rs.next())
					vRetResult.setElementAt(rs.getString(1), i + 13);
				rs.close();
				
				//get non taxable allowance
				pstAllowance.setString(1, (String)vRetResult.elementAt(i + 7));
				rs = pstAllowance.executeQuery();
				if(rs.next())
					vRetResult.setElementAt(rs.getString(1), i + 14);
				rs.close();
			}
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			//log the error.
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
			 	strErrorToLog, "ReportPayroll", "generateYearNonTaxable(..)");
			
			sqlE.printStackTrace();	
			System.out.println(strSQLQuery);
			return null;
		}
		
		
		return vRetResult;
	}

	
	//get the unreleased salaries of the employee from other periods, and those released
	//with the given salary index.
	public Vector operateOnUnreleasedSalary(DBOperation dbOP, String strEmpIndex){
		Vector vRetResult = new Vector();
		double dPrevTotal = 0d;
		ResultSet rs = null;
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if(strSalPeriodIndex.length() == 0) return null;
		
		//get all unreleased salary index of employement.
		String strSalIndex = WI.getStrValue(WI.fillTextValue("sal_index"), "0");
		//indexes put into the query must be numeric.
		if(strEmpIndex == null || !strEmpIndex.matches("\\d+") || !strSalPeriodIndex.matches("\\d+") ||
			!strSalIndex.matches("\\d+"))
			return null;
		// This picks salaries still unreleased in other periods, plus those already released under
		// the given salary index.
		strSQLQuery = 
		"select salary, salary_index from pr_edtr_salary " + 
		" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) " +
		" where pr_edtr_salary.is_valid = 1 and pr_edtr_salary.user_index = "+strEmpIndex+
		" and ((sal_period_index <> "+strSalPeriodIndex+" and is_sal_released = 0) " +
		" or (is_sal_released = 1 and sal_paid_index = "+strSalIndex+"))";
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				dPrevTotal += rs.getDouble(1);
				vRetResult.addElement(rs.getString(2));
			}
			rs.close();
			if(vRetResult == null  || vRetResult.size() == 0)
				return null;
			
			//add previous period total to the vector, at index 0;
			vRetResult.insertElementAt(Double.toString(dPrevTotal), 0);
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			//log the error.
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in Query",
			 	strErrorToLog, "ReportPayroll", "operateOnUnreleasedSalary(..)");
			
			sqlE.printStackTrace();	
			System.out.println(strSQLQuery);
			return null;
		}
		return vRetResult;
	}
}
