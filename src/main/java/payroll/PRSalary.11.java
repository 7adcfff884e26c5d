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

	public Vector operateOnContributions(DBOperation dbOP, HttpServletRequest req){
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		WebInterface WI = new WebInterface(req);

		String strSQLQuery = null;
		PreparedStatement pstmnt2  = null;
		PreparedStatement pstmnt3  = null;
		PreparedStatement pstmnt4  = null;
		// A blank num_cons becomes 0, so the loop below does not run.
		int iNumberCons = Integer.parseInt(WI.getStrValue(WI.fillTextValue("num_cons"),"0"));
		String strSalIndex = WI.fillTextValue("sal_index");

		String strDeductionIndex = null;
		String strAmount = null;
		String strOldAmount = null;
		double dAmount = 0d;
		double dOldAmount = 0d;
		double dTotalDiff = 0d;
		double dOldTotal = 0d;
		double dTotalOthDed = 0d;

		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(strEmpIndex == null) {
			strErrMsg = "Employee ID :"+WI.fillTextValue("emp_id") + " does not exist.";
			return null;
		}
		// Requires an existing session, because getSession(false) does not create one.
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
		try {
			strSQLQuery = "update PR_EDTR_SALARY_OTHCON set  DED_AMOUNT = ? ,LAST_MOD_BY = "+
			strEmpIndex+",LAST_MOD_DATE = '"+WI.getTodaysDate()+"' where SALARY_INDEX = ? "+ "and CONTRIBUTION_INDEX = ? "+" and IS_VALID = 1 and IS_DEL = 0";
			pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select DED_AMOUNT from PR_EDTR_SALARY_OTHCON where CONTRIBUTION_INDEX = ? and IS_VALID = 1 and IS_DEL = 0";
			pstmnt3 = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "insert into PR_EDTR_SALARY_OTHCON(SALARY_INDEX, CONTRIBUTION_INDEX , DED_AMOUNT, ENCODED_BY, CREATE_DATE) values (?, ?, ?, "+strEmpIndex+",'"+WI.getTodaysDate()+"')";
			pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);

			int iRowCount = 0;
			// Rows are read as deduction_index1 up to deduction_index(num_cons - 1).
			for(int i = 1 ; i < iNumberCons ; ++i) {
				iRowCount = 0;
				strDeductionIndex = WI.fillTextValue("deduction_index"+i);
				strAmount = WI.getStrValue(WI.fillTextValue("amount_to_pay"+i));
				strSalIndex = WI.fillTextValue("sal_index");
				strOldAmount = WI.fillTextValue("old_amount"+i);
				// Commas are stripped before parsing. A blank or non-numeric amount throws
				// NumberFormatException, which the SQLException handler below does not catch.
				dOldAmount = Double.parseDouble(ConversionTable.replaceString(strOldAmount,",",""));
				dAmount = Double.parseDouble(ConversionTable.replaceString(strAmount,",",""));
				// The existence check matches on contribution index alone. If any valid row
				// exists, this salary's row is updated. Otherwise a new row is inserted.
				pstmnt3.setString(1, strDeductionIndex);
				rs = pstmnt3.executeQuery();
				if(rs.next()) {
					iRowCount =1;
				}
				rs.close();
				if(iRowCount < 1) {
					pstmnt4.setString(1, strSalIndex);
					pstmnt4.setString(2, strDeductionIndex);
					pstmnt4.setString(3,Double.toString(dAmount));
					pstmnt4.executeUpdate();
				}
				else {
					pstmnt2.setString(1,Double.toString(dAmount));
					pstmnt2.setString(2, strSalIndex);
					pstmnt2.setString(3, strDeductionIndex);
					pstmnt2.executeUpdate();
				}
				//to update the salary.
				dTotalDiff += (dOldAmount - dAmount);
			}
            double dOldSalary = 0d;
            String strNewSalary = null;
			// salary index is placed directly into the queries below, so only digits are accepted.
			if(strSalIndex == null || !strSalIndex.matches("\\d+")) {
				strErrMsg = "Invalid salary index.";
				return null;
			}
			//get Total Other contribution.
			strSQLQuery = "select OTHER_DEDUCTION_AMT,SALARY from PR_EDTR_SALARY  where SALARY_INDEX = "+strSalIndex;
			rs = dbOP.executeQuery(strSQLQuery);
			// If no salary row matches, both old values stay 0.
			if(rs.next()) {
				dOldTotal = rs.getDouble(1);
                dOldSalary = rs.getDouble(2);
            }
			rs.close();
			// Other deductions fall by the amount the salary rises. For example, a total of 1000
			// with a 200 difference gives 800, and a salary of 10000 becomes 10200.
			dTotalOthDed = dOldTotal - dTotalDiff;

            // Grouping commas are removed so the value can go into the SQL as a plain number.
            strNewSalary = ConversionTable.replaceString(CommonUtil.formatFloat((dOldSalary + dTotalDiff),true),",","");

			strSQLQuery = "update pr_edtr_salary set other_deduction_amt = "+dTotalOthDed + ", SALARY = "+strNewSalary+" where SALARY_INDEX = "+strSalIndex;
			dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "PR_EDTR_SALARY", true);

		}catch(SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";

			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog,
			  "payroll.PRSalaryRate.java", "operateOnContributions(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();

			return null;
		}
		return vRetResult;
	}

/**
 * Each row adds five elements in select order: ded_amount, payable_bal, amount, earn_ded_name,
 * post_earn_ded_index.
 */
public Vector getPeriodEarnDed(DBOperation dbOP, String strSalIndex) {
	Vector vRetResult = new Vector();
	String strSQLQuery = null;
	ResultSet rs = null;

	strSQLQuery = "select ded_amount, payable_bal, amount, earn_ded_name,  pr_post_earn_ded.post_earn_ded_index from preload_earn_ded  join pr_post_earn_ded on (preload_earn_ded.earn_ded_index = pr_post_earn_ded.pre_deduct_index) "+
		" left join pr_edtr_salary_othded on (pr_post_earn_ded.post_earn_ded_index = pr_edtr_salary_othded.post_earn_ded_index) where SALARY_INDEX = ?";
	try {
		PreparedStatement pstmt = dbOP.getPreparedStatement(strSQLQuery);
		pstmt.setString(1, strSalIndex);
		rs = pstmt.executeQuery();
		while(rs.next()) {
			vRetResult.addElement(rs.getString(1));
			vRetResult.addElement(rs.getString(2));
			vRetResult.addElement(rs.getString(3));
			vRetResult.addElement(rs.getString(4));
			vRetResult.addElement(rs.getString(5));
		}
		rs.close();
		// Returns null with a message when nothing is found, unlike getPeriodOtherCons.
		if(vRetResult == null || vRetResult.size() == 0)  {
			strErrMsg = "No earnings deductions found";
            return null;
        }

	}catch(SQLException sqlE) {
		strErrMsg = "Error in connection. Please try again.";

		String strErrorToLog = "Error in sql Query : "+strSQLQuery;
		ErrorLog.logError("Error SQL Query", strErrorToLog,
		  "payroll.PRSalary.java", "getPeriodEarnDed(..)");
		System.out.println(strSQLQuery);
		sqlE.printStackTrace();

		return null;
	}
	return vRetResult;
}

/**
 * Each row adds four elements: ded_amount, the combined benefit name, contribution_index,
 * employee_share. No rows gives an empty Vector, not null.
 */
public Vector getPeriodOtherCons(DBOperation dbOP, String strSalIndex) {
	Vector vRetResult = new Vector();
	String strSQLQuery = null;
	ResultSet rs = null;

	strSQLQuery = "select  ded_amount, benefit_name  + ' :: ' + sub_type as benefit,  contribution_index, employee_share from pr_edtr_salary_othcon "+
		" join hr_benefit_incentive on (pr_edtr_salary_othcon.benefit_index = hr_benefit_incentive.benefit_index) "+
		" join hr_preload_benefit_type on (hr_preload_benefit_type.benefit_type_index = hr_benefit_incentive.benefit_type_index) "+
		" where salary_index = ?";
	try {
		PreparedStatement pstmt = dbOP.getPreparedStatement(strSQLQuery);
		pstmt.setString(1, strSalIndex);
		rs = pstmt.executeQuery();
		while(rs.next()) {
			vRetResult.addElement(rs.getString(1));
			vRetResult.addElement(rs.getString(2));
			vRetResult.addElement(rs.getString(3));
			vRetResult.addElement(rs.getString(4));
		}
		rs.close();

	}catch(SQLException sqlE) {
		strErrMsg = "Error in connection. Please try again.";

		String strErrorToLog = "Error in sql Query : "+strSQLQuery;
		ErrorLog.logError("Error SQL Query", strErrorToLog,
		  "payroll.PRSalary.java", "getPeriodOtherCons(..)");
		System.out.println(strSQLQuery);
		sqlE.printStackTrace();

		return null;
	}
	return vRetResult;
}

    public Vector operateOnDTRManual(DBOperation dbOP, HttpServletRequest req, int iAction) {
        // Same as the four-argument form with its last argument false.
        return this.operateOnDTRManual(dbOP, req, iAction, false);
    }	
	
	}
