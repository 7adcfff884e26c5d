package payroll;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Report search over one salary period's payroll rows, built on the request, error message and
 * condition helpers of ConstructSearch.
 */
public class ReportPayroll extends ConstructSearch {
	public int defSearchSize =       15;

/** fields : emp id, lastname, fname, mname, c_name, d_name
*/
public Vector searchByStatusExt(DBOperation dbOP){
	// Returns a flat Vector of 37 slots per employee, or null with strErrMsg set when the user is
	// logged out, input is rejected, nothing matches or a query fails. The numbers in the select
	// list below are 1-based, so column N sits at offset i+N-1. For example, honorarium (7) is i+6
	// and user_table.user_index (32) is i+31.
	Vector vRetResult = new Vector();

	ResultSet rs = null;
	WebInterface WI = new WebInterface(super.req);

	String strAuthID = (String)req.getSession(false).getAttribute("userIndex");

	if (strAuthID == null) {
		strErrMsg = "You are logged out by system. Please login again.";
		return null;
	}
	String strSQLQuery    = null;

	String strJumpTo   = WI.getStrValue(WI.fillTextValue("jumpto"), "0");

	String strSalPeriodIndex = WI.fillTextValue("sal_period_index");

String strCon = null;

	// A missing period returns null without setting strErrMsg, unlike the other early exits.
	if (strSalPeriodIndex.length() == 0) {
		return null;	
	}
	//both values go straight into the SQL text, so only whole numbers are accepted.
	if (!strSalPeriodIndex.matches("-?\\d+")) {
		strErrMsg = "Invalid salary period.";
		return null;
	}
	if (WI.fillTextValue("group_index").length() > 0 && !WI.fillTextValue("group_index").matches("-?\\d+")) {
		strErrMsg = "Invalid group.";
		return null;
	}
	
	// This is an instance field, so once a print request sets it to 0 it stays 0 for later calls
	// on the same object.
	if(req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") == 0) 
		defSearchSize = 0;
	
	// Pages count from 1, so the default "0" asks for the first page.
	if (strJumpTo.compareTo("0")== 0)
			strJumpTo = "1";

	String strSalDateFr = null;
	String strSalDateTo = null;

	//construct basic condition.
	String[] astrFieldName = {
								"info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX", "status_index", 
								"hr_employment_type.emp_type_index",
								"info_faculty_basic.pt_ft", "teaching_staff"
								};
	String[] astrFieldValue = {
								WI.fillTextValue("c_index"), WI.fillTextValue("d_index"),
								WI.fillTextValue("tenure"),
								WI.fillTextValue("emp_type_index"), 
								WI.fillTextValue("pt_ft"), WI.fillTextValue("employee_category")
								};
	//i have to build the condition here.
	String[] astrCon = {
								"=", "=", "=", 
								"=", "=", "="};
	boolean[] abolIsString = {false, false, false, false, false, false};
	//these are compared as numbers without quotes, so only whole numbers are accepted.
	for (int i = 0; i < astrFieldValue.length; ++i) {
		if (astrFieldValue[i] != null && astrFieldValue[i].length() > 0 && !astrFieldValue[i].matches("-?\\d+")) {
			strErrMsg = "Invalid search condition.";
			return null;
		}
	}
	strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

	String strTemp = null;
	String strSort = null;
	//Sort by condition.
	String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")};
	String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")};
	//sort columns and directions become part of the SQL text, so they must be plain identifiers.
	for (int i = 0; i < astrSortByFieldName.length; ++i) {
		// The pattern also accepts an empty string, so unused sort slots pass.
		if ((astrSortByFieldName[i] != null && !astrSortByFieldName[i].matches("[\\w.]*")) ||
			(astrAscDesc[i] != null && !astrAscDesc[i].matches("[\\w.]*"))) {
			strErrMsg = "Invalid sort order.";
			return null;
		}
	}

	 strSort = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
							
	// With no sort chosen, rows are ordered by last name.
	if (strSort.length() == 0)
		strSort = " order by lname";


	strSQLQuery = "select SAL_PERIOD_FR, SAL_PERIOD_TO from PR_EDTR_SAL_PERIOD "+
						" where SAL_PERIOD_INDEX= "+strSalPeriodIndex;	
	try{
		rs = dbOP.executeQuery(strSQLQuery);
		// If the period row is not found, both dates stay null.
		if (rs.next()) {
			strSalDateFr = ConversionTable.convertMMDDYYYY(rs.getDate(1));
			strSalDateTo = ConversionTable.convertMMDDYYYY(rs.getDate(2));
		}rs.close();				
					

// Comma-joined groups this user processes, e.g. "3, 7". It stays null when the user has none.
String strIndexes = null;
strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
rs = dbOP.executeQuery(strSQLQuery);
while(rs.next()){
	if(strIndexes == null)
		strIndexes = rs.getString(1);
	else
		strIndexes += ", "+rs.getString(1);
}rs.close();


			// The five trailing nulls reserve offsets 32 to 36, which the loop below fills per
			// row. The auth type test reads (not 6 and not 4) or null, because "and" binds tighter
			// than "or".
			strSQLQuery  = "select pr_edtr_salary.salary_index, id_number, fname, mname, lname, "+//01,02,03,04,05
						" adjustment_amt, honorarium, basic_salary, period_rate, ot_amt, "+ //6,7,8,9,10
						" total_incentive_amt, addl_payment_amt, night_diff_amt, adhoc_bonus, "+// 11,12,13,14
						" holiday_pay_amt, addl_resp_amt, cola_amt, faculty_salary, overload_amt, "+ //15-19 
						" awol_amt, leave_deduction_amt, sss_amt, philhealth_amt, pag_ibig, "+ //20-24
						" other_deduction_amt, misc_deduction, "+ //25,26 
						"tax_deduction, late_under_amt,  is_on_leave, c_name, d_name, user_table.user_index, "+//27,28,29,30,31,32
						" null, null, null, null, null "+ //33-37
						"from user_status "+
						" join user_table on (user_status.status_index = user_table.current_status) "+
						" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index )"+
						" join pr_edtr_manual on (user_table.user_index = pr_edtr_manual.user_index) "+
						" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
						" join hr_employment_type on (hr_employment_type.emp_type_index = info_faculty_basic.emp_type_index) "+
						" left join college on (info_faculty_basic.c_index = college.c_index) "+
						" left join department on (info_faculty_basic.d_index = department.d_index) "+		
						" where pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0 "+   
						" and (user_table.auth_type_index <> 6 and"+
						" user_table.auth_type_index <> 4   or user_table.auth_type_index is null)"+
						" and user_table.is_valid = 1 "+
						" and pr_edtr_manual.sal_period_index = "+strSalPeriodIndex+
						" and user_table.is_del = 0 "+strCon;

			// With no group chosen, an employee is listed when they belong to no group, or to one
			// of the user's groups. With a group chosen, only that group's members are listed.
			if(WI.fillTextValue("group_index").length() == 0){
				strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
     								 "     where pr_emp_group.user_index = user_table.user_index) ";
				if(strIndexes != null){
					strSQLQuery += " or exists(select user_index from pr_emp_group "+
    								"    where pr_emp_group.user_index = user_table.user_index "+
									"    and group_index in ("+strIndexes+"))";
				}strSQLQuery += ")";
			}
			else
				strSQLQuery += " and exists(select user_index from pr_emp_group"+
    								"     where pr_emp_group.user_index = user_table.user_index "+
									"    and group_index = "+WI.fillTextValue("group_index")+" )";

			// 37 must match the number of selected columns, or the offsets used below shift.
			vRetResult = executeQuery(strSQLQuery+strSort,37,dbOP,strJumpTo,defSearchSize);
			if(vRetResult == null || vRetResult.size() ==0){
				strErrMsg = "No Record Found";
				return null;
			}
			Vector vRetLoans = null;
			Vector vEarnings = null;
			Vector vEarnHeaders = null;
			Vector vDeductions = null;
			PreparedStatement pstmntLoan = null;
			PreparedStatement pstmntMisc = null;
			PreparedStatement pstmntOther = null;
			PreparedStatement pstmntEarnDed  = null;
			PreparedStatement pstmntOffice  = null;
			PreparedStatement pstAccountNo = null;
			PreparedStatement pstOtherInc  = null;
			PreparedStatement pstMiscEarn  = null;
			PreparedStatement pstAllowance = null;
			PreparedStatement pstManualAllow  = null;
			PreparedStatement pstSubAllowance = null;		
			
			double dTemp = 0d; 
			
			// Picks the salary record in force on the period's end date, either open-ended or with
			// a closing date on or after it. Only the first row, the latest start date, is used.
			strSQLQuery  = "select bank_account from pr_salary_main where is_del = 0 "+
					"  and ((VALIDITY_DATE_FR <='"+strSalDateTo+"' and VALIDITY_DATE_TO is null) "+
					" or (VALIDITY_DATE_FR <='"+strSalDateTo+"' and VALIDITY_DATE_TO >='"+strSalDateTo+"'))"+
					" and user_index = ? "+
					" order by VALIDITY_DATE_FR desc ";
			// Each statement is prepared once, then rebound with a new parameter for every row in
			// the loop.
			pstAccountNo = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = "select loan_code, ded_amount, loan_type, is_interest from ret_loan_code "+
							" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) "+
							" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "+
							" where salary_index = ? and pr_edtr_salary_othded.is_valid = 1 "+
							" and pr_edtr_salary_othded.is_del = 0 ";
			pstmntLoan = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "select PRE_DEDUCT_NAME, sum(DED_AMOUNT) from pr_post_deduct "+
							" join preload_deduction on (pr_post_deduct.PRE_DEDUCT_INDEX = preload_deduction.PRE_DEDUCT_INDEX) "+
							" join pr_edtr_salary_othded on (pr_post_deduct.POST_DEDUCT_INDEX = pr_edtr_salary_othded.POST_DEDUCT_INDEX)"+
							" where pr_edtr_salary_othded.IS_VALID = 1 "+
							" and pr_edtr_salary_othded.IS_DEL = 0 "+
							" and salary_index = ? group by PRE_DEDUCT_NAME";
							
			pstmntMisc  = dbOP.getPreparedStatement(strSQLQuery);				
			strSQLQuery = "select SUB_TYPE, DED_AMOUNT from pr_edtr_salary_othcon "+
							" join HR_BENEFIT_INCENTIVE on (pr_edtr_salary_othcon.BENEFIT_INDEX = HR_BENEFIT_INCENTIVE.BENEFIT_INDEX)"+
							" where pr_edtr_salary_othcon.IS_VALID = 1 "+
							" and pr_edtr_salary_othcon.IS_DEL = 0 "+
							" and salary_index = ? ";
			pstmntOther = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = "select earn_ded_name, sum(ded_amount) from pr_post_earn_ded "+
							" join preload_earn_ded on (pr_post_earn_ded.PRE_DEDUCT_INDEX = preload_earn_ded.EARN_DED_INDEX) "+
							" join pr_edtr_salary_othded on (pr_post_earn_ded.post_earn_ded_index = pr_edtr_salary_othded.post_earn_ded_index)"+
							" where pr_edtr_salary_othded.IS_VALID = 1 "+
							" and pr_edtr_salary_othded.IS_DEL = 0 "+
							" and salary_index = ? group by earn_ded_name";
			
			pstmntEarnDed = dbOP.getPreparedStatement(strSQLQuery);			
			// Benefits named honorarium or honorariums are left out here. The honorarium column
			// already adds a "Hon." entry.
			strSQLQuery = "select sub_type, sum(i_amount) from pr_edtr_salary_incentive "+
							" join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index = hr_benefit_incentive.benefit_index) "+
							" join hr_preload_benefit_type on (hr_benefit_incentive.benefit_type_index = hr_preload_benefit_type.benefit_type_index) "+
							" where pr_edtr_salary_incentive.IS_VALID = 1 "+
							" and pr_edtr_salary_incentive.IS_DEL = 0 "+
							" and salary_index = ? and benefit_name not in ('honorarium', 'honorariums') "+
							" group by sub_type"; 
			pstOtherInc = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "select earn_ded_name, sum(i_amount) from pr_edtr_salary_incentive "+
							" join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = pr_post_earnings.post_earning_index) "+
							" join preload_earn_ded on (pr_post_earnings.earn_ded_index = preload_earn_ded.earn_ded_index) "+
							" where pr_edtr_salary_incentive.IS_VALID = 1 "+
							" and pr_edtr_salary_incentive.IS_DEL = 0 "+
							" and salary_index = ? group by earn_ded_name";
			pstMiscEarn = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "select allowance_name, sum(allow_amount) from pr_cola_ecola "+
							" join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "+
							" join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "+
							" where pr_edtr_salary_allow.IS_VALID = 1 and salary_index = ? "+
							" group by allowance_name";
			pstAllowance = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "select allowance_name, sum(allow_amount) from pr_cola_ecola "+
							" join pr_manual_allow on (pr_cola_ecola.cola_ecola_index = pr_manual_allow.cola_ecola_index) "+
							" join pr_edtr_salary_allow on (pr_manual_allow.man_allow_index = pr_edtr_salary_allow.manual_index) "+
							" where pr_edtr_salary_allow.IS_VALID = 1 "+
							" and pr_edtr_salary_allow.IS_DEL = 0 "+
							" and salary_index = ? group by allowance_name";
			pstManualAllow = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "select sub_code, sum(allow_amount) "+
							" from pr_subject_allowance "+
							" join pr_edtr_salary_allow on(pr_subject_allowance.sub_allowance_index = pr_edtr_salary_allow.sub_allow_index) "+
							" join subject on(pr_subject_allowance.sub_index = subject.sub_index) "+
							" where pr_edtr_salary_allow.IS_VALID = 1 "+
							" and pr_edtr_salary_allow.IS_DEL = 0 "+
							" and salary_index = ? group by sub_code";
			pstSubAllowance = dbOP.getPreparedStatement(strSQLQuery);
			
			//fill each row with its account number, loans, earnings and deductions.
			for(int i = 0; i < vRetResult.size(); i+=37){
				vEarnHeaders = new Vector();
				vDeductions = new Vector();
				// A null amount counts as 0. Only amounts above 0 are added, as a label followed
				// by the amount formatted to 2 decimals. For example, 1500 becomes "Overtime",
				// "1,500.00" if formatFloat groups thousands.
				strTemp = WI.getStrValue((String)vRetResult.elementAt(i+6), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vEarnHeaders.addElement("Hon.");
					vEarnHeaders.addElement(strTemp);
				}strTemp = WI.getStrValue((String)vRetResult.elementAt(i+9), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vEarnHeaders.addElement("Overtime");
					vEarnHeaders.addElement(strTemp);
				}strTemp = WI.getStrValue((String)vRetResult.elementAt(i+11), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vEarnHeaders.addElement("Addl Pay");
					vEarnHeaders.addElement(strTemp);
				}strTemp = WI.getStrValue((String)vRetResult.elementAt(i+12), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vEarnHeaders.addElement("N Diff");
					vEarnHeaders.addElement(strTemp);
				}strTemp = WI.getStrValue((String)vRetResult.elementAt(i+13), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vEarnHeaders.addElement("OthBonus");
					vEarnHeaders.addElement(strTemp);
				}strTemp = WI.getStrValue((String)vRetResult.elementAt(i+14), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vEarnHeaders.addElement("Hol. Pay");
					vEarnHeaders.addElement(strTemp);
				}strTemp = WI.getStrValue((String)vRetResult.elementAt(i+15), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vEarnHeaders.addElement("Addl.Resp");
					vEarnHeaders.addElement(strTemp);
				}strTemp = WI.getStrValue((String)vRetResult.elementAt(i+16), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vEarnHeaders.addElement("COLA");
					vEarnHeaders.addElement(strTemp);
				}strTemp = WI.getStrValue((String)vRetResult.elementAt(i+17), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vEarnHeaders.addElement("Fac. Sal");
					vEarnHeaders.addElement(strTemp);
				}strTemp = WI.getStrValue((String)vRetResult.elementAt(i+18), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vEarnHeaders.addElement("Overload");
					vEarnHeaders.addElement(strTemp);
				}strTemp = WI.getStrValue((String)vRetResult.elementAt(i+26), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vDeductions.addElement("TxWitheld");
					vDeductions.addElement(strTemp);
				}strTemp = WI.getStrValue((String)vRetResult.elementAt(i+21), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vDeductions.addElement("SSS");
					vDeductions.addElement(strTemp);
				}strTemp = WI.getStrValue((String)vRetResult.elementAt(i+22), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vDeductions.addElement("PHealth");
					vDeductions.addElement(strTemp);
				}strTemp = WI.getStrValue((String)vRetResult.elementAt(i+23), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vDeductions.addElement("Pag-ibig");
					vDeductions.addElement(strTemp);
				}strTemp = WI.getStrValue((String)vRetResult.elementAt(i+19), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vDeductions.addElement("Absence");
					vDeductions.addElement(strTemp);
				}strTemp = WI.getStrValue((String)vRetResult.elementAt(i+20), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vDeductions.addElement("Leave Ded");
					vDeductions.addElement(strTemp);
				}strTemp = WI.getStrValue((String)vRetResult.elementAt(i+27), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vDeductions.addElement("Late / UT");
					vDeductions.addElement(strTemp);
				}strTemp = WI.getStrValue((String)vRetResult.elementAt(i+25), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vDeductions.addElement("OthDed");
					vDeductions.addElement(strTemp);
				}
				// Offset 32 is overwritten only when an account is found. Otherwise it keeps the
				// null from the select.
				pstAccountNo.setString(1, (String)vRetResult.elementAt(i+31));
				rs = pstAccountNo.executeQuery();
				if(rs.next())
					vRetResult.setElementAt(rs.getString(1), i+32);
				rs.close();
				
				pstmntLoan.setString(1,(String)vRetResult.elementAt(i));
				

				// vRetLoans holds triplets of name, amount and a marker. The marker is "Loan" for
				// retirement loans and null for every other kind.
				vRetLoans = new Vector();
				rs = pstmntLoan.executeQuery();
				while(rs.next()){
					strTemp = "";
					// Loans with a zero amount are skipped entirely, so no partial triplet is
					// added.
					if(rs.getDouble(2) == 0)continue;
					// A loan with no code gets a built name. "Int" is added when is_interest is
					// "1", then "Ret" for loan_type "0" or "Emer" otherwise. For example,
					// is_interest 1 with loan_type 0 gives "IntRet". A null is_interest or
					// loan_type here throws NullPointerException.
					if(rs.getString(1) == null){
						if(rs.getString(4).equals("1"))
							strTemp = "Int";
						if(rs.getString(3).equals("0"))
							strTemp += "Ret";
						else
							strTemp += "Emer";
						vRetLoans.addElement(strTemp);
						
					}else
					vRetLoans.addElement(rs.getString(1));
					vRetLoans.addElement(CommonUtil.formatFloat(rs.getDouble(2), true));
					vRetLoans.addElement("Loan");
					
				}rs.close();
				
				pstmntMisc.setString(1, (String)vRetResult.elementAt(i));
				
				rs = pstmntMisc.executeQuery();
				while(rs.next()){
					vRetLoans.addElement(rs.getString(1));
					vRetLoans.addElement(CommonUtil.formatFloat(rs.getDouble(2), true));
					vRetLoans.addElement(null);
				}rs.close();
				
								
				pstmntOther.setString(1, (String)vRetResult.elementAt(i));
				
				rs = pstmntOther.executeQuery();
				while(rs.next()){
					vRetLoans.addElement(rs.getString(1));
					vRetLoans.addElement(CommonUtil.formatFloat(rs.getDouble(2), true));
					vRetLoans.addElement(null);
				}rs.close();
				
				pstmntEarnDed.setString(1, (String)vRetResult.elementAt(i));
				
				rs = pstmntEarnDed.executeQuery();
				while(rs.next()){
					vRetLoans.addElement(rs.getString(1));
					vRetLoans.addElement(CommonUtil.formatFloat(rs.getDouble(2), true));
					vRetLoans.addElement(null);
				}rs.close();
				
				pstOtherInc.setString(1, (String)vRetResult.elementAt(i));
				rs = pstOtherInc.executeQuery();
				while(rs.next()){
					vEarnHeaders.addElement(rs.getString(1));
					vEarnHeaders.addElement(CommonUtil.formatFloat(rs.getDouble(2), 2));
				}rs.close();
				
				pstMiscEarn.setString(1, (String)vRetResult.elementAt(i));
				rs = pstMiscEarn.executeQuery();
				while(rs.next()){
					vEarnHeaders.addElement(rs.getString(1));
					vEarnHeaders.addElement(CommonUtil.formatFloat(rs.getDouble(2), 2));
				}rs.close();
				
				pstAllowance.setString(1, (String)vRetResult.elementAt(i));
				rs = pstAllowance.executeQuery();
				while(rs.next()){
					vEarnHeaders.addElement(rs.getString(1));
					vEarnHeaders.addElement(CommonUtil.formatFloat(rs.getDouble(2), 2));
				}rs.close();
				
				pstManualAllow.setString(1, (String)vRetResult.elementAt(i));
				rs = pstManualAllow.executeQuery();
				while(rs.next()){
					vEarnHeaders.addElement(rs.getString(1));
					vEarnHeaders.addElement(CommonUtil.formatFloat(rs.getDouble(2), 2));
				}rs.close();
				
				pstSubAllowance.setString(1, (String)vRetResult.elementAt(i));
				rs = pstSubAllowance.executeQuery();
				while(rs.next()){
					vEarnHeaders.addElement(rs.getString(1));
					vEarnHeaders.addElement(CommonUtil.formatFloat(rs.getDouble(2), 2));
				}rs.close();				
				// Fixed slots, in order: 33 for loans and other deductions as triplets, 34 for
				// vEarnings, 35 for earning label/amount pairs, and 36 for deduction label/amount
				// pairs.
				vRetResult.setElementAt(vRetLoans, i+33);
				vRetResult.setElementAt(vEarnings, i+34);
				vRetResult.setElementAt(vEarnHeaders, i+35);
				vRetResult.setElementAt(vDeductions, i+36);
			}

			return vRetResult;

	}
	catch (SQLException sqlE) {
	strErrMsg = "Error in Connection. Please try again.";
				// strSQLQuery holds the last text assigned, so after the statements are prepared
				// it names the last prepared template, not the one that failed.
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,	"ReportPayroll",	"searchByStatusExt(..)");
		sqlE.printStackTrace();
		System.out.println(strSQLQuery);
		return null;
	}

}
}
