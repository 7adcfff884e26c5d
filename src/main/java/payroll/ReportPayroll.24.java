package payroll;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class ReportPayroll extends ConstructSearch {

	public int defSearchSize = 15;

	
	/**
	 * Builds the step-increment report for the requested period: runs the main query,
	 * then fills in each row with the latest increment, salary and longevity figures.
	 * @param dbOP database connection
	 * @param strIncIndex increment list index to report on; if empty, the period and filters are used
	 * @return rows of 26 columns each, or null on error or when nothing is found
	 */
	public Vector getPeriodStepIncrements(DBOperation dbOP,
			String strIncIndex) {
	// A session with userIndex is required. Without it, the method sets an error and returns null.
	String strAuthID = (String)req.getSession(false).getAttribute("userIndex");

	if(strAuthID == null) {
		strErrMsg = "You are logged out by system. Please login again.";
		return null;
	}

	Vector vRetResult = new Vector();
	java.sql.ResultSet rs = null;
	WebInterface WI = new WebInterface(req);
	Calendar calTemp = Calendar.getInstance();
	String strSQLQuery = null;
	// The page offset defaults to 0 and is paged by defSearchSize rows.
	String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
	String strCon = null;
	String strDateCon = null;
	String strLastIncDate = null;
	int iEOM = 0;
	// year_of and month_of must be numeric. Otherwise parseInt throws NumberFormatException out of
	// this method.
	int iYearOf = Integer.parseInt(WI.fillTextValue("year_of"));
	int iMonthOf = Integer.parseInt(WI.fillTextValue("month_of"));
	int iIncDate = 0;
	int iIncMonth = 0;
	int iYearLong = 0;
	int iMonthLong = 0;
	double dLongevityPer = 0d;
	int[] aiDateIndex = {16};


	String[] astrFieldName = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX",

		"info_faculty_basic.D_INDEX"};

	String[] astrFieldValue = {WI.fillTextValue("pt_ft"),WI.fillTextValue("c_index"),

		WI.fillTextValue("d_index")};

	String[] astrCon = {"=","=","="};

	boolean[] abolIsString = {false, false, false};

		//these filters are put into the query text unquoted, so only whole numbers are accepted.
		for(int iField = 0; iField < astrFieldValue.length; ++iField) {
			if(astrFieldValue[iField] != null && astrFieldValue[iField].length() > 0 &&
				!astrFieldValue[iField].matches("-?\\d+")) {
				strErrMsg = "Invalid search filter.";
				return null;
			}
		}

		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);


	calTemp.set(Calendar.YEAR, iYearOf);

	calTemp.set(Calendar.MONTH, iMonthOf);

	iEOM = calTemp.getActualMaximum(Calendar.DATE);

	// The period is the whole calendar month. month_of is zero-based, as Calendar uses, so 1 is
	// written as month 2, from day 1 to iEOM (28 or 29).
	strDateCon = new StringBuffer().append(" and (increment_date").append(" >= '").

		append(iYearOf).append("-").append(iMonthOf+1).append("-1'").

		append(" and increment_date").append(" <= '").append(iYearOf).append("-").

		append(iMonthOf+1).append("-").append(iEOM).append("') ").toString();

	PreparedStatement pstGetSalary = null;

	PreparedStatement pstGetLastInc = null;

	PreparedStatement pstGetPrevSal = null;

		try {

			strSQLQuery = "select salary_amt from pr_salary_main where user_index = ? and is_del = 0  and validity_date_fr = ? order by validity_date_fr desc";

			pstGetSalary = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select salary_amt from pr_salary_main where user_index = ? and is_del = 0  and validity_date_fr < ? order by validity_date_fr desc";

			pstGetPrevSal = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = new StringBuffer().

		append("select increment_date, salary_grade, cur_step").

		append(" from pr_step_emplist ").

		append(" where user_index = ? and is_valid = 1 and is_verified = 1 ").

		append(strDateCon).append(" order by increment_date desc").

		toString();

			pstGetLastInc = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery	 =	" select user_table.user_index, info_faculty_basic.c_index, info_faculty_basic.d_index, "+
	" id_number, fname, mname, lname, d_name, c_name, emp_type_name, null, null, null, "+


	" null, null, null, inc_emplist_index, hr_employment_type.emp_type_index, null, null, "+


	" null, null, null, null, null, null from hr_employment_type "+


	" join info_faculty_basic on (hr_employment_type.emp_type_index = info_faculty_basic.emp_type_index) "+


	" join user_table on (info_faculty_basic.user_index = user_table.user_index) "+


	" join pr_step_emplist on (user_table.user_index = pr_step_emplist.user_index) "+


	" left join department on (info_faculty_basic.d_index = department.d_index) "+


	" left join college on (info_faculty_basic.c_index = college.c_index) "+


	" where is_verified = 1 ";


			// A given increment index replaces both the period and the college, department and
			// type filters.
			if(strIncIndex != null && strIncIndex.length() > 0) {

				//the index is put into the query text, so only a whole number is accepted.
				if(!strIncIndex.matches("-?\\d+")) {
					strErrMsg = "Invalid increment index.";
					return null;
				}

				strSQLQuery =  strSQLQuery + " and inc_emplist_index = "+strIncIndex;

			}
			else

				strSQLQuery = strSQLQuery + strDateCon + strCon;

			strSQLQuery = strSQLQuery + " group by user_table.user_index, id_number, fname, mname, lname, "+


	" d_name, c_name, info_faculty_basic.c_index, info_faculty_basic.d_index,  emp_type_name, "+


	" inc_emplist_index, hr_employment_type.emp_type_index  order by c_name, d_name, lname";


		vRetResult = this.executeQuery(strSQLQuery,26,dbOP,strJumpTo,defSearchSize,aiDateIndex);

		if (vRetResult == null || vRetResult.size() == 0) {

			strErrMsg = "No records found";
			return null;
		}


		// Each row is 26 columns, matching the select list and the count given to executeQuery.
		// Empty slots are filled here: 10 new salary, 11 increment date, 12 previous salary, 13 to
		// 15 day, month and longevity figures, 18 day before increment, 19 years, 20 grade, 21
		// step.
		for(int i = 0; i < vRetResult.size(); i += 26){

			//a missing college index becomes 0; with a college set, the department is cleared.

			if(vRetResult.elementAt(i + 1) == null)

				vRetResult.setElementAt("0", i + 1);


			if(!((String)vRetResult.elementAt(i + 1)).equals("0"))

				vRetResult.setElementAt(null, i + 2);


			//get salary grade and cur step

			pstGetLastInc.setString(1, (String)vRetResult.elementAt(i));

			// Reset for every row so the salary lookups never reuse the previous employee's
			// increment date.
			strLastIncDate = "";

			rs = pstGetLastInc.executeQuery();

			// Results are newest first, so only the latest verified increment in the period is
			// used.
			if(rs.next()) {

				vRetResult.setElementAt(Integer.toString(rs.getInt(2)), i+20);

				vRetResult.setElementAt(Integer.toString(rs.getInt(3)), i+21);



				calTemp.setTime(rs.getDate(1));

				strLastIncDate = ConversionTable.convertMMDDYYYY(rs.getDate(1));

				iIncDate = calTemp.get(Calendar.DATE);

				iIncMonth = calTemp.get(Calendar.MONTH);

				//compute longevity and get years and month long.

				iYearLong = iYearOf - 1992;

				iMonthLong = iIncMonth - 3;

				if (iMonthLong < 0)

					iYearLong -- ;


				// Stores the full year count before it is cut to whole five-year blocks.
				vRetResult.setElementAt(Integer.toString(iYearLong), i+19);

				iYearLong = iYearLong / 5;

				dLongevityPer = iYearLong * 0.05;

				// Moves back one day. Column 18 gets the day before the increment.
				calTemp.add(Calendar.DAY_OF_YEAR, -1);

				vRetResult.setElementAt(strLastIncDate, i+11);



				vRetResult.setElementAt(Integer.toString(iEOM - iIncDate),i+13);

				// This is 0 when the increment falls in the reported month.
				vRetResult.setElementAt(Integer.toString(iMonthOf - iIncMonth),i+14);

				vRetResult.setElementAt(CommonUtil.formatFloat(dLongevityPer, true),i+15);

				vRetResult.setElementAt(ConversionTable.convertMMDDYYYY(calTemp.getTime()), i+18);

			}

			rs.close();



			//get previous salary.

			pstGetPrevSal.setString(1, (String)vRetResult.elementAt(i));

			// Previous salary is the newest one valid strictly before the increment date.
			pstGetPrevSal.setString(2, strLastIncDate);

			rs = pstGetPrevSal.executeQuery();

			if(rs.next()) {

				vRetResult.setElementAt(CommonUtil.formatFloat(rs.getString(1), true), i+12);

			}

			rs.close();



			//get current / New Salary

			pstGetSalary.setString(1, (String)vRetResult.elementAt(i));

			// New salary must start exactly on the increment date.
			pstGetSalary.setString(2, strLastIncDate);

			rs = pstGetSalary.executeQuery();

			if(rs.next()) {

				vRetResult.setElementAt(CommonUtil.formatFloat(rs.getString(1), true), i+10);

			}

			rs.close();

		}

		}
		catch(SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,"ReportPayroll","getPeriodStepIncrements(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		return vRetResult;
	}

}
