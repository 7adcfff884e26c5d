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
 * A Class to generate payroll sheet from a previously generated payroll
 * information.
 * 
 * <hr>
 * generateMasterList(dbOP)
 * <br>
 * <b>Description:</b><br>
 * Generate payroll sheet from a previously generated payroll information.
 * The function requires the parameters to be present in the request.
 * <p>
 * <b>Required-Parameter:	</b><br>
 * <i>sal_period_index: </i> index value of the salary period
 * <i>salary_period: </i> salary period value in pr_salary_main
 * <i>sort_by1: </i> field to sort the list
 * <i>sort_by1_con: </i> condition for the field to sort the list
 * <i>sort_by2: </i> field to sort the list
 * <i>sort_by2_con: </i> condition for the field to sort the list
 * <i>sort_by3: </i> field to sort the list
 * <i>sort_by3_con: </i> condition for the field to sort the list
 * <i>c_index: </i> college information - index value
 * <i>d_index: </i> department information - index value
 * <i>employee_category: </i> category of employees
 *  			empty: all employees
 *  			"1": teaching_staff = 1
 *  			other values: teaching_staff = 0 or teaching_staff = 2
 *  <i>print_pg:</i> if this value is set to 1, 0 is set to defSearchSize.
 *  			The flag will be used to print in report format.
 *  <i>jumpto:</i> page to jump to
 * 
 *  <b>Return Fields Names in order in the vector</b>:
 <pre>
 0	salary_index,
 1	user_index,
 2	fname,
 3	mname,
 4	lname,
 5	monthly_rate,
 6	period_rate,	
 7	faculty_salary,
 8	honorarium,
 9	cola_amt,
 10	sss_amt,
 11	philhealth_amt,
 12	pag_ibig,
 13	tax_deduction,
 14	addl_payment_amt,
 15	addl_resp_amt,
 16	ot_amt,
 17	holiday_pay_amt,
 18	late_under_amt,	
 19	faculty_absence,
 20	leave_deduction_amt,
 21	awol_amt,
 22	total_deduction,
 23	adjustment_amt,
 24	salary,
 25	misc_deduction,
 26	total_incentive_amt,
 27	substitute_sal, 
 28	peraa,
 29	id_number
 30	admin pay 
 31	rice subsidy
 32	honorarium
 33	cash incentive
 34	teaching incentive
 35	agd
 36	prof incentive
 37	over payment pb
 38	over payment
 39	performance bonus
 40	under payment pb
 41	retroactive pay
 42	under payment
 43	refund non taxable
 44	refund taxable
 45	over payment earnings
 46	under payment earnings
 47	extended service
 48	other allowances and other earnings
 49	bookstore
 50	cash advance
 51	dental
 52	toga
 53	hospital
 54	ih
 55	canteen
 56	telephone bill
 57	tuition
 58	uniform
 59	other deductions and other loans
 60	aufhp
 62	loan type 4
 63	loan type 5
 64	cci
 66	housing loan
 67	salary loan
 68	total earnings
 70	sss number
 71	pag ibig number
 72	philhealth number
 73	tin
 * </pre>
 */

public class ReportPayrollExtn extends ConstructSearch {

    /**
     * error message
     */
    private String strErrMsg;

	public int defSearchSize = 15;

	/**
	 * generate the list of payroll sheet.
	 * 
	 * @param dbOP
	 *            database connection
	 * @return vector containing the fields from each table
	 */
	public Vector generateMasterList(DBOperation dbOP) {
		// initialize
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;

		String strSQLQuery = null;
		String strCon = null;
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strSort = null;

		if( req.getParameter("print_pg") != null &&
		req.getParameter("print_pg").compareTo("1") == 0){
			defSearchSize = 0;
		}
		
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";

		// get salary period index
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if(strSalPeriodIndex.length() == 0)
			return null;

		Vector vSalaryPeriod = null;
		String strSalDateFr = null;
		String strSalDateTo = null;
		String strTemp = null;

		PRSalary prSalary = new PRSalary();

		Date odTemp = null;
		String strEmpCatg = null;

		String strSalPeriod = WI.fillTextValue("salary_period");
		// both values are put into the query text unquoted, so only digits are accepted
		if(!strSalPeriodIndex.matches("\\d+") || !strSalPeriod.matches("\\d*")) {
			strErrMsg = "Invalid salary period reference.";
			return null;
		}
		// get the salary period date range
		vSalaryPeriod = prSalary.getSalaryPeriodInfo(dbOP, strSalPeriodIndex);
		if(vSalaryPeriod != null && vSalaryPeriod.size() != 0){

		odTemp = (Date)vSalaryPeriod.elementAt(0);
		strSalDateFr = ConversionTable.convertMMDDYYYY(odTemp);
		odTemp = (Date)vSalaryPeriod.elementAt(1);
		strSalDateTo = ConversionTable.convertMMDDYYYY(odTemp);


		// construct the search condition
		strEmpCatg = WI.fillTextValue("employee_category");

		String[] astrFieldName = { "info_faculty_basic.C_INDEX",
				"info_faculty_basic.D_INDEX"};

		String[] astrFieldValue = { WI.fillTextValue("c_index"),
				WI.fillTextValue("d_index")};

		String[] astrCon = { "=", "="};
			if(strEmpCatg.length() == 0)
				strEmpCatg = "";
			else if(strEmpCatg.equals("1")) // teaching staff
				strEmpCatg = " and teaching_staff = 1 ";
			else
				strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";

			boolean[] abolIsString = {false, false};
		
		strCon = super.constructCondition(astrFieldName, astrFieldValue,
				astrCon, abolIsString);

		// construct the sort by condition
		String[] astrSortByFieldName = { WI.fillTextValue("sort_by1"),
				WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = { WI.fillTextValue("sort_by1_con"),
				WI.fillTextValue("sort_by2_con"),
				WI.fillTextValue("sort_by3_con") };

		strSort = super.constructSortByCondition(astrSortByFieldName,
				astrAscDesc);
		if(strSort.length() == 0)
			strSort = " order by lname";

		
		// get the main data
		int iFieldCount = 74 ;
		int[] aiLongIndex = { 2 };
		
		strSQLQuery = new StringBuffer().
		 append("select pr_edtr_salary.salary_index, user_table.user_index,").
		 append(" fname, mname,  lname, monthly_rate, period_rate,")
		 .append(" faculty_salary, honorarium, cola_amt,  ")
		 .append("sss_amt, philhealth_amt, pag_ibig, tax_deduction, ")
		 .append("addl_payment_amt,  addl_resp_amt, ot_amt, ").
		 append(" holiday_pay_amt, late_under_amt, faculty_absence,  ")
		 .append("leave_deduction_amt, ")
		 .append(" awol_amt, total_deduction, adjustment_amt, salary,  ")
		 .append("misc_deduction, total_incentive_amt, substitute_sal,")
		 .append(" peraa, id_number,  ")
		 .append("null, null, null, null, null, null, null, null, null,  ")
		 .append("null, null, null, null, null, null, null, null, null, null, ")
		 .append("null, null, null, null, null, null, null, null, null, null, null, ")
		 .append("null, null, null, null, null, null, null, null, null, null, null, ")
		 .append(" null, null, null from pr_edtr_manual ")
		 .append(" join pr_edtr_salary on ")
		 .append("(pr_edtr_manual.manual_encoding_index = ")
		 .append("pr_edtr_salary.manual_encoding_index) ")
		.append(" join info_faculty_basic on (pr_edtr_manual.user_index = ")
		 .append("info_faculty_basic.user_index) ")
		.append(" join user_table on (pr_edtr_manual.user_index = ")
		 .append("user_table.user_index) ")
		.append(" where pr_edtr_manual.is_valid = 1 and ")
		.append(" pr_edtr_salary.is_valid = 1 ")
		.append(" and exists(select * from pr_salary_main ")	
		.append("where is_del = 0  ")
		.append(" and salary_period = ").append(strSalPeriod)
		.append("  and pr_salary_main.user_index = user_table.user_index)")
		.append(" and info_faculty_basic.pt_ft = 1 and sal_period_index = ")
		.append(strSalPeriodIndex)
		.append(strCon).append(strEmpCatg).append(strSort).toString();
		// execute the query
		try{ 
			   vRetResult = this.executeQuery(strSQLQuery, iFieldCount,
								 dbOP, strJumpTo, defSearchSize, null, aiLongIndex);
			   if(vRetResult == null || vRetResult.size() == 0) {		
					strErrMsg = "No Records Found!";
					return null;
			   }

			PreparedStatement pstmnt1 = null;
			PreparedStatement pstmnt2 = null;
			PreparedStatement pstmnt3 = null;
			PreparedStatement pstmnt4 = null;
			PreparedStatement pstmnt5 = null;
			PreparedStatement pstmnt6 = null;			
			PreparedStatement pstmnt7 = null;				
			PreparedStatement pstmnt8 = null;	
			PreparedStatement pstmnt9 = null;	
			PreparedStatement pstmnt10 = null;
			PreparedStatement pstmnt11 = null;
			int iStart = 30;
			
			double dTemp = 0d;	
			double dTotalEarning = 0d;
			// get allowances
			// NOTE: admin pay also covers position pay.
			
			strSQLQuery = 
			"select sum(allow_amount) " +
			" from pr_edtr_salary_allow " +
			" where pr_edtr_salary_allow.IS_VALID = 1 and SALARY_INDEX = ? " +
			" and ( " + 
			"   exists(select * from pr_cola_ecola " +
			"   join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = " + 
			" pr_emp_allowance.cola_ecola_index)" +
			"   where (allowance_name = 'admin pay' or allowance_name = 'position pay')" + 
			"   and allow_set_index = cola_set_index) " +
			" or exists(select * from pr_cola_ecola " + 
			"   join pr_manual_allow on (pr_cola_ecola.cola_ecola_index =" +
			" pr_manual_allow.cola_ecola_index) " +
			"   where (allowance_name = 'admin pay' or allowance_name = 'position pay')" +
			"   and man_allow_index = manual_index) " +
			 " )  ";
														
			pstmnt1 = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = 
			"select sum(allow_amount) from pr_edtr_salary_allow " +
			" where pr_edtr_salary_allow.IS_VALID = 1 and SALARY_INDEX = ? " +
			" and ( " +  
			" 	 exists(select * from pr_cola_ecola " + 
			"	 join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = " + 
			" pr_emp_allowance.cola_ecola_index) " +
			"	 where allowance_name = 'rice subsidy' " +
			" and allow_set_index = cola_set_index)" +
			"	or exists(select * from pr_cola_ecola " +
			"	 join pr_manual_allow on (pr_cola_ecola.cola_ecola_index = " + 
			" pr_manual_allow.cola_ecola_index) " +
			"	 where allowance_name = 'rice subsidy' " + 
			"	 and man_allow_index = manual_index)  " +
			" ) "; 
														
			pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = 
			"select sum(allow_amount) from pr_edtr_salary_allow " +
			" where pr_edtr_salary_allow.IS_VALID = 1 and SALARY_INDEX = ? " +
			" and ( " + 
			 "	exists(select * from pr_cola_ecola " + 
			 "	join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = " + 
			 "pr_emp_allowance.cola_ecola_index) " +
			 "	where allowance_name = 'honorarium' and allow_set_index " + 
			 " = cola_set_index) " +
			 "	or exists(select * from pr_cola_ecola " + 
			 "	join pr_manual_allow on (pr_cola_ecola.cola_ecola_index = " +
			 "pr_manual_allow.cola_ecola_index) " +
			 "	where allowance_name = 'honorarium' and man_allow_index = manual_index) " +
			 "  ) ";
														
			pstmnt3 = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = 
			"select sum(allow_amount) from pr_edtr_salary_allow " +
			" where pr_edtr_salary_allow.IS_VALID = 1 and SALARY_INDEX = ? " +
			" and ( " + 
			"	exists(select * from pr_cola_ecola " +
			"	join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = " +
			"pr_emp_allowance.cola_ecola_index) " +
			"	where allowance_name = 'cash incentive' and allow_set_index = cola_set_index) " +
			"	 or exists(select * from pr_cola_ecola " +
			"	join pr_manual_allow on (pr_cola_ecola.cola_ecola_index = " +
			"pr_manual_allow.cola_ecola_index) " +
			"	where allowance_name = 'cash incentive' and man_allow_index = manual_index) " +
			"  ) ";
														
			pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = 
			"select sum(allow_amount) from pr_edtr_salary_allow " + 
			" where pr_edtr_salary_allow.IS_VALID = 1 and SALARY_INDEX = ? " +
			" and ( " + 
			"	exists(select * from pr_cola_ecola " + 
			"	join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = " +
			"pr_emp_allowance.cola_ecola_index) " +
			"	where allowance_name = 'teaching incentive' and allow_set_index = cola_set_index) " +
			"	or exists(select * from pr_cola_ecola " +
			"	join pr_manual_allow on (pr_cola_ecola.cola_ecola_index = " + 
			"pr_manual_allow.cola_ecola_index) " +
			"	where allowance_name = 'teaching incentive' and man_allow_index = manual_index) " +
			"  ) ";
														
			pstmnt5 = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = 
			"select sum(allow_amount) from pr_edtr_salary_allow " +
			" where pr_edtr_salary_allow.IS_VALID = 1 and SALARY_INDEX = ? " +
			" and ( " +  
			"	exists(select * from pr_cola_ecola " + 
			"	join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = " +
			"pr_emp_allowance.cola_ecola_index) " +	
			"	where allowance_name = 'agd' and allow_set_index = cola_set_index) " +
			"	 or exists(select * from pr_cola_ecola " + 
			"	join pr_manual_allow on (pr_cola_ecola.cola_ecola_index = " +
			"pr_manual_allow.cola_ecola_index) " +
			"	where allowance_name = 'agd' and man_allow_index = manual_index) " + 
			"  ) ";
														
			pstmnt6 = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = 
			"select sum(allow_amount) from pr_edtr_salary_allow " +
			" where pr_edtr_salary_allow.IS_VALID = 1 and SALARY_INDEX = ? " + 
			" and ( " +  
			"	  exists(select * from pr_cola_ecola " + 
			"		join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index " +
			" = pr_emp_allowance.cola_ecola_index) " +
			"		where allowance_name = 'prof incentive' and allow_set_index = cola_set_index) " +
			"	  or exists(select * from pr_cola_ecola " +
			"		join pr_manual_allow on (pr_cola_ecola.cola_ecola_index " + 
			"= pr_manual_allow.cola_ecola_index) " +
			"		where allowance_name = 'prof incentive' and man_allow_index = manual_index) " +
			"   ) ";
														
			pstmnt7 = dbOP.getPreparedStatement(strSQLQuery);

			// over payment pb
			strSQLQuery = "select sum(ded_amount) from pr_post_earn_ded " +
								  " join pr_edtr_salary_othded on " +
								  "(pr_post_earn_ded.post_earn_ded_index = " +
								  "pr_edtr_salary_othded.post_earn_ded_index) " +
								  	" join preload_earn_ded on (pr_post_earn_ded.pre_deduct_index = " +
									"preload_earn_ded.earn_ded_index) " +
								  " where pr_edtr_salary_othded.IS_VALID = 1 and " +
								  "SALARY_INDEX = ? " +
								 	"  and earn_ded_name = 'over payment pb' "; 					 
			pstmnt8 = dbOP.getPreparedStatement(strSQLQuery);

			// over payment 
			strSQLQuery = "select sum(ded_amount) from pr_post_earn_ded " +
								  " join pr_edtr_salary_othded on " +
								  "(pr_post_earn_ded.post_earn_ded_index = " +
								  "pr_edtr_salary_othded.post_earn_ded_index) " +
								  	" join preload_earn_ded on (pr_post_earn_ded.pre_deduct_index = " +
									"preload_earn_ded.earn_ded_index) " +
								  " where pr_edtr_salary_othded.IS_VALID = 1 and " +
								  "SALARY_INDEX = ? " +
								 	"  and earn_ded_name = 'over payment' "; 													
			pstmnt9 = dbOP.getPreparedStatement(strSQLQuery);
			
			// get allowances not in the list read above
			
			strSQLQuery = 
			"select sum(allow_amount) from pr_edtr_salary_allow " +
			" where pr_edtr_salary_allow.IS_VALID = 1 and SALARY_INDEX = ? " +
			" and not exists(select * from pr_cola_ecola " + 
			" 	   join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = " +
			" pr_emp_allowance.cola_ecola_index) " +
			" 	   where allowance_name in ('admin pay', 'position pay','rice subsidy', " +
			" 	    'honorarium', 'agd', 'teaching incentive','cash incentive', 'prof incentive') " +	
			" 	  and allow_set_index = cola_set_index) " +
			" and not exists(select * from pr_cola_ecola " + 
			" 	   join pr_manual_allow on (pr_cola_ecola.cola_ecola_index = " +
			" pr_manual_allow.cola_ecola_index) "  +
			" 	   where allowance_name in ('admin pay', 'position pay','rice subsidy', " +
			" 	    'honorarium', 'agd', 'teaching incentive','cash incentive', 'prof incentive') " +
			" 	  and man_allow_index = manual_index) ";														
			
			pstmnt10 = dbOP.getPreparedStatement(strSQLQuery);			
			
			for(int i = 0 ; i < vRetResult.size(); i += iFieldCount){
				dTotalEarning = 0d;
					pstmnt1.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt1.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), i + iStart);
				
				    rs.close();
					pstmnt2.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt2.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), i + iStart + 1);
				
				    rs.close();
					pstmnt3.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt3.executeQuery();
					if(rs.next()){
						dTotalEarning += rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), i + iStart + 2);
					}
				    rs.close();
					pstmnt4.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt4.executeQuery();
					if(rs.next()){
						dTotalEarning += rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), i + iStart + 3);
					}
				    rs.close();
					pstmnt5.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt5.executeQuery();
					if(rs.next()){
						dTotalEarning += rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), i + iStart + 4);
					}
				    rs.close();
					pstmnt6.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt6.executeQuery();
					if(rs.next()){
						dTotalEarning += rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), i + iStart + 5);
					}
				    rs.close();
					pstmnt7.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt7.executeQuery();
					if(rs.next()){
						dTotalEarning += rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), i + iStart + 6);
					}
				    rs.close();		// display over payment pb				
					pstmnt8.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt8.executeQuery();
					if(rs.next()) {
						dTotalEarning -= rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), i + iStart + 7);
					}
				    rs.close();	// end display over payment pb								

					// display over payment				
					pstmnt9.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt9.executeQuery();
					if(rs.next()) {
						dTotalEarning -= rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), i + iStart + 8);
					}
				    rs.close();	// end display over payment				

					// get other allowance
					pstmnt10.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt10.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1),i + iStart + 18); // set other allowance
				
				    rs.close();	// end rs

					// add to the running total kept at iStart + 38
					strTemp = WI.getStrValue((String)vRetResult.elementAt(i + iStart + 38), "0");
					strTemp = ConversionTable.replaceString(strTemp, ",", "");
					dTotalEarning += Double.parseDouble(strTemp);
					vRetResult.setElementAt(CommonUtil.formatFloat(dTotalEarning, 2), i  + iStart + 38);
				}
				
				// earnings: performance bonus = 9;
				// underpayment pb = 10; retroactive pay = 11; underpayment = 12; 
				// refund non taxable = 13; refund taxable = 14
				// overpayment earning = 15; underpayment earning = 16
				// extended service = 17; other earnings = 18.
				strSQLQuery = "select sum(i_amount) from preload_earn_ded " +
							  " join pr_post_earnings on (preload_earn_ded.earn_ded_index = " +
							  "pr_post_earnings.earn_ded_index) " +
							  " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = " +
							  "pr_edtr_salary_incentive.post_earning_index) " +
							  " where pr_edtr_salary_incentive.IS_VALID = 1 and SALARY_INDEX = ? " +
							  " and earn_ded_name = 'performance bonus' "; 
				pstmnt1 = dbOP.getPreparedStatement(strSQLQuery);

				
				strSQLQuery = "select sum(i_amount) from preload_earn_ded " +
							  " join pr_post_earnings on (preload_earn_ded.earn_ded_index = " +
							  "pr_post_earnings.earn_ded_index) " +
							  " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = " +
							  "pr_edtr_salary_incentive.post_earning_index) " +							
							  " where pr_edtr_salary_incentive.IS_VALID = 1 and SALARY_INDEX = ? " + 
							  "  and earn_ded_name = 'under payment pb'";		
				pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(i_amount) from preload_earn_ded " +
							  " join pr_post_earnings on (preload_earn_ded.earn_ded_index = " +
							  "pr_post_earnings.earn_ded_index) " +
							  " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = " + 
							  "pr_edtr_salary_incentive.post_earning_index) " +						
							  " where pr_edtr_salary_incentive.IS_VALID = 1 and SALARY_INDEX = ? " +
							  " and earn_ded_name = 'retroactive pay'"; 						  		
				pstmnt3 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(i_amount) from preload_earn_ded " +
							  " join pr_post_earnings on (preload_earn_ded.earn_ded_index = " + 
							  "pr_post_earnings.earn_ded_index) " +
							  " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = " +
							  "pr_edtr_salary_incentive.post_earning_index) " +
							  " where pr_edtr_salary_incentive.IS_VALID = 1 and SALARY_INDEX = ? " +
							  " and earn_ded_name = 'under payment' ";
				pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(i_amount) from preload_earn_ded " +
							  " join pr_post_earnings on (preload_earn_ded.earn_ded_index = " + 
							  "pr_post_earnings.earn_ded_index) " +
							  " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = " +
							  "pr_edtr_salary_incentive.post_earning_index) " +
							  " where pr_edtr_salary_incentive.IS_VALID = 1 and SALARY_INDEX = ? " +
							  " and earn_ded_name = 'refund non taxable'";													
				pstmnt5 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(i_amount) from preload_earn_ded " +
							  " join pr_post_earnings on (preload_earn_ded.earn_ded_index = " + 
							  "pr_post_earnings.earn_ded_index) " +
							  " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = " +
							  "pr_edtr_salary_incentive.post_earning_index) " +								  
							  " where pr_edtr_salary_incentive.IS_VALID = 1 and SALARY_INDEX = ? " +
							  " and earn_ded_name = 'refund taxable'";														
				pstmnt6 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(i_amount) from preload_earn_ded " +
							  " join pr_post_earnings on (preload_earn_ded.earn_ded_index = " +
							  "pr_post_earnings.earn_ded_index) " +
							  " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = " +
							  "pr_edtr_salary_incentive.post_earning_index) " +								  
							  " where pr_edtr_salary_incentive.IS_VALID = 1 and SALARY_INDEX = ? " +
							  " and earn_ded_name = 'over payment earnings' ";			
				pstmnt7 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(i_amount) from preload_earn_ded " +
							  " join pr_post_earnings on (preload_earn_ded.earn_ded_index = " + 
							  "pr_post_earnings.earn_ded_index) " +
							  " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = " +
							  "pr_edtr_salary_incentive.post_earning_index) " +								  
							  " where pr_edtr_salary_incentive.IS_VALID = 1 and SALARY_INDEX = ? " +
							  " and earn_ded_name = 'under payment earnings' ";	

				pstmnt8 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(i_amount) from preload_earn_ded " +
							  " join pr_post_earnings on (preload_earn_ded.earn_ded_index = " + 
							  "pr_post_earnings.earn_ded_index) " +
							  " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = " +
							  "pr_edtr_salary_incentive.post_earning_index) " +									  
							  " where pr_edtr_salary_incentive.IS_VALID = 1 and SALARY_INDEX = ? " +
							  " and earn_ded_name = 'extended service' ";

				pstmnt9 = dbOP.getPreparedStatement(strSQLQuery);

				// other earnings

				strSQLQuery = "select sum(i_amount) from preload_earn_ded " +
							  " join pr_post_earnings on (preload_earn_ded.earn_ded_index = " + 
							  "pr_post_earnings.earn_ded_index) " +
							  " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = " +
							  "pr_edtr_salary_incentive.post_earning_index) " +
							  " where pr_edtr_salary_incentive.IS_VALID = 1 and SALARY_INDEX = ? " +
							  " and earn_ded_name not in ('performance bonus','under payment pb'," +
							  "'retroactive pay', 'under payment', 'refund non taxable', 'refund taxable', " +
							  "'over payment earnings', "+
							  " 'under payment earnings', 'extended service')";


				// not in list == performance bonus, pb underpayment, retro act, underpayment, 
				// refund non taxable, refund taxable, overpayment earn, underpayment earn
				// extended service
				pstmnt10 = dbOP.getPreparedStatement(strSQLQuery);			
			
				for(int i = 0 ; i < vRetResult.size(); i += iFieldCount){
					dTotalEarning = 0d;
					pstmnt1.setString(1, (String)vRetResult.elementAt(i));// salary_index = performance bonus
					rs = pstmnt1.executeQuery();
					if(rs.next()) {
						dTotalEarning += rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),true), i + iStart + 9);
					}
				    rs.close();
					pstmnt2.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt2.executeQuery();
					if(rs.next()) {
						dTotalEarning += rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),true), i + iStart + 10);
					}
				    rs.close();
					pstmnt3.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt3.executeQuery();
					if(rs.next()){
						dTotalEarning += rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),true), i + iStart + 11);
					}
				    rs.close();
					pstmnt4.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt4.executeQuery();
					if(rs.next()){
						dTotalEarning += rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),true), i + iStart + 12);
					}
				    rs.close();
					pstmnt5.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt5.executeQuery();
					if(rs.next()){
						dTotalEarning += rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),true), i + iStart + 13);
					}
				    rs.close();
					pstmnt6.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt6.executeQuery();
					if(rs.next()){
						dTotalEarning += rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),true), i + iStart + 14);
					}
				    rs.close();
					pstmnt7.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt7.executeQuery();
					if(rs.next()){
						dTotalEarning -= rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),true), i + iStart + 15);
					}
				    rs.close();		// display under payment earnings				
					pstmnt8.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt8.executeQuery();
					if(rs.next()) {
						dTotalEarning += rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),true), i + iStart + 16);
					}
				    rs.close();	// end display under payment earnings								

					// display extended service				
					pstmnt9.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt9.executeQuery();
					if(rs.next()){
						dTotalEarning += rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),true), i + iStart + 17);
					}
				    rs.close();	// end extended service

					// other allowance + cola_amt + faculty_salary + other earnings
					strTemp = (String)vRetResult.elementAt(i + iStart + 18); // other allowance
					strTemp = ConversionTable.replaceString(strTemp, ",", "");					
					strTemp = WI.getStrValue(strTemp, "0");					
					dTemp = Double.parseDouble(strTemp); // get current value
					strTemp = (String)vRetResult.elementAt(i + 9); // cola_amt
					strTemp = ConversionTable.replaceString(strTemp, ",", "");					
					dTemp += Double.parseDouble(strTemp); 
					strTemp = (String)vRetResult.elementAt(i + 7); // faculty_salary
					strTemp = ConversionTable.replaceString(strTemp, ",", "");										
					dTemp += Double.parseDouble(strTemp);

					pstmnt10.setString(1, (String)vRetResult.elementAt(i));// salary_index										
					rs = pstmnt10.executeQuery();
					if(rs.next()){
					   dTemp = dTemp + rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(dTemp, true), i + iStart + 18);					
					}
					rs.close();
				
					dTotalEarning += dTemp;

					// add to the running total kept at iStart + 38
					strTemp = WI.getStrValue((String)vRetResult.elementAt(i + iStart + 38), "0");
					strTemp = ConversionTable.replaceString(strTemp, ",", "");
					dTotalEarning += Double.parseDouble(strTemp);					
					vRetResult.setElementAt(CommonUtil.formatFloat(dTotalEarning, true), i  + iStart + 38);
				}
				
				// 19 == bookstore, 20 == cash advance, 21 == dental, 22 == toga, 23 == hospital
				// 24 == IH, 25 == canteen, 26 == tel bill, 27 == tuition, 28 == uniform, 29 == other deductions
				// get pre deduction values
				strSQLQuery = "select sum(ded_amount) from pr_post_deduct " +
							  " join preload_deduction on (pr_post_deduct.pre_deduct_index = " +
							  "preload_deduction.pre_deduct_index) " +
							  " join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = " +
							  "pr_edtr_salary_othded.post_deduct_index) " +
							  " where pr_edtr_salary_othded.is_valid = 1 and salary_index = ? " +
							  " and pre_deduct_name = 'bookstore'"; 
				pstmnt1 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(ded_amount) from pr_post_deduct " +
							  " join preload_deduction on (pr_post_deduct.pre_deduct_index = " +
							  "preload_deduction.pre_deduct_index) " +
							  " join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = " +
							  "pr_edtr_salary_othded.post_deduct_index) " +
							  " where pr_edtr_salary_othded.is_valid = 1 and salary_index = ? " + 
							  " and pre_deduct_name = 'cash advance'"; 														
				pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(ded_amount) from pr_post_deduct " +
							  " join preload_deduction on (pr_post_deduct.pre_deduct_index = " +
							  "preload_deduction.pre_deduct_index) " +
							  " join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = " +
							  "pr_edtr_salary_othded.post_deduct_index) " +
							  " where pr_edtr_salary_othded.is_valid = 1 and salary_index = ? " +
							  " and pre_deduct_name = 'dental'"; 							  						
				pstmnt3 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(ded_amount) from pr_post_deduct " +
							  " join preload_deduction on (pr_post_deduct.pre_deduct_index = " +
							  "preload_deduction.pre_deduct_index) " +
							  " join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = " +
							  "pr_edtr_salary_othded.post_deduct_index) " +
							  " where pr_edtr_salary_othded.is_valid = 1 and salary_index = ? " + 
							  " and pre_deduct_name = 'toga'"; 							  						
				pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(ded_amount) from pr_post_deduct " +
							  " join preload_deduction on (pr_post_deduct.pre_deduct_index = " +
							  "preload_deduction.pre_deduct_index) " +
							  " join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = " +
							  "pr_edtr_salary_othded.post_deduct_index) " +
							  " where pr_edtr_salary_othded.is_valid = 1 and salary_index = ? " +
							  " and (pre_deduct_name = 'hospital' or pre_deduct_name = 'hospital bill') "; 							  						
				pstmnt5 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(ded_amount) from pr_post_deduct " +
							  " join preload_deduction on (pr_post_deduct.pre_deduct_index = " +
							  "preload_deduction.pre_deduct_index) " +
							  " join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = " +
							  "pr_edtr_salary_othded.post_deduct_index) " +
							  " where pr_edtr_salary_othded.is_valid = 1 and salary_index = ? " +
							  " and (pre_deduct_name = 'ih' or pre_deduct_name = 'international house')"; 							  						
				pstmnt6 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(ded_amount) from pr_post_deduct " +
							  " join preload_deduction on (pr_post_deduct.pre_deduct_index = " +
							  "preload_deduction.pre_deduct_index) " +
							  " join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = " +
							  "pr_edtr_salary_othded.post_deduct_index) " +
							  " where pr_edtr_salary_othded.is_valid = 1 and salary_index = ? " +
							  " and pre_deduct_name = 'canteen' "; 							  						
				pstmnt7 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(ded_amount) from pr_post_deduct " +
							  " join preload_deduction on (pr_post_deduct.pre_deduct_index = " +
							  "preload_deduction.pre_deduct_index) " +
							  " join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = " +
							  "pr_edtr_salary_othded.post_deduct_index) " +
							  " where pr_edtr_salary_othded.is_valid = 1 and salary_index = ? " +
							  " and (pre_deduct_name = 'tel bill' or pre_deduct_name = 'telephone bill') ";							  						
				pstmnt8 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(ded_amount) from pr_post_deduct " +
							  " join preload_deduction on (pr_post_deduct.pre_deduct_index = " +
							  "preload_deduction.pre_deduct_index) " +
							  " join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = " +
							  "pr_edtr_salary_othded.post_deduct_index) " +
							  " where pr_edtr_salary_othded.is_valid = 1 and salary_index = ? " +
							  " and pre_deduct_name = 'tuition'"; 							  						
				pstmnt9 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(ded_amount) from pr_post_deduct " +
							  " join preload_deduction on (pr_post_deduct.pre_deduct_index = " +
							  "preload_deduction.pre_deduct_index) " +
							  " join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = " +
							  "pr_edtr_salary_othded.post_deduct_index) " +
							  " where pr_edtr_salary_othded.is_valid = 1 and salary_index = ? " +
							  " and pre_deduct_name = 'uniform'"; 							  						
				pstmnt10 = dbOP.getPreparedStatement(strSQLQuery);


				// other deductions (29): all except the ones above, CCI & AUFHP
				strSQLQuery = "select sum(ded_amount) from pr_post_deduct " +
							  " join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = " +
							  "pr_edtr_salary_othded.post_deduct_index) " +
							  " where pr_edtr_salary_othded.IS_VALID = 1 and SALARY_INDEX = ? " +
							  " and not exists(select * from preload_deduction " +
							  " where (pre_deduct_name = 'bookstore' or pre_deduct_name = 'cash advance' " + 
							  " or pre_deduct_name = 'dental' or pre_deduct_name = 'toga' " +
							  " or pre_deduct_name = 'hospital' or pre_deduct_name = 'hospital bill' " +
							  " or pre_deduct_name = 'ih' or pre_deduct_name = 'international house' " +
							  " or pre_deduct_name = 'canteen' or pre_deduct_name = 'tel bill' " +
							  " or pre_deduct_name = 'telephone bill' or pre_deduct_name = 'tuition' " +
							  " or pre_deduct_name = 'uniform' or pre_deduct_name = 'cci' " +
							  " or pre_deduct_name = 'aufhp') " +
							  " and pr_post_deduct.pre_deduct_index = preload_deduction.pre_deduct_index)";
							  						
				pstmnt11 = dbOP.getPreparedStatement(strSQLQuery);

			
				for(int i = 0 ; i < vRetResult.size(); i += iFieldCount){

					pstmnt1.setString(1, (String)vRetResult.elementAt(i));// salary_index 
					rs = pstmnt1.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1), i + iStart + 19);
				
				    rs.close();
					pstmnt2.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt2.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1), i + iStart + 20);
				
				    rs.close();
					pstmnt3.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt3.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1), i + iStart + 21);
				
				    rs.close();
					pstmnt4.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt4.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1), i + iStart + 22);
				
				    rs.close();
					pstmnt5.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt5.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1), i + iStart + 23);
				
				    rs.close();
					pstmnt6.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt6.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1), i + iStart + 24);
				
				    rs.close();
					pstmnt7.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt7.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1), i + iStart + 25);
				
				    rs.close();
					pstmnt8.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt8.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1), i + iStart + 26);
				
				    rs.close();
					pstmnt9.setString(1, (String)vRetResult.elementAt(i));// salary_index
					rs = pstmnt9.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1), i + iStart + 27);
				
				    rs.close();
					pstmnt10.setString(1, (String)vRetResult.elementAt(i));// salary_index 
					rs = pstmnt10.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1), i + iStart + 28);
				
				    rs.close();				
					pstmnt11.setString(1, (String)vRetResult.elementAt(i));// salary_index 
					rs = pstmnt11.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1), i + iStart + 29);
					rs.close();				
				}
								
				strSQLQuery = "select sum(ded_amount) from pr_post_deduct " +
							  " join preload_deduction on (pr_post_deduct.pre_deduct_index = " +
							  "preload_deduction.pre_deduct_index) " +
							  " join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = " +
							  "pr_edtr_salary_othded.post_deduct_index) " +
							  " where pr_edtr_salary_othded.is_valid = 1 and salary_index = ? " +
							  " and pre_deduct_name = 'aufhp'"; 							  						
				pstmnt1 = dbOP.getPreparedStatement(strSQLQuery);
			 
				strSQLQuery = " select sss_number, pag_ibig, philhealth, tin from hr_info_personal " + 
							  " where user_index = ?";
 						  		
				pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);
							  
				for(int i = 0 ; i < vRetResult.size(); i += iFieldCount){
					// aufhp = 30
					pstmnt1.setString(1, (String)vRetResult.elementAt(i));// salary_index 
					rs = pstmnt1.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1), i + iStart + 30);
					rs.close();				

					// get SS, PH, PG, TIN
					pstmnt4.setLong(1, (Long)vRetResult.elementAt(i + 1));
					rs = pstmnt4.executeQuery();
					if(rs.next()) {
						vRetResult.setElementAt(rs.getString(1), i + iStart + 40); //sss no
						vRetResult.setElementAt(rs.getString(2), i + iStart + 41); //pag ibig no
						vRetResult.setElementAt(rs.getString(3), i + iStart + 42); //philhealth no
						vRetResult.setElementAt(rs.getString(4), i + iStart + 43); //tin
					}
					rs.close();				
				} // end for loop

				// get loans
				// 32 = loan type 4, 33 = loan type 5, 34 = CCI, 
				// 36 = housing loan, 37 = salary loan, 
				// other loans are added to other deductions (29)
				strSQLQuery = "select sum(ded_amount) from ret_loan_code " +
							  " join retirement_loan on (ret_loan_code.code_index = " +
							  "retirement_loan.code_index) " +
							  " join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = " +
							  "pr_edtr_salary_othded.ret_loan_index) " +
							  " where retirement_loan.is_valid = 1 and pr_edtr_salary_othded.is_valid = 1 " + 
							  " and loan_type = 4 and salary_index = ?"; 
				pstmnt1 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(ded_amount) from ret_loan_code " +
							  " join retirement_loan on (ret_loan_code.code_index = " +
							  "retirement_loan.code_index) " +
							  " join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = " +
							  "pr_edtr_salary_othded.ret_loan_index) " +
							  " where retirement_loan.is_valid = 1 and pr_edtr_salary_othded.is_valid = 1 " + 							  							  
							  " and loan_type = 5 and salary_index = ?"; 														
				pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select sum(ded_amount) from pr_post_deduct " +
							  " join preload_deduction on (pr_post_deduct.pre_deduct_index = " +
							  "preload_deduction.pre_deduct_index) " +
							  " join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = " +
							  "pr_edtr_salary_othded.post_deduct_index) " +
							  " where pr_edtr_salary_othded.is_valid = 1 and salary_index = ? " +
							  " and pre_deduct_name = 'CCI'"; 							  						
				pstmnt3 = dbOP.getPreparedStatement(strSQLQuery);
							
				strSQLQuery = "select sum(ded_amount) from ret_loan_code " +
							  " join retirement_loan on (ret_loan_code.code_index = " +
							  "retirement_loan.code_index) " +
							  " join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = " +
							  "pr_edtr_salary_othded.ret_loan_index) " +
							  " where pr_edtr_salary_othded.is_valid = 1 and salary_index = ? " +
							  " and loan_type < 4 and loan_name = 'housing'"; 							  						
				pstmnt5 = dbOP.getPreparedStatement(strSQLQuery);
							 
				strSQLQuery = "select sum(ded_amount) from ret_loan_code " +
							  " join retirement_loan on (ret_loan_code.code_index = " +
							  "retirement_loan.code_index) " +
							  " join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = " +
							  "pr_edtr_salary_othded.ret_loan_index) " +
							  " where pr_edtr_salary_othded.is_valid = 1 and salary_index = ? " +
							  " and loan_type < 4 and loan_name = 'salary'"; 							  						
				pstmnt6 = dbOP.getPreparedStatement(strSQLQuery);
							  
				strSQLQuery = "select sum(ded_amount) from ret_loan_code " +
							  " join retirement_loan on (ret_loan_code.code_index = " +
							  "retirement_loan.code_index) " +
							  " join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = " +
							  "pr_edtr_salary_othded.ret_loan_index) " +
							  " where pr_edtr_salary_othded.is_valid = 1 and salary_index = ? " +
							  " and loan_type < 4 and loan_name not in ('housing', 'salary')";
							   						
				pstmnt7 = dbOP.getPreparedStatement(strSQLQuery);

				for(int i = 0 ; i < vRetResult.size(); i += iFieldCount){
					pstmnt1.setString(1, (String)vRetResult.elementAt(i));// salary_index 
					rs = pstmnt1.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1), i + iStart + 32);
					rs.close();				
					
					pstmnt2.setString(1, (String)vRetResult.elementAt(i));// salary_index 					
					rs = pstmnt2.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1), i + iStart + 33);
					rs.close();				
					
					pstmnt3.setString(1, (String)vRetResult.elementAt(i));// salary_index 					
					rs = pstmnt3.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1), i + iStart + 34);
					rs.close();				

					pstmnt5.setString(1, (String)vRetResult.elementAt(i));// salary_index 					
					rs = pstmnt5.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1), i + iStart + 36);
					rs.close();				

					pstmnt6.setString(1, (String)vRetResult.elementAt(i));// salary_index 					
					rs = pstmnt6.executeQuery();
					if(rs.next())
					   vRetResult.setElementAt(rs.getString(1), i + iStart + 37);
					rs.close();				


					strTemp = WI.getStrValue((String)vRetResult.elementAt(i + iStart + 29), "0");
					strTemp = ConversionTable.replaceString(strTemp, ",", "");
					dTemp = Double.parseDouble(strTemp);
					
					pstmnt7.setString(1, (String)vRetResult.elementAt(i));// salary_index 					
					rs = pstmnt7.executeQuery();
					if(rs.next()) {
						dTemp += rs.getDouble(1);
					   vRetResult.setElementAt(CommonUtil.formatFloat(dTemp, 2), i + iStart + 29);
					}
					rs.close();				
				}
			}
			catch (SQLException sqlE) {
					strErrMsg = "Error in Connection. Please try again.";
					String strErrorToLog = new StringBuffer().
					append("Error in sql Query : ").append(strSQLQuery).toString();
					ErrorLog.logError("Error in select ", strErrorToLog,
							"ReportPayroll", "generatePayrollSheet(..)");
					sqlE.printStackTrace();
					System.out.println(strSQLQuery);
					return null;
					}
		}
		else {
			strErrMsg = "Salary Period reference is missing.";
			return null;
			}					
			return vRetResult;
}
}
