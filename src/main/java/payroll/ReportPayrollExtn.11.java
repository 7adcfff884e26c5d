package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import utility.ConstructSearch;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Builds the per-employee payroll report for faculty. req and executeQuery are not declared here
 * and come from ConstructSearch.
 */
public class ReportPayrollExtn extends ConstructSearch {

	private String strErrMsg;

	/**
	 * Page size handed to executeQuery. A print request sets it to 0, and it stays 0 for later
	 * calls on the same object because nothing resets it.
	 */
	public int defSearchSize = 15;

	/**
	 * This report will show per employee payroll details. (for faculty only)
	 * REQUIRED sal_period_index, bank
	 **/
	public Vector getPerEmployeeDetail(DBOperation dbOP) {
		// Returns a flat Vector with 35 elements per employee, ordered by last name. On every null
		// return, strErrMsg holds the message to show.
		Vector vRetResult = new Vector();
		Vector vFacAbsence = null;
		Vector vCollegePay = null;

		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);		
		ResultSet rs = null;

		//page to show, starts with 1 when not given
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");

		if(strSalPeriodIndex.length() == 0) {
			strErrMsg = "Please select salary period";
			return null;
		}
		//the index is put into the queries as it is, so it must be a number
		if(!strSalPeriodIndex.matches("-?\\d+")) {
			strErrMsg = "Please select salary period";
			return null;
		}

		// Any non-empty print_page value switches the page size passed to executeQuery from 15 to
		// 0.
		if(WI.fillTextValue("print_page").length() > 0)
			defSearchSize = 0;

		
		String strSalDateFr = null;
		String strSalDateTo = null;

		try {
			// The period dates are needed both for the salary-record filter and for the absence
			// date range. If no row matches the index, both dates stay null.
			strSQLQuery = new StringBuffer()
				.append("select SAL_PERIOD_FR, SAL_PERIOD_TO from pr_edtr_sal_period ")
				.append(" where SAL_PERIOD_INDEX = ")
				.append(strSalPeriodIndex).toString();
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				strSalDateFr = rs.getString(1);
				strSalDateTo = rs.getString(2);
			}
			rs.close();
		} catch(SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = new StringBuffer()
				.append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error SQL Query", 
				strErrorToLog, "ReportPayrollExtn",
				"getPerEmployeeDetail(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		
		
		String strBank = WI.fillTextValue("bank_index");
		if(strBank.length() == 0) {
			strErrMsg = "Please select bank";
			return null;
		}
		//the index is put into the query as it is, so it must be a number
		if(!strBank.matches("-?\\d+")) {
			strErrMsg = "Please select bank";
			return null;
		}

		//create temp table, drop after the data is retrieved.
		CreateTable CT = new CreateTable();
		String strTempTable = CT.createUniqueTable(dbOP, "(user_index int)");
		// A null result means no table was made, so there is nothing to drop on this return.
		if(strTempTable == null) {
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}
		
		// Keeps employees paid through this bank whose salary record is in force on the last day
		// of the period. That means it starts on or before the end date and either has no end date
		// or ends on or after it.
		strSQLQuery = new StringBuffer()
			.append("insert into ").append(strTempTable)
			.append(" select user_index from pr_salary_main where bank_index = ").append(strBank)
			.append(" and is_del = 0 ")
			.append(" and ((validity_date_fr <='").append(strSalDateTo).append("' and validity_date_to is null) ")
			.append(" or (validity_date_fr <='").append(strSalDateTo).append("' and validity_date_to >='").append(strSalDateTo).append("'))")
			.toString();

		try {
			// A negative count is turned into an SQLException so the shared catch below logs it
			// and drops the temp table.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();


			// Columns 19 to 34 are selected as null only to reserve slots. This keeps every row at
			// 35 fields so the loop below can overwrite them in place.
			strSQLQuery = 
				new StringBuffer()
				.append("select salary_index, user_table.user_index, ")//0,1
				.append("fname, mname, lname, ")//2,3,4
				.append("period_rate,  cola_amt, honorarium, awol_amt, ")//5,6,7,8
				.append("c_index, d_index, pag_ibig, sss_amt, ")//9,10,11,12
				.append(" philhealth_amt, tax_deduction, leave_deduction_amt, misc_deduction, ")//13,14,15,16
				.append(" late_under_amt, total_incentive_amt, ")//17,18
				.append("null, null, null, null, null, null, ")//19-24 sss loan, pagibig loan, other loan, cu1, cu2, coop
				.append(" null, null, null, null, null, null, ")//25-30 revolving fund, db, other deduction, union due, insurance, other consideration
				.append("null, null, null, null") //31-34 prev. salary, allowance, absences, pay per college
				.append(" from pr_edtr_manual ")
				.append(" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) ")
				.append(" join user_table on (pr_edtr_manual.user_index = user_table.user_index) ")
				.append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
				.append(" where user_table.is_valid = 1 and user_table.is_del = 0 and sal_paid_index is null ")
				.append(" and sal_period_index = ").append(strSalPeriodIndex)
				.append(" and exists(select * from ").append(strTempTable)
				.append("     where ").append(strTempTable).append(".user_index = user_table.user_index)")
				.append(" order by lname").toString();

			// 35 must match the number of selected columns and the loop step below. Otherwise rows
			// would be split at the wrong places.
			vRetResult = executeQuery(strSQLQuery, 
				35,dbOP, strJumpTo, defSearchSize);
			// The temp table already exists at this point, so it is dropped before this early
			// return, just as on the error and normal exits.
			if(vRetResult == null || vRetResult.size() == 0) {			
				CT.dropUniqueTable(dbOP, strTempTable);	
				strErrMsg = "No result found";
				return null;
			}

			PreparedStatement pstSSSLoan = null;
			PreparedStatement pstPagibigLoan = null;
			PreparedStatement pstOtherLoan = null;
			PreparedStatement pstUnion1 = null;
			PreparedStatement pstUnion2 = null;
			PreparedStatement pstCoop = null;
			PreparedStatement pstRevFund = null;
			PreparedStatement pstDB = null;
			PreparedStatement pstOtherMisc = null;
			PreparedStatement pstUnionDue = null;
			PreparedStatement pstInsurance = null;
			PreparedStatement pstOtherCons = null;
			PreparedStatement pstPrevSal = null;
			PreparedStatement pstAllowance = null;
			PreparedStatement pstAbsences = null; //double,double(hr,amount),string(c_index)

			PreparedStatement pstPayPerCollege = null; //double(amount),string(c_index,d_index)

			int iStart = 19; //column in vector - 19th is sss loan, then pagibig loan, other loan, cu1, cu2, coop, rev. fund, db, other deduction, ...
			
			// A sum with no group by always returns one row. When no deduction line matches, the
			// value is null, so the column keeps a null rather than 0.
			strSQLQuery = new StringBuffer()
				.append("select sum(ded_amount) from ret_loan_code ")
				.append(" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) ")
				.append(" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) ")
				.append(" where pr_edtr_salary_othded.is_valid = 1 and loan_type = 3 and salary_index = ?").toString();
			pstSSSLoan = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer()
				.append("select sum(ded_amount) from ret_loan_code ")
				.append(" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) ")
				.append(" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) ")
				.append(" where pr_edtr_salary_othded.is_valid = 1 and loan_type = 4 and salary_index = ?").toString();
			pstPagibigLoan = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer()
				.append("select sum(ded_amount) from ret_loan_code ")
				.append(" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) ")
				.append(" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) ")
				.append(" where pr_edtr_salary_othded.is_valid = 1 and loan_type < 3 and salary_index = ?").toString();
			// Covers every loan_type below 3. Types 3 and 4 go to the two columns before this one,
			// so no loan is counted twice.
			pstOtherLoan = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer()
				.append("select sum(ded_amount) from preload_deduction ")
				.append(" join pr_post_deduct on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index)")
				.append(" join pr_edtr_salary_othded on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index)")
				.append(" where pr_edtr_salary_othded.is_valid = 1 ")
				.append(" and pre_deduct_name = 'credit union(1)' ")
				.append(" and salary_index = ?").toString();
			pstUnion1 = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer()
				.append("select sum(ded_amount) from preload_deduction ")
				.append(" join pr_post_deduct on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index)")
				.append(" join pr_edtr_salary_othded on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index)")
				.append(" where pr_edtr_salary_othded.is_valid = 1 ")
				.append(" and pre_deduct_name = 'credit union(2)' ")
				.append(" and salary_index = ?").toString();
			pstUnion2 = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer()
				.append("select sum(ded_amount) from preload_deduction ")
				.append(" join pr_post_deduct on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index)")
				.append(" join pr_edtr_salary_othded on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index)")
				.append(" where pr_edtr_salary_othded.is_valid = 1 ")
				.append(" and pre_deduct_name = 'coop. store' ")
				.append(" and salary_index = ?").toString();
			pstCoop = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer()
				.append("select sum(ded_amount) from preload_deduction ")
				.append(" join pr_post_deduct on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index)")
				.append(" join pr_edtr_salary_othded on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index)")
				.append(" where pr_edtr_salary_othded.is_valid = 1 ")
				.append(" and pre_deduct_name = 'revolving fund' ")
				.append(" and salary_index = ?").toString();
			pstRevFund = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer()
				.append("select sum(ded_amount) from preload_deduction ")
				.append(" join pr_post_deduct on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index)")
				.append(" join pr_edtr_salary_othded on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index)")
				.append(" where pr_edtr_salary_othded.is_valid = 1 ")
				.append(" and pre_deduct_name = 'd/b' ")
				.append(" and salary_index = ?").toString();
			pstDB = dbOP.getPreparedStatement(strSQLQuery);
			
			// Takes every preloaded deduction not already reported in the five named columns. The
			// name list must stay in step with those five queries, or an amount shows twice or not
			// at all.
			strSQLQuery = new StringBuffer()
				.append("select sum(ded_amount) from preload_deduction ")
				.append(" join pr_post_deduct on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index)")
				.append(" join pr_edtr_salary_othded on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index)")
				.append(" where pr_edtr_salary_othded.is_valid = 1 and salary_index = ? ")
				.append(" and pre_deduct_name not in ('credit union(1)', 'credit union(2)', 'coop. store', ") 
				.append(" 'revolving fund', 'd/b') ").toString();
			pstOtherMisc =  dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer()
				.append("select sum(ded_amount) from pr_edtr_salary_othcon ")
				.append(" join HR_BENEFIT_INCENTIVE on (pr_edtr_salary_othcon.BENEFIT_INDEX = HR_BENEFIT_INCENTIVE.BENEFIT_INDEX)")
				.append(" where pr_edtr_salary_othcon.IS_VALID = 1 and salary_index = ? ")
				.append(" and sub_type = 'union dues'").toString();			
			pstUnionDue =  dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer()
				.append("select sum(ded_amount) from pr_edtr_salary_othcon ")
				.append(" join HR_BENEFIT_INCENTIVE on (pr_edtr_salary_othcon.BENEFIT_INDEX = HR_BENEFIT_INCENTIVE.BENEFIT_INDEX)")
				.append(" join hr_preload_benefit_type on (hr_benefit_incentive.benefit_type_index = hr_preload_benefit_type.benefit_type_index)")
				.append(" where pr_edtr_salary_othcon.IS_VALID = 1 and salary_index = ? ")
				.append(" and benefit_name = 'insurance'").toString();			
			pstInsurance =  dbOP.getPreparedStatement(strSQLQuery);
			
			// Same idea for considerations: everything except union dues and insurance, which have
			// their own columns.
			strSQLQuery = new StringBuffer()
				.append("select sum(ded_amount) from pr_edtr_salary_othcon ")
				.append(" join HR_BENEFIT_INCENTIVE on (pr_edtr_salary_othcon.BENEFIT_INDEX = HR_BENEFIT_INCENTIVE.BENEFIT_INDEX)")
				.append(" join hr_preload_benefit_type on (hr_benefit_incentive.benefit_type_index = hr_preload_benefit_type.benefit_type_index)")
				.append(" where pr_edtr_salary_othcon.IS_VALID = 1 and salary_index = ? ")
				.append(" and sub_type <> 'union dues' and benefit_name <> 'insurance'").toString();
			pstOtherCons =  dbOP.getPreparedStatement(strSQLQuery);
			
			// Bound below with the value from column 0, like the lookups before it.
			strSQLQuery = "select sum(salary) from pr_edtr_salary where sal_paid_index = ?";
			pstPrevSal =  dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer()
				.append("select sum(allow_amount) from pr_emp_allowance ")
				.append(" join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) ")
				.append(" where pr_edtr_salary_allow.is_valid = 1 and salary_index = ? ").toString();
			pstAllowance = dbOP.getPreparedStatement(strSQLQuery);

			// The period dates are written into the text once, so this statement is only valid for
			// this period. Grouping by c_index gives one row per college.
			strSQLQuery = new StringBuffer()
				.append("select sum(hour_absent), sum(amount), c_index from pr_faculty_absence where (date_absent between '")
				.append(strSalDateFr).append("' and '").append(strSalDateTo)
				.append("') and user_index = ? and is_valid = 1 group by c_index").toString();
			pstAbsences = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = new StringBuffer()
				.append("select AMOUNT, C_INDEX, D_INDEX from PR_FACULTY_SALARY ")
				.append(" where is_valid = 1 and is_del = 0 and salary_index = ? ").toString();
			pstPayPerCollege = dbOP.getPreparedStatement(strSQLQuery);

			// Steps one whole row at a time. For example, the second employee starts at 35, so its
			// sss loan goes to 35+19=54 and its pay per college goes to 35+19+15=69, the last slot
			// of that row.
			for(int i=0; i< vRetResult.size();i+=35) {
				pstSSSLoan.setString(1,(String)vRetResult.elementAt(i));
				rs = pstSSSLoan.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1),(i+iStart));
				}
				rs.close();

				pstPagibigLoan.setString(1,(String)vRetResult.elementAt(i));
				rs = pstPagibigLoan.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1),(i+iStart+1));
				}
				rs.close();

				pstOtherLoan.setString(1,(String)vRetResult.elementAt(i));				
				rs = pstOtherLoan.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1),(i+iStart+2));
				}
				rs.close();	

				pstUnion1.setString(1,(String)vRetResult.elementAt(i));
				rs = pstUnion1.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1),(i+iStart+3));
				}
				rs.close();	

				pstUnion2.setString(1,(String)vRetResult.elementAt(i));
				rs = pstUnion2.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1),(i+iStart+4));
				}
				rs.close();	

				pstCoop.setString(1,(String)vRetResult.elementAt(i));
				rs = pstCoop.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1),(i+iStart+5));
				}
				rs.close();	

				pstRevFund.setString(1,(String)vRetResult.elementAt(i));
				rs = pstRevFund.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1),(i+iStart+6));
				}
				rs.close();	

				pstDB.setString(1,(String)vRetResult.elementAt(i));
				rs = pstDB.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1),(i+iStart+7));
				}
				rs.close();	

				pstOtherMisc.setString(1,(String)vRetResult.elementAt(i));
				rs = pstOtherMisc.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1),(i+iStart+8));
				}
				rs.close();	
				
				pstUnionDue.setString(1,(String)vRetResult.elementAt(i));
				rs = pstUnionDue.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1),(i+iStart+9));
				}
				rs.close();	
				
				pstInsurance.setString(1,(String)vRetResult.elementAt(i));
				rs = pstInsurance.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1),(i+iStart+10));
				}
				rs.close();	
							
				pstOtherCons.setString(1,(String)vRetResult.elementAt(i));
				rs = pstOtherCons.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1),(i+iStart+11));
				}
				rs.close();	

				pstPrevSal.setString(1,(String)vRetResult.elementAt(i));
				rs = pstPrevSal.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1),(i+iStart+12));
				}
				rs.close();	

				pstAllowance.setString(1,(String)vRetResult.elementAt(i));
				rs = pstAllowance.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1),(i+iStart+13));
				}
				rs.close();	

				vFacAbsence = new Vector();
				// Absences are looked up by user_index (column 1) within the period dates. Every
				// other lookup in this loop uses column 0.
				pstAbsences.setString(1,(String)vRetResult.elementAt(i+1));
				rs = pstAbsences.executeQuery();
				while(rs.next()) {
					// getDouble returns 0 for SQL NULL, so a missing sum shows as 0.0 here, not
					// null.
					vFacAbsence.addElement(new Double(rs.getDouble(1)));
					vFacAbsence.addElement(new Double(rs.getDouble(2)));
					vFacAbsence.addElement(rs.getString(3));
				}
				rs.close();
				// Stores triplets of hours, amount and c_index. The Vector is empty, never null,
				// when there are no absences.
				vRetResult.setElementAt(vFacAbsence, (i+iStart+14));

				vCollegePay = new Vector();
				pstPayPerCollege.setString(1,(String)vRetResult.elementAt(i));
				rs = pstPayPerCollege.executeQuery();					
				while(rs.next()) {
					vCollegePay.addElement(new Double(rs.getDouble(1)));
					vCollegePay.addElement(rs.getString(2));
					vCollegePay.addElement(rs.getString(3));
				}
				rs.close();
				// Stores triplets of amount, c_index and d_index, one per PR_FACULTY_SALARY row.
				// It is empty when none exist.
				vRetResult.setElementAt(vCollegePay, (i+iStart+15));
			}
		} catch (SQLException sqlE) {
			// Reached for failures in the insert, the main query, preparing statements or the
			// per-row lookups. All of them drop the temp table before returning.
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = new StringBuffer()
				.append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error SQL Query", 
				strErrorToLog, "ReportPayrollExtn",
				"getPerEmployeeDetail(..)");
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strTempTable);
			sqlE.printStackTrace();
			return null;
		}

		// Dropped only after every per-row lookup is done, because the main query reads from it.
		CT.dropUniqueTable(dbOP, strTempTable);
		return vRetResult;
	}

}
