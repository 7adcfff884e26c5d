package payroll;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import utility.ConstructSearch;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

 /**
  * Payroll REMITTANCE
  * 
  */
public class PRRemittance extends ConstructSearch{



	public int defSearchSize = 15;

	
	/**
	 * This method returns Premium each office remmitances
	 * @param dbOP - instance of the database connection
	 * @return Vector with the employer profile at index 0 followed by the per office totals, or null
	 * */
	public Vector generatePerOfficeMonthlyRemitances(DBOperation dbOP){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		
		//get jump to page number.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");

		String strSQLQuery = null;
		
		String strCon = null;
		

		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";

		String strEmpCatg = WI.fillTextValue("employee_category");

		String[] astrFieldName  = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX",
											  "info_faculty_basic.D_INDEX", "month_of", "year_of"};
	
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), 
											  WI.fillTextValue("d_index"), 
											  WI.fillTextValue("month_of"), WI.fillTextValue("year_of")};
	
		if (strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if (strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
	
		String[] astrCon        = {"=",  "=", "=", "=", "="};
		boolean[] abolIsString  = {false,false,false,false,false};	

		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);


//insert all the fields to temp table
		CreateTable CT = new CreateTable();
		String strTempTable = CT.createUniqueTable(dbOP," (c_index int, d_index int, c_name nvarchar(128)," + 
 	                        "  d_name nvarchar(128), ee_amt float, er_amt float," + 
 	                        "  ec_amt float)");
                
             
		if(strTempTable == null){
			strErrMsg = "Error in Creating Temporary Table"; 
			return null;
		}

		try {

			//get employer profile
			String strEmployerIndex = WI.fillTextValue("employer_index");
			Vector vEmployer = null;
			vEmployer = operateOnEmployerProfile(dbOP, 3, strEmployerIndex);
			if(vEmployer == null || vEmployer.size() == 0 || !isInteger(strEmployerIndex)) {
				strErrMsg = "Employer profile not found";
				CT.dropUniqueTable(dbOP, strTempTable); 
				return null;


			}

			///get all records containing ee amounts. Records which has no c_index and d_index will be assigned
			//to a dummy
			String strFieldNames = null;

			String strPremiumType = WI.fillTextValue("premium_type");
			if(strPremiumType.equals("1"))
				strFieldNames = ", sum(sss_amt), sum(sss_es), sum(sss_ec)";
			else 
				strFieldNames = ", sum(philhealth_amt), sum(phic_es), 0 ";
			
			strSQLQuery = "insert into " + strTempTable+ " select info_faculty_basic.c_index, info_faculty_basic.d_index, "+ 
						  " c_name, d_name " + strFieldNames +
						  " from info_faculty_basic " +
						  " join pr_edtr_manual on (info_faculty_basic.user_index = pr_edtr_manual.user_index) " + 
						  " join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) " + 
						  " join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) " + 
						  " left join college on (info_faculty_basic.c_index = college.c_index) " + 
						  " left join department on (info_faculty_basic.d_index = department.d_index) "  + 
						  " where pr_edtr_salary.is_valid = 1 and pr_edtr_manual.is_del = 0 " + strCon + 
						  strEmpCatg + 
						  " group by info_faculty_basic.c_index, info_faculty_basic.d_index, " + //c_index and d_index are added to execute summation properly.
						  " c_name, d_name";

			
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			///set c_index to 0 where it is null
			strSQLQuery = "update " + strTempTable + " set c_index = 0 where c_index is null";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

		
			strSQLQuery = "select c_index, d_index, c_name, d_name, sum(ee_amt), sum(er_amt), sum(ec_amt)  from " + 
							strTempTable + " where ee_amt > 0 ";

			
			//if employer owns all c & d, all records are listed, except those mapped to another employer with specific c and d.
			//if employer owns certain cols and dep -- only list records where either c or (c and d) matches
			if( ((String)vEmployer.elementAt(1)).equals("1")) {
				strSQLQuery += " and not exists(select * from pr_employer_mapping " +
								"     where pr_employer_mapping.c_index = " + strTempTable+".c_index " +
								"      and pr_employer_mapping.d_index = " + strTempTable+".d_index " +
								" and employer_index <> " + strEmployerIndex + ")";
			}
			else {
				strSQLQuery += " and exists(select * from pr_employer_mapping " +
						"     where pr_employer_mapping.c_index = " + strTempTable+".c_index " + 
						"      and (pr_employer_mapping.d_index = " + strTempTable+".d_index  " + 
						"        or pr_employer_mapping.d_index = 0)" +
						" and employer_index = " + strEmployerIndex + ")";
			}
		

			strSQLQuery += "  group by c_index, d_index, c_name, d_name order by c_name,d_name";

			vRetResult = executeQuery(strSQLQuery, 7, dbOP, strJumpTo, 0);

			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No Records found";
				CT.dropUniqueTable(dbOP, strTempTable); 
				return null;			
			}
	
			vRetResult.insertElementAt(vEmployer, 0);
		}
		catch (SQLException sqlE ) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;	        
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, 
				         	"ReportPayroll", "generatePerOfficeMonthlyRemitances(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strTempTable); 
			return null;	
		
		}
	 
		CT.dropUniqueTable(dbOP, strTempTable); 

	  return vRetResult;
	}




	
	/**
	 * This method returns Premium each office remmitances
	 * @param dbOP - instance of the database connection
	 * @return Vector with the employer profile at index 0 followed by the per office amounts, or null
	 * */
	public Vector generatePerOfficePHICRemitances(DBOperation dbOP){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		
		//get jump to page number.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");

		String strSQLQuery = null;
		
		String strCon = null;
		

		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";

		String strEmpCatg = WI.fillTextValue("employee_category");

		String[] astrFieldName  = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX",
											  "info_faculty_basic.D_INDEX", "month_of", "year_of"};
	
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), 
											  WI.fillTextValue("d_index"), 
											  WI.fillTextValue("month_of"), WI.fillTextValue("year_of")};
	
		if (strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if (strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
	
		String[] astrCon        = {"=",  "=", "=", "=", "="};
		boolean[] abolIsString  = {false,false,false,false,false};	

		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);


//insert all the fields to temp table
		CreateTable CT = new CreateTable();
		String strTempTable = CT.createUniqueTable(dbOP," (c_index int, d_index int, c_name nvarchar(128)," + 
 	                        "  d_name nvarchar(128), sss_amt float, sss_es float," + 
 	                        "  sss_ec float)");
                
             
		if(strTempTable == null){
			strErrMsg = "Error in Creating Temporary Table"; 
			return null;
		}

		try {
			//get employer profile
			String strEmployerIndex = WI.fillTextValue("employer_index");
			Vector vEmployer = null;
			vEmployer = operateOnEmployerProfile(dbOP, 3, strEmployerIndex);
			if(vEmployer == null || vEmployer.size() == 0 || !isInteger(strEmployerIndex)) {
				strErrMsg = "Employer profile not found";
				CT.dropUniqueTable(dbOP, strTempTable); 
				return null;
			}
				

			///get all records containing ee amounts. Records which has no c_index and d_index will be assigned
			//to a dummy
			strSQLQuery = "insert into " + strTempTable+ " select info_faculty_basic.c_index, info_faculty_basic.d_index, "+ 
						  " c_name, d_name, sum(sss_amt), sum(sss_es), sum(sss_ec) " +
						  " from info_faculty_basic " +
						  " join pr_edtr_manual on (info_faculty_basic.user_index = pr_edtr_manual.user_index) " + 
						  " join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) " + 
						  " join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) " + 
						  " left join college on (info_faculty_basic.c_index = college.c_index) " + 
						  " left join department on (info_faculty_basic.d_index = department.d_index) "  + 
						  " where pr_edtr_salary.is_valid = 1 and pr_edtr_manual.is_del = 0 " + strCon + 
						  strEmpCatg + 
						  " group by info_faculty_basic.c_index, info_faculty_basic.d_index, " + //c_index and d_index are added to execute summation properly.
						  " c_name, d_name";
			
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
		
			///set c_index to 0 where it is null
			strSQLQuery = "update " + strTempTable + " set c_index = 0 where c_index is null";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			
			strSQLQuery = "select c_index, d_index, c_name, d_name, sss_amt, sss_es, sss_ec  from " + 
							strTempTable + " where sss_amt > 0 ";

			//if employer owns all c & d, all records are listed, except those mapped to another employer with specific c and d.
			//if employer owns certain cols and dep -- only list records where c and d match
			if( ((String)vEmployer.elementAt(1)).equals("1")) {
				strSQLQuery += " and not exists(select * from pr_employer_mapping " +
								"     where pr_employer_mapping.c_index = " + strTempTable+".c_index " +
								"      and pr_employer_mapping.d_index = " + strTempTable+".d_index " +
								" and employer_index <> " + strEmployerIndex + ")";
			}
			else {
				strSQLQuery += " and exists(select * from pr_employer_mapping " +
						"     where pr_employer_mapping.c_index = " + strTempTable+".c_index " +
				        "      and pr_employer_mapping.d_index = " + strTempTable+".d_index " +
						" and employer_index = " + strEmployerIndex + ")";
			}
			

			strSQLQuery += " order by c_name, d_name";

			vRetResult = executeQuery(strSQLQuery, 7, dbOP, strJumpTo, 0);

			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No Records found";
				CT.dropUniqueTable(dbOP, strTempTable); 
				return null;			
			}
			vRetResult.insertElementAt(vEmployer, 0);
		}
		catch (SQLException sqlE ) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;	        
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, 
				         	"ReportPayroll", "generatePerOfficePHICRemitances(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strTempTable); 
			return null;	
		
		}
	 
		CT.dropUniqueTable(dbOP, strTempTable); 

	  return vRetResult;
	}




	/**
	 * This method operetes on new contribution status. 
	 * Operations - 0, 1 - save the selected employees (add or remove).
	 * Operation 4 - search
	 * */
	public Vector operateOnNewContributionStat(DBOperation dbOP, HttpServletRequest req, int iAction){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null)
		{
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		
		WebInterface WI = new WebInterface(req);
		//get jump to page number.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		
		if(WI.fillTextValue("print_page").length() > 0 || WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;
			
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";

		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));

		String strEmpCatg = WI.fillTextValue("employee_category");
		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if(strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else 
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";

		String strCon = null;
			String[] astrFieldName  = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX",
															  "info_faculty_basic.D_INDEX"};
		
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), 
															  WI.fillTextValue("d_index")};
		
		String[] astrCon        = {"=",  "=", "="};
		boolean[] abolIsString  = {false,false,false};	
	
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		
		//quotes in the filter are doubled so that they stay part of the literal
		if(WI.fillTextValue("dept_filter").length() > 0)
			strCon = strCon + " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";
	
		String strSortCon = null;
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")};
		String[] astrAscDesc    = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")};
		strSortCon = super.constructSortByCondition(astrSortByFieldName , astrAscDesc);
		if(strSortCon.length() == 0)
			strSortCon = " order by lname ";
	
		
		if(WI.fillTextValue("emp_id").length() > 0){
			if(strEmpIndex == null || strEmpIndex.length() == 0){
				strErrMsg = "Invalid employee ID";
				return null;			
			}
			strCon = " and user_table.user_index = "+strEmpIndex;
		}


		String strContType = WI.fillTextValue("cont_type");
		String strMonthOf = WI.fillTextValue("month_of");
	    String strYearOf = WI.fillTextValue("year_of");
		boolean bolWithSchedule = WI.fillTextValue("with_schedule").equals("1");
		
		if((iAction == 4 || iAction == 1 || iAction == 0) && (!isInteger(strContType) ||
				(!bolWithSchedule && (!isInteger(strMonthOf) || !isInteger(strYearOf))))) {
			strErrMsg = "Invalid contribution type or period.";
			return null;
		}
		
		if(iAction == 4){

			try {
				if(WI.fillTextValue("with_schedule").equals("1")){
					strSQLQuery = "select pr_cont_status.user_index, id_number, fname, mname, lname, c_name, " +
						" d_name, cont_type, month_of, year_of, null, null from pr_cont_status " +
						" join user_table on (pr_cont_status.user_index = user_table.user_index) " + 
						" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) " + 
						" left join college on (info_faculty_basic.c_index = college.c_index) " + 
						" left join department on (info_faculty_basic.d_index = department.d_index) " + 
						" where user_table.is_valid = 1 and user_table.is_del = 0 " + strEmpCatg + strCon + 
						" and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') " +
						" and cont_type = " + strContType;

					strSQLQuery += strSortCon;
				}
				else {
					strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, c_code, d_name, " +
								" null, null, null, null, null from user_table " + 
								" join info_faculty_basic on (info_faculty_basic.user_index = user_table.user_index) " + 
								" left join college on (college.c_index = info_faculty_basic.c_index)" +
								" left join department on (department.d_index = info_faculty_basic.d_index) where user_table.is_valid = 1 "+
								strEmpCatg + strCon + " and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') "+
								" and not exists(select * from pr_edtr_salary " +
								"   join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) " +
								"   join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) " + 
								"   where user_table.user_index = pr_edtr_salary.user_index ";
					
					if(strContType.equals("0"))						
						strSQLQuery += " and sss_amt > 0 ";
					else 
						strSQLQuery += " and philhealth_amt > 0 ";
					   
					strSQLQuery += "  and pr_edtr_salary.is_valid = 1 and (year_of < " + strYearOf +
					"   or (year_of = " + strYearOf + " and month_of < " + strMonthOf+ ")))" +
					" and not exists(select user_index from pr_cont_status " +
					"   where pr_cont_status.user_index = user_table.user_index " + 
					"   and cont_type = "+ strContType+") " +
					strSortCon;
				}				
	
				vRetResult = executeQuery(strSQLQuery, 12, dbOP, strJumpTo, defSearchSize);
	
				if(vRetResult == null || vRetResult.size() == 0){
					strErrMsg = "No result found";
					return null;			
				}
			}
			catch (SQLException sqlE ) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;	        
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, 
						  	"PReDTRME", "operateOnNewContributionStat(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;			
			}
		}
		else if(iAction == 1 || iAction == 0){
			int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
			PreparedStatement pstInsert = null;
			PreparedStatement pstUpdate = null;
			
			try {

				if(!bolWithSchedule) {
					strSQLQuery = "insert into pr_cont_status(user_index, cont_type, month_of, year_of, " +
							" create_date, encoded_by) values (?, "+strContType+", " +strMonthOf+ ", "
									+strYearOf+ ", '" +WI.getTodaysDate()+ "', "+strAuthID+")";
					pstInsert = dbOP.getPreparedStatement(strSQLQuery);
				}


				//delete query.
				strSQLQuery = "delete from pr_cont_status where user_index = ? " +
 							" and cont_type = " + strContType;
				pstUpdate = dbOP.getPreparedStatement(strSQLQuery);


				for(int i = 1 ; i < iMaxItems; i++){
					strEmpIndex = WI.fillTextValue("user_"+i);
					if(WI.fillTextValue("save_"+i).length() == 0)
						continue;

					if(!bolWithSchedule) {
						pstInsert.setString(1, strEmpIndex);
						pstInsert.executeUpdate();
					}
					else {
						pstUpdate.setString(1, strEmpIndex);
						pstUpdate.executeUpdate();
					}
				}
			}
			catch(SQLException sqlExp){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;	        
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, 
					         "PRSalary", "operateOnEmpHoursWorked(..)");
				System.out.println(strSQLQuery);
				sqlExp.printStackTrace();
				return null;			
			}			
		}
		return vRetResult;
	}


	/**
	 * Same as GSISMonthlyPremium(dbOP, false).
	 */
	public Vector GSISMonthlyPremium(DBOperation dbOP){
		return GSISMonthlyPremium(dbOP, false);
	}

	private static boolean isInteger(String strValue) {
		if(strValue == null)
			return false;
		try {
			Integer.parseInt(strValue.trim());
			return true;
		}
		catch(NumberFormatException nfe) {
			return false;
		}
	}
	
     
}
//end of class
