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
 * Builds payroll summaries on the query and paging support of ConstructSearch. Failures are
 * reported through strErrMsg and a null return.
 */
public class ReportPayroll extends ConstructSearch {

	/**
	 * This is the page size handed to executeQuery for this report.
	 */
	public int defSearchSize = 15;
	
/**
 * Payroll totals grouped by pt_ft and is_teaching_staff for the salary period in "sal_period_index".
 * @return 31 elements per group, or null on error or when nothing is found:
		0 pt_ft
		1 is_teaching_staff 
		2 adjustment_amt  
		3 honorarium 
		4 basic_salary  
		5 period_rate 
		6 ot_amt  
		7 leave_deduction_amt 
		8 sss_amt  
		9 philhealth_amt  
		10 pag_ibig  
		11 other_deduction_amt  
		12 total_incentive_amt  
		13 addl_payment_amt  
		14 misc_deduction 
		15 adhoc_bonus  
		16 tax_deduction  
		17 night_diff_amt 
		18 holiday_pay_amt  
		19 addl_resp_amt  
		20 cola_amt 
		21 awol_amt
		22 late_under_amt  
		23 faculty_salary 
		24 substitute_sal
		25 other loans (loan types 0, 1, 2)
		26 SSS loans
		27 HDMF loans
		28 posted deductions
		29 earning deductions
		30 contributions
	 */
	public Vector PayrollSummary(DBOperation dbOP){
		Vector vRetResult = new Vector();
		ResultSet rs = null; 
		String strSQLQuery = null;
		int i = 0; 
		// req comes from ConstructSearch, and all filter values are read through it.
		WebInterface WI = new WebInterface(req);
			
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		
		// the period index is put straight into the queries, so only digits are accepted
		if(strSalPeriodIndex.length() == 0 || !strSalPeriodIndex.matches("\\d+"))
			return null;
		
		
		// An empty jumpto is treated as "0" before it is passed to executeQuery together with
		// defSearchSize.
		String strJumpTo   = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		
		
		CreateTable CT = new CreateTable();				
		// The 25 columns here must keep the same order as the select list of the insert below,
		// because the insert fills them by position.
		String strTempTable = CT.createUniqueTable(dbOP,
					" (pt_ft tinyint, is_teaching_staff tinyint, adjustment_amt float, " +
					" honorarium float, basic_salary float, period_rate float, " + 
					" ot_amt float, leave_deduction_amt float, sss_amt float, " +
					" philhealth_amt float, pag_ibig float, other_deduction_amt float, " + 
					" total_incentive_amt float, addl_payment_amt float, misc_deduction float, " +
					" adhoc_bonus float, tax_deduction float, night_diff_amt float, " +
					" holiday_pay_amt float, addl_resp_amt float, cola_amt float, " +
					" awol_amt float, late_under_amt float, faculty_salary float, " +
					" substitute_sal float)");  
			if(strTempTable == null){
				strErrMsg = "Error in Creating Temporary Table";
				return null;
			}
 		
		// Every exit after this point drops the temporary table first, and a new return path must
		// do the same.
		strSQLQuery = new StringBuffer().append("insert into ").append(strTempTable)
						.append(" select info_faculty_basic.pt_ft, is_teaching_staff, sum(adjustment_amt), sum(honorarium), ")
						.append(" sum(basic_salary), sum(period_rate), sum(ot_amt), sum(leave_deduction_amt), ")
						.append(" sum(sss_amt), sum(philhealth_amt), sum(pag_ibig), sum(other_deduction_amt), ")
						.append(" sum(total_incentive_amt), sum(addl_payment_amt), sum(misc_deduction), ")
						.append(" sum(adhoc_bonus), sum(tax_deduction), sum(night_diff_amt), ")
						.append(" sum(holiday_pay_amt), sum(addl_resp_amt), sum(cola_amt), sum(awol_amt), ")
						.append(" sum(late_under_amt), sum(faculty_salary), sum(substitute_sal) ")
						.append(" from user_status ")
						.append(" join user_table on (user_status.status_index = user_table.current_status)")
						.append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)")
						.append(" join pr_edtr_manual on (user_table.user_index = pr_edtr_manual.user_index)")
						.append(" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index)")
						.append(" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index)")
						.append(" join pr_salary_main on (user_table.user_index = pr_salary_main.user_index)")
						.append(" join hr_employment_type on (hr_employment_type.emp_type_index = info_faculty_basic.emp_type_index) ")
						.append(" left join HR_INFO_SERVICE_RCD on (user_table.USER_INDEX = HR_INFO_SERVICE_RCD.USER_INDEX) ")
						.append(" left join COLLEGE on (info_faculty_basic.c_index = COLLEGE.c_index) ")
						.append(" left join DEPARTMENT on (info_faculty_basic.d_index = department.d_index) ")
						.append(" where pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0 and ")
						.append(" (auth_type_index <> 6 and auth_type_index <> 4 or auth_type_index is null)")
						.append(" and user_table.is_valid = 1 and user_table.is_del = 0 ")
						.append(" and pr_salary_main.is_del = 0 and pr_edtr_manual.sal_period_index = ")
						.append(strSalPeriodIndex).append(" group by info_faculty_basic.pt_ft, is_teaching_staff ")
						.append(" order by is_teaching_staff").toString();
						
			try{
				 // A negative count is treated as failure. The temporary table is dropped before
				 // returning null, and strErrMsg tells the caller what went wrong.
				 if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0){
		               	strErrMsg = "Error in Connection. Please try again.";
				//	Error in sql Query.
		             	String strErrorToLog = new StringBuffer().append("Error in sql Query : ")
		             							.append(strSQLQuery).toString();
		             	ErrorLog.logError("Error in select query pr_salary_increment TABLE", strErrorToLog, 
		                        	"ReportPayroll", "PayrollSummary(..)");
		                CT.dropUniqueTable(dbOP, strTempTable);
                        		System.out.println(strSQLQuery);
		
		                return null;
		       }
				
				// staff category 2 is reported together with category 0
				strSQLQuery = new StringBuffer().append("update ").append(strTempTable)
						.append(" set is_teaching_staff = 0 ").append(" where is_teaching_staff = 2").toString();
				 if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0){
		               	strErrMsg = "Error in Connection. Please try again.";
				//	Error in sql Query.
		             	String strErrorToLog = new StringBuffer().append("Error in sql Query : ")
		             							.append(strSQLQuery).toString();
		             	ErrorLog.logError("Error in select query pr_salary_increment TABLE", strErrorToLog, 
		                        	"ReportPayroll", "PayrollSummary(..)");
		                CT.dropUniqueTable(dbOP, strTempTable);
                        		System.out.println(strSQLQuery);
		
		                return null;
		       }
						
				// The six trailing nulls reserve slots 25 to 30 in every row, so the row width
				// matches the 31 given to executeQuery and the setElementAt offsets in the loop
				// below.
				strSQLQuery = new StringBuffer().append("select pt_ft, is_teaching_staff, adjustment_amt, honorarium, ")
						.append(" basic_salary, period_rate, ot_amt, leave_deduction_amt, ").append(" sss_amt, ")
						.append(" philhealth_amt, pag_ibig, other_deduction_amt, ")
						.append(" total_incentive_amt, addl_payment_amt, misc_deduction, ")
						.append(" adhoc_bonus, tax_deduction, night_diff_amt, ")
						.append(" holiday_pay_amt, addl_resp_amt, cola_amt, awol_amt, ")
						.append(" late_under_amt, faculty_salary, substitute_sal, ")
						.append(" null, null, null, null, null, null from ").append(strTempTable)
						.append(" order by is_teaching_staff").toString();
				
				// The 31 here must equal the number of selected columns. A different count shifts
				// every group's offsets and breaks the stride of the loop.
				vRetResult = executeQuery(strSQLQuery, 
						 31, dbOP, strJumpTo,
					defSearchSize);
				// An empty result also returns null, as an error does. Only strErrMsg, which is
				// set on errors, tells the two apart.
				if(vRetResult == null || vRetResult.size() == 0){
					CT.dropUniqueTable(dbOP, strTempTable);
					return null;
				}
					
				
				PreparedStatement pstmntOtherLoans = null;
				PreparedStatement pstmntSSSLoans = null;
				PreparedStatement pstmntHDMFLoans = null;
				PreparedStatement pstmntPostedDed = null;
				PreparedStatement pstmntEarnDed = null;
				PreparedStatement pstmntContribution = null;
				
				// Only the salary period is concatenated, which relies on the digit check above.
				// pt_ft and category are bound parameters, so one prepared statement serves every
				// group. Loan types 0, 1 and 2 are summed together into slot 25.
				strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded  " +
						" join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_othded.salary_index)  " +
						" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index)  " +
						" join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index)  " +
						" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index)  " +
						" join hr_info_service_rcd on (pr_edtr_manual.user_index = hr_info_service_rcd.user_index)  " +
						" where pr_edtr_manual.is_valid = 1 and retirement_loan.is_valid = 1  " +
						" and ret_loan_code.is_valid = 1 and pr_edtr_manual.sal_period_index = "+strSalPeriodIndex+" "+
						" and (ret_loan_code.loan_type = 0 or ret_loan_code.loan_type = 1 or ret_loan_code.loan_type = 2) " +
						" and pt_ft = ? and is_teaching_staff = ?";
						
				 pstmntOtherLoans = dbOP.getPreparedStatement(strSQLQuery);
				 
				 // Loan type 3 fills slot 26.
				 strSQLQuery = " select sum(ded_amount) from pr_edtr_salary_othded  "+
				 			   " join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_othded.salary_index)  " +
				 			   " join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index)  " +
				 			   " join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index)  " +
				 			   " join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index)  " +
				 			   " join hr_info_service_rcd on (pr_edtr_manual.user_index = hr_info_service_rcd.user_index)  " +
							   " where pr_edtr_manual.is_valid = 1 and retirement_loan.is_valid = 1  " +
							   " and ret_loan_code.is_valid = 1  and sal_period_index = "+strSalPeriodIndex+" and loan_type = 3 " +
							   " and pt_ft = ? and is_teaching_staff = ?";
				 
				 pstmntSSSLoans = dbOP.getPreparedStatement(strSQLQuery);
				 
				  // Loan type 4 fills slot 27.
				  strSQLQuery = " select sum(ded_amount) from pr_edtr_salary_othded  "+
				  				" join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_othded.salary_index)  " +
				  				" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index)  " +
				  				" join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index)  " +
				  				" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) " +
				  				" join hr_info_service_rcd on (pr_edtr_manual.user_index = hr_info_service_rcd.user_index)  " +
								" where pr_edtr_manual.is_valid = 1 and retirement_loan.is_valid = 1  " +
								" and ret_loan_code.is_valid = 1  and sal_period_index = "+strSalPeriodIndex+" "+
								" and loan_type = 4  and pt_ft = ? and is_teaching_staff = ?";
				  
				  pstmntHDMFLoans = dbOP.getPreparedStatement(strSQLQuery);
				  
				   // These are deductions reached through pr_post_deduct, and they fill slot 28.
				   strSQLQuery = " select sum(ded_amount) from preload_deduction " +
				   					" join pr_post_deduct on (pr_post_deduct.pre_deduct_index = preload_deduction.pre_deduct_index) "+
				   					" join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = pr_edtr_salary_othded.post_deduct_index) "+
				   					" join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_othded.salary_index)  "+
				   					" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
				   					" join hr_info_service_rcd on (pr_edtr_manual.user_index = hr_info_service_rcd.user_index)  "+
									" where pr_edtr_manual.is_valid = 1 and pr_post_deduct.is_valid = 1  "+
									" and sal_period_index = "+strSalPeriodIndex+" and pt_ft = ? and is_teaching_staff = ?";
									
									pstmntPostedDed = dbOP.getPreparedStatement(strSQLQuery);
				   
					   // These are earning deductions reached through pr_post_earn_ded, and they
					   // fill slot 29.
					   strSQLQuery = " select sum(ded_amount)  from preload_earn_ded " +
					   						" join pr_post_earn_ded on (pr_post_earn_ded.pre_deduct_index = preload_earn_ded.earn_ded_index) "+
					   						" join pr_edtr_salary_othded on (pr_post_earn_ded.post_earn_ded_index = pr_edtr_salary_othded.post_earn_ded_index) " +
					   						" join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_othded.salary_index)  " +
					   						" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index)  " +
					   						" join hr_info_service_rcd on (pr_edtr_manual.user_index = hr_info_service_rcd.user_index)  " +
											" where pr_edtr_manual.is_valid = 1 and pr_post_earn_ded.is_valid = 1  " +
											" and sal_period_index = "+strSalPeriodIndex+" and pt_ft = ? and is_teaching_staff = ?";  
											
											pstmntEarnDed = dbOP.getPreparedStatement(strSQLQuery);
					   
					      // These are amounts from pr_edtr_salary_othcon, and they fill slot 30.
					      strSQLQuery = " select sum(ded_amount)  from hr_benefit_incentive " +
					   						" join pr_edtr_salary_othcon on (pr_edtr_salary_othcon.benefit_index = hr_benefit_incentive.benefit_index)  " +
					   						" join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_othcon.salary_index)  " +
					   						" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index)  " +
					   						" join hr_info_service_rcd on (pr_edtr_manual.user_index = hr_info_service_rcd.user_index)  " +
											" where pr_edtr_manual.is_valid = 1 and pr_edtr_salary_othcon.is_valid = 1 " +
											" and sal_period_index = "+strSalPeriodIndex+" and pt_ft = ? and is_teaching_staff = ?";  
											
											pstmntContribution = dbOP.getPreparedStatement(strSQLQuery);
											
											
							String strPtFt = null, strEmpCategory = null;
							// Each group takes 31 consecutive elements, so group k starts at k *
							// 31. The second group starts at 31, and its SSS loan total is at 31 +
							// 26 = 57.
							for(i = 0; i < vRetResult.size(); i+=31){
								strPtFt = (String)vRetResult.elementAt(i);
								strEmpCategory = (String)vRetResult.elementAt(i+1);
									
								
								// pt_ft and is_teaching_staff are bound from the same group row,
								// so each per-group total lines up with that row's summed columns.
								pstmntOtherLoans.setString(1, strPtFt);
								pstmntOtherLoans.setString(2, strEmpCategory);
								rs = pstmntOtherLoans.executeQuery();
								// An ungrouped sum() returns one row even when nothing matches,
								// and getDouble reads SQL NULL as 0, so the slot normally gets a
								// formatted zero rather than staying null.
								if(rs.next())
									vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),true), i+25);
								rs.close();
									
								pstmntSSSLoans.setString(1, strPtFt);
								pstmntSSSLoans.setString(2, strEmpCategory);
								rs = pstmntSSSLoans.executeQuery();
								if(rs.next())
									vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),true), i+26);
								rs.close();
									
								pstmntHDMFLoans.setString(1, strPtFt);
								pstmntHDMFLoans.setString(2, strEmpCategory);
								rs = pstmntHDMFLoans.executeQuery();
								if(rs.next())
									vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),true), i+27);
								rs.close();	
									
								pstmntPostedDed.setString(1, strPtFt);
								pstmntPostedDed.setString(2, strEmpCategory);
								rs = pstmntPostedDed.executeQuery();
								if(rs.next())
									vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),true), i+28);
								rs.close();
								
								pstmntEarnDed.setString(1, strPtFt);
								pstmntEarnDed.setString(2, strEmpCategory);
								rs = pstmntEarnDed.executeQuery();
								if(rs.next())
									vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),true), i+29);
								rs.close();
								
								pstmntContribution.setString(1, strPtFt);
								pstmntContribution.setString(2, strEmpCategory);
								rs = pstmntContribution.executeQuery();
								if(rs.next())
									vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),true), i+30);
								rs.close();
							}	
							
				
			}catch(SQLException sqlE){
               	strErrMsg = "Error in Connection. Please try again.";

                //Error in sql Query.
               	String strErrorToLog = new StringBuffer().append("Error in sql Query : ")
             									.append(strSQLQuery).toString();
             	ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, 
                        	"ReportPayroll", "searchByStatus(..)");
				sqlE.printStackTrace();
                CT.dropUniqueTable(dbOP, strTempTable);
                
                System.out.println(strSQLQuery);
				return null;
			}
		    // On success the temporary table is dropped only after the loop, because the summary
		    // rows are read from it before the loop starts.
		    CT.dropUniqueTable(dbOP, strTempTable);
		return vRetResult;
	}

}
