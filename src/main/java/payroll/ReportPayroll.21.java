package payroll;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Both payee lists are kept per year. Failures return null or false and leave the reason in
 * strErrMsg.
 */
public class ReportPayroll extends ConstructSearch{

	
	/**
	 * @param dbOP
	 * @param iAction operation: 0 - delete, 1 - add, 2 - edit, 3 - view one, 4 - view all, 5 - view by tin
	 * @return for views the total tax witheld followed by 12 fields per record; null on error
	 */
	public Vector operateOnExpPayment(DBOperation dbOP, int iAction){
		// Same contract as operateOnFinalTaxPayees but on pr_tax_payment_exp. Changes to one
		// usually belong in both.
		Vector vRetResult = new Vector();
		String strSQLQuery 	= null;
		WebInterface WI 	= new WebInterface(req);
		ResultSet rs 		= null;
		int iRowUpdated 	= 0;
		double dTaxWitheld  = 0d;
		
		// userIndex is written as last_modified_by or encoded_by, so no change is made without it.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		
		String strInfoIndex = WI.fillTextValue("info_index");
		// info_index is needed only when a single existing row is targeted: delete, edit or view
		// one.
		if((iAction == 0 || iAction == 2 || iAction == 3) && strInfoIndex.length() == 0) {
			strErrMsg = "Reference Index not found";
			return null;
		}
		
		String strTin = WI.fillTextValue("tin");
		String strClassification = WI.fillTextValue("classification");
		String strLname = WI.fillTextValue("last_name");
		String strFname = WI.fillTextValue("first_name");
		String strMname = WI.fillTextValue("middle_name");
		String strAtcIndex = WI.fillTextValue("atc_index");
		String strPayment = WI.fillTextValue("payment");
		String strTaxRate = WI.fillTextValue("tax_rate");
		String strYearOf  = WI.fillTextValue("year_of");
		
		String strTaxWitheld = null;
		
		double dTotalWitheld = 0d;
		
		// Quotes are doubled because these values are concatenated inside quoted SQL literals.
		// Numeric fields are unquoted, so the integer and decimal checks below must pass before
		// they are used in SQL.
		strLname = ConversionTable.replaceString(strLname, "'", "''");
		strFname = ConversionTable.replaceString(strFname, "'", "''");
		strMname = ConversionTable.replaceString(strMname, "'", "''");
		strTin = ConversionTable.replaceString(strTin, "'", "''");
		
		if((iAction == 0 || iAction == 2 || iAction == 3) && !isIntegerValue(strInfoIndex)) {
			strErrMsg = "Invalid reference index";
			return null;
		}
		// Every action except delete filters or stores by year_of, so the year must be an integer.
		if(iAction >= 1 && iAction <= 5 && !isIntegerValue(strYearOf)) {
			strErrMsg = "Invalid year entered";
			return null;
		}
		if(iAction == 1 || iAction == 2) {
			// Empty values pass these format checks and are rejected by the required-field checks
			// further down.
			if(strClassification.length() > 0 && !isIntegerValue(strClassification)) {
				strErrMsg = "Invalid classification";
				return null;
			}
			if(strAtcIndex.length() > 0 && !isIntegerValue(strAtcIndex)) {
				strErrMsg = "Invalid Atc Code";
				return null;
			}
			if(strPayment.length() > 0 && !isDecimalValue(strPayment)) {
				strErrMsg = "Invalid payment";
				return null;
			}
		}
		
		if(iAction == 0) {
			// Delete is soft. Views require is_valid = 1 and is_del = 0, so the row just
			// disappears from listings.
			strSQLQuery = "update pr_tax_payment_exp set is_valid = 0, is_del = 1 , last_modified_by = "+
						  strAuthID + ", last_modified_date = '"+WI.getTodaysDate()+"' where payment_index = "+strInfoIndex;
			iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery,null,null, false);
			// Zero rows updated, including a payment_index that does not exist, is reported as a
			// connection error.
			if(iRowUpdated < 1){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query", strErrorToLog, "ReportPayroll",
										"operateOnExpPayment(..)");
				System.out.println(strSQLQuery);
				return null;
			}
		}

		if(iAction == 1 || iAction == 2){
			if(strClassification.length() == 0) {
				strErrMsg = "Please select classification";
				return null;
			}
			
			// Classification "0" takes a person's last name. Any other value takes a company name,
			// stored in the same lname column.
			if(strClassification.equals("0")) {
				if(strLname.length() == 0) {
					strErrMsg = "Please enter last name";
					return null;
				}			
			}
			else {
				if(strLname.length() == 0) {
					strErrMsg = "Please enter name of the company";
					return null;
				}
			}
			
			// doing edit/add
			if(strAtcIndex.length() == 0) {
				strErrMsg = "Please select Atc Code";
				return null;
			}
			
			// An empty payment skips the earlier decimal check and reaches parseDouble, which
			// throws NumberFormatException instead of setting strErrMsg.
			if(Double.parseDouble(strPayment) <= 0) {
				strErrMsg = "Please enter value higher than zero for payment";
				return null;
			}
			
			if(strTin.length() == 0) {
				strErrMsg = "Please enter tin of payee";
				return null;
			}
			
			// tax_rate is a percentage. For example, a payment of 10000 at rate 2 gives 10000 * 2
			// / 100 = 200, stored as "200.00". tax_rate is never validated, so an empty or
			// non-numeric value throws NumberFormatException here.
			dTaxWitheld 	= Double.parseDouble(strPayment) * Double.parseDouble(strTaxRate);
			dTaxWitheld		= dTaxWitheld /100;
			// The two-decimal string is what gets stored, so later totals sum rounded values.
			strTaxWitheld   = CommonUtil.formatFloat(dTaxWitheld,2);
			
			if(iAction == 1) {		
				strSQLQuery = "insert into pr_tax_payment_exp(tin, classification, lname, fname, "+
						 " mname, atc_index, income_payment, tax_witheld, year_of,  encoded_by," +
						 " create_date) values('"+ strTin + "', "+ strClassification +", '"+strLname+
						 "', '" + strFname + "','"+ strMname + "', " + strAtcIndex + ", " +
						 strPayment + ", "+ strTaxWitheld + ", " +strYearOf+ ", "+strAuthID+", '"+
						 WI.getTodaysDate()+"')";
				iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery,null,null, false);
			}
			else {
				strSQLQuery = "update pr_tax_payment_exp set tin = '"+strTin+"', "+
							  "classification = "+strClassification+", lname = '"+strLname+"', "+
							  "fname = '"+strFname+"', mname = '"+strMname+"', atc_index = "+strAtcIndex+", "+
							  "income_payment = "+ strPayment + ", tax_witheld = "+strTaxWitheld+", "+
							  "year_of = "+strYearOf+", last_modified_by = "+strAuthID+", "+
							  "last_modified_date = '"+WI.getTodaysDate()+"'"+
							  " where payment_index = "+strInfoIndex;
				iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery,null,null, false);
			}
			if(iRowUpdated < 1){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query", strErrorToLog, "ReportPayroll",
										"operateOnExpPayment(..)");
				System.out.println(strSQLQuery);
				return null;
			}
		}
		
		if(iAction == 3 || iAction == 4 || iAction == 5) {
			strSQLQuery = "select payment_index, tin, classification, lname, fname, mname, "+
						  " pr_atc_list.atc_index, atc_code, income_nature, income_payment, "+ 
						  " tax_rate, tax_witheld from pr_tax_payment_exp "+
						  " join pr_atc_list on (pr_tax_payment_exp.atc_index = pr_atc_list.atc_index) "+
						  " join pr_preload_inc_nature on (pr_atc_list.income_nat_index = pr_preload_inc_nature.income_nat_index) "+
						  " where pr_tax_payment_exp.is_valid = 1 "+
						  " and pr_tax_payment_exp.is_del = 0 and year_of ="+strYearOf;
						  
			// Action 3 narrows to one payment_index and action 5 to one tin, while action 4 lists
			// the whole year.
			if(iAction == 3)
				strSQLQuery += " and payment_index = "+strInfoIndex;
			
			if(iAction == 5)
				strSQLQuery += " and tin = '"+strTin+ "'";			


			// Rows come back sorted by lname, which holds the company name for non-individual
			// payees.
			strSQLQuery += " order by lname asc";
			
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				
				while(rs.next()) {
					// Field order is fixed: index, tin, classification, lname, fname, mname,
					// atc_index, atc_code, income_nature, income_payment, tax_rate, tax_witheld.
					// Callers read by offset.
					vRetResult.addElement(rs.getString(1)); vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3)); vRetResult.addElement(rs.getString(4)); // 4
					vRetResult.addElement(rs.getString(5)); vRetResult.addElement(rs.getString(6)); // 6
					vRetResult.addElement(rs.getString(7)); vRetResult.addElement(rs.getString(8)); // 8
					vRetResult.addElement(rs.getString(9)); vRetResult.addElement(rs.getString(10)); 
					vRetResult.addElement(rs.getString(11)); vRetResult.addElement(rs.getString(12)); 
				}
				rs.close();
				
				// No rows returns null, the same as an error, so only strErrMsg tells them apart.
				if(vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No Result found";
					return null;
				}
				
				// The total is summed over the whole year only, without the payment_index or tin
				// filter, so views 3 and 5 still return the year-wide total.
				strSQLQuery = "select sum(pr_tax_payment_exp.tax_witheld) from pr_tax_payment_exp " +
								" join pr_atc_list on (pr_tax_payment_exp.atc_index = pr_atc_list.atc_index) "+
								" join pr_preload_inc_nature on "+
								"(pr_atc_list.income_nat_index = pr_preload_inc_nature.income_nat_index) "+
								  " where pr_tax_payment_exp.is_valid = 1 "+
								  " and pr_tax_payment_exp.is_del = 0 and year_of ="+strYearOf;
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next())
					dTotalWitheld = rs.getDouble(1);
				
				// The total goes in at index 0, so record k field j sits at 1 + 12*k + j. For
				// example, two rows give a size of 25 and the second tin is at index 14.
				vRetResult.insertElementAt(new Double(dTotalWitheld), 0);
					

				return vRetResult;
			}catch(SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query", strErrorToLog, "ReportPayroll",
										"operateOnExpPayment(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}
		// Delete, add and edit return an empty non-null Vector on success, and every failure
		// returns null.
		return vRetResult;
	}
	
	/**
	 * @param dbOP
	 * @param iAction operation: 0 - delete, 1 - add, 2 - edit, 3 - view one, 4 - view all, 5 - view by tin
	 * @return for views the total tax witheld followed by 12 fields per record; null on error
	 */
	public Vector operateOnFinalTaxPayees(DBOperation dbOP, int iAction){
		// Same contract as operateOnExpPayment but on pr_tax_payee_final.
		Vector vRetResult = new Vector();
		String strSQLQuery 	= null;
		WebInterface WI 	= new WebInterface(req);
		ResultSet rs 		= null;
		int iRowUpdated 	= 0;
		double dTaxWitheld  = 0d;
		
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		
		String strInfoIndex = WI.fillTextValue("info_index");
		if((iAction == 0 || iAction == 2 || iAction == 3) && strInfoIndex.length() == 0) {
			strErrMsg = "Reference Index not found";
			return null;
		}
		
		String strTin = WI.fillTextValue("tin");
		String strClassification = WI.fillTextValue("classification");
		String strLname = WI.fillTextValue("last_name");
		String strFname = WI.fillTextValue("first_name");
		String strMname = WI.fillTextValue("middle_name");
		String strAtcIndex = WI.fillTextValue("atc_index");
		String strPayment = WI.fillTextValue("payment");
		String strTaxRate = WI.fillTextValue("tax_rate");
		String strYearOf  = WI.fillTextValue("year_of");
		
		String strTaxWitheld = null;
		double dTotalWitheld = 0d;
		
		strLname = ConversionTable.replaceString(strLname, "'", "''");
		strFname = ConversionTable.replaceString(strFname, "'", "''");
		strMname = ConversionTable.replaceString(strMname, "'", "''");
		strTin = ConversionTable.replaceString(strTin, "'", "''");
		
		if((iAction == 0 || iAction == 2 || iAction == 3) && !isIntegerValue(strInfoIndex)) {
			strErrMsg = "Invalid reference index";
			return null;
		}
		if(iAction >= 1 && iAction <= 5 && !isIntegerValue(strYearOf)) {
			strErrMsg = "Invalid year entered";
			return null;
		}
		if(iAction == 1 || iAction == 2) {
			if(strClassification.length() > 0 && !isIntegerValue(strClassification)) {
				strErrMsg = "Invalid classification";
				return null;
			}
			if(strAtcIndex.length() > 0 && !isIntegerValue(strAtcIndex)) {
				strErrMsg = "Invalid Atc Code";
				return null;
			}
			if(strPayment.length() > 0 && !isDecimalValue(strPayment)) {
				strErrMsg = "Invalid payment";
				return null;
			}
		}
		
		if(iAction == 0) {
			strSQLQuery = "update pr_tax_payee_final set  is_valid = 0, is_del = 1 , last_modified_by = "+
						  strAuthID + ", last_modified_date = '"+WI.getTodaysDate()+"' where payment_index = "+strInfoIndex;
			iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery,null,null, false);
			if(iRowUpdated < 1){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query", strErrorToLog, "ReportPayroll",
										"operateOnFinalTaxPayees(..)");
				System.out.println(strSQLQuery);
				return null;
			}
		}

		if(iAction == 1 || iAction == 2){
			if(strClassification.length() == 0) {
				strErrMsg = "Please select classification";
				return null;
			}
			
			if(strClassification.equals("0")) {
				if(strLname.length() == 0) {
					strErrMsg = "Please enter last name";
					return null;
				}			
			}
			else {
				if(strLname.length() == 0) {
					strErrMsg = "Please enter name of the company";
					return null;
				}
			}
			
			// doing edit/add
			if(strAtcIndex.length() == 0) {
				strErrMsg = "Please select Atc Code";
				return null;
			}
			
			if(Double.parseDouble(strPayment) <= 0) {
				strErrMsg = "Please enter value higher than zero for payment";
				return null;
			}
			
			if(strTin.length() == 0) {
				strErrMsg = "Please enter tin of payee";
				return null;
			}
			
			dTaxWitheld 	= Double.parseDouble(strPayment) * Double.parseDouble(strTaxRate);
			dTaxWitheld		= dTaxWitheld /100;
			strTaxWitheld   = CommonUtil.formatFloat(dTaxWitheld,2);
			
			if(iAction == 1) {		
				strSQLQuery = "insert into pr_tax_payee_final(tin, classification, lname, fname, "+
						 " mname, atc_index, income_payment, tax_witheld, year_of,  encoded_by," +
						 " create_date) values( '"+ strTin + "', "+ strClassification +", '"+strLname+
						 "', '" + strFname + "','"+ strMname + "', " + strAtcIndex + ", " +
						 strPayment + ", "+ strTaxWitheld + ", " +strYearOf+ ", "+strAuthID+", '"+
						 WI.getTodaysDate()+"')";
				iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery,null,null, false);
			}
			else {
				strSQLQuery = "update pr_tax_payee_final set tin = '"+strTin+"', "+
							  "classification = "+strClassification+", lname = '"+strLname+"', "+
							  "fname = '"+strFname+"', mname = '"+strMname+"', atc_index = "+strAtcIndex+", "+
							  "income_payment = "+ strPayment + ", tax_witheld = "+strTaxWitheld+", "+
							  "year_of = "+strYearOf+", last_modified_by = "+strAuthID+", "+
							  "last_modified_date = '"+WI.getTodaysDate()+"'"+
							  " where payment_index = "+strInfoIndex;
				iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery,null,null, false);
			}
			if(iRowUpdated < 1){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query", strErrorToLog, "ReportPayroll",
										"operateOnFinalTaxPayees(..)");
				System.out.println(strSQLQuery);
				return null;
			}
		}
		
		if(iAction == 3 || iAction == 4 || iAction == 5) {
			strSQLQuery = "select payment_index, tin, classification, lname, fname, mname, "+
						  " pr_atc_list.atc_index, atc_code, income_nature, income_payment, "+ 
						  " tax_rate, tax_witheld from pr_tax_payee_final "+
						  " join pr_atc_list on (pr_tax_payee_final.atc_index = pr_atc_list.atc_index) "+
						  " join pr_preload_inc_nature on (pr_atc_list.income_nat_index = pr_preload_inc_nature.income_nat_index) "+
						  " where pr_tax_payee_final.is_valid = 1 "+
						  " and pr_tax_payee_final.is_del = 0 and year_of ="+strYearOf;
						  
			if(iAction == 3)
				strSQLQuery += " and payment_index = "+strInfoIndex;
			
			if(iAction == 5)
				strSQLQuery += " and tin = '"+strTin+ "'";			


			strSQLQuery += " order by lname asc";
			
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				
				while(rs.next()) {
					vRetResult.addElement(rs.getString(1)); vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3)); vRetResult.addElement(rs.getString(4)); // 4
					vRetResult.addElement(rs.getString(5)); vRetResult.addElement(rs.getString(6)); // 6
					vRetResult.addElement(rs.getString(7)); vRetResult.addElement(rs.getString(8)); // 8
					vRetResult.addElement(rs.getString(9)); vRetResult.addElement(rs.getString(10)); 
					vRetResult.addElement(rs.getString(11)); vRetResult.addElement(rs.getString(12)); 
				}
				rs.close();
				
				if(vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No Result found";
					return null;
				}
				
				strSQLQuery = "select sum(pr_tax_payee_final.tax_witheld) from pr_tax_payee_final " +
								" join pr_atc_list on (pr_tax_payee_final.atc_index = pr_atc_list.atc_index) "+
								" join pr_preload_inc_nature on "+
								"(pr_atc_list.income_nat_index = pr_preload_inc_nature.income_nat_index) "+
								  " where pr_tax_payee_final.is_valid = 1 "+
								  " and pr_tax_payee_final.is_del = 0 and year_of ="+strYearOf;
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next())
					dTotalWitheld = rs.getDouble(1);
				rs.close();
				
				vRetResult.insertElementAt(new Double(dTotalWitheld), 0);
					

				return vRetResult;
			}catch(SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query", strErrorToLog, "ReportPayroll",
										"operateOnFinalTaxPayees(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}
		return vRetResult;
	}	
	
	/**
	 * Accepts an optional leading minus and digits only. "", "+5" and "1.0" are rejected.
	 */
	private boolean isIntegerValue(String strValue) {
		return strValue != null && strValue.matches("-?\\d+");
	}
	
	private boolean isDecimalValue(String strValue) {
		// Accepts forms such as "12", "12.", ".5" and "+3.25". "", "." and "1e3" are rejected.
		return strValue != null && strValue.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)");
	}
	
	/**
	 * Copy the checked payees to the specified year.
	 */

	public boolean copyTaxPayees(DBOperation dbOP, int iSchedule) {
		
		// Copies the checked payees into new_year_of within one transaction and returns true only
		// after commit.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return false;
		}

		WebInterface WI = new WebInterface(req);
		int iMax	= Integer.parseInt(WI.getStrValue(req.getParameter("max_disp"),"0"));

		PreparedStatement pstmnt = null;
		
		String strSQLQuery 	= null;
		String strNewYearOf = WI.fillTextValue("new_year_of");
		
		// The year must have at least 4 characters and pass isIntegerValue.
		if(strNewYearOf.length() < 4 || !isIntegerValue(strNewYearOf)) {
			strErrMsg = "Invalid year entered. Coying failed";
			return false;
		}
		
		String strTable = null;
		
		String strTin		= null;
		String strClassification = null;
		String strLname		= null;
		String strFname	= null;
		String strMname		= null;
		String strAtcIndex = null;
				
		// Only schedules 4 and 5 map to a table.
		if(iSchedule == 4)
			strTable  = "pr_tax_payment_exp";
		else if(iSchedule == 5) 
			strTable  = "pr_tax_payee_final";		

		// Auto-commit is off so every copied payee commits together at the end. The first
		// SQLException rolls back all rows copied so far.
		dbOP.forceAutoCommitToFalse();
		// Only the payee identity is copied. Payment and tax start at 0, and the year and encoder
		// are inlined while the per-row fields are bound as parameters.
		strSQLQuery = "insert into "+strTable+" (tin, classification, lname, fname, "+
					  " mname, atc_index, income_payment, tax_witheld, year_of, encoded_by, "+
					  " create_date) values (?, ?, ?, ?, ?, ?, 0, 0,"+strNewYearOf+", "+strAuthID+
						", '"+WI.getTodaysDate()+"')";

		try {
			pstmnt = dbOP.getPreparedStatement(strSQLQuery);
			
			// Rows are numbered from 1 to max_disp - 1. A missing max_disp gives 0 and copies
			// nothing, and a non-numeric one throws NumberFormatException.
			for(int i = 1; i < iMax; ++i) {
				// Only rows whose checkbox value is exactly "1" are copied.
				if(WI.fillTextValue("checkbox"+i).equals("1")) {
					
					strTin				= WI.fillTextValue("tin"+i);
					strClassification = WI.fillTextValue("classification"+i);
					strLname			= WI.fillTextValue("lname"+i);
					strFname			= WI.fillTextValue("fname"+i);
					strMname			= WI.fillTextValue("mname"+i);
					strAtcIndex			= WI.fillTextValue("atc_index"+i);
			
					
					pstmnt.setString(1, strTin);
					pstmnt.setString(2, strClassification);
					pstmnt.setString(3, strLname);
					pstmnt.setString(4, strFname);
					pstmnt.setString(5, strMname);
					pstmnt.setString(6, strAtcIndex);
					
					pstmnt.executeUpdate();
				}
			}
		}catch(SQLException sqlE) {
		strErrMsg = "Error in Connection. Please try again.";
		String strErrorToLog = "Error in sql Query : "+strSQLQuery;
		ErrorLog.logError("Error in select query", strErrorToLog, "ReportPayroll",
								"copyTaxPayees(..)");
		sqlE.printStackTrace();
		System.out.println(strSQLQuery);
		dbOP.rollbackOP();
		return false;
	}
		dbOP.commitOP();
		return true;					
	}			
}
