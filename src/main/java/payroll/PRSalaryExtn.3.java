package payroll;
import eDTR.OverTime;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Reverses a saved payroll for one employee and period, and reads the salary floor set for an
 * employee.
 */
public class PRSalaryExtn extends ConstructSearch {
	private String strErrMsg;
	
	//remove saved payrol..
public boolean removeSavedPayroll(DBOperation dbOP, HttpServletRequest request, String strSalIndex, String strSalPeriodIndex){
		
		// Needs a logged-in user; the user index is written as last_modified_by on retirement loan
		// rows.
		String strAuthIndex = (String)request.getSession(false).getAttribute("userIndex");
		if(strAuthIndex == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return false;
		}
		
		String strSQLQuery = null;
		ResultSet rs = null;
		
		WebInterface WI = new WebInterface(request);
		String strTemp = null;
		String strManualIndex = null;
		String strLoginLogIndex = (String)request.getSession(false).getAttribute("login_log_index");

		// Both indexes can come from the caller or, when empty, from the request parameters of the
		// same name.
		if(strSalPeriodIndex == null || strSalPeriodIndex.length() ==0 )
			strSalPeriodIndex = WI.fillTextValue("sal_period_index");

		String strEmpIndex = null;
		Vector vTemp = new Vector();
		int i = 0;
		
		String strSQLCutOffFr = null;
		String strSQLCutOffTo = null;

		if(strSalIndex == null || strSalIndex.length() == 0)
			strSalIndex = WI.fillTextValue("sal_index");
		if (strSalIndex == null || strSalIndex.length() == 0) {
			strErrMsg = "Salary Index reference not found";
			return false;
		}
		//indexes are put into the sql text, so only plain numbers are accepted.
		if (!strSalIndex.matches("\\d+") ||
			(strSalPeriodIndex != null && strSalPeriodIndex.length() > 0 && !strSalPeriodIndex.matches("\\d+"))) {
			// The same message as a missing index, so a non-numeric index reads as not found.
			strErrMsg = "Salary Index reference not found";
			return false;
		}
		
		// The manual encoding index and employee index read here are used by later deletes,
		// including the delete of the salary row itself.
		strSQLQuery = "select manual_encoding_index, user_index from pr_edtr_salary  where salary_index = "+strSalIndex;
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				strManualIndex = rs.getString(1);
				strEmpIndex = rs.getString(2);
			}
			rs.close();
			
			//get sal period fr and to
			strSQLQuery = "select sal_period_fr, sal_period_to from pr_edtr_sal_period  where sal_period_index = "+strSalPeriodIndex;		
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){ 
				strSQLCutOffFr = ConversionTable.convertTOSQLDateFormat(rs.getDate(1),true);
				strSQLCutOffTo = ConversionTable.convertTOSQLDateFormat(rs.getDate(2));
			}
			rs.close();
		
	PreparedStatement pstReturn   = null;	
	PreparedStatement pstGetAmt   = null;	
	PreparedStatement pstRetSched   = null;
	PreparedStatement pstGetPayableSched   = null;
	
	double dOldAmt = 0;
	double dReturned = 0;
	double dTemp = 0;

	//loans and return to payable balance. -- 1
	
	strSQLQuery = "select oth_ded_index, ded_amount, ret_loan_index, is_interest, loan_sched_index "+
	" from pr_edtr_salary_othded where salary_index = "+strSalIndex+" and is_valid = 1 and ret_loan_index is not null";
	
	// vTemp holds five values per deduction: oth_ded_index, ded_amount, ret_loan_index,
	// is_interest, loan_sched_index. The loop steps by 5 to match.
	rs = dbOP.executeQuery(strSQLQuery);
	while(rs.next()){
		
		vTemp.addElement(rs.getString(1));
		vTemp.addElement(rs.getString(2));
		vTemp.addElement(rs.getString(3));
		vTemp.addElement(rs.getString(4));
		vTemp.addElement(rs.getString(5));
	}
	rs.close();
	
	//get the payable bal. and the reason.
	strSQLQuery = "select payable_bal, reason from retirement_loan where ret_loan_index = ? ";
	pstGetAmt = dbOP.getPreparedStatement(strSQLQuery);
	
	strSQLQuery = 
	"update retirement_loan set payable_bal = ?, is_finished = ? , last_modified_by = "+strAuthIndex+
	", last_modified_date = '"+WI.getTodaysDate()+"' where ret_loan_index = ? and is_valid = 1 ";
	pstReturn = dbOP.getPreparedStatement(strSQLQuery);
	
	//pstRetSched takes back the paid principal and paid interest in the schedule.
	
	strSQLQuery = "update ret_loan_schedule set paid_principal = (paid_principal - ?), "+
	" paid_interest = (paid_interest - ?) "+
	" where schedule_index = ?";
	pstRetSched = dbOP.getPreparedStatement(strSQLQuery);
	
	//get paid principal and paid interest of the schedule.
	strSQLQuery = " select paid_principal, paid_interest from ret_loan_schedule "+
	" where schedule_index = ?   ";
	pstGetPayableSched = dbOP.getPreparedStatement(strSQLQuery);

	// From here every write is one transaction: commit at the end, or rollback in the catch.
	dbOP.forceAutoCommitToFalse();
		
	double dPrincipal = 0;
	double dInterest = 0;

	for(i = 0; i < vTemp.size() ; i+=5){
		dPrincipal = 0;
		dInterest  = 0;	
		
		pstGetPayableSched.setString(1, (String)vTemp.elementAt(i+4));
		rs = pstGetPayableSched.executeQuery();
		if(rs.next()){
			dPrincipal = rs.getDouble(1);
			dInterest  = rs.getDouble(2);
		}
		
		dOldAmt = 0;
		dReturned = Double.parseDouble((String)vTemp.elementAt(i+1));
		
		// An interest deduction takes back only paid_interest, and a principal one only
		// paid_principal. Each is capped at what the schedule holds, e.g. deduction 500 with
		// paid_principal 300 takes back 300.
		if(((String)vTemp.elementAt(i+3)).equals("1")){//interest...
			pstRetSched.setDouble(1,0);	
			
			if(dReturned > dInterest)
				dReturned = dInterest;
			
			pstRetSched.setDouble(2,dReturned);	
		}
		else{
			
			if(dReturned > dPrincipal)
				dReturned = dPrincipal;
			
			pstRetSched.setDouble(1,dReturned);	
			pstRetSched.setDouble(2,0);
		}
		
		pstRetSched.setString(3,(String)vTemp.elementAt(i+4));
		if(pstRetSched.executeUpdate() < 0)
			throw new SQLException();
		
		
		pstGetAmt.setString(1,(String)vTemp.elementAt(i+2));
		rs = pstGetAmt.executeQuery();
		// payable_bal is used only when reason is null. Otherwise the old balance counts as 0.
		if(rs.next()){
			if(rs.getString(2) == null)
				dOldAmt = rs.getDouble(1);
		}
		rs.next();
		
		//loan type is principal... 
		if(!((String)vTemp.elementAt(i+3)).equals("1")){
			dReturned += dOldAmt;
			pstReturn.setDouble(1, dReturned);
			if(dReturned > 0){
				pstReturn.setInt(2,0);
			}else{
				pstReturn.setInt(2,1);
			}
			pstReturn.setString(3,(String)vTemp.elementAt(i+2));
			if(pstReturn.executeUpdate() < 0)
				throw new SQLException();
		}
	}
	
	//POST DEDUCTIONS -- 2
	vTemp = new Vector();
	// Post deductions are stored as triples: oth_ded_index, ded_amount, post_deduct_index.
	strSQLQuery = "select oth_ded_index, ded_amount, post_deduct_index "+
	" from pr_edtr_salary_othded where salary_index = "+strSalIndex+" and is_valid = 1 and post_deduct_index is not null";
	
	rs = dbOP.executeQuery(strSQLQuery);
	while(rs.next()){
		
		vTemp.addElement(rs.getString(1));
		vTemp.addElement(rs.getString(2));
		vTemp.addElement(rs.getString(3));
	}
	rs.close();
	
	//get the payable bal.
	strSQLQuery = "select payable_bal, amount from pr_post_deduct where post_deduct_index = ?";
	pstGetAmt = dbOP.getPreparedStatement(strSQLQuery);
	
	strSQLQuery = 
	"update pr_post_deduct set payable_bal = ?, is_finished = 0, is_deducted = ?"+
	"  where post_deduct_index = ? and (is_deducted = 1 or is_deducted = 0)  and is_valid = 1 ";
	pstReturn = dbOP.getPreparedStatement(strSQLQuery);
		
	for(i = 0; i < vTemp.size() ; i+=3){
		
		dOldAmt = 0;
		dReturned = Double.parseDouble((String)vTemp.elementAt(i+1));
		
		pstGetAmt.setString(1,(String)vTemp.elementAt(i+2));
		rs = pstGetAmt.executeQuery();
		if(rs.next()){
			dOldAmt = rs.getDouble(1);
			dTemp   = rs.getDouble(2);
		}
		rs.next();
		
		dReturned += dOldAmt;
		pstReturn.setDouble(1, dReturned);
		
		// Doubles are compared exactly. With amount 1200, balance 700 and deduction 500, the
		// restored 1200 equals the amount, so is_deducted becomes 0.
		if(dTemp == dReturned){
			pstReturn.setInt(2,0);		//balance back to full amount-> set is_deducted to 0
		}
		else{
			pstReturn.setInt(2,1);	//still partly deducted-> set is_deducted to 1
		}
		
		pstReturn.setString(3,(String)vTemp.elementAt(i+2));
		if(pstReturn.executeUpdate() < 0)
			throw new SQLException();
	}

	//POST INCENTIVE
	vTemp = new Vector();
	strSQLQuery = "select sal_incentive_index, i_amount, post_earning_index "+
	" from pr_edtr_salary_incentive where salary_index = "+strSalIndex+" and is_valid = 1 and post_earning_index is not null";
	
	rs = dbOP.executeQuery(strSQLQuery);
	while(rs.next()){
		
		vTemp.addElement(rs.getString(1));
		vTemp.addElement(rs.getString(2));
		vTemp.addElement(rs.getString(3));
	}
	rs.close();
	
	
	//get the earning bal.
	strSQLQuery = "select earning_bal, amount from pr_post_earnings where post_earning_index = ?";
	pstGetAmt = dbOP.getPreparedStatement(strSQLQuery);
	
	strSQLQuery = 
	"update pr_post_earnings set earning_bal = ?, is_released = ?  where post_earning_index = ? and is_valid = 1";
	pstReturn = dbOP.getPreparedStatement(strSQLQuery);
		
	for(i = 0; i < vTemp.size() ; i+=3){
		
		dOldAmt = 0;
		dTemp = 0;
		dReturned = Double.parseDouble((String)vTemp.elementAt(i+1));
		
		pstGetAmt.setString(1,(String)vTemp.elementAt(i+2));
		rs = pstGetAmt.executeQuery();
		if(rs.next()){
			dOldAmt = rs.getDouble(1);
			dTemp   = rs.getDouble(2);
		}
		rs.next();
		
		dReturned += dOldAmt;
		pstReturn.setDouble(1, dReturned);
		
		// Same rule for earnings: is_released is 0 only when the restored balance equals the full
		// amount.
		if(dTemp == dReturned){
			pstReturn.setInt(2,0);		//balance back to full amount-> set is_released to 0
		}
		else{
			pstReturn.setInt(2,1);	//still partly released-> set is_released to 1
		}
		
		pstReturn.setString(3,(String)vTemp.elementAt(i+2));
		if(pstReturn.executeUpdate() < 0)
			throw new SQLException();
	}
//post earn ded
	vTemp = new Vector();
	strSQLQuery = "select oth_ded_index, ded_amount, post_earn_ded_index "+
	" from pr_edtr_salary_othded where salary_index = "+strSalIndex+" and is_valid = 1 and post_earn_ded_index is not null";
	
	rs = dbOP.executeQuery(strSQLQuery);
	while(rs.next()){
		
		vTemp.addElement(rs.getString(1));
		vTemp.addElement(rs.getString(2));
		vTemp.addElement(rs.getString(3));
	}
	rs.close();
	//get the payable bal.
	strSQLQuery = "select payable_bal, amount from pr_post_earn_ded where post_earn_ded_index = ?";
	pstGetAmt = dbOP.getPreparedStatement(strSQLQuery);
	
	strSQLQuery = 
	"update pr_post_earn_ded set payable_bal = ?, is_finished = 0 , is_deducted = ? where post_earn_ded_index = ? and is_valid = 1";
	pstReturn = dbOP.getPreparedStatement(strSQLQuery);
		
	for(i = 0; i < vTemp.size() ; i+=3){
		
		dReturned = Double.parseDouble((String)vTemp.elementAt(i+1));
		
		pstGetAmt.setString(1,(String)vTemp.elementAt(i+2));
		rs = pstGetAmt.executeQuery();
		if(rs.next()){
			dOldAmt = rs.getDouble(1);
			dTemp = rs.getDouble(2);
		}
		rs.next();
		
		dReturned += dOldAmt;
		pstReturn.setDouble(1, dReturned);
		
		if(dTemp == dReturned){
			pstReturn.setInt(2,0);		//balance back to full amount-> set is_deducted to 0
		}
		else{
			pstReturn.setInt(2,1);	//still partly deducted-> set is_deducted to 1
		}
		
		pstReturn.setString(3,(String)vTemp.elementAt(i+2));
		// Here an update that matches no row aborts the whole removal. The loops above accept zero
		// rows.
		if(pstReturn.executeUpdate() < 1)
			throw new SQLException();
	}

		//delete ot.
		strSQLQuery = "delete from pr_ot_encoding where sal_period_index = "+strSalPeriodIndex+" and user_index = "+strEmpIndex+
		" and is_valid = 2 ";
		// Only overtime encodings with is_valid = 2 for this employee and period are removed.
		if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
			throw new SQLException();
			
		
		//del TC and PER
		strSQLQuery = "delete from pr_edtr_salary_othcon where salary_index = "+strSalIndex;
		if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
			throw new SQLException();
		
		//del allowance
		strSQLQuery = "delete from pr_edtr_salary_allow where salary_index = "+strSalIndex;
		if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
			throw new SQLException();
		
			//del incentives
		strSQLQuery = "delete from pr_edtr_salary_incentive where salary_index = "+strSalIndex;
		if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
			throw new SQLException();
		
			//delete deductions (other)
		strSQLQuery = "delete from pr_edtr_salary_othded where salary_index = "+strSalIndex;
		if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
			throw new SQLException();
		
		//per faculty
		strSQLQuery = "delete from pr_faculty_salary where salary_index = "+strSalIndex;
		if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
			throw new SQLException();
		
		//this is absences that deducted for this month.. if we remove this...we have to is_locked= 0
		strSQLQuery = "update pr_faculty_absence set is_locked = 0 where user_index = "+strEmpIndex+
		" and (date_absent between '"+strSQLCutOffFr+"' and '"+strSQLCutOffTo+"') "+
		" and is_valid = 1 and is_locked <> 2";
		// Absences in the cut-off range become unlocked again, except those with is_locked = 2.
		if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
			throw new SQLException();
		
		
		//need to remove overtines in salary that are deducted.
		strSQLQuery = "delete from pr_ot_detail where salary_index = "+strSalIndex;
		if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
			throw new SQLException();
		
		
		//if salary is deleted.. we set all to null preserving interegrity
		strSQLQuery = "update pr_add_month_emp_list set sal_index = null where sal_index = "+strSalIndex;
		// Rows in this list are kept; only their link to this salary is cleared.
		if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
			throw new SQLException();
		
		//===================================================================================================================================
		//del manual encoding. (autolog)
		strSQLQuery = "delete from pr_edtr_manual  where manual_encoding_index = "+
		strManualIndex+" and user_index = "+strEmpIndex+" and sal_period_index = "+strSalPeriodIndex;
		// Only this delete and the salary delete pass the login log index and table name with
		// true.
		if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"pr_edtr_manual",true) < 0)
			throw new SQLException();

		//del salary
		strSQLQuery = "delete from pr_edtr_salary  where manual_encoding_index = "+
		strManualIndex+" and user_index = "+strEmpIndex;
		// The salary row is matched by manual encoding index and employee, not by salary index.
		if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"pr_edtr_salary",true) < 0)
			throw new SQLException();

		//del salary temp
		strSQLQuery = "delete from pr_edtr_salary_temp  where salary_index = "+strSalIndex;
		if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
			throw new SQLException();
		
		//del manual temp.
		strSQLQuery = "delete from pr_edtr_manual_temp  where manual_encoding_index = "+strManualIndex;
		if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
			throw new SQLException();
		
			
		//we now need to remove the reverbal tardy that is given and forfeit of the leaves..
		PRSalary prSalary = new PRSalary();
			
		// The result is ignored, so false here neither rolls back nor changes what this method
		// returns.
		if(!prSalary.updateLeaveCreditStatus(dbOP, strEmpIndex, strSalIndex,"","",0))
			;
			
		//we now need to remove the reverbal of the deduction of OT
		OverTime OTTemp = new OverTime();			
			
		// As above, the result of updateOTCreditStatus does not affect the transaction.
		if(!OTTemp.updateOTCreditStatus(dbOP, strEmpIndex, strSalIndex, null, null,0))
			;

			
		}catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery; 
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "PRSalaryExtn", "removeSavedPayroll(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			dbOP.rollbackOP();
			return false;
		}
				
		dbOP.commitOP();
		dbOP.forceAutoCommitToTrue();
		return true;
}

	


//returns the salary floor amount set for the employee.
public double getEmpFloorSetting(DBOperation dbOP, String strEmpIndex){

	// Returns 0 both when no floor row exists and when the query fails, so callers cannot tell
	// these apart from a floor of 0.
	double dResult = 0d;
	String strSQLQuery = null;
	ResultSet rs = null;
	
	strSQLQuery = "select amount from pr_salary_floor where user_index = "+strEmpIndex;
	try{
		rs = dbOP.executeQuery(strSQLQuery);
		if(rs.next())
			dResult = rs.getDouble(1);
		rs.close();
		
		return dResult;
	}catch(SQLException sqlE){
		strErrMsg = "Error in Connection. Please try again.";
		String strErrorToLog = "Error in sql Query : "+strSQLQuery; 
		ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll", "searchAddlPay(..)");
		sqlE.printStackTrace();
		System.out.println(strSQLQuery);
		return 0d;
	}
	
}




}//end of class
