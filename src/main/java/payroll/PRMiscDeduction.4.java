package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import utility.ConstructSearch;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PRMiscDeduction extends ConstructSearch {
	
	private String strErrMsg = null;	
	//default search size is 15
	public int defSearchSize = 15;

public Vector operateOnRecurringDeduction(DBOperation dbOP, HttpServletRequest request, int iAction) 
{
	String strTemp = null;
	String strUserIndex = (String)request.getSession(false).getAttribute("userIndex");
	if(strUserIndex == null) {
		this.strErrMsg = "You are logged out by system. Please login again.";
		return null;
	}
	
	Vector vRetResult = new Vector();
	String strSQLQuery = null;
	ResultSet rs = null;
	WebInterface WI = new WebInterface(request);
	String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
	if(WI.fillTextValue("print_page").equals("1"))
		defSearchSize = 0;
	if(WI.fillTextValue("view_all").length() >0)
		defSearchSize = 0;
	if (strJumpTo.compareTo("0") == 0)
		strJumpTo = "1";

	//get deduction
	String strDeduction = WI.fillTextValue("deduct_index");
	if(strDeduction.length() == 0) {
		this.strErrMsg = "Please select the deduction name";
		return null;
	}
	//deduction index is put in the query as a number.
	if(!strDeduction.matches("-?\\d+")) {
		this.strErrMsg = "Invalid deduction name";
		return null;
	}

	String strEmpCatg = WI.fillTextValue("employee_category");
	if(strEmpCatg.length() == 0) 
		strEmpCatg = "";
	else {
		if(strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else	
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
	}

	//build condition -coll ,dept, etc.
	String strCon   = null;
	String[] astrFieldName ={"info_faculty_basic.pt_ft", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"};
	String[] astrFieldValue ={WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index")};
	String[] astrCon ={"=", "=", "="};
	boolean[] abolIsString = {false, false, false};
	strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
	
	if(WI.fillTextValue("dept_filter").length() > 0)
		strCon = strCon + " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";
	

	//if filter by emp id is filled up. give priority to emp id
	String strEmpID = WI.fillTextValue("emp_id");
	if(strEmpID != null && strEmpID.length() > 0) {
		//check if it is emp id
		strEmpID = dbOP.mapUIDToUIndex(strEmpID);
		if(strEmpID == null) {
			this.strErrMsg = "ID number entered "+WI.fillTextValue("emp_id")+" not valid";
			return null;
		}
		
		strCon = " and user_table.user_index = "+strEmpID;//this is for user index.		
	
	}//end of if strEmpID is not null. 
	
	String strSortCon  = null;
	String[] astrSortByFieldName ={WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")};
	String[] astrAscDesc ={WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")};
	strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
	if(strSortCon.length() == 0)
		strSortCon = " order by lname ";


	/** do get query here  which is used to display. */
	if(iAction == 4)
	{
		try
		{
			String strEmpStatus = WI.fillTextValue("account_stat");
			String strIndexes = null;
			String strSchCode = dbOP.getSchoolIndex();
			
			strSQLQuery = "select group_index from pr_group_proc where user_index = "+strUserIndex;
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				if(strIndexes == null)
					strIndexes = rs.getString(1);
				else
					strIndexes+= ", "+rs.getString(1);
			}rs.close();
		
			
			if(WI.fillTextValue("with_schedule").equals("1")) {
				strSQLQuery = " select pr_post_deduct.user_index, id_number, fname, mname, lname, c_name,  d_name, amount, "+
			"is_deducted, post_deduct_index, misc_note, null, null, null from user_table  "+
			"join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)  "+
			"join pr_post_deduct on (user_table.user_index = pr_post_deduct.user_index)  "+
			"left join college on (info_faculty_basic.c_index = college.c_index)  "+
			"left join department on (info_faculty_basic.d_index = department.d_index)  "+
			"where user_table.is_valid = 1 and user_table.is_del = 0  and pre_deduct_index = "+strDeduction
			+strEmpCatg+strCon+" and pr_post_deduct.is_valid = 1 ";
				
				if(WI.fillTextValue("show_stopped").length() > 0)
					strSQLQuery += " and is_deducted = 3 ";
				else
					strSQLQuery += " and is_deducted = 2 "; 
		
				if(WI.fillTextValue("hide_zero").length() > 0)
					strSQLQuery += " and amount > 0";
			}
			else{
				strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, c_name,   d_name, null, null, null, null, null, null, null "+
				" from user_table  "+
				"join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)  " +
				"left join college on (info_faculty_basic.c_index = college.c_index)  " +
				"left join department on (info_faculty_basic.d_index = department.d_index)  "+
				"where user_table.is_valid = 1 and user_table.is_del = 0  " +
				"and not exists(select user_index from pr_post_deduct    " + 
				  "where pr_post_deduct.user_index = user_table.user_index    "+ 
				  "and pre_deduct_index = "+strDeduction + "   "+ 
					"and is_valid = 1 and (is_deducted = 2 or is_deducted = 3)) "+ strEmpCatg +strCon;
			}
			//End of main Query.

			if(strEmpStatus.length() > 0){
				if(strEmpStatus.equals("1"))
					strSQLQuery += " and (expire_date is null or expire_date >= '"+
						WI.getTodaysDate()+"') ";
				else 
					strSQLQuery += " and expire_date < '"+
						WI.getTodaysDate()+"' ";
			}
			
			//group and team index are put in the query as numbers.
			if((WI.fillTextValue("group_index").length() > 0 && !WI.fillTextValue("group_index").matches("-?\\d+")) ||
				(WI.fillTextValue("team_index").length() > 0 && !WI.fillTextValue("team_index").matches("-?\\d+"))) {
				this.strErrMsg = "Invalid group or team.";
				return null;
			}
			
			if(WI.fillTextValue("group_index").length() == 0){
				if(!strSchCode.startsWith("FADI")){
					strSQLQuery += " and (not exists(select user_index from pr_emp_group      "+
								"where pr_emp_group.user_index = user_table.user_index) ";
								
				if(strIndexes != null){
					strSQLQuery += " or exists(select user_index from pr_emp_group     "+
								"where pr_emp_group.user_index = user_table.user_index     "+
								"and group_index in ("+strIndexes+"))";
				}
					strSQLQuery += ")";
				}
			}else // filter by group index.
				strSQLQuery += " and exists(select user_index from pr_emp_group     "+
								"where pr_emp_group.user_index = user_table.user_index     "+
								"and group_index = "+WI.fillTextValue("group_index")+" )";
			
			if(WI.fillTextValue("team_index").length() > 0)
				strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
							"    and ac_tun_team_member.member_index = user_table.user_index " +
							"    and team_index = "+ WI.fillTextValue("team_index")+" )";

			vRetResult = this.executeQuery(strSQLQuery +strSortCon, 14, dbOP, strJumpTo, defSearchSize);

			if(vRetResult == null || vRetResult.size() == 0) {
				this.strErrMsg = "No result found";
				return null;
			}			
			return vRetResult;
		}
		catch(SQLException sqlE)
		{
			this.strErrMsg = "Error in Connection. Please try again.";
			strTemp = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
				strTemp,"ReportPayroll","operateOnRecurringDeduction(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
    }

	/**
		Save checked rows: update scheduled deductions (stop, enable or edit amount) or insert new recurring deductions.
	*/
	if(iAction == 1){
		
		int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
		String strEmpIndex   = null;	
		PreparedStatement pstInsert=null;
		PreparedStatement pstUpdate=null;
		PreparedStatement pstCheck=null;
		
		String strAmount = null;
		String strSaveOpt = WI.fillTextValue("save_option");
		String strDedIndex = null;
		String strNote = null;
		String strSchCode=dbOP.getSchoolIndex();
		if (strSchCode == null )
			strSchCode = "";
			
		try{
			if(WI.fillTextValue("with_schedule").equals("1")) {
				strSQLQuery = "update pr_post_deduct set ";
				
				if(strSaveOpt.equals("1"))//stop payment
					strSQLQuery += " is_deducted = 3";
				else if(strSaveOpt.equals("2"))//enable deduction
					strSQLQuery += " is_deducted = 2";
				else //edit amount
					strSQLQuery += " amount = ? , payable_bal = ? , misc_note = ? ";
				
				strSQLQuery += ", last_mod_date = '"+WI.getTodaysDate()+"', last_mod_by = "+
								strUserIndex+" where post_deduct_index = ?";
												
				pstUpdate = dbOP.getPreparedStatement(strSQLQuery);
				for(int i = 1; i < iMaxItems; i++){
					strDedIndex = WI.fillTextValue("ded_index_"+i);
					strAmount   = WI.getStrValue(WI.fillTextValue("amount_"+i),"0");
					strNote 	= WI.getStrValue(WI.fillTextValue("misc_note_"+i), null);
							
					//check if checkbox is checked.
					if(WI.fillTextValue("save_"+i).length() == 0)
						continue;
					
					if(strSaveOpt.equals("1") || strSaveOpt.equals("2")) {
						pstUpdate.setString(1, strDedIndex);
						pstUpdate.executeUpdate();
					}
					else {
					
						pstUpdate.setString(1, strAmount);
						pstUpdate.setString(2, strAmount);
						pstUpdate.setString(3, strNote);
						pstUpdate.setString(4, strDedIndex);
						pstUpdate.executeUpdate();
					}
				
				
				}//end of for loop.
							
			}
			else{
				strSQLQuery = "insert into pr_post_deduct (pre_deduct_index, user_index, amount, "+
				" period_from, period_to, payable_bal, date_posted, create_date, "+
				" encoded_by, is_deducted, misc_note) values ("+strDeduction+", "+
				" ?, ?, '2005-01-01', '2005-01-01', ?, '"+WI.getTodaysDate()+"', '"+
				WI.getTodaysDate()+"', "+strUserIndex+", 2, ?)";
				pstInsert = dbOP.getPreparedStatement(strSQLQuery);
				
				//check if there is similar values.
				strSQLQuery = "select post_deduct_index from pr_post_deduct where user_index = ? "+
				" and pre_deduct_index = "+strDeduction+" and is_valid = 1 "+
				" and (is_deducted = 2 or is_deducted = 3)";
				pstCheck = dbOP.getPreparedStatement(strSQLQuery);
				
				int iIndex = 0;
				for(int i = 1; i < iMaxItems; i++){
					strEmpIndex   = WI.fillTextValue("user_"+i);
					strEmpID   = WI.fillTextValue("emp_id_"+i);
					strAmount   = WI.getStrValue(WI.fillTextValue("amount_"+i),"0");
					strNote 	= WI.getStrValue(WI.fillTextValue("misc_note_"+i), null);
					iIndex = 0;
					
					//check if checkbox is checked.
					if(WI.fillTextValue("save_"+i).length() == 0)
						continue;
					
					//skip if amount is zero or less, unless school is UC
					if(Double.parseDouble(strAmount) <= 0d && !strSchCode.startsWith("UC"))
						continue;
						
					//check if similar value is already inserted.
					pstCheck.setString(1, strEmpIndex);
					rs = pstCheck.executeQuery();
					if(rs.next())
						iIndex = rs.getInt(1);
					rs.close();
					
					//if iIndex > 0, means, similar record already exists. skip and inform operator
					if(iIndex > 0){
						if(this.strErrMsg == null)
							this.strErrMsg = "Already has recurring deduction : "+strEmpID;
						else
							this.strErrMsg += "<br>Already has recurring deduction : "+strEmpID;
						continue;
					}
					
				
					pstInsert.setString(1, strEmpIndex);
					pstInsert.setString(2, strAmount);
					pstInsert.setString(3, strAmount);
					pstInsert.setString(4, strNote);
					pstInsert.executeUpdate();					
				
				}//end of for loop.
			}
			
			if(this.strErrMsg == null)
				return vRetResult;
			return null;
			
			
		}catch(SQLException sqlExp){
			this.strErrMsg = "Error in connection. Please try again.";
			strTemp = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery",
				strTemp,"PRSalary","operateOnRecurringDeduction(..)");
			System.out.println(strSQLQuery);
			sqlExp.printStackTrace();
			return null;
		}
	}

	return vRetResult;
}//end of method operateOnRecurringDeduction

public Vector getPostedDeductionsWithPayable(DBOperation dbOP, HttpServletRequest request) {
	Vector vRetResult = new Vector();
	WebInterface WI = new WebInterface(request);
	
	
	//page spit up here.
	String strJumpTo   = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
	
	String strSQLQuery = null;
	String strCon = null;

	if(WI.fillTextValue("print_page").compareTo("1") == 0)
		defSearchSize = 0;
	
	if(strJumpTo.compareTo("0") == 0)
		strJumpTo = "1";
	
	//get deduction
	String strDeduction = WI.fillTextValue("deduct_index");
	if(strDeduction.length() == 0) {
		this.strErrMsg = "Please select the deduction name";
		return null;
	}
	//deduction index is put in the query as a number.
	if(!strDeduction.matches("-?\\d+")) {
		this.strErrMsg = "Invalid deduction name";
		return null;
	}

	String strEmpStatus = WI.fillTextValue("account_stat");
	String strEmpID = WI.fillTextValue("emp_id");

	String[] astrFieldName ={"info_faculty_basic.c_index", "info_faculty_basic.d_index ", "is_deducted"};
	String[] astrFieldValue ={WI.fillTextValue("c_index"), WI.fillTextValue("d_index"), WI.fillTextValue("deduction_type")};
	String[] astrCon ={"=", "=", "="};
	boolean[] abolIsString = {false, false, false};
	
	int[] aiDateIndex = {7};
	
	strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

	String strEmpCatg = WI.fillTextValue("employee_category");
	if(strEmpCatg.length() == 0) 
		strEmpCatg = "";
	else {
		if(strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else	
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
	}

	//filter by account status.
	if(strEmpStatus.length() > 0){
		if(strEmpStatus.equals("1"))
			strCon += " and (expire_date is null or expire_date >= '"+
				WI.getTodaysDate()+"') ";
		else 
			strCon += " and expire_date < '"+
				WI.getTodaysDate()+"' ";
	}

	//if filter by emp id is filled up. give priority to emp id
	if(strEmpID != null && strEmpID.length() > 0) {
		//check if it is emp id
		strEmpID = dbOP.mapUIDToUIndex(strEmpID);
		if(strEmpID == null) {
			this.strErrMsg = "ID number entered "+WI.fillTextValue("emp_id")+" not valid";
			return null;
		}
		strCon = " and user_table.user_index = "+strEmpID;//this is for user index.
		strEmpCatg = "";
	}

	//sort by option
	String strSortCon  = null;
	String[] astrSortByFieldName ={WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")};
	String[] astrAscDesc ={WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")};
	strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
	if(strSortCon.length() == 0)
		strSortCon = " order by lname ";


	strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, amount, date_posted,  "+
	"payable_bal, is_finished, ref_no, max_deduction, misc_note, info_faculty_basic.c_index,  "+
	"info_faculty_basic.d_index, c_code, c_name, d_code, d_name, is_deducted, null,  null, null, "+
	"null, null, null from pr_post_deduct  "+
	" join user_table on (pr_post_deduct.user_index = user_table.user_index)  "+
	"join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)  "+
	"left join college on (info_faculty_basic.c_index = college.c_index)  "+
	"left join department on (info_faculty_basic.d_index = department.d_index)  "+
	"where pr_post_deduct.is_valid = 1 and payable_bal > 0 "+strEmpCatg + strCon+" and pre_deduct_index = "+strDeduction+" "+
	" and (IS_FINISHED = 0)"+strSortCon;
			
	try
	{
		vRetResult = this.executeQuery(strSQLQuery, 25, dbOP, strJumpTo, defSearchSize, aiDateIndex);
		if(vRetResult == null || vRetResult.size() == 0) {
			this.strErrMsg = "No result found.";
			return null;
		}

	}
	catch(SQLException sqlE)
	{
		this.strErrMsg = "Error in Connection. Please try again.";
		String strTemp = "Error in sql Query : "+strSQLQuery;
		ErrorLog.logError("Error in select query ",
			strTemp,"PRMiscDeduction","getPostedDeductionsWithPayable(..)");
		sqlE.printStackTrace();
		System.out.println(strSQLQuery);
		return null;
	}
	return vRetResult;
}//end of method getPostedDeductionsWithPayable()
}
