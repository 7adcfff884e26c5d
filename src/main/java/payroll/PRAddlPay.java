/*
 * Maintains additional-month-pay and bonus setups, the components each setup is computed from, and
 * the per-employee amounts, all in the payroll database, reading servlet request fields and
 * working through a DBOperation handle. The operate methods take an action code: 0 removes, 1 adds
 * or saves, 2 edits, 3 views one record and 4 lists or searches, with each method handling a
 * subset. Most failures set strErrMsg and return null or false. Setups in pr_addl_pay_mgmt are
 * read back through operateOnAddlMonthPay with action 3, and the list generators use that 30-slot
 * row to sum salary rows over the configured months, apply the formula and fill
 * pr_add_month_emp_list. getAddlMonthPayReportEAC fills the vTempData field and then calls
 * operateOnAddlPayEmpList in compute-only mode, so the two must run in that order on the same
 * instance.
 */
package payroll;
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
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import utility.CreateTable;



/**
 * Subclass of ConstructSearch, whose executeQuery pages a query into a flat vector with one slot
 * per selected column per row, and whose constructCondition and constructSortByCondition turn form
 * fields into WHERE and ORDER BY text. Instance fields carry error text, page size and report rows
 * between calls, so state left by one call is seen by the next call on the same object.
 */
public class PRAddlPay extends ConstructSearch{
	/**
	 * Reason for the most recent failure, read through getErrMsg. Successful calls do not clear
	 * it, so it can still hold an earlier message. operateOnAddlPayEmpList, operateOnBonusMove and
	 * operateOnManualAddlPayEmpList append per-employee notes with <br> and return null whenever
	 * it is non-null at the end; the first and last of these do so after committing.
	 */
	private String strErrMsg;
	/**
	 * Page size handed to the paged searches. view_all or print_pg sets it to 0, the value passed
	 * where every row is wanted; because it is an instance field, the 0 stays in force for later
	 * searches on the same object.
	 */
	public int defSearchSize = 20;
	/**
	 * Report rows built by getAddlMonthPayReportEAC: element 0 is a summary vector, then 8 slots
	 * per employee (user index, ID number, formatted name, computed gross, projected gross,
	 * teacher pay, listed amount, a trailing null). operateOnAddlPayEmpList reads and updates it
	 * in compute-only mode.
	 */
	private Vector vTempData = new Vector();

	public PRAddlPay()
	{
		strErrMsg = null;
	}///end of default constructor.

	
	/**
	 * Returns the message set by the last failing call on this instance, or null if none has
	 * failed yet.
	 */
	public String getErrMsg()
	{
		return strErrMsg;
	}///end of method.



	/**
	 * 0 - delete
	 * 1 - add
	 * 2 - edit
	 * 3 - view one additional month entry
	 * 4 - list all additional month entries
	 * */
	public Vector operateOnAddMonthPay(DBOperation dbOP, HttpServletRequest req, int iAction)
	{
		String strSQLQuery = null;
		ResultSet rs       = null;
		Vector vRetResult  = new Vector();

		// WebInterface wraps the request; the results of fillTextValue are used with length()
		// without null checks throughout this class.
		WebInterface WI = new WebInterface(req);

    	// getSession(false) returns null when the request has no session, and this attribute read
    	// then throws NullPointerException. The check below catches only a session whose userId
    	// cannot be mapped.
    	String strAuthID = (String)req.getSession(false).getAttribute("userId");
		// The login ID is swapped for the numeric user index that is written into LAST_MOD_BY and
		// ENCODED_BY; a null mapping is reported as a logged-out session.
		strAuthID = dbOP.mapUIDToUIndex(strAuthID);
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}

		String strInfoIndex = WI.fillTextValue("info_index");
		// The login-log index and the table name go with the true flag to executeUpdateWithTrans
		// for the delete and edit updates, while the insert passes null, null and false.
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
		

		//info index has to be provided to delete, edit or view one record.
		if((iAction == 0 || iAction == 2 || iAction == 3) && strInfoIndex.length() == 0)
		{
			strErrMsg = "Unable to find bonus information index. Please try again.";
			return null;
		}
		// isIntegerOrEmpty accepts only text that Long.parseLong takes. Together with the length
		// test above, an index such as "12a" or "1.5" stops here before it is concatenated into
		// the SQL.
		if((iAction == 0 || iAction == 2 || iAction == 3) && !isIntegerOrEmpty(strInfoIndex))
		{
			strErrMsg = "Invalid bonus information index.";
			return null;
		}

		//delete operation here..
		if(iAction == 0)
		{
			// Soft delete: the row stays, with IS_VALID 0 and IS_DEL 1, and the listing below
			// skips it through its is_valid = 1 and is_del = 0 filter.
			strSQLQuery = "update PR_ADD_MONTH_PAY set LAST_MOD_DATE='"+WI.getTodaysDate()+"',LAST_MOD_BY="+strAuthID+",IS_VALID=0,IS_DEL=1"+
						" where ADD_MONTH_PAY_INDEX = "+strInfoIndex;
			// A count below 1, which includes an index that matches no row, is reported as a
			// connection error. The empty vRetResult returned after this block means success.
			if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"PR_ADD_MONTH_PAY" , true) < 1)
			{
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog,"PRAddlPay","operateOnAddMonthPay(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}

		// Actions other than 3 and 4 take the save path; inside it only 1 inserts, and every other
		// code runs the update by info_index.
		if(iAction != 3 && iAction != 4)
		{

			//to add or edit, collect additional information.
			String strDateFrom 		= WI.fillTextValue("date_from");
			String strDateTo 		= WI.fillTextValue("date_to");
			String strAddMonthPay = WI.fillTextValue("add_month_pay");

			// The start date is required and the end date is optional; an empty end date leaves
			// the range open-ended.
			if(strDateFrom.length() == 0)
			{
				strErrMsg = " Effective date  required.";
				return null;
			}

				if(strDateTo.length() != 0)
				{
					// The order of the two dates is tested on the raw request text, before either
					// date is converted; a compareDate result of 1 rejects the pair.
					if(ConversionTable.compareDate(strDateFrom,strDateTo) == 1){
						strErrMsg = " End of effectivity should be before date of effectivity ";
						return null;
					}
					// Each date is quoted only after conversion, so the overlap test and both save
					// statements can place it directly in the SQL text. Setting an empty end date
					// to the Java null makes string concatenation write the word null, which SQL
					// reads as a null value.
					strDateTo = "'"+ConversionTable.convertTOSQLDateFormat(strDateTo) +"'";
				}
				else
					strDateTo = null;

				strDateFrom = "'"+ConversionTable.convertTOSQLDateFormat(strDateFrom) +"'";
				

			if(strAddMonthPay.length() == 0)
			{
				strErrMsg = " Number of months required.";
				return null;
			}


			try
			{
				// The value is parsed only for the range check, so 12.5 passes and 11.9 is
				// rejected. The original text, not fTemp, is what goes into the SQL.
				float fTemp = Float.parseFloat(strAddMonthPay);
				if(fTemp < 12)
				{
					strErrMsg = "Number of months should not be less than 12";
					return null;
				}

			}
			catch(NumberFormatException nfe)
			{
				strErrMsg = "Invalid number of months.";
				return null;
			}


			
			
			// The edit-only exclusion is built first and appended after the overlap test below, so
			// an edited row is never reported as overlapping itself.
			strSQLQuery = "";
			if(iAction == 2)
				strSQLQuery = " and ADD_MONTH_PAY_INDEX <> "+strInfoIndex;

			//now check if overlapping. in both add or edit
			if(strDateTo != null)
				strSQLQuery = " and ((" +strDateFrom+ ">= date_from and " +strDateFrom+ " <= date_to) or ("+
								strDateTo+ " >= date_from  and "+ strDateTo + "<= date_to)  or (date_from > "
							 	+strDateFrom+ " and date_from < " +strDateTo+
								")) and is_valid = 1" + strSQLQuery;
			else
				strSQLQuery = " and ((" +strDateFrom+ ">= date_from and " +strDateFrom+ " <= date_to) or (date_from < "
							 	+strDateFrom+ " and date_to is null)) and is_valid = 1" + strSQLQuery;

			// mapOneToOther is asked for an ADD_MONTH_PAY_INDEX from rows with IS_DEL 0 that meet
			// the condition, and any non-null answer is taken as a clash. With both dates given, a
			// valid row clashes when either new date lies within its range, or when it starts
			// strictly between the new dates. For example, new 01/03–30/06 clashes with existing
			// 01/01–31/03 because 01/03 lies inside it. With no end date, a row clashes when it
			// contains the start, or when it is open-ended and starts earlier.
			strSQLQuery = dbOP.mapOneToOther("PR_ADD_MONTH_PAY","IS_DEL","0","ADD_MONTH_PAY_INDEX",strSQLQuery);

			if(strSQLQuery != null){
				strErrMsg = " Overlapping Date. Please edit from list below";
				return null;
			}



			try
			{
				// The insert sets only encoded_by and create_date; the update branch sets
				// LAST_MOD_DATE and LAST_MOD_BY instead. A count below 1 is turned into an
				// SQLException so the shared catch logs the statement.
				if(iAction == 1){
					strSQLQuery = " insert into pr_add_month_pay (date_from, date_to,"+
						" add_month_pay, encoded_by, create_date) values ("+strDateFrom+
						", "+strDateTo+", "+strAddMonthPay+", "+strAuthID+
						", '"+WI.getTodaysDate()+"')";

						
					if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 1){
						throw new SQLException();
					}
					
				}
				else{

					strSQLQuery = "update PR_ADD_MONTH_PAY set DATE_FROM = "+strDateFrom+", DATE_TO = "+strDateTo+", ADD_MONTH_PAY = "+strAddMonthPay+
				      ", LAST_MOD_DATE='"+WI.getTodaysDate()+"', LAST_MOD_BY="+strAuthID+" where ADD_MONTH_PAY_INDEX = "+strInfoIndex;


					if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"PR_ADD_MONTH_PAY" , true) < 1){
						throw new SQLException();
					}
				}
			}
			catch(SQLException sqlE)
			{
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog,"PRAddlPay","operateOnAddMonthPay(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}

			// A new empty vector, not null, signals a successful add or edit.
			return new Vector();
		}

		//view one or all additional month.
		if(iAction == 3 || iAction == 4)
		{
			
			// Both view modes list only valid, undeleted rows in start-date order; action 3
			// narrows the list to the one index.
			strSQLQuery = "select ADD_MONTH_PAY_INDEX,DATE_FROM,DATE_TO, ADD_MONTH_PAY  from PR_ADD_MONTH_PAY "+
						  "where is_valid = 1 and is_del = 0";
			if(iAction == 3)
				strSQLQuery += " and ADD_MONTH_PAY_INDEX = "+strInfoIndex;

			strSQLQuery += " order by DATE_FROM ";

			

			
			
			try
			{
				rs = dbOP.executeQuery(strSQLQuery);
						
				// Each row adds four slots: index, start date, end date (null when open-ended),
				// and months. Listing (4) uses formatDate code 6 and formatFloat text. Detail (3)
				// uses code 1 and the plain double text, such as 13.0, for refilling the edit
				// form.
				while(rs.next())
				{
					vRetResult.addElement(rs.getString(1));	
					if(iAction != 3){//view all.
						vRetResult.addElement(WI.formatDate(rs.getDate(2),6));
						if(rs.getDate(3) != null)
							vRetResult.addElement(WI.formatDate(rs.getDate(3),6));
						else
							vRetResult.addElement(null);
						vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(4), true));
					}
					else{//view detail...
						vRetResult.addElement(WI.formatDate(rs.getDate(2),1));
						if(rs.getDate(3) != null)
							vRetResult.addElement(WI.formatDate(rs.getDate(3),1));
						else
							vRetResult.addElement(null);
						vRetResult.addElement(rs.getDouble(4)+"");
					}
					
				}
				rs.close();
				
				// vRetResult is created at the top and is never null here, so only the size test
				// matters. An empty listing returns null with a message rather than an empty
				// vector.
				if(vRetResult == null || vRetResult.size() == 0){
					strErrMsg = " No record of Additional month(s) pay entry";
					return null;
				}
				
			}
			catch (SQLException sqlE)
			{
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog,"PRAddlPay","operateOnAddMonthPay(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}

		// Only a successful view reaches this line, since every other path returns earlier.
		return vRetResult;

	}///end of method

	/**
	 * Same action codes as operateOnAddMonthPay, applied to PR_ADD_MONTH_PMT_COMP rows. Each row
	 * names a salary type, plus an optional item and benefit, that feed the additional pay of one
	 * year and pay_index. It returns an empty vector on a successful delete or save, a list for
	 * the views, and null with strErrMsg on failure.
	 */
	public Vector operateOnMonthPayComp(DBOperation dbOP, HttpServletRequest req, int iAction)
	{
		String strSQLQuery = null;
		ResultSet rs       = null;
		Vector vRetResult  = new Vector();

		WebInterface WI = new WebInterface(req);

    	String strAuthID = (String)req.getSession(false).getAttribute("userId");
		strAuthID = dbOP.mapUIDToUIndex(strAuthID);
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}

		String strInfoIndex = WI.fillTextValue("info_index");
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
		

		//info index has to be provided to delete, edit or view one record.
		if((iAction == 0 || iAction == 2 || iAction == 3) && strInfoIndex.length() == 0)
		{
			strErrMsg = " Unable to find information index. Please try again.";
			return null;
		}
		if((iAction == 0 || iAction == 2 || iAction == 3) && !isIntegerOrEmpty(strInfoIndex))
		{
			strErrMsg = " Invalid information index.";
			return null;
		}

		//delete operation here..
		if(iAction == 0)
		{
			// Soft delete, as for the month pay rows; the views below skip rows with is_del 1.
			strSQLQuery = "update PR_ADD_MONTH_PMT_COMP set LAST_MOD_DATE='"+WI.getTodaysDate()+"',LAST_MOD_BY="+strAuthID+",IS_VALID=0,IS_DEL=1"+
						" where PMT_COMP_INDEX = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"PR_ADD_MONTH_PMT_COMP" , true) < 1)
			{
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog,"PRAddlPay","operateOnMonthPayComp(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}
		
		String strOTBenIncent    = null;

		// Codes other than 3 and 4 take the save path; only 1 inserts, and every other code
		// updates by info_index.
		if(iAction != 3 && iAction != 4){
            String strYear = WI.fillTextValue("year");
            String strSalaryType = WI.fillTextValue("salary_type");
            strOTBenIncent = WI.fillTextValue("obi");
            String strBenefitIndex = WI.fillTextValue("benefit_index");
            // An absent pay_index is taken as "0", so components not linked to a setup share the
            // pay_index 0 group in the duplicate check below.
            String strPayindex = WI.getStrValue(WI.fillTextValue("pay_index"), "0");

			if(strYear.length() == 0){
				strErrMsg = " Effective year required.";
				return null;
			}
			// Every value placed unquoted into the SQL must be empty or an integer; year was
			// already required to be non-empty above.
			if(!isIntegerOrEmpty(strYear) || !isIntegerOrEmpty(strSalaryType) || !isIntegerOrEmpty(strOTBenIncent) ||
				!isIntegerOrEmpty(strBenefitIndex) || !isIntegerOrEmpty(strPayindex)){
				strErrMsg = " Invalid year, salary type, item, benefit or pay information.";
				return null;
			}
            
            // Clash rule for the same year and pay_index: any valid row of the same salary type
            // whose item and benefit equal the given ones, or any valid row of a different salary
            // type. Example: with a stored row of salary type 3, item 1, benefit 7, a new salary
            // type 1 clashes through the second branch, while salary type 3, item 1, benefit 8 is
            // accepted. The edit-only exclusion is appended below.
            strSQLQuery = " and is_valid = 1 and ((salary_type = "+strSalaryType+WI.getStrValue(strOTBenIncent," and item = ","","")+
                                WI.getStrValue(strBenefitIndex, " and benefit_index = ", "", "")+") or (salary_type <> "+
                    strSalaryType+")) and pay_index = "+strPayindex;

            if(iAction == 2){
                strSQLQuery += " and PMT_COMP_INDEX <> "+strInfoIndex;
            }
            
            // The year is the lookup value and the condition above narrows it, so a non-null
            // PMT_COMP_INDEX means a clashing row already exists.
            strSQLQuery = dbOP.mapOneToOther("PR_ADD_MONTH_PMT_COMP", "YEAR", strYear, "PMT_COMP_INDEX",
                strSQLQuery);
            
            if(strSQLQuery != null){
				strErrMsg = "Item to be added in the the computation for additional month pay already exists";
				return null;
            }
            
			try
			{
			    
                if(iAction == 1){
                    strOTBenIncent = WI.getInsertValueForDB(strOTBenIncent, false, null);
                    strBenefitIndex = WI.getInsertValueForDB(strBenefitIndex, false, null);

					// The insert stores pay_index; the edit branch below leaves it unchanged.
					strSQLQuery = " insert into pr_add_month_pmt_comp (year, salary_type, item, "+
                        " benefit_index, encoded_by, create_date, pay_index) values ("+strYear+","+
                        strSalaryType+ ","+strOTBenIncent+","+strBenefitIndex+","+strAuthID+",'"+
                        WI.getTodaysDate()+"', "+strPayindex+")";
						
					if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 1){
						throw new SQLException();
					}
					
				}
				else{
                    // Edit rewrites year, salary type, item and benefit. For the two optional
                    // fields, getInsertValueForDB is given the text "null" as its last argument.
                    strSQLQuery = "update PR_ADD_MONTH_PMT_COMP set YEAR="+strYear+
                                              ",SALARY_TYPE="+strSalaryType+",ITEM = "+
                                              WI.getInsertValueForDB(strOTBenIncent, false, "null")+","+
                                              "BENEFIT_INDEX = "+WI.getInsertValueForDB(strBenefitIndex, false, "null")+","+
											  "LAST_MOD_DATE='"+WI.getTodaysDate()+"',LAST_MOD_BY="+strAuthID+" where PMT_COMP_INDEX = "+strInfoIndex;
					if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"PR_ADD_MONTH_PMT_COMP" , true) < 1){
						throw new SQLException();
					}
                }
            }
            catch(SQLException sqlE)
            {
                strErrMsg = "Error in connection. Please try again.";
                String strErrorToLog = "Error in sql Query : "+strSQLQuery;
                ErrorLog.logError("Error SQL Query", strErrorToLog,"PRAddlPay","operateOnMonthPayComp(..)");
                System.out.println(strSQLQuery);
                sqlE.printStackTrace();
                return null;
            }
    
            return new Vector();
        }
        
        if(iAction == 3 || iAction == 4){
			// The views need year and pay_index to be empty or integers. The year filter is added
			// only when year is sent, and pay_index falls back to 0.
			if(!isIntegerOrEmpty(req.getParameter("year")) || !isIntegerOrEmpty(WI.fillTextValue("pay_index"))){
				strErrMsg = " Invalid year or pay information.";
				return null;
			}
			
			// The left join keeps components without a benefit.
			// isnull(hr_benefit_incentive.is_valid,'1') = 1 then passes rows with no matching
			// benefit as well as rows whose benefit is valid, dropping only invalid benefits.
			strSQLQuery = "select PMT_COMP_INDEX, YEAR, SALARY_TYPE, ITEM,  PR_ADD_MONTH_PMT_COMP.BENEFIT_INDEX, sub_type "+
					" from PR_ADD_MONTH_PMT_COMP "+
                    " left join HR_BENEFIT_INCENTIVE on (pr_add_month_pmt_comp.benefit_index = hr_benefit_incentive.benefit_index) "+
					" where pr_add_month_pmt_comp.is_valid = 1 and pr_add_month_pmt_comp.is_del = 0 "+
                    " and isnull(hr_benefit_incentive.is_valid,'1') = 1 "+
                    WI.getStrValue(req.getParameter("year"), " and pr_add_month_pmt_comp.year = ", "", "")+
                    " and pay_index = "+WI.getStrValue(WI.fillTextValue("pay_index"), "0");
			if(iAction == 3)
				strSQLQuery += " and PMT_COMP_INDEX = "+strInfoIndex;
			
			strSQLQuery += " order by year";
			
			
			
			
			try
			{
                rs = dbOP.executeQuery(strSQLQuery);
                String strCurrentYear = "";
                // Six slots per row: index, year, salary type, item, benefit index, sub_type.
                // Example of the grouping: rows of years 2020, 2020, 2021 give 2020, null, 2021 in
                // the year slot, and the salary type is blanked on the same rows.
                while(rs.next()){
					vRetResult.addElement(rs.getString(1));
                    //year and salary type are shown only on the first row of each year.
                    if(strCurrentYear.compareTo(rs.getString(2)) == 0){
                        vRetResult.addElement(null);
                        vRetResult.addElement(null);
                    }else{
                        strCurrentYear = rs.getString(2);
                        vRetResult.addElement(strCurrentYear);
                        vRetResult.addElement(rs.getString(3));
                    }
                    vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));
				}
				rs.close();
				
				if(vRetResult == null || vRetResult.size() == 0){
					strErrMsg = " No record of items to be included in the computation of additional pay";
					return null;
				}
				
			}
			catch (SQLException sqlE)
			{
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog,"PRAddlPay","operateOnMonthPayComp(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
        }

		return vRetResult;

	}///end of method

	/**
	 * Accepts null, empty, or text that Long.parseLong takes: an optional sign followed by digits
	 * within long range, such as "-12". Surrounding spaces and decimals fail, unlike
	 * isNumberOrEmpty, which trims and allows fractions.
	 */
	private boolean isIntegerOrEmpty(String strValue)
	{
		if(strValue == null || strValue.length() == 0)
			return true;
		try
		{
			Long.parseLong(strValue);
			return true;
		}
		catch(NumberFormatException nfe)
		{
			return false;
		}
	}

	/**
	 * Reads the setup index from info_index by passing no explicit pay index to the full overload.
	 */
	public Vector operateOnAddlMonthPay(DBOperation dbOP, HttpServletRequest req, int iAction)
	{
		return operateOnAddlMonthPay(dbOP, req, iAction, null);
	}


	
	/**
	 * Accepts null, blank, or anything BigDecimal parses after trimming, such as "-2.5", ".5" or
	 * "1E3". Grouping commas fail, so text such as "1,500" passes only after the commas are
	 * removed.
	 */
	private boolean isNumberOrEmpty(String strValue) {
		if(strValue == null || strValue.trim().length() == 0)
			return true;
		try {
			new BigDecimal(strValue.trim());
			return true;
		}catch(NumberFormatException nfe) {
			return false;
		}
	}
	
	/**
	 * Manages pr_addl_pay_mgmt setups. Delete soft-deletes a setup, view builds 30 slots per setup
	 * with its source components attached, and add and edit save the setup and, for procedure "1",
	 * its source row. Any other action code does nothing further and returns the empty vector.
	 */
	public Vector operateOnAddlMonthPay(DBOperation dbOP, 
										HttpServletRequest request, int iAction,String strPayIndex)
	{
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult  = new Vector();
		
		WebInterface WI = new WebInterface(request);
		
		String strAuthID = (String)request.getSession(false).getAttribute("userId");
		strAuthID = dbOP.mapUIDToUIndex(strAuthID);
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		
		// Page number for the paged view; a missing value or "0" means page 1.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";//if 0 -> means not clicked.. take this as page 1.
		
		// A non-empty strPayIndex overrides info_index, which lets the employee-list and report
		// methods load one setup by its index without a form field.
		String strInfoIndex = strPayIndex;
		if(strPayIndex == null || strPayIndex.length() == 0)
			strInfoIndex = WI.fillTextValue("info_index");
		
		String strLoginLogIndex = (String)request.getSession(false).getAttribute("login_log_index");
		
		//delete, edit and view-one need the entry index.
		if((iAction == 0 || iAction == 2 || iAction == 3) && 
				(strInfoIndex.length() ==0 || !isNumberOrEmpty(strInfoIndex))) {
			// isNumberOrEmpty also accepts decimals and exponent forms such as "3.5", so this
			// check is looser than the integer checks of the other operate methods.
			strErrMsg = "Unable to find addl month information index. Please try again.";
			return null;
		}
		
		//delete entry,
		if(iAction == 0){
			// Soft delete of the setup row only; its pr_add_month_pmt_comp source rows and its
			// list rows are left as they are.
			strSQLQuery = "update pr_addl_pay_mgmt set  last_modified_date = '"+
							WI.getTodaysDate()+"', last_modified_by = "+strAuthID+
							", is_valid = 0, is_del = 1 where pay_index = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex,"PR_ADDL_PAY_MGMT", true) < 1){
				strErrMsg = "Error in connection. Please try again.";		
				 String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				 ErrorLog.logError("Error SQL Query", strErrorToLog, "PRAddlPay", "operateOnAddMonthPay(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}
		
		//view entries of a year, or one entry to edit, with their computation sources.
		if(iAction == 3 || iAction == 4) {
			// Three statements are prepared once and reused for every setup on the page.
			PreparedStatement pstmnt = null;
			PreparedStatement pstWithBenefit = null;
			PreparedStatement pstName = null;
			
			Vector vSource = null;
			
			String strFullName = null;
			// 30 columns per setup. The nulls reserve slots that the loop fills: 19 takes the
			// source vector, and 20 and 21 take the formatted name and ID number of the person in
			// user_index (slot 13); 27 to 29 stay null. Slots 22 and 23 hold the raw c_index and
			// d_index beside the joined names at 16 and 17. Slots 24 and 25 hold include_ded and
			// opt_multiplier, which the list generators read by these positions.
			strSQLQuery = "select pay_index, pay_name, procedure_type, month_fr, month_to, year, "+
				" eligibility, eligibility_unit, setting, amount, operator1, operator1_val, "+
				" operator2_val, user_index, emp_catg, emp_status, c_name, d_name, is_verified, "+
				" null, null, null, pr_addl_pay_mgmt.c_index, pr_addl_pay_mgmt.d_index, "+
				" include_ded, opt_multiplier, team_index, null, null, null from pr_addl_pay_mgmt "+
				" left join department on (pr_addl_pay_mgmt.d_index = department.d_index) "+
				" left join college on (pr_addl_pay_mgmt.c_index = college.c_index) "+
				" where pr_addl_pay_mgmt.is_valid = 1 and pr_addl_pay_mgmt.is_del = 0 ";
			
			// The list (action 4) must name a year, or it gets the current one from
			// getTodaysDate(12), quoted. Action 3 ignores the year and filters by pay_index alone.
			if(iAction != 3){
				if(!isNumberOrEmpty(WI.fillTextValue("year"))) {
					strErrMsg = "Please enter valid year";
					return null;
				}
				if(WI.fillTextValue("year").length()  > 0)
					strSQLQuery += " and year = "+WI.fillTextValue("year");
				else
					strSQLQuery += " and year = '"+WI.getTodaysDate(12)+"' ";
			}
			
			if(iAction == 3)
				strSQLQuery += " and pay_index = "+strInfoIndex; 
				
			strSQLQuery += " order by month_fr ";	
					
			try{
				// Called with size 0, the value the other searches pass to get every row.
				vRetResult = executeQuery(strSQLQuery, 30, dbOP, strJumpTo, 0);
				if(vRetResult == null || vRetResult.size() == 0){
					strErrMsg = " No record of Additional month(s) pay entry";
					return null;
				}
				
				String strCurrentYear = "";
				// Sources without a benefit. The second statement takes sources that have a valid
				// benefit, joined for its sub_type, so each source appears in at most one of the
				// two.
				strSQLQuery = 
					"select pmt_comp_index, year, salary_type, item, "+
					" null, null  from pr_add_month_pmt_comp "+
					" where pr_add_month_pmt_comp.is_valid = 1 and pr_add_month_pmt_comp.is_del = 0 "+
					" and pr_add_month_pmt_comp.benefit_index is null and pay_index = ?";
				pstmnt = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = 
					"select pmt_comp_index, year, salary_type, item, "+
					" pr_add_month_pmt_comp.benefit_index, sub_type "+ 
					" from pr_add_month_pmt_comp "+ 
					" join hr_benefit_incentive on (pr_add_month_pmt_comp.benefit_index = hr_benefit_incentive.benefit_index) "+
					" where pr_add_month_pmt_comp.is_valid = 1 and pr_add_month_pmt_comp.is_del = 0 "+
					" and hr_benefit_incentive.is_valid = 1 and pay_index = ? "+
					" and pr_add_month_pmt_comp.benefit_index is not null ";
				
				
				pstWithBenefit = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "select fname, mname, lname, id_number from user_table"+
							" where user_index = ?";
				pstName = dbOP.getPreparedStatement(strSQLQuery);
				
				// Walks one setup per 30 slots, resetting the name and the year-grouping state for
				// each.
				for(int i = 0;i < vRetResult.size(); i += 30){
					strFullName = null;
					strCurrentYear = "";
					// When slot 13 is null, the query matches no row and slots 20 and 21 stay
					// null.
					pstName.setString(1, (String)vRetResult.elementAt(i+13));
					rs = pstName.executeQuery();
					if(rs.next()){
						strFullName =
						WebInterface.formatName(rs.getString(1), rs.getString(2), rs.getString(3), 4);
						vRetResult.setElementAt(strFullName, i+20);
						vRetResult.setElementAt(rs.getString(4), i+21);
					}
					rs.close();
					// Procedure "0" is a fixed amount with no sources, so slot 19 stays null for
					// it. Any other procedure gets a vector with six slots per source: non-benefit
					// sources first, then benefit sources.
					if(!((String)vRetResult.elementAt(i+2)).equals("0")) {
						vSource = new Vector();
						pstmnt.setString(1, (String)vRetResult.elementAt(i));
						rs = pstmnt.executeQuery();
						while(rs.next()){
							vSource.addElement(rs.getString(1));//pmt_comp_index 0
							// strCurrentYear carries over from the first query into the second, so
							// benefit rows of an already-seen year also get a null year and salary
							// type.
							if(strCurrentYear.compareTo(rs.getString(2)) ==0){
								vSource.addElement(null);
								vSource.addElement(null);
							} else {
								strCurrentYear = rs.getString(2);
								vSource.addElement(strCurrentYear);
								vSource.addElement(rs.getString(3));//salary type.
							}
							
							vSource.addElement(rs.getString(4));
							vSource.addElement(rs.getString(5));
							vSource.addElement(rs.getString(6));
							
						}rs.close();
						
						
						pstWithBenefit.setString(1, (String)vRetResult.elementAt(i));
						rs = pstWithBenefit.executeQuery();
						while(rs.next()){
							vSource.addElement(rs.getString(1));//pmt_comp_index 0
							
							if(strCurrentYear.compareTo(rs.getString(2)) ==0){
								vSource.addElement(null);
								vSource.addElement(null);
							} else {
								strCurrentYear = rs.getString(2);
								vSource.addElement(strCurrentYear);
								vSource.addElement(rs.getString(3));//salary type.
							}
							
							vSource.addElement(rs.getString(4));
							vSource.addElement(rs.getString(5));
							vSource.addElement(rs.getString(6));
						}rs.close();
						// The source vector replaces the null placeholder at slot 19.
						vRetResult.setElementAt(vSource, i+19);
					}
				}
				
				return vRetResult;
			}
			catch(SQLException sqlE){
					strErrMsg = "Error in connection. Please try again.";		
					 String strErrorToLog = "Error in sql Query : "+strSQLQuery;
					 ErrorLog.logError("Error SQL Query", strErrorToLog, "PRAddlPay", "operateOnAddMonthPay(..)");
					 sqlE.printStackTrace();
					System.out.println(strSQLQuery);
					return null;
				}
		
		}
		
		//add or edit Addl month pay entry.
		if(iAction == 1 || iAction ==2) {
			// Form fields for add and edit. Most are checked as numeric below because they are
			// concatenated into the SQL unquoted.
			String strYear      = WI.fillTextValue("year");
			String strPayName 	= WI.fillTextValue("pay_name");
			String strProcedure = WI.fillTextValue("procedure");
			String strAmount  = WI.fillTextValue("amount");
			String strMonthFr 		= WI.fillTextValue("month_fr");
			String strMonthTo 		= WI.fillTextValue("month_to");
			String strSalaryType   	= WI.fillTextValue("salary_type");
			String strOTBenIncent = WI.fillTextValue("obi");
			String strBenefitIndex = WI.fillTextValue("benefit_index");
			
			String strOperator      = WI.fillTextValue("operator1");
			String strValue1 		= WI.fillTextValue("value1");
			String strValue2    = WI.fillTextValue("value2");
			String strEligibility    = WI.fillTextValue("eligibility");
			String strEligibilityUnit    = WI.fillTextValue("eligibility_unit");
			
			String strEmpIndex = WI.fillTextValue("emp_id");
			String strEmpCatg = WI.fillTextValue("employee_category");
			String strEmpStatus = WI.fillTextValue("pt_ft");
			String strCollege = WI.fillTextValue("c_index");
			String strDepartment = WI.fillTextValue("d_index");
			String strIncludeDed = WI.fillTextValue("include_ded");
			String strOptMultiplier = WI.fillTextValue("opt_multiplier");
			String strTeam = WI.fillTextValue("team_index");
			
			
			
			// The year must have at least four characters and parse as a number, so "2024" passes
			// and "24" fails.
			if(strYear.length() < 4 || !isNumberOrEmpty(strYear)){
				strErrMsg = "Please enter valid year";
				return null;
			}
			if(strPayName.length() == 0){
				strErrMsg = "Please enter additional Pay Name";
				return null;
			}
			
			// Procedure "0" is a fixed amount. The amount is required, its commas are removed so
			// "1,500.00" becomes "1500.00", and it must then be numeric and above zero.
			if(strProcedure.equals("0")) {
				if(strAmount.length() == 0){
					strErrMsg = "Please enter amount";
					return null;
				}
				strAmount = ConversionTable.replaceString(strAmount, ",", "");
				if(!isNumberOrEmpty(strAmount)){
					strErrMsg = "Invalid value in additional pay entry. Please check the entries.";
					return null;
				}
				if(Double.parseDouble(strAmount) <= 0d){
					strErrMsg = "Please enter amount greater than zero";
					return null;
				}
			}else{
				// Any other procedure needs a first formula value above zero. Commas are removed
				// before parsing, so "1,000" is read as 1000.
				if(strValue1.length() == 0){
					strErrMsg = "Please enter formula first value";
					return null;
				}
				strValue1 = ConversionTable.replaceString(strValue1, ",", "");
				if(Double.parseDouble(strValue1) <= 0d){
					strErrMsg = "Please enter value greater than zero";
					return null;
				}
			}
			// Eligibility is required; its unit is optional. Both must pass the numeric sweep
			// below.
			if(strEligibility.length() == 0){
				strErrMsg = "Please enter eligibility";
				return null;
			}
			// Naming one employee clears category, status, college and department, so a setup
			// targets either that person or the group filters, never both.
			if(strEmpIndex.length() > 0){
				strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
				if(strEmpIndex == null){
					strErrMsg = "Employee ID not found";
					return null;
				}
				strEmpCatg = null;
				strEmpStatus = null;
				strCollege = null;
				strDepartment = null;
			}
			// One sweep checks every field that goes into the SQL unquoted; pay name and year are
			// handled separately.
			if(!isNumberOrEmpty(strProcedure) || !isNumberOrEmpty(strAmount) || !isNumberOrEmpty(strMonthFr) ||
				!isNumberOrEmpty(strMonthTo) || !isNumberOrEmpty(strSalaryType) || !isNumberOrEmpty(strOTBenIncent) ||
				!isNumberOrEmpty(strBenefitIndex) || !isNumberOrEmpty(strOperator) || !isNumberOrEmpty(strValue1) ||
				!isNumberOrEmpty(strValue2) || !isNumberOrEmpty(strEligibility) || !isNumberOrEmpty(strEligibilityUnit) ||
				!isNumberOrEmpty(strEmpCatg) || !isNumberOrEmpty(strEmpStatus) || !isNumberOrEmpty(strCollege) ||
				!isNumberOrEmpty(strDepartment) || !isNumberOrEmpty(strIncludeDed) || !isNumberOrEmpty(strOptMultiplier) ||
				!isNumberOrEmpty(strTeam)){
				strErrMsg = "Invalid value in additional pay entry. Please check the entries.";
				return null;
			}
			
			// getInsertValueForDB prepares each value for the SQL text. The pay name is the only
			// call with true, being the one text column, and the same prepared name is reused in
			// the lookup and the clash test below.
			strOTBenIncent 		= WI.getInsertValueForDB(strOTBenIncent, false, null);
			strBenefitIndex 	= WI.getInsertValueForDB(strBenefitIndex, false, null);
			strAmount 			= WI.getInsertValueForDB(strAmount, false, null);
			strOperator 		= WI.getInsertValueForDB(strOperator, false, null);
			strValue1 			= WI.getInsertValueForDB(strValue1, false, null);
			strValue2 			= WI.getInsertValueForDB(strValue2, false, null);
			strMonthFr 			= WI.getInsertValueForDB(strMonthFr, false, null);
			strMonthTo 			= WI.getInsertValueForDB(strMonthTo, false, null);
			strPayName 			= WI.getInsertValueForDB(strPayName, true, null);
			
			strEmpIndex = WI.getInsertValueForDB(strEmpIndex, false, null);
			strEmpCatg = WI.getInsertValueForDB(strEmpCatg, false, null);
			strEmpStatus = WI.getInsertValueForDB(strEmpStatus, false, null);
			strCollege = WI.getInsertValueForDB(strCollege, false, null);
			strDepartment = WI.getInsertValueForDB(strDepartment, false, null);
			// A missing include_ded becomes 0 and a missing opt_multiplier becomes 1; the list
			// generators read these back from slots 24 and 25.
			strIncludeDed = WI.getStrValue(strIncludeDed, "0");
			strOptMultiplier = WI.getStrValue(strOptMultiplier, "1");
			strTeam = WI.getInsertValueForDB(strTeam, false, null);
			int iRowUpdated = 0;
			try {
				if(iAction == 1){
					int iMaxIndex = 0;
					int iPayIndex = 0;
					
					// Auto-commit is turned off so the setup row and its source row commit or roll
					// back together.
					dbOP.forceAutoCommitToFalse();
					
					// A live setup with the same name and year is reused: its index is kept, no
					// new setup row is inserted, and for procedure "1" only a new source row is
					// added.
					strSQLQuery = "select pay_index from pr_addl_pay_mgmt "+
									" where pay_name = "+strPayName+
									" and year = " + strYear +
									" and is_valid = 1 and is_del = 0";
					rs = dbOP.executeQuery(strSQLQuery);
					if(rs.next())
						iPayIndex = rs.getInt(1);
					rs.close();
					if(iPayIndex == 0) {
					strSQLQuery = "insert into pr_addl_pay_mgmt (year, month_fr, month_to, pay_name, "+
						" procedure_type, amount, eligibility, eligibility_unit, "+ 
						" operator1, operator1_val, operator2_val, encoded_by, create_date, "+
						" user_index, emp_catg, emp_status, c_index, d_index, include_ded, "+
						" opt_multiplier, team_index)  values ("+
						strYear+", "+strMonthFr+", "+strMonthTo+", "+strPayName+", "+strProcedure+", "+strAmount+", "+
						strEligibility+", "+strEligibilityUnit+", "+strOperator+", "+strValue1+", "+strValue2+", "+strAuthID+
						",'"+WI.getTodaysDate()+"', "+strEmpIndex+", "+strEmpCatg+", "+strEmpStatus+", "+strCollege+", "+
						strDepartment+", "+strIncludeDed+", "+strOptMultiplier+", "+strTeam+")";
					// A negative count is the failure signal here and in the rest of this method.
					iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
					if(iRowUpdated < 0)
						throw new SQLException();
					
					
					// The new setup's index is read back as the highest valid pay_index; a missing
					// result rolls back and returns an error.
					strSQLQuery = "select max(pay_index) from pr_addl_pay_mgmt "+
									" where is_valid = 1 and is_del = 0";
					rs = dbOP.executeQuery(strSQLQuery);
					if(rs.next())
						iPayIndex = rs.getInt(1);
					rs.close();
					
					if(iPayIndex == 0){
						strErrMsg = "Additional Pay index error";
						dbOP.rollbackOP();
						return null;
					}
					}
					
					// Only procedure "1" writes a source row; other non-zero procedures save the
					// setup alone.
					if(strProcedure.equals("1")){
						// Clash test for the new source, across setups of the same year and pay
						// name other than this pay_index. The same salary type with equal item and
						// benefit counts as existing, and so does any different salary type. A
						// clash rolls back the whole add, including a setup row inserted above.
						strSQLQuery =
							" and pr_addl_pay_mgmt.is_valid = 1 and ((salary_type = "+strSalaryType+				 
							WI.getStrValue(strOTBenIncent, " and item = ", "", "")+
							WI.getStrValue(strBenefitIndex, " and benefit_index = ", "", "") + 
							") or (salary_type <> "+strSalaryType+")) and pay_name = "+strPayName+
							" and pr_addl_pay_mgmt.pay_index <>"+iPayIndex;
						
						strSQLQuery = 
							dbOP.mapOneToOther("pr_add_month_pmt_comp join pr_addl_pay_mgmt on (pr_add_month_pmt_comp.pay_index = pr_addl_pay_mgmt.pay_index)",
									"pr_addl_pay_mgmt.year", strYear,
									"pmt_comp_index", strSQLQuery);
						if(strSQLQuery != null){
							strErrMsg = "There is already an item in the computation for additional month pay";
							dbOP.rollbackOP();
							return null;
						}
					
					
					
					
						// iMaxIndex is the pay_index the source row links to, which is the reused
						// or newly read setup index.
						if(iPayIndex == 0) {
							strSQLQuery = "select max(pay_index) from pr_addl_pay_mgmt";
							rs = dbOP.executeQuery(strSQLQuery);
							if(rs.next())
								iMaxIndex = rs.getInt(1);
							rs.close();
						
							if(iMaxIndex == 0){
								strErrMsg = "Error in creating source";
								dbOP.rollbackOP();
								return null;
							}
						}else
							iMaxIndex = iPayIndex;
						
						
						// salary_type, item and benefit go in as prepared above. The year is the
						// setup's year, so the source matches the year filter the list generators
						// use.
						strSQLQuery = "insert into pr_add_month_pmt_comp(salary_type, item, benefit_index, "+
										" create_date, encoded_by, year, pay_index) values ("+
										strSalaryType+", "+strOTBenIncent+", "+
										strBenefitIndex+", '"+WI.getTodaysDate()+"', "+
										strAuthID+", "+strYear+", "+iMaxIndex+")";
						iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
						if(iRowUpdated < 0)
							throw new SQLException();
					
					}
					
					// Commits the setup and its source together; success returns the empty vector
					// created at the top.
					dbOP.commitOP();
					
					return vRetResult;
				}
				// Edit: auto-commit is turned off so the setup update and the source adjustments
				// below commit together.
				dbOP.forceAutoCommitToFalse();
				
				// Every setup column is rewritten from the form by pay_index; none is kept from
				// the stored row.
				strSQLQuery = "update pr_addl_pay_mgmt set year = "+strYear+", month_fr = "+
								strMonthFr+", month_to = "+strMonthTo+", pay_name = "+strPayName+", "+
								"procedure_type = "+strProcedure+", amount = "+strAmount+", "+
								"eligibility = "+strEligibility+", eligibility_unit = "+strEligibilityUnit+", "+
								"operator1 = "+strOperator+", operator1_val = "+strValue1+", operator2_val = "+
								strValue2+", user_index = "+strEmpIndex+", emp_catg = "+strEmpCatg+", "+
								"emp_status = "+strEmpStatus+", c_index = "+strCollege+", d_index = "+
								strDepartment+", include_ded = "+strIncludeDed+", opt_multiplier = "+
								strOptMultiplier+", team_index = "+strTeam+", last_modified_by = "+
								strAuthID+", last_modified_date = '"+WI.getTodaysDate()+"' where pay_index = "+
								strInfoIndex;
						iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
						if(iRowUpdated < 0)
							throw new SQLException();
				// Switching to a fixed amount (procedure "0") soft-deletes every source row of the
				// setup, matching the view, which reads no sources for that procedure.
				if(strProcedure.equals("0")){
					strSQLQuery = "update pr_add_month_pmt_comp set "+
									" is_del = 1, is_valid = 0 , last_mod_by = "+strAuthID+
									", last_mod_date = '"+WI.getTodaysDate()+
									"' where pay_index = "+strInfoIndex;
					iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
					if(iRowUpdated < 0)
						throw new SQLException();
				}
				
				// Any salary type text other than "0", including an empty one, soft-deletes the
				// source rows that name an item and clears their item.
				if(!strSalaryType.equals("0")) {
					strSQLQuery = "update pr_add_month_pmt_comp set"+
									" is_del = 1 ,is_valid = 0, item = null , last_mod_by = "+
									strAuthID+", last_mod_date = '"+WI.getTodaysDate()+
									"' where item is not null and pay_index = "+strInfoIndex;
					iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
					if(iRowUpdated < 0)
						throw new SQLException();
				}
				
				// Then every source row of the setup, deleted or not, takes the new salary type.
				strSQLQuery = 	"update pr_add_month_pmt_comp set salary_type = "+WI.getInsertValueForDB(strSalaryType, false, null)+
								", last_mod_by = "+strAuthID+", last_mod_date = '"+WI.getTodaysDate()+
								"' where pay_index = "+strInfoIndex;
				iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
				if(iRowUpdated < 0)
					throw new SQLException();
						
				
				// Commits. Edit adds no source row; it only adjusts existing ones.
				dbOP.commitOP();
				return vRetResult;
			}catch(SQLException sqlE){
				// Any SQLException in add or edit rolls back the whole transaction.
				strErrMsg = "Error in connection. Please try again.";
				 String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				 ErrorLog.logError("Error SQL Query", strErrorToLog, "PRAddlPay", "operateOnAddMonthPay(..)");
				sqlE.printStackTrace();
				dbOP.rollbackOP();
				System.out.println(strSQLQuery);
				return null;
			}		
		}
		return vRetResult;
	}


	
////////////////////////////// FOR Bonus & Addl Pay //////////////////////////////////////////
	public boolean verifyBonus(DBOperation dbOP, HttpServletRequest req) {
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		String strInfoIndex = WI.fillTextValue("info_index");
		// Only an optionally signed run of digits is accepted, since the index is placed unquoted
		// into the update.
		if(strInfoIndex.length() == 0 || !strInfoIndex.matches("-?\\d+"))
		{
			strErrMsg = "Reference index not found";
			return false;
		}

		try{				
			strSQLQuery = "update pr_addl_pay_mgmt set is_verified = 1 "+
						" where pay_index = "+strInfoIndex;
			// A count of zero, such as an unknown index, still returns true; only a negative count
			// fails.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			
				return true;
		}catch(SQLException sqlE){			
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			// Logged under fixed labels that also appear in the catches of other methods.
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,
			"ReportPayroll", "searchAddlPay(..)");			
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
		}

		return false;
	}
	
	/**
	 * Action 1 rebuilds the list of one setup (info_index) from salary sums and writes rows. Any
	 * other action returns a paged employee search with 7 slots per row, filtered by the request.
	 * Action 1 returns an empty vector on success; failures return null.
	 */
	public Vector OperateOnBonusEmpList(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strAuthID = null;
		// Reads the numeric userIndex attribute directly, unlike the methods above that map
		// userId. Null means logged out, and the value is written as encoded_by.
		strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}

		WebInterface WI = new WebInterface(req);
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		Vector vBonus = null;
		ResultSet rs = null;
		Vector vEmpList = new Vector();
		Vector vAddlItems = new Vector();
		
		String strInfoIndex = WI.fillTextValue("info_index");
		if(iAction == 1 && strInfoIndex.length() == 0)
		{
			strErrMsg = "Reference index not found";
			return null;
		}	
		
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		String strEmpCatg = WI.fillTextValue("employee_category");
		String strEmpIndex = WI.fillTextValue("emp_id");
		String strEmpStatus = WI.fillTextValue("pt_ft");
		String strCollege = WI.fillTextValue("c_index");
		String strDepartment = WI.fillTextValue("d_index");
		String strBonusIndex = null;
		
		// An employee ID is mapped to its user index for the search filter; action 1 replaces it
		// below with the setup's own target.
		if(strEmpIndex.length() > 0) {
			strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
			if(strEmpIndex == null || strEmpIndex.length() == 0) {
				strErrMsg = "Employee ID not found";
				return null;
			}
		}
		
		String strProcedure = null;
		String strAmount = null;
		String strMonthFr = null;
		String strMonthTo = null;
		String strOperator1 = null;
		String strVal1 = null;
		String strVal2 = null;
		String strYearOf = null;
		if(iAction == 1){
			// Loads the setup through action 3 of operateOnAddlMonthPay, which reads info_index
			// from the request. It then takes the target and formula from fixed slots of the
			// 30-slot row: 13–15 and 22–23 for the target, and 2–5 and 9–12 for procedure, months,
			// year and formula.
			vBonus = operateOnAddlMonthPay(dbOP, req, 3);
			if(vBonus == null || vBonus.size() <= 0){
				strErrMsg = "Bonus detail not found";
				return null;
			}
			strBonusIndex = (String)vBonus.elementAt(0);
			strEmpIndex = WI.getStrValue((String)vBonus.elementAt(13), "");
			strEmpCatg = WI.getStrValue((String)vBonus.elementAt(14),"");
			strEmpStatus = WI.getStrValue((String)vBonus.elementAt(15),"");
			strCollege = WI.getStrValue((String)vBonus.elementAt(22),"");
			strDepartment = WI.getStrValue((String)vBonus.elementAt(23),"");

			strProcedure = WI.getStrValue((String)vBonus.elementAt(2),"");
			// Missing months and year default to "0" so Integer.parseInt below can read them.
			strMonthFr = WI.getStrValue((String)vBonus.elementAt(3),"0");
			strMonthTo = WI.getStrValue((String)vBonus.elementAt(4),"0");
			strYearOf = WI.getStrValue((String)vBonus.elementAt(5),"0");
			strAmount = WI.getStrValue((String)vBonus.elementAt(9),"");
			strOperator1 = WI.getStrValue((String)vBonus.elementAt(10),"");
			strVal1 = WI.getStrValue((String)vBonus.elementAt(11),"");
			strVal2 = WI.getStrValue((String)vBonus.elementAt(12),"");
		}

		String strCon = null;
		String[] astrFieldName = {"user_table.user_index","info_faculty_basic.pt_ft", "info_faculty_basic.c_index",
								"info_faculty_basic.d_index","teaching_staff"};
		String[] astrFieldValue = {strEmpIndex, strEmpStatus,strCollege,strDepartment,strEmpCatg};
		String[] astrCon ={"=","=","=","=","="};
		boolean[] abolIsString = {false, false,false,false,false};	
		// Each filter value is placed unquoted into the condition, so it must be empty or an
		// optionally signed integer.
		for(int i = 0; i < astrFieldValue.length; ++i) {
			if(astrFieldValue[i] != null && astrFieldValue[i].length() > 0 &&
					!astrFieldValue[i].matches("-?\\d+")) {
				strErrMsg = "Invalid search condition";
				return null;
			}
		}
		// The resulting text is appended both to the action 1 employee query and to the search.
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		
		try{
			///operate to save to DB or delete if any///
			if(iAction == 1) {
				boolean bolGross = false; boolean bolNet = false; boolean bolBasic = false;
				double dSalary = 0d; double dTotalAddlPay = 0d; double dOTAmt = 0d; double dFacultySal = 0d;
				int iRowUpdated = 0;
				dbOP.forceAutoCommitToFalse();
				// Only rows never released and never modified are removed, so released or edited
				// amounts stay, and the not exists test below then skips their employees.
				strSQLQuery = "delete from pr_add_month_emp_list where pay_index = "+strBonusIndex +
							" and date_release is null and last_mod_date is null";
				iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
				if(iRowUpdated < 0)
					throw new SQLException();

				// Employees matching the setup's target who have no remaining row for this
				// pay_index.
				strSQLQuery = "select distinct user_table.user_index from user_table "+
							" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
							" where info_faculty_basic.is_del = 0 and user_table.is_valid = 1 "+
							" and user_table.is_del = 0 " + strCon +
							" and not exists(select user_index from pr_add_month_emp_list "+
							"	where pay_index = "+strBonusIndex+" and pr_add_month_emp_list.user_index = user_table.user_index)";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next())
					vEmpList.addElement(rs.getString(1));
				rs.close();
				
				if(strProcedure == null)
					return null;
	
				// Components of this setup for its year, three slots each: salary type, item,
				// benefit.
				strSQLQuery = "select SALARY_TYPE, ITEM, BENEFIT_INDEX from PR_ADD_MONTH_PMT_COMP "+
								" where is_valid = 1 and is_del = 0 and year = "+strYearOf +
								" and pay_index = "+strBonusIndex;
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					vAddlItems.addElement(rs.getString(1));
					vAddlItems.addElement(rs.getString(2));
					vAddlItems.addElement(rs.getString(3));
				}
				rs.close();
				// Exactly one component decides the base by its salary type: "1" gross, "2" net,
				// anything else basic. No components, or several, default to basic. Only a basic
				// base adds item incentives and benefits below.
				if(vAddlItems != null && vAddlItems.size() == 3) {
					if(((String)vAddlItems.elementAt(0)).equals("1"))
						bolGross = true;
					else if(((String)vAddlItems.elementAt(0)).equals("2"))
						bolNet = true;
					else
						bolBasic = true;
				}
				else	
					bolBasic = true;

				PreparedStatement pstSumAmount = null;
				PreparedStatement pstIncentive = null;
				PreparedStatement pstBenefit = null;
				PreparedStatement pstInsert = null;
			
				// Per-employee sums over the covered months. When month_fr is greater than
				// month_to the range wraps into the next year: month_fr 11, month_to 4 and year
				// 2023 read month_of 11 and above in 2023, plus month_of 4 and below in 2024.
				strSQLQuery = "select sum(period_rate), sum(gross_salary), sum(salary), sum(ot_amt), " +
							" sum(faculty_salary) "+
							" from pr_edtr_manual " +
							" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
							" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
							" where pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0 "+
							(Integer.parseInt(strMonthFr) > Integer.parseInt(strMonthTo) ?
							"  and ((month_of >= "+strMonthFr+" and year_of = "+strYearOf+") "+
							"  or (month_of <= "+strMonthTo+" and year_of = "+(Integer.parseInt(strYearOf) + 1)+"))" :
							"  and (month_of between "+strMonthFr+" and "+strMonthTo+")"+
							" and year_of = "+strYearOf)+
							" and pr_edtr_manual.user_index = ?";
				pstSumAmount = dbOP.getPreparedStatement(strSQLQuery);

				// Insert with the setup index, date and encoder fixed in the text. User and amount
				// are bound per employee, and amount_ded starts at 0.
				strSQLQuery = "insert into pr_add_month_emp_list(user_index, pay_index, amount, amount_ded, "+
								" create_date, encoded_by) values (?, "+strBonusIndex +
								",? , 0, '"+WI.getTodaysDate()+"', "+strAuthID+")";
				pstInsert = dbOP.getPreparedStatement(strSQLQuery);

				//sum of incentives
				strSQLQuery = "select i_amount from pr_edtr_salary_incentive "+
								" join pr_edtr_salary on (pr_edtr_salary_incentive.salary_index = pr_edtr_salary.salary_index) "+
								" where pr_edtr_salary.user_index = ? and benefit_index = ?";
				pstIncentive = dbOP.getPreparedStatement(strSQLQuery);
				
				//sum of benefits
				strSQLQuery = "select ded_amount from pr_edtr_salary "+
								" join pr_edtr_salary_othcon on (pr_edtr_salary.salary_index = pr_edtr_salary_othcon.salary_index) "+
								" where pr_edtr_salary.user_index = ? and benefit_index = ? ";
				pstBenefit = dbOP.getPreparedStatement(strSQLQuery);
				
				double dBenefitTotal = 0d;
				double dIncentiveTotal = 0d;
				double dVal1 = 0d;
				double dVal2 = 0d;

				// One pass per eligible employee; the totals that feed the formula are reset
				// inside the procedure branch.
				for(int iMain = 0; iMain < vEmpList.size(); iMain++) {
					strEmpIndex = (String)vEmpList.elementAt(iMain);

					// Fixed amount: every employee gets the same figure, with commas removed.
					if(strProcedure.equals("0")){
						strAmount = ConversionTable.replaceString(strAmount, ",","");
						strAmount = WI.getStrValue(strAmount, "0");
						dTotalAddlPay = Double.parseDouble(strAmount);
					}
					else{//get total of source of income for the covered months
						dBenefitTotal = 0d;
						dIncentiveTotal = 0d;
						pstSumAmount.setString(1, strEmpIndex);
						rs = pstSumAmount.executeQuery();
						// An aggregate without group by returns one row even when no salary
						// matches; SUM is then SQL null, and getDouble reads it as 0.
						if(rs.next()) {
							if(bolGross)
								dSalary = rs.getDouble(2);
							else if(bolNet)
								dSalary = rs.getDouble(3);
							else if(bolBasic)
								dSalary = rs.getDouble(1);

							dOTAmt = rs.getDouble(4);
							dFacultySal = rs.getDouble(5);
						}
						rs.close();

						// Item "1" adds incentives and item "0" adds benefits for the component's
						// benefit index; a null item adds nothing.
						if(bolBasic && vAddlItems != null && vAddlItems.size() > 0) {
							//get total of benefits in addition to basic if there's any
							for(int i = 0; i < vAddlItems.size(); i = i + 3){								
								if(vAddlItems.elementAt(i + 1) != null) {
									if(((String)vAddlItems.elementAt(i + 1)).equals("1")) {//incentive
										pstIncentive.setString(1, strEmpIndex);
										pstIncentive.setString(2, (String)vAddlItems.elementAt(i+2));
										rs = pstIncentive.executeQuery();
										if(rs.next())
											dIncentiveTotal = dIncentiveTotal + rs.getDouble(1);
										rs.close();
									}
									else if(((String)vAddlItems.elementAt(i + 1)).equals("0")){ //benefit
										pstBenefit.setString(1, strEmpIndex);
										pstBenefit.setString(2, (String)vAddlItems.elementAt(i+2));
										rs = pstBenefit.executeQuery();
										if(rs.next())
											dBenefitTotal = dBenefitTotal + rs.getDouble(1);
										rs.close();
									}									
								}
							}						
						}
						
						// Base before the formula. Example: basic 60,000, overtime 0, benefits
						// 5,000, no incentives or faculty salary, operator "0" with value 12 and
						// no second value gives 65,000 / 12 = 5,416.67.
						dTotalAddlPay = dSalary + dOTAmt + dBenefitTotal + dIncentiveTotal + dFacultySal;
							
						strVal1 = ConversionTable.replaceString(strVal1, ",","");
						// Operator "0" divides by value1 and any other operator multiplies;
						// value2, when set, is then added.
						dVal1 = Double.parseDouble(strVal1);
						//apply operator
						if(strOperator1.equals("0"))
							dTotalAddlPay = dTotalAddlPay / dVal1;
						else
							dTotalAddlPay = dTotalAddlPay * dVal1;

						if(strVal2 != null && strVal2.length() > 0){
							strVal2 = ConversionTable.replaceString(strVal2, ",","");
							dVal2 = Double.parseDouble(strVal2);
							dTotalAddlPay = dTotalAddlPay + dVal2;
						}
					}

					// Only positive amounts are inserted; zero or negative results are skipped
					// without a message.
					if(dTotalAddlPay > 0d){
						pstInsert.setString(1, strEmpIndex);
						pstInsert.setString(2, Double.toString(dTotalAddlPay));
						pstInsert.executeUpdate();
					}
				}
				
				// Commits the delete and all inserts together, then returns an empty vector.
				dbOP.commitOP();
				return new Vector();
			}
			else{
				// Search mode: distinct employees matching the request filters.
				strSQLQuery = "select distinct user_table.user_index, id_number, fname, mname, lname, " +
							" info_faculty_basic.pt_ft, teaching_staff "+
							" from user_table  "+
							" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
							" where info_faculty_basic.is_del = 0 "+
							" and user_table.is_valid = 1 and user_table.is_del = 0"+ strCon; 
		
				// 7 slots per row: user index, ID number, first, middle and last name, pt_ft,
				// teaching_staff.
				vRetResult = executeQuery(strSQLQuery, 7, dbOP, strJumpTo, 0);
		
				if(vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No records found";
					return null;
				}
			}
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,
			"ReportPayroll", "searchAddlPay(..)");			
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			
			dbOP.rollbackOP();
			return null;
		}

		dbOP.commitOP();
		return vRetResult;	
	}
	
	/**
	 * Copies the setups of year_from into year_to, skipping names already present there. Source
	 * rows are copied only when year_to had no setup before the copy; when it had, the setup copy
	 * still runs and false is returned with a message.
	 */
	public boolean copyAddlMonthPay(DBOperation dbOP, HttpServletRequest req) {
		String strAuthID = null;
		strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return false;
		}

		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		
		String strYearFr = WI.fillTextValue("year_from");
		String strYearTo = WI.fillTextValue("year_to");
		boolean bolHasItems = false;

		// Both years must be all digits and at least four characters long, since they go unquoted
		// into the SQL.
		if(strYearTo.length() < 4 || strYearFr.length() < 4 ||
				!strYearTo.matches("\\d+") || !strYearFr.matches("\\d+")) {
			strErrMsg = "Invalid year entry found";
			return false;
		}

		try {
			// Checked before the copy, so the flag reflects year_to as it was.
			strSQLQuery = "select pay_index from pr_addl_pay_mgmt "+
							" where is_valid = 1 and is_del = 0 and year = "+strYearTo;
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
				bolHasItems = true;
			rs.close();

			// Copies name, procedure, amount, eligibility, months, target and formula;
			// include_ded, opt_multiplier and team_index are not in the column list. Setups whose
			// name already exists in year_to are skipped.
			strSQLQuery = "insert into pr_addl_pay_mgmt (year, pay_name, procedure_type, amount, "+
						" eligibility, eligibility_unit, month_fr, month_to, user_index, " +
						" c_index, d_index, emp_catg, emp_status, operator1, operator1_val, " +
						" operator2_val, encoded_by, create_date) " +
						" select "+strYearTo+", pay_name, procedure_type, amount, eligibility, "+
						" eligibility_unit, month_fr, month_to, user_index, c_index, d_index, "+
						" emp_catg, emp_status, operator1, operator1_val, operator2_val, "+strAuthID +
						", '"+WI.getTodaysDate()+"' "+
						" from pr_addl_pay_mgmt as TableFr where is_del = 0 and is_valid = 1 "+
						" and year = "+strYearFr +
						" and not exists (select * "+
						" from pr_addl_pay_mgmt as TableTo where year = "+strYearTo+
						" and TableFr.pay_name = TableTo.pay_name "+
						" and is_del = 0 and is_valid = 1)";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
				
			// Sources follow only into a target year that was empty. Each is linked to the new
			// setup of the same name, found by the inner select on year_to.
			if(!bolHasItems) {
				strSQLQuery = "insert into pr_add_month_pmt_comp (year, salary_type, item, benefit_index, "+
										" create_date, encoded_by, pay_index) "+
							" select "+strYearTo+", salary_type, item, benefit_index, '"+WI.getTodaysDate()+"' ,"+
							strAuthID+", "+
							"  (select pay_index from pr_addl_pay_mgmt as T1 where T1.is_valid = 1 "+
							"   and T1.year= "+strYearTo+
							" and T1.pay_name=T2.pay_name) "+
							" from  pr_add_month_pmt_comp as TSub "+
							" join pr_addl_pay_mgmt as T2 on (T2.pay_index = TSub.pay_index) "+
							" where TSub.year = "+strYearFr+
							" and TSub.is_valid = 1 and not exists (select * from pr_add_month_pmt_comp as TInner "+
							"   where TInner.is_valid = 1 and TInner.year = "+strYearTo+
							"   and TInner.salary_type = TSub.salary_type and TInner.item = TSub.item "+
							"   and TInner.benefit_index = TSub.benefit_index)";
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
			}
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "PRAddlPay", "copyAddlMonthPay(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return false;			
		}

		if(bolHasItems){
			strErrMsg = "Bonus Entries already found. Copied only the main source of income to avoid conflict";
			return false;
		}
		
		return true;
	}
	
	////END OF BONUS//////////////////////////////////////////

	
	public Vector operateOnAddlPayEmpList(DBOperation dbOP, HttpServletRequest request, int iAction) {
		// Action 4 searches employees who are on the list of the setup in pay_index (with_schedule
		// "1") or not yet on it. Action 1 computes and inserts rows for the employees ticked on
		// the form, and action 0 deletes them. In compute-only mode, action 1 writes computed
		// totals into vTempData and inserts no list rows.
		String strAuthID = (String)request.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		WebInterface WI = new WebInterface(request);

		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		Vector vBonus = null;
		ResultSet rs = null;
		
		Vector vAddlItems = new Vector();
		
		boolean bolComputeOnly = false;
		// Compute-only mode needs both a filled vTempData and the compute_only request attribute
		// set by getAddlMonthPayReportEAC.
		if(vTempData.size() > 0 && request.getAttribute("compute_only") != null)
			bolComputeOnly = true;
		
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		if(strJumpTo.compareTo("0") == 0) 
			strJumpTo = "1";
		
		String strEmpIndex  = WI.fillTextValue("emp_id");
		String strEmpStatus = WI.fillTextValue("pt_ft");
		String strCollege   = WI.fillTextValue("c_index");
		String strDepartment= WI.fillTextValue("d_index"); 
		String strBonusIndex = WI.fillTextValue("pay_index");
		
		String strProcedure = null;
		String strAmount     = null;
		String strMonthFr    = null;
		String strMonthTo    = null;
		String strOperator1  = null;
		String strVal1       = null;
		String strVal2       = null;
		String strYearOf     = WI.fillTextValue("year_of");
		String strIncludeLate= null;
		String strMultiplier= null;
		String strEmpCatg = WI.fillTextValue("employee_category");
		// Category filter: empty for none, "1" for teaching_staff 1, and any other value for
		// teaching_staff 0 or 2.
		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if(strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else	
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		
		if (strBonusIndex.length() == 0) {
			strErrMsg = "Please select additional month pay / bonus";
			return null;
		}
		// isNumericIndex allows only digits, so a signed or spaced index is rejected before it is
		// concatenated into the SQL.
		if (!isNumericIndex(strBonusIndex)) {
			strErrMsg = "Invalid additional month pay / bonus";
			return null;
		}
			
		String strCon = null;	
		String[] astrFieldName = {
									"info_faculty_basic.pt_ft",
                                    "info_faculty_basic.c_index",
                                    "info_faculty_basic.d_index",
                                    "info_faculty_basic.emp_type_index"
								 };
								 
		// Filter values go unquoted into the condition, so each must be empty or an optionally
		// signed integer.
		String[] astrFieldValue = {strEmpStatus,strCollege,strDepartment,WI.fillTextValue("emp_position")}; 
		
		String[] astrCon = {"=","=","=","="};	
		boolean[] abolIsString = {false,false,false,false}; 				 
		for(int i = 0; i < astrFieldValue.length; ++i) {
			if(astrFieldValue[i] != null && astrFieldValue[i].length() > 0 && !astrFieldValue[i].matches("-?\\d+")) {
				strErrMsg = "Invalid search condition.";
				return null;
			}
		}
		strCon = super.constructCondition(astrFieldName,astrFieldValue,astrCon,abolIsString);
		
		
		// Department name prefix filter: single quotes are doubled for the literal, and % makes it
		// a starts-with match.
		if(WI.fillTextValue("dept_filter").length() > 0) 
			strCon = strCon + " and department.d_name like '"+
				ConversionTable.replaceString(WI.fillTextValue("dept_filter"), "'", "''")+"%' ";	
	
	

		// An employee ID overrides every other filter: the category and the whole condition,
		// including the department prefix, are cleared.
		if(strEmpIndex.length() > 0) {
			strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
			if(strEmpIndex == null || strEmpIndex.length() == 0) {
				strErrMsg = "Employee ID not found";
				return null;
			}
			strEmpIndex = " and user_table.user_index = "+strEmpIndex;
			strEmpCatg = "";	
			strCon = "";
		}
		
		String strSortCon = null;
		// Up to three sort fields from the form; with none, rows are ordered by last name, then
		// first name.
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"),WI.fillTextValue("sort_by3_con")};
		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		if (strSortCon.length() == 0)
			strSortCon = " order by lname, fname ";

		if (WI.fillTextValue("view_all").length() > 0 || WI.fillTextValue("print_pg").length() > 0) 
			defSearchSize = 0;

		// Column 1 comes back from executeQuery as a Long, which the bank-account matching below
		// depends on when it casts element i to Long.
		int[] aiLongIndex = { 1 };
		try	{
			if(iAction == 4) {//re-loads the search.
				String strBankIndex = WI.fillTextValue("bank_index");
				// Every index bound into the search SQL must be digits only before any query runs.
				if((strBankIndex.length() > 0 && !isNumericIndex(strBankIndex)) ||
					(WI.fillTextValue("group_index").length() > 0 && !isNumericIndex(WI.fillTextValue("group_index"))) ||
					(WI.fillTextValue("team_index").length() > 0 && !isNumericIndex(WI.fillTextValue("team_index"))) ||
					(strYearOf.length() > 0 && !isNumericIndex(strYearOf))) {
					strErrMsg = "Invalid search parameter.";
					return null;
				}
				//get every group procedure index that the login user is registered to.
				String strIndexes = null;
				// Comma-joined list of the group indexes the logged-in user processes, used in the
				// in(...) test below; null when there are none.
				strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) { 
					if(strIndexes == null)
						strIndexes = rs.getString(1);
					else
						strIndexes += ", "+rs.getString(1);
				}rs.close();
				Vector vAccounts = new Vector();
				
				// 11 slots per row. With with_schedule "1" the rows come from the list, and slots
				// 7–9 hold amount, release date and deduction. Otherwise they are employees
				// without a valid list row, and those slots stay null. Slot 10 receives the bank
				// account.
				if(WI.fillTextValue("with_schedule").equals("1")) {
					strSQLQuery = "select pr_add_month_emp_list.user_index, id_number, fname, mname, lname, c_name, "+
						" d_name, amount, date_release, amount_ded, null "+
						" from pr_add_month_emp_list "+
						" join user_table on (pr_add_month_emp_list.user_index = user_table.user_index) "+
						" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
						" left join college on (info_faculty_basic.c_index = college.c_index) "+ 
						" left join department on (info_faculty_basic.d_index = department.d_index) "+
						" where pay_index = "+strBonusIndex+
						" and user_table.is_valid = 1 "+
						" and user_table.is_del = 0 "+strEmpCatg+strEmpIndex+strCon+
						" and pr_add_month_emp_list.is_valid = 1 ";
						
					// The bank filter applies only to employees already on the list.
					if(strBankIndex.length() > 0)
						strSQLQuery += " and exists(select * from pr_salary_main where bank_index = "+strBankIndex+
							"     and user_table.user_index = pr_salary_main.user_index and is_del = 0) ";
						
				}
				else {
					strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, c_name, "+
						" d_name, null, null, null, null "+
						" from user_table "+ 
						" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
						" left join college on (info_faculty_basic.c_index = college.c_index) "+ 
						" left join department on (info_faculty_basic.d_index = department.d_index) "+
						" where user_table.is_valid = 1 and user_table.is_del = 0 "+
						" and not exists(select user_index from pr_add_month_emp_list "+
						"   where pay_index = "+strBonusIndex+
						"   and pr_add_month_emp_list.user_index = user_table.user_index "+
						"   and is_valid = 1)"+strEmpCatg+strEmpIndex+strCon;
				}
				
				// Without a group filter, employees in no group are shown, plus those in groups
				// the user processes; employees only in other groups are left out. With a group
				// filter, only members of that group are shown.
				if(WI.fillTextValue("group_index").length() == 0) {
					strSQLQuery += 
						" and (not exists(select user_index from pr_emp_group "+
						"     where pr_emp_group.user_index = user_table.user_index) ";
						
					if(strIndexes != null) {
						strSQLQuery += " or exists(select user_index from pr_emp_group "+
							"    where pr_emp_group.user_index = user_table.user_index "+
							"    and group_index in ("+strIndexes+"))";
					}
					strSQLQuery += ")";
				}
				else {
					strSQLQuery += " and exists(select user_index from pr_emp_group "+
						"    where pr_emp_group.user_index = user_table.user_index "+
						"    and group_index = "+WI.fillTextValue("group_index")+" )";
				}
				
				if(WI.fillTextValue("team_index").length() > 0) {
					strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
						"    and ac_tun_team_member.member_index = user_table.user_index "+
						"    and team_index = "+WI.fillTextValue("team_index")+" )";
				}
				
				strSQLQuery += strSortCon;
				// Paged by defSearchSize, starting at page strJumpTo.
				vRetResult = this.executeQuery(strSQLQuery,11, dbOP, strJumpTo, defSearchSize,null,aiLongIndex);
				
				if(vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No result found";
					return null;
				}
				
				int iIndex = 0;
				long lUserIndex = 0;
				
				// Accounts valid on 31 December of year_of: open-ended ones starting by then, or
				// ones starting by 1 December and ending on or after 31 December. For year_of 2023
				// the literals are '2023-12-31' and '2023-12-1'.
				strSQLQuery = "select user_index, bank_account from pr_salary_main "+
							" where ((validity_date_fr <='"+strYearOf+"-12-31' and validity_date_to is null) "+
							"  or (validity_date_fr <='"+strYearOf+"-12-1' and '"+strYearOf+"-12-31' <= validity_date_to)) "+
							" and is_del = 0 order by validity_date_fr desc ";
				rs = dbOP.executeQuery(strSQLQuery);
				// Rows arrive newest start date first, so indexOf below finds each user's latest
				// account; the skip only drops a repeat that directly follows the same user.
				while(rs.next()) {
					if(lUserIndex == rs.getLong(1)) 
						continue;
					
					vAccounts.addElement(new Long(rs.getLong(1)));
					vAccounts.addElement(rs.getString(2));
					
					lUserIndex = rs.getLong(1);
				}
				rs.close();
				
				for(int i = 0; i < vRetResult.size(); i += 11){
					// Matches the Long user index at the start of each row against the Long
					// entries of vAccounts, and copies the next element, the account number, into
					// slot 10.
					iIndex = vAccounts.indexOf((Long)vRetResult.elementAt(i));
					if(iIndex != -1)
						vRetResult.setElementAt(vAccounts.elementAt(iIndex+1),i+10);
				}
				
				return vRetResult;	
			}
			
			if(iAction == 1 || iAction == 0) {
				// The setup is read by the validated pay_index. Its 30-slot row supplies the
				// target, procedure, months, year and formula, plus include_ded (slot 24) and the
				// multiplier (slot 25).
				vBonus = operateOnAddlMonthPay(dbOP, request, 3, strBonusIndex);
				if(vBonus == null || vBonus.size() <= 0){	
					strErrMsg = "Bonus detail not found";
					return null;
				}
				//get the information about the bonus.
				strBonusIndex = (String)vBonus.elementAt(0); 
				strEmpIndex   = WI.getStrValue((String)vBonus.elementAt(13),"");
				strEmpCatg = WI.getStrValue((String)vBonus.elementAt(14), "");
				strEmpStatus  = WI.getStrValue((String)vBonus.elementAt(15),"");
				strCollege    = WI.getStrValue((String)vBonus.elementAt(22),"");
				strDepartment = WI.getStrValue((String)vBonus.elementAt(23),"");
				
				
				strProcedure = WI.getStrValue((String)vBonus.elementAt(2),"");
				strMonthFr   = WI.getStrValue((String)vBonus.elementAt(3),"");
				strMonthTo   = WI.getStrValue((String)vBonus.elementAt(4),"");
				strYearOf    = WI.getStrValue((String)vBonus.elementAt(5),"0");
				strAmount    = WI.getStrValue((String)vBonus.elementAt(9),"");
				strOperator1 = WI.getStrValue((String)vBonus.elementAt(10),"");
				strVal1      = WI.getStrValue((String)vBonus.elementAt(11),"");
				strVal2      = WI.getStrValue((String)vBonus.elementAt(12),"");
				strIncludeLate = WI.getStrValue((String)vBonus.elementAt(24),"0");
				strMultiplier = WI.getStrValue((String)vBonus.elementAt(25),"1");
				
				if(strProcedure == null)
					return null;
				
				boolean bolGross = false;
				boolean bolNet = false;
				boolean bolBasic = false;

				double dSalary = 0d;
				double dTotalAddlPay = 0d;
				double dOTAmt = 0d;
				double dFacultySal = 0d;
				int iCount = 0;
				int iIndexOf = 0;
				boolean bolIsInternal = false;
				
				// Session school code; some prefixes change the computation below. Null becomes ""
				// so startsWith can be called.
				String strSchCode =(String)request.getSession(false).getAttribute("school_code");
				if(strSchCode == null)
					strSchCode = "";

				Vector vAddlAmtEAC = null;
				Vector vAddl13thMonthProjection = null;
				double dAddlAmtEAC = 0d;
				double dAddlAmtEACProj = 0d;
				// iProjectionMultiplier stays 0 when no projection month is configured, which
				// makes every projected extra amount 0.
				int iProjectionMultiplier = 0;
				
				// Empty months become 0; the year from slot 5 becomes an int for the wrapping
				// range.
				int iMonthFr = Integer.parseInt(WI.getStrValue(strMonthFr, "0"));
				int iMonthTo = Integer.parseInt(WI.getStrValue(strMonthTo, "0"));
				int iYearOf = Integer.parseInt(strYearOf);
				//check what type of salary. 1-gross;2-net;otherwise basic
				strSQLQuery = "select SALARY_TYPE, ITEM, BENEFIT_INDEX from PR_ADD_MONTH_PMT_COMP "+
							" where is_valid = 1 and is_del = 0 and year = "+strYearOf+
							" and pay_index = "+strBonusIndex;
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vAddlItems.addElement(rs.getString(1));
					vAddlItems.addElement(rs.getString(2));
					vAddlItems.addElement(rs.getString(3));
				}rs.close();
				
				// Same base rule as OperateOnBonusEmpList: one component picks gross ("1"), net
				// ("2") or basic; no components, or several, mean basic.
				if(vAddlItems != null && vAddlItems.size() == 3) {
					if(((String)vAddlItems.elementAt(0)).equals("1")) 
						bolGross = true;
					else if(((String)vAddlItems.elementAt(0)).equals("2"))
						bolNet = true;
					else
						bolBasic = true;
				}
				else 
					bolBasic = true;
				
				//a pay name ending in "_" uses the temporary salary tables.
				if(strSchCode.startsWith("ILIGAN_LANAO")) {
					// The pay-name test runs only for the school-code prefix checked above; a null
					// result leaves the setup non-internal.
					strSQLQuery = "select pay_name from pr_addl_pay_mgmt where pay_index = "+strBonusIndex;
					strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
					if(strSQLQuery != null && strSQLQuery.endsWith("_"))
						bolIsInternal = true;
				}
				PreparedStatement pstSumAmount = null;
				PreparedStatement pstIncentive = null;
				PreparedStatement pstBenefit = null;
				PreparedStatement pstInsert = null;
				PreparedStatement pstPrevSal = null;
				PreparedStatement pstCheck = null;
				PreparedStatement pstDelete = null;
				PreparedStatement pstCheckPrev = null;
				
				// The month range, which wraps into the next year when month_fr is greater than
				// month_to, is reused both by the regular sum statement and by
				// addl13thMonthPayEAC, which appends it to its WHERE clause.
				String strSalPeriodCon = null;
				if(iMonthFr > iMonthTo){
					strSalPeriodCon = " and ((month_of >= "+iMonthFr+" and year_of = "+strYearOf+") "+
					"  or (month_of <= "+iMonthTo+" and year_of = "+(iYearOf + 1)+"))";
				}else{
					strSalPeriodCon = " and (month_of between "+iMonthFr+
						" and "+iMonthTo+")"+
						" and year_of = "+strYearOf;
				}
				//get EAC additional payment for the salary period.
				if(strSchCode.startsWith("EAC")) {
					// For one school-code prefix, addl13thMonthPayEAC returns [user index, amount]
					// pairs of extra earnings for the covered months; for any other code the
					// vector ends up empty.
					vAddlAmtEAC = addl13thMonthPayEAC(dbOP, strSalPeriodCon);
				}
				
				// Null results become empty vectors so the indexOf lookups in the loop need no
				// null checks.
				if(vAddlAmtEAC == null)
					vAddlAmtEAC = new Vector();
				
				if(vAddl13thMonthProjection == null)
					vAddl13thMonthProjection = new Vector();
				
				// Setups marked internal read the _temp copies of the salary tables; these names
				// feed both the projection queries and the regular sum query.
				String strDtrManualTable = "pr_edtr_manual";
				String strSalaryTable = "pr_edtr_salary";
				if(bolIsInternal) {
					strDtrManualTable = "pr_edtr_manual_temp";
					strSalaryTable = "pr_edtr_salary_temp";
				}
				// Per-employee totals from the projection months, reset for each employee and
				// added to the actual sums.
				double dProjPeriodRate = 0d;
				double dProjGrossSal = 0d;
				double dProjSalary = 0d;
				double dProjOTAmt = 0d;
				double dProjFacSal = 0d;
				double dProjAwolAmt = 0d;
				double dProjLateUT = 0d;
				double dProjFacAbsence = 0d;
				double dProjLeaveDed = 0d;
				// vProjMonthQuery first holds the configured month numbers; then each entry is
				// replaced by the query prefix for that month.
				Vector vProjMonthQuery = new Vector();
				Vector vProjMonthMultiply2x = new Vector();
				int iMonthOf = 0;
				
		//projection months		
				strSQLQuery = "select prop_val from read_property_file where prop_name = 'ADDL_MNTH_PROJECTION_MONTH'";
				// The setting is a comma-separated list of month numbers; a missing value or "-1"
				// means no projection, which leaves vProjMonthQuery empty.
				strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
				if(strSQLQuery != null && !strSQLQuery.equals("-1")) {
					vProjMonthQuery = CommonUtil.convertCSVToVector(strSQLQuery,",",true);
					
					for(int i = 0; i < vProjMonthQuery.size(); i++) {
						// iProjectionMultiplier ends as the number of projection months and scales
						// the projected extra earnings per employee.
						iProjectionMultiplier++;
						// The configured number minus one is used as month_of, so a setting of 11
						// queries month_of 10.
						iMonthOf = Integer.parseInt((String)vProjMonthQuery.elementAt(i)) - 1;
						//employees paid twice in the month.
						if(vProjMonthMultiply2x.size() == 0) {
							// Filled only once, from the first projection month, and reused for
							// the rest: users with exactly two schedule periods in that month and
							// no expire date.
							strSQLQuery = "select user_index, count(*) from PR_EDTR_SAL_PERIOD "+
								" join PR_EMP_SAL_SCHEDULE on (PR_EMP_SAL_SCHEDULE.period_index = pr_edtr_sal_period.period_index) "+ 
								" where month_of = "+iMonthOf+" and year_of = "+strYearOf+" and is_valid = 1 "+
								" and not exists (select user_index from user_table where expire_date is not null "+
								" and user_index = PR_EMP_SAL_SCHEDULE.user_index) "+
								" group by user_index having count(*) = 2";
								
							rs = dbOP.executeQuery(strSQLQuery);
							while(rs.next())
								vProjMonthMultiply2x.addElement(rs.getString(1));
							rs.close();
						}
						//the user index is appended per employee.
						strSQLQuery = "select sum(period_rate), sum(gross_salary), sum(salary), sum(ot_amt), "+ 
						" sum(faculty_salary), sum(awol_amt), sum(late_under_amt), sum(faculty_absence), "+ 
						" sum(leave_deduction_amt), count(*) from "+strDtrManualTable+" "+
						" join pr_edtr_sal_period on ("+strDtrManualTable+".sal_period_index = pr_edtr_sal_period.sal_period_index) "+
						" join "+strSalaryTable+" on ("+strDtrManualTable+".manual_encoding_index = "+strSalaryTable+".manual_encoding_index) "+
						" where "+strDtrManualTable+".is_valid = 1 and month_of = "+ iMonthOf +" and year_of = "+strYearOf+
						" and "+strDtrManualTable+".user_index = ";
						
						// Query text ending in "user_index = " replaces the month number, and the
						// employee index is appended per run. Column 10 counts that employee's
						// salary rows for the month.
						vProjMonthQuery.setElementAt(strSQLQuery, i);
						
						// Each pass replaces vAddl13thMonthProjection, so after the loop it holds
						// the projected extra earnings of the last listed month. The "**" prefix
						// puts addl13thMonthPayEAC in projection mode.
						if(strSchCode.startsWith("EAC")) {
							vAddl13thMonthProjection  = addl13thMonthPayEAC(dbOP, 
								"** and month_of = "+iMonthOf+" and year_of = "+strYearOf+" ");
							
							if(vAddl13thMonthProjection != null && vAddl13thMonthProjection.size() > 0) {
								
							}
						}
						
					}
				}
				
			//regular 	
				strSQLQuery = "select sum(period_rate), sum(gross_salary), sum(salary), sum(ot_amt), "+ 
					" sum(faculty_salary), sum(awol_amt), sum(late_under_amt), sum(faculty_absence), "+ 
					" sum(leave_deduction_amt) from "+strDtrManualTable+" "+
					" join pr_edtr_sal_period on ("+strDtrManualTable+".sal_period_index = pr_edtr_sal_period.sal_period_index) "+
					" join "+strSalaryTable+" on ("+strDtrManualTable+".manual_encoding_index = "+strSalaryTable+".manual_encoding_index) "+
					" where "+strDtrManualTable+".is_valid = 1 and "+strDtrManualTable+".is_del = 0  "+strSalPeriodCon+
					" and "+strDtrManualTable+".user_index = ?";
				// Regular sums over the covered months, bound to one employee per run; the _temp
				// tables are used for internal setups.
				pstSumAmount = dbOP.getPreparedStatement(strSQLQuery);
								
				//////SQL Statements///////////
				dbOP.forceAutoCommitToFalse();
				// Insert with pay_index, date and encoder in the text; user and amount are bound
				// per employee.
				strSQLQuery = "insert into pr_add_month_emp_list(user_index, pay_index, amount, amount_ded, "+ 
					" create_date, encoded_by) values (?, "+strBonusIndex+",? , 0, '"+WI.getTodaysDate()+"', "+strAuthID+")";
				pstInsert = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "select i_amount from pr_edtr_salary_incentive "+ 
					" join pr_edtr_salary on (pr_edtr_salary_incentive.salary_index = pr_edtr_salary.salary_index) "+ 
					" where pr_edtr_salary.user_index = ? and benefit_index = ?";
				pstIncentive = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "select ded_amount from pr_edtr_salary "+ 
					" join pr_edtr_salary_othcon on (pr_edtr_salary.salary_index = pr_edtr_salary_othcon.salary_index) "+ 
					" where pr_edtr_salary.user_index = ? and benefit_index = ? ";
				
				pstBenefit = dbOP.getPreparedStatement(strSQLQuery);
				
				// Totals from pr_prev_sal_detail for year_of with is_previous 0; the column
				// matching the chosen base is added below.
				strSQLQuery = "select basic_sal, gross_sal, net_sal from pr_prev_sal_detail "+ 
					" where is_valid = 1 and is_previous = 0 and user_index = ? "+
					" and year_of = "+strYearOf;
				pstPrevSal = dbOP.getPreparedStatement(strSQLQuery);
				
				// Counts valid rows of this employee and setup, so already-listed employees are
				// skipped.
				strSQLQuery = "select count(*) from pr_add_month_emp_list where user_index = ? "+ 
						" and pay_index = ? and is_valid = 1";
				pstCheck = dbOP.getPreparedStatement(strSQLQuery);
				
				// Action 0 removes only unreleased rows without deductions; other rows stay.
				strSQLQuery = "delete from pr_add_month_emp_list where pay_index = "+strBonusIndex+
						" and date_release is null and user_index = ? "+
						" and (amount_ded = 0 or amount_ded is null)";
				pstDelete = dbOP.getPreparedStatement(strSQLQuery);
				
				//get the previous amounts.
				strSQLQuery = " select sum(amount) from pr_add_month_emp_list "+ 
							" join pr_addl_pay_sub on (pay_index = sub_pay_index) "+ 
							" where user_index = ? and main_pay_index = "+ strBonusIndex;
				// Sum of the amounts the employee already has on sub pays linked to this main
				// setup in pr_addl_pay_sub; it is subtracted from the computed amount.
				pstCheckPrev = dbOP.getPreparedStatement(strSQLQuery);
				
				double dBenefitTotal = 0d;
				double dIncentiveTotal = 0d;
				double dVal1 = 0d;
				double dVal2 = 0d;
				double dPrevTotal = 0d;
				double dTotalGross = 0d;	
				double dTotalProjGross = 0d;
				
				boolean bolHasOT = false;
				//get how many are in the list
				int iMaxItems = Integer.parseInt(WI.getStrValue(WI.fillTextValue("emp_count"), "0"));
				String strEmpID = null;
				// In compute-only mode the count comes from vTempData: (size - 1) / 8 employees,
				// so 25 elements mean 3.
				if(bolComputeOnly) 
					iMaxItems = (vTempData.size() - 1) / 8; 
				
				// Having no rows to process is reported as an error.
				if(iMaxItems == 0) {
					strErrMsg = "Employee list is empty.";
					return null;
				}
				
				for(int iMain = 0; iMain < iMaxItems; iMain++) {
					iCount = 0;
					bolHasOT = false;
					
					// A row is processed when its save_N field is sent, or always in compute-only
					// mode, where the user index and ID come from vTempData slots iMain*8+1 and
					// iMain*8+2 instead of the form.
					if(bolComputeOnly || WI.fillTextValue("save_"+iMain).length() != 0) {
						strEmpIndex = WI.fillTextValue("user_"+iMain);
						strEmpID = WI.fillTextValue("id_number_"+iMain);
						
						if(bolComputeOnly){
							strEmpIndex = (String)vTempData.elementAt((iMain *8) + 1);
							strEmpID = (String)vTempData.elementAt((iMain *8) + 1 + 1);
						}
						// Non-numeric indexes are skipped silently, since the index is
						// concatenated into the expire-date lookup below.
						if(!isNumericIndex(strEmpIndex))
							continue;
						
						// Delete mode stops here for each employee.
						if(iAction == 0) {
							pstDelete.setString(1, strEmpIndex);
							pstDelete.executeUpdate();
							continue;
						}
						
						// Compute-only mode skips this test; its employees come from the list
						// itself, so the test would skip all of them.
						if(!bolComputeOnly) {
							pstCheck.setString(1, strEmpIndex);
							pstCheck.setString(2, strBonusIndex);
							rs = pstCheck.executeQuery();
							if(rs.next()) {
								iCount = rs.getInt(1);
							}rs.close();
							if(iCount > 0) 
								continue;
						}
						
						

	//projection 
	dProjPeriodRate = 0d;
	dProjGrossSal = 0d;
	dProjSalary = 0d;
	dProjOTAmt = 0d;
	dProjFacSal = 0d;
	dProjAwolAmt = 0d;
	dProjLateUT = 0d;
	dProjFacAbsence = 0d;
	dProjLeaveDed = 0d;
	// iproj walks the projection queries. iMul starts at 1 for each employee and can double a
	// month's sums for twice-paid employees.
	int iproj = 0;
			int iMul = 1;	
			
			// Adds each projection month's sums for the employee. The loop stops at the first
			// month if the employee's user_table row has an expire date, so expired employees get
			// no projection.
			while(iproj < vProjMonthQuery.size()) {
				if(dbOP.getResultOfAQuery("select user_index from user_table where expire_date is null and user_index =" + strEmpIndex, 0) == null) {
					//expired employee: drop the projected EAC amounts.
					if(vAddl13thMonthProjection != null && vAddl13thMonthProjection.size() > 0) {
						for(;vAddl13thMonthProjection.size() > 0;) {
							iIndexOf = vAddl13thMonthProjection.indexOf(strEmpIndex);
							if(iIndexOf == -1)
								break;
							vAddl13thMonthProjection.remove(iIndexOf);
							vAddl13thMonthProjection.remove(iIndexOf);	
						}
					}
					break;
				}
				
				// The employee index completes the stored month query.
				strSQLQuery = (String)vProjMonthQuery.elementAt(iproj)+strEmpIndex;
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()) {
					// When the employee has exactly one salary row in the month and is on the
					// twice-paid list, that month counts double: one 10,000 period counts as
					// 20,000. When the count is not 1, iMul keeps its value from the previous
					// month.
					if(rs.getInt(10) == 1) {
						if(vProjMonthMultiply2x.indexOf(strEmpIndex) > -1)
							iMul = 2;
						else	
							iMul = 1;
					}
					dProjPeriodRate += (rs.getDouble(1) * iMul);
					dProjGrossSal += (rs.getDouble(2) * iMul);
					dProjSalary += (rs.getDouble(3) * iMul);
					dProjOTAmt += (rs.getDouble(4) * iMul);
					dProjFacSal += (rs.getDouble(5) * iMul);
					dProjAwolAmt += (rs.getDouble(6) * iMul);
					dProjLateUT += (rs.getDouble(7) * iMul);
					dProjFacAbsence += (rs.getDouble(8) * iMul);
					dProjLeaveDed += (rs.getDouble(9) * iMul);
					
					// For this school-code prefix only period rate, gross and salary are
					// projected. The running totals of the other six columns are set back to 0
					// after each month.
					if(strSchCode.startsWith("EAC")) {
						dProjOTAmt = 0d;
						dProjFacSal = 0d;
						dProjAwolAmt= 0d;
						dProjLateUT = 0d;
						dProjFacAbsence = 0d;
						dProjLeaveDed = 0d;
					}
					
				}rs.close();
				++iproj;
			}
						
	// End of projection			
						
						dPrevTotal = 0d;
						
						dSalary = 0d;
						dTotalAddlPay = 0d;
						dBenefitTotal = 0d;
						dIncentiveTotal = 0d;
						// Fixed amount: the same figure for everyone, later reduced by sub-pay
						// amounts.
						if(strProcedure.equals("0")) {
							strAmount = ConversionTable.replaceString(strAmount, ",", "");
							strAmount = WI.getStrValue(strAmount, "0");
							dTotalAddlPay = Double.parseDouble(strAmount);
						}
						else {
							pstSumAmount.setString(1, strEmpIndex);
							rs = pstSumAmount.executeQuery();
							if(rs.next()) {
								if(bolGross)
									dSalary = rs.getDouble(2)+dProjGrossSal;
								else if(bolNet)
									dSalary = rs.getDouble(3)+dProjSalary;
								else if(bolBasic) {
									// Projected sums are added to the actual ones for whichever
									// base was chosen.
									dSalary = rs.getDouble(1)+dProjPeriodRate;
									//subtract absences and other deductions.
									if(!strIncludeLate.equals("1")){
										// Unless the setup's include_ded (slot 24) is "1",
										// deductions come off the basic base. One prefix subtracts
										// AWOL, faculty absence and leave; another subtracts only
										// AWOL and faculty absence; any other code subtracts all
										// four, including late/undertime. Example for the general
										// case: 100,000 basic less 1,000 AWOL, 500 late, 0 absence
										// and 200 leave gives 98,300.
										if(strSchCode.startsWith("VMUF"))
											dSalary -=  rs.getDouble(6)+rs.getDouble(8)+
														rs.getDouble(9) + dProjAwolAmt+dProjFacAbsence+dProjLeaveDed;							
										else if(strSchCode.startsWith("FATIMA"))
											dSalary -=  rs.getDouble(6)+rs.getDouble(8) + dProjAwolAmt+dProjFacAbsence;
										else	
											dSalary -=  rs.getDouble(6)+rs.getDouble(7)+
											rs.getDouble(8)+rs.getDouble(9) + dProjAwolAmt + dProjLateUT + dProjFacAbsence + dProjLeaveDed;										
									}
								}
								// Overtime and faculty salary include their projections; overtime
								// is zeroed below unless a component asks for it.
								dOTAmt = rs.getDouble(4) + dProjOTAmt;
								dFacultySal = rs.getDouble(5) + dProjFacSal;
							}
							rs.close();
							
							//get the incentive amount.
							if(bolBasic && vAddlItems != null && vAddlItems.size() > 0) {
								// Item "1" adds incentives, "0" adds benefits, and "2" marks
								// overtime as included; null items are skipped.
								for(int i = 0; i< vAddlItems.size(); i += 3) {
									
									if(vAddlItems.elementAt(i+1)== null)
										continue;
									if(((String)vAddlItems.elementAt(i+1)).equals("1")) {
										pstIncentive.setString(1, strEmpIndex);
										pstIncentive.setString(2, (String)vAddlItems.elementAt(i+2));
										rs = pstIncentive.executeQuery();
										if(rs.next())
											dIncentiveTotal += rs.getDouble(1);
										rs.close();
									}
									else if(((String)vAddlItems.elementAt(i+1)).equals("0")) {
										pstBenefit.setString(1, strEmpIndex);
										pstBenefit.setString(2, (String)vAddlItems.elementAt(i+2));
										rs = pstBenefit.executeQuery();
										if(rs.next()) 
											dBenefitTotal += rs.getDouble(1);
										rs.close();
									}
									else if(((String)vAddlItems.elementAt(i+1)).equals("2")) {
										bolHasOT = true;
									}
								}
	
							}
							
							// The previous-salary column matching the base is added; with no row,
							// dPrevTotal stays 0.
							pstPrevSal.setString(1, strEmpIndex);
							rs = pstPrevSal.executeQuery();
							if(rs.next()) {
								if(bolGross)
									dPrevTotal = rs.getDouble(2);
								else if(bolNet)
									dPrevTotal = rs.getDouble(3);
								else if(bolBasic) 
									dPrevTotal = rs.getDouble(1);
								
							}
							// Overtime counts only when a component has item "2", and items are
							// read only for a basic base, so gross and net bases never add
							// overtime.
							if(!bolHasOT)
								dOTAmt = 0;
							
							//add additional 13th month amount for EAC
							dAddlAmtEAC = 0d;
							// Each employee's pair of extra earnings is removed once used.
							iIndexOf = vAddlAmtEAC.indexOf(strEmpIndex);
							if(iIndexOf > -1) {
								dAddlAmtEAC = Double.parseDouble((String)vAddlAmtEAC.elementAt(iIndexOf+1));
								vAddlAmtEAC.remove(iIndexOf);
								vAddlAmtEAC.remove(iIndexOf);
							}
							//projected EAC amount
							dAddlAmtEACProj = 0d;
							iIndexOf = -1;
							if(vAddl13thMonthProjection != null && vAddl13thMonthProjection.size() > 0) {
								iIndexOf = vAddl13thMonthProjection.indexOf(strEmpIndex);
							}
							
							if(iIndexOf > -1) {
								// The projected extra for one month is scaled by the number of
								// projection months and by the last iMul: 1,200 × 2 × 1 = 2,400.
								dAddlAmtEACProj = Double.parseDouble((String)vAddl13thMonthProjection.elementAt(iIndexOf+1)) * iProjectionMultiplier *iMul;
								
								vAddl13thMonthProjection.remove(iIndexOf);
								vAddl13thMonthProjection.remove(iIndexOf);	
							}
								
							// In compute-only mode the projected extra stays out of the total and
							// is reported in the projected column; otherwise it is folded into the
							// total.
							if(!bolComputeOnly)
								dAddlAmtEAC += dAddlAmtEACProj;
								
							dTotalAddlPay = dSalary+dBenefitTotal+dIncentiveTotal+dFacultySal+dPrevTotal+dOTAmt + dAddlAmtEAC;							
							
							if(bolComputeOnly) {
								
								dTotalAddlPay = dSalary+dBenefitTotal+dIncentiveTotal+dFacultySal+dPrevTotal+dOTAmt + dAddlAmtEAC;							
							
								// Slot iMain*8+4 gets the pre-formula total less the projected
								// period rate, so 120,000 with 20,000 projected gives 100,000.
								// Slot iMain*8+5 gets the projected rate plus the projected extra,
								// but only when some rate was projected.
								vTempData.setElementAt(CommonUtil.formatFloat(dTotalAddlPay - dProjPeriodRate, true), 
													(iMain*8) + 1 + 3);
								
								if(dProjPeriodRate > 0d)
									vTempData.setElementAt(CommonUtil.formatFloat(dProjPeriodRate+dAddlAmtEACProj, true), 
														(iMain*8) + 1 + 4);

								// The running totals overwrite elements 0 and 1 of the summary
								// vector after each employee, so it ends with the sums for all
								// processed rows.
								dTotalGross += (dTotalAddlPay - dProjPeriodRate);	
								dTotalProjGross += (dProjPeriodRate+dAddlAmtEACProj);	
								
								((Vector)vTempData.elementAt(0)).setElementAt(CommonUtil.formatFloat(dTotalGross, true),0);
								((Vector)vTempData.elementAt(0)).setElementAt(CommonUtil.formatFloat(dTotalProjGross, true),1);
								
								// The formula, the sub-pay deduction and the insert are all
								// skipped in compute-only mode.
								continue;
							}
							
							
							strVal1 = ConversionTable.replaceString(strVal1, ",", "");
							// Operator "0" divides by value1 and any other operator multiplies;
							// this runs before the multiplier and value2.
							dVal1   = Double.parseDouble(strVal1);
							//do operation 1
							if(strOperator1.equals("0")) 
								dTotalAddlPay = dTotalAddlPay / dVal1;							
							else   	
								dTotalAddlPay = (dTotalAddlPay * dVal1);
							
							// Example: a 60,000 base with operator "0", value1 12, multiplier 1.5
							// and value2 500 gives 5,000, then 7,500, then 8,000.
							dTotalAddlPay = dTotalAddlPay * Double.parseDouble(strMultiplier);							
							//do operation 2
							if(strVal2 != null && strVal2.length() > 0) {
								strVal2 = ConversionTable.replaceString(strVal2, ",", "");
								dVal2   = Double.parseDouble(strVal2);
								
								dTotalAddlPay = dTotalAddlPay + dVal2;
							}								
						}// end else strProcedure 
						if(bolComputeOnly)
							continue;
						//get the previous amounts paid under the sub pays.
						dPrevTotal = 0d;
						// Example: 8,000 computed with 3,000 already on sub pays leaves 5,000 to
						// insert.
						pstCheckPrev.setString(1, strEmpIndex);
						rs = pstCheckPrev.executeQuery();
						if(rs.next()) 
							dPrevTotal = rs.getDouble(1);
						rs.close();
						
						dTotalAddlPay = dTotalAddlPay - dPrevTotal;
						if(dTotalAddlPay > 0) {	
							pstInsert.setString(1, strEmpIndex);
							// Stored rounded to two decimals through formatFloat.
							pstInsert.setString(2, CommonUtil.formatFloat(dTotalAddlPay,2));
							pstInsert.executeUpdate();
						}
						// An amount of exactly zero adds a "Not Saved" note; negative results are
						// skipped without one.
						if(dTotalAddlPay == 0d) {
							if(strErrMsg == null)
								strErrMsg = "Not Saved :"+strEmpID + ". Computed bonus is zero";
							else
								strErrMsg += "<br>Not Saved :"+strEmpID + ". Computed bonus is zero";
						}
					
					}//end on check	
				}//end of for loop
				// Commits all inserts or deletes; the method then returns null if any note was
				// recorded, or an empty vector if none was.
				dbOP.commitOP();
				
				if(strErrMsg != null)
					return null;
				else
					return new Vector();
			}
		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
			strErrorToLog,"ReportPayroll","searchAddlPay(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			dbOP.rollbackOP();
			return null;
		}

		// Reached by action codes other than 4, 1 and 0, which do nothing and return the empty
		// vector.
		dbOP.commitOP();
		return vRetResult;
	}
	
	/**
	 * True only for a non-empty run of ASCII digits: "007" passes, while "-7", " 7" and "" fail.
	 */
	private boolean isNumericIndex(String strValue) {
		if(strValue == null || strValue.length() == 0)
			return false;
		for(int i = 0; i < strValue.length(); i++) {
			char c = strValue.charAt(i);
			if(c < '0' || c > '9')
				return false;
		}
		return true;
	}
	


	
	
	/**
	 * Collects, for the salary periods selected by strSalPeriodCon, per-employee amounts of
	 * non-taxable incentives, posted earnings, allowances, qualifying deductions and listed misc
	 * deductions in a uniquely named work table, and returns [user index, amount] string pairs. A
	 * prefix on strSalPeriodCon selects the mode; on failure the method sets strErrMsg and returns
	 * null.
	 */
	private Vector addl13thMonthPayEAC(DBOperation dbOP, String strSalPeriodCon){
		String strSQLQuery = null;
		ResultSet rs          = null;
		Vector    vRetResult  = new Vector();
		boolean bolIsCalledForPorjection = false; 
		boolean bolIsCalledForPorjectionSPLIT = false;
		
		// Prefix handling: "***" alone returns the work table's name instead of sums; "**" alone
		// switches allowances to monthly rates and removes basic and adjustment rows; "*****" sets
		// both, because stripping three stars leaves "**" for the second test.
		if(strSalPeriodCon != null && strSalPeriodCon.startsWith("***")){
			strSalPeriodCon = strSalPeriodCon.substring(3);
			bolIsCalledForPorjectionSPLIT = true;
		}
		
		if(strSalPeriodCon != null && strSalPeriodCon.startsWith("**")){
			strSalPeriodCon = strSalPeriodCon.substring(2);
			bolIsCalledForPorjection = true;
		}
		
		CreateTable CT = new CreateTable();
		// Columns: ui is the user index, amt the amount, is_tax the taxability flag and fn the
		// item name. A null table name means creation failed.
		String strTempTaxNTax = CT.createUniqueTable(dbOP, 
		"(ui int, amt decimal (10,2), is_tax tinyint, fn nvarchar(128))");
		if(strTempTaxNTax == null) {
			strErrMsg = "Error in creating temp storage. Please contact system admin.";
			return null;
		}

			try{
				  // Incentives summed per user and taxability, with no name.
				  strSQLQuery ="insert into "+strTempTaxNTax
          		      +" select  pr_edtr_salary.user_index,sum(i_amount), hr_benefit_incentive.is_taxable, null from pr_edtr_salary "
              	      +"join pr_edtr_salary_incentive on "
                	  +" (pr_edtr_salary.salary_index = pr_edtr_salary_incentive.salary_index) "
                	  +"join hr_benefit_incentive on "
                	  +" (pr_edtr_salary_incentive.benefit_index = hr_benefit_incentive.benefit_index) "
                	  +"join pr_edtr_manual on "
                	  +" (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "
							   +"join pr_edtr_sal_period on "
                	  +" (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "
                	  +"where pr_edtr_salary.is_valid = 1 "
		 					+strSalPeriodCon
                	  +" and pr_edtr_salary_incentive.is_valid = 1 "
                	  +"group by  pr_edtr_salary.user_index, hr_benefit_incentive.is_taxable";				  
					// Result counts are ignored, so a failed insert does not stop the later steps;
					// only an exception reaches the catch.
					dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
					
					
					// Posted earnings, summed per user, name and taxability.
					strSQLQuery ="insert into "+strTempTaxNTax
          		      +" select pr_edtr_salary.user_index, sum(i_amount), pr_post_earnings.is_taxable,earn_ded_name from pr_edtr_salary "
              	      +"join pr_edtr_salary_incentive on "
                	  +" (pr_edtr_salary.salary_index = pr_edtr_salary_incentive.salary_index) "
                	  +"join pr_post_earnings on "
                	  +" (pr_edtr_salary_incentive.post_earning_index = pr_post_earnings.post_earning_index) "
				 		+"join  preload_earn_ded on "
				  		+" (preload_earn_ded.earn_ded_index = pr_post_earnings.earn_ded_index) "
                	  +"join pr_edtr_manual on "
                	  +" (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "
							   +"join pr_edtr_sal_period on "
                	  +" (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "
                	  +"where pr_edtr_salary.is_valid = 1 "
		 					+strSalPeriodCon
                	  +" and pr_edtr_salary_incentive.is_valid = 1 "
                	  +"group by  pr_edtr_salary.user_index,earn_ded_name, pr_post_earnings.is_taxable";
					dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);


					// Projection mode sums each allowance's EMP_MONTHLY rate instead of the amount
					// paid in the period.
					if(bolIsCalledForPorjection)
					  strSQLQuery = " sum(pr_emp_allowance.EMP_MONTHLY) "; 
					else
					  strSQLQuery = " sum(allow_amount) ";
					  
					
					strSQLQuery ="insert into "+strTempTaxNTax
          		      +" select pr_edtr_salary.user_index, "+strSQLQuery
              	      +", pr_cola_ecola.is_taxable,PR_COLA_ECOLA.ALLOWANCE_NAME from pr_edtr_salary "
              	      +"join pr_edtr_salary_allow on "
                	  +" (pr_edtr_salary.salary_index = pr_edtr_salary_allow.salary_index) "
                	  +"join pr_emp_allowance on "
                	  +" (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "
				 		+"join pr_cola_ecola on "
				  		+" (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "
                	  +"join pr_edtr_manual on "
                	  +" (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "
							   +"join pr_edtr_sal_period on "
                	  +" (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "
                	  +"where pr_edtr_salary.is_valid = 1 "
		 					+strSalPeriodCon
                	  +" and pr_edtr_salary_allow.is_valid = 1 "
                	  +"group by  pr_edtr_salary.user_index,PR_COLA_ECOLA.ALLOWANCE_NAME, pr_cola_ecola.is_taxable";
					dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);

					// Manual allowances are summed by the amount paid in both modes.
					strSQLQuery ="insert into "+strTempTaxNTax
          		      +" select pr_edtr_salary.user_index, sum(allow_amount), pr_cola_ecola.is_taxable,PR_COLA_ECOLA.ALLOWANCE_NAME from pr_edtr_salary "
              	      +"join pr_edtr_salary_allow on "
                	  +" (pr_edtr_salary.salary_index = pr_edtr_salary_allow.salary_index) "
                	  +"join pr_manual_allow on "
                	  +" (pr_manual_allow.man_allow_index = pr_edtr_salary_allow.manual_index) "
				 		+"join pr_cola_ecola on "
				  		+" (pr_cola_ecola.cola_ecola_index = pr_manual_allow.cola_ecola_index) "
                	  +"join pr_edtr_manual on "
                	  +" (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "
							   +"join pr_edtr_sal_period on "
                	  +" (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "
                	  +"where pr_edtr_salary.is_valid = 1 "
		 					+strSalPeriodCon
                	  +" and pr_edtr_salary_allow.is_valid = 1 "
                	  +"group by  pr_edtr_salary.user_index,PR_COLA_ECOLA.ALLOWANCE_NAME, pr_cola_ecola.is_taxable";
					dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);

					// Deductions go in as negative amounts, with is_tax set to
					// IS_LESS_FROM_TAXABLE + 10 to keep them apart from the earning flags until
					// the two updates below. Names starting with credit, cola, "tax " or
					// Honorarium are left out.
					strSQLQuery ="insert into "+strTempTaxNTax
          		      +" select pr_edtr_salary.user_index, -1*sum(PR_EDTR_SALARY_OTHDED.ded_amount), IS_LESS_FROM_TAXABLE + 10,PRE_DEDUCT_NAME from pr_edtr_salary "
              	      +"join PR_EDTR_SALARY_OTHDED on "
                	  +" (pr_edtr_salary.salary_index = PR_EDTR_SALARY_OTHDED.salary_index) "
                	  +"join PR_POST_DEDUCT on "
                	  +" (PR_POST_DEDUCT.POST_DEDUCT_INDEX = PR_EDTR_SALARY_OTHDED.POST_DEDUCT_INDEX) "
				 		+"join  PRELOAD_DEDUCTION on "
				  		+" (PRELOAD_DEDUCTION.PRE_DEDUCT_INDEX = PR_POST_DEDUCT.PRE_DEDUCT_INDEX) "
                	  +"join pr_edtr_manual on "
                	  +" (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "
							   +"join pr_edtr_sal_period on "
                	  +" (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "
                	  +"where pr_edtr_salary.is_valid = 1 "
		 					+strSalPeriodCon
								+" and (PRE_DEDUCT_NAME not like 'credit%' and PRE_DEDUCT_NAME not like 'cola%' and PRE_DEDUCT_NAME not like 'tax %' and PRE_DEDUCT_NAME not like 'Honorarium%' ) "
                	  +"and PR_EDTR_SALARY_OTHDED.is_valid = 1 "
                	  +"group by  pr_edtr_salary.user_index,PRE_DEDUCT_NAME, IS_LESS_FROM_TAXABLE";
					dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
					
					// Deduction flag 11 becomes 0, so those rows are kept, and flag 10 becomes 1,
					// so the delete of taxable rows below also removes those deductions.
					strSQLQuery = "update "+strTempTaxNTax+" set is_tax = 0 where is_tax = 11";
					dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
					
					strSQLQuery = "update "+strTempTaxNTax+" set is_tax = 1 where is_tax = 10";
					dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
					

					// Misc deductions with one of the three listed descriptions, stored as
					// positive amounts flagged 0.
					strSQLQuery ="insert into "+strTempTaxNTax
          		      +" select pr_edtr_salary.user_index, sum(misc_deduction), 0,misc_ded_desc from pr_edtr_salary "
              	      +"join pr_edtr_manual on "
                	  +" (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "
							   +"join pr_edtr_sal_period on "
                	  +" (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "
                	  +"where pr_edtr_salary.is_valid = 1 "
		 					+strSalPeriodCon
								+" and misc_deduction > 0 and misc_ded_desc in ('RICE SUBSIDY','admin pay','BASIC PAY') "
                	  +"group by  pr_edtr_salary.user_index,misc_ded_desc";
					dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
					
					// Rows named Basic, Admin, Allowance or Suppl are forced to 0 so they survive
					// the delete of taxable rows.
					strSQLQuery = "update "+strTempTaxNTax+" set is_tax = 0 where fn like 'Basic%' or fn like 'Admin%' "+
												"or fn like 'Allowance%' or fn like 'Suppl%'";
					dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
					
					
					// Only rows flagged 1 are removed; what remains is summed below.
					strSQLQuery = "delete from "+strTempTaxNTax+" where is_tax = 1";
					dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
					
					// projection leaves out basic pay (except basic s...) and adjustments
					if(bolIsCalledForPorjection){
						strSQLQuery = "delete from "+strTempTaxNTax+" where "+
												 "(fn like 'basic%' and fn not like 'basic s%') or fn like '%adjustment%'";
						dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
					}
					
				
					// the caller receives the temp table name and drops the table itself
					if(bolIsCalledForPorjectionSPLIT){
						vRetResult = new Vector();
						vRetResult.addElement(strTempTaxNTax);
						return vRetResult;
					}
					             
					// One pair per user. Commas are stripped from the formatted sum so
					// Double.parseDouble can read it in operateOnAddlPayEmpList.
					strSQLQuery = "select ui,sum(amt) from "+strTempTaxNTax+" group by ui";
					rs = dbOP.executeQuery(strSQLQuery);
					while(rs.next()){
						vRetResult.addElement(rs.getString(1));
						vRetResult.addElement(ConversionTable.replaceString(CommonUtil.formatFloat(rs.getDouble(2), true), ",",""));
					}rs.close();

			
			}
			catch(Exception sqlE){
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQLQuery";
				vRetResult = null;
			}
		 // The work table is dropped on both the normal and the error path; the name-only mode
		 // returns earlier and leaves the drop to its caller.
		 CT.dropUniqueTable(dbOP, strTempTaxNTax);	
		return vRetResult;
	
	}



	/**
	 * Prepares the report of one setup for one year. It fills vTempData with a summary vector and
	 * 8 slots per listed employee, then calls operateOnAddlPayEmpList in compute-only mode to fill
	 * computed and projected gross. Returns vTempData, or null with strErrMsg.
	 */
	public Vector getAddlMonthPayReportEAC(DBOperation dbOP,
		HttpServletRequest request){
    WebInterface    WI       = new WebInterface(request);
		String strAuthID   = (String)request.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
	
		String strSQLQuery = null;
		Vector vBonus = null;
		ResultSet rs = null;

		String strYearOf = WI.fillTextValue("year_of");
		if(strYearOf.length() == 0) {
			strErrMsg = "Please select Year to process Additional Month Pay report.";
			return null;
		}
		// The year must be digits only, since it goes unquoted into the SQL.
		if(!strYearOf.matches("\\d+")) {
			strErrMsg = "Please select Year to process Additional Month Pay report.";
			return null;
		}
		String strPayIndex = WI.fillTextValue("pay_index");
		if(strPayIndex.length() == 0) {
			strErrMsg = "Please select Additional Month Pay Name.";
			return null;
		}
		if(!strPayIndex.matches("\\d+")) {
			strErrMsg = "Please select Additional Month Pay Name.";
			return null;
		}
		// A chosen group must be one the logged-in user processes, shown by a PR_GROUP_PROC row
		// naming both.
		if(WI.fillTextValue("group_index").length() > 0){
			if(!WI.fillTextValue("group_index").matches("\\d+")) {
				strErrMsg = "Not Allowed to process the selected Group.";
				return null;
			}
			strSQLQuery = "select emp_set_index from PR_GROUP_PROC where group_index = "+WI.fillTextValue("group_index")+
										" and user_index = "+strAuthID;
			if(dbOP.getResultOfAQuery(strSQLQuery, 0) == null){
				strErrMsg = "Not Allowed to process the selected Group.";
				return null;
			}
		}
		
		CreateTable CT = new CreateTable();
		// Work table holding user, total gross, projected gross, teacher pay and the listed
		// amount.
		String strTempTable = CT.createUniqueTable(dbOP, 
		"(ui int, tot_gross decimal(10,2), proj_gross decimal(10,2), teacher_pay decimal(10,2), addl_pay decimal(10,2))");
		if(strTempTable == null){
			strErrMsg = "Error in creating temp storage.";
			return null;
		}
		try{
			// Starts from every valid list row of the setup with its amount; the gross columns
			// start at 0. Only a -1 count is treated as failure.
			strSQLQuery = "insert into "+strTempTable+
									" select user_index, 0,0,0, amount from PR_ADD_MONTH_EMP_LIST where pay_index = "+
									strPayIndex+" and is_valid = 1";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
				strErrMsg = "Error in getting employee - Error Code 01";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			
			// Without a group, employees in any group are dropped; with a group, employees in no
			// group are dropped.
			if(WI.fillTextValue("group_index").length() == 0) 
				strSQLQuery = "delete from  "+strTempTable+
													" where ui in (select user_index from PR_EMP_GROUP)";
			else
				strSQLQuery = "delete from  "+strTempTable+
													" where ui not in (select user_index from PR_EMP_GROUP)";
			
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			
			// No remaining employee means the list has not been generated for this selection.
			strSQLQuery = "select count(*) from "+strTempTable;
			rs = dbOP.executeQuery(strSQLQuery);
			rs.next();
			if(rs.getInt(1) == 0) {
				strErrMsg = "Additional Month Pay is not yet processed.";
				rs.close();
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}rs.close();

			// teacher_pay takes basic_sal from pr_prev_sal_detail for the year; employees without
			// such a row keep 0.
			strSQLQuery = "update "+strTempTable+
			" set teacher_pay = basic_sal from PR_PREV_SAL_DETAIL join "+strTempTable+
			" on (ui = user_index) where PR_PREV_SAL_DETAIL.year_of = "+strYearOf+
			" and is_valid = 1";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);

			

			strSQLQuery =         
			"select user_table.user_index, id_number, fname, mname, lname, tot_gross , proj_gross , teacher_pay, addl_pay from "+
			strTempTable+" join user_table on (user_table.user_index = ui) "+					
			" order by lname, fname";
			rs = dbOP.executeQuery(strSQLQuery);
			double dTotalGross = 0d;
			double dProjGross = 0d;
			double dTeacherPay = 0d;
			double dAddlPay = 0d;
			Vector vSummary = new Vector();
			// The summary vector is added first so it becomes element 0, where compute-only mode
			// expects it.
			vTempData.addElement(vSummary);
			while(rs.next()){
				vTempData.addElement(rs.getString(1));								//[0]
				vTempData.addElement(rs.getString(2));								//[1]
				vTempData.addElement(WebInterface.formatName(rs.getString(3), rs.getString(4), rs.getString(5),4));//[2]
				// Computed and projected gross start as "0" and are replaced in compute-only mode.
				// tot_gross and proj_gross are 0 in the work table, so summary elements 0 and 1
				// start at 0.00 and are overwritten there.
				vTempData.addElement("0");
				vTempData.addElement("0");
				vTempData.addElement(CommonUtil.formatFloat(rs.getDouble(8), true));
				vTempData.addElement(CommonUtil.formatFloat(rs.getDouble(9), true));
				vTempData.addElement(null);
				dTotalGross += rs.getDouble(6);
				dProjGross += rs.getDouble(7);
				dTeacherPay += rs.getDouble(8);
				dAddlPay += rs.getDouble(9);
			}
			vSummary.addElement(CommonUtil.formatFloat(dTotalGross, true));
			vSummary.addElement(CommonUtil.formatFloat(dProjGross, true));
			vSummary.addElement(CommonUtil.formatFloat(dTeacherPay, true));
			vSummary.addElement(CommonUtil.formatFloat(dAddlPay, true));
			
			// The compute_only attribute plus the non-empty vTempData switch
			// operateOnAddlPayEmpList to compute-only mode for the setup in pay_index; a null
			// result discards the report.
			request.setAttribute("compute_only", "1");	
			if(operateOnAddlPayEmpList(dbOP, request, 1) == null)
				vTempData = null;
		 }
		catch(SQLException sqlE){
			sqlE.printStackTrace();
			strErrMsg  = "Error in SQLQuery.";
			System.out.println(strSQLQuery);
			vTempData = null;
		}
		// The work table is dropped whatever the outcome.
		CT.dropUniqueTable(dbOP, strTempTable);
		return vTempData;
	}
	


	/**
	 * Lists, per employee, basic pay plus faculty salary summed over months before 11 of year_of,
	 * with the bank account valid in December. Each row has nine slots: ID number, name, account,
	 * five amounts and their total.
	 */
	public Vector getAddlMonthPayProjectionUPH(DBOperation dbOP, HttpServletRequest request){
		String strAuthID = (String)request.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		WebInterface WI = new WebInterface(request);
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		String strYearOf = WI.fillTextValue("year_of");
		if(strYearOf.length() == 0 || !strYearOf.matches("\\d+")){
			strErrMsg = "Please select Year to process Additional Month Pay report.";
			return null;
		}
		CreateTable CT = new CreateTable();
		String strTempTable = CT.createUniqueTable(dbOP, 
		"(ui_ int, basic_sal_ decimal(10,2),sal_adj decimal(10,2),ol_adj decimal(10,2),ol_gs decimal(10,2), tutorial_ decimal(10,2), is_teaching tinyint, college_i int, dept_i int)");
		if(strTempTable == null) {
			strErrMsg = "Error in creating temp storage.";
			return null;
		}
		//basically i need basic, salary adj, ol_adj, ol_gs, tutorial
		try {
			// One row per user with period_rate plus FACULTY_SALARY summed; the other amount
			// columns start at 0.
			strSQLQuery = "insert into "+strTempTable+" select pr_edtr_salary.user_index, sum(period_rate + FACULTY_SALARY),0,0,0,0, 0, 0, 0 from pr_edtr_manual "+
			" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
			" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
			" where pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0 " +
			" and year_of = "+strYearOf+
			" and month_of < 11 " +//up to oct.
			" group by pr_edtr_salary.user_index";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			//add the is_teaching, c_index and dept index.
			strSQLQuery = "update "+strTempTable+" set is_teaching = teaching_staff, college_i = c_index, dept_i = d_index from info_faculty_basic "+
			"join "+strTempTable+" on (ui_ = user_index) where info_faculty_basic.is_valid = 1";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			//get the latest bank account valid in december of the year.
			int iIndex = 0;
			long lUserIndex = 0;
			Vector vBankAccts = new Vector();
			// Same December-validity rule as the employee list: rows arrive newest first, and
			// indexOf finds each user's latest account.
			strSQLQuery = "select user_index, bank_account "+
				" from pr_salary_main "+
				" where ((validity_date_fr <='"+strYearOf+"-12-31' and validity_date_to is null) "+
				"  or (validity_date_fr <='"+strYearOf+"-12-1' and '"+strYearOf+"-12-31' <= validity_date_to)) "+
				" and is_del = 0 order by validity_date_fr desc ";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				if(lUserIndex == rs.getLong(1))
					continue;
				vBankAccts.addElement(new Long(rs.getLong(1)));
				vBankAccts.addElement(rs.getString(2));
				lUserIndex = rs.getLong(1);
			}
			rs.close();
			String strCon = "";
			// pt_ft and employee_category filter only when they are digits. An emp_id replaces
			// both filters, with quotes doubled in the ID literal.
			if(WI.fillTextValue("pt_ft").matches("\\d+"))
				strCon = " and info_faculty_basic.pt_ft = "+WI.fillTextValue("pt_ft");
				
			if(WI.fillTextValue("employee_category").matches("\\d+"))
				strCon += " and info_faculty_basic.teaching_staff = "+WI.fillTextValue("employee_category");
			
			if(WI.fillTextValue("emp_id").length() > 0)
				strCon = " and user_table.id_number= '"+WI.fillTextValue("emp_id").replace("'", "''")+"' ";
			
			strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, basic_sal_,sal_adj, "+
			" ol_adj, ol_gs, tutorial_ from "+strTempTable+
			" join user_Table on (user_table.user_index = ui_) " +
			" join info_faculty_basic on (info_faculty_basic.user_index = user_Table.user_index) " +
			" where info_faculty_basic.is_valid = 1 "+strCon+
			" order by lname, fname";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				// Row layout: ID number, formatted name, bank account or null, the five amounts,
				// and their sum.
				vRetResult.addElement(rs.getString(2)); //id				
				vRetResult.addElement(WI.formatName(rs.getString(3),rs.getString(4),rs.getString(5),4)); //lname fname mi
				
				//get the bank account.
				iIndex = vBankAccts.indexOf(new Long(rs.getLong(1)));
				if(iIndex > -1)
					vRetResult.addElement(vBankAccts.elementAt(iIndex + 1));//bank account #
				else
					vRetResult.addElement(null);//bank account #
				
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(6),true));//basic
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(7),true));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(8),true));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(9),true));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(10),true));
				vRetResult.addElement(CommonUtil.formatFloat((rs.getDouble(6)+rs.getDouble(7)+rs.getDouble(8)+
						rs.getDouble(9)+rs.getDouble(10)),true));
			}
			rs.close();
		}
		catch (SQLException sqlE) {
			sqlE.printStackTrace();
			strErrMsg = "Error in SQLQuery.";
			System.out.println(strSQLQuery);
			vRetResult = null;
		}
		CT.dropUniqueTable(dbOP, strTempTable);
		return vRetResult;
	}
	
	/**
	 * Breaks each listed employee's pay for one setup into basic, admin pay, allowance,
	 * supplementary, remaining non-taxable amounts, teaching pay and the listed amount.
	 * split_report_actual uses the setup's months; otherwise the first projection month is scaled
	 * by the number of configured months. Rows have 11 slots; null means failure, with strErrMsg
	 * set.
	 */
	public Vector getAddlMonthPayReportEACSplit(DBOperation dbOP, HttpServletRequest request){
		String strAuthID = (String)request.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		WebInterface WI = new WebInterface(request);
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = null;
		boolean bolShowActual = false;//default = projection.
		boolean bolShowProj = false;
		if(WI.fillTextValue("split_report_actual").length() > 0)
			bolShowActual = true;
		else if(WI.fillTextValue("split_report_proj").length() > 0)	
			bolShowProj  = true;
			
		String strMonthFr = null;
		String strMonthTo = null;
		String strSalPeriodCon = null;
		int iProjMulFactor = 1;
		int iProjMonth = 0;
		
		String strYearOf = WI.fillTextValue("year_of");
		if(strYearOf.length() == 0 || !strYearOf.matches("\\d+")){
			strErrMsg = "Please select Year to process Additional Month Pay report.";
			return null;
		}
		String strPayIndex = WI.fillTextValue("pay_index");
		if(strPayIndex.length() == 0 || !strPayIndex.matches("\\d+")){
			strErrMsg = "Please select Additional Month Pay Name.";
			return null;
		}
		
		if(WI.fillTextValue("group_index").length() > 0) {
			if(!WI.fillTextValue("group_index").matches("\\d+")) {
				strErrMsg = "Not Allowed to process the selected Group.";
				return null;
			}
			//check if allowed user.
			strSQLQuery = "select emp_set_index from PR_GROUP_PROC where group_index = "+WI.fillTextValue("group_index")+" and user_index = "+
				strAuthID;
			if(dbOP.getResultOfAQuery(strSQLQuery, 0) == null) {
				strErrMsg = "Not Allowed to process the selected Group.";
				return null;			
			}
		}
		
		// Actual mode uses the setup's months as a plain between range within year_of.
		if(bolShowActual) {
			Vector vBonus = operateOnAddlMonthPay(dbOP, request, 3, strPayIndex);
			if(vBonus == null)
				return null;
			strMonthFr = (String)vBonus.elementAt(3);
			strMonthFr = WI.getStrValue(strMonthFr,"");
			strMonthTo = (String)vBonus.elementAt(4);
			strMonthTo = WI.getStrValue(strMonthTo,"");
			strSalPeriodCon = " and (month_of between "+strMonthFr+" and "+strMonthTo+") and year_of = "+strYearOf;
		}
		else {
			//get the projection month from read_property_file.
			strSQLQuery = "select prop_val from read_property_file where prop_name = 'ADDL_MNTH_PROJECTION_MONTH'";
			// Projection mode reads the first listed month minus one, and the count of listed
			// months scales the amounts: "11,12" gives month_of 10 and a factor of 2.
			strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
			Vector vProjMonth = new Vector();
			if(strSQLQuery != null && !strSQLQuery.equals("-1"))
				vProjMonth = CommonUtil.convertCSVToVector(strSQLQuery,",",true);
			if(vProjMonth.size()  ==0){
				strErrMsg = "Projection Month is not yet set in read_property_file.";
				return null;
			}
			iProjMulFactor = vProjMonth.size();
			iProjMonth = Integer.parseInt((String)vProjMonth.remove(0)) - 1;
			strSalPeriodCon = " and month_of ="+String.valueOf(iProjMonth)+" and year_of = "+strYearOf;
		}
		
		//i have to create a temp table.
		CreateTable CT = new CreateTable();
		//0	user_index
		//1	id_number
		//2	name
		//3	basic salary	pr_edtr_salary table.
		//4	admin-pay
		//5	allowance
		//6	supplementary
		//7	de minimis
		//8	teaching pay
		//9	addl month salary.
		String strTempTable = CT.createUniqueTable(dbOP, 
		"(ui_ int, basic_sal_ decimal(10,2),admin_pay_ decimal(10,2),allowance_confi decimal(10,2),"+
		"basic_suppl decimal(10, 2), de_minimis decimal(10,2),teaching_pay decimal(10,2), addl_pay decimal(10,2), basic_sal_temp decimal(10,2))");
		if(strTempTable == null) {
			strErrMsg = "Error in creating temp storage.";
			return null;
		}
		String strTempTaxNTax = null;
		try {
			//get employee who got it..
			strSQLQuery = "insert into "+strTempTable+" select user_index, 0,0,0,0,0,0, amount,0 from PR_ADD_MONTH_EMP_LIST "+
				" where pay_index = "+strPayIndex+" and is_valid = 1";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
				strErrMsg = "Error in getting employee - Error Code 01";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			if(WI.fillTextValue("group_index").length() == 0) {
				strSQLQuery = "delete from  "+strTempTable+" where ui_ in (select user_index from PR_EMP_GROUP)";
			}
			else {
				strSQLQuery = "delete from  "+strTempTable+" where ui_ not in (select user_index from PR_EMP_GROUP)";
			}
		// Same group rule as the report method: no group drops grouped employees, and a group
		// drops ungrouped ones.
		dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
		
		
			if(!bolShowActual) {
				//if project delete resigned or terminated.
				strSQLQuery = "delete from  "+strTempTable+" where ui_ in (select user_index from user_table join "+strTempTable+
				" on (ui_ = user_index) where expire_date is not null)";
				// Projection leaves out employees whose user_table row has an expire date.
				dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			}
			
			
			Vector vProjMonthMultiply2x = new Vector();//employees counted twice for the projection month.
			
			Vector vTemp = new Vector();
			int iMul = 1;
			// Users with exactly two schedule periods in the projection month and no expire date.
			// In actual mode iProjMonth keeps its initial 0, and this list is not used further.
			strSQLQuery = "select user_index, count(*) from PR_EDTR_SAL_PERIOD "+
							" join PR_EMP_SAL_SCHEDULE "+
							" on (PR_EMP_SAL_SCHEDULE.period_index = pr_edtr_sal_period.period_index) "+
							" where month_of = "+iProjMonth+" and year_of = "+strYearOf+
							" and is_valid = 1 and not exists (select user_index from user_table where expire_date is not null "+
							" and user_index = PR_EMP_SAL_SCHEDULE.user_index) group by user_index having count(*) = 2";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vTemp.addElement(rs.getString(1));
			}
			rs.close();

			if(!bolShowActual) {
				
				// In projection mode, users on that list who have exactly one salary row in the
				// month count double below.
				strSQLQuery = "select pr_edtr_manual.user_index, count(*) from pr_edtr_manual "+
						" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
				" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
				" where pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0  "+
				" and month_of = "+iProjMonth+" and year_of = "+strYearOf+
				" group by pr_edtr_manual.user_index having count(*) = 1";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					if(vTemp.indexOf(rs.getString(1)) > -1)
						vProjMonthMultiply2x.addElement(rs.getString(1));
				}
				rs.close();
			}
			strSQLQuery = "select count(*) from "+strTempTable;
			rs = dbOP.executeQuery(strSQLQuery);
			rs.next();
			if(rs.getInt(1)== 0){
				strErrMsg = "Additional Month Pay is not yet processed.";
				rs.close();
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			rs.close();
			
			//get teaching salary, if it is actual.
			if(bolShowActual)
			{
				// Actual mode takes teaching_pay from basic_sal in pr_prev_sal_detail, and basic
				// is taken net of AWOL, late/undertime, faculty absence and leave. Projection uses
				// the plain period rate.
				strSQLQuery = "update "+strTempTable+" set teaching_pay = basic_sal from PR_PREV_SAL_DETAIL join "+
				strTempTable+" on (ui_ = user_index) where PR_PREV_SAL_DETAIL.year_of = "+strYearOf+" and is_valid = 1";
				dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
				strSQLQuery = "sum(period_rate - awol_amt - late_under_amt - faculty_absence - leave_deduction_amt)";
			}
			else
				strSQLQuery = "sum(period_rate)";
			//just add basic salary......
			strSQLQuery = "update "+strTempTable+" set basic_sal_ = ("+
		" select "+strSQLQuery+" from pr_edtr_manual "+
		" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
		" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
		" where pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0  "+
		strSalPeriodCon+" and pr_edtr_manual.user_index = ui_)";
			
		// Each employee's basic_sal_ is the sum for the chosen months; no salary rows leaves it
		// null, which the final query reads as 0.
		dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
		
		if(bolShowActual)
		vRetResult = addl13thMonthPayEAC(dbOP,"***"+strSalPeriodCon); //get actual amt.
		else
		vRetResult = addl13thMonthPayEAC(dbOP,"*****"+strSalPeriodCon); //projection only.
		// With "***" the helper keeps its work table and returns its name as element 0; "*****"
		// adds projection mode.
		if(vRetResult != null) {
			// Takes over the helper's work table, which is dropped at the end.
			strTempTaxNTax = (String)vRetResult.remove(0);
			if(!bolShowActual){
				strSQLQuery = "delete from "+strTempTaxNTax+" where (fn like 'basic%' and fn not like 'basic s%') or fn like '%adjustment%'";
				dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			}
			// The category order matters: each step copies matching rows into a column, then
			// deletes them so later steps skip them. Basic names other than "basic s..." are added
			// to basic_sal_; "basic s..." rows go with suppl rows to basic_suppl; whatever remains
			// becomes de_minimis.
			strSQLQuery = "update "+strTempTable+" set basic_sal_temp = (select sum(amt) from "+strTempTaxNTax+
			" where fn like 'basic%' and fn not like 'basic s%' and ui = ui_ group by ui)";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			// Employees without basic rows get 0, so the addition below keeps basic_sal_ instead
			// of turning it null.
			dbOP.executeUpdateWithTrans("update "+strTempTable+" set basic_sal_temp = 0 where basic_sal_temp is null", null, null, false);
			dbOP.executeUpdateWithTrans("update "+strTempTable+" set basic_sal_ = basic_sal_ + basic_sal_temp", null, null, false);
			dbOP.executeUpdateWithTrans("delete from "+strTempTaxNTax+" where fn like 'basic%' and fn not like 'basic s%'", null, null, false);
			strSQLQuery = "update "+strTempTable+" set admin_pay_ = (select sum(amt) from "+strTempTaxNTax+
			" where fn like 'admin%' and ui = ui_ group by ui)";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			dbOP.executeUpdateWithTrans("delete from "+strTempTaxNTax+" where fn like 'admin%'", null, null, false);
			
			strSQLQuery = "update "+strTempTable+" set allowance_confi = (select sum(amt) from "+strTempTaxNTax+
			" where fn like 'allowance%' and ui = ui_ group by ui)";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			dbOP.executeUpdateWithTrans("delete from "+strTempTaxNTax+" where fn like 'allowance%'", null, null, false);
			
			strSQLQuery = "update "+strTempTable+" set basic_suppl = (select sum(amt) from "+strTempTaxNTax+
			" where (fn like 'suppl%' or fn like 'basic s%') and ui = ui_ group by ui)";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			dbOP.executeUpdateWithTrans("delete from "+strTempTaxNTax+" where fn like 'suppl%' or fn like 'basic s%'", null, null, false);
			
			// Everything not taken by the earlier categories.
			strSQLQuery = "update "+strTempTable+" set de_minimis = (select sum(amt) from "+strTempTaxNTax+
			" where ui = ui_ group by ui)";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
		}
		
		strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, basic_sal_, admin_pay_, "+
		"allowance_confi, basic_suppl, de_minimis, teaching_pay, addl_pay from "+strTempTable+
		" join user_table on (user_table.user_index = ui_) "+
		" order by lname, fname";
		rs = dbOP.executeQuery(strSQLQuery);
		vRetResult = new Vector();
		while(rs.next()){
		// In actual mode the list is empty, so iMul stays 1.
		if(vProjMonthMultiply2x.indexOf(rs.getString(1)) > -1)
			iMul = 2;
		else
			iMul = 1;
			vRetResult.addElement(rs.getString(1));//userIndex
			vRetResult.addElement(rs.getString(2));
			vRetResult.addElement(WI.formatName(rs.getString(3),rs.getString(4),rs.getString(5),4));
			// Amounts from the period are scaled by the month count and by iMul: basic 10,000 with
			// factor 2 and iMul 2 shows 40,000. Teaching pay and the listed amount are not scaled.
			vRetResult.addElement(CommonUtil.formatFloat((rs.getDouble(6)*iProjMulFactor)*iMul,true));
			vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(7)*iProjMulFactor*iMul,true));
			vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(8)*iProjMulFactor*iMul,true));
			vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(9)*iProjMulFactor*iMul,true));
			vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(10)*iProjMulFactor*iMul,true));
			vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(11),true));
			vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(12),true));//addl pay is not in the total.
			// The total adds the scaled amounts and teaching pay, leaving out the listed amount.
			vRetResult.addElement(CommonUtil.formatFloat(((rs.getDouble(6)+rs.getDouble(7)+rs.getDouble(8)+
						rs.getDouble(9)+rs.getDouble(10))*iProjMulFactor*iMul)+rs.getDouble(11),true));
		}
		rs.close();
		}
		catch (SQLException sqlE) {
			sqlE.printStackTrace();
			strErrMsg = "Error in SQLQuery.";
			System.out.println(strSQLQuery);
			vRetResult = null;
		}
		// Both work tables are dropped after success or failure.
		CT.dropUniqueTable(dbOP, strTempTaxNTax);
		CT.dropUniqueTable(dbOP, strTempTable);
		return vRetResult;
	}



	
/**
 * Links additional pays as sub pays of a main pay in pr_addl_pay_sub: action 0 deletes a link by
 * record_index, 4 lists a main pay's sub pays as [record_index, pay_name] pairs, and 1 adds a
 * link. Amounts on a main pay's sub pays are later subtracted from the main pay's computed amount.
 */
public Vector operateOnSubAddlPay(DBOperation dbOP, HttpServletRequest request, int iAction){
		String strAuthID = (String)request.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		WebInterface WI = new WebInterface(request);
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;
		try{
			String strMainIndex = WI.fillTextValue("pay_index");
			String strInfoIndex = WI.fillTextValue("info_index");
			// Delete removes the link row itself rather than marking it.
			if(iAction == 0) {//delete
				if(strInfoIndex.length() == 0) {
					strErrMsg = "Reference index missing.";
					return null;
				}
				//only numeric indexes are put into the query.
				if(!strInfoIndex.matches("-?\\d+")) {
					strErrMsg = "Invalid reference index.";
					return null;
				}
				strSQLQuery = "delete from pr_addl_pay_sub where record_index = "+strInfoIndex;
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) 
					throw new SQLException();
			}
			
			if(iAction == 4) {//view all.
				if(!strMainIndex.matches("-?\\d+")) {
					strErrMsg = "Invalid additional pay reference.";
					return null;
				}
				// Two slots per link: record_index and the sub pay's name.
				strSQLQuery = new StringBuffer().append("select record_index, pay_name from pr_addl_pay_sub ").append(
				" join pr_addl_pay_mgmt on(sub_pay_index = pay_index) ").append(
				" where main_pay_index = ").append(strMainIndex).toString();
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
				}
				rs.close();
				if(vRetResult != null && vRetResult.size() != 0)
					return vRetResult;
				strErrMsg = "No result found";
				return null;
			}
			if(iAction == 1) {//add
				String strSubIndex = WI.fillTextValue("sub_index");	
				if(strSubIndex.length() == 0) {
					strErrMsg = "Please select additional pay summation to subtract";
					return null;
				}	
				if(!strSubIndex.matches("-?\\d+") || !strMainIndex.matches("-?\\d+")) {
					strErrMsg = "Invalid additional pay reference.";
					return null;
				}
				// A sub pay may belong to only one main and may not itself be a main; any row
				// naming it either way blocks the add.
				strSQLQuery = "select record_index from pr_addl_pay_sub where sub_pay_index = "+strSubIndex+" or main_pay_index = "+strSubIndex;
				strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
				if(strSQLQuery != null) {
					strErrMsg = "Additional pay is either already a main bonus or is already under another main";
					return null;
				}
				strSQLQuery = new StringBuffer().append("insert into pr_addl_pay_sub(main_pay_index, sub_pay_index) values ").append(
				" (").append(strMainIndex).append(", ").append(strSubIndex).append(")").toString();
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) 
					throw new SQLException();
			}
		}catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog
				,"ReportPayroll","searchAddlPay(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			dbOP.rollbackOP();
			return null;
		}
		// Commits the delete or insert; the list and validation returns leave before this line.
		dbOP.commitOP();
		return vRetResult;
	}
	
	/**
	 * Preview of computed amounts for a page of employees, with nothing written. It follows the
	 * formula of operateOnAddlPayEmpList but with no projection, school-code variants or temporary
	 * tables, and it subtracts sub-pay amounts.
	 */
	public Vector generateBonusEmpList(DBOperation dbOP, HttpServletRequest request) {
		String strAuthID = (String)request.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		WebInterface WI = new WebInterface(request);
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		Vector vBonus = null;
		ResultSet rs = null;
		Vector vAddlItems = new Vector();
		
		// Page number; a missing value or "0" means page 1.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		if(strJumpTo.compareTo("0") == 0) 
			strJumpTo = "1";
		
		String strEmpIndex = WI.fillTextValue("emp_id");	
		String strEmpStatus = WI.fillTextValue("pt_ft");
		String strCollege = WI.fillTextValue("c_index");
		String strDepartment = WI.fillTextValue("d_index");
		String strBonusIndex = WI.fillTextValue("pay_index");
		String strProcedure = null;
		String strAmount = null;
		String strMonthFr = null;
		String strMonthTo = null;
		String strOperator1 = null;
		String strVal1 = null;
		String strVal2 = null;
		String strYearOf= WI.fillTextValue("year_of");
		String strIncludeLate = null;
		String strMultiplier = null;
		
		WI.fillTextValue("team_index");
		// A mapped employee ID becomes a user_index condition for the search.
		if(strEmpIndex.length() > 0){
			strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
			if(strEmpIndex == null || strEmpIndex.length() == 0) {
				strErrMsg = "Employee ID not found";
				return null;
			}
			strEmpIndex = " and user_table.user_index = "+strEmpIndex;
		}
		String strEmpCatg = WI.fillTextValue("employee_category");
		if (strEmpCatg.length()==0)
			strEmpCatg = "";
		else if (strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		
		//month and year range condition
		String strAddlCon = "";
		 
		if(strBonusIndex.length() == 0) {
			strErrMsg = "Please select additional month pay / bonus";
			return null;
		}
		
		String strCon = null;
		String[] astrFieldName = {"info_faculty_basic.pt_ft","info_faculty_basic.c_index","info_faculty_basic.d_index"};
		String[] astrFieldValue = {strEmpStatus, strCollege, strDepartment};
		//these values are put into the query unquoted, so only numeric values are accepted.
		for(int i = 0; i < astrFieldValue.length; ++i) {
			// Filter values go unquoted into the condition, so each must be empty or an optionally
			// signed integer.
			if(astrFieldValue[i] != null && astrFieldValue[i].length() > 0 && !astrFieldValue[i].matches("-?\\d+")) {
				strErrMsg = "Invalid search condition.";
				return null;
			}
		}
		String[] astrCon = {"=","=","="};
		boolean[] abolIsString = {false, false, false};
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		
		String strSortCon = null;
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"), 
										WI.fillTextValue("sort_by2"), 
										WI.fillTextValue("sort_by3") };
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"), 
								WI.fillTextValue("sort_by2_con"), 
								WI.fillTextValue("sort_by3_con")};
		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		if(strSortCon.length() == 0)
			strSortCon = " order by lname, fname ";
		// Printing or view_all returns every row by setting the shared page size to 0.
		if(WI.fillTextValue("print_pg").length() > 0) 
			defSearchSize = 0;
		if(WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;
		
		try{
			//get the employees to list, plus other information.
			strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, c_name, "+
					" d_name, null, null, null, null "+ // placeholder columns, the computed amount is set in the first
					" from user_table "+
					" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
					" left join college on (info_faculty_basic.c_index = college.c_index) "+
					" left join department on (info_faculty_basic.d_index = department.d_index) "+
					" where user_table.is_valid = 1 "+strEmpCatg+strEmpIndex+strCon+strSortCon;
			// Page of employees matching the request filters only; the setup's own target is not
			// applied to this list.
			vRetResult = executeQuery(strSQLQuery,11,dbOP,strJumpTo,defSearchSize);
			if(vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No result found";
				return null;
			}
		
			//get bonus details.
			vBonus = operateOnAddlMonthPay(dbOP,request,3,strBonusIndex);
			// Setup fields replace the locals by the same slots the other generators use.
			if(vBonus == null || vBonus.size() <= 0) {
				strErrMsg = "Bonus detail not found";
				return null;
			}
			strBonusIndex = (String)vBonus.elementAt(0);
			strEmpIndex = WI.getStrValue((String)vBonus.elementAt(13),"");
			strEmpCatg = WI.getStrValue((String)vBonus.elementAt(14),"");
			strEmpStatus = WI.getStrValue((String)vBonus.elementAt(15),"");
			strCollege = WI.getStrValue((String)vBonus.elementAt(22),"");
			strDepartment = WI.getStrValue((String)vBonus.elementAt(23),"");
			strProcedure = WI.getStrValue((String)vBonus.elementAt(2),"");
			strMonthFr = WI.getStrValue((String)vBonus.elementAt(3),"");
			strMonthTo = WI.getStrValue((String)vBonus.elementAt(4),"");
			strYearOf = WI.getStrValue((String)vBonus.elementAt(5),"0");
			strAmount = WI.getStrValue((String)vBonus.elementAt(9),"");
			strOperator1 = WI.getStrValue((String)vBonus.elementAt(10),"");
			strVal1 = WI.getStrValue((String)vBonus.elementAt(11),"");
			strVal2 = WI.getStrValue((String)vBonus.elementAt(12),"");
			strIncludeLate = WI.getStrValue((String)vBonus.elementAt(24),"0");
			strMultiplier = WI.getStrValue((String)vBonus.elementAt(25),"1");
			
			boolean bolGross = false;
			boolean bolNet = false;
			boolean bolBasic = false;
			
			double dSalary = 0d;
			double dTotalAddlPay = 0d;
			double dOTAmt = 0d;
			double dFacultySal = 0d;
			
			int iMonthFr = Integer.parseInt(WI.getStrValue(strMonthFr,"0"));
			int iMonthTo = Integer.parseInt(WI.getStrValue(strMonthTo,"0"));
			int iYearOf = Integer.parseInt(strYearOf);
			//a range whose start month is after its end month runs into the next year.
			if(iMonthFr > iMonthTo) 
				strAddlCon = new StringBuffer().append(" and ((month_of >= ").append(iMonthFr).append(" and year_of = ").append(strYearOf).append(") ").append(
					"  or (month_of <= ").append(iMonthTo).append(" and year_of = ").append(iYearOf + 1).append("))").toString();
			else 
				strAddlCon = new StringBuffer().append(" and (month_of between ").append(iMonthFr).append(" and ").append(iMonthTo).append(")").append(
					" and year_of = ").append(strYearOf).toString();

			if(strProcedure == null) 
				return null;
			
			//get the components that make up this additional pay.
			strSQLQuery = "select SALARY_TYPE, ITEM, BENEFIT_INDEX from PR_ADD_MONTH_PMT_COMP "+
						  " where is_valid = 1 and is_del = 0 and year = "+strYearOf+
						  " and pay_index = "+strBonusIndex;
				
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vAddlItems.addElement(rs.getString(1));
				vAddlItems.addElement(rs.getString(2));
				vAddlItems.addElement(rs.getString(3));
			}
			rs.close();
			
			// Same base rule: one component picks gross ("1"), net ("2") or basic; no components,
			// or several, mean basic.
			if(vAddlItems != null && vAddlItems.size() == 3) {
				if(((String)vAddlItems.elementAt(0)).equals("1")) 
					bolGross = true;
				else if(((String)vAddlItems.elementAt(0)).equals("2")) 
					bolNet = true;
				else 
					bolBasic = true;
			}else 
				bolBasic = true;
			
			
			PreparedStatement pstSumAmount = null;
			PreparedStatement pstIncentive = null;
			PreparedStatement pstBenefit = null;
			PreparedStatement pstPrevSal = null;
			PreparedStatement pstCheckPrev = null;
			
			
			strSQLQuery = new StringBuffer().append(
				"select sum(period_rate), sum(gross_salary), sum(salary), sum(ot_amt), ").append(
				" sum(faculty_salary), sum(awol_amt), sum(late_under_amt), sum(faculty_absence), ").append(
				" sum(leave_deduction_amt) from pr_edtr_manual ").append(
				" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) ").append(
				" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) ").append(
				" where pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0  ").append(strAddlCon).append(
				" and pr_edtr_manual.user_index = ? ").toString();
			pstSumAmount = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = "select i_amount from pr_edtr_salary_incentive "+
						  " join pr_edtr_salary on (pr_edtr_salary_incentive.salary_index = pr_edtr_salary.salary_index) "+
						  " where pr_edtr_salary.user_index = ? and benefit_index = ?";
			pstIncentive = dbOP.getPreparedStatement(strSQLQuery);						  
						  
			strSQLQuery = "select ded_amount from pr_edtr_salary "+
						  " join pr_edtr_salary_othcon on (pr_edtr_salary.salary_index = pr_edtr_salary_othcon.salary_index) "+
						  " where pr_edtr_salary.user_index = ? and benefit_index = ? ";
			pstBenefit = dbOP.getPreparedStatement(strSQLQuery);			  
			
			strSQLQuery = new StringBuffer().append(
						"select basic_sal, gross_sal, net_sal from pr_prev_sal_detail ").append(
						" where is_valid = 1 and is_previous = 0 and user_index = ? ").append(
						" and year_of = ").append(strYearOf).toString();
			pstPrevSal = dbOP.getPreparedStatement(strSQLQuery);						
			
			strSQLQuery = new StringBuffer().append(
				" select sum(amount) from pr_add_month_emp_list ").append(
				" join pr_addl_pay_sub on (pay_index = sub_pay_index) ").append(
				" where user_index = ? and main_pay_index = ").append(strBonusIndex).toString();
			pstCheckPrev = dbOP.getPreparedStatement(strSQLQuery);
			
			double dBenefitTotal = 0d;
			double dIncentiveTotal = 0d;
			double dVal1 = 0d;
			double dVal2 = 0d;
			double dPrevTotal = 0d;
			boolean bolHasOT = false;
			String strTemp = null;
			
			// Each row's user index is read from slot 0 of its 11 slots, and every running value
			// is reset per employee.
			for(int iMain = 0; iMain < vRetResult.size(); iMain+=11) {
				bolHasOT = false;
				strEmpIndex = (String)vRetResult.elementAt(iMain);
				dPrevTotal = 0d;
				dSalary = 0d;
				dTotalAddlPay = 0d;
				dBenefitTotal = 0d;
				dIncentiveTotal = 0d;
				
			// Fixed amount: the same figure for everyone, commas removed.
			if(strProcedure.equals("0")) {
					strAmount = ConversionTable.replaceString(strAmount,",","");
					strAmount = WI.getStrValue(strAmount,"0");
					dTotalAddlPay = Double.parseDouble(strAmount);
				}else {
					//get sum of months of each employee. this will be added to bonus and month etc, depending on value.
					pstSumAmount.setString(1, strEmpIndex);
					rs = pstSumAmount.executeQuery();
					if(rs.next()) {
						if(bolGross) 
							dSalary = rs.getDouble(2);
						else if(bolNet) 
							dSalary = rs.getDouble(3);
						else if(bolBasic) {
							// Basic base less all four deductions unless include_ded is "1"; no
							// school-code variant applies here.
							dSalary = rs.getDouble(1);			
							if(!strIncludeLate.equals("1")) {				
								dSalary -= (rs.getDouble(6) + rs.getDouble(7) + rs.getDouble(8) + rs.getDouble(9));
								
							}
						}
						
						dOTAmt = rs.getDouble(4);
						dFacultySal = rs.getDouble(5);
					}
					rs.close();
					
					//get incentives if any and add to basic.
					if(bolBasic && vAddlItems != null && vAddlItems.size() > 0) {
						// Item "1" adds incentives, "0" adds benefits and "2" marks overtime as
						// included.
						for(int i = 0; i < vAddlItems.size(); i+=3) {
							strTemp = WI.getStrValue((String)vAddlItems.elementAt(i+1));
							if(strTemp.equals("1")) {//incentive
								pstIncentive.setString(1, strEmpIndex);
								pstIncentive.setString(2, (String)vAddlItems.elementAt(i+2));
								rs = pstIncentive.executeQuery();
								if(rs.next()) {
									dIncentiveTotal+=rs.getDouble(1);
								}
								rs.close();
							}else if(strTemp.equals("0")){//benefit
								pstBenefit.setString(1, strEmpIndex);
								pstBenefit.setString(2, (String)vAddlItems.elementAt(i+2));
								rs = pstBenefit.executeQuery();
								if(rs.next()) {
									dBenefitTotal+=rs.getDouble(1);
								}
								rs.close();
							}else if(strTemp.equals("2")){//overtime
								bolHasOT = true;
							}
						}
					}
					
					//get previous salary if any.
					pstPrevSal.setString(1, strEmpIndex);
					rs = pstPrevSal.executeQuery();
					// The previous-salary column matching the base is added; with no row the value
					// stays 0.
					if(rs.next()) {
						if(bolGross) 
							dPrevTotal = rs.getDouble(2);
						else if(bolNet) 
							dPrevTotal = rs.getDouble(3);
						else if(bolBasic) 
							dPrevTotal = rs.getDouble(1);
					}
					
					// Overtime counts only when a component has item "2".
					if(!bolHasOT) 
						dOTAmt = 0d;
					
					dTotalAddlPay = dSalary + dBenefitTotal+dIncentiveTotal + dFacultySal + dPrevTotal + dOTAmt;
			
					strVal1 = ConversionTable.replaceString(strVal1, ",","");
					dVal1 = Double.parseDouble(strVal1);
					
					//divide or multiply the total by the configured value.
					if(strOperator1.equals("0")) 
						dTotalAddlPay/=dVal1;
					else
						dTotalAddlPay*=dVal1;
					
					// Example: a 60,000 base with operator "0", value1 12 and multiplier 2 gives
					// 10,000 before value2.
					dTotalAddlPay *= Double.parseDouble(strMultiplier);
					
					if(strVal2 != null && strVal2.length() > 0) {
						strVal2 = ConversionTable.replaceString(strVal2, ",","");
						dVal2 = Double.parseDouble(strVal2);
						dTotalAddlPay+=dVal2;
					}
				}
				
				//less the amounts already given under the sub pays of this bonus.
					dPrevTotal = 0d;
				// Sub-pay amounts are subtracted for every procedure, including fixed amounts.
				pstCheckPrev.setString(1, strEmpIndex);
				rs = pstCheckPrev.executeQuery();
				if(rs.next())
					dPrevTotal = rs.getDouble(1);
				rs.close();
				
				dTotalAddlPay -=dPrevTotal;
				
				// Slot 7 gets the amount to two decimals; negative results are written as they
				// are, since nothing is stored.
				vRetResult.setElementAt(CommonUtil.formatFloat(dTotalAddlPay,2), iMain+7);
			}
		}catch(SQLException sqlE){
			
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog
				,"ReportPayroll","searchAddlPay(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		
			return vRetResult;
	}
	


	

	/**
	 * Searches the additional month pay / bonus list, or moves the bonus into
	 * or out of the saved payroll of the selected salary period.
	 * 
	 * @param dbOP
	 * @param req
	 * @param iAction
	 *            4 - search, 1 - add to payroll, 0 - remove from payroll
	 */
	public Vector operateOnBonusMove(DBOperation dbOP, HttpServletRequest req,
			int iAction) {
		// Amounts move into the pr_edtr_salary rows of one salary period, and
		// pr_add_month_emp_list.sal_index records which salary row holds each amount.
		String strAuthID = (String) req.getSession(false).getAttribute(
				"userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		WebInterface WI = new WebInterface(req);
		Vector vRetResult = new Vector();

		String strSQLQuery = null;
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");

		if (strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		String strEmpIndex = WI.fillTextValue("emp_id");
		String strEmpStatus = WI.fillTextValue("pt_ft");
		String strCollege = WI.fillTextValue("c_index");
		String strDepartment = WI.fillTextValue("d_index");
		String strBonusIndex = WI.fillTextValue("pay_index");
		// The salary period index must be digits only.
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");

		// the index is put into the SQL text, so only digits are taken.
		if (strSalPeriodIndex.length() == 0 || !strSalPeriodIndex.matches("\\d+")) {
			strErrMsg = "Please select salary period";
			return null;
		}
		// The period's period_index links to PR_EMP_SAL_SCHEDULE in the search for rows not yet
		// moved.
		String strPeriodIndex = dbOP.mapOneToOther("pr_edtr_sal_period",
				"is_valid", "1", "period_index",
				" and sal_period_index = " + strSalPeriodIndex);

		if (strEmpIndex.length() > 0) {
			strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
			if (strEmpIndex == null || strEmpIndex.length() == 0) {
				strErrMsg = "Employee ID not found";
				return null;
			}
			strEmpIndex = " and user_table.user_index = " + strEmpIndex;
		}
		String strEmpCatg = WI.fillTextValue("employee_category");
		if (strEmpCatg.length() == 0) {
			strEmpCatg = "";
		}
		// teaching only
		else if (strEmpCatg.equals("1")) {
			strEmpCatg = " and teaching_staff = 1 ";
		} else {
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		}
		// the index is put into the SQL text, so only digits are taken.
		if (strBonusIndex.length() == 0 || !strBonusIndex.matches("\\d+")) {
			strErrMsg = "Please select additional month pay / bonus";
			return null;
		}

		// status, college, department, employee type.
		String strCon = null;
		String[] astrFieldName = { "info_faculty_basic.pt_ft ",
				"info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX",
				"info_faculty_basic.emp_type_index" };
		String[] astrFieldValue = { strEmpStatus, strCollege, strDepartment,
				WI.fillTextValue("emp_position") };
		String[] astrCon = { "=", "=", "=", "=" };
		boolean[] abolIsString = { false, false, false, false };
		// The condition is built before the loop below checks the values; an invalid value still
		// returns before the condition reaches any query.
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon,
				abolIsString); // convert the values to new condition
		for (int i = 0; i < astrFieldValue.length; ++i) {
			if (astrFieldValue[i] != null && astrFieldValue[i].length() > 0 && !astrFieldValue[i].matches("-?\\d+")) {
				strErrMsg = "Invalid search condition.";
				return null;
			}
		}
		String strSortCon = null;
		String[] astrSortByFieldName = new String[3];
		String[] astrAscDesc = new String[3];
		astrSortByFieldName[0] = WI.fillTextValue("sort_by1");
		astrSortByFieldName[1] = WI.fillTextValue("sort_by2");
		astrSortByFieldName[2] = WI.fillTextValue("sort_by3");
		astrAscDesc[0] = WI.fillTextValue("sort_by1_con");
		astrAscDesc[1] = WI.fillTextValue("sort_by2_con");
		astrAscDesc[2] = WI.fillTextValue("sort_by3_con");
		strSortCon = super.constructSortByCondition(astrSortByFieldName,
				astrAscDesc);
		if (strSortCon.length() == 0) // assign a default order.
			strSortCon = " order by lname, fname ";
		if (WI.fillTextValue("print_pg").length() > 0)
			defSearchSize = 0;// show all if it is printing.
		if (WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;// show all.

		int[] aiLongIndex = { 1 };
		ResultSet rs = null;
		try {

			// for search.
			if (iAction == 4) {
				// With with_schedule "1": rows already moved into a salary of this period, with
				// slot 11 taken from is_sal_released. Otherwise: unmoved rows (sal_index null) of
				// employees scheduled in the period. Each row has 15 slots, and 12–14 stay null.
				if (WI.fillTextValue("with_schedule").equals("1")) {
					strSQLQuery = new StringBuffer(
							"select pr_add_month_emp_list.user_index, id_number, fname, mname, lname, c_name, "
									+ " d_name, amount, date_release, amount_ded, emp_bonus_index, is_sal_released, "
									+
									// 12,13,14
									" null, null, null from pr_add_month_emp_list "
									+ " join user_table on (pr_add_month_emp_list.user_index = user_table.user_index) "
									+ " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "
									+ " join pr_edtr_salary on (pr_add_month_emp_list.sal_index = pr_edtr_salary.salary_index) "
									+ " left join college on (info_faculty_basic.c_index = college.c_index) "
									+ " left join department on (info_faculty_basic.d_index = department.d_index) "
									+
									// for each of the employee to be added the
									// additional bonus.
									" where pay_index = ").append(strBonusIndex)
							.append(strEmpCatg)
							.append(strEmpIndex)
							.append(strCon)
							.append(" and user_table.is_valid = 1 and user_table.is_del = 0 ")
							.append(
									" and exists(select * from pr_edtr_manual where is_valid = 1 ")
							.append("   and pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index ")
							.append("   and sal_period_index = ").append(
									strSalPeriodIndex).append(") ").toString();
				} else {
					strSQLQuery = new StringBuffer(
							"select pr_add_month_emp_list.user_index, id_number, fname, mname, lname, c_name, "
									+ " d_name, amount, date_release, amount_ded, emp_bonus_index, null, null,"
									+
									// 12,13,14
									" null, null  from pr_add_month_emp_list "
									+ " join user_table on (pr_add_month_emp_list.user_index = user_table.user_index) "
									+ " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "
									+ " left join college on (info_faculty_basic.c_index = college.c_index) "
									+ " left join department on (info_faculty_basic.d_index = department.d_index) "
									+
									// for each of the employee to be added the
									// additional bonus.
									" where pay_index = ").append(strBonusIndex)
							.append(strEmpCatg)
							.append(strEmpIndex)
							.append(strCon)
							.append(" and user_table.is_valid = 1 and user_table.is_del = 0 and sal_index is null ")
							.append(
									" and exists(select * from pr_emp_sal_schedule ")
							.append("    where pr_emp_sal_schedule.user_index = user_table.user_index ")
							.append("    and period_index = ").append(
									strPeriodIndex).append(")").toString();
				}
				vRetResult = executeQuery(strSQLQuery + strSortCon, 15, dbOP, strJumpTo,
						defSearchSize, null, aiLongIndex);
				if (vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No result found";
					return null;
				}
				// For unmoved rows, slot 11 gets is_sal_released from the period's salary rows,
				// matched by the Long user index; indexOf finds the first equal Long in the whole
				// vector.
				if (!WI.fillTextValue("with_schedule").equals("1")) {
					// fill in the salary released flag of each employee from
					// the saved payroll of the period.
					Long lIndex = null;
					int iIndexOf = 0;
					strSQLQuery = new StringBuffer(
							"select pr_edtr_manual.user_index, is_sal_released from pr_edtr_salary "
									+ " join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "
									+ " and pr_edtr_salary.is_valid = 1 and sal_period_index = ")
							.append(strSalPeriodIndex).toString();
					rs = dbOP.executeQuery(strSQLQuery);
					while (rs.next()) {
						lIndex = new Long(rs.getLong(1));
						iIndexOf = vRetResult.indexOf(lIndex);
						if (iIndexOf != -1) {
							vRetResult.setElementAt(rs.getString(2),
									iIndexOf + 11);
						}
					}
					rs.close();
				}
				return vRetResult;
			} 
			// for saving.
			else if (iAction == 1 || iAction == 0) {
				// Number of form rows, 0 when absent.
				int iMaxItems = Integer.parseInt(WI.getStrValue(WI
						.fillTextValue("emp_count"), "0"));
				// sets or clears the salary index of the additional month pay
				// entry and adds or removes the amount from the salary.
				PreparedStatement pstSet = null, pstSetPeriod = null;
				String strBonusName = WI.getInsertValueForDB(WI
						.fillTextValue("bonus_name"), true, null), strAmount = null, strEmpBonusIndex = null, strEmpId = null;
				PreparedStatement pstGetSalIndex = null;
				String strSalIndex = null;
				
				
				// add / save.
				if (iAction == 1) {
					//avoid null problem.
					strSQLQuery = "update pr_edtr_salary set adhoc_bonus = 0 where adhoc_bonus is null ";
					// adhoc_bonus + ? on a null column would give null, so nulls become 0 before
					// any addition.
					dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false);
					
					// now save.
					strSQLQuery = "update pr_add_month_emp_list set sal_index = ? "
							+ " where emp_bonus_index = ?";
					pstSetPeriod = dbOP.getPreparedStatement(strSQLQuery);

					// just update the salary.
					strSQLQuery = new StringBuffer(
							"update pr_edtr_salary set salary = (salary + ?) , adhoc_bonus = (adhoc_bonus + ?), adhoc_bonus_desc = ")
							.append(strBonusName)
							.append(
									" where user_index = ?  and is_valid = 1 ")
							.append(
									" and exists(select * from pr_edtr_manual ")
							.append(
									"   where pr_edtr_salary.manual_encoding_index =  pr_edtr_manual.manual_encoding_index ")
							.append("   and sal_period_index = ").append(
									strSalPeriodIndex).append(")").toString();
					pstSet = dbOP.getPreparedStatement(strSQLQuery);
					
					//pstGetSalIndex = get salary index.
					strSQLQuery = new StringBuffer("select salary_index, is_sal_released from pr_edtr_salary " + 
						" join pr_edtr_manual on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) " + 
						" where pr_edtr_salary.user_index = ? and sal_period_index = ").append(strSalPeriodIndex)
						.append(" and pr_edtr_salary.is_valid = 1").toString();
					// Reads back the salary row so its index can be stored on the list row.
					pstGetSalIndex = dbOP.getPreparedStatement(strSQLQuery);
				}
				else{
					// Removal clears sal_index, subtracts the amount and clears the description.
					strSQLQuery = "update pr_add_month_emp_list set sal_index = null "
						+ " where emp_bonus_index = ?";
					pstSetPeriod = dbOP.getPreparedStatement(strSQLQuery);

					// just update the salary.
					strSQLQuery = new StringBuffer(
							"update pr_edtr_salary set salary = (salary - ?) ,").append(
							" adhoc_bonus = (adhoc_bonus - ?) ,").append(" adhoc_bonus_desc = null ").append(
							" where user_index = ? and is_valid = 1 and exists(select * from pr_edtr_manual ").append(
							"   where pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index ").append(
							"   and sal_period_index = ").append(strSalPeriodIndex).append(")").toString();
					pstSet = dbOP.getPreparedStatement(strSQLQuery);
					
				}

				int iUpdated = 0;
				boolean bolIsReleased = false;
 				// Form rows 1 to emp_count - 1 are read.
 				for (int i = 1; i < iMaxItems; ++i) {
					iUpdated = 0;
					strEmpId = WI.fillTextValue("user_id_" + i);
					strEmpIndex = WI.fillTextValue("user_" + i);
					strAmount = WI.fillTextValue("amount_" + i);
					strEmpBonusIndex = WI.fillTextValue("emp_bonus_index_" + i);
					bolIsReleased =  WI.fillTextValue("is_released_").equals("1");
					// Commas are removed so the amount binds as numeric text.
					strAmount = ConversionTable.replaceString(strAmount, ",","");	
					if (WI.fillTextValue("save_" + i).length() == 0)
						continue;
					
					pstSet.setString(1, strAmount);
					pstSet.setString(2, strAmount);
					pstSet.setString(3, strEmpIndex);
					iUpdated = pstSet.executeUpdate();
					// A missing salary row is reported only when adding; a removal with no salary
					// row still clears sal_index.
					if (iUpdated <= 0 && iAction != 0) {
						if (strErrMsg == null)
							strErrMsg = "No saved payroll for : " + strEmpId;
						else
							strErrMsg = strErrMsg + "<br>No saved payroll for : " + strEmpId;
					}
					else if(iAction == 1){
						//get salary index.
						pstGetSalIndex.setString(1, strEmpIndex);
						rs = pstGetSalIndex.executeQuery();
						if(rs.next())
							strSalIndex = rs.getString(1);
						rs.close();
						// sal_index is set from the lookup of the salary row just updated.
						pstSetPeriod.setString(1, strSalIndex);
						pstSetPeriod.setString(2, strEmpBonusIndex);
						pstSetPeriod.executeUpdate();
					}
					else{
						pstSetPeriod.setString(1, strEmpBonusIndex);
						pstSetPeriod.executeUpdate();
					}
				}
			}
			// Any note returns null before the commit below.
			if (strErrMsg != null)
				return null;

		} catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
					strErrorToLog, "ReportPayroll", "searchAddlPay(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			dbOP.rollbackOP(); //roll back
			return null;
		}
		// Commits; this method makes no explicit auto-commit change.
		dbOP.commitOP();
		return vRetResult;
	}



  	/**
  	 * Manual counterpart of operateOnAddlPayEmpList: action 4 searches employees on or off a
  	 * setup's list, with 14 slots per row, and actions 1 and 0 save typed amounts or delete rows
  	 * without any computation.
  	 */
  	public Vector operateOnManualAddlPayEmpList(DBOperation dbOP, HttpServletRequest req, int iAction)
	{
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		WebInterface WI = new WebInterface(req);
		Vector vRetResult = new Vector(); 
		String strSQLQuery = null;
		ResultSet rs = null;
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		if (strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";

		String strEmpIndex = WI.fillTextValue("emp_id");
		String strEmpStatus = WI.fillTextValue("pt_ft");
		String strCollege = WI.fillTextValue("c_index");
		String strDepartment = WI.fillTextValue("d_index");
		String strBonusIndex = WI.fillTextValue("pay_index");
		// Quotes are doubled because year_of goes inside the date literals of the bank-account
		// query.
		String strYearOf = WI.fillTextValue("year_of").replace("'", "''");
		

		if (strEmpIndex.length() > 0) {
			strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
			if (strEmpIndex == null || strEmpIndex.length() == 0) {
				strErrMsg = "Employee ID not found";
				return null;	
			}
			strEmpIndex = " and user_table.user_index = "+strEmpIndex;
		}
		String strEmpCatg = WI.fillTextValue("employee_category");
        if (strEmpCatg.length() == 0) { 
            strEmpCatg = "";
        } else if (strEmpCatg.equals("1")) {
            strEmpCatg = " and teaching_staff = 1 ";
        } else {
            strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
        }
		
			if (strBonusIndex.length() == 0) {
				strErrMsg = "Please select additional month pay / bonus";
				return null;
			}
			// toIndex trims and normalizes the index, so " 012 " becomes "12"; anything that is
			// not a whole number gives null.
			strBonusIndex = toIndex(strBonusIndex);
			if (strBonusIndex == null) {
				strErrMsg = "Invalid additional month pay / bonus";
				return null;
			}
		
		//create the condition now. 
 		String strCon = null;
		String[] astrFieldName = {"info_faculty_basic.pt_ft","info_faculty_basic.c_index",
									"info_faculty_basic.d_index","info_faculty_basic.emp_type_index"};
		String[] astrFieldValue = {strEmpStatus,strCollege,strDepartment,WI.fillTextValue("emp_position")};
		String[] astrCon = {"=","=","=","="};
		boolean[] abolIsString = {false,false,false,false};
	
		// The department prefix is appended after the built condition, with quotes doubled.
		strCon = super.constructCondition(astrFieldName, astrFieldValue,astrCon, abolIsString); 
		if(WI.fillTextValue("dept_filter").length() > 0)
			strCon += " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";
		for (int i = 0; i < astrFieldValue.length; ++i) {
			if (astrFieldValue[i] != null && astrFieldValue[i].length() > 0 && !astrFieldValue[i].matches("-?\\d+")) {
				strErrMsg = "Invalid search condition.";
				return null;
			}
		}
		
		//creat order by field - 
		String strSortCon = null;
		
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"),WI.fillTextValue("sort_by3_con")};
		
		 
		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		if (strSortCon.length() == 0) strSortCon = " order by lname, fname ";
		
		if(WI.fillTextValue("view_all").length() > 0 || WI.fillTextValue("print_pg").length() > 0)
			defSearchSize = 0;
		int[] aiLongIndex = {1};
		
	try{
		if( iAction == 4){
			String strBankIndex = WI.fillTextValue("bank_index");
			String strGroupIndex = WI.fillTextValue("group_index");
			String strTeamIndex = WI.fillTextValue("team_index");
			// Bank, group and team indexes are normalized the same way before they reach the SQL.
			if (strBankIndex.length() > 0) {
				strBankIndex = toIndex(strBankIndex);
				if (strBankIndex == null) {
					strErrMsg = "Invalid bank";
					return null;
				}
			}
			if (strGroupIndex.length() > 0) {
				strGroupIndex = toIndex(strGroupIndex);
				if (strGroupIndex == null) {
					strErrMsg = "Invalid group";
					return null;
				}
			}
			if (strTeamIndex.length() > 0) {
				strTeamIndex = toIndex(strTeamIndex);
				if (strTeamIndex == null) {
					strErrMsg = "Invalid team";
					return null;
				}
			}
			String strIndexes = null;
// get group indexes of the auth user
			strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
			// Comma-joined group indexes the logged-in user processes; null when there are none.
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				if(strIndexes == null)
					strIndexes = rs.getString(1);
				else	
					strIndexes +=", "+rs.getString(1);
			}
			rs.close();
		
			//what value to display.. with_schedule = 1 lists employees already on the list, otherwise those not yet on it
			Vector vAccounts = new Vector(); 
			
			// With with_schedule "1", listed employees with amount, release date and deduction,
			// with slot 11 holding emp_bonus_index; slot 10 receives the bank account.
			if (WI.fillTextValue("with_schedule").equals("1")) {
				strSQLQuery = "select pr_add_month_emp_list.user_index, id_number, fname, mname, lname, c_name, "+
  				" d_name, amount, date_release, amount_ded, null, emp_bonus_index, null, null "+
  				" from pr_add_month_emp_list "+  
  				" join user_table on (pr_add_month_emp_list.user_index = user_table.user_index) "+  
  				" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+  
  				" left join college on (info_faculty_basic.c_index = college.c_index) "+ 
  				" left join department on (info_faculty_basic.d_index = department.d_index) "+
  				" where pay_index = "+strBonusIndex+" and user_table.is_valid = 1 "+
					" and pr_add_month_emp_list.is_valid = 1 "+
					" and user_table.is_del = 0 "+strEmpCatg+strEmpIndex+strCon;	
				if (strBankIndex.length() > 0) {
					strSQLQuery += " and exists(select * from pr_salary_main where bank_index = "+strBankIndex+
						"     and user_table.user_index = pr_salary_main.user_index and is_del = 0) ";
				}
		
			}
			else {
					// Employees without a valid list row for this setup; their amount slots stay
					// null.
					strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, c_name, "+
  				" d_name, null, null, null, null, null, null, null "+
  				" from user_table "+  
  				" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+  
  				" left join college on (info_faculty_basic.c_index = college.c_index) "+ 
  				" left join department on (info_faculty_basic.d_index = department.d_index) "+
  				" where user_table.is_valid = 1 and user_table.is_del = 0 "+
					" and not exists(select user_index from pr_add_month_emp_list "+
					"   where pay_index = "+strBonusIndex+
					"   and pr_add_month_emp_list.user_index = user_table.user_index "+
					"     and is_valid = 1)"+strEmpCatg+strEmpIndex+strCon;
			
				if (strBankIndex.length() > 0) {
					strSQLQuery += " and exists(select * from pr_salary_main where bank_index = "+strBankIndex+
						"     and user_table.user_index = pr_salary_main.user_index and is_del = 0) ";
				}
			}

			// The emptiness test reads the raw group_index, and the SQL uses the normalized
			// strGroupIndex.
			if (WI.fillTextValue("group_index").length() == 0) {
				strSQLQuery += " and (not exists(select user_index from pr_emp_group "+ 
												"     where pr_emp_group.user_index = user_table.user_index) ";
				if (strIndexes != null) {
				strSQLQuery += " or exists(select user_index from pr_emp_group "+
												"     where pr_emp_group.user_index = user_table.user_index "+
												"     and group_index in ("+strIndexes+"))";
				}
				strSQLQuery += ")";
			}
			else {
				strSQLQuery += " and exists(select user_index from pr_emp_group "+
												"     where pr_emp_group.user_index = user_table.user_index "+
												"     and group_index = "+strGroupIndex+" )";
			}
			
			if (WI.fillTextValue("team_index").length() > 0) {
				strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
												"     and ac_tun_team_member.member_index = user_table.user_index "+
												"     and team_index = "+strTeamIndex+" )";
			}
		
			strSQLQuery +=strSortCon;
			// Paged by defSearchSize, starting at page strJumpTo, with column 1 returned as a
			// Long.
			vRetResult = executeQuery(strSQLQuery, 14, dbOP, strJumpTo, defSearchSize, null, aiLongIndex);
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No result found";
				return null;
			}
			int iIndex = 0;
			long lUserIndex = 0l;
			// latest bank account of each employee valid in December of the year
			strSQLQuery = "select user_index, bank_account from pr_salary_main "+
  			" where ((validity_date_fr <='"+strYearOf+"-12-31' and validity_date_to is null) "+ 
				"  or (validity_date_fr <='"+strYearOf+"-12-1' and '"+strYearOf+"-12-31' <= validity_date_to)) "+
				" and is_del = 0 order by validity_date_fr desc ";
 
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				if(lUserIndex == rs.getLong(1))
					continue;
				vAccounts.addElement(Long.valueOf(rs.getLong(1)));
				vAccounts.addElement(rs.getString(2));
				lUserIndex = rs.getLong(1);
			}rs.close();
			
			// Copies each user's latest December account into slot 10, matching by the Long user
			// index.
			for(int i = 0; i < vRetResult.size(); i+=14){
				iIndex = vAccounts.indexOf((Long)vRetResult.elementAt(i));
				if(iIndex != -1)			
					vRetResult.setElementAt(vAccounts.elementAt(iIndex+1), i+10);
			}	
			return vRetResult;
		}

		if( iAction == 1 || iAction == 0){
		
			PreparedStatement pstInsert = null;
			PreparedStatement pstCheck = null;
			PreparedStatement pstDelete = null;
			PreparedStatement pstUpdate = null;		
			
			// Statements for the save loop, prepared once with the setup index, date and editor
			// fixed in the text.
			strSQLQuery = "insert into pr_add_month_emp_list(user_index, pay_index, amount, amount_ded, "+
					" create_date, encoded_by) values (?, "+strBonusIndex+",? , 0, '"+WI.getTodaysDate()+"', "+strAuthID+")";
			pstInsert  = dbOP.getPreparedStatement(strSQLQuery);
				
			strSQLQuery = "select count(*) from pr_add_month_emp_list where user_index = ? "+ 
						" and pay_index = "+strBonusIndex+" and is_valid = 1";
			pstCheck = dbOP.getPreparedStatement(strSQLQuery);

			// Removal deletes the list row itself by emp_bonus_index.
			strSQLQuery = "delete from pr_add_month_emp_list "+ 
						" where emp_bonus_index = ? ";
			pstDelete = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "update pr_add_month_emp_list set amount = ? , last_mod_date = '"+WI.getTodaysDate()+"'"+
						", last_mod_by = "+strAuthID+" where emp_bonus_index = ? ";
			pstUpdate = dbOP.getPreparedStatement(strSQLQuery);
		
			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
			
			String strEmpID = null;
			int iCount = 0;
			String strBonusAmount = null;
			String strBonusEmpIndex = null;
			double dTotalAddlPay = 0d;
			for(int iMain = 0; iMain < iMaxItems; iMain++){
				iCount = 0;
				if(WI.fillTextValue("save_"+iMain).length() == 0) 
					continue;
				
				strEmpIndex = WI.fillTextValue("user_"+iMain);
				strEmpID    = WI.fillTextValue("id_number_"+iMain);
				strBonusAmount    = WI.fillTextValue("bonus_amt_"+iMain);
				strBonusEmpIndex = WI.fillTextValue("emp_bonus_index_"+iMain);
				// An empty amount skips the row when adding; deletion needs no amount.
				if( iAction == 1 && strBonusAmount.length() == 0) 
					continue;
				dTotalAddlPay = Double.parseDouble(WI.getStrValue(strBonusAmount, "0"));
				
				// With with_schedule "1" the rows are already listed, so they are deleted or have
				// their amount updated, zero included. Otherwise, adding inserts only employees
				// not yet listed and only amounts above zero.
				if(WI.fillTextValue("with_schedule").equals("1")) {
					if(iAction == 0) {
						pstDelete.setString(1, strBonusEmpIndex);
						pstDelete.executeUpdate();
					} else {
						pstUpdate.setDouble(1, dTotalAddlPay);
						pstUpdate.setString(2, strBonusEmpIndex);
						pstUpdate.executeUpdate();
					}
				} else if(iAction == 1) {
					pstCheck.setString(1, strEmpIndex);
					rs = pstCheck.executeQuery();
					if(rs.next())
						iCount = rs.getInt(1);
					rs.close();
		
					if( iCount <= 0 ){
						if( dTotalAddlPay > 0d ){		
							pstInsert.setString(1, strEmpIndex);
							pstInsert.setString(2, CommonUtil.formatFloat(dTotalAddlPay, 2));
							pstInsert.executeUpdate();
						}
						// An amount of exactly zero adds a note; negative amounts are skipped
						// silently.
						if(dTotalAddlPay == 0d){
							if(strErrMsg == null)
								strErrMsg = "Not Saved :"+strEmpID+". Bonus is zero";
							else
								strErrMsg += "<br>Not Saved :"+strEmpID+". Bonus is zero";
						}
					}
				}
			}
			// Commits, then returns null if any note was recorded.
			dbOP.commitOP();
			if(strErrMsg != null)
				return null;
			return new Vector();
		}
	}
	catch(SQLException sqlE){
		strErrMsg = "Error in Connection. Please try again.";
		String strErrorToLog = "Error in sql Query : "+strSQLQuery;
		utility.ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,"ReportPayroll", "searchAddlPay(..)");
		sqlE.printStackTrace();
		System.out.println(strSQLQuery);
		dbOP.rollbackOP();
		return null;
	}
	dbOP.commitOP();
	return vRetResult;
	}

	/**
	 * Canonical decimal text of a whole number that fits a long after trimming: " 0042 " gives
	 * "42", "-5" gives "-5", and anything else gives null.
	 */
	private static String toIndex(String strValue) {
		try {
			return String.valueOf(Long.parseLong(strValue.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}


	/**
	 * Lists the employees on a setup's list, 15 slots per row, and attaches per employee a vector
	 * of monthly salary sums (slot 10) and a previous-salary triple (slot 11).
	 */
	public Vector getBonusDetails(DBOperation dbOP, HttpServletRequest req){
		String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		WebInterface WI  = new WebInterface(req);
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;
		
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		if(strJumpTo.compareTo("0") == 0) 
			strJumpTo = "1"; 

		String strEmpIndex= WI.fillTextValue("emp_id");
		
		String strEmpStatus = WI.fillTextValue("pt_ft");
		String strCollege   = WI.fillTextValue("c_index");
		String strDepartment= WI.fillTextValue("d_index");
		String strBonusIndex= WI.fillTextValue("pay_index");
		String strYearOf    = WI.fillTextValue("year_of");

		if(strEmpIndex.length() > 0) {
			strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
			if(strEmpIndex == null || strEmpIndex.length() == 0) {
				strErrMsg = "Employee ID not found";
				return null;
			}
			strEmpIndex = " and user_table.user_index = "+strEmpIndex;
		}
		//employee category filter
		String strEmpCatg = WI.fillTextValue("employee_category");
		if(strEmpCatg.length()==0) {
			strEmpCatg ="";
		} else {
			
			if(strEmpCatg.equals("1")) {
				strEmpCatg = " and teaching_staff = 1 ";
			} else {
			
				strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
			}
		
		}
		if(strBonusIndex.length() == 0) {
			strErrMsg = "Please select additional month pay / bonus";
			return null;
		}
		if(!strBonusIndex.matches("-?\\d+")) {
			strErrMsg = "Invalid additional month pay / bonus";
			return null;
		}

		String strCon = null;

		String[] astrFieldName = {"info_faculty_basic.pt_ft", "info_faculty_basic.c_index",
								"info_faculty_basic.d_index"};
		String[] astrFieldValue = {strEmpStatus, strCollege, strDepartment};
		String[] astrCon = {"=","=","="};
		boolean[] abolIsString = {false, false, false};
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

		for(int i = 0; i < astrFieldValue.length; ++i) {
			if(astrFieldValue[i] != null && astrFieldValue[i].length() > 0 && !astrFieldValue[i].matches("-?\\d+")) {
				strErrMsg = "Invalid search condition.";
				return null;
			}
		}
		if(WI.fillTextValue("dept_filter").length() > 0){
			strCon += " and department.d_name like '" + WI.fillTextValue("dept_filter").replace("'", "''") + "%' ";
		}

		boolean bolGroupPerOffice = WI.fillTextValue("show_grouped").equals("1");
		String strSortCon = null;
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"),WI.fillTextValue("sort_by3_con")};
	
		// show_grouped orders by college and department names, then by up to two sort terms
		// checked by getSortTerm.
		if(bolGroupPerOffice){
			strSortCon = " order by c_name, d_name";
			strSortCon += getSortTerm(WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by1_con"));
			strSortCon += getSortTerm(WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by2_con"));
		}else{
			strSortCon =  super.constructSortByCondition(astrSortByFieldName,astrAscDesc);
			if(strSortCon.length() == 0)
				strSortCon += " order by lname, fname";
		}

		//show all rows when viewing all or printing
		if(WI.fillTextValue("view_all").length() > 0 || WI.fillTextValue("print_pg").length() > 0)
			this.defSearchSize = 0;

	 	// Column 1 returns as a Long, so the later indexOf lookups match Long entries.
	 	int[] aiLongIndex = {1};
		try{
			//get all employees in the selected bonus list
			strSQLQuery = "select pr_add_month_emp_list.user_index, id_number, fname, mname, lname, "+
				" c_name, d_name, amount, date_release, amount_ded, null, null, college.c_index, "+
				" department.d_index, null from pr_add_month_emp_list "+
				" join user_table on (pr_add_month_emp_list.user_index = user_table.user_index) "+
				" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
				" left join college on (info_faculty_basic.c_index = college.c_index) "+
				" left join department on (info_faculty_basic.d_index = department.d_index) "+
				" where pay_index = "+strBonusIndex+" and user_table.is_valid = 1 "+
				" and user_table.is_del = 0 "+strEmpCatg + strEmpIndex+ strCon +
				" and pr_add_month_emp_list.is_valid = 1 ";

			// The group index must be an optionally signed integer before it is placed in the SQL.
			if(WI.fillTextValue("group_index").length() > 0){
				if(!WI.fillTextValue("group_index").matches("-?\\d+")) {
					strErrMsg = "Invalid group";
					return null;
				}
				strSQLQuery += " and exists(select user_index from pr_emp_group "+
								"    where pr_emp_group.user_index = user_table.user_index "+
								"    and group_index = "+WI.fillTextValue("group_index")+" )";
			}
			
			strSQLQuery += strSortCon;
			vRetResult = executeQuery(strSQLQuery,15,dbOP,strJumpTo,defSearchSize,null,aiLongIndex);
			if(vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No result found";
				return null;
			}

			//get all prev. employee salary details.
			if(!strYearOf.matches("-?\\d+")) {
				strErrMsg = "Invalid year";
				return null;
			}
			// Four slots per row: Long user index, then basic, gross and net.
			Vector vPreviousSal = new Vector();
			Vector vPrevEmpsal = null;
			strSQLQuery = "select user_index, basic_sal, gross_sal, net_sal "+
				" from pr_prev_sal_detail where is_valid = 1 "+
				" and is_previous = 0 and year_of = "+strYearOf;

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vPreviousSal.addElement(new Long(rs.getLong(1)));
				vPreviousSal.addElement(rs.getString(2));
				vPreviousSal.addElement(rs.getString(3)); //gross
				vPreviousSal.addElement(rs.getString(4)); //net sal
			}
			rs.close();


			//get auto period from and to.
			String strMonthFr = null;
			String strMonthTo = null;
			// The months come from the setup, and the year is replaced by the setup's own year.
			Vector vBonus = operateOnAddlMonthPay(dbOP, req, 3, strBonusIndex);
			if(vBonus == null || vBonus.size() <= 0){
				strErrMsg = "Bonus detail not found";
				return null;
			}
			strMonthFr = WI.getStrValue((String)vBonus.elementAt(3),"");
			strMonthTo = WI.getStrValue((String)vBonus.elementAt(4),"");
			strYearOf = WI.getStrValue((String)vBonus.elementAt(5),"0");
			int iMonthFr = Integer.parseInt(WI.getStrValue(strMonthFr, "0"));
			int iMonthTo = Integer.parseInt(WI.getStrValue(strMonthTo, "0"));
			int iYearOf = Integer.parseInt(strYearOf);
			if(strMonthFr == null || strMonthTo == null)
				return null;

			//get all details of salaries.
			int iIndexOf = 0;
			Long lUindex  = null;
			Vector vEmpSalDetails = null;
			Vector vSalDetails = new Vector();
			// Sums per user and month for employees on this setup's list, over the setup's months,
			// wrapping into the next year when month_fr is greater than month_to.
			strSQLQuery = "select pr_edtr_manual.user_index, month_of, sum(period_rate), sum(gross_salary), "+
							" sum(salary), sum(ot_amt), sum(faculty_salary), sum(awol_amt), sum(late_under_amt), "+
							" sum(faculty_absence), sum(leave_deduction_amt) from pr_edtr_manual "+
							" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
							" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
							" where pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0 "+

							"  and exists(select pr_add_month_emp_list.pay_index from pr_add_month_emp_list "+
							"   where pr_add_month_emp_list.is_valid = 1 "+
							"   and pr_add_month_emp_list.pay_index = "+strBonusIndex+
							"   and pr_edtr_manual.user_index = pr_add_month_emp_list.user_index) ";

			//a period that runs past december continues into the next year
			if(iMonthFr > iMonthTo) {
				strSQLQuery += " and ((month_of >= "+iMonthFr+" and year_of = "+strYearOf+") "+
								"  or (month_of <= "+iMonthTo+" and year_of = "+(iYearOf+1)+"))";
			}else {
				strSQLQuery += " and (month_of between " + strMonthFr + " and " + strMonthTo+")"+
				" and year_of = "+strYearOf;				
			}
			strSQLQuery += " group by pr_edtr_manual.user_index, month_of ";

			rs = dbOP.executeQuery(strSQLQuery);
			// 14 slots per group: Long user index, Integer month, nine sums and three nulls.
			while(rs.next()) {
				lUindex = new Long(rs.getLong(1));
				vSalDetails.addElement(lUindex);
				vSalDetails.addElement(new Integer(rs.getInt(2)));
				vSalDetails.addElement(rs.getString(3));
				vSalDetails.addElement(rs.getString(4));
				vSalDetails.addElement(rs.getString(5));
				vSalDetails.addElement(rs.getString(6));
				vSalDetails.addElement(rs.getString(7));
				vSalDetails.addElement(rs.getString(8));
				vSalDetails.addElement(rs.getString(9));
				vSalDetails.addElement(rs.getString(10));
				vSalDetails.addElement(rs.getString(11));
				//empty slots
				vSalDetails.addElement(null);
				vSalDetails.addElement(null);
				vSalDetails.addElement(null);
			}
			rs.close();
			for(int i = 0; i < vRetResult.size(); i += 15) {
				vEmpSalDetails = new Vector();
				lUindex = (Long)vRetResult.elementAt(i);
				iIndexOf = vSalDetails.indexOf(lUindex);
				// Moves each of the employee's month groups: the user slot is removed, then the 13
				// slots after it move into vEmpSalDetails, so two months give 26 elements.
				while(iIndexOf != -1) {
					vSalDetails.remove(iIndexOf);
					vEmpSalDetails.addElement(vSalDetails.remove(iIndexOf));//month of.
					vEmpSalDetails.addElement(vSalDetails.remove(iIndexOf));//period rate.
					vEmpSalDetails.addElement(vSalDetails.remove(iIndexOf));// gross sal.
					vEmpSalDetails.addElement(vSalDetails.remove(iIndexOf));// basic sal.
					vEmpSalDetails.addElement(vSalDetails.remove(iIndexOf));// ot_amt
					vEmpSalDetails.addElement(vSalDetails.remove(iIndexOf));// faculty_salary
					vEmpSalDetails.addElement(vSalDetails.remove(iIndexOf));// awol
					vEmpSalDetails.addElement(vSalDetails.remove(iIndexOf));// late under
					vEmpSalDetails.addElement(vSalDetails.remove(iIndexOf));// faculty absence
					vEmpSalDetails.addElement(vSalDetails.remove(iIndexOf));// leave deduction
					vEmpSalDetails.addElement(vSalDetails.remove(iIndexOf));
					vEmpSalDetails.addElement(vSalDetails.remove(iIndexOf));
					vEmpSalDetails.addElement(vSalDetails.remove(iIndexOf));
					iIndexOf = vSalDetails.indexOf(lUindex);
				}
				vRetResult.setElementAt(vEmpSalDetails,i+10); //set  details.

				vPrevEmpsal = new Vector();
				// Basic, gross and net from the previous salary, or three nulls when the employee
				// has none.
				iIndexOf = vPreviousSal.indexOf(lUindex);
				if(iIndexOf != -1) {
					vPreviousSal.remove(iIndexOf);//user_index
					vPrevEmpsal.addElement(vPreviousSal.remove(iIndexOf));
					vPrevEmpsal.addElement(vPreviousSal.remove(iIndexOf));
					vPrevEmpsal.addElement(vPreviousSal.remove(iIndexOf));
				}else{
					vPrevEmpsal.addElement(null);
					vPrevEmpsal.addElement(null);
					vPrevEmpsal.addElement(null);
				}

				vRetResult.setElementAt(vPrevEmpsal,i+11); //set Prev. Sal.
			}
			
		}catch(SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,"PRAddlPay", "getBonusDetails(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			dbOP.rollbackOP();
			return null;
		}
		
		return vRetResult;
	}

	/**
	 * Returns ",field dir" for a field that looks like an identifier or a dotted column name, so
	 * ("lname", "desc") gives ",lname desc". An invalid field gives "", and an invalid direction
	 * is dropped, leaving ",lname " with the database's default order.
	 */
	private static String getSortTerm(String strField, String strAscDesc) {
		if(strField == null || !strField.matches("[A-Za-z_][A-Za-z0-9_.]*"))
			return "";
		if(strAscDesc == null || !strAscDesc.trim().matches("(?i)asc|desc"))
			strAscDesc = "";
		return ","+strField+" "+strAscDesc.trim();
	}



}///end of class
