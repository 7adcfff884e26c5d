package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PRSalary {
	private String strErrMsg;
	DBOperation dbOP = null;
	
	//returns name, amount and taxable flag of each allowance and incentive of the employee's salary for the period.
	public Vector populateIncome(String strSalPeriodIndex, String strUserIndex){
		Vector vRetResult = new Vector();
		PreparedStatement ps = null;
		ResultSet rs = null;
		String strSQLQuery = null;
		String strSalaryIndex = null;
		
			try {
			strSQLQuery = " select  salary_index  "				
			+" from pr_edtr_manual "
			+" join pr_edtr_salary on pr_edtr_salary.manual_encoding_index=pr_edtr_manual.manual_encoding_index "
			+" where sal_period_index = ? "
			+" and pr_edtr_manual.user_index = ? ";
 
			ps = dbOP.getPreparedStatement(strSQLQuery);
			ps.setString(1, strSalPeriodIndex);
			ps.setString(2, strUserIndex);
			
			rs = ps.executeQuery();
			
			if(rs.next())
				strSalaryIndex = rs.getString(1);
				rs.close();
			
			strSQLQuery = " select  allowance_name as allow_earn_name, " 
			+" sum(allow_amount) as amt, is_taxable "			
			+" from pr_cola_ecola "
			+" join pr_manual_allow on (pr_cola_ecola.cola_ecola_index = pr_manual_allow.cola_ecola_index) "
			+" join pr_edtr_salary_allow on (pr_manual_allow.man_allow_index = pr_edtr_salary_allow.manual_index) "
			+" where pr_edtr_salary_allow.is_valid = 1 "
			+" and pr_edtr_salary_allow.is_del = 0 "
			+" and  salary_index = ? "
			+" group by allowance_name, allow_amount, is_taxable "
			+" union all "
			
			+" select  allowance_name as allow_earn_name, "
			+" sum(allow_amount) as amt, is_taxable "
			+" from pr_cola_ecola "
			+" join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "
			+" join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "
			+" where pr_edtr_salary_allow.is_valid = 1 "
			+" and pr_edtr_salary_allow.is_del = 0 "
			+" and  salary_index = ? "
			+" group by allowance_name, allow_amount, is_taxable "
			
			+" union all "
			
			+" select  earn_ded_name, sum(i_amount) as amt, is_taxable "
			+" from pr_post_earnings "
			+" join preload_earn_ded on (pr_post_earnings.earn_ded_index = preload_earn_ded.earn_ded_index) "
			+" join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = pr_edtr_salary_incentive.post_earning_index) "
			+" where  salary_index = ? and pr_edtr_salary_incentive.is_valid = 1 and pr_edtr_salary_incentive.is_del = 0 "
			+" group by earn_ded_name, i_amount, is_taxable ";
			
			ps = dbOP.getPreparedStatement(strSQLQuery);
			ps.setString(1, strSalaryIndex);
			ps.setString(2, strSalaryIndex);
			ps.setString(3, strSalaryIndex);
			
			rs = ps.executeQuery();
			
			while(rs.next()){
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
			}
			rs.close();
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return vRetResult;
	}
	
	public Vector operateOnloans(DBOperation dbOP, HttpServletRequest req){
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		
		WebInterface WI = new WebInterface(req);

		String strSQLQuery = null;
		PreparedStatement pstmnt = null;
		PreparedStatement pstmnt2 = null;
		PreparedStatement pstmnt3 = null;
		PreparedStatement pstmnt4 = null;
		
		//get number of loans modified.
		int iNumberLoans = Integer.parseInt(WI.getStrValue(WI.fillTextValue("num_loans"), "0"));
		
		String strSalIndex = WI.fillTextValue("sal_index");
		String strDeductionIndex = null;
		String strAmount = null;
		String strPayableBal = null;
		String strOldAmount = null;
		double dAmount = 0d;
		double dOldAmount = 0d;
		double dPayableBal = 0d;
		double dTotalDiff = 0;
		double dOldTotal = 0;
		double dTotalOthDed = 0;
		
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(strEmpIndex == null){
			strErrMsg = "Employee ID :"+WI.fillTextValue("emp_id")+" does not exist.";
			return null;
		}
		//salary index is written into the SQL text below, so only digits are accepted.
		if(strSalIndex == null || !strSalIndex.matches("\\d+")){
			strErrMsg = "Invalid salary index.";
			return null;
		}

		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
		try {
			strSQLQuery = "update PR_LOAN_ADV set PAYABLE_BAL = ?,IS_FINISHED = ? where LOAN_ADV_INDEX = ?";
			pstmnt = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "update pr_edtr_salary_othded set  DED_AMOUNT = ? ,LAST_MODIFIED_BY = "+
							strEmpIndex+",LAST_MODIFIED_DATE = '"+WI.getTodaysDate()+"' where SALARY_INDEX = ? and LOAN_ADV_INDEX = ? "		+ 
							" and IS_VALID = 1 and IS_DEL = 0";
			pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "select DED_AMOUNT from pr_edtr_salary_othded where LOAN_ADV_INDEX = ? and SALARY_INDEX = ? and IS_VALID = 1 and IS_DEL = 0";
			pstmnt3 = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "insert into pr_edtr_salary_othded(SALARY_INDEX, LOAN_ADV_INDEX , DED_AMOUNT, ENCODED_BY, CREATE_DATE, date_payment)" +
					" values (?, ?, ?, "+strEmpIndex+",'"+WI.getTodaysDate()+"','"+WI.getTodaysDate()+"')";
			pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);			
			
			int iRowCount = 0;
			for (int i = 1; i < iNumberLoans; i++) {
				iRowCount = 0;
				 
				//record the loan adv index to be updated
				strDeductionIndex = WI.fillTextValue("deduction_index"+i);
				//record the amount deducted from salary on that particular salary period.
				strAmount = WI.getStrValue(WI.fillTextValue("amount_to_pay"+i));
				//record payable balance as calculated in the request form.
				strPayableBal = WI.fillTextValue("balance"+i);
				strSalIndex = WI.fillTextValue("sal_index");
				strOldAmount = WI.fillTextValue("old_amount"+i);
				
				
				dOldAmount = Double.parseDouble(ConversionTable.replaceString(strOldAmount, ",", ""));
				dAmount = Double.parseDouble(ConversionTable.replaceString(strAmount, ",", ""));
				dPayableBal = Double.parseDouble(ConversionTable.replaceString(strPayableBal, ",", ""));
				
				pstmnt3.setString(1, strDeductionIndex);
				pstmnt3.setString(2, strSalIndex);
				rs = pstmnt3.executeQuery();
				if(rs.next()){
					iRowCount = 1;
				}
				rs.close();
				
				if(iRowCount < 1){
					//if amount is greater than payable bal, then change amount to payable bal.
					if(dAmount > (dPayableBal + dOldAmount)){
						dAmount = (dPayableBal + dOldAmount);
					}
					dPayableBal = (dPayableBal - dAmount);
					//insert othded;
					pstmnt4.setString(1, strSalIndex);
					pstmnt4.setString(2, strDeductionIndex);
					pstmnt4.setString(3, Double.toString(dAmount));
					pstmnt4.executeUpdate();
					//update payable bal.
					pstmnt.setString(1, Double.toString(dPayableBal));
					if(dPayableBal > 0.0) {
						pstmnt.setString(2, "0");
					}
					else {
						pstmnt.setString(2, "1");
					}
					pstmnt.setString(3, strDeductionIndex);
					pstmnt.executeUpdate();
				}
				else {
					//if amount is greater than payable bal, then change amount to payable bal.
					if(dAmount > (dPayableBal + dOldAmount)){
						dAmount = (dPayableBal + dOldAmount);
					}
					dPayableBal = (dPayableBal + dOldAmount - dAmount);					
					//update othded
					pstmnt2.setString(1, Double.toString(dAmount));
					pstmnt2.setString(2, strSalIndex);
					pstmnt2.setString(3, strDeductionIndex);
					pstmnt2.executeUpdate();
					//update payable bal.
					pstmnt.setString(1, Double.toString(dPayableBal));
					if(dPayableBal > 0.0){
						pstmnt.setString(2, "0");
					}
					else {
						pstmnt.setString(2, "1");
					}
					pstmnt.setString(3, strDeductionIndex);				
					pstmnt.executeUpdate();
					
				}
				
				dTotalDiff = (dTotalDiff + dOldAmount - dAmount);
			}
			double dOldSalary = 0;
			String strNewSalary = null;
//			update salary table
			//get current other_deduction_amt from pr_edtr_salary;
			strSQLQuery = "select OTHER_DEDUCTION_AMT,SALARY from PR_EDTR_SALARY where SALARY_INDEX = "+strSalIndex;
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				dOldTotal = rs.getDouble(1);
				dOldSalary = rs.getDouble(2);
			} rs.close();
			dTotalOthDed = (dOldTotal - dTotalDiff);
			strNewSalary = CommonUtil.formatFloat((dOldSalary + dTotalDiff), true);
			strNewSalary = ConversionTable.replaceString(strNewSalary, ",", "");
			strSQLQuery = "update pr_edtr_salary set other_deduction_amt = "+dTotalOthDed+", SALARY = "+strNewSalary
						+" where SALARY_INDEX = "+strSalIndex;
			
			dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "PR_EDTR_SALARY", true);
			
			
		} catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query",strErrorToLog,
									"payroll.PRSalaryRate.java","operateOnloans(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		return vRetResult;		
		
	}
	
	public Vector operateOnEarnDed(DBOperation dbOP, HttpServletRequest req){
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		
		WebInterface WI = new WebInterface(req);

		String strSQLQuery = null;
		PreparedStatement pstmnt = null;
		PreparedStatement pstmnt2 = null;
		PreparedStatement pstmnt3 = null;
		PreparedStatement pstmnt4 = null;
		
		//get number of misc deductions modified.
		int iNumberLoans = Integer.parseInt(WI.getStrValue(WI.fillTextValue("num_misc"), "0"));
		
		String strSalIndex = WI.fillTextValue("sal_index");
		String strDeductionIndex = null;
		String strAmountPaid = null;
		String strPayableBal = null;
		String strOldAmount = null;
		double dAmount = 0d;
		double dOldAmount = 0d;
		double dPayableBal = 0d;
		double dTotalDiff = 0;
		double dOldTotal = 0;
		double dTotalOthDed = 0;
		
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(strEmpIndex == null){
			strErrMsg = "Employee ID "+WI.fillTextValue("emp_id")+" does not exist.";
			return null;
		}
		//salary index is written into the SQL text below, so only digits are accepted.
		if(strSalIndex == null || !strSalIndex.matches("\\d+")){
			strErrMsg = "Invalid salary index.";
			return null;
		}

		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
		try {
			strSQLQuery = "update pr_post_earn_ded set  payable_bal = ?,is_deducted = 1, is_finished = ?  where post_earn_ded_index = ?";
			pstmnt = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "update pr_edtr_salary_othded set  ded_amount = ?, last_modified_by = "+
							strEmpIndex+", last_modified_date = '"+WI.getTodaysDate()+"' where salary_index = ? and post_earn_ded_index = ? "		+ 
							" and is_valid = 1 and is_del = 0";
			pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "select ded_amount from pr_edtr_salary_othded where post_earn_ded_index = ?  and is_valid = 1 and is_del = 0";
			pstmnt3 = dbOP.getPreparedStatement(strSQLQuery);			
			strSQLQuery = "insert into pr_edtr_salary_othded(salary_index, post_earn_ded_index , ded_amount, encoded_by, create_date, date_payment)" +
					" values (?, ?, ?, "+strEmpIndex+",'"+WI.getTodaysDate()+"','"+WI.getTodaysDate()+"')";
			pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);			
			
			int iRowCount = 0;
			
			for (int i = 1; i < iNumberLoans; i++) {
				iRowCount = 0;
				 
				//record the post earn ded index to be updated
				strDeductionIndex = WI.fillTextValue("deduction_index"+i);
				//record the amount deducted from salary on that particular salary period.
				strAmountPaid = WI.getStrValue(WI.fillTextValue("amount_to_pay"+i));
				//record payable balance as calculated in the request form.
				strPayableBal = WI.fillTextValue("balance"+i);
				strSalIndex = WI.fillTextValue("sal_index");
				strOldAmount = WI.fillTextValue("old_amount"+i);
								
				dOldAmount = Double.parseDouble(ConversionTable.replaceString(strOldAmount, ",", ""));
				dAmount = Double.parseDouble(ConversionTable.replaceString(strAmountPaid, ",", ""));
				dPayableBal = Double.parseDouble(ConversionTable.replaceString(strPayableBal, ",", ""));
				
				pstmnt3.setString(1, strDeductionIndex);
				rs = pstmnt3.executeQuery();
				if(rs.next()){
					iRowCount = 1;
				}
				rs.close();
				
				if(iRowCount < 1){
					//if amount is greater than payable bal, then change amount to payable bal.
					if(dAmount > (dPayableBal + dOldAmount)){
						dAmount = (dPayableBal + dOldAmount);
					}
					dPayableBal = (dPayableBal - dAmount);
					//insert othded;
					pstmnt4.setString(1, strSalIndex);
					pstmnt4.setString(2, strDeductionIndex);
					pstmnt4.setString(3, Double.toString(dAmount));
					pstmnt4.executeUpdate();
					//update payable bal.
					pstmnt.setString(1, Double.toString(dPayableBal));
					if(dPayableBal > 0.0) {
						pstmnt.setString(2, "0");
					}
					else {
						pstmnt.setString(2, "1");
					}
					pstmnt.setString(3, strDeductionIndex);
					pstmnt.executeUpdate();
				}
				else {
					//if amount is greater than payable bal, then change amount to payable bal.
					if(dAmount > (dPayableBal + dOldAmount)){
						dAmount = (dPayableBal + dOldAmount);
					}
					dPayableBal = (dPayableBal + dOldAmount - dAmount);
					//update othded
					pstmnt2.setString(1, Double.toString(dAmount));
					pstmnt2.setString(2, strSalIndex);
					pstmnt2.setString(3, strDeductionIndex);
					pstmnt2.executeUpdate();
					//update payable bal.
					pstmnt.setString(1, Double.toString(dPayableBal));
					if(dPayableBal > 0.0) {
						pstmnt.setString(2, "0");
					}
					else {
						pstmnt.setString(2, "1");
					}
					pstmnt.setString(3, strDeductionIndex);
					pstmnt.executeUpdate();
				}
				
				dTotalDiff = dTotalDiff + dOldAmount - dAmount;
			}
			double dOldSalary = 0;
			String strNewSalary = null;
//			update salary table
			//get current earn_ded_total from pr_edtr_salary;
			strSQLQuery = "select earn_ded_total, salary from pr_edtr_salary where salary_index = "+strSalIndex;
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				dOldTotal = rs.getDouble(1);
				dOldSalary = rs.getDouble(2);
			} rs.close();
			dTotalOthDed = dOldTotal - dTotalDiff;
			strNewSalary = CommonUtil.formatFloat((dOldSalary + dTotalDiff), true);
			strNewSalary = ConversionTable.replaceString(strNewSalary, ",", "");			
			strSQLQuery = "update pr_edtr_salary set earn_ded_total = "+dTotalOthDed+", salary = "+strNewSalary+
							" where salary_index = "+strSalIndex;
			
			dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "PR_EDTR_SALARY", true);		
			
			
		} catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query",strErrorToLog,
									"payroll.PRSalaryRate.java","operateOnMisc(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		return vRetResult;		
		
	}
	
 }
