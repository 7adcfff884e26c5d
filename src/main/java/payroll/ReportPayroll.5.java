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

	/*
	 * Builds the withholding tax schedule of resigned employees for a taxable year:
	 * fills a temporary table with benefit, bonus, exemption and tax amounts and
	 * returns its rows, with the totals vector as the first element.
	 */
	public Vector generateSchedule71(DBOperation dbOP){
 
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		
		Vector vTotal = new Vector();
		String strSQLQuery = null;
		String strTaxableYear = null;

		double dTotalBenefits = 0d;

		strTaxableYear = WI.fillTextValue("taxable_year");
		if(strTaxableYear.length() == 0) {
			strErrMsg = "Invalid date found. Please enter date";
			return null;
		}

		//last date of the taxable year
		Date odLastDate = null;
		// Only the year, month and day are set, so the time of day stays at the current time. The
		// result serves as the age reference date for the senior citizen check.
		Calendar calTemp = Calendar.getInstance();
		calTemp.set(Calendar.YEAR, Integer.parseInt(strTaxableYear));
		calTemp.set(Calendar.MONTH, Calendar.DECEMBER);
		calTemp.set(Calendar.DATE, 31);
		odLastDate = calTemp.getTime();
		
		String strTempTable = "";
		
		//temporary table holding the per-employee amounts.
		CreateTable CT = new CreateTable();
		strTempTable = CT.createUniqueTable(dbOP, "(user_index int, "+
			"LNAME nvarchar(32), FNAME nvarchar(32), "+
			" MNAME nvarchar(32), TIN nvarchar(32), DOE smalldatetime, "+
			" RESIGNATION_DATE smalldatetime, TOTAL_BENEFIT float, "+
			" NON_TAX_BONUS float, NON_TAX_INCOME float, TAXABLE_BONUS float, "+
			" TAXABLE_INCOME float, EXEMPTION_AMT float, HEALTH_PREM float, "+
			" TAX_DUE float, TAX_WITHELD_TONOV float, TAX_WITHELD_DEC float, "+
			" TAXABLE_YEAR int)");
		if(strTempTable == null) {
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}
		
		ResultSet rs = null;
		ResultSet rs2 = null;
		ResultSet rsTemp = null;
		
		try {	
				String strIndexes = null;
				// Collects the payroll groups of the logged-in user as a comma list, for use in
				// the IN clause below. The list stays null when the user has no groups.
				strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					if(strIndexes == null) {
						strIndexes = rs.getString(1);
						continue;
					}
					strIndexes += ", "+rs.getString(1);
				}
				rs.close();
			
				// Sums taxable_income over all salary periods of the year for each resigned
				// employee. The other amount columns start at 0 and are filled in by the steps
				// below.
				strSQLQuery = "insert into "+strTempTable+
					" select user_table.user_index, lname, user_table.fname, "+
					" user_table.mname, tin, doe, resignation_date, 0, 0, 0, "+
					" 0, sum(taxable_income), 0, 0, 0, 0, 0, "+strTaxableYear+
				" from hr_info_personal "+
					" join user_table on (hr_info_personal.user_index = user_table.user_index) "+
					" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
					" join hr_info_resignation on (user_table.user_index = hr_info_resignation.user_index) "+
					" join pr_edtr_salary on (user_table.user_index = pr_edtr_salary.user_index)"+
					" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
					" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index)"+
					" where resignation_date between '"+strTaxableYear+"-01-01' and '"+strTaxableYear+
					"-12-31' "+" and year_of = "+strTaxableYear+
					" and hr_info_resignation.is_del = 0 and hr_info_resignation.is_valid = 1 ";
				
				// Without a chosen group, the query includes employees who belong to no group,
				// plus employees in any group of the logged-in user. When the user has no groups,
				// only ungrouped employees are included.
				if(WI.fillTextValue("group_index").length() == 0) {
					strSQLQuery += 
						" and (not exists(select user_index from pr_emp_group "+
					     "      where pr_emp_group.user_index = user_table.user_index) ";								
						if(strIndexes != null) 
							strSQLQuery += " or exists(select user_index from pr_emp_group "+
						" 	 where pr_emp_group.user_index = user_table.user_index "+
						" 	 and group_index in ("+strIndexes+"))";
							
						// Closes the parenthesis opened before "not exists", so the OR cannot
						// escape the other where conditions.
						strSQLQuery += ")";
				}
				else {
					//group index goes into the query, so it must be a number.
					if(!WI.fillTextValue("group_index").matches("\\d+"))
						throw new SQLException();
					strSQLQuery += " and exists(select user_index from pr_emp_group "+
						" 	 where pr_emp_group.user_index = user_table.user_index "+
						"     and group_index = "+WI.fillTextValue("group_index")+" )";
				}
				
				strSQLQuery += " group by tin, lname, user_table.fname, user_table.mname, resignation_date, "+
					 " doe, pr_edtr_sal_period.year_of, user_table.user_index";

				// A negative return means the insert failed. It is handled like any other SQL
				// error, so the temporary table is dropped.
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) 
					throw new SQLException();
				
		}
		catch(SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in Connection",strErrorToLog,"ReportPayroll",
				"generateSchedule71(..)");
			sqlE.printStackTrace();
			
			System.out.println(strSQLQuery);
			// The temporary table is dropped on every exit path, including this one.
			CT.dropUniqueTable(dbOP, strTempTable);
			return null;
		}
		
		double dTaxExemption = 0d;
		double dHealthPrem = 0d;
		double dTaxable = 0d;
		double dTax1 = 0d;
		double dTax2 = 0d;
		double dOverExcess = 0d;
		double dExcess = 0d;
		double dTotalTax = 0d;
		
		double dMaxNonTaxable = 0d;;
		double dNoTaxBonus = 0d;
		double dTaxableBonus = 0d;
		double dTaxRefund = 0d;
		double dAdjustedTax = 0d;
		PreparedStatement pstmnt = null; 
		PreparedStatement pstmnt2 = null; 
		PreparedStatement pstUpdateTemp = null;
		PreparedStatement pstSelect = null;
		
		try {
				//get non-taxable for a month from other settings
				strSQLQuery = dbOP.mapOneToOther("PR_ADD_MONTH_NON_TAX", "IS_VALID", "1", "AMOUNT", "");
				// When no valid setting exists, the monthly non-taxable ceiling defaults to 30000.
				// Commas are stripped so that a value such as "30,000.00" parses as 30000.
				if(strSQLQuery != null) {
					strSQLQuery = ConversionTable.replaceString(strSQLQuery,",","");
					dMaxNonTaxable = Double.parseDouble(strSQLQuery);
				}
				else dMaxNonTaxable = 30000;

				// Copies the previous-employer amounts onto rows already in the temporary table.
				// Users without a row there are left unchanged. This step must run before the
				// bonus step, because that step reads NON_TAX_BONUS back as its starting amount.
				strSQLQuery = "update "+strTempTable+" set NON_TAX_BONUS = ? "+
					", NON_TAX_INCOME = ? "+
					", TAXABLE_BONUS = ? "+
					", TAXABLE_INCOME = (TAXABLE_INCOME + ?) "+
					", TOTAL_BENEFIT = ? "+
					", TAX_WITHELD_TONOV = ? "+
					" where user_index = ? and taxable_year = "+strTaxableYear;
				pstUpdateTemp = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery =
					"select user_index, non_tax_bonus, non_tax_sal,"+
					" taxable_bonus, taxable_sal,  contributions, tax_withheld "+
					" from pr_prev_sal_detail  where is_valid = 1 and year_of = "+
					strTaxableYear+" and is_previous = 0";
					rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					pstUpdateTemp.setDouble(1, rs.getDouble(2));
					pstUpdateTemp.setDouble(2, rs.getDouble(3));
					pstUpdateTemp.setDouble(3, rs.getDouble(4));
					pstUpdateTemp.setDouble(4, rs.getDouble(5));
					pstUpdateTemp.setDouble(5, rs.getDouble(6));
					pstUpdateTemp.setDouble(6, rs.getDouble(7));
					pstUpdateTemp.setString(7, rs.getString(1));
					pstUpdateTemp.executeUpdate();
				}
				rs.close();

				strSQLQuery = "select NON_TAX_BONUS from "+strTempTable+" where user_index = ? ";
				pstSelect = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "update "+strTempTable+" set "+
					" NON_TAX_BONUS = ? where user_index = ? and taxable_year = ?";
				pstUpdateTemp = dbOP.getPreparedStatement(strSQLQuery);
				strSQLQuery = "update "+strTempTable+" set TAXABLE_INCOME = (TAXABLE_INCOME + ?) "+
					"where user_index = ? and taxable_year = ?";
				pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);
				strSQLQuery = "update "+strTempTable+" set "+
					" TAXABLE_BONUS = ? where user_index = ? and taxable_year = ?";
				pstmnt = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "select user_index, sum(amount) from pr_add_month_emp_list "+
					" join pr_sch_bonus on (pr_add_month_emp_list.sch_bonus_index = pr_sch_bonus.sch_bonus_index) "+
					" where year_of = "+strTaxableYear+" group by user_index";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					// Both amounts are reset for each employee, so an employee under the ceiling
					// adds 0 to TAXABLE_INCOME.
					dTaxableBonus = 0d;
					dNoTaxBonus = 0d;
					
					pstSelect.setString(1, rs.getString(1));
					rsTemp = pstSelect.executeQuery();
					if(rsTemp.next())
						dNoTaxBonus = rsTemp.getDouble(1);
					rsTemp.close();
										
					dNoTaxBonus += rs.getDouble(2);
					// Amounts above the ceiling move to the taxable side. With a ceiling of
					// 30,000, a stored 10,000 plus bonuses of 25,000 gives 35,000, which splits
					// into 30,000 non-taxable and 5,000 taxable. That 5,000 is also added to
					// TAXABLE_INCOME.
					if(dNoTaxBonus > dMaxNonTaxable) {
							dTaxableBonus = dNoTaxBonus-dMaxNonTaxable;
							dNoTaxBonus = dMaxNonTaxable;
							pstmnt.setDouble(1, dTaxableBonus);
					}
					else
						pstmnt.setDouble(1, 0d);	

					pstmnt.setString(2, rs.getString(1));
					pstmnt.setString(3, strTaxableYear);
					pstmnt.executeUpdate();
					
					pstmnt2.setDouble(1, dTaxableBonus);
					pstmnt2.setString(2, rs.getString(1));
					pstmnt2.setString(3, strTaxableYear);
					pstmnt2.executeUpdate();
					
					pstUpdateTemp.setDouble(1, dNoTaxBonus);
					pstUpdateTemp.setString(2, rs.getString(1));
					pstUpdateTemp.setString(3, strTaxableYear);
					pstUpdateTemp.executeUpdate();
				}
				rs.close();

						
			//add SSS, PhilHealth and Pag-IBIG contributions to total benefit.
			strSQLQuery = "update "+strTempTable+" set TOTAL_BENEFIT = (TOTAL_BENEFIT + ?)"+
				" where user_index = ? and taxable_year = ?";
			pstUpdateTemp = dbOP.getPreparedStatement(strSQLQuery);
		
			// Contributions are added on top of the previous-employer amount that was stored in
			// TOTAL_BENEFIT earlier.
			strSQLQuery = "select user_table.user_index, sum(SSS_AMT), sum(PHILHEALTH_AMT), "+
				" sum(pr_edtr_salary.PAG_IBIG) from user_table "+
				" join pr_edtr_salary on (user_table.user_index = pr_edtr_salary.user_index) "+
				" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
				" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
				" left join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) "+
				" where year_of = "+strTaxableYear+
				" and exists(select * from hr_info_resignation where is_valid = 1 "+
				"     and user_table.user_index = hr_info_resignation.user_index "+
				"     and resignation_date between '"+strTaxableYear+"-01-01' and '"+strTaxableYear+"-12-31')"+
				" group by user_table.user_index, lname, user_table.fname order by lname, user_table.fname";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					dTotalBenefits = rs.getDouble(2) + rs.getDouble(3) + rs.getDouble(4);
	
					pstUpdateTemp.setDouble(1, dTotalBenefits);
					pstUpdateTemp.setString(2, rs.getString(1));
					pstUpdateTemp.setString(3, strTaxableYear);
					pstUpdateTemp.executeUpdate();
				}
				rs.close(); 
	
			//add health premium if taxable income is not more than 250K Pesos.
			strSQLQuery = "update "+strTempTable+" set "+
				" HEALTH_PREM = ? where user_index = ? and taxable_year = ? "+
				" and TAXABLE_INCOME <= 250000";
			pstUpdateTemp = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = 
				"select user_table.user_index, sum(ded_amount) from pr_edtr_salary "+
				" join pr_edtr_salary_othcon on (pr_edtr_salary.salary_index = pr_edtr_salary_othcon.salary_index) "+
				" join hr_benefit_incentive on (pr_edtr_salary_othcon.benefit_index = hr_benefit_incentive.benefit_index) "+
				" join hr_preload_benefit_type on (hr_benefit_incentive.benefit_type_index = hr_preload_benefit_type.benefit_type_index) "+
				" join user_table on (pr_edtr_salary.user_index = user_table.user_index) "+
				" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
				" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
				" where hr_benefit_incentive.is_valid = 1 and  pr_edtr_salary_othcon.is_valid = 1 and pr_edtr_salary.is_valid = 1 "+
				" and (benefit_name like 'health%' or benefit_name like 'hospital%') "+
				" and year_of = "+strTaxableYear+ " group by user_table.user_index";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					dHealthPrem = rs.getDouble(2);
					// Yearly health premium is capped at 2400. For example, 3,000 deducted is
					// recorded as 2,400.
					if(dHealthPrem > 2400d) //max amt for health per year is 2400 pesos.
						dHealthPrem = 2400d;
					
					pstUpdateTemp.setDouble(1, dHealthPrem);//Health premium deducted in a year
					pstUpdateTemp.setString(2, rs.getString(1));
					pstUpdateTemp.setString(3, strTaxableYear);
					pstUpdateTemp.executeUpdate();
				}
				rs.close();
				
			//add tax withheld from jan-nov here.
			strSQLQuery = "update "+strTempTable+" set TAX_WITHELD_TONOV = (TAX_WITHELD_TONOV + ?) "+
					" where user_index = ? and taxable_year = ? ";
			pstUpdateTemp = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery =
					" select user_table.user_index, sum(pr_edtr_salary.TAX_DEDUCTION) "+					
					" from pr_edtr_sal_period "+
					" join pr_edtr_manual on (pr_edtr_sal_period.SAL_PERIOD_INDEX = pr_edtr_manual.SAL_PERIOD_INDEX) "+
					" join pr_edtr_salary on (pr_edtr_manual.MANUAL_ENCODING_INDEX = pr_edtr_salary.MANUAL_ENCODING_INDEX)"+
					" join user_table on (user_table.USER_INDEX = pr_edtr_salary.USER_INDEX) "+					
					" where pr_edtr_salary.is_valid = 1 and MONTH_OF between 0 and 10 "+
					" and year_of = "+strTaxableYear+" group by user_table.user_index";
					rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					pstUpdateTemp.setDouble(1, rs.getDouble(2));
					pstUpdateTemp.setString(2, rs.getString(1));
					pstUpdateTemp.setString(3, strTaxableYear);
					pstUpdateTemp.executeUpdate();
				}
				rs.close();

			//tax withheld for December
			strSQLQuery = "update "+strTempTable+" set "+
				" TAX_WITHELD_DEC = ? where user_index = ? and taxable_year = ?";
			pstUpdateTemp = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = 
				" select user_table.user_index, sum(pr_edtr_salary.TAX_DEDUCTION) "+					
				" from pr_edtr_sal_period "+
				" join pr_edtr_manual on (pr_edtr_sal_period.SAL_PERIOD_INDEX = pr_edtr_manual.SAL_PERIOD_INDEX) "+
				" join pr_edtr_salary on (pr_edtr_manual.MANUAL_ENCODING_INDEX = pr_edtr_salary.MANUAL_ENCODING_INDEX)"+
				" join user_table on (user_table.USER_INDEX = pr_edtr_salary.USER_INDEX) "+					
				" where pr_edtr_salary.is_valid = 1 and MONTH_OF = 11 "+
				" and year_of = "+strTaxableYear+" group by user_table.user_index";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					pstUpdateTemp.setDouble(1, rs.getDouble(2));
					pstUpdateTemp.setString(2, rs.getString(1));
					pstUpdateTemp.setString(3, strTaxableYear);
					pstUpdateTemp.executeUpdate();
			   }
				rs.close();
			
			strSQLQuery = "update "+strTempTable+" set "+
				" EXEMPTION_AMT = ? where user_index = ? and taxable_year = ?";
			pstUpdateTemp = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select user_index, taxable_income from "+strTempTable +
				" where taxable_year = "+strTaxableYear;
				
			// Holds pairs of user index and taxable income, which the loop below reads in steps of
			// 2. The rows are collected first so that rsTemp is closed before the updates run.
			Vector vUserList = new Vector();
			rsTemp = dbOP.executeQuery(strSQLQuery);
			while(rsTemp.next()) {
				vUserList.addElement(rsTemp.getString(1));
				vUserList.addElement(new Double(rsTemp.getDouble(2)));
			}
			rsTemp.close();
			
			if(vUserList != null && vUserList.size() > 0) {
				for(int i = 0; i < vUserList.size(); i+=2) {
					// Below 60000 of taxable income, a senior citizen at year end gets a flat
					// exemption of 60000. Every other employee gets the computed exemptions.
					if((((Double)vUserList.elementAt(i+1)).doubleValue()) < 60000d) {
						if(IsSeniorCitizen(dbOP, (String)vUserList.elementAt(i), odLastDate))
							dTaxExemption = 60000d;
						else
							dTaxExemption = getTaxExemptions(dbOP, (String)vUserList.elementAt(i), strTaxableYear);
					}
					else
						dTaxExemption = getTaxExemptions(dbOP, (String)vUserList.elementAt(i), strTaxableYear);
	
					pstUpdateTemp.setDouble(1, dTaxExemption);
					pstUpdateTemp.setString(2, (String)vUserList.elementAt(i));
					pstUpdateTemp.setString(3, strTaxableYear);
					pstUpdateTemp.executeUpdate();
				}
			}
			//tax due
			strSQLQuery = "update "+strTempTable+" set "+
				" TAX_DUE = ? where user_index = ? and taxable_year = ?";
			pstUpdateTemp = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery =
				"select TAX1,TAX2, TAX2_ABOVE "+
				" from PR_TAXTABLE "+
				" where (RANGE1 >=  ? and RANGE1_CON = 0 and RANGE2 is null) or "+
		    	" (RANGE1 < ? and RANGE2 >= ?) or (RANGE1 < ? and RANGE2 is null  "+
		 		" and RANGE2_CON = 1)";
			pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = "select user_index, TAXABLE_INCOME, HEALTH_PREM, EXEMPTION_AMT, "+
				" TAXABLE_BONUS from "+strTempTable +
				" where taxable_year = "+strTaxableYear;
			rsTemp = dbOP.executeQuery(strSQLQuery);
			while(rsTemp.next()) {
				// The taxable amount can be negative when the exemption and health premium exceed
				// income. In that case the excess below is floored at 0.
				dTaxable = rsTemp.getDouble(2) - rsTemp.getDouble(3) - rsTemp.getDouble(4);

				// All four placeholders take the same amount, one for each bracket condition in
				// the tax table query.
				pstmnt2.setDouble(1, dTaxable);
				pstmnt2.setDouble(2, dTaxable);
				pstmnt2.setDouble(3, dTaxable);
				pstmnt2.setDouble(4, dTaxable);
				rs2 = pstmnt2.executeQuery();
				if(rs2.next()) {
					dTax1 = rs2.getDouble(1);
					dTax2 = rs2.getDouble(2);
					dOverExcess = rs2.getDouble(3);
				}
				rs2.close();				
					
				// Tax is TAX1 plus TAX2 percent of the amount over TAX2_ABOVE. For example, with
				// TAX1 2,500, TAX2 20 and TAX2_ABOVE 30,000, a taxable amount of 40,000 gives
				// 2,500 + 10,000 × 20 / 100 = 4,500.
				dExcess = dTaxable - dOverExcess;
				if(dExcess < 0) dExcess = 0d;
				dTotalTax = dTax1 + ((dExcess * dTax2)/100);

				pstUpdateTemp.setDouble(1, dTotalTax);
				pstUpdateTemp.setString(2, rsTemp.getString(1));
				pstUpdateTemp.setString(3, strTaxableYear);
				pstUpdateTemp.executeUpdate();
			}
			rsTemp.close();

			strSQLQuery = "select LNAME, FNAME, MNAME, TIN, DOE, RESIGNATION_DATE, TOTAL_BENEFIT, "+
				" TAXABLE_INCOME, EXEMPTION_AMT, HEALTH_PREM, TAX_DUE, TAX_WITHELD_TONOV, "+
				" TAX_WITHELD_DEC, NON_TAX_BONUS, TAXABLE_BONUS, NON_TAX_INCOME "+
				" from "+strTempTable + " where taxable_year = "+strTaxableYear;

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vRetResult.addElement(rs.getString(1));			
				vRetResult.addElement(rs.getString(2));			
				vRetResult.addElement(rs.getString(3));			
				vRetResult.addElement(rs.getString(4));			
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(5)));			
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(6)));			
				vRetResult.addElement(new Double(rs.getDouble(7)));			
				vRetResult.addElement(new Double(rs.getDouble(8)));			
				vRetResult.addElement(new Double(rs.getDouble(9)));			
				vRetResult.addElement(new Double(rs.getDouble(10)));			
				vRetResult.addElement(new Double(rs.getDouble(11)));			
				vRetResult.addElement(new Double(rs.getDouble(12)));			
				vRetResult.addElement(new Double(rs.getDouble(13)));
				vRetResult.addElement(new Double(rs.getDouble(14)));
				vRetResult.addElement(new Double(rs.getDouble(15)));//taxable bonus

				// Refund is the withheld amount for January to November plus December, minus the
				// tax due, floored at 0. For example, 10,000 + 2,000 withheld against 9,000 due
				// gives a refund of 3,000.
				dTaxRefund = (rs.getDouble(12) + rs.getDouble(13)) - rs.getDouble(11);
				if(dTaxRefund < 0)
					dTaxRefund = 0d;

				vRetResult.addElement(new Double(dTaxRefund));
				
				// Adjusted tax is the withheld amount less the refund. With the numbers above that
				// is 12,000 - 3,000 = 9,000. When the tax due exceeds the withheld amount, the
				// refund is 0 and the adjusted tax equals the withheld amount.
				dAdjustedTax = (rs.getDouble(12) + rs.getDouble(13)) - dTaxRefund;
				vRetResult.addElement(new Double(dAdjustedTax));
				vRetResult.addElement(new Double(rs.getDouble(16)));//NON_TAX_INCOME
			}
			rs.close();
			
			double dTotalRefund = 0d;
			strSQLQuery = "select sum(total_benefit), sum(non_tax_bonus), sum(non_tax_income), "+
				" sum(taxable_bonus), sum(taxable_income), sum(exemption_amt), "+
				" sum(health_prem), sum(tax_due), sum(tax_witheld_tonov), "+
				" sum(tax_witheld_dec) from "+strTempTable;
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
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

				// The total refund is computed from the summed columns, not by adding the per-row
				// refunds. Employees whose tax due exceeds their withholding therefore reduce this
				// total.
				dTotalRefund = (rs.getDouble(9) + rs.getDouble(10)) - rs.getDouble(8);
				if(dTotalRefund < 0)
					dTotalRefund = 0d;

				vTotal.addElement(CommonUtil.formatFloat(dTotalRefund, true));
				// The summed tax due is appended again as the last element, after the formatted
				// total refund.
				vTotal.addElement(rs.getString(8));
			}
			rs.close();
			
			// The totals vector goes in at index 0, so callers read employee rows from index 1
			// onward. Each employee row is 18 flat elements: the 15 stored columns, then the
			// refund, the adjusted tax and the non-taxable income.
			vRetResult.insertElementAt(vTotal,0);	
			
		}
		catch(SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,
				"ReportPayroll","generateSchedule71(..)");
			sqlE.printStackTrace();
			
			CT.dropUniqueTable(dbOP, strTempTable);
	
			System.out.println(strSQLQuery);
			return null;
		}
			// On success the table is dropped only after all rows and totals have been read into
			// vectors.
			CT.dropUniqueTable(dbOP, strTempTable);
		return vRetResult;
	}
	
}
