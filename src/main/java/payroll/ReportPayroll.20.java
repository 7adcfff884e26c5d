package payroll;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Report queries and saves for payroll. Each list method returns a flat Vector with a fixed number
 * of elements per row, or null with strErrMsg set.
 */
public class ReportPayroll extends ConstructSearch 
{

	/**
	 * Validates a request value before it is concatenated into SQL and rewrites it in plain
	 * decimal form, so " 1e3 " becomes "1000" and "007" becomes "7".
	 */
	private String toNumericLiteral(String strValue)
	{
		// Null or blank input is returned unchanged without validation, so callers that build SQL
		// from it must check the length themselves.
		if(strValue == null || strValue.trim().length() == 0)
			return strValue;
		// Any text that is not a decimal number throws NumberFormatException, and each caller
		// turns that into an early return.
		return new BigDecimal(strValue.trim()).toPlainString();
	}

	/**
	 * Returns six elements per loan deduction paid from one bonus entry: deduction index, amount,
	 * loan code, loan name, loan type and loan index.
	 */
	public Vector getBonusPaidLoans(DBOperation dbOP, String strBonusIndex)
	{
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;
		try {
			strBonusIndex = toNumericLiteral(strBonusIndex);
		} catch(NumberFormatException nfe) {
			// A non-numeric bonus index gets the same result as finding no rows.
			strErrMsg = "No Loans Found"; return null;
		}
		
			strSQLQuery = new StringBuffer().append("select oth_ded_index,").append(" ded_amount, loan_code, loan_name, loan_type, ")
				.append(" pr_edtr_salary_othded.ret_loan_index ").append(" from pr_edtr_salary_othded ").append(" join pr_add_month_emp_list on")
				.append(" (pr_edtr_salary_othded.emp_bonus_index = pr_add_month_emp_list.emp_bonus_index) ").append(" join retirement_loan on")
				.append(" (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) ").append(" join ret_loan_code on")
				.append(" (retirement_loan.code_index = ret_loan_code.code_index) where pr_add_month_emp_list.emp_bonus_index = ").append(strBonusIndex).toString();				
			try
			{
				rs = dbOP.executeQuery(strSQLQuery);				
				while(rs.next()) 
				{
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));
				}				
				rs.close();
				// An empty result returns null rather than an empty Vector, so callers must check
				// for null.
				if(vRetResult == null || vRetResult.size() == 0) {strErrMsg = "No Loans Found"; return null;}
			}
			catch (SQLException sqlE)
			{
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error SQL Query",strErrorToLog, "payroll.PRSalary.java","getBonusPaidLoans(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace(); return null;
			}	
		return vRetResult;
	}
	
	/**
	 * Returns four elements per row: deduction index, amount, deduction name and post-deduction
	 * index. The layout differs from getBonusPaidLoans.
	 */
	public Vector getBonusPaidMisc(DBOperation dbOP, String strBonusIndex)
	{
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;
		try {
			strBonusIndex = toNumericLiteral(strBonusIndex);
		} catch(NumberFormatException nfe) {
			strErrMsg = "No Loans Found"; return null;
		}
		
			strSQLQuery = new StringBuffer().append("select oth_ded_index,").append(" ded_amount, pre_deduct_name, ").append(" pr_post_deduct.post_deduct_index ")
				.append( " from pr_edtr_salary_othded ").append( " join pr_add_month_emp_list on")
				.append( " (pr_edtr_salary_othded.emp_bonus_index = pr_add_month_emp_list.emp_bonus_index)")
				.append( " join pr_post_deduct on").append( " (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index)")
				.append( " join preload_deduction on").append( " (pr_post_deduct.pre_deduct_index = preload_deduction.pre_deduct_index) ") 
				.append( " where pr_add_month_emp_list.emp_bonus_index = ").append(strBonusIndex).toString();				
			try
			{
				rs = dbOP.executeQuery(strSQLQuery);				
				while(rs.next()) 
				{
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
				}				
				rs.close();
				if(vRetResult == null || vRetResult.size() == 0) {strErrMsg = "No Loans Found"; return null;}
			}
			catch (SQLException sqlE)
			{
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error SQL Query",strErrorToLog, "payroll.PRSalary.java","getBonusPaidMisc(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace(); return null;
			}	
		return vRetResult;
	}	

	/**
	 * Saves one row per employee for the month range in the request. vList is read in blocks of 13
	 * elements.
	 */
	public boolean saveList(DBOperation dbOP, Vector vList)
	{
		PreparedStatement pstmnt = null;
		WebInterface WI = new WebInterface(super.req);
		String strSQLQuery = null;
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){strErrMsg = "You are logged out by system. Please login again."; return false;}

		String strMonthRangeIndex = null;
		try {
			strMonthRangeIndex = toNumericLiteral(WI.fillTextValue("month_range_index"));
		} catch(NumberFormatException nfe) {
			strErrMsg = "Invalid month range. Please check the entries.";
			return false;
		}

		//list already saved for this month range.
		strSQLQuery = dbOP.mapOneToOther("PR_ADD_MONTH_EMP_LIST", "is_valid", "1", "EMP_BONUS_INDEX",
															" and SCH_BONUS_INDEX = "+strMonthRangeIndex);
		// If a valid list already exists for this month range, nothing is inserted and false is
		// returned without setting strErrMsg.
		if(strSQLQuery != null) 
			return false;

		// A null or empty list inserts nothing and still returns true.
		if(vList != null && vList.size() > 0){
			try
			{	
				strSQLQuery = "insert into PR_ADD_MONTH_EMP_LIST(USER_INDEX, SCH_BONUS_INDEX, " +
								" AMOUNT, DATE_RELEASE, ENCODED_BY, CREATE_DATE) values(?, ?, ?, '"+WI.getTodaysDate()+"',"+
								strAuthID+",'"+WI.getTodaysDate()+"')";
					
				pstmnt = dbOP.getPreparedStatement(strSQLQuery);				
				for(int i = 0; i < vList.size(); i += 13)
				{
					// Element 10 of each block is the employee's user index.
					pstmnt.setString(1, (String)vList.elementAt(i+10));
					pstmnt.setString(2, WI.fillTextValue("month_range_index"));					
					// Element 12 of each block must be a Double. Any other type throws
					// ClassCastException, which is not caught here.
					pstmnt.setDouble(3, ((Double)vList.elementAt(i+12)).doubleValue());				
					pstmnt.executeUpdate();
				}
			}catch (SQLException sqlE)
			{
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query",strErrorToLog, "ReportPayroll","saveList(..)");
				sqlE.printStackTrace(); 
				System.out.println(strSQLQuery);
				return false;
			}
		}
		return true;
	}

//get information about employees who have a previous employer.
	public Vector getEmpWithPrevEmployer(DBOperation dbOP)
	{
		// Returns eight elements per employee: user index, TIN, first, middle and last name, doe,
		// dol_ and ID number.
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(super.req);
		String strTaxableYear = WI.fillTextValue("taxable_year"); 
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		
		// The join to hr_info_emp_hist can repeat an employee once per history row. Grouping on
		// every selected column collapses those repeats to one row.
		strSQLQuery = "select user_table.user_index, tin, user_table.fname, user_table.mname, "+
					" lname, doe, dol_, id_number from hr_info_personal "+
					" join user_table on (hr_info_personal.user_index = user_table.user_index) "+
					" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+		
					" join hr_info_emp_hist on (user_table.user_index = hr_info_emp_hist.user_index) "+		
					" where dol_ like ? and doe between ? and ? "+
					" group by lname, user_table.fname, user_table.mname, tin, "+
					" user_table.user_index, doe, id_number, dol_ ";
					
		try
		{
			pstmt = dbOP.getPreparedStatement(strSQLQuery);
			// For year Y, dol_ must end in Y and doe must fall between Y-01-01 and Y-12-31,
			// inclusive.
			pstmt.setString(1, "%"+strTaxableYear);
			pstmt.setString(2, strTaxableYear+"-01-01");
			pstmt.setString(3, strTaxableYear+"-12-31");
			rs = pstmt.executeQuery();				
			while(rs.next()) {
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));
				vRetResult.addElement(rs.getString(5));
				vRetResult.addElement(rs.getString(6));
				vRetResult.addElement(rs.getString(7));
				vRetResult.addElement(rs.getString(8));
			}
			rs.close();
			if(vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No employee record with previous employer for the year."; 
				return null;
			}
		}
		catch (SQLException sqlE)
		{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query",strErrorToLog, "ReportPayroll","getEmpWithPrevEmployer(..)");
			sqlE.printStackTrace(); 
			System.out.println(strSQLQuery);
			return null;
		}
		return vRetResult;
	}
	
//iAction 0 is delete, 1 is save, 2 is edit, 3 is view
//iAction 4 is view all
	public Vector operateOnPrevSalDetail(DBOperation dbOP, int iAction)
	{
		// The result stays empty for delete, save and edit, and for any iAction outside 0 to 4.
		// Only a failure returns null.
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(super.req);
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		ResultSet rs = null;
		int iRowUpdated = 0;
	
		if(strAuthID == null){strErrMsg = "You are logged out by system. Please login again."; return null;}

		String strInfoIndex = WI.fillTextValue("info_index");
		// Delete, edit and a single view are keyed by prevsal_index, so they need info_index. Save
		// and view-all are keyed by year, user and encoding type instead.
		if((iAction == 0 || iAction == 2 || iAction == 3) && strInfoIndex.length() == 0)
		{strErrMsg = "Reference Index not found"; return null;}
		
		String strUserIndex = WI.fillTextValue("user_index");
		String strYearOf = WI.fillTextValue("year_of");
		// Missing amounts default to 0 so that the insert and update always get a number in every
		// column.
		String strNonTaxBonus = WI.getStrValue(WI.fillTextValue("non_tax_bonus"), "0");
		String strNonTaxSal = WI.getStrValue(WI.fillTextValue("non_tax_sal"), "0");
		String strContribution = WI.getStrValue(WI.fillTextValue("contributions"), "0");
		String strTaxableBonus = WI.getStrValue(WI.fillTextValue("taxable_bonus"), "0");
		String strTaxableSalary = WI.getStrValue(WI.fillTextValue("taxable_salary"), "0");
		String strTaxWithHeld = WI.getStrValue(WI.fillTextValue("tax_withheld"), "0");
		// A missing encoding_type defaults to 1, which is stored as is_previous.
		String strIsPrevEmp  = WI.getStrValue(WI.fillTextValue("encoding_type"), "1");
 		String strTaxRefund = WI.getStrValue(WI.fillTextValue("tax_refund"), "0"); 
 		String strBasicSal = WI.getStrValue(WI.fillTextValue("basic_salary"), "0"); 
 		String strGrossSal = WI.getStrValue(WI.fillTextValue("gross_salary"), "0"); 
 		String strNetSal = WI.getStrValue(WI.fillTextValue("net_salary"), "0"); 
 		String strDeMinimis = WI.getStrValue(WI.fillTextValue("de_minimis"), "0"); 
 		String strNonTaxBasic = WI.getStrValue(WI.fillTextValue("non_tax_basic"), "0"); 
 		String strNonTaxHoliday = WI.getStrValue(WI.fillTextValue("non_tax_holiday"), "0"); 
 		String strNonTaxOt = WI.getStrValue(WI.fillTextValue("non_tax_OT"), "0"); 
 		String strNonTaxNp = WI.getStrValue(WI.fillTextValue("non_tax_np"), "0"); 
 		String strNonTaxHazard = WI.getStrValue(WI.fillTextValue("non_tax_hazard"), "0");

		// Every value is checked before any SQL runs, so one bad entry aborts the call with
		// nothing written.
		try {
			strInfoIndex = toNumericLiteral(strInfoIndex);
			strUserIndex = toNumericLiteral(strUserIndex);
			strYearOf = toNumericLiteral(strYearOf);
			strNonTaxBonus = toNumericLiteral(strNonTaxBonus);
			strNonTaxSal = toNumericLiteral(strNonTaxSal);
			strContribution = toNumericLiteral(strContribution);
			strTaxableBonus = toNumericLiteral(strTaxableBonus);
			strTaxableSalary = toNumericLiteral(strTaxableSalary);
			strTaxWithHeld = toNumericLiteral(strTaxWithHeld);
			strIsPrevEmp = toNumericLiteral(strIsPrevEmp);
			strTaxRefund = toNumericLiteral(strTaxRefund);
			strBasicSal = toNumericLiteral(strBasicSal);
			strGrossSal = toNumericLiteral(strGrossSal);
			strNetSal = toNumericLiteral(strNetSal);
			strDeMinimis = toNumericLiteral(strDeMinimis);
			strNonTaxBasic = toNumericLiteral(strNonTaxBasic);
			strNonTaxHoliday = toNumericLiteral(strNonTaxHoliday);
			strNonTaxOt = toNumericLiteral(strNonTaxOt);
			strNonTaxNp = toNumericLiteral(strNonTaxNp);
			strNonTaxHazard = toNumericLiteral(strNonTaxHazard);
		} catch(NumberFormatException nfe) {
			strErrMsg = "Invalid numeric value. Please check the entries.";
			return null;
		}

//if delete
		if(iAction == 0)
		{				
			strSQLQuery = "delete from pr_prev_sal_detail where prevsal_index = "+strInfoIndex;
			iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);	
			// A delete that matches no row is reported the same way as a connection error.
			if(iRowUpdated < 1)
			{
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query",strErrorToLog, "ReportPayroll","operateOnPrevSalDetail(..)");
				System.out.println(strSQLQuery);
				return null;
			}			
		}
//if save or edit
		if(iAction == 1 || iAction == 2)
		{
			// At most one valid record may exist per year, employee and is_previous value. A
			// second save is refused, and the user must edit instead.
			if(iAction == 1){//save.. only one record per year, employee and encoding type.
				strSQLQuery = dbOP.mapOneToOther("pr_prev_sal_detail", "is_valid", "1", "count(*)",
										" and year_of = "+strYearOf+" and user_index = "+strUserIndex+
										" and is_previous = "+strIsPrevEmp);
				// mapOneToOther returns the count as a string here. It is parsed without a null
				// check.
				if(Integer.parseInt(strSQLQuery) > 0){
					strErrMsg = "Cannot save another. Just edit the values";
					return null;
				}
				strSQLQuery = "insert into pr_prev_sal_detail(user_index, non_tax_bonus, "+
					" non_tax_sal, contributions, taxable_bonus, taxable_sal, "+
					" year_of, tax_withheld, encoded_by, create_date, is_previous, "+
					" basic_sal, gross_sal, net_sal, tax_refund, de_minimis_, "+
					" non_tax_basic, non_tax_holiday, non_tax_ot, non_tax_np, "+
					" non_tax_hazard) values ("+strUserIndex+", "+strNonTaxBonus+", "+strNonTaxSal+", "+ 
					  strContribution +", "+strTaxableBonus+", "+strTaxableSalary+", "+
					  strYearOf+", "+strTaxWithHeld+", "+strAuthID+",'"+WI.getTodaysDate()+"', "+strIsPrevEmp+
					", "+strBasicSal+", "+strGrossSal+", "+strNetSal+", "+strTaxRefund+", "+
					strDeMinimis+", "+strNonTaxBasic+", "+strNonTaxHoliday+", "+strNonTaxOt+", "+
					strNonTaxNp+", "+strNonTaxHazard+")";

				iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			}
			else //edit
			{
				// Edit matches on prevsal_index only, so year_of and user_index of the record
				// never change.
				strSQLQuery = "update pr_prev_sal_detail set non_tax_bonus = "+strNonTaxBonus+
					  ", non_tax_sal = "+strNonTaxSal+", contributions = "+strContribution +  
					  ", taxable_bonus = "+strTaxableBonus+", taxable_sal = "+strTaxableSalary+ 
					  ", tax_withheld = "+strTaxWithHeld+", is_previous = "+strIsPrevEmp+
					  ", basic_sal =  "+strBasicSal+", gross_sal =  "+strGrossSal+", net_sal =  "+strNetSal+
					  ", tax_refund =  "+strTaxRefund+", de_minimis_ =  "+strDeMinimis+
					  ", non_tax_basic =  "+strNonTaxBasic+", non_tax_holiday =  "+strNonTaxHoliday+
					", non_tax_ot =  "+strNonTaxOt+", non_tax_np =  "+strNonTaxNp+
					  ", non_tax_hazard =  "+strNonTaxHazard+
					  ", last_modified_by = "+strAuthID+", last_modified_date = '"+WI.getTodaysDate()+"' "+
					  "where prevsal_index = "+strInfoIndex;

				iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			}
			if(iRowUpdated < 1)
			{
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query",strErrorToLog, "ReportPayroll","operateOnPrevSalDetail(..)");
				System.out.println(strSQLQuery);
				return null;
			}
		}	
//if view, get details..
		if(iAction == 3 || iAction == 4)
		{
			strSQLQuery = "select prevsal_index, non_tax_bonus, non_tax_sal, contributions, "+
						" taxable_bonus, taxable_sal, tax_withheld, basic_sal, gross_sal, "+
						" net_sal, tax_refund, de_minimis_, non_tax_basic, non_tax_holiday, "+
						" non_tax_ot, non_tax_np, non_tax_hazard from pr_prev_sal_detail "+
						" where is_valid = 1 and year_of = "+strYearOf+" and user_index = "+strUserIndex+
						" and is_previous = "+strIsPrevEmp;

			// View-all returns every matching record. A single view also filters on prevsal_index.
			if(iAction == 3)//show only details. 
				strSQLQuery += " and prevsal_index = "+strInfoIndex;
			try
			{
				rs = dbOP.executeQuery(strSQLQuery);				
				while(rs.next()){
					// Seventeen elements per row. The index is returned raw, and every amount is
					// formatted to two decimals.
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(2), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(3), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(4), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(5), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(6), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(7), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(8), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(9), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(10), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(11), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(12), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(13), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(14), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(15), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(16), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(17), 2));
				}
				rs.close();
				if(vRetResult== null || vRetResult.size() == 0){
					strErrMsg = "No Result found";
					return null;
				}
			}catch (SQLException sqlE)
			{
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query",strErrorToLog, "ReportPayroll","operateOnPrevSalDetail(..)");
				sqlE.printStackTrace(); 
				System.out.println(strSQLQuery);
				return null;
			}
		}
		return vRetResult;
	}
	
	/**
	 * Returns true only when the employee turns 60 on or before odSalDateTo. A missing record, a
	 * missing dob or a bad index all return false.
	 */
	public boolean IsSeniorCitizen(DBOperation dbOP, String strEmpIndex, Date odSalDateTo)
	{
		String strSQLQuery = null;
		ResultSet rs = null;
		Date dDOB = null;
		Calendar calDateTo = Calendar.getInstance();//get date from date to field..
		calDateTo.setTime(odSalDateTo);
		// The cutoff is the pay end date moved back 60 years. With a pay end date of day D in year
		// Y, anyone born on or before day D of year Y-60 counts as senior.
		calDateTo.add(Calendar.YEAR, -60);
		
		// Only the local reference changes, because Calendar.getTime returns a new Date, so the
		// caller's Date keeps its value.
		odSalDateTo = calDateTo.getTime();
		try {
			strEmpIndex = toNumericLiteral(strEmpIndex);
		} catch(NumberFormatException nfe) {
			// A non-numeric index returns false without setting strErrMsg.
			return false;
		}
		strSQLQuery = "select dob from info_faculty_basic where is_valid = 1 "+
						"and user_index = "+strEmpIndex;
		try
		{
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
				dDOB = rs.getDate(1);
			rs.close();
			if(dDOB == null)
				return false;//if dob not entered treat as if still 59.
				
			// A birth date after the cutoff means the employee is still under 60.
			if (odSalDateTo.compareTo(dDOB) < 0) 
				return false;			
					
		}catch(SQLException sqlE){
			strErrMsg = "Error in locating personal information. Please try again. ";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in updating subject TABLE",strErrorToLog, "PRSalary", "IsSeniorCitizen(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return false;
		}
		return true;
	}
}
