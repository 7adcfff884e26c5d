/*
 * Handles payroll overtime. It maintains overtime and adjustment types, records overtime per
 * employee and salary period, and lists batch and holiday-duty entries. It also turns approved
 * overtime applications plus time logs into pay and night-differential totals. The type and
 * encoding methods read request fields through WebInterface, validate them, then branch on
 * iAction: 0 soft-deletes, 1 inserts, 2 updates, 3 reads the info_index row and 4 lists. Failures
 * return null and leave a message in strErrMsg. Records travel as flat Vectors with a fixed
 * element count each (approved overtime 20, time logs 6, valid time logs 10, night-differential
 * settings 13), so producer and consumer offsets must match.
 */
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
import utility.ReadPropertyFile;
import utility.WebInterface;

/**
 * Extends ConstructSearch for constructCondition, constructSortByCondition and the paged
 * executeQuery, which the batch overtime and holiday-duty listings use to build filters, ordering
 * and page slices.
 */
public class OvertimeMgmt extends ConstructSearch{

	/**
	 * Page size handed to the inherited paged executeQuery. The print_page and view_all options
	 * set it to 0 and nothing sets it back, so later listings on the same object also stay
	 * unpaged.
	 */
	public int defSearchSize = 15;
	/**
	 * Holds the message of the most recent failure or status. Only the no-argument constructor
	 * clears it, so a value can survive from an earlier call. operateOnHolidayDuty relies on it
	 * being null to report success.
	 */
	private String strErrMsg;
	/**
	 * Holds the statement most recently prepared by getApprovedOTForPeriod or
	 * getUncreditedOTForPeriod. Each of those calls replaces it.
	 */
	private PreparedStatement pstGetApprovedOTLogs = null;

	/**
	 * Callers read this after a null or false return to show the reason. It is also how a
	 * successful type delete is reported, because that path returns null as well.
	 */
	public String getErrMsg() {
		return strErrMsg;
	}

	/**
	 * Accepts only a non-empty run of ASCII digits. For example, "12" passes, while "-1", "1.5", "
	 * 7" and "" fail. Every index taken from the request goes through this check before it is
	 * placed into query text.
	 */
	private boolean isIndexValue(String strValue) {
		if(strValue == null || strValue.length() == 0)
			return false;
		for(int i = 0; i < strValue.length(); i++) {
			if(strValue.charAt(i) < '0' || strValue.charAt(i) > '9')
				return false;
		}
		return true;
	}

	/**
	 * Two checks must both pass. The string must parse as a double, and it may contain only
	 * digits, '.' and '-'. For example, "-2.5" and "125" pass. "1e3" and "Infinity" parse but fail
	 * the character loop, and "--1" fails the parse.
	 */
	private boolean isNumberValue(String strValue) {
		if(strValue == null || strValue.length() == 0)
			return false;
		try {
			Double.parseDouble(strValue);
		}catch(NumberFormatException nfe) {
			return false;
		}
		for(int i = 0; i < strValue.length(); i++) {
			char c = strValue.charAt(i);
			if((c < '0' || c > '9') && c != '.' && c != '-')
				return false;
		}
		return true;
	}

	/**
	 * Leaves dbOP and WI null. getOTManualEncoded and getAbsenceManualEncoded depend on those
	 * fields, so they need the two-argument constructor.
	 */
	public OvertimeMgmt(){
		strErrMsg = null;
	}

	/**
	 * The connection and request wrapper used only by getOTManualEncoded and
	 * getAbsenceManualEncoded. The other methods take a DBOperation parameter and build a local
	 * WebInterface that hides these fields.
	 */
	DBOperation dbOP = null;
	WebInterface WI = null;

	/**
	 * Stores the shared connection and request wrapper for the two lookup methods that have no
	 * DBOperation parameter.
	 */
	public OvertimeMgmt(DBOperation dbOP, WebInterface WI){
		this.dbOP = dbOP;
		this.WI = WI;
	}

	/**
	 * Passes a null type, so the overtime type is taken from the ot_type request field, or
	 * defaults to "0".
	 */
	public Vector operateOnOvertimeType(DBOperation dbOP, HttpServletRequest req, int iAction) {
		return operateOnOvertimeType(dbOP, req, iAction, null);
	}


	/**
	 * Maintains pr_ot_mgmt rows. iAction 0 soft-deletes, 3 returns the info_index row, 4 lists
	 * every valid row of the type, and 1 or 2 validate the form and insert or update. strOTType
	 * selects normal overtime (is_for_ot = 1) or adjustments (0). On success it returns an empty
	 * Vector for writes and 19-element records for reads. On failure it returns null with
	 * strErrMsg set.
	 */
	public Vector operateOnOvertimeType(DBOperation dbOP, HttpServletRequest req, int iAction,
			String strOTType) {

		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		int iCount = 0;

		// The acting user comes from the existing session. Its index is written into the audit
		// columns of every insert, update and soft delete below. A missing attribute stops the
		// call with a time-out message.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = " Session Timed Out. Please login Again.";
			return null;
		}

		String strInfoIndex = WI.fillTextValue("info_index");
		// Delete, edit and single-row view all target the row named by info_index, so it must be
		// all digits. Create and list do not use it.
		if((iAction == 2 || iAction == 0 ||iAction == 3) && !isIndexValue(strInfoIndex)){
			strErrMsg = "Reference index not found";
			return null;
		}

		//first find out what kind of overtime user is tryint to access (1) for normal, (0) for adjustments
		if(strOTType == null || strOTType.length() == 0){
			// With no type from the caller or the form, the value becomes "0", so adjustment types
			// are the default. The digit check that follows rejects anything else before it
			// reaches the SQL text.
			strOTType = WI.getStrValue(WI.fillTextValue("ot_type"), "0");
		}
		if(!isIndexValue(strOTType)){
			strErrMsg = "Invalid overtime type";
			return null;
		}

		if(iAction == 0){
			//first search in pr_ot_encoding if used
			//if used, can't be deleted
			try{
				// A type still referenced by any valid overtime or adjustment encoding cannot be
				// removed. The count decides before the soft delete runs.
				strSQLQuery = "select count(*) from pr_ot_encoding where ot_type_index = "+strInfoIndex +
								" and is_valid = 1 ";
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()) iCount = rs.getInt(1);
				rs.close();
				if(iCount > 0){
					strErrMsg ="Delete not allowed. Type is already used in the OT/Adjustment Encoding";
					return null;
				}
				// Deletion only flips is_valid to 0 and stamps the modifier, so the row stays
				// available for history and joins.
				strSQLQuery = "update pr_ot_mgmt set last_modified_date = '"+WI.getTodaysDate()+
								"', last_modified_by = "+strAuthID+", is_valid = 0  "+
								" where ot_type_index = "+strInfoIndex;
				// A negative count from executeUpdateWithTrans is the only failure signal here, so
				// an update touching zero rows still reaches "Delete Successful". Throwing
				// SQLException routes a failure into the logging catch below.
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();

			}
			catch(SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_ot_mgmt TABLE", strErrorToLog
										, "Holidays","OvertimeMgmt(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}

			// Success also returns null. The caller must read this message to tell a completed
			// delete from an error.
			strErrMsg = "Delete Successful";
			return null;
		}
		// Each record has 19 elements. They are: 0 type index (Integer), 1 code, 2 name, 3 rate, 4
		// raw rate_type, 5 rate-type label, 6 is_restday, 7 is_night_diff, 8 is_for_ot, 9 is_add,
		// 10 is_taxable, 11 is_add_to_basic, 12 excess_rate, 13 excess_rate_type, 14
		// holiday_type_index, 15 holiday_rate, and 16 to 18 null slots for callers to fill.
		if(iAction == 3 || iAction == 4){
			// Labels are picked by the stored rate_type, so that column must hold 0, 1 or 2. For
			// example, 0 gives "%", 1 gives "Flat Rate" and 2 gives "Specific Rate".
			String[] astrRateType = {"%","Flat Rate","Specific Rate"};
			strSQLQuery = "select ot_type_index, code, ot_name, rate, rate_type, is_restday, is_night_diff, "+
				" is_for_ot, is_add, is_taxable, is_add_to_basic, excess_rate, excess_rate_type, "+
				" holiday_type_index, holiday_rate from pr_ot_mgmt  where is_valid = 1 and is_for_ot = "+strOTType;
			// View adds the info_index filter to get one row. List keeps every valid row of the
			// selected type, ordered by code and then name.
			if(iAction == 3)
				strSQLQuery += " and ot_type_index = "+strInfoIndex;
			strSQLQuery += " order by code, ot_name";

			try{
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vRetResult.addElement(new Integer(rs.getInt(1)));		//0
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(astrRateType[rs.getInt(5)]);		//5
					vRetResult.addElement(rs.getString(6));
					vRetResult.addElement(rs.getString(7));
					vRetResult.addElement(rs.getString(8));

					vRetResult.addElement(rs.getString(9));
					vRetResult.addElement(rs.getString(10));				//10
					vRetResult.addElement(rs.getString(11));
					vRetResult.addElement(rs.getString(12));
					vRetResult.addElement(rs.getString(13));
					vRetResult.addElement(rs.getString(14));
					vRetResult.addElement(rs.getString(15));				//15

					//placeholders
					vRetResult.addElement(null);
					vRetResult.addElement(null);
					vRetResult.addElement(null);
				}
				rs.close();
				// The Vector is never null here. The size test turns an empty result, such as a
				// deleted or wrong-type index, into "Unable to find record".
				if(vRetResult == null || vRetResult.size() == 0){
					strErrMsg = "Unable to find record";
					return null;
				}
			}
			catch(SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_ot_mgmt TABLE", strErrorToLog
										, "OvertimeMgmt","operateOnOvertimeType(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}

		// The create and edit paths continue from here. All settings come from form fields and are
		// checked in two passes: required values first, then formats after the defaults are
		// applied.
		String strCode = WI.fillTextValue("code");
		String strName = WI.fillTextValue("name");
		String strRate = WI.fillTextValue("rate");
		String strRateType = WI.fillTextValue("rate_type");
		String strIsRestDay = WI.fillTextValue("is_restday");
		String strNightDiff = WI.fillTextValue("night_diff");
		String strIsAdded = WI.fillTextValue("is_add");
		String strIsTaxable = WI.fillTextValue("is_taxable");
		String strAddToBasic = WI.fillTextValue("add_to_basic");
		String strExcessRate = WI.fillTextValue("excess_rate");
		String strExcessRateType = WI.fillTextValue("excess_rate_type");

		String strHolidayType = WI.fillTextValue("holiday_type");
		String strHolidayRate = WI.fillTextValue("holiday_rate");

		double dRegRate  = 0d;
		double dHolidayRate = 0d;

		// A blank holiday rate counts as "0", so the holiday share is optional.
		strHolidayRate = WI.getStrValue(strHolidayRate, "0");

		if(strCode.length() == 0){
			strErrMsg = "Please enter code";
			return null;
		}
		if(strName.length() == 0){
			strErrMsg = "Please enter Overtime name/description";
			return null;
		}
		// The rate must be numeric and strictly positive. "0" and "-5" are rejected and "125" is
		// accepted.
		if(strRate.length() == 0 || !isNumberValue(strRate) || Double.parseDouble(strRate) <= 0){
			strErrMsg = "Please enter rate that is greater than zero(0)";
			return null;
		}
		dRegRate = Double.parseDouble(strRate);
		if(!isNumberValue(strHolidayRate)){
			strErrMsg = "Invalid overtime setting value";
			return null;
		}
		 dHolidayRate = Double.parseDouble(strHolidayRate);

		// The holiday share cannot exceed the whole rate, because the payroll calculations use
		// rate - holiday_rate as the regular part. For example, rate 125 and holiday 30 passes and
		// leaves a regular part of 95. Holiday 130 is rejected.
		if(dRegRate < dHolidayRate){
			strErrMsg = "Holiday rate should not be greater than the OT rate";
			return null;
		}

		// Defaults for unchecked boxes: no night differential, not a rest day, is_add 1, taxable
		// 1, not added to basic. The holiday type is left null when blank, and concatenation then
		// writes the SQL word null into the statement.
		strNightDiff = WI.getStrValue(strNightDiff, "0");
		strIsRestDay = WI.getStrValue(strIsRestDay, "0");
		strIsAdded = WI.getStrValue(strIsAdded, "1");
		strIsTaxable = WI.getStrValue(strIsTaxable, "1");
		strAddToBasic = WI.getStrValue(strAddToBasic, "0");
		strHolidayType = WI.getStrValue(strHolidayType, null);

		// With no excess rate given, the hours beyond the regular limit are paid at the regular
		// rate and rate type.
		if(strExcessRate.length() == 0){
			strExcessRate = strRate;
			strExcessRateType = strRateType;
		}

		// This second pass validates every value that will be placed into the SQL text, defaults
		// included. The excess rate type must also be a digit string, so a blank one left over
		// from a blank rate_type is rejected here.
		if(!isNumberValue(strRate) || !isNumberValue(strHolidayRate) || !isNumberValue(strExcessRate) ||
			!isIndexValue(strRateType) || !isIndexValue(strExcessRateType) || !isIndexValue(strIsRestDay) ||
			!isIndexValue(strNightDiff) || !isIndexValue(strIsAdded) || !isIndexValue(strIsTaxable) ||
			!isIndexValue(strAddToBasic) || (strHolidayType != null && !isIndexValue(strHolidayType))){
			strErrMsg = "Invalid overtime setting value";
			return null;
		}

	try{
		if(iAction == 1 || iAction == 2){ //edit or create
			// Code and name are converted by getInsertValueForDB before being joined into the
			// statements below, unlike the numeric fields, which passed the digit checks.
			strCode = WI.getInsertValueForDB(strCode, true, null);
			strName = WI.getInsertValueForDB(strName, true, null);
			// A code must be unique among valid rows of the same kind, overtime or adjustment. On
			// edit, the row's own index is excluded so that keeping the same code is allowed.
			strSQLQuery = "select count(*) from pr_ot_mgmt where code = "+strCode+
						" and is_valid = 1 and is_for_ot = "+strOTType;
			if(iAction == 2)
				strSQLQuery += " and ot_type_index <> "+strInfoIndex;
			rs = dbOP.executeQuery(strSQLQuery);
			// count(*) always returns exactly one row, so next() is called without testing its
			// result.
			rs.next();
			if(rs.getInt(1) > 0){
				rs.close();


				strErrMsg = "Can't create duplicate overtime codes.";
				return null;
			}
			rs.close();

			if(iAction == 1){//create
				strSQLQuery = "insert into pr_ot_mgmt "+
						" (code, ot_name, rate, rate_type, is_restday, "+
						" is_night_diff, encoded_by, create_date, is_for_ot, is_add, is_taxable, "+
						" is_add_to_basic, excess_rate, excess_rate_type, holiday_type_index, "+
						" holiday_rate)  values ("+
						strCode+", "+strName+", "+strRate+", "+strRateType+", "+strIsRestDay+", "+
						strNightDiff+","+strAuthID+", '"+WI.getTodaysDate()+"', "+strOTType+", "+
						strIsAdded+", "+strIsTaxable+", "+strAddToBasic+", "+strExcessRate+", "+
						strExcessRateType+", "+strHolidayType+", "+strHolidayRate+")";

				// Unlike the delete path, create needs at least one affected row, so zero inserted
				// rows is a failure.
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
					throw new SQLException();
				// An empty Vector signals a successful create. Only failures return null.
				return vRetResult;
			}

			// Edit rewrites every setting except is_for_ot and stamps the modifier. It must change
			// exactly the info_index row, or it fails.
			strSQLQuery = "update pr_ot_mgmt set  "+
						" code = "+strCode+", ot_name = "+strName+", rate = "+strRate+", "+
						" rate_type = "+strRateType+", is_restday = "+strIsRestDay+", is_night_diff = "+
						strNightDiff+", is_add = "+strIsAdded+", is_taxable = "+strIsTaxable+", "+
						" is_add_to_basic = "+strAddToBasic+", excess_rate = "+strExcessRate+", "+
						" excess_rate_type = "+strExcessRateType+", holiday_type_index = "+strHolidayType+", "+
						" holiday_rate = "+strHolidayRate+", "+
						" last_modified_by = "+strAuthID+", last_modified_date = '"+WI.getTodaysDate()+"'"+
						" where ot_type_index = "+strInfoIndex;

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
				throw new SQLException();
			return vRetResult;
		}
		// Any iAction other than 0 to 4 passes validation but writes nothing and returns an empty
		// Vector.
		return vRetResult;
	}
	catch(SQLException sqlE){
		strErrMsg = "Error in connection. Please try again.";
		String strErrorToLog = "Error in sql Query : "+strSQLQuery;
		ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.OvertimeMgmt"
												, "operateOnOvertimeType(..)");
		System.out.println(strSQLQuery);
		sqlE.printStackTrace();
	}
		return null;
	}

	/**
	 * Returns the hours of the first valid encoding that matches the employee, salary period and
	 * overtime type. hours_work is stored in minutes and divided by 60 in the query. Returns null
	 * when nothing matches or the query fails. Uses the dbOP field, so it needs the two-argument
	 * constructor.
	 */
	public String getOTManualEncoded(String strUserIndex, String strSalPeriodIndex,String strOTTypeIndex){
		PreparedStatement ps = null;
		ResultSet rs = null;
		String strSQLQuery = null;
		String strOTPay=null;

		try{
			strSQLQuery = " select  (hours_work/60) as hours_work from pr_ot_encoding "+
						" join pr_ot_mgmt on (pr_ot_encoding.ot_type_index = pr_ot_mgmt.ot_type_index)"+
						" where pr_ot_encoding.is_valid = 1 and pr_ot_mgmt.is_valid = 1  "+
						" and user_index = ? "+
						" and sal_period_index = ? "+
						" and pr_ot_encoding.ot_type_index = ? ";
			// All three keys are bound as parameters rather than joined into the text.
			ps = dbOP.getPreparedStatement(strSQLQuery);

			ps.setString(1, strUserIndex);
			ps.setString(2, strSalPeriodIndex);
			ps.setString(3, strOTTypeIndex);

			rs = ps.executeQuery();

			if (rs.next())
				strOTPay = rs.getString(1);

			rs.close();
		}catch(SQLException ex){
			ex.printStackTrace();
		}
	return strOTPay;
	}
		/**
		 * Returns days_absent from the first manual-absence row for a valid, undeleted employee in
		 * the salary period, or null when none exists or the query fails. It uses both instance
		 * fields, so the object must come from the two-argument constructor.
		 */
		public String getAbsenceManualEncoded(String strUserIndex, String sal_period_index) {

				PreparedStatement ps = null;
				ResultSet rs = null;
				String strSQLQuery = null;
				String strAbsences = null;
				try {

					strSQLQuery = "select  days_absent "+
  								" from pr_manual_absence "+
								" join user_table on (pr_manual_absence.user_index = user_table.user_index) "+
								" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
								" left join college on (info_faculty_basic.c_index = college.c_index) "+
								" left join department on (info_faculty_basic.d_index = department.d_index) "+
								" where "+
								" user_table.user_index = ? "+
								" and sal_period_index = ? "+
								" and user_table.is_valid = 1 and user_table.is_del = 0 "+
								" and (expire_date is null or expire_date >= ? ) ";
					ps = dbOP.getPreparedStatement(strSQLQuery);
					ps.setString(1, strUserIndex);
					ps.setString(2, sal_period_index);
					// Rows whose expire_date is earlier than today are skipped. A null expire_date
					// never expires.
					ps.setString(3, WI.getTodaysDate());

					rs = ps.executeQuery();

					if(rs.next())
			    		strAbsences = rs.getString(1);

					rs.close();
				}catch(SQLException ex){
					ex.printStackTrace();
				}
			return strAbsences;
		}

	/**
	 * Empty employee and period arguments make the full version read emp_id and sal_period_index
	 * from the request.
	 */
	public Vector operateOnOvertimeEncoding(DBOperation dbOP, HttpServletRequest req, int iAction) {
		return operateOnOvertimeEncoding(dbOP, req, iAction, "", "");
	}


	/**
	 * Maintains pr_ot_encoding rows, the overtime hours and pay per employee and salary period.
	 * Delete, view and list follow iAction as in operateOnOvertimeType. Create and edit compute
	 * the pay from the employee's hourly salary and the chosen rate unit. With is_per_day set,
	 * each entry carries an OT date, and the salary period is derived from that date instead of
	 * the form.
	 */
	public Vector operateOnOvertimeEncoding(DBOperation dbOP, HttpServletRequest req, int iAction,
		String strEmpIndex, String strSalPeriodIndex) {

		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		// Per-day mode ties each entry to ot_date. It changes how the period is found, the list
		// filters and the duplicate rule.
		boolean bolIsPerDay = WI.fillTextValue("is_per_day").equals("1");

		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = " Session Timed Out. Please login Again.";
			return null;
		}

		if(strEmpIndex == null || strEmpIndex.length() == 0)
			strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(strEmpIndex == null || strEmpIndex.length() == 0){
			strErrMsg = "Employee ID :"+WI.fillTextValue("emp_id")+" does not exist.";
			return null;
		}
		if(strSalPeriodIndex == null || strSalPeriodIndex.length() == 0)
			strSalPeriodIndex = WI.fillTextValue("sal_period_index");

		String strDate = WI.fillTextValue("ot_date");
		String strSalDateTo = null;

		if(strDate.length() >0) {
			// The date is converted to SQL format once. An input that does not convert is rejected
			// before any query uses it.
			strDate = ConversionTable.convertTOSQLDateFormat(strDate);
			if(strDate == null || strDate.length() == 0) {
				strErrMsg = "Invalid OT date Format";
				return null;
			}
		}

		// From here strDate holds the value joined into later SQL: the per-day period lookup, the
		// list filter, the duplicate check and the insert.
		strDate = WI.getInsertValueForDB(strDate, true, null);
		if(bolIsPerDay) {
			if(strDate == null || strDate.length() == 0) {
				strErrMsg = "OT Date should not be blank";
				return null;
			}

			// Finds the salary period whose range contains the OT date, limited to periods in the
			// employee's own salary schedule. getResultOfAQuery returns the first column of the
			// first row, or null when there is none.
			strSQLQuery = "select sal_period_index from pr_edtr_sal_period "+
						" where sal_period_fr <= "+strDate+" and sal_period_to >= "+strDate+
						" and is_valid = 1 and is_del = 0 "+
						" and exists(select * from pr_emp_sal_schedule where user_index =  "+strEmpIndex+
							" and pr_emp_sal_schedule.period_index = pr_edtr_sal_period.period_index)";

			strSalPeriodIndex = dbOP.getResultOfAQuery(strSQLQuery, 0);
		}

		// In per-day mode an empty result means no matching scheduled period. Otherwise the form
		// simply had no period.
		if(strSalPeriodIndex == null || strSalPeriodIndex.length() == 0) {
			if(bolIsPerDay)
				strErrMsg = "Employee has no set salary schedule";
			else
				strErrMsg = "Salary period reference is missing.";
			return null;
		}
		if(!isIndexValue(strSalPeriodIndex)) {
			strErrMsg = "Salary period reference is missing.";
			return null;
		}
		//get the salary cut off to of the period.
		strSQLQuery = "select sal_period_to from pr_edtr_sal_period "+
						" where sal_period_index = "+strSalPeriodIndex;
		strSalDateTo = dbOP.getResultOfAQuery(strSQLQuery, 0);
		if(strSalDateTo == null) {
			strErrMsg ="Error searching for the salary cut off to for the period";
			return null;
		}

		String strInfoIndex = WI.fillTextValue("info_index");
		if((iAction == 2 || iAction == 0 || iAction == 3) && !isIndexValue(strInfoIndex)){
			strErrMsg = "Reference index not found";
			return null;
		}
		//changes are not allowed once a manual entry exists for the period.
		if((iAction == 0 || iAction == 1 || iAction == 2) &&
			checkOtEncoded(dbOP, req, strSalPeriodIndex, strEmpIndex)){
			strErrMsg = "Cannot update. Salary is Already released";
			return null;
		}

		if(iAction == 0){//delete.
			// Soft delete of one encoding. It must affect at least one row, otherwise the failure
			// is logged and null is returned.
			strSQLQuery = "update pr_ot_encoding set last_modified_date = '"+WI.getTodaysDate()+
								"', last_modified_by = "+strAuthID+", is_valid = 0  "+
								" where overtime_index = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "OvertimeMgmt"
														, "operateOnOvertimeEncoding(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}

		// Each record has 13 elements. They are: 0 overtime index, 1 code, 2 name, 3 rate, 4
		// rate_type, 5 whole hours, 6 type index, 7 pay to 2 decimals, 8 rate-type label, 9
		// is_restday, 10 is_night_diff, 11 leftover minutes, 12 OT date as MM/DD/YYYY. For
		// example, a stored hours_work of 150 minutes gives "2" at 5 and "30" at 11.
		if(iAction == 3 || iAction == 4){
			String[] astrRateType = {"%","Flat Rate","Specific Rate"};
			strSQLQuery = "select overtime_index, code, ot_name, rate, rate_type, hours_work, "+
				" pr_ot_encoding.ot_type_index, ot_pay, is_restday, is_night_diff, ot_date "+
				" from pr_ot_encoding "+
				" join pr_ot_mgmt on (pr_ot_encoding.ot_type_index = pr_ot_mgmt.ot_type_index)"+
				" where pr_ot_encoding.is_valid = 1 and pr_ot_mgmt.is_valid = 1  "+
				" and user_index = "+strEmpIndex+" and sal_period_index = "+strSalPeriodIndex;

			// Per-day mode lists only the entries of the selected date. View also narrows to
			// info_index.
			if(bolIsPerDay)
				strSQLQuery += " and ot_date = "+strDate;
			if(iAction == 3)
				strSQLQuery +=	" and overtime_index = "+strInfoIndex;
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));		//0
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));		//4

					vRetResult.addElement(Integer.toString(rs.getInt(6)/60));
					vRetResult.addElement(rs.getString(7));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(8),2));
					vRetResult.addElement(astrRateType[rs.getInt(5)]);
					vRetResult.addElement(rs.getString(9));		//9

					vRetResult.addElement(rs.getString(10));	//10
					vRetResult.addElement(Integer.toString(rs.getInt(6)%60));	//11
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(11))); //12
				}
				rs.close();
				if(vRetResult == null || vRetResult.size() == 0){
					strErrMsg = " Unable to find overtime record";
					return null;
				}
			}
			catch(SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_ot_mgmt TABLE", strErrorToLog
										, "Holidays","operateOnOvertimeEncoding(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}

		//if here, save or update something.
		String strHourlyRate = null;

		// Create and edit continue from here. The pay is computed below from the employee's hourly
		// salary and from rate, which is read according to rate_unit_val.
		String strOTType = WI.fillTextValue("ot_type_index");
		String strHoursWork = WI.fillTextValue("hours_work");
		String strUnitVal = WI.fillTextValue("rate_unit_val");
		String strRate = WI.fillTextValue("rate");
		String strMinWork = WI.fillTextValue("minutes_work");

		double dTemp = 0d;
		double dTotalWorked = 0d;
		double dOTPay = 0d;
		double dHourlyRate = 0d;

		if(!isIndexValue(strOTType)){
			strErrMsg = "Please select type of overtime";
			return null;
		}
		// Either hours or minutes may be blank, but not both. A blank part counts as zero further
		// down.
		if(strHoursWork.length() == 0 && strMinWork.length() == 0){
			strErrMsg = "Please enter worked duration";
			return null;
		}

		// Picks the salary row in force at the period end, either open-ended or with a range
		// covering that day. The row with the latest validity start comes first, and
		// getResultOfAQuery takes that one.
		strSQLQuery = "select hourly_sal from pr_salary_main  where is_del = 0 and user_index = "+strEmpIndex+
			" and ((validity_date_fr <='"+strSalDateTo+"' and validity_date_to is null) or "+
			" 		(validity_date_fr <='"+strSalDateTo+"' and validity_date_to >='"+strSalDateTo+"'))"+
			" order by validity_date_fr desc";

		strHourlyRate = dbOP.getResultOfAQuery(strSQLQuery, 0);
		if(strSalDateTo == null) {
			strErrMsg ="Error searching for the salary cut off to for the period";
			return null;
		}
		// A missing salary row becomes "0" and is rejected just below, so pay is never computed
		// from an empty hourly rate.
		strHourlyRate = WI.getStrValue(strHourlyRate, "0");
		dHourlyRate = Double.parseDouble(strHourlyRate);
		if(dHourlyRate <= 0d) {
			strErrMsg = "Please enter the hourly rate in the Salary Rate page";
			return null;
		}

		strHoursWork = WI.getStrValue(strHoursWork, "0");
		strMinWork = WI.getStrValue(strMinWork, "0");
		// Worked time in decimal hours. For example, 2 hours and 30 minutes gives 2.5. The rate
		// field is parsed next and must be numeric at this point.
		dTotalWorked = Double.parseDouble(strHoursWork) + Double.parseDouble(strMinWork)/60;
		dTemp = Double.parseDouble(strRate);
		// rate_unit_val "1" treats rate as the whole pay. "2" treats it as an amount per hour, so
		// 2.5 h at 100 gives 250. Any other value treats it as a percent of the hourly salary, so
		// hourly 80 at 125 gives 100 per hour and 250 for 2.5 h. In every case strMinWork becomes
		// total minutes, for example 150.0, because hours_work is stored in minutes.
		if(strUnitVal.equals("1")){
			dOTPay = dTemp;
			strMinWork = Double.toString(dTotalWorked * 60);
		}else if(strUnitVal.equals("2")){
			dOTPay = dTotalWorked * dTemp;
			strMinWork = Double.toString(dTotalWorked * 60);
		}else{
			dHourlyRate = (dHourlyRate*dTemp)/100;
			dOTPay = dTotalWorked * dHourlyRate;
			strMinWork = Double.toString(dTotalWorked * 60);
		}

		try{
			if(iAction == 1 || iAction == 2){ //edit or create
			//make sure the same OT type is not yet set for this period.
			strSQLQuery = "select count(*) from pr_ot_encoding where ot_type_index = "+strOTType+
						" and user_index = "+strEmpIndex+" and is_valid = 1 "+
						" and sal_period_index = "+strSalPeriodIndex;

			if(bolIsPerDay)
				strSQLQuery += " and (ot_date = "+strDate+" or ot_date is null)";
			if(iAction == 2)
				strSQLQuery += " and overtime_index <> "+strInfoIndex;

			rs = dbOP.executeQuery(strSQLQuery);
			rs.next();

			if(rs.getInt(1) > 0){
				rs.close();

				strErrMsg = "Overtime setting for the period/day already exists";
				return null;
			}
			rs.close();

			if(iAction == 1){//create
				// Stores the computed minutes and pay together with the audit fields. Create must
				// insert a row to succeed.
				strSQLQuery = "insert into pr_ot_encoding "+
						" (ot_type_index, user_index, sal_period_index, "+
						" hours_work, ot_pay, encoded_by, create_date, ot_date) values ("+
						strOTType+", "+strEmpIndex+", "+strSalPeriodIndex+", "+strMinWork+", "+
						dOTPay+", "+strAuthID+",'"+WI.getTodaysDate()+"', "+strDate+
						")";
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
					throw new SQLException();
				return vRetResult;
			}

			// Edit rewrites only minutes and pay and stamps the modifier. The type and date of the
			// existing row are not changed here.
			strSQLQuery = "update pr_ot_encoding set  "+
					" hours_work  = "+strMinWork+", ot_pay = "+dOTPay+", "+
					" last_modified_by = "+strAuthID+", last_modified_date = '"+WI.getTodaysDate()+"'"+
					" where overtime_index = "+strInfoIndex;

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
				throw new SQLException();
			return vRetResult;
		}
		return vRetResult;
	}
	catch(SQLException sqlE){
		strErrMsg = "Error in connection. Please try again.";
		String strErrorToLog = "Error in sql Query : "+strSQLQuery;
		ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.OvertimeMgmt"
												, "operateOnOvertimeEncoding(..)");
		System.out.println(strSQLQuery);
		sqlE.printStackTrace();
	}
		return null;
	}


	//returns true if a manual entry exists for the employee in the salary period.
	public boolean checkOtEncoded(DBOperation dbOP, HttpServletRequest req){
		return checkOtEncoded(dbOP, req, "", "");
	}

	/**
	 * Reports whether a valid, undeleted pr_edtr_manual row exists for the employee in the period.
	 * It returns false when the period index is not all digits or the employee cannot be resolved.
	 * operateOnOvertimeEncoding uses it to lock a period against changes.
	 */
	public boolean checkOtEncoded(DBOperation dbOP, HttpServletRequest req, String strSalPeriodIndex,
		String strEmpIndex){
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);

		if(strSalPeriodIndex == null || strSalPeriodIndex.length() == 0)
			strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if(strEmpIndex == null || strEmpIndex.length() == 0)
			strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));

		if(!isIndexValue(strSalPeriodIndex))
			return false;
		if(strEmpIndex == null || strEmpIndex.length() == 0)
			return false;

		strSQLQuery = "select count(*) from pr_edtr_manual where sal_period_index = "+strSalPeriodIndex+
		" and pr_edtr_manual.user_index = "+strEmpIndex+" and is_valid = 1 "+
		" and is_del = 0";
		// The count comes back as text from getResultOfAQuery and is parsed as an int. Any value
		// above zero locks the period.
		strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
		if(Integer.parseInt(strSQLQuery) > 0)
			return true;
		else
			return false;
	}


	/**
	 * Lists overtime encodings for one salary period, paged, with 11 elements per row. Rows can be
	 * filtered by overtime type, employee category, employment type, college, department,
	 * department-name prefix, batch group, team or single employee. Employees are limited to the
	 * batches the logged-in user processes. Element 8 is converted from stored minutes to whole
	 * hours and element 10 receives the leftover minutes.
	 */
	public Vector operateOnBatchOvertime(DBOperation dbOP, HttpServletRequest req){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);

		// A requested page of "0" or a blank value is treated as page 1.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");

		String strOTType = WI.fillTextValue("ot_type");
		if(strOTType.length() > 0) {
			if(!isIndexValue(strOTType)) {
				strErrMsg = "Invalid overtime type";
				return null;
			}
			// The type becomes a ready SQL fragment here, so it is appended to the query as-is
			// later on.
			strOTType = " and pr_ot_encoding.ot_type_index = "+strOTType;
		}
		//print or view all shows every row.
		if(req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") == 0)
			defSearchSize = 0;
		if(WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";//from multiple pages selected.

		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");

		// A missing or non-numeric period returns null without setting a message.
		if(!isIndexValue(strSalPeriodIndex))
			return null;

		if((WI.fillTextValue("group_index").length() > 0 && !isIndexValue(WI.fillTextValue("group_index"))) ||
			(WI.fillTextValue("team_index").length() > 0 && !isIndexValue(WI.fillTextValue("team_index")))) {
			strErrMsg = "Invalid search condition";
			return null;
		}

		String strPeriodIndex = null;

		// The period must exist with is_valid 1 or 3. Its value is used only as that existence
		// check.
		strSQLQuery = "select period_index from pr_edtr_sal_period "+
						" where (is_valid = 1 or is_valid = 3) "+
						" and sal_period_index = "+strSalPeriodIndex;
		strPeriodIndex = dbOP.getResultOfAQuery(strSQLQuery, 0);
		if(strPeriodIndex == null)
			return null;

		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		//employee category.
		String strEmpCatg = WI.fillTextValue("employee_category");
		// Category "1" selects teaching staff. Any other non-blank value selects teaching_staff 0
		// or 2. Blank adds no filter.
		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if(strEmpCatg.equals("1"))//teaching staff.
			strEmpCatg = " and teaching_staff = 1 ";
		else//non teaching staff including admin.
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";

		//.. prepare the search condition.
		String strCon = null;
		String[] astrFieldName = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX",
							"info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"),
							WI.fillTextValue("d_index")};
		String[] astrCon = {"=","=","="};
		boolean[] abolIsString = {false, false, false};

		// Builds the extra condition text from the pt_ft, c_index and d_index fields, all compared
		// with = as non-string values.
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon , abolIsString);
		// Department-name filter is a prefix match. Single quotes are doubled so the value stays
		// inside its SQL string literal.
		if(WI.fillTextValue("dept_filter").length() > 0)
			strCon += " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";


		String strSortCon = null;
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),
							WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"),
							WI.fillTextValue("sort_by3_con")};

		// Up to three sort fields with their directions. With none chosen, rows are ordered by
		// last name.
		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		if(strSortCon.length() == 0)
			strSortCon = " order by lname ";


		//specific employee must be searched
		if(WI.fillTextValue("emp_id").length() > 0){
			if(strEmpIndex == null || strEmpIndex.length() == 0){
				strErrMsg = "Invalid employee ID";
				return null;
			}
			strCon = " and user_table.user_index = "+strEmpIndex;
		}

		try{
			ResultSet rs = null;
			//make string to find which batch of employees i have access too.
			String strIndexes = null;
			// Collects the batch groups the logged-in user processes as a comma list, for example
			// "3, 7, 9". It stays null when the user processes none.
			strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				if(strIndexes == null){
					strIndexes = rs.getString(1);
					continue;
				}
				strIndexes += ", "+rs.getString(1);
			}
			rs.close();

			// The 11 columns match the stride given to executeQuery. The trailing null reserves
			// position 10 for the minutes split below.
			strSQLQuery = "select pr_ot_encoding.user_index, id_number, fname, mname, lname, "+
				" c_code, d_name, code, hours_work, ot_pay, null "+
				" from pr_ot_encoding "+
				" join pr_ot_mgmt on (pr_ot_encoding.ot_type_index = pr_ot_mgmt.ot_type_index)"+
				" join user_table on (pr_ot_encoding.user_index = user_table.user_index)"+
				" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)"+
				" left join college on (info_faculty_basic.c_index = college.c_index)"+
				" left join department on (info_faculty_basic.d_index = department.d_index)"+
				" where is_for_ot = 1 and sal_period_index = "+strSalPeriodIndex+
				" and pr_ot_encoding.is_valid = 1 and user_table.is_valid = 1 ";
				//additional filters on employee details.
				strSQLQuery += " and user_table.is_del = 0 "+strOTType+strEmpCatg+strCon;

				// Without a group filter, employees who belong to no group are always visible, and
				// grouped employees only when one of their groups is in the user's list. With a
				// group filter, only that group's members are returned.
				if(WI.fillTextValue("group_index").length() == 0){
					strSQLQuery +=" and (not exists(select user_index from pr_emp_group "+
					"     where pr_emp_group.user_index = user_table.user_index) ";
					//or the employee belongs to a batch the user has access to.
					if(strIndexes != null)
						strSQLQuery += " or exists(select user_index from pr_emp_group "+
						"    where pr_emp_group.user_index = user_table.user_index "+
						"    and group_index in ("+strIndexes+"))";
					strSQLQuery += ")";
				}else{
					strSQLQuery += " and exists(select user_index from pr_emp_group "+
					"    where pr_emp_group.user_index = user_table.user_index "+
					"    and group_index = "+WI.fillTextValue("group_index")+" )";
				}
				if(WI.fillTextValue("team_index").length() > 0){
					strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
								" 	and member_index = user_table.user_index "+
								" 	and team_index = "+WI.fillTextValue("team_index")+" )";
				}
				strSQLQuery +=	strSortCon;
				// The inherited executeQuery slices the rows into the requested page, with
				// defSearchSize rows per page, or all rows when it is 0.
				vRetResult = executeQuery(strSQLQuery, 11, dbOP, strJumpTo, defSearchSize);
				if(vRetResult == null || vRetResult.size() == 0){
					strErrMsg = "No result found";
					return null;
				}
				//split hours_work (minutes) into hours and minutes.
				int iHour = 0;
				int iMinute = 0;
				double dTemp = 0d;

				// Splits stored minutes into hours and minutes for each 11-element row. For
				// example, hours_work "135" becomes "2" at position 8 and "15" at position 10. The
				// cast truncates any fractional minutes.
				for(int i = 0; i < vRetResult.size(); i += 11){
					dTemp = Double.parseDouble((String)vRetResult.elementAt(i + 8));
					iHour = (int)dTemp/60;
					iMinute = (int)dTemp%60;
					vRetResult.setElementAt(Integer.toString(iHour), i+8);
					vRetResult.setElementAt(Integer.toString(iMinute), i+10);
				}
		return vRetResult;
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_ot_mgmt TABLE", strErrorToLog
									, "OvertimeMgmt","operateOnBatchOvertime(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	}


	//returns the approved overtime applications for the period.
	public Vector getApprovedOTForPeriod(DBOperation dbOP, String strSQLCutOffFr,
		String strSQLCutOffTo, String strEmpIndex){
		String strSQLQuery = null;
		Vector vRetResult = new Vector();


		ResultSet rs = null;


		// The year_datelist join on the start date gives one row per application, with actual_date
		// equal to its start. The range test keeps applications starting inside the cut-off,
		// ending inside it, or starting before and ending after it.
		strSQLQuery = "select hour_from, minute_from, ampm_from, hour_from_24, hour_to, "+
			" minute_to, ampm_to, hour_to_24, ot_specific_date, ot_specific_date_to,  "+
			" actual_date,week_day, ot_type_index, no_of_hour, break_fr_24, "+
			" break_to_24 "+
			" from edtr_ot_appl "+
			" join edtr_ot_detail on (edtr_ot_detail.ot_detail_index = edtr_ot_appl.OT_DETAIL_INDEX ) "+
			" join user_table on (user_table.user_index = edtr_ot_detail.user_index) "+
			" join year_datelist on (year_datelist.ACTUAL_DATE = OT_SPECIFIC_DATE) "+
			" where edtr_ot_detail.is_del = 0 and edtr_ot_appl.is_del = 0  "+
			" and exists( "+
			"		select * from edtr_ot_appl_stat where approve_stat = 1 "+
			"			and edtr_ot_appl.ot_index = edtr_ot_appl_stat.ot_index "+
			"  and is_del = 0 ) "+
			" and user_table.USER_INDEX = ? " +
			" and ((OT_SPECIFIC_DATE >= ? "+
			" and OT_SPECIFIC_DATE <= ? ) "+
			" or (OT_SPECIFIC_DATE_TO >= ? "+
			" and OT_SPECIFIC_DATE_TO <= ? ) "+
			" or (OT_SPECIFIC_DATE < ? "+
			" and ? < OT_SPECIFIC_DATE_TO))"+
			" order by OT_SPECIFIC_DATE ";

		try {
			// The statement is kept in the shared field and replaced on every call. The same two
			// cut-off strings are bound three times each.
			pstGetApprovedOTLogs = dbOP.getPreparedStatement(strSQLQuery);
			pstGetApprovedOTLogs.setString(1, strEmpIndex);
			pstGetApprovedOTLogs.setString(2, strSQLCutOffFr);
			pstGetApprovedOTLogs.setString(3, strSQLCutOffTo);
			pstGetApprovedOTLogs.setString(4, strSQLCutOffFr);
			pstGetApprovedOTLogs.setString(5, strSQLCutOffTo);
			pstGetApprovedOTLogs.setString(6, strSQLCutOffFr);
			pstGetApprovedOTLogs.setString(7, strSQLCutOffTo);

			rs = pstGetApprovedOTLogs.executeQuery();

			while (rs.next()) {
				vRetResult.addElement(rs.getString(1)); //0
				vRetResult.addElement(rs.getString(2)); //1
				vRetResult.addElement(rs.getString(3)); //2
				vRetResult.addElement(Integer.toString(rs.getInt(4))); //3
				vRetResult.addElement(rs.getString(5)); //4

				vRetResult.addElement(rs.getString(6)); //5
				vRetResult.addElement(rs.getString(7)); //6
				vRetResult.addElement(Integer.toString(rs.getInt(8))); //7
				vRetResult.addElement(rs.getDate(9)); //8
				vRetResult.addElement(rs.getDate(10)); //9

				vRetResult.addElement(rs.getDate(11)); //10
				vRetResult.addElement(new Integer(rs.getInt(13))); //11
				vRetResult.addElement(rs.getString(14)); //12
				vRetResult.addElement(Double.toString(rs.getDouble(15))); //13
				vRetResult.addElement(Double.toString(rs.getDouble(16))); //14



				vRetResult.addElement(null);
				vRetResult.addElement(null);
				vRetResult.addElement(null);
				vRetResult.addElement(null);
				vRetResult.addElement(null);
			}

			rs.close();
		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.OvertimeMgmt.java"
														, "getApprovedOTForPeriod(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();

			return null;
		}

		return vRetResult;
	}
	//computes the OT amount and OT hours per OT type from the approved OT and the time logs.
	public Vector getApprovedOvertimeLogsOld(DBOperation dbOP, Vector vTimeLogs,
		String strEmpIndex, String strCutOffFr, String strCutOffTo, String strHourlyRate,
		String strDailyRate, Vector vApproved ){
		String strSchCode = dbOP.getSchoolIndex();
		if(vTimeLogs == null || vTimeLogs.size() == 0)
			return null;
		if(vApproved == null || vApproved.size() == 0)
			return null;
		Vector vRetResult = new Vector();
		Vector vOTNotIncludedList = new Vector();

		String strSQLQuery = null;
		ResultSet rs = null;
		Calendar calTemp = Calendar.getInstance();

		long lMinOTSetting = 0l;
		int iOTInterval = 0;
		int iTemp = 0;
		double dChkExcess = 0d;
		double dChkHours = 0d;

		try{
			// Minimum overtime in minutes from the property table. A missing setting means 0, so
			// any positive overtime counts.
			strSQLQuery = "select prop_val from read_property_file where prop_name = 'min_ot_setting'";
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
				lMinOTSetting = Long.parseLong(rs.getString(1));
			else
				lMinOTSetting = 0;
			rs.close();

			// Rounding step in minutes. When it is missing it stays 0, which disables rounding
			// further down.
			strSQLQuery = "select prop_val from read_property_file where prop_name = 'OT_INTERVAL'";
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
				iOTInterval = Integer.parseInt(rs.getString(1));
			rs.close();

			// Loads the employee's EDTR_OT_PARAM windows that touch the cut-off, including
			// open-ended ones starting before its end. The time spent inside these windows is
			// taken off the overtime below.
			strSQLQuery = "select DATE_FROM, HR_FROM, MIN_FROM, AMPM_FROM, HR_FROM_24, "+
				" DATE_TO, HR_TO, MIN_TO, AMPM_TO,HR_TO_24 from EDTR_OT_PARAM where IS_VALID = 1 "+
				" and USER_INDEX = "+strEmpIndex+" "+
				" and ((DATE_FROM between '"+strCutOffFr+"' and '"+strCutOffTo+"') "+
				" or (DATE_TO between '"+strCutOffFr+"' and '"+strCutOffTo+"') "+
				" or (date_from < '"+strCutOffTo+"' and date_to is null)) ";

			rs = dbOP.executeQuery(strSQLQuery);
			Date odTempFr = null;
			Date odTempTo = null;
			int i = 0;
			while(rs.next()){
				odTempFr = rs.getDate(1);
				odTempTo = rs.getDate(6);
				// Time logs come in records of 6: 0 time-in millis, 1 time-out millis, 2 log date,
				// 3 time-out date. Records without a time-out date, or whose date lies outside the
				// window's effective range, are skipped.
				for(i = 0; i < vTimeLogs.size() -1; i+=6){
					if(vTimeLogs.elementAt(i+3) == null || //don't include logs w/out timeout
						odTempFr.compareTo((Date)vTimeLogs.elementAt(i+2)) > 0 ||
						odTempTo != null && odTempTo.compareTo((Date)vTimeLogs.elementAt(i+2)) < 0)
						continue;

					// The window start is built on the log date from HR_FROM_24 and MIN_FROM. The
					// end is built on the time-out date from HR_TO_24 and MIN_TO, so a window can
					// run past midnight.
					calTemp.setTime((Date)vTimeLogs.elementAt(i+2));
					calTemp.set(Calendar.HOUR_OF_DAY,(int)rs.getFloat(5));//hour_from_24
					calTemp.set(Calendar.MINUTE, (int)rs.getFloat(3));//minute_from


					// A start time already in the list is not added again. Start and end are added
					// together, so the list always holds pairs: even positions are starts and odd
					// positions are ends.
					if(vOTNotIncludedList.indexOf(new Long(calTemp.getTimeInMillis())) == -1){
						vOTNotIncludedList.addElement(new Long(calTemp.getTimeInMillis()));

					//hour_to_24
					calTemp.setTime((Date)vTimeLogs.elementAt(i+3));
					calTemp.set(Calendar.HOUR_OF_DAY,(int)rs.getFloat(10));
					calTemp.set(Calendar.MINUTE, (int)rs.getFloat(8));//minute_to
					vOTNotIncludedList.addElement(new Long(calTemp.getTimeInMillis()));
					}
				}
			}
			rs.close();
			// Type records start at 0 for amount and hours and are filled as days are processed.
			// Elements: 0 type (Integer), 1 rate, 2 rate_type, 3 is_restday, 4 is_night_diff, 5
			// amount, 6 hours, 7 excess rate, 8 excess type, 9 code, 10 null. When excess_rate is
			// null, 7 and 8 copy the regular rate and type.
			strSQLQuery = "select ot_type_index, rate, rate_type, is_restday, "+
				" is_night_diff, excess_rate, excess_rate_type, code from pr_ot_mgmt "+
				" where is_valid = 1 and is_for_ot = 1";
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vRetResult.addElement(new Integer(rs.getInt(1)));//0
					vRetResult.addElement(rs.getString(2));//1
					vRetResult.addElement(rs.getString(3));//2
					vRetResult.addElement(rs.getString(4));//3
					vRetResult.addElement(rs.getString(5));//4

					vRetResult.addElement("0");//5 //OT amount.
					vRetResult.addElement("0");//6 //TOTat hours
					if(rs.getString(6) == null){
						vRetResult.addElement(rs.getString(2));//7
						vRetResult.addElement(rs.getString(3));//8
					}else{
						vRetResult.addElement(rs.getString(6));
						vRetResult.addElement(rs.getString(7));
					}
					vRetResult.addElement(rs.getString(8));//9 - Code
					
					vRetResult.addElement(null);//10
				}
				rs.close();
				if(vRetResult == null || vRetResult.size() == 0){
					strErrMsg = "No Overtime type created";
					return null;
				}
			}
			catch(SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_ot_mgmt TABLE", strErrorToLog
										, "OvertimeMgmt","getApprovedOvertimeLogsOld(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}

			Date odTemp = null;
			long lOTFrom = 0l;
			long lOTTo = 0l;
			long lTimeIn = 0l;
			long lTimeOut = 0l;
			long lBreakFr = 0l; //in milliseconds to just make it faster, no composition needed.
			long lBreakTo = 0l;
			long lTotalTime = 0l;

			long lTempOT = 0l;
			long lNormalTime = 0l;
			long lTempNormal = 0l;
			long lOTLog = 0l;
			long lTempOTLog = 0l;
			long lInNotIncluded = 0l;
			long lOutNotIncluded = 0l;
			long lTempDayOT = 0l;

			double dHours = 0;

			String strTemp = null;
			int p = 0;
			int iIndex = -1;
			double dOTAmount = 0d;
			double dRate = 0d;
			double dTotalHours = 0d;
			double dMaxOTHour = 0d;
			double dDayOT = 0d;
			String strRateType = null;
			double dExcessHr = 0d;
			double dRateExcess = 0d;
			String strRateTypeExcess = null;
			Vector vOTWithMeal = new Vector(); //OT days qualifying for meal allowance.


			int iWeekDay = 0;

			for(int j = 0; j < vApproved.size(); j+=20){
				lTempDayOT = 0l; //level the day OT to 0
				// no_of_hour from the approved record caps the day's overtime after the minimum
				// check.
				dMaxOTHour = Double.parseDouble((String)vApproved.elementAt(j+12));


				for(i = 0; i < vTimeLogs.size() - 1; i+=6){
					odTemp = (Date)vTimeLogs.elementAt(i+2);
					if(vApproved.elementAt(j+10).equals(odTemp)){
						//force all required temp variables to 0
						lTempOT = 0l;
						lTempNormal = 0l;
						lTempOTLog = 0l;
						lOTLog = 0l;
						lNormalTime = 0l;
						lOTTo = 0l;
						lOTFrom = 0l;

						if(vTimeLogs.elementAt(i+3) != null){	//TIMEOUT !=null
								calTemp.setTime(odTemp);
							//get time out for the date selected.
							calTemp.set(Calendar.HOUR_OF_DAY, Integer.parseInt((String)vApproved.elementAt(j+3)));//hour_from_24
							calTemp.set(Calendar.MINUTE, Integer.parseInt((String)vApproved.elementAt(j+1)));//minute_from
							lOTFrom = calTemp.getTimeInMillis();
							//adjust if out time is less than in, to find to ot to dates
							calTemp.set(Calendar.HOUR_OF_DAY, Integer.parseInt((String)vApproved.elementAt(j+7)));//hour_to_24
							calTemp.set(Calendar.MINUTE, Integer.parseInt((String)vApproved.elementAt(j+5)));//minut_to
							if(Double.parseDouble((String)vApproved.elementAt(j+3)) >=
								Double.parseDouble((String)vApproved.elementAt(j+7))){
									calTemp.add(Calendar.DAY_OF_YEAR, 1);
							}
							lOTTo = calTemp.getTimeInMillis();
							//ot was applied for the day of qualifictaion.
							lTimeIn = ((Long)vTimeLogs.elementAt(i)).longValue();
							lTimeOut = ((Long)vTimeLogs.elementAt(i+1)).longValue();
							// Only logs overlapping the OT window count. The four branches measure
							// the overlap. With OT 18:00 to 21:00: log 17:00 to 22:00 gives 3 h,
							// log 19:00 to 22:00 gives 2 h, log 17:00 to 20:00 gives 2 h, and log
							// 19:00 to 20:00 gives 1 h.
							if(lTimeOut >= lOTFrom && lTimeIn <= lOTTo){

								if(lTimeIn <= lOTFrom && lTimeOut >= lOTTo){//qualified range consumes ot application.
									lTempOT = lOTTo - lOTFrom;
								}else if(lTimeOut >= lOTTo && lTimeIn >= lOTFrom){//qualified range exceeds OT app out.
									lTempOT = lOTTo - lTimeIn;
								}else if(lTimeOut <= lOTTo && lTimeIn <= lOTFrom){//qualified range smaller than OT app.
									lTempOT = lTimeOut - lOTFrom;
								}else if(lTimeOut <= lOTTo && lTimeIn >= lOTFrom){//resides in ot app. no other condition met.
									lTempOT = lTimeOut - lTimeIn;
								}

								if(lBreakFr > 0l && lBreakFr <= lTimeIn && lTimeIn < lBreakTo)
									lBreakFr = lTimeIn;
								if(lBreakFr <= lTimeOut && lTimeOut <= lBreakTo)
									lBreakTo = lTimeOut;
								if(lBreakFr == 0 || lBreakTo == 0){
									lBreakFr = 0l;
									lBreakTo = 0l;
								}

								//had over time here, need to check if exceeds the
								//normal time I should remove.

								for(p = 0; p < vOTNotIncludedList.size(); p+= 2){
									lInNotIncluded = ((Long)vOTNotIncludedList.elementAt(p)).longValue();
									lOutNotIncluded = ((Long)vOTNotIncludedList.elementAt(p+1)).longValue();
									//filter only those required
									if(lOutNotIncluded > lTimeIn && lInNotIncluded < lTimeOut &&
										lOutNotIncluded > lOTFrom && lInNotIncluded < lOTTo){
										if(lInNotIncluded <= lTimeIn && lOutNotIncluded > lTimeIn &&
											lOutNotIncluded <= lTimeOut){
											lTempNormal = lOutNotIncluded - lTimeIn;
										}else if(lInNotIncluded > lTimeIn && lOutNotIncluded < lTimeOut){
											lTempNormal = lOutNotIncluded - lInNotIncluded;
										}else if(lInNotIncluded > lTimeIn && lInNotIncluded < lTimeOut &&
											lOutNotIncluded >= lTimeOut){
											lTempNormal = lTimeOut - lInNotIncluded;
										}else if(lInNotIncluded <= lTimeIn && lOutNotIncluded >= lTimeOut){
											lTempNormal = lTimeOut - lTimeIn;
										}


										if(lInNotIncluded <= lOTFrom && lOutNotIncluded > lOTFrom &&
											lOutNotIncluded <= lOTTo){
											lTempOTLog = lOutNotIncluded - lOTFrom;
										}else if(lInNotIncluded > lOTFrom && lOutNotIncluded < lOTTo){
											lTempOTLog = lOutNotIncluded - lInNotIncluded;
										}else if(lInNotIncluded >= lOTFrom && lInNotIncluded < lOTTo &&
											lOutNotIncluded >= lOTTo){
											lTempOTLog = lOTTo - lInNotIncluded;
										}else if(lInNotIncluded <= lOTFrom && lOutNotIncluded >= lOTTo){
											lTempOTLog = lOTTo - lOTFrom;
										}


										lNormalTime += lTempNormal;
										lOTLog += lTempOTLog;
									}
								}

								// The smaller of the two overlap totals is taken off the day's
								// overtime. For example, a log overlap of 1 h with an OT-window
								// overlap of 0.5 h removes 0.5 h.
								if(lOTLog > lNormalTime)
									lTempDayOT += lTempOT - lNormalTime; //biggest window consumes.
								else
									lTempDayOT += lTempOT - lOTLog;
							}
						}
					}
				}
				//if lTempDayOT is less than lMinOTSetting, remove
				if(lTempDayOT / 60000 < lMinOTSetting)
					lTempDayOT = 0;


				dHours = lTempDayOT/ (3600000d);

				// Meal tracking for schools whose code starts with this prefix records the date
				// and the uncapped hours, two elements per day, for any day of 4 hours or more.
				if(strSchCode.startsWith("TAMIYA") && dHours >= 4d){
					vOTWithMeal.addElement((Date)vApproved.elementAt(j+10));
					vOTWithMeal.addElement(Double.toString(dHours));
				}

				if(dHours > dMaxOTHour)
					dHours = dMaxOTHour;
				//decide here if OT would still be cutted
				if(dHours > 0){
					// Whole hours are kept. The minutes part, plus 0.2 to absorb floating error,
					// is cut down to a multiple of OT_INTERVAL. For example, 2.75 h with an
					// interval of 30 gives 45.2, then 45, drops 15 and ends at 2.5 h. An interval
					// of 0 keeps every whole minute.
					iTemp = (int)dHours;
					dChkHours = iTemp;
					dChkExcess = dHours - iTemp;
					dChkExcess = (dChkExcess* 60)+.2;
					iTemp = (int)dChkExcess;

					if(iOTInterval > 0)
						iTemp = iTemp % iOTInterval;
					else
						iTemp = 0;
					dChkExcess = (int)dChkExcess - iTemp;
					dChkExcess = dChkExcess/ 60d;
					dHours = dChkHours + dChkExcess;

				// Only the first element of each type record is an Integer, so indexOf on the
				// approved type index lands on a record start. It returns -1 for types missing
				// from the loaded list, and those days add nothing.
				iIndex = vRetResult.indexOf((Integer)vApproved.elementAt(j+11));
				dRate = 0d;
				dOTAmount = 0d;
				strRateType = "";
				dRateExcess = 0d;
				strRateTypeExcess = "";
				dExcessHr = 0d;
					if(iIndex != -1){
						dRate = Double.parseDouble((String)vRetResult.elementAt(iIndex+1));
						dOTAmount = Double.parseDouble((String)vRetResult.elementAt(iIndex+5));
						dTotalHours = Double.parseDouble((String)vRetResult.elementAt(iIndex+6));
						strRateType = (String)vRetResult.elementAt(iIndex+2);

						// Hours above 8 are paid at the excess rate. For example, 10 h becomes 8
						// regular hours plus 2 excess hours.
						if(dHours > 8){ //if more than 8, the last hours-8 + .01 is seen as excess hour.
							dExcessHr = dHours - 8d;
							dHours = 8d;
						}

						// Rate type "1" multiplies the rate by the hours. Any other type takes the
						// rate as a percent of the hourly salary. For example, 125 percent of 100
						// for 8 h gives 1000.
						if(strRateType.equals("1"))
							dOTAmount += dHours * dRate;
						else
						dOTAmount += ((dRate/100) * Double.parseDouble(strHourlyRate)) * dHours;
						dRateExcess  = Double.parseDouble((String)vRetResult.elementAt(iIndex+7));
						strRateTypeExcess = (String)vRetResult.elementAt(iIndex+8);
						//check the rate of the excess.
						if(strRateTypeExcess.equals("1"))
							dOTAmount += dExcessHr * dRateExcess;
						else
						dOTAmount += ((dRateExcess/100) * Double.parseDouble(strHourlyRate)) * dExcessHr;

						// The running amount and hours are written back as 2-decimal strings, so
						// the next approved day of the same type adds to them.
						dTotalHours += dHours + dExcessHr;
						vRetResult.setElementAt(CommonUtil.formatFloat(dOTAmount, 2), iIndex+5);
						vRetResult.setElementAt(CommonUtil.formatFloat(dTotalHours, 2), iIndex+6);
					}
				}
			}
			// The meal Vector goes in at index 0, which shifts every type record by one position
			// for the caller.
			vRetResult.insertElementAt(vOTWithMeal,0);
			return vRetResult;
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalary.java"
													, "getApprovedOvertimeLogsOld(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
	}

	/**
	 * The current overtime calculation. It follows the same flow as the old one with these
	 * differences. Logs are clipped to the OT window before measuring. Breaks and EDTR_OT_PARAM
	 * windows inside the clipped log are subtracted. Pay is split into a regular share (rate -
	 * holiday_rate) and a holiday share. Rate types 1, 2 and percent are priced separately. Meal
	 * days are also recorded. The result is the meal Vector at index 0, then 20-element type
	 * records.
	 */
	public Vector getApprovedOvertimeLogs(DBOperation dbOP, Vector vTimeLogs,
		String strEmpIndex, String strSQLCutOffFr, String strSQLCutOffTo, String strHourlyRate,
		String strDailyRate, Vector vApproved ){
		String strSQLOTDate = null;
		String strSchCode = dbOP.getSchoolIndex();
		if(vTimeLogs == null || vTimeLogs.size() == 0)
			return null;
		if(vApproved == null || vApproved.size() == 0)
			return null;
		Vector vRetResult = new Vector();
		Vector vOTNotIncludedList = new Vector();

		String strSQLQuery = null;
		ResultSet rs = null;
		Calendar calTemp = Calendar.getInstance();

		long lMinOTSetting = 0l;
		int iOTInterval = 0;
		int iTemp = 0;
		double dChkExcess = 0d;
		double dChkHours = 0d;


		try{
			strSQLQuery = "select prop_val from read_property_file where prop_name = 'min_ot_setting'";
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
				lMinOTSetting = Long.parseLong(rs.getString(1));
			else
				lMinOTSetting = 0;
			rs.close();

			strSQLQuery = "select prop_val from read_property_file where prop_name = 'OT_INTERVAL'";
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
				iOTInterval = Integer.parseInt(rs.getString(1));
			rs.close();

			strSQLQuery = "select DATE_FROM, HR_FROM, MIN_FROM, AMPM_FROM, HR_FROM_24, "+
				" DATE_TO, HR_TO, MIN_TO, AMPM_TO,HR_TO_24 from EDTR_OT_PARAM where IS_VALID = 1 "+
				" and USER_INDEX = "+strEmpIndex+" "+
				" and ((DATE_FROM between '"+strSQLCutOffFr+"' and '"+strSQLCutOffTo+"') "+
				" or (DATE_TO between '"+strSQLCutOffFr+"' and '"+strSQLCutOffTo+"') "+
				" or (date_from < '"+strSQLCutOffTo+"' and date_to is null)) ";


			rs = dbOP.executeQuery(strSQLQuery);
			Date odTempFr = null;
			Date odTempTo = null;
			int i = 0;
			while(rs.next()){
				odTempFr = rs.getDate(1);
				odTempTo = rs.getDate(6);
				for(i = 0; i < vTimeLogs.size() -1; i+=6){
					if(vTimeLogs.elementAt(i+3) == null || //don't include logs w/out timeout
						odTempFr.compareTo((Date)vTimeLogs.elementAt(i+2)) > 0 ||
						odTempTo != null && odTempTo.compareTo((Date)vTimeLogs.elementAt(i+2)) < 0)
						continue;

					calTemp.setTime((Date)vTimeLogs.elementAt(i+2));
					calTemp.set(Calendar.HOUR_OF_DAY,(int)rs.getFloat(5));//hour_from_24
					calTemp.set(Calendar.MINUTE, (int)rs.getFloat(3));//minute_from


					if(vOTNotIncludedList.indexOf(new Long(calTemp.getTimeInMillis())) == -1){
						vOTNotIncludedList.addElement(new Long(calTemp.getTimeInMillis()));

						//hour_to_24
						calTemp.setTime((Date)vTimeLogs.elementAt(i+3));
						calTemp.set(Calendar.HOUR_OF_DAY,(int)rs.getFloat(10));
						calTemp.set(Calendar.MINUTE, (int)rs.getFloat(8));//minute_to
						vOTNotIncludedList.addElement(new Long(calTemp.getTimeInMillis()));
					}
				}
			}
			rs.close();
			// Column 1 becomes the regular share. For example, rate 200 with holiday_rate 100
			// stores 100, and the holiday 100 is kept at element 10. When excess_rate is null, the
			// excess copies this regular share and its rate type.
			strSQLQuery = "select ot_type_index, (rate - holiday_rate), rate_type, is_restday, "+
				" is_night_diff, excess_rate, excess_rate_type, code, holiday_rate from pr_ot_mgmt "+
				" where is_valid = 1 and is_for_ot = 1";
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vRetResult.addElement(new Integer(rs.getInt(1)));//0
					vRetResult.addElement(rs.getString(2));//1
					vRetResult.addElement(rs.getString(3));//2
					vRetResult.addElement(rs.getString(4));//3
					vRetResult.addElement(rs.getString(5));//4

					vRetResult.addElement("0");//5 //OT amount.
					vRetResult.addElement("0");//6 //TOTat hours
					if(rs.getString(6) == null){
						vRetResult.addElement(rs.getString(2));//7
						vRetResult.addElement(rs.getString(3));//8
					}else{
						vRetResult.addElement(rs.getString(6));
						vRetResult.addElement(rs.getString(7));
					}
					vRetResult.addElement(rs.getString(8));//9 - Code
					// Elements 11 and 12 collect the regular and holiday amounts separately,
					// beside the combined amount at 5. Elements 13 to 19 are null, which makes
					// each record 20 elements long.
					vRetResult.addElement(rs.getString(9));//10 - Holiday Rate
					
					//OT Reg Amt and OT Holiday Amt, then blank entries
					vRetResult.addElement("0");//11 - OT Reg Amount
					vRetResult.addElement("0");//12 - OT Holiday Amount
					vRetResult.addElement(null);
					vRetResult.addElement(null);
					vRetResult.addElement(null);
					vRetResult.addElement(null);
					vRetResult.addElement(null);
					vRetResult.addElement(null);
					vRetResult.addElement(null);
				}
				rs.close();
				if(vRetResult == null || vRetResult.size() == 0){
					strErrMsg = "No Overtime type created";
					return null;
				}
			}
			catch(SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_ot_mgmt TABLE", strErrorToLog
										, "OvertimeMgmt","getApprovedOvertimeLogs(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}


			//checks for a time log on the OT date (meal allowance).
			PreparedStatement pstmtCheckTimeOnOT = null;
			// Used for the meal check to test whether the employee has any valid time-in record on
			// an OT date. It is prepared once and reused for each approved day.
			strSQLQuery = " select * from edtr_tin_tout where user_index = "+strEmpIndex+
					" and timein_date = ? and is_del = 0 and is_valid = 1 ";
			pstmtCheckTimeOnOT = dbOP.getPreparedStatement(strSQLQuery);


			Date odTemp = null;
			long lOTFrom = 0l;
			long lOTTo = 0l;
			long lTimeIn = 0l;
			long lTimeOut = 0l;
			long lBreakFr = 0l; //in milliseconds to just make it faster, no composition needed.
			long lBreakTo = 0l;
			long lTotalTime = 0l;

			long lTempOT = 0l;
			long lNormalTime = 0l;
			long lTempNormal = 0l;
			long lOTLog = 0l;
			long lTempOTLog = 0l;
			long lInNotIncluded = 0l;
			long lOutNotIncluded = 0l;
			long lTempDayOT = 0l;

			double dHours = 0;

			String strTemp = null;
			int p = 0;
			int iIndex = -1;
			double dOTAmount = 0d;
			double dRate = 0d,  dHolidayRate=0d;
			double dTotalHours = 0d;
			double dMaxOTHour = 0d;
			double dDayOT = 0d;
			String strRateType = null;
			double dExcessHr = 0d;
			double dRateExcess = 0d;
			String strRateTypeExcess = null;
			double dTemp = 0.0;
			Vector vOTWithMeal = new Vector(); //OT days qualifying for meal allowance.


			int iWeekDay = 0;
			
			double dTotalRegAmt = 0.0;
			double dTotalHolidayAmt = 0.0;

			for(int j = 0; j < vApproved.size(); j+=20){
				lTempDayOT = 0l; //level the day OT to 0
				dMaxOTHour = Double.parseDouble((String)vApproved.elementAt(j+12));


				for(i = 0; i < vTimeLogs.size() - 1; i+=6){
					odTemp = (Date)vTimeLogs.elementAt(i+2);
					if(vApproved.elementAt(j+10).equals(odTemp)){
						//force all required temp variables to 0
						lTempOT = 0l;
						lTempNormal = 0l;
						lTempOTLog = 0l;
						lOTLog = 0l;
						lNormalTime = 0l;
						lOTTo = 0l;
						lOTFrom = 0l;

						if(vTimeLogs.elementAt(i+3) != null){	//TIMEOUT !=null
							// Break times are fractional hours added to the approved date. For
							// example, break_fr_24 of 12.5 becomes 12:30 on that date.
							lBreakFr = odTemp.getTime() +
							(long)(Double.parseDouble((String)vApproved.elementAt(j+13)) * 3600000);//milliseconds of 1 hour.
							lBreakTo = odTemp.getTime() +
							(long)(Double.parseDouble((String)vApproved.elementAt(j+14)) * 3600000);//milliseconds of 1 hour.

							calTemp.setTime(odTemp);
							//get time out for the date selected.
							calTemp.set(Calendar.HOUR_OF_DAY, Integer.parseInt((String)vApproved.elementAt(j+3)));//hour_from_24
							calTemp.set(Calendar.MINUTE, Integer.parseInt((String)vApproved.elementAt(j+1)));//minute_from
							lOTFrom = calTemp.getTimeInMillis();
							//adjust if out time is less than in, to find to ot to dates

							calTemp.set(Calendar.HOUR_OF_DAY, Integer.parseInt((String)vApproved.elementAt(j+7)));//hour_to_24
							calTemp.set(Calendar.MINUTE, Integer.parseInt((String)vApproved.elementAt(j+5)));//minut_to
							if(Double.parseDouble((String)vApproved.elementAt(j+3)) >=
								Double.parseDouble((String)vApproved.elementAt(j+7))){
									calTemp.add(Calendar.DAY_OF_YEAR, 1);
							}
							lOTTo = calTemp.getTimeInMillis();
							//ot was applied for the day of qualifictaion.
							lTimeIn = ((Long)vTimeLogs.elementAt(i)).longValue();
							lTimeOut = ((Long)vTimeLogs.elementAt(i+1)).longValue();

							// The log is clipped to the OT window before measuring. For example,
							// with OT 18:00 to 21:00 and a log of 17:00 to 22:00, the overtime is
							// 3 h.
							if(lTimeOut >= lOTFrom && lTimeIn <= lOTTo){
								//readjust timein and timeout to reflect the ot from and ot to
								if(lTimeIn <= lOTFrom && lTimeIn < lOTTo) //did time in reflect at ot start?
									lTimeIn = lOTFrom;
								if(lTimeIn <= lOTTo && lOTTo <= lTimeOut) //did time out reflect at ot to?
									lTimeOut = lOTTo;

								lTempOT = lTimeOut - lTimeIn;
								if(lBreakFr > 0l && lBreakFr <= lTimeIn && lTimeIn < lBreakTo)
									lBreakFr = lTimeIn;
								if(lBreakFr <= lTimeOut && lTimeOut <= lBreakTo)
									lBreakTo = lTimeOut;
								if(lBreakFr == 0 || lBreakTo == 0 || lTimeOut <= lBreakFr || lBreakTo <= lTimeIn){
									lBreakFr = 0l;
									lBreakTo = 0l;
								}
								//had over time here, need to check if exceeds the
								//normal time I should remove.
								for(p = 0; p < vOTNotIncludedList.size(); p+= 2){
									lInNotIncluded = ((Long)vOTNotIncludedList.elementAt(p)).longValue();
									lOutNotIncluded = ((Long)vOTNotIncludedList.elementAt(p+1)).longValue();
									//filter only those required
									if(lOutNotIncluded > lTimeIn && lInNotIncluded < lTimeOut ){
										if(lInNotIncluded <= lTimeIn && lOutNotIncluded > lTimeIn &&
											lOutNotIncluded <= lTimeOut){
											lTempNormal = lOutNotIncluded - lTimeIn;
										}else if(lInNotIncluded > lTimeIn && lOutNotIncluded < lTimeOut){
											lTempNormal = lOutNotIncluded - lInNotIncluded;
										}else if(lInNotIncluded > lTimeIn && lInNotIncluded < lTimeOut &&
											lOutNotIncluded >= lTimeOut){
											lTempNormal = lTimeOut - lInNotIncluded;
										}else if(lInNotIncluded <= lTimeIn && lOutNotIncluded >= lTimeOut){
											lTempNormal = lTimeOut - lTimeIn;
										}
										lNormalTime += lTempNormal;
									}
								}
								lTempDayOT += lTempOT - lNormalTime;
								lTempDayOT -= (lBreakTo - lBreakFr);
							}
						}
					}
				}
				//if lTempDayOT is less than lMinOTSetting, remove
				if(lTempDayOT / 60000 < lMinOTSetting)
					lTempDayOT = 0;


				dHours = lTempDayOT/ (3600000d);

				//meal allowance for OT of 4 hours or more with a time log on the day.
				if(strSchCode.startsWith("TAMIYA")){

					strSQLOTDate = ConversionTable.convertTOSQLDateFormat((Date)vApproved.elementAt(j+10));
					pstmtCheckTimeOnOT.setString(1, strSQLOTDate);

					rs = pstmtCheckTimeOnOT.executeQuery();
					if(rs.next() && dHours >= 4d){
						vOTWithMeal.addElement((Date)vApproved.elementAt(j+10));
						vOTWithMeal.addElement(CommonUtil.formatFloat(dHours, 3));
						vOTWithMeal.addElement("0");	//iWeekDayVal
						vOTWithMeal.addElement(null);	//dWeekRate
						vOTWithMeal.addElement(null);	//dWeekEndRate
					}

				}

				if(dHours > dMaxOTHour)
					dHours = dMaxOTHour;
				//decide here if OT would still be cutted
				if(dHours > 0){
					iTemp = (int)dHours;
					dChkHours = iTemp;
					dChkExcess = dHours - iTemp;
					dChkExcess = (dChkExcess* 60)+.2;
					iTemp = (int)dChkExcess;

					if(iOTInterval > 0)
						iTemp = iTemp % iOTInterval;
					else
						iTemp = 0;
					dChkExcess = (int)dChkExcess - iTemp;
					dChkExcess = dChkExcess/ 60d;
					dHours = dChkHours + dChkExcess;

				iIndex = vRetResult.indexOf((Integer)vApproved.elementAt(j+11));
				dRate = 0d;
				dOTAmount = 0d;
				strRateType = "";
				dHolidayRate = 0d;
				dRateExcess = 0d;
				strRateTypeExcess = "";
				dExcessHr = 0d;
				dTotalRegAmt = 0;
				dTotalHolidayAmt = 0;

					if(iIndex != -1){ //ot type exists
						dRate = Double.parseDouble((String)vRetResult.elementAt(iIndex+1));
						dOTAmount = Double.parseDouble((String)vRetResult.elementAt(iIndex+5));

						dTotalHours = Double.parseDouble((String)vRetResult.elementAt(iIndex+6));
						strRateType = (String)vRetResult.elementAt(iIndex+2);
						dHolidayRate = Double.parseDouble((String)vRetResult.elementAt(iIndex+10));
						dTotalRegAmt = Double.parseDouble((String)vRetResult.elementAt(iIndex+11));
						dTotalHolidayAmt = Double.parseDouble((String)vRetResult.elementAt(iIndex+12));
						
						// Both values are rounded to 2 decimals before the split, so 7.999 hours
						// counts as 8 and not as a fraction.
						dTotalHours = Double.parseDouble(CommonUtil.formatFloat(dTotalHours,2));
						dHours = Double.parseDouble(CommonUtil.formatFloat(dHours,2));
						
						// For schools with this code prefix the hours are cut to whole or half
						// hours. A fraction above .5 becomes .5 and one below .5 is dropped. For
						// example, 2.75 becomes 2.5 and 2.4 becomes 2. Exactly .5 is kept.
						if(strSchCode.startsWith("EAC")){
							iTemp = (int)dHours;
							
							if((dHours - iTemp) > 0.5){
								dHours = iTemp+0.5;
								}
							else{
								if((dHours - iTemp) < 0.5)
									dHours = iTemp;
									
							}
						}
						// Above 8 hours the remainder is priced at the excess rate. For example,
						// 9.5 h becomes 8 regular plus 1.5 excess.
						if(dHours > 8){ //if more than 8, the last hours-8 is seen as excess hour.
							dExcessHr = dHours - 8d;
							dHours = 8d;
						}
							// Flat rate "1" adds the regular and holiday shares once per approved
							// day, whatever the hours. Specific rate "2" multiplies both shares by
							// the hours. Percent takes each share as a percent of the hourly
							// salary. For example, a 100 regular share and 100 holiday share on an
							// hourly salary of 100 over 2 h add 200 regular and 200 holiday.
							if(strRateType.equals("1")){//flat rate
							
								dOTAmount += dRate + dHolidayRate;
								dTotalRegAmt += dRate;
								dTotalHolidayAmt += dHolidayRate;
							}
							else if(strRateType.equals("2")){ //Specific Rate	
								dOTAmount += (dHours * (dRate + dHolidayRate));	
								dTotalRegAmt += dHours  * dRate;
								dTotalHolidayAmt += dHours * dHolidayRate;
							
							}	 
							else{//percetange
								
								dOTAmount += ((dRate/100) * Double.parseDouble(strHourlyRate)) * dHours;
								dOTAmount += ((dHolidayRate/100) * Double.parseDouble(strHourlyRate)) * dHours;
								dTotalRegAmt += ((dRate/100) * Double.parseDouble(strHourlyRate)) * dHours;
								dTotalHolidayAmt += ((dHolidayRate/100) * Double.parseDouble(strHourlyRate)) * dHours;
								
							}								 
						// An excess rate of 0 falls back to the full rate, regular plus holiday
						// share. Excess pay is counted only in the regular amount at 11, never in
						// the holiday amount.
						dRateExcess  = Double.parseDouble((String)vRetResult.elementAt(iIndex+7));
						 if(dRateExcess == 0)
							dRateExcess = dRate + dHolidayRate;
						
						strRateTypeExcess = (String)vRetResult.elementAt(iIndex+8);
						//check the rate of the excess.
						if(strRateTypeExcess.equals("1") && dExcessHr > 0d){
								dOTAmount += dRateExcess;
								dTotalRegAmt += dRateExcess;
						}
						else if(strRateTypeExcess.equals("2")){
							dOTAmount += dExcessHr * dRateExcess;
							dTotalRegAmt += dExcessHr * dRateExcess;
						}
						else{
						
							dOTAmount += ((dRateExcess/100) * Double.parseDouble(strHourlyRate)) * dExcessHr;	
							dTotalRegAmt += ((dRateExcess/100) * Double.parseDouble(strHourlyRate)) * dExcessHr;
						}
						// Totals are written back as 2-decimal strings, so later days of the same
						// type keep adding to them.
						dTotalHours += dHours + dExcessHr;
						
						vRetResult.setElementAt(CommonUtil.formatFloat(dOTAmount, 2), iIndex+5);
						vRetResult.setElementAt(CommonUtil.formatFloat(dTotalHours, 2), iIndex+6);
						
						vRetResult.setElementAt(CommonUtil.formatFloat(dTotalRegAmt, 2), iIndex+11);
						vRetResult.setElementAt(CommonUtil.formatFloat(dTotalHolidayAmt, 2), iIndex+12);
						
					}
				}
			}
			vRetResult.insertElementAt(vOTWithMeal,0);
			return vRetResult;
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalary.java"
													, "getApprovedOvertimeLogs(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
	}



	/**
	 * Works with holiday duty applications for one holiday. iAction 4 lists, 10 elements per row,
	 * either the employees who already have an application (with_schedule = 1) or the valid
	 * employees who have none. iAction 1 or 0 processes the ticked form rows, inserting or
	 * deleting depending on with_schedule rather than on iAction.
	 */
	public Vector operateOnHolidayDuty(DBOperation dbOP, HttpServletRequest req, int iAction){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);

		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");

		//print or view all shows every row.
		if(req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") == 0)
			defSearchSize = 0;
		if(WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";//from multiple pages selected.

		String strHolidayIndex = WI.fillTextValue("holiday_index");

		// Every action needs a holiday index made only of digits.
		if(!isIndexValue(strHolidayIndex)){
			strErrMsg = "Please select holiday";
			return null;
		}

		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));

		//employee category.
		String strEmpCatg = WI.fillTextValue("employee_category");
		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if(strEmpCatg.equals("1"))//teaching staff.
			strEmpCatg = " and teaching_staff = 1 ";
		else//non teaching staff including admin.
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";

		//.. prepare the search condition.
		String strCon = null;
		String[] astrFieldName = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX",
							"info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"),
							WI.fillTextValue("d_index")};
		String[] astrCon = {"=","=","="};
		boolean[] abolIsString = {false, false, false};

		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon , abolIsString);


		String strSortCon = null;
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),
							WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"),
							WI.fillTextValue("sort_by3_con")};

		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		if(strSortCon.length() == 0)
			strSortCon = " order by lname ";


		//specific employee must be searched
		if(WI.fillTextValue("emp_id").length() > 0){
			// A given employee ID replaces the employment-type, college and department filters
			// with a single-user condition.
			if(strEmpIndex == null || strEmpIndex.length() == 0){
				strErrMsg = "Invalid employee ID";
				return null;
			}
			strCon = " and user_table.user_index = "+strEmpIndex;
		}

		if(iAction == 4){
			try{
				if(WI.fillTextValue("with_schedule").equals("1")) {//holiday duty application.
					// Rows of employees who already have a duty application for the holiday.
					// Element 9 is hol_app_index, which the remove path needs.
					strSQLQuery = "select edtr_holiday_opt.user_index, id_number, fname, mname, lname, "+
						" c_name, d_name, holiday_name, holiday_date, hol_app_index "+
						" from edtr_holiday "+
						" join edtr_holiday_opt on (edtr_holiday.holiday_index = edtr_holiday_opt.holiday_index)"+
						" join user_table on (edtr_holiday_opt.user_index = user_table.user_index)"+
						" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)"+
						" left join college on (info_faculty_basic.c_index = college.c_index)"+
						" left join department on (info_faculty_basic.d_index = department.d_index)"+
						" where edtr_holiday_opt.is_valid = 1 and edtr_holiday.holiday_index = "+
							strHolidayIndex+strEmpCatg+strCon+strSortCon;
				}
				else {//not with holiday duty application
					// Valid employees without an application for this holiday. The holiday name,
					// date and application index slots are null.
					strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, c_name, "+
						" d_name, null, null, null from user_table "+
						" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
						" left join college on (info_faculty_basic.c_index = college.c_index) "+
						" left join department on (info_faculty_basic.d_index = department.d_index) "+
						" where user_table.is_valid = 1 and user_table.is_del = 0 "+
						" and not exists(select user_index from edtr_holiday_opt "+
						" 			where holiday_index = "+strHolidayIndex+
						"			and edtr_holiday_opt.user_index = user_table.user_index)"+
						strEmpCatg+strCon+strSortCon;

				}


				vRetResult = executeQuery(strSQLQuery, 10, dbOP, strJumpTo, defSearchSize);
				if(vRetResult == null || vRetResult.size() == 0){
					strErrMsg = "No result found";
					return null;
				}
			return vRetResult;
			}
			catch(SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog
										, "ReportPayroll","operateOnHolidayDuty(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}

		if(iAction == 1 || iAction == 0){ //save or remove holiday duty application.
			// emp_count must be numeric. Rows are read from 1 to emp_count - 1, so the form sends
			// one more than its row count.
			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
			PreparedStatement pstInsert = null;
			PreparedStatement pstUpdate = null;
			String strHolidayAppIndex = null;

			try{
				// The holiday, date and author are fixed in the statement text. Only the user
				// index is bound for each ticked row.
				strSQLQuery = "insert into edtr_holiday_opt(user_index, holiday_index, create_date, "+
							" encoded_by) values (?, "+strHolidayIndex+", '"+WI.getTodaysDate()+"', "+
							strAuthID+")";
				pstInsert = dbOP.getPreparedStatement(strSQLQuery);
				strSQLQuery = "delete from edtr_holiday_opt where hol_app_index = ?";
				pstUpdate = dbOP.getPreparedStatement(strSQLQuery);

				for(int i = 1; i < iMaxItems; i++){
					strEmpIndex = WI.fillTextValue("user_"+i);
					strHolidayAppIndex = WI.fillTextValue("hol_app_index_"+i);
					// Unticked rows, those with an empty save_i field, are skipped.
					if(WI.fillTextValue("save_"+i).length() == 0)//not checked
						continue;
					// with_schedule decides the direction. A list of employees without
					// applications inserts one application for each ticked employee. A list of
					// existing applications deletes each ticked hol_app_index row.
					if(!WI.fillTextValue("with_schedule").equals("1")){//not with holiday duty application. insert
						pstInsert.setString(1, strEmpIndex);
						pstInsert.executeUpdate();
					}
					else { //with holiday duty application already, delete it.
						pstUpdate.setString(1, strHolidayAppIndex);
						pstUpdate.executeUpdate();
					}
				}

				// A message left in strErrMsg from an earlier call on this object makes a
				// completed save return null.
				if(strErrMsg == null)
					return vRetResult;
				return null;
			}
			catch(SQLException sqlExp)
			{
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalary", "operateOnHolidayDuty(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;
			}

		}




		return vRetResult;
	}



	//returns the night differential setting for this period.
	public Vector getNightDifferentialSetting(DBOperation dbOP, String strSQLCutOffFr,
		String strSQLCutOffTo, String strEmpIndex){
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();

		try{
			// A setting is kept when it starts or ends within the cut-off, covers the whole
			// cut-off, or started before it with no end date.
			strSQLQuery = "select eff_date_from, hh_from, mm_from, ampm_from, hr_from, "+ //0  1  2  3  4
				" eff_date_to, hh_to, mm_to, ampm_to, hr_to, add_on_amt, "+ //5  6  7  8  9  10
				" add_on_unit1, add_on_unit2 from edtr_night_diff " +//11  12
				" where ((eff_date_from between '"+strSQLCutOffFr+"' and '"+strSQLCutOffTo+"') "+
				" or (eff_date_to between '"+strSQLCutOffFr+"' and '"+strSQLCutOffTo+"') "+
				" or (('"+strSQLCutOffFr+"' between eff_date_from and eff_date_to) "+
				" and ('" +strSQLCutOffTo+ "' between eff_date_from and eff_date_to)) "+
				" or (eff_date_from < '"+strSQLCutOffFr+"' "+
				" and eff_date_to is null) )"+
				" and (exists (select emp_type_index from info_faculty_basic "+
				" where edtr_night_diff.emp_type_index = info_faculty_basic.emp_type_index "+
				" and user_index = "+strEmpIndex+ " and is_valid = 1) or emp_type_index = 0)"+
				" and edtr_night_diff.is_valid = 1";

			rs = dbOP.executeQuery(strSQLQuery);

			while (rs.next()) {
				vRetResult.addElement(rs.getDate(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));
				vRetResult.addElement(rs.getString(5));
				vRetResult.addElement(rs.getDate(6));
				vRetResult.addElement(rs.getString(7));
				vRetResult.addElement(rs.getString(8));
				vRetResult.addElement(rs.getString(9));
				vRetResult.addElement(rs.getString(10));
				vRetResult.addElement(rs.getString(11));
				vRetResult.addElement(rs.getString(12));
				vRetResult.addElement(rs.getString(13));


			}
			rs.close();
		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalary.java"
														, "getRestDays(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();

			return null;
		}
		return vRetResult;
	}

	/**
	 * Adds up the night-differential hours and amount across all settings. It covers regular valid
	 * time logs, unless the employee is excluded, and approved overtime, unless excluded or the
	 * school code starts with the tested prefix. The return value is a two-element Vector of
	 * amount and hours, each to 2 decimals. It returns null when no setting applies or the
	 * exclusion lookup fails.
	 */
	public Vector getNightDiff(DBOperation dbOP, String strSQLCutOffFr,
		String strSQLCutOffTo, String strEmpIndex, String strHourlyRate,
		String strDailyRate, Vector vValidTimeLogs, Vector vTimeLogs, Vector vApproved){

		Vector vRetResult = new Vector();
		double dAddOnAmount=0d;
		int iAddOnUnit1=0;
		int iAddOnUnit2=0;
		Calendar calTemp = Calendar.getInstance();

		int iCompareTo = 0;
		int i = 0;

		Vector vNightDiffSetting = getNightDifferentialSetting(dbOP, strSQLCutOffFr,
			strSQLCutOffTo, strEmpIndex);

		if(vNightDiffSetting == null || vNightDiffSetting.size() == 0)
			return null;

		boolean bolHasRegNdf=true, bolHasOTNdf=true;

		String strSQLQuery = "Select exclude_reg_ndf,exclude_ot_ndf from PR_NDF_EXCLUDELIST where "+
					 " user_index = "+strEmpIndex;
		ResultSet rs =null;
		try{
			rs =dbOP.executeQuery(strSQLQuery);
			// A row in PR_NDF_EXCLUDELIST with "1" turns off the regular part, the overtime part,
			// or both. With no row, both parts are computed.
			if(rs.next()){
				if(rs.getString(1).equals("1")) bolHasRegNdf = false;
				if(rs.getString(2).equals("1")) bolHasOTNdf = false;
			}
		}catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query PR_NDF_EXCLUDELIST TABLE", strErrorToLog
									, "OvertimeManagement","getNightDiff(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		long lTimeIn = 0;
		long lTimeOut = 0;

		Date odTempFr = null;
		Date odTempTo = null;

		int iHourFr = 0;
		int iMinuteFr = 0;
		int iHourTo = 0;
		int iMinuteTo = 0;
		int iIndex = 0;


		long lInDifferential = 0l;
		long lOutDifferential = 0l;

		long lTempNormal = 0l;
		long lTempOTLog = 0l;
		long lOTLog = 0l;
		long lNormalTime = 0l;
		long lOTTo = 0l;
		long lOTFrom = 0l;

		double dMaxOTHour = 0;
		double dTotalHours = 0d;

		Date odTemp = null;
		long lTempDifferential = 0l;
		double dTempHrsDiff = 0d;
		double dNightDiffAmt = 0d;
		double dDifferentialTotalAmt = 0d;
		int j = 0;

		String strAMPM = null;
		String strSchCode = dbOP.getSchoolIndex();
			if(strSchCode == null)
			strSchCode = "";


		for(int p=0; p < vNightDiffSetting.size(); p+=13){
			dTempHrsDiff = 0;
			dTotalHours = 0;
			dAddOnAmount = Double.parseDouble((String)vNightDiffSetting.elementAt(p+10));
			iAddOnUnit1 = Integer.parseInt((String)vNightDiffSetting.elementAt(p+11));
			iAddOnUnit2 = Integer.parseInt((String)vNightDiffSetting.elementAt(p+12));

			odTempFr = (Date)vNightDiffSetting.elementAt(p);//eff_date_from
			odTempTo = (Date)vNightDiffSetting.elementAt(p+5);//eff_date_to

			iHourFr = Integer.parseInt((String)vNightDiffSetting.elementAt(p+1));//hh_from
			iMinuteFr = Integer.parseInt((String)vNightDiffSetting.elementAt(p+2));//mm_from
			strAMPM = (String)vNightDiffSetting.elementAt(p+3);
			// An ampm value of "1" moves a 12-hour clock hour to 24-hour form, so 10 becomes 22.
			if(strAMPM.equals("1")) iHourFr = iHourFr + 12; //change to 24hr

			iHourTo = Integer.parseInt((String)vNightDiffSetting.elementAt(p+6));
			iMinuteTo = Integer.parseInt((String)vNightDiffSetting.elementAt(p+7));
			strAMPM = (String)vNightDiffSetting.elementAt(p+8);
			if(strAMPM.equals("1")) iHourTo = iHourTo + 12; //change to 24hr

			// Valid time logs come in records of 10, with time-in millis at 0, time-out millis at
			// 1 and the date at 2. A log is used only when its date falls inside the setting's
			// effective range.
			if(vValidTimeLogs != null && bolHasRegNdf){
				for(i = 0; i < vValidTimeLogs.size() ; i+=10){
					lTimeIn = ((Long)vValidTimeLogs.elementAt(i)).longValue();
					lTimeOut = ((Long)vValidTimeLogs.elementAt(i+1)).longValue();

					if(odTempFr.compareTo((Date)vValidTimeLogs.elementAt(i+2)) > 0 ||//time log outside the setting
						(odTempTo != null && odTempTo.compareTo((Date)vValidTimeLogs.elementAt(i+2)) < 0))
						continue;
						calTemp.setTime((Date)vValidTimeLogs.elementAt(i+2));
						//in time the set day
						calTemp.set(Calendar.HOUR_OF_DAY, iHourFr);
						calTemp.set(Calendar.MINUTE, iMinuteFr);
						lInDifferential = calTemp.getTimeInMillis();

						//out time or next day time
						calTemp.setTime((Date)vValidTimeLogs.elementAt(i+2));
                                                calTemp.set(Calendar.HOUR_OF_DAY, iHourTo);//hour_to_24
                                                calTemp.set(Calendar.MINUTE, iMinuteTo);//minut_to
                                                // When the start hour is after the end hour, the
                                                // window ends on the next day. For example, 22:00 to
                                                // 06:00 runs from the log date into the following
                                                // morning.
                                                if(iHourFr > iHourTo)
                                                   calTemp.add(Calendar.DAY_OF_YEAR, 1);


						lOutDifferential = calTemp.getTimeInMillis();

					   // The log is clipped to the window. For example, a log of 20:00 to 02:00
					   // against a 22:00 to 06:00 window counts 22:00 to 02:00, which is 4 h.
					   if(lTimeOut>= lInDifferential && lTimeIn <= lOutDifferential){
					   //adjust
						   if(lTimeIn < lInDifferential) lTimeIn = lInDifferential;
						   if(lTimeOut > lOutDifferential) lTimeOut = lOutDifferential;

					   //calculate
						   if(lTimeOut < lTimeIn) continue;
						   lTempDifferential = lTimeOut - lTimeIn;
						   dTempHrsDiff = lTempDifferential / 3600000d;
                           // add_on_unit1 0 means a percent and 1 means an amount. add_on_unit2 0
                           // means per hour and 1 means once per day. For example, with 10 for 4
                           // h: 10% of an hourly 80 gives 32, 10% of a daily 640 gives 64, 10 per
                           // hour gives 40, and flat gives 10.
                           if(iAddOnUnit1 == 0){
                           		if (iAddOnUnit2 ==0){
                           			dNightDiffAmt = (dAddOnAmount/100) * Double.parseDouble(strHourlyRate) * dTempHrsDiff;
				   				} else if (iAddOnUnit2 ==1){
                           			dNightDiffAmt = (dAddOnAmount/100) * Double.parseDouble(strDailyRate);
				   				}
				   		   } else if (iAddOnUnit1 == 1){
                           		if (iAddOnUnit2 ==0){
                           			dNightDiffAmt = dAddOnAmount * dTempHrsDiff;
				   				} else if (iAddOnUnit2 ==1){
                           			dNightDiffAmt = dAddOnAmount;
				   				}
				   		   }
						   dDifferentialTotalAmt += dNightDiffAmt;
						   dTotalHours += dTempHrsDiff;
					  }
				}
			}


			//OT included


			if(vApproved != null && vApproved.size() >0 && !strSchCode.startsWith("EAC") && bolHasOTNdf){
				for( j = 0; j < vApproved.size(); j+=20){
					dMaxOTHour = Double.parseDouble((String)vApproved.elementAt(j+12));
					dTempHrsDiff = 0;
                    if(odTempFr.compareTo((Date)vApproved.elementAt(j+10)) <= 0 &&
                    (odTempTo == null || odTempTo.compareTo((Date)vApproved.elementAt(j+10)) >= 0)){
						calTemp.setTime((Date)vApproved.elementAt(j+10));

						calTemp.set(Calendar.HOUR_OF_DAY, iHourFr);
						calTemp.set(Calendar.MINUTE, iMinuteFr);
						lInDifferential = calTemp.getTimeInMillis();

						//out time or next day time
						calTemp.setTime((Date)vApproved.elementAt(j+10));
                        calTemp.set(Calendar.HOUR_OF_DAY, iHourTo);//hour_to_24
                        calTemp.set(Calendar.MINUTE, iMinuteTo);//minut_to
                        if(iHourFr > iHourTo)
                            calTemp.add(Calendar.DAY_OF_YEAR, 1);


						lOutDifferential = calTemp.getTimeInMillis();
						for( i = 0; i < vTimeLogs.size() - 1; i+=6){
							odTemp = (Date)vTimeLogs.elementAt(i+2);
							if(vApproved.elementAt(j+10).equals(odTemp)){
								//force all required temp variables to 0
								lTempDifferential = 0l;
								lTempNormal = 0l;
								lTempOTLog = 0l;
								lOTLog = 0l;
								lNormalTime = 0l;
								lOTTo = 0l;
								lOTFrom = 0l;

								if(vTimeLogs.elementAt(i+3) != null){	//TIMEOUT !=null
										calTemp.setTime(odTemp);
									//get time out for the date selected.
									calTemp.set(Calendar.HOUR_OF_DAY, Integer.parseInt((String)vApproved.elementAt(j+3)));//hour_from_24
									calTemp.set(Calendar.MINUTE, Integer.parseInt((String)vApproved.elementAt(j+1)));//minute_from
									lOTFrom = calTemp.getTimeInMillis();
									//adjust if out time is less than in, to find to ot to dates
									calTemp.set(Calendar.HOUR_OF_DAY, Integer.parseInt((String)vApproved.elementAt(j+7)));//hour_to_24
									calTemp.set(Calendar.MINUTE, Integer.parseInt((String)vApproved.elementAt(j+5)));//minut_to
									if(Double.parseDouble((String)vApproved.elementAt(j+3)) >=
										Double.parseDouble((String)vApproved.elementAt(j+7))){
											calTemp.add(Calendar.DAY_OF_YEAR, 1);
									}
									lOTTo = calTemp.getTimeInMillis();

									//ot was applied for the day of qualifictaion.
									lTimeIn = ((Long)vTimeLogs.elementAt(i)).longValue();
									lTimeOut = ((Long)vTimeLogs.elementAt(i+1)).longValue();
									if(lTimeOut >= lOTFrom && lTimeIn <= lOTTo){
										if(lTimeIn < lOTFrom) lTimeIn = lOTFrom;
										if(lTimeOut > lOTTo) lTimeOut = lOTTo;
										if(lTimeIn < lInDifferential) lTimeIn = lInDifferential;
										if(lTimeOut > lOutDifferential) lTimeOut = lOutDifferential;
										if(lTimeOut >= lTimeIn)
											lTempDifferential += lTimeOut - lTimeIn;
									}
								}

							}
						}

						dTempHrsDiff = lTempDifferential/(3600000d);
                    }
					// Overtime night hours for the day are capped at the approved no_of_hour
					// before pricing, with the same unit rules as regular hours.
					if(dTempHrsDiff > dMaxOTHour) dTempHrsDiff = dMaxOTHour;

					if(dTempHrsDiff > 0 ){
						if(iAddOnUnit1 == 0){
							if (iAddOnUnit2 ==0){
								dNightDiffAmt = (dAddOnAmount/100) * Double.parseDouble(strHourlyRate) * dTempHrsDiff;
							} else if (iAddOnUnit2 ==1){
								dNightDiffAmt = (dAddOnAmount/100) * Double.parseDouble(strDailyRate);
							}
						} else if (iAddOnUnit1 == 1){
							if (iAddOnUnit2 ==0){
								dNightDiffAmt = dAddOnAmount * dTempHrsDiff;
							} else if (iAddOnUnit2 ==1){
								dNightDiffAmt = dAddOnAmount;
							}
						   }
						   dDifferentialTotalAmt += dNightDiffAmt;
						   dTotalHours += dTempHrsDiff;
					  }
				}
			}
		}

		// Results are formatted to 2 decimals: the amount first, then the hours.
		vRetResult.addElement(CommonUtil.formatFloat(dDifferentialTotalAmt,2));
		vRetResult.addElement(CommonUtil.formatFloat(dTotalHours,2));

		return vRetResult;
	}

	/**
	 * Returns the normal overtime types used in the period.
	 */
	public Vector getOTTypeUsedForPeriod(DBOperation dbOP, HttpServletRequest req){
		return getOTTypeUsedForPeriod(dbOP, req, true);
	}
	/**
	 * Returns the valid types used in the request's sal_period_index, as 19-element records laid
	 * out like those of operateOnOvertimeType. With bolIsForOT, these are overtime types that have
	 * an encoding with is_valid 1 or 2. Otherwise they are adjustment types that have an undeleted
	 * pr_manual_adjust row. It returns null without a message when the period index is not all
	 * digits.
	 */
	public Vector getOTTypeUsedForPeriod(DBOperation dbOP, HttpServletRequest req, boolean bolIsForOT){
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);

		ResultSet rs = null;
		int iCount = 0;

		boolean bolIsSchool = false;
		if(new CommonUtil().getIsSchool(null).equals("1"))
			bolIsSchool = true;

		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = " Session Timed Out. Please login Again.";
			return null;
		}

		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if(!isIndexValue(strSalPeriodIndex))
			return null;

		String[] astrRateType = {"%","Flat Rate","Specific Rate"};
		strSQLQuery = "select ot_type_index, code, ot_name, rate, rate_type, is_restday, is_night_diff, "+
			" is_for_ot, is_add, is_taxable, is_add_to_basic, excess_rate, excess_rate_type, "+
			" holiday_type_index, holiday_rate from pr_ot_mgmt  "+
			" where is_valid = 1  ";
			if(bolIsForOT)
				strSQLQuery += " and is_for_ot = 1 "+
					" and exists(select * from pr_ot_encoding where (is_valid = 1 or is_valid = 2)  "+
					"   and pr_ot_mgmt.ot_type_index = pr_ot_encoding.ot_type_index "+
					"   and sal_period_index = "+strSalPeriodIndex+")";
			else
				strSQLQuery += " and is_for_ot = 0 "+
					" and exists(select * from pr_manual_adjust where is_del = 0  "+
					"   and pr_ot_mgmt.ot_type_index = pr_manual_adjust.ot_type_index "+
					"   and sal_period_index = "+strSalPeriodIndex+")";
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vRetResult.addElement(new Integer(rs.getInt(1)));		//0
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));
				vRetResult.addElement(rs.getString(5));
				// The rate type must be 0, 1 or 2 to pick its label.
				vRetResult.addElement(astrRateType[rs.getInt(5)]);		//5
				vRetResult.addElement(rs.getString(6));
				vRetResult.addElement(rs.getString(7));
				vRetResult.addElement(rs.getString(8));

				vRetResult.addElement(rs.getString(9));
				vRetResult.addElement(rs.getString(10));				//10
				vRetResult.addElement(rs.getString(11));
				vRetResult.addElement(rs.getString(12));
				vRetResult.addElement(rs.getString(13));
				vRetResult.addElement(rs.getString(14));

				vRetResult.addElement(rs.getString(15));				//15

				//placeholders
				vRetResult.addElement(null);
				vRetResult.addElement(null);
				vRetResult.addElement(null);
			}
			rs.close();
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "Unable to find record";
				return null;
			}
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_ot_mgmt TABLE", strErrorToLog
									, "OvertimeMgmt","getOTTypeUsedForPeriod(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	return vRetResult;
	}
	/**
	 * Posts meal allowances as employee earnings dated at the cut-off end. The OT meal is the
	 * weekday rate times the number of 5-element records in vOTWithMeal. For example, 3 days at an
	 * OT_MEAL_WDAY_RATE of 50 post 150. The other meal adds OTHERS_MEAL_RATE per record, plus the
	 * weekday rate when element 2 is "1". It returns false when there is nothing to post, a
	 * posting already exists in the cut-off, or a query fails.
	 */
	public boolean checkIfEarningIsInPeriod(DBOperation dbOP,
		Vector vOTWithMeal, String strSQLCutOffFr,String strSQLCutOffTo,
			String strEmpIndex, String strAuthID, Vector vOtherOTMeals){
		String strSQLQuery = null;
		String strEarningIndex = null;

		if((vOTWithMeal == null || vOTWithMeal.size() == 0) && (vOtherOTMeals == null || vOtherOTMeals.size() == 0))
			return false;
		double dAmount = 0d;
		
		ReadPropertyFile readPropFile = new ReadPropertyFile();
		// The rates come from the property file and default to "0". A zero rate leaves the amount
		// at 0, which skips posting that allowance.
		double dWeekdayRate = Double.parseDouble(readPropFile.getImageFileExtn("OT_MEAL_WDAY_RATE","0"));
		double dWeekEndRate = Double.parseDouble(readPropFile.getImageFileExtn("OT_MEAL_WKEND_RATE","0"));
		
		double dOtherRate = Double.parseDouble(readPropFile.getImageFileExtn("OTHERS_MEAL_RATE","0"));

	try{
		int i = 0;
	//check vector for available ot meal
		if(vOTWithMeal != null && vOTWithMeal.size() > 0){
			for(i = 0; i < vOTWithMeal.size(); i+= 5){
					dAmount += dWeekdayRate;
			}
		}
		if(dAmount > 0d){
			// The earning name is looked up and created once if missing, then read again to get
			// its new index.
			strSQLQuery = "select earn_ded_index from preload_earn_ded "+
				" where earn_ded_name = 'OT meal Allowance'";
			strEarningIndex = dbOP.getResultOfAQuery(strSQLQuery, 0);
			if(strEarningIndex == null) {//create this.
				strSQLQuery = "insert into preload_earn_ded(earn_ded_name) values "+
					" ('OT meal Allowance')";
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
				strSQLQuery = "select earn_ded_index from preload_earn_ded "+
					" where earn_ded_name = 'OT meal Allowance'";
				strEarningIndex = dbOP.getResultOfAQuery(strSQLQuery, 0);
			}
			if(strEarningIndex == null || strEarningIndex.length() == 0)
				return false;

			//chk if earning is already set.
			strSQLQuery = "select post_earning_index from pr_post_earnings where is_valid = 1 "+
						" and earn_ded_index = "+strEarningIndex+" and user_index = "+strEmpIndex+
						" and '"+strSQLCutOffFr+"' <= date_release and date_release <= '"+strSQLCutOffTo+"'";
			strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
			if(strSQLQuery != null){
				strErrMsg = "OT meal allowance posting already found";
				return false;
			}else{
				strSQLQuery = " insert into pr_post_earnings (earn_ded_index, user_index, date_release, "+
				" amount, earning_bal, remarks, encoded_by, create_date, is_taxable) values("+
				strEarningIndex+", "+strEmpIndex+", '"+strSQLCutOffTo+"', "+dAmount+", "+
				dAmount+",'Auto posting' , "+strAuthID+", '"+new WebInterface().getTodaysDate()+"', 0)";
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
			}
		}


		//other meal allowance is not posted for this school code.
		String strSchCode = new WebInterface().getStrValue(new DBOperation().getSchoolIndex(), "");
		// For schools whose code starts with this prefix, only the OT meal is posted, and the
		// method reports success here.
		if(strSchCode.startsWith("TAMIYA"))
			return true;


		//for other's meal allowance
		dAmount = 0d;
		if(vOtherOTMeals != null && vOtherOTMeals.size() > 0){
				// vOtherOTMeals uses the same 5-element stride as the OT meal records. A "1" at
				// element 2 adds the weekday rate on top of the other-meal rate.
				for(i = 0; i < vOtherOTMeals.size(); i+= 5){ 
					//5 elements per date region
					if(((String)vOtherOTMeals.elementAt(i+2)).equals("1"))
						dAmount += dWeekdayRate;				
				   dAmount += dOtherRate;
				}
		}
		
		if(dAmount > 0d){
			strSQLQuery = "select earn_ded_index from preload_earn_ded "+
				" where earn_ded_name = 'Meal Allowance'";
			strEarningIndex = dbOP.getResultOfAQuery(strSQLQuery, 0);
			if(strEarningIndex == null) {//create this.
				strSQLQuery = "insert into preload_earn_ded(earn_ded_name) values "+
					" ('Meal Allowance')";
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
				strSQLQuery = "select earn_ded_index from preload_earn_ded "+
					" where earn_ded_name = 'Meal Allowance'";
				strEarningIndex = dbOP.getResultOfAQuery(strSQLQuery, 0);
			}
			if(strEarningIndex == null || strEarningIndex.length() == 0)
				return false;

			//chk if earning is already set.
			strSQLQuery = "select post_earning_index from pr_post_earnings where is_valid = 1 "+
						" and earn_ded_index = "+strEarningIndex+" and user_index = "+strEmpIndex+
						" and '"+strSQLCutOffFr+"' <= date_release and date_release <= '"+strSQLCutOffTo+"'";
			strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
			// Posting is skipped with false when an entry already exists in the cut-off. A new
			// posting returns true. When there is no other-meal amount at all, the else branch
			// returns true.
			if(strSQLQuery == null){
				strSQLQuery = " insert into pr_post_earnings (earn_ded_index, user_index, date_release, "+
				" amount, earning_bal, remarks, encoded_by, create_date, is_taxable) values("+
				strEarningIndex+", "+strEmpIndex+", '"+strSQLCutOffTo+"', "+dAmount+", "+
				dAmount+",'Auto posting' , "+strAuthID+", '"+new WebInterface().getTodaysDate()+"', 0)";
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
				return true;
			}else{
				strErrMsg = "Meal allowance posting already found";
				return false;
			}
		}else
			return true;
	}catch(SQLException sqlE){
		strErrMsg = "Error in Connection. Please try again.";
		String strErrorToLog = "Error in sql Query : "+strSQLQuery;
		ErrorLog.logError("Error in select query pr_ot_mgmt TABLE", strErrorToLog
								, "OvertimeMgmt","checkIfEarningIsInPeriod(..)");
		sqlE.printStackTrace();
		System.out.println(strSQLQuery);
		return false;
	}
	}
	
	/**
	 * Returns one valid overtime type as 8 elements. They are: 0 regular share (rate -
	 * holiday_rate), 1 rate_type, 2 is_restday, 3 is_night_diff, 4 excess rate, 5 excess type, 6
	 * code, 7 holiday_rate. A null excess_rate falls back to the regular share and rate type. It
	 * returns null when the index matches no valid overtime type.
	 */
	public Vector getOTRateBaseOnIndex(DBOperation dbOP, int iTypeIndex) {


			String strSQLQuery = "select (rate - holiday_rate), rate_type, is_restday, "+
				" is_night_diff, excess_rate, excess_rate_type, code, holiday_rate from pr_ot_mgmt "+
				" where is_valid = 1 and is_for_ot = 1 and ot_type_index="+iTypeIndex;
			
			try{
				Vector vRetResult = new Vector();
				ResultSet rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));//0
					vRetResult.addElement(rs.getString(2));//1
					vRetResult.addElement(rs.getString(3));//2
					vRetResult.addElement(rs.getString(4));//3
					if(rs.getString(5) == null){
						vRetResult.addElement(rs.getString(1));//4
						vRetResult.addElement(rs.getString(2));//5
					}else{
						vRetResult.addElement(rs.getString(5));
						vRetResult.addElement(rs.getString(6));
					}
					vRetResult.addElement(rs.getString(7));//6 - Code
					vRetResult.addElement(rs.getString(8));//7 - Holiday Rate
				}
				rs.close();
				if(vRetResult == null || vRetResult.size() == 0){
					System.out.println("OT MGT no result");
					strErrMsg = "No Overtime type created";
					return null;
				}
				System.out.println("OT MGT has result");
				return vRetResult;
			}
			catch(SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_ot_mgmt TABLE", strErrorToLog
										, "OvertimeMgmt","getApprovedOvertimeLogs(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		
		
		
	}
	/**
	 * Works like getNightDiff but prices overtime night hours with the overtime type's rate. For
	 * each approved day it takes the approved OT window, clipped to the night window.
	 * Percent-based amounts are multiplied by the type's regular share as a percent, except for
	 * the school-code prefix tested below. It returns four 2-decimal values: regular hours,
	 * regular amount, overtime hours and overtime amount.
	 */
	public Vector getNightDiffIncludeOT(DBOperation dbOP, String strSQLCutOffFr,
		String strSQLCutOffTo, String strEmpIndex, String strHourlyRate,
		String strDailyRate, Vector vValidTimeLogs, Vector vTimeLogs, Vector vApproved){

		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);

		ResultSet rs = null;
		Calendar calTemp = Calendar.getInstance();

		double dAddOnAmount=0d;
		int iAddOnUnit1=0;
		int iAddOnUnit2=0;

		int iCompareTo = 0;
		int i = 0;

		Vector vRetResult = new Vector();
		Vector vNightDiffSetting = new Vector();
		vNightDiffSetting = getNightDifferentialSetting(dbOP, strSQLCutOffFr,
			strSQLCutOffTo, strEmpIndex);

		if(vNightDiffSetting == null || vNightDiffSetting.size() == 0)
			return null;
		//employees excluded from regular or OT night differential
		boolean bolHasRegNdf=true, bolHasOTNdf=true;

		strSQLQuery = "Select exclude_reg_ndf,exclude_ot_ndf from PR_NDF_EXCLUDELIST where "+
					 " user_index = "+strEmpIndex;

		try{
			rs =dbOP.executeQuery(strSQLQuery);
			// A row in PR_NDF_EXCLUDELIST with "1" turns off the regular part, the overtime part,
			// or both.
			if(rs.next()){
				if(rs.getString(1).equals("1")) bolHasRegNdf = false;
				if(rs.getString(2).equals("1")) bolHasOTNdf = false;
			}
		}catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query PR_NDF_EXCLUDELIST TABLE", strErrorToLog
									, "OvertimeManagement","getNightDiff(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		long lTimeIn = 0;
		long lTimeOut = 0;

		Date odTempFr = null;
		Date odTempTo = null;

		int iHourFr = 0;
		int iMinuteFr = 0;
		int iHourTo = 0;
		int iMinuteTo = 0;
		int iIndex = 0;
		int iHour = 0;

		long lInDifferential = 0l;
		long lOutDifferential = 0l;

		long lTempNormal = 0l;
		long lTempOTLog = 0l;
		long lOTLog = 0l;
		long lNormalTime = 0l;
		long lOTTo = 0l;
		long lOTFrom = 0l;

		double dMaxOTHour = 0;
		double dTotalHours = 0d;
		double dOTTotalHours = 0d;
		double dOTRate = 1d;

		Date odTemp = null;
		long lTempDifferential = 0l;
		double dTempHrsDiff = 0d;
		double dNightDiffAmt = 0d;
		double dDifferentialTotalAmt = 0d;
		double dOTDifferentialTotalAmt = 0d;
		int j = 0;

		String strAMPM = null;
		String strSchCode = dbOP.getSchoolIndex();
			if(strSchCode == null)
			strSchCode = "";
 
		for(int p=0; p < vNightDiffSetting.size(); p+=13){
			dTempHrsDiff = 0;
			dTotalHours = 0;
			dOTTotalHours = 0;
			dAddOnAmount = Double.parseDouble((String)vNightDiffSetting.elementAt(p+10));
			iAddOnUnit1 = Integer.parseInt((String)vNightDiffSetting.elementAt(p+11));
			iAddOnUnit2 = Integer.parseInt((String)vNightDiffSetting.elementAt(p+12));

			odTempFr = (Date)vNightDiffSetting.elementAt(p);//eff_date_from
			odTempTo = (Date)vNightDiffSetting.elementAt(p+5);//eff_date_to

			iHourFr = Integer.parseInt((String)vNightDiffSetting.elementAt(p+1));//hh_from
			iMinuteFr = Integer.parseInt((String)vNightDiffSetting.elementAt(p+2));//mm_from
			strAMPM = (String)vNightDiffSetting.elementAt(p+3);
			if(strAMPM.equals("1")) iHourFr = iHourFr + 12; //change to 24hr

			iHourTo = Integer.parseInt((String)vNightDiffSetting.elementAt(p+6));
			iMinuteTo = Integer.parseInt((String)vNightDiffSetting.elementAt(p+7));
			strAMPM = (String)vNightDiffSetting.elementAt(p+8);
			if(strAMPM.equals("1")) iHourTo = iHourTo + 12; //change to 24hr

			if(vValidTimeLogs != null && bolHasRegNdf){
				for(i = 0; i < vValidTimeLogs.size() ; i+=10){
					lTimeIn = ((Long)vValidTimeLogs.elementAt(i)).longValue();
					lTimeOut = ((Long)vValidTimeLogs.elementAt(i+1)).longValue();

					if(odTempFr.compareTo((Date)vValidTimeLogs.elementAt(i+2)) > 0 ||//time log outside the setting
						(odTempTo != null && odTempTo.compareTo((Date)vValidTimeLogs.elementAt(i+2)) < 0))
						continue;
						calTemp.setTime((Date)vValidTimeLogs.elementAt(i+2));
						//in time the set day
						calTemp.set(Calendar.HOUR_OF_DAY, iHourFr);
						calTemp.set(Calendar.MINUTE, iMinuteFr);
						lInDifferential = calTemp.getTimeInMillis();

						//out time or next day time
						calTemp.setTime((Date)vValidTimeLogs.elementAt(i+2));
                        calTemp.set(Calendar.HOUR_OF_DAY, iHourTo);//hour_to_24
                        calTemp.set(Calendar.MINUTE, iMinuteTo);//minut_to
                        if(iHourFr > iHourTo)
                            calTemp.add(Calendar.DAY_OF_YEAR, 1);


						lOutDifferential = calTemp.getTimeInMillis();
					   if(lTimeOut>= lInDifferential && lTimeIn <= lOutDifferential){
					   //adjust
						   if(lTimeIn < lInDifferential) lTimeIn = lInDifferential;
						   if(lTimeOut > lOutDifferential) lTimeOut = lOutDifferential;

					   //calculate
						   if(lTimeOut < lTimeIn) continue;
						   lTempDifferential = lTimeOut - lTimeIn;
						   dTempHrsDiff = lTempDifferential / 3600000d;
                           if(iAddOnUnit1 == 0){
                           		if (iAddOnUnit2 ==0){
                           			dNightDiffAmt = (dAddOnAmount/100) * Double.parseDouble(strHourlyRate) * dTempHrsDiff;
				   				} else if (iAddOnUnit2 ==1){
                           			dNightDiffAmt = (dAddOnAmount/100) * Double.parseDouble(strDailyRate);
				   				}
				   		   } else if (iAddOnUnit1 == 1){
                           		if (iAddOnUnit2 ==0){
                           			dNightDiffAmt = dAddOnAmount * dTempHrsDiff;
				   				} else if (iAddOnUnit2 ==1){
                           			dNightDiffAmt = dAddOnAmount;
				   				}
				   		   }
						   dDifferentialTotalAmt += dNightDiffAmt;
						   dTotalHours += dTempHrsDiff;
					  }
				}
			}
			//OT included
			if(vApproved != null && vApproved.size() >0 && bolHasOTNdf){
					for( j = 0; j < vApproved.size(); j+=20){
					dMaxOTHour = Double.parseDouble((String)vApproved.elementAt(j+12));
					dTempHrsDiff = 0;
					
                    // Only approved days inside the setting's effective range count. The overtime
                    // part applies to every school code here.
                    if(odTempFr.compareTo((Date)vApproved.elementAt(j+10)) <= 0 &&
                    (odTempTo == null || odTempTo.compareTo((Date)vApproved.elementAt(j+10)) >= 0)){
							//OT rate of the OT type, if it has night differential
							dOTRate = 1d;
							// The multiplier is the regular share of the type, and only when the
							// type is marked for night differential. Otherwise it stays 1. For
							// example, a regular share of 125 scales a percent-based amount by
							// 1.25.
							strSQLQuery = " select (rate - holiday_rate)  from pr_ot_mgmt where is_valid = 1 and is_for_ot = 1 and is_night_diff = 1 and ot_type_index = "+WI.getStrValue(vApproved.elementAt(j+11), "1");
						try{
							rs = dbOP.executeQuery(strSQLQuery);
							if(rs.next())
								dOTRate = Double.parseDouble(rs.getString(1));
						}catch(java.sql.SQLException sqlEx){
							sqlEx.printStackTrace();
							strErrMsg = "Error in query. "+strSQLQuery;
							return null;
						}
						calTemp.setTime((Date)vApproved.elementAt(j+10));

						calTemp.set(Calendar.HOUR_OF_DAY, iHourFr);
						calTemp.set(Calendar.MINUTE, iMinuteFr);
						lInDifferential = calTemp.getTimeInMillis();

						//out time or next day time
						calTemp.setTime((Date)vApproved.elementAt(j+10));
                        calTemp.set(Calendar.HOUR_OF_DAY, iHourTo);//hour_to_24
                        calTemp.set(Calendar.MINUTE, iMinuteTo);//minut_to
                        if(iHourFr > iHourTo)
                            calTemp.add(Calendar.DAY_OF_YEAR, 1);


						lOutDifferential = calTemp.getTimeInMillis();
						for( i = 0; i < vTimeLogs.size() - 1; i+=6){
							odTemp = (Date)vTimeLogs.elementAt(i+2);
							if(vApproved.elementAt(j+10).equals(odTemp)){
								//force all required temp variables to 0
								lTempDifferential = 0l;
								lTempNormal = 0l;
								lTempOTLog = 0l;
								lOTLog = 0l;
								lNormalTime = 0l;
								lOTTo = 0l;
								lOTFrom = 0l;

								if(vTimeLogs.elementAt(i+3) != null){	//TIMEOUT !=null
										calTemp.setTime(odTemp);
									//get time out for the date selected.
									calTemp.set(Calendar.HOUR_OF_DAY, Integer.parseInt((String)vApproved.elementAt(j+3)));//hour_from_24
									calTemp.set(Calendar.MINUTE, Integer.parseInt((String)vApproved.elementAt(j+1)));//minute_from
									// An OT start in the morning is taken as the day after the
									// approved date. For example, an approved 01:00 to 05:00 lands
									// after the evening start of a 22:00 to 06:00 window that
									// begins on the approved date.
									if( calTemp.get(Calendar.AM_PM)==Calendar.AM ) calTemp.add(Calendar.DAY_OF_YEAR, 1); //an OT start in the AM is taken as the next day
									lOTFrom = calTemp.getTimeInMillis();
									//adjust if out time is less than in, to find to ot to dates
									calTemp.set(Calendar.HOUR_OF_DAY, Integer.parseInt((String)vApproved.elementAt(j+7)));//hour_to_24
									calTemp.set(Calendar.MINUTE, Integer.parseInt((String)vApproved.elementAt(j+5)));//minut_to

									// The end moves to the next day when its hour is not after the
									// start hour, or when it would fall before the already shifted
									// start.
									if(Double.parseDouble((String)vApproved.elementAt(j+3)) >=
										Double.parseDouble((String)vApproved.elementAt(j+7)) || lOTFrom > calTemp.getTimeInMillis() ){
											calTemp.add(Calendar.DAY_OF_YEAR, 1);
									}
									lOTTo = calTemp.getTimeInMillis();

								}

							}
						}

						// The approved OT window, not the logged times, is clipped to the night
						// window. The remaining part becomes the day's overtime night hours.
						if(lOTTo < lInDifferential || lOTFrom > lOutDifferential) continue; //no ot at timelog
								if(lOTFrom < lInDifferential)
									lOTFrom = lInDifferential;
								if(lOTTo > lOutDifferential)
									lOTTo = lOutDifferential;
								if(lOTTo < lOTFrom) continue;

								lTempDifferential = lOTTo - lOTFrom;
						dTempHrsDiff = lTempDifferential / 3600000d;
					   
					if(dTempHrsDiff > dMaxOTHour) dTempHrsDiff = dMaxOTHour;

					if(dTempHrsDiff > 0 ){
						if(iAddOnUnit1 == 0){
							if (iAddOnUnit2 ==0){
								// Percent-based amounts include the overtime multiplier for every
								// school code except this prefix. For example, 10% of an hourly
								// 100 for 2 h at a multiplier of 125 gives 25. Amount-based units
								// ignore the multiplier.
								if(strSchCode.startsWith("EAC"))
									dNightDiffAmt = (dAddOnAmount/100) * Double.parseDouble(strHourlyRate) * dTempHrsDiff;
								else
									dNightDiffAmt = (dAddOnAmount/100) * Double.parseDouble(strHourlyRate) * (dOTRate /100d) * dTempHrsDiff;
							} else if (iAddOnUnit2 ==1){
								if(strSchCode.startsWith("EAC"))
									dNightDiffAmt = (dAddOnAmount/100) * Double.parseDouble(strDailyRate);
								else
									dNightDiffAmt = (dAddOnAmount/100) * Double.parseDouble(strDailyRate) * (dOTRate /100d);
							}
						} else if (iAddOnUnit1 == 1){
							if (iAddOnUnit2 ==0){
								dNightDiffAmt = dAddOnAmount * dTempHrsDiff;
							} else if (iAddOnUnit2 ==1){
								dNightDiffAmt = dAddOnAmount;
							}
						   }
						   dOTDifferentialTotalAmt += dNightDiffAmt;
						   dOTTotalHours += dTempHrsDiff;
					  }
                    }
				}
			}
		}

		vRetResult.addElement(CommonUtil.formatFloat(dTotalHours,2));
		vRetResult.addElement(CommonUtil.formatFloat(dDifferentialTotalAmt,2));
		vRetResult.addElement(CommonUtil.formatFloat(dOTTotalHours,2));
		vRetResult.addElement(CommonUtil.formatFloat(dOTDifferentialTotalAmt,2));


		return vRetResult;
	}
	//returns approved OT not yet credited, from the configured number of days before the cut off.
	public Vector getUncreditedOTForPeriod(DBOperation dbOP, String strEmpIndex, String strSQLCutOffFr){
                String strSchCode = new WebInterface().getStrValue(dbOP.getSchoolIndex(), "");
                if(!strSchCode.startsWith("FATIMA") && !strSchCode.startsWith("EAC"))
                    return null;
                String strSQLQuery = null;
                String strSQLStartOfDateRange = null;
                Vector vRetResult = new Vector();
                ResultSet rs = null;
                
                // getting the first OT date in the date range 
                strSQLCutOffFr = strSQLCutOffFr.replaceAll("'", "") ;
                // The cut-off start is read as year-month-day after removing quotes. The month is
                // lowered by one because Calendar months start at 0, so "03" becomes 2.
                String[] arrStrDateTo = strSQLCutOffFr.split("-") ;
                int iTemp = Integer.parseInt(arrStrDateTo[1]) ;
                if(iTemp > 0)
                    --iTemp ;
                
                Calendar calTemp = Calendar.getInstance();
                calTemp.set(Integer.parseInt(arrStrDateTo[0]), iTemp, Integer.parseInt(arrStrDateTo[2])) ;
                                    
                // getting the number of days to subtract/go back
                String strRangeDays = new ReadPropertyFile().getImageFileExtn("days_delayed_ot_credit", "30");
                iTemp = 0 - Integer.parseInt(strRangeDays) ;
                // The look-back is subtracted in days, so the range start can fall in an earlier
                // month or year.
                calTemp.add(Calendar.DATE, iTemp) ;
                
                strSQLStartOfDateRange = ConversionTable.convertTOSQLDateFormat(calTemp.getTime()) ;
                
                // Single-date applications match on their own date. Weekly ones match every date
                // in their range, or from their start when open-ended, whose day equals week_day.
                // Only approved, uncredited applications of the employee are returned.
                strSQLQuery = " select hour_from, minute_from, ampm_from, hour_from_24, hour_to, "+
                        " minute_to, ampm_to, hour_to_24, ot_specific_date, ot_specific_date_to,  "+
                        " actual_date, week_day, ot_type_index, no_of_hour, break_fr_24, "+
                        " break_to_24 "+
                        " from edtr_ot_appl, year_datelist "+
                        "  where actual_date <  '"+strSQLCutOffFr+"' "+
                        " and   actual_date >= '"+strSQLStartOfDateRange+"' "+
                        " and is_credited = 0 "+
                        " and exists(select * from edtr_ot_detail where user_index = ? "+
                        "   and edtr_ot_appl.ot_detail_index = edtr_ot_detail.ot_detail_index "+
                        " and is_del = 0) "+
                        " and exists(select * from edtr_ot_appl_stat where approve_stat = 1 "+
                        "   and edtr_ot_appl.ot_index = edtr_ot_appl_stat.ot_index "+
                        "   and is_del = 0)"+
                        " and ((ot_specific_date = actual_date and ot_specific_date_to is null "+
                        "      and week_day is null) "+
                        "   or (ot_specific_date <= actual_date and ot_specific_date_to >= actual_date "+
                        "     and week_day = cur_day) "+
                        "   or (ot_specific_date <= actual_date and ot_specific_date_to is null "+
                        "     and week_day = cur_day))"+
                        " order by actual_date";

                try {
                        // The statement is stored in the shared field, which replaces the one from
                        // getApprovedOTForPeriod. Only the employee index is bound, and the dates
                        // are part of the text.
                        pstGetApprovedOTLogs = dbOP.getPreparedStatement(strSQLQuery);
                        pstGetApprovedOTLogs.setString(1, strEmpIndex);

                        rs = pstGetApprovedOTLogs.executeQuery();

		
                        while (rs.next()) {
                                vRetResult.addElement(rs.getString(1)); //0
                                vRetResult.addElement(rs.getString(2)); //1
                                vRetResult.addElement(rs.getString(3)); //2
                                vRetResult.addElement(Integer.toString(rs.getInt(4))); //3
                                vRetResult.addElement(rs.getString(5)); //4

                                vRetResult.addElement(rs.getString(6)); //5
                                vRetResult.addElement(rs.getString(7)); //6
                                vRetResult.addElement(Integer.toString(rs.getInt(8))); //7
                                vRetResult.addElement(rs.getDate(9)); //8
                                vRetResult.addElement(rs.getDate(10)); //9

                                vRetResult.addElement(rs.getDate(11)); //10
                                vRetResult.addElement(new Integer(rs.getInt(13))); //11
                                vRetResult.addElement(rs.getString(14)); //12
                                vRetResult.addElement(Double.toString(rs.getDouble(15))); //13
                                vRetResult.addElement(Double.toString(rs.getDouble(16))); //14



                                vRetResult.addElement(null);
                                vRetResult.addElement(null);
                                vRetResult.addElement(null);
                                vRetResult.addElement(null);
                                vRetResult.addElement(null);
                        }

                        rs.close();
                }
                catch (SQLException sqlE) {
                        strErrMsg = "Error in connection. Please try again.";
                        String strErrorToLog = "Error in sql Query : "+strSQLQuery;
                        ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.OvertimeMgmt.java"
                                                                                                                , "getUncreditedOTForPeriod(..)");
                        System.out.println(strSQLQuery);
                        sqlE.printStackTrace();

                        return null;
                }

                return vRetResult;
	}
	  
	  
	  
	// returns the total OT hours credited to the employee on the given salary index
	public double countCreditedOTHour(DBOperation dbOP, String strEmpIndex,String strSalaryIndex, String strSQLDateTo ) {

		ResultSet rs = null;
		String strSQLQuery = null;
		double dTotalHoursCredited = 0d;

			try {
				if (strSalaryIndex == null || strSalaryIndex.length() < 1) {
					strErrMsg = "Salary index not found.";
					return -1;
				}
				if (strEmpIndex == null || strEmpIndex.length() < 1) {
					strErrMsg = "Employee index not found.";
					return -1;
				}
				if (strSQLDateTo == null || strSQLDateTo.length() < 1) {
					strErrMsg = "Date not found.";
					return -1;
				}

					String strPrevOTSQLCutOfFrom = new PRSalary().getStrSQLDateBeforeCutOff(strSQLDateTo,
									(Integer.parseInt((new ReadPropertyFile().getImageFileExtn(
											"days_delayed_ot_credit", "30")))));

					// Uses the same date-matching rules as getUncreditedOTForPeriod, but keeps
					// only applications with is_credited = 1 that were credited to this salary
					// index.
					strSQLQuery = "select SUM(NO_OF_HOUR) from edtr_ot_appl, year_datelist   where actual_date <  '"
							+ strSQLDateTo
							+ "' "
							+ " and   actual_date >= '"
							+ strPrevOTSQLCutOfFrom
							+ "' "
							+ " and is_credited = 1 and credited_on_salary_index = "
							+ strSalaryIndex
							+ " and exists(select * from edtr_ot_detail where user_index = "
							+ strEmpIndex
							+ "   and edtr_ot_appl.ot_detail_index = edtr_ot_detail.ot_detail_index "
							+ " and is_del = 0) "
							+ " and exists(select * from edtr_ot_appl_stat where approve_stat = 1 "
							+ "   and edtr_ot_appl.ot_index = edtr_ot_appl_stat.ot_index "
							+ "   and is_del = 0)"
							+ " and ((ot_specific_date = actual_date and ot_specific_date_to is null "
							+ "      and week_day is null) "
							+ "   or (ot_specific_date <= actual_date and ot_specific_date_to >= actual_date "
							+ "     and week_day = cur_day) "
							+ "   or (ot_specific_date <= actual_date and ot_specific_date_to is null "
							+ "     and week_day = cur_day))";

					rs = dbOP.executeQuery(strSQLQuery);

					if (rs.next())
						dTotalHoursCredited = rs.getDouble(1);
					rs.close();

				return dTotalHoursCredited;

			} catch (SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.OvertimeMgmt.java",
						"countCreditedOTHour(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return -1d;
			} catch (Exception ex) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error but not in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.OvertimeMgmt.java",
						"countCreditedOTHour(..)");
				System.out.println(strSQLQuery);
				ex.printStackTrace();
				return -1d;
			}

        }
        
    
}
