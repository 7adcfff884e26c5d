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

public class PRSalary 
{
	private String strErrMsg;
	DBOperation dbOP = null;
	WebInterface WI = null;
	
	
	/**
	 The method is wrapper for populateLeaveWP, so that fn can be called without passing DBOperation and WebInterface;
	 the ones held by this object are used instead.
	**/
	public Vector populateLeaveWP(String strSalPeriodIndex, String strUserIndex, boolean isLeaveWP)
	{
		return populateLeaveWP(null, null, strSalPeriodIndex, strUserIndex,isLeaveWP);
	}
	
	public Vector populateLeaveWP(DBOperation dbOP, WebInterface WI, String strSalPeriodIndex, String strUserIndex, boolean isLeaveWP)
	{
		Vector vRetResult = new Vector();
		PreparedStatement ps = null; ResultSet rs = null; 
		String strCutOffFrm = null; 
		String strCutOffTo = null; 
		String strSQLQuery = null;
		
		String strCurrDate = null;
		if(WI == null) 
			strCurrDate = this.WI.getTodaysDate();
		else
			strCurrDate = WI.getTodaysDate();
			
		try
		{
			strSQLQuery = " select  sal_period_fr,  sal_period_to "+
							  " from pr_edtr_sal_period "+
							  " where sal_period_index = ? ";
							  	
			if(dbOP == null) 
				ps = this.dbOP.getPreparedStatement(strSQLQuery);
			else
				ps = dbOP.getPreparedStatement(strSQLQuery);
			
			ps.setString(1, strSalPeriodIndex);
			rs = ps.executeQuery();
			if(rs.next())
			{
				strCutOffFrm = rs.getString(1);
				strCutOffTo  = rs.getString(2);
			}
			rs.close();
			
			strSQLQuery = " select duration_hrs, duration_days, daily_sal, hourly_sal from hr_info_leave_application "+
							  " join user_table on user_table.user_index=hr_info_leave_application.user_index "+
							  " join pr_salary_main on pr_salary_main.user_index=user_table.user_index "+
							  " left join hr_info_avail_leave on (avail_leave_index = leave_type_index) "+ 
							  " where user_table.user_index = ? "+
							  " and (VALIDITY_DATE_TO >= ? or VALIDITY_DATE_TO is null ) "+
							  " and hr_info_leave_application.is_valid = 1 ";
							  	
			if(isLeaveWP) {
				strSQLQuery += " and benefit_index is not null ";
			}

			strSQLQuery += " and ((leave_fr_date >= ? and leave_fr_date <= ? ) "+
									" or (leave_to_date >= ? and leave_to_date <= ?) "+
									" or (leave_fr_date < ? and leave_to_date > ? )) ";
									
			if(dbOP == null) 
				ps = this.dbOP.getPreparedStatement(strSQLQuery);
			else
				ps = dbOP.getPreparedStatement(strSQLQuery);

			ps.setString(1, strUserIndex);
			ps.setString(2, strCurrDate);
			ps.setString(3, strCutOffFrm);
			ps.setString(4, strCutOffTo);
			ps.setString(5, strCutOffFrm);
			ps.setString(6, strCutOffTo);
			ps.setString(7, strCutOffFrm);
			ps.setString(8, strCutOffTo);
			rs = ps.executeQuery();
			
			double dDurHrs  = 0d;
			double dDurDays = 0d;
			double dNoOfHrs = 0d;
			while(rs.next()) 
			{
				dDurHrs += rs.getDouble(1);
				dDurDays += rs.getDouble(2);
				if(rs.getDouble(3) > 0 && rs.getDouble(4) > 0) 
				if((rs.getDouble(3)/rs.getDouble(4)) > dNoOfHrs)
					dNoOfHrs = (rs.getDouble(3)/rs.getDouble(4));				
			}	
			rs.close();
			if(dNoOfHrs == 0d)
				dNoOfHrs = 8;
			else
				dNoOfHrs = Math.round(dDurDays);
				
			vRetResult.addElement(String.valueOf(dDurHrs));
			vRetResult.addElement(String.valueOf(dDurDays));
			vRetResult.addElement(String.valueOf(dNoOfHrs));
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return vRetResult;
	}
	
	public Vector operateOnAddlMonthPay(DBOperation dbOP, HttpServletRequest req, int iAction)
	{
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		java.util.Vector vLoans = new java.util.Vector();
		java.util.Vector vMiscDeduct = new java.util.Vector();
		PRSalaryExtn salaryExtn = new PRSalaryExtn();
		
		String strSQLQuery = null;
		strSQLQuery = WI.fillTextValue("year_of");
		String strTemp = null;
		
		//get the user index.
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(strEmpIndex == null) {
			strErrMsg = "Employee ID :"+WI.fillTextValue("emp_id")+" does not exist.";
			return null;
		}
		
		double dTotalLoan = 0d;
		double dTotalMisc = 0d;
		
		String strLoanMiscDed =  WI.fillTextValue("loans_misc_ded");
		String strAmount = WI.fillTextValue("amount");
		strAmount = ConversionTable.replaceString(strAmount,",","");
		String strPayIndex = WI.fillTextValue("pay_index");

		int iBonusIndex = 0;
		String strBonusIndex = null;
		boolean bolOnEditMode = false;
		
		int iItems = 0;
		java.util.Vector vSelectedEmp = new java.util.Vector();		
					
		strSQLQuery = "select emp_bonus_index from pr_add_month_emp_list "+
					"where is_valid = 1 "+
					"and pay_index = ? "+
					"and user_index = ?";
			
		try {
			PreparedStatement pstmtBonus = dbOP.getPreparedStatement(strSQLQuery);
			pstmtBonus.setString(1, strPayIndex);
			pstmtBonus.setString(2, strEmpIndex);
			rs = pstmtBonus.executeQuery();
			if(rs.next())
				strBonusIndex = rs.getString(1);
			rs.close();
		}
		catch(SQLException sqle) {
			sqle.printStackTrace();
		}
		if(strBonusIndex != null && strBonusIndex.length() > 0){
			bolOnEditMode = true;
			iBonusIndex = Integer.parseInt(strBonusIndex);
			vRetResult.addElement(strBonusIndex);
		}
		
		
		if(iAction == 4) { //view information here.
			 vLoans = salaryExtn.getSavedLoans(dbOP, "emp_bonus_index", iBonusIndex);
			 dTotalLoan = Double.parseDouble((String)vLoans.elementAt(0));

			 
			vMiscDeduct = salaryExtn.getSavedMiscDeductions(dbOP, "emp_bonus_index", iBonusIndex);
			 if(vMiscDeduct != null && vMiscDeduct.size() > 0)
				 dTotalMisc = Double.parseDouble(WI.getStrValue((String)vMiscDeduct.elementAt(0), "0"));
				 
			 
			
			 vRetResult.addElement(vLoans);//index 1
			 vRetResult.addElement(vMiscDeduct);//index 2
			 vRetResult.addElement(CommonUtil.formatFloat(dTotalLoan,true));//index 3
			 vRetResult.addElement(CommonUtil.formatFloat(dTotalMisc,true));//index 4
			 vRetResult.addElement(CommonUtil.formatFloat((dTotalLoan+dTotalMisc),true));//index 5
			 return vRetResult;
		}
		else if(iAction == 1 || iAction == 2) {

			PreparedStatement pstmt = null;
			PreparedStatement pstmnt2 = null;
			PreparedStatement pstmnt3 = null;
			PreparedStatement pstmnt4 = null;			
			
			PreparedStatement pstmntDeleteSked = null; 
			PreparedStatement pstmntUpdateSavedSked = null; 
			PreparedStatement pstmntUpdateSched = null;
			PreparedStatement pstmntInsertLoanDed = null;
			
			int iRowUpdated = 0;
			
			int iMaxCount = 0;
			double dPayableBal = 0d;
			double dOldAmount  = 0d;
			double dNewAmount  = 0d;
			
			double dLoanMiscTotal = 0d;

			double dNewPayableBal = 0d;  
			double dMonthlyAmor   = 0d; 
			double dAmountPaid  = 0d;  
			double dMonthlyDue = 0d;
			
			double dInterestPaid = 0d;
			double dInterestAmor = 0d;
			double dInterestDue  = 0d;
				
			String strDeductionOrder = WI.getStrValue(WI.fillTextValue("ded_order"), "0");
			String strEmpBonusIndex = WI.getStrValue(WI.fillTextValue("emp_bonus_index"), "0");
			String strRetLoanIndex = null;

			
			String strOldAmount = null;
			String strNewAmount = null;
			
			strLoanMiscDed = ConversionTable.replaceString(strLoanMiscDed,",","");
			//this makes sure that deduction wont over the bonus paid.
			if (Double.parseDouble(strLoanMiscDed) > Double.parseDouble(strAmount)) {
				strErrMsg = "Saving Error. Bonus is lesser than the total deduction";
				return null;
			}
			
			if(Double.parseDouble(strAmount) == 0){
				strErrMsg = "Employee does not have any bonus.";
				return null;
			}

			try{
				dbOP.forceAutoCommitToFalse();
			
				strSQLQuery = " update RET_LOAN_SCHEDULE set PAID_INTEREST = NULL , "+
				" PAID_PRINCIPAL = null where RET_LOAN_INDEX = ? "+
					" and exists ( "+
					"      select * from pr_edtr_salary_othded "+ 
					"        where pr_edtr_salary_othded.RET_LOAN_INDEX = RET_LOAN_SCHEDULE.RET_LOAN_INDEX "+ 
					"          and SALARY_INDEX = 0 and LOAN_SCHED_INDEX = SCHEDULE_INDEX "+ 
					"          ) ";
				pstmntUpdateSavedSked = dbOP.getPreparedStatement(strSQLQuery);
								
				strSQLQuery = " delete from pr_edtr_salary_othded "+ 
								  " where RET_LOAN_INDEX = ? and SALARY_INDEX = 0 ";
				pstmntDeleteSked = dbOP.getPreparedStatement(strSQLQuery);
				
								
				strSQLQuery = "update RET_LOAN_SCHEDULE "+
							  "set paid_principal = ? , "+
							  " paid_interest = ? "+
							  "where ret_loan_index = ? "+
							  " and schedule_index = ? ";
					   							  
				pstmntUpdateSched = dbOP.getPreparedStatement(strSQLQuery);
								
				//EMP_BONUS_INDEX is the last parameter; it stays the same for every row inserted.
				strSQLQuery = "insert into pr_edtr_salary_othded(salary_index, "+
							  "ret_loan_index,  ded_amount, encoded_by, create_date, "+
							  "is_interest, date_payment, LOAN_SCHED_INDEX, EMP_BONUS_INDEX) "+
							  " values ( 0, ? , ?, "+ 
							  strAuthID+", '"+WI.getTodaysDate()+"', ?, '"+WI.getTodaysDate()+"' , ? , ? " + " )";
								
				pstmntInsertLoanDed = dbOP.getPreparedStatement(strSQLQuery);								
				pstmntInsertLoanDed.setString(5, strEmpBonusIndex);
								
				strSQLQuery = "update pr_edtr_salary_othded "+
								"set  ded_amount = ? , " + 
								" last_modified_by = " + strAuthID + ", "+
								" last_modified_date = '"+WI.getTodaysDate()+"' "+
								"where ret_loan_index = ? "+
							  " and is_interest = ? "+	  
								" and is_valid = 1";

				pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);
								
				strSQLQuery = "update retirement_loan "+
								"set payable_bal = ?, is_finished = ? , IS_STARTED = 1 , "+
								" last_modified_by = " + strAuthID + ", "+
								" last_modified_date = '"+WI.getTodaysDate()+"' "+ 
								"where ret_loan_index = ? ";

				pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select payable_bal from retirement_loan where ret_loan_index = ?";
				pstmnt3 = dbOP.getPreparedStatement(strSQLQuery);

				//loan deduction. save loan deductions transaction first.
				iMaxCount = Integer.parseInt(WI.getStrValue(WI.fillTextValue("loan_count"), "0"));
				for(int i =0; i < iMaxCount; i++) 
				{
					dPayableBal = 0d;
					
					pstmnt3.setString(1,WI.fillTextValue("loan_index"+i));
					rs = pstmnt3.executeQuery();
					if(rs.next())
						dPayableBal = rs.getDouble(1);
					rs.close();		
					
					if(iAction == 2)
					{
						strOldAmount = WI.fillTextValue("old_principal"+i);
						strOldAmount = ConversionTable.replaceString(strOldAmount,",","");
					}
					else
						strOldAmount = "0";
					
					strNewAmount = WI.fillTextValue("principal_amt"+i);
					
					dOldAmount = Double.parseDouble(strOldAmount);
					dNewAmount = Double.parseDouble(WI.getStrValue(strNewAmount, "0"));		
					if(dPayableBal + dOldAmount < dNewAmount)
						dNewAmount = dPayableBal + dOldAmount;
					dTotalLoan += dNewAmount;
					dPayableBal = dPayableBal + dOldAmount - dNewAmount;
					
					pstmnt2.setString(1, Double.toString(dPayableBal));
					if(dPayableBal > 0d)
						pstmnt2.setString(2, "0");
					else
						pstmnt2.setString(2, "1");
					pstmnt2.setString(3,WI.fillTextValue("loan_index"+i));
					iRowUpdated = pstmnt2.executeUpdate();
					if(iRowUpdated < 0)
						throw new SQLException();

					if(iAction != 1) {
						dNewPayableBal = dPayableBal;  
						strRetLoanIndex = WI.fillTextValue("loan_index"+i); 			
						dAmountPaid  = dNewAmount;  
						dInterestPaid = Double.parseDouble(WI.getStrValue(WI.fillTextValue("interest_amt"+i), "0"));;
					
						pstmntUpdateSavedSked.setString(1, strRetLoanIndex);
						iRowUpdated = pstmntUpdateSavedSked.executeUpdate();

						pstmntDeleteSked.setString(1, strRetLoanIndex);
						iRowUpdated = pstmntDeleteSked.executeUpdate();

						strSQLQuery = 
							" select schedule_index, principal_pay, interest_pay from RET_LOAN_SCHEDULE where RET_LOAN_INDEX = ? "+
							" and not exists ( select * from PR_EDTR_SALARY_OTHDED where LOAN_SCHED_INDEX = RET_LOAN_SCHEDULE.SCHEDULE_INDEX ) "+
							" order by PAYMENT_DATE ";
							
							if(strDeductionOrder.equals("0"))	
								strSQLQuery += " desc ";
							else
								strSQLQuery += " asc ";

						PreparedStatement pstmntLoanSked = dbOP.getPreparedStatement(strSQLQuery);
						pstmntLoanSked.setString(1, strRetLoanIndex);
						rs = pstmntLoanSked.executeQuery();
														
						while(rs.next())
						{							
							dMonthlyAmor = rs.getDouble(2);
							
							if(dAmountPaid < dMonthlyAmor)							
								dMonthlyDue = dAmountPaid;
							else							
								dMonthlyDue = dMonthlyAmor;
							
							
							pstmntInsertLoanDed.setString(1, strRetLoanIndex);
							pstmntInsertLoanDed.setString(2, Double.toString(dMonthlyDue));
							pstmntInsertLoanDed.setString(3, "0");
							pstmntInsertLoanDed.setString(4, rs.getString(1));
							
							iRowUpdated = pstmntInsertLoanDed.executeUpdate();
							if(iRowUpdated < 0) 
							{
								strErrMsg = "Error in connection. Please try again.";
								String strErrorToLog = "Error in sql Query : "+strSQLQuery;
								ErrorLog.logError("Error SQL Query" , strErrorToLog, "payroll.PRSalaryRate.java","operateOnDTRManual(..)");
								System.out.println(strSQLQuery);
								dbOP.rollbackOP();
								return null;
							}
							
							dAmountPaid -= dMonthlyDue;
							
							
							dInterestAmor = rs.getDouble(3);
							
							if(dInterestPaid < dInterestAmor)							
								dInterestDue = dInterestPaid;
							else							
								dInterestDue = dInterestAmor;
																
							if(dAmountPaid <= 0) {
								dInterestDue = dInterestPaid;
							}
							
							pstmntInsertLoanDed.setString(1, strRetLoanIndex);
							pstmntInsertLoanDed.setString(2, Double.toString(dInterestDue));
							pstmntInsertLoanDed.setString(3, "1");
							pstmntInsertLoanDed.setString(4, rs.getString(1));
							
							iRowUpdated = pstmntInsertLoanDed.executeUpdate();
							
							if(iRowUpdated < 0) {
								throw new SQLException();
							}
							
							pstmntUpdateSched.setString(1, Double.toString(dMonthlyDue));
							pstmntUpdateSched.setString(2, Double.toString(dInterestDue));
							pstmntUpdateSched.setString(3, strRetLoanIndex);
							pstmntUpdateSched.setString(4, rs.getString(1));
							
							iRowUpdated = pstmntUpdateSched.executeUpdate();
							
							if(iRowUpdated < 0) {
								throw new SQLException();
							}
							
							if(dAmountPaid <= 0)								
								break;
							
							dInterestPaid -= dInterestDue;						
						}
						
						rs.close();						
					
					}
					else {
						pstmt.setString(1,WI.fillTextValue("loan_index"+i));
						pstmt.setString(2,Double.toString(dNewAmount));//loan amount
						pstmt.setString(3, "0");//loan type
						iRowUpdated = pstmt.executeUpdate();	
					}
				}
			
				if(iAction == 2)
				{
					strSQLQuery = "update pr_edtr_salary_othded "+
									  "set ded_amount = ? , "+
									  " last_modified_by = "+strAuthID+", "+
									  " last_modified_date = '"+WI.getTodaysDate()+"' "+
									  " where oth_ded_index = ? ";
									  
					pstmnt4 = dbOP.getPreparedStatement(strSQLQuery);
				}	
				
	 					
				//misc deductions
				strSQLQuery = "update PR_POST_DEDUCT "+
							  "set payable_bal = ?, "+
							  " is_deducted = 1, "+//mark as deducted if this is added in the bonus.
							  " is_finished = ? " +
							  " where POST_DEDUCT_INDEX = ? "+
							  " and (is_deducted = 0 or is_deducted = 1)";

				pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "select payable_bal from pr_post_deduct where post_deduct_index = ?";
				pstmnt3 = dbOP.getPreparedStatement(strSQLQuery);

				iMaxCount = Integer.parseInt(WI.getStrValue(WI.fillTextValue("misc_count"), "0"));
				for(int i =0; i < iMaxCount; i++) 
				{
	
					dPayableBal = 0d;
					
					pstmnt3.setString(1,WI.fillTextValue("post_deduct_index"+i));
					rs = pstmnt3.executeQuery();
					if(rs.next())
						dPayableBal = rs.getDouble(1);
					else
						dPayableBal = 0d;
					rs.close();
	
					if(iAction == 2){
						strOldAmount = WI.fillTextValue("old_misc"+i);
						strOldAmount = ConversionTable.replaceString(strOldAmount,",","");
					}
					else
						strOldAmount = "0";
					
					strNewAmount = WI.fillTextValue("misc_amt"+i);
					dOldAmount = Double.parseDouble(strOldAmount);
					dNewAmount = Double.parseDouble(WI.getStrValue(strNewAmount, "0"));		
					if(dPayableBal + dOldAmount < dNewAmount)
						dNewAmount = dPayableBal + dOldAmount;
					dPayableBal = dPayableBal + dOldAmount - dNewAmount;
					
					pstmnt2.setString(1, Double.toString(dPayableBal));
					if(dPayableBal > 0d)
						pstmnt2.setString(2, "0");
					else
						pstmnt2.setString(2, "1");
					pstmnt2.setString(3,WI.fillTextValue("post_deduct_index"+i));				
					iRowUpdated = pstmnt2.executeUpdate();
					if(iRowUpdated < 0)
						throw new SQLException();
	
					if(iAction == 1) {
						pstmt.setString(1,WI.fillTextValue("post_deduct_index"+i));
						pstmt.setString(2,Double.toString(dNewAmount));//misc amount
							iRowUpdated = pstmt.executeUpdate();
					}
					else {
						pstmnt4.setString(1, Double.toString(dNewAmount));
						pstmnt4.setString(2,WI.fillTextValue("misc_ded_index"+i));
						iRowUpdated = pstmnt4.executeUpdate();				
					}
					
					if(iRowUpdated < 0) throw new SQLException();
					dTotalMisc += dNewAmount;
				}
				
				dLoanMiscTotal = dTotalLoan + dTotalMisc; 
				if (dLoanMiscTotal > Double.parseDouble(strAmount)) {
					strErrMsg = "Saving Error. Bonus is lesser than the total deductions";
					dbOP.rollbackOP();
					return null;
				}
				
				//enter the total deductions.
				strSQLQuery = "update pr_add_month_emp_list set amount_ded = "+dLoanMiscTotal+", "+
										  "last_mod_date = '"+WI.getTodaysDate()+"', "+
										  "last_mod_by = "+strAuthID+" "+
										  "where emp_bonus_index = "+ iBonusIndex;				
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) 
					throw new SQLException();
											
			}
			catch(SQLException sqle){
				strErrMsg = " Error Saving Bonus. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
					ErrorLog.logError("Error in updating subject TABLE", 
						strErrorToLog, "PRSalary", "operateOnAddlMonthPay(..)");
				sqle.printStackTrace();
				dbOP.rollbackOP();
				System.out.println(strSQLQuery);
				return null;
			}
				
				dbOP.commitOP();
				return new Vector();
		}		
		return vRetResult;
		
	}//end of operateOnAddlMonthPAy.




}
