package payroll;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import utility.ConstructSearch;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

// Builds the employee ATM listing: creates a temporary table of matching employees, filters them
// by bank, group, team and employer, and returns one page of the results.
public class ReportPayroll extends ConstructSearch{

	public int defSearchSize = 15;
	public Vector searchEmpATMListing(DBOperation dbOP) {

		Vector vRetResult = new Vector();
		ResultSet rs = null;
		Vector vTemp = new Vector();
		WebInterface WI = new WebInterface(super.req);


		String strSQLQuery = null;
		String strCon = null;
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strBank = null;
		String strBankAccnt = null;

		String strTemp = null;
		
		boolean bolShowFinalReport = !WI.fillTextValue("show_internal").equals("1");
		
		String strDtrManualTable = "pr_edtr_manual";
		String strSalaryTable = "pr_edtr_salary";
		
		if(!bolShowFinalReport){
			strDtrManualTable = "pr_edtr_manual_temp";
			strSalaryTable = "pr_edtr_salary_temp";
		}
		
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if(strSalPeriodIndex.length() == 0)
			return null;
			String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}

		String[] astrNumericParams = {"sal_period_index", "atm_option", "bank_index",
									  "group_index", "team_index", "employer_index"};
		for(int i = 0; i < astrNumericParams.length; ++i){
			strTemp = WI.fillTextValue(astrNumericParams[i]);
			if(strTemp.length() > 0 && !isInteger(strTemp)){
				strErrMsg = "Invalid value for " + astrNumericParams[i];
				return null;
			}
		}


		String strSchCode = dbOP.getSchoolIndex();
		if (strSchCode == null) strSchCode = "";


		//if print page i must show all the records.. 
		if(req.getParameter("print_page")!= null && req.getParameter("print_page").compareTo("1") == 0) 
					 defSearchSize = 0;
					 
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";

	
		String strEmpCatg = WI.fillTextValue("employee_category");
		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if(strEmpCatg.equals("0") )
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";	
		else if(strEmpCatg.equals("1")) 
			strEmpCatg = " and teaching_staff = 1 ";


		String strBankIndex = WI.fillTextValue("bank_index");
		String strAtmCon = "";
		strTemp = WI.fillTextValue("atm_option");
		if(strTemp.length() > 0)
			strAtmCon = " and is_atm = "+strTemp;
		
		String[] astrFieldName = {"info_faculty_basic.pt_ft",
								  "info_faculty_basic.C_INDEX",
								  "info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"),
										 WI.fillTextValue("c_index"),					
										WI.fillTextValue("d_index")};
		String[] astrCon    = {"=", "=", "="};
		boolean[] abolIsString = {false, false, false};
		
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
	
		
		if(WI.fillTextValue("dept_filter").length() > 0)
			strCon += " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";
	
		strBank = dbOP.mapOneToOther("FA_BANK_LIST","BANK_INDEX",WI.getStrValue(strBankIndex,"0"),"BANK_NAME + ' :: ' + BRANCH", " and IS_VALID = 1");
		strBank = WI.getStrValue(strBank);
		
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(WI.fillTextValue("emp_id").length() > 0 ){
			if(strEmpIndex == null || strEmpIndex.length() == 0){
				strErrMsg = "Invalid employee ID";
				return null;
			}
			strCon = " and user_table.user_index = "+strEmpIndex;
		}
		
		
		String strSortCon = null; 
		String[] astrSortByFieldName  = {WI.fillTextValue("sort_by1"),
									WI.fillTextValue("sort_by2"),
									WI.fillTextValue("sort_by3")};
		
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"),
			                         WI.fillTextValue("sort_by2_con"),
									WI.fillTextValue("sort_by3_con")};
		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		if(strSchCode.startsWith("CGH"))
			strSortCon = " order by is_for_ci, pt_ft, is_teaching_staff, lname, fname";
		
		if (strSortCon.length() == 0)	
			strSortCon = " order by lname, fname";		
			
	PreparedStatement pstGetBankAcct = null;
	PreparedStatement pstUpdateAcct = null;
	
	strBankIndex = WI.getStrValue(strBankIndex, " and bank_index = ", "","");
			
		CreateTable CT = new CreateTable();
		String strTempTable = CT.createUniqueTable(dbOP,
		"(id_number nvarchar(32), FNAME nvarchar(32), MNAME nvarchar(32),  LNAME nvarchar(32), SALARY decimal(10,2), BANK_ACCOUNT nvarchar(32),  PT_FT tinyint, is_teaching_staff tinyint, c_name nvarchar(128),  d_name nvarchar(128), user_index int, is_for_ci tinyint,  c_index int, d_index int)");
		if(strTempTable == null){
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}	
			
		String strEmployerIndex = WI.fillTextValue("employer_index");
		Vector vEmployer = null;
		vEmployer = (new PRRemittance(req)).operateOnEmployerProfile(dbOP, 3, strEmployerIndex);
		if(vEmployer == null || vEmployer.size() == 0){
			strErrMsg = "Employer profile not found";
			CT.dropUniqueTable(dbOP, strTempTable);
			return null;
		}
		
		
		String strIndexes = null;
		strSQLQuery = "select group_index from pr_group_proc where user_index = " + strAuthID;
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				if(strIndexes == null)
					strIndexes = rs.getString(1);
				else
					strIndexes += ", " + rs.getString(1);
			}
			rs.close();
			

			// only salary records still valid today count for the bank / ATM filter
			if(strBankIndex.length() > 0 || strAtmCon.length() > 0){
				strAtmCon += " and (pr_salary_main.validity_date_to is null or pr_salary_main.validity_date_to >= '" + WI.getTodaysDate()+"') ";			
			}
				
		strSQLQuery = 
			"insert into " + strTempTable +
			" select id_number, fname, mname, lname, salary, null, info_faculty_basic.pt_ft, "+
			" teaching_staff, c_name, d_name, user_table.user_index, is_for_ci, "+ 
			" info_faculty_basic.c_index, info_faculty_basic.d_index from user_table "+ 
			" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)"+
			" join  " + strDtrManualTable + "  on (user_table.user_index =  "+strDtrManualTable+" .user_index) "+  
			" join  " + strSalaryTable + "  on ( " + strDtrManualTable +" .MANUAL_ENCODING_INDEX =  "+ strSalaryTable + " .MANUAL_ENCODING_INDEX) "+  
			" join pr_edtr_sal_period on ( "+strDtrManualTable+" .SAL_PERIOD_INDEX = pr_edtr_sal_period.SAL_PERIOD_INDEX) "+ 
			" left join college on (info_faculty_basic.c_index = college.c_index) "+ 
			" left join department on (info_faculty_basic.d_index = department.d_index) "+ 
			" where  "+ strDtrManualTable + " .sal_period_index = "+strSalPeriodIndex+strCon+strEmpCatg+
			" and SALARY > 0 and  "+ strDtrManualTable + " .IS_VALID = 1 "+
			" and IS_SAL_RELEASED <> 2 "+
			" and exists(select * from pr_salary_main where is_del = 0 " + strBankIndex + 
			"   and user_table.user_index = pr_salary_main.user_index "+ strAtmCon + " ) ";

			
			if(WI.fillTextValue("group_index").length() == 0){
				strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
							 "     where pr_emp_group.user_index = user_table.user_index) ";
				if(strIndexes != null)		 
					{strSQLQuery += " or exists(select user_index from pr_emp_group "+
							 "     where pr_emp_group.user_index = user_table.user_index "+
							 "     and group_index in ("+strIndexes+"))";
					}
			 strSQLQuery += ")";
			 
			}
			else{
				strSQLQuery += " and exists(select user_index from pr_emp_group "+
							 "     where pr_emp_group.user_index = user_table.user_index "+
							 "     and group_index = "+WI.fillTextValue("group_index")+" )";
			}
			
			 
			if(WI.fillTextValue("team_index").length() > 0){
													 
				strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+ 
							 "    and member_index = user_table.user_index "+ 
							 "    and team_index = "+WI.fillTextValue("team_index")+" )";
			}
			
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) throw new SQLException();
			
			strSQLQuery = "update " + strTempTable + " set is_for_ci = 0 "+
						" where is_for_ci is null";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) throw new SQLException();	
			
			if(strSchCode.startsWith("CGH")){	
				strSQLQuery = "update " + strTempTable + " set is_teaching_staff = 3, PT_FT = 2 "+
							" where is_for_ci = 1 or is_for_ci = 2";
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) throw new SQLException();	
			}
			strSQLQuery = "update " + strTempTable + " set is_teaching_staff = 0 "+
						" where is_teaching_staff = 2 or is_teaching_staff is null";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) throw new SQLException();				
			
			strSQLQuery = "update " + strTempTable + " set d_name = null, d_index = 0 "+
						 "where c_index > 0";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) throw new SQLException();				
	
			strSQLQuery = "update " + strTempTable + " set c_index = 0 where c_index is null";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) throw new SQLException();
			
				strSQLQuery = "select bank_account from pr_salary_main where user_index = ? " + 
							 " and is_del = 0 and bank_account is not null and bank_account <> '0' "+
							 " and (validity_date_to is null or validity_date_to >='"+WI.getTodaysDate()+"') "+
							 " order by validity_date_fr desc";
				pstGetBankAcct = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "update " + strTempTable + " set bank_account = ? "+
							" where user_index = ?";
				pstUpdateAcct = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "select user_index from " + strTempTable;
				vTemp = executeQuery(strSQLQuery, 1, dbOP, strJumpTo, 0);
				if(vTemp == null || vTemp.size() == 0){
					CT.dropUniqueTable(dbOP, strTempTable);
					strErrMsg = "No Record Found";
					return null;
				}
				for(int i = 0; i < vTemp.size(); ++i){
					strBankAccnt = null;
					pstGetBankAcct.setString(1, (String) vTemp.elementAt(i));
					rs = pstGetBankAcct.executeQuery();
					if(rs.next())
						strBankAccnt = rs.getString(1);
						
					rs.close();
					pstUpdateAcct.setString(1, strBankAccnt);
					pstUpdateAcct.setString(2, (String) vTemp.elementAt(i));
					pstUpdateAcct.executeUpdate();
				}
				
				strSQLQuery = "select id_number, fname, mname, lname, salary, bank_account, pt_ft, "+
							" is_teaching_staff, is_for_ci from " +strTempTable;
				if(((String)vEmployer.elementAt(1)).equals("1")){
					strSQLQuery += " where not exists(select * from pr_employer_mapping "+
									"     where pr_employer_mapping.c_index = " + strTempTable + ".c_index "+
									"     and pr_employer_mapping.d_index = "+ strTempTable + ".d_index " +									
									" and employer_index <> "+ strEmployerIndex+")";
				}
				else{
					strSQLQuery +=	" where exists(select * from pr_employer_mapping "+
										"     where pr_employer_mapping.c_index = " + strTempTable + ".c_index "+
										"     and pr_employer_mapping.d_index = "+ strTempTable + ".d_index " +									
										" and employer_index = "+ strEmployerIndex+")";
				}			
			if(WI.fillTextValue("with_account").length() > 0)
				strSQLQuery += " and bank_account is not null ";
							
			vRetResult = executeQuery(strSQLQuery + strSortCon, 9, dbOP, strJumpTo, defSearchSize);
			if(vRetResult == null || vRetResult.size() == 0){
				CT.dropUniqueTable(dbOP, strTempTable);
				strErrMsg = "No Record Found";
				return null;
			}
			vRetResult.insertElementAt(strBank, 0);
			
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,
			"ReportPayroll", "searchEmpATMListing(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strTempTable);
			return null;
		}
		CT.dropUniqueTable(dbOP, strTempTable);

		return vRetResult;
	}

	private static boolean isInteger(String strValue) {
		try {
			Long.parseLong(strValue.trim());
			return true;
		}
		catch(NumberFormatException nfe) {
			return false;
		}
	}

}
