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

	public class ReportPayroll extends ConstructSearch{

		/**
		 * Rows per page. This is an instance field, so after a print request sets it to 0, it
		 * stays 0 for later calls on the same object.
		 */
		public int defSearchSize = 15;

		//search by status
		public Vector searchByStatus(DBOperation dbOP) {

			Vector vRetResult = new Vector();
			ResultSet rs = null;
			WebInterface WI = new WebInterface(this.req);


			String strSQLQuery = null;

			String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
			String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
			// A missing or non-numeric period returns null without setting strErrMsg, unlike the
			// empty-result case.
			if(strSalPeriodIndex.length() ==0)
				return null;
			// the index goes into the SQL text, so only numbers are let through
			if(!strSalPeriodIndex.matches("-?\\d+"))
				return null;

			String strSalDateFr = null;
			String strSalDateTo = null;

            if(req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1")  ==0)
				defSearchSize = 0;

			// A missing or "0" jumpto means the first page.
			if(strJumpTo.compareTo("0") ==0) {

				strJumpTo = "1";
			}

		if(!WI.fillTextValue("status").equals("")) {
			// the status goes into the SQL text, so only numbers are let through
			if(!WI.fillTextValue("status").matches("-?\\d+"))
				return null;
			strSQLQuery = " and user_table.CURRENT_STATUS = "+WI.fillTextValue("status");
		}
		else
			strSQLQuery = "";


		PreparedStatement pstmntLoan  = null, pstmntMisc = null,
				pstmntOther = null, pstmntEarnDed = null;

		strSQLQuery = "select SAL_PERIOD_FR, SAL_PERIOD_TO from PR_EDTR_SAL_PERIOD "+
		" where SAL_PERIOD_INDEX= "+strSalPeriodIndex;

		try{
			rs = dbOP.executeQuery(strSQLQuery);
			// With no matching period, both dates stay null.
			if(rs.next()) {
				strSalDateFr = ConversionTable.convertMMDDYYYY(rs.getDate(1));
				strSalDateTo = ConversionTable.convertMMDDYYYY(rs.getDate(2));
			}
			rs.close();

		strSQLQuery =
		"select pr_edtr_salary.SALARY_INDEX, ID_NUMBER, FNAME, MNAME"+
		", LNAME, "+
		" BANK_ACCOUNT, ADJUSTMENT_AMT, HONORARIUM, BASIC_SALARY"+
		", PERIOD_RATE, "+
		"  OT_AMT, LEAVE_DEDUCTION_AMT"+
		", SSS_AMT, PHILHEALTH_AMT, PAG_IBIG, "+
		" OTHER_DEDUCTION_AMT, TOTAL_INCENTIVE_AMT, ADDL_PAYMENT_AMT, "+
		" MISC_DEDUCTION, ADHOC_BONUS, TAX_DEDUCTION, NIGHT_DIFF_AMT, "+
		" HOLIDAY_PAY_AMT, ADDL_RESP_AMT, COLA_AMT, AWOL_AMT, LATE_UNDER_AMT, "+
		" FACULTY_SALARY, IS_ON_LEAVE, null"+
		" from USER_STATUS "+
		" join user_table on (USER_STATUS.STATUS_INDEX = user_table.CURRENT_STATUS) "+
		" join INFO_FACULTY_BASIC on (user_table.USER_INDEX = INFO_FACULTY_BASIC.USER_INDEX) "+
		" join pr_edtr_manual on (user_table.USER_INDEX = pr_edtr_manual.USER_INDEX) "+
		" join pr_edtr_salary on (pr_edtr_manual.MANUAL_ENCODING_INDEX = pr_edtr_salary.MANUAL_ENCODING_INDEX) "+
		" join pr_edtr_sal_period on (pr_edtr_manual.SAL_PERIOD_INDEX = pr_edtr_sal_period.SAL_PERIOD_INDEX) "+
		" join pr_salary_main on (user_table.USER_INDEX = pr_salary_main.USER_INDEX) "+
		" where pr_edtr_manual.IS_VALID = 1 and pr_edtr_manual.IS_DEL = 0 "+
		" and (user_table.AUTH_TYPE_INDEX <> 6 and user_table.AUTH_TYPE_INDEX <> 4  "+
		" or user_table.AUTH_TYPE_INDEX is null) "+
		" and user_table.IS_VALID = 1 and user_table.IS_DEL = 0 and "+
		" pr_salary_main.is_del = 0 and "+
		" pr_edtr_manual.SAL_PERIOD_INDEX = "+strSalPeriodIndex+
		strSQLQuery +
		" and ((VALIDITY_DATE_FR <='"+strSalDateFr+"' and VALIDITY_DATE_TO is null) "+
		"or (VALIDITY_DATE_FR <='"+strSalDateFr+"' and VALIDITY_DATE_TO >='"+strSalDateTo+"'))";
		vRetResult = this.executeQuery(strSQLQuery, 30, dbOP, strJumpTo, defSearchSize);

		// An empty result is returned as null with a message, never as an empty Vector.
		if(vRetResult == null || vRetResult.size() ==0) {
			strErrMsg = "No results found.";
			return null;
		}

		//loan

		Vector vRetLoans = null;
		strSQLQuery = "select SUB_TYPE, DED_AMOUNT from pr_loan_adv "+
		" join hr_benefit_incentive on (pr_loan_adv.BENEFIT_INDEX = hr_benefit_incentive.BENEFIT_INDEX) "+
		" join pr_edtr_salary_othded on (pr_loan_adv.LOAN_ADV_INDEX = pr_edtr_salary_othded.LOAN_ADV_INDEX)"+
		" where pr_edtr_salary_othded.IS_VALID = 1 "+
		" and pr_edtr_salary_othded.IS_DEL = 0 "+
		" and SALARY_INDEX = ? ";

		// Each statement is prepared once and rebound per salary row, not rebuilt inside the loop.
		pstmntLoan = dbOP.getPreparedStatement(strSQLQuery);

		//misc deduction
		  strSQLQuery ="select PRE_DEDUCT_NAME,sum(DED_AMOUNT) from pr_post_deduct "+
		" join preload_deduction on (pr_post_deduct.PRE_DEDUCT_INDEX = preload_deduction.PRE_DEDUCT_INDEX) "+
		" join pr_edtr_salary_othded on (pr_post_deduct.POST_DEDUCT_INDEX = pr_edtr_salary_othded.POST_DEDUCT_INDEX)"+
		" where pr_edtr_salary_othded.IS_VALID = 1 "+
		" and pr_edtr_salary_othded.IS_DEL = 0 "+
		" and SALARY_INDEX = ? group by PRE_DEDUCT_NAME";

		pstmntMisc = dbOP.getPreparedStatement(strSQLQuery);

		//other deduction
		 strSQLQuery = "select SUB_TYPE, DED_AMOUNT from pr_edtr_salary_othcon "+
		" join HR_BENEFIT_INCENTIVE on (pr_edtr_salary_othcon.BENEFIT_INDEX = HR_BENEFIT_INCENTIVE.BENEFIT_INDEX)"+
		" where pr_edtr_salary_othcon.IS_VALID = 1 "+
		" and pr_edtr_salary_othcon.IS_DEL = 0 "+
		" and SALARY_INDEX = ? ";

		pstmntOther = dbOP.getPreparedStatement(strSQLQuery);

		strSQLQuery = "select earn_ded_name,sum(ded_amount) from pr_post_earn_ded "+
		" join preload_earn_ded on (pr_post_earn_ded.PRE_DEDUCT_INDEX = preload_earn_ded.EARN_DED_INDEX) "+
		" join pr_edtr_salary_othded on (pr_post_earn_ded.post_earn_ded_index = pr_edtr_salary_othded.post_earn_ded_index)"+
		" where pr_edtr_salary_othded.IS_VALID = 1 "+
		" and pr_edtr_salary_othded.IS_DEL = 0 "+
		" and SALARY_INDEX = ? group by earn_ded_name";

		pstmntEarnDed = dbOP.getPreparedStatement(strSQLQuery);

    	// Rows lie flat in the Vector, 30 entries each, with SALARY_INDEX first: the second row
    	// starts at 30 and keeps its deduction list at 59.
    	for(int i = 0; i < vRetResult.size(); i+= 30){
				
			pstmntLoan.setString(1, (String)vRetResult.elementAt(i));
			
			// The list holds triples of name, formatted amount and tag. Only loan entries are
			// tagged "Loan"; the rest carry null.
			vRetLoans = new Vector();
			rs = pstmntLoan.executeQuery();
			while(rs.next()){
				vRetLoans.addElement(rs.getString(1));
                vRetLoans.addElement(CommonUtil.formatFloat(rs.getDouble(2), true));
                vRetLoans.addElement("Loan");
			}
			rs.close();

			pstmntMisc.setString(1, (String)vRetResult.elementAt(i));
			rs = pstmntMisc.executeQuery();
			while(rs.next()){
				vRetLoans.addElement(rs.getString(1));
                vRetLoans.addElement(CommonUtil.formatFloat(rs.getDouble(2), true));
                vRetLoans.addElement(null);
			}
			rs.close();

			pstmntOther.setString(1, (String)vRetResult.elementAt(i));
			rs = pstmntOther.executeQuery();
			while(rs.next()){
				vRetLoans.addElement(rs.getString(1));
                vRetLoans.addElement(CommonUtil.formatFloat(rs.getDouble(2), true));
                vRetLoans.addElement(null);
			}
			rs.close();
			
			pstmntEarnDed.setString(1, (String)vRetResult.elementAt(i));
			rs = pstmntEarnDed.executeQuery();
			while(rs.next()){
				vRetLoans.addElement(rs.getString(1));
                vRetLoans.addElement(CommonUtil.formatFloat(rs.getDouble(2), true));
                vRetLoans.addElement(null);
			}
			rs.close();
			
			// the last of the 30 columns of each row holds its deduction list
			vRetResult.setElementAt(vRetLoans, i+29);	
			
			
		}

		return vRetResult;
		}catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll", "searchByStatus(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}

	}//END SEARCH BY STATUS




	}
