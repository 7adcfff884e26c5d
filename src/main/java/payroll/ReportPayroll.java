package payroll;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class ReportPayroll extends ConstructSearch{
	
	public int defSearchSize = 15;
    
	public ReportPayroll(){}

	public ReportPayroll(HttpServletRequest req){
		super.req = req;
	}

    DBOperation dbOP = null;
    public ReportPayroll(HttpServletRequest req, DBOperation dbOP){
        super.req = req;
        this.dbOP = dbOP;
    }
   
	public String getErrMsg(){
		return strErrMsg;
	}
	
		
	/**
	 * Search payroll slips of employees for one salary period.
	 * @return 11 fields per record: id_number, fname, lname, c_name, d_name, salary,
	 *  manual_encoding_index, salary_index, pt_ft, bank_account, is_atm.
	 */
	public Vector searchPayrollSlip(DBOperation dbOP){
		Vector vRetResult  = new Vector();
		WebInterface WI = new WebInterface(req);
        String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strSQLQuery = null;
		String strCon = null;		
		
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if(strSalPeriodIndex.length() == 0){
			return null;
		}
        if(strJumpTo.compareTo("0") == 0) strJumpTo = "1";
		
        String strIsAtm = WI.fillTextValue("is_atm");
        String strPtFt  = WI.fillTextValue("pt_ft");

		//values put directly into the query must be numbers.
		if(!strSalPeriodIndex.matches("-?\\d+") || !strIsAtm.matches("-?\\d*") || !strPtFt.matches("-?\\d*")){
			strErrMsg = "Invalid search parameter.";
			return null;
		}
        
		String [] astrFieldName  = {"ID_NUMBER","info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX", "is_teaching_staff","status_index","hr_employment_type.emp_type_index"};		
		String [] astrFieldValue = {WI.fillTextValue("emp_id"),WI.fillTextValue("c_index"),WI.fillTextValue("d_index"), 
										WI.fillTextValue("employee_category"), WI.fillTextValue("tenure"),
										WI.fillTextValue("emp_type_index")};		
		
			
		if(strIsAtm.length() == 0)
			strIsAtm = " and is_atm is null";
		else
			strIsAtm = " and is_atm = "+strIsAtm;
		
		if(strPtFt.length() == 0)
			strPtFt = " and info_faculty_basic.pt_ft is null";
		else
			strPtFt = " and info_faculty_basic.pt_ft = "+strPtFt;
		
		String [] astrCon      = {"=","=","=", "=","=","="};
		boolean [] abolIsString= {true,false,false, false,false, false}; 
		for(int i = 0; i < astrFieldValue.length; ++i){
			if(!abolIsString[i] && !astrFieldValue[i].matches("-?\\d*")){
				strErrMsg = "Invalid search parameter.";
				return null;
			}
		}
	
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

        strSQLQuery = " select count(*) from user_table "+
                    " join  info_faculty_basic on (user_table.user_index = INFO_FACULTY_BASIC.user_index ) "+
                    " join PR_EDTR_MANUAL on(user_table.USER_INDEX = pr_edtr_manual.USER_INDEX) "+
                    " join user_status on (user_status.status_index = user_table.current_status) "+
                    " join PR_EDTR_SALARY ON(PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX) "+
                    " join pr_salary_main on (user_table.USER_INDEX = pr_salary_main.USER_INDEX)  "+
                    " join hr_employment_type on (hr_employment_type.emp_type_index = info_faculty_basic.emp_type_index) "+
                    " left join HR_INFO_SERVICE_RCD on (user_table.USER_INDEX = HR_INFO_SERVICE_RCD.USER_INDEX) "+ 
                    " left join COLLEGE on (INFO_FACULTY_BASIC.c_index = COLLEGE.c_index) "+
                    " left join DEPARTMENT on (INFO_FACULTY_BASIC.d_index= department.d_index) "+
                    " where ((auth_type_index <> 6 and auth_type_index <> 4) or auth_type_index is null) "+
                    " and user_table.is_valid = 1 and user_table.is_del=0 "+
	    			" and pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del=0 "+
                    strCon +
                    " and PR_EDTR_SALARY.GROSS_SALARY is not null "+
                    " and pr_salary_main.is_del = 0 "+
                    " and SAL_PERIOD_INDEX ="+strSalPeriodIndex+ strPtFt+strIsAtm;
		
		

		//if there is no employee id, search by name.
		if(WI.fillTextValue("emp_id").length() == 0){
			 strSQLQuery += CommonUtil.filterByABC(WI.fillTextValue("lname_from"),
											WI.fillTextValue("lname_to"),"user_table.lname");
		}
										
		try{
		    ResultSet rs = dbOP.executeQuery(strSQLQuery);
		    if(rs.next()){
		        if(rs.getInt(1) <= 0){
					rs.close();
	                strErrMsg = " No record found.";
					return null;
				}
				iSearchResult = rs.getInt(1);
		    }
		    rs.close();
			
			

            strSQLQuery = " select id_number, fname, lname, c_name, d_name , salary,  pr_edtr_manual.manual_encoding_index, pr_edtr_salary.salary_index, "+ 
                        " info_faculty_basic.pt_ft, bank_account, is_atm "+
                        " from user_table  "+
                        " join  info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index ) "+
                        " join pr_edtr_manual on(user_table.user_index = pr_edtr_manual.user_index) "+
                        " join user_status on (user_status.status_index = user_table.current_status) "+
                        " join pr_edtr_salary on(pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
                        " join pr_salary_main on (user_table.user_index = pr_salary_main.user_index)"+
                        " join hr_employment_type on (hr_employment_type.emp_type_index = info_faculty_basic.emp_type_index) "+
                        " left join hr_info_service_rcd on (user_table.user_index = hr_info_service_rcd.user_index)  "+
                        " left join college on (info_faculty_basic.c_index = college.c_index) "+
                        " left join department on (info_faculty_basic.d_index = department.d_index) "+
                        " where ((auth_type_index <> 6 and auth_type_index <> 4) or auth_type_index is null) "+
                        " and user_table.is_valid = 1 and user_table.is_del=0 "+
                        " and pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del=0 "+
                        strCon +
                        " and pr_edtr_salary.gross_salary is not null  and pr_salary_main.is_del = 0"+
                        " and sal_period_index =" + strSalPeriodIndex+ strPtFt+strIsAtm ;

            if(WI.fillTextValue("emp_id").length() == 0){
                 strSQLQuery += CommonUtil.filterByABC(WI.fillTextValue("lname_from"), 
                        WI.fillTextValue("lname_to"),"user_table.lname"); 
             }
            
            strSQLQuery +=  " order by lname asc";


	    	vRetResult = executeQuery(strSQLQuery,11,dbOP, strJumpTo, 0);
	
	    }catch(SQLException sqlE){
	        strErrMsg = "Error in Connection. Please try again.";
	        String strErrorToLog = "Error in sql Query : "+strSQLQuery;
	        ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, 
	        					"ReportPayroll", "searchPayrollSlip(..)");
            sqlE.printStackTrace();
	        System.out.println(strSQLQuery);
	        return null;	    
	    }							
		
		return vRetResult;
	
	}
	
	public Vector searchRegularPaySlip(DBOperation dbOP){
		return searchRegularPaySlip(dbOP, 0);
	}
	/**
	 * Search payroll slips of employees.
	 * @iForCI (For regular payslip 0, otherwise the is_for_ci value to match.)
	 * @return 27 fields per record, among them: 0-id_number, 1-fname, 2-lname, 9-bank_account,
	 *  10-is_atm, 11-user_index, 12-salary_period, 13-grade_name.
	 */
	public Vector searchRegularPaySlip(DBOperation dbOP, int iForCI){
		Vector vRetResult  = new Vector();
		WebInterface WI = new WebInterface(req);
		Vector vSalPeriod = new Vector();
        String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strSQLQuery = null;
		String strCon = null;		
		String strSalDateFr = null;
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		boolean bolMyHome = WI.fillTextValue("my_home").equals("1");
		if(strSalPeriodIndex.length() == 0 && !bolMyHome)
			return null;

		//values put directly into the query must be numbers.
		String [] astrNumParam = {"sal_period_index", "is_atm", "pt_ft", "group_index", "team_index", "sal_release_stat", "year_of", "c_index", "d_index"};
		for(int i = 0; i < astrNumParam.length; ++i){
			if(!WI.fillTextValue(astrNumParam[i]).matches("-?\\d*")){
				strErrMsg = "Invalid search parameter.";
				return null;
			}
		}

		if(!bolMyHome) {
			vSalPeriod = getSalaryPeriodRange(dbOP);
			if(vSalPeriod == null)
				return null;
			strSalDateFr = (String)vSalPeriod.elementAt(1);
		}
		else
			strSalDateFr = WI.getTodaysDate();
		
        if(strJumpTo.compareTo("0") == 0) strJumpTo = "1";

		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(WI.fillTextValue("emp_id").length() > 0 && strEmpIndex == null){
			strErrMsg = "Employee ID :"+WI.fillTextValue("emp_id")+" does not exist.";
			return null;
		}
		String strPtFt = WI.fillTextValue("pt_ft");
		String strEmpCatg = WI.fillTextValue("employee_category");
		
		java.sql.PreparedStatement pstSalary = null;
		java.sql.PreparedStatement pstRank = null;
		String strIsAtm = WI.fillTextValue("is_atm");

		if(strIsAtm.length() > 0)
			strIsAtm = " and exists(select * from pr_salary_main where is_atm = "+strIsAtm+" and pr_salary_main.user_index = user_table.user_index and is_del = 0) ";

		
		String [] astrFieldName  = {"info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX"};		
		String [] astrFieldValue = {WI.fillTextValue("c_index"),WI.fillTextValue("d_index")};		
		
		
		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if(strEmpCatg.equals("0"))//NON-Teaching Staff
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		else if(strEmpCatg.equals("1"))//Teaching Staff
			strEmpCatg = " and teaching_staff = 1 ";



		if(strPtFt.length() == 0)
			strPtFt = "";
		else if(strPtFt.equals("2")){
			strPtFt = dbOP.mapOneToOther("user_status","status", "'Contractual'","status_index","");
			if(strPtFt == null)
				strPtFt = "0";

			strPtFt = " and status_index = "+strPtFt;
		}
		else
			strPtFt = " and info_faculty_basic.pt_ft = "+strPtFt;
		
		String [] astrCon      = {"=","="}; 
		boolean [] abolIsString= {false,false}; 
		strCon = "";

		if(bolMyHome){
			strEmpIndex = (String)req.getSession(false).getAttribute("userIndex");

		}


		if (strEmpIndex == null) 
			strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		else{
			strCon = " and user_table.user_index = '"+strEmpIndex+"' ";
			strPtFt = "";
			strEmpCatg = "";
		}
		
		try{
			ResultSet rs = null;


			String strIndexes = null;
			String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
			if(strAuthID == null){
				strErrMsg = "You are logged out by system. Please login again.";
				return null;
			}
			if(!bolMyHome) {
			strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				if(strIndexes == null)
					strIndexes = rs.getString(1);
				else
					strIndexes = strIndexes+", "+rs.getString(1);
			}
			rs.close();
			}

			int[] aiDateIndex = {18, 19, 20, 21};
			
            strSQLQuery = " select id_number, fname, lname, c_code, d_name , salary, "+
                        " pr_edtr_manual.manual_encoding_index, pr_edtr_salary.salary_index, "+
                        " info_faculty_basic.pt_ft, null, null, user_table.user_index, null, "+
                        " null, gender, is_sal_released, pr_edtr_manual.sal_period_index, "+ 
                        " sal_period_fr, sal_period_to, period_from, period_to, null, null, " +
                        " null, null, null, null "+
                        " from user_table "+ 
                        " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
                        " join pr_edtr_manual on (user_table.user_index = pr_edtr_manual.user_index) "+
                        " join user_status on (user_status.status_index = user_table.current_status) "+
                        " join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
                        " join pr_edtr_sal_period on (pr_edtr_sal_period.sal_period_index = pr_edtr_manual.sal_period_index) "+
                        " left join college on (info_faculty_basic.c_index = college.c_index) "+
                        " left join department on (info_faculty_basic.d_index = department.d_index) "+
                        " where ((auth_type_index <> 6 and auth_type_index <> 4) or auth_type_index is null) "+
                        " and user_table.is_valid = 1 and user_table.is_del = 0 "+
                        " and pr_edtr_manual.is_valid = 1 "+
                        strCon + strPtFt+strEmpCatg+strIsAtm;
			
			if(bolMyHome)
				strSQLQuery += " and year_of = "+WI.getStrValue(WI.fillTextValue("year_of"), WI.getTodaysDate(12));
			else
				strSQLQuery += " and pr_edtr_manual.SAL_PERIOD_INDEX = "+strSalPeriodIndex;
			if(iForCI == 0)
				strSQLQuery += " and (is_for_ci = 0 or is_for_ci is null)  and pr_edtr_salary.salary is not null ";
			else
				strSQLQuery += " and is_for_ci = "+iForCI;
				
			if(!bolMyHome) {
	        if(WI.fillTextValue("group_index").length() == 0) {
	            strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
	            				"     where pr_emp_group.user_index = user_table.user_index) ";
				
				if(strIndexes != null)
					strSQLQuery += " or exists(select user_index from pr_emp_group "+
							   			" where pr_emp_group.user_index = user_table.user_index "+
							   			" and group_index in ("+strIndexes+"))";
	            strSQLQuery += ")";
			}
	        else {
	            strSQLQuery += " and exists(select user_index from pr_emp_group "+
	            					"     where pr_emp_group.user_index = user_table.user_index "+
							   		"     and group_index = "+WI.fillTextValue("group_index")+" )";
			}
			
			if(WI.fillTextValue("team_index").length() > 0){
				strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
							   "     and member_index = user_table.user_index "+
							   "     and team_index = "+WI.fillTextValue("team_index")+")";
			}
				
			if(WI.fillTextValue("sal_release_stat").length() > 0)
				strSQLQuery +=" and is_sal_released = "+WI.fillTextValue("sal_release_stat");
			} //end of my home
			
			if(WI.fillTextValue("emp_id").length() == 0){
                 strSQLQuery += CommonUtil.filterByABC(WI.fillTextValue("lname_from"), 
                        WI.fillTextValue("lname_to"),"user_table.lname"); 
             }
            strSQLQuery +=  " order by lname asc, period_from desc";

            vRetResult = executeQuery(strSQLQuery,27, dbOP, strJumpTo, 0, aiDateIndex);
			if(vRetResult == null || vRetResult.size() == 0){
                strErrMsg = " No record found.";
				return null;
			}
			
			strSQLQuery = " select bank_account, is_atm, salary_period from pr_salary_main ";
			strSQLQuery += " where ((validity_date_fr <='"+strSalDateFr+"' and validity_date_to is null) " +
						" or (validity_date_fr <='"+strSalDateFr+"' and validity_date_to >='"+strSalDateFr+"')) ";
			strSQLQuery +=	" and user_index = ? and is_del = 0 "+
							" order by validity_date_fr desc ";
			pstSalary = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = " select grade_name from hr_salary_grade "+
							" join hr_info_service_rcd on (hr_salary_grade.salary_index = hr_info_service_rcd.sal_grade_index) "+ 
							" join hr_preload_sal_grade on (hr_salary_grade.sal_grade_index = hr_preload_sal_grade.sal_grade_index) ";
			strSQLQuery += " where ((validity_date_fr <='"+strSalDateFr+"' and validity_date_to is null) " +
						" or (validity_date_fr <='"+strSalDateFr+"' and validity_date_to >='"+strSalDateFr+"')) ";
			strSQLQuery +=	" and user_index = ? and hr_info_service_rcd.is_valid = 1 "+
							" and hr_info_service_rcd.is_del = 0 "+ 
							" order by validity_date_fr desc ";

			pstRank = dbOP.getPreparedStatement(strSQLQuery);
			
			for(int i = 0; i < vRetResult.size(); i+=27){
				pstSalary.setString(1, (String)vRetResult.elementAt(i + 11));
				rs = pstSalary.executeQuery();
				if(rs.next()){
					vRetResult.setElementAt(rs.getString(1),i + 9);
					vRetResult.setElementAt(rs.getString(2),i + 10);
					vRetResult.setElementAt(rs.getString(3),i + 12);
				}
				rs.close();
				
				
				pstRank.setString(1, (String)vRetResult.elementAt(i + 11));
				rs = pstRank.executeQuery();
				if(rs.next()){
					vRetResult.setElementAt(rs.getString(1),i + 13);
				}
				rs.close();
			}
		}catch(SQLException sqlE){
	        strErrMsg = "Error in Connection. Please try again.";
	        String strErrorToLog = "Error in sql Query : "+strSQLQuery;
	        ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, 
	        					"ReportPayroll", "searchRegularPayslip(..)");
            sqlE.printStackTrace();
	        System.out.println(strSQLQuery);
			vRetResult = null;
	    }
		return vRetResult;
	}
}
