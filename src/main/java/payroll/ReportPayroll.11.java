package payroll;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import utility.ConstructSearch;
import utility.DBOperation;
import utility.WebInterface;

public class ReportPayroll extends ConstructSearch{

	public int defSearchSize = 15;

	public Vector getSalaryInfo(DBOperation dbOP, boolean isForATMListing) {
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		PreparedStatement ps = null;
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		String strCon = null;
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		double dNetTotal = 0d;
		double dGrossTotal = 0d;
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if (strSalPeriodIndex.length() == 0) {
			return null;
		}
		if (req.getParameter("print_page") != null
				&& req.getParameter("print_page").compareTo("1") == 0)
			defSearchSize = 0;

		if (strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		String strEmpCatg = WI.fillTextValue("employee_category");
		if (strEmpCatg.length() == 0) 
			strEmpCatg = "";
		else if (strEmpCatg.equals("0"))
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		else if (strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		
		String strBankIndex = WI.fillTextValue("bank_index");
		
		String[] astrFieldName = { "info_faculty_basic.pt_ft",
			"info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX" };
		String[] astrFieldValue = { toNumericValue(WI.fillTextValue("pt_ft")),
			toNumericValue(WI.fillTextValue("c_index")), toNumericValue(WI.fillTextValue("d_index")) };
		String[] astrCon = { "=", "=", "=" };
		boolean[] abolIsString = { false, false, false };
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon,
			abolIsString);

		//add department filter.. 
		if(WI.fillTextValue("dept_filter").length() > 0)
			strCon = strCon + " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";
		
		String strEmpIndex = WI.fillTextValue("emp_id");
		if (strEmpIndex.trim().length() == 0 && req.getAttribute("emp_id")!= null)
			strEmpIndex = ((String) req.getAttribute("emp_id")).trim();
		  strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
		  if (strEmpIndex != null  && strEmpIndex.length() > 0) { 
		     if (strEmpIndex == null || strEmpIndex.length() == 0) { 
		    	 strErrMsg = "Invalid employee ID"; 
		    	 return null; 
		     } 
		   strCon = " and user_table.user_index = "+strEmpIndex;
		}
		String strSortCon = null;

		String[] astrSortByFieldName = { WI.fillTextValue("sort_by1"),
		WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3") };

		String[] astrAscDesc = { WI.fillTextValue("sort_by1_con"),
		WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con") };

		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		if (strSortCon.length() == 0)
			strSortCon = " order by lname, fname";
		
		String strBank = dbOP.mapOneToOther("FA_BANK_LIST","BANK_INDEX",WI.getStrValue(strBankIndex,"0"),"BANK_NAME + ' :: ' + BRANCH"," and IS_VALID = 1");
		strBank = WI.getStrValue(strBank);
		
		try{
			// get bank account no, employee name, gross and net pay.. 
			strSQLQuery = " select pr_salary_main.bank_account, "+
						  " user_table.lname+', '+user_table.fname + ' ' +left(isnull(user_table.mname,''),1) +'.' empname, "+
						  "pr_edtr_salary.gross_salary, salary net_pay "+
						  " from user_table "+
						  " join info_faculty_basic on user_table.user_index = info_faculty_basic.user_index "+						 
						  " join  pr_edtr_manual on user_table.user_index=pr_edtr_manual.user_index "+						  
						  " join  pr_edtr_salary on pr_edtr_manual.manual_encoding_index=pr_edtr_salary.manual_encoding_index "+
						  " join pr_salary_main on pr_salary_main.user_index=user_table.user_index "+
						  " where  sal_period_index= ? "+strCon +""+strEmpCatg;
			//add here ATM condition.. 
			if(isForATMListing)
				strSQLQuery += " and is_sal_released <> 2 "+
							   " and pr_salary_main.is_del = 0 "+ 
							   " and ( pr_salary_main.validity_date_to is null OR " + 
							   " pr_salary_main.validity_date_to >= '"+WI.getTodaysDate()+"') " +
  							   " and salary > 0 ";
			
			//further condition..
			strSQLQuery+=" and pr_edtr_salary.is_valid = 1 ";
			String strATMOption = WI.fillTextValue("atm_option");
			if(strATMOption.length() > 0)
				strSQLQuery += " and is_atm = ?";
			
			if(strBankIndex.length() > 0) 
				strSQLQuery += " and bank_index = ?";			
			
			strSQLQuery += " order by user_table.lname, user_table.fname";
			 ps =  dbOP.getPreparedStatement(strSQLQuery);
			ps.setString(1, strSalPeriodIndex);
			int iParamIndex = 2;
			if(strATMOption.length() > 0)
				ps.setString(iParamIndex++, strATMOption);
			if(strBankIndex.length() > 0)
				ps.setString(iParamIndex++, strBankIndex);
			rs = ps.executeQuery();
			while (rs.next()) {
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(WI.getStrValue(rs.getString(3),"0"));
				vRetResult.addElement(WI.getStrValue(rs.getString(4),"0"));				
				dGrossTotal += Double.parseDouble(WI.getStrValue(rs.getString(3),"0"));
				dNetTotal += Double.parseDouble(WI.getStrValue(rs.getString(4),"0"));
			}
			if(!vRetResult.isEmpty()){
				vRetResult.insertElementAt(strBank,0);
				vRetResult.insertElementAt(new Double(dGrossTotal),1);
				vRetResult.insertElementAt(new Double(dNetTotal),2);
			}
		
		}catch (SQLException e) {
			System.out.println(strSQLQuery);
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vRetResult;
	}
	
	private String toNumericValue(String strValue) {
		if (strValue == null)
			return null;
		try {
			Long.parseLong(strValue.trim());
			return strValue.trim();
		} catch (NumberFormatException e) {
			return "";
		}
	}

	public boolean isEmpty(Object obj) {

		if (obj instanceof Vector) {

			return ((Vector) obj).isEmpty();

		}

		return (obj == null);

	}

	

	public boolean notEmpty(Object obj) {

		return !isEmpty(obj);

	}
	
	public Map getSalaryInfoByPeriod(DBOperation dbOP, WebInterface WI){		
		Connection connection = dbOP.getConObject();
		if(connection == null)
			return null;
		
		Map map = new HashMap();
			
		String strSalPeriodIdx = WI.fillTextValue("sal_period_index");
			 
		String emp_id = WI.fillTextValue("emp_id");
		if (emp_id.trim().length() == 0 && req.getAttribute("emp_id")!= null)
			emp_id = ((String) req.getAttribute("emp_id")).trim();
			
		try{
			
			String query = " select  pr_edtr_salary.*  "+
					 "from user_table "+
					 "join pr_edtr_manual on pr_edtr_manual.user_index=user_table.user_index "+
				     "join pr_edtr_salary on pr_edtr_salary.manual_encoding_index=pr_edtr_manual.manual_encoding_index "+
					 "where sal_period_index = ? "+
					 " and pr_edtr_manual.user_index in ( select user_index from user_table where id_number = ? ) ";
			PreparedStatement stmt = connection.prepareStatement(query);
			stmt.setString(1, strSalPeriodIdx);
			stmt.setString(2, emp_id);
			ResultSet rs = stmt.executeQuery();
			ResultSetMetaData rsmeta = rs.getMetaData();				
			int cols = rsmeta.getColumnCount();			
			if (rs.next()) {
				for (int i = 1; i <= cols; i++) {						
					Object key = rsmeta.getColumnName(i).toLowerCase();					 	
				    Object val = rs.getString(i);	
				    map.put(key, val);
				}
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return map;
	}

}
