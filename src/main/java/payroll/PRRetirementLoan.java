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
import java.util.Calendar;
import java.sql.PreparedStatement;
import java.util.Date;
import utility.CreateTable;
import java.math.BigDecimal;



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
			else
				dPayable = Double.parseDouble(WI.getStrValue(strPayableBal, "0"));
		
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
					vCodeDetails = operateOnLoanCode(dbOP, req, 5, strCodeIndex);				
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
				}				
					if (!CommonUtil.formatFloat(dTemp, true).equals(CommonUtil.formatFloat(strLoanAmt, true))) 
					{
							strErrMsg = "Total for active amount does not equate with loaned amount.";
							return null;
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
	



	/**
	 * Adds, deletes, edits and gets loan codes.
	 */
	public Vector operateOnLoanCode(DBOperation dbOP, HttpServletRequest req, int iAction) {
		return operateOnLoanCode(dbOP, req, iAction, "");
	}

	/**
	 * Adds, deletes, edits and gets loan codes of the requested loan type.
	 * iAction : 0 = delete, 1 = add, 2 = edit, 3 = view one (info_index),
	 * 4 = view all, 5 = view one (strCode).
	 */
	public Vector operateOnLoanCode(DBOperation dbOP, HttpServletRequest req, int iAction, String strCode) {
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		//get authenticated id
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by the system. Please login again.";
			return null;
		}

		String strInfoIndex = null;
		String strLoanType = WI.getStrValue(WI.fillTextValue("loan_type"), "-1");
		if(iAction == 0 || iAction == 2 || iAction == 3) {
			strInfoIndex = WI.fillTextValue("info_index");
			if(strInfoIndex.length() == 0) {
				strErrMsg = " Invalid information record. Please try again.";
				return null;
			}
		}
		if(!isNumericValue(strLoanType) || !isNumericValue(strInfoIndex) ||
				(iAction == 5 && !isNumericValue(strCode))) {
			strErrMsg = " Invalid information record. Please try again.";
			return null;
		}
		int iRowUpdated = 0;

		if(iAction == 0) {
			String strTemp = null;
			strSQLQuery = "select ret_loan_index from retirement_loan where code_index = "+strInfoIndex+" and is_valid = 1";
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next())
					strTemp = rs.getString(1);
				rs.close();
				if(strTemp != null) {
					strErrMsg = "Cannot delete. Loan code already used.";
					return null;
				}
				// deletes loan code. strInfoIndex gotten above
				strSQLQuery = " update RET_LOAN_CODE set is_del = 1, is_valid = 0  where CODE_INDEX ="+strInfoIndex;
				iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
				if(iRowUpdated == 0) {
					strErrMsg = " Invalid information index. Please try to refresh and delete again.";
					return null;
				}
				if(iRowUpdated < 0)
					throw new SQLException();
			}
			catch(SQLException sqle) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog,"PRMiscDeduction","operateOnLoanCode(..)");
				System.out.println(strSQLQuery);
				sqle.printStackTrace();
				return null;
			}
			return new Vector();
		}

		if(iAction == 1 || iAction == 2) {
			String strSYFrom        = WI.fillTextValue("sy_from");
			String strSYTo          = WI.fillTextValue("sy_to");
			String strSemester      = WI.fillTextValue("semester");
			String strLoanCode      = WI.fillTextValue("loan_code");
			String strInterestVal   = WI.fillTextValue("interest_val");
			String strInterestUnit  = WI.fillTextValue("interest_unit");
			String strFrequency     = WI.fillTextValue("frequency");
			String strMonth         = WI.fillTextValue("month");
			String strDay           = WI.fillTextValue("day");
			String strMaxTerm       = WI.fillTextValue("max_term");
			String strTermUnit      = WI.fillTextValue("term_unit");
			String strName          = WI.fillTextValue("loan_name");
			
			if(strLoanType.equals("2") || strLoanType.equals("3") || strLoanType.equals("4")) {
				if(strLoanCode.length() == 0) {
					strErrMsg = "Please enter a loan code";
					return null;
				}
				if(strName.length() == 0) {
					strErrMsg = "Please enter name of the loan";
					return null;
				}
				if(strLoanType.equals("2") && strMaxTerm.length() == 0) {
					strErrMsg = "Please enter maximum term for the loan";
					return null;
				}
			}
			if(strLoanType.equals("0") || strLoanType.equals("1") || strLoanType.equals("2")) {
				if(!strLoanType.equals("2") && strSYFrom.length() == 0) {
					strErrMsg = "Enter year";
					return null;
				}				
				if(strInterestVal.length() == 0) {
					strErrMsg = "Enter interest rate";                 
					return null;
				}
			}
			if(strLoanType.equals("0")) {
				if(strSemester.equals("1")) {
					strMonth = "5";
					strDay = "30";
				}
				else {
					strMonth = "10";
					strDay = "30";
				}
			}
			if(!isNumericValue(strSYFrom) || !isNumericValue(strSYTo) || !isNumericValue(strSemester) ||
					!isNumericValue(strInterestVal) || !isNumericValue(strInterestUnit) ||
					!isNumericValue(strFrequency) || !isNumericValue(strMonth) || !isNumericValue(strDay) ||
					!isNumericValue(strMaxTerm) || !isNumericValue(strTermUnit)) {
				strErrMsg = "Invalid numeric value entered. Please try again.";
				return null;
			}
			strLoanCode = WI.getInsertValueForDB(strLoanCode, true, null);
			strSemester = WI.getStrValue(strSemester, null);
			strMaxTerm  = WI.getStrValue(strMaxTerm, null);
			strTermUnit = WI.getStrValue(strTermUnit, null);
			strName     = WI.getInsertValueForDB(strName, true, null);
			strDay      = WI.getStrValue(strDay, null);
			strMonth    = WI.getStrValue(strMonth, null);
			strSYFrom   = WI.getStrValue(strSYFrom, null);
			strSYTo     = WI.getStrValue(strSYTo, null);
			strInterestVal = WI.getStrValue(strInterestVal, null);
			if(iAction == 2)
				strSQLQuery = " and CODE_INDEX <> "+strInfoIndex;
			else
				strSQLQuery = "";

			strSQLQuery = dbOP.mapOneToOther("RET_LOAN_CODE", "is_valid", "1", "code_index"," and loan_code = "+strLoanCode+strSQLQuery);
			if(strSQLQuery != null) {
				strErrMsg = "Loan code already exists.";
				return null;
			}
			try {
				if(iAction == 1) {
					strSQLQuery = " insert into RET_LOAN_CODE (loan_code, sy_from, sy_to, semester, "
							+" loan_type, interest_val, interest_unit, interest_dur, month_pay, "
							+" day_pay, encoded_by, create_date, loan_name, max_term, term_unit) "
							+" values ( "+strLoanCode+", "+strSYFrom+", "+strSYTo+", "+strSemester+","
							+strLoanType+", "+strInterestVal+", "+WI.getStrValue(strInterestUnit,"0")+", "+WI.getStrValue(strFrequency,"0")+","
							+strMonth+","+strDay+", "+strAuthID+",'"+WI.getTodaysDate()+"',"+strName+", "+strMaxTerm+", "+strTermUnit+")";
					if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
						throw new SQLException();
				}
				else if(iAction == 2) {
					strSQLQuery = " update RET_LOAN_CODE set "
							+" loan_code = "+strLoanCode
							+", sy_from = "+strSYFrom
							+", sy_to = "+strSYTo
							+", semester = "+strSemester
							+", loan_type = "+strLoanType
							+", interest_val = "+strInterestVal
							+", interest_unit = "+WI.getStrValue(strInterestUnit,"0")
							+", interest_dur = "+WI.getStrValue(strFrequency,"0")
							+", month_pay = "+strMonth
							+", day_pay = "+strDay
							+", loan_name = "+strName
							+", max_term = "+strMaxTerm
							+", term_unit = "+strTermUnit
							+", last_modified_by = "+strAuthID
							+", last_modified_date = '"+WI.getTodaysDate()+"'"
							+" where CODE_INDEX = "+strInfoIndex;
					iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery,
							(String)req.getSession(false).getAttribute("login_log_index"), "RET_LOAN_CODE", true);
					if(iRowUpdated == 0) {
						strErrMsg = "Invalid information index. Please try to refresh and edit.";
						return null;
					}
					if(iRowUpdated == -1)
						throw new SQLException();

				}
			}
			catch(SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery :", strErrorToLog,"PRMiscDeduction","operateOnLoanCode(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
			return new Vector();
		} //end of add/edit 

		if(iAction == 3 || iAction == 4 || iAction == 5) {
			strSQLQuery = "select code_index, loan_code, sy_from, sy_to, semester, loan_type, "
					+" interest_val, interest_unit, interest_dur, month_pay, day_pay, "
					+" loan_name, max_term, term_unit "
					+" from ret_loan_code where is_valid = 1 and loan_type = "+strLoanType;				
			if(iAction == 3)
				strSQLQuery += " and code_index = "+strInfoIndex;				
			if(iAction == 5)
				strSQLQuery += " and code_index = "+strCode;				

			strSQLQuery += " order by loan_code asc";

			try {
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));
					vRetResult.addElement(rs.getString(7));
					vRetResult.addElement(rs.getString(8));
					vRetResult.addElement(rs.getString(9));
					vRetResult.addElement(rs.getString(10));
					vRetResult.addElement(rs.getString(11));
					vRetResult.addElement(rs.getString(12));
					vRetResult.addElement(rs.getString(13));
					vRetResult.addElement(rs.getString(14));
				}
				rs.close();
			}
			catch(SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery :", strErrorToLog,"PRMiscDeduction","operateOnLoanCode(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}
		return vRetResult;
	}


	/**
	 * Gets the open loan of an employee for a loan code and its payment schedule.
	 */
	public Vector getLoanPaySchedule(DBOperation dbOP, HttpServletRequest req) {
		Vector vRetResult = new Vector();
		Vector vSchedule = new Vector(); // payment schedule rows
		String strSQLQuery = null;
		ResultSet rs = null;
		WebInterface WI = new WebInterface(req);
		int iMonth = 0; //has array index
		int iYear = 0;
		int iDay = 0;
		int iYearStart = 0;
		int iMonthStart = 0;
		int iTermUnit = 0;
		double dTemp = 0d;
		String strLoanType = WI.fillTextValue("loan_type");
		String strRetLoanIndex = null;
		String strUserIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		String strLoanCodeIndex = WI.fillTextValue("code_index");
		if(strLoanCodeIndex == null || strLoanCodeIndex.length() == 0)
			return null;
		if(!isNumericValue(strLoanCodeIndex)) {
			strErrMsg = " Invalid information record. Please try again.";
			return null;
		}

		Calendar calTemp = Calendar.getInstance();
		strSQLQuery = "select bank_name, amount, terms, release_date, loan_type, "
				+" yr1_amount, yr2_amount, yr3_amount, yr4_amount, yr5_amount, "
				+" interest_val, interest_unit, interest_dur, ret_loan_index, "
				+" term_unit from retirement_loan "
				+" left join ac_coa_bankcode on (retirement_loan.loan_bank_index = ac_coa_bankcode.bank_index) "
				+" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) "
				+" where retirement_loan.is_valid = 1 and is_finished = 0 "
				+" and payable_bal > 0 "
				+" and user_index = "+strUserIndex
				+" and retirement_loan.code_index = "+strLoanCodeIndex;
		
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {							
				vRetResult.addElement(rs.getString(1)); // bank
				vRetResult.addElement(rs.getString(2)); // total loan amt
				vRetResult.addElement(rs.getString(3)); // terms
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(4))); // release date
				vRetResult.addElement(rs.getString(5)); // loan type
				if(strLoanType.equals("2")){				
				  dTemp = rs.getDouble(2) / rs.getDouble(3);
					vRetResult.addElement(CommonUtil.formatFloat(dTemp, 2)); // year 1
					vRetResult.addElement(CommonUtil.formatFloat(dTemp, 2)); // year 2
					vRetResult.addElement(CommonUtil.formatFloat(dTemp, 2)); // year 3
					vRetResult.addElement(CommonUtil.formatFloat(dTemp, 2)); // year 4
					vRetResult.addElement(CommonUtil.formatFloat(dTemp, 2)); // year 5
				}else {
					vRetResult.addElement(rs.getString(6)); // year 1
					vRetResult.addElement(rs.getString(7)); // year 2
					vRetResult.addElement(rs.getString(8)); // year 3
					vRetResult.addElement(rs.getString(9)); // year 4
					vRetResult.addElement(rs.getString(10)); // year 5
				}
				vRetResult.addElement(rs.getString(11)); // interest val
				vRetResult.addElement(rs.getString(12)); // interest unit
				vRetResult.addElement(rs.getString(13)); // interest duration
				vRetResult.addElement(rs.getString(14)); // ret loan index
				strRetLoanIndex = rs.getString(14);
				calTemp.setTime(rs.getDate(4));
				vRetResult.addElement(Integer.toString(calTemp.get(Calendar.YEAR))); // loan year
				vRetResult.addElement(Integer.toString(calTemp.get(Calendar.MONTH))); // loan month
				vRetResult.addElement(rs.getString(15)); // term unit
			}
			rs.close();
			if(vRetResult == null || vRetResult.size() ==0) {
				strErrMsg = "No Record found";
				return null;
			}
			String[] astrMonth = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
			strSQLQuery = "select user_index, code_index, payment_date, total_payment, principal_pay, "
					+" interest_pay, principal_bal, loan_type, is_valid, principal_sched, "
					+" interest_sched from ret_loan_schedule "
					+" where code_index = "+strLoanCodeIndex
					+" and user_index =" +strUserIndex
					+" and ret_loan_index = "+strRetLoanIndex
					+" order by payment_date asc";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				calTemp.setTime(rs.getDate(3));
				iMonth = calTemp.get(Calendar.MONTH);
				iYear = calTemp.get(Calendar.YEAR);
				iDay = calTemp.get(Calendar.DAY_OF_MONTH);				
				vSchedule.addElement(astrMonth[iMonth]); // payment month
				vSchedule.addElement(Integer.toString(iDay)); // payment day
				vSchedule.addElement(Integer.toString(iYear)); // payment year
				if(rs.getInt(9) == 1){
					if (rs.getString(10) == null) {
			    	vSchedule.addElement(CommonUtil.formatFloat(rs.getDouble(4), 2)); // payment amount
			    	vSchedule.addElement(CommonUtil.formatFloat(rs.getDouble(5), 2)); // principal pay
			    	vSchedule.addElement(CommonUtil.formatFloat(rs.getDouble(6), 2)); // interest pay
			    }else{
			    	vSchedule.addElement(CommonUtil.formatFloat(rs.getDouble(10) + rs.getDouble(11), 2)); // payment amount
			    	vSchedule.addElement(CommonUtil.formatFloat(rs.getDouble(10), 2)); // principal pay
			    	vSchedule.addElement(CommonUtil.formatFloat(rs.getDouble(11), 2)); // interest pay
			    }
			  }else {
			  	vSchedule.addElement("0"); // payment amount
			    vSchedule.addElement("0"); // principal pay
			    vSchedule.addElement("0"); // interest pay		  	
			  }
				vSchedule.addElement(CommonUtil.formatFloat(rs.getDouble(7), 2)); // principal bal

				vSchedule.addElement(Integer.toString(iMonth + 1));
				vSchedule.addElement(rs.getString(8)); // loan type
			}
			rs.close();
			vRetResult.addElement(vSchedule);
		}
		catch(SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery :", strErrorToLog,"PRRetirementLoan","getLoanPaySchedule(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}

		return vRetResult;
	}

	private boolean isNumericValue(String strVal) {
		if(strVal == null || strVal.length() == 0)
			return true;
		return strVal.matches("-?(\\d+(\\.\\d*)?|\\.\\d+)");
	}



	
	/**
	 * Returns false on an empty or non-numeric code index, when no open loan is found, or on an
	 * SQL error. strErrMsg is set only for the last two cases.
	 */
	public boolean SavePaySchedule(DBOperation dbOP, HttpServletRequest req){

		String sqlQuery = null;
		ResultSet rs = null;
		WebInterface WI = new WebInterface(req);

		dbOP.getSchoolIndex();
		String strUserIndex		  = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		String strCode            = null;
		String strRetLoanIndex    = null;
		String strLoanCodeIndex   = WI.fillTextValue("code_index");
		if(strLoanCodeIndex.length() == 0) 
			return false;
		// the code index is put into the SQL text, so only plain numbers are accepted
		if(!strLoanCodeIndex.matches("\\d+"))
			return false;
		String strLoanType        = WI.fillTextValue("loan_type");
				
					
		int iLastDay = 0;
		int iMonthStart = 0;
		int iYearStart = 0;
		int iDay = 0;
		int iMonth = 0;
		int iDayOfYear = 0;
		int iDuration = 0;
		int iDiff = 0;
		
		double dLoanAmount = 0;
		double dInterestRate = 0;
		int iLoanType = 0;
		int iTransactCount = 0;
		double dTotalLoan = 0;
		
		double dYR1Amount = 0;
		double dYR2Amount = 0;
		double dYR3Amount = 0;
		double dYR4Amount = 0;
		double dYR5Amount = 0;

		int iTermUnit         = 0;
		int i = 0;
		
		
		Calendar calTemp = Calendar.getInstance();
		Calendar calTemp2 = Calendar.getInstance();
        
		// Old rows for this employee and loan code are removed first, so rebuilding a schedule
		// replaces it instead of adding duplicates.
		sqlQuery = "delete from ret_loan_schedule where user_index = "+strUserIndex 
		+" and code_index = "+ strLoanCodeIndex;
           
		try{ 

		 	iTransactCount = dbOP.executeUpdateWithTrans(sqlQuery, null, null, false);
		 	if(iTransactCount < 0)throw new SQLException();
   

		 	sqlQuery = "select user_index, bank_name, amount, terms, release_date, loan_type,  "+
		 			"yr1_amount, yr2_amount, yr3_amount, yr4_amount, yr5_amount, interest_val,  "+
		 			"interest_unit, interest_dur, month_pay, day_pay, ret_loan_index,  "+
					"start_date, term_unit  from retirement_loan  "+
					"join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index)  "+
					"left join ac_coa_bankcode on (retirement_loan.loan_bank_index = ac_coa_bankcode.bank_index)  "+
					"where retirement_loan.is_valid = 1 and is_finished = 0  "+
					"and payable_bal > 0  and user_index = "+strUserIndex +
					" and retirement_loan.code_index = "+ strLoanCodeIndex;
	
		 	
		 	
		 	rs = dbOP.executeQuery(sqlQuery);
		 	if(!rs.next()){
		 		rs.close();
	 			strErrMsg = "No Record found";
		 		return false;
	 		}
		 	
		 	dLoanAmount = rs.getDouble(3);
	 		iDuration = rs.getInt(4);
	 		iLoanType = rs.getInt(6);
	 		// Unless loan type is 2, the principal for each year comes from the five yearly amount
	 		// columns.
	 		if(!strLoanType.equals("2")){
	 			dYR1Amount = rs.getDouble(7);
	 			dYR2Amount = rs.getDouble(8);
	 			dYR3Amount = rs.getDouble(9);
	 			dYR4Amount = rs.getDouble(10);
	 			dYR5Amount = rs.getDouble(11);
	 		}
	 		strRetLoanIndex = rs.getString(17);
	 		calTemp.setTime(rs.getDate(5));
	 		iDay = calTemp.get(Calendar.DATE);
	 		iMonth = calTemp.get(Calendar.MONTH);
	 		iDayOfYear = calTemp.get(Calendar.DAY_OF_YEAR);

	 		if(iLoanType == 0){
	 			if(iMonth == rs.getInt(15)) 
	 				iDiff = rs.getInt(16) - iDay;
	 			else{
	 				calTemp.set(Calendar.MONTH, rs.getInt(15));
	 				calTemp.set(Calendar.DATE, rs.getInt(16));	
	 				iDiff = calTemp.get(Calendar.DAY_OF_YEAR) - iDayOfYear;
	 			}
	 		}else{
	 			calTemp.setTime(rs.getDate(18));
	 			// Calendar months are zero-based, so 2 here is March.
	 			if(iMonth == 2)
	 				iDiff = calTemp.get(Calendar.DATE) - iDay;
	 			else
	 				iDiff = ConversionTable.differenceInDays(rs.getDate(5), rs.getDate(18));
	 		}
	 	
	 		// At this point calTemp holds the first payment date, so the schedule starts from its
	 		// year and month.
	 		iYearStart = calTemp.get(Calendar.YEAR);
	 		iMonthStart = calTemp.get(Calendar.MONTH);
	 		dInterestRate = rs.getDouble(12);
	 		iTermUnit = rs.getInt(19);
	 		
	 		rs.close();
	 		
	 		double dTotalPayable = 0;
	 		double dInterestAmt = 0;
	 		double dMonthlyPay = 0;
	 		double dPrincipalBal = 0;
	 		boolean bolFirstPay = false;
	 		double[] arrYR;
	 		dTotalLoan = dLoanAmount;
	 		
	 		arrYR = new double[5];
	 		arrYR[0] = dYR1Amount;
	 		arrYR[1] = dYR2Amount;
	 		arrYR[2] = dYR3Amount;
	 		arrYR[3] = dYR4Amount;
	 		arrYR[4] = dYR5Amount;
	 		
	 		String strDate = null;
	 		PreparedStatement pstmntInsert = null;
	 		int k = 0;
	 		int j = 0;
	 		int z = 0;
	 		int a = 0;
	 		int iMonths = 0;
	 		int iTermCount = 0;

			sqlQuery = "insert into ret_loan_schedule (user_index, code_index, payment_date,  "+
						"total_payment, principal_pay, interest_pay, principal_bal, loan_type,  "+
						"ret_loan_index, term_count) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	 		pstmntInsert = dbOP.getPreparedStatement(sqlQuery);
	 		
	 		// Term unit 0 means terms count months. They become whole years rounded up, so 30
	 		// months gives 3 year passes, and iMonths keeps 30 to stop the schedule after the 30th
	 		// month.
	 		if(iTermUnit == 0){
	 			iMonths = iDuration;
	 			k = iDuration / 12;
	 			if(iDuration % 12 > 0) 
	 				k = k+1;
	 			iDuration = k;
	 		}
	 		
	 		if(iTermUnit == 0)
	 			dPrincipalBal = dTotalLoan;

	 		for(i = 0; i < iDuration; i++){			
		
		 		if(!strLoanType.equals("2")){
		 			dPrincipalBal = (i < arrYR.length) ? arrYR[i] : 0;
		 			// Each month has two installments, so a year's principal of 120000 gives
		 			// 120000 / 12 / 2 = 5000 per installment.
		 			dMonthlyPay = (dPrincipalBal / 12) / 2;
		 		}else{
		 			if(iTermUnit == 0){
		 				// With a term in months the total is spread evenly, so 60000 over 30
		 				// months gives 1000 per installment.
		 				dMonthlyPay = (dTotalLoan / iMonths) / 2;
		 			}else{
		 				dPrincipalBal = dTotalLoan / iDuration;
		 				dMonthlyPay = (dPrincipalBal / 12) / 2;
		 			}
		 		}

				// Each year pass runs from the start month to December here, then the loop below
				// continues from January up to the month before the start month in the following
				// year.
				for(j = iMonthStart; j < 12; j++){
					if(iTermUnit == 0){
			 			if(iTermCount == iMonths)
			 				break;
					}
			 			iTermCount++;
					// The day is set to 1 before reading the month length so an earlier day like
					// 31 cannot roll the date into the next month.
					calTemp.set(Calendar.YEAR, iYearStart + i);
					calTemp.set(Calendar.MONTH, j);
					calTemp.set(Calendar.DATE, 1);
					iLastDay = calTemp.getActualMaximum(Calendar.DAY_OF_MONTH);
					
					for(k = 0; k < 2; k++){
						dInterestAmt = 0;
						// Only the first installment adds interest for the days between release
						// and first payment. Past 29 days, only the days beyond 30 are charged at
						// the daily rate, plus one month at the annual rate divided by 1200.
						if(!bolFirstPay){
							dLoanAmount = dLoanAmount - dMonthlyPay;
							dPrincipalBal = dPrincipalBal - dMonthlyPay;
							if(iDiff > 29)
								dInterestAmt = ((dLoanAmount * dInterestRate) / 36500) * (iDiff - 30);
							else
								dInterestAmt = ((dLoanAmount * dInterestRate) / 36500) * (iDiff);

							dInterestAmt += ((dLoanAmount * dInterestRate) / 1200);
							bolFirstPay = true;
						}else{
							// The last installment is cut to the remaining principal so the
							// balance ends at zero instead of going negative.
							if(dPrincipalBal > dMonthlyPay){
								dLoanAmount  = dLoanAmount - dMonthlyPay;
								dPrincipalBal = dPrincipalBal - dMonthlyPay;
							}else{
								dLoanAmount  = dLoanAmount - dPrincipalBal;
								dMonthlyPay = dPrincipalBal;
								dPrincipalBal = 0;
							}
							
							// Later interest is charged only on the month-end installment, as one
							// month of the annual rate on the remaining loan amount.
							if(k == 1){
								dInterestAmt = (dLoanAmount * dInterestRate) / 1200;
								if(dInterestAmt < 0) dInterestAmt = 0;
							}												
						}

						
						// Installments are rounded to two decimals and kept rounded, so the stored
						// total always equals the stored principal plus interest.
						strCode = CommonUtil.formatFloat(dMonthlyPay, 2);

						dMonthlyPay = Double.parseDouble(strCode);
						strCode = CommonUtil.formatFloat(dInterestAmt, 2);

						dInterestAmt = Double.parseDouble(strCode);
						dTotalPayable = dMonthlyPay + dInterestAmt;

						if(k == 0)
							calTemp.set(Calendar.DATE, 15);
						else{
							calTemp.set(Calendar.DATE, iLastDay);
						}
						strDate = ConversionTable.convertTOSQLDateFormat(calTemp.getTime());
						pstmntInsert.setString(1, strUserIndex);
						pstmntInsert.setString(2, strLoanCodeIndex);
						pstmntInsert.setString(3, strDate);
						pstmntInsert.setDouble(4, dTotalPayable);
						pstmntInsert.setDouble(5, dMonthlyPay);
						pstmntInsert.setDouble(6, dInterestAmt);
						pstmntInsert.setDouble(7, dPrincipalBal);
						pstmntInsert.setInt(8, iLoanType);
						pstmntInsert.setString(9, strRetLoanIndex);
						// term_count holds the year number of the schedule, not the installment
						// number.
						pstmntInsert.setInt(10, i+1);
						pstmntInsert.executeUpdate();
					}
				}

				for(z = 0; z < iMonthStart; z++){
					if(iTermUnit == 0){
			 			if(iTermCount == iMonths)
			 				break;
					}
		 			iTermCount++;
					calTemp2.set(Calendar.YEAR, iYearStart + i + 1);
					calTemp2.set(Calendar.MONTH, z);
					calTemp2.set(Calendar.DATE, 1);
					iLastDay = calTemp2.getActualMaximum(Calendar.DAY_OF_MONTH);
	
					for(a = 0; a < 2; a++){
						dInterestAmt = 0;
						if (dPrincipalBal > dMonthlyPay){
							dLoanAmount  = dLoanAmount - dMonthlyPay;
							dPrincipalBal = dPrincipalBal - dMonthlyPay;
						}else{
							dLoanAmount  = dLoanAmount - dPrincipalBal;
							dMonthlyPay = dPrincipalBal;
							dPrincipalBal = 0;
						}
						if(dPrincipalBal < 0) dPrincipalBal = 0;

						if(a == 1){
							dInterestAmt = (dLoanAmount * dInterestRate) / 1200;
							if(dInterestAmt < 0) dInterestAmt = 0;		
						}
						
						// This formatting may add grouping commas, which are removed so
						// parseDouble accepts the text.
						strCode = CommonUtil.formatFloat(dMonthlyPay, true);
						strCode = ConversionTable.replaceString(strCode, ",", "");
						dMonthlyPay = Double.parseDouble(strCode);
						strCode = CommonUtil.formatFloat(dInterestAmt, true);
						strCode = ConversionTable.replaceString(strCode, ",", "");
						dInterestAmt = Double.parseDouble(strCode);
						dTotalPayable = dMonthlyPay + dInterestAmt;

						if(a == 0)
							calTemp2.set(Calendar.DATE, 15);
						else{
							calTemp2.set(Calendar.DATE, iLastDay);
						}
						strDate = ConversionTable.convertTOSQLDateFormat(calTemp2.getTime());
						pstmntInsert.setString(1, strUserIndex);
						pstmntInsert.setString(2, strLoanCodeIndex);
						pstmntInsert.setString(3, strDate);
						pstmntInsert.setDouble(4, dTotalPayable);
						pstmntInsert.setDouble(5, dMonthlyPay);
						pstmntInsert.setDouble(6, dInterestAmt);
						pstmntInsert.setDouble(7, dPrincipalBal);

						pstmntInsert.setInt(8, iLoanType);
						pstmntInsert.setString(9, strRetLoanIndex);
						pstmntInsert.setInt(10, i+1);
						pstmntInsert.executeUpdate();
					}
				}
	 		}

	    }catch(SQLException sqlE){
	    	strErrMsg = "Error in connection. Please try again.";
	    	String strErrorToLog = "Error in sql Query : "+sqlQuery;
			ErrorLog.logError("Error in SQLQuery :", strErrorToLog, "PRRetirementLoan", "SavePaySchedule(..)");
			System.out.println(sqlQuery);
		   sqlE.printStackTrace();
			return false;	 
	    }    	
	    return true;
	}	
	
	

	
	/**
	 * Rebuilds the payment schedule of the employee's open loan for the given loan code.
	 * return true if success, false on error
	 */
	public boolean SaveOtherLoansSched(DBOperation dbOP,HttpServletRequest req, String strMonthlyAmt, String strTerm) {
		String strSQLQuery = null;
		ResultSet rs = null;
		
		WebInterface WI = new WebInterface(req);
		String strUserIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		String strTemp = null;
		String strRetLoanIndex = null;
		
		String strLoanCodeIndex =  WI.fillTextValue("code_index");
		if(strLoanCodeIndex == null || strLoanCodeIndex.length() == 0)
			return false;
			
		String strLoanType = WI.fillTextValue("loan_type");
		//both values are put straight into the SQL below.
		if(!strLoanCodeIndex.matches("-?\\d+") || strLoanType == null || !strLoanType.matches("-?\\d+")) {
			strErrMsg = "Invalid loan code or loan type.";
			return false;
		}
		int iRowUpdated    = 0;
		String strStartDate = null;
		double dLoanAmt    = 0d;
		double dMonthlyAmt = Double.parseDouble(strMonthlyAmt);
		String strPaymentDate = null;
		
		String strDeductPeriod = WI.fillTextValue("deduct_period");//0 --> both period, 1 -> first, 2 -> second
		
		double dInterestRate = 0d;
		double dInterestAmt  = 0d;
		double dTotalPay     = 0d;
		double dFlatInterest = 0d;
		
		String strSalaryType = null;
		
		String strSchCode = dbOP.getSchoolIndex();
		
		int iInterestUnit = 0;
		int iDivisor = 12;
		boolean bolIsOneComputation = false;
		double dPayableBal = 0d;
		String strSchedBasis = null;
		
		if(strSchCode == null) 
			strSchCode = "";
		
		//delete the schedule of loans that are not finished yet.
		strSQLQuery = "delete from ret_loan_schedule where user_index = "+strUserIndex+
			" and code_index = "+strLoanCodeIndex+
			" and not exists(select * from retirement_loan where is_finished = 1 "+
			"     and ret_loan_schedule.ret_loan_index = retirement_loan.ret_loan_index)";
			
		try {
			iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			if(iRowUpdated < 0)
				throw new SQLException();
			
			strSQLQuery = 
				"select ret_loan_index, start_date, amount, interest_val, interest_unit, "+
				" interest_dur, payable_bal, schedule_basis from retirement_loan "+
				" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index)"+
				" where retirement_loan.is_valid = 1 and is_finished = 0 "+
				" and payable_bal > 0 "+
				" and user_index = "+strUserIndex+
				" and retirement_loan.code_index = "+strLoanCodeIndex;
				
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				strRetLoanIndex = rs.getString(1);
				strStartDate = rs.getString(2);
				dLoanAmt     = rs.getDouble(3);
				dInterestRate = rs.getDouble(4);
				iInterestUnit = rs.getInt(5);
				dPayableBal   = rs.getDouble(7);
				strSchedBasis = rs.getString(8);
			}
			else
			{
				rs.close();
				strErrMsg = "No Record found";
				return false;
			}
			rs.close();
			
			//get users pay type.
			strSQLQuery = 
					" select salary_period, is_one_computation "+
					" from pr_salary_main "+
					" where is_del = 0 and user_index = "+strUserIndex+
					" and ((validity_date_fr <='"+strStartDate+"' and validity_date_to is null) or "+
					" (validity_date_fr <='"+strStartDate+"' and validity_date_to >='"+strStartDate+"'))"+
					" order by validity_date_fr desc";
					
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				strSalaryType = rs.getString(1);
				bolIsOneComputation = (rs.getInt(2) ==1);
			}
			rs.close();
			
			
			if(strSalaryType == null || strSalaryType.length()==0) {
				strErrMsg = "Salary information not created. Check salary rate page. ";
				return false;
			}
			
			int iDay1 = 0; int iDay2 = 0; 
			Date odDateTo = null;
			Date oPeriod1 = null; //date of first 15 computation
			Date oPeriod2 = null; //date of second 15 computation
	
			Calendar CalTemp = Calendar.getInstance();
			Calendar CalTemp1 = Calendar.getInstance();
			
			boolean bolFirst = false; //for first schedule payment
			
			if(strSalaryType.equals("3") || strSchCode.startsWith("AUF")|| 
				strSchCode.startsWith("LCP") || bolIsOneComputation) { //for MONTHLY computation.
				strSQLQuery =
				" select period_to from pr_edtr_sal_period "+
				" where ('"+strStartDate+"' between  "+
				" period_from and period_to) "+
				" and exists(select * from pr_emp_sal_schedule where "+
				" user_index = "+strUserIndex+
				"    and pr_emp_sal_schedule.period_index = pr_edtr_sal_period.period_index)"+
				" and is_del = 0 and is_valid = 1";
						
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()) odDateTo = rs.getDate(1);
				rs.close();
				if(odDateTo == null) {
					strErrMsg = "Create salary period where starting payment is under.";
					return false;
				}
				strSQLQuery= 
				"select period_to from pr_edtr_sal_period where period_to >= '"+odDateTo+"' and "+
				"exists(select * from pr_emp_sal_schedule where "+
				" user_index = "+strUserIndex+
				"    and pr_emp_sal_schedule.period_index = pr_edtr_sal_period.period_index)"+
				" and is_del = 0 and is_valid = 1 and sal_period = 5 "+
				" order by period_to asc";	
				 
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()) oPeriod1 = rs.getDate(1);
				rs.close();
				
				if(oPeriod1 == null) {
					strErrMsg = "Please create a salary period when the first payment will be made.--";
					return false;
				}
				CalTemp.setTime(oPeriod1);
				iDay1 = CalTemp.get(Calendar.DATE);
			}
			else { //salary split into first and second cut-off.
				strSQLQuery =
				  " select period_to from pr_edtr_sal_period "+
				  " where ('"+strStartDate+"' between  "+
				  " period_from and period_to) "+
				  " and exists(select * from pr_emp_sal_schedule where "+
				  " user_index = "+strUserIndex+
				  "    and pr_emp_sal_schedule.period_index = pr_edtr_sal_period.period_index)"+
				  " and is_del = 0 and (is_valid = 1 or is_valid = 3)";
						
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()) odDateTo = rs.getDate(1);
				rs.close();
				if(odDateTo == null) {
					strErrMsg = "Starting salary period missing. ";
					return false;
				}
					
				 strSQLQuery= 
				 "select period_to from pr_edtr_sal_period where period_to >= '"+odDateTo+"' and "+
				 "exists(select * from pr_emp_sal_schedule where "+
				 " user_index = "+strUserIndex+
				 "    and pr_emp_sal_schedule.period_index = pr_edtr_sal_period.period_index)"+
				 " and is_del = 0 and is_valid = 1 and sal_period = 1 "+
				 " order by period_to asc";
					
				 rs = dbOP.executeQuery(strSQLQuery);
				 if(rs.next()) oPeriod1 = rs.getDate(1);
				 rs.close();
				 
				 strSQLQuery= 
				 "select period_to from pr_edtr_sal_period where period_to >= '"+odDateTo+"' and "+
				 "exists(select * from pr_emp_sal_schedule where "+
				 " user_index = "+strUserIndex+
				 "    and pr_emp_sal_schedule.period_index = pr_edtr_sal_period.period_index)"+
				 " and is_del = 0 and is_valid = 1 and sal_period = 2 "+
				 " order by period_to asc";	
					 
				 rs = dbOP.executeQuery(strSQLQuery);
				 if(rs.next()) oPeriod2 = rs.getDate(1);
				 rs.close();
				 int iDayDiff = ConversionTable.differenceInDays(oPeriod1, oPeriod2);
				 
				 if(iDayDiff > 0)
				 	bolFirst = true;
				 
				if(oPeriod1 == null) {
					strErrMsg = "Lacks First period schedule.";
					return false;
				}
				CalTemp.setTime(oPeriod1);
				iDay1 = CalTemp.get(Calendar.DATE);
				   
				if(oPeriod2 == null) {
					strErrMsg = "Lacks Second period schedule.";	
					return false;
				}
				CalTemp1.setTime(oPeriod2);
				iDay2 = CalTemp1.get(Calendar.DATE);
			}//end of getting salary period
			
			boolean bolUseFlat = false;
			
			bolUseFlat = WI.fillTextValue("use_flat").equals("1");
			PreparedStatement pstmntInsert = null;
			strSQLQuery = "insert into ret_loan_schedule(user_index, code_index, payment_date, "+
				" total_payment, principal_pay, interest_pay, principal_bal, "+
				" loan_type, ret_loan_index, term_count) values ("+strUserIndex+", "+strLoanCodeIndex+
				", ?, ?, ? , ?, ?,"+strLoanType+", "+strRetLoanIndex+", ?)";
				
			pstmntInsert = dbOP.getPreparedStatement(strSQLQuery);
			
			if(strDeductPeriod.equals("0") && !strSalaryType.equals("3") && !strSchCode.startsWith("AUF") && 
			   !strSchCode.startsWith("LCP") && !bolIsOneComputation)
				dMonthlyAmt = dMonthlyAmt / 2;
		
			dMonthlyAmt = CommonUtil.formatFloatToCurrency(dMonthlyAmt, 2);
			
			//get flat monthly interest first here..
			if(iInterestUnit == 0)
				iDivisor = 12;
			else 
				iDivisor = 1;
				
			dFlatInterest =  ((dLoanAmt * (dInterestRate))/iDivisor)/100;
			
			//schedule starts from the payable balance.
			dLoanAmt = dPayableBal;
			//while principal bal is greater than 0.
			while(dLoanAmt >0) {
				// default interest should be flat
				dInterestAmt = dFlatInterest;
				if(dLoanAmt < dMonthlyAmt)
					dMonthlyAmt = dLoanAmt;
	
				//a remaining balance below 3 is paid with this payment.
				if(dLoanAmt - dMonthlyAmt < 3)
					dMonthlyAmt = dLoanAmt;
	
				if(!strSchCode.startsWith("WUP"))
					dLoanAmt = dLoanAmt - dMonthlyAmt;
				
				if(!strDeductPeriod.equals("0") && !strSalaryType.equals("3") && !strSchCode.startsWith("AUF") && 
					!strSchCode.startsWith("LCP") && !bolIsOneComputation) {			//First 15 
					if(strDeductPeriod.equals("1")) {
						if(bolUseFlat)	
							dInterestAmt =  dFlatInterest;
						else
							dInterestAmt = ((dLoanAmt * (dInterestRate))/iDivisor)/100;
							
						CalTemp.setTime(oPeriod1);
						strPaymentDate = ConversionTable.convertTOSQLDateFormat(oPeriod1);
						
						CalTemp.add(Calendar.MONTH,1);
						
						
						if(CalTemp.get(Calendar.DATE) < iDay1)
							CalTemp.set(Calendar.DATE , iDay1);
						
						oPeriod1 = CalTemp.getTime();
					}
					else {
						if(bolUseFlat)	
							dInterestAmt =  dFlatInterest;
						else
							dInterestAmt = ((dLoanAmt * (dInterestRate))/iDivisor)/100;
					
						//get the new oPeriod2 here also.
						CalTemp1.setTime(oPeriod2);
						strPaymentDate = ConversionTable.convertTOSQLDateFormat(oPeriod2);
						
						CalTemp1.add(Calendar.MONTH,1);
							
						if(CalTemp1.get(Calendar.DATE) < iDay2)
							if(CalTemp1.getActualMaximum(Calendar.DATE) < iDay2)
								CalTemp1.set(Calendar.DATE , CalTemp1.getActualMaximum(Calendar.DATE));
							else
								CalTemp1.set(Calendar.DATE , iDay2);
						oPeriod2 = CalTemp1.getTime();
				}
			} else{ //deducted on both cut-offs, or monthly computation.
				if(!strSalaryType.equals("3") && !strSchCode.startsWith("AUF") && !strSchCode.startsWith("LCP") && !bolIsOneComputation) {
					//Monthly but salary is split on 1st and 2nd cut off--
					if(bolFirst)
					{
						if(bolUseFlat)
							dInterestAmt =  dFlatInterest;
						else 
							dInterestAmt = ((dLoanAmt * (dInterestRate))/iDivisor)/100;
											
						dInterestAmt = dInterestAmt / 2;
						
						CalTemp.setTime(oPeriod1);
						strPaymentDate = ConversionTable.convertTOSQLDateFormat(oPeriod1);
							
						CalTemp.add(Calendar.MONTH,1);
						
						oPeriod1 = CalTemp.getTime(); 
						bolFirst = false;
					}
					else 
					{                    
						if(bolUseFlat)
							dInterestAmt =  dFlatInterest;
						else 
							dInterestAmt = ((dLoanAmt * (dInterestRate))/iDivisor)/100;
							
						dInterestAmt = dInterestAmt / 2;
						
						CalTemp1.setTime(oPeriod2);
						strPaymentDate = ConversionTable.convertTOSQLDateFormat(oPeriod2);
						
						CalTemp1.add(Calendar.MONTH,1);
							
						if(CalTemp1.get(Calendar.DATE) < iDay2)
							if(CalTemp1.getActualMaximum(Calendar.DATE) < iDay2)
								CalTemp1.set(Calendar.DATE , CalTemp1.getActualMaximum(Calendar.DATE));
							else
								CalTemp1.set(Calendar.DATE , iDay2);
						oPeriod2 = CalTemp1.getTime();
						bolFirst = true;
					}
				} 
				else {
							CalTemp.setTime(oPeriod1);
							strPaymentDate = ConversionTable.convertTOSQLDateFormat(oPeriod1);
							
							CalTemp.add(Calendar.MONTH,1);
							if(CalTemp.get(Calendar.DATE) < iDay1)
								if(CalTemp.getActualMaximum(Calendar.DATE) < iDay1)
									CalTemp.set(Calendar.DATE , CalTemp.getActualMaximum(Calendar.DATE));
								else
									CalTemp.set(Calendar.DATE , iDay1);
							
							oPeriod1 = CalTemp.getTime();
						}
					}
					
					if(Integer.parseInt(strLoanType) > 2){
						dInterestAmt = 0d;//no interest for loan types above 2.
					}
					dTotalPay = dMonthlyAmt + dInterestAmt;
					if(strSchCode.startsWith("WUP")) {
						dLoanAmt = dLoanAmt - dMonthlyAmt;
					}
					if(dMonthlyAmt>=1d){
						pstmntInsert.setString(1, strPaymentDate);
						pstmntInsert.setDouble(2, CommonUtil.formatFloatToCurrency(dTotalPay));
						pstmntInsert.setDouble(3, CommonUtil.formatFloatToCurrency(dMonthlyAmt));
						pstmntInsert.setDouble(4, CommonUtil.formatFloatToCurrency(dInterestAmt));
						pstmntInsert.setDouble(5, CommonUtil.formatFloatToCurrency(dLoanAmt));
						pstmntInsert.setString(6, null);
					
						pstmntInsert.executeUpdate();
					}
				}//end of while..
			
			  return true;
		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery :",strErrorToLog, "PRRetirementLoan", "SaveOtherLoansSched(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return false;
		}
	}
	
	/**
	 * returns payment schedule based on months.
	 */
	public Vector getMonthlyPaySchedule(DBOperation dbOP, HttpServletRequest req){
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		
		int iCount         = 0;
		double dInterest   = 0d;
		double dTotalAmount = 0d;
		String strSYFrom = WI.fillTextValue("sy_from");
		String strRealeaseDate = WI.getStrValue(ConversionTable.convertTOSQLDateFormat(WI.fillTextValue("release_date")));
		
		if(strSYFrom.length() == 0) {
			strErrMsg = "Enter School year";
			return null;
		}
		//school year is put straight into the SQL below.
		if(!strSYFrom.matches("-?\\d+")) {
			strErrMsg = "Invalid School year";
			return null;
		}
		if(strRealeaseDate.length() == 0) {
			strErrMsg = "Enter release date";
			return null; 
		}
		
		String strCon = null;
		String[] astrFieldName = {"bank_index", "semester", "ret_loan_code.loan_type"};
		String[] astrFieldValue = {WI.fillTextValue("bank_index"),
									WI.fillTextValue("semester"),
									WI.fillTextValue("loan_type")};
		String[] astrCon = {"=","=","="};
		
		boolean[] abolIsString = {false, false, false};
		
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		
		PreparedStatement pstmtSelect = null;
		try {
			strSQLQuery = 
				" select count(*) from ac_coa_bankcode "+
				" join retirement_loan on (ac_coa_bankcode.bank_index = retirement_loan.loan_bank_index) "+ 
  				" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index)"+
				" where ret_loan_code.is_valid = 1 and sy_from = "+strSYFrom+strCon+
				" and release_date = ?";
				
			pstmtSelect = dbOP.getPreparedStatement(strSQLQuery);
			pstmtSelect.setString(1, strRealeaseDate);
			rs = pstmtSelect.executeQuery();
			if(rs.next()) {
				iCount = rs.getInt(1);
			}
			rs.close();
				
			strSQLQuery = 
				" select sum(retirement_loan.amount), interest_val from ac_coa_bankcode "+
  				" join retirement_loan on (ac_coa_bankcode.bank_index = retirement_loan.loan_bank_index) "+
  				" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) "+
				" where ret_loan_code.is_valid = 1 and sy_from = "+strSYFrom+strCon+
				" and release_date = ? group by interest_val ";
				
			pstmtSelect = dbOP.getPreparedStatement(strSQLQuery);
			pstmtSelect.setString(1, strRealeaseDate);
			rs = pstmtSelect.executeQuery();
			if(rs.next()) {
				dTotalAmount = rs.getDouble(1);
				dInterest = rs.getDouble(2);
			}
			rs.close();
			
			strSQLQuery = 
				"select payment_date, sum(principal_pay), sum(interest_pay), sum(total_payment)  "+
				" from ret_loan_schedule "+
				" join ret_loan_code on (ret_loan_schedule.code_index = ret_loan_code.code_index) "+
				" join retirement_loan on (ret_loan_schedule.ret_loan_index = retirement_loan.ret_loan_index)"+
				" join ac_coa_bankcode on (retirement_loan.loan_bank_index = ac_coa_bankcode.bank_index)"+
				" where ret_loan_code.is_valid = 1 and sy_from = "+strSYFrom+strCon+
				" and release_date = ? "+
				" group by payment_date "+
				" having sum(total_payment) > 0";
			
			pstmtSelect = dbOP.getPreparedStatement(strSQLQuery);
			pstmtSelect.setString(1, strRealeaseDate);
			rs = pstmtSelect.executeQuery();
			while(rs.next()) {
				vRetResult.addElement(WI.formatDate(rs.getDate(1), 10));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(2),true));//principal pay
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(3),true));//interest pay
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(4),true));//total pay
			}
			rs.close();
			
			if(vRetResult == null || vRetResult.size() ==0) {
				strErrMsg = "No Records found";
				return null;
			}
			
			//add interest : totalAmount., Count
			vRetResult.insertElementAt(CommonUtil.formatFloat(dTotalAmount,true), 0);
			vRetResult.insertElementAt(CommonUtil.formatFloat(dInterest,false), 0);
			vRetResult.insertElementAt(Integer.toString(iCount), 0);
			
		}
		catch (SQLException sqle) {
			
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery :",strErrorToLog, "PRMiscDeduction", "getMonthlyPaySchedule(..)");
			sqle.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		return vRetResult;
	}
	
	public Vector getMonthlyLoanPaySchedule(DBOperation dbOP, HttpServletRequest req){
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		
		
		String strLoanType = WI.fillTextValue("loan_type");
		
		try {
			strSQLQuery = 
				"select payment_date, sum(principal_pay), sum(interest_pay), sum(total_payment)  "+
				" from ret_loan_schedule "+
				" join ret_loan_code on (ret_loan_schedule.code_index = ret_loan_code.code_index) "+
				" join retirement_loan on (ret_loan_schedule.ret_loan_index = retirement_loan.ret_loan_index)"+
				" where ret_loan_code.is_valid = 1 and ret_loan_code.loan_type = ?"+
				" group by payment_date "+
				" having sum(total_payment) > 0";
			
			PreparedStatement pstmtSelect = dbOP.getPreparedStatement(strSQLQuery);
			pstmtSelect.setString(1, strLoanType);
			rs = pstmtSelect.executeQuery();
			while(rs.next()) {
				vRetResult.addElement(WI.formatDate(rs.getDate(1), 10));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(2),true));//principal pay
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(3),true));//interest pay
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(4),true));//total pay
			}
			rs.close();
			
			if(vRetResult == null || vRetResult.size() ==0) {
				strErrMsg = "No Records found";
				return null;
			}
			
		}
		catch (SQLException sqle) {
			
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery :",strErrorToLog, "PRMiscDeduction", "getMonthlyPaySchedule(..)");
			sqle.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		return vRetResult;
	}


	public Vector getSignatureList(DBOperation dbOP, HttpServletRequest req) {
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		
		WebInterface WI = new WebInterface(req);
		//get start position.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		if(WI.fillTextValue("print_page").compareTo("1") == 0)
			defSearchSize = 0;
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		String strLoanType = WI.fillTextValue("loan_type");
		String strReleaseDate = WI.fillTextValue("release_date");
		if (strReleaseDate.length() == 0) {
			strErrMsg = "Enter release date";
			return null;
		}
		
		strSQLQuery = new StringBuffer().append("select ret_loan_index, fname, mname, lname, payable_bal ")
			.append(" from retirement_loan ")
			.append(" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) ")
			.append(" join user_table on (retirement_loan.user_index = user_table.user_index) ")
			.append(" where retirement_loan.is_valid = 1 and ret_loan_code.is_valid = 1 ") 
			.append(" and loan_type = '").append(strLoanType.replace("'", "''")).append("'")
			.append(" and release_date = '").append(strReleaseDate.replace("'", "''")).append("'")
			.append(" and payable_bal > 0").toString(); 

		try {
			vRetResult	= executeQuery(strSQLQuery, 5, dbOP, strJumpTo, defSearchSize);
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg="No Records found";
                return null;
			}//end of no records.
		}//end of try
		catch (SQLException sqle) {//catches the exceptions.
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = 
				new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in SQLQuery :", strErrorToLog, "PRMiscDeduction", "getSignatureList(..)");
			sqle.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}

		return vRetResult;
	}

	public Vector getIndLoanBal(DBOperation dbOP, HttpServletRequest req) {
		String strAuthID = req.getSession(false) == null ? null :
			(String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by the system. Please login again.";
			return null;
		}
		
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		
		WebInterface WI = new WebInterface(req);
		//get start position.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		if(WI.fillTextValue("print_page").compareTo("1") == 0 || 
			WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";

		String strCon = null;
		String[] astrFieldName  = 
			{"ret_loan_code.loan_type", " info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = 
			{WI.fillTextValue("loan_type"), WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index")};
		String[] astrCon        = {"=","=", "=", "="};
		boolean[] abolIsString  = {false,false, false, false};
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

		String strEmpCatg = WI.fillTextValue("employee_category"); // 1 - TEAching and 2 - Non teaching
		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if(strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else//show non-teaching staff
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		
		if(WI.fillTextValue("dept_filter").length() > 0) {
			 strCon +=" and exists(select * from department where department.d_index = info_faculty_basic.d_index "+
			   " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' and is_del = 0)";
		}
		String strEmpIndex = WI.fillTextValue("emp_id");
		if(strEmpIndex.length() > 0) {
			strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
			if(strEmpIndex == null || strEmpIndex.length() == 0) {
				strErrMsg = "Invalid Employee ID entered";
				return null;
			}
			strEmpCatg = "";
			strCon = " and user_table.user_index = "+strEmpIndex;
		}
		strCon += WI.getStrValue(WI.fillTextValue("code_index").replace("'", "''"), " and ret_loan_code.code_index='", "'","");
		
		
//SORT By			
		String strSortCon = null;
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1") };
		String[] astrAscDesc         = {WI.fillTextValue("sort_by1_con")};
		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		if(strSortCon.length() == 0) 
			strSortCon = " order by lname, fname";
		
		int[] aiDateIndex = {12};
		
		//payroll groups the logged in user may process.
		String strIndexes = null;
		ResultSet rs = null;
		
		strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
			  if(strIndexes == null)
				 strIndexes = rs.getString(1);
			  else
				 strIndexes += ", "+rs.getString(1);
			}
			rs.close();
                
			strSQLQuery = new StringBuffer().append("select retirement_loan.ret_loan_index, fname, mname, lname, (amount - payable_bal),  ")
				.append(" amount, payable_bal, loan_name, user_table.user_index, reference_no, id_number,  ")
				.append(" release_date, monthly_amt, loan_code, null, null, null, null, null, null ") 
				.append(" from retirement_loan  ")
				.append(" join user_table on (retirement_loan.user_index = user_table.user_index)  ")
				.append(" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index)  ")
				.append(" join info_faculty_basic on (info_faculty_basic.user_index = user_table.user_index) ")
				.append(" where is_finished = 0 and payable_bal > 0 ").append(strCon).append(strEmpCatg).toString(); 
			
			
			if (WI.fillTextValue("group_index").length() == 0) {
			    strSQLQuery +=
					" and (not exists(select user_index from pr_emp_group "+
			        "     where pr_emp_group.user_index = user_table.user_index) "; 
				if (strIndexes != null)
				  strSQLQuery += " or exists(select user_index from pr_emp_group "+
					"    where pr_emp_group.user_index = user_table.user_index "+
					"    and group_index in ("+strIndexes+"))";
				strSQLQuery += ")";
			}
			else
			  strSQLQuery +=
					" and exists(select user_index from pr_emp_group "+
					"     where pr_emp_group.user_index = user_table.user_index "+
					"     and group_index = '"+WI.fillTextValue("group_index").replace("'", "''")+"' )";
			
			if (WI.fillTextValue("team_index").length() > 0) {
				strSQLQuery +=
						" and exists(select * from ac_tun_team_member where is_valid = 1 "+
						"     and member_index = user_table.user_index "+
						"     and team_index = '"+WI.fillTextValue("team_index").replace("'", "''")+"' )";
			}
			
			strSQLQuery +=
					" group by retirement_loan.ret_loan_index, fname, mname, lname, amount,  "+
					" payable_bal, loan_name, user_table.user_index, reference_no, id_number,  "+
					" release_date, monthly_amt, loan_code ";

			vRetResult	= executeQuery(strSQLQuery+strSortCon, 20, dbOP, strJumpTo, defSearchSize,aiDateIndex);
			if(vRetResult == null || vRetResult.size() == 0){
                strErrMsg="No result found.";
                return null;
			}//end of no records.

			
			double dPayable = 0d;
			
			PreparedStatement pstGetPrincipal = null;
			PreparedStatement pstGetPayments = null;
			
			double dPrincipal = 0d;
			double dRemaining = 0d;
			double dLoaned = 0d;
			
			strSQLQuery = "select principal_pay from ret_loan_schedule where ret_loan_index = ? "
				+" order by payment_date";
			pstGetPrincipal = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = 
				"select sum(ded_amount) from pr_edtr_salary_othded where is_interest = 0 "
				+" and is_valid = 1 and ret_loan_index = ? ";
			pstGetPayments = dbOP.getPreparedStatement(strSQLQuery);
			
			for(int i = 0; i < vRetResult.size(); i += 20) {
				dRemaining = 0d;
				dPayable = Double.parseDouble((String)vRetResult.elementAt(i+6));  
				dPrincipal = 0d; 
				pstGetPrincipal.setString(1, (String)vRetResult.elementAt(i));
				rs = pstGetPrincipal.executeQuery(); 
				if(rs.next())
					dPrincipal = rs.getDouble(1);
				rs.close();
				
				// remaining number of terms from the payable balance and principal per term
				if(dPrincipal > 0d)
					dRemaining = dPayable / dPrincipal;
				
				dRemaining = CommonUtil.formatFloatToCurrency(dRemaining, 1);
				dPayable = dPayable - (dPrincipal * dRemaining);
				
				if(dPayable > 3)
					++dRemaining;
				vRetResult.setElementAt(Integer.toString((int)dRemaining), i+14);
				
				dLoaned = Double.parseDouble((String)vRetResult.elementAt(i + 5));
				
				//total principal paid so far.
				pstGetPayments.setString(1, (String)vRetResult.elementAt(i));
				rs = pstGetPayments.executeQuery();
				if(rs.next())
					dPrincipal = rs.getDouble(1);
				rs.close();				
				
				vRetResult.setElementAt(Double.toString(dPrincipal), i + 15);
			}//end of for loop
			
			return vRetResult;
		}//end of try
		catch (SQLException sqle) {//catches the exceptions.
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = 
				new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in SQLQuery :", strErrorToLog, "PRMiscDeduction", "getIndLoanBal(..)");
			sqle.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		
	}

	public Vector getIndActiveLoanBal(DBOperation dbOP, HttpServletRequest req) {
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		
		WebInterface WI = new WebInterface(req);
		//get start position.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		ResultSet rs = null;
		
		if(WI.fillTextValue("print_page").compareTo("1") == 0)
			defSearchSize = 0;
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		String strLoanType = WI.fillTextValue("loan_type");
		String strDate = WI.fillTextValue("end_date");
		
		String[] astrYRAmt = {"yr1_amount", "yr2_amount", "yr3_amount", "yr4_amount", "yr5_amount"};
		
		int iTerm = 0;
CreateTable CT = new CreateTable();
String strUniqueTable = 
	CT.createUniqueTable(dbOP, "(id_number nvarchar(16), fname nvarchar(32), mname nvarchar(32), lname "+ 
				" nvarchar(32), amount float, "+ 
				" loan_code nvarchar(32), payable_bal float, c_name nvarchar(128), "+
				" d_name nvarchar(128), bank_name nvarchar(128))");
if (strUniqueTable == null) {
	strErrMsg = "Unable to create temporary records. Please try again";
	return null;
}
		
		//get max term which is effective for every entry.
		PreparedStatement pstmnt = null;  
		strSQLQuery = new StringBuffer().append("select max(term_count) from ret_loan_schedule ")
			.append(" where loan_type = '").append(strLoanType.replace("'", "''")).append("'")
			.append(" and payment_date <= '").append(strDate.replace("'", "''")).append("'")
			.append(" and user_index = ?").toString();
		
		try {
			CT.dropUniqueTable(dbOP, strUniqueTable);
			pstmnt = dbOP.getPreparedStatement(strSQLQuery);
			
			//payments made on unfinished loans up to the end date.
			strSQLQuery = new StringBuffer().append("select retirement_loan.ret_loan_index, fname, mname, lname, sum(ded_amount), ")
				.append(" amount, payable_bal ")
				.append(" from pr_edtr_salary_othded ") 
				.append(" join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) ")
				.append(" join user_table on (retirement_loan.user_index = user_table.user_index) ")
				.append(" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) ")
				.append(" where is_finished = 0 and payable_bal > 0 and is_interest = 0 ") 
				.append(" and pr_edtr_salary_othded.create_date <= '").append(strDate.replace("'", "''")).append("'")
				.append(" and ret_loan_code.loan_type = '").append(strLoanType.replace("'", "''")).append("'")
				.append(" group by retirement_loan.ret_loan_index, fname, mname, lname, amount, payable_bal").toString();
			vRetResult = executeQuery(strSQLQuery, 7, dbOP, strJumpTo, defSearchSize);
			
			if(vRetResult == null || vRetResult.size() == 0){
                strErrMsg="No result found.";
                return null;
			}//end of no records.
			
			return vRetResult;
		}//end of try
		catch (SQLException sqle) {//catches the exceptions.
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = 
				new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in SQLQuery :", strErrorToLog, "PRMiscDeduction", "getIndActiveLoanBal(..)");
			sqle.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		
	}

	public Vector searchRetirementLoans(DBOperation dbOP) {
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		//get start position.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		String strSQLQuery = null;
		String strCon = null;
		
		if(WI.fillTextValue("print_page").compareTo("1") == 0)
			defSearchSize = 0;
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		String[] astrFieldName  = 
			{"id_number", "lname", "fname", "amount", "loan_code", 
			"college.c_index", "department.d_index", "loan_bank_index", "loan_type"};
		String[] astrFieldValue = 
			{WI.fillTextValue("id_number"), WI.fillTextValue("lname"), WI.fillTextValue("fname"), 
				WI.fillTextValue("amount_loan"), WI.fillTextValue("loan_code"), 
				WI.fillTextValue("c_index"), WI.fillTextValue("d_index"), WI.fillTextValue("bank_index"), WI.fillTextValue("loan_type")};
		String[] astrCon        = 
			{WI.fillTextValue("id_number_con"), WI.fillTextValue("lname_con"), WI.fillTextValue("fname_con"), 
				WI.fillTextValue("amount_con"), WI.fillTextValue("loan_code_con"), "=","=","=","="};
		String[] astrSortByFieldName = 
			{WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3"), 
				WI.fillTextValue("sort_by4"),WI.fillTextValue("sort_by5") };
		String[] astrAscDesc         = 
			{WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con"),
				WI.fillTextValue("sort_by4_con"),WI.fillTextValue("sort_by5_con")};
		
		boolean[] abolIsString  = 
			{true, true, true, false, true, false, false, false, false};
		
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		strCon +=   super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		
		strSQLQuery =
		" select id_number, fname, mname, lname, amount, loan_code, payable_bal, "+ 
				" c_name, d_name, bank_name from retirement_loan "+
				" join user_table on (retirement_loan.user_index = user_table.user_index) "+
				" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) "+
				" join ac_coa_bankcode on (retirement_loan.loan_bank_index = ac_coa_bankcode.bank_index) "+
				" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
                " left join department on (info_faculty_basic.d_index = department.d_index) "+
                " left join college on (info_faculty_basic.c_index = college.c_index) "+
				" where ((auth_type_index <> 6 and auth_type_index <> 4) or auth_type_index is null) "+
				" and user_table.is_valid = 1 and user_table.is_del=0 and retirement_loan.is_valid = 1"+
				strCon;
		
		try {
			vRetResult = executeQuery(strSQLQuery, 10, dbOP, strJumpTo, defSearchSize);
			if(vRetResult == null || vRetResult.size() == 0){
                strErrMsg="No result found.";
                return null;
			}//end of no records.
		}//end of try
		catch (SQLException sqlE) {//catches the exceptions.
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = 
				new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in select query retirement_loan TABLE", strErrorToLog, "PRRetirementLoan",
				"searchLoansAdvances(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		
		return vRetResult;
	}

	/**
	 * gets the loan ledger
	 */
	public Vector getEmployeeLedger(DBOperation dbOP, HttpServletRequest req) {
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		
		ResultSet rs = null;
		
		CreateTable CT = new CreateTable();
		
		String strTempTable =
			CT.createUniqueTable(dbOP, 
			"(DATE smallDateTime, REFERENCE_NO nvarchar(32), PARTICULARS nvarchar(128), "+
			"DEBIT float, CREDIT float, BALANCE float)");
			
		if (strTempTable == null) {
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}

		//copy the loan/advance deductions into the ledger table.
		strSQLQuery = "insert into "+strTempTable+
			" select pr_edtr_salary_othded.create_date, null, "+
			" benefit_name + ' :: ' + sub_type, "+ 
			" ded_amount, null, null from pr_edtr_salary_othded "+
			" join pr_loan_adv on (pr_edtr_salary_othded.loan_adv_index = pr_loan_adv.loan_adv_index) "+
			" join hr_benefit_incentive on (pr_loan_adv.benefit_index = hr_benefit_incentive.benefit_index) "+
			" join hr_preload_benefit_type on (hr_benefit_incentive.benefit_type_index = "+
				" hr_preload_benefit_type.benefit_type_index) "+
			" where pr_edtr_salary_othded.is_valid = 1 and pr_loan_adv.user_index = ?";
		try {
			PreparedStatement pstInsert = dbOP.getPreparedStatement(strSQLQuery);
			pstInsert.setString(1, dbOP.mapUIDToUIndex(new WebInterface(req).fillTextValue("emp_id")));
			pstInsert.executeUpdate();
			vRetResult = executeQuery("select * from "+strTempTable+" order by DATE", 6, dbOP, "1", 0, new int[] {1});
		}
		catch(SQLException sqle) {
			strErrMsg = "Error in connection. Please try again.";
			ErrorLog.logError("Error in SQLQuery :", "Error in sql Query : "+strSQLQuery, "PRRetirementLoan", "getEmployeeLedger(..)");
			vRetResult = null;
		}
		CT.dropUniqueTable(dbOP, strTempTable);
		return vRetResult;
	}
	

/**
 * This class contains a method to operate on amortization of retirement loan payment.
 * Parameter Required:
 * 		req - contains employee id, loan code index and schedule index (if needed)
 * 			  to fetch/operate schedule
 * 		iAction - Action on the database. It could be one of the following:
 *    					1 - add,2 - edit,0 - delete, 3 - view one schedule, 4 - list schedules.
 * Return:
 *   Vector if successful, null if not successful.
 * Error Message:
 * 	 kept in strErrMsg
 *
 */


public Vector operateOnAmortization(DBOperation dbOP, HttpServletRequest req, int iAction){
	Vector vRetResult = new Vector();
	String strSQLQuery		= null;
	ResultSet rs = null;

	WebInterface WI = new WebInterface(req);

	String strInfoIndex 	   = WI.fillTextValue("info_index");
	//fetch employee index - always get using employee id.
	String strUserIndex    = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
	String strCodeIndex 	 = WI.fillTextValue("code_index");
	String strLoanType = WI.fillTextValue("loan_type");
	String strRetLoanIndex = WI.fillTextValue("ret_loan_index");

  // An empty code_index returns null without setting strErrMsg.
  if(strCodeIndex == null || strCodeIndex.length() == 0)
  	return null;

	if(iAction == 3 || iAction == 4){//view one or list
		if(!isNumber(strLoanType) || !isNumber(strCodeIndex) || (iAction == 3 && !isNumber(strInfoIndex))){
			strErrMsg = "Invalid parameter value.";
			return null;
		}
		// Only schedules of this employee's active loan for this code are listed: valid, not
		// finished and with a positive payable balance.
		strSQLQuery = "select schedule_index, payment_date, total_payment, principal_pay, "+
										" interest_pay, loan_type, is_valid from ret_loan_schedule " +
										" where loan_type = " + strLoanType+
										" and exists(select * from retirement_loan"+
										" where is_finished = 0 and payable_bal > 0 and is_valid = 1 "+
										"    and retirement_loan.code_index = "+strCodeIndex+
										"    and retirement_loan.user_index = "+strUserIndex+
										"    and ret_loan_schedule.ret_loan_index = retirement_loan.ret_loan_index)";

		if(iAction == 3)
			strSQLQuery += " and schedule_index = " + strInfoIndex;

    //if show_all is not checked, show only items starting today.
    if(WI.fillTextValue("show_all").length() == 0)
			strSQLQuery += " and payment_date >= ' "+WI.getTodaysDate()+"'";

		strSQLQuery += " order by payment_date asc ";

		try{
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vRetResult.addElement(rs.getString(1));//0 0
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));//1 1
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(3), 2));//2 2
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(4), 2));//3 3
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(5), 2));//4 4
				vRetResult.addElement(rs.getString(6));//5 5
				vRetResult.addElement(rs.getString(7));//6 6

				// Eight nulls pad each row to 15 elements so callers can step by 15.
				vRetResult.addElement(null);//7 7
				vRetResult.addElement(null);//8
				vRetResult.addElement(null);//9
				vRetResult.addElement(null);//10
				vRetResult.addElement(null);//11
				vRetResult.addElement(null);//12
				vRetResult.addElement(null);//13
				vRetResult.addElement(null);//14
			}
			rs.close();
			return vRetResult;
		}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+	strSQLQuery;
			ErrorLog.logError("Error in SQLQuery :",strErrorToLog,
			"PRRetirementLoan","operateOnAmortization(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
	}

	if(iAction == 1 || iAction == 2){//insert/edit
		String strPaymentDate	= WI.fillTextValue("payment_date");
		String strInterestAmt	= WI.fillTextValue("interest_amt");
		strPaymentDate =	ConversionTable.convertTOSQLDateFormat(strPaymentDate);

		if(strPaymentDate == null || strPaymentDate.length() ==0){
	  	strErrMsg = "Enter valid payment date format";
	  	return null;
	  }

		if(!isNumber(strInterestAmt) ||
			(iAction == 1 && (!isNumber(strCodeIndex) || !isNumber(strLoanType) || !isNumber(strRetLoanIndex))) ||
			(iAction == 2 && !isNumber(strInfoIndex))){
			strErrMsg = "Invalid parameter value.";
			return null;
		}

		if(iAction ==1)//insert
	  	strSQLQuery = "insert into ret_loan_schedule (user_index, code_index, "+
											"payment_date,  total_payment, interest_pay, loan_type, ret_loan_index) "+
											"values ("+strUserIndex+", "+strCodeIndex+", '"+strPaymentDate+"', "+
											 strInterestAmt+", "+strInterestAmt+", "+strLoanType+", "+strRetLoanIndex+")";
		else
			strSQLQuery = "update ret_loan_schedule set  payment_date = '"+strPaymentDate+"', "+
														"total_payment = (total_payment - interest_pay + "+strInterestAmt+")"+
														", interest_pay = "+strInterestAmt +
														" where schedule_index = "+strInfoIndex;//edit
		if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+	strSQLQuery;
			ErrorLog.logError("Error in SQLQuery :",strErrorToLog,
			"PRRetirementLoan","operateOnAmortization(..)");
			System.out.println(strSQLQuery);
			return null;
	  }
		// An empty Vector signals success, because null signals failure.
		return new Vector();//return empty vector not null
	}


  if(iAction == 0){//delete.
		if(!isNumber(strInfoIndex)){
			strErrMsg = "Invalid parameter value.";
			return null;
		}
		//ask database if the payment schedule has already been used
		strSQLQuery = "select count(*) from pr_edtr_salary_othded where LOAN_SCHED_INDEX = "+strInfoIndex;
		strSQLQuery=dbOP.getResultOfAQuery(strSQLQuery, 0);
		// A schedule already referenced by a salary deduction cannot be deleted. A null count is
		// treated as unused.
		if(strSQLQuery != null && Integer.parseInt(strSQLQuery) > 0){
			strErrMsg = "Cannot delete. Has already paid for the schedule";
			return null;
		}

  	strSQLQuery = "delete from ret_loan_schedule  where schedule_index = "+
										strInfoIndex;
	  if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0){
	    strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+	strSQLQuery;
			ErrorLog.logError("Error in SQLQuery :",strErrorToLog,
			"PRRetirementLoan","operateOnAmortization(..)");
			System.out.println(strSQLQuery);
			return null;
		}
		//return empty vector not null..
		return new Vector();
	}
	// An action other than 0 to 4 returns an empty Vector, so it looks like success.
	return vRetResult;
}//end of operateOnAmortization() method
/** Fetches the loan deductions made within a salary period, per loan and schedule.
 * PARAMETER REQUIRED:
 * 	req - contains salary period index, filters and (option server side paramater)jumpto.
 *  dbOP - Database object instance to connect to the database
 * RETURN:
 * 	vRetResult - Vector with 9 elements per row:
 * 	0               1           2      3      4      5          6           7            8
 * ret_loan_index, user_index, fname, mname, lname, loan_code, ded_amount, is_interest, scheduled amount
 */
public Vector generateReconciliation(DBOperation dbOP){
	String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
	if(strAuthID == null){
		strErrMsg = "You are logged out by system. Please login again.";
		return null;
	}

	Vector vRetResult = new Vector();
	Vector vTemp 			= new Vector();
	ResultSet rs = null;

	WebInterface WI = new WebInterface(super.req);
	String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
	String strSQLQuery = null;
	String strCon = null;

	String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
	String strSalDateFr = null;
	String strSalDateTo = null;
	String strPeriodIndex = null;
	double dTemp = 0d;
	PreparedStatement pstmnt = null;

	// A non-numeric period is an error. An empty one returns null with no message.
	if(strSalPeriodIndex.length() > 0 && !isNumber(strSalPeriodIndex)){
		strErrMsg = "Invalid parameter value.";
		return null;
	}
	if(strSalPeriodIndex.length() ==0){
  	return null;
  }
	// Printing sets defSearchSize to 0, and it is not restored for later calls on this instance.
	if(WI.fillTextValue("print_page").compareTo("1") == 0)
		defSearchSize = 0;

	// A jumpto of 0 is turned into 1, since pages are counted from 1.
	if(strJumpTo.compareTo("0") == 0)//at search parameter, never initialize to 0.
		strJumpTo = "1";

  String strEmpCatg = WI.fillTextValue("employee_category");
	// Category "1" selects teaching_staff 1. Any other non-empty value selects 0 or 2.
	if(strEmpCatg.length() == 0)
		strEmpCatg = "";
	else{
		if(strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2)";
	}


	String [] astrFieldName = {"pt_ft",
														"info_faculty_basic.c_index",
														"info_faculty_basic.d_index",
														"loan_type"//       3
														};

	String [] astrFieldValue = {WI.fillTextValue("pt_ft"),
															WI.fillTextValue("c_index"),
															WI.fillTextValue("d_index"),
															WI.fillTextValue("loan_type"),
															};

	String [] astrCon = {"=","=","=", "="
												};
	// These values go into the condition unquoted (abolIsString is all false), so only numeric
	// text is accepted.
	for(int i = 0; i < astrFieldValue.length; ++i){
		if(astrFieldValue[i].length() > 0 && !isNumber(astrFieldValue[i])){
			strErrMsg = "Invalid parameter value.";
			return null;
		}
	}
	if((WI.fillTextValue("group_index").length() > 0 && !isNumber(WI.fillTextValue("group_index"))) ||
		(WI.fillTextValue("team_index").length() > 0 && !isNumber(WI.fillTextValue("team_index")))){
		strErrMsg = "Invalid parameter value.";
		return null;
	}
	boolean [] abolIsString = {false,false,false,false};
	strCon = super.constructCondition(astrFieldName,astrFieldValue,astrCon,abolIsString);

		//get code index
	String [] astrLoans = req.getParameterValues("code_index");
	String strLoanCon = "";
  boolean bolHasAll = false;
	if(astrLoans != null && astrLoans.length > 0){
  	// The list is seeded with 0 so every code can be appended with a leading comma. For example,
  	// codes 3 and 7 give "in (0 , 3, 7)".
  	strLoanCon = " and retirement_loan.code_index in (0 ";
    for(int i = 0; i < astrLoans.length; ++i){
    	// A code of "0" or an empty code means all loans, and the loan filter is dropped entirely.
    	if(astrLoans[i].equals("0") || astrLoans[i].length() ==0){
      	bolHasAll = true;
        break;
      }
			if(!isNumber(astrLoans[i])){
				strErrMsg = "Invalid parameter value.";
				return null;
			}
			strLoanCon += ", " + astrLoans[i];
    }

		strLoanCon += ")";
  }
  if(bolHasAll)
  	strLoanCon = "";

  strCon +=strLoanCon;

	// Single quotes are doubled, and the filter matches department names starting with the text.
	if(WI.fillTextValue("dept_filter").length() > 0)
		strCon += " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";


	//temporary table of employees scheduled in the salary period.
	CreateTable CT = new CreateTable();

	// From here on, every exit must drop this table. Each return below and the catch block do so.
	String strTempTable = CT.createUniqueTable(dbOP, "(user_index int)");
	if(strTempTable ==null){
		strErrMsg = "Error creating temporary table";
		return null;
	}

	//get salary period from period_index.
	strSQLQuery = "select PERIOD_FROM, PERIOD_TO, period_index from PR_EDTR_SAL_PERIOD "+
											" where SAL_PERIOD_INDEX= "+strSalPeriodIndex;
	try{
  	rs = dbOP.executeQuery(strSQLQuery);
		if(rs.next()){
			strSalDateFr = ConversionTable.convertMMDDYYYY(rs.getDate(1));
			strSalDateTo = ConversionTable.convertMMDDYYYY(rs.getDate(2));
			strPeriodIndex = rs.getString(3);
		}
		rs.close();
		// The period index is checked first because the insert below needs it.
		if(strPeriodIndex == null || strPeriodIndex.length() == 0){
			CT.dropUniqueTable(dbOP, strTempTable);
			strErrMsg = "Salary period schedule not found";
			return null;
		}
		if(strSalDateFr == null || strSalDateFr.length() == 0){
			CT.dropUniqueTable(dbOP, strTempTable);
    	strErrMsg = "Check salary period from in the salary period page.";
			return null;
		}
		if(strSalDateTo == null || strSalDateTo.length() == 0){
			CT.dropUniqueTable(dbOP, strTempTable);
    	strErrMsg = "Check salary period to in the salary period page.";
			return null;
		}

		strSQLQuery = "insert into "+strTempTable+" select user_index from pr_emp_sal_schedule where period_index = "+strPeriodIndex;
		// Throwing sends this failure to the catch block, which drops the temporary table.
		if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
			throw new SQLException();


		String strIndexes = null;
		//I have to make sure that I should show only those who are authorized to process by group index.
	strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
	rs = dbOP.executeQuery(strSQLQuery);
	while(rs.next()){
		if(strIndexes == null)
			strIndexes = rs.getString(1);
		else
			strIndexes += ", " + rs.getString(1);
	}
	rs.close();
	strSQLQuery = "select retirement_loan.ret_loan_index, user_table.user_index, fname, mname, lname, "+
										" loan_code, sum(ded_amount) as total, is_interest, loan_sched_index "+
										" from pr_edtr_salary_othded "+
                    " join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) "+
                    " join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) "+
                    " join user_table on (retirement_loan.user_index = user_table.user_index) "+
                    " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
										" left join college on (info_faculty_basic.c_index = college.c_index) "+
										" left join department on (info_faculty_basic.d_index = department.d_index) "+
										" where user_table.is_valid = 1 and date_payment >= '"+strSalDateFr+"'"+
                    " and date_payment <= '"+strSalDateTo+"' "+strCon+strEmpCatg +

										" and exists(select user_index from "+strTempTable+"    where "+strTempTable+".user_index = user_table.user_index)";
	//if no group selected, show employees without group or in the authorized groups
	if(WI.fillTextValue("group_index").length() == 0){
		// With no group chosen, employees without a group are shown, plus those in the authorized
		// groups when any exist.
		strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
						" where pr_emp_group.user_index = user_table.user_index) ";

		if(strIndexes != null)
			strSQLQuery +=
						" or exists(select user_index from pr_emp_group "+
						" where pr_emp_group.user_index = user_table.user_index "+
						" and group_index in ("+strIndexes+"))";

		strSQLQuery += ")";
	}
	else{
		// A chosen group is used as given; it was checked as numeric above.
		strSQLQuery += " and exists(select user_index from pr_emp_group "+
						" where pr_emp_group.user_index = user_table.user_index "+
						" and group_index = "+WI.fillTextValue("group_index")+" )";
	}

	if(WI.fillTextValue("team_index").length() > 0)
			strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
						" and member_index = user_table.user_index "+
						" and team_index = "+WI.fillTextValue("team_index")+" )";

	// Grouping by loan_sched_index and is_interest sums deductions separately per schedule and per
	// principal or interest.
	strSQLQuery += " group by retirement_loan.ret_loan_index, fname, mname, lname, loan_code, "+
										" is_interest, user_table.user_index, loan_sched_index order by lname, fname";

	rs = dbOP.executeQuery(strSQLQuery);
	while(rs.next()){
  	vTemp.addElement(rs.getString(1));//0 ret_loan_index
	  vTemp.addElement(rs.getString(2));//1 user_index
	  vTemp.addElement(rs.getString(3));//2 fname
	  vTemp.addElement(rs.getString(4));//3 mname
	  vTemp.addElement(rs.getString(5));//4 lname
	  vTemp.addElement(rs.getString(6));//5 loan_code
	  // The summed amount is kept as Double text, for example "1500.0". It is parsed again for the
	  // filter below.
	  vTemp.addElement(Double.toString(rs.getDouble(7)));//6 ded_amount
	  vTemp.addElement(rs.getString(8));//7 is_interest 1=interest amt, 0 principal amt
	  vTemp.addElement(rs.getString(9));//8 sched_index
	}
	rs.close();
	if(vTemp == null || vTemp.size() == 0){
		CT.dropUniqueTable(dbOP, strTempTable);
		strErrMsg = "No record found";
  	return null;
  }


	strSQLQuery =
									" select ret_loan_index, principal_pay, interest_pay "+
									" from ret_loan_schedule  where schedule_index = ?";
	pstmnt = dbOP.getPreparedStatement(strSQLQuery);

	// The step of 9 matches the nine elements added per row to vTemp. Index i+8 is the schedule
	// index bound into the prepared statement.
	for(int i = 0 ; i < vTemp.size(); i+=9){
		//scheduled principal or interest, depending on is_interest
		pstmnt.setString(1, (String)vTemp.elementAt(i+8));
		rs = pstmnt.executeQuery();
		if(rs.next()){
    	// An is_interest of "0" compares the deduction with the scheduled principal_pay. Any other
    	// value compares it with interest_pay.
    	if(((String)vTemp.elementAt(i+7)).equals("0"))
      	dTemp = rs.getDouble(2);
      else
      	dTemp = rs.getDouble(3);

		// A row is kept only when the schedule expects an amount or a deduction was actually
		// taken. Rows where both are zero or less are dropped.
		if(dTemp > 0d || Double.parseDouble((String)vTemp.elementAt(i+6)) > 0d){
	  vRetResult.addElement((String)vTemp.elementAt(i));//0 ret_loan_index
	  vRetResult.addElement((String)vTemp.elementAt(i+1));//1 user_index
	  vRetResult.addElement((String)vTemp.elementAt(i+2));//2 fname
	  vRetResult.addElement((String)vTemp.elementAt(i+3));//3 mname
	  vRetResult.addElement((String)vTemp.elementAt(i+4));//4 lname
	  vRetResult.addElement((String)vTemp.elementAt(i+5));//5 loan_code
	  vRetResult.addElement((String)vTemp.elementAt(i+6));//6 ded_amount

	  vRetResult.addElement((String)vTemp.elementAt(i+7));//7 is_interest
	  vRetResult.addElement(CommonUtil.formatFloat(dTemp,true));//8 scheduled amount
		}
    }
		rs.close();
	}
}
catch(SQLException sqlE){
	strErrMsg = "Error in Connection. Please try again.";
	String strErrorToLog = "Error in sql Query : "+	strSQLQuery;
	ErrorLog.logError("Error in select",strErrorToLog,
	"PRRetirementLoan","generateReconciliation(..)");
	sqlE.printStackTrace();
	CT.dropUniqueTable(dbOP, strTempTable);
	System.out.println(strSQLQuery);
	return null;
}
	CT.dropUniqueTable(dbOP, strTempTable);
	return vRetResult;
}//end of generateReconciliation(..) method


/**
 * Passing null makes the loan be looked up by emp_id and code_index from the request.
 */
public Vector generateEmployeeLoanRecon(DBOperation dbOP){
	return generateEmployeeLoanRecon(dbOP, null);
}

/** Fetches the loan info and payment schedule of one loan of an employee.
 * PARAMETER REQUIRED:
 * 	req - contains emp_id, code_index and (option server side paramater)jumpto.
 *  dbOP - Database object instance to connect to the database
 *  strRetLoanIndex - loan index; if null, loan is found by emp_id and code_index.
 * RETURN:
 * 	vRetResult - Vector containing the following
 * 		vRetResult is divided into 2 part (1) loan info part, (2) schedule part
 * LOAN info part - element 0, a Vector of
 *   amount, terms, release_date, start_date, term_unit, loan_code, loan_name
 * Schedule part - 15 elements per row.
 * 	0               1              2            3                   4             5              6
 * ret_loan_index, payment_date, principal_pay, interest_pay,  paid_principal, paid_interest, is_valid,
 * 7                8               9     10    11    12    13    14
 * principal_sched, interest_sched, null, null, null, null, null, null
 */
public Vector generateEmployeeLoanRecon(DBOperation dbOP, String strRetLoanIndex){
	String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
	if(strAuthID == null){
		strErrMsg = "You are logged out by system. Please login again.";
		return null;
	}

	Vector vRetResult = new Vector();
	Vector vTemp 			= new Vector();
	ResultSet rs = null;

	WebInterface WI = new WebInterface(super.req);
	String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
	String strSQLQuery = null;


	String strSalDateFr = null;
	String strSalDateTo = null;

	PreparedStatement pstmnt = null;

	//employee index from employee id.
	String strEmpIndex      = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
	String strCodeIndex 	 = WI.fillTextValue("code_index");

	// The employee and code checks apply only when no loan index is given.
	if(strRetLoanIndex == null){
	if(strEmpIndex == null){
	//if id is not found, check if called from my home. id should be authenticated user.
	if(WI.fillTextValue("my_home").equals("1"))
		strEmpIndex = strAuthID;

	if(strEmpIndex == null){
  	strErrMsg = "Employee ID: "+WI.fillTextValue("emp_id")+" not found";
		return null;
  }
	}

  if(strCodeIndex.length() == 0){
  	strErrMsg = "Loan code not found";
		return null;
  }
	}

	  //To convert column 2 (payment_date) to MM/DD/YYYY format.
	int aiDateIndex [] = {2};

	if(WI.fillTextValue("print_page").compareTo("1") == 0)
		defSearchSize = 0;

	if(strJumpTo.compareTo("0") == 0)//at search parameter, never initialize to 0.
		strJumpTo = "1";



	strSQLQuery = "select amount, terms, release_date, start_date, term_unit, ret_loan_index, "+
									" loan_code, loan_name "+
									" from retirement_loan "+
									" join ret_loan_code on (ret_loan_code.code_index = retirement_loan.code_index)"+
									" where retirement_loan.is_valid = 1 ";

	// An empty index takes the employee and code branch, even though the checks above were skipped
	// for it. The numeric check below still rejects an empty code.
	if(strRetLoanIndex != null && strRetLoanIndex.length() > 0){
		strSQLQuery += " and ret_loan_index = "+strRetLoanIndex;
	}
	else{
		if(!isNumber(strCodeIndex)){
			strErrMsg = "Loan code not found";
			return null;
		}
		strSQLQuery += " and user_index = "+strEmpIndex+
										" and retirement_loan.code_index =  "+strCodeIndex+
										" and is_finished = 0 and payable_bal > 0";
	}

	try{
  	rs = dbOP.executeQuery(strSQLQuery);
  	if(rs.next()){
    	vTemp.addElement(rs.getString(1));//amount
      vTemp.addElement(rs.getString(2));//terms
      vTemp.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(3)));//release_date
      vTemp.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(4)));//start_date
      vTemp.addElement(rs.getString(5));//term_unit
      // The loan index is taken from the row found. If an index was passed in and no loan matches,
      // the passed index is kept and the loan info Vector stays empty.
      strRetLoanIndex = rs.getString(6);//ret_loan_index
      vTemp.addElement(rs.getString(7));//loan_code
    	vTemp.addElement(rs.getString(8));//loan_name
    }
	  rs.close();
		// This is reached only when the lookup by employee and code found no loan.
		if(strRetLoanIndex == null){
    	strErrMsg = "Loan reference Index not found";
			return null;
    }


	//fetch the loan schedule.
	strSQLQuery = "select ret_loan_index, payment_date, principal_pay, interest_pay, "+
								" paid_principal, paid_interest, is_valid, principal_sched, "+
								" interest_sched, "+
								" null, null, null, null, null, null "+
								" from ret_loan_schedule "+
								" where ret_loan_index = "+strRetLoanIndex+" order by payment_date";


		vRetResult = executeQuery(strSQLQuery ,15, dbOP, strJumpTo, 0, aiDateIndex);
		if(vRetResult == null || vRetResult.size() == 0){
    	strErrMsg = "No Result found";
			return null;
    }
  	// Loan info is placed at element 0, so schedule rows start at index 1. The loop below starts
  	// there and steps by 15.
  	vRetResult.insertElementAt(vTemp, 0);

  String strTemp = null;
	for(int i = 1 ; i < vRetResult.size(); i+=15){
  	strTemp = (String)vRetResult.elementAt(i+7);//principal_sched
    // When principal_sched is present, it and interest_sched (index 8) overwrite principal_pay and
    // interest_pay at indexes 2 and 3.
    if(strTemp != null){//replace principal_pay and interest_pay with the scheduled amounts
      vRetResult.setElementAt(strTemp, i+2);
      vRetResult.setElementAt((String)vRetResult.elementAt(i+8), i+3);
    }
		// Any is_valid other than "1" shows the principal as 0. The interest is left as it is.
		if(!((String)vRetResult.elementAt(i+6)).equals("1"))
			vRetResult.setElementAt("0",i+2);//invalid schedule: no principal


  }


	}//end of try
	catch(SQLException sqlE){
		strErrMsg = "Error in Connection. Please try again.";
		String strErrorToLog = "Error in sql Query : "+	strSQLQuery;
		ErrorLog.logError("Error in select",strErrorToLog,
		"PRRetirementLoan","generateEmployeeLoanRecon(..)");
		sqlE.printStackTrace();
		System.out.println(strSQLQuery);
		return null;
	}
	return vRetResult;
}//end of generateEmployeeLoanRecon(..) method

/**
 * Any text BigDecimal accepts counts as a number, such as "1.5", "-3" or "1E3". Null or empty is
 * false.
 */
private boolean isNumber(String strValue){
	if(strValue == null || strValue.length() == 0)
		return false;
	try{
		new BigDecimal(strValue);
		return true;
	}catch(NumberFormatException nfe){
		return false;
	}
}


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
			CT.dropUniqueTable(dbOP, strUniqueTable);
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
					CT.dropUniqueTable(dbOP, strUniqueTable);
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
					CT.dropUniqueTable(dbOP, strUniqueTable);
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


	/**
	 * Monthly payroll period.
	 * */
	public Vector getMonthlyPeriod(DBOperation dbOP, HttpServletRequest req, 
									String strEmpIndex, String strStartDate){
	
		String strSQLQuery = null;
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		new WebInterface(req);
		
		ConversionTable.convertMMDDYYYYToDate(strStartDate);
		
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		
		String strPeriodIndex = "";
		if(strEmpIndex == null || strEmpIndex.length() ==0){
			strErrMsg = "Please enter first a valid employee ID";
			return null;
		}
		
		
		try{
			//get salary schedule of the employee. 
			strSQLQuery = "select period_index from pr_emp_sal_schedule where user_index = "+strEmpIndex;
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
				strPeriodIndex = rs.getString(1);
			rs.close();
			
			if(strPeriodIndex == null || strPeriodIndex.length() ==0){
				strErrMsg = "No valid schedule found for employee";
				return null;
			}
			
			strSQLQuery = "select period_to from pr_edtr_sal_period "+
							" join pr_preload_period on (pr_edtr_sal_period.period_index = pr_preload_period.period_index) "+
							" where is_del = 0 and pr_edtr_sal_period.period_index = "+strPeriodIndex+" ";
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(1)));
			rs.close();
		
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No employee salary period found";
				return null;
			}
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query",strErrorToLog,
								"payroll.PReDTRME.java","operateOnSalaryPeriod(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		return vRetResult;
	}//end of Monthly period

	/**
	 * @param dbOP
	 * @param req
	 * @return List of loans with complete info.
	 * @note - amount loan, loan name, loan Index.
	 * */
	public Vector getEmpLoansWithBalPay(DBOperation dbOP, HttpServletRequest req){
		
			
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		
		ResultSet rs = null;
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(strEmpIndex == null){
			if (WI.fillTextValue("my_home").equals("1"))
				strEmpIndex = strAuthID;
			if(strEmpIndex == null) {
				strErrMsg = "Employee ID: "+WI.fillTextValue("emp_id")+" not found";
				return null;
			}
		}
		PreparedStatement pstPaid = null;

		String strSalIndex = WI.fillTextValue("sal_index");
		if(!isIndexValue(strSalIndex)){
			strErrMsg = "Invalid salary index.";
			return null;
		}
		
		strSQLQuery = "select retirement_loan.ret_loan_index, loan_name, loan_type, amount, payable_bal, "+
						" null, retirement_loan.code_index, loan_code, "+
						" ded_amount "+
						" from retirement_loan  join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) "+
						" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "+
						" where user_index = "+strEmpIndex+" "+
						" and retirement_loan.is_valid = 1 and ret_loan_code.is_valid = 1 "+
						" and is_interest = 0  and salary_index = "+strSalIndex+
						" group by retirement_loan.ret_loan_index, amount, payable_bal, loan_name,  "+
						" loan_type, retirement_loan.code_index, loan_code, ded_amount ";


		try
		{
			vRetResult = executeQuery(strSQLQuery, 9, dbOP, "1", 0);
			if(vRetResult == null || vRetResult.size() ==0){
				strErrMsg = "No loans found";
				return null;
			}
			//get total amount paid in this salary. - this is needed.
			strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded where ret_loan_index = ? "+
						 " and is_interest = 0 and create_date <= ?";
			pstPaid = dbOP.getPreparedStatement(strSQLQuery);
			pstPaid.setString(2, ConversionTable.convertTOSQLDateFormat(WI.getStrValue(WI.fillTextValue("end_date"), WI.getTodaysDate(1))));

			for(int i = 0; i < vRetResult.size(); i+=9){
				pstPaid.setString(1, (String)vRetResult.elementAt(i));
				rs = pstPaid.executeQuery();
				if(rs.next())
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), i+5);
				rs.close();
			}
			
		}catch (SQLException sqle){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery :",strErrorToLog,
								"PRRetirementLoan", "getEmpLoanWithBalance(..)");
			sqle.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		return vRetResult;
	}//end of method.
	/**
	 * Views (iAction 4) or saves the paid amounts (iAction 0 or 1) of
	 * the schedule of a retirement loan.
	 * */
	public Vector operateOnLoanSchedule(DBOperation dbOP, int iAction){
		
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		
		Vector vRetResult = new Vector();
		Vector vTemp = new Vector();
		ResultSet rs = null;
		WebInterface WI = new WebInterface(super.req);
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		String strSQLQuery = null;
		PreparedStatement pstCount = null;
		PreparedStatement pstCheckBonus = null;
		int iCount = 0;

		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(strEmpIndex == null) {
			strErrMsg = "Employee ID: "+WI.fillTextValue("emp_id")+" not found";
			return null;
		}
		String strRetLoanIndex = WI.fillTextValue("ret_loan_index");
		if(strRetLoanIndex.length() == 0){
			strErrMsg = "Loan code not found";
			return null;
		}
		
		int[] aiDateIndex = {2};
		
		if(WI.fillTextValue("print_page").compareTo("1")==0) {
			defSearchSize = 0; //show all if print page.
		}
		
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
			
		if(iAction == 4){//view.
			if(!isIndexValue(strRetLoanIndex)){
				strErrMsg = "Loan code not found";
				return null;
			}
			try{
				String strLastModBy = null;
				strSQLQuery = "select amount, terms, release_date, start_date, term_unit, payable_bal, "+
								" loan_name, is_finished, retirement_loan.last_modified_by from retirement_loan "+
								" join ret_loan_code on (ret_loan_code.code_index = retirement_loan.code_index)"+
								" where retirement_loan.is_valid = 1 and user_index = "+strEmpIndex+
								" and ret_loan_index =  "+strRetLoanIndex;
								
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()){
					vTemp.addElement(rs.getString(1));
					vTemp.addElement(rs.getString(2));
					vTemp.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(3)));
					vTemp.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(4)));
					vTemp.addElement(rs.getString(5));
					vTemp.addElement(CommonUtil.formatFloat(rs.getDouble(6),2));
					vTemp.addElement(rs.getString(7));
					vTemp.addElement(rs.getString(8));
					strLastModBy = rs.getString(9);
					vTemp.addElement(null);
				}
				rs.close();
				if(strLastModBy != null){
					strSQLQuery = "select lname + ', ' + fname from user_table "+
									" where user_index = "+strLastModBy;
					strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
					vTemp.setElementAt(strSQLQuery, 8);
				}

				strSQLQuery = "select schedule_index, payment_date, principal_pay, interest_pay, "+
								" paid_principal, paid_interest, null, is_valid from ret_loan_schedule "+
								" where user_index = "+strEmpIndex+" and ret_loan_index = "+strRetLoanIndex;
				if(WI.fillTextValue("show_complete").length() ==0)
					strSQLQuery += " and payment_date <= '"+WI.getTodaysDate()+"'";
	
				strSQLQuery += " order by payment_date";

				vRetResult = executeQuery(strSQLQuery, 8, dbOP, strJumpTo, 0, aiDateIndex);
				if(vRetResult == null || vRetResult.size() ==0) {
					strErrMsg = "No Result found";
					return null;
				}
				vRetResult.insertElementAt(vTemp, 0);
				
				strSQLQuery = "select salary_index from pr_edtr_salary_othded where loan_sched_index = ? "+
							"  and is_del = 0 and ( SALARY_INDEX = 0 or exists ( select * from PR_EDTR_SALARY where SALARY_INDEX = pr_edtr_salary_othded.SALARY_INDEX ) )";
				pstCount = dbOP.getPreparedStatement(strSQLQuery);
				
				///mark each schedule: 0 = no deduction, 1 = deducted in a salary, 2 = deduction with salary index 0.
				for(int i = 1; i < vRetResult.size(); i+=8){
					pstCount.setString(1, (String)vRetResult.elementAt(i));
					rs = pstCount.executeQuery();
					if(rs.next()){
						if (rs.getDouble(1) > 0d) {
							vRetResult.setElementAt("1", i+6);
						}else
							vRetResult.setElementAt("2", i+6);
					}else{
						vRetResult.setElementAt("0", i+6);								
					}//sched empty or not.				
					rs.close();
					
					//if deleted, make amount (i+2)= 0
					if(!((String)vRetResult.elementAt(i+7)).equals("1")) {
						vRetResult.setElementAt("0", i+2);
					}					
				}//put code of empty or not..
			}//end on view action.
			catch(SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select",strErrorToLog,
									"PRRetirementLoan", "operateOnLoanSchedule(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}//end action view
		
		if(iAction == 1 || iAction == 0){
		
			PreparedStatement pstUpdateSched = null;
			PreparedStatement pstUpdateLoan  = null;
			
			String strSchedule = null;
			String strPrincipal = null;
			String strOldAmt = null;
			String strInterest = null;
			
			double dPayable = 0d, dPrincipal = 0d, dOldPrincipal = 0d;
			
			int iMaxItems = Integer.parseInt(WI.fillTextValue("recordcount"));
			dPayable      = Double.parseDouble(WI.fillTextValue("payable_bal"));
			
			try{
				strSQLQuery = "update ret_loan_schedule set paid_principal = ?, paid_interest = ? "+
								" where schedule_index = ?";
				pstUpdateSched	= dbOP.getPreparedStatement(strSQLQuery);
			
				//update the payable balance of the loan.
				strSQLQuery = "update retirement_loan set payable_bal = ?, is_finished = ? , last_modified_by = "+
							   strAuthID+", last_modified_date = '"+WI.getTodaysDate()+
							   "' where ret_loan_index = ?";
				pstUpdateLoan = dbOP.getPreparedStatement(strSQLQuery);
			
				for(int i = 1; i< iMaxItems; i++){
					dPrincipal = 0d;
					strSchedule = WI.fillTextValue("schedule_"+i);
					
					if(WI.fillTextValue("save_"+i).length() ==0)
						continue;
					//get all to be updated.
					strOldAmt = WI.getStrValue(WI.fillTextValue("old_principal_"+i),"0");
					strPrincipal  = WI.getStrValue(WI.fillTextValue("principal_amt_"+i),"0");
					strInterest = WI.getStrValue(WI.fillTextValue("interest_amt_"+i),"0");
					
					dOldPrincipal = Double.parseDouble(strOldAmt);	
					dPrincipal= Double.parseDouble(WI.getStrValue(strPrincipal,"0"));
					
					if(dPayable + dOldPrincipal < dPrincipal)//cap at the remaining balance
						dPrincipal = dPayable + dOldPrincipal;
					
					dPayable = dPayable + dOldPrincipal - dPrincipal;
					
					pstUpdateSched.setDouble(1, dPrincipal);
					pstUpdateSched.setDouble(2, Double.parseDouble(strInterest));
					pstUpdateSched.setString(3, strSchedule);
					pstUpdateSched.executeUpdate();
				}//end of looping..
				
				pstUpdateLoan.setDouble(1, dPayable); 
				if(dPayable == 0d) pstUpdateLoan.setString(2, "1");
				else	pstUpdateLoan.setString(2,"0");
				pstUpdateLoan.setString(3, WI.fillTextValue("ret_loan_index"));
				pstUpdateLoan.executeUpdate();
			}
		catch(SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select",strErrorToLog,
									"PRRetirementLoan", "operateOnLoanSchedule(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}

		}//end action add/edit
		return vRetResult;
	}

	private boolean isIndexValue(String strValue) {
		if(strValue == null || strValue.length() == 0)
			return false;
		try {
			Long.parseLong(strValue);
			return true;
		}catch(NumberFormatException nfe) {
			return false;
		}
	}

	

	
	/**
	 * @param iAction = 1  = FOR SAVE POST VALUE FORWARDED TO MISC HOLD.
	 * @param iAction = 4  = TO VIEW ALL loans that has no ret_loan_schedule and has payables
	 */
	public Vector operateOnNoSchedPayable(DBOperation dbOP,
										  HttpServletRequest req,
										  int iAction) {
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by the system. Please login again.";
			return null;			
		}		
			
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		
		//OPTIONAL JUMPTO
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		
		if(WI.fillTextValue("print_page").compareTo("1") == 0 || 
			WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;
		
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";			
		
		String strCon = null;

		String[] astrFieldName = { "ret_loan_code.code_index", "ret_loan_code.loan_type"};
		String[] astrFieldValue = { WI.fillTextValue("code_index"), WI.fillTextValue("loan_type")};
		String[] astrCon = {"=", "="};
		boolean[] abolIsString = {false, false};
				
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		
		String strSortCon = null;	
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con")};
		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		
		if (strSortCon.length() == 0)
			strSortCon = " order by lname, fname";

		if(iAction == 4){
			strSQLQuery = 
				"select retirement_loan.ret_loan_index, fname, mname, lname, " +  
				" (amount - payable_bal), amount, payable_bal, loan_name, " + 
				" user_table.user_index, retirement_loan.code_index, " +
				" deduction_period, monthly_amt, null, null, null, null, " + 
				" null, null, null, null from retirement_loan " +
				" join user_table on (retirement_loan.user_index = user_table.user_index) " +
				" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) " + 
				" where payable_bal > .1 " + strCon +
				" and not exists(select * from ret_loan_schedule "+
				"    where user_table.user_index = ret_loan_schedule.user_index "+
				"    and retirement_loan.code_index = ret_loan_schedule.code_index "+	
				"    and payment_date > '"+WI.getTodaysDate()+"')"+
				" group by retirement_loan.ret_loan_index, fname, mname, lname, amount, "+
				" payable_bal, loan_name, user_table.user_index, retirement_loan.code_index, "+
				" deduction_period, monthly_amt " + strSortCon;
				

			try{
				vRetResult = executeQuery(strSQLQuery, 20, dbOP, strJumpTo, defSearchSize);
				if (vRetResult == null || vRetResult.size() == 0){
					strErrMsg = "No result found.";
					return null;
				}
			}catch(SQLException sqle){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery :", strErrorToLog, 
					"PRMiscDeduction", "operateOnNoSchedWithPayable(..)");
				sqle.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}	
		
		if (iAction == 1) {
			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
			
			PreparedStatement pstUpdate = null; 
			PreparedStatement pstForward = null; 
			PreparedStatement pstInsertMisc = null; 
			PreparedStatement pstCheck = null;
			PreparedStatement pstInsertDed = null;
			PreparedStatement pstInsertSched = null;
			PreparedStatement pstUpdateLoan = null;
			PreparedStatement pstSelectMisc = null;
			
			ResultSet rs = null;
			String strEmpIndex = null;
			String strLoanName = null;
			String strAmount = null;
			String strDeductIndex = null;
			String strCodeIndex = null;
			String strPostIndex = null;
			String strRetLoanIndex = null;
			int iRowUpdated = 0;
			String strMonthlyAmt = null;
			
			try {
				strSQLQuery = "select pre_deduct_index from preload_deduction "+
							  " where pre_deduct_name = ?";
				pstCheck = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "insert into preload_deduction(pre_deduct_name) values(?)";
				pstInsertDed = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = 
					"insert into pr_post_deduct(pre_deduct_index, user_index, " +
					" period_from, period_to, amount, date_posted, is_deducted, " + 
					" payable_bal, create_date, encoded_by) values " + 
					"(?, ?, '"+WI.getTodaysDate()+"', '"+WI.getTodaysDate()+"', "+
					"?, '"+WI.getTodaysDate()+"', 0, ?, '"+WI.getTodaysDate()+"', "+
						strAuthID+")";
				pstInsertMisc = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "select max(post_deduct_index) from pr_post_deduct where user_index = ? " + 
				 " and pre_deduct_index = ? ";
				pstSelectMisc = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "insert into ret_loan_schedule(user_index, code_index, payment_date, "+
							  " paid_principal, ret_loan_index) values (?, ?, '"+WI.getTodaysDate()+"',"+
							  " ?, ?)";
				pstInsertSched = dbOP.getPreparedStatement(strSQLQuery);
							  
				strSQLQuery = "update retirement_loan"+
							  " set payable_bal = 0 , is_started = 1, is_finished = 1 , total_adjustment = ? ,"+
							  " last_modified_date = '"+WI.getTodaysDate()+"', last_modified_by = "+strAuthID+
							  " where is_valid = 1"+
							  " and ret_loan_index = ?";
				pstUpdateLoan = dbOP.getPreparedStatement(strSQLQuery);

				
				for (int i = 1; i < iMaxItems; ++i) {
					strDeductIndex = null;
					strPostIndex = null;
					strRetLoanIndex = null;
					
					strEmpIndex   = WI.fillTextValue("user_index_" + i);
					strLoanName   = WI.fillTextValue("loan_name_" + i);
					strAmount     = WI.fillTextValue("amount_" + i);
					strCodeIndex  = WI.fillTextValue("code_index_" + i);
					strRetLoanIndex = WI.fillTextValue("ret_loan_index_"+i);
					strMonthlyAmt = WI.fillTextValue("monthly_amt_"+i);
					
					if(WI.fillTextValue("save_"+i).length() == 0)
						continue;
					
					dbOP.forceAutoCommitToFalse();
					
					pstCheck.setString(1, "Forwarded : "+strLoanName);
					rs = pstCheck.executeQuery();
					if(rs.next())
						strDeductIndex = rs.getString(1);
					rs.close();
					if(strDeductIndex == null || strDeductIndex.length() == 0){
						pstInsertDed.setString(1, "Forwarded : "+strLoanName);
    					iRowUpdated = pstInsertDed.executeUpdate();
						if(iRowUpdated < 1)
							throw new SQLException();
							
						pstCheck.setString(1, "Forwarded : "+strLoanName);
						rs = pstCheck.executeQuery();
						if(rs.next())
							strDeductIndex = rs.getString(1);
						rs.close();
					}
					
					if(strDeductIndex == null || strDeductIndex.length() == 0)
						continue;
					
					pstInsertMisc.setString(1, strDeductIndex);
					pstInsertMisc.setString(2, strEmpIndex);
					pstInsertMisc.setString(3, strAmount);
					pstInsertMisc.setString(4, strAmount);
					iRowUpdated = pstInsertMisc.executeUpdate();
					
					if(iRowUpdated < 1)
						throw new SQLException();
										
					pstSelectMisc.setString(1, strEmpIndex);
					pstSelectMisc.setString(2, strDeductIndex);
					rs = pstSelectMisc.executeQuery();
					if(rs.next())
						strPostIndex = rs.getString(1);
					rs.close();
					pstUpdateLoan.setString(1, strAmount);
					pstUpdateLoan.setString(2, strRetLoanIndex);
					iRowUpdated = pstUpdateLoan.executeUpdate();
					
					if(iRowUpdated < 1)
						throw new SQLException();
	
					pstInsertSched.setString(1, strEmpIndex);
					pstInsertSched.setString(2, strCodeIndex);			
					pstInsertSched.setDouble(3, Double.parseDouble(strAmount));
					pstInsertSched.setString(4, strRetLoanIndex);
					iRowUpdated = pstInsertSched.executeUpdate();

					if(iRowUpdated < 1)
						throw new SQLException();

					dbOP.commitOP();
				}
			} catch (SQLException sqlExp) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog,
						"PRRetirementLoan",
						"operateOnNoSchedPayable(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				dbOP.rollbackOP();
				return null;
			}
		}
		return vRetResult;
	}

	// Links saved loan deductions to their schedule entries and fills in missing monthly amounts.
	public boolean loanSchedulingFix(DBOperation dbOP){
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;
		PreparedStatement pstUpdateSched = null;
		PreparedStatement pstSelectSched = null;
		PreparedStatement pstUpdateSaved = null;
		PreparedStatement pstPeriod = null;
		PreparedStatement pstUpdateInt = null;
		
		String strDateFrom = null;
		String strDateTo = null;
		String strSchedIndex = null;
		double dAmount = 0d;
		
		try{
			strSQLQuery = "update ret_loan_schedule set paid_principal = ? where schedule_index = ?";
			pstUpdateSched = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = "update ret_loan_schedule set paid_interest = ? where schedule_index = ?";
			pstUpdateInt = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = "select period_from, period_to from pr_edtr_sal_period where sal_period_index = ?";
			pstPeriod = dbOP.getPreparedStatement(strSQLQuery);
		
			strSQLQuery = 
				"select schedule_index from ret_loan_schedule where ret_loan_index = ? " + 
				" and payment_date >= ? and payment_date <= ?";
			pstSelectSched = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = "update pr_edtr_salary_othded set loan_sched_index = ? where oth_ded_index = ?";
			pstUpdateSaved = dbOP.getPreparedStatement(strSQLQuery);
		
			strSQLQuery = 
				"select oth_ded_index, ded_amount, sal_period_index, is_interest, " + 
				" ret_loan_index from pr_edtr_salary_othded " + 
				" join pr_edtr_salary on (pr_edtr_salary.salary_index= pr_edtr_salary_othded.salary_index) " + 
				" join pr_edtr_manual " + 
				" on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) " +
				" where loan_sched_index is null and ret_loan_index is not null";
		
			rs = dbOP.executeQuery(strSQLQuery);
			
			while(rs.next()){
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(2),2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));
				vRetResult.addElement(rs.getString(5));
				
			}
			rs.close();
			
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No fixing needed";
				return false;
			}
			
			for(int i = 0; i < vRetResult.size(); i += 5){
				strDateFrom = null;
				strDateTo = null;
				strSchedIndex = null;
				
				pstPeriod.setString(1, (String) vRetResult.elementAt(i + 2));
				
				rs = pstPeriod.executeQuery();
				if(rs.next()) {
					strDateFrom = rs.getString(1);
					strDateTo  = rs.getString(2);
				}
				rs.close();
				
				if(strDateFrom == null || strDateFrom.length() == 0 ||
				   strDateTo == null || strDateTo.length() == 0)
				   continue;
				
				pstSelectSched.setString(1, (String) vRetResult.elementAt(i + 4));
				pstSelectSched.setString(2, strDateFrom);
				pstSelectSched.setString(3, strDateTo); 
				
				rs = pstSelectSched.executeQuery();
				if(rs.next())
					strSchedIndex = rs.getString(1);
				rs.close();
				
				if(strSchedIndex == null || strSchedIndex.length() == 0)
					continue;
				
				dAmount = Double.parseDouble((String) vRetResult.elementAt(i + 1));
				if (((String)vRetResult.elementAt(i + 3)).equals("1")){
					pstUpdateInt.setDouble(1, dAmount);
					pstUpdateInt.setString(2, strSchedIndex);
					pstUpdateInt.executeUpdate();
				}
				else{
					pstUpdateSched.setDouble(1, dAmount);
					pstUpdateSched.setString(2, strSchedIndex);
					pstUpdateSched.executeUpdate();
				}
					
				pstUpdateSaved.setString(1, strSchedIndex);
				pstUpdateSaved.setString(2, (String)vRetResult.elementAt(i));
				pstUpdateSaved.executeUpdate();
			}
	
			strSQLQuery = 
			"update retirement_loan set monthly_amt = (amount/terms) where monthly_amt = 0 " +
			" and terms > 0 and amount > 0 ";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
				
			return true;
		}catch(SQLException sqle){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery :", strErrorToLog, 
				"PRMiscDeduction", "loanSchedulingFix(..)");
			sqle.printStackTrace();
			System.out.println(strSQLQuery);
			return false;
		}
	}

	public Vector getNoSchedWithPayable(DBOperation dbOP,
										String strEmpIndexList){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by the system. Please login again.";
			return null;			
		}
		
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface();
		
		
		if(strEmpIndexList == null || strEmpIndexList.length() == 0)
			return null;
		
		try{
			strEmpIndexList = toIndexList(strEmpIndexList);
		}catch(NumberFormatException nfe){
			strErrMsg = "Invalid employee list.";
			return null;
		}
		if(strEmpIndexList.length() == 0)
			return null;
		
		strSQLQuery = 
				"select id_number, fname, mname, lname "+ 
				" from retirement_loan "+
				" join user_table on (retirement_loan.user_index = user_table.user_index) "+
				" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) "+ 
				" where payable_bal > .1 "+ 
				" and not exists(select * from ret_loan_schedule "+
				"    where user_table.user_index = ret_loan_schedule.user_index "+
				"    and payment_date > '"+WI.getTodaysDate()+"')"+
				" and user_table.user_index in ("+strEmpIndexList+")"+
				" group by id_number, fname, mname, lname"+
				" order by lname, fname";

			try{
				vRetResult = executeQuery(strSQLQuery, 4, dbOP, "1", 0);
				if (vRetResult == null || vRetResult.size() == 0){
					strErrMsg = "No result found.";
					return null;
				}
			}catch(SQLException sqle){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery :", strErrorToLog, 
					"PRMiscDeduction", "operateOnNoSchedWithPayable(..)");
				sqle.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		return vRetResult;
	}

	private String toIndexList(String strList) {
		StringBuffer strBuf = new StringBuffer();
		String[] astrTokens = strList.split(",");
		for(int i = 0; i < astrTokens.length; ++i){
			String strToken = astrTokens[i].trim();
			if(strToken.length() == 0)
				continue;
			long lIndex = Long.parseLong(strToken);
			if(strBuf.length() > 0)
				strBuf.append(",");
			strBuf.append(lIndex);
		}
		return strBuf.toString();
	}


	/**
	 * Adds the entered penalties to the selected retirement loans and creates
	 * payment schedules for their payable balance.
	 */
	
	public boolean extendLoanSechedule(DBOperation dbOP) {
		System.out.println("insid extendLoanSechedule ");
		
		// The session's userIndex is written into the audit columns of every update and insert.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by the system. Please login again.";
			return false;
		}
	
		
		String strSQLQuery = null;
		ResultSet rs = null;
		WebInterface WI = new WebInterface(req);
		String strStartDate = WI.getTodaysDate();
		
		String strSchCode = dbOP.getSchoolIndex();
		if(strSchCode == null) 
			strSchCode = "";
	
		
		try{
			PreparedStatement pstGetSalaryType = null;
			PreparedStatement pstMonthly = null;
			
			PreparedStatement pstWeekly = null;
			PreparedStatement pstFirst = null;
			PreparedStatement pstSecond = null;
			PreparedStatement pstmntInsert = null;
			PreparedStatement pstLoanDetail = null;
			PreparedStatement pstUpdateLoan = null;
			PreparedStatement pstInsertTransact = null;
			
		
			strSQLQuery = new StringBuffer().append("insert into pr_loan_transact(ret_loan_index, amount, transact_type,  create_date, encoded_by) values("+
					"?, ?, 1, '"+WI.getTodaysDate()+"', "+strAuthID+")").toString();
			
			pstInsertTransact = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer().append("update retirement_loan set payable_bal = (payable_bal + ?) "+
				", last_modified_by = "+strAuthID+", last_modified_date = '"+WI.getTodaysDate()+"' where ret_loan_index = ?").toString();
	
			
			pstUpdateLoan = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = "select interest_val, interest_unit, interest_dur, monthly_amt, "+
				" deduction_period, retirement_loan.code_index, user_index, payable_bal, "+
				" loan_type from retirement_loan  join ret_loan_code on (retirement_loan.code_index"+
				" = ret_loan_code.code_index)  where retirement_loan.is_valid = 1 and ret_loan_index = ? ";
			
			pstLoanDetail = dbOP.getPreparedStatement(strSQLQuery);
			
			
			strSQLQuery = "insert into ret_loan_schedule(user_index, code_index, payment_date, "+ 
				" total_payment, principal_pay, interest_pay, principal_bal, loan_type, "+
				" ret_loan_index, term_count, is_valid) values (?, ?, ?, ?, ? , ?, ?, ? , ?, ?, 2)";
			
			pstmntInsert = dbOP.getPreparedStatement(strSQLQuery);
			
			
			// The newest salary record valid on today's date decides the employee's salary type.
			strSQLQuery = new StringBuffer().append("select salary_period, is_one_computation from pr_salary_main "+
				" where is_del = 0 and user_index = ? "+
				" and ((validity_date_fr <='"+strStartDate+"' and validity_date_to is null) "+
				" or (validity_date_fr <='"+strStartDate+"' and validity_date_to >='"+strStartDate+"')) order by validity_date_fr desc").toString();
	
			
			pstGetSalaryType = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer().append("select period_to from pr_edtr_sal_period where period_to >= '"+strStartDate+"' and is_del = 0 and is_valid = 1 and sal_period = 1 "+
				" and exists(select * from pr_emp_sal_schedule where user_index = ? "+
				"    and pr_emp_sal_schedule.period_index = pr_edtr_sal_period.period_index)"+
				" order by period_to asc").toString();
			pstFirst = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer().append("select period_to from pr_edtr_sal_period where period_to >= '"+strStartDate+"' and is_del = 0 and is_valid = 1 and sal_period = 2 "+
				" and exists(select * from pr_emp_sal_schedule where user_index = ? "+
				"    and pr_emp_sal_schedule.period_index = pr_edtr_sal_period.period_index)"+
				" order by period_to asc").toString();
			
			pstSecond = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer().append("select period_to from pr_edtr_sal_period where period_to >= '"+strStartDate+"' and is_del = 0 and is_valid = 1 and sal_period = 5 "+
				" and exists(select * from pr_emp_sal_schedule where user_index = ? "+
				"    and pr_emp_sal_schedule.period_index = pr_edtr_sal_period.period_index)"+
				" order by period_to asc").toString();
	
			pstMonthly = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer().append("select top ? period_to from pr_edtr_sal_period where period_to >= '"+strStartDate+"' "+ 
				" and is_del = 0 and is_valid = 3  "+
				" and exists(select * from pr_emp_sal_schedule where user_index = ? "+
				" and pr_emp_sal_schedule.period_index = period_index) order by period_to asc").toString();
	
			pstWeekly = dbOP.getPreparedStatement(strSQLQuery);
			
		
			int iDay1  = 0, iDay2 = 0;
			int iCurMonth = 0, iPrevMonth = 0;
			int iMonthCount = 0;
			int iAdditionalDay = 0;
			int iNumPayments = 0;
			
			Date odDateTo = null;
			Date oPeriod1 = null;
			Date oPeriod2 = null;
			Calendar CalTemp = Calendar.getInstance();
			Calendar CalTemp1 = Calendar.getInstance();
			boolean bolFirst = false;
		
			// emp_count must be numeric. Row indices run from 1 up to emp_count minus 1.
			int iMaxItems  = Integer.parseInt(WI.fillTextValue("emp_count"));
			
			String strUserIndex = null;
			String strRetLoanIndex = null;
			String strLoanCodeIndex = null;
			String strDeductPeriod = null;
			String strSalaryType = null;
			String strPaymentDate = null;
			String strPenalty = null;
			String strLoanType = null;
			
			String strEffectivePayDate = null;
			
					
		  	double dPayableBal = 0d;
			double dMonthlyAmt = 0d;
			double dInterestRate = 0d;
			double dInterestAmt = 0d; 
			double dTotalPay = 0d;
			double dPenalty = 0d;
			
			boolean bolIsOneComputation = false;
		
			strEffectivePayDate = WI.fillTextValue("effective_date");
			if(strEffectivePayDate == null || strEffectivePayDate.length() < 6)
				strEffectivePayDate = "";
		
				
			for(int i = 1; i < iMaxItems; i++) {
	  			dMonthlyAmt = 0d;
				strDeductPeriod = null;
				dPayableBal = 0d;
				strUserIndex = null;
				strLoanCodeIndex = null;
				strSalaryType = null;
				oPeriod1 = null;
				oPeriod2 = null;
				bolFirst = false;
				
				strRetLoanIndex = WI.fillTextValue("ret_loan_index_"+i);
				strPenalty = WI.fillTextValue("penalty_"+i);
	
				// Rows without a save_ flag are skipped before their penalty is parsed.
				if(WI.fillTextValue("save_"+i).length() == 0)
					continue;
				
				if(strPenalty.length() == 0)
					strPenalty = "0";
				
				// With auto-commit off, the penalty update, its transaction row and the schedule
				// rows for one loan are committed together, or rolled back together.
				dbOP.forceAutoCommitToFalse();	
				
				// A non-numeric penalty throws NumberFormatException, which is not caught by the
				// SQLException handler below.
				dPenalty = Double.parseDouble(strPenalty);
				// The penalty is added to payable_bal before the loan detail is read, so the
				// schedule below is built on the balance including the penalty. Moving this after
				// the read would leave the penalty out of the schedule.
				if(dPenalty > 0) {
					
					pstUpdateLoan.setDouble(1, dPenalty);
					pstUpdateLoan.setString(2, strRetLoanIndex);
					pstUpdateLoan.executeUpdate();
					
					pstInsertTransact.setString(1, strRetLoanIndex);
					pstInsertTransact.setDouble(2, dPenalty);
					pstInsertTransact.executeUpdate();

				}
				
				pstLoanDetail.setString(1, strRetLoanIndex);
				rs = pstLoanDetail.executeQuery();
				if(rs.next()) {
					dInterestRate = rs.getDouble(1);
					dMonthlyAmt = rs.getDouble(4);
					strDeductPeriod = rs.getString(5);
					strLoanCodeIndex = rs.getString(6);
					strUserIndex = rs.getString(7);
					dPayableBal = rs.getDouble(8);
					strLoanType = rs.getString(9);
				}
				rs.close();
				
				// A missing deduction period is treated as "0", meaning no fixed period.
				strDeductPeriod = WI.getStrValue(strDeductPeriod,"0");
				
				
				// Without the loan code or the employee, no schedule can be written, so this loan
				// is skipped with a message.
				if(strLoanCodeIndex == null || strUserIndex == null) {
					strErrMsg = "Error getting the other loan information";
					dbOP.rollbackOP();
					continue;
				}
		
				// Loans without a positive monthly amount get no schedule. This keeps the divisor
				// at the payment count above zero and lets the installment loop terminate.
				if(dMonthlyAmt <= 0) 
					continue;
				
				
				pstGetSalaryType.setString(1, strUserIndex);
				
				rs = pstGetSalaryType.executeQuery();
				if(rs.next()) {
					strSalaryType = rs.getString(1);
					bolIsOneComputation = (rs.getInt(2) == 1);
				}
				rs.close();
				
				
				// The salary type decides which period queries and which schedule path are used,
				// so an employee without a current salary record is skipped.
				if(strSalaryType == null) {
					strErrMsg = "Create salary type for the employee.";
					dbOP.rollbackOP();
					continue;
				}
				
					
				// Salary type 3, AUF, LCP and one-computation employees are scheduled once a month
				// on the monthly cut-off date. Weekly employees (type 1) use the weekly periods;
				// all other employees use the first and second period dates.
				if(strSalaryType.equals("3") || strSchCode.startsWith("AUF") || strSchCode.startsWith("LCP") 
					|| bolIsOneComputation) {
	
					pstMonthly.setString(1, strUserIndex);
					
					rs = pstMonthly.executeQuery();
					if(rs.next())
						oPeriod1 = rs.getDate(1);
					rs.close();
					
					if(oPeriod1 == null) {
						strErrMsg = "Please create a salary period when the first payment will be made.++";
						dbOP.rollbackOP();
						continue;
					}
				
					CalTemp.setTime(oPeriod1);
					iDay1 = CalTemp.get(Calendar.DAY_OF_MONTH);
					
				}
				else if(!strSalaryType.equals("1")) {
					
					pstFirst.setString(1, strUserIndex);
					rs = pstFirst.executeQuery();
					if(rs.next())
						oPeriod1 = rs.getDate(1);
					rs.close();
					
					pstSecond.setString(1, strUserIndex);
					rs = pstSecond.executeQuery();
					if(rs.next())
						oPeriod2 = rs.getDate(1);
					rs.close();
					
					
					// A positive differenceInDays(oPeriod1, oPeriod2) makes the alternation start
					// on the first-period date.
					if(ConversionTable.differenceInDays(oPeriod1, oPeriod2) > 0)
						bolFirst = true;
					
					if(oPeriod1 == null) {
						strErrMsg = "Lacks First period schedule.";
						dbOP.rollbackOP();
						continue;
					}
				
					CalTemp.setTime(oPeriod1);
					iDay1 = CalTemp.get(Calendar.DAY_OF_MONTH);
					
					if(oPeriod2 == null) {
						strErrMsg = "Lacks Second period schedule.";
						dbOP.rollbackOP();
						continue;
					}
						
					CalTemp1.setTime(oPeriod2);
					iDay2 = CalTemp1.get(Calendar.DAY_OF_MONTH);
				}
				
				// When the loan has no fixed deduction period and the employee is paid twice a
				// month, the monthly amount is split across both paydays. For example, 1000
				// becomes 500 per payday. For CLC, salary type 1 keeps the full amount.
				if(strDeductPeriod.equals("0") && (!strSalaryType.equals("3") && !strSchCode.startsWith("AUF") 
					&& !strSchCode.startsWith("LCP") && !bolIsOneComputation)) {
						
					if(!strSchCode.startsWith("CLC"))
						dMonthlyAmt = dMonthlyAmt / 2d;
					else {
						if(!strSalaryType.equals("1"))
							dMonthlyAmt = dMonthlyAmt / 2d;
					}
				}
				
				// Rounding happens here so the payment count, the remainders and the stored
				// amounts all use the same 2-decimal installment.
				dMonthlyAmt = CommonUtil.formatFloatToCurrency(dMonthlyAmt, 2);	
				
				
				// Weekly loans take their dates from the weekly periods in pr_edtr_sal_period
				// instead of advancing a calendar.
				if(strSalaryType.equals("1")) // weekly salary type
				{
					
					// If one deduction would leave less than 3, the whole balance is taken as a
					// single installment. For example, a balance of 502 at 500 gives one row of
					// 502.
					if((dPayableBal - dMonthlyAmt) < 3)
						dMonthlyAmt = dPayableBal;
					
					
					pstmntInsert.setString(1, strUserIndex);
					pstmntInsert.setString(2, strLoanCodeIndex);
					
					pstmntInsert.setDouble(4, CommonUtil.formatFloatToCurrency(dMonthlyAmt + dInterestAmt));
					pstmntInsert.setDouble(5, CommonUtil.formatFloatToCurrency(dMonthlyAmt));
					pstmntInsert.setDouble(6, CommonUtil.formatFloatToCurrency(dInterestAmt));
					pstmntInsert.setDouble(7, CommonUtil.formatFloatToCurrency(dPayableBal));
					pstmntInsert.setString(8, strLoanType); 
					
					pstmntInsert.setString(9, strRetLoanIndex);
					pstmntInsert.setString(10, null);
					
					//number of payments needed to clear the balance
					iNumPayments = (int)Math.ceil(dPayableBal/ dMonthlyAmt);
					// A balance of zero or less still yields one scheduled row.
					if(iNumPayments < 1)
						iNumPayments = 1;	
	
					
					//get salary schedule for the week range. 
					String strPeriodIndex = null;
					strSQLQuery = new StringBuffer().append(" select PERIOD_INDEX from pr_emp_sal_schedule"+ 
											" where user_index = "+strUserIndex).toString();
					strPeriodIndex = dbOP.getResultOfAQuery(strSQLQuery, 0);
					if(strPeriodIndex == null || strPeriodIndex.length() < 1) {
						strErrMsg = "No salary schedule found.";
						dbOP.rollbackOP();
						return false;
					}
					
					
					// Only as many future weekly periods as payments are fetched, and they are
					// taken in date order from the PERIOD_INDEX read above.
					strSQLQuery = new StringBuffer().append("select top("+iNumPayments+") period_to from pr_edtr_sal_period"+
										" where period_to >= '"+strStartDate+"' "+ 
										" and is_del = 0 and is_valid = 3  "+
										" and PERIOD_INDEX = "+strPeriodIndex+
										" order by period_to asc").toString();
					
					rs = dbOP.executeQuery(strSQLQuery);
					int iCtr = 1;
					while(rs.next()) {
						
						strPaymentDate = ConversionTable.convertTOSQLDateFormat(rs.getDate(1));
						pstmntInsert.setString(3, strPaymentDate);
						
						if(iCtr == iNumPayments) {
							
							// The last weekly row takes whatever balance remains, so its stored
							// balance is 0. For example, a balance of 1000 at 300 a week gives 4
							// rows, and the fourth row pays 100.
							dMonthlyAmt = dPayableBal;
						}
						dPayableBal = dPayableBal - dMonthlyAmt;
						pstmntInsert.setDouble(4, CommonUtil.formatFloatToCurrency(dMonthlyAmt + dInterestAmt));
						pstmntInsert.setDouble(5, CommonUtil.formatFloatToCurrency(dMonthlyAmt));
						pstmntInsert.setDouble(7, CommonUtil.formatFloatToCurrency(dPayableBal));
						pstmntInsert.executeUpdate();	
						iCtr++;
					}
					rs.close();
					
					if(iCtr <= iNumPayments) {
						strErrMsg = "Failed to extend loan. Set salary schedule first.";
						dbOP.rollbackOP();
						return false;
					}
				}
				else{//monthly, twice, 
				
				// Each pass produces one installment row and reduces the balance. The loop ends
				// when the balance reaches 0.
				while(dPayableBal > 0) {
					
					// The final installment shrinks to whatever balance remains.
					if(dPayableBal < dMonthlyAmt)
						dMonthlyAmt = dPayableBal;
					
					
					dPayableBal = dPayableBal - dMonthlyAmt;
					dInterestAmt = 0d;
					
					if(!strDeductPeriod.equals("0") && !strSalaryType.equals("3") && !strSchCode.startsWith("AUF") 
						&& !strSchCode.startsWith("LCP") && !bolIsOneComputation) { 
						
						if(strDeductPeriod.equals("1")) {
							dInterestAmt = dPayableBal * dInterestRate / 12d / 100d;
							CalTemp.setTime(oPeriod1);
							strPaymentDate = ConversionTable.convertTOSQLDateFormat(oPeriod1);
							
							CalTemp.add(Calendar.MONTH, 1);
							
							if(CalTemp.get(Calendar.DAY_OF_MONTH) < iDay1)
								CalTemp.set(Calendar.DAY_OF_MONTH, iDay1);
							
							oPeriod1 = CalTemp.getTime();
						}
						else {
							
							dInterestAmt = dPayableBal * dInterestRate / 12d / 100d;
							CalTemp1.setTime(oPeriod2);
							strPaymentDate = ConversionTable.convertTOSQLDateFormat(oPeriod2);
							
							CalTemp1.add(Calendar.MONTH, 1);
							
							if(CalTemp1.get(Calendar.DAY_OF_MONTH) < iDay2) {
								if(CalTemp1.getActualMaximum(Calendar.DAY_OF_MONTH) < iDay2)
									CalTemp1.set(Calendar.DAY_OF_MONTH, CalTemp1.getActualMaximum(Calendar.DAY_OF_MONTH));
								else
									CalTemp1.set(Calendar.DAY_OF_MONTH, iDay2);
							}
							
							oPeriod2 = CalTemp1.getTime();
						}
					}	
					else
					{
						if(strSalaryType.equals("3") || strSchCode.startsWith("AUF") 
							|| strSchCode.startsWith("LCP") || bolIsOneComputation) {
							
							CalTemp.setTime(oPeriod1);
							strPaymentDate = ConversionTable.convertTOSQLDateFormat(oPeriod1);
							
							CalTemp.add(Calendar.MONTH, 1);
							
							// This uses the same day restoration as the second-period branch, but
							// for the single monthly cut-off day iDay1.
							if(CalTemp.get(Calendar.DAY_OF_MONTH) < iDay1) {
								if(CalTemp.getActualMaximum(Calendar.DAY_OF_MONTH) < iDay1)
									CalTemp.set(Calendar.DAY_OF_MONTH, CalTemp.getActualMaximum(Calendar.DAY_OF_MONTH));
								else
									CalTemp.set(Calendar.DAY_OF_MONTH, iDay1);
							}
							
							oPeriod1 = CalTemp.getTime();
						}
						else {
							// bolFirst alternates the rows between the first-period and
							// second-period dates, and it flips after every row. Interest is
							// computed only on the second-period rows.
							if(bolFirst)	
							{
								CalTemp.setTime(oPeriod1);
								strPaymentDate = ConversionTable.convertTOSQLDateFormat(oPeriod1);
								
								CalTemp.add(Calendar.MONTH, 1);
								oPeriod1 = CalTemp.getTime();
								bolFirst = false;
							}
							else {
								dInterestAmt = dPayableBal * dInterestRate / 12d / 100d;
								CalTemp1.setTime(oPeriod2);
								strPaymentDate = ConversionTable.convertTOSQLDateFormat(oPeriod2);
								
								CalTemp1.add(Calendar.MONTH, 1);
								
								// Calendar.add clamps the day to the end of a short month, so the
								// original cut-off day is restored afterwards, capped at the
								// month's last day. For example, with day 30, Jan 30 becomes Feb
								// 28, then Mar 30 rather than Mar 28.
								if(CalTemp1.get(Calendar.DAY_OF_MONTH) < iDay2) {
									if(CalTemp1.getActualMaximum(Calendar.DAY_OF_MONTH) < iDay2)
										CalTemp1.set(Calendar.DAY_OF_MONTH, CalTemp1.getActualMaximum(Calendar.DAY_OF_MONTH));
									else
										CalTemp1.set(Calendar.DAY_OF_MONTH, iDay2);
								}
								
								oPeriod2 = CalTemp1.getTime();
								bolFirst = true;
							}
						}
					}
					
					// Loan types above 2 carry no interest, whatever was computed for the row.
					if(Integer.parseInt(strLoanType) > 2)
						dInterestAmt = 0d;
					
					// A leftover of 3 or less is folded into this installment so no tiny trailing
					// row is made. For example, a balance of 1003 at 500 gives 500, then 503, and
					// the balance ends at 0.
					if(dPayableBal <= 3d) {
						dMonthlyAmt += dPayableBal;
						dPayableBal = 0d;
					}
					
					dTotalPay = dMonthlyAmt + dInterestAmt;
					
					
					
					// Installments with a principal below 1 are not stored, although the balance
					// is still reduced.
					if(dMonthlyAmt >= 1d) {
						pstmntInsert.setString(1, strUserIndex);
						pstmntInsert.setString(2, strLoanCodeIndex);
						pstmntInsert.setString(3, strPaymentDate);
						
						pstmntInsert.setDouble(4, CommonUtil.formatFloatToCurrency(dTotalPay));
						pstmntInsert.setDouble(5, CommonUtil.formatFloatToCurrency(dMonthlyAmt));
						pstmntInsert.setDouble(6, CommonUtil.formatFloatToCurrency(dInterestAmt));
						pstmntInsert.setDouble(7, CommonUtil.formatFloatToCurrency(dPayableBal));
						pstmntInsert.setString(8, strLoanType);
						
						pstmntInsert.setString(9, strRetLoanIndex);
						pstmntInsert.setString(10, null);
						
						pstmntInsert.executeUpdate();	
					}	
					
				}//end of while loop
				}//end of else;
				
				// Commits happen per loan, so loans saved earlier in the loop stay committed if a
				// later one fails.
				dbOP.commitOP();
			
				
			}//end of maxItems
			
			
			
		} catch(SQLException sqlE) {
			
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery :", strErrorToLog, "PRRetirementLoan", "extendLoanSechedule(..)");
			
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			
			// This rolls back only the current loan's uncommitted changes.
			dbOP.rollbackOP();
			
			return false;
		}
		
		
		return true;
	}//end of extendLoanSechedule()
	
	


  /**
    * Recomputes the payable balance of each valid retirement loan from the unpaid principal
    * of its valid schedule entries. Needs a valid emp_id in the request.
    * @param dbOP - Database operation object.
    * @param req - HttpServletRequest object.
    **/
  public boolean fixLoanPayable(utility.DBOperation dbOP, HttpServletRequest req){
		String strSQLQuery = null;
		utility.WebInterface WI = new utility.WebInterface(req);
		java.sql.ResultSet rs = null;
		Vector vPayable = new Vector();
		int iIndexOf = 0;
		java.sql.PreparedStatement pstUpdateBal = null;

		//check for employee
		String strEmpID = WI.fillTextValue("emp_id");
		if(strEmpID.length() > 0){
			strEmpID = dbOP.mapUIDToUIndex(strEmpID);
			if(strEmpID == null || strEmpID.length() ==0){
				strErrMsg = "Invalid ID : "+WI.fillTextValue("emp_id");
				return false;
			}
		}
		else
			return false;
		utility.CreateTable CT = new utility.CreateTable();
		String strUniqueTable = CT.createUniqueTable(dbOP,
				"(ret_loan_index int, PRINCIPAL_PAY float, "+
				" paid_principal float)");
		try{
			strSQLQuery = "update retirement_loan set payable_bal = ? "+
				"where ret_loan_index = ?";
			pstUpdateBal = dbOP.getPreparedStatement(strSQLQuery);


			if(strUniqueTable == null){
				strErrMsg = "Unable to create temporary records. Please try again";
				return false;
			}

			strSQLQuery = "insert into "+strUniqueTable+
				" select ret_loan_index, PRINCIPAL_PAY, paid_principal "+
				" from ret_loan_schedule where is_valid = 1 ";
			// A negative count means failure; throwing reaches the catch, which drops the
			// temporary table.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			// A null paid_principal would make the difference null and leave that row out of the
			// sum.
			strSQLQuery = "update "+strUniqueTable+" set paid_principal = 0 where "+
						" paid_principal is null ";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			// For example, schedule rows 1000/400 and 1000/null give a payable of 600 + 1000 =
			// 1600.00.
			strSQLQuery = "select ret_loan_index, sum(isnull(principal_pay, 0) - paid_principal) from "+strUniqueTable+
				" group by ret_loan_index";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vPayable.addElement(new Integer(rs.getInt(1)));
				vPayable.addElement(
					utility.CommonUtil.formatFloat(rs.getDouble(2),2));
			}rs.close();
			// With no valid schedule rows there is nothing to recompute.
			if(vPayable == null || vPayable.size() == 0){
				CT.dropUniqueTable(dbOP, strUniqueTable);
				this.strErrMsg = "No Schedule";
				return false;
			}

			strSQLQuery = "select ret_loan_index from retirement_loan "+
				" where is_valid = 1 "+
				" and exists(select * from ret_loan_code where is_valid = 1 "+
				"   and retirement_loan.code_index = ret_loan_code.code_index) ";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				// Balances are stored as Strings, so an Integer lookup can only match a loan
				// index.
				iIndexOf = vPayable.indexOf(new Integer(rs.getInt(1)));
				if(iIndexOf != -1){
					// Each entry is a pair of loan index and balance; the first remove takes the
					// index, so the balance shifts into the same slot and the second remove
					// returns it. Removing both means a loan is updated at most once.
					vPayable.remove(iIndexOf);
					pstUpdateBal.setString(1,(String)vPayable.remove(iIndexOf) );
					pstUpdateBal.setInt(2, rs.getInt(1));
					pstUpdateBal.executeUpdate();
				}
			}rs.close();


			CT.dropUniqueTable(dbOP, strUniqueTable);
			return true;
		}catch(SQLException sqle){
			CT.dropUniqueTable(dbOP, strUniqueTable);
			this.strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			utility.ErrorLog.logError("Error in SQLQuery :",
				strErrorToLog, "PRMiscDeduction", "loanSchedulingFix(..)");
			sqle.printStackTrace();
			System.out.println(strSQLQuery);
			return false;
		}

	}

/**
 * Creates retirement loans and their payment schedules for employees whose loans already exist
 * outside this system.
 */
	
	
	/**
	 * Reads loan_csv and code_index from the request and inserts one loan plus its full schedule
	 * per CSV row. It returns false, with strErrMsg set, on the first invalid row or when no user
	 * is in the session.
	 */
	public boolean uploadExistingLoans(DBOperation dbOP, HttpServletRequest req) {		
		
		
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");		
		if(strAuthID == null){ 
			strErrMsg = "You are logged out by the system. Please login again.";
			return false;
		}
		String strSQLQuery   = null;
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;		
		String strCodeIndex = WI.fillTextValue("code_index");		
		String strLoanCSV = WI.fillTextValue("loan_csv");
		Vector vLoan = new Vector();
		
		String strLoanAmt = null; 
		String strTerms = null;
		String strReleaseDate = null; 
		String strPayableBal = null;
		String strDeductPeriod = null;
		double dTemp2 = 0d;
		double dTermMonth = 0d;
		double dPayable = 0d;		
		String strStartDed = null; 
		String strLoanType = null;
		String strMonthlyAmt = null;
		String strEmpID = null;
		String strEmpIndex = null;
		String strTemp = null;
		int iTerms = 0;		
		String strRetLoanIndex = null;
		String strStartDate = null;
		double dLoanAmt = 0d;
		double dMonthlyAmt = 0d;
		String strPaymentDate = null;
		
		double dInterestRate = 0d;
		double dInterestAmt = 0d;
		double dTotalPay = 0d;
		double dFlatInterest = 0d;
		String strSalaryType = null;
		String strSchCode = dbOP.getSchoolIndex();
		
		int iInterestUnit = 0;
		int iDivisor = 12;
		boolean bolIsOneComputation = false;
		double dPayableBal = 0d;
		int iRowUpdated = 0;
		int iDay1 = 0; int iDay2 = 0;
		Date odDateTo = null;
		Date oPeriod1 = null; 
		Date oPeriod2 = null;
		Calendar CalTemp  = Calendar.getInstance();
		Calendar CalTemp1  = Calendar.getInstance();
		boolean bolFirst = false;int iDiff = 0;
		try{
			
			if(strCodeIndex.length() == 0) {
				strErrMsg = "Select loan code";
				return false;
			}
			
			PreparedStatement pstCheckExist = null;
			// A loan counts as active while it is valid, unfinished and has a positive payable
			// balance. An employee may hold only one active loan per loan code.
			strSQLQuery = "select ret_loan_index from retirement_loan "+
										" join ret_loan_code on(ret_loan_code.code_index = retirement_loan.code_index) "+
										" where retirement_loan.is_valid = 1 and user_index = ? " +
										" and is_finished = 0 and payable_bal > 0 and retirement_loan.code_index = ?";
					
			pstCheckExist = dbOP.getPreparedStatement(strSQLQuery);
			
			PreparedStatement pstMapUID = null;
			strSQLQuery = "select user_index from user_table where id_number = ? "+
			 							" and (auth_type_index is null or (auth_type_index <> 6 and auth_type_index <> 4)) "+
			 							" and is_valid = 1 and is_del = 0 ";	
			pstMapUID = dbOP.getPreparedStatement(strSQLQuery);

			PreparedStatement pstInsert = null;
			strSQLQuery = " insert into retirement_loan (user_index, code_index, amount, terms, "+
										" release_date, payable_bal, encoded_by, create_date, start_date, "+
										" monthly_amt, schedule_basis, forward_bal) "+
										" values (?, ?, ?, ?, ?, ?, "+strAuthID+", '"+WI.getTodaysDate()+"',? ,? ,1 ,0)";		
			pstInsert = dbOP.getPreparedStatement(strSQLQuery);
			
			PreparedStatement pstGetSalaryInfo = null;
			strSQLQuery = "select salary_period, is_one_computation "+
								" from pr_salary_main "+
								" where is_del = 0 and user_index = ? "+
								" and ((validity_date_fr <= ? and validity_date_to is null) "+
								" or (validity_date_fr <= ? and validity_date_to >= ?)) order by validity_date_fr desc";
			pstGetSalaryInfo = dbOP.getPreparedStatement(strSQLQuery);
			
			PreparedStatement pstGetPeriodTo = null;
			strSQLQuery = "select period_to "+
							" from pr_edtr_sal_period "+
							" where (? between period_from and period_to) "+ 
							" and exists(select * from pr_emp_sal_schedule where user_index = ? "+
							"    and pr_emp_sal_schedule.period_index = pr_edtr_sal_period.period_index) and is_del = 0 and is_valid = 1";
			pstGetPeriodTo = dbOP.getPreparedStatement(strSQLQuery);

			PreparedStatement pstGetSalPeriods = null;
			strSQLQuery = "select period_to, sal_period from pr_edtr_sal_period "+
								" where period_to >= ? "+
								" and exists(select * from pr_emp_sal_schedule where user_index = ? "+
								"    and pr_emp_sal_schedule.period_index = pr_edtr_sal_period.period_index) and is_del = 0 and is_valid = 1 "+
								" order by period_to asc";
			pstGetSalPeriods = dbOP.getPreparedStatement(strSQLQuery);			
						
			PreparedStatement pstGetLastLoan = null;
			strSQLQuery = "select ret_loan_index, start_date, amount, interest_val, interest_unit, "+
							" interest_dur, payable_bal, schedule_basis, loan_type from retirement_loan "+
							" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) "+ 
							" where retirement_loan.is_valid = 1 and is_finished = 0 "+ 
							" and payable_bal > 0 "+
							" and user_index = ? "+ 
							" and retirement_loan.code_index = ? ";
			pstGetLastLoan = dbOP.getPreparedStatement(strSQLQuery);
			
			boolean bolUseFlat = (WI.fillTextValue("use_flat")).equals("1");			
			
			PreparedStatement pstmntInsert = null;
		
			strSQLQuery = "insert into ret_loan_schedule(user_index, code_index, payment_date, "+
										" total_payment, principal_pay, interest_pay, principal_bal, loan_type, "+
										" ret_loan_index, term_count) values (? , ?, ?, "+
										" ?, ? , ?,"+
										" ?, ?, ?, ?)";
			pstmntInsert = dbOP.getPreparedStatement(strSQLQuery);
			
			
			// each loan is 7 values: ID, loan amount, payable balance, monthly amortization,
			// release date, start of deduction, deduction period
			vLoan = CommonUtil.convertCSVToVector(strLoanCSV);	
			if(vLoan == null || vLoan.size() == 0) {
				strErrMsg = "Follow correct format for uploading";
				return false;
			}
			// Each loan takes 7 values in a fixed order: ID, loan amount, payable balance, monthly
			// amortization, release date, start of deduction, deduction period.
			if(vLoan.size() % 7 != 0){
				strErrMsg = "Invalid CSV entered. CSV should be in sets of 7";
				return false;
			}
			// Autocommit is off before the loop, so a rollback on a bad row undoes only that row's
			// uncommitted work.
			dbOP.forceAutoCommitToFalse();
			
			for(int i = 0; i < vLoan.size(); i+=7){
				// Per-loan state is reset here so dates and flags from the previous CSV row do not
				// carry into this one.
				iDay1 = 0; iDay2 = 0;
				
				 odDateTo = null;
				 oPeriod1 = null; 
				 oPeriod2 = null;
				
				 bolFirst = false;iDiff = 0;
				 strSalaryType = null;
				
				strEmpIndex = null;				
				strEmpID = (String)vLoan.elementAt(i);
				pstMapUID.setString(1, strEmpID);
				rs = pstMapUID.executeQuery();
				if(rs.next()){
					strEmpIndex = rs.getString(1);
				}rs.close();
								
				if( strEmpIndex == null || strEmpIndex.length() ==0 || strEmpID == null){
					strErrMsg = "Invalid ID : "+strEmpID;
					dbOP.rollbackOP();
					return false;
				}				
				
				strLoanAmt = (String)vLoan.elementAt(i+1);
				strLoanAmt = ConversionTable.replaceString(strLoanAmt, ",","");
				try{
					if( strLoanAmt.length() == 0 || Double.parseDouble(strLoanAmt) == 0){
						strErrMsg = "Invalid loan amount : "+strEmpID;
						dbOP.rollbackOP();
						return false;
					}
				}catch(NumberFormatException nfe){
					strErrMsg = strLoanAmt+" is not a valid loan amount : "+strEmpID;
					dbOP.rollbackOP();
					return false;
				}
				
				strPayableBal = (String)vLoan.elementAt(i+2);
				strPayableBal = ConversionTable.replaceString(strPayableBal, ",","");
				try{
					if( strPayableBal.length() == 0 || Double.parseDouble(strPayableBal) == 0){
						strErrMsg = "Invalid payable amount : "+strEmpID;
						dbOP.rollbackOP();
						return false;
					}
				}catch(NumberFormatException nfe){
					strErrMsg = strPayableBal+" is not a valid loan amount : "+strEmpID;
					dbOP.rollbackOP();
					return false;
				}
				
				strMonthlyAmt = (String)vLoan.elementAt(i+3);
				try{
					if( strMonthlyAmt.length() == 0 || Double.parseDouble(strMonthlyAmt) == 0){
						strErrMsg = "Invalid monthly amortization : "+strEmpID;
						dbOP.rollbackOP();
						return false;
					}
				}catch(NumberFormatException nfe){
					strErrMsg = strMonthlyAmt+" is not a valid loan amount : "+strEmpID;
					dbOP.rollbackOP();
					return false;
				}
				
				strReleaseDate = (String)vLoan.elementAt(i+4);
				strReleaseDate = ConversionTable.convertTOSQLDateFormat(strReleaseDate);
				if( strReleaseDate == null || strReleaseDate.length() == 0){
					strErrMsg = "Invalid loan date : "+strEmpID;
					dbOP.rollbackOP();
					return false;
				}
				
				strStartDed = (String)vLoan.elementAt(i+5);
				strStartDed = ConversionTable.convertTOSQLDateFormat(strStartDed);
				if( strStartDed == null || strStartDed.length() == 0){
					strErrMsg = "Invalid start of deduction date format: "+strEmpID;
					dbOP.rollbackOP();
					return false;
				}
				
				strDeductPeriod = (String)vLoan.elementAt(i+6);
				
				try{
					// Deduction period 0 means every period and 1 means the first period. Any
					// other non-negative number means the second period.
					if( strDeductPeriod.length() == 0 || Integer.parseInt(strDeductPeriod) < 0){
						strErrMsg = "Invalid deduction period : "+strEmpID;
						dbOP.rollbackOP();
						return false;
					}
				}catch(NumberFormatException nfe){
					strErrMsg = strDeductPeriod+" is not a valid loan amount : "+strEmpID;
					dbOP.rollbackOP();
					return false;
				}
				
				strTemp = null;
				pstCheckExist.setString(1, strEmpIndex);
				pstCheckExist.setString(2, strCodeIndex);
				rs = pstCheckExist.executeQuery();
				if(rs.next()) {
					strTemp = rs.getString(1);
				}
				if(strTemp != null){
						strErrMsg = "Cannot add a new loan. Employee still has an active loan. "+strEmpID;
						dbOP.rollbackOP();
						return false;
				}
																			
				dPayable = Double.parseDouble(strPayableBal);
				dTermMonth = Double.parseDouble(strMonthlyAmt);
				// Number of terms is the payable balance over the monthly amortization, plus one
				// for any remainder of 1 or more. Example: 10,000 / 3,000 gives 3 full terms and
				// 1,000 left, so 4 terms; 9,000.50 / 3,000 leaves 0.50, so it stays at 3.
				iTerms = (int)(dPayable/dTermMonth);
				dTemp2 = dPayable - (dTermMonth * iTerms);
				
				if(dTemp2 >= 1)
					iTerms++;
				
				strTerms = Integer.toString(iTerms);
				
				strMonthlyAmt = WI.getStrValue(strMonthlyAmt,"0");
				strMonthlyAmt = ConversionTable.replaceString(strMonthlyAmt,",","");
				
				if(dPayable <= 0){
					strErrMsg = "Please enter valid payable balance";					
					return false;
				}				
				
				dbOP.forceAutoCommitToFalse();
				
				pstInsert.setString(1, strEmpIndex);
				pstInsert.setString(2, strCodeIndex);
				pstInsert.setString(3, strLoanAmt);
				pstInsert.setString(4, strTerms);
				pstInsert.setString(5, strReleaseDate);
				pstInsert.setString(6, strPayableBal);
				pstInsert.setString(7, strStartDed);
				pstInsert.setString(8, strMonthlyAmt);
				pstInsert.executeUpdate();
				
				// The existence check before the insert found no active loan for this employee and
				// code, so the only row this query can return is the one just inserted.
				pstGetLastLoan.setString(1, strEmpIndex);
				pstGetLastLoan.setString(2, strCodeIndex);
				rs = pstGetLastLoan.executeQuery();
				if (rs.next()) {
					strRetLoanIndex = rs.getString(1);		
					strStartDate = rs.getString(2);
					dLoanAmt = rs.getDouble(3);
					dInterestRate = rs.getDouble(4);
					iInterestUnit = rs.getInt(5);
					dPayableBal = rs.getDouble(7);
					strLoanType = rs.getString(9);
				} else {
					rs.close();
					strErrMsg = "No Record found";
					dbOP.rollbackOP();
					return false;
				}
				rs.close();				
				
				dMonthlyAmt = Double.parseDouble(strMonthlyAmt);
				
				// An empty school code keeps the startsWith checks below from failing on null.
				if(strSchCode == null)
					strSchCode = ""; 
				
				pstGetSalaryInfo.setString(1, strEmpIndex);
				pstGetSalaryInfo.setString(2, strStartDate);
				pstGetSalaryInfo.setString(3, strStartDate);
				pstGetSalaryInfo.setString(4, strStartDate);
				rs = pstGetSalaryInfo.executeQuery();
				if(rs.next()) {
					strSalaryType = rs.getString(1);
					bolIsOneComputation = rs.getInt(2) == 1;
				}
				rs.close();
					
				if(strSalaryType == null || strSalaryType.length() == 0) {
					strErrMsg = "Salary information not created. "+strEmpID;
					dbOP.rollbackOP();
					return false; 
				}
				pstGetPeriodTo.setString(1, strStartDate);				
				pstGetPeriodTo.setString(2, strEmpIndex);
				
				rs = pstGetPeriodTo.executeQuery();
				if(rs.next()) 
					odDateTo = rs.getDate(1);
				rs.close();
				
				if(odDateTo == null){
				  strErrMsg = "Create salary period where starting payment is under.";
					dbOP.rollbackOP();
					return false;
				}
				// Salary type 3, these school codes, and one-computation salaries are paid once
				// per period. They take the first period of kind 5 on or after the period that
				// holds the start date.
				if(strSalaryType.equals("3") || strSchCode.startsWith("AUF") || strSchCode.startsWith("LCP") || bolIsOneComputation) {
					pstGetSalPeriods.setString(1, ConversionTable.convertTOSQLDateFormat(odDateTo));
					pstGetSalPeriods.setString(2, strEmpIndex);
					rs = pstGetSalPeriods.executeQuery();
					while(rs.next()){
						if( rs.getInt(2) == 5) {
							oPeriod1 = rs.getDate(1);
							break;
						}						
					}
					rs.close();
					
					if(oPeriod1 == null) {
						strErrMsg = "Create a salary period when the first payment will be made."+strEmpID;
						dbOP.rollbackOP();
						return false; 
					}
					CalTemp.setTime(oPeriod1);
					iDay1 = CalTemp.get(Calendar.DATE);
				}
				else {
					
					pstGetSalPeriods.setString(1, ConversionTable.convertTOSQLDateFormat(odDateTo));
					pstGetSalPeriods.setString(2, strEmpIndex);
					rs = pstGetSalPeriods.executeQuery();
					
					// Other salaries need the next first-half (kind 1) and second-half (kind 2)
					// periods on or after the start period. Both are needed before any payment can
					// be scheduled.
					while(rs.next()){
					
							if( rs.getInt(2) == 1) {
								oPeriod1 = rs.getDate(1);
							}
							if( rs.getInt(2) == 2) {
								oPeriod2 = rs.getDate(1);				
							}
							
							if(oPeriod1 != null && oPeriod2 != null)
								break;
					}
					rs.close();
						if(oPeriod1 == null) {
							strErrMsg = "Lacks First period schedule."+strEmpID;
							dbOP.rollbackOP();
							return false; 
						}				
						CalTemp.setTime(oPeriod1);
						iDay1 = CalTemp.get(Calendar.DATE);
					
					
						if(oPeriod2 == null) {
							strErrMsg = "Lacks Second period schedule.";				
							dbOP.rollbackOP();
							return false;
						}
						CalTemp1.setTime(oPeriod2);
						iDay2 = CalTemp1.get(Calendar.DATE);
						
						// Only a positive difference sets bolFirst, and then the alternation
						// starts with the first period. Otherwise it starts with the second
						// period.
						iDiff = ConversionTable.differenceInDays(oPeriod1, oPeriod2);
						
						if(iDiff > 0) {							
							bolFirst = true;
						}
				}
				// Deduction period 0 on a semi-monthly schedule takes the amortization in both
				// periods of the month, so each period carries half. Example: 1,000 becomes 500
				// per period.
				if(strDeductPeriod.equals("0") && !strSalaryType.equals("3") && !strSchCode.startsWith("AUF") && !strSchCode.startsWith("LCP") && !bolIsOneComputation)
					dMonthlyAmt /= 2d;
				
				dMonthlyAmt = CommonUtil.formatFloatToCurrency(dMonthlyAmt, 2);
				
				if(iInterestUnit == 0)
					iDivisor = 12;
				else
					iDivisor = 1;
				
				// Flat interest is charged on the original loan amount. Interest unit 0 is read as
				// a yearly rate spread over 12 payments; any other unit applies the rate as given.
				// Example: 12,000 at 6 with unit 0 gives 12000 * 6 / 12 / 100 = 60 per payment.
				dFlatInterest = dLoanAmt * dInterestRate / iDivisor / 100d;
				
				// The schedule runs down the uploaded payable balance, not the original amount, so
				// an upload can start part way through a loan.
				dLoanAmt = dPayableBal;
				while(dLoanAmt > 0d){

				 dInterestAmt = dFlatInterest;
					
				 // The last payment takes whatever is left, and a balance that would drop below 3
				 // is folded into the current payment. Example: 1,002.50 left with 1,000 due
				 // leaves 2.50, so the payment becomes 1,002.50 and the loop ends at 0.
				 if(dLoanAmt < dMonthlyAmt)
						dMonthlyAmt = dLoanAmt;
				 
				 if(dLoanAmt - dMonthlyAmt < 3d)
				 	dMonthlyAmt = dLoanAmt;
											
					dLoanAmt -= dMonthlyAmt;
					
					if(!strDeductPeriod.equals("0") && !strSalaryType.equals("3") && !strSchCode.startsWith("AUF") && !strSchCode.startsWith("LCP") && !bolIsOneComputation) {
						if(strDeductPeriod.equals("1")) {
							// Without flat interest, interest is charged on the balance left after
							// this payment is deducted.
							if(!bolUseFlat)
								dInterestAmt = dLoanAmt * dInterestRate / iDivisor / 100d;
							
							CalTemp.setTime(oPeriod1);
							strPaymentDate = ConversionTable.convertTOSQLDateFormat(oPeriod1);
							
							CalTemp.add(Calendar.MONTH, 1);
							if(CalTemp.get(Calendar.DATE) < iDay1)
								CalTemp.set(Calendar.DATE, iDay1);
							oPeriod1 = CalTemp.getTime();
						}
						else {
							if(!bolUseFlat)
								dInterestAmt = dLoanAmt * dInterestRate / iDivisor / 100d;
							
							CalTemp1.setTime(oPeriod2);
							strPaymentDate = ConversionTable.convertTOSQLDateFormat(oPeriod2);
								
							CalTemp1.add(Calendar.MONTH,1);
							// Adding a month clamps the day to the end of a short month, so the
							// anchor day is put back when the month allows it. Example: anchor day
							// 30 gives Jan 30, then Feb 28, then Mar 30, never past the month's
							// last day.
							if(CalTemp1.get(Calendar.DATE) < iDay2) {
								if(CalTemp1.getActualMaximum(Calendar.DATE) < iDay2)
									CalTemp1.set(Calendar.DATE, CalTemp1.getActualMaximum(Calendar.DATE));
								else
									CalTemp1.set(Calendar.DATE, iDay2);
							}
							oPeriod2 = CalTemp1.getTime();
						}
					}
					else if(!strSalaryType.equals("3") && !strSchCode.startsWith("AUF") && !strSchCode.startsWith("LCP") && !bolIsOneComputation) {
						// deducted every period: alternate between first and second period, half interest each
						if(bolFirst){
							if(!bolUseFlat)
								dInterestAmt = dLoanAmt * dInterestRate / iDivisor / 100d;
							// Each period in the alternating schedule carries half of one month's
							// interest.
							dInterestAmt /= 2d;
							CalTemp.setTime(oPeriod1);
							strPaymentDate = ConversionTable.convertTOSQLDateFormat(oPeriod1);
							
							CalTemp.add(Calendar.MONTH,1);
							oPeriod1 = CalTemp.getTime();
							bolFirst = false;
						}
						else {
							if(!bolUseFlat)
								dInterestAmt = dLoanAmt * dInterestRate / iDivisor / 100d;
							dInterestAmt /= 2d;								
							CalTemp1.setTime(oPeriod2);
							strPaymentDate = ConversionTable.convertTOSQLDateFormat(oPeriod2);
							
							CalTemp1.add(Calendar.MONTH,1);								
							if(CalTemp1.get(Calendar.DATE) < iDay2) {
								if(CalTemp1.getActualMaximum(Calendar.DATE) < iDay2)
									CalTemp1.set(Calendar.DATE, CalTemp1.getActualMaximum(Calendar.DATE));
								else
									CalTemp1.set(Calendar.DATE, iDay2);									
							}
							oPeriod2 = CalTemp1.getTime();
							bolFirst = true;
						}
					}
					else {
						CalTemp.setTime(oPeriod1);	
						strPaymentDate = ConversionTable.convertTOSQLDateFormat(oPeriod1);
						
						CalTemp.add(Calendar.MONTH,1);
						if(CalTemp.get(Calendar.DATE) < iDay1) {
							if(CalTemp.getActualMaximum(Calendar.DATE) < iDay1)
								CalTemp.set(Calendar.DATE, CalTemp.getActualMaximum(Calendar.DATE));
							else
								CalTemp.set(Calendar.DATE, iDay1);
						}
						oPeriod1 = CalTemp.getTime();
					}
					 
					// Loan types above 2 carry no interest, whatever the rate on the code.
					if(Integer.parseInt(strLoanType) > 2)
					 	dInterestAmt = 0d;
					
					dTotalPay = dMonthlyAmt + dInterestAmt;
					
					// Payments under 1 are not written to the schedule, but the balance has still
					// been reduced by them.
					if(dMonthlyAmt >= 1d){
						pstmntInsert.setString(1, strEmpIndex);
						pstmntInsert.setString(2, strCodeIndex);
						pstmntInsert.setString(3, strPaymentDate);
						pstmntInsert.setDouble(4, CommonUtil.formatFloatToCurrency(dTotalPay));
						pstmntInsert.setDouble(5, CommonUtil.formatFloatToCurrency(dMonthlyAmt));
						pstmntInsert.setDouble(6, CommonUtil.formatFloatToCurrency(dInterestAmt));
						pstmntInsert.setDouble(7, CommonUtil.formatFloatToCurrency(dLoanAmt));
						pstmntInsert.setString(8, strLoanType);
						pstmntInsert.setString(9, strRetLoanIndex);
						pstmntInsert.setString(10, null);
						pstmntInsert.executeUpdate();
					}
				}
				
				// Each loan's header and schedule rows are committed together. Loans earlier in
				// the CSV stay saved if a later row fails and rolls back.
				dbOP.commitOP();
			}
			// A message already left in strErrMsg makes the call report failure even though loans
			// may have been committed.
			if(strErrMsg != null)
				return false;
								
			return true;
		}
		catch(SQLException sqle){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in SQLQuery :", strErrorToLog, "PRRetirementLoan", "uploadExistingLoans(..)");
			sqle.printStackTrace();
			System.out.println(strSQLQuery);
			return false;
		}
	}
	


	public String checkEmployeeSalaryType(DBOperation dbOP, HttpServletRequest req, String strEmpIndex){
		String strSQLQuery = null;
		ResultSet rs = null;
		WebInterface WI = new WebInterface(req);
		String strRetResult = null;
	
		String strAuthID =(String)req.getSession(false).getAttribute("userIndex");		
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}	

		if(strEmpIndex == null || strEmpIndex.length() == 0)
			strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(strEmpIndex != null && strEmpIndex.length() != 0){
			try{
				strSQLQuery = new StringBuffer().append("select is_valid  from pr_edtr_sal_period  join pr_preload_period on (pr_edtr_sal_period.period_index = pr_preload_period.period_index)  where is_del = 0 and exists(select period_index from pr_emp_sal_schedule    ")
					.append("where pr_emp_sal_schedule.period_index = pr_edtr_sal_period.period_index    ")
					.append("and user_index = ").append(strEmpIndex).append(") and year_of = ").append(WI.getTodaysDate(12)).toString();

				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next())
					strRetResult = rs.getString(1);
				rs.close();
			}
			catch(SQLException sqlE){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PReDTRME.java", "operateOnSalaryPeriod(..)");		            
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}
			return strRetResult;
		}		 
		strErrMsg = "Please enter valid employee ID"; 
		return null;
	}

	public Vector operateOnWeeklyTypeLoans(DBOperation dbOP, HttpServletRequest req, int iAction){
		String temp_SQL = "update retirement_loan set is_finished = 1 where payable_bal = 0 and is_valid = 1 and is_finished = 0";
		dbOP.executeUpdateWithTrans(temp_SQL, null, null, false);
		String strSQLQuery = null;
		Vector vRetResult = new Vector();
		Vector vCodeDetails = new Vector();
		ResultSet rs = null;
		WebInterface WI = new WebInterface(req);
		
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");		
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}			

		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(strEmpIndex == null || strEmpIndex.length() == 0) {
			strErrMsg = "Please enter valid employee ID";
			return null;
		}

		String strLoanType    = WI.fillTextValue("loan_type");
		String strCodeIndex   = WI.fillTextValue("code_index");
		//code index goes into the SQL text, so it must be numeric.
		if(strCodeIndex.length() > 0 && !strCodeIndex.matches("\\d+")) {
			strErrMsg = "Invalid loan code";
			return null;
		}
		
		String strInfoIndex = null;

		if(iAction == 0 || iAction == 2 || iAction == 3){
			if(WI.fillTextValue("code_index").length() <= 0)
				return null;
			
			strInfoIndex = dbOP.mapOneToOther("retirement_loan", "is_valid", "1", "ret_loan_index"," and payable_bal > 0 and is_finished = 0  and user_index = "+strEmpIndex+" and code_index = "+WI.fillTextValue("code_index"));
			if(iAction != 3 && (strInfoIndex == null || strInfoIndex.length() == 0))  {
				strErrMsg = " Invalid information record. Please try again.";
				return null;
			}
		}

		int iRowUpdated = 0;
		if(iAction == 0) { // delete

			String strTemp = null;
			strSQLQuery = new StringBuffer().append("select oth_ded_index from pr_edtr_salary_othded where ret_loan_index = ")
				.append(strInfoIndex).append(" and is_valid = 1 ")
				.append(" and exists( select * from PR_EDTR_SALARY  ")
				.append("               where PR_EDTR_SALARY.SALARY_INDEX = pr_edtr_salary_othded.SALARY_INDEX  ")
				.append("               and PR_EDTR_SALARY.IS_DEL = 0 and PR_EDTR_SALARY.IS_VALID = 1 )   ")				
				.toString();
		
			try{
		        rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next())
					strTemp = rs.getString(1);
				rs.close();
			
				if(strTemp != null){
					strErrMsg = "Employee has already started paying.<br>&nbsp; Please contact Admin to delete record.";
					return null;
				}
			
				strSQLQuery = new StringBuffer().append(" delete from retirement_loan where ret_loan_index = ").append(strInfoIndex).append(" and is_finished = 0").toString();
				iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null,false);
				if(iRowUpdated < 0) throw new SQLException();
				
				strSQLQuery = new StringBuffer().append(" delete from ret_loan_schedule where ret_loan_index = ").append(strInfoIndex).toString();
				iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null,false);
				if(iRowUpdated < 0) throw new SQLException();
			
			}catch(SQLException sqle){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRRetirementLoan", "operateOnRetirementLoan(..)");		            
				System.out.println(strSQLQuery);
				sqle.printStackTrace();
				return null;
			}
			return new Vector();
		}
		if(iAction == 1 || iAction == 2) {
			String strTermUnit = WI.getStrValue(WI.fillTextValue("term_unit"), "0");
			if(strCodeIndex.length() == 0){
				strErrMsg = "Select loan code";
				return null;
			}
			//loan type goes unquoted into the SQL text, so it must be numeric.
			if(!strLoanType.matches("\\d+")) {
				strErrMsg = "Select loan type";
				return null;
			}
			if(iAction == 1){
				strSQLQuery = dbOP.mapOneToOther("retirement_loan  join ret_loan_code on(ret_loan_code.code_index = retirement_loan.code_index)", "retirement_loan.is_valid", "1", "ret_loan_index"," and payable_bal  > 0 and is_finished = 0  and user_index = "+strEmpIndex+ " and loan_type = "+strLoanType+" and retirement_loan.code_index = "+strCodeIndex);
				if(strSQLQuery != null) {
					strErrMsg = "Cannot add a new loan. Employee still has an active loan.weekly"; 
					return null;
				}
			}
			if(iAction == 2) {
				strSQLQuery = dbOP.mapOneToOther("pr_edtr_salary_othded", "is_valid", "1", "oth_ded_index"," and ret_loan_index = "+strInfoIndex);
				if(strSQLQuery != null) {
					strErrMsg = "Employee has already started paying.<br> Edit not allowed. Contact System Admin."; 
					return null;
				}
			}
			String strBank        = WI.fillTextValue("bank_index");
			String strLoanAmt     = ConversionTable.replaceString(WI.fillTextValue("loan_amount"), ",", "");
			String strReleaseDate = WI.fillTextValue("release_date");

			String strActiveAmt1 = WI.fillTextValue("active_amt1");
			String strActiveAmt2 = WI.fillTextValue("active_amt2");
			String strActiveAmt3 = WI.fillTextValue("active_amt3");
			String strActiveAmt4 = WI.fillTextValue("active_amt4");
			String strActiveAmt5 = WI.fillTextValue("active_amt5");

			String strWeeklyAmt  = WI.fillTextValue("weekly_amt");
			String strPayableBal = WI.fillTextValue("payable_amt");
			strPayableBal = CommonUtil.formatFloat(strPayableBal, true);
			strPayableBal = ConversionTable.replaceString(strPayableBal, ",", "");
			String strCollectionPeriod = WI.fillTextValue("collection_period");
			String strDeductPeriod = WI.fillTextValue("deduct_period");
			String strForwarBal = WI.getStrValue(WI.fillTextValue("forward_bal"), "0");

			//these values go unquoted into the SQL text, so they must be numeric.
			for(String strNum : new String[]{strForwarBal, strLoanAmt, strActiveAmt2, strActiveAmt3, strActiveAmt4, strActiveAmt5}) {
				if(strNum != null && !strNum.matches("-?\\d*(\\.\\d*)?")) {
					strErrMsg = "Invalid amount";
					return null;
				}
			}
			
			String strLoanRemarks = WI.getInsertValueForDB(WI.fillTextValue("loan_remarks"), true, null);
			String strReferenceNo = WI.getInsertValueForDB(WI.fillTextValue("reference_no"), true, null);
			
			String strTerms = WI.fillTextValue("terms");
			double dTemp   = 0d;
			double dTemp2  = 0d;
			double dTermMonth = 0d;
			
			double dLoanAmt   = 0d;
			double dPayable   = 0d;
			

			//check for bank,if required.
			if(strLoanType.equals("0") || strLoanType.equals("1")){
				if(strBank.length() == 0) {
					strErrMsg = "Please select bank";
					return null;
				}
				if(!strBank.matches("\\d+")) {
					strErrMsg = "Please select bank";
					return null;
				}
			}
			else//make null.. no bank required.
				strBank = null;

			if(strLoanAmt.length() == 0) {
				strErrMsg = "Enter loaned amount";
				return null;
			}
			if(Double.parseDouble(strLoanAmt) == 0d) {
				strErrMsg = "Loan amount is zero";
				return null;
			}

			String strStartDed = null;
			//compute number of terms for weekly loans

			if(Integer.parseInt(strLoanType) > 1) {
				if(strWeeklyAmt.length() == 0) {
					strErrMsg = "Please enter weekly deduction";
					return null;
				}
				
				dLoanAmt   = Double.parseDouble(strLoanAmt);
				dPayable   = Double.parseDouble(strPayableBal);
				dTermMonth = Double.parseDouble(strWeeklyAmt);
				
				if(strTermUnit.equals("0") || strTermUnit.equals("2")) 
					dTemp = dPayable/dTermMonth;
				else 
					dTemp = (dPayable/dTermMonth)/12d;
				
				// if the remainder is at least 1, increase dTemp by 1
				dTemp2 = dPayable - (dTermMonth * Math.floor(dTemp));
				if(dTemp2 >= 1) dTemp +=1;

				strTerms = Double.toString(dTemp);

				strStartDed = WI.fillTextValue("start_date");
				if(strStartDed.length() == 0) {
					strErrMsg = "Enter when deduction would be started";
					return null;
				}
			}
			else
				dPayable = Double.parseDouble(WI.getStrValue(strPayableBal, "0"));
			if(strTerms.length() == 0) {
				strErrMsg = "Enter loan terms";
				return null;
			}
			if(Integer.parseInt(strLoanType) <= 1 && !strTerms.matches("-?\\d*(\\.\\d*)?")) {
				strErrMsg = "Invalid loan terms";
				return null;
			}

			if(strReleaseDate.length() == 0) {
				strErrMsg = "Enter loan release date";
				return null;
			}			
			//check if date is proper. release date should be before every value of startdate
			if(ConversionTable.compareDate(strReleaseDate, strStartDed) == 1){
				strErrMsg = new StringBuffer().append("Release date should be on or before ").append(strStartDed).toString();
				return null;
			}
			strReleaseDate = ConversionTable.convertTOSQLDateFormat(strReleaseDate);
				
			//weekly loans: convert start deduction date
			if(Integer.parseInt(strLoanType) > 1) {
				strStartDed = ConversionTable.convertTOSQLDateFormat(strStartDed);
				if(strStartDed == null || strStartDed.length() == 0) {
					strErrMsg = "Invalid start date format";
					return null;
				}
			}

				//start date for: 0,1,2ONLY
			if(strLoanType.equals("0") || strLoanType.equals("1") || strLoanType.equals("2") ) {
				if(strLoanType.equals("0")){ //computed startdeduction- base:code, enddate input for check.
					vCodeDetails = operateOnLoanCode(dbOP,req, 5, strCodeIndex);
					int iMonth = Integer.parseInt((String)vCodeDetails.elementAt(9)) + 1;
					strStartDed = (String)vCodeDetails.elementAt(2)+"-"+Integer.toString(iMonth)+"-"+(String)vCodeDetails.elementAt(10);
				}
				else{ //types 1 and 2: use the entered start date.
					strStartDed = WI.fillTextValue("start_date");
					strStartDed = ConversionTable.convertTOSQLDateFormat(strStartDed);
					if(strStartDed == null || strStartDed.length() == 0) {
						strErrMsg = "Enter when deduction would be started";
						return null;
					}
				}
			}

			if(strLoanType.equals("0")) { //check active loan (pay2) amount.
				dTemp = 0d;
				for(int i = 1; i <= Integer.parseInt(strTerms); i++){
					if( i > 1){
						if(WI.fillTextValue("active_amt"+i).length() > 0){
							if(WI.fillTextValue("active_amt"+(i-1)).length() == 0){
								strErrMsg = "Please enter amount for year "+(i-1);
								return null;
							}
						}
					}


					dTemp += Double.parseDouble(WI.getStrValue(WI.fillTextValue("active_amt"+i),"0"));
				}
					if(!CommonUtil.formatFloat(dTemp,true).equals(CommonUtil.formatFloat(strLoanAmt,true))){
						strErrMsg = "Total for active amount does not equate with loaned amount.";
						return null;
					}
			}
			else if(strLoanType.equals("1"))
				strActiveAmt1 = strLoanAmt; //lump sum.

			else //reset value of strActiveAmt1
				strActiveAmt1 = null;

			strStartDed = WI.getInsertValueForDB(strStartDed,true,null);
			strReleaseDate = WI.getInsertValueForDB(strReleaseDate,true,null);
			strCollectionPeriod = WI.getInsertValueForDB(strCollectionPeriod,true,null);
			strDeductPeriod = WI.getInsertValueForDB(strDeductPeriod,true,null);
			strWeeklyAmt    = WI.getStrValue(strWeeklyAmt, "0");
			strWeeklyAmt = ConversionTable.replaceString(strWeeklyAmt, ",", "");
			if(!strWeeklyAmt.matches("-?\\d*(\\.\\d*)?")) {
				strErrMsg = "Invalid amount";
				return null;
			}
			
			if(dPayable <= 0d) {
				strErrMsg = "Please enter valid payable balance";
				return null;
			}
			if(Integer.parseInt(strLoanType) > 1 && Double.parseDouble(strWeeklyAmt) == 0d) {
				strErrMsg = "Zero weekly loan deduction not allowed";
				return null;
			}
			
			//set autocommit to false here, so everything will be saved at once.
			dbOP.forceAutoCommitToFalse();

			
			if(iAction == 1){
				strSQLQuery = new StringBuffer().append(" insert into retirement_loan (user_index, code_index,  loan_bank_index, amount, terms, release_date, yr1_amount, ")
					.append(" yr2_amount, yr3_amount, yr4_amount, yr5_amount, payable_bal, ")
					.append(" encoded_by, create_date, start_date, collection_period, ")
					.append(" monthly_amt, deduction_period, schedule_basis, forward_bal, ")
					.append(" loan_remarks, reference_no) ")
					.append(" values (")
					.append(strEmpIndex).append(", ").append(strCodeIndex).append(", ")
					.append(strBank).append(", ")
					.append(strLoanAmt).append(", ").append(strTerms).append(", ")
					.append(strReleaseDate).append(", ")
					.append(strActiveAmt1).append(", ").append(WI.getInsertValueForDB(strActiveAmt2,false,null)).append(", ")
					.append(WI.getInsertValueForDB(strActiveAmt3,false,null)).append(", ").append(WI.getInsertValueForDB(strActiveAmt4,false,null)).append(", ")
					.append(WI.getInsertValueForDB(strActiveAmt5,false,null)).append(", ")
					.append(dPayable).append(", ")
					.append(strAuthID).append(",'").append(WI.getTodaysDate()).append("', ")
					.append(strStartDed).append(", ")
					.append(strCollectionPeriod).append(", ")
					.append(strWeeklyAmt).append(", ").append(strDeductPeriod).append(", 1, ")
					.append(strForwarBal).append(", ").append(strLoanRemarks).append(", ").append(strReferenceNo).append(")").toString();
				
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
					strErrMsg = "Error in connection. Please try again.";
					String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
					ErrorLog.logError("Error in SQLQuery :", strErrorToLog, "PRRetirementLoan", "operateOnRetirementLoan(..)");		            
					System.out.println(strSQLQuery);
				
					dbOP.rollbackOP();
					return null;
				 }

			}
			else if(iAction == 2){//edit.
				strSQLQuery = new StringBuffer().append(" update retirement_loan set  code_index = ").append(strCodeIndex)
											.append(", loan_bank_index = ").append(strBank)
											.append(", amount = ").append(strLoanAmt)
											.append(", terms = ").append(strTerms)
											.append(", release_date = ").append(strReleaseDate)
											.append(", yr1_amount = ").append(strActiveAmt1)
											.append(", yr2_amount = ").append(WI.getInsertValueForDB(strActiveAmt2,false,null))
											.append(", yr3_amount = ").append(WI.getInsertValueForDB(strActiveAmt3,false,null))
											.append(", yr4_amount = ").append(WI.getInsertValueForDB(strActiveAmt4,false,null))
											.append(", yr5_amount = ").append(WI.getInsertValueForDB(strActiveAmt5,false,null))
											.append(", payable_bal = ").append(dPayable)
											.append(", start_date = ").append(strStartDed)
											.append(", collection_period = ").append(strCollectionPeriod)
											.append(", monthly_amt = ").append(strWeeklyAmt)
											.append(", deduction_period = ").append(strDeductPeriod)
											.append(", schedule_basis = 1 ")
											.append(", forward_bal = ").append(strForwarBal)
											.append(", loan_remarks = ").append(strLoanRemarks)
											.append(", reference_no = ").append(strReferenceNo)
											
											.append(", last_modified_by = ").append(strAuthID)
											.append(", last_modified_date = '").append(WI.getTodaysDate())
											.append("' where ret_loan_index = ").append(strInfoIndex).toString();

				iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, (String)req.getSession(false).getAttribute("login_log_index"), "retirement_loan", true);
				if(iRowUpdated == 0) {
					strErrMsg = " Invalid information index.";
					return null;
				}
				if(iRowUpdated == -1) { 
					strErrMsg = "Error in connection. Please try again.";
					String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
					ErrorLog.logError("Error in SQLQuery :", strErrorToLog, "PRRetirementLoan", "operateOnRetirementLoan(..)");		            
					System.out.println(strSQLQuery);
					
					dbOP.rollbackOP();
					return null;
				}
				
			}

			if(!SaveWeeklyLoanSchedule(dbOP, req, strWeeklyAmt)){
				dbOP.rollbackOP();
				dbOP.forceAutoCommitToTrue();
				strErrMsg = strErrMsg+"Error in saving schedule";
				return null;
			}
			
			dbOP.commitOP();
		}	
		
		if(iAction == 3 || iAction == 4 || iAction == 5) { // view all or view specific
			try{
				strSQLQuery = "select ret_loan_index, user_index, loan_type, loan_code, loan_bank_index, "+
						" amount, terms, release_date, yr1_amount, yr2_amount, yr3_amount, "+ 
						" yr4_amount, yr5_amount, payable_bal, retirement_loan.code_index, "+
						" start_date, collection_period, monthly_amt, deduction_period, "+
						" schedule_basis, forward_bal, loan_remarks, reference_no from retirement_loan "+
						" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) ";

				if(iAction == 3) 
					strSQLQuery = strSQLQuery + " where ret_loan_index = "+strInfoIndex;

				if(iAction == 5) 
					strSQLQuery = strSQLQuery + " where retirement_loan.is_valid = 1 and user_index = "+strEmpIndex+ " and retirement_loan.code_index = "+strCodeIndex+" and is_finished = 0  and payable_bal > 0 ";

				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					vRetResult.addElement(rs.getString(1));vRetResult.addElement(rs.getString(2));vRetResult.addElement(rs.getString(3)); // 0,1,2
					vRetResult.addElement(rs.getString(4));vRetResult.addElement(rs.getString(5));vRetResult.addElement(CommonUtil.formatFloat(rs.getString(6), true)); // 3,4,5
					vRetResult.addElement(rs.getString(7));vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(8)));//6,7
					vRetResult.addElement(rs.getString(9));vRetResult.addElement(rs.getString(10));vRetResult.addElement(rs.getString(11)); //8,9,10
					vRetResult.addElement(rs.getString(12));vRetResult.addElement(rs.getString(13));vRetResult.addElement(rs.getString(14));//11,12,13
					vRetResult.addElement(rs.getString(15));vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(16)));//14,15
					vRetResult.addElement(rs.getString(17));vRetResult.addElement(rs.getString(18));vRetResult.addElement(rs.getString(19));//16,17,18
					vRetResult.addElement(rs.getString(20));vRetResult.addElement(rs.getString(21));vRetResult.addElement(rs.getString(22));//19,20,21
					vRetResult.addElement(rs.getString(23));

					vRetResult.addElement(null);
					vRetResult.addElement(null);
					vRetResult.addElement(null);
				}
				rs.close();

				if(vRetResult==null || vRetResult.size()==0)	{
					strErrMsg = " No posting for the employee.";
					return null;
				}
			}
			catch(SQLException sqlE){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
				ErrorLog.logError("Error in SQLQuery :", strErrorToLog, "PRRetirementLoan", "operateOnRetirementLoan(..)");		            
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}
		}
		return vRetResult;
	}


	
	/**
	 *	creates an weekly loan schedule based on the loan amount and the weekly amount
	 */ 
	public boolean SaveWeeklyLoanSchedule(DBOperation dbOP, HttpServletRequest req, String strWeeklyAmt){
		String strSQLQuery = null;
		ResultSet rs       = null;	
		
		WebInterface WI = new WebInterface(req);
		int iRowUpdated = 0;
		String strUserIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		String strTemp     = null;
		
		String strRetLoanIndex = null;
		
		String strLoanCodeIndex = WI.fillTextValue("code_index");
		if(strLoanCodeIndex == null || strLoanCodeIndex.length() == 0){
			return false;
		}
		if(!isNumericIndex(strLoanCodeIndex)){
			this.strErrMsg = "Invalid loan code.";
			return false;
		}
		
		String strLoanType      = WI.fillTextValue("loan_type");
		if(!isNumericIndex(strLoanType)){
			this.strErrMsg = "Invalid loan type.";
			return false;
		}
		//get the info again for the current loan.
		String strStartDate     = null;
		
		double dLoanAmt         = 0d;
		double dWeeklyAmt       = Double.parseDouble(strWeeklyAmt);
		String strPaymentDate   = null;
		
		double dInterestRate    = 0d;
		double dInterestAmt     = 0d;
		double dTotalPay        = 0d;
		double dFlatInterest    = 0d;
		
		int    iInterestUnit    = 0;
		int    iDivisor         = 12;
		
		
		
		double dPayableBal      = 0d;
				
		strSQLQuery = "delete from ret_loan_schedule where user_index = "+strUserIndex+
					  " and code_index = "+strLoanCodeIndex +" and not exists(select * from retirement_loan where is_finished = 1 " + 
						"     and ret_loan_schedule.ret_loan_index = retirement_loan.ret_loan_index)";
		
		try{
			iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			if(iRowUpdated < 0)
				throw new SQLException();
				
			strSQLQuery  = "select ret_loan_index, start_date, amount, interest_val, interest_unit, "+
					       " interest_dur, payable_bal, schedule_basis from retirement_loan "+
					       " join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) "+
					       " where retirement_loan.is_valid = 1 and is_finished = 0 "+ 					       
					       " and payable_bal > 0 "+
					       " and user_index = "+strUserIndex+" and retirement_loan.code_index = "+strLoanCodeIndex;

			rs = dbOP.executeQuery(strSQLQuery);
			if(!rs.next()){
				rs.close();
				this.strErrMsg = "No Record found";
				return false;
			}
			
			strRetLoanIndex  = rs.getString(1);
			strStartDate     = rs.getString(2);
			
			dLoanAmt         = rs.getDouble(3);
			dInterestRate    = rs.getDouble(4);
			iInterestUnit    = rs.getInt(5);
			dPayableBal      = rs.getDouble(7);
			
			rs.close();
			
			boolean bolUseFlat = WI.fillTextValue("use_flat").equals("1");
			int iDay1 = 0;
			int iNumPayments = 0;
			int iMaxNumPayments = 0;
			boolean bIsFirst4 = false;
			java.util.Date odStartSchedule = null;
			java.util.Date oPeriod1 = null;
			
			Calendar calTemp = Calendar.getInstance();
			
			
			int iCurMonth = 0;
			int iPrevMonth = 0;
			int iMonthCount = 0;
			
			strSQLQuery = "select period_to from pr_edtr_sal_period "+
				" where ('"+strStartDate+"' between period_from and period_to) "+
				" and exists(select * from pr_emp_sal_schedule where user_index = "+strUserIndex+
				"    and pr_emp_sal_schedule.period_index = pr_edtr_sal_period.period_index)"+
				" and is_del = 0 and is_valid = 3";
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
				odStartSchedule = rs.getDate(1);
			rs.close();
			
			if(odStartSchedule == null){
				this.strErrMsg = "Starting schedule for the loan is missing";
				return false;
			}
			
			calTemp.setTime(odStartSchedule);
			
			PreparedStatement pstmntInsert = null;
			
			strSQLQuery = "insert into ret_loan_schedule(user_index, code_index, payment_date, "+
				" total_payment, principal_pay, interest_pay, principal_bal, loan_type, "+
				" ret_loan_index, term_count) values ("+	
				strUserIndex+", "+strLoanCodeIndex+", ?, ?, ? , ?, ?,"+
				strLoanType+", "+
				strRetLoanIndex + ", ?)";
				
				pstmntInsert = dbOP.getPreparedStatement(strSQLQuery);
				String strPeriodIndex = null;
				
				strSQLQuery = " select PERIOD_INDEX from pr_emp_sal_schedule where user_index = "+strUserIndex;
				strPeriodIndex = dbOP.getResultOfAQuery(strSQLQuery, 0);
				
				if(strPeriodIndex == null || strPeriodIndex.length() < 1){
					this.strErrMsg = "No salary schedule found.";
					dbOP.rollbackOP();
					return false;
				}
				//get number of payments using weekly amount
				dWeeklyAmt = CommonUtil.formatFloatToCurrency(dWeeklyAmt,2);
				if(iInterestUnit == 0)
					iDivisor = 12; //just get the monthly amt. and div it to 4.
				else
					iDivisor = 1; //just use the semi month interest to avoid double divide by 12
				
				dFlatInterest = (dLoanAmt * dInterestRate)/iDivisor/100;
				
				//get number of payments
				dLoanAmt = dPayableBal;
				iNumPayments    = (int)Math.ceil(dPayableBal/dWeeklyAmt);
				if(iNumPayments < 1)
					iNumPayments = 1;
				iMaxNumPayments = iNumPayments;
				if(WI.fillTextValue("use_4").length() > 0){ //use 4 payment in a month
					if(iNumPayments >= 4)
						iNumPayments = iNumPayments * (int)Math.ceil(iNumPayments/4d);
					bIsFirst4 = true;
				}
				
				
				strSQLQuery = new StringBuffer().append("select top(").append(iNumPayments).append(") period_to from pr_edtr_sal_period where period_to >= '")
								.append(odStartSchedule)
								.append("' ")
					           .append(" and is_del = 0 and is_valid = 3  ").append(" and PERIOD_INDEX = ")
							   .append(strPeriodIndex).append(" order by period_to asc").toString();				
				
				
				rs = dbOP.executeQuery(strSQLQuery);
				Vector vPaymentSchedule = new Vector();
				
				int iCtr = 0;
	
				while(rs.next()){
					calTemp.setTime(rs.getDate(1));
					iCurMonth = calTemp.get(Calendar.MONTH);
					
					if(iCurMonth != iPrevMonth)
						iMonthCount = 1;
						
					if(iMonthCount == 5 && bIsFirst4){
						//skip the 5th period of the month
						iMonthCount = 1;
						continue;
					}
						
					
					++iMonthCount;
					iPrevMonth = iCurMonth;
					vPaymentSchedule.addElement(ConversionTable.convertTOSQLDateFormat(rs.getDate(1))); 
					++iCtr;
				}
				rs.close();
				
				if(iCtr < iMaxNumPayments){
					this.strErrMsg = "Employee has lacking salary schedule.";
					return false;
				}
				
				calTemp.setTime(odStartSchedule);
				
				iCurMonth  = 0;
				iPrevMonth = 0;
				iMonthCount = 0;
				iCtr = 0;
				while(dLoanAmt > 0){
					
					dInterestAmt = dFlatInterest;
					if(dLoanAmt < dWeeklyAmt)
						dWeeklyAmt = dLoanAmt;
						
					if(dLoanAmt - dWeeklyAmt < 3d) //avoid some lesser amount
						dWeeklyAmt = dLoanAmt;
						
					dLoanAmt -= dWeeklyAmt;
					
					if(!bolUseFlat)
						dInterestAmt = dLoanAmt * dInterestRate/iDivisor/100d;

					dInterestAmt /= 4D;
								
					strPaymentDate = (String)vPaymentSchedule.elementAt(iCtr);
						
					if(Integer.parseInt(strLoanType) > 2) //discount the interest in restructuring or additional
						dInterestAmt = 0d;

					dTotalPay = dWeeklyAmt + dInterestAmt;
					
					if(dWeeklyAmt >= 1d){
						pstmntInsert.setString(1, strPaymentDate);
						pstmntInsert.setDouble(2, CommonUtil.formatFloatToCurrency(dTotalPay));
						pstmntInsert.setDouble(3, CommonUtil.formatFloatToCurrency(dWeeklyAmt));
						pstmntInsert.setDouble(4, CommonUtil.formatFloatToCurrency(dInterestAmt));
						pstmntInsert.setDouble(5, CommonUtil.formatFloatToCurrency(dLoanAmt));
						pstmntInsert.setString(6, null);
						
						pstmntInsert.executeUpdate();						
					}
					iCtr++;					

				}
				
				return true;
		}
		catch(SQLException sqlE){
			this.strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery :",strErrorToLog,"PRRetirementLoan","SaveOtherLoansSched(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return false;		
		}
	}
	
	/**
	 * performs number of operation on the loan schedule.
	 * iAction 0 - Delete one amortization schedule, 1- save amortization schedule,
	 * 3 - show one record, 4 - show records with payable balance.
	 */
	public Vector operateOnLoadSchedule(DBOperation dbOP, HttpServletRequest req, int iAction){
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs       = null;
		
		WebInterface WI    = new WebInterface(req);
		String strInfoIndex = WI.fillTextValue("info_index");
		String strUserIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		String strCodeIndex = WI.fillTextValue("code_index");
		String strLoanType  = WI.fillTextValue("loan_type");
		String strLoanIndex = WI.fillTextValue("ret_loan_index");
		String strTemp      = null;
		
		if(strCodeIndex == null || strCodeIndex.length() == 0)
			return null;
		if(!isNumericIndex(strCodeIndex)){
			this.strErrMsg = "Invalid loan code.";
			return null;
		}
		
		if(iAction == 3 || iAction == 4){
			if(!isNumericIndex(strLoanType)){
				this.strErrMsg = "Invalid loan type.";
				return null;
			}
			if(iAction == 3 && !isNumericIndex(strInfoIndex)){
				this.strErrMsg = "Invalid schedule reference.";
				return null;
			}
			strSQLQuery = "select schedule_index, payment_date, total_payment, principal_pay, interest_pay, "+
				" loan_type, principal_sched, interest_sched from ret_loan_schedule "+
				" where loan_type = "+strLoanType+" and exists("+
				"select * from retirement_loan where is_finished = 0 "+ 
				" and payable_bal > 0 and is_valid = 1 "+
				"    and retirement_loan.code_index = "+strCodeIndex+
				"    and retirement_loan.user_index = "+strUserIndex+
				"    and ret_loan_schedule.ret_loan_index = retirement_loan.ret_loan_index)";
				
			if(iAction == 3)
				strSQLQuery += " and schedule_index = "+strInfoIndex;
				
			if(WI.fillTextValue("show_all").length() == 0)
				strSQLQuery += " and payment_date >= ' "+WI.getTodaysDate()+"'";
				
			strSQLQuery += " order by payment_date asc ";
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(3),2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(4),2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(5),2));
					vRetResult.addElement(rs.getString(6));
					
					strTemp = rs.getString(7);
					if(strTemp == null)
						strTemp = CommonUtil.formatFloat(rs.getDouble(4),2);
					else{
						strTemp = CommonUtil.formatFloat(strTemp,true);
						strTemp = ConversionTable.replaceString(strTemp, ",","");
					}
					vRetResult.addElement(strTemp);
					
					strTemp = rs.getString(8);
					if(strTemp == null)
						strTemp = CommonUtil.formatFloat(rs.getDouble(5),2);
					else{
						strTemp = CommonUtil.formatFloat(strTemp,true);
						strTemp = ConversionTable.replaceString(strTemp, ",","");
					}
					vRetResult.addElement(strTemp);
				}
				rs.close();
				return vRetResult;
			}
			catch(SQLException sqlE){
				this.strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery :",strErrorToLog,"PRRetirementLoan","operateOnAmortization(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;		
			}
					
		}
		if(iAction == 1){ //save loan schedule.
			PreparedStatement pstUpdateSched = null;
			String strSchedule = null;
			String strPrincipal = null;
			String strInterest  = null;
			double dPrincipal   = 0d;
			int iMaxItems   = Integer.parseInt(WI.fillTextValue("recordcount"));			
			
			try{
				String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
				if(strAuthID == null){
					this.strErrMsg = "You are logged out by the system. Please login again.";
					return null;
				}			
				strSQLQuery = "update ret_loan_schedule set principal_sched = ? , interest_sched = ? , last_mod_date = '"+
							  WI.getTodaysDate()+"', last_mod_by = "+strAuthID+" where schedule_index = ?";
				pstUpdateSched = dbOP.getPreparedStatement(strSQLQuery);
				
				for(int i = 1; i< iMaxItems; i++){
					dPrincipal    = 0d;
					strSchedule  = WI.fillTextValue("schedule_"+i);
					if(WI.fillTextValue("save_"+i).length() == 0) //nothing has been checked.
						continue;
						
					
					strPrincipal = WI.getStrValue(WI.fillTextValue("principal_amt_"+i),"0");
					
					strInterest  = WI.getStrValue(WI.fillTextValue("interest_amt_"+i),"0");
					
								
					dPrincipal   = Double.parseDouble(WI.getStrValue(strPrincipal,"0"));
						

						
					pstUpdateSched.setDouble(1, dPrincipal);
					pstUpdateSched.setDouble(2, Double.parseDouble(strInterest));
					pstUpdateSched.setString(3, strSchedule);
					pstUpdateSched.executeUpdate();
					
				}
				
			}
			catch(SQLException sqlE){
				this.strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select",strErrorToLog,"PRRetirementLoan","operateOnLoanSchedule(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}
		
		if(iAction == 0){ //delete amortization schedule.	if has posted amt in the sched, cannot be deleted
			if(!isNumericIndex(strInfoIndex)){
				this.strErrMsg = "Invalid schedule reference.";
				return null;
			}
			strSQLQuery = "select count(*) from pr_edtr_salary_othded where LOAN_SCHED_INDEX = "+
				strInfoIndex;
			strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
			if(strSQLQuery != null && Integer.parseInt(strSQLQuery) > 0){
				this.strErrMsg = "Cannot delete. Has already paid for the schedule";
				return null;
			}
											
			strSQLQuery = "delete from ret_loan_schedule "+ 
						  " where schedule_index = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0){
				this.strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery :",strErrorToLog,"PRRetirementLoan","operateOnAmortization(..)");
				System.out.println(strSQLQuery);
				return null;				
			}
		}
		return vRetResult;
	}
	
	private boolean isNumericIndex(String strValue){
		if(strValue == null || strValue.length() == 0)
			return false;
		try{
			Long.parseLong(strValue);
			return true;
		}
		catch(NumberFormatException nfe){
			return false;
		}
	}

	
	/**
	 * Lists the open loans (iAction 4) or saves the initial payable amounts (iAction 0 or 1).
	 */
	public Vector operateOnInitialLoanPayable(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are logged out by the system. Please login again.";
			return null;
		}

		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);

		String strJumpTo = (WI.getStrValue(WI.fillTextValue("jumpto"), "0"));
		if (WI.fillTextValue("print_page").compareTo("1") == 0 || WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;
		
		if(strJumpTo.compareTo("0") == 0 )
			strJumpTo = "1";
		
		if(iAction == 4){//construct query to pre-load employee with loan
					String strCon = null;					
					String[] astrFieldName = {"ret_loan_code.code_index", "ret_loan_code.loan_type", " info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"};
          		
					String[] astrFieldValue = {WI.fillTextValue("code_index"), WI.fillTextValue("loan_type"), WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index")};
					
					String[] astrCon = {"=", "=", "=", "=", "="};
					boolean[] abolIsString = {false, false, false, false, false};
					
					strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
					
					String strEmpCatg = WI.fillTextValue("employee_category");
							if(strEmpCatg.length() == 0)
								strEmpCatg = "";
							else if(strEmpCatg.equals("1"))	
								strEmpCatg = " and teaching_staff = 1 ";
							else
								strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
					
					if (WI.fillTextValue("dept_filter").length() > 0){
						strCon += " and exists(select * from department where department.d_index = info_faculty_basic.d_index" 
								  + " and department.d_name like '" + WI.fillTextValue("dept_filter").replace("'", "''") + "%' and is_del = 0)";
					}
					
					String strEmpIndex = WI.fillTextValue("emp_id");
					if (strEmpIndex.length() > 0){
						strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
						if (strEmpIndex == null || strEmpIndex.length() == 0){
							strErrMsg = "Invalid Employee ID entered";
							return null;
						}
						
						strEmpCatg = "";
						strCon = " and user_table.user_index = " +strEmpIndex;
					}
					
					String strSortCon = null;
					String[] astrSortByFieldName = {WI.fillTextValue("sort_by1")};
					String[] astrAscDesc = {WI.fillTextValue("sort_by1_con")};
					strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
					if (strSortCon.length() == 0)
						strSortCon = " order by lname, fname";
					
					int[] aiDateIndex = {12}; //index where date is located.
					
					String strIndexes = null;		
			
					ResultSet rs = null;
					
					strSQLQuery = "select group_index from pr_group_proc where user_index = "+ strAuthID;
					try
       		{
          	rs = dbOP.executeQuery(strSQLQuery);
						while(rs.next())
						{
							if(strIndexes == null)
								strIndexes = rs.getString(1);
							else
								strIndexes += ", " + rs.getString(1);
						}
						rs.close();
          	strSQLQuery = "select retirement_loan.ret_loan_index, fname, mname, lname, (amount - payable_bal), " +
									" amount, payable_bal, loan_name, user_table.user_index, reference_no, id_number, " +
									" release_date, monthly_amt, loan_code, null, null, initial_payable, null, null, null " +
									" from retirement_loan " +
									" join user_table on (retirement_loan.user_index = user_table.user_index) " +
									" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) " +									
									" join info_faculty_basic on (info_faculty_basic.user_index = user_table.user_index)"+
									" where is_finished = 0 and payable_bal > 0 "+  strCon + strEmpCatg;
					
						if(WI.fillTextValue("group_index").length() == 0)
						{
							strSQLQuery += " and (not exists(select user_index from pr_emp_group "+ 
									" where pr_emp_group.user_index = user_table.user_index) ";
							if(strIndexes != null)
							{		
								strSQLQuery += " or exists(select user_index from pr_emp_group "+
								" where pr_emp_group.user_index = user_table.user_index "+
								" and group_index in ("+strIndexes+"))";
							}
							strSQLQuery += ")";
						}
						else
						{
							strSQLQuery += " and exists(select user_index from pr_emp_group "+
													" where pr_emp_group.user_index = user_table.user_index "+
													" and group_index = '"+WI.fillTextValue("group_index").replace("'", "''")+"' )";
						}
					 	if(WI.fillTextValue("team_index").length() > 0)
                    {
                        strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
                        " and member_index = user_table.user_index " +
                        " and team_index = '"+WI.fillTextValue("team_index").replace("'", "''")+"' )";
                    }
										
						strSQLQuery += " group by retirement_loan.ret_loan_index, fname, mname, lname, amount, "+ 
		           "payable_bal, loan_name, user_table.user_index, reference_no, id_number," + 
							 " release_date, monthly_amt, loan_code, initial_payable ";
						vRetResult = executeQuery(strSQLQuery + strSortCon,20,dbOP, strJumpTo, defSearchSize, aiDateIndex);
						if(vRetResult == null || vRetResult.size() == 0){
							strErrMsg = "No result found.";
							return null;
						}
						double dPayable = 0d;
						PreparedStatement pstGetPrincipal = null;
						PreparedStatement pstGetPayments = null;
						double dPrincipal = 0;
						double dRemaining = 0d;
						double dLoaned = 0d;
						strSQLQuery = "select principal_pay from ret_loan_schedule where ret_loan_index = ? "+
										" order by payment_date";
						pstGetPrincipal = dbOP.getPreparedStatement(strSQLQuery);
						
						strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded where is_interest = 0 "+
										" and is_valid = 1 and ret_loan_index = ? ";
						pstGetPayments = dbOP.getPreparedStatement(strSQLQuery);
						
						for(int i = 0; i < vRetResult.size(); i += 20){	
							dRemaining = 0d;
							dPayable = Double.parseDouble((String)vRetResult.elementAt(i + 6));
							dPrincipal = 0;
		            pstGetPrincipal.setString(1, (String)vRetResult.elementAt(i));
			          rs = pstGetPrincipal.executeQuery();
								if(rs.next())
									dPrincipal = rs.getDouble(1);
			          rs.close();
								// remaining number of payments; a leftover above 3 counts as one more payment
								if(dPrincipal > 0d)
									dRemaining = dPayable / dPrincipal;
								dRemaining = CommonUtil.formatFloatToCurrency(dRemaining, 1);
								dPayable = dPayable - (dPrincipal * dRemaining);
								if(dPayable > 3)
									dRemaining++;
							vRetResult.setElementAt(Integer.toString((int)dRemaining), (i + 14));
							
							// total principal already deducted
							pstGetPayments.setString(1, (String)vRetResult.elementAt(i));
			          rs = pstGetPayments.executeQuery();
								if(rs.next())
									dPrincipal = rs.getDouble(1);
			          rs.close();
								vRetResult.setElementAt(Double.toString(dPrincipal), (i + 15));
						}
						return vRetResult;
                }
          catch(SQLException sqle)
        	{
        		strErrMsg = "Error in connection. Please try again.";
						String strErrorToLog = "Error in sql Query : " +strSQLQuery;
						ErrorLog.logError("Error in SQLQuery :" , strErrorToLog, "PRMiscDeduction", "getIndLoanBal(..)");
          	sqle.printStackTrace();
						System.out.println(strSQLQuery);
          	return null;
        	}
			
		}
		
		if(iAction == 1 || iAction == 0) {
			PreparedStatement pstUpdateLoan = null;
			int iMaxItems = Integer.parseInt(WI.fillTextValue("recordcount"));
			String strRetLoanIndex = null;
			double dLoanAmount = 0d;
			double dInitialAmt = 0d;
			int iCount = 0;
			int iUpdated = 0;
			String strEmpID = null;
			
			try {
				strSQLQuery = "update retirement_loan set initial_payable = ? where ret_loan_index = ? ";
				pstUpdateLoan = dbOP.getPreparedStatement(strSQLQuery);
				
				for(int i = 1;i < iMaxItems; i++) {
					if(WI.fillTextValue("save_"+ i).length() == 0 || WI.fillTextValue("initial_amt_"+ i).length() == 0)
						continue;
					strRetLoanIndex = WI.fillTextValue("ret_loan_index_"+ i);
					strEmpID = WI.fillTextValue("emp_id_"+ i);
					dInitialAmt = Double.parseDouble(WI.fillTextValue("initial_amt_"+ i));
					dLoanAmount = Double.parseDouble(WI.fillTextValue("loan_amount_"+ i));
					if(dLoanAmount > dInitialAmt) {
						if(strErrMsg == null)
							strErrMsg = "Initial payable is less than the loaned amount."+ strEmpID;
						else
							strErrMsg += "<br>Initial payable is less than the loaned amount."+ strEmpID;
						
						continue;						
					}
					
					pstUpdateLoan.setDouble(1, dInitialAmt);
					pstUpdateLoan.setString(2, strRetLoanIndex);
					iUpdated = pstUpdateLoan.executeUpdate();
					if(iUpdated < 0)
						throw new SQLException();
					
					iCount += iUpdated;
				}
			} 
			catch (SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " +strSQLQuery;
				ErrorLog.logError("Error in select", strErrorToLog, "PRRetirementLoan", "operateOnLoanSchedule(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
			strErrMsg = WI.getStrValue(strErrMsg);
			strErrMsg += "<br>"+iCount+" record(s) updated";
			return null;
		}
		return vRetResult;
	}
	
	/**
	 * Lists the loans whose start date falls in the given range, with the remaining payments and the amount paid.
	 */
	public Vector getLoanFirstPayment(DBOperation dbOP, HttpServletRequest req) {
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are logged out by the system. Please login again.";
			return null;
		}

		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);

		String strJumpTo = (WI.getStrValue(WI.fillTextValue("jumpto"), "0"));
		if (WI.fillTextValue("print_page").compareTo("1") == 0 || WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;
		
		if(strJumpTo.compareTo("0") == 0 )
			strJumpTo = "1";
		
		String strDateQuery = "";
		
		String strFrom = WI.fillTextValue("date_from");
		String strTo = WI.fillTextValue("date_to");
		
		if(strFrom.length() == 0 || strTo.length() == 0) {
			strErrMsg = "Invalid date range entered";
			return null;
		}
		strFrom = ConversionTable.convertTOSQLDateFormat(strFrom);
		if(strFrom == null || strFrom.length() == 0) {
			strErrMsg = "Date from format should be in mm/dd/yyyy";
			return null;
		}
		
		strTo = ConversionTable.convertTOSQLDateFormat(strTo);
		if(strTo == null || strTo.length() == 0) {
			strErrMsg = "Date to format should be in mm/dd/yyyy";
			return null;
		}
		strDateQuery = " and (start_date >= '"+ strFrom +"' and start_date <= '"+ strTo +"')";
				
		
					String strCon = null;					
					String[] astrFieldName = {"ret_loan_code.loan_type", " info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"};
          		
					String[] astrFieldValue = {WI.fillTextValue("loan_type"), WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index")};
					
					String[] astrCon = {"=", "=", "=", "="};
					boolean[] abolIsString = {false, false, false, false};
					
					strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
					
					String strEmpCatg = WI.fillTextValue("employee_category");
							if(strEmpCatg.length() == 0)
								strEmpCatg = "";
							else if(strEmpCatg.equals("1"))	
								strEmpCatg = " and teaching_staff = 1 ";
							else
								strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
					
					if (WI.fillTextValue("dept_filter").length() > 0){
						strCon += " and exists(select * from department where department.d_index = info_faculty_basic.d_index" 
								  + " and department.d_name like '" + WI.fillTextValue("dept_filter").replace("'", "''") + "%' and is_del = 0)";
					}
					
					String strEmpIndex = WI.fillTextValue("emp_id");
					if (strEmpIndex.length() > 0){
						strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
						if (strEmpIndex == null || strEmpIndex.length() == 0){
							strErrMsg = "Invalid Employee ID entered";
							return null;
						}
						
						strEmpCatg = "";
						strCon = " and user_table.user_index = " +strEmpIndex;
					}
					
					if(WI.fillTextValue("code_index").length() > 0 && !WI.fillTextValue("code_index").matches("\\d+")) {
						strErrMsg = "Invalid loan code";
						return null;
					}
					strCon += WI.getStrValue(WI.fillTextValue("code_index"), " and ret_loan_code.code_index=", "", "");
					
					String strSortCon = null;
					String[] astrSortByFieldName = {WI.fillTextValue("sort_by1")};
					String[] astrAscDesc = {WI.fillTextValue("sort_by1_con")};
					strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
					if (strSortCon.length() == 0)
						strSortCon = " order by lname, fname";
					
					int[] aiDateIndex = {12, 17}; //index where date is located. 
					
					
					String strIndexes = null;		
			
					ResultSet rs = null;
					
					strSQLQuery = "select group_index from pr_group_proc where user_index = "+ strAuthID;
					try
       {
           rs = dbOP.executeQuery(strSQLQuery);
						while(rs.next())
						{
							if(strIndexes == null)
								strIndexes = rs.getString(1);
							else
								strIndexes += ", " + rs.getString(1);
						}
						rs.close();
          	strSQLQuery = "select retirement_loan.ret_loan_index, fname, mname, lname, (amount - payable_bal), " +
									" amount, payable_bal, loan_name, user_table.user_index, reference_no, id_number, " +
									" release_date, monthly_amt, loan_code, null, null, start_date, null, null, null  from retirement_loan " + 
									" join user_table on (retirement_loan.user_index = user_table.user_index) " +
									" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) " +									
									" join info_faculty_basic on (info_faculty_basic.user_index = user_table.user_index)"+
									" where retirement_loan.is_valid = 1 " + strCon + strEmpCatg + strDateQuery;
					
					if(WI.fillTextValue("balance_opt").equals("0"))
						strSQLQuery += " and payable_bal = 0";
					else if(WI.fillTextValue("balance_opt").equals("1"))
						strSQLQuery += " and payable_bal > 0";
					
						if(WI.fillTextValue("group_index").length() == 0)
						{
							strSQLQuery += " and (not exists(select user_index from pr_emp_group "+ 
									" where pr_emp_group.user_index = user_table.user_index) ";
							if(strIndexes != null)
							{		
								strSQLQuery += " or exists(select user_index from pr_emp_group "+
								" where pr_emp_group.user_index = user_table.user_index "+
								" and group_index in ("+strIndexes+"))";
							}
							strSQLQuery += ")";
						}
						else
						{
							strSQLQuery += " and exists(select user_index from pr_emp_group "+
													" where pr_emp_group.user_index = user_table.user_index "+
													" and group_index = '"+WI.fillTextValue("group_index").replace("'", "''")+"' )";
						}
					 	if(WI.fillTextValue("team_index").length() > 0)
                    {
                        strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
                        " and member_index = user_table.user_index " +
                        " and team_index = '"+WI.fillTextValue("team_index").replace("'", "''")+"' )";
                    }
										
						strSQLQuery += " group by retirement_loan.ret_loan_index, fname, mname, lname, amount, "+ 
		           "payable_bal, loan_name, user_table.user_index, reference_no, id_number," + 
							 " release_date, monthly_amt, loan_code, start_date ";
						vRetResult = executeQuery(strSQLQuery + strSortCon,20,dbOP, strJumpTo, defSearchSize, aiDateIndex);
						if(vRetResult == null || vRetResult.size() == 0){
							strErrMsg = "No result found.";
							return null;
						}
						double dPayable = 0d;
						PreparedStatement pstGetPrincipal = null;
						PreparedStatement pstGetPayments = null;
						double dPrincipal = 0;
						double dRemaining = 0d;
						double dLoaned = 0d;
						strSQLQuery = "select principal_pay from ret_loan_schedule where ret_loan_index = ? "+
										" order by payment_date";
						pstGetPrincipal = dbOP.getPreparedStatement(strSQLQuery);
						
						strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded where is_interest = 0 "+
										" and is_valid = 1 and ret_loan_index = ? ";
						pstGetPayments = dbOP.getPreparedStatement(strSQLQuery);
						
						for(int i = 0; i < vRetResult.size(); i += 20){	
							dRemaining = 0d;
							dPayable = Double.parseDouble((String)vRetResult.elementAt(i + 6));
							dPrincipal = 0;
		            pstGetPrincipal.setString(1, (String)vRetResult.elementAt(i));
			          rs = pstGetPrincipal.executeQuery();
								if(rs.next())
									dPrincipal = rs.getDouble(1);
			          rs.close();
								
								// remaining number of payments; a leftover above 3 counts as one more payment
								if(dPrincipal > 0d)
									dRemaining = dPayable / dPrincipal;
								dRemaining = CommonUtil.formatFloatToCurrency(dRemaining, 1);
								
								dPayable = dPayable - (dPrincipal * dRemaining);
								if(dPayable > 3)
									dRemaining++;
							vRetResult.setElementAt(Integer.toString((int)dRemaining), (i + 14));
							
							dLoaned = Double.parseDouble((String)vRetResult.elementAt(i + 5));
							// total principal already deducted
							pstGetPayments.setString(1, (String)vRetResult.elementAt(i));
			          rs = pstGetPayments.executeQuery();
								if(rs.next())
									dPrincipal = rs.getDouble(1);
			          rs.close();
								vRetResult.setElementAt(Double.toString(dPrincipal), (i + 15));
						}
						return vRetResult;
                }
          catch(SQLException sqle)
        	{
        		strErrMsg = "Error in connection. Please try again.";
						String strErrorToLog = "Error in sql Query : " +strSQLQuery;
						ErrorLog.logError("Error in SQLQuery :" , strErrorToLog, "PRMiscDeduction", "getIndLoanBal(..)");
          	sqle.printStackTrace();
						System.out.println(strSQLQuery);
          	return null;
        	}
	}

	
	
	/**
	* retrieve first schedule with no payment info available.
	*/
	public Vector getFirstSchedWithoutPayment(DBOperation dbOP)
	{
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
	
		Vector vRetResult = new Vector();
		java.sql.ResultSet rs = null;
		
		WebInterface WI = new WebInterface(super.req);
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		
		
		String strSQLQuery = null;
		String strCon = null;
		// temp table holds the first schedule date of each open loan.
		utility.CreateTable CT = new utility.CreateTable();
		String strTempTable = 
			CT.createUniqueTable(dbOP,"(first_date smalldatetime,  rloan_index int)");
		
		if (strTempTable == null) {
			strErrMsg = "Error creating temporary table";
			return null;
		}
		try {			
			/// insert first schedule date of each open loan. 			
			strSQLQuery = "insert into "+strTempTable+" select min(payment_date), ret_loan_index from ret_loan_schedule "+
			 " where exists(select * from retirement_loan where is_valid = 1 "+
			 "   and is_finished = 0 and payable_bal > 0 "+
			 "   and retirement_loan.ret_loan_index = ret_loan_schedule.ret_loan_index) "+
			 " and is_valid = 1 group by user_index, ret_loan_index "+ 
			 " having  min(payment_date) < '"+WI.getTodaysDate()+"' "+
			 " order by user_index, ret_loan_index";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();			
		
				
			// set default disp list no. 
			if(WI.fillTextValue("print_pg").length() > 0 || WI.fillTextValue("view_all").length() > 0)
				defSearchSize = 0;
			if(strJumpTo.compareTo("0") == 0) strJumpTo = "1";	
			String strEmpCatg= WI.fillTextValue("employee_category");
			if(strEmpCatg.length() == 0)
				strEmpCatg = "";
			else {
				if(strEmpCatg.equals("1"))  
					strEmpCatg = " and teaching_staff = 1 ";
				else 
					strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2)";
			}
		
			String[] astrFieldName = {"pt_ft", "info_faculty_basic.c_index", "info_faculty_basic.d_index", "ret_loan_code.LOAN_TYPE"};
			String[] astrFieldValue = {WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), 
									   WI.fillTextValue("d_index"), WI.fillTextValue("loan_type")};
			String[] astrCon = {"=", "=", "=", "="};
			boolean[] abolIsString = {false, false, false, false};
			for(int i = 0; i < astrFieldValue.length; ++i) {
				if(astrFieldValue[i].length() > 0 && !astrFieldValue[i].matches("\\d+"))
					throw new SQLException();
			}
			
			strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
			
			String[] astrLoans = req.getParameterValues("code_index");
			String strLoanCon = "";
			boolean bolHasAll = false;
			if(astrLoans != null && astrLoans.length > 0){
				strLoanCon = " and ret_loan_code.code_index in (0 ";
				for(int i = 0; i < astrLoans.length; ++i){
				   if(astrLoans[i].equals("0") || astrLoans[i].length() == 0){
					  bolHasAll = true;
					  break;
				   }
				   if(!astrLoans[i].matches("\\d+"))
					  throw new SQLException();
				   strLoanCon += ", "+astrLoans[i];
				}
				strLoanCon += ")";
			}
			if(bolHasAll)
			   strLoanCon = "";
			strCon += strLoanCon;
			
			
			String strSortCon = null;
			String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),
											WI.fillTextValue("sort_by3")};
			String[] astrAscDesc         = {WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"), 
											WI.fillTextValue("sort_by3_con")};
											
			strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
			if(strSortCon.length() == 0)
				strSortCon = " order by lname, fname";
				
			
			// column index of payment_date in the result.
			int[] aidDateIndex = {8};
			
			
			String strIndexes = null;
			strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				if(strIndexes == null)
					strIndexes = rs.getString(1);
				else
					strIndexes += ", "+rs.getString(1);			
			}rs.close();
			
			strSQLQuery = "select ret_loan_schedule.user_index, fname, mname, lname, loan_code, loan_name, "+
			" ret_loan_schedule.code_index, payment_date, principal_pay, interest_pay, "+ 
			" paid_principal, paid_interest, ret_loan_index, principal_sched, interest_sched, "+ 
			" null, null, null, null, null from ret_loan_schedule "+ 
			" join ret_loan_code on (ret_loan_schedule.code_index = ret_loan_code.code_index) "+ 
			" join user_table on (user_table.user_index = ret_loan_schedule.user_index) "+ 
			" join info_faculty_basic on (info_faculty_basic.user_index = ret_loan_schedule.user_index) "+ 
			" where exists(select * from "+strTempTable+
			"   where ret_loan_schedule.payment_date = first_date "+ 
			"   and ret_loan_schedule.ret_loan_index = rloan_index) "+ 
			" and (paid_principal is null or paid_principal = 0) "+
			" and (paid_interest is null or paid_interest = 0) "+strCon+strEmpCatg;
			
			if(WI.fillTextValue("inc_resigned").length() ==  0)
				strSQLQuery += " and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') ";
				
			if(WI.fillTextValue("group_index").length() ==  0){
				strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
				" where pr_emp_group.user_index = user_table.user_index) ";
				if(strIndexes != null)
					strSQLQuery += " or exists(select user_index from pr_emp_group "+
					" where pr_emp_group.user_index = user_table.user_index "+
					" and group_index in ("+strIndexes+"))";
				strSQLQuery += ")";	
			}
			else{
				if(!WI.fillTextValue("group_index").matches("\\d+"))
					throw new SQLException();
				strSQLQuery += " and exists(select user_index from pr_emp_group "+
				" where pr_emp_group.user_index = user_table.user_index "+
				" and group_index = "+WI.fillTextValue("group_index")+" )";
			}
			
			if(WI.fillTextValue("team_index").length() > 0) {
				if(!WI.fillTextValue("team_index").matches("\\d+"))
					throw new SQLException();
				strSQLQuery += " and exists(select * from ac_tun_team_member "+
							" where is_valid = 1 "+
							" and member_index = user_table.user_index "+
							" and team_index = "+WI.fillTextValue("team_index")+" )";
			}
			
			vRetResult = executeQuery(strSQLQuery + strSortCon, 20, dbOP, strJumpTo, defSearchSize, aidDateIndex);
			if(vRetResult == null || vRetResult.size() == 0){
				CT.dropUniqueTable(dbOP, strTempTable);
				strErrMsg = "No record found";
				return null;
			}
		}
		catch(SQLException sqlE){
			CT.dropUniqueTable(dbOP, strTempTable);

			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select", strErrorToLog, "PRRetirementLoan", 
							"generateReconciliation(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			
			return null;	
		}
		CT.dropUniqueTable(dbOP, strTempTable);
		
		return vRetResult;
	}
	

/**
 * Retirement loan maintenance. The upload keeps its last error text in strErrMsg.
 */

	/**
	 * Creates one retirement loan and its payment schedule for each 8-field CSV entry, all under
	 * the loan code from the request. It returns false and sets strErrMsg on the first entry that
	 * fails.
	 */
	public boolean uploadExistingLoansWithExternal(DBOperation dbOP, HttpServletRequest req) {
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by the system. Please login again.";
			return false;
		}

		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		String strCodeIndex = WI.fillTextValue("code_index");
		String strLoanCSV = WI.fillTextValue("loan_csv");
		Vector vLoan =  new Vector();

		String strLoanAmt = null;
		String strTerms = null;
		String strReleaseDate = null;
		String strPayableBal = null;
		String strDeductPeriod = null;
		double dTemp2= 0d;
		double dTermMonth = 0d;
		double dPayable = 0d;
		String strStartDed = null;
		String strLoanType = WI.fillTextValue("loan_type");
		String strMonthlyAmt = null;
		String strEmpID = null;
		String strEmpIndex = null;
		String strTemp = null;
		int iTerms = 0;
		String strRetLoanIndex = null;
		String strStartDate = null;
		double dLoanAmt = 0d;
		double dMonthlyAmt = 0d;
		String strPaymentDate = null;
		double dInterestRate = 0d;
		double dInterestAmt = 0d;
		double dTotalPay = 0d;
		double dFlatInterest = 0d;
		String strSalaryType = null;
		String strSchCode = dbOP.getSchoolIndex();
		int iInterestUnit = 0;
		int iDivisor = 12;

		// salary information of employee
		boolean bolIsOneComputation = false;
		double dPayableBal = 0;
		String strCollectionPeriod = null;

		int iRowUpdated = 0;

		int iDay1 = 0;
		int iDay2 = 0;
		java.util.Date odDateTo = null;
		java.util.Date oPeriod1 = null;
		java.util.Date oPeriod2 = null;
		java.util.Calendar CalTemp  = java.util.Calendar.getInstance();
		java.util.Calendar CalTemp1  = java.util.Calendar.getInstance();
		boolean bolFirst = false;
		int iDiff = 0;

		try {
			//loan code is required.
			if (strCodeIndex.length() == 0){
				strErrMsg = "Select loan code";
				return false;
			}
			// An employee counts as having an active loan under this code when a loan is valid,
			// not finished and has a payable balance above 0. In that case a new loan cannot be
			// added.
			strSQLQuery = "select ret_loan_index from retirement_loan  join ret_loan_code on(ret_loan_code.code_index = retirement_loan.code_index)  where retirement_loan.is_valid = 1"+
				" and user_index = ?  and is_finished = 0  and payable_bal > 0 and retirement_loan.code_index = ?";
			PreparedStatement pstCheckExist = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select user_index from user_table where id_number = ? " +
					" and (auth_type_index is null or (auth_type_index <> 6 and auth_type_index <> 4)) "+
					" and is_valid = 1 and is_del = 0 ";
			PreparedStatement pstMapUID = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = " insert into retirement_loan (user_index, code_index, amount, terms, "+
				" release_date, payable_bal, encoded_by, create_date, start_date, "+
				" monthly_amt, schedule_basis, forward_bal, collection_period) "+
				" values (?, ?, ?, ?, ?, ?, "+strAuthID+", '"+WI.getTodaysDate()+"',"+
				"?, ?, 1, 0, ?)";
			PreparedStatement pstInsert = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select salary_period, is_one_computation "+
				" from pr_salary_main  where is_del = 0 and user_index = ? "+
				" and ((validity_date_fr <= ? and validity_date_to is null) "+
				" or (validity_date_fr <= ? and validity_date_to >= ?)) order by validity_date_fr desc";
			PreparedStatement pstGetSalaryInfo = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery= "select period_to from pr_edtr_sal_period "+
				"where (? between period_from and period_to) "+
				"and exists(select * from pr_emp_sal_schedule where user_index = ? "+
				"   and pr_emp_sal_schedule.period_index = pr_edtr_sal_period.period_index) and is_del = 0 and is_valid = 1";
			PreparedStatement pstGetPeriodTo = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select period_to, sal_period from pr_edtr_sal_period "+
						"where period_to >= ? "+
						"and exists(select * from pr_emp_sal_schedule where user_index = ? "+
						"   and pr_emp_sal_schedule.period_index = pr_edtr_sal_period.period_index) and is_del = 0 and is_valid = 1 "+
						" order by period_to asc";
			PreparedStatement pstGetSalPeriods = dbOP.getPreparedStatement(strSQLQuery);

			//interest unit: 0 - per annum, 1 - per month


			//get the last loan to generate schedule.
			strSQLQuery = "select ret_loan_index, start_date, amount, interest_val, interest_unit, "+
				" interest_dur, payable_bal, schedule_basis, loan_type from retirement_loan "+
				" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) "+
				" where retirement_loan.is_valid = 1 and is_finished = 0 "+
				" and payable_bal > 0 "+
				" and user_index = ? "+
				" and retirement_loan.code_index = ? ";

			PreparedStatement pstGetLastLoan = dbOP.getPreparedStatement(strSQLQuery);

			boolean bolUseFlat = WI.fillTextValue("use_flat").equals("1");

			strSQLQuery = new StringBuffer("insert into ret_loan_schedule(user_index, code_index, payment_date, ").
				append(" total_payment, principal_pay, interest_pay, principal_bal, loan_type, ").
				append(" ret_loan_index, term_count) values (? , ?").append(
					", ?, ?, ? , ?, ?,").append(" ?, ?, ?)").toString();

			PreparedStatement pstmntInsert = dbOP.getPreparedStatement(strSQLQuery);

			vLoan = CommonUtil.convertCSVToVector(strLoanCSV);
			if(vLoan == null || vLoan.size() == 0) {
				strErrMsg = "Follow correct format for uploading";
				return false;
			}
			// Each loan takes 8 CSV fields, in this order: employee ID, loan amount, payable
			// balance, monthly amount, release date, start of deduction, deduction period and
			// collection period.
			if((vLoan.size() % 8) != 0) {
				strErrMsg = "Invalid CSV entered. CSV should be in sets of 8";
				return false;
			}

			// Auto-commit stays off, and each CSV row's loan and schedule are committed together
			// at the end of that row. An error on a later row does not undo rows that were already
			// committed.
			dbOP.forceAutoCommitToFalse();
			for(int i = 0; i < (vLoan.size()); i += 8) {
				iDay1 = 0;
				iDay2 = 0;
				odDateTo = null;
				oPeriod1 = null;
				oPeriod2 = null;
				bolFirst = false;
				iDiff = 0;
				strSalaryType = null;
				bolIsOneComputation = false;
				strEmpIndex = null;
				strEmpID = (String)vLoan.elementAt(i);
				pstMapUID.setString(1, strEmpID);

				rs = pstMapUID.executeQuery();
				if(rs.next()) {
					strEmpIndex = rs.getString(1);
				}rs.close();

				if(strEmpIndex == null || strEmpIndex.length() == 0 || strEmpID == null) {
					strErrMsg = "Invalid ID : "+strEmpID;
					dbOP.rollbackOP();
					return false;
				}
				strLoanAmt = (String)vLoan.elementAt(i+1);
				strLoanAmt = ConversionTable.replaceString(strLoanAmt, ",", "");
				try {
				// Commas are stripped first, so 1,500.00 parses. A blank, zero or non-numeric
				// amount stops the whole upload.
				if(strLoanAmt.length() == 0 || Double.parseDouble(strLoanAmt) == 0d) {
					strErrMsg = "Invalid loan amount : "+strEmpID;
					dbOP.rollbackOP();
					return false;
				}
				}
				catch(NumberFormatException nfe) {
					strErrMsg = strLoanAmt+" is not a valid loan amount : "+strEmpID;
					dbOP.rollbackOP();
					return false;
				}
				strPayableBal = (String)vLoan.elementAt(i+2);
				strPayableBal = ConversionTable.replaceString(strPayableBal, ",", "");
				try {
				if(strPayableBal.length() == 0 || Double.parseDouble(strPayableBal) == 0d) {
					strErrMsg = "Invalid payable amount : "+strEmpID;
					dbOP.rollbackOP();
					return false;
				}
				}
				catch(NumberFormatException nfe) {
					strErrMsg = strPayableBal+" is not a valid loan amount : "+strEmpID;
					dbOP.rollbackOP();
					return false;
				}

				strMonthlyAmt = (String)vLoan.elementAt(i+3);
				
				
				try {
				// Commas are not removed before this parse, so a value like 1,500 is rejected
				// here. The amount must be above 0.
				if(strMonthlyAmt.length() == 0 || !(Double.parseDouble(strMonthlyAmt) > 0d)) {
					strErrMsg = "Invalid monthly amortization : "+strEmpID;
					dbOP.rollbackOP();
					return false;
				}
				}
				catch(NumberFormatException nfe) {
					strErrMsg = strMonthlyAmt+" is not a valid loan amount : "+strEmpID;
					dbOP.rollbackOP();
					return false;
				}
				
				strReleaseDate = (String)vLoan.elementAt(i+4);
				strReleaseDate = ConversionTable.convertTOSQLDateFormat(strReleaseDate);
				if(strReleaseDate == null || strReleaseDate.length() == 0)
				{
					strErrMsg = "Invalid loan date : "+strEmpID;
					dbOP.rollbackOP();
					return false;
				}
				strStartDed = (String)vLoan.elementAt(i+5);
				strStartDed = ConversionTable.convertTOSQLDateFormat(strStartDed);
				if(strStartDed == null || strStartDed.length() == 0)
				{
					strErrMsg = "Invalid start of deduction date format: "+strEmpID;
					dbOP.rollbackOP();
					return false;
				}
				strDeductPeriod = (String)vLoan.elementAt(i+6);
				try {
				// Deduction period must be a non-negative integer. 0 deducts on every cutoff, 1
				// uses cutoff 1 only, and any other value uses cutoff 2 only.
				if(strDeductPeriod.length() == 0 || Integer.parseInt(strDeductPeriod) < 0) {
					strErrMsg = "Invalid deduction period : "+strEmpID;
					dbOP.rollbackOP();
					return false;
				}
				}
				catch(NumberFormatException nfe) {
					strErrMsg = strDeductPeriod+" is not a valid loan amount : "+strEmpID;
					dbOP.rollbackOP();
					return false;
					
				}
				strTemp = null;
				
				pstCheckExist.setString(1, strEmpIndex);
				pstCheckExist.setString(2, strCodeIndex);
				rs = pstCheckExist.executeQuery();
					if(rs.next()) {
						strTemp = rs.getString(1);
					}
				if(strTemp != null) {
					strErrMsg = "Cannot add a new loan. Employee still has an active loan. "+
						strEmpID;
					dbOP.rollbackOP();
					return false;
				}

				dPayable = Double.parseDouble(strPayableBal);
				dTermMonth = Double.parseDouble(strMonthlyAmt);
				// Term count is the whole number of monthly amounts in the payable balance, plus
				// one more when the leftover is at least 1. For example, 10000 / 3000 gives 3 with
				// 1000 left, so 4 terms; 9000.50 / 3000 gives 3 with 0.50 left, so 3 terms.
				iTerms = (int)(dPayable / dTermMonth);
				dTemp2 = dPayable - dTermMonth * iTerms;
				if(dTemp2 >= 1)
					iTerms = iTerms + 1;
				strTerms = Integer.toString(iTerms);
				strMonthlyAmt = WI.getStrValue(strMonthlyAmt, "0");
				strMonthlyAmt = ConversionTable.replaceString(strMonthlyAmt, ",", "");
				if (dPayable <= 0) {
					strErrMsg = "Please enter valid payable balance." + strEmpID;
					return false;
				}
				strCollectionPeriod = WI.getStrValue((String)vLoan.elementAt(i+7), null);
				// Loan type 2 never stores a collection period.
				if(strLoanType.equals("2"))
					strCollectionPeriod = null;
				if(strCollectionPeriod != null && strCollectionPeriod.length() > 32) {
					strErrMsg = "Collection period is limited only to 32 characters." + strEmpID;
					return false;
				}
				dbOP.forceAutoCommitToFalse();

				pstInsert.setString(1, strEmpIndex);
				pstInsert.setString(2, strCodeIndex);
				pstInsert.setString(3, strLoanAmt);
				pstInsert.setString(4, strTerms);
				pstInsert.setString(5, strReleaseDate);
				pstInsert.setString(6, strPayableBal);
				pstInsert.setString(7, strStartDed);
				pstInsert.setString(8, strMonthlyAmt);
				pstInsert.setString(9, strCollectionPeriod);
				pstInsert.executeUpdate();

				//get the loan just inserted.

				pstGetLastLoan.setString(1, strEmpIndex);
				pstGetLastLoan.setString(2, strCodeIndex);
				// This reads back the row just inserted. The active-loan check above guarantees
				// that no other unfinished loan with a positive balance exists for this user and
				// code, so the only match is the new one.
				rs = pstGetLastLoan.executeQuery();
				if(rs.next()) 
				{
					strRetLoanIndex = rs.getString(1);
					strStartDate = rs.getString(2);
					dLoanAmt = rs.getDouble(3);
					dInterestRate = rs.getDouble(4);
					iInterestUnit = rs.getInt(5);
					dPayableBal = rs.getDouble(7);
					// From here on strLoanType holds the value read from the loan code. The
					// collection-period check for later CSV rows uses this value instead of the
					// request value.
					strLoanType = rs.getString(9);
				}
				else {
					rs.close();
					strErrMsg = "No Record found";
					dbOP.rollbackOP();
					return false;
				}
				rs.close();

				dMonthlyAmt = Double.parseDouble(strMonthlyAmt);

				if(strSchCode == null)
					strSchCode = "";

				pstGetSalaryInfo.setString(1,strEmpIndex);
				pstGetSalaryInfo.setString(2,strStartDate);
				pstGetSalaryInfo.setString(3,strStartDate);
				pstGetSalaryInfo.setString(4,strStartDate);					

				//now get the salary information valid at the start date.
				rs = pstGetSalaryInfo.executeQuery();
				if(rs.next()){
					strSalaryType = rs.getString(1);
					bolIsOneComputation = rs.getInt(2) == 1;
				}
				rs.close();

				if(strSalaryType == null || strSalaryType.length() == 0) {
					strErrMsg = "Salary information not created. "+strEmpID;
					dbOP.rollbackOP();
					return false;
				}

				//get the period_to of the salary period containing the start date.
				pstGetPeriodTo.setString(1, strStartDate);
				pstGetPeriodTo.setString(2, strEmpIndex);
				rs = pstGetPeriodTo.executeQuery();
				if(rs.next())
					odDateTo = rs.getDate(1);
				rs.close();

				if(odDateTo == null){ // date is blank.
					strErrMsg = "Create salary period where starting payment is under.";
					dbOP.rollbackOP();
					return false;
				}

				// This branch serves twice-a-month payroll. It needs the first period_to of cutoff
				// 1 and of cutoff 2 on or after the period that contains the start date. All other
				// cases use the first cutoff 5 period instead.
				if(!strSalaryType.equals("3") && !strSchCode.startsWith("AUF") && !strSchCode.startsWith("LCP") && !bolIsOneComputation) {
					
					pstGetSalPeriods.setString(1,ConversionTable.convertTOSQLDateFormat(odDateTo));
					pstGetSalPeriods.setString(2, strEmpIndex);
					rs = pstGetSalPeriods.executeQuery();
					while(rs.next()) {
						if(rs.getInt(2) == 1)
							oPeriod1 = rs.getDate(1);
						if(rs.getInt(2) == 2)
							oPeriod2 = rs.getDate(1);
						if(oPeriod1 != null && oPeriod2 != null)
							break;
					}
					rs.close();
					if(oPeriod1 == null){ // date is blank.
						strErrMsg = "Lacks First period schedule."+strEmpID;
						dbOP.rollbackOP();
						return false;
					}
					CalTemp.setTime(oPeriod1);
					iDay1 = CalTemp.get(Calendar.DATE);
					
					if(oPeriod2 == null){ // date is blank.
						strErrMsg = "Lacks Second period schedule.";
						dbOP.rollbackOP();
						return false;
					}
				
					CalTemp1.setTime(oPeriod2);
					iDay2 = CalTemp1.get(Calendar.DATE);
					iDiff = ConversionTable.differenceInDays(oPeriod1, oPeriod2);
					if(iDiff > 0) // first period is the one before second period.
						bolFirst = true;
					
				}
				else {
					pstGetSalPeriods.setString(1,ConversionTable.convertTOSQLDateFormat(odDateTo));
					pstGetSalPeriods.setString(2, strEmpIndex);
					rs = pstGetSalPeriods.executeQuery();
					while(rs.next()) {
						if(rs.getInt(2) == 5){
							oPeriod1 = rs.getDate(1);
							break;
						}
					}
					rs.close();
					if(oPeriod1 == null){ // date is blank.
						strErrMsg = "Create a salary period when the first payment will be made."+strEmpID;
						dbOP.rollbackOP();
						return false;
					}
					CalTemp.setTime(oPeriod1);
					iDay1 = CalTemp.get(Calendar.DATE);
					
				}

				// Deduction period 0 means the amount is collected on both cutoffs, so each cutoff
				// takes half. For example, a monthly amount of 3000 becomes 1500 per cutoff.
				if(strDeductPeriod.equals("0") && !strSalaryType.equals("3") && !strSchCode.startsWith("AUF") &&
					!strSchCode.startsWith("LCP") && !bolIsOneComputation) {
					dMonthlyAmt /= 2.0d;	
				}
				// The halved amount is rounded to two decimals. If it rounds down to 0, the upload
				// is rejected.
				dMonthlyAmt = CommonUtil.formatFloatToCurrency(dMonthlyAmt, 2);
				if(!(dMonthlyAmt > 0d)) {
					strErrMsg = "Invalid monthly amortization : "+strEmpID;
					dbOP.rollbackOP();
					return false;
				}
				if(iInterestUnit == 0){
					iDivisor = 12;
				}
				else{
					iDivisor = 1;		
				}
				// Flat interest is based on the original loan amount. With 12000 at a rate of 12
				// per annum (unit 0), it is 12000 * 12 / 12 / 100 = 120 per month. With unit 1 the
				// divisor is 1, so the rate applies per month.
				dFlatInterest =  (dLoanAmt * dInterestRate)/ iDivisor/100;
				// The schedule is run down from the payable balance, not from the original amount.
				dLoanAmt = dPayableBal;
				while(dLoanAmt > 0)
				{
					dInterestAmt = dFlatInterest;
					if(dLoanAmt < dMonthlyAmt)
						dMonthlyAmt = dLoanAmt;
					// The last installment takes any remainder under 3 so no tiny balance is left.
					// For example, with 1502 left and 1500 due, this pays 1502 and the balance
					// becomes 0.
					if((dLoanAmt - dMonthlyAmt) < 3d)// so there is no 0.04 amount on balance...
						dMonthlyAmt = dLoanAmt;
					dLoanAmt = dLoanAmt - dMonthlyAmt;
					if(!strDeductPeriod.equals("0") && !strSalaryType.equals("3") && !strSchCode.startsWith("AUF") &&
						!strSchCode.startsWith("LCP") && !bolIsOneComputation){
						if(strDeductPeriod.equals("1")){
							if(!bolUseFlat)
								dInterestAmt = (dLoanAmt * dInterestRate)/ iDivisor/100;
							CalTemp.setTime(oPeriod1);
							strPaymentDate = ConversionTable.convertTOSQLDateFormat(oPeriod1);
							CalTemp.add(Calendar.MONTH, 1);
							// Calendar.add clamps a short month, so 31 Jan plus one month gives 28
							// Feb. The next add would then stay on the 28th, so the original day
							// is put back where the month allows it; 28 Mar becomes 31 Mar.
							if(CalTemp.get(Calendar.DATE) < iDay1){
								if(CalTemp.getActualMaximum(Calendar.DATE) < iDay1)
									CalTemp.set(Calendar.DATE, CalTemp.getActualMaximum(Calendar.DATE));
								else
									CalTemp.set(Calendar.DATE, iDay1);
							}
							oPeriod1 = CalTemp.getTime();
						}
						else {
							if(!bolUseFlat)
								dInterestAmt = (dLoanAmt * dInterestRate)/ iDivisor/100;// full payment for month
							CalTemp1.setTime(oPeriod2);
							strPaymentDate = ConversionTable.convertTOSQLDateFormat(oPeriod2);
							CalTemp1.add(Calendar.MONTH, 1);
							if(CalTemp1.get(Calendar.DATE) < iDay2){
								if(CalTemp1.getActualMaximum(Calendar.DATE) < iDay2)
									CalTemp1.set(Calendar.DATE, CalTemp1.getActualMaximum(Calendar.DATE));
								else
									CalTemp1.set(Calendar.DATE, iDay2);
							}
							oPeriod2 = CalTemp1.getTime();
						}
					}
					else if(!strSalaryType.equals("3") && !strSchCode.startsWith("AUF") && !strSchCode.startsWith("LCP")  && !bolIsOneComputation)
					{
						if(bolFirst) {
							if(!bolUseFlat)
								dInterestAmt = (dLoanAmt * dInterestRate)/ iDivisor/100;
							// On the twice-a-month path each cutoff carries half of a month's
							// interest.
							dInterestAmt = dInterestAmt / 2;
							
							CalTemp.setTime(oPeriod1);
							strPaymentDate = ConversionTable.convertTOSQLDateFormat(oPeriod1);
							
							CalTemp.add(Calendar.MONTH, 1);
							oPeriod1 = CalTemp.getTime();
							bolFirst = false;
							
						}
						else {
								
							if(!bolUseFlat)
								dInterestAmt = (dLoanAmt * dInterestRate)/ iDivisor/100;
							dInterestAmt = dInterestAmt / 2;
							CalTemp1.setTime(oPeriod2);
							strPaymentDate = ConversionTable.convertTOSQLDateFormat(oPeriod2);
							CalTemp1.add(Calendar.MONTH, 1);
							if(CalTemp1.get(Calendar.DATE) < iDay2){
								if(CalTemp1.getActualMaximum(Calendar.DATE) < iDay2)
									CalTemp1.set(Calendar.DATE, CalTemp1.getActualMaximum(Calendar.DATE));
								else
									CalTemp1.set(Calendar.DATE, iDay2);
							}
							oPeriod2 = CalTemp1.getTime();
							// Payments alternate between the two cutoffs, so the next one is taken
							// from period 1.
							bolFirst = true;	
						}
															
					}
					else {
						CalTemp.setTime(oPeriod1);
						strPaymentDate = ConversionTable.convertTOSQLDateFormat(oPeriod1);
						CalTemp.add(Calendar.MONTH, 1);
						if(CalTemp.get(Calendar.DATE) < iDay1){
							if(CalTemp.getActualMaximum(Calendar.DATE) < iDay1)
								CalTemp.set(Calendar.DATE, CalTemp.getActualMaximum(Calendar.DATE));
							else
								CalTemp.set(Calendar.DATE, iDay1);
						}
							oPeriod1 = CalTemp.getTime();
						
					}

					if(Integer.parseInt(strLoanType) > 2)// no interest for loan types above 2
						dInterestAmt = 0d;

					dTotalPay = dMonthlyAmt + dInterestAmt;

					// An installment under 1 is not written, but it still reduces the running
					// balance.
					if(dMonthlyAmt >= 1){
						pstmntInsert.setString(1, strEmpIndex);
						pstmntInsert.setString(2, strCodeIndex);
						pstmntInsert.setString(3,  strPaymentDate);
						pstmntInsert.setDouble(4, CommonUtil.formatFloatToCurrency(dTotalPay));
						pstmntInsert.setDouble(5, CommonUtil.formatFloatToCurrency(dMonthlyAmt));
						pstmntInsert.setDouble(6, CommonUtil.formatFloatToCurrency(dInterestAmt));
						pstmntInsert.setDouble(7,CommonUtil.formatFloatToCurrency(dLoanAmt));//-- updated with loan balance.
						pstmntInsert.setString(8,strLoanType);
						pstmntInsert.setString(9,strRetLoanIndex);
						// term_count is left null for uploaded schedules.
						pstmntInsert.setString(10,null);
						pstmntInsert.executeUpdate();
					}

				}
				dbOP.commitOP();
			}
			if(strErrMsg != null)
				return false;
			return true;
		}
		catch(SQLException sqle)
		{
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;

			ErrorLog.logError("Error in SQLQuery :", strErrorToLog, "PRRetirementLoan", "uploadExistingLoans(..)");
			sqle.printStackTrace();
			System.out.println(strSQLQuery);
			return false;
		}
	}



  //////////////////////////////////////// schedule area

  // This method can update the schedule for a loan
  // but this is for manual updating of loan schedule.
  public Vector manualUpdateLoanSchedule(DBOperation dbOP, HttpServletRequest req, int iAction)
  {
    Vector vRetResult = new Vector();
    String strSQLQuery = null;
    ResultSet rs = null;

    WebInterface WI = new WebInterface(req);
	String strInfoIndex = WI.fillTextValue("info_index");
	dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
	String strRetLoanIndex = WI.fillTextValue("ret_loan_index");
	String strTemp = null;

	// Action 3 returns one schedule of the loan and action 4 returns all of them, oldest payment
	// date first. Each row adds 8 elements: index, date, total, principal, interest, loan type,
	// paid principal, paid interest.
	if(iAction == 3 || iAction == 4){//view
		strSQLQuery = "select schedule_index, payment_date, total_payment, principal_pay, interest_pay, "+
					" loan_type, paid_principal, paid_interest "+
					" from ret_loan_schedule "+
					" where ret_loan_index = ?";
		if(iAction == 3)
			strSQLQuery += " and schedule_index = ?";

		strSQLQuery += " order by payment_date asc ";
		
		try	{
			PreparedStatement pstViewSched = dbOP.getPreparedStatement(strSQLQuery);
			pstViewSched.setString(1, strRetLoanIndex);
			if(iAction == 3)
				pstViewSched.setString(2, strInfoIndex);
			rs = pstViewSched.executeQuery();
			while(rs.next())	{
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(3),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(4),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(5),2));
				vRetResult.addElement(rs.getString(6));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(7),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(8),2));
			}
			rs.close();
		}
		catch(SQLException sqlE)	{
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in SQLQuery :", strErrorToLog,"PRRetirementLoan", "manualUpdateLoanSchedule(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}

		return vRetResult;
	}

		
	if(iAction == 1){	// save 	
		PreparedStatement pstUpdateSched = null;
		String strSchedule = null;
		String strPrincipal = null;
		String strInterest = null;
		double dPrincipal = 0d;
		
		int iMaxItems = Integer.parseInt(WI.fillTextValue("recordcount"));
		try{
			String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
			if(strAuthID == null){
				strErrMsg = "You are logged out by the system. Please login again.";
				return null;
			}

			strSQLQuery = "update ret_loan_schedule set principal_pay = ? , interest_pay = ? , "+
				" last_mod_date = '"+WI.getTodaysDate()+"', last_mod_by = "+strAuthID+
				" where schedule_index = ?";
			pstUpdateSched = dbOP.getPreparedStatement(strSQLQuery);
			
			// Form rows are numbered from 1 and the loop stops before recordcount, so a form with
			// rows 1 to N must send recordcount N + 1. Rows without a save_ flag are left
			// untouched.
			for(int i = 1; i < iMaxItems; i++){
				dPrincipal = 0d;
			
				strSchedule = WI.fillTextValue("schedule_"+i);
				if(WI.fillTextValue("save_"+i).length() == 0) {
					continue;
				}
				strPrincipal = WI.fillTextValue("principal_amt_"+i);
				strInterest  = WI.fillTextValue("interest_amt_"+i);
				// Blank amounts are stored as 0 instead of failing the number parse.
				strPrincipal = WI.getStrValue(strPrincipal,"0");
				strInterest = WI.getStrValue(strInterest,"0");
				
				dPrincipal = Double.parseDouble(WI.getStrValue(strPrincipal,"0"));
				
				pstUpdateSched.setDouble(1,dPrincipal);
				pstUpdateSched.setDouble(2,Double.parseDouble(strInterest));
				pstUpdateSched.setString(3,strSchedule);
				
				pstUpdateSched.executeUpdate();
			}
		}
		catch(SQLException sqlE)	{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in select", strErrorToLog,"PRRetirementLoan", "operateOnLoanSchedule(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	}

    // delete
    if(iAction == 0)
    {
      try
      {
        // A schedule that any valid salary deduction already points to counts as paid and must not
        // be deleted.
        strSQLQuery = "select count(*) from pr_edtr_salary_othded where LOAN_SCHED_INDEX = ? and is_valid = 1 ";
		PreparedStatement pstPaidCount = dbOP.getPreparedStatement(strSQLQuery);
		pstPaidCount.setString(1, strInfoIndex);
		rs = pstPaidCount.executeQuery();
		String strPaidCount = null;
		if(rs.next())
			strPaidCount = rs.getString(1);
		rs.close();
		if(strPaidCount != null && Integer.parseInt(strPaidCount) > 0){
			strErrMsg = "Cannot delete. Has already paid for the schedule";
			return null;
		}

		// read the principal of the schedule before its row is deleted
		String strScheduleIndex = null;
		strSQLQuery = "select ret_loan_index, principal_pay, schedule_index from ret_loan_schedule where schedule_index = ?";
		PreparedStatement pstSchedInfo = dbOP.getPreparedStatement(strSQLQuery);
		pstSchedInfo.setString(1, strInfoIndex);
        rs = pstSchedInfo.executeQuery();
		if(rs.next()){
			strRetLoanIndex = rs.getString(1);
			strTemp = rs.getString(2);
			strScheduleIndex = rs.getString(3);
		}
		rs.close();
		// An unknown schedule index returns an empty result without deleting anything or touching
		// the loan balance.
		if(strScheduleIndex == null)
			return vRetResult;
		strTemp = WI.getStrValue(strTemp,"0");

        strSQLQuery = "delete from ret_loan_schedule where schedule_index = "+strScheduleIndex;
        // A negative count from the helper is turned into an SQLException so the shared catch
        // block sets the error message and returns null.
        if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0){
			throw new SQLException();
		}
			
		// Both the balance and the loan amount drop by the deleted schedule's principal, so they
		// stay consistent with the remaining schedules; e.g. principal 500 on a balance of 3000
		// leaves 2500.
		strSQLQuery = " update retirement_loan set payable_bal = (payable_bal - "+strTemp+")"+
						", amount = (amount - "+strTemp+") "+
						" where ret_loan_index = "+strRetLoanIndex;
		if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0){
			throw new SQLException();
		}
        return vRetResult;
      }
      catch(SQLException sqle)
      {
        strErrMsg = "Error in connection. Please try again.";
        String strErrorToLog = "Error in sql Query : " + strSQLQuery ;
        ErrorLog.logError("Error in SQLQuery :", strErrorToLog,"PRRetirementLoan", "operateOnAmortization(..)");
        System.out.println(strSQLQuery);
        return null;
      }
    }

	
    return vRetResult;
  }
  
  // lists employees with an open loan of the selected type, or recomputes the payment dates of their unpaid schedules
  public Vector operateRecomputeLoanSchedule(DBOperation dbOP, HttpServletRequest req, int iAction){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		String strSQLQuery = null;
		String strCon      = null;

    	// The page size is an instance field, so once printing or view-all sets it to 0, later
    	// calls on the same object also pass 0.
    	if(WI.fillTextValue("print_page").equals("1") || WI.fillTextValue("view_all").equals("1")) 
    	  defSearchSize = 0;

		// A missing or zero page number becomes 1, the first page.
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		

		String strEmpID = ""; // default empty
		String strRetLoanIndex = WI.fillTextValue("CODE_INDEX");

		// The loan type index is concatenated into SQL, so only all-digit values are accepted.
		if(strRetLoanIndex == null || strRetLoanIndex.length() == 0 || !isDigitsOnly(strRetLoanIndex)) {
			strErrMsg = "Please select loan type.";
			return null;
		}

		///// search for employess ///////////////////////////////////////////////////
		if(iAction == 4){	// generate employees list
			String strEmpCatg = WI.fillTextValue("employee_category");
			if(strEmpCatg.length() == 0){ 
		  		strEmpCatg = "";
			}
			else if(strEmpCatg.equals("1")){
			  strEmpCatg = " and teaching_staff = 1 ";
			}
			else{ 
			  strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
			}

			String[] astrFieldName = {"INFO_FACULTY_BASIC.EMP_TYPE_INDEX", "INFO_FACULTY_BASIC.C_INDEX", "INFO_FACULTY_BASIC.D_INDEX"};
			String[] astrFieldValue	=	{WI.fillTextValue("emp_type_index"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index")};
			String[] astrCon = {"=","=","="};
			boolean[] abolIsString = {false, false, false};

            strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

			if(WI.fillTextValue("dept_filter").length() > 0){
				// Single quotes are doubled so the filter stays inside the SQL literal; it matches
				// department names starting with the text.
				strCon += " and department.d_name like '" +WI.fillTextValue("dept_filter").replace("'", "''")+ "%' ";
			}
			
			if(strEmpID.length() > 0){ 
			  strCon = WI.getStrValue(strEmpID, " and user_table.user_index = ", "", "");
			}
			


			String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")};
			String[] astrAscDesc         = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")};

			String strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
			if(strSortCon.length() == 0)
				strSortCon = " order by lname";
			
			try	{
				// Only open loans of the chosen type are listed: not finished, with a positive
				// balance, loan_type above 1, and the employee's auth_type_index not 4 or 6.
				strSQLQuery = " select user_table.user_index, id_number, fname, mname, lname, c_code, d_name, "+
					" ret_loan_code.loan_code, ret_loan_code.loan_name from user_table "+
					" join retirement_loan on (retirement_loan.user_index = user_table.user_index ) "+
					" join ret_loan_code on (ret_loan_code.code_index = retirement_loan.code_index ) "+
					" join info_faculty_basic on (info_faculty_basic.user_index = user_table.user_index)"+
					" left join college on (college.c_index = info_faculty_basic.c_index)"+
					" left join department on (department.d_index = info_faculty_basic.d_index) "+
					" where user_table.is_valid = 1 "+strEmpCatg+strCon+
					" and retirement_loan.is_valid = 1 "+
					" and ret_loan_code.CODE_INDEX = "+strRetLoanIndex+
					" and ret_loan_code.loan_type > 1 AND ret_loan_code.IS_VALID = 1 AND ret_loan_code.IS_DEL = 0 "+
					" and ((auth_type_index <> 6 and auth_type_index <> 4) or auth_type_index is null) "+
					" and is_finished = 0 and payable_bal > 0 ";



        //if team is selected, get employees belonging to the team.
				if(WI.fillTextValue("team_index").length() > 0) {
				  // The team index is also concatenated into SQL, so non-digit input yields no
				  // result instead of a query.
				  if(!isDigitsOnly(WI.fillTextValue("team_index"))) {
				    strErrMsg = "No result found";
				    return null;
				  }
				  strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
				    " and member_index = user_table.user_index  "+
					" and team_index = "+WI.fillTextValue("team_index")+" )";
				}

				// Each employee row adds 9 elements, matching the 9 selected columns.
				vRetResult = executeQuery(strSQLQuery +strSortCon,9,dbOP,strJumpTo, defSearchSize);
				if(vRetResult == null || vRetResult.size() == 0){
					strErrMsg = "No result found";
					return null;
				}
			}
			catch(SQLException sqlE)	{
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,"PReDTRME", "operateOnBatchRecomputeAll(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}

    //// save results ==> Recompute ////////////////////////
    if(iAction == 1){// recompute each selected employee
      int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
	  String strUserIndex = null;
      
      // Rows run from 1 to emp_count - 1. The first failing employee ends the loop with null;
      // employees before it were already committed by resetSchedulePerEmployee.
      for(int i = 1; i < iMaxItems; i++) {
      	strEmpID = WI.fillTextValue("id_number_"+i);
		if(WI.fillTextValue("save_"+i).length() == 0 || strEmpID.length() == 0) {
	       continue;
		}

		strUserIndex = dbOP.mapUIDToUIndex(strEmpID);
        if(!resetSchedulePerEmployee(dbOP, strUserIndex, strRetLoanIndex)) {
	       return null;
		}
	  }

      // if all employees processed, commit to database.
      dbOP.forceAutoCommitToTrue();
    }

	return vRetResult;
  }

  private static boolean isDigitsOnly(String strValue){
		if(strValue == null || strValue.length() == 0)
			return false;
		for(int i = 0; i < strValue.length(); i++){
			if(!Character.isDigit(strValue.charAt(i)))
				return false;
		}
		return true;
  }

  /**
   * Reassigns the payment dates of one employee's unpaid schedules on the first matching open loan
   * to successive payroll period end dates. Returns true when there is nothing to reschedule.
   */
  private boolean resetSchedulePerEmployee(DBOperation dbOP, String strEmpIndex, String strLoanTypeIndex){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by the system. Please login again.";
			return false;
		}
					
  		WebInterface WI = new WebInterface(super.req);
  		ResultSet rs = null;
  		Vector vScheduleIndex = null;
		boolean bolUseFirstFourWeeks = false;

	  	String strSQLQuery           = null;
		String strSalaryType         = null;
	  	String strDeductPeriod       = null;
	  	String strRetLoanIndex       = null;
		String strStartDate          = ConversionTable.convertTOSQLDateFormat(Calendar.getInstance().getTime());

		String strLoanStartSQLDate   = null;
		String strPaymentDate        = null;

		String strSchCode = dbOP.getSchoolIndex();
		if(strSchCode == null) strSchCode ="";
		
		try {
		  String strUseForWeeks = WI.fillTextValue("use_4");
		  if(strUseForWeeks != null && strUseForWeeks.equals("1"))
		  	bolUseFirstFourWeeks = true;
			
		  PreparedStatement pstUpdateLoanSchedule = null;
		  strSQLQuery = "update RET_LOAN_SCHEDULE set payment_date = ? where SCHEDULE_INDEX = ?";
		  pstUpdateLoanSchedule = dbOP.getPreparedStatement(strSQLQuery);
		  
		  strSQLQuery  = " select ret_loan_index,deduction_period,START_DATE from retirement_loan where is_valid = 1 and USER_INDEX = "+strEmpIndex+
		  				 " and CODE_INDEX = "+strLoanTypeIndex+
						 " and RETIREMENT_LOAN.IS_FINISHED = 0  and payable_bal > 0";
		  rs = dbOP.executeQuery(strSQLQuery);
		  if(rs.next()){
		  		strRetLoanIndex = rs.getString(1);
				// A missing deduction period becomes "0", which adds no sal_period filter below,
				// so every period qualifies.
				strDeductPeriod = WI.getStrValue(rs.getString(2),"0");
				strLoanStartSQLDate = ConversionTable.convertTOSQLDateFormat(rs.getDate(3));
		  }
		  rs.close();
		  if(strDeductPeriod == null || strRetLoanIndex == null){
				strErrMsg = "Error getting the other loan information";
				return false;		  		
		  }

		  // Only schedules with no paid principal and no external payment are moved; paid ones
		  // keep their dates.
		  strSQLQuery = " select SCHEDULE_INDEX from RET_LOAN_SCHEDULE  where USER_INDEX = "+strEmpIndex+
						" and CODE_INDEX = "+strLoanTypeIndex+" and LOAN_TYPE > 1 " +
						" and PAID_PRINCIPAL is null  "+
						" and external_pay = 0 "+
						" and RET_LOAN_INDEX = "+strRetLoanIndex+" order by PAYMENT_DATE asc";

		  rs = dbOP.executeQuery(strSQLQuery);
		  vScheduleIndex = new Vector();
		  while(rs.next())
		  { vScheduleIndex.addElement(rs.getString(1));}
		  rs.close();
		  if(vScheduleIndex == null || vScheduleIndex.size() < 1){
		  		return true;
		  }

		  // Only the existence of a salary record effective today is checked; its value is not
		  // used afterwards.
		  strSQLQuery = "select salary_period from pr_salary_main  where is_del = 0 and user_index = "+strEmpIndex+
						" and ((validity_date_fr <='"+strStartDate+"' and validity_date_to is null) "+
						" or (validity_date_fr <='"+strStartDate+"' and validity_date_to >='"+strStartDate+"')) "+
						" order by validity_date_fr desc";
		  rs = dbOP.executeQuery(strSQLQuery);
		  if(rs.next()){
		  	strSalaryType = rs.getString(1);
		  }
		  rs.close();
		  if(strSalaryType == null){
		  	strErrMsg = "Create salary type for the employee.";
			return false;
		  }

		  String strPeriodIndex = null;
		  strSQLQuery = " select PERIOD_INDEX from pr_emp_sal_schedule where user_index = "+strEmpIndex;
		  strPeriodIndex = dbOP.getResultOfAQuery(strSQLQuery, 0);
		  if(strPeriodIndex == null || strPeriodIndex.length() < 1){
		  	strErrMsg = "No salary schedule found.";
		  	dbOP.rollbackOP();
		  	return false;
		  }

		  // Periods ending before the loan start are skipped, as are period end dates already
		  // taken by a paid or externally paid schedule of this loan, so no date is used twice.
		  strSQLQuery = "select period_to,sal_period from pr_edtr_sal_period where period_to >= '"+strLoanStartSQLDate+"'"+
		  				" and is_del = 0 and PERIOD_INDEX = "+ strPeriodIndex + "  and not exists (  "+
						"         select * from RET_LOAN_SCHEDULE where RET_LOAN_INDEX = "+ strRetLoanIndex +
						"             and ( isnull(PAID_PRINCIPAL,0) > 0 or external_pay > 0 )   "+
						"             and  PAYMENT_DATE = period_to "+
						" )";

		  // Deduction period 1 or 2 limits the dates to salary periods with the same sal_period
		  // value.
		  if(strDeductPeriod.equals("1"))
		   strSQLQuery = strSQLQuery +" and sal_period = 1 ";
		  if(strDeductPeriod.equals("2"))
		    strSQLQuery = strSQLQuery +" and sal_period = 2 ";
		  strSQLQuery = strSQLQuery +" order by period_to asc ";
		  
		  rs = dbOP.executeQuery(strSQLQuery);
		  int iCount = 0;
		  // The nth unpaid schedule gets the nth eligible period end; e.g. schedules A, B, C and
		  // periods P1 to P4 give A to P1, B to P2, C to P3. If there are fewer periods than
		  // schedules, the remaining schedules keep their old dates.
		  while(rs.next() && iCount < vScheduleIndex.size()){
			strPaymentDate = ConversionTable.convertTOSQLDateFormat(rs.getDate(1));
			// With use_4 set, periods of sal_period 6 are skipped and do not take up a schedule.
			if(rs.getString(2).equals("6"))
			{
				if(bolUseFirstFourWeeks)
					continue;
			}

			pstUpdateLoanSchedule.setString(1, strPaymentDate);
			pstUpdateLoanSchedule.setString(2,(String)vScheduleIndex.elementAt(iCount));
			pstUpdateLoanSchedule.executeUpdate();
			
		    iCount++;
		  }

		  rs.close();
		  dbOP.commitOP();
		  return true;
		}
		catch(SQLException sqlE)
		{
		  strErrMsg = "Error in connection. Please try again.";
		  String strErrorToLog = "Error in sql Query : " + strSQLQuery ;
		  ErrorLog.logError("Error in SQLQuery :", strErrorToLog,"PRRetirementLoan", "extendLoanSechedule(..)");
		  System.out.println(strSQLQuery);
		  sqlE.printStackTrace();
		  dbOP.rollbackOP();
		  return false;
		}
	}


	/**
	 * Sums valid retirement-loan deductions per employee for the requested salary period and loan
	 * code, ordered by college, department and last name.
	 */
	public Vector getLoanSummaryForPeriod(DBOperation dbOP, String strLoanCodeIndex){
		String strSQLQuery = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		
		try {
			//get school index.
			String strSchCode = dbOP.getSchoolIndex();
			if(strSchCode == null) strSchCode = "";
			
			// A missing jumpto or a jumpto of "0" both start at page 1.
			String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
			if(strJumpTo.compareTo("0") == 0) 
				strJumpTo = "1";
			// defSearchSize is a field and is never reset, so after a print or view-all request
			// every later call on this object also uses 0.
			if(WI.fillTextValue("print_pg").length() > 0) 
				defSearchSize = 0;
			if(WI.fillTextValue("view_all").length() > 0) 
				defSearchSize = 0;
      
      
			//i have to get salary period index.
			//both indexes go into the query text, so only plain numbers are accepted.
			String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
			if(strSalPeriodIndex.length() == 0 || !strSalPeriodIndex.matches("\\d+"))
				return null;
			String strCodeIndex = WI.fillTextValue("code_index");
			if(strCodeIndex.length() == 0 || !strCodeIndex.matches("\\d+"))
				return null;
			
      //this will show data college wise..
			strSQLQuery = new StringBuffer().append("select user_table.user_index, info_faculty_basic.c_index,  info_faculty_basic.d_index, fname, mname, lname ,college.C_NAME,DEPARTMENT.D_NAME,  sum(ded_amount) ,LOAN_NAME  ").  
										append("from pr_edtr_salary_othded ").  
										append("  join PR_EDTR_SALARY on (PR_EDTR_SALARY.SALARY_INDEX = pr_edtr_salary_othded.SALARY_INDEX)").  
										append("  join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX)").  
										append("  join user_table on (PR_EDTR_MANUAL.user_index = user_table.user_index)").  
										append("  join info_faculty_basic on (PR_EDTR_MANUAL.user_index = info_faculty_basic.user_index)  ").  
										
										append("  left join college on (college.c_index = info_faculty_basic.c_index )").
										append("  left join department on (department.d_index = info_faculty_basic.d_index)").
										
										append("  join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) ").
										append(" join RET_LOAN_CODE on (RETIREMENT_LOAN.CODE_INDEX = RET_LOAN_CODE.CODE_INDEX)").
										
										append("  where pr_edtr_salary_othded.IS_VALID = 1  and isnull(ded_amount,0) > 0  AND SAL_PERIOD_INDEX = ").append(strSalPeriodIndex).
										append(" and RETIREMENT_LOAN.CODE_INDEX = ").append(strCodeIndex).
										append(" group by USER_TABLE.USER_INDEX,info_faculty_basic.c_index, ").
										append("  info_faculty_basic.d_index, fname, mname, lname ,LOAN_NAME,college.C_NAME, DEPARTMENT.D_NAME ").
										append(" order by c_name, d_name, lname").toString();
			// The select list has ten columns, the same as the 10 passed here, so a column added
			// to or removed from the query must change this number too.
			vRetResult = executeQuery(strSQLQuery, 10, dbOP, strJumpTo, defSearchSize);
			// An empty result is reported like a failed one, with null.
			if (vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No result found.";
				return null;
			}
			return vRetResult;
		}
		catch (SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in SQLQuery :", strErrorToLog,"PRRetirementLoan", "getLoanSummaryForPeriod(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			
			dbOP.rollbackOP();
			return null;
		}
	}

}
