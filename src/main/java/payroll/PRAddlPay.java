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

/**
 * Payroll settings for additional month pay: the pay periods with their number of months, and the
 * items that go into its computation. Each operate method returns null on failure with the reason
 * in getErrMsg, and a Vector (possibly empty) on success.
 */
public class PRAddlPay extends ConstructSearch{
	private String strErrMsg;
	public int defSearchSize = 20;
	private Vector vTempData = new Vector();

	public PRAddlPay()
	{
		strErrMsg = null;
	}///end of default constructor.

	
	/**
	 * Holds the message from the last failed call. The operate methods never clear it, so a stale
	 * message stays after a later successful call.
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
		// Action codes are the same as in operateOnMonthPayComp. Deleting returns an empty Vector;
		// a single view returns 4 elements: index, date from, date to (null if open-ended) and
		// months. The list returns those 4 elements per row, ordered by DATE_FROM.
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
			strErrMsg = "Unable to find bonus information index. Please try again.";
			return null;
		}
		// The index is concatenated into SQL text, so it must parse as a whole number.
		if((iAction == 0 || iAction == 2 || iAction == 3) && !isIntegerOrEmpty(strInfoIndex))
		{
			strErrMsg = "Invalid bonus information index.";
			return null;
		}

		//delete operation here..
		if(iAction == 0)
		{
			// This is a soft delete. Both views filter on is_valid = 1 and is_del = 0, so the row
			// drops out of them.
			strSQLQuery = "update PR_ADD_MONTH_PAY set LAST_MOD_DATE='"+WI.getTodaysDate()+"',LAST_MOD_BY="+strAuthID+",IS_VALID=0,IS_DEL=1"+
						" where ADD_MONTH_PAY_INDEX = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"PR_SCH_DEDUCTION" , true) < 1)
			{
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog,"PRAddlPay","operateOnAddMonthPay(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}

		if(iAction != 3 && iAction != 4)
		{

			//to add or edit, collect additional information.
			String strDateFrom 		= WI.fillTextValue("date_from");
			String strDateTo 		= WI.fillTextValue("date_to");
			String strAddMonthPay = WI.fillTextValue("add_month_pay");

			if(strDateFrom.length() == 0)
			{
				strErrMsg = " Effective date  required.";
				return null;
			}

				if(strDateTo.length() != 0)
				{
					// Compared before conversion, while both dates are still in the input format.
					if(ConversionTable.compareDate(strDateFrom,strDateTo) == 1){
						strErrMsg = " End of effectivity should be before date of effectivity ";
						return null;
					}
					// Quoted here so it can be embedded as a literal. A null end date concatenates
					// as the bare word null, which stores SQL NULL.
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
				// Fractional values pass this check, e.g. "13.5" is accepted and "11" is rejected.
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


			
			
			// Starts empty so an add appends nothing. An edit excludes its own row so it does not
			// clash with its old dates.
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

			// Any non-null result means a matching row exists, and it is treated as an overlap.
			strSQLQuery = dbOP.mapOneToOther("PR_ADD_MONTH_PAY","IS_DEL","0","ADD_MONTH_PAY_INDEX",strSQLQuery);

			if(strSQLQuery != null){
				strErrMsg = " Overlapping Date. Please edit from list below";
				return null;
			}



			try
			{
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

			return new Vector();
		}

		//view one or all additional month.
		if(iAction == 3 || iAction == 4)
		{
			
			strSQLQuery = "select ADD_MONTH_PAY_INDEX,DATE_FROM,DATE_TO, ADD_MONTH_PAY  from PR_ADD_MONTH_PAY "+
						  "where is_valid = 1 and is_del = 0";
			if(iAction == 3)
				strSQLQuery += " and ADD_MONTH_PAY_INDEX = "+strInfoIndex;

			strSQLQuery += " order by DATE_FROM ";

			

			
			
			try
			{
				rs = dbOP.executeQuery(strSQLQuery);
						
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

		return vRetResult;

	}///end of method

	/**
	 * Manages the items used to compute additional month pay. Action codes: 0 delete, 1 add, 2
	 * edit, 3 view one, 4 list. A view returns 6 elements per row: index, year, salary type, item,
	 * benefit index and sub_type.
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

		if(iAction != 3 && iAction != 4){
            String strYear = WI.fillTextValue("year");
            String strSalaryType = WI.fillTextValue("salary_type");
            strOTBenIncent = WI.fillTextValue("obi");
            String strBenefitIndex = WI.fillTextValue("benefit_index");
            // An absent pay index is treated as pay index 0 in the checks and the insert.
            String strPayindex = WI.getStrValue(WI.fillTextValue("pay_index"), "0");

			if(strYear.length() == 0){
				strErrMsg = " Effective year required.";
				return null;
			}
			// All of these are concatenated into SQL, so each must be empty or a whole number.
			if(!isIntegerOrEmpty(strYear) || !isIntegerOrEmpty(strSalaryType) || !isIntegerOrEmpty(strOTBenIncent) ||
				!isIntegerOrEmpty(strBenefitIndex) || !isIntegerOrEmpty(strPayindex)){
				strErrMsg = " Invalid year, salary type, item, benefit or pay information.";
				return null;
			}
            
            // Within the same year and pay index, a row conflicts if it has the same salary type
            // with a matching item or benefit, or if it has any other salary type. So a year
            // holding salary type 1 rejects an entry of salary type 2.
            strSQLQuery = " and is_valid = 1 and ((salary_type = "+strSalaryType+WI.getStrValue(strOTBenIncent," and item = ","","")+
                                WI.getStrValue(strBenefitIndex, " and benefit_index = ", "", "")+") or (salary_type <> "+
                    strSalaryType+")) and pay_index = "+strPayindex;

            // Keeps an edited row from matching itself.
            if(iAction == 2){
                strSQLQuery += " and PMT_COMP_INDEX <> "+strInfoIndex;
            }
            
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

					strSQLQuery = " insert into pr_add_month_pmt_comp (year, salary_type, item, "+
                        " benefit_index, encoded_by, create_date, pay_index) values ("+strYear+","+
                        strSalaryType+ ","+strOTBenIncent+","+strBenefitIndex+","+strAuthID+",'"+
                        WI.getTodaysDate()+"', "+strPayindex+")";
						
					if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 1){
						throw new SQLException();
					}
					
				}
				else{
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
			// Year and pay index come straight from the request into the query, so they are
			// checked here. An empty year drops the year filter.
			if(!isIntegerOrEmpty(req.getParameter("year")) || !isIntegerOrEmpty(WI.fillTextValue("pay_index"))){
				strErrMsg = " Invalid year or pay information.";
				return null;
			}
			
			strSQLQuery = "select PMT_COMP_INDEX, YEAR, SALARY_TYPE, ITEM,  PR_ADD_MONTH_PMT_COMP.BENEFIT_INDEX, sub_type "+
					" from PR_ADD_MONTH_PMT_COMP "+
                    " left join HR_BENEFIT_INCENTIVE on (pr_add_month_pmt_comp.benefit_index = hr_benefit_incentive.benefit_index) "+
					" where pr_add_month_pmt_comp.is_valid = 1 and pr_add_month_pmt_comp.is_del = 0 "+
                    " and isnull(hr_benefit_incentive.is_valid,'1') = 1 "+
                    WI.getStrValue(req.getParameter("year"), " and pr_add_month_pmt_comp.year = ", "", "")+
                    " and pay_index = "+WI.fillTextValue("pay_index");
			if(iAction == 3)
				strSQLQuery += " and PMT_COMP_INDEX = "+strInfoIndex;
			
			// The blanking of repeated years below relies on this ordering.
			strSQLQuery += " order by year";
			
			
			
			
			try
			{
                rs = dbOP.executeQuery(strSQLQuery);
                // Starts empty so the first row always shows its year.
                String strCurrentYear = "";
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
	 * Null and empty count as valid, so callers must check for required values separately.
	 * Long.parseLong accepts a leading sign but rejects decimals, spaces and values beyond the
	 * long range.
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

	public Vector operateOnAddlMonthPay(DBOperation dbOP, HttpServletRequest req, int iAction)
	{
		// Delegates to the four-argument form with null as the last argument.
		return operateOnAddlMonthPay(dbOP, req, iAction, null);
	}

}///end of class
