package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PRRetirementLoan extends ConstructSearch {

	private String strErrMsg;
	public int defSearchSize = 15;
	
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
			rs.next();
			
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
}
