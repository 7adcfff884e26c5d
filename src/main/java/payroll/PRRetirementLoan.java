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

public class PRRetirementLoan extends ConstructSearch{
	
	private String strErrMsg = null;
	public int defSearchSize = 15;

	public PRRetirementLoan(HttpServletRequest req){
		 super.req = req;
	}	
	/**
	 * The message is never cleared on success, so it may still hold the text of an earlier
	 * failure.
	 */
	public String getErrMsg(){return this.strErrMsg;}
	
	
/**
 * Retirement Loan
 * @param dbOP : Database Operation Varaible
 * @param req : HTTP Servlet Request
 * @param iAction : 0 - delete, 1 - add, 2 - edit, 3 - view one, 5 - view active loan of the code
 */
	public Vector operateOnRetirementLoan(DBOperation dbOP, HttpServletRequest req,
		int iAction)
	{
		Vector vRetResult = new Vector();
		Vector vCodeDetails = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
			
		// The userIndex session value is recorded as encoded_by on insert and last_modified_by on
		// edit.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are logged out by the system. Please login again.";
			return null;
		}
	
		// The mapped employee index limits every lookup and insert below to this employee.
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(strEmpIndex == null){
			strErrMsg = "Employee ID "+WI.fillTextValue("emp_id")+" does not exist.";
			return null;		
		}	
		
		String strLoanType = WI.fillTextValue("loan_type");
		String strCodeIndex = WI.fillTextValue("code_index");
		// the code index goes into the SQL text as it is
		if (!strCodeIndex.matches("\\d*")) {
			strErrMsg = "Invalid loan code";
			return null;
		}
		String strInfoIndex = null;
		// Delete, edit and view-one find the record by employee and loan code, not by a posted
		// record index. Only a valid, unfinished loan with a balance above zero is found. An empty
		// code_index returns null without setting a message.
		if (iAction == 0 || iAction == 2 || iAction == 3){
			if (WI.fillTextValue("code_index").length() > 0)
				strInfoIndex = dbOP.mapOneToOther("retirement_loan", "is_valid", "1","ret_loan_index"," and payable_bal > 0 and is_finished = 0  and user_index = "+strEmpIndex+" and code_index = "+WI.fillTextValue("code_index"));				
			else	
				return null;				
			// View-one goes on even when no record is found. Its select then matches no rows and
			// ends with the "No posting" message.
			if (iAction != 3 && (strInfoIndex == null || strInfoIndex.length() == 0)) {
					strErrMsg = " Invalid information record. Please try again.";
					return null;
			}	 
		}
		
		int iRowUpdated = 0;
		if (iAction == 0) {//// cancel or delete loan information.
			// check if employee has started loan payment
			String strTemp = null;
			// Delete is refused once a valid deduction row points to one of this loan's schedules
			// and belongs to a valid, undeleted salary record.
			strSQLQuery = " select oth_ded_index from pr_edtr_salary_othded  where ret_loan_index = "+strInfoIndex+
					      " and is_valid = 1 "+
						  " and exists( select * from PR_EDTR_SALARY    where PR_EDTR_SALARY.SALARY_INDEX = pr_edtr_salary_othded.SALARY_INDEX    and PR_EDTR_SALARY.IS_DEL = 0 and PR_EDTR_SALARY.IS_VALID = 1 )  "+
						  " and exists( "+
								       "           select * from RET_LOAN_SCHEDULE   "+
								        "           where RET_LOAN_SCHEDULE.SCHEDULE_INDEX = pr_edtr_salary_othded.LOAN_SCHED_INDEX   "+
								        "           and RET_LOAN_SCHEDULE.RET_LOAN_INDEX = pr_edtr_salary_othded.RET_LOAN_INDEX )	 ";									   
										   			
			try 
			{
				rs = dbOP.executeQuery(strSQLQuery);
				if (rs.next()) 
					strTemp = rs.getString(1);
				
				rs.close();
				
				if (strTemp != null) {
					strErrMsg = "Employee has already started paying.<br>&nbsp; Please contact Admin to delete record."+strSQLQuery;
					return null;
				
				}
				
				// The loan row goes first, and only while it is unfinished; then its schedule rows
				// go. A negative row count is turned into SQLException so both statements share
				// one error path.
				strSQLQuery =" delete from retirement_loan where ret_loan_index = "+strInfoIndex+" and is_finished = 0";
				iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery,null,null, false);
				
				if (iRowUpdated < 0)
					throw new SQLException();
				else{
					strSQLQuery = " delete from ret_loan_schedule where ret_loan_index ="+ strInfoIndex;	
					iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery,null,null, false);
					
					if (iRowUpdated < 0)
						throw new SQLException();
				}									
			}
			catch (SQLException sqle) {
				strErrMsg = "Error in connection. Please try again.";	
				String strErrorToLog =  "Error in sql Query : "+strSQLQuery;			
				ErrorLog.logError("Error in SQLQuery",strErrorToLog,"PRRetirementLoan","operateOnRetirementLoan(..)");
				System.out.println(strSQLQuery);					
				sqle.printStackTrace();
				return null;			
			}								
			
			// On success delete returns an empty vector. Null always means a failure with a
			// message.
			return new Vector();
		}
		
		if (iAction == 1 || iAction == 2) {//// add or edit
									
			String strTermUnit = WI.getStrValue(WI.fillTextValue("term_unit"),"0");
			
			String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");			

			// a loan code is required
			if (strCodeIndex.length() == 0) {
				strErrMsg = "Select loan code";
				return null;	
			}
			// the loan type goes into the SQL text as it is
			if (!strLoanType.matches("\\d*")) {
				strErrMsg = "Invalid loan type";
				return null;
			}
		
			//// check here if new record can be added.
			if ( iAction == 1) {
				// strSQLQuery holds the lookup result here. Non-null means the employee already
				// has an active loan of the same type and code, and a second one is refused.
				strSQLQuery = dbOP.mapOneToOther("retirement_loan  join ret_loan_code on(ret_loan_code.code_index = retirement_loan.code_index)", "retirement_loan.is_valid", "1","ret_loan_index"," and payable_bal > 0 and is_finished = 0  and user_index = "+strEmpIndex+" and loan_type = "+strLoanType+" and retirement_loan.code_index = "+strCodeIndex);
				
				if (strSQLQuery != null) {
						strErrMsg = "Cannot add a new loan. Employee still has an active loan.-";
					return null;
				}						
			}
		
			if ( iAction == 2) {	
				// Edit is refused as soon as any valid deduction row refers to the loan, whatever
				// the state of its salary record.
				strSQLQuery = dbOP.mapOneToOther("pr_edtr_salary_othded", "is_valid", "1","oth_ded_index"," and ret_loan_index = "+strInfoIndex);    
					
				if (strSQLQuery != null) {
					strErrMsg = "Employee has already started paying.<br> Edit not allowed. Contact System Admin.";
					return null;
				}	
			}
										
			
			String strBank =  WI.fillTextValue("bank_index");
			// Commas are stripped so that "12,000.50" parses and can be written into the SQL as
			// 12000.50.
			String strLoanAmt = ConversionTable.replaceString(WI.fillTextValue("loan_amount"),",","");
			String strTerms = WI.fillTextValue("terms");		
			String strReleaseDate = WI.fillTextValue("release_date");			
			String strActiveAmt1 = WI.fillTextValue("active_amt1");
			String strActiveAmt2 = WI.fillTextValue("active_amt2");
			String strActiveAmt3 = WI.fillTextValue("active_amt3");
			String strActiveAmt4 = WI.fillTextValue("active_amt4");
			String strActiveAmt5 = WI.fillTextValue("active_amt5");
			
			String strMonthlyAmt = WI.fillTextValue("monthly_amount");
			String strPayableBal = WI.fillTextValue("payable_amt");
					
			// The payable is formatted first and has its commas removed afterwards, so the stored
			// text is a plain number.
			strPayableBal = CommonUtil.formatFloat(strPayableBal, true);
			strPayableBal = ConversionTable.replaceString(strPayableBal,",","");
			
			
			String strCollectionPeriod = WI.fillTextValue("collection_period");
			String strDeductPeriod = WI.fillTextValue("deduct_period");							
			String strSchedBasis = WI.getStrValue(WI.fillTextValue("schedule_basis"),"0"); // 0 - no. of terms, 1 - monthly amt, 2 - both.
			// Forward balance defaults to 0 when not posted.
			String strForwarBal = WI.getStrValue(WI.fillTextValue("forward_bal"),"0");
			String strLoanRemarks = WI.getInsertValueForDB(WI.fillTextValue("loan_remarks"),true,null);
			String strReferenceNo = WI.getInsertValueForDB(WI.fillTextValue("reference_no"),true,null);
			
			
			double dTemp = 0d;
			double dTemp2 = 0d;
			double dTermMonth = 0d;
			double dLoanAmt = 0d;
			double dPayable	= 0d;		

			
					
			// Types 0 and 1 need a bank. For other types strBank is null, which string
			// concatenation writes as the SQL word null.
			if (strLoanType.equals("0") || strLoanType.equals("1")) {
				if (strBank.length() == 0) {
					strErrMsg = "Please select bank";
					return null;
				}
			}
			else
				strBank = null;
			String strStartDed = null;
			
			// Only types above 1 run the schedule-basis checks and computations below. They also
			// require start_date.
			if (Integer.parseInt(strLoanType) > 1) {
					if(strTerms.length() == 0 && strSchedBasis.equals("0"))
					{
						strErrMsg = "Please enter terms";
						return null;
					}		
					if(strMonthlyAmt.length() == 0 && strSchedBasis.equals("1"))
					{
						strErrMsg = "Please enter monthly amortization";
						return null;
					}		
					
					if((strMonthlyAmt.length() == 0 || strTerms.length() == 0) && strSchedBasis.equals("2"))
					{
						strErrMsg = "Please enter monthly amortization and terms";
						return null;
					}
					
					if (strSchedBasis.equals("0")) {											
						// Basis 0 takes the terms as given and derives the monthly amount. An
						// empty or zero loan amount falls back to the payable balance.
						if (strLoanAmt.length() == 0 || Double.parseDouble(strLoanAmt) == 0d) 
							strLoanAmt = strPayableBal  ;
				
						dLoanAmt = Double.parseDouble(strLoanAmt);
						dPayable = Double.parseDouble(strPayableBal);
						dTermMonth = Double.parseDouble(strTerms);
						
						// Term unit 0 divides the payable by the terms directly. Any other unit
						// also divides by 12. For example, payable 12000 over 24 terms gives 500
						// with unit 0 and 41.67 otherwise.
						if (strTermUnit.equals("0"))
							dTemp = (double)dPayable / dTermMonth;
						else	
							dTemp = (double) (dPayable / dTermMonth)/12;
						
						strMonthlyAmt = CommonUtil.formatFloat(dTemp, true);				
					}
					else if (strSchedBasis.equals("1")){						
					
					if (strLoanAmt.length() == 0 || Double.parseDouble(strLoanAmt) == 0d) 
							strLoanAmt = strPayableBal  ;
				
						dLoanAmt = Double.parseDouble(strLoanAmt);
						dPayable = Double.parseDouble(strPayableBal);
						dTermMonth = Double.parseDouble(strMonthlyAmt);
						
						if (strTermUnit.equals("0"))
							dTemp = (double)dPayable / dTermMonth;
						else	
							dTemp = (double) (dPayable / dTermMonth)/12;
						
						// Basis 1 derives the number of terms from the monthly amount, which
						// dTermMonth holds here. Any remainder of at least 1 adds one term. For
						// example, payable 9000 at 3000 a month gives 3.0 terms. Payable 10000 at
						// 3000 a month gives 3.333, leaves a remainder of 1000, and becomes 4.333.
						dTemp2 = (double)dPayable - dTermMonth * Math.floor(dTemp);	
						if (dTemp2 >= 1d)
							dTemp += 1d;					
							
						strTerms = Double.toString(dTemp);					
					}
					else{ // both basis
						dTermMonth = Double.parseDouble(strMonthlyAmt);						
						dTemp2 = Double.parseDouble(strTerms);
						
						// Basis 2 takes the payable as monthly amount times terms, rounded to
						// currency. For example, 500 x 24 gives 12000. A given loan amount may
						// exceed this by at most 1, so 12000.50 passes and 12001.50 is refused.
						dPayable = CommonUtil.formatFloatToCurrency(dTermMonth * dTemp2);
					
						if (strLoanAmt.length() == 0 || Double.parseDouble(strLoanAmt) == 0d) {
							dLoanAmt = dPayable;
							strLoanAmt = Double.toString(dLoanAmt);
						}
						else {
							dLoanAmt = Double.parseDouble(strLoanAmt);
							
							if (dLoanAmt > (dPayable + 1d)) {
								strErrMsg = "Computed loan payable is lesser than the loaned amount";
								return null;
							}
						}
					}				
				
							
					strStartDed = WI.fillTextValue("start_date");
					if (strStartDed.length() == 0) {
							strErrMsg = "Enter when deduction would be started";
							return null;
					}				
			}			
		
			if (strTerms.length() == 0) 
			{
				strErrMsg = "Enter loan terms";
				return null;
			}
			
			if (strReleaseDate.length() == 0) 
			{
				strErrMsg = "Enter loan date";
				return null;
			}
			
			// A compareDate result of 1 is read as the release date falling after the deduction
			// start.
			if (ConversionTable.compareDate(strReleaseDate, strStartDed) == 1)
			{
				strErrMsg = "Release date should be on or before "+strStartDed;
				return null;			
			}
			
			strReleaseDate = ConversionTable.convertTOSQLDateFormat(strReleaseDate);
			
			if (strLoanType.equals("0") || strLoanType.equals("1") || strLoanType.equals("2")) {
				if (strLoanType.equals("0")) {
					vCodeDetails = operateOnLoanCode(dbOP, req, 3);				
					// For type 0 the deduction start is built from the loan code details: element
					// 9 plus one, element 10 and element 2, joined with slashes. The next line
					// converts that text, and an empty result is refused.
					int iMonth = Integer.parseInt((String)vCodeDetails.elementAt(9)) + 1;							
					strStartDed = Integer.toString(iMonth)+"/"+(String)vCodeDetails.elementAt(10)+"/"+(String)vCodeDetails.elementAt(2);			
				}
				else {
					strStartDed = WI.fillTextValue("start_date");
		            if (strStartDed == null || strStartDed.length() == 0) 
		            {
		            	strErrMsg = "Enter when deduction would be started";
		            	return null;
		            }		
				}
			}
				
			strStartDed = ConversionTable.convertTOSQLDateFormat(strStartDed);
			if (strStartDed == null || strStartDed.length() == 0)
			{
				strErrMsg = "Invalid date format";
				return null;
			}
			
			// loan type 0: the yearly active amounts are checked against the loaned amount
			if (strLoanType.equals("0")) {
				dTemp = 0d;
				for (int i=1; i <= Integer.parseInt(strTerms); i++) {
					// Yearly amounts must be filled in order. For example, year 3 filled while
					// year 2 is empty fails with "Please enter amount for year 2".
					if (i>1 && WI.fillTextValue("active_amt"+i).length()>0 && 
						WI.fillTextValue("active_amt"+(i-1)).length() ==0)
						{
							strErrMsg = "Please enter amount for year "+(i-1);
							return null;
						}
							
					dTemp += Double.parseDouble(WI.getStrValue(WI.fillTextValue("active_amt"+i), "0"));
					if (!CommonUtil.formatFloat(dTemp, true).equals(CommonUtil.formatFloat(strLoanAmt, true))) 
					{
							strErrMsg = "Total for active amount does not equate with loaned amount.";
							return null;
					}						
				}				
			}
			else if (strLoanType.equals("1"))
				strActiveAmt1 = strLoanAmt;
			else	
				strActiveAmt1 = null;
		
			strStartDed  = WI.getInsertValueForDB(strStartDed,true,null);
			strReleaseDate  = WI.getInsertValueForDB(strReleaseDate,true,null);
			strCollectionPeriod  = WI.getInsertValueForDB(strCollectionPeriod,true,null);
			strDeductPeriod  = WI.getInsertValueForDB(strDeductPeriod,true,null);
			strMonthlyAmt  = WI.getStrValue(strMonthlyAmt,"0");
			strMonthlyAmt = ConversionTable.replaceString(strMonthlyAmt,",","");
			
			if( dPayable <= 0d) {
				strErrMsg = "Please enter valid payable balance";
				return null;
			}				
			// Types above 1 need a non-zero monthly amount, since their schedule is built from it.
			if (Integer.parseInt(strLoanType) > 1  && Double.parseDouble(strMonthlyAmt) == 0d) {
				strErrMsg = "Zero monthly amortization not allowed";
				return null;
			}			
			
			// these values go into the SQL text as they are
			if ((strBank != null && !strBank.matches("\\d*")) || !strLoanAmt.matches("[-0-9.E]*") ||
				!strTerms.matches("[-0-9.E]*") || !strMonthlyAmt.matches("[-0-9.E]*") ||
				!strSchedBasis.matches("\\d*") || !strForwarBal.matches("[-0-9.E]*") ||
				(strActiveAmt1 != null && !strActiveAmt1.matches("[-0-9.E]*")) ||
				(strActiveAmt2 != null && !strActiveAmt2.matches("[-0-9.E]*")) ||
				(strActiveAmt3 != null && !strActiveAmt3.matches("[-0-9.E]*")) ||
				(strActiveAmt4 != null && !strActiveAmt4.matches("[-0-9.E]*")) ||
				(strActiveAmt5 != null && !strActiveAmt5.matches("[-0-9.E]*"))) {
				strErrMsg = "Invalid numeric value";
				return null;
			}
			
			// Auto-commit is turned off here so the loan row and its payment schedule are
			// committed together. The insert, update and schedule failures below roll back.
			dbOP.forceAutoCommitToFalse();
			if(iAction == 1)
			{
				strSQLQuery = 	" insert into retirement_loan (user_index,"+
								" code_index, "+				
								" loan_bank_index, "+
								" amount, "+
								" terms, "+
								" release_date, "+
								" yr1_amount, "+
								" yr2_amount, "+
								" yr3_amount, "+
								" yr4_amount, "+								
								" yr5_amount, "+
								" payable_bal, "+								
								" encoded_by, "+
								" create_date, "+
								" start_date, "+								
								" collection_period, "+
								" monthly_amt, "+
								" deduction_period, "+
								" schedule_basis, "+
								" forward_bal, "+
								" loan_remarks, "+
								" reference_no "+					
								" )	values ("+
									strEmpIndex+", "+
									strCodeIndex+", "+
									strBank+", "+
									strLoanAmt+", "+
									strTerms+", "+
									strReleaseDate+", "+
									strActiveAmt1+", "+
									WI.getInsertValueForDB(strActiveAmt2,false,null)+", "+
									WI.getInsertValueForDB(strActiveAmt3,false,null)+", "+
									WI.getInsertValueForDB(strActiveAmt4,false,null)+", "+
									WI.getInsertValueForDB(strActiveAmt5,false,null)+", "+
									dPayable+", "+
									strAuthID+",'"+
									WI.getTodaysDate()+"', "+
									strStartDed+", "+									
									strCollectionPeriod+", "+
									strMonthlyAmt+", "+
									strDeductPeriod+", "+
									strSchedBasis+", "+
									strForwarBal+", "+
									strLoanRemarks+", "+
									strReferenceNo+
							" )";
					if (dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"retirement_loan", true) < 0) 
					{
						strErrMsg = "Error in connection. Please try again.";
						String strErrorToLog =  "Error in sql Query : "+strSQLQuery;				
						ErrorLog.logError("Error in SQLQuery :",strErrorToLog,"PRRetirementLoan","operateOnRetirementLoan(..)");
						System.out.println(strSQLQuery);					
						dbOP.rollbackOP();
						return null;
					}
					
			}
			else if (iAction == 2) {				
					strSQLQuery = " update retirement_loan set  code_index = "+strCodeIndex+", "+				
								" loan_bank_index = "+strBank+", "+
								" amount = "+strLoanAmt+", "+
								" terms = "+strTerms+", "+
								" release_date = "+strReleaseDate+", "+
								" yr1_amount = "+strActiveAmt1+", "+
								" yr2_amount = "+WI.getInsertValueForDB(strActiveAmt2,false,null)+", "+
								" yr3_amount = "+WI.getInsertValueForDB(strActiveAmt3,false,null)+", "+
								" yr4_amount = "+WI.getInsertValueForDB(strActiveAmt4,false,null)+", "+								
								" yr5_amount = "+WI.getInsertValueForDB(strActiveAmt5,false,null)+", "+							      
								" payable_bal = "+dPayable+", "+								
								 
								" start_date = "+strStartDed+", "+								
								" collection_period = "+strCollectionPeriod+", "+
								" monthly_amt = "+strMonthlyAmt+", "+
								" deduction_period = "+strDeductPeriod+", "+
								" schedule_basis = "+strSchedBasis+", "+
								" forward_bal = "+strForwarBal+", "+
								" loan_remarks = "+strLoanRemarks+", "+
								" reference_no = "+strReferenceNo+", "+					
								
								" last_modified_by = "+strAuthID+", "+					
								" last_modified_date = '"+WI.getTodaysDate()+"' "+				
							" where ret_loan_index = "+strInfoIndex;			
							
					iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"retirement_loan", true);
					
					if (iRowUpdated == 0) {
						strErrMsg = " Invalid information index.";
						return null;
					}					
					else if (iRowUpdated == -1) {							
						strErrMsg = "Error in connection. Please try again.";
						String strErrorToLog =  "Error in sql Query : "+strSQLQuery;				
						ErrorLog.logError("Error in SQLQuery :",strErrorToLog,"PRRetirementLoan","operateOnRetirementLoan(..)");
						System.out.println(strSQLQuery);					
						dbOP.rollbackOP();
						return null;						
					}									
			}						
			
			// Loan types 0 and 1 build their schedule with SavePaySchedule. Other types build it
			// from the monthly amount and terms worked out above. A failed schedule rolls back the
			// loan row too and restores auto-commit.
			if (strLoanType.equals("0") || strLoanType.equals("1")) {			
				if (!SavePaySchedule(dbOP, req)) {
					dbOP.rollbackOP();
					dbOP.forceAutoCommitToTrue();
					strErrMsg = "Error in saving schedule";
					return null;					
				}				
				dbOP.commitOP();
			}
			else{				
				if (!SaveOtherLoansSched(dbOP,req, strMonthlyAmt, strTerms) ) {
					dbOP.rollbackOP();
					dbOP.forceAutoCommitToTrue();
					strErrMsg += "Error in saving schedule";
					return null;
				}
				dbOP.commitOP();
			}
			
		}
		
		if (iAction == 3 || iAction == 4 || iAction == 5) {
			try {	
				// Action 5 first marks this employee's zero-balance loans finished, so the
				// active-loan select below leaves them out.
				if (iAction == 5){	
					// mark the employee's fully paid loans as finished.					
					strSQLQuery = "update retirement_loan set is_finished = 1 where payable_bal = 0  and is_finished = 0 and is_valid = 1  and user_index = "+strEmpIndex;
										
					if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)						
						throw new SQLException();															
					}
						
				strSQLQuery = " select ret_loan_index, user_index, loan_type, loan_code, loan_bank_index, "+ 
								" amount, terms, release_date, yr1_amount, yr2_amount, yr3_amount,  "+
    							" yr4_amount, yr5_amount, payable_bal, retirement_loan.code_index, "+ 
								" start_date, collection_period, monthly_amt, deduction_period, "+
    							" schedule_basis, forward_bal, loan_remarks, reference_no from retirement_loan "+
								" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) ";
																																		
				// Action 4 adds no filter and lists every loan joined to its code.
				if (iAction == 3)
					strSQLQuery += " where ret_loan_index = "+strInfoIndex;																	
				
				if (iAction == 5)
					strSQLQuery += " where retirement_loan.is_valid = 1 and user_index = "+strEmpIndex+" and retirement_loan.code_index = "+strCodeIndex+" and is_finished = 0 and payable_bal > 0 ";
					
				rs = dbOP.executeQuery(strSQLQuery);
						
				// Each loan adds 26 elements: the 23 selected columns in query order, then three
				// null slots. Readers must step through the vector by 26. The amount is formatted,
				// and both dates come back as MM/DD/YYYY text.
				while(rs.next())
				 {					
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					
					vRetResult.addElement(CommonUtil.formatFloat(rs.getString(6),true));
					vRetResult.addElement(rs.getString(7));
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(8)));
					
					vRetResult.addElement(rs.getString(9));
					vRetResult.addElement(rs.getString(10));
					vRetResult.addElement(rs.getString(11));
					vRetResult.addElement(rs.getString(12));
					vRetResult.addElement(rs.getString(13));
					vRetResult.addElement(rs.getString(14));
					
					vRetResult.addElement(rs.getString(15));
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(16)));
					vRetResult.addElement(rs.getString(17));
					vRetResult.addElement(rs.getString(18));											
					vRetResult.addElement(rs.getString(19));
					vRetResult.addElement(rs.getString(20));
					vRetResult.addElement(rs.getString(21));					
					vRetResult.addElement(rs.getString(22));
					vRetResult.addElement(rs.getString(23));
					
					vRetResult.addElement(null);
					vRetResult.addElement(null);
					vRetResult.addElement(null);
				}
				rs.close();
				
				// Both errors and an empty result return null, and getErrMsg tells them apart.
				if (vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = " No posting for the employee.";
					return null;
				}					
			}
			catch (SQLException sqlE) 
			{
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog =  "Error in sql Query : "+strSQLQuery;				
				ErrorLog.logError("Error in SQLQuery :",strErrorToLog,"PRRetirementLoan","operateOnRetirementLoan(..)");
				System.out.println(strSQLQuery);					
				sqlE.printStackTrace();
				return null;
			}
		}					
		// Add and edit return an empty vector on success.
		return vRetResult;
	}
	

}
