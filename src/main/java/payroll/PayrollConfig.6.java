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
 * Keeps the add-month-pay and maximum non-taxable amount settings as dated ranges. Every method
 * returns null on failure and leaves the reason in strErrMsg.
 */
public class PayrollConfig extends ConstructSearch{

	private String strErrMsg;
	
	// iAction: 0 = delete, 1 = add, 2 = edit, 3 = view one, otherwise list all.
	public Vector operateOnAddMonthPay(DBOperation dbOP, HttpServletRequest req, int iAction){

		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		String strAuthID = (String)req.getSession(false).getAttribute("userId");
		strAuthID = dbOP.mapUIDToUIndex(strAuthID);
		if (strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}

		String strInfoIndex   = WI.fillTextValue("info_index");
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
		// the index goes straight into SQL, so only digits are accepted
		if((iAction == 0 || iAction == 2 || iAction == 3) && !strInfoIndex.matches("\\d+")){
			strErrMsg = "Unable to find bonus information index. Please try again.";
			return null;
		}
		if (iAction == 0) {
			// This is a soft delete. Setting IS_VALID=0 and IS_DEL=1 hides the row from the list
			// query and from the overlap check, which both require is_valid = 1.
			strSQLQuery = "update PR_ADD_MONTH_PAY set LAST_MOD_DATE='" + WI.getTodaysDate()
			   + "',LAST_MOD_BY="+strAuthID+",IS_VALID=0,IS_DEL=1 where ADD_MONTH_PAY_INDEX = "+strInfoIndex;
			
			if (dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"PR_SCH_DEDUCTION", true) < 1) {
				strErrMsg = "Error in connection. Please try again.";
				
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error SQL Query",strErrorToLog,"PayrollConfig","operateOnAddMonthPay(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		} 
		
		// Only iAction 4 reaches the full list below. Any value other than 0, 3 or 4 is handled
		// here as add or edit.
		if (iAction != 3 && iAction != 4) {
			// if add or edit. 
			String strDateFrom = WI.fillTextValue("date_from");
			String strDateTo = WI.fillTextValue("date_to");
			String strAddMonthPay = WI.fillTextValue("add_month_pay");

			if (strDateFrom.length() == 0) {
				strErrMsg = " Effective date  required.";
				return null;
			}
			if (strDateTo.length() != 0) {
				// Only a result of 1 is rejected, so start and end may be equal here.
				// operateOnMaxNonTax also rejects 0.
				if (ConversionTable.compareDate(strDateFrom, strDateTo) == 1) {
					strErrMsg = " End of effectivity should be before date of effectivity ";
					return null;
				}
				else {
					// The raw input is compared first and converted to SQL format only after it
					// passes.
					strDateTo = "'" + ConversionTable.convertTOSQLDateFormat(strDateTo) +"'";
				}
			}
			else
				strDateTo = null;

			strDateFrom = "'" + ConversionTable.convertTOSQLDateFormat(strDateFrom) +"'";

			
			if (strAddMonthPay.length() == 0) {
				strErrMsg = " Number of months required.";
				return null;
			}
			try {
				float fTemp = Float.parseFloat(strAddMonthPay);
				// Parsing only validates the value. The raw text, not fTemp, is what goes into the
				// SQL.
				if (fTemp < 12) {
					strErrMsg = "Number of months should not be less than 12";
					return null;
				}
			} catch (NumberFormatException nfe) {
				strErrMsg = "Invalid number of months.";
				return null;
			}

			strSQLQuery = "";
			if (iAction == 2) {
				// This is built first and appended after "is_valid = 1", so an edited row is not
				// reported as overlapping its own old range.
				strSQLQuery = " and ADD_MONTH_PAY_INDEX <> "+
							  strInfoIndex;
			}
			if (strDateTo != null) {
				// Overlap holds if the new start falls in an existing range, the new end falls in
				// one, or an existing range starts strictly inside the new one. For example, an
				// existing range over months 3–6 and a new range over months 1–4 overlap through
				// the second test.
				strSQLQuery = " and ((" + strDateFrom + ">= date_from and " + strDateFrom + " <= date_to) or ("+
				strDateTo+" >= date_from  and "+strDateTo+"<= date_to)  or (date_from > "+strDateFrom+" and "+
				"date_from < "+strDateTo+")) and is_valid = 1"+strSQLQuery;

			} else {
				// With no end date, an overlap is a start inside a closed range or an open-ended
				// row that begins earlier. An open-ended row never matches the "<= date_to" tests,
				// because date_to is null.
				strSQLQuery = " and ((" + strDateFrom + ">= date_from and " + strDateFrom + " <= date_to) or ("+
				"date_from < "+strDateFrom+" and date_to is null)) and is_valid = 1"+strSQLQuery;
			}

			strSQLQuery = dbOP.mapOneToOther("PR_ADD_MONTH_PAY","IS_DEL","0","ADD_MONTH_PAY_INDEX",
			                                  strSQLQuery);
			// A non-null result is taken to mean that a non-deleted row already matches the
			// overlap conditions.
			if (strSQLQuery != null) {
				strErrMsg = " Overlapping Date. Please edit from list below";
				return null;
			}

			try {
				if (iAction == 1) {
					strSQLQuery =
						" insert into pr_add_month_pay (date_from, date_to, add_month_pay, encoded_by, create_date) values ("
						+ strDateFrom
						+ ", "
						+ strDateTo
						+ ", "
						+ strAddMonthPay
						+ ", "
						+ strAuthID + ",'" + WI.getTodaysDate()+"')";
					if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
						throw new SQLException();
					}
				} else {
					strSQLQuery = "update PR_ADD_MONTH_PAY set DATE_FROM = "+strDateFrom+", DATE_TO = "+strDateTo+
						  ", ADD_MONTH_PAY = "+strAddMonthPay+", LAST_MOD_DATE = '" + WI.getTodaysDate() + "', LAST_MOD_BY="+strAuthID+
						  " where ADD_MONTH_PAY_INDEX = "+strInfoIndex;
					if (dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "PR_ADD_MONTH_PAY", true) < 1) {
						throw new SQLException();
					}
				}
			} catch (SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error SQL Query",strErrorToLog,"PayrollConfig","operateOnAddMonthPay(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}

			// An empty Vector signals a successful add or edit, as opposed to null for failure.
			return new Vector();
		}

		// Each row adds four entries in this order: index, start, end (null if open-ended) and
		// amount.
		strSQLQuery =
			" select ADD_MONTH_PAY_INDEX,DATE_FROM,DATE_TO, ADD_MONTH_PAY  from PR_ADD_MONTH_PAY where is_valid = 1 and is_del = 0";
		if (iAction == 3) {
			strSQLQuery += " and ADD_MONTH_PAY_INDEX = " + strInfoIndex;
		}

		strSQLQuery += " order by DATE_FROM ";

		try {
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vRetResult.addElement(rs.getString(1));

				// The list uses date format 6 and a formatted amount for display. A single view
				// (iAction 3) uses format 1 and the plain double, for refilling the edit form.
				if (iAction != 3) {
					vRetResult.addElement(WI.formatDate(rs.getDate(2), 6));
					if (rs.getDate(3) != null)
						vRetResult.addElement(WI.formatDate(rs.getDate(3), 6));
					else
						vRetResult.addElement(null);

				    vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(4),true));
				}else{
					vRetResult.addElement(WI.formatDate(rs.getDate(2), 1));
					if (rs.getDate(3) != null)
						vRetResult.addElement(WI.formatDate(rs.getDate(3), 1));
					else
						vRetResult.addElement(null);
					vRetResult.addElement(Double.toString(rs.getDouble(4)));
				}
			}
			rs.close();
			// An empty result is reported as an error: it returns null with a message, never an
			// empty Vector.
			if (vRetResult != null && vRetResult.size() != 0) {
				return vRetResult;
			}
			strErrMsg = " No record of Additional month(s) pay entry";
		} catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error SQL Query",strErrorToLog,"PayrollConfig","operateOnAddMonthPay(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}

		return null;
	}

	// iAction: 0 = delete, 1 = add, 2 = edit, 3 = view one, otherwise list all.
	public Vector operateOnMaxNonTax(DBOperation dbOP,HttpServletRequest req,int iAction){

		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);

		String strAuthID = (String)req.getSession(false).getAttribute("userId");
		strAuthID = dbOP.mapUIDToUIndex(strAuthID);
		if (strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}

		String strInfoIndex   = WI.fillTextValue("info_index");
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
		// the index goes straight into SQL, so only digits are accepted
		if((iAction == 0 || iAction == 2 || iAction == 3) && !strInfoIndex.matches("\\d+")){
			strErrMsg = " Unable to find tax information index. Please try again.";
			return null;
		}
		if (iAction == 0){
			strSQLQuery =
			"update PR_ADD_MONTH_NON_TAX set LAST_MOD_DATE='" + WI.getTodaysDate()+
			"',LAST_MOD_BY="+strAuthID+",IS_VALID=0,IS_DEL=1 where MAX_NON_TAX_INDEX = "+strInfoIndex;

			if (dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"PR_ADD_MONTH_NON_TAX",true) < 1) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error SQL Query",strErrorToLog,"PayrollConfig","operateOnMaxNonTax(..)");
				System.out.println(strSQLQuery);
				return null;
			}

			return vRetResult;
		}
		if (iAction != 3 && iAction != 4) {
			// if add or edit.
			String strDateFrom = WI.fillTextValue("date_from");
			String strDateTo = WI.fillTextValue("date_to");
			String strMaxNonTax = WI.fillTextValue("max_non_tax");

			if (strDateFrom.length() == 0) {
				strErrMsg = " Effective date  required.";
				return null;
			}
			if (strDateTo.length() != 0) {
				// A result of 0 is rejected as well, so a range here must span more than one day.
				if (ConversionTable.compareDate(strDateFrom, strDateTo) >= 0) {
					strErrMsg = "End of effectivity should be before date of effectivity ";
					return null;
				} else {
					strDateTo = "'" + ConversionTable.convertTOSQLDateFormat(strDateTo) +"'";
				}
			} else {
				strDateTo = null;
			}

			strDateFrom = "'" + ConversionTable.convertTOSQLDateFormat(strDateFrom) +"'";
			
			if (strMaxNonTax.length() == 0) {
				strErrMsg = "Maximum non taxable amount required.";
				return null;
			}
			try {
				float fTemp = Float.parseFloat(strMaxNonTax);
				// Zero and negative amounts are refused. As above, only the raw text is stored.
				if (fTemp <= 0) {
					strErrMsg = "Maximum non taxable amount should be greater than 0";
					return null;
				}
			} catch (NumberFormatException nfe) {
				strErrMsg = "Invalid amount.";
				return null;
			}

			strSQLQuery = "";
			if (iAction == 2) {
				// Appended after the date conditions so the edited row is excluded from its own
				// overlap check.
				strSQLQuery += " and MAX_NON_TAX_INDEX <> "+ strInfoIndex;
			}
			if (strDateTo != null) {
				strSQLQuery = " and ((" + strDateFrom + ">= date_from and " + strDateFrom + " <= date_to) or (" +
				strDateTo + " >= date_from  and " + strDateTo + "<= date_to)  or (date_from > " + strDateFrom +
				" and " + "date_from < " + strDateTo + ")) and is_valid = 1"+strSQLQuery;

			} else {
				strSQLQuery = " and ((" + strDateFrom + ">= date_from and " + strDateFrom + " <= date_to) or (" +
				"date_from < " + strDateFrom + " and date_to is null)) and is_valid = 1"+strSQLQuery;
			}
			// A non-null result is taken to mean that some valid row already covers part of this
			// range.
			strSQLQuery = dbOP.mapOneToOther("PR_ADD_MONTH_NON_TAX","IS_DEL","0","MAX_NON_TAX_INDEX",
		                                  strSQLQuery);
			if (strSQLQuery != null) {
				strErrMsg = "  Overlapping of dates, please check entries and list below";
				return null;
			}

			try {
			    if (iAction == 1) {
					strSQLQuery =
						" insert into pr_add_month_non_tax (date_from, date_to, amount,  encoded_by, create_date) values (" +
							strDateFrom+ "," +strDateTo+ "," +strMaxNonTax+ "," +strAuthID + ",'" + WI.getTodaysDate()+"')";
					if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
						throw new SQLException();
					}
				} else {
					strSQLQuery = "update PR_ADD_MONTH_NON_TAX set DATE_FROM="+strDateFrom+",DATE_TO="+strDateTo+","+
					"AMOUNT="+strMaxNonTax+",LAST_MOD_DATE='"+WI.getTodaysDate()+"',LAST_MOD_BY="+strAuthID+
					" where MAX_NON_TAX_INDEX = "+strInfoIndex;
					if (dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "PR_ADD_MONTH_NON_TAX", true) < 1) {
						throw new SQLException();
					}
				}
			}     catch (SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error SQL Query",strErrorToLog,"PayrollConfig","operateOnMaxNonTax(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}
			return new Vector();
		}
		strSQLQuery =
		   " select MAX_NON_TAX_INDEX,DATE_FROM,DATE_TO, AMOUNT  from PR_ADD_MONTH_NON_TAX where is_valid = 1 and is_del = 0";
		if (iAction == 3) {
			strSQLQuery += " and MAX_NON_TAX_INDEX = " + strInfoIndex;
		}
		strSQLQuery += " order by DATE_FROM ";
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vRetResult.addElement(rs.getString(1));
				// Same row layout and formats as operateOnAddMonthPay: index, start, end or null,
				// amount.
				if (iAction != 3) {
					vRetResult.addElement(WI.formatDate(rs.getDate(2), 6));
					if (rs.getDate(3) != null)
						vRetResult.addElement(WI.formatDate(rs.getDate(3), 6));
					else
						vRetResult.addElement(null);

			       vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(4),true));
				}
				else{
					vRetResult.addElement(WI.formatDate(rs.getDate(2), 1));
					if (rs.getDate(3) != null)
						vRetResult.addElement(WI.formatDate(rs.getDate(3), 1));
					else
						vRetResult.addElement(null);

					vRetResult.addElement(Double.toString(rs.getDouble(4)));
				}
			}
			rs.close();
			if (vRetResult != null && vRetResult.size() != 0) {
				return vRetResult;
			}
			strErrMsg = " No record of Additional month(s) pay entry";
		} catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error SQL Query",strErrorToLog,"PayrollConfig","operateOnMaxNonTax(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		return null;
	}

}
