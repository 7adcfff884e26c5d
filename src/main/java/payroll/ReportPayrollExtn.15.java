package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;

/**
 * Builds payslip figures grouped by the headings in pr_group_map, using temporary tables that are
 * created and dropped within each call.
 */
public class ReportPayrollExtn extends ConstructSearch{

	/**
	 * Set before each null return from getPayslipItems to describe the failure.
	 */
	private String strErrMsg;

	/**
	 * Returns three vectors in this order: deductions, earnings, then the is_deduction = 2 items.
	 * Each vector starts with its total as Double.toString text, followed by pairs of heading name
	 * and formatted amount. For example, deductions of 200 and 150 give "350.0" at index 0, then
	 * the two pairs in order_no order. Any failure returns null after dropping the temporary
	 * tables made so far.
	 */
	public Vector getPayslipItems(DBOperation dbOP, String strSalIndex)  {

	Vector vRetResult = new Vector();
	String strSQLQuery = null;
	ResultSet rs = null;
	Vector vEarnings = new Vector();
	Vector vDeductions = new Vector();
	Vector vEarnDed = new Vector();
	double dTotal = 0;
	CreateTable CT = new CreateTable();
	String strDedTable = null;
	String strEarningsTable = null;
	String strEarnDedTable = null;
	String strEarnGroup = null;
	String strDeductGroup = null;
	String strEarnDedGroup = null;

		// the salary index is put into the SQL text, so only a plain number is accepted
		if(strSalIndex != null && !strSalIndex.trim().matches("-?\\d+")){
			// Nothing has been created yet, so no tables need dropping.
			this.strErrMsg = "Invalid salary index.";
			return null;
		}

		try{
			// The three mapping copies must exist before any amount insert, because every amount
			// query left joins one of them. They split pr_group_map by is_deduction: 0 for
			// earnings, 1 for deductions, 2 for the earn/ded items.
			strEarnGroup = CT.createUniqueTable(dbOP, "(mapping_index int, "+
				"earning_index int,  adjustment_index int,  allowance_index int,  "+
				"overtime_index int,  incentive_index int,  group_name nvarchar(64), order_no tinyint,  "+
				"show_blank tinyint, is_deduction tinyint)");
			if(strEarnGroup == null){
				this.strErrMsg = "Error in Creating Temporary Table";
				return null;
			}
			strSQLQuery = new StringBuffer().append("insert into ").append(strEarnGroup).
				append(" select mapping_index, earning_index, adjustment_index, allowance_index, ").
				append(" overtime_index, incentive_index, group_name, order_no, show_blank, ").
				append(" is_deduction from pr_group_map where is_for_sheet = 0").
				append(" and is_deduction = 0").toString();

			// A negative result counts as failure. Throwing sends it to the shared catch, which
			// logs the query and drops every table.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false)<0)
				throw new SQLException();

			strDeductGroup = CT.createUniqueTable(dbOP, "(mapping_index int, "+
				"misc_ded_index int,  loan_index int, cont_index int,  group_name nvarchar(64), "+
				"order_no tinyint,  show_blank tinyint, is_deduction tinyint,  for_interest tinyint)");
			if(strDeductGroup == null){
				this.strErrMsg = "Error in Creating Temporary Table";
				// Only tables already created are dropped here; each later creation check follows
				// the same pattern.
				CT.dropUniqueTable(dbOP, strEarnGroup);
				return null;
			}
			// The mapping's is_interest is stored as for_interest so loan rows can be matched on
			// it below.
			strSQLQuery = new StringBuffer().append("insert into ").append(strDeductGroup).
				append(" select mapping_index, misc_ded_index, loan_index, cont_index, ").
				append(" group_name, order_no, show_blank, is_deduction, is_interest ").
				append(" from pr_group_map where is_for_sheet = 0").
				append(" and is_deduction = 1").toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false)<0)
				throw new SQLException();

			strEarnDedGroup = CT.createUniqueTable(dbOP, "(mapping_index int, "+
				"earn_ded_index int,  group_name nvarchar(64), "+
				"order_no tinyint,  show_blank tinyint, is_deduction tinyint)");
			if(strEarnDedGroup == null){
				this.strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP, strEarnGroup);
				CT.dropUniqueTable(dbOP, strDeductGroup);
				return null;
			}
			strSQLQuery = new StringBuffer().append("insert into ").append(strEarnDedGroup).
				append(" select mapping_index, earn_ded_index, group_name, order_no, show_blank, ").
				append(" is_deduction from pr_group_map where is_for_sheet = 0").
				append(" and is_deduction = 2").toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false)<0)
				throw new SQLException();

			strDedTable = CT.createUniqueTable(dbOP, "(GroupName nvarchar(64), "+
				"GroupValue float,  order_no tinyint, show_blank tinyint)");
			if(strDedTable == null){
				CT.dropUniqueTable(dbOP, strEarnGroup);
				CT.dropUniqueTable(dbOP, strDeductGroup);
				CT.dropUniqueTable(dbOP, strEarnDedGroup);
				this.strErrMsg = "Error in Creating Temporary Table";
				return null;
			}
			// The left join keeps amounts that have no mapping. They land under a null group name
			// instead of being lost.
			strSQLQuery = new StringBuffer().append("insert into ").append(strDedTable).
				append(" select group_name, sum(ded_amount), order_no, show_blank from ").
				append(" pr_edtr_salary_othded ").
				append(" join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index = ").
				append("pr_post_deduct.post_deduct_index) ").
				append(" left join ").append(strDeductGroup).
				append("  on (pr_post_deduct.pre_deduct_index = ").
				append(strDeductGroup).append(".misc_ded_index) ").
				append(" where pr_edtr_salary_othded.IS_VALID = 1 and salary_index = ").append(strSalIndex).
				append(" group by group_name, order_no, show_blank ").toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false)<0)
				throw new SQLException();

			// The for_interest is null test keeps loan rows that matched no mapping row. Otherwise
			// a loan row only counts toward a heading whose for_interest equals its is_interest
			// value.
			strSQLQuery = new StringBuffer().append("insert into ").append(strDedTable).
				append(" select group_name, sum(ded_amount), order_no, show_blank ").
				append(" from pr_edtr_salary_othded ").
				append(" join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = ").
				append("retirement_loan.ret_loan_index) ").
				append(" left join ").append(strDeductGroup).
				append(" on (retirement_loan.code_index = ").
				append(strDeductGroup).append(".loan_index) ").
				append(" where pr_edtr_salary_othded.IS_VALID = 1 and salary_index = ").
				append(strSalIndex).
				append(" and (is_interest = for_interest or for_interest is null)").
				append(" group by group_name, order_no, show_blank ").toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false)<0)
				throw new SQLException();


			strSQLQuery = new StringBuffer().append("insert into ").append(strDedTable).
				append(" select group_name, sum(ded_amount), order_no, show_blank from pr_edtr_salary_othcon ").
				append(" join hr_benefit_incentive on (hr_benefit_incentive.benefit_index = ").
				append("pr_edtr_salary_othcon.benefit_index) ").
				append(" left join ").append(strDeductGroup).append(" on (hr_benefit_incentive.benefit_index = ").
				append(strDeductGroup).append(".cont_index) ").
				append(" where pr_edtr_salary_othcon.is_valid = 1 and salary_index = ").append(strSalIndex).
				append(" group by group_name, order_no, show_blank ").toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false)<0)
				throw new SQLException();

			// This must run after all amount inserts, so that not exists sees them. It adds a zero
			// row for every show_blank heading that got no amount, so the heading still prints.
			strSQLQuery = new StringBuffer().append("insert into ").append(strDedTable).
				append(" select group_name, 0, order_no, show_blank from pr_group_map ").
				append(" where show_blank = 1 and is_deduction = 1 and is_for_sheet = 0 ").
				append(" and not exists(select * from ").append(strDedTable).
				append(" where group_name = GroupName) ").toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false)<0)
				throw new SQLException();

			// Grouping again merges a heading filled from several sources into one row. Headings
			// whose total is zero or below are dropped unless show_blank = 1.
			strSQLQuery = new StringBuffer().append("select GroupName, sum(GroupValue) from ").
				append(strDedTable).
				append(" group by GroupName, order_no, show_blank ").
				append(" having (sum(GroupValue) > 0 or show_blank = 1) ").
				append(" order by order_no").toString();

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				dTotal += rs.getDouble(2);
				vDeductions.addElement(rs.getString(1));
				vDeductions.addElement(CommonUtil.formatFloat(rs.getDouble(2), 2));
			}
			rs.close();
			// The total goes first and unformatted, after the loop has summed every kept row.
			vDeductions.insertElementAt(Double.toString(dTotal), 0);

			strEarningsTable = CT.createUniqueTable(dbOP, "(GroupName nvarchar(64), "+
				"GroupValue float,  order_no tinyint, show_blank tinyint)");
			if(strEarningsTable == null){
				this.strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP, strDedTable);
				CT.dropUniqueTable(dbOP, strEarnGroup);
				CT.dropUniqueTable(dbOP, strDeductGroup);
				CT.dropUniqueTable(dbOP, strEarnDedGroup);
				return null;
			}

			strSQLQuery = new StringBuffer().append("insert into ").append(strEarningsTable).
				append(" select group_name, sum(i_amount), order_no, show_blank from").
				append(" pr_edtr_salary_incentive ").
				append(" join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = ").
				append("pr_post_earnings.post_earning_index) ").
				append(" left join ").append(strEarnGroup).append(" on (pr_post_earnings.earn_ded_index = ").
				append(strEarnGroup).append(".earning_index) ").
				append(" where pr_edtr_salary_incentive.is_valid = 1 and salary_index = ").append(strSalIndex).
				append(" group by group_name, order_no, show_blank ").toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false)<0)
				throw new SQLException();

			strSQLQuery = new StringBuffer().append("insert into ").append(strEarningsTable).
				append(" select group_name, sum(allow_amount), order_no, show_blank from").
				append(" pr_edtr_salary_allow ").
				append(" join pr_emp_allowance on (pr_emp_allowance.allow_set_index = ").
				append("pr_edtr_salary_allow.cola_set_index) ").
				append(" left join ").append(strEarnGroup).append(" on (pr_emp_allowance.cola_ecola_index = ").
				append(strEarnGroup).append(".allowance_index) ").
				append(" where pr_edtr_salary_allow.is_valid = 1 and salary_index = ").append(strSalIndex).
				append(" group by group_name, order_no, show_blank ").toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false)<0)
				throw new SQLException();

			strSQLQuery = new StringBuffer().append("insert into ").append(strEarningsTable).
				append(" select group_name, sum(allow_amount), order_no, show_blank from").
				append(" pr_edtr_salary_allow ").
				append(" join pr_manual_allow on (pr_edtr_salary_allow.manual_index = ").
				append("pr_manual_allow.man_allow_index) ").
				append(" left join ").append(strEarnGroup).append(" on (pr_manual_allow.cola_ecola_index = ").
				append(strEarnGroup).append(".allowance_index) ").
				append(" where pr_edtr_salary_allow.is_valid = 1 and salary_index = ").append(strSalIndex).
				append(" group by group_name, order_no, show_blank ").toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false)<0)
				throw new SQLException();

			// Subject allowances have no mapping and always use this fixed heading, with order 0
			// and no blank row. Without a group by, this insert adds one row even when nothing
			// matches. That row's sum is null, and the having clause below drops it.
			strSQLQuery = new StringBuffer().append("insert into ").append(strEarningsTable).
				append(" select 'Subject allowances', sum(allow_amount), 0, 0 ").
				append(" from pr_edtr_salary_allow ").
				append(" join pr_subject_allowance on").
				append(" (pr_edtr_salary_allow.sub_allow_index = ").
				append("pr_subject_allowance.sub_allowance_index) ").
				append(" where pr_edtr_salary_allow.is_valid = 1 and salary_index = ").append(strSalIndex).
				toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false)<0)
				throw new SQLException();

			strSQLQuery = new StringBuffer().append("insert into ").append(strEarningsTable).
				append(" select group_name, sum(i_amount), order_no, show_blank from").
				append(" pr_edtr_salary_incentive ").
				append(" join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index = ").
				append("hr_benefit_incentive.benefit_index) ").
				append(" left join ").append(strEarnGroup).
				append(" on (hr_benefit_incentive.benefit_index = ").
				append(strEarnGroup).append(".incentive_index) ").
				append(" where pr_edtr_salary_incentive.is_valid = 1 and salary_index = ").append(strSalIndex).
				append(" group by group_name, order_no, show_blank ").toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false)<0)
				throw new SQLException();


			strSQLQuery = new StringBuffer().append("insert into ").append(strEarningsTable).
				append(" select group_name, 0, order_no, show_blank from pr_group_map ").
				append(" where show_blank = 1 and is_deduction = 0 and is_for_sheet = 0 ").
				append(" and not exists(select * from ").append(strEarningsTable).
				append(" where group_name = GroupName) ").toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false)<0)
				throw new SQLException();

			// Reset so the earnings total does not include the deductions.
			dTotal = 0;
			strSQLQuery = new StringBuffer().append("select GroupName, sum(GroupValue) from ").
				append(strEarningsTable).
				append(" group by GroupName, order_no, show_blank ").
				append(" having (sum(GroupValue) > 0 or show_blank = 1) ").
				append(" order by order_no").toString();

			rs = dbOP.executeQuery(strSQLQuery);

			while(rs.next()){
				dTotal += rs.getDouble(2);
				vEarnings.addElement(rs.getString(1));
				vEarnings.addElement(CommonUtil.formatFloat(rs.getDouble(2), 2));
			}

			rs.close();
			vEarnings.insertElementAt(Double.toString(dTotal), 0);


			strEarnDedTable = CT.createUniqueTable(dbOP, "(GroupName nvarchar(64), "+
				"GroupValue float,  order_no tinyint, show_blank tinyint)");
			if(strEarnDedTable == null){
				this.strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP, strDedTable);
				CT.dropUniqueTable(dbOP, strEarningsTable);
				CT.dropUniqueTable(dbOP, strEarnGroup);
				CT.dropUniqueTable(dbOP, strDeductGroup);
				CT.dropUniqueTable(dbOP, strEarnDedGroup);
				return null;
			}
			strSQLQuery = new StringBuffer().append("insert into ").append(strEarnDedTable).
				append(" select group_name, sum(ded_amount), order_no, show_blank from").
				append(" pr_edtr_salary_othded ").
				append(" join pr_post_earn_ded on (pr_post_earn_ded.post_earn_ded_index = ").
				append("pr_edtr_salary_othded.post_earn_ded_index) ").
				append(" left join ").append(strEarnDedGroup).
				append(" on (pr_post_earn_ded.pre_deduct_index = ").
				append(strEarnDedGroup).append(".earn_ded_index) ").
				append(" where pr_edtr_salary_othded.IS_VALID = 1 and salary_index = ").append(strSalIndex).
				append(" group by group_name, order_no, show_blank ").toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false)<0)
				throw new SQLException();

			strSQLQuery = new StringBuffer().append("insert into ").append(strEarnDedTable).
				append(" select group_name, 0, order_no, show_blank from pr_group_map ").
				append(" where show_blank = 1 and is_deduction = 2 and is_for_sheet = 0 ").
				append(" and not exists(select * from ").append(strEarnDedTable).
				append(" where group_name = GroupName) ").toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false)<0)
				throw new SQLException();


			strSQLQuery = new StringBuffer().append("select GroupName, sum(GroupValue) from ").
				append(strEarnDedTable).
				append(" group by GroupName, order_no, show_blank ").
				append(" having (sum(GroupValue) > 0 or show_blank = 1) ").
				append(" order by order_no").toString();

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				dTotal += rs.getDouble(2);
				vEarnDed.addElement(rs.getString(1));
				vEarnDed.addElement(CommonUtil.formatFloat(rs.getDouble(2), 2));
			}
			rs.close();
			vEarnDed.insertElementAt(Double.toString(dTotal), 0);

			vRetResult.addElement(vDeductions);
			vRetResult.addElement(vEarnings);
			vRetResult.addElement(vEarnDed);
		}
		catch(SQLException sqlE){
			// This is also reached from the SQLException thrown after a negative update count.
			// strSQLQuery then holds the statement that failed.
			this.strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").
				append(strSQLQuery).toString();
			ErrorLog.logError("Error in select ", strErrorToLog, "ReportPayrollExtn", "getPayslipItems(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strDeductGroup);
			CT.dropUniqueTable(dbOP, strEarnGroup);
			CT.dropUniqueTable(dbOP, strEarnDedGroup);
			CT.dropUniqueTable(dbOP, strDedTable);
			CT.dropUniqueTable(dbOP, strEarningsTable);
			CT.dropUniqueTable(dbOP, strEarnDedTable);
			return null;
		}
		// All six tables are dropped on success as well as on failure.
		CT.dropUniqueTable(dbOP, strDeductGroup);
		CT.dropUniqueTable(dbOP, strEarnGroup);
		CT.dropUniqueTable(dbOP, strEarnDedGroup);
		CT.dropUniqueTable(dbOP, strDedTable);
		CT.dropUniqueTable(dbOP, strEarningsTable);
		CT.dropUniqueTable(dbOP, strEarnDedTable);
		return vRetResult;

	}

}
