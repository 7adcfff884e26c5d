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

public class PRRetirementLoan extends ConstructSearch{
	private String strErrMsg;
	
	/**
	 *	creates an weekly loan schedule based on the loan amount and the weekly amount
	 */ 
	public boolean SaveWeeklyLoanSchedule(DBOperation dbOP, HttpServletRequest req, String strWeeklyAmt){
		String strSQLQuery = null;
		ResultSet rs       = null;	
		
		WebInterface WI = new WebInterface(req);
		int iRowUpdated = 0;
		String strUserIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		String strTemp     = null;
		
		String strRetLoanIndex = null;
		
		String strLoanCodeIndex = WI.fillTextValue("code_index");
		if(strLoanCodeIndex == null || strLoanCodeIndex.length() == 0){
			return false;
		}
		if(!isNumericIndex(strLoanCodeIndex)){
			this.strErrMsg = "Invalid loan code.";
			return false;
		}
		
		String strLoanType      = WI.fillTextValue("loan_type");
		if(!isNumericIndex(strLoanType)){
			this.strErrMsg = "Invalid loan type.";
			return false;
		}
		//get the info again for the current loan.
		String strStartDate     = null;
		
		double dLoanAmt         = 0d;
		double dWeeklyAmt       = Double.parseDouble(strWeeklyAmt);
		String strPaymentDate   = null;
		
		double dInterestRate    = 0d;
		double dInterestAmt     = 0d;
		double dTotalPay        = 0d;
		double dFlatInterest    = 0d;
		
		int    iInterestUnit    = 0;
		int    iDivisor         = 12;
		
		
		
		double dPayableBal      = 0d;
				
		strSQLQuery = "delete from ret_loan_schedule where user_index = "+strUserIndex+
					  " and code_index = "+strLoanCodeIndex +" and not exists(select * from retirement_loan where is_finished = 1 " + 
						"     and ret_loan_schedule.ret_loan_index = retirement_loan.ret_loan_index)";
		
		try{
			iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			if(iRowUpdated < 0)
				throw new SQLException();
				
			strSQLQuery  = "select ret_loan_index, start_date, amount, interest_val, interest_unit, "+
					       " interest_dur, payable_bal, schedule_basis from retirement_loan "+
					       " join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) "+
					       " where retirement_loan.is_valid = 1 and is_finished = 0 "+ 					       
					       " and payable_bal > 0 "+
					       " and user_index = "+strUserIndex+" and retirement_loan.code_index = "+strLoanCodeIndex;

			rs = dbOP.executeQuery(strSQLQuery);
			if(!rs.next()){
				rs.close();
				this.strErrMsg = "No Record found";
				return false;
			}
			
			strRetLoanIndex  = rs.getString(1);
			strStartDate     = rs.getString(2);
			
			dLoanAmt         = rs.getDouble(3);
			dInterestRate    = rs.getDouble(4);
			iInterestUnit    = rs.getInt(5);
			dPayableBal      = rs.getDouble(7);
			
			rs.close();
			
			boolean bolUseFlat = WI.fillTextValue("use_flat").equals("1");
			int iDay1 = 0;
			int iNumPayments = 0;
			int iMaxNumPayments = 0;
			boolean bIsFirst4 = false;
			java.util.Date odStartSchedule = null;
			java.util.Date oPeriod1 = null;
			
			Calendar calTemp = Calendar.getInstance();
			
			
			int iCurMonth = 0;
			int iPrevMonth = 0;
			int iMonthCount = 0;
			
			strSQLQuery = "select period_to from pr_edtr_sal_period "+
				" where ('"+strStartDate+"' between period_from and period_to) "+
				" and exists(select * from pr_emp_sal_schedule where user_index = "+strUserIndex+
				"    and pr_emp_sal_schedule.period_index = pr_edtr_sal_period.period_index)"+
				" and is_del = 0 and is_valid = 3";
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
				odStartSchedule = rs.getDate(1);
			rs.close();
			
			if(odStartSchedule == null){
				this.strErrMsg = "Starting schedule for the loan is missing";
				return false;
			}
			
			calTemp.setTime(odStartSchedule);
			
			PreparedStatement pstmntInsert = null;
			
			strSQLQuery = "insert into ret_loan_schedule(user_index, code_index, payment_date, "+
				" total_payment, principal_pay, interest_pay, principal_bal, loan_type, "+
				" ret_loan_index, term_count) values ("+	
				strUserIndex+", "+strLoanCodeIndex+", ?, ?, ? , ?, ?,"+
				strLoanType+", "+
				strRetLoanIndex + ", ?)";
				
				pstmntInsert = dbOP.getPreparedStatement(strSQLQuery);
				String strPeriodIndex = null;
				
				strSQLQuery = " select PERIOD_INDEX from pr_emp_sal_schedule where user_index = "+strUserIndex;
				strPeriodIndex = dbOP.getResultOfAQuery(strSQLQuery, 0);
				
				if(strPeriodIndex == null || strPeriodIndex.length() < 1){
					this.strErrMsg = "No salary schedule found.";
					dbOP.rollbackOP();
					return false;
				}
				//get number of payments using weekly amount
				dWeeklyAmt = CommonUtil.formatFloatToCurrency(dWeeklyAmt,2);
				if(iInterestUnit == 0)
					iDivisor = 12; //just get the monthly amt. and div it to 4.
				else
					iDivisor = 1; //just use the semi month interest to avoid double divide by 12
				
				dFlatInterest = (dLoanAmt * dInterestRate)/iDivisor/100;
				
				//get number of payments
				dLoanAmt = dPayableBal;
				iNumPayments    = (int)Math.ceil(dPayableBal/dWeeklyAmt);
				if(iNumPayments < 1)
					iNumPayments = 1;
				iMaxNumPayments = iNumPayments;
				if(WI.fillTextValue("use_4").length() > 0){ //use 4 payment in a month
					if(iNumPayments >= 4)
						iNumPayments = iNumPayments * (int)Math.ceil(iNumPayments/4);
					bIsFirst4 = true;
				}
				
				
				strSQLQuery = new StringBuffer().append("select top(").append(iNumPayments).append(") period_to from pr_edtr_sal_period where period_to >= '")
								.append(odStartSchedule)
								.append("' ")
					           .append(" and is_del = 0 and is_valid = 3  ").append(" and PERIOD_INDEX = ")
							   .append(strPeriodIndex).append(" order by period_to asc").toString();				
				
				
				rs = dbOP.executeQuery(strSQLQuery);
				Vector vPaymentSchedule = new Vector();
				
				int iCtr = 0;
	
				while(rs.next()){
					calTemp.setTime(rs.getDate(1));
					iCurMonth = calTemp.get(Calendar.MONTH);
					
					if(iCurMonth != iPrevMonth)
						iMonthCount = 1;
						
					if(iMonthCount == 5 && bIsFirst4){
						//skip the 5th period of the month
						iMonthCount = 1;
						continue;
					}
						
					
					++iMonthCount;
					iPrevMonth = iCurMonth;
					vPaymentSchedule.addElement(ConversionTable.convertTOSQLDateFormat(rs.getDate(1))); 
					++iCtr;
				}
				rs.close();
				
				if(iCtr < iMaxNumPayments){
					this.strErrMsg = "Employee has lacking salary schedule.";
					return false;
				}
				
				calTemp.setTime(odStartSchedule);
				
				iCurMonth  = 0;
				iPrevMonth = 0;
				iMonthCount = 0;
				iCtr = 0;
				while(dLoanAmt > 0){
					
					dInterestAmt = dFlatInterest;
					if(dLoanAmt < dWeeklyAmt)
						dWeeklyAmt = dLoanAmt;
						
					if(dLoanAmt - dWeeklyAmt < 3d) //avoid some lesser amount
						dWeeklyAmt = dLoanAmt;
						
					dLoanAmt -= dWeeklyAmt;
					
					if(!bolUseFlat)
						dInterestAmt = dLoanAmt * dInterestRate/iDivisor/100d;

					dInterestAmt /= 4D;
								
					strPaymentDate = (String)vPaymentSchedule.elementAt(iCtr);
						
					if(Integer.parseInt(strLoanType) > 2) //discount the interest in restructuring or additional
						dInterestAmt = 0d;

					dTotalPay = dWeeklyAmt + dInterestAmt;
					
					if(dWeeklyAmt >= 1d){
						pstmntInsert.setString(1, strPaymentDate);
						pstmntInsert.setDouble(2, CommonUtil.formatFloatToCurrency(dTotalPay));
						pstmntInsert.setDouble(3, CommonUtil.formatFloatToCurrency(dWeeklyAmt));
						pstmntInsert.setDouble(4, CommonUtil.formatFloatToCurrency(dInterestAmt));
						pstmntInsert.setDouble(5, CommonUtil.formatFloatToCurrency(dLoanAmt));
						pstmntInsert.setString(6, null);
						
						pstmntInsert.executeUpdate();						
					}
					iCtr++;					

				}
				
				return true;
		}
		catch(SQLException sqlE){
			this.strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery :",strErrorToLog,"PRRetirementLoan","SaveOtherLoansSched(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return false;		
		}
	}
	
	/**
	 * performs number of operation on the loan schedule.
	 * iAction 0 - Delete one amortization schedule, 1- save amortization schedule,
	 * 3 - show one record, 4 - show records with payable balance.
	 */
	public Vector operateOnLoadSchedule(DBOperation dbOP, HttpServletRequest req, int iAction){
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs       = null;
		
		WebInterface WI    = new WebInterface(req);
		String strInfoIndex = WI.fillTextValue("info_index");
		String strUserIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		String strCodeIndex = WI.fillTextValue("code_index");
		String strLoanType  = WI.fillTextValue("loan_type");
		String strLoanIndex = WI.fillTextValue("ret_loan_index");
		String strTemp      = null;
		
		if(strCodeIndex == null || strCodeIndex.length() == 0)
			return null;
		if(!isNumericIndex(strCodeIndex)){
			this.strErrMsg = "Invalid loan code.";
			return null;
		}
		
		if(iAction == 3 || iAction == 4){
			if(!isNumericIndex(strLoanType)){
				this.strErrMsg = "Invalid loan type.";
				return null;
			}
			if(iAction == 3 && !isNumericIndex(strInfoIndex)){
				this.strErrMsg = "Invalid schedule reference.";
				return null;
			}
			strSQLQuery = "select schedule_index, payment_date, total_payment, principal_pay, interest_pay, "+
				" loan_type, principal_sched, interest_sched from ret_loan_schedule "+
				" where loan_type = "+strLoanType+" and exists("+
				"select * from retirement_loan where is_finished = 0 "+ 
				" and payable_bal > 0 and is_valid = 1 "+
				"    and retirement_loan.code_index = "+strCodeIndex+
				"    and retirement_loan.user_index = "+strUserIndex+
				"    and ret_loan_schedule.ret_loan_index = retirement_loan.ret_loan_index)";
				
			if(iAction == 3)
				strSQLQuery += " and schedule_index = "+strInfoIndex;
				
			if(WI.fillTextValue("show_all").length() == 0)
				strSQLQuery += " and payment_date >= ' "+WI.getTodaysDate()+"'";
				
			strSQLQuery += " order by payment_date asc ";
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(3),2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(4),2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(5),2));
					vRetResult.addElement(rs.getString(6));
					
					strTemp = rs.getString(7);
					if(strTemp == null)
						strTemp = CommonUtil.formatFloat(rs.getDouble(4),2);
					else{
						strTemp = CommonUtil.formatFloat(strTemp,true);
						strTemp = ConversionTable.replaceString(strTemp, ",","");
					}
					vRetResult.addElement(strTemp);
					
					strTemp = rs.getString(8);
					if(strTemp == null)
						strTemp = CommonUtil.formatFloat(rs.getDouble(5),2);
					else{
						strTemp = CommonUtil.formatFloat(strTemp,true);
						strTemp = ConversionTable.replaceString(strTemp, ",","");
					}
					vRetResult.addElement(strTemp);
				}
				rs.close();
				return vRetResult;
			}
			catch(SQLException sqlE){
				this.strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery :",strErrorToLog,"PRRetirementLoan","operateOnAmortization(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;		
			}
					
		}
		if(iAction == 1){ //save loan schedule.
			PreparedStatement pstUpdateSched = null;
			String strSchedule = null;
			String strPrincipal = null;
			String strInterest  = null;
			double dPrincipal   = 0d;
			int iMaxItems   = Integer.parseInt(WI.fillTextValue("recordcount"));			
			
			try{
				String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
				if(strAuthID == null){
					this.strErrMsg = "You are logged out by the system. Please login again.";
					return null;
				}			
				strSQLQuery = "update ret_loan_schedule set principal_sched = ? , interest_sched = ? , last_mod_date = '"+
							  WI.getTodaysDate()+"', last_mod_by = "+strAuthID+" where schedule_index = ?";
				pstUpdateSched = dbOP.getPreparedStatement(strSQLQuery);
				
				for(int i = 1; i< iMaxItems; i++){
					dPrincipal    = 0d;
					strSchedule  = WI.fillTextValue("schedule_"+i);
					if(WI.fillTextValue("save_"+i).length() == 0) //nothing has been checked.
						continue;
						
					
					strPrincipal = WI.getStrValue(WI.fillTextValue("principal_amt_"+i),"0");
					
					strInterest  = WI.getStrValue(WI.fillTextValue("interest_amt_"+i),"0");
					
								
					dPrincipal   = Double.parseDouble(WI.getStrValue(strPrincipal,"0"));
						

						
					pstUpdateSched.setDouble(1, dPrincipal);
					pstUpdateSched.setDouble(2, Double.parseDouble(strInterest));
					pstUpdateSched.setString(3, strSchedule);
					pstUpdateSched.executeUpdate();
					
				}
				
			}
			catch(SQLException sqlE){
				this.strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select",strErrorToLog,"PRRetirementLoan","operateOnLoanSchedule(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}
		
		if(iAction == 0){ //delete amortization schedule.	if has posted amt in the sched, cannot be deleted
			if(!isNumericIndex(strInfoIndex)){
				this.strErrMsg = "Invalid schedule reference.";
				return null;
			}
			strSQLQuery = "select count(*) from pr_edtr_salary_othded where LOAN_SCHED_INDEX = "+
				strInfoIndex;
			strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
			if(strSQLQuery != null && Integer.parseInt(strSQLQuery) > 0){
				this.strErrMsg = "Cannot delete. Has already paid for the schedule";
				return null;
			}
											
			strSQLQuery = "delete from ret_loan_schedule "+ 
						  " where schedule_index = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0){
				this.strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery :",strErrorToLog,"PRRetirementLoan","operateOnAmortization(..)");
				System.out.println(strSQLQuery);
				return null;				
			}
		}
		return vRetResult;
	}
	
	private boolean isNumericIndex(String strValue){
		if(strValue == null || strValue.length() == 0)
			return false;
		try{
			Long.parseLong(strValue);
			return true;
		}
		catch(NumberFormatException nfe){
			return false;
		}
	}
}
