/*
 * Manages employee loans and advances in pr_loan_adv and reads retirement loan schedules for
 * payroll. operateOnLoansAdv picks its work from an action code: soft delete, toggling the
 * temporary deduction stop, add, edit, or a listing. It reads the form through WebInterface and
 * sends SQL through DBOperation. The two search methods fill a per-call temporary table with
 * per-employee rows, then run a paged query through the inherited ConstructSearch helpers and drop
 * the table. The retirement loan lookups filter schedules by a salary period's date range and skip
 * loans already saved in pr_edtr_salary_othded; on failure the public methods return null and
 * leave the reason in strErrMsg for getErrMsg.
 */
package payroll;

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
 * Extends ConstructSearch to reuse its req field and its constructCondition,
 * constructSortByCondition and paged executeQuery helpers, which only the two search methods use.
 */
public class PRLoansAdv extends ConstructSearch{
	/**
	 * Holds the reason for the last failed call; a successful call does not clear it, so read it
	 * only after a null result.
	 */
	private String strErrMsg;
	
	/**
	 * Page size handed to the inherited paged query; each search method sets it to 0 when
	 * print_page is "1", and nothing sets it back for later calls on the same instance.
	 */
	public int defSearchSize = 15;
	
	/**
	 * The stored request is what searchLoansAdvances and searchLoansByType read their form fields
	 * from; the other methods take the request as a parameter instead.
	 */
	public PRLoansAdv(HttpServletRequest req){
		super.req = req;
	}
	
	
	/**
		This method returns error message string
	*/
	public String getErrMsg(){
		return this.strErrMsg;
	}
	
	/**
	 * Accepts an optional sign and digits with an optional fraction, or a fraction with a leading
	 * dot: "12", "-3.5", "7." and ".25" pass, while "", "1e3" and "1,000" fail, and null gives
	 * false; values that pass are placed unquoted into SQL text.
	 */
	private boolean isNumeric(String strValue){
		return strValue != null && strValue.matches("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)");
	}
	

	/**
	 * Action codes: 0 soft delete, 6 toggle stop_temp_deduct, 1 add, 2 edit, 3 view one record, 4
	 * view all of the employee's records, 5 view those with a balance; writes return an empty
	 * Vector on success, views return the list, and failures return null.
	 */
	public Vector operateOnLoansAdv(DBOperation dbOP, HttpServletRequest req, int iAction) 
	{
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		String strStopLoan = null;

		
		// The request must already carry a session, because getSession(false) does not create one;
		// the logged-in user's ID is mapped to a user index, which is later written as encoded_by
		// or last_mod_by.
		String strAuthID = (String)req.getSession(false).getAttribute("userId");
		strAuthID = dbOP.mapUIDToUIndex(strAuthID);
		if(strAuthID == null)
		{
			strErrMsg = "You are logged out by the system. Please login again.";
			return null;
		}
		
		String strInfoIndex = null;//loan_adv_index of the record
		// Delete, edit, view-one and toggle all address one existing record, so they need
		// info_index, and it must be numeric because it is concatenated into the WHERE clause.
		if(iAction == 0 || iAction == 2 || iAction == 3 || iAction == 6){
			strInfoIndex = WI.fillTextValue("info_index");
			if(strInfoIndex.length() == 0 || !isNumeric(strInfoIndex)){
				strErrMsg = " Invalid information record. Please try again.";
				return null;
			}
		}
		int iRowUpdated = 0;
		// The delete is soft: the row stays, but is_del = 1 and is_valid = 0 keep it out of the
		// view query, which requires is_del = 0 and is_valid = 1.
		if(iAction == 0){//delete 
			
			strSQLQuery =" update pr_loan_adv set is_del = 1, is_valid = 0 "+
						 " where loan_adv_index ="+strInfoIndex;
			iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, (String)req.getSession(false).getAttribute("login_log_index"),
							"pr_loan_adv",true);
			
			// The result of executeUpdateWithTrans is read as a row count: 0 means no row had this
			// index, and -1 means a database failure that is logged.
			if(iRowUpdated == 0){
				strErrMsg = " Invalid information index. Please try to refresh and delete again.";
				return null;
			}else if(iRowUpdated == -1){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRLoansAdv", "operateOnLoans(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return new Vector();
			
		}
		// Reads the current STOP_TEMP_DEDUCT of the valid record and flips it: a stored "1" is
		// written back as 0, and any other non-empty value is written as 1.
		if(iAction == 6){//toggle the temporary stop of deduction
			strSQLQuery = dbOP.mapOneToOther("pr_loan_adv", "loan_adv_index", strInfoIndex,
					"STOP_TEMP_DEDUCT", " and is_valid = 1");
			strStopLoan = "";
			if(strSQLQuery != null && strSQLQuery.length() > 0){
				if(strSQLQuery.equals("1")){
					strStopLoan = "0";
				}else{
					strStopLoan = "1";
				}
			}
		
		
				
			strSQLQuery =" update pr_loan_adv set STOP_TEMP_DEDUCT = "+strStopLoan+
						 " where loan_adv_index ="+strInfoIndex;
			iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, (String)req.getSession(false).getAttribute("login_log_index"),
							"pr_loan_adv",true);
			
			if(iRowUpdated == 0){
				strErrMsg = " Invalid information index. Please try to refresh and delete again.";
				return null;
			}else if(iRowUpdated == -1){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRLoansAdv", "operateOnLoans(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return new Vector();
			
		}
		
		
		// emp_id holds a user ID from the form and is mapped to user_index; add, edit and all
		// views need it, so it is checked before branching, and an action code outside 0–6 ends
		// with an empty Vector once the employee exists.
		String strEmpIndex = WI.fillTextValue("emp_id");
		strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
		
		if(strEmpIndex == null){
			strErrMsg = "Employee ID : "+WI.fillTextValue("emp_id")+" does not exist.";
			return null; 
		}
		if(iAction == 1 || iAction == 2){//add or edit
			//get all values here.. 
			String strBenefitIndex = WI.fillTextValue("benefit_index");
			String strDateApplied  = WI.fillTextValue("date_applied");
			String strApplicationNo = WI.fillTextValue("appl_no");
			String strTerms = WI.fillTextValue("terms");
			
			String strDeductDate = WI.fillTextValue("deduct_date");
			String strDateApproved = WI.fillTextValue("date_approved");
			String strAmount = WI.fillTextValue("amount");
			
			String strSchedDeduct = WI.fillTextValue("sched_deduct");
			String strDue = WI.fillTextValue("due");
			String strPayable = WI.fillTextValue("payable");
			//first i have to check if dates are right.
			if(ConversionTable.compareDate(strDateApplied, strDateApproved) == 1){
				strErrMsg = " Invalid deduction period dates.";
				return null;
			}
			if(ConversionTable.compareDate(strDateApproved, strDeductDate) == 1){
				strErrMsg = " Start of deduction date is before date of approval.";
				return null;
			}
			
			// Nine fields are required here; the description is optional and is read directly from
			// the request when the SQL is built.
			if(strBenefitIndex.length() == 0 || strDateApplied.length() == 0 || strApplicationNo.length() == 0
				|| strTerms.length() == 0 || strDeductDate.length() == 0 || strDateApproved.length() == 0
				|| strAmount.length() == 0 || strSchedDeduct.length() == 0 ||strDue.length() == 0 )
			{
				strErrMsg = " All items are required. Please retry operation.";
				return null;
			}
			
			// Dates are converted to SQL format and quoted once here, so the insert and the update
			// can both splice them in as literals.
			strDateApplied = "'"+ConversionTable.convertTOSQLDateFormat(strDateApplied)+"'";
			strDateApproved = "'"+ConversionTable.convertTOSQLDateFormat(strDateApproved)+"'";
			strDeductDate = "'"+ConversionTable.convertTOSQLDateFormat(strDeductDate)+"'";
			// The five numeric fields go into the SQL unquoted, so each must pass isNumeric; the
			// check runs after the required check, so an empty field reports the required-field
			// message instead.
			if(!isNumeric(strBenefitIndex) || !isNumeric(strTerms) || !isNumeric(strAmount)
				|| !isNumeric(strSchedDeduct) || !isNumeric(strDue))
			{
				strErrMsg = " Invalid numeric value. Please retry operation.";
				return null;
			}
			
			//quotes inside the application number are doubled so it stays one SQL literal
			strApplicationNo = "'"+strApplicationNo.replace("'", "''")+"'";
			

			// A new record starts with payable_bal equal to amount, since nothing has been
			// deducted yet; encoded_by and create_date record who entered it and when.
			if(iAction == 1){//add new record
				strSQLQuery = " insert into pr_loan_adv (benefit_index, user_index, date_applied, "+
							" date_approved, application_no, amount, terms, sched_deduct, "+
							" date_deduct, due_per_deduct, payable_bal, description, encoded_by, "+
							" create_date) "+
							" values("+strBenefitIndex+", "+strEmpIndex+", "+strDateApplied+", "+
							strDateApproved+", "+strApplicationNo+", "+strAmount+", "+strTerms+", "+
							strSchedDeduct+", "+strDeductDate+", "+strDue+", "+strAmount+", "+
							WI.getInsertValueForDB(req.getParameter("description"), true, null)+", "+
							strAuthID+", '"+WI.getTodaysDate()+"')";
				
				// Only a negative result counts as failure for the insert; there is no per-row
				// check here, unlike the delete and edit branches.
				if( dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0){
					strErrMsg = "Error in connection. Please try again.";
					String strErrorToLog = "Error in sql Query : "+strSQLQuery;
					ErrorLog.logError("Error in SQLQuery :", strErrorToLog, "PRLoansAdv", "operateOnLoans(..)");
					System.out.println(strSQLQuery);
					return null;
				}
				
			}else if(iAction == 2){//modify information
				// Besides the edited fields, the update also sets payable_bal back to the full
				// amount and stamps last_mod_by and last_mod_date.
				strSQLQuery = " update pr_loan_adv set BENEFIT_INDEX ="+strBenefitIndex+", USER_INDEX = "+strEmpIndex+
							", DATE_APPLIED = "+strDateApplied+", DATE_APPROVED= "+strDateApproved+
							" , APPLICATION_NO ="+strApplicationNo+" , AMOUNT ="+strAmount+
							" , TERMS ="+strTerms+" , SCHED_DEDUCT ="+strSchedDeduct+
							" , DATE_DEDUCT ="+strDeductDate+" , DUE_PER_DEDUCT ="+strDue+								
							" , last_mod_by = "+strAuthID+" , last_mod_date = '"+WI.getTodaysDate()+"' "+ 							
							", payable_bal = "+strAmount+
							", description = "+WI.getInsertValueForDB(req.getParameter("description"), true, null)+
							" where loan_adv_index = "+strInfoIndex;
				iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, (String)req.getSession(false).getAttribute("login_log_index"),
							"pr_loan_adv",true);
				if(iRowUpdated == 0){
					strErrMsg = " Invalid information index. Please try to refresh and edit again.";
					return null;
				}else if(iRowUpdated == -1){
					strErrMsg = "Error in connection. Please try again.";
					String strErrorToLog = "Error in sql Query : "+strSQLQuery;
					ErrorLog.logError("Error in SQLQuery :", strErrorToLog, "PRLoansAdv", "operateOnLoans(..)");
					System.out.println(strSQLQuery);
					return null;
				}
				
			}
			
			// Add and edit both signal success with an empty Vector; callers tell success from
			// failure only by null.
			return new Vector();
		}else if(iAction == 3 || iAction == 4 || iAction == 5){//view information
			
			String strLoansIndexes = null;
			
		
			// Lists the employee's live records joined with the benefit, its benefit type
			// (sub_type) and the user; the order of selected columns fixes the numeric column
			// indices read below.
			strSQLQuery = " select loan_adv_index, pr_loan_adv.user_index, id_number, fname, mname, lname, pr_loan_adv.benefit_index,"+
			" sub_type, date_applied, date_approved,  application_no, amount, terms, sched_deduct,"+
			" date_deduct, due_per_deduct,  is_started, payable_bal, description, benefit_name, stop_temp_deduct "+
			" from pr_loan_adv "+ 
			" join hr_benefit_incentive on ( pr_loan_adv.benefit_index = hr_benefit_incentive.benefit_index) "+
			" join hr_preload_benefit_type on (hr_benefit_incentive.BENEFIT_TYPE_INDEX = hr_preload_benefit_type.BENEFIT_TYPE_INDEX) "+
			" join user_table on (pr_loan_adv.user_index = user_table.user_index) "+
			" where pr_loan_adv.is_del = 0 and pr_loan_adv.is_valid = 1 "+
			" and pr_loan_adv.user_index="+strEmpIndex ;
			
			// Action 3 narrows the list to the single record named by info_index, which was
			// validated at the top.
			if(iAction == 3)
				strSQLQuery +=" and loan_adv_index = "+strInfoIndex;
			
			
			// Action 5 keeps only records with a remaining payable balance.
			if(iAction == 5)
				strSQLQuery += " and payable_bal > 0 "+
								WI.getStrValue(strLoansIndexes, " and loan_adv_index not in (0,", ")", "");
			
			strSQLQuery += " order by sub_type,lname, mname, fname ";
			
			try
			{
				rs = dbOP.executeQuery(strSQLQuery);
				int iNumAdvances = 0;
				int iActiveAdvances = 0;
				double dTotalBalance = 0d;
				double dCurrentBalance = 0d;
				// Each row adds 18 elements in fixed order: index, user index, ID number,
				// formatted name, benefit index, "benefit_name :: sub_type", applied, approved,
				// application number, amount, terms, sched_deduct, deduct date, due per deduct,
				// is_started, balance, description, stop_temp_deduct.
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(WebInterface.formatName(rs.getString(4), rs.getString(5), 
														 rs.getString(6), 4));					
					vRetResult.addElement(rs.getString(7));				
					vRetResult.addElement(rs.getString(20)+" :: "+rs.getString(8));					
					vRetResult.addElement(WI.formatDate(rs.getDate(9),1));
					vRetResult.addElement(WI.formatDate(rs.getDate(10), 1));
					vRetResult.addElement(rs.getString(11));
					vRetResult.addElement(Double.toString(rs.getDouble(12)));
					vRetResult.addElement(rs.getString(13));
					vRetResult.addElement(rs.getString(14));
					vRetResult.addElement(WI.formatDate(rs.getDate(15),1));					
					vRetResult.addElement(Double.toString(rs.getDouble(16)));		
					vRetResult.addElement(rs.getString(17));
					dCurrentBalance = rs.getDouble(18);
					// Only positive balances count as active and add to the total; balances of
					// 500, 0 and 250 give 3 records, 2 active and a total of 750.
					if(dCurrentBalance > 0l){
						++iActiveAdvances;
						dTotalBalance += dCurrentBalance;
					}
					vRetResult.addElement(Double.toString(dCurrentBalance));					
					vRetResult.addElement(rs.getString(19));
					vRetResult.addElement(rs.getString(21));
					++iNumAdvances;					
				}
				rs.close();
				// No matching rows gives null with a message, so a listing never returns an empty
				// Vector.
				if(vRetResult == null || vRetResult.size() == 0){
					strErrMsg = " No posting for the employee.";
					return null;
				}
				// The three summaries are inserted at index 0 in reverse, so the result reads
				// count, active count, total balance, and records of 18 elements start at index 3.
				vRetResult.insertElementAt(Double.toString(dTotalBalance), 0);
				vRetResult.insertElementAt(Integer.toString(iActiveAdvances), 0);
				vRetResult.insertElementAt(Integer.toString(iNumAdvances), 0);
				
			}catch(SQLException sqlE){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery :", strErrorToLog, "PRLoansAdv", "operateOnLoans(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			
		}
		
		return vRetResult;
	}//end of method operateOnLoansAdv
	
	
	/**
	 * Returns the retirement loan schedules of the employee that fall within the selected
	 * salary period and are not yet saved for the given salary.
	 */
	
	public Vector getEncodedLoans(DBOperation dbOP, HttpServletRequest req, String strSalIndex){
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		String strSalDateFr = null;
		String strSalDateTo = null;
		
		String strAuthID = (String)req.getSession(false).getAttribute("userId");
		strAuthID = dbOP.mapUIDToUIndex(strAuthID);
		if(strAuthID == null)
		{
			strErrMsg = "You are logged out by the system. Please login again.";
			return null;
		}
				
		// The salary period index must be numeric; isNumeric also rejects an empty value, so a
		// missing field gives the same "not found" message.
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if(!isNumeric(strSalPeriodIndex)){
			strErrMsg = "Salary range not found";
			return null;
		}
		
		strSQLQuery = "select period_from, period_to from pr_edtr_sal_period "+ 
					 " where sal_period_index = "+strSalPeriodIndex;
		
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				strSalDateFr = ConversionTable.convertMMDDYYYY(rs.getDate(1));
				strSalDateTo = ConversionTable.convertMMDDYYYY(rs.getDate(2));	
			}
			rs.close();
			
			// The dates stay null when no period row has this index, and the schedule query is not
			// run.
			if(strSalDateFr == null || strSalDateTo == null){
				strErrMsg = "Salary range not found";				
				return null; 
			}
			
			// Returns schedules of unfinished valid retirement loans due inside the period; the
			// NOT EXISTS matches on ret_loan_index only, so once any row for a loan is saved under
			// this salary_index, all its schedules are left out.
			strSQLQuery = "select ret_loan_schedule.ret_loan_index, ret_loan_schedule.user_index, "+ 
				" loan_code, loan_name, ret_loan_schedule.loan_type, total_payment, "+
				" principal_pay, interest_pay "+
				" from ret_loan_code "+
				" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) "+
				" join ret_loan_schedule on (retirement_loan.ret_loan_index = ret_loan_schedule.ret_loan_index) "+
				" where retirement_loan.is_valid  = 1 and is_finished = 0 and retirement_loan.user_index="+strEmpIndex+
				" and (payment_date between '"+strSalDateFr+"' and '"+strSalDateTo+"')"+
				
				//need to check if the loan is already saved..
				" and not exists (select ret_loan_index "+
				" from pr_edtr_salary_othded "+  
				"    where pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index "+
				"    and salary_index = "+strSalIndex+")";
			
			rs = dbOP.executeQuery(strSQLQuery);			
			// Each schedule adds 8 elements: loan index, user index, loan code, loan name, loan
			// type, total payment, principal, interest.
			while(rs.next()){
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
		}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery :", strErrorToLog, "PRLoansAdv", "getEncodedLoans(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			
			return null;
		}
		return vRetResult;
	}
	
	/**
	 * Builds per-employee loan totals in a temporary table, then returns a filtered, sorted page
	 * of employees joined to user_table; every path after the table is created drops it.
	 */
	public Vector searchLoansAdvances(DBOperation dbOP)
	{
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		CreateTable CT = new CreateTable();
		String strUniqueTable = CT.createUniqueTable(dbOP, "(emp_index int,total_active int, total_no int, total_balance float)");
		if(strUniqueTable == null)
		{
			strErrMsg = "Unable to create temporary records. Please try again";
			return null;
		}
		
		// A missing or "0" jumpto marks the first visit and is mapped to page 1 for the paged
		// query.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		boolean bolFirstTime = false; //it is true if it is the first time the page is accessed.
		String strSQLQuery = null;
		String strCon = null;
		if(WI.fillTextValue("print_page").compareTo("1") == 0) defSearchSize = 0;
		
		if(strJumpTo.compareTo("0") == 0) 
		{
			bolFirstTime = true;
			strJumpTo = "1";
		}
		
		
		//constants and values for search inputs.
		String[] astrFieldName = {"id_number", "total_balance", "total_no", "total_active"};
		String[] astrFieldValue = {WI.fillTextValue("id_number"), WI.fillTextValue("cur_bal"), WI.fillTextValue("total"),
									WI.fillTextValue("active")};
		String[] astrCon = {WI.fillTextValue("id_number_con"), WI.fillTextValue("balance_con"), WI.fillTextValue("total_con"),
							WI.fillTextValue("active_con")};
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"),WI.fillTextValue("sort_by3_con")};
		boolean[] abolIsString = {false, false, false, false};
		
		//fill the temporary table with the loan totals per employee
		strSQLQuery = " insert into "+strUniqueTable+
					  "(emp_index,total_no,total_active, "+
					  " total_balance) " +
					 " select user_index as emp_index, count(*) as total_no, "+
					" (select count(*) from PR_LOAN_ADV as pla where is_del=0 " +
					" and payable_bal>0 and user_index = main_table.user_index) as total_active, "+
					" sum(payable_bal) as total_balance  from pr_loan_adv as main_table  where is_del = 0"+
					" group by user_index ";
				
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		try{
					
			// A negative update count is turned into an SQLException so that the catch drops the
			// temporary table and logs the query.
			int iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			if(iRowUpdated < 0 ){
				 throw new SQLException();
			 }
			
			strSQLQuery = " select emp_index,id_number, fname, lname, mname, total_no, "+
						  "  total_active,total_balance  from "+strUniqueTable+
						  " join user_table on ("+strUniqueTable+".emp_index = user_table.user_index) "+
							strCon+
							super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
			
		
			// The 8 passed here matches the eight selected columns, which the paged query uses as
			// the width of each row.
			vRetResult = super.executeQuery(strSQLQuery, 8, dbOP, strJumpTo, 
							defSearchSize);
			
			// The table is dropped before the empty check, so both the "no result" return and the
			// normal return leave no temporary table.
			CT.dropUniqueTable(dbOP, strUniqueTable);
			if(vRetResult==  null || vRetResult.size() == 0)
			{
				strErrMsg = "No result found.";
				return null;
			}
			
			
		}catch(SQLException sqlE)
		{
			CT.dropUniqueTable(dbOP, strUniqueTable);
			strErrMsg = "Error in Connection. Please try again.";
			
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query PR_LOAN_ADV TABLE"
				, strErrorToLog, "PRLoansAdv", "searchLoansAdvances(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
			return null;
		}
		
		
		return vRetResult;
	
	}
	
	
	/**
	 * Lists the distinct employees who have non-deleted loans, optionally limited to one
	 * benefit_index; the temporary table holds one row per employee and benefit pair, and DISTINCT
	 * collapses an employee with several loan types into one row.
	 */
	public Vector searchLoansByType(DBOperation dbOP){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		CreateTable CT = new CreateTable();
		String strUniqueTable = CT.createUniqueTable(dbOP, "(emp_index int,benefit_index int)");		
		if(strUniqueTable == null)
		{
			strErrMsg = "Unable to create temporary records. Please try again";
			return null;
		}
		
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		boolean bolFirstTime = false; //it is true if it is the first time the page is accessed.
		String strSQLQuery = null;
		String strCon = null;
		String strSortCon = null;
		if(WI.fillTextValue("print_page").compareTo("1") == 0) defSearchSize = 0;
		
		if(strJumpTo.compareTo("0") == 0) 
		{
			bolFirstTime = true;
			strJumpTo = "1";
		}
		
		
		//constants and values for search inputs.
		String[] astrFieldName = {"id_number", "benefit_index"};
		String[] astrFieldValue = {WI.fillTextValue("id_number"), WI.fillTextValue("benefit_index")};
		// The benefit_index condition is fixed to "=", while the ID number condition comes from
		// the form.
		String[] astrCon = {WI.fillTextValue("id_number_con"), "="};
		
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"),WI.fillTextValue("sort_by3_con")};
		boolean[] abolIsString = {false, false};
		
		//fill the temporary table with each employee and loan type
		strSQLQuery = " insert into "+strUniqueTable+
					  "(emp_index,benefit_index) "+
					  " select user_index as emp_index, benefit_index "+					
					 " from pr_loan_adv as main_table  where is_del = 0"+
					" group by user_index,benefit_index";
				
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		try{
					
			int iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			if(iRowUpdated < 0 ){
				 throw new SQLException();
			 }
			
			strSQLQuery = " select distinct emp_index,id_number, fname, lname, mname "+
						  " from "+strUniqueTable+
						  " join user_table on ("+strUniqueTable+".emp_index = user_table.user_index) "+
							strCon+
							strSortCon;
			// Falls back to ordering by last name when the form gives no sort fields.
			if(strSortCon.length() == 0)
				strSQLQuery+=" order by lname ";
			
			// Each row has five columns: employee index, ID number, first, last and middle name.
			vRetResult = super.executeQuery(strSQLQuery, 5, dbOP, strJumpTo, 
							defSearchSize);
			if(vRetResult==  null || vRetResult.size() == 0)
			{
				strErrMsg = "No result found.";
				// The temporary table is dropped on the no-result path, in the catch and before
				// the final return, so each exit after creation releases it.
				CT.dropUniqueTable(dbOP, strUniqueTable);
				return null;
			}
			
			
		}catch(SQLException sqlE)
		{
			CT.dropUniqueTable(dbOP, strUniqueTable);
			strErrMsg = "Error in Connection. Please try again.";
			
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query PR_LOAN_ADV TABLE"
				, strErrorToLog, "PRLoansAdv", "searchLoansAdvances(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
			return null;
		}
		
		
		CT.dropUniqueTable(dbOP, strUniqueTable);
		return vRetResult;
	}
	
	/**
	 * Returns the start and end of the valid salary period that contains strTodaysDate, converted
	 * with convertMMDDYYYY; it returns an empty Vector when no period matches and uses only the
	 * first row when several match.
	 */
	public  Vector getSalaryPeriodInfo(DBOperation dbOP, String strTodaysDate){
		
		String strSQLQuery = null;
		Vector vRetResult = new Vector();
		ResultSet rs = null;
	
		try{
			// strTodaysDate is spliced into a quoted literal, so it must be a date string the
			// database can compare with the period columns.
			strSQLQuery = "select SAL_PERIOD_FR,SAL_PERIOD_TO from  pr_edtr_sal_period "+
						" where is_valid = 1 "+
						" and ('"+strTodaysDate+"' between SAL_PERIOD_FR and SAL_PERIOD_TO)";
			rs = dbOP.executeQuery(strSQLQuery);
			
			if(rs.next()){
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(1)));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
			}
			rs.close();
			
		}catch( SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalary.java", "getSalaryPeriodInfo(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		
		return vRetResult;
	}
	
	/**
	 * Passing an empty salary period index selects the branch that lists each loan's whole
	 * remaining balance with no date filter.
	 */
	public Vector getLoansWithPayable(DBOperation dbOP, 
										String strEmpIndex, 
										String strBonusIndex, 
										String strIndexName){
		return getLoansWithPayable(dbOP, strEmpIndex, strBonusIndex, strIndexName,"");
	}
	
	/**
	returns the list of retirement loans of a user that is encoded but not created in salary details.
	If a salary period index is given, only the schedules whose payment date falls within that
	salary period are returned.
	*/
	public Vector getLoansWithPayable(DBOperation dbOP, 
										String strEmpIndex, 
										String strBonusIndex, 
										String strIndexName,
										String strSalPeriodIndex){
		Vector vRetResult  = new Vector();
		ResultSet rs  = null;
		String strSQLQuery =  null;
		String strTemp = null;
		String strSalDateFr = null;
		String strSalDateTo = null;
	
	try{
		// An empty index skips the period lookup; a non-numeric one returns null, while a numeric
		// index with no row leaves the dates null and falls through to the unfiltered query.
		if(strSalPeriodIndex.length() > 0) {
			if(!isNumeric(strSalPeriodIndex)){
				strErrMsg = "Salary range not found";
				return null;
			}
			strSQLQuery = "select sal_period_fr, sal_period_to from pr_edtr_sal_period "+
					" where sal_period_index = "+strSalPeriodIndex;
		
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				// These dates are read as raw strings and spliced directly into the BETWEEN range,
				// without the MM/DD/YYYY conversion used in getEncodedLoans.
				strSalDateFr = rs.getString(1);
				strSalDateTo = rs.getString(2);
			}
			rs.close();
		}
		if(strSalDateFr != null && strSalDateTo != null){
				
			// strIndexName is used as a column name of pr_edtr_salary_othded, matched against
			// strBonusIndex; with "salary_index" and "12", loans already saved under salary 12 are
			// excluded.
			strSQLQuery = "select ret_loan_schedule.ret_loan_index, loan_code, loan_name, "+ 
				" ret_loan_schedule.loan_type, total_payment, principal_pay, interest_pay "+ 
				" from ret_loan_code "+ 
				" join retirement_loan on (retirement_loan.code_index = ret_loan_code.code_index) "+ 
				" join ret_loan_schedule on (retirement_loan.ret_loan_index = ret_loan_schedule.ret_loan_index) "+ 
				" where is_finished = 0 and retirement_loan.user_index = "+strEmpIndex+
				" and (payment_date between '"+strSalDateFr+"' and '"+strSalDateTo+"')"+
				" and not exists (select ret_loan_index "+ 
				" from pr_edtr_salary_othded "+  
				"    where pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index "+  
				"    and "+strIndexName+" = "+strBonusIndex+")"+
				" and retirement_loan.is_valid  = 1"+
				" and ret_loan_code.is_valid = 1 and ret_loan_code.is_del = 0 and payable_bal > 0 ";								
		}
		else{
			// payable_bal is selected twice, followed by 0, so the total and the principal both
			// equal the remaining balance and interest is 0; this keeps the seven-column shape the
			// reading loop below expects from both branches.
			strSQLQuery = "select ret_loan_index, loan_code, loan_name, loan_type, payable_bal, "+ 
			" payable_bal, 0 from retirement_loan "+ 
			" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) "+ 
			" where is_finished = 0 and retirement_loan.is_valid = 1 and payable_bal > 0 "+ 
			" and user_index = " + strEmpIndex+" and ret_loan_code.is_valid = 1"+
			" and not exists (select ret_loan_index from pr_edtr_salary_othded "+
			"     where pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index "+
			"     and "+strIndexName+" = "+ strBonusIndex+")" ;
		}
		rs = dbOP.executeQuery(strSQLQuery);
		// Each loan adds 7 elements, in a different order than the select: loan index, then total,
		// principal and interest passed through CommonUtil.formatFloat with 2, then code, name and
		// loan type.
		while( rs.next()){
			vRetResult.addElement(rs.getString(1));
			
			strTemp = CommonUtil.formatFloat(rs.getDouble(5),2);
			vRetResult.addElement(strTemp);//total amount to be paid on that payment due date.
								
			strTemp = CommonUtil.formatFloat(rs.getDouble(6),2);
			vRetResult.addElement(strTemp);//principal payment - amount used for deduction
			
			strTemp = CommonUtil.formatFloat(rs.getDouble(7),2);						
			vRetResult.addElement(strTemp);//interest_pay
			
			//code, name, loan_type.. to discriminate the loans.
			vRetResult.addElement(rs.getString(2));
			vRetResult.addElement(rs.getString(3));
			vRetResult.addElement(rs.getString(4));
		}
		rs.close();
		
	}catch(SQLException sqlExp){
		strErrMsg = "Error in connection. Please try again.";
		String strErrorToLog = "Error in sql Query : "+strSQLQuery;
		ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalary", "getRetirementLoans(..)");
		System.out.println(strSQLQuery);
		sqlExp.printStackTrace();
		return null;
	}
	return vRetResult;
								
	}
}
