package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Creates retirement loans and their payment schedules for employees whose loans already exist
 * outside this system.
 */
public class PRRetirementLoan extends ConstructSearch{

	private String strErrMsg;
	
	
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
					return false;
				}
				// Salary type 3, these school codes, and one-computation salaries are paid once
				// per period. They take the first period of kind 5 on or after the period that
				// holds the start date.
				if(strSalaryType.equals("3") || strSchCode.startsWith("AUF") || strSchCode.startsWith("LCP") || bolIsOneComputation) {
					pstGetSalPeriods.setString(1, ConversionTable.convertMMDDYYYY(odDateTo));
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
					
					pstGetSalPeriods.setString(1, ConversionTable.convertMMDDYYYY(odDateTo));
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
	
}
