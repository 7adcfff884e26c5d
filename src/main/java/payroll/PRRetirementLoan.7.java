package payroll;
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

public class PRRetirementLoan extends ConstructSearch {
	private String strErrMsg;
	public int defSearchSize = 15;
/**
	this method is used to get list of loans that are granted to the employee.
Input : Employee ID
Output : Loan index, Loan Amt, No of Terms, release date, finished flag, Loan Code,
                         Loan Name, Loan Type, principal and interest totals, reference no
****************************************************************************/
	public Vector getEmpLoanSummary(DBOperation dbOP) {
		String strAuthID = (String)super.req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}

		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		String strSQLQuery  = null;
		String strEmpIndex  = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(strEmpIndex == null){
			if(WI.fillTextValue("my_home").equals("1")) 
				strEmpIndex = strAuthID;
			
			if(strEmpIndex == null) {	
				strErrMsg = "Employee ID: "+WI.fillTextValue("emp_id")+" not found";
				return null;
			}
		}
	
		int[] aiDateIndex = {4};

		strSQLQuery = "select retirement_loan.ret_loan_index, amount, terms, release_date, is_finished, "+
			" loan_code, ret_loan_code.loan_name, ret_loan_code.loan_type, "+
			" sum(ret_loan_schedule.principal_pay), sum(ret_loan_schedule.interest_pay), "+
			" reference_no, null, null, null, null from retirement_loan "+
			" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) "+
			" join ret_loan_schedule on (retirement_loan.ret_loan_index = ret_loan_schedule.ret_loan_index) "+
			" where retirement_loan.is_valid = 1 and ret_loan_code.is_valid = 1 "+
			" and ret_loan_schedule.is_valid = 1 and retirement_loan.user_index = "+strEmpIndex+
			" group by retirement_loan.ret_loan_index, amount, terms, release_date, is_finished, "+
			" loan_code, ret_loan_code.loan_name, ret_loan_code.loan_type, REFERENCE_NO "+
			" order by ret_loan_code.loan_type ";


		try{
			vRetResult = executeQuery(strSQLQuery,15,dbOP,strJumpTo,0,aiDateIndex);
			if(vRetResult == null || vRetResult.size() ==0){
				strErrMsg = "No records found ";
				return null;
			}
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select", strErrorToLog, "PRRetirementLoan", "getEmpLoanSummary(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;			
		}
		return vRetResult;

	}

/**
	this method is used to get list of employees that were granted the selected loan code.
Input : Loan Code index, release date range, first pay date range, Employee ID
Output : Employee index, ID and Name, Loan Release Date, first pay date
****************************************************************************/
	public Vector searchLoansByType(DBOperation dbOP) {
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);		


		CreateTable CT = new CreateTable();		
		String strUniqueTable = CT.createUniqueTable(dbOP, 
			"(emp_index int, id_number nvarchar(32), "+
			" lname nvarchar(32), fname nvarchar(32), mname nvarchar(32), "+
			" release_date smalldatetime, start_date smalldatetime)");
		
		if(strUniqueTable == null) {
			strErrMsg = "Unable to create temporary records. Please try again";
			return null;
		}

		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		String strSQLQuery  = null;
		String strCon = null;
		String strSortCon = null;
		if(WI.fillTextValue("print_page").compareTo("1") == 0)	  
			defSearchSize = 0;

		if(strJumpTo.compareTo("0")== 0) 
			strJumpTo = "1";


		String strCodeIndex = WI.fillTextValue("code_index");
		if(strCodeIndex.length() ==0 || !strCodeIndex.matches("\\d+")) {
			strErrMsg = "Please select Loan";
			return null;
		}		
		
		
		String[] astrFieldName = {"id_number"};
		String[] astrFieldValue = {WI.fillTextValue("id_number")};
		String[] astrCon = {WI.fillTextValue("id_number_con")};
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),
		                                WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"),
		                                WI.fillTextValue("sort_by3_con")};
		boolean[] abolIsString = {true,false};

		//prepare here the date condition.
		String strDateQuery = null;
		
		String strReleaseDateFr = null;
		String strReleaseDateTo = null;
		String strPayDateFr = null;
		String strPayDateTo = null;

		strDateQuery="";
		strReleaseDateFr = WI.fillTextValue("released_fr");
		if(strReleaseDateFr != null && strReleaseDateFr.length() > 0) {
			strReleaseDateTo = WI.fillTextValue("released_to");
			
			if(strReleaseDateTo.length() == 0) 
				strDateQuery = strDateQuery+" and release_date = \' "+
					toSQLDateLiteral(strReleaseDateFr)+"\'";				
			else {
				if(ConversionTable.compareDate(strReleaseDateFr, strReleaseDateTo)==1) {
					strErrMsg ="Invalid release date range";
					return null;
				}
				
				strDateQuery = strDateQuery+" and release_date between \'"+
						toSQLDateLiteral(strReleaseDateFr)+"\' and \'"+
						toSQLDateLiteral(strReleaseDateTo)+"\' ";
			}
		}
				
		strPayDateFr = WI.fillTextValue("first_pay_fr");
		if(strPayDateFr != null && strPayDateFr.length() > 0) {
			strPayDateTo = WI.fillTextValue("first_pay_to");
				
			if(strPayDateTo.length() == 0) 
				strDateQuery = strDateQuery+" and start_date = \' "+
						toSQLDateLiteral(strPayDateFr)+"\'";								
			else {
				if(ConversionTable.compareDate(strPayDateFr, strPayDateTo)==1) {
					strErrMsg ="Invalid release date range";
					return null;
				}
				
				strDateQuery = strDateQuery+" and start_date between \'"+
						toSQLDateLiteral(strPayDateFr)+"\' and \'"+
						toSQLDateLiteral(strPayDateTo)+"\' ";
			}
		}
		
		
		strCon = super.constructCondition(astrFieldName,astrFieldValue,astrCon,abolIsString);
		strSortCon = super.constructSortByCondition(astrSortByFieldName,astrAscDesc);

		try{
			//columns follow the temporary table: emp_index, id_number, lname, fname, mname, ...
			strSQLQuery = 
				" insert into "+strUniqueTable+ " select user_table.user_index, id_number, lname, "+
				"fname, mname, release_date, "+
				" start_date from retirement_loan "+
				" join user_table on (retirement_loan.user_index = user_table.user_index) "+
				" where retirement_loan.is_valid = 1 and code_index = "+strCodeIndex+strDateQuery+strCon+
				" group by user_table.user_index, id_number, lname, mname, fname, release_date, "+
				" start_date "+strSortCon;

			if(strSortCon.length() == 0)
				strSQLQuery += " order by lname ";

			int iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			if(iRowUpdated < 0) 
				throw new SQLException();
				
			strSQLQuery = "select emp_index, id_number, fname, mname, lname, release_date, start_date "+
				"  from "+strUniqueTable;
				
			vRetResult = executeQuery(strSQLQuery,7,dbOP,strJumpTo,defSearchSize);
			if(vRetResult == null || vRetResult.size() ==0){
				strErrMsg = "No result found.";
				CT.dropUniqueTable(dbOP, strUniqueTable);
				return null;
			}
		
		}
		catch(SQLException sqlE){
			CT.dropUniqueTable(dbOP, strUniqueTable);
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query PR_LOAN_ADV TABLE", strErrorToLog, "PRRetirementLoan", "searchLoansByType(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;			
		}

		CT.dropUniqueTable(dbOP, strUniqueTable);
		return vRetResult;
	}

	private String toSQLDateLiteral(String strDate) {
		String strSQLDate = ConversionTable.convertTOSQLDateFormat(strDate);
		if(strSQLDate == null)
			return null;
		return strSQLDate.replace("'", "''");
	}

	/**
	this method is used to get list of loans that are granted to the employee and its
remaining payable balance
Input : Employee ID, show closed flag
Output : Loan index, Loan Name, Loan Type, Loan Amt, payable balance, payments,
                         Loan Code index, Loan Code, reference no, initial loan
****************************************************************************/
	public Vector getEmpLoanWithBalance(DBOperation dbOP, HttpServletRequest req) {
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}

		Vector vRetResult = new Vector();
		String strSQLQuery  = null;
		WebInterface WI = new WebInterface(req);
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		ResultSet rs = null;

		if(WI.fillTextValue("print_page").equals("1") || WI.fillTextValue("show_all").equals("1"))	  
			defSearchSize = 0;

		if(strJumpTo.compareTo("0")== 0) 
			strJumpTo = "1";
		
		String strEmpIndex  = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(strEmpIndex == null){
			if(WI.fillTextValue("my_home").equals("1")) 
				strEmpIndex = strAuthID;
			
			if(strEmpIndex == null) {	
				strErrMsg = "Employee ID: "+WI.fillTextValue("emp_id")+" not found";
				return null;
			}
		}
		
		int[] aiLongIndex = {1};
	
		boolean bolShowClosed = false;
		if(WI.fillTextValue("show_closed").length() >0)
			bolShowClosed = true;
	
		strSQLQuery = "select retirement_loan.ret_loan_index, loan_name, loan_type, amount, payable_bal, "+
							" 0, retirement_loan.code_index, loan_code, reference_no, null, null, null, null "+
							" from retirement_loan "+
							" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) "+
							" where user_index = "+strEmpIndex+" and retirement_loan.is_valid = 1 and ret_loan_code.is_valid = 1 ";
		
		
		if(bolShowClosed) 
			strSQLQuery += " and (is_finished = 1 or payable_bal = 0) ";
		else 
			strSQLQuery += " and is_finished = 0 and payable_bal > 0 ";
													
		strSQLQuery += " group by retirement_loan.ret_loan_index, amount, payable_bal, loan_name,"+
									" loan_type, retirement_loan.code_index, loan_code, reference_no ";

		try {
			vRetResult = executeQuery(strSQLQuery,13,dbOP,strJumpTo,defSearchSize,null,aiLongIndex);
			if(vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No loans found";
				return null;
			}
			
			
			//get the payments in ret_loan_schedule - for PAID_PRINCIPAL
			Vector vPayments = new Vector();
		
			strSQLQuery = "select ret_loan_index, sum(paid_principal) from ret_loan_schedule "+
											" where user_index = "+strEmpIndex+" and is_valid = 1 "+
											" and paid_principal > 0 group by ret_loan_index";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vPayments.addElement(new Long(rs.getInt(1)));
				vPayments.addElement(CommonUtil.formatFloat(rs.getDouble(2), 2));	//payment for the loan
			}
			rs.close();
												
			
			Long lIndex = null;
			int iIndexOf = 0;
			double dInitialLoan = 0d;
			double dPayable = 0d;
			String strPayment = null;
			
			for(int i =0; i<vRetResult.size(); i+=13) {				
				dPayable = Double.parseDouble((String)vRetResult.elementAt(i+4));
				strPayment = null;
				lIndex = (Long)vRetResult.elementAt(i);
				iIndexOf = vPayments.indexOf(lIndex);
				
				if(iIndexOf != -1) {
					vPayments.remove(iIndexOf);
					strPayment = (String)vPayments.elementAt(iIndexOf);
					vRetResult.setElementAt(strPayment, i + 5);//payments
				}				
				
				strPayment = WI.getStrValue(strPayment,"0");
				dInitialLoan = dPayable + (Double.parseDouble(strPayment));
				vRetResult.setElementAt(CommonUtil.formatFloat(dInitialLoan, 2) , i + 9);
			}						
			
		}
		catch(SQLException sqle) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery :", strErrorToLog, "PRRetirementLoan", "getEmpLoanWithBalance(..)");
			sqle.printStackTrace();
			System.out.println(strSQLQuery);
			return null;			
		}
		return vRetResult;
	}


	/**
	this method is used to set the remaining loan balance of an employee as fully paid
(iAction 1), to list the adjusted loans of the employee (iAction 4) or to get the
details of a loan with payable balance (iAction 5)
Input : Employee ID, Loan Code index, Amount remaining balance
Output : the found records for iAction 4 and 5, otherwise null
****************************************************************************/
	public Vector setLoanFullPaid(DBOperation dbOP, int iAction) {
		String strAuthID = (String)super.req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}

		Vector vRetResult = new Vector();
		ResultSet rs = null;		
		WebInterface WI = new WebInterface(super.req);
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		String strSQLQuery  = null;
		String strEmpIndex  = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(strEmpIndex == null){
			strErrMsg = "Employee ID: "+WI.fillTextValue("emp_id")+" not found";
			return null;
		}
	
		String strCodeIndex = WI.fillTextValue("code_index");
		if((strCodeIndex.length() ==0 || !strCodeIndex.matches("\\d+")) && iAction != 4) {
			strErrMsg = "Loan code not found";
			return null;
		}
		
		try {
		
			if(iAction == 4) {//list the loans of this employee that were adjusted.
				int[] aiDateIndex = {6, 17};
			
				strSQLQuery = "select ret_loan_index, user_index, retirement_loan.code_index, amount, "+
											" terms, release_date, yr1_amount, yr2_amount, yr3_amount, yr4_amount, "+
											" yr5_amount, payable_bal, is_started, is_finished, total_adjustment, "+
											" reason, start_date, collection_period, monthly_amt, deduction_period, "+
											" schedule_basis, loan_remarks, reference_no, loan_code, loan_type, "+
											" loan_name, term_unit, max_term, interest_val, interest_unit, interest_dur, "+
											" retirement_loan.last_modified_by, null, null, null from retirement_loan "+
											" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) "+
											" where reason is not null and retirement_loan.is_valid = 1 "+
											" and user_index = "+strEmpIndex;
			
				vRetResult = executeQuery(strSQLQuery,35,dbOP,strJumpTo,defSearchSize,aiDateIndex);
				if(vRetResult == null || vRetResult.size() == 0)
					return null;
				
				Vector vUpdatedBy = new Vector();
				
				strSQLQuery = 
					"select user_index, fname, mname, lname, id_number from user_table "+
					" where exists(select * from retirement_loan where is_valid = 1 "+
					"   and user_table.user_index = retirement_loan.last_modified_by "+
					"   and retirement_loan.user_index = "+strEmpIndex+")";
				
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					vUpdatedBy.addElement(new Long(rs.getLong(1)));
					vUpdatedBy.addElement(
						WebInterface.formatName(rs.getString(2), rs.getString(3), rs.getString(4), 4));
					vUpdatedBy.addElement(rs.getString(5));
				}
				rs.close();
				
				Long lIndex = null;
				int iIndexOf = 0;
				
				for(int i =0; i<vRetResult.size(); i+=35 ) {
					lIndex = new Long((String)vRetResult.elementAt(i + 31));
					if(lIndex == null)
						continue;
						
					iIndexOf = vUpdatedBy.indexOf(lIndex);					
					if(iIndexOf != -1) 
						vRetResult.setElementAt((String)vUpdatedBy.elementAt(iIndexOf + 1) , i + 32);
				}
			
				return vRetResult;							
			}	
		
			if(iAction == 5) {//get the loan details from the system.
			
				strSQLQuery = "select ret_loan_index, amount, terms, release_date, start_date, term_unit, "+
							" payable_bal from retirement_loan "+
							" join ret_loan_code on (ret_loan_code.code_index = retirement_loan.code_index) "+
							"	where retirement_loan.is_valid = 1 and user_index = "+strEmpIndex+
							" and retirement_loan.code_index =  "+strCodeIndex+" and payable_bal > 0 ";

				rs =dbOP.executeQuery(strSQLQuery);
				if(rs.next()) {
					vRetResult.addElement(rs.getString(1));//ret loan index
					vRetResult.addElement(CommonUtil.formatFloat(rs.getString(2), true));//amount
					vRetResult.addElement(rs.getString(3));//terms
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(4)));//release date
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(5)));//start date
					vRetResult.addElement(rs.getString(6));//term unit			
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(7), 2));//remaining balance	
					
				}
				rs.close();
			
				if(vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "Employee has no payable for this loan";
					return null;										
				}
				return vRetResult;
			}

			if(iAction == 1) {//mark the loan as fully paid
				String strReason = WI.fillTextValue("reason");
				String strPayable = WI.fillTextValue("payable");
				String strDate = null;
				String strScheduleIndex = null;
				String strLoanType = null;
				//a reason is required for the update.
				strReason = WI.getInsertValueForDB(strReason, true, null);
				if(strReason == null) {
					strErrMsg = "Enter reason for updating the payable balance";
					return null;
				}
				
				strPayable = WI.getStrValue(strPayable, "0");
				//only plain numbers are written into the queries below
				if(!strPayable.matches("-?(\\d+\\.?\\d*|\\.\\d+)")) {
					strErrMsg = "Invalid payable amount";
					return null;
				}
				if(!WI.fillTextValue("ret_loan_index").matches("\\d+")) {
					strErrMsg = "Loan not found";
					return null;
				}
				
				//save the whole amount in total_adjustment.. and reset the loan pay.
				strSQLQuery = 
					"update retirement_loan set payable_bal = 0 "+"	,	is_finished = 1" +
					" , total_adjustment = "+strPayable+", reason = "+strReason+
					", last_modified_by = "+strAuthID+", last_modified_date = '"+WI.getTodaysDate()+"' "+
					" where ret_loan_index = "+WI.fillTextValue("ret_loan_index");				
				
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) 
					throw new SQLException();
				
				strSQLQuery = "select payment_date, schedule_index, loan_type from ret_loan_schedule "+
					" where ret_loan_index = "+WI.fillTextValue("ret_loan_index")+" and payment_date >= '"+
					WI.getTodaysDate()+"' order by payment_date";
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()) {
					strDate = rs.getString(1);
					strScheduleIndex = rs.getString(2);
					strLoanType = rs.getString(3);
				}
				rs.close();
				strDate = WI.getTodaysDate();
				
				if(strScheduleIndex == null) 
					strSQLQuery = 
						"insert into ret_loan_schedule(user_index, code_index, payment_date, "+
						" total_payment, principal_pay, interest_pay, principal_bal, loan_type, "+
						" ret_loan_index, term_count, paid_principal) values ("+strEmpIndex+
						", "+strCodeIndex+", '"+strDate+"', 0, 0 , 0, 0, "+strLoanType+", "+
						WI.fillTextValue("ret_loan_index")+", 0, "+strPayable+")";
				else 
					strSQLQuery = 
						"update ret_loan_schedule set PAID_PRINCIPAL = "+strPayable+
						" where schedule_index = "+strScheduleIndex;
					
				//now save the payment in the schedule.
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
					throw new SQLException();
				
			}				 
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select", strErrorToLog, "PRRetirementLoan", "setLoanFullPaid(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;			
		}


		strErrMsg = "Update successful";
		return null;
	}	
}
