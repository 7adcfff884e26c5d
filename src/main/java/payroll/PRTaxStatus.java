/*
 * Reads and writes employee tax statuses and dependent tax-exemption flags, and lists employees
 * with their computed exemption totals. Each public method builds a WebInterface over a request
 * and resolves employee ID numbers through dbOP.mapUIDToUIndex. On failure a method sets strErrMsg
 * and returns null, so callers read getErrMsg() only after a null result.
 * operateOnTaxStatusBatch(dbOP) reads the request stored by the one-argument constructor, while
 * the other methods take the request as a parameter. defSearchSize is shared instance state: once
 * a print or view-all request sets it to 0, later calls on the same object keep that 0.
 */
package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PRTaxStatus extends ConstructSearch{
	/**
	 * Page size handed to the inherited paged executeQuery; print and view-all requests set it to
	 * 0, and nothing here sets it back.
	 */
	public int defSearchSize = 15;
	/**
	 * Only failure paths assign this; a successful call leaves any earlier message in place.
	 */
	private String strErrMsg;
	public String getErrMsg(){return strErrMsg;}

	public PRTaxStatus(){}

	//operateOnTaxStatusBatch(dbOP) reads its search form from req.
	public PRTaxStatus(HttpServletRequest req){
		super.req = req;
	}

	/**
	 * Used from finally blocks: a null statement is skipped, and a close failure is only printed,
	 * so it cannot replace the method's own return value.
	 */
	private void closeStatement(PreparedStatement pstmt) {
		if(pstmt == null)
			return;
		try {
			pstmt.close();
		}
		catch (SQLException sqlE) {
			sqlE.printStackTrace();
		}
	}

/**
 * iAction 4 returns civil status and tax status of the employee,
 * any other value updates the tax status.
 **/
public Vector operateOnTaxStatus(DBOperation dbOP, HttpServletRequest req, int iAction){
	String strSQLQuery 	= null;
	Vector vRetResult 	= new Vector();
	ResultSet rs        = null;
	WebInterface WI  		= new WebInterface(req);
	
	// getSession(false) is dereferenced directly, so a session must already exist; a missing
	// userIndex attribute is reported as a logout.
	String strAuthID 	= (String)req.getSession(false).getAttribute("userIndex");
	if(strAuthID == null) { strErrMsg = "You are logged out by system. Please login again."; return null;}
	
	String strEmpIndex = WI.fillTextValue("emp_id");
	// The emp_id form field takes priority, and a request attribute of the same name is used only
	// when the field is blank.
	if(strEmpIndex.trim().length() == 0 && req.getAttribute("emp_id") != null)
		strEmpIndex = ((String)req.getAttribute("emp_id")).trim();
	// Turns the ID number into the user index used in the SQL; null means no such employee and
	// ends the call.
	strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
	if(strEmpIndex == null) {
		strErrMsg = "Employee ID :"+WI.fillTextValue("emp_id") +" not found.";
		return null;
	}	
	if(iAction == 4) {
		strSQLQuery = "select civil_status, TAX_STATUS from hr_info_personal where user_index = "+strEmpIndex+" and is_valid = 1";
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			// Only the first matching row is read, giving a two-element result of civil status and
			// tax status.
			if(rs.next()){
				vRetResult.addElement(rs.getString(1));//civil status
				vRetResult.addElement(rs.getString(2));//tax status				
			}
			rs.close();
			// An employee with no valid personal row gets null with a message rather than an empty
			// vector.
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "Civil status information not found. Please fill up user basic information first.";
				return null;
			}				
		}	
		catch (SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query",strErrorToLog, "payroll.PRTaxStatus.java", "operateOnTaxStatus(..)");
			System.out.println(strSQLQuery);	
			sqlE.printStackTrace();
			return null;
		}
		return vRetResult;
	}
	
	// The new tax status is bound as a parameter; the user index comes from mapUIDToUIndex. Unlike
	// the select above, this update has no is_valid condition.
	strSQLQuery = "update hr_info_personal set TAX_STATUS = ?"+
	 							" where user_index = "+strEmpIndex;
	// The value stays -1 when the statement throws, so an SQL error and an update that matched no
	// row both reach the failure branch below.
	int iUpdated = -1;
	try {
		PreparedStatement pstmtTaxStatus = dbOP.getPreparedStatement(strSQLQuery);
		pstmtTaxStatus.setString(1, WI.fillTextValue("tax_status"));
		iUpdated = pstmtTaxStatus.executeUpdate();
		pstmtTaxStatus.close();
	}
	catch (SQLException sqlE){
		sqlE.printStackTrace();
	}
		
	if(iUpdated < 1){
		strErrMsg = "Error in connection. Please try again.";
		String strErrorToLog = "Error in sql Query : "+strSQLQuery;
		ErrorLog.logError("Error SQL Query",strErrorToLog, "payroll.PRTaxStatus.java", "operateOnTaxStatus(..)");
		System.out.println(strSQLQuery);	
		return null;
	}
	 // An empty vector marks success, keeping null reserved for failure.
	 return new Vector();
}


//////////////////////////////
public Vector operateOnDependentTaxStatus(DBOperation dbOP, HttpServletRequest req, int iAction){
	String strSQLQuery 	= null;
	Vector vRetResult 	= new Vector();
	ResultSet rs        = null;
	WebInterface WI  		= new WebInterface(req);
	
	// This method reads the login ID from the session key userId and maps it to an index; an
	// unknown ID is treated the same as being logged out.
	String strAuthID 	= (String)req.getSession(false).getAttribute("userId");
	strAuthID = dbOP.mapUIDToUIndex(strAuthID);
	
	if(strAuthID == null) { strErrMsg = "You are logged out by system. Please login again."; return null;}
	
	String strInfoIndex = WI.fillTextValue("info_index");
	String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
	
	// Actions 0, 2 and 3 require info_index. Action 4 and the save path do not check it.
	if(strInfoIndex.length() == 0 && (iAction == 0 || iAction == 2 || iAction == 3)) {
		strErrMsg = "Reference index is not found.";
		return null;
	}
	String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
	if(strEmpIndex == null) {
		strErrMsg = "Employee ID :"+WI.fillTextValue("emp_id") +" not found.";
		return null;
	}	
	if(iAction == 4) {		
	    int iEligible =0;
		// Dependents with relation index 0, or with SP_SAME_COMP set, are left out, and eligible
		// dependents sort first.
		strSQLQuery = "select info_index, fname, mname, lname, dob, gender, is_eligible_tax_exempt,  relation_index from hr_info_sp_child where is_valid = 1 and is_del = 0  "+
						  							"and user_index = "+strEmpIndex+
													" and RELATION_INDEX <> 0 "+
													" and SP_SAME_COMP is null "+
													"order by IS_ELIGIBLE_TAX_EXEMPT desc";
		try {
			rs = dbOP.executeQuery(strSQLQuery);			
			while(rs.next()){
				// Each dependent takes 10 slots: the 6 filled here plus 4 null slots for the
				// caller. After the count is inserted at index 0, dependent k starts at 1 + 10*k.
				vRetResult.addElement(rs.getString(1));//info_index 0
				
				vRetResult.addElement(WebInterface.formatName(rs.getString(2), rs.getString(3), rs.getString(4), 1));//formatted name 1
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(5)));//dob 2
				vRetResult.addElement(rs.getString(6));//gender 3
				// The eligible total is counted from the integer value, while the slot below keeps
				// the raw string.
				if(rs.getInt(7) == 1) {
					iEligible++;
				}					
				vRetResult.addElement(rs.getString(7));//eligible flag 4
				vRetResult.addElement(rs.getString(8));//relation index 5
				
				vRetResult.addElement(null);//4 more to fill up 
				vRetResult.addElement(null);
				vRetResult.addElement(null);
				vRetResult.addElement(null);

			}
			rs.close();		
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No dependent information found.";
				return null;
			}
			// The count is added only after the empty check. Example: 3 dependents with 2 eligible
			// gives ["2", then three 10-slot rows], size 31.
			vRetResult.insertElementAt(Integer.toString(iEligible), 0);//total eligible dependents
						
		}	
		catch (SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query",strErrorToLog, "payroll.PRTaxStatus.java", "operateOnDependentTaxStatus(..)");
			System.out.println(strSQLQuery);	
			sqlE.printStackTrace();
			return null;
		}
		return vRetResult;
	}
	
	// max_disp is the number of checkbox rows on the form. A missing value becomes 0 and is
	// reported as no dependents; a non-numeric value throws NumberFormatException.
	int iMax = Integer.parseInt(WI.getStrValue(req.getParameter("max_disp"), "0"));
	if(iMax == 0){
		strErrMsg = "Dependent information not found.";
		return null;
	}	
	
		
	// Auto-commit is switched off so the clearing update and the per-checkbox updates commit or
	// roll back as one unit.
	dbOP.forceAutoCommitToFalse();		
	// Every valid dependent of the employee is cleared first, so only the boxes checked in this
	// submission end up eligible.
	dbOP.executeUpdateWithTrans("update HR_INFO_SP_CHILD set IS_ELIGIBLE_TAX_EXEMPT = 0 where  is_valid = 1 and user_index = "+strEmpIndex,
		null, null,false);
			
	String strTempInfoIndex = null;
	int iRowUpdated = 0;
	strSQLQuery = "update HR_INFO_SP_CHILD set IS_ELIGIBLE_TAX_EXEMPT = 1 where info_index = ?";
	try {
		PreparedStatement pstmtEligible = dbOP.getPreparedStatement(strSQLQuery);
		// Checkboxes are named checkbox0 to checkbox(max_disp-1). Each checked box carries the
		// info_index to flag, and unchecked boxes arrive blank and are skipped.
		for(int i =0; i < iMax; ++i)	{
			strTempInfoIndex = WI.fillTextValue("checkbox"+i);
			
			if(strTempInfoIndex.length() == 0)
				continue;
		
			pstmtEligible.setString(1, strTempInfoIndex);
			iRowUpdated = pstmtEligible.executeUpdate();
			
			if(iRowUpdated < 0)
				break;
		}//end of loop for checkbox
		pstmtEligible.close();
	}
	catch (SQLException sqlE){
		sqlE.printStackTrace();
		// The -1 set on an exception triggers the rollback below. An update that matches no row
		// returns 0 and still commits.
		iRowUpdated = -1;
	}
	
	if(iRowUpdated < 0){
		dbOP.rollbackOP();
		strErrMsg = "Error in connection. Please try again.";
		String strErrorToLog = "Error in sql Query : "+strSQLQuery;
		ErrorLog.logError("Error SQL Query",strErrorToLog, "payroll.PRTaxStatus.java", "operateOnDependentTaxStatus(..)");
		System.out.println(strSQLQuery);	
		return null;
	}
	
	dbOP.commitOP();
	return new Vector();
}


/**
 * Lists employees filtered by tax status, college, department and a department-name prefix. It
 * fills slot 6 of each row with the capped dependent count and slot 7 with the total exemption. It
 * reads super.req, so the object must have been built with the request constructor.
 */
public Vector operateOnTaxStatusBatch(DBOperation dbOP) {
	Vector vRetResult = new Vector();
	WebInterface WI  		= new WebInterface(super.req);

	ResultSet rs       = null;
	
	// jumpto is the page number; blank or "0" becomes page 1.
	String strJumpTo   = WI.getStrValue((String)WI.fillTextValue("jumpto"),"0");	
	
	String strSQLQuery = null;
	String strCon			 = null;
	String strSortCon   = null;
	String strUserIndex = null;
	
	// print_page=1 passes a page size of 0 to executeQuery.
	if( req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") == 0)
		this.defSearchSize = 0;
	
	if (strJumpTo.compareTo("0") == 0) { strJumpTo ="1"; }	
	
	
	String[] astrFieldName =	{"tax_status", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"};
	String[] astrFieldValue=	{WI.fillTextValue("tax_status"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index")};
	String[] astrCon       =	{"=",  "=", "="};
	String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")};
	String[] astrAscDesc     		 = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"),WI.fillTextValue("sort_by3_con")};
	
	// Only tax_status is compared as a quoted string; the college and department indexes are
	// compared as numbers.
	boolean[] abolIsString  = {true,false,false};
	
	strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
	
	if(WI.fillTextValue("dept_filter").length() > 0) 
		strCon += " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";
	
	PreparedStatement pstmntDep = null;
	PreparedStatement pstmntAmount = null;
	double dMainExempt = 0d;
	double dDepAmount = 0d;
	double dDepExempt = 0d;
	double dTotalExempt = 0d;
	int iDependents = 0;	
	int iMaxDep	    = 0;
	
try {
	// Both statements are prepared once and then rebound for each employee in the loop.
	strSQLQuery = "select amount from pr_tax_exemption_amt where is_valid = 1 and is_del = 0  and tax_status = ?";
	pstmntAmount = dbOP.getPreparedStatement(strSQLQuery);
	
	strSQLQuery = "select count(info_index) from hr_info_sp_child where is_valid = 1  and is_del = 0 and is_eligible_tax_exempt = 1 and user_index = ?";
	pstmntDep = dbOP.getPreparedStatement(strSQLQuery);				
					
	//get the exemption amount per dependent and the maximum number of dependents
	strSQLQuery = "select amount, max_no from pr_tax_exemption_amt where is_valid = 1  and is_del = 0 and tax_status = 10 "+
					" and ((validity_date_fr <='"+WI.getTodaysDate() +"'"+
								" and validity_date_to is null) or "+
								"(validity_date_fr <='"+WI.getTodaysDate() +"'"+
								" and validity_date_to >= '"+WI.getTodaysDate() +"')) "+
					"order by validity_date_fr desc";
	// Only the first row is used. Because rows are ordered by validity_date_fr descending, this is
	// the latest rule valid today. With no rule, the amount and the cap stay 0, so no dependent
	// exemption is added.
	rs = dbOP.executeQuery(strSQLQuery);
	if(rs.next()){
		dDepAmount = rs.getDouble(1);	
		iMaxDep = rs.getInt(2);		
	}				
	rs.close();
	
	// The two null columns reserve slots 6 and 7 of each 8-column row for the values computed in
	// the loop.
	strSQLQuery = "select user_table.user_index, id_number, user_table.fname, user_table.mname, "+
											" lname, tax_status, null, null from user_table "+
											" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
											" left join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) "+
											" left join department on (info_faculty_basic.d_index = department.d_index) "+
											" where user_table.is_valid = 1 and user_table.is_del = 0 "+ strCon;
	strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
	if(strSortCon.length() == 0)
		strSortCon = " order by lname ";
	strSQLQuery += strSortCon;
	vRetResult = executeQuery(strSQLQuery, 8, dbOP, strJumpTo, defSearchSize);
														
	if(vRetResult == null || vRetResult.size() == 0)
		{strErrMsg = "No Records Found"; return null;}
	
	// Rows are 8 slots wide: offset 0 holds the user index and offset 5 holds the tax status used
	// to look up the basic exemption.
	for(int i = 0; i < vRetResult.size(); i+=8) {
		iDependents    = 0;
		dMainExempt    = 0d;
		dDepExempt      = 0d;								
		strUserIndex   = (String)vRetResult.elementAt(i);
		
		//get the basic exemption based on tax status
		pstmntAmount.setString(1,(String)vRetResult.elementAt(i +5) );
		rs = pstmntAmount.executeQuery();
		if(rs.next())
			dMainExempt = rs.getDouble(1);
		rs.close();		
		
		//get the number of eligible dependents
		pstmntDep.setString(1, strUserIndex);														
		rs = pstmntDep.executeQuery();
		if(rs.next())
			iDependents = rs.getInt(1);
		rs.close();
		
		// Caps the count at the configured maximum. Example: 5 eligible dependents with a maximum
		// of 4 counts as 4.
		if(iDependents > iMaxDep)
			iDependents = iMaxDep;
			
		if(iDependents > 0)//compute for dependent exemption
			dDepExempt = iDependents * dDepAmount;
		else
			dDepExempt = 0d;
		
		// Example: a basic exemption of 50000 plus 4 dependents at 25000 gives 150000, formatted
		// to two decimals in slot 7.
		dTotalExempt = dDepExempt + dMainExempt;
		//set info to vector
		vRetResult.setElementAt(Integer.toString(iDependents), i +6);
		vRetResult.setElementAt(CommonUtil.formatFloat(dTotalExempt, 2), i +7);
	}//end of for loop that also calculates number of eligible dependents
}//end of try()
catch (SQLException sqlE){
	strErrMsg = "Error in Connection. Please try again.";
	
	String strErrorToLog = "Error in sql Query : "+strSQLQuery;
	ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog, "ReportPayroll", "operateOnTaxStatusBatch(..)");
	sqlE.printStackTrace();
	System.out.println(strSQLQuery);
	return null;
}
finally {
	// Both statements are closed whether the loop finishes, throws or returns early.
	closeStatement(pstmntAmount);
	closeStatement(pstmntDep);
}

	return vRetResult;
}


/**
 * Action 4 lists employees, and actions 0 and 1 save tax statuses; any other action returns an
 * empty vector.
 */
public Vector operateOnTaxStatusBatch(DBOperation dbOP, HttpServletRequest req, int iAction) {
	String strAuthID 	= (String)req.getSession(false).getAttribute("userIndex");
	
	if(strAuthID == null){ strErrMsg = "You are logged out by system. Please login again."; return null;}

	Vector vRetResult = new Vector();
	String strSQLQuery = null;
	ResultSet rs       = null;
	WebInterface WI  		= new WebInterface(req);	
	String strJumpTo   = WI.getStrValue((String)WI.fillTextValue("jumpto"),"0");
	
	if( req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") == 0)
		defSearchSize = 0;
		
	// Printing and view_all both set the shared page size to 0 for this object.
	if(WI.fillTextValue("view_all").length() > 0)
		defSearchSize = 0;	
		
	if (strJumpTo.compareTo("0") == 0) { strJumpTo ="1"; }
	
	
	// The ID is mapped even when it is blank; the result is used only when emp_id was supplied.
	String strEmpIndex      = dbOP.mapUIDToUIndex((String)WI.fillTextValue("emp_id"));
	String strEmpCatg				= WI.fillTextValue("employee_category");
	
	//employee category 1 is teaching staff, any other value is non-teaching staff.
		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if (strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
			
	String strCon = null;

	// Besides the filters of the other overload, this one also filters by pt_ft.
	String[] astrFieldName =	{"tax_status", "info_faculty_basic.pt_ft ","info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"};
	String[] astrFieldValue=	{WI.fillTextValue("tax_status"), WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index")};
	String[] astrCon       =	{"=","=", "=", "="};
	
	boolean[] abolIsString  = {true, false, false, false};
	strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
	
	
	if(WI.fillTextValue("dept_filter").length() > 0) 
		strCon += " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";
	
	String strSortCon = null;
	String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")};
	String[] astrAscDesc     		 = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"),WI.fillTextValue("sort_by3_con")};
	strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
	if(strSortCon.length() == 0)
		strSortCon = " order by lname ";

	if(WI.fillTextValue("emp_id").length() > 0){
		if(strEmpIndex == null || strEmpIndex.length() == 0){
			strErrMsg = "Invalid employee ID";
			return null;
		}
		// A supplied employee ID replaces every built condition, including dept_filter. The
		// employee-category clause is kept because it is appended separately.
		strCon = " and user_table.user_index = "+strEmpIndex;	
	}

	//iAction == 4 lists the employees
if(iAction == 4){
  try {
	strSQLQuery = "select user_table.user_index, id_number, user_table.fname, user_table.mname, "+
											" lname, tax_status, null, null from user_table "+
											" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
											" left join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) "+
											" left join college on (info_faculty_basic.c_index = college.c_index) "+
											" left join department on (info_faculty_basic.d_index = department.d_index) "+
											" where user_table.is_valid = 1 and user_table.is_del = 0 "+ strEmpCatg + strCon;
	
	
	// with_schedule = 1 lists employees with a tax status, otherwise employees without one
	if(WI.fillTextValue("with_schedule").equals("1"))
		strSQLQuery += " and tax_status is not null";
	else
		strSQLQuery += " and tax_status is null";
		
	// Unless inc_resigned is set, employees whose expire_date is before today are excluded.
	if(WI.fillTextValue("inc_resigned").length() == 0)
		strSQLQuery += " and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') ";	
	
	strSQLQuery += strSortCon;
	
	vRetResult = executeQuery(strSQLQuery, 8, dbOP, strJumpTo, defSearchSize);
	if(vRetResult == null || vRetResult.size() == 0)
		{strErrMsg = "No result found";return null;}				
  }//end of try() - only 
   catch (SQLException sqlE){	
	strErrMsg = "Error in Connection. Please try again.";	
	String strErrorToLog = "Error in sql Query : "+strSQLQuery;
	ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog, "ReportPayroll", "operateOnTaxStatusBatch(..)");
	sqlE.printStackTrace();
	System.out.println(strSQLQuery);
	return null;
  }//only try-catch
	return vRetResult;	
}//end of iAction == 4
	
//iAction == 1 or iAction == 0 saves the tax status of the selected employees
if(iAction == 1 || iAction == 0){
	// emp_count has no default, so it must be a number.
	int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
	PreparedStatement pstInsert 	= null;
	PreparedStatement pstUpdate 	= null;
	PreparedStatement pstCheck 	  = null;	
	
	String strTaxStatus = null;
	// For action 0, strTaxStatus stays null and is bound as is in the updates and inserts below.
	if(iAction == 1) //tax status is taken only for iAction == 1
		strTaxStatus  			= WI.fillTextValue("set_status");	 
	int iIndex = 0;
	
	try{
		strSQLQuery = "select info_index from hr_info_personal where user_index = ?  and is_valid = 1 and is_del = 0 ";
		pstCheck = dbOP.getPreparedStatement(strSQLQuery);

		strSQLQuery =  "insert into hr_info_personal(user_index, civil_status, tax_status, "+
										" f_living, m_living, create_date, encoded_by) values (?, 1, ?, "+
										" 1, 1, '"+WI.getTodaysDate()+"', "+strAuthID+")";
		pstInsert = dbOP.getPreparedStatement(strSQLQuery);

		strSQLQuery = "update hr_info_personal set tax_status = ? "+
											", last_modified_date = '"+WI.getTodaysDate()+"', last_modified_by = "+strAuthID+
											" where is_valid = 1 and is_del = 0 and user_index = ? ";
		pstUpdate = dbOP.getPreparedStatement(strSQLQuery);
		
		// Row fields are numbered from 1, and the loop stops before emp_count. Example: emp_count
		// 6 covers rows 1 to 5.
		for(int i = 1 ; i < iMaxItems; i++) {
			iIndex = 0;
			strEmpIndex =  WI.fillTextValue("user_"+i);
			if(WI.fillTextValue("save_"+i).length() == 0) 
				continue;	
			
			
			// With with_schedule=1, the listed employees already had a tax status, so a direct
			// update is used. Otherwise the code first checks whether a personal row exists and
			// inserts one if it does not.
			if(WI.fillTextValue("with_schedule").equals("1")){
				pstUpdate.setString(1, strTaxStatus);
				pstUpdate.setString(2, strEmpIndex);
				pstUpdate.executeUpdate();
			}else{
					pstCheck.setString(1, strEmpIndex);					
					rs = pstCheck.executeQuery();
					if(rs.next())
						iIndex = rs.getInt(1);
					rs.close();
				if(iIndex > 0) {//already entered a record: its tax status is set
					pstUpdate.setString(1, strTaxStatus);
					pstUpdate.setString(2, strEmpIndex);
					pstUpdate.executeUpdate();
					continue;
				}
				// A new personal row is created with civil_status, f_living and m_living set to 1
				// and the login user as encoder.
				pstInsert.setString(1,strEmpIndex);
				pstInsert.setString(2,strTaxStatus);
				pstInsert.executeUpdate();
			}						
		}//end of for loop
	}//end of try()
	  catch (SQLException sqlExp){
		strErrMsg = "Error in connection. Please try again.";
		String strErrorToLog = "Error in sql Query : "+strSQLQuery;
		ErrorLog.logError("Error in SQLQuery",strErrorToLog, "PRSalary", "operateOnTaxStatusBatch(..)");
		System.out.println(strSQLQuery);
		sqlExp.printStackTrace();
		return null;
	  }//end of catch
	  finally {
		closeStatement(pstCheck);
		closeStatement(pstInsert);
		closeStatement(pstUpdate);
	  }
}//end of 	if(iAction == 1 || iAction == 0){

	// A successful save, and any action other than 0, 1 and 4, returns an empty vector.
	return vRetResult;
}

}
