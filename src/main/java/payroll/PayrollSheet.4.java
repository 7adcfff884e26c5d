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
 * Builds the payroll sheet summary of one salary period. Every figure is split into five employee
 * columns, and the work is done in uniquely named work tables that are dropped before the method
 * returns.
 */
public class PayrollSheet extends ConstructSearch
{
	/**
	 * Holds the message of the last failure. The early returns for a missing or non-numeric
	 * request value leave it unchanged.
	 */
	private String strErrMsg; 
	

	
	/**
	 * Reads sal_period_index and is_for_sheet from the request. Returns four vectors in this
	 * order: main sums, earnings, deductions, earn/ded. Returns null when a request value is
	 * missing or non-numeric, when a work table cannot be created, or when any SQL step fails.
	 */
	public Vector generatePSheetSummaryCGH(DBOperation dbOP) 
	{
		// Gets its four elements only after all five columns are filled, so callers never see a
		// partial result.
		Vector vRetResult = new Vector(); 
		WebInterface WI = new WebInterface(req); 
		String strSQLQuery = null;
		ResultSet rs = null; 
		Vector vEarnRows = new Vector();	// stores the output Result set. 
		Vector vDedRows = new Vector();	// stores the output Result set. 
		Vector vEarnDedRows = new Vector();	// stores the output Result set. 		
		Vector vRows = new Vector();		// stores rows of the output result set. 

                String strIsForCI = null;
				String strPtFt = null;

		// An empty period index returns null before any table is created, so nothing needs
		// dropping.
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index"); 
		if(strSalPeriodIndex.length() == 0 )
					return null; 
		// the period index is put into the SQL text, so it must be a number
		if(!strSalPeriodIndex.matches("-?\\d+"))
			return null;
		// Like the period index, the sheet number goes straight into the SQL text, so it is
		// checked the same way.
		String strForSheet = WI.getStrValue(WI.fillTextValue("is_for_sheet"),"1");
		if(!strForSheet.matches("-?\\d+"))
			return null;

		CreateTable CT = new CreateTable(); 
		// first create the main data table also. 	
		String strMainTable = CT.createUniqueTable(dbOP,
							"(sal_index_main int, is_for_ci tinyint, "+
							"pt_ft_ tinyint,  night_diff float, period_rate float, ot_amt float, "+
							"adjustment_amt float, addl_payment_amt float, adhoc_bonus float, "+
							"holiday_pay_amt float, addl_resp_amt float, cola_amt float, "+
							"faculty_salary float, fac_allowance float, tax_refund float, "+
							"honorarium float, substitute_sal float, overload_amt float, "+
							"sss_amt float, philhealth_amt float, tax_deduction float, "+
							"pag_ibig float, gsis_ps float, leave_deduction_amt float, "+
							"misc_deduction float, awol_amt float, late_under_amt float, "+
							"teaching_staff_ tinyint )");
		// Each table's creation check drops the tables made before it. A new work table must be
		// added to every later drop list and to both final cleanup blocks.
		if(strMainTable == null ) {
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}
		// These names stay null until their table exists. The catch block drops all seven names
		// whatever point was reached.
		String strDeductionTable = null;
		String strEarningsTable = null;	
		String strEarnDedTable = null;
		String strEarnGroup = null;
		String strDeductGroup = null;
		String strEarnDedGroup = null;
	
		try {
			strDeductionTable = CT.createUniqueTable(dbOP, 
							"(GroupValue float, group_name nvarchar(32), "+
							" order_no tinyint, is_for_ci tinyint, pt_ft tinyint, "+
							" teaching_staff tinyint)");
			if(strDeductionTable == null ) {
				CT.dropUniqueTable(dbOP,strMainTable);
				strErrMsg = "Error in Creating Temporary Table";				
				return null;
			}
			strEarningsTable = CT.createUniqueTable(dbOP,
							"(GroupValue float, group_name nvarchar(32), "+ 
							" order_no tinyint, is_for_ci tinyint, pt_ft tinyint, "+ 
							" teaching_staff tinyint)");
			if(strEarningsTable == null ) {
				strErrMsg = "Error in Creating Temporary Table";				
				CT.dropUniqueTable(dbOP,strDeductionTable);
				CT.dropUniqueTable(dbOP,strMainTable);
				return null;
			}
			strEarnDedTable = CT.createUniqueTable(dbOP,
							"(GroupValue float, group_name nvarchar(32), "+ 
							" order_no tinyint, is_for_ci tinyint, pt_ft tinyint, "+ 
							" teaching_staff tinyint)");
			if(strEarnDedTable == null ) {
				strErrMsg = "Error in Creating Temporary Table";				
				CT.dropUniqueTable(dbOP,strDeductionTable);
				CT.dropUniqueTable(dbOP,strEarningsTable);
				CT.dropUniqueTable(dbOP,strMainTable);
				return null;
			}
			// copy the salaries of the period; CI rows get pt_ft_ 2 and teaching_staff_ 3
			strSQLQuery = 	" insert into "+ strMainTable + " select salary_index, is_for_ci, pt_ft, night_diff_amt, period_rate, ot_amt, "+
							" adjustment_amt, addl_payment_amt, adhoc_bonus, holiday_pay_amt, "+
							" addl_resp_amt, cola_amt, faculty_salary, fac_allowance, "+
							" tax_refund, honorarium, substitute_sal, overload_amt, "+
							" sss_amt, philhealth_amt, tax_deduction, pag_ibig, "+
							" gsis_ps, leave_deduction_amt, misc_deduction, awol_amt, "+
							" late_under_amt, teaching_staff from pr_edtr_salary "+ 
							" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = "+
							" pr_edtr_manual.manual_encoding_index) "+
							" join info_faculty_basic on (pr_edtr_salary.user_index = "+
							" info_faculty_basic.user_index) "+
							" where pr_edtr_manual.sal_period_index = " + strSalPeriodIndex +
							" and pr_edtr_manual.is_valid = 1 " ;
			// The select list maps by position onto the main table's columns, so a new column must
			// go into both lists at the same place.
			if(dbOP.executeUpdateWithTrans(strSQLQuery ,null, null, false) < 0 )
				throw new SQLException();
			
			// A null is_for_ci never equals the bound '0' of the column filters, so these rows
			// would otherwise appear in no column.
			strSQLQuery = " update "+ strMainTable +" set is_for_ci = 0 "+
						 " where is_for_ci is null ";
			if(dbOP.executeUpdateWithTrans(strSQLQuery ,null, null, false) < 0 )
				throw new SQLException();

			// Staff with teaching_staff 2 are counted with teaching_staff 0.
			strSQLQuery = " update "+ strMainTable +" set teaching_staff_ = 0 "+
						 " where teaching_staff_ = 2 ";
			if(dbOP.executeUpdateWithTrans(strSQLQuery ,null, null, false) < 0 )
				throw new SQLException();

			// Every CI salary moves into columns 3 and 4 whatever its own pt_ft and teaching_staff
			// values were, because those two columns filter on pt_ft_ 2 and teaching_staff_ 3.
			strSQLQuery = " update "+ strMainTable +" set pt_ft_ = 2, teaching_staff_ = 3 "+
						 " where is_for_ci > 0 ";
			if(dbOP.executeUpdateWithTrans(strSQLQuery ,null, null, false) < 0 )
				throw new SQLException();

			/**###### QUERY FOR DEDUCTION table ######  */
			int iCols = 0;
			// The order_no ordering fixes the order in which groups are shown. A group name listed
			// with two order numbers makes two entries, and each gets the same totals.
			strSQLQuery = " select distinct group_name, order_no from pr_group_map where is_deduction = 1 "+  
							" and is_for_sheet = "+strForSheet+" order by order_no ";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				// Each group takes six cells: its name followed by one value per column. Example:
				// with two deduction groups the vector holds 5 + 12 = 17 cells, the second name is
				// at 11 and its column 3 value is at 15.
				vDedRows.addElement(rs.getString(1));									
                vDedRows.addElement(null);
				vDedRows.addElement(null);
				vDedRows.addElement(null);
				vDedRows.addElement(null);
				vDedRows.addElement(null);
			}
			rs.close();
			/**=== 5 leading cells hold the ungrouped total of each column ============*/
			for(iCols = 0; iCols < 5; iCols++)
				vDedRows.insertElementAt(null, 0);
			
			/**###### QUERY FOR EARNINGS table ######  */
			strSQLQuery = " select distinct group_name, order_no from pr_group_map where is_deduction = 0 "+  
							" and is_for_sheet =  "+strForSheet+" order by order_no ";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vEarnRows.addElement(rs.getString(1));									
                vEarnRows.addElement(null);
				vEarnRows.addElement(null);
				vEarnRows.addElement(null);
				vEarnRows.addElement(null);
				vEarnRows.addElement(null);
			}
			rs.close();
			/**=== 10 leading cells hold the subject allowance and ungrouped totals of each column ============*/
			for(iCols = 0; iCols < 5; iCols++) {
				// Two cells are inserted per column, making 10. For column c the subject allowance
				// is at 2c and the ungrouped earnings total at 2c+1, and groups start at index 10.
				vEarnRows.insertElementAt(null, 0);
				vEarnRows.insertElementAt(null, 0);
			}


			/**######## QUERY FOR EARNINGS + DEDUCTION table #########  */
			strSQLQuery = " select distinct group_name, order_no from pr_group_map where is_deduction = 2 "+  
							" and is_for_sheet = "+strForSheet+" order by order_no ";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vEarnDedRows.addElement(rs.getString(1));									
                vEarnDedRows.addElement(null);
				vEarnDedRows.addElement(null);
				vEarnDedRows.addElement(null);
				vEarnDedRows.addElement(null);
				vEarnDedRows.addElement(null);
			}
			rs.close();
			/**=== 5 leading cells hold the ungrouped total of each column ============*/
			for(iCols = 0; iCols < 5; iCols++) 
				vEarnDedRows.insertElementAt(null, 0);
								 

			//########## TEMPORARY COPIES OF THE GROUP MAPPINGS
			strEarnGroup = CT.createUniqueTable(dbOP,
					"(mapping_index int, earning_index int, "+
					" adjustment_index int, "+
					" allowance_index int, "+
					" overtime_index int, " +
					" incentive_index int, "+
					" group_name nvarchar(64), order_no tinyint, "+
					" show_blank tinyint, is_deduction tinyint)");
			
			if(strEarnGroup == null) {
				strErrMsg = "Error in Creating Temporary Table";			
				CT.dropUniqueTable(dbOP,strMainTable);
				CT.dropUniqueTable(dbOP,strEarnDedTable);
				CT.dropUniqueTable(dbOP,strDeductionTable);
				CT.dropUniqueTable(dbOP,strEarningsTable);
				return null;
			}
			strDeductGroup = CT.createUniqueTable(dbOP,
					"(mapping_index int, misc_ded_index int, "+
					" loan_index int, cont_index int, "+					
					" group_name nvarchar(64), order_no tinyint, "+
					" show_blank tinyint, is_deduction tinyint)");
			if(strDeductGroup == null) {
				strErrMsg = "Error in Creating Temporary Table";			
				CT.dropUniqueTable(dbOP,strMainTable);
				CT.dropUniqueTable(dbOP,strEarnDedTable);
				CT.dropUniqueTable(dbOP,strDeductionTable);
				CT.dropUniqueTable(dbOP,strEarningsTable);
				CT.dropUniqueTable(dbOP,strEarnGroup);
				return null;
			}

			strEarnDedGroup = CT.createUniqueTable(dbOP,
					"(mapping_index int, earn_ded_index int, "+		
					" group_name nvarchar(64), order_no tinyint, "+
					" show_blank tinyint, is_deduction tinyint)");
			if(strEarnDedGroup == null) {
				strErrMsg = "Error in Creating Temporary Table";			
				CT.dropUniqueTable(dbOP,strMainTable);
				CT.dropUniqueTable(dbOP,strEarnDedTable);
				CT.dropUniqueTable(dbOP,strDeductionTable);
				CT.dropUniqueTable(dbOP,strEarningsTable);
				CT.dropUniqueTable(dbOP,strEarnGroup);
				CT.dropUniqueTable(dbOP,strDeductGroup);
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
			PreparedStatement pstMainValues = null;

			double dTotal = 0d;
			String strGroupName = null;
			
			//pstMainValues
			strSQLQuery = " select sum(period_rate), sum(overload_amt), sum(ot_amt), sum(adjustment_amt), "+ //3
						" sum(addl_payment_amt), sum(adhoc_bonus), sum(holiday_pay_amt), sum(addl_resp_amt), "+ //7  
						" sum(cola_amt), sum(faculty_salary), sum(fac_allowance), sum(tax_refund), " +//11
						" sum(COLA_AMT), "+ //12
						" sum(substitute_sal), sum(night_diff), sum(sss_amt), "+ //15
						" sum(philhealth_amt), sum(tax_deduction), sum(pag_ibig), sum(gsis_ps), " + //19 
						" sum(misc_deduction), sum(leave_deduction_amt), sum(awol_amt), sum(late_under_amt) "+ //23
						" from "+ strMainTable + " where is_for_ci = ? "+
						" and pt_ft_ = ? and teaching_staff_ = ?" ;
			// Returns 24 sums in the fixed order of the select. The cola_amt sum appears twice, at
			// positions 9 and 13. In vRows, column c's sums start at c*24, so column 2 occupies
			// cells 48 to 71.
			pstMainValues = dbOP.getPreparedStatement(strSQLQuery);

			// These copies of pr_group_map hold only this sheet's rows of one kind (0 earnings, 1
			// deductions, 2 earn/ded). The left joins below use them to find each amount's group.
			strSQLQuery = " insert into " + strEarnGroup +
					" select mapping_index, earning_index, adjustment_index, allowance_index, "+ //4
					" overtime_index, incentive_index, group_name, order_no, show_blank, is_deduction "+ //10
					" from pr_group_map where is_for_sheet = " + strForSheet +" and is_deduction = 0" ;
			if(dbOP.executeUpdateWithTrans(strSQLQuery ,null, null, false) < 0 )
				throw new SQLException();

			strSQLQuery = " insert into " + strDeductGroup +
					" select mapping_index, misc_ded_index, loan_index, cont_index, group_name, "+ //5
					" order_no, show_blank, is_deduction "+ //8
					" from pr_group_map where is_for_sheet = " + strForSheet +" and is_deduction = 1" ;
			if(dbOP.executeUpdateWithTrans(strSQLQuery ,null, null, false) < 0 )
				throw new SQLException();

			strSQLQuery = " insert into " + strEarnDedGroup +
					" select mapping_index, earn_ded_index, group_name, order_no, show_blank, "+ //5
					" is_deduction from pr_group_map where is_for_sheet = " + strForSheet +
					" and is_deduction = 2 " ;
			if(dbOP.executeUpdateWithTrans(strSQLQuery ,null, null, false) < 0 )
				throw new SQLException();


			// The insert columns follow the order of the earnings table: GroupValue, group_name,
			// order_no, is_for_ci, pt_ft, teaching_staff. Because the where clause asks for
			// group_name = ?, amounts with no mapping are dropped here even though the join is a
			// left join.
			strSQLQuery = " insert into "+ strEarningsTable +
						 "  select sum(i_amount), group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+	
						 "  from pr_edtr_salary_incentive "+	
						 "  join "+strMainTable+" on (salary_index = sal_index_main) "+	
						 "  join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = "+
						 "  pr_post_earnings.post_earning_index) "+
						 "  left join "+ strEarnGroup+" on (pr_post_earnings.earn_ded_index = "+strEarnGroup+
						 ".earning_index) "+
						 "  where pr_edtr_salary_incentive.is_valid = 1 and group_name = ? "+
						 "  and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						 "  group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ ";
			pstMiscEarn = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = " insert into "+ strEarningsTable +
						 "  select sum(allow_amount), group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+ 
						 "  from pr_edtr_salary_allow "+ 
						 "  join " + strMainTable + " on (salary_index = sal_index_main) "+
						 "  join pr_emp_allowance on (pr_emp_allowance.allow_set_index = "+
						 "  pr_edtr_salary_allow.cola_set_index) "+
						 "  left join "+ strEarnGroup +" on (pr_emp_allowance.cola_ecola_index = "+strEarnGroup+					 
						 ".allowance_index) "+
						 "  where pr_edtr_salary_allow.is_valid = 1 and group_name = ? "+
						 "  and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						 "  group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  ";
			pstRegAllow = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = " insert into "+ strEarningsTable +
						 "  select sum(allow_amount), group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+ 
						 "  from pr_edtr_salary_allow "+ 
						 "  join " + strMainTable + " on (salary_index = sal_index_main) "+
						 "  join pr_manual_allow on (pr_edtr_salary_allow.manual_index = "+
						 "  pr_manual_allow.man_allow_index) "+
						 "  left join "+ strEarnGroup+" on (pr_manual_allow.cola_ecola_index = "+strEarnGroup+
						 ".allowance_index) "+
						 "  where pr_edtr_salary_allow.is_valid = 1 and group_name = ? "+
						 "  and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						 "  group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  ";
			pstManualAllow = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = " insert into "+ strEarningsTable +
						 "  select sum(i_amount), group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+ 
						 "  from pr_edtr_salary_incentive "+ 
						 "  join " + strMainTable + " on (salary_index = sal_index_main) "+
						 "  join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index = "+
						 "  hr_benefit_incentive.benefit_index) "+
						 "  left join "+ strEarnGroup+" on (hr_benefit_incentive.benefit_index = "+strEarnGroup+
						 ".incentive_index) "+ 
						 "  where pr_edtr_salary_incentive.is_valid = 1 and group_name = ? "+
						 "  and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						 "  group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  ";
			pstIncentive = dbOP.getPreparedStatement(strSQLQuery);
			
			// The earnings table keeps rows from every column already processed. Only the
			// is_for_ci, pt_ft and teaching_staff filters keep one column's sum from taking in
			// another's, so these filters must match the inserts'. With group by, no row comes
			// back when nothing matched, and the total then stays 0.
			strSQLQuery = " select sum(GroupValue) from " +strEarningsTable+ " where group_name = ? "+
						  " and is_for_ci = ? and pt_ft = ? and teaching_staff = ? group by group_name";
			pstEarnings = dbOP.getPreparedStatement(strSQLQuery);



			//FOR NO GROUP LISTING
			strSQLQuery = " insert into "+ strEarningsTable +
						 "  select sum(i_amount), null, null, is_for_ci, pt_ft_, teaching_staff_ "+ 
						 "  from pr_edtr_salary_incentive "+ 
						 "  join " + strMainTable + " on (salary_index = sal_index_main) "+
						 "  join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = "+
						 "  pr_post_earnings.post_earning_index) "+
						 "  left join "+ strEarnGroup +" on (pr_post_earnings.earn_ded_index = "+
						 strEarnGroup+".earning_index) "+
						 "  where pr_edtr_salary_incentive.is_valid = 1 and group_name is null "+
						 "  and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						 "  Group by is_for_ci, pt_ft_, teaching_staff_ "; 
			pstOthMiscEarn = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = " insert into "+ strEarningsTable +
						 "  select sum(allow_amount), group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+ 
						 "  from pr_edtr_salary_allow "+ 
						 "  join " + strMainTable + " on (salary_index = sal_index_main) "+
						 "  join pr_emp_allowance on (pr_emp_allowance.allow_set_index = "+
						 "  pr_edtr_salary_allow.cola_set_index) "+
						 "  left join "+ strEarnGroup +" on (pr_emp_allowance.cola_ecola_index = "+strEarnGroup+
						 ".allowance_index) "+ 
						 "  where pr_edtr_salary_allow.is_valid = 1 and group_name is null "+
						 "  and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						 "  group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  ";
			pstOthRegAllow = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = " insert into "+ strEarningsTable +
						 "  select sum(allow_amount), group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+ 
						 "  from pr_edtr_salary_allow "+
						 "  join " + strMainTable + " on (salary_index = sal_index_main) "+
						 "  join pr_manual_allow on (pr_edtr_salary_allow.manual_index = "+
						 "  pr_manual_allow.man_allow_index) "+
						 "  left join "+ strEarnGroup+" on (pr_manual_allow.cola_ecola_index = "+strEarnGroup+
						 ".allowance_index) "+ 
						 "  where pr_edtr_salary_allow.is_valid = 1 and group_name is null "+
						 "  and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						 "  group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  ";
			pstOthManualAllow = dbOP.getPreparedStatement(strSQLQuery);

			// subject allowance is read directly, without groups
			strSQLQuery = " select sum(allow_amount), null, null, is_for_ci, pt_ft_, teaching_staff_  "+ 
						 "  from pr_edtr_salary_allow "+ 
						 "  join " + strMainTable + " on (salary_index = sal_index_main) "+
						 "  join pr_subject_allowance on (pr_edtr_salary_allow.sub_allow_index = "+
						 "  pr_subject_allowance.sub_allowance_index) "+
						 "  where pr_edtr_salary_allow.is_valid = 1 and is_for_ci = ? "+
						 "  and pt_ft_ = ? and teaching_staff_ = ? "+
						 "  group by is_for_ci, pt_ft_, teaching_staff_ " ;
			// This is a plain select, not an insert, so subject allowances never enter the
			// earnings table. They appear neither in a group nor in the ungrouped total, only in
			// cell 2c.
			pstSubjAllow = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = " insert into "+ strEarningsTable +
						 "  select sum(i_amount), group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+ 
						 "  from pr_edtr_salary_incentive "+ 
						 "  join " + strMainTable + " on (salary_index = sal_index_main) "+
						 "  join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index = "+
						 "  hr_benefit_incentive.benefit_index) "+
						 "  left join "+ strEarnGroup+" on (hr_benefit_incentive.benefit_index = "+strEarnGroup+
						 ".incentive_index) "+ 
						 "  where pr_edtr_salary_incentive.is_valid = 1 and group_name is null "+
						 "  and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						 "  group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  ";
			pstOthIncentive = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = " select sum(GroupValue) from " +strEarningsTable+ 
						  " where group_name is null and is_for_ci = ? and pt_ft = ? and teaching_staff = ? ";
			// Without group by this always returns one row. A null sum reads as 0 through
			// getDouble.
			pstOtherEarnings = dbOP.getPreparedStatement(strSQLQuery);
//#### FOR DEDUCTIONS ##############
			strSQLQuery = " insert into "+ strDeductionTable +
						 "  select sum(ded_amount), group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+ 
						 "  from pr_edtr_salary_othded "+ 
						 "  join " + strMainTable + " on (salary_index = sal_index_main) "+
						 "  join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index = "+
						 "  pr_post_deduct.post_deduct_index) "+
						 "  left join " + strDeductGroup + " on (pr_post_deduct.pre_deduct_index = "+strDeductGroup+
						 ".misc_ded_index) "+
						 "  where pr_edtr_salary_othded.IS_VALID = 1  and group_name = ? "+
						 "  and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						 "  group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ ";
			// Deductions follow the same pattern as earnings: one insert per source and group,
			// then a single sum over the deduction table per group and column.
			pstMiscDed = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = " insert into "+ strDeductionTable +
						 "  select sum(ded_amount), group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+ 
						 "  from pr_edtr_salary_othded "+ 
						 "  join " + strMainTable + " on (salary_index = sal_index_main) "+
						 "  join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = "+
						 "  retirement_loan.ret_loan_index) "+
						 "  left join " + strDeductGroup + " on (retirement_loan.code_index = "+strDeductGroup+
						 ".loan_index) "+
						 "  where pr_edtr_salary_othded.IS_VALID = 1 and group_name = ? "+
						 "  and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						 "  group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ ";
			pstLoans = dbOP.getPreparedStatement(strSQLQuery);


			strSQLQuery = " insert into "+ strDeductionTable +
						 "  select sum(ded_amount), group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+ 
						 "  from pr_edtr_salary_othcon "+ 
						 "  join " + strMainTable + " on (salary_index = sal_index_main) "+
						 "  join hr_benefit_incentive on (hr_benefit_incentive.benefit_index = "+
						 "  pr_edtr_salary_othcon.benefit_index) "+
						 "  left join " + strDeductGroup + " on (hr_benefit_incentive.benefit_type_index = "+
						 strDeductGroup+".cont_index) "+ 
						 "  where pr_edtr_salary_othcon.is_valid = 1 and group_name = ? "+
						 "  and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						 "  group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ ";
			pstCont = dbOP.getPreparedStatement(strSQLQuery);

//### NO GROUP PART #############
			strSQLQuery = " insert into "+ strDeductionTable +
						 "  select sum(ded_amount), group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+ 
						 "  from pr_edtr_salary_othded "+ 
						 "  join " + strMainTable + " on (salary_index = sal_index_main) "+
						 "  join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index = "+
						 "  pr_post_deduct.post_deduct_index) "+
						 "  left join " + strDeductGroup + " on (pr_post_deduct.pre_deduct_index = "+strDeductGroup+
						 ".misc_ded_index) "+
						 "  where pr_edtr_salary_othded.IS_VALID = 1 and group_name is null "+
						 "  and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						 "  group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  ";
			pstOthMiscDed = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = " insert into "+ strDeductionTable +
						 "  select sum(ded_amount), group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  "+ 
						 "  from pr_edtr_salary_othded "+ 
						 "  join " + strMainTable + " on (salary_index = sal_index_main) "+
						 "  join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = "+
						 "  retirement_loan.ret_loan_index) "+
						 "  left join " + strDeductGroup + " on (retirement_loan.code_index = "+strDeductGroup+
						 ".loan_index) "+
						 "  where pr_edtr_salary_othded.IS_VALID = 1 and group_name is null "+
						 "  and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						 "  group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "; 
			pstOthLoans = dbOP.getPreparedStatement(strSQLQuery);


			strSQLQuery = " insert into "+ strDeductionTable +
						 "  select sum(ded_amount), group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  "+ 
						 "  from pr_edtr_salary_othcon "+ 
						 "  join " + strMainTable + " on (salary_index = sal_index_main) "+
						 "  join hr_benefit_incentive on (hr_benefit_incentive.benefit_index = "+
						 "  pr_edtr_salary_othcon.benefit_index) "+
						 "  left join " + strDeductGroup + " on (hr_benefit_incentive.benefit_type_index = "+
						 strDeductGroup+".cont_index) "+
						 "  where pr_edtr_salary_othcon.is_valid = 1 and group_name is null "+
						 "  and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						 "  group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ ";
			pstOthCont = dbOP.getPreparedStatement(strSQLQuery);

			//######### TOTALS OF THE DEDUCTIONS, GROUPED AND UNGROUPED
			strSQLQuery = " select sum(GroupValue) from " +strDeductionTable+ 
						  " where group_name = ? and is_for_ci = ? and pt_ft = ? and teaching_staff = ? group by group_name ";
			// With group by, no row comes back for a group with no amounts, so its cell gets the
			// formatted zero.
			pstDeductions = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = " select sum(GroupValue) from " +strDeductionTable+ 
						  " where group_name is null and is_for_ci = ? and pt_ft = ? and teaching_staff = ? ";
			pstOtherDeduct = dbOP.getPreparedStatement(strSQLQuery);


//-- INSERT INTO EARN DED TABLE        
			strSQLQuery = " insert into "+ strEarnDedTable +
						 "  select sum(ded_amount), group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "+ 
						 "  from pr_edtr_salary_othded "+ 
						 "  join " + strMainTable + " on (salary_index = sal_index_main) "+
						 "  join pr_post_earn_ded on (pr_post_earn_ded.post_earn_ded_index = "+
						 "  pr_edtr_salary_othded.post_earn_ded_index) "+
						 "  left join " + strEarnDedGroup + " on (pr_post_earn_ded.pre_deduct_index = "+strEarnDedGroup+
						 ".earn_ded_index) "+
						 "  where pr_edtr_salary_othded.IS_VALID = 1 and group_name = ? "+
						 "  and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						 "  group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ ";
			// Earn/ded amounts come from pr_edtr_salary_othded rows linked through
			// post_earn_ded_index. They are grouped through the copy of the is_deduction 2
			// mappings.
			pstEarnDed = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = " insert into "+ strEarnDedTable +
						 "  select sum(ded_amount), group_name, order_no, is_for_ci, pt_ft_, teaching_staff_  "+ 
						 "  from pr_edtr_salary_othded "+ 
						 "  join " + strMainTable + " on (salary_index = sal_index_main) "+
						 "  join pr_post_earn_ded on (pr_post_earn_ded.post_earn_ded_index = "+
						 "  pr_edtr_salary_othded.post_earn_ded_index) "+
						 "  left join " + strEarnDedGroup + " on (pr_post_earn_ded.pre_deduct_index = "+strEarnDedGroup+
						 ".earn_ded_index) "+
						 "  where pr_edtr_salary_othded.IS_VALID = 1 and group_name is null "+
						 "  and is_for_ci = ? and pt_ft_ = ? and teaching_staff_ = ? "+
						 "  group by group_name, order_no, is_for_ci, pt_ft_, teaching_staff_ "; 
			pstOthEarnDed = dbOP.getPreparedStatement(strSQLQuery);


			strSQLQuery = " select sum(GroupValue) from " +strEarnDedTable+ 
						  " where group_name = ? and is_for_ci = ? and pt_ft = ? and teaching_staff = ? group by group_name ";
			pstSumEarnDed = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = " select sum(GroupValue) from " +strEarnDedTable+ 
						  " where group_name is null and is_for_ci = ? and pt_ft = ? and teaching_staff = ?";
			pstSumOthEarnDed = dbOP.getPreparedStatement(strSQLQuery);


			int iColumns = 0;
			int i = 0;
			String strCategory = null;
			// The five columns, as (is_for_ci, pt_ft_, teaching_staff_): 0 (0,1,1), 1 (0,1,0), 2
			// (0,0,1), 3 (1,2,3), 4 (2,2,3). Salaries with any other combination are summed into
			// no column. The order here is the column order of every returned vector.
			for(iCols = 0; iCols < 5; iCols++) {//  for 5 columns 
				if(iCols == 0) {//1
					strIsForCI = "0";
					strPtFt = "1";
					strCategory = "1";
				}else if(iCols == 1) {//2
					strIsForCI = "0";
					strPtFt = "1";
					strCategory = "0";
				}else if(iCols == 2) {//3
					strIsForCI = "0";
					strPtFt = "0";
					strCategory = "1";
				}else if(iCols == 3) {//4
					strIsForCI = "1";
					strPtFt = "2";
					strCategory = "3";
				}else if(iCols == 4) {//5
					strIsForCI = "2";
					strPtFt = "2";
					strCategory = "3";
				}//end of is_for_ci, pt_ft_ and teaching staff setting per column ###		
				//####### HERE WE HAVE TO OBTAIN THE MAIN VALUES ######
				pstMainValues.setString(1, strIsForCI);
				pstMainValues.setString(2, strPtFt);
				pstMainValues.setString(3, strCategory);
				rs = pstMainValues.executeQuery();
				// Each sum is null when no salary falls in the column, so vRows cells can be null.
				if(rs.next()) {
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
				}else {
					for(i = 0; i < 25; i++)
						vRows.addElement(null);	
				}
				rs.close();

				//ok now get values the group based
				for(iColumns = 10; iColumns < vEarnRows.size(); iColumns += 6) {
					strGroupName = (String)vEarnRows.elementAt(iColumns);
					dTotal = 0d;
					// All four inserts for a group must run before the sum below reads the table.
					pstMiscEarn.setString(1, strGroupName);
					pstMiscEarn.setString(2, strIsForCI);
					pstMiscEarn.setString(3, strPtFt);
					pstMiscEarn.setString(4, strCategory);
					if(pstMiscEarn.executeUpdate() < 0 )
						throw new SQLException();


					pstRegAllow.setString(1, strGroupName);
					pstRegAllow.setString(2, strIsForCI);
					pstRegAllow.setString(3, strPtFt);
					pstRegAllow.setString(4, strCategory);
					if(pstRegAllow.executeUpdate() < 0 )
						throw new SQLException();

					pstManualAllow.setString(1, strGroupName);
					pstManualAllow.setString(2, strIsForCI);
					pstManualAllow.setString(3, strPtFt);
					pstManualAllow.setString(4, strCategory);
					if(pstManualAllow.executeUpdate() < 0 )
						throw new SQLException();

					pstIncentive.setString(1, strGroupName);										
					pstIncentive.setString(2, strIsForCI);
					pstIncentive.setString(3, strPtFt);
					pstIncentive.setString(4, strCategory);
					if(pstIncentive.executeUpdate() < 0 )
						throw new SQLException();
					
					pstEarnings.setString(1, strGroupName);
					pstEarnings.setString(2, strIsForCI);
					pstEarnings.setString(3, strPtFt);
					pstEarnings.setString(4, strCategory);
					rs = pstEarnings.executeQuery();

					if(rs.next()) {
						dTotal = rs.getDouble(1);
					}
					rs.close();

					vEarnRows.setElementAt(CommonUtil.formatFloat(dTotal, 2), iColumns + iCols+1);
				}//end for loop for insertion of vEarnRows
			// FOR NO GROUP RECORDS
				dTotal = 0d;
				pstOthMiscEarn.setString(1, strIsForCI);
				pstOthMiscEarn.setString(2, strPtFt);
				pstOthMiscEarn.setString(3, strCategory);
				if(pstOthMiscEarn.executeUpdate() < 0 )
					throw new SQLException();

				pstOthRegAllow.setString(1, strIsForCI);
				pstOthRegAllow.setString(2, strPtFt);
				pstOthRegAllow.setString(3, strCategory);
				if(pstOthRegAllow.executeUpdate() < 0 )
					throw new SQLException();

				pstOthManualAllow.setString(1, strIsForCI);
				pstOthManualAllow.setString(2, strPtFt);
				pstOthManualAllow.setString(3, strCategory);
				if(pstOthManualAllow.executeUpdate() < 0 )
					throw new SQLException();
				
				pstOthIncentive.setString(1, strIsForCI);
				pstOthIncentive.setString(2, strPtFt);
				pstOthIncentive.setString(3, strCategory);
				if(pstOthIncentive.executeUpdate() < 0 )
					throw new SQLException();

				pstOtherEarnings.setString(1, strIsForCI);
				pstOtherEarnings.setString(2, strPtFt);
				pstOtherEarnings.setString(3, strCategory);
				rs = pstOtherEarnings.executeQuery();

				if(rs.next()) {
					dTotal = rs.getDouble(1);
				}
				rs.close();
				// The ungrouped earnings total of column c goes to 2c+1, e.g. 9 for column 4.
				vEarnRows.setElementAt(CommonUtil.formatFloat(dTotal, 2), iCols*2+1);
							
				dTotal = 0d;
				pstSubjAllow.setString(1, strIsForCI);
				pstSubjAllow.setString(2, strPtFt);
				pstSubjAllow.setString(3, strCategory);
				rs = pstSubjAllow.executeQuery();
			
				if(rs.next()) {
					dTotal = rs.getDouble(1);
				}
				rs.close();
				// The subject allowance of column c goes to 2c, e.g. 8 for column 4.
				vEarnRows.setElementAt(CommonUtil.formatFloat(dTotal, 2), iCols*2);
				
				//####################### DEDUCTIONS PART ##################### /			
				for(iColumns = 5; iColumns < vDedRows.size(); iColumns+=6) {
					dTotal = 0d;
					strGroupName = (String)vDedRows.elementAt(iColumns);
					pstMiscDed.setString(1, strGroupName);
					pstMiscDed.setString(2, strIsForCI);
					pstMiscDed.setString(3, strPtFt);
					pstMiscDed.setString(4, strCategory);
					if(pstMiscDed.executeUpdate() < 0 )
						throw new SQLException();

					pstLoans.setString(1, strGroupName);
					pstLoans.setString(2, strIsForCI);
					pstLoans.setString(3, strPtFt);
					pstLoans.setString(4, strCategory);
					if(pstLoans.executeUpdate() < 0 )
						throw new SQLException();

					pstCont.setString(1, strGroupName);
					pstCont.setString(2, strIsForCI);
					pstCont.setString(3, strPtFt);
					pstCont.setString(4, strCategory);
					if(pstCont.executeUpdate() < 0 )
						throw new SQLException();
					
					pstDeductions.setString(1, strGroupName);
					pstDeductions.setString(2, strIsForCI);
					pstDeductions.setString(3, strPtFt);
					pstDeductions.setString(4, strCategory);
					rs = pstDeductions.executeQuery();

					if(rs.next()) {
						dTotal = rs.getDouble(1);
					}
					rs.close();
					vDedRows.setElementAt(CommonUtil.formatFloat(dTotal, 2), iColumns + iCols + 1);
				}

//FOR WITHOUT GROUP RECORDS
				dTotal = 0d;

				pstOthMiscDed.setString(1, strIsForCI);
				pstOthMiscDed.setString(2, strPtFt);
				pstOthMiscDed.setString(3, strCategory);
				if(pstOthMiscDed.executeUpdate() < 0 )
					throw new SQLException();

				pstOthLoans.setString(1, strIsForCI);
				pstOthLoans.setString(2, strPtFt);
				pstOthLoans.setString(3, strCategory);
				if(pstOthLoans.executeUpdate() < 0 )
					throw new SQLException();

				pstOthCont.setString(1, strIsForCI);
				pstOthCont.setString(2, strPtFt);
				pstOthCont.setString(3, strCategory);
				if(pstOthCont.executeUpdate() < 0 )
					throw new SQLException();

				pstOtherDeduct.setString(1, strIsForCI);
				pstOtherDeduct.setString(2, strPtFt);
				pstOtherDeduct.setString(3, strCategory);
				rs = pstOtherDeduct.executeQuery();

				if(rs.next()) {
					dTotal = rs.getDouble(1);
				}
				rs.close();
				// The ungrouped deduction total of column c is the cell at index c, the space
				// reserved in front of the groups.
				vDedRows.setElementAt(CommonUtil.formatFloat(dTotal, 2), iCols);
							
//########################## END OF DEDUCTIONS PART ####################################
//NOW THE TOTAL FOR EARN/DED Table		        
						for(iColumns = 5; iColumns < vEarnDedRows.size(); iColumns += 6) {
							dTotal = 0d;
							strGroupName = (String)vEarnDedRows.elementAt(iColumns);
							pstEarnDed.setString(1, strGroupName);
							pstEarnDed.setString(2, strIsForCI);
							pstEarnDed.setString(3, strPtFt);
							pstEarnDed.setString(4, strCategory);
							if(pstEarnDed.executeUpdate() < 0 )
								throw new SQLException();
						
							pstSumEarnDed.setString(1,strGroupName);
							pstSumEarnDed.setString(2, strIsForCI);
							pstSumEarnDed.setString(3, strPtFt);
							pstSumEarnDed.setString(4, strCategory);
							rs = pstSumEarnDed.executeQuery();
							if(rs.next()) {
								dTotal = rs.getDouble(1);
							}		
							rs.close();
							vEarnDedRows.setElementAt(CommonUtil.formatFloat(dTotal, 2), iColumns+iCols+1);
						}
			//NO GROUP VALUES OF THE EARN/DED Table
						dTotal = 0d;  
						pstOthEarnDed.setString(1, strIsForCI);
						pstOthEarnDed.setString(2, strPtFt);
						pstOthEarnDed.setString(3, strCategory);
						if(pstOthEarnDed.executeUpdate() < 0 )
							throw new SQLException();
						
						pstSumOthEarnDed.setString(1, strIsForCI);
						pstSumOthEarnDed.setString(2, strPtFt);
						pstSumOthEarnDed.setString(3, strCategory);
						rs = pstSumOthEarnDed.executeQuery();
						if(rs.next()) {
							dTotal = rs.getDouble(1);
						}		
						rs.close();
						// The ungrouped earn/ded total of column c goes to index c.
						vEarnDedRows.setElementAt(CommonUtil.formatFloat(dTotal, 2), iCols);
			}//for loop 
			
			// Callers read the four vectors by position: main sums, earnings, deductions,
			// earn/ded.
			vRetResult.addElement(vRows);
			vRetResult.addElement(vEarnRows);
			vRetResult.addElement(vDedRows);
			vRetResult.addElement(vEarnDedRows);			
		}catch(SQLException sqlE) {
			// Any failed step lands here. All seven work tables are dropped and null is returned,
			// so a retry starts from fresh tables.
			strErrMsg = "Error in Connection. Please try again." ;
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
									strErrorToLog, "ReportPayroll", "searchPayrollSlip(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP,strMainTable);
			CT.dropUniqueTable(dbOP,strEarningsTable);
			CT.dropUniqueTable(dbOP,strDeductionTable);		
			CT.dropUniqueTable(dbOP,strEarnGroup);
			CT.dropUniqueTable(dbOP,strDeductGroup);
			CT.dropUniqueTable(dbOP,strEarnDedTable);
			CT.dropUniqueTable(dbOP,strEarnDedGroup);
			return null;
		}
		
		
		// On success the work tables are dropped as well. Results are already copied into the
		// vectors, so nothing read later depends on them.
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
