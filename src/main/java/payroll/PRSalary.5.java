package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.ReadPropertyFile;
import utility.WebInterface;

/**
 * Leave figures for payroll. Methods report failure through strErrMsg together with a null, false
 * or 0 return.
 */
public class PRSalary {
		
		/**
		 * Holds the last error message; the shown code never clears it on success.
		 */
		private String strErrMsg = null;
		
		private PreparedStatement pstGetApprovedLeaves = null;
		/**
		 * Whole-day leave totals from the last getSeparateLeaves call.
		 */
		private double dDaysLeaveWPay = 0d;
		private double dDaysLeaveWOPay = 0d;
		
		/**
	 * This returns 8 element for each record
	 * 0 - date, 1 - pay status , 2 - leave hours, 3. withpay flag ("0" when without pay), 4 to 7 - null
	*/
	  public Vector getApprovedLeaves(DBOperation dbOP,String strEmpIndex, String strSQLCutOffFr, String strSQLCutOffTo)
	  {
		 Vector vRetResult = new Vector();
			ResultSet rs = null;
			String strSQLQuery = null;
			String strIsWithPay= null;
			
			// Rows are grouped by date, pay status, leave type and withpay, so one date can yield
			// several records.
			strSQLQuery = "select leave_date, pay_status, sum(leave_hours), leave_type_index,  is_withpay from hr_leave_pay_status "+
							" join hr_info_leave_application on (leave_info_index = hr_info_leave_application.info_index) "+
							" left join hr_info_avail_leave on (avail_leave_index = leave_type_index) "+
							" left join hr_benefit_incentive on  (hr_info_avail_leave.benefit_index = hr_benefit_incentive.benefit_index) "+
							" where leave_date between ? and ? and hr_leave_pay_status.user_index = ? "+
							" and hr_info_leave_application.is_valid = 1 "+
							" group by LEAVE_DATE, pay_status,leave_type_index,is_withpay ";
			
			  
			try{
				
				// The statement is prepared once per PRSalary instance and reused on later calls
				// with new parameters, so the SQL text must stay fixed.
				if (pstGetApprovedLeaves == null) 
					pstGetApprovedLeaves = dbOP.getPreparedStatement(strSQLQuery);
				
				pstGetApprovedLeaves.setString(1, strSQLCutOffFr);
				pstGetApprovedLeaves.setString(2, strSQLCutOffTo);
				pstGetApprovedLeaves.setString(3, strEmpIndex);
				 
				rs = pstGetApprovedLeaves.executeQuery();
				
				while(rs.next())
				{
					// Each row adds exactly 8 elements. getSeparateLeaves steps by 8 and reads
					// offsets 0 to 3, so this layout must not change.
					vRetResult.addElement(rs.getDate(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					strIsWithPay = rs.getString(5);
					// Pay status "0" or "1", or a leave type index of "0", forces the record to
					// count as without pay, whatever is_withpay says.
					if(rs.getString(2).equals("0") || rs.getString(2).equals("1") || rs.getString(4).equals("0"))
						strIsWithPay = "0";
						
					// is_withpay comes through left joins, so it is null when no matching avail
					// leave or benefit row exists; such records count as without pay.
					if(strIsWithPay == null)
						strIsWithPay = "0";
						
					vRetResult.addElement(strIsWithPay);	
					vRetResult.addElement(null);		
					vRetResult.addElement(null);
					vRetResult.addElement(null);
					vRetResult.addElement(null);
				}
				rs.close();
				return vRetResult;
			}
			catch(SQLException sqlE){
				strErrMsg = "Error in connection. Please try again.";
				
				
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;

				ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalary.java","getApprovedLeaves(..)");
				System.out.println(strSQLQuery);
				 sqlE.printStackTrace();
				return null;
			}
			
	  }

		
	/**
	 * Splits approved leave records into paid and unpaid day and hour totals, skipping rest days.
	 */
	public Vector getSeparateLeaves(Vector vApprovedLeaves, Vector vRestDays)
	{
		Vector vRetResult = new Vector();
		double dHoursWPay = 0d;
		double dtmpHrsWPay = 0d;
		double dHoursWoPay = 0d;
		double dtmpHrsWoPay = 0d;
		int  iDaysWoPay = 0;
		double dtmpDaysWoPay = 0d;
		
		double dtmpDaysWPay = 0d;
		double dDaysWPay = 0d;
		double dDaysWoPay = 0d;
		
		// The instance totals are reset on every call, so they reflect only the latest call.
		dDaysLeaveWOPay = 0d;
		dDaysLeaveWPay = 0d;
		 
		 boolean bolRestDay = false;
		 Calendar calTemp = Calendar.getInstance();
		 Date odTemp = null;
		 int rd = 0;
		 String strIsWithPay = null;
		 
		// Walks the 8-element records from getApprovedLeaves and reads the date, pay status,
		// amount and withpay flag.
		for(int i = 0 ;  i < vApprovedLeaves.size() ; i+=8)
		{//for(i)
		
			 odTemp = (Date)vApprovedLeaves.elementAt(i); 
			 if(vRestDays != null && vRestDays.size() > 0)
			 {
			 	// Rest days come in pairs: element rd is a weekday as a string, element rd+1 is a
			 	// date or null. A null date means the weekday is matched, otherwise the exact
			 	// date.
			 	for(rd  = 0; rd < vRestDays.size(); rd += 2)
				{
					bolRestDay = false;
					if(vRestDays.elementAt(rd + 1) == null)
					{
						calTemp.setTime(odTemp);
						//rest day given as day of week (0 = sunday, 1 = monday, ..., 6 = saturday)
						if((Integer.toString((calTemp.get(Calendar.DAY_OF_WEEK) - 1))).equals((String)vRestDays.elementAt(rd))) // its a restday
						{
							bolRestDay = true;
							break;
						}
					}
					else
						if(odTemp.equals(vRestDays.elementAt(rd+1)))
						{
							bolRestDay = true;
							break;
						}
				}
			 }	
			 // Leaves that fall on a rest day are skipped, so they add to neither the paid nor the
			 // unpaid totals.
			 if(!bolRestDay)
			 {
			 	strIsWithPay = (String)vApprovedLeaves.elementAt(i + 3);
			 	if(strIsWithPay.equals("0"))//unpaid leave..
				{
					// Unpaid records with status "0" or "2" count as days and any other status as
					// hours. Paid records count as days only for "2" and as hours only for "3";
					// other statuses are ignored.
					if(vApprovedLeaves.elementAt(i + 1).equals("0") || vApprovedLeaves.elementAt(i + 1).equals("2"))
					{
						// count days...
						dtmpDaysWoPay = Double.parseDouble((String)vApprovedLeaves.elementAt(i + 2));
						// Each record is truncated before it is added, so two records of 0.5 give
						// 0 whole days here while dDaysWoPay reaches 1.0.
						iDaysWoPay += (int)dtmpDaysWoPay;
						dDaysWoPay += dtmpDaysWoPay;
						 // Only records of one day or more add to the dDaysLeaveWOPay field;
						 // fractional records appear in dDaysWoPay only.
						 if(dtmpDaysWoPay >= 1d)
							dDaysLeaveWOPay += dtmpDaysWoPay;
					}
					else
					{
						//count hours
						dtmpHrsWoPay = Double.parseDouble((String)vApprovedLeaves.elementAt(i + 2));
						dHoursWoPay += dtmpHrsWoPay;
					}
		
				}
				else
				{//with pay..
					if(vApprovedLeaves.elementAt(i + 1).equals("2"))
					{
						// count days...
						dtmpDaysWPay = Double.parseDouble((String)vApprovedLeaves.elementAt(i + 2));
						
						dDaysWPay += dtmpDaysWPay;
						 if(dtmpDaysWPay >= 1d)
							dDaysLeaveWPay += dtmpDaysWPay;
							
					}
					else if(vApprovedLeaves.elementAt(i + 1).equals("3")){
						//count hours..
						dtmpHrsWPay = Double.parseDouble((String)vApprovedLeaves.elementAt(i + 2));
						dHoursWPay += dtmpHrsWPay;
						
					}
				}
			
			}			 
		}//for(i)
		
		// The result has five elements in fixed order: days without pay, hours without pay times
		// 8, days with pay, hours with pay times 8, and whole days without pay as an Integer.
		vRetResult.addElement(new Double(dDaysWoPay));//daysWoPay..
		// The summed amount is multiplied by 8 before it is returned, so 0.25 becomes 2.0.
		vRetResult.addElement(new Double(dHoursWoPay * 8d));//1 - dhour
		
		vRetResult.addElement(new Double(dDaysWPay));//daysWPay..
		vRetResult.addElement(new Double(dHoursWPay * 8d));//dhourWPay
		
		vRetResult.addElement(new Integer(iDaysWoPay));//no of days w/o pay as integer value.
		
		return vRetResult;
	}
	
	/**
	 * Collects paid leaves in a window ending at strDateRangeTo that are not yet credited to a
	 * salary.
	 */
	public Vector getApprovedLeavesButNotYetPaid(DBOperation dbOP,String strEmpIndex, String strDateRangeTo)
	  {
		 	// Returns null without querying when the value for the school index starts with this
		 	// prefix, so callers must handle null.
		 	if(new WebInterface().getStrValue(dbOP.getSchoolIndex(), "").startsWith("FADI")) {
		 	 	return null;
		 	}
		 	 
		 	Vector vRetResult = new Vector();
		 	Vector vLeaveDates = new Vector();
			ResultSet rs = null;
			String strSQLQuery = null;
			String strDateRangeFrom = null;
			  
			double dtmpDaysWPay = 0d;
			double dDaysWPay = 0d;
			
			ReadPropertyFile rpf = null;
		
			boolean bolRestDay = false;
			Date odTemp = new Date();
			 int rd = 0;
			
			if(strDateRangeTo == null || strDateRangeTo.length() < 1)
			{
				strErrMsg = "Date from not found.";
				return null;
			}
			if(strEmpIndex == null || strEmpIndex.length() < 1)
			{
				strErrMsg = "Employee index not found.";
				return null;
			}
			 
			
			try{
			
				int iTemp = 0;
				//getting an instance of SQL Date Range from 
				String[] arrStrDateTo  = strDateRangeTo.split("-");
				iTemp = Integer.parseInt(arrStrDateTo[1]);
				if(iTemp > 0)
					--iTemp;//pls note that 0=jan, 1 =feb, 11 = dec etc.
				
				Calendar calTemp = Calendar.getInstance();
				calTemp.set(Integer.parseInt(arrStrDateTo[0]),iTemp,Integer.parseInt(arrStrDateTo[2]));
				
				//get days from propFile..
				rpf = new ReadPropertyFile();
				// The look-back length in days comes from the property file, default "30". For
				// example, an end date on the 31st of a 31-day month minus 30 days gives the 1st.
				String strRangeDays = rpf.getImageFileExtn("days_delayed_leave_credit","30");
				
				// A non-numeric setting throws NumberFormatException, which the generic catch
				// turns into a null return.
				iTemp = 0 - Integer.parseInt(strRangeDays);
				
				calTemp.add(Calendar.DATE,iTemp);
				
				strDateRangeFrom = ConversionTable.convertTOSQLDateFormat(calTemp.getTime());
				
				strSQLQuery = "select leave_date, sum(leave_hours),leave_info_index  from hr_leave_pay_status "+
								" join hr_info_leave_application on (leave_info_index = hr_info_leave_application.info_index) "+
								" left join hr_info_avail_leave on (avail_leave_index = leave_type_index) "+
								" left join hr_benefit_incentive on  (hr_info_avail_leave.benefit_index = hr_benefit_incentive.benefit_index) "+
								" where leave_date between ? "+
								" and ? "+
								" and hr_leave_pay_status.user_index = ? "+
								" and hr_info_leave_application.is_valid = 1 "+
								" and is_withpay = 1 and is_credited = 0"+
								" and credited_on_salary_index is null "+
								" group by leave_date, leave_info_index ";
				
				PreparedStatement pstGetPrevLeavesNotCredited = dbOP.getPreparedStatement(strSQLQuery);
				pstGetPrevLeavesNotCredited.setString(1, strDateRangeFrom);
				pstGetPrevLeavesNotCredited.setString(2, strDateRangeTo);
				pstGetPrevLeavesNotCredited.setString(3, strEmpIndex);
				
				rs = pstGetPrevLeavesNotCredited.executeQuery();
				
				// vLeaveDates holds triples: date, summed leave_hours as a Double, and
				// leave_info_index.
				while(rs.next()){
					vLeaveDates.addElement(rs.getDate(1));
					vLeaveDates.addElement(new Double(rs.getDouble(2)));
					vLeaveDates.addElement(rs.getString(3));
					
					dtmpDaysWPay = rs.getDouble(2);
					dDaysWPay += dtmpDaysWPay;
					
					
				}
				rs.close();
			 	 
				// Returns null rather than an empty result when the total is zero or less, which
				// includes no rows.
				if(dDaysWPay <= 0d)
				{
					strErrMsg = "No result found.";
					return null;
				}
				
				vRetResult.addElement(new Double(dDaysWPay));
				vRetResult.addElement(vLeaveDates);
				return vRetResult;
			}
			catch(SQLException sqlE){
				strErrMsg = "Error in connection. Please try again.";
				
				
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
	
				ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalary.java","getApprovedLeavesButNotYetPaid(..)");
				System.out.println(strSQLQuery);
				 sqlE.printStackTrace();
				return null;
			}
			catch(Exception ex){
				strErrMsg = "Error in connection. Please try again.";
				
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
	
				ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalary.java","getApprovedLeavesButNotYetPaid(..)");
				System.out.println(strSQLQuery);
				 ex.printStackTrace();
				return null;
			}
	  }
	
	/**updates the credit status of leaves, see the full overload */
	public boolean updateLeaveCreditStatus(DBOperation dbOP,String strEmpIndex, String strLeaveDate,int iAction)
	{
		// With iAction 1 this overload always returns false, because the empty range start fails
		// the check.
		return updateLeaveCreditStatus(dbOP,strEmpIndex,null,strLeaveDate,"",iAction);
	}
	
	
	/**updates the credit status of leaves, see the full overload */
	public boolean updateLeaveCreditStatus(DBOperation dbOP,String strEmpIndex, String strSalaryIndex, String strLeaveDate,int iAction)
	{
		// With iAction 1 this overload always returns false, because the empty range start fails
		// the check.
		return updateLeaveCreditStatus(dbOP,strEmpIndex,strSalaryIndex,strLeaveDate,"",iAction);
	}
	
	/**iAction 1 - credits not yet credited leaves in the range to the salary,
	 * 0 - removes the credit of leaves credited on the salary,
	 * other - marks the leave on the given date as credited */
	public boolean updateLeaveCreditStatus(DBOperation dbOP,String strEmpIndex, String strSalaryIndex,String strDateRangeTo, String strDateRangeFr,int iAction)
	{
		if(new WebInterface().getStrValue(dbOP.getSchoolIndex(), "").startsWith("FADI")) {
		 	return false;
		}
		
		String strSQLQuery = null;
		String strDateRangeFrom = null;
		ReadPropertyFile rpf = null;
		
		int iTemp = 0;
		
		if(strEmpIndex == null || strEmpIndex.length() < 1)
		{
			strErrMsg = "Employee index not found.";
			return false;
		}
		// Other iAction values need only strEmpIndex and use strDateRangeTo as the single leave
		// date.
		if(iAction == 1 || iAction == 0){
			if(iAction == 1){
				if(strDateRangeTo == null || strDateRangeTo.length() < 1)
				{
					strErrMsg = "Date from not found.";
					return false;
				}
			
				if(strDateRangeFr == null || strDateRangeFr.length() < 1)
				{
					strErrMsg = "Date to not found.";
					return false;
				}
			
				// For action 1 the range start is strDateRangeFr moved back by the
				// days_delayed_leave_credit setting, and strDateRangeTo is the end.
				String[] arrStrDateTo  = strDateRangeFr.split("-");
				iTemp = Integer.parseInt(arrStrDateTo[1]);
				if(iTemp > 0)
					--iTemp;//pls note that 0=jan, 1 =feb, 11 = dec etc.
				
				Calendar calTemp = Calendar.getInstance();
				calTemp.set(Integer.parseInt(arrStrDateTo[0]),iTemp,Integer.parseInt(arrStrDateTo[2]));
				
				//get days from propFile..
				rpf = new ReadPropertyFile();
				String strRangeDays = rpf.getImageFileExtn("days_delayed_leave_credit","30");
				
				iTemp = 0 - Integer.parseInt(strRangeDays);
				
				calTemp.add(Calendar.DATE,iTemp);
			
				strDateRangeFrom = ConversionTable.convertTOSQLDateFormat(calTemp.getTime());
				if(strDateRangeFrom == null && strDateRangeFrom.length() == 0){
					strErrMsg = "Error in converting date.";
					return false;
				}
			
			}
			// The salary index is required for actions 0 and 1 only.
			if(strSalaryIndex == null || strSalaryIndex.length() < 1)
			{
				strErrMsg = "Salary index not found.";
				return false;
			}
		}		
		 
		try{
			
			if(iAction == 1){
				// The is_credited = 0 and null salary index conditions keep rows that are already
				// credited from being moved to another salary.
				strSQLQuery  = "Update hr_leave_pay_status set is_credited = 1 ,"+
									" credited_on_salary_index =  ? "+
									" where leave_date <= ? "+
									" and leave_date >= ? "+
									" and user_index = ? and is_credited = 0 "+
									" and credited_on_salary_index is null ";
			}
			else if(iAction == 0){
				// Clears only this employee's rows credited to the given salary.
				strSQLQuery  = "Update hr_leave_pay_status set is_credited = 0 ,"+
									" credited_on_salary_index =  null "+
									 " where user_index = ? "+
									 " and credited_on_salary_index = ?";
			}
			else{
				// Marks the leave as credited without a salary index, so action 0 never resets
				// these rows.
				strSQLQuery  = "Update hr_leave_pay_status set is_credited = 1 ,"+
									" credited_on_salary_index =  null "+
									 " where user_index = ? "+
									 " and leave_date = ? ";
				
			}
			
			PreparedStatement pstUpdateCreditAllLeave = dbOP.getPreparedStatement(strSQLQuery);
			if(iAction == 1){
				pstUpdateCreditAllLeave.setString(1, strSalaryIndex);
				pstUpdateCreditAllLeave.setString(2, strDateRangeTo);
				pstUpdateCreditAllLeave.setString(3, strDateRangeFrom);
				pstUpdateCreditAllLeave.setString(4, strEmpIndex);
			}
			else{
				pstUpdateCreditAllLeave.setString(1, strEmpIndex);
				pstUpdateCreditAllLeave.setString(2, iAction == 0 ? strSalaryIndex : strDateRangeTo);
			}
			
			// executeUpdate returns a count of zero or more, so this also returns true when no row
			// matched.
			if(pstUpdateCreditAllLeave.executeUpdate() >= 0)
				return true;
			strErrMsg = "No leave record updated.";
			return false;
		}
		catch(SQLException sqlE){
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;

			ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSaualary.java","updateLeaveCreditStatus(..)");
			System.out.println(strSQLQuery);
			 sqlE.printStackTrace();
			return false;
		}
		catch(Exception ex){
			strErrMsg = "Error in connection. Please try again.";

			String strErrorToLog = "Error in sql Query : "+strSQLQuery;

			ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalary.java","updateLeaveCreditStatus(..)");
			System.out.println(strSQLQuery);
			 ex.printStackTrace();
			return false;
		}
	}
	/* Count days leave credited on present Salary*/
	public double countDaysCreditedLeave(DBOperation dbOP,String strEmpIndex, String strSalaryIndex, String strSQLDateFrom)
	{
		if(new WebInterface().getStrValue(dbOP.getSchoolIndex(), "").startsWith("FADI")) {
		 	return 0d;
		}
		
		Vector vRetResult = new Vector();
		Vector vLeaveDates = new Vector();
		ResultSet rs = null;
		String strSQLQuery = null;
		  
		double dtmpDaysWPay = 0d;
		double dDaysWPay = 0d;
		
		if(strSalaryIndex == null || strSalaryIndex.length() < 1)
		{
			strErrMsg = "Salary index not found.";
			return 0d;
		}
		
		if(strEmpIndex == null || strEmpIndex.length() < 1)
		{
			strErrMsg = "Employee index not found.";
			return 0d;
		}
		
		if(strSQLDateFrom == null || strSQLDateFrom.length() < 1)
		{
			strErrMsg = "Date from not found.";
			return 0d;
		}
		
		try{
			
			
			// This sums paid leaves dated before strSQLDateFrom that are credited to the salary.
			// It has no is_valid filter, unlike getCreditedLeaveOnSalary.
			strSQLQuery = "select leave_date, leave_hours "+
							" from hr_leave_pay_status "+
							" join hr_info_leave_application on (leave_info_index = hr_info_leave_application.info_index) "+
							" left join hr_info_avail_leave on (avail_leave_index = leave_type_index) "+
							" left join hr_benefit_incentive on  (hr_info_avail_leave.benefit_index = hr_benefit_incentive.benefit_index) "+
							" where hr_leave_pay_status.user_index = ? "+
							" and leave_date < ? "+
							" and is_withpay = 1 and credited_on_salary_index = ?";
							
							
							
			PreparedStatement pstGetPrevLeavesNotCredited = dbOP.getPreparedStatement(strSQLQuery);
			pstGetPrevLeavesNotCredited.setString(1, strEmpIndex);
			pstGetPrevLeavesNotCredited.setString(2, strSQLDateFrom);
			pstGetPrevLeavesNotCredited.setString(3, strSalaryIndex);
			
			rs = pstGetPrevLeavesNotCredited.executeQuery();
			
			while(rs.next()){
				
				dtmpDaysWPay = rs.getDouble(2);
				dDaysWPay += dtmpDaysWPay;
				
				
			}
			rs.close();
			 
			// Both no rows and failures return 0; strErrMsg tells them apart.
			if(dDaysWPay <= 0d)
			{
				strErrMsg = "No result found.";
				return 0d;
			}
			
			return dDaysWPay;
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			
			
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;

			ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalary.java","getApprovedLeavesButNotYetPaid(..)");
			System.out.println(strSQLQuery);
			 sqlE.printStackTrace();
			return 0d;
		}
		catch(Exception ex){
			strErrMsg = "Error in connection. Please try again.";
			
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;

			ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalary.java","getApprovedLeavesButNotYetPaid(..)");
			System.out.println(strSQLQuery);
			 ex.printStackTrace();
			return 0d;
		}
	}
	
	public Vector getCreditedLeaveOnSalary(DBOperation dbOP,String strEmpIndex, String strSalIndex, String strSQLDateFrom)
	{
		if(new WebInterface().getStrValue(dbOP.getSchoolIndex(), "").startsWith("FADI")) {
		 	return null;
		}
		
		Vector vRetResult = new Vector();
		Vector vLeaveDates = new Vector();
		ResultSet rs = null;
		String strSQLQuery = null;
		  
		double dtmpDaysWPay = 0d;
		double dDaysWPay = 0d;
		
		if(strSalIndex == null || strSalIndex.length() < 1)
		{
			strErrMsg = "Salary index from not found.";
			return null;
		}
		
		if(strEmpIndex == null || strEmpIndex.length() < 1)
		{
			strErrMsg = "Employee index not found.";
			return null;
		}
		
		if(strSQLDateFrom == null || strSQLDateFrom.length() < 1)
		{
			strErrMsg = "Starting date not found.";
			return null;
		}
		
		try{
			
			
		
			// Gives the same layout as getApprovedLeavesButNotYetPaid: element 0 is the total and
			// element 1 holds date, amount and info index triples.
			strSQLQuery = "select leave_date, sum(leave_hours),leave_info_index  "+
							" from hr_leave_pay_status "+
							" join hr_info_leave_application on (leave_info_index = hr_info_leave_application.info_index) "+
							" left join hr_info_avail_leave on (avail_leave_index = leave_type_index) "+
							" left join hr_benefit_incentive on  (hr_info_avail_leave.benefit_index = hr_benefit_incentive.benefit_index) "+
							" where hr_leave_pay_status.user_index = ? "+
							" and hr_info_leave_application.is_valid = 1 "+
							" and leave_date < ? "+
							" and is_withpay = 1 and credited_on_salary_index = ?"+
							" group by leave_date,leave_info_index ";
							
			PreparedStatement pstGetPrevLeavesNotCredited = dbOP.getPreparedStatement(strSQLQuery);
			pstGetPrevLeavesNotCredited.setString(1, strEmpIndex);
			pstGetPrevLeavesNotCredited.setString(2, strSQLDateFrom);
			pstGetPrevLeavesNotCredited.setString(3, strSalIndex);
			
			rs = pstGetPrevLeavesNotCredited.executeQuery();
			
			while(rs.next()){
				vLeaveDates.addElement(rs.getDate(1));
				vLeaveDates.addElement(new Double(rs.getDouble(2)));
				vLeaveDates.addElement(rs.getString(3));
				
				dtmpDaysWPay = rs.getDouble(2);
				dDaysWPay += dtmpDaysWPay;
				
				
			}
			rs.close();
			 
			// Returns null when the credited total is zero or less.
			if(dDaysWPay <= 0d)
			{
				strErrMsg = "No result found.";
				return null;
			}
			
			vRetResult.addElement(new Double(dDaysWPay));
			vRetResult.addElement(vLeaveDates);
			return vRetResult;
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			
			
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;

			ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalary.java","getCreditedLeaveOnSalary(..)");
			System.out.println(strSQLQuery);
			 sqlE.printStackTrace();
			return null;
		}
		catch(Exception ex){
			strErrMsg = "Error in connection. Please try again.";
			
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;

			ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalary.java","getCreditedLeaveOnSalary(..)");
			System.out.println(strSQLQuery);
			 ex.printStackTrace();
			return null;
		}
	}

}
