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

public class PRMiscDeduction extends ConstructSearch {

	private String strErrMsg;
	public int defSearchSize = 15;
	
	private boolean isNumeric(String strValue) {
		if(strValue == null || strValue.trim().length() == 0)
			return false;
		try {
			Long.parseLong(strValue.trim());
			return true;
		}
		catch(NumberFormatException nfe) {
			return false;
		}
	}
	
	/** 
	Total of the posted miscellaneous deductions per employee.
	VECTOR STRUCTURE :
	0  	- USER_INDEX
	1 	- ID_NUMBER
	2 	- FNAME
	3 	- MNAME
	4 	- LNAME
	5 	- C_NAME
	6 	- D_NAME
	7 	- C_INDEX
	8 	- D_INDEX
	9       - AMOUNT
	10      - DESCRIPTION
	11      - POST_DEDUCT_INDEX
	12 - 14 - null
	
	 
	 The filter parameter to be entered are.
	 
	 PARAMETERS :
	 		FIELDNAME							REQD		PARAM NAME
			deduction name						 Y 			deduct_index
			date from							 N 			from_date
			date to								 N 			to_date
			id number							 N 			emp_id
			employee category(teaching/non-teach)N 			employee_category
			Employment status					 N 			pt_ft
			College								 N 			c_index
			Department							 N 			d_index
			
	 
	*******************/
	public Vector getMiscDeductionTotal(DBOperation dbOP, HttpServletRequest req){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null)
		{
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
	
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		
		String strJumpTo        = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		if(WI.fillTextValue("print_page").equals("1"))
			defSearchSize = 0;
		if(WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		
		String strDeduction = WI.fillTextValue("deduct_index");
		if(strDeduction.length() == 0) 
		{
			strErrMsg = "Please select the deduction name";
			return null;
		}
		if(!isNumeric(strDeduction))
		{
			strErrMsg = "Invalid deduction name.";
			return null;
		}
		if(WI.fillTextValue("team_index").length() > 0 && !isNumeric(WI.fillTextValue("team_index")))
		{
			strErrMsg = "Invalid team.";
			return null;
		}
		
		String strEmpCatg = WI.fillTextValue("employee_category");
		if(strEmpCatg.length() == 0) 
			strEmpCatg = "";
		else if(strEmpCatg.equals("1") ) 
			strEmpCatg = " and teaching_staff = 1 ";
		else 
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
			
			
		/********************The additional info for FILTER building is begin*********/
		String strCon = null;
		 
		String[] astrFieldName = {
				"info_faculty_basic.pt_ft", "info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"),WI.fillTextValue("c_index"),WI.fillTextValue("d_index")} ;  
		String[] astrCon       = {"=","=","="};  
		boolean[] abolIsString = {false, false, false} ;   
	 	strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon,abolIsString);
		 // add the department name condition after constructCondition()
	 	if(WI.fillTextValue("dept_filter").length() > 0)
	 		strCon = strCon + " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";
		/********************The additional info for FILTER building is begin*********/
		
		String strEmpID = WI.fillTextValue("emp_id");
		if(strEmpID != null && strEmpID.length() > 0) 
		{
			strEmpID = dbOP.mapUIDToUIndex(strEmpID);
			if(strEmpID == null)
			{
				strErrMsg ="ID number entered "+WI.fillTextValue("emp_id")+" not valid";
				return null;
			}
			strCon = " and user_table.user_index = " + strEmpID;
		}	 
			
		/********************The additional info for FILTER building is begin*********/
		String strSortCon = null;
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),
										WI.fillTextValue("sort_by3")};
		String[] astrAscDesc =  {WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"),
										WI.fillTextValue("sort_by3_con")};
		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
			if(strSortCon.length() == 0)
				strSortCon =  " order by lname ";		
		/********************The additional info for FILTER building is begin*********/
		
		// now get date condition.
			String strDateCon = null;
			String strDateFrom = WI.fillTextValue("from_date");
			String strDateTo   = WI.fillTextValue("to_date");
			
			if(strDateFrom.length() > 0) 
			{
				strDateFrom       = ConversionTable.convertTOSQLDateFormat(strDateFrom);
				if(strDateFrom == null || strDateFrom.length() == 0)
				{
					strErrMsg = " Invalid date of report (begin).";
					return null;  
				}
				if(strDateTo.length() == 0)
				{
					strErrMsg = "End date is required if date from is entered";
					return null;
				}
		 }
			if(strDateTo.length() > 0)
			{
			 	strDateTo         = ConversionTable.convertTOSQLDateFormat(strDateTo);
			 	
			 	if(strDateTo == null || strDateTo.length() == 0)
			 	{
			 		strErrMsg = " Invalid date of report (end).";
					return null;  
				}
			 	if(strDateFrom.length() > 0)	
			 		strDateCon = " and date_payment >= '"+strDateFrom+"' and date_payment <='"+strDateTo+"'";
			 	else
			 		strDateCon = " and date_payment <='"+strDateTo+"'";
			}
			if(strDateFrom.length() == 0 && strDateTo.length() == 0) 
				strDateCon = " and date_payment <= '"+WI.getTodaysDate()+"'";
		try
		{
			strSQLQuery = "select pr_post_deduct.user_index, id_number, fname, mname, lname, "+
						" c_name, d_name, info_faculty_basic.c_index, info_faculty_basic.d_index, "+
						" sum(ded_amount), misc_note, pr_post_deduct.post_deduct_index, null, "+
						" null, null from pr_post_deduct "+
						" join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = pr_edtr_salary_othded.post_deduct_index) "+
						" join user_table on (pr_post_deduct.user_index = user_table.user_index) "+
						" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
						" left join college on (info_faculty_basic.c_index = college.c_index) "+
						" left join department on (info_faculty_basic.d_index = department.d_index) "+
						" where pr_post_deduct.is_valid = 1 and pr_edtr_salary_othded.is_valid = 1 "+
						" and pr_post_deduct.pre_deduct_index = "+ strDeduction+
						" and (is_deducted = 2 or is_deducted = 3) "+strCon+strEmpCatg+strDateCon;
			//account status: 1 = not yet expired, else expired
			String strEmpStatus = WI.fillTextValue("account_stat");
			if(strEmpStatus.length() > 0) {
				if(strEmpStatus.equals("1"))
					strSQLQuery += " and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') ";
				else	
					strSQLQuery += " and expire_date < '"+WI.getTodaysDate()+"' ";
			}
			
				if(WI.fillTextValue("team_index").length() > 0) {
					strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
						" and member_index = user_table.user_index "+
						" and team_index = "+WI.fillTextValue("team_index")+" )";
				}	
			
			strSQLQuery +=" group by pr_post_deduct.user_index, id_number, fname, "+
						" mname, lname, c_name, d_name, info_faculty_basic.c_index, "+
						" info_faculty_basic.d_index, misc_note, pr_post_deduct.post_deduct_index "+
						" order by lname, fname";
			
			vRetResult = executeQuery(strSQLQuery,15, dbOP, strJumpTo, defSearchSize);
			if(vRetResult == null || vRetResult.size() == 0)
			{
				strErrMsg = "No result found";
				return null;
			}
			
			return vRetResult;
		}
		catch (SQLException sqlE)
		{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "PRMiscDeduction","getMiscDeductionTotal(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		
	}
	
	public Vector getRecurringDetails(DBOperation dbOP, HttpServletRequest req, String strPostIndex)
	{
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null)
		{
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;
		
		WebInterface WI = new WebInterface(req);
	
		String strJumpTo        = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		if(WI.fillTextValue("view_all").length() > 0 || WI.fillTextValue("print_page").length() > 0)
			defSearchSize = 0;
		
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		
		if(strPostIndex == null || strPostIndex.length() == 0) 
			strPostIndex = WI.fillTextValue("post_deduct_index");
		if(!isNumeric(strPostIndex))
		{
			strErrMsg = "Invalid deduction reference.";
			return null;
		}
			
		try
		{
			Vector vEmpInfo = new Vector();
			strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, c_name, d_name, "+
						" emp_type_name, info_faculty_basic.c_index, info_faculty_basic.d_index "+
						" from user_table "+
						" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
						" join hr_employment_type on (hr_employment_type.emp_type_index = info_faculty_basic.emp_type_index) "+
						" left join college on (info_faculty_basic.c_index = college.c_index) "+
						" left join department on (info_faculty_basic.d_index = department.d_index) "+
						" where exists(select * from pr_post_deduct where is_valid = 1 "+
						"   and pr_post_deduct.user_index = user_table.user_index "+
						"   and post_deduct_index = "+strPostIndex+")";
			
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
			{
				vEmpInfo.addElement(rs.getString(1));//0
				vEmpInfo.addElement(rs.getString(2));
				vEmpInfo.addElement(rs.getString(3));
				vEmpInfo.addElement(rs.getString(4));
				vEmpInfo.addElement(rs.getString(5));
				vEmpInfo.addElement(rs.getString(6));
				vEmpInfo.addElement(rs.getString(7));
				vEmpInfo.addElement(rs.getString(8));
				vEmpInfo.addElement(rs.getString(9));
				vEmpInfo.addElement(rs.getString(10));
			}	
			rs.close();

			int[] aiDateIndex = {3};
			strSQLQuery = "select oth_ded_index, ded_amount, date_payment, null, null, null, null, null "+
						" from pr_edtr_salary_othded where is_valid = 1 "+
						" and post_deduct_index = "+strPostIndex+" order by date_payment";
			vRetResult = executeQuery(strSQLQuery,8, dbOP, strJumpTo, defSearchSize,aiDateIndex);

			if(vRetResult == null || vRetResult.size() == 0)
			{
				strErrMsg = "No result found";
				return null;
			}

			vRetResult.insertElementAt(vEmpInfo, 0);
			
			return vRetResult;
		}
		catch (SQLException sqlE)
		{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll","searchAddlPay(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		
	}

	/**
	Return type - 
	Vector, 15 elements per employee
	0  - user_index (Long)
	1  - id #
	2  - fname
	3  - mname
	4  - lname
	5  - college name
	6  - department name
	7  - c_index
	8  - d_index
	9  - null
	10 - misc_note
	11 - post_deduct_index
	12 - Vector of deductions for the year : sort key (Integer), amount, month_of, sal_period
	13 - 14 - null

**/
	public Vector getEmpDetailedRecurring(DBOperation dbOP, HttpServletRequest req) {
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null)
		{
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
	
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		
		String strJumpTo        = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		if(WI.fillTextValue("print_page").equals("1"))
			defSearchSize = 0;
		if(WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;
		
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		
		String strDeduction = WI.fillTextValue("deduct_index");
		if(strDeduction.length() == 0) 
		{
			strErrMsg = "Please select the deduction name";
			return null;
		}
		if(!isNumeric(strDeduction))
		{
			strErrMsg = "Invalid deduction name.";
			return null;
		}
		if(WI.fillTextValue("team_index").length() > 0 && !isNumeric(WI.fillTextValue("team_index")))
		{
			strErrMsg = "Invalid team.";
			return null;
		}
		if(!isNumeric(WI.fillTextValue("year_of")))
		{
			strErrMsg = "Invalid year.";
			return null;
		}
		
		String strEmpCatg = WI.fillTextValue("employee_category");
		if(strEmpCatg.length() == 0) 
			strEmpCatg = "";
		else if(strEmpCatg.equals("1") ) 
			strEmpCatg = " and teaching_staff = 1 ";
		else 
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
			
		/********************The additional info for FILTER building is begin*********/
		String strCon = null;
		String[] astrFieldName = {
				"info_faculty_basic.pt_ft", "info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"),WI.fillTextValue("c_index"),WI.fillTextValue("d_index")} ;  
		String[] astrCon       = {"=","=","="};  
		boolean[] abolIsString = {false, false, false} ;   
	 	strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon,abolIsString);
		 // add the department name condition after constructCondition()
	 	if(WI.fillTextValue("dept_filter").length() > 0)
	 		strCon = strCon + " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";		
	 	String strEmpStatus = WI.fillTextValue("account_stat");
	 	if(strEmpStatus.length() > 0) {
	 		if(strEmpStatus.equals("1"))
	 			strCon += " and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') ";
	 		else	
	 			strCon += " and expire_date < '"+WI.getTodaysDate()+"' ";
	 	}
	 	
		String strEmpID = WI.fillTextValue("emp_id");
		if(strEmpID != null && strEmpID.length() > 0) 
		{
			strEmpID = dbOP.mapUIDToUIndex(strEmpID);
			if(strEmpID == null)
			{
				strErrMsg ="ID number entered "+WI.fillTextValue("emp_id")+" not valid";
				return null;
			}
			strCon = " and user_table.user_index = " + strEmpID;
			strEmpCatg = "";
		}	 
			
		
		try
		{
			int[] aiLongIndex = {1};
			String strYearOf = WI.fillTextValue("year_of");
			strSQLQuery = "select pr_post_deduct.user_index, id_number, fname, mname, lname, "+
						" c_name, d_name, info_faculty_basic.c_index, info_faculty_basic.d_index, "+
						" null, misc_note, pr_post_deduct.post_deduct_index, null, "+
						" null, null from pr_post_deduct "+
						" join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = pr_edtr_salary_othded.post_deduct_index) "+
						" join user_table on (pr_post_deduct.user_index = user_table.user_index) "+
						" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
						" left join college on (info_faculty_basic.c_index = college.c_index) "+
						" left join department on (info_faculty_basic.d_index = department.d_index) "+
						" where pr_post_deduct.is_valid = 1 and pr_edtr_salary_othded.is_valid = 1 "+
						" and pr_post_deduct.pre_deduct_index = "+ strDeduction+
						" and (is_deducted = 2 or is_deducted = 3) "+strCon+strEmpCatg;
			
				if(WI.fillTextValue("team_index").length() > 0) {
					strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
						" and member_index = user_table.user_index "+
						" and team_index = "+WI.fillTextValue("team_index")+" )";
				}	
			
				strSQLQuery += " and exists(select * from pr_edtr_salary_othded where is_valid = 1"+
				"    and pr_post_deduct.post_deduct_index = pr_edtr_salary_othded.post_deduct_index"+
				"    and date_payment >= '"+strYearOf+"-01-01' and date_payment <= '"+strYearOf+"-12-31') ";
				
				
			strSQLQuery +=" group by pr_post_deduct.user_index, id_number, fname, "+
						" mname, lname, c_name, d_name, info_faculty_basic.c_index, "+
						" info_faculty_basic.d_index, misc_note, pr_post_deduct.post_deduct_index "+
						" order by c_name, d_name, lname, fname";
			
			vRetResult = executeQuery(strSQLQuery,15, dbOP, strJumpTo, defSearchSize,null,aiLongIndex);
			if(vRetResult == null || vRetResult.size() == 0)
			{
				strErrMsg = "No result found";
				return null;
			}
			Vector vDetails = new Vector();
			// 0 - user_index (Long)
			// 1 - sort key : month_of + "000" + sal_period (Integer)
			// 2 - total ded_amount
			// 3 - month_of
			// 4 - sal_period
			strSQLQuery = "select pr_edtr_salary.user_index, sum(ded_amount), month_of, sal_period "+
						" from pr_edtr_salary_othded "+
						" join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_othded.salary_index) "+
						" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
						" join pr_edtr_sal_period on (pr_edtr_sal_period.sal_period_index = pr_edtr_manual.sal_period_index) "+
						" where year_of = "+strYearOf+" and pr_edtr_salary_othded.is_valid = 1 "+
						
						" and exists(select pr_post_deduct.pre_deduct_index from preload_deduction "+
						"   join pr_post_deduct on (pr_post_deduct.pre_deduct_index = preload_deduction.pre_deduct_index) "+
						"   where pr_post_deduct.pre_deduct_index = "+strDeduction+
						"   and pr_post_deduct.post_deduct_index =  pr_edtr_salary_othded.post_deduct_index "+
						"   and pr_post_deduct.is_valid = 1)"+
						
						" group by pr_edtr_salary.user_index, month_of, sal_period ";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vDetails.addElement(new Long(rs.getLong(1)));
				vDetails.addElement(new Integer(rs.getString(3)+"000"+rs.getString(4)));
				vDetails.addElement(rs.getString(2));
				vDetails.addElement(rs.getString(3)); 
				vDetails.addElement(rs.getString(4));
			}
			rs.close();
			
			Long lIndex = null;
			int iIndexOf = 0;
			Vector vEmpDetail = null;
			for(int i = 0; i< vRetResult.size(); i+=15) {
				vEmpDetail = new Vector();
				lIndex = (Long)vRetResult.elementAt(i);
				iIndexOf = vDetails.indexOf(lIndex);
				while(iIndexOf != -1) {
					vDetails.remove(iIndexOf);
					vEmpDetail.addElement((Integer)vDetails.remove(iIndexOf));
					vEmpDetail.addElement((String)vDetails.remove(iIndexOf));
					vEmpDetail.addElement((String)vDetails.remove(iIndexOf));
					vEmpDetail.addElement((String)vDetails.remove(iIndexOf));
					
					iIndexOf = vDetails.indexOf(lIndex);
				}
				vRetResult.setElementAt(vEmpDetail,i+12);
			}

			return vRetResult;
		}
		catch (SQLException sqlE)
		{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll","searchAddlPay(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	}
}
