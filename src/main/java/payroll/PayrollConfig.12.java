package payroll;
import java.math.BigDecimal;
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

/*
 * Payroll configuration. The GSIS contribution and minimum daily rate handlers
 * read, validate, save and delete records for the request's action code:
 * 0 delete, 1 create, 2 edit, 3 view one, 4 view all.
 */
public class PayrollConfig extends ConstructSearch
{
	/**
	 * Holds the message from the most recent failed call. It is set only on failure and is never
	 * cleared.
	 */
	private String strErrMsg;

	/**
	 * Turns user text into a number literal that can be placed in SQL. It returns null for null or
	 * non-numeric input, and it never returns exponent notation. For example, " 1.50 " becomes
	 * "1.50" and "1e3" becomes "1000".
	 */
	private static String toSQLNumber(String strValue)
	{
		if (strValue == null)
			return null;
		try
		{
			return new BigDecimal(strValue.trim()).toPlainString();
		}
		catch(NumberFormatException nfe)
		{
			return null;
		}
	}

	/**
	 * Handles one GSIS table action chosen by iAction. It returns null on failure with strErrMsg
	 * set. Delete, create and edit return an empty Vector on success, and the views return
	 * flattened rows.
	 */
	public Vector operateOnGSISTable(DBOperation dbOP, HttpServletRequest req, int iAction)
	{
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();

		WebInterface WI = new WebInterface(req);
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) 
		{
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}

		String strInfoIndex = WI.fillTextValue("info_index");
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
		// Only delete, edit and view one need a record index. Create and view all ignore
		// info_index.
		if (iAction == 0 || iAction == 2 || iAction == 3)
		{
			strInfoIndex = toSQLNumber(strInfoIndex);
			if (strInfoIndex == null)
			{
				strErrMsg = "Error in connection. Please try again.";
				return null;
			}
		}

		//if Delete operation is called.
		if (iAction == 0)
		{     
			// Deletion is a soft delete. The row is flagged is_valid = 0 and is_del = 1 so every
			// select that filters on those flags skips it.
			strSQLQuery = "update pr_gsistable set last_modified_date='"+WI.getTodaysDate()+"',last_modified_by ="+
										strAuthID+",is_valid = 0, is_del = 1 where gsis_index = "+strInfoIndex;

			// Delete and edit pass the login log index and table name. Create passes nulls.
			if (dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "pr_gsistable", true) < 1) 
			{
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnGSISTable(..)");
				System.out.println(strSQLQuery);
				return null; 
			}
			return vRetResult; // success deleting...
		}

		if (iAction == 3 || iAction == 4) //view specific / view all
		{
			strSQLQuery = "select gsis_index, tot_contribution, contribution_unit, percent_of, share_ps, share_ps_unit, share_gs, "+
					"share_gs_unit, implement_date,  max_share_ps, max_share_gs, "+
					"gsis_ec, gsis_ec_unit, max_gsis_ec from pr_gsistable  where is_valid = 1 and is_del = 0";

			// Without the index filter, view one would return every valid row.
			if (iAction == 3)
				strSQLQuery += " and gsis_index = "+strInfoIndex;

			// Newest effective date comes first.
			strSQLQuery += " order by implement_date desc ";

			try
			{
				rs = dbOP.executeQuery(strSQLQuery);
				String[] astrConvertPercentTotContri = {"% of", " Fixed amount"}; 
				String[] astrConvertSalContri = {""," Basic Monthly Salary", " Gross Monthly Salary"}; 
				String[] astrConvertPercentShare = {"%", " Fixed amount"}; 
				String strTemp = null;

				while(rs.next())
				{
					vRetResult.addElement(rs.getString(1));
					// View one returns 14 raw fields per row, in the select order, for filling the
					// edit form. View all returns 9 display fields per row: index, total text, PS
					// text, GS text, date, max PS, max GS, EC text and max EC.
					if (iAction == 3) //view specific, raw values
					{
						vRetResult.addElement(rs.getString(2));
						vRetResult.addElement(rs.getString(3));
						vRetResult.addElement(rs.getString(4));
						vRetResult.addElement(rs.getString(5));
						vRetResult.addElement(rs.getString(6));
						vRetResult.addElement(rs.getString(7));
						vRetResult.addElement(rs.getString(8));
						vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(9)));
						vRetResult.addElement(rs.getString(10));
						vRetResult.addElement(rs.getString(11));
						vRetResult.addElement(rs.getString(12));
						vRetResult.addElement(rs.getString(13));
						vRetResult.addElement(rs.getString(14));
					}
					else
					{
						// Index 1 of contribution_unit means a fixed amount, so no salary basis is
						// appended. Otherwise percent_of picks the basis, which must be 1 or 2;
						// index 0 of astrConvertSalContri is empty. The unit columns must be 0 or
						// 1 to index these arrays.
						if (rs.getInt(3) == 1) //for predetermined amount
						{
							vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(2), true)
																+astrConvertPercentTotContri[rs.getInt(3)]);
						}
						else
						{
							vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(2), true)
																+astrConvertPercentTotContri[rs.getInt(3)] 
																+astrConvertSalContri[rs.getInt(4)]);
						}

						vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(5), true)
																	+astrConvertPercentShare[rs.getInt(6)]);
						vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(7), true)
																	+astrConvertPercentShare[rs.getInt(8)]);

						vRetResult.addElement(WI.formatDate(rs.getDate(9), 6));
						vRetResult.addElement(rs.getString(10));
						vRetResult.addElement(rs.getString(11));

						vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(12), true)
																+astrConvertPercentShare[rs.getInt(13)]);
						vRetResult.addElement(rs.getString(14));
					}
				}
				rs.close();
				// An empty result is reported as a failure (null) rather than an empty Vector.
				if (vRetResult == null || vRetResult.size() == 0) 
				{
					strErrMsg = "GSIS contribution information is not created yet.";
					return null; 
				}

				return vRetResult;
			}
			catch(SQLException sqlE)
			{
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnGSISTable(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null; 
			}
		}

		// initialize
		String strTotalCont = WI.fillTextValue("tot_contribution");
		String strTotConUnit = WI.fillTextValue("con_unit");
		String strTotConPer = WI.fillTextValue("percent_");
		String strImplementDT = WI.fillTextValue("imp_date");
		String strSharePS = WI.fillTextValue("share_ps");
		String strSharePSUnit = WI.fillTextValue("share_ps_unit");
		String strMaxSharePS = WI.fillTextValue("max_share_ps");
		String strShareGS = WI.fillTextValue("share_gs");
		String strShareGSUnit = WI.fillTextValue("share_gs_unit");
		String strMaxShareGS = WI.fillTextValue("max_share_gs");
		String strEC = WI.fillTextValue("gsis_ec");
		String strECUnit = WI.fillTextValue("gsis_ec_unit");
		String strMaxEC = WI.fillTextValue("max_gsis_ec");

		double dSharePS = 0, dShareGS = 0;
		double dMaxSharePS = 0, dMaxShareGS = 0;
		double dEC = 0, dMaxEC = 0;

		// Required fields are checked before the date and before any query runs, so no database
		// work happens on an incomplete form.
		if (strTotalCont.length() == 0 || strSharePS.length() == 0 || 
				strShareGS.length() == 0 || strEC.length() == 0)
		{
			strErrMsg = "Please enter Total Contribution, Employer contribution,<br> employee contribution and employee compensation(EC) value.";
			return null; 
		}
		if (strImplementDT.length() == 0)
		{
			strErrMsg = "Please enter effective date.";
			return null; 
		}

		if (strMaxSharePS.length() == 0 || strMaxShareGS.length() == 0 || strMaxEC.length() == 0)
		{
			strErrMsg = " Please enter maximum employer, employee and EC value.";
			return null; 
		}

		// check for the dup entry...
		strImplementDT = ConversionTable.convertTOSQLDateFormat(strImplementDT);
		if (strImplementDT == null)
		{
			strErrMsg = "Date is in wrong format.";
			return null; 			
		}

		//iAction == 1 or 2
		strSQLQuery = "select count(*) from pr_gsistable where implement_date = '"+strImplementDT+
												"' and is_valid = 1 and is_del = 0";
		// An edit leaves its own row out of the count, so re-saving a record with an unchanged
		// date is not a duplicate.
		if (iAction == 2)
			strSQLQuery += " and gsis_index <> "+strInfoIndex;

		try
		{
			rs = dbOP.executeQuery(strSQLQuery);
			// count(*) always yields exactly one row, so next() is not tested.
			rs.next();
			if (rs.getInt(1) > 0)
			{
				rs.close();
				strErrMsg = "Can't create duplicate entry.";
				return null; 			
			}
			rs.close();

			// Thousands separators are stripped before parsing, so "1,250.00" parses as 1250.00.
			strSharePS = ConversionTable.replaceString(strSharePS, ",","");
			strShareGS = ConversionTable.replaceString(strShareGS, ",","");

			strMaxSharePS = ConversionTable.replaceString(strMaxSharePS, ",","");
			strMaxShareGS = ConversionTable.replaceString(strMaxShareGS, ",","");

			strEC = ConversionTable.replaceString(strEC, ",","");
			strMaxEC = ConversionTable.replaceString(strMaxEC, ",","");

			// Parsed values are used only for the cap comparison below. The strings are what get
			// stored.
			dSharePS  = Double.parseDouble(WI.getStrValue(strSharePS,"0"));
			dShareGS  = Double.parseDouble(WI.getStrValue(strShareGS,"0"));
			dEC  = Double.parseDouble(WI.getStrValue(strEC,"0"));

			dMaxSharePS  = Double.parseDouble(WI.getStrValue(strMaxSharePS,"0"));
			dMaxShareGS  = Double.parseDouble(WI.getStrValue(strMaxShareGS,"0"));
			dMaxEC  = Double.parseDouble(WI.getStrValue(strMaxEC,"0"));

			//if fixed amount is selected, cap the amount at the maximum amount
			if (strSharePSUnit.equals("1")) //fixed amt
			{
				if (dSharePS > dMaxSharePS)
					strSharePS = Double.toString(dMaxSharePS);
			}
			if (strShareGSUnit.equals("1"))//fixed amt
			{
				if (dShareGS > dMaxShareGS)
					strShareGS = Double.toString(dMaxShareGS);
			}
			if (strECUnit.equals("1"))//fixed amt
			{
				if (dEC >  dMaxEC)
					strEC = Double.toString(dMaxEC);
			}

			// Every value is normalized before it is concatenated into SQL. Any one that is not
			// numeric sends the call down the same error path as a failed query.
			strTotalCont = toSQLNumber(strTotalCont);
			strTotConUnit = toSQLNumber(strTotConUnit);
			strTotConPer = toSQLNumber(strTotConPer);
			strSharePS = toSQLNumber(strSharePS);
			strSharePSUnit = toSQLNumber(strSharePSUnit);
			strShareGS = toSQLNumber(strShareGS);
			strShareGSUnit = toSQLNumber(strShareGSUnit);
			strMaxSharePS = toSQLNumber(strMaxSharePS);
			strMaxShareGS = toSQLNumber(strMaxShareGS);
			strEC = toSQLNumber(strEC);
			strECUnit = toSQLNumber(strECUnit);
			strMaxEC = toSQLNumber(strMaxEC);
			if (strTotalCont == null || strTotConUnit == null || strTotConPer == null ||
					strSharePS == null || strSharePSUnit == null || strShareGS == null ||
					strShareGSUnit == null || strMaxSharePS == null || strMaxShareGS == null ||
					strEC == null || strECUnit == null || strMaxEC == null)
				throw new SQLException();

			// for insert operations
			if (iAction == 1) //create new entry
			{
				strSQLQuery = "insert into pr_gsistable (tot_contribution, contribution_unit, "+
											" percent_of, share_ps, share_ps_unit, share_gs, share_gs_unit, "+
											" implement_date, encoded_by, create_date, max_share_ps, max_share_gs, "+
											" gsis_ec, gsis_ec_unit, max_gsis_ec) values ("
									+strTotalCont+","+strTotConUnit+","
									+strTotConPer+","+strSharePS+","
									+strSharePSUnit+","+strShareGS+","
									+strShareGSUnit+",'"
									+strImplementDT+"',"+strAuthID+",'"
									+WI.getTodaysDate()+"',"
									+strMaxSharePS+","+strMaxShareGS+","
									+strEC+","+strECUnit+","+strMaxEC+")";

				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) 
					throw new SQLException(); 
			}
			else
			{
				strSQLQuery = "update pr_gsistable set  tot_contribution = "+strTotalCont+
									", contribution_unit = "+strTotConUnit+
									", percent_of = "+strTotConPer+
									", share_ps = "+strSharePS+
									", share_ps_unit = "+strSharePSUnit+
									", share_gs = "+strShareGS+
									", share_gs_unit = "+strShareGSUnit+
									", max_share_ps = "+strMaxSharePS+
									", max_share_gs = "+strMaxShareGS+
									", gsis_ec = "+strEC+
									", gsis_ec_unit = "+strECUnit+
									", max_gsis_ec = "+strMaxEC+
									", implement_date = '"+strImplementDT+
									"',last_modified_date = '"+WI.getTodaysDate()+
									"',last_modified_by = "+strAuthID+
									" where gsis_index = "+strInfoIndex;

				if (dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "pr_gsistable", true) < 1) 
					throw new SQLException(); 
			}
		}
		catch(SQLException sqlE)
		{
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnGSISTable(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null; 
		}

		// An empty Vector signals success and distinguishes it from the null returned on failure.
		return new Vector(); //success operation
	}

	/**
	 * Same action codes and return rules as operateOnGSISTable, for the minimum daily rate table.
	 */
	public Vector operateOnMinDailyRate(DBOperation dbOP, HttpServletRequest req, int iAction)
	{
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();

		WebInterface WI = new WebInterface(req);
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) 
		{
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}

		String strInfoIndex = WI.fillTextValue("info_index");
		// Only delete, edit and view one need a record index.
		if (iAction == 0 || iAction == 2 || iAction == 3)
		{
			strInfoIndex = toSQLNumber(strInfoIndex);
			if (strInfoIndex == null)
			{
				strErrMsg = "Error in connection. Please try again.";
				return null;
			}
		}

		//if Delete operation is called.
		if (iAction == 0)
		{
			// Soft delete, as for the GSIS table. The row stays but drops out of every select that
			// filters on is_valid and is_del.
			strSQLQuery = "update pr_min_daily_rate set last_modified_date='"+WI.getTodaysDate()+"',last_modified_by ="+
										strAuthID+", is_valid = 0, is_del = 1 "+
										" where rate_index = "+strInfoIndex;
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) 
			{
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnMinDailyRate(..)");
				System.out.println(strSQLQuery);
				return null; 
			}
			return vRetResult; // success deleting...
		}

		if (iAction == 3 || iAction == 4) //view specific / view all
		{
			strSQLQuery = "select rate_index, rate, implement_date from pr_min_daily_rate  where is_valid = 1 and is_del = 0";

			if (iAction == 3)
				strSQLQuery += " and rate_index = "+strInfoIndex;

			strSQLQuery += " order by implement_date desc ";

			try
			{
				rs = dbOP.executeQuery(strSQLQuery);
				// Each row adds 3 elements: index, formatted rate and effective date.
				while(rs.next())
				{
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getString(2), true));
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(3)));
				}
				rs.close();
				// No valid rate is reported as a failure (null).
				if (vRetResult == null || vRetResult.size() == 0) 
				{
					strErrMsg = "No valid minimum daily rate found";
					return null; 
				}

				return vRetResult;
			}
			catch(SQLException sqlE)
			{
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnGSISTable(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null; 
			}
		}

		// initialize
		String strImplementDT = WI.fillTextValue("imp_date");
		String strMinRate = WI.fillTextValue("rate");

		if (strMinRate.length() == 0)
		{
			strErrMsg = "Please enter minimum daily rate.";
			return null; 
		}

		if (strImplementDT.length() == 0)
		{
			strErrMsg = "Please enter effective date.";
			return null; 
		}

		// check for the dup entry...
		strImplementDT = ConversionTable.convertTOSQLDateFormat(strImplementDT);
		if (strImplementDT == null)
		{
			strErrMsg = "Date is in wrong format.";
			return null; 			
		}

		//iAction == 1 or 2
		strSQLQuery = "select count(*) from pr_min_daily_rate where implement_date = '"+strImplementDT+
												"' and is_valid = 1 and is_del = 0";
		// An edit leaves its own row out of the duplicate count.
		if (iAction == 2)
			strSQLQuery += " and rate_index <> "+strInfoIndex;

		try
		{
			rs = dbOP.executeQuery(strSQLQuery);
			rs.next();
			if (rs.getInt(1) > 0)
			{
				rs.close();
				strErrMsg = "Can't create duplicate entry.";
				return null; 			
			}
			rs.close();

			// Commas are removed first, so "1,250.50" becomes "1250.50" instead of being rejected.
			strMinRate = ConversionTable.replaceString(strMinRate, ",","");
			strMinRate = toSQLNumber(strMinRate);
			if (strMinRate == null)
				throw new SQLException();
			// for insert operations
			if (iAction == 1) //create new entry
			{
				strSQLQuery = "insert into pr_min_daily_rate (rate, implement_date, encoded_by, create_date) "+
											" values ("+strMinRate+",'"+strImplementDT+"',"+
											strAuthID+",'"+WI.getTodaysDate()+"')";

				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) 
					throw new SQLException(); 
			}
			else
			{
				strSQLQuery = "update pr_min_daily_rate set  rate = "+strMinRate+
									", implement_date = '"+strImplementDT+
									"', last_modified_date = '"+WI.getTodaysDate()+
									"', last_modified_by = "+strAuthID+
									" where rate_index = "+strInfoIndex;

				// The update is passed true for the last argument while the insert passes false.
				// Neither passes a login log index.
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, true) < 1) 
					throw new SQLException(); 
			}
		}
		catch(SQLException sqlE)
		{
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnGSISTable(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null; 
		}

		return new Vector(); //success operation
	}

}
