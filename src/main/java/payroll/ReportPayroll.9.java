package payroll;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Payroll sheet reports. Each method returns a flat Vector in which every row takes a fixed number
 * of consecutive elements. It returns null when there is nothing to show or a query fails.
 */
public class ReportPayroll extends ConstructSearch {
	
	/**
	 * Rows per page passed to executeQuery. Printing sets this field itself to 0, so later calls
	 * on the same instance keep 0.
	 */
	public int defSearchSize = 15;

	/**
	 * Builds the payroll sheet of full-time employees for the selected salary period.
	 */ 
	public Vector generatePayrollSheet2(DBOperation dbOP){

		// Each row is 41 elements, laid out as in the row breakdown below. Returns null on a
		// missing or non-numeric salary period, an unknown period, no matching rows, or an SQL
		// error; only the last three set strErrMsg.
		Vector vRetResult = new Vector();

		WebInterface WI = new WebInterface(req);	
		ResultSet rs    = null;
		String strSQLQuery = null;

		String strCon     = null;
		String strJumpTo  = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strSort    = null;

		// change default search size to zero when printing.
		if(req.getParameter("print_pg")!=null && req.getParameter("print_pg").compareTo("1") == 0)
			defSearchSize = 0;

		// Page numbers start at 1, so an absent or zero jump-to means the first page.
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";


		///////// get salary period to use /////////////
        String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		// the index goes into the query text, so only digits are accepted
		if(strSalPeriodIndex.length() == 0 || !strSalPeriodIndex.matches("\\d+"))
			return null;
			
		Vector vSalaryPeriod = new Vector();
		String strSalDateFr  = null;
		String strSalDateTo  = null;
		PRSalary prSalary = new PRSalary();
		java.util.Date odTemp = null;
			
			
		vSalaryPeriod = prSalary.getSalaryPeriodInfo(dbOP, strSalPeriodIndex);
		if(vSalaryPeriod.size() == 0) {
			strErrMsg = "Salary Period reference is missing.";
			return null;
		}
	
		// 0 - from, 1 - to
		odTemp       = (java.util.Date)vSalaryPeriod.elementAt(0);
		// The dates go into later query text as MM/DD/YYYY strings compared inside quotes.
		strSalDateFr = ConversionTable.convertMMDDYYYY(odTemp);
		odTemp       = (java.util.Date)vSalaryPeriod.elementAt(1);
		strSalDateTo = ConversionTable.convertMMDDYYYY(odTemp);		
		//////////////////////////////////
		
		// populate all the fields where there might be a reference
		String[] astrFieldName = {"info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX","teaching_staff"};
		String[] astrFieldValue = {WI.fillTextValue("c_index"),WI.fillTextValue("d_index"),
									WI.fillTextValue("employee_category")};
									
		String[] astrCon     = {"=","=","="};	
		
		boolean[] abolIsString = {false,false,false};
		
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		////////// end of constructing search condition //////////////////////////////////
		/////////////////// sort by ////////////////////////////////////////
		String[] astrSortByFieldName = {
			WI.fillTextValue("sort_by1"),
			WI.fillTextValue("sort_by2"),
			WI.fillTextValue("sort_by3")
		};
	
		String[] astrAscDesc = {
			WI.fillTextValue("sort_by1_con"),
			WI.fillTextValue("sort_by2_con"),
			WI.fillTextValue("sort_by3_con")
		};
	
		strSort = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		
		// ROW BREAKDOWN
		// 0 - 28 : columns of the query below
		// 29 - hourly salary
		// 30 - teach rate
		// 31 - OT rate
		// 32 - SSS loan
		// 33 - HDMF loan
		// 34 - advances
		// 35 - other loans
		// 36 - other contributions
		// 37 - meal allowance
		// 38 - rice/laundry/clothing allowance
		// 39 - cola plus ecola
		// 40 - manual earnings

		strSQLQuery = " select pr_edtr_salary.salary_index, user_table.user_index, fname, mname, "+
						" lname, basic_salary, period_rate, faculty_salary, honorarium, cola_amt, "+
						" sss_amt, philhealth_amt, pag_ibig, tax_deduction, addl_payment_amt, "+
						" addl_resp_amt, ot_amt, holiday_pay_amt, late_under_amt, faculty_absence, "+
						" leave_deduction_amt, awol_amt, total_deduction, adjustment_amt, salary,  "+
						" misc_deduction, total_incentive_amt, substitute_sal, night_diff_amt, "+
						" null, null, null, null, null, null, null, null, null, null, null, null "+
						" from pr_edtr_manual "+
						" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
						" join info_faculty_basic on (pr_edtr_manual.user_index = info_faculty_basic.user_index)" + 
						" join user_table on (pr_edtr_manual.user_index = user_table.user_index) "+
						" where pr_edtr_manual.is_valid = 1 and pr_edtr_salary.is_valid = 1 "+
						" and info_faculty_basic.pt_ft = 1 and sal_period_index = "+strSalPeriodIndex+
						strCon + strSort;
						
		// execute query and get result length
		try {
			// The 29 real columns plus 12 null placeholders make 41 per row. This count must match
			// the select list, and iStart (29) is the first placeholder the loops below fill.
			vRetResult = this.executeQuery(strSQLQuery, 41, dbOP,strJumpTo, defSearchSize);
			if(vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No Records Found!";
				return null;
			}
			
			///// Get other salary Information /////////////////
			PreparedStatement pstSSSLoan   = null;
			PreparedStatement pstHDMFLoan  = null;
			PreparedStatement pstAdvances  = null;
			PreparedStatement pstOtherLoans = null;
			PreparedStatement pstOtherCont  = null;
			PreparedStatement pstmnt = null;
			
			int iStart       = 29;
			int iFieldCount  = 41;
			double dOTRate   = 0d;
			double dTemp     = 0d;
			
			strSQLQuery = " select RW_RU_VAL from PR_OT_RATE where IS_VALID = 1 "+
						"   and IMPLEMENT_DATE <='"+strSalDateFr+"'";
				
			// Only the first returned row is used. With none, the OT rate stays 0 and the OT rate
			// column equals the hourly salary.
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
				dOTRate = rs.getDouble(1);
			rs.close();
			
			// A salary record must start on or before the period start and be open-ended or end on
			// or after the period end. Newest start comes first, so the first row wins.
			strSQLQuery = " select HOURLY_SAL, TEACH_RATE from PR_SALARY_MAIN "+
						" where is_del = 0 and USER_INDEX = ? "+
						" and ((VALIDITY_DATE_FR <='"+strSalDateFr+"' and VALIDITY_DATE_TO is null)"+
						" or (VALIDITY_DATE_FR <='"+strSalDateFr+"' and VALIDITY_DATE_TO >='"+strSalDateTo+"'))"+
						" order by VALIDITY_DATE_FR desc";
			pstmnt = dbOP.getPreparedStatement(strSQLQuery);
			
			// get hourly salary, teach rate and OT rate
			for(int i =0; i < vRetResult.size(); i += iFieldCount){
				// Element 1 is user_index; the sum lookups below key on element 0, salary_index.
				pstmnt.setString(1, (String)vRetResult.elementAt(i+1));
				rs = pstmnt.executeQuery();
				if(rs.next()) {
					// Example: hourly 100.00 with an OT rate of 25 gives 1.25 x 100 = 125.00.
					dTemp = (1d + dOTRate/100d) * rs.getDouble(1); // RW_RU_rate is included.
					
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true),i+iStart);
					vRetResult.setElementAt(rs.getString(2),i+iStart+1);
					vRetResult.setElementAt(CommonUtil.formatFloat(dTemp, true),i+iStart+2);
				}
				rs.close();			
			}////
						
			
			// get sss_loan value
			strSQLQuery = " select sum(ded_amount) from ret_loan_code " +
				  " join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) "+
				  " join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "+
					  " where pr_edtr_salary_othded.is_valid = 1 "+
					  " and loan_type = 4 and salary_index = ?";

			// sum() without group by always returns one row. With no matching deductions its value
			// is null, so the slot holds null rather than zero.
			pstSSSLoan = dbOP.getPreparedStatement(strSQLQuery);
			for(int i =0; i < vRetResult.size(); i += iFieldCount){
				pstSSSLoan.setString(1, (String)vRetResult.elementAt(i));
				rs = pstSSSLoan.executeQuery();				
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1),i+iStart+3);
				}
				rs.close();
			}
			
			// get hdmf loan value
			strSQLQuery = " select sum(ded_amount) from ret_loan_code " +
				" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) "+
				" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "+
					" where retirement_loan.is_valid = 1 and pr_edtr_salary_othded.is_valid = 1 "+
					" and loan_type = 3  and salary_index = ?";

			pstHDMFLoan = dbOP.getPreparedStatement(strSQLQuery);
			for(int i =0; i < vRetResult.size(); i += iFieldCount){
				pstHDMFLoan.setString(1, (String)vRetResult.elementAt(i));
				rs = pstHDMFLoan.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1),i+iStart+4);
				}
				rs.close();
			}
			
			// get advances value (posted deductions)
			strSQLQuery = " select sum(ded_amount) from pr_edtr_salary_othded "+
							" join pr_post_deduct on(pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index)"+
							" where pr_edtr_salary_othded.is_valid = 1 " +
							" and salary_index = ?";
							
			pstAdvances = dbOP.getPreparedStatement(strSQLQuery);
			for(int i =0; i < vRetResult.size(); i += iFieldCount){
				pstAdvances.setString(1, (String)vRetResult.elementAt(i));
				rs = pstAdvances.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1),i+iStart+5);
				}
				rs.close();
			}
			
			// Get value for other loans (loan types 0, 1 and 2)
			strSQLQuery = " select sum(ded_amount) from ret_loan_code " +
				" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) "+
				" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "+
					" where retirement_loan.is_valid = 1 and pr_edtr_salary_othded.is_valid = 1 "+
					" and(loan_type = 0 or loan_type = 1 or loan_type = 2) and salary_index = ?";
			pstOtherLoans = dbOP.getPreparedStatement(strSQLQuery);
			for(int i =0; i < vRetResult.size(); i += iFieldCount){					
				pstOtherLoans.setString(1, (String)vRetResult.elementAt(i));
				rs = pstOtherLoans.executeQuery();
				if(rs.next()) 
					vRetResult.setElementAt(rs.getString(1),i+iStart+6);
				rs.close();
			}///
			
			// others benefit
			strSQLQuery = " select sum(ded_amount) from pr_edtr_salary_othcon "+//benefit 
				 " join HR_BENEFIT_INCENTIVE on (pr_edtr_salary_othcon.BENEFIT_INDEX = HR_BENEFIT_INCENTIVE.BENEFIT_INDEX) where pr_edtr_salary_othcon.IS_VALID = 1 "+
				 " and SALARY_INDEX = ?";
			pstOtherCont = dbOP.getPreparedStatement(strSQLQuery);
			for(int i =0; i < vRetResult.size(); i += iFieldCount){
				pstOtherCont.setString(1, (String)vRetResult.elementAt(i));
				rs = pstOtherCont.executeQuery();
				if(rs.next()) 
					vRetResult.setElementAt(rs.getString(1),i+iStart+7);
				rs.close();
			}
			
			
			// get meal allowance
			strSQLQuery = " select sum(allow_amount)  from pr_cola_ecola "+
							" join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index)"+
							" join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index)"+
							" where pr_edtr_salary_allow.IS_VALID = 1"+
							" and salary_index = ? "+
							" and (allowance_name like 'meal%' or allowance_name like 'food%')"; 
			// Matches allowance names beginning with meal or food.
			pstOtherCont = dbOP.getPreparedStatement(strSQLQuery);
			for(int i =0; i < vRetResult.size(); i += iFieldCount){
				pstOtherCont.setString(1, (String)vRetResult.elementAt(i));
				rs = pstOtherCont.executeQuery();
				if(rs.next()) 
					vRetResult.setElementAt(rs.getString(1),i+iStart+8);
				rs.close();
			}///
			
			// rice/laundry/clothing allowance
			strSQLQuery = " select sum(allow_amount) from pr_cola_ecola "+
							" join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index)"+
							" join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index)"+
							" where pr_edtr_salary_allow.IS_VALID = 1"+
							" and salary_index = ? "+
							" and allowance_name = 'rice/laundry/clothing' "; 
			pstOtherCont = dbOP.getPreparedStatement(strSQLQuery);
			for(int i =0; i < vRetResult.size(); i += iFieldCount){
				pstOtherCont.setString(1, (String)vRetResult.elementAt(i));
				rs = pstOtherCont.executeQuery();
				if(rs.next()) 
					vRetResult.setElementAt(rs.getString(1),i+iStart+9);
				rs.close();
			}///
			
			
			// get ecola, added to cola_amt
			strSQLQuery = " select sum(allow_amount) from pr_cola_ecola "+
							" join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index)"+
							" join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index)"+
							" where pr_edtr_salary_allow.IS_VALID = 1"+
							" and salary_index = ? "+
							" and allowance_name = 'ecola' "; 
							
			pstOtherCont = dbOP.getPreparedStatement(strSQLQuery);
			for(int i =0; i < vRetResult.size(); i += iFieldCount){
				// Element 9 is the cola_amt column as text. Commas are stripped before parsing,
				// e.g. "1,250.00" becomes 1250.00. Ecola is then added and the total written to
				// slot 39. getDouble yields 0 for a null sum, so cola_amt alone is kept.
				dTemp = Double.parseDouble(ConversionTable.replaceString((String)vRetResult.elementAt(i+9), ",",""));
				
				pstOtherCont.setString(1, (String)vRetResult.elementAt(i));
				rs = pstOtherCont.executeQuery();
				if(rs.next()) 
					dTemp += rs.getDouble(1);
				rs.close();
				vRetResult.setElementAt(CommonUtil.formatFloat(dTemp, true),i+iStart+10);
			}///

			// get manual earnings
			strSQLQuery = " select sum(i_amount) "+ // incentive
							" from pr_edtr_salary_incentive where salary_index = ? "+
							" and is_valid = 1 and is_del = 0 and post_earning_index is not null";
			pstOtherCont = dbOP.getPreparedStatement(strSQLQuery);
			for(int i =0; i < vRetResult.size(); i += iFieldCount){
				pstOtherCont.setString(1, (String)vRetResult.elementAt(i));
				rs = pstOtherCont.executeQuery();
				if(rs.next()) 
					vRetResult.setElementAt(rs.getString(1),i+iStart+11);
				rs.close();
			}///
  		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			// strSQLQuery holds the most recently built query, which is what gets logged.
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
	
			ErrorLog.logError("Error in select ", strErrorToLog, "ReportPayroll", "generatePayrollSheet(..)");
			sqlE.printStackTrace(); 
			System.out.println(strSQLQuery);
			return null;
		}

		return vRetResult;
	}
	
	/**
	 * Builds the payroll sheet of part-time employees for the selected salary period.
	 */ 
	public Vector generatePayrollSheetPT(DBOperation dbOP){

		// Each row is 12 elements, laid out as in the row breakdown below. Returns null on the
		// same conditions as the full-time sheet, and also on a non-numeric work type.
		Vector vRetResult = new Vector();

		WebInterface WI = new WebInterface(req);	
		ResultSet rs    = null;
		String strSQLQuery = null;

		String strCon     = null;
		String strJumpTo  = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strSort    = null;

		// change default search size to zero when printing.
		if(req.getParameter("print_pg")!=null && req.getParameter("print_pg").compareTo("1") == 0)
			defSearchSize = 0;

		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";


		///////// get salary period to use /////////////
        String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		// the index goes into the query text, so only digits are accepted
		if(strSalPeriodIndex.length() == 0 || !strSalPeriodIndex.matches("\\d+"))
			return null;
			
		Vector vSalaryPeriod = new Vector();
		String strSalDateFr  = null;
		String strSalDateTo  = null;
		PRSalary prSalary = new PRSalary();
		java.util.Date odTemp = null;
		// "0" selects regular part-time staff; any other value must be digits and is compared with
		// is_for_ci.
		String strWorkType = WI.fillTextValue("work_type"); //0 - regular part-time,
														//otherwise matched against is_for_ci
																								
		vSalaryPeriod = prSalary.getSalaryPeriodInfo(dbOP, strSalPeriodIndex);
		if(vSalaryPeriod.size() == 0) {
			strErrMsg = "Salary Period reference is missing.";
			return null;
		}
	
		// 0 - from, 1 - to
		odTemp       = (java.util.Date)vSalaryPeriod.elementAt(0);
		strSalDateFr = ConversionTable.convertMMDDYYYY(odTemp);
		odTemp       = (java.util.Date)vSalaryPeriod.elementAt(1);
		strSalDateTo = ConversionTable.convertMMDDYYYY(odTemp);		
		//////////////////////////////////
		
		// populate all the fields where there might be a reference
		String[] astrFieldName = {"info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = {WI.fillTextValue("c_index"),WI.fillTextValue("d_index")};
									
		String[] astrCon     = {"=","="};	
		
		boolean[] abolIsString = {false,false};
		
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		////////// end of constructing search condition //////////////////////////////////
		/////////////////// sort by ////////////////////////////////////////
		String[] astrSortByFieldName = {
			WI.fillTextValue("sort_by1"),
			WI.fillTextValue("sort_by2"),
			WI.fillTextValue("sort_by3")
		};
	
		String[] astrAscDesc = {
			WI.fillTextValue("sort_by1_con"),
			WI.fillTextValue("sort_by2_con"),
			WI.fillTextValue("sort_by3_con")
		};
	
		strSort = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		// Without a chosen sort, rows come out by last name.
		if(strSort == null || strSort.length() ==0)
			strSort = " order by lname ";
		
		// ROW BREAKDOWN
        // 0 - salary_index
		// 1 - user_index
		// 2 - fname
		// 3 - mname
		// 4 - lname
		// 5 - tax_deduction
		// 6 - adjustment_amt
		// 7 - hour_worked
		// 8 - hourly salary or teach rate
		// 9 - teaching_staff
		// 10 - total_incentive_amt plus allowances
		// 11 - honorarium

		strSQLQuery = " select pr_edtr_salary.salary_index, user_table.user_index, fname, mname, "+
						" lname, tax_deduction, adjustment_amt, hour_worked, null, teaching_staff, "+
						" total_incentive_amt, honorarium from pr_edtr_manual "+
						" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
						" join info_faculty_basic on (pr_edtr_manual.user_index = info_faculty_basic.user_index)" + 
						" join user_table on (pr_edtr_manual.user_index = user_table.user_index) "+
						" where pr_edtr_manual.is_valid = 1 and pr_edtr_salary.is_valid = 1 "+
						" and sal_period_index = "+strSalPeriodIndex+strCon;
		
		// The work-type filter is appended to the where clause before the sort, which must stay
		// last; strSort is added only when the query runs.
		if(strWorkType.equals("0"))//regular part-time
			strSQLQuery +=" and info_faculty_basic.pt_ft = 0 and (is_for_ci = 0 or is_for_ci is null)";
		else {//matched against is_for_ci; only digits go into the query text
			if(!strWorkType.matches("\\d+"))
				return null;
			strSQLQuery +=" and is_for_ci = "+strWorkType;
		}

		// execute query and get result length
		try {
			// 12 matches the select list. Element 8 is a null placeholder filled with the rate
			// below.
			vRetResult = this.executeQuery(strSQLQuery+strSort, 12, dbOP,strJumpTo, defSearchSize);
			if(vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No Records Found";
				return null;
			}
			
			///// Get other salary Information /////////////////
			PreparedStatement pstmnt       = null;
			PreparedStatement pstGetAllowance = null;
					
			double dTemp     = 0d;
			String strTemp   = null;
									
			// Only allowance rows linked to a cola/ecola definition, through either
			// pr_emp_allowance or pr_manual_allow, are summed.
			strSQLQuery = " select sum(allow_amount) from pr_edtr_salary_allow "+
						" where pr_edtr_salary_allow.IS_VALID = 1 and SALARY_INDEX = ? "+
						" and ( exists(select * from pr_cola_ecola "+
						"   join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "+
						"   where allow_set_index = cola_set_index) "+
						" or exists(select * from pr_cola_ecola "+
						"   join pr_manual_allow on (pr_cola_ecola.cola_ecola_index = pr_manual_allow.cola_ecola_index) "+
						"   where man_allow_index = manual_index) "+
						" ) ";//get allowance.
			pstGetAllowance = dbOP.getPreparedStatement(strSQLQuery);
			
			
			// Unlike the full-time sheet, both validity bounds are checked against the period end
			// date.
			strSQLQuery = " select teach_rate, hourly_sal from pr_salary_main "+
						" where is_del = 0 and user_index = ? "+
						" and ((validity_date_fr <='"+strSalDateTo+"' and validity_date_to is null)"+
						" or (validity_date_fr <='"+strSalDateTo+"' and validity_date_to >='"+strSalDateTo+"'))"+
						" order by validity_date_fr desc";
			pstmnt = dbOP.getPreparedStatement(strSQLQuery);
			
			
			// get the rate and add the allowances to the incentive amount
			for(int i =0; i < vRetResult.size(); i += 12){
				pstmnt.setString(1, (String)vRetResult.elementAt(i+1));
				rs = pstmnt.executeQuery();
				if(rs.next()) 
					vRetResult.setElementAt(WI.getStrValue(rs.getString(2), rs.getString(1)),i+8);
				rs.close();
				
				pstGetAllowance.setString(1, (String)vRetResult.elementAt(i));
				rs = pstGetAllowance.executeQuery();
				// Example: incentive "150" plus allowance 50.5 gives 200.50, formatted with 2
				// decimals. An empty incentive counts as 0, and a null allowance sum adds 0.
				if(rs.next()){
					strTemp = (String)vRetResult.elementAt(i+10);
					strTemp = WI.getStrValue(strTemp,"0");
					dTemp = Double.parseDouble(strTemp);
					dTemp += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(dTemp, 2), i+10);
				}
				rs.close();
			}////
			
  		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
	
			ErrorLog.logError("Error in select ", strErrorToLog, "ReportPayroll", "generatePayrollSheet(..)");
			sqlE.printStackTrace(); 
			System.out.println(strSQLQuery);
			return null;
		}

		return vRetResult;
	}

}
