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

public class PRSalaryExtn extends ConstructSearch{

	public int defSearchSize = 15;
	private String strErrMsg;

	private java.sql.PreparedStatement pstGetPeriodUTAndLate        = null;

	private double dMaxHdmfTaxable   = 0d;

	public PRSalaryExtn() {
		strErrMsg = null;
	}

	 public String getErrMsg() {
	 		return strErrMsg;
		}


 	/**
	* returns user_index, id_number, fname, mname, lname, pt_ft, teaching_staff, c_name, d_name, emp_type_name
	*/
     public Vector getEmployeeInfo(DBOperation dbOP, String strEmpIndex){
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		String strSQLQuery = null;

		strSQLQuery = new StringBuffer().append("select user_table.user_index, id_number, fname, mname, lname, pt_ft, ").
			append(" teaching_staff, c_name, d_name, emp_type_name from user_table ").
			append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ").
			append(" join hr_employment_type on (info_faculty_basic.emp_type_index = hr_employment_type.emp_type_index) ").
			append(" left join department on (info_faculty_basic.d_index = department.d_index) ").
			append(" left join college on (info_faculty_basic.c_index = college.c_index) ").
			append(" where user_table.user_index = ").append(strEmpIndex).toString();

		try {
			rs = dbOP.executeQuery(strSQLQuery);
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
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(3),2));//getting the earningamount
				vRetResult.addElement(null);
				vRetResult.addElement(rs.getString(4));

				//compute grand total.
				dTotal += rs.getDouble(3);
				//increment if taxable.
				if((rs.getString(4)).equals("1"))
					dTotalTaxable += rs.getDouble(3);
				if(rs.getInt(5) == 1)
					dExcludedEarning += rs.getDouble(3);

			}
			rs.close();
			vRetResult.insertElementAt(null,0);
			vRetResult.insertElementAt(null,0);
			vRetResult.insertElementAt(CommonUtil.formatFloat(dExcludedEarning,2),0);
			vRetResult.insertElementAt(CommonUtil.formatFloat(dTotalTaxable,2),0);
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

		double dResult = 0d;
		String strSQLQuery = null;
		ResultSet rs         = null;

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

		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;

		strSQLQuery = new StringBuffer().append("select sss_number, tin, philhealth, pag_ibig, peraa, gsis ").
			append(" from hr_info_personal").
			append(" where is_del = 0 and is_valid = 1 and user_index = ").append(strEmpIndex).toString();

		try{

			rs = dbOP.executeQuery(strSQLQuery);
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
	try{
		rs = dbOP.executeQuery(strSQLQuery);
		if(rs.next())
			{
			strSQLCutOffTo = ConversionTable.convertTOSQLDateFormat(rs.getDate(2),true);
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
	try{
		rs = dbOP.executeQuery(strSQLQuery);
		if(rs.next()) {
			bolPagibig  = true;
		}
		rs.close();
		if(!bolPagibig)
				return 0;

		//get if deduction is once or twice
		strSQLQuery = "select D_PERIOD from pr_sch_deduction where IS_VALID = 1  and D_TYPE = 3";
		rs = dbOP.executeQuery(strSQLQuery);
		if(rs.next()) {
			strDedPeriod = rs.getString(1);
		}
		rs.close();
		if(strDedPeriod == null || strDedPeriod.length() ==0)
			return 0;
		if(!strDedPeriod.equals("0") && !strDedPeriod.equals(strSalPeriod))//if it is not once per period or same with the SalaryPeriod
				return dTotalPagIbigCon;
	//get pagibig contribution
		strSQLQuery = dbOP.mapOneToOther("PR_EMP_FIXED_CON", "is_valid", "1","amount", " and user_index = "+strEmpIndex+" and is_temp = 0");
		if(strSQLQuery != null && Double.parseDouble(strSQLQuery) > 0){
			dTotalPagIbigCon = Double.parseDouble(strSQLQuery);


			if(strDedPeriod.equals("0") && strSalaryType.equals("2")){//if deduction once a month divide by 2 only if it is semi-monthly
			 dTotalPagIbigCon = dTotalPagIbigCon/2;
			}
			return dTotalPagIbigCon;
		}
		else{
			strSQLQuery = new StringBuffer().append("select share_self, max_share_self ").
							append(" from PR_PBIGTABLE where IS_VALID = 1 and IS_DEL = 0 ").
							append(" and (IMPLEMENT_DATE <='").append(strSQLCutOffTo).append("') ").
							append(" and ((").append(dCompensation).append(" between range1 and range2) ").
							append("   or (").append(dCompensation).append(" >= range1 and range2 is null))").
							append(" order by IMPLEMENT_DATE desc ").toString();

			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				dTotalPagIbigCon = dCompensation * rs.getDouble(1)/100;
				if(dTotalPagIbigCon > rs.getDouble(2))
					dTotalPagIbigCon = rs.getDouble(2);
				//if deduction once a month divide by 2
				if(strDedPeriod.equals("0") && strSalaryType.equals("2")){
					dTotalPagIbigCon = dTotalPagIbigCon / 2;
				}
			}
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


public double computeCashGift(DBOperation dbOP, HttpServletRequest req){
	double dResult = 0d;
	String strSQLQuery = null;
	ResultSet rs = null;
	WebInterface WI = new WebInterface(req);
	//get CashAmount, employee doe
	String strYearOf = WI.fillTextValue("year_of");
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
	try{
		rs = dbOP.executeQuery(strSQLQuery);
		if(rs.next())
			dResult = rs.getDouble(1);
		rs.close();

	if(dResult == 0d){
		strErrMsg = "No Setting for the employee";
		return 0;
	}
	//get DOE.
	strSQLQuery = new StringBuffer().append("select doe from info_faculty_basic where user_index = ").append(strEmpIndex).
		append(" and is_valid = 1 order by doe desc").toString();


	rs = dbOP.executeQuery(strSQLQuery);
	if(rs.next()){
		odDoe = rs.getDate(1);
		strDoe = ConversionTable.convertMMDDYYYY(odDoe);
	}
	rs.close();
	if(odDoe == null){
		strErrMsg = "Error getting date of employment record";
		return 0;
	}
	//get resign date.
	strSQLQuery = new StringBuffer().append("select resignation_date from hr_info_resignation").
		append(" where user_index = ").append(strEmpIndex).
		append(" and is_valid = 1 order by resignation_date desc").toString();

	rs = dbOP.executeQuery(strSQLQuery);
	if(rs.next()){
 		odResign = rs.getDate(1);
		strResign = ConversionTable.convertMMDDYYYY(odResign);
	}
	rs.close();
	//if employee has resigned.
	if(odResign != null && ConversionTable.compareDate(strResign, strDoe) < 1){
		strErrMsg = "Employee has resigned";
		return 0d;
	}

	//check date of entry if it is current year.. yearOf
	calTemp.setTime(odDoe);
	iMonthOE = calTemp.get(Calendar.MONTH);
	iYearOE = calTemp.get(Calendar.YEAR);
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


}
