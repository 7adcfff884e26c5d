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

public class ReportPayroll extends ConstructSearch {

	/**
	 * Builds the annual tax schedule for the year in the "taxable_year" field and returns null
	 * with strErrMsg set on any failure. iSchedule 3 keeps employees with tax withheld, 2 those
	 * without, and any other value keeps all. Element 0 is the totals vector, followed by 16
	 * elements per employee.
	 */
	public Vector generateSchedule723(DBOperation dbOP, int iSchedule) {
	// Builds the annual tax schedule in a temporary table and returns its rows,
	// with the totals vector inserted at index 0.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		Vector vRetResult = new Vector();	
		ResultSet rs = null;
		ResultSet rs2 = null;
		ResultSet rsTemp = null;
		WebInterface WI = new WebInterface(super.req);
	 	Date odLastDate  = null;
		Vector vTotal = new Vector();

		String strSQLQuery = null;
		
		String strTaxableYear = null;
		WI.getStrValue(dbOP.getSchoolIndex(), "");
		double dTotalBenefits = 0d;
		
		strTaxableYear = WI.fillTextValue("taxable_year");
		
		if(strTaxableYear.length() == 0) {
			strErrMsg = "Invalid date found. Please enter date";
			return null;
		}
	
	
		//last day of the taxable year (Dec 31).
		Calendar calTemp = Calendar.getInstance();
		calTemp.set(Calendar.YEAR, Integer.parseInt(strTaxableYear));
		calTemp.set(Calendar.MONTH, 11); //months are zero-based
		calTemp.set(Calendar.DAY_OF_MONTH, 31	);
		odLastDate = calTemp.getTime();
		
		CreateTable CT = new CreateTable();
		String strTempTable = CT.createUniqueTable(dbOP, "(user_index int, LNAME nvarchar(32), FNAME nvarchar(32), "+ 
								 " MNAME nvarchar(32), TIN nvarchar(32), TOTAL_BENEFIT float, "+ 
								 " NON_TAX_BONUS float, NON_TAX_INCOME float, TAXABLE_BONUS float, "+ 
								 " TAXABLE_INCOME float, EXEMPTION_AMT float, HEALTH_PREM float, "+ 
								 " TAX_DUE float, TAX_WITHELD_TONOV float, TAX_WITHELD_DEC float, "+ 
								 " TAXABLE_YEAR int)");
								 
		if(strTempTable == null) {
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}
		try{
			String strIndexes = null;
			//groups this user may process
			strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
			rs = dbOP.executeQuery(strSQLQuery);
			// This builds a comma-separated group list and stays null when the user has no groups.
			while(rs.next()) {
				if(strIndexes == null)
					strIndexes = rs.getString(1);
				else
					strIndexes += ", "+rs.getString(1);
			}
			rs.close();

			// TAXABLE_INCOME starts as the payroll sum, and every other amount column starts at 0
			// so later "+ ?" updates have a base.
			strSQLQuery = "insert into "+strTempTable+" select user_table.user_index, lname, user_table.fname, "+
							" user_table.mname, tin, 0, 0, 0, 0, sum(taxable_income), "+
							" 0, 0, 0, 0, 0, "+strTaxableYear+" from user_table "+
							 " join pr_edtr_salary on (user_table.user_index = pr_edtr_salary.user_index) "+
							 " join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
							 " join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
							 " left join hr_info_personal on(user_table.user_index = hr_info_personal.user_index) "+
							 " where year_of = "+strTaxableYear;

			// Employees with a non-deleted resignation dated within the year are left out.
			strSQLQuery += " and not exists "+
  							  "(select * from hr_info_resignation "+
  							  		" where hr_info_resignation.user_index = user_table.user_index "+
									" and is_del = 0 and resignation_date between '"+strTaxableYear+"-01-01' "+
									"		and '"+strTaxableYear+"-12-31') ";							

			// With no group chosen, the query keeps employees in no group, plus those in a group
			// this user processes. When strIndexes is null, only ungrouped employees remain. The
			// outer parentheses keep the OR inside the AND.
			if(WI.fillTextValue("group_index").length() == 0) {
				strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
									"	where pr_emp_group.user_index = user_table.user_index) ";
				if(strIndexes != null)
					strSQLQuery += " or exists(select user_index from pr_emp_group "+
										"	where pr_emp_group.user_index = user_table.user_index "+
										"	and group_index in ("+strIndexes+"))";
				strSQLQuery += ")";
			}
			else {
				// Only digits are accepted before concatenation. Anything else goes to the catch,
				// which drops the temp table and returns null.
				if(!WI.fillTextValue("group_index").matches("\\d+"))
					throw new SQLException("Invalid group index");
				strSQLQuery += " and exists(select user_index from pr_emp_group "+
									"	where pr_emp_group.user_index = user_table.user_index "+
									"	and group_index = "+WI.fillTextValue("group_index")+" )";
			}
			
			// Grouping yields one temp row per employee.
			strSQLQuery += " group by lname, user_table.fname, user_table.mname, "+
						 	" user_table.user_index, tin "; 
			// A negative result means the insert failed.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

		}
		catch(SQLException sqlExp) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalary", "generateSchedule73(..)");
			System.out.println(strSQLQuery);
			sqlExp.printStackTrace();
			// The temp table is dropped on every exit path, including success.
			CT.dropUniqueTable(dbOP, strTempTable);
			return null;
		}

	double dTaxExemption = 0d;
	double dHealthPrem = 0d;
	double dTaxable = 0d;
	double dTax1 = 0d;
	double dTax2 = 0d;
	double dOverExcess = 0d; // excess over.
	double dExcess = 0d;
	double dTotalTax = 0d;

	double dMaxNonTaxable = 0d;
	double dNoTaxBonus = 0d;
	double dTaxableBonus = 0d;
	double dTaxRefund = 0d;
	double dAdjustedTax = 0d;
	
	PreparedStatement pstmnt  = null;
	PreparedStatement pstmnt2 = null;
	PreparedStatement pstUpdateTemp = null;
	PreparedStatement pstSelect = null;	

try{
	//ceiling of non-taxable bonus, 30000 when not set.
	strSQLQuery = dbOP.mapOneToOther("PR_ADD_MONTH_NON_TAX", "IS_VALID", "1", "AMOUNT", "");
	// The value is null when no valid row exists. Commas are removed so "30,000.00" parses as
	// 30000.0.
	if(strSQLQuery != null) {
		strSQLQuery = ConversionTable.replaceString(strSQLQuery, ",", "");	
		dMaxNonTaxable = Double.parseDouble(strSQLQuery);
	}
	else
		dMaxNonTaxable = 30000d;

		//amounts from the current employer's salary detail
		strSQLQuery  = " update "+strTempTable+ " set 	NON_TAX_BONUS = ? "+
					   ", NON_TAX_INCOME = ? "+
					   ", TAXABLE_BONUS = ? "+
					   ", TAXABLE_INCOME = (TAXABLE_INCOME + ?) "+
					   ", TOTAL_BENEFIT = ? "+
					   ", TAX_WITHELD_TONOV = ? "+
					   " where user_index = ? and taxable_year = "+strTaxableYear;

		pstUpdateTemp = dbOP.getPreparedStatement(strSQLQuery);

		strSQLQuery  = " select user_index, non_tax_bonus, non_tax_sal, taxable_bonus, taxable_sal, "+ 
					   " contributions, tax_withheld from pr_prev_sal_detail "+
					   " where is_valid = 1 and year_of = "+strTaxableYear+ 
					   " and is_previous = 0";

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

		strSQLQuery  = " select NON_TAX_BONUS from "+strTempTable+
						" where user_index = ? ";
		pstSelect = dbOP.getPreparedStatement(strSQLQuery);

		strSQLQuery = " update "+strTempTable + " set NON_TAX_BONUS = ? "+
						" where user_index = ? and taxable_year = ?";
		pstUpdateTemp = dbOP.getPreparedStatement(strSQLQuery);
	//bonus above the ceiling goes to taxable income.
		strSQLQuery = "  update " + strTempTable + " set TAXABLE_INCOME = (TAXABLE_INCOME + ?) "+ 
						" where user_index = ? and taxable_year = ?";
		pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);

		// TAXABLE_BONUS is overwritten here, not added to.
		strSQLQuery  = " update " + strTempTable + " set TAXABLE_BONUS = ? "+
						" where user_index = ? and taxable_year = ?";
		pstmnt  = dbOP.getPreparedStatement(strSQLQuery);

		strSQLQuery  = " select user_index, sum(amount) from pr_add_month_emp_list "+ 
						" join pr_sch_bonus on (pr_add_month_emp_list.sch_bonus_index = pr_sch_bonus.sch_bonus_index) "+ 
						" where year_of = "+strTaxableYear+" group by user_index";
		rs = dbOP.executeQuery(strSQLQuery);
		// The scheduled bonuses are added to the non-taxable bonus already set from the salary
		// detail, and anything over the ceiling moves to taxable. For example, 10000 + 25000
		// against a 30000 ceiling gives 5000 taxable and 30000 non-taxable. dTaxableBonus is reset
		// on each pass, so pstmnt2 adds 0 when the total is under the ceiling.
		while(rs.next()) {
			dTaxableBonus = 0;
			dNoTaxBonus = 0;
			pstSelect.setString(1, rs.getString(1));
			rsTemp = pstSelect.executeQuery();
			if(rsTemp.next())
				dNoTaxBonus = rsTemp.getDouble(1);
			
			rsTemp.close();
			dNoTaxBonus += (rs.getDouble(2));
			if(dNoTaxBonus > dMaxNonTaxable) {	
				dTaxableBonus = dNoTaxBonus  - dMaxNonTaxable;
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

	
		//update TOTAL_BENEFIT
		strSQLQuery = " update "+strTempTable+" set TOTAL_BENEFIT = (TOTAL_BENEFIT + ?) where user_index = ?"+
						" and taxable_year = ?";
		pstUpdateTemp = dbOP.getPreparedStatement(strSQLQuery);

		// SSS, PhilHealth and Pag-IBIG sums are added to TOTAL_BENEFIT. Employees without a temp
		// row update nothing.
		strSQLQuery	= " select user_table.user_index, sum(SSS_AMT), sum(PHILHEALTH_AMT), "+
					  " sum(pr_edtr_salary.PAG_IBIG) from user_table "+
					  " join pr_edtr_salary on (user_table.user_index = pr_edtr_salary.user_index) "+
					  " join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
					  " join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
					  " left join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) "+
					  " where year_of = "+strTaxableYear+" and not exists ";

			strSQLQuery += " (select * from hr_info_resignation "+
  							  		" where hr_info_resignation.user_index = user_table.user_index "+
									" and is_del = 0 and resignation_date between '"+strTaxableYear+"-01-01' "+
									"		and '"+strTaxableYear+"-12-31')"+
					  " group by  lname, user_table.fname, user_table.mname, "+
					  " user_table.user_index, tin order by lname,user_table.fname";
		rs = dbOP.executeQuery(strSQLQuery);
		while(rs.next()) {
			
			dTotalBenefits = rs.getDouble(2) + rs.getDouble(3) + rs.getDouble(4);
			pstUpdateTemp.setDouble(1, dTotalBenefits);
			pstUpdateTemp.setString(2, rs.getString(1));
			pstUpdateTemp.setString(3, strTaxableYear);
			pstUpdateTemp.executeUpdate();
		}// end while loop.
		rs.close();
	
		//get Health Premium from benefits with keyword health or hospitalization
		//ONLY for those with 250,000.. personal income only.
		strSQLQuery = " update "+strTempTable+" set HEALTH_PREM = ? "+
					   " where user_index = ? and taxable_year = ? "+
					  " and TAXABLE_INCOME <= 250000";
		pstUpdateTemp = dbOP.getPreparedStatement(strSQLQuery);

	//get sum of health and hospitalization benefits for the year.
		//SEARCH FOR HOSPITALIZATION OR HEALTH KEYWORD
		strSQLQuery  = " select user_table.user_index, sum(ded_amount) from pr_edtr_salary "+
					   " join pr_edtr_salary_othcon on (pr_edtr_salary.salary_index = pr_edtr_salary_othcon.salary_index) "+
					   " join hr_benefit_incentive on (pr_edtr_salary_othcon.benefit_index = hr_benefit_incentive.benefit_index) "+
					   " join hr_preload_benefit_type on (hr_benefit_incentive.benefit_type_index = hr_preload_benefit_type.benefit_type_index) "+
					   " join user_table on (pr_edtr_salary.user_index = user_table.user_index) "+
					   " join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
					   " join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
					   " where hr_benefit_incentive.is_valid = 1 and  pr_edtr_salary_othcon.is_valid = 1 "+
					   " and pr_edtr_salary.is_valid = 1 and "+
			   		   " (benefit_name like 'health%' or benefit_name like 'hospital%') "+
					   " and year_of = "+strTaxableYear+" group by user_table.user_index";
		rs = dbOP.executeQuery(strSQLQuery);
		while(rs.next()) {
			dHealthPrem = rs.getDouble(2);

			// The health premium is capped at 2400 per employee.
			if(dHealthPrem > 2400d)
				dHealthPrem	= 2400d;
			pstUpdateTemp.setDouble(1, dHealthPrem);
			pstUpdateTemp.setString(2, rs.getString(1));
			pstUpdateTemp.setString(3, strTaxableYear);
			pstUpdateTemp.executeUpdate();
		}
		rs.close();


	//update TAX_WITHELD_TONOV (January to November)
		strSQLQuery = " update " + strTempTable + " set TAX_WITHELD_TONOV = (TAX_WITHELD_TONOV + ?) "+
					  " where user_index = ? and taxable_year = ? ";
		pstUpdateTemp = dbOP.getPreparedStatement(strSQLQuery);

		// MONTH_OF is zero-based like Calendar, so 0-10 is January to November. This is added onto
		// the withheld amount taken from the salary detail.
		strSQLQuery = " select user_table.user_index, sum(pr_edtr_salary.TAX_DEDUCTION) "+
					  " from pr_edtr_sal_period "+
					  " join pr_edtr_manual on (pr_edtr_sal_period.SAL_PERIOD_INDEX = pr_edtr_manual.SAL_PERIOD_INDEX) "+
					  " join pr_edtr_salary on (pr_edtr_manual.MANUAL_ENCODING_INDEX = pr_edtr_salary.MANUAL_ENCODING_INDEX)"+
					  " join user_table on (user_table.USER_INDEX = pr_edtr_salary.USER_INDEX) "+
					  " where pr_edtr_salary.is_valid = 1 and MONTH_OF between 0 and 10 "+
					  " and year_of = "+strTaxableYear;

		strSQLQuery += " group by user_table.user_index";
		rs = dbOP.executeQuery(strSQLQuery);
		while(rs.next()) {
			pstUpdateTemp.setDouble(1, rs.getDouble(2));
			pstUpdateTemp.setString(2, rs.getString(1));
			pstUpdateTemp.setString(3, strTaxableYear);
			pstUpdateTemp.executeUpdate();

		}
		rs.close();

	//update TAX_WITHELD_DEC
		strSQLQuery = " update "+strTempTable+" set TAX_WITHELD_DEC = ? where user_index = ?"+
					  " and taxable_year = ?";
		pstUpdateTemp = dbOP.getPreparedStatement(strSQLQuery);


		// Month 11 is December. This value replaces the column rather than adding to it.
		strSQLQuery = " select user_table.user_index, sum(pr_edtr_salary.TAX_DEDUCTION) "+
					  " from pr_edtr_sal_period "+
					  " join pr_edtr_manual on (pr_edtr_sal_period.SAL_PERIOD_INDEX = pr_edtr_manual.SAL_PERIOD_INDEX) "+
					  " join pr_edtr_salary on (pr_edtr_manual.MANUAL_ENCODING_INDEX = pr_edtr_salary.MANUAL_ENCODING_INDEX)"+
					  " join user_table on (user_table.USER_INDEX = pr_edtr_salary.USER_INDEX) "+
					  " where pr_edtr_salary.is_valid = 1 and MONTH_OF = 11 and year_of = "+strTaxableYear;
		
		
		strSQLQuery += " group by user_table.user_index";
		rs = dbOP.executeQuery(strSQLQuery);
		while(rs.next()) {
			pstUpdateTemp.setDouble(1, rs.getDouble(2));	
			pstUpdateTemp.setString(2, rs.getString(1));
			pstUpdateTemp.setString(3, strTaxableYear);

			pstUpdateTemp.executeUpdate();
		}
		rs.close();
	//EXEMPTION_AMT
		strSQLQuery = " update "+strTempTable+" set EXEMPTION_AMT = ? where user_index = ?"+
						" and taxable_year = ?";
		pstUpdateTemp = dbOP.getPreparedStatement(strSQLQuery);

		// vUserList alternates user_index and a Double taxable income, so the loop steps by 2.
		strSQLQuery = "select user_index, taxable_income from "+strTempTable+" where taxable_year = "+strTaxableYear;
		Vector vUserList = new Vector();
		rsTemp = dbOP.executeQuery(strSQLQuery);
		while(rsTemp.next()) {
			vUserList.addElement(rsTemp.getString(1));
			vUserList.addElement(Double.valueOf(rsTemp.getDouble(2)));
		}
		rsTemp.close();
		
		//senior citizens with taxable income below 60,000 get a flat 60,000 exemption.
		if(vUserList != null && vUserList.size() > 0)
		for(int i = 0; i < vUserList.size(); i += 2) {
			// The senior-citizen flat exemption is only considered below 60000 taxable income,
			// judged as of odLastDate.
			if( ((Double)vUserList.elementAt(i+1)).doubleValue() < 60000) {
				if(IsSeniorCitizen(dbOP, (String)vUserList.elementAt(i),odLastDate)) {
					dTaxExemption   = 60000d;
				}
				else
					dTaxExemption   = getTaxExemptions(dbOP,(String)vUserList.elementAt(i), strTaxableYear);
			}
			else
				dTaxExemption   = getTaxExemptions(dbOP,(String)vUserList.elementAt(i), strTaxableYear);

			pstUpdateTemp.setDouble(1, dTaxExemption);
			pstUpdateTemp.setString(2, (String)vUserList.elementAt(i));
			pstUpdateTemp.setString(3, strTaxableYear);
			pstUpdateTemp.executeUpdate();
		}
//****** Tax due from the tax table on taxable income less health premium and exemption **************
	strSQLQuery = " update "+strTempTable+ " set "+
				   " TAX_DUE = ? "+
				   " where user_index = ? and taxable_year = ?";
	pstUpdateTemp = dbOP.getPreparedStatement(strSQLQuery);
				
		// Three bracket shapes are matched: a lowest bracket with only RANGE1 (RANGE1_CON = 0), a
		// closed bracket RANGE1 < x <= RANGE2, and an open top bracket with RANGE2_CON = 1. Only
		// the first returned row is read.
		strSQLQuery =  " select TAX1,TAX2, TAX2_ABOVE "+
						" from PR_TAXTABLE where (RANGE1 >=  ? and RANGE1_CON = 0 and RANGE2 is null) or "+
						" (RANGE1 < ? and RANGE2 >= ?) or (RANGE1 < ? and RANGE2 is null "+
						" and RANGE2_CON = 1)";
		pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);

		strSQLQuery = " select user_index, TAXABLE_INCOME, HEALTH_PREM, "+
						" EXEMPTION_AMT " +
						"  from "+strTempTable+" where taxable_year = "+strTaxableYear;
		rsTemp = dbOP.executeQuery(strSQLQuery);
		while(rsTemp.next()) {
           	// This is taxable income less health premium less exemption. It may be negative, and
           	// the excess is then floored at 0 below.
           	dTaxable = rsTemp.getDouble(2) - rsTemp.getDouble(3) - rsTemp.getDouble(4);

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
			dExcess = dTaxable - dOverExcess;

			if(dExcess < 0)
				dExcess = 0;

			// TAX2 is a percentage applied to income above TAX2_ABOVE. For example, with TAX1
			// 2500, TAX2 10, TAX2_ABOVE 10000 and taxable 14000, the tax is 2500 + 4000 * 10 / 100
			// = 2900.
			dTotalTax = dTax1 + dExcess * dTax2 / 100;

			pstUpdateTemp.setDouble(1, dTotalTax);
			pstUpdateTemp.setString(2, rsTemp.getString(1));
			pstUpdateTemp.setString(3, strTaxableYear);
			pstUpdateTemp.executeUpdate();
		}
		
		rsTemp.close();

		
//*****Get adjusted tax, tax surtax or refund   ************************
	strSQLQuery = " select LNAME, FNAME, MNAME, TIN, TOTAL_BENEFIT, TAXABLE_INCOME, "+
					  " EXEMPTION_AMT, HEALTH_PREM, TAX_DUE, TAX_WITHELD_TONOV, TAX_WITHELD_DEC, "+
					  " NON_TAX_BONUS, TAXABLE_BONUS, NON_TAX_INCOME "+
					  " from "+strTempTable+" where taxable_year = "+strTaxableYear;

		// iSchedule 3 keeps rows with any withheld tax, and 2 keeps rows with none.
		if(iSchedule == 3)// with tax withheld
			strSQLQuery += " and (TAX_WITHELD_TONOV > 0 or TAX_WITHELD_DEC > 0)";
		else if (iSchedule == 2) // no tax withheld
            strSQLQuery += " and (TAX_WITHELD_TONOV = 0 and TAX_WITHELD_DEC = 0)";

		strSQLQuery += " order by lname asc, fname asc";
		rs = dbOP.executeQuery(strSQLQuery);
		// Row layout: lname, fname, mname, tin, total benefit, taxable income, exemption, health
		// premium, tax due, withheld Jan-Nov, withheld Dec, non-tax bonus, taxable bonus, refund,
		// adjusted tax, non-tax income. Note that non-tax income comes last, out of select order.
		while(rs.next()) {
			vRetResult.addElement(rs.getString(1));
			vRetResult.addElement(rs.getString(2));
			vRetResult.addElement(rs.getString(3));
			vRetResult.addElement(rs.getString(4));
			vRetResult.addElement(Double.valueOf(rs.getDouble(5))); //total benft
			vRetResult.addElement(Double.valueOf(rs.getDouble(6))); //taxable income
			vRetResult.addElement(Double.valueOf(rs.getDouble(7))); //exemption
			vRetResult.addElement(Double.valueOf(rs.getDouble(8))); //hp
			vRetResult.addElement(Double.valueOf(rs.getDouble(9))); //total due
			vRetResult.addElement(Double.valueOf(rs.getDouble(10)));
			vRetResult.addElement(Double.valueOf(rs.getDouble(11)));//dec
			vRetResult.addElement(Double.valueOf(rs.getDouble(12)));
			vRetResult.addElement(Double.valueOf(rs.getDouble(13)));

			//computed tax refund:
			dTaxRefund = (rs.getDouble(10) + rs.getDouble(11)) - rs.getDouble(9);
			if(dTaxRefund < 0) dTaxRefund  = 0;
			vRetResult.addElement(Double.valueOf(dTaxRefund));
			
			dAdjustedTax = (rs.getDouble(10) + rs.getDouble(11)) - dTaxRefund;
			vRetResult.addElement(Double.valueOf(dAdjustedTax));
			vRetResult.addElement(Double.valueOf(rs.getDouble(14)));

		}

		rs.close();

		double dTotalRefund = 0d;
			//get sum of total tax due, cash and refund
		strSQLQuery  = " select sum(total_benefit), sum(non_tax_bonus), sum(non_tax_income), "+
			 			" sum(taxable_bonus), sum(taxable_income), sum(exemption_amt), "+
						" sum(health_prem), sum(tax_due), sum(tax_witheld_tonov), "+
						" sum(tax_witheld_dec) from "+strTempTable;
		
		// The totals filter on TAX_DUE, while the row query above filters on the withheld columns.
		if(iSchedule == 3)
			strSQLQuery += " where tax_due > 0";
		else if (iSchedule == 2)             /// no tax due
            strSQLQuery += " where  tax_due = 0";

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
			
			//total refund
			dTotalRefund = (rs.getDouble(10) + rs.getDouble(9)) - rs.getDouble(8);
			if(dTotalRefund < 0) dTotalRefund  = 0;
			vTotal.addElement(CommonUtil.formatFloat(dTotalRefund, true));
			
			//total adjusted
			vTotal.addElement(rs.getString(8));
		}
		rs.close();	
	
		
		// Totals go at index 0, so callers read employee rows from index 1 in steps of 16.
		vRetResult.insertElementAt(vTotal, 0);
	}
	catch(SQLException sqlE) {
		strErrMsg = "Error in Connection. Please try again.";
		String strErrorToLog = "Error in sql Query : " + strSQLQuery;
		ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll", "generateSchedule723(..)");
		sqlE.printStackTrace();
		CT.dropUniqueTable(dbOP, strTempTable);
		System.out.println(strSQLQuery);
		return null;
	}
	
	CT.dropUniqueTable(dbOP, strTempTable);
	return vRetResult;
	}
}
