package payroll;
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

public class PRRetirementLoan extends ConstructSearch {

	private String strErrMsg;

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

}
