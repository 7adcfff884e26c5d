/*
 * Computes an employee's withholding tax for one salary period from payroll database tables,
 * reporting failures through strErrMsg, which getErrMsg returns. getTaxDetails drives the work: it
 * reads the period, applies a per-employee override from getEmpTaxOverrideRate if one exists, and
 * otherwise, when the tax deduction schedule applies, tries the bracket table in
 * computeTaxPerType. If that gives no positive tax, it annualizes income, subtracts
 * getTaxExemptions (or applies the IsSeniorCitizen rule), looks up PR_TAXTABLE, and then either
 * trues up against tax already withheld or spreads the annual tax back over the period.
 * getTaxOverrideRate is a separate lookup by category and status.
 */
package payroll;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

import utility.CommonUtil;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;

public class PRTaxComputation{
 
 /**
  * Set only inside catch blocks, to a message meant for the user; it stays null until a query
  * fails and is not cleared by later successful calls.
  */
 private String strErrMsg;
 
 /**
  * Shared between getEmpTaxOverrideRate, which sets it, and getTaxDetails, which reads it right
  * after that call; true means the override value is a fixed tax amount, false means a percentage.
  */
 private boolean bolIsAmount = false;
 
 public PRTaxComputation(){
  strErrMsg = null;
 }
 
 public String getErrMsg(){
  return strErrMsg;
 }
 
 
 /**
  * returns 0.0 if fail. 
  * */
 public double getTaxOverrideRate(DBOperation dbOP, String strCategory, 
  String strStatus,String strSalDateTo){
  
  double dResult = 0.0;
  String strSQLQuery = null;
  ResultSet rs = null;
  
   
  // Matches the exact category and status, or rows using category 2 or status 3 in their place;
  // for category 1 and status 4 it accepts rows (1,4), (2,3), (2,4) and (1,3). Newest effective
  // date sorts first, and only that first row is read.
  strSQLQuery = new StringBuffer().append(
   "select percentage from pr_tax_override where effective_date <= '").
   append(strSalDateTo).append("' and ((category = ").
   append(strCategory).append(" and status = ").append(strStatus).append(")").
   append("   or (category = 2 and status = 3) ").
   append(" or (category = 2 and status = ").append(strStatus).append(")").
   append("   or (category = ").append(strCategory).append(" and status = 3) ) ").
   append("and is_del = 0 ").append(" order by effective_date desc").toString();
  try{
   rs = dbOP.executeQuery(strSQLQuery);
   if(rs.next())
    dResult = rs.getDouble(1);
   
   rs.close();
   // A missing row and a failed query both give 0.0, so callers cannot tell them apart.
   return dResult;
  }
  catch(SQLException sqlExp){
   strErrMsg = "Error in connection. Please try again.";
   String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
   ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRTaxComputation", "getTaxOverrideRate(..)");
   System.out.println(strSQLQuery);
   sqlExp.printStackTrace();
   return 0.0;
  }
 }
 
 /**
  * returns -1.0 if the salary period can't be read. 
  * */
 public double getTaxDetails(DBOperation dbOP, String strSalPeriodIndex, 
  String strEmpIndex,double dNetIncome,String strSalaryType){
  
  String strSQLQuery = null;
  ResultSet rs = null;
  // A null school code becomes an empty string so the later startsWith check cannot throw.
  String strSchCode = dbOP.getSchoolIndex();
  if(strSchCode == null)
   strSchCode = "";
  double dTaxExempt = 0d;
  double dTotalTax = 0d;
  double dTax1 = 0d;
  double dTax2 = 0d;
  double dExcessOver = 0d;
  double dExcess = 0d;
  double dAnnIncome = 0d;
  double dTaxable = 0d;
  double dMaxNonTaxable = 0d;
  double dBonus = 0d;
  double dTaxableBonus = 0d;
  double dHealthPrem = 0d;
  double dTemp = 0d;
  double dPrevTaxBonus = 0d;
  double dTaxableSal = 0d;
  double dPrevTaxWithheld = 0d;
  
  String strSchDeduct = null;
  String strSalDateTo = null;
  Date odSalDateTo = null;
  int iYrOf = 0;
  int iMonthOf = 0;
  int iMaxSalPeriod = 0;
  String strIsValid = "1";
  String strSalPeriod = null;
  Calendar calTemp = Calendar.getInstance();
  try{
    // get salary period details.
   strSQLQuery = new StringBuffer().append("select ").append(
    "sal_period_fr, sal_period_to, sal_period, year_of, month_of, ").append(" period_from, period_to, is_valid from ").
    append(" pr_edtr_sal_period ").append(" where sal_period_index = ").append(strSalPeriodIndex).toString();
    
   rs = dbOP.executeQuery(strSQLQuery);
   // An unknown period index returns -1.0 before any tax work is done.
   if(rs.next()){
    strSalPeriod = rs.getString(3);
    iYrOf = rs.getInt(4);
    iMonthOf = rs.getInt(5);
    odSalDateTo = rs.getDate(2);
    calTemp.setTime(odSalDateTo);
    // This MMDDYYYY string is what the exemption and bracket queries compare their validity dates
    // against.
    strSalDateTo = ConversionTable.convertMMDDYYYY(odSalDateTo);
    strIsValid = rs.getString(8);
   }
   else{
    rs.close();
    return -1.0d;
   }
   rs.close();
  }
  catch(SQLException sqlE){
   strErrMsg = "Error in connection. Please try again.";
   String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
   ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalary.java", "getTaxDetails(..)");
   System.out.println(strSQLQuery);
   sqlE.printStackTrace();
   return -1.0d;
  }
    
  
  // check if tax override exists. 
  double dTaxOverride = -0.0;
  // The override check comes before everything else, and any row for the employee ends the
  // computation. For example, a 5 percent override on a net income of 20000 gives 1000.00. A
  // failed lookup also returns -1, so computation then goes on as if there were no override.
  dTaxOverride = getEmpTaxOverrideRate(dbOP, strEmpIndex);
  if(dTaxOverride >= 0.0){
   if(bolIsAmount)
    dTotalTax = dTaxOverride;
   else{
    dTotalTax = (dNetIncome * dTaxOverride)/(100.0);
    dTotalTax = CommonUtil.formatFloatToCurrency(dTotalTax);    
   }
   return dTotalTax;
  }
  // D_PERIOD of the valid tax deduction row; when it is null, dTotalTax stays 0 and only the final
  // rounding runs.
  strSchDeduct = dbOP.mapOneToOther("pr_sch_deduction", "D_TYPE", "1", "D_PERIOD", " and IS_VALID = 1");
  /* condition for inclusion of tax deduction in a pay check.
   *  - salary period is the same as specified in table pr_sch_deduction.
   *  - deduction period in pr_sch_deduction is 0.
   *  - salary type is 3.
   */ 
  if(strSchDeduct != null && (strSchDeduct.equals(strSalPeriod) || strSchDeduct.equals("0") || strSalaryType.equals("3"))){
   // highest salary period of the month, excluding period 5.
   strSQLQuery = dbOP.mapOneToOther("pr_edtr_sal_period","is_del", "0", "MAX(SAL_PERIOD)",
						   new StringBuffer().append(" and YEAR_OF = ").append(iYrOf).
						   append(" and MONTH_OF =").append(iMonthOf).append(" and sal_period <> 5 and is_valid = ").append(strIsValid).toString());
   // The MAX(SAL_PERIOD) result reuses the query string variable; it stays 0 when no period
   // matches and marks the last payroll of month 11 for the true-up below.
   if(strSQLQuery != null)
	   iMaxSalPeriod = Integer.parseInt(strSQLQuery);

   if(!strSchCode.startsWith("TAMIYA") && iMonthOf == 11){
   }
   
   // A positive bracket result is returned at once and skips the final rounding; zero or less
   // falls through to the annual table method.
   dTotalTax = computeTaxPerType(dbOP, strEmpIndex, dNetIncome,strSalaryType,strSalDateTo);    
   if(dTotalTax > 0)
    return dTotalTax;
   // Scales the period's income to a year by salary type: for type 2, a net of 15000 becomes
   // 360000. When the schedule is not "0", tax is taken once a month, so the factor is 12.
   if(strSchDeduct.equals("0")){
    if(strSalaryType.equals("1"))
     dAnnIncome = dNetIncome * 52;
    else if(strSalaryType.equals("2"))
     dAnnIncome = dNetIncome * 24;
    else if(strSalaryType.equals("3"))
     dAnnIncome = dNetIncome * 12;
   }else
    dAnnIncome = dNetIncome * 12;
    
   dTaxExempt = getTaxExemptions(dbOP, strEmpIndex,strSalDateTo);
   // dHealthPrem is still 0 here. For a senior with an annual income of 50000, taxable becomes
   // -10000, which the clamp below turns into 0, so no tax is due.
   if(IsSeniorCitizen(dbOP, strEmpIndex,odSalDateTo) && (dAnnIncome + dHealthPrem) < 60000d)
     dTaxable = dAnnIncome - 60000d;
   else
    dTaxable = dAnnIncome - dTaxExempt;
   if(dTaxable < 0d)
    dTaxable = 0d;
   
   // Accepts three bracket shapes: a bottom bracket whose RANGE1 is at or above the taxable
   // amount, a bounded bracket with RANGE1 < taxable <= RANGE2, and an open top bracket flagged by
   // RANGE2_CON = 1. If no row matches, all three rates stay 0.
   strSQLQuery = "select TAX1,TAX2, TAX2_ABOVE from PR_TAXTABLE " +
   "where (RANGE1 >= "+dTaxable+" and RANGE1_CON = 0 and RANGE2 is null) or " +
   " (RANGE1< "+dTaxable+" and RANGE2 >= "+dTaxable+") or " +
   " (RANGE1 < "+dTaxable+" and RANGE2 is null and RANGE2_CON = 1)";
   try{
    rs = dbOP.executeQuery(strSQLQuery);
    if(rs.next()){
     dTax1 = rs.getDouble(1);
     dTax2 = rs.getDouble(2);
     dExcessOver = rs.getDouble(3);
    }
    rs.close();
    dExcess = dTaxable - dExcessOver;
    if(dExcess < 0d)
     dExcess = 0d;
    
    // Annual tax is TAX1 plus TAX2 percent of the excess over TAX2_ABOVE. With a taxable amount of
    // 300000, TAX1 of 50000, TAX2 of 30 and TAX2_ABOVE of 250000, that gives 50000 + 15000 =
    // 65000.
    dTotalTax = (double)dTax1 + (double)(dExcess * dTax2)/(100.0d);
    // On the highest period of month 11, or for salary type 3 in that month, the year's tax is
    // reduced by what valid salaries withheld in months 0 to 10 and in earlier periods of month
    // 11. An annual tax of 65000 less 60000 already withheld leaves 5000; if withholding already
    // covers the tax, the result is 0.
    if(iMonthOf == 11 && (iMaxSalPeriod == Integer.parseInt(strSalPeriod) || strSalaryType.equals("3"))){
     dTemp = 0d;
     strSQLQuery =
      "select sum(tax_deduction) from pr_edtr_sal_period  "+
      "join pr_edtr_manual on (pr_edtr_sal_period.SAL_PERIOD_INDEX = pr_edtr_manual.SAL_PERIOD_INDEX)  "+
      "join pr_edtr_salary on (pr_edtr_manual.MANUAL_ENCODING_INDEX = pr_edtr_salary.MANUAL_ENCODING_INDEX)  "+
      "where pr_edtr_salary.is_valid = 1 " +
      "and pr_edtr_salary.USER_INDEX = "+strEmpIndex+
      " and ((month_of = 11 and sal_period < "+strSalPeriod+") "+
      "   or (MONTH_OF between 0 AND 10)) and year_of =" + iYrOf;
     
     rs = dbOP.executeQuery(strSQLQuery);
     if(rs.next())
      dTemp = rs.getDouble(1);
     
     
     rs.close();
     if(dTotalTax > dTemp)
      dTotalTax = dTotalTax - dTemp - dPrevTaxWithheld;
     else
      dTotalTax = 0d;
    }else{
     // In every other period the annual tax is divided by the same factor used to annualize, so
     // 65000 for type 2 becomes about 2708.33 before rounding.
     if(strSchDeduct.equals("0")){
      if(strSalaryType.equals("1"))
       dTotalTax = dTotalTax / 52d;
      else if(strSalaryType.equals("2"))
       dTotalTax = dTotalTax / 24d;
      else if(strSalaryType.equals("3"))
       dTotalTax = dTotalTax / 12d;
     
     }else
      dTotalTax = dTotalTax / 12d;
    }
    if(dTotalTax < 0d)
     dTotalTax = 0d;
    
   }
   catch(SQLException sqlE){
    strErrMsg = "Error in connection. Please try again.";
    String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
    ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalary.java", "getTaxDetails(..)");
    System.out.println(strSQLQuery);
    sqlE.printStackTrace();
    // A failure at this stage returns 0 rather than -1, so callers see no tax instead of an error
    // value.
    return 0d;
   }
  }
  // round off to a whole centavo.
  dTotalTax = CommonUtil.formatFloatToCurrency(dTotalTax);
  
  return dTotalTax;
 }
 
 /**
  * Returns the personal exemption for the employee's tax status plus, for statuses below 10, the
  * exemption for dependents. In each case the newest valid row whose validity range covers the
  * cut-off date is used.
  */
 public double getTaxExemptions(DBOperation dbOP, String strEmpIndex,
  String strSQLCutOffTo){
  
  String strSQLQuery = null;
  ResultSet rs = null;
  double dTotalExemption = 0.0d;
  double dExemption = 0d;
  double dDepExempt = 0d;
  double dDepAmount = 0d;
  
  int iTaxStatus = 0;
  // -1 marks that no dependent row was found, which later becomes a cap of 4. A row with a NULL
  // MAX_NO reads as 0 through getInt, which gives a cap of 0 instead.
  int iMaxDep = -1;
  int iDependents = 0;
  
  strSQLQuery = "select TAX_STATUS from hr_info_personal " +
  " where user_index = "+strEmpIndex;
  try{
   rs = dbOP.executeQuery(strSQLQuery);
   if(rs.next())
    iTaxStatus = rs.getInt(1);
   
   rs.close();
   
   strSQLQuery = "select AMOUNT from PR_TAX_EXEMPTION_AMT " +
   "where tax_status = "+iTaxStatus+" and is_valid = 1 and is_del = 0 "+
   " and ((VALIDITY_DATE_FR <='"+strSQLCutOffTo+"' and VALIDITY_DATE_TO is null) "+
   " or (VALIDITY_DATE_FR <= '"+strSQLCutOffTo+"' and VALIDITY_DATE_TO >= '"+strSQLCutOffTo+"')) "+
   " order by VALIDITY_DATE_FR desc";
   
   rs = dbOP.executeQuery(strSQLQuery);
   if(rs.next())
    dExemption = rs.getDouble(1);
   
   rs.close();
  }catch(SQLException sqlE){
   strErrMsg = "Error in connection. Please try again.";
   String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
   ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalaryRate.java", "getTaxExemptions(..)");
   System.out.println(strSQLQuery);
   sqlE.printStackTrace();
   return 0d;
  }//end catch
  
  // Dependent exemptions use the TAX_STATUS 10 row. With 5 eligible children, a cap of 4 and an
  // AMOUNT of 25000, the result is 100000.
  if(iTaxStatus < 10){
   strSQLQuery =  " select count(INFO_INDEX) from HR_INFO_SP_CHILD "+
   "where is_valid = 1 and is_del = 0 and user_index = "+strEmpIndex+
   " and IS_ELIGIBLE_TAX_EXEMPT  = 1";
   try{
    rs = dbOP.executeQuery(strSQLQuery);
    if(rs.next())
     iDependents = rs.getInt(1);
    
    rs.close();
    strSQLQuery = "select AMOUNT, MAX_NO from PR_TAX_EXEMPTION_AMT " +
    " where IS_VALID = 1 and IS_DEL = 0 and TAX_STATUS = 10 "+
    " and ((VALIDITY_DATE_FR <='"+strSQLCutOffTo+"' and VALIDITY_DATE_TO is null) or "+
    "(VALIDITY_DATE_FR <='"+strSQLCutOffTo+"' and VALIDITY_DATE_TO >= '"+strSQLCutOffTo+"')) "+
    " order by VALIDITY_DATE_FR desc";
    rs = dbOP.executeQuery(strSQLQuery);
    if(rs.next()){
     dDepAmount = rs.getDouble(1);
     iMaxDep = rs.getInt(2);
    }//end rs.next
    rs.close();
    if(iMaxDep < 0)
     iMaxDep = 4;
    
    if(iDependents > iMaxDep)
     iDependents = iMaxDep;
    if(iDependents > 0)
     dDepExempt = (double)(iDependents) * (double)dDepAmount;
    else
     dDepExempt = 0d;
   }catch(SQLException sqlE){
    strErrMsg = "Error in connection. Please try again.";
    String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
    ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalaryRate.java", "getTaxExemptions(..)");
    System.out.println(strSQLQuery);
    sqlE.printStackTrace();
    return 0d;
   }//end catch
  }//end tax status < 10
  
  // A missing personal row leaves the status at 0, and a missing amount row leaves the exemption
  // at 0; both still add normally.
  dTotalExemption = dDepExempt + dExemption;
  
  return dTotalExemption;
 }
 
 /**
  * Moves a copy of the period end date back 60 years; the employee counts as a senior when the
  * birth date falls on or before that day. The caller's Date is left unchanged, and a missing
  * birth date or a failed query gives false.
  */
 public boolean IsSeniorCitizen(DBOperation dbOP, String strEmpIndex,
  Date odSalDateTo){
  
  String strSQLQuery = null;
  ResultSet rs = null;
  Date dDOB = null;
      
  Calendar calDateTo = Calendar.getInstance();
  calDateTo.setTime(odSalDateTo);
  calDateTo.add(Calendar.YEAR, -60);
  odSalDateTo = calDateTo.getTime();
  
  
  strSQLQuery = "select dob from info_faculty_basic where is_valid = 1 "+
  "and user_index = "+strEmpIndex;
  try{
   rs = dbOP.executeQuery(strSQLQuery);
   if(rs.next()){
    dDOB = rs.getDate(1);
   }//end rs.next
   rs.close();
   if(dDOB == null)
    return false;
   
   if(odSalDateTo.compareTo(dDOB) < 0)
    return false;
   
   return true;
  }catch(SQLException sqlE){
   strErrMsg = "Error in locating personal information. Please try again. ";
   String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
   ErrorLog.logError("Error in updating subject TABLE", strErrorToLog, "PRSalary", "IsSeniorCitizen(..)");
   System.out.println(strSQLQuery);
   sqlE.printStackTrace();
   return false;
  }
 }
 
 /*
  * computes the tax from PR_BIR_TABLES for the employee's tax status and dependents.
  * **/
 public double computeTaxPerType(DBOperation dbOP, String strEmpIndex, 
  double dTaxableIncome ,String strSalaryType, String strSalDateTo){
  
  // Picks a letter code from the tax status: 0 to 3 map directly to Z, S, HF and ME, and codes
  // above 1 count eligible children. Codes 21 to 30 mean HF and codes from 31 up mean ME, each
  // with dependents carried in the code itself, so 23 is HF with 3 dependents.
  String strSQLQuery = null;
  double dResult = 0d, dPercentOver = 0.0d, dBaseAmount = 0.0d;
  int iDependents = 0;
  int iTaxStatus = 0;// S Z HF ME
  
  int iMaxDep = -1;
  ResultSet rs = null;
  String[] astrConvertTaxStat = {"Z","S","HF","ME"};//indexes 0,1,2,3...
  
  String  strFieldStat = null;
  
  strSQLQuery = new StringBuffer().append("select TAX_STATUS from hr_info_personal where is_del = 0 ").
  append(" and user_index = ").append(strEmpIndex).toString();
  
  try{
   rs = dbOP.executeQuery(strSQLQuery);
   if(rs.next())
    iTaxStatus = rs.getInt(1);
   
   rs.close();
   
   if(iTaxStatus < 21){ 
    if(iTaxStatus > 1){//Z=0, S=1
     strSQLQuery = new StringBuffer().append(" select count(INFO_INDEX) from HR_INFO_SP_CHILD ").
     append("where is_valid = 1 and is_del = 0 and user_index = ").
     append(strEmpIndex).append(" and IS_ELIGIBLE_TAX_EXEMPT  = 1").toString();
     
     rs = dbOP.executeQuery(strSQLQuery);
     if(rs.next())
      iDependents = rs.getInt(1);
     
     rs.close();
    }
   }else{
    if(iTaxStatus < 31){//HF
     iDependents = iTaxStatus - 20;
     iTaxStatus = 2;
    }else{//ME
     iDependents = iTaxStatus - 30;
     iTaxStatus = 3;
    }
   }
   strFieldStat = astrConvertTaxStat[iTaxStatus];
   
   
   strSQLQuery = new StringBuffer().append(
    "select AMOUNT, MAX_NO from PR_TAX_EXEMPTION_AMT ").
    append(" where IS_VALID = 1 and IS_DEL = 0 and TAX_STATUS = 10 ").
    append(" and ((VALIDITY_DATE_FR <='").append(strSalDateTo).
    append("' and VALIDITY_DATE_TO is null) or ").
    append("(VALIDITY_DATE_FR <='").append(strSalDateTo).
    append("' and VALIDITY_DATE_TO >= '").append(strSalDateTo).append("')) ").
    append(" order by VALIDITY_DATE_FR desc").toString();
   
   // Only MAX_NO is read here, as the dependent cap, which defaults to 4 when no row exists.
   rs = dbOP.executeQuery(strSQLQuery);
   if(rs.next()){
    iMaxDep = rs.getInt(2);
   }//end rs.next
   rs.close();
   
   if(iMaxDep < 0)
    iMaxDep = 4;
   
   if(iDependents > iMaxDep)
    iDependents = iMaxDep;
   
   // Builds the column name for the base amount, for example ME with 2 dependents reads column
   // ME2_base and ME with none reads ME_base.
   if(iDependents > 0)
    strFieldStat = strFieldStat + iDependents + "_base";
   else
    strFieldStat = strFieldStat+"_base";
   
   // For the given salary type, takes the row with the highest base that does not exceed the
   // income and returns FIXED_TAX plus ADDITIONAL_PER percent of the excess. With a base of 10000,
   // a fixed tax of 500 and 20 percent, an income of 12000 gives 900. With no row the result is 0,
   // which makes getTaxDetails fall back.
   strSQLQuery = new StringBuffer().append("select FIXED_TAX, ADDITIONAL_PER, ").
   append(strFieldStat).append(" from PR_BIR_TABLES ").
   append("where salary_type = ").append(strSalaryType).
   append(" and is_del = 0 and ").
   append(strFieldStat).append(" <= ").append(dTaxableIncome).
   append(" order by ").append(strFieldStat).append(" desc").toString();
   
   rs = dbOP.executeQuery(strSQLQuery);
   if(rs.next()){
    dResult = rs.getDouble(1);
    dPercentOver = rs.getDouble(2);
    dBaseAmount = rs.getDouble(3);
   }//end rs.next
   rs.close();
   
   dResult = dResult + 
   ( ( dPercentOver / 100.0d ) * (double) ( dTaxableIncome - dBaseAmount) );
   
   return dResult;
   
  }catch(SQLException sqlE){
   strErrMsg = "Error in connection. Please try again.";
   String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
   ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalaryRate.java", "getTaxExemptions(..)");
   System.out.println(strSQLQuery);
   sqlE.printStackTrace();
   return 0d;
  }//end catch
 }//end computeTaxPerType
 
 
 
 /**
  * returns -1.0 if fail. 
  * */
 public double getEmpTaxOverrideRate(DBOperation dbOP, String strEmpIndex){
  // -1 means there is no override row. A stored 0 is a real override, because getTaxDetails
  // accepts any value of 0 or more.
  double dResult = -1.0;
  String strSQLQuery = null;
  ResultSet rs = null;
  
  // Reset on every call so an earlier employee's amount flag cannot carry over when this employee
  // has no row.
  bolIsAmount = false;
  
  strSQLQuery = new StringBuffer().append(
   "select percent_set, IS_AMOUNT from pr_emp_tax_override where user_index = ").append(strEmpIndex).toString();
  try{
   rs = dbOP.executeQuery(strSQLQuery);
   if(rs.next()){
    dResult = rs.getDouble(1);
    // An IS_AMOUNT of 1 means percent_set holds a fixed tax amount.
    bolIsAmount = rs.getInt(2) == 1;
   }
   
   
   rs.close();
   return dResult;
  }
  catch(SQLException sqlExp){
   strErrMsg = "Error in connection. Please try again.";
   String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
   ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRTaxComputation", "getTaxOverrideRate(..)");
   System.out.println(strSQLQuery);
   sqlExp.printStackTrace();
   return -1.0;
  }
 }
 
}
