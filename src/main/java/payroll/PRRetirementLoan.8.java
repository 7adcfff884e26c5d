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
import utility.WebInterface;

public class PRRetirementLoan extends ConstructSearch  
{

	private String strErrMsg;
	public int defSearchSize = 15;

	/**
	 * Monthly payroll period.
	 * */
	public Vector getMonthlyPeriod(DBOperation dbOP, HttpServletRequest req, 
									String strEmpIndex, String strStartDate){
	
		String strSQLQuery = null;
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		new WebInterface(req);
		
		ConversionTable.convertMMDDYYYYToDate(strStartDate);
		
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		
		String strPeriodIndex = "";
		if(strEmpIndex == null || strEmpIndex.length() ==0){
			strErrMsg = "Please enter first a valid employee ID";
			return null;
		}
		
		
		try{
			//get salary schedule of the employee. 
			strSQLQuery = "select period_index from pr_emp_sal_schedule where user_index = "+strEmpIndex;
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
				strPeriodIndex = rs.getString(1);
			rs.close();
			
			if(strPeriodIndex == null || strPeriodIndex.length() ==0){
				strErrMsg = "No valid schedule found for employee";
				return null;
			}
			
			strSQLQuery = "select period_to from pr_edtr_sal_period "+
							" join pr_preload_period on (pr_edtr_sal_period.period_index = pr_preload_period.period_index) "+
							" where is_del = 0 and pr_edtr_sal_period.period_index = "+strPeriodIndex+" ";
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(1)));
			rs.close();
		
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No employee salary period found";
				return null;
			}
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query",strErrorToLog,
								"payroll.PReDTRME.java","operateOnSalaryPeriod(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		return vRetResult;
	}//end of Monthly period

	/**
	 * @param dbOP
	 * @param req
	 * @return List of loans with complete info.
	 * @note - amount loan, loan name, loan Index.
	 * */
	public Vector getEmpLoansWithBalPay(DBOperation dbOP, HttpServletRequest req){
		
			
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		
		ResultSet rs = null;
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(strEmpIndex == null){
			if (WI.fillTextValue("my_home").equals("1"))
				strEmpIndex = strAuthID;
			if(strEmpIndex == null) {
				strErrMsg = "Employee ID: "+WI.fillTextValue("emp_id")+" not found";
				return null;
			}
		}
		PreparedStatement pstPaid = null;

		String strSalIndex = WI.fillTextValue("sal_index");
		if(!isIndexValue(strSalIndex)){
			strErrMsg = "Invalid salary index.";
			return null;
		}
		
		strSQLQuery = "select retirement_loan.ret_loan_index, loan_name, loan_type, amount, payable_bal, "+
						" null, retirement_loan.code_index, loan_code, "+
						" ded_amount "+
						" from retirement_loan  join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) "+
						" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "+
						" where user_index = "+strEmpIndex+" "+
						" and retirement_loan.is_valid = 1 and ret_loan_code.is_valid = 1 "+
						" and is_interest = 0  and salary_index = "+strSalIndex+
						" group by retirement_loan.ret_loan_index, amount, payable_bal, loan_name,  "+
						" loan_type, retirement_loan.code_index, loan_code, ded_amount ";


		try
		{
			vRetResult = executeQuery(strSQLQuery, 9, dbOP, "1", 0);
			if(vRetResult == null || vRetResult.size() ==0){
				strErrMsg = "No loans found";
				return null;
			}
			//get total amount paid in this salary. - this is needed.
			strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded where ret_loan_index = ? "+
						 " and is_interest = 0 and create_date <= ?";
			pstPaid = dbOP.getPreparedStatement(strSQLQuery);
			pstPaid.setString(2, WI.getStrValue(WI.fillTextValue("end_date"), WI.getTodaysDate(1)));

			for(int i = 0; i < vRetResult.size(); i+=9){
				pstPaid.setString(1, (String)vRetResult.elementAt(i));
				rs = pstPaid.executeQuery();
				if(rs.next())
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), i+5);
				rs.close();
			}
			
		}catch (SQLException sqle){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery :",strErrorToLog,
								"PRRetirementLoan", "getEmpLoanWithBalance(..)");
			sqle.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		return vRetResult;
	}//end of method.
	/**
	 * Views (iAction 4) or saves the paid amounts (iAction 0 or 1) of
	 * the schedule of a retirement loan.
	 * */
	public Vector operateOnLoanSchedule(DBOperation dbOP, int iAction){
		
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		
		Vector vRetResult = new Vector();
		Vector vTemp = new Vector();
		ResultSet rs = null;
		WebInterface WI = new WebInterface(super.req);
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		String strSQLQuery = null;
		PreparedStatement pstCount = null;
		PreparedStatement pstCheckBonus = null;
		int iCount = 0;

		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(strEmpIndex == null) {
			strErrMsg = "Employee ID: "+WI.fillTextValue("emp_id")+" not found";
			return null;
		}
		String strRetLoanIndex = WI.fillTextValue("ret_loan_index");
		if(strRetLoanIndex.length() == 0){
			strErrMsg = "Loan code not found";
			return null;
		}
		
		int[] aiDateIndex = {2};
		
		if(WI.fillTextValue("print_page").compareTo("1")==0) {
			defSearchSize = 0; //show all if print page.
		}
		
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
			
		if(iAction == 4){//view.
			if(!isIndexValue(strRetLoanIndex)){
				strErrMsg = "Loan code not found";
				return null;
			}
			try{
				String strLastModBy = null;
				strSQLQuery = "select amount, terms, release_date, start_date, term_unit, payable_bal, "+
								" loan_name, is_finished, retirement_loan.last_modified_by from retirement_loan "+
								" join ret_loan_code on (ret_loan_code.code_index = retirement_loan.code_index)"+
								" where retirement_loan.is_valid = 1 and user_index = "+strEmpIndex+
								" and ret_loan_index =  "+strRetLoanIndex;
								
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()){
					vTemp.addElement(rs.getString(1));
					vTemp.addElement(rs.getString(2));
					vTemp.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(3)));
					vTemp.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(4)));
					vTemp.addElement(rs.getString(5));
					vTemp.addElement(CommonUtil.formatFloat(rs.getDouble(6),2));
					vTemp.addElement(rs.getString(7));
					vTemp.addElement(rs.getString(8));
					strLastModBy = rs.getString(9);
					vTemp.addElement(null);
				}
				rs.close();
				if(strLastModBy != null){
					strSQLQuery = "select lname + ', ' + fname from user_table "+
									" where user_index = "+strLastModBy;
					strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
					vTemp.setElementAt(strSQLQuery, 8);
				}

				strSQLQuery = "select schedule_index, payment_date, principal_pay, interest_pay, "+
								" paid_principal, paid_interest, null, is_valid from ret_loan_schedule "+
								" where user_index = "+strEmpIndex+" and ret_loan_index = "+strRetLoanIndex;
				if(WI.fillTextValue("show_complete").length() ==0)
					strSQLQuery += " and payment_date <= '"+WI.getTodaysDate()+"'";
	
				strSQLQuery += " order by payment_date";

				vRetResult = executeQuery(strSQLQuery, 8, dbOP, strJumpTo, 0, aiDateIndex);
				if(vRetResult == null || vRetResult.size() ==0) {
					strErrMsg = "No Result found";
					return null;
				}
				vRetResult.insertElementAt(vTemp, 0);
				
				strSQLQuery = "select salary_index from pr_edtr_salary_othded where loan_sched_index = ? "+
							"  and is_del = 0 and ( SALARY_INDEX = 0 or exists ( select * from PR_EDTR_SALARY where SALARY_INDEX = pr_edtr_salary_othded.SALARY_INDEX ) )";
				pstCount = dbOP.getPreparedStatement(strSQLQuery);
				
				///mark each schedule: 0 = no deduction, 1 = deducted in a salary, 2 = deduction with salary index 0.
				for(int i = 1; i < vRetResult.size(); i+=8){
					pstCount.setString(1, (String)vRetResult.elementAt(i));
					rs = pstCount.executeQuery();
					if(rs.next()){
						if (rs.getDouble(1) > 0d) {
							vRetResult.setElementAt("1", i+6);
						}else
							vRetResult.setElementAt("2", i+6);
					}else{
						vRetResult.setElementAt("0", i+6);								
					}//sched empty or not.				
					rs.close();
					
					//if deleted, make amount (i+2)= 0
					if(!((String)vRetResult.elementAt(i+7)).equals("1")) {
						vRetResult.setElementAt("0", i+2);
					}					
				}//put code of empty or not..
			}//end on view action.
			catch(SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select",strErrorToLog,
									"PRRetirementLoan", "operateOnLoanSchedule(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}//end action view
		
		if(iAction == 1 || iAction == 0){
		
			PreparedStatement pstUpdateSched = null;
			PreparedStatement pstUpdateLoan  = null;
			
			String strSchedule = null;
			String strPrincipal = null;
			String strOldAmt = null;
			String strInterest = null;
			
			double dPayable = 0d, dPrincipal = 0d, dOldPrincipal = 0d;
			
			int iMaxItems = Integer.parseInt(WI.fillTextValue("recordcount"));
			dPayable      = Double.parseDouble(WI.fillTextValue("payable_bal"));
			
			try{
				strSQLQuery = "update ret_loan_schedule set paid_principal = ?, paid_interest = ? "+
								" where schedule_index = ?";
				pstUpdateSched	= dbOP.getPreparedStatement(strSQLQuery);
			
				//update the payable balance of the loan.
				strSQLQuery = "update retirement_loan set payable_bal = ?, is_finished = ? , last_modified_by = "+
							   strAuthID+", last_modified_date = '"+WI.getTodaysDate()+
							   "' where ret_loan_index = ?";
				pstUpdateLoan = dbOP.getPreparedStatement(strSQLQuery);
			
				for(int i = 1; i< iMaxItems; i++){
					dPrincipal = 0d;
					strSchedule = WI.fillTextValue("schedule_"+i);
					
					if(WI.fillTextValue("save_"+i).length() ==0)
						continue;
					//get all to be updated.
					strOldAmt = WI.getStrValue(WI.fillTextValue("old_principal_"+i),"0");
					strPrincipal  = WI.getStrValue(WI.fillTextValue("principal_amt_"+i),"0");
					strInterest = WI.getStrValue(WI.fillTextValue("interest_amt_"+i),"0");
					
					dOldPrincipal = Double.parseDouble(strOldAmt);	
					dPrincipal= Double.parseDouble(WI.getStrValue(strPrincipal,"0"));
					
					if(dPayable + dOldPrincipal < dPrincipal)//cap at the remaining balance
						dPrincipal = dPayable + dOldPrincipal;
					
					dPayable = dPayable + dOldPrincipal - dPrincipal;
					
					pstUpdateSched.setDouble(1, dPrincipal);
					pstUpdateSched.setDouble(2, Double.parseDouble(strInterest));
					pstUpdateSched.setString(3, strSchedule);
					pstUpdateSched.executeUpdate();
				}//end of looping..
				
				pstUpdateLoan.setDouble(1, dPayable); 
				if(dPayable == 0d) pstUpdateLoan.setString(2, "1");
				else	pstUpdateLoan.setString(2,"0");
				pstUpdateLoan.setString(3, WI.fillTextValue("ret_loan_index"));
				pstUpdateLoan.executeUpdate();
			}
		catch(SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select",strErrorToLog,
									"PRRetirementLoan", "operateOnLoanSchedule(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}

		}//end action add/edit
		return vRetResult;
	}

	private boolean isIndexValue(String strValue) {
		if(strValue == null || strValue.length() == 0)
			return false;
		try {
			Long.parseLong(strValue);
			return true;
		}catch(NumberFormatException nfe) {
			return false;
		}
	}

	
}//end of class
