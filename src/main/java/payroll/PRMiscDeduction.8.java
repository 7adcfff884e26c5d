package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PRMiscDeduction extends ConstructSearch{
	private String strErrMsg;

	public int defSearchSize = 15;

	public Vector operateOnBondSavingsSummary(DBOperation dbOP, HttpServletRequest req){ 
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null; 
		}
		Vector vRetResult = new Vector();
		String strSQLQuery   = null;
	
		WebInterface WI = new WebInterface(req);
			
		ResultSet rs = null;
		
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");

		if(WI.fillTextValue("print_page").equals("1"))
			defSearchSize = 0;
		if(WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;
			
		if(strJumpTo.compareTo("0") == 0) 
			strJumpTo = "1";
			
		String strDeduction = WI.fillTextValue("misc_ded_index");
		if(strDeduction.length() == 0) {
			strErrMsg = "Please select the deduction name";
			return null;
		}
		
		if(!isValidIndex(strDeduction)) {
			strErrMsg = "Invalid deduction name";
			return null;
		}
		if(WI.fillTextValue("group_index").length() > 0 && !isValidIndex(WI.fillTextValue("group_index"))) {
			strErrMsg = "Invalid group";
			return null;
		}
		if(WI.fillTextValue("team_index").length() > 0 && !isValidIndex(WI.fillTextValue("team_index"))) {
			strErrMsg = "Invalid team";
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

		String strCon = null;
		String[] astrFieldName = {"info_faculty_basic.pt_ft", "info_faculty_basic.C_INDEX",
			 "info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), 
									WI.fillTextValue("d_index")};
		String[] astrCon = {"=", "=", "="};
		boolean[] abolIsString = {false, false, false};
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
										  
		if(WI.fillTextValue("dept_filter").length() > 0)
			strCon = strCon + " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";

		//map the entered ID to the user index.
		String strEmpID = WI.fillTextValue("emp_id");
		if(strEmpID != null && strEmpID.length() > 0){
			strEmpID = dbOP.mapUIDToUIndex(strEmpID);
			if(strEmpID == null){
				strErrMsg = "ID number entered "+WI.fillTextValue("emp_id")+" not valid";
				return null;
			}
			strCon = " and user_table.user_index = "+strEmpID;
		}	
	
		String strSortCon = null;
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"),
							WI.fillTextValue("sort_by2"),
							WI.fillTextValue("sort_by3")};
		

		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), 
								WI.fillTextValue("sort_by3_con")};
		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		if(strSortCon.length() == 0)
			strSortCon = " order by lname ";
	  try	{
		  int[] aiDateIndex = {9};
		  
  		  String strEmpStatus = WI.fillTextValue("account_stat");
		  String strIndexes = null;
		  strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
		  rs = dbOP.executeQuery(strSQLQuery);
		  while(rs.next()) {
		  	if(strIndexes == null) 
				strIndexes = rs.getString(1);
			else
				strIndexes += ", "+rs.getString(1);
		  }
		  rs.close();
  		  strSQLQuery = "select pr_beginning_bond.user_index, id_number, fname, mname, lname, c_name, "+
						 "  d_name, amount_, balance_date, balance_index, "+
						 "  null, null, null, null, null, "+
						 "  null, null, null, null, null from user_table "+ 
						 "  join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
						 "  join pr_beginning_bond on (user_table.user_index = pr_beginning_bond.user_index) "+
						 "  left join college on (info_faculty_basic.c_index = college.c_index) "+
						 "  left join department on (info_faculty_basic.d_index = department.d_index) "+
						 "  where user_table.is_valid = 1 and user_table.is_del = 0 "+
						 "  and misc_ded_index = "+strDeduction+strEmpCatg+strCon+" and pr_beginning_bond.is_valid = 1 ";
						 
			if(strEmpStatus.length() > 0) {
				if(strEmpStatus.equals("1"))
					strSQLQuery += " and (expire_date is null or expire_date >= '"+
						WI.getTodaysDate()+"') ";
				else
					strSQLQuery += " and expire_date < '"+WI.getTodaysDate()+"' ";
			}
			
			//i have to add the not exists because if there is no group, general should be shown
			//if there is group, general and assigned group should be shown.
			if(WI.fillTextValue("group_index").length() == 0) {
				strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
					"      where pr_emp_group.user_index = user_table.user_index) ";
				if(strIndexes != null) {
					strSQLQuery += " or exists(select user_index from pr_emp_group "+
					" where pr_emp_group.user_index = user_table.user_index "+
					" and group_index in ("+strIndexes+"))";
				}
				strSQLQuery += ")";
			}
			else {
				strSQLQuery += " and exists(select user_index from pr_emp_group "+
					" where pr_emp_group.user_index = user_table.user_index "+
					" and group_index = "+WI.fillTextValue("group_index")+" )";
			}
			
			if(WI.fillTextValue("team_index").length() > 0) {
				strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
					" and ac_tun_team_member.member_index = user_table.user_index "+
					" and team_index = "+WI.fillTextValue("team_index")+" )";
			}

			vRetResult = executeQuery(strSQLQuery+strSortCon, 20, dbOP, strJumpTo, defSearchSize, aiDateIndex);
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No result found";
				return null;
			}
			
			PreparedStatement pstGetTtotal = null;
			Vector vReleased = new Vector();
			strSQLQuery = "select sum(ded_amount) from pr_post_deduct "+
						 " join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = pr_edtr_salary_othded.post_deduct_index) "+
						 " where pr_post_deduct.is_valid = 1 and pr_edtr_salary_othded.is_valid = 1 "+
						 " and pr_post_deduct.pre_deduct_index = "+strDeduction+
						 " and user_index = ? and date_payment >= ? ";
			pstGetTtotal = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = "select user_index, sum(released_amt) from pr_release_bond where is_valid = 1 "+
						" and misc_ded_index = "+strDeduction+" group by user_index";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vReleased.addElement(new Integer(rs.getInt(1)));
				vReleased.addElement(CommonUtil.formatFloat(rs.getDouble(2),2));
			}
			rs.close();
			int iIndexOf = 0;
			Integer iIndex  = null;
			double dReleased = 0d;
			double dDeducted = 0d;
			double dBeginning = 0d;
			for(int i = 0; i < vRetResult.size(); i+=20){
				strEmpID = (String)vRetResult.elementAt(i);
				iIndex = new Integer(strEmpID);
				dReleased = 0d; dDeducted = 0d;dBeginning = 0d;
				pstGetTtotal.setString(1, (String)vRetResult.elementAt(i));
				pstGetTtotal.setString(2, (String)vRetResult.elementAt(i+8));
				rs = pstGetTtotal.executeQuery();
				if(rs.next()){
					dDeducted = rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(dDeducted,2),i+10);
				}
				rs.close();
				dBeginning = Double.parseDouble((String)vRetResult.elementAt(i+7));
				dDeducted += dBeginning;
				vRetResult.setElementAt(CommonUtil.formatFloat(dDeducted,2),i+11);
				iIndexOf = vReleased.indexOf(iIndex);
				if(iIndexOf != -1){
					vReleased.remove(iIndexOf);
					dReleased = Double.parseDouble((String)vReleased.remove(iIndexOf));
				}
				dDeducted -= dReleased;
				vRetResult.setElementAt(CommonUtil.formatFloat(dDeducted,2),i+12);
			}
			return vRetResult;
	  }
	  catch(SQLException sqlE){
	  	strErrMsg = "Error in Connection. Please try again.";
		String strErrorToLog = "Error in sql Query : "+strSQLQuery;
		ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "PRMiscDeduction",
		"operateOnBondSavingsBalance(..)");
  		sqlE.printStackTrace();
		System.out.println(strSQLQuery);
		return null;
	  }
	}
		
	public Vector operateOnBondSavingsReleasing(DBOperation dbOP, HttpServletRequest req, int iAction){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null; 
		}
  		Vector vRetResult = new Vector();
		String strSQLQuery   = null;
	
		WebInterface WI = new WebInterface(req);
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");	
		String strDeduction = WI.fillTextValue("misc_ded_index");
		if(strDeduction.length() == 0) {
			strErrMsg = "Please select the deduction name";
			return null;
		}
		
		if(!isValidIndex(strDeduction)) {
			strErrMsg = "Invalid deduction name";
			return null;
		}
		
		if(iAction == 0){//delete.
			String strInfoIndex = WI.fillTextValue("info_index");
			if(strInfoIndex.length() == 0 || !isValidIndex(strInfoIndex)){
				strErrMsg = "Reference index missing";
				return null;
			}
			
			try{
				strSQLQuery = "select is_final from pr_release_bond where release_index = "+strInfoIndex;
				strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
				if(WI.getStrValue(strSQLQuery).equals("1")){
					strErrMsg = "Cannot delete. Release record is already finalized";
					return null;
				}
				
				strSQLQuery = "update pr_release_bond set is_valid = 0 , last_mod_by = "+strAuthID+", "+
							 "last_mod_date = '"+WI.getTodaysDate()+"' where release_index = "+strInfoIndex;
				if(dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "pr_release_bond", true) < 0)
					throw new SQLException();
			}
			catch(SQLException sqlExp){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRMiscDeduction",
				"operateOnBondSavingsReleasing(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;
			}
		}
		if(iAction == 1){//add.
			String strReleaseDate = WI.fillTextValue("release_date");
			String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
			String strAmount = WI.fillTextValue("released_amt");
			try{
				if(strEmpIndex == null || strEmpIndex.length() == 0){
					strErrMsg = "Invalid ID entered."+WI.fillTextValue("emp_id");
					return null;
				}	
				strReleaseDate = ConversionTable.convertTOSQLDateFormat(strReleaseDate);
				if(strReleaseDate == null || strReleaseDate.length() == 0){
					strErrMsg = "Invalid release date entered";
					return null;
				}
				
				strSQLQuery = "select release_date from pr_release_bond where user_index = "+strEmpIndex+
						   " and misc_ded_index = "+strDeduction+" and is_valid = 1"+
						   " and release_date <= '"+strReleaseDate+"' and is_final = 0";
						   
				strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
				if(strSQLQuery != null){
					strErrMsg = "Finalize all releases first before releasing another.";
					return null;
				}
				strAmount = WI.getStrValue(strAmount, "0");
				double dReleaseAmt = Double.parseDouble(strAmount);
				if(Double.isNaN(dReleaseAmt) || Double.isInfinite(dReleaseAmt)){
					strErrMsg = "Invalid release amount entered";
					return null;
				}
				double dBegBalance = 0d;//beginning balance.
				double dReleased = 0d;//how much has been released
				double dDeducted = 0d;//how much has been deducted from employees payroll.
				
				String strDate = null;
				ResultSet rs = null;
				strSQLQuery = " select balance_date, amount_ from pr_beginning_bond "+
							" where misc_ded_index = "+strDeduction+" and user_index = "+strEmpIndex+" "+
							" and is_valid = 1 order by balance_date desc";
				
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()){
					strDate = ConversionTable.convertTOSQLDateFormat(rs.getDate(1));
					dBegBalance = rs.getDouble(2);
				}
				rs.close();
				
				strSQLQuery = " select sum(released_amt) from pr_release_bond "+
							" where misc_ded_index ="+strDeduction+" and user_index = "+strEmpIndex+
							" and is_valid = 1"+
							" and release_date >= '"+strDate+"'";
							
				strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
				strSQLQuery = WI.getStrValue(strSQLQuery, "0");
				dReleased = Double.parseDouble(strSQLQuery);
				
				strSQLQuery = " select sum(ded_amount) from pr_edtr_salary_othded "+
							" where is_valid = 1 and date_payment >= '"+strDate+"'"+
							" and exists(select * from pr_post_deduct where is_valid = 1 "+ 				  
							"   and pr_post_deduct.post_deduct_index = pr_edtr_salary_othded.post_deduct_index"+
							"   and pre_deduct_index = "+strDeduction+"   and user_index = "+strEmpIndex+")";
				
				strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
				strSQLQuery = WI.getStrValue(strSQLQuery, "0");
				dDeducted = Double.parseDouble(strSQLQuery);
				//available balance: beginning balance plus deductions less releases.
				dDeducted += (dBegBalance - dReleased);
				if(dReleaseAmt > dDeducted){
					strErrMsg = "Insufficient funds. Max allowable amount is :"+dDeducted;
					return null;		
				}
				
				strSQLQuery = "insert into pr_release_bond (misc_ded_index, user_index, released_amt, "+ 
							" release_date, create_date, encoded_by) values ("+
							strDeduction+", "+strEmpIndex+", "+dReleaseAmt+", '"+strReleaseDate+"', '"+
							WI.getTodaysDate()+"', "+strAuthID+")";
							
				if(dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "pr_release_bond", true) < 0)
					throw new SQLException();
			}
			catch(SQLException sqlExp){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRMiscDeduction",
				"operateOnBondSavingsReleasing(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;
			}			
		}//end of add.

		return vRetResult;
	}
	public Vector generateMiscDedLedger(DBOperation dbOP, HttpServletRequest req){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null; 
		}
		Vector vRetResult = new Vector();
		String strSQLQuery   = null;
	
		WebInterface WI = new WebInterface(req);
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");

		if(WI.fillTextValue("view_all").length() > 0 || WI.fillTextValue("print_page").length() > 0)
			defSearchSize = 0;
			
		if(strJumpTo.compareTo("0") == 0) 
			strJumpTo = "1";
		
		String strEmpID = WI.fillTextValue("emp_id");
		String strEmpIndex = WI.fillTextValue("user_index");
		String strDedIndex = WI.fillTextValue("misc_ded_index");
		
		if(strDedIndex.length() == 0 || !isValidIndex(strDedIndex)){
			strErrMsg = "Deduction not found";
			return null;
		}
		if(strEmpIndex.length() == 0){
			strEmpIndex = dbOP.mapUIDToUIndex(strEmpID);
			if(strEmpIndex == null || strEmpIndex.length() == 0){
				strErrMsg = "Invalid ID number entered. "+strEmpID;
				return null;
			}	
		}
		
	
		if(!isValidIndex(strEmpIndex)){
			strErrMsg = "Invalid ID number entered. "+strEmpID;
			return null;
		}
		
		CreateTable ct = new CreateTable();
		String strTempTable = ct.createUniqueTable(dbOP, 
				" (date_ smalldatetime, amount float, order_no tinyint, is_added tinyint, "+
				" description nvarchar(256), is_final tinyint, "+
				" info_index int)");
		if(strTempTable == null){
			strErrMsg = " Unable to create a temporary storage. Please try again";
			return null;
		}
		try{
			int[] aiDateIndex = {1};
			ResultSet rs = null;
			String strBeginDate = null;
			double dBeginAmt = 0d;
			strSQLQuery = "select balance_date, amount_ from pr_beginning_bond "+
						" where misc_ded_index = "+strDedIndex+" and user_index = "+strEmpIndex+
						" and is_valid = 1 order by balance_date desc";
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				strBeginDate = ConversionTable.convertTOSQLDateFormat(rs.getDate(1));
				dBeginAmt = rs.getDouble(2);
			}
			rs.close();
			if(strBeginDate == null){
				strErrMsg = "Beginning Balance not found";
				return null;
			}
			
			strSQLQuery = "insert into "+strTempTable+
						" (date_, amount, order_no, is_added, description, is_final, info_index) "+
						" values ('"+strBeginDate+"', "+dBeginAmt+", 0, 1, 'Beginning balance', 1, null)";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
			
				
			strSQLQuery = "insert into "+strTempTable+
						" select release_date, released_amt, 2, 0, 'Release/withdrawal', is_final, release_index "+ 
						" from pr_release_bond "+
						" where misc_ded_index ="+strDedIndex+" and user_index = "+strEmpIndex+
						" and is_valid = 1 and release_date >= '"+strBeginDate+"'";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
			
			strSQLQuery = "insert into "+strTempTable+
						" select date_payment, ded_amount, 1, 1, 'Payment', 1, null from pr_edtr_salary_othded "+
						" where is_valid = 1 "+
						" and date_payment >= '"+strBeginDate+"'"+
						" and exists(select * from pr_post_deduct where is_valid = 1 "+
						"   and pr_post_deduct.post_deduct_index = pr_edtr_salary_othded.post_deduct_index"+
						"   and pre_deduct_index = "+strDedIndex+"   and user_index = "+strEmpIndex+")";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
			
			
			strSQLQuery = "select date_, amount, order_no, is_added, description, is_final, info_index, null, null, null  from "+
				strTempTable+" order by date_, order_no"; 
			
			vRetResult = executeQuery(strSQLQuery, 10, dbOP, strJumpTo, defSearchSize, aiDateIndex);
	
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "PRMiscDeduction",
			"generateMiscDedLedger(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			ct.dropUniqueTable(dbOP, strTempTable);
			return null;
		}
		ct.dropUniqueTable(dbOP, strTempTable);
		return vRetResult;
	}

	private boolean isValidIndex(String strValue) {
		if(strValue == null)
			return false;
		strValue = strValue.trim();
		if(strValue.length() == 0)
			return false;
		for(int i = 0; i < strValue.length(); ++i) {
			char c = strValue.charAt(i);
			if(c < '0' || c > '9')
				return false;
		}
		return true;
	}
}
