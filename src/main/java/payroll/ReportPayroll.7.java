package payroll;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class ReportPayroll extends ConstructSearch{

	/**
	 * Builds the year-end withholding schedule for the taxable_year request parameter in a unique
	 * temporary table, dropped on every exit once made. Returns null with strErrMsg set on
	 * failure. Otherwise returns a Vector with the totals Vector first, then 23 values per
	 * employee.
	 */
	public Vector generateSchedule74(DBOperation dbOP) {
		// get the authentication id here.
		String strAuthID = (String) super.req.getSession(false).getAttribute("userIndex");
		// The session attribute "userIndex" identifies the logged-in user and drives the group
		// filter below; null means the session has no user.
		if (strAuthID == null)	{
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		Vector vRetResult = new Vector();
		
		ResultSet rs = null;
		ResultSet rs2 = null;
		ResultSet rsTemp;
		WebInterface WI = new WebInterface(super.req);
		Date odLastDate = null;
		
		String strSQLQuery= null;
		String strTaxableYear = null;

		double dTotalBenefits = 0d;
		
		// first get the last date of the taxable year
		strTaxableYear = WI.fillTextValue("taxable_year");
		if (strTaxableYear.length() == 0) {
			strErrMsg = "Invalid date found. Please enter date";
			return null;
		}		
		Calendar calTemp = Calendar.getInstance();
		calTemp.set(Calendar.YEAR, Integer.parseInt(strTaxableYear));
		// Calendar months are zero-based, so 11 is December. The date marks December 31 of the
		// taxable year, used for the senior citizen check.
		calTemp.set(Calendar.MONTH, 11);
		calTemp.set(Calendar.DATE,31);
		odLastDate = calTemp.getTime();

		
		//the temporary table is used for processing information 
		//create a temporary table here.
		CreateTable CT = new CreateTable();
			String strTempTable = CT.createUniqueTable(dbOP, 
					"(user_index int, " +
					"LNAME nvarchar(32), " +
					"FNAME nvarchar(32),  " +
					"MNAME nvarchar(32), " +
					"TIN nvarchar(32), " +

					"TOTAL_BENEFIT_P float,  " +
					"NON_TAX_BONUS_P float, " +
					"NON_TAX_INCOME_P float, " +
					
					"TAXABLE_BONUS_P float,  " +
					"TAXABLE_INCOME_P float, " +
					"TAXABLE_TOTAL_P float, " +
					
					"TOTAL_BENEFIT float,  " +
					"NON_TAX_BONUS float, " +
					"NON_TAX_INCOME float, " +

					"TAXABLE_BONUS float,  " +
					"TAXABLE_INCOME float, " +
					"EXEMPTION_AMT float, " +
					"HEALTH_PREM float,  " +
					"TAX_DUE float, " +
					
					"TAX_WITHELD_PREV float,  " +
					"TAX_WITHELD_NEW float, " +
					"TAX_WITHELD_DEC float, " +
					
					"TOTAL_TAXABLE_NEW float,  " +
					"TOTAL_TAXABLE float,  " +

					"TAXABLE_YEAR int)");
			// Null means no table was made, so there is nothing to drop.
			if(strTempTable == null)
			{
				this.strErrMsg = "Error in Creating Temporary Table";
				return null;
			}
		String strIndexes = null;

		//populate this temporary table with 0 values.. -- take the condition here as well.
		try
		{
			// get all the group index in the pr_group_proc
			strSQLQuery = "select group_index from pr_group_proc where user_index = "+ strAuthID;
			// Comma list of the groups assigned to the logged-in user, e.g. rows 3 and 7 give "3,
			// 7". It stays null when there are none.
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())
			{
				if (strIndexes == null)
				{
					strIndexes = rs.getString(1);
					continue;
				}
				strIndexes = strIndexes + ", "+rs.getString(1);
			}
			rs.close();

			// Positional insert: the 25 values must follow the column order of the temporary
			// table. Only TAXABLE_INCOME (the 16th) gets the summed payroll income, and
			// TAXABLE_YEAR gets the year. Every other amount starts at 0 for the updates below to
			// replace or add to.
			strSQLQuery = "insert into "+strTempTable + " select user_table.user_index, lname, user_table.fname, " +
				" user_table.mname, tin, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, " +
				" sum(taxable_income), 0, 0, 0, 0, 0, 0, 0, 0, "+strTaxableYear+
				" from hr_info_personal " +
				" join user_table on (hr_info_personal.user_index = user_table.user_index) " +
				" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) " +
				" join hr_info_emp_hist on (user_table.user_index = hr_info_emp_hist.user_index) " +
				" join pr_edtr_manual on (user_table.user_index = pr_edtr_manual.user_index) " +
				" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) " +
				" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) ";
											
			// Keeps employees whose dol_ ends with the year, with doe inside the year, with salary
			// periods of that year, and with no undeleted resignation dated in the year.
			strSQLQuery	+=	" where dol_ like '%"+ strTaxableYear + "' and doe between '"+strTaxableYear+
				"-01-01' and '"+strTaxableYear+"-12-31' " +
				" and year_of = "+ strTaxableYear+	
				" and not exists (select * from hr_info_resignation " +
											"     where hr_info_resignation.user_index = user_table.user_index " +
											"     and is_del = 0 and resignation_date between '"+strTaxableYear+
											"-01-01' and '"+strTaxableYear+"-12-31')";


			// With no group chosen, take employees in no group, plus those in any group this user
			// processes. A user with no groups sees only ungrouped employees. The parenthesis
			// opened here is closed after the optional part.
			if (WI.fillTextValue("group_index").length() == 0) {
				strSQLQuery += " and (not exists(select user_index from pr_emp_group " +
										"     where pr_emp_group.user_index = user_table.user_index) ";
				if (strIndexes != null) {
					strSQLQuery += " or exists(select user_index from pr_emp_group " +
										"    where pr_emp_group.user_index = user_table.user_index " +
										"    and group_index in ("+strIndexes+"))";
				}
				strSQLQuery += ")";
			}
			else {
				// the group index goes into the query text, so it must be a number
				if (!WI.fillTextValue("group_index").matches("-?\\d+"))
					throw new SQLException();
				strSQLQuery += " and exists(select user_index from pr_emp_group " +
										"    where pr_emp_group.user_index = user_table.user_index " +
										"    and group_index = " + WI.fillTextValue("group_index")+" )";
			}
			// user_index is in the grouping so two employees sharing name and TIN stay separate.
			// The per-user updates below expect one row per employee.
			strSQLQuery += " group by lname, user_table.fname, user_table.mname, tin "+
					" , user_table.user_index";
			
			

			// A negative count means failure. Raising SQLException sends it to the catch, which
			// drops the temporary table.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
				
		}
		catch (SQLException sqlE) {
			this.strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll", "generateSchedule74(..)");
				sqlE.printStackTrace();
				CT.dropUniqueTable(dbOP, strTempTable);			
				System.out.println(strSQLQuery);
			return null;
		}
		
		//vUserList holds the information of user index and the taxable income
		// generated from the temporary table
		double dTaxExemption = 0d;
		double dHealthPrem = 0d;
		double dTaxable = 0d;
		
		double dTax1 = 0d;
		double dTax2 = 0d;
		double dOverExcess = 0d;
		double dExcess = 0d;
		double dTotalTax = 0d;
		
		double dMaxNonTaxable = 0d;
		double dPrevNoTaxBonus = 0d;
		double dPrevTaxableBonus = 0d;
		
		double dNewNoTaxBonus = 0d;
		double dNewTaxableBonus = 0d;
		
		double dRemainingNoTax = 0d;
		
		double dTaxRefund = 0d;
		double dAdjustedTax = 0d;
		
		double dTotalTaxable = 0d;
		
		PreparedStatement pstmnt = null;
		PreparedStatement pstSelNew = null;
		PreparedStatement pstSelPrev = null;
		PreparedStatement pstUpdateNew = null;
		PreparedStatement pstUpdatePrev = null;
		PreparedStatement pstUpdateTotal = null;
		PreparedStatement pstUpdateNewTax = null;
		PreparedStatement pstUpdatePrevTax = null;
		try {

			// The non-taxable cap comes from the valid PR_ADD_MONTH_NON_TAX amount with commas
			// removed, so "30,000" parses. 30000 is used when none is found.
			strSQLQuery = dbOP.mapOneToOther("PR_ADD_MONTH_NON_TAX", "IS_VALID",
						"1", "AMOUNT", "");		
			if (strSQLQuery != null)
			{
				strSQLQuery = ConversionTable.replaceString(strSQLQuery,",","");
				dMaxNonTaxable = Double.parseDouble(strSQLQuery);
			}
			else
				dMaxNonTaxable = 30000d;

			//updating all the information of previous salary before adding the
			//new salary
			strSQLQuery = "update "+strTempTable+ " set " +
											" TOTAL_BENEFIT_P = ? " +
											", NON_TAX_BONUS_P = ? " +
											", NON_TAX_INCOME_P = ? " +

											", TAXABLE_BONUS_P = ? " +
											", TAXABLE_INCOME_P = ? " +
											", TAXABLE_TOTAL_P = ? " +
											", TAX_WITHELD_PREV = ? " +
											
											" where user_index = ? and taxable_year = "+strTaxableYear;
			pstUpdatePrev = dbOP.getPreparedStatement(strSQLQuery);
			//get all the previous sum.
			strSQLQuery = "select user_index, contributions, non_tax_bonus, non_tax_sal, "+
				"taxable_bonus, taxable_sal, tax_withheld "+
				" from pr_prev_sal_detail"+
				" where is_valid = 1 and is_previous = 1 and year_of = "+strTaxableYear;
			rs = dbOP.executeQuery(strSQLQuery);
			// Each valid previous-employer row overwrites the _P columns, so with several rows for
			// one employee the last one read stays. No row matches for users outside the temporary
			// table, so nothing changes for them.
			while (rs.next())
			{
				// TAXABLE_TOTAL_P gets the same taxable salary as TAXABLE_INCOME_P.
				dTotalTaxable = rs.getDouble(6);
				
				pstUpdatePrev.setDouble(1, rs.getDouble(2));
				pstUpdatePrev.setDouble(2, rs.getDouble(3));
				pstUpdatePrev.setDouble(3, rs.getDouble(4));

				pstUpdatePrev.setDouble(4, rs.getDouble(5));
				pstUpdatePrev.setDouble(5, rs.getDouble(6));
				pstUpdatePrev.setDouble(6,dTotalTaxable);
				pstUpdatePrev.setDouble(7, rs.getDouble(7));//tax withheld

				pstUpdatePrev.setString(8, rs.getString(1));
				
				pstUpdatePrev.executeUpdate();
			}			
			rs.close();
			
			// TAXABLE_INCOME is added to, not replaced, so the current employer's taxable salary
			// stacks on the payroll sum from the insert. TOTAL_BENEFIT and TAX_WITHELD_NEW set
			// here are replaced further down for any employee who also has payroll rows for the
			// year.
			strSQLQuery = "update "+strTempTable+ " set NON_TAX_BONUS = ? " +
											", NON_TAX_INCOME = ? " +
											", TAXABLE_BONUS = ? " +
											", TAXABLE_INCOME = (TAXABLE_INCOME + ?) " +
											", TOTAL_BENEFIT = ? " +
											", TAX_WITHELD_NEW = ? " +
											" where user_index = ? and taxable_year = "+strTaxableYear;
			pstUpdateNew = dbOP.getPreparedStatement(strSQLQuery);

			// Column order differs from the previous-employer query: contributions is 6th and
			// tax_withheld 7th here, matching parameters 5 and 6.
			strSQLQuery = "select user_index, non_tax_bonus, non_tax_sal, "+
				"taxable_bonus, taxable_sal, "+
				" contributions, tax_withheld "+
				" from pr_prev_sal_detail"+
				" where is_valid = 1 and year_of = "+strTaxableYear +
				" and is_previous = 0";
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next())
			{
				pstUpdateNew.setDouble(1, rs.getDouble(2));
				pstUpdateNew.setDouble(2, rs.getDouble(3));
				pstUpdateNew.setDouble(3, rs.getDouble(4));

				pstUpdateNew.setDouble(4, rs.getDouble(5));
				pstUpdateNew.setDouble(5, rs.getDouble(6));
				pstUpdateNew.setDouble(6, rs.getDouble(7));//tax withheld
				
				pstUpdateNew.setString(7, rs.getString(1));
				
				pstUpdateNew.executeUpdate();
			}			
			rs.close();			

			// split the bonus into taxable and non-taxable parts
			// against the maximum non-taxable amount.
			strSQLQuery = "select NON_TAX_BONUS from "+strTempTable +
					" where user_index = ? ";
			pstSelNew = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select NON_TAX_BONUS_P from "+strTempTable +
					" where user_index = ? ";
			pstSelPrev = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = "update "+strTempTable +
					" set NON_TAX_BONUS_P = ?" +
					" where user_index = ? and taxable_year = "+strTaxableYear;
			pstUpdatePrev = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "update "+strTempTable +
					" set NON_TAX_BONUS = ?" +
					" where user_index = ? and taxable_year = "+strTaxableYear;
			pstUpdateNew = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "update "+strTempTable +
					" set TAXABLE_BONUS_P = ?" +
					" where user_index = ? and taxable_year = "+strTaxableYear;
			pstUpdatePrevTax = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "update "+strTempTable +
					" set TAXABLE_BONUS = ?" +
					" where user_index = ? and taxable_year = "+strTaxableYear;
			pstUpdateNewTax = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "update "+strTempTable +
					" set TOTAL_TAXABLE = ?" +
					" where user_index = ? and taxable_year = ?";
			pstUpdateTotal = dbOP.getPreparedStatement(strSQLQuery);
			
			
			strSQLQuery = "select user_index, sum(amount) " +
					" from pr_add_month_emp_list " +
					" join pr_sch_bonus on (pr_add_month_emp_list.sch_bonus_index = pr_sch_bonus.sch_bonus_index) " +
					" where year_of = "+strTaxableYear +
					" group by user_index";

			rs = dbOP.executeQuery(strSQLQuery);
			// Splits each employee's bonus against the non-taxable cap, previous employer first.
			// The previous non-tax bonus uses up the cap before any current bonus does. What is
			// left applies to the current non-tax bonus plus this year's scheduled bonus. With a
			// cap of 30000, a previous 20000 leaves 10000. A current 5000 plus a scheduled 12000
			// gives 17000, so 10000 stays non-taxable and 7000 becomes taxable.
			while (rs.next())
			{
				dPrevNoTaxBonus = 0d;
				dPrevTaxableBonus = 0d;
				
				dNewNoTaxBonus = 0d;
				dNewTaxableBonus = 0d;
				// Reset for every employee so no amount or remaining cap carries over from the one
				// before.
				dRemainingNoTax = dMaxNonTaxable;
				//now get prev. values.
				pstSelPrev.setString(1, rs.getString(1));
				rsTemp = pstSelPrev.executeQuery();
				if (rsTemp.next())
					dPrevNoTaxBonus = rsTemp.getDouble(1);
				rsTemp.close();

				// A previous bonus over the cap fills it completely. For example, 35000 against
				// 30000 gives 30000 non-taxable and 5000 taxable, and leaves nothing for the
				// current bonus.
				if (dPrevNoTaxBonus > dRemainingNoTax)
				{
					dPrevTaxableBonus = dPrevNoTaxBonus - dRemainingNoTax;
					dPrevNoTaxBonus = dRemainingNoTax;
					dRemainingNoTax = 0;
					
					pstUpdatePrevTax.setDouble(1, dPrevTaxableBonus);
				}
				else
				{
					dRemainingNoTax = dRemainingNoTax - dPrevNoTaxBonus;					
					pstUpdatePrevTax.setDouble(1, 0);
				}
				pstUpdatePrevTax.setString(2, rs.getString(1));					
				pstUpdatePrevTax.executeUpdate();
				
				//get the new values now.
				pstSelNew.setString(1, rs.getString(1));
				rsTemp = pstSelNew.executeQuery();
				if (rsTemp.next())
					dNewNoTaxBonus = rsTemp.getDouble(1);
				rsTemp.close();

				// The scheduled bonus total is added to the stored non-tax bonus before the split,
				// so both share what is left of the cap.
				dNewNoTaxBonus += rs.getDouble(2);
				
				if (dNewNoTaxBonus > dRemainingNoTax)
				{
					dNewTaxableBonus = dNewNoTaxBonus - dRemainingNoTax;
					dNewNoTaxBonus = dRemainingNoTax;
					pstUpdateNewTax.setDouble(1, dNewTaxableBonus);
				}
				else
				{
					dRemainingNoTax = dRemainingNoTax - dNewNoTaxBonus;
					pstUpdateNewTax.setDouble(1, 0);
				}
				pstUpdateNewTax.setString(2, rs.getString(1));
				pstUpdateNewTax.executeUpdate();


				
				//update the prev and new now.
				pstUpdatePrev.setDouble(1, dPrevNoTaxBonus);
				pstUpdatePrev.setString(2, rs.getString(1));
				pstUpdatePrev.executeUpdate();
				
				pstUpdateNew.setDouble(1, dNewNoTaxBonus);			
				pstUpdateNew.setString(2, rs.getString(1));
				pstUpdateNew.executeUpdate();
			
			}
			rs.close();
			
			strSQLQuery = "update "+strTempTable +
				" set "+
				" TOTAL_BENEFIT = ?" +
				" where user_index = ? and taxable_year = ?";
			pstUpdateTotal = dbOP.getPreparedStatement(strSQLQuery);
			  
			
			// update all the benefits.
			strSQLQuery = "select user_table.user_index, sum(SSS_AMT), sum(PHILHEALTH_AMT), "+
					" sum(pr_edtr_salary.PAG_IBIG) from user_table "+
          					" join pr_edtr_salary on (user_table.user_index = pr_edtr_salary.user_index) "+
          					" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
          					" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
          					" left join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) "+
          					" where year_of = "+strTaxableYear+
          					" and not exists(select * from hr_info_resignation where is_valid = 1 "+
		         					"     and user_table.user_index = hr_info_resignation.user_index "+
		         					"     and resignation_date between '"+strTaxableYear+"-01-01' and '"+strTaxableYear+"-12-31')"+
          					" group by  lname, user_table.fname, user_table.mname, "+
          					" user_table.user_index, tin order by lname,user_table.fname";
          		
   			rs = dbOP.executeQuery(strSQLQuery);
      while (rs.next()) {
      	// SSS + PhilHealth + Pag-IBIG for the year, e.g. 3000 + 1200 + 1200 = 5400.
      	dTotalBenefits = rs.getDouble(2)+rs.getDouble(3)+rs.getDouble(4);
      	pstUpdateTotal.setDouble(1, dTotalBenefits);
      	pstUpdateTotal.setString(2, rs.getString(1));
      	pstUpdateTotal.setString(3,strTaxableYear);
      	pstUpdateTotal.executeUpdate();            
			}
			rs.close();

			// get the health insurance premium
			strSQLQuery = "update "+strTempTable +
				" set "+
				" HEALTH_PREM = ?" +
				" where user_index = ? and taxable_year = ? "+
				" and TAXABLE_INCOME <= 250000";
			pstUpdateTotal = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select user_table.user_index, sum(ded_amount) "+
					" from pr_edtr_salary "+
					" join pr_edtr_salary_othcon on (pr_edtr_salary.salary_index = pr_edtr_salary_othcon.salary_index) "+
					" join hr_benefit_incentive on (pr_edtr_salary_othcon.benefit_index = hr_benefit_incentive.benefit_index) "+
					" join hr_preload_benefit_type on (hr_benefit_incentive.benefit_type_index = hr_preload_benefit_type.benefit_type_index) "+
					" join user_table on (pr_edtr_salary.user_index = user_table.user_index) "+
					" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
					" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
					" where hr_benefit_incentive.is_valid = 1 and  pr_edtr_salary_othcon.is_valid = 1 and pr_edtr_salary.is_valid = 1 "+
					" and (benefit_name like 'health%' or benefit_name like 'hospital%') "+
					" and year_of = "+ strTaxableYear + 
					" group by user_table.user_index";
			rs = dbOP.executeQuery(strSQLQuery);
     	while (rs.next()) {
      	dHealthPrem = rs.getDouble(2);
      	// The premium deduction is capped at 2400 a year; 3000 of health or hospital deductions
      	// counts as 2400.
      	if (dHealthPrem > 2400)
      		dHealthPrem = 2400;
      	pstUpdateTotal.setDouble(1,dHealthPrem);
      	pstUpdateTotal.setString(2, rs.getString(1));
      	pstUpdateTotal.setString(3, strTaxableYear);
				pstUpdateTotal.executeUpdate();            
			}
			rs.close();
			
			//get all the tax witheld here.
			strSQLQuery = "update "+strTempTable +
				" set "+
				" TAX_WITHELD_NEW = ?" +
				" where user_index = ? and taxable_year = ?";
			pstUpdateTotal = dbOP.getPreparedStatement(strSQLQuery);  
			
			// Months 0 to 10 only; month 11 is summed separately as December below, so the two
			// withheld amounts do not overlap. This replaces TAX_WITHELD_NEW from the
			// current-employer detail for employees with payroll rows.
			strSQLQuery = " select user_table.user_index, sum(pr_edtr_salary.TAX_DEDUCTION)  from pr_edtr_sal_period"+
					" join pr_edtr_manual on (pr_edtr_sal_period.SAL_PERIOD_INDEX = pr_edtr_manual.SAL_PERIOD_INDEX) "+
					" join pr_edtr_salary on (pr_edtr_manual.MANUAL_ENCODING_INDEX = pr_edtr_salary.MANUAL_ENCODING_INDEX)"+
					" join user_table on (user_table.USER_INDEX = pr_edtr_salary.USER_INDEX) "+
					" where pr_edtr_salary.is_valid = 1 and MONTH_OF between 0 and 10 " +
					" and year_of = "+strTaxableYear+" group by user_table.user_index";

			rs = dbOP.executeQuery(strSQLQuery);
     	while (rs.next()) {
      	pstUpdateTotal.setDouble(1, rs.getDouble(2));
      	pstUpdateTotal.setString(2, rs.getString(1));
	      pstUpdateTotal.setString(3, strTaxableYear);
				pstUpdateTotal.executeUpdate();            
			}
			rs.close();

			// get all the tax witheld for december here ...			
			strSQLQuery = "update "+strTempTable +
				" set "+
				" TAX_WITHELD_DEC = ?" +
				" where user_index = ? and taxable_year = ?";
			pstUpdateTotal = dbOP.getPreparedStatement(strSQLQuery);  
			
			strSQLQuery = " select user_table.user_index, sum(pr_edtr_salary.TAX_DEDUCTION) from pr_edtr_sal_period"+
					" join pr_edtr_manual on (pr_edtr_sal_period.SAL_PERIOD_INDEX = pr_edtr_manual.SAL_PERIOD_INDEX) "+
					" join pr_edtr_salary on (pr_edtr_manual.MANUAL_ENCODING_INDEX = pr_edtr_salary.MANUAL_ENCODING_INDEX)"+
					" join user_table on (user_table.USER_INDEX = pr_edtr_salary.USER_INDEX)"+
					" where pr_edtr_salary.is_valid = 1 and MONTH_OF = 11 "+
					" and year_of = "+ strTaxableYear+" group by user_table.user_index";

			rs = dbOP.executeQuery(strSQLQuery);
     	while (rs.next()) {
      	pstUpdateTotal.setDouble(1, rs.getDouble(2));
      	pstUpdateTotal.setString(2, rs.getString(1));
	      pstUpdateTotal.setString(3, strTaxableYear);
				pstUpdateTotal.executeUpdate();            
			}
			rs.close();
									
			//get the tax exemption here ...
			strSQLQuery = "update "+strTempTable +
				" set "+
				" EXEMPTION_AMT = ?" +
				" where user_index = ? and taxable_year = ?";
			pstUpdateTotal = dbOP.getPreparedStatement(strSQLQuery);  
			
			strSQLQuery = "select user_index,taxable_income from "+strTempTable + " where taxable_year = "+ strTaxableYear;
			Vector vUserList = new Vector();
			rsTemp = dbOP.executeQuery(strSQLQuery);
			while(rsTemp.next())
			{
				vUserList.addElement(rsTemp.getString(1));
				vUserList.addElement(new Double(rsTemp.getDouble(2)));
			}
			rsTemp.close();
			
   		if (vUserList != null && vUserList.size() > 0){
   			// vUserList holds pairs of user index and taxable income, hence the step of 2. Only
   			// below 60000 taxable income can a senior citizen get the flat 60000 exemption;
   			// everyone else gets getTaxExemptions.
   			for (int i = 0; i<vUserList.size(); i+=2) {
   				// get the value of the tax exemption here ...
   				if (((Double)vUserList.elementAt(i+1)).doubleValue() < 60000d)
   				{
   					//check here if senior citizen
   					if (IsSeniorCitizen(dbOP, (String)vUserList.elementAt(i), odLastDate))
		      		dTaxExemption = 60000d;
   					else
   						dTaxExemption = getTaxExemptions(dbOP, (String)vUserList.elementAt(i),strTaxableYear);
   				}
   				else   					
      			dTaxExemption = getTaxExemptions(dbOP, (String)vUserList.elementAt(i), strTaxableYear);

		      pstUpdateTotal.setDouble(1,dTaxExemption);
      		pstUpdateTotal.setString(2, (String)vUserList.elementAt(i));
	      	pstUpdateTotal.setString(3, strTaxableYear);
					pstUpdateTotal.executeUpdate();            
      	
      	}
      }
      
			// update the tax due and the total taxable for each employee ..
			strSQLQuery = "update "+strTempTable +
				" set "+
				" TAX_DUE = ?, TOTAL_TAXABLE = ? where user_index = ? "+
				" and taxable_year = ?";
			pstUpdateTotal = dbOP.getPreparedStatement(strSQLQuery);

			// now get all the tax due here ...
			strSQLQuery = "select TAX1,TAX2, TAX2_ABOVE from PR_TAXTABLE "+
                              " where "+
                              "(RANGE1 >=  ?  and RANGE1_CON = 0 and RANGE2 is null) "+
                              "or (RANGE1 < ? and RANGE2 >= ?) "+
                              "or (RANGE1 < ? and RANGE2 is null "+
                              "   and RANGE2_CON = 1)";

			// Bracket lookup with the same taxable amount bound four times. It matches the lowest
			// bracket (RANGE1 at or above the amount, no RANGE2, RANGE1_CON = 0), a closed bracket
			// with RANGE1 < amount <= RANGE2, or the open top bracket flagged by RANGE2_CON = 1.
			// Only the first row returned is used.
			pstmnt = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "select user_index, TAXABLE_TOTAL_P, TAXABLE_INCOME, HEALTH_PREM, "+
					" EXEMPTION_AMT, TOTAL_BENEFIT_P from "+strTempTable + 
					" where taxable_year = "+strTaxableYear;
			rsTemp = dbOP.executeQuery(strSQLQuery);
			while (rsTemp.next()){
	      dTotalTaxable = rsTemp.getDouble(2) + rsTemp.getDouble(3);
	      // Net taxable is previous taxable plus current taxable income, less health premium and
	      // exemption. TOTAL_TAXABLE stores the sum before those deductions.
	      dTaxable = dTotalTaxable-rsTemp.getDouble(4)-rsTemp.getDouble(5);
	      
	      pstmnt.setDouble(1,dTaxable);pstmnt.setDouble(2,dTaxable);
	      pstmnt.setDouble(3,dTaxable);pstmnt.setDouble(4,dTaxable);
	      rs2 = pstmnt.executeQuery();
	      if (rs2.next()) {
	        dTax1 = rs2.getDouble(1);
	        dTax2 = rs2.getDouble(2);
	        dOverExcess = rs2.getDouble(3);
	      }
	      rs2.close();
          
	      dExcess = dTaxable - dOverExcess;
	      if (dExcess < 0d){
	        dExcess = 0d;
	      }
	      // Tax is the fixed TAX1 plus TAX2 percent of the amount over TAX2_ABOVE. With 300000
	      // taxable, TAX1 50000, TAX2 30 and TAX2_ABOVE 250000, the tax is 50000 + 50000 * 30 /
	      // 100 = 65000. Excess is floored at 0 so an amount below the bracket base adds nothing.
	      dTotalTax = dTax1+(dExcess*dTax2/100d);

      	pstUpdateTotal.setDouble(1,dTotalTax);
      	pstUpdateTotal.setDouble(2,dTotalTaxable);
      	pstUpdateTotal.setString(3, rsTemp.getString(1));
      	pstUpdateTotal.setString(4, strTaxableYear);
				pstUpdateTotal.executeUpdate();            
			}
			rsTemp.close();
			
			
			// This column order fixes each employee's block in the result: TIN and three names as
			// strings, then 17 Doubles, then refund and adjusted tax, 23 elements in all.
			strSQLQuery = "select TIN, LNAME, FNAME, MNAME, TOTAL_BENEFIT_P, NON_TAX_BONUS_P,  "+ 
					" NON_TAX_INCOME_P, TAXABLE_BONUS_P, TAXABLE_INCOME_P, TAXABLE_TOTAL_P,  "+ 
					" TOTAL_BENEFIT, TAXABLE_INCOME, EXEMPTION_AMT, HEALTH_PREM, TAX_DUE,  "+ 
					" TAX_WITHELD_PREV, TAX_WITHELD_NEW, TAX_WITHELD_DEC, NON_TAX_BONUS,  "+ 
					" TAXABLE_BONUS, TOTAL_TAXABLE "+
					" from "+strTempTable + " where taxable_year = "+strTaxableYear;
			
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next())
			{
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));
				vRetResult.addElement(new Double(rs.getDouble(5)));
				vRetResult.addElement(new Double(rs.getDouble(6)));
				vRetResult.addElement(new Double(rs.getDouble(7)));
				vRetResult.addElement(new Double(rs.getDouble(8)));
				vRetResult.addElement(new Double(rs.getDouble(9)));
				vRetResult.addElement(new Double(rs.getDouble(10)));
				vRetResult.addElement(new Double(rs.getDouble(11)));
				vRetResult.addElement(new Double(rs.getDouble(12)));
				vRetResult.addElement(new Double(rs.getDouble(13)));
				vRetResult.addElement(new Double(rs.getDouble(14)));
				vRetResult.addElement(new Double(rs.getDouble(15)));
				vRetResult.addElement(new Double(rs.getDouble(16)));
				vRetResult.addElement(new Double(rs.getDouble(17)));
				vRetResult.addElement(new Double(rs.getDouble(18)));
				vRetResult.addElement(new Double(rs.getDouble(19)));
				vRetResult.addElement(new Double(rs.getDouble(20)));
				vRetResult.addElement(new Double(rs.getDouble(21)));

				//now add the refund here ...
				dTaxRefund = rs.getDouble(16)+ rs.getDouble(17)+ rs.getDouble(18) - rs.getDouble(15);
				if (dTaxRefund < 0)
					dTaxRefund = 0;
				vRetResult.addElement(new Double(dTaxRefund));
				
				dAdjustedTax = rs.getDouble(16)+ rs.getDouble(17)+ rs.getDouble(18) - dTaxRefund;		
				vRetResult.addElement(new Double(dAdjustedTax));
			}
			rs.close();

			Vector vTotal = new Vector();
			double dTotalRefund = 0d;
			double dTaxWitheld = 0d;
					
			// Column totals over the whole temporary table, read as strings. Refund and withheld
			// totals follow, figured as per employee and formatted by CommonUtil.formatFloat, 19
			// elements in all.
			strSQLQuery = "select sum(total_benefit_p), sum(non_tax_bonus_p), sum(non_tax_income_p),  "+ 
					" sum(taxable_bonus_p), sum(taxable_income_p), sum(total_benefit),  "+ 
					" sum(non_tax_bonus), sum(non_tax_income), sum(taxable_bonus),  "+ 
					" sum(taxable_income), sum(exemption_amt), sum(health_prem),  "+ 
					" sum(tax_due), sum(tax_witheld_prev), sum(tax_witheld_new), "+
					" sum(tax_witheld_dec), sum(total_taxable) from "+strTempTable;
			
			rs = dbOP.executeQuery(strSQLQuery);
			if (rs.next()){
				vTotal.addElement(rs.getString(1));
				vTotal.addElement(rs.getString(2));
				vTotal.addElement(rs.getString(3));
				vTotal.addElement(rs.getString(4));
				vTotal.addElement(rs.getString(5));
				vTotal.addElement(rs.getString(6));
				vTotal.addElement(rs.getString(7));
				vTotal.addElement(rs.getString(8));
				vTotal.addElement(rs.getString(9));
				vTotal.addElement(rs.getString(10));
				vTotal.addElement(rs.getString(11));
				vTotal.addElement(rs.getString(12));
				vTotal.addElement(rs.getString(13));
				vTotal.addElement(rs.getString(14));
				vTotal.addElement(rs.getString(15));
				vTotal.addElement(rs.getString(16));
				vTotal.addElement(rs.getString(17));
				
				dTotalRefund = rs.getDouble(16)+ rs.getDouble(15)+ rs.getDouble(14) - rs.getDouble(13);		
				if (dTotalRefund < 0)
					dTotalRefund = 0;
				vTotal.addElement(CommonUtil.formatFloat(dTotalRefund,true));
				
				dTaxWitheld = rs.getDouble(16)+ rs.getDouble(15)+ rs.getDouble(14) - dTotalRefund;		
				vTotal.addElement(CommonUtil.formatFloat(dTaxWitheld,true));
			}
			rs.close();			
			// Totals go first, so callers read element 0 as the totals Vector and the blocks of 23
			// from index 1.
			vRetResult.insertElementAt(vTotal,0);
		} // end of try
		catch (SQLException sqlE) {
			this.strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll", "generateSchedule74(..)");
				sqlE.printStackTrace();
				CT.dropUniqueTable(dbOP, strTempTable);			
				System.out.println(strSQLQuery);
			return null;
		}
		
		
		// Dropped on success as well.
		CT.dropUniqueTable(dbOP, strTempTable);			
		return vRetResult;					
	}
	
	
}
