package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PayrollConfig extends ConstructSearch
{

	private String strErrMsg;

/**
	* Description : Add, Edit, Remove information of Cash Gift.
	* Parameter: iAction
	* 				1 = Add
	*					2 = Edit
	*					0 = Remove
	*			 		3 = Load info for edit
	*					4 = List of all active cash gift
	* Return: Vector having details of the information.
	* 			 vector structure for 3 and 4 is given below
	*				0 - set_index
	*				1 - amount
	*				2 - Name of the cash gift
**/
	public Vector operateOnCashGift(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strSQLQuery = null;
		ResultSet rs       = null;

		Vector vRetResult = new Vector();

		WebInterface WI = new WebInterface(req);

		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}

		String strInfoIndex = WI.fillTextValue("info_index");

		if ((iAction == 0 || iAction == 2 || iAction == 3) && !isIndex(strInfoIndex)){
			strErrMsg = "Reference index is not found.";
			return null;
		}

		if (iAction == 0){
			strSQLQuery = "update pr_cash_gift set last_modified_date='"+ WI.getTodaysDate() +"',last_modified_by =" +strAuthID+
						", is_valid = 0, is_del = 1 "+
						" where set_index = "+ strInfoIndex;
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery ;
				ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PayrollConfig","operateOnCashGift(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}	

		if (iAction == 3|| iAction ==4){ 
			strSQLQuery = "select set_index, amount, gift_name from pr_cash_gift  where is_valid = 1 and is_del = 0";
			if (iAction == 3)
				strSQLQuery += " and set_index = "+strInfoIndex; 
			
			strSQLQuery += " order by gift_name desc ";
			
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				while (rs.next()) {
					vRetResult.addElement(rs.getString(1)); //set_index
					vRetResult.addElement(CommonUtil.formatFloat(rs.getString(2),true)); //currency	
					vRetResult.addElement(rs.getString(3)); //Name of gift		
				}				
				rs.close();
				if (vRetResult != null && vRetResult.size() != 0)
					return vRetResult;
				else{
					strErrMsg = "No valid cash gift found"; 
					return null;
				}	
			} catch (SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery ;
				ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PayrollConfig","operateOnCashGift(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}	
		}	

		String strGiftName  = WI.fillTextValue("gift_name");
		String strGiftAmount  = WI.fillTextValue("amount");

		if (strGiftAmount.length() == 0){
			strErrMsg = "Please enter cash gift amount";
			return null;		
		}	
		if (strGiftName.length() == 0){
			strErrMsg = "Please enter name.";
			return null;		
		}
		//escape quotes so the name can be used inside SQL string literals
		strGiftName = ConversionTable.replaceString(strGiftName,"'","''");

		/** Can't enter duplicate entry**/
		strSQLQuery = "select count(*) from pr_cash_gift where gift_name = '"+strGiftName+"' and is_valid = 1 and is_del = 0";
		if (iAction == 2) //Edit
			strSQLQuery = strSQLQuery + " and set_index <> " + strInfoIndex;	

		try {
			rs = dbOP.executeQuery(strSQLQuery);
			rs.next();
			if (rs.getInt(1) > 0){
				rs.close();
				strErrMsg = "Can't create duplicate entry.";
				return null;
			}
			else 
				rs.close();

			strGiftAmount = ConversionTable.replaceString(strGiftAmount,",","");
			if (!isNumber(strGiftAmount)){
				strErrMsg = "Please enter a valid cash gift amount";
				return null;
			}

			if (iAction == 1){ //Add
				strSQLQuery = "insert into pr_cash_gift (amount, gift_name, encoded_by, create_date)  "+
								"values ("+strGiftAmount+",'"+strGiftName+"',"+strAuthID+",'"+WI.getTodaysDate()+"')";	
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
					throw new SQLException();
			}
			else { //edit
				strSQLQuery = "update pr_cash_gift set  amount = "+strGiftAmount+", gift_name = '"+strGiftName+"', last_modified_date = '"+
					WI.getTodaysDate()+"', last_modified_by = "+strAuthID+
					" where set_index = "+strInfoIndex;
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, true) < 1)
					throw new SQLException();
			}
		} catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery ;
			ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PayrollConfig","operateOnCashGift(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}	
		return new Vector();
	}
/**
	* Description : Assign, Remove and List cash gift setting of employees
	* Parameter: iAction
	* 				1 = Assign the selected cash gift to the filtered employees
	*					0 = Delete the setting of one employee
	*					4 = List employees, with their gift if with_schedule is 1,
	*					    otherwise those without a gift setting
	* Return: Vector having details of the employees.
	*				Vector with the following structure is returned for 4
	*				0 - user index
	*				1 - ID number
	*				2 - first name
	*				3 - middle name
	*				4 - last name
	*				5 - college name
	*				6 - department name
	*				7 - length of service
	*				8 - gift name (with schedule only)
	*				9 - gift set index (with schedule only)
*/
	public Vector operateOnUserGiftSetting(DBOperation dbOP, HttpServletRequest req, int iAction) {
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		CreateTable CT = new CreateTable();
		String strOverWrite = WI.fillTextValue("is_overwrite");
		String strGiftIndex = WI.fillTextValue("gift_index");
		String strEmpIndex  = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		String strInfoIndex = WI.fillTextValue("info_index");
		String strSort = null;
		String strCon  = null;
		String strTempTable = null;
		if (!isIndex(strInfoIndex) && iAction == 0){
			strErrMsg = "Reference index is not found.";
			return null;
		}
		if (iAction == 0){
			strSQLQuery = "delete from pr_cash_gift_emp_set where user_index = " + strInfoIndex;
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery ;
				ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PReDTRME.java","operateOnUserGiftSetting(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}
		if (strGiftIndex.length() > 0 && !isIndex(strGiftIndex)){
			strErrMsg = "Please select Gift name";
			return null;
		}
		String strEmpCatg = WI.fillTextValue("employee_category");
		//If strEmpCatg length is zero - it means ALL is selected. 
		if (strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if (strEmpCatg.equals("1")) 
			strEmpCatg = " and teaching_staff = 1 ";
		else	
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";

		String [] astrFieldName = {
			"info_faculty_basic.pt_ft","info_faculty_basic.emp_type_index", 
			"info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX"};


		String []astrFieldValue = {
			WI.fillTextValue("pt_ft"), WI.fillTextValue("emp_type_index"), 
			WI.fillTextValue("c_index"),WI.fillTextValue("d_index")};
		for (int i = 0; i < astrFieldValue.length; ++i) {
			if (astrFieldValue[i] != null && astrFieldValue[i].length() > 0 && !isIndex(astrFieldValue[i])) {
				strErrMsg = "Invalid search condition.";
				return null;
			}
		}

		String []astrCon = {"=","=","=","="};

		boolean [] abolIsString = {false, false, false,false};

		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon,abolIsString);

		String [] astrSortByFieldName = {
			WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),
			WI.fillTextValue("sort_by3")};
		
		String [] astrAscDesc = {
			WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"),
			WI.fillTextValue("sort_by3_con")};
		strSort = super.constructSortByCondition(astrSortByFieldName, astrAscDesc); 
		String strEligibleCon = "";
		String strEligibleVal = WI.fillTextValue("eligibility");
		String strEligibleUnit = WI.fillTextValue("eligibility_unit");
		String strLOS = null;
		String strTodaysDate = WI.getTodaysDate(1);
		Calendar calTemp = Calendar.getInstance();
		if (strEligibleVal.length() > 0) {
			calTemp.setTime(ConversionTable.convertMMDDYYYYToDate(WI.getTodaysDate(1)));
			if (strEligibleUnit.equals("2"))
				calTemp.add( Calendar.MONTH, -1 * Integer.parseInt(strEligibleVal));
			else
				calTemp.add( Calendar.YEAR, -1 * Integer.parseInt(strEligibleVal));					
			strEligibleCon = " and doe <= '"+ ConversionTable.convertTOSQLDateFormat(calTemp.getTime()) + "'";			
		}
			
		if (WI.fillTextValue("emp_id").length() > 0 && strEmpIndex == null){
			strErrMsg = "Employee ID entered is invalid";
			return null;
		}
		if (strEmpIndex != null){
			strEmpCatg = "";
			strCon = "";
			strEligibleCon = "";
			strEmpIndex = " and info_faculty_basic.user_index = "+strEmpIndex;
		}	
		else
			strEmpIndex = "";
		if (iAction == 1) {
			if (strGiftIndex.length() == 0){
				strErrMsg = "Please select Gift name";
				return null;
			}	
			strTempTable = CT.createUniqueTable(dbOP,"(user_index int)");
			if (strTempTable == null){
				strErrMsg = "Error in Creating Temporary Table";
				return null;
			}
			dbOP.forceAutoCommitToFalse();
			strSQLQuery = "insert into "+strTempTable +" select info_faculty_basic.user_index from info_faculty_basic " +
							" join user_table on (user_table.user_index = info_faculty_basic.user_index) "+
							" where info_faculty_basic.is_valid = 1 and info_faculty_basic.is_del = 0  "+
							" and user_table.is_valid = 1 and user_table.is_del = 0 "+ 
							" and (expire_date is null or expire_date >='"+WI.getTodaysDate()+"')" +
							strEmpIndex + strEmpCatg + strCon + strEligibleCon;
			if (!strOverWrite.equals("1"))
				strSQLQuery += " and not exists(select user_index from pr_cash_gift_emp_set "+
						" where pr_cash_gift_emp_set.user_index = info_faculty_basic.user_index)";
			try {
			
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
				
				strSQLQuery = "delete from pr_cash_gift_emp_set where exists(select user_index from "+strTempTable+
							"   where pr_cash_gift_emp_set.user_index = "+strTempTable+".user_index)";
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
				
				strSQLQuery = "insert into pr_cash_gift_emp_set " +
									" select user_index, "+strGiftIndex+" from "+strTempTable;
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
			}catch (SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery ;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,"PayrollConfig","operateOnUserGiftSetting(..)");
				sqlE.printStackTrace();
				CT.dropUniqueTable(dbOP, strTempTable);
				dbOP.rollbackOP();
				System.out.println(strSQLQuery);
				return null;
			}
			CT.dropUniqueTable(dbOP, strTempTable);
			dbOP.commitOP();	
		}	

		if (iAction == 4){ //simple search.
			if (strSort.length() == 0)
				strSort = " order by lname";
			else	
				strSort += ", lname";
			if (WI.fillTextValue("with_schedule").equals("1")){
				strSQLQuery = "select pr_cash_gift_emp_set.user_index, id_number, fname, mname, lname, c_name, "+
				" d_name, doe, gift_name, pr_cash_gift_emp_set.set_index from pr_cash_gift_emp_set "+
				" join pr_cash_gift on (pr_cash_gift_emp_set.set_index = pr_cash_gift.set_index) "+
				" join user_table on (pr_cash_gift_emp_set.user_index = user_table.user_index) "+
				" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
				" left join college on (info_faculty_basic.c_index = college.c_index) "+
				" left join department on (info_faculty_basic.d_index = department.d_index) "+
				" where user_table.is_valid = 1 "+
				" and (expire_date is null or expire_date >='"+WI.getTodaysDate()+"')";
				if (strGiftIndex.length() > 0)
					strSQLQuery = strSQLQuery + " and pr_cash_gift_emp_set.set_index = "+strGiftIndex;
			}
			else{
				strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, c_name, d_name, doe  from user_table "+
					" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
					" left join college on (info_faculty_basic.c_index = college.c_index) "+
					" left join department on (info_faculty_basic.d_index = department.d_index) "+
					" where user_table.is_valid = 1 "+
					" and (expire_date is null or expire_date >='"+WI.getTodaysDate()+"')" +
					" and not exists(select user_index from pr_cash_gift_emp_set "+
					" where pr_cash_gift_emp_set.user_index = user_table.user_index) ";
			}
			strSQLQuery += strEmpIndex + strEmpCatg + strCon  + strEligibleCon + strSort;
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				while (rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));
					vRetResult.addElement(rs.getString(7));
					strLOS = ConversionTable.differenceInYearMonthDays(ConversionTable.convertMMDDYYYYToDate(strTodaysDate),rs.getDate(8),0);
					vRetResult.addElement(strLOS);
					if (WI.fillTextValue("with_schedule").equals("1")){
						vRetResult.addElement(rs.getString(9));
						vRetResult.addElement(rs.getString(10));
					}
				}
				rs.close();
			}catch (SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery ;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,"PayrollConfig","operateOnUserGiftSetting(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}	
		return vRetResult;
	}

	private static boolean isIndex(String strValue) {
		if (strValue == null || strValue.length() == 0)
			return false;
		try {
			Long.parseLong(strValue.trim());
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	private static boolean isNumber(String strValue) {
		if (strValue == null || strValue.length() == 0)
			return false;
		try {
			new java.math.BigDecimal(strValue.trim());
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

}
