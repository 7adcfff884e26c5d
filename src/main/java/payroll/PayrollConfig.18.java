package payroll;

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

public class PayrollConfig extends ConstructSearch{
	private String strErrMsg;
	public int defSearchSize = 20;
	
	/**
	 * Function used to save, remove or list the employee term type.
	 */
	public Vector operateOnEmpTerm(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strSQLQuery = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");  
		
		//map the employee ID to its user index.
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		String strSort = null;
		String strCon = null;
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		String strEmpCatg = WI.fillTextValue("employee_category");
		if (strEmpCatg.length() == 0)
			strEmpCatg = "";
		else {
			if (strEmpCatg.equals("1"))
				strEmpCatg = " and teaching_staff = 1 ";
			else
				strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		}
		String strWorkType = WI.fillTextValue("work_type");
		if(strWorkType.length() == 0)
			strWorkType = " and (is_for_ci <> 1 or is_for_ci is null) ";
		else if(strWorkType.equals("0"))
			strWorkType = " and (is_for_ci = 0 or is_for_ci is null) ";
		else {
			if (!isNumericValue(strWorkType)) {
				strErrMsg = "Invalid work type";
				return null;
			}
			strWorkType = " and is_for_ci = "+strWorkType;
		}
		String[] astrFieldName = {"info_faculty_basic.pt_ft", "info_faculty_basic.emp_type_index", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"),WI.fillTextValue("emp_type_index"), WI.fillTextValue("c_index"),WI.fillTextValue("d_index")};
		String[] astrCon = {"=", "=", "=", "="};
		boolean[] abolIsString = {false, false, false,false};
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

		if(WI.fillTextValue("dept_filter").length() > 0)
			strCon += " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";
			
		//sort condition.
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")};
	 	strSort = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
	 	if (strSort == null || strSort.length() == 0)
		 	strSort = " order by lname, fname";
		
	
		if (WI.fillTextValue("emp_id").length() > 0 && strEmpIndex == null) {
			strErrMsg = "Employee ID entered is invalid";
			return null;
		}
		
		if (strEmpIndex == null)
			strEmpIndex = "";
		else {
			strEmpCatg = "";
			strCon = "";
			strEmpIndex = " and info_faculty_basic.user_index = "+strEmpIndex;
		}
		
		if(iAction == 1 || iAction == 0){
			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
			PreparedStatement pstInsert = null, pstUpdate = null;
			String strTermType = WI.fillTextValue("term_type");
			PreparedStatement pstCheck = null;
			String strCheck = null;
			ResultSet rs = null;
			
			try{
				strSQLQuery = "select user_index from pr_emp_term_type where user_index = ? ";
				pstCheck = dbOP.getPreparedStatement(strSQLQuery);
				strSQLQuery = "insert into pr_emp_term_type(user_index, term_type) "+
							  " values (?, ?)";
				pstInsert = dbOP.getPreparedStatement(strSQLQuery);
				if(iAction == 1)
					strSQLQuery = "update pr_emp_term_type set term_type = ? where user_index = ?";
				else 
					strSQLQuery = "delete from pr_emp_term_type where user_index = ?";
					
				pstUpdate = dbOP.getPreparedStatement(strSQLQuery);
			
				
				for(int i = 1; i < iMaxItems; i++){
					strEmpIndex = WI.fillTextValue("user_"+i);
					if (WI.fillTextValue("save_"+i).length() != 0){
						if (!WI.fillTextValue("with_schedule").equals("1")){
							strCheck = null;
							pstCheck.setString(1, strEmpIndex);
							rs = pstCheck.executeQuery();
							if(rs.next())
								strCheck = rs.getString(1);
							rs.close();
							if(strCheck == null || strCheck.length() <= 0){
								pstInsert.setString(1, strEmpIndex);
								pstInsert.setString(2, strTermType);
								pstInsert.executeUpdate();
							}
						}else{
							if(iAction == 1){
								pstUpdate.setString(1, strTermType);
								pstUpdate.setString(2, strEmpIndex);
							}else
								pstUpdate.setString(1, strEmpIndex);
							pstUpdate.executeUpdate();
						}
					}
					
				}
			}catch (SQLException sqlExp) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PayrollConfig", "operateOnTaxOverridePerEmp(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;
			}
		}
		
		if(iAction  == 4 ){
			String strSearchTermType = WI.fillTextValue("search_term_type");
			if (strSearchTermType.length() > 0 && !isNumericValue(strSearchTermType)) {
				strErrMsg = "Invalid term type";
				return null;
			}
			
			if (WI.fillTextValue("view_all").equals("1"))
				defSearchSize = 0;
			if (WI.fillTextValue("with_schedule").equals("1"))
				strSQLQuery = "select pr_emp_term_type.user_index, id_number, fname, mname, lname, c_name, "+
							  " d_name, term_type, null, null from pr_emp_term_type "+
							  " join user_table on (pr_emp_term_type.user_index = user_table.user_index) "+
							  " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
							  " left join college on (info_faculty_basic.c_index = college.c_index) "+
							  " left join department on (info_faculty_basic.d_index = department.d_index) "+ 
							  " where user_table.is_valid = 1 and user_table.is_del = 0"+
							  WI.getStrValue(WI.fillTextValue("search_term_type")," and term_type = ","","");
			else
				strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, c_name, "+
							  " d_name, null, null, null from user_table "+
							  " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
							  " left join college on (info_faculty_basic.c_index = college.c_index) "+
							  " left join department on (info_faculty_basic.d_index = department.d_index) "+ 
							  " where user_table.is_valid = 1 and user_table.is_del = 0 "+
							  " and not exists(select user_index from pr_emp_term_type "+
							  "   where pr_emp_term_type.user_index = user_table.user_index)";
			
			strSQLQuery += strEmpIndex+strEmpCatg+strWorkType+strCon+strSort;
			try {				
				vRetResult = executeQuery(strSQLQuery, 10, dbOP, strJumpTo,defSearchSize);
				if (vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No Result found";
					return null;
				}
				return vRetResult;
			}catch(SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig.java", "operateOnTaxExemption(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}
		}
		return new Vector();
	}
	
	/**
	 * Function to maintain inclusive dates of each semester/quarter/etc.
	 * Table : pr_sem_dates
	 */
	public Vector operateOnSemInclusiveDates(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strSQLQuery = null; 
		java.sql.ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);

		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		String strInfoIndex = WI.fillTextValue("info_index");
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");  	
		if ((iAction == 0 || iAction == 2 || iAction == 3) && strInfoIndex.length() == 0) {
			strErrMsg = "Unable to find reference index";
			return null;
		}
		if ((iAction == 0 || iAction == 2 || iAction == 3) && !isNumericValue(strInfoIndex)) {
			strErrMsg = "Unable to find reference index";
			return null;
		}
		
		if (iAction == 0) {//remove the inclusive dates.
			strSQLQuery = "update pr_sem_dates set last_mod_date = '"+WI.getTodaysDate()+"', last_mod_by = "+strAuthID+", is_valid = 0 "+
				" where sem_date_index = "+strInfoIndex;
			if (dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"pr_sem_inc_dates",true) < 1) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "PayrollConfig", "operateOnSemInclusiveDates(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult; 
		}
		
		if (iAction != 3 && iAction != 4) {
			//convert dates to the SQL date format.
			String strDateFrom = WI.fillTextValue("date_from");
			String strDateTo = WI.fillTextValue("date_to");
			String strTerm = WI.fillTextValue("term");
			String strTermType = WI.fillTextValue("term_type");
			String strMaxUnits = WI.fillTextValue("max_units");
			String strSyFrom = WI.fillTextValue("sy_from");
			String strSyTo = WI.fillTextValue("sy_to");
			
			strDateFrom = ConversionTable.convertTOSQLDateFormat(strDateFrom);
			strDateTo = ConversionTable.convertTOSQLDateFormat(strDateTo);
			if (strDateFrom == null || strDateTo == null || strDateFrom.length() == 0 || strDateTo.length() == 0) {
				strErrMsg = "Valid dates from and to are required";
				return null;
			}
			if (ConversionTable.compareDate(WI.fillTextValue("date_from"), WI.fillTextValue("date_to")) >= 0) {
				strErrMsg = "Date to should be after date from ";
				return null;
			}
			strDateTo     = "'"+strDateTo+"'";
			strDateFrom   = "'"+strDateFrom+"'";
			
			if (strMaxUnits.length() == 0 || Integer.parseInt(strMaxUnits) < 1) {
				strErrMsg = "Please enter maximum units for the term";
				return null;
			}
			if (!isNumericValue(strTermType) || !isNumericValue(strTerm) ||
				!isNumericValue(strSyFrom) || !isNumericValue(strSyTo)) {
				strErrMsg = "Valid term and school year information are required";
				return null;
			}
			
			strSQLQuery = " and ((" + strDateFrom +" >= date_from and "+strDateFrom+" <= date_to) "
				+ " or (" +strDateTo + " >= date_from  and "+strDateTo+" <= date_to) "
				+ " or (date_from > " +strDateFrom + " and date_from < "+strDateTo+")) "
				+" and is_valid = 1 and term_type = "+strTermType;
			if (iAction == 2) //editing existing period.
				strSQLQuery = strSQLQuery + " and sem_date_index <> " + strInfoIndex;
			strSQLQuery  = dbOP.mapOneToOther("pr_sem_dates","is_valid", "1","term",strSQLQuery);
			if (strSQLQuery != null) {
				strErrMsg = "Overlapping date found";
				return null;
			}
			
			try{
				if (iAction == 1) {
					strSQLQuery = "insert into pr_sem_dates (term_type, term, date_from, date_to, "+
								  " created_by, create_date, max_units, sy_from_, sy_to_) values ("+
								  strTermType+", "+strTerm+", "+strDateFrom+", "+strDateTo+", "+
								  strAuthID+", '"+WI.getTodaysDate()+"', "+strMaxUnits+", "+
								  strSyFrom+", "+strSyTo+")";
					if (dbOP.executeUpdateWithTrans(strSQLQuery, null,null, false) < 1)
						throw new SQLException();
				}else {
					strSQLQuery = "update pr_sem_dates set date_from = "+strDateFrom+", date_to = "+
								  strDateTo+", term_type = "+strTermType+", term = "+strTerm+
								  ", max_units = "+strMaxUnits+", sy_from_ = "+strSyFrom+
								  ", sy_to_ = "+strSyTo+", last_mod_date =' "+WI.getTodaysDate()+"', last_mod_by = "+strAuthID+
								  " where sem_date_index = "+strInfoIndex;
					if (dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex,"pr_sem_dates", true) < 1)
						throw new SQLException();
				}
			}catch(SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "PayrollConfig", "operateOnSemInclusiveDates(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}
			return new Vector();
		}	
		
		//view one record (3) or all records (4).
		if (iAction == 3 || iAction == 4) {
			String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
			if(strJumpTo.compareTo("0") == 0)
				strJumpTo = "1";
				
			int[] aiDateIndex = {4,5};
			strSQLQuery = "select sem_date_index, term_type, term, date_from, date_to, max_units, "+
				" sy_from_, sy_to_ from pr_sem_dates where is_valid = 1";
			if (iAction == 3) 
				strSQLQuery += " and sem_date_index = " + strInfoIndex;
			strSQLQuery += " order by term_type, term ";
			try {
				vRetResult = executeQuery(strSQLQuery, 8, dbOP, strJumpTo,defSearchSize, aiDateIndex);
				if (vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = " No record found";
					return null;
				}
			}catch(SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "PayrollConfig", "operateOnSemInclusiveDates(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}
		}
		
		return vRetResult;
	}
	
	public Vector operateOnContributionBasis(DBOperation dbOP, HttpServletRequest req, int iAction) {
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		java.sql.ResultSet rs = null;
		WebInterface WI = new WebInterface(req);

        String[] astrContibutions  = {"SSS_BASIS", "PHIC_BASIS", "PERAA_BASIS", "GSIS_BASIS" };
		String strTemp = null;
		if (iAction == 3){
			try{
				int i = 0;
				int iIndexOf = 0;
				for(i = 0;i < astrContibutions.length ; i++){
					vRetResult.addElement(astrContibutions[i]);
					vRetResult.addElement(null);
				}
				
				strSQLQuery = "select prop_name, prop_val from read_property_file "+
							  " where (prop_name = 'SSS_BASIS' or prop_name = 'PHIC_BASIS' "+
							  " or prop_name = 'PERAA_BASIS' or prop_name = 'GSIS_BASIS')";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					iIndexOf = vRetResult.indexOf(rs.getString(1));
					if(iIndexOf != -1)
					{
						strTemp = rs.getString(2);
						if(strTemp.equals("4"))
							strTemp = "3";
						vRetResult.setElementAt(strTemp,iIndexOf+1);
					}
				}
				rs.close();
				
				//insert the default basis for properties not yet saved.
				PreparedStatement pstInsert = null;
				strSQLQuery = "insert into read_property_file(prop_name, prop_val, is_higher_edu) "+
							   " values (?, ?, 1)";
				pstInsert = dbOP.getPreparedStatement(strSQLQuery);
				
				for(i = 0; i < vRetResult.size(); i+= 2){
					if(vRetResult.elementAt(i+1) == null){
						pstInsert.setString(1, (String)vRetResult.elementAt(i));
						if(i == 0){
							pstInsert.setString(2, "3");
							vRetResult.setElementAt("3",i+1);
						}else{
							pstInsert.setString(2, "2");
							vRetResult.setElementAt("2",i+1);
						}
						pstInsert.executeUpdate();
					}
				}
			}catch(SQLException sqle){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in INSERT query OverTime TABLE", strErrorToLog, "operateOnContributionBasis", "");
				sqle.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}else if (iAction == 1){
			String strSSS   = WI.getStrValue(WI.fillTextValue("sss_basis"),"0");
            String strPHIC  = WI.getStrValue(WI.fillTextValue("phic_basis"),"0");
            String strPERAA = WI.getStrValue(WI.fillTextValue("peraa_basis"),"0");
            String strGSIS  = WI.getStrValue(WI.fillTextValue("gsis_basis"),"0");
			if (!isNumericValue(strSSS) || !isNumericValue(strPHIC) ||
				!isNumericValue(strPERAA) || !isNumericValue(strGSIS)) {
				strErrMsg = "Invalid contribution basis";
				return null;
			}
			try{
				strSQLQuery  = "update read_property_file set prop_val = "+strSSS+
								" where prop_name = 'sss_basis'";
				if (dbOP.executeUpdateWithTrans(strSQLQuery,null,null, false) < 0)
					throw new SQLException();
					
				strSQLQuery  = "update read_property_file set prop_val = "+strPHIC+
								" where prop_name = 'phic_basis'";
				if (dbOP.executeUpdateWithTrans(strSQLQuery,null,null, false) < 0)
					throw new SQLException();
					
				strSQLQuery  = "update read_property_file set prop_val = "+strPERAA+
								" where prop_name = 'peraa_basis'";
				if (dbOP.executeUpdateWithTrans(strSQLQuery,null,null, false) < 0)
					throw new SQLException();
					
				strSQLQuery  = "update read_property_file set prop_val = "+strGSIS+
								" where prop_name = 'gsis_basis'";
				if (dbOP.executeUpdateWithTrans(strSQLQuery,null,null, false) < 0)
					throw new SQLException();
			}catch (SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "OverTime", "operateOnContributionBasis(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}
			return new Vector();
		}
		return vRetResult;
	}
	
	private boolean isNumericValue(String strValue) {
		return strValue != null && strValue.matches("-?\\d+(\\.\\d+)?");
	}

}
