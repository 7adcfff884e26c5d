package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class ReportPayroll extends ConstructSearch {

	/**
	 * The result uses positional entries; see the inserts at the end. Null means an error, and
	 * strErrMsg gives the reason.
	 */
	public Vector getOtherSummary(DBOperation dbOP, String strBankIndex, String strSalPeriodIndex){
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		String strSQLQuery = null;
		Vector vEarnGrp = new Vector();
		Vector vEarnOrder = new Vector();
		Vector vDedOrder = new Vector();
		double dAmount = 0d;
		
		// the indexes go straight into SQL, so they must be plain numbers
		if (strSalPeriodIndex == null || !strSalPeriodIndex.matches("\\d+")) {
			strErrMsg = "Invalid salary period reference.";
			return null;
		}
		if (strBankIndex.length() > 0 && !strBankIndex.matches("\\d+")) {
			strErrMsg = "Invalid bank reference.";
			return null;
		}
		
		CreateTable CT = new CreateTable();
		
		String strTempTable = CT.createUniqueTable(dbOP,"(salary_index int)");
		if (strTempTable == null) {
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}
		String strDedTable = 
		CT.createUniqueTable(dbOP,"(GroupName nvarchar(64), GroupValue float, "+ 
		" order_no tinyint, show_blank tinyint)");
		
		if (strDedTable == null) {
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}
		String strEarningsTable = 
		CT.createUniqueTable(dbOP,"(GroupName nvarchar(64), GroupValue float, " +
		" order_no tinyint, show_blank tinyint)");
		
		if (strEarningsTable == null) {
			strErrMsg = "Error in Creating Temporary Table";
			CT.dropUniqueTable(dbOP, strDedTable);
			return null;
		}
		
		String strEarnGroup = 
		CT.createUniqueTable(dbOP,"(mapping_index int, earning_index int, " +
		" adjustment_index int, allowance_index int, " +
		" overtime_index int, incentive_index int, " +
		" group_name nvarchar(64), order_no tinyint, " +
		" show_blank tinyint, is_deduction tinyint)");
		
		if (strEarnGroup == null) {
			strErrMsg = "Error in Creating Temporary Table";
			CT.dropUniqueTable(dbOP, strDedTable);
			CT.dropUniqueTable(dbOP, strEarningsTable);
			return null;
		}
		
		String strDeductGroup = 
		CT.createUniqueTable(dbOP,"(mapping_index int, misc_ded_index int, " +
		" loan_index int, cont_index int, " +
		" earn_ded_index int, group_name nvarchar(64), " +
		" order_no tinyint, show_blank tinyint, " +
		" is_deduction tinyint)");
		
		if (strDeductGroup == null) {
			strErrMsg = "Error in Creating Temporary Table";
			CT.dropUniqueTable(dbOP, strDedTable);
			CT.dropUniqueTable(dbOP, strEarningsTable);
			CT.dropUniqueTable(dbOP, strEarnGroup);
			return null;
		}
		String strBankCon = "";
		// An empty bank index means no bank filter. Null is not accepted, because length() is
		// called on it directly.
		if (strBankIndex.length() > 0)
			strBankCon = " and exists(select * from pr_salary_main where bank_index = "+
				strBankIndex + "   and pr_salary_main.user_index = pr_edtr_salary.user_index "+
				"   and pr_salary_main.is_del = 0)";
		
		strSQLQuery = " select sum(cola_amt), sum(sss_amt), sum(philhealth_amt), sum(pag_ibig), "+
			" sum(tax_deduction), sum(adjustment_amt), sum(misc_deduction), "+
			" sum(late_under_amt), sum(leave_deduction_amt), null "+
			" from pr_edtr_manual "+
			" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
			" where sal_period_index = " + strSalPeriodIndex+ strBankCon+
			" and pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0 "+
			" and sal_paid_index is null";
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				// The query aggregates without grouping, so it returns one row. A sum with no
				// matching rows reads as 0 through getDouble.
				if (rs.next()) {
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(1),2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(2),2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(3),2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(4),2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(5),2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(6),2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(7),2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(8),2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(9),2));
				}
				rs.close();
				vRetResult.insertElementAt(Double.toString(dAmount),0);
				
				Vector vEarnings = new Vector();
				Vector vDeductions = new Vector();
				double dTotal = 0d;
				// Both group maps must be filled before the four inserts below, which left join
				// them. An item with no mapping still gets a row, with a null group name.
				strSQLQuery = " insert into "+strEarnGroup+" select mapping_index, earning_index, "+
						" adjustment_index, allowance_index, " +
						" overtime_index, incentive_index, group_name, order_no, show_blank, "+
						" is_deduction from pr_group_map where is_for_sheet = 0 and is_deduction = 0";
				// Only a negative count is a failure. Zero inserted rows is a valid outcome when a
				// period has no items of that kind.
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
				
				strSQLQuery = " insert into "+strDeductGroup+" select mapping_index, misc_ded_index, "+
						" loan_index, cont_index, " +
						" earn_ded_index, group_name, order_no, show_blank, is_deduction " +
						" from pr_group_map where is_for_sheet = 0 and is_deduction = 1";				
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
//MISC Earnings/Deductions
				strSQLQuery = " insert into "+strDedTable+" select group_name, sum(ded_amount), order_no, show_blank "+
							" from pr_edtr_salary_othded "+
							" join pr_edtr_salary on (pr_edtr_salary_othded.salary_index = pr_edtr_salary.salary_index) "+
							" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
							" join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index) "+
							" left join "+strDeductGroup+"  on (pr_post_deduct.pre_deduct_index = "+strDeductGroup+".misc_ded_index) "+							
							" where sal_period_index = " + strSalPeriodIndex + strBankCon+
							" group by group_name, order_no, show_blank ";
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
				
//Loan Earnings/Deductions
				strSQLQuery = " insert into "+strDedTable+" select group_name, sum(ded_amount), order_no, show_blank "+
							" from pr_edtr_salary_othded "+
							" join pr_edtr_salary on (pr_edtr_salary_othded.salary_index = pr_edtr_salary.salary_index) "+
							" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
							" join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) "+
							" left join "+strDeductGroup+" on (retirement_loan.code_index = "+strDeductGroup+".loan_index) "+							
							" where sal_period_index = " + strSalPeriodIndex + strBankCon +							
							" group by group_name, order_no, show_blank ";
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
				
//Adjustment Earnings/Deductions
				strSQLQuery = " insert into "+strDedTable+" select group_name, sum(ded_amount), order_no, show_blank "+
							" from pr_edtr_salary_othded "+
							" join pr_post_earn_ded on (pr_post_earn_ded.post_earn_ded_index = pr_edtr_salary_othded.post_earn_ded_index) "+
							" join pr_edtr_salary on (pr_edtr_salary_othded.salary_index = pr_edtr_salary.salary_index) "+
							" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
							" left join "+strDeductGroup+" on (pr_post_earn_ded.pre_deduct_index = "+strDeductGroup+".earn_ded_index) "+							
							" where sal_period_index = " + strSalPeriodIndex + strBankCon +
							" group by group_name, order_no, show_blank ";
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
//Benefit Earnings/Deductions
				strSQLQuery = " insert into "+strDedTable+" select group_name, sum(ded_amount), order_no, show_blank "+
							" from pr_edtr_salary_othcon "+
							" join hr_benefit_incentive on (hr_benefit_incentive.benefit_index = pr_edtr_salary_othcon.benefit_index) "+
							" join pr_edtr_salary on (pr_edtr_salary_othcon.salary_index = pr_edtr_salary.salary_index) "+
							" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
							" left join "+strDeductGroup+" on (hr_benefit_incentive.benefit_type_index = "+strDeductGroup+".cont_index) "+							
							" where sal_period_index = " + strSalPeriodIndex+
							strBankCon+
							" group by group_name, order_no, show_blank ";			
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
				
				// This must run after the four source inserts. It adds a zero row only for
				// show_blank groups that got no amount, so those groups still print.
				strSQLQuery = " insert into "+strDedTable+" select group_name, 0, order_no, show_blank from pr_group_map "+
					" where show_blank = 1 and is_deduction = 1 and is_for_sheet = 0 "+
					" and not exists(select * from "+strDedTable+" where group_name = GroupName) ";
				
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
				// Rows for the same group from different sources are summed here. A group is kept
				// if its sum is positive or it is flagged show_blank.
				strSQLQuery = " select GroupName, sum(GroupValue) from "+strDedTable+
				" group by GroupName, order_no, show_blank having (sum(GroupValue) > 0 or show_blank = 1) "+
				" order by order_no";
				rs = dbOP.executeQuery(strSQLQuery);
				while (rs.next()){
					dTotal += rs.getDouble(2);
					vDeductions.addElement(rs.getString(1));
					vDeductions.addElement(CommonUtil.formatFloat(rs.getDouble(2),2));
				}
				rs.close();
				// The deductions Vector holds the grand total as a string first, then name/amount
				// pairs in order_no order. Example: groups A 150.00 and B 50.00 give ["200.0",
				// "A", "150.00", "B", "50.00"].
				vDeductions.insertElementAt(Double.toString(dTotal),0);
				// The two inserts at index 0 leave the result as [earnings Vector (always empty),
				// deductions Vector, "0.0", then the nine formatted sums from the first query in
				// select order]. Callers read it by these positions.
				vRetResult.insertElementAt(vDeductions,0);
				
				vRetResult.insertElementAt(vEarnings,0);
				
			}catch	(SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error in Query",
				strErrorToLog, "ReportPayroll", "getOtherSummary(..)");
				sqlE.printStackTrace();
				CT.dropUniqueTable(dbOP, strTempTable);
				CT.dropUniqueTable(dbOP, strDeductGroup);
				CT.dropUniqueTable(dbOP, strEarnGroup);
				CT.dropUniqueTable(dbOP, strDedTable);
				CT.dropUniqueTable(dbOP, strEarningsTable);
				System.out.println(strSQLQuery);
				return null;
			}	
		CT.dropUniqueTable(dbOP, strTempTable);
		CT.dropUniqueTable(dbOP, strDeductGroup);
		CT.dropUniqueTable(dbOP, strEarnGroup);
		CT.dropUniqueTable(dbOP, strDedTable);
		CT.dropUniqueTable(dbOP, strEarningsTable);
		return vRetResult;
	}
	
	public double getTaxExemptions(DBOperation dbOP, String strEmpIndex, String strTaxableYear) {
		String strSQLQuery = null;
		ResultSet rs = null;
		double dTotalExemption = 0;
		double dExemption = 0;
		double dDepExempt = 0;
		double dDepAmount = 0;		
		int iTaxStatus = 0;
		int iMaxDep = 0;
		int iDependents = 0;
		
		// the employee index and year go straight into SQL, so they must be plain numbers
		if (strEmpIndex == null || !strEmpIndex.matches("\\d+") ||
			strTaxableYear == null || !strTaxableYear.matches("\\d+")) {
			strErrMsg = "Invalid employee or taxable year.";
			// Every failure returns 0 and sets strErrMsg, so the value alone does not show whether
			// an error happened.
			return 0d;
		}
		
		strSQLQuery = "select TAX_STATUS from hr_info_personal "+
					  " where user_index = "+strEmpIndex;
		
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			// If the employee has no personal record, the tax status stays 0.
			if(rs.next())
				iTaxStatus= rs.getInt(1);
			rs.close(); 
				
			// The personal exemption row counts if it has no end date or ends after 1 January of
			// the taxable year. A missing row counts as 0.
			strSQLQuery = dbOP.mapOneToOther("PR_TAX_EXEMPTION_AMT", "TAX_STATUS",
				Integer.toString(iTaxStatus),"AMOUNT"," and IS_VALID = 1 and IS_DEL = 0 "+
					" and (validity_date_to is null "+
					"   or validity_date_to > '"+strTaxableYear+"-01-01')");
				
			if (strSQLQuery != null)
				dExemption = Double.parseDouble(strSQLQuery);
			else 
				dExemption = 0d;
		} catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";			
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error SQL Query",
			strErrorToLog, "payroll.PRSalaryRate.java", "getTaxExemptions(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return 0d;
		}			
		
		// Only statuses below 10 get dependent exemptions. The TAX_STATUS = 10 row holds the
		// per-dependent amount and the cap.
		if (iTaxStatus < 10) {
			
			strSQLQuery = " select count(INFO_INDEX) from HR_INFO_SP_CHILD where is_valid = 1 and is_del = 0 "+
						   " and user_index = "+strEmpIndex+ " and IS_ELIGIBLE_TAX_EXEMPT  = 1";			
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				if (rs.next())
					iDependents = rs.getInt(1);
				rs.close();
				
				// When several rows apply to the year, the one with the latest VALIDITY_DATE_FR
				// comes first and is used. With no row both values stay 0, so the dependent
				// exemption is 0.
				strSQLQuery = "select AMOUNT, MAX_NO from PR_TAX_EXEMPTION_AMT "+
							 " where IS_VALID = 1 and IS_DEL = 0 and TAX_STATUS = 10 "+
							 " and ((VALIDITY_DATE_FR <='"+strTaxableYear+"-12-31'" +
							 " and VALIDITY_DATE_TO is null) or "+
							 "(VALIDITY_DATE_FR <='"+strTaxableYear+"-12-31' and VALIDITY_DATE_TO >= '"+strTaxableYear+"-12-31')) "+
							 " order by VALIDITY_DATE_FR desc";
							 
				rs = dbOP.executeQuery(strSQLQuery);
				if (rs.next()) {
					dDepAmount = rs.getDouble(1);
					iMaxDep = rs.getInt(2);
				}
				rs.close();
				
				// Example: 5 eligible children, MAX_NO 4 and AMOUNT 25000 give 4 * 25000 = 100000.
				if (iDependents > iMaxDep)
					iDependents = iMaxDep;
				if (iDependents > 0) {
					dDepExempt = iDependents * dDepAmount;
				}
				else
					dDepExempt = 0d;	
				
			} catch (SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";			
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error SQL Query",
				strErrorToLog, "payroll.ReportPayroll.java", "getTaxExemptions(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return 0d;
			}		
		}
		
		dTotalExemption = (dDepExempt + dExemption);
		return dTotalExemption;
	}
	
	/**
	 * Actions 0, 1 and 2 return an empty Vector on success. Actions 3, 4 and 5 return four strings
	 * per schedule: index, month from, month to, year.
	 */
	public Vector operateOn13thMonthSch(DBOperation dbOP, int iAction){
		//0 - remove
		//1 - save
		//2 - Update
		//3 - Info
		//4 - list all
		//5 - view per year
		Vector vRetResult = new Vector();		
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		ResultSet rs = null;

		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		
		// The index is read from info_index and, if that is blank, from month_range_index.
		String strInfoIndex = WI.fillTextValue("info_index");
		if (strInfoIndex.length() == 0) 
			strInfoIndex = WI.fillTextValue("month_range_index");
		// the index goes straight into SQL, so it must be a plain number
		if ((iAction == 0 || iAction == 2 || iAction == 3) && !strInfoIndex.matches("\\d+")) {
			strErrMsg = "Invalid schedule reference.";
			return null;
		}
				
		// A released schedule cannot be removed or updated. mapOneToOther returns a value only if
		// such a row exists.
		if (iAction == 0 || iAction == 2){
			strSQLQuery = dbOP.mapOneToOther("PR_SCH_BONUS", "IS_VALID", "1","SCH_BONUS_INDEX" , 
				" and IS_DEL = 0  and IS_RELEASED =1 and SCH_BONUS_INDEX = " + strInfoIndex);
			
			if (strSQLQuery != null) {
				strErrMsg = "This 13th month Schedule is already released";
				return null;
			}			
		}
		
		if (iAction == 0) {
		//remove			
			strSQLQuery = "update PR_SCH_BONUS set LAST_MOD_DATE='"+ 
			WI.getTodaysDate() + 	"',LAST_MOD_BY="+ strAuthID+ 
			", IS_VALID=0, IS_DEL=1 where SCH_BONUS_INDEX = " + strInfoIndex +
			" and IS_VALID=1 and IS_DEL=0";
			// Here fewer than 1 updated row counts as a failure, because the statement must hit
			// the one schedule.
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error SQL Query",
				strErrorToLog, "PRSalary", "operateOn13thMonthSch(..)");			
				System.out.println(strSQLQuery);
				return null;			
			}
			return vRetResult;
		}
		
		String strMonthFr = WI.fillTextValue("month_fr");
		String strMonthTo = WI.fillTextValue("month_to");
		// A blank year becomes "0". A minus sign is allowed by the check.
		String strYearOf = WI.getStrValue(WI.fillTextValue("year_of"),"0");
		// the year goes straight into SQL, so it must be a plain number
		if ((iAction == 1 || iAction == 2 || iAction == 5) && !strYearOf.matches("-?\\d+")) {
			strErrMsg = "Invalid year.";
			return null;
		}
	
		int iRowUpdated =0;
		if (iAction == 1 || iAction == 2){
			// month_fr and month_to must be integers. Otherwise parseInt throws before any SQL
			// runs.
			if (Integer.parseInt(strMonthFr) > Integer.parseInt(strMonthTo)){
				strErrMsg = "Invalid Setting. Month from is greater than month to.";
				return null;			
			}
			// strSQLQuery holds the extra condition here, and then the returned count.
			strSQLQuery = "";
			if (iAction == 2)
				strSQLQuery = " and SCH_BONUS_INDEX <> " + strInfoIndex;
			// A range overlaps an existing one if either end falls inside it, or if it encloses
			// it. Example: existing 3-6 and new 1-8 matches the third test. On update the
			// schedule's own row is excluded.
			strSQLQuery = dbOP.mapOneToOther("PR_SCH_BONUS","is_valid", "1","count(*)",
				" and is_del = 0 and ( (" + strMonthFr + " between month_fr and month_to) "+
				"or ("+strMonthTo+" between month_fr and month_to) "+
				"or ("+strMonthFr+" < month_fr and "+strMonthTo+" > month_to)) " +
				"and year_of = " + strYearOf + strSQLQuery);		
			
			if (Integer.parseInt(strSQLQuery) > 0){
				strErrMsg = "Cannot create overlapping entries";
				return null;
			}
			
			if (iAction == 1){
				strSQLQuery = "insert into PR_SCH_BONUS (MONTH_FR, MONTH_TO, YEAR_OF, "+
				" ENCODED_BY, CREATE_DATE) values ("	+strMonthFr + "," + strMonthTo + "," + 
				strYearOf + "," + strAuthID + ",'" + WI.getTodaysDate() + "')";

				iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			}
			else{
				strSQLQuery = "update PR_SCH_BONUS set MONTH_FR = " + strMonthFr +
					", MONTH_TO = " + strMonthTo + ", YEAR_OF = " + strYearOf +
					",LAST_MOD_DATE = '" + WI.getTodaysDate() +
					"',LAST_MOD_BY = "+ strAuthID +" where SCH_BONUS_INDEX = " + strInfoIndex;

				iRowUpdated= dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			}
			if (iRowUpdated < 1){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error SQL Query",
					strErrorToLog, "PRSalaryRate", "operateOn13thMonthSch(..)");			
				System.out.println(strSQLQuery);
				return null;			
			}
		}
		
		// Action 3 filters by index, action 5 by year, and action 4 lists every active schedule.
		if (iAction == 3 || iAction == 4 || iAction == 5){
			 strSQLQuery = "select SCH_BONUS_INDEX, MONTH_FR, MONTH_TO, YEAR_OF from "+
				" PR_SCH_BONUS where is_valid = 1 and is_del = 0 ";	
		
			 if (iAction == 5)
			 	strSQLQuery = strSQLQuery + " and year_of = " + strYearOf;
			 
			 if (iAction == 3)
			 	strSQLQuery = strSQLQuery + " and SCH_BONUS_INDEX = "+strInfoIndex;
			 	
			 try {
			 	rs = dbOP.executeQuery(strSQLQuery);
				while (rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
				}
				rs.close();
			} 
			catch(SQLException sqle) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error in Query",
					strErrorToLog, "ReportPayroll", "operateOn13thMonthSch(..)");				
				sqle.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}

		return vRetResult;
	}

}
