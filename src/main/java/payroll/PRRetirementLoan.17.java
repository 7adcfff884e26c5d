package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Retirement loan maintenance. The upload keeps its last error text in strErrMsg.
 */
public class PRRetirementLoan extends ConstructSearch{

	private String strErrMsg;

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
					return false;
				}

				// This branch serves twice-a-month payroll. It needs the first period_to of cutoff
				// 1 and of cutoff 2 on or after the period that contains the start date. All other
				// cases use the first cutoff 5 period instead.
				if(!strSalaryType.equals("3") && !strSchCode.startsWith("AUF") && !strSchCode.startsWith("LCP") && !bolIsOneComputation) {
					
					pstGetSalPeriods.setString(1,ConversionTable.convertMMDDYYYY(odDateTo));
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
						return false;
					}
					CalTemp.setTime(oPeriod1);
					iDay1 = CalTemp.get(Calendar.DATE);
					
					if(oPeriod2 == null){ // date is blank.
						strErrMsg = "Lacks Second period schedule.";
						return false;
					}
				
					CalTemp1.setTime(oPeriod2);
					iDay2 = CalTemp1.get(Calendar.DATE);
					iDiff = ConversionTable.differenceInDays(oPeriod1, oPeriod2);
					if(iDiff > 0) // first period is the one before second period.
						bolFirst = true;
					
				}
				else {
					pstGetSalPeriods.setString(1,ConversionTable.convertMMDDYYYY(odDateTo));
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

}
