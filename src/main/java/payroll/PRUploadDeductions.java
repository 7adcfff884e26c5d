/*
 * Reads comma-separated rows posted in a servlet request and writes them into payroll tables. One
 * path creates loans with a full payment schedule, and the other posts one-off deductions for a
 * given date. For each row, both methods look up the employee ID in user_table, check every field,
 * and stop at the first bad row: they record a message in strErrMsg, roll back through DBOperation
 * and return a failure value. Auto-commit is turned off before the rows are written. Callers read
 * getErrMsg after a false or -1 result.
 */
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
 * Both upload methods share the strErrMsg field below, so one instance reports only the message
 * from its most recent failure.
 */
public class PRUploadDeductions extends ConstructSearch{

	/**
	 * Holds the message for the most recent failed upload. Every failure path sets it before
	 * returning.
	 */
	private String strErrMsg;
	public int defSearchSize = 15;
	
	/**
	 * Gives the reason for the last false or -1 result, or null if no upload on this instance has
	 * failed yet.
	 */
	public String getErrMsg() {
		return strErrMsg;
	}
	
	/** uploadExistingLoansWithExternal <br/>
	 * 	<br/> A function to upload initial existing loans.
			This is done by uploading a CSV following this arrangement, in sets of 8:
			Employee ID1,Loan Amount1,Payable Balance1,Monthly Amortization in money Amt1,
			Date Loan Started - mm/dd/yyyy1, Start of Deduction - mm/dd/yyyy1,
			Deduction Period (0, 1 or 2)1, Collection Period1..</br>
	 * 
	 * @param dbOP requires a valid dbOP connection.
	 * @param req must be posted with all the information as needed by query or process.
	 * @return true if all loans and their schedules were saved.
	 */
@SuppressWarnings("unchecked")
public boolean uploadExistingLoansWithExternal(DBOperation dbOP, HttpServletRequest req) {

	// The logged-in user's index is written as encoded_by on every loan row.
	String strAuthID = (String)req.getSession(false).getAttribute("userIndex");

	if(strAuthID == null){
		strErrMsg = "You are logged out by the system. Please login again.";
		return false;
	}
	
	
	String strSQLQuery  = null;
	WebInterface WI = new WebInterface(req);
	ResultSet rs = null;
	// code_index is appended as literal text into three statements, which is why it must be all
	// digits before any statement is built.
	String strCodeIndex = WI.fillTextValue("code_index");
	String strLoanCSV   = WI.fillTextValue("loan_csv");
	
	
	Vector vLoan    = new Vector();
	String strLoanAmt = null;
	String strTerms         = null;
	String strReleaseDate   = null;
	String strPayableBal    = null;
	String strDeductPeriod  = null;
	
	double dTemp2           = 0d;
	
	double dTermMonth       = 0d;
	double dPayable         = 0d;
	String strStartDed      = null;
	String strLoanType      = WI.fillTextValue("loan_type");
	String strMonthlyAmt    = null;
	String strEmpID         = null;
	String strEmpIndex      = null;
	String strTemp          = null;
	
	int iTerms              = 0;
	String strRetLoanIndex  = null;
	String strStartDate     = null;
	double dLoanAmt         = 0d;
	
	double dMonthlyAmt      = 0d;
	String strPaymentDate   = null;
	double dInterestRate    = 0d;
	double dInterestAmt     = 0d;
	double dTotalPay        = 0d;
	double dFlatInterest    = 0d;
	String strSalaryType    = null;
	// The school index decides, together with the salary settings, whether loans are scheduled
	// once a month or on both cutoffs. A null value is replaced by an empty string before the
	// startsWith checks.
	String strSchCode       = dbOP.getSchoolIndex();
	int iInterestUnit       = 0;
	// Divides the yearly rate into a monthly one when the loan code's interest unit is 0; for any
	// other unit the rate is used as given.
	int iDivisor            = 12;
	boolean bolIsOneComputation = false;
	double dPayableBal      = 0d;
	String strCollectionPeriod = null;
	
	int iRowUpdated = 0; 
	int iDay1 = 0, iDay2 = 0;
	Date odDateTo = null;
	Date oPeriod1 = null;
	Date oPeriod2 = null;	
	// CalTemp moves the period-1 payment date forward and CalTemp1 moves the period-2 date, so the
	// two series keep their own day of the month.
	java.util.Calendar CalTemp = java.util.Calendar.getInstance();
	java.util.Calendar CalTemp1 = java.util.Calendar.getInstance();
	boolean bolFirst = false;
	int iDiff = 0;
	
	try {
		// Rejects an empty or non-numeric loan code so that only digits reach the SQL text.
		if(strCodeIndex.length() == 0 || !strCodeIndex.matches("\\d+")){
			strErrMsg = "Select loan code";
			return false;
		}
			
		/**
		* this loop checks is the employee has an active loan.
		*/
		
		PreparedStatement pstCheckExist = null;
		// Finds any valid, unfinished loan the employee already has under the same loan code. A
		// hit blocks the new row.
		strSQLQuery  = new StringBuffer().append("select ret_loan_index from retirement_loan  ").
					append(" join ret_loan_code on(ret_loan_code.code_index = retirement_loan.code_index)  ").
					append(" where retirement_loan.is_valid = 1 and user_index = ?  and is_finished = 0 ").
					append(" and retirement_loan.code_index = ").append(strCodeIndex).toString();
			
		pstCheckExist = dbOP.getPreparedStatement(strSQLQuery);
		
		
		
		
		PreparedStatement pstMapUID = null;
		// Maps a CSV employee ID to user_index, but only for users who are valid, not deleted, and
		// whose auth_type_index is null or not 4 or 6.
		strSQLQuery = "select user_index from user_table where id_number = ?  and (auth_type_index is null or (auth_type_index <> 6 and auth_type_index <> 4))  and is_valid = 1 and is_del = 0 ";
		pstMapUID = dbOP.getPreparedStatement(strSQLQuery);
		
		
		PreparedStatement pstInsert = null;
		 // Inserts the loan header with schedule_basis 1 and forward_bal 0. The placeholders are
		 // filled in order: user, amount, terms, release date, payable balance, start of
		 // deduction, monthly amount and collection period.
		 strSQLQuery = new StringBuffer().append(" insert into retirement_loan (user_index, code_index, amount, terms, ").
				append(" release_date, payable_bal, encoded_by, create_date, start_date, ").
				append(" monthly_amt, schedule_basis, forward_bal, collection_period) ").
				append(" values (?, ").append(strCodeIndex).append(", ?, ?, ?, ?, ").
				append(strAuthID).append(", '").append(WI.getTodaysDate()).append("',? ,? ,1 ,0, ?)").toString();
		pstInsert = dbOP.getPreparedStatement(strSQLQuery);
		
		
		
		PreparedStatement pstGetSalaryInfo = null;
		// Finds the salary record in force on a date, either open-ended or bounded, with the
		// newest validity start first. Only the first row is read.
		strSQLQuery = "select salary_period, is_one_computation  from pr_salary_main  "+
					" where is_del = 0 and user_index = ?  " +
					" and ((validity_date_fr <= ? and validity_date_to is null) " +
					" or (validity_date_fr <= ? and validity_date_to >= ?)) order by validity_date_fr desc";
		pstGetSalaryInfo = dbOP.getPreparedStatement(strSQLQuery);
		
		
		PreparedStatement pstGetPeriodTo = null;
		// Finds the end of the salary period that contains the given date, limited to periods on
		// the employee's own schedule.
		strSQLQuery = "select period_to from pr_edtr_sal_period  "+
					" where (? between period_from and period_to)  "+
					" and exists(select * from pr_emp_sal_schedule where user_index = ? "+
					"    and pr_emp_sal_schedule.period_index = pr_edtr_sal_period.period_index) and is_del = 0 and is_valid = 1";
		pstGetPeriodTo = dbOP.getPreparedStatement(strSQLQuery);
			
		PreparedStatement pstGetSalPeriods = null;
		 // Lists the employee's scheduled periods ending on or after a date, earliest first, so
		 // the first match of a given sal_period is the nearest one.
		 strSQLQuery = "select period_to, sal_period from pr_edtr_sal_period "+
					" where period_to >= ?  " +
					" and exists(select * from pr_emp_sal_schedule where user_index = ? "+
					"    and pr_emp_sal_schedule.period_index = pr_edtr_sal_period.period_index) and is_del = 0 and is_valid = 1 " +
					" order by period_to asc";
		pstGetSalPeriods = dbOP.getPreparedStatement(strSQLQuery);
		
		PreparedStatement pstGetLastLoan = null;
		// Reads back the unfinished loan for this employee and code, together with the code's
		// interest value, interest unit and loan type.
		strSQLQuery = "select ret_loan_index, start_date, amount, interest_val, interest_unit,  " +
				" interest_dur, payable_bal, schedule_basis, loan_type from retirement_loan  " +
				" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index)  " +
				" where retirement_loan.is_valid = 1 and is_finished = 0  and user_index = ?  " +
				" and retirement_loan.code_index = ? ";
		pstGetLastLoan = dbOP.getPreparedStatement(strSQLQuery);
		
		// When use_flat is 1, every payment carries the same interest worked out from the original
		// loan amount. Otherwise the interest is recomputed on the balance that remains.
		boolean bolUseFlat   = WI.fillTextValue("use_flat").equals("1");
		
		PreparedStatement pstmntInsert = null;
		// Inserts one payment line per schedule step. The loan code is fixed in the SQL text, and
		// the other values are bound per payment.
		strSQLQuery = new StringBuffer("insert into ret_loan_schedule(user_index, code_index, payment_date, ").
				append(" total_payment, principal_pay, interest_pay, principal_bal, loan_type, ").
				append(" ret_loan_index, term_count)").
				append(" values (? , ").append(strCodeIndex).append(", ?, ?, ? , ?, ?,").
				append(" ?, ?, ?)").toString();
		pstmntInsert = dbOP.getPreparedStatement(strSQLQuery);
		
		vLoan = CommonUtil.convertCSVToVector(strLoanCSV);
		
		if(vLoan != null && vLoan.size() != 0){
			// Each loan takes exactly eight CSV fields, so any other total means a row is
			// incomplete.
			if(vLoan.size() % 8 != 0){
				strErrMsg = "Invalid CSV entered. CSV should be in sets of 8";
				return false;
			}
			
			
			// Turns auto-commit off so that the loan header and its schedule lines for one row are
			// saved together.
			dbOP.forceAutoCommitToFalse();
			for(int i= 0; i < vLoan.size();i+= 8){
				
				// Clears the values of the previous row so that no period date or salary flag
				// carries over to the next employee.
				iDay1 = 0; iDay2 = 0;
				odDateTo = null; 
				oPeriod1 = null;
				oPeriod2 = null;	
				bolFirst = false;
				iDiff = 0;
				strSalaryType = null;
				bolIsOneComputation = false;
				
				strEmpIndex = null;
				strEmpID = (String)vLoan.elementAt(i);
				pstMapUID.setString(1,strEmpID);
				
				rs = pstMapUID.executeQuery();
				if(rs.next())
					strEmpIndex = rs.getString(1);
				
				rs.close();
				
				// A blank or unknown ID stops the whole upload with that ID in the message.
				if(strEmpIndex == null || strEmpIndex.length() == 0 || strEmpID == null){
					strErrMsg = "Invalid ID : "+strEmpID;
					dbOP.rollbackOP();
					return false;
				}
				
				strLoanAmt = (String)vLoan.elementAt(i+1);
				strLoanAmt = ConversionTable.replaceString(strLoanAmt, ",", "");
				
				try{
					// Commas are stripped before parsing, and only an empty value or zero is
					// rejected here. For example, "12,000" becomes 12000.
					if(strLoanAmt.length() == 0 || Double.parseDouble(strLoanAmt) == 0){
						strErrMsg = "Invalid loan amount : "+strEmpID;
						dbOP.rollbackOP();
						return false;
					}
				}catch(NumberFormatException nfe){
					strErrMsg = strLoanAmt +" is not a valid loan amount : "+strEmpID;
					dbOP.rollbackOP();
					return false;
				}
				
				
				
				
				strPayableBal = (String)vLoan.elementAt(i+2);
				strPayableBal = ConversionTable.replaceString(strPayableBal, ",", "");
				
				try{
					if(strPayableBal.length() == 0 || Double.parseDouble(strPayableBal) == 0){
						strErrMsg = "Invalid payable amount : "+strEmpID;
						dbOP.rollbackOP();
						return false;
					}
				}catch(NumberFormatException nfe){
					strErrMsg = strPayableBal +" is not a valid loan amount : "+strEmpID;
					dbOP.rollbackOP();
					return false;
				}
				
				// Unlike the two amounts above, commas are not stripped before this parse, so
				// "1,000" fails and is reported as invalid.
				strMonthlyAmt = (String)vLoan.elementAt(i+3);
				
				try{
					if(strMonthlyAmt.length() == 0 || Double.parseDouble(strMonthlyAmt) == 0){
						strErrMsg = "Invalid monthly amortization : "+strEmpID;
						dbOP.rollbackOP();
						return false;
					}
				}catch(NumberFormatException nfe){
					strErrMsg = strMonthlyAmt +" is not a valid loan amount : "+strEmpID;
					dbOP.rollbackOP();
					return false;
				}
				
				
				strReleaseDate = (String)vLoan.elementAt(i+4);
				// Turns the mm/dd/yyyy text into the database date format. A null or empty result
				// means the date could not be read.
				strReleaseDate = ConversionTable.convertTOSQLDateFormat(strReleaseDate);
				if(strReleaseDate == null || strReleaseDate.length() == 0){
					strErrMsg = "Invalid loan date : "+strEmpID;
					dbOP.rollbackOP();
					return false;
				}
				
				strStartDed = (String)vLoan.elementAt(i+5);
				strStartDed = ConversionTable.convertTOSQLDateFormat(strStartDed);
				if(strStartDed == null || strStartDed.length() == 0){
					strErrMsg = "Invalid start of deduction date format: "+strEmpID;
					dbOP.rollbackOP();
					return false;
				}
				
				strDeductPeriod = (String)vLoan.elementAt(i+6);
				
				
				try{
					// Accepts any non-negative integer. Later, 0 means deduct every cutoff, 1
					// means deduct on period-1 dates only, and any other value falls to the
					// period-2 branch.
					if(strDeductPeriod.length() == 0 || Integer.parseInt(strDeductPeriod) < 0){
						strErrMsg = "Invalid deduction period : "+strEmpID;
						dbOP.rollbackOP();
						return false;
					}
				}catch(NumberFormatException nfe){
					strErrMsg = strDeductPeriod +" is not a valid loan amount : "+strEmpID;
					dbOP.rollbackOP();
					return false;
				}
				
				strTemp = null;
				
				// Checks for an existing active loan under the same code before anything is
				// inserted for this employee.
				pstCheckExist.setString(1,strEmpIndex);
				
				rs = pstCheckExist.executeQuery();
				
				if(rs.next())strTemp = rs.getString(1);
		
				if(strTemp != null){
					strErrMsg = "Cannot add a new loan. Employee still has an active loan. "+strEmpID;
					dbOP.rollbackOP();
					return false;
				}
				
				dPayable = Double.parseDouble(strPayableBal);
				dTermMonth = Double.parseDouble(strMonthlyAmt);

				// Works out the number of terms as whole installments plus one if at least 1 is
				// left over. For example, 10,000 at 3,000 gives 3 terms with 1,000 left, so 4
				// terms. A payable balance of 9,000.50 gives 3 terms, since 0.50 is left.
				iTerms = (int)(dPayable / dTermMonth);
				
		        dTemp2 = dPayable - (dTermMonth * iTerms);

		        if (dTemp2 >= 1)
		            ++iTerms;

		        strTerms = Integer.toString(iTerms);

		        strMonthlyAmt = WI.getStrValue(strMonthlyAmt, "0");
		        strMonthlyAmt = ConversionTable.replaceString(strMonthlyAmt,",", "");
		        
		        if (dPayable <= 0) {
					strErrMsg = "Please enter valid payable balance."+strEmpID;
					return false;
				}
		        
		        // The eighth field is optional and is stored as null when blank. It is also
		        // cleared when strLoanType is "2".
		        strCollectionPeriod = WI.getStrValue((String)vLoan.elementAt(i+7), null);
		        
		        // strLoanType starts as the posted loan_type, but it is replaced further down by
		        // the loan code's own type. Later rows therefore test the value read for the row
		        // before.
		        if(strLoanType.equals("2")){
		        	strCollectionPeriod = null;
		        }
		        
		        if(strCollectionPeriod != null && strCollectionPeriod.length() > 32){
		        	strErrMsg = "Collection period is limited only to 32 characters."+strEmpID;
					return false;
		        }
		        
		        dbOP.forceAutoCommitToFalse();
		        
		        pstInsert.setString(1,strEmpIndex);
				
		        pstInsert.setString(2,strLoanAmt);
		        
		        pstInsert.setString(3,strTerms);
		        
		        pstInsert.setString(4,strReleaseDate);
		        
		        
		        pstInsert.setString(5,strPayableBal);
		        
		        pstInsert.setString(6,strStartDed);
		       
		        pstInsert.setString(7,strMonthlyAmt);
		        
		        pstInsert.setString(8,strCollectionPeriod);
				
				// The new header is written first, so that its generated ret_loan_index can be
				// read back for the schedule lines.
				pstInsert.executeUpdate();
				
				/** end inserting. now, do the generation of loan schedules.*/
				
				pstGetLastLoan.setString(1,strEmpIndex);
				pstGetLastLoan.setString(2,strCodeIndex);
				// Because the check above rejected any open loan under this code, the unfinished
				// loan found here is the one just inserted.
				rs = pstGetLastLoan.executeQuery();
				
				if(!rs.next()){
					rs.close();
					strErrMsg = "No Record found";
					dbOP.rollbackOP();
					return false;
				}
				
				strRetLoanIndex = rs.getString(1);
				strStartDate = rs.getString(2);
				dLoanAmt = rs.getDouble(3);
				dInterestRate = rs.getDouble(4);
				iInterestUnit = rs.getInt(5);
				dPayableBal = rs.getDouble(7);
				// From here on, the loan type stored on the loan code decides whether interest
				// applies.
				strLoanType = rs.getString(9);
				
				rs.close();
				
				// Uses the comma-free monthly amount. It may be halved and is rounded before the
				// schedule is built.
				dMonthlyAmt = Double.parseDouble(strMonthlyAmt);
				
				
				if(strSchCode == null) strSchCode = "";
				/**
				 * salary period type and computation of the employee at the start of the loan.
				 */
				 
				pstGetSalaryInfo.setString(1, strEmpIndex);
				// The stored start_date, which is the start of deduction from the CSV, is bound to
				// all three date slots to pick the salary record in force when payments begin.
				pstGetSalaryInfo.setString(2, strStartDate);
				pstGetSalaryInfo.setString(3, strStartDate);
				pstGetSalaryInfo.setString(4, strStartDate);
				
				rs = pstGetSalaryInfo.executeQuery();
		
				if(rs.next()) {
					strSalaryType = rs.getString(1);
					bolIsOneComputation = rs.getInt(2) == 1;
				}
		
				rs.close();
				
				// Without a salary record there is no way to tell monthly from semi-monthly, so
				// the upload stops.
				if (strSalaryType == null || strSalaryType.length() == 0) {
					strErrMsg = "Salary information not created. "+strEmpID;
					dbOP.rollbackOP();
					return false;
				}
				
				
				// The end of the period that contains the start date is the earliest point from
				// which payment periods are searched.
				pstGetPeriodTo.setString(1, strStartDate);
				pstGetPeriodTo.setString(2, strEmpIndex);
				
				rs = pstGetPeriodTo.executeQuery();
				if(rs.next()){
					odDateTo = rs.getDate(1);
				}
				
				rs.close();
		
				/**
				 * first cutoff is based on the start of the loan.
				 */
		
				// check for sal period to.
		
				if (odDateTo == null) {
					strErrMsg = "Create salary period where starting payment is under.";
					dbOP.rollbackOP();
					return false;
				}
				
				
				
				
				/**
				 * salary type 3, AUF, LCP and one computation are scheduled monthly.
				 * all else computed semi monthly.
				 */
		
				if (strSalaryType.equals("3") || strSchCode.startsWith("AUF")  ||
						strSchCode.startsWith("LCP") || bolIsOneComputation) {
					
					// Monthly schedule: the first payment falls on the nearest period, at or after
					// that period end, whose sal_period is 5.
					pstGetSalPeriods.setString(1,ConversionTable.convertTOSQLDateFormat(odDateTo));
					pstGetSalPeriods.setString(2, strEmpIndex);
					rs = pstGetSalPeriods.executeQuery();
					
					while(rs.next()){
						if(rs.getInt(2) == 5){
							oPeriod1 = rs.getDate(1);
							break;
						}
					}
					rs.close();
					
					if(oPeriod1 == null){
						strErrMsg = "Create a salary period when the first payment will be made."+strEmpID;
						dbOP.rollbackOP();
						return false;
					}
					
					CalTemp.setTime(oPeriod1);
					// Keeps the day of the month of the first payment, so later months can return
					// to it after a shorter month has cut it short.
					iDay1 = CalTemp.get(CalTemp.DATE);
				}
				else{
					
					// check for 1 and 2
					pstGetSalPeriods.setString(1,ConversionTable.convertTOSQLDateFormat(odDateTo));
					// Semi-monthly schedule: takes the nearest sal_period 1 date and the nearest
					// sal_period 2 date. Both must exist.
					pstGetSalPeriods.setString(2, strEmpIndex);
					rs = pstGetSalPeriods.executeQuery();
					
					while(rs.next()){
						if(rs.getInt(2) == 1)
							oPeriod1 = rs.getDate(1);
						if(rs.getInt(2) == 2)
							oPeriod2 = rs.getDate(1);
						
						if(oPeriod1 != null && oPeriod2 != null)break;
					}
					rs.close();
					
					if(oPeriod1 == null){
						strErrMsg = "Lacks First period schedule."+strEmpID;
						dbOP.rollbackOP();
						return false;
					}
					
					CalTemp.setTime(oPeriod1);
					iDay1 = CalTemp.get(CalTemp.DATE);
					
					
					if(oPeriod2 == null){
						strErrMsg = "Lacks Second period schedule.";
						dbOP.rollbackOP();
						return false;
					}
					CalTemp1.setTime(oPeriod2);
					iDay2 = CalTemp1.get(CalTemp1.DATE);
						
					// When differenceInDays reports a positive gap between the period-1 and
					// period-2 dates, the schedule starts on period 1; otherwise it starts on
					// period 2.
					iDiff = ConversionTable.differenceInDays(oPeriod1, oPeriod2);
					if(iDiff > 0)
						bolFirst = true;
				}
				
				
				// deducted every cutoff of a semi monthly payroll: split the monthly amount.
				if(strDeductPeriod.equals("0") ){
					// Deducting on every cutoff of a semi-monthly payroll splits the monthly
					// amount, for example 3,000 into 1,500 per cutoff. Monthly schedules keep the
					// full amount.
					if(!strSalaryType.equals("3") && !strSchCode.startsWith("AUF") && 
							!strSchCode.startsWith("LCP") && !bolIsOneComputation){
						dMonthlyAmt /= 2;
					}
				}
				
				// Rounds to two decimals. An amount that rounds to zero or below would never
				// reduce the balance, so it is rejected.
				dMonthlyAmt = (double)CommonUtil.formatFloatToCurrency(dMonthlyAmt,2);
				if(dMonthlyAmt <= 0){
					strErrMsg = "Invalid monthly amortization : "+strEmpID;
					dbOP.rollbackOP();
					return false;
				}
				if(iInterestUnit == 0){
					iDivisor = 12;
				}else{
					iDivisor = 1;
				}
				
				
				// The flat interest per payment comes from the original amount. For example,
				// 12,000 at a rate of 12 with unit 0 gives 12000 × 12 / 12 / 100 = 120.
				dFlatInterest = (dLoanAmt* dInterestRate)/(iDivisor)/100;
				// The loan amount variable becomes the running balance, starting from the payable
				// balance in the CSV.
				dLoanAmt = dPayableBal;
				while(dLoanAmt > 0){
					
					dInterestAmt = dFlatInterest;
						
					// The last payment takes whatever is left, and a remainder under 3 is added to
					// the current payment. For example, with 502 left and 500 due, one payment of
					// 502 closes the loan.
					if (dLoanAmt < dMonthlyAmt) {
						dMonthlyAmt = dLoanAmt;
					}
					
					if(dLoanAmt - dMonthlyAmt < 3){
						dMonthlyAmt = dLoanAmt;
					}
					
					dLoanAmt -= dMonthlyAmt;			
					
					
					// Chooses the date series: a monthly schedule or deduct period 0 go through
					// the first branch, while deduct periods 1 and other values use only one
					// cutoff per month.
					if(strDeductPeriod.equals("0") || strSalaryType.equals("3") || strSchCode.startsWith("AUF") || 
							strSchCode.startsWith("LCP") || bolIsOneComputation){
						
						if(strSalaryType.equals("3") || strSchCode.startsWith("AUF") || 
								strSchCode.startsWith("LCP") || bolIsOneComputation){
							
							
								CalTemp.setTime(oPeriod1);
								strPaymentDate = ConversionTable.convertTOSQLDateFormat(oPeriod1);
								
								// Calendar.add cuts an overflowing day down to the month's end, so
								// Jan 31 plus one month gives Feb 28. The next step, Feb 28 to Mar
								// 28, is pulled back to 31 because 28 is less than iDay1.
								CalTemp.add(CalTemp.MONTH, 1);
								
								if(CalTemp.get(CalTemp.DATE) < iDay1){
									
									if(CalTemp.getActualMaximum(CalTemp.DATE) < iDay1 ){
										CalTemp.set(CalTemp.DATE, CalTemp.getActualMaximum(CalTemp.DATE));
									}
									else{
										CalTemp.set(CalTemp.DATE, iDay1);
									
									}
									
								}
								
								oPeriod1 = CalTemp.getTime();
							}
						else{
							// twice a month -- semi monthly computation.
							if (bolFirst) {
								// When interest is not flat, it is charged on the balance left
								// after this payment, using the monthly rate.
								if(!bolUseFlat)
									dInterestAmt = (dLoanAmt * dInterestRate)/(iDivisor)/100;
								dInterestAmt = dInterestAmt / 2;
								CalTemp.setTime(oPeriod1);
								strPaymentDate = ConversionTable.convertTOSQLDateFormat(oPeriod1);
								
								CalTemp.add(CalTemp.MONTH, 1);
								oPeriod1 = CalTemp.getTime();
								
								bolFirst = false;
							}
							else{
								if(!bolUseFlat)
									dInterestAmt = (dLoanAmt * dInterestRate)/(iDivisor)/100;
								
								
								dInterestAmt = dInterestAmt / 2;
								CalTemp1.setTime(oPeriod2);
								strPaymentDate = ConversionTable.convertTOSQLDateFormat(oPeriod2);
								
								// Moves the period-2 date ahead one month, restoring the kept day
								// the same way as for period 1.
								CalTemp1.add(CalTemp1.MONTH, 1);
								
								if(CalTemp1.get(CalTemp1.DATE) < iDay2){
									
									if(CalTemp1.getActualMaximum(CalTemp1.DATE) < iDay2 ){
										CalTemp1.set(CalTemp1.DATE, CalTemp1.getActualMaximum(CalTemp1.DATE));
									}
									else{
										CalTemp1.set(CalTemp1.DATE, iDay2);
									
									}
									
								}
								
								oPeriod2 = CalTemp1.getTime();
								bolFirst = true;
	
							}
						}
					}
					else{
						// Deduct period 1: one payment a month on period-1 dates, with the full
						// monthly interest.
						if(strDeductPeriod.equals("1")){
							
							
							if(!bolUseFlat)
								dInterestAmt = (dLoanAmt * dInterestRate)/(iDivisor)/100;
							
							
							CalTemp.setTime(oPeriod1);
							strPaymentDate = ConversionTable.convertTOSQLDateFormat(oPeriod1);
							
							CalTemp.add(CalTemp.MONTH, 1);
							
							if(CalTemp.get(CalTemp.DATE) < iDay1){
								if(CalTemp.getActualMaximum(CalTemp.DATE) < iDay1 ){
									CalTemp.set(CalTemp.DATE, CalTemp.getActualMaximum(CalTemp.DATE));
								}
								else{
									CalTemp.set(CalTemp.DATE, iDay1);
								}
							}
							
							oPeriod1 = CalTemp.getTime();
							
							
						}
						else{
							// Any other deduct period: one payment a month on period-2 dates, with
							// the full monthly interest.
							if(!bolUseFlat)
								dInterestAmt = (dLoanAmt * dInterestRate)/(iDivisor)/100;
							
							CalTemp1.setTime(oPeriod2);
							strPaymentDate = ConversionTable.convertTOSQLDateFormat(oPeriod2);
							
							CalTemp1.add(CalTemp1.MONTH, 1);
							
							if(CalTemp1.get(CalTemp1.DATE) < iDay2){
								
								if(CalTemp1.getActualMaximum(CalTemp1.DATE) < iDay2 ){
									CalTemp1.set(CalTemp1.DATE, CalTemp1.getActualMaximum(CalTemp1.DATE));
								}
								else{
									CalTemp1.set(CalTemp1.DATE, iDay2);
								}
							}
							
							oPeriod2 = CalTemp1.getTime();
						}
					}
					// Loan codes whose type is above 2 carry no interest at all.
					if(Integer.parseInt(strLoanType) > 2 )
						dInterestAmt = 0;
					
					dTotalPay = dMonthlyAmt+ dInterestAmt;
					
					
					
					// Only payments of at least 1 are stored, yet the balance has already been
					// reduced, so the loop still ends.
					if(dMonthlyAmt >= 1){
						
						pstmntInsert.setString(1, strEmpIndex);
						pstmntInsert.setString(2, strPaymentDate);
						pstmntInsert.setDouble(3, CommonUtil.formatFloatToCurrency(dTotalPay));
						pstmntInsert.setDouble(4, CommonUtil.formatFloatToCurrency(dMonthlyAmt));
						pstmntInsert.setDouble(5, CommonUtil.formatFloatToCurrency(dInterestAmt));
						pstmntInsert.setDouble(6, CommonUtil.formatFloatToCurrency(dLoanAmt));
						pstmntInsert.setString(7, strLoanType);
						pstmntInsert.setString(8, strRetLoanIndex);
						// term_count is left null on uploaded schedule lines.
						pstmntInsert.setString(9,null);
						
						pstmntInsert.executeUpdate();
					}
					
					
					
				}
				
				
				
				
				// Commits inside the loop, once per loan row, so the rows before a failing one
				// stay saved.
				dbOP.commitOP();
				
			}
			
			if(strErrMsg != null)return false;
			return true;
		}
		else{
			// An empty or unreadable CSV is rejected with a format message.
			strErrMsg = "Follow correct format for uploading";
			return false;
		}
		
	} catch (SQLException sqle) {
		// Any database error logs the query text, prints the trace and rolls back whatever has not
		// been committed.
		strErrMsg = "Error in connection. Please try again.";
		String strErrorToLog = new StringBuffer().append("Error in sql Query : ").
							append(strSQLQuery).toString();
		ErrorLog.logError("Error in SQLQuery :", ""+strErrorToLog,"PRRetirementLoan", "uploadExistingLoans(..)");
	
		sqle.printStackTrace();System.out.println(strSQLQuery);
		dbOP.rollbackOP();
		return false;
	}

 }

/**
 * Posts one deduction per CSV row (employee ID, amount, remarks) for a single deduction type and
 * date. It returns the number of rows inserted, or -1 with strErrMsg set. All rows are committed
 * together at the end.
 */
@SuppressWarnings("unchecked")
public int uploadMiscDeductions(DBOperation dbOP, HttpServletRequest req){
	
	String strAuthID = (String)req.getSession(false).getAttribute("userIndex");

	if(strAuthID == null){
		strErrMsg = "You are logged out by the system. Please login again.";
		return -1;
	}
	
	
	String strSQLQuery  = null;
	WebInterface WI = new WebInterface(req);
	ResultSet rs = null;
	String strDeductIndex  = WI.fillTextValue("deduct_index");
	String strDateDeduct = WI.fillTextValue("date_deduct");
	String strMiscDedCsv  = WI.fillTextValue("misc_ded_csv");
	
	String strEmpID                = null;
	String strEmpIndex             = null;
	String strTemp                 = null;

	int iRowUpdated = 0;
	
	try {
	    // The deduction index must be all digits, because it is appended as literal text into two
	    // statements.
	    if (strDeductIndex.length() == 0 || !strDeductIndex.matches("\\d+")) {
			strErrMsg = "Select miscellaneous deduction to upload";
			return -1;
		}
	    
	    if (strDateDeduct.length() == 0) {
			strErrMsg = "Please enter date of deduction";
			return -1;
		}
	    // The date is checked for emptiness first, so that a blank field and an unreadable one get
	    // different messages.
	    strDateDeduct = ConversionTable.convertTOSQLDateFormat(strDateDeduct);
	    if (strDateDeduct == null || strDateDeduct.length() == 0) {
			strErrMsg = "Invalid format for date of deduction. Use mm/dd/yyyy format";
			return -1;
		}
	    
		/**
		* checks if the employee already has this deduction for the date.
		*/
		
		PreparedStatement pstCheckExist = null;
		// Looks for a valid deduction of the same type already posted to this employee with the
		// same period end date.
		strSQLQuery  = new StringBuffer().append("select post_deduct_index from pr_post_deduct ").
					append(" where is_valid = 1  and user_index = ? and period_to = '").append(strDateDeduct).
					append("' and pre_deduct_index = ").append(strDeductIndex).toString();
			
		pstCheckExist = dbOP.getPreparedStatement(strSQLQuery);
		
		
		
		
		PreparedStatement pstMapUID = null;
		strSQLQuery = "select user_index from user_table where id_number = ?  and (auth_type_index is null or (auth_type_index <> 6 and auth_type_index <> 4))  and is_valid = 1 and is_del = 0 ";
		pstMapUID = dbOP.getPreparedStatement(strSQLQuery);
		
		
		PreparedStatement pstInsert = null;
		 // The deduction date fills both period_from and period_to. Today's date is used for
		 // date_posted and create_date, and payment_to_date starts at 0.
		 strSQLQuery = new StringBuffer().append("insert into pr_post_deduct(user_index, pre_deduct_index, ").
				append(" period_from, period_to, date_posted, amount, payable_bal, ").
				append(" misc_note, payment_to_date, encoded_by, create_date) ").	
				append(" values (?, ").append(strDeductIndex).append(", '").append(strDateDeduct).
				append("', '").append(strDateDeduct).append("', '").append(WI.getTodaysDate()).
				append("', ?, ?, ?, 0 ").append(", ").append(strAuthID).append(", '").
				append(WI.getTodaysDate()).append("')").toString();
		pstInsert = dbOP.getPreparedStatement(strSQLQuery);
		
		
		Vector vMiscDed = CommonUtil.convertCSVToVector(strMiscDedCsv);
		if(vMiscDed != null && vMiscDed.size() != 0){
			// Each deduction takes exactly three CSV fields.
			if(vMiscDed.size() % 3 != 0){
				strErrMsg = "Invalid CSV entered. CSV should be in sets of 3";
				return -1;
			}
			
			String strDedAmount  = null;
			String strRemarks    = null;
			
			// Auto-commit stays off for the whole CSV, so one bad row undoes every row before it.
			dbOP.forceAutoCommitToFalse();
			for(int i = 0; i < vMiscDed.size(); i+= 3){
				
				strEmpIndex = null;
				strEmpID = (String)vMiscDed.elementAt(i);
				pstMapUID.setString(1,strEmpID);
				
				rs = pstMapUID.executeQuery();
				if(rs.next())
					strEmpIndex = rs.getString(1);
				
				rs.close();
				
				if(strEmpIndex == null || strEmpIndex.length() == 0 || strEmpID == null){
					strErrMsg = "Invalid ID : "+strEmpID;
					dbOP.rollbackOP();
					return -1;
				}
				
				strDedAmount = (String)vMiscDed.elementAt(i+1);
				strDedAmount = ConversionTable.replaceString(strDedAmount, ",", "");
				
				try{
					// Commas are stripped, and only empty or zero amounts are rejected.
					if(strDedAmount.length() == 0 || Double.parseDouble(strDedAmount) == 0){
						strErrMsg = "Invalid loan amount : "+strEmpID;
						dbOP.rollbackOP();
						return -1;
					}
				}catch(NumberFormatException nfe){
					strErrMsg = strDedAmount +" is not a valid deduction amount : "+strEmpID;
					dbOP.rollbackOP();
					return -1;
				}
				
				//check if already uploaded. 
				strTemp = null;
				
				// Runs on the same connection as the inserts, so a row added earlier in this
				// upload is visible here, and an ID repeated within one CSV is rejected.
				pstCheckExist.setString(1,strEmpIndex);
				
				rs = pstCheckExist.executeQuery();
				
				if(rs.next())strTemp = rs.getString(1);
		
				if(strTemp != null){
					strErrMsg = "Saving Failed. Employee has an existing deduction for the date. "+strEmpID;
					dbOP.rollbackOP();
					return -1;
				}
				
				strRemarks = (String)vMiscDed.elementAt(i+2);
				
				pstInsert.setString(1,strEmpIndex);
				pstInsert.setString(2,strDedAmount);
		        
		        // The full amount is stored both as the deduction amount and as the balance still
		        // payable.
		        pstInsert.setString(3,strDedAmount);
		        
		        pstInsert.setString(4,strRemarks);
		        
				// Adds the update count of each insert to give the value returned on success.
				iRowUpdated += pstInsert.executeUpdate();
				
			}
			
			// A single commit saves every row only after all of them have passed.
			dbOP.commitOP();
			if(strErrMsg != null)return -1;
			return iRowUpdated;
		}
		else {
			strErrMsg = "Follow correct format for uploading";
			return -1;
		}
	
	}
	catch(SQLException sqle) {
		// Logs the query text, rolls back every row of this upload and returns -1.
		strErrMsg = "Error in connection. Please try again.";
		String strErrorToLog = new StringBuffer().append("Error in sql Query : ").
							append(strSQLQuery).toString();
		ErrorLog.logError("Error in SQLQuery :", ""+strErrorToLog,"PRRetirementLoan", "uploadExistingLoans(..)");
	
		sqle.printStackTrace();System.out.println(strSQLQuery);
		dbOP.rollbackOP();
		return -1;
	}

	
}

}
