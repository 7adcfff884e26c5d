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
 * Per-college/department payroll summary. It extends ConstructSearch to use its paged
 * executeQuery.
 */
public class PayrollSheet2 extends ConstructSearch {
	/**
	 * The page size passed to executeQuery for the summary rows.
	 */
	public  int defSearchSize = 20;

	private String strErrMsg;

	/**
	 * Builds one summary row per college/department for the salary period in "sal_period_index",
	 * using the column grouping chosen by "is_for_sheet" (default 1). Only the page selected by
	 * "jump_to" is built. The work tables are unique tables created here and dropped before
	 * returning. Returns null and sets strErrMsg when a parameter is not numeric, a table cannot
	 * be created, no rows are found, or a query fails.
	 */
	public Vector generatePSheetSummary(DBOperation dbOP) {
		// result : <rows><earning columns><deduction columns><earning/deduction columns>
		// each row holds 31 values; the last three are the vectors of earning, deduction
		// and earning/deduction totals per column.
		
		Vector vRetResult = new Vector(); 
		WebInterface WI = new WebInterface(req);		
		String strSQLQuery = null;
		ResultSet rs = null;
		PreparedStatement pstIncentive, pstRegAllow, pstManualAllow,
		 pstMiscEarn, pstSubjAllow, pstOthMiscEarn, pstOthRegAllow,
		 pstOthManualAllow, pstOthIncentive, pstOtherEarnings, pstEarnings;
		pstIncentive = pstRegAllow = pstManualAllow =
		pstMiscEarn = pstSubjAllow = pstOthMiscEarn = pstOthRegAllow = 
		pstOthManualAllow = pstOthIncentive = pstOtherEarnings = pstEarnings = null;
		
		PreparedStatement pstMiscDed, pstLoans, pstEarnDed, pstCont,
			pstOthMiscDed, pstOthLoans, pstOthCont, pstDeductions, pstOtherDeduct,
			pstOthEarnDed, pstSumEarnDed, pstSumOthEarnDed;
		pstMiscDed = pstLoans = pstEarnDed = pstCont = pstOthMiscDed =
		pstOthLoans = pstOthCont = pstDeductions = pstOtherDeduct =
		pstOthEarnDed = pstSumEarnDed = pstSumOthEarnDed = null;

		Vector vEarnings, vDeductions, vEarnDed;
		vEarnings = vDeductions = vEarnDed = null;
		
		Vector vRows = new Vector();
		String strCollege = null;
		String strDept = null;

		// error condition - cheking for the salary period index.
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		// A missing period returns null without setting strErrMsg, unlike the other failure paths.
		if(strSalPeriodIndex.length() == 0)
			return null;

		// which sheet grouping to use..
		String strForSheet = WI.getStrValue(WI.fillTextValue("is_for_sheet"), "1");
		// jump TO..
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jump_to"),"1");

		// only numeric indexes are put into the queries
		if(!strSalPeriodIndex.matches("\\d+") || !strForSheet.matches("\\d+")) {
			this.strErrMsg = "Invalid parameter";
			return null;
		}
		
		/**Store the monthly salary value**/
		// create a temporary table
		CreateTable CT = new CreateTable();
		String strMainTable = CT.createUniqueTable(dbOP,"(salary_index int, college int, department int, "+
		" night_diff float, period_rate float, ot_amt float, "+
		" adjustment_amt float, addl_payment_amt float, adhoc_bonus float, "+
		" holiday_pay_amt float, addl_resp_amt float, cola_amt float, "+
		" faculty_salary float, fac_allowance float, tax_refund float, "+
		" honorarium float, substitute_sal float, overload_amt float, "+
		" sss_amt float, philhealth_amt float, tax_deduction float, "+
		" pag_ibig float, gsis_ps float, leave_deduction_amt float, "+
		" misc_deduction float, awol_amt float, late_under_amt float, )");

		if(strMainTable == null) {
			this.strErrMsg = "Error in Creating Temporary Table";
			return null;
		}

		/**Store the other Earnings Value**/
		String strDeductionTable = null;
		String strEarningsTable  = null;
		String strEarnDedTable   = null;
		
		/**Create a temporary table to hold the grouping of allowance and earnings**/
		String strEarnGroup  = null;
		String strDeductGroup = null;
		String strEarnDedGroup = null;
		try {
			// From here each failed creation drops the tables already created before returning
			// null.
			strDeductionTable = CT.createUniqueTable(dbOP,"(GroupValue float, group_name nvarchar(32), "+
										" order_no tinyint, college int, department int)");
			if(strDeductionTable == null) {
				this.strErrMsg = "Error in Creating Temporary Table";
				return null;
			}
			strEarningsTable = CT.createUniqueTable(dbOP,"(GroupValue float, group_name nvarchar(32), "+
										" order_no tinyint, college int, department int)");
			if(strEarningsTable == null) {
				this.strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP,strDeductionTable);
				return null;
			}
			strEarnDedTable =  CT.createUniqueTable(dbOP,"(GroupValue float, group_name nvarchar(32), "+
										" order_no tinyint, college int, department int)");
			if(strEarnDedTable == null) {
				this.strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP,strDeductionTable);
				CT.dropUniqueTable(dbOP,strEarningsTable);
				return null;
			}
			
			strSQLQuery = "insert into "+strMainTable+" select salary_index, c_index, d_index, night_diff_amt, period_rate, ot_amt, "+
			" adjustment_amt, addl_payment_amt, adhoc_bonus, holiday_pay_amt, "+
			" addl_resp_amt, cola_amt, faculty_salary, fac_allowance, "+
			" tax_refund, honorarium, substitute_sal, overload_amt, "+
			" sss_amt, philhealth_amt, tax_deduction, pag_ibig, "+
			" gsis_ps, leave_deduction_amt, misc_deduction, awol_amt, "+
			" late_under_amt from pr_edtr_salary "+
			" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
			" join info_faculty_basic on (pr_edtr_salary.user_index = info_faculty_basic.user_index) "+
			" where pr_edtr_manual.sal_period_index = "+strSalPeriodIndex+" and pr_edtr_manual.is_valid = 1 ";

			// A negative count is treated as failure and turned into an SQLException, so one catch
			// block drops every work table.
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0 )
				throw new SQLException();
			// Null colleges become 0 so every grouped row carries a value that the later "college
			// = ?" filters can match. A null never compares equal, so its earnings and deductions
			// would all read as zero.
			strSQLQuery = "update "+strMainTable+" set college = 0  where college is null";

			if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0 )
				throw new SQLException();

			// Once a row has a college its department is cleared, so each college collapses into
			// one summary row and the department only separates rows with no college. After the
			// previous step, (college 3, dept 7) becomes (3, 0) and (null, 7) becomes (0, 7).
			strSQLQuery = "update "+strMainTable+" set department = 0"+
					" where college > 0 or department is null";
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0 )
				throw new SQLException();

			// Four key columns, 24 sums and three nulls make the 31 values per row. The nulls at
			// offsets 28, 29 and 30 are placeholders that the loop below replaces with the
			// earnings, deductions and earnings/deductions vectors. Adding a column here shifts
			// those offsets and the stride of 31.
			strSQLQuery = "select college, department, c_name, d_name, sum(night_diff), sum(period_rate), "+
			" sum(ot_amt), sum(adjustment_amt), sum(addl_payment_amt), sum(adhoc_bonus), "+
			" sum(holiday_pay_amt), sum(addl_resp_amt), sum(cola_amt), sum(faculty_salary), "+
			" sum(fac_allowance), sum(tax_refund), sum(honorarium), sum(substitute_sal), "+
			" sum(overload_amt), sum(sss_amt), sum(philhealth_amt), sum(tax_deduction), "+
			" sum(pag_ibig), sum(gsis_ps), sum(leave_deduction_amt), sum(misc_deduction), "+
			" sum(awol_amt), sum(late_under_amt), null, null, null from "+strMainTable+
			" left join college on (college.c_index = "+strMainTable+".college)"+
			" left join department on (department.d_index = "+strMainTable+".department)"+
			" group by college, department, c_name, d_name order by c_name, d_name ";
			// Each row is read as 31 values, and strJumpTo and defSearchSize choose which page of
			// rows is returned.
			vRows = executeQuery(strSQLQuery, 31, dbOP, strJumpTo, defSearchSize);
			if(vRows == null || vRows.size() == 0) {
				CT.dropUniqueTable(dbOP,strDeductionTable);
				CT.dropUniqueTable(dbOP,strEarningsTable);
				CT.dropUniqueTable(dbOP,strMainTable);
				this.strErrMsg = "No records found";
				return null;
			}
			
			Vector vEarnCols = new Vector();
			Vector vDedCols = new Vector();
			Vector vEarnDedCols = new Vector();
			// The distinct names are ordered by order_no, and that order fixes the order of the
			// deduction columns.
			strSQLQuery = "select distinct group_name, order_no from pr_group_map where is_deduction = 1 "+
						" and is_for_sheet = "+strForSheet+" order by order_no";

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())
				vDedCols.addElement(rs.getString(1));
			rs.close();
			// slot for the ungrouped deductions..
			vDedCols.insertElementAt(null, 0);

			// is_deduction 0 marks earning groups, 1 deduction groups and 2 earnings/deductions
			// groups.
			strSQLQuery = "select distinct group_name, order_no from pr_group_map where is_deduction = 0 "+
							" and is_for_sheet =  "+strForSheet+" order by order_no";

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())
				vEarnCols.addElement(rs.getString(1));
			rs.close();
			// slots for the subject allowance and the ungrouped earnings..
			vEarnCols.insertElementAt(null, 0);
			// The two leading nulls keep the names aligned with the values. The earnings loop
			// starts at index 2, then the ungrouped total and the subject allowance total are each
			// inserted at index 0. With groups A and B the names are [null, null, A, B] and the
			// values are [subject, ungrouped, A, B].
			vEarnCols.insertElementAt(null, 0);

			strSQLQuery = "select distinct group_name, order_no from pr_group_map where is_deduction = 2 "+
							" and is_for_sheet = "+strForSheet+" order by order_no";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())
				vEarnDedCols.addElement(rs.getString(1));
			rs.close();
			// slot for the ungrouped earnings/deductions..
			vEarnDedCols.insertElementAt(null, 0);
		
			/** GROUPING OF DIFFERENT COLUMNS FOR THE DEDUCTIONS AND EARNINGS **/
			strEarnGroup = CT.createUniqueTable(dbOP,"(mapping_index int, earning_index int, "+
				" adjustment_index int, "+
				" allowance_index int, "+
				" overtime_index int, "+
				" incentive_index int, "+
				" group_name nvarchar(64), order_no tinyint, "+
				" show_blank tinyint, is_deduction tinyint)");
			// The group mapping tables are created only after the summary rows are found. A
			// failure drops every table created so far.
			if(strEarnGroup == null) {
				this.strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP,strMainTable);
				CT.dropUniqueTable(dbOP,strEarnDedTable);
				CT.dropUniqueTable(dbOP,strDeductionTable);
				CT.dropUniqueTable(dbOP,strEarningsTable);
				return null;
			}
			strDeductGroup = CT.createUniqueTable(dbOP,"(mapping_index int, misc_ded_index int, "+
														" loan_index int, cont_index int, "+
														" group_name nvarchar(64), order_no tinyint, "+
														" show_blank tinyint, is_deduction tinyint)");
			if(strDeductGroup == null) {
				this.strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP,strMainTable);
				CT.dropUniqueTable(dbOP,strEarnDedTable);
				CT.dropUniqueTable(dbOP,strDeductionTable);
				CT.dropUniqueTable(dbOP,strEarningsTable);
				CT.dropUniqueTable(dbOP,strEarnGroup);
				return null;
			}
			
			strEarnDedGroup = CT.createUniqueTable(dbOP,"(mapping_index int, earn_ded_index int, "+
														" group_name nvarchar(64), order_no tinyint, "+
														" show_blank tinyint, is_deduction tinyint)");
			if(strEarnDedGroup == null) {
				this.strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP,strMainTable);
				CT.dropUniqueTable(dbOP,strEarnDedTable);
				CT.dropUniqueTable(dbOP,strDeductionTable);
				CT.dropUniqueTable(dbOP,strEarningsTable);
				CT.dropUniqueTable(dbOP,strEarnGroup);
				CT.dropUniqueTable(dbOP,strDeductGroup);
				return null;
			}

			/** Store the grouping element in the temporary table **/
			strSQLQuery = "insert into "+strEarnGroup+
				" select mapping_index, earning_index, adjustment_index, allowance_index, "+
				" overtime_index, incentive_index, group_name, order_no, show_blank, is_deduction "+
				" from pr_group_map where is_for_sheet = "+strForSheet+" and is_deduction = 0";
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0 )
				throw new SQLException();

			// Loads the deduction group mappings for the chosen sheet, used by the deduction
			// statements to map items to groups.
			strSQLQuery = "insert into "+strDeductGroup+
				" select mapping_index, misc_ded_index, loan_index, cont_index, group_name, "+
				" order_no, show_blank, is_deduction "+
				" from pr_group_map where is_for_sheet = "+strForSheet+" and is_deduction = 1";
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0 )
				throw new SQLException();
				
			strSQLQuery = "insert into "+strEarnDedGroup+
				" select mapping_index, earn_ded_index, group_name, order_no, show_blank, "+
				" is_deduction from pr_group_map where is_for_sheet = "+strForSheet+" and is_deduction = 2";
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0 )
				throw new SQLException();

			/** end store the group elements */
			strSQLQuery = "insert into "+strEarningsTable+" select sum(i_amount), group_name, order_no, college, department "+
				" from pr_edtr_salary_incentive "+
				" join "+strMainTable+" on (pr_edtr_salary_incentive.salary_index = "+strMainTable+".salary_index) "+
				" join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = pr_post_earnings.post_earning_index) "+
				" left join "+strEarnGroup+" on (pr_post_earnings.earn_ded_index = "+strEarnGroup+".earning_index) "+
				" where pr_edtr_salary_incentive.is_valid = 1 and group_name = ? "+ 
				" and college = ? and department = ? "+
				" group by group_name, order_no, college, department ";
			// The "group_name = ?" filter drops rows the left join could not map, so only mapped
			// items reach a named group. Unmapped items are collected by the "group_name is null"
			// statements below.
			pstMiscEarn = dbOP.getPreparedStatement(strSQLQuery);				

			strSQLQuery = "insert into "+strEarningsTable+" select sum(allow_amount), group_name, order_no, college, department "+
				" from pr_edtr_salary_allow "+
				" join "+strMainTable+" on (pr_edtr_salary_allow.salary_index = "+strMainTable+".salary_index) "+
				" join pr_emp_allowance on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "+
				" left join "+strEarnGroup+" on (pr_emp_allowance.cola_ecola_index = "+strEarnGroup+".allowance_index) "+
				" where pr_edtr_salary_allow.is_valid = 1 and group_name = ? "+
				" and college = ? and department = ? "+
				" group by group_name, order_no, college, department ";
			pstRegAllow = dbOP.getPreparedStatement(strSQLQuery);				

			// details of manual encoding
			strSQLQuery = "insert into "+strEarningsTable+" select sum(allow_amount), group_name, order_no, college, department "+
				" from pr_edtr_salary_allow "+
				" join "+strMainTable+" on (pr_edtr_salary_allow.salary_index = "+strMainTable+".salary_index) "+
				" join pr_manual_allow on (pr_edtr_salary_allow.manual_index = pr_manual_allow.man_allow_index) "+
				" left join "+strEarnGroup+" on (pr_manual_allow.cola_ecola_index = "+strEarnGroup+".allowance_index) "+
				" where pr_edtr_salary_allow.is_valid = 1 and group_name = ? "+
				" and college = ? and department = ? "+
				" group by group_name, order_no, college, department ";
			pstManualAllow = dbOP.getPreparedStatement(strSQLQuery);
			

			strSQLQuery = "insert into "+strEarningsTable+" select sum(i_amount), group_name, order_no, college, department "+
				" from pr_edtr_salary_incentive "+
				" join "+strMainTable+" on (pr_edtr_salary_incentive.salary_index = "+strMainTable+".salary_index) "+
				" join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index = hr_benefit_incentive.benefit_index) "+
				" left join "+strEarnGroup+" on (hr_benefit_incentive.benefit_index = "+strEarnGroup+".incentive_index) "+
				" where pr_edtr_salary_incentive.is_valid = 1 and group_name = ? "+
				" and college = ? and department = ? "+
				" group by group_name, order_no, college, department ";
			pstIncentive = dbOP.getPreparedStatement(strSQLQuery);
			
			// Must be read after the four earning inserts for the same group, college and
			// department.
			strSQLQuery = "select sum(GroupValue) from "+strEarningsTable+
							" where group_name = ? and college = ? and department = ? group by group_name";
			// A group can hold several inserted rows, one per source query, and this sums them.
			// When no row matches, rs.next() is false and the total stays 0.
			pstEarnings = dbOP.getPreparedStatement(strSQLQuery);			

			// earnings, allowance and incentive that has no grouping...
				/**Store the other Earnings Value**/
			strSQLQuery = "insert into "+strEarningsTable+" select sum(i_amount), null, null, college, department "+
			" from pr_edtr_salary_incentive "+
			" join "+strMainTable+" on (pr_edtr_salary_incentive.salary_index = "+strMainTable+".salary_index) "+
			" join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = pr_post_earnings.post_earning_index) "+
			" left join "+strEarnGroup+" on (pr_post_earnings.earn_ded_index = "+strEarnGroup+".earning_index) "+
			" where pr_edtr_salary_incentive.is_valid = 1 and group_name is null "+ 
			" and college = ? and department = ? Group by college, department ";
			pstOthMiscEarn = dbOP.getPreparedStatement(strSQLQuery);				
			
			strSQLQuery = "insert into "+strEarningsTable+" select sum(allow_amount), group_name, order_no, college, department "+
				" from pr_edtr_salary_allow "+
				" join "+strMainTable+" on (pr_edtr_salary_allow.salary_index = "+strMainTable+".salary_index) "+
				" join pr_emp_allowance on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "+
				" left join "+strEarnGroup+" on (pr_emp_allowance.cola_ecola_index = "+strEarnGroup+".allowance_index) "+
				" where pr_edtr_salary_allow.is_valid = 1 and group_name is null "+
				" and college = ? and department = ? "+
				" group by group_name, order_no, college, department ";
			pstOthRegAllow = dbOP.getPreparedStatement(strSQLQuery);				
				
			strSQLQuery = "insert into "+strEarningsTable+" select sum(allow_amount), group_name, order_no, college, department "+
				" from pr_edtr_salary_allow "+
				" join "+strMainTable+" on (pr_edtr_salary_allow.salary_index = "+strMainTable+".salary_index) "+
				" join pr_manual_allow on (pr_edtr_salary_allow.manual_index = pr_manual_allow.man_allow_index) "+
				" left join "+strEarnGroup+" on (pr_manual_allow.cola_ecola_index = "+strEarnGroup+".allowance_index) "+
				" where pr_edtr_salary_allow.is_valid = 1 and group_name is null "+
				" and college = ? and department = ? "+
				" group by group_name, order_no, college, department ";
			pstOthManualAllow = dbOP.getPreparedStatement(strSQLQuery);
			
			
			strSQLQuery = " select sum(allow_amount), null, null, college, department "+
				" from pr_edtr_salary_allow "+
				" join "+strMainTable+" on (pr_edtr_salary_allow.salary_index = "+strMainTable+".salary_index) "+
				" join pr_subject_allowance on (pr_edtr_salary_allow.sub_allow_index = pr_subject_allowance.sub_allowance_index) "+
				" where pr_edtr_salary_allow.is_valid = 1 and college = ? and department = ? "+
				" group by college, department ";
			// This is a plain select, not an insert. The subject allowance total is read directly
			// and never stored in the earnings table, so it is not counted in the ungrouped
			// earnings total.
			pstSubjAllow = dbOP.getPreparedStatement(strSQLQuery);
			
			
			strSQLQuery = "insert into "+strEarningsTable+" select sum(i_amount), group_name, order_no, college, department "+
				" from pr_edtr_salary_incentive "+
				" join "+strMainTable+" on (pr_edtr_salary_incentive.salary_index = "+strMainTable+".salary_index) "+
				" join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index = hr_benefit_incentive.benefit_index) "+
				" left join "+strEarnGroup+" on (hr_benefit_incentive.benefit_index = "+strEarnGroup+".incentive_index) "+
				" where pr_edtr_salary_incentive.is_valid = 1 and group_name is null "+
				" and college = ? and department = ? "+
				" group by group_name, order_no, college, department ";
			pstOthIncentive = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = "select sum(GroupValue) from "+strEarningsTable+
							" where group_name is null and college = ? and  department = ?";
			// There is no group by, so this always returns one row. When nothing was inserted the
			// sum is SQL NULL, which getDouble reads as 0.
			pstOtherEarnings = dbOP.getPreparedStatement(strSQLQuery);			


			// group deductions...
			/**Store the deduction Value **/
			strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), group_name, order_no, college, department "+
			" from pr_edtr_salary_othded "+
			" join "+strMainTable+" on (pr_edtr_salary_othded.salary_index = "+strMainTable+".salary_index) "+
			" join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index) "+
			" left join "+strDeductGroup+" on (pr_post_deduct.pre_deduct_index = "+strDeductGroup+".misc_ded_index) "+
			" where pr_edtr_salary_othded.IS_VALID = 1  and group_name = ? "+
			" and college = ? and department = ? "+
			" group by group_name, order_no, college, department ";
			pstMiscDed = dbOP.getPreparedStatement(strSQLQuery);				
		
		
			strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), group_name, order_no, college, department "+
				" from pr_edtr_salary_othded "+
				" join "+strMainTable+" on (pr_edtr_salary_othded.salary_index = "+strMainTable+".salary_index) "+
				" join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) "+
				" left join "+strDeductGroup+" on (retirement_loan.code_index = "+strDeductGroup+".loan_index) "+
				" where pr_edtr_salary_othded.IS_VALID = 1 and group_name = ? "+
				" and college = ? and department = ? "+
				" group by group_name, order_no, college, department ";
			pstLoans = dbOP.getPreparedStatement(strSQLQuery);				
	

			strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), group_name, order_no, college, department "+
				" from pr_edtr_salary_othcon "+
				" join "+strMainTable+" on (pr_edtr_salary_othcon.salary_index = "+strMainTable+".salary_index) "+
				" join hr_benefit_incentive on (hr_benefit_incentive.benefit_index = pr_edtr_salary_othcon.benefit_index) "+
				" left join "+strDeductGroup+" on (hr_benefit_incentive.benefit_type_index = "+strDeductGroup+".cont_index) "+
				" where pr_edtr_salary_othcon.is_valid = 1 and group_name = ? "+
				" and college = ? and department = ? "+
				" group by group_name, order_no, college, department ";
			pstCont = dbOP.getPreparedStatement(strSQLQuery);				

			// deductions that has no grouping...
			strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), group_name, order_no, college, department "+
			" from pr_edtr_salary_othded "+
			" join "+strMainTable+" on (pr_edtr_salary_othded.salary_index = "+strMainTable+".salary_index) "+
			" join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index) "+
			" left join "+strDeductGroup+" on (pr_post_deduct.pre_deduct_index = "+strDeductGroup+".misc_ded_index) "+
			" where pr_edtr_salary_othded.IS_VALID = 1 and group_name is null "+
			" and college = ? and department = ? "+
			" group by group_name, order_no, college, department ";
			pstOthMiscDed = dbOP.getPreparedStatement(strSQLQuery);				
		
			strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), group_name, order_no, college, department "+
				" from pr_edtr_salary_othded "+
				" join "+strMainTable+" on (pr_edtr_salary_othded.salary_index = "+strMainTable+".salary_index) "+
				" join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) "+
				" left join "+strDeductGroup+" on (retirement_loan.code_index = "+strDeductGroup+".loan_index) "+
				" where pr_edtr_salary_othded.IS_VALID = 1 and group_name is null "+
				" and college = ? and department = ? "+
				" group by group_name, order_no, college, department ";
			pstOthLoans = dbOP.getPreparedStatement(strSQLQuery);				
	
			strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), group_name, order_no, college, department "+
			" from pr_edtr_salary_othcon "+
			" join "+strMainTable+" on (pr_edtr_salary_othcon.salary_index = "+strMainTable+".salary_index) "+
			" join hr_benefit_incentive on (hr_benefit_incentive.benefit_index = pr_edtr_salary_othcon.benefit_index) "+
			" left join "+strDeductGroup+" on (hr_benefit_incentive.benefit_type_index = "+strDeductGroup+".cont_index) "+
			" where pr_edtr_salary_othcon.is_valid = 1 and group_name is null "+
			" and college = ? and department = ? "+
			" group by group_name, order_no, college, department ";
			pstOthCont = dbOP.getPreparedStatement(strSQLQuery);				

			// Reads a deduction group total after the miscellaneous, loan and contribution inserts
			// for that group.
			strSQLQuery = "select sum(GroupValue) from "+strDeductionTable+
							" where group_name = ? and college = ? and department = ? group by group_name ";
			pstDeductions = dbOP.getPreparedStatement(strSQLQuery);			

			strSQLQuery = "select sum(GroupValue) from "+strDeductionTable+
							" where group_name is null and college = ? and department = ?";
			pstOtherDeduct = dbOP.getPreparedStatement(strSQLQuery);			

			/** get data ALSO GROUPING OF EARNINGS AND DEDUCTIONS **/
			strSQLQuery = "insert into "+strEarnDedTable+" select sum(ded_amount), group_name, order_no, college, department "+
			" from pr_edtr_salary_othded "+
			" join "+strMainTable+" on (pr_edtr_salary_othded.salary_index = "+strMainTable+".salary_index) "+
			" join pr_post_earn_ded on (pr_post_earn_ded.post_earn_ded_index = pr_edtr_salary_othded.post_earn_ded_index) "+
			" left join "+strEarnDedGroup+" on (pr_post_earn_ded.pre_deduct_index = "+strEarnDedGroup+".earn_ded_index) "+
			" where pr_edtr_salary_othded.IS_VALID = 1 and group_name = ? "+
			" and college = ? and department = ? "+
			" group by group_name, order_no, college, department ";
			pstEarnDed = dbOP.getPreparedStatement(strSQLQuery);				

			strSQLQuery = "insert into "+strEarnDedTable+" select sum(ded_amount), group_name, order_no, college, department "+
			" from pr_edtr_salary_othded "+
			" join "+strMainTable+" on (pr_edtr_salary_othded.salary_index = "+strMainTable+".salary_index) "+
			" join pr_post_earn_ded on (pr_post_earn_ded.post_earn_ded_index = pr_edtr_salary_othded.post_earn_ded_index) "+
			" left join "+strEarnDedGroup+" on (pr_post_earn_ded.pre_deduct_index = "+strEarnDedGroup+".earn_ded_index) "+
			" where pr_edtr_salary_othded.IS_VALID = 1 and group_name is null "+
			" and college = ? and department = ? "+
			" group by group_name, order_no, college, department ";
			pstOthEarnDed = dbOP.getPreparedStatement(strSQLQuery);

			// Reads an earnings/deductions group total after its insert for the same group,
			// college and department.
			strSQLQuery = "select sum(GroupValue) from "+strEarnDedTable+
							" where group_name = ? and college = ? and department = ? group by group_name ";
			pstSumEarnDed = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "select sum(GroupValue) from "+strEarnDedTable+
							" where group_name is null and college = ? and department = ?";
			pstSumOthEarnDed = dbOP.getPreparedStatement(strSQLQuery);
			
			double dTotal = 0d;
			String strGroupName = null;
			int iColumns = 0;
			// Rows are flat in vRows, 31 values each, so the loop steps by 31 to the start of each
			// row.
			for(int iRows = 0; iRows < vRows.size(); iRows += 31) {
				vEarnings = new Vector();
				vDeductions = new Vector();
				vEarnDed = new Vector();
				
				// These two values bind the "college = ?" and "department = ?" parameters of every
				// statement below. They are never null because both columns were set to 0 where
				// null. Rows stay in the work tables across loop passes, but every total is
				// filtered by college and department, so amounts inserted for other rows are not
				// mixed in.
				strCollege = (String)vRows.elementAt(iRows);
				strDept    = (String)vRows.elementAt(iRows + 1);
				// get the earning values first.
				for(iColumns = 2;iColumns < vEarnCols.size(); iColumns++) {
					// Indexes 0 and 1 are skipped. They hold the nulls for the subject allowance
					// and the ungrouped earnings, whose totals are put in front after this loop.
					strGroupName = (String)vEarnCols.elementAt(iColumns);
					dTotal = 0d;
					// insert the misc earnings into the temporary table
					pstMiscEarn.setString(1, strGroupName);
					pstMiscEarn.setString(2, strCollege);
					pstMiscEarn.setString(3, strDept);
					// All four inserts for a group must run before pstEarnings reads that group,
					// or the total misses their amounts.
					if(pstMiscEarn.executeUpdate() < 0)
						throw new SQLException();
					
					// allowance from regular
					pstRegAllow.setString(1, strGroupName);
					pstRegAllow.setString(2, strCollege);
					pstRegAllow.setString(3, strDept);
					if(pstRegAllow.executeUpdate() < 0)
						throw new SQLException();

					// allowance from manual
					pstManualAllow.setString(1, strGroupName);
					pstManualAllow.setString(2, strCollege);
					pstManualAllow.setString(3, strDept);
					if(pstManualAllow.executeUpdate() < 0)
						throw new SQLException();


					pstIncentive.setString(1, strGroupName);
					pstIncentive.setString(2, strCollege);
					pstIncentive.setString(3, strDept);
					if(pstIncentive.executeUpdate() < 0)
						throw new SQLException();
					// get the total
					pstEarnings.setString(1, strGroupName);
					pstEarnings.setString(2, strCollege);
					pstEarnings.setString(3, strDept);
					rs = pstEarnings.executeQuery();
					if(rs.next())
						dTotal = rs.getDouble(1);
					rs.close();
					vEarnings.addElement(CommonUtil.formatFloat(dTotal, 2));

				}
				// get other earnings;
				dTotal = 0d;

					pstOthMiscEarn.setString(1, strCollege);
					pstOthMiscEarn.setString(2, strDept);
					if(pstOthMiscEarn.executeUpdate() < 0)
						throw new SQLException();
						
					pstOthRegAllow.setString(1, strCollege);
					pstOthRegAllow.setString(2, strDept);
					if(pstOthRegAllow.executeUpdate() < 0)
						throw new SQLException();
						
					pstOthManualAllow.setString(1, strCollege);
					pstOthManualAllow.setString(2, strDept);
					if(pstOthManualAllow.executeUpdate() < 0)
						throw new SQLException();
						
					pstOthIncentive.setString(1, strCollege);
					pstOthIncentive.setString(2, strDept);
					if(pstOthIncentive.executeUpdate() < 0)
						throw new SQLException();
	
					pstOtherEarnings.setString(1, strCollege);
					pstOtherEarnings.setString(2, strDept);
					rs = pstOtherEarnings.executeQuery();
					if(rs.next())
						dTotal = rs.getDouble(1);
					rs.close();
					// Inserting at 0 before the subject allowance total leaves this ungrouped
					// total at index 1, matching the second null in vEarnCols.
					vEarnings.insertElementAt(CommonUtil.formatFloat(dTotal, 2),0);


					dTotal = 0d;
					// get the total from subjects.
					pstSubjAllow.setString(1, strCollege);
					pstSubjAllow.setString(2, strDept);
					rs = pstSubjAllow.executeQuery();
					if(rs.next())
						dTotal = rs.getDouble(1);
					rs.close();
					// Inserted last at index 0, so the subject allowance total sits first,
					// matching the first null in vEarnCols.
					vEarnings.insertElementAt(CommonUtil.formatFloat(dTotal, 2),0);
				
				// Replaces the first null placeholder selected in the summary query.
				vRows.setElementAt(vEarnings,iRows + 28);
				// get deductions
				for(iColumns = 1; iColumns < vDedCols.size(); iColumns++) {
					dTotal = 0d;
					// Index 0 is skipped because it holds the null for ungrouped deductions, whose
					// total is put in front after this loop.
					strGroupName = (String)vDedCols.elementAt(iColumns);
					pstMiscDed.setString(1, strGroupName);
					pstMiscDed.setString(2, strCollege);
					pstMiscDed.setString(3, strDept);
					if(pstMiscDed.executeUpdate() < 0)
						throw new SQLException();

					pstLoans.setString(1, strGroupName);
					pstLoans.setString(2, strCollege);
					pstLoans.setString(3, strDept);
					if(pstLoans.executeUpdate() < 0)
						throw new SQLException();
				

					// contribution
					pstCont.setString(1, strGroupName);
					pstCont.setString(2, strCollege);
					pstCont.setString(3, strDept);
					if(pstCont.executeUpdate() < 0)
						throw new SQLException();

					
					pstDeductions.setString(1, strGroupName);
					pstDeductions.setString(2, strCollege);
					pstDeductions.setString(3, strDept);
					rs = pstDeductions.executeQuery();
					if(rs.next())
						dTotal = rs.getDouble(1);
					rs.close();
					vDeductions.addElement(CommonUtil.formatFloat(dTotal, 2));
				}
				dTotal = 0d;
				
					pstOthMiscDed.setString(1, strCollege);
					pstOthMiscDed.setString(2, strDept);
					if(pstOthMiscDed.executeUpdate() < 0)
						throw new SQLException();

					pstOthLoans.setString(1, strCollege);
					pstOthLoans.setString(2, strDept);
					if(pstOthLoans.executeUpdate() < 0)
						throw new SQLException();

					pstOthCont.setString(1, strCollege);
					pstOthCont.setString(2, strDept);
					if(pstOthCont.executeUpdate() < 0)
						throw new SQLException();
						
					// get the total amount for other deductions.	
					pstOtherDeduct.setString(1, strCollege);
					pstOtherDeduct.setString(2, strDept);
					rs = pstOtherDeduct.executeQuery();
					if(rs.next())
						dTotal = rs.getDouble(1);
					rs.close();
					// The ungrouped total goes to index 0 to match the leading null in vDedCols.
					vDeductions.insertElementAt(CommonUtil.formatFloat(dTotal, 2),0);

				// Replaces the second null placeholder.
				vRows.setElementAt(vDeductions, iRows+29);
				
				// get earnings and deductions;
				for(iColumns = 1; iColumns < vEarnDedCols.size(); iColumns++) {
					dTotal = 0d;
					// Index 0 is skipped for the ungrouped earnings/deductions, whose total is put
					// in front after this loop.
					strGroupName = (String)vEarnDedCols.elementAt(iColumns);
					// grouping
					pstEarnDed.setString(1, strGroupName);
					pstEarnDed.setString(2, strCollege);
					pstEarnDed.setString(3, strDept);
					if(pstEarnDed.executeUpdate() < 0)
						throw new SQLException();

					pstSumEarnDed.setString(1, strGroupName);
					pstSumEarnDed.setString(2, strCollege);
					pstSumEarnDed.setString(3, strDept);
					
					rs = pstSumEarnDed.executeQuery();
					if(rs.next())
						dTotal = rs.getDouble(1);
					rs.close();
					vEarnDed.addElement(CommonUtil.formatFloat(dTotal, 2));
				}
				dTotal = 0d;
				// no group
					pstOthEarnDed.setString(1, strCollege);
					pstOthEarnDed.setString(2, strDept);
					if(pstOthEarnDed.executeUpdate() < 0)
						throw new SQLException();
					
					pstSumOthEarnDed.setString(1, strCollege);
					pstSumOthEarnDed.setString(2, strDept);
					rs = pstSumOthEarnDed.executeQuery();
					if(rs.next())
						dTotal = rs.getDouble(1);
					rs.close();
					// The ungrouped total goes to index 0 to match the leading null in
					// vEarnDedCols.
					vEarnDed.insertElementAt(CommonUtil.formatFloat(dTotal, 2),0);
				
				// Replaces the third null placeholder.
				vRows.setElementAt(vEarnDed, iRows + 30);
			}
			// The result always has four elements in this order: the rows, then the earning,
			// deduction and earnings/deductions column names. Each name list lines up index by
			// index with the value vector at offset 28, 29 or 30 of every row.
			vRetResult.addElement(vRows);
			vRetResult.addElement(vEarnCols);
			vRetResult.addElement(vDedCols);
			vRetResult.addElement(vEarnDedCols);
		}
		catch(SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,
								"ReportPayroll","searchPayrollSlip(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			// Any failure drops all seven work tables, whichever of them were created, before
			// returning null.
			CT.dropUniqueTable(dbOP,strMainTable);
			CT.dropUniqueTable(dbOP,strEarningsTable);
			CT.dropUniqueTable(dbOP,strDeductionTable);
			CT.dropUniqueTable(dbOP,strEarnGroup);
			CT.dropUniqueTable(dbOP,strDeductGroup);
			CT.dropUniqueTable(dbOP,strEarnDedTable);
			CT.dropUniqueTable(dbOP,strEarnDedGroup);
			return null;
		}

		// drop the temp table.
		CT.dropUniqueTable(dbOP,strMainTable);
		// On success the work tables are dropped only after every row has been filled.
		CT.dropUniqueTable(dbOP,strEarningsTable);
		CT.dropUniqueTable(dbOP,strDeductionTable);
		
		CT.dropUniqueTable(dbOP,strEarnGroup);
		CT.dropUniqueTable(dbOP,strDeductGroup);
		CT.dropUniqueTable(dbOP,strEarnDedTable);
		CT.dropUniqueTable(dbOP,strEarnDedGroup);
		return vRetResult;
	}
}
