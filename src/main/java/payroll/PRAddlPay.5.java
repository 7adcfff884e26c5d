package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.CreateTable;
import utility.DBOperation;
import utility.WebInterface;

public class PRAddlPay extends ConstructSearch{
	/**
	 * Set on every null return, so callers can show the reason.
	 */
	private String strErrMsg;
	
	
	/**
	 * Builds per-user non-taxable pay for the given salary period condition. It returns null with
	 * strErrMsg set on failure, or just the temp table name in split mode.
	 */
	private Vector addl13thMonthPayEAC(DBOperation dbOP, String strSalPeriodCon){
		// Whatever is left in strSalPeriodCon is pasted right after "is_valid = 1" in every query,
		// so it must be empty or begin with "and".
		String strSQLQuery = null;
		ResultSet rs          = null;
		Vector    vRetResult  = new Vector();
		boolean bolIsCalledForPorjection = false; 
		boolean bolIsCalledForPorjectionSPLIT = false;
		
		// The "***" test must come before the "**" test, since "***" also starts with "**". "***x"
		// sets only the split flag, while "*****x" sets both flags.
		if(strSalPeriodCon != null && strSalPeriodCon.startsWith("***")){
			strSalPeriodCon = strSalPeriodCon.substring(3);
			bolIsCalledForPorjectionSPLIT = true;
		}
		
		if(strSalPeriodCon != null && strSalPeriodCon.startsWith("**")){
			strSalPeriodCon = strSalPeriodCon.substring(2);
			bolIsCalledForPorjection = true;
		}
		
		CreateTable CT = new CreateTable();
		String strTempTaxNTax = CT.createUniqueTable(dbOP, 
		"(ui int, amt decimal (10,2), is_tax tinyint, fn nvarchar(128))");
		if(strTempTaxNTax == null) {
			strErrMsg = "Error in creating temp storage. Please contact system admin.";
			return null;
		}

			try{
				  strSQLQuery ="insert into "+strTempTaxNTax
          		      +" select  pr_edtr_salary.user_index,sum(i_amount), hr_benefit_incentive.is_taxable, null from pr_edtr_salary "
              	      +"join pr_edtr_salary_incentive on "
                	  +" (pr_edtr_salary.salary_index = pr_edtr_salary_incentive.salary_index) "
                	  +"join hr_benefit_incentive on "
                	  +" (pr_edtr_salary_incentive.benefit_index = hr_benefit_incentive.benefit_index) "
                	  +"join pr_edtr_manual on "
                	  +" (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "
							   +"join pr_edtr_sal_period on "
                	  +" (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "
                	  +"where pr_edtr_salary.is_valid = 1 "
		 					+strSalPeriodCon
                	  +" and pr_edtr_salary_incentive.is_valid = 1 "
                	  +"group by  pr_edtr_salary.user_index, hr_benefit_incentive.is_taxable";				  
					dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
					
					
					strSQLQuery ="insert into "+strTempTaxNTax
          		      +" select pr_edtr_salary.user_index, sum(i_amount), pr_post_earnings.is_taxable,earn_ded_name from pr_edtr_salary "
              	      +"join pr_edtr_salary_incentive on "
                	  +" (pr_edtr_salary.salary_index = pr_edtr_salary_incentive.salary_index) "
                	  +"join pr_post_earnings on "
                	  +" (pr_edtr_salary_incentive.post_earning_index = pr_post_earnings.post_earning_index) "
				 		+"join  preload_earn_ded on "
				  		+" (preload_earn_ded.earn_ded_index = pr_post_earnings.earn_ded_index) "
                	  +"join pr_edtr_manual on "
                	  +" (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "
							   +"join pr_edtr_sal_period on "
                	  +" (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "
                	  +"where pr_edtr_salary.is_valid = 1 "
		 					+strSalPeriodCon
                	  +" and pr_edtr_salary_incentive.is_valid = 1 "
                	  +"group by  pr_edtr_salary.user_index,earn_ded_name, pr_post_earnings.is_taxable";
					dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);


					// strSQLQuery briefly holds only the sum expression. A projection sums the
					// monthly allowance rate, otherwise the amount paid is summed.
					if(bolIsCalledForPorjection)
					  strSQLQuery = " sum(pr_emp_allowance.EMP_MONTHLY) "; 
					else
					  strSQLQuery = " sum(allow_amount) ";
					  
					
					strSQLQuery ="insert into "+strTempTaxNTax
          		      +" select pr_edtr_salary.user_index, "+strSQLQuery
              	      +", pr_cola_ecola.is_taxable,PR_COLA_ECOLA.ALLOWANCE_NAME from pr_edtr_salary "
              	      +"join pr_edtr_salary_allow on "
                	  +" (pr_edtr_salary.salary_index = pr_edtr_salary_allow.salary_index) "
                	  +"join pr_emp_allowance on "
                	  +" (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "
				 		+"join pr_cola_ecola on "
				  		+" (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "
                	  +"join pr_edtr_manual on "
                	  +" (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "
							   +"join pr_edtr_sal_period on "
                	  +" (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "
                	  +"where pr_edtr_salary.is_valid = 1 "
		 					+strSalPeriodCon
                	  +" and pr_edtr_salary_allow.is_valid = 1 "
                	  +"group by  pr_edtr_salary.user_index,PR_COLA_ECOLA.ALLOWANCE_NAME, pr_cola_ecola.is_taxable";
					dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);

					strSQLQuery ="insert into "+strTempTaxNTax
          		      +" select pr_edtr_salary.user_index, sum(allow_amount), pr_cola_ecola.is_taxable,PR_COLA_ECOLA.ALLOWANCE_NAME from pr_edtr_salary "
              	      +"join pr_edtr_salary_allow on "
                	  +" (pr_edtr_salary.salary_index = pr_edtr_salary_allow.salary_index) "
                	  +"join pr_manual_allow on "
                	  +" (pr_manual_allow.man_allow_index = pr_edtr_salary_allow.manual_index) "
				 		+"join pr_cola_ecola on "
				  		+" (pr_cola_ecola.cola_ecola_index = pr_manual_allow.cola_ecola_index) "
                	  +"join pr_edtr_manual on "
                	  +" (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "
							   +"join pr_edtr_sal_period on "
                	  +" (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "
                	  +"where pr_edtr_salary.is_valid = 1 "
		 					+strSalPeriodCon
                	  +" and pr_edtr_salary_allow.is_valid = 1 "
                	  +"group by  pr_edtr_salary.user_index,PR_COLA_ECOLA.ALLOWANCE_NAME, pr_cola_ecola.is_taxable";
					dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);

					// Deductions go in negated, with is_tax set to IS_LESS_FROM_TAXABLE + 10 so
					// they stay apart from the 0/1 earnings rows until the two updates below map
					// them back.
					strSQLQuery ="insert into "+strTempTaxNTax
          		      +" select pr_edtr_salary.user_index, -1*sum(PR_EDTR_SALARY_OTHDED.ded_amount), IS_LESS_FROM_TAXABLE + 10,PRE_DEDUCT_NAME from pr_edtr_salary "
              	      +"join PR_EDTR_SALARY_OTHDED on "
                	  +" (pr_edtr_salary.salary_index = PR_EDTR_SALARY_OTHDED.salary_index) "
                	  +"join PR_POST_DEDUCT on "
                	  +" (PR_POST_DEDUCT.POST_DEDUCT_INDEX = PR_EDTR_SALARY_OTHDED.POST_DEDUCT_INDEX) "
				 		+"join  PRELOAD_DEDUCTION on "
				  		+" (PRELOAD_DEDUCTION.PRE_DEDUCT_INDEX = PR_POST_DEDUCT.PRE_DEDUCT_INDEX) "
                	  +"join pr_edtr_manual on "
                	  +" (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "
							   +"join pr_edtr_sal_period on "
                	  +" (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "
                	  +"where pr_edtr_salary.is_valid = 1 "
		 					+strSalPeriodCon
								+" and (PRE_DEDUCT_NAME not like 'credit%' and PRE_DEDUCT_NAME not like 'cola%' and PRE_DEDUCT_NAME not like 'tax %' and PRE_DEDUCT_NAME not like 'Honorarium%' ) "
                	  +"and PR_EDTR_SALARY_OTHDED.is_valid = 1 "
                	  +"group by  pr_edtr_salary.user_index,PRE_DEDUCT_NAME, IS_LESS_FROM_TAXABLE";
					dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
					
					// With the offset, a deduction with IS_LESS_FROM_TAXABLE 1 goes 11 -> 0 and is
					// kept, and one with 0 goes 10 -> 1 and is deleted at the "is_tax = 1" delete.
					// Both updates must run before that delete.
					strSQLQuery = "update "+strTempTaxNTax+" set is_tax = 0 where is_tax = 11";
					dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
					
					strSQLQuery = "update "+strTempTaxNTax+" set is_tax = 1 where is_tax = 10";
					dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
					

					// Misc deductions are inserted as is_tax 0 after the offset mapping, so those
					// updates never touch them.
					strSQLQuery ="insert into "+strTempTaxNTax
          		      +" select pr_edtr_salary.user_index, sum(misc_deduction), 0,misc_ded_desc from pr_edtr_salary "
              	      +"join pr_edtr_manual on "
                	  +" (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "
							   +"join pr_edtr_sal_period on "
                	  +" (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "
                	  +"where pr_edtr_salary.is_valid = 1 "
		 					+strSalPeriodCon
								+" and misc_deduction > 0 and misc_ded_desc in ('RICE SUBSIDY','admin pay','BASIC PAY') "
                	  +"group by  pr_edtr_salary.user_index,misc_ded_desc";
					dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
					
					// Names starting with Basic, Admin, Allowance or Suppl are kept whatever their
					// taxable flag was. This must run before the delete below.
					strSQLQuery = "update "+strTempTaxNTax+" set is_tax = 0 where fn like 'Basic%' or fn like 'Admin%' "+
												"or fn like 'Allowance%' or fn like 'Suppl%'";
					dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
					
					
					// Only is_tax 0 rows stay, so each user's total is the sum of non-taxable
					// earnings and allowances, plus kept deductions as negative amounts.
					strSQLQuery = "delete from "+strTempTaxNTax+" where is_tax = 1";
					dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
					
					// projection leaves out basic pay (except basic s...) and adjustments
					if(bolIsCalledForPorjection){
						strSQLQuery = "delete from "+strTempTaxNTax+" where "+
												 "(fn like 'basic%' and fn not like 'basic s%') or fn like '%adjustment%'";
						dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
					}
					
				
					// the caller receives the temp table name and drops the table itself
					if(bolIsCalledForPorjectionSPLIT){
						vRetResult = new Vector();
						vRetResult.addElement(strTempTaxNTax);
						return vRetResult;
					}
					             
					// The result is a flat list of pairs [user index, amount]. Commas are stripped
					// from the amount so the text parses as a number.
					strSQLQuery = "select ui,sum(amt) from "+strTempTaxNTax+" group by ui";
					rs = dbOP.executeQuery(strSQLQuery);
					while(rs.next()){
						vRetResult.addElement(rs.getString(1));
						vRetResult.addElement(ConversionTable.replaceString(CommonUtil.formatFloat(rs.getDouble(2), true), ",",""));
					}rs.close();

			
			}
			catch(Exception sqlE){
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQLQuery";
				vRetResult = null;
			}
		 // Split mode returns before this line, so the table survives only in that case.
		 CT.dropUniqueTable(dbOP, strTempTaxNTax);	
		return vRetResult;
	
	}



	/**
	 * Builds the additional month pay report for year_of and pay_index. It returns null with
	 * strErrMsg set on any rejected input or failure.
	 */
	public Vector getAddlMonthPayReportEAC(DBOperation dbOP,
		HttpServletRequest request){
    WebInterface    WI       = new WebInterface(request);
		String strAuthID   = (String)request.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
	
		String strSQLQuery = null;
		Vector vBonus = null;
		ResultSet rs = null;

		String strYearOf = WI.fillTextValue("year_of");
		if(strYearOf.length() == 0) {
			strErrMsg = "Please select Year to process Additional Month Pay report.";
			return null;
		}
		// Only digits are accepted, since the year is concatenated into SQL text. The same rule
		// applies to pay_index and group_index.
		if(!strYearOf.matches("\\d+")) {
			strErrMsg = "Please select Year to process Additional Month Pay report.";
			return null;
		}
		String strPayIndex = WI.fillTextValue("pay_index");
		if(strPayIndex.length() == 0) {
			strErrMsg = "Please select Additional Month Pay Name.";
			return null;
		}
		if(!strPayIndex.matches("\\d+")) {
			strErrMsg = "Please select Additional Month Pay Name.";
			return null;
		}
		if(WI.fillTextValue("group_index").length() > 0){
			if(!WI.fillTextValue("group_index").matches("\\d+")) {
				strErrMsg = "Not Allowed to process the selected Group.";
				return null;
			}
			// The logged-in user must have a PR_GROUP_PROC row for the group, otherwise processing
			// is refused.
			strSQLQuery = "select emp_set_index from PR_GROUP_PROC where group_index = "+WI.fillTextValue("group_index")+
										" and user_index = "+strAuthID;
			if(dbOP.getResultOfAQuery(strSQLQuery, 0) == null){
				strErrMsg = "Not Allowed to process the selected Group.";
				return null;
			}
		}
		
		CreateTable CT = new CreateTable();
		String strTempTable = CT.createUniqueTable(dbOP, 
		"(ui int, tot_gross decimal(10,2), proj_gross decimal(10,2), teacher_pay decimal(10,2), addl_pay decimal(10,2))");
		if(strTempTable == null){
			strErrMsg = "Error in creating temp storage.";
			return null;
		}
		try{
			strSQLQuery = "insert into "+strTempTable+
									" select user_index, 0,0,0, amount from PR_ADD_MONTH_EMP_LIST where pay_index = "+
									strPayIndex+" and is_valid = 1";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
				strErrMsg = "Error in getting employee - Error Code 01";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			
			// Without a group, employees in any group are removed. With a group, only employees
			// listed in PR_EMP_GROUP are kept.
			if(WI.fillTextValue("group_index").length() == 0) 
				strSQLQuery = "delete from  "+strTempTable+
													" where ui in (select user_index from PR_EMP_GROUP)";
			else
				strSQLQuery = "delete from  "+strTempTable+
													" where ui not in (select user_index from PR_EMP_GROUP)";
			
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			
			// If no employee is left after filtering, the report stops with a message.
			strSQLQuery = "select count(*) from "+strTempTable;
			rs = dbOP.executeQuery(strSQLQuery);
			rs.next();
			if(rs.getInt(1) == 0) {
				strErrMsg = "Additional Month Pay is not yet processed.";
				rs.close();
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}rs.close();

			// Employees with no PR_PREV_SAL_DETAIL row for the year keep teacher_pay at 0.
			strSQLQuery = "update "+strTempTable+
			" set teacher_pay = basic_sal from PR_PREV_SAL_DETAIL join "+strTempTable+
			" on (ui = user_index) where PR_PREV_SAL_DETAIL.year_of = "+strYearOf+
			" and is_valid = 1";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);

			

			strSQLQuery =         
			"select user_table.user_index, id_number, fname, mname, lname, tot_gross , proj_gross , teacher_pay, addl_pay from "+
			strTempTable+" join user_table on (user_table.user_index = ui) "+					
			" order by lname, fname";
			rs = dbOP.executeQuery(strSQLQuery);
			double dTotalGross = 0d;
			double dProjGross = 0d;
			double dTeacherPay = 0d;
			double dAddlPay = 0d;
			// Element 0 of the result is this summary: total gross, projected gross, teacher pay,
			// additional pay. Each employee then adds 8 elements.
			Vector vSummary = new Vector();
			vTempData.addElement(vSummary);
			while(rs.next()){
				vTempData.addElement(rs.getString(1));								//[0]
				vTempData.addElement(rs.getString(2));								//[1]
				vTempData.addElement(WebInterface.formatName(rs.getString(3), rs.getString(4), rs.getString(5),4));//[2]
				// Elements [3] and [4] are always "0" and [7] is always null.
				vTempData.addElement("0");
				vTempData.addElement("0");
				vTempData.addElement(CommonUtil.formatFloat(rs.getDouble(8), true));
				vTempData.addElement(CommonUtil.formatFloat(rs.getDouble(9), true));
				vTempData.addElement(null);
				dTotalGross += rs.getDouble(6);
				dProjGross += rs.getDouble(7);
				dTeacherPay += rs.getDouble(8);
				dAddlPay += rs.getDouble(9);
			}
			vSummary.addElement(CommonUtil.formatFloat(dTotalGross, true));
			vSummary.addElement(CommonUtil.formatFloat(dProjGross, true));
			vSummary.addElement(CommonUtil.formatFloat(dTeacherPay, true));
			vSummary.addElement(CommonUtil.formatFloat(dAddlPay, true));
			
			// A null return from operateOnAddlPayEmpList makes this report return null as well.
			request.setAttribute("compute_only", "1");	
			if(operateOnAddlPayEmpList(dbOP, request, 1) == null)
				vTempData = null;
		 }
		catch(SQLException sqlE){
			sqlE.printStackTrace();
			strErrMsg  = "Error in SQLQuery.";
			System.out.println(strSQLQuery);
			vTempData = null;
		}
		CT.dropUniqueTable(dbOP, strTempTable);
		return vTempData;
	}
	
	private Vector vTempData = new Vector();
	
}
