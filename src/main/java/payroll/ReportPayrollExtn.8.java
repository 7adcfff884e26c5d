package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.CreateTable;
import utility.DBOperation;
import utility.WebInterface;

/**
 * Builds payroll report data from the request held by ConstructSearch.
 */
public class ReportPayrollExtn  extends ConstructSearch{

	private String strErrMsg = null;

	// Gathers the payroll control figures for a salary period: fills a temporary table with
	// earnings, allowances and deductions, then reads their totals and summaries.
	public Vector getPayrollControlEAC(DBOperation dbOP){
		
		String strAuthID = (String)super.req.getSession(false).getAttribute("userIndex");
		// A missing userIndex in the session is treated as a logged-out user.
		if(strAuthID == null) {
			this.strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		
		Vector vRetResult = new Vector();
		
		WebInterface WI = new WebInterface(super.req);
		String  strSQLQuery  = null;
		ResultSet rs = null;
		
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if(strSalPeriodIndex.length() == 0) {
			this.strErrMsg = "Salary Period is missing.";
			return null;
		}
		// the index is put straight into the SQL below, so only digits are accepted
		if(!strSalPeriodIndex.matches("\\d+")) {
			this.strErrMsg = "Salary Period is invalid.";
			return null;
		}
		
		Vector vData      = new Vector();
		Vector vEarningSummary = new Vector();
		Vector vEarningDetail = new Vector();
		Vector vDedSummary      = new Vector();
		Vector vDedDetail   =new Vector();
		
		// The order of these adds fixes the positions callers read. After the count is inserted
		// they are totals, earning summary, earning detail, deduction summary and deduction
		// detail.
		vRetResult.addElement(vData);
		vRetResult.addElement(vEarningSummary);
		vRetResult.addElement(vEarningDetail);
		vRetResult.addElement(vDedSummary);
		vRetResult.addElement(vDedDetail);
	

		CreateTable  CT = new CreateTable();
		
		// Every insert into this table must select its columns in the order amount, name, group,
		// to match amt, fn and group_name_.
		String strTempTable = CT.createUniqueTable(dbOP, "(amt decimal (10,2), fn nvarchar(128), group_name_ nvarchar(128) )");
		if(strTempTable == null){
			this.strErrMsg = "Error in creating temp storage. Please contact system admin.";
			return null;
		}
		
		try{
			strSQLQuery = new StringBuffer().append("insert into ").append(strTempTable).append(" ")
							.append("select  sum(i_amount), hr_benefit_incentive.SUB_TYPE , group_name from pr_edtr_salary ").toString();
		
			// The four inserts collect incentives by sub type, posted earnings, allowances from
			// employee allowance sets, and manual allowances.
			strSQLQuery += "join pr_edtr_salary_incentive on (pr_edtr_salary.salary_index = pr_edtr_salary_incentive.salary_index) "+
			"join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index = hr_benefit_incentive.benefit_index) "+
			"join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
			"join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
			"left join pr_group_map on (pr_group_map.INCENTIVE_INDEX = pr_edtr_salary_incentive.benefit_index) "+
			"	  and pr_group_map.IS_FOR_SHEET = 1 and is_deduction = 0 "+
			"where pr_edtr_salary.is_valid = 1 and pr_edtr_manual.sal_period_index = "+strSalPeriodIndex+
			" and pr_edtr_salary_incentive.is_valid = 1 group by hr_benefit_incentive.SUB_TYPE , group_name";

			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
		
			strSQLQuery = new StringBuffer().append("insert into ").append(strTempTable).append(" ")
							.append("select sum(i_amount), earn_ded_name, group_name from pr_edtr_salary ").toString();
	
			strSQLQuery +="join pr_edtr_salary_incentive on (pr_edtr_salary.salary_index = pr_edtr_salary_incentive.salary_index) "+
			"join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = pr_post_earnings.post_earning_index) "+
			"join  preload_earn_ded on (preload_earn_ded.earn_ded_index = pr_post_earnings.earn_ded_index) "+
			"join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
			"join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
			"left join pr_group_map on (pr_group_map.earning_index = preload_earn_ded.earn_ded_index) "+
			"	  and pr_group_map.IS_FOR_SHEET = 1 and is_deduction = 0 "+
			" where pr_edtr_salary.is_valid = 1 and pr_edtr_manual.sal_period_index = "+strSalPeriodIndex+
			"  and pr_edtr_salary_incentive.is_valid = 1 group by earn_ded_name, group_name";
			
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
		
			strSQLQuery = new StringBuffer().append("insert into ").append(strTempTable).append(" ")
							.append("select sum(allow_amount), allowance_name, group_name from pr_edtr_salary ").toString();
	
			strSQLQuery +="join pr_edtr_salary_allow on (pr_edtr_salary.salary_index = pr_edtr_salary_allow.salary_index) "+
						"join pr_emp_allowance on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "+
			"join pr_cola_ecola on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) " +
			"join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
			"join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
			"left join pr_group_map on (pr_group_map.allowance_index = pr_cola_ecola.cola_ecola_index) "+
			"	  and pr_group_map.IS_FOR_SHEET = 1 and is_deduction = 0 "+
			" where pr_edtr_salary.is_valid = 1 and pr_edtr_manual.sal_period_index = "+strSalPeriodIndex+
			" and pr_edtr_salary_allow.is_valid = 1 group by allowance_name , group_name";
			
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			
			
			strSQLQuery = new StringBuffer().append("insert into ").append(strTempTable).append(" ")
							.append("select sum(allow_amount), allowance_name, group_name from pr_edtr_salary ").toString();
	
			strSQLQuery +="join pr_edtr_salary_allow on (pr_edtr_salary.salary_index = pr_edtr_salary_allow.salary_index) "+
						"join pr_manual_allow on (pr_manual_allow.man_allow_index = pr_edtr_salary_allow.manual_index) "+
			"join pr_cola_ecola on (pr_cola_ecola.cola_ecola_index = pr_manual_allow.cola_ecola_index) " +
			"join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
			"join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
			"left join pr_group_map on (pr_group_map.allowance_index = pr_cola_ecola.cola_ecola_index) "+
			"	and pr_group_map.IS_FOR_SHEET = 1 and is_deduction = 0 "+
			"where pr_edtr_salary.is_valid = 1 and pr_edtr_manual.sal_period_index = "+strSalPeriodIndex+
			"and pr_edtr_salary_allow.is_valid = 1 group by allowance_name , group_name";
			
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);

			// basic pay, net salary, ot amount, tax adjustment plus tax, sss, philhealth, pagibig, phic es, pagibig es, sss ec
		strSQLQuery = new StringBuffer().append("select sum(PERIOD_RATE- (LATE_UNDER_AMT+awol_amt + leave_deduction_amt)) basic_pay, ")
					.append("sum(salary) as NET_SALARY, sum(ot_amt+night_diff_amt + night_diff_amt_ot+HOLIDAY_PAY_AMT) as OT, ")
		            .append("sum(isnull(TAXABLE_ADJUSTMENT,0)) as TAX_ADJUSTMENT, sum(TAX_DEDUCTION) as TAX, sum(sss_amt) as SSS, sum(philhealth_amt) as PHC,sum(pag_ibig) as PAGIBIG,")
					.append("sum(PHIC_ES) as PHIC_ES, sum(PAGIBIG_ES) as PAGIBIG_ES,  sum(SSS_EC) as SSS_EC, ")
					.append("sum(SSS_ES) as SSS_ES from pr_edtr_salary ")
					.toString();
		strSQLQuery += " join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
			"join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
			"where pr_edtr_salary.is_valid = 1 and pr_edtr_manual.sal_period_index = "+strSalPeriodIndex;


		rs = dbOP.executeQuery(strSQLQuery);

		while(rs.next()){
			// Ten values are read, in this order. The SSS_ES column is selected but not read.
			vData.addElement(CommonUtil.formatFloat(rs.getDouble(1), true));//BASIC_PAY
 			vData.addElement(CommonUtil.formatFloat(rs.getDouble(2), true));//net sal
			vData.addElement(CommonUtil.formatFloat(rs.getDouble(3), true));//ot amount
 			// The tax adjustment and the tax are shown as one figure. For example, 150 + 850 =
 			// 1000.
 			vData.addElement(CommonUtil.formatFloat(rs.getDouble(4) + rs.getDouble(5),true));// adjustment and tax ded
			vData.addElement(CommonUtil.formatFloat(rs.getDouble(6), true));//sss
			vData.addElement(CommonUtil.formatFloat(rs.getDouble(7), true));//philhealth
			vData.addElement(CommonUtil.formatFloat(rs.getDouble(8), true));//pagibig
			vData.addElement(CommonUtil.formatFloat(rs.getDouble(9), true));//PHIC ES
			vData.addElement(CommonUtil.formatFloat(rs.getDouble(10),true));//PAGIBIG ES
			vData.addElement(CommonUtil.formatFloat(rs.getDouble(11), true));//SSS EC
		}
		rs.close();
		if(vData.size() == 0){
			this.strErrMsg = "No Result found.";
			return null;
		}
		

		// NULL sorts lowest in SQL Server, so with a descending order any unmapped group comes
		// last.
		strSQLQuery = new StringBuffer().append("select group_name_, sum(amt)  from ").append(strTempTable)
							.append(" group by group_name_  order by group_name_ desc").toString();
		
		rs = dbOP.executeQuery(strSQLQuery);
		while(rs.next()){
			vEarningSummary.addElement(rs.getString(1));
			vEarningSummary.addElement(CommonUtil.formatFloat(rs.getDouble(2), true));
		}
		rs.close();
		
			// Detail rows are triples of group, "_" plus name, and amount, ordered by group in the
			// same way as the summary so the two can be walked together. For example, the amounts
			// 100 and 250 under one group give a summary of 350 and two detail triples.
			strSQLQuery = new StringBuffer().append("select group_name_,fn, sum(amt) from ").append(strTempTable)
							.append(" group by group_name_, fn order by group_name_ desc, fn asc").toString();
		
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vEarningDetail.addElement(rs.getString(1));
				// String concatenation turns a null name into "_null".
				vEarningDetail.addElement("_"+rs.getString(2));
				vEarningDetail.addElement(CommonUtil.formatFloat(rs.getDouble(3), true));
			}
			rs.close();


            // The earnings rows are cleared here so that the deduction summary and detail read
            // only deduction rows from the same temporary table.
            strSQLQuery = new StringBuffer().append("delete from ").append(strTempTable).toString();
            dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);

            strSQLQuery = new StringBuffer().append("insert into ").append(strTempTable).append(" ")
							.append("select sum(ded_amount), PRELOAD_DEDUCTION.PRE_DEDUCT_NAME, group_name from pr_edtr_salary_othded ").toString();
	
			strSQLQuery += "join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index) "+
			"join PRELOAD_DEDUCTION on(PRELOAD_DEDUCTION.PRE_DEDUCT_INDEX = PR_POST_DEDUCT.PRE_DEDUCT_INDEX) "+
			"join PR_EDTR_SALARY on (PR_EDTR_SALARY.SALARY_INDEX = PR_EDTR_SALARY_OTHDED.SALARY_INDEX) "+
			"join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX) "+
			"join pr_group_map on (pr_post_deduct.pre_deduct_index = pr_group_map.misc_ded_index) "+
			"where pr_edtr_salary_othded.IS_VALID = 1  and SAL_PERIOD_INDEX = "+strSalPeriodIndex+
			" and pr_group_map.IS_FOR_SHEET = 1 and pr_group_map.IS_DEDUCTION = 1 "+
			" and pr_edtr_salary.is_valid = 1 and pr_post_deduct.is_valid = 1 "+
			"group by PRELOAD_DEDUCTION.PRE_DEDUCT_NAME, group_name";

			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			// Maps each loan to a sheet group. Non-interest mappings go in first, and interest
			// mappings only fill in loan indexes still missing, so the non-interest group wins for
			// a loan that has both.
			String strTempMap = CT.createUniqueTable(dbOP, "(loan_index int, group_name nvarchar(128))");
			strSQLQuery = new StringBuffer().append("insert into ").append(strTempMap)
							.append(" select loan_index, group_name from PR_GROUP_MAP where IS_INTEREST = 0 and loan_index > 0 and pr_group_map.IS_FOR_SHEET = 1 and pr_group_map.IS_DEDUCTION = 1").toString();
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			strSQLQuery = new StringBuffer().append("insert into ").append(strTempMap)
							.append(" select loan_index, group_name from PR_GROUP_MAP where IS_INTEREST = 1 and loan_index > 0 and loan_index not in (select loan_index from ").append(strTempMap).append(") and pr_group_map.IS_FOR_SHEET = 1 and pr_group_map.IS_DEDUCTION = 1").toString();

			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			strSQLQuery = new StringBuffer().append("insert into ").append(strTempTable).append(" ")
							.append("select sum(ded_amount),LOAN_CODE, GROUP_NAME from pr_edtr_salary_othded ").toString();
	
		strSQLQuery += "join PR_EDTR_SALARY on (PR_EDTR_SALARY.SALARY_INDEX = PR_EDTR_SALARY_OTHDED.SALARY_INDEX) "+
			"join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX) "+
				"join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) "+
			"join RET_LOAN_CODE on (RETIREMENT_LOAN.CODE_INDEX = RET_LOAN_CODE.CODE_INDEX) "+
			"join "+strTempMap+" on (RET_LOAN_CODE.CODE_INDEX = "+strTempMap+".LOAN_INDEX) "+
			"where pr_edtr_salary_othded.IS_VALID = 1 and SAL_PERIOD_INDEX = "+strSalPeriodIndex+
			" and pr_edtr_salary.is_valid = 1 and retirement_loan.is_valid = 1 "+
			"group by LOAN_CODE, GROUP_NAME";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);

		strSQLQuery = new StringBuffer().append("select group_name_, sum(amt)  from ").append(strTempTable)
							.append(" group by group_name_  order by group_name_ desc").toString();
		
		rs = dbOP.executeQuery(strSQLQuery);
		while(rs.next()){
			vDedSummary.addElement(rs.getString(1));
			vDedSummary.addElement(CommonUtil.formatFloat(rs.getDouble(2), true));
		}
		rs.close();
		
			strSQLQuery = new StringBuffer().append("select group_name_,fn, sum(amt) from ").append(strTempTable)
							.append(" group by group_name_, fn order by group_name_ desc, fn asc").toString();
		
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vDedDetail.addElement(rs.getString(1));
				vDedDetail.addElement("_"+rs.getString(2));
				vDedDetail.addElement(CommonUtil.formatFloat(rs.getDouble(3), true));
			}
			rs.close();


		strSQLQuery = new StringBuffer().append("select count(*) from pr_edtr_salary ")
							.append("join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX) ")
							.append("where pr_edtr_salary.is_valid = 1  and SAL_PERIOD_INDEX = ").append(strSalPeriodIndex).toString();
		strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
		// The head count is put in front of the five lists, so callers find the totals vector at
		// index 1 and the deduction detail at index 5, not at 0 and 4.
		vRetResult.insertElementAt(strSQLQuery, 0);
		}
		catch(SQLException sqlE){
			this.strErrMsg = "Error in SQLQuery.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			// On any SQL error the caller gets null, and the message is left in strErrMsg.
			vRetResult = null;
		}
		
		// Reached both on success and after an SQL error.
		CT.dropUniqueTable(dbOP, strTempTable);
		return vRetResult;

	}

}
