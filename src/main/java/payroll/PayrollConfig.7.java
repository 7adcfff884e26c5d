package payroll;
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
 * Configuration operations for payroll tables. Each method returns a Vector on success and null on
 * failure, leaving the reason in strErrMsg.
 */
public class PayrollConfig extends ConstructSearch {
	private String strErrMsg;
	
	/** Implement in more extensive way for
	 0 - delete
	 1 - Add
	 2 - Update
	 3 - View One
	 4 - View All Information
	 **/
	public Vector operateOnMonthPayComp(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult      = new Vector();

		WebInterface WI = new WebInterface(req);
		String strAuthID = (String)req.getSession(false).getAttribute("userId");
		strAuthID =  dbOP.mapUIDToUIndex(strAuthID);
		// A null from mapUIDToUIndex means the session user no longer maps to an index, so nothing
		// runs.
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		String strInfoIndex = WI.fillTextValue("info_index");
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
		// Delete, update and view-one act on one row and need info_index; add and view-all do not.
		if((iAction == 0 || iAction==2 || iAction==3) && strInfoIndex.length() ==0) {
			strErrMsg = " Unable to find information index. Please try again.";
			return null;
		}
		// info_index goes unquoted into SQL text, so it must pass the numeric check before any
		// query is built.
		if(!isNumericOrEmpty(strInfoIndex)) {
			strErrMsg = " Invalid information index.";
			return null;
		}
		
		if(iAction == 0){ //delete
			strSQLQuery = "update PR_ADD_MONTH_PMT_COMP set LAST_MOD_DATE='"+ WI.getTodaysDate()
						+"',LAST_MOD_BY="+strAuthID+",IS_VALID=0,IS_DEL=1 where PMT_COMP_INDEX = "+
						strInfoIndex;
			
			// Delete only sets IS_VALID=0 and IS_DEL=1, which the views filter out. Zero affected
			// rows, for example an index that no longer exists, counts as failure.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "PR_ADD_MONTH_PMT_COMP", true) < 1){
				this.strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query",strErrorToLog,"PayrollConfig","operateOnMonthPayComp(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		} 
		
		if(iAction == 3 || iAction == 4){ //view all
			// Both values are concatenated unquoted into the query. An empty year drops the year
			// filter entirely.
			if(!isNumericOrEmpty(req.getParameter("year")) || !isNumericOrEmpty(WI.fillTextValue("pay_index"))) {
				strErrMsg = " Invalid input. Please try again.";
				return null;
			}
			// The isnull test keeps rows with no linked benefit, since the left join gives null,
			// but drops rows whose linked benefit is marked invalid.
			strSQLQuery = "select PMT_COMP_INDEX, YEAR, SALARY_TYPE, ITEM,  PR_ADD_MONTH_PMT_COMP.BENEFIT_INDEX, sub_type "+
						" from PR_ADD_MONTH_PMT_COMP "+
						" left join HR_BENEFIT_INCENTIVE on (pr_add_month_pmt_comp.benefit_index = hr_benefit_incentive.benefit_index) "+ 
						" where pr_add_month_pmt_comp.is_valid = 1 and pr_add_month_pmt_comp.is_del = 0 "+
						" and isnull(hr_benefit_incentive.is_valid,'1') = 1 "+
						WI.getStrValue(req.getParameter("year")," and pr_add_month_pmt_comp.year = ", "", "")+" and pay_index = "+WI.fillTextValue("pay_index"); 
    		   
			if(iAction == 3) //it is called to view one information.
			   	strSQLQuery += " and PMT_COMP_INDEX = "+strInfoIndex;
			
			// Ordering by year is required by the grouping loop below, which compares each row
			// only with the previous year.
			strSQLQuery += ( " order by year");
			
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				String strCurrentYear= "";
				// Each row adds six elements: index, year, salary type, item, benefit index,
				// sub_type. Year and salary type are filled only on the first row of each year and
				// are null after that. For years 2020, 2020, 2021 the year slots read "2020",
				// null, "2021".
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					//year and salary type
					if(strCurrentYear.compareTo(rs.getString(2)) == 0){
						vRetResult.addElement(null);
						vRetResult.addElement(null);
					}
					else{
						strCurrentYear = rs.getString(2);
						vRetResult.addElement(strCurrentYear);
						vRetResult.addElement(rs.getString(3));
					}
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));
				}
				rs.close();
				// An empty result also returns null, with a message rather than an error.
				if(vRetResult == null || vRetResult.size() == 0){
					this.strErrMsg = " No record of items to be included in the computation of additional pay";
					return null;
				}
				return vRetResult;
				
			}catch(SQLException sqlE){
				this.strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query",strErrorToLog,"PayrollConfig","operateOnMonthPayComp(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
			
		} //end of view all information
		
		/**
		 * 
		 * other information will be entered 
		 * **/

		String strYear = WI.fillTextValue("year");
		String strSalaryType = WI.fillTextValue("salary_type");
		
		// Actions 0, 3 and 4 have already returned. Action 1 adds and every other value updates.
		String strOTBenIncent = WI.fillTextValue("obi");
		String strBenefitIndex = WI.fillTextValue("benefit_index");
		// A blank pay_index is stored and matched as 0.
		String strPayindex = WI.getStrValue(WI.fillTextValue("pay_index"), "0");
		
		if(!isNumericOrEmpty(strYear) || !isNumericOrEmpty(strSalaryType) || !isNumericOrEmpty(strOTBenIncent) ||
			!isNumericOrEmpty(strBenefitIndex) || !isNumericOrEmpty(strPayindex)) {
			strErrMsg = " Invalid input. Please try again.";
			return null;
		}
		
		if(strYear.length() == 0) {
			strErrMsg = " Effective year required.";
			return null;					
		}
		
		// A conflict is any valid row for the same year and pay_index that either has the same
		// salary type (plus the same item and benefit when given) or has a different salary type.
		// So one year holds a single salary type, and a blank obi or benefit_index makes any row
		// of that type a conflict.
		strSQLQuery = " and is_valid = 1 and ((salary_type = "+strSalaryType+
					WI.getStrValue(strOTBenIncent," and item = ", "", "")+
					WI.getStrValue(strBenefitIndex," and benefit_index = ", "", "")+ 
					") or (salary_type <> "+strSalaryType+")) and pay_index = "+strPayindex;
		// view for update..
		if(iAction == 2) 
			strSQLQuery += " and PMT_COMP_INDEX <> "+strInfoIndex;

		// A non-null result is treated as an existing matching row.
		strSQLQuery = dbOP.mapOneToOther("PR_ADD_MONTH_PMT_COMP" , "YEAR", strYear, "PMT_COMP_INDEX" ,strSQLQuery);
		if(strSQLQuery != null) {
			strErrMsg = "Item to be added in the the computation for additional month pay already exists";
			return null;
		}

		try {
			if(iAction == 1){ //Add
				strOTBenIncent = WI.getInsertValueForDB(strOTBenIncent, false, null);
				strBenefitIndex = WI.getInsertValueForDB(strBenefitIndex, false, null);
				
				strSQLQuery =" insert into pr_add_month_pmt_comp "+
						" (year, salary_type, item,  benefit_index, encoded_by, create_date, pay_index) "+
						" values ("+strYear+","+strSalaryType+","+strOTBenIncent+","+strBenefitIndex+
						","+strAuthID+",'"+WI.getTodaysDate()+"', "+strPayindex+")";

				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1){
					throw new SQLException();				
				}				
			}
			else { //Update
				strSQLQuery = "update PR_ADD_MONTH_PMT_COMP set YEAR="+strYear+
							",SALARY_TYPE="+strSalaryType+",ITEM = "+WI.getInsertValueForDB(strOTBenIncent, false, "null")+
							",BENEFIT_INDEX = "+WI.getInsertValueForDB(strBenefitIndex, false, "null")+
							",LAST_MOD_DATE='"+WI.getTodaysDate()+"',LAST_MOD_BY="+strAuthID+
							" where PMT_COMP_INDEX = "+strInfoIndex;
				
				if(dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "PR_ADD_MONTH_PMT_COMP", true) < 1){
					throw new SQLException();
				}				
			}
		}
		catch(SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query",strErrorToLog,"PayrollConfig","operateOnMonthPayComp(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		// Add and update return an empty Vector so callers can tell success from the null failure
		// value.
		return new Vector();
	}//end of operate on month pay component
		
	public Vector operateOnGrossIncDeduct(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult      = new Vector();

		WebInterface WI = new WebInterface(req);
		String strAuthID = (String)req.getSession(false).getAttribute("userId");
		strAuthID =  dbOP.mapUIDToUIndex(strAuthID);
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		String strInfoIndex = WI.fillTextValue("info_index");
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
		
		// Only delete requires info_index up front. Update checks it with the other inputs below.
		if(iAction == 0 && strInfoIndex.length() ==0) {
			strErrMsg = " Unable to find deduction information index. Please try again.";
			return null;			
		}
		
		if(iAction == 0){ //delete
			if(!isNumericOrEmpty(strInfoIndex)) {
				strErrMsg = " Invalid information index.";
				return null;
			}
			strSQLQuery = "update PR_DEDUCT_GROSS_INC set LAST_MOD_DATE='"+ WI.getTodaysDate()
						+"',LAST_MOD_BY="+strAuthID+",IS_VALID=0,IS_DEL=1 where DEDUCT_GROSS_INDEX = "+
						strInfoIndex;
			
			if(dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "PR_DEDUCT_GROSS_INC", true) < 1){
				this.strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query",strErrorToLog,"PayrollConfig","operateOnGrossIncDeduct(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		} //end of deletion

		// Only action 4 is a view here. Actions other than 0, 1 and 4 reach the update branch.
		if(iAction == 4){ //view all
			if(!isNumericOrEmpty(req.getParameter("year"))) {
				strErrMsg = " Invalid input. Please try again.";
				return null;
			}
			strSQLQuery = "select DEDUCT_GROSS_INDEX,YEAR,DEDUCT_GROSS "+
								" from PR_DEDUCT_GROSS_INC where is_valid = 1 and is_del = 0 "+
								WI.getStrValue(req.getParameter("year")," and year = ", "", "")+
								" order by year";
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				String strCurrentYear= "";
				// Each row adds three elements: index, year, and deduct_gross. Year is null after
				// the first row of that year, which relies on the order by year.
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					//year
					if(strCurrentYear.compareTo(rs.getString(2)) == 0)
						vRetResult.addElement(null);
					else{
						strCurrentYear = rs.getString(2);
						vRetResult.addElement(strCurrentYear);
					}
					vRetResult.addElement(rs.getString(3));
				}
				rs.close();
				if(vRetResult == null || vRetResult.size() == 0){
					this.strErrMsg = " No record of items to be deducted from gross incode";
					return null;
				}
				return vRetResult;
				
			}catch(SQLException sqlE){
				this.strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query",strErrorToLog,"PayrollConfig","operateOnGrossIncDeduct(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}			
		}//end of view all.
	
		/**
		 * other information will be entered 
		**/
		
		String strYear = WI.fillTextValue("year");
		String strDeductGross = WI.fillTextValue("deduct_gross");
		
		// These values are concatenated unquoted into SQL below.
		if(!isNumericOrEmpty(strYear) || !isNumericOrEmpty(strDeductGross) || !isNumericOrEmpty(strInfoIndex)) {
			strErrMsg = " Invalid input. Please try again.";
			return null;
		}
		
		if(strYear.length() == 0) {
			strErrMsg = " Effective year required.";
			return null;					
		}
		// A valid row with the same year and deduct_gross blocks the save.
		strSQLQuery = dbOP.mapOneToOther("PR_DEDUCT_GROSS_INC", "YEAR", strYear, "DEDUCT_GROSS_INDEX",
				" and is_valid = 1  and deduct_gross = "+strDeductGross);
		if(strSQLQuery != null) {
			strErrMsg = " Item to be added as deduction from the gross income already exist";
			return null;
		}
		
		try {
			if(iAction == 1){ //Add
				strSQLQuery =" insert into PR_DEDUCT_GROSS_INC "+
						" (YEAR,deduct_gross, encoded_by, create_date) "+
						" values ("+strYear+","+strDeductGross+","+strAuthID+",'"+WI.getTodaysDate()+"')";

				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1){
					throw new SQLException();				
				}
			}
			else { //Update
				strSQLQuery = "update PR_DEDUCT_GROSS_INC set YEAR="+strYear+
							",deduct_gross="+strDeductGross+
							",LAST_MOD_DATE='"+WI.getTodaysDate()+"',LAST_MOD_BY="+strAuthID+
							" where DEDUCT_GROSS_INDEX = "+strInfoIndex;
				
				if(dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "PR_DEDUCT_GROSS_INC", true) < 1){
					throw new SQLException();
				}				
			}
		}
		catch(SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query",strErrorToLog,"PayrollConfig","operateOnGrossIncDeduct(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		return new Vector();
	}//end of operate on gross income deduction

/** Implement in more extensive way for
 0 - delete
 1 - Add
 2 - Update
 3 - View One/
 4 - View ALL Information
 **/
 	public Vector operateOnOTRate(DBOperation dbOP, HttpServletRequest req, int iAction) {
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		
		String strAuthID = (String)req.getSession(false).getAttribute("userId");
		strAuthID =  dbOP.mapUIDToUIndex(strAuthID);
		if(strAuthID == null) {
			strErrMsg = " Session Timed Out. Please login Again.";
			return null;
		}

		String strInfoIndex = WI.fillTextValue("info_index");
		if(!isNumericOrEmpty(strInfoIndex)) {
			strErrMsg = "Invalid reference index";
			return null;
		}
		// Update, delete and view-one need a reference index. It was checked as numeric just
		// above.
		if((iAction == 2 || iAction == 0 || iAction == 3)&& (strInfoIndex == null || strInfoIndex.length() ==0 )) {
			strErrMsg = "Reference index not found";
			return null;		
		}
		
		if(iAction == 0) { //Delete session.
			strSQLQuery = "update pr_ot_rate set last_modified_date = '"+WI.getTodaysDate()+
						"', last_modified_by = "+strAuthID+", is_valid = 0, is_del = 1 "+
						" where rate_index = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1){
				this.strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query",strErrorToLog,"PayrollConfig","operateOnOTRate(..)");
				System.out.println(strSQLQuery);
				return null;				
			}
			return vRetResult;
		}//end of deletion
		
		// Each row adds four elements: rate index, RW_RU_VAL, RD_RU_VAL, and the implement date
		// passed through convertMMDDYYYY. The newest implement date comes first.
		if(iAction == 3 || iAction == 4){ //view all is iAction == 4
			strSQLQuery = "select RATE_INDEX, RW_RU_VAL, RD_RU_VAL, IMPLEMENT_DATE "+ 
        							" from pr_ot_rate "+
			 						" where is_valid = 1 and is_del = 0 ";
		
			if(iAction == 3) //View one
				strSQLQuery += " and RATE_INDEX = "+strInfoIndex;
			
			strSQLQuery += (" order by implement_date desc");
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(4)));
				}
				rs.close();
				if(vRetResult == null || vRetResult.size()==0){
					this.strErrMsg = " Unable to find overtime record";
					return null;
				}
				return vRetResult;
			}catch(SQLException sqlE){
				this.strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_ot_rate TABLE",strErrorToLog,
					"PayrollConfig","operateOnOTRate(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
			
		}//portion or view information will end here.
		
		/**Other page is query builder. **/

		String strRWRUVal = WI.getStrValue(WI.fillTextValue("RW_RU_VAL"),"0");
		String strRDRUVal = WI.getStrValue(WI.fillTextValue("RD_RU_VAL"),"0");
		if(!isNumericOrEmpty(strRWRUVal) || !isNumericOrEmpty(strRDRUVal)) {
			this.strErrMsg = "Invalid rate value.";
			return null;
		}
		String strImplement = WI.fillTextValue("imp_date");
		// The entered date is converted to SQL date text. A null or empty result stops the save.
		strImplement = ConversionTable.convertTOSQLDateFormat(strImplement);
		if(strImplement == null || strImplement.length() == 0){
			this.strErrMsg = "Enter date of implementation.";
			return null;
		}

		try{
			if(iAction == 1 || iAction ==2){ //add/update
				// Implement dates must be unique among live rows. On update the row itself is
				// excluded.
				strSQLQuery = "select count(*) from PR_OT_RATE where IMPLEMENT_DATE = '"+strImplement+
							"' and is_valid = 1 and is_del = 0";
				if(iAction == 2) //update
					strSQLQuery += (" and RATE_INDEX <> "+strInfoIndex);
				rs = dbOP.executeQuery(strSQLQuery);
				
				// count(*) always returns exactly one row, so next() is not checked.
				rs.next();
				if(rs.getInt(1) > 0){
					rs.close();
					this.strErrMsg = "Can't create duplicate dates.";
					return null;
				}
				rs.close();
				if(iAction == 1){//add only.
					strSQLQuery = "insert into PR_OT_RATE "+
								"(RW_RU_VAL, RD_RU_VAL, IMPLEMENT_DATE, "+ 
								" ENCODED_BY, CREATE_DATE) values ("+
								strRWRUVal +","+strRDRUVal+",'"+
								strImplement+"',"+
								strAuthID+",'"+WI.getTodaysDate()+"')";
					
					if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
						throw new SQLException();
						
					return vRetResult;
				}
				//update is executed from here.
				strSQLQuery = "update pr_ot_rate set "+ 
											" RW_RU_VAL  = "+strRWRUVal+
											", RD_RU_VAL  = "+strRDRUVal+
											", IMPLEMENT_DATE  = '"+strImplement+
											"',LAST_MODIFIED_BY = "+strAuthID+
											", LAST_MODIFIED_DATE = '"+WI.getTodaysDate()+
											"' where rate_index = "+strInfoIndex;
											
				
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
					throw new SQLException();
				return vRetResult;
			}
		}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PayrollConfig","operateOnPBIGTable(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		
 		// Actions outside 0 to 4 that pass validation reach here and return an empty Vector
 		// without writing.
 		return vRetResult;
	}

	public Vector operateOnTaxExemption(DBOperation dbOP, HttpServletRequest req, int iAction) {
		// Delegates with false as the fourth argument.
		return operateOnTaxExemption(dbOP, req, iAction, false);
	}//end of operateOnTaxExemption(..)

	/**
	 * Every value checked here is later concatenated unquoted into SQL. Null and empty pass, so
	 * callers must test for required values separately. "12", "-3.5", ".5" and "7." pass, while
	 * "1e3", "+4" and "1,000" fail.
	 */
	private boolean isNumericOrEmpty(String strValue) {
		return strValue == null || strValue.length() == 0 ||
			strValue.matches("-?(\\d+\\.?\\d*|\\.\\d+)");
	}

}
