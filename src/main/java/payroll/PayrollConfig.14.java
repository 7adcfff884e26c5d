package payroll;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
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

public class PayrollConfig extends ConstructSearch{

	private String strErrMsg;
	
	public int defSearchSize = 20;

	/**
	 * operationCode = 0-delete, 1-add, 2-edit, 3-view one, 4-view all
	 */
	
	public Vector operateOnTaxOverride(DBOperation dbOP, HttpServletRequest req, int iAction){
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();		
		WebInterface WI = new WebInterface(req);

		//authentication check is a must.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}

		
		String strInfoIndex = WI.fillTextValue("info_index");
		if((iAction == 0 || iAction == 2 || iAction == 3) && !isNumeric(strInfoIndex)){
			strErrMsg = "Invalid tax override reference.";
			return null;
		}
		if(iAction == 0){
			strSQLQuery = "update pr_tax_override set last_modified_date= '"+WI.getTodaysDate()+
			"', last_modified_by ="+strAuthID+", is_del = 1 "+
			" where setting_index = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnTaxOverride(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}
		
		String strEffDate = null;
		String strPercentage = null;
		String strCategory = null;
		String strStatus = null;
		String strPercentOf = null;
				
		if(iAction != 3 && iAction != 4){
			strEffDate = WI.fillTextValue("date_from");
			strPercentage = WI.fillTextValue("percent");
			strCategory = WI.fillTextValue("employee_category");
			strStatus = WI.fillTextValue("pt_ft");
			WI.fillTextValue("work_type");		

			if(strEffDate.length() == 0){
				strErrMsg = "Please enter effective date.";
				return null;
			}
			if(strPercentage.length() == 0){
				strErrMsg = "Please enter percentage";
				return null;
			}			
			strEffDate = ConversionTable.convertTOSQLDateFormat(strEffDate);
			if(strEffDate == null){
				strErrMsg = "Date is in wrong format.";
				return null;
			}
			if(!isNumeric(strCategory)){
				strErrMsg = "Employee category is invalid.";
				return null;
			}
			if(!isNumeric(strStatus)){
				strErrMsg = "Employment status is invalid.";
				return null;
			}
			
			strSQLQuery = "select count(*) from pr_tax_override where effective_date = '"+strEffDate+"' and is_del = 0 ";
			strSQLQuery = strSQLQuery + " and ((category = "+strCategory+" and status = "+strStatus+")"+
			"   or (category = 2 and status = 3) or (category = 2 and status = "+strStatus+")"+
			"   or (category = "+strCategory+" and status = 3) )";
			if(iAction == 2)
				strSQLQuery = strSQLQuery + " and setting_index <> "+strInfoIndex;
				
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				rs.next();
				if(rs.getInt(1) > 0){
					rs.close();
					strErrMsg = "Conflict in setting found. Please check your values.";
					return null;
				}
				rs.close();
			
				strPercentage = ConversionTable.replaceString(strPercentage, ",", "");
				if(!isNumeric(strPercentage)){
					strErrMsg = "Percentage is invalid.";
					return null;
				}
				if(iAction == 1){
					strSQLQuery = "insert into pr_tax_override "+
					" (effective_date, percentage, percent_of,  category, status, encoded_by, create_date) "+
					" values ('"+strEffDate+"',"+strPercentage+", "+strPercentOf+", "+strCategory+", "+
					strStatus+", "+strAuthID+", '"+WI.getTodaysDate()+"')";
					if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
						throw new SQLException();
				}else{
					strSQLQuery = "update pr_tax_override set "+			
					" effective_date = '"+strEffDate+"', percentage = "+strPercentage+
					", percent_of = "+strPercentOf+", category = "+strCategory+
					", status = "+strStatus+", last_modified_date = '"+WI.getTodaysDate()+"'"+
					", last_modified_by = "+strAuthID+" where setting_index = "+strInfoIndex ;
					if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, true) < 1)
						throw new SQLException();				
				}
			}catch(SQLException sqlE){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnTaxOverride(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}
			return new Vector();
		}
		//view one / view all.
		strSQLQuery = "select setting_index, category, status, effective_date, percentage, percent_of "+
					  " from pr_tax_override where is_del = 0 ";
		
		if(iAction == 3)
			strSQLQuery +=  " and setting_index = "+strInfoIndex;
		
		strSQLQuery += " order by effective_date desc ";
						
		try{
			rs = dbOP.executeQuery(strSQLQuery);			
			while(rs.next()){
				vRetResult.addElement(rs.getString(1));	 //0					
				vRetResult.addElement(rs.getString(2));	 //1
				vRetResult.addElement(rs.getString(3));	 //2
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(4)));	 //3
				vRetResult.addElement(CommonUtil.formatFloat(rs.getString(5), true));	 //4
				vRetResult.addElement(rs.getString(6));  //5
			}
			rs.close();
			
			if(vRetResult == null || vRetResult.size() ==0){
				strErrMsg = "No valid tax override found";
				return null;
			}
		
		}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnTaxOverride(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}										
		return vRetResult;
	}

	public Vector operateOnSalaryFloor(DBOperation dbOP, HttpServletRequest req, int iAction){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}

		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;

		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		String strSort = null;
		String strCon = null;
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";

		//check teaching or non teaching category.
		String strEmpCatg = WI.fillTextValue("employee_category");
		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if(strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else	
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";

					
		String[] astrFieldName  = {"info_faculty_basic.pt_ft", "info_faculty_basic.emp_type_index", 
									"info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"), WI.fillTextValue("emp_type_index"),
		 							WI.fillTextValue("c_index"), WI.fillTextValue("d_index") };
		String[] astrCon        = {"=", "=", "=", "="};
		boolean[] abolIsString  = {false, false, false, false};
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		if(WI.fillTextValue("dept_filter").length() > 0)
			strCon +=" and department.d_name like '"+ConversionTable.replaceString(WI.fillTextValue("dept_filter"), "'", "''")+"%' ";
		
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")};
		strSort = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		
		if(WI.fillTextValue("emp_id").length() > 0){
			if(strEmpIndex == null){
				strErrMsg = "Employee ID entered is invalid";
				return null;
			}
		}
		if(strEmpIndex != null){
			strEmpCatg = "";
			strCon = "";
			strEmpIndex = " and info_faculty_basic.user_index = "+strEmpIndex;
		}else
			strEmpIndex = "";
		
		if(iAction == 1 || iAction == 0){
			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
			PreparedStatement pstInsert = null;
			PreparedStatement pstUpdate = null;
						
			String strAmount = null;
			try{
				strSQLQuery = "insert into pr_salary_floor(user_index, amount) values (?, ?)";
				pstInsert = dbOP.getPreparedStatement(strSQLQuery);

				if(iAction == 1)
					strSQLQuery = "update pr_salary_floor set amount = ?  where user_index = ?";
				else
					strSQLQuery = "delete from pr_salary_floor where user_index = ?";
				pstUpdate = dbOP.getPreparedStatement(strSQLQuery);
					
				for(int i = 1; i < iMaxItems; ++i){
					strEmpIndex = WI.fillTextValue("user_"+i);
					strAmount = WI.getStrValue(WI.fillTextValue("amount_"+i),"0");
					
					if(WI.fillTextValue("save_"+i).length() == 0)
						continue;

					if(!WI.fillTextValue("with_schedule").equals("1")){
						if(Double.parseDouble(strAmount) > 0d){
							pstInsert.setString(1, strEmpIndex);
							pstInsert.setString(2, strAmount);
							pstInsert.executeUpdate();
						}
					}else{
						if(iAction == 1){
							pstUpdate.setString(1, strAmount);
							pstUpdate.setString(2, strEmpIndex);
						}else
							pstUpdate.setString(1, strEmpIndex);
						
						pstUpdate.executeUpdate();
					}
				}
			}
			catch(SQLException sqlExp){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalary", "operateOnSalaryFloor(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;
			}
		}
				
		//view list.
		if(iAction == 4){
			if(strSort.length() == 0)
				strSort = " order by lname";
			else
				strSort += ", lname";
			
			if(WI.fillTextValue("with_schedule").equals("1")){
				strSQLQuery = 	" select pr_salary_floor.user_index, id_number, fname, mname, lname, c_name, " +	
					" d_name, amount, null from pr_salary_floor "+ 
					" join user_table on (pr_salary_floor.user_index = user_table.user_index)" + 
					" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)" + 
					" left join college on (info_faculty_basic.c_index = college.c_index)" + 
					" left join department on (info_faculty_basic.d_index = department.d_index)"+
					" where user_table.is_valid = 1 and user_table.is_del = 0 "+
					" and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"')";
			} else{
				strSQLQuery = " select  user_table.user_index, id_number, fname, mname, "+
				  " lname, c_name, d_name, null, salary_amt "+
				  " from user_table " +
				  " join pr_salary_main on pr_salary_main.user_index=user_table.user_index " +
				  " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)" +
				  " left join college on (info_faculty_basic.c_index = college.c_index)" +
				  " left join department on (info_faculty_basic.d_index = department.d_index)"+
				  " where user_table.is_valid = 1 "+
				  " and user_table.is_del = 0 " +
				  " and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') "+
				  " and not exists( "+
				  " select user_index from pr_salary_floor "+
				  " where pr_salary_floor.user_index = user_table.user_index) "+
				  " and ( SALARY_AMT > 0 "+
				  " and pr_salary_main.is_valid = 1 "+
				  " and pr_salary_main.is_del = 0 ) ";
			}
			
			strSQLQuery += strEmpIndex+strEmpCatg+strCon + strSort;
		
			try{
				//to view print page. 
				if(WI.fillTextValue("view_all").equals("1") || WI.fillTextValue("print_page").equals("1"))
					defSearchSize = 0;

				vRetResult = executeQuery(strSQLQuery,
											9,
											dbOP,
											strJumpTo,
											defSearchSize);	
				if(vRetResult == null || vRetResult.size() ==0){
					strErrMsg = "No record found";
					return null;
				}
			}catch(SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "PayrollConfig", "operateOnSalaryFloor(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}
		return vRetResult;
	}

	private boolean isNumeric(String strValue){
		if(strValue == null || strValue.trim().length() == 0)
			return false;
		try{
			new BigDecimal(strValue.trim());
			return true;
		}catch(NumberFormatException nfe){
			return false;
		}
	}
	
}
