package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.ReadPropertyFile;
import utility.WebInterface;

/**
 * Extends ConstructSearch, whose paged executeQuery, constructSortByCondition and
 * constructCondition the list and detail methods reuse. Most failure paths leave a readable
 * message in strErrMsg and return null or false, so callers check the return value first and then
 * call getErrMsg.
 */
public class PRExternalPayment extends ConstructSearch{

	/**
	 * Holds the message from the most recent failure. It is overwritten on each failure and never
	 * cleared on success, so it is only meaningful right after a call that returned null or false.
	 */
	private String strErrMsg;
	/**
	 * Page size passed to the paged executeQuery in getPeriodExtPayments. A print or view-all
	 * request sets it to 0, and it stays 0 for later calls on the same instance.
	 */
	public int defSearchSize = 15;
	private PreparedStatement pstUpdateMisc = null;
	
	//constructor
	public PRExternalPayment(HttpServletRequest req){
		this.req = req;
	}

	//returns the error string msg.
	public String getErrMsg(){
		return strErrMsg;
	}//end of method.
	
	//gets a list of loans and misc deduction with payable greater than 0.00.	
	public Vector getLoansMiscDedWithPayable(DBOperation dbOP, HttpServletRequest req){
		Vector vRetResult = new Vector(); ResultSet rs = null;
		String strSQLQuery = null;
		
		WebInterface WI = new WebInterface(req);									
		
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(strEmpIndex == null)
			return null;
		
		Vector vMiscDeductions = new Vector();
		Vector vLoans = new Vector();
		try{
			//get the misc deductions first
			strSQLQuery = "select post_deduct_index, pre_deduct_name, payable_bal "+
				" from pr_post_deduct "+
				" join preload_deduction on (pr_post_deduct.pre_deduct_index = preload_deduction.pre_deduct_index) "+
				" where payable_bal > 0 and is_finished = 0 "+
				" and user_index = "+strEmpIndex+" and is_valid = 1 ";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				// Misc row layout: slot 0 is post_deduct_index, slot 1 the deduction name and slot
				// 2 the formatted balance. The seven nulls keep the 10-slot stride that callers
				// step through.
				vMiscDeductions.addElement(rs.getString(1));					
				vMiscDeductions.addElement(rs.getString(2));
				vMiscDeductions.addElement(CommonUtil.formatFloat(rs.getDouble(3),2));		
				vMiscDeductions.addElement(null);		
				vMiscDeductions.addElement(null);		
				vMiscDeductions.addElement(null);		
				vMiscDeductions.addElement(null);
				vMiscDeductions.addElement(null);
				
				vMiscDeductions.addElement(null);
				vMiscDeductions.addElement(null);					
				//10 elements.
			}//end of while loop
			rs.close();
			//end of getting misc deductions...
			
			//get loans..
			strSQLQuery = " select  retirement_loan.ret_loan_index, loan_name, loan_type, amount, "+
        			" payable_bal,  0, retirement_loan.code_index, loan_code, reference_no "+
        			" from retirement_loan  "+
        			" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) "+
        			" where is_finished = 0 and payable_bal > 0 "+
        			" and user_index = "+strEmpIndex+" and retirement_loan.is_valid = 1 "+
					" and ret_loan_code.is_valid = 1 "+
					" group by retirement_loan.ret_loan_index, amount, "+
					" payable_bal, loan_name, loan_type, retirement_loan.code_index, "+
					" loan_code, reference_no ";

			// The grouped select returns each open, valid loan of the employee once, together with
			// its loan code, so each loan index appears at most once in vLoans.
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				// The loan index is stored as a Long so the vPayments.indexOf search below can
				// match it; Long.equals is true only for another Long of equal value.
				vLoans.addElement(new Long(rs.getLong(1)));
				vLoans.addElement(rs.getString(2));					
				vLoans.addElement(rs.getString(3));	//loan_type
				vLoans.addElement(CommonUtil.formatFloat(rs.getDouble(4), 2));//loan amount..
				vLoans.addElement(CommonUtil.formatFloat(rs.getDouble(5), 2));//payable balance.
				// Slot 5 reads the literal 0 from the select as a string. The loop below
				// overwrites it with the summed paid principal when the loan has payments.
				vLoans.addElement(rs.getString(6));//paid balance	
				vLoans.addElement(rs.getString(7));		//code index	
				vLoans.addElement(rs.getString(8));		//loan code	
				vLoans.addElement(rs.getString(9));		//reference number
				
				// Slot 9 is filled by the loop below with payable plus paid; slots 10 to 14 stay
				// null to keep the 15-slot stride.
				vLoans.addElement(null);//initial loan amount
				vLoans.addElement(null);
				vLoans.addElement(null);
				
				
				vLoans.addElement(null);
				vLoans.addElement(null);
				vLoans.addElement(null);
				//15 elements.
			}//end of while loop
			rs.close();
			//end of getting loan information ...
			
			Vector vPayments = new Vector();
			// Builds pairs of (loan index, total paid principal) over valid schedule rows of this
			// employee. Only rows with a positive paid_principal count.
			strSQLQuery = " select  ret_loan_index, sum(paid_principal) "+
					" from ret_loan_schedule "+
					" where user_index = "+strEmpIndex+" and is_valid = 1 and paid_principal > 0 "+
					" group by ret_loan_index ";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				// getInt is wrapped in a Long, not an Integer, so these keys are of the same type
				// as the Long keys in vLoans; an Integer key would never equal them in indexOf.
				vPayments.addElement(new Long(rs.getInt(1)));	
				vPayments.addElement(CommonUtil.formatFloat(rs.getDouble(2), 2));
			}
			rs.close();
			//end of getting payments information.
			
			//compute the initial loan amount from payable balance and paid amount....
			Long lIndex = null;			
			int iIndexOf = 0;
			double dInitialLoan = 0d;
			double dPayable = 0d;
			String strPayment = null;
			// Walks vLoans in steps of 15. For example, a loan with payable 4000.00 and paid
			// principal 6000.00 ends with slot 5 = 6000.00 and slot 9 = 10000.00.
			for(int i = 0; i < vLoans.size(); i = i + 15){
				dPayable = Double.parseDouble((String)vLoans.elementAt(i + 4));
				strPayment = null;
				lIndex = (Long)vLoans.elementAt(i);
				//check to find if it exist on payment.
				iIndexOf = vPayments.indexOf(lIndex);
				if(iIndexOf != -1){
					// Removing the matched key shifts its total into the same position, so the
					// next line reads that loan's paid amount from iIndexOf. The amount itself
					// stays in vPayments, which is returned at index 1.
					vPayments.remove(iIndexOf);
					strPayment = (String)vPayments.elementAt(iIndexOf);
					
					vLoans.setElementAt(strPayment, i + 5);
				}
				// A loan without payment rows counts as paid "0", so its initial amount equals its
				// payable balance.
				strPayment = WI.getStrValue(strPayment,"0");
				
				dInitialLoan = dPayable + Double.parseDouble(strPayment);
				vLoans.setElementAt(CommonUtil.formatFloat(dInitialLoan, 2), i + 9);
			}
			// The result order (loans, payments, misc) is positional; callers read by index 0, 1
			// and 2.
			vRetResult.addElement(vLoans);//0
			vRetResult.addElement(vPayments);//1
			vRetResult.addElement(vMiscDeductions);//2
			return vRetResult;
		}catch(SQLException sqlExp){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRExternalPayment", "getLoansMiscDedWithPayable(..)");
			System.out.println(strSQLQuery);
			sqlExp.printStackTrace();
			return null;}//end of try catch block
	}
	
	/**
	 * Applies one amount to a single loan (bolIsForLoan true, strRefIndex a ret_loan_index) or to
	 * a single misc deduction (strRefIndex a post_deduct_index), writing the new balances
	 * directly. It returns false with strErrMsg set when the session lacks userIndex, an index is
	 * not numeric, a misc amount exceeds its balance, or a query fails.
	 */
	public boolean operateOnExternalPayment(DBOperation dbOP, HttpServletRequest req, 
	String strPaymentIndex, String strRefIndex,
	double dAmount, boolean bolIsForLoan){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by the system. Please login again.";			
			return false;
		}
		
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		int iCount = 0;
		int iUpdated = 0;
		double dPayable = 0d;
		ResultSet rs = null;
		String strTemp = "";
		//the reference and payment indexes are placed in the queries, so only digits are accepted.
		if(strRefIndex == null || !strRefIndex.matches("\\d+") ||
			(strPaymentIndex != null && !strPaymentIndex.matches("\\d+"))){
			strErrMsg = "Reference index not found";
			return false;
		}
		try{
			new ReadPropertyFile().getImageFileExtn("EXT_LOAN_PAYMENT","1");
			String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
			// The loan branch returns true from inside this block, so the misc code after it runs
			// only when bolIsForLoan is false.
			if(bolIsForLoan){
				PreparedStatement pstUpdateSched = null;
				dPayable = 0d;
				Vector vLoanSched = new Vector();
				Vector vLoanInfo = new Vector();
				
				//get loan information....
				strSQLQuery = " select  amount, terms, release_date, payable_bal,  "+
				" total_adjustment,  reason, start_date, collection_period,  "+
				" monthly_amt, deduction_period,  schedule_basis, forward_bal, "+
				" loan_remarks, reference_no, initial_payable "+
				" from retirement_loan  "+
				" where ret_loan_index = "+strRefIndex;
				rs = dbOP.executeQuery(strSQLQuery);
				// dPayable starts from payable_bal and drives both the allocation stop and the
				// final balance. It stays 0 when no loan row matches the index.
				if(rs.next()){
					vLoanInfo.addElement(CommonUtil.formatFloat(rs.getDouble(1), 2));					
					vLoanInfo.addElement(rs.getString(2));
					vLoanInfo.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(3)));
					dPayable = rs.getDouble(4);
					vLoanInfo.addElement(CommonUtil.formatFloat(dPayable,2));
					vLoanInfo.addElement(CommonUtil.formatFloat(rs.getDouble(5),2));
					vLoanInfo.addElement(rs.getString(6));
					vLoanInfo.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(7)));
					vLoanInfo.addElement(rs.getString(8));
					vLoanInfo.addElement(CommonUtil.formatFloat(rs.getDouble(9),2));//monthly amount
					vLoanInfo.addElement(rs.getString(10));//deduction period..
					vLoanInfo.addElement(rs.getString(11));
					vLoanInfo.addElement(rs.getString(12));
					vLoanInfo.addElement(rs.getString(13));
					vLoanInfo.addElement(rs.getString(14));//reference number
					vLoanInfo.addElement(rs.getString(15));
				}
				rs.close();
				
				//update loan schedule
				strSQLQuery = " update ret_loan_schedule set "+
							" paid_principal = ?, paid_interest = ?, external_pay = ?, "+
							" payment_index = "+strPaymentIndex+", last_mod_date = '"+WI.getTodaysDate()+"', "+
							" last_mod_by = "+strAuthID+" where schedule_index = ?";
				// The statement is prepared once and bound per schedule row. The payment index,
				// the date and the editing user are fixed in its text.
				pstUpdateSched = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = " select  schedule_index, principal_sched, interest_sched, "+
						" principal_pay,  interest_pay, paid_principal, paid_interest, "+
						" external_pay "+
						" from ret_loan_schedule  "+
						" where ret_loan_index = "+strRefIndex+" and is_valid = 1 "+
						" and (paid_principal is null or paid_principal < principal_pay) "+
						" order by payment_date asc ";
				// Only unpaid valid rows are read, oldest payment_date first, so the amount is
				// applied from the earliest due row forward.
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vLoanSched.addElement(rs.getString(1));					
					vLoanSched.addElement(rs.getString(2));
					vLoanSched.addElement(rs.getString(3));
					vLoanSched.addElement(CommonUtil.formatFloat(rs.getDouble(4),2));
					vLoanSched.addElement(CommonUtil.formatFloat(rs.getDouble(5),2));
					vLoanSched.addElement(CommonUtil.formatFloat(rs.getDouble(6),2));
					vLoanSched.addElement(CommonUtil.formatFloat(rs.getDouble(7),2));
					vLoanSched.addElement(CommonUtil.formatFloat(rs.getDouble(8),2));					
					
					vLoanSched.addElement(null);
					vLoanSched.addElement(null);
					vLoanSched.addElement(null);
					vLoanSched.addElement(null);
					vLoanSched.addElement(null);
					vLoanSched.addElement(null);
					vLoanSched.addElement(null);
					//15 elements.
				}//end of while loop
				rs.close();
				double dPrincipal = 0d;
				double dInterest = 0d;
				double dPaidPrincipal = 0d;			
				double dPaidInterest = 0d;
				double dTotalPaid = 0d;
				
				for(int i = 0; i < vLoanSched.size(); i = i + 15){					
					strTemp = (String)vLoanSched.elementAt(i + 1);
					// Rows with principal_sched use the scheduled principal and interest; other
					// rows fall back to principal_pay and interest_pay.
					if(strTemp != null){
						dPrincipal = Double.parseDouble(WI.getStrValue(strTemp,"0"));
						strTemp = WI.getStrValue((String)vLoanSched.elementAt(i + 2),"0");
						dInterest  = Double.parseDouble(strTemp);
					}else{
						strTemp = WI.getStrValue((String)vLoanSched.elementAt(i + 3),"0");
						dPrincipal = Double.parseDouble(strTemp);
						strTemp = WI.getStrValue((String)vLoanSched.elementAt(i + 4),"0");
						dInterest  = Double.parseDouble(strTemp);
					}
					
					// Subtracting what is already paid leaves only the remaining principal and
					// interest of the row to be covered by this payment.
					double dPrevPrincipal = Double.parseDouble(WI.getStrValue((String)vLoanSched.elementAt(i + 5),"0"));
					double dPrevInterest = Double.parseDouble(WI.getStrValue((String)vLoanSched.elementAt(i + 6),"0"));
					dPrincipal = dPrincipal - dPrevPrincipal;
					dInterest = dInterest - dPrevInterest;
					
					// Interest is covered before principal. Example: amount 1000, remaining
					// interest 100 and principal 600 give 100 interest and 600 principal, leaving
					// 300 for the next row.
					if(dAmount > dInterest){
						dAmount = dAmount - dInterest;
						dPaidInterest = dInterest;
						dInterest = 0d;
					}else{
						dInterest = dInterest - dAmount;
						dPaidInterest = dAmount;
						dAmount = 0d;
					}
					
					if(dAmount > dPrincipal){
						dAmount = dAmount - dPrincipal;
						dPaidPrincipal = dPrincipal;
						dPrincipal = 0d;
					}else{
						dPrincipal = dPrincipal - dAmount;
						dPaidPrincipal = dAmount;						
						dAmount = 0d;
					}					
					dTotalPaid = dPaidPrincipal + dPaidInterest;
					// Only principal lowers the loan balance; the interest part of a payment does
					// not change payable_bal.
					dPayable = dPayable - dPaidPrincipal;
					
					// Paid columns are written as cumulative totals (previous plus this payment),
					// while external_pay receives only this row's total, replacing the value it
					// had.
					pstUpdateSched.setDouble(1, dPaidPrincipal + dPrevPrincipal);
					pstUpdateSched.setDouble(2, dPaidInterest + dPrevInterest);
					pstUpdateSched.setDouble(3, dTotalPaid);
					
					pstUpdateSched.setString(4, (String)vLoanSched.elementAt(i));
					pstUpdateSched.executeUpdate();
					// The loop ends once the amount is used up or the balance is exactly zero. Any
					// amount still left after the last open row is not applied anywhere.
					if(dAmount ==  0d || dPayable == 0d)
						break;
				}
				// A balance at or below zero marks the loan finished with is_finished 1; otherwise
				// it stays 0.
				String strIsFinished = "0";
				if(dPayable <= 0d)
					strIsFinished = "1";
				
				//update loan balance.
				strSQLQuery = " update retirement_loan set "+
						" is_started = 1 , payable_bal = "+ dPayable +
						" ,is_finished = "+strIsFinished +						
						" ,last_modified_by = "+strAuthID+
						" ,last_modified_date = '"+WI.getTodaysDate()+"' "+
						" where ret_loan_index = "+strRefIndex;
				
				// A negative result from the update is turned into an SQLException, so the catch
				// block sets strErrMsg and the method returns false.
				if( dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"retirement_loan",true) < 0)
					throw new SQLException();
				
				return true;
			}
			//++++++++++++++++++++++++
			strSQLQuery = " select  payable_bal, pre_deduct_name "+
						" from pr_post_deduct "+
						" join preload_deduction on (pr_post_deduct.pre_deduct_index = preload_deduction.pre_deduct_index) "+
						" where post_deduct_index = "+strRefIndex;
						
			// If no deduction row matches, dPayable stays 0 and strTemp stays empty, so the check
			// below rejects any positive amount.
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				dPayable = rs.getDouble(1);
				strTemp = rs.getString(2);
			}
			rs.close();
			
			if(dPayable < dAmount){
				strErrMsg = "Amount encoded is greater than the balance of the misc. deduction."+strTemp;
				return false;
			}
			
			// The deduction is finished only at exactly zero. Example: balance 500 and amount 500
			// leave 0 and is_finished 1; amount 200 leaves 300 and is_finished 0.
			dPayable = dPayable - dAmount;
			strTemp = "0";
			if(dPayable == 0d)
				strTemp = "1";
			
			strSQLQuery = " update pr_post_deduct set "+
						" payable_bal = "+dPayable+", is_deducted = 1, "+
						" is_finished = "+strTemp+", payment_index = "+strPaymentIndex+
						" ,external_pay = "+ dAmount+
						" where post_deduct_index = "+strRefIndex;
			iUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "pr_post_deduct", true);
			if(iUpdated < 0)
				throw new SQLException();
			iCount = iCount + iUpdated;
			//+++++++++++++++++++++++++++++
			return true;
		}catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select", strErrorToLog, "PRExternalPayment", "operateOnExternalPayment(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return false;
		}
	}
	
	//iAction is 1 - create loan payment..
	//iAction is 0 - remove loan payment
	//iAction is 4 - view all,
	public Vector operateOnPRExternalPayment(DBOperation dbOP, HttpServletRequest req, int iAction){
		// Every action requires a logged-in user in the session and an employee ID in emp_id that
		// maps to a user index; otherwise null is returned with strErrMsg set.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by the system. Please login again.";			
			return null;
		}
		
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		int iCount = 0;
		int iUpdated = 0;
		double dPayable = 0d;
		ResultSet rs = null;
		String strTemp = "";
		String strEmpIndex = WI.fillTextValue("emp_id");
		
		Vector vRetResult = new Vector();
		strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
		
		if(strEmpIndex == null || strEmpIndex.length() == 0){
			strErrMsg = "Invalid ID entered. "+WI.fillTextValue("emp_id");
			return null;
		}
		String strInfoIndex = WI.fillTextValue("info_index");
		// The property value orders the schedule rows in action 1: "1" pays the oldest due rows
		// first, any other value the newest first.
		String strExtPaymentOpt = new ReadPropertyFile().getImageFileExtn("EXT_LOAN_PAYMENT","1");
		if(iAction == 0){//cancel payment...
			//the reference index is placed in the queries, so only digits are accepted.
			if(strInfoIndex.length() == 0 || !strInfoIndex.matches("\\d+")){
				strErrMsg = "Reference index not found";
				return null;
			}
			
			try{
				// With auto-commit off, the reversals, the detail delete and the payment
				// invalidation are committed together at commitOP, or all undone by rollbackOP in
				// the catch block.
				dbOP.forceAutoCommitToFalse();
				strSQLQuery = " select pay_detail_index, payment_index, loan_sched_index, "+
				" post_ded_index, amount, amount_int, user_index "+
				" from pr_ext_pay_detail "+
				" where payment_index = "+strInfoIndex;
				// Each detail row takes 10 slots: 0 detail index, 1 payment index, 2 schedule
				// index, 3 misc index, 4 amount, 5 interest, then nulls. A SQL NULL becomes a Java
				// null, which tells loan rows from misc rows below.
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){					
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(5),2));					
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(6),2));
					vRetResult.addElement(null);
					vRetResult.addElement(null);
					vRetResult.addElement(null);
					vRetResult.addElement(null);
				}//end of while loop
				rs.close();
				PreparedStatement pstUpdateSched = null;
				PreparedStatement pstUpdateMiscDed = null;
				PreparedStatement pstUpdateMainLoan = null;
				strSQLQuery = " update ret_loan_schedule set "+
						" paid_principal = (paid_principal - ?), paid_interest = (paid_interest - ?) , "+
						" external_pay = (external_pay - ?) ,"+
						" last_mod_date = '"+WI.getTodaysDate()+"', "+
						" last_mod_by = "+strAuthID+" where schedule_index = ?";
				// The amounts are subtracted from the stored columns, undoing the increments that
				// action 1 wrote for the same schedule rows.
				pstUpdateSched = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = " update retirement_loan set "+
							" is_started = 1 , payable_bal = (payable_bal + ?) "+
							", is_finished = 0 "+
							" ,last_modified_by = "+strAuthID+
							", last_modified_date = '"+WI.getTodaysDate()+"'  "+
							" where exists( "+
							"  select * from ret_loan_schedule  "+
							"    where ret_loan_schedule.ret_loan_index = retirement_loan.ret_loan_index "+
							"    and schedule_index = ?) ";
				// The EXISTS subquery picks the loan that owns the schedule row, so only the
				// schedule index is bound. The principal goes back into payable_bal and the loan
				// is reopened.
				pstUpdateMainLoan = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "update pr_post_deduct set payable_bal = (payable_bal + ?) , "+
							" is_finished = 0 , external_pay = (external_pay - ?)  where post_deduct_index = ? ";
				// A misc row gets its amount back into the balance, and external_pay is lowered by
				// the same amount.
				pstUpdateMiscDed = dbOP.getPreparedStatement(strSQLQuery); 
								
				double dTemp = 0d; double dIntAmount = 0d;
				for(int i = 0; i < vRetResult.size(); i = i + 10){
					dTemp = Double.parseDouble((String)vRetResult.elementAt(i + 4));
					
					if((String)vRetResult.elementAt(i + 2) != null){
						pstUpdateSched.setDouble(1, dTemp);
						dIntAmount = Double.parseDouble((String)vRetResult.elementAt(i + 5));
						pstUpdateSched.setDouble(2, dIntAmount);
						// external_pay drops by principal plus interest, the same total action 1
						// added. Example: 600 principal and 100 interest lower external_pay by 700
						// and raise the loan balance by 600.
						dIntAmount = dIntAmount + dTemp;//update total paid amount....
						pstUpdateSched.setDouble(3, dIntAmount);//total amount paid
						pstUpdateSched.setString(4, (String)vRetResult.elementAt(i + 2));//scheduled index
						pstUpdateSched.executeUpdate();
						
						pstUpdateMainLoan.setDouble(1, dTemp);
						pstUpdateMainLoan.setString(2, (String)vRetResult.elementAt(i + 2));
						pstUpdateMainLoan.executeUpdate();
					}else{
						pstUpdateMiscDed.setDouble(1, dTemp);
						pstUpdateMiscDed.setDouble(2, dTemp);
						pstUpdateMiscDed.setString(3, (String)vRetResult.elementAt(i + 3));
						pstUpdateMiscDed.executeUpdate();
					}
				}
				
				// The detail rows are deleted only after the loop has reversed all of them, since
				// they are the only record of what this payment changed.
				strSQLQuery = " delete from pr_ext_pay_detail  where payment_index = "+strInfoIndex;
				if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
					throw new SQLException();
				
				// The payment header is kept but marked invalid. Because the duplicate-OR check in
				// action 1 looks only at valid rows, the same OR number can then be used again.
				strSQLQuery = " update fa_stud_payment set is_valid = 0  where payment_index = "+strInfoIndex;
				if(dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "fa_stud_payment",true) < 0)
					throw new SQLException();
				
				// Returns the reversed detail rows read above; a failure returns null after
				// rollback.
				dbOP.commitOP();
				dbOP.forceAutoCommitToTrue();
				
				//return payment information here....
				return vRetResult;
			}catch(SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select", strErrorToLog, "PRExternalPayment", "operateOnExternalPayment(..)");
				sqlE.printStackTrace();
				dbOP.rollbackOP();
				System.out.println(strSQLQuery);
				return null;
			}				
		}//end of removing pending...
		
		// Action 1 validates the payee, OR number and date, inserts the payment header, then
		// applies per-row amounts to loans and misc deductions. It records one detail row per
		// change so that action 0 can undo it.
		if(iAction == 1){			
			//create external payments here.
			//fa_stud_payment
			try{				
				String strLoanPayment = WI.fillTextValue("total_loan");
				String strMiscDedPayment = WI.fillTextValue("total_misc");
				//payee information
				String strPayeeName = WI.fillTextValue("payee_name");				
				String strPayeeID = WI.fillTextValue("payee_id");
				
				// payee_opt "0" means the payee is an employee whose ID must map to a user index;
				// any other value requires a typed name and allows an optional numeric ID.
				if(WI.fillTextValue("payee_opt").equals("0")){
					//user employee information..
					strPayeeID = dbOP.mapUIDToUIndex(strPayeeID);
					if(strPayeeID == null || strPayeeID.length() == 0){
						strErrMsg = "Invalid ID entered. "+ WI.fillTextValue("payee_id");
						return null;
					}
				}else{//external payment...
					//check if name is not null.
					if(strPayeeName.length() == 0){
						strErrMsg = "Please enter payee name";
						return null;
					}
					//the payee ID is placed in the query, so only digits are accepted.
					if(strPayeeID.length() > 0 && !strPayeeID.matches("\\d+")){
						strErrMsg = "Invalid payee ID entered. "+ strPayeeID;
						return null;
					}
				}
				strPayeeName = WI.getInsertValueForDB(strPayeeName, true,null);
				strPayeeID = WI.getInsertValueForDB(strPayeeID, false, null);
				
				// Empty totals count as 0. These totals decide which blocks run, and their sum is
				// stored as the header amount, separately from the per-row amounts applied below.
				double dTotalLoan = Double.parseDouble(WI.getStrValue(strLoanPayment,"0"));
				double dTotalMisc = Double.parseDouble(WI.getStrValue(strMiscDedPayment,"0"));
				double dTotalLoanMisc = dTotalLoan + dTotalMisc;
				double dLoanPayment = 0d;
				int iMaxItems = 0;
				String strPaymentIndex = null;
				String strORNumber = WI.fillTextValue("or_number");
				strORNumber = WI.getInsertValueForDB(strORNumber, true, null);			
				if(strORNumber == null || strORNumber.length() == 0){
					strErrMsg = "Please enter OR number";
					return null;
				}
				
				String strDatePaid = WI.fillTextValue("date_paid");
				if(strDatePaid.length() == 0){
					strErrMsg = "Please enter payment date";
					return null;
				}
				//format the date paid, create date is the current date.
				strDatePaid = ConversionTable.convertTOSQLDateFormat(strDatePaid);
				if(strDatePaid == null || strDatePaid.length() == 0){
					strErrMsg = "Invalid date payment format. Enter in mm/dd/yyyy format";
					return null;
				}
				strDatePaid = WI.getInsertValueForDB(strDatePaid, true, null);
				
				//check OR number if exists
				strSQLQuery = "select payment_index from fa_stud_payment where or_number = "+strORNumber+
							" and is_valid = 1 ";
				// A valid payment that already holds this OR number stops the action before
				// anything is written.
				strPaymentIndex = dbOP.getResultOfAQuery(strSQLQuery, 0);
				if(strPaymentIndex != null){
					strErrMsg = "OR number already exists. Please enter another";
					return null;
				}
				
				// From here on, the header insert and every loan, schedule, misc and detail change
				// are committed together at commitOP or rolled back in the catch block.
				dbOP.forceAutoCommitToFalse();
				strSQLQuery = " insert into fa_stud_payment(or_number, amount, date_paid, create_date, "+
						" created_by, user_index, name) values("+strORNumber+", "+dTotalLoanMisc+", "+
						strDatePaid+ ", '"+WI.getTodaysDate()+"', "+strAuthID+", "+strPayeeID+","+
						strPayeeName+")";
				iUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "fa_stud_payment", true);
				if(iUpdated < 0)
					throw new SQLException();
				
				strSQLQuery = " select payment_index from fa_stud_payment where "+
						" or_number = "+strORNumber+" and created_by = "+strAuthID+
						" and is_valid = 1 ";
				// The new payment_index is read back by OR number and creator; the duplicate check
				// above keeps this lookup to at most one valid row.
				strPaymentIndex = dbOP.getResultOfAQuery(strSQLQuery, 0);
				if(strPaymentIndex == null){
					strErrMsg = "Error in saving payment.";
					return null;
				}
				PreparedStatement pstGetMainInfo = null;
				PreparedStatement pstUpdateMain = null;				
				PreparedStatement pstExtPayDetail = null;
				String strRefIndex = null;
				String strRowAmt = null;
				double dRowAmt = 0d;
				int i = 0;
				
				strSQLQuery = " insert into pr_ext_pay_detail(payment_index, user_index,"+
						" loan_sched_index, post_ded_index, amount, amount_int) values("+
						strPaymentIndex+", "+strEmpIndex+", ?, ?, ?, ?)";
				// Each loan schedule row or misc row that gets paid adds one detail row: schedule
				// index or misc index (the other one null), then amount and interest. Action 0
				// reads these rows to reverse the payment.
				pstExtPayDetail = dbOP.getPreparedStatement(strSQLQuery);
				
				
				if(dTotalLoan > 0d){//we will process loans here..
					PreparedStatement pstUpdateSched = null;
					PreparedStatement pstGetLoanSched = null;
					dPayable = 0d;
					Vector vLoanSched = new Vector();
					Vector vLoanInfo = new Vector();
					double dPrincipal = 0d;
					double dInterest = 0d;
					double dPaidPrincipal = 0d;			
					double dPaidInterest = 0d;
					double dTotalPaid = 0d;
					double dTemp = 0d;
					String strIsFinished = "0";
					
					strSQLQuery = " select amount, terms, release_date, payable_bal, "+
								" total_adjustment,  reason, start_date, collection_period, "+
								" monthly_amt, deduction_period,  schedule_basis, forward_bal, "+
        						" loan_remarks, reference_no, initial_payable "+
        						" from retirement_loan where ret_loan_index = ?";
					pstGetMainInfo = dbOP.getPreparedStatement(strSQLQuery);
					
					//+++++++++++++++++++++++++++++++++++++++++++++
					strSQLQuery = " update ret_loan_schedule set "+
							" paid_principal = ?, paid_interest = ? , external_pay = (external_pay + ?) ,"+
							" last_mod_date = '"+WI.getTodaysDate()+"', "+
							" last_mod_by = "+strAuthID+" where schedule_index = ?";
					// Paid columns are set to cumulative totals while external_pay is increased,
					// so repeated payments add up and a cancellation can subtract exactly its
					// share.
					pstUpdateSched = dbOP.getPreparedStatement(strSQLQuery);
					
					strSQLQuery = " select schedule_index, principal_sched, interest_sched, "+
						" principal_pay,  interest_pay, paid_principal, paid_interest, "+
						" external_pay "+
						" from ret_loan_schedule  "+
						" where ret_loan_index = ? and is_valid = 1 " +
						" and (paid_principal is null or paid_principal < principal_pay) ";
					
					if(strExtPaymentOpt.equals("1"))
						strSQLQuery = strSQLQuery+" order by payment_date asc";
					else
						strSQLQuery = strSQLQuery+" order by payment_date desc";
					
					pstGetLoanSched = dbOP.getPreparedStatement(strSQLQuery);
					
					//1 update main loan information.
					strSQLQuery = "update retirement_loan set "+
							" is_started = 1 , payable_bal = ? , is_finished = ? "+
							" ,last_modified_by = "+strAuthID+
							" ,last_modified_date = '"+WI.getTodaysDate()+"' "+
							" where ret_loan_index = ? ";
					pstUpdateMain = dbOP.getPreparedStatement(strSQLQuery);
					
					// Loan rows arrive as ret_loan_index_N and loan_payment_N for N from 1 to
					// loan_count minus 1. A missing or non-numeric count throws
					// NumberFormatException, which the catch block turns into a rollback.
					iMaxItems = Integer.parseInt(WI.fillTextValue("loan_count"));
					double dAlreadyPaidP = 0d;
					double dAlreadyPaidI = 0d;
					
					for(int iMain = 1; iMain < iMaxItems; iMain++){
						strRefIndex = WI.fillTextValue("ret_loan_index_"+iMain);
						strRowAmt  = WI.fillTextValue("loan_payment_"+iMain);
						dRowAmt = Double.parseDouble(WI.getStrValue(strRowAmt,"0"));
						
						// Rows with an empty, zero or negative amount are skipped, so only rows
						// the user filled in are touched.
						if(dRowAmt <= 0d)
							continue;//move to next row..
						
						// The vector is reused for each row. Its being empty after the query is
						// how a loan index with no matching loan is skipped.
						vLoanInfo.clear(); //clear information..
						pstGetMainInfo.setString(1, strRefIndex);
						rs = pstGetMainInfo.executeQuery();
						if(rs.next()){
							vLoanInfo.addElement(CommonUtil.formatFloat(rs.getDouble(1), 2));					
							vLoanInfo.addElement(rs.getString(2));
							vLoanInfo.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(3)));
							dPayable = rs.getDouble(4);
							vLoanInfo.addElement(CommonUtil.formatFloat(dPayable,2));
							vLoanInfo.addElement(CommonUtil.formatFloat(rs.getDouble(5),2));
							vLoanInfo.addElement(rs.getString(6));
							vLoanInfo.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(7)));
							vLoanInfo.addElement(rs.getString(8));
							vLoanInfo.addElement(CommonUtil.formatFloat(rs.getDouble(9),2));//monthly amount
							vLoanInfo.addElement(rs.getString(10));//deduction period..
							vLoanInfo.addElement(rs.getString(11));
							vLoanInfo.addElement(rs.getString(12));
							vLoanInfo.addElement(rs.getString(13));
							vLoanInfo.addElement(rs.getString(14));//reference number
							vLoanInfo.addElement(rs.getString(15));
						}
						rs.close();
						if(vLoanInfo.size() == 0)
							continue;//move to the next item...
							
						//get scheduled detail
						vLoanSched.clear();
						pstGetLoanSched.setString(1, strRefIndex);
						rs = pstGetLoanSched.executeQuery();
						
						while(rs.next()){
							//check if already paid.
							if(rs.getDouble(6) > 0 && rs.getDouble(2) > 0d){								
								if(rs.getDouble(6) >= rs.getDouble(2))
									continue;
							}					
							vLoanSched.addElement(rs.getString(1));
							vLoanSched.addElement(rs.getString(2));
							vLoanSched.addElement(rs.getString(3));
							vLoanSched.addElement(CommonUtil.formatFloat(rs.getDouble(4),2));
							vLoanSched.addElement(CommonUtil.formatFloat(rs.getDouble(5),2));
							vLoanSched.addElement(CommonUtil.formatFloat(rs.getDouble(6),2));
							vLoanSched.addElement(CommonUtil.formatFloat(rs.getDouble(7),2));
							vLoanSched.addElement(CommonUtil.formatFloat(rs.getDouble(8),2));									
									
							vLoanSched.addElement(null);							
							vLoanSched.addElement(null);
							vLoanSched.addElement(null);
							vLoanSched.addElement(null);
							vLoanSched.addElement(null);
							vLoanSched.addElement(null);
							vLoanSched.addElement(null);
									//15 elements.
								}//end of while loop
								rs.close();
								
								// A loan without open schedule rows is skipped entirely, so its
								// balance row is not updated.
								if(vLoanSched.size() == 0)
									continue;
								//process schedule..
								for(i = 0; i < vLoanSched.size(); i = i + 15){									
									dTotalPaid = 0d;		
									dAlreadyPaidP = 0d;
									dAlreadyPaidI = 0d;
									dPaidInterest = 0d;
									
									//get paid amount
									strTemp = WI.getStrValue((String)vLoanSched.elementAt(i + 5),"0");
									dAlreadyPaidP = Double.parseDouble(strTemp);
									strTemp = WI.getStrValue((String)vLoanSched.elementAt(i + 6),"0");
									dAlreadyPaidI = Double.parseDouble(strTemp);
									
									// Rows with principal_sched use the scheduled amounts; others
									// use principal_pay and interest_pay.
									if((String)vLoanSched.elementAt(i + 1) != null){
										strTemp = WI.getStrValue((String)vLoanSched.elementAt(i + 1),"0");
										dPrincipal = Double.parseDouble(strTemp);
										strTemp = WI.getStrValue((String)vLoanSched.elementAt(i + 2),"0");
										dInterest  = Double.parseDouble(strTemp);
									}else{
										strTemp = WI.getStrValue((String)vLoanSched.elementAt(i + 3),"0");
										dPrincipal = Double.parseDouble(strTemp);
										strTemp = WI.getStrValue((String)vLoanSched.elementAt(i + 4),"0");
										dInterest  = Double.parseDouble(strTemp);
									}
									
									dPrincipal = dPrincipal - dAlreadyPaidP;
									dInterest = dInterest - dAlreadyPaidI;
									
									// A row with no principal left is skipped, and its interest is
									// not charged either.
									if(dPrincipal <= 0d) continue;
									
									// Interest is covered first, and only when some remains.
									// Example: amount 500, interest 50, principal 300 gives 50
									// interest, 300 principal, and 150 carried to the next row.
									if(dInterest > 0d){
										if(dRowAmt > dInterest){
											dRowAmt = dRowAmt - dInterest;
											dPaidInterest = dInterest;
											dInterest = 0d;
										}else{
											dInterest = dInterest - dRowAmt;
											dPaidInterest = dRowAmt;
											dRowAmt = 0d;
										}
									}
									
									if(dRowAmt > dPrincipal){
										dRowAmt = dRowAmt - dPrincipal;
										dPaidPrincipal = dPrincipal;
										dPrincipal = 0d;
									}else{
										dPrincipal = dPrincipal - dRowAmt;
										dPaidPrincipal = dRowAmt;										
										dRowAmt = 0d;										
									}					

									dTotalPaid = dPaidPrincipal + dPaidInterest;
									
									// The paid principal goes through CommonUtil's formatting and
									// back, with the commas removed, since Double.parseDouble
									// rejects them. The balance and the stored figures then match
									// the formatted value.
									strTemp = CommonUtil.formatFloat(dPaidPrincipal,true);
									strTemp = ConversionTable.replaceString(strTemp,",","");
									dPaidPrincipal = Double.parseDouble(strTemp);
									
									dPayable = dPayable - dPaidPrincipal;
									// A balance of 0.01 or less is treated as zero, so a leftover
									// cent closes the loan and ends the loop below.
									if(dPayable <= 0.01d)
										dPayable = 0d;
									
									// The paid columns are cumulative; external_pay gets this
									// row's total added by the statement.
									pstUpdateSched.setDouble(1, dPaidPrincipal + dAlreadyPaidP);
									pstUpdateSched.setDouble(2, dPaidInterest + dAlreadyPaidI);
									pstUpdateSched.setDouble(3, dTotalPaid);
									
									pstUpdateSched.setString(4, (String)vLoanSched.elementAt(i));//schedule index
									pstUpdateSched.executeUpdate();
									//add data to ext payment detail..
									pstExtPayDetail.setString(1, (String)vLoanSched.elementAt(i));
									pstExtPayDetail.setString(2, null);
									pstExtPayDetail.setDouble(3, dPaidPrincipal);
									pstExtPayDetail.setDouble(4, dPaidInterest);
									pstExtPayDetail.executeUpdate();
									//if either payable balance or amount paid by user is 0, stop the loop.
									if(dRowAmt ==  0d || dPayable == 0d)
										break;
								}
								
								// Each loan gets its own finished flag and balance, set from the
								// dPayable left after its schedule loop.
								strIsFinished = "0";
								if(dPayable <= 0d)
									strIsFinished = "1";
								pstUpdateMain.setDouble(1, dPayable);
								pstUpdateMain.setString(2, strIsFinished);
								pstUpdateMain.setString(3, strRefIndex);//loan reference index				
								pstUpdateMain.executeUpdate();//update loan information.
						}	
					}
					
					// The misc block reuses pstGetMainInfo and pstUpdateMain with misc queries, so
					// it must run after the loan block has finished with them.
					if(dTotalMisc > 0d){
						//misc rows have their own count; a form that numbers them on from the loans sends loan_count only.
						iMaxItems = Integer.parseInt(WI.getStrValue(WI.fillTextValue("misc_count"), WI.fillTextValue("loan_count")));
						strSQLQuery = " select payable_bal, pre_deduct_name from pr_post_deduct "+
							" join preload_deduction on (pr_post_deduct.pre_deduct_index = preload_deduction.pre_deduct_index) "+
							" where post_deduct_index = ?";
						
						pstGetMainInfo = dbOP.getPreparedStatement(strSQLQuery);
						strSQLQuery = "update pr_post_deduct set payable_bal = ? , is_deducted = 1"+
												", is_finished = ? , payment_index = "+strPaymentIndex+
												", external_pay = ? "+
												" where post_deduct_index = ?";
						pstUpdateMain = dbOP.getPreparedStatement(strSQLQuery);
						
						// Misc rows arrive as post_ded_index_N and misc_to_pay_N, numbered from 1
						// like the loan rows.
						for(int iMain = 1; iMain < iMaxItems; iMain++){
							strRefIndex = WI.fillTextValue("post_ded_index_"+iMain);
							strRowAmt  = WI.fillTextValue("misc_to_pay_"+iMain);
							dRowAmt = Double.parseDouble(WI.getStrValue(strRowAmt,"0"));
							
							if(dRowAmt <= 0d) 
								continue;
							
							pstGetMainInfo.setString(1, strRefIndex);
							rs = pstGetMainInfo.executeQuery();
							if(rs.next()){
								dPayable = rs.getDouble(1);
								strTemp = rs.getString(2);
							}
							rs.close();
							
							// An amount above the balance rolls back the whole payment, including
							// the header and any loans already applied, and returns null with the
							// deduction name in the message.
							if(dPayable < dRowAmt){
								strErrMsg = "Amount encoded is greater than the balance of the deduction."+strTemp;
								dbOP.rollbackOP();
								return null;
							}
							
							// The deduction is finished only when its balance reaches exactly
							// zero.
							dPayable = dPayable - dRowAmt;
							if(dPayable == 0d)
								strTemp = "1";
							else
								strTemp = "0";

							pstUpdateMain.setDouble(1, dPayable);
							pstUpdateMain.setString(2, strTemp);
							pstUpdateMain.setDouble(3, dRowAmt);						
							pstUpdateMain.setString(4, strRefIndex);
							
							iUpdated = pstUpdateMain.executeUpdate();
							if(iUpdated < 0)
								throw new SQLException();
							
							// A misc detail row has no schedule index and zero interest, which is
							// how the cancel action routes it to pr_post_deduct.
							pstExtPayDetail.setString(1, null);
							pstExtPayDetail.setString(2, strRefIndex);
							pstExtPayDetail.setDouble(3, dRowAmt);
							pstExtPayDetail.setDouble(4, 0d);
							pstExtPayDetail.executeUpdate();
							
							iCount = iCount + iUpdated;
						}						
					}//update miscellaneous deduction
				}catch(SQLException | NumberFormatException sqlE){
					strErrMsg = "Error in Connection. Please try again.";					
					String strErrorToLog = "Error in sql Query : "+strSQLQuery;
					ErrorLog.logError("Error in select", strErrorToLog, "PRExternalPayment", "operateOnExternalPayment(..)");
					sqlE.printStackTrace();
					System.out.println(strSQLQuery);
					dbOP.rollbackOP();
					return null;
				}
				dbOP.commitOP();
				dbOP.forceAutoCommitToTrue();
				// On success the vector is still empty; callers tell success from failure by null
				// versus non-null.
				return vRetResult;
			}//end of iAction
			if(iAction == 4){//returns all payment list for retirement.
				// Lists the employee's valid payments that have at least one detail row, newest
				// first, padded with nulls to 10 columns per row.
				strSQLQuery = "select payment_index, or_number, amount, date_paid, null, null, null, null, "+
 							" null, null from fa_stud_payment where is_valid = 1 "+
 							" and exists(select * from pr_ext_pay_detail where user_index = "+strEmpIndex+
 							"    and pr_ext_pay_detail.payment_index = fa_stud_payment.payment_index) "+
 							" order by date_paid desc";
				try{
					rs = dbOP.executeQuery(strSQLQuery);
					while(rs.next()){
						vRetResult.add(rs.getString(1));//payment_index
						vRetResult.add(rs.getString(2));//OR number
						vRetResult.add(rs.getString(3));//amount
						vRetResult.add(ConversionTable.convertMMDDYYYY(rs.getDate(4)));//date paid
						vRetResult.add(rs.getString(5));
						vRetResult.add(rs.getString(6));
						vRetResult.add(rs.getString(7));
						vRetResult.add(rs.getString(8));
						vRetResult.add(rs.getString(9));
						vRetResult.add(rs.getString(10));
					}//end of while loop.
					rs.close();
				}catch(SQLException sqlE){
					strErrMsg = "Error in Connection. Please try again.";
					String strErrorToLog = "Error in sql Query : "+strSQLQuery;
					ErrorLog.logError("Error in select", strErrorToLog, "PRExternalPayment", "operateOnExternalPayment(..)");
					sqlE.printStackTrace();
					System.out.println(strSQLQuery);
					// A failed read returns null after the rollback call, with strErrMsg set.
					dbOP.rollbackOP();
					return null;
				}
			}//end of view all information..
		// Any other iAction value returns the empty vector without touching the database.
		return vRetResult;
	}//end of method.
	
	//get misc deduction, loan information.
	public Vector getPaymentDetails(DBOperation dbOP, HttpServletRequest req,
	String strPaymentIndex){
		// Returns the header of one payment at index 0, followed by its detail rows of 10 slots
		// each, with slot 4 holding a loan code or deduction name. Returns null when the session,
		// index, header or detail rows are missing.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by the system. Please login again.";			
			return null;
		}
		
		String strSQLQuery = null;
		ResultSet rs = null;
		
		Vector vRetResult = new Vector();
		
		// The payment index is placed in several queries, so anything but digits is refused.
		if(strPaymentIndex == null || strPaymentIndex.length() == 0 || !strPaymentIndex.matches("\\d+"))
			return null;
		
		// The loop below reads slots i+1 and i+2 of each row as Long, matching the column
		// positions listed here.
		int[] aiLongIndex = {2,3};//loan shedule index and misc deduction index		
		try{	
			Vector vMainInfo = new Vector();
			String strUser = null;
				
			// Header layout: 0 payment index, 1 amount, 2 formatted date paid, 3 OR number, 4
			// payee user index, 5 typed payee name.
			strSQLQuery="select payment_index, amount, date_paid, or_number, user_index, name "+
				" from fa_stud_payment where payment_index = "+strPaymentIndex;			
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				vMainInfo.addElement(rs.getString(1));//0
				vMainInfo.addElement(rs.getString(2));//1
				vMainInfo.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(3)));//2
				vMainInfo.addElement(rs.getString(4));//3
				strUser = rs.getString(5);
				vMainInfo.addElement(rs.getString(5));//4
				vMainInfo.addElement(rs.getString(6));//5
			}
			rs.close();
			
			if(vMainInfo == null || vMainInfo.size() == 0)
				return null;
			
			// When the payment has a payee user index, slot 5 is replaced with that user's
			// formatted name. If no user row is found, slot 5 becomes null.
			if(strUser != null){
				strSQLQuery = "select user_index, id_number, fname, mname, lname from user_table "+
					" where user_index = "+strUser;
				strUser = null;
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()){
					strUser = WebInterface.formatName(rs.getString(3),rs.getString(4),
						rs.getString(5),4);
				}
				rs.close();			
				vMainInfo.setElementAt(strUser,5);//replace with display name.
			}
			//get misc deduction/loan shedule...
			strSQLQuery = " select payment_index, loan_sched_index, post_ded_index, amount, "+
			" null, null, null, null, null, null from pr_ext_pay_detail "+
			" where payment_index = "+strPaymentIndex;
			// Detail rows come back through the inherited paged executeQuery, 10 columns each,
			// with the name columns as nulls to be filled below.
			vRetResult = executeQuery(strSQLQuery,10, dbOP, "1", 0, null, aiLongIndex);
			
			if(vRetResult == null || vRetResult.size() == 0)
				return null;
			
			//get loan names.
			Vector vLoans = new Vector();
			// Triplets of (Long schedule index, loan code, loan name) for the schedule rows this
			// payment touched; the Long key lets indexOf match the Long slots of the result.
			strSQLQuery = " select schedule_index, loan_code, loan_name from ret_loan_code "+
							" join ret_loan_schedule on (ret_loan_schedule.code_index = ret_loan_code.code_index) "+
							" where ret_loan_schedule.is_valid = 1 "+
							" and exists(select * from pr_ext_pay_detail where payment_index = "+strPaymentIndex+
							"   and ret_loan_schedule.schedule_index = loan_sched_index)";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vLoans.addElement(new Long(rs.getLong(1)));
				vLoans.addElement(rs.getString(2));	
				vLoans.addElement(rs.getString(3));
			}//end of while loop
			rs.close();
			
			Vector vMiscDed = new Vector();
			// Triplets of (Long deduction index, deduction name, null) for the misc rows this
			// payment touched.
			strSQLQuery = " select post_deduct_index, pre_deduct_name from preload_deduction "+
						  " join pr_post_deduct on (pr_post_deduct.pre_deduct_index = preload_deduction.pre_deduct_index) "+
						  " where exists(select * from pr_ext_pay_detail "+
						  "    where payment_index = "+strPaymentIndex+
						  "   and pr_post_deduct.post_deduct_index = pr_ext_pay_detail.post_ded_index)";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vMiscDed.addElement(new Long(rs.getLong(1)));
				vMiscDed.addElement(rs.getString(2));	
				vMiscDed.addElement(null);
			}//end of while looop.
			rs.close();
			
			//++++++++++++++++++++++++++++++++++++++++++
			Long lIndex = null;
			int iIndexOf = 0;
			// For each row, slot 4 gets the element after the matching key: the loan code for a
			// schedule index, otherwise the deduction name for a misc index. Rows matching neither
			// keep null.
			for(int i = 0; i < vRetResult.size(); i = i + 10){
				lIndex = (Long)vRetResult.elementAt(i + 1);
				if(lIndex != null){
					iIndexOf = vLoans.indexOf(lIndex);
					if(iIndexOf != -1){
						vRetResult.setElementAt(vLoans.elementAt(iIndexOf+1),i+4);
					}else{
						lIndex = (Long)vRetResult.elementAt(i+2); //check misc ded.					
						if(lIndex!= null){	
							iIndexOf = vMiscDed.indexOf(lIndex);
							if(iIndexOf != -1){
								vRetResult.setElementAt(vMiscDed.elementAt(iIndexOf + 1), i + 4);
							}
						}
					}
				}else{
					lIndex = (Long)vRetResult.elementAt(i+2); //check misc ded.					
					if(lIndex!= null){	
						iIndexOf = vMiscDed.indexOf(lIndex);
						if(iIndexOf != -1){
							vRetResult.setElementAt(vMiscDed.elementAt(iIndexOf + 1), i + 4);
						}
					}					
				}
			}
			//end of replacing loan/misc names.
			//++++++++++++++++++++++++++++++++++++++++++
			vRetResult.insertElementAt(vMainInfo, 0);
			// After the header is inserted at 0, detail rows start at index 1 and keep their
			// 10-slot stride.
			return vRetResult;
		}catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select", strErrorToLog, "PRExternalPayment", "operateOnExternalPayment(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			dbOP.rollbackOP();
			return null;
		}
	}// end of method....
	
	
	//gets external payment based on period date range.
	public Vector getPeriodExtPayments(DBOperation dbOP, HttpServletRequest req){
		// Returns one page of valid payments that have detail rows, within a required date range
		// and optionally limited to one employee or filtered by OR number. Slot 5 carries the
		// payee's display name where one is known.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by the system. Please login again.";			
			return null;
		}
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;//basic sql query
	
		Vector vRetResult = new Vector();
		int[] aiDateIndex = {3};
		try{
			// An empty or "0" jumpto means page 1.
			String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
			if(strJumpTo.compareTo("0") == 0)strJumpTo = "1";
			if((WI.fillTextValue("print_page")).length() > 0 || (WI.fillTextValue("view_all")).length() > 0)
				defSearchSize = 0;
	
			//construct sort by field name.
			String strSortCon = null;
			String[] astrSortByFieldName = {
			            WI.fillTextValue("sort_by1"),
		                WI.fillTextValue("sort_by2"),
				        WI.fillTextValue("sort_by3") 
					};
			String[] astrAscDesc = {
			             WI.fillTextValue("sort_by1_con"),
		                 WI.fillTextValue("sort_by2_con"),
				         WI.fillTextValue("sort_by3_con") 
					};
				// Up to three sort fields come from the form; with none chosen, results are newest
				// first by date paid.
				strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
				if(strSortCon == null || strSortCon.length() == 0)
					strSortCon = " order by date_paid desc";
			
			String strDateQuery = "";
			String strDateFrom  = WI.fillTextValue("date_from");
			String strDateTo    = WI.fillTextValue("date_to");
			String strCon = null;
			String[] astrFieldName = {
								"or_number "
							};
			String[] astrFieldValue = {
								WI.fillTextValue("or_number")                           
							};
			String[] astrCon = {
								WI.fillTextValue("or_number_con")
							};
			boolean[] abolIsString = {true};
			
			String strEmpID = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
			if(WI.fillTextValue("emp_id").length() > 0 && strEmpID == null){
				strErrMsg = "Entered employee ID is not valid";
				return null;
			}
			// A valid employee ID replaces the OR number filter rather than adding to it.
			if(strEmpID != null){
				strCon = " and fa_stud_payment.user_index = "+strEmpID;
			}else{
				strCon = super.constructCondition(astrFieldName, astrFieldValue,
				astrCon, abolIsString);
			}
			
			// Both ends of the range are required and must convert to SQL dates; the comparison
			// includes both ends.
			if(strDateFrom.length() == 0 || strDateTo.length() == 0){
				strErrMsg = "Please enter date period range";
				return null;
			}
			strDateFrom = ConversionTable.convertTOSQLDateFormat(strDateFrom);
			if(strDateFrom == null || strDateFrom.length() == 0){
				strErrMsg = "Invalid date from entry";
				return null;
			}
			
			strDateTo = ConversionTable.convertTOSQLDateFormat(strDateTo);			
			if(strDateTo == null || strDateTo.length() == 0){
				strErrMsg = " Invalid end date entry";
				return null;
			}
			
			strDateQuery = " and date_paid >= '"+strDateFrom+"' and date_paid <='"+strDateTo+"'";			
			// Rows have 10 columns: payment index, amount, date paid, OR number, user index, typed
			// name, then nulls; date_paid is column 3, as listed in aiDateIndex.
			strSQLQuery = " select payment_index, amount, date_paid, or_number, user_index, name, null, "+
						  " null, null, null from fa_stud_payment where is_valid = 1 "+strDateQuery+strCon+
						  " and exists(select * from pr_ext_pay_detail "+
						  "    where pr_ext_pay_detail.payment_index = fa_stud_payment.payment_index)";
			//get search result.
			vRetResult = executeQuery(strSQLQuery+strSortCon, 10, dbOP, strJumpTo,
			defSearchSize, aiDateIndex);
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No external payments found";
				return null;
			}
			//get all employees names.
			Vector vUsers = new Vector();ResultSet rs = null;
			// The user query uses the same date range and filter as the payment query, so it
			// covers every user with a valid payment in that range, including those on other
			// pages.
			strSQLQuery = " select user_index, fname, mname, lname, id_number from user_table "+
					" where exists(select * from fa_stud_payment where is_valid = 1 "+
					strDateQuery+strCon +
					" and fa_stud_payment.user_index = user_table.user_index)";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vUsers.addElement(new Long(rs.getLong(1)));
				vUsers.addElement(WebInterface.formatName(rs.getString(2),rs.getString(3),rs.getString(4),4));
				vUsers.addElement(rs.getString(5));
			}
			rs.close();
			if(vUsers != null && vUsers.size() > 0){
				Long lIndex = null;
				int iIndexOf = 0;
				// A row with a user index gets slot 5 replaced by the formatted name; payments
				// without a user index keep their typed name.
				for(int i = 0; i < vRetResult.size(); i = i + 10){
					if(vRetResult.elementAt(i + 4) != null){
						lIndex = new Long((String)vRetResult.elementAt(i + 4));
						iIndexOf = vUsers.indexOf(lIndex);
						if(iIndexOf != -1){
							vRetResult.setElementAt(vUsers.elementAt(iIndexOf + 1), i + 5);
						}
					}//end of checking user index...
				}//end of looping for vRetResult..
			}//end of checking users
		}catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select", strErrorToLog, "PRExternalPayment", "operateOnExternalPayment(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			dbOP.rollbackOP();
			return null;
		}
	
		// An empty result has already returned null above, so a vector returned here holds at
		// least one row.
		return vRetResult;
	}//end of method.
	
}//end of class...
