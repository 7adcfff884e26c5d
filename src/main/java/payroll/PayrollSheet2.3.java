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
 * Builds the payroll sheet summary: it creates temporary tables, fills them
 * from the salary, allowance, incentive and deduction tables, and collects the totals.
 */
public class PayrollSheet2 extends ConstructSearch {

	/**
	 * Set to a message on the failure paths that return null; never cleared on success.
	 */
	private String strErrMsg;

	/**
	 * Builds the payroll sheet summary for the given salary period.
	 * Earnings, deductions and basic salary figures are grouped per employee category.
	 * @param dbOP an active DBOperation instance (must already be connected)
	 * @return a Vector holding 4 entries: basic rows, earning rows, deduction rows,
	 *         and earning-and-deduct rows; or null if parameters are missing or invalid,
	 *         a temporary table cannot be created or SQL fails
	 */
	public Vector  generatePSheetSummaryCGH(DBOperation dbOP) {
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		String strSQLQuery = null;
		ResultSet rs = null;
		
		Vector vEarnRows = new Vector();
		Vector vDedRows = new Vector();
		Vector vEarnDedRows = new Vector();
		Vector vRows = new Vector();
		
		String strIsForCI   = null;
		String strPtFt      = null; //part time / full time flag
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		// An empty period returns null without setting the error message.
		if(strSalPeriodIndex.length() == 0) 
			return null;
		
		String strForSheet = WI.getStrValue(WI.fillTextValue("is_for_sheet"), "1");
		
		// both values are put into the SQL text, so only whole numbers are accepted
		if(!strSalPeriodIndex.trim().matches("-?\\d+") || !strForSheet.trim().matches("-?\\d+")){
			strErrMsg = "Invalid parameter.";
			return null;
		}
		
		CreateTable CT = new CreateTable();
		String strMainTable = 
		CT.createUniqueTable(dbOP,"(sal_index_main int, is_for_ci tinyint, pt_ft_ tinyint, "+
				" night_diff float, period_rate float, ot_amt float, "+
				" adjustment_amt float, addl_payment_amt float, adhoc_bonus float, "+
				" holiday_pay_amt float, addl_resp_amt float, cola_amt float, "+
				" faculty_salary float, fac_allowance float, tax_refund float, "+ 
				" honorarium float, substitute_sal float, overload_amt float, "+
				" sss_amt float, philhealth_amt float, tax_deduction float, "+
				" pag_ibig float, gsis_ps float, leave_deduction_amt float, "+
				" misc_deduction float, awol_amt float, late_under_amt float, "+
				" teaching_staff_ tinyint )");
		
		if(strMainTable == null){
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}
		// Create table for all dynamic values...
		
		String strDeductionTable = null;
		String strEarningsTable = null;
		String strEarnDedTable = null;
		
		// also create table for all the group names and order of display.
		String strEarnGroup = null;
		String strDeductGroup = null;
		String strEarnDedGroup = null;
	
		try {
			strDeductionTable = 
				CT.createUniqueTable(dbOP,"(GroupValue float, group_name nvarchar(32), "+
						" order_no tinyint, is_for_ci tinyint, pt_ft tinyint, "+
						" teaching_staff tinyint)");
			
			// Each creation failure drops only the tables created before it, then returns null.
			if(strDeductionTable == null){
				CT.dropUniqueTable(dbOP,strMainTable);
				strErrMsg = "Error in Creating Temporary Table";
				return null;
			}			
			
			strEarningsTable =
				CT.createUniqueTable(dbOP,"(GroupValue float, group_name nvarchar(32), "+
						" order_no tinyint, is_for_ci tinyint, pt_ft tinyint, "+
						" teaching_staff tinyint)");
			
			if(strEarningsTable == null){
				strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP,strDeductionTable);
				CT.dropUniqueTable(dbOP,strMainTable);
				return null;
			}
			
			strEarnDedTable = 
				CT.createUniqueTable(dbOP,"(GroupValue float, group_name nvarchar(32), "+
						" order_no tinyint, is_for_ci tinyint, pt_ft tinyint, "+
						" teaching_staff tinyint)");
			
			if(strEarnDedTable == null){
				strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP,strDeductionTable);
				CT.dropUniqueTable(dbOP,strEarningsTable);
				CT.dropUniqueTable(dbOP,strMainTable);
				return null;
			}
			
			// Only valid manual encodings of the requested period are taken. The inner join to
			// info_faculty_basic leaves out salaries whose user has no row there.
			strSQLQuery = "insert into "+strMainTable+ 
							" select salary_index, is_for_ci, pt_ft, night_diff_amt, period_rate, ot_amt, "+
							" adjustment_amt, addl_payment_amt, adhoc_bonus, holiday_pay_amt, "+
							" addl_resp_amt, cola_amt, faculty_salary, fac_allowance, "+
							" tax_refund, honorarium, substitute_sal, overload_amt, "+
							" sss_amt, philhealth_amt, tax_deduction, pag_ibig, "+
							" gsis_ps, leave_deduction_amt, misc_deduction, awol_amt, "+
							" late_under_amt, teaching_staff from pr_edtr_salary "+
							" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
							" join info_faculty_basic on (pr_edtr_salary.user_index = info_faculty_basic.user_index) "+
							" where pr_edtr_manual.sal_period_index = "+strSalPeriodIndex+
							" and pr_edtr_manual.is_valid = 1 ";
			
			// executeUpdateWithTrans signals failure with a negative count. Turning that into an
			// SQLException sends every failure through the single cleanup in the catch block.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
			
			// The column filters use "is_for_ci = ?", which never matches NULL. Without this
			// update such rows would fall out of every column.
			strSQLQuery = "update "+strMainTable+" set is_for_ci = 0 "+
							" where is_for_ci is null ";
			
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();			
			
			// Folds teaching_staff_ 2 into 0 so those rows are counted in column 1.
			strSQLQuery = "update "+strMainTable+" set teaching_staff_ = 0 "+
							" where teaching_staff_ = 2 ";
			
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();				
			
			// Rows with is_for_ci above 0 are moved to pt_ft_ 2 and teaching_staff_ 3. This is the
			// only way they match columns 3 and 4 of the loop below. It overwrites whatever
			// teaching_staff_ the previous update left.
			strSQLQuery = "update "+strMainTable+" set pt_ft_ = 2, teaching_staff_ = 3 "+
							" where is_for_ci > 0 ";
			
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();							
			
			// Reused first as the counter for the leading slots and later as the category column
			// index.
			int iCols = 0;

			// Distinct name and order pairs sorted by order_no give the display order of the
			// deduction groups.
			strSQLQuery = "select distinct group_name, order_no from pr_group_map where is_deduction = 1 "+
							" and is_for_sheet = "+strForSheet+" order by order_no";
			
			rs = dbOP.executeQuery(strSQLQuery);
			
			// Each group gets six slots: its name and five placeholders, one per category column.
			// The column loop below fills the placeholders.
			while(rs.next()){
				vDedRows.addElement(rs.getString(1));
				vDedRows.addElement(null);
				vDedRows.addElement(null);
				vDedRows.addElement(null);
				vDedRows.addElement(null);
				vDedRows.addElement(null);
			}			
			
			// Five leading slots, one per category column, take the deductions with no group (slot
			// iCols). After them each group occupies six slots: its name, then one total per
			// column. Group names therefore sit at 5, 11, 17 and so on.
			rs.close();			
			
			// add additional columns for computing overall amount.
			for(iCols = 0; iCols < 5; ++iCols)  
				vDedRows.insertElementAt(null,0);
			
			// earnings
			strSQLQuery = "select distinct group_name, order_no from pr_group_map where is_deduction = 0 "+
							" and is_for_sheet =  "+strForSheet+" order by order_no";
			
			rs = dbOP.executeQuery(strSQLQuery);
			
			while(rs.next()){
				vEarnRows.addElement(rs.getString(1));
				vEarnRows.addElement(null);
				vEarnRows.addElement(null);
				vEarnRows.addElement(null);
				vEarnRows.addElement(null);
				vEarnRows.addElement(null);
			}			
			
			rs.close();
			
			// add additional columns for computing overall amount.
			for(iCols = 0; iCols < 5; ++iCols){
				// Ten leading slots, two per category column. Slot iCols*2 takes the subject
				// allowance total and slot iCols*2+1 the earnings with no group. Group names
				// therefore start at index 10. For column 2 the pair is indexes 4 and 5.
				vEarnRows.insertElementAt(null,0);
				vEarnRows.insertElementAt(null,0);
			}
								
			
			//earnings + deduction
			strSQLQuery = "select distinct group_name, order_no from pr_group_map where is_deduction = 2 "+
							" and is_for_sheet = "+strForSheet+" order by order_no";
			
			rs = dbOP.executeQuery(strSQLQuery);
			
			while(rs.next()){
				vEarnDedRows.addElement(rs.getString(1));
				vEarnDedRows.addElement(null);
				vEarnDedRows.addElement(null);
				vEarnDedRows.addElement(null);
				vEarnDedRows.addElement(null);
				vEarnDedRows.addElement(null);
			}
			
			// Same layout as the deduction rows: five leading slots for the ungrouped totals, then
			// six slots per group.
			rs.close();
			
			// add additional columns for computing overall amount.
			for(iCols = 0; iCols < 5; ++iCols)  
				vEarnDedRows.insertElementAt(null,0);

			// create a table for storing pr_group_map info for grouping of earnings
			strEarnGroup = 
				CT.createUniqueTable(dbOP,"(mapping_index int, earning_index int, "+ 
						" adjustment_index int, "+
						" allowance_index int, " +
						" overtime_index int, "+
						" incentive_index int, "+
						" group_name nvarchar(64), order_no tinyint, "+
						" show_blank tinyint, is_deduction tinyint)");
			
			if(strEarnGroup == null){
				strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP,strMainTable);
				CT.dropUniqueTable(dbOP,strEarnDedTable);
				CT.dropUniqueTable(dbOP,strDeductionTable);
				CT.dropUniqueTable(dbOP,strEarningsTable);
				return null;
			}
			
			strDeductGroup = 	CT.createUniqueTable(dbOP,"(mapping_index int, misc_ded_index int, "+ 
							" loan_index int, cont_index int, "+
							" group_name nvarchar(64), order_no tinyint, "+
							" show_blank tinyint, is_deduction tinyint)");
			
			if(strDeductGroup == null){
				strErrMsg = "Error in Creating Temporary Table";				
				CT.dropUniqueTable(dbOP,strMainTable);
				CT.dropUniqueTable(dbOP,strEarnDedTable);
				CT.dropUniqueTable(dbOP,strDeductionTable);
				CT.dropUniqueTable(dbOP,strEarningsTable);
				CT.dropUniqueTable(dbOP,strEarnGroup);				
				return null;				
			}	
			
			strEarnDedGroup = 
				CT.createUniqueTable(dbOP,"(mapping_index int, earn_ded_index int, "+
						" group_name nvarchar(64), order_no tinyint, "+
						" show_blank tinyint, is_deduction tinyint)");
			
			if(strEarnDedGroup == null){
				strErrMsg = "Error in Creating Temporary Table";
				CT.dropUniqueTable(dbOP,strMainTable);
				CT.dropUniqueTable(dbOP,strEarnDedTable);
				CT.dropUniqueTable(dbOP,strDeductionTable);
				CT.dropUniqueTable(dbOP,strEarningsTable);
				CT.dropUniqueTable(dbOP,strEarnGroup);
				CT.dropUniqueTable(dbOP,strDeductGroup);
				return null;				
			}
			
			PreparedStatement pstMiscDed  		= null;
			PreparedStatement pstLoans    		= null;
			PreparedStatement pstEarnDed    		= null;	
			PreparedStatement pstCont     		= null;
			
			PreparedStatement pstMiscEarn 		= null;
			PreparedStatement pstRegAllow		= null;
			PreparedStatement pstManualAllow	= null;
			PreparedStatement pstSubjAllow		= null;
				
			PreparedStatement pstIncentive		= null;
			
			PreparedStatement pstOthMiscDed  	= null;
			PreparedStatement pstOthLoans    	= null;
			PreparedStatement pstOthEarnDed    	= null;	
			PreparedStatement pstOthCont     	= null;
			
			PreparedStatement pstOthMiscEarn    = null;
			PreparedStatement pstOthRegAllow	= null;
			PreparedStatement pstOthManualAllow	= null;				
			PreparedStatement pstOthIncentive	= null;
			
			PreparedStatement pstDeductions		= null;
			PreparedStatement pstEarnings		= null;
			PreparedStatement pstOtherEarnings  = null;
			PreparedStatement pstOtherDeduct    = null;
			
			PreparedStatement pstSumEarnDed     = null;
			PreparedStatement pstSumOthEarnDed  = null;
			
			PreparedStatement pstMainValues		= null;
			
			double dTotal = 0d;
			
			String strGroupName = null;

			
			// Twenty-four sums per category. Their select order is the order in which they are
			// appended to the basic rows.
			strSQLQuery = "select sum(period_rate), sum(overload_amt), sum(ot_amt), sum(adjustment_amt), "+ 
									" sum(addl_payment_amt), sum(adhoc_bonus), sum(holiday_pay_amt), sum(addl_resp_amt), "+ 
									" sum(cola_amt), sum(faculty_salary), sum(fac_allowance), sum(tax_refund), "+ 
									" sum(COLA_AMT),  sum(substitute_sal), sum(night_diff), sum(sss_amt), "+ 
									" sum(philhealth_amt), sum(tax_deduction), sum(pag_ibig), sum(gsis_ps), "+
									" sum(misc_deduction), sum(leave_deduction_amt), sum(awol_amt), sum(late_under_amt) "+
									" from "+strMainTable+" where is_for_ci = ? "+ 
									" and pt_ft_ = ? and teaching_staff_ = ?";			
			
			pstMainValues = dbOP.getPreparedStatement(strSQLQuery);	

			// fill the group mapping tables from pr_group_map
			strSQLQuery = "insert into "+strEarnGroup + " select mapping_index, earning_index, adjustment_index, allowance_index, "+
							" overtime_index, incentive_index, group_name, order_no, show_blank, is_deduction "+
							" from pr_group_map where is_for_sheet = "+strForSheet+" and is_deduction = 0";		
			

			// Copies the earnings mapping of the selected sheet. The grouped and ungrouped earning
			// statements join against this copy by earning, allowance or incentive index.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0){
				throw new SQLException();		
			}		

			// deduction group mapping
			strSQLQuery = "insert into "+strDeductGroup + " select mapping_index, misc_ded_index, loan_index, cont_index, group_name, "+
						   " order_no, show_blank, is_deduction "+
						   " from pr_group_map where is_for_sheet = "+strForSheet+" and is_deduction = 1";
			// Deduction mapping rows (is_deduction 1), joined later by misc deduction, loan or
			// contribution index.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();					
			
			strSQLQuery = "insert into "+strEarnDedGroup + " select mapping_index, earn_ded_index, group_name, order_no, show_blank, "+
						  " is_deduction from pr_group_map where is_for_sheet = "+strForSheet+" and is_deduction = 2 ";
			
			// Earning-and-deduction mapping rows (is_deduction 2), joined later by earn_ded_index.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			// Miscellaneous Earnings ---------- ---------------- -----------------------
			strSQLQuery = "insert into "+strEarningsTable+" select sum(i_amount), "+ 
							"group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+
							" from pr_edtr_salary_incentive "+
							" join "+strMainTable+" on (salary_index = sal_index_main) "+
							" join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = pr_post_earnings.post_earning_index) "+
							" left join "+strEarnGroup +" on (pr_post_earnings.earn_ded_index = "+ 
							strEarnGroup+".earning_index) "+
							" where pr_edtr_salary_incentive.is_valid = 1 and group_name = ? "+
							" and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
							" group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ ";
			
			// The left join yields a null group_name for items with no mapping row. The
			// "group_name = ?" filter drops those, and the matching "group_name is null" statement
			// further down picks them up instead.
			pstMiscEarn = dbOP.getPreparedStatement(strSQLQuery);			

			// Regular Allowances (all PER employee in specified category) -----------------------
			strSQLQuery = "insert into "+strEarningsTable+" select sum(allow_amount), "+  
					"group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  "+
					" from pr_edtr_salary_allow "+ 
					" join "+strMainTable+" on (salary_index = sal_index_main) "+
					" join pr_emp_allowance on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "+
					" left join "+strEarnGroup+" on (pr_emp_allowance.cola_ecola_index = "+
					strEarnGroup+".allowance_index) "+
					" where pr_edtr_salary_allow.is_valid = 1 and group_name = ? "+
					" and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
					" group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  ";

			pstRegAllow = dbOP.getPreparedStatement(strSQLQuery);
			
			// Regular Allowances (all manual employee in specified category)----------------------------
			strSQLQuery = "insert into "+strEarningsTable+" select sum(allow_amount), "+  
							"group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  "+
							" from pr_edtr_salary_allow "+
							" join "+strMainTable+" on (salary_index = sal_index_main) "+
							" join pr_manual_allow on (pr_edtr_salary_allow.manual_index = pr_manual_allow.man_allow_index) "+
							" left join "+
							strEarnGroup+" on (pr_manual_allow.cola_ecola_index = "+
							strEarnGroup+".allowance_index) "+
							" where pr_edtr_salary_allow.is_valid = 1 and group_name = ? "+
							" and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
							" group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  ";			

			pstManualAllow = dbOP.getPreparedStatement(strSQLQuery);
			
			// Incentive (all PER employee, all manual employee)---------------------------------------
			strSQLQuery = "insert into "+strEarningsTable+" select sum(i_amount), "+
							"group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  "+ 
							" from pr_edtr_salary_incentive "+
							" join "+strMainTable+" on (salary_index = sal_index_main) "+
							" join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index = hr_benefit_incentive.benefit_index) "+
							" left join "+
							strEarnGroup+" on (hr_benefit_incentive.benefit_index = "+
							strEarnGroup+".incentive_index) "+
							" where pr_edtr_salary_incentive.is_valid = 1 and group_name = ? "+
							" and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
							" group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  ";
			
			pstIncentive = dbOP.getPreparedStatement(strSQLQuery);
			
			// sum of the earnings entries per group
			strSQLQuery = "select sum(GroupValue) from "+strEarningsTable+
						  " where group_name = ? and is_for_ci = ? and pt_ft = ? and teaching_staff = ? group by group_name";
			
			// The earnings table collects the inserts of all four sources across every group and
			// every column. This sum must therefore filter by both group and category to read a
			// single cell. With no matching rows, "group by" returns no row and the cell keeps its
			// zero total.
			pstEarnings = dbOP.getPreparedStatement(strSQLQuery);			
			
			// Miscellaneous Earnings without a group ---------- ---------------- -----------------------
			strSQLQuery = "insert into "+strEarningsTable+" select sum(i_amount), "+ 
							"null, null, is_for_ci, pt_ft_, teaching_staff_  "+
							" from pr_edtr_salary_incentive "+
							" join "+strMainTable+" on (salary_index = sal_index_main) "+
							" join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = pr_post_earnings.post_earning_index) "+
							" left join "+strEarnGroup +" on (pr_post_earnings.earn_ded_index = "+ 
							strEarnGroup+".earning_index) "+
							" where pr_edtr_salary_incentive.is_valid = 1 and group_name is null "+
							" and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
							"Group by is_for_ci, pt_ft_, teaching_staff_ ";
			
			pstOthMiscEarn = dbOP.getPreparedStatement(strSQLQuery);			

			// Regular Allowances (all PER employee in specified category) -----------------------
			strSQLQuery = "insert into "+strEarningsTable+" select sum(allow_amount), "+  
					"group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  "+
					" from pr_edtr_salary_allow "+ 
					" join "+strMainTable+" on (salary_index = sal_index_main) "+
					" join pr_emp_allowance on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "+
					" left join "+strEarnGroup+" on (pr_emp_allowance.cola_ecola_index = "+
					strEarnGroup+".allowance_index) "+
					" where pr_edtr_salary_allow.is_valid = 1 and group_name is null "+
					" and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
					" group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  ";

			pstOthRegAllow = dbOP.getPreparedStatement(strSQLQuery);
			
			// Regular Allowances (all manual employee in specified category)----------------------------
			strSQLQuery = "insert into "+strEarningsTable+" select sum(allow_amount), "+  
							"group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  "+
							" from pr_edtr_salary_allow "+
							" join "+strMainTable+" on (salary_index = sal_index_main) "+
							" join pr_manual_allow on (pr_edtr_salary_allow.manual_index = pr_manual_allow.man_allow_index) "+
							" left join "+
							strEarnGroup+" on (pr_manual_allow.cola_ecola_index = "+
							strEarnGroup+".allowance_index) "+
							" where pr_edtr_salary_allow.is_valid = 1 and group_name is null "+
							" and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
							" group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  ";			

			pstOthManualAllow = dbOP.getPreparedStatement(strSQLQuery);

			// Subject Allowances (all PER employee, all manual employee)---------------------------------------
			strSQLQuery = 
					" select sum(allow_amount), null, null, is_for_ci, pt_ft_, teaching_staff_  "+ 
					" from pr_edtr_salary_allow  join "+strMainTable+" on (salary_index = sal_index_main) "+
					" join pr_subject_allowance on (pr_edtr_salary_allow.sub_allow_index = pr_subject_allowance.sub_allowance_index) "+
					" where pr_edtr_salary_allow.is_valid = 1 and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
					" group by is_for_ci, pt_ft_, teaching_staff_ ";

			// Read directly rather than staged, so subject allowances are never split by group.
			// Their total has its own slot per column.
			pstSubjAllow = dbOP.getPreparedStatement(strSQLQuery);			
			
			// Incentive (all PER employee, all manual employee)---------------------------------------
			strSQLQuery = "insert into "+strEarningsTable+" select sum(i_amount), "+
							"group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  "+ 
							" from pr_edtr_salary_incentive "+
							" join "+strMainTable+" on (salary_index = sal_index_main) "+
							" join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index = hr_benefit_incentive.benefit_index) "+
							" left join "+
							strEarnGroup+" on (hr_benefit_incentive.benefit_index = "+
							strEarnGroup+".incentive_index) "+
							" where pr_edtr_salary_incentive.is_valid = 1 and group_name is null "+
							" and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
							" group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  ";
			pstOthIncentive = dbOP.getPreparedStatement(strSQLQuery);

			// sum of the earnings entries without a group
			strSQLQuery = "select sum(GroupValue) from "+strEarningsTable+
						  " where group_name is null and is_for_ci = ? and pt_ft = ? and teaching_staff = ? ";
			// No "group by" here, so the sum always returns one row. A NULL sum reads as 0 through
			// getDouble.
			pstOtherEarnings = dbOP.getPreparedStatement(strSQLQuery);			

			
			// generate the summary for deductions
			strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), "+ 
						  "group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+
						  " from pr_edtr_salary_othded "+
						  " join "+strMainTable+" on (salary_index = sal_index_main) "+
						  " join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index) "+
						  " left join "+strDeductGroup +" on (pr_post_deduct.pre_deduct_index = "+
						  strDeductGroup+".misc_ded_index) "+
						  " where pr_edtr_salary_othded.IS_VALID = 1  and group_name = ? "+
						  " and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						  " group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ ";
			
			pstMiscDed = dbOP.getPreparedStatement(strSQLQuery);			
			
			strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), "+ 
			  			  "group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+
			  			  " from pr_edtr_salary_othded "+
			  			  " join "+strMainTable+" on (salary_index = sal_index_main) "+
			  			  " join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) "+
			  			  " left join "+
			  			  strDeductGroup+" on (retirement_loan.code_index = "+
			  			  strDeductGroup+".loan_index) "+
			  			  " where pr_edtr_salary_othded.IS_VALID = 1 and group_name = ? "+
			  			  " and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
			  			  " group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ ";

			pstLoans = dbOP.getPreparedStatement(strSQLQuery);			
			
			strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), "+ 
						  "group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+
						  " from pr_edtr_salary_othcon "+
						  " join "+strMainTable+" on (salary_index = sal_index_main) "+
						  " join hr_benefit_incentive on (hr_benefit_incentive.benefit_index = pr_edtr_salary_othcon.benefit_index) "+
						  " left join "+
						  strDeductGroup+" on (hr_benefit_incentive.benefit_type_index = "+
						  strDeductGroup+".cont_index) "+
						  " where pr_edtr_salary_othcon.is_valid = 1 and group_name = ? "+
						  " and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						  " group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ ";
			
			pstCont = dbOP.getPreparedStatement(strSQLQuery);			

			// For others /-----------------
			strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), "+ 
						  "group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+
						  " from pr_edtr_salary_othded "+
						  " join "+strMainTable+" on (salary_index = sal_index_main) "+
						  " join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index) "+
						  " left join "+strDeductGroup +" on (pr_post_deduct.pre_deduct_index = "+
						  strDeductGroup+".misc_ded_index) "+
						  " where pr_edtr_salary_othded.IS_VALID = 1 and group_name is null "+
						  " and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						  " group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  ";
			
			pstOthMiscDed = dbOP.getPreparedStatement(strSQLQuery);			
			
			strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), "+ 
			  			  "group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  "+
			  			  " from pr_edtr_salary_othded "+
			  			  " join "+strMainTable+" on (salary_index = sal_index_main) "+
			  			  " join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) "+
			  			  " left join "+
			  			  strDeductGroup+" on (retirement_loan.code_index = "+
			  			  strDeductGroup+".loan_index) "+
			  			  " where pr_edtr_salary_othded.IS_VALID = 1 and group_name is null "+
			  			  " and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
			  			  " group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ ";

			pstOthLoans = dbOP.getPreparedStatement(strSQLQuery);			
			
			strSQLQuery = "insert into "+strDeductionTable+" select sum(ded_amount), "+ 
						  "group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  "+
						  " from pr_edtr_salary_othcon "+
						  " join "+strMainTable+" on (salary_index = sal_index_main) "+
						  " join hr_benefit_incentive on (hr_benefit_incentive.benefit_index = pr_edtr_salary_othcon.benefit_index) "+
						  " left join "+
						  strDeductGroup+" on (hr_benefit_incentive.benefit_type_index = "+
						  strDeductGroup+".cont_index) "+
						  " where pr_edtr_salary_othcon.is_valid = 1 and group_name is null "+
						  " and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						  " group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ ";
			
			pstOthCont = dbOP.getPreparedStatement(strSQLQuery);			

			// sum of the deduction entries per group
			strSQLQuery = "select sum(GroupValue) from "+strDeductionTable+
						  " where group_name = ? and is_for_ci = ? and pt_ft = ? and teaching_staff = ? group by group_name ";
			
			pstDeductions = dbOP.getPreparedStatement(strSQLQuery);					

			// sum of the deduction entries without a group
			strSQLQuery = "select sum(GroupValue) from "+strDeductionTable+
						  " where group_name is null and is_for_ci = ? and pt_ft = ? and teaching_staff = ? ";
			
			pstOtherDeduct = dbOP.getPreparedStatement(strSQLQuery);	
			
			strSQLQuery = "insert into "+strEarnDedTable+" select sum(ded_amount), "+ 
			  			  "group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+
			  			  " from pr_edtr_salary_othded "+
			  			  " join "+strMainTable+" on (salary_index = sal_index_main) "+
			  			  " join pr_post_earn_ded on (pr_post_earn_ded.post_earn_ded_index = pr_edtr_salary_othded.post_earn_ded_index) "+
			  			  " left join "+strEarnDedGroup +" on (pr_post_earn_ded.pre_deduct_index = "+
			  			  strEarnDedGroup+".earn_ded_index) "+
			  			  " where pr_edtr_salary_othded.IS_VALID = 1 and group_name = ? "+
			  			  " and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
			  			  " group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ ";
			
			// Earning-and-deduction items come from pr_edtr_salary_othded rows linked through
			// post_earn_ded_index. They are summed from ded_amount like ordinary deductions.
			pstEarnDed = dbOP.getPreparedStatement(strSQLQuery);			
			
			strSQLQuery = "insert into "+strEarnDedTable+" select sum(ded_amount), "+ 
			  			  "group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  "+
			  			  " from pr_edtr_salary_othded "+
			  			  " join "+strMainTable+" on (salary_index = sal_index_main) "+
			  			  " join pr_post_earn_ded on (pr_post_earn_ded.post_earn_ded_index = pr_edtr_salary_othded.post_earn_ded_index) "+
			  			  " left join "+strEarnDedGroup +" on (pr_post_earn_ded.pre_deduct_index = "+
			  			  strEarnDedGroup+".earn_ded_index) "+
			  			  " where pr_edtr_salary_othded.IS_VALID = 1 and group_name is null "+
			  			  " and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
			  			  " group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ ";

			pstOthEarnDed = dbOP.getPreparedStatement(strSQLQuery);			

			// sum of the earning-and-deduction entries per group
			strSQLQuery = "select sum(GroupValue) from "+strEarnDedTable+
						  " where group_name = ? and is_for_ci = ? and pt_ft = ? and teaching_staff = ? group by group_name ";
			
			pstSumEarnDed = dbOP.getPreparedStatement(strSQLQuery);					
			
			// sum of the earning-and-deduction entries without a group
			strSQLQuery = "select sum(GroupValue) from "+strEarnDedTable+
						  " where group_name is null and is_for_ci = ? and pt_ft = ? and teaching_staff = ?";
			
			pstSumOthEarnDed = dbOP.getPreparedStatement(strSQLQuery);	
			
			int iColumns = 0;
			int i = 0;
			
			String strCategory = null;
			// one pass per category column of the sheet
			for(iCols = 0; iCols < 5; ++iCols){
				// Category columns as (is_for_ci, pt_ft_, teaching_staff_): 0 is (0,1,1), 1 is
				// (0,1,0), 2 is (0,0,1), 3 is (1,2,3), 4 is (2,2,3). Columns 3 and 4 match only
				// because of the earlier update that sets pt_ft_ 2 and teaching_staff_ 3 on rows
				// with is_for_ci above 0.
				if(iCols == 0){
					strIsForCI   = "0";
					strPtFt      = "1";
					strCategory  = "1";

				}else if(iCols == 1){
					strIsForCI   = "0";
					strPtFt      = "1";
					strCategory  = "0";
				}else if(iCols == 2){
					strIsForCI   = "0";
					strPtFt      = "0";
					strCategory  = "1";					
				}else if(iCols == 3){
					strIsForCI   = "1";
					strPtFt      = "2";
					strCategory  = "3";
				}else if(iCols == 4){
					strIsForCI   = "2";
					strPtFt      = "2";
					strCategory  = "3";					
				}

				pstMainValues.setString(1, strIsForCI);
				pstMainValues.setString(2, strPtFt);
				pstMainValues.setString(3, strCategory);					
				
				rs = pstMainValues.executeQuery();
				// An aggregate without "group by" returns one row even when no employee matches.
				// Its sums are then NULL and come back as null strings.
				if(rs.next()){
					vRows.addElement(rs.getString(1));
					vRows.addElement(rs.getString(2));
					vRows.addElement(rs.getString(3));
					vRows.addElement(rs.getString(4));
					vRows.addElement(rs.getString(5));
					vRows.addElement(rs.getString(6));
					vRows.addElement(rs.getString(7));
					vRows.addElement(rs.getString(8));
					vRows.addElement(rs.getString(9));
					vRows.addElement(rs.getString(10));
					vRows.addElement(rs.getString(11));
					vRows.addElement(rs.getString(12));
					vRows.addElement(rs.getString(13));
					vRows.addElement(rs.getString(14));
					vRows.addElement(rs.getString(15));
					vRows.addElement(rs.getString(16));
					vRows.addElement(rs.getString(17));
					vRows.addElement(rs.getString(18));
					vRows.addElement(rs.getString(19));
					vRows.addElement(rs.getString(20));
					vRows.addElement(rs.getString(21));
					vRows.addElement(rs.getString(22));
					vRows.addElement(rs.getString(23));
					vRows.addElement(rs.getString(24));
				}else{
					//no totals found: fill the row with nulls
					for(i = 0; i < 25; ++i)
						vRows.addElement(null);				
				}
				
				rs.close();
				//execute for earnings
				for(iColumns = 10; iColumns < vEarnRows.size(); iColumns += 6){
					// Group names sit every six slots from index 10, past the ten leading
					// per-column slots.
					strGroupName = (String)vEarnRows.elementAt(iColumns);
					// Reset per cell so that a group with no rows in this column shows a zero
					// total.
					dTotal = 0d;

					// execute for misc earnings
					pstMiscEarn.setString(1,strGroupName);
					pstMiscEarn.setString(2, strIsForCI);
					pstMiscEarn.setString(3, strPtFt);
					pstMiscEarn.setString(4, strCategory);
					
				
					if(pstMiscEarn.executeUpdate() < 0)
						throw new SQLException();	

					// execute for regular allowances PER.
					pstRegAllow.setString(1,strGroupName);
					pstRegAllow.setString(2, strIsForCI);
					pstRegAllow.setString(3, strPtFt);
					pstRegAllow.setString(4, strCategory);
					
					if(pstRegAllow.executeUpdate() < 0)
						throw new SQLException();					
					

					// execute for regular manual allowances
					pstManualAllow.setString(1,strGroupName);
					pstManualAllow.setString(2, strIsForCI);
					pstManualAllow.setString(3, strPtFt);
					pstManualAllow.setString(4, strCategory);
					
					if(pstManualAllow.executeUpdate() < 0)
						throw new SQLException();					

					// execute for incentives
					pstIncentive.setString(1,strGroupName);
					pstIncentive.setString(2, strIsForCI);
					pstIncentive.setString(3, strPtFt);
					pstIncentive.setString(4, strCategory);
					if(pstIncentive.executeUpdate() < 0)
						throw new SQLException();	

					// execute query to find the total value of the earnings of this group
					pstEarnings.setString(1, strGroupName);
					pstEarnings.setString(2, strIsForCI);
					pstEarnings.setString(3, strPtFt);
					pstEarnings.setString(4, strCategory);
					rs = pstEarnings.executeQuery();
					if(rs.next()){
						dTotal = rs.getDouble(1);
					}
					rs.close();
					// The cell for column iCols sits just after the group name. Example: the
					// second group's name is at 16, so its column 3 total goes to 16 + 3 + 1 = 20.
					vEarnRows.setElementAt(CommonUtil.formatFloat(dTotal, 2), iColumns + iCols + 1);
					
				}
				
				// earnings without a group
				dTotal = 0d;
				// The ungrouped statements run once per column, after all groups. They insert with
				// a null group_name, so the per-group sums never read them.
				pstOthMiscEarn.setString(1, strIsForCI);
				pstOthMiscEarn.setString(2, strPtFt);
				pstOthMiscEarn.setString(3, strCategory);
				
				if(pstOthMiscEarn.executeUpdate() < 0)
					throw new SQLException();	

				// execute for regular allowances PER.
				pstOthRegAllow.setString(1, strIsForCI);
				pstOthRegAllow.setString(2, strPtFt);
				pstOthRegAllow.setString(3, strCategory);
				
				if(pstOthRegAllow.executeUpdate() < 0)
					throw new SQLException();					
				

				// execute for regular manual allowances
				pstOthManualAllow.setString(1, strIsForCI);
				pstOthManualAllow.setString(2, strPtFt);
				pstOthManualAllow.setString(3, strCategory);
				
				if(pstOthManualAllow.executeUpdate() < 0)
					throw new SQLException();					

				// execute for incentives
				pstOthIncentive.setString(1, strIsForCI);
				pstOthIncentive.setString(2, strPtFt);
				pstOthIncentive.setString(3, strCategory);
				
				if(pstOthIncentive.executeUpdate() < 0)
					throw new SQLException();	

				// execute query to find the total value of the earnings without a group
				pstOtherEarnings.setString(1,strIsForCI);
				pstOtherEarnings.setString(2, strPtFt);
				pstOtherEarnings.setString(3, strCategory);
				
				rs = pstOtherEarnings.executeQuery();
				if(rs.next()){
					dTotal = rs.getDouble(1);
				}
				rs.close();
				// Ungrouped earnings of column iCols go to slot iCols*2+1, for example column 4 to
				// slot 9.
				vEarnRows.setElementAt(CommonUtil.formatFloat(dTotal, 2), iCols*2+1);	
				
				dTotal = 0d;
				// Subject Allowances (all PER employee, all manual employee)---------------------------------------
				
				pstSubjAllow.setString(1, strIsForCI);
				pstSubjAllow.setString(2, strPtFt);
				pstSubjAllow.setString(3, strCategory);
				
				rs = pstSubjAllow.executeQuery();
				if(rs.next()){
					dTotal = rs.getDouble(1);
				}
				rs.close();
				// Subject allowances of column iCols go to slot iCols*2, for example column 4 to
				// slot 8.
				vEarnRows.setElementAt(CommonUtil.formatFloat(dTotal, 2), iCols*2);					

				// for deductions	
				
				for(iColumns = 5; iColumns < vDedRows.size(); iColumns += 6){
					// Group names sit every six slots from index 5, past the five leading slots.
					dTotal = 0d;
					strGroupName = (String)vDedRows.elementAt(iColumns);
					pstMiscDed.setString(1,strGroupName);
					pstMiscDed.setString(2, strIsForCI);
					pstMiscDed.setString(3, strPtFt);
					pstMiscDed.setString(4, strCategory);
				
					if(pstMiscDed.executeUpdate() < 0)
						throw new SQLException();	

					pstLoans.setString(1,strGroupName);
					pstLoans.setString(2, strIsForCI);
					pstLoans.setString(3, strPtFt);
					pstLoans.setString(4, strCategory);					
					
					if(pstLoans.executeUpdate() < 0)
						throw new SQLException();				

					pstCont.setString(1,strGroupName);
					pstCont.setString(2, strIsForCI);
					pstCont.setString(3, strPtFt);
					pstCont.setString(4, strCategory);					
					
					if(pstCont.executeUpdate() < 0)
						throw new SQLException();	

					pstDeductions.setString(1, strGroupName);
					pstDeductions.setString(2, strIsForCI);
					pstDeductions.setString(3, strPtFt);
					pstDeductions.setString(4, strCategory);					
					
					rs = pstDeductions.executeQuery();
					if(rs.next()){
						dTotal = rs.getDouble(1);
					}
					rs.close();
					// Example: the first group's name is at 5, so its column 0 total goes to 6 and
					// its column 4 total to 10.
					vDedRows.setElementAt(CommonUtil.formatFloat(dTotal, 2), iColumns + iCols + 1);
				}
				
				dTotal = 0d;
				pstOthMiscDed.setString(1,strIsForCI);
				pstOthMiscDed.setString(2, strPtFt);
				pstOthMiscDed.setString(3, strCategory);				
			
				if(pstOthMiscDed.executeUpdate() < 0)
					throw new SQLException();	

				pstOthLoans.setString(1,strIsForCI);
				pstOthLoans.setString(2, strPtFt);
				pstOthLoans.setString(3, strCategory);				
				
				if(pstOthLoans.executeUpdate() < 0)
					throw new SQLException();				

				pstOthCont.setString(1,strIsForCI);
				pstOthCont.setString(2, strPtFt);
				pstOthCont.setString(3, strCategory);				
				
				if(pstOthCont.executeUpdate() < 0)
					throw new SQLException();	

				pstOtherDeduct.setString(1, strIsForCI);
				pstOtherDeduct.setString(2, strPtFt);
				pstOtherDeduct.setString(3, strCategory);				
				
				rs = pstOtherDeduct.executeQuery();
				if(rs.next()){
					dTotal = rs.getDouble(1);
				}
				rs.close();
				// Ungrouped deductions of column iCols go to leading slot iCols.
				vDedRows.setElementAt(CommonUtil.formatFloat(dTotal, 2), iCols);

				// now for earnings and deductions.
				for(iColumns = 5; iColumns < vEarnDedRows.size(); iColumns += 6){
					dTotal = 0d;
					strGroupName = (String)vEarnDedRows.elementAt(iColumns);
					pstEarnDed.setString(1, strGroupName);
					pstEarnDed.setString(2, strIsForCI);
					pstEarnDed.setString(3, strPtFt);
					pstEarnDed.setString(4, strCategory);
					
					if(pstEarnDed.executeUpdate() < 0)
						throw new SQLException();	

					// execute query to find the total value of this group
					pstSumEarnDed.setString(1, strGroupName);
					pstSumEarnDed.setString(2, strIsForCI);
					pstSumEarnDed.setString(3, strPtFt);					
					pstSumEarnDed.setString(4, strCategory);
					rs = pstSumEarnDed.executeQuery();
					if(rs.next()){
						dTotal = rs.getDouble(1);
					}
					rs.close();
					// Same placement as the deductions: group name at iColumns, column iCols at
					// iColumns + iCols + 1.
					vEarnDedRows.setElementAt(CommonUtil.formatFloat(dTotal, 2), iColumns + iCols + 1);
				}		

				// execute query for earnings and deductions without a group
				dTotal = 0d;
				pstOthEarnDed.setString(1, strIsForCI);
				pstOthEarnDed.setString(2, strPtFt);					
				pstOthEarnDed.setString(3, strCategory);
				
				if(pstOthEarnDed.executeUpdate() < 0)
					throw new SQLException();	

				pstSumOthEarnDed.setString(1, strIsForCI);
				pstSumOthEarnDed.setString(2, strPtFt);		
				pstSumOthEarnDed.setString(3, strCategory);								
				rs = pstSumOthEarnDed.executeQuery();
				
				if(rs.next()){
					dTotal = rs.getDouble(1);
				}
				rs.close();
				// The ungrouped earning-and-deduction total of column iCols goes to leading slot
				// iCols.
				vEarnDedRows.setElementAt(CommonUtil.formatFloat(dTotal, 2), iCols);
			}

			// Result order is basic sums, earnings, deductions, earning-and-deduction rows.
			// Callers read them by this position.
			vRetResult.addElement(vRows);
			vRetResult.addElement(vEarnRows);
			vRetResult.addElement(vDedRows);
			vRetResult.addElement(vEarnDedRows);

		}catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			// strSQLQuery holds the text of the last statement built. During the column loop that
			// is the last prepared query, not necessarily the one that failed.
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
							  strErrorToLog, "ReportPayroll", "searchPayrollSlip(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			// Drops all seven temporary tables before returning null.
			CT.dropUniqueTable(dbOP,strMainTable);
			CT.dropUniqueTable(dbOP,strEarningsTable);
			CT.dropUniqueTable(dbOP,strDeductionTable);
			CT.dropUniqueTable(dbOP,strEarnGroup);
			CT.dropUniqueTable(dbOP,strDeductGroup);
			CT.dropUniqueTable(dbOP,strEarnDedTable);
			CT.dropUniqueTable(dbOP,strEarnDedGroup);
			return null;
		}
		
		// The results are already copied into the vectors as strings, so the tables can be dropped
		// before returning.
		CT.dropUniqueTable(dbOP,strMainTable);
		CT.dropUniqueTable(dbOP,strEarningsTable);
		CT.dropUniqueTable(dbOP,strDeductionTable);
		CT.dropUniqueTable(dbOP,strEarnGroup);
		CT.dropUniqueTable(dbOP,strDeductGroup);
		CT.dropUniqueTable(dbOP,strEarnDedTable);
		CT.dropUniqueTable(dbOP,strEarnDedGroup);		
			
		return vRetResult;
	}

}
