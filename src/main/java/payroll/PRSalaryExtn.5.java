package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PRSalaryExtn extends ConstructSearch{

  private String strErrMsg;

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

    Vector vRetResult     = new Vector();
    String strSQLQuery    = null;
    ResultSet rs          = null;
    double dTotalMisc     = 0;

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

      if(strSalPeriodIndex == null || strSalPeriodIndex.length() == 0)
        return 0d;

      //4. get the rate previous period
      String strTemp = null;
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

    String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
    if(strSalPeriodIndex.length() == 0)
      return null;
    if(!isNumericValue(strSalPeriodIndex)){
      strErrMsg = "Invalid salary period.";
      return null;
    }

    //transfer all employees scheduled for the salary period to a temporary table
    CreateTable CT = new CreateTable();
    String strUserListTable = CT.createUniqueTable(dbOP,
                                  "(user_index int)");

    try{

      strSQLQuery = new StringBuffer()
        .append("select SAL_PERIOD_FR, SAL_PERIOD_TO, period_from, period_to, period_index ")
        .append(" from pr_edtr_sal_period where SAL_PERIOD_INDEX = ")
        .append(strSalPeriodIndex).toString();

      rs = dbOP.executeQuery(strSQLQuery);
      if(rs.next())
        strTemp = rs.getString(5);

      rs.close();

      if(strTemp == null || strTemp.length() == 0){
      	CT.dropUniqueTable(dbOP, strUserListTable);
      	return null;
      }

      strSQLQuery = new StringBuffer()
        .append("insert into ").append(strUserListTable)
        .append(" select user_index from pr_emp_sal_schedule where period_index = ")
        .append(strTemp).toString();

      //check if employee ID is entered
      String strEmpID = WI.fillTextValue("emp_id");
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

    String strPtFt = WI.fillTextValue("pt_ft");
    String strEmpCatg = WI.fillTextValue("employee_category");
    String strCollege = WI.fillTextValue("c_index");
    String strDept    = WI.fillTextValue("d_index");
    String strPosition = WI.fillTextValue("emp_position"); //emp_type_index
    strPosition = WI.getStrValue(strPosition, " and info_faculty_basic.emp_type_index = ", "", "");

    if(strEmpCatg.length() == 0)
    	strEmpCatg = "";
    else if(strEmpCatg.equals("0"))
    	strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
    else if(strEmpCatg.equals("1"))
    	strEmpCatg = " and teaching_staff = 1 ";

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

    if(iAction == 4){
    	String strIndexes = null;
    	strSQLQuery = new StringBuffer().append("select group_index from pr_group_proc where user_index = ")
    		.append(strAuthID).toString();

      try{
        if(!isOptionalNumericValue(WI.fillTextValue("pt_ft")) ||
           !isOptionalNumericValue(WI.fillTextValue("c_index")) ||
           !isOptionalNumericValue(WI.fillTextValue("d_index")) ||
           !isOptionalNumericValue(WI.fillTextValue("emp_position")) ||
           !isOptionalNumericValue(WI.fillTextValue("group_index")) ||
           !isOptionalNumericValue(WI.fillTextValue("team_index")))
          throw new SQLException();

        rs = dbOP.executeQuery(strSQLQuery);
        while(rs.next()){
        	if(strIndexes == null)
        		strIndexes = rs.getString(1);
        	else
        		strIndexes = new StringBuffer().append(strIndexes).append(", ")
        			.append(rs.getString(1)).toString();
        }
    	rs.close();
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

		if(WI.fillTextValue("dept_filter").length() > 0)
      		strSQLQuery = new StringBuffer().append(strSQLQuery)
      			.append(" and department.d_name like '").append(WI.fillTextValue("dept_filter").replace("'", "''"))
      			.append("%' ").toString();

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

    if(iAction == 1){

      String strSalIndex = null;
      boolean bolRemoved = false;
      int iEmpCount = Integer.parseInt(WI.getStrValue(WI.fillTextValue("emp_count"),"0"));

      for(int iMain=1; iMain < iEmpCount; iMain++){

      	strSalIndex = WI.fillTextValue("sal_index_"+iMain);
      	if(WI.fillTextValue("save_"+iMain).length()!=0){
      	  bolRemoved = removeSavedPayroll(dbOP, req, strSalIndex, strSalPeriodIndex);
      	  if(!bolRemoved)
      	    System.out.println(strSalIndex+": not deleted");
      	}
      }//loop ends here..
      if( iEmpCount == 1 )
    	clearTempSalaryTable(dbOP);
	}

    CT.dropUniqueTable(dbOP, strTempTable);
    CT.dropUniqueTable(dbOP, strUserListTable);
    return vRetResult;
  }//end batchDeletePayroll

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

  private boolean isOptionalNumericValue(String strValue) {
    return strValue == null || strValue.length() == 0 || isNumericValue(strValue);
  }

}//end class PRSalaryExtn
