package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PRRetirementLoan extends ConstructSearch
{
  private String             strErrMsg  = null;
  public  int		 defSearchSize = 15;

  //////////////////////////////////////// schedule area

  // This method can update the schedule for a loan
  // but this is for manual updating of loan schedule.
  public Vector manualUpdateLoanSchedule(DBOperation dbOP, HttpServletRequest req, int iAction)
  {
    Vector vRetResult = new Vector();
    String strSQLQuery = null;
    ResultSet rs = null;

    WebInterface WI = new WebInterface(req);
	String strInfoIndex = WI.fillTextValue("info_index");
	dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
	String strRetLoanIndex = WI.fillTextValue("ret_loan_index");
	String strTemp = null;

	// Action 3 returns one schedule of the loan and action 4 returns all of them, oldest payment
	// date first. Each row adds 8 elements: index, date, total, principal, interest, loan type,
	// paid principal, paid interest.
	if(iAction == 3 || iAction == 4){//view
		strSQLQuery = "select schedule_index, payment_date, total_payment, principal_pay, interest_pay, "+
					" loan_type, paid_principal, paid_interest "+
					" from ret_loan_schedule "+
					" where ret_loan_index = ?";
		if(iAction == 3)
			strSQLQuery += " and schedule_index = ?";

		strSQLQuery += " order by payment_date asc ";
		
		try	{
			PreparedStatement pstViewSched = dbOP.getPreparedStatement(strSQLQuery);
			pstViewSched.setString(1, strRetLoanIndex);
			if(iAction == 3)
				pstViewSched.setString(2, strInfoIndex);
			rs = pstViewSched.executeQuery();
			while(rs.next())	{
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(3),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(4),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(5),2));
				vRetResult.addElement(rs.getString(6));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(7),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(8),2));
			}
			rs.close();
		}
		catch(SQLException sqlE)	{
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in SQLQuery :", strErrorToLog,"PRRetirementLoan", "manualUpdateLoanSchedule(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}

		return vRetResult;
	}

		
	if(iAction == 1){	// save 	
		PreparedStatement pstUpdateSched = null;
		String strSchedule = null;
		String strPrincipal = null;
		String strInterest = null;
		double dPrincipal = 0d;
		
		int iMaxItems = Integer.parseInt(WI.fillTextValue("recordcount"));
		try{
			String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
			if(strAuthID == null){
				strErrMsg = "You are logged out by the system. Please login again.";
				return null;
			}

			strSQLQuery = "update ret_loan_schedule set principal_pay = ? , interest_pay = ? , "+
				" last_mod_date = '"+WI.getTodaysDate()+"', last_mod_by = "+strAuthID+
				" where schedule_index = ?";
			pstUpdateSched = dbOP.getPreparedStatement(strSQLQuery);
			
			// Form rows are numbered from 1 and the loop stops before recordcount, so a form with
			// rows 1 to N must send recordcount N + 1. Rows without a save_ flag are left
			// untouched.
			for(int i = 1; i < iMaxItems; i++){
				dPrincipal = 0d;
			
				strSchedule = WI.fillTextValue("schedule_"+i);
				if(WI.fillTextValue("save_"+i).length() == 0) {
					continue;
				}
				strPrincipal = WI.fillTextValue("principal_amt_"+i);
				strInterest  = WI.fillTextValue("interest_amt_"+i);
				// Blank amounts are stored as 0 instead of failing the number parse.
				strPrincipal = WI.getStrValue(strPrincipal,"0");
				strInterest = WI.getStrValue(strInterest,"0");
				
				dPrincipal = Double.parseDouble(WI.getStrValue(strPrincipal,"0"));
				
				pstUpdateSched.setDouble(1,dPrincipal);
				pstUpdateSched.setDouble(2,Double.parseDouble(strInterest));
				pstUpdateSched.setString(3,strSchedule);
				
				pstUpdateSched.executeUpdate();
			}
		}
		catch(SQLException sqlE)	{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in select", strErrorToLog,"PRRetirementLoan", "operateOnLoanSchedule(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	}

    // delete
    if(iAction == 0)
    {
      try
      {
        // A schedule that any valid salary deduction already points to counts as paid and must not
        // be deleted.
        strSQLQuery = "select count(*) from pr_edtr_salary_othded where LOAN_SCHED_INDEX = ? and is_valid = 1 ";
		PreparedStatement pstPaidCount = dbOP.getPreparedStatement(strSQLQuery);
		pstPaidCount.setString(1, strInfoIndex);
		rs = pstPaidCount.executeQuery();
		String strPaidCount = null;
		if(rs.next())
			strPaidCount = rs.getString(1);
		rs.close();
		if(strPaidCount != null && Integer.parseInt(strPaidCount) > 0){
			strErrMsg = "Cannot delete. Has already paid for the schedule";
			return null;
		}

		// read the principal of the schedule before its row is deleted
		String strScheduleIndex = null;
		strSQLQuery = "select ret_loan_index, principal_pay, schedule_index from ret_loan_schedule where schedule_index = ?";
		PreparedStatement pstSchedInfo = dbOP.getPreparedStatement(strSQLQuery);
		pstSchedInfo.setString(1, strInfoIndex);
        rs = pstSchedInfo.executeQuery();
		if(rs.next()){
			strRetLoanIndex = rs.getString(1);
			strTemp = rs.getString(2);
			strScheduleIndex = rs.getString(3);
		}
		rs.close();
		// An unknown schedule index returns an empty result without deleting anything or touching
		// the loan balance.
		if(strScheduleIndex == null)
			return vRetResult;
		strTemp = WI.getStrValue(strTemp,"0");

        strSQLQuery = "delete from ret_loan_schedule where schedule_index = "+strScheduleIndex;
        // A negative count from the helper is turned into an SQLException so the shared catch
        // block sets the error message and returns null.
        if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0){
			throw new SQLException();
		}
			
		// Both the balance and the loan amount drop by the deleted schedule's principal, so they
		// stay consistent with the remaining schedules; e.g. principal 500 on a balance of 3000
		// leaves 2500.
		strSQLQuery = " update retirement_loan set payable_bal = (payable_bal - "+strTemp+")"+
						", amount = (amount - "+strTemp+") "+
						" where ret_loan_index = "+strRetLoanIndex;
		if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0){
			throw new SQLException();
		}
        return vRetResult;
      }
      catch(SQLException sqle)
      {
        strErrMsg = "Error in connection. Please try again.";
        String strErrorToLog = "Error in sql Query : " + strSQLQuery ;
        ErrorLog.logError("Error in SQLQuery :", strErrorToLog,"PRRetirementLoan", "operateOnAmortization(..)");
        System.out.println(strSQLQuery);
        return null;
      }
    }

	
    return vRetResult;
  }
  
  // lists employees with an open loan of the selected type, or recomputes the payment dates of their unpaid schedules
  public Vector operateRecomputeLoanSchedule(DBOperation dbOP, HttpServletRequest req, int iAction){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		String strSQLQuery = null;
		String strCon      = null;

    	// The page size is an instance field, so once printing or view-all sets it to 0, later
    	// calls on the same object also pass 0.
    	if(WI.fillTextValue("print_page").equals("1") || WI.fillTextValue("view_all").equals("1")) 
    	  defSearchSize = 0;

		// A missing or zero page number becomes 1, the first page.
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		

		String strEmpID = ""; // default empty
		String strRetLoanIndex = WI.fillTextValue("CODE_INDEX");

		// The loan type index is concatenated into SQL, so only all-digit values are accepted.
		if(strRetLoanIndex == null || strRetLoanIndex.length() == 0 || !isNumericIndex(strRetLoanIndex)) {
			strErrMsg = "Please select loan type.";
			return null;
		}

		///// search for employess ///////////////////////////////////////////////////
		if(iAction == 4){	// generate employees list
			String strEmpCatg = WI.fillTextValue("employee_category");
			if(strEmpCatg.length() == 0){ 
		  		strEmpCatg = "";
			}
			else if(strEmpCatg.equals("1")){
			  strEmpCatg = " and teaching_staff = 1 ";
			}
			else{ 
			  strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
			}

			String[] astrFieldName = {"INFO_FACULTY_BASIC.EMP_TYPE_INDEX", "INFO_FACULTY_BASIC.C_INDEX", "INFO_FACULTY_BASIC.D_INDEX"};
			String[] astrFieldValue	=	{WI.fillTextValue("emp_type_index"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index")};
			String[] astrCon = {"=","=","="};
			boolean[] abolIsString = {false, false, false};

            strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

			if(WI.fillTextValue("dept_filter").length() > 0){
				// Single quotes are doubled so the filter stays inside the SQL literal; it matches
				// department names starting with the text.
				strCon += " and department.d_name like '" +WI.fillTextValue("dept_filter").replace("'", "''")+ "%' ";
			}
			
			if(strEmpID.length() > 0){ 
			  strCon = WI.getStrValue(strEmpID, " and user_table.user_index = ", "", "");
			}
			


			String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")};
			String[] astrAscDesc         = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")};

			String strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
			if(strSortCon.length() == 0)
				strSortCon = " order by lname";
			
			try	{
				// Only open loans of the chosen type are listed: not finished, with a positive
				// balance, loan_type above 1, and the employee's auth_type_index not 4 or 6.
				strSQLQuery = " select user_table.user_index, id_number, fname, mname, lname, c_code, d_name, "+
					" ret_loan_code.loan_code, ret_loan_code.loan_name from user_table "+
					" join retirement_loan on (retirement_loan.user_index = user_table.user_index ) "+
					" join ret_loan_code on (ret_loan_code.code_index = retirement_loan.code_index ) "+
					" join info_faculty_basic on (info_faculty_basic.user_index = user_table.user_index)"+
					" left join college on (college.c_index = info_faculty_basic.c_index)"+
					" left join department on (department.d_index = info_faculty_basic.d_index) "+
					" where user_table.is_valid = 1 "+strEmpCatg+strCon+
					" and retirement_loan.is_valid = 1 "+
					" and ret_loan_code.CODE_INDEX = "+strRetLoanIndex+
					" and ret_loan_code.loan_type > 1 AND ret_loan_code.IS_VALID = 1 AND ret_loan_code.IS_DEL = 0 "+
					" and ((auth_type_index <> 6 and auth_type_index <> 4) or auth_type_index is null) "+
					" and is_finished = 0 and payable_bal > 0 ";



        //if team is selected, get employees belonging to the team.
				if(WI.fillTextValue("team_index").length() > 0) {
				  // The team index is also concatenated into SQL, so non-digit input yields no
				  // result instead of a query.
				  if(!isNumericIndex(WI.fillTextValue("team_index"))) {
				    strErrMsg = "No result found";
				    return null;
				  }
				  strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
				    " and member_index = user_table.user_index  "+
					" and team_index = "+WI.fillTextValue("team_index")+" )";
				}

				// Each employee row adds 9 elements, matching the 9 selected columns.
				vRetResult = executeQuery(strSQLQuery +strSortCon,9,dbOP,strJumpTo, defSearchSize);
				if(vRetResult == null || vRetResult.size() == 0){
					strErrMsg = "No result found";
					return null;
				}
			}
			catch(SQLException sqlE)	{
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,"PReDTRME", "operateOnBatchRecomputeAll(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}

    //// save results ==> Recompute ////////////////////////
    if(iAction == 1){// recompute each selected employee
      int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
	  String strUserIndex = null;
      
      // Rows run from 1 to emp_count - 1. The first failing employee ends the loop with null;
      // employees before it were already committed by resetSchedulePerEmployee.
      for(int i = 1; i < iMaxItems; i++) {
      	strEmpID = WI.fillTextValue("id_number_"+i);
		if(WI.fillTextValue("save_"+i).length() == 0 || strEmpID.length() == 0) {
	       continue;
		}

		strUserIndex = dbOP.mapUIDToUIndex(strEmpID);
        if(!resetSchedulePerEmployee(dbOP, strUserIndex, strRetLoanIndex)) {
	       return null;
		}
	  }

      // if all employees processed, commit to database.
      dbOP.forceAutoCommitToTrue();
    }

	return vRetResult;
  }

  private static boolean isNumericIndex(String strValue){
		if(strValue == null || strValue.length() == 0)
			return false;
		for(int i = 0; i < strValue.length(); i++){
			if(!Character.isDigit(strValue.charAt(i)))
				return false;
		}
		return true;
  }

  /**
   * Reassigns the payment dates of one employee's unpaid schedules on the first matching open loan
   * to successive payroll period end dates. Returns true when there is nothing to reschedule.
   */
  private boolean resetSchedulePerEmployee(DBOperation dbOP, String strEmpIndex, String strLoanTypeIndex){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by the system. Please login again.";
			return false;
		}
					
  		WebInterface WI = new WebInterface(super.req);
  		ResultSet rs = null;
  		Vector vScheduleIndex = null;
		boolean bolUseFirstFourWeeks = false;

	  	String strSQLQuery           = null;
		String strSalaryType         = null;
	  	String strDeductPeriod       = null;
	  	String strRetLoanIndex       = null;
		String strStartDate          = ConversionTable.convertTOSQLDateFormat(Calendar.getInstance().getTime());

		String strLoanStartSQLDate   = null;
		String strPaymentDate        = null;

		String strSchCode = dbOP.getSchoolIndex();
		if(strSchCode == null) strSchCode ="";
		
		try {
		  String strUseForWeeks = WI.fillTextValue("use_4");
		  if(strUseForWeeks != null && strUseForWeeks.equals("1"))
		  	bolUseFirstFourWeeks = true;
			
		  PreparedStatement pstUpdateLoanSchedule = null;
		  strSQLQuery = "update RET_LOAN_SCHEDULE set payment_date = ? where SCHEDULE_INDEX = ?";
		  pstUpdateLoanSchedule = dbOP.getPreparedStatement(strSQLQuery);
		  
		  strSQLQuery  = " select ret_loan_index,deduction_period,START_DATE from retirement_loan where is_valid = 1 and USER_INDEX = "+strEmpIndex+
		  				 " and CODE_INDEX = "+strLoanTypeIndex+
						 " and RETIREMENT_LOAN.IS_FINISHED = 0  and payable_bal > 0";
		  rs = dbOP.executeQuery(strSQLQuery);
		  if(rs.next()){
		  		strRetLoanIndex = rs.getString(1);
				// A missing deduction period becomes "0", which adds no sal_period filter below,
				// so every period qualifies.
				strDeductPeriod = WI.getStrValue(rs.getString(2),"0");
				strLoanStartSQLDate = ConversionTable.convertTOSQLDateFormat(rs.getDate(3));
		  }
		  if(strDeductPeriod == null || strRetLoanIndex == null){
				strErrMsg = "Error getting the other loan information";
				return false;		  		
		  }

		  // Only schedules with no paid principal and no external payment are moved; paid ones
		  // keep their dates.
		  strSQLQuery = " select SCHEDULE_INDEX from RET_LOAN_SCHEDULE  where USER_INDEX = "+strEmpIndex+
						" and CODE_INDEX = "+strLoanTypeIndex+" and LOAN_TYPE > 1 " +
						" and PAID_PRINCIPAL is null  "+
						" and external_pay = 0 "+
						" and RET_LOAN_INDEX = "+strRetLoanIndex+" order by PAYMENT_DATE asc";

		  rs = dbOP.executeQuery(strSQLQuery);
		  vScheduleIndex = new Vector();
		  while(rs.next())
		  { vScheduleIndex.addElement(rs.getString(1));}
		  if(vScheduleIndex == null || vScheduleIndex.size() < 1){
		  		return true;
		  }

		  // Only the existence of a salary record effective today is checked; its value is not
		  // used afterwards.
		  strSQLQuery = "select salary_period from pr_salary_main  where is_del = 0 and user_index = "+strEmpIndex+
						" and ((validity_date_fr <='"+strStartDate+"' and validity_date_to is null) "+
						" or (validity_date_fr <='"+strStartDate+"' and validity_date_to >='"+strStartDate+"')) "+
						" order by validity_date_fr desc";
		  rs = dbOP.executeQuery(strSQLQuery);
		  if(rs.next()){
		  	strSalaryType = rs.getString(1);
		  }
		  if(strSalaryType == null){
		  	strErrMsg = "Create salary type for the employee.";
			return false;
		  }

		  String strPeriodIndex = null;
		  strSQLQuery = " select PERIOD_INDEX from pr_emp_sal_schedule where user_index = "+strEmpIndex;
		  strPeriodIndex = dbOP.getResultOfAQuery(strSQLQuery, 0);
		  if(strPeriodIndex == null || strPeriodIndex.length() < 1){
		  	strErrMsg = "No salary schedule found.";
		  	dbOP.rollbackOP();
		  	return false;
		  }

		  // Periods ending before the loan start are skipped, as are period end dates already
		  // taken by a paid or externally paid schedule of this loan, so no date is used twice.
		  strSQLQuery = "select period_to,sal_period from pr_edtr_sal_period where period_to >= '"+strLoanStartSQLDate+"'"+
		  				" and is_del = 0 and PERIOD_INDEX = "+ strPeriodIndex + "  and not exists (  "+
						"         select * from RET_LOAN_SCHEDULE where RET_LOAN_INDEX = "+ strRetLoanIndex +
						"             and ( isnull(PAID_PRINCIPAL,0) > 0 or external_pay > 0 )   "+
						"             and  PAYMENT_DATE = period_to "+
						" )";

		  // Deduction period 1 or 2 limits the dates to salary periods with the same sal_period
		  // value.
		  if(strDeductPeriod.equals("1"))
		   strSQLQuery = strSQLQuery +" and sal_period = 1 ";
		  if(strDeductPeriod.equals("2"))
		    strSQLQuery = strSQLQuery +" and sal_period = 2 ";
		  strSQLQuery = strSQLQuery +" order by period_to asc ";
		  
		  rs = dbOP.executeQuery(strSQLQuery);
		  int iCount = 0;
		  // The nth unpaid schedule gets the nth eligible period end; e.g. schedules A, B, C and
		  // periods P1 to P4 give A to P1, B to P2, C to P3. If there are fewer periods than
		  // schedules, the remaining schedules keep their old dates.
		  while(rs.next() && iCount < vScheduleIndex.size()){
			strPaymentDate = ConversionTable.convertTOSQLDateFormat(rs.getDate(1));
			// With use_4 set, periods of sal_period 6 are skipped and do not take up a schedule.
			if(rs.getString(2).equals("6"))
			{
				if(bolUseFirstFourWeeks)
					continue;
			}

			pstUpdateLoanSchedule.setString(1, strPaymentDate);
			pstUpdateLoanSchedule.setString(2,(String)vScheduleIndex.elementAt(iCount));
			pstUpdateLoanSchedule.executeUpdate();
			
		    iCount++;
		  }

		  rs.close();
		  dbOP.commitOP();
		  return true;
		}
		catch(SQLException sqlE)
		{
		  strErrMsg = "Error in connection. Please try again.";
		  String strErrorToLog = "Error in sql Query : " + strSQLQuery ;
		  ErrorLog.logError("Error in SQLQuery :", strErrorToLog,"PRRetirementLoan", "extendLoanSechedule(..)");
		  System.out.println(strSQLQuery);
		  sqlE.printStackTrace();
		  dbOP.rollbackOP();
		  return false;
		}
	}
}
