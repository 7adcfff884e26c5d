/*
 * Keeps the payroll deduction priority list in pr_priority, where each row links an order number
 * to one deduction item: a preloaded deduction, a loan code or a benefit contribution. One entry
 * point branches on the action code: 0 deletes a row named by info_index, 4 lists all rows, and
 * any other value adds a row built from request fields. Every call first needs a logged-in
 * session. A failure returns null and sets a message that getErrMsg exposes; success returns a
 * Vector, which is empty after an add or a delete.
 */
package payroll;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import utility.ConstructSearch;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class Priority extends ConstructSearch
{
	/**
	 * Holds the message from the most recent failure. A later successful call does not clear it,
	 * so read it only after a null result.
	 */
	private String strErrMsg;
	public int defSearchSize = 20;
	
	public Priority()
	{
		strErrMsg = null;
	}
	
	public String getErrMsg()
	{
		return strErrMsg;
	}
	
	/**
	 * Lists in ascending order and shows loan names rather than loan codes.
	 */
	public Vector operateOnDedPriority(DBOperation dbOP, HttpServletRequest req, int iAction)
	{
		return this.operateOnDedPriority(dbOP, req, iAction, true, true);
	}
	
	/**
	 * Shows loan codes rather than loan names.
	 */
	public Vector operateOnDedPriority(DBOperation dbOP, HttpServletRequest req, int iAction, boolean bolIsAsc)
	{
		return this.operateOnDedPriority(dbOP, req, iAction, bolIsAsc, false);
	}
	
	public Vector operateOnDedPriority(DBOperation dbOP, HttpServletRequest req, int iAction, boolean bolIsAsc,
										boolean bolDisplayLoanName)
	{
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		HttpSession session = req.getSession(false);
		// A missing session and a session without userIndex both count as logged out.
		String strAuthID = session == null ? null : (String)session.getAttribute("userIndex");
		if(strAuthID == null) {
			this.strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		String strInfoIndex = WI.fillTextValue("info_index");
		
		if(iAction == 0)
		{//delete 
			// only numeric indexes are placed into the query
			if(!strInfoIndex.matches("-?\\d+"))
			{
				this.strErrMsg = "Error in connection. Please try again.";
				return null;
			}
			strSQLQuery = "delete from pr_priority where priority_index = "+strInfoIndex;
			// A result below 1 counts as failure, so an index that matches no row is reported as
			// an error.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
			{
				this.strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.Priority", "operateOnDedPriority(..)");				
				System.out.println(strSQLQuery);
				return null;
			}
			
			return new Vector();
		}
		
		if(iAction == 4)
		{
			// The listing merges three joins into one temporary table. ded_type tags the source of
			// each row: 1 for preload_deduction, 2 for ret_loan_code and 3 for benefit types.
			CreateTable CT = new CreateTable();
			String strTempTable = CT.createUniqueTable(dbOP, 
				"(priority_index int, order_no tinyint,  field_name nvarchar(64), ded_type tinyint,  ded_index int)");
			if(strTempTable == null)
			{
				strErrMsg = "Error in Creating Temporary Table";
				return null;
			}	
			try
			{
				strSQLQuery = "insert into "+strTempTable+" select priority_index, order_no, pre_deduct_name, 1, misc_ded_index "+
								" from pr_priority "+
								" join preload_deduction on (pre_deduct_index = misc_ded_index) ";
								
				// Only a negative result is treated as an error here, because inserting zero rows
				// is valid when no entries of that kind exist.
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();

				strSQLQuery = "insert into "+strTempTable+" select priority_index, order_no, ";
				
				if(bolDisplayLoanName)
					strSQLQuery += " loan_name ";
				else
					strSQLQuery += " loan_code "; 
					
				strSQLQuery += " , 2, loan_index  from pr_priority  join ret_loan_code on (code_index = loan_index) ";
			
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
					
				strSQLQuery = "insert into "+strTempTable+" select priority_index, order_no, SUB_TYPE, 3, cont_index "+
								" from pr_priority "+
								" join hr_benefit_incentive on (benefit_index = cont_index) "+
								" join hr_preload_benefit_type on (hr_benefit_incentive.benefit_type_index = hr_preload_benefit_type.benefit_type_index) ";
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
				
				// The two null columns pad each record to seven values. The result is a flat
				// Vector in which record i starts at index 7*i, holding priority_index,
				// field_name, order_no, ded_type, ded_index, null, null.
				strSQLQuery = "select priority_index, field_name, order_no, ded_type, ded_index, null, null  from "+strTempTable+
									" order by order_no ";
				if(bolIsAsc)
					strSQLQuery += " asc ";
				else
					strSQLQuery += " desc ";
				
				// All values are read as strings, so order_no and ded_type reach the caller as
				// text such as "3".
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next())
				{
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));
					vRetResult.addElement(rs.getString(7));
				}				
				rs.close();
				
				// An empty listing is reported as null with "No records found" rather than as an
				// empty Vector.
				if(vRetResult == null || vRetResult.size() == 0)
				{
					CT.dropUniqueTable(dbOP, strTempTable);
					strErrMsg = "No records found";
					return null;
				}					
			}
			catch(SQLException sqlE)
			{
				this.strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.Priority", "operateOnDedPriority(..)");				
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				// The temporary table is dropped on this error path, on the empty path and after
				// success.
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}		
			
			CT.dropUniqueTable(dbOP, strTempTable);
			return vRetResult;
		}
		
		
		String strType = WI.fillTextValue("dType");
		String strOrderNo = WI.fillTextValue("order_no");
		
		String strFieldName = null;
		String strFieldValue = null;
		
		// dType picks the pr_priority column and the request field that supplies its value. An
		// unrecognised dType leaves strFieldValue null, which the check below rejects.
		if(strType.equals("1")){
			strFieldName = "misc_ded_index";
			strFieldValue = WI.fillTextValue("deduct_index");
		}
		else if(strType.equals("2")){
			strFieldName = "loan_index";
			strFieldValue = WI.fillTextValue("code_index");
		}
		else if(strType.equals("3")){
			strFieldName = "cont_index";
			strFieldValue = WI.fillTextValue("cont_index");
		}
		
		if(strFieldValue == null || strFieldValue.length() == 0)
		{
			this.strErrMsg = "Please select item to add to group";
			return null;
		}

		if(strOrderNo.length() == 0)
		{
			this.strErrMsg = "Please enter order no";
			return null;
		}
		
		// only numeric values are placed into the queries
		if(!strFieldValue.matches("-?\\d+") || !strOrderNo.matches("-?\\d+"))
		{
			this.strErrMsg = "Error in connection. Please try again.";
			return null;
		}
		
		// Two count queries run before the insert: an item already in the list is rejected first,
		// then an order number already in use.
		strSQLQuery = "select count(*) from pr_priority where "+strFieldName+" = "+strFieldValue;
		try
		{
			rs = dbOP.executeQuery(strSQLQuery);
			rs.next();
			if(rs.getInt(1) > 0)
			{
				rs.close();
				this.strErrMsg = "Can't create duplicate entry.";
				return null;
			}			
			rs.close();
			
			strSQLQuery = "select count(*) from pr_priority where order_no = "+strOrderNo;
			rs = dbOP.executeQuery(strSQLQuery);
			rs.next();
			if(rs.getInt(1) > 0)
			{
				rs.close();
				this.strErrMsg = "Order number already assigned to another deduction";
				return null;
			}				
			rs.close();	
					
			
			
			strSQLQuery = "insert into pr_priority ("+strFieldName+", order_no) values ("+strFieldValue+", "+
							strOrderNo+")";
			// The insert must affect at least one row, otherwise it is handled as a SQL failure.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
				throw new SQLException();
			
		}
		catch(SQLException sqlE)
		{
			this.strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.Priority", "operateOnDedPriority(..)");				
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		return new Vector();
		
	}
}
