/*
 * Payroll computation support. Methods read an employee's profile, posted earnings, tax override
 * rate, contribution IDs, Pag-IBIG shares, manual adjustments, overload hours, late and undertime
 * totals and payslip items, mostly by building SQL text and running it through the DBOperation
 * passed in. Write paths record cash gift releases, loans and miscellaneous deductions paid from a
 * bonus or salary, and employee check entries. One write path reverses a saved payroll by
 * restoring loan, deduction and earning balances before it deletes the salary rows. Writes switch
 * DBOperation to manual commit and normally end in commitOP or rollbackOP. Failures store a
 * message in strErrMsg, read through getErrMsg, and return null, 0, false or -1.
 * batchDeletePayroll calls removeSavedPayroll once for each selected salary row.
 */
package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;
import eDTR.OverTime;
import utility.CreateTable;
import eDTR.AllowedLateTimeIN;
import utility.ReadPropertyFile;
import eDTR.TimeInTimeOut;



/**
 * Extending ConstructSearch gives viewEmployeesWithCheck the inherited constructCondition,
 * constructSortByCondition and paged executeQuery helpers. All instance fields are overwritten by
 * later calls, so results such as strErrMsg and dMaxHdmfTaxable describe only the most recent call
 * that set them.
 */
public class PRSalaryExtn extends ConstructSearch{

	/**
	 * Page size used by the paged search. viewEmployeesWithCheck sets it to 0 for print or
	 * view-all requests, and no shown code sets it back to 15, so a reused instance keeps the 0.
	 */
	public int defSearchSize = 15;
	/**
	 * Holds the message of the last failure. Only failure paths write it and success paths never
	 * clear it, so callers should read it only right after a call returned null, 0, false or -1.
	 */
	private String strErrMsg;

	/**
	 * Kept as a field instead of a local. getPeriodUTAndLate replaces it on every call with a new
	 * statement for the employee's late and undertime rows.
	 */
	private java.sql.PreparedStatement pstGetPeriodUTAndLate        = null;

	/**
	 * Set by getPagIbigInfo from the latest MAX_SHARE_SELF row and then divided by 2 or 4 for
	 * per-payroll schedules. It is not reset at the start of a call, so it keeps the previous
	 * value whenever the lookup returns no row.
	 */
	private double dMaxHdmfTaxable   = 0d;

	/**
	 * Starts with no error message, so getErrMsg returns null until some call fails.
	 */
	public PRSalaryExtn() {
		strErrMsg = null;
	}

	 /**
	  * Returns the message stored by the most recent failing call on this instance.
	  */
	 public String getErrMsg() {
	 		return strErrMsg;
		}


 	/**
	* returns user_index, id_number, fname, mname, lname, pt_ft, teaching_staff, c_name, d_name, emp_type_name
	*/
     public Vector getEmployeeInfo(DBOperation dbOP, String strEmpIndex){
		// Stays empty, not null, when no row matches. The inner joins on info_faculty_basic and
		// hr_employment_type drop employees that lack either row. College and department are left
		// joins, so those two slots can hold null.
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		String strSQLQuery = null;

		// strEmpIndex is appended unquoted, so it must be a numeric user index.
		strSQLQuery = new StringBuffer().append("select user_table.user_index, id_number, fname, mname, lname, pt_ft, ").
			append(" teaching_staff, c_name, d_name, emp_type_name from user_table ").
			append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ").
			append(" join hr_employment_type on (info_faculty_basic.emp_type_index = hr_employment_type.emp_type_index) ").
			append(" left join department on (info_faculty_basic.d_index = department.d_index) ").
			append(" left join college on (info_faculty_basic.c_index = college.c_index) ").
			append(" where user_table.user_index = ").append(strEmpIndex).toString();

		try {
			rs = dbOP.executeQuery(strSQLQuery);
			// Only the first row is read. With several info_faculty_basic rows for the user and no
			// ORDER BY, the database decides which row that is.
			if(rs.next()){
				vRetResult.addElement(rs.getString(1));//strEmpIndex
				vRetResult.addElement(rs.getString(2));//strID
				vRetResult.addElement(rs.getString(3));//fname
				vRetResult.addElement(rs.getString(4));//mname
				vRetResult.addElement(rs.getString(5));//lname
				vRetResult.addElement(rs.getString(6));//pt_ft
				vRetResult.addElement(rs.getString(7));//IS_TEACHING
				vRetResult.addElement(rs.getString(8));//COLLEGE
				vRetResult.addElement(rs.getString(9));//DEPARTMENT
				vRetResult.addElement(rs.getString(10));//employment type
			}
			rs.close();
		}
		catch (SQLException sqlExp) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = new StringBuffer("Error in sql Query : ").append(strSQLQuery).toString();
 			ErrorLog.logError( "Error in SQLQuery", strErrorToLog, "PRSalary",
			 	"getEmployeeInfo(..)");
			System.out.println(strSQLQuery);
			sqlExp.printStackTrace();
			// Null marks a database error, which callers can tell apart from the empty Vector
			// returned for an unknown employee.
			return null;
			}

		return vRetResult;
 	}

 	/**
	* gets posted earnings of an employee released up to the cut off date.
	* returns total earnings, total taxable, excluded earning, two empty slots, then
	* index, name, amount, empty slot and is_taxable for each earning
	*/
	public Vector getMiscEarnings(DBOperation dbOP, String strEmpIndex,String strSQLCutOffTo){

		// Final layout: [0] total as a Double, [1] taxable total, [2] excluded total, [3] and [4]
		// null, then groups of five starting at index 5 (index, name, formatted amount, null,
		// is_taxable).
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		String strSQLQuery = null;
		double dTotal      = 0d;//total earnings
		double dTotalTaxable = 0d;//total taxable earnings
		double dExcludedEarning = 0d;//total excluded earnings
		//The earnings are already sorted by name in the query.
		strSQLQuery = new StringBuffer().append("select post_earning_index, earn_ded_name, earning_bal, is_taxable, is_excluded ").
			append(" from pr_post_earnings ").
			append(" join preload_earn_ded on (pr_post_earnings.earn_ded_index = preload_earn_ded.earn_ded_index) ").
			append(" where earning_bal > 0 and is_valid = 1 ").
			append(" and date_release <= '").append(strSQLCutOffTo).append("'").
			append(" and user_index = ").append(strEmpIndex).
			append(" order by earn_ded_name").toString();

		try {
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){

				vRetResult.addElement(rs.getString(1));//getting the earningIndex
				vRetResult.addElement(rs.getString(2));//getting the earningdesc
				// The displayed amount is rounded to two places, but the totals add the raw
				// getDouble values, so the header totals are not sums of the rounded strings.
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(3),2));//getting the earningamount
				// Fixed null slot that keeps every earning group five elements wide.
				vRetResult.addElement(null);
				vRetResult.addElement(rs.getString(4));

				//compute grand total.
				dTotal += rs.getDouble(3);
				//increment if taxable.
				if((rs.getString(4)).equals("1"))
					dTotalTaxable += rs.getDouble(3);
				// Excluded earnings are tallied apart from the taxable flag, so one earning can
				// count in both the taxable and the excluded totals.
				if(rs.getInt(5) == 1)
					dExcludedEarning += rs.getDouble(3);

			}
			rs.close();
			// The five inserts at index 0 run in reverse, pushing earlier inserts right. Example:
			// one taxable earning of 1000 and one excluded non-taxable earning of 500 end as
			// [1500.0, taxable 1000, excluded 500, null, null].
			vRetResult.insertElementAt(null,0);
			vRetResult.insertElementAt(null,0);
			vRetResult.insertElementAt(CommonUtil.formatFloat(dExcludedEarning,2),0);
			vRetResult.insertElementAt(CommonUtil.formatFloat(dTotalTaxable,2),0);
			// The grand total is stored as a Double object, unlike the two formatted string
			// totals, so callers must cast element 0 differently from elements 1 and 2.
			vRetResult.insertElementAt(new Double(dTotal),0);

		}
		catch (SQLException sqlExp) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
 			ErrorLog.logError( "Error in SQLQuery", strErrorToLog, "PRSalary",
			 	"getMiscEarnings(..)");
			System.out.println(strSQLQuery);
			sqlExp.printStackTrace();
			return null;
			}

		return vRetResult;
	}

	/**
	* get the tax rate based on effective date, and employee tax category and status.
	*/
	public double getTaxOverrideRate(DBOperation dbOP, String strCategory, String strStatus,
			String strSalDateTo){

		// 0 is also returned when no override row matches, the same value as the error return, so
		// only strErrMsg tells the two apart.
		double dResult = 0d;
		String strSQLQuery = null;
		ResultSet rs         = null;

		// The category and status pairs are alternatives inside one OR clause and are not ranked.
		// Only the effective_date ordering below decides which matching row is read first, and
		// strCategory and strStatus go in unquoted, so they must be numeric.
		strSQLQuery = new StringBuffer().append("select percentage from pr_tax_override").
			append(" where effective_date <= '").append(strSalDateTo).append("'").
			//first get the exact match of category and status.
			append(" and ((category = ").append(strCategory).append(" and status = ").append(strStatus).append(")").
			//then get the override for category 2 with status 3 or the given status
			append("   or (category = 2 and status = 3)").
			append(" or (category = 2 and status = ").append(strStatus).append(")").
			//then get the override for the given category with status 3
			append("   or (category = ").append(strCategory).append(" and status = 3) )").
			append(" and is_del = 0 ").
			//arrange them by tax date effective to make sure we have the most recent
			append(" order by effective_date desc").
			toString();

		try{

			rs = dbOP.executeQuery(strSQLQuery);
			// Only the first row is used, which is the latest effective row among all matching
			// pairs.
			if(rs.next()){
				dResult = rs.getDouble(1);

			}
			rs.close();
		}
		catch(java.sql.SQLException sqlExp){

			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
 			ErrorLog.logError( "Error in SQLQuery", strErrorToLog, "PRSalaryExtn",
			 	"getTaxOverrideRate(..)");
			System.out.println(strSQLQuery);
			sqlExp.printStackTrace();
			return 0d;
		}

		return dResult;

	}

 	/**
	* gets SSS #, TIN #, Philhealth #, Pag-Ibig #, PERAA #, GSIS # from hr_info_personal
	*/
    public Vector getEmpContributionIDs(DBOperation dbOP, String strEmpIndex){

		// Six IDs in the order of the select, or empty when the employee has no valid, undeleted
		// personal record.
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;

		// The is_del = 0 and is_valid = 1 filters skip retired personal records. Only the first
		// remaining row is read.
		strSQLQuery = new StringBuffer().append("select sss_number, tin, philhealth, pag_ibig, peraa, gsis ").
			append(" from hr_info_personal").
			append(" where is_del = 0 and is_valid = 1 and user_index = ").append(strEmpIndex).toString();

		try{

			rs = dbOP.executeQuery(strSQLQuery);
			// A missing personal record leaves the Vector empty, which callers must tell apart
			// from the null error return.
			if(rs.next()){
				vRetResult.addElement(rs.getString(1));//0 = sss #
				vRetResult.addElement(rs.getString(2));//1 = tin #
				vRetResult.addElement(rs.getString(3));//2 = phil health #
				vRetResult.addElement(rs.getString(4));//3 = hdmf #
				vRetResult.addElement(rs.getString(5));//4=perAA
				vRetResult.addElement(rs.getString(6));//5=GSIS
			}
			rs.close();
		}
		catch (java.sql.SQLException sqlExp) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
 			ErrorLog.logError( "Error in SQLQuery", strErrorToLog, "PRSalaryExtn",
			 	"getEmpContributionIDs(..)");
			System.out.println(strSQLQuery);
			sqlExp.printStackTrace();
			return null;
		}

		return vRetResult;
	}
 /**

	dBasicSalary = basic salary
	dCola        = colaAmount
*/

	//get pag ibig deduction for the period.
   public double getPagIbigDedNew(DBOperation dbOP, double dBasicSalary, String strSalaryType, String strSQLCutOffTo,
								String strEmpIndex, String strSalPeriodIndex, double dCola){

	// Returns the employee share for one payroll. It checks in turn the period, Pag-IBIG
	// membership, the deduction schedule, a fixed contribution and then the bracket table, and
	// returns 0 at the first check that fails.
	ResultSet rs = null;
	String strSQLQuery = null;
	boolean bolPagibig = false;
	String strDedPeriod = null;
	String strSalPeriod = null;
	double dTotalPagIbigCon = 0;
	double dCompensation = 0d;
	//compensation is basic salary plus cola
	dCompensation = dBasicSalary + dCola;
	//get the cut off.
	strSQLQuery = new StringBuffer().append("select SAL_PERIOD_FR,SAL_PERIOD_TO,SAL_PERIOD, year_of, month_of from pr_edtr_sal_period ").
					append("where SAL_PERIOD_INDEX = ").append(strSalPeriodIndex).toString();
	// The caller's strSQLCutOffTo is replaced by the period's end date when the period row exists.
	// The parameter only matters when strSalPeriodIndex finds no row.
	try{
		rs = dbOP.executeQuery(strSQLQuery);
		if(rs.next())
			{
			strSQLCutOffTo = ConversionTable.convertTOSQLDateFormat(rs.getDate(2),true);
			// strSalPeriod is the period number within the month. Later it is compared with the
			// schedule's D_PERIOD to decide whether this payroll deducts.
			strSalPeriod = rs.getString(3);
		}
		rs.close();
	}
	catch(SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = new StringBuffer("Error in sql Query : ").append(strSQLQuery).toString();
 			ErrorLog.logError( "Error SQL Query", strErrorToLog, "payroll.PRSalary.java",
			 														"getPagIbigDedNew(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return 0;
	}

	//check if the employee is member of pagibig
	strSQLQuery = new StringBuffer().append("select hr_benefit_incentive.SUB_TYPE from hr_info_benefit_hist ").
						append(" join hr_benefit_incentive on (hr_benefit_incentive.BENEFIT_INDEX = hr_info_benefit_hist.ALLOWANCE_INDEX) ").
						append(" where hr_info_benefit_hist.user_index = ").append(strEmpIndex).
						append(" and hr_info_benefit_hist.IS_VALID = 1 and (SUB_TYPE = 'Pag-ibig') ").
						append(" and ( (VALIDITY_DATE_TO is null and  VALIDITY_DATE_FR <='").append(strSQLCutOffTo).append("') ").
						append("    or (VALIDITY_DATE_FR <='").append(strSQLCutOffTo).append("'   and VALIDITY_DATE_TO >='").append(strSQLCutOffTo).append("'))").toString();
	// Membership needs a valid benefit row of sub-type Pag-ibig whose validity covers the cut-off
	// date. That means an open-ended row starting on or before it, or a dated range containing it.
	try{
		rs = dbOP.executeQuery(strSQLQuery);
		if(rs.next()) {
			bolPagibig  = true;
		}
		rs.close();
		// Non-members get 0 with no further queries.
		if(!bolPagibig)
				return 0;

		//get if deduction is once or twice
		strSQLQuery = "select D_PERIOD from pr_sch_deduction where IS_VALID = 1  and D_TYPE = 3";
		// Only the first valid D_TYPE 3 schedule row is read. D_PERIOD "0" means deduct every
		// payroll; any other value names the single period number that deducts.
		rs = dbOP.executeQuery(strSQLQuery);
		if(rs.next()) {
			strDedPeriod = rs.getString(1);
		}
		rs.close();
		// With no schedule configured, nothing is deducted.
		if(strDedPeriod == null || strDedPeriod.length() ==0)
			return 0;
		// Example: D_PERIOD "2" and current period 1 returns 0 here because the total is still 0;
		// period 2 continues to the amount lookup.
		if(!strDedPeriod.equals("0") && !strDedPeriod.equals(strSalPeriod))//if it is not once per period or same with the SalaryPeriod
				return dTotalPagIbigCon;
	//get pagibig contribution
		strSQLQuery = dbOP.mapOneToOther("PR_EMP_FIXED_CON", "is_valid", "1","amount", " and user_index = "+strEmpIndex+" and is_temp = 0");
		// A positive fixed contribution from PR_EMP_FIXED_CON replaces the bracket table. This
		// lookup takes any valid, non-temporary fixed row of the employee, while getPagIbigInfo
		// also requires d_type = 1.
		if(strSQLQuery != null && Double.parseDouble(strSQLQuery) > 0){
			dTotalPagIbigCon = Double.parseDouble(strSQLQuery);


			// The halving only applies to every-payroll schedules on semi-monthly salary type "2".
			// Example: a fixed 200 becomes 100 per payroll.
			if(strDedPeriod.equals("0") && strSalaryType.equals("2")){//if deduction once a month divide by 2 only if it is semi-monthly
			 dTotalPagIbigCon = dTotalPagIbigCon/2;
			}
			return dTotalPagIbigCon;
		}
		else{
			// Picks the bracket containing the compensation; a null range2 marks an open top
			// bracket. The latest IMPLEMENT_DATE on or before the cut-off comes first.
			strSQLQuery = new StringBuffer().append("select share_self, max_share_self ").
							append(" from PR_PBIGTABLE where IS_VALID = 1 and IS_DEL = 0 ").
							append(" and (IMPLEMENT_DATE <='").append(strSQLCutOffTo).append("') ").
							append(" and ((").append(dCompensation).append(" between range1 and range2) ").
							append("   or (").append(dCompensation).append(" >= range1 and range2 is null))").
							append(" order by IMPLEMENT_DATE desc ").toString();

			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				// Example: basic 9000 plus cola 1000 gives 10000; share_self 2 gives 200;
				// max_share_self 100 caps it at 100; every-payroll semi-monthly halves it to 50.
				dTotalPagIbigCon = dCompensation * rs.getDouble(1)/100;
				if(dTotalPagIbigCon > rs.getDouble(2))
					dTotalPagIbigCon = rs.getDouble(2);
				//if deduction once a month divide by 2
				if(strDedPeriod.equals("0") && strSalaryType.equals("2")){
					dTotalPagIbigCon = dTotalPagIbigCon / 2;
				}
			}
			// When no bracket matches, the contribution stays 0.
			rs.close();

			return dTotalPagIbigCon;
		}
	}
	catch (java.sql.SQLException sqlExp) {
		strErrMsg = "Error in connection. Please try again.";
		String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError( "Error in SQLQuery", strErrorToLog, "PRSalary",
				"getPagIbigDedNew(..)");
		System.out.println(strSQLQuery);
		sqlExp.printStackTrace();
		return 0;
	}


}


/**
 * Returns the employee's configured cash gift. The full amount is paid when the employee entered
 * before year_of; otherwise it is prorated by entry month. The method returns 0 with a message
 * when there is no setup, no entry date, or a resignation passes the date check.
 */
public double computeCashGift(DBOperation dbOP, HttpServletRequest req){
	double dResult = 0d;
	String strSQLQuery = null;
	ResultSet rs = null;
	// Reads year_of and emp_id from the request.
	WebInterface WI = new WebInterface(req);
	//get CashAmount, employee doe
	String strYearOf = WI.fillTextValue("year_of");
	// A null user index means the entered ID is unknown, and the method stops before any query.
	String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
	if(strEmpIndex == null){
		strErrMsg = "Employee ID :"+WI.fillTextValue("emp_id")+" does not exist.";
		return 0;
	}
	Date     odDoe   = null;
	Date     odResign = null;
	String strResign = null;
	String strDoe = null;
	Calendar calTemp = Calendar.getInstance();
	String strLOS = null;
	int    iMonthOE = 0;
	int    iYearOE = 0;
	//first check if cash gift is already setup for employee.


	strSQLQuery = new StringBuffer().append("select amount from pr_cash_gift ").
		append(" join pr_cash_gift_emp_set on (pr_cash_gift_emp_set.set_index = pr_cash_gift.set_index)").
		append(" where user_index = ").append(strEmpIndex).append(" and pr_cash_gift.is_del = 0 ").toString();
	// Only the first setup row's amount is used.
	try{
		rs = dbOP.executeQuery(strSQLQuery);
		if(rs.next())
			dResult = rs.getDouble(1);
		rs.close();

	// A zero amount counts as having no setup, so a gift configured as 0 ends here.
	if(dResult == 0d){
		strErrMsg = "No Setting for the employee";
		return 0;
	}
	//get DOE.
	strSQLQuery = new StringBuffer().append("select doe from info_faculty_basic where user_index = ").append(strEmpIndex).
		append(" and is_valid = 1 order by doe desc").toString();


	// Latest valid entry date first; only that row is used.
	rs = dbOP.executeQuery(strSQLQuery);
	if(rs.next()){
		odDoe = rs.getDate(1);
		strDoe = ConversionTable.convertMMDDYYYY(odDoe);
	}
	rs.close();
	// Without an entry date the gift cannot be prorated, so the method stops.
	if(odDoe == null){
		strErrMsg = "Error getting date of employment record";
		return 0;
	}
	//get resign date.
	strSQLQuery = new StringBuffer().append("select resignation_date from hr_info_resignation").
		append(" where user_index = ").append(strEmpIndex).
		append(" and is_valid = 1 order by resignation_date desc").toString();

	// Latest valid resignation first. An employee with no resignation row skips the check below.
	rs = dbOP.executeQuery(strSQLQuery);
	if(rs.next()){
 		odResign = rs.getDate(1);
		strResign = ConversionTable.convertMMDDYYYY(odResign);
	}
	rs.close();
	//if employee has resigned.
	if(odResign != null && ConversionTable.compareDate(strDoe, strResign) < 1){
		strErrMsg = "Employee has resigned";
		return 0d;
	}

	//check date of entry if it is current year.. yearOf
	calTemp.setTime(odDoe);
	iMonthOE = calTemp.get(Calendar.MONTH);
	iYearOE = calTemp.get(Calendar.YEAR);
	// An employee who entered in an earlier year gets the whole configured amount. year_of must
	// parse as an integer.
	if(iYearOE < Integer.parseInt(strYearOf))
		return dResult;

	}
	catch(java.sql.SQLException sqlExp) {
		strErrMsg = "Error in connection. Please try again.";
		String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
 		ErrorLog.logError( "Error in SQLQuery", strErrorToLog, "PRSalary",
		 	"computeCashGift(..)");
		System.out.println(strSQLQuery);
		sqlExp.printStackTrace();
		return 0d;
	}
	//prorate by the months left after the month of entry
	dResult = (dResult * (11 - iMonthOE) / 12d);
	return dResult;
}



/**
 * Cash gift operations: saves, updates and reads back gift releases with their related loan and
 * miscellaneous deduction records, plus the saved-payroll removal helper.
 */

	public Vector operateOnEmpCashGift(DBOperation dbOP, HttpServletRequest req, int iAction) {
		// The userIndex session attribute identifies the encoder written into every row; without
		// it the user counts as logged out.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
        ResultSet rs = null;

		WebInterface WI = new WebInterface(req);
		// The employee comes from emp_id; an unknown ID ends the call before any write.
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if (strEmpIndex == null) {
			strErrMsg = "Employee ID :"+WI.fillTextValue("emp_id")+" does not exist.";
			return null;
		}
		// info_index names the gift row to update for action 2. For action 4 it is the fallback
		// gift index when no gift row is found for the year.
		String strGiftIndex = WI.fillTextValue("info_index");
        String strYearOf = WI.fillTextValue("year_of");
	    // add or edit a cash gift release
		if (iAction == 1 || iAction == 2) {
			String strAmount = WI.fillTextValue("amount");
			double dAmount = 0d;
			double dPayableBal = 0d;
			double dOldAmount = 0d;
			double dNewAmount = 0d;
			String strOldAmount = null;
			String strNewAmount = null;
			double dTotalDed = 0d;

            PreparedStatement pstmnt2 = null;
            PreparedStatement pstmnt3 = null;
            PreparedStatement pstmnt4 = null;
			int iRowUpdated = 0;

			// An empty amount is rejected before manual commit is switched on, so nothing has to
			// be rolled back.
			if (strAmount.length() == 0) {
				strErrMsg = "Error saving. Cash gift amount not found";
				return null;
			} 
			dAmount = Double.parseDouble(strAmount);
			// From here every write of actions 1 and 2 belongs to one transaction that ends in
			// rollbackOP or commitOP.
			dbOP.forceAutoCommitToFalse();			
			try {
				// values below are put into the SQL text, so they must be plain numbers
				if (iAction == 1 && !strYearOf.matches("\\d+"))
					throw new SQLException();
				if (iAction == 2 && !strGiftIndex.matches("\\d+"))
					throw new SQLException();

				// Action 1 inserts a new release for year_of. Action 2 rewrites the amount of the
				// existing gift_index.
				if (iAction == 1)
                     strSQLQuery = "insert into pr_gift_release(user_index, year_of, gift_amount, encoded_by, "+
					 				" create_date) values("+strEmpIndex+", "+strYearOf+", "+strAmount+", "+strAuthID+", "+
									"'"+WI.getTodaysDate()+"')";
				else		
                     strSQLQuery = "update pr_gift_release set gift_amount = "+strAmount+
					 				", last_modified_date = '"+WI.getTodaysDate()+"', last_modified_by = "+strAuthID+
									" where gift_index = "+strGiftIndex;

				// A negative result from executeUpdateWithTrans is turned into SQLException so the
				// catch rolls everything back.
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) 
					throw new SQLException();

                // update edtr salary oth deductions
				if (iAction == 1 || iAction == 2) {
                    // This statement only rewrites existing deduction rows, found through the
                    // oth_ded_index request fields. It never inserts rows.
                    strSQLQuery = "update pr_edtr_salary_othded set ded_amount = ? , last_modified_by = "+ 
								strAuthID+", last_modified_date = '"+WI.getTodaysDate()+"'"+ 
								" where oth_ded_index = ?";
                    pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);
				}

				// update loan payable balance	
                strSQLQuery = "update retirement_loan set payable_bal = ?, is_finished = ? , IS_STARTED = 1 , last_modified_by = "+
										strAuthID+", last_modified_date = '"+WI.getTodaysDate()+"'"+ 
										" where ret_loan_index = ?";
				// Each loan's new balance is written back with IS_STARTED = 1, and is_finished
				// follows the balance sign.
				pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);
				strSQLQuery = "select payable_bal from retirement_loan where ret_loan_index = ?";
				pstmnt3 = dbOP.getPreparedStatement(strSQLQuery);

				// loan
				int iMaxCount = Integer.parseInt(WI.getStrValue(WI.fillTextValue("loan_count"), "0"));
				for (int i = 0; i < iMaxCount; i++) {
					dPayableBal = 0d;
					pstmnt3.setString(1,WI.fillTextValue("loan_index"+ i));
					rs = pstmnt3.executeQuery();
					if(rs.next()) 
						dPayableBal = rs.getDouble(1);
					rs.close();					
					// On edit, the principal already taken is added back before the new one is
					// applied, so balance = payable + old − new.
					if(iAction == 2) {
						strOldAmount = WI.fillTextValue("old_principal"+ i);
						strOldAmount = ConversionTable.replaceString(strOldAmount,",","");
					}
					else
						strOldAmount = "0";

					strNewAmount = WI.fillTextValue("principal_amt"+ i);
					dOldAmount = Double.parseDouble(strOldAmount);
					dNewAmount = Double.parseDouble(WI.getStrValue(strNewAmount, "0"));
	
					// The new principal is capped at what is available. Example: payable 300, old
					// 200, new 600 gives 500, balance 0, finished. Payable 300, old 200, new 100
					// gives balance 400, unfinished.
					if((dPayableBal + dOldAmount) < dNewAmount)
						dNewAmount = dPayableBal + dOldAmount;
	
					dTotalDed = dTotalDed + dNewAmount;
	
					dPayableBal = (dPayableBal + dOldAmount) - dNewAmount;
	
					pstmnt2.setString(1, Double.toString(dPayableBal));

					if(dPayableBal > 0)
					  pstmnt2.setString(2, "0");
					else
					  pstmnt2.setString(2, "1");

					pstmnt2.setString(3, WI.fillTextValue("loan_index"+ i));
	
					iRowUpdated = pstmnt2.executeUpdate();
					// Only a negative count aborts; an update that matches no loan row (count 0)
					// is accepted.
					if (iRowUpdated < 0) 
							throw new SQLException();

					pstmnt4.setString(1, Double.toString(dNewAmount));
					pstmnt4.setString(2, WI.fillTextValue("oth_ded_index"+ i));
					iRowUpdated = pstmnt4.executeUpdate();
					if (iRowUpdated < 0) 
							throw new SQLException();

					// interest is saved on the deduction row right after the principal row
					strNewAmount = WI.fillTextValue("interest_amt"+ i);
					dNewAmount = Double.parseDouble(WI.getStrValue(strNewAmount, "0"));
					dTotalDed = dTotalDed + dNewAmount;
					pstmnt4.setString(1, Double.toString(dNewAmount));
					// The interest deduction row is addressed as the principal row's oth_ded_index
					// plus one, so both rows must have been saved next to each other.
					pstmnt4.setInt(2, Integer.parseInt(WI.fillTextValue("oth_ded_index"+ i)) + 1);
					iRowUpdated = pstmnt4.executeUpdate();
					if (iRowUpdated < 0) 
							throw new SQLException();
				}
                // update edtr salary oth deductions
                strSQLQuery = "update pr_edtr_salary_othded set ded_amount = ? , last_modified_by = "+ 
							strAuthID+", last_modified_date = '"+WI.getTodaysDate()+"'"+ 
							" where oth_ded_index = ? ";
                // The same update text is prepared again for the miscellaneous rows, which are
                // addressed by misc_ded_index.
                pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "update PR_POST_DEDUCT set payable_bal = ?, is_deducted = 1, "+
				" is_finished = ? where POST_DEDUCT_INDEX = ? and (is_deducted = 0 or is_deducted = 1)";
				
				// The balance update only touches rows whose is_deducted is 0 or 1. Other rows
				// match nothing, and that count of 0 still passes.
				pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);
				strSQLQuery = "select payable_bal from pr_post_deduct where post_deduct_index = ?";
				pstmnt3 = dbOP.getPreparedStatement(strSQLQuery);
				//misc
				iMaxCount = Integer.parseInt(WI.getStrValue(WI.fillTextValue("misc_count"), "0"));
				for (int i = 0; i < iMaxCount; i++) {
					dPayableBal = 0d;
					pstmnt3.setString(1,WI.fillTextValue("post_deduct_index"+ i));
					rs = pstmnt3.executeQuery();
					// A missing post deduction gives balance 0, so the new amount is capped at the
					// old amount on edit and at 0 on add.
					if(rs.next()) 
						dPayableBal = rs.getDouble(1);					
					else
						dPayableBal = 0;
					rs.close();		
					if(iAction == 2) {
						strOldAmount = WI.fillTextValue("old_misc"+ i);	
						strOldAmount = ConversionTable.replaceString(strOldAmount,",","");
					}
					else
						strOldAmount = "0";

					strNewAmount = WI.fillTextValue("misc_amt"+ i);	
					dOldAmount = Double.parseDouble(strOldAmount);
					dNewAmount = Double.parseDouble(WI.getStrValue(strNewAmount, "0"));

					if((dPayableBal + dOldAmount) < dNewAmount)
						dNewAmount = dPayableBal + dOldAmount;

					dTotalDed = dTotalDed + dNewAmount;

					dPayableBal = (dPayableBal + dOldAmount) - dNewAmount;

					pstmnt2.setString(1, Double.toString(dPayableBal));
					
					if(dPayableBal > 0)
						pstmnt2.setString(2, "0");
					else
						pstmnt2.setString(2, "1");
					pstmnt2.setString(3, WI.fillTextValue("post_deduct_index"+ i));

					iRowUpdated = pstmnt2.executeUpdate();
					if (iRowUpdated < 0) 
							throw new SQLException();
					
					pstmnt4.setString(1, Double.toString(dNewAmount));
					// Each miscellaneous row posts post_deduct_index, old_misc, misc_amt and
					// misc_ded_index, each suffixed with i.
					pstmnt4.setString(2, WI.fillTextValue("misc_ded_index"+ i));

					iRowUpdated = pstmnt4.executeUpdate();
					if (iRowUpdated < 0) 
							throw new SQLException();
				}
				
				// The total is checked after all writes so one rollback undoes everything.
				// Example: gift 5000 against principal 3000, interest 500 and misc 2000 gives
				// 5500, so the call is rejected.
				if (dAmount < dTotalDed) {
					strErrMsg = "Error saving. Cash gift amount is lesser than total deductions.";
					dbOP.rollbackOP();
					dbOP.forceAutoCommitToTrue();			
					return  null;
				}					
				
			}
			catch (SQLException sqlExp) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalary", "operateOnEmpCashGift(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
			
				// Any failure above, including the numeric checks that throw SQLException, undoes
				// every write of this call.
				dbOP.rollbackOP();
				return null;
			}
			dbOP.commitOP();
		}
		// Action 4 reads the release for the employee and year together with its saved loans and
		// miscellaneous deductions.
		if (iAction == 4) {
			Vector vLoans = null;
			Vector vMiscDeduct = null;
			String strTotalLoan = null;
			String strTotalMisc  = null;
			
            // The query text is built before the numeric year check, but the check runs inside the
            // try before the query executes.
            strSQLQuery = "select gift_index, gift_amount from pr_gift_release where user_index = "+strEmpIndex+
							" and year_of = "+strYearOf+" and is_valid = 1";
			try {
				// year is put into the SQL text, so it must be a plain number
				if (!strYearOf.matches("\\d+"))
					throw new SQLException();
				rs = dbOP.executeQuery(strSQLQuery);					
				if (rs.next()) {
					// A found gift row replaces the request's info_index as the key for the loan
					// and misc lookups.
					strGiftIndex = rs.getString(1);
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
				}
				rs.close();

				// When no valid gift row matches, strGiftIndex keeps the info_index from the
				// request. Null is returned if that is empty or not a plain number.
				if (strGiftIndex == null || strGiftIndex.length() == 0 || !strGiftIndex.matches("\\d+")) 
					return null;

				// Result layout: gift_index and gift_amount when a row was found, then the loans
				// Vector, loan total, misc Vector and misc total. Without a gift row the first two
				// are absent and the later elements shift left by two.
				vLoans = getSavedLoans(dbOP, "gift_index", strGiftIndex);
				strTotalLoan = (String)(vLoans.elementAt(0)); 

				vMiscDeduct = getSavedMiscDeductions(dbOP, "gift_index", strGiftIndex);
				strTotalMisc = (String)(vMiscDeduct.elementAt(0)); 

				vRetResult.addElement(vLoans);
				vRetResult.addElement(strTotalLoan);
				vRetResult.addElement(vMiscDeduct);
				vRetResult.addElement(strTotalMisc);

			}
			catch (SQLException sqlExp) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalary", "operateOnEmpCashGift(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;
			}

		}
		// Actions 1 and 2 return an empty Vector on success; other actions not handled above also
		// return it empty.
		return vRetResult;
	}

	/**
	 * Passing an empty period index makes the main method fall back to the request's
	 * sal_period_index.
	 */
	public boolean removeSavedPayroll(DBOperation dbOP, HttpServletRequest req, String strSalIndex) {
		return removeSavedPayroll(dbOP, req, strSalIndex, "");
	}

	
	//remove saved payrol..
public boolean removeSavedPayroll(DBOperation dbOP, HttpServletRequest request, String strSalIndex, String strSalPeriodIndex){
		
		// Every reversal needs a logged-in user, whose index goes into the last_modified_by
		// values.
		String strAuthIndex = (String)request.getSession(false).getAttribute("userIndex");
		if(strAuthIndex == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return false;
		}
		
		String strSQLQuery = null;
		ResultSet rs = null;
		
		WebInterface WI = new WebInterface(request);
		String strTemp = null;
		String strManualIndex = null;
		// The login log index is handed to the audited deletes of pr_edtr_manual and
		// pr_edtr_salary.
		String strLoginLogIndex = (String)request.getSession(false).getAttribute("login_log_index");

		// An explicit period index wins over the request value; batchDeletePayroll passes its own.
		if(strSalPeriodIndex == null || strSalPeriodIndex.length() ==0 )
			strSalPeriodIndex = WI.fillTextValue("sal_period_index");

		String strEmpIndex = null;
		Vector vTemp = new Vector();
		int i = 0;
		
		String strSQLCutOffFr = null;
		String strSQLCutOffTo = null;

		if(strSalIndex == null || strSalIndex.length() == 0)
			strSalIndex = WI.fillTextValue("sal_index");
		if (strSalIndex == null || strSalIndex.length() == 0) {
			strErrMsg = "Salary Index reference not found";
			return false;
		}
		//indexes are put into the sql text, so only plain numbers are accepted.
		if (!strSalIndex.matches("\\d+") ||
			(strSalPeriodIndex != null && strSalPeriodIndex.length() > 0 && !strSalPeriodIndex.matches("\\d+"))) {
			strErrMsg = "Salary Index reference not found";
			return false;
		}
		
		// The salary row supplies the manual encoding index and employee used by the later deletes
		// and balance restores.
		strSQLQuery = "select manual_encoding_index, user_index from pr_edtr_salary  where salary_index = "+strSalIndex;
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				strManualIndex = rs.getString(1);
				strEmpIndex = rs.getString(2);
			}
			rs.close();
			
			//get sal period fr and to
			strSQLQuery = "select sal_period_fr, sal_period_to from pr_edtr_sal_period  where sal_period_index = "+strSalPeriodIndex;		
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){ 
				strSQLCutOffFr = ConversionTable.convertTOSQLDateFormat(rs.getDate(1),true);
				strSQLCutOffTo = ConversionTable.convertTOSQLDateFormat(rs.getDate(2));
			}
			rs.close();
		
	PreparedStatement pstReturn   = null;	
	PreparedStatement pstGetAmt   = null;	
	PreparedStatement pstRetSched   = null;
	PreparedStatement pstGetPayableSched   = null;
	
	double dOldAmt = 0;
	double dReturned = 0;
	double dTemp = 0;

	//loans and return to payable balance. -- 1
	
	strSQLQuery = "select oth_ded_index, ded_amount, ret_loan_index, is_interest, loan_sched_index "+
	" from pr_edtr_salary_othded where salary_index = "+strSalIndex+" and is_valid = 1 and ret_loan_index is not null";
	
	// Loan deductions are buffered five fields at a time (row, amount, loan, interest flag,
	// schedule) before any update runs, so the result set is closed before the prepared statements
	// execute.
	rs = dbOP.executeQuery(strSQLQuery);
	while(rs.next()){
		
		vTemp.addElement(rs.getString(1));
		vTemp.addElement(rs.getString(2));
		vTemp.addElement(rs.getString(3));
		vTemp.addElement(rs.getString(4));
		vTemp.addElement(rs.getString(5));
	}
	rs.close();
	
	//get the payable bal. and the reason.
	strSQLQuery = "select payable_bal, reason from retirement_loan where ret_loan_index = ? ";
	// The reason column decides below whether the current balance is added to the returned amount.
	pstGetAmt = dbOP.getPreparedStatement(strSQLQuery);
	
	strSQLQuery = 
	"update retirement_loan set payable_bal = ?, is_finished = ? , last_modified_by = "+strAuthIndex+
	", last_modified_date = '"+WI.getTodaysDate()+"' where ret_loan_index = ? and is_valid = 1 ";
	// Restores a loan's balance and sets is_finished by the restored amount. Only valid loans are
	// touched.
	pstReturn = dbOP.getPreparedStatement(strSQLQuery);
	
	//pstRetSched takes back the paid principal and paid interest in the schedule.
	
	strSQLQuery = "update ret_loan_schedule set paid_principal = (paid_principal - ?), "+
	" paid_interest = (paid_interest - ?) "+
	" where schedule_index = ?";
	// Subtracts from the schedule's paid totals so the schedule row can be deducted again later.
	pstRetSched = dbOP.getPreparedStatement(strSQLQuery);
	
	//get paid principal and paid interest of the schedule.
	strSQLQuery = " select paid_principal, paid_interest from ret_loan_schedule "+
	" where schedule_index = ?   ";
	// Reads the schedule's paid totals, which cap how much can be taken back.
	pstGetPayableSched = dbOP.getPreparedStatement(strSQLQuery);

	// Manual commit starts here, after the reads, so only the writes below belong to the
	// rolled-back unit.
	dbOP.forceAutoCommitToFalse();
		
	double dPrincipal = 0;
	double dInterest = 0;

	// Steps by five, matching the grouping of vTemp.
	for(i = 0; i < vTemp.size() ; i+=5){
		dPrincipal = 0;
		dInterest  = 0;	
		
		pstGetPayableSched.setString(1, (String)vTemp.elementAt(i+4));
		rs = pstGetPayableSched.executeQuery();
		if(rs.next()){
			dPrincipal = rs.getDouble(1);
			dInterest  = rs.getDouble(2);
		}
		
		dOldAmt = 0;
		dReturned = Double.parseDouble((String)vTemp.elementAt(i+1));
		
		// An interest row takes back only interest, capped at the schedule's paid interest. A
		// principal row takes back principal, capped at paid principal. Example: a principal
		// deduction of 500 against paid_principal 300 takes back 300.
		if(((String)vTemp.elementAt(i+3)).equals("1")){//interest...
			pstRetSched.setDouble(1,0);	
			
			if(dReturned > dInterest)
				dReturned = dInterest;
			
			pstRetSched.setDouble(2,dReturned);	
		}
		else{
			
			if(dReturned > dPrincipal)
				dReturned = dPrincipal;
			
			pstRetSched.setDouble(1,dReturned);	
			pstRetSched.setDouble(2,0);
		}
		
		pstRetSched.setString(3,(String)vTemp.elementAt(i+4));
		if(pstRetSched.executeUpdate() < 0)
			throw new SQLException();
		
		
		pstGetAmt.setString(1,(String)vTemp.elementAt(i+2));
		rs = pstGetAmt.executeQuery();
		if(rs.next()){
			// The current balance is only carried when the loan's reason is null. Otherwise
			// dOldAmt stays 0 and the loan balance is set to just the returned amount.
			if(rs.getString(2) == null)
				dOldAmt = rs.getDouble(1);
		}
		rs.next();
		
		//loan type is principal... 
		if(!((String)vTemp.elementAt(i+3)).equals("1")){
			// Only principal rows change the loan balance. Example: balance 1000 plus 300 returned
			// gives 1300, with is_finished 0.
			dReturned += dOldAmt;
			pstReturn.setDouble(1, dReturned);
			if(dReturned > 0){
				pstReturn.setInt(2,0);
			}else{
				pstReturn.setInt(2,1);
			}
			pstReturn.setString(3,(String)vTemp.elementAt(i+2));
			if(pstReturn.executeUpdate() < 0)
				throw new SQLException();
		}
	}
	
	//POST DEDUCTIONS -- 2
	vTemp = new Vector();
	// Posted deductions are buffered in groups of three: row, amount, post_deduct_index.
	strSQLQuery = "select oth_ded_index, ded_amount, post_deduct_index "+
	" from pr_edtr_salary_othded where salary_index = "+strSalIndex+" and is_valid = 1 and post_deduct_index is not null";
	
	rs = dbOP.executeQuery(strSQLQuery);
	while(rs.next()){
		
		vTemp.addElement(rs.getString(1));
		vTemp.addElement(rs.getString(2));
		vTemp.addElement(rs.getString(3));
	}
	rs.close();
	
	//get the payable bal.
	strSQLQuery = "select payable_bal, amount from pr_post_deduct where post_deduct_index = ?";
	// The original amount is read with the balance so the restored state can be classified.
	pstGetAmt = dbOP.getPreparedStatement(strSQLQuery);
	
	strSQLQuery = 
	"update pr_post_deduct set payable_bal = ?, is_finished = 0, is_deducted = ?"+
	"  where post_deduct_index = ? and (is_deducted = 1 or is_deducted = 0)  and is_valid = 1 ";
	// Restores the balance and reopens the deduction. Only rows whose is_deducted is 0 or 1 are
	// touched.
	pstReturn = dbOP.getPreparedStatement(strSQLQuery);
		
	for(i = 0; i < vTemp.size() ; i+=3){
		
		dOldAmt = 0;
		dReturned = Double.parseDouble((String)vTemp.elementAt(i+1));
		
		pstGetAmt.setString(1,(String)vTemp.elementAt(i+2));
		rs = pstGetAmt.executeQuery();
		if(rs.next()){
			dOldAmt = rs.getDouble(1);
			dTemp   = rs.getDouble(2);
		}
		rs.next();
		
		dReturned += dOldAmt;
		pstReturn.setDouble(1, dReturned);
		
		// Uses exact double equality. Example: amount 1000, balance 400, returned 600 gives 1000,
		// so is_deducted becomes 0; returned 200 gives 600, so is_deducted becomes 1.
		if(dTemp == dReturned){
			pstReturn.setInt(2,0);		//balance back to full amount-> set is_deducted to 0
		}
		else{
			pstReturn.setInt(2,1);	//still partly deducted-> set is_deducted to 1
		}
		
		pstReturn.setString(3,(String)vTemp.elementAt(i+2));
		if(pstReturn.executeUpdate() < 0)
			throw new SQLException();
	}

	//POST INCENTIVE
	vTemp = new Vector();
	// Incentives paid from posted earnings are buffered the same way: row, paid amount,
	// post_earning_index.
	strSQLQuery = "select sal_incentive_index, i_amount, post_earning_index "+
	" from pr_edtr_salary_incentive where salary_index = "+strSalIndex+" and is_valid = 1 and post_earning_index is not null";
	
	rs = dbOP.executeQuery(strSQLQuery);
	while(rs.next()){
		
		vTemp.addElement(rs.getString(1));
		vTemp.addElement(rs.getString(2));
		vTemp.addElement(rs.getString(3));
	}
	rs.close();
	
	
	//get the earning bal.
	strSQLQuery = "select earning_bal, amount from pr_post_earnings where post_earning_index = ?";
	pstGetAmt = dbOP.getPreparedStatement(strSQLQuery);
	
	strSQLQuery = 
	"update pr_post_earnings set earning_bal = ?, is_released = ?  where post_earning_index = ? and is_valid = 1";
	// Puts the paid amount back into earning_bal and recomputes is_released.
	pstReturn = dbOP.getPreparedStatement(strSQLQuery);
		
	for(i = 0; i < vTemp.size() ; i+=3){
		
		dOldAmt = 0;
		dTemp = 0;
		dReturned = Double.parseDouble((String)vTemp.elementAt(i+1));
		
		pstGetAmt.setString(1,(String)vTemp.elementAt(i+2));
		rs = pstGetAmt.executeQuery();
		if(rs.next()){
			dOldAmt = rs.getDouble(1);
			dTemp   = rs.getDouble(2);
		}
		rs.next();
		
		dReturned += dOldAmt;
		pstReturn.setDouble(1, dReturned);
		
		// When the balance equals the original amount the earning counts as unreleased again.
		// Example: amount 800, balance 0, paid 800 gives 800, so is_released becomes 0.
		if(dTemp == dReturned){
			pstReturn.setInt(2,0);		//balance back to full amount-> set is_released to 0
		}
		else{
			pstReturn.setInt(2,1);	//still partly released-> set is_released to 1
		}
		
		pstReturn.setString(3,(String)vTemp.elementAt(i+2));
		if(pstReturn.executeUpdate() < 0)
			throw new SQLException();
	}
//post earn ded
	vTemp = new Vector();
	// Deductions linked to pr_post_earn_ded are restored the same way.
	strSQLQuery = "select oth_ded_index, ded_amount, post_earn_ded_index "+
	" from pr_edtr_salary_othded where salary_index = "+strSalIndex+" and is_valid = 1 and post_earn_ded_index is not null";
	
	rs = dbOP.executeQuery(strSQLQuery);
	while(rs.next()){
		
		vTemp.addElement(rs.getString(1));
		vTemp.addElement(rs.getString(2));
		vTemp.addElement(rs.getString(3));
	}
	rs.close();
	//get the payable bal.
	strSQLQuery = "select payable_bal, amount from pr_post_earn_ded where post_earn_ded_index = ?";
	pstGetAmt = dbOP.getPreparedStatement(strSQLQuery);
	
	strSQLQuery = 
	"update pr_post_earn_ded set payable_bal = ?, is_finished = 0 , is_deducted = ? where post_earn_ded_index = ? and is_valid = 1";
	// Reopens the row by setting is_finished to 0 and recomputes is_deducted from the restored
	// balance.
	pstReturn = dbOP.getPreparedStatement(strSQLQuery);
		
	for(i = 0; i < vTemp.size() ; i+=3){
		
		dReturned = Double.parseDouble((String)vTemp.elementAt(i+1));
		
		pstGetAmt.setString(1,(String)vTemp.elementAt(i+2));
		rs = pstGetAmt.executeQuery();
		if(rs.next()){
			dOldAmt = rs.getDouble(1);
			dTemp = rs.getDouble(2);
		}
		rs.next();
		
		dReturned += dOldAmt;
		pstReturn.setDouble(1, dReturned);
		
		if(dTemp == dReturned){
			pstReturn.setInt(2,0);		//balance back to full amount-> set is_deducted to 0
		}
		else{
			pstReturn.setInt(2,1);	//still partly deducted-> set is_deducted to 1
		}
		
		pstReturn.setString(3,(String)vTemp.elementAt(i+2));
		// Unlike the other restore loops, an update that matches no row also fails here, because
		// the check is below 1.
		if(pstReturn.executeUpdate() < 1)
			throw new SQLException();
	}

		//delete ot.
		strSQLQuery = "delete from pr_ot_encoding where sal_period_index = "+strSalPeriodIndex+" and user_index = "+strEmpIndex+
		" and is_valid = 2 ";
		// Removes overtime encodings with is_valid 2 for this period and employee.
		if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
			throw new SQLException();
			
		
		//del TC and PER
		strSQLQuery = "delete from pr_edtr_salary_othcon where salary_index = "+strSalIndex;
		if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
			throw new SQLException();
		
		//del allowance
		strSQLQuery = "delete from pr_edtr_salary_allow where salary_index = "+strSalIndex;
		if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
			throw new SQLException();
		
			//del incentives
		strSQLQuery = "delete from pr_edtr_salary_incentive where salary_index = "+strSalIndex;
		if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
			throw new SQLException();
		
			//delete deductions (other)
		strSQLQuery = "delete from pr_edtr_salary_othded where salary_index = "+strSalIndex;
		if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
			throw new SQLException();
		
		//per faculty
		strSQLQuery = "delete from pr_faculty_salary where salary_index = "+strSalIndex;
		if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
			throw new SQLException();
		
		//this is absences that deducted for this month.. if we remove this...we have to is_locked= 0
		strSQLQuery = "update pr_faculty_absence set is_locked = 0 where user_index = "+strEmpIndex+
		" and (date_absent between '"+strSQLCutOffFr+"' and '"+strSQLCutOffTo+"') "+
		" and is_valid = 1 and is_locked <> 2";
		// Absences in the cut-off range become unlocked so a later payroll can deduct them again;
		// rows locked with 2 keep their lock.
		if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
			throw new SQLException();
		
		
		//need to remove overtines in salary that are deducted.
		strSQLQuery = "delete from pr_ot_detail where salary_index = "+strSalIndex;
		if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
			throw new SQLException();
		
		
		//if salary is deleted.. we set all to null preserving interegrity
		strSQLQuery = "update pr_add_month_emp_list set sal_index = null where sal_index = "+strSalIndex;
		// Other records keep their rows but lose the link to the removed salary.
		if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
			throw new SQLException();
		
		//===================================================================================================================================
		//del manual encoding. (autolog)
		strSQLQuery = "delete from pr_edtr_manual  where manual_encoding_index = "+
		strManualIndex+" and user_index = "+strEmpIndex+" and sal_period_index = "+strSalPeriodIndex;
		// Audited delete; it runs after every child row of the salary has been removed.
		if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"pr_edtr_manual",true) < 0)
			throw new SQLException();

		//del salary
		strSQLQuery = "delete from pr_edtr_salary  where manual_encoding_index = "+
		strManualIndex+" and user_index = "+strEmpIndex;
		// Deletes by manual encoding index and user, so every salary row sharing that encoding
		// goes, not only strSalIndex.
		if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"pr_edtr_salary",true) < 0)
			throw new SQLException();

		//del salary temp
		strSQLQuery = "delete from pr_edtr_salary_temp  where salary_index = "+strSalIndex;
		if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
			throw new SQLException();
		
		//del manual temp.
		strSQLQuery = "delete from pr_edtr_manual_temp  where manual_encoding_index = "+strManualIndex;
		if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
			throw new SQLException();
		
			
		//we now need to remove the reverbal tardy that is given and forfeit of the leaves..
		PRSalary prSalary = new PRSalary();
			
		// The results of both credit-status calls are ignored through the empty statement, so a
		// false return does not roll back the removal.
		if(!prSalary.updateLeaveCreditStatus(dbOP, strEmpIndex, strSalIndex,"","",0))
			;
			
		//we now need to remove the reverbal of the deduction of OT
		OverTime OTTemp = new OverTime();			
			
		// Overtime credits are handled the same way; a false return is also ignored.
		if(!OTTemp.updateOTCreditStatus(dbOP, strEmpIndex, strSalIndex, null, null,0))
			;

			
		}catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery; 
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "PRSalaryExtn", "removeSavedPayroll(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			// Any failed step undoes every write since manual commit was switched on.
			dbOP.rollbackOP();
			return false;
		}
				
		// Success commits and switches autocommit back on, so later calls on dbOP run unbatched.
		dbOP.commitOP();
		dbOP.forceAutoCommitToTrue();
		return true;
}

	


//returns the salary floor amount set for the employee.
public double getEmpFloorSetting(DBOperation dbOP, String strEmpIndex){

	// Returns 0 both when no floor is set and on error. Only the first row is read.
	double dResult = 0d;
	String strSQLQuery = null;
	ResultSet rs = null;
	
	// strEmpIndex goes in unquoted, so it must be numeric.
	strSQLQuery = "select amount from pr_salary_floor where user_index = "+strEmpIndex;
	try{
		rs = dbOP.executeQuery(strSQLQuery);
		if(rs.next())
			dResult = rs.getDouble(1);
		rs.close();
		
		return dResult;
	}catch(SQLException sqlE){
		strErrMsg = "Error in Connection. Please try again.";
		String strErrorToLog = "Error in sql Query : "+strSQLQuery; 
		ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll", "searchAddlPay(..)");
		sqlE.printStackTrace();
		System.out.println(strSQLQuery);
		return 0d;
	}
	
}





	/**
	 * Records a loan payment taken from a salary or another record named by index_name and index.
	 * It lowers the loan balance, writes principal and interest deduction rows per unpaid schedule
	 * row, and overwrites the schedule's paid amounts.
	 */
	public boolean addBonusPaidLoans(DBOperation dbOP, HttpServletRequest request,
			String strLoanIndex) {
 
		ResultSet rs = null;
		WebInterface WI = new WebInterface(request);
		String strSQLQuery = null;
		PreparedStatement pstmnt = null, pstmnt2 = null,
			pstmntUpdateSched = null;
		
		// The form posts index, index_name and ded_order. Amounts are posted as period_pay,
		// principal_amt and interest_amt suffixed with the loan index.
		String strIndex = WI.fillTextValue("index");
		String strAmount = null, strLoanSchedIndex  = null;
		// ded_order "0" settles the schedule rows with the latest payment dates first; any other
		// value settles the oldest first.
		String strDeductionOrder = WI.getStrValue(WI.fillTextValue("ded_order"),"0");
		
		double dTemp = 0d, dAmount = 0d, dPayableBal = 0;
		double dMonthlyAmor = 0d, dAmountPaid = 0d, dMonthlyDue = 0d;
		double dInterestPaid = 0d, dInterestAmor = 0d, dInterestDue = 0d;
		
		int iRowUpdated = 0;

		String strIndexName = WI.fillTextValue("index_name");
		String strAuthID = (String)request.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return false;
		}
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if (strEmpIndex == null) {
			strErrMsg = "Employee ID :"+WI.fillTextValue("emp_id")+" does not exist.";
			return false;
		}	
		//index and column name go straight into the SQL text
		if (strIndex == null || !strIndex.matches("\\d+") || strIndexName == null || !strIndexName.matches("\\w+")) {
			strErrMsg = "Invalid index.";
			return false;
		}
		
		if (strLoanIndex == null || !strLoanIndex.matches("\\d+")) {
			strErrMsg = "Invalid index.";
			return false;
		}
		
		// count(*) over valid deduction rows for this record and loan. A positive count means the
		// loan was already added.
		strSQLQuery = dbOP.mapOneToOther("PR_EDTR_SALARY_OTHDED","IS_VALID","1", "count(*)"," and "+strIndexName+" = "+strIndex+" and ret_loan_index = "+strLoanIndex);
		if (Integer.parseInt(strSQLQuery) > 0) {
			strErrMsg = "Loan already added";
			return false;
		}
		
		try { 
			strSQLQuery = "update retirement_loan set payable_bal = ? , is_finished = ?, "+
						  "is_started = 1 , last_modified_by = "+strAuthID+", last_modified_date = '"+WI.getTodaysDate()+"'"+
						  " where ret_loan_index = "+strLoanIndex;
			// The loan update is prepared before the branch so both paths share it.
			pstmnt = dbOP.getPreparedStatement(strSQLQuery);
						
			// On the salary path the salary row itself is reduced by the payment and its
			// other-deduction total raised.
			if (strIndexName.equals("salary_index")) {
				double dOldSalary = 0d;
				String strNewSalary = null;
				double dOldTotal = 0d;
				double dTotalOthDed = 0d;
	
				// period_pay is the amount taken from the salary; it can differ from the principal
				// and interest split below.
				strAmount = WI.fillTextValue("period_pay"+strLoanIndex);
				dAmount = Double.parseDouble(WI.getStrValue(strAmount, "0"));
				
				strSQLQuery = "select other_deduction_amt, salary from pr_edtr_salary "+
							   " where salary_index = "+strIndex;
				rs = dbOP.executeQuery(strSQLQuery);
				if (rs.next()) {
					dOldTotal = rs.getDouble(1);
					dOldSalary = rs.getDouble(2);
				}
				rs.close();
				// Example: salary 8000 with a period payment of 9000 is refused. This happens
				// before manual commit starts, so nothing has to be rolled back.
				if (dOldSalary < dAmount){
					strErrMsg = "Cannot add the deduction anymore. Salary is not enough to pay the loan";
					return false;
				}		
				dTotalOthDed = dOldTotal + dAmount;		
				  dbOP.forceAutoCommitToFalse();
				  // Grouping commas the formatter may add are stripped so the value can go into
				  // the SQL as a number. Example: 8000 − 1500 gives 6500.
				  strNewSalary = 
					ConversionTable.replaceString(CommonUtil.formatFloat(dOldSalary - dAmount, true), ",", "");
				  strSQLQuery = "update pr_edtr_salary set other_deduction_amt= "+dTotalOthDed+
				  				", salary = "+strNewSalary +" where salary_index = "+strIndex;
				  if (dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 0){
					  throw new SQLException();
				  }
				  
				  // The interest flag, amount and schedule index are bound per schedule row in the
				  // loop below.
				  strSQLQuery = "insert into pr_edtr_salary_othded("+strIndexName+", ret_loan_index, "+
							" ded_amount, encoded_by, create_date, is_interest, date_payment, LOAN_SCHED_INDEX) "+
							" values ("+strIndex+", "+strLoanIndex+", ?, "+
							strAuthID+", '"+WI.getTodaysDate()+"', ?, '"+WI.getTodaysDate()+"', ? )";
				  pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);
			}
			else {
				// Records that are not salaries are stored with salary_index 0 next to their own
				// index column.
				strSQLQuery = "insert into pr_edtr_salary_othded("+strIndexName+", ret_loan_index, "+
							" ded_amount, encoded_by, create_date, is_interest, date_payment, salary_index, LOAN_SCHED_INDEX) "+
							" values ("+strIndex+", "+strLoanIndex+", ?, "+
							strAuthID+", '"+WI.getTodaysDate()+"', ?, '"+WI.getTodaysDate()+"', 0, ? )";
				pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);
			}
			
			
			// Sets (does not add to) the schedule row's paid principal and interest.
			strSQLQuery = "update RET_LOAN_SCHEDULE set paid_principal = ? ,  paid_interest = ?"+
			" where ret_loan_index = "+strLoanIndex+" and schedule_index = ? " ;
			pstmntUpdateSched = dbOP.getPreparedStatement(strSQLQuery);
						
			dPayableBal = 0d;
			strSQLQuery = "select payable_bal from retirement_loan where ret_loan_index = "+ 
						   strLoanIndex;
			
			rs = dbOP.executeQuery(strSQLQuery);
			if (rs.next())
				dPayableBal = rs.getDouble(1);
			rs.close();			
			
			// The principal comes from principal_amt and is capped at the loan's payable balance.
			strAmount = WI.fillTextValue("principal_amt"+ strLoanIndex);
			dTemp = Double.parseDouble(WI.getStrValue(strAmount, "0"));
			
			// Example: payable 2000 and principal 2500 gives 2000 paid and balance 0, so
			// is_finished becomes 1.
			if (dPayableBal < dTemp)
				dTemp = dPayableBal;
			
			dPayableBal = dPayableBal - dTemp;
			
			dAmountPaid = dTemp;

			dInterestPaid = Double.parseDouble(WI.getStrValue(WI.fillTextValue("interest_amt"+ strLoanIndex),"0"));

			
			  // Switched off again in case the salary path was not taken; the loan update below
			  // joins the transaction.
			  dbOP.forceAutoCommitToFalse();
			  pstmnt.setString(1, Double.toString(dPayableBal));
			  if (dPayableBal > 0d)
				  pstmnt.setString(2, "0");
			  else
				  pstmnt.setString(2, "1");

			  // A negative count is reported and rolled back here instead of through the catch.
			  iRowUpdated = pstmnt.executeUpdate();
			  if (iRowUpdated < 0) {
					strErrMsg = "Error in connection. Please try again.";
					String strErrorToLog = "Error in sql Query : "+ strSQLQuery ;
					ErrorLog.logError("Error SQL Query", 
								strErrorToLog, "payroll.PRSalaryRate.java", "operateOnDTRManual(..)");
					System.out.println(strSQLQuery);
					dbOP.rollbackOP();
					return false;			  
			  }
			
				// Only schedule rows not yet referenced by any deduction row take part.
				strSQLQuery = 
					  " select schedule_index, principal_pay, interest_pay from RET_LOAN_SCHEDULE" +
					  " where RET_LOAN_INDEX = "+strLoanIndex +
					  " and not exists ( select * from PR_EDTR_SALARY_OTHDED"+
					  " where LOAN_SCHED_INDEX = RET_LOAN_SCHEDULE.SCHEDULE_INDEX ) "+
					  " order by PAYMENT_DATE ";
					// The direction from ded_order decides which schedule rows receive the money
					// first.
					if (strDeductionOrder.equals("0")) {
					  strSQLQuery += " desc ";
					}else {
						strSQLQuery += " asc ";					
					}
				  rs = dbOP.executeQuery(strSQLQuery);
				  // Principal is spread one amortization at a time. Example: 2500 against rows of
				  // 1000 gives 1000, 1000 and 500, and the loop stops after the third row.
				  while (rs.next()) {
					  
					  dMonthlyAmor = rs.getDouble(2);
					  
					  if (dAmountPaid < dMonthlyAmor)
						  dMonthlyDue = dAmountPaid;
					  else
						  dMonthlyDue = dMonthlyAmor;
					  
					  pstmnt2.setString(1, Double.toString(dMonthlyDue));
					  //false for principal
					  pstmnt2.setString(2, "0");
					  pstmnt2.setString(3, rs.getString(1));
					  
					  iRowUpdated = pstmnt2.executeUpdate();
					  if (iRowUpdated < 0) {
							strErrMsg = "Error in connection. Please try again.";
							String strErrorToLog = "Error in sql Query : "+ strSQLQuery ;
							ErrorLog.logError("Error SQL Query", 
										strErrorToLog, "payroll.PRSalaryRate.java", "operateOnDTRManual(..)");
							System.out.println(strSQLQuery);
							dbOP.rollbackOP();
							return false;			  
					  }
					  
					  dAmountPaid = dAmountPaid - dMonthlyDue;
					 
					  // Interest per row is capped at the row's interest amortization, except on
					  // the row that uses up the principal, which receives all the interest left.
					  dInterestAmor = rs.getDouble(3);
					  
					  if (dInterestPaid < dInterestAmor)
						  dInterestDue = dInterestPaid;
					  else
						  dInterestDue = dInterestAmor;
					  
					  //for last principal, interest should be as is
					  
					  if (dAmountPaid <= 0)
						  dInterestDue =dInterestPaid;
					  
					  // The interest row goes in right after the principal row, with flag 1 and
					  // the same schedule index.
					  pstmnt2.setString(1, Double.toString(dInterestDue));
					  //true for interest
					  pstmnt2.setString(2, "1");
					  pstmnt2.setString(3, rs.getString(1));
					  
					  iRowUpdated = pstmnt2.executeUpdate();
					  if (iRowUpdated < 0)
						  throw new SQLException();
					  
					  //update RET_LOAN_SCHEDULE table
					  pstmntUpdateSched.setString(1, Double.toString(dMonthlyDue));
					  // The schedule gets exactly the amounts written to the two deduction rows.
					  pstmntUpdateSched.setString(2, Double.toString(dInterestDue));
					  pstmntUpdateSched.setString(3, rs.getString(1));
					  
					  iRowUpdated = pstmntUpdateSched.executeUpdate();
					  if (iRowUpdated < 0)
						  throw new SQLException();
					  
					  // The loop ends once the principal is used up; any remaining schedule rows
					  // stay unpaid.
					  if (dAmountPaid <= 0)
						  break;
					  
					  // The interest left is reduced only when another schedule row follows.
					  dInterestPaid = dInterestPaid -dInterestDue;
				  }
				  rs.close();
			
		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+ strSQLQuery;
			ErrorLog.logError("Error SQL Query", 
						strErrorToLog, "payroll.PRSalaryRate.java", "operateOnLateLoans(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			dbOP.rollbackOP();
			return false;
		}		
		
		// Commits the loan, schedule and deduction writes as one unit. Autocommit is not switched
		// back on here.
		dbOP.commitOP();
		return true;
	}
	
	/**
	 * Records a miscellaneous deduction paid from the bonus.
	 * **/
	public boolean addBonusPaidMisc(DBOperation dbOP,HttpServletRequest req, String strMiscIndex) {
		// Records one miscellaneous deduction paid from a salary or another record and updates the
		// posted deduction's balance.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return false;
		}
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		
		String strIndex = WI.fillTextValue("index");
		String strAmountPaid = null, strPayableBal = null;
		String strIndexName = WI.fillTextValue("index_name");
		
		double dAmount = 0d, dPayableBal = 0;
		String strIsFinished = null;
		//get employe index. 
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if (strEmpIndex == null) {
			strErrMsg = "Employee ID :"+WI.fillTextValue("emp_id")+" does not exist.";
			return false;
		}
		//index and column name go straight into the SQL text
		if (strIndex == null || !strIndex.matches("\\d+") || strIndexName == null || !strIndexName.matches("\\w+")) {
			strErrMsg = "Invalid index.";
			return false;
		}
		try {
			if (strMiscIndex == null || !strMiscIndex.matches("\\d+")) {
				strErrMsg = "Invalid index.";
				return false;
			}
			// amount_to_pay and balance are posted suffixed with the deduction index; commas are
			// removed before parsing.
			strAmountPaid = WI.getStrValue(WI.fillTextValue("amount_to_pay"+strMiscIndex));
			
			strPayableBal = WI.fillTextValue("balance"+strMiscIndex);
			
			dAmount = Double.parseDouble(ConversionTable.replaceString(strAmountPaid, ",", ""));
			dPayableBal = Double.parseDouble(ConversionTable.replaceString(strPayableBal, ",", ""));
			
			// Example: balance 1500 and payment 2000 gives a finished deduction with 1500 paid and
			// balance 0. Balance 1500 and payment 500 gives an unfinished deduction with balance
			// 1000.
			if (dPayableBal > dAmount) {
				strIsFinished = "0";
			}
			else {
				strIsFinished = "1";
				dAmount = dPayableBal;
			}
			
			//compute new bal here.
			
			dPayableBal = dPayableBal - dAmount;
			//encode here and change post deduct table. but before i have to reduce the salry.
			
			dbOP.forceAutoCommitToFalse();
			// On the salary path the salary must cover the payment; it is then reduced and its
			// other-deduction total raised.
			if (strIndexName.equals("salary_index")) {
				double dOldSalary = 0d;
				String strNewSalary = null;
				double dOldTotal = 0d;
				double dTotalOthDed = 0d;
				ResultSet rs = null;
				
				strSQLQuery = "select other_deduction_amt, salary from pr_edtr_salary "+
							   " where salary_index = "+strIndex;
				rs = dbOP.executeQuery(strSQLQuery);
				if (rs.next()) {
					dOldTotal = rs.getDouble(1);
					dOldSalary = rs.getDouble(2);
				}
				rs.close();
				// The check uses the payment after it was capped at the balance.
				if (dOldSalary < dAmount){
					strErrMsg = "Cannot add the deduction anymore. Salary is not enough to pay the loan";
					return false;
				}		
				dTotalOthDed = dOldTotal + dAmount;		
  
				  strNewSalary = 
					ConversionTable.replaceString(CommonUtil.formatFloat(dOldSalary - dAmount, true), ",", "");
				  strSQLQuery = "update pr_edtr_salary set other_deduction_amt = "+dTotalOthDed+
				  				", salary = "+strNewSalary +" " +
				  				"where salary_index = "+strIndex;
				  if (dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 0)
					  throw new SQLException();
				// The amount goes into the SQL through Java's double-to-text conversion.
				strSQLQuery = "insert into PR_EDTR_SALARY_OTHDED(salary_index, post_deduct_index, "+ 
							  " ded_amount, encoded_by, CREATE_DATE, date_payment)  values ("+					
							  strIndex+", "+strMiscIndex+", "+dAmount+", "+strAuthID+
						",'"+WI.getTodaysDate()+"','"+WI.getTodaysDate()+"')";
			}
			else {
				// Records that are not salaries get salary_index 0 next to their own index column.
				strSQLQuery = "insert into PR_EDTR_SALARY_OTHDED("+strIndexName+", salary_index, "+ 
							  " post_deduct_index, ded_amount, encoded_by, CREATE_DATE, date_payment) "+
							  " values ("+strIndex+", 0, "+strMiscIndex+", "+dAmount+", "+strAuthID+
							  ",'"+WI.getTodaysDate()+"','"+WI.getTodaysDate()+"')";
			}
			  if (dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 0)
				  throw new SQLException();
			  
			  //update post_deduct table..
			    //get is deducted here..
			    String strIsDeducted = "select IS_DEDUCTED from PR_POST_DEDUCT where POST_DEDUCT_INDEX = "+strMiscIndex;
			    // Reads the current IS_DEDUCTED value; a missing value is treated as "1".
			    strIsDeducted = dbOP.getResultOfAQuery(strIsDeducted, 0);
			    strIsDeducted = WI.getStrValue(strIsDeducted, "1");
			  // A row whose is_deducted is 2 keeps its balance. Any other row keeps its
			  // is_deducted value and gets the new balance and finished flag.
			  if (!strIsDeducted.equals("2")){
				  strSQLQuery = "update PR_POST_DEDUCT set  PAYABLE_BAL = "+dPayableBal+
				  				" , IS_DEDUCTED = "+strIsDeducted+
				  				" , IS_FINISHED = "+strIsFinished+
				  				" where POST_DEDUCT_INDEX = "+strMiscIndex;
				  if (dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 0)
					  throw new SQLException();
			  }
		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+ strSQLQuery;
			ErrorLog.logError("Error SQL Query", 
						strErrorToLog, "payroll.PRSalaryRate.java", "operateOnMisc(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			dbOP.rollbackOP();
			return false;
		}		
		dbOP.commitOP();
		return true;
	}
	
	/**
	 * Integer convenience overload.
	 */
	public Vector getSavedLoans(DBOperation dbOP, String strIndexName, int iIndex) {
		String strIndex = Integer.toString(iIndex);
		
		return getSavedLoans(dbOP, strIndexName, strIndex);
	}
	
	/**
	 * Delegates with bolCheckBalance set to true.
	 */
	public Vector getSavedLoans(DBOperation dbOP, String strIndexName, String strIndex) {
		return getSavedLoans(dbOP, strIndexName, strIndex, true);
	}
	
	/**
	 * Principal and interest records of the same loan are merged into one
	 * entry of 9 items; the total loan amount is returned at index 0.
	 * **/
	public Vector getSavedLoans(DBOperation dbOP, String strIndexName, String strIndex, boolean bolCheckBalance) {
		// Result layout: [0] total loan amount, then nine items per loan: oth_ded_index, total
		// paid, principal, interest, code, code::name, loan type, ret loan index, schedule index.
		Vector vRetResult = new Vector();
		
		String strSQLQuery =null;
		ResultSet rs = null;
		String strTemp = null;
		
		// Created without a request; here it only supplies getStrValue.
		WebInterface WI = new WebInterface();
	
		double dTotalPayable = 0d;
		double dTotalLoan = 0d;
		Vector vTemp = new Vector();
		// strIndexName is a column name and strIndex its value, both put into the SQL text as they
		// are.
		strSQLQuery = " select  "+
						"oth_ded_index, is_interest, ded_amount, "+
						"loan_code, loan_name,  loan_type, pr_edtr_salary_othded.ret_loan_index, loan_sched_index "+
						" from retirement_loan " +
						" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "+
						" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index)  where "+
						strIndexName+" = "+strIndex;
		strSQLQuery += " and pr_edtr_salary_othded.is_valid = 1 ";
		
		// Ordering by oth_ded_index puts a loan's principal and interest rows next to each other,
		// which the merge below relies on.
		strSQLQuery += " order by oth_ded_index, pr_edtr_salary_othded.ret_loan_index desc";
		
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			
			// Each row is buffered as eight strings.
			while (rs.next()) {				
				vTemp.addElement(rs.getString(1));
				vTemp.addElement(rs.getString(2));
				//deduction amount
				vTemp.addElement(CommonUtil.formatFloat(rs.getDouble(3),2));
				vTemp.addElement(rs.getString(4));
				vTemp.addElement(rs.getString(4)+"::"+rs.getString(5)); //loan code + loan_name
				vTemp.addElement(rs.getString(6));
				// getInt turns a null index into "0".
				vTemp.addElement(Integer.toString(rs.getInt(7))); //ret loan index
				vTemp.addElement(Integer.toString(rs.getInt(8))); //ret loan schd index
				// The loan total adds every row, principal and interest alike.
				dTotalLoan = dTotalLoan + rs.getDouble(3);
			}
			rs.close();
			// 0 - oth ded index
			// 1 - is interest
			// 2 - amount paid
			// 3 - code
			// 4 - name
			// 5 - loan type
			// 6 - ret loan index
			// 7 - schedule index
			
				double dTemp = 0d;
				String strTemp2 = null;
				int j = 0;
				// A row whose loan index equals the previous row's loan index (i − 2 is the
				// previous group's index 6) is folded into the last output entry. j tracks the
				// output size, so j − 8, j − 7 and j − 6 are its total, principal and interest
				// slots.
				if (vTemp != null && vTemp.size() > 0)
				for (int i = 0; i < vTemp.size(); i += 8) {
					if (i >= 8 && ((String)vTemp.elementAt(i + 6)).equals(
										(String)vTemp.elementAt(i - 2))){
					// Example: principal 1000 then interest 100 for the same loan leave the entry
					// with total 1100.0, principal 1000 and interest 100.0.
					strTemp = ConversionTable.replaceString((String)vTemp.elementAt(i + 2),",","");
					dTotalPayable += Double.parseDouble(strTemp);
					if (((String)vTemp.elementAt(i+1)).equals("1")) {
						dTemp = Double.parseDouble(WI.getStrValue((String)vRetResult.elementAt(j - 6),"0"));
						strTemp = Double.toString(dTemp + Double.parseDouble(strTemp));
						vRetResult.setElementAt(strTemp, j - 6);
					}
					else {
						dTemp = Double.parseDouble(WI.getStrValue((String)vRetResult.elementAt(j - 7),"0"));
						strTemp = Double.toString(dTemp + Double.parseDouble(strTemp));
						vRetResult.setElementAt(strTemp, j - 7);
					}
					vRetResult.setElementAt(Double.toString(dTotalPayable), j - 8);
						
					} 
					else{
						// A new loan starts a nine-item entry whose total begins with this row's
						// amount.
						strTemp = ConversionTable.replaceString((String)vTemp.elementAt(i + 2),",","");
						dTotalPayable =Double.parseDouble(strTemp);
						vRetResult.addElement((String)vTemp.elementAt(i)); 
						vRetResult.addElement(strTemp); //total payable
						
						if (((String)vTemp.elementAt(i+1)).equals("0"))
							vRetResult.addElement(strTemp); //principal
						else
							vRetResult.addElement(null);
						if (((String)vTemp.elementAt(i+1)).equals("1"))
							vRetResult.addElement(strTemp); //interest
						else 
							vRetResult.addElement(null);

						vRetResult.addElement((String)vTemp.elementAt(i + 3));
						vRetResult.addElement((String)vTemp.elementAt(i + 4));
						vRetResult.addElement((String)vTemp.elementAt(i + 5));
						vRetResult.addElement((String)vTemp.elementAt(i + 6));
						vRetResult.addElement((String)vTemp.elementAt(i + 7));
						j = j + 9; 
					}
				}
					
			// The total is rounded to two places before being stored as text.
			dTotalLoan = CommonUtil.formatFloatToCurrency(dTotalLoan,2);
			// The total goes in front, so loan entries start at index 1.
			vRetResult.insertElementAt(Double.toString(dTotalLoan),0);
			return vRetResult; //return total loan on index 0.. 
		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+ strSQLQuery;
			ErrorLog.logError("Error SQL Query", 
						strErrorToLog, "payroll.PRSalaryRate.java", "operateOnMisc(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
	}
	/**
	 * Integer convenience overload using the default period.
	 */
	public Vector getSavedMiscDeductions(DBOperation dbOP, String strIndexName, int iIndex) {
		String strIndex = Integer.toString(iIndex);
		return getSavedMiscDeductions(dbOP, strIndexName, strIndex);
	}
	/**
	 * Integer convenience overload with an explicit period.
	 */
	public Vector getSavedMiscDeductions(DBOperation dbOP, String strIndexName, int iIndex, String strSalPeriod) {
		String strIndex = Integer.toString(iIndex);
		return getSavedMiscDeductions(dbOP, strIndexName, strIndex, strSalPeriod);
	}
	
	/**
	 * Default period "0" counts only deductions scheduled for every period.
	 */
	public Vector getSavedMiscDeductions(DBOperation dbOP, String strIndexName, String strIndex) {
		return getSavedMiscDeductions(dbOP, strIndexName, strIndex, "0");
	}
	
	


  /**
   * Get saved miscellaneous deductions for employee, using this for deductions after salary is computed
   *
   * @param dbOP
   * @param strIndexName - column name used as the filter
   * @param strIndex     - value of the filter column
   * @param strSalPeriod - salary period whose deductions are added to the total;
   *                       deductions with schedule 0 are always added
   * @return Vector
   */
  public Vector getSavedMiscDeductions(DBOperation dbOP, String strIndexName,
	  String strIndex, String strSalPeriod) {

    // Result layout: [0] total, then four items per deduction: post_deduct_index, name, formatted
    // amount, oth_ded_index.
    Vector vRetResult     = new Vector();
    String strSQLQuery    = null;
    ResultSet rs          = null;
    double dTotalMisc     = 0;

    // Only valid, undeleted deduction rows are read; strIndexName and strIndex go into the SQL
    // text as they are.
    strSQLQuery = new StringBuffer()
        .append("select pr_edtr_salary_othded.post_deduct_index, pre_deduct_name, ")
        .append(" ded_amount, oth_ded_index,DEDUCTION_SCHEDULE ")
        .append(" from pr_post_deduct ")
        .append(" join preload_deduction on ")
        .append("(pr_post_deduct.PRE_DEDUCT_INDEX = preload_deduction.PRE_DEDUCT_INDEX)")
        .append(" join pr_edtr_salary_othded on ")
        .append("(pr_post_deduct.POST_DEDUCT_INDEX = pr_edtr_salary_othded.POST_DEDUCT_INDEX)")
        .append(" where pr_edtr_salary_othded.IS_VALID = 1 ")
        .append(" and pr_edtr_salary_othded.IS_DEL = 0 ").append(" and ")
        .append(strIndexName).append(" = ").append(strIndex).toString();

    try {
      rs = dbOP.executeQuery(strSQLQuery);

      while (rs.next()) {
        vRetResult.addElement(rs.getString(1));//0, post_deduct_index
        vRetResult.addElement(rs.getString(2));//1, pre_deduct_name
        vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(3), true));
        vRetResult.addElement(rs.getString(4));
        // Every deduction is listed, but the total only counts schedules equal to strSalPeriod or
        // 0. Example: for period "2", schedule 2 and schedule 0 rows count, while a schedule 1 row
        // is listed but not added.
        if(rs.getString(5) .equals(strSalPeriod) || rs.getString(5).equals("0"))
          dTotalMisc += rs.getDouble(3);
      }
      rs.close();

      dTotalMisc = CommonUtil.formatFloatToCurrency(dTotalMisc,2);
      vRetResult.insertElementAt(Double.toString(dTotalMisc),0);
      return vRetResult;

    }catch(SQLException sqlE) {
      strErrMsg = "Error in connection. Please try again.";
      String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
      ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalaryRate.java", "operateOnMisc(..)");
      System.out.println(strSQLQuery);
      sqlE.printStackTrace();
      return null;
    }
  }/// end saved misc deduction


  /** Get previous rate for a certain employee
   * this is used when using manual encoding
   * @param dbOP
   * @param strSalPeriodIndex - current salary period's index
   * @param strEmpIndex - user index of the employee
   * @param bolIsBasic - true/false - true if getting rate from period_rate,
   * 		false - if getting the rate from gross_salary
   * @return double
   */
  public double getPrevGrossSalary(DBOperation dbOP, String strSalPeriodIndex,
		  String strEmpIndex, boolean bolIsBasic){

    // Returns 0 when the current period, the previous period or a saved salary for it cannot be
    // found, and also on error.
    double dResult = 0d;
    String strSQLQuery = null;
    ResultSet rs = null;
    int iMonthOf = 0;
    int iYearOf  = 0;
    int iSalPeriod = 0;
    int iPeriodIndex = 0;
    String strPeriodCon = null;

    //1st set period of current salary, month, year and period number
    strSQLQuery = new StringBuffer()
      .append("select month_of, year_of, sal_period, period_index ")
      .append(" from pr_edtr_sal_period where sal_period_index = ")
      .append(strSalPeriodIndex).toString();

    try {
      rs = dbOP.executeQuery(strSQLQuery);
      if(rs.next()){
        iMonthOf = rs.getInt(1);
        iYearOf = rs.getInt(2);
        iSalPeriod = rs.getInt(3);
        iPeriodIndex = rs.getInt(4);
      }
      rs.close();

      //2. get appropriate values from above values
      if(iSalPeriod == 1){
        // Period 1 looks back to period 2 of the previous month; every other period number looks
        // at period 1 of the same month. Example: period 1 of month 0 (January) of year Y gives
        // month 11 of Y − 1.
        strPeriodCon = " and sal_period = 2";
        //invalid month
        if(--iMonthOf == -1){
            iMonthOf = 11;
            iYearOf -= 1;
        }
      }
      else
        strPeriodCon = " and sal_period = 1 ";

      //3. check if id exists for the previous salary period
      strSalPeriodIndex = null;
      // The previous period must belong to the same period_index group and be valid and undeleted.
      strSQLQuery = new StringBuffer().append("select sal_period_index ")
      .append(" from pr_edtr_sal_period ")
      .append(" where period_index = ").append(iPeriodIndex)
      .append(" and year_of = ").append(iYearOf)
      .append(" and month_of = ").append(iMonthOf)
      .append(strPeriodCon)
      .append(" and is_valid = 1 and is_del = 0 ").toString();

      rs = dbOP.executeQuery(strSQLQuery);
      if(rs.next())
        strSalPeriodIndex = rs.getString(1);
      rs.close();

      // No previous period means there is no rate to return.
      if(strSalPeriodIndex == null || strSalPeriodIndex.length() == 0)
        return 0d;

      //4. get the rate previous period
      String strTemp = null;
      // bolIsBasic chooses the saved period rate; otherwise the saved gross salary is used.
      if(bolIsBasic)
        strTemp = " period_rate ";
      else
        strTemp = " gross_salary ";

      strSQLQuery = new StringBuffer()
      	.append("select ").append(strTemp)
        .append(" from pr_edtr_salary ")
        .append(" join pr_edtr_manual on(pr_edtr_manual.manual_encoding_index = ")
        .append(" pr_edtr_salary.manual_encoding_index) ")
        .append(" where pr_edtr_manual.user_index = ").append(strEmpIndex)
        .append(" and sal_period_index = ")
        .append(strSalPeriodIndex)
        .append(" and pr_edtr_manual.is_del = 0 and pr_edtr_salary.is_del = 0 ")
        .toString();

      rs = dbOP.executeQuery(strSQLQuery);
      if(rs.next())
        dResult = rs.getDouble(1);
      rs.close();

      return dResult;

    }catch(SQLException sqlE){
      strErrMsg = "Error in connection. Please try again.";
      String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
      ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalaryExtn.java", "getPrevGrossSalary(..)");
      System.out.println(strSQLQuery);
      sqlE.printStackTrace();
      return 0d;
    }
  }//end method getPrevGrossSalary

 /**
  * get manual adustments for an employee
  * @param dbOP
  * @param strSalPeriodIndex
  * @param strEmpIndex
  * @return double
  */
  public double getManualAdjustment(DBOperation dbOP, String strSalPeriodIndex,
     String strEmpIndex) {
    // Sums the employee's manual adjustments for the period, with deductions counted as negative.
    double dAdjustment = 0d;
    String strSQLQuery = null;
    ResultSet rs = null;
    double dTemp = 0d;

    strSQLQuery = new StringBuffer()
          .append("select adj_amount, pr_ot_mgmt.is_add ")
          .append(" from pr_manual_adjust ")
          .append(" join pr_ot_mgmt on (pr_ot_mgmt.ot_type_index = pr_manual_adjust.ot_type_index) ")
          .append(" where user_index = ").append(strEmpIndex)
          .append(" and is_del = 0 and sal_period_index = ").append(strSalPeriodIndex)
          .toString();

    try {
      rs = dbOP.executeQuery(strSQLQuery);
      while (rs.next()) {
        dTemp = rs.getDouble(1);
        // Example: an additive 500 and a deductive 200 give 300.
        if (rs.getInt(2) == 0) //if not add, make it negative
          dTemp *= -1;
        dAdjustment += dTemp;
      }
      rs.close();
      return dAdjustment;
    } catch (SQLException sqlE) {
      strErrMsg = "Error in Connection. Please try again.";
      String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
      ErrorLog.logError("Error in select query", strErrorToLog, "PRSalaryExtn", "getManualAdjustment(..)");
      sqlE.printStackTrace();
      System.out.println(strSQLQuery);
      return 0d;
    }
  }//end method getManualAdjustment

   /**
    * get complete manual adustments for an employee
    * @param dbOP
    * @param strSalPeriodIndex
    * @param strEmpIndex
    * @return Vector
    */
   public Vector getManualAdjustments(DBOperation dbOP, String strSalPeriodIndex,
     String strEmpIndex) {
    // Result layout: [0] total, [1] taxable total, [2] total added to basic, then four items per
    // adjustment.
    Vector vRetResult = new Vector();
    String strSQLQuery = null;
    double dAdjustment = 0d;
    ResultSet rs = null;
    double dTemp = 0d;
    double dTaxable = 0d;
    double dAddedToBasic = 0d;

    strSQLQuery = new StringBuffer()
          .append("select adj_amount, pr_ot_mgmt.is_add, is_taxable, is_add_to_basic, ")
          .append(" adjustment_index, pr_manual_adjust.ot_type_index, work_duration ")
          .append(" from pr_manual_adjust ")
          .append(" join pr_ot_mgmt on (pr_ot_mgmt.ot_type_index = pr_manual_adjust.ot_type_index) ")
          .append(" where user_index = ").append(strEmpIndex)
          .append(" and is_del = 0 and sal_period_index = ").append(strSalPeriodIndex)
          .toString();

    try {
      rs = dbOP.executeQuery(strSQLQuery);
      while (rs.next()) {
        dTemp = rs.getDouble(1);
        if (rs.getInt(2) == 0) //if not add, make it negative
          dTemp *= -1;
        // The taxable and added-to-basic totals use the signed amount. Example: a taxable
        // deductive 200 lowers the taxable total by 200.
        if(rs.getInt(3) == 1)
          dTaxable += dTemp;
        if(rs.getInt(4) == 1)
          dAddedToBasic += dTemp;
        dAdjustment += dTemp;
        vRetResult.addElement(rs.getString(5));//0, adjustment_index
        vRetResult.addElement(rs.getString(6));//1, ot_type_index
        vRetResult.addElement(CommonUtil.formatFloat(dTemp, 2));//2, adjusmtment
          vRetResult.addElement(rs.getString(7));//3, work_duration
       }
      rs.close();
      // The three inserts at index 0 run in reverse, so the total ends first.
      vRetResult.insertElementAt(CommonUtil.formatFloat(dAddedToBasic, 2),0);//total_add to basic
      vRetResult.insertElementAt(CommonUtil.formatFloat(dTaxable, 2),0);//total taxable
      vRetResult.insertElementAt(CommonUtil.formatFloat(dAdjustment, 2),0);//total
      return vRetResult;
    } catch (SQLException sqlE) {
      strErrMsg = "Error in Connection. Please try again.";
      String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
      ErrorLog.logError("Error in select query", strErrorToLog, "PRSalaryExtn", "getManualAdjustment(..)");
      sqlE.printStackTrace();
      System.out.println(strSQLQuery);
      return null;
    }
  }//end method getManualAdjustments


  /**
   * get manually encoded hours for an employee
   * @param dbOP
   * @param strSalPeriodIndex
   * @param strEmpIndex
   * @return double
   */
  public double getManualOverloadHours(DBOperation dbOP, String strSalPeriodIndex,
  	  String strEmpIndex) {

    // Only the first entry-type 4 row is read, and its hours_work is divided by 60. Example: 90
    // gives 1.5.
    double dOverload = 0d;
    String strSQLQuery = null;
    ResultSet rs = null;

    strSQLQuery = new StringBuffer()
      .append("select hours_work from pr_fac_hrs_work ")
      .append("where entry_type = 4 ")
      .append(" and sal_period_index = ").append(strSalPeriodIndex)
      .append(" and user_index = ").append(strEmpIndex)
      .append(" and is_del = 0").toString();

    try {
      rs = dbOP.executeQuery(strSQLQuery);
      // With no row the method returns 0.
      if(rs.next())
        dOverload = rs.getDouble(1)/60;

      rs.close();

      return dOverload;

    }catch(SQLException sqlE) {
      strErrMsg = "Error in Connection. Please try again.";
      String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
      ErrorLog.logError("Error in select query", strErrorToLog, "PRSalary", "getOverloadDetails(..)");
      sqlE.printStackTrace();
      System.out.println(strSQLQuery);
      return 0d;
    }
  }//end method

  /**
   * get manually encoded hours details for an employee
   * @param dbOP
   * @param strSalPeriodIndex
   * @param strEmpIndex
   * @return Vector
   * 			0 - multiplier_in
   * 			1 - lec_in
   * 			2 - lab_in
   * 			3 - multiplier_out
   * 			4 - lec_out
   * 			5 - lab_out
   *
   */
  public Vector getManualOverloadDetails(DBOperation dbOP, String strSalPeriodIndex,
  	  String strEmpIndex) {

    // Empty when there is no valid manual overload row; only the first row is read.
    Vector vRetResult = new Vector();
    String strSQLQuery = null;
    ResultSet rs = null;

    strSQLQuery = new StringBuffer()
      .append("select multiplier_in, lec_in, lab_in, multiplier_out, lec_out, lab_out ")
      .append(" from pr_manual_overload where sal_period_index = ").append(strSalPeriodIndex)
      .append(" and user_index = ").append(strEmpIndex)
      .append(" and is_valid = 1 ")
      .toString();

    try {
      rs = dbOP.executeQuery(strSQLQuery);
      if(rs.next()){

		// The multipliers are read as integers, the lecture and lab values as decimals.
		vRetResult.addElement(Integer.toString(rs.getInt(1)));
		vRetResult.addElement(Double.toString(rs.getDouble(2)));
		vRetResult.addElement(Double.toString(rs.getDouble(3)));
		vRetResult.addElement(Integer.toString(rs.getInt(4)));
		vRetResult.addElement(Double.toString(rs.getDouble(5)));
		vRetResult.addElement(Double.toString(rs.getDouble(6)));

      }
      rs.close();

      return vRetResult;

    }catch(SQLException sqlE) {
      strErrMsg = "Error in Connection. Please try again.";
      String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
      ErrorLog.logError("Error in select query", strErrorToLog, "PRSalaryExtn", "getManualOverloadDetails(..)");
      sqlE.printStackTrace();
      System.out.println(strSQLQuery);
      return null;
    }
  }//end method



  /**
   * batch delete or display employee with saved payroll by specified period, or department, team, group,
   * college, position held, employee category, full time/part time or employee ID
   *
   * 1 - delete
   * 4 - search
   *
   * @param dbOP
   * @param req
   * @return Vector
   */
  public Vector batchDeletePayroll(DBOperation dbOP, HttpServletRequest req, int iAction){

    // Action 4 lists saved payrolls matching the filters. Action 1 removes the rows the form
    // marked. Every exit shown drops the temporary tables it created.
    String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
    if (strAuthID == null) {
      strErrMsg = "You are logged out by system. Please login again.";
      return null;
    }
    WebInterface WI = new WebInterface(req);

    Vector vRetResult = new Vector();
    ResultSet rs = null;
    String strSQLQuery = null;
    String strUserIndex = null;
    String strTemp = null;

    // An empty period returns null without an error message.
    String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
    if(strSalPeriodIndex.length() == 0)
      return null;
    // The period index goes into the SQL text, so it must parse as a whole number.
    if(!isNumericValue(strSalPeriodIndex)){
      strErrMsg = "Invalid salary period.";
      return null;
    }

    //transfer all employees scheduled for the salary period to a temporary table
    CreateTable CT = new CreateTable();
    // Holds the employees scheduled for the period's group. Exits after this point drop it.
    String strUserListTable = CT.createUniqueTable(dbOP,
                                  "(user_index int)");

    try{

      // Only period_index (column 5) is used; it selects the schedule group.
      strSQLQuery = new StringBuffer()
        .append("select SAL_PERIOD_FR, SAL_PERIOD_TO, period_from, period_to, period_index ")
        .append(" from pr_edtr_sal_period where SAL_PERIOD_INDEX = ")
        .append(strSalPeriodIndex).toString();

      rs = dbOP.executeQuery(strSQLQuery);
      if(rs.next())
        strTemp = rs.getString(5);

      rs.close();

      // A period without a group cannot list employees.
      if(strTemp == null || strTemp.length() == 0){
      	CT.dropUniqueTable(dbOP, strUserListTable);
      	return null;
      }

      // Every employee scheduled in that group is copied; emp_id narrows the copy to one user.
      strSQLQuery = new StringBuffer()
        .append("insert into ").append(strUserListTable)
        .append(" select user_index from pr_emp_sal_schedule where period_index = ")
        .append(strTemp).toString();

      //check if employee ID is entered
      String strEmpID = WI.fillTextValue("emp_id");
      // The employee ID is turned into a user index; an unknown ID ends the call.
      if(strEmpID.length() > 0){
      	strEmpID = dbOP.mapUIDToUIndex(strEmpID);
        if (strEmpID == null || strEmpID.length() == 0){
          CT.dropUniqueTable(dbOP, strUserListTable);
          strErrMsg = "Invalid ID : "+WI.fillTextValue("emp_id");
          return null;
        }else
          strSQLQuery = new StringBuffer().append(strSQLQuery)
          	.append(" and user_index = ").append(strEmpID).toString();
      }

      // A failed insert goes through the catch, which drops the table.
      if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
        throw new SQLException();

    }catch(SQLException sqlE){
      strErrMsg = "Error in connection. Please try again.";
      String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
      ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalary.java", "batchDeletePayroll(..)");
      System.out.println(strSQLQuery);
      CT.dropUniqueTable(dbOP, strUserListTable);
      sqlE.printStackTrace();
      return null;
    }

    // The filter strings are built here, but the numeric checks only run inside the search branch.
    String strPtFt = WI.fillTextValue("pt_ft");
    String strEmpCatg = WI.fillTextValue("employee_category");
    String strCollege = WI.fillTextValue("c_index");
    String strDept    = WI.fillTextValue("d_index");
    String strPosition = WI.fillTextValue("emp_position"); //emp_type_index
    // Blank input gives an empty filter; otherwise the prefix is put before the value.
    strPosition = WI.getStrValue(strPosition, " and info_faculty_basic.emp_type_index = ", "", "");

    // Category "0" means non-teaching (teaching_staff 0 or 2) and "1" means teaching. Blank or any
    // other value adds no filter.
    if(strEmpCatg.length() == 0)
    	strEmpCatg = "";
    else if(strEmpCatg.equals("0"))
    	strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
    else if(strEmpCatg.equals("1"))
    	strEmpCatg = " and teaching_staff = 1 ";
    else
    	strEmpCatg = "";

    if(strPtFt.length() == 0)
      strPtFt = "";
    else
      strPtFt = new StringBuffer().append(" and info_faculty_basic.pt_ft = ")
        .append(strPtFt).toString();

    if(strCollege.length() == 0)
      strCollege = "";
    else
      strCollege = new StringBuffer().append(" and info_faculty_basic.c_index = ")
        .append(strCollege).toString();

    if(strDept.length() == 0)
      strDept = "";
    else
      strDept = new StringBuffer().append(" and info_faculty_basic.d_index = ")
        .append(strDept).toString();

    //insert all detail in temporary table
    String strTempTable = CT.createUniqueTable(dbOP,
      "(salary_index int, id_number nvarchar(32), "+
      " Fname nvarchar(32), mname nvarchar(32), " +
      " lname nvarchar(32), college nvarchar(128), "+
      " department nvarchar(128), pt_ft tinyint, " +
      " teaching_staff tinyint, is_released tinyint)");

    // The listing table is created for both actions, but only the search branch fills it.
    if(iAction == 4){
    	String strIndexes = null;
    	strSQLQuery = new StringBuffer().append("select group_index from pr_group_proc where user_index = ")
    		.append(strAuthID).toString();

      try{
        // Every optional filter that goes into the SQL text must be blank or a whole number.
        if(!isOptionalNumericValue(WI.fillTextValue("pt_ft")) ||
           !isOptionalNumericValue(WI.fillTextValue("c_index")) ||
           !isOptionalNumericValue(WI.fillTextValue("d_index")) ||
           !isOptionalNumericValue(WI.fillTextValue("emp_position")) ||
           !isOptionalNumericValue(WI.fillTextValue("group_index")) ||
           !isOptionalNumericValue(WI.fillTextValue("team_index")))
          throw new SQLException();

        // Collects the groups the current user processes, as a comma-separated list.
        rs = dbOP.executeQuery(strSQLQuery);
        while(rs.next()){
        	if(strIndexes == null)
        		strIndexes = rs.getString(1);
        	else
        		strIndexes = new StringBuffer().append(strIndexes).append(", ")
        			.append(rs.getString(1)).toString();
        }
    	rs.close();
	    // Lists valid saved salaries of the period for employees in the scheduled set.
	    strSQLQuery = new StringBuffer().append("insert into ").append(strTempTable)
	      .append(" select salary_index, id_number, fname, mname, lname, c_name, d_name, pt_ft,")
          .append(" teaching_staff, is_sal_released from user_table ")
          .append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
          .append(" join pr_edtr_manual on (user_table.user_index = pr_edtr_manual.user_index) ")
          .append(" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) ")
          .append(" left join college on (info_faculty_basic.c_index = college.c_index) ")
          .append(" left join department on (info_faculty_basic.d_index = department.d_index) ")
          .append(" where info_faculty_basic.is_valid = 1 ")
          .append(" and pr_edtr_salary.is_valid = 1 and sal_period_index = ").append(strSalPeriodIndex)
          .append(" and exists(select user_index from ").append(strUserListTable)
          .append("     where ").append(strUserListTable).append(".user_index = user_table.user_index)")
          .toString();

        // Without a group filter: employees in no group, or in one of the user's groups. With a
        // group filter: only members of that group.
        if(WI.fillTextValue("group_index").length() == 0){
        	strSQLQuery = new StringBuffer().append(strSQLQuery)
        		.append(" and (not exists(select user_index from pr_emp_group " +
	              "     where pr_emp_group.user_index = user_table.user_index) ").toString();

        	if(strIndexes != null)
        		strSQLQuery = new StringBuffer().append(strSQLQuery)
        			.append(" or exists(select user_index from pr_emp_group " +
	                	"    where pr_emp_group.user_index = user_table.user_index " +
	                	"    and group_index in (").append(strIndexes).append("))").toString();
        	strSQLQuery = new StringBuffer().append(strSQLQuery).append(")").toString();
        }else
        	strSQLQuery = new StringBuffer().append(strSQLQuery)
        		.append(" and exists(select user_index from pr_emp_group " +
	              "    where pr_emp_group.user_index = user_table.user_index " +
	              "    and group_index = ").append(WI.fillTextValue("group_index"))
	              .append(" )").toString();

        // Further limits the list to members of the chosen team.
        if(WI.fillTextValue("team_index").length() > 0){
        	strSQLQuery = new StringBuffer().append(strSQLQuery)
        		.append(" and exists(select * from ac_tun_team_member where is_valid = 1 "
        		+ "    and ac_tun_team_member.member_index = user_table.user_index "
        		+ "    and team_index = ").append(WI.fillTextValue("team_index"))
        		.append(" )").toString();
        }

        strSQLQuery = new StringBuffer().append(strSQLQuery)
      		.append(strPtFt).append(strEmpCatg).append(strCollege)
      		.append(strDept).append(strPosition).toString();

		// Quotes in the department filter are doubled, and the value matches as a prefix.
		if(WI.fillTextValue("dept_filter").length() > 0)
      		strSQLQuery = new StringBuffer().append(strSQLQuery)
      			.append(" and department.d_name like '").append(WI.fillTextValue("dept_filter").replace("'", "''"))
      			.append("%' ").toString();

        // The listing is read back from the temporary table so it can be sorted by name.
        if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
          throw new SQLException();

        // display search result now.
        strSQLQuery = new StringBuffer()
          .append(" select salary_index, id_number, fname, mname, lname, college, department, ")
          .append(" pt_ft, teaching_staff, is_released from ").append(strTempTable)
          .append(" order by lname, fname, mname desc ").toString();
        rs = dbOP.executeQuery(strSQLQuery);
        while(rs.next()){
          vRetResult.addElement(rs.getString(1));// 0 sal_index,
          vRetResult.addElement(rs.getString(2));// 1 ID NUMBER,
          vRetResult.addElement(rs.getString(3));// 2 FIRST NAME,
          vRetResult.addElement(rs.getString(4));// 3 MIDDLE NAME,
          vRetResult.addElement(rs.getString(5));// 4 LAST NAME,
          vRetResult.addElement(rs.getString(6));// 5 college NAME,
          vRetResult.addElement(rs.getString(7));// 6 dept_name,
          vRetResult.addElement(rs.getString(8));// 7 pt/ft,
          vRetResult.addElement(rs.getString(9));// 8 teaching?,
          vRetResult.addElement(rs.getString(10));// 9 sal_released?
        }
        rs.close();
      }catch(SQLException sqlE){
        strErrMsg = "Error in Connection. Please try again.";
        String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
        ErrorLog.logError("Error in select query", strErrorToLog, "PRSalary", "batchDeletePayroll(..)");
        System.out.println(strSQLQuery);
        sqlE.printStackTrace();
        CT.dropUniqueTable(dbOP, strTempTable);
        CT.dropUniqueTable(dbOP, strUserListTable);
        return null;
      }
    }
    ///end searching. batch deletion will follow
    if(iAction == 4){
      // An empty listing ends with "No records found" after both tables are dropped.
      if( vRetResult == null || vRetResult.size() == 0){
        CT.dropUniqueTable(dbOP, strTempTable);
        CT.dropUniqueTable(dbOP, strUserListTable);
        strErrMsg= "No records found";
        return null;
      }
      CT.dropUniqueTable(dbOP, strTempTable);
      CT.dropUniqueTable(dbOP, strUserListTable);
      return vRetResult;
    }

    // Each marked row is removed with its own commit or rollback inside removeSavedPayroll.
    if(iAction == 1){

      String strSalIndex = null;
      boolean bolRemoved = false;
      // emp_count is one past the last row number. Example: 4 gives rows 1, 2 and 3.
      int iEmpCount = Integer.parseInt(WI.getStrValue(WI.fillTextValue("emp_count"),"0"));

      for(int iMain=1; iMain < iEmpCount; iMain++){

      	strSalIndex = WI.fillTextValue("sal_index_"+iMain);
      	// Only rows whose save_ checkbox was posted are removed.
      	if(WI.fillTextValue("save_"+iMain).length()!=0){
      	  // A failed removal is printed and the loop goes on with the next row.
      	  bolRemoved = removeSavedPayroll(dbOP, req, strSalIndex, strSalPeriodIndex);
      	  if(!bolRemoved)
      	    System.out.println(strSalIndex+": not deleted");
      	}
      }//loop ends here..
      // Orphaned temporary salary rows are cleared only when emp_count is 1, that is when no rows
      // were looped over.
      if( iEmpCount == 1 )
    	clearTempSalaryTable(dbOP);
	}

    // The delete path also drops both tables before returning the empty Vector.
    CT.dropUniqueTable(dbOP, strTempTable);
    CT.dropUniqueTable(dbOP, strUserListTable);
    return vRetResult;
  }//end batchDeletePayroll

  /**
   * Trims and parses as a long. Examples: " 12 " passes, while "1.5", "" and null fail.
   */
  private boolean isNumericValue(String strValue) {
    if (strValue == null || strValue.trim().length() == 0)
      return false;
    try {
      Long.parseLong(strValue.trim());
      return true;
    } catch (NumberFormatException nfe) {
      return false;
    }
  }

  /**
   * Blank or null passes, so optional filters may be left out.
   */
  private boolean isOptionalNumericValue(String strValue) {
    return strValue == null || strValue.length() == 0 || isNumericValue(strValue);
  }



    /**
     * Returns the number of salary periods for the requested salary type.
     */
    public int getPeriodCount(DBOperation dbOP, HttpServletRequest request) {
        // Returns how many salary periods a salary type has in a month, or 0 when logged out or on
        // error.
        String strAuthID = (String) request.getSession(false).getAttribute("userIndex");
        if (strAuthID == null) {
            strErrMsg = "You are logged out by system. Please login again.";
            return 0;
        }

        String strSQLQuery = null;
        ResultSet rs = null;
        int iCount = 0;

        WebInterface WI = new WebInterface(request);
        String strMonth = WI.fillTextValue("month_of");
        String strYear = WI.fillTextValue("year_of");
        String strSalaryType = WI.fillTextValue("salary_period");
        try {
            // Type "3" always has one period and type "2" two. Type "1" counts the periods with
            // is_valid 3 for the month and year. Any other type gives 0.
            if (strSalaryType.equals("3")) {
                return 1;
            }
            if (strSalaryType.equals("2")) {
                return 2;
            }

            // Both values are bound as parameters, so no numeric check is needed.
            if (strSalaryType.equals("1")) {
                strSQLQuery = "select count(*) from pr_edtr_sal_period "
                        + "where year_of = ? and month_of = ? and is_valid = 3";

                PreparedStatement pstCount = dbOP.getPreparedStatement(strSQLQuery);
                pstCount.setString(1, strYear);
                pstCount.setString(2, strMonth);
                rs = pstCount.executeQuery();
                if (rs.next()) {
                    iCount = rs.getInt(1);
                }
                rs.close();
            }
            return iCount;
        } catch (SQLException sqlE) {
            strErrMsg = "Error in Connection. Please try again.";
            String strErrorToLog = "Error in sql Query : " + strSQLQuery;
            ErrorLog.logError("Error in select query", strErrorToLog, "PRSalary", "getPeriodCount(..)");
            System.out.println(strSQLQuery);
            sqlE.printStackTrace();
        }
        return 0;
    }

    /**
     * Defaults to the period rate.
     */
    public double getMonthlyBasicRate(DBOperation dbOP, String strSalPeriodIndex,
            String strEmpIndex) {
        return getMonthlyBasicRate(dbOP, strSalPeriodIndex, strEmpIndex, true);
    }

    /**
     * Defaults to the current month.
     */
    public double getMonthlyBasicRate(DBOperation dbOP, String strSalPeriodIndex,
            String strEmpIndex, boolean bolIsBasic) {
        return getMonthlyBasicRate(dbOP, strSalPeriodIndex, strEmpIndex, bolIsBasic, false);
    }

    /**
     * Defaults to the saved tables instead of the temporary ones.
     */
    public double getMonthlyBasicRate(DBOperation dbOP, String strSalPeriodIndex,
            String strEmpIndex, boolean bolIsBasic, boolean bolUsePrevious) {
        return getMonthlyBasicRate(dbOP, strSalPeriodIndex, strEmpIndex, bolIsBasic, bolUsePrevious, false);
    }

    /**
     * Sums saved period rates or gross salaries of the employee for the month, leaving out the
     * given period, or for the previous month's later periods when bolUsePrevious is set on a
     * first period.
     */
    public double getMonthlyBasicRate(DBOperation dbOP, String strSalPeriodIndex,
            String strEmpIndex, boolean bolIsBasic, boolean bolUsePrevious, boolean bolInternal) {
        double dResult = 0d;
        String strSQLQuery = null;
        ResultSet rs = null;
        int iMonthOf = 0;
        int iYearOf = 0;
        String strTemp = null;
        int iSalPeriod = 0;
        //internal computation reads from the temp tables.
        String strDtrManualTable = "pr_edtr_manual";
        String strSalaryTable = "pr_edtr_salary";
        // bolInternal reads the temporary salary tables used during computation.
        if (bolInternal) {
            strDtrManualTable = "pr_edtr_manual_temp";
            strSalaryTable = "pr_edtr_salary_temp";
        }

        strSQLQuery = "select month_of, year_of, sal_period from pr_edtr_sal_period "
                + " where sal_period_index = ?";

        try {
            PreparedStatement pstPeriod = dbOP.getPreparedStatement(strSQLQuery);
            pstPeriod.setString(1, strSalPeriodIndex);
            rs = pstPeriod.executeQuery();

            if (rs.next()) {
                iMonthOf = rs.getInt(1);
                iYearOf = rs.getInt(2);
                iSalPeriod = rs.getInt(3);
            }
            rs.close();

            // Year 0 means the period row was not found.
            if (iYearOf == 0) {
                return 0d;
            }

            if (bolIsBasic) {
                strTemp = "sum(period_rate)";
            } else {
                strTemp = "sum(gross_salary)";
            }

            strSQLQuery = "select " + strTemp + " from " + strSalaryTable + " join "
                    + strDtrManualTable + " on (" + strDtrManualTable + ".manual_encoding_index = "
                    + strSalaryTable + ".manual_encoding_index) "
                    + " join pr_edtr_sal_period on (" + strDtrManualTable
                    + ".sal_period_index = pr_edtr_sal_period.sal_period_index)"
                    + " where " + strDtrManualTable + ".user_index = ? and "
                    + strDtrManualTable + ".is_del = 0 and "
                    + strSalaryTable + ".is_del = 0 "
                    + " and pr_edtr_sal_period.is_del = 0 ";
            // Example: period 2 of month 5 sums month 5's other periods. Period 1 of month 0 with
            // bolUsePrevious sums periods above 1 of month 11 of the previous year.
            if (bolUsePrevious && iSalPeriod == 1) {
                //use the later periods of the previous month.
                if (iMonthOf == 0) {//January: use December of the previous year
                    strSQLQuery += (" and year_of = " + (iYearOf - 1) + " and month_of = 11 "
                            + " and pr_edtr_sal_period.sal_period > 1");
                } else {
                    strSQLQuery += (" and year_of = " + iYearOf + " and month_of = " + (iMonthOf - 1)
                            + " and pr_edtr_sal_period.sal_period > 1");
                }
            } else {
                strSQLQuery += (" and year_of = " + iYearOf + " and month_of = " + iMonthOf
                        + " and " + strDtrManualTable + ".sal_period_index <> ?");
            }
            PreparedStatement pstRate = dbOP.getPreparedStatement(strSQLQuery);
            pstRate.setString(1, strEmpIndex);
            // The second placeholder only exists in the current-month query, so it is bound only
            // in that case.
            if (!(bolUsePrevious && iSalPeriod == 1)) {
                pstRate.setString(2, strSalPeriodIndex);
            }
            rs = pstRate.executeQuery();
            if (rs.next()) {
                dResult = rs.getDouble(1);
            }
            rs.close();
            return dResult;
        } catch (SQLException sqlE) {
            strErrMsg = "Error in connection. Please try again.";
            String strErrorToLog = "Error in sql Query : " + strSQLQuery;
            ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalaryExtn.java", "getMonthlyBasicRate(..)");
            System.out.println(strSQLQuery);
            sqlE.printStackTrace();
        }
        return 0d;
    }

    /**
     * Defaults to counting late and undertime on holidays with pay.
     */
    public Vector getPeriodUTAndLate(DBOperation dbOP, String strEmpIndex, String strCutOffFr,
            String strCutOffTo) {
        return getPeriodUTAndLate(dbOP, strEmpIndex, strCutOffFr, strCutOffTo, false);
    }

    /**
     * Returns the undertime and late totals of an employee within the cut-off dates.
     */
    public Vector getPeriodUTAndLate(DBOperation dbOP, String strEmpIndex, String strSQLCutOffFr,
            String strSQLCutOffTo, boolean bolHolidaysWithPay) {
        // Result layout: [0] undertime, [1] late, [2] both, [3] late above grace, [4] undertime
        // plus late above grace, [5] per-log details (four items each), [6] penalties (six items
        // each). It returns null on error.
        double dUTLogs = 0d;
        double dLateLogs = 0d;

        double dExceedGrace = 0d;
        double dAllowedLate = 0d;

        ResultSet rs = null;
        Vector vRetResult = new Vector();
        String strSQLQuery = null;


        double dAllowedLatePM = 0d;
        String strGraceSetting = "0";//default as none.


        boolean bolHasLate = false;
        ResultSet rsCheck = null;
        double dTempAM = 0d;
        double dTempPM = 0d;
        Date odCheckDate = null;
        double dDayTotal = 0d;
        Vector vLateUT = new Vector();

        Vector vPenalty = new Vector();
        double dPenalty = 0d;
        int iMultiplier = 0;
        // When the property is "1", late and undertime on holidays are counted despite holiday
        // restrictions.
        boolean bolDedHolidayLateUt = (new ReadPropertyFile().getImageFileExtn("DEDUCT_HOLIDAY_LATE_UT","0")).equals("1");
        
        
        //15 minutes of late allowed across the period when late setting is 5.
        Vector vLateTimeIn = null;
        // Late setting code from the late-time settings; "1" and "4" enable grace, "5" enables the
        // running allowance.
        String strLateSetting = null;
        boolean bolIsLasalle = false;
        // Running allowance in minutes for the whole period, used only when the school flag is set
        // and the late setting is "5".
        double dAllowedLateLasalle = 15d;
        double dTempLate = 0d;
        double dTemp = 0d;
        
        String strSchCode = dbOP.getSchoolIndex();
        
        //employee logged out should not be included on late under time computation for this school.
        if (strSchCode.startsWith("NEU")){             
            // For the matching school prefix, late and undertime are zeroed on every valid log in
            // the range whose date has a logout record, for all users and not only strEmpIndex.
            // Errors are printed and the method goes on.
            strSQLQuery = "update edtr_tin_tout set late_time_in = 0, under_time = 0 "
            + "where is_valid = 1 and timein_date between ? and ? "
            + "and exists (select * from HR_INFO_EMP_LOGOUT where user_index =edtr_tin_tout.user_index "
            + "and is_valid = 1 and date_depart = edtr_tin_tout.timein_date)";
            try {
                PreparedStatement pstLogout = dbOP.getPreparedStatement(strSQLQuery);
                pstLogout.setString(1, strSQLCutOffFr);
                pstLogout.setString(2, strSQLCutOffTo);
                pstLogout.executeUpdate();
            } catch (SQLException sqlE) {
                sqlE.printStackTrace();
            }
        }
        
        // This prefix turns on the running allowance, subject to late setting "5" below.
        if (strSchCode.startsWith("DLSHSI")) {
            bolIsLasalle = true;
        }

        AllowedLateTimeIN allowedLateTIN = new AllowedLateTimeIN();
        // Element 0 is the setting code; 1 and 2 are the AM and PM grace minutes; 3 is the grace
        // mode.
        vLateTimeIn = allowedLateTIN.operateOnLateSetting(dbOP, req, 3);
        if (vLateTimeIn != null && vLateTimeIn.size() > 0) {
            strLateSetting = (String) vLateTimeIn.elementAt(0);
            //if late setting is not 5 = tardy.. disable bolIsLasalle....
            if (bolIsLasalle && !strLateSetting.equals("5")) {
                bolIsLasalle = false;
            }
            //employees listed in edtr_no_grace get no grace period.
            String strNoGraceQuery = "select user_index_ from edtr_no_grace where user_index_ = ?";
            // strSQLQuery is reused as a found flag for the no-grace lookup; a lookup error leaves
            // it null, so the employee keeps grace.
            strSQLQuery = null;
            try {
                PreparedStatement pstNoGrace = dbOP.getPreparedStatement(strNoGraceQuery);
                pstNoGrace.setString(1, strEmpIndex);
                ResultSet rsNoGrace = pstNoGrace.executeQuery();
                if (rsNoGrace.next()) {
                    strSQLQuery = rsNoGrace.getString(1);
                }
                rsNoGrace.close();
            } catch (SQLException sqlE) {
                sqlE.printStackTrace();
            }
            // Grace only applies to settings "1" and "4", and only setting "1" reads the grace
            // mode.
            if (strSQLQuery == null && (strLateSetting.equals("1") || strLateSetting.equals("4"))) {
                dAllowedLate = Double.parseDouble((String) vLateTimeIn.elementAt(1));
                dAllowedLatePM = Double.parseDouble((String) vLateTimeIn.elementAt(2));
                if (strLateSetting.equals("1")) {
                    strGraceSetting = (String) vLateTimeIn.elementAt(3);
                }
            }
        }

        try {
            //consider holiday restriction.
            Vector vHolidayRestrictions = new Vector();
            // A restriction row with a null date sets the status used for every holiday.
            int iAllStatus = -1;
            int iIndexOf = 0;
            String strRestriction = null;
            boolean bolIsHoliday = false;
            Date odTemp = null;

            Vector vHolidays = new Vector();

            // Holidays in the cut-off range, compared by Date against each log date.
            strSQLQuery = " select holiday_date from edtr_holiday where is_valid = 1 "
                    + " and holiday_date between ? and ?";

            PreparedStatement pstHoliday = dbOP.getPreparedStatement(strSQLQuery);
            pstHoliday.setString(1, strSQLCutOffFr);
            pstHoliday.setString(2, strSQLCutOffTo);
            rs = pstHoliday.executeQuery();

            while (rs.next()) {
                vHolidays.addElement(rs.getDate(1));
            }
            rs.close();


            // Per-date restrictions plus an undated row for all holidays.
            strSQLQuery = "select dtr_date, is_allowed from edtr_restrict_holiday "
                    + " where user_index = ? and ((dtr_date between ? and ?) or dtr_date is null)";


            PreparedStatement pstRestrict = dbOP.getPreparedStatement(strSQLQuery);
            pstRestrict.setString(1, strEmpIndex);
            pstRestrict.setString(2, strSQLCutOffFr);
            pstRestrict.setString(3, strSQLCutOffTo);
            rs = pstRestrict.executeQuery();
            while (rs.next()) {
                if (rs.getDate(1) == null) {
                    iAllStatus = rs.getInt(2);
                }
                // Stored as date and status pairs, so indexOf on a date finds its pair and the
                // status follows at index + 1.
                vHolidayRestrictions.addElement(rs.getDate(1));
                vHolidayRestrictions.addElement(Integer.toString(rs.getInt(2)));
            }
            rs.close();
            //end of holiday restriction.


            Vector vRestDays = new Vector();
            // A rest day is either a weekly rest weekday inside its validity or an explicit
            // rest_date.
            strSQLQuery = "select cur_day, ACTUAL_DATE from YEAR_DATELIST "
                    + " where ACTUAL_DATE between ? and "
                    + "? and exists(select * from EDTR_REST_DAYS where IS_VALID = 1 "
                    + "   and USER_INDEX = ?   and ((REST_DATE is null "
                    + "  and (ACTUAL_DATE >= VALID_FR and (VALID_TO >= ACTUAL_DATE or VALID_TO is null)) "
                    + "  and cur_day = WEEK_DAY) or ACTUAL_DATE = rest_date))";
            PreparedStatement pstRestDays = dbOP.getPreparedStatement(strSQLQuery);
            pstRestDays.setString(1, strSQLCutOffFr);
            pstRestDays.setString(2, strSQLCutOffTo);
            pstRestDays.setString(3, strEmpIndex);
            rs = pstRestDays.executeQuery();
            while (rs.next()) {
                // Stored as weekday text and Date pairs; indexOf with a Date only matches the Date
                // elements.
                vRestDays.addElement(rs.getString(1));
                vRestDays.addElement(rs.getDate(2));
            }
            rs.close();

            //checks for an earlier late log on the same day.
            PreparedStatement pstCheck = null;
            // Counts earlier late logs on the same day, used by grace mode "1".
            strSQLQuery = "select count(*) from edtr_tin_tout where user_index = ?"
                    + " and timein_date = ? and time_in < ? and late_time_in > 0 "
                    + " and is_valid = 1 ";
            pstCheck = dbOP.getPreparedStatement(strSQLQuery);
            pstCheck.setString(1, strEmpIndex);


            // Late counts only when the log has a time out, while undertime counts on any log.
            // Rows come in time-in order.
            strSQLQuery = "select late_time_in, under_time, am_pm_set, timein_date, "
                    + "time_in  from edtr_tin_tout where user_index = ? "
                    + " and timein_date >= ? and timein_date <= ? and is_del = 0 and is_valid = 1";
            strSQLQuery += " and ((late_time_in > 0 and TIME_OUT is not null) "
                    + " or under_time > 0)";

            //order by time_in..
            strSQLQuery += " order by time_in";

            // The statement is kept in the instance field.
            pstGetPeriodUTAndLate = dbOP.getPreparedStatement(strSQLQuery);
            pstGetPeriodUTAndLate.setString(1, strEmpIndex);
            pstGetPeriodUTAndLate.setString(2, strSQLCutOffFr);
            pstGetPeriodUTAndLate.setString(3, strSQLCutOffTo);
            rs = pstGetPeriodUTAndLate.executeQuery();
            
            while (rs.next()) {
                //check if the date is a rest day or a holiday.
                bolIsHoliday = false;
                iIndexOf = -1;
                strRestriction = null;
                odTemp = rs.getDate(4);
                // Rest-day logs are skipped entirely.
                if (vRestDays.indexOf(odTemp) != -1) {
                    continue;
                }
                // Holiday detection compares the log date with the collected holiday dates.
                iIndexOf = vHolidays.indexOf(odTemp);
                if(iIndexOf != -1) bolIsHoliday = true;

                //holidays with pay are ignored.
                if (bolHolidaysWithPay && bolIsHoliday) {
                    continue;
                }

                //if holiday, then check restriction..
                if (bolIsHoliday) {
                    if (vHolidayRestrictions != null) {
                        iIndexOf = vHolidayRestrictions.indexOf(odTemp);
                        if (iIndexOf != -1) {
                            strRestriction = (String) vHolidayRestrictions.elementAt(iIndexOf + 1);
                        }
                    }
                    if (strRestriction == null) {
                        strRestriction = "";
                    }
                    // The condition comes down to: skip when the blanket status is 2 or the date's
                    // own status is "2", unless the property flag asks for holiday late and
                    // undertime.
                    if(!bolDedHolidayLateUt && ((iAllStatus ==2 && !strRestriction.equals("2")) || strRestriction.equals("2"))) {
                        continue;
                    }
                }
                //end of check for holiday restriction.
                dTempAM = dAllowedLate;
                dTempPM = dAllowedLatePM;
                // Grace mode "1" gives grace only to the first late log of a day; later late logs
                // that day get 0 grace.
                if (strGraceSetting.equals("1")) {
                    bolHasLate = false;
                    pstCheck.setDate(2, rs.getDate(4));
                    pstCheck.setString(3, rs.getString(5));
                    rsCheck = pstCheck.executeQuery();
                    if (rsCheck.next() && rsCheck.getInt(1) > 0) {
                        bolHasLate = true;
                    }

                    if (bolHasLate) {
                        dTempAM = 0d;
                        dTempPM = 0d;
                    }
                }
                dTempLate = rs.getDouble(1);
                //late is first taken from the remaining allowance.
                if (bolIsLasalle && dAllowedLateLasalle > 0d) {
                    dTemp = dAllowedLateLasalle - dTempLate;
                    if (dTemp >= 0d) {
                        dAllowedLateLasalle = dTemp;
                        if (rs.getDouble(2) == 0d) {
                            continue;
                        }
                        dTempLate = 0d;
                    } else {
                        dTempLate = dTempLate - dAllowedLateLasalle;
                        dAllowedLateLasalle = 0d;
                    }
                }
                //setting 4: late is exceeded if the day total is above the allowed grace.
                if ("4".equals(strLateSetting)) {
                    // Setting "4" adds up a day's late and compares it with the AM grace when the
                    // date changes. Example: grace 10 and lates 6 and 7 give 13, so all 13 count
                    // as above grace.
                    if (odCheckDate == null || !odCheckDate.equals(rs.getDate(4))) {
                        if (dTempAM < dDayTotal) {
                            dExceedGrace += dDayTotal;
                        }

                        dDayTotal = 0d;
                        odCheckDate = rs.getDate(4);
                    }
                    // The day total uses the raw late value, not the allowance-reduced one.
                    dDayTotal += rs.getDouble(1);

                } else if (rs.getInt(3) == 0) {
                    // am_pm_set 0 uses AM grace, anything else PM grace. The whole late counts
                    // once above grace. Example: grace 5 and late 7 add 7.
                    if (dTempAM < dTempLate) {
                        dExceedGrace += dTempLate;
                    }
                } else {
                    if (dTempPM < dTempLate) {
                        dExceedGrace += dTempLate;
                    }
                }

                // The late total adds every counted late whatever the grace, after the running
                // allowance.
                dLateLogs += dTempLate;
                dUTLogs += rs.getDouble(2);

                //set to vector..
                vLateUT.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(4)));//0
                vLateUT.addElement(Double.toString(dTempLate));//1
                vLateUT.addElement(Double.toString(rs.getDouble(2)));//2
                vLateUT.addElement(Integer.toString(rs.getInt(3)));//3				

                // Penalty: 0 for no late, 20 up to 15 minutes, and for 16 to 59 minutes 20 plus 10
                // per started quarter after the first. Examples: 16 gives 30, 31 gives 40, 59
                // gives 50. 60 or more, or a fraction between 15 and 16, gives −1.
                if (dTempLate == 0d) {
                    dPenalty = 0d;
                } else if (dTempLate <= 15d) {
                    dPenalty = 20;
                } else if (16 <= dTempLate && dTempLate <= 59) {
                    iMultiplier = (int) dTempLate / 15 - 1;
                    if ((int) dTempLate % 15 > 0) {
                        iMultiplier += 1;
                    }
                    dPenalty = 20 + (iMultiplier * 10);
                } else {
                    dPenalty = -1d;
                }
                // Penalty groups: date, late, AM/PM set, penalty, undertime, and a null slot.
                vPenalty.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(4)));
                vPenalty.addElement(Double.toString(dTempLate));//1
                vPenalty.addElement(Integer.toString(rs.getInt(3)));//2				

                vPenalty.addElement(CommonUtil.formatFloat(dPenalty, 2));//3
                vPenalty.addElement(Double.toString(rs.getDouble(2)));//4
                //5
                vPenalty.addElement(null);
            }
            rs.close();

            // Flushes the last day for setting "4", which the date-change check inside the loop
            // never reaches.
            if ("4".equals(strLateSetting) && dDayTotal > 0d && dTempAM < dDayTotal) {
                dExceedGrace += dDayTotal;
            }
            // Totals are formatted to two places; the two detail Vectors follow.
            vRetResult.addElement(CommonUtil.formatFloat(dUTLogs, 2));
            //element 0
            vRetResult.addElement(CommonUtil.formatFloat(dLateLogs, 2));
            //element 1
            vRetResult.addElement(CommonUtil.formatFloat((dUTLogs + dLateLogs), 2));
            //element 2
            
            
            vRetResult.addElement(CommonUtil.formatFloat(dExceedGrace, 2));
            vRetResult.addElement(CommonUtil.formatFloat((dUTLogs + dExceedGrace), 2));
            vRetResult.addElement(vLateUT);
            vRetResult.addElement(vPenalty);
            return vRetResult;
        } catch (SQLException sqlE) {
            strErrMsg = "Error in Connection. Please try again.";
            String strErrorToLog = "Error in sql Query : " + strSQLQuery;
            ErrorLog.logError("Error in select query EDTR_TIN_TOUT TABLE",
                    strErrorToLog, "ReportEDTR", "getPeriodUTAndLate(..)");
            sqlE.printStackTrace();
            System.out.println(strSQLQuery);
            return null;
        }
    }

    /**
     * Defaults to the current month.
     */
    public double getMonthlyLatesUTime(DBOperation dbOP, String strSalPeriodIndex,
            String strEmpIndex) {
        return getMonthlyLatesUTime(dbOP, strSalPeriodIndex, strEmpIndex, false);
    }

    /**
     * Sums saved late and undertime amounts with the same period logic as getMonthlyBasicRate;
     * returns 0 when the period is missing or on error.
     */
    public double getMonthlyLatesUTime(DBOperation dbOP, String strSalPeriodIndex,
            String strEmpIndex, boolean bolUsePrevious) {
        double dResult = 0d;
        String strSQLQuery = null;
        ResultSet rs = null;
        int iMonthOf = 0;
        int iYearOf = 0;
        int iSalPeriod = 0;
        strSQLQuery = "select month_of, year_of, sal_period from pr_edtr_sal_period "
                + " where sal_period_index = ?";
        try {
            PreparedStatement pstPeriod = dbOP.getPreparedStatement(strSQLQuery);
            pstPeriod.setString(1, strSalPeriodIndex);
            rs = pstPeriod.executeQuery();

            if (rs.next()) {
                iMonthOf = rs.getInt(1);
                iYearOf = rs.getInt(2);
                iSalPeriod = rs.getInt(3);
            }
            rs.close();

            if (iYearOf == 0) {
                return 0d;
            }
            strSQLQuery = "select sum(late_under_amt) from pr_edtr_salary "
                    + " join pr_edtr_manual on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "
                    + " join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index)"
                    + " where pr_edtr_manual.user_index = ?"
                    + " and pr_edtr_manual.is_del = 0 and pr_edtr_salary.is_del = 0 "
                    + " and pr_edtr_sal_period.is_del = 0 ";
            // A first period with bolUsePrevious reads the later periods of the previous month,
            // rolling January back to December of the previous year.
            if (bolUsePrevious && iSalPeriod == 1) {
                //use the later periods of the previous month.
                if (iMonthOf == 0) {//January: use December of the previous year
                    strSQLQuery += (" and year_of = " + (iYearOf - 1) + " and month_of = 11 "
                            + " and pr_edtr_sal_period.sal_period > 1 ");
                } else {
                    strSQLQuery += (" and year_of = " + iYearOf + " and month_of = "
                            + (iMonthOf - 1) + " and pr_edtr_sal_period.sal_period > 1 ");
                }

            } else {
                strSQLQuery += (" and year_of = " + iYearOf + " and month_of = " + iMonthOf
                        + " and pr_edtr_manual.sal_period_index <> ?");
            }

            PreparedStatement pstLates = dbOP.getPreparedStatement(strSQLQuery);
            pstLates.setString(1, strEmpIndex);
            if (!(bolUsePrevious && iSalPeriod == 1)) {
                pstLates.setString(2, strSalPeriodIndex);
            }
            rs = pstLates.executeQuery();
            if (rs.next()) {
                dResult = rs.getDouble(1);
            }
            rs.close();
            return dResult;
        } catch (SQLException sqlE) {
            strErrMsg = "Error in connection. Please try again.";
            String strErrorToLog = "Error in sql Query : " + strSQLQuery;
            ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalaryExtn.java", "getMonthlyLatesUTime(..)");
            System.out.println(strSQLQuery);
            sqlE.printStackTrace();
        }
        return 0d;
    }



    /**
     * A null list becomes one null element, so one placeholder is still bound. Example: "12, 15"
     * gives "12" and "15".
     */
    private static String[] toIndexList(String strIndexList) {
        if (strIndexList == null) {
            return new String[]{null};
        }
        String[] astrIndex = strIndexList.split(",");
        for (int i = 0; i < astrIndex.length; ++i) {
            astrIndex[i] = astrIndex[i].trim();
        }
        return astrIndex;
    }

    /**
     * Builds comma-separated placeholders. Example: 3 gives "?,?,?" and 0 gives an empty string.
     */
    private static String toPlaceholders(int iCount) {
        StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < iCount; ++i) {
            if (i > 0) {
                strBuf.append(",");
            }
            strBuf.append("?");
        }
        return strBuf.toString();
    }

    /**
     * Returns the next free parameter position. Example: starting at 1 with two values binds 1 and
     * 2 and returns 3.
     */
    private static int bindIndexList(PreparedStatement pstmt, int iIndex, String[] astrIndex) throws SQLException {
        for (int i = 0; i < astrIndex.length; ++i) {
            pstmt.setString(iIndex++, astrIndex[i]);
        }
        return iIndex;
    }

    /**
     * True when the employee is marked non-eDTR, or a working-hours exception covers either
     * cut-off date. Errors return false.
     */
    public boolean checkNonDtr(DBOperation dbOP, String strEmpIndex, String strSQLCutOffFr, String strSQLCutOffTo) {

        String strSQLQuery = null;
        ResultSet rs = null;
        boolean bolRetValue = false;
        strSQLQuery = new StringBuffer()
                .append("select count(*) from edtr_non_edtr ")
                .append(" where edtr_non_edtr.is_valid = 1 and edtr_non_edtr.user_index = ?").toString();
        try {
            PreparedStatement pstmt = dbOP.getPreparedStatement(strSQLQuery);
            pstmt.setString(1, strEmpIndex);
            rs = pstmt.executeQuery();
            if (rs.next() && rs.getInt(1) > 0) {
                bolRetValue = true;
            }
            rs.close();
            if (!bolRetValue) {
                // Only ranges containing the cut-off start or end match; a range lying wholly
                // inside the period does not.
                strSQLQuery = new StringBuffer()
                        .append("select exception_index from edtr_wh_exception ")
                        .append(" where user_index = ? and (")
                        .append("? between date_from and date_to or ")
                        .append("? between date_from and date_to)").toString();

                pstmt = dbOP.getPreparedStatement(strSQLQuery);
                pstmt.setString(1, strEmpIndex);
                pstmt.setString(2, strSQLCutOffFr);
                pstmt.setString(3, strSQLCutOffTo);
                rs = pstmt.executeQuery();
                if (rs.next()) {
                    bolRetValue = true;
                }
                rs.close();
            }
        } catch (SQLException sqlE) {
            strErrMsg = "Error in connection. Please try again.";
            String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
            ErrorLog.logError("Error SQL Query", strErrorToLog,
                    "payroll.PRSalaryExtn.java", "checkNonDtr(..)");

            System.out.println(strSQLQuery);
            sqlE.printStackTrace();
            bolRetValue = false;
        }
        return bolRetValue;
    }

    /**
     * Returns daily faculty totals in the cut-off range, or null on error.
     */
    public java.util.Vector getHoursWorkedMultiple(DBOperation dbOP,
            String strEmpIndex, String strSQLCutOffFr, String strSQLCutOffTo) {
        String strSQLQuery = null;
        Vector vRetResult = new Vector();
        ResultSet rs = null;
        double dTotalWorked = 0;
        double dTotalLate = 0;
        double dTotalUT = 0;
        int iReportedCount = 0;

        // Only logs with both a login and a logout time are summed, one row per day.
        strSQLQuery = new StringBuffer()
                .append(" select login_date, sum(ut_min), sum(late_min), sum(mins_worked) ")
                .append(" from tin_tout_faculty ")
                .append(" where is_valid = 1 and user_index = ?")
                .append(" and login_date >= ?")
                .append(" and login_date <= ?")
                .append(" and actual_login_time_bi is not null and actual_logout_time_bi is not null ")
                .append(" group by login_date").toString();

        try {
            PreparedStatement pstmt = dbOP.getPreparedStatement(strSQLQuery);
            pstmt.setString(1, strEmpIndex);
            pstmt.setString(2, strSQLCutOffFr);
            pstmt.setString(3, strSQLCutOffTo);
            rs = pstmt.executeQuery();
            // Per day: Date, undertime text, late text and minutes worked as a Double.
            while (rs.next()) {
                vRetResult.addElement(rs.getDate(1));
                vRetResult.addElement(rs.getString(2));
                vRetResult.addElement(rs.getString(3));
                vRetResult.addElement(new Double(rs.getDouble(4)));
                dTotalUT += rs.getDouble(2);
                dTotalLate += rs.getDouble(3);
                dTotalWorked += rs.getDouble(4);
                ++iReportedCount;
            }
            rs.close();
            // Worked minutes become hours while undertime and late stay in minutes. Example: 480 +
            // 450 minutes gives 15.5 hours.
            dTotalWorked = dTotalWorked / 60;

            // The reverse inserts leave [0] worked hours, [1] undertime plus late, [2] late, [3]
            // undertime, [4] day count.
            vRetResult.insertElementAt(Integer.toString(iReportedCount), 0);
            vRetResult.insertElementAt(ConversionTable.replaceString(
                    CommonUtil.formatFloat(dTotalUT, false), ", ", ""), 0);
            vRetResult.insertElementAt(ConversionTable.replaceString(
                    CommonUtil.formatFloat(dTotalLate, false), ", ", ""), 0);
            vRetResult.insertElementAt(ConversionTable.replaceString(
                    CommonUtil.formatFloat(dTotalUT + dTotalLate, false), ", ", ""), 0);
            vRetResult.insertElementAt(ConversionTable.replaceString(
                    CommonUtil.formatFloat(dTotalWorked, false), ", ", ""), 0);

            return vRetResult;
        } catch (SQLException sqlE) {
            strErrMsg = "Error in connection. Please try again.";
            String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
            ErrorLog.logError("Error SQL Query", strErrorToLog,
                    "payroll.PRSalaryExtn.java", "getHoursWorkedMultiple(..)");

            System.out.println(strSQLQuery);
            sqlE.printStackTrace();
        }
        return null;
    }

    /**
     * Returns Vector Containing the Manual Absence Info
     *
     */
    public Vector getManualAbsenceInfo(DBOperation dbOP, String strSalPeriodIndex, String strEmpIndex) {
        Vector vRetResult = new Vector();
        String strSQLQuery = null;
        ResultSet rs = null;
        strSQLQuery = new StringBuffer()
                .append("select amount, days_absent, hours_absent, minutes_absent ")
                .append(" from pr_manual_absence where user_index = ?")
                .append(" and is_del = 0 and sal_period_index = ?").toString();

        try {
            PreparedStatement pstmt = dbOP.getPreparedStatement(strSQLQuery);
            pstmt.setString(1, strEmpIndex);
            pstmt.setString(2, strSalPeriodIndex);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(1), 2));
                vRetResult.addElement(rs.getString(2));
                // Hours are turned into minutes and added to the minutes column. Example: 2 hours
                // 15 minutes gives 135.
                vRetResult.addElement(CommonUtil.formatFloat(((double) rs.getDouble(3) * 60d) + rs.getDouble(4), 2));
            }
            rs.close();
            if (vRetResult == null || vRetResult.size() == 0) {
                return null;
            }
            return vRetResult;
        } catch (SQLException sqlE) {
            strErrMsg = "Error in Connection. Please try again.";
            String strErrorToLog = "Error in sql Query : " + strSQLQuery;
            ErrorLog.logError("Error in select query", strErrorToLog, "PRSalaryExtn", "getManualAbsenceInfo(..)");

            sqlE.printStackTrace();
            System.out.println(strSQLQuery);
        }
        return null;
    }

    /**
     * Checks whether the employee is resigned for a particular pay Period
     * returns 1 - if the resigned date does not affect the period. returns 0 -
     * if employee is resigned in that pay period returns -1 - if the employee
     * is resigned before the pay Period
     *
     */
    public int checkResigned(DBOperation dbOP, String strEmpIndex, String strCutOffFr, String strCutOffTo) {
        String strSQLQuery = null;
        ResultSet rs = null;
        String strExpireDate = null;

        int iCompareFr = 0;
        int iCompareTo = 0;

        strSQLQuery = new StringBuffer()
                .append(" select expire_date from user_table where user_index = ?").toString();

        try {

            PreparedStatement pstmt = dbOP.getPreparedStatement(strSQLQuery);
            pstmt.setString(1, strEmpIndex);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                strExpireDate = ConversionTable.convertMMDDYYYY(rs.getDate(1));
            }
            rs.close();

            // A null expire_date counts as not resigned.
            if (strExpireDate == null) {
                // not resigned
                return 1;
            }
            // compareDate against the cut-off start returning −1 gives −1.
            iCompareFr = ConversionTable.compareDate(strExpireDate, strCutOffFr);

            if (iCompareFr == -1) {
                return -1;
            }

            // compareDate against the cut-off end returning 1 gives 1; every other case, including
            // equal dates, gives 0. Errors also return 1.
            iCompareTo = ConversionTable.compareDate(strExpireDate, strCutOffTo);
            if (iCompareTo == 1) {
                return 1;
            }
            return 0;
        } catch (SQLException sqlE) {
            strErrMsg = "Error in Connection. Please try again.";
            String strErrorToLog = "Error in sql Query : " + strSQLQuery;
            ErrorLog.logError("Error in select query", strErrorToLog, "PRSalaryExtn", "checkResigned(..)");
            sqlE.printStackTrace();
            System.out.println(strSQLQuery);
        }
        return 1;
    }

    /**
     * Recalculates Under time in tin_tout ..
     */
    public int recalculateUnderTime(DBOperation dbOP, String strEmpIndex,
            String strSQLCutOffFr, String strSQLCutOffTo) {

        // Recomputes undertime for logs without a time out, first for fixed schedules and then for
        // flex schedules. It returns the number of fixed-schedule rows updated, 0 when an
        // exception applies, or −1 on failure.
        String[] astrEmpIndex = toIndexList(strEmpIndex);
        String strEmpPlaceholders = toPlaceholders(astrEmpIndex.length);

        // Any listed employee with a working-hours exception covering the whole cut-off range
        // makes the method return 0 without changes.
        String strSQLQuery = new StringBuffer()
                .append(" Select USER_INDEX from EDTR_WH_EXCEPTION ")
                .append(" where USER_INDEX  in (").append(strEmpPlaceholders).append(") ")
                .append(" and date_from <= ? ")
                .append(" and date_to >= ? ")
                .append(" and date_from <= ? ")
                .append(" and date_to >= ? ").toString();
        try {
            PreparedStatement pstmtWH = dbOP.getPreparedStatement(strSQLQuery);
            int iParam = bindIndexList(pstmtWH, 1, astrEmpIndex);
            pstmtWH.setString(iParam++, strSQLCutOffFr);
            pstmtWH.setString(iParam++, strSQLCutOffFr);
            pstmtWH.setString(iParam++, strSQLCutOffTo);
            pstmtWH.setString(iParam++, strSQLCutOffTo);
            ResultSet rsWH = pstmtWH.executeQuery();
            strSQLQuery = null;
            if (rsWH.next()) {
                strSQLQuery = rsWH.getString(1);
            }
            rsWH.close();
        } catch (SQLException sqlE) {
            sqlE.printStackTrace();
            strSQLQuery = null;
        }
        // strSQLQuery doubles as the found flag of the exception lookup.
        if (strSQLQuery != null && strSQLQuery.length() > 0) {
            return 0;
        }

        int iRetResult = 0;

        // Iterate employee by employee as the working hours
        // are per employee and different d/t set of wh.
        int iWHIndex = 0;
        int iUserIndex = 0;
        Date dteCurDate = null;
        int iLastIndexUsed = -1;
        boolean bolGetNewWH = false;
        // Schedule boundaries as millisecond offsets from midnight: one pair, or two when a second
        // set exists.
        long[] alWorkingHours = {0, 0, 0, 0};
        int i = 0;
        // 2 means one in-out pair and 4 means two.
        int iNumWH = 2;

        int iTotalUnderTime = 0;

        long lDate = 0;//curDate in millisec
        long logoutDate = 0;
        long lLoginTime = 0;
        long lLogoutTime = 0;
        long lLastLogoutTime = 0;
        long lSchedIn = 0;
        long lSchedOut = 0;
        int iLastTinToutIndex = 0;

        strSQLQuery = null;

        TimeInTimeOut TinTout = new TimeInTimeOut();

        String strSchCode = dbOP.getSchoolIndex();
        if (strSchCode == null) {
            strSchCode = "";
        }

        double dLunchBreak = 0d;
        int iMinutesLeave = 0;

        // A second connection runs the count and leave lookups while the main result set stays
        // open; finally always cleans it up.
        DBOperation dbOP2 = null;
        try {
            dbOP2 = new DBOperation();
            ResultSet rsInner = null;

            long lStartOfBreak = 0;
            long lEndOfBreak = 0;
            // Picks valid logs with no time out and no hours worked on non-flex schedules, ordered
            // so each user and schedule's logs come together by time in.
            strSQLQuery = new StringBuffer()
                    .append(" select edtr_wh.user_index, tin_tout_index, edtr_wh.wh_index, ")
                    .append(" hour_from_240, hour_to_240, hour_from_241, hour_to_241, ")
                    .append(" timein_date, time_in, timeout_date, time_out, lunch_break, am_pm_set, ")
                    .append(" break_from_24, break_to_24 ")
                    .append(" from edtr_wh join edtr_tin_tout on (edtr_tin_tout.wh_index = edtr_wh.wh_index) ")
                    .append(" where edtr_tin_tout.is_valid = 1 and edtr_tin_tout.user_index in (").append(strEmpPlaceholders).append(") ")
                    .append(" and edtr_tin_tout.timein_date >= ? ")
                    .append(" and edtr_tin_tout.timein_date <= ? ")
                    .append(" and time_out is null and hrs_work is null ").toString();

            strSQLQuery = new StringBuffer().append(strSQLQuery)
                    .append("  and (flex_hours = 0 or flex_hours is null) ")
                    .append(" order by edtr_wh.user_index, edtr_wh.wh_index, time_in ").toString();


            PreparedStatement pstmtSelect = dbOP.getPreparedStatement(strSQLQuery);
            int iSelParam = bindIndexList(pstmtSelect, 1, astrEmpIndex);
            pstmtSelect.setString(iSelParam++, strSQLCutOffFr);
            pstmtSelect.setString(iSelParam++, strSQLCutOffTo);
            ResultSet rs = pstmtSelect.executeQuery();

            // Writes are batched and run after the loop; hrs_work is set to 0 with the undertime.
            strSQLQuery = "update edtr_tin_tout set under_time = ?, hrs_work = 0 where tin_tout_index = ? ";
            PreparedStatement psUpdate = dbOP.getPreparedStatement(strSQLQuery);
            PreparedStatement pstCountForSet = null;
            // Counts earlier logs in the same AM/PM set on the same day.
            strSQLQuery = "select count(*) from edtr_tin_tout where user_index = ? and timein_date = ? "
                    + " and am_pm_set = ? and is_valid = 1 and tin_tout_index <> ? and time_in < ?";

            pstCountForSet = dbOP2.getPreparedStatement(strSQLQuery);

            int iCount = 0;

            while (rs.next()) {
                iCount = 0;
                bolGetNewWH = true;

                if (dteCurDate == null) {
                    dteCurDate = rs.getDate(8);
                }
                // Boundaries are reloaded only when the user or the schedule changes.
                if (iUserIndex == rs.getInt(1) && iWHIndex == rs.getInt(3)) {
                    bolGetNewWH = false;
                } else {
                    iUserIndex = rs.getInt(1);
                    iWHIndex = rs.getInt(3);
                }

                if (bolGetNewWH) {
                    iNumWH = 2;

                    // Hours become milliseconds. Example: 8.5 gives 30,600,000.
                    alWorkingHours[0] = (long) (rs.getDouble(4) * (3600 * 1000));// in millisec
                    alWorkingHours[1] = (long) (rs.getDouble(5) * (3600 * 1000));

                    // The second pair is used when either value is positive.
                    if (rs.getDouble(6) > 0 || rs.getDouble(7) > 0) {
                        iNumWH = 4;
                        alWorkingHours[2] = (long) (rs.getDouble(6) * (3600 * 1000));
                        alWorkingHours[3] = (long) (rs.getDouble(7) * (3600 * 1000));
                    }
                    iLastIndexUsed = -1; // for new WH
                }

                // A new date restarts the scan from the first pair.
                if (!dteCurDate.equals(rs.getDate(8))) {
                    dteCurDate = rs.getDate(8);
                    iLastIndexUsed = -1; // new date ... start checking all over again
                }

                // check these values for second set of time ... should start with index 2
                i = (iLastIndexUsed == -1) ? 0 : iLastIndexUsed;
                i = (i >= iNumWH) ? 0 : i;

                iTotalUnderTime = 0;
                // even if there is no out time ... calculate UT
                lLoginTime = rs.getLong(9);
                lDate = dteCurDate.getTime();
                // With no time out, the logout is taken as the login.
                lLogoutTime = lLoginTime;
                logoutDate = lDate;

                // Break times apply only to one-pair schedules.
                if (iNumWH == 2) {
                    lStartOfBreak = (long) (rs.getDouble(14) * (3600 * 1000)) + lDate;
                    lEndOfBreak = (long) (rs.getDouble(15) * (3600 * 1000)) + lDate;
                }

                // Lunch minutes are used when no break start is set.
                if (lStartOfBreak == 0) {
                    dLunchBreak = rs.getDouble(12);
                }

                // Steps by two, one in-out pair at a time.
                for (; i < iNumWH; i += 2) {
                    if (lLoginTime < alWorkingHours[i + 1] + lDate) {
                        // doesn't matter if the logout time is > than the ending ..
                        if (i == iLastIndexUsed) {
                            if (lStartOfBreak > 0) {
                                if (lStartOfBreak < lLoginTime && lLastLogoutTime < lEndOfBreak) {
                                    if (lLastLogoutTime < lStartOfBreak) {
                                        if (lEndOfBreak < lLoginTime) {
                                            iTotalUnderTime = (int) ((lLoginTime - lLastLogoutTime
                                                    - (lEndOfBreak - lStartOfBreak)) / 60000);
                                        } else {
                                            iTotalUnderTime = (int) ((lStartOfBreak - lLastLogoutTime) / 60000);
                                        }
                                    } else {
                                        if (lEndOfBreak < lLoginTime) {
                                            iTotalUnderTime = (int) ((lLoginTime - lEndOfBreak) / 60000);
                                        } else {
                                            iTotalUnderTime = 0;
                                        }
                                    }
                                } else {
                                    iTotalUnderTime = (int) ((lLoginTime - lLastLogoutTime) / 60000);
                                }
                            } else {
                                iTotalUnderTime = (int) ((lLoginTime - lLastLogoutTime) / 60000);
                                if (iTotalUnderTime >= 300) {
                                    iTotalUnderTime -= (int) dLunchBreak;
                                }
                            }
                            // deduct the minutes on leave from the under time
                            if (iTotalUnderTime >= 120 || (strSchCode.startsWith("FOODA") && iTotalUnderTime > 0)) {
                                iMinutesLeave = TinTout.getMinutesOnLeave(dbOP2, Integer.toString(iUserIndex),
                                        ConversionTable.convertMMDDYYYY(dteCurDate), lLoginTime);
                                iTotalUnderTime -= iMinutesLeave;
                            }

                            if (iTotalUnderTime < 0) {
                                iTotalUnderTime = 0;
                            }
                            psUpdate.setInt(1, iTotalUnderTime);
                            psUpdate.setInt(2, iLastTinToutIndex);
                            psUpdate.addBatch();
                            iTotalUnderTime = 0;//reset (since lLogoutTime is the real logout time ..)
                        }
                        // The scheduled end is the end of the current pair on the log date.
                        lSchedOut = alWorkingHours[i + 1] + logoutDate;

                        if (lLogoutTime >= lSchedOut) {
                            break;
                        }
                        pstCountForSet.setInt(1, iUserIndex);
                        pstCountForSet.setString(2, ConversionTable.
                                convertTOSQLDateFormat(dteCurDate, true));
                        pstCountForSet.setInt(3, rs.getInt(13));
                        pstCountForSet.setInt(4, rs.getInt(2));
                        pstCountForSet.setLong(5, rs.getLong(9));
                        rsInner = pstCountForSet.executeQuery();
                        if (rsInner.next()) {
                            iCount = rsInner.getInt(1);
                        }
                        rsInner.close();

                        // Only logs following an earlier log in the same set get undertime up to
                        // the scheduled end plus 1001 ms. Example: schedule ending 17:00 with
                        // logout 15:00 gives 120 minutes.
                        if (iCount != 0) {
                            // A logout before the pair's start is raised to the start.
                            if (lLogoutTime < alWorkingHours[i] + logoutDate) {
                                lLogoutTime = alWorkingHours[i] + logoutDate;
                            }
                            if (lStartOfBreak > 0) {
                                if (lStartOfBreak < lSchedOut + 1001 && lLogoutTime < lEndOfBreak) {
                                    if (lLogoutTime < lStartOfBreak) {
                                        if (lEndOfBreak < lSchedOut) {
                                            iTotalUnderTime = (int) ((lSchedOut + 1001 - lLogoutTime
                                                    - (lEndOfBreak - lStartOfBreak)) / 60000);
                                        } else {
                                            iTotalUnderTime = (int) ((lStartOfBreak - lLogoutTime) / 60000);
                                        }
                                    } else {
                                        if (lEndOfBreak < lSchedOut) {
                                            iTotalUnderTime = (int) ((lSchedOut + 1001 - lEndOfBreak) / 60000);
                                        } else {
                                            iTotalUnderTime = 0;
                                        }
                                    }
                                } else {
                                    iTotalUnderTime = (int) ((lSchedOut + 1001 - lLogoutTime) / 60000);
                                }
                            } else {
                                iTotalUnderTime = (int) ((lSchedOut + 1001 - lLogoutTime) / 60000);
                                if (iTotalUnderTime >= 300) {
                                    iTotalUnderTime -= (int) dLunchBreak;
                                }
                            }

                            // deduct the minutes on leave from the under time
                            if (iTotalUnderTime >= 120 || (strSchCode.startsWith("FOODA") && iTotalUnderTime > 0)) {
                                iMinutesLeave = TinTout.getMinutesOnLeave(dbOP2, Integer.toString(iUserIndex),
                                        ConversionTable.convertMMDDYYYY(dteCurDate), lLogoutTime);
                                iTotalUnderTime -= iMinutesLeave;
                            }

                            if (iTotalUnderTime < 0) {
                                iTotalUnderTime = 0;
                            }

                            psUpdate.setInt(1, iTotalUnderTime);
                            psUpdate.setInt(2, rs.getInt(2));
                            psUpdate.addBatch();
                            iLastIndexUsed = i;
                            break;
                        }
                    }
                }
                // The pair, logout and row index are kept for the next log of the same day.
                iLastIndexUsed = i;
                lLastLogoutTime = lLogoutTime;
                iLastTinToutIndex = rs.getInt(2);

            }

            rs.close();

            // execute batch now ...
            int[] iUpdates = psUpdate.executeBatch();
            // Counts only the batch entries that report exactly one updated row.
            for (i = 0; i < iUpdates.length; i++) {
                if (iUpdates[i] == 1) {
                    ++iRetResult;
                }
            }


        } catch (SQLException sqlE) {
            strErrMsg = " Error in SQL Query";
            sqlE.printStackTrace();
            // On failure the batch is not run.
            return -1;
        } finally {
            if (dbOP2 != null) {
                dbOP2.cleanUP();
            }
        }
        // logic to set undertime for flex-hrs
        CreateTable ct = new CreateTable();
        // Per-day flex totals: hours worked, required hours and the last log index.
        String strTempTableFlex = ct.createUniqueTable(dbOP,
                " (user_index int, timein_date datetime,  total_hrs float, req_hrs float, max_tin_tout int)");
        if (strTempTableFlex == null) {
            strErrMsg = " Unable to create temporary storage. Please contact admin";
            return -1;
        }
        try {
            // Adds up the hours worked per user and day for flex schedules.
            strSQLQuery = new StringBuffer()
                    .append(" insert into ").append(strTempTableFlex)
                    .append(" (user_index, timein_date, total_hrs, req_hrs) ")
                    .append(" select edtr_wh.user_index, timein_date, sum(HRS_WORK), FLEX_HOURS ")
                    .append(" from edtr_tin_tout join edtr_wh on (edtr_tin_tout.wh_index = edtr_wh.wh_index) ")
                    .append(" where edtr_tin_tout.is_valid = 1 and edtr_tin_tout.user_index = edtr_wh.user_index ")
                    .append(" and flex_hours > 0  and edtr_tin_tout.user_index in (").append(strEmpPlaceholders).append(")")
                    .append(" and edtr_tin_tout.timein_date >= ?")
                    .append(" and edtr_tin_tout.timein_date <= ?").toString();
            strSQLQuery = new StringBuffer().append(strSQLQuery)
                    .append(" group by edtr_wh.user_index, timein_date, flex_hours").toString();

            PreparedStatement pstmtFlex = dbOP.getPreparedStatement(strSQLQuery);
            int iFlexParam = bindIndexList(pstmtFlex, 1, astrEmpIndex);
            pstmtFlex.setString(iFlexParam++, strSQLCutOffFr);
            pstmtFlex.setString(iFlexParam++, strSQLCutOffTo);
            if (pstmtFlex.executeUpdate() < 0) {
                throw new SQLException();
            }

            // get the max tin_tout for the row ..( the new calculated under-time has to be set to the last tin-tout)
            strSQLQuery = new StringBuffer()
                    .append(" update ").append(strTempTableFlex).append(" set max_tin_tout =( ")
                    .append(" select max(tin_tout_index) from edtr_tin_tout ")
                    .append(" where ").append(strTempTableFlex).append(".user_index = edtr_tin_tout.user_index ")
                    .append(" and edtr_tin_tout.timein_date = ").append(strTempTableFlex).append(".timein_date ")
                    .append(" and is_valid = 1)").toString();

            // The new undertime goes on the day's highest tin_tout_index.
            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
                throw new SQLException();
            }

            // Reduce the leave before calculating
            if (!strSchCode.startsWith("AUF")) {
                // Required hours drop by leave hours × 8 for pay status 0 or 2, except for one
                // school prefix.
                strSQLQuery = new StringBuffer()
                        .append("update ").append(strTempTableFlex)
                        .append(" set req_hrs = req_hrs - ")
                        .append(" (select isnull(sum(leave_hours * 8),0) from hr_leave_pay_status ")
                        .append("  where ").append(strTempTableFlex).append(".user_index = hr_leave_pay_status.user_index ")
                        .append("  and  ").append(strTempTableFlex).append(".timein_date = leave_date ")
                        .append("  and (pay_status = 0 or pay_status = 2))").toString();

                if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
                    throw new SQLException();
                }
            }

            // set undertime now
            strSQLQuery = new StringBuffer()
                    .append(" update edtr_tin_tout set under_time = (  select ((((req_hrs - total_hrs)* 60) + 0.2) - late_time_in) from ").append(strTempTableFlex)
                    .append("  where ((req_hrs - total_hrs) > 0) and max_tin_tout = tin_tout_index) ")
                    .append(" where exists (select * from ").append(strTempTableFlex)
                    .append("    where max_tin_tout = tin_tout_index)").toString();

            // Undertime = (required − worked) × 60 + 0.2 − late, only where there is a shortfall.
            // Example: 8 required, 7.5 worked, 10 late gives 20.2. Days without a shortfall get
            // null.
            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
                throw new SQLException();
            }

            strSQLQuery = new StringBuffer()
                    .append(" update edtr_tin_tout set under_time = 0 where under_time < 0 and is_valid = 1 and user_index in (").append(strEmpPlaceholders).append(")").toString();
            // Negative undertime becomes 0 on every valid row of the listed employees, not only in
            // the period.
            PreparedStatement pstmtReset = dbOP.getPreparedStatement(strSQLQuery);
            bindIndexList(pstmtReset, 1, astrEmpIndex);
            if (pstmtReset.executeUpdate() < 0) {
                throw new SQLException();
            }


            ct.dropUniqueTable(dbOP, strTempTableFlex);
            // The returned count covers only the fixed-schedule batch.
            return iRetResult;
        } catch (SQLException sqlE) {
            strErrMsg = " Error in SQL Query";
            ct.dropUniqueTable(dbOP, strTempTableFlex);
            sqlE.printStackTrace();
            return -1;
        }
    }


// This file is an excerpt of the PRSalaryExtn class. It holds the methods that look up
// Pag-IBIG contribution figures, employee semester settings, late/undertime conversion
// settings, clears temporary salary tables, and reads manual late/undertime totals for a period.

	

	/*****************************************************************************************************
	 *  Computes the employee and employer Pag-IBIG shares for the given salary period.
	 *  Returns null when the employee has no Pag-IBIG benefit or no deduction schedule is set.
	 ******************************************************************************************************/
	public Vector getPagIbigInfo(DBOperation dbOP, double dGrossIncome, 
	double dBasicSalary, String strSalaryType, String strSalDateTo,
	 String strEmpIndex, String strSalPeriodIndex, double dLateUTDed, double dMonthlyRate ) {
		
		// Result: [0] employee share and [1] employer share, as formatted text.
		ResultSet rs           = null;
		Vector vRetResult = new Vector();
		String strSQLQuery     = null;
		String strDedPeriod    = null;
		// Defaults to "1" when the period row is missing.
		String strIsValid      = "1";
		
		boolean bolPagibig = false;
		double dPagIbigEE  = 0d;
		double dPagIbigER  = 0d;
		int iSalPeriod     = 0;
		int iDedPeriod     = 0;
		int iMaxSalPeriod  = 0;
		int iYrOf          = 0;
		int iMonthOf       = 0;
		boolean bolManual  = false; //if manual contribution table then dont need to continue.

		
		/*** check if pagibig should be based on gross income or basic salary
		 UDMC: employees with teaching_staff = 1 are based on gross income
		 *************************************************************************/
		String strSchCode  = dbOP.getSchoolIndex();
		
		String strEmpCategory = null;
		strSQLQuery = "select teaching_staff from info_faculty_basic where user_index = "+strEmpIndex+ " and is_valid = 1 ";
		strEmpCategory = dbOP.getResultOfAQuery(strSQLQuery, 0);
		// For the matching school prefix, teaching staff use gross income as the base.
		if(strSchCode.startsWith("UDMC") && strEmpCategory.equals("1"))
			dBasicSalary = dGrossIncome;
		
		//now deduct the late.
		dBasicSalary -= dLateUTDed;
		
		
		// For this prefix both bases become the basic salary after the late deduction.
		if(strSchCode.startsWith("AUF"))
			dGrossIncome = dBasicSalary;
			
				
		/**gather other details that is not given */
		strSQLQuery = "select SAL_PERIOD_FR, SAL_PERIOD_TO, SAL_PERIOD, year_of, month_of, is_valid " +
					  " from pr_edtr_sal_period where SAL_PERIOD_INDEX = "+strSalPeriodIndex;

		try{
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				// The caller's date is replaced by the period end in MM/DD/YYYY form.
				strSalDateTo = ConversionTable.convertMMDDYYYY(rs.getDate(2));
				iSalPeriod    = rs.getInt(3);
				iYrOf         = rs.getInt(4);
				iMonthOf      = rs.getInt(5);
				strIsValid    = rs.getString(6);
			}
			rs.close();
		}catch (SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalary.java","getPagIbigDed(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}

		strSQLQuery = "select hr_benefit_incentive.SUB_TYPE  from hr_info_benefit_hist  "+
					  "join hr_benefit_incentive on (hr_benefit_incentive.BENEFIT_INDEX = "+
					  "hr_info_benefit_hist.ALLOWANCE_INDEX)  where hr_info_benefit_hist.user_index = "+
					  strEmpIndex + " and hr_info_benefit_hist.IS_VALID = 1 "+
					  "and (SUB_TYPE = 'Pag-ibig') "+
					  " and ( (VALIDITY_DATE_TO is null and  VALIDITY_DATE_FR <='"+strSalDateTo+"') "+
					  " or (VALIDITY_DATE_FR <='"+strSalDateTo+"' and VALIDITY_DATE_TO >='"+strSalDateTo+"'))";
		// The membership check matches getPagIbigDedNew's, using the period end date.
		try{
			 rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) 
				bolPagibig = true;
			
            rs.close();
			// continue only if there is PAGIBIG deduction
			if(!bolPagibig){
				return null;
			}
			strSQLQuery = "select d_period from pr_sch_deduction where is_valid = " +
										  "1 and d_type = 3";
			 // Only the first valid D_TYPE 3 schedule row is used.
			 rs = dbOP.executeQuery(strSQLQuery);
            if(rs.next()) strDedPeriod = rs.getString(1);
            rs.close();
            if(strDedPeriod == null || strDedPeriod.length() == 0){
            	 return null;
            }
            /*** get the maximum sal period for the year and month so as we can find out
            		when to deduct all the total deductions
            	*/
            strSQLQuery = dbOP.mapOneToOther("pr_edtr_sal_period", "is_del", 
				"0", "MAX(SAL_PERIOD)"," and YEAR_OF = "+iYrOf+" and MONTH_OF ="+
				iMonthOf+" and sal_period <> 5 and is_valid = "+strIsValid);	   	
            // Highest period number of the month, leaving out period 5, with the same is_valid.
            if(strSQLQuery != null){
            	iMaxSalPeriod = Integer.parseInt(strSQLQuery);
            }
            
            //get the total deducted if maxsal period.
            double dTotalPaidEE = 0d;
            double dTotalPaidER = 0d;
            /** on the last salary period of the month, get what was already paid
            		in the month's other periods so it can be subtracted.
            	**/
            if(iSalPeriod == iMaxSalPeriod){
            	// On the last period, the shares already saved in the month's other periods are
            	// summed so they can be subtracted.
            	strSQLQuery = "select sum(pag_ibig), sum(pagibig_es) from pr_edtr_salary where is_del = 0  " +
							  "and user_index = "+strEmpIndex+" and exists(select * from pr_edtr_manual "+
							  " join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = " +
							  "pr_edtr_sal_period.sal_period_index) "+
							  " where pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index "+ 
							  " and pr_edtr_manual.sal_period_index <> "+strSalPeriodIndex+ 
							  " and pr_edtr_manual.is_del = 0 and month_of = "+iMonthOf+
							  " and year_of = "+iYrOf+")";			            		
	            
				rs = dbOP.executeQuery(strSQLQuery);
				//add the values..
				if(rs.next()){
					dTotalPaidEE = rs.getDouble(1);
					dTotalPaidER = rs.getDouble(2);					
				}
				rs.close();
            }//end of maximum salary period
            	
            
            /*get the max amount from the table**/
            strSQLQuery = "select MAX_SHARE_SELF from PR_PBIGTABLE where IS_VALID = 1 and " +
            			  " IS_DEL = 0  and IMPLEMENT_DATE <='"+strSalDateTo+"' order by IMPLEMENT_DATE desc ";
            // The latest max share becomes the taxable cap.
            strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
            if(strSQLQuery != null && strSQLQuery.length() > 0)
            	dMaxHdmfTaxable = Double.parseDouble(strSQLQuery);
            	
            //get the fixed contribution amount here.
		   strSQLQuery = "select amount, employer_share from pr_emp_fixed_con " +
		   				 " where is_valid = 1 and user_index = "+strEmpIndex+" and d_type = 1";	
			// A valid d_type 1 fixed row gives both shares and skips the table.
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				dPagIbigEE = rs.getDouble(1);
				dPagIbigER = rs.getDouble(2);
				bolManual  = true;
			}
			rs.close();
		
		   // now if fixed contribution aount is supplied, then dont continue and get the amount.
		   if(bolManual){					 
		  	  //do the following adjustments and return the value.
		  	  //check for semi/monthly & period
			   if(strSalaryType.equals("2")){//semi-monthly
				   //if deduction period is per payroll    
				   if(strDedPeriod.equals("0")){					
						// Example: fixed 200 and 200 on a semi-monthly every-payroll schedule
						// become 100 each.
						dPagIbigEE /= 2.0d;
						dPagIbigER /= 2.0d;						
						dMaxHdmfTaxable /=  2.0d;
						
				   }else{
						// D_PERIOD "1" deducts in period 1 and "2" in the last period; any other
						// period gets 0.
						if((strDedPeriod.equals("1") && iSalPeriod == 1) || 
						   (strDedPeriod.equals("2") && iSalPeriod == iMaxSalPeriod)){//ignore
							
						}else{
							dPagIbigEE = 0d;
							dPagIbigER = 0d;							
						}
	
				   }            		
			   }else if(strSalaryType.equals("1")){//monthly
				   //if deduction period is per payroll
				   if(strDedPeriod.equals("0")){
						// On the monthly type, every-payroll schedules divide by 4. Example: 200
						// gives 50. Salary types other than "1" or "2" keep the full fixed
						// amounts.
						dMaxHdmfTaxable  = dMaxHdmfTaxable/4.0d;						
						dPagIbigEE /= 4.0d;
						dPagIbigER /= 4.0d;
				   }else{
					   //per period
						if((strDedPeriod.equals("1") && iSalPeriod == 1) || 
							   (strDedPeriod.equals("2") && iSalPeriod == iMaxSalPeriod)){//ignore
									
						}else{//if not assigned sal period is not include return value 0
							dPagIbigEE = 0d;
							dPagIbigER = 0d;						
						}
	
				   }
			   }
		   		//add the values
		   		vRetResult.addElement(CommonUtil.formatFloat(dPagIbigEE, 2));
		   		vRetResult.addElement(CommonUtil.formatFloat(dPagIbigER, 2));
          		// The fixed path skips the max-share caps and the already-paid subtraction.
          		return vRetResult;			 
		   }
           /*** get the column value
            * PAGIBIG TABLE
            * valid: all should have one valid
            * IMPLEMENT_DATE: latest one effective on or before the cut off date.
            **/
            strSQLQuery =  "select contribution_unit, percent_of, SHARE_SELF, "+
            		           " SHARE_SELF_UNIT, tol_contribution, MAX_SHARE_SELF, "+
                               " share_e, share_e_unit, max_share_e  from PR_PBIGTABLE where IS_VALID = 1 and IS_DEL = 0 " + 
            				   " and (IMPLEMENT_DATE <='"+strSalDateTo+"') "+
            				   " order by IMPLEMENT_DATE desc ";
            
            // Only the latest table row effective on or before the period end is used.
            rs = dbOP.executeQuery(strSQLQuery);
            if(rs.next()){
            	// Unit 0 uses percent_of: 0 none, 1 basic salary, 2 gross income. Unit 1 uses
            	// tol_contribution itself as the base.
            	if(rs.getInt(1) == 0){
            		if(rs.getInt(2) == 0){//none
            			dPagIbigEE =0d;
            		}else if(rs.getInt(2) == 1){//based on basic salary.
            			// Example: basic 10000, tol_contribution 100 and share 2 give 10000 ×
            			// 100/100 × 2/100 = 200.
            			if(rs.getString(4).equals("0"))//percent
            				dPagIbigEE = dBasicSalary * rs.getDouble(5) / 100d * rs.getDouble(3) / 100d;
            			else if(rs.getString(4).equals("1"))//pesos
            				dPagIbigEE = rs.getDouble(3);
            			
            			if(rs.getString(8).equals("0"))//percent
            				dPagIbigER = dBasicSalary * rs.getDouble(5) / 100d * rs.getDouble(7) / 100d;
            			else if(rs.getString(8).equals("1"))
            				dPagIbigER = rs.getDouble(7);
            			
            		}else if(rs.getInt(2) == 2){ //gross income with fixed percent of gross income.
            			if(rs.getString(4).equals("0"))//percent
            				dPagIbigEE = dGrossIncome * rs.getDouble(5) / 100d * rs.getDouble(3) / 100d;
            			else if(rs.getString(4).equals("1"))//pesos
            				dPagIbigEE = rs.getDouble(3);
            			
            			if(rs.getString(8).equals("0"))//percent
            				dPagIbigER = dGrossIncome * rs.getDouble(5) / 100d * rs.getDouble(7) / 100d;
            			else if(rs.getString(8).equals("1"))
            				dPagIbigER = rs.getDouble(7);
            		}
            		
           		}else if(rs.getInt(1) == 1){
           			// Example: tol_contribution 5000 and share 2 give 100.
           			if(rs.getString(4).equals("0"))//percent
        				dPagIbigEE = rs.getDouble(5) * rs.getDouble(3) / 100d;
        			else if(rs.getString(4).equals("1"))//pesos
        				dPagIbigEE = rs.getDouble(3);
        			
        			if(rs.getString(8).equals("0"))//percent
        				dPagIbigER = rs.getDouble(5) * rs.getDouble(7) / 100d;
        			else if(rs.getString(8).equals("1"))
        				dPagIbigER = rs.getDouble(7);
           			
           		}
            	//check the max share.
            	if( dPagIbigEE > rs.getDouble(6) )
            		 dPagIbigEE = rs.getDouble(6);
            	
            	// Both shares are capped by their table maximums. Example: an employee share of
            	// 200 with max 100 gives 100.
            	if( dPagIbigER > rs.getDouble(9) )
           		 dPagIbigER = rs.getDouble(9);
            	
            	//check deduction period . if semi
       			if(strSalaryType.equals("2")){//semi-monthly
       				//if deduction period is per payroll
       				if(strDedPeriod.equals("0")){
       					// The last period pays the monthly amount minus what was already paid,
       					// floored at 0. Example: monthly 100 with 50 paid gives 50.
       					if(iSalPeriod == iMaxSalPeriod){//then substract the already paid amount
       						dPagIbigEE = dPagIbigEE - dTotalPaidEE;
       						dPagIbigER = dPagIbigER - dTotalPaidER;
	           				
       						if(dPagIbigEE < 0d)
       							dPagIbigEE = 0d;
       						
       						if(dPagIbigER < 0d)
       							dPagIbigER = 0d;
       						
       					}else{        						
	           				// Earlier periods take half the monthly amount.
	           				dPagIbigEE  /= 2.0d;
	           				dPagIbigER /= 2.0d;	           				
       					}
       					dMaxHdmfTaxable /=  2.0d;
       						
       				}else{
       					// Period-specific schedules pay the whole amount only in their period.
       					if((strDedPeriod.equals("1") && iSalPeriod == 1) || 
       					   (strDedPeriod.equals("2") && iSalPeriod == iMaxSalPeriod)){//ignore
       						
       					}else{
	           				dPagIbigEE = 0d;
	           				dPagIbigER = 0d;
	   					}

       				}
       				vRetResult.addElement(CommonUtil.formatFloat(dPagIbigEE, 2));
       				vRetResult.addElement(CommonUtil.formatFloat(dPagIbigER, 2));
           		}else if(strSalaryType.equals("1")){//monthly
           			//if deduction period is per payroll
          			if(strDedPeriod.equals("0")){
          				if(iSalPeriod == iMaxSalPeriod){//then substract the already paid amount
          					dPagIbigEE = dPagIbigEE - dTotalPaidEE;
          					dPagIbigER = dPagIbigER - dTotalPaidER;
          				
           					if(dPagIbigEE < 0d)
           						dPagIbigEE = 0d;
           						
           					if(dPagIbigER < 0d)
           						dPagIbigER = 0d;
           						
          				}else{//just divide the given by 4     								
	           				// On the monthly type, earlier periods take a quarter.
	           				dPagIbigEE /= 4.0d;
	           				dPagIbigER /= 4.0d;
          				}
	           			
	           			dMaxHdmfTaxable  = dMaxHdmfTaxable/4.0d;	   				
	           		}else{//per period
	           			if((strDedPeriod.equals("1") && iSalPeriod == 1) || 
	       					   (strDedPeriod.equals("2") && iSalPeriod == iMaxSalPeriod)){//ignore
	       					}else{//if not assigned sal period is not include return value 0
	       						dPagIbigEE = 0d;
           						dPagIbigER = 0d;           						
		   					}

 
	           		}
       				vRetResult.addElement(CommonUtil.formatFloat(dPagIbigEE, 2));
       				vRetResult.addElement(CommonUtil.formatFloat(dPagIbigER, 2));
       				
           		}
            	
            }else{
            	// No table row gives "0" and "0".
            	rs.close();
            	vRetResult.addElement("0");
            	vRetResult.addElement("0");
            }
            // Salary types other than "1" or "2" leave the result empty when a table row was
            // found.
            return vRetResult;
		}catch(SQLException sqlExp){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery",strErrorToLog,"PRSalary","getPagIbigInfo(..)");
			System.out.println(strSQLQuery);
			sqlExp.printStackTrace();
			return null;
		}
	}
	


	// this will get the date of the ongoing semester.
	// this will know which work type to use.
	/*** if more than one date matches, get the latest.
	 * ***/
	public Vector getEmpSemSetting(DBOperation dbOP, String strEmpIndex, String strSQLCutOffTo){
		// Returns an empty Vector when no semester setting applies, or null on error.
		String strSQLQuery = null;
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		try{
			// Semesters covering the cut-off whose term type is assigned to the employee; the
			// latest start comes first.
			strSQLQuery = "select sem_date_index, term_type, term, date_from, date_to, max_units, " +
							" sy_from_, sy_to_ from pr_sem_dates where is_valid = 1 "+
							" and date_from <= '"+strSQLCutOffTo+"' and date_to >= '"+strSQLCutOffTo+
							"' and exists(select * from pr_emp_term_type where user_index = "+strEmpIndex+
							" and pr_emp_term_type.term_type = pr_sem_dates.term_type) "+
							" order by date_from desc";	
			rs = dbOP.executeQuery(strSQLQuery);
	        if(rs.next()){
	        	// Layout: index, term type, term, dates, max units, school years.
	        	vRetResult.addElement(rs.getString(1));
	        	vRetResult.addElement(rs.getString(2));
	        	//term type 3 always reports term 1.
	        	if(rs.getString(2).equals("3"))
	        		vRetResult.addElement("1");
	        	else	           	
	        		vRetResult.addElement(rs.getString(3));
	
	        	vRetResult.addElement(rs.getString(4));
	        	vRetResult.addElement(rs.getString(5));
	        	vRetResult.addElement(rs.getString(6));
	        	vRetResult.addElement(rs.getString(7));
	        	vRetResult.addElement(rs.getString(8));	        	
	        	
	        }
			rs.close();
			return vRetResult;
		}catch(SQLException sqlExp){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery",strErrorToLog,"PRSalary","getEmpSemSetting(..)");
			System.out.println(strSQLQuery);
			sqlExp.printStackTrace();
			return null;
		}		

		
	}


	/********
	 * conversion[0] -> conversion index
	 * conversion[1] -> mins_late_ut
	 * conversion[2] -> conversion
	 * conversion[3] -> is_for_late
	 * conversion[4] -> login_set
	 * conversion[5] -> eff_date_from
	 * conversion[6] to conversion[10] -> null placeholders
	 ***********/
	public Vector getLateConversionSetting(DBOperation dbOP, String strSQLCutOffTo) {
		// Defaults to non-faculty settings.
		return getLateConversionSetting(dbOP, strSQLCutOffTo, "0");
	}
		

	/**
	 * Returns eleven items per setting, or null with a message when none apply.
	 */
	public Vector getLateConversionSetting(DBOperation dbOP, String strSQLCutOffTo, String strIsForFaculty) {
		String strSQLQuery = null;
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		// Quoted here so it can go into the SQL text as a literal.
		strSQLCutOffTo =  "'"+strSQLCutOffTo+"'"; 

		String strLoginSet   = "";
		String strIsForLate  = "";
		String strMinsLateUT = "";
		
		strSQLQuery = "select conversion_index, mins_late_ut, conversion, is_for_late, login_set, " +
						" eff_date_from from pr_late_conversion where is_valid = 1 "+
						" and eff_date_from <= "+strSQLCutOffTo+" and is_for_faculty = "+strIsForFaculty;
	
		// Rows sharing minutes, login set and late flag become adjacent with the newest first, so
		// the skip keeps only that newest row. Consecutive null login sets never compare equal to
		// "", so those rows are all kept.
		strSQLQuery += " order by mins_late_ut desc, login_set, is_for_late, eff_date_from desc";
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				// keep only the latest effective row per login set, late flag and minutes
				if(strLoginSet.equals(rs.getString(5)) && strIsForLate.equals(rs.getString(4)) &&
					strMinsLateUT.equals(rs.getString(2)))
					continue;
					
		    	// Six values and five null slots per setting.
		    	vRetResult.addElement(rs.getString(1));vRetResult.addElement(rs.getString(2));vRetResult.addElement(rs.getString(3));
		    	vRetResult.addElement(rs.getString(4));vRetResult.addElement(rs.getString(5));vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(6)));
		    	//null places.
		    	vRetResult.addElement(null);vRetResult.addElement(null);vRetResult.addElement(null);
		    	vRetResult.addElement(null);vRetResult.addElement(null);
				    
				strLoginSet = rs.getString(5);
				// A null login set is stored as "", so the next comparison cannot throw.
				if(strLoginSet == null)
					strLoginSet ="";
				
				strIsForLate =rs.getString(4);
				strMinsLateUT = rs.getString(2);
			}
			rs.close();
	        if(vRetResult == null || vRetResult.size() == 0){
	        	strErrMsg=" No record found";
				return null;
	        }
	   		return vRetResult;
		}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query",strErrorToLog,"PRSalaryExtn","getLateConversionSetting(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
	}


	/**This will clear all entries in pr_edtr_salary_temp whose salary index does not exist in pr_edtr_salary,
	 * and all entries in pr_edtr_manual_temp whose encoding index does not exist in pr_edtr_manual.**/
	public boolean clearTempSalaryTable(DBOperation dbOP){
		// Removes temporary rows whose saved counterpart no longer exists; returns false on
		// failure.
		String strSQLQuery = null;

		try{
			// Temporary salary rows go first.
			strSQLQuery = "delete from pr_edtr_salary_temp  where not exists(select * from pr_edtr_salary " +
			"    where pr_edtr_salary.salary_index = pr_edtr_salary_temp.salary_index) ";
			
		if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) throw new SQLException();
			
			// Then temporary encoding rows.
			strSQLQuery = "delete from pr_edtr_manual_temp  where not exists(select * from pr_edtr_manual " +
			"    where pr_edtr_manual_temp.manual_encoding_index = pr_edtr_manual.manual_encoding_index) ";
			
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) throw new SQLException();
			
			return true;
		}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query",strErrorToLog,"PRSalaryExtn","getLateConversionSetting(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
		}
		return false;
	}
	
	/**
		this will get the manually encoded late/UT for the specified period.
		-------------------
			Vector - [0] - total amount,  
					 [1] - total minutes late 
					 [2] - encoding type
					 [3] - formatted amount of the first row
					 [4] - encoding type of the first row
	***/					 
	public Vector getPeriodManualLateUT(DBOperation dbOP, 
			String strEmpIndex, String strSalPeriodIndex){
		
		// Returns null on error.
		ResultSet rs = null;		
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		
		double dTotal = 0d;
		int iTotalMinutes = 0;		
		String strEncodingType = null;
		
		try{
			// Groups by encoding type, and only the first group (lowest type) is read.
			strSQLQuery = "select sum(late_ut_amt), encoding_type, sum(hours_), sum(minutes_) "+ 
			" from pr_manual_late_ut  where is_del = 0 and user_index = "+strEmpIndex+
			" and sal_period_index = "+strSalPeriodIndex+ " group by encoding_type order by encoding_type";
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){								
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(1),2));
				vRetResult.addElement(rs.getString(2));
				
				dTotal += rs.getDouble(1);
				
				//hours are converted to minutes.
				iTotalMinutes += (rs.getInt(3) * 60);				
				// Hours count 60 minutes each. Example: 1 hour 20 minutes gives 80.
				iTotalMinutes += rs.getInt(4);
				
				strEncodingType = rs.getString(2);
		
			}
			rs.close();
		
			// The reverse inserts leave [0] total, [1] minutes, [2] type. With no rows only these
			// three exist: totals 0 and type null.
			vRetResult.insertElementAt(strEncodingType, 0);
			vRetResult.insertElementAt(Integer.toString(iTotalMinutes), 0);
			vRetResult.insertElementAt(CommonUtil.formatFloat(dTotal,2), 0);
			return vRetResult;
		}catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query EDTR_TIN_TOUT TABLE",strErrorToLog,
							"ReportEDTR","getPeriodManualLateUT(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
		}
		return null;	
	}



	/**
	 * action : 0-> delete entry, 1-> create entry, 2-> cancel check ,
	 * 4-> load for edit
	 */
	public Vector operateOnCheckManagement(DBOperation dbOP, HttpServletRequest req, int iAction) {
		// Action 4 loads data for editing, 1 inserts a check, 2 cancels it, 0 soft-deletes it.
		java.sql.ResultSet rs = null;
		java.sql.PreparedStatement pstInsertEmployee = null;
		java.sql.PreparedStatement pstDeleteEmployee = null;
		Vector vRetResult = new Vector();

		String strSQLQuery = null;

		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");

		WebInterface WI = new WebInterface(req);

		// A blank emp_id is allowed and leaves strEmpID null.
		String strEmpID = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));		
		// Only an entered but unknown ID is rejected here.
		if(WI.fillTextValue("emp_id").length() > 0 && strEmpID == null){
			strErrMsg = "Entered employee ID is empty or not valid";
			return null;
		}

		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		//the salary period index is placed in the query as a number.
		if(strSalPeriodIndex == null || strSalPeriodIndex.length() == 0 || !strSalPeriodIndex.matches("-?\\d+")) {
			strErrMsg = "Please select salary period.";
			return null;
		}

		// Employee details fill items 0 to 6. Item 7 is "1" followed by the check details, or "0"
		// followed by the saved salary.
		if(iAction == 4) {// just get information for editing.
			try {
				strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname,  c_name, d_name "+
					" from user_table  "+
					" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)  "+
					" left join college on (info_faculty_basic.c_index = college.c_index)  "+
					" left join department on  (department.d_index = info_faculty_basic.d_index)  "+
					" where user_table.is_valid = 1 and user_table.user_index = "+strEmpID;

				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()) {
					vRetResult.addElement(rs.getString(1));//0
					vRetResult.addElement(rs.getString(2));//1
					vRetResult.addElement(rs.getString(3));//2
					vRetResult.addElement(rs.getString(4));//3
					vRetResult.addElement(rs.getString(5));//4
					vRetResult.addElement(rs.getString(6));//5
					vRetResult.addElement(rs.getString(7));//6
				}
				if(vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "Employee not found.";
					return null;
				}
											
				rs.close();			

				//information if there is already entry for the person.. 
				strSQLQuery = " select amount,check_index,check_number,bank_name,REMARKS from PR_EMPLOYEE_CHECK_INFO "+
								" join fa_bank_list on (fa_bank_list.bank_index = PR_EMPLOYEE_CHECK_INFO.bank_index ) "+
								" where user_index = "+strEmpID+" and sal_period_index = "+strSalPeriodIndex+
								" and PR_EMPLOYEE_CHECK_INFO.is_del = 0 and cancelled_date is null ";
				rs = dbOP.executeQuery(strSQLQuery);
				// Only uncancelled, undeleted checks count as existing entries.
				if(rs.next()) {
					vRetResult.addElement("1");//7
					vRetResult.addElement(rs.getString(1));//8
					vRetResult.addElement(rs.getString(2));//9
					vRetResult.addElement(rs.getString(3));//10
					vRetResult.addElement(rs.getString(4));//11
					vRetResult.addElement(rs.getString(5));//12					
				}
				else {
					// Without a check, the saved salary for the period is loaded; without that the
					// call fails.
					vRetResult.addElement("0");//7				
					strSQLQuery = " Select salary from PR_EDTR_SALARY "+
									" join PR_EDTR_MANUAL on (PR_EDTR_SALARY.manual_encoding_index = PR_EDTR_MANUAL.manual_encoding_index ) "+
					 				" where PR_EDTR_MANUAL.user_index = "+strEmpID+" and PR_EDTR_MANUAL.sal_period_index = "+strSalPeriodIndex;
					rs = dbOP.executeQuery(strSQLQuery);
					if(rs.next()){
						vRetResult.addElement(rs.getString(1));
					}
					else{
						strErrMsg =  "Employee payroll is not made for this salary period.";
						return null;
					}
				}
				rs.close();

				if(vRetResult == null || vRetResult.size() == 0){
					strErrMsg = "No result found";
					return null;
				}
				return vRetResult;

            }catch(java.sql.SQLException sqlE){
						strErrMsg = "Error in Connection. Please try again.";
						String strErrorToLog = "Error in sql Query : "+strSQLQuery;
                        ErrorLog.logError("Error in select query PR_EMPLOYEE_CHECK_INFO TABLE", strErrorToLog, "PRSalaryExtn", "operateOnCheckManagement(..)");
						sqlE.printStackTrace();
						System.out.println(strSQLQuery);
						return null;
			}	
		}
		else if(iAction == 1 || iAction == 0|| iAction == 2) {


				String strEmpIndex = null;
				String strBankIndex = null;
				String strCheckNumber = null;
				String strAmount = null;
				
				String strCheckIndex = null;

				pstInsertEmployee = null;
				pstDeleteEmployee = null;

				// Every action except insert needs a numeric check_index.
				if(iAction != 1) {//all action except creating new entry	
					strCheckIndex = WI.fillTextValue("check_index");
					if(strCheckIndex == null || strCheckIndex.length() == 0 || !strCheckIndex.matches("-?\\d+")) {
						strErrMsg = "Check index missing.";
						return null;
					}
				}

				try {

						if(iAction == 1) {//CREATE NEW ENTRY
							String strCheckRemarks = WI.getStrValue(WI.fillTextValue("remarks"),"");
							// Remarks are prepared by getInsertValueForDB; blank remarks become
							// the SQL literal null.
							strCheckRemarks = WI.getInsertValueForDB(strCheckRemarks, true, "");
							if(strCheckRemarks.length() == 0)
								strCheckRemarks = null;

							strBankIndex = WI.fillTextValue("bank_index");
							if(strBankIndex == null || strBankIndex.length() == 0 || !strBankIndex.matches("-?\\d+")) {
								strErrMsg = "Please select bank.";
								return null;
							}
							strCheckNumber = WI.fillTextValue("check_number");
							if(strCheckNumber == null || strCheckNumber.length() == 0) {
								strErrMsg = "Please enter the check number.";
								return null;
							}
							// The check number is prepared the same way as the remarks.
							strCheckNumber = WI.getInsertValueForDB(strCheckNumber, true, "");

							strAmount = WI.fillTextValue("amount");
							// Zero is rejected; non-numeric text throws and reaches the catch.
							if(strAmount == null || strAmount.length() == 0 || Double.parseDouble(strAmount) == 0d) {
								strErrMsg = "Salary amount is zero.";
								return null;
							}
							//the amount is placed in the query as a plain decimal number.
							strAmount = new java.math.BigDecimal(strAmount.trim()).toPlainString();
							
							//insert the check entry...
							strSQLQuery = " insert into PR_EMPLOYEE_CHECK_INFO(check_number, user_index,sal_period_index, amount, "+
										 " BANK_INDEX, REMARKS, create_date, encoded_by) "+
										 " values ( "+strCheckNumber+", "+strEmpID+", "+strSalPeriodIndex+", "+strAmount+
										 ", "+strBankIndex+", "+strCheckRemarks
										 +" , '"+WI.getTodaysDate()+"', "+strAuthID+")";
						}
						else if(iAction == 2){//cancel check
							//get cancel reason.
							String strCancelledReason = WI.getStrValue(WI.fillTextValue("cancel_reason"),"");
							strCancelledReason = WI.getInsertValueForDB(strCancelledReason, true, "");
							if(strCancelledReason.length() == 0)
								strCancelledReason = null;
							
							// Cancelling keeps the row but stamps the date, user and reason.
							strSQLQuery = " update PR_EMPLOYEE_CHECK_INFO set cancelled_date = '"+
								WI.getTodaysDate()+"', "+" cancelled_by = "+strAuthID+
								" , CANCELLED_REASON = "+strCancelledReason+
								" where check_index = "+strCheckIndex;
						}
						else {//delete entry
							// Deleting only sets is_del and the modified stamps.
							strSQLQuery = " update PR_EMPLOYEE_CHECK_INFO set MODIFIED_DATE = '"+
								WI.getTodaysDate()+"', "+" MODIFIED_BY = "+strAuthID+" , is_del = 1 "+
								" where check_index = "+strCheckIndex;
						}

					// The write is audited; fewer than one updated row fails.
					int iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex, "PR_EMPLOYEE_CHECK_INFO", true);
					if(iRowUpdated < 1) {
						strErrMsg = "Error in connection. Please try again.";
						return null;
					}
					// Success returns an empty Vector, not null.
					return new Vector();

				}
				catch (Exception sqlExp)
				{
						strErrMsg = "Error in connection. Please try again.";
						String strErrorToLog = "Error in sql Query : "+strSQLQuery;
						ErrorLog.logError("Error in SQLQuery PR_EMPLOYEE_CHECK_INFO TABLE", strErrorToLog, "PRSalaryExtn", "operateOnCheckManagement(..)");
						System.out.println(strSQLQuery);
						sqlExp.printStackTrace();
						return null;
				}

		}
		return vRetResult;//nothing will be returned, i am just sending it.		
	}

	
	
	/**
	 *  lists the employees having a check for the salary period.
	 */
	public Vector viewEmployeesWithCheck(DBOperation dbOP, HttpServletRequest req) {

			// Returns a paged list of employees with checks in the period, or null when none
			// match.
			java.sql.ResultSet rs = null;
			Vector vRetResult = new Vector();

			String strSQLQuery = null;

			String strTemp = null;
			String strIndexes = null;
			
			String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
			if(strAuthID == null) {
				strErrMsg = "You are logged out by system. Please login again.";
				return null;
			}
			
			WebInterface WI = new WebInterface(req);
			
			String strCon = null;
			
			
			// "1" means teaching staff; any other non-empty value means non-teaching.
			String strEmpCatg =  WI.fillTextValue("employee_category");
			if(strEmpCatg.length() == 0) strEmpCatg = "";
			else if(strEmpCatg.equals("1")) strEmpCatg = " and teaching_staff = 1 ";
			else strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
			
			String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
			//the salary period index is placed in the query as a number.
			if(strSalPeriodIndex == null || strSalPeriodIndex.length() == 0 || !strSalPeriodIndex.matches("-?\\d+")) {
				strErrMsg = "Please select salary period.";
				return null;			
			}
			
			String strEmpID = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));		 
			 if(WI.fillTextValue("emp_id").length() > 0 && strEmpID == null){
				strErrMsg = "Entered employee ID is not valid";
			 	return null;
			 }
			 
			// An employee ID replaces the category and the other filters.
			if(strEmpID != null) {
				strCon = " and info_faculty_basic.user_index = "+strEmpID;
				strEmpCatg = "";
			}
			else {
				String [] astrFieldName = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX",
										   "info_faculty_basic.D_INDEX"};
				String [] astrFieldValue = {WI.fillTextValue("pt_ft"),WI.fillTextValue("c_index"), 
				  						    WI.fillTextValue("d_index")};
				
				String [] astrCon  = {"=","=","="};
				boolean []abolIsString = {false, false, false}; //for checking what is falst what is true.. for name, date, sting must be putting ''

				// Builds equality conditions for employment status, college and department.
				strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

				if(WI.fillTextValue("dept_filter").length() > 0)
					strCon = strCon + " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";
			}
			String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
			
			//print.. or view all.. 
			if(WI.fillTextValue("print_page").compareTo("1") == 0 || WI.fillTextValue("view_all").length() > 0) {
				// Turns off paging for print and view-all.
				this.defSearchSize = 0;
			}
			//showw only cancelled check 			
			String strCancelOption = WI.fillTextValue("cancelled_only");
			// "1" lists only cancelled checks; otherwise only active ones.
			if(strCancelOption != null && strCancelOption.equals("1"))
				strCancelOption = " and CANCELLED_DATE is not null ";
			else
				strCancelOption = " and CANCELLED_DATE is  null ";


			if(strJumpTo.compareTo("0") == 0)
				strJumpTo = "1";
			
			String strSortCon = null;
			// Up to three sort columns, each with a direction; last name is always the final sort
			// key.
			String [] astrSortByFieldName = {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"),
											 WI.fillTextValue("sort_by3")};
			String [] astrAscDesc = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), 
									 			WI.fillTextValue("sort_by3_con")};
			strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
			if(strSortCon.length() == 0)
				strSortCon = " order by lname ";
			else
				strSortCon = strSortCon + " , lname ";

			//group and team filters are placed in the query as numbers.
			if(!WI.fillTextValue("group_index").matches("(-?\\d+)?") || !WI.fillTextValue("team_index").matches("(-?\\d+)?")) {
				strErrMsg = "No result found";
				return null;
			}
		try {
			//find group of the request user.. 
			strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;

			// The user's processing groups are collected for the group filter.
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				if(strIndexes == null)
					strIndexes = rs.getString(1);
				else
					strIndexes += ", "+rs.getString(1);
			}
			rs.close();

			// Marks column 11, CANCELLED_DATE, as a date for the paged read.
			int [] aiDateIndex = new int[1];
			aiDateIndex[0] = 11;//CANCELLED_DATE is at position 11.			
								

			strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname,  c_name, d_name, "+
							" amount, bank_name, check_number,CANCELLED_DATE,CANCELLED_REASON from user_table  "+
							" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)  "+
							" left join college on (info_faculty_basic.c_index = college.c_index)  "+
							" left join department on  (department.d_index = info_faculty_basic.d_index)  "+
							" join PR_EMPLOYEE_CHECK_INFO on (PR_EMPLOYEE_CHECK_INFO.user_index = user_table.user_index)"+
								" join fa_bank_list on (fa_bank_list.bank_index = PR_EMPLOYEE_CHECK_INFO.bank_index ) "+
							" where  user_table.is_valid = 1 "+
				" and PR_EMPLOYEE_CHECK_INFO.is_del = 0 and sal_period_index = "+strSalPeriodIndex+ strCancelOption;
			strSQLQuery = strSQLQuery + strEmpCatg+strCon;

			// Group filtering works the same way as in batchDeletePayroll.
			if(WI.fillTextValue("group_index").length() == 0) {
					strSQLQuery += " and (not exists(select user_index from pr_emp_group   "+
					"	where pr_emp_group.user_index = user_table.user_index) ";
				if(strIndexes != null) {
					strSQLQuery += " or exists(select user_index from pr_emp_group   "+
					"	where pr_emp_group.user_index = user_table.user_index   "+
					"	and group_index in ("+strIndexes+"))";
				}
				strSQLQuery += ")";
			}
			else {
				strSQLQuery += " and exists(select user_index from pr_emp_group   "+
					"	where pr_emp_group.user_index = user_table.user_index   "+
					"	and group_index = "+WI.fillTextValue("group_index")+" )";
			}
			if(WI.fillTextValue("team_index").length() > 0)  {
				strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
				"	and ac_tun_team_member.member_index = user_table.user_index   "+
				"	and team_index = "+WI.fillTextValue("team_index")+" )";
			}			
			

			strSQLQuery += strSortCon;

			// Twelve columns per row, paged from jumpto.
			vRetResult = executeQuery(strSQLQuery, 12, dbOP, strJumpTo, 0, aiDateIndex);
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No result found";
				return null;
			}
			return vRetResult;

		}catch(java.sql.SQLException sqlE){
					strErrMsg = "Error in Connection. Please try again.";
					String strErrorToLog = "Error in sql Query : "+strSQLQuery;
                    ErrorLog.logError("Error in select query EDTR_EXCLUDE_MSG TABLE", strErrorToLog, "PRAllowances", "operateNightExcludeList(..)");
					sqlE.printStackTrace();
					System.out.println(strSQLQuery);
					return null;
		}
	}
	

			/**
			 * Collects a payslip's taxable and non-taxable items with their totals, plus
			 * year-to-date tax and taxable income. Returns null on error or for an unknown period.
			 */
			public Vector getPaySlipItems(DBOperation dbOP, String strSalaryIndex, String strSalPeriodIndex, 
									String strEmpIndex){

		java.sql.ResultSet rs = null;
		String strSQLQuery = null;
		Vector vRetResult = null;
		Vector vTaxableIncome = new Vector();
		Vector vNonTaxableIncomes = new Vector();
		double dTotalTaxable = 0d, dTotalNonTaxable = 0d, dTotalTax = 0d, dTotalTaxableIncome = 0d;
		int iYearOf = 0;
		try {
				// Allowances attached to the salary row.
				strSQLQuery = "select allowance_name, allow_amount, is_taxable from pr_cola_ecola "+
" join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "+
" join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "+
" where pr_edtr_salary_allow.is_valid = 1 and pr_edtr_salary_allow.is_del = 0 "+
" and  salary_index = "+strSalaryIndex;// take this from salary
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					// Items are stored as name and amount pairs.
					if(rs.getString(3).equals("1")){
						vTaxableIncome.addElement(rs.getString(1));
						vTaxableIncome.addElement(rs.getString(2));
						dTotalTaxable += rs.getDouble(2);
					}
					else {
						vNonTaxableIncomes.addElement(rs.getString(1));
						vNonTaxableIncomes.addElement(rs.getString(2));
						dTotalNonTaxable += rs.getDouble(2);
					}
				}

			// Incentives paid from posted earnings.
			strSQLQuery = "select earn_ded_name, i_amount, is_taxable from pr_post_earnings "+
" join preload_earn_ded on (pr_post_earnings.earn_ded_index = preload_earn_ded.earn_ded_index) "+
" join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = pr_edtr_salary_incentive.post_earning_index) "+
"  where salary_index = "+strSalaryIndex+" and pr_edtr_salary_incentive.is_valid = 1 "+
" and pr_edtr_salary_incentive.is_del = 0 order by earn_ded_name";

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				if(rs.getString(3).equals("1")){
					vTaxableIncome.addElement(rs.getString(1));
					vTaxableIncome.addElement(rs.getString(2));
					dTotalTaxable += rs.getDouble(2);
				}
				else {
					vNonTaxableIncomes.addElement(rs.getString(1));
					vNonTaxableIncomes.addElement(rs.getString(2));
					dTotalNonTaxable += rs.getDouble(2);
				}
			}
			
			strSQLQuery = "select SAL_PERIOD_FR, SAL_PERIOD_TO, SAL_PERIOD, year_of, month_of, is_valid, PERIOD_INDEX "+
" from pr_edtr_sal_period where SAL_PERIOD_INDEX = "+strSalPeriodIndex;

			// An unknown period stops the call; only its year is used.
			rs = dbOP.executeQuery(strSQLQuery);
			if(!rs.next()) {
				this.strErrMsg = "Unable to find salary period.";
				rs.close();
				return null;
			}
			iYearOf = rs.getInt(4);			
			
			//get total tax, and tax for this employee. 
			strSQLQuery =
						  "select SUM(TAX_DEDUCTION), sum(TAXABLE_INCOME)  from pr_edtr_salary where is_del = 0 "+
			" and user_index = "+strEmpIndex+
			" and exists( select * from pr_edtr_manual "+
			" 	join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+			
			"	where pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index "+
			"	and pr_edtr_manual.is_del = 0 "+
			"	and year_of = "+iYearOf+")";
			// Year-to-date sums over every saved salary of the employee in that year, this one
			// included.
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				dTotalTaxableIncome = rs.getDouble(2);
				dTotalTax = rs.getDouble(1);
			}
			
			// Layout: [0] taxable items, [1] non-taxable items, [2] and [3] their totals, [4]
			// year-to-date taxable income, [5] year-to-date tax.
			vRetResult = new Vector();
			vRetResult.addElement(vTaxableIncome); // 0			
			vRetResult.addElement(vNonTaxableIncomes); // 1			
			
			vRetResult.addElement(CommonUtil.formatFloat(dTotalTaxable,true)); // 2			
			vRetResult.addElement(CommonUtil.formatFloat(dTotalNonTaxable,true)); // 3			
			vRetResult.addElement(CommonUtil.formatFloat(dTotalTaxableIncome,true)); // 4			
			vRetResult.addElement(CommonUtil.formatFloat(dTotalTax,true)); // 5			
			
			
			return vRetResult;
		}catch(java.sql.SQLException sqlE){
					strErrMsg = "Error in Connection. Please try again.";
					String strErrorToLog = "Error in sql Query : "+strSQLQuery;
                    ErrorLog.logError("Error in select query EDTR_EXCLUDE_MSG TABLE", strErrorToLog, "PRAllowances", "operateNightExcludeList(..)");
					sqlE.printStackTrace();
					System.out.println(strSQLQuery);
					return null;
		}				

	}

}
