/*
 * Manages miscellaneous payroll earnings: single postings for one employee, batch postings for
 * many employees, the preloaded earning names those postings refer to, and the late release of
 * unreleased earnings into an existing salary. Most operations first check for a userIndex session
 * attribute. They then read request values, validate numeric inputs with isIndex and isAmount,
 * build SQL text and run it through DBOperation. A write returns an empty Vector on success, and a
 * failure returns null with the reason left in strErrMsg for getErrMsg. Listings return flat
 * Vectors with a fixed column count per row. defSearchSize and vAddlInfo are instance state, so a
 * page size set to 0 or collected extra rows carry over to later calls on the same object.
 */
package payroll;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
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
 * Methods established for Misc ALlowances for the Employee
 */

public class PRMiscEarnings extends ConstructSearch { 

	/**
	 * Message of the latest failure, and also of a completed preload delete. Methods set it but
	 * never clear it, so text from an earlier call stays until it is overwritten.
	 */
	private String strErrMsg;
	/**
	 * Page size handed to the inherited executeQuery. Print or view-all requests set it to 0, and
	 * because it is a field that 0 remains for every later call on this object.
	 */
	public int defSearchSize = 15;
	/**
	 * Flat pairs of user index and count copied from the temporary table built for the batch
	 * listing. Each such listing appends to it, and nothing in this class empties it.
	 */
	public Vector vAddlInfo = new Vector(); 

	/**
	 * The request stored in the inherited req field is where these methods read session attributes
	 * and request values. operateOnMiscEarningPreload is the exception: it uses the request passed
	 * to it.
	 */
	public PRMiscEarnings(HttpServletRequest req) {
		super.req = req;
	}
	
	/**
	 * Get the Error message
	 */
	public String getErrMsg() {
		return strErrMsg;
	}
	
	/**
	 * Method for Posting to the Employee Misc Earnings.
	 * Action: 0 to delete the posting.
	 * Action: 1 to add the posting.
	 * Action: 2 to edit the posting
	 * Action: 3 to view one posting of the emp.
	 * Action: 4 to view all postings of the emp.
	 */
	 public Vector operateOnMiscEarnings(DBOperation dbOP, int iAction) {
		// Stays empty for add, edit and delete, so an empty Vector means success. Views replace it
		// with the rows returned by executeQuery.
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		ResultSet  rs     = null;
		
		// A missing userIndex attribute stops every action before any database work. The same
		// value becomes encoded_by on insert and last_modified_by on edit.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by the system. Please login again.";
			return null;
		}
		
		// An empty or "0" jumpto value becomes "1" before it is passed to executeQuery.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		// Positions, counted from 1, of date_release and create_date in the 15-column view query.
		int[] aiDateIndex = {3, 6};
		
		//if info index is needed, check and return here.
		String strInfoIndex = null;
		// Delete, edit and view-one all need an existing posting index. It must parse as a whole
		// number because it is concatenated into SQL unquoted.
		if(iAction == 0 || iAction == 2 || iAction == 3) { 
			strInfoIndex = WI.fillTextValue("info_index");
			if(strInfoIndex.length() == 0 || !isIndex(strInfoIndex)) {
				strErrMsg = " Invalid information record. Please try again.";
				return null;
			}
					
			// The lookup asks for count(*) of valid postings with this index whose is_released is
			// non-zero. Any answer other than "0" blocks the action, so a released earning can no
			// longer be deleted, edited or viewed singly.
			if(dbOP.mapOneToOther("pr_post_earnings", "is_del", "0", "count(*)", 
								  " and is_valid = 1 and post_earning_index = "+strInfoIndex+
								  " and is_released <> 0 ").compareTo("0") != 0) {
				strErrMsg = " Earning already charged from employee's payslip.";
				return null;
			}
		}
				
		//delete here.
		int iRowUpdated = 0;
		if(iAction == 0) {
			// Soft delete: the row stays but is hidden from the queries here that filter on
			// is_valid = 1.
			strSQLQuery = " update pr_post_earnings set is_del = 1, is_valid = 0 " +
					   " where post_earning_index ="+strInfoIndex;

			iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, 
			         (String)req.getSession(false).getAttribute("login_log_index"),"pr_post_earnings", true);
			
			// 0 rows means no posting has that index any more. -1 is treated as a failed statement
			// and is logged below.
			if(iRowUpdated == 0) {
				strErrMsg = " Invalid information index. Please try to refresh and delete again.";
				return null;
			}
			if(iRowUpdated == -1) {//error in sql query.
				strErrMsg 	 = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;			
				ErrorLog.logError("Error in SQLQuery", strErrorToLog,"PRMiscEarnings", "operateOnMiscEarnings(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			// An empty Vector tells the caller the delete succeeded.
			return new Vector();
		}
		

		/** if iAction == 1, 2, 3, 4	**/
			
		String strEmpIndex = WI.fillTextValue("emp_id");		
		// The emp_id value is mapped to the user index stored in pr_post_earnings. A null result
		// is treated as an unknown employee and stops add, edit and both views.
		strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);		
		if(strEmpIndex == null) {
			strErrMsg = "Employee ID : "+WI.fillTextValue("emp_id")+" not found";
			return null;
		}
		
		if(iAction == 1 || iAction == 2) {//add or edit.
			String strEarningIndex = WI.fillTextValue("earning_index");
			String strReleaseDate = WI.fillTextValue("release_date");
			String strAmount = WI.fillTextValue("amount");
			String strRemarks = WI.fillTextValue("remarks");
			// An empty is_taxable falls back to "1", so postings are taxable unless the request
			// says otherwise.
			String strTaxable = WI.getStrValue(WI.fillTextValue("is_taxable"), "1");
			
			int iCount = 0;
			if(strEarningIndex.length() == 0) {
				strErrMsg = " Please select earning name";
				return null;
			}
			// Both values go into SQL unquoted, so they must parse as whole numbers. isIndex
			// accepts any long, e.g. "7" or "-3".
			if(!isIndex(strEarningIndex) || !isIndex(strTaxable)) {
				strErrMsg = " Invalid earning information.";
				return null;
			}
			
			// A null or empty result from the conversion is treated as no release date given.
			strReleaseDate = ConversionTable.convertTOSQLDateFormat(strReleaseDate);
			if(strReleaseDate == null || strReleaseDate.length() == 0) {
				strErrMsg = "Please enter releasing date of earning";
				return null;
			}
			
			if(strAmount.length() == 0) {
				strErrMsg = "Please enter amount";
				return null;
			}
			// isAmount accepts anything BigDecimal parses, such as "1250.50" or "1e3", and rejects
			// grouped text like "1,250.50".
			if(!isAmount(strAmount)) {
				strErrMsg = "Invalid amount";
				return null;
			}
			
			
			//check if deduction index, release date is already there..
			strSQLQuery = " select count(*) from pr_post_earnings where earn_ded_index = "+
						  strEarningIndex + " and user_index = "+strEmpIndex+ " and is_del = 0 and is_valid = 1 "+
						  " and date_release = '"+strReleaseDate+"'";
			if(iAction == 2) {//give condition.
				strSQLQuery += " and post_earning_index <> "+strInfoIndex;
			}
			
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				// count(*) always yields one row, so the result of next() is not checked.
				rs.next();
				iCount = rs.getInt(1);
				rs.close();
				if(iCount > 0) {
					strErrMsg = "Type of Earning is already posted for the period. Please use edit";
					return null;
				}
  			
				//check if the employee is already resigned/marked as left. No earning is posted then.
				iCount = 0;
				// An employee whose expire_date is before today counts as resigned. A null
				// expire_date never satisfies the comparison, so employees without an expiry pass.
				strSQLQuery = "select count(*) from user_table where user_index = "+strEmpIndex +
							  " and (expire_date < '"+WI.getTodaysDate()+"')"+
							  " and is_valid = 1 and is_del = 0 ";
				rs = dbOP.executeQuery(strSQLQuery);
				rs.next();
				iCount = rs.getInt(1);
				rs.close();
				
				if(iCount > 0) {
					strErrMsg = "Error adding earning. Employee is already resigned.";
					return null;
				}
  			
				strRemarks = WI.getInsertValueForDB(strRemarks,true, null);
				
				String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
				if(iAction == 1) { //create.
						
					// The amount is written to both amount and earning_bal, so a new posting
					// starts fully outstanding; e.g. 1500.00 gives earning_bal 1500.00.
					strSQLQuery = " insert into pr_post_earnings (earn_ded_index, user_index, date_release, "+
								  " amount, earning_bal, remarks, encoded_by, create_date, is_taxable) values("+
								  strEarningIndex+", "+strEmpIndex+", '"+strReleaseDate+"', "+strAmount+", "+
								  strAmount+", "+ strRemarks+", "+strAuthID+", '"+WI.getTodaysDate()+"', "+strTaxable+")";
					
					// A negative return is routed into the shared catch, so it is logged and
					// reported the same way as a thrown SQLException.
					if(dbOP.executeUpdateWithTrans(strSQLQuery, 
				        strLoginLogIndex,"pr_post_earnings", true) < 0) 
						throw new SQLException();
				}
				else if (iAction == 2) {
					// Editing also resets earning_bal to the new amount, replacing whatever
					// balance the row held before.
					strSQLQuery = " update pr_post_earnings set earn_ded_index = "+strEarningIndex+",user_index ="+
								  strEmpIndex+", date_release = '"+strReleaseDate+"', amount = "+strAmount+
								  ", earning_bal="+strAmount+", remarks = "+strRemarks+",is_taxable="+strTaxable+",last_modified_by="+
								  strAuthID+", last_modified_date ='"+WI.getTodaysDate()+"'"+
								  " where post_earning_index = "+strInfoIndex;
					iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, 
	                       strLoginLogIndex,"pr_post_earnings", true);
					if(iRowUpdated == 0) {
						strErrMsg = " Invalid information index. Please try to refresh and edit again.";
						return null;
					}	
					if(iRowUpdated == -1) 
						throw new SQLException();
				}
			}
			catch (SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;			
				ErrorLog.logError("Error in SQLQuery :", strErrorToLog,"PRMiscEarnings", "operateOnMiscEarnings(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}
  		
			return new Vector();//indicate successful operation.
		}//iAction 1 and 2.
				
		/**	if iAction = 3 or 4, display the postings of the employee; iAction 3 for one posting only.	**/
		if(iAction == 3 || iAction == 4) {
			// Any non-empty print_page sets the page size to 0, for this call and for later calls
			// on the object.
			if(WI.fillTextValue("print_page").length() > 0)
				defSearchSize = 0;
			// Fifteen columns per row, the last five always null, matching the 15 passed to
			// executeQuery. The inner join on info_faculty_basic limits results to users that have
			// a row there.
			strSQLQuery = " select post_earning_index, earn_ded_name, date_release, amount, earning_bal,"+
									" create_date, is_released, remarks, pr_post_earnings.earn_ded_index, is_taxable, "+
									" null, null, null, null, null from preload_earn_ded " +
									" join pr_post_earnings on (preload_earn_ded.earn_ded_index = pr_post_earnings.earn_ded_index)"+
									" join info_faculty_basic on (pr_post_earnings.user_index = info_faculty_basic.user_index)"+
									" where pr_post_earnings.is_valid = 1 and "+
									" pr_post_earnings.is_del = 0 and "+
									" info_faculty_basic.user_index like "+strEmpIndex;
									
			if(iAction == 3)
				strSQLQuery += " and post_earning_index = "+strInfoIndex;
	 								
			if(iAction == 3)
				strSQLQuery += " and post_earning_index = "+strInfoIndex;
			
			// Rows are grouped by earning name, then ordered by release date within each name.
			strSQLQuery += " order by earn_ded_name, date_release"; 
			try {
				vRetResult = this.executeQuery(strSQLQuery, 15, 
						dbOP, strJumpTo, defSearchSize, aiDateIndex);  //set the total size as 15.
				// No visible postings returns null with a message rather than an empty Vector,
				// because an empty Vector means success elsewhere in this method.
				if(vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = " No posting for the employee.";
					return null;
				}
			}
			catch (SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;			
				ErrorLog.logError("Error in SQLQuery :", strErrorToLog,"PRMiscEarnings", "operateOnMiscEarnings(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}
		
		// For views this carries the page of rows. An iAction outside 0 to 4 passes the employee
		// check and returns the initial empty Vector.
		return vRetResult;
	}
	
	/** Search Method for the Misc Earnings.
	**/
	public Vector searchMiscEarnings(DBOperation dbOP) {		
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strSQLQuery = null; String strCon = null; 
		// Only the exact value "1" switches off paging here. The other methods accept any
		// non-empty print_page.
		if(WI.fillTextValue("print_page").compareTo("1") == 0)
			defSearchSize = 0;
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		String strDateFrom = WI.fillTextValue("date_from");
		String strDateTo   = WI.fillTextValue("date_to");
			
		String strEmpCatg  = WI.fillTextValue("employee_category");
		String strPeriodCon = "";
		String strEmpID = WI.fillTextValue("emp_id");
		String strEmpStatus = WI.fillTextValue("account_stat"); 
		
		// The period filter applies only when both dates are given; a single date is ignored.
		if(strDateFrom.length() != 0 && strDateTo.length() != 0) {
			 // A result of 1 from compareDate is taken as a from date later than the to date.
			 if(ConversionTable.compareDate(strDateFrom, strDateTo) == 1) {
  				 strErrMsg = " Invalid Earning period dates.";
  				 return null;
  			 }

			// The converted dates are quoted so the condition below compares them as SQL literals
			// with date_release, inclusive at both ends.
			strDateFrom = "'"+ConversionTable.convertTOSQLDateFormat(strDateFrom)+"'";
			strDateTo   = "'"+ConversionTable.convertTOSQLDateFormat(strDateTo)+"'";	
			
			strPeriodCon = " and ("+strDateFrom+" <= date_release "+
							" and "+strDateTo + ">= date_release)";
		}
			
		// Category "0" selects teaching_staff 0 or 2, "1" selects 1, and any other value adds no
		// condition.
		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if(strEmpCatg.equals("0")) 
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		else if(strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = "";
			
							
		// When given, the college, department and is_posted values must parse as whole numbers.
		// They are passed to constructCondition with "=" and flagged as non-string, and the
		// is_posted value is matched against is_released.
		String[] astrFieldName = 
				{"info_faculty_basic.c_index", "info_faculty_basic.d_index ", "is_released"};
		String[] astrFieldValue={WI.fillTextValue("c_index"),WI.fillTextValue("d_index"), WI.fillTextValue("is_posted")};
		for(int i = 0; i < astrFieldValue.length; ++i) {
			if(astrFieldValue[i].length() > 0 && !isIndex(astrFieldValue[i])) {
				strErrMsg = " Invalid search condition.";
				return null;
			}
		}
		String[] astrCon = {"=", "=", "="};
		boolean[] abolIsString = {false, false, false};
		// Positions, counted from 1, of columns passed to executeQuery as dates; 12 and 15 are
		// both date_release.
		int[] aiDateIndex = {12, 13, 15};
		
		// Without an emp_id, every filter applies. With one, only the ID match is used, and the
		// period, category, college, department, status and posted filters are all dropped.
		if(strEmpID.length() == 0) {           
			strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString)+strPeriodCon+strEmpCatg;
			// Status "1" keeps employees whose expire_date is null or not yet past. Any other
			// non-empty status keeps only those already expired.
			if(strEmpStatus.length() > 0){
				if(strEmpStatus.equals("1"))
					strCon += " and (emp.expire_date is null or emp.expire_date >= '"+WI.getTodaysDate()+"') ";
				else
					strCon += " and emp.expire_date < '"+WI.getTodaysDate()+"' ";
			}
		}
		else{
			// Single quotes in the ID are doubled so the value stays inside the SQL string
			// literal.
			strCon = " and emp.id_number = '"+ConversionTable.replaceString(strEmpID, "'", "''")+"'";
			strEmpCatg = "";
		}

		String[] astrSortByFieldName={WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),WI.fillTextValue("sort_by3")};
		String[] astrAscDesc ={WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"),WI.fillTextValue("sort_by3_con")};
		
		// Up to three chosen sort fields are used. If they produce no clause, the list falls back
		// to last name, then first name.
		String strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		if(strSortCon.length() == 0)
			strSortCon = " order by emp.lname, emp.fname";
							
		// Eighteen columns per row, matching the 18 passed to executeQuery. The employee and the
		// encoder (teller) both come from user_table, and both must be valid and not deleted for a
		// posting to appear. College and department are left joins, so employees without them
		// still show.
		strSQLQuery = " select emp.id_number, emp.fname, emp.mname, emp.lname, "+ 
						" info_faculty_basic.c_index, c_code, info_faculty_basic.d_index, d_name, "+ 
						" pr_post_earnings.post_earning_index, pr_post_earnings.earn_ded_index, " + 
				        " earn_ded_name, date_release, null, amount, date_release, " +
				        " teller.id_number, is_released, earning_bal from preload_earn_ded " +
		                " join pr_post_earnings on (preload_earn_ded.earn_ded_index = pr_post_earnings.earn_ded_index) "+
					    " join user_table as emp on (pr_post_earnings.user_index = emp.user_index) "+
		                " join user_table as teller on (pr_post_earnings.encoded_by = teller.user_index) "+
  				        " join info_faculty_basic on (pr_post_earnings.user_index = info_faculty_basic.user_index) "+
		                " left join college on (info_faculty_basic.c_index = college.c_index) "+
  				        " left join department on (info_faculty_basic.d_index = department.d_index) "+
						" where emp.is_valid =1 and emp.is_del = 0 and teller.is_valid = 1 and teller.is_del = 0 "+
						" and info_faculty_basic.is_valid = 1 and info_faculty_basic.is_del = 0 "+ 
						" and pr_post_earnings.is_valid = 1 and pr_post_earnings.is_del = 0 " +strCon+ strSortCon;		
		 
		 try {
			vRetResult = this.executeQuery(strSQLQuery, 18, 
								dbOP, strJumpTo, defSearchSize, aiDateIndex); 
			// No rows gives null with "No result found." rather than an empty Vector.
			if(vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No result found.";
				return null;
			}
			return vRetResult;
		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;			
			ErrorLog.logError("Error in select query ", strErrorToLog,"PRMiscEarnings", "searchMiscEarnings(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	
	}

	/**
	 * Gets the unreleased miscellaneous earnings of the employee that still have a balance,
	 * are released on or before the end of the salary period and are not yet included
	 * in the given salary.
	 * Return Vector - per earning: post_earning_index, user_index, earn_ded_name, amount, earning_bal
	 */
	
	public Vector getLateEncodedEarnings(DBOperation dbOP, String strSalIndex) {
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		ResultSet  rs     = null;
		
		String strSalDateFr = null;
		String strSalDateTo = null;
		
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null)  {
			strErrMsg = "You are logged out by the system. Please login again.";
			return null;
		}
		
		// The employee comes from emp_id and the salary period from sal_period_index. The salary
		// itself is the strSalIndex argument.
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if(!isIndex(strSalPeriodIndex) || !isIndex(strSalIndex)) {
			strErrMsg = "Invalid salary information.";
			return null;
		}
		
		//get salary period from and to dates.
		strSQLQuery = "select period_from, period_to from pr_edtr_sal_period "+ 
					  " where sal_period_index = "+strSalPeriodIndex;
		
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				strSalDateFr = ConversionTable.convertMMDDYYYY(rs.getDate(1));
				strSalDateTo = ConversionTable.convertMMDDYYYY(rs.getDate(2));
			}
			rs.close();
			
			// Both dates stay null when no period row matches, which gives "Salary range not
			// found".
			if(strSalDateFr == null || strSalDateTo == null) {
				strErrMsg = "Salary range not found";
				return null;
			}
			
			// An earning qualifies when it is unreleased, has a positive balance, is valid, is
			// dated on or before the period end, and is not yet linked to this salary in
			// pr_edtr_salary_incentive. Unreleased earnings dated in earlier periods therefore
			// qualify too.
			strSQLQuery = "select post_earning_index, user_index, earn_ded_name, amount, earning_bal "+ 
						  " from pr_post_earnings "+ 
						  " join preload_earn_ded on (pr_post_earnings.earn_ded_index = preload_earn_ded.earn_ded_index) "+ 
						  " where is_released = 0 and earning_bal > 0 and pr_post_earnings.is_valid = 1 "+ 
						  " and user_index ="+strEmpIndex+" and date_release <= '"+strSalDateTo+"'" +
						  " and not exists (select post_earning_index from pr_edtr_salary_incentive " +
						  "      where pr_edtr_salary_incentive.post_earning_index = pr_post_earnings.post_earning_index " +
						  "      and salary_index = "+strSalIndex+")";
			
			rs = dbOP.executeQuery(strSQLQuery);
			// Five entries per earning in select order, so earning n (from 0) starts at index 5*n;
			// e.g. the second earning's balance is at index 9.
			while(rs.next()) {
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));
				vRetResult.addElement(rs.getString(5));
			}
			rs.close();
		}
		catch(SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery :", strErrorToLog,
							  "PRMiscEarnings", "getLateEncodedEarnings(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		// An empty Vector means there are no late earnings, not an error.
		return vRetResult;
	}
	
	/**
	 * Releases a late encoded earning into the given salary: sets the earning balance to 0
	 * and marks it released, records it as a salary incentive and adds the amount to the salary.
	 */
	
	public boolean operateOnLateEarnings(DBOperation dbOP, String strEarningIndex) {
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return false;
		}		
		
		ResultSet rs = null;
		WebInterface WI = new WebInterface(req);
		String strSQLQuery     = null;
		// The salary comes from the sal_index value; the earning is the method argument. Both must
		// parse as whole numbers.
		String strSalIndex = WI.fillTextValue("sal_index");
		if(!isIndex(strSalIndex) || !isIndex(strEarningIndex)) {
			strErrMsg = "Invalid salary information.";
			return false;
		}
		
		double dAmount = 0d;
		int iRowUpdated = 0;
	    String strAmount = null;
		// The employee must exist, although the statements below key only on the salary and
		// earning indexes.
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		
		if(strEmpIndex == null) {
			strErrMsg = "Employee ID :"+WI.fillTextValue("emp_id")+" does not exist.";
			return false;
		}
		
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
		
		try {									
			// The request value name is built from the earning index; e.g. earning 42 reads
			// amount42, so one page can carry an amount for each listed earning.
			strAmount = WI.fillTextValue("amount"+strEarningIndex);
			if(strAmount.length() > 0 && !isAmount(strAmount)) {
				strErrMsg = "Invalid amount";
				return false;
			}
			// An empty amount counts as 0. The amount credited may differ from the stored balance,
			// which is set to 0 regardless.
			dAmount = Double.parseDouble(WI.getStrValue(strAmount, "0"));
				
			// The three writes below must succeed or fail together. Auto-commit is turned off so
			// that commitOP or rollbackOP settles them.
			dbOP.forceAutoCommitToFalse();
				
			//set the balance of the earning to 0 and mark it released.
			strSQLQuery = "update pr_post_earnings set  earning_bal = 0, is_released = 1 "+
						  " where post_earning_index = "+strEarningIndex+" and is_released = 0";

				
			iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			if(iRowUpdated < 0)
				throw new SQLException();
			// No row updated means the earning is already released or the index is unknown. The
			// open transaction is rolled back before returning.
			if(iRowUpdated == 0) {
				strErrMsg = "Earning already released.";
				dbOP.rollbackOP();
				return false;
			}
			
				
			//record the earning as incentive of the salary.
			strSQLQuery = "insert into pr_edtr_salary_incentive(salary_index, post_earning_index, "+
						  " benefit_index, i_amount, encoded_by, create_date) values ("+
						  strSalIndex+", "+strEarningIndex+", 0, "+dAmount+", "+strAuthID+
						  ", '"+WI.getTodaysDate()+"')";
			iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			if(iRowUpdated < 0) 
				throw new SQLException();
			
			//update the total salary of the employee.
			double dOldSalary = 0d;
			String strNewSalary = null;
			// A missing salary row leaves the old salary at 0, so the new salary equals the
			// released amount.
			strSQLQuery = "select salary from pr_edtr_salary where salary_index = "+strSalIndex;
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
				dOldSalary = rs.getDouble(1);
			rs.close();
				
			// Commas in the formatted number are removed so the text is a plain SQL numeric
			// literal; e.g. 15000.00 plus 1250.50 is written as 16250.50.
			strNewSalary = CommonUtil.formatFloat(dOldSalary + dAmount, true);
			strNewSalary = ConversionTable.replaceString(strNewSalary, ",", "");
			strSQLQuery = "update pr_edtr_salary set  salary = "+strNewSalary +
							" where salary_index = "+strSalIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex,"pr_edtr_salary", true)< 0)
				throw new SQLException();
				
		// Commit happens only after all three writes. Any SQLException before this point reaches
		// the catch, which rolls back.
		dbOP.commitOP();
		return true;		
		}
		catch(SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog,
			                  "payroll.PRSalaryRate.java", "operateOnLateLoans(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();  
			dbOP.rollbackOP();
			return false;
		}
	}        
	
	/*Preloaded Miscellaneous Earning names.
	 *Action: 0 delete, 1 add, 2 edit, 3 view one, 4 view all.
	*/
	public Vector operateOnMiscEarningPreload(DBOperation dbOP, HttpServletRequest req, int iAction) {
	 Vector vRetResult = new Vector();
	 String strQuery = null;
	 ResultSet rs = null; 
	 WebInterface WI = new WebInterface(req);
	 int iCount = 0;	

	 String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
	 if(strAuthID == null){
	 	strErrMsg = " Session Timed Out. Please login Again.";
	 	return null;
	 }
 
   	String strInfoIndex = WI.fillTextValue("info_index");	
	// Delete, edit and view-one need info_index to parse as a whole number.
	if((iAction == 2 || iAction ==0 || iAction == 3) && (strInfoIndex.length() == 0 || !isIndex(strInfoIndex))) {
		strErrMsg = "Reference index not found";
		return null;
	}

	if(iAction == 0) {
		try{
			// Three guards protect a name before removal: valid postings using it, mappings in
			// PR_GROUP_MAP, then any posting at all, including soft-deleted ones. Only a name with
			// none of these is removed, and that removal is a hard delete.
			strQuery = "select count(*) from pr_post_earnings where earn_ded_index = "+strInfoIndex +
					   " and is_valid = 1 ";
			rs = dbOP.executeQuery(strQuery);
			if(rs.next())
				iCount = rs.getInt(1);
			rs.close();
			
			if(iCount > 0) {
				strErrMsg = "Delete not allowed. Miscellaneous earning is already used in posting";
				return null;
			}
			
			strQuery = "select count(*) from PR_GROUP_MAP where earning_index = "+strInfoIndex;
			rs = dbOP.executeQuery(strQuery);
			if(rs.next()) 
				iCount = rs.getInt(1);
			rs.close();
			if(iCount > 0) {
				strErrMsg = "Delete not allowed. Miscelaneous earning is already mapped";
				return null;
			}
			
			strQuery = "select post_earning_index from pr_post_earnings where earn_ded_index = "+
					   strInfoIndex;
			rs = dbOP.executeQuery(strQuery);
			if(rs.next()) {
				rs.close();
				strErrMsg = "Already used in posting. Failed to delete.";
				return null;
			}
			rs.close();
		
			strQuery = "delete from preload_earn_ded where earn_ded_index = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strQuery, null, null, false) < 0)
				throw new SQLException();
		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strQuery;			
			ErrorLog.logError("Error in select query preload_deduction TABLE", strErrorToLog,"PRMiscEarnings", "operateOnMiscEarningPreload(..)");
			sqlE.printStackTrace();
			System.out.println(strQuery);
			return null;
		}
		
		// A completed delete also returns null, with "Delete Successful" in strErrMsg, so callers
		// can tell it from a failure only by the message.
		strErrMsg = "Delete Successful";
		return null;		
 
	}
	if(iAction == 3 || iAction ==4) {
	 	// Ten columns per row: index, name, header_index, is_excluded and six null placeholders,
	 	// the same layout the loop below fills.
	 	strQuery = "select earn_ded_index, earn_ded_name, header_index, is_excluded, "+
	 	           "null, null, null, null, null, null from preload_earn_ded ";
	 	if(iAction == 3)
	 	  strQuery = strQuery + " where earn_ded_index = "+strInfoIndex;
 	   
	 	strQuery += " order by earn_ded_name";	 
	 	try{
		 	rs = dbOP.executeQuery(strQuery);
		 	while(rs.next()) {
		 		// The index is stored as an Integer, while the other filled columns are Strings.
		 		vRetResult.addElement(new Integer(rs.getInt(1)));//0
		 		vRetResult.addElement(rs.getString(2));//1 earn_ded_name
		 		vRetResult.addElement(rs.getString(3));//2 header index
		 		vRetResult.addElement(rs.getString(4));//3 is_excluded
		 		//just add temp fill up fillups for the missing columns.
		 		vRetResult.addElement(null);//4
		 		vRetResult.addElement(null);//5
		 		vRetResult.addElement(null);//6
		 		vRetResult.addElement(null);//7
		 		vRetResult.addElement(null);//8
		 		vRetResult.addElement(null);//9
		 	}//while
		 	rs.close();
		 	
		 	// A view with no rows returns null with "Unable to find record".
		 	if(vRetResult == null || vRetResult.size() == 0) {
		 		strErrMsg = "Unable to find record";
		 		return null;
		 	}
     }catch(SQLException sqlE) {
     	 strErrMsg = "Error in Connection. Please try again.";
     	 String strErrorToLog = "Error in sql Query : " + strQuery;			
     	 ErrorLog.logError("Error in select query pr_ot_mgmt TABLE", strErrorToLog,"PRMiscEarnings", "operateOnMiscEarningPreload(..)");
     	 sqlE.printStackTrace();
     	 System.out.println(strQuery);
     	 return null;
     }
 
   }
 
   else{//iAction = 1 [create] or 2[edit]
 	  // Actions other than 0, 3 and 4 land here, but only 1 and 2 reach the SQL. Any other value
 	  // returns an empty Vector after the name checks.
 	  String strEarningName = WI.fillTextValue("earning_name");
 	  // An empty is_excluded falls back to "0".
 	  String strIsExcluded  = WI.getStrValue(WI.fillTextValue("is_excluded"), "0");

 	  if(strEarningName.length() == 0) {
	  	strErrMsg = "Please enter earning name";
 	  	return null;
 	  }
 	  if(!isIndex(strIsExcluded)) {
 	  	strErrMsg = "Invalid earning information.";
 	  	return null;
 	  }
 	 
 	  try{//SQL
			if(iAction == 1 || iAction == 2){
				// The name is prepared for SQL before the duplicate check, so the comparison uses
				// the same value that gets stored.
				strEarningName = WI.getInsertValueForDB(strEarningName, true,null);
	 		  	strQuery = "select count(*) from preload_earn_ded where earn_ded_name = "+strEarningName;
	 		  	
	 		  	// For edit the row itself is excluded, so keeping its own name does not count as a
	 		  	// duplicate.
	 		  	if(iAction == 2)
	 		  	 strQuery += " and earn_ded_index <> "+strInfoIndex;
	 		  	
	 		  	rs = dbOP.executeQuery(strQuery);
	 		  	rs.next();
			  	if(rs.getInt(1) > 0) {
			  		rs.close();
			  	 	strErrMsg = "Can't create duplicate deduction name.";
					return null;
				}

				rs.close();

		 	  if(iAction == 1){
				 strQuery = "insert into preload_earn_ded (earn_ded_name , is_excluded) "+
				 		    " values (" + strEarningName+", "+strIsExcluded+ ")";

				 // Fewer than one affected row counts as failure. An edit whose index matches no
				 // row therefore also reports a connection error.
				 if(dbOP.executeUpdateWithTrans(strQuery, null, null, false) < 1)
				 	throw new SQLException();
			  }
			  else  {				 
				 strQuery = "update preload_earn_ded set  earn_ded_name = "+strEarningName+
				 			", is_excluded = "+strIsExcluded+
				            " where earn_ded_index = "+strInfoIndex;
				 
				 if(dbOP.executeUpdateWithTrans(strQuery, null, null, false) < 1)
				 	throw new SQLException();
				 
			  }//else edit
		  }

		}//try
		catch(SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strQuery;		
			ErrorLog.logError("Error SQL Query", strErrorToLog,
			                  "payroll.PRMiscEarnings", "operateOnMiscEarningPreload(..)");
			System.out.println(strQuery);
			sqlE.printStackTrace();
			return null;
		  }
	}
	 
	 // Returns an empty Vector after a successful create or edit, or the rows for a view.
	 return vRetResult;
}

   
	 /**
	 * Batch posting of Miscellaneous Earnings, using the user index of each
	 * selected employee of the search result.
	   * Action: 1 to add the posting.
	   * Action: 0 to delete the posting
	   * Action: 3 or 4 to list the employees / perform search
	 */
	 public Vector operateOnMiscEarningsBatch(DBOperation dbOP, int iAction) { 	  		
  		Vector vRetResult = new Vector();
  		String strSQLQuery = null;
  		WebInterface WI = new WebInterface(req);
			ResultSet  rs     = null;
			
				String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
			if(strAuthID == null) {
				strErrMsg = "You are logged out by the system. Please login again.";
				return null;
			}
			
			String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");			
			if(strJumpTo.compareTo("0") == 0)
				strJumpTo = "1";
			
			String strInfoIndex = WI.fillTextValue("info_index");
			String strEmpCatg = WI.fillTextValue("employee_category");	
		 	String strEarningIndex = WI.fillTextValue("earning_index");			
		 	String strReleaseDate = WI.fillTextValue("release_date");			
		 	String strRemarks = WI.fillTextValue("remarks");			
		 	// An empty is_taxable falls back to "1" for every posting inserted in the batch.
		 	String strTaxable = WI.getStrValue(WI.fillTextValue("is_taxable"), "1");			
		 	
		 	// Category "1" selects teaching_staff 1, and any other non-empty value selects 0 or 2.
		 	if(strEmpCatg.length() == 0)
				strEmpCatg = "";
			else if(strEmpCatg.equals("1"))
				strEmpCatg = " and teaching_staff = 1 ";
			else
				strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
				
			// The earning and taxable checks apply to every action, listings included.
			if(strEarningIndex.length() == 0) {
				strErrMsg = " Please select earning name";
				return null;
			}
			if(!isIndex(strEarningIndex) || !isIndex(strTaxable)) {
				strErrMsg = " Invalid earning information.";
				return null;
			}
			
			// Without the schedule option a release date and remarks are required, since the
			// insert below writes the same values for every selected employee.
			if (!WI.fillTextValue("with_schedule").equals("1")) {
				if(strReleaseDate.length() == 0){
					strErrMsg = " Please provide a Releasing Date.";
					return null;
				}			 
				if(strRemarks.length() == 0) { // for employees without schedule
					strErrMsg = " Please provide a Remarks.";
					return null;
				}
			}
		 	
		String strCon = null; // search criteria		 	
		String[] astrFieldName = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX",
					"info_faculty_basic.D_INDEX"
					};
			
			String[] astrFieldValue = {WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"),
				WI.fillTextValue("d_index")};
			
			String[] astrCon = {"=", "=", "="};
			boolean[] abolIsString = {false, false, false};
			strCon = this.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
			if(WI.fillTextValue("dept_filter").length() > 0)
				strCon += " and department.d_name like '"+ConversionTable.replaceString(WI.fillTextValue("dept_filter"), "'", "''")+"%' ";
			
			
			String strSortCon = null;
			String[] astrSortByFieldName ={WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),
				WI.fillTextValue("sort_by3")};		
			String[] astrAscDesc ={WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"),
				WI.fillTextValue("sort_by3_con")};					
	
			strSortCon = this.constructSortByCondition(astrSortByFieldName, astrAscDesc);
			
			if(strSortCon.length() == 0){	
				strSortCon = " order by lname ";
			}
		 	
			// user filters
		 	String strEmpIndex = WI.fillTextValue("emp_id"); 		 
		 	
			String strEmpId = strEmpIndex;
			// strEmpId keeps the typed ID for the listing filter. strEmpIndex becomes the mapped
			// user index, and the write loop replaces it row by row.
			strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
			
			/**	for insert or delete data		**/
				if(iAction == 1 || iAction == 0) {	// 1 adds, 0 deletes the postings
					// emp_count must be a whole number, and rows are numbered from 1 up to
					// emp_count minus 1. A non-numeric value throws here, before the try block.
					int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
					PreparedStatement pstInsert = null;
					PreparedStatement pstUpdate = null;
					PreparedStatement pstCheck = null;
					String strAmount = null;
					String strPostDedIndex = null;				
					int iUpdated = 0;					
					try {
						// for insert records			
						strSQLQuery = " insert into pr_post_earnings (earn_ded_index, user_index, date_release, "+
									  " amount, earning_bal, remarks, encoded_by, create_date, is_taxable) "+
									  " values("+ strEarningIndex+", ?, '"+ConversionTable.replaceString(WI.getStrValue(ConversionTable.convertTOSQLDateFormat(strReleaseDate), strReleaseDate), "'", "''")+"', "+
									  " ? , ?, '"+ConversionTable.replaceString(strRemarks, "'", "''")+"', "+strAuthID+", '"+WI.getTodaysDate()+"', "+strTaxable+")";					
				    pstInsert = dbOP.getPreparedStatement(strSQLQuery);					
				    if(iAction == 1)	
				    	strSQLQuery = "";		    
				    
				    // for delete records
				    else { 
				    	// The same soft delete as a single posting, keyed per row by
				    	// post_ded_index.
				    	strSQLQuery = " update pr_post_earnings set is_del = 1, is_valid = 0 "+
						    					" where post_earning_index = ?";
					    pstUpdate =  dbOP.getPreparedStatement(strSQLQuery);
				    }				    					
			    	// Row i carries user_i, amount_i, post_ded_index_i and save_i. Only rows with
			    	// a non-empty save_i are processed.
			    	for (int i = 1; i < iMaxItems; i++) {		    		
			    	 strEmpIndex = WI.fillTextValue("user_"+i);			    	
			    	 // Commas are stripped and an empty amount becomes "0"; e.g. "1,250.50"
			    	 // becomes "1250.50". A non-numeric amount makes parseDouble throw, and the
			    	 // catch below reports it as a connection error.
			    	 strAmount = ConversionTable.replaceString(WI.getStrValue(WI.fillTextValue("amount_"+i), "0"), ",", "");					     
					     strPostDedIndex = WI.getStrValue(WI.fillTextValue("post_ded_index_"+i), "0");					     		      	 
					     if(WI.fillTextValue("save_"+i).length() != 0) {							    
					       if (iAction == 1 && !WI.fillTextValue("with_schedule").equals("1")) {
					        	// Zero or negative amounts are skipped and not counted.
					        	if (Double.parseDouble(strAmount) <= 0) 
					        		continue;
					        	pstInsert.setString(1, strEmpIndex);
					        	pstInsert.setString(2, strAmount);
					        	pstInsert.setString(3, strAmount);					        		
					        	pstInsert.executeUpdate();					        			
				        }
					      else if (iAction ==0){
					      	pstUpdate.setString(1, strPostDedIndex);
					      	pstUpdate.executeUpdate(); 		
				        }
					    	// Counts each ticked row that reaches this point. On the insert path
					    	// this is only after executeUpdate returns.
					    	iUpdated++; // count number of rows updated					      		
					    }				    	 
					
			      }//loop ends
			      // strErrMsg is a field, so a message left from an earlier call on this object
			      // also ends the batch with null.
			      if (strErrMsg != null) return null; // can't update
			      // If no ticked row was processed, nothing was written and the call fails with a
			      // message.
			      if (iUpdated == 0) {
			      	strErrMsg = "No record selected/updated";
					  	return null;
					  }
			      
					}//try ends
					catch (Exception sqlExp) {
						strErrMsg = "Error in connection. Please try again.";			
						String strErrorToLog = "Error in sql Query : "+strSQLQuery;		
						ErrorLog.logError("Error in SQLQuery", strErrorToLog,"PRSalary", "operateOnBatchAdjustment(..)");
						System.out.println(strSQLQuery);
						sqlExp.printStackTrace();
						return null;
				  }
					finally {
						// The prepared statements are closed whether the loop finished or failed.
						try {
							if(pstInsert != null) pstInsert.close();
							if(pstUpdate != null) pstUpdate.close();
						}
						catch(SQLException sqlE) {}
					}
			  }
			  //if iAction == 3 or 4
				 
			  if(iAction == 3 || iAction == 4) {
				   // These values are concatenated into the listing SQL unquoted, so each must
				   // parse as a whole number when present.
				   String[] astrNumParam = {"d_index", "employee_category", "pt_ft", "group_index", "team_index"};
				   for(int i = 0; i < astrNumParam.length; ++i) {
					   String strParam = WI.fillTextValue(astrNumParam[i]);
					   if(strParam.length() > 0 && !isIndex(strParam)) {
						   strErrMsg = " Invalid search condition.";
						   return null;
					   }
				   }
				   String strIndexes = null;				   
				   if (WI.fillTextValue("print_page").length() > 0 || WI.fillTextValue("view_all").length() > 0)
					   this.defSearchSize = 0;				   
				   String strTempTable = null;				   				   
				   CreateTable CT = new CreateTable();
				   
				   // get group_index from pr_group_proc
				   try {
			    	strSQLQuery = "select group_index from pr_group_proc where " +
			    	"user_index = " + strAuthID;			    	
			    	rs = dbOP.executeQuery(strSQLQuery);
			    	while(rs.next()){
			    		if (strIndexes == null)
			    			strIndexes = rs.getString(1);
			    		else
			    			strIndexes = strIndexes + ", " + rs.getString(1);
			    	}			    	
			    	rs.close();
			      }catch(Exception e){};
			      
			      // deal with the search with user filters
			      String strDept = WI.fillTextValue("d_index");
				 	String strCat = WI.fillTextValue("employee_category");
				 			 	
				 	if (strDept != null && strDept.length() > 0)
				 		strDept = " and info_faculty_basic.d_index = " + strDept;
				 	else
				 		strDept = "";
				 	
				 	// Category "0" expands to teaching_staff 0 or 2; any other numeric value is
				 	// matched directly.
				 	if (strCat != null && strCat.length() > 0)	
				 		strCat = strCat.equals("0") ? " and (info_faculty_basic.teaching_staff = 0 or info_faculty_basic.teaching_staff = 2) " : " and info_faculty_basic.teaching_staff = " +strCat;
				 							  
			    // With schedule, the filter uses the mapped user index against pr_post_earnings;
			    // without it, the quoted ID number is matched against user_table.
			    if (strEmpIndex != null && strEmpIndex.length() > 0)
				 		strEmpIndex = " and pr_post_earnings.user_index = " + strEmpIndex;
				 	else 
				 		strEmpIndex = "";
				 	
				 	if (strEmpId != null && strEmpId.length() > 0)
				 		strEmpId = " and user_table.id_number = '" + ConversionTable.replaceString(strEmpId, "'", "''") + "'";
				 	else 
				 		strEmpId = "";			    
				 
				 	String strAddlCon = "";
				 	
				 	if (WI.fillTextValue("pt_ft").length() > 0)
				 		strAddlCon = " and info_faculty_basic.pt_ft = " +WI.fillTextValue("pt_ft");
				 	 
				 	if (WI.fillTextValue("group_index").length() > 0)
				 		strAddlCon = strAddlCon+ " and exists (select * from pr_group_proc where group_index = " +
				 		WI.fillTextValue("group_index")+" and user_index = info_faculty_basic.user_index) ";
				 		
				 	if (WI.fillTextValue("team_index").length() > 0)
				 		strAddlCon = strAddlCon+ " and exists (select * from AC_TUN_TEAM_MEMBER where is_valid =1 and team_index = " +
				 		WI.fillTextValue("team_index")+" and MEMBER_INDEX = info_faculty_basic.user_index) ";
				 		
				 	// With schedule, the list shows valid postings of this earning for employees
				 	// present in pr_emp_sal_schedule, with amount, posting index and balance
				 	// filled.
				 	if (WI.fillTextValue("with_schedule").equals("1")){ // for user with schedule & posted
				 		strSQLQuery = " select pr_post_earnings.user_index, user_table.id_number, user_table.fname," + 
				 			" user_table.mname, user_table.lname, "+
							" department.d_name, pr_post_earnings.amount, pr_post_earnings.post_earning_index, earning_bal "+
							" from pr_post_earnings "+
							" join preload_earn_ded on (preload_earn_ded.earn_ded_index = pr_post_earnings.earn_ded_index) "+
							" join info_faculty_basic on (pr_post_earnings.user_index= info_faculty_basic.user_index) "+
							" join user_table on (user_table.user_index = pr_post_earnings.user_index) "+
  				    " left join college on (info_faculty_basic.c_index = college.c_index) "  +  
  				    " left join department on (info_faculty_basic.d_index = department.d_index) " +
							" where pr_post_earnings.is_valid = 1 and pr_post_earnings.earn_ded_index= " + strEarningIndex +
							" and exists(select user_index from pr_emp_sal_schedule " +
							" where pr_emp_sal_schedule.user_index = pr_post_earnings.user_index) " ;				
						} 
				 		else { // for all users w/o schedule
				 			// Without schedule, the list shows valid, non-deleted employees who
				 			// hold no valid posting of this earning with a positive balance, so
				 			// zero-balance postings do not hide anyone. The last three columns are
				 			// null so both shapes keep nine columns.
				 			strSQLQuery = " select  user_table.user_index, user_table.id_number, user_table.fname,"+
				 				" user_table.mname, user_table.lname, "+
  				    " department.d_name, null, null, null " +
							" from user_table " +
							" join info_faculty_basic on ( info_faculty_basic.user_index = user_table.user_index ) "	+				
  				    " left join department on (info_faculty_basic.d_index = department.d_index) "+
  				    " where not exists(" +
							" select * from pr_post_earnings " + 
							" where pr_post_earnings.user_index = user_table.user_index and pr_post_earnings.earning_bal > 0 and pr_post_earnings.is_valid = 1 and earn_ded_index = " +
  				    strEarningIndex + ") " +
  				    " and info_faculty_basic.is_del = 0 and info_faculty_basic.is_valid = 1 and " +
				 							" user_table.is_valid = 1 and user_table.is_del = 0 " ;
				 			// When the extra filter applies, only users in the temporary table are
				 			// listed, and their user and count pairs are appended to vAddlInfo.
				 			strTempTable = getAddlConForMiscEarningBatch(dbOP, req, CT);
				 			if(strTempTable != null) {
				 				strSQLQuery += " and exists (select * from "+strTempTable + " where user_Table.user_index = u_i) ";
				 				try {
				 					rs = dbOP.executeQuery("select u_i, count_ from "+strTempTable);
				 					while(rs.next()) {
				 						vAddlInfo.addElement(rs.getString(1));
				 						vAddlInfo.addElement(rs.getString(2));
				 					}
				 					rs.close();
				 				}
				 				catch(SQLException sqlE) {}
				 			}
				 		}
				 		
				 		// determine of include resigned employees/users
				 		if(WI.fillTextValue("inc_resigned").length() == 0) {
							strSQLQuery += " and (expire_date is null or expire_date >= '"+
								(new SimpleDateFormat("yyyy-MM-dd")).format(new Date())+"') ";
						}
				    if(WI.fillTextValue("dept_filter").length() > 0)
							strSQLQuery += " and department.d_name like '"+ConversionTable.replaceString(WI.fillTextValue("dept_filter"), "'", "''")+"%' ";							
						
						// if with schedule insert the criteria employee index				
						String strTemp = WI.fillTextValue("with_schedule").equals("1") ? strEmpIndex : strEmpId;							
						strSQLQuery = strSQLQuery + strDept +  strCat + strTemp + strAddlCon;	
						
			 		// View-one needs info_index to parse as a whole number.
			 		if(iAction == 3 && !isIndex(strInfoIndex)) {
			 			strErrMsg = " Invalid information record. Please try again.";
			 			CT.dropUniqueTable(dbOP, strTempTable);
			 			return null;
			 		}
			 		if(iAction == 3)
			 			strSQLQuery += " and post_earning_index = "+strInfoIndex;							
					try {
						// Nine columns per row in both query shapes, matching the 9 passed here.
						vRetResult = this.executeQuery(strSQLQuery, 9, 
										dbOP, strJumpTo, defSearchSize);
						// Failures here set vRetResult to null instead of returning, so the
						// temporary table is still dropped below.
						if(vRetResult == null || vRetResult.isEmpty()) {   
							strErrMsg = " No posting for the employee.";
							vRetResult = null;
						}
					}
					catch (SQLException sqlE) {
						strErrMsg = "Error in connection. Please try again.";
						String strErrorToLog = "Error in sql Query : " + strSQLQuery;			
						ErrorLog.logError("Error in SQLQuery :", strErrorToLog,"PRMiscEarnings", "operateOnMiscEarnings(..)");
						sqlE.printStackTrace();
						System.out.println(strSQLQuery);
						vRetResult = null;
					} // catch ends
			   CT.dropUniqueTable(dbOP, strTempTable);		
				 }
		 return vRetResult;
	 }	


/**
 * Builds an optional per-user filter for the batch listing. When show_dlshsi_ot_meal_allowance is
 * set and both dates are given, it creates a temporary table of user index and count and returns
 * its name. Otherwise it returns null and no filter applies.
 */
private String getAddlConForMiscEarningBatch(DBOperation dbOP, HttpServletRequest req, CreateTable CT) {
		 
		String strTempTable = null;
		String strSQLQuery = null;
		ResultSet  rs     = null;
		WebInterface WI = new WebInterface(req);
		
		if(WI.fillTextValue("show_dlshsi_ot_meal_allowance").length() > 0) {
			String strDateFrom = WI.fillTextValue("date_from");
			String strDateTo = WI.fillTextValue("date_to");
			// Returning before the table is created leaves the caller with no extra condition.
			if(strDateFrom.length() == 0 || strDateTo.length() == 0)  return null;
			
			// Column definition passed to createUniqueTable; the caller reads u_i and count_ by
			// these names.
			strSQLQuery = "(u_i int, count_ int)";
			strTempTable = CT.createUniqueTable(dbOP, strSQLQuery);
			strDateFrom = ConversionTable.convertTOSQLDateFormat(strDateFrom);
			strDateTo = ConversionTable.convertTOSQLDateFormat(strDateTo);			
			// count_ is the number of joined rows meeting every condition: approved status, no
			// deleted rows, at least 4 hours, and a specific date within the range. For example, a
			// user with three such applications, each with one status row, gets count_ 3.
			strSQLQuery = "insert into "+strTempTable+ 
			 " select user_index, count(*) from EDTR_OT_DETAIL " +
				" join EDTR_OT_APPL on (EDTR_OT_APPL.OT_DETAIL_INDEX = EDTR_OT_DETAIL.OT_DETAIL_INDEX) " + 
				" join EDTR_OT_APPL_STAT on (EDTR_OT_APPL_STAT.ot_index = EDTR_OT_APPL.OT_INDEX)"  + 
				" 	and EDTR_OT_APPL_STAT.is_del = 0 " +
				" where EDTR_OT_APPL_STAT.APPROVE_STAT = 1 and EDTR_OT_DETAIL.is_del = 0 and EDTR_OT_APPL.is_del = 0 and " + 
				" EDTR_OT_APPL.NO_OF_HOUR >= 4 and EDTR_OT_APPL.OT_SPECIFIC_DATE between '" +strDateFrom+
				"' and '"+strDateTo+"' group by user_index";		
			 
 				// The insert result is not checked. The table name is returned either way, and the
 				// caller drops it after the listing.
 				dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
 				return strTempTable;
 		}
		
		 return null;
	}

	/**
	 * Accepts any text that Long.parseLong parses after trimming, e.g. " 42 " and "-7". Rejects
	 * null, "", "4.5" and "12a".
	 */
	private boolean isIndex(String strValue) {
		if(strValue == null)
			return false;
		try {
			Long.parseLong(strValue.trim());
			return true;
		}
		catch(NumberFormatException nfe) {
			return false;
		}
	}

	/**
	 * Accepts any text BigDecimal parses after trimming, e.g. "100", "-2.50" and "1E3". Rejects
	 * null, "" and "1,000".
	 */
	private boolean isAmount(String strValue) {
		if(strValue == null)
			return false;
		try {
			new BigDecimal(strValue.trim());
			return true;
		}
		catch(NumberFormatException nfe) {
			return false;
		}
	}
	
}
