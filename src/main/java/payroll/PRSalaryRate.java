/*
 * Maintains payroll salary data for employees: main salary rates, additional responsibility pay, a
 * bank list, per-employee days-per-year settings, and a paged employee search that adds tax
 * exemption totals. Most methods read request fields through WebInterface, validate them, build
 * SQL text, run it through DBOperation and return a flat Vector holding a fixed number of entries
 * per row. Write operations return an empty Vector on success. On failure a method returns null
 * (or false) after storing a message that callers read through getErrMsg. The iAction argument
 * follows one convention throughout: 0 delete, 1 add, 2 update, 3 one record, 4 list.
 * updateSalaryDailyRateEAC is also called from the days-per-year save loop.
 */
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

public class PRSalaryRate extends ConstructSearch{
	/**
	 * Last failure message shared by every method. Methods set it before returning null or false.
	 * Nothing resets it after a successful call, so it keeps the last failure's text until another
	 * failure overwrites it.
	 */
	private String strErrMsg;
	/**
	 * Page size passed to the paged executeQuery in searchSalaryRate. That method sets it to 0 for
	 * show_all or print_page, and the new value stays on this object for later calls.
	 */
	public int defSearchSize = 20;


	public PRSalaryRate() {
		strErrMsg = null;
	}

	/**
	 * Stores the request in super.req, which searchSalaryRate reads for its search fields and
	 * session. Objects used for searching should be built with this constructor.
	 */
	public PRSalaryRate(HttpServletRequest req) {
		super.req = req;
		strErrMsg = null;
	}

	public String getErrMsg(){
		return strErrMsg;
	}

	/**
	 * Returns false as soon as a non-blank value fails BigDecimal parsing. Null and empty values
	 * are skipped, so optional fields pass. For example ("12", "", null, "1.5") gives true, and
	 * ("12a") gives false. Signs and exponent forms such as "-3" or "1E2" are accepted. Callers
	 * run this before appending values to SQL text unquoted.
	 */
	private static boolean isNumeric(String... astrValues) {
		for(String strValue : astrValues) {
			if(strValue == null || strValue.length() == 0)
				continue;
			try {
				new BigDecimal(strValue);
			}
			catch(NumberFormatException nfe) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Handles one employee's main salary rate rows in pr_salary_main. A delete only needs
	 * info_index. Reads and writes first map the emp_id field to a user index. Add and update run
	 * a series of checks before writing: required fields, numeric fields, the salary-basis rules,
	 * date conversion, an open-ended-rate check and an overlap check. Any failed check returns
	 * null with a message.
	 */
	public Vector operateOnSalaryMain
		(DBOperation dbOP, HttpServletRequest req, int iAction) {
		//iAction : 0 = delete, 1 = add, 2 = update, 3 = get one record, 4 = list current salary rate
		
		String strSQLQuery = null;
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		
		WebInterface WI = new WebInterface(req);
		
		// The acting user's index comes straight from the session attribute, with no lookup. A
		// missing attribute is treated as a logged-out session.
		String strAuthID = 
			(String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;			
		}
		
		String strInfoIndex = WI.fillTextValue("info_index");
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
		// Delete, update and single-record read all identify the row by info_index, so a blank
		// value stops them here, before any employee lookup.
		if(strInfoIndex.length() == 0 && 
			(iAction == 0 ||	iAction == 2 ||
			iAction == 3))
		{
			strErrMsg = "Reference index is not found.";
			return null;
		}
		
		if(iAction == 0){
			
			if(!isNumeric(strInfoIndex)){
				strErrMsg = "Reference index is not found.";
				return null;
			}
			// Deletion is soft. It sets is_valid to 0 and is_del to 1 and stamps the modifier, so
			// the row stays in the table. Every later read in this class filters on is_del = 0.
			strSQLQuery = "update pr_salary_main set is_valid = 0, is_del = 1 , last_modified_date = '"+WI.getTodaysDate()+"', last_modified_by = "+strAuthID+
							" where salary_index = "+strInfoIndex;
		
			// A result below 1 counts as failure, which includes an index that matches no row. The
			// error path logs the SQL and returns null rather than throwing.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalaryRate.java", "operateOnSalaryMain(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			
			return new Vector();
		}
		
		String strEmpIndex = WI.fillTextValue("emp_id");
		if(strEmpIndex.length() == 0){
			strErrMsg = "Employee ID can't be empty.";
			return null;
		}
		// Replaces the typed employee ID with the internal user index. A null result means no such
		// employee, and the message echoes the original text.
		strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
		if(strEmpIndex == null){
			strErrMsg = "Employee ID :"+WI.fillTextValue("emp_id")+" not found.";
			return null;			
		}
		
		if(iAction == 3 || iAction == 4)
		{
			strSQLQuery = 
				"select salary_index, salary_amt, salary_period, daily_sal, hourly_sal, teach_rate, teach_rate_unit, overload_rate, overload_rate_unit,  "+
				" validity_date_fr, validity_date_to, bank_index, bank_account, is_atm,  "+
				" salary_base, is_one_computation, use_hourly, holiday_opt, rle_rate,  "+
				" lec_rate, lab_rate, sal_grade, sal_step, class_rate, monthly_int,  "+
				" daily_int, hourly_int, grad_rate, nstp_rate from pr_salary_main "+
				" where is_del = 0 and user_index = "+strEmpIndex;
			if(iAction == 3 && !isNumeric(strInfoIndex)){
				strErrMsg = "Reference index is not found.";
				return null;
			}
			// Action 3 reads the single row named by info_index. Action 4 keeps rows current
			// today: either today lies between the two validity dates, or the rate has started and
			// has no end date.
			if(iAction == 3)//get Salary infomation for the given ID.
				strSQLQuery += " and salary_index = "+strInfoIndex;
			else
				strSQLQuery += " and (('"+WI.getTodaysDate()+
					"' between pr_salary_main.validity_date_fr and pr_salary_main.validity_date_to) "+
					" or  ('"+WI.getTodaysDate()+"' >= pr_salary_main.validity_date_fr  "+
					"   and pr_salary_main.validity_date_to is null)) ";
			// Newest start date first. If several rows qualify for action 4, the first block of 40
			// entries is the most recent one.
			strSQLQuery += " order by VALIDITY_DATE_FR desc";
			
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				// Each row adds exactly 40 entries, and callers step through the Vector in blocks
				// of 40. Adding or removing an element shifts every later position.
				while(rs.next()){
					//get here all field information.				 				
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));				
					vRetResult.addElement(rs.getString(6));
					vRetResult.addElement(rs.getString(7));
					vRetResult.addElement(rs.getString(8));
					vRetResult.addElement(rs.getString(9));				
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(10)));			
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(11)));				
					vRetResult.addElement(rs.getString(12));				
					vRetResult.addElement(rs.getString(13));				
					vRetResult.addElement(rs.getString(14));				
					// Two fixed "0" placeholders sit at positions 14 and 15. Because of them,
					// salary_base (column 15) lands at position 16, and every later column sits
					// two places past its column number minus one.
					vRetResult.addElement("0");				
					vRetResult.addElement("0");
					vRetResult.addElement(rs.getString(15));
					vRetResult.addElement(rs.getString(16));
					vRetResult.addElement(rs.getString(17));
					vRetResult.addElement(rs.getString(18));
					// getDouble returns 0 for SQL NULL, so these rate columns come back as "0.0"
					// instead of null. The getString columns can still be null.
					vRetResult.addElement(Double.toString(rs.getDouble(19)));
					vRetResult.addElement(Double.toString(rs.getDouble(20)));
					vRetResult.addElement(Double.toString(rs.getDouble(21)));
					vRetResult.addElement(rs.getString(22));
					vRetResult.addElement(rs.getString(23));
					vRetResult.addElement(Double.toString(rs.getDouble(24)));
					vRetResult.addElement(Double.toString(rs.getDouble(25)));
					vRetResult.addElement(Double.toString(rs.getDouble(26)));
					vRetResult.addElement(Double.toString(rs.getDouble(27)));
					vRetResult.addElement(Double.toString(rs.getDouble(28)));
					vRetResult.addElement(Double.toString(rs.getDouble(29)));
					// Nine trailing nulls fill positions 31 to 39, padding the row to its 40
					// entries.
					vRetResult.addElement(null);
					vRetResult.addElement(null);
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
					strErrMsg = "Salary information not created.";
					return null;
				}
				
				return vRetResult;
			
			}
			catch (SQLException sqlE)
			{
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalaryRate.java", "operateOnSalaryMain(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}
		}
		
		//now add/edit information.
		String strValidFr = WI.fillTextValue("valid_fr");
		String strValidTo = WI.getStrValue(WI.fillTextValue("valid_to"),null);
		
		String strSalPeriod = WI.fillTextValue("salary_period");
		
		String strMonthlyRate = WI.getStrValue(WI.fillTextValue("basic_salary"),"0");
		String strHourlyRate = WI.getStrValue(WI.fillTextValue("hourly_sal"),"0");
		String strDailyRate = WI.getStrValue(WI.fillTextValue("daily_sal"),"0");
		
		String strTeachRate = WI.getStrValue(WI.fillTextValue("teach_rate"),null);
		String strTeachUnit = WI.getStrValue(WI.fillTextValue("teach_rate_unit"),null);
		String strOverloadRate = WI.getStrValue(WI.fillTextValue("overload_rate"),null);
		String strOverloadUnit = WI.getStrValue(WI.fillTextValue("overload_rate_unit"),null);
				
		String strBank = WI.getStrValue(WI.fillTextValue("bank_index"),null);
		String strBankAccnt = WI.getStrValue(WI.fillTextValue("bank_account"),"");
		String strIsAtm = WI.getStrValue(WI.fillTextValue("is_atm_account"), "0");
		
		String strSalaryBase = WI.fillTextValue("salary_basis");		
		String strSalGrade = WI.fillTextValue("salary_grade");
		strSalGrade = WI.getStrValue(strSalGrade,null);
		String strSalStep = WI.fillTextValue("sal_step");
		strSalStep = WI.getStrValue(strSalStep,null);
        
		String strIsOneComputation = WI.getStrValue(WI.fillTextValue("is_one_computation"),"0");
		String strUseHourly = WI.getStrValue(WI.fillTextValue("use_hourly"),"0");
		String strHolidayOpt = WI.getStrValue(WI.fillTextValue("holiday_opt"),"0");
		
		String strRleRate = WI.getStrValue(WI.fillTextValue("rle_rate"),null);
		String strLecRate = WI.getStrValue(WI.fillTextValue("lec_rate"),null);
		String strLabRate = WI.getStrValue(WI.fillTextValue("lab_rate"),null);
		
		String strClassRate = WI.getStrValue(WI.fillTextValue("class_rate"),null);
		String strGradRate = WI.getStrValue(WI.fillTextValue("grad_rate"),null);
		String strNstpRate = WI.getStrValue(WI.fillTextValue("nstp_rate"),null);

		String strMonthlyInt = WI.getStrValue(WI.fillTextValue("basic_salary_int"),null);
		String strDailyInt = WI.getStrValue(WI.fillTextValue("daily_sal_int"),null);
		String strHourlyInt = WI.getStrValue(WI.fillTextValue("hourly_sal_int"),null);
		
		// Both the start date and the salary period are required for add and update. The end date
		// may be blank, which makes the rate open-ended.
		if(strValidFr.length() == 0 || strSalPeriod.length() == 0){
			strErrMsg = "Salary period information is missing.";
			return null;
		}
		
		// Checks every numeric field before any of them is concatenated into SQL. Blank optional
		// fields pass because isNumeric skips them. An update also needs a numeric info_index,
		// since that value ends up in its WHERE clause.
		if(!isNumeric(strSalPeriod, strMonthlyRate, strHourlyRate, strDailyRate,
				strTeachRate, strTeachUnit, strOverloadRate, strOverloadUnit,
				strBank, strIsAtm, strSalaryBase, strSalGrade, strSalStep,
				strIsOneComputation, strUseHourly, strHolidayOpt,
				strRleRate, strLecRate, strLabRate, strClassRate, strGradRate, strNstpRate,
				strMonthlyInt, strDailyInt, strHourlyInt) ||
			(iAction == 2 && !isNumeric(strInfoIndex))){
			strErrMsg = "Salary rate information is invalid.";
			return null;
		}
		
		// A one-time-computation employee must have a monthly rate. A blank basic_salary falls
		// back to "0" above, so leaving it empty with is_one_computation = 1 stops here.
		if(strMonthlyRate.equals("0") && strIsOneComputation.equals("1")){
			strErrMsg = "Monthly rate is required for employees with one time payroll computation";
			return null;
		}
		
		// Converts the dates to SQL format. A null result marks text the converter could not
		// parse. The end date is checked before the start date, so a request with both bad reports
		// the end date first.
		strValidFr = ConversionTable.convertTOSQLDateFormat(strValidFr);
		if(strValidTo != null) 
		{
			strValidTo = ConversionTable.convertTOSQLDateFormat(strValidTo);
			if(strValidTo == null){
				strErrMsg = "Valid date to value is invalid. Please use calendar to fill up date value.";
				return null;				
			}
		}
		
		if(strValidFr == null){
			strErrMsg = "Valid date from value is invalid. Please use calendar to fill up date value.";
			return null;
		}
		
		try{
			String strValidDateInDB = null;

            //validity by date.
            strSQLQuery = "select VALIDITY_DATE_FR from pr_salary_main where is_del = 0 "+
                        " and (VALIDITY_DATE_FR < '"+WI.getTodaysDate()+"' and validity_date_to is null)"+
                        " and user_index= "+strEmpIndex;
              if(iAction == 2)
                strSQLQuery += " and salary_index <> "+strInfoIndex;

            rs = dbOP.executeQuery(strSQLQuery);
            if(rs.next()){
                strValidDateInDB = ConversionTable.convertMMDDYYYY(rs.getDate(1));
            }
            rs.close();
            // Only one open-ended rate may exist. A new rate without an end date is refused while
            // another one is still open.
            if(strValidTo == null && strValidDateInDB != null){
                strErrMsg = "Valid salary information exists.";
                return null;
            }
            if(strValidDateInDB != null){
                // compareDate receives the raw form text rather than the converted SQL dates. A
                // result of 1 for either entered date rejects the save.
                int iCompareDate1 = ConversionTable.compareDate(WI.fillTextValue("valid_fr"), strValidDateInDB);
                int iCompareDate2 = ConversionTable.compareDate(WI.fillTextValue("valid_to"), strValidDateInDB);
                if(iCompareDate1 == 1 || iCompareDate2 == 1){
                    strErrMsg = "Duplicate inclusive date. Valid date exists.";
                    return null;
                }
            }
			// An ATM flag without an account number is forced back to 0 before saving.
			if(strBankAccnt == null || strBankAccnt.length() == 0)
				strIsAtm = "0";

			// A blank basis becomes "0", which skips the checks. Basis "1" requires a daily rate
			// above zero and basis "2" an hourly rate above zero. Both values already passed
			// isNumeric, so parseDouble reads them.
			strSalaryBase = WI.getStrValue(strSalaryBase, "0");
			if(!strSalaryBase.equals("0")) {
				if(strSalaryBase.equals("1")) {
					if(Double.parseDouble(strDailyRate) <= 0) {
						strErrMsg = "Daily Salary Basis selected. Daily rate is required";
						return null;
					}					
				}
				else if(strSalaryBase.equals("2")) {
					if(Double.parseDouble(strHourlyRate) <= 0) {
						strErrMsg = "Hourly Salary Basis selected. Hourly rate is required";
						return null;
					}					
				}
			}
			
			int iRowUpdated = 0;
			
    		// These three values go through getInsertValueForDB. The overlap query below then
    		// places strValidFr and strValidTo in the SQL text without adding its own quotes.
    		strValidTo = WI.getInsertValueForDB(strValidTo,true,null);
			strBankAccnt = WI.getInsertValueForDB(strBankAccnt,true,null);
			strValidFr = WI.getInsertValueForDB(strValidFr,true,null);


	        //look for a valid salary rate overlapping the given dates.
	        strSQLQuery = "select salary_index from pr_salary_main where user_index = "+strEmpIndex+
	                        " and is_valid = 1 ";
	        if(strValidTo != null){
	            strSQLQuery += " and ((" +strValidFr+" >= validity_date_fr "+
	                        "   and ("+strValidFr+" <= validity_date_to or validity_date_to is null)) "+
	                        "   or ("+strValidTo+" >= validity_date_fr "+
	                        "   and ("+strValidTo+" <= validity_date_to or validity_date_to is null)) "+
	                        "   or ("+strValidFr+" < validity_date_fr and validity_date_to < "+strValidTo+"))";
	        }
	        else{
	            strSQLQuery += " and ((" +strValidFr+ 
	                        ">= validity_date_fr and ("+strValidFr+" <= validity_date_to or validity_date_to is null)) "+
	                        " or (validity_date_fr > "+strValidFr+"))";
	        }
			if(iAction == 2)
				strSQLQuery += " and salary_index <> "+strInfoIndex;

			
			// getResultOfAQuery returns the first column of the first row, or null when no row
			// exists. The query variable is reused to hold that result, so a non-null value means
			// a conflicting salary_index was found.
			strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
			if(strSQLQuery != null){
				strErrMsg = "Overlapping dates found for salary rate.";
				return null;
			}
			
			if(iAction == 1)
			{
				//first mark expired salary rates invalid.
				strSQLQuery = "update pr_salary_main set is_valid = 0 where user_index = "+strEmpIndex+
					" and VALIDITY_DATE_TO < '"+WI.getTodaysDate()+"'";
				dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "pr_salary_main", true);
				
				// The values list must follow this column list exactly, field for field. Optional
				// fields that are null appear in the SQL text as NULL.
				strSQLQuery = "insert into pr_salary_main (salary_amt, salary_period, daily_sal, "+
					" hourly_sal, teach_rate, teach_rate_unit, overload_rate, "+
					" overload_rate_unit, validity_date_fr, validity_date_to, "+
					" bank_index, bank_account, encoded_by, create_date, "+
					" user_index, is_atm, salary_base, is_one_computation, "+
					" use_hourly, holiday_opt, rle_rate, lec_rate, lab_rate, sal_grade, "+
					" sal_step, class_rate, monthly_int, daily_int, hourly_int, "+
					" grad_rate, nstp_rate) values ("+
					
					strMonthlyRate+", "+
					strSalPeriod+", "+
					strDailyRate+", "+
					strHourlyRate+", "+
					strTeachRate+", "+
					strTeachUnit+", "+
					strOverloadRate+", "+
					strOverloadUnit+", "+
					strValidFr+", "+
					strValidTo+", "+
					strBank+", "+
					strBankAccnt+", "+
					strAuthID+", '"+
					WI.getTodaysDate()+"', "+
					strEmpIndex+", "+strIsAtm+", "+strSalaryBase+", "+
					strIsOneComputation+", "+strUseHourly+", "+strHolidayOpt+","+
					strRleRate+", "+strLecRate+", "+strLabRate+", "+strSalGrade+", "+
					strSalStep+", "+strClassRate+", "+strMonthlyInt+","+
					strDailyInt+", "+strHourlyInt+","+
					strGradRate+","+strNstpRate+")";
					
				// The insert passes no login log index or table name, unlike the update and the
				// bank-propagation statement.
				iRowUpdated = 
					dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false); 
			}
			else{//update salary rate
				// Rewrites every editable column of the row named by info_index. The audit columns
				// record the acting user and today's date.
				strSQLQuery = "update pr_salary_main set "+
					" salary_amt = "+strMonthlyRate+
					", salary_period = "+strSalPeriod+
					", daily_sal = "+strDailyRate+
					", hourly_sal = "+strHourlyRate+
					", teach_rate= "+strTeachRate+
					", teach_rate_unit = "+strTeachUnit+
					", overload_rate = "+strOverloadRate+
					", overload_rate_unit = "+strOverloadUnit+ 
					", validity_date_fr = "+strValidFr+ 
					", validity_date_to = "+strValidTo+
					", bank_index = "+strBank+
					", bank_account = "+strBankAccnt+ 
					", is_atm = "+strIsAtm+
					", salary_base = "+strSalaryBase+
					", is_one_computation = "+strIsOneComputation+
					", use_hourly = "+strUseHourly+
					", holiday_opt = "+strHolidayOpt+
					", rle_rate = "+strRleRate+
                    ", lec_rate = "+strLecRate+
                    ", lab_rate = "+strLabRate+
					", sal_grade = "+strSalGrade+
                    ", sal_step = "+strSalStep+
					", class_rate = "+strClassRate+
                    ", monthly_int = "+strMonthlyInt+
                    ", daily_int = "+strDailyInt+
                    ", hourly_int = "+strHourlyInt+
					", grad_rate = "+strGradRate+
                    ", nstp_rate = "+strNstpRate+
					", last_modified_by= "+strAuthID+
					", last_modified_date = '"+WI.getTodaysDate()+
					"' where salary_index = "+strInfoIndex;
			
				iRowUpdated = 
					dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "pr_salary_main", true);
			}
			

			
			// Zero affected rows is turned into an SQLException, so a failed write goes through
			// the same logging and null return as a database error.
			if(iRowUpdated < 1)
				throw new SQLException();
			
			// After an add, copies the new bank index and account to every valid, undeleted rate
			// of the employee, so all active rates share one bank. Delete never reaches this point
			// because it returned earlier.
			if(iAction == 0 || iAction == 1)
			{
				strSQLQuery = "update pr_salary_main set bank_index = "+strBank+
					", bank_account = "+strBankAccnt+" where user_index = "+strEmpIndex+
					" and is_valid = 1 and is_del = 0";
					
				iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "pr_salary_main", true);
				
				// Only a negative count is a failure here. Zero matching rows is accepted.
				if(iRowUpdated < 0)
					throw new SQLException();			
			}
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalaryRate.java", "operateOnSalaryMain(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}		
		return new Vector();
		
	}
	
	/**
	 * Handles additional responsibility pay in pr_salary_addl. The flow mirrors
	 * operateOnSalaryMain, with fewer fields and without the overlap, salary-basis and bank steps.
	 */
	public Vector operateOnSalaryAddl
		(DBOperation dbOP, HttpServletRequest req, int iAction) {
		//iAction : 0 = delete, 1 = add, 2 = update, 3 = get one record, 4 = list all
		
		String strSQLQuery = null;
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		
		WebInterface WI = new WebInterface(req);
		
		// Unlike the main-rate method, this reads the session's user ID and maps it to a user
		// index. An unmapped or missing ID is reported as a logout.
		String strAuthID = 
			(String)req.getSession(false).getAttribute("userId");
		strAuthID = dbOP.mapUIDToUIndex(strAuthID);
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;			
		}
		
		String strInfoIndex = WI.fillTextValue("info_index");
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
		if(strInfoIndex.length() == 0 && 
			(iAction == 0 ||	iAction == 2 ||
			iAction == 3))
		{
			strErrMsg = "Reference index is not found.";
			return null;
		}
		
		if(iAction == 0){
			
			if(!isNumeric(strInfoIndex)){
				strErrMsg = "Reference index is not found.";
				return null;
			}
			// Soft delete keyed on ADDL_SALARY_INDEX. It sets is_valid 0 and is_del 1 and records
			// who changed the row and when.
			strSQLQuery = "update pr_salary_addl set "+
				" is_valid = 0, is_del = 1, "+
				" last_modified_date='"+WI.getTodaysDate()+"', last_modified_by="+strAuthID+
				" where ADDL_SALARY_INDEX = "+strInfoIndex;
			
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalaryRate.java", "operateOnSalaryAddl(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			
			return new Vector();
		}
		
		String strEmpIndex = WI.fillTextValue("emp_id");
		if(strEmpIndex.length() == 0){
			strErrMsg = "Employee ID can't be empty.";
			return null;
		}
		strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
		if(strEmpIndex == null){
			strErrMsg = "Employee ID :"+WI.fillTextValue("emp_id")+" not found.";
			return null;			
		}
		
		if(iAction == 3 || iAction == 4)
		{
			// Lists only rows with is_valid = 1. A soft-deleted row therefore disappears from both
			// the single read and the list.
			strSQLQuery = 
				"select addl_salary_index, responsibility_name, responsibility_desc, "+
				" salary_amt, salary_period, daily_sal, hourly_sal, validity_date_fr, "+
				" validity_date_to from pr_salary_addl where is_valid = 1 "+
				" and user_index = " +strEmpIndex; 
				
			if(iAction == 3 && !isNumeric(strInfoIndex)){
				strErrMsg = "Reference index is not found.";
				return null;
			}
			if(iAction == 3)
				strSQLQuery += " and ADDL_SALARY_INDEX = "+strInfoIndex;
			
			strSQLQuery += " order by validity_date_fr desc";	
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				// Nine entries per row, newest start date first. The two validity dates are
				// converted to MM/DD/YYYY text.
				while(rs.next()){
					//get here all field information.
					vRetResult.addElement(rs.getString(1));//index.
					vRetResult.addElement(rs.getString(2));//res name.
					vRetResult.addElement(rs.getString(3));//res desc.
					vRetResult.addElement(rs.getString(4));//monthly rate.
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));
					vRetResult.addElement(rs.getString(7));
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(8)));
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(9)));
				}
				rs.close();
				
				if(vRetResult == null || vRetResult.size() == 0){
					strErrMsg = "Salary information not created.";
					return null;
				}
				
				return vRetResult;
			
			}
			catch (SQLException sqlE)
			{
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalaryRate.java", "operateOnSalaryAddl(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}

		}
		
		//now add/edit information.
		String strValidFr = WI.fillTextValue("valid_fr");
		String strValidTo = WI.getStrValue(WI.fillTextValue("valid_to"),null);
		
		String strSalPeriod = WI.fillTextValue("salary_period");
		
		String strResName = WI.fillTextValue("res_name");
		String strResDesc = WI.getStrValue(WI.fillTextValue("res_desc"),null);
		String strMonthlyRate = WI.getStrValue(WI.fillTextValue("basic_salary"),"0");
		String strHourlyRate = WI.getStrValue(WI.fillTextValue("hourly_sal"),"0");
		String strDailyRate = WI.getStrValue(WI.fillTextValue("daily_sal"),"0");
		
		if(strValidFr.length() == 0 || strSalPeriod.length() == 0){
			strErrMsg = "Salary period information is missing.";
			return null;
		}
		
		// Only the period and the three rates are checked as numbers. The responsibility name and
		// description go through getInsertValueForDB instead.
		if(!isNumeric(strSalPeriod, strMonthlyRate, strHourlyRate, strDailyRate) ||
			(iAction == 2 && !isNumeric(strInfoIndex))){
			strErrMsg = "Salary rate information is invalid.";
			return null;
		}
		
		// An add or update without a responsibility name is rejected.
		if(strResName.length() == 0){
			strErrMsg = "Responsibility name can't be empty.";
			return null;
		}
		
		strValidFr = ConversionTable.convertTOSQLDateFormat(strValidFr);
		if(strValidTo != null){ 
			strValidTo = ConversionTable.convertTOSQLDateFormat(strValidTo);
			if(strValidTo == null){
				strErrMsg = "Valid date to value is invalid. Please use calendar to fill up date value.";
				return null;				
			}
		}
		
		if(strValidFr == null){
			strErrMsg = "Valid date from value is invalid. Please use calendar to fill up date value.";
			return null;
		}
		
		try{
			String strValidDateInDB = null;
			int iRowUpdated = 0;
			strSQLQuery = "select VALIDITY_DATE_FR from pr_salary_addl where is_valid = 1 and "+
				"validity_date_to is null and user_index = "+strEmpIndex;
			if(iAction == 2)
				strSQLQuery += " and ADDL_SALARY_INDEX <> "+strInfoIndex;
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				strValidDateInDB = ConversionTable.convertMMDDYYYY(rs.getDate(1));
			}
			rs.close();
			
			if(iAction == 1)
			{
				// In this insert the start date is wrapped in quotes by hand. The end date goes
				// through getInsertValueForDB, which also covers a null end date.
				strSQLQuery = "insert into pr_salary_addl (responsibility_name, responsibility_desc, "+
							" salary_amt, salary_period, daily_sal, hourly_sal, validity_date_fr, "+
							" validity_date_to, encoded_by, create_date, user_index) values ("+
							WI.getInsertValueForDB(strResName,true,null)+", "+
							WI.getInsertValueForDB(strResDesc,true,null)+", "+					
							strMonthlyRate+", "+strSalPeriod+", "+strDailyRate+", "+
							strHourlyRate+", '"+strValidFr+"', "+
							WI.getInsertValueForDB(strValidTo,true,null)+", "+
							strAuthID+", '"+WI.getTodaysDate()+"',"+strEmpIndex+")";
				iRowUpdated = 
					dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false); 
			}
			else{//update salary rate
				strSQLQuery = "update pr_salary_addl set "+
					"RESPONSIBILITY_NAME = "+WI.getInsertValueForDB(strResName,true,null)+
					",RESPONSIBILITY_DESC="+WI.getInsertValueForDB(strResDesc,true,null)+
					",SALARY_AMT = "+strMonthlyRate+
					",SALARY_PERIOD="+strSalPeriod+
					",DAILY_SAL="+strDailyRate+
					",HOURLY_SAL="+strHourlyRate+
					",VALIDITY_DATE_FR='"+strValidFr+"'"+
					",VALIDITY_DATE_TO="+
					WI.getInsertValueForDB(strValidTo,true,null)+
					",last_modified_by="+strAuthID+
					",last_modified_date='"+WI.getTodaysDate()+"'"+
					" where ADDL_SALARY_INDEX = "+strInfoIndex;
				iRowUpdated = 
					dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "pr_salary_addl", true);
			}
			
			// Zero affected rows is raised as an SQLException so the shared handler logs it and
			// returns null.
			if(iRowUpdated < 1)
				throw new SQLException();
				
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalaryRate.java", "operateOnSalaryAddl(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}		
		return new Vector();
		
	}	

	/**
	 * Lists an employee's non-current main rates: rows that ended before today, plus valid rows
	 * that start after today. Each row gives 12 entries. An empty result returns null with a
	 * message.
	 */
	public Vector getSalaryRateHistory(DBOperation dbOP, HttpServletRequest req) 
	{
		String strSQLQuery = null;
		ResultSet rs = null;		
		WebInterface WI = new WebInterface(req);
		Vector vRetResult = new Vector();
		String strEmpIndex = null;
		
		String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null)
		{
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(strEmpIndex == null)
		{
			strErrMsg = "Employee ID :"+WI.fillTextValue("emp_id")+" not found.";
			return null;
		}
		
		// A rate that covers today matches neither branch, so the current rate never appears in
		// this history. No ORDER BY is given, so row order depends on the database.
		strSQLQuery = "select salary_index, salary_amt, salary_period, daily_sal, hourly_sal, "+
						" teach_rate, teach_rate_unit, overload_rate, overload_rate_unit, "+
						" validity_date_fr, validity_date_to, bank_account from pr_salary_main "+
						" where is_del = 0 and user_index= "+strEmpIndex+
						" and ((VALIDITY_DATE_TO < '"+WI.getTodaysDate()+"') "+
						"  or (is_valid = 1 and VALIDITY_DATE_fr > '"+WI.getTodaysDate()+"'))";
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				//get here all field information.
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));
				vRetResult.addElement(rs.getString(5));
				vRetResult.addElement(rs.getString(6));
				vRetResult.addElement(rs.getString(7));
				vRetResult.addElement(rs.getString(8));
				vRetResult.addElement(rs.getString(9));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(10)));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(11)));
				vRetResult.addElement(rs.getString(12));
			}
			rs.close();
			
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "Salary information not created.";
				return null;
			}
			
			return vRetResult;
		
		}
		catch (SQLException sqlE)
		{
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalaryRate.java", "getSalaryRateHistory(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
	
	}
	
	/**
	 * Convenience form that returns the short 16-column layout.
	 */
	public Vector searchSalaryRate(DBOperation dbOP){return searchSalaryRate(dbOP, false);	}
	
	/**
	 * Builds a page of employees matching the search form into a temporary table, then pages
	 * through it. The show_records field chooses between employees with a current main rate and
	 * employees without one. With bolShowAddlFields each row widens to 35 entries, and the code
	 * fills in salary grade, supervisor, total tax exemption and dependent count.
	 */
	public Vector searchSalaryRate(DBOperation dbOP, boolean bolShowAddlFields) 
	{
		//lists employees with a current salary rate, or without one if show_records = 1.
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		// jumpto selects the result page. A blank or "0" value becomes page 1.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		ResultSet rs = null;
		
		String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		String strSQLQuery = null;
		String strCon = "";
		
		if(strJumpTo.compareTo("0")== 0){
			strJumpTo = "1";
		}

		// These four arrays run in parallel, eight entries each, one per filter. Only id_number is
		// compared as a string. The others are numeric, which is why their values are checked
		// below.
		String[] astrFieldName = 
			{"id_number", "hr_employment_type.emp_type_index",
			"college.c_index", "department.d_index",
			"tax_status","salary_period",
			"gender", "salary_base"};
		String[] astrFieldValue = 
			{WI.fillTextValue("emp_id"), WI.fillTextValue("emp_type_index"),
			WI.fillTextValue("c_index"), WI.fillTextValue("d_index"),
			WI.fillTextValue("tax_status"),WI.fillTextValue("salary_period"),
			WI.fillTextValue("gender_"), WI.fillTextValue("salary_base")};
		String[] astrCon = {"=","=","=","=","=","=","=", "="};
		boolean[] abolIsString = 
			{true,false,false,false,false,false,false, false};
		
		// Also checks group_index and team_index, which are not in the arrays. They are appended
		// directly to the SQL later in this method.
		if(!isNumeric(WI.fillTextValue("emp_type_index"), WI.fillTextValue("c_index"),
				WI.fillTextValue("d_index"), WI.fillTextValue("tax_status"),
				WI.fillTextValue("salary_period"), WI.fillTextValue("gender_"),
				WI.fillTextValue("salary_base"), WI.fillTextValue("group_index"),
				WI.fillTextValue("team_index"))){
			strErrMsg = "Invalid search condition.";
			return null;
		}
		
		// Turns the non-blank filters into a condition fragment that is appended to the WHERE
		// clause of either insert query.
		strCon = super.constructCondition(astrFieldName,astrFieldValue, astrCon,abolIsString);
		
		// Up to three sort keys from the form come first, then lname ascending as the last
		// tie-breaker.
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),
											WI.fillTextValue("sort_by3"),"lname"};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"),
											WI.fillTextValue("sort_by3_con"),"asc"};	

		//temporary table holding the employee list.
		CreateTable ct = new CreateTable();
		// Creates a uniquely named work table. Every exit after this point must drop it: the
		// empty-result return, the SQLException handler and the normal return each do.
		String strTempTable = 
			ct.createUniqueTable(dbOP,"(user_index int , id_number nvarchar(32), "+
				" fname nvarchar(32), mname nvarchar(32),  "+				
				" lname nvarchar(32), c_code nvarchar(32),  "+ 
				" d_code nvarchar(32), salary_amt float, "+ 
				" salary_period tinyint, daily_sal float, "+
				" hourly_sal float, teach_rate float,  "+				
				" overload_rate float, tax_status tinyint, "+ 
				" emp_type_name nvarchar(64), bank_code nvarchar(16), "+ 
				" bank_account nvarchar(32), doe smalldatetime, "+ 
				" dob smalldatetime, civil_status tinyint, "+ 
				" gender tinyint, rle_rate float, "+ 
				" lec_rate float, lab_rate float, "+ 
				" class_rate float, grad_rate float, "+
                " nstp_rate float)");
		
		try{
			//group indexes this user processes.
            String strIndexes = null;
            // Collects, as a comma-separated list, the payroll groups assigned to the acting user.
            // It stays null if the user has none and is used by the group filter below.
            strSQLQuery = 
                "select group_index from pr_group_proc where user_index = "+ 
                strAuthID;                 
            rs = dbOP.executeQuery(strSQLQuery);
            while(rs.next()){
                if(strIndexes == null){
                    strIndexes = rs.getString(1);          
                }
                else{
                    strIndexes += ", "+rs.getString(1);
                }
            }
            rs.close();
			
			//2 select query for fields first.
            if(WI.fillTextValue("show_records").equals("1")){//get here employees without a current salary rate.
	            strSQLQuery = 	" insert into "+strTempTable+" "+
                      				"  (user_index, id_number,  "+ 
                                    " fname, mname, lname, c_code, "+ 
                                    "d_code, tax_status, emp_type_name, "+
                                    "doe, dob, civil_status, gender) ";				    
                // This branch fills only the identity and personal columns. The salary, bank and
                // rate columns of the work table stay null for these employees.
                strSQLQuery += 	" select user_table.user_index, id_number, "+
                                    " user_table.fname, user_table.mname, "+
                                    " lname, c_code, d_code,  "+
                                    " tax_status, emp_type_name, doe, dob, civil_status, gender";
            
                // Keeps active, unexpired accounts that have no undeleted main rate covering
                // today. The strCon filters are placed before this NOT EXISTS clause.
                strSQLQuery += 	" from  user_table "+ 
                        " join hr_info_personal on (user_table.user_index = "+
                        "hr_info_personal.user_index) "+
                        " join info_faculty_basic on "+ 
                        "(user_table.user_index  = info_faculty_basic.user_index) "+
                        " join hr_employment_type  on (info_faculty_basic.emp_type_index = "+
                        "hr_employment_type.emp_type_index) "+
                        " left join college on (info_faculty_basic.c_index = "+ 
                        "college.c_index) "+
                        " left join department on "+ 
                        "(department.d_index = info_faculty_basic.d_index) "+ 
                        " where  user_table.is_valid = 1 and user_table.is_del = 0 "+
                        " and (user_table.expire_date is null or user_table.expire_date >'"+
                        WI.getTodaysDate()+"') "+ 
                        strCon+
                        " and not exists (select * from pr_salary_main  "+
                        "   where user_table.user_Index = pr_salary_main.user_index and is_del = 0 "+
                        "   and validity_date_fr<='"+WI.getTodaysDate()+"' "+
                        "   and (validity_date_to is null or validity_date_to >'"+
						WI.getTodaysDate()+"'))";	
            }
			else{//get here employees with valid payroll information.
				// This insert has no column list, so its select order must match the work table's
				// column order exactly. It keeps undeleted rates that started by today and have
				// not yet ended.
				strSQLQuery = 	" insert into "+strTempTable+" "+
            					" select pr_salary_main.user_index, id_number, "+
								" user_table.fname, user_table.mname, "+ 
								" lname, c_code, d_code, salary_amt, "+ 
								" salary_period, daily_sal, hourly_sal, "+ 
								" teach_rate, overload_rate, tax_status, "+ 
								" emp_type_name, bank_code, bank_account, "+ 
								" doe, dob, civil_status, gender, rle_rate, "+ 
								" lec_rate, lab_rate, class_rate, "+ 
								" grad_rate, nstp_rate from pr_salary_main "+ 
								" join user_table on (user_table.user_index = pr_salary_main.user_index) "+ 
								" join hr_info_personal "+ 
								" on (pr_salary_main.user_index= hr_info_personal.user_index) "+ 
								" join info_faculty_basic "+ 
								" on (pr_salary_main.user_index = info_faculty_basic.user_index) "+ 
								" join hr_employment_type "+ 
								" on (info_faculty_basic.emp_type_index = hr_employment_type.emp_type_index) "+ 
								" left join college on (info_faculty_basic.c_index = college.c_index) "+ 
								" left join department on (department.d_index = info_faculty_basic.d_index) "+ 
								" left join fa_bank_list on (fa_bank_list.bank_index = pr_salary_main.bank_index) "+ 
								" where  user_table.is_valid = 1 and user_table.is_del = 0 "+ 
								" and (user_table.expire_date is null or user_table.expire_date >'"+
								WI.getTodaysDate()+"') "+
								" and pr_salary_main.is_del = 0  " +
								" and pr_salary_main.validity_date_fr<='"+WI.getTodaysDate()+"' "+
								"   and (validity_date_to is null or validity_date_to >'"+
								WI.getTodaysDate()+"')"+
								strCon;
			}
            
            //group index.
            if(WI.fillTextValue("group_index").length() == 0 ){
                 // With no group chosen, keeps employees who are in no payroll group, or in one of
                 // the acting user's groups when the user has any. A chosen group keeps only its
                 // members.
                 strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
                                     "     where pr_emp_group.user_index = user_table.user_index) ";
                if(strIndexes != null)
                    strSQLQuery += " or exists(select user_index from pr_emp_group "+
                                    "    where pr_emp_group.user_index = user_table.user_index "+
                                     "    and group_index in ("+strIndexes+"))";
                strSQLQuery += ")";
            }
            else{
                strSQLQuery += " and exists(select user_index from pr_emp_group "+
                                    "    where pr_emp_group.user_index = user_table.user_index "+
                                    " and group_index = "+WI.fillTextValue("group_index")+" )";
            }
                
            //add condition for team.. 
            if(WI.fillTextValue("team_index").length() > 0){
                // A team filter keeps only valid members of that team.
                strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
                    " and member_index = user_table.user_index" +
                    " and team_index = "+ WI.fillTextValue("team_index")+" )";
                
            }
            //end of team 
            
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

            // The sort clause is built once and appended to the select that reads from the work
            // table.
            String strSortCon = super.constructSortByCondition(astrSortByFieldName,astrAscDesc);
			if(strSQLQuery == null)
				strSQLQuery = "";
			
			// Positions are 1-based. Columns 18 and 19 are doe and dob, and columns 13 and 17 are
			// tax_status and user_index. The loop below casts positions 12 and 16 of each 0-based
			// row to Long, so those columns must come back as Long values.
			int[] aiDateIndex = {18,19};
			int[] aiLongIndex = {13,17};
			strSQLQuery = " select id_number, fname, mname, lname, c_code, d_code, emp_type_name,  "+
				" salary_amt, daily_sal, hourly_sal, teach_rate, overload_rate, tax_status, "+
				" salary_period, bank_code, bank_account ";
			if(bolShowAddlFields){
				// The wide layout adds user_index at position 16. The null columns at positions 21
				// to 24 are later filled with salary grade, supervisor name, total exemption and
				// dependent count. The trailing four nulls stay empty.
				strSQLQuery += ", user_index, doe, dob, civil_status, gender, null, null, null, null, "+
				" rle_rate, lec_rate, lab_rate, class_rate, grad_rate, nstp_rate, "+
				" null, null, null, null ";
			}
			strSQLQuery +=  " from "+strTempTable+strSortCon;
					
			// Page size 0 is used when all rows are wanted, and it stays on this object for later
			// calls.
			if(WI.fillTextValue("show_all").equals("1") || WI.fillTextValue("print_page").equals("1"))
				defSearchSize = 0;

			if(bolShowAddlFields )
				vRetResult = executeQuery(strSQLQuery, 35, dbOP, strJumpTo, defSearchSize, aiDateIndex, aiLongIndex);
			else			
				vRetResult = executeQuery(strSQLQuery, 16, dbOP, strJumpTo, defSearchSize);
			// The work table is dropped before this early return as well.
			if(vRetResult == null || vRetResult.size() == 0){
				ct.dropUniqueTable(dbOP, strTempTable);
				strErrMsg = "No record found";
				return null;
			}
		if(bolShowAddlFields){

				Vector vExemptions = new Vector();
				double dDepAmount = 0d;
				double dMainExempt = 0d;
				double dTotalExempt = 0d;
				double dDepExempt = 0d;
				int iDependents = 0;
				int iMaxDep = 0;

				//GET NUMBER OF DEPENDENTS AND EXEMPTION
				strSQLQuery = "select tax_status, amount from pr_tax_exemption_amt "+ 
								" where is_valid = 1 and is_del = 0 ";	
				// Loads every valid exemption amount as a triple: tax status as a Long, amount
				// text, and tax status text. indexOf with a Long only matches the first entry of a
				// triple, because the strings never equal a Long.
				rs = dbOP.executeQuery(strSQLQuery);
				while (rs.next()){
					vExemptions.addElement(new Long(rs.getString(1)));
					vExemptions.addElement(rs.getString(2));
					vExemptions.addElement(rs.getString(1));
				}
				rs.close();
		
				Vector vDepCount = new Vector();
				// Counts tax-eligible children per employee, limited to employees in the work
				// table. Pairs are the user index as a Long, then the count text.
				strSQLQuery = "select user_index, count(info_index) from hr_info_sp_child "+
								" where is_valid = 1 "+
								" and is_del = 0 and is_eligible_tax_exempt = 1 "+
								" and exists(select * from "+strTempTable+"   where hr_info_sp_child.user_index = "+strTempTable+".user_index) "+
								" group by user_index ";	
				rs = dbOP.executeQuery(strSQLQuery);
				while (rs.next()){
					vDepCount.addElement(new Long(rs.getLong(1)));
					vDepCount.addElement(rs.getString(2));
				}
				rs.close();		
		
		
				// Takes the dependent amount and the maximum number of dependents from the row
				// with tax_status 10 that is effective today, newest start first. If no row
				// matches, both stay 0, which zeroes the dependent part of every total.
				strSQLQuery = "select amount, max_no from pr_tax_exemption_amt "+
								" where is_valid = 1 and is_del = 0 "+ 
								" and tax_status = 10 "+
								" and ((validity_date_fr <='"+WI.getTodaysDate()+"'"+
								" and validity_date_to is null) or "+
								"(validity_date_fr <='"+WI.getTodaysDate()+"' and "+
								"validity_date_to >= '"+WI.getTodaysDate()+"')) "+
								" order by validity_date_fr desc";
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()){
					dDepAmount = rs.getDouble(1);
					iMaxDep = rs.getInt(2);
				}
				rs.close();
			
				//get salary grade , supervisor.		
				Vector vAddlinfo = new Vector();
				int iIndexOf = 0;
				Long lIndex = null;
				// Collects the salary grade name and immediate supervisor for employees in the
				// work table, as triples: user index as a Long, grade name, formatted supervisor
				// name.
				strSQLQuery = "select hr_info_service_rcd.user_index, "+
								" grade_name, immediate_supervisor, "+
								" sup_.fname, sup_.mname, sup_.lname from hr_info_service_rcd "+ 
								" join hr_salary_grade on (hr_salary_grade.salary_index = hr_info_service_rcd.sal_grade_index) "+ 
								" join hr_preload_sal_grade on (hr_preload_sal_grade.sal_grade_index = hr_salary_grade.sal_grade_index) "+ 
								" left join user_table as sup_ on (sup_.user_index = hr_info_service_rcd.immediate_supervisor) "+ 
								" where hr_info_service_rcd.is_valid = 1 and hr_info_service_rcd.is_del = 0 "+
								" and exists(select * from "+strTempTable+"   where hr_info_service_rcd.user_index = "+strTempTable+".user_index)";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vAddlinfo.addElement(new Long(rs.getLong(1)));
					vAddlinfo.addElement(rs.getString(2));
					// When no supervisor is set the third entry is null, which keeps the triple
					// length at three for the offsets used in the loop.
					if(rs.getString(3) == null)
						vAddlinfo.addElement(null);
					else
						vAddlinfo.addElement(WebInterface.formatName(rs.getString(4), rs.getString(5), rs.getString(6), 4));
				}
				rs.close();		
		
				
				// Steps through the result one 35-entry row at a time, with i marking the start of
				// each row.
				for(int i = 0; i< vRetResult.size(); i+=35){
					//get salary grade and supervisor of user.
					
					lIndex = (Long)vRetResult.elementAt(i+16);
					// Matches on the Long user index from position 16. Grade and supervisor go
					// into positions 21 and 22 only when a service record exists.
					iIndexOf = vAddlinfo.indexOf(lIndex);
					if (iIndexOf != -1){
						vRetResult.setElementAt((String)vAddlinfo.elementAt(iIndexOf+1), i + 21);
						vRetResult.setElementAt((String)vAddlinfo.elementAt(iIndexOf+2), i + 22);
					}

					//get Number of dependents of the user.
					iDependents = 0;
					iIndexOf = vDepCount.indexOf(lIndex);
					if (iIndexOf != -1)
						iDependents = Integer.parseInt((String)vDepCount.elementAt(iIndexOf+1));
					
					//get Number of exemption of the current user.
					dMainExempt = 0d;
					// Uses the row's tax status at position 12 as the key. When no exemption is
					// found, the main exemption stays 0 and the dependent count is kept.
					lIndex = (Long)vRetResult.elementAt(i+12);
					iIndexOf = vExemptions.indexOf(lIndex);
					if( iIndexOf != -1){
						dMainExempt = Double.parseDouble((String)vExemptions.elementAt(iIndexOf+1));
						if(lIndex > 10L)
							iDependents = 0;//tax status above 10 allows no dependents.
					}
				
					// Caps the dependent count at the configured maximum. For example, 5 eligible
					// children with a maximum of 4 count as 4.
					if(iDependents > iMaxDep)
						iDependents = iMaxDep;
		
					if(iDependents > 0)
						dDepExempt = dDepAmount * iDependents;
					else
						dDepExempt = 0;
							
					// For example, 4 dependents at 25000 each plus a main exemption of 50000 give
					// 150000. The total is written formatted with 2 decimals.
					dTotalExempt = dDepExempt + dMainExempt;
					
						vRetResult.setElementAt(CommonUtil.formatFloat(dTotalExempt, 2), i + 23);
						vRetResult.setElementAt(Integer.toString(iDependents), i+24);
						
					}//end of for loop.
				}

			}
		catch(SQLException sqlE){
			// Drops the work table before returning null from the error path.
			ct.dropUniqueTable(dbOP, strTempTable);
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalaryRate.java", "searchSalaryRate(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}		
		ct.dropUniqueTable(dbOP, strTempTable);
		return vRetResult;
		
	}
		

	/**
	 * Maintains the bank list in fa_bank_list. A delete is refused while any valid main rate still
	 * uses the bank. Reads return 6 entries per bank, ordered by name. Add and update require all
	 * four fields and refuse a second active bank with the same name and branch.
	 */
	public Vector operateOnBankList
		(DBOperation dbOP, HttpServletRequest req, int iAction) 
	{
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
		String strInfoIndex = WI.fillTextValue("info_index");
		if(strAuthID == null){
			strErrMsg = "You are already logged out. please login again.";
			return null;
		}
		if((iAction == 0 || iAction == 2 || iAction == 3) 
			&& strInfoIndex.length() == 0){
			strErrMsg = "Refrence index is missing. Please try again.";
			return null;
		}
		// A non-numeric index is rejected before it is placed in any query.
		if((iAction == 0 || iAction == 2 || iAction == 3) 
			&& !isNumeric(strInfoIndex)){
			strErrMsg = "Refrence index is missing. Please try again.";
			return null;
		}

		if(iAction == 0){
			// Counts valid main rates that point at this bank. Any count above 0 blocks the soft
			// delete.
			strSQLQuery = "select count(*) from pr_salary_main where is_valid = 1 "+
							" and bank_index = "+strInfoIndex;
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				rs.next();
				if(rs.getInt(1) > 0){
					rs.close();
					strErrMsg = "Can't remove information. Bank is already assigned to an employee.";
					return null;
				}
				rs.close();
			
				strSQLQuery = "update fa_bank_list set is_valid = 0, is_del = 1 ,"+
							" LAST_MODIFIED_BY = "+strAuthID+
							", LAST_MODIFIED_DATE='"+WI.getTodaysDate()+"' where BANK_INDEX = "+strInfoIndex;
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
					throw new SQLException();
			}
			catch(SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalaryRate", "operateOnBankList(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}
		if(iAction == 3 || iAction == 4)
		{
			// Only active banks are read. Each row ends with a fixed "0" entry, giving 6 entries
			// per bank.
			strSQLQuery = "select bank_index, bank_code, bank_name, branch, address "+ 
							" from fa_bank_list where is_valid = 1 and is_del = 0";
			if(iAction == 3)
				strSQLQuery += " and bank_index = "+strInfoIndex;
			strSQLQuery += " order by bank_name";
			
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));	
					vRetResult.addElement("0");			
				}
				rs.close();
				
				if(vRetResult.size() == 0){
					strErrMsg = "Bank list not found.";
					return null;
				}
				return vRetResult;
			}
			catch(SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalaryRate", "operateOnBankList(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}	
		}
		String strBankName = WI.fillTextValue("bank_name");
		String strBankCode = WI.fillTextValue("bank_code");
		String strBankBranch = WI.fillTextValue("branch");
		String strBankAddr = WI.fillTextValue("address");
		// Code, name, branch and address are all required.
		if(strBankName.length() == 0 || strBankCode.length() == 0 || strBankBranch.length() == 0 ||
			strBankAddr.length() == 0)
		{
			strErrMsg = "Please fill up all bank information.";
			return null;
		}
		
		strBankCode = WI.getInsertValueForDB(strBankCode,true,null);
		strBankName = WI.getInsertValueForDB(strBankName,true,null);
		strBankBranch = WI.getInsertValueForDB(strBankBranch,true,null);
		strBankAddr = WI.getInsertValueForDB(strBankAddr,true,null);
		
		// Duplicates are judged on name plus branch among active banks. An update excludes its own
		// row.
		strSQLQuery = "select count(*) from fa_bank_list where is_valid = 1 "+
						" and is_del = 0 and bank_name = "+strBankName+
						" and branch = "+strBankBranch;
		if(iAction == 2)
			strSQLQuery += " and bank_index <> "+strInfoIndex;
			
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			rs.next();
			if(rs.getInt(1) > 0){
				rs.close();
				strErrMsg = "Can't create duplicate entry. Bank name + branch exists.";
				return null;
			}
			rs.close();
			if(iAction == 1)
			{
				strSQLQuery = "insert into fa_bank_list (bank_code, bank_name, "+ 
							" branch, address, encoded_by, create_date) values ("+
							strBankCode+", "+
							strBankName+", "+
							strBankBranch+", "+
							strBankAddr+", "+
							strAuthID+", '"+WI.getTodaysDate()+"')";
			}
			else if(iAction == 2)
			{
				strSQLQuery = "update fa_bank_list set bank_code = "+strBankCode+
								", bank_name = "+strBankName+
								", branch = "+strBankBranch+
								", address = "+strBankAddr+
								", last_modified_by = "+strAuthID+
								", last_modified_date = '"+WI.getTodaysDate()+"' "+
								" where bank_index = "+strInfoIndex;
			}
			// Only -1 is treated as failure here. An update that matches no row still returns an
			// empty Vector.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1)
				throw new SQLException();
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalaryRate", "operateOnBankList(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		return new Vector();
	}
	/**
	 * Makes sure PR_SALARY_MAIN has a HOLIDAY_OPT column. If the probe query fails, the column is
	 * added with a default of 0. The method returns true in every case, including when the ALTER
	 * statement itself fails.
	 */
	public boolean addHolidayOption(DBOperation dbOP)
	{
		try{
			dbOP.executeQuery("select count(*) from PR_SALARY_MAIN where HOLIDAY_OPT = 0 ").close();
		}
		catch(SQLException sqlE){
			dbOP.executeUpdateWithTrans("ALTER TABLE PR_SALARY_MAIN ADD HOLIDAY_OPT tinyint not null default 0", 
				null, null, false);
			return true;
		}
		return true;
	}
	
	/**
	 * Builds the details for one salary rate. The Vector holds 28 entries for the rate (23 fields,
	 * user_index at position 23, then four nulls), then 6 employee entries, then a salutation
	 * entry that may be null, then 23 entries for the previous rate. The employee and
	 * previous-rate blocks are added only when found, so offsets after position 27 shift when they
	 * are missing.
	 */
	public Vector getSalAdjustmentDetails(DBOperation dbOP, String strSalaryIndex)
	{
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		String strEffDateFr = null;
		String strEmpIndex = null;
		
		if(!isNumeric(strSalaryIndex)){
			strErrMsg = "Salary information not created.";
			return null;
		}
		
		strSQLQuery = "select salary_index, salary_amt, salary_period, daily_sal, hourly_sal,  "+
						" teach_rate, teach_rate_unit, overload_rate, overload_rate_unit,  "+
						" validity_date_fr, validity_date_to, bank_index, bank_account, is_atm,  "+
						" salary_base, is_one_computation, use_hourly, holiday_opt, rle_rate,  "+
						" lec_rate, lab_rate, sal_grade, sal_step, user_index from pr_salary_main  "+
						" where is_del = 0 and salary_index = "+strSalaryIndex;
		
		strSQLQuery += " order by validity_date_fr desc";	
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			// Only the first row is read. An index with no undeleted rate returns null with a
			// message.
			if(rs.next()){
				//get here all field information.				 				
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));
				vRetResult.addElement(rs.getString(5));				
				vRetResult.addElement(rs.getString(6));
				vRetResult.addElement(rs.getString(7));
				vRetResult.addElement(rs.getString(8));
				vRetResult.addElement(rs.getString(9));				
				strEffDateFr = ConversionTable.convertMMDDYYYY(rs.getDate(10));
				vRetResult.addElement(strEffDateFr);			
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(11)));
				vRetResult.addElement(rs.getString(12));				
				vRetResult.addElement(rs.getString(13));				
				vRetResult.addElement(rs.getString(14));				
				vRetResult.addElement(rs.getString(15));
				vRetResult.addElement(rs.getString(16));
				vRetResult.addElement(rs.getString(17));
				vRetResult.addElement(rs.getString(18));
				vRetResult.addElement(Double.toString(rs.getDouble(19)));
				vRetResult.addElement(Double.toString(rs.getDouble(20)));
				vRetResult.addElement(Double.toString(rs.getDouble(21)));
				vRetResult.addElement(rs.getString(22));
				vRetResult.addElement(rs.getString(23));
				strEmpIndex = rs.getString(24);
				vRetResult.addElement(strEmpIndex);
				vRetResult.addElement(null);
				vRetResult.addElement(null);
				vRetResult.addElement(null);
				vRetResult.addElement(null);
			}
			rs.close();
			
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "Salary information not created.";
				return null;
			}
			
			// Adds the employee's first, middle and last name, employment type, college and
			// department, six entries in all.
			strSQLQuery = "select fname, mname, lname, emp_type_name, c_name, d_name  from user_table  "+
						" join info_faculty_basic on (info_faculty_basic.user_index = user_table.user_index)  "+
						" join hr_employment_type on (hr_employment_type.emp_type_index = info_faculty_basic.emp_type_index)  "+
						" left join college on (info_faculty_basic.c_index = college.c_index)  "+
						" left join department on (info_faculty_basic.d_index = department.d_index)  "+
						" where user_table.user_index = "+strEmpIndex;
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));
				vRetResult.addElement(rs.getString(5));
				vRetResult.addElement(rs.getString(6));
			}
			rs.close();
						
			// getResultOfAQuery returns null when no salutation exists, and that null is still
			// added so the slot is present.
			strSQLQuery = "select salutation from hr_preload_salutaion  "+ 
						" where exists(select * from hr_info_personal where is_valid = 1  "+
						" and hr_info_personal.salutation_index = hr_preload_salutaion.salutation_index  "+
						" and user_index = "+strEmpIndex+")";
			strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
			vRetResult.addElement(strSQLQuery);
			
			// Picks the most recent undeleted rate that started before the selected rate's start
			// date. Only its first row is added, in the same 23-field order.
			strSQLQuery = "select salary_index, salary_amt, salary_period, daily_sal, hourly_sal,  "+
						" teach_rate, teach_rate_unit, overload_rate, overload_rate_unit,  "+
						" validity_date_fr, validity_date_to, bank_index, bank_account, is_atm,  "+
						" salary_base, is_one_computation, use_hourly, holiday_opt, rle_rate,  "+
						" lec_rate, lab_rate, sal_grade, sal_step from pr_salary_main  "+
						" where is_del = 0 and validity_date_fr < '"+strEffDateFr+"'"+
						" and user_index = "+strEmpIndex;
		
			strSQLQuery += " order by validity_date_fr desc";	
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				//get here all field information.				 				
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));
				vRetResult.addElement(rs.getString(5));				
				vRetResult.addElement(rs.getString(6));
				vRetResult.addElement(rs.getString(7));
				vRetResult.addElement(rs.getString(8));
				vRetResult.addElement(rs.getString(9));				
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(10)));			
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(11)));				
				vRetResult.addElement(rs.getString(12));				
				vRetResult.addElement(rs.getString(13));				
				vRetResult.addElement(rs.getString(14));				
				vRetResult.addElement(rs.getString(15));
				vRetResult.addElement(rs.getString(16));
				vRetResult.addElement(rs.getString(17));
				vRetResult.addElement(rs.getString(18));
				vRetResult.addElement(Double.toString(rs.getDouble(19)));
				vRetResult.addElement(Double.toString(rs.getDouble(20)));
				vRetResult.addElement(Double.toString(rs.getDouble(21)));
				vRetResult.addElement(rs.getString(22));
				vRetResult.addElement(rs.getString(23));				
			}
			rs.close();
			
			return vRetResult;
		
		}
		catch (SQLException sqlE)
		{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalaryRate", "operateOnBankList(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}	
	}
	
	/**
	 * Handles the per-employee days-per-year setting in pr_salary_rate_pd_setting. Action 3 lists
	 * employees without a setting, and action 4 lists those with one; both use 4 entries per row.
	 * Action 1 inserts a setting for each checked employee and then recomputes their daily and
	 * hourly rates. Action 0 deletes settings.
	 */
	public Vector operateOnSalaryRateDaysPerYr(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		// A list request with show_with_noinfo set is redirected to the no-setting list.
		if(iAction == 4 && WI.fillTextValue("show_with_noinfo").length() > 0) 
			iAction = 3;
		if(iAction == 3) {//show list of those who does not have setting. 
			String strEmpIndex = WI.fillTextValue("emp_id");
			String strCon = "";
			// An employee ID narrows the list to one person. Otherwise the optional college and
			// department filters apply.
			if(strEmpIndex.length() > 0) {
				strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
				strCon = " and user_table.user_index = "+strEmpIndex;
			}
			else {
				if(!isNumeric(WI.fillTextValue("c_index"), WI.fillTextValue("d_index"))) {
					strErrMsg = "Invalid search condition.";
					return null;
				}
				if(WI.fillTextValue("c_index").length() > 0)
					strCon += " and c_index = "+WI.fillTextValue("c_index");
				if(WI.fillTextValue("d_index").length() > 0)
					strCon += " and d_index = "+WI.fillTextValue("d_index");
			}

			// Keeps valid users without an expiry date who have no days-per-year row, sorted by
			// last then first name.
			strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname from user_table "+
				" join info_faculty_basic on (info_faculty_basic.user_index = user_table.user_index) "+ 
				" where user_table.is_valid =1 and user_table.expire_date is null "+
				" and not exists (select * from pr_salary_rate_pd_setting  "+
				" where pr_salary_rate_pd_setting.user_index = user_table.user_index) "+strCon+
				" order by lname, fname";
			try {
				rs = dbOP.executeQuery(strSQLQuery);	
				while(rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(WebInterface.formatName(rs.getString(3), rs.getString(4), rs.getString(5), 4));
					// The fourth entry is null here, standing where action 4 puts days_yr, so both
					// lists share a 4-entry layout.
					vRetResult.addElement(null);
				}
				rs.close();
				if(vRetResult.size() == 0){ strErrMsg = "No Result found."; return null;}
				return vRetResult;
			}catch(Exception sqlE) {
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQLQuery.";
				return null;
			}
		}

		if(iAction == 4) {
			// Lists every employee who has a setting, with days_yr as the fourth entry.
			strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, days_yr from pr_salary_rate_pd_setting "+
				" join user_table on (user_Table.user_index = pr_salary_rate_pd_setting.user_index)  "+
				" order by lname, fname ";
			try {
				rs = dbOP.executeQuery(strSQLQuery);	
				while(rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(WebInterface.formatName(rs.getString(3), rs.getString(4), rs.getString(5), 4));
					vRetResult.addElement(rs.getString(6));
				}
				rs.close();
				if(vRetResult.size() == 0){ strErrMsg = "No Result found."; return null;}
				return vRetResult;
			}catch(SQLException sqlE) {
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQLQuery.";
				return null;
			}
		
		}
		// rows_display is the number of user_index_N form fields to scan. A value of 0 means
		// nothing to save.
		int iRowsListed = Integer.parseInt(WI.fillTextValue("rows_display"));
		if(iRowsListed == 0) {
			strErrMsg = "No list found.";
			return null;
		}
		PreparedStatement pstmtUpdate = null;
		
		
		try {
			if(iAction == 1) {
				String strDaysYr = WI.fillTextValue("days_yr");
				if(strDaysYr.length() == 0 || !isNumeric(strDaysYr)) {
					strErrMsg = "Please enter days-yr Information.";
					return null;
				}
				// days_yr is checked as a number and placed in the SQL text. The user index is
				// bound per row.
				strSQLQuery = "insert into pr_salary_rate_pd_setting (user_index, days_yr) values (?, "+strDaysYr+")";
				pstmtUpdate = dbOP.getPreparedStatement(strSQLQuery);
			}

			if(iAction == 0) {
				strSQLQuery = "delete from pr_salary_rate_pd_setting where user_index = ?";
				pstmtUpdate = dbOP.getPreparedStatement(strSQLQuery);
			}
			String strTempUserIndex = null;
			String strSchCode = dbOP.getSchoolIndex();
			// Runs the prepared statement once for each non-blank user_index_N from 0 to
			// rows_display - 1.
			for(int i = 0; i < iRowsListed; ++i) {
				strTempUserIndex = WI.fillTextValue("user_index_"+i);
				if(strTempUserIndex.length() == 0) continue;
				pstmtUpdate.setInt(1, Integer.parseInt(strTempUserIndex));
				pstmtUpdate.executeUpdate();
				// After each insert, recomputes that employee's current daily and hourly rates
				// from the new days per year.
				if(iAction == 1) {//update salary and daily rate all
					updateSalaryDailyRateEAC(dbOP, strTempUserIndex, strSchCode);
				}
			}
		}catch(SQLException sqlE) {
			strErrMsg = "Error in SQLQuery.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		finally {
			// Closes the prepared statement on every path. An error while closing is ignored.
			if(pstmtUpdate != null) {
				try {
					pstmtUpdate.close();
				}catch(SQLException sqlE) {}
			}
		}
		return new Vector();
	}
	/**
	 * Recomputes daily and hourly rates for an employee's current main rates from the monthly
	 * amount and that employee's days per year. It does nothing unless the school index starts
	 * with "EAC". A missing or zero days_yr setting also leaves the rates unchanged, and the
	 * method returns true.
	 */
	public boolean updateSalaryDailyRateEAC(DBOperation dbOP, String strUserIndex, String strSchCode) {
		if(strSchCode == null) strSchCode = dbOP.getSchoolIndex();
		if(!strSchCode.startsWith("EAC")) 
			return true;		
		
		ResultSet rs = null;
		WebInterface WI = new WebInterface();
		int iDaysYr = 0;
		if(!isNumeric(strUserIndex)) {
			strErrMsg = "Error in SQLQuery.";
			return false;
		}
		String strSQLQuery = "select days_yr from pr_salary_rate_pd_setting "+
			" where user_index = "+strUserIndex;
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) 
				iDaysYr = rs.getInt(1);
			rs.close();
			// With no setting row, iDaysYr stays 0. Returning here also keeps the division below
			// from dividing by zero.
			if(iDaysYr == 0) return true;
			// Selects rates covering today: started and open-ended, or today between both dates.
			strSQLQuery = "select salary_index, salary_amt from pr_salary_main "+
				" where user_index = "+strUserIndex+
				" and ((validity_date_fr <='"+WI.getTodaysDate()+"' and validity_date_to is null) or "+
				" ('"+WI.getTodaysDate()+"' between validity_date_fr and validity_date_to))";
			Vector vSalaryToUpdate = new Vector();
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vSalaryToUpdate.addElement(rs.getString(1));
				vSalaryToUpdate.addElement(new Double(rs.getDouble(2)));
			}
			rs.close();
			double dDailyRate = 0d;
			double dHourlyRate = 0d;
			// Consumes the Vector two entries at a time. For example, a monthly amount of 26100
			// with 261 days a year gives 26100 times 12 divided by 261, a daily rate of 1200, and
			// an hourly rate of 1200 divided by 8, which is 150. dHourlyRate briefly holds the
			// monthly amount.
			while(vSalaryToUpdate.size() > 0) {
				dHourlyRate = ((Double)vSalaryToUpdate.remove(1)).doubleValue();
				dDailyRate = 12d * dHourlyRate / iDaysYr;//monthly salary * 12 / days per year
				dHourlyRate = dDailyRate / 8d;
				
				// Rounds through CommonUtil.formatFloat, strips the thousands separators and
				// parses the text back into a double, so the stored value has the formatted
				// precision.
				dDailyRate = Double.parseDouble(ConversionTable.replaceString(CommonUtil.formatFloat(dDailyRate, true),",",""));
				dHourlyRate = Double.parseDouble(ConversionTable.replaceString(CommonUtil.formatFloat(dHourlyRate, true),",",""));
				
				// remove(0) takes the salary_index of the current pair. The Double at index 1 was
				// removed earlier, so the next pair moves to the front.
				strSQLQuery = "update pr_salary_main set daily_sal = "+dDailyRate+", hourly_sal = "+dHourlyRate+" where salary_index = "+(String)vSalaryToUpdate.remove(0);
				dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			}
		}catch(SQLException sqlE) {
			strErrMsg = "Error in SQLQuery.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return false;
		}
		return true;
	}
}
