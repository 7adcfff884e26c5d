/*
 * Converts employees' unused leave credits into cash, lists and saves such conversions in batches,
 * posts them to payroll earnings, and records leave monetization. Each public method reads form
 * fields through WebInterface, checks the session's userIndex, builds SQL over leave, salary,
 * loan, deduction and earnings tables and runs it through the caller's DBOperation. Results come
 * back as flat Vectors, or as null with the reason left in strErrMsg for getErrMsg. The instance
 * keeps strErrMsg and defSearchSize between calls. A single conversion is usually read with
 * getAvailableLeave, saved or viewed with operateOnLeaveConversion, then marked released by
 * forwardLeaveConversion or releaseLeaveCredit.
 */
package payroll;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.ReadPropertyFile;
import utility.WebInterface;

/**
 * Extends ConstructSearch to reuse constructCondition, constructSortByCondition and the paged
 * executeQuery that the listing actions call. Only the constructor clears strErrMsg, and the batch
 * saves append to any message already present and return null when one is set, so a fresh instance
 * per request keeps one call's errors from leaking into the next.
 */
public class PRLeaveConversion extends ConstructSearch {

	/**
	 * Holds the message of the most recent failure. Every early return of null or false sets it,
	 * except the few paths noted below that return null silently. The batch methods join several
	 * per-row messages with "<br>".
	 */
	private String strErrMsg;
	/**
	 * Page size handed to the inherited executeQuery by the listing actions. A print or view-all
	 * request sets it to 0 on the instance, and nothing restores 15 afterwards.
	 */
	public int defSearchSize = 15;

	public PRLeaveConversion() {
		strErrMsg = null;
	}

	/**
	 * Returns the text left by the latest failing call, or null if nothing has failed since
	 * construction.
	 */
	public String getErrMsg() {
		return strErrMsg;
	}

	/**
	 * Accepts a value only when its trimmed text parses as a BigDecimal. For example " 2023 " and
	 * "-1.5" pass, while "", null and "12a" fail. Callers use it before concatenating years and
	 * indexes straight into SQL text, and they concatenate the untrimmed original.
	 */
	private boolean isNumber(String strValue) {
		if (strValue == null || strValue.trim().length() == 0)
			return false;
		try {
			new BigDecimal(strValue.trim());
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	/**
	 * Gathers what a leave-to-cash form needs for one employee and year. It reads today's daily
	 * salary, sums the convertible leave balances (benefit_nature 1) for year_of, and checks for
	 * an existing valid conversion. It returns seven items: the leave Vector in groups of four
	 * (avail_leave_index, sub_type, available, benefit_index), bank account, total amount, daily
	 * rate, total days, the existing conversion_index and its is_released flag. The last two are
	 * null when no conversion exists yet.
	 */
	public Vector getAvailableLeave(DBOperation dbOP, HttpServletRequest req) {
		// getSession(false) never creates a session, so a session must already exist. A missing
		// userIndex attribute is reported as a logout.
		String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}

		Vector vRetResult = new Vector();
		Vector vLeaves = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;

		WebInterface WI = new WebInterface(req);

		// mapUIDToUIndex turns the typed employee ID into the internal user index. Null means the
		// ID is unknown, and the method stops here.
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if (strEmpIndex == null) {
			strErrMsg = "Employee ID : " + WI.fillTextValue("emp_id") + " does not exist.";
			return null;
		}

		double dDailySal = 0d;
		double dLeaveDays = 0d;
		double dTotalAmount = 0d;
		String strYearOf = WI.fillTextValue("year_of");
		String strBankAccount = null;
		String strConversionIndex = null;
		String strIsReleased = null; //1 if already released

		// The year is concatenated into two queries below, so it must be numeric first.
		if (!isNumber(strYearOf)) {
			strErrMsg = "Invalid year entry";
			return null;
		}

		// Picks the salary record valid today: either today falls inside its validity range, or it
		// has started and has no end date. Rows are ordered newest validity start first, and only
		// the first row is read.
		strSQLQuery =
				"select daily_sal, bank_account from pr_salary_main where user_index = "
						+ strEmpIndex
						+ " and is_del = 0 and ((VALIDITY_DATE_FR <='"
						+ WI.getTodaysDate()
						+ "' and VALIDITY_DATE_TO >='"
						+ WI.getTodaysDate()
						+ "') "
						+ " or (VALIDITY_DATE_FR <='"
						+ WI.getTodaysDate() + "' and VALIDITY_DATE_TO is null)) "
						+ " order by VALIDITY_DATE_FR desc";
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			if (rs.next()) {
				dDailySal = rs.getDouble(1);
				strBankAccount = rs.getString(2);
			}
			rs.close();

			// Catches both a missing salary record and a stored rate of zero, since either leaves
			// dDailySal at 0.
			if (dDailySal == 0d) {
				strErrMsg = "Valid daily rate not found";
				return null;
			}

			// Only valid, non-deleted leave records of convertible benefits for the chosen sy_from
			// year are counted.
			strSQLQuery =
					"select avail_leave_index, sub_type, available, hr_info_avail_leave.benefit_index "
							+ " from hr_benefit_incentive  join hr_info_avail_leave on "
							+ "(hr_benefit_incentive.benefit_index = hr_info_avail_leave.benefit_index) "
							+ " where benefit_nature = 1 and hr_info_avail_leave.is_valid = 1 "
							+ " and hr_info_avail_leave.is_del = 0 "
							+ " and hr_benefit_incentive.is_valid = 1 "
							+ " and hr_benefit_incentive.is_del = 0 and user_index = "
							+ strEmpIndex + " and sy_from = " + strYearOf;
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vLeaves.addElement(rs.getString(1));
				vLeaves.addElement(rs.getString(2));
				// Balances are stored as Double.toString text, so 3 becomes "3.0". Each leave adds
				// exactly four elements, which keeps the group stride at four.
				vLeaves.addElement(Double.toString(rs.getDouble(3)));
				vLeaves.addElement(rs.getString(4));

				//for getting total number of leaves.
				dLeaveDays += rs.getDouble(3);
			}
			rs.close();

			// vLeaves is created at the start, so in practice only the size test decides. An
			// employee with no convertible leave gets an error rather than an empty list.
			if (vLeaves == null || vLeaves.size() == 0) {
				strErrMsg = "No available convertible to cash leaves found for employee";
				return null;
			}
			// Total cash equals daily rate times summed days. For example, rate 500 with balances
			// 3 and 2.5 gives 5.5 days and 2750.0.
			dTotalAmount += (dDailySal * dLeaveDays);

			// Finds a valid conversion already saved for this employee and year. The caller can
			// then open it for editing instead of creating a second one.
			strSQLQuery =
					"select conversion_index, is_released from pr_leave_conversion where user_index = "
							+ strEmpIndex + " and year_of = " + strYearOf + " and is_valid = 1";
			rs = dbOP.executeQuery(strSQLQuery);
			if (rs.next()) {
				strConversionIndex = rs.getString(1);
				strIsReleased = rs.getString(2);
			}
			rs.close();
			// The element order here is the contract the page relies on: index 0 is the leave
			// Vector, then account, amount, rate, days, conversion index and released flag.
			vRetResult.addElement(vLeaves);
			vRetResult.addElement(strBankAccount);
			vRetResult.addElement(Double.toString(dTotalAmount));
			vRetResult.addElement(Double.toString(dDailySal));
			vRetResult.addElement(Double.toString(dLeaveDays));
			vRetResult.addElement(strConversionIndex);
			vRetResult.addElement(strIsReleased);

			return vRetResult;
		} catch (SQLException sqlExp) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalary",
					" getAvailableLeave(..)");
			System.out.println(strSQLQuery);
			sqlExp.printStackTrace();
			return null;
		}
	}

	/**
	 *  pass 0 to delete leave to cash conversion entry along with loans
	 *  and miscellaneous deductions
	 *  partial delete is not considered
	 *  pass 1 to create entry
	 *  pass 2 to edit entry
	 *  pass 4 to get existing entry.
	 */

	public Vector operateOnLeaveConversion(DBOperation dbOP, HttpServletRequest req, int iAction) {

		// Delegates with an empty index, so the four-argument version takes conversion_index from
		// the request.
		return operateOnLeaveConversion(dbOP, req, iAction, "");
	}

	/**
	 *  pass 0 to delete leave to cash conversion entry along with loans
	 *  and miscellaneous deductions
	 *  partial delete is not considered
	 *  pass 1 to create entry
	 *  pass 2 to edit entry
	 *  pass 4 to get existing entry.
	 */

	public Vector operateOnLeaveConversion(DBOperation dbOP, HttpServletRequest req, int iAction,
			String strConversionIndex) {
		// Dispatches on iAction. Action 0 reverses and deletes a conversion, 1 creates one, 2
		// edits one, and 4 reads one back with its loans and miscellaneous deductions. Actions 0,
		// 1 and 2 run inside a transaction on dbOP. Any other action value falls through and
		// returns an empty Vector.
		String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}

		Vector vRetResult = new Vector();
		Vector vLeaves = new Vector();
		Vector vLoans = null;
		Vector vMiscDeduct = null;
		String strSQLQuery = null;
		ResultSet rs = null;

		WebInterface WI = new WebInterface(req);

		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		int iConversionIndex = 0;
		boolean bolReleased = false;
		if (strEmpIndex == null) {
			strErrMsg = "Employee ID :" + WI.fillTextValue("emp_id") + " does not exist.";
			return null;
		}
		String strYearOf = WI.fillTextValue("year_of");

		// An index passed by the caller takes priority over the conversion_index form field.
		if (strConversionIndex == null || strConversionIndex.length() == 0) {
			strConversionIndex = WI.fillTextValue("conversion_index");
		}
		String strDailyRate = WI.fillTextValue("rate");
		// An empty rate field becomes 0 through getStrValue. Actions 1 and 2 still check the raw
		// rate text with isNumber before saving.
		double dDailyRate = Double.parseDouble(WI.getStrValue(strDailyRate, "0"));

		System.out.println("161 strConversionIndex: " + strConversionIndex);
		// Delete, edit and view all concatenate the conversion index into SQL, so they require it
		// to be numeric. Create does not use it.
		if (iAction == 0 || iAction == 2 || iAction == 4) {
			if (!isNumber(strConversionIndex)) {
				strErrMsg = "Conversion index not found";
				return null;
			}
		}

		//create entry regardless if entry exists... consider year_of.
		double dAvailable = 0d;
		double dConsumed = 0d;

		// Delete refuses released conversions. Otherwise it returns the days to each leave record,
		// adds loan and miscellaneous deduction amounts back to their balances, and then removes
		// the deduction, header and detail rows, all within one transaction.
		if (iAction == 0) {
			PreparedStatement pstReturn = null;
			PreparedStatement pstGetAmt = null;
			double dOldAmt = 0d;
			double dReturned = 0d;
			int i = 0;
			try {
				strSQLQuery =
						"select is_released from pr_leave_conversion "
								+ " where conversion_index = " + strConversionIndex;
				rs = dbOP.executeQuery(strSQLQuery);
				// When no header row matches, bolReleased stays false and the delete continues.
				if (rs.next()) {
					if (rs.getInt(1) == 1)
						bolReleased = true;
				}
				rs.close();

				if (bolReleased) {
					strErrMsg = "Leave conversion is already released. Delete not allowed.";
					return null;
				}

				// vRetResult is reused as a scratch list of triples for each reversal phase and is
				// reset before each one. For action 0 the Vector finally returned is the last
				// phase's list; callers treat any non-null value as success.
				vRetResult = new Vector();
				//first return availed leave
				strSQLQuery =
						"select leave_detail_index, leave_days, avail_leave_index "
								+ " from pr_leave_con_detail where conversion_index = "
								+ strConversionIndex + " and is_valid = 1";
				rs = dbOP.executeQuery(strSQLQuery);
				// Each detail adds a triple: detail index, converted days, and the leave record it
				// drew from.
				while (rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
				}
				rs.close();
				strSQLQuery =
						"select available, consumed from hr_info_avail_leave where avail_leave_index = ?";
				pstGetAmt = dbOP.getPreparedStatement(strSQLQuery);
				strSQLQuery =
						"update hr_info_avail_leave set consumed = ?, available = ? "
								+ " where avail_leave_index = ? and is_valid = 1";
				pstReturn = dbOP.getPreparedStatement(strSQLQuery);
				// Auto-commit is switched off before the first write. The commit after the try
				// block, or rollbackOP in the catch, ends the transaction.
				dbOP.forceAutoCommitToFalse();
				// Each detail moves its days back from consumed to available. For example,
				// available 2 and consumed 5 with 3 days returned become consumed 2 and available
				// 5. The balance is read fresh per row, so two details on the same leave record
				// both apply.
				for (i = 0; i < vRetResult.size(); i += 3) {
					dConsumed = 0d;
					dAvailable = 0d;
					dReturned = Double.parseDouble((String) vRetResult.elementAt(i + 1));
					pstGetAmt.setString(1, (String) vRetResult.elementAt(i + 2));
					rs = pstGetAmt.executeQuery();
					if (rs.next()) {
						dAvailable = rs.getDouble(1);
						dConsumed = rs.getDouble(2);
					}
					rs.next();
					dConsumed = dConsumed - dReturned;
					System.out.println("228 dConsumed  " + dConsumed);
					dAvailable = dReturned + dAvailable;
					System.out.println("230 dAvailable " + dAvailable);
					pstReturn.setDouble(1, dConsumed);
					pstReturn.setDouble(2, dAvailable);
					pstReturn.setString(3, (String) vRetResult.elementAt(i + 2));
					// DBOperation's convention treats a negative count as failure. Throwing here
					// sends control to the catch, which rolls everything back.
					if (pstReturn.executeUpdate() < 0) {
						throw new SQLException();
					}
				}

				// Loan phase: only deduction rows tied to a retirement loan are read. Each
				// deducted amount is added back to payable_bal, and the loan is marked unfinished
				// again. For example, a balance of 1000 with 400 deducted becomes 1400.
				vRetResult = new Vector();
				//return loan amount
				strSQLQuery =
						"select oth_ded_index, ded_amount, ret_loan_index "
								+ " from pr_edtr_salary_othded where conversion_index = "
								+ strConversionIndex
								+ " and is_valid = 1 and ret_loan_index is not null";
				rs = dbOP.executeQuery(strSQLQuery);

				while (rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
				}
				rs.close();
				strSQLQuery =
						"select payable_bal from retirement_loan where ret_loan_index = ?";
				pstGetAmt = dbOP.getPreparedStatement(strSQLQuery);
				strSQLQuery =
						"update retirement_loan set payable_bal = ? , is_finished = 0 ,"
								+ " last_modified_by = " + strAuthID + ", last_modified_date = '"
								+ WI.getTodaysDate() + "'" + " where ret_loan_index = ?"
								+ " and is_valid = 1 ";
				pstReturn = dbOP.getPreparedStatement(strSQLQuery);
				for (i = 0; i < vRetResult.size(); i += 3) {
					dOldAmt = 0d;
					dReturned = Double.parseDouble((String) vRetResult.elementAt(i + 1));
					pstGetAmt.setString(1, (String) vRetResult.elementAt(i + 2));
					rs = pstGetAmt.executeQuery();
					if (rs.next()) {
						dOldAmt = rs.getDouble(1);
					}
					rs.next();
					dReturned += dOldAmt;
					pstReturn.setDouble(1, dReturned);
					pstReturn.setString(2, (String) vRetResult.elementAt(i + 2));
					if (pstReturn.executeUpdate() < 0) {
						throw new SQLException();
					}
				}

				// Miscellaneous phase works the same way for deduction rows tied to
				// pr_post_deduct. The update only touches entries whose is_deducted is 0 or 1.
				vRetResult = new Vector();
				//return misc deduct amount
				strSQLQuery =
						"select oth_ded_index, ded_amount, post_deduct_index "
								+ " from pr_edtr_salary_othded where conversion_index = "
								+ strConversionIndex
								+ " and is_valid = 1 and post_deduct_index is not null";
				rs = dbOP.executeQuery(strSQLQuery);

				while (rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
				}
				rs.close();
				//get payable bal from pr post deduct
				strSQLQuery =
						"select payable_bal from pr_post_deduct where post_deduct_index = ?";
				pstGetAmt = dbOP.getPreparedStatement(strSQLQuery);
				strSQLQuery =
						"update pr_post_deduct set payable_bal = ?, is_finished = 0 "
								+ " where post_deduct_index = ? and is_valid = 1 "
								+ "and (is_deducted = 0 or is_deducted = 1)";
				pstReturn = dbOP.getPreparedStatement(strSQLQuery);
				for (i = 0; i < vRetResult.size(); i += 3) {
					dOldAmt = 0d;
					dReturned = Double.parseDouble((String) vRetResult.elementAt(i + 1));
					pstGetAmt.setString(1, (String) vRetResult.elementAt(i + 2));
					rs = pstGetAmt.executeQuery();
					if (rs.next()) {
						dOldAmt = rs.getDouble(1);
					}
					rs.next();
					dReturned += dOldAmt;
					pstReturn.setDouble(1, dReturned);
					pstReturn.setString(2, (String) vRetResult.elementAt(i + 2));
					if (pstReturn.executeUpdate() < 0) {
						throw new SQLException();
					}
				}

				//delete entries of salary othded
				strSQLQuery =
						"delete from pr_edtr_salary_othded where conversion_index = "
								+ strConversionIndex;
				// Deletions run last because all three reversal phases above must first read the
				// deduction and detail rows by conversion_index.
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
					throw new SQLException();
				}

				//delete entry of conversion
				strSQLQuery =
						"delete from pr_leave_conversion where conversion_index = "
								+ strConversionIndex;
				// The header is removed inside the same transaction as its details and deductions,
				// so a failure in any delete leaves all of them in place.
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
					throw new SQLException();
				}

				strSQLQuery =
						"delete from pr_leave_con_detail where conversion_index = "
								+ strConversionIndex;
				// Detail rows go last. Their balances were already returned in the first phase.
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
					throw new SQLException();
				}
			} catch (SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,
						"PRSalaryExtn", "operateOnLeaveConversion(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				dbOP.rollbackOP();
				return null;
			}
			// Commits the whole delete, then restores auto-commit for later calls on the shared
			// connection.
			dbOP.commitOP();
			dbOP.forceAutoCommitToTrue();
		} else if (iAction == 1 || iAction == 2) {

			// Create and edit share one path. Rate, total amount and total days must be numeric,
			// and create also needs a numeric year because it is concatenated into the insert.
			String strTotalAmt = WI.fillTextValue("total_amount");
			String strTotalDays = WI.fillTextValue("total_days");
			if (!isNumber(strDailyRate) || !isNumber(strTotalAmt) || !isNumber(strTotalDays)
					|| (iAction == 1 && !isNumber(strYearOf))) {
				strErrMsg = "Invalid input.";
				return null;
			}
			try {
				dbOP.forceAutoCommitToFalse();
				// Create inserts a new header; edit overwrites the header's rate, days and amount
				// in place.
				if (iAction == 1) {
					strSQLQuery =
							"insert into pr_leave_conversion(user_index, year_of, "
									+ "daily_rate, days_total, "
									+ " total_amount, encoded_by, create_date) values("
									+ strEmpIndex + ", " + strYearOf + ", " + strDailyRate + ", "
									+ strTotalDays + ", " + strTotalAmt + ", " + strAuthID + ", '"
									+ WI.getTodaysDate() + "')";
				} else {
					strSQLQuery =
							"update pr_leave_conversion set daily_rate = "
									+ strDailyRate + ", days_total = " + strTotalDays
									+ ", total_amount = " + strTotalAmt
									+ ", last_modified_date = '" + WI.getTodaysDate()
									+ "', last_modified_by = " + strAuthID
									+ " where conversion_index = " + strConversionIndex;
				}

				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
					throw new SQLException();
				}
				// After an insert, the new header's index is read back as the highest
				// conversion_index for this employee and year. The detail inserts are then built
				// with it.
				if (iAction == 1) {
					strSQLQuery =
							"select max(conversion_index) from pr_leave_conversion "
									+ " where user_index = " + strEmpIndex + " and year_of = "
									+ strYearOf;
					rs = dbOP.executeQuery(strSQLQuery);
					rs.next();
					iConversionIndex = rs.getInt(1);
					rs.close();
				}

				// Four statement slots are reused. pstmnt2, pstmnt3 and pstmnt4 are re-prepared
				// later for the loan and miscellaneous phases, so their meaning depends on which
				// phase is running.
				PreparedStatement pstmnt1 = null;
				PreparedStatement pstmnt2 = null;
				PreparedStatement pstmnt3 = null;
				PreparedStatement pstmnt4 = null;

				double dOldLeave = 0d;
				double dNewLeave = 0d;

				double dAmount = 0d;

				int iRowUpdated = 0;
				String strNewLeaveVal = null;
				String strOldLeaveVal = null;
				if (iAction == 1) {
					strSQLQuery =
							"insert into pr_leave_con_detail(conversion_index, "
									+ "avail_leave_index, leave_days, "
									+ " amount, encoded_by, create_date) values ("
									+ iConversionIndex + ", ?, ? , ? , " + strAuthID + ",'"
									+ WI.getTodaysDate() + "')";
					pstmnt1 = dbOP.getPreparedStatement(strSQLQuery);
				}

				if (iAction == 2) {
					strSQLQuery =
							"update pr_leave_con_detail set "
									+ " leave_days = ? , amount = ?,"
									+ " last_modified_by = " + strAuthID
									+ ", last_modified_date = '" + WI.getTodaysDate() + "'"
									+ " where leave_detail_index = ? ";
					pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);
				}

				strSQLQuery =
						"update hr_info_avail_leave set available = ?, consumed = ? "
								+ " where avail_leave_index = ?";
				pstmnt3 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery =
						"select available, consumed from hr_info_avail_leave where avail_leave_index = ?";
				pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);

				// Leave rows come from form fields suffixed 0 to leave_count-1: avail_leave_index,
				// leave, old_leave and, on edit, leave_detail_index. A missing count means no
				// rows.
				int iMaxCount =
						Integer.parseInt(WI.getStrValue(WI.fillTextValue("leave_count"), "0"));
				for (int i = 0; i < iMaxCount; ++i) {
					dAvailable = 0d;
					pstmnt4.setString(1, WI.fillTextValue("avail_leave_index" + i));

					rs = pstmnt4.executeQuery();
					if (rs.next()) {
						dAvailable = rs.getDouble(1);
						dConsumed = rs.getDouble(2);
					}
					rs.close();

					// On edit, old_leave holds the days saved earlier and may carry thousands
					// separators. For example, "1,234.5" becomes "1234.5". Create treats the
					// earlier amount as 0.
					if (iAction == 2) {
						strOldLeaveVal = WI.fillTextValue("old_leave" + i);
						strOldLeaveVal =
								ConversionTable.replaceString(strOldLeaveVal, ",", "");
					} else {
						strOldLeaveVal = "0";
					}
					strNewLeaveVal = WI.fillTextValue("leave" + i);
					dOldLeave = Double.parseDouble(strOldLeaveVal);
					dNewLeave = Double.parseDouble(WI.getStrValue(strNewLeaveVal, "0"));
					// The new days may use the current balance plus whatever this conversion
					// already took. For example, available 2 plus old 3 allows up to 5. Asking for
					// 6 rolls back everything written so far in this call.
					if (dAvailable + dOldLeave < dNewLeave) {
						dbOP.rollbackOP();
						strErrMsg =
								"Conversion Error. Entered leave is greater than available leaves";
						// This early exit restores auto-commit itself, because it returns before
						// the commit at the end of the branch.
						dbOP.forceAutoCommitToTrue();
						return null;
					}

					// With available 2, old 3 and new 4, available becomes 1 and consumed rises by
					// 1. In general only the difference between new and old is moved between the
					// two balances.
					dAvailable = dAvailable + dOldLeave - dNewLeave; //for available
					dConsumed = dConsumed - dOldLeave + dNewLeave; //for consumed

					//update the hr_info_avail_leave details
					pstmnt3.setString(1, Double.toString(dAvailable));
					pstmnt3.setString(2, Double.toString(dConsumed));
					pstmnt3.setString(3, WI.fillTextValue("avail_leave_index" + i));
					iRowUpdated = pstmnt3.executeUpdate();
					if (iRowUpdated < 0) {
						throw new SQLException();
					}

					//insert pr_leave_con_detail
					dAmount = dDailyRate * dNewLeave;
					if (iAction == 1) {
						pstmnt1.setString(1, WI.fillTextValue("avail_leave_index" + i));
						pstmnt1.setString(2, Double.toString(dNewLeave));
						pstmnt1.setString(3, CommonUtil.formatFloat(dAmount, 2));

						iRowUpdated = pstmnt1.executeUpdate();
					} else {
						pstmnt2.setString(1, Double.toString(dNewLeave));
						pstmnt2.setString(2, CommonUtil.formatFloat(dAmount, 2));
						pstmnt2.setString(3, WI.fillTextValue("leave_detail_index" + i));
						iRowUpdated = pstmnt2.executeUpdate();
					}

					if (iRowUpdated < 0) {
						throw new SQLException();
					}
				}

				// dTotalDed adds up every loan principal, loan interest and miscellaneous amount
				// saved below. The total is compared with the conversion amount at the end.
				double dPayableBal = 0d;
				double dOldAmount = 0d;
				double dNewAmount = 0d;
				String strOldAmount = null;
				String strNewAmount = null;
				double dTotalDed = 0d;
				// Always true inside this branch. It points pstmnt4 at the update of a single
				// deduction row's amount.
				if (iAction == 1 || iAction == 2) {
					strSQLQuery =
							"update pr_edtr_salary_othded set "
									+ " ded_amount = ? , last_modified_by = " + strAuthID
									+ ", last_modified_date = '" + WI.getTodaysDate() + "'"
									+ " where oth_ded_index = ?";
					pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);
				}
				//for retirement_Loan
				strSQLQuery =
						"update retirement_loan set payable_bal = ?, is_finished = ? , IS_STARTED = 1 ,"
								+ " last_modified_by = " + strAuthID + ", last_modified_date = '"
								+ WI.getTodaysDate() + "'" + " where ret_loan_index = ?";
				// Loan update: stores the new payable balance, sets is_finished from that balance
				// and marks the loan started.
				pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);
				strSQLQuery = "select payable_bal from retirement_loan where ret_loan_index = ?";
				pstmnt3 = dbOP.getPreparedStatement(strSQLQuery);
				// Loan rows use fields suffixed 0 to loan_count-1: loan_index, old_principal,
				// principal_amt, interest_amt and oth_ded_index.
				iMaxCount =
						Integer.parseInt(WI.getStrValue(WI.fillTextValue("loan_count"), "0"));
				for (int i = 0; i < iMaxCount; ++i) {
					dPayableBal = 0d;
					pstmnt3.setString(1, WI.fillTextValue("loan_index" + i));

					rs = pstmnt3.executeQuery();
					if (rs.next()) {
						dPayableBal = rs.getDouble(1);
					}
					rs.close();

					//update retirement loan payable bal.

					if (iAction == 2) {
						strOldAmount = WI.fillTextValue("old_principal" + i);
						strOldAmount = ConversionTable.replaceString(strOldAmount, ",", "");
					} else {
						strOldAmount = "0";
					}
					strNewAmount = WI.fillTextValue("principal_amt" + i);
					dOldAmount = Double.parseDouble(strOldAmount);
					dNewAmount = Double.parseDouble(WI.getStrValue(strNewAmount, "0"));

					// The principal taken can never exceed what is owed plus what this conversion
					// already took. For example, payable 300, old 200 and requested 700 is capped
					// to 500. That leaves a balance of 0 and marks the loan finished.
					if (dPayableBal + dOldAmount < dNewAmount) {
						dNewAmount = dPayableBal + dOldAmount;
					}
					//principal amount
					dTotalDed += dNewAmount;
					dPayableBal = dPayableBal + dOldAmount - dNewAmount;
					pstmnt2.setString(1, Double.toString(dPayableBal));
					// A remaining positive balance keeps is_finished at 0. Zero or below sets it
					// to 1.
					if (dPayableBal > 0)
						pstmnt2.setString(2, "0");
					else
						pstmnt2.setString(2, "1");
					pstmnt2.setString(3, WI.fillTextValue("loan_index" + i));

					iRowUpdated = pstmnt2.executeUpdate();
					if (iRowUpdated < 0) {
						throw new SQLException();
					}

					//update principal in pr edtr salary othded
					pstmnt4.setString(1, Double.toString(dNewAmount));
					pstmnt4.setString(2, WI.fillTextValue("oth_ded_index" + i));
					iRowUpdated = pstmnt4.executeUpdate();
					if (iRowUpdated < 0) {
						throw new SQLException();
					}

					// Interest is not capped against the loan balance. It is added to the
					// deduction total as entered.
					strNewAmount = WI.fillTextValue("interest_amt" + i);
					dNewAmount = Double.parseDouble(WI.getStrValue(strNewAmount, "0"));

					//interest amount
					dTotalDed += dNewAmount;

					pstmnt4.setString(1, Double.toString(dNewAmount));
					// The interest deduction row is expected to sit at the principal row's
					// oth_ded_index plus one. The field must therefore hold an integer, and the
					// two rows must be adjacent.
					pstmnt4.setInt(2,
							Integer.parseInt(WI.fillTextValue("oth_ded_index" + i)) + 1);
					iRowUpdated = pstmnt4.executeUpdate();
					if (iRowUpdated < 0) {
						throw new SQLException();
					}
				}

				//update amount from pr edtr othded
				strSQLQuery =
						"update pr_edtr_salary_othded set ded_amount = ? , last_modified_by = "
								+ strAuthID + ", last_modified_date = '" + WI.getTodaysDate()
								+ "' where oth_ded_index = ? ";
				// Re-prepares the same deduction-amount update for miscellaneous rows, which are
				// keyed by misc_ded_index instead.
				pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);

				//for misc deduct
				strSQLQuery =
						"update PR_POST_DEDUCT set payable_bal = ?, is_deducted = 1, "
								+ " is_finished = ? where POST_DEDUCT_INDEX = ? "
								+ "and (is_deducted = 0 or is_deducted = 1)";
				// Saving a miscellaneous deduction also sets is_deducted to 1. Only entries with
				// is_deducted 0 or 1 are matched.
				pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);
				strSQLQuery = "select payable_bal from pr_post_deduct where post_deduct_index = ?";
				pstmnt3 = dbOP.getPreparedStatement(strSQLQuery);
				// Miscellaneous rows use fields suffixed 0 to misc_count-1: post_deduct_index,
				// old_misc, misc_amt and misc_ded_index.
				iMaxCount =
						Integer.parseInt(WI.getStrValue(WI.fillTextValue("misc_count"), "0"));
				for (int i = 0; i < iMaxCount; ++i) {
					dPayableBal = 0d;
					pstmnt3.setString(1, WI.fillTextValue("post_deduct_index" + i));

					rs = pstmnt3.executeQuery();
					if (rs.next()) {
						dPayableBal = rs.getDouble(1);
					}
					else
						dPayableBal = 0d;
					rs.close();

					if (iAction == 2) {
						strOldAmount = WI.fillTextValue("old_misc" + i);
						strOldAmount = ConversionTable.replaceString(strOldAmount, ",", "");
					} else {
						strOldAmount = "0";
					}
					strNewAmount = WI.fillTextValue("misc_amt" + i);
					dOldAmount = Double.parseDouble(strOldAmount);
					dNewAmount = Double.parseDouble(WI.getStrValue(strNewAmount, "0"));

					// Uses the same cap as loans. For example, a balance of 100 with old 50 allows
					// at most 150 to be deducted.
					if (dPayableBal + dOldAmount < dNewAmount) {
						dNewAmount = dPayableBal + dOldAmount;
					}
					dTotalDed += dNewAmount;

					//update the post deduct payable bal.
					dPayableBal = dPayableBal + dOldAmount - dNewAmount;
					pstmnt2.setString(1, Double.toString(dPayableBal));
					if (dPayableBal > 0)
						pstmnt2.setString(2, "0");
					else
						pstmnt2.setString(2, "1");
					pstmnt2.setString(3, WI.fillTextValue("post_deduct_index" + i));

					iRowUpdated = pstmnt2.executeUpdate();
					if (iRowUpdated < 0) {
						throw new SQLException();
					}

					pstmnt4.setString(1, Double.toString(dNewAmount));
					pstmnt4.setString(2, WI.fillTextValue("misc_ded_index" + i));
					iRowUpdated = pstmnt4.executeUpdate();
					if (iRowUpdated < 0) {
						throw new SQLException();
					}
				}

				// The converted amount must cover every deduction. For example, a total of 5000
				// against loans of 3000 and miscellaneous 2500 (5500) rolls back the whole save.
				if (Double.parseDouble(strTotalAmt) < dTotalDed) {
					dbOP.rollbackOP();
					strErrMsg = "Error saving. Converted amount is less than total deductions.";
					return null;
				}
			} catch (SQLException sqlExp) {
				// Any SQL failure rolls back the header, details and balance changes together and
				// restores auto-commit.
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalary",
						"operateOnLeaveConversion(..)");
				System.out.println(strSQLQuery);
				dbOP.rollbackOP();
				dbOP.forceAutoCommitToTrue();
				sqlExp.printStackTrace();
				return null;
			}
			// Commits header, details and every balance change together.
			dbOP.commitOP();
			dbOP.forceAutoCommitToTrue();
		} else if (iAction == 4) {
			//this supposed to return the various leaves that is selected and the total amount and days
			double dTotalDays = 0d;
			double dTotalAmount = 0d;
			PRSalaryExtn prSalExtn = new PRSalaryExtn();
			// View joins each valid detail to its leave record and benefit. The result is:
			// conversion index, the leave Vector in groups of four (avail_leave_index, sub_type,
			// leave_days, leave_detail_index), total amount, total days, the loans Vector and its
			// total, and the miscellaneous Vector and its total.
			strSQLQuery =
					"select hr_info_avail_leave.avail_leave_index, sub_type, leave_days, "
							+ " leave_detail_index, amount "
							+ " from pr_leave_con_detail  join hr_info_avail_leave "
							+ "on (pr_leave_con_detail.avail_leave_index = hr_info_avail_leave.avail_leave_index) "
							+ " join hr_benefit_incentive on (hr_info_avail_leave.benefit_index = hr_benefit_incentive.benefit_index) "
							+ " where conversion_index = " + strConversionIndex
							+ " and pr_leave_con_detail.is_valid = 1";
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				while (rs.next()) {
					vLeaves.addElement(rs.getString(1));
					vLeaves.addElement(rs.getString(2));
					vLeaves.addElement(Double.toString(rs.getDouble(3)));
					vLeaves.addElement(rs.getString(4));

					//for getting total number of leaves and total amount.
					dTotalDays += rs.getDouble(3);
					// The total amount adds the stored per-detail amounts. It is not recomputed
					// from the current rate.
					dTotalAmount += rs.getDouble(5);
				}
				rs.close();

				vRetResult.addElement(strConversionIndex);
				vRetResult.addElement(vLeaves);
				vRetResult.addElement(Double.toString(dTotalAmount));
				vRetResult.addElement(Double.toString(dTotalDays));

				String strTotalLoan = null;
				String strTotalMisc = null;
				// Element 0 of each Vector returned by PRSalaryExtn is read as its total, so those
				// calls are expected to return a non-empty Vector.
				vLoans =
						prSalExtn.getSavedLoans(dbOP, "conversion_index", strConversionIndex);
				strTotalLoan = (String) vLoans.elementAt(0);
				vMiscDeduct =
						prSalExtn.getSavedMiscDeductions(dbOP, "conversion_index",
								strConversionIndex);

				strTotalMisc = (String) vMiscDeduct.elementAt(0);

				vRetResult.addElement(vLoans);
				vRetResult.addElement(strTotalLoan);
				vRetResult.addElement(vMiscDeduct);
				vRetResult.addElement(strTotalMisc);

				return vRetResult;
			} catch (SQLException sqlExp) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalary",
						"operateOnLeaveConversion(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;
			}
		}

		// Create and edit return the empty Vector built at the start. A non-null value is how
		// callers tell success.
		return vRetResult;
	}

	/**
	 * Only flips is_released to 1 on a valid header. It posts no earnings, and it does not check
	 * the session. Matching zero rows still counts as success; only a negative count from
	 * DBOperation returns false.
	 */
	public boolean releaseLeaveCredit(DBOperation dbOP, HttpServletRequest req,
			String strConversionIndex) {
		if (!isNumber(strConversionIndex)) {
			strErrMsg = "Conversion reference index not found.";
			return false;
		}
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		int iRowUpdated = 0;

		//update ...is released
		strSQLQuery =
				"update pr_leave_conversion set is_released = 1 , "
						+ "last_modified_date = '" + WI.getTodaysDate()
						+ "' where conversion_index = " + strConversionIndex
						+ " and is_valid = 1 ";
		iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
		if (iRowUpdated < 0) {
			strErrMsg = "Error finalize leave conversion";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog,
					"payroll.PRLeaveConversion.java", "releaseLeaveCredit(..)");
			return false;
		}
		return true;
	}

	//puts the conversion in pr post earnings as taxable and non-taxable entries
	public boolean forwardLeaveConversion(DBOperation dbOP, HttpServletRequest req,
			String strConversionIndex) {
		// Posts a saved conversion to payroll earnings and marks it released, in one transaction.
		// Up to the first 10 days are posted as non-taxable, and any remainder as a separate
		// taxable earning. The posting date comes from date_release.
		String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return false;
		}

		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		int iRowUpdated = 0;
		ResultSet rs = null;
		String strEarningIndex = null;

		String strDateRelease = WI.fillTextValue("date_release");

		String strEmpIndex = null;

		double dDaysTotal = 0d; //total days converted to money
		double dRate = 0d; // rate per day
		double dTaxable = 0d; //above 10 days
		double dNonTaxable = 0d; //max is 10 days
		String strTemp = null;

		if (!isNumber(strConversionIndex)) {
			strErrMsg = "Conversion reference index not found.";
			return false;
		}

		// The release date is converted to SQL format. An empty result means the entered date was
		// missing or unreadable.
		strDateRelease = ConversionTable.convertTOSQLDateFormat(strDateRelease);
		if (strDateRelease == null || strDateRelease.length() == 0) {
			strErrMsg = "Enter valid date for releasing of the leave.";
			return false;
		}

		try {
			// get value of the earning index of leave conversion
			strSQLQuery =
					"select earn_ded_index from preload_earn_ded where earn_ded_name = 'leave conversion'";
			// Looks up the earning type used for leave conversion. If none exists, it inserts one
			// and reads it back by the inserted spelling.
			strEarningIndex = dbOP.getResultOfAQuery(strSQLQuery, 0);
			if (strEarningIndex == null) {
				strSQLQuery =
						"insert into preload_earn_ded(earn_ded_name) values ('Leave Conversion')";
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
					throw new SQLException();
				}

				strSQLQuery =
						"select earn_ded_index from preload_earn_ded where earn_ded_name = 'Leave Conversion'";
				strEarningIndex = dbOP.getResultOfAQuery(strSQLQuery, 0);
			}
			// Still having no index after the insert stops the posting with a message asking for
			// the earning to be created first.
			if (strEarningIndex == null || strEarningIndex.length() == 0) {
				strErrMsg =
						"'Leave Conversion' reference index not found.<br>Please create first in the earnings list.";
				return false;
			}

			// dNonTaxable starts as the header's total amount, and the taxable part is carved out
			// of it below. A missing header leaves every value at 0 and strEmpIndex null.
			strSQLQuery =
					"select user_index, daily_rate, days_total, total_amount, is_released "
							+ " from pr_leave_conversion where conversion_index = "
							+ strConversionIndex + " and is_valid = 1";
			rs = dbOP.executeQuery(strSQLQuery);
			if (rs.next())
			{
				strEmpIndex = rs.getString(1);
				dRate = rs.getDouble(2);
				dDaysTotal = rs.getDouble(3);
				dNonTaxable = rs.getDouble(4);
				strTemp = rs.getString(5);
			}
			rs.close();

			// A header already flagged as released is never posted twice.
			if (strTemp != null && strTemp.equals("1")) {
				strErrMsg = "Leave conversion has already been released";
				return false;
			}

			// For example, rate 400 with 12 days and a total of 4800 gives 2 taxable days: 800
			// taxable and 4000 non-taxable. With 10 days or fewer, the whole total stays
			// non-taxable.
			if (dDaysTotal > 10) {
				dDaysTotal = dDaysTotal - 10;
				dTaxable = dRate * dDaysTotal;
				dNonTaxable -= dTaxable; //non-taxable amount covers only the first 10 days
			}
			dbOP.forceAutoCommitToFalse();
			PreparedStatement pstInsert = null;
			// One insert serves both earnings rows. Its four parameters are amount, earning_bal
			// (opened equal to amount), remarks and is_taxable.
			strSQLQuery =
					" insert into pr_post_earnings "
							+ "(earn_ded_index, user_index, date_release, "
							+ " amount, earning_bal, remarks, is_taxable, encoded_by, create_date) "
							+ " values("
							+ strEarningIndex
							+ ", "
							+ strEmpIndex
							+ ", '"
							+ strDateRelease
							+ "', ?, ?, "
							+ " ?, ?, "
							+ strAuthID
							+ ", '"
							+ WI.getTodaysDate()
							+ "')";
			pstInsert = dbOP.getPreparedStatement(strSQLQuery);

			// The taxable row is added only when there is a taxable part. The non-taxable row
			// below is inserted in every case.
			if (dTaxable > 0) {
				pstInsert.setDouble(1, dTaxable);
				pstInsert.setDouble(2, dTaxable);
				pstInsert.setString(3, "Taxable leave conversion");
				pstInsert.setString(4, "1"); //1 for taxable

				pstInsert.executeUpdate();
			}

			pstInsert.setDouble(1, dNonTaxable);
			pstInsert.setDouble(2, dNonTaxable);
			pstInsert.setString(3, "Non-taxable leave conversion");
			pstInsert.setString(4, "0"); //0 for non-taxable

			pstInsert.executeUpdate();

			//update ...is released
			strSQLQuery =
					"update pr_leave_conversion set is_released = 1 , "
							+ "last_modified_date = '" + WI.getTodaysDate()
							+ "' where conversion_index = " + strConversionIndex
							+ " and is_valid = 1 ";

			// Setting the released flag inside the same transaction means the earnings rows and
			// the flag are committed together or rolled back together.
			iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			if (iRowUpdated < 0) {
				throw new SQLException();
			}
			dbOP.commitOP();
			return true;
		} catch (SQLException sqle) {
			// Rolls back any inserted earning type or earnings rows together with the flag.
			dbOP.rollbackOP();
			sqle.printStackTrace();
			strErrMsg = "Error finalize leave conversion";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog,
					"payroll.PRLeaveConversion.java", "releaseLeaveCredit(..)");
			return false;
		}
	}

	/**
	 * action 4, list
	 * action 1, save batch
	 * action 0, delete batch
	 *
	 */
	public Vector operateOnBatchLeaveConversion(DBOperation dbOP,
			HttpServletRequest req, int iAction) {
		// Action 4 lists either employees with unconverted leave balances or, with with_schedule,
		// conversion details already saved. Actions 1 and 0 save or remove a batch of checked form
		// rows. All actions share the filters built first: category, faculty fields, department,
		// sort, employee ID, leave type and percentage.
		String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}

		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;

		WebInterface WI = new WebInterface(req);

		// jumpto is the page number for the paged query. 0 or blank becomes page 1.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");

		// Print and view-all requests set the shared page size to 0 before the query runs.
		if (req.getParameter("print_page") != null
				&& req.getParameter("print_page").compareTo("1") == 0) {
			defSearchSize = 0;
		}
		if (WI.fillTextValue("view_all").length() > 0) {
			defSearchSize = 0;
		}
		if (strJumpTo.compareTo("0") == 0) {
			strJumpTo = "1";
		}

		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		String strEmpCatg = WI.fillTextValue("employee_category");
		// Category "1" limits the list to teaching staff. Any other non-empty value selects
		// teaching_staff 0 or 2, and blank adds no filter.
		if (strEmpCatg.length() == 0)
			strEmpCatg = ""; //all employees
		else if (strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 "; //teaching
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) "; //NON-teaching

		// A leave type must be chosen. It is checked for being numeric after the percentage,
		// before any query uses it.
		String strLeaveType = WI.fillTextValue("benefit_index");
		if (strLeaveType.length() == 0) {
			strErrMsg = "Please select a leave type.";
			return null;
		}

		// The percentage is the share of each employee's balance proposed for conversion. It is
		// parsed below and must lie between 0 and 100.
		String strPercent = WI.fillTextValue("percent_");
		if (strPercent.length() == 0) {
			strErrMsg = "Please enter percentage of the leave to convert";
			return null;
		}

		// for column of INFO_FACULTY_BASIC
		String strCon = null;
		String[] astrFieldName = { "info_faculty_basic.pt_ft ",
				"info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX",
				"info_faculty_basic.emp_type_index" };
		String[] astrFieldValue = { WI.fillTextValue("pt_ft"),
				WI.fillTextValue("c_index"), WI.fillTextValue("d_index"),
				WI.fillTextValue("emp_position") };
		String[] astrCon = { "=", "=", "=", "=" };
		boolean[] abolIsString = { false, false, false, false };

		// constructCondition turns the non-empty pt_ft, college, department and position fields
		// into numeric equality filters. A department-name prefix may then be appended with quotes
		// doubled, so O'Neil is matched as O''Neil%.
		strCon =
				super.constructCondition(astrFieldName, astrFieldValue, astrCon,
						abolIsString);

		// for column of department
		if (WI.fillTextValue("dept_filter").length() > 0)
			strCon =
					strCon + " and department.d_name like '"
							+ ConversionTable.replaceString(WI.fillTextValue("dept_filter"), "'", "''") + "%' ";

		String strSortCon = null;
		String[] astrSortByFieldName = { WI.fillTextValue("sort_by1"),
				WI.fillTextValue("sort_by2"),
				WI.fillTextValue("sort_by3") };
		String[] astrAscDesc = { WI.fillTextValue("sort_by1_con"),
				WI.fillTextValue("sort_by2_con"),
				WI.fillTextValue("sort_by3_con") };

		// Up to three sort fields are combined. Without any, the list sorts by last name.
		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);

		if (strSortCon.length() == 0)
			strSortCon = " order by lname ";
		// for employee ID
		if (WI.fillTextValue("emp_id").length() > 0) {
			// An employee ID that maps to nothing stops the call. A valid one replaces strCon
			// outright, so that employee filter overrides the faculty and department filters.
			if (strEmpIndex == null || strEmpIndex.length() == 0) {
				strErrMsg = "Invalid employee ID";
				return null;
			}
			strCon = " and user_table.user_index = " + strEmpIndex;
		}
		
		double dTotal = 0d;

		String strSYFrom = WI.fillTextValue("year_of");

		double dPercent = 0d;
		try
		{
			dPercent = Double.parseDouble(strPercent);
			if (dPercent > 100 || dPercent < 0)
				throw new NumberFormatException();
		} catch (NumberFormatException nfe) {
			strErrMsg = "Invalid percentage entered";
			return null; 
		}
		
		// When the LEAVE_SCHEDULER property is "1", leave records are matched by date range
		// instead of by sy_from year. The default is "0".
		boolean bolUseRange = (new ReadPropertyFile().getImageFileExtn("LEAVE_SCHEDULER", "0")).equals("1");
		
		if (!isNumber(strLeaveType)) {
			strErrMsg = "Please select a leave type.";
			return null;
		}
		// Group and team values are concatenated into subqueries, so they must be numeric when
		// present.
		if ((WI.fillTextValue("group_index").length() > 0 && !isNumber(WI.fillTextValue("group_index")))
				|| (WI.fillTextValue("team_index").length() > 0 && !isNumber(WI.fillTextValue("team_index")))) {
			strErrMsg = "Invalid group or team entry.";
			return null;
		}
		// In year mode the year must be four characters and numeric, for example "2024".
		if (!bolUseRange) {
			if (strSYFrom.length() != 4 || !isNumber(strSYFrom)) {
				strErrMsg = " Invalid year entry";
				return null;
			}			
		}
		if (iAction == 4) {
			try {				
				String strTemp = null;
				// Listing also needs a numeric year in range mode, because the scheduled-detail
				// query filters on year_of.
				if (!isNumber(strSYFrom)) {
					strErrMsg = "Please enter year";
					return null;
				}

				String strIndexes = null;
				// Builds a comma list of the groups the logged-in user may process. For example,
				// groups 3 and 7 give "3, 7", and no rows leave it null.
				strSQLQuery = "select group_index from pr_group_proc where user_index = "+ strAuthID;
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					if (strIndexes == null)
						strIndexes = rs.getString(1);
					else 
						strIndexes += ", " + rs.getString(1);
				}
				rs.close();
				
				// The with_schedule view lists conversion details already saved for the year and
				// leave type, 15 columns per row. Column 8 is later filled with the current
				// balance.
				if (WI.fillTextValue("with_schedule").equals("1")) // with schedule
				{
					strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, c_name, "
						+ " d_name, avail_leave_index, null, leave_days, daily_rate, amount, "
						+ " leave_detail_index, null, null from user_table "
						+ " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "
						+ " join pr_leave_conversion on (user_table.user_index = pr_leave_conversion.user_index) "
						+ " join pr_leave_con_detail on pr_leave_con_detail.conversion_index = pr_leave_conversion.conversion_index "
						+ " left join college on (info_faculty_basic.c_index = college.c_index) "
						+ " left join department on  (department.d_index = info_faculty_basic.d_index) "
						+ " where  year_of = "
						+ strSYFrom + " and user_table.is_valid = 1 "
						+ " and pr_leave_con_detail.is_valid = 1 and pr_leave_conversion.is_valid = 1 "
						+ " and exists(select * from hr_info_avail_leave "
							+ "   where benefit_index = " + strLeaveType
							+ " and pr_leave_con_detail.is_valid = 1 "
							+ "   and pr_leave_con_detail.avail_leave_index = hr_info_avail_leave.avail_leave_index) "
						+ "  and (expire_date is null or expire_date >= '"+ WI.getTodaysDate()+ "')" + strEmpCatg + strCon;
						
						// Without a chosen group, employees are shown only if they belong to no
						// group or to one of the user's groups. With a group, only its members are
						// shown.
						if(WI.fillTextValue("group_index").length() == 0){
							strSQLQuery += " and (not exists(select user_index from pr_emp_group "
								+ "     where pr_emp_group.user_index = user_table.user_index) ";
								
							if (strIndexes != null){
								strSQLQuery += " or exists(select user_index from pr_emp_group "	
								+ "    where pr_emp_group.user_index = user_table.user_index "
								+ "    and group_index in (" +  strIndexes +"))";
							}
							strSQLQuery += ")";
						}
						else{
							strSQLQuery += " and exists(select user_index from pr_emp_group "	
							+ "    where pr_emp_group.user_index = user_table.user_index "
							+ "    and group_index = " +  WI.fillTextValue("group_index") +" )";
						}
						if(WI.fillTextValue("team_index").length() > 0){
							strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "	
							+ "    and ac_tun_team_member.member_index = user_table.user_index "
							+ "    and team_index = " +  WI.fillTextValue("team_index") +" )";
						}
						strSQLQuery += strSortCon;
						// The inherited executeQuery flattens each row into 15 consecutive slots
						// and pages by jumpto and defSearchSize.
						vRetResult = executeQuery(strSQLQuery, 15, dbOP, strJumpTo, defSearchSize);
						
					if (vRetResult == null || vRetResult.size() == 0) {
						strErrMsg = "No result found";
						return null;
					}
					// Collects pairs of (Long leave index, balance text with three decimals) for
					// the year and leave type, for lookup by index.
					Vector vAvailLeave = new Vector();
					strSQLQuery = "select avail_leave_index, available from hr_info_avail_leave "
						+ " where sy_from = " + strSYFrom + " and is_valid = 1 "
						+ " and benefit_index = " + strLeaveType;
					rs = dbOP.executeQuery(strSQLQuery);
					while(rs.next()) {
						vAvailLeave.addElement(new Long(rs.getLong(1)));
						vAvailLeave.addElement(CommonUtil.formatFloat(rs.getDouble(2), 3));
					}
					rs.close();
					Long lIndex = null;
					int iIndexOf = 0;
					for (int i = 0 ; i < vRetResult.size(); i+=15) {
						lIndex = new Long((String)vRetResult.elementAt(i+7));
						// indexOf finds the Long key. The first remove drops it, which shifts its
						// balance into the same slot, and the second remove returns that balance
						// for column 8. For example, with [7, "2.000", 9, "1.500"], index 9 is
						// found at 2 and column 8 gets "1.500". A consumed pair cannot fill a
						// second row.
						iIndexOf = vAvailLeave.indexOf(lIndex);
						if (iIndexOf != -1) {
							vAvailLeave.remove(iIndexOf);
							vRetResult.setElementAt((String)vAvailLeave.remove(iIndexOf), i+8);
						}						
					}
					
					return vRetResult;
					
				}
				
				// for displaying employees with remaining leave balance..
				strSQLQuery =
						"select user_table.user_index, id_number, fname, mname, lname, c_name, "
								+ " d_name, hr_info_avail_leave.avail_leave_index, available, null, null, "
								+ " null, null, null, null from hr_benefit_incentive "
								+ " join hr_info_avail_leave on (hr_benefit_incentive.benefit_index = hr_info_avail_leave.benefit_index) "
								+ " join user_table on (hr_info_avail_leave.user_index = user_table.user_index) "
								+ " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "
								+ " left join department on (info_faculty_basic.d_index = department.d_index) "
								+ " left join college on (info_faculty_basic.c_index = college.c_index) "
								+ " where benefit_nature = 1 and hr_benefit_incentive.is_valid = 1 "
								+ " and hr_benefit_incentive.is_del = 0 and hr_info_avail_leave.is_valid = 1 "
								+ " and hr_info_avail_leave.is_del = 0 "
								+ " and user_table.is_valid = 1 " + strEmpCatg + strCon
								+ " and (expire_date is null or expire_date >= '"
								+ WI.getTodaysDate()
								+ "') "
								+ " and available > 0 and hr_benefit_incentive.benefit_index = "
								+ strLeaveType
								+ " and not exists(select * from pr_leave_conversion "
								+ "   join pr_leave_con_detail on (pr_leave_con_detail.conversion_index = pr_leave_conversion.conversion_index) "
								+ "   and leave_days > 0 "
								+ "   and pr_leave_conversion.user_index = user_table.user_index "
								+ "   and pr_leave_con_detail.avail_leave_index = hr_info_avail_leave.avail_leave_index "
								+ "   and pr_leave_conversion.is_valid = 1 and pr_leave_con_detail.is_valid = 1) ";
				
				// In range mode, leave records must have no sy_from and a date range covering
				// today; otherwise they must match the year. The query built above already keeps
				// only positive balances that no valid conversion detail with positive days has
				// used yet.
				if (bolUseRange){
					strSQLQuery += " and sy_from is null and date_from <= '"+ WI.getTodaysDate() +"' and '"+ WI.getTodaysDate() +"' <= date_to ";
				}
				else
					strSQLQuery += " and sy_from = "+ strSYFrom;
				
				// Group visibility works the same way as in the scheduled view.
				if(WI.fillTextValue("group_index").length() == 0){
					strSQLQuery += " and (not exists(select user_index from pr_emp_group "
						+ "     where pr_emp_group.user_index = user_table.user_index) ";						
					if (strIndexes != null){
						strSQLQuery += " or exists(select user_index from pr_emp_group "	
						+ "    where pr_emp_group.user_index = user_table.user_index "
						+ "    and group_index in (" +  strIndexes +"))";
					}
					strSQLQuery += ")";
				}
				else{
					strSQLQuery += " and exists(select user_index from pr_emp_group "	
					+ "    where pr_emp_group.user_index = user_table.user_index "
					+ "    and group_index = " +  WI.fillTextValue("group_index") +" )";
				}
				if(WI.fillTextValue("team_index").length() > 0){
					strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "	
					+ "    and ac_tun_team_member.member_index = user_table.user_index "
					+ "    and team_index = " +  WI.fillTextValue("team_index") +" )";
				}
				//check for last avail leave record
				strSQLQuery += " and DATE_TO = (select MAX(Date_to) from HR_INFO_AVAIL_LEAVE where " +
						" HR_INFO_AVAIL_LEAVE.USER_INDEX = user_table.USER_INDEX " +
						" and BENEFIT_INDEX = " + strLeaveType +
						" and DATE_TO < (select MAX(date_to) from HR_INFO_AVAIL_LEAVE " +
						" where HR_INFO_AVAIL_LEAVE.USER_INDEX = user_table.USER_INDEX " +
						" and BENEFIT_INDEX = " + strLeaveType + " ) )";
				// The clause just appended keeps only the leave record whose date_to is the latest
				// one before the employee's newest date_to for this type. With records ending in
				// 2022, 2023 and 2024, only the 2023 record is listed.
				strSQLQuery += strSortCon;
				
				vRetResult = executeQuery(strSQLQuery, 15, dbOP, strJumpTo, defSearchSize);
				if (vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No result found";
					return null;
				}
				
				PreparedStatement pstGetDailyRate = null;
				strSQLQuery =
						"select daily_sal from pr_salary_main where is_del = 0 "
								+ " and user_index = ? and (validity_date_fr <='"+ WI.getTodaysDate()+ "' "
								+ " and (validity_date_to is null or validity_date_to >='"+ WI.getTodaysDate()+ "'))"
								+ " order by validity_date_fr desc";
				pstGetDailyRate = dbOP.getPreparedStatement(strSQLQuery);
				// For each row, column 8 becomes the balance with three decimals, column 9 the
				// proposed days (balance × percent / 100), and column 10 the current daily salary.
				// For example, a balance of 10 at 50 percent proposes "5.000". An employee without
				// a valid salary keeps column 10 null.
				for (int i = 0; i < vRetResult.size(); i += 15) {
					strTemp = WI.getStrValue((String)vRetResult.elementAt(i+8), "0");
					vRetResult.setElementAt(CommonUtil.formatFloat(Double.parseDouble(strTemp), 3), i+8);

					dTotal = Double.parseDouble(strTemp)*dPercent/100d;
					strTemp = CommonUtil.formatFloat(dTotal, 3);
					vRetResult.setElementAt(strTemp, i+9);
					
					strTemp = (String) vRetResult.elementAt(i);
					pstGetDailyRate.setString(1, strTemp);
					rs = pstGetDailyRate.executeQuery();
					if(rs.next())
						vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), 2), i+10);
					rs.close();
				} 
 
			} catch (SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,
						"PReDTRME", "operateOnBatchLeaveConversion(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}else if(iAction == 1 || iAction == 0){//create
			// Save and delete both need a numeric year, because it is concatenated into the lookup
			// and insert statements.
			if (!isNumber(strSYFrom)) {
				strErrMsg = " Invalid year entry";
				return null;
			}
			// emp_count must be numeric, since it is parsed without a default. Rows are read from
			// suffix 1 up to emp_count-1.
			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
			PreparedStatement pstInsertMain = null, pstUpdateMain= null, pstAddCheck = null;
			PreparedStatement pstInsertDtl = null, pstGetConvIndex = null, pstGetPrev = null;
			PreparedStatement pstDeleteDtl = null, pstCountDtls = null, pstDeleteMain = null;
			PreparedStatement pstUpdateLeave = null, pstCheckValue = null;
			
			int iReleased = 0;
			int iConvIndex = 0;
			String strDailyRate = null, strAvailLeaveIndex = null;
			double dConvDays = 0d, dRowAmt = 0d, dPrevRowAmt = 0d, dPrevRowDays = 0d;
			String strDtlIndex = null;
			boolean bolHasDtl = false;
			double dAvailable = 0d;
			String strEmpID = null;
			try{
				strSQLQuery = "select conversion_index, is_released from pr_leave_conversion " +
				" where user_index = ? and year_of = " + strSYFrom + " and is_valid = 1 ";
				pstAddCheck = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "insert into pr_leave_conversion(user_index, daily_rate, days_total, "+
				" total_amount, year_of, create_date, encoded_by) values (?, ?, ?, ?, "+strSYFrom+
				", '"+WI.getTodaysDate()+"', "+strAuthID+")";				
				pstInsertMain = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "insert into pr_leave_con_detail(conversion_index, avail_leave_index, "+
				" leave_days, amount, create_date, encoded_by) values (?, ?, ?, ? , '"+WI.getTodaysDate()+"', "+strAuthID+")";				
				pstInsertDtl = dbOP.getPreparedStatement(strSQLQuery);
				
				// Header totals are adjusted by deltas, so one statement both adds a row and, with
				// negative values, removes one.
				strSQLQuery = "update pr_leave_conversion set days_total = (days_total + ?) , " +
						" total_amount = (total_amount + ?) where conversion_index = ? ";
				pstUpdateMain = dbOP.getPreparedStatement(strSQLQuery);
				// Headers are soft-deleted by clearing is_valid, never removed.
				strSQLQuery = "update pr_leave_conversion set is_valid = 0 where conversion_index = ? ";
				pstDeleteMain = dbOP.getPreparedStatement(strSQLQuery);
				
				// Finds the header just inserted by this user for the employee and year. Its index
				// is needed for the first detail row.
				strSQLQuery = "select conversion_index from pr_leave_conversion where user_index = ? "+
					" and year_of = "+strSYFrom+" and encoded_by = " + strAuthID+" and is_valid = 1";
				pstGetConvIndex = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "select conversion_index, leave_days, amount, avail_leave_index " +
				" from pr_leave_con_detail where leave_detail_index = ?";
				pstGetPrev = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "update pr_leave_con_detail set is_valid = 0 , last_modified_date = '"+
				WI.getTodaysDate()+"', last_modified_by = "+strAuthID+" where leave_detail_index = ? ";
				pstDeleteDtl = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "select count(*) from pr_leave_con_detail where conversion_index = ? " +
					" and is_valid = 1";
				pstCountDtls = dbOP.getPreparedStatement(strSQLQuery);
				
				// Adding a row passes +days for consumed and -days for available; deleting passes
				// the opposite signs.
				strSQLQuery = "update hr_info_avail_leave set consumed = (consumed + ?) , " +
					" available = (available + ?) " +
					" where avail_leave_index = ? and is_valid = 1"; //for add, value passed for available should be negative.
				pstUpdateLeave = dbOP.getPreparedStatement(strSQLQuery);
				strSQLQuery = "select available from hr_info_avail_leave where avail_leave_index = ? " +
				" and is_valid = 1";
				pstCheckValue = dbOP.getPreparedStatement(strSQLQuery);
				for (int i = 1; i < iMaxItems; ++i){
					iConvIndex = 0;
					iReleased = 0;
					strEmpIndex = WI.fillTextValue("user_" + i);
					strDailyRate = WI.getStrValue(WI.fillTextValue("d_rate_"+i), "0");
					strAvailLeaveIndex = WI.fillTextValue("avail_leave_index_"+i);
					strDtlIndex = WI.fillTextValue("dtl_index_"+i);
					strEmpID = WI.fillTextValue("emp_id_"+i);
					// Unchecked rows are skipped before any database work.
					if (WI.fillTextValue("save_"+i).length() == 0)
						continue;
					// In scheduled mode, each row names an existing detail. Only action 0 changes
					// anything: it removes the detail, gives its days back, and then shrinks or
					// retires the header. Action 1 with a schedule does nothing for the row.
					if (WI.fillTextValue("with_schedule").equals("1")){
						dPrevRowAmt = 0d;
						dPrevRowDays = 0d;
						bolHasDtl = true;
						if (iAction == 0){
							pstGetPrev.setString(1, strDtlIndex);
							rs = pstGetPrev.executeQuery();
							if (rs.next()) {
								iConvIndex = rs.getInt(1);
								dPrevRowDays = rs.getDouble(2);
								dPrevRowAmt = rs.getDouble(3);
								strAvailLeaveIndex = rs.getString(4);
							}
							rs.close();
							
							pstDeleteDtl.setString(1, strDtlIndex);
							// For example, a detail of 2 days and 800 gives consumed -2 and
							// available +2, then lowers the header by 2 days and 800.
							pstDeleteDtl.executeUpdate();
							
							pstUpdateLeave.setDouble(1, -1d*dPrevRowDays);
							pstUpdateLeave.setDouble(2, dPrevRowDays);
							pstUpdateLeave.setString(3, strAvailLeaveIndex);
							pstUpdateLeave.executeUpdate();
							
							// The count runs after the soft-delete, so zero means the removed
							// detail was the header's last one, and the header is retired instead
							// of adjusted.
							pstCountDtls.setInt(1, iConvIndex);
							rs = pstCountDtls.executeQuery();
							if (rs.next()) {
								if (rs.getInt(1) > 0)
									bolHasDtl = true;
								else
									bolHasDtl = false;
							}
							rs.close();
							if (bolHasDtl) {
								//update 
								pstUpdateMain.setDouble(1, -1d*dPrevRowDays);
								pstUpdateMain.setDouble(2, -1d*dPrevRowAmt);
								pstUpdateMain.setInt(3, iConvIndex);
								pstUpdateMain.executeUpdate();
							} else {
								//delete pr leave conversion main
								pstDeleteMain.setInt(1, iConvIndex);
								pstDeleteMain.executeUpdate();
							}
						}						
						continue;
					}
						
					// Without a schedule, the row is a new conversion. It first checks for a
					// header for this employee and year and whether that header is already
					// released.
					dAvailable = 0d;
					pstAddCheck.setString(1, strEmpIndex);
					rs = pstAddCheck.executeQuery();
					if (rs.next()) {
						iConvIndex = rs.getInt(1);
						iReleased = rs.getInt(2);
					}
					rs.close();
					// Rows of released conversions are skipped. The employee ID is appended to the
					// message, and the batch moves on.
					if (iReleased == 1) {
						if (strErrMsg == null)
							strErrMsg = "Leave conversion already released."+strEmpID;
						else
							strErrMsg +="<br>Leave conversion already released."+strEmpID;
						continue;
					}
					// Amount is days times the row's daily rate. For example, 3 × 450 = 1350. A
					// zero amount, from zero days or no rate, skips the row without a message.
					dConvDays = Double.parseDouble(WI.getStrValue(WI.fillTextValue("conv_days_"+i), "0"));
					dRowAmt = dConvDays*Double.parseDouble(strDailyRate);
					// check first if amt = 0, if yes, don't save. 
					if (dRowAmt == 0d) //ignored
						continue;
					
					pstCheckValue.setString(1, strAvailLeaveIndex);
					rs = pstCheckValue.executeQuery();
					if (rs.next()) {
						dAvailable = rs.getDouble(1);
					}
					rs.close();
				
					// The balance is read fresh per row. A request larger than it is refused for
					// that employee only.
					if (dAvailable < dConvDays){
						if (strErrMsg == null)
							strErrMsg = "Entered days to convert is greater than available." + strEmpID;
						else 
							strErrMsg += "<br>Entered days to convert is greater than available." + strEmpID;
						continue;
					} 
											
					// The first converted row for an employee and year creates the header with
					// that row's totals. Later rows add a detail and raise the header totals.
					if (iConvIndex == 0){
						//insert to pr_leave conversion, get index and use pr_leave_conv_detail
						pstInsertMain.setString(1, strEmpIndex);
						pstInsertMain.setString(2, strDailyRate);
						pstInsertMain.setDouble(3, dConvDays);
						pstInsertMain.setDouble(4, dRowAmt);
						pstInsertMain.executeUpdate();
						
						pstGetConvIndex.setString(1, strEmpIndex);
						rs = pstGetConvIndex.executeQuery();
						if (rs.next()) {
							iConvIndex = rs.getInt(1);
						}
						rs.close();
						pstInsertDtl.setInt(1, iConvIndex);
						pstInsertDtl.setString(2, strAvailLeaveIndex);
						pstInsertDtl.setDouble(3, dConvDays);
						pstInsertDtl.setDouble(4, dRowAmt);
						pstInsertDtl.executeUpdate();
					} else {
						//insert right away with conversion_index
						pstInsertDtl.setInt(1, iConvIndex);
						pstInsertDtl.setString(2, strAvailLeaveIndex);
						pstInsertDtl.setDouble(3, dConvDays);
						pstInsertDtl.setDouble(4, dRowAmt);
						pstInsertDtl.executeUpdate();
						
						//update day total and total amount
						pstUpdateMain.setDouble(1, dConvDays);
						pstUpdateMain.setDouble(2, dRowAmt);
						pstUpdateMain.setInt(3, iConvIndex);
						pstUpdateMain.executeUpdate();
						
					}

					//update available and consumed value.
					pstUpdateLeave.setDouble(1, dConvDays);
					// Moves the converted days from available to consumed on the leave record
					// used.
					pstUpdateLeave.setDouble(2, -1d*dConvDays);
					pstUpdateLeave.setString(3, strAvailLeaveIndex);
					pstUpdateLeave.executeUpdate();
				}
				
				// Any per-row message makes the whole call return null, even though other rows
				// went through their updates.
				if (strErrMsg == null)
					return vRetResult;
				return null;
			} catch (SQLException sqlExp) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalary",
						"operateOnBatchLeaveConversion(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;
			} 
		}
		return vRetResult;
	}
	/**
	 * Works on range-scheduled leave tied to a salary period. Action 4 lists forwarded balances
	 * whose anniversary falls in the period, or details already saved. Action 1 converts forwarded
	 * days taken from the current leave record. Action 0 reverses a saved detail, and action 5
	 * posts a saved detail to payroll earnings split at 10 days. Each saved row is committed on
	 * its own.
	 */
	public Vector operateOnDOELeaveConversion(DBOperation dbOP, 
			HttpServletRequest req, int iAction) {
		String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}

		new CreateTable();
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;

		WebInterface WI = new WebInterface(req);

		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");

		if (req.getParameter("print_page") != null
				&& req.getParameter("print_page").compareTo("1") == 0) {
			defSearchSize = 0;
		}
		if (WI.fillTextValue("view_all").length() > 0) {
			defSearchSize = 0;
		}
		if (strJumpTo.compareTo("0") == 0) {
			strJumpTo = "1";
		}

		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		String strEmpCatg = WI.fillTextValue("employee_category");
		if (strEmpCatg.length() == 0)
			strEmpCatg = ""; //all employees
		else if (strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 "; //teaching
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) "; //NON-teaching

		String strLeaveType = WI.fillTextValue("benefit_index");
		if (strLeaveType.length() == 0) {
			strErrMsg = "Please select a leave type.";
			return null;
		}

		String strPercent = WI.fillTextValue("percent_");
		if (strPercent.length() == 0) {
			strErrMsg = "Please enter percentage of the leave to convert";
			return null;
		}

		// for column of INFO_FACULTY_BASIC
		String strCon = null;
		String[] astrFieldName = { "info_faculty_basic.pt_ft ",
				"info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX",
				"info_faculty_basic.emp_type_index" };
		String[] astrFieldValue = { WI.fillTextValue("pt_ft"),
				WI.fillTextValue("c_index"), WI.fillTextValue("d_index"),
				WI.fillTextValue("emp_position") };
		String[] astrCon = { "=", "=", "=", "=" };
		boolean[] abolIsString = { false, false, false, false };

		strCon =
				super.constructCondition(astrFieldName, astrFieldValue, astrCon,
						abolIsString);

		// for column of department
		if (WI.fillTextValue("dept_filter").length() > 0)
			strCon =
					strCon + " and department.d_name like '"
							+ ConversionTable.replaceString(WI.fillTextValue("dept_filter"), "'", "''") + "%' ";

		String strSortCon = null;
		String[] astrSortByFieldName = { WI.fillTextValue("sort_by1"),
				WI.fillTextValue("sort_by2"),
				WI.fillTextValue("sort_by3") };
		String[] astrAscDesc = { WI.fillTextValue("sort_by1_con"),
				WI.fillTextValue("sort_by2_con"),
				WI.fillTextValue("sort_by3_con") };

		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);

		if (strSortCon.length() == 0)
			strSortCon = " order by lname ";
		// for employee ID
		if (WI.fillTextValue("emp_id").length() > 0) {
			if (strEmpIndex == null || strEmpIndex.length() == 0) {
				strErrMsg = "Invalid employee ID";
				return null;
			}
			strCon = " and user_table.user_index = " + strEmpIndex;
		}
		
		double dTotal = 0d;

		String strSYFrom = WI.fillTextValue("year_of");

		double dPercent = 0d;
		try
		{
			dPercent = Double.parseDouble(strPercent);
			if (dPercent > 100 || dPercent < 0)
				throw new NumberFormatException();
		} catch (NumberFormatException nfe) {
			strErrMsg = "Invalid percentage entered";
			return null; 
		}
		
		boolean bolUseRange = (new ReadPropertyFile().getImageFileExtn("LEAVE_SCHEDULER", "0")).equals("1");
	
		// This flow works only in range mode, so year-based installations are told to contact the
		// administrator.
		if (!bolUseRange) {
			strErrMsg = "Leave schedule setting is not for ranged.Contact Admin";
			return null;
		}
		
		// The salary period is required and numeric. It selects both the anniversary window and
		// the payroll check below.
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if (!isNumber(strSalPeriodIndex)) {
			strErrMsg = "Please select salary period";
			return null;
		}
		if (!isNumber(strLeaveType)) {
			strErrMsg = "Please select a leave type.";
			return null;
		}
		// posted_option is also concatenated into SQL, so it is checked along with group and team.
		if ((WI.fillTextValue("group_index").length() > 0 && !isNumber(WI.fillTextValue("group_index")))
				|| (WI.fillTextValue("team_index").length() > 0 && !isNumber(WI.fillTextValue("team_index")))
				|| (WI.fillTextValue("posted_option").length() > 0 && !isNumber(WI.fillTextValue("posted_option")))) {
			strErrMsg = "Invalid filter entry.";
			return null;
		}
		
		String strPeriodIndex = null;
		String strSQLPeriodFr = null;
		String strSQLPeriodTo = null;
		Calendar calTemp = Calendar.getInstance();
		int iMonthFr = 0;
		int iMonthTo = 0;
		int iDayFr = 0;
		int iDayTo = 0;
		int[] aiDateIndex = {14};
		
		// Reads the period's start and end. It keeps the month and day of each for the anniversary
		// window, and the start date in SQL form as the posting date for earnings.
		strSQLQuery = "select period_index, sal_period_fr, sal_period_to from pr_edtr_sal_period " +
			" where sal_period_index = " + strSalPeriodIndex;
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				strPeriodIndex = rs.getString(1);
				calTemp.setTime(rs.getDate(2));
				iMonthFr = calTemp.get(Calendar.MONTH) + 1;
				iDayFr = calTemp.get(Calendar.DATE);
				strSQLPeriodFr = ConversionTable.convertTOSQLDateFormat(rs.getDate(2));
				calTemp.setTime(rs.getDate(3));
				iMonthTo = calTemp.get(Calendar.MONTH) + 1;
				iDayTo = calTemp.get(Calendar.DATE);
				strSQLPeriodTo = ConversionTable.convertTOSQLDateFormat(rs.getDate(3));
			}
			rs.close();
		}catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,
					"PReDTRME", "operateOnBatchLeaveConversion(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}

		if (iAction == 4) {
			try {
				// An unknown salary period returns null without setting a message.
				if (strPeriodIndex == null)
					return null;
				// Only the scheduled view filters on year_of, so only it needs a numeric year.
				if (WI.fillTextValue("with_schedule").equals("1") && !isNumber(strSYFrom)) {
					strErrMsg = " Invalid year entry";
					return null;
				}
				String strTemp = null;
				int iTemp = 0;

				String strIndexes = null;
				strSQLQuery = "select group_index from pr_group_proc where user_index = "
					+ strAuthID;
				rs = dbOP.executeQuery(strSQLQuery);
				while (rs.next()) {
					if (strIndexes == null)
						strIndexes = rs.getString(1);
					else
						strIndexes += ", " + rs.getString(1);
				}
				rs.close();

				if (WI.fillTextValue("with_schedule").equals("1")) 
					// with schedule
				{
					// The scheduled view returns 20 columns per row, including doe and the
					// detail's is_posted flag.
					strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, c_name, "
							+ " d_name, avail_leave_index, null, leave_days, daily_rate, amount, "
							+ " leave_detail_index, doe, is_posted, null, null, null, null, null from user_table "
							+ " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "
							+ " join pr_leave_conversion on (user_table.user_index = pr_leave_conversion.user_index) "
							+ " join pr_leave_con_detail on pr_leave_con_detail.conversion_index = pr_leave_conversion.conversion_index "
							+ " left join college on (info_faculty_basic.c_index = college.c_index) "
							+ " left join department on  (department.d_index = info_faculty_basic.d_index) "
							+ " where year_of = "
							+ strSYFrom
							+ " and user_table.is_valid = 1 "
							+ " and pr_leave_con_detail.is_valid = 1 and pr_leave_conversion.is_valid = 1 "
							+ " and exists(select * from hr_info_avail_leave "
							+ "   where benefit_index = "+strLeaveType
							+ " and pr_leave_con_detail.is_valid = 1 "
							+ "   and pr_leave_con_detail.avail_leave_index = hr_info_avail_leave.avail_leave_index) "
							+ "  and (expire_date is null or expire_date >= '"
							+ WI.getTodaysDate()+ "')" + strEmpCatg + strCon;
					
					if(WI.fillTextValue("group_index").length() == 0){
						strSQLQuery += " and (not exists(select user_index from pr_emp_group "
							+ "     where pr_emp_group.user_index = user_table.user_index) ";
							
						if (strIndexes != null){
							strSQLQuery += " or exists(select user_index from pr_emp_group "	
							+ "    where pr_emp_group.user_index = user_table.user_index "
							+ "    and group_index in (" +  strIndexes +"))";
						}
						strSQLQuery += ")";
					}
					else{
						strSQLQuery += " and exists(select user_index from pr_emp_group "	
						+ "    where pr_emp_group.user_index = user_table.user_index "
						+ "    and group_index = " +  WI.fillTextValue("group_index") +" )";
					}
					if(WI.fillTextValue("team_index").length() > 0){
						strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "	
						+ "    and ac_tun_team_member.member_index = user_table.user_index "
						+ "    and team_index = " +  WI.fillTextValue("team_index") +" )";
					}
					// posted_option restricts the scheduled view to posted or unposted details.
					if(WI.fillTextValue("posted_option").length() > 0){
						strSQLQuery += " and is_posted = " + WI.fillTextValue("posted_option");
					}
					
					strSQLQuery += strSortCon;
					vRetResult = executeQuery(strSQLQuery, 20, dbOP, strJumpTo, defSearchSize, aiDateIndex);

					if (vRetResult == null || vRetResult.size() == 0) {
						strErrMsg = "No result found";
						return null;
					}
					Vector vAvailLeave = new Vector();
					// Pairs of current-range leave indexes and balances fill column 8 with the
					// same remove-twice lookup used in the batch method.
					strSQLQuery = "select avail_leave_index, available from hr_info_avail_leave "
								+ " where sy_from is null and is_valid = 1 " +
								" and date_from <= '" + WI.getTodaysDate() + "' and '" + WI.getTodaysDate()+ "' <= date_to " 
								+ " and benefit_index = " + strLeaveType;
					
					rs = dbOP.executeQuery(strSQLQuery);
					while(rs.next()) {
						vAvailLeave.addElement(new Long(rs.getLong(1)));
						vAvailLeave.addElement(CommonUtil.formatFloat(rs.getDouble(2), 3));
					}
					rs.close();
					Long lIndex = null;
					int iIndexOf = 0;
					for (int i = 0 ; i < vRetResult.size(); i+=20) {
						lIndex = new Long((String)vRetResult.elementAt(i+7));
						iIndexOf = vAvailLeave.indexOf(lIndex);
						if (iIndexOf != -1) {
							vAvailLeave.remove(iIndexOf);
							vRetResult.setElementAt((String)vAvailLeave.remove(iIndexOf), i+8);
						}						
					}
					
					return vRetResult;
					
				}

				// for displaying employees with remaining leave balance..
				strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, c_name, "
						+ " d_name, hr_info_avail_leave.avail_leave_index, forwarded, null, null, "
						+ " null, null, DOE, 0, null, null, null, null, null from hr_benefit_incentive "
						+ " join hr_info_avail_leave on (hr_benefit_incentive.benefit_index = hr_info_avail_leave.benefit_index) "
						+ " join user_table on (hr_info_avail_leave.user_index = user_table.user_index) "
						+ " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "
						+ " left join department on (info_faculty_basic.d_index = department.d_index) "
						+ " left join college on (info_faculty_basic.c_index = college.c_index) "
						+ " where benefit_nature = 1 and hr_benefit_incentive.is_valid = 1 "
						+ " and hr_benefit_incentive.is_del = 0 and hr_info_avail_leave.is_valid = 1 "
						+ " and hr_info_avail_leave.is_del = 0 "
						+ " and user_table.is_valid = 1 " + strEmpCatg + strCon
						+ " and (expire_date is null or expire_date >= '"
						+ WI.getTodaysDate()
						+ "') "
						+ " and forwarded > 0 "
						+ " and hr_benefit_incentive.benefit_index = "
						+ strLeaveType
						+ " and not exists ( select * from pr_leave_conversion "
						+ "   join pr_leave_con_detail on (pr_leave_con_detail.conversion_index = pr_leave_conversion.conversion_index) "
						+ "   and leave_days > 0 "
						+ "   and pr_leave_conversion.user_index = user_table.user_index "
						+ "   and pr_leave_con_detail.avail_leave_index = hr_info_avail_leave.avail_leave_index "
						+ "   and pr_leave_conversion.is_valid = 1 and pr_leave_con_detail.is_valid = 1 ) " +
						" and sy_from is null and date_to <='"+ WI.getTodaysDate()+"'";
				
				//for months
				iTemp = iMonthTo - iMonthFr;
				// Counts months between period start and end, wrapping across the year. For
				// example, November to February gives 2 - 11 = -9, which becomes 3.
				if (iTemp < 0)
					iTemp += 12;
				
				// Within a single month, doe's month must match and its day must fall between the
				// start and end days. For example, a period of March 1 to 15 matches month 3, days
				// 1 to 15.
				if (iTemp == 0)
				{
					strSQLQuery += " and (month(doe) = "+ iMonthFr +" and "+iDayFr+" <= day(doe) and day(doe) <= "+ iDayTo +")";
				}
				else if (iTemp == 1){
					// For adjacent months, doe must fall on or after the start day in the first
					// month or on or before the end day in the second. For example, January 26 to
					// February 10.
					strSQLQuery += " and ((month(doe) = "+ iMonthFr +" and day(doe) >= "+iDayFr+") "
						+ "   or (month(doe) = "+ iMonthTo +" and day(doe) <= "+iDayTo+")) ";
				} else
				{
					// Longer periods also accept every whole month in between. For November 20 to
					// February 5 the loop runs over 12 and 13, so strTemp is ",12,1" and the
					// clause reads month(doe) in (0,12,1).
					strTemp = "";
					iTemp = iMonthTo;
					if (iMonthTo < iMonthFr)
						iTemp += 12;
					
					for (int i = iMonthFr + 1; i < iTemp; i++){
						if (i> 12)
							strTemp += ","+ (i-12);
						else 
							strTemp += ","+ i;
					}
					
					strSQLQuery += " and ((month(doe) = "+ iMonthFr +" and day(doe) >= "+iDayFr+") "
					+ "   or (month(doe) = "+ iMonthTo +" and day(doe) <= "+iDayTo+") " +
					"   or month(doe) in (0 "+ strTemp +")";
					strSQLQuery += " ) "; //between month fr and month to.
				}
				
				if(WI.fillTextValue("group_index").length() == 0){
					strSQLQuery += " and (not exists(select user_index from pr_emp_group "
						+ "     where pr_emp_group.user_index = user_table.user_index) ";						
					if (strIndexes != null){
						strSQLQuery += " or exists(select user_index from pr_emp_group "	
						+ "    where pr_emp_group.user_index = user_table.user_index "
						+ "    and group_index in (" +  strIndexes +"))";
					}
					strSQLQuery += ")";
				}
				else{
					strSQLQuery += " and exists(select user_index from pr_emp_group "	
					+ "    where pr_emp_group.user_index = user_table.user_index "
					+ "    and group_index = " +  WI.fillTextValue("group_index") +" )";
				}
				if(WI.fillTextValue("team_index").length() > 0){
					strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "	
					+ "    and ac_tun_team_member.member_index = user_table.user_index "
					+ "    and team_index = " +  WI.fillTextValue("team_index") +" )";
				}
				//check for last avail leave record
				strSQLQuery += " and DATE_TO = (select MAX(Date_to) from HR_INFO_AVAIL_LEAVE where " +
						" HR_INFO_AVAIL_LEAVE.USER_INDEX = user_table.USER_INDEX " +
						" and BENEFIT_INDEX = " + strLeaveType +
						" and DATE_TO < (select MAX(date_to) from HR_INFO_AVAIL_LEAVE " +
						" where HR_INFO_AVAIL_LEAVE.USER_INDEX = user_table.USER_INDEX " +
						" and BENEFIT_INDEX = " + strLeaveType + " ) )";
				strSQLQuery += strSortCon;

				// The listing pages 20-column rows just like the scheduled view.
				vRetResult = executeQuery(strSQLQuery, 20, dbOP, strJumpTo, defSearchSize, aiDateIndex);
				if (vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No result found";
					return null;
				}

				PreparedStatement pstGetDailyRate = null;
				strSQLQuery = "select daily_sal from pr_salary_main where is_del = 0 "
					+ " and user_index = ? and (validity_date_fr <='"
					+ WI.getTodaysDate()+ "' "
					+ " and (validity_date_to is null or validity_date_to >='"
					+ WI.getTodaysDate()+ "'))"
					+ " order by validity_date_fr desc";
				pstGetDailyRate = dbOP.getPreparedStatement(strSQLQuery);

				// Sets balance, proposed days at the given percent and daily salary per row, as in
				// the batch listing. Here the balance is the forwarded amount of the earlier
				// record.
				for (int i = 0; i < vRetResult.size(); i += 20) {
					strTemp = WI.getStrValue((String)vRetResult.elementAt(i + 8), "0");
					vRetResult.setElementAt(CommonUtil
							.formatFloat(Double.parseDouble(strTemp), 3), i + 8);

					dTotal = Double.parseDouble(strTemp) * dPercent / 100d;
					strTemp = CommonUtil.formatFloat(dTotal, 3);
					vRetResult.setElementAt(strTemp, i + 9);

					strTemp = (String) vRetResult.elementAt(i);
					pstGetDailyRate.setString(1, strTemp);
					rs = pstGetDailyRate.executeQuery();
					if (rs.next())
						vRetResult.setElementAt(CommonUtil.formatFloat(rs
								.getDouble(1), 2), i + 10);
					rs.close();
				}
 
			} catch (SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
						strErrorToLog, "PRLeaveConversion",
						"operateOnDOELeaveConversion(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		} else if (iAction == 1 || iAction == 0 || iAction == 5) { //create
			// Save, delete and post need a numeric year, and emp_count must be numeric. Rows are
			// read from suffix 1 up to emp_count-1.
			if (!isNumber(strSYFrom)) {
				strErrMsg = " Invalid year entry";
				return null;
			}
			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
			PreparedStatement pstInsertMain = null, pstUpdateMain = null, pstAddCheck = null;
			PreparedStatement pstInsertDtl = null, pstGetConvIndex = null, pstCheckForwarded = null;
			PreparedStatement pstGetCurrentLeave = null, pstCheckSal = null, pstUpdateLeaveInfo = null;

			int iReleased = 0;
			int iConvIndex = 0;
			String strDailyRate = null, strAvailLeaveIndex = null, strCurLeaveIndex = null;
			String strEmpID = null, strDtlIndex = null;
			double dPrevRowAmt = 0d, dPrevRowDays = 0d;
			boolean bolHasDtl = false;
			double dConvDays = 0d;
			double dRowAmt = 0d;
			
			double dAvailable = 0d, dForwarded = 0d;
			String strEarningIndex = null;
			
			PreparedStatement pstGetPrev = null;
			PreparedStatement pstDeleteDtl = null;
			PreparedStatement pstCountDtls = null;
			PreparedStatement pstDeleteMain = null;

			try {
				strSQLQuery = "select conversion_index, is_released from pr_leave_conversion "
						+ " where user_index = ? and year_of = "
						+ strSYFrom
						+ " and is_valid = 1 ";
				pstAddCheck = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery ="insert into pr_leave_conversion(user_index, daily_rate, days_total, "
								+ " total_amount, year_of, create_date, encoded_by, sal_period_index)"
								+ " values (?, ?, ?, ?, "+ strSYFrom
								+", '"+ WI.getTodaysDate()+ "', "+ strAuthID+ ", "+ strSalPeriodIndex +
								")";
				pstInsertMain = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery ="insert into pr_leave_con_detail(conversion_index, avail_leave_index, "
								+ " leave_days, amount, create_date, encoded_by) values (?, ?, ?, ? , '"
								+ WI.getTodaysDate()+ "', "+ strAuthID+ ")";
				pstInsertDtl = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery ="update pr_leave_conversion set days_total = (days_total + ?) , "
								+ " total_amount = (total_amount + ?) where conversion_index = ? ";
				pstUpdateMain = dbOP.getPreparedStatement(strSQLQuery);
				strSQLQuery = "update pr_leave_conversion set is_valid = 0 where conversion_index = ? ";
				pstDeleteMain = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select conversion_index from pr_leave_conversion where user_index = ? "
						+ " and year_of = "
						+ strSYFrom
						+ " and encoded_by = "
						+ strAuthID
						+ " and is_valid = 1";
				pstGetConvIndex = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select conversion_index, leave_days, amount, avail_leave_index "
						+ " from pr_leave_con_detail where leave_detail_index = ?";
				pstGetPrev = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "update pr_leave_con_detail set is_valid = 0 , last_modified_date = '"
						+ WI.getTodaysDate()
						+ "', last_modified_by = "
						+ strAuthID
						+ " where leave_detail_index = ? ";
				pstDeleteDtl = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select count(*) from pr_leave_con_detail where conversion_index = ? "
						+ " and is_valid = 1";
				pstCountDtls = dbOP.getPreparedStatement(strSQLQuery);

				// One statement adjusts consumed, available, applicable_leave and forwarded by
				// deltas, so each call sets exactly the balances it needs to move.
				strSQLQuery ="update hr_info_avail_leave set consumed = (consumed + ?) , "
						+ " available = (available + ?) , applicable_leave = (applicable_leave + ?) , " +
								" forwarded = (forwarded + ?) "
						+ " where avail_leave_index = ? and is_valid = 1";
				pstUpdateLeaveInfo = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "select forwarded from hr_info_avail_leave " +
						" where avail_leave_index = ? and is_valid = 1";
				pstCheckForwarded = dbOP.getPreparedStatement(strSQLQuery);
				
				// The current leave record is the one for this employee and type whose date range
				// covers today. Conversions are charged against it.
				strSQLQuery = "select avail_leave_index, available from hr_info_avail_leave " +
						" where sy_from is null and date_from <='"+WI.getTodaysDate()+ "' and '"+WI.getTodaysDate()+"' <= date_to and is_valid = 1 " +
						" and user_index = ? " +
						" and benefit_index = "+strLeaveType;
				pstGetCurrentLeave = dbOP.getPreparedStatement(strSQLQuery);

				// An employee who already has a manual payroll entry for this period is skipped
				// with a message, so a payroll already computed is not changed.
				strSQLQuery = "select manual_encoding_index from pr_edtr_manual " +
						" where user_index = ? " +
						" and sal_period_index = " + strSalPeriodIndex + 
						" and is_valid = 1";
				pstCheckSal = dbOP.getPreparedStatement(strSQLQuery);
				
				PreparedStatement pstRelease = null;
				strSQLQuery = "update PR_LEAVE_CON_DETAIL set "
						+ " is_posted = 1  where leave_detail_index = ?";
				pstRelease = dbOP.getPreparedStatement(strSQLQuery);

				String strCode = null;
				// The earning type is named from the benefit code, or from sub_type when the code
				// is null. It is created on first use, and the call returns null without a message
				// if it still cannot be found.
				strSQLQuery = "select benefit_code, sub_type from hr_benefit_incentive "
						+ " where benefit_index = " + strLeaveType;
				rs = dbOP.executeQuery(strSQLQuery);
				if (rs.next()) 
					strCode = WI.getStrValue(rs.getString(1), rs.getString(2));
				rs.close();
				
				if (strCode == null || strCode.length() == 0){
					strErrMsg = "Benefit code not found";
					return null;
				}
				strSQLQuery = "select earn_ded_index from preload_earn_ded " +
						" where earn_ded_name = 'Leave Conversion:"+strCode+"'";
				strEarningIndex = dbOP.getResultOfAQuery(strSQLQuery, 0);
				if(strEarningIndex == null || strEarningIndex.length() == 0){
					strSQLQuery = "insert into preload_earn_ded (earn_ded_name) "+
							" values ("+ WI.getInsertValueForDB("Leave Conversion:"+strCode, true, null) +")";
					
					dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);	
					strSQLQuery = "select earn_ded_index from preload_earn_ded " +
					" where earn_ded_name = 'Leave Conversion:"+strCode+"'";
					strEarningIndex = dbOP.getResultOfAQuery(strSQLQuery, 0);
					if(strEarningIndex == null || strEarningIndex.length() == 0)
						return null;	
				}
				PreparedStatement pstInsertEarning = null;
				// Earnings are dated at the salary period's start. The remarks are fixed, and
				// is_taxable is set per row.
				strSQLQuery = "insert into PR_POST_EARNINGS (user_index, "
					+ "earn_ded_index, date_release, "
					+ " amount, earning_bal, remarks, is_taxable, encoded_by, create_date) "
					+ " values (?, "+strEarningIndex+", '"+strSQLPeriodFr
					+"', ?, ?, " +
						" 'Leave Conversion', ?, "+ strAuthID +", '"+WI.getTodaysDate()+"')";
				pstInsertEarning = dbOP.getPreparedStatement(strSQLQuery);
				
				PreparedStatement pstCheckIfPosted = null;
				strSQLQuery = "select is_posted from PR_LEAVE_CON_DETAIL where leave_detail_index = ? ";
				pstCheckIfPosted = dbOP.getPreparedStatement(strSQLQuery);
				
				String strTemp = null;
				double dTaxable = 0;
				double dNonTaxable = 0;
				for (int i = 1; i < iMaxItems; ++i) {
					strTemp = null;
					iConvIndex = 0;
					iReleased = 0;
					strEmpIndex = WI.fillTextValue("user_" + i);
					strDailyRate = WI.getStrValue(WI.fillTextValue("d_rate_"+ i), "0");
					strAvailLeaveIndex = WI.fillTextValue("avail_leave_index_"+ i);
					strDtlIndex = WI.fillTextValue("dtl_index_"+i);
					strEmpID = WI.fillTextValue("emp_id_"+i);
					if (WI.fillTextValue("save_" + i).length() == 0)
						continue;
					
					pstCheckSal.setString(1, strEmpIndex);
					rs = pstCheckSal.executeQuery();
					if (rs.next()) 
						strTemp = rs.getString(1);
					rs.close();
					if (strTemp != null) {
						if (strErrMsg == null)
							strErrMsg = "Employee already has payroll created for the period." + strEmpID;
						else
							strErrMsg +="<br>Employee already has payroll created for the period."+strEmpID;
						continue;
					}

					// Each row runs with auto-commit off and is committed at the end of its
					// iteration. Rows skipped after this point have not written anything yet.
					dbOP.forceAutoCommitToFalse();
					dAvailable = 0d;
					strCurLeaveIndex = null;
					pstGetCurrentLeave.setString(1, strEmpIndex);
					rs = pstGetCurrentLeave.executeQuery();
					if (rs.next()){
						strCurLeaveIndex = rs.getString(1);
						dAvailable = rs.getDouble(2);
					}
					rs.close();
					// Without a schedule, the row converts forwarded days. For example, converting
					// 3 days lowers the current record's available and applicable_leave by 3 and
					// the old record's forwarded by 3.
					if (!WI.fillTextValue("with_schedule").equals("1")) { 
						// without schedule, new record
						dForwarded = 0d;
						pstAddCheck.setString(1, strEmpIndex);
						rs = pstAddCheck.executeQuery();
						if (rs.next()) {
							iConvIndex = rs.getInt(1);
							iReleased = rs.getInt(2);
						}
						rs.close();
						if (iReleased == 1) {
							if (strErrMsg == null)
								strErrMsg = "Leave conversion already released."+ strEmpID;
							else
								strErrMsg += "<br>Leave conversion already released." + strEmpID;
							continue;
						}
						dConvDays = Double.parseDouble(WI.getStrValue(WI.fillTextValue("conv_days_" + i), "0"));
						dRowAmt = dConvDays* Double.parseDouble(strDailyRate);
						// check first if amt = 0, if yes, don't save.
						if (dRowAmt == 0d) // ignored
							continue;
						
						pstCheckForwarded.setString(1, strAvailLeaveIndex);
						rs = pstCheckForwarded.executeQuery();
						if (rs.next())
							dForwarded = rs.getDouble(1);
						rs.close();
						
						// Without a current leave record there is nothing to charge, so the row is
						// skipped with a message.
						if (strCurLeaveIndex == null || strCurLeaveIndex.length() == 0){
							if (strErrMsg == null)
								strErrMsg = "Current leave info not found." + strEmpID;
							else
								strErrMsg += "<br>Current leave info not found." + strEmpID;
							continue;
						}
						
						// Forwarded days larger than the current balance are refused, as are
						// requests above the current balance.
						if (dForwarded > dAvailable){
							if (strErrMsg == null)
								strErrMsg = "Forwarded leave is greater than the current leave."
										+ strEmpID;
							else
								strErrMsg += "<br>Forwarded leave is greater than the current leave."
										+ strEmpID;
							continue;
						}
						
						if (dAvailable < dConvDays) {
							if (strErrMsg == null)
								strErrMsg = "Entered days to convert is greater than available." + strEmpID;
							else
								strErrMsg += "<br>Entered days to convert is greater than available."+ strEmpID;
							continue;
						}
						if (iConvIndex == 0) {	
							// insert to pr_leave conversion, get index and use
							// pr_leave_conv_detail
							pstInsertMain.setString(1, strEmpIndex);
							pstInsertMain.setString(2, strDailyRate);
							pstInsertMain.setDouble(3, dConvDays);
							pstInsertMain.setDouble(4, dRowAmt);
							pstInsertMain.executeUpdate();

							pstGetConvIndex.setString(1, strEmpIndex);
							rs = pstGetConvIndex.executeQuery();
							if (rs.next()) {
								iConvIndex = rs.getInt(1);
							}
							rs.close();
							pstInsertDtl.setInt(1, iConvIndex);
							pstInsertDtl.setString(2, strAvailLeaveIndex);
							pstInsertDtl.setDouble(3, dConvDays);
							pstInsertDtl.setDouble(4, dRowAmt);
							pstInsertDtl.executeUpdate();
						} else {
							// insert right away with conversion_index
							pstInsertDtl.setInt(1, iConvIndex);
							pstInsertDtl.setString(2, strAvailLeaveIndex);
							pstInsertDtl.setDouble(3, dConvDays);
							pstInsertDtl.setDouble(4, dRowAmt);
							pstInsertDtl.executeUpdate();
	
							// update day total and total amount
							pstUpdateMain.setDouble(1, dConvDays);
							pstUpdateMain.setDouble(2, dRowAmt);
							pstUpdateMain.setInt(3, iConvIndex);
							pstUpdateMain.executeUpdate();
						}

						//update available and applicable leaves for the current leave record
						pstUpdateLeaveInfo.setDouble(1, 0d);
						pstUpdateLeaveInfo.setDouble(2, -1d*dConvDays);
						pstUpdateLeaveInfo.setDouble(3, -1d*dConvDays);
						pstUpdateLeaveInfo.setDouble(4, 0d);
						pstUpdateLeaveInfo.setString(5, strCurLeaveIndex);
						pstUpdateLeaveInfo.executeUpdate();
						
						//update forwarded leaves for the converted leave record
						pstUpdateLeaveInfo.setDouble(1, 0d);
						pstUpdateLeaveInfo.setDouble(2, 0d);
						pstUpdateLeaveInfo.setDouble(3, 0d);
						pstUpdateLeaveInfo.setDouble(4, -1d*dConvDays);
						pstUpdateLeaveInfo.setString(5, strAvailLeaveIndex);
						pstUpdateLeaveInfo.executeUpdate();
						
					} else {
						// Scheduled rows refer to saved details. A detail already posted to
						// payroll cannot be posted again or deleted.
						iReleased = 0;
						
						pstCheckIfPosted.setString(1, strDtlIndex);
						rs  = pstCheckIfPosted.executeQuery();
						if (rs.next()) {
							iReleased = rs.getInt(1);
						}
						rs.close();
						
						if (iReleased == 1) {
							if (strErrMsg == null)
								strErrMsg = "Transaction not allowed.Already posted in payroll." + strEmpID;
							else
								strErrMsg += "<br>Transaction not allowed.Already posted in payroll." + strEmpID;
							continue;
						}
						
						// Posting splits the days at 10. For example, 13 days at 400 give 4000
						// non-taxable and 1200 taxable. The detail is flagged as posted, and one
						// earnings row is added per non-zero part.
						if (iAction == 5) //post 
						{
							//get amount and days to post
							dNonTaxable = Double.parseDouble(WI.getStrValue(WI.fillTextValue("conv_days_" + i), "0"));
							dTaxable = 0d;
							if (dNonTaxable > 10d){
								dTaxable = dNonTaxable - 10d;
								dNonTaxable = 10d;
							}
							dNonTaxable = dNonTaxable * Double.parseDouble(strDailyRate);
							dTaxable = dTaxable * Double.parseDouble(strDailyRate);
							
							if (dTaxable > 0 || dNonTaxable > 0){
								pstRelease.setString(1, strDtlIndex);
								pstRelease.executeUpdate();

								if (dTaxable > 0){
									pstInsertEarning.setString(1, strEmpIndex);
									pstInsertEarning.setString(2, CommonUtil.formatFloat(dTaxable, 2));
									pstInsertEarning.setString(3, CommonUtil.formatFloat(dTaxable, 2));
									pstInsertEarning.setInt(4, 1);
									pstInsertEarning.executeUpdate();
								}
								if (dNonTaxable > 0){
									pstInsertEarning.setString(1, strEmpIndex);
									pstInsertEarning.setString(2, CommonUtil.formatFloat(dNonTaxable, 2));
									pstInsertEarning.setString(3, CommonUtil.formatFloat(dNonTaxable, 2));
									pstInsertEarning.setInt(4, 0);
									pstInsertEarning.executeUpdate();
								}
							}
							
						}
						
								
						dPrevRowAmt = 0d;
						dPrevRowDays = 0d;
						bolHasDtl = true;
						// Delete puts the days back on the current record's available and
						// applicable_leave, and the old record's forwarded, then shrinks or
						// retires the header exactly as in the batch method.
						if (iAction == 0) { //delete
							pstGetPrev.setString(1, strDtlIndex);
							rs = pstGetPrev.executeQuery();
							if (rs.next()) {
								iConvIndex = rs.getInt(1);
								dPrevRowDays = rs.getDouble(2);
								dPrevRowAmt = rs.getDouble(3);
								strAvailLeaveIndex = rs.getString(4);
							}
							rs.close();

							pstDeleteDtl.setString(1, strDtlIndex);
							pstDeleteDtl.executeUpdate();

							pstUpdateLeaveInfo.setDouble(1, 0d);
							pstUpdateLeaveInfo.setDouble(2, dPrevRowDays);
							pstUpdateLeaveInfo.setDouble(3, dPrevRowDays);
							pstUpdateLeaveInfo.setDouble(4, 0d);
							pstUpdateLeaveInfo.setString(5, strCurLeaveIndex);
							pstUpdateLeaveInfo.executeUpdate();

							pstUpdateLeaveInfo.setDouble(1, 0d);
							pstUpdateLeaveInfo.setDouble(2, 0d);
							pstUpdateLeaveInfo.setDouble(3, 0d);
							pstUpdateLeaveInfo.setDouble(4, dPrevRowDays);
							pstUpdateLeaveInfo.setString(5, strAvailLeaveIndex);
							pstUpdateLeaveInfo.executeUpdate();
							
							
							pstCountDtls.setInt(1, iConvIndex);
							rs = pstCountDtls.executeQuery();
							if (rs.next()) {
								if (rs.getInt(1) > 0)
									bolHasDtl = true;
								else
									bolHasDtl = false;
							}
							rs.close();
							if (bolHasDtl) {
								// update
								pstUpdateMain.setDouble(1, -1d*dPrevRowDays);
								pstUpdateMain.setDouble(2, -1d*dPrevRowAmt);
								pstUpdateMain.setInt(3, iConvIndex);
								pstUpdateMain.executeUpdate();
							} else {
								// delete pr leave conversion main
								pstDeleteMain.setInt(1, iConvIndex);
								pstDeleteMain.executeUpdate();
							}
						}
					}
					// Commits this row's changes before the next row starts.
					dbOP.commitOP();
					dbOP.forceAutoCommitToTrue();
				}


				if (strErrMsg == null)
					return vRetResult;
				return null;
			} catch (SQLException sqlExp) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog,
						"PRSalary", "operateOnDOELeaveConversion(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				// Rolls back only the current row's uncommitted work. Rows committed earlier stay
				// saved.
				dbOP.rollbackOP();
				return null;
			}
		}
		return vRetResult;
	}

	/**
	 * Action 4 lists current leave balances for monetization; action 6 lists monetization history
	 * for a year, with the leave type optional. Actions 1 and 0 both record monetized days and
	 * deduct them from the balance. Filters and paging are built exactly as in the batch methods.
	 */
	public Vector operateOnLeaveMonetization(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}

		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;

		WebInterface WI = new WebInterface(req);

		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");

		if (req.getParameter("print_page") != null
				&& req.getParameter("print_page").compareTo("1") == 0) {
			defSearchSize = 0;
		}
		if (WI.fillTextValue("view_all").length() > 0) {
			defSearchSize = 0;
		}
		if (strJumpTo.compareTo("0") == 0) {
			strJumpTo = "1";
		}

		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		String strEmpCatg = WI.fillTextValue("employee_category");
		if (strEmpCatg.length() == 0)
			strEmpCatg = ""; //all employees
		else if (strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 "; //teaching
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) "; //NON-teaching

		String strLeaveType = WI.fillTextValue("benefit_index");
		// Only the history view may run without a leave type. Any type given must be numeric.
		if (strLeaveType.length() == 0 && iAction != 6) {
			strErrMsg = "Please select a leave type.";
			return null;
		}
		if (strLeaveType.length() > 0 && !isNumber(strLeaveType)) {
			strErrMsg = "Please select a leave type.";
			return null;
		}
		if ((WI.fillTextValue("group_index").length() > 0 && !isNumber(WI.fillTextValue("group_index")))
				|| (WI.fillTextValue("team_index").length() > 0 && !isNumber(WI.fillTextValue("team_index")))) {
			strErrMsg = "Invalid group or team entry.";
			return null;
		}

		// for column of INFO_FACULTY_BASIC
		String strCon = null;
		String[] astrFieldName = { "info_faculty_basic.pt_ft ",
				"info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX",
				"info_faculty_basic.emp_type_index" };
		String[] astrFieldValue = { WI.fillTextValue("pt_ft"),
				WI.fillTextValue("c_index"), WI.fillTextValue("d_index"),
				WI.fillTextValue("emp_position") };
		String[] astrCon = { "=", "=", "=", "=" };
		boolean[] abolIsString = { false, false, false, false };

		strCon =
				super.constructCondition(astrFieldName, astrFieldValue, astrCon,
						abolIsString);

		// for column of department
		if (WI.fillTextValue("dept_filter").length() > 0)
			strCon =
					strCon + " and department.d_name like '"
							+ ConversionTable.replaceString(WI.fillTextValue("dept_filter"), "'", "''") + "%' ";

		String strSortCon = null;
		String[] astrSortByFieldName = { WI.fillTextValue("sort_by1"),
				WI.fillTextValue("sort_by2"),
				WI.fillTextValue("sort_by3") };
		String[] astrAscDesc = { WI.fillTextValue("sort_by1_con"),
				WI.fillTextValue("sort_by2_con"),
				WI.fillTextValue("sort_by3_con") };

		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);

		// Without sort fields, the list sorts by last then first name.
		if (strSortCon.length() == 0)
			strSortCon = " order by lname,fname ";
		// for employee ID
		if (WI.fillTextValue("emp_id").length() > 0) {
			if (strEmpIndex == null || strEmpIndex.length() == 0) {
				strErrMsg = "Invalid employee ID";
				return null;
			}
			strCon = " and user_table.user_index = " + strEmpIndex;
		}
		
		double dTotal = 0d;
		
		// The listing accepts both benefit natures 0 and 1, keeps positive balances, and matches
		// sy_from against WI.getTodaysDate(12).
		if (iAction == 4) {
			try {				
				String strTemp = null;

				String strIndexes = null;
				strSQLQuery = "select group_index from pr_group_proc where user_index = "+ strAuthID;
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					if (strIndexes == null)
						strIndexes = rs.getString(1);
					else 
						strIndexes += ", " + rs.getString(1);
				}
				rs.close();
				
				// for displaying employees with remaining leave balance..
				strSQLQuery =
						"select user_table.user_index, id_number, fname, mname, lname, c_name, "
								+ " d_name, hr_info_avail_leave.avail_leave_index, available, null, null, "
								+ " null, null, null, null from hr_benefit_incentive "
								+ " join hr_info_avail_leave on (hr_benefit_incentive.benefit_index = hr_info_avail_leave.benefit_index) "
								+ " join user_table on (hr_info_avail_leave.user_index = user_table.user_index) "
								+ " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "
								+ " left join department on (info_faculty_basic.d_index = department.d_index) "
								+ " left join college on (info_faculty_basic.c_index = college.c_index) "
								+ " where ( benefit_nature = 1 or benefit_nature = 0) and hr_benefit_incentive.is_valid = 1 "
								+ " and hr_benefit_incentive.is_del = 0 and hr_info_avail_leave.is_valid = 1 "
								+ " and hr_info_avail_leave.is_del = 0 "
								+ " and user_table.is_valid = 1 " + strEmpCatg + strCon
								+ " and (expire_date is null or expire_date >= '"
								+ WI.getTodaysDate()
								+ "') "
								+ " and available > 0 and hr_benefit_incentive.benefit_index = "
								+ strLeaveType +" and sy_from = "+ WI.getTodaysDate(12) ;

				
				if(WI.fillTextValue("group_index").length() == 0){
					strSQLQuery += " and (not exists(select user_index from pr_emp_group "
						+ "     where pr_emp_group.user_index = user_table.user_index) ";						
					if (strIndexes != null){
						strSQLQuery += " or exists(select user_index from pr_emp_group "	
						+ "    where pr_emp_group.user_index = user_table.user_index "
						+ "    and group_index in (" +  strIndexes +"))";
					}
					strSQLQuery += ")";
				}
				else{
					strSQLQuery += " and exists(select user_index from pr_emp_group "	
					+ "    where pr_emp_group.user_index = user_table.user_index "
					+ "    and group_index = " +  WI.fillTextValue("group_index") +" )";
				}
				if(WI.fillTextValue("team_index").length() > 0){
					strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "	
					+ "    and ac_tun_team_member.member_index = user_table.user_index "
					+ "    and team_index = " +  WI.fillTextValue("team_index") +" )";
				}
				 
				strSQLQuery += strSortCon;
				
				vRetResult = executeQuery(strSQLQuery, 15, dbOP, strJumpTo, defSearchSize);
				if (vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No result found 123";
					return null;
				}
				
				PreparedStatement pstGetDailyRate = null;
				strSQLQuery =
						"select daily_sal from pr_salary_main where is_del = 0 "
								+ " and user_index = ? and (validity_date_fr <='"+ WI.getTodaysDate()+ "' "
								+ " and (validity_date_to is null or validity_date_to >='"+ WI.getTodaysDate()+ "'))"
								+ " order by validity_date_fr desc";
				pstGetDailyRate = dbOP.getPreparedStatement(strSQLQuery);
				// Unlike conversion, column 9 proposes the whole balance, with no percentage
				// applied.
				for (int i = 0; i < vRetResult.size(); i += 15) {
					strTemp = WI.getStrValue((String)vRetResult.elementAt(i+8), "0");
					vRetResult.setElementAt(CommonUtil.formatFloat(Double.parseDouble(strTemp), 3), i+8);

					dTotal = Double.parseDouble(strTemp);
					strTemp = CommonUtil.formatFloat(dTotal, 3);
					vRetResult.setElementAt(strTemp, i+9);
					
					strTemp = (String) vRetResult.elementAt(i);
					pstGetDailyRate.setString(1, strTemp);
					rs = pstGetDailyRate.executeQuery();
					if(rs.next())
						vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), 2), i+10);
					rs.close();
				} 
 
			} catch (SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,
						"PReDTRME", "operateOnBatchLeaveConversion(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}else if (iAction == 6) {
			// History requires a numeric year. It joins each monetization record to its leave
			// record, benefit and employee, 12 columns per row.
			try {						
				String strTemp = null;
				String strIndexes = null;
				String strTodaysDate = WI.getTodaysDate();
				String strYearOf = WI.fillTextValue("year_of");
				
				if (!isNumber(strYearOf)){
					strErrMsg = "Please select year.";
					return null;
				}
				
				strTodaysDate = strYearOf + strTodaysDate.substring(4);
	 
				strSQLQuery = "select group_index from pr_group_proc where user_index = "	+ strAuthID;
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					if (strIndexes == null)
						strIndexes = rs.getString(1);
					else 
						strIndexes += ", " + rs.getString(1);
				}
				rs.close();
				
				int[] aiDateIndex = {12};
				strSQLQuery =
						"select user_table.user_index, id_number, fname, mname, lname, c_name, "
								+ " d_name, hr_info_avail_leave.avail_leave_index, total_adjusted, " +
								" hr_leave_monetization.remarks, sub_type,hr_leave_monetization.create_date "
								+ "  from hr_leave_monetization "
								+ " join user_table on (hr_leave_monetization.user_index = user_table.user_index) "
								+ " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "
								+ " left join department on (info_faculty_basic.d_index = department.d_index) "
								+ " left join college on (info_faculty_basic.c_index = college.c_index) "
								+ " join hr_info_avail_leave on (hr_info_avail_leave.avail_leave_index = hr_leave_monetization.avail_leave_index) "
								+ " join hr_benefit_incentive on (hr_benefit_incentive.benefit_index = hr_info_avail_leave.benefit_index) "  +
								" where ( benefit_nature = 1 or benefit_nature = 0) and hr_benefit_incentive.is_valid = 1 "
								+ " and hr_benefit_incentive.is_del = 0 and hr_info_avail_leave.is_valid = 1 "
								+ " and hr_info_avail_leave.is_del = 0 " 
								+ " and hr_leave_monetization.is_del = 0 "
								+ " and user_table.is_valid = 1 " + strEmpCatg + strCon
								+ " and (expire_date is null or expire_date >= '"
								+ WI.getTodaysDate() + "') ";
				
				// The leave-type filter is added only when a type was chosen.
				if (strLeaveType.length() != 0)
					strSQLQuery += " and hr_benefit_incentive.benefit_index = " + strLeaveType;

				strSQLQuery += " and sy_from = "+ strYearOf;

				
				if(WI.fillTextValue("group_index").length() == 0){
					strSQLQuery += " and (not exists(select user_index from pr_emp_group "
						+ "     where pr_emp_group.user_index = user_table.user_index) ";						
					if (strIndexes != null){
						strSQLQuery += " or exists(select user_index from pr_emp_group "	
						+ "    where pr_emp_group.user_index = user_table.user_index "
						+ "    and group_index in (" +  strIndexes +"))";
					}
					strSQLQuery += ")";
				}
				else{
					strSQLQuery += " and exists(select user_index from pr_emp_group "	
					+ "    where pr_emp_group.user_index = user_table.user_index "
					+ "    and group_index = " +  WI.fillTextValue("group_index") +" )";
				}
				if(WI.fillTextValue("team_index").length() > 0){
					strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "	
					+ "    and ac_tun_team_member.member_index = user_table.user_index "
					+ "    and team_index = " +  WI.fillTextValue("team_index") +" )";
				}
				 
				strSQLQuery += strSortCon;
				
				vRetResult = executeQuery(strSQLQuery, 12, dbOP, strJumpTo, defSearchSize, aiDateIndex);
				if (vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No result found ";
					return null;
				}
 
			} catch (SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,
						"PReDTRME", "operateOnBatchLeaveConversion(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}else if(iAction == 1 || iAction == 0){//create
			// Actions 1 and 0 share this path. Each checked row from suffix 1 up to emp_count-1
			// inserts a monetization record and moves the days from available to consumed.
			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
			PreparedStatement pstInsertMain = null;
			PreparedStatement pstUpdateLeave = null, pstCheckValue = null;
			
			String strRemarks = null;
			String strAvailLeaveIndex = null;
			double dConvDays = 0;
			double dAvailable = 0d;
			String strEmpID = null;
			try{
				strSQLQuery = "insert into hr_leave_monetization(user_index, avail_leave_index, "+
				" total_adjusted, remarks, create_date, encoded_by) values (?, ?, ?, ?, '"+WI.getTodaysDate()+"', "+strAuthID+")";				
				pstInsertMain = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "update hr_info_avail_leave set consumed = (consumed + ?) , " +
					" available = (available + ?) " +
					" where avail_leave_index = ? and is_valid = 1"; //value passed for available should be negative.
				pstUpdateLeave = dbOP.getPreparedStatement(strSQLQuery);
				strSQLQuery = "select available from hr_info_avail_leave where avail_leave_index = ? " +
				" and is_valid = 1";
				pstCheckValue = dbOP.getPreparedStatement(strSQLQuery);
				for (int i = 1; i < iMaxItems; ++i){
					strEmpIndex = WI.fillTextValue("user_" + i);
					strAvailLeaveIndex = WI.fillTextValue("avail_leave_index_"+i);
					strEmpID = WI.fillTextValue("emp_id_"+i);
					strRemarks = WI.fillTextValue("remarks_"+i);
					if (WI.fillTextValue("save_"+i).length() == 0)
						continue;
					
					dConvDays = Double.parseDouble(WI.getStrValue(WI.fillTextValue("conv_days_"+i), "0"));
					pstCheckValue.setString(1, strAvailLeaveIndex);
					rs = pstCheckValue.executeQuery();
					if (rs.next()) {
						dAvailable = rs.getDouble(1);
					}
					rs.close();
				
					// Requests above the balance are refused per row with the employee ID. Zero or
					// negative days are then skipped without a message.
					if (dAvailable < dConvDays){
						if (strErrMsg == null)
							strErrMsg = "Entered days to convert is greater than available." + strEmpID;
						else 
							strErrMsg += "<br>Entered days to convert is greater than available." + strEmpID;
						continue;
					} 
					if (dConvDays <= 0d)
						continue;

					pstInsertMain.setString(1, strEmpIndex);
					pstInsertMain.setString(2, strAvailLeaveIndex);
					pstInsertMain.setDouble(3, dConvDays);
					pstInsertMain.setString(4, strRemarks);
					pstInsertMain.executeUpdate();
					//update available and consumed value.
					pstUpdateLeave.setDouble(1, dConvDays);
					pstUpdateLeave.setDouble(2, -1d*dConvDays);
					pstUpdateLeave.setString(3, strAvailLeaveIndex);
					pstUpdateLeave.executeUpdate();
				}
				
				// Any per-row message makes the call return null, even if other rows were saved.
				if (strErrMsg == null)
					return vRetResult;
				return null;
			} catch (SQLException sqlExp) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalary",
						"operateOnBatchLeaveConversion(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;
			} catch (NumberFormatException numExp){
				strErrMsg = "Invalid input.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRLeaveConvertion",
						"operateOnLeaveMonetization(..)");
				System.out.println(strSQLQuery);
				numExp.printStackTrace();
				return null;
			} catch (Exception ex){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "General error";
				ErrorLog.logError("General Error ", strErrorToLog, "PRLeaveConvertion",
						"operateOnLeaveMonetization(..)");
				System.out.println(strSQLQuery);
				ex.printStackTrace();
				return null;
			}
		}
		// List actions return the paged rows. Other action values return the empty Vector built at
		// the start.
		return vRetResult;
	} 
}
