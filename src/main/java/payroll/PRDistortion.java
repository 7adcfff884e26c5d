/*
 * Computes, stores and lists per-employee payroll distortion amounts. computeDistortion reads the
 * employee's pt_ft and teaching_staff flags and checks for a Saturday schedule to choose a yearly
 * working-day count. It then turns the minimum daily rate from getMinDailyRate into a monthly
 * minimum and scales the basic monthly pay against it. operateOnEmpDistortion inserts, updates or
 * deletes pr_emp_distortion rows from request fields, or lists employees using conditions built by
 * the inherited ConstructSearch helpers. getEmployeeDistortion multiplies a stored per-day amount
 * by the days reported. Failures set strErrMsg, the only shared state; no method clears it, so it
 * holds the last message set.
 */
package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.ConstructSearch;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PRDistortion extends ConstructSearch{

	public int defSearchSize = 15;

	/**
	 * Message for the last failure, read through getErrMsg after a method returns null or 0.
	 */
	private String strErrMsg = null;

	public String getErrMsg(){
		return strErrMsg;
	}

	/**
	 * Method for distortion.<br>
	 * @param dbOP
	 * @param strEmpIndex
	 * @param strBasicMonthly
	 * @param strCutOffTo
	 * @param lDaysPresent
	 * @return distortion amount, 0 if not applicable or in case of failure
	 */
	public double computeDistortion(DBOperation dbOP, String strEmpIndex, String strBasicMonthly, String strCutOffTo, long lDaysPresent){

		double dResult = 0d;
		double dBasic = 0d;
		double dMinDailyRate = 0d;
		double dMinMonthly = 0d;

		String strSQLQuery = null;

		// A non-numeric strBasicMonthly throws NumberFormatException here, before any query, and
		// the try block below does not catch it.
		dBasic = Double.parseDouble(strBasicMonthly);
		// Returns 0 when no rate applies or the query fails, which later makes dMinMonthly 0 and
		// the method return 0.
		dMinDailyRate = getMinDailyRate(dbOP, strCutOffTo);


		ResultSet rs = null;
		PreparedStatement pstmt = null;
		String strPtFt       = null;
		String strEmpCatg    = null;
		double dWorkingDays  = 0d;
		boolean bolWithSat   = false;

		strSQLQuery = "select pt_ft, teaching_staff from info_faculty_basic where user_index = ?";

		try{
			pstmt = dbOP.getPreparedStatement(strSQLQuery);
			pstmt.setString(1, strEmpIndex);
			rs = pstmt.executeQuery();
			// With no info_faculty_basic row, both flags stay null and the method returns 0 just
			// below.
			if(rs.next()){
				strPtFt = rs.getString(1);
				strEmpCatg = rs.getString(2);
			}rs.close();

			if(strPtFt == null || strEmpCatg == null)
				return 0d;
			
			// Counts valid work-hour rows where either the row's own week_day or its default
			// schedule's week_day is 6; any match sets bolWithSat.
			strSQLQuery = new StringBuffer("select count(*) from edtr_wh ")
					.append(" left join edtr_default_wh on (edtr_wh.def_wh_index = edtr_default_wh.def_wh_index)")
					.append(" where user_index = ?")
					.append(" and edtr_wh.is_valid = 1 ").append(" and (edtr_wh.week_day = 6 or edtr_default_wh.week_day = 6)").toString();

			pstmt = dbOP.getPreparedStatement(strSQLQuery);
			pstmt.setString(1, strEmpIndex);
			// count(*) without grouping always yields one row, so next() is called without
			// checking its result.
			rs = pstmt.executeQuery();rs.next();
			bolWithSat = rs.getInt(1) > 0;	
			rs.close();
			
			// This check runs after the Saturday query, so that query is issued even for employees
			// excluded here.
			if(strEmpCatg.equals("1") && strPtFt.equals("0")) //teaching part time is out
				return 0d; 
			
			//determine working days
			if(strEmpCatg.equals("1") || bolWithSat) //teaching & non-teaching with sat
				dWorkingDays = 314d;
			else
				dWorkingDays = 262d;
			
		
			// Example: a daily rate of 500 over 314 days gives 500 * 314 / 12 = 13083.33 per
			// month.
			dMinMonthly = (dMinDailyRate * dWorkingDays)/12d;
			
			// Guards the division in the final computation against a zero divisor.
			if(dMinMonthly == 0d)
				return 0d;

		}
		catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer("Error in sql Query : ").append(strSQLQuery).toString();
			// A returned 0 here looks the same as "not applicable"; only strErrMsg tells the two
			// apart.
			ErrorLog.logError("Error in select query", strErrorToLog, "PRSalary", "computeDistortion(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return 0d;
		}

		//ACTUAL COMPUTATION
		dResult = ((dBasic/dMinMonthly)* 50d) * lDaysPresent;


		return dResult;
	}


	//GET MIN DAILY RATE
	public double getMinDailyRate(DBOperation dbOP, String strCutOffTo){

		double dResult = 0d;

		String strSQLQuery = null;

		ResultSet rs = null;

		// Sorting by implement_date descending makes the first row the most recent valid rate
		// effective on or before the cutoff; the result is 0 when no row matches.
		strSQLQuery = "select rate from PR_MIN_DAILY_RATE where implement_date <= ? and is_valid = 1 and is_del = 0 order by implement_date desc";
		try{
			PreparedStatement pstmt = dbOP.getPreparedStatement(strSQLQuery);
			pstmt.setString(1, strCutOffTo);
			rs = pstmt.executeQuery();
			if(rs.next()){
				dResult = rs.getDouble(1);
			}rs.close();

			return dResult;
		}catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in select query", strErrorToLog, "PRSalary", "getMinDailyRate(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return 0d;
		}
	}



	/**
	 * Method for input amount for each emp
	 * @return : null in case of failure
	 */
	public Vector operateOnEmpDistortion(DBOperation dbOP,
							HttpServletRequest req, int iAction){

		// getSession(false) creates no session, so a missing session and a missing userIndex
		// attribute are both treated as logged out.
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}



		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;

		//process here as per the iAction.
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		String strSort = null;
		String strCon = null;


		//determine search condition, apply Teaching and non teaching condition here.
		String strEmpCatg = WI.fillTextValue("employee_category");

		// An empty category adds no filter, "1" keeps teaching staff only, and any other value
		// keeps teaching_staff 0 or 2.
		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else{
			if(strEmpCatg.equals("1"))
				strEmpCatg = " and teaching_staff = 1 ";
			else//other TS and NTS
				strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		}

		String[] astrFieldName = {"info_faculty_basic.pt_ft",
								  "info_faculty_basic.emp_type_index",
								  "info_faculty_basic.C_INDEX",
								  "info_faculty_basic.D_INDEX"};

		String[] astrFieldValue = {WI.fillTextValue("pt_ft"),
								   WI.fillTextValue("emp_type_index"),
								   WI.fillTextValue("c_index"),
								   WI.fillTextValue("d_index")};
		String[] astrCon = {"=","=","=","="};

		boolean[] abolIsString 	= {false,false,false,false};

		// Builds equality conditions from the four filter fields, with values not marked as
		// strings.
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);




		//strSort
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),WI.fillTextValue("sort_by3")};

		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"),WI.fillTextValue("sort_by3_con")};

		strSort = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);


		if(WI.fillTextValue("emp_id").length() > 0 && strEmpIndex == null){
			strErrMsg = "Employee ID entered is invalid";
			return null;
		}

		// A valid employee ID replaces the category and field filters; the index is appended as a
		// bare value behind " and".
		if(strEmpIndex != null){//if employee ID is entered other condition will be ignored
			strEmpCatg = "";
			strCon     = "";
			strEmpIndex = new StringBuffer(" and info_faculty_basic.user_index = ").append(strEmpIndex).toString();
		}
		else
			strEmpIndex = "";


		// Both actions use the rows posted by the form: iAction 1 prepares an update of the amount
		// and iAction 0 a delete. Rows shown without a schedule are inserted in either case.
		if(iAction == 1 || iAction == 0){//edit or save...
			// An empty or non-numeric emp_count throws NumberFormatException here.
			int iMaxItems           = Integer.parseInt(WI.fillTextValue("emp_count"));
			PreparedStatement pstInsert      = null;
			PreparedStatement pstUpdate     = null;
			String strAmount        = null;

			try{
				strSQLQuery = "insert into pr_emp_distortion(user_index, amount)  values (?, ?)";
				pstInsert	= dbOP.getPreparedStatement(strSQLQuery);

				//if edit update (amount)
				if(iAction == 1)
					strSQLQuery = "update pr_emp_distortion set amount = ?  where user_index = ?";
				else//delete pr_emp_distortion
					strSQLQuery = "delete from pr_emp_distortion where user_index = ?";

				pstUpdate	= dbOP.getPreparedStatement(strSQLQuery);


				// Form rows are read from suffix 1 up to emp_count minus one.
				for(int i = 1; i < iMaxItems; i++){
					strEmpIndex = WI.fillTextValue("user_"+i);
					// A blank amount becomes "0", so it is skipped by the check below when
					// inserting.
					strAmount     = WI.getStrValue(WI.fillTextValue("amount_"+i), "0");

					// Only rows whose save_ field is present are written.
					if(WI.fillTextValue("save_"+i).length() != 0){//save or edit

						//if with_schedule is not 1 then its to save
						if(!WI.fillTextValue("with_schedule").equals("1")){
							// A non-numeric amount throws NumberFormatException, which the
							// SQLException handler does not catch.
							if(Double.parseDouble(strAmount) <= 0d)//don't save amount <= 0
								continue;

							pstInsert.setString(1, strEmpIndex);
							pstInsert.setString(2, strAmount);
							pstInsert.executeUpdate();
						}
						else{
							// The parameter order differs: the update binds amount then user,
							// while the delete binds only the user.
							if(iAction == 1){//update pr_emp_distortion
								pstUpdate.setString(1, strAmount);
								pstUpdate.setString(2, strEmpIndex);

							}else
								pstUpdate.setString(1, strEmpIndex);

							pstUpdate.executeUpdate();
						}
					}
				}
			}catch(SQLException sqlExp){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = new StringBuffer("Error in sql Query : ").append(strSQLQuery).toString();
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalary", "operateOnEmpHoursWorked(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;
			}
		}


		if(iAction == 4){//get employee information
			// With no sort fields, results sort by lname; otherwise lname is added as the last
			// sort key.
			if(strSort.length() == 0)
				strSort = " order by lname";
			else
				strSort = new StringBuffer(strSort).append(", lname").toString();

			// with_schedule "1" lists existing distortion rows with their amounts. Otherwise the
			// query lists valid, undeleted employees without such a row, returning null in place
			// of an amount.
			if(WI.fillTextValue("with_schedule").equals("1"))
				strSQLQuery = "select pr_emp_distortion.user_index, id_number, fname, mname, lname, c_name, "+
							  " d_name, amount from pr_emp_distortion "+
							  " join user_table on (pr_emp_distortion.user_index = user_table.user_index) "+
							  " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
							  " left join college on (info_faculty_basic.c_index = college.c_index) "+
							  " left join department on (info_faculty_basic.d_index = department.d_index) "+
							  " where user_table.is_valid = 1 and user_table.is_del = 0";
			else
				strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, c_name, "+
							  " d_name, null from user_table "+
							  " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
							  " left join college on (info_faculty_basic.c_index = college.c_index) "+
							  " left join department on (info_faculty_basic.d_index = department.d_index) "+
							  " where user_table.is_valid = 1 and user_table.is_del = 0 "+
							  " and not exists(select user_index from pr_emp_distortion "+
							  " where pr_emp_distortion.user_index = user_table.user_index) ";
			// Each fragment appended here is empty or begins with " and", so they chain after the
			// base WHERE clause before the ORDER BY.
			strSQLQuery = new StringBuffer(strSQLQuery).append(strEmpIndex).append(strEmpCatg).append(strCon).append(strSort).toString();

			try{

				rs = dbOP.executeQuery(strSQLQuery);

				// Each employee adds eight consecutive elements, so callers read the Vector in
				// steps of eight.
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));//user_index
					vRetResult.addElement(rs.getString(2));//user_table.id_number
					vRetResult.addElement(rs.getString(3));//user_table.fname
					vRetResult.addElement(rs.getString(4));//user_table.mname
					vRetResult.addElement(rs.getString(5));//user_table.lname
					vRetResult.addElement(rs.getString(6));//college name
					vRetResult.addElement(rs.getString(7));//department name
					vRetResult.addElement(rs.getString(8));//amount
				}
				rs.close();
			}catch(SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = new StringBuffer("Error in sql Query : ").append(strSQLQuery).toString();
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
						strErrorToLog, "ReportPayroll", "searchAddlPay(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}

		return vRetResult;
	}


	/**
	 * Get employee distortion (amount per day times days reported).
	 * @param dbOP
	 * @param strEmpIndex
	 * @param dDaysReported
	 * @return distortion amount, 0 in case of failure
	 */
	public double getEmployeeDistortion(DBOperation dbOP, String strEmpIndex, double dDaysReported){

		double dResult = 0d;

		String strSQLQuery = null;
		ResultSet rs = null;
		strSQLQuery = "select amount from pr_emp_distortion where user_index = ?";

		try{
			PreparedStatement pstmt = dbOP.getPreparedStatement(strSQLQuery);
			pstmt.setString(1, strEmpIndex);
			rs = pstmt.executeQuery();
			// With no stored row the amount stays 0, so the result is 0 for any day count.
			if(rs.next()){
				dResult = rs.getDouble(1);
			}

			rs.close();
			// Example: a stored 76.43 per day times 13 days reported gives 993.59.
			dResult = dResult * dDaysReported;


		}catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
					strErrorToLog, "ReportPayroll", "searchAddlPay(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return 0d;
		}

		return dResult;
	}

}
