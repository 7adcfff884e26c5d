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

public class PayrollSheet extends ConstructSearch{

	public int defSearchSize = 20;
	private String strErrMsg = null;

	//Payroll Sheet Summary: totals per college and department, with grouped earnings,
	//deductions and earning-deductions, plus the column headings of each group.
	public Vector generatePSheetSummary(DBOperation dbOP) {
		// When not null, the result holds four vectors in this order: summary rows, earning
		// headings, deduction headings and earning-deduction headings. A missing or non-numeric
		// period gives null with no message set. A table, empty-result or query failure gives null
		// and sets strErrMsg.
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vEarnCols = new Vector();
		Vector vDedCols = new Vector();
		Vector vEarnDedCols = new Vector();
		Vector vRows = new Vector();
		String strCollege = null;
		String strDept = null;

		// The period is required. Without it nothing is built and strErrMsg stays unchanged.
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if(strSalPeriodIndex.length() == 0)
			return null;

		// When absent this defaults to 1 and picks which pr_group_map rows drive the grouping.
		String strForSheet = WI.getStrValue(WI.fillTextValue("is_for_sheet"), "1");

		//both values are put into the SQL text, so only plain numbers are accepted
		if(!strSalPeriodIndex.matches("\\d+") || !strForSheet.matches("\\d+"))
			return null;

		// When absent this defaults to page 1. It is passed to executeQuery with defSearchSize.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jump_to"), "1");

		CreateTable CT = new CreateTable();
		// Holds one row per salary record of the period, and every later query joins to it by
		// salary_index, which limits all totals to that period. Its column order must match the
		// select list of the insert below, since that insert is positional.
		String strMainTable = CT.createUniqueTable(dbOP, "(salary_index int, college int, "+
														"department int,  night_diff float, "+
														"period_rate float, ot_amt float, "+
														" adjustment_amt float, addl_payment_amt float,"+
														" adhoc_bonus float, "+
														" holiday_pay_amt float, addl_resp_amt float, "+
														" cola_amt float, "+
														" faculty_salary float, fac_allowance float, "+
														" tax_refund float,  honorarium float, "+
														" substitute_sal float, overload_amt float,"+
														" sss_amt float, philhealth_amt float, "+
														" tax_deduction float,  pag_ibig float, "+
														" gsis_ps float, leave_deduction_amt float, "+
														" misc_deduction float, awol_amt float, "+														
														" late_under_amt float, )");

		if(strMainTable == null){
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}

		// The three staging tables share one layout. Each insert adds a partial sum for a group,
		// college and department, and the matching select adds the partials up. If a creation
		// fails, the tables made before it are dropped before returning.
		String strDeductionTable = null;
		String strEarningsTable = null;
		String strEarnDedTable = null;
		String strEarnGroup = null;
		String strDeductGroup = null;
		String strEarnDedGroup = null;
		
		try{
			strDeductionTable = CT.createUniqueTable(dbOP, "(GroupValue float, group_name nvarchar(32), "+
															" order_no tinyint, college int, "+
															"department int)");
			if(strDeductionTable == null){
				strErrMsg = "Error in Creating Temporary Table";
				return null;
			}
			
			strEarningsTable = CT.createUniqueTable(dbOP, "(GroupValue float, group_name nvarchar(32), "+
															" order_no tinyint, college int, "+
															"department int)");
			if(strEarningsTable == null){								
				strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP, strDeductionTable);
				return null;
			}
			
			strEarnDedTable = CT.createUniqueTable(dbOP, "(GroupValue float, group_name nvarchar(32), "+
															" order_no tinyint, college int, "+
															"department int)");
					
			if(strEarnDedTable == null){								
				strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP, strDeductionTable);
				CT.dropUniqueTable(dbOP, strEarningsTable);
				return null;
			}

			// The inner joins keep only salary rows from valid manual encodings of this period
			// whose user also has an info_faculty_basic row.
			strSQLQuery = new StringBuffer().append("insert into ").append(strMainTable)
							.append(" select salary_index, c_index, d_index, night_diff_amt, period_rate, ot_amt, ")
							.append(" adjustment_amt, addl_payment_amt, adhoc_bonus, holiday_pay_amt, ")
							.append(" addl_resp_amt, cola_amt, faculty_salary, fac_allowance, ")
							.append(" tax_refund, honorarium, substitute_sal, overload_amt, ")
							.append(" sss_amt, philhealth_amt, tax_deduction, pag_ibig, ")
							.append(" gsis_ps, leave_deduction_amt, misc_deduction, awol_amt, ")					
							.append(" late_under_amt from pr_edtr_salary ")	
							.append(" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) ")
							.append(" join info_faculty_basic on (pr_edtr_salary.user_index = info_faculty_basic.user_index) ")							
							.append(" where pr_edtr_manual.sal_period_index = ").append(strSalPeriodIndex)
							.append(" and pr_edtr_manual.is_valid = 1 ").toString();

			// A negative result counts as failure. Throwing here sends control to the catch block,
			// where every temporary table is dropped.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			// A null college is turned into 0 because the per-row statements compare college = ?
			// and department = ?, and an SQL null never equals anything.
			strSQLQuery = new StringBuffer().append("update ").append(strMainTable).append(" set college = 0 ")
						.append(" where college is null").toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			// After this step a row with a college is totalled per college with its department
			// collapsed, and a row with no college is totalled per department. For example,
			// college 3 with department 7 becomes (3, 0), college null with department 5 becomes
			// (0, 5), and both null becomes (0, 0).
			strSQLQuery = new StringBuffer().append("update ").append(strMainTable).append(" set department = 0")
						.append(" where college > 0 or department is null").toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			// The select yields 31 columns per row: college, department, c_name and d_name, then
			// 24 sums, then three null placeholders at offsets 28, 29 and 30. The loop below
			// overwrites those placeholders with the earnings, deductions and earning-deduction
			// vectors. Adding or removing a sum shifts those offsets, and the 31 passed to
			// executeQuery must change with them.
			strSQLQuery = new StringBuffer().append("select college, department, c_name, d_name, ")				
							.append("sum(night_diff), sum(period_rate), ")				
							.append(" sum(ot_amt), sum(adjustment_amt), sum(addl_payment_amt), ")
							.append("sum(adhoc_bonus), ")
							.append(" sum(holiday_pay_amt), sum(addl_resp_amt), sum(cola_amt), ")
							.append("sum(faculty_salary), ")
							.append(" sum(fac_allowance), sum(tax_refund), sum(honorarium), ")
							.append("sum(substitute_sal), ")
							.append(" sum(overload_amt), sum(sss_amt), sum(philhealth_amt), ")
							.append("sum(tax_deduction), ")
							.append(" sum(pag_ibig), sum(gsis_ps), sum(leave_deduction_amt), ")
								.append("sum(misc_deduction), ")
							.append(" sum(awol_amt), sum(late_under_amt), ")
								.append("null, null, null from ").append(strMainTable)
							.append(" left join college on (college.c_index = ").append(strMainTable)
							.append(".college)")
							.append(" left join department on (department.d_index = ").append(strMainTable)
							.append(".department)")
							.append(" group by college, department, c_name, d_name order by c_name, d_name ").toString();

			// The loop below reads vRows as a flat vector of 31 entries per summary row, stepping
			// iRows by 31. This count must equal the number of selected columns above.
			vRows = executeQuery(strSQLQuery, 31, dbOP, strJumpTo, defSearchSize);

			// Only the main table and the three staging tables exist at this point, so only those
			// four are dropped.
			if(vRows == null || vRows.size() == 0){
				CT.dropUniqueTable(dbOP, strDeductionTable);
				CT.dropUniqueTable(dbOP, strEarningsTable);
				CT.dropUniqueTable(dbOP, strEarnDedTable);
				CT.dropUniqueTable(dbOP, strMainTable);
				strErrMsg = "No records found";
				return null;
			}			

			// Headings come out ordered by order_no. The null put at index 0 reserves the slot
			// that holds the "others" total at index 0 of each deduction vector. The deduction
			// loop therefore starts at 1.
			strSQLQuery = new StringBuffer().append("select distinct group_name, order_no from pr_group_map ")
							.append("where is_deduction = 1 "
							+" and is_for_sheet = ").append(strForSheet).append(" order by order_no").toString();

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())
				vDedCols.addElement(rs.getString(1));

			rs.close();

			vDedCols.insertElementAt(null, 0);

			strSQLQuery = new StringBuffer().append("select distinct group_name, order_no from pr_group_map ")
							.append("where is_deduction = 0 "+
							" and is_for_sheet =  ").append(strForSheet).append(" order by order_no").toString();

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())
				vEarnCols.addElement(rs.getString(1));

			rs.close();

			// Two reserved slots lead the earning headings. Index 0 lines up with the subject
			// allowance total and index 1 with the ungrouped "others" total, so mapped groups
			// start at index 2. That is why the earnings loop begins at iColumns = 2.
			vEarnCols.insertElementAt(null, 0);
			vEarnCols.insertElementAt(null, 0);

			strSQLQuery = new StringBuffer().append("select distinct group_name, order_no from pr_group_map ")
							.append("where is_deduction = 2 "
							+" and is_for_sheet = ").append(strForSheet).append(" order by order_no").toString();

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())
				vEarnDedCols.addElement(rs.getString(1));

			rs.close();
			
			// Index 0 is reserved for the ungrouped total, as with deductions, so the
			// earning-deduction loop starts at 1.
			vEarnDedCols.insertElementAt(null, 0);

			// These are copies of this sheet's pr_group_map rows, one table per kind. They are
			// left-joined to the source items. An item with no mapping gets a null group_name and
			// is counted under "others". An item with a mapping is counted under its group.
			strEarnGroup = CT.createUniqueTable(dbOP, "(mapping_index int, earning_index int, "+
				" adjustment_index int, "+
				" allowance_index int, "+
				" overtime_index int, "+
				" incentive_index int, "+
				" group_name nvarchar(64), order_no tinyint, "+
				" show_blank tinyint, is_deduction tinyint)");

			if(strEarnGroup == null){
				strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP, strMainTable);
				CT.dropUniqueTable(dbOP, strEarnDedTable);
				CT.dropUniqueTable(dbOP, strDeductionTable);
				CT.dropUniqueTable(dbOP, strEarningsTable);
				return null;
			}

			strDeductGroup = CT.createUniqueTable(dbOP, "(mapping_index int, misc_ded_index int, "+
				" loan_index int, cont_index int, "+
				" group_name nvarchar(64), order_no tinyint, "+
				" show_blank tinyint, is_deduction tinyint)");

			if(strDeductGroup == null){
				strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP, strMainTable);
				CT.dropUniqueTable(dbOP, strEarnDedTable);
				CT.dropUniqueTable(dbOP, strDeductionTable);
				CT.dropUniqueTable(dbOP, strEarningsTable);
				CT.dropUniqueTable(dbOP, strEarnGroup);
				return null;
			}

			strEarnDedGroup = CT.createUniqueTable(dbOP, "(mapping_index int, earn_ded_index int, "+
				" group_name nvarchar(64), order_no tinyint, "+
				" show_blank tinyint, is_deduction tinyint)");

			if(strEarnDedGroup == null){
				strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP, strMainTable);
				CT.dropUniqueTable(dbOP, strEarnDedTable);
				CT.dropUniqueTable(dbOP, strDeductionTable);
				CT.dropUniqueTable(dbOP, strEarningsTable);
				CT.dropUniqueTable(dbOP, strEarnGroup);
				CT.dropUniqueTable(dbOP, strDeductGroup);
				return null;
			}
			
			
			PreparedStatement pstMiscDed = null;
			PreparedStatement pstLoans = null;
			PreparedStatement pstEarnDed = null;
			PreparedStatement pstCont = null;
			PreparedStatement pstMiscEarn = null;
			PreparedStatement pstRegAllow = null;
			PreparedStatement pstManualAllow = null;
			PreparedStatement pstSubjAllow = null;
			PreparedStatement pstIncentive = null;

			PreparedStatement pstOthMiscDed = null;
			PreparedStatement pstOthLoans = null;
			PreparedStatement pstOthEarnDed = null;
			PreparedStatement pstOthCont = null;
			PreparedStatement pstOthMiscEarn = null;

			PreparedStatement pstOthRegAllow = null;
			PreparedStatement pstOthManualAllow = null;
			PreparedStatement pstOthIncentive = null;

			PreparedStatement pstDeductions = null;
			PreparedStatement pstEarnings = null;

			PreparedStatement pstOtherEarnings = null;
			PreparedStatement pstOtherDeduct = null;

			PreparedStatement pstSumEarnDed = null;

			PreparedStatement pstSumOthEarnDed = null;

			Vector vEarnings = null;
			Vector vDeductions = null;
			Vector vEarnDed = null;

			double dTotal = 0f;
			String strGroupName = null;

			// An is_deduction of 0 selects earning groups, 1 deduction groups and 2
			// earning-deduction groups, here and in the heading queries above.
			strSQLQuery = new StringBuffer().append("insert into ").append(strEarnGroup)
							.append(" select mapping_index, earning_index, adjustment_index, allowance_index, ")
							.append(" overtime_index, incentive_index, group_name, order_no, show_blank, is_deduction ")
							.append(" from pr_group_map where is_for_sheet = ").append(strForSheet)
							.append(" and is_deduction = 0").toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			strSQLQuery = new StringBuffer().append("insert into ").append(strDeductGroup)
							.append(" select mapping_index, misc_ded_index, loan_index, cont_index, group_name, ")
							.append(" order_no, show_blank, is_deduction ")
							.append(" from pr_group_map where is_for_sheet = ").append(strForSheet)
							.append(" and is_deduction = 1").toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			strSQLQuery = new StringBuffer().append("insert into ").append(strEarnDedGroup)
							.append(" select mapping_index, earn_ded_index, group_name, order_no, show_blank, ")
							.append(" is_deduction from pr_group_map where is_for_sheet = ").append(strForSheet)
							.append(" and is_deduction = 2").toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			// The four earning inserts write partial sums for the same group, college and
			// department into the earnings staging table. pstEarnings then adds them up, so each
			// must run before that sum. Because the WHERE clause tests group_name = ?, items
			// without a mapping drop out of these four inserts.
			strSQLQuery = new StringBuffer().append("insert into ").append(strEarningsTable)
						.append(" select sum(i_amount), group_name, order_no, college, department ")
						.append(" from pr_edtr_salary_incentive ")
						.append(" join ").append(strMainTable)
						.append(" on (pr_edtr_salary_incentive.salary_index = ").append(strMainTable)
						.append(".salary_index) ")
						
						.append(" join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index ")
						.append(" = pr_post_earnings.post_earning_index) ")
						.append(" left join ").append(strEarnGroup)
						.append(" on (pr_post_earnings.earn_ded_index = ").append(strEarnGroup)
						.append(".earning_index) ")
						.append(" where pr_edtr_salary_incentive.is_valid = 1 and group_name = ? ")
						.append(" and college = ? and department = ? ")
						.append(" group by group_name, order_no, college, department ").toString();
						
			pstMiscEarn = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = new StringBuffer().append("insert into ").append(strEarningsTable)
						.append(" select sum(allow_amount), group_name, order_no, college, department ")
						.append(" from pr_edtr_salary_allow ")
						.append(" join ").append(strMainTable)
						.append(" on (pr_edtr_salary_allow.salary_index = ").append(strMainTable)
						.append(".salary_index) ")
						
						.append(" join pr_emp_allowance on (pr_emp_allowance.allow_set_index ")
						.append(" = pr_edtr_salary_allow.cola_set_index) ")
						.append(" left join ").append(strEarnGroup)
						.append(" on (pr_emp_allowance.cola_ecola_index = ").append(strEarnGroup)
						.append(".allowance_index) ")
						.append(" where pr_edtr_salary_allow.is_valid = 1 and group_name = ? ")
						.append(" and college = ? and department = ? ")
						.append(" group by group_name, order_no, college, department ").toString();
						
			pstRegAllow = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = new StringBuffer().append("insert into ").append(strEarningsTable)
						.append(" select sum(allow_amount), group_name, order_no, college, department ")
						.append(" from pr_edtr_salary_allow ")
						.append(" join ").append(strMainTable)
						.append(" on (pr_edtr_salary_allow.salary_index = ").append(strMainTable)
						.append(".salary_index) ")
						
						.append(" join pr_manual_allow on (pr_edtr_salary_allow.manual_index ")
						.append(" = pr_manual_allow.man_allow_index) ")
						.append(" left join ").append(strEarnGroup)
						.append(" on (pr_manual_allow.cola_ecola_index = ").append(strEarnGroup)
						.append(".allowance_index) ")
						.append(" where pr_edtr_salary_allow.is_valid = 1 and group_name = ? ")
						.append(" and college = ? and department = ? ")
						.append(" group by group_name, order_no, college, department ").toString();
						
			pstManualAllow = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = new StringBuffer().append("insert into ").append(strEarningsTable)
						.append(" select sum(i_amount), group_name, order_no, college, department ")
						.append(" from pr_edtr_salary_incentive ")
						.append(" join ").append(strMainTable)
						.append(" on (pr_edtr_salary_incentive.salary_index = ").append(strMainTable)
						.append(".salary_index) ")
						
						.append(" join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index ")
						.append(" = hr_benefit_incentive.benefit_index) ")
						.append(" left join ").append(strEarnGroup)
						.append(" on (hr_benefit_incentive.benefit_index = ").append(strEarnGroup)
						.append(".incentive_index) ")
						.append(" where pr_edtr_salary_incentive.is_valid = 1 and group_name = ? ")
						.append(" and college = ? and department = ? ")
						.append(" group by group_name, order_no, college, department ").toString();
						
			pstIncentive = dbOP.getPreparedStatement(strSQLQuery);


			// With group by, no row comes back when nothing was staged for this group, college and
			// department. dTotal then keeps its 0.
			strSQLQuery = new StringBuffer().append("select sum(GroupValue) from ")
								.append(strEarningsTable).append(" where group_name = ? ")
								.append(" and college = ? and department = ? group by group_name").toString();

			pstEarnings = dbOP.getPreparedStatement(strSQLQuery);

			//others
			strSQLQuery = new StringBuffer().append("insert into ").append(strEarningsTable)
						.append(" select sum(i_amount), null, null, college, department ")
						.append(" from pr_edtr_salary_incentive ")
						.append(" join ").append(strMainTable)
						.append(" on (pr_edtr_salary_incentive.salary_index = ").append(strMainTable)
						.append(".salary_index) ")
						
						.append(" join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index ")
						.append(" = pr_post_earnings.post_earning_index) ")
						.append(" left join ").append(strEarnGroup)
						.append(" on (pr_post_earnings.earn_ded_index = ").append(strEarnGroup)
						.append(".earning_index) ")
						.append(" where pr_edtr_salary_incentive.is_valid = 1 and group_name is null ")
						.append(" and college = ? and department = ? Group by college, department ").toString();
						
			pstOthMiscEarn = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = new StringBuffer().append("insert into ").append(strEarningsTable)
						.append(" select sum(allow_amount), group_name, order_no, college, department ")
						.append(" from pr_edtr_salary_allow ")
						.append(" join ").append(strMainTable)
						.append(" on (pr_edtr_salary_allow.salary_index = ").append(strMainTable)
						.append(".salary_index) ")
						
						.append(" join pr_emp_allowance on (pr_emp_allowance.allow_set_index ")
						.append(" = pr_edtr_salary_allow.cola_set_index) ")
						.append(" left join ").append(strEarnGroup)
						.append(" on (pr_emp_allowance.cola_ecola_index = ").append(strEarnGroup)
						.append(".allowance_index) ")
						.append(" where pr_edtr_salary_allow.is_valid = 1 and group_name is null ")
						.append(" and college = ? and department = ? ")
						.append(" group by group_name, order_no, college, department ").toString();
						
			pstOthRegAllow = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = new StringBuffer().append("insert into ").append(strEarningsTable)
						.append(" select sum(allow_amount), group_name, order_no, college, department ")
						.append(" from pr_edtr_salary_allow ")
						.append(" join ").append(strMainTable)
						.append(" on (pr_edtr_salary_allow.salary_index = ").append(strMainTable)
						.append(".salary_index) ")
						
						.append(" join pr_manual_allow on (pr_edtr_salary_allow.manual_index ")
						.append(" = pr_manual_allow.man_allow_index) ")
						.append(" left join ").append(strEarnGroup)
						.append(" on (pr_manual_allow.cola_ecola_index = ").append(strEarnGroup)
						.append(".allowance_index) ")
						.append(" where pr_edtr_salary_allow.is_valid = 1 and group_name is null ")
						.append(" and college = ? and department = ? ")
						.append(" group by group_name, order_no, college, department ").toString();
						
			pstOthManualAllow = dbOP.getPreparedStatement(strSQLQuery);

			// This query only reads; it stages nothing. Subject allowances are not split by group
			// and form their own leading earning column.
			strSQLQuery = new StringBuffer()
						.append(" select sum(allow_amount), null, null, college, department ")
						.append(" from pr_edtr_salary_allow ")
						.append(" join ").append(strMainTable)
						.append(" on (pr_edtr_salary_allow.salary_index = ").append(strMainTable)
						.append(".salary_index) ")
						
						.append(" join pr_subject_allowance on (pr_edtr_salary_allow.sub_allow_index ")
						.append(" = pr_subject_allowance.sub_allowance_index) ")
						.append(" where pr_edtr_salary_allow.is_valid = 1 and college = ? ")
						.append(" and department = ? ")
						.append(" group by college, department ").toString();
						
			pstSubjAllow = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = new StringBuffer().append("insert into ").append(strEarningsTable)
						.append(" select sum(i_amount), group_name, order_no, college, department ")
						.append(" from pr_edtr_salary_incentive ")
						.append(" join ").append(strMainTable)
						.append(" on (pr_edtr_salary_incentive.salary_index = ").append(strMainTable)
						.append(".salary_index) ")
						
						.append(" join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index ")
						.append(" = hr_benefit_incentive.benefit_index) ")
						.append(" left join ").append(strEarnGroup)
						.append(" on (hr_benefit_incentive.benefit_index = ").append(strEarnGroup)
						.append(".incentive_index) ")
						.append(" where pr_edtr_salary_incentive.is_valid = 1 and group_name is null ")
						.append(" and college = ? and department = ? ")
						.append(" group by group_name, order_no, college, department ").toString();
						
			pstOthIncentive = dbOP.getPreparedStatement(strSQLQuery);


			// With no group by this always returns one row. When nothing was staged the sum is SQL
			// NULL, and getDouble returns 0 for it, so the total is 0.
			strSQLQuery = new StringBuffer().append("select sum(GroupValue) from ")
								.append(strEarningsTable).append(" where group_name is null and ")							
								.append("college = ? and ")
								.append(" department = ?").toString();

			pstOtherEarnings = dbOP.getPreparedStatement(strSQLQuery);


			//deductions
			strSQLQuery = new StringBuffer().append("insert into ").append(strDeductionTable)
							.append(" select sum(ded_amount), group_name, order_no, college, department ")
							.append(" from pr_edtr_salary_othded ")
							.append(" join ").append(strMainTable)
							.append(" on (pr_edtr_salary_othded.salary_index = ")
							.append(strMainTable).append(".salary_index) ")
							
							.append(" join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index ")
							.append(" = pr_post_deduct.post_deduct_index) ")
							.append(" left join ").append(strDeductGroup)
							.append(" on (pr_post_deduct.pre_deduct_index = ").append(strDeductGroup)
							.append(".misc_ded_index) ")							
							.append(" where pr_edtr_salary_othded.IS_VALID = 1  and group_name = ? ")
							.append(" and college = ? and department = ? ")
							.append(" group by group_name, order_no, college, department ").toString();
			pstMiscDed = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = new StringBuffer().append("insert into ").append(strDeductionTable)
							.append(" select sum(ded_amount), group_name, order_no, college, department ")
							.append(" from pr_edtr_salary_othded ")
							.append(" join ").append(strMainTable)
							.append(" on (pr_edtr_salary_othded.salary_index = ")
							.append(strMainTable).append(".salary_index) ")
							.append(" join retirement_loan on (pr_edtr_salary_othded.ret_loan_index ")
							.append(" = retirement_loan.ret_loan_index) ")
							.append(" left join ").append(strDeductGroup)
							.append(" on (retirement_loan.code_index = ").append(strDeductGroup)
							.append(".loan_index) ")
							.append(" where pr_edtr_salary_othded.IS_VALID = 1 and group_name = ? ")
							.append(" and college = ? and department = ? ")
							.append(" group by group_name, order_no, college, department ").toString();
			pstLoans = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = new StringBuffer().append("insert into ").append(strDeductionTable)
							.append(" select sum(ded_amount), group_name, order_no, college, department ")
							.append(" from pr_edtr_salary_othcon ")
							.append(" join ").append(strMainTable)
							.append(" on (pr_edtr_salary_othcon.salary_index = ")
							.append(strMainTable).append(".salary_index) ")
							.append(" join hr_benefit_incentive on (hr_benefit_incentive.benefit_index = " +
									"pr_edtr_salary_othcon.benefit_index) ")
							.append(" left join ").append(strDeductGroup)
							.append(" on (hr_benefit_incentive.benefit_type_index = ")
							.append(strDeductGroup).append(".cont_index) ")
							.append(" where pr_edtr_salary_othcon.is_valid = 1 and group_name = ? ")
							.append(" and college = ? and department = ? ")
							.append(" group by group_name, order_no, college, department ").toString();
			pstCont = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = new StringBuffer().append("insert into ").append(strDeductionTable)
							.append(" select sum(ded_amount), group_name, order_no, college, department ")
							.append(" from pr_edtr_salary_othded ")
							.append(" join ").append(strMainTable)
							.append(" on (pr_edtr_salary_othded.salary_index = ").append(strMainTable)
							.append(".salary_index) ")
							
							.append(" join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index ")
							.append(" = pr_post_deduct.post_deduct_index) ")
							.append(" left join ").append(strDeductGroup)
							.append(" on (pr_post_deduct.pre_deduct_index = ").append(strDeductGroup)
							.append(".misc_ded_index) ")
							.append(" where pr_edtr_salary_othded.IS_VALID = 1 and group_name is null ")
							.append(" and college = ? and department = ? ")
							.append(" group by group_name, order_no, college, department ").toString();
			pstOthMiscDed = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = new StringBuffer().append("insert into ").append(strDeductionTable)
							.append(" select sum(ded_amount), group_name, order_no, college, department ")
							.append(" from pr_edtr_salary_othded ")
							.append(" join ").append(strMainTable)
							.append(" on (pr_edtr_salary_othded.salary_index = ")
							.append(strMainTable).append(".salary_index) ")
							.append(" join retirement_loan on (pr_edtr_salary_othded.ret_loan_index ")
							.append(" = retirement_loan.ret_loan_index) ")
							.append(" left join ").append(strDeductGroup)
							.append(" on (retirement_loan.code_index = ").append(strDeductGroup)
							.append(".loan_index) ")
							.append(" where pr_edtr_salary_othded.IS_VALID = 1 and group_name is null ")
							.append(" and college = ? and department = ? ")
							.append(" group by group_name, order_no, college, department ").toString();
			pstOthLoans = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = new StringBuffer().append("insert into ").append(strDeductionTable)
							.append(" select sum(ded_amount), group_name, order_no, college, department ")
							.append(" from pr_edtr_salary_othcon ")
							.append(" join ").append(strMainTable)
							.append(" on (pr_edtr_salary_othcon.salary_index = ")
							.append(strMainTable).append(".salary_index) ")
							.append(" join hr_benefit_incentive on (hr_benefit_incentive.benefit_index = " +
									"pr_edtr_salary_othcon.benefit_index) ")
							.append(" left join ").append(strDeductGroup)
							.append(" on (hr_benefit_incentive.benefit_type_index = ")
							.append(strDeductGroup).append(".cont_index) ")
							.append(" where pr_edtr_salary_othcon.is_valid = 1 and group_name is null ")
							.append(" and college = ? and department = ? ")
							.append(" group by group_name, order_no, college, department ").toString();
			pstOthCont = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = new StringBuffer().append("select sum(GroupValue) from ")
								.append(strDeductionTable).append(" where group_name = ? ")
								.append(" and college = ? and department = ? ")								
								.append("group by group_name ").toString();
			pstDeductions = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = new StringBuffer().append("select sum(GroupValue) from ")
								.append(strDeductionTable).append(" where group_name is null and ")								
								.append("college = ? and ").append(" department = ?").toString();
			pstOtherDeduct = dbOP.getPreparedStatement(strSQLQuery);


			// Earning-deductions are taken from pr_edtr_salary_othded as ded_amount, but matched
			// through pr_post_earn_ded rather than pr_post_deduct.
			strSQLQuery = new StringBuffer().append("insert into ").append(strEarnDedTable)
							.append(" select sum(ded_amount), group_name, order_no, college, department ")
							.append(" from pr_edtr_salary_othded ")
							.append(" join ").append(strMainTable)
							.append(" on (pr_edtr_salary_othded.salary_index = ").append(strMainTable)
							.append(".salary_index) ")
							
							.append(" join pr_post_earn_ded on (pr_post_earn_ded.post_earn_ded_index ")
							.append(" = pr_edtr_salary_othded.post_earn_ded_index) ")
							.append(" left join ").append(strEarnDedGroup)
							.append(" on (pr_post_earn_ded.pre_deduct_index = ").append(strEarnDedGroup)
							.append(".earn_ded_index) ")							
							.append(" where pr_edtr_salary_othded.IS_VALID = 1 and group_name = ? ")
							.append(" and college = ? and department = ? ")
							.append(" group by group_name, order_no, college, department ").toString();
			pstEarnDed = dbOP.getPreparedStatement(strSQLQuery);
			
			
			strSQLQuery = new StringBuffer().append("insert into ").append(strEarnDedTable)
							.append(" select sum(ded_amount), group_name, order_no, college, department ")
							.append(" from pr_edtr_salary_othded ")
							.append(" join ").append(strMainTable)
							.append(" on (pr_edtr_salary_othded.salary_index = ").append(strMainTable)
							.append(".salary_index) ")
							
							.append(" join pr_post_earn_ded on (pr_post_earn_ded.post_earn_ded_index ")
							.append(" = pr_edtr_salary_othded.post_earn_ded_index) ")
							.append(" left join ").append(strEarnDedGroup)
							.append(" on (pr_post_earn_ded.pre_deduct_index = ").append(strEarnDedGroup)
							.append(".earn_ded_index) ")							
							.append(" where pr_edtr_salary_othded.IS_VALID = 1 and group_name is null ")
							.append(" and college = ? and department = ? ")
							.append(" group by group_name, order_no, college, department ").toString();

			pstOthEarnDed = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer().append("select sum(GroupValue) from ")
								.append(strEarnDedTable).append(" where group_name = ? ")
								.append(" and college = ? and department = ? group by group_name ").toString();

			pstSumEarnDed = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = new StringBuffer().append("select sum(GroupValue) from ")
								.append(strEarnDedTable).append(" where group_name is null and ")
								.append(" college = ? and department = ?").toString();

			pstSumOthEarnDed = dbOP.getPreparedStatement(strSQLQuery);

			int iColumns = 0;
			// Only the summary rows returned by executeQuery are filled, one pass per college and
			// department pair.
			for(int iRows = 0; iRows < vRows.size(); iRows += 31)	{

				vEarnings = new Vector();				
				vDeductions = new Vector();
				vEarnDed = new Vector();

				// These two values are bound into every staging insert and every sum. Because each
				// one filters by both, partial sums left in the staging tables by earlier rows
				// never mix into this row.
				strCollege = (String)vRows.elementAt(iRows);
				strDept = (String)vRows.elementAt(iRows+1);

				for(iColumns = 2; iColumns < vEarnCols.size(); iColumns++){

					strGroupName = (String)vEarnCols.elementAt(iColumns);
					dTotal = 0f;

					// The staging inserts must run before the sum query, or the sum misses this
					// group's amounts.
					pstMiscEarn.setString(1, strGroupName);
					pstMiscEarn.setString(2, strCollege);
					pstMiscEarn.setString(3, strDept);
					if(pstMiscEarn.executeUpdate() < 0)
						throw new SQLException();

					pstRegAllow.setString(1, strGroupName);
					pstRegAllow.setString(2, strCollege);
					pstRegAllow.setString(3, strDept);
					if(pstRegAllow.executeUpdate() < 0)
						throw new SQLException();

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

					pstEarnings.setString(1, strGroupName);
					pstEarnings.setString(2, strCollege);
					pstEarnings.setString(3, strDept);
					rs = pstEarnings.executeQuery();
					if(rs.next())
						dTotal = rs.getDouble(1);

					rs.close();

					vEarnings.addElement(CommonUtil.formatFloat(dTotal, 2));
				}

				dTotal = 0f;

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

				// Both totals are inserted at index 0, so the order matters. "Others" goes in
				// first and is then pushed to index 1 by the subject allowance total. With groups
				// A and B the vector ends as [subject allowance, others, A, B], matching the
				// heading vector [null, null, A, B].
				vEarnings.insertElementAt(CommonUtil.formatFloat(dTotal, 2), 0);

				dTotal = 0f;

				pstSubjAllow.setString(1, strCollege);
				pstSubjAllow.setString(2, strDept);
				rs = pstSubjAllow.executeQuery();
				if(rs.next())
					dTotal = rs.getDouble(1);

				rs.close();
				vEarnings.insertElementAt(CommonUtil.formatFloat(dTotal, 2), 0);


				// Offset 28 is the first null placeholder of the summary row.
				vRows.setElementAt(vEarnings, iRows + 28);

				for(iColumns = 1; iColumns < vDedCols.size(); iColumns++){

					dTotal = 0f;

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

				dTotal = 0f;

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

				pstOtherDeduct.setString(1, strCollege);
				pstOtherDeduct.setString(2, strDept);
				rs = pstOtherDeduct.executeQuery();
				if(rs.next())
					dTotal = rs.getDouble(1);

				rs.close();

				// The ungrouped deduction total takes index 0, matching the null heading at index
				// 0.
				vDeductions.insertElementAt(CommonUtil.formatFloat(dTotal, 2), 0);

				// Offset 29 is the second placeholder.
				vRows.setElementAt(vDeductions, iRows + 29);


				for(iColumns = 1; iColumns < vEarnDedCols.size(); iColumns++){

					dTotal = 0f;

					strGroupName = (String)vEarnDedCols.elementAt(iColumns);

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

				dTotal = 0f;
				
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

				vEarnDed.insertElementAt(CommonUtil.formatFloat(dTotal, 2), 0);
				// Offset 30 is the last placeholder. The row now has all three grouped vectors.
				vRows.setElementAt(vEarnDed, iRows + 30);
			}

			vRetResult.addElement(vRows);
			vRetResult.addElement(vEarnCols);
			vRetResult.addElement(vDedCols);
			vRetResult.addElement(vEarnDedCols);
		}
		catch (SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll", "searchPayrollSlip(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			
			CT.dropUniqueTable(dbOP, strMainTable);
			CT.dropUniqueTable(dbOP, strEarningsTable);
			CT.dropUniqueTable(dbOP, strDeductionTable);
			CT.dropUniqueTable(dbOP, strEarnGroup);
			CT.dropUniqueTable(dbOP, strDeductGroup);
			CT.dropUniqueTable(dbOP, strEarnDedTable);
			CT.dropUniqueTable(dbOP, strEarnDedGroup);
			return null;
		}
		
		// All seven temporary tables are dropped on success too. vRetResult holds only in-memory
		// values, so it stays usable afterwards.
		CT.dropUniqueTable(dbOP, strMainTable);
		CT.dropUniqueTable(dbOP, strEarningsTable);
		CT.dropUniqueTable(dbOP, strDeductionTable);
		CT.dropUniqueTable(dbOP, strEarnGroup);
		CT.dropUniqueTable(dbOP, strDeductGroup);
		CT.dropUniqueTable(dbOP, strEarnDedTable);
		CT.dropUniqueTable(dbOP, strEarnDedGroup);

		return vRetResult;
	}
}
