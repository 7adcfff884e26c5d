package payroll;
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

public class PRRetirementLoan extends ConstructSearch{

	private String strErrMsg;

	public String checkEmployeeSalaryType(DBOperation dbOP, HttpServletRequest req, String strEmpIndex){
		String strSQLQuery = null;
		ResultSet rs = null;
		WebInterface WI = new WebInterface(req);
		String strRetResult = null;
	
		String strAuthID =(String)req.getSession(false).getAttribute("userIndex");		
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}	

		if(strEmpIndex == null || strEmpIndex.length() == 0)
			strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(strEmpIndex != null && strEmpIndex.length() != 0){
			try{
				strSQLQuery = new StringBuffer().append("select is_valid  from pr_edtr_sal_period  join pr_preload_period on (pr_edtr_sal_period.period_index = pr_preload_period.period_index)  where is_del = 0 and exists(select period_index from pr_emp_sal_schedule    ")
					.append("where pr_emp_sal_schedule.period_index = pr_edtr_sal_period.period_index    ")
					.append("and user_index = ").append(strEmpIndex).append(") and year_of = ").append(WI.getTodaysDate(12)).toString();

				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next())
					strRetResult = rs.getString(1);
				rs.close();
			}
			catch(SQLException sqlE){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PReDTRME.java", "operateOnSalaryPeriod(..)");		            
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}
			return strRetResult;
		}		 
		strErrMsg = "Please enter valid employee ID"; 
		return null;
	}

	public Vector operateOnWeeklyTypeLoans(DBOperation dbOP, HttpServletRequest req, int iAction){
		String temp_SQL = "update retirement_loan set is_finished = 1 where payable_bal = 0 and is_valid = 1 and is_finished = 0";
		dbOP.executeUpdateWithTrans(temp_SQL, null, null, false);
		String strSQLQuery = null;
		Vector vRetResult = new Vector();
		Vector vCodeDetails = new Vector();
		ResultSet rs = null;
		WebInterface WI = new WebInterface(req);
		
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");		
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}			

		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(strEmpIndex == null || strEmpIndex.length() == 0) {
			strErrMsg = "Please enter valid employee ID";
			return null;
		}

		String strLoanType    = WI.fillTextValue("loan_type");
		String strCodeIndex   = WI.fillTextValue("code_index");
		//code index goes into the SQL text, so it must be numeric.
		if(strCodeIndex.length() > 0 && !strCodeIndex.matches("\\d+")) {
			strErrMsg = "Invalid loan code";
			return null;
		}
		
		String strInfoIndex = null;

		if(iAction == 0 || iAction == 2 || iAction == 3){
			if(WI.fillTextValue("code_index").length() <= 0)
				return null;
			
			strInfoIndex = dbOP.mapOneToOther("retirement_loan", "is_valid", "1", "ret_loan_index"," and payable_bal > 0 and is_finished = 0  and user_index = "+strEmpIndex+" and code_index = "+WI.fillTextValue("code_index"));
			if(iAction != 3 && (strInfoIndex == null || strInfoIndex.length() == 0))  {
				strErrMsg = " Invalid information record. Please try again.";
				return null;
			}
		}

		int iRowUpdated = 0;
		if(iAction == 0) { // delete

			String strTemp = null;
			strSQLQuery = new StringBuffer().append("select oth_ded_index from pr_edtr_salary_othded where ret_loan_index = ")
				.append(strInfoIndex).append(" and is_valid = 1 ")
				.append(" and exists( select * from PR_EDTR_SALARY  ")
				.append("               where PR_EDTR_SALARY.SALARY_INDEX = pr_edtr_salary_othded.SALARY_INDEX  ")
				.append("               and PR_EDTR_SALARY.IS_DEL = 0 and PR_EDTR_SALARY.IS_VALID = 1 )   ")				
				.toString();
		
			try{
		        rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next())
					strTemp = rs.getString(1);
				rs.close();
			
				if(strTemp != null){
					strErrMsg = "Employee has already started paying.<br>&nbsp; Please contact Admin to delete record.";
					return null;
				}
			
				strSQLQuery = new StringBuffer().append(" delete from retirement_loan where ret_loan_index = ").append(strInfoIndex).append(" and is_finished = 0").toString();
				iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null,false);
				if(iRowUpdated < 0) throw new SQLException();
				
				strSQLQuery = new StringBuffer().append(" delete from ret_loan_schedule where ret_loan_index = ").append(strInfoIndex).toString();
				iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null,false);
				if(iRowUpdated < 0) throw new SQLException();
			
			}catch(SQLException sqle){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRRetirementLoan", "operateOnRetirementLoan(..)");		            
				System.out.println(strSQLQuery);
				sqle.printStackTrace();
				return null;
			}
			return new Vector();
		}
		if(iAction == 1 || iAction == 2) {
			String strTermUnit = WI.getStrValue(WI.fillTextValue("term_unit"), "0");
			if(strCodeIndex.length() == 0){
				strErrMsg = "Select loan code";
				return null;
			}
			//loan type goes unquoted into the SQL text, so it must be numeric.
			if(!strLoanType.matches("\\d+")) {
				strErrMsg = "Select loan type";
				return null;
			}
			if(iAction == 1){
				strSQLQuery = dbOP.mapOneToOther("retirement_loan  join ret_loan_code on(ret_loan_code.code_index = retirement_loan.code_index)", "retirement_loan.is_valid", "1", "ret_loan_index"," and payable_bal  > 0 and is_finished = 0  and user_index = "+strEmpIndex+ " and loan_type = "+strLoanType+" and retirement_loan.code_index = "+strCodeIndex);
				if(strSQLQuery != null) {
					strErrMsg = "Cannot add a new loan. Employee still has an active loan.weekly"; 
					return null;
				}
			}
			if(iAction == 2) {
				strSQLQuery = dbOP.mapOneToOther("pr_edtr_salary_othded", "is_valid", "1", "oth_ded_index"," and ret_loan_index = "+strInfoIndex);
				if(strSQLQuery != null) {
					strErrMsg = "Employee has already started paying.<br> Edit not allowed. Contact System Admin."; 
					return null;
				}
			}
			String strBank        = WI.fillTextValue("bank_index");
			String strLoanAmt     = ConversionTable.replaceString(WI.fillTextValue("loan_amount"), ",", "");
			String strReleaseDate = WI.fillTextValue("release_date");

			String strActiveAmt1 = WI.fillTextValue("active_amt1");
			String strActiveAmt2 = WI.fillTextValue("active_amt2");
			String strActiveAmt3 = WI.fillTextValue("active_amt3");
			String strActiveAmt4 = WI.fillTextValue("active_amt4");
			String strActiveAmt5 = WI.fillTextValue("active_amt5");

			String strWeeklyAmt  = WI.fillTextValue("weekly_amt");
			String strPayableBal = WI.fillTextValue("payable_amt");
			strPayableBal = CommonUtil.formatFloat(strPayableBal, true);
			strPayableBal = ConversionTable.replaceString(strPayableBal, ",", "");
			String strCollectionPeriod = WI.fillTextValue("collection_period");
			String strDeductPeriod = WI.fillTextValue("deduct_period");
			String strForwarBal = WI.getStrValue(WI.fillTextValue("forward_bal"), "0");

			//these values go unquoted into the SQL text, so they must be numeric.
			for(String strNum : new String[]{strForwarBal, strLoanAmt, strActiveAmt2, strActiveAmt3, strActiveAmt4, strActiveAmt5}) {
				if(strNum != null && !strNum.matches("-?\\d*(\\.\\d*)?")) {
					strErrMsg = "Invalid amount";
					return null;
				}
			}
			
			String strLoanRemarks = WI.getInsertValueForDB(WI.fillTextValue("loan_remarks"), true, null);
			String strReferenceNo = WI.getInsertValueForDB(WI.fillTextValue("reference_no"), true, null);
			
			String strTerms = null;
			double dTemp   = 0d;
			double dTemp2  = 0d;
			double dTermMonth = 0d;
			
			double dLoanAmt   = 0d;
			double dPayable   = 0d;
			

			//check for bank,if required.
			if(strLoanType.equals("0") || strLoanType.equals("1")){
				if(strBank.length() == 0) {
					strErrMsg = "Please select bank";
					return null;
				}
				if(!strBank.matches("\\d+")) {
					strErrMsg = "Please select bank";
					return null;
				}
			}
			else//make null.. no bank required.
				strBank = null;

			if(strLoanAmt.length() == 0) {
				strErrMsg = "Enter loaned amount";
				return null;
			}
			if(Double.parseDouble(strLoanAmt) == 0d) {
				strErrMsg = "Loan amount is zero";
				return null;
			}

			String strStartDed = null;
			//compute number of terms for weekly loans

			if(Integer.parseInt(strLoanType) > 1) {
				if(strWeeklyAmt.length() == 0) {
					strErrMsg = "Please enter weekly deduction";
					return null;
				}
				
				dLoanAmt   = Double.parseDouble(strLoanAmt);
				dPayable   = Double.parseDouble(strPayableBal);
				dTermMonth = Double.parseDouble(strWeeklyAmt);
				
				if(strTermUnit.equals("0") || strTermUnit.equals("2")) 
					dTemp = dPayable/dTermMonth;
				else 
					dTemp = (dPayable/dTermMonth)/12d;
				
				// if the remainder is at least 1, increase dTemp by 1
				dTemp2 = dPayable - (dTermMonth * Math.floor(dTemp));
				if(dTemp2 >= 1) dTemp +=1;

				strTerms = Double.toString(dTemp);

				strStartDed = WI.fillTextValue("start_date");
				if(strStartDed.length() == 0) {
					strErrMsg = "Enter when deduction would be started";
					return null;
				}
			}
			if(strTerms.length() == 0) {
				strErrMsg = "Enter loan terms";
				return null;
			}

			if(strReleaseDate.length() == 0) {
				strErrMsg = "Enter loan release date";
				return null;
			}			
			//check if date is proper. release date should be before every value of startdate
			if(ConversionTable.compareDate(strReleaseDate, strStartDed) == 1){
				strErrMsg = new StringBuffer().append("Release date should be on or before ").append(strStartDed).toString();
				return null;
			}
			strReleaseDate = ConversionTable.convertTOSQLDateFormat(strReleaseDate);
				
			//weekly loans: convert start deduction date
			if(Integer.parseInt(strLoanType) > 1) {
				strStartDed = ConversionTable.convertTOSQLDateFormat(strStartDed);
				if(strStartDed == null || strStartDed.length() == 0) {
					strErrMsg = "Invalid start date format";
					return null;
				}
			}

				//start date for: 0,1,2ONLY
			if(strLoanType.equals("0") || strLoanType.equals("1") || strLoanType.equals("2") ) {
				if(strLoanType.equals("0")){ //computed startdeduction- base:code, enddate input for check.
					vCodeDetails = operateOnLoanCode(dbOP,req, 3);
					int iMonth = Integer.parseInt((String)vCodeDetails.elementAt(9)) + 1;
					strStartDed = (String)vCodeDetails.elementAt(2)+"-"+Integer.toString(iMonth)+"-"+(String)vCodeDetails.elementAt(10);
				}
				else{ //types 1 and 2: use the entered start date.
					strStartDed = WI.fillTextValue("start_date");
					strStartDed = ConversionTable.convertTOSQLDateFormat(strStartDed);
					if(strStartDed == null || strStartDed.length() == 0) {
						strErrMsg = "Enter when deduction would be started";
						return null;
					}
				}
			}

			if(strLoanType.equals("0")) { //check active loan (pay2) amount.
				dTemp = 0d;
				for(int i = 1; i <= Integer.parseInt(strTerms); i++){
					if( i > 1){
						if(WI.fillTextValue("active_amt"+i).length() > 0){
							if(WI.fillTextValue("active_amt"+(i-1)).length() == 0){
								strErrMsg = "Please enter amount for year "+(i-1);
								return null;
							}
						}
					}


					dTemp += Double.parseDouble(WI.getStrValue(WI.fillTextValue("active_amt"+i),"0"));
					if(!CommonUtil.formatFloat(dTemp,true).equals(CommonUtil.formatFloat(strLoanAmt,true))){
						strErrMsg = "Total for active amount does not equate with loaned amount.";
						return null;
					}
				}
			}
			else if(strLoanType.equals("1"))
				strActiveAmt1 = strLoanAmt; //lump sum.

			else //reset value of strActiveAmt1
				strActiveAmt1 = null;

			strStartDed = WI.getInsertValueForDB(strStartDed,true,null);
			strReleaseDate = WI.getInsertValueForDB(strReleaseDate,true,null);
			strCollectionPeriod = WI.getInsertValueForDB(strCollectionPeriod,true,null);
			strDeductPeriod = WI.getInsertValueForDB(strDeductPeriod,true,null);
			strWeeklyAmt    = WI.getStrValue(strWeeklyAmt, "0");
			strWeeklyAmt = ConversionTable.replaceString(strWeeklyAmt, ",", "");
			if(!strWeeklyAmt.matches("-?\\d*(\\.\\d*)?")) {
				strErrMsg = "Invalid amount";
				return null;
			}
			
			if(dPayable <= 0d) {
				strErrMsg = "Please enter valid payable balance";
				return null;
			}
			if(Integer.parseInt(strLoanType) > 1 && Double.parseDouble(strWeeklyAmt) == 0d) {
				strErrMsg = "Zero weekly loan deduction not allowed";
				return null;
			}
			
			//set autocommit to false here, so everything will be saved at once.
			dbOP.forceAutoCommitToFalse();

			
			if(iAction == 1){
				strSQLQuery = new StringBuffer().append(" insert into retirement_loan (user_index, code_index,  loan_bank_index, amount, terms, release_date, yr1_amount, ")
					.append(" yr2_amount, yr3_amount, yr4_amount, yr5_amount, payable_bal, ")
					.append(" encoded_by, create_date, start_date, collection_period, ")
					.append(" monthly_amt, deduction_period, schedule_basis, forward_bal, ")
					.append(" loan_remarks, reference_no) ")
					.append(" values (")
					.append(strEmpIndex).append(", ").append(strCodeIndex).append(", ")
					.append(strBank).append(", ")
					.append(strLoanAmt).append(", ").append(strTerms).append(", ")
					.append(strReleaseDate).append(", ")
					.append(strActiveAmt1).append(", ").append(WI.getInsertValueForDB(strActiveAmt2,false,null)).append(", ")
					.append(WI.getInsertValueForDB(strActiveAmt3,false,null)).append(", ").append(WI.getInsertValueForDB(strActiveAmt4,false,null)).append(", ")
					.append(WI.getInsertValueForDB(strActiveAmt5,false,null)).append(", ")
					.append(dPayable).append(", ")
					.append(strAuthID).append(",'").append(WI.getTodaysDate()).append("', ")
					.append(strStartDed).append(", ")
					.append(strCollectionPeriod).append(", ")
					.append(strWeeklyAmt).append(", ").append(strDeductPeriod).append(", 1, ")
					.append(strForwarBal).append(", ").append(strLoanRemarks).append(", ").append(strReferenceNo).append(")").toString();
				
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
					strErrMsg = "Error in connection. Please try again.";
					String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
					ErrorLog.logError("Error in SQLQuery :", strErrorToLog, "PRRetirementLoan", "operateOnRetirementLoan(..)");		            
					System.out.println(strSQLQuery);
				
					dbOP.rollbackOP();
					return null;
				 }

			}
			else if(iAction == 2){//edit.
				strSQLQuery = new StringBuffer().append(" update retirement_loan set  code_index = ").append(strCodeIndex)
											.append(", loan_bank_index = ").append(strBank)
											.append(", amount = ").append(strLoanAmt)
											.append(", terms = ").append(strTerms)
											.append(", release_date = ").append(strReleaseDate)
											.append(", yr1_amount = ").append(strActiveAmt1)
											.append(", yr2_amount = ").append(WI.getInsertValueForDB(strActiveAmt2,false,null))
											.append(", yr3_amount = ").append(WI.getInsertValueForDB(strActiveAmt3,false,null))
											.append(", yr4_amount = ").append(WI.getInsertValueForDB(strActiveAmt4,false,null))
											.append(", yr5_amount = ").append(WI.getInsertValueForDB(strActiveAmt5,false,null))
											.append(", payable_bal = ").append(dPayable)
											.append(", start_date = ").append(strStartDed)
											.append(", collection_period = ").append(strCollectionPeriod)
											.append(", monthly_amt = ").append(strWeeklyAmt)
											.append(", deduction_period = ").append(strDeductPeriod)
											.append(", schedule_basis = 1 ")
											.append(", forward_bal = ").append(strForwarBal)
											.append(", loan_remarks = ").append(strLoanRemarks)
											.append(", reference_no = ").append(strReferenceNo)
											
											.append(", last_modified_by = ").append(strAuthID)
											.append(", last_modified_date = '").append(WI.getTodaysDate())
											.append("' where ret_loan_index = ").append(strInfoIndex).toString();

				iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, (String)req.getSession(false).getAttribute("login_log_index"), "retirement_loan", true);
				if(iRowUpdated == 0) {
					strErrMsg = " Invalid information index.";
					return null;
				}
				if(iRowUpdated == -1) { 
					strErrMsg = "Error in connection. Please try again.";
					String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
					ErrorLog.logError("Error in SQLQuery :", strErrorToLog, "PRRetirementLoan", "operateOnRetirementLoan(..)");		            
					System.out.println(strSQLQuery);
					
					dbOP.rollbackOP();
					return null;
				}
				
			}

			if(!SaveWeeklyLoanSchedule(dbOP, req, strWeeklyAmt)){
				dbOP.rollbackOP();
				dbOP.forceAutoCommitToTrue();
				strErrMsg = strErrMsg+"Error in saving schedule";
				return null;
			}
			
			dbOP.commitOP();
		}	
		
		if(iAction == 3 || iAction == 4 || iAction == 5) { // view all or view specific
			try{
				strSQLQuery = "select ret_loan_index, user_index, loan_type, loan_code, loan_bank_index, "+
						" amount, terms, release_date, yr1_amount, yr2_amount, yr3_amount, "+ 
						" yr4_amount, yr5_amount, payable_bal, retirement_loan.code_index, "+
						" start_date, collection_period, monthly_amt, deduction_period, "+
						" schedule_basis, forward_bal, loan_remarks, reference_no from retirement_loan "+
						" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) ";

				if(iAction == 3) 
					strSQLQuery = strSQLQuery + " where ret_loan_index = "+strInfoIndex;

				if(iAction == 5) 
					strSQLQuery = strSQLQuery + " where retirement_loan.is_valid = 1 and user_index = "+strEmpIndex+ " and retirement_loan.code_index = "+strCodeIndex+" and is_finished = 0  and payable_bal > 0 ";

				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					vRetResult.addElement(rs.getString(1));vRetResult.addElement(rs.getString(2));vRetResult.addElement(rs.getString(3)); // 0,1,2
					vRetResult.addElement(rs.getString(4));vRetResult.addElement(rs.getString(5));vRetResult.addElement(CommonUtil.formatFloat(rs.getString(6), true)); // 3,4,5
					vRetResult.addElement(rs.getString(7));vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(8)));//6,7
					vRetResult.addElement(rs.getString(9));vRetResult.addElement(rs.getString(10));vRetResult.addElement(rs.getString(11)); //8,9,10
					vRetResult.addElement(rs.getString(12));vRetResult.addElement(rs.getString(13));vRetResult.addElement(rs.getString(14));//11,12,13
					vRetResult.addElement(rs.getString(15));vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(16)));//14,15
					vRetResult.addElement(rs.getString(17));vRetResult.addElement(rs.getString(18));vRetResult.addElement(rs.getString(19));//16,17,18
					vRetResult.addElement(rs.getString(20));vRetResult.addElement(rs.getString(21));vRetResult.addElement(rs.getString(22));//19,20,21
					vRetResult.addElement(rs.getString(23));

					vRetResult.addElement(null);
					vRetResult.addElement(null);
					vRetResult.addElement(null);
				}
				rs.close();

				if(vRetResult==null || vRetResult.size()==0)	{
					strErrMsg = " No posting for the employee.";
					return null;
				}
			}
			catch(SQLException sqlE){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
				ErrorLog.logError("Error in SQLQuery :", strErrorToLog, "PRRetirementLoan", "operateOnRetirementLoan(..)");		            
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}
		}
		return vRetResult;
	}

}
