package payroll;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * This class contains a method to operate on amortization of retirement loan payment.
 * Parameter Required:
 * 		req - contains employee id, loan code index and schedule index (if needed)
 * 			  to fetch/operate schedule
 * 		iAction - Action on the database. It could be one of the following:
 *    					1 - add,2 - edit,0 - delete, 3 - view one schedule, 4 - list schedules.
 * Return:
 *   Vector if successful, null if not successful.
 * Error Message:
 * 	 kept in strErrMsg
 *
 */
public class PRRetirementLoan extends ConstructSearch{

	/**
	 * Holds the message of the last failure. Success paths never clear it.
	 */
	private String strErrMsg;

	/**
	 * This is public and changed by the print option; the default is 15.
	 */
	public int defSearchSize = 15;


public Vector operateOnAmortization(DBOperation dbOP, HttpServletRequest req, int iAction){
	Vector vRetResult = new Vector();
	String strSQLQuery		= null;
	ResultSet rs = null;

	WebInterface WI = new WebInterface(req);

	String strInfoIndex 	   = WI.fillTextValue("info_index");
	//fetch employee index - always get using employee id.
	String strUserIndex    = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
	String strCodeIndex 	 = WI.fillTextValue("code_index");
	String strLoanType = WI.fillTextValue("loan_type");
	String strRetLoanIndex = WI.fillTextValue("ret_loan_index");

  // An empty code_index returns null without setting strErrMsg.
  if(strCodeIndex == null || strCodeIndex.length() == 0)
  	return null;

	if(iAction == 3 || iAction == 4){//view one or list
		if(!isNumber(strLoanType) || !isNumber(strCodeIndex) || (iAction == 3 && !isNumber(strInfoIndex))){
			strErrMsg = "Invalid parameter value.";
			return null;
		}
		// Only schedules of this employee's active loan for this code are listed: valid, not
		// finished and with a positive payable balance.
		strSQLQuery = "select schedule_index, payment_date, total_payment, principal_pay, "+
										" interest_pay, loan_type, is_valid from ret_loan_schedule " +
										" where loan_type = " + strLoanType+
										" and exists(select * from retirement_loan"+
										" where is_finished = 0 and payable_bal > 0 and is_valid = 1 "+
										"    and retirement_loan.code_index = "+strCodeIndex+
										"    and retirement_loan.user_index = "+strUserIndex+
										"    and ret_loan_schedule.ret_loan_index = retirement_loan.ret_loan_index)";

		if(iAction == 3)
			strSQLQuery += " and schedule_index = " + strInfoIndex;

    //if show_all is not checked, show only items starting today.
    if(WI.fillTextValue("show_all").length() == 0)
			strSQLQuery += " and payment_date >= ' "+WI.getTodaysDate()+"'";

		strSQLQuery += " order by payment_date asc ";

		try{
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vRetResult.addElement(rs.getString(1));//0 0
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));//1 1
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(3), 2));//2 2
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(4), 2));//3 3
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(5), 2));//4 4
				vRetResult.addElement(rs.getString(6));//5 5
				vRetResult.addElement(rs.getString(7));//6 6

				// Eight nulls pad each row to 15 elements so callers can step by 15.
				vRetResult.addElement(null);//7 7
				vRetResult.addElement(null);//8
				vRetResult.addElement(null);//9
				vRetResult.addElement(null);//10
				vRetResult.addElement(null);//11
				vRetResult.addElement(null);//12
				vRetResult.addElement(null);//13
				vRetResult.addElement(null);//14
			}
			rs.close();
			return vRetResult;
		}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+	strSQLQuery;
			ErrorLog.logError("Error in SQLQuery :",strErrorToLog,
			"PRRetirementLoan","operateOnAmortization(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
	}

	if(iAction == 1 || iAction == 2){//insert/edit
		String strPaymentDate	= WI.fillTextValue("payment_date");
		String strInterestAmt	= WI.fillTextValue("interest_amt");
		strPaymentDate =	ConversionTable.convertTOSQLDateFormat(strPaymentDate);

		if(strPaymentDate == null || strPaymentDate.length() ==0){
	  	strErrMsg = "Enter valid payment date format";
	  	return null;
	  }

		if(!isNumber(strInterestAmt) ||
			(iAction == 1 && (!isNumber(strCodeIndex) || !isNumber(strLoanType) || !isNumber(strRetLoanIndex))) ||
			(iAction == 2 && !isNumber(strInfoIndex))){
			strErrMsg = "Invalid parameter value.";
			return null;
		}

		if(iAction ==1)//insert
	  	strSQLQuery = "insert into ret_loan_schedule (user_index, code_index, "+
											"payment_date,  total_payment, interest_pay, loan_type, ret_loan_index) "+
											"values ("+strUserIndex+", "+strCodeIndex+", '"+strPaymentDate+"', "+
											 strInterestAmt+", "+strInterestAmt+", "+strLoanType+", "+strRetLoanIndex+")";
		else
			strSQLQuery = "update ret_loan_schedule set  payment_date = '"+strPaymentDate+"', "+
														"total_payment = (total_payment - interest_pay + "+strInterestAmt+")"+
														", interest_pay = "+strInterestAmt +
														" where schedule_index = "+strInfoIndex;//edit
		if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+	strSQLQuery;
			ErrorLog.logError("Error in SQLQuery :",strErrorToLog,
			"PRRetirementLoan","operateOnAmortization(..)");
			System.out.println(strSQLQuery);
			return null;
	  }
		// An empty Vector signals success, because null signals failure.
		return new Vector();//return empty vector not null
	}


  if(iAction == 0){//delete.
		if(!isNumber(strInfoIndex)){
			strErrMsg = "Invalid parameter value.";
			return null;
		}
		//ask database if the payment schedule has already been used
		strSQLQuery = "select count(*) from pr_edtr_salary_othded where LOAN_SCHED_INDEX = "+strInfoIndex;
		strSQLQuery=dbOP.getResultOfAQuery(strSQLQuery, 0);
		// A schedule already referenced by a salary deduction cannot be deleted. A null count is
		// treated as unused.
		if(strSQLQuery != null && Integer.parseInt(strSQLQuery) > 0){
			strErrMsg = "Cannot delete. Has already paid for the schedule";
			return null;
		}

  	strSQLQuery = "delete from ret_loan_schedule  where schedule_index = "+
										strInfoIndex;
	  if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0){
	    strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+	strSQLQuery;
			ErrorLog.logError("Error in SQLQuery :",strErrorToLog,
			"PRRetirementLoan","operateOnAmortization(..)");
			System.out.println(strSQLQuery);
			return null;
		}
		//return empty vector not null..
		return new Vector();
	}
	// An action other than 0 to 4 returns an empty Vector, so it looks like success.
	return vRetResult;
}//end of operateOnAmortization() method
/** Fetches the loan deductions made within a salary period, per loan and schedule.
 * PARAMETER REQUIRED:
 * 	req - contains salary period index, filters and (option server side paramater)jumpto.
 *  dbOP - Database object instance to connect to the database
 * RETURN:
 * 	vRetResult - Vector with 9 elements per row:
 * 	0               1           2      3      4      5          6           7            8
 * ret_loan_index, user_index, fname, mname, lname, loan_code, ded_amount, is_interest, scheduled amount
 */
public Vector generateReconciliation(DBOperation dbOP){
	String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
	if(strAuthID == null){
		strErrMsg = "You are logged out by system. Please login again.";
		return null;
	}

	Vector vRetResult = new Vector();
	Vector vTemp 			= new Vector();
	ResultSet rs = null;

	WebInterface WI = new WebInterface(super.req);
	String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
	String strSQLQuery = null;
	String strCon = null;

	String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
	String strSalDateFr = null;
	String strSalDateTo = null;
	String strPeriodIndex = null;
	double dTemp = 0d;
	PreparedStatement pstmnt = null;

	// A non-numeric period is an error. An empty one returns null with no message.
	if(strSalPeriodIndex.length() > 0 && !isNumber(strSalPeriodIndex)){
		strErrMsg = "Invalid parameter value.";
		return null;
	}
	if(strSalPeriodIndex.length() ==0){
  	return null;
  }
	// Printing sets defSearchSize to 0, and it is not restored for later calls on this instance.
	if(WI.fillTextValue("print_page").compareTo("1") == 0)
		defSearchSize = 0;

	// A jumpto of 0 is turned into 1, since pages are counted from 1.
	if(strJumpTo.compareTo("0") == 0)//at search parameter, never initialize to 0.
		strJumpTo = "1";

  String strEmpCatg = WI.fillTextValue("employee_category");
	// Category "1" selects teaching_staff 1. Any other non-empty value selects 0 or 2.
	if(strEmpCatg.length() == 0)
		strEmpCatg = "";
	else{
		if(strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2)";
	}


	String [] astrFieldName = {"pt_ft",
														"info_faculty_basic.c_index",
														"info_faculty_basic.d_index",
														"loan_type"//       3
														};

	String [] astrFieldValue = {WI.fillTextValue("pt_ft"),
															WI.fillTextValue("c_index"),
															WI.fillTextValue("d_index"),
															WI.fillTextValue("loan_type"),
															};

	String [] astrCon = {"=","=","=", "="
												};
	// These values go into the condition unquoted (abolIsString is all false), so only numeric
	// text is accepted.
	for(int i = 0; i < astrFieldValue.length; ++i){
		if(astrFieldValue[i].length() > 0 && !isNumber(astrFieldValue[i])){
			strErrMsg = "Invalid parameter value.";
			return null;
		}
	}
	if((WI.fillTextValue("group_index").length() > 0 && !isNumber(WI.fillTextValue("group_index"))) ||
		(WI.fillTextValue("team_index").length() > 0 && !isNumber(WI.fillTextValue("team_index")))){
		strErrMsg = "Invalid parameter value.";
		return null;
	}
	boolean [] abolIsString = {false,false,false,false};
	strCon = super.constructCondition(astrFieldName,astrFieldValue,astrCon,abolIsString);

		//get code index
	String [] astrLoans = req.getParameterValues("code_index");
	String strLoanCon = "";
  boolean bolHasAll = false;
	if(astrLoans != null && astrLoans.length > 0){
  	// The list is seeded with 0 so every code can be appended with a leading comma. For example,
  	// codes 3 and 7 give "in (0 , 3, 7)".
  	strLoanCon = " and retirement_loan.code_index in (0 ";
    for(int i = 0; i < astrLoans.length; ++i){
    	// A code of "0" or an empty code means all loans, and the loan filter is dropped entirely.
    	if(astrLoans[i].equals("0") || astrLoans[i].length() ==0){
      	bolHasAll = true;
        break;
      }
			if(!isNumber(astrLoans[i])){
				strErrMsg = "Invalid parameter value.";
				return null;
			}
			strLoanCon += ", " + astrLoans[i];
    }

		strLoanCon += ")";
  }
  if(bolHasAll)
  	strLoanCon = "";

  strCon +=strLoanCon;

	// Single quotes are doubled, and the filter matches department names starting with the text.
	if(WI.fillTextValue("dept_filter").length() > 0)
		strCon += " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";


	//temporary table of employees scheduled in the salary period.
	CreateTable CT = new CreateTable();

	// From here on, every exit must drop this table. Each return below and the catch block do so.
	String strTempTable = CT.createUniqueTable(dbOP, "(user_index int)");
	if(strTempTable ==null){
		strErrMsg = "Error creating temporary table";
		return null;
	}

	//get salary period from period_index.
	strSQLQuery = "select PERIOD_FROM, PERIOD_TO, period_index from PR_EDTR_SAL_PERIOD "+
											" where SAL_PERIOD_INDEX= "+strSalPeriodIndex;
	try{
  	rs = dbOP.executeQuery(strSQLQuery);
		if(rs.next()){
			strSalDateFr = ConversionTable.convertMMDDYYYY(rs.getDate(1));
			strSalDateTo = ConversionTable.convertMMDDYYYY(rs.getDate(2));
			strPeriodIndex = rs.getString(3);
		}
		rs.close();
		// The period index is checked first because the insert below needs it.
		if(strPeriodIndex == null || strPeriodIndex.length() == 0){
			CT.dropUniqueTable(dbOP, strTempTable);
			strErrMsg = "Salary period schedule not found";
			return null;
		}
		if(strSalDateFr == null || strSalDateFr.length() == 0){
			CT.dropUniqueTable(dbOP, strTempTable);
    	strErrMsg = "Check salary period from in the salary period page.";
			return null;
		}
		if(strSalDateTo == null || strSalDateTo.length() == 0){
			CT.dropUniqueTable(dbOP, strTempTable);
    	strErrMsg = "Check salary period to in the salary period page.";
			return null;
		}

		strSQLQuery = "insert into "+strTempTable+" select user_index from pr_emp_sal_schedule where period_index = "+strPeriodIndex;
		// Throwing sends this failure to the catch block, which drops the temporary table.
		if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
			throw new SQLException();


		String strIndexes = null;
		//I have to make sure that I should show only those who are authorized to process by group index.
	strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
	rs = dbOP.executeQuery(strSQLQuery);
	while(rs.next()){
		if(strIndexes == null)
			strIndexes = rs.getString(1);
		else
			strIndexes += ", " + rs.getString(1);
	}
	rs.close();
	strSQLQuery = "select retirement_loan.ret_loan_index, user_table.user_index, fname, mname, lname, "+
										" loan_code, sum(ded_amount) as total, is_interest, loan_sched_index "+
										" from pr_edtr_salary_othded "+
                    " join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) "+
                    " join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) "+
                    " join user_table on (retirement_loan.user_index = user_table.user_index) "+
                    " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
										" left join college on (info_faculty_basic.c_index = college.c_index) "+
										" left join department on (info_faculty_basic.d_index = department.d_index) "+
										" where user_table.is_valid = 1 and date_payment >= '"+strSalDateFr+"'"+
                    " and date_payment <= '"+strSalDateTo+"' "+strCon+strEmpCatg +

										" and exists(select user_index from "+strTempTable+"    where "+strTempTable+".user_index = user_table.user_index)";
	//if no group selected, show employees without group or in the authorized groups
	if(WI.fillTextValue("group_index").length() == 0){
		// With no group chosen, employees without a group are shown, plus those in the authorized
		// groups when any exist.
		strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
						" where pr_emp_group.user_index = user_table.user_index) ";

		if(strIndexes != null)
			strSQLQuery +=
						" or exists(select user_index from pr_emp_group "+
						" where pr_emp_group.user_index = user_table.user_index "+
						" and group_index in ("+strIndexes+"))";

		strSQLQuery += ")";
	}
	else{
		// A chosen group is used as given; it was checked as numeric above.
		strSQLQuery += " and exists(select user_index from pr_emp_group "+
						" where pr_emp_group.user_index = user_table.user_index "+
						" and group_index = "+WI.fillTextValue("group_index")+" )";
	}

	if(WI.fillTextValue("team_index").length() > 0)
			strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
						" and member_index = user_table.user_index "+
						" and team_index = "+WI.fillTextValue("team_index")+" )";

	// Grouping by loan_sched_index and is_interest sums deductions separately per schedule and per
	// principal or interest.
	strSQLQuery += " group by retirement_loan.ret_loan_index, fname, mname, lname, loan_code, "+
										" is_interest, user_table.user_index, loan_sched_index order by lname, fname";

	rs = dbOP.executeQuery(strSQLQuery);
	while(rs.next()){
  	vTemp.addElement(rs.getString(1));//0 ret_loan_index
	  vTemp.addElement(rs.getString(2));//1 user_index
	  vTemp.addElement(rs.getString(3));//2 fname
	  vTemp.addElement(rs.getString(4));//3 mname
	  vTemp.addElement(rs.getString(5));//4 lname
	  vTemp.addElement(rs.getString(6));//5 loan_code
	  // The summed amount is kept as Double text, for example "1500.0". It is parsed again for the
	  // filter below.
	  vTemp.addElement(Double.toString(rs.getDouble(7)));//6 ded_amount
	  vTemp.addElement(rs.getString(8));//7 is_interest 1=interest amt, 0 principal amt
	  vTemp.addElement(rs.getString(9));//8 sched_index
	}
	rs.close();
	if(vTemp == null || vTemp.size() == 0){
		CT.dropUniqueTable(dbOP, strTempTable);
		strErrMsg = "No record found";
  	return null;
  }


	strSQLQuery =
									" select ret_loan_index, principal_pay, interest_pay "+
									" from ret_loan_schedule  where schedule_index = ?";
	pstmnt = dbOP.getPreparedStatement(strSQLQuery);

	// The step of 9 matches the nine elements added per row to vTemp. Index i+8 is the schedule
	// index bound into the prepared statement.
	for(int i = 0 ; i < vTemp.size(); i+=9){
		//scheduled principal or interest, depending on is_interest
		pstmnt.setString(1, (String)vTemp.elementAt(i+8));
		rs = pstmnt.executeQuery();
		if(rs.next()){
    	// An is_interest of "0" compares the deduction with the scheduled principal_pay. Any other
    	// value compares it with interest_pay.
    	if(((String)vTemp.elementAt(i+7)).equals("0"))
      	dTemp = rs.getDouble(2);
      else
      	dTemp = rs.getDouble(3);

		// A row is kept only when the schedule expects an amount or a deduction was actually
		// taken. Rows where both are zero or less are dropped.
		if(dTemp > 0d || Double.parseDouble((String)vTemp.elementAt(i+6)) > 0d){
	  vRetResult.addElement((String)vTemp.elementAt(i));//0 ret_loan_index
	  vRetResult.addElement((String)vTemp.elementAt(i+1));//1 user_index
	  vRetResult.addElement((String)vTemp.elementAt(i+2));//2 fname
	  vRetResult.addElement((String)vTemp.elementAt(i+3));//3 mname
	  vRetResult.addElement((String)vTemp.elementAt(i+4));//4 lname
	  vRetResult.addElement((String)vTemp.elementAt(i+5));//5 loan_code
	  vRetResult.addElement((String)vTemp.elementAt(i+6));//6 ded_amount

	  vRetResult.addElement((String)vTemp.elementAt(i+7));//7 is_interest
	  vRetResult.addElement(CommonUtil.formatFloat(dTemp,true));//8 scheduled amount
		}
    }
		rs.close();
	}
}
catch(SQLException sqlE){
	strErrMsg = "Error in Connection. Please try again.";
	String strErrorToLog = "Error in sql Query : "+	strSQLQuery;
	ErrorLog.logError("Error in select",strErrorToLog,
	"PRRetirementLoan","generateReconciliation(..)");
	sqlE.printStackTrace();
	CT.dropUniqueTable(dbOP, strTempTable);
	System.out.println(strSQLQuery);
	return null;
}
	CT.dropUniqueTable(dbOP, strTempTable);
	return vRetResult;
}//end of generateReconciliation(..) method


/**
 * Passing null makes the loan be looked up by emp_id and code_index from the request.
 */
public Vector generateEmployeeLoanRecon(DBOperation dbOP){
	return generateEmployeeLoanRecon(dbOP, null);
}

/** Fetches the loan info and payment schedule of one loan of an employee.
 * PARAMETER REQUIRED:
 * 	req - contains emp_id, code_index and (option server side paramater)jumpto.
 *  dbOP - Database object instance to connect to the database
 *  strRetLoanIndex - loan index; if null, loan is found by emp_id and code_index.
 * RETURN:
 * 	vRetResult - Vector containing the following
 * 		vRetResult is divided into 2 part (1) loan info part, (2) schedule part
 * LOAN info part - element 0, a Vector of
 *   amount, terms, release_date, start_date, term_unit, loan_code, loan_name
 * Schedule part - 15 elements per row.
 * 	0               1              2            3                   4             5              6
 * ret_loan_index, payment_date, principal_pay, interest_pay,  paid_principal, paid_interest, is_valid,
 * 7                8               9     10    11    12    13    14
 * principal_sched, interest_sched, null, null, null, null, null, null
 */
public Vector generateEmployeeLoanRecon(DBOperation dbOP, String strRetLoanIndex){
	String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
	if(strAuthID == null){
		strErrMsg = "You are logged out by system. Please login again.";
		return null;
	}

	Vector vRetResult = new Vector();
	Vector vTemp 			= new Vector();
	ResultSet rs = null;

	WebInterface WI = new WebInterface(super.req);
	String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
	String strSQLQuery = null;


	String strSalDateFr = null;
	String strSalDateTo = null;

	PreparedStatement pstmnt = null;

	//employee index from employee id.
	String strEmpIndex      = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
	String strCodeIndex 	 = WI.fillTextValue("code_index");

	// The employee and code checks apply only when no loan index is given.
	if(strRetLoanIndex == null){
	if(strEmpIndex == null){
	//if id is not found, check if called from my home. id should be authenticated user.
	if(WI.fillTextValue("my_home").equals("1"))
		strEmpIndex = strAuthID;

	if(strEmpIndex == null){
  	strErrMsg = "Employee ID: "+WI.fillTextValue("emp_id")+" not found";
		return null;
  }
	}

  if(strCodeIndex.length() == 0){
  	strErrMsg = "Loan code not found";
		return null;
  }
	}

	  //To convert column 2 (payment_date) to MM/DD/YYYY format.
	int aiDateIndex [] = {2};

	if(WI.fillTextValue("print_page").compareTo("1") == 0)
		defSearchSize = 0;

	if(strJumpTo.compareTo("0") == 0)//at search parameter, never initialize to 0.
		strJumpTo = "1";



	strSQLQuery = "select amount, terms, release_date, start_date, term_unit, ret_loan_index, "+
									" loan_code, loan_name "+
									" from retirement_loan "+
									" join ret_loan_code on (ret_loan_code.code_index = retirement_loan.code_index)"+
									" where retirement_loan.is_valid = 1 ";

	// An empty index takes the employee and code branch, even though the checks above were skipped
	// for it. The numeric check below still rejects an empty code.
	if(strRetLoanIndex != null && strRetLoanIndex.length() > 0){
		strSQLQuery += " and ret_loan_index = "+strRetLoanIndex;
	}
	else{
		if(!isNumber(strCodeIndex)){
			strErrMsg = "Loan code not found";
			return null;
		}
		strSQLQuery += " and user_index = "+strEmpIndex+
										" and retirement_loan.code_index =  "+strCodeIndex+
										" and is_finished = 0 and payable_bal > 0";
	}

	try{
  	rs = dbOP.executeQuery(strSQLQuery);
  	if(rs.next()){
    	vTemp.addElement(rs.getString(1));//amount
      vTemp.addElement(rs.getString(2));//terms
      vTemp.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(3)));//release_date
      vTemp.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(4)));//start_date
      vTemp.addElement(rs.getString(5));//term_unit
      // The loan index is taken from the row found. If an index was passed in and no loan matches,
      // the passed index is kept and the loan info Vector stays empty.
      strRetLoanIndex = rs.getString(6);//ret_loan_index
      vTemp.addElement(rs.getString(7));//loan_code
    	vTemp.addElement(rs.getString(8));//loan_name
    }
	  rs.close();
		// This is reached only when the lookup by employee and code found no loan.
		if(strRetLoanIndex == null){
    	strErrMsg = "Loan reference Index not found";
			return null;
    }


	//fetch the loan schedule.
	strSQLQuery = "select ret_loan_index, payment_date, principal_pay, interest_pay, "+
								" paid_principal, paid_interest, is_valid, principal_sched, "+
								" interest_sched, "+
								" null, null, null, null, null, null "+
								" from ret_loan_schedule "+
								" where ret_loan_index = "+strRetLoanIndex+" order by payment_date";


		vRetResult = executeQuery(strSQLQuery ,15, dbOP, strJumpTo, 0, aiDateIndex);
		if(vRetResult == null || vRetResult.size() == 0){
    	strErrMsg = "No Result found";
			return null;
    }
  	// Loan info is placed at element 0, so schedule rows start at index 1. The loop below starts
  	// there and steps by 15.
  	vRetResult.insertElementAt(vTemp, 0);

  String strTemp = null;
	for(int i = 1 ; i < vRetResult.size(); i+=15){
  	strTemp = (String)vRetResult.elementAt(i+7);//principal_sched
    // When principal_sched is present, it and interest_sched (index 8) overwrite principal_pay and
    // interest_pay at indexes 2 and 3.
    if(strTemp != null){//replace principal_pay and interest_pay with the scheduled amounts
      vRetResult.setElementAt(strTemp, i+2);
      vRetResult.setElementAt((String)vRetResult.elementAt(i+8), i+3);
    }
		// Any is_valid other than "1" shows the principal as 0. The interest is left as it is.
		if(!((String)vRetResult.elementAt(i+6)).equals("1"))
			vRetResult.setElementAt("0",i+2);//invalid schedule: no principal


  }


	}//end of try
	catch(SQLException sqlE){
		strErrMsg = "Error in Connection. Please try again.";
		String strErrorToLog = "Error in sql Query : "+	strSQLQuery;
		ErrorLog.logError("Error in select",strErrorToLog,
		"PRRetirementLoan","generateEmployeeLoanRecon(..)");
		sqlE.printStackTrace();
		System.out.println(strSQLQuery);
		return null;
	}
	return vRetResult;
}//end of generateEmployeeLoanRecon(..) method

/**
 * Any text BigDecimal accepts counts as a number, such as "1.5", "-3" or "1E3". Null or empty is
 * false.
 */
private boolean isNumber(String strValue){
	if(strValue == null || strValue.length() == 0)
		return false;
	try{
		new BigDecimal(strValue);
		return true;
	}catch(NumberFormatException nfe){
		return false;
	}
}

}//end of class
