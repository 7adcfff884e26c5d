package payroll;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import utility.ConstructSearch;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class ReportPayroll extends ConstructSearch {
	public int defSearchSize 					= 15;

public Vector generatePayrollSheet(DBOperation dbOP){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		ResultSet rs = null;
		String strSQLQuery = null;
		String strCon = null;
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		String strSort = null;
		
		//if print pg, print all.
		if (req.getParameter("print_pg") != null && req.getParameter("print_pg").compareTo("1") == 0)
			this.defSearchSize = 0;
		
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index"); 
		if(strSalPeriodIndex.length() == 0)
			return null;
		// the index goes into the query text, so only digits are accepted
		if(!strSalPeriodIndex.matches("\\d+"))
			return null;
		String strEmpCatg = WI.fillTextValue("employee_category");
		if (strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if (strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2)";
		
		String [] astrFieldName  = {"info_faculty_basic.pt_ft ","info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX"};
		String [] astrFieldValue = {WI.fillTextValue("pt_ft"),WI.fillTextValue("c_index"),WI.fillTextValue("d_index")};
		String [] astrCon        = {"=","=","="};
		boolean [] abolIsString  = {false, false, false};  
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		
		String [] astrSortByFieldName = {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),WI.fillTextValue("sort_by3")};
										 
		String [] astrAscDesc = {WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"),WI.fillTextValue("sort_by3_con")};
								 
		strSort = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);		
		if(strSort == null || strSort.length() == 0) {
			strSort = " order by lname, fname";
		}
		
		strSQLQuery = new StringBuffer()
			.append("select pr_edtr_salary.salary_index, fname, mname, lname, period_rate, ")
			.append(" excess_lec_in, excess_lab_in, excess_lec_out, excess_lab_out, ")  
			.append(" faculty_salary, trans_allow_extra, adhoc_bonus, honorarium, cola_amt, ") 	 
			.append(" sss_amt, philhealth_amt, pag_ibig, tax_deduction, addl_payment_amt, ") 	 
			.append(" addl_resp_amt, ot_amt, holiday_pay_amt, night_diff_amt, late_under_amt, ")	 
			.append(" faculty_absence, leave_deduction_amt, awol_amt, board_lodging, ")  						
			.append(" total_deduction, adjustment_amt, salary, misc_deduction, ")						
			.append(" null, null, ")										 
			.append(" null, null, null, null, null, total_incentive_amt ")				 
			.append(" from pr_edtr_manual ")											 
			.append(" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index =pr_edtr_salary.manual_encoding_index) ") 
			.append(" join info_faculty_basic on (pr_edtr_manual.user_index = info_faculty_basic.user_index) ")
			.append(" join user_table on (pr_edtr_manual.user_index = user_table.user_index) ")
			.append(" where pr_edtr_manual.is_valid = 1 and pr_edtr_salary.is_valid = 1 ")
			.append(" and sal_period_index = ").append(strSalPeriodIndex)
			.append(strCon) 
			.append(strEmpCatg)
			.append(strSort).toString();
		
		try {
			vRetResult = this.executeQuery(strSQLQuery, 40, dbOP, strJumpTo, defSearchSize);
			if(vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No Records Found";
				return null;
			}
			
			PreparedStatement pstSSSLoan = null;
			PreparedStatement pstCalamityLoan = null;
			PreparedStatement pstHDMFLoan = null;
			PreparedStatement pstAdvances = null;
			PreparedStatement pstOtherLoans = null;
			PreparedStatement pstOtherCont = null;
			PreparedStatement pstAllowance = null;
			
			strSQLQuery = new StringBuffer()
				.append("select sum(ded_amount) from ret_loan_code ") 
				.append(" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) ")
				.append(" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) ")
				.append(" where pr_edtr_salary_othded.is_valid = 1 ") 
				.append(" and loan_type = 3 and salary_index = ?").toString();
			pstSSSLoan = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer()
				.append("select sum(ded_amount) from ret_loan_code ") 
				.append(" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) ")
				.append(" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) ")
				.append(" where pr_edtr_salary_othded.is_valid = 1")
				.append(" and loan_type = 2 ") 
				.append(" and loan_name = 'calamity' and salary_index = ?").toString();

			pstCalamityLoan = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer()
				.append("select sum(ded_amount) from ret_loan_code ") 
				.append(" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) ")
				.append(" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) ")
				.append(" where retirement_loan.is_valid = 1 and pr_edtr_salary_othded.is_valid = 1 ")
				.append(" and loan_type = 4 and salary_index = ?").toString();
			pstHDMFLoan = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = 
				  " select sum(ded_amount) from pr_edtr_salary_othded "
				  +" join pr_post_deduct on(pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index)"
				  +" where pr_edtr_salary_othded.is_valid = 1 "
				  +" and salary_index = ?";
			pstAdvances = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer()
				.append("select sum(ded_amount) from ret_loan_code ") 
				.append(" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) ")
				.append(" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) ")
				.append(" where retirement_loan.is_valid = 1 and pr_edtr_salary_othded.is_valid = 1 ")
				.append(" and (loan_type = 0 or loan_type = 1 or ")
				.append("(loan_type = 2 ").append(" and loan_name <> 'calamity')) and salary_index = ?").toString();
			pstOtherLoans = dbOP.getPreparedStatement(strSQLQuery);
		
			strSQLQuery = new StringBuffer()
				.append("select sum(ded_amount) from pr_edtr_salary_othcon ") 
				.append(" join HR_BENEFIT_INCENTIVE on (pr_edtr_salary_othcon.BENEFIT_INDEX = HR_BENEFIT_INCENTIVE.BENEFIT_INDEX)")
				.append(" where pr_edtr_salary_othcon.IS_VALID = 1 ") 
				.append(" and SALARY_INDEX = ?").toString();			
			pstOtherCont = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer()
				.append("select sum(allow_amount) from pr_cola_ecola ") 
				.append(" join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) ")
				.append(" join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) ")
				.append(" where pr_edtr_salary_allow.is_valid = 1 and salary_index = ? ").toString();
			pstAllowance = dbOP.getPreparedStatement(strSQLQuery);
			
			// each record is 40 wide; fill the loan, deduction and allowance totals at slots 32 to 38
			for(int i = 0; i < vRetResult.size(); i += 40) {
				pstSSSLoan.setString(1, (String)vRetResult.elementAt(i));
				rs = pstSSSLoan.executeQuery();
				if(rs.next())
					vRetResult.setElementAt(rs.getString(1), i + 32);
				rs.close();
				
				
				pstCalamityLoan.setString(1, (String)vRetResult.elementAt(i));
				rs = pstCalamityLoan.executeQuery();
				if(rs.next())
					vRetResult.setElementAt(rs.getString(1), i + 33);
				rs.close();
				
				pstHDMFLoan.setString(1, (String)vRetResult.elementAt(i));
				rs = pstHDMFLoan.executeQuery();
				if(rs.next())
					vRetResult.setElementAt(rs.getString(1), i + 34);
				rs.close();
				
				pstAdvances.setString(1, (String)vRetResult.elementAt(i));
				rs = pstAdvances.executeQuery();
				if(rs.next())
					vRetResult.setElementAt(rs.getString(1), i + 35);
				rs.close();
				
				pstOtherLoans.setString(1, (String)vRetResult.elementAt(i));
				rs = pstOtherLoans.executeQuery();
				if(rs.next())
					vRetResult.setElementAt(rs.getString(1), i + 36);
				rs.close();
				
				pstOtherCont.setString(1, (String)vRetResult.elementAt(i));
				rs = pstOtherCont.executeQuery();
				if(rs.next())
					vRetResult.setElementAt(rs.getString(1), i + 37);
				rs.close();
				
				pstAllowance.setString(1, (String)vRetResult.elementAt(i));
				rs = pstAllowance.executeQuery();
				if(rs.next())
					vRetResult.setElementAt(rs.getString(1), i + 38);
				rs.close();
			}
	
			return vRetResult;
			
		}
		catch(SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in select ", strErrorToLog, 
						"ReportPayroll", "generatePayrollSheet(..)");

			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		
	}
}
