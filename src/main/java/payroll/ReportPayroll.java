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
import utility.ConversionTable;
import utility.CreateTable;
import java.util.Calendar;
import java.util.Date;
import java.sql.Connection;
import java.sql.ResultSetMetaData;
import java.util.HashMap;
import java.util.Map;
import java.math.BigDecimal;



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
                    " join pr_salary_main on (user_table.USER_INDEX = pr_salary_main.USER_INDEX and pr_salary_main.validity_date_to is null)  "+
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
                        " join pr_salary_main on (user_table.user_index = pr_salary_main.user_index and pr_salary_main.validity_date_to is null)"+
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

    
    
    
    /**
     * Searches employees with a salary differential for the selected salary period.
     */
    public Vector searchDifferentialPay(DBOperation dbOP) {
        Vector vRetResult = new Vector();
        
        WebInterface WI = new WebInterface(super.req);
        Vector vSalPeriod       = new Vector();
        
        String strJumpTo   = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
        
        String strSQLQuery = null;
        String strCon    = null;
        String strSalDateFr = null;
        
        String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
        if (strSalPeriodIndex.length() == 0 )
            return null;
        
        vSalPeriod = getSalaryPeriodRange(dbOP);
        if (vSalPeriod == null)
        	return null;
        
        strSalDateFr = (String)vSalPeriod.elementAt(3);
        
        if(strJumpTo.compareTo("0") == 0)
            strJumpTo = "1";
        
        String strPtFt       = WI.fillTextValue("pt_ft");
        String strEmpCatg    = WI.fillTextValue("employee_category");

        String[] astrFieldName  = {"ID_NUMBER", "info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX","is_atm"};
        String[] astrFieldValue = {WI.fillTextValue("emp_id"), WI.fillTextValue("c_index"),
            WI.fillTextValue("d_index"), WI.fillTextValue("is_atm")};
        if (strEmpCatg.length() == 0)
            strEmpCatg = "";
        else if (strEmpCatg.equals("0"))
            strEmpCatg = " and is_teaching_staff = 0";
        else
            strEmpCatg = " and (is_teaching_staff = 1 or is_teaching_staff = 2  or is_teaching_staff is null)";
        if (strPtFt.length() == 0)
            strPtFt = "";
        else if (strPtFt.equals("2")) {
            strPtFt = dbOP.mapOneToOther("user_status", "status", "'Contractual'", "status_index", "");
            if (strPtFt == null)
                strPtFt = "0";
            strPtFt = " and status_index = "+strPtFt;
        }
        else {
            if (!isWholeNumber(strPtFt)) {
                strErrMsg = "Invalid employment status.";
                return null;
            }
            strPtFt = " and info_faculty_basic.pt_ft = "+strPtFt;
        }

        String[] astrCon        = {"=","=","=" ,"="};
        boolean[] abolIsString   = {true,false,false,false};


        strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
        
        
        strSQLQuery =" select ID_NUMBER, FNAME, LNAME, c_name, d_name , inc_amount,  differential_index "+
                     ", info_faculty_basic.pt_ft, bank_account, is_atm "+
                     " from user_table " +
                     " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) " +
					 " join user_status on (user_status.status_index = user_table.current_status) "+
                     " join pr_salary_main on (user_table.user_index = pr_salary_main.user_index) "+
                     " join pr_differential_emplist on (user_table.user_index = pr_differential_emplist.user_index) "+
                     " join pr_salary_increment on (pr_differential_emplist.increment_index = pr_salary_increment.increment_index) "+
                     " left join hr_info_service_rcd on (user_table.user_index = hr_info_service_rcd.user_index) "+
                     " left join college on (info_faculty_basic.c_index = college.c_index) "+
                     " left join department on (info_faculty_basic.d_index = department.d_index) "+
                     " where ((auth_type_index <> 6 and auth_type_index <> 4) or auth_type_index is null) "+
                     " and user_table.is_valid = 1 and user_table.is_del=0 "+
               strCon + " and hr_info_service_rcd.is_valid = 1 and hr_info_service_rcd.is_del = 0 "+
                        " and pr_salary_main.is_del = 0 "+
                        " and ((pr_salary_main.VALIDITY_DATE_FR <='"+strSalDateFr+"' and pr_salary_main.VALIDITY_DATE_TO is null) "+
                        " or (pr_salary_main.VALIDITY_DATE_FR <='"+strSalDateFr+"' and pr_salary_main.VALIDITY_DATE_TO >='"+strSalDateFr+"'))"+
                        " and effective_date < '"+strSalDateFr+"'"+strPtFt+strEmpCatg;
        if (WI.fillTextValue("show_all").length() == 0)
         strSQLQuery =  strSQLQuery+" and date_released is null ";
        else
        strSQLQuery =  strSQLQuery+"";

        if (WI.fillTextValue("emp_id").length() == 0)
            strSQLQuery = strSQLQuery+CommonUtil.filterByABC(WI.fillTextValue("lname_from"), WI.fillTextValue("lname_to"), "user_table.lname");

        
           strSQLQuery +=" order by lname asc";
        try {
            vRetResult = this.executeQuery(strSQLQuery, 10, dbOP, strJumpTo, defSearchSize);
            if (vRetResult == null  || vRetResult.size() == 0) {
                strErrMsg = " No record found.";
                return null;
            }
        }
        catch (SQLException sqlE) {
            strErrMsg = "Error in Connection. Please try again.";

            String strErrorToLog =
                    "Error in sql Query : " + strSQLQuery;
            //insert into log history;
            ErrorLog.logError("Error in select query pr_edtr_manual TABLE"
            , strErrorToLog,
                    "ReportPayroll", "searchDifferentialPay(..)");
            sqlE.printStackTrace();
            System.out.println(strSQLQuery);
            return null;
        }

       return vRetResult;
    }

    /**
     * Computes the differential: the number of salary periods from the increment's effective date
     * to the end of the current salary period, times the supplied differential amount, halved.
     * @param dbOP
     * @param strDiffIndex
     * @return the differential, 0 if it cannot be computed
     */
    public double computeEmpDifferential(DBOperation dbOP, String strDiffIndex) {

    	double dDifferential = 0;// in this instance if exception no value return.
    	
    	String strSQLQuery = null;
    	ResultSet rs = null;
    	
    	Vector vSalPeriod = new Vector();
    	WebInterface WI = new WebInterface(super.req);
    	String strEffDate = null;
    	String strSalDateTo = null;
    	double dCount = 0;
    	
    	String strAmount = WI.getStrValue(WI.fillTextValue("diff_amount"), "0");
    	strAmount        = ConversionTable.replaceString(strAmount, ",", "");

    	if (!isWholeNumber(strDiffIndex))
    		return 0d;//in this instance if exception no value return.

    	// first get the increment's effective date
    	strSQLQuery = "select effective_date from pr_differential_emplist "+
					  " join pr_salary_increment on (pr_differential_emplist.increment_index = pr_salary_increment.increment_index) "+
                      " where differential_index = "+strDiffIndex;

    	try {
    		rs = dbOP.executeQuery(strSQLQuery);
    		if (rs.next())
    			strEffDate = ConversionTable.convertMMDDYYYY(rs.getDate(1));
    		rs.close();
    	
    		if (strEffDate == null || strEffDate.length() == 0)
    			return 0d;//in this instance if exception no value return.
    		
    		// get current salary_period's date to
    		vSalPeriod = getSalaryPeriodRange(dbOP);
            if (vSalPeriod == null)
            	return 0d;//in this instance if exception no value return.
            strSalDateTo = (String)vSalPeriod.elementAt(4);
            
            //count salary periods ending from strEffDate to strSalDateTo, excluding sal_period 5.
            strSQLQuery = "select count(*) from pr_edtr_sal_period where period_to between '"+strEffDate+
            			  		"' and '"+strSalDateTo+"' and is_valid = 1 and sal_period <> 5";
            rs = dbOP.executeQuery(strSQLQuery);
            if (rs.next())
                dCount = rs.getDouble(1);
            rs.close();
            dDifferential = (dCount*Double.parseDouble(strAmount))/2;

    	}
        catch (SQLException sqlE) {
            strErrMsg = "Error in Connection. Please try again.";

            String strErrorToLog =
                    "Error in sql Query : " + strSQLQuery;
            //insert into log history;
            ErrorLog.logError("Error in select query pr_edtr_manual TABLE"
            , strErrorToLog,
                    "ReportPayroll", "computeEmpDifferential(..)");
            sqlE.printStackTrace();
            System.out.println(strSQLQuery);
            return 0d;//in this instance if exception no value return.
        }
          	
		return dDifferential;
		
    }//end of method.
    
    
    
    
    
    
    /** Lists the additional month pay of employees. Outside my_home, the list is limited through
     * pr_emp_group to the groups that pr_group_proc assigns to the login account. */
    public Vector searchAddMonthPay(DBOperation dbOP) {
        Vector vRetResult = new Vector();
        
        WebInterface WI         = new WebInterface(super.req);
        ResultSet rs            = null;
        
        String strJumpTo   = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
        
        String strSQLQuery = null;
        String strCon    = null;
        
        String strPtFt       = WI.fillTextValue("pt_ft");

        String strEmpCatg    = WI.fillTextValue("employee_category");
        
        String strPayIndex   = WI.fillTextValue("pay_index");
        
        String strEmpIndex   = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
        
        if (WI.fillTextValue("emp_id").length() > 0 && strEmpIndex== null)
        {
        	strErrMsg = "Employee ID : "+WI.fillTextValue("emp_id")+" does not exist.";
        	return null;
        }
        
        String strYearOf = WI.fillTextValue("year_of");
        strYearOf = WI.getStrValue(strYearOf,WI.getTodaysDate(12));
        	
		boolean bolMyHome = WI.fillTextValue("my_home").equals("1");
		
        if (strPayIndex.length() == 0 && !bolMyHome) {
            return null;
        }
        
        if (!isWholeNumber(strYearOf)) {
            strErrMsg = "Invalid year.";
            return null;
        }
        if (!bolMyHome) {
            if (!isWholeNumber(strPayIndex) ||
                (WI.fillTextValue("group_index").length() > 0 && !isWholeNumber(WI.fillTextValue("group_index"))) ||
                (WI.fillTextValue("team_index").length() > 0 && !isWholeNumber(WI.fillTextValue("team_index")))) {
                strErrMsg = "Invalid search parameter.";
                return null;
            }
        }
        
        //if printer-friendly, show all
		if (req.getParameter("print_pg") != null && req.getParameter("print_pg").equals("1") ) {
			defSearchSize = 0;
        }
        
        if(strJumpTo.compareTo("0") == 0)
            strJumpTo = "1";

        String[] astrFieldName  = {"info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX"};
        String[] astrFieldValue = {WI.fillTextValue("c_index"), WI.fillTextValue("d_index")};
        if (strEmpCatg.equals("0"))
            strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2)";
        else if (strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1";
        else strEmpCatg = "";
        // pt_ft condition.
        if (strPtFt.length() == 0)
            strPtFt = "";
        else if (strPtFt.equals("2")) {
            strPtFt = dbOP.mapOneToOther("user_status", "status", "'Contractual'", "status_index", "");
            if (strPtFt == null)
                strPtFt = "0";
            strPtFt = " and current_status = "+strPtFt;
        }
        else {
            if (!isWholeNumber(strPtFt)) {
                strErrMsg = "Invalid employment status.";
                return null;
            }
            strPtFt = " and info_faculty_basic.pt_ft = "+strPtFt;
        }

        String[] astrCon        = {"=","="};
        boolean[] abolIsString   = {false,false};

        try {
			String strIndexes = null;
			String strAuthID  = (String)req.getSession(false).getAttribute("userIndex");//this is login account;
			if (!bolMyHome) {
				if (strAuthID == null) {
					strErrMsg = "You are logged out by system. Please login again.";
					return null;
				}
				//get the groups assigned to the login account.
				strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					if (strIndexes == null)
						strIndexes = rs.getString(1);
					else
						strIndexes += ", "+rs.getString(1);
				}
				rs.close();
			}//if (!bolMyHome)
			
			if (bolMyHome) strEmpIndex = (String) req.getSession(false).getAttribute("userIndex");
			
			if ( strEmpIndex != null && strEmpIndex.length() != 0 ) {
				strCon = " and user_table.user_index = "+strEmpIndex;
				strPtFt = "";
				strEmpCatg = "";
			 }else
				strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
				
             int[] aiLongIndex={9};
            
            strSQLQuery ="select emp_bonus_index, id_number, fname, mname, lname, c_name, d_name, amount, "+
                         " pr_add_month_emp_list.pay_index, pt_ft, null, user_table.user_index, null, null, "+
                         " null from user_table " +
                         " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
                         " join pr_add_month_emp_list on (user_table.user_index = pr_add_month_emp_list.user_index) "+
                         " left join department on (info_faculty_basic.d_index = department.d_index) "+
                         " left join college on (info_faculty_basic.c_index = college.c_index) "+
                         " where user_table.is_valid = 1 and user_table.is_del = 0 "+
                         strPtFt +strEmpCatg+ strCon +
                         " and pr_add_month_emp_list.is_valid = 1 and pr_add_month_emp_list.is_del = 0 ";
            if (!bolMyHome) strSQLQuery += " and pay_index = "+strPayIndex;
           	else
				strSQLQuery += " and exists(select pay_index from pr_addl_pay_mgmt "+
							   " where pr_addl_pay_mgmt.pay_index = pr_add_month_emp_list.pay_index "+
                               " and is_valid = 1 and year = "+strYearOf+")";
            if(!bolMyHome) {
				if (WI.fillTextValue("group_index").length() == 0) {
					strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
								   "     where pr_emp_group.user_index = user_table.user_index) ";
					if (strIndexes != null)
						strSQLQuery += " or exists(select user_index from pr_emp_group "+
								   	   "    where pr_emp_group.user_index = user_table.user_index "+
								   	   "    and group_index in ("+strIndexes+"))";
					strSQLQuery += ")";
				}
				else
					strSQLQuery += " and exists(select user_index from pr_emp_group "+
								   "    where pr_emp_group.user_index = user_table.user_index "+
								   "    and group_index = "+WI.fillTextValue("group_index") + " )";
				if (WI.fillTextValue("team_index").length() > 0)
                    strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
                            "    and member_index = user_table.user_index "+
                            "    and team_index = "+WI.fillTextValue("team_index") + ")";
				
            }
            if (WI.fillTextValue("emp_id").length() == 0) {
                strSQLQuery = strSQLQuery+CommonUtil.filterByABC(WI.fillTextValue("lname_from"), WI.fillTextValue("lname_to"), "user_table.lname");
            }       
				strSQLQuery += " group by c_name, d_name, lname, fname, mname, id_number, emp_bonus_index, amount, "+
                               " pr_add_month_emp_list.pay_index, pt_ft, user_table.user_index";
			
           	strSQLQuery +=" order by lname asc";
            vRetResult = this.executeQuery(strSQLQuery, 15, dbOP, strJumpTo, 0, null, aiLongIndex);
           
			// fill in the pay name of each pay_index
			Vector vPayName = new Vector();
			int iIndexOf = 0;
			Long lIndex = null;
			strSQLQuery = "select pay_index, pay_name from pr_addl_pay_mgmt where year = "+
						  strYearOf+" and is_verified = 1 and is_valid = 1";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vPayName.addElement(new Long(rs.getLong(1)));
				vPayName.addElement(rs.getString(2));
			}
			rs.close();
				
			for (int i = 0; vRetResult != null && i < vRetResult.size(); i += 15) {
				lIndex = (Long)vRetResult.elementAt(i+8);
				iIndexOf = vPayName.indexOf(lIndex);
				if (iIndexOf == -1)
					continue;
				vRetResult.setElementAt((String)vPayName.elementAt(iIndexOf + 1), i+10);
			}
            
            
        } catch (SQLException sqlE) {
            strErrMsg = "Error in Connection. Please try again.";

            String strErrorToLog =
                    "Error in sql Query : " + strSQLQuery;
            //insert into log history;
            ErrorLog.logError("Error in select query pr_edtr_manual TABLE"
            , strErrorToLog,
                    "ReportPayroll", "searchAddMonthPay(..)");
            sqlE.printStackTrace();
            System.out.println(strSQLQuery);
            return null;
        }

        return vRetResult;
    }
    
    /**
     * Lists the computed payroll of the selected salary period; the rows are first copied into
     * a temporary table, which is dropped before returning.
     */
    public Vector searchPayrollSlipNew(DBOperation dbOP) {
        Vector vRetResult = new Vector();
        
        WebInterface WI  = new WebInterface(super.req);
        
        String strJumpTo   = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
        
        String strSQLQuery = null;
        String strCon    = null;
        
        String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
        String strEmpStatus = null;
        if (strSalPeriodIndex.length() == 0 )
            return null;
        if (!isWholeNumber(strSalPeriodIndex)) {
            strErrMsg = "Invalid salary period.";
            return null;
        }
        if (WI.fillTextValue("employee_category").length() > 0 &&
            !isWholeNumber(WI.fillTextValue("employee_category"))) {
            strErrMsg = "Invalid employment status.";
            return null;
        }
        
		if (req.getParameter("print_pg") != null && req.getParameter("print_pg").equals("1") ) {
			defSearchSize = 0;
        }
        
        if(strJumpTo.compareTo("0") == 0)
            strJumpTo = "1";

        
        String[] astrFieldName  = {"ID_NUMBER", "info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX",
									"is_atm"};
        String[] astrFieldValue = {WI.fillTextValue("emp_id"), WI.fillTextValue("c_index"),
            WI.fillTextValue("d_index"),WI.fillTextValue("is_atm")};

        String[] astrCon        = {"=","=","=","="};
        boolean[] abolIsString   = {true,false,false,false};


        strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
       
        CreateTable CT = new CreateTable();
        String strTempTable =  CT.createUniqueTable(dbOP, "(ID_NUMBER nvarchar(32), FNAME nvarchar(64), LNAME nvarchar(32), "+
                                                          " c_name nvarchar(128), d_name nvarchar(128), SALARY float, "+
                                                          " MANUAL_ENCODING_INDEX int, SALARY_INDEX int, pt_ft int, "+
                                                          " bank_account nvarchar(32), is_atm tinyint)");
        if ( strTempTable == null) {
            strErrMsg = "Error in Creating Temporary Table";
            return null;
        }
        try {
            strSQLQuery = "insert into "+strTempTable+
                         " select ID_NUMBER, FNAME, LNAME, c_name, d_name , SALARY, "+
                         " pr_edtr_manual.MANUAL_ENCODING_INDEX, PR_EDTR_SALARY.SALARY_INDEX, "+
                         " info_faculty_basic.pt_ft, bank_account, is_atm "+
                         " from user_table  "+
                         " join  info_faculty_basic on (user_table.user_index = INFO_FACULTY_BASIC.user_index )"+
                         " join PR_EDTR_MANUAL on(user_table.USER_INDEX = pr_edtr_manual.USER_INDEX) "+
                         " join PR_EDTR_SALARY ON(PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX) "+
						 " join pr_salary_main on (user_table.USER_INDEX = pr_salary_main.USER_INDEX and pr_salary_main.validity_date_to is null) "+
                         " left join HR_INFO_SERVICE_RCD on (user_table.USER_INDEX = HR_INFO_SERVICE_RCD.USER_INDEX) "+
                         " left join COLLEGE on (INFO_FACULTY_BASIC.c_index = COLLEGE.c_index) "+
                         " left join DEPARTMENT on (INFO_FACULTY_BASIC.d_index= department.d_index) "+
                         " where ((auth_type_index <> 6 and auth_type_index <> 4) or auth_type_index is null) "+
						 " and user_table.is_valid = 1 and user_table.is_del=0 "+
						 " and pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del=0 "+
				strCon + " and PR_EDTR_SALARY.GROSS_SALARY is not null "+
						 " and pr_salary_main.is_del = 0 "+
								" and SAL_PERIOD_INDEX ="+strSalPeriodIndex;
            if (WI.fillTextValue("emp_id").length() == 0)
                strSQLQuery = strSQLQuery+CommonUtil.filterByABC(WI.fillTextValue("lname_from"), WI.fillTextValue("lname_to"), "user_table.lname");
            
            
            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
                strErrMsg = "Error in Connection. Please try again.";
                String strErrorToLog =
                                       "Error in sql Query : " + strSQLQuery;
                //insert into log history;
                ErrorLog.logError("Error in SQLQuery", strErrorToLog ,
				             				      "ReportPayroll.java", "generateSchedule71(..)");
            	System.out.println(strSQLQuery);
            	CT.dropUniqueTable(dbOP, strTempTable);
            	return null;
            } 
     		
			//retrieve the information.
            strEmpStatus = WI.fillTextValue("employee_category");
			if (strEmpStatus.length() == 0) 
				strSQLQuery = "";
			else 
				strSQLQuery = " where pt_ft = "+strEmpStatus;
			
			strSQLQuery = " select id_number, fname, lname, c_name, d_name , salary,  manual_encoding_index, "+
			              " salary_index, pt_ft, bank_account, is_atm  from "+strTempTable+strSQLQuery+" order by lname asc";
			vRetResult = this.executeQuery(strSQLQuery, 11, dbOP, strJumpTo, this.defSearchSize);
			if (vRetResult == null  || vRetResult.size() == 0) {
			    strErrMsg = "No result found.";
                CT.dropUniqueTable(dbOP, strTempTable);
			    return null;
			}
		}catch (SQLException sqlE) {
            strErrMsg = "Error in Connection. Please try again.";

            String strErrorToLog =
                    "Error in sql Query : " + strSQLQuery;
            //insert into log history;
            ErrorLog.logError("Error in select query pr_edtr_manual TABLE"
            , strErrorToLog,
                    "ReportPayroll", "searchPayrollSlipNew(..)");
            sqlE.printStackTrace();
            System.out.println(strSQLQuery);
            CT.dropUniqueTable(dbOP, strTempTable);
            return null;
        }
        	CT.dropUniqueTable(dbOP, strTempTable);
       return vRetResult;
    }

    private static boolean isWholeNumber(String strValue) {
        if (strValue == null)
            return false;
        try {
            Long.parseLong(strValue.trim());
            return true;
        }
        catch (NumberFormatException nfe) {
            return false;
        }
    }

    
    
    

/**
 * Payroll report queries. Each method returns null on failure and leaves the message for the
 * caller in strErrMsg.
 */


	/**
	 * Returns five strings for the period named by sal_period_index: the index, then
	 * sal_period_fr, sal_period_to, period_from and period_to, each formatted by convertMMDDYYYY.
	 */
	public Vector getSalaryPeriodRange(DBOperation dbOP){

		String strSQLQuery = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);		
		ResultSet rs = null;


		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		// A blank index returns null without setting strErrMsg, unlike the other failure paths.
		if(strSalPeriodIndex.length() == 0) {return null;}

		
		strSQLQuery = "select sal_period_index, sal_period_fr, sal_period_to, period_from, " +
				" period_to from pr_edtr_sal_period where is_del = 0 " +
				" and sal_period_index = ?";
		
		// When is_weekly is "1", only periods with is_valid = 3 match, so a non-weekly period
		// index yields no row.
		if(WI.fillTextValue("is_weekly").equals("1"))
			strSQLQuery += " and is_valid = 3";
		
		try	{
			PreparedStatement pstSalPeriod = dbOP.getPreparedStatement(strSQLQuery);
			pstSalPeriod.setString(1, strSalPeriodIndex);
			rs = pstSalPeriod.executeQuery();
			// Only the first matching row is read.
			if(rs.next()) {
				vRetResult.addElement(rs.getString(1)); //sal period index
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(3)));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(4)));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(5)));
			}
			rs.close();
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "ReportPayroll", "getSalaryPeriodRange(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}

		// vRetResult is never null here. The empty check is what catches a period that did not
		// match.
		if(vRetResult == null || vRetResult.size() == 0) {
			strErrMsg = "Salary period information not created.";
			return null;
		}
		return vRetResult;
	}

	/**
	 * Builds one 39-entry block per salary row for the employee in emp_id, ordered by
	 * sal_period_fr. Entries 33 to 37 hold sub-vectors, and the rest are formatted amounts,
	 * indexes or dates.
	 */
	public Vector searchEmployeeLedger(DBOperation dbOP){
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		WebInterface WI = new WebInterface(super.req);
		Vector vLoansAdv = null;
		Vector vMiscDed  = null;
		Vector vIncentives = null;
		Vector vOtherBenefit = null;
		Vector vMiscEarn = null;
		
		
		PRConfidential prCon = new PRConfidential();
		String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
		if(strEmpIndex == null) {
			strErrMsg = "Employee ID "+WI.fillTextValue("emp_id")+" not found.";
			return null;
		}
		// A result below 1 is a refusal: 0 means the user may not process this employee, and a
		// negative value means the check's query failed.
		int iTemp = prCon.checkIfEmpIsProcessor(dbOP, req, strEmpIndex,false);
		if (iTemp < 1) {
			if (iTemp == 0)
				strErrMsg = "Not allowed to process the employee.";
			else
				strErrMsg = "Query Error";
			return null;
		}
		
		String strStartYear = WI.fillTextValue("start_year");
		String strEndYear = WI.fillTextValue("end_year");
		String strYearCon = null;
		String strTemp = null;	
		String strSQLQuery = null;
		double dTemp = 0d;
		
		// years are put into the query text, so they must be plain digits
		if (strStartYear.length() != 4 || !strStartYear.matches("\\d+")) {
			strErrMsg = "Please enter valid starting date";
			return null;
		}
	
		if (strEndYear.length() > 0) {
			if (strEndYear.length() != 4 || !strEndYear.matches("\\d+")) {
				strErrMsg = "Please enter valid ending year";
				return null;
			}
		}

		// Example: start 2021 with no end year gives " and year_of = 2021".
		strYearCon =" and year_of = "+strStartYear;
		if(strEndYear.length() > 0) {
			if(Integer.parseInt(strStartYear) > Integer.parseInt(strEndYear)) {
				strErrMsg = "Year Range error";
				return null;
			}
			// Example: 2020 to 2022 gives " and (year_of >= 2020 and year_of <= 2022)". The range
			// includes both ends.
			strYearCon =" and (year_of >= "+ strStartYear +" and year_of <= "+ strEndYear + ")" ;
		}
		
		PreparedStatement pstLoans = null;
		PreparedStatement pstMiscDed = null;
		PreparedStatement pstIncentive = null;
		PreparedStatement pstOtherCon = null;
		PreparedStatement pstAllowance = null;
		PreparedStatement pstMiscEarn = null;
		PreparedStatement pstSubAllowance = null;
		PreparedStatement pstManualAllow = null;
		
		// The detail statements are prepared once here and re-run for every salary row in the loop
		// below.
		try {
			strSQLQuery = " select sum(i_amount), sub_type, hr_benefit_incentive.is_taxable from pr_edtr_salary " +
							" join pr_edtr_salary_incentive on (pr_edtr_salary.salary_index = pr_edtr_salary_incentive.salary_index) " +
							" join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index = hr_benefit_incentive.benefit_index) " + 
							" where pr_edtr_salary_incentive.salary_index = ? " + 
							" group by sub_type, hr_benefit_incentive.is_taxable order by is_taxable";
			pstIncentive = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = "select sum(ded_amount), loan_name, loan_type from ret_loan_code " +
							" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) " +
							" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) " +
							" where pr_edtr_salary_othded.SALARY_INDEX = ? " +
							" and pr_edtr_salary_othded.is_valid = 1 and pr_edtr_salary_othded.is_del = 0 " +
							" group by loan_name, loan_type"; 
			pstLoans = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = " select sum(DED_AMOUNT), PRE_DEDUCT_NAME from pr_edtr_salary_othded " +
							" join pr_post_deduct on (pr_edtr_salary_othded.POST_DEDUCT_INDEX = pr_post_deduct.POST_DEDUCT_INDEX)"+
							" join preload_deduction on (pr_post_deduct.PRE_DEDUCT_INDEX = preload_deduction.PRE_DEDUCT_INDEX) " +
							" where SALARY_INDEX = ? and pr_edtr_salary_othded.IS_VALID = 1 " +
							" and pr_edtr_salary_othded.IS_DEL = 0 group by PRE_DEDUCT_NAME ";
			pstMiscDed = dbOP.getPreparedStatement(strSQLQuery);
	
			strSQLQuery = "select sum(ded_amount), sub_type, benefit_name from pr_edtr_salary_othcon " +
							" join hr_benefit_incentive on (pr_edtr_salary_othcon.benefit_index = hr_benefit_incentive.benefit_index) " +
							" join hr_preload_benefit_type on (hr_benefit_incentive.benefit_type_index = hr_preload_benefit_type.benefit_type_index) " +
							" where pr_edtr_salary_othcon.IS_VALID = 1 and pr_edtr_salary_othcon.IS_DEL = 0 " +
							"  and SALARY_INDEX = ? group by sub_type, benefit_name ";
			pstOtherCon = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = "select sum(i_amount), earn_ded_name, is_taxable from pr_edtr_salary_incentive " +
							" join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = pr_post_earnings.post_earning_index) " +
							" join preload_earn_ded on (pr_post_earnings.earn_ded_index = preload_earn_ded.earn_ded_index)" +
							" where pr_edtr_salary_incentive.IS_VALID = 1 " +
							" and pr_edtr_salary_incentive.IS_DEL = 0 " + 
							" and salary_index = ? group by earn_ded_name, is_taxable order by is_taxable";
			pstMiscEarn = dbOP.getPreparedStatement(strSQLQuery);


			strSQLQuery = "select sum(allow_amount), allowance_name, is_taxable from pr_cola_ecola " +
							" join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) " +
							" join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) " +
							" where pr_edtr_salary_allow.IS_VALID = 1 " +
							" and pr_edtr_salary_allow.IS_DEL = 0 " +
							" and salary_index = ? group by allowance_name, is_taxable order by is_taxable";
			pstAllowance = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = "select sum(allow_amount), allowance_name, is_taxable from pr_cola_ecola " +
							" join pr_manual_allow on (pr_cola_ecola.cola_ecola_index = pr_manual_allow.cola_ecola_index) " +
							" join pr_edtr_salary_allow on (pr_manual_allow.man_allow_index = pr_edtr_salary_allow.manual_index) " + 
							" where pr_edtr_salary_allow.IS_VALID = 1 " +
							" and pr_edtr_salary_allow.IS_DEL = 0 " + 
							" and salary_index = ? group by allowance_name, is_taxable order by is_taxable";
							
			pstManualAllow = dbOP.getPreparedStatement(strSQLQuery);

			// The constant 1 in the third column keeps subject allowance rows the same amount,
			// name, flag shape as the other allowance queries.
			strSQLQuery = "select sum(allow_amount), sub_code, 1 from pr_subject_allowance " + 
							" join pr_edtr_salary_allow on(pr_subject_allowance.sub_allowance_index = pr_edtr_salary_allow.sub_allow_index) " + 
							" join subject on(pr_subject_allowance.sub_index = subject.sub_index) " + 
							" where pr_edtr_salary_allow.IS_VALID = 1 " + 
							" and pr_edtr_salary_allow.IS_DEL = 0 " + 
							" and salary_index = ? group by sub_code";
			pstSubAllowance = dbOP.getPreparedStatement(strSQLQuery);
			
			// The employee index and the year condition are joined into this text rather than
			// bound as parameters.
			strSQLQuery = 	"select period_rate, gross_salary, salary, ot_amt, total_incentive_amt, " + 
							" holiday_pay_amt, night_diff_amt, addl_resp_amt, cola_amt, awol_amt, " + 
							" addl_payment_amt, adhoc_bonus, leave_deduction_amt, late_under_amt, " + 
							" other_deduction_amt, misc_deduction, sss_amt, philhealth_amt, pag_ibig, " + 
							" tax_deduction, adjustment_amt, pr_edtr_salary.manual_encoding_index, " + 
							" salary_index, period_from, period_to, total_deduction, substitute_sal, " + 
							" faculty_salary, faculty_absence, peraa, fac_allowance, earn_ded_total, " + 
							" tax_refund, overload_amt from pr_edtr_manual " +  
							" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) " +
							" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) " +
							" where pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0 " +
							" and pr_edtr_salary.user_index = "+ strEmpIndex + strYearCon + 
							" order by sal_period_fr";
			
			rs = dbOP.executeQuery(strSQLQuery);

			while(rs.next()) {
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(1), 2)); //period rate
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(2), 2)); //gross salary
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(3), 2)); //salary
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(4), 2)); //ot amount
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(5), 2)); //incentive
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(6), 2)); //holiday pay
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(7), 2)); //night diff amount
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(8), 2)); //addl_resp
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(9), 2)); //cola amount
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(10), 2)); //awol amount
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(11), 2)); //addl payment
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(12), 2)); //adhoc bonus
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(13), 2)); //leave deduction
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(14), 2)); //late under
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(15), 2)); //other deduction
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(16), 2)); //misc deduction
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(17), 2)); //sss amt
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(18), 2)); //ph amt
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(19), 2)); //pagibig
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(20), 2)); //tax deduction amount
				// Entry 20 is adjustment_amt. Entry 21 is the manual encoding index and entry 22
				// is the salary index used as the key for every detail query.
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(21), 2));
				vRetResult.addElement(rs.getString(22)); //manual encoding index
				vRetResult.addElement(rs.getString(23)); // salary index
				// Entries 23 and 24 are period_from and period_to as MM/DD/YYYY strings.
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(24)));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(25)));
				// Entries 25 to 32 are total_deduction, substitute_sal, faculty_salary,
				// faculty_absence, peraa, fac_allowance, earn_ded_total and tax_refund.
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(26), 2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(27), 2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(28), 2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(29), 2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(30), 2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(31), 2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(32), 2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(33), 2));
				// Entries 33 to 37 are placeholders. The loop below replaces them once the row's
				// salary index is known.
				vRetResult.addElement(null); // incentives
				vRetResult.addElement(null); //loans advances
				vRetResult.addElement(null); //misc deduction
				vRetResult.addElement(null); //other Benefit / Condition
				vRetResult.addElement(null); //Misc Earnings
				// Entry 38 is overload_amt. The block must stay 39 entries long to match the loop
				// stride.
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(34), 2));
			}
			rs.close();
		System.out.println("vRetResult "+vRetResult);
			if(vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No result found";
				return null;
			}
			double dTaxable = 0d;
			double dNonTaxable = 0d;
			// Steps one 39-entry block at a time. Adding or removing a column here means changing
			// the stride and every i+n offset.
			for(int i = 0; i < vRetResult.size();i+=39) {
				dTemp = 0d;
				dNonTaxable = 0d;
				dTaxable = 0d;
				pstIncentive.setString(1, (String) vRetResult.elementAt(i+22));
				rs = pstIncentive.executeQuery();
				vIncentives = new Vector();
				while(rs.next()) {
					vIncentives.addElement(CommonUtil.formatFloat(rs.getDouble(1), 2));
					vIncentives.addElement(rs.getString(2));
					vIncentives.addElement(rs.getString(3));
					dTemp += rs.getDouble(1);
					// Any flag other than 1, including a NULL read as 0, counts as non-taxable.
					if (rs.getInt(3) == 1) {
						dTaxable += rs.getDouble(1);
					}else {
						dNonTaxable += rs.getDouble(1);
					}
				}
				rs.close();
				
				pstAllowance.setString(1, (String) vRetResult.elementAt(i+22));
				rs = pstAllowance.executeQuery();
				while(rs.next()) {
					vIncentives.addElement(CommonUtil.formatFloat(rs.getDouble(1), 2));
					vIncentives.addElement(rs.getString(2));
					vIncentives.addElement(rs.getString(3));
					dTemp += rs.getDouble(1);
					if (rs.getInt(3) == 1) {
						dTaxable += rs.getDouble(1);
					}else {
						dNonTaxable += rs.getDouble(1);
					}
				}
				rs.close();
				
				
				pstManualAllow.setString(1, (String) vRetResult.elementAt(i+22));
				rs = pstManualAllow.executeQuery();
				while(rs.next()) {
					vIncentives.addElement(CommonUtil.formatFloat(rs.getDouble(1), 2));
					vIncentives.addElement(rs.getString(2));
					vIncentives.addElement(rs.getString(3));
					dTemp += rs.getDouble(1);
					if (rs.getInt(3) == 1) {
						dTaxable += rs.getDouble(1);
					}else {
						dNonTaxable += rs.getDouble(1);
					}
				}
				rs.close();
				
				pstSubAllowance.setString(1, (String) vRetResult.elementAt(i+22));
				rs = pstSubAllowance.executeQuery();
				while(rs.next()) {
					vIncentives.addElement(CommonUtil.formatFloat(rs.getDouble(1), 2));
					vIncentives.addElement(rs.getString(2));
					vIncentives.addElement(rs.getString(3));
					dTemp += rs.getDouble(1);
					// Subject allowances are always added to the taxable total.
					dTaxable += rs.getDouble(1);
				}
				rs.close();
				
				// Each insert goes to position 0, so the final head is total, taxable,
				// non-taxable, followed by amount, name, flag triples. Example: 100 taxable and 50
				// non-taxable give [150.00, 100.00, 50.00, ...].
				vIncentives.insertElementAt(CommonUtil.formatFloat(dNonTaxable, 2), 0);
				vIncentives.insertElementAt(CommonUtil.formatFloat(dTaxable, 2), 0);
				vIncentives.insertElementAt(CommonUtil.formatFloat(dTemp, 2), 0);
				vRetResult.setElementAt(vIncentives, i+33);
	
				dTemp = 0d;				
				pstLoans.setString(1, (String)vRetResult.elementAt(i + 22));
				rs = pstLoans.executeQuery();
				vLoansAdv = new Vector();
				while(rs.next()) {
					strTemp = "";
					vLoansAdv.addElement(CommonUtil.formatFloat(rs.getDouble(1), 2));
					
					// When there is no loan_name, loan_type "0" is labelled "Ret. Loan" and any
					// other type "Emer. Loan".
					if(rs.getString(2) == null) {
						if(rs.getString(3).equals("0"))
							strTemp = "Ret. Loan";
						else
							strTemp = "Emer. Loan";
						vLoansAdv.addElement(strTemp);
					} else {
						vLoansAdv.addElement(rs.getString(2));
					}
					dTemp += rs.getDouble(1);
				}
				rs.close();
				// Loans vector: the total first, then amount, label pairs.
				vLoansAdv.insertElementAt(CommonUtil.formatFloat(dTemp, 2), 0);
				vRetResult.setElementAt(vLoansAdv, i+34);

					
				dTemp = 0d;
				pstMiscDed.setString(1, (String) vRetResult.elementAt(i + 22));
				rs = pstMiscDed.executeQuery();
				vMiscDed = new Vector();
				while(rs.next()) {
					vMiscDed.addElement(CommonUtil.formatFloat(rs.getDouble(1), 2));
					vMiscDed.addElement(rs.getString(2));
					dTemp += rs.getDouble(1);
				}
				rs.close();
				// Misc deduction vector: the total first, then amount, PRE_DEDUCT_NAME pairs.
				vMiscDed.insertElementAt(CommonUtil.formatFloat(dTemp, 2), 0);
				vRetResult.setElementAt(vMiscDed, i + 35);
				
	
				dTemp = 0d;
				pstOtherCon.setString(1, (String) vRetResult.elementAt(i+22));
				rs = pstOtherCon.executeQuery();
				vOtherBenefit = new Vector();
				while(rs.next()){
					vOtherBenefit.addElement(CommonUtil.formatFloat(rs.getDouble(1), 2));
					// Label format is benefit_name(sub_type).
					vOtherBenefit.addElement(rs.getString(3) + "(" + rs.getString(2)+ ")");
					dTemp += rs.getDouble(1);
				}
				rs.close();
				vOtherBenefit.insertElementAt(CommonUtil.formatFloat(dTemp, 2), 0);
				vRetResult.setElementAt(vOtherBenefit, i + 36);

				
				dTemp = 0d;
				dNonTaxable = 0d;
				dTaxable = 0d;
				pstMiscEarn.setString(1, (String) vRetResult.elementAt(i+22));
				rs = pstMiscEarn.executeQuery();
				vMiscEarn = new Vector();
				while(rs.next()) {
					vMiscEarn.addElement(CommonUtil.formatFloat(rs.getDouble(1), 2));
					vMiscEarn.addElement(rs.getString(2));
					dTemp += rs.getDouble(1);
					if (rs.getInt(3) == 1) {
						dTaxable += rs.getDouble(1);
					}else {
						dNonTaxable += rs.getDouble(1);
					}
				}
				rs.close();
				// Misc earnings vector: total, taxable and non-taxable first, then amount, name
				// pairs. Unlike the incentives vector, the pairs carry no flag.
				vMiscEarn.insertElementAt(CommonUtil.formatFloat(dNonTaxable, 2), 0);
				vMiscEarn.insertElementAt(CommonUtil.formatFloat(dTaxable, 2), 0);
				vMiscEarn.insertElementAt(CommonUtil.formatFloat(dTemp, 2), 0);
				vRetResult.setElementAt(vMiscEarn, i + 37);
				
			}

		}catch(SQLException sqlE) {
			// strSQLQuery still holds the main ledger query, so a failure in any per-row lookup
			// logs that text rather than the statement that actually failed.
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll", "searchEmployeeLedger(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		return vRetResult;
	}



	//Payroll Summary
	public Vector searchPayrollSummary(DBOperation dbOP) {
		Vector vRetResult = new Vector(); 
		ResultSet rs = null; 
		
		WebInterface WI = new WebInterface(req);
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		
		String strSQLQuery = null;
		String strCon = null;
		double dTotalAddl = 0;
		double dTotalDed = 0;
		double dAbsences = 0;
		
		
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");		
		
		if(strSalPeriodIndex.length() == 0) 
		{
			return null;
		}

		if(req.getParameter("print_page") != null && 
			req.getParameter("print_page").compareTo("1") == 0)
		defSearchSize = 0;
		
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		String strEmpCatg = WI.fillTextValue("employee_category");
		if (strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if (strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2)";
		
//code for preparing condition start here
		String[] astrFieldName = {
			"info_faculty_basic.C_INDEX",		
			"info_faculty_basic.D_INDEX",
			"info_faculty_basic.pt_ft"};				

		String[] astrFieldValue = {
			WI.fillTextValue("c_index"), 
			WI.fillTextValue("d_index"), 
			WI.fillTextValue("pt_ft")}; 

		String[] astrCon = {"=", "=", "="};
		
		String[] astrSortByFieldName = {
						WI.fillTextValue("sort_by1"), 
						WI.fillTextValue("sort_by2"), 
						WI.fillTextValue("sort_by3")
										};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")};

		boolean[] abolIsString = {false,false,false};
		
		
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		String strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		
		if(strSortCon.length() == 0)
			strSortCon = " order by lname ";
			
//code for preparing condition end here.

			strSQLQuery =
				"select salary_index, id_number, fname, mname, lname, c_name, d_name, " +
					" period_rate, gross_salary, salary, ot_amt, addl_payment_amt, adhoc_bonus, " +
					" night_diff_amt, holiday_pay_amt, addl_resp_amt, cola_amt, faculty_salary, " +
					" trans_allow_extra, fac_allowance, tax_refund, substitute_sal, sss_amt, " +
					" philhealth_amt, pag_ibig, peraa, gsis_ps, tax_deduction, misc_deduction, " +
					" leave_deduction_amt, awol_amt, late_under_amt, faculty_absence, board_lodging, " +
					" earn_ded_total, adjustment_amt " +
				" from user_table " +
					" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) " +
					" join pr_edtr_manual on (user_table.user_index = pr_edtr_manual.user_index) " +
					" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) " +
					" left join college on (info_faculty_basic.c_index = college.c_index) " +
					" left join department on (info_faculty_basic.d_index = department.d_index) " +
				" where pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0 " +
					" and user_table.is_valid = 1 and user_table.is_del = 0 " + 
				   strCon + strEmpCatg +
				   " and SAL_PERIOD_INDEX = ? " + strSortCon;

			try {
				PreparedStatement pstSummary = dbOP.getPreparedStatement(strSQLQuery);
				pstSummary.setString(1, strSalPeriodIndex);
				rs = pstSummary.executeQuery();
				while(rs.next()) 
				{
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));					
					vRetResult.addElement(rs.getString(7));					
					vRetResult.addElement(CommonUtil.formatFloat(rs.getString(8), true));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getString(9), true));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getString(10), true));
				
					dTotalAddl = rs.getDouble(11) + rs.getDouble(12) + rs.getDouble(13) + rs.getDouble(14) + 
										rs.getDouble(15) + rs.getDouble(16) + rs.getDouble(17) + rs.getDouble(18) + 
										rs.getDouble(19) + rs.getDouble(20) + rs.getDouble(21) + rs.getDouble(22);			
						
					vRetResult.addElement(Double.toString(dTotalAddl)); //Addl Earn
					
					dTotalDed = rs.getDouble(23) + rs.getDouble(24) + rs.getDouble(25) + rs.getDouble(26) + 
								rs.getDouble(27) + rs.getDouble(28) + rs.getDouble(29) + rs.getDouble(30) + 
								rs.getDouble(31) + rs.getDouble(32) + rs.getDouble(33) + rs.getDouble(34) +
								rs.getDouble(35);
					
					vRetResult.addElement(Double.toString(dTotalDed)); //Total Deduction						
																		
					
					vRetResult.addElement(CommonUtil.formatFloat(rs.getString(36), true));// Adjustment Amount					
					
					dAbsences = rs.getDouble(31) + rs.getDouble(33);	//Absences = AWOL + Faculty Absence				
					
					vRetResult.addElement(CommonUtil.formatFloat(dAbsences, true));// Absences

				}
				rs.close();
				
				if(vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No records found";
					return null;
				}
				
				PreparedStatement pstMiscDed = null;
				PreparedStatement pstOtherCons = null;
				PreparedStatement pstAllowance = null;
				PreparedStatement pstIncent = null;	
				
				strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded "+ 
								" where is_valid = 1 and is_del = 0 and salary_index = ? ";
				pstMiscDed = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othcon "+ 
								" where is_valid = 1 and is_del = 0 and salary_index = ?";
				pstOtherCons = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "select sum(allow_amount) from pr_edtr_salary_allow "+ 
								" where is_valid = 1 and is_del = 0 and salary_index = ?";
				pstAllowance = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "select sum(i_amount) from pr_edtr_salary_incentive "+ 
								" where is_valid = 1 and is_del = 0 and salary_index = ?";
				pstIncent = dbOP.getPreparedStatement(strSQLQuery);								
				
				// 14 elements per employee row
				for (int i = 0; i < vRetResult.size(); i += 14){
					
					dTotalAddl = Double.parseDouble((String) vRetResult.elementAt(i + 10)); 
					dTotalDed = Double.parseDouble((String) vRetResult.elementAt(i + 11));
					
					//get Misc Deduction
					pstMiscDed.setString(1, (String) vRetResult.elementAt(i));					
					rs = pstMiscDed.executeQuery();										
					if (rs.next()){
						dTotalDed += rs.getDouble(1);
					}
					rs.close();					
					
					//get Other Con
					pstOtherCons.setString(1, (String) vRetResult.elementAt(i));					
					rs = pstOtherCons.executeQuery();
					if (rs.next()){
						dTotalDed += rs.getDouble(1);	
					}
					rs.close();					
				
					//get Allowance
					pstAllowance.setString(1, (String) vRetResult.elementAt(i));					
					rs = pstAllowance.executeQuery();
					if (rs.next()) {
						dTotalAddl += rs.getDouble(1);
					}
					rs.close();										
					
					//get Incentive					
					pstIncent.setString(1, (String) vRetResult.elementAt(i));					
					rs = pstIncent.executeQuery();
					if (rs.next()){
						dTotalAddl += rs.getDouble(1);						
					}
					rs.close();										
					
					vRetResult.setElementAt(CommonUtil.formatFloat(dTotalAddl, true), i + 10);	
					vRetResult.setElementAt(CommonUtil.formatFloat(dTotalDed, true), i + 11);									
					
				}
				
				return vRetResult;			
					
				}catch(SQLException sqlE) {
					strErrMsg = "Error in Connection. Please try again.";
					String strErrorToLog = "Error in sql Query : "+strSQLQuery;
					ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
																strErrorToLog,
																"ReportPayroll","searchPayrollSummary(..)");
					sqlE.printStackTrace();
					System.out.println(strSQLQuery);
					return null;
				}
		

	}
	

	//schedule of employees resigned within the taxable year
	public Vector generateSchedule701(DBOperation dbOP){
			Vector vRetResult = new Vector();
			ResultSet rs = null; ResultSet rs2 = null;
			WebInterface WI = new WebInterface(req);
			String strSQLQuery = null;
			String strTaxableYear = null;
			double dTotalBenefits = 0;

			
			strTaxableYear = WI.fillTextValue("taxable_year");
			
			strSQLQuery =  "select TIN, user_table.LNAME, user_table.FNAME, user_table.MNAME, " +
							" DOE, RESIGNATION_DATE, sum(pr_edtr_salary.SSS_AMT), " +
							" sum(pr_edtr_salary.PHILHEALTH_AMT), sum(pr_edtr_salary.PAG_IBIG), " +
							" SUM(PR_EDTR_SALARY.TAXABLE_INCOME), user_table.user_index " +
									" from hr_info_personal " +
									" join user_table on (hr_info_personal.USER_INDEX = user_table.USER_INDEX) " +
									" join info_faculty_basic on (user_table.USER_INDEX = info_faculty_basic.USER_INDEX) " +
									" join hr_info_resignation on (user_table.USER_INDEX = hr_info_resignation.USER_INDEX) " +
									" join pr_edtr_salary on (user_table.USER_INDEX = pr_edtr_salary.USER_INDEX) " +
									" join pr_edtr_manual on (pr_edtr_salary.MANUAL_ENCODING_INDEX = pr_edtr_manual.MANUAL_ENCODING_INDEX) " +
									" join pr_edtr_sal_period on (pr_edtr_manual.SAL_PERIOD_INDEX = pr_edtr_sal_period.SAL_PERIOD_INDEX) " +
									" group by TIN, LNAME, user_table.FNAME, user_table.MNAME, RESIGNATION_DATE, " +
									" DOE, PR_EDTR_SAL_PERIOD.YEAR_OF,user_table.user_index " +
									" having RESIGNATION_DATE between ? and ? " +
									" and year_of = ?";

			try{
			
				PreparedStatement pstResigned = dbOP.getPreparedStatement(strSQLQuery);
				pstResigned.setString(1, strTaxableYear + "-01-01");
				pstResigned.setString(2, strTaxableYear + "-12-31");
				pstResigned.setString(3, strTaxableYear);
				rs = pstResigned.executeQuery();
				while(rs.next()){
					
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(5)));// Date Hired
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(6)));									

					dTotalBenefits = rs.getDouble(7) + rs.getDouble(8) + rs.getDouble(9);
					
					vRetResult.addElement(CommonUtil.formatFloat(dTotalBenefits, true));
					vRetResult.addElement(new Double(rs.getDouble(10)));

					vRetResult.addElement(rs.getString(11)); //user index
					vRetResult.addElement(null);
					vRetResult.addElement(null);//annual tax exemptions
				
					vRetResult.addElement(null);
					vRetResult.addElement(null);
					vRetResult.addElement(null);

					
				}
				rs.close();
				
				if(vRetResult == null || vRetResult.size() == 0){
					strErrMsg = "No Record for the employee found";
					return null;
				}

				double dTaxExemption = 0; double dTaxable = 0;
				double dTax1 = 0; double dTax2 = 0; double dOverExcess = 0;
				double dExcess = 0; double dTotalTax = 0;

				PreparedStatement pstmnt = null;
				PreparedStatement pstmnt2 = null;
				
				strSQLQuery = "select TAX1,TAX2, TAX2_ABOVE from PR_TAXTABLE "+
					" where (RANGE1 >= "+" ? "+" and RANGE1_CON = 0 and RANGE2 is null) or "+
					" (RANGE1 < "+" ? "+" and RANGE2 >= "+" ? " +") or "+
					" (RANGE1 < "+" ? "+" and RANGE2 is null "+"  and RANGE2_CON = 1)";
				
				pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = " select sum(pr_edtr_salary.TAX_DEDUCTION) from pr_edtr_sal_period "+ 
								" join pr_edtr_manual on (pr_edtr_sal_period.SAL_PERIOD_INDEX = pr_edtr_manual.SAL_PERIOD_INDEX) "+ 
								" join pr_edtr_salary on (pr_edtr_manual.MANUAL_ENCODING_INDEX = pr_edtr_salary.MANUAL_ENCODING_INDEX)"+
								" join user_table on (user_table.USER_INDEX = pr_edtr_salary.USER_INDEX) "+ 
								" where pr_edtr_salary.is_valid = 1 and user_table.USER_INDEX = ? "+ 
								" and MONTH_OF between 0 and 10 and year_of = ?";

				pstmnt = dbOP.getPreparedStatement(strSQLQuery);							
							
				for (int i=0; i < vRetResult.size(); i+= 14){
					
					pstmnt.setString(1, (String)vRetResult.elementAt(i + 8));
					pstmnt.setString(2, strTaxableYear);
					rs = pstmnt.executeQuery();
					if(rs.next())
					vRetResult.setElementAt(rs.getString(1), i + 9);//tax deduction
				rs.close();
					dTaxExemption = getTaxExemptions(dbOP, (String)vRetResult.elementAt(i + 8),strTaxableYear);//annual tax exemptions
					vRetResult.setElementAt(new Double(dTaxExemption), i + 10);
					dTaxable = (Double)vRetResult.elementAt(i + 7) - dTaxExemption;
					pstmnt2.setDouble(1, dTaxable);
					pstmnt2.setDouble(2, dTaxable);
					pstmnt2.setDouble(3, dTaxable);
					pstmnt2.setDouble(4, dTaxable);
					rs2 = pstmnt2.executeQuery();
					if(rs2.next()){
						dTax1 = rs2.getDouble(1);
						dTax2 = rs2.getDouble(2);
						dOverExcess = rs2.getDouble(3);
					}
					rs2.close();
					
					dExcess = dTaxable - dOverExcess;
					dTotalTax = dTax1+((dExcess * dTax2)/100);

					vRetResult.setElementAt(new Double(dTotalTax), i+12);
				}

				strSQLQuery = " select sum(pr_edtr_salary.TAX_DEDUCTION) from pr_edtr_sal_period "+ 
								" join pr_edtr_manual on (pr_edtr_sal_period.SAL_PERIOD_INDEX = pr_edtr_manual.SAL_PERIOD_INDEX) "+ 
								" join pr_edtr_salary on (pr_edtr_manual.MANUAL_ENCODING_INDEX = pr_edtr_salary.MANUAL_ENCODING_INDEX)"+
								" join user_table on (user_table.USER_INDEX = pr_edtr_salary.USER_INDEX) "+ 
								" where pr_edtr_salary.is_valid = 1 and user_table.USER_INDEX = ? "+ 
								" and MONTH_OF = 11 and year_of = ?";

				pstmnt = dbOP.getPreparedStatement(strSQLQuery);							
							
				for (int i=0; i < vRetResult.size(); i+= 14){					
					
					pstmnt.setString(1, (String)vRetResult.elementAt(i + 8));
					pstmnt.setString(2, strTaxableYear);
					rs = pstmnt.executeQuery();
					if(rs.next())
					vRetResult.setElementAt(rs.getString(1), i + 13);//tax deduction
				rs.close();					
				}				
				
				return vRetResult;
			
			}
			catch(SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in Connection",
															strErrorToLog,
															"ReportPayroll","generateSchedule71(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}

		}
	


	/*
	 * Builds the withholding tax schedule of resigned employees for a taxable year:
	 * fills a temporary table with benefit, bonus, exemption and tax amounts and
	 * returns its rows, with the totals vector as the first element.
	 */
	public Vector generateSchedule71(DBOperation dbOP){
 
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		
		Vector vTotal = new Vector();
		String strSQLQuery = null;
		String strTaxableYear = null;

		double dTotalBenefits = 0d;

		strTaxableYear = WI.fillTextValue("taxable_year");
		if(strTaxableYear.length() == 0) {
			strErrMsg = "Invalid date found. Please enter date";
			return null;
		}

		//last date of the taxable year
		Date odLastDate = null;
		// Only the year, month and day are set, so the time of day stays at the current time. The
		// result serves as the age reference date for the senior citizen check.
		Calendar calTemp = Calendar.getInstance();
		calTemp.set(Calendar.YEAR, Integer.parseInt(strTaxableYear));
		calTemp.set(Calendar.MONTH, Calendar.DECEMBER);
		calTemp.set(Calendar.DATE, 31);
		odLastDate = calTemp.getTime();
		
		String strTempTable = "";
		
		//temporary table holding the per-employee amounts.
		CreateTable CT = new CreateTable();
		strTempTable = CT.createUniqueTable(dbOP, "(user_index int, "+
			"LNAME nvarchar(32), FNAME nvarchar(32), "+
			" MNAME nvarchar(32), TIN nvarchar(32), DOE smalldatetime, "+
			" RESIGNATION_DATE smalldatetime, TOTAL_BENEFIT float, "+
			" NON_TAX_BONUS float, NON_TAX_INCOME float, TAXABLE_BONUS float, "+
			" TAXABLE_INCOME float, EXEMPTION_AMT float, HEALTH_PREM float, "+
			" TAX_DUE float, TAX_WITHELD_TONOV float, TAX_WITHELD_DEC float, "+
			" TAXABLE_YEAR int)");
		if(strTempTable == null) {
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}
		
		ResultSet rs = null;
		ResultSet rs2 = null;
		ResultSet rsTemp = null;
		
		try {	
				String strIndexes = null;
				// Collects the payroll groups of the logged-in user as a comma list, for use in
				// the IN clause below. The list stays null when the user has no groups.
				strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					if(strIndexes == null) {
						strIndexes = rs.getString(1);
						continue;
					}
					strIndexes += ", "+rs.getString(1);
				}
				rs.close();
			
				// Sums taxable_income over all salary periods of the year for each resigned
				// employee. The other amount columns start at 0 and are filled in by the steps
				// below.
				strSQLQuery = "insert into "+strTempTable+
					" select user_table.user_index, lname, user_table.fname, "+
					" user_table.mname, tin, doe, resignation_date, 0, 0, 0, "+
					" 0, sum(taxable_income), 0, 0, 0, 0, 0, "+strTaxableYear+
				" from hr_info_personal "+
					" join user_table on (hr_info_personal.user_index = user_table.user_index) "+
					" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
					" join hr_info_resignation on (user_table.user_index = hr_info_resignation.user_index) "+
					" join pr_edtr_salary on (user_table.user_index = pr_edtr_salary.user_index)"+
					" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
					" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index)"+
					" where resignation_date between '"+strTaxableYear+"-01-01' and '"+strTaxableYear+
					"-12-31' "+" and year_of = "+strTaxableYear+
					" and hr_info_resignation.is_del = 0 and hr_info_resignation.is_valid = 1 ";
				
				// Without a chosen group, the query includes employees who belong to no group,
				// plus employees in any group of the logged-in user. When the user has no groups,
				// only ungrouped employees are included.
				if(WI.fillTextValue("group_index").length() == 0) {
					strSQLQuery += 
						" and (not exists(select user_index from pr_emp_group "+
					     "      where pr_emp_group.user_index = user_table.user_index) ";								
						if(strIndexes != null) 
							strSQLQuery += " or exists(select user_index from pr_emp_group "+
						" 	 where pr_emp_group.user_index = user_table.user_index "+
						" 	 and group_index in ("+strIndexes+"))";
							
						// Closes the parenthesis opened before "not exists", so the OR cannot
						// escape the other where conditions.
						strSQLQuery += ")";
				}
				else {
					//group index goes into the query, so it must be a number.
					if(!WI.fillTextValue("group_index").matches("\\d+"))
						throw new SQLException();
					strSQLQuery += " and exists(select user_index from pr_emp_group "+
						" 	 where pr_emp_group.user_index = user_table.user_index "+
						"     and group_index = "+WI.fillTextValue("group_index")+" )";
				}
				
				strSQLQuery += " group by tin, lname, user_table.fname, user_table.mname, resignation_date, "+
					 " doe, pr_edtr_sal_period.year_of, user_table.user_index";

				// A negative return means the insert failed. It is handled like any other SQL
				// error, so the temporary table is dropped.
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) 
					throw new SQLException();
				
		}
		catch(SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in Connection",strErrorToLog,"ReportPayroll",
				"generateSchedule71(..)");
			sqlE.printStackTrace();
			
			System.out.println(strSQLQuery);
			// The temporary table is dropped on every exit path, including this one.
			CT.dropUniqueTable(dbOP, strTempTable);
			return null;
		}
		
		double dTaxExemption = 0d;
		double dHealthPrem = 0d;
		double dTaxable = 0d;
		double dTax1 = 0d;
		double dTax2 = 0d;
		double dOverExcess = 0d;
		double dExcess = 0d;
		double dTotalTax = 0d;
		
		double dMaxNonTaxable = 0d;;
		double dNoTaxBonus = 0d;
		double dTaxableBonus = 0d;
		double dTaxRefund = 0d;
		double dAdjustedTax = 0d;
		PreparedStatement pstmnt = null; 
		PreparedStatement pstmnt2 = null; 
		PreparedStatement pstUpdateTemp = null;
		PreparedStatement pstSelect = null;
		
		try {
				//get non-taxable for a month from other settings
				strSQLQuery = dbOP.mapOneToOther("PR_ADD_MONTH_NON_TAX", "IS_VALID", "1", "AMOUNT", "");
				// When no valid setting exists, the monthly non-taxable ceiling defaults to 30000.
				// Commas are stripped so that a value such as "30,000.00" parses as 30000.
				if(strSQLQuery != null) {
					strSQLQuery = ConversionTable.replaceString(strSQLQuery,",","");
					dMaxNonTaxable = Double.parseDouble(strSQLQuery);
				}
				else dMaxNonTaxable = 30000;

				// Copies the previous-employer amounts onto rows already in the temporary table.
				// Users without a row there are left unchanged. This step must run before the
				// bonus step, because that step reads NON_TAX_BONUS back as its starting amount.
				strSQLQuery = "update "+strTempTable+" set NON_TAX_BONUS = ? "+
					", NON_TAX_INCOME = ? "+
					", TAXABLE_BONUS = ? "+
					", TAXABLE_INCOME = (TAXABLE_INCOME + ?) "+
					", TOTAL_BENEFIT = ? "+
					", TAX_WITHELD_TONOV = ? "+
					" where user_index = ? and taxable_year = "+strTaxableYear;
				pstUpdateTemp = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery =
					"select user_index, non_tax_bonus, non_tax_sal,"+
					" taxable_bonus, taxable_sal,  contributions, tax_withheld "+
					" from pr_prev_sal_detail  where is_valid = 1 and year_of = "+
					strTaxableYear+" and is_previous = 0";
					rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					pstUpdateTemp.setDouble(1, rs.getDouble(2));
					pstUpdateTemp.setDouble(2, rs.getDouble(3));
					pstUpdateTemp.setDouble(3, rs.getDouble(4));
					pstUpdateTemp.setDouble(4, rs.getDouble(5));
					pstUpdateTemp.setDouble(5, rs.getDouble(6));
					pstUpdateTemp.setDouble(6, rs.getDouble(7));
					pstUpdateTemp.setString(7, rs.getString(1));
					pstUpdateTemp.executeUpdate();
				}
				rs.close();

				strSQLQuery = "select NON_TAX_BONUS from "+strTempTable+" where user_index = ? ";
				pstSelect = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "update "+strTempTable+" set "+
					" NON_TAX_BONUS = ? where user_index = ? and taxable_year = ?";
				pstUpdateTemp = dbOP.getPreparedStatement(strSQLQuery);
				strSQLQuery = "update "+strTempTable+" set TAXABLE_INCOME = (TAXABLE_INCOME + ?) "+
					"where user_index = ? and taxable_year = ?";
				pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);
				strSQLQuery = "update "+strTempTable+" set "+
					" TAXABLE_BONUS = ? where user_index = ? and taxable_year = ?";
				pstmnt = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "select user_index, sum(amount) from pr_add_month_emp_list "+
					" join pr_sch_bonus on (pr_add_month_emp_list.sch_bonus_index = pr_sch_bonus.sch_bonus_index) "+
					" where year_of = "+strTaxableYear+" group by user_index";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					// Both amounts are reset for each employee, so an employee under the ceiling
					// adds 0 to TAXABLE_INCOME.
					dTaxableBonus = 0d;
					dNoTaxBonus = 0d;
					
					pstSelect.setString(1, rs.getString(1));
					rsTemp = pstSelect.executeQuery();
					if(rsTemp.next())
						dNoTaxBonus = rsTemp.getDouble(1);
					rsTemp.close();
										
					dNoTaxBonus += rs.getDouble(2);
					// Amounts above the ceiling move to the taxable side. With a ceiling of
					// 30,000, a stored 10,000 plus bonuses of 25,000 gives 35,000, which splits
					// into 30,000 non-taxable and 5,000 taxable. That 5,000 is also added to
					// TAXABLE_INCOME.
					if(dNoTaxBonus > dMaxNonTaxable) {
							dTaxableBonus = dNoTaxBonus-dMaxNonTaxable;
							dNoTaxBonus = dMaxNonTaxable;
							pstmnt.setDouble(1, dTaxableBonus);
					}
					else
						pstmnt.setDouble(1, 0d);	

					pstmnt.setString(2, rs.getString(1));
					pstmnt.setString(3, strTaxableYear);
					pstmnt.executeUpdate();
					
					pstmnt2.setDouble(1, dTaxableBonus);
					pstmnt2.setString(2, rs.getString(1));
					pstmnt2.setString(3, strTaxableYear);
					pstmnt2.executeUpdate();
					
					pstUpdateTemp.setDouble(1, dNoTaxBonus);
					pstUpdateTemp.setString(2, rs.getString(1));
					pstUpdateTemp.setString(3, strTaxableYear);
					pstUpdateTemp.executeUpdate();
				}
				rs.close();

						
			//add SSS, PhilHealth and Pag-IBIG contributions to total benefit.
			strSQLQuery = "update "+strTempTable+" set TOTAL_BENEFIT = (TOTAL_BENEFIT + ?)"+
				" where user_index = ? and taxable_year = ?";
			pstUpdateTemp = dbOP.getPreparedStatement(strSQLQuery);
		
			// Contributions are added on top of the previous-employer amount that was stored in
			// TOTAL_BENEFIT earlier.
			strSQLQuery = "select user_table.user_index, sum(SSS_AMT), sum(PHILHEALTH_AMT), "+
				" sum(pr_edtr_salary.PAG_IBIG) from user_table "+
				" join pr_edtr_salary on (user_table.user_index = pr_edtr_salary.user_index) "+
				" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
				" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
				" left join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) "+
				" where year_of = "+strTaxableYear+
				" and exists(select * from hr_info_resignation where is_valid = 1 "+
				"     and user_table.user_index = hr_info_resignation.user_index "+
				"     and resignation_date between '"+strTaxableYear+"-01-01' and '"+strTaxableYear+"-12-31')"+
				" group by user_table.user_index, lname, user_table.fname order by lname, user_table.fname";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					dTotalBenefits = rs.getDouble(2) + rs.getDouble(3) + rs.getDouble(4);
	
					pstUpdateTemp.setDouble(1, dTotalBenefits);
					pstUpdateTemp.setString(2, rs.getString(1));
					pstUpdateTemp.setString(3, strTaxableYear);
					pstUpdateTemp.executeUpdate();
				}
				rs.close(); 
	
			//add health premium if taxable income is not more than 250K Pesos.
			strSQLQuery = "update "+strTempTable+" set "+
				" HEALTH_PREM = ? where user_index = ? and taxable_year = ? "+
				" and TAXABLE_INCOME <= 250000";
			pstUpdateTemp = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = 
				"select user_table.user_index, sum(ded_amount) from pr_edtr_salary "+
				" join pr_edtr_salary_othcon on (pr_edtr_salary.salary_index = pr_edtr_salary_othcon.salary_index) "+
				" join hr_benefit_incentive on (pr_edtr_salary_othcon.benefit_index = hr_benefit_incentive.benefit_index) "+
				" join hr_preload_benefit_type on (hr_benefit_incentive.benefit_type_index = hr_preload_benefit_type.benefit_type_index) "+
				" join user_table on (pr_edtr_salary.user_index = user_table.user_index) "+
				" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
				" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
				" where hr_benefit_incentive.is_valid = 1 and  pr_edtr_salary_othcon.is_valid = 1 and pr_edtr_salary.is_valid = 1 "+
				" and (benefit_name like 'health%' or benefit_name like 'hospital%') "+
				" and year_of = "+strTaxableYear+ " group by user_table.user_index";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					dHealthPrem = rs.getDouble(2);
					// Yearly health premium is capped at 2400. For example, 3,000 deducted is
					// recorded as 2,400.
					if(dHealthPrem > 2400d) //max amt for health per year is 2400 pesos.
						dHealthPrem = 2400d;
					
					pstUpdateTemp.setDouble(1, dHealthPrem);//Health premium deducted in a year
					pstUpdateTemp.setString(2, rs.getString(1));
					pstUpdateTemp.setString(3, strTaxableYear);
					pstUpdateTemp.executeUpdate();
				}
				rs.close();
				
			//add tax withheld from jan-nov here.
			strSQLQuery = "update "+strTempTable+" set TAX_WITHELD_TONOV = (TAX_WITHELD_TONOV + ?) "+
					" where user_index = ? and taxable_year = ? ";
			pstUpdateTemp = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery =
					" select user_table.user_index, sum(pr_edtr_salary.TAX_DEDUCTION) "+					
					" from pr_edtr_sal_period "+
					" join pr_edtr_manual on (pr_edtr_sal_period.SAL_PERIOD_INDEX = pr_edtr_manual.SAL_PERIOD_INDEX) "+
					" join pr_edtr_salary on (pr_edtr_manual.MANUAL_ENCODING_INDEX = pr_edtr_salary.MANUAL_ENCODING_INDEX)"+
					" join user_table on (user_table.USER_INDEX = pr_edtr_salary.USER_INDEX) "+					
					" where pr_edtr_salary.is_valid = 1 and MONTH_OF between 0 and 10 "+
					" and year_of = "+strTaxableYear+" group by user_table.user_index";
					rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					pstUpdateTemp.setDouble(1, rs.getDouble(2));
					pstUpdateTemp.setString(2, rs.getString(1));
					pstUpdateTemp.setString(3, strTaxableYear);
					pstUpdateTemp.executeUpdate();
				}
				rs.close();

			//tax withheld for December
			strSQLQuery = "update "+strTempTable+" set "+
				" TAX_WITHELD_DEC = ? where user_index = ? and taxable_year = ?";
			pstUpdateTemp = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = 
				" select user_table.user_index, sum(pr_edtr_salary.TAX_DEDUCTION) "+					
				" from pr_edtr_sal_period "+
				" join pr_edtr_manual on (pr_edtr_sal_period.SAL_PERIOD_INDEX = pr_edtr_manual.SAL_PERIOD_INDEX) "+
				" join pr_edtr_salary on (pr_edtr_manual.MANUAL_ENCODING_INDEX = pr_edtr_salary.MANUAL_ENCODING_INDEX)"+
				" join user_table on (user_table.USER_INDEX = pr_edtr_salary.USER_INDEX) "+					
				" where pr_edtr_salary.is_valid = 1 and MONTH_OF = 11 "+
				" and year_of = "+strTaxableYear+" group by user_table.user_index";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					pstUpdateTemp.setDouble(1, rs.getDouble(2));
					pstUpdateTemp.setString(2, rs.getString(1));
					pstUpdateTemp.setString(3, strTaxableYear);
					pstUpdateTemp.executeUpdate();
			   }
				rs.close();
			
			strSQLQuery = "update "+strTempTable+" set "+
				" EXEMPTION_AMT = ? where user_index = ? and taxable_year = ?";
			pstUpdateTemp = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select user_index, taxable_income from "+strTempTable +
				" where taxable_year = "+strTaxableYear;
				
			// Holds pairs of user index and taxable income, which the loop below reads in steps of
			// 2. The rows are collected first so that rsTemp is closed before the updates run.
			Vector vUserList = new Vector();
			rsTemp = dbOP.executeQuery(strSQLQuery);
			while(rsTemp.next()) {
				vUserList.addElement(rsTemp.getString(1));
				vUserList.addElement(new Double(rsTemp.getDouble(2)));
			}
			rsTemp.close();
			
			if(vUserList != null && vUserList.size() > 0) {
				for(int i = 0; i < vUserList.size(); i+=2) {
					// Below 60000 of taxable income, a senior citizen at year end gets a flat
					// exemption of 60000. Every other employee gets the computed exemptions.
					if((((Double)vUserList.elementAt(i+1)).doubleValue()) < 60000d) {
						if(IsSeniorCitizen(dbOP, (String)vUserList.elementAt(i), odLastDate))
							dTaxExemption = 60000d;
						else
							dTaxExemption = getTaxExemptions(dbOP, (String)vUserList.elementAt(i), strTaxableYear);
					}
					else
						dTaxExemption = getTaxExemptions(dbOP, (String)vUserList.elementAt(i), strTaxableYear);
	
					pstUpdateTemp.setDouble(1, dTaxExemption);
					pstUpdateTemp.setString(2, (String)vUserList.elementAt(i));
					pstUpdateTemp.setString(3, strTaxableYear);
					pstUpdateTemp.executeUpdate();
				}
			}
			//tax due
			strSQLQuery = "update "+strTempTable+" set "+
				" TAX_DUE = ? where user_index = ? and taxable_year = ?";
			pstUpdateTemp = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery =
				"select TAX1,TAX2, TAX2_ABOVE "+
				" from PR_TAXTABLE "+
				" where (RANGE1 >=  ? and RANGE1_CON = 0 and RANGE2 is null) or "+
		    	" (RANGE1 < ? and RANGE2 >= ?) or (RANGE1 < ? and RANGE2 is null  "+
		 		" and RANGE2_CON = 1)";
			pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = "select user_index, TAXABLE_INCOME, HEALTH_PREM, EXEMPTION_AMT, "+
				" TAXABLE_BONUS from "+strTempTable +
				" where taxable_year = "+strTaxableYear;
			rsTemp = dbOP.executeQuery(strSQLQuery);
			while(rsTemp.next()) {
				// The taxable amount can be negative when the exemption and health premium exceed
				// income. In that case the excess below is floored at 0.
				dTaxable = rsTemp.getDouble(2) - rsTemp.getDouble(3) - rsTemp.getDouble(4);

				// All four placeholders take the same amount, one for each bracket condition in
				// the tax table query.
				pstmnt2.setDouble(1, dTaxable);
				pstmnt2.setDouble(2, dTaxable);
				pstmnt2.setDouble(3, dTaxable);
				pstmnt2.setDouble(4, dTaxable);
				rs2 = pstmnt2.executeQuery();
				if(rs2.next()) {
					dTax1 = rs2.getDouble(1);
					dTax2 = rs2.getDouble(2);
					dOverExcess = rs2.getDouble(3);
				}
				rs2.close();				
					
				// Tax is TAX1 plus TAX2 percent of the amount over TAX2_ABOVE. For example, with
				// TAX1 2,500, TAX2 20 and TAX2_ABOVE 30,000, a taxable amount of 40,000 gives
				// 2,500 + 10,000 × 20 / 100 = 4,500.
				dExcess = dTaxable - dOverExcess;
				if(dExcess < 0) dExcess = 0d;
				dTotalTax = dTax1 + ((dExcess * dTax2)/100);

				pstUpdateTemp.setDouble(1, dTotalTax);
				pstUpdateTemp.setString(2, rsTemp.getString(1));
				pstUpdateTemp.setString(3, strTaxableYear);
				pstUpdateTemp.executeUpdate();
			}
			rsTemp.close();

			strSQLQuery = "select LNAME, FNAME, MNAME, TIN, DOE, RESIGNATION_DATE, TOTAL_BENEFIT, "+
				" TAXABLE_INCOME, EXEMPTION_AMT, HEALTH_PREM, TAX_DUE, TAX_WITHELD_TONOV, "+
				" TAX_WITHELD_DEC, NON_TAX_BONUS, TAXABLE_BONUS, NON_TAX_INCOME "+
				" from "+strTempTable + " where taxable_year = "+strTaxableYear;

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vRetResult.addElement(rs.getString(1));			
				vRetResult.addElement(rs.getString(2));			
				vRetResult.addElement(rs.getString(3));			
				vRetResult.addElement(rs.getString(4));			
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(5)));			
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(6)));			
				vRetResult.addElement(new Double(rs.getDouble(7)));			
				vRetResult.addElement(new Double(rs.getDouble(8)));			
				vRetResult.addElement(new Double(rs.getDouble(9)));			
				vRetResult.addElement(new Double(rs.getDouble(10)));			
				vRetResult.addElement(new Double(rs.getDouble(11)));			
				vRetResult.addElement(new Double(rs.getDouble(12)));			
				vRetResult.addElement(new Double(rs.getDouble(13)));
				vRetResult.addElement(new Double(rs.getDouble(14)));
				vRetResult.addElement(new Double(rs.getDouble(15)));//taxable bonus

				// Refund is the withheld amount for January to November plus December, minus the
				// tax due, floored at 0. For example, 10,000 + 2,000 withheld against 9,000 due
				// gives a refund of 3,000.
				dTaxRefund = (rs.getDouble(12) + rs.getDouble(13)) - rs.getDouble(11);
				if(dTaxRefund < 0)
					dTaxRefund = 0d;

				vRetResult.addElement(new Double(dTaxRefund));
				
				// Adjusted tax is the withheld amount less the refund. With the numbers above that
				// is 12,000 - 3,000 = 9,000. When the tax due exceeds the withheld amount, the
				// refund is 0 and the adjusted tax equals the withheld amount.
				dAdjustedTax = (rs.getDouble(12) + rs.getDouble(13)) - dTaxRefund;
				vRetResult.addElement(new Double(dAdjustedTax));
				vRetResult.addElement(new Double(rs.getDouble(16)));//NON_TAX_INCOME
			}
			rs.close();
			
			double dTotalRefund = 0d;
			strSQLQuery = "select sum(total_benefit), sum(non_tax_bonus), sum(non_tax_income), "+
				" sum(taxable_bonus), sum(taxable_income), sum(exemption_amt), "+
				" sum(health_prem), sum(tax_due), sum(tax_witheld_tonov), "+
				" sum(tax_witheld_dec) from "+strTempTable;
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				vTotal.addElement(rs.getString(1));
				vTotal.addElement(rs.getString(2));
				vTotal.addElement(rs.getString(3));
				vTotal.addElement(rs.getString(4));
				vTotal.addElement(rs.getString(5));
				vTotal.addElement(rs.getString(6));
				vTotal.addElement(rs.getString(7));
				vTotal.addElement(rs.getString(8));
				vTotal.addElement(rs.getString(9));
				vTotal.addElement(rs.getString(10));

				// The total refund is computed from the summed columns, not by adding the per-row
				// refunds. Employees whose tax due exceeds their withholding therefore reduce this
				// total.
				dTotalRefund = (rs.getDouble(9) + rs.getDouble(10)) - rs.getDouble(8);
				if(dTotalRefund < 0)
					dTotalRefund = 0d;

				vTotal.addElement(CommonUtil.formatFloat(dTotalRefund, true));
				// The summed tax due is appended again as the last element, after the formatted
				// total refund.
				vTotal.addElement(rs.getString(8));
			}
			rs.close();
			
			// The totals vector goes in at index 0, so callers read employee rows from index 1
			// onward. Each employee row is 18 flat elements: the 15 stored columns, then the
			// refund, the adjusted tax and the non-taxable income.
			vRetResult.insertElementAt(vTotal,0);	
			
		}
		catch(SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,
				"ReportPayroll","generateSchedule71(..)");
			sqlE.printStackTrace();
			
			CT.dropUniqueTable(dbOP, strTempTable);
	
			System.out.println(strSQLQuery);
			return null;
		}
			// On success the table is dropped only after all rows and totals have been read into
			// vectors.
			CT.dropUniqueTable(dbOP, strTempTable);
		return vRetResult;
	}
	


	/**
	 * Builds the annual tax schedule for the year in the "taxable_year" field and returns null
	 * with strErrMsg set on any failure. iSchedule 3 keeps employees with tax withheld, 2 those
	 * without, and any other value keeps all. Element 0 is the totals vector, followed by 16
	 * elements per employee.
	 */
	public Vector generateSchedule723(DBOperation dbOP, int iSchedule) {
	// Builds the annual tax schedule in a temporary table and returns its rows,
	// with the totals vector inserted at index 0.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		Vector vRetResult = new Vector();	
		ResultSet rs = null;
		ResultSet rs2 = null;
		ResultSet rsTemp = null;
		WebInterface WI = new WebInterface(super.req);
	 	Date odLastDate  = null;
		Vector vTotal = new Vector();

		String strSQLQuery = null;
		
		String strTaxableYear = null;
		WI.getStrValue(dbOP.getSchoolIndex(), "");
		double dTotalBenefits = 0d;
		
		strTaxableYear = WI.fillTextValue("taxable_year");
		
		if(strTaxableYear.length() == 0) {
			strErrMsg = "Invalid date found. Please enter date";
			return null;
		}
	
	
		//last day of the taxable year (Dec 31).
		Calendar calTemp = Calendar.getInstance();
		calTemp.set(Calendar.YEAR, Integer.parseInt(strTaxableYear));
		calTemp.set(Calendar.MONTH, 11); //months are zero-based
		calTemp.set(Calendar.DAY_OF_MONTH, 31	);
		odLastDate = calTemp.getTime();
		
		CreateTable CT = new CreateTable();
		String strTempTable = CT.createUniqueTable(dbOP, "(user_index int, LNAME nvarchar(32), FNAME nvarchar(32), "+ 
								 " MNAME nvarchar(32), TIN nvarchar(32), TOTAL_BENEFIT float, "+ 
								 " NON_TAX_BONUS float, NON_TAX_INCOME float, TAXABLE_BONUS float, "+ 
								 " TAXABLE_INCOME float, EXEMPTION_AMT float, HEALTH_PREM float, "+ 
								 " TAX_DUE float, TAX_WITHELD_TONOV float, TAX_WITHELD_DEC float, "+ 
								 " TAXABLE_YEAR int)");
								 
		if(strTempTable == null) {
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}
		try{
			String strIndexes = null;
			//groups this user may process
			strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
			rs = dbOP.executeQuery(strSQLQuery);
			// This builds a comma-separated group list and stays null when the user has no groups.
			while(rs.next()) {
				if(strIndexes == null)
					strIndexes = rs.getString(1);
				else
					strIndexes += ", "+rs.getString(1);
			}
			rs.close();

			// TAXABLE_INCOME starts as the payroll sum, and every other amount column starts at 0
			// so later "+ ?" updates have a base.
			strSQLQuery = "insert into "+strTempTable+" select user_table.user_index, lname, user_table.fname, "+
							" user_table.mname, tin, 0, 0, 0, 0, sum(taxable_income), "+
							" 0, 0, 0, 0, 0, "+strTaxableYear+" from user_table "+
							 " join pr_edtr_salary on (user_table.user_index = pr_edtr_salary.user_index) "+
							 " join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
							 " join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
							 " left join hr_info_personal on(user_table.user_index = hr_info_personal.user_index) "+
							 " where year_of = "+strTaxableYear;

			// Employees with a non-deleted resignation dated within the year are left out.
			strSQLQuery += " and not exists "+
  							  "(select * from hr_info_resignation "+
  							  		" where hr_info_resignation.user_index = user_table.user_index "+
									" and is_del = 0 and resignation_date between '"+strTaxableYear+"-01-01' "+
									"		and '"+strTaxableYear+"-12-31') ";							

			// With no group chosen, the query keeps employees in no group, plus those in a group
			// this user processes. When strIndexes is null, only ungrouped employees remain. The
			// outer parentheses keep the OR inside the AND.
			if(WI.fillTextValue("group_index").length() == 0) {
				strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
									"	where pr_emp_group.user_index = user_table.user_index) ";
				if(strIndexes != null)
					strSQLQuery += " or exists(select user_index from pr_emp_group "+
										"	where pr_emp_group.user_index = user_table.user_index "+
										"	and group_index in ("+strIndexes+"))";
				strSQLQuery += ")";
			}
			else {
				// Only digits are accepted before concatenation. Anything else goes to the catch,
				// which drops the temp table and returns null.
				if(!WI.fillTextValue("group_index").matches("\\d+"))
					throw new SQLException("Invalid group index");
				strSQLQuery += " and exists(select user_index from pr_emp_group "+
									"	where pr_emp_group.user_index = user_table.user_index "+
									"	and group_index = "+WI.fillTextValue("group_index")+" )";
			}
			
			// Grouping yields one temp row per employee.
			strSQLQuery += " group by lname, user_table.fname, user_table.mname, "+
						 	" user_table.user_index, tin "; 
			// A negative result means the insert failed.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

		}
		catch(SQLException sqlExp) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalary", "generateSchedule73(..)");
			System.out.println(strSQLQuery);
			sqlExp.printStackTrace();
			// The temp table is dropped on every exit path, including success.
			CT.dropUniqueTable(dbOP, strTempTable);
			return null;
		}

	double dTaxExemption = 0d;
	double dHealthPrem = 0d;
	double dTaxable = 0d;
	double dTax1 = 0d;
	double dTax2 = 0d;
	double dOverExcess = 0d; // excess over.
	double dExcess = 0d;
	double dTotalTax = 0d;

	double dMaxNonTaxable = 0d;
	double dNoTaxBonus = 0d;
	double dTaxableBonus = 0d;
	double dTaxRefund = 0d;
	double dAdjustedTax = 0d;
	
	PreparedStatement pstmnt  = null;
	PreparedStatement pstmnt2 = null;
	PreparedStatement pstUpdateTemp = null;
	PreparedStatement pstSelect = null;	

try{
	//ceiling of non-taxable bonus, 30000 when not set.
	strSQLQuery = dbOP.mapOneToOther("PR_ADD_MONTH_NON_TAX", "IS_VALID", "1", "AMOUNT", "");
	// The value is null when no valid row exists. Commas are removed so "30,000.00" parses as
	// 30000.0.
	if(strSQLQuery != null) {
		strSQLQuery = ConversionTable.replaceString(strSQLQuery, ",", "");	
		dMaxNonTaxable = Double.parseDouble(strSQLQuery);
	}
	else
		dMaxNonTaxable = 30000d;

		//amounts from the current employer's salary detail
		strSQLQuery  = " update "+strTempTable+ " set 	NON_TAX_BONUS = ? "+
					   ", NON_TAX_INCOME = ? "+
					   ", TAXABLE_BONUS = ? "+
					   ", TAXABLE_INCOME = (TAXABLE_INCOME + ?) "+
					   ", TOTAL_BENEFIT = ? "+
					   ", TAX_WITHELD_TONOV = ? "+
					   " where user_index = ? and taxable_year = "+strTaxableYear;

		pstUpdateTemp = dbOP.getPreparedStatement(strSQLQuery);

		strSQLQuery  = " select user_index, non_tax_bonus, non_tax_sal, taxable_bonus, taxable_sal, "+ 
					   " contributions, tax_withheld from pr_prev_sal_detail "+
					   " where is_valid = 1 and year_of = "+strTaxableYear+ 
					   " and is_previous = 0";

		rs = dbOP.executeQuery(strSQLQuery);
		while(rs.next()) {
				pstUpdateTemp.setDouble(1, rs.getDouble(2));
				pstUpdateTemp.setDouble(2, rs.getDouble(3));
				pstUpdateTemp.setDouble(3, rs.getDouble(4));
				pstUpdateTemp.setDouble(4, rs.getDouble(5));
				pstUpdateTemp.setDouble(5, rs.getDouble(6));
				pstUpdateTemp.setDouble(6, rs.getDouble(7));
				pstUpdateTemp.setString(7, rs.getString(1));
				pstUpdateTemp.executeUpdate();

		}
		rs.close();

		strSQLQuery  = " select NON_TAX_BONUS from "+strTempTable+
						" where user_index = ? ";
		pstSelect = dbOP.getPreparedStatement(strSQLQuery);

		strSQLQuery = " update "+strTempTable + " set NON_TAX_BONUS = ? "+
						" where user_index = ? and taxable_year = ?";
		pstUpdateTemp = dbOP.getPreparedStatement(strSQLQuery);
	//bonus above the ceiling goes to taxable income.
		strSQLQuery = "  update " + strTempTable + " set TAXABLE_INCOME = (TAXABLE_INCOME + ?) "+ 
						" where user_index = ? and taxable_year = ?";
		pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);

		// TAXABLE_BONUS is overwritten here, not added to.
		strSQLQuery  = " update " + strTempTable + " set TAXABLE_BONUS = ? "+
						" where user_index = ? and taxable_year = ?";
		pstmnt  = dbOP.getPreparedStatement(strSQLQuery);

		strSQLQuery  = " select user_index, sum(amount) from pr_add_month_emp_list "+ 
						" join pr_sch_bonus on (pr_add_month_emp_list.sch_bonus_index = pr_sch_bonus.sch_bonus_index) "+ 
						" where year_of = "+strTaxableYear+" group by user_index";
		rs = dbOP.executeQuery(strSQLQuery);
		// The scheduled bonuses are added to the non-taxable bonus already set from the salary
		// detail, and anything over the ceiling moves to taxable. For example, 10000 + 25000
		// against a 30000 ceiling gives 5000 taxable and 30000 non-taxable. dTaxableBonus is reset
		// on each pass, so pstmnt2 adds 0 when the total is under the ceiling.
		while(rs.next()) {
			dTaxableBonus = 0;
			dNoTaxBonus = 0;
			pstSelect.setString(1, rs.getString(1));
			rsTemp = pstSelect.executeQuery();
			if(rsTemp.next())
				dNoTaxBonus = rsTemp.getDouble(1);
			
			rsTemp.close();
			dNoTaxBonus += (rs.getDouble(2));
			if(dNoTaxBonus > dMaxNonTaxable) {	
				dTaxableBonus = dNoTaxBonus  - dMaxNonTaxable;
				dNoTaxBonus = dMaxNonTaxable;
				pstmnt.setDouble(1, dTaxableBonus);
			}
			else
				pstmnt.setDouble(1, 0d);
				
			pstmnt.setString(2, rs.getString(1));
			pstmnt.setString(3, strTaxableYear);
			pstmnt.executeUpdate();

			pstmnt2.setDouble(1, dTaxableBonus);
			pstmnt2.setString(2, rs.getString(1));
			pstmnt2.setString(3, strTaxableYear);
			pstmnt2.executeUpdate();
		
			pstUpdateTemp.setDouble(1, dNoTaxBonus);
			pstUpdateTemp.setString(2, rs.getString(1));
			pstUpdateTemp.setString(3, strTaxableYear);
			pstUpdateTemp.executeUpdate();
	    }
		rs.close();

	
		//update TOTAL_BENEFIT
		strSQLQuery = " update "+strTempTable+" set TOTAL_BENEFIT = (TOTAL_BENEFIT + ?) where user_index = ?"+
						" and taxable_year = ?";
		pstUpdateTemp = dbOP.getPreparedStatement(strSQLQuery);

		// SSS, PhilHealth and Pag-IBIG sums are added to TOTAL_BENEFIT. Employees without a temp
		// row update nothing.
		strSQLQuery	= " select user_table.user_index, sum(SSS_AMT), sum(PHILHEALTH_AMT), "+
					  " sum(pr_edtr_salary.PAG_IBIG) from user_table "+
					  " join pr_edtr_salary on (user_table.user_index = pr_edtr_salary.user_index) "+
					  " join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
					  " join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
					  " left join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) "+
					  " where year_of = "+strTaxableYear+" and not exists ";

			strSQLQuery += " (select * from hr_info_resignation "+
  							  		" where hr_info_resignation.user_index = user_table.user_index "+
									" and is_del = 0 and resignation_date between '"+strTaxableYear+"-01-01' "+
									"		and '"+strTaxableYear+"-12-31')"+
					  " group by  lname, user_table.fname, user_table.mname, "+
					  " user_table.user_index, tin order by lname,user_table.fname";
		rs = dbOP.executeQuery(strSQLQuery);
		while(rs.next()) {
			
			dTotalBenefits = rs.getDouble(2) + rs.getDouble(3) + rs.getDouble(4);
			pstUpdateTemp.setDouble(1, dTotalBenefits);
			pstUpdateTemp.setString(2, rs.getString(1));
			pstUpdateTemp.setString(3, strTaxableYear);
			pstUpdateTemp.executeUpdate();
		}// end while loop.
		rs.close();
	
		//get Health Premium from benefits with keyword health or hospitalization
		//ONLY for those with 250,000.. personal income only.
		strSQLQuery = " update "+strTempTable+" set HEALTH_PREM = ? "+
					   " where user_index = ? and taxable_year = ? "+
					  " and TAXABLE_INCOME <= 250000";
		pstUpdateTemp = dbOP.getPreparedStatement(strSQLQuery);

	//get sum of health and hospitalization benefits for the year.
		//SEARCH FOR HOSPITALIZATION OR HEALTH KEYWORD
		strSQLQuery  = " select user_table.user_index, sum(ded_amount) from pr_edtr_salary "+
					   " join pr_edtr_salary_othcon on (pr_edtr_salary.salary_index = pr_edtr_salary_othcon.salary_index) "+
					   " join hr_benefit_incentive on (pr_edtr_salary_othcon.benefit_index = hr_benefit_incentive.benefit_index) "+
					   " join hr_preload_benefit_type on (hr_benefit_incentive.benefit_type_index = hr_preload_benefit_type.benefit_type_index) "+
					   " join user_table on (pr_edtr_salary.user_index = user_table.user_index) "+
					   " join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
					   " join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
					   " where hr_benefit_incentive.is_valid = 1 and  pr_edtr_salary_othcon.is_valid = 1 "+
					   " and pr_edtr_salary.is_valid = 1 and "+
			   		   " (benefit_name like 'health%' or benefit_name like 'hospital%') "+
					   " and year_of = "+strTaxableYear+" group by user_table.user_index";
		rs = dbOP.executeQuery(strSQLQuery);
		while(rs.next()) {
			dHealthPrem = rs.getDouble(2);

			// The health premium is capped at 2400 per employee.
			if(dHealthPrem > 2400d)
				dHealthPrem	= 2400d;
			pstUpdateTemp.setDouble(1, dHealthPrem);
			pstUpdateTemp.setString(2, rs.getString(1));
			pstUpdateTemp.setString(3, strTaxableYear);
			pstUpdateTemp.executeUpdate();
		}
		rs.close();


	//update TAX_WITHELD_TONOV (January to November)
		strSQLQuery = " update " + strTempTable + " set TAX_WITHELD_TONOV = (TAX_WITHELD_TONOV + ?) "+
					  " where user_index = ? and taxable_year = ? ";
		pstUpdateTemp = dbOP.getPreparedStatement(strSQLQuery);

		// MONTH_OF is zero-based like Calendar, so 0-10 is January to November. This is added onto
		// the withheld amount taken from the salary detail.
		strSQLQuery = " select user_table.user_index, sum(pr_edtr_salary.TAX_DEDUCTION) "+
					  " from pr_edtr_sal_period "+
					  " join pr_edtr_manual on (pr_edtr_sal_period.SAL_PERIOD_INDEX = pr_edtr_manual.SAL_PERIOD_INDEX) "+
					  " join pr_edtr_salary on (pr_edtr_manual.MANUAL_ENCODING_INDEX = pr_edtr_salary.MANUAL_ENCODING_INDEX)"+
					  " join user_table on (user_table.USER_INDEX = pr_edtr_salary.USER_INDEX) "+
					  " where pr_edtr_salary.is_valid = 1 and MONTH_OF between 0 and 10 "+
					  " and year_of = "+strTaxableYear;

		strSQLQuery += " group by user_table.user_index";
		rs = dbOP.executeQuery(strSQLQuery);
		while(rs.next()) {
			pstUpdateTemp.setDouble(1, rs.getDouble(2));
			pstUpdateTemp.setString(2, rs.getString(1));
			pstUpdateTemp.setString(3, strTaxableYear);
			pstUpdateTemp.executeUpdate();

		}
		rs.close();

	//update TAX_WITHELD_DEC
		strSQLQuery = " update "+strTempTable+" set TAX_WITHELD_DEC = ? where user_index = ?"+
					  " and taxable_year = ?";
		pstUpdateTemp = dbOP.getPreparedStatement(strSQLQuery);


		// Month 11 is December. This value replaces the column rather than adding to it.
		strSQLQuery = " select user_table.user_index, sum(pr_edtr_salary.TAX_DEDUCTION) "+
					  " from pr_edtr_sal_period "+
					  " join pr_edtr_manual on (pr_edtr_sal_period.SAL_PERIOD_INDEX = pr_edtr_manual.SAL_PERIOD_INDEX) "+
					  " join pr_edtr_salary on (pr_edtr_manual.MANUAL_ENCODING_INDEX = pr_edtr_salary.MANUAL_ENCODING_INDEX)"+
					  " join user_table on (user_table.USER_INDEX = pr_edtr_salary.USER_INDEX) "+
					  " where pr_edtr_salary.is_valid = 1 and MONTH_OF = 11 and year_of = "+strTaxableYear;
		
		
		strSQLQuery += " group by user_table.user_index";
		rs = dbOP.executeQuery(strSQLQuery);
		while(rs.next()) {
			pstUpdateTemp.setDouble(1, rs.getDouble(2));	
			pstUpdateTemp.setString(2, rs.getString(1));
			pstUpdateTemp.setString(3, strTaxableYear);

			pstUpdateTemp.executeUpdate();
		}
		rs.close();
	//EXEMPTION_AMT
		strSQLQuery = " update "+strTempTable+" set EXEMPTION_AMT = ? where user_index = ?"+
						" and taxable_year = ?";
		pstUpdateTemp = dbOP.getPreparedStatement(strSQLQuery);

		// vUserList alternates user_index and a Double taxable income, so the loop steps by 2.
		strSQLQuery = "select user_index, taxable_income from "+strTempTable+" where taxable_year = "+strTaxableYear;
		Vector vUserList = new Vector();
		rsTemp = dbOP.executeQuery(strSQLQuery);
		while(rsTemp.next()) {
			vUserList.addElement(rsTemp.getString(1));
			vUserList.addElement(Double.valueOf(rsTemp.getDouble(2)));
		}
		rsTemp.close();
		
		//senior citizens with taxable income below 60,000 get a flat 60,000 exemption.
		if(vUserList != null && vUserList.size() > 0)
		for(int i = 0; i < vUserList.size(); i += 2) {
			// The senior-citizen flat exemption is only considered below 60000 taxable income,
			// judged as of odLastDate.
			if( ((Double)vUserList.elementAt(i+1)).doubleValue() < 60000) {
				if(IsSeniorCitizen(dbOP, (String)vUserList.elementAt(i),odLastDate)) {
					dTaxExemption   = 60000d;
				}
				else
					dTaxExemption   = getTaxExemptions(dbOP,(String)vUserList.elementAt(i), strTaxableYear);
			}
			else
				dTaxExemption   = getTaxExemptions(dbOP,(String)vUserList.elementAt(i), strTaxableYear);

			pstUpdateTemp.setDouble(1, dTaxExemption);
			pstUpdateTemp.setString(2, (String)vUserList.elementAt(i));
			pstUpdateTemp.setString(3, strTaxableYear);
			pstUpdateTemp.executeUpdate();
		}
//****** Tax due from the tax table on taxable income less health premium and exemption **************
	strSQLQuery = " update "+strTempTable+ " set "+
				   " TAX_DUE = ? "+
				   " where user_index = ? and taxable_year = ?";
	pstUpdateTemp = dbOP.getPreparedStatement(strSQLQuery);
				
		// Three bracket shapes are matched: a lowest bracket with only RANGE1 (RANGE1_CON = 0), a
		// closed bracket RANGE1 < x <= RANGE2, and an open top bracket with RANGE2_CON = 1. Only
		// the first returned row is read.
		strSQLQuery =  " select TAX1,TAX2, TAX2_ABOVE "+
						" from PR_TAXTABLE where (RANGE1 >=  ? and RANGE1_CON = 0 and RANGE2 is null) or "+
						" (RANGE1 < ? and RANGE2 >= ?) or (RANGE1 < ? and RANGE2 is null "+
						" and RANGE2_CON = 1)";
		pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);

		strSQLQuery = " select user_index, TAXABLE_INCOME, HEALTH_PREM, "+
						" EXEMPTION_AMT " +
						"  from "+strTempTable+" where taxable_year = "+strTaxableYear;
		rsTemp = dbOP.executeQuery(strSQLQuery);
		while(rsTemp.next()) {
           	// This is taxable income less health premium less exemption. It may be negative, and
           	// the excess is then floored at 0 below.
           	dTaxable = rsTemp.getDouble(2) - rsTemp.getDouble(3) - rsTemp.getDouble(4);

			pstmnt2.setDouble(1, dTaxable);
			pstmnt2.setDouble(2, dTaxable);
			pstmnt2.setDouble(3, dTaxable);
			pstmnt2.setDouble(4, dTaxable);

			rs2 = pstmnt2.executeQuery();

			if(rs2.next()) {
				dTax1 = rs2.getDouble(1);
				dTax2 = rs2.getDouble(2);
				dOverExcess = rs2.getDouble(3);
 			}

			rs2.close();
			dExcess = dTaxable - dOverExcess;

			if(dExcess < 0)
				dExcess = 0;

			// TAX2 is a percentage applied to income above TAX2_ABOVE. For example, with TAX1
			// 2500, TAX2 10, TAX2_ABOVE 10000 and taxable 14000, the tax is 2500 + 4000 * 10 / 100
			// = 2900.
			dTotalTax = dTax1 + dExcess * dTax2 / 100;

			pstUpdateTemp.setDouble(1, dTotalTax);
			pstUpdateTemp.setString(2, rsTemp.getString(1));
			pstUpdateTemp.setString(3, strTaxableYear);
			pstUpdateTemp.executeUpdate();
		}
		
		rsTemp.close();

		
//*****Get adjusted tax, tax surtax or refund   ************************
	strSQLQuery = " select LNAME, FNAME, MNAME, TIN, TOTAL_BENEFIT, TAXABLE_INCOME, "+
					  " EXEMPTION_AMT, HEALTH_PREM, TAX_DUE, TAX_WITHELD_TONOV, TAX_WITHELD_DEC, "+
					  " NON_TAX_BONUS, TAXABLE_BONUS, NON_TAX_INCOME "+
					  " from "+strTempTable+" where taxable_year = "+strTaxableYear;

		// iSchedule 3 keeps rows with any withheld tax, and 2 keeps rows with none.
		if(iSchedule == 3)// with tax withheld
			strSQLQuery += " and (TAX_WITHELD_TONOV > 0 or TAX_WITHELD_DEC > 0)";
		else if (iSchedule == 2) // no tax withheld
            strSQLQuery += " and (TAX_WITHELD_TONOV = 0 and TAX_WITHELD_DEC = 0)";

		strSQLQuery += " order by lname asc, fname asc";
		rs = dbOP.executeQuery(strSQLQuery);
		// Row layout: lname, fname, mname, tin, total benefit, taxable income, exemption, health
		// premium, tax due, withheld Jan-Nov, withheld Dec, non-tax bonus, taxable bonus, refund,
		// adjusted tax, non-tax income. Note that non-tax income comes last, out of select order.
		while(rs.next()) {
			vRetResult.addElement(rs.getString(1));
			vRetResult.addElement(rs.getString(2));
			vRetResult.addElement(rs.getString(3));
			vRetResult.addElement(rs.getString(4));
			vRetResult.addElement(Double.valueOf(rs.getDouble(5))); //total benft
			vRetResult.addElement(Double.valueOf(rs.getDouble(6))); //taxable income
			vRetResult.addElement(Double.valueOf(rs.getDouble(7))); //exemption
			vRetResult.addElement(Double.valueOf(rs.getDouble(8))); //hp
			vRetResult.addElement(Double.valueOf(rs.getDouble(9))); //total due
			vRetResult.addElement(Double.valueOf(rs.getDouble(10)));
			vRetResult.addElement(Double.valueOf(rs.getDouble(11)));//dec
			vRetResult.addElement(Double.valueOf(rs.getDouble(12)));
			vRetResult.addElement(Double.valueOf(rs.getDouble(13)));

			//computed tax refund:
			dTaxRefund = (rs.getDouble(10) + rs.getDouble(11)) - rs.getDouble(9);
			if(dTaxRefund < 0) dTaxRefund  = 0;
			vRetResult.addElement(Double.valueOf(dTaxRefund));
			
			dAdjustedTax = (rs.getDouble(10) + rs.getDouble(11)) - dTaxRefund;
			vRetResult.addElement(Double.valueOf(dAdjustedTax));
			vRetResult.addElement(Double.valueOf(rs.getDouble(14)));

		}

		rs.close();

		double dTotalRefund = 0d;
			//get sum of total tax due, cash and refund
		strSQLQuery  = " select sum(total_benefit), sum(non_tax_bonus), sum(non_tax_income), "+
			 			" sum(taxable_bonus), sum(taxable_income), sum(exemption_amt), "+
						" sum(health_prem), sum(tax_due), sum(tax_witheld_tonov), "+
						" sum(tax_witheld_dec) from "+strTempTable;
		
		// The totals filter on TAX_DUE, while the row query above filters on the withheld columns.
		if(iSchedule == 3)
			strSQLQuery += " where tax_due > 0";
		else if (iSchedule == 2)             /// no tax due
            strSQLQuery += " where  tax_due = 0";

		rs = dbOP.executeQuery(strSQLQuery);
		if(rs.next()) {
			vTotal.addElement(rs.getString(1));
			vTotal.addElement(rs.getString(2));
			vTotal.addElement(rs.getString(3));
			vTotal.addElement(rs.getString(4));
			vTotal.addElement(rs.getString(5));
			vTotal.addElement(rs.getString(6));
			vTotal.addElement(rs.getString(7));
			vTotal.addElement(rs.getString(8));
			vTotal.addElement(rs.getString(9));
			vTotal.addElement(rs.getString(10));
			
			//total refund
			dTotalRefund = (rs.getDouble(10) + rs.getDouble(9)) - rs.getDouble(8);
			if(dTotalRefund < 0) dTotalRefund  = 0;
			vTotal.addElement(CommonUtil.formatFloat(dTotalRefund, true));
			
			//total adjusted
			vTotal.addElement(rs.getString(8));
		}
		rs.close();	
	
		
		// Totals go at index 0, so callers read employee rows from index 1 in steps of 16.
		vRetResult.insertElementAt(vTotal, 0);
	}
	catch(SQLException sqlE) {
		strErrMsg = "Error in Connection. Please try again.";
		String strErrorToLog = "Error in sql Query : " + strSQLQuery;
		ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll", "generateSchedule723(..)");
		sqlE.printStackTrace();
		CT.dropUniqueTable(dbOP, strTempTable);
		System.out.println(strSQLQuery);
		return null;
	}
	
	CT.dropUniqueTable(dbOP, strTempTable);
	return vRetResult;
	}


	/**
	 * Builds the year-end withholding schedule for the taxable_year request parameter in a unique
	 * temporary table, dropped on every exit once made. Returns null with strErrMsg set on
	 * failure. Otherwise returns a Vector with the totals Vector first, then 23 values per
	 * employee.
	 */
	public Vector generateSchedule74(DBOperation dbOP) {
		// get the authentication id here.
		String strAuthID = (String) super.req.getSession(false).getAttribute("userIndex");
		// The session attribute "userIndex" identifies the logged-in user and drives the group
		// filter below; null means the session has no user.
		if (strAuthID == null)	{
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		Vector vRetResult = new Vector();
		
		ResultSet rs = null;
		ResultSet rs2 = null;
		ResultSet rsTemp;
		WebInterface WI = new WebInterface(super.req);
		Date odLastDate = null;
		
		String strSQLQuery= null;
		String strTaxableYear = null;

		double dTotalBenefits = 0d;
		
		// first get the last date of the taxable year
		strTaxableYear = WI.fillTextValue("taxable_year");
		if (strTaxableYear.length() == 0) {
			strErrMsg = "Invalid date found. Please enter date";
			return null;
		}		
		Calendar calTemp = Calendar.getInstance();
		calTemp.set(Calendar.YEAR, Integer.parseInt(strTaxableYear));
		// Calendar months are zero-based, so 11 is December. The date marks December 31 of the
		// taxable year, used for the senior citizen check.
		calTemp.set(Calendar.MONTH, 11);
		calTemp.set(Calendar.DATE,31);
		odLastDate = calTemp.getTime();

		
		//the temporary table is used for processing information 
		//create a temporary table here.
		CreateTable CT = new CreateTable();
			String strTempTable = CT.createUniqueTable(dbOP, 
					"(user_index int, " +
					"LNAME nvarchar(32), " +
					"FNAME nvarchar(32),  " +
					"MNAME nvarchar(32), " +
					"TIN nvarchar(32), " +

					"TOTAL_BENEFIT_P float,  " +
					"NON_TAX_BONUS_P float, " +
					"NON_TAX_INCOME_P float, " +
					
					"TAXABLE_BONUS_P float,  " +
					"TAXABLE_INCOME_P float, " +
					"TAXABLE_TOTAL_P float, " +
					
					"TOTAL_BENEFIT float,  " +
					"NON_TAX_BONUS float, " +
					"NON_TAX_INCOME float, " +

					"TAXABLE_BONUS float,  " +
					"TAXABLE_INCOME float, " +
					"EXEMPTION_AMT float, " +
					"HEALTH_PREM float,  " +
					"TAX_DUE float, " +
					
					"TAX_WITHELD_PREV float,  " +
					"TAX_WITHELD_NEW float, " +
					"TAX_WITHELD_DEC float, " +
					
					"TOTAL_TAXABLE_NEW float,  " +
					"TOTAL_TAXABLE float,  " +

					"TAXABLE_YEAR int)");
			// Null means no table was made, so there is nothing to drop.
			if(strTempTable == null)
			{
				this.strErrMsg = "Error in Creating Temporary Table";
				return null;
			}
		String strIndexes = null;

		//populate this temporary table with 0 values.. -- take the condition here as well.
		try
		{
			// get all the group index in the pr_group_proc
			strSQLQuery = "select group_index from pr_group_proc where user_index = "+ strAuthID;
			// Comma list of the groups assigned to the logged-in user, e.g. rows 3 and 7 give "3,
			// 7". It stays null when there are none.
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())
			{
				if (strIndexes == null)
				{
					strIndexes = rs.getString(1);
					continue;
				}
				strIndexes = strIndexes + ", "+rs.getString(1);
			}
			rs.close();

			// Positional insert: the 25 values must follow the column order of the temporary
			// table. Only TAXABLE_INCOME (the 16th) gets the summed payroll income, and
			// TAXABLE_YEAR gets the year. Every other amount starts at 0 for the updates below to
			// replace or add to.
			strSQLQuery = "insert into "+strTempTable + " select user_table.user_index, lname, user_table.fname, " +
				" user_table.mname, tin, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, " +
				" sum(taxable_income), 0, 0, 0, 0, 0, 0, 0, 0, "+strTaxableYear+
				" from hr_info_personal " +
				" join user_table on (hr_info_personal.user_index = user_table.user_index) " +
				" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) " +
				" join hr_info_emp_hist on (user_table.user_index = hr_info_emp_hist.user_index) " +
				" join pr_edtr_manual on (user_table.user_index = pr_edtr_manual.user_index) " +
				" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) " +
				" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) ";
											
			// Keeps employees whose dol_ ends with the year, with doe inside the year, with salary
			// periods of that year, and with no undeleted resignation dated in the year.
			strSQLQuery	+=	" where dol_ like '%"+ strTaxableYear + "' and doe between '"+strTaxableYear+
				"-01-01' and '"+strTaxableYear+"-12-31' " +
				" and year_of = "+ strTaxableYear+	
				" and not exists (select * from hr_info_resignation " +
											"     where hr_info_resignation.user_index = user_table.user_index " +
											"     and is_del = 0 and resignation_date between '"+strTaxableYear+
											"-01-01' and '"+strTaxableYear+"-12-31')";


			// With no group chosen, take employees in no group, plus those in any group this user
			// processes. A user with no groups sees only ungrouped employees. The parenthesis
			// opened here is closed after the optional part.
			if (WI.fillTextValue("group_index").length() == 0) {
				strSQLQuery += " and (not exists(select user_index from pr_emp_group " +
										"     where pr_emp_group.user_index = user_table.user_index) ";
				if (strIndexes != null) {
					strSQLQuery += " or exists(select user_index from pr_emp_group " +
										"    where pr_emp_group.user_index = user_table.user_index " +
										"    and group_index in ("+strIndexes+"))";
				}
				strSQLQuery += ")";
			}
			else {
				// the group index goes into the query text, so it must be a number
				if (!WI.fillTextValue("group_index").matches("-?\\d+"))
					throw new SQLException();
				strSQLQuery += " and exists(select user_index from pr_emp_group " +
										"    where pr_emp_group.user_index = user_table.user_index " +
										"    and group_index = " + WI.fillTextValue("group_index")+" )";
			}
			// user_index is in the grouping so two employees sharing name and TIN stay separate.
			// The per-user updates below expect one row per employee.
			strSQLQuery += " group by lname, user_table.fname, user_table.mname, tin "+
					" , user_table.user_index";
			
			

			// A negative count means failure. Raising SQLException sends it to the catch, which
			// drops the temporary table.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
				
		}
		catch (SQLException sqlE) {
			this.strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll", "generateSchedule74(..)");
				sqlE.printStackTrace();
				CT.dropUniqueTable(dbOP, strTempTable);			
				System.out.println(strSQLQuery);
			return null;
		}
		
		//vUserList holds the information of user index and the taxable income
		// generated from the temporary table
		double dTaxExemption = 0d;
		double dHealthPrem = 0d;
		double dTaxable = 0d;
		
		double dTax1 = 0d;
		double dTax2 = 0d;
		double dOverExcess = 0d;
		double dExcess = 0d;
		double dTotalTax = 0d;
		
		double dMaxNonTaxable = 0d;
		double dPrevNoTaxBonus = 0d;
		double dPrevTaxableBonus = 0d;
		
		double dNewNoTaxBonus = 0d;
		double dNewTaxableBonus = 0d;
		
		double dRemainingNoTax = 0d;
		
		double dTaxRefund = 0d;
		double dAdjustedTax = 0d;
		
		double dTotalTaxable = 0d;
		
		PreparedStatement pstmnt = null;
		PreparedStatement pstSelNew = null;
		PreparedStatement pstSelPrev = null;
		PreparedStatement pstUpdateNew = null;
		PreparedStatement pstUpdatePrev = null;
		PreparedStatement pstUpdateTotal = null;
		PreparedStatement pstUpdateNewTax = null;
		PreparedStatement pstUpdatePrevTax = null;
		try {

			// The non-taxable cap comes from the valid PR_ADD_MONTH_NON_TAX amount with commas
			// removed, so "30,000" parses. 30000 is used when none is found.
			strSQLQuery = dbOP.mapOneToOther("PR_ADD_MONTH_NON_TAX", "IS_VALID",
						"1", "AMOUNT", "");		
			if (strSQLQuery != null)
			{
				strSQLQuery = ConversionTable.replaceString(strSQLQuery,",","");
				dMaxNonTaxable = Double.parseDouble(strSQLQuery);
			}
			else
				dMaxNonTaxable = 30000d;

			//updating all the information of previous salary before adding the
			//new salary
			strSQLQuery = "update "+strTempTable+ " set " +
											" TOTAL_BENEFIT_P = ? " +
											", NON_TAX_BONUS_P = ? " +
											", NON_TAX_INCOME_P = ? " +

											", TAXABLE_BONUS_P = ? " +
											", TAXABLE_INCOME_P = ? " +
											", TAXABLE_TOTAL_P = ? " +
											", TAX_WITHELD_PREV = ? " +
											
											" where user_index = ? and taxable_year = "+strTaxableYear;
			pstUpdatePrev = dbOP.getPreparedStatement(strSQLQuery);
			//get all the previous sum.
			strSQLQuery = "select user_index, contributions, non_tax_bonus, non_tax_sal, "+
				"taxable_bonus, taxable_sal, tax_withheld "+
				" from pr_prev_sal_detail"+
				" where is_valid = 1 and is_previous = 1 and year_of = "+strTaxableYear;
			rs = dbOP.executeQuery(strSQLQuery);
			// Each valid previous-employer row overwrites the _P columns, so with several rows for
			// one employee the last one read stays. No row matches for users outside the temporary
			// table, so nothing changes for them.
			while (rs.next())
			{
				// TAXABLE_TOTAL_P gets the same taxable salary as TAXABLE_INCOME_P.
				dTotalTaxable = rs.getDouble(6);
				
				pstUpdatePrev.setDouble(1, rs.getDouble(2));
				pstUpdatePrev.setDouble(2, rs.getDouble(3));
				pstUpdatePrev.setDouble(3, rs.getDouble(4));

				pstUpdatePrev.setDouble(4, rs.getDouble(5));
				pstUpdatePrev.setDouble(5, rs.getDouble(6));
				pstUpdatePrev.setDouble(6,dTotalTaxable);
				pstUpdatePrev.setDouble(7, rs.getDouble(7));//tax withheld

				pstUpdatePrev.setString(8, rs.getString(1));
				
				pstUpdatePrev.executeUpdate();
			}			
			rs.close();
			
			// TAXABLE_INCOME is added to, not replaced, so the current employer's taxable salary
			// stacks on the payroll sum from the insert. TOTAL_BENEFIT and TAX_WITHELD_NEW set
			// here are replaced further down for any employee who also has payroll rows for the
			// year.
			strSQLQuery = "update "+strTempTable+ " set NON_TAX_BONUS = ? " +
											", NON_TAX_INCOME = ? " +
											", TAXABLE_BONUS = ? " +
											", TAXABLE_INCOME = (TAXABLE_INCOME + ?) " +
											", TOTAL_BENEFIT = ? " +
											", TAX_WITHELD_NEW = ? " +
											" where user_index = ? and taxable_year = "+strTaxableYear;
			pstUpdateNew = dbOP.getPreparedStatement(strSQLQuery);

			// Column order differs from the previous-employer query: contributions is 6th and
			// tax_withheld 7th here, matching parameters 5 and 6.
			strSQLQuery = "select user_index, non_tax_bonus, non_tax_sal, "+
				"taxable_bonus, taxable_sal, "+
				" contributions, tax_withheld "+
				" from pr_prev_sal_detail"+
				" where is_valid = 1 and year_of = "+strTaxableYear +
				" and is_previous = 0";
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next())
			{
				pstUpdateNew.setDouble(1, rs.getDouble(2));
				pstUpdateNew.setDouble(2, rs.getDouble(3));
				pstUpdateNew.setDouble(3, rs.getDouble(4));

				pstUpdateNew.setDouble(4, rs.getDouble(5));
				pstUpdateNew.setDouble(5, rs.getDouble(6));
				pstUpdateNew.setDouble(6, rs.getDouble(7));//tax withheld
				
				pstUpdateNew.setString(7, rs.getString(1));
				
				pstUpdateNew.executeUpdate();
			}			
			rs.close();			

			// split the bonus into taxable and non-taxable parts
			// against the maximum non-taxable amount.
			strSQLQuery = "select NON_TAX_BONUS from "+strTempTable +
					" where user_index = ? ";
			pstSelNew = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select NON_TAX_BONUS_P from "+strTempTable +
					" where user_index = ? ";
			pstSelPrev = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = "update "+strTempTable +
					" set NON_TAX_BONUS_P = ?" +
					" where user_index = ? and taxable_year = "+strTaxableYear;
			pstUpdatePrev = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "update "+strTempTable +
					" set NON_TAX_BONUS = ?" +
					" where user_index = ? and taxable_year = "+strTaxableYear;
			pstUpdateNew = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "update "+strTempTable +
					" set TAXABLE_BONUS_P = ?" +
					" where user_index = ? and taxable_year = "+strTaxableYear;
			pstUpdatePrevTax = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "update "+strTempTable +
					" set TAXABLE_BONUS = ?" +
					" where user_index = ? and taxable_year = "+strTaxableYear;
			pstUpdateNewTax = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "update "+strTempTable +
					" set TOTAL_TAXABLE = ?" +
					" where user_index = ? and taxable_year = ?";
			pstUpdateTotal = dbOP.getPreparedStatement(strSQLQuery);
			
			
			strSQLQuery = "select user_index, sum(amount) " +
					" from pr_add_month_emp_list " +
					" join pr_sch_bonus on (pr_add_month_emp_list.sch_bonus_index = pr_sch_bonus.sch_bonus_index) " +
					" where year_of = "+strTaxableYear +
					" group by user_index";

			rs = dbOP.executeQuery(strSQLQuery);
			// Splits each employee's bonus against the non-taxable cap, previous employer first.
			// The previous non-tax bonus uses up the cap before any current bonus does. What is
			// left applies to the current non-tax bonus plus this year's scheduled bonus. With a
			// cap of 30000, a previous 20000 leaves 10000. A current 5000 plus a scheduled 12000
			// gives 17000, so 10000 stays non-taxable and 7000 becomes taxable.
			while (rs.next())
			{
				dPrevNoTaxBonus = 0d;
				dPrevTaxableBonus = 0d;
				
				dNewNoTaxBonus = 0d;
				dNewTaxableBonus = 0d;
				// Reset for every employee so no amount or remaining cap carries over from the one
				// before.
				dRemainingNoTax = dMaxNonTaxable;
				//now get prev. values.
				pstSelPrev.setString(1, rs.getString(1));
				rsTemp = pstSelPrev.executeQuery();
				if (rsTemp.next())
					dPrevNoTaxBonus = rsTemp.getDouble(1);
				rsTemp.close();

				// A previous bonus over the cap fills it completely. For example, 35000 against
				// 30000 gives 30000 non-taxable and 5000 taxable, and leaves nothing for the
				// current bonus.
				if (dPrevNoTaxBonus > dRemainingNoTax)
				{
					dPrevTaxableBonus = dPrevNoTaxBonus - dRemainingNoTax;
					dPrevNoTaxBonus = dRemainingNoTax;
					dRemainingNoTax = 0;
					
					pstUpdatePrevTax.setDouble(1, dPrevTaxableBonus);
				}
				else
				{
					dRemainingNoTax = dRemainingNoTax - dPrevNoTaxBonus;					
					pstUpdatePrevTax.setDouble(1, 0);
				}
				pstUpdatePrevTax.setString(2, rs.getString(1));					
				pstUpdatePrevTax.executeUpdate();
				
				//get the new values now.
				pstSelNew.setString(1, rs.getString(1));
				rsTemp = pstSelNew.executeQuery();
				if (rsTemp.next())
					dNewNoTaxBonus = rsTemp.getDouble(1);
				rsTemp.close();

				// The scheduled bonus total is added to the stored non-tax bonus before the split,
				// so both share what is left of the cap.
				dNewNoTaxBonus += rs.getDouble(2);
				
				if (dNewNoTaxBonus > dRemainingNoTax)
				{
					dNewTaxableBonus = dNewNoTaxBonus - dRemainingNoTax;
					dNewNoTaxBonus = dRemainingNoTax;
					pstUpdateNewTax.setDouble(1, dNewTaxableBonus);
				}
				else
				{
					dRemainingNoTax = dRemainingNoTax - dNewNoTaxBonus;
					pstUpdateNewTax.setDouble(1, 0);
				}
				pstUpdateNewTax.setString(2, rs.getString(1));
				pstUpdateNewTax.executeUpdate();


				
				//update the prev and new now.
				pstUpdatePrev.setDouble(1, dPrevNoTaxBonus);
				pstUpdatePrev.setString(2, rs.getString(1));
				pstUpdatePrev.executeUpdate();
				
				pstUpdateNew.setDouble(1, dNewNoTaxBonus);			
				pstUpdateNew.setString(2, rs.getString(1));
				pstUpdateNew.executeUpdate();
			
			}
			rs.close();
			
			strSQLQuery = "update "+strTempTable +
				" set "+
				" TOTAL_BENEFIT = ?" +
				" where user_index = ? and taxable_year = ?";
			pstUpdateTotal = dbOP.getPreparedStatement(strSQLQuery);
			  
			
			// update all the benefits.
			strSQLQuery = "select user_table.user_index, sum(SSS_AMT), sum(PHILHEALTH_AMT), "+
					" sum(pr_edtr_salary.PAG_IBIG) from user_table "+
          					" join pr_edtr_salary on (user_table.user_index = pr_edtr_salary.user_index) "+
          					" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
          					" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
          					" left join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) "+
          					" where year_of = "+strTaxableYear+
          					" and not exists(select * from hr_info_resignation where is_valid = 1 "+
		         					"     and user_table.user_index = hr_info_resignation.user_index "+
		         					"     and resignation_date between '"+strTaxableYear+"-01-01' and '"+strTaxableYear+"-12-31')"+
          					" group by  lname, user_table.fname, user_table.mname, "+
          					" user_table.user_index, tin order by lname,user_table.fname";
          		
   			rs = dbOP.executeQuery(strSQLQuery);
      while (rs.next()) {
      	// SSS + PhilHealth + Pag-IBIG for the year, e.g. 3000 + 1200 + 1200 = 5400.
      	dTotalBenefits = rs.getDouble(2)+rs.getDouble(3)+rs.getDouble(4);
      	pstUpdateTotal.setDouble(1, dTotalBenefits);
      	pstUpdateTotal.setString(2, rs.getString(1));
      	pstUpdateTotal.setString(3,strTaxableYear);
      	pstUpdateTotal.executeUpdate();            
			}
			rs.close();

			// get the health insurance premium
			strSQLQuery = "update "+strTempTable +
				" set "+
				" HEALTH_PREM = ?" +
				" where user_index = ? and taxable_year = ? "+
				" and TAXABLE_INCOME <= 250000";
			pstUpdateTotal = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select user_table.user_index, sum(ded_amount) "+
					" from pr_edtr_salary "+
					" join pr_edtr_salary_othcon on (pr_edtr_salary.salary_index = pr_edtr_salary_othcon.salary_index) "+
					" join hr_benefit_incentive on (pr_edtr_salary_othcon.benefit_index = hr_benefit_incentive.benefit_index) "+
					" join hr_preload_benefit_type on (hr_benefit_incentive.benefit_type_index = hr_preload_benefit_type.benefit_type_index) "+
					" join user_table on (pr_edtr_salary.user_index = user_table.user_index) "+
					" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
					" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
					" where hr_benefit_incentive.is_valid = 1 and  pr_edtr_salary_othcon.is_valid = 1 and pr_edtr_salary.is_valid = 1 "+
					" and (benefit_name like 'health%' or benefit_name like 'hospital%') "+
					" and year_of = "+ strTaxableYear + 
					" group by user_table.user_index";
			rs = dbOP.executeQuery(strSQLQuery);
     	while (rs.next()) {
      	dHealthPrem = rs.getDouble(2);
      	// The premium deduction is capped at 2400 a year; 3000 of health or hospital deductions
      	// counts as 2400.
      	if (dHealthPrem > 2400)
      		dHealthPrem = 2400;
      	pstUpdateTotal.setDouble(1,dHealthPrem);
      	pstUpdateTotal.setString(2, rs.getString(1));
      	pstUpdateTotal.setString(3, strTaxableYear);
				pstUpdateTotal.executeUpdate();            
			}
			rs.close();
			
			//get all the tax witheld here.
			strSQLQuery = "update "+strTempTable +
				" set "+
				" TAX_WITHELD_NEW = ?" +
				" where user_index = ? and taxable_year = ?";
			pstUpdateTotal = dbOP.getPreparedStatement(strSQLQuery);  
			
			// Months 0 to 10 only; month 11 is summed separately as December below, so the two
			// withheld amounts do not overlap. This replaces TAX_WITHELD_NEW from the
			// current-employer detail for employees with payroll rows.
			strSQLQuery = " select user_table.user_index, sum(pr_edtr_salary.TAX_DEDUCTION)  from pr_edtr_sal_period"+
					" join pr_edtr_manual on (pr_edtr_sal_period.SAL_PERIOD_INDEX = pr_edtr_manual.SAL_PERIOD_INDEX) "+
					" join pr_edtr_salary on (pr_edtr_manual.MANUAL_ENCODING_INDEX = pr_edtr_salary.MANUAL_ENCODING_INDEX)"+
					" join user_table on (user_table.USER_INDEX = pr_edtr_salary.USER_INDEX) "+
					" where pr_edtr_salary.is_valid = 1 and MONTH_OF between 0 and 10 " +
					" and year_of = "+strTaxableYear+" group by user_table.user_index";

			rs = dbOP.executeQuery(strSQLQuery);
     	while (rs.next()) {
      	pstUpdateTotal.setDouble(1, rs.getDouble(2));
      	pstUpdateTotal.setString(2, rs.getString(1));
	      pstUpdateTotal.setString(3, strTaxableYear);
				pstUpdateTotal.executeUpdate();            
			}
			rs.close();

			// get all the tax witheld for december here ...			
			strSQLQuery = "update "+strTempTable +
				" set "+
				" TAX_WITHELD_DEC = ?" +
				" where user_index = ? and taxable_year = ?";
			pstUpdateTotal = dbOP.getPreparedStatement(strSQLQuery);  
			
			strSQLQuery = " select user_table.user_index, sum(pr_edtr_salary.TAX_DEDUCTION) from pr_edtr_sal_period"+
					" join pr_edtr_manual on (pr_edtr_sal_period.SAL_PERIOD_INDEX = pr_edtr_manual.SAL_PERIOD_INDEX) "+
					" join pr_edtr_salary on (pr_edtr_manual.MANUAL_ENCODING_INDEX = pr_edtr_salary.MANUAL_ENCODING_INDEX)"+
					" join user_table on (user_table.USER_INDEX = pr_edtr_salary.USER_INDEX)"+
					" where pr_edtr_salary.is_valid = 1 and MONTH_OF = 11 "+
					" and year_of = "+ strTaxableYear+" group by user_table.user_index";

			rs = dbOP.executeQuery(strSQLQuery);
     	while (rs.next()) {
      	pstUpdateTotal.setDouble(1, rs.getDouble(2));
      	pstUpdateTotal.setString(2, rs.getString(1));
	      pstUpdateTotal.setString(3, strTaxableYear);
				pstUpdateTotal.executeUpdate();            
			}
			rs.close();
									
			//get the tax exemption here ...
			strSQLQuery = "update "+strTempTable +
				" set "+
				" EXEMPTION_AMT = ?" +
				" where user_index = ? and taxable_year = ?";
			pstUpdateTotal = dbOP.getPreparedStatement(strSQLQuery);  
			
			strSQLQuery = "select user_index,taxable_income from "+strTempTable + " where taxable_year = "+ strTaxableYear;
			Vector vUserList = new Vector();
			rsTemp = dbOP.executeQuery(strSQLQuery);
			while(rsTemp.next())
			{
				vUserList.addElement(rsTemp.getString(1));
				vUserList.addElement(new Double(rsTemp.getDouble(2)));
			}
			rsTemp.close();
			
   		if (vUserList != null && vUserList.size() > 0){
   			// vUserList holds pairs of user index and taxable income, hence the step of 2. Only
   			// below 60000 taxable income can a senior citizen get the flat 60000 exemption;
   			// everyone else gets getTaxExemptions.
   			for (int i = 0; i<vUserList.size(); i+=2) {
   				// get the value of the tax exemption here ...
   				if (((Double)vUserList.elementAt(i+1)).doubleValue() < 60000d)
   				{
   					//check here if senior citizen
   					if (IsSeniorCitizen(dbOP, (String)vUserList.elementAt(i), odLastDate))
		      		dTaxExemption = 60000d;
   					else
   						dTaxExemption = getTaxExemptions(dbOP, (String)vUserList.elementAt(i),strTaxableYear);
   				}
   				else   					
      			dTaxExemption = getTaxExemptions(dbOP, (String)vUserList.elementAt(i), strTaxableYear);

		      pstUpdateTotal.setDouble(1,dTaxExemption);
      		pstUpdateTotal.setString(2, (String)vUserList.elementAt(i));
	      	pstUpdateTotal.setString(3, strTaxableYear);
					pstUpdateTotal.executeUpdate();            
      	
      	}
      }
      
			// update the tax due and the total taxable for each employee ..
			strSQLQuery = "update "+strTempTable +
				" set "+
				" TAX_DUE = ?, TOTAL_TAXABLE = ? where user_index = ? "+
				" and taxable_year = ?";
			pstUpdateTotal = dbOP.getPreparedStatement(strSQLQuery);

			// now get all the tax due here ...
			strSQLQuery = "select TAX1,TAX2, TAX2_ABOVE from PR_TAXTABLE "+
                              " where "+
                              "(RANGE1 >=  ?  and RANGE1_CON = 0 and RANGE2 is null) "+
                              "or (RANGE1 < ? and RANGE2 >= ?) "+
                              "or (RANGE1 < ? and RANGE2 is null "+
                              "   and RANGE2_CON = 1)";

			// Bracket lookup with the same taxable amount bound four times. It matches the lowest
			// bracket (RANGE1 at or above the amount, no RANGE2, RANGE1_CON = 0), a closed bracket
			// with RANGE1 < amount <= RANGE2, or the open top bracket flagged by RANGE2_CON = 1.
			// Only the first row returned is used.
			pstmnt = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "select user_index, TAXABLE_TOTAL_P, TAXABLE_INCOME, HEALTH_PREM, "+
					" EXEMPTION_AMT, TOTAL_BENEFIT_P from "+strTempTable + 
					" where taxable_year = "+strTaxableYear;
			rsTemp = dbOP.executeQuery(strSQLQuery);
			while (rsTemp.next()){
	      dTotalTaxable = rsTemp.getDouble(2) + rsTemp.getDouble(3);
	      // Net taxable is previous taxable plus current taxable income, less health premium and
	      // exemption. TOTAL_TAXABLE stores the sum before those deductions.
	      dTaxable = dTotalTaxable-rsTemp.getDouble(4)-rsTemp.getDouble(5);
	      
	      pstmnt.setDouble(1,dTaxable);pstmnt.setDouble(2,dTaxable);
	      pstmnt.setDouble(3,dTaxable);pstmnt.setDouble(4,dTaxable);
	      rs2 = pstmnt.executeQuery();
	      if (rs2.next()) {
	        dTax1 = rs2.getDouble(1);
	        dTax2 = rs2.getDouble(2);
	        dOverExcess = rs2.getDouble(3);
	      }
	      rs2.close();
          
	      dExcess = dTaxable - dOverExcess;
	      if (dExcess < 0d){
	        dExcess = 0d;
	      }
	      // Tax is the fixed TAX1 plus TAX2 percent of the amount over TAX2_ABOVE. With 300000
	      // taxable, TAX1 50000, TAX2 30 and TAX2_ABOVE 250000, the tax is 50000 + 50000 * 30 /
	      // 100 = 65000. Excess is floored at 0 so an amount below the bracket base adds nothing.
	      dTotalTax = dTax1+(dExcess*dTax2/100d);

      	pstUpdateTotal.setDouble(1,dTotalTax);
      	pstUpdateTotal.setDouble(2,dTotalTaxable);
      	pstUpdateTotal.setString(3, rsTemp.getString(1));
      	pstUpdateTotal.setString(4, strTaxableYear);
				pstUpdateTotal.executeUpdate();            
			}
			rsTemp.close();
			
			
			// This column order fixes each employee's block in the result: TIN and three names as
			// strings, then 17 Doubles, then refund and adjusted tax, 23 elements in all.
			strSQLQuery = "select TIN, LNAME, FNAME, MNAME, TOTAL_BENEFIT_P, NON_TAX_BONUS_P,  "+ 
					" NON_TAX_INCOME_P, TAXABLE_BONUS_P, TAXABLE_INCOME_P, TAXABLE_TOTAL_P,  "+ 
					" TOTAL_BENEFIT, TAXABLE_INCOME, EXEMPTION_AMT, HEALTH_PREM, TAX_DUE,  "+ 
					" TAX_WITHELD_PREV, TAX_WITHELD_NEW, TAX_WITHELD_DEC, NON_TAX_BONUS,  "+ 
					" TAXABLE_BONUS, TOTAL_TAXABLE "+
					" from "+strTempTable + " where taxable_year = "+strTaxableYear;
			
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next())
			{
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));
				vRetResult.addElement(new Double(rs.getDouble(5)));
				vRetResult.addElement(new Double(rs.getDouble(6)));
				vRetResult.addElement(new Double(rs.getDouble(7)));
				vRetResult.addElement(new Double(rs.getDouble(8)));
				vRetResult.addElement(new Double(rs.getDouble(9)));
				vRetResult.addElement(new Double(rs.getDouble(10)));
				vRetResult.addElement(new Double(rs.getDouble(11)));
				vRetResult.addElement(new Double(rs.getDouble(12)));
				vRetResult.addElement(new Double(rs.getDouble(13)));
				vRetResult.addElement(new Double(rs.getDouble(14)));
				vRetResult.addElement(new Double(rs.getDouble(15)));
				vRetResult.addElement(new Double(rs.getDouble(16)));
				vRetResult.addElement(new Double(rs.getDouble(17)));
				vRetResult.addElement(new Double(rs.getDouble(18)));
				vRetResult.addElement(new Double(rs.getDouble(19)));
				vRetResult.addElement(new Double(rs.getDouble(20)));
				vRetResult.addElement(new Double(rs.getDouble(21)));

				//now add the refund here ...
				dTaxRefund = rs.getDouble(16)+ rs.getDouble(17)+ rs.getDouble(18) - rs.getDouble(15);
				if (dTaxRefund < 0)
					dTaxRefund = 0;
				vRetResult.addElement(new Double(dTaxRefund));
				
				dAdjustedTax = rs.getDouble(16)+ rs.getDouble(17)+ rs.getDouble(18) - dTaxRefund;		
				vRetResult.addElement(new Double(dAdjustedTax));
			}
			rs.close();

			Vector vTotal = new Vector();
			double dTotalRefund = 0d;
			double dTaxWitheld = 0d;
					
			// Column totals over the whole temporary table, read as strings. Refund and withheld
			// totals follow, figured as per employee and formatted by CommonUtil.formatFloat, 19
			// elements in all.
			strSQLQuery = "select sum(total_benefit_p), sum(non_tax_bonus_p), sum(non_tax_income_p),  "+ 
					" sum(taxable_bonus_p), sum(taxable_income_p), sum(total_benefit),  "+ 
					" sum(non_tax_bonus), sum(non_tax_income), sum(taxable_bonus),  "+ 
					" sum(taxable_income), sum(exemption_amt), sum(health_prem),  "+ 
					" sum(tax_due), sum(tax_witheld_prev), sum(tax_witheld_new), "+
					" sum(tax_witheld_dec), sum(total_taxable) from "+strTempTable;
			
			rs = dbOP.executeQuery(strSQLQuery);
			if (rs.next()){
				vTotal.addElement(rs.getString(1));
				vTotal.addElement(rs.getString(2));
				vTotal.addElement(rs.getString(3));
				vTotal.addElement(rs.getString(4));
				vTotal.addElement(rs.getString(5));
				vTotal.addElement(rs.getString(6));
				vTotal.addElement(rs.getString(7));
				vTotal.addElement(rs.getString(8));
				vTotal.addElement(rs.getString(9));
				vTotal.addElement(rs.getString(10));
				vTotal.addElement(rs.getString(11));
				vTotal.addElement(rs.getString(12));
				vTotal.addElement(rs.getString(13));
				vTotal.addElement(rs.getString(14));
				vTotal.addElement(rs.getString(15));
				vTotal.addElement(rs.getString(16));
				vTotal.addElement(rs.getString(17));
				
				dTotalRefund = rs.getDouble(16)+ rs.getDouble(15)+ rs.getDouble(14) - rs.getDouble(13);		
				if (dTotalRefund < 0)
					dTotalRefund = 0;
				vTotal.addElement(CommonUtil.formatFloat(dTotalRefund,true));
				
				dTaxWitheld = rs.getDouble(16)+ rs.getDouble(15)+ rs.getDouble(14) - dTotalRefund;		
				vTotal.addElement(CommonUtil.formatFloat(dTaxWitheld,true));
			}
			rs.close();			
			// Totals go first, so callers read element 0 as the totals Vector and the blocks of 23
			// from index 1.
			vRetResult.insertElementAt(vTotal,0);
		} // end of try
		catch (SQLException sqlE) {
			this.strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll", "generateSchedule74(..)");
				sqlE.printStackTrace();
				CT.dropUniqueTable(dbOP, strTempTable);			
				System.out.println(strSQLQuery);
			return null;
		}
		
		
		// Dropped on success as well.
		CT.dropUniqueTable(dbOP, strTempTable);			
		return vRetResult;					
	}
	
	


public Vector generatePayrollSheet(DBOperation dbOP){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		ResultSet rs = null;
		String strSQLQuery = null;
		String strCon = null;
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		String strSort = null;
		
		//if print pg, print all.
		if (req.getParameter("print_pg") != null && req.getParameter("print_pg").compareTo("1") == 0)
			this.defSearchSize = 0;
		
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index"); 
		if(strSalPeriodIndex.length() == 0)
			return null;
		// the index goes into the query text, so only digits are accepted
		if(!strSalPeriodIndex.matches("\\d+"))
			return null;
		String strEmpCatg = WI.fillTextValue("employee_category");
		if (strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if (strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2)";
		
		String [] astrFieldName  = {"info_faculty_basic.pt_ft ","info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX"};
		String [] astrFieldValue = {WI.fillTextValue("pt_ft"),WI.fillTextValue("c_index"),WI.fillTextValue("d_index")};
		String [] astrCon        = {"=","=","="};
		boolean [] abolIsString  = {false, false, false};  
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		
		String [] astrSortByFieldName = {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),WI.fillTextValue("sort_by3")};
										 
		String [] astrAscDesc = {WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"),WI.fillTextValue("sort_by3_con")};
								 
		strSort = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);		
		if(strSort == null || strSort.length() == 0) {
			strSort = " order by lname, fname";
		}
		
		strSQLQuery = new StringBuffer()
			.append("select pr_edtr_salary.salary_index, fname, mname, lname, period_rate, ")
			.append(" excess_lec_in, excess_lab_in, excess_lec_out, excess_lab_out, ")  
			.append(" faculty_salary, trans_allow_extra, adhoc_bonus, honorarium, cola_amt, ") 	 
			.append(" sss_amt, philhealth_amt, pag_ibig, tax_deduction, addl_payment_amt, ") 	 
			.append(" addl_resp_amt, ot_amt, holiday_pay_amt, night_diff_amt, late_under_amt, ")	 
			.append(" faculty_absence, leave_deduction_amt, awol_amt, board_lodging, ")  						
			.append(" total_deduction, adjustment_amt, salary, misc_deduction, ")						
			.append(" null, null, ")										 
			.append(" null, null, null, null, null, total_incentive_amt ")				 
			.append(" from pr_edtr_manual ")											 
			.append(" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index =pr_edtr_salary.manual_encoding_index) ") 
			.append(" join info_faculty_basic on (pr_edtr_manual.user_index = info_faculty_basic.user_index) ")
			.append(" join user_table on (pr_edtr_manual.user_index = user_table.user_index) ")
			.append(" where pr_edtr_manual.is_valid = 1 and pr_edtr_salary.is_valid = 1 ")
			.append(" and sal_period_index = ").append(strSalPeriodIndex)
			.append(strCon) 
			.append(strEmpCatg)
			.append(strSort).toString();
		
		try {
			vRetResult = this.executeQuery(strSQLQuery, 40, dbOP, strJumpTo, defSearchSize);
			if(vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No Records Found";
				return null;
			}
			
			PreparedStatement pstSSSLoan = null;
			PreparedStatement pstCalamityLoan = null;
			PreparedStatement pstHDMFLoan = null;
			PreparedStatement pstAdvances = null;
			PreparedStatement pstOtherLoans = null;
			PreparedStatement pstOtherCont = null;
			PreparedStatement pstAllowance = null;
			
			strSQLQuery = new StringBuffer()
				.append("select sum(ded_amount) from ret_loan_code ") 
				.append(" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) ")
				.append(" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) ")
				.append(" where pr_edtr_salary_othded.is_valid = 1 ") 
				.append(" and loan_type = 3 and salary_index = ?").toString();
			pstSSSLoan = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer()
				.append("select sum(ded_amount) from ret_loan_code ") 
				.append(" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) ")
				.append(" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) ")
				.append(" where pr_edtr_salary_othded.is_valid = 1")
				.append(" and loan_type = 2 ") 
				.append(" and loan_name = 'calamity' and salary_index = ?").toString();

			pstCalamityLoan = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer()
				.append("select sum(ded_amount) from ret_loan_code ") 
				.append(" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) ")
				.append(" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) ")
				.append(" where retirement_loan.is_valid = 1 and pr_edtr_salary_othded.is_valid = 1 ")
				.append(" and loan_type = 4 and salary_index = ?").toString();
			pstHDMFLoan = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = 
				  " select sum(ded_amount) from pr_edtr_salary_othded "
				  +" join pr_post_deduct on(pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index)"
				  +" where pr_edtr_salary_othded.is_valid = 1 "
				  +" and salary_index = ?";
			pstAdvances = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer()
				.append("select sum(ded_amount) from ret_loan_code ") 
				.append(" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) ")
				.append(" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) ")
				.append(" where retirement_loan.is_valid = 1 and pr_edtr_salary_othded.is_valid = 1 ")
				.append(" and (loan_type = 0 or loan_type = 1 or ")
				.append("(loan_type = 2 ").append(" and loan_name <> 'calamity')) and salary_index = ?").toString();
			pstOtherLoans = dbOP.getPreparedStatement(strSQLQuery);
		
			strSQLQuery = new StringBuffer()
				.append("select sum(ded_amount) from pr_edtr_salary_othcon ") 
				.append(" join HR_BENEFIT_INCENTIVE on (pr_edtr_salary_othcon.BENEFIT_INDEX = HR_BENEFIT_INCENTIVE.BENEFIT_INDEX)")
				.append(" where pr_edtr_salary_othcon.IS_VALID = 1 ") 
				.append(" and SALARY_INDEX = ?").toString();			
			pstOtherCont = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = new StringBuffer()
				.append("select sum(allow_amount) from pr_cola_ecola ") 
				.append(" join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) ")
				.append(" join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) ")
				.append(" where pr_edtr_salary_allow.is_valid = 1 and salary_index = ? ").toString();
			pstAllowance = dbOP.getPreparedStatement(strSQLQuery);
			
			// each record is 40 wide; fill the loan, deduction and allowance totals at slots 32 to 38
			for(int i = 0; i < vRetResult.size(); i += 40) {
				pstSSSLoan.setString(1, (String)vRetResult.elementAt(i));
				rs = pstSSSLoan.executeQuery();
				if(rs.next())
					vRetResult.setElementAt(rs.getString(1), i + 32);
				rs.close();
				
				
				pstCalamityLoan.setString(1, (String)vRetResult.elementAt(i));
				rs = pstCalamityLoan.executeQuery();
				if(rs.next())
					vRetResult.setElementAt(rs.getString(1), i + 33);
				rs.close();
				
				pstHDMFLoan.setString(1, (String)vRetResult.elementAt(i));
				rs = pstHDMFLoan.executeQuery();
				if(rs.next())
					vRetResult.setElementAt(rs.getString(1), i + 34);
				rs.close();
				
				pstAdvances.setString(1, (String)vRetResult.elementAt(i));
				rs = pstAdvances.executeQuery();
				if(rs.next())
					vRetResult.setElementAt(rs.getString(1), i + 35);
				rs.close();
				
				pstOtherLoans.setString(1, (String)vRetResult.elementAt(i));
				rs = pstOtherLoans.executeQuery();
				if(rs.next())
					vRetResult.setElementAt(rs.getString(1), i + 36);
				rs.close();
				
				pstOtherCont.setString(1, (String)vRetResult.elementAt(i));
				rs = pstOtherCont.executeQuery();
				if(rs.next())
					vRetResult.setElementAt(rs.getString(1), i + 37);
				rs.close();
				
				pstAllowance.setString(1, (String)vRetResult.elementAt(i));
				rs = pstAllowance.executeQuery();
				if(rs.next())
					vRetResult.setElementAt(rs.getString(1), i + 38);
				rs.close();
			}
	
			return vRetResult;
			
		}
		catch(SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in select ", strErrorToLog, 
						"ReportPayroll", "generatePayrollSheet(..)");

			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		
	}

/**
 * Payroll sheet reports. Each method returns a flat Vector in which every row takes a fixed number
 * of consecutive elements. It returns null when there is nothing to show or a query fails.
 */

	/**
	 * Builds the payroll sheet of full-time employees for the selected salary period.
	 */ 
	public Vector generatePayrollSheet2(DBOperation dbOP){

		// Each row is 41 elements, laid out as in the row breakdown below. Returns null on a
		// missing or non-numeric salary period, an unknown period, no matching rows, or an SQL
		// error; only the last three set strErrMsg.
		Vector vRetResult = new Vector();

		WebInterface WI = new WebInterface(req);	
		ResultSet rs    = null;
		String strSQLQuery = null;

		String strCon     = null;
		String strJumpTo  = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strSort    = null;

		// change default search size to zero when printing.
		if(req.getParameter("print_pg")!=null && req.getParameter("print_pg").compareTo("1") == 0)
			defSearchSize = 0;

		// Page numbers start at 1, so an absent or zero jump-to means the first page.
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";


		///////// get salary period to use /////////////
        String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		// the index goes into the query text, so only digits are accepted
		if(strSalPeriodIndex.length() == 0 || !strSalPeriodIndex.matches("\\d+"))
			return null;
			
		Vector vSalaryPeriod = new Vector();
		String strSalDateFr  = null;
		String strSalDateTo  = null;
		PRSalary prSalary = new PRSalary();
		java.util.Date odTemp = null;
			
			
		vSalaryPeriod = prSalary.getSalaryPeriodInfo(dbOP, strSalPeriodIndex);
		if(vSalaryPeriod.size() == 0) {
			strErrMsg = "Salary Period reference is missing.";
			return null;
		}
	
		// 0 - from, 1 - to
		odTemp       = (java.util.Date)vSalaryPeriod.elementAt(0);
		// The dates go into later query text as MM/DD/YYYY strings compared inside quotes.
		strSalDateFr = ConversionTable.convertMMDDYYYY(odTemp);
		odTemp       = (java.util.Date)vSalaryPeriod.elementAt(1);
		strSalDateTo = ConversionTable.convertMMDDYYYY(odTemp);		
		//////////////////////////////////
		
		// populate all the fields where there might be a reference
		String[] astrFieldName = {"info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX","teaching_staff"};
		String[] astrFieldValue = {WI.fillTextValue("c_index"),WI.fillTextValue("d_index"),
									WI.fillTextValue("employee_category")};
									
		String[] astrCon     = {"=","=","="};	
		
		boolean[] abolIsString = {false,false,false};
		
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		////////// end of constructing search condition //////////////////////////////////
		/////////////////// sort by ////////////////////////////////////////
		String[] astrSortByFieldName = {
			WI.fillTextValue("sort_by1"),
			WI.fillTextValue("sort_by2"),
			WI.fillTextValue("sort_by3")
		};
	
		String[] astrAscDesc = {
			WI.fillTextValue("sort_by1_con"),
			WI.fillTextValue("sort_by2_con"),
			WI.fillTextValue("sort_by3_con")
		};
	
		strSort = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		
		// ROW BREAKDOWN
		// 0 - 28 : columns of the query below
		// 29 - hourly salary
		// 30 - teach rate
		// 31 - OT rate
		// 32 - SSS loan
		// 33 - HDMF loan
		// 34 - advances
		// 35 - other loans
		// 36 - other contributions
		// 37 - meal allowance
		// 38 - rice/laundry/clothing allowance
		// 39 - cola plus ecola
		// 40 - manual earnings

		strSQLQuery = " select pr_edtr_salary.salary_index, user_table.user_index, fname, mname, "+
						" lname, basic_salary, period_rate, faculty_salary, honorarium, cola_amt, "+
						" sss_amt, philhealth_amt, pag_ibig, tax_deduction, addl_payment_amt, "+
						" addl_resp_amt, ot_amt, holiday_pay_amt, late_under_amt, faculty_absence, "+
						" leave_deduction_amt, awol_amt, total_deduction, adjustment_amt, salary,  "+
						" misc_deduction, total_incentive_amt, substitute_sal, night_diff_amt, "+
						" null, null, null, null, null, null, null, null, null, null, null, null "+
						" from pr_edtr_manual "+
						" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
						" join info_faculty_basic on (pr_edtr_manual.user_index = info_faculty_basic.user_index)" + 
						" join user_table on (pr_edtr_manual.user_index = user_table.user_index) "+
						" where pr_edtr_manual.is_valid = 1 and pr_edtr_salary.is_valid = 1 "+
						" and info_faculty_basic.pt_ft = 1 and sal_period_index = "+strSalPeriodIndex+
						strCon + strSort;
						
		// execute query and get result length
		try {
			// The 29 real columns plus 12 null placeholders make 41 per row. This count must match
			// the select list, and iStart (29) is the first placeholder the loops below fill.
			vRetResult = this.executeQuery(strSQLQuery, 41, dbOP,strJumpTo, defSearchSize);
			if(vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No Records Found!";
				return null;
			}
			
			///// Get other salary Information /////////////////
			PreparedStatement pstSSSLoan   = null;
			PreparedStatement pstHDMFLoan  = null;
			PreparedStatement pstAdvances  = null;
			PreparedStatement pstOtherLoans = null;
			PreparedStatement pstOtherCont  = null;
			PreparedStatement pstmnt = null;
			
			int iStart       = 29;
			int iFieldCount  = 41;
			double dOTRate   = 0d;
			double dTemp     = 0d;
			
			strSQLQuery = " select RW_RU_VAL from PR_OT_RATE where IS_VALID = 1 "+
						"   and IMPLEMENT_DATE <='"+strSalDateFr+"'";
				
			// Only the first returned row is used. With none, the OT rate stays 0 and the OT rate
			// column equals the hourly salary.
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
				dOTRate = rs.getDouble(1);
			rs.close();
			
			// A salary record must start on or before the period start and be open-ended or end on
			// or after the period end. Newest start comes first, so the first row wins.
			strSQLQuery = " select HOURLY_SAL, TEACH_RATE from PR_SALARY_MAIN "+
						" where is_del = 0 and USER_INDEX = ? "+
						" and ((VALIDITY_DATE_FR <='"+strSalDateFr+"' and VALIDITY_DATE_TO is null)"+
						" or (VALIDITY_DATE_FR <='"+strSalDateFr+"' and VALIDITY_DATE_TO >='"+strSalDateTo+"'))"+
						" order by VALIDITY_DATE_FR desc";
			pstmnt = dbOP.getPreparedStatement(strSQLQuery);
			
			// get hourly salary, teach rate and OT rate
			for(int i =0; i < vRetResult.size(); i += iFieldCount){
				// Element 1 is user_index; the sum lookups below key on element 0, salary_index.
				pstmnt.setString(1, (String)vRetResult.elementAt(i+1));
				rs = pstmnt.executeQuery();
				if(rs.next()) {
					// Example: hourly 100.00 with an OT rate of 25 gives 1.25 x 100 = 125.00.
					dTemp = (1d + dOTRate/100d) * rs.getDouble(1); // RW_RU_rate is included.
					
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), true),i+iStart);
					vRetResult.setElementAt(rs.getString(2),i+iStart+1);
					vRetResult.setElementAt(CommonUtil.formatFloat(dTemp, true),i+iStart+2);
				}
				rs.close();			
			}////
						
			
			// get sss_loan value
			strSQLQuery = " select sum(ded_amount) from ret_loan_code " +
				  " join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) "+
				  " join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "+
					  " where pr_edtr_salary_othded.is_valid = 1 "+
					  " and loan_type = 3 and salary_index = ?";

			// sum() without group by always returns one row. With no matching deductions its value
			// is null, so the slot holds null rather than zero.
			pstSSSLoan = dbOP.getPreparedStatement(strSQLQuery);
			for(int i =0; i < vRetResult.size(); i += iFieldCount){
				pstSSSLoan.setString(1, (String)vRetResult.elementAt(i));
				rs = pstSSSLoan.executeQuery();				
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1),i+iStart+3);
				}
				rs.close();
			}
			
			// get hdmf loan value
			strSQLQuery = " select sum(ded_amount) from ret_loan_code " +
				" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) "+
				" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "+
					" where retirement_loan.is_valid = 1 and pr_edtr_salary_othded.is_valid = 1 "+
					" and loan_type = 4  and salary_index = ?";

			pstHDMFLoan = dbOP.getPreparedStatement(strSQLQuery);
			for(int i =0; i < vRetResult.size(); i += iFieldCount){
				pstHDMFLoan.setString(1, (String)vRetResult.elementAt(i));
				rs = pstHDMFLoan.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1),i+iStart+4);
				}
				rs.close();
			}
			
			// get advances value (posted deductions)
			strSQLQuery = " select sum(ded_amount) from pr_edtr_salary_othded "+
							" join pr_post_deduct on(pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index)"+
							" where pr_edtr_salary_othded.is_valid = 1 " +
							" and salary_index = ?";
							
			pstAdvances = dbOP.getPreparedStatement(strSQLQuery);
			for(int i =0; i < vRetResult.size(); i += iFieldCount){
				pstAdvances.setString(1, (String)vRetResult.elementAt(i));
				rs = pstAdvances.executeQuery();
				if(rs.next()) {
					vRetResult.setElementAt(rs.getString(1),i+iStart+5);
				}
				rs.close();
			}
			
			// Get value for other loans (loan types 0, 1 and 2)
			strSQLQuery = " select sum(ded_amount) from ret_loan_code " +
				" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) "+
				" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "+
					" where retirement_loan.is_valid = 1 and pr_edtr_salary_othded.is_valid = 1 "+
					" and(loan_type = 0 or loan_type = 1 or loan_type = 2) and salary_index = ?";
			pstOtherLoans = dbOP.getPreparedStatement(strSQLQuery);
			for(int i =0; i < vRetResult.size(); i += iFieldCount){					
				pstOtherLoans.setString(1, (String)vRetResult.elementAt(i));
				rs = pstOtherLoans.executeQuery();
				if(rs.next()) 
					vRetResult.setElementAt(rs.getString(1),i+iStart+6);
				rs.close();
			}///
			
			// others benefit
			strSQLQuery = " select sum(ded_amount) from pr_edtr_salary_othcon "+//benefit 
				 " join HR_BENEFIT_INCENTIVE on (pr_edtr_salary_othcon.BENEFIT_INDEX = HR_BENEFIT_INCENTIVE.BENEFIT_INDEX) where pr_edtr_salary_othcon.IS_VALID = 1 "+
				 " and SALARY_INDEX = ?";
			pstOtherCont = dbOP.getPreparedStatement(strSQLQuery);
			for(int i =0; i < vRetResult.size(); i += iFieldCount){
				pstOtherCont.setString(1, (String)vRetResult.elementAt(i));
				rs = pstOtherCont.executeQuery();
				if(rs.next()) 
					vRetResult.setElementAt(rs.getString(1),i+iStart+7);
				rs.close();
			}
			
			
			// get meal allowance
			strSQLQuery = " select sum(allow_amount)  from pr_cola_ecola "+
							" join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index)"+
							" join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index)"+
							" where pr_edtr_salary_allow.IS_VALID = 1"+
							" and salary_index = ? "+
							" and (allowance_name like 'meal%' or allowance_name like 'food%')"; 
			// Matches allowance names beginning with meal or food.
			pstOtherCont = dbOP.getPreparedStatement(strSQLQuery);
			for(int i =0; i < vRetResult.size(); i += iFieldCount){
				pstOtherCont.setString(1, (String)vRetResult.elementAt(i));
				rs = pstOtherCont.executeQuery();
				if(rs.next()) 
					vRetResult.setElementAt(rs.getString(1),i+iStart+8);
				rs.close();
			}///
			
			// rice/laundry/clothing allowance
			strSQLQuery = " select sum(allow_amount) from pr_cola_ecola "+
							" join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index)"+
							" join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index)"+
							" where pr_edtr_salary_allow.IS_VALID = 1"+
							" and salary_index = ? "+
							" and allowance_name = 'rice/laundry/clothing' "; 
			pstOtherCont = dbOP.getPreparedStatement(strSQLQuery);
			for(int i =0; i < vRetResult.size(); i += iFieldCount){
				pstOtherCont.setString(1, (String)vRetResult.elementAt(i));
				rs = pstOtherCont.executeQuery();
				if(rs.next()) 
					vRetResult.setElementAt(rs.getString(1),i+iStart+9);
				rs.close();
			}///
			
			
			// get ecola, added to cola_amt
			strSQLQuery = " select sum(allow_amount) from pr_cola_ecola "+
							" join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index)"+
							" join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index)"+
							" where pr_edtr_salary_allow.IS_VALID = 1"+
							" and salary_index = ? "+
							" and allowance_name = 'ecola' "; 
							
			pstOtherCont = dbOP.getPreparedStatement(strSQLQuery);
			for(int i =0; i < vRetResult.size(); i += iFieldCount){
				// Element 9 is the cola_amt column as text. Commas are stripped before parsing,
				// e.g. "1,250.00" becomes 1250.00. Ecola is then added and the total written to
				// slot 39. getDouble yields 0 for a null sum, so cola_amt alone is kept.
				dTemp = Double.parseDouble(ConversionTable.replaceString((String)vRetResult.elementAt(i+9), ",",""));
				
				pstOtherCont.setString(1, (String)vRetResult.elementAt(i));
				rs = pstOtherCont.executeQuery();
				if(rs.next()) 
					dTemp += rs.getDouble(1);
				rs.close();
				vRetResult.setElementAt(CommonUtil.formatFloat(dTemp, true),i+iStart+10);
			}///

			// get manual earnings
			strSQLQuery = " select sum(i_amount) "+ // incentive
							" from pr_edtr_salary_incentive where salary_index = ? "+
							" and is_valid = 1 and is_del = 0 and post_earning_index is not null";
			pstOtherCont = dbOP.getPreparedStatement(strSQLQuery);
			for(int i =0; i < vRetResult.size(); i += iFieldCount){
				pstOtherCont.setString(1, (String)vRetResult.elementAt(i));
				rs = pstOtherCont.executeQuery();
				if(rs.next()) 
					vRetResult.setElementAt(rs.getString(1),i+iStart+11);
				rs.close();
			}///
  		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			// strSQLQuery holds the most recently built query, which is what gets logged.
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
	
			ErrorLog.logError("Error in select ", strErrorToLog, "ReportPayroll", "generatePayrollSheet(..)");
			sqlE.printStackTrace(); 
			System.out.println(strSQLQuery);
			return null;
		}

		return vRetResult;
	}
	
	/**
	 * Builds the payroll sheet of part-time employees for the selected salary period.
	 */ 
	public Vector generatePayrollSheetPT(DBOperation dbOP){

		// Each row is 12 elements, laid out as in the row breakdown below. Returns null on the
		// same conditions as the full-time sheet, and also on a non-numeric work type.
		Vector vRetResult = new Vector();

		WebInterface WI = new WebInterface(req);	
		ResultSet rs    = null;
		String strSQLQuery = null;

		String strCon     = null;
		String strJumpTo  = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strSort    = null;

		// change default search size to zero when printing.
		if(req.getParameter("print_pg")!=null && req.getParameter("print_pg").compareTo("1") == 0)
			defSearchSize = 0;

		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";


		///////// get salary period to use /////////////
        String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		// the index goes into the query text, so only digits are accepted
		if(strSalPeriodIndex.length() == 0 || !strSalPeriodIndex.matches("\\d+"))
			return null;
			
		Vector vSalaryPeriod = new Vector();
		String strSalDateFr  = null;
		String strSalDateTo  = null;
		PRSalary prSalary = new PRSalary();
		java.util.Date odTemp = null;
		// "0" selects regular part-time staff; any other value must be digits and is compared with
		// is_for_ci.
		String strWorkType = WI.fillTextValue("work_type"); //0 - regular part-time,
														//otherwise matched against is_for_ci
																								
		vSalaryPeriod = prSalary.getSalaryPeriodInfo(dbOP, strSalPeriodIndex);
		if(vSalaryPeriod.size() == 0) {
			strErrMsg = "Salary Period reference is missing.";
			return null;
		}
	
		// 0 - from, 1 - to
		odTemp       = (java.util.Date)vSalaryPeriod.elementAt(0);
		strSalDateFr = ConversionTable.convertMMDDYYYY(odTemp);
		odTemp       = (java.util.Date)vSalaryPeriod.elementAt(1);
		strSalDateTo = ConversionTable.convertMMDDYYYY(odTemp);		
		//////////////////////////////////
		
		// populate all the fields where there might be a reference
		String[] astrFieldName = {"info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = {WI.fillTextValue("c_index"),WI.fillTextValue("d_index")};
									
		String[] astrCon     = {"=","="};	
		
		boolean[] abolIsString = {false,false};
		
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		////////// end of constructing search condition //////////////////////////////////
		/////////////////// sort by ////////////////////////////////////////
		String[] astrSortByFieldName = {
			WI.fillTextValue("sort_by1"),
			WI.fillTextValue("sort_by2"),
			WI.fillTextValue("sort_by3")
		};
	
		String[] astrAscDesc = {
			WI.fillTextValue("sort_by1_con"),
			WI.fillTextValue("sort_by2_con"),
			WI.fillTextValue("sort_by3_con")
		};
	
		strSort = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		// Without a chosen sort, rows come out by last name.
		if(strSort == null || strSort.length() ==0)
			strSort = " order by lname ";
		
		// ROW BREAKDOWN
        // 0 - salary_index
		// 1 - user_index
		// 2 - fname
		// 3 - mname
		// 4 - lname
		// 5 - tax_deduction
		// 6 - adjustment_amt
		// 7 - hour_worked
		// 8 - hourly salary or teach rate
		// 9 - teaching_staff
		// 10 - total_incentive_amt plus allowances
		// 11 - honorarium

		strSQLQuery = " select pr_edtr_salary.salary_index, user_table.user_index, fname, mname, "+
						" lname, tax_deduction, adjustment_amt, hour_worked, null, teaching_staff, "+
						" total_incentive_amt, honorarium from pr_edtr_manual "+
						" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
						" join info_faculty_basic on (pr_edtr_manual.user_index = info_faculty_basic.user_index)" + 
						" join user_table on (pr_edtr_manual.user_index = user_table.user_index) "+
						" where pr_edtr_manual.is_valid = 1 and pr_edtr_salary.is_valid = 1 "+
						" and sal_period_index = "+strSalPeriodIndex+strCon;
		
		// The work-type filter is appended to the where clause before the sort, which must stay
		// last; strSort is added only when the query runs.
		if(strWorkType.equals("0"))//regular part-time
			strSQLQuery +=" and info_faculty_basic.pt_ft = 0 and (is_for_ci = 0 or is_for_ci is null)";
		else {//matched against is_for_ci; only digits go into the query text
			if(!strWorkType.matches("\\d+"))
				return null;
			strSQLQuery +=" and is_for_ci = "+strWorkType;
		}

		// execute query and get result length
		try {
			// 12 matches the select list. Element 8 is a null placeholder filled with the rate
			// below.
			vRetResult = this.executeQuery(strSQLQuery+strSort, 12, dbOP,strJumpTo, defSearchSize);
			if(vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No Records Found";
				return null;
			}
			
			///// Get other salary Information /////////////////
			PreparedStatement pstmnt       = null;
			PreparedStatement pstGetAllowance = null;
					
			double dTemp     = 0d;
			String strTemp   = null;
									
			// Only allowance rows linked to a cola/ecola definition, through either
			// pr_emp_allowance or pr_manual_allow, are summed.
			strSQLQuery = " select sum(allow_amount) from pr_edtr_salary_allow "+
						" where pr_edtr_salary_allow.IS_VALID = 1 and SALARY_INDEX = ? "+
						" and ( exists(select * from pr_cola_ecola "+
						"   join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "+
						"   where allow_set_index = cola_set_index) "+
						" or exists(select * from pr_cola_ecola "+
						"   join pr_manual_allow on (pr_cola_ecola.cola_ecola_index = pr_manual_allow.cola_ecola_index) "+
						"   where man_allow_index = manual_index) "+
						" ) ";//get allowance.
			pstGetAllowance = dbOP.getPreparedStatement(strSQLQuery);
			
			
			// Unlike the full-time sheet, both validity bounds are checked against the period end
			// date.
			strSQLQuery = " select teach_rate, hourly_sal from pr_salary_main "+
						" where is_del = 0 and user_index = ? "+
						" and ((validity_date_fr <='"+strSalDateTo+"' and validity_date_to is null)"+
						" or (validity_date_fr <='"+strSalDateTo+"' and validity_date_to >='"+strSalDateTo+"'))"+
						" order by validity_date_fr desc";
			pstmnt = dbOP.getPreparedStatement(strSQLQuery);
			
			
			// get the rate and add the allowances to the incentive amount
			for(int i =0; i < vRetResult.size(); i += 12){
				pstmnt.setString(1, (String)vRetResult.elementAt(i+1));
				rs = pstmnt.executeQuery();
				if(rs.next()) 
					vRetResult.setElementAt(WI.getStrValue(rs.getString(2), rs.getString(1)),i+8);
				rs.close();
				
				pstGetAllowance.setString(1, (String)vRetResult.elementAt(i));
				rs = pstGetAllowance.executeQuery();
				// Example: incentive "150" plus allowance 50.5 gives 200.50, formatted with 2
				// decimals. An empty incentive counts as 0, and a null allowance sum adds 0.
				if(rs.next()){
					strTemp = (String)vRetResult.elementAt(i+10);
					strTemp = WI.getStrValue(strTemp,"0");
					dTemp = Double.parseDouble(strTemp);
					dTemp += rs.getDouble(1);
					vRetResult.setElementAt(CommonUtil.formatFloat(dTemp, 2), i+10);
				}
				rs.close();
			}////
			
  		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
	
			ErrorLog.logError("Error in select ", strErrorToLog, "ReportPayroll", "generatePayrollSheet(..)");
			sqlE.printStackTrace(); 
			System.out.println(strSQLQuery);
			return null;
		}

		return vRetResult;
	}


	
	/* Report Summary Salary */
	public Vector getDefLoans(DBOperation dbOP, String strSalIndex) {
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;
		double dTemp = 0d;
		//salary index goes straight into the query, so only numbers are accepted
		if (strSalIndex != null && !strSalIndex.matches("-?\\d+")) {
			strErrMsg = "Invalid salary reference.";
			return null;
		}
		try {
			strSQLQuery = new StringBuffer().append("select sum(ded_amount) from ret_loan_code ")
						.append(" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) ")
						.append(" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) ")
						.append(" where retirement_loan.is_valid = 1 and pr_edtr_salary_othded.is_valid = 1 ")
						.append(" and loan_type = 3 and salary_index = ").append(strSalIndex).toString();
			rs = dbOP.executeQuery(strSQLQuery);
			if (rs.next())
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(1), true));
			else	
				vRetResult.addElement(null);
			rs.close();
			
			strSQLQuery = new StringBuffer().append("select sum(ded_amount) from ret_loan_code ")
						.append(" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) ")
						.append(" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) ")
						.append(" where pr_edtr_salary_othded.is_valid = 1 and loan_type = 2 ")
						.append(" and loan_name = 'calamity' and salary_index = ").append(strSalIndex).toString();
			rs = dbOP.executeQuery(strSQLQuery);
			if (rs.next())
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(1), true));
			else	
				vRetResult.addElement(null);
			rs.close();
			
			strSQLQuery = new StringBuffer().append("select sum(ded_amount) from ret_loan_code ")
						.append(" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) ")
						.append(" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) ")
						.append(" where retirement_loan.is_valid = 1 and pr_edtr_salary_othded.is_valid = 1 ")
						.append(" and loan_type = 4 and salary_index = ")
						.append(strSalIndex).toString();
			rs = dbOP.executeQuery(strSQLQuery);
			if (rs.next())
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(1), true));
			else	
				vRetResult.addElement(null);
			rs.close();
			
			strSQLQuery = new StringBuffer().append("select sum(ded_amount) from ret_loan_code ")
						.append(" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) ")
						.append(" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) ")						
						.append(" where retirement_loan.is_valid = 1 and pr_edtr_salary_othded.is_valid = 1 ")
						.append(" and (loan_type = 0 or loan_type = 1 or (loan_type = 2 ")
						.append(" and loan_name <> 'calamity')) and salary_index = ")
						.append(strSalIndex).toString();					
			rs = dbOP.executeQuery(strSQLQuery);
			if (rs.next()) 
				dTemp = rs.getDouble(1);						
			rs.close();
			vRetResult.addElement(CommonUtil.formatFloat(dTemp, true));
			
			//post deductions
			strSQLQuery = dbOP.mapOneToOther("pr_edtr_salary_othded  "+
					"join pr_post_deduct on(pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index)",
					"pr_edtr_salary_othded.IS_VALID","1","sum(ded_amount)",
					new StringBuffer().append(" and SALARY_INDEX = ").append(strSalIndex).toString()) ;
			vRetResult.addElement(strSQLQuery);
			
			//temporary Benefits and incentive
			strSQLQuery = dbOP.mapOneToOther("pr_edtr_salary_othcon " +
					" join HR_BENEFIT_INCENTIVE on (pr_edtr_salary_othcon.BENEFIT_INDEX = HR_BENEFIT_INCENTIVE.BENEFIT_INDEX)",
					"pr_edtr_salary_othcon.IS_VALID","1","sum(ded_amount)"," and SALARY_INDEX = "+strSalIndex);
			vRetResult.addElement(strSQLQuery);
						
			return vRetResult;
		}catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,
											"ReportPayroll","getDefLoans(..)");	
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
		}
		return null;
	}

	/* Report Summary salary - union Deduction */
	public Vector getDefUIDeductions(DBOperation dbOP, String strSalIndex) {
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		//salary index goes straight into the query, so only numbers are accepted
		if (strSalIndex != null && !strSalIndex.matches("-?\\d+")) {
			strErrMsg = "Invalid salary reference.";
			return null;
		}
		strSQLQuery = dbOP.mapOneToOther("ret_loan_code"+ 
			" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) "+
			" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) ",
			"pr_edtr_salary_othded.IS_VALID","1","sum(ded_amount)",
			new StringBuffer().append(" and loan_type = 3 and salary_index = ").append(strSalIndex).toString()) ;
		vRetResult.addElement(strSQLQuery);
		strSQLQuery = dbOP.mapOneToOther("ret_loan_code"+ 
			" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) "+
			" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) ",
			"pr_edtr_salary_othded.IS_VALID","1","sum(ded_amount)",
			new StringBuffer().append(" and loan_type = 4 and salary_index = ").append(strSalIndex).toString()) ;
		vRetResult.addElement(strSQLQuery);
		
		strSQLQuery = dbOP.mapOneToOther("ret_loan_code"+ 
			" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) "+
			" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) ",
			"pr_edtr_salary_othded.IS_VALID","1","sum(ded_amount)",
			new StringBuffer().append(" and loan_type < 3 and salary_index = ").append(strSalIndex).toString()) ;
		vRetResult.addElement(strSQLQuery);
					
		strSQLQuery = dbOP.mapOneToOther("preload_deduction "+
		" join pr_post_deduct on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index)"+
		" join pr_edtr_salary_othded on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index)",
		"pr_edtr_salary_othded.IS_VALID","1","sum(ded_amount)",
		new StringBuffer().append(" and pre_deduct_name = 'credit union(1)' ").append(
		" and SALARY_INDEX = ").append(strSalIndex).toString()) ;
		vRetResult.addElement(strSQLQuery);
		strSQLQuery = dbOP.mapOneToOther("preload_deduction "+
		" join pr_post_deduct on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index)"+
		" join pr_edtr_salary_othded on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index)",
		"pr_edtr_salary_othded.IS_VALID","1","sum(ded_amount)", new StringBuffer().append(" and pre_deduct_name = 'credit union(2)' ").
		append(" and SALARY_INDEX = ").append(strSalIndex).toString()) ;
		vRetResult.addElement(strSQLQuery);
		strSQLQuery = dbOP.mapOneToOther("preload_deduction "+
		" join pr_post_deduct on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index)"+
		" join pr_edtr_salary_othded on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index)",
		"pr_edtr_salary_othded.IS_VALID","1","sum(ded_amount)", new StringBuffer().append(" and pre_deduct_name = 'coop. store' ").
		append(" and SALARY_INDEX = ").append(strSalIndex).toString()) ;
		vRetResult.addElement(strSQLQuery);
	
		strSQLQuery = dbOP.mapOneToOther("preload_deduction "+
		" join pr_post_deduct on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index)"+
		" join pr_edtr_salary_othded on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index)",
		"pr_edtr_salary_othded.IS_VALID","1","sum(ded_amount)",new StringBuffer().append(" and pre_deduct_name = 'revolving fund' ").
		append(" and SALARY_INDEX = ").append(strSalIndex).toString()) ;
		vRetResult.addElement(strSQLQuery);
		strSQLQuery = dbOP.mapOneToOther("preload_deduction "+
		" join pr_post_deduct on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index)"+
		" join pr_edtr_salary_othded on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index)",
		"pr_edtr_salary_othded.IS_VALID","1","sum(ded_amount)",new StringBuffer().append(" and pre_deduct_name = 'd/b' ").
		append(" and SALARY_INDEX = ").append(strSalIndex).toString()) ;
		vRetResult.addElement(strSQLQuery);
		strSQLQuery = dbOP.mapOneToOther("preload_deduction "+
		" join pr_post_deduct on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index)"+
		" join pr_edtr_salary_othded on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index)",
		"pr_edtr_salary_othded.IS_VALID","1","sum(ded_amount)",
		new StringBuffer().append(" and pre_deduct_name not in ('credit union(1)', 'credit union(2)', " ).
		append(" 'coop. store', 'revolving fund', 'd/b') ").
		append(" and SALARY_INDEX = ").append(strSalIndex).toString()) ;
		vRetResult.addElement(strSQLQuery);
	
		//temporary Benefits
		strSQLQuery = dbOP.mapOneToOther("pr_edtr_salary_othcon " +
			" join HR_BENEFIT_INCENTIVE on (pr_edtr_salary_othcon.BENEFIT_INDEX = HR_BENEFIT_INCENTIVE.BENEFIT_INDEX)",
			"pr_edtr_salary_othcon.IS_VALID","1","sum(ded_amount)"," and sub_type = 'union dues'" +
			" and SALARY_INDEX = "+strSalIndex);										   
		vRetResult.addElement(strSQLQuery);
						
		strSQLQuery = dbOP.mapOneToOther("pr_edtr_salary_othcon "+
			" join HR_BENEFIT_INCENTIVE on (pr_edtr_salary_othcon.BENEFIT_INDEX = HR_BENEFIT_INCENTIVE.BENEFIT_INDEX)" +
			" join hr_preload_benefit_type on (hr_benefit_incentive.benefit_type_index = "+
			"hr_preload_benefit_type.benefit_type_index)",
			"pr_edtr_salary_othcon.IS_VALID","1","sum(ded_amount)"," and benefit_name = 'insurance'"+
			" and SALARY_INDEX = "+strSalIndex);
		vRetResult.addElement(strSQLQuery);
			
		strSQLQuery = dbOP.mapOneToOther("pr_edtr_salary_othcon "+
			" join HR_BENEFIT_INCENTIVE on (pr_edtr_salary_othcon.BENEFIT_INDEX = HR_BENEFIT_INCENTIVE.BENEFIT_INDEX)" +
			" join hr_preload_benefit_type on (hr_benefit_incentive.benefit_type_index = "+
			"hr_preload_benefit_type.benefit_type_index)",
			"pr_edtr_salary_othcon.IS_VALID","1","sum(ded_amount)"," and sub_type not in ('union dues') "+
			" and benefit_name not in ('insurance') and SALARY_INDEX = "+strSalIndex);
		vRetResult.addElement(strSQLQuery);
		
		return vRetResult;	
	}	
	/* Report Bank Account Summary */
	public Vector searchBankAccntSummary(DBOperation dbOP) {
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		WebInterface WI = new WebInterface(super.req);
		String strSQLQuery = null;
		String  strCon = null;
		double dSalary = 0d;
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if (strSalPeriodIndex.length() == 0) 
			return null;
		if (req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") == 0)
			defSearchSize = 0;
		
		String strBankIndex = WI.getStrValue(WI.fillTextValue("bank_index"), "0");
		if (strBankIndex.equals("0")) {		
			strErrMsg = "Please select Bank";
			return null;
		}
		//both indexes go straight into the query, so only numbers are accepted
		if (!strSalPeriodIndex.matches("-?\\d+") || !strBankIndex.matches("-?\\d+")) {
			strErrMsg = "Invalid bank or salary period.";
			return null;
		}
		//Search Condition
		String[] astrFieldName = {"ID_NUMBER", "info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = {WI.fillTextValue("emp_id"),WI.fillTextValue("c_index"),
									WI.fillTextValue("d_index")};
		String[] astrCon = {"=","=","="} ;
		boolean[] abolIsString={true,false,false} ;
		
		//need to construct condition based on what is available.
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);	

		strSQLQuery = dbOP.mapOneToOther("FA_BANK_LIST", "BANK_INDEX", strBankIndex, "BANK_NAME + ' :: ' + BRANCH", " and IS_VALID = 1");
		vRetResult.addElement(strSQLQuery);
		
		//adding condition to show only employees having salary and bank as what user wanted
		strSQLQuery = new StringBuffer().append("select ID_NUMBER, FNAME, MNAME, LNAME, PERIOD_RATE, COLA_AMT,  ").
						//7 total deduction, 8 adjustment, 9 bank account, 10 OT, 11 Total Incentive, 12 ADHOC Bonus, 13 NiteDiff, 14 Holiday pay
						append(" TOTAL_DEDUCTION, ADJUSTMENT_AMT, BANK_ACCOUNT, OT_AMT, TOTAL_INCENTIVE_AMT, ").
						//15 addl responsibility, 16 Honorarium, 17 AddlPayment, 18 FacultySalary, 19 FacultyAbsence
						append(" ADHOC_BONUS, NIGHT_DIFF_AMT, HOLIDAY_PAY_AMT, ADDL_RESP_AMT, HONORARIUM, ").
						append(" ADDL_PAYMENT_AMT, FACULTY_SALARY, FACULTY_ABSENCE").
						append(" from USER_TABLE ").			
						append(" join INFO_FACULTY_BASIC on (USER_TABLE.USER_INDEX = INFO_FACULTY_BASIC.USER_INDEX)").
						append(" join pr_edtr_manual on (USER_TABLE.USER_INDEX = pr_edtr_manual.USER_INDEX) ").
						append(" join pr_edtr_salary on (pr_edtr_manual.MANUAL_ENCODING_INDEX = pr_edtr_salary.MANUAL_ENCODING_INDEX) ").
						append(" join pr_edtr_sal_period on pr_edtr_manual.SAL_PERIOD_INDEX = pr_edtr_sal_period.SAL_PERIOD_INDEX ").
						append(" join pr_salary_main on (USER_TABLE.USER_INDEX = PR_SALARY_MAIN.USER_INDEX and validity_date_to is null) ").	
						//above join - to use for querying bank salary.
						append(" where pr_edtr_manual.IS_VALID = 1 and pr_edtr_manual.IS_DEL = 0 and ").
						append(" pr_salary_main.is_del = 0 and ").
						append(" (USER_TABLE.AUTH_TYPE_INDEX <> 6 and USER_TABLE.AUTH_TYPE_INDEX <> 4 ").
						append("  or USER_TABLE.AUTH_TYPE_INDEX IS NULL) ").
						append(" and SALARY > 0 ").
						append(" and BANK_INDEX = ").append(strBankIndex).
						append(" and BANK_ACCOUNT is not null").			
						append(" and (USER_TABLE.IS_VALID = 1) AND (USER_TABLE.IS_DEL = 0) ").
						append(strCon).append(" and pr_edtr_manual.SAL_PERIOD_INDEX = ").
						append(strSalPeriodIndex).
						append(" order by lname,fname asc").toString();											
	
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));
				dSalary = rs.getDouble(5) + rs.getDouble(6) - rs.getDouble(7) + rs.getDouble(8) + 
					rs.getDouble(16) + rs.getDouble(18) - rs.getDouble(19);
				vRetResult.addElement(new Double(dSalary));
				vRetResult.addElement(rs.getString(9));
				//add OT, total incentive, adhoc bonus, ndiff, holidaypay, addl responsibility, addl payment
				vRetResult.addElement(new Double(rs.getDouble(10)));
				vRetResult.addElement(new Double(rs.getDouble(11)));
				vRetResult.addElement(new Double(rs.getDouble(12)));
				vRetResult.addElement(new Double(rs.getDouble(13)));
				vRetResult.addElement(new Double(rs.getDouble(14)));
				vRetResult.addElement(new Double(rs.getDouble(15)));
				vRetResult.addElement(new Double(rs.getDouble(17)));
				
			}
			rs.close();
			return vRetResult;
		}catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,
											"ReportPayroll","searchBankAccntSummary(..)");	
			sqlE.printStackTrace();
            System.out.println(strSQLQuery);
		}
		return null;
	}
	
	/******************** EAC report ***************/	
	/* Salary details for the ATM listing */
	public Vector getEmpATMListingEAC(DBOperation dbOP) {
		return getSalaryInfo(dbOP, true);
	}	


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
						  " left join department on info_faculty_basic.d_index = department.d_index "+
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


// Builds the employee ATM listing: creates a temporary table of matching employees, filters them
// by bank, group, team and employer, and returns one page of the results.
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


/**
 * Report search over one salary period's payroll rows, built on the request, error message and
 * condition helpers of ConstructSearch.
 */

/** fields : emp id, lastname, fname, mname, c_name, d_name
*/
public Vector searchByStatusExt(DBOperation dbOP){
	// Returns a flat Vector of 37 slots per employee, or null with strErrMsg set when the user is
	// logged out, input is rejected, nothing matches or a query fails. The numbers in the select
	// list below are 1-based, so column N sits at offset i+N-1. For example, honorarium (7) is i+6
	// and user_table.user_index (32) is i+31.
	Vector vRetResult = new Vector();

	ResultSet rs = null;
	WebInterface WI = new WebInterface(super.req);

	String strAuthID = (String)req.getSession(false).getAttribute("userIndex");

	if (strAuthID == null) {
		strErrMsg = "You are logged out by system. Please login again.";
		return null;
	}
	String strSQLQuery    = null;

	String strJumpTo   = WI.getStrValue(WI.fillTextValue("jumpto"), "0");

	String strSalPeriodIndex = WI.fillTextValue("sal_period_index");

String strCon = null;

	// A missing period returns null without setting strErrMsg, unlike the other early exits.
	if (strSalPeriodIndex.length() == 0) {
		return null;	
	}
	//both values go straight into the SQL text, so only whole numbers are accepted.
	if (!strSalPeriodIndex.matches("-?\\d+")) {
		strErrMsg = "Invalid salary period.";
		return null;
	}
	if (WI.fillTextValue("group_index").length() > 0 && !WI.fillTextValue("group_index").matches("-?\\d+")) {
		strErrMsg = "Invalid group.";
		return null;
	}
	
	// This is an instance field, so once a print request sets it to 0 it stays 0 for later calls
	// on the same object.
	if(req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") == 0) 
		defSearchSize = 0;
	
	// Pages count from 1, so the default "0" asks for the first page.
	if (strJumpTo.compareTo("0")== 0)
			strJumpTo = "1";

	String strSalDateFr = null;
	String strSalDateTo = null;

	//construct basic condition.
	String[] astrFieldName = {
								"info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX", "status_index", 
								"hr_employment_type.emp_type_index",
								"info_faculty_basic.pt_ft", "teaching_staff"
								};
	String[] astrFieldValue = {
								WI.fillTextValue("c_index"), WI.fillTextValue("d_index"),
								WI.fillTextValue("tenure"),
								WI.fillTextValue("emp_type_index"), 
								WI.fillTextValue("pt_ft"), WI.fillTextValue("employee_category")
								};
	//i have to build the condition here.
	String[] astrCon = {
								"=", "=", "=", 
								"=", "=", "="};
	boolean[] abolIsString = {false, false, false, false, false, false};
	//these are compared as numbers without quotes, so only whole numbers are accepted.
	for (int i = 0; i < astrFieldValue.length; ++i) {
		if (astrFieldValue[i] != null && astrFieldValue[i].length() > 0 && !astrFieldValue[i].matches("-?\\d+")) {
			strErrMsg = "Invalid search condition.";
			return null;
		}
	}
	strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

	String strTemp = null;
	String strSort = null;
	//Sort by condition.
	String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")};
	String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")};
	//sort columns and directions become part of the SQL text, so they must be plain identifiers.
	for (int i = 0; i < astrSortByFieldName.length; ++i) {
		// The pattern also accepts an empty string, so unused sort slots pass.
		if ((astrSortByFieldName[i] != null && !astrSortByFieldName[i].matches("[\\w.]*")) ||
			(astrAscDesc[i] != null && !astrAscDesc[i].matches("[\\w.]*"))) {
			strErrMsg = "Invalid sort order.";
			return null;
		}
	}

	 strSort = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
							
	// With no sort chosen, rows are ordered by last name.
	if (strSort.length() == 0)
		strSort = " order by lname";


	strSQLQuery = "select SAL_PERIOD_FR, SAL_PERIOD_TO from PR_EDTR_SAL_PERIOD "+
						" where SAL_PERIOD_INDEX= "+strSalPeriodIndex;	
	try{
		rs = dbOP.executeQuery(strSQLQuery);
		// If the period row is not found, both dates stay null.
		if (rs.next()) {
			strSalDateFr = ConversionTable.convertMMDDYYYY(rs.getDate(1));
			strSalDateTo = ConversionTable.convertMMDDYYYY(rs.getDate(2));
		}rs.close();				
					

// Comma-joined groups this user processes, e.g. "3, 7". It stays null when the user has none.
String strIndexes = null;
strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
rs = dbOP.executeQuery(strSQLQuery);
while(rs.next()){
	if(strIndexes == null)
		strIndexes = rs.getString(1);
	else
		strIndexes += ", "+rs.getString(1);
}rs.close();


			// The five trailing nulls reserve offsets 32 to 36, which the loop below fills per
			// row. The auth type test reads (not 6 and not 4) or null, because "and" binds tighter
			// than "or".
			strSQLQuery  = "select pr_edtr_salary.salary_index, id_number, fname, mname, lname, "+//01,02,03,04,05
						" adjustment_amt, honorarium, basic_salary, period_rate, ot_amt, "+ //6,7,8,9,10
						" total_incentive_amt, addl_payment_amt, night_diff_amt, adhoc_bonus, "+// 11,12,13,14
						" holiday_pay_amt, addl_resp_amt, cola_amt, faculty_salary, overload_amt, "+ //15-19 
						" awol_amt, leave_deduction_amt, sss_amt, philhealth_amt, pag_ibig, "+ //20-24
						" other_deduction_amt, misc_deduction, "+ //25,26 
						"tax_deduction, late_under_amt,  is_on_leave, c_name, d_name, user_table.user_index, "+//27,28,29,30,31,32
						" null, null, null, null, null "+ //33-37
						"from user_status "+
						" join user_table on (user_status.status_index = user_table.current_status) "+
						" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index )"+
						" join pr_edtr_manual on (user_table.user_index = pr_edtr_manual.user_index) "+
						" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
						" join hr_employment_type on (hr_employment_type.emp_type_index = info_faculty_basic.emp_type_index) "+
						" left join college on (info_faculty_basic.c_index = college.c_index) "+
						" left join department on (info_faculty_basic.d_index = department.d_index) "+		
						" where pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0 "+   
						" and (user_table.auth_type_index <> 6 and"+
						" user_table.auth_type_index <> 4   or user_table.auth_type_index is null)"+
						" and user_table.is_valid = 1 "+
						" and pr_edtr_manual.sal_period_index = "+strSalPeriodIndex+
						" and user_table.is_del = 0 "+strCon;

			// With no group chosen, an employee is listed when they belong to no group, or to one
			// of the user's groups. With a group chosen, only that group's members are listed.
			if(WI.fillTextValue("group_index").length() == 0){
				strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
     								 "     where pr_emp_group.user_index = user_table.user_index) ";
				if(strIndexes != null){
					strSQLQuery += " or exists(select user_index from pr_emp_group "+
    								"    where pr_emp_group.user_index = user_table.user_index "+
									"    and group_index in ("+strIndexes+"))";
				}strSQLQuery += ")";
			}
			else
				strSQLQuery += " and exists(select user_index from pr_emp_group"+
    								"     where pr_emp_group.user_index = user_table.user_index "+
									"    and group_index = "+WI.fillTextValue("group_index")+" )";

			// 37 must match the number of selected columns, or the offsets used below shift.
			vRetResult = executeQuery(strSQLQuery+strSort,37,dbOP,strJumpTo,defSearchSize);
			if(vRetResult == null || vRetResult.size() ==0){
				strErrMsg = "No Record Found";
				return null;
			}
			Vector vRetLoans = null;
			Vector vEarnings = null;
			Vector vEarnHeaders = null;
			Vector vDeductions = null;
			PreparedStatement pstmntLoan = null;
			PreparedStatement pstmntMisc = null;
			PreparedStatement pstmntOther = null;
			PreparedStatement pstmntEarnDed  = null;
			PreparedStatement pstmntOffice  = null;
			PreparedStatement pstAccountNo = null;
			PreparedStatement pstOtherInc  = null;
			PreparedStatement pstMiscEarn  = null;
			PreparedStatement pstAllowance = null;
			PreparedStatement pstManualAllow  = null;
			PreparedStatement pstSubAllowance = null;		
			
			double dTemp = 0d; 
			
			// Picks the salary record in force on the period's end date, either open-ended or with
			// a closing date on or after it. Only the first row, the latest start date, is used.
			strSQLQuery  = "select bank_account from pr_salary_main where is_del = 0 "+
					"  and ((VALIDITY_DATE_FR <='"+strSalDateTo+"' and VALIDITY_DATE_TO is null) "+
					" or (VALIDITY_DATE_FR <='"+strSalDateTo+"' and VALIDITY_DATE_TO >='"+strSalDateTo+"'))"+
					" and user_index = ? "+
					" order by VALIDITY_DATE_FR desc ";
			// Each statement is prepared once, then rebound with a new parameter for every row in
			// the loop.
			pstAccountNo = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = "select loan_code, ded_amount, loan_type, is_interest from ret_loan_code "+
							" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) "+
							" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "+
							" where salary_index = ? and pr_edtr_salary_othded.is_valid = 1 "+
							" and pr_edtr_salary_othded.is_del = 0 ";
			pstmntLoan = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "select PRE_DEDUCT_NAME, sum(DED_AMOUNT) from pr_post_deduct "+
							" join preload_deduction on (pr_post_deduct.PRE_DEDUCT_INDEX = preload_deduction.PRE_DEDUCT_INDEX) "+
							" join pr_edtr_salary_othded on (pr_post_deduct.POST_DEDUCT_INDEX = pr_edtr_salary_othded.POST_DEDUCT_INDEX)"+
							" where pr_edtr_salary_othded.IS_VALID = 1 "+
							" and pr_edtr_salary_othded.IS_DEL = 0 "+
							" and salary_index = ? group by PRE_DEDUCT_NAME";
							
			pstmntMisc  = dbOP.getPreparedStatement(strSQLQuery);				
			strSQLQuery = "select SUB_TYPE, DED_AMOUNT from pr_edtr_salary_othcon "+
							" join HR_BENEFIT_INCENTIVE on (pr_edtr_salary_othcon.BENEFIT_INDEX = HR_BENEFIT_INCENTIVE.BENEFIT_INDEX)"+
							" where pr_edtr_salary_othcon.IS_VALID = 1 "+
							" and pr_edtr_salary_othcon.IS_DEL = 0 "+
							" and salary_index = ? ";
			pstmntOther = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = "select earn_ded_name, sum(ded_amount) from pr_post_earn_ded "+
							" join preload_earn_ded on (pr_post_earn_ded.PRE_DEDUCT_INDEX = preload_earn_ded.EARN_DED_INDEX) "+
							" join pr_edtr_salary_othded on (pr_post_earn_ded.post_earn_ded_index = pr_edtr_salary_othded.post_earn_ded_index)"+
							" where pr_edtr_salary_othded.IS_VALID = 1 "+
							" and pr_edtr_salary_othded.IS_DEL = 0 "+
							" and salary_index = ? group by earn_ded_name";
			
			pstmntEarnDed = dbOP.getPreparedStatement(strSQLQuery);			
			// Benefits named honorarium or honorariums are left out here. The honorarium column
			// already adds a "Hon." entry.
			strSQLQuery = "select sub_type, sum(i_amount) from pr_edtr_salary_incentive "+
							" join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index = hr_benefit_incentive.benefit_index) "+
							" join hr_preload_benefit_type on (hr_benefit_incentive.benefit_type_index = hr_preload_benefit_type.benefit_type_index) "+
							" where pr_edtr_salary_incentive.IS_VALID = 1 "+
							" and pr_edtr_salary_incentive.IS_DEL = 0 "+
							" and salary_index = ? and benefit_name not in ('honorarium', 'honorariums') "+
							" group by sub_type"; 
			pstOtherInc = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "select earn_ded_name, sum(i_amount) from pr_edtr_salary_incentive "+
							" join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = pr_post_earnings.post_earning_index) "+
							" join preload_earn_ded on (pr_post_earnings.earn_ded_index = preload_earn_ded.earn_ded_index) "+
							" where pr_edtr_salary_incentive.IS_VALID = 1 "+
							" and pr_edtr_salary_incentive.IS_DEL = 0 "+
							" and salary_index = ? group by earn_ded_name";
			pstMiscEarn = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "select allowance_name, sum(allow_amount) from pr_cola_ecola "+
							" join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "+
							" join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "+
							" where pr_edtr_salary_allow.IS_VALID = 1 and salary_index = ? "+
							" group by allowance_name";
			pstAllowance = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "select allowance_name, sum(allow_amount) from pr_cola_ecola "+
							" join pr_manual_allow on (pr_cola_ecola.cola_ecola_index = pr_manual_allow.cola_ecola_index) "+
							" join pr_edtr_salary_allow on (pr_manual_allow.man_allow_index = pr_edtr_salary_allow.manual_index) "+
							" where pr_edtr_salary_allow.IS_VALID = 1 "+
							" and pr_edtr_salary_allow.IS_DEL = 0 "+
							" and salary_index = ? group by allowance_name";
			pstManualAllow = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "select sub_code, sum(allow_amount) "+
							" from pr_subject_allowance "+
							" join pr_edtr_salary_allow on(pr_subject_allowance.sub_allowance_index = pr_edtr_salary_allow.sub_allow_index) "+
							" join subject on(pr_subject_allowance.sub_index = subject.sub_index) "+
							" where pr_edtr_salary_allow.IS_VALID = 1 "+
							" and pr_edtr_salary_allow.IS_DEL = 0 "+
							" and salary_index = ? group by sub_code";
			pstSubAllowance = dbOP.getPreparedStatement(strSQLQuery);
			
			//fill each row with its account number, loans, earnings and deductions.
			for(int i = 0; i < vRetResult.size(); i+=37){
				vEarnHeaders = new Vector();
				vDeductions = new Vector();
				// A null amount counts as 0. Only amounts above 0 are added, as a label followed
				// by the amount formatted to 2 decimals. For example, 1500 becomes "Overtime",
				// "1,500.00" if formatFloat groups thousands.
				strTemp = WI.getStrValue((String)vRetResult.elementAt(i+6), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vEarnHeaders.addElement("Hon.");
					vEarnHeaders.addElement(strTemp);
				}strTemp = WI.getStrValue((String)vRetResult.elementAt(i+9), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vEarnHeaders.addElement("Overtime");
					vEarnHeaders.addElement(strTemp);
				}strTemp = WI.getStrValue((String)vRetResult.elementAt(i+11), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vEarnHeaders.addElement("Addl Pay");
					vEarnHeaders.addElement(strTemp);
				}strTemp = WI.getStrValue((String)vRetResult.elementAt(i+12), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vEarnHeaders.addElement("N Diff");
					vEarnHeaders.addElement(strTemp);
				}strTemp = WI.getStrValue((String)vRetResult.elementAt(i+13), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vEarnHeaders.addElement("OthBonus");
					vEarnHeaders.addElement(strTemp);
				}strTemp = WI.getStrValue((String)vRetResult.elementAt(i+14), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vEarnHeaders.addElement("Hol. Pay");
					vEarnHeaders.addElement(strTemp);
				}strTemp = WI.getStrValue((String)vRetResult.elementAt(i+15), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vEarnHeaders.addElement("Addl.Resp");
					vEarnHeaders.addElement(strTemp);
				}strTemp = WI.getStrValue((String)vRetResult.elementAt(i+16), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vEarnHeaders.addElement("COLA");
					vEarnHeaders.addElement(strTemp);
				}strTemp = WI.getStrValue((String)vRetResult.elementAt(i+17), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vEarnHeaders.addElement("Fac. Sal");
					vEarnHeaders.addElement(strTemp);
				}strTemp = WI.getStrValue((String)vRetResult.elementAt(i+18), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vEarnHeaders.addElement("Overload");
					vEarnHeaders.addElement(strTemp);
				}strTemp = WI.getStrValue((String)vRetResult.elementAt(i+26), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vDeductions.addElement("TxWitheld");
					vDeductions.addElement(strTemp);
				}strTemp = WI.getStrValue((String)vRetResult.elementAt(i+21), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vDeductions.addElement("SSS");
					vDeductions.addElement(strTemp);
				}strTemp = WI.getStrValue((String)vRetResult.elementAt(i+22), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vDeductions.addElement("PHealth");
					vDeductions.addElement(strTemp);
				}strTemp = WI.getStrValue((String)vRetResult.elementAt(i+23), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vDeductions.addElement("Pag-ibig");
					vDeductions.addElement(strTemp);
				}strTemp = WI.getStrValue((String)vRetResult.elementAt(i+19), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vDeductions.addElement("Absence");
					vDeductions.addElement(strTemp);
				}strTemp = WI.getStrValue((String)vRetResult.elementAt(i+20), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vDeductions.addElement("Leave Ded");
					vDeductions.addElement(strTemp);
				}strTemp = WI.getStrValue((String)vRetResult.elementAt(i+27), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vDeductions.addElement("Late / UT");
					vDeductions.addElement(strTemp);
				}strTemp = WI.getStrValue((String)vRetResult.elementAt(i+25), "0");
				dTemp = Double.parseDouble(strTemp);
				strTemp = CommonUtil.formatFloat(dTemp, 2);
				if(dTemp > 0){
					vDeductions.addElement("OthDed");
					vDeductions.addElement(strTemp);
				}
				// Offset 32 is overwritten only when an account is found. Otherwise it keeps the
				// null from the select.
				pstAccountNo.setString(1, (String)vRetResult.elementAt(i+31));
				rs = pstAccountNo.executeQuery();
				if(rs.next())
					vRetResult.setElementAt(rs.getString(1), i+32);
				rs.close();
				
				pstmntLoan.setString(1,(String)vRetResult.elementAt(i));
				

				// vRetLoans holds triplets of name, amount and a marker. The marker is "Loan" for
				// retirement loans and null for every other kind.
				vRetLoans = new Vector();
				rs = pstmntLoan.executeQuery();
				while(rs.next()){
					strTemp = "";
					// Loans with a zero amount are skipped entirely, so no partial triplet is
					// added.
					if(rs.getDouble(2) == 0)continue;
					// A loan with no code gets a built name. "Int" is added when is_interest is
					// "1", then "Ret" for loan_type "0" or "Emer" otherwise. For example,
					// is_interest 1 with loan_type 0 gives "IntRet". A null is_interest or
					// loan_type here throws NullPointerException.
					if(rs.getString(1) == null){
						if(rs.getString(4).equals("1"))
							strTemp = "Int";
						if(rs.getString(3).equals("0"))
							strTemp += "Ret";
						else
							strTemp += "Emer";
						vRetLoans.addElement(strTemp);
						
					}else
					vRetLoans.addElement(rs.getString(1));
					vRetLoans.addElement(CommonUtil.formatFloat(rs.getDouble(2), true));
					vRetLoans.addElement("Loan");
					
				}rs.close();
				
				pstmntMisc.setString(1, (String)vRetResult.elementAt(i));
				
				rs = pstmntMisc.executeQuery();
				while(rs.next()){
					vRetLoans.addElement(rs.getString(1));
					vRetLoans.addElement(CommonUtil.formatFloat(rs.getDouble(2), true));
					vRetLoans.addElement(null);
				}rs.close();
				
								
				pstmntOther.setString(1, (String)vRetResult.elementAt(i));
				
				rs = pstmntOther.executeQuery();
				while(rs.next()){
					vRetLoans.addElement(rs.getString(1));
					vRetLoans.addElement(CommonUtil.formatFloat(rs.getDouble(2), true));
					vRetLoans.addElement(null);
				}rs.close();
				
				pstmntEarnDed.setString(1, (String)vRetResult.elementAt(i));
				
				rs = pstmntEarnDed.executeQuery();
				while(rs.next()){
					vRetLoans.addElement(rs.getString(1));
					vRetLoans.addElement(CommonUtil.formatFloat(rs.getDouble(2), true));
					vRetLoans.addElement(null);
				}rs.close();
				
				pstOtherInc.setString(1, (String)vRetResult.elementAt(i));
				rs = pstOtherInc.executeQuery();
				while(rs.next()){
					vEarnHeaders.addElement(rs.getString(1));
					vEarnHeaders.addElement(CommonUtil.formatFloat(rs.getDouble(2), 2));
				}rs.close();
				
				pstMiscEarn.setString(1, (String)vRetResult.elementAt(i));
				rs = pstMiscEarn.executeQuery();
				while(rs.next()){
					vEarnHeaders.addElement(rs.getString(1));
					vEarnHeaders.addElement(CommonUtil.formatFloat(rs.getDouble(2), 2));
				}rs.close();
				
				pstAllowance.setString(1, (String)vRetResult.elementAt(i));
				rs = pstAllowance.executeQuery();
				while(rs.next()){
					vEarnHeaders.addElement(rs.getString(1));
					vEarnHeaders.addElement(CommonUtil.formatFloat(rs.getDouble(2), 2));
				}rs.close();
				
				pstManualAllow.setString(1, (String)vRetResult.elementAt(i));
				rs = pstManualAllow.executeQuery();
				while(rs.next()){
					vEarnHeaders.addElement(rs.getString(1));
					vEarnHeaders.addElement(CommonUtil.formatFloat(rs.getDouble(2), 2));
				}rs.close();
				
				pstSubAllowance.setString(1, (String)vRetResult.elementAt(i));
				rs = pstSubAllowance.executeQuery();
				while(rs.next()){
					vEarnHeaders.addElement(rs.getString(1));
					vEarnHeaders.addElement(CommonUtil.formatFloat(rs.getDouble(2), 2));
				}rs.close();				
				// Fixed slots, in order: 33 for loans and other deductions as triplets, 34 for
				// vEarnings, 35 for earning label/amount pairs, and 36 for deduction label/amount
				// pairs.
				vRetResult.setElementAt(vRetLoans, i+33);
				vRetResult.setElementAt(vEarnings, i+34);
				vRetResult.setElementAt(vEarnHeaders, i+35);
				vRetResult.setElementAt(vDeductions, i+36);
			}

			return vRetResult;

	}
	catch (SQLException sqlE) {
	strErrMsg = "Error in Connection. Please try again.";
				// strSQLQuery holds the last text assigned, so after the statements are prepared
				// it names the last prepared template, not the one that failed.
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,	"ReportPayroll",	"searchByStatusExt(..)");
		sqlE.printStackTrace();
		System.out.println(strSQLQuery);
		return null;
	}

}


		//search by status
		public Vector searchByStatus(DBOperation dbOP) {

			Vector vRetResult = new Vector();
			ResultSet rs = null;
			WebInterface WI = new WebInterface(this.req);


			String strSQLQuery = null;

			String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
			String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
			// A missing or non-numeric period returns null without setting strErrMsg, unlike the
			// empty-result case.
			if(strSalPeriodIndex.length() ==0)
				return null;
			// the index goes into the SQL text, so only numbers are let through
			if(!strSalPeriodIndex.matches("-?\\d+"))
				return null;

			String strSalDateFr = null;
			String strSalDateTo = null;

            if(req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1")  ==0)
				defSearchSize = 0;

			// A missing or "0" jumpto means the first page.
			if(strJumpTo.compareTo("0") ==0) {

				strJumpTo = "1";
			}

		if(!WI.fillTextValue("status").equals("")) {
			// the status goes into the SQL text, so only numbers are let through
			if(!WI.fillTextValue("status").matches("-?\\d+"))
				return null;
			strSQLQuery = " and user_table.CURRENT_STATUS = "+WI.fillTextValue("status");
		}
		else
			strSQLQuery = "";
		String strStatusCon = strSQLQuery;

		PreparedStatement pstmntLoan  = null, pstmntMisc = null,
				pstmntOther = null, pstmntEarnDed = null;

		strSQLQuery = "select SAL_PERIOD_FR, SAL_PERIOD_TO from PR_EDTR_SAL_PERIOD "+
		" where SAL_PERIOD_INDEX= "+strSalPeriodIndex;

		try{
			rs = dbOP.executeQuery(strSQLQuery);
			// With no matching period, both dates stay null.
			if(rs.next()) {
				strSalDateFr = ConversionTable.convertMMDDYYYY(rs.getDate(1));
				strSalDateTo = ConversionTable.convertMMDDYYYY(rs.getDate(2));
			}
			rs.close();

		strSQLQuery =
		"select pr_edtr_salary.SALARY_INDEX, ID_NUMBER, FNAME, MNAME"+
		", LNAME, "+
		" BANK_ACCOUNT, ADJUSTMENT_AMT, HONORARIUM, BASIC_SALARY"+
		", PERIOD_RATE, "+
		"  OT_AMT, LEAVE_DEDUCTION_AMT"+
		", SSS_AMT, PHILHEALTH_AMT, PAG_IBIG, "+
		" OTHER_DEDUCTION_AMT, TOTAL_INCENTIVE_AMT, ADDL_PAYMENT_AMT, "+
		" MISC_DEDUCTION, ADHOC_BONUS, TAX_DEDUCTION, NIGHT_DIFF_AMT, "+
		" HOLIDAY_PAY_AMT, ADDL_RESP_AMT, COLA_AMT, AWOL_AMT, LATE_UNDER_AMT, "+
		" FACULTY_SALARY, IS_ON_LEAVE, null"+
		" from USER_STATUS "+
		" join user_table on (USER_STATUS.STATUS_INDEX = user_table.CURRENT_STATUS) "+
		" join INFO_FACULTY_BASIC on (user_table.USER_INDEX = INFO_FACULTY_BASIC.USER_INDEX) "+
		" join pr_edtr_manual on (user_table.USER_INDEX = pr_edtr_manual.USER_INDEX) "+
		" join pr_edtr_salary on (pr_edtr_manual.MANUAL_ENCODING_INDEX = pr_edtr_salary.MANUAL_ENCODING_INDEX) "+
		" join pr_edtr_sal_period on (pr_edtr_manual.SAL_PERIOD_INDEX = pr_edtr_sal_period.SAL_PERIOD_INDEX) "+
		" join pr_salary_main on (user_table.USER_INDEX = pr_salary_main.USER_INDEX) "+
		" where pr_edtr_manual.IS_VALID = 1 and pr_edtr_manual.IS_DEL = 0 "+
		" and (user_table.AUTH_TYPE_INDEX <> 6 and user_table.AUTH_TYPE_INDEX <> 4  "+
		" or user_table.AUTH_TYPE_INDEX is null) "+
		" and user_table.IS_VALID = 1 and user_table.IS_DEL = 0 and "+
		" pr_salary_main.is_del = 0 and "+
		" pr_edtr_manual.SAL_PERIOD_INDEX = "+strSalPeriodIndex+
		strStatusCon +
		" and ((VALIDITY_DATE_FR <='"+strSalDateFr+"' and VALIDITY_DATE_TO is null) "+
		"or (VALIDITY_DATE_FR <='"+strSalDateFr+"' and VALIDITY_DATE_TO >='"+strSalDateTo+"'))";
		vRetResult = this.executeQuery(strSQLQuery, 30, dbOP, strJumpTo, defSearchSize);

		// An empty result is returned as null with a message, never as an empty Vector.
		if(vRetResult == null || vRetResult.size() ==0) {
			strErrMsg = "No results found.";
			return null;
		}

		//loan

		Vector vRetLoans = null;
		strSQLQuery = "select SUB_TYPE, DED_AMOUNT from pr_loan_adv "+
		" join hr_benefit_incentive on (pr_loan_adv.BENEFIT_INDEX = hr_benefit_incentive.BENEFIT_INDEX) "+
		" join pr_edtr_salary_othded on (pr_loan_adv.LOAN_ADV_INDEX = pr_edtr_salary_othded.LOAN_ADV_INDEX)"+
		" where pr_edtr_salary_othded.IS_VALID = 1 "+
		" and pr_edtr_salary_othded.IS_DEL = 0 "+
		" and SALARY_INDEX = ? ";

		// Each statement is prepared once and rebound per salary row, not rebuilt inside the loop.
		pstmntLoan = dbOP.getPreparedStatement(strSQLQuery);

		//misc deduction
		  strSQLQuery ="select PRE_DEDUCT_NAME,sum(DED_AMOUNT) from pr_post_deduct "+
		" join preload_deduction on (pr_post_deduct.PRE_DEDUCT_INDEX = preload_deduction.PRE_DEDUCT_INDEX) "+
		" join pr_edtr_salary_othded on (pr_post_deduct.POST_DEDUCT_INDEX = pr_edtr_salary_othded.POST_DEDUCT_INDEX)"+
		" where pr_edtr_salary_othded.IS_VALID = 1 "+
		" and pr_edtr_salary_othded.IS_DEL = 0 "+
		" and SALARY_INDEX = ? group by PRE_DEDUCT_NAME";

		pstmntMisc = dbOP.getPreparedStatement(strSQLQuery);

		//other deduction
		 strSQLQuery = "select SUB_TYPE, DED_AMOUNT from pr_edtr_salary_othcon "+
		" join HR_BENEFIT_INCENTIVE on (pr_edtr_salary_othcon.BENEFIT_INDEX = HR_BENEFIT_INCENTIVE.BENEFIT_INDEX)"+
		" where pr_edtr_salary_othcon.IS_VALID = 1 "+
		" and pr_edtr_salary_othcon.IS_DEL = 0 "+
		" and SALARY_INDEX = ? ";

		pstmntOther = dbOP.getPreparedStatement(strSQLQuery);

		strSQLQuery = "select earn_ded_name,sum(ded_amount) from pr_post_earn_ded "+
		" join preload_earn_ded on (pr_post_earn_ded.PRE_DEDUCT_INDEX = preload_earn_ded.EARN_DED_INDEX) "+
		" join pr_edtr_salary_othded on (pr_post_earn_ded.post_earn_ded_index = pr_edtr_salary_othded.post_earn_ded_index)"+
		" where pr_edtr_salary_othded.IS_VALID = 1 "+
		" and pr_edtr_salary_othded.IS_DEL = 0 "+
		" and SALARY_INDEX = ? group by earn_ded_name";

		pstmntEarnDed = dbOP.getPreparedStatement(strSQLQuery);

    	// Rows lie flat in the Vector, 30 entries each, with SALARY_INDEX first: the second row
    	// starts at 30 and keeps its deduction list at 59.
    	for(int i = 0; i < vRetResult.size(); i+= 30){
				
			pstmntLoan.setString(1, (String)vRetResult.elementAt(i));
			
			// The list holds triples of name, formatted amount and tag. Only loan entries are
			// tagged "Loan"; the rest carry null.
			vRetLoans = new Vector();
			rs = pstmntLoan.executeQuery();
			while(rs.next()){
				vRetLoans.addElement(rs.getString(1));
                vRetLoans.addElement(CommonUtil.formatFloat(rs.getDouble(2), true));
                vRetLoans.addElement("Loan");
			}
			rs.close();

			pstmntMisc.setString(1, (String)vRetResult.elementAt(i));
			rs = pstmntMisc.executeQuery();
			while(rs.next()){
				vRetLoans.addElement(rs.getString(1));
                vRetLoans.addElement(CommonUtil.formatFloat(rs.getDouble(2), true));
                vRetLoans.addElement(null);
			}
			rs.close();

			pstmntOther.setString(1, (String)vRetResult.elementAt(i));
			rs = pstmntOther.executeQuery();
			while(rs.next()){
				vRetLoans.addElement(rs.getString(1));
                vRetLoans.addElement(CommonUtil.formatFloat(rs.getDouble(2), true));
                vRetLoans.addElement(null);
			}
			rs.close();
			
			pstmntEarnDed.setString(1, (String)vRetResult.elementAt(i));
			rs = pstmntEarnDed.executeQuery();
			while(rs.next()){
				vRetLoans.addElement(rs.getString(1));
                vRetLoans.addElement(CommonUtil.formatFloat(rs.getDouble(2), true));
                vRetLoans.addElement(null);
			}
			rs.close();
			
			// the last of the 30 columns of each row holds its deduction list
			vRetResult.setElementAt(vRetLoans, i+29);	
			
			
		}

		return vRetResult;
		}catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll", "searchByStatus(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}

	}//END SEARCH BY STATUS




	
/**
 * Payroll reports built on ConstructSearch. Request parameters are read from the inherited req,
 * and failures are reported through the inherited strErrMsg.
 */

	/*
	 * Builds the payroll summary of a salary period: the summed salary columns, then a vector of
	 * deduction name/amount pairs, then a vector of earning/allowance name/amount pairs.
	 */
	public Vector summaryByStatus(DBOperation dbOP) {
		// Layout of the result: elements 0 to 22 are the formatted column sums, element 23 is the
		// deduction vector and element 24 is the earnings vector. Both inner vectors hold
		// name/amount pairs in turn, so their size is always even.
		Vector vRetResult = new Vector();
		ResultSet rs = null;		
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(super.req);
		Vector vTemp = new Vector();
		Vector vEarnings = new Vector();
		
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		
		if(strSalPeriodIndex.length() == 0)
			return null;
		// the period index goes into the queries unquoted, so only whole numbers are accepted.
		if(!strSalPeriodIndex.matches("-?\\d+"))
			return null;
		
		// for condition of fields.
		String strCon                = null;
		String strSalDateFr          = null;
		String strSalDateTo          = null;
		String strIndexList          = null;

		// Indexed by the loan_type column of the loan query, so stored loan types must be 0 to 6.
		// Any other value throws ArrayIndexOutOfBoundsException, which the SQLException handler
		// below does not catch.
		String[] astrLoanType  = {"Ret. Loan", "Emer. Loan", "Reg. Loan", "SSS loan", 
								  "Pag-Ibig Loan", "PERAA Loan", "GSIS Loan"};
		
		// Field names, values, operators and string flags are matched by position. All four arrays
		// must keep the same length and order.
		String[] astrFieldName  = {"info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX", 
		                           "current_status", "info_faculty_basic.emp_type_index", 
		                           "info_faculty_basic.pt_ft", "teaching_staff"};
		
		String[] astrFieldValue = {WI.fillTextValue("c_index"), WI.fillTextValue("d_index"), 
		                           WI.fillTextValue("tenure"), WI.fillTextValue("emp_type_index"),
		                           WI.fillTextValue("pt_ft"), 
		                           WI.fillTextValue("employee_category")};
		
		// the condition values are marked non-string, so they go into the queries unquoted
		// and only numbers are accepted.
		for(int i = 0; i < astrFieldValue.length; ++i) {
			// Empty or missing values pass this check. Values may be signed integers or decimals,
			// for example "-3" or "1.5", but not "1e3" or " 2".
			if(astrFieldValue[i] != null && astrFieldValue[i].length() > 0 &&
				!astrFieldValue[i].matches("-?\\d+(\\.\\d+)?"))
				return null;
		}
		
		String[] astrCon              = {"=","=","=","=","=","="};
		boolean[] abolIsString = {false, false, false, false, false, false};
		// The same condition is appended to every query below, so all totals cover the same set of
		// employees. It is placed after the period filter, and in the first allowance query before
		// a further "and" clause.
		strCon = super.constructCondition(astrFieldName, astrFieldValue,astrCon,abolIsString);

        //get the values given.
        try {
			// The order of these sum columns fixes the positions of elements 0 to 22 in the
			// result. Inserting or removing a column shifts every later position.
			strSQLQuery = new StringBuffer()
				.append("select sum(adjustment_amt), sum(honorarium), sum(basic_salary), ")
				.append(" sum(period_rate), sum(ot_amt), sum(leave_deduction_amt), sum(sss_amt), ")
				.append(" sum(philhealth_amt), sum(pag_ibig), sum(other_deduction_amt), ")
				.append(" sum(total_incentive_amt), sum(addl_payment_amt), sum(misc_deduction), ")
				.append(" sum(adhoc_bonus), sum(tax_deduction), sum(night_diff_amt), ")
				.append(" sum(holiday_pay_amt), sum(addl_resp_amt), sum(cola_amt), sum(awol_amt), ")
				.append(" sum(late_under_amt), sum(faculty_salary), sum(overload_amt) ")
				.append(" from user_table ")
				.append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
				.append(" join pr_edtr_manual on (user_table.user_index = pr_edtr_manual.user_index) ")
				.append(" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) ")
				.append(" where pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0 and ")
				.append(" (auth_type_index <> 6 and auth_type_index <> 4 or auth_type_index is null) ")
				.append(" and user_table.is_valid = 1 and user_table.is_del = 0 ")
				.append(" and pr_edtr_manual.sal_period_index = ").append(strSalPeriodIndex)
				.append(strCon).toString();

			rs = dbOP.executeQuery(strSQLQuery);
			// An aggregate query without group by returns one row even when nothing matches. The
			// 23 sums are therefore always added. getDouble reads a SQL NULL sum as 0, so an empty
			// period yields zeros rather than a shorter vector.
			if(rs.next()) {
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(1),2));
				
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(2),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(3),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(4),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(5),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(6),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(7),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(8),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(9),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(10),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(11),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(12),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(13),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(14),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(15),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(16),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(17),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(18),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(19),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(20),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(21),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(22),2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(23),2));
			}
			rs.close();
			
			// Deductions are gathered from four sources into vTemp in this order: retirement
			// loans, preset deductions, earning/deduction entries and benefit sub types. Names are
			// not merged across sources, so the same name can appear more than once.
			strSQLQuery = new StringBuffer()
				.append("select loan_name, sum(ded_amount), loan_type from pr_edtr_salary_othded ")
				.append(" join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_othded.salary_index) ")
				.append(" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) ")
				.append(" join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) ")
				.append(" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) ")
				.append(" join user_table on (user_table.user_index = pr_edtr_manual.user_index) ")
				.append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
				.append(" where pr_edtr_manual.is_valid = 1 and retirement_loan.is_valid = 1 ")
				.append(" and sal_period_index = ").append(strSalPeriodIndex)
				.append(strCon)
				.append(" group by loan_name, loan_type ").toString();
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				// Each loan row becomes a label such as "SSS loan - " plus the loan name, followed
				// by its amount. Rows are grouped by both name and type, so one loan name can
				// appear under two types.
				vTemp.addElement(astrLoanType[rs.getInt(3)]+ " - "+ rs.getString(1));
				vTemp.addElement(CommonUtil.formatFloat(rs.getDouble(2),true));
			}
			rs.close();
			
			strSQLQuery = new StringBuffer()
				.append(" select pre_deduct_name, sum(ded_amount) ")
				.append(" from preload_deduction ")
		        .append(" join pr_post_deduct on (pr_post_deduct.pre_deduct_index = preload_deduction.pre_deduct_index)")
				.append(" join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = pr_edtr_salary_othded.post_deduct_index) ")
				.append(" join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_othded.salary_index) ")
				.append(" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) ")
				.append(" join user_table on (user_table.user_index = pr_edtr_manual.user_index) ")
				.append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
				.append(" where pr_edtr_manual.is_valid = 1 and pr_post_deduct.is_valid = 1 ")
				.append(" and sal_period_index = ").append(strSalPeriodIndex).append(strCon)
				.append(" group by pre_deduct_name").toString();
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vTemp.addElement(rs.getString(1));
				vTemp.addElement(CommonUtil.formatFloat(rs.getDouble(2),true));
			}
			rs.close();
			
			strSQLQuery = new StringBuffer()
				.append(" select earn_ded_name, sum(ded_amount) ")
				.append(" from preload_earn_ded ")
		        .append(" join pr_post_earn_ded on (pr_post_earn_ded.pre_deduct_index = preload_earn_ded.earn_ded_index)")
				.append(" join pr_edtr_salary_othded on (pr_post_earn_ded.post_earn_ded_index = pr_edtr_salary_othded.post_earn_ded_index) ")
				.append(" join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_othded.salary_index) ")
				.append(" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) ")
				.append(" join user_table on (user_table.user_index = pr_edtr_manual.user_index) ")
				.append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
				.append(" where pr_edtr_manual.is_valid = 1 and pr_post_earn_ded.is_valid = 1 ")
				.append(" and sal_period_index = ").append(strSalPeriodIndex).append(strCon)
				.append(" group by earn_ded_name").toString();
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vTemp.addElement(rs.getString(1));
				vTemp.addElement(CommonUtil.formatFloat(rs.getDouble(2),true));
			}
			rs.close();
			
			strSQLQuery = new StringBuffer()
				.append(" select sub_type, sum(ded_amount) ")
				.append(" from hr_benefit_incentive ")
				.append(" join pr_edtr_salary_othcon on (pr_edtr_salary_othcon.benefit_index = hr_benefit_incentive.benefit_index) ")
				.append(" join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_othcon.salary_index) ")
				.append(" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) ")
				.append(" join user_table on (user_table.user_index = pr_edtr_manual.user_index) ")
				.append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
				.append(" where pr_edtr_manual.is_valid = 1 and pr_edtr_salary_othcon.is_valid = 1 ")
				.append(" and sal_period_index = ").append(strSalPeriodIndex).append(strCon)
				.append(" group by sub_type").toString();
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vTemp.addElement(rs.getString(1));
				vTemp.addElement(CommonUtil.formatFloat(rs.getDouble(2),true));
			}
			rs.close();
			
			// Added after all four deduction queries so that it lands at index 23, after the 23
			// sums.
			vRetResult.addElement(vTemp);
			
			//get the incentives, except honorarium.
			strSQLQuery = new StringBuffer()
				.append("select sub_type, sum(i_amount) from pr_edtr_manual ")
				.append(" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) ")
				.append(" join pr_edtr_salary_incentive on (pr_edtr_salary.salary_index = pr_edtr_salary_incentive.salary_index) ")
				
				.append(" join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index = hr_benefit_incentive.benefit_index) ")
				.append(" join hr_preload_benefit_type on (hr_benefit_incentive.benefit_type_index = hr_preload_benefit_type.benefit_type_index) ")
				
				.append(" join user_table on (user_table.user_index = pr_edtr_manual.user_index) ")
				.append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
				.append(" where pr_edtr_manual.is_valid = 1 and pr_edtr_salary_incentive.is_valid = 1 ")
				
				.append(" and sal_period_index = ").append(strSalPeriodIndex)
				.append(strCon)
				.append(" and benefit_name not in ('honorarium', 'honorariums') ")
				.append(" group by sub_type ").toString();
		
			// The first query already has its own sum(honorarium) column. Benefits named
			// honorarium are left out here so that amount is not listed again among the earnings.
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vEarnings.addElement(rs.getString(1));
				vEarnings.addElement(CommonUtil.formatFloat(rs.getDouble(2),true));
			}
			rs.close();
			
			strSQLQuery = new StringBuffer()
				.append("select earn_ded_name, sum(i_amount) from pr_edtr_manual ")
				.append(" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) ")
				.append(" join pr_edtr_salary_incentive on (pr_edtr_salary.salary_index = pr_edtr_salary_incentive.salary_index)")
				.append(" join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = pr_post_earnings.post_earning_index) ")
				.append(" join preload_earn_ded on (pr_post_earnings.earn_ded_index = preload_earn_ded.earn_ded_index) ")
				.append(" join user_table on (user_table.user_index = pr_edtr_manual.user_index) ")
				.append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
				.append(" where pr_edtr_manual.is_valid = 1 and pr_edtr_salary_incentive.is_valid = 1 ")
				.append(" and sal_period_index = ").append(strSalPeriodIndex).append(strCon)
				.append(" group by earn_ded_name").toString();
		
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vEarnings.addElement(rs.getString(1));
				vEarnings.addElement(CommonUtil.formatFloat(rs.getDouble(2),true));
			}
			rs.close();
		
			//query to get the allowance/ecola.
			strSQLQuery = new StringBuffer()
				.append("select allowance_name, sum(allow_amount) from pr_edtr_manual ")
				.append(" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) ")
				.append(" join pr_edtr_salary_allow on (pr_edtr_salary.salary_index = pr_edtr_salary_allow.salary_index) ")
				.append(" join pr_emp_allowance on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) ")
				.append(" join pr_cola_ecola on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) ")
				.append(" join user_table on (user_table.user_index = pr_edtr_manual.user_index) ")
				.append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
				.append(" where pr_edtr_manual.is_valid = 1 and pr_edtr_salary_allow.is_valid = 1 ")
				.append(strCon)
				.append(" and pr_edtr_salary_allow.IS_VALID = 1 and sal_period_index = ")
				.append(strSalPeriodIndex)
				.append(" group by allowance_name").toString();
			
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vEarnings.addElement(rs.getString(1));
				vEarnings.addElement(CommonUtil.formatFloat(rs.getDouble(2),true));
			}
			rs.close();
			
			// Manually set allowances are grouped apart from the employee allowances above. The
			// same allowance_name can therefore appear twice in vEarnings, once from each query.
			strSQLQuery = new StringBuffer()
				.append("select allowance_name, sum(allow_amount) from pr_edtr_manual ")
				.append(" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) ")
				.append(" join pr_edtr_salary_allow on (pr_edtr_salary.salary_index = pr_edtr_salary_allow.salary_index) ")
				.append(" join pr_manual_allow on (pr_manual_allow.man_allow_index = pr_edtr_salary_allow.manual_index) ")
				.append(" join pr_cola_ecola on (pr_manual_allow.cola_ecola_index = pr_cola_ecola.cola_ecola_index) ")
				.append(" join user_table on (user_table.user_index = pr_edtr_manual.user_index) ")
				.append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
				.append(" where pr_edtr_manual.sal_period_index = ").append(strSalPeriodIndex).append(strCon)
				.append(" and pr_edtr_manual.is_valid = 1 and pr_edtr_salary_allow.is_valid = 1 ")
				.append(" and pr_edtr_salary_allow.is_valid = 1 group by allowance_name ").toString();
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vEarnings.addElement(rs.getString(1));
				vEarnings.addElement(CommonUtil.formatFloat(rs.getDouble(2),true));
			}
			rs.close();
			
			
			//get allowance for subject.
			strSQLQuery = new StringBuffer()
				.append("select sub_code, sum(allow_amount) from pr_edtr_manual ")
				.append(" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) ")
				.append(" join pr_edtr_salary_allow on (pr_edtr_salary.salary_index = pr_edtr_salary_allow.salary_index) ")
				.append(" join pr_subject_allowance on (pr_subject_allowance.sub_allowance_index = pr_edtr_salary_allow.sub_allow_index) ")
				.append(" join subject on(pr_subject_allowance.sub_index = subject.sub_index) ")
				.append(" join user_table on (user_table.user_index = pr_edtr_manual.user_index) ")
				.append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
				.append(" where pr_edtr_manual.sal_period_index = ").append(strSalPeriodIndex).append(strCon)
				.append(" and pr_edtr_manual.is_valid = 1 and pr_edtr_salary_allow.is_valid = 1 ")
				.append(" and pr_edtr_salary_allow.is_valid = 1 group by sub_code ").toString();
			// Subject allowances are labelled by subject code rather than allowance name.
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vEarnings.addElement(rs.getString(1));
				vEarnings.addElement(CommonUtil.formatFloat(rs.getDouble(2),true));
			}
			rs.close();
			
			// Added last so that it lands at index 24.
			vRetResult.addElement(vEarnings);
			
			return vRetResult;
        }
		catch(SQLException sqlE) {
			// A null return means either a missing or non-numeric input, with strErrMsg untouched,
			// or a failed query, with strErrMsg set here. The logged text is the query that was
			// being built or run when the failure happened.
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = 
				new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,
						"ReportPayroll",
						"searchByStatus(..)");			
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
    }


/**
 * Builds payroll summaries on the query and paging support of ConstructSearch. Failures are
 * reported through strErrMsg and a null return.
 */
	
/**
 * Payroll totals grouped by pt_ft and is_teaching_staff for the salary period in "sal_period_index".
 * @return 31 elements per group, or null on error or when nothing is found:
		0 pt_ft
		1 is_teaching_staff 
		2 adjustment_amt  
		3 honorarium 
		4 basic_salary  
		5 period_rate 
		6 ot_amt  
		7 leave_deduction_amt 
		8 sss_amt  
		9 philhealth_amt  
		10 pag_ibig  
		11 other_deduction_amt  
		12 total_incentive_amt  
		13 addl_payment_amt  
		14 misc_deduction 
		15 adhoc_bonus  
		16 tax_deduction  
		17 night_diff_amt 
		18 holiday_pay_amt  
		19 addl_resp_amt  
		20 cola_amt 
		21 awol_amt
		22 late_under_amt  
		23 faculty_salary 
		24 substitute_sal
		25 other loans (loan types 0, 1, 2)
		26 SSS loans
		27 HDMF loans
		28 posted deductions
		29 earning deductions
		30 contributions
	 */
	public Vector PayrollSummary(DBOperation dbOP){
		Vector vRetResult = new Vector();
		ResultSet rs = null; 
		String strSQLQuery = null;
		int i = 0; 
		// req comes from ConstructSearch, and all filter values are read through it.
		WebInterface WI = new WebInterface(req);
			
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		
		// the period index is put straight into the queries, so only digits are accepted
		if(strSalPeriodIndex.length() == 0 || !strSalPeriodIndex.matches("\\d+"))
			return null;
		
		
		// An empty jumpto is treated as "0" before it is passed to executeQuery together with
		// defSearchSize.
		String strJumpTo   = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		
		
		CreateTable CT = new CreateTable();				
		// The 25 columns here must keep the same order as the select list of the insert below,
		// because the insert fills them by position.
		String strTempTable = CT.createUniqueTable(dbOP,
					" (pt_ft tinyint, is_teaching_staff tinyint, adjustment_amt float, " +
					" honorarium float, basic_salary float, period_rate float, " + 
					" ot_amt float, leave_deduction_amt float, sss_amt float, " +
					" philhealth_amt float, pag_ibig float, other_deduction_amt float, " + 
					" total_incentive_amt float, addl_payment_amt float, misc_deduction float, " +
					" adhoc_bonus float, tax_deduction float, night_diff_amt float, " +
					" holiday_pay_amt float, addl_resp_amt float, cola_amt float, " +
					" awol_amt float, late_under_amt float, faculty_salary float, " +
					" substitute_sal float)");  
			if(strTempTable == null){
				strErrMsg = "Error in Creating Temporary Table";
				return null;
			}
 		
		// Every exit after this point drops the temporary table first, and a new return path must
		// do the same.
		strSQLQuery = new StringBuffer().append("insert into ").append(strTempTable)
						.append(" select info_faculty_basic.pt_ft, is_teaching_staff, sum(adjustment_amt), sum(honorarium), ")
						.append(" sum(basic_salary), sum(period_rate), sum(ot_amt), sum(leave_deduction_amt), ")
						.append(" sum(sss_amt), sum(philhealth_amt), sum(pag_ibig), sum(other_deduction_amt), ")
						.append(" sum(total_incentive_amt), sum(addl_payment_amt), sum(misc_deduction), ")
						.append(" sum(adhoc_bonus), sum(tax_deduction), sum(night_diff_amt), ")
						.append(" sum(holiday_pay_amt), sum(addl_resp_amt), sum(cola_amt), sum(awol_amt), ")
						.append(" sum(late_under_amt), sum(faculty_salary), sum(substitute_sal) ")
						.append(" from user_status ")
						.append(" join user_table on (user_status.status_index = user_table.current_status)")
						.append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)")
						.append(" join pr_edtr_manual on (user_table.user_index = pr_edtr_manual.user_index)")
						.append(" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index)")
						.append(" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index)")
						.append(" join pr_salary_main on (user_table.user_index = pr_salary_main.user_index and pr_salary_main.validity_date_to is null)")
						.append(" join hr_employment_type on (hr_employment_type.emp_type_index = info_faculty_basic.emp_type_index) ")
						.append(" left join HR_INFO_SERVICE_RCD on (user_table.USER_INDEX = HR_INFO_SERVICE_RCD.USER_INDEX) ")
						.append(" left join COLLEGE on (info_faculty_basic.c_index = COLLEGE.c_index) ")
						.append(" left join DEPARTMENT on (info_faculty_basic.d_index = department.d_index) ")
						.append(" where pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0 and ")
						.append(" (auth_type_index <> 6 and auth_type_index <> 4 or auth_type_index is null)")
						.append(" and user_table.is_valid = 1 and user_table.is_del = 0 ")
						.append(" and pr_salary_main.is_del = 0 and pr_edtr_manual.sal_period_index = ")
						.append(strSalPeriodIndex).append(" group by info_faculty_basic.pt_ft, is_teaching_staff ")
						.append(" order by is_teaching_staff").toString();
						
			try{
				 // A negative count is treated as failure. The temporary table is dropped before
				 // returning null, and strErrMsg tells the caller what went wrong.
				 if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0){
		               	strErrMsg = "Error in Connection. Please try again.";
				//	Error in sql Query.
		             	String strErrorToLog = new StringBuffer().append("Error in sql Query : ")
		             							.append(strSQLQuery).toString();
		             	ErrorLog.logError("Error in select query pr_salary_increment TABLE", strErrorToLog, 
		                        	"ReportPayroll", "PayrollSummary(..)");
		                CT.dropUniqueTable(dbOP, strTempTable);
                        		System.out.println(strSQLQuery);
		
		                return null;
		       }
				
				// staff category 2 is reported together with category 0
				strSQLQuery = new StringBuffer().append("update ").append(strTempTable)
						.append(" set is_teaching_staff = 0 ").append(" where is_teaching_staff = 2").toString();
				 if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0){
		               	strErrMsg = "Error in Connection. Please try again.";
				//	Error in sql Query.
		             	String strErrorToLog = new StringBuffer().append("Error in sql Query : ")
		             							.append(strSQLQuery).toString();
		             	ErrorLog.logError("Error in select query pr_salary_increment TABLE", strErrorToLog, 
		                        	"ReportPayroll", "PayrollSummary(..)");
		                CT.dropUniqueTable(dbOP, strTempTable);
                        		System.out.println(strSQLQuery);
		
		                return null;
		       }
						
				// The six trailing nulls reserve slots 25 to 30 in every row, so the row width
				// matches the 31 given to executeQuery and the setElementAt offsets in the loop
				// below.
				strSQLQuery = new StringBuffer().append("select pt_ft, is_teaching_staff, adjustment_amt, honorarium, ")
						.append(" basic_salary, period_rate, ot_amt, leave_deduction_amt, ").append(" sss_amt, ")
						.append(" philhealth_amt, pag_ibig, other_deduction_amt, ")
						.append(" total_incentive_amt, addl_payment_amt, misc_deduction, ")
						.append(" adhoc_bonus, tax_deduction, night_diff_amt, ")
						.append(" holiday_pay_amt, addl_resp_amt, cola_amt, awol_amt, ")
						.append(" late_under_amt, faculty_salary, substitute_sal, ")
						.append(" null, null, null, null, null, null from ").append(strTempTable)
						.append(" order by is_teaching_staff").toString();
				
				// The 31 here must equal the number of selected columns. A different count shifts
				// every group's offsets and breaks the stride of the loop.
				vRetResult = executeQuery(strSQLQuery, 
						 31, dbOP, strJumpTo,
					defSearchSize);
				// An empty result also returns null, as an error does. Only strErrMsg, which is
				// set on errors, tells the two apart.
				if(vRetResult == null || vRetResult.size() == 0){
					CT.dropUniqueTable(dbOP, strTempTable);
					return null;
				}
					
				
				PreparedStatement pstmntOtherLoans = null;
				PreparedStatement pstmntSSSLoans = null;
				PreparedStatement pstmntHDMFLoans = null;
				PreparedStatement pstmntPostedDed = null;
				PreparedStatement pstmntEarnDed = null;
				PreparedStatement pstmntContribution = null;
				
				// Only the salary period is concatenated, which relies on the digit check above.
				// pt_ft and category are bound parameters, so one prepared statement serves every
				// group. Loan types 0, 1 and 2 are summed together into slot 25.
				strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded  " +
						" join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_othded.salary_index)  " +
						" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index)  " +
						" join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index)  " +
						" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index)  " +
						" join hr_info_service_rcd on (pr_edtr_manual.user_index = hr_info_service_rcd.user_index)  " +
						" where pr_edtr_manual.is_valid = 1 and retirement_loan.is_valid = 1  " +
						" and ret_loan_code.is_valid = 1 and pr_edtr_manual.sal_period_index = "+strSalPeriodIndex+" "+
						" and (ret_loan_code.loan_type = 0 or ret_loan_code.loan_type = 1 or ret_loan_code.loan_type = 2) " +
						" and pt_ft = ? and is_teaching_staff = ?";
						
				 pstmntOtherLoans = dbOP.getPreparedStatement(strSQLQuery);
				 
				 // Loan type 3 fills slot 26.
				 strSQLQuery = " select sum(ded_amount) from pr_edtr_salary_othded  "+
				 			   " join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_othded.salary_index)  " +
				 			   " join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index)  " +
				 			   " join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index)  " +
				 			   " join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index)  " +
				 			   " join hr_info_service_rcd on (pr_edtr_manual.user_index = hr_info_service_rcd.user_index)  " +
							   " where pr_edtr_manual.is_valid = 1 and retirement_loan.is_valid = 1  " +
							   " and ret_loan_code.is_valid = 1  and sal_period_index = "+strSalPeriodIndex+" and loan_type = 3 " +
							   " and pt_ft = ? and is_teaching_staff = ?";
				 
				 pstmntSSSLoans = dbOP.getPreparedStatement(strSQLQuery);
				 
				  // Loan type 4 fills slot 27.
				  strSQLQuery = " select sum(ded_amount) from pr_edtr_salary_othded  "+
				  				" join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_othded.salary_index)  " +
				  				" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index)  " +
				  				" join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index)  " +
				  				" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) " +
				  				" join hr_info_service_rcd on (pr_edtr_manual.user_index = hr_info_service_rcd.user_index)  " +
								" where pr_edtr_manual.is_valid = 1 and retirement_loan.is_valid = 1  " +
								" and ret_loan_code.is_valid = 1  and sal_period_index = "+strSalPeriodIndex+" "+
								" and loan_type = 4  and pt_ft = ? and is_teaching_staff = ?";
				  
				  pstmntHDMFLoans = dbOP.getPreparedStatement(strSQLQuery);
				  
				   // These are deductions reached through pr_post_deduct, and they fill slot 28.
				   strSQLQuery = " select sum(ded_amount) from preload_deduction " +
				   					" join pr_post_deduct on (pr_post_deduct.pre_deduct_index = preload_deduction.pre_deduct_index) "+
				   					" join pr_edtr_salary_othded on (pr_post_deduct.post_deduct_index = pr_edtr_salary_othded.post_deduct_index) "+
				   					" join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_othded.salary_index)  "+
				   					" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
				   					" join hr_info_service_rcd on (pr_edtr_manual.user_index = hr_info_service_rcd.user_index)  "+
									" where pr_edtr_manual.is_valid = 1 and pr_post_deduct.is_valid = 1  "+
									" and sal_period_index = "+strSalPeriodIndex+" and pt_ft = ? and is_teaching_staff = ?";
									
									pstmntPostedDed = dbOP.getPreparedStatement(strSQLQuery);
				   
					   // These are earning deductions reached through pr_post_earn_ded, and they
					   // fill slot 29.
					   strSQLQuery = " select sum(ded_amount)  from preload_earn_ded " +
					   						" join pr_post_earn_ded on (pr_post_earn_ded.pre_deduct_index = preload_earn_ded.earn_ded_index) "+
					   						" join pr_edtr_salary_othded on (pr_post_earn_ded.post_earn_ded_index = pr_edtr_salary_othded.post_earn_ded_index) " +
					   						" join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_othded.salary_index)  " +
					   						" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index)  " +
					   						" join hr_info_service_rcd on (pr_edtr_manual.user_index = hr_info_service_rcd.user_index)  " +
											" where pr_edtr_manual.is_valid = 1 and pr_post_earn_ded.is_valid = 1  " +
											" and sal_period_index = "+strSalPeriodIndex+" and pt_ft = ? and is_teaching_staff = ?";  
											
											pstmntEarnDed = dbOP.getPreparedStatement(strSQLQuery);
					   
					      // These are amounts from pr_edtr_salary_othcon, and they fill slot 30.
					      strSQLQuery = " select sum(ded_amount)  from hr_benefit_incentive " +
					   						" join pr_edtr_salary_othcon on (pr_edtr_salary_othcon.benefit_index = hr_benefit_incentive.benefit_index)  " +
					   						" join pr_edtr_salary on (pr_edtr_salary.salary_index = pr_edtr_salary_othcon.salary_index)  " +
					   						" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index)  " +
					   						" join hr_info_service_rcd on (pr_edtr_manual.user_index = hr_info_service_rcd.user_index)  " +
											" where pr_edtr_manual.is_valid = 1 and pr_edtr_salary_othcon.is_valid = 1 " +
											" and sal_period_index = "+strSalPeriodIndex+" and pt_ft = ? and is_teaching_staff = ?";  
											
											pstmntContribution = dbOP.getPreparedStatement(strSQLQuery);
											
											
							String strPtFt = null, strEmpCategory = null;
							// Each group takes 31 consecutive elements, so group k starts at k *
							// 31. The second group starts at 31, and its SSS loan total is at 31 +
							// 26 = 57.
							for(i = 0; i < vRetResult.size(); i+=31){
								strPtFt = (String)vRetResult.elementAt(i);
								strEmpCategory = (String)vRetResult.elementAt(i+1);
									
								
								// pt_ft and is_teaching_staff are bound from the same group row,
								// so each per-group total lines up with that row's summed columns.
								pstmntOtherLoans.setString(1, strPtFt);
								pstmntOtherLoans.setString(2, strEmpCategory);
								rs = pstmntOtherLoans.executeQuery();
								// An ungrouped sum() returns one row even when nothing matches,
								// and getDouble reads SQL NULL as 0, so the slot normally gets a
								// formatted zero rather than staying null.
								if(rs.next())
									vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),true), i+25);
								rs.close();
									
								pstmntSSSLoans.setString(1, strPtFt);
								pstmntSSSLoans.setString(2, strEmpCategory);
								rs = pstmntSSSLoans.executeQuery();
								if(rs.next())
									vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),true), i+26);
								rs.close();
									
								pstmntHDMFLoans.setString(1, strPtFt);
								pstmntHDMFLoans.setString(2, strEmpCategory);
								rs = pstmntHDMFLoans.executeQuery();
								if(rs.next())
									vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),true), i+27);
								rs.close();	
									
								pstmntPostedDed.setString(1, strPtFt);
								pstmntPostedDed.setString(2, strEmpCategory);
								rs = pstmntPostedDed.executeQuery();
								if(rs.next())
									vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),true), i+28);
								rs.close();
								
								pstmntEarnDed.setString(1, strPtFt);
								pstmntEarnDed.setString(2, strEmpCategory);
								rs = pstmntEarnDed.executeQuery();
								if(rs.next())
									vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),true), i+29);
								rs.close();
								
								pstmntContribution.setString(1, strPtFt);
								pstmntContribution.setString(2, strEmpCategory);
								rs = pstmntContribution.executeQuery();
								if(rs.next())
									vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),true), i+30);
								rs.close();
							}	
							
				
			}catch(SQLException sqlE){
               	strErrMsg = "Error in Connection. Please try again.";

                //Error in sql Query.
               	String strErrorToLog = new StringBuffer().append("Error in sql Query : ")
             									.append(strSQLQuery).toString();
             	ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, 
                        	"ReportPayroll", "searchByStatus(..)");
				sqlE.printStackTrace();
                CT.dropUniqueTable(dbOP, strTempTable);
                
                System.out.println(strSQLQuery);
				return null;
			}
		    // On success the temporary table is dropped only after the loop, because the summary
		    // rows are read from it before the loop starts.
		    CT.dropUniqueTable(dbOP, strTempTable);
		return vRetResult;
	}


/**
 * Payroll reports built on ConstructSearch paging. defSearchSize is the page size, and a print
 * request sets it to 0.
 */

//increment
	public Vector operateOnIncrement(DBOperation dbOP, int iAction) {
	
	
					
		// Handles salary increments by action: 0 delete, 1 add, 2 edit, 3 view one, 4 view all, 5
		// list matching employees, 6 verify. Returns null with strErrMsg set on any error. Actions
		// 3, 4 and 5 return rows. The other actions return an empty Vector on success.
		Vector vRetResult = new Vector();
			ResultSet rs = null;
			String strSQLQuery = null;
			WebInterface WI = new WebInterface(super.req);
			int iRowUpdated = 0;	
			String strEmpIndex = "";
			
			//get the logged-in user index.
			String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
			if(strAuthID == null) {
				strErrMsg = "You are logged out by system. Please login again.";
				return null;
			}
			
			String strInfoIndex = WI.fillTextValue("info_index");
			// Delete (0), view one (3) and verify (6) act on an existing increment, so they need
			// its index.
			if((iAction ==0 || iAction ==3 || iAction ==6) && 

				strInfoIndex.length() ==0) {
				strErrMsg = "Reference index not found";
				return null;
			}
			//the reference index is put directly into the queries, so it must be numeric.
			if(strInfoIndex.length() > 0 && !strInfoIndex.matches("\\d+")) {
				strErrMsg = "Reference index not found";
				return null;
			}
						 String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
				// A print request sets the page size to 0.
				if(req.getParameter("print_page")!= null && 

					req.getParameter("print_page").compareTo("1") ==0 ) 
					this.defSearchSize = 0;
				
				// A jump-to page of 0 or none is read as page 1.
				if(strJumpTo.compareTo("0") == 0)
					strJumpTo = "1";
					
					 String strCon = null;
					final String[] astrFieldName = {"ID_NUMBER", "teaching_staff", "info_faculty_basic.pt_ft"};	
					final String[] astrFieldValue = {WI.fillTextValue("emp_id"),
												WI.fillTextValue("employee_category"),WI.fillTextValue("pt_ft")};	
					
					final String[] astrCon = {"=", "=", "="};
					final boolean[] abolIsString = {true, false, false};
					// Only the ID number is quoted. Category and status go into the condition
					// unquoted, which is why they are checked to be digits only before a search.
					strCon = super.constructCondition(astrFieldName, astrFieldValue,astrCon,abolIsString);
					
					
			// For add, edit and search, an employee ID replaces the category and status condition
			// with that employee's user_index.
			if((iAction == 1 || iAction == 2 || iAction == 5) && WI.fillTextValue("emp_id").length() > 0) {
				strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
				if(strEmpIndex == null) {
					strErrMsg = "Employee ID not found";
					return null;
				}
				else
					strCon = " and user_table.user_index = "+strEmpIndex;
			}
				// Delete only marks the row invalid and records who changed it and when. The row
				// stays in pr_salary_increment.
				if(iAction == 0) { //delete
									strSQLQuery = "update pr_salary_increment set is_valid = 0 , last_modified_date = '"+
										WI.getTodaysDate()+"', last_modified_by = "+strAuthID+" where increment_index = "+strInfoIndex;
									if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
										strErrMsg = "Error in Connection. Please try again.";
										 String strErrorToLog = "Error in sql Query : "+strSQLQuery;
									   	 ErrorLog.logError("Error in select query pr_salary_increment TABLE", strErrorToLog, 
										 "ReportPayroll", "operateOnIncrement(..)");
										 System.out.println(strSQLQuery);
										return null;
									}
				}
					
				//create all employee list given the criteria
				if(iAction == 5) { //search based on the given criteria
						// An empty category or status matches "\\d*" and passes this check.
						if(strEmpIndex.length() == 0 && 
							(!WI.fillTextValue("employee_category").matches("\\d*") || 
							!WI.fillTextValue("pt_ft").matches("\\d*"))) {
							strErrMsg = "Invalid employee category or status";
							return null;
						}
						 strSQLQuery = 
						"select user_table.user_index, id_number, fname, mname, lname, "+
						" info_faculty_basic.pt_ft, teaching_staff from user_table "+
						" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
						" join pr_salary_main on (user_table.user_index = pr_salary_main.user_index) "+
						" where (user_table.auth_type_index <> 6 and user_table.auth_type_index <> 4 "+
						" or user_table.auth_type_index is null) and user_table.is_valid = 1 "+
						" and user_table.is_del = 0 and pr_salary_main.is_del = 0 "+strCon+
						" and (('"+WI.getTodaysDate()+"' between pr_salary_main.validity_date_fr "+
						"   and pr_salary_main.validity_date_to) "+
						" or  ('"+WI.getTodaysDate()+"' >= pr_salary_main.validity_date_fr  "+
						"   and pr_salary_main.validity_date_to is null)) "+
						" order by lname, fname";
				 											 
									  
					try {
							 // Seven columns are read per row, and the page size is 0 for this
							 // search.
							 vRetResult = executeQuery(strSQLQuery,
									 7, dbOP, strJumpTo, 0); //all records
							 if(vRetResult == null || vRetResult.size() == 0) {
									strErrMsg = "No Record found";
									return null;
								}												  
						}
					catch(SQLException sqlE) {
						strErrMsg = "Error in Connection. Please try again.";
					   	 String strErrorToLog = "Error in sql Query : "+strSQLQuery;
					   	 ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll",
								 "searchByStatus(..)");
						sqlE.printStackTrace();
						System.out.println(strSQLQuery);
						return null;
					}
				}
				
				
			//add, edit or verify
				if(iAction == 1 || iAction == 2 || iAction == 6) {
						String strEmpCatg = WI.fillTextValue("employee_category");
						String strPtFt = WI.fillTextValue("pt_ft");
						String strEffDate = WI.fillTextValue("effective_date");
						String strRegIncr = WI.fillTextValue("regular_incr");
						String strJesaIncr = WI.fillTextValue("jesa_incr");
						String strOtherIncr = WI.fillTextValue("other_incr");
						String strTotalIncr = WI.fillTextValue("total_increment");
						
					if(iAction == 1 || iAction ==2) {	
						//additional validation
						strEffDate = ConversionTable.convertTOSQLDateFormat(strEffDate);
							if(strEffDate == null || strEffDate.length() == 0) {
								strErrMsg = "Effectivity date not found";
								return null;
							}
							
						if(Double.parseDouble(strTotalIncr) == 0d) {
								strErrMsg = "Please enter at least one salary increment";
								return null;
						}
						
						//the increments are put directly into the query, so they must be numbers.
						try {
							Double.parseDouble(strRegIncr);
							Double.parseDouble(strJesaIncr);
							Double.parseDouble(strOtherIncr);
						}
						catch(NumberFormatException nfe) {
							strErrMsg = "Invalid salary increment";
							return null;
						}
						if(!strEmpCatg.matches("\\d*") || !strPtFt.matches("\\d*")) {
							strErrMsg = "Invalid employee category or status";
							return null;
						}
						
						//set to null if employee id is given
						strEmpCatg = WI.getInsertValueForDB(strEmpCatg, false, null);
						strPtFt = WI.getInsertValueForDB(strPtFt, false, null);
						strEmpIndex = WI.getInsertValueForDB(strEmpIndex, false, null);
						// An increment entered for one employee carries no category or status, so
						// it applies to that person only.
						if(strEmpIndex != null) {
							strEmpCatg = null;
							strPtFt = null;
						}
						
						// Auto-commit is turned off so that a failed insert or update can be
						// rolled back before commit.
						dbOP.forceAutoCommitToFalse();
							try {
									if(iAction == 1) {
									strSQLQuery = 
									"insert into pr_salary_increment(emp_catg, emp_status, user_index, "+
									" effective_date, reg_incr, jesa_incr, other_incr, total_incr, create_date, "+
									" encoded_by, is_verified) values("+
									strEmpCatg+", "+strPtFt+", "+ strEmpIndex+", '"+strEffDate+"', "+strRegIncr+", "+strJesaIncr+", "+
									strOtherIncr+", "+strTotalIncr+", '"+WI.getTodaysDate()+"', "+strAuthID +", 0)";
								}
								else {
									strSQLQuery = "update pr_salary_increment set "+
									" emp_catg = "+strEmpCatg+", emp_status = "+strPtFt+", user_index = "+strEmpIndex+
									", effective_date = '"+strEffDate+"', reg_incr = "+strRegIncr+", jesa_incr = "+
									strJesaIncr+", other_incr = "+strOtherIncr+", total_incr = "+strTotalIncr+
									", last_modified_date = '"+WI.getTodaysDate()+"', last_modified_by = "+strAuthID+
									" where increment_index = "+strInfoIndex;
								}
								
								// A negative row count is turned into an SQLException, so it uses
								// the same rollback and logging path.
								if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
									throw new SQLException();
							}
							catch(SQLException sqlE) {
								strErrMsg = "Error in Connection. Please try again.";
								 String strErrorToLog = "Error in sql Query : "+strSQLQuery;
								 ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, 
								 "ReportPayroll", "operateOnIncrement(..)");
								sqlE.printStackTrace();
								dbOP.rollbackOP();
								System.out.println(strSQLQuery);
							   return null;
							}
							dbOP.commitOP();
						}
						
						//verifying
						if(iAction == 6) {
							String strDateTo = null;
							int iCalDayofYear = 0;
							Date odEffDate = null;
							Calendar calTemp = Calendar.getInstance();
							String strIncIndex = null;
							CreateTable CT = new CreateTable();
							String strTempTable = null;
								
							//get the information;
							strSQLQuery = 
							"select increment_index, emp_catg, emp_status, effective_date, "+
							" total_incr, user_index from pr_salary_increment  where increment_index = "+strInfoIndex;
							// Verifying is one transaction. Closing the old salary, inserting the
							// new one, recording the differential and marking the increment
							// verified either all commit or all roll back.
							dbOP.forceAutoCommitToFalse();
							try {
								 rs = dbOP.executeQuery(strSQLQuery);
								if(rs.next()) {
									strIncIndex = rs.getString(1);
									strEmpCatg = rs.getString(2);
									strPtFt = rs.getString(3);
									
									strEffDate = ConversionTable.convertMMDDYYYY(rs.getDate(4));
									
									strTotalIncr = rs.getString(5);
									strEmpIndex = rs.getString(6);
								}
								rs.close();
								// The condition is rebuilt from the stored increment, not from the
								// request. An employee index replaces the category and status
								// filters instead of adding to them.
								strCon = "";
									if(strEmpCatg != null && strEmpCatg.length() > 0)
										strCon = " and teaching_staff = "+strEmpCatg;
									if(strPtFt != null && strPtFt.length() > 0)
										strCon += " and info_faculty_basic.pt_ft = "+strPtFt;
									if(strEmpIndex != null && strEmpIndex.trim().length() > 0)
										strCon = " and user_table.user_index = "+strEmpIndex;
										
									//the old salary stays valid up to the day before the effectivity date.
									odEffDate = ConversionTable.convertMMDDYYYYToDate(strEffDate);
									calTemp.setTime(odEffDate);
									iCalDayofYear = calTemp.get(Calendar.DAY_OF_YEAR);
									// Lenient Calendar rolls day 0 back into the previous year, so
									// an effectivity date of 01/01 closes the old salary on 12/31.
									calTemp.set(Calendar.DAY_OF_YEAR, iCalDayofYear - 1);
										
									strDateTo = ConversionTable.convertMMDDYYYY(calTemp.getTime());
									
									//don't allow to verify if the effectivity date is after the current date.
									if(ConversionTable.compareDate(WI.getTodaysDate(1),strEffDate) < 1) {
										strErrMsg = "Cannot verify increments that are effective after the current date.";
										dbOP.rollbackOP();
										return null;
									}
									
								
								//create temporary table, having all info of the employee.
								strEffDate = ConversionTable.convertTOSQLDateFormat(strEffDate);
									if(strEffDate == null || strEffDate.length() == 0) {
										strErrMsg = "Invalid date format";
										return null;
									}
								 // The current salary rows are copied to a temporary table first.
								 // Rows inserted into pr_salary_main during the loop are then
								 // never read back as current salaries.
								 strTempTable = CT.createUniqueTable(dbOP, "(user_index int, salary_index int, salary_amt float, "+ 
								 " salary_period int,teach_rate float, teach_rate_unit tinyint, "+ 
								 " overload_rate float, overload_rate_unit tinyint, "+
								 " bank_index int, bank_account nvarchar(32), is_atm tinyint, "+ 
								 " daily_sal float, hourly_sal float)");
								if(strTempTable == null) {
									strErrMsg = "Error in Creating Temporary Table";
									return null;
								}	
								
									strSQLQuery = "insert into "+strTempTable+
								" select user_table.user_index, salary_index, pr_salary_main.salary_amt, "+
								" pr_salary_main.salary_period, pr_salary_main.teach_rate, "+
								" pr_salary_main.teach_rate_unit, pr_salary_main.overload_rate, "+
								" pr_salary_main.overload_rate_unit , bank_index , bank_account, is_atm,  "+
								" daily_sal, hourly_sal from user_table "+
								" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
								" join pr_salary_main on (user_table.user_index = pr_salary_main.user_index) "+
								" where (user_table.auth_type_index <> 6 and user_table.auth_type_index <> 4 "+
								" or user_table.auth_type_index is null) and user_table.is_valid = 1 "+
								" and user_table.is_del = 0 and pr_salary_main.is_del = 0 "+strCon+
								" and (('"+WI.getTodaysDate()+"' between pr_salary_main.validity_date_fr "+
								"  and pr_salary_main.validity_date_to) "+
								" or  ('"+WI.getTodaysDate()+"' >= pr_salary_main.validity_date_fr  "+
								"  and pr_salary_main.validity_date_to is null)) ";
								if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
									throw new SQLException();
									
								//loop the series of query FOR EACH EMPLOYEEE.
								PreparedStatement pstUpdate = null;
								PreparedStatement pstInsertNew = null;
								PreparedStatement pstInsertInc = null;
								double dHourDivisor = 0d, dDayDivisor = 0d;
								String strTemp = null;
								double dNewSalary = 0d, dNewDaily = 0d, dNewHourly = 0d;
								
								//update pr_salary_main with validity date to = strDateTo
								strSQLQuery = "update pr_salary_main set validity_date_to = '"+strDateTo+"' where salary_index = ?";
									pstUpdate = dbOP.getPreparedStatement(strSQLQuery);
									
								//insert new entry on pr_salary_main.
										strSQLQuery = 
										"insert into pr_salary_main (user_index, validity_date_fr, salary_amt, "+ 
										" salary_period, teach_rate, teach_rate_unit, overload_rate, "+ 
										" overload_rate_unit , bank_index , bank_account, is_atm, "+ 
										" create_date, encoded_by, daily_sal, hourly_sal)  values "+
										"(? ,'"+strEffDate+"', ?, ?, ?, ?, ?, ?, ?, ?, ?, '"+
										WI.getTodaysDate()+"', "+strAuthID+", ?, ?)";
									pstInsertNew = dbOP.getPreparedStatement(strSQLQuery);
									
									// Every employee gets the same amount and increment index.
									// Only user_index changes per row.
									strSQLQuery = "insert into pr_differential_emplist(user_index, inc_amount, "+ 
									" increment_index, encoded_by, create_date) values (?, "+strTotalIncr+
									", "+strIncIndex+", "+strAuthID+", '"+WI.getTodaysDate()+"')";
									pstInsertInc = dbOP.getPreparedStatement(strSQLQuery);
									
								
									strSQLQuery = "select user_index, salary_amt, salary_index, salary_period, "+
								" teach_rate, teach_rate_unit, overload_rate, overload_rate_unit, "+ 
								" bank_index, bank_account, is_atm, daily_sal, hourly_sal from "+strTempTable;
								rs = dbOP.executeQuery(strSQLQuery);
								while(rs.next()) {
									//rates are computed per employee
									dNewDaily = 0d;
									dNewHourly = 0d;
									
									//salary_index
								 	pstUpdate.setString(1, rs.getString(3));
									iRowUpdated = pstUpdate.executeUpdate();
									if(iRowUpdated < 0) throw new SQLException();
								
									//new entry on salary_main
									//user_index
									pstInsertNew.setString(1, rs.getString(1));
								
									//salary amt
									dNewSalary = rs.getDouble(2) + Double.parseDouble(strTotalIncr);
									// The new salary is the old amount plus the total increment,
									// for example 20000 + 2000 = 22000.
									pstInsertNew.setDouble(2, dNewSalary);
									
									//salary_period
									pstInsertNew.setString(3, rs.getString(4));
									//teach_rate
									pstInsertNew.setString(4, rs.getString(5));
									//teach_rate_unit
									pstInsertNew.setString(5, rs.getString(6));
									//overload_rate
									pstInsertNew.setString(6, rs.getString(7));
									//overload_rate_unit
									pstInsertNew.setString(7, rs.getString(8));
									//bank_index
									pstInsertNew.setString(8, rs.getString(9));
									//bank_account
									pstInsertNew.setString(9, rs.getString(10));
									//is_atm
									pstInsertNew.setString(10,rs.getString(11));
									//daily_sal
									if(rs.getDouble(12) > 0) {
										// The day divisor is the old salary over the old daily
										// rate, and the new daily rate keeps that ratio. For
										// example, 20000 / 1000 gives 20, so a new salary of 22000
										// gives 1100. A zero old daily rate leaves the new daily
										// at 0.
										dDayDivisor = rs.getDouble(2) / rs.getDouble(12);
										dNewDaily = dNewSalary/dDayDivisor;
									}
									if(rs.getDouble(13) > 0) {
										// The hour divisor is the old daily over the old hourly
										// rate, applied to the new daily. For example, 1000 / 125
										// gives 8, so 1100 gives 137.5.
										dHourDivisor = rs.getDouble(12) / rs.getDouble(13);
										dNewHourly = dNewDaily / dHourDivisor;
									}
									// The new daily and hourly rates are stored rounded to two
									// decimals.
									pstInsertNew.setDouble(11,CommonUtil.formatFloatToCurrency(dNewDaily,2));
									pstInsertNew.setDouble(12,CommonUtil.formatFloatToCurrency(dNewHourly,2));
									
									iRowUpdated = pstInsertNew.executeUpdate();
									if(iRowUpdated < 0) throw new SQLException();
									
									//insert to pr_differential_emplist
									pstInsertInc.setString(1, rs.getString(1)); //user_index
									iRowUpdated = pstInsertInc.executeUpdate();
									if(iRowUpdated < 0) throw new SQLException();
								}
								rs.close();
								
								strSQLQuery = 
								"update pr_salary_increment set  is_verified = 1 where increment_index = "+
								strInfoIndex;
								if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false)<0) throw new SQLException();
								
							}
							catch(SQLException sqlE) {
								strErrMsg = "Error in Connection. Please try again.";
								 String strErrorToLog = "Error in sql Query : "+strSQLQuery;
								  ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, 
								  "ReportPayroll", "operateOnIncrement(..)");
									sqlE.printStackTrace();
									dbOP.rollbackOP();
									// The temporary table is dropped on both the failure path and
									// the success path.
									CT.dropUniqueTable(dbOP, strTempTable);
									System.out.println(strSQLQuery);
								   return null;
								}
							dbOP.commitOP();
							CT.dropUniqueTable(dbOP, strTempTable);
						}
				}
				
				///3 view one record; 4 view all
				if(iAction == 3 || iAction == 4) {
					// By default only unverified increments are listed. show_verified=1 also lists
					// verified ones.
					if(!WI.fillTextValue("show_verified").equals("1"))	
						strSQLQuery = " and is_verified = 0";
					else	
						strSQLQuery = "";
						
						int[] aiDate = new int[1];
						// effective_date is the fifth column in the select list below.
						aiDate[0] = 5;//effective date column
						strSQLQuery = 
						"select increment_index, emp_catg, emp_status, id_number, effective_date, "+ 
						" reg_incr, jesa_incr, other_incr, total_incr, is_verified  from "+
						" pr_salary_increment  left join user_table on (pr_salary_increment.user_index = user_table.user_index)"+
						" where pr_salary_increment.is_valid = 1 "+strSQLQuery;
				
						
						
					if(iAction == 3)
						strSQLQuery += " and increment_index = "+strInfoIndex;
				  	
					try {
							// Ten columns are read per row, with the page size from defSearchSize.
							vRetResult = executeQuery(strSQLQuery,
									10, dbOP, strJumpTo, defSearchSize, aiDate);
					}
					catch(SQLException sqlE) {
						strErrMsg = "Error in Connection. Please try again.";
					   	 String strErrorToLog = "Error in sql Query : "+strSQLQuery;
					   	  ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll",
								  "searchByStatus(..)");
						sqlE.printStackTrace();
						System.out.println(strSQLQuery);
					   return null;
					}
				}
			return vRetResult;
		}




    public Vector searchAddlPay(DBOperation dbOP)
	{
		Vector vRetResult = new Vector();
		ResultSet rs    = null;
		WebInterface WI = new WebInterface(super.req);
		String strSQLQuery      = null;
		String strCon = null;
		
		String strSortCon = null;
		
		
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		// The period index is put into the SQL unquoted, so only digit strings are accepted.
		if (strSalPeriodIndex.length() == 0 || !strSalPeriodIndex.matches("\\d+"))
			return null;
			
		// A print request passes 0 as the page size. This sets the field, so later calls on this
		// same object keep the 0.
		if(req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") ==0)
			defSearchSize = 0;
		
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		// A missing jumpto or a jumpto of 0 both mean page 1.
		if(strJumpTo.compareTo("0") ==0)
			strJumpTo = "1";
		
		//check employee category.. 
		String strEmpCatg = WI.fillTextValue("employee_category");
		// An empty category adds no filter. "0" matches teaching_staff 0 or 2, and "1" matches
		// only 1.
		if(strEmpCatg.length() ==0)
			strEmpCatg = "";
		else if(strEmpCatg.equals("0"))
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		else if(strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
 

	    String [] astrFieldName = {"info_faculty_basic.pt_ft", "info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX"};
		String [] astrFieldValue = {WI.fillTextValue("pt_ft"),WI.fillTextValue("c_index"),WI.fillTextValue("d_index")};
		String [] astrCon = {"=","=","="};
		boolean[] abolIsString = {false,false,false};
		for(int i = 0; i < astrFieldValue.length; ++i) {
			// These filters are passed as non-string values and end up unquoted in the SQL, so any
			// non-digit value rejects the whole search.
			if(astrFieldValue[i].length() > 0 && !astrFieldValue[i].matches("\\d+"))
				return null;
		}

		
		strCon = super.constructCondition(astrFieldName,astrFieldValue,astrCon,abolIsString);
		if(WI.fillTextValue("emp_id").length() > 0) 
			strCon = " and id_number = '"+WI.fillTextValue("emp_id").replace("'", "''")+"'";
		
		
		String [] astrSortByFieldName = {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"),
				WI.fillTextValue("sort_by3")};
		String [] astrAscDesc = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"),
				WI.fillTextValue("sort_by3_con")};
		for(int i = 0; i < astrSortByFieldName.length; ++i) {
			// Sort names and directions are put straight into the ORDER BY, so they may only hold
			// identifier characters and letters.
			if(!astrSortByFieldName[i].matches("[A-Za-z0-9_.]*") || !astrAscDesc[i].matches("[A-Za-z]*"))
				return null;
		}

		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		// Without sort fields the rows are ordered by last name, then first name.
		if (strSortCon.length() == 0)
			strSortCon = " order by lname, fname ";
	
strSQLQuery = "select fname, mname, lname, ot_amt, adhoc_bonus, night_diff_amt, "+
        " holiday_pay_amt, addl_resp_amt, addl_payment_amt, total_incentive_amt "+
        " from user_table "+
        " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
        " join pr_edtr_manual on (user_table.user_index = pr_edtr_manual.user_index) "+
        " join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
        " left join college on (info_faculty_basic.c_index = college.c_index)"+
        " left join department on (info_faculty_basic.d_index = department.d_index)"+
        " where (user_table.auth_type_index <> 6 and user_table.auth_type_index <> 4  "+
        " or user_table.auth_type_index is null) "+
        " and pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0 "+
        " and (ot_amt > 0 or adhoc_bonus > 0 or night_diff_amt > 0 or "+
        " holiday_pay_amt > 0 or addl_resp_amt > 0) "+
        " and user_table.is_valid = 1 and user_table.is_del = 0 "+strCon+strEmpCatg+" and SAL_PERIOD_INDEX =  "+strSalPeriodIndex+
        strSortCon;

		try
		{
			vRetResult = 
				executeQuery(strSQLQuery, 1 + 9, dbOP, strJumpTo, defSearchSize);
			
			// An empty result gives null with strErrMsg set, not an empty Vector.
			if (vRetResult == null || vRetResult.size() == 0)
			{
				strErrMsg = "No records found";
				return null;
			}

		}
		catch (SQLException sqlE)
		{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", 
				strErrorToLog, "ReportPayroll", "searchAddlPay(..)");
				
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
	}
		return vRetResult;
	}


	public Vector operateDeptSummary(DBOperation dbOP)
	{
		Vector vRetResult = new Vector();
		ResultSet rs    = null;
		WebInterface WI = new WebInterface(super.req);
		String strSQLQuery      = null;
		Vector vOtherSummary = new Vector();
	  
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if(strSalPeriodIndex.length() == 0 || !strSalPeriodIndex.matches("\\d+")) 
			return null;
					  
		String strBankIndex = WI.getStrValue(WI.fillTextValue("bank_index"),"0");	  
		// A missing bank_index defaults to "0", which counts as no bank selected.
		if(strBankIndex.equals("0") || !strBankIndex.matches("\\d+")) {
			strErrMsg = "Please select Bank";
			return null;
		}
	  
// The first element is the bank label, built as "name :: branch" from a valid bank row.
strSQLQuery = dbOP.mapOneToOther("FA_BANK_LIST","BANK_INDEX",strBankIndex,"BANK_NAME + ' :: ' + BRANCH"
                                  ," and IS_VALID = 1");
vRetResult.addElement(strSQLQuery);	  

	strSQLQuery = 
  "select sum(period_rate), sum(awol_amt), "+
  " info_faculty_basic.c_index, college.c_code, sum(honorarium) from info_faculty_basic "+
  " join user_table on (info_faculty_basic.user_index = user_table.user_index) "+
  " join pr_edtr_manual on (user_table.user_index = pr_edtr_manual.user_index) "+
  " join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
  " join pr_salary_main on (user_table.user_index = pr_salary_main.user_index and validity_date_to is null) "+
  " join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
  " left join college on (info_faculty_basic.c_index = college.c_index) "+
  " where (user_table.auth_type_index <> 6 and user_table.auth_type_index <> 4  "+
  " or user_table.auth_type_index is null) and pr_edtr_salary.salary is not null"+
  " and pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0 "+
  " and pr_salary_main.is_del = 0 and pr_salary_main.bank_index = "+strBankIndex+
  " and pr_edtr_sal_period.sal_period_index = "+strSalPeriodIndex+
  " and sal_paid_index is null "+
  " group by info_faculty_basic.c_index, college.c_code ";	
	
		try
		{
		
			rs = dbOP.executeQuery(strSQLQuery);
		
			// Each college group adds 5 values: period rate and AWOL sums (2 decimals), c_index,
			// c_code and the honorarium sum.
			while(rs.next())
			{
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(1), 2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(2), 2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));//c_code
			
				vRetResult.addElement(rs.getString(5));//honorarium.	
			}
			rs.close();
			
			// Index 0 already holds the bank name, so a size of 1 means the summary query returned
			// no groups.
			if(vRetResult.size() == 1) {
				strErrMsg = "No Records found";
				return null;
			}
		
			vOtherSummary = getOtherSummary(dbOP, strBankIndex, strSalPeriodIndex);
			//I have to append vOtherSummary to first record
			vRetResult.insertElementAt(vOtherSummary, 0);
	
		}
		catch(SQLException sqlE)
		{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in Query", 
				strErrorToLog, "ReportPayroll", "operateDeptSummary(..)");
				
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}	
		
		return vRetResult;
	}
	
	public Vector getFacultyPaySummary(DBOperation dbOP) {	

		Vector vRetResult = new Vector();
		ResultSet rs    = null;
		WebInterface WI = new WebInterface(super.req);
		String strSQLQuery      = null;

		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if(strSalPeriodIndex.length() == 0 || !strSalPeriodIndex.matches("\\d+"))
			return null;
 		
		
		String strBank = WI.fillTextValue("bank_index");
		if(strBank.length() > 0 && !strBank.matches("\\d+"))
			return null;
		// The bank is optional here. When given, only salaries of employees with an undeleted
		// salary record at that bank are counted.
		if(strBank.length() > 0) {
			strBank = " and exists(select * from pr_salary_main where bank_index = "+strBank+
			"   and pr_salary_main.user_index = pr_edtr_salary.user_index "+
			"   and pr_salary_main.is_del = 0)";
		}


	strSQLQuery = "select sum(pr_faculty_salary.amount),c_index "+
				  " from pr_faculty_salary "+
				  " join pr_edtr_salary on (pr_faculty_salary.salary_index = pr_edtr_salary.salary_index) "+
				  " join pr_edtr_manual on  (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
				  " where sal_period_index = "+strSalPeriodIndex+strBank+
				  " group by c_index ";
		try
		{		
			rs = dbOP.executeQuery(strSQLQuery);
		
			// Each row adds 2 values: the summed amount, then c_index.
			while(rs.next())
			{
				vRetResult.addElement(CommonUtil.formatFloat(rs.getString(1), true));	
				vRetResult.addElement(rs.getString(2));
			}
			rs.close();
		
		
		}
		catch(SQLException sqlE)
		{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in Query", 
				strErrorToLog, "ReportPayroll", "getFacultyPaySummary(..)");
				
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		
		return vRetResult;
	
	}
	
	public Vector getFacultyAbsentSummary(DBOperation dbOP) {	
		Vector vRetResult = new Vector();
		ResultSet rs    = null;
		WebInterface WI = new WebInterface(super.req);
		String strSQLQuery      = null;
		String strSalDateFr = null;
		String strSalDateTo = null;


		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if(strSalPeriodIndex.length() == 0 || !strSalPeriodIndex.matches("\\d+"))
			return null;
 		
strSQLQuery = "select SAL_PERIOD_FR, SAL_PERIOD_TO from PR_EDTR_SAL_PERIOD "+
			  " where SAL_PERIOD_INDEX= "+strSalPeriodIndex;
		
		try
		{		
			rs = dbOP.executeQuery(strSQLQuery);
			// The period start and end dates are turned into MM/DD/YYYY text so they can be quoted
			// into the absence query below.
			if(rs.next()) {
				strSalDateFr = ConversionTable.convertMMDDYYYY(rs.getDate(1));
				strSalDateTo = ConversionTable.convertMMDDYYYY(rs.getDate(2));
			}
			rs.close();
		

			// BETWEEN includes both end dates of the period.
			strSQLQuery = "select c_index, sum(amount), sum(hour_absent) from pr_faculty_absence "+
						  " where is_valid = 1"+
						  " and (date_absent between '"+strSalDateFr+"' and '"+strSalDateTo+"')"+
						  " group by c_index";		 
			rs = dbOP.executeQuery(strSQLQuery);
			// Each college adds 3 values: c_index, summed amount and summed absent hours.
			while(rs.next()) {
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getString(2), true));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getString(3), true)); 
			}				
			rs.close();		
		
		}
		catch(SQLException sqlE)
		{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in Query", 
				strErrorToLog, "ReportPayroll", "getFacultyAbsentSummary(..)");
				
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		
		return vRetResult;

	}



	/**
	 * The result uses positional entries; see the inserts at the end. Null means an error, and
	 * strErrMsg gives the reason.
	 */
	public Vector getOtherSummary(DBOperation dbOP, String strBankIndex, String strSalPeriodIndex){
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		String strSQLQuery = null;
		Vector vEarnGrp = new Vector();
		Vector vEarnOrder = new Vector();
		Vector vDedOrder = new Vector();
		double dAmount = 0d;
		
		// the indexes go straight into SQL, so they must be plain numbers
		if (strSalPeriodIndex == null || !strSalPeriodIndex.matches("\\d+")) {
			strErrMsg = "Invalid salary period reference.";
			return null;
		}
		if (strBankIndex.length() > 0 && !strBankIndex.matches("\\d+")) {
			strErrMsg = "Invalid bank reference.";
			return null;
		}
		
		CreateTable CT = new CreateTable();
		
		String strTempTable = CT.createUniqueTable(dbOP,"(salary_index int)");
		if (strTempTable == null) {
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}
		String strDedTable = 
		CT.createUniqueTable(dbOP,"(GroupName nvarchar(64), GroupValue float, "+ 
		" order_no tinyint, show_blank tinyint)");
		
		if (strDedTable == null) {
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}
		String strEarningsTable = 
		CT.createUniqueTable(dbOP,"(GroupName nvarchar(64), GroupValue float, " +
		" order_no tinyint, show_blank tinyint)");
		
		if (strEarningsTable == null) {
			strErrMsg = "Error in Creating Temporary Table";
			CT.dropUniqueTable(dbOP, strDedTable);
			return null;
		}
		
		String strEarnGroup = 
		CT.createUniqueTable(dbOP,"(mapping_index int, earning_index int, " +
		" adjustment_index int, allowance_index int, " +
		" overtime_index int, incentive_index int, " +
		" group_name nvarchar(64), order_no tinyint, " +
		" show_blank tinyint, is_deduction tinyint)");
		
		if (strEarnGroup == null) {
			strErrMsg = "Error in Creating Temporary Table";
			CT.dropUniqueTable(dbOP, strDedTable);
			CT.dropUniqueTable(dbOP, strEarningsTable);
			return null;
		}
		
		String strDeductGroup = 
		CT.createUniqueTable(dbOP,"(mapping_index int, misc_ded_index int, " +
		" loan_index int, cont_index int, " +
		" earn_ded_index int, group_name nvarchar(64), " +
		" order_no tinyint, show_blank tinyint, " +
		" is_deduction tinyint, for_interest tinyint)");
		
		if (strDeductGroup == null) {
			strErrMsg = "Error in Creating Temporary Table";
			CT.dropUniqueTable(dbOP, strDedTable);
			CT.dropUniqueTable(dbOP, strEarningsTable);
			CT.dropUniqueTable(dbOP, strEarnGroup);
			return null;
		}
		String strBankCon = "";
		// An empty bank index means no bank filter. Null is not accepted, because length() is
		// called on it directly.
		if (strBankIndex.length() > 0)
			strBankCon = " and exists(select * from pr_salary_main where bank_index = "+
				strBankIndex + "   and pr_salary_main.user_index = pr_edtr_salary.user_index "+
				"   and pr_salary_main.is_del = 0)";
		
		strSQLQuery = " select sum(cola_amt), sum(sss_amt), sum(philhealth_amt), sum(pag_ibig), "+
			" sum(tax_deduction), sum(adjustment_amt), sum(misc_deduction), "+
			" sum(late_under_amt), sum(leave_deduction_amt), null "+
			" from pr_edtr_manual "+
			" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
			" where sal_period_index = " + strSalPeriodIndex+ strBankCon+
			" and pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0 "+
			" and sal_paid_index is null";
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				// The query aggregates without grouping, so it returns one row. A sum with no
				// matching rows reads as 0 through getDouble.
				if (rs.next()) {
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(1),2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(2),2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(3),2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(4),2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(5),2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(6),2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(7),2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(8),2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(9),2));
				}
				rs.close();
				vRetResult.insertElementAt(Double.toString(dAmount),0);
				
				Vector vEarnings = new Vector();
				Vector vDeductions = new Vector();
				double dTotal = 0d;
				// Both group maps must be filled before the four inserts below, which left join
				// them. An item with no mapping still gets a row, with a null group name.
				strSQLQuery = " insert into "+strEarnGroup+" select mapping_index, earning_index, "+
						" adjustment_index, allowance_index, " +
						" overtime_index, incentive_index, group_name, order_no, show_blank, "+
						" is_deduction from pr_group_map where is_for_sheet = 0 and is_deduction = 0";
				// Only a negative count is a failure. Zero inserted rows is a valid outcome when a
				// period has no items of that kind.
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
				
				strSQLQuery = " insert into "+strDeductGroup+" select mapping_index, misc_ded_index, "+
						" loan_index, cont_index, " +
						" earn_ded_index, group_name, order_no, show_blank, is_deduction, is_interest " +
						" from pr_group_map where is_for_sheet = 0 and is_deduction = 1";				
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
//MISC Earnings/Deductions
				strSQLQuery = " insert into "+strDedTable+" select group_name, sum(ded_amount), order_no, show_blank "+
							" from pr_edtr_salary_othded "+
							" join pr_edtr_salary on (pr_edtr_salary_othded.salary_index = pr_edtr_salary.salary_index) "+
							" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
							" join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index) "+
							" left join "+strDeductGroup+"  on (pr_post_deduct.pre_deduct_index = "+strDeductGroup+".misc_ded_index) "+							
							" where sal_period_index = " + strSalPeriodIndex + strBankCon+
							" group by group_name, order_no, show_blank ";
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
				
//Loan Earnings/Deductions
				strSQLQuery = " insert into "+strDedTable+" select group_name, sum(ded_amount), order_no, show_blank "+
							" from pr_edtr_salary_othded "+
							" join pr_edtr_salary on (pr_edtr_salary_othded.salary_index = pr_edtr_salary.salary_index) "+
							" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
							" join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) "+
							" left join "+strDeductGroup+" on (retirement_loan.code_index = "+strDeductGroup+".loan_index and is_interest = for_interest) "+							
							" where sal_period_index = " + strSalPeriodIndex + strBankCon +							
							" group by group_name, order_no, show_blank ";
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
				
//Adjustment Earnings/Deductions
				strSQLQuery = " insert into "+strDedTable+" select group_name, sum(ded_amount), order_no, show_blank "+
							" from pr_edtr_salary_othded "+
							" join pr_post_earn_ded on (pr_post_earn_ded.post_earn_ded_index = pr_edtr_salary_othded.post_earn_ded_index) "+
							" join pr_edtr_salary on (pr_edtr_salary_othded.salary_index = pr_edtr_salary.salary_index) "+
							" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
							" left join "+strDeductGroup+" on (pr_post_earn_ded.pre_deduct_index = "+strDeductGroup+".earn_ded_index) "+							
							" where sal_period_index = " + strSalPeriodIndex + strBankCon +
							" group by group_name, order_no, show_blank ";
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
//Benefit Earnings/Deductions
				strSQLQuery = " insert into "+strDedTable+" select group_name, sum(ded_amount), order_no, show_blank "+
							" from pr_edtr_salary_othcon "+
							" join hr_benefit_incentive on (hr_benefit_incentive.benefit_index = pr_edtr_salary_othcon.benefit_index) "+
							" join pr_edtr_salary on (pr_edtr_salary_othcon.salary_index = pr_edtr_salary.salary_index) "+
							" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
							" left join "+strDeductGroup+" on (hr_benefit_incentive.benefit_type_index = "+strDeductGroup+".cont_index) "+							
							" where sal_period_index = " + strSalPeriodIndex+
							strBankCon+
							" group by group_name, order_no, show_blank ";			
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
				
				// This must run after the four source inserts. It adds a zero row only for
				// show_blank groups that got no amount, so those groups still print.
				strSQLQuery = " insert into "+strDedTable+" select group_name, 0, order_no, show_blank from pr_group_map "+
					" where show_blank = 1 and is_deduction = 1 and is_for_sheet = 0 "+
					" and not exists(select * from "+strDedTable+" where group_name = GroupName) ";
				
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
				// Rows for the same group from different sources are summed here. A group is kept
				// if its sum is positive or it is flagged show_blank.
				strSQLQuery = " select GroupName, sum(GroupValue) from "+strDedTable+
				" group by GroupName, order_no, show_blank having (sum(GroupValue) > 0 or show_blank = 1) "+
				" order by order_no";
				rs = dbOP.executeQuery(strSQLQuery);
				while (rs.next()){
					dTotal += rs.getDouble(2);
					vDeductions.addElement(rs.getString(1));
					vDeductions.addElement(CommonUtil.formatFloat(rs.getDouble(2),2));
				}
				rs.close();
				// The deductions Vector holds the grand total as a string first, then name/amount
				// pairs in order_no order. Example: groups A 150.00 and B 50.00 give ["200.0",
				// "A", "150.00", "B", "50.00"].
				vDeductions.insertElementAt(Double.toString(dTotal),0);
				// The two inserts at index 0 leave the result as [earnings Vector (always empty),
				// deductions Vector, "0.0", then the nine formatted sums from the first query in
				// select order]. Callers read it by these positions.
				vRetResult.insertElementAt(vDeductions,0);
				
				vRetResult.insertElementAt(vEarnings,0);
				
			}catch	(SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error in Query",
				strErrorToLog, "ReportPayroll", "getOtherSummary(..)");
				sqlE.printStackTrace();
				CT.dropUniqueTable(dbOP, strTempTable);
				CT.dropUniqueTable(dbOP, strDeductGroup);
				CT.dropUniqueTable(dbOP, strEarnGroup);
				CT.dropUniqueTable(dbOP, strDedTable);
				CT.dropUniqueTable(dbOP, strEarningsTable);
				System.out.println(strSQLQuery);
				return null;
			}	
		CT.dropUniqueTable(dbOP, strTempTable);
		CT.dropUniqueTable(dbOP, strDeductGroup);
		CT.dropUniqueTable(dbOP, strEarnGroup);
		CT.dropUniqueTable(dbOP, strDedTable);
		CT.dropUniqueTable(dbOP, strEarningsTable);
		return vRetResult;
	}
	
	public double getTaxExemptions(DBOperation dbOP, String strEmpIndex, String strTaxableYear) {
		String strSQLQuery = null;
		ResultSet rs = null;
		double dTotalExemption = 0;
		double dExemption = 0;
		double dDepExempt = 0;
		double dDepAmount = 0;		
		int iTaxStatus = 0;
		int iMaxDep = 0;
		int iDependents = 0;
		
		// the employee index and year go straight into SQL, so they must be plain numbers
		if (strEmpIndex == null || !strEmpIndex.matches("\\d+") ||
			strTaxableYear == null || !strTaxableYear.matches("\\d+")) {
			strErrMsg = "Invalid employee or taxable year.";
			// Every failure returns 0 and sets strErrMsg, so the value alone does not show whether
			// an error happened.
			return 0d;
		}
		
		strSQLQuery = "select TAX_STATUS from hr_info_personal "+
					  " where user_index = "+strEmpIndex;
		
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			// If the employee has no personal record, the tax status stays 0.
			if(rs.next())
				iTaxStatus= rs.getInt(1);
			rs.close(); 
				
			// The personal exemption row counts if it has no end date or ends after 1 January of
			// the taxable year. A missing row counts as 0.
			strSQLQuery = dbOP.mapOneToOther("PR_TAX_EXEMPTION_AMT", "TAX_STATUS",
				Integer.toString(iTaxStatus),"AMOUNT"," and IS_VALID = 1 and IS_DEL = 0 "+
					" and (validity_date_to is null "+
					"   or validity_date_to > '"+strTaxableYear+"-01-01')");
				
			if (strSQLQuery != null)
				dExemption = Double.parseDouble(strSQLQuery);
			else 
				dExemption = 0d;
		} catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";			
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error SQL Query",
			strErrorToLog, "payroll.PRSalaryRate.java", "getTaxExemptions(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return 0d;
		}			
		
		// Only statuses below 10 get dependent exemptions. The TAX_STATUS = 10 row holds the
		// per-dependent amount and the cap.
		if (iTaxStatus < 10) {
			
			strSQLQuery = " select count(INFO_INDEX) from HR_INFO_SP_CHILD where is_valid = 1 and is_del = 0 "+
						   " and user_index = "+strEmpIndex+ " and IS_ELIGIBLE_TAX_EXEMPT  = 1";			
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				if (rs.next())
					iDependents = rs.getInt(1);
				rs.close();
				
				// When several rows apply to the year, the one with the latest VALIDITY_DATE_FR
				// comes first and is used. With no row both values stay 0, so the dependent
				// exemption is 0.
				strSQLQuery = "select AMOUNT, MAX_NO from PR_TAX_EXEMPTION_AMT "+
							 " where IS_VALID = 1 and IS_DEL = 0 and TAX_STATUS = 10 "+
							 " and ((VALIDITY_DATE_FR <='"+strTaxableYear+"-12-31'" +
							 " and VALIDITY_DATE_TO is null) or "+
							 "(VALIDITY_DATE_FR <='"+strTaxableYear+"-12-31' and VALIDITY_DATE_TO >= '"+strTaxableYear+"-12-31')) "+
							 " order by VALIDITY_DATE_FR desc";
							 
				rs = dbOP.executeQuery(strSQLQuery);
				if (rs.next()) {
					dDepAmount = rs.getDouble(1);
					iMaxDep = rs.getInt(2);
				}
				rs.close();
				
				// Example: 5 eligible children, MAX_NO 4 and AMOUNT 25000 give 4 * 25000 = 100000.
				if (iDependents > iMaxDep)
					iDependents = iMaxDep;
				if (iDependents > 0) {
					dDepExempt = iDependents * dDepAmount;
				}
				else
					dDepExempt = 0d;	
				
			} catch (SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";			
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error SQL Query",
				strErrorToLog, "payroll.ReportPayroll.java", "getTaxExemptions(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return 0d;
			}		
		}
		
		dTotalExemption = (dDepExempt + dExemption);
		return dTotalExemption;
	}
	
	/**
	 * Actions 0, 1 and 2 return an empty Vector on success. Actions 3, 4 and 5 return four strings
	 * per schedule: index, month from, month to, year.
	 */
	public Vector operateOn13thMonthSch(DBOperation dbOP, int iAction){
		//0 - remove
		//1 - save
		//2 - Update
		//3 - Info
		//4 - list all
		//5 - view per year
		Vector vRetResult = new Vector();		
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		ResultSet rs = null;

		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		
		// The index is read from info_index and, if that is blank, from month_range_index.
		String strInfoIndex = WI.fillTextValue("info_index");
		if (strInfoIndex.length() == 0) 
			strInfoIndex = WI.fillTextValue("month_range_index");
		// the index goes straight into SQL, so it must be a plain number
		if ((iAction == 0 || iAction == 2 || iAction == 3) && !strInfoIndex.matches("\\d+")) {
			strErrMsg = "Invalid schedule reference.";
			return null;
		}
				
		// A released schedule cannot be removed or updated. mapOneToOther returns a value only if
		// such a row exists.
		if (iAction == 0 || iAction == 2){
			strSQLQuery = dbOP.mapOneToOther("PR_SCH_BONUS", "IS_VALID", "1","SCH_BONUS_INDEX" , 
				" and IS_DEL = 0  and IS_RELEASED =1 and SCH_BONUS_INDEX = " + strInfoIndex);
			
			if (strSQLQuery != null) {
				strErrMsg = "This 13th month Schedule is already released";
				return null;
			}			
		}
		
		if (iAction == 0) {
		//remove			
			strSQLQuery = "update PR_SCH_BONUS set LAST_MOD_DATE='"+ 
			WI.getTodaysDate() + 	"',LAST_MOD_BY="+ strAuthID+ 
			", IS_VALID=0, IS_DEL=1 where SCH_BONUS_INDEX = " + strInfoIndex +
			" and IS_VALID=1 and IS_DEL=0";
			// Here fewer than 1 updated row counts as a failure, because the statement must hit
			// the one schedule.
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error SQL Query",
				strErrorToLog, "PRSalary", "operateOn13thMonthSch(..)");			
				System.out.println(strSQLQuery);
				return null;			
			}
			return vRetResult;
		}
		
		String strMonthFr = WI.fillTextValue("month_fr");
		String strMonthTo = WI.fillTextValue("month_to");
		// A blank year becomes "0". A minus sign is allowed by the check.
		String strYearOf = WI.getStrValue(WI.fillTextValue("year_of"),"0");
		// the year goes straight into SQL, so it must be a plain number
		if ((iAction == 1 || iAction == 2 || iAction == 5) && !strYearOf.matches("-?\\d+")) {
			strErrMsg = "Invalid year.";
			return null;
		}
	
		int iRowUpdated =0;
		if (iAction == 1 || iAction == 2){
			// month_fr and month_to must be integers. Otherwise parseInt throws before any SQL
			// runs.
			if (Integer.parseInt(strMonthFr) > Integer.parseInt(strMonthTo)){
				strErrMsg = "Invalid Setting. Month from is greater than month to.";
				return null;			
			}
			// strSQLQuery holds the extra condition here, and then the returned count.
			strSQLQuery = "";
			if (iAction == 2)
				strSQLQuery = " and SCH_BONUS_INDEX <> " + strInfoIndex;
			// A range overlaps an existing one if either end falls inside it, or if it encloses
			// it. Example: existing 3-6 and new 1-8 matches the third test. On update the
			// schedule's own row is excluded.
			strSQLQuery = dbOP.mapOneToOther("PR_SCH_BONUS","is_valid", "1","count(*)",
				" and is_del = 0 and ( (" + strMonthFr + " between month_fr and month_to) "+
				"or ("+strMonthTo+" between month_fr and month_to) "+
				"or ("+strMonthFr+" < month_fr and "+strMonthTo+" > month_to)) " +
				"and year_of = " + strYearOf + strSQLQuery);		
			
			if (Integer.parseInt(strSQLQuery) > 0){
				strErrMsg = "Cannot create overlapping entries";
				return null;
			}
			
			if (iAction == 1){
				strSQLQuery = "insert into PR_SCH_BONUS (MONTH_FR, MONTH_TO, YEAR_OF, "+
				" ENCODED_BY, CREATE_DATE) values ("	+strMonthFr + "," + strMonthTo + "," + 
				strYearOf + "," + strAuthID + ",'" + WI.getTodaysDate() + "')";

				iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			}
			else{
				strSQLQuery = "update PR_SCH_BONUS set MONTH_FR = " + strMonthFr +
					", MONTH_TO = " + strMonthTo + ", YEAR_OF = " + strYearOf +
					",LAST_MOD_DATE = '" + WI.getTodaysDate() +
					"',LAST_MOD_BY = "+ strAuthID +" where SCH_BONUS_INDEX = " + strInfoIndex;

				iRowUpdated= dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			}
			if (iRowUpdated < 1){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error SQL Query",
					strErrorToLog, "PRSalaryRate", "operateOn13thMonthSch(..)");			
				System.out.println(strSQLQuery);
				return null;			
			}
		}
		
		// Action 3 filters by index, action 5 by year, and action 4 lists every active schedule.
		if (iAction == 3 || iAction == 4 || iAction == 5){
			 strSQLQuery = "select SCH_BONUS_INDEX, MONTH_FR, MONTH_TO, YEAR_OF from "+
				" PR_SCH_BONUS where is_valid = 1 and is_del = 0 ";	
		
			 if (iAction == 5)
			 	strSQLQuery = strSQLQuery + " and year_of = " + strYearOf;
			 
			 if (iAction == 3)
			 	strSQLQuery = strSQLQuery + " and SCH_BONUS_INDEX = "+strInfoIndex;
			 	
			 try {
			 	rs = dbOP.executeQuery(strSQLQuery);
				while (rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
				}
				rs.close();
			} 
			catch(SQLException sqle) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error in Query",
					strErrorToLog, "ReportPayroll", "operateOn13thMonthSch(..)");				
				sqle.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}

		return vRetResult;
	}


/**
 * Report queries and saves for payroll. Each list method returns a flat Vector with a fixed number
 * of elements per row, or null with strErrMsg set.
 */

	/**
	 * Validates a request value before it is concatenated into SQL and rewrites it in plain
	 * decimal form, so " 1e3 " becomes "1000" and "007" becomes "7".
	 */
	private String toNumericLiteral(String strValue)
	{
		// Null or blank input is returned unchanged without validation, so callers that build SQL
		// from it must check the length themselves.
		if(strValue == null || strValue.trim().length() == 0)
			return strValue;
		// Any text that is not a decimal number throws NumberFormatException, and each caller
		// turns that into an early return.
		return new BigDecimal(strValue.trim()).toPlainString();
	}

	/**
	 * Returns six elements per loan deduction paid from one bonus entry: deduction index, amount,
	 * loan code, loan name, loan type and loan index.
	 */
	public Vector getBonusPaidLoans(DBOperation dbOP, String strBonusIndex)
	{
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;
		try {
			strBonusIndex = toNumericLiteral(strBonusIndex);
		} catch(NumberFormatException nfe) {
			// A non-numeric bonus index gets the same result as finding no rows.
			strErrMsg = "No Loans Found"; return null;
		}
		
			strSQLQuery = new StringBuffer().append("select oth_ded_index,").append(" ded_amount, loan_code, loan_name, loan_type, ")
				.append(" pr_edtr_salary_othded.ret_loan_index ").append(" from pr_edtr_salary_othded ").append(" join pr_add_month_emp_list on")
				.append(" (pr_edtr_salary_othded.emp_bonus_index = pr_add_month_emp_list.emp_bonus_index) ").append(" join retirement_loan on")
				.append(" (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) ").append(" join ret_loan_code on")
				.append(" (retirement_loan.code_index = ret_loan_code.code_index) where pr_add_month_emp_list.emp_bonus_index = ").append(strBonusIndex).toString();				
			try
			{
				rs = dbOP.executeQuery(strSQLQuery);				
				while(rs.next()) 
				{
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));
				}				
				rs.close();
				// An empty result returns null rather than an empty Vector, so callers must check
				// for null.
				if(vRetResult == null || vRetResult.size() == 0) {strErrMsg = "No Loans Found"; return null;}
			}
			catch (SQLException sqlE)
			{
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error SQL Query",strErrorToLog, "payroll.PRSalary.java","getBonusPaidLoans(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace(); return null;
			}	
		return vRetResult;
	}
	
	/**
	 * Returns four elements per row: deduction index, amount, deduction name and post-deduction
	 * index. The layout differs from getBonusPaidLoans.
	 */
	public Vector getBonusPaidMisc(DBOperation dbOP, String strBonusIndex)
	{
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;
		try {
			strBonusIndex = toNumericLiteral(strBonusIndex);
		} catch(NumberFormatException nfe) {
			strErrMsg = "No Loans Found"; return null;
		}
		
			strSQLQuery = new StringBuffer().append("select oth_ded_index,").append(" ded_amount, pre_deduct_name, ").append(" pr_post_deduct.post_deduct_index ")
				.append( " from pr_edtr_salary_othded ").append( " join pr_add_month_emp_list on")
				.append( " (pr_edtr_salary_othded.emp_bonus_index = pr_add_month_emp_list.emp_bonus_index)")
				.append( " join pr_post_deduct on").append( " (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index)")
				.append( " join preload_deduction on").append( " (pr_post_deduct.pre_deduct_index = preload_deduction.pre_deduct_index) ") 
				.append( " where pr_add_month_emp_list.emp_bonus_index = ").append(strBonusIndex).toString();				
			try
			{
				rs = dbOP.executeQuery(strSQLQuery);				
				while(rs.next()) 
				{
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
				}				
				rs.close();
				if(vRetResult == null || vRetResult.size() == 0) {strErrMsg = "No Loans Found"; return null;}
			}
			catch (SQLException sqlE)
			{
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " + strSQLQuery;
				ErrorLog.logError("Error SQL Query",strErrorToLog, "payroll.PRSalary.java","getBonusPaidMisc(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace(); return null;
			}	
		return vRetResult;
	}	

	/**
	 * Saves one row per employee for the month range in the request. vList is read in blocks of 13
	 * elements.
	 */
	public boolean saveList(DBOperation dbOP, Vector vList)
	{
		PreparedStatement pstmnt = null;
		WebInterface WI = new WebInterface(super.req);
		String strSQLQuery = null;
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){strErrMsg = "You are logged out by system. Please login again."; return false;}

		String strMonthRangeIndex = null;
		try {
			strMonthRangeIndex = toNumericLiteral(WI.fillTextValue("month_range_index"));
		} catch(NumberFormatException nfe) {
			strErrMsg = "Invalid month range. Please check the entries.";
			return false;
		}

		//list already saved for this month range.
		strSQLQuery = dbOP.mapOneToOther("PR_ADD_MONTH_EMP_LIST", "is_valid", "1", "EMP_BONUS_INDEX",
															" and SCH_BONUS_INDEX = "+strMonthRangeIndex);
		// If a valid list already exists for this month range, nothing is inserted and false is
		// returned without setting strErrMsg.
		if(strSQLQuery != null) 
			return false;

		// A null or empty list inserts nothing and still returns true.
		if(vList != null && vList.size() > 0){
			try
			{	
				strSQLQuery = "insert into PR_ADD_MONTH_EMP_LIST(USER_INDEX, SCH_BONUS_INDEX, " +
								" AMOUNT, DATE_RELEASE, ENCODED_BY, CREATE_DATE) values(?, ?, ?, '"+WI.getTodaysDate()+"',"+
								strAuthID+",'"+WI.getTodaysDate()+"')";
					
				pstmnt = dbOP.getPreparedStatement(strSQLQuery);				
				for(int i = 0; i < vList.size(); i += 13)
				{
					// Element 10 of each block is the employee's user index.
					pstmnt.setString(1, (String)vList.elementAt(i+10));
					pstmnt.setString(2, WI.fillTextValue("month_range_index"));					
					// Element 12 of each block is the amount, a Double or its text.
					pstmnt.setDouble(3, Double.parseDouble(String.valueOf(vList.elementAt(i+12))));				
					pstmnt.executeUpdate();
				}
			}catch (SQLException sqlE)
			{
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query",strErrorToLog, "ReportPayroll","saveList(..)");
				sqlE.printStackTrace(); 
				System.out.println(strSQLQuery);
				return false;
			}
		}
		return true;
	}

//get information about employees who have a previous employer.
	public Vector getEmpWithPrevEmployer(DBOperation dbOP)
	{
		// Returns eight elements per employee: user index, TIN, first, middle and last name, doe,
		// dol_ and ID number.
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(super.req);
		String strTaxableYear = WI.fillTextValue("taxable_year"); 
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		
		// The join to hr_info_emp_hist can repeat an employee once per history row. Grouping on
		// every selected column collapses those repeats to one row.
		strSQLQuery = "select user_table.user_index, tin, user_table.fname, user_table.mname, "+
					" lname, doe, dol_, id_number from hr_info_personal "+
					" join user_table on (hr_info_personal.user_index = user_table.user_index) "+
					" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+		
					" join hr_info_emp_hist on (user_table.user_index = hr_info_emp_hist.user_index) "+		
					" where dol_ like ? and doe between ? and ? "+
					" group by lname, user_table.fname, user_table.mname, tin, "+
					" user_table.user_index, doe, id_number, dol_ ";
					
		try
		{
			pstmt = dbOP.getPreparedStatement(strSQLQuery);
			// For year Y, dol_ must end in Y and doe must fall between Y-01-01 and Y-12-31,
			// inclusive.
			pstmt.setString(1, "%"+strTaxableYear);
			pstmt.setString(2, strTaxableYear+"-01-01");
			pstmt.setString(3, strTaxableYear+"-12-31");
			rs = pstmt.executeQuery();				
			while(rs.next()) {
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));
				vRetResult.addElement(rs.getString(5));
				vRetResult.addElement(rs.getString(6));
				vRetResult.addElement(rs.getString(7));
				vRetResult.addElement(rs.getString(8));
			}
			rs.close();
			if(vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No employee record with previous employer for the year."; 
				return null;
			}
		}
		catch (SQLException sqlE)
		{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query",strErrorToLog, "ReportPayroll","getEmpWithPrevEmployer(..)");
			sqlE.printStackTrace(); 
			System.out.println(strSQLQuery);
			return null;
		}
		return vRetResult;
	}
	
//iAction 0 is delete, 1 is save, 2 is edit, 3 is view
//iAction 4 is view all
	public Vector operateOnPrevSalDetail(DBOperation dbOP, int iAction)
	{
		// The result stays empty for delete, save and edit, and for any iAction outside 0 to 4.
		// Only a failure returns null.
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(super.req);
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		ResultSet rs = null;
		int iRowUpdated = 0;
	
		if(strAuthID == null){strErrMsg = "You are logged out by system. Please login again."; return null;}

		String strInfoIndex = WI.fillTextValue("info_index");
		// Delete, edit and a single view are keyed by prevsal_index, so they need info_index. Save
		// and view-all are keyed by year, user and encoding type instead.
		if((iAction == 0 || iAction == 2 || iAction == 3) && strInfoIndex.length() == 0)
		{strErrMsg = "Reference Index not found"; return null;}
		
		String strUserIndex = WI.fillTextValue("user_index");
		String strYearOf = WI.fillTextValue("year_of");
		// Missing amounts default to 0 so that the insert and update always get a number in every
		// column.
		String strNonTaxBonus = WI.getStrValue(WI.fillTextValue("non_tax_bonus"), "0");
		String strNonTaxSal = WI.getStrValue(WI.fillTextValue("non_tax_sal"), "0");
		String strContribution = WI.getStrValue(WI.fillTextValue("contributions"), "0");
		String strTaxableBonus = WI.getStrValue(WI.fillTextValue("taxable_bonus"), "0");
		String strTaxableSalary = WI.getStrValue(WI.fillTextValue("taxable_salary"), "0");
		String strTaxWithHeld = WI.getStrValue(WI.fillTextValue("tax_withheld"), "0");
		// A missing encoding_type defaults to 1, which is stored as is_previous.
		String strIsPrevEmp  = WI.getStrValue(WI.fillTextValue("encoding_type"), "1");
 		String strTaxRefund = WI.getStrValue(WI.fillTextValue("tax_refund"), "0"); 
 		String strBasicSal = WI.getStrValue(WI.fillTextValue("basic_salary"), "0"); 
 		String strGrossSal = WI.getStrValue(WI.fillTextValue("gross_salary"), "0"); 
 		String strNetSal = WI.getStrValue(WI.fillTextValue("net_salary"), "0"); 
 		String strDeMinimis = WI.getStrValue(WI.fillTextValue("de_minimis"), "0"); 
 		String strNonTaxBasic = WI.getStrValue(WI.fillTextValue("non_tax_basic"), "0"); 
 		String strNonTaxHoliday = WI.getStrValue(WI.fillTextValue("non_tax_holiday"), "0"); 
 		String strNonTaxOt = WI.getStrValue(WI.fillTextValue("non_tax_OT"), "0"); 
 		String strNonTaxNp = WI.getStrValue(WI.fillTextValue("non_tax_np"), "0"); 
 		String strNonTaxHazard = WI.getStrValue(WI.fillTextValue("non_tax_hazard"), "0");

		// Every value is checked before any SQL runs, so one bad entry aborts the call with
		// nothing written.
		try {
			strInfoIndex = toNumericLiteral(strInfoIndex);
			strUserIndex = toNumericLiteral(strUserIndex);
			strYearOf = toNumericLiteral(strYearOf);
			strNonTaxBonus = toNumericLiteral(strNonTaxBonus);
			strNonTaxSal = toNumericLiteral(strNonTaxSal);
			strContribution = toNumericLiteral(strContribution);
			strTaxableBonus = toNumericLiteral(strTaxableBonus);
			strTaxableSalary = toNumericLiteral(strTaxableSalary);
			strTaxWithHeld = toNumericLiteral(strTaxWithHeld);
			strIsPrevEmp = toNumericLiteral(strIsPrevEmp);
			strTaxRefund = toNumericLiteral(strTaxRefund);
			strBasicSal = toNumericLiteral(strBasicSal);
			strGrossSal = toNumericLiteral(strGrossSal);
			strNetSal = toNumericLiteral(strNetSal);
			strDeMinimis = toNumericLiteral(strDeMinimis);
			strNonTaxBasic = toNumericLiteral(strNonTaxBasic);
			strNonTaxHoliday = toNumericLiteral(strNonTaxHoliday);
			strNonTaxOt = toNumericLiteral(strNonTaxOt);
			strNonTaxNp = toNumericLiteral(strNonTaxNp);
			strNonTaxHazard = toNumericLiteral(strNonTaxHazard);
		} catch(NumberFormatException nfe) {
			strErrMsg = "Invalid numeric value. Please check the entries.";
			return null;
		}

//if delete
		if(iAction == 0)
		{				
			strSQLQuery = "delete from pr_prev_sal_detail where prevsal_index = "+strInfoIndex;
			iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);	
			// A delete that matches no row is reported the same way as a connection error.
			if(iRowUpdated < 1)
			{
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query",strErrorToLog, "ReportPayroll","operateOnPrevSalDetail(..)");
				System.out.println(strSQLQuery);
				return null;
			}			
		}
//if save or edit
		if(iAction == 1 || iAction == 2)
		{
			// At most one valid record may exist per year, employee and is_previous value. A
			// second save is refused, and the user must edit instead.
			if(iAction == 1){//save.. only one record per year, employee and encoding type.
				strSQLQuery = dbOP.mapOneToOther("pr_prev_sal_detail", "is_valid", "1", "count(*)",
										" and year_of = "+strYearOf+" and user_index = "+strUserIndex+
										" and is_previous = "+strIsPrevEmp);
				// mapOneToOther returns the count as a string here. It is parsed without a null
				// check.
				if(Integer.parseInt(strSQLQuery) > 0){
					strErrMsg = "Cannot save another. Just edit the values";
					return null;
				}
				strSQLQuery = "insert into pr_prev_sal_detail(user_index, non_tax_bonus, "+
					" non_tax_sal, contributions, taxable_bonus, taxable_sal, "+
					" year_of, tax_withheld, encoded_by, create_date, is_previous, "+
					" basic_sal, gross_sal, net_sal, tax_refund, de_minimis_, "+
					" non_tax_basic, non_tax_holiday, non_tax_ot, non_tax_np, "+
					" non_tax_hazard) values ("+strUserIndex+", "+strNonTaxBonus+", "+strNonTaxSal+", "+ 
					  strContribution +", "+strTaxableBonus+", "+strTaxableSalary+", "+
					  strYearOf+", "+strTaxWithHeld+", "+strAuthID+",'"+WI.getTodaysDate()+"', "+strIsPrevEmp+
					", "+strBasicSal+", "+strGrossSal+", "+strNetSal+", "+strTaxRefund+", "+
					strDeMinimis+", "+strNonTaxBasic+", "+strNonTaxHoliday+", "+strNonTaxOt+", "+
					strNonTaxNp+", "+strNonTaxHazard+")";

				iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			}
			else //edit
			{
				// Edit matches on prevsal_index only, so year_of and user_index of the record
				// never change.
				strSQLQuery = "update pr_prev_sal_detail set non_tax_bonus = "+strNonTaxBonus+
					  ", non_tax_sal = "+strNonTaxSal+", contributions = "+strContribution +  
					  ", taxable_bonus = "+strTaxableBonus+", taxable_sal = "+strTaxableSalary+ 
					  ", tax_withheld = "+strTaxWithHeld+", is_previous = "+strIsPrevEmp+
					  ", basic_sal =  "+strBasicSal+", gross_sal =  "+strGrossSal+", net_sal =  "+strNetSal+
					  ", tax_refund =  "+strTaxRefund+", de_minimis_ =  "+strDeMinimis+
					  ", non_tax_basic =  "+strNonTaxBasic+", non_tax_holiday =  "+strNonTaxHoliday+
					", non_tax_ot =  "+strNonTaxOt+", non_tax_np =  "+strNonTaxNp+
					  ", non_tax_hazard =  "+strNonTaxHazard+
					  ", last_modified_by = "+strAuthID+", last_modified_date = '"+WI.getTodaysDate()+"' "+
					  "where prevsal_index = "+strInfoIndex;

				iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			}
			if(iRowUpdated < 1)
			{
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query",strErrorToLog, "ReportPayroll","operateOnPrevSalDetail(..)");
				System.out.println(strSQLQuery);
				return null;
			}
		}	
//if view, get details..
		if(iAction == 3 || iAction == 4)
		{
			strSQLQuery = "select prevsal_index, non_tax_bonus, non_tax_sal, contributions, "+
						" taxable_bonus, taxable_sal, tax_withheld, basic_sal, gross_sal, "+
						" net_sal, tax_refund, de_minimis_, non_tax_basic, non_tax_holiday, "+
						" non_tax_ot, non_tax_np, non_tax_hazard from pr_prev_sal_detail "+
						" where is_valid = 1 and year_of = "+strYearOf+" and user_index = "+strUserIndex+
						" and is_previous = "+strIsPrevEmp;

			// View-all returns every matching record. A single view also filters on prevsal_index.
			if(iAction == 3)//show only details. 
				strSQLQuery += " and prevsal_index = "+strInfoIndex;
			try
			{
				rs = dbOP.executeQuery(strSQLQuery);				
				while(rs.next()){
					// Seventeen elements per row. The index is returned raw, and every amount is
					// formatted to two decimals.
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(2), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(3), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(4), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(5), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(6), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(7), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(8), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(9), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(10), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(11), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(12), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(13), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(14), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(15), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(16), 2));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(17), 2));
				}
				rs.close();
				if(vRetResult== null || vRetResult.size() == 0){
					strErrMsg = "No Result found";
					return null;
				}
			}catch (SQLException sqlE)
			{
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query",strErrorToLog, "ReportPayroll","operateOnPrevSalDetail(..)");
				sqlE.printStackTrace(); 
				System.out.println(strSQLQuery);
				return null;
			}
		}
		return vRetResult;
	}
	
	/**
	 * Returns true only when the employee turns 60 on or before odSalDateTo. A missing record, a
	 * missing dob or a bad index all return false.
	 */
	public boolean IsSeniorCitizen(DBOperation dbOP, String strEmpIndex, Date odSalDateTo)
	{
		String strSQLQuery = null;
		ResultSet rs = null;
		Date dDOB = null;
		Calendar calDateTo = Calendar.getInstance();//get date from date to field..
		calDateTo.setTime(odSalDateTo);
		// The cutoff is the pay end date moved back 60 years. With a pay end date of day D in year
		// Y, anyone born on or before day D of year Y-60 counts as senior.
		calDateTo.add(Calendar.YEAR, -60);
		
		// Only the local reference changes, because Calendar.getTime returns a new Date, so the
		// caller's Date keeps its value.
		odSalDateTo = calDateTo.getTime();
		try {
			strEmpIndex = toNumericLiteral(strEmpIndex);
		} catch(NumberFormatException nfe) {
			// A non-numeric index returns false without setting strErrMsg.
			return false;
		}
		strSQLQuery = "select dob from info_faculty_basic where is_valid = 1 "+
						"and user_index = "+strEmpIndex;
		try
		{
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
				dDOB = rs.getDate(1);
			rs.close();
			if(dDOB == null)
				return false;//if dob not entered treat as if still 59.
				
			// A birth date after the cutoff means the employee is still under 60.
			if (odSalDateTo.compareTo(dDOB) < 0) 
				return false;			
					
		}catch(SQLException sqlE){
			strErrMsg = "Error in locating personal information. Please try again. ";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in updating subject TABLE",strErrorToLog, "PRSalary", "IsSeniorCitizen(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return false;
		}
		return true;
	}

/**
 * Both payee lists are kept per year. Failures return null or false and leave the reason in
 * strErrMsg.
 */

	
	/**
	 * @param dbOP
	 * @param iAction operation: 0 - delete, 1 - add, 2 - edit, 3 - view one, 4 - view all, 5 - view by tin
	 * @return for views the total tax witheld followed by 12 fields per record; null on error
	 */
	public Vector operateOnExpPayment(DBOperation dbOP, int iAction){
		// Same contract as operateOnFinalTaxPayees but on pr_tax_payment_exp. Changes to one
		// usually belong in both.
		Vector vRetResult = new Vector();
		String strSQLQuery 	= null;
		WebInterface WI 	= new WebInterface(req);
		ResultSet rs 		= null;
		int iRowUpdated 	= 0;
		double dTaxWitheld  = 0d;
		
		// userIndex is written as last_modified_by or encoded_by, so no change is made without it.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		
		String strInfoIndex = WI.fillTextValue("info_index");
		// info_index is needed only when a single existing row is targeted: delete, edit or view
		// one.
		if((iAction == 0 || iAction == 2 || iAction == 3) && strInfoIndex.length() == 0) {
			strErrMsg = "Reference Index not found";
			return null;
		}
		
		String strTin = WI.fillTextValue("tin");
		String strClassification = WI.fillTextValue("classification");
		String strLname = WI.fillTextValue("last_name");
		String strFname = WI.fillTextValue("first_name");
		String strMname = WI.fillTextValue("middle_name");
		String strAtcIndex = WI.fillTextValue("atc_index");
		String strPayment = WI.fillTextValue("payment");
		String strTaxRate = WI.fillTextValue("tax_rate");
		String strYearOf  = WI.fillTextValue("year_of");
		
		String strTaxWitheld = null;
		
		double dTotalWitheld = 0d;
		
		// Quotes are doubled because these values are concatenated inside quoted SQL literals.
		// Numeric fields are unquoted, so the integer and decimal checks below must pass before
		// they are used in SQL.
		strLname = ConversionTable.replaceString(strLname, "'", "''");
		strFname = ConversionTable.replaceString(strFname, "'", "''");
		strMname = ConversionTable.replaceString(strMname, "'", "''");
		strTin = ConversionTable.replaceString(strTin, "'", "''");
		
		if((iAction == 0 || iAction == 2 || iAction == 3) && !isIntegerValue(strInfoIndex)) {
			strErrMsg = "Invalid reference index";
			return null;
		}
		// Every action except delete filters or stores by year_of, so the year must be an integer.
		if(iAction >= 1 && iAction <= 5 && !isIntegerValue(strYearOf)) {
			strErrMsg = "Invalid year entered";
			return null;
		}
		if(iAction == 1 || iAction == 2) {
			// Empty values pass these format checks and are rejected by the required-field checks
			// further down.
			if(strClassification.length() > 0 && !isIntegerValue(strClassification)) {
				strErrMsg = "Invalid classification";
				return null;
			}
			if(strAtcIndex.length() > 0 && !isIntegerValue(strAtcIndex)) {
				strErrMsg = "Invalid Atc Code";
				return null;
			}
			if(strPayment.length() > 0 && !isDecimalValue(strPayment)) {
				strErrMsg = "Invalid payment";
				return null;
			}
		}
		
		if(iAction == 0) {
			// Delete is soft. Views require is_valid = 1 and is_del = 0, so the row just
			// disappears from listings.
			strSQLQuery = "update pr_tax_payment_exp set is_valid = 0, is_del = 1 , last_modified_by = "+
						  strAuthID + ", last_modified_date = '"+WI.getTodaysDate()+"' where payment_index = "+strInfoIndex;
			iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery,null,null, false);
			// Zero rows updated, including a payment_index that does not exist, is reported as a
			// connection error.
			if(iRowUpdated < 1){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query", strErrorToLog, "ReportPayroll",
										"operateOnExpPayment(..)");
				System.out.println(strSQLQuery);
				return null;
			}
		}

		if(iAction == 1 || iAction == 2){
			if(strClassification.length() == 0) {
				strErrMsg = "Please select classification";
				return null;
			}
			
			// Classification "0" takes a person's last name. Any other value takes a company name,
			// stored in the same lname column.
			if(strClassification.equals("0")) {
				if(strLname.length() == 0) {
					strErrMsg = "Please enter last name";
					return null;
				}			
			}
			else {
				if(strLname.length() == 0) {
					strErrMsg = "Please enter name of the company";
					return null;
				}
			}
			
			// doing edit/add
			if(strAtcIndex.length() == 0) {
				strErrMsg = "Please select Atc Code";
				return null;
			}
			
			// An empty payment skips the earlier decimal check and reaches parseDouble, which
			// throws NumberFormatException instead of setting strErrMsg.
			if(Double.parseDouble(strPayment) <= 0) {
				strErrMsg = "Please enter value higher than zero for payment";
				return null;
			}
			
			if(strTin.length() == 0) {
				strErrMsg = "Please enter tin of payee";
				return null;
			}
			
			// tax_rate is a percentage. For example, a payment of 10000 at rate 2 gives 10000 * 2
			// / 100 = 200, stored as "200.00". tax_rate is never validated, so an empty or
			// non-numeric value throws NumberFormatException here.
			dTaxWitheld 	= Double.parseDouble(strPayment) * Double.parseDouble(strTaxRate);
			dTaxWitheld		= dTaxWitheld /100;
			// The two-decimal string is what gets stored, so later totals sum rounded values.
			strTaxWitheld   = CommonUtil.formatFloat(dTaxWitheld,2);
			
			if(iAction == 1) {		
				strSQLQuery = "insert into pr_tax_payment_exp(tin, classification, lname, fname, "+
						 " mname, atc_index, income_payment, tax_witheld, year_of,  encoded_by," +
						 " create_date) values('"+ strTin + "', "+ strClassification +", '"+strLname+
						 "', '" + strFname + "','"+ strMname + "', " + strAtcIndex + ", " +
						 strPayment + ", "+ strTaxWitheld + ", " +strYearOf+ ", "+strAuthID+", '"+
						 WI.getTodaysDate()+"')";
				iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery,null,null, false);
			}
			else {
				strSQLQuery = "update pr_tax_payment_exp set tin = '"+strTin+"', "+
							  "classification = "+strClassification+", lname = '"+strLname+"', "+
							  "fname = '"+strFname+"', mname = '"+strMname+"', atc_index = "+strAtcIndex+", "+
							  "income_payment = "+ strPayment + ", tax_witheld = "+strTaxWitheld+", "+
							  "year_of = "+strYearOf+", last_modified_by = "+strAuthID+", "+
							  "last_modified_date = '"+WI.getTodaysDate()+"'"+
							  " where payment_index = "+strInfoIndex;
				iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery,null,null, false);
			}
			if(iRowUpdated < 1){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query", strErrorToLog, "ReportPayroll",
										"operateOnExpPayment(..)");
				System.out.println(strSQLQuery);
				return null;
			}
		}
		
		if(iAction == 3 || iAction == 4 || iAction == 5) {
			strSQLQuery = "select payment_index, tin, classification, lname, fname, mname, "+
						  " pr_atc_list.atc_index, atc_code, income_nature, income_payment, "+ 
						  " tax_rate, tax_witheld from pr_tax_payment_exp "+
						  " join pr_atc_list on (pr_tax_payment_exp.atc_index = pr_atc_list.atc_index) "+
						  " join pr_preload_inc_nature on (pr_atc_list.income_nat_index = pr_preload_inc_nature.income_nat_index) "+
						  " where pr_tax_payment_exp.is_valid = 1 "+
						  " and pr_tax_payment_exp.is_del = 0 and year_of ="+strYearOf;
						  
			// Action 3 narrows to one payment_index and action 5 to one tin, while action 4 lists
			// the whole year.
			if(iAction == 3)
				strSQLQuery += " and payment_index = "+strInfoIndex;
			
			if(iAction == 5)
				strSQLQuery += " and tin = '"+strTin+ "'";			


			// Rows come back sorted by lname, which holds the company name for non-individual
			// payees.
			strSQLQuery += " order by lname asc";
			
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				
				while(rs.next()) {
					// Field order is fixed: index, tin, classification, lname, fname, mname,
					// atc_index, atc_code, income_nature, income_payment, tax_rate, tax_witheld.
					// Callers read by offset.
					vRetResult.addElement(rs.getString(1)); vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3)); vRetResult.addElement(rs.getString(4)); // 4
					vRetResult.addElement(rs.getString(5)); vRetResult.addElement(rs.getString(6)); // 6
					vRetResult.addElement(rs.getString(7)); vRetResult.addElement(rs.getString(8)); // 8
					vRetResult.addElement(rs.getString(9)); vRetResult.addElement(rs.getString(10)); 
					vRetResult.addElement(rs.getString(11)); vRetResult.addElement(rs.getString(12)); 
				}
				rs.close();
				
				// No rows returns null, the same as an error, so only strErrMsg tells them apart.
				if(vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No Result found";
					return null;
				}
				
				// The total is summed over the whole year only, without the payment_index or tin
				// filter, so views 3 and 5 still return the year-wide total.
				strSQLQuery = "select sum(pr_tax_payment_exp.tax_witheld) from pr_tax_payment_exp " +
								" join pr_atc_list on (pr_tax_payment_exp.atc_index = pr_atc_list.atc_index) "+
								" join pr_preload_inc_nature on "+
								"(pr_atc_list.income_nat_index = pr_preload_inc_nature.income_nat_index) "+
								  " where pr_tax_payment_exp.is_valid = 1 "+
								  " and pr_tax_payment_exp.is_del = 0 and year_of ="+strYearOf;
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next())
					dTotalWitheld = rs.getDouble(1);
				
				// The total goes in at index 0, so record k field j sits at 1 + 12*k + j. For
				// example, two rows give a size of 25 and the second tin is at index 14.
				vRetResult.insertElementAt(new Double(dTotalWitheld), 0);
					

				return vRetResult;
			}catch(SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query", strErrorToLog, "ReportPayroll",
										"operateOnExpPayment(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}
		// Delete, add and edit return an empty non-null Vector on success, and every failure
		// returns null.
		return vRetResult;
	}
	
	/**
	 * @param dbOP
	 * @param iAction operation: 0 - delete, 1 - add, 2 - edit, 3 - view one, 4 - view all, 5 - view by tin
	 * @return for views the total tax witheld followed by 12 fields per record; null on error
	 */
	public Vector operateOnFinalTaxPayees(DBOperation dbOP, int iAction){
		// Same contract as operateOnExpPayment but on pr_tax_payee_final.
		Vector vRetResult = new Vector();
		String strSQLQuery 	= null;
		WebInterface WI 	= new WebInterface(req);
		ResultSet rs 		= null;
		int iRowUpdated 	= 0;
		double dTaxWitheld  = 0d;
		
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		
		String strInfoIndex = WI.fillTextValue("info_index");
		if((iAction == 0 || iAction == 2 || iAction == 3) && strInfoIndex.length() == 0) {
			strErrMsg = "Reference Index not found";
			return null;
		}
		
		String strTin = WI.fillTextValue("tin");
		String strClassification = WI.fillTextValue("classification");
		String strLname = WI.fillTextValue("last_name");
		String strFname = WI.fillTextValue("first_name");
		String strMname = WI.fillTextValue("middle_name");
		String strAtcIndex = WI.fillTextValue("atc_index");
		String strPayment = WI.fillTextValue("payment");
		String strTaxRate = WI.fillTextValue("tax_rate");
		String strYearOf  = WI.fillTextValue("year_of");
		
		String strTaxWitheld = null;
		double dTotalWitheld = 0d;
		
		strLname = ConversionTable.replaceString(strLname, "'", "''");
		strFname = ConversionTable.replaceString(strFname, "'", "''");
		strMname = ConversionTable.replaceString(strMname, "'", "''");
		strTin = ConversionTable.replaceString(strTin, "'", "''");
		
		if((iAction == 0 || iAction == 2 || iAction == 3) && !isIntegerValue(strInfoIndex)) {
			strErrMsg = "Invalid reference index";
			return null;
		}
		if(iAction >= 1 && iAction <= 5 && !isIntegerValue(strYearOf)) {
			strErrMsg = "Invalid year entered";
			return null;
		}
		if(iAction == 1 || iAction == 2) {
			if(strClassification.length() > 0 && !isIntegerValue(strClassification)) {
				strErrMsg = "Invalid classification";
				return null;
			}
			if(strAtcIndex.length() > 0 && !isIntegerValue(strAtcIndex)) {
				strErrMsg = "Invalid Atc Code";
				return null;
			}
			if(strPayment.length() > 0 && !isDecimalValue(strPayment)) {
				strErrMsg = "Invalid payment";
				return null;
			}
		}
		
		if(iAction == 0) {
			strSQLQuery = "update pr_tax_payee_final set  is_valid = 0, is_del = 1 , last_modified_by = "+
						  strAuthID + ", last_modified_date = '"+WI.getTodaysDate()+"' where payment_index = "+strInfoIndex;
			iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery,null,null, false);
			if(iRowUpdated < 1){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query", strErrorToLog, "ReportPayroll",
										"operateOnFinalTaxPayees(..)");
				System.out.println(strSQLQuery);
				return null;
			}
		}

		if(iAction == 1 || iAction == 2){
			if(strClassification.length() == 0) {
				strErrMsg = "Please select classification";
				return null;
			}
			
			if(strClassification.equals("0")) {
				if(strLname.length() == 0) {
					strErrMsg = "Please enter last name";
					return null;
				}			
			}
			else {
				if(strLname.length() == 0) {
					strErrMsg = "Please enter name of the company";
					return null;
				}
			}
			
			// doing edit/add
			if(strAtcIndex.length() == 0) {
				strErrMsg = "Please select Atc Code";
				return null;
			}
			
			if(Double.parseDouble(strPayment) <= 0) {
				strErrMsg = "Please enter value higher than zero for payment";
				return null;
			}
			
			if(strTin.length() == 0) {
				strErrMsg = "Please enter tin of payee";
				return null;
			}
			
			dTaxWitheld 	= Double.parseDouble(strPayment) * Double.parseDouble(strTaxRate);
			dTaxWitheld		= dTaxWitheld /100;
			strTaxWitheld   = CommonUtil.formatFloat(dTaxWitheld,2);
			
			if(iAction == 1) {		
				strSQLQuery = "insert into pr_tax_payee_final(tin, classification, lname, fname, "+
						 " mname, atc_index, income_payment, tax_witheld, year_of,  encoded_by," +
						 " create_date) values( '"+ strTin + "', "+ strClassification +", '"+strLname+
						 "', '" + strFname + "','"+ strMname + "', " + strAtcIndex + ", " +
						 strPayment + ", "+ strTaxWitheld + ", " +strYearOf+ ", "+strAuthID+", '"+
						 WI.getTodaysDate()+"')";
				iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery,null,null, false);
			}
			else {
				strSQLQuery = "update pr_tax_payee_final set tin = '"+strTin+"', "+
							  "classification = "+strClassification+", lname = '"+strLname+"', "+
							  "fname = '"+strFname+"', mname = '"+strMname+"', atc_index = "+strAtcIndex+", "+
							  "income_payment = "+ strPayment + ", tax_witheld = "+strTaxWitheld+", "+
							  "year_of = "+strYearOf+", last_modified_by = "+strAuthID+", "+
							  "last_modified_date = '"+WI.getTodaysDate()+"'"+
							  " where payment_index = "+strInfoIndex;
				iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery,null,null, false);
			}
			if(iRowUpdated < 1){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query", strErrorToLog, "ReportPayroll",
										"operateOnFinalTaxPayees(..)");
				System.out.println(strSQLQuery);
				return null;
			}
		}
		
		if(iAction == 3 || iAction == 4 || iAction == 5) {
			strSQLQuery = "select payment_index, tin, classification, lname, fname, mname, "+
						  " pr_atc_list.atc_index, atc_code, income_nature, income_payment, "+ 
						  " tax_rate, tax_witheld from pr_tax_payee_final "+
						  " join pr_atc_list on (pr_tax_payee_final.atc_index = pr_atc_list.atc_index) "+
						  " join pr_preload_inc_nature on (pr_atc_list.income_nat_index = pr_preload_inc_nature.income_nat_index) "+
						  " where pr_tax_payee_final.is_valid = 1 "+
						  " and pr_tax_payee_final.is_del = 0 and year_of ="+strYearOf;
						  
			if(iAction == 3)
				strSQLQuery += " and payment_index = "+strInfoIndex;
			
			if(iAction == 5)
				strSQLQuery += " and tin = '"+strTin+ "'";			


			strSQLQuery += " order by lname asc";
			
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				
				while(rs.next()) {
					vRetResult.addElement(rs.getString(1)); vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3)); vRetResult.addElement(rs.getString(4)); // 4
					vRetResult.addElement(rs.getString(5)); vRetResult.addElement(rs.getString(6)); // 6
					vRetResult.addElement(rs.getString(7)); vRetResult.addElement(rs.getString(8)); // 8
					vRetResult.addElement(rs.getString(9)); vRetResult.addElement(rs.getString(10)); 
					vRetResult.addElement(rs.getString(11)); vRetResult.addElement(rs.getString(12)); 
				}
				rs.close();
				
				if(vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No Result found";
					return null;
				}
				
				strSQLQuery = "select sum(pr_tax_payee_final.tax_witheld) from pr_tax_payee_final " +
								" join pr_atc_list on (pr_tax_payee_final.atc_index = pr_atc_list.atc_index) "+
								" join pr_preload_inc_nature on "+
								"(pr_atc_list.income_nat_index = pr_preload_inc_nature.income_nat_index) "+
								  " where pr_tax_payee_final.is_valid = 1 "+
								  " and pr_tax_payee_final.is_del = 0 and year_of ="+strYearOf;
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next())
					dTotalWitheld = rs.getDouble(1);
				rs.close();
				
				vRetResult.insertElementAt(new Double(dTotalWitheld), 0);
					

				return vRetResult;
			}catch(SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query", strErrorToLog, "ReportPayroll",
										"operateOnFinalTaxPayees(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}
		return vRetResult;
	}	
	
	/**
	 * Accepts an optional leading minus and digits only. "", "+5" and "1.0" are rejected.
	 */
	private boolean isIntegerValue(String strValue) {
		return strValue != null && strValue.matches("-?\\d+");
	}
	
	private boolean isDecimalValue(String strValue) {
		// Accepts forms such as "12", "12.", ".5" and "+3.25". "", "." and "1e3" are rejected.
		return strValue != null && strValue.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)");
	}
	
	/**
	 * Copy the checked payees to the specified year.
	 */

	public boolean copyTaxPayees(DBOperation dbOP, int iSchedule) {
		
		// Copies the checked payees into new_year_of within one transaction and returns true only
		// after commit.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return false;
		}

		WebInterface WI = new WebInterface(req);
		int iMax	= Integer.parseInt(WI.getStrValue(req.getParameter("max_disp"),"0"));

		PreparedStatement pstmnt = null;
		
		String strSQLQuery 	= null;
		String strNewYearOf = WI.fillTextValue("new_year_of");
		
		// The year must have at least 4 characters and pass isIntegerValue.
		if(strNewYearOf.length() < 4 || !isIntegerValue(strNewYearOf)) {
			strErrMsg = "Invalid year entered. Coying failed";
			return false;
		}
		
		String strTable = null;
		
		String strTin		= null;
		String strClassification = null;
		String strLname		= null;
		String strFname	= null;
		String strMname		= null;
		String strAtcIndex = null;
				
		// Only schedules 4 and 5 map to a table.
		if(iSchedule == 4)
			strTable  = "pr_tax_payment_exp";
		else if(iSchedule == 5) 
			strTable  = "pr_tax_payee_final";		

		// Auto-commit is off so every copied payee commits together at the end. The first
		// SQLException rolls back all rows copied so far.
		dbOP.forceAutoCommitToFalse();
		// Only the payee identity is copied. Payment and tax start at 0, and the year and encoder
		// are inlined while the per-row fields are bound as parameters.
		strSQLQuery = "insert into "+strTable+" (tin, classification, lname, fname, "+
					  " mname, atc_index, income_payment, tax_witheld, year_of, encoded_by, "+
					  " create_date) values (?, ?, ?, ?, ?, ?, 0, 0,"+strNewYearOf+", "+strAuthID+
						", '"+WI.getTodaysDate()+"')";

		try {
			pstmnt = dbOP.getPreparedStatement(strSQLQuery);
			
			// Rows are numbered from 1 to max_disp - 1. A missing max_disp gives 0 and copies
			// nothing, and a non-numeric one throws NumberFormatException.
			for(int i = 1; i < iMax; ++i) {
				// Only rows whose checkbox value is exactly "1" are copied.
				if(WI.fillTextValue("checkbox"+i).equals("1")) {
					
					strTin				= WI.fillTextValue("tin"+i);
					strClassification = WI.fillTextValue("classification"+i);
					strLname			= WI.fillTextValue("lname"+i);
					strFname			= WI.fillTextValue("fname"+i);
					strMname			= WI.fillTextValue("mname"+i);
					strAtcIndex			= WI.fillTextValue("atc_index"+i);
			
					
					pstmnt.setString(1, strTin);
					pstmnt.setString(2, strClassification);
					pstmnt.setString(3, strLname);
					pstmnt.setString(4, strFname);
					pstmnt.setString(5, strMname);
					pstmnt.setString(6, strAtcIndex);
					
					pstmnt.executeUpdate();
				}
			}
		}catch(SQLException sqlE) {
		strErrMsg = "Error in Connection. Please try again.";
		String strErrorToLog = "Error in sql Query : "+strSQLQuery;
		ErrorLog.logError("Error in select query", strErrorToLog, "ReportPayroll",
								"copyTaxPayees(..)");
		sqlE.printStackTrace();
		System.out.println(strSQLQuery);
		dbOP.rollbackOP();
		return false;
	}
		dbOP.commitOP();
		return true;					
	}			


	/**
	* ATC Code Management
	**/
	/**
	* Operation on ATC Code
	* iAction:
	*	0 - delete
	*	1 - create
	*	2 - update
	*	3 - view detail
	*	4 - view all list
	*	5 - view specific details
	**/
	public Vector operateOnATCCode(DBOperation dbOP, int iAction){
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(super.req);

		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		ResultSet rs = null;
		int iRowUpdated = 0;

		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}

		String strAtcIndex = WI.fillTextValue("atc_index");
		String strInfoIndex = WI.fillTextValue("info_index");
		if((iAction == 0 || iAction == 2 || iAction == 3) && strInfoIndex.length() == 0) {//info index must..
			strErrMsg = "Reference Index not found";
			return null;
		}
		if((iAction == 0 || iAction == 2 || iAction == 3) && !isIndexValue(strInfoIndex)) {
			strErrMsg = "Reference Index not found";
			return null;
		}
		if(iAction == 5 && !isIndexValue(strAtcIndex)) {
			strErrMsg = "Reference Index not found";
			return null;
		}

		String strATCCode = WI.fillTextValue("atc_code");
    	String strIncomeNat = WI.fillTextValue("inc_nature_index");
    	String strTaxRate = WI.fillTextValue("tax_rate");


		if(iAction == 0) {//delete..
			strSQLQuery = "update pr_atc_list set is_valid = 0, is_del = 1 , last_modified_by = "+ strAuthID +
						  ", last_modified_date = '"+ WI.getTodaysDate()+"' where atc_index = "+ strInfoIndex;

			iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			if (iRowUpdated < 1){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+ strSQLQuery;
				ErrorLog.logError("Error in select query", strErrorToLog, "ReportPayroll", "operateOnATCCode(..)");
		        System.out.println(strSQLQuery);
				return null;
			}
		}

		if(iAction == 1 || iAction == 2){//create or update..
			if(strATCCode.length() == 0){
				strErrMsg = "Please enter ATC Code";
				return null;
			}
			if(strIncomeNat.length() == 0 || !isIndexValue(strIncomeNat)){
				strErrMsg = "Please select the nature of income";
				return null;
			}
			if(Double.parseDouble(strTaxRate) <= 0){
				strErrMsg = "Please enter value higher than zero for tax rate";
				return null;
			}
			if (iAction == 2)
				strSQLQuery = " and atc_index <> "+strInfoIndex;
			else
				strSQLQuery = "";
			strSQLQuery = dbOP.mapOneToOther("pr_atc_list","is_valid","1", "count(*)", " and is_del = 0 and atc_code = '"+ toSQLText(strATCCode)+ "'"+
							strSQLQuery);

			if(Integer.parseInt(strSQLQuery) > 0){
				strErrMsg = "Code is already used. Please Choose another.";
				return null;
			}
			if(iAction == 1){//create..
    			strSQLQuery = "insert into pr_atc_list(atc_code, income_nat_index,  tax_rate, encoded_by, create_date) values( '"
							+ toSQLText(strATCCode) + "', "+ strIncomeNat + ", "+ strTaxRate +", "+ strAuthID +",'"+ WI.getTodaysDate()+ "')";

    			iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			}
			else {//update..
    			strSQLQuery = "update pr_atc_list set atc_code = '"+ toSQLText(strATCCode) + "', "+
							"income_nat_index = "+ strIncomeNat + ", tax_rate = "+ strTaxRate +
							", last_modified_by = "+ strAuthID + ", last_modified_date = '"+WI.getTodaysDate()+"' "+
							"where atc_index = "+ strInfoIndex;

    			iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			}

			if (iRowUpdated < 1){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+ strSQLQuery;
				ErrorLog.logError("Error in select query", strErrorToLog, "ReportPayroll", "operateOnATCCode(..)");
		        System.out.println(strSQLQuery);
				return null;
			}


		}

		if(iAction == 3 || iAction == 4 || iAction == 5){//view..
			strSQLQuery = "select atc_index, atc_code, pr_atc_list.income_nat_index, tax_rate, "+
				" income_nature "+
				" from pr_atc_list "+
				" join pr_preload_inc_nature on (pr_atc_list.income_nat_index = pr_preload_inc_nature.income_nat_index) "+
				" where is_valid = 1 and is_del = 0";
			if(iAction == 3)
				strSQLQuery += " and atc_index = "+ strInfoIndex;
			if(iAction == 5)
				strSQLQuery += " and atc_index = "+ strAtcIndex;

			try{
				rs = dbOP.executeQuery(strSQLQuery);

				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
				}
				rs.close();

				if(vRetResult == null || vRetResult.size() == 0){
					strErrMsg = "No Result found";
					return null;
				}
			}
			catch (SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+ strSQLQuery;
				ErrorLog.logError("Error in select query", strErrorToLog, "ReportPayroll", "operateOnATCCode(..)");

				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}

		}
		return vRetResult;
	}



	/**
	* summary of employee with tax status
	**/
	public Vector searchTaxStatusSummary(DBOperation dbOP){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		ResultSet rs  = null;
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");

		String strSQLQuery = null;
		String strCon = null;
		String strUserIndex = null;
		if(req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") ==0 )
			defSearchSize = 0;

		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";


		String[] astrFieldName =  {"tax_status", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = {WI.fillTextValue("tax_status"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index")};
		String[] astrCon = {"=","=","="};

		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"),WI.fillTextValue("sort_by3_con")};
		boolean[] abolIsString = {true,false,false};//says if query is string, treat it as string

		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

		if(WI.fillTextValue("dept_filter").length() > 0)
			strCon += " and department.d_name like '"+toSQLText(WI.fillTextValue("dept_filter"))+"%' ";

		PreparedStatement pstmntDep = null;
		PreparedStatement pstmntAmount = null;
		double dMainExempt = 0d;
		double dDepAmount = 0d;
		double dDepExempt = 0d;
		double dTotalExempt = 0d;
		int iDependents = 0;
		int iMaxDep = 0;
		try{
			strSQLQuery = "select amount from pr_tax_exemption_amt where is_valid = 1 and is_del = 0 "+
							" and tax_status = ?";
			pstmntAmount = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select count(info_index) from hr_info_sp_child where is_valid = 1 "+
				" and is_del = 0 and is_eligible_tax_exempt = 1 and user_index = ?";

			pstmntDep = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select amount, max_no from pr_tax_exemption_amt where is_valid = 1 "+
				" and is_del = 0 and tax_status = 10 "+
				" and ((validity_date_fr <='"+WI.getTodaysDate()+"'"+
		    	" and validity_date_to is null) or "+
		  	    "(validity_date_fr <='"+WI.getTodaysDate()+"' and validity_date_to >= '"+WI.getTodaysDate()+"')) "+
				" order by validity_date_fr desc";
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				dDepAmount = rs.getDouble(1);
				iMaxDep = rs.getInt(2);
			}
			rs.close();

			strSQLQuery = "select user_table.user_index, id_number, user_table.fname, user_table.mname, "+
				" lname, tax_status, null, null, tin, d_code "+
				" from user_table "+
				" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
				" left join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) "+
				" left join college on (info_faculty_basic.c_index = college.c_index) "+
				" left join department on (info_faculty_basic.d_index = department.d_index) "+
				" where user_table.is_valid = 1 and user_table.is_del = 0 "+strCon;

			if (WI.fillTextValue("inc_resigned").length() == 0)
				strSQLQuery += " and (expire_date is null or expire_date >= '"+ WI.getTodaysDate()+"') ";
			strSQLQuery += super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
			vRetResult = this.executeQuery(strSQLQuery, 10, dbOP, strJumpTo,defSearchSize);

			if (vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No Records Found";
				return null;
			}
			for(int i = 0; i < vRetResult.size(); i += 10){
				iDependents = 0;
				dMainExempt = 0d;
				dDepExempt = 0d;

				strUserIndex = (String)vRetResult.elementAt(i);
				pstmntAmount.setString(1,(String)vRetResult.elementAt(i + 5));
				rs = pstmntAmount.executeQuery();
				if(rs.next())
					dMainExempt = rs.getDouble(1);
				rs.close();

				pstmntDep.setString(1,strUserIndex);
				rs = pstmntDep.executeQuery();
				if(rs.next())
					iDependents = rs.getInt(1);
				rs.close();
				if(iDependents > iMaxDep)
					iDependents = iMaxDep;
				if(iDependents > 0)
					dDepExempt = iDependents * dDepAmount;
				else
					dDepExempt = 0d;
				dTotalExempt = (dDepExempt + dMainExempt);

				vRetResult.setElementAt(Integer.toString(iDependents),i+6);
				vRetResult.setElementAt(CommonUtil.formatFloat(dTotalExempt,2),i+7);
			}
			return vRetResult;
		}
		catch (SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+ strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll", "searchTaxStatusSummary(..)");

			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}


	}


	//employee income for the year (YTD)
	public Vector generateEmpTaxYTD(DBOperation dbOP){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}

		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);

		String strSQLQuery = null;
        String strYearOf = WI.fillTextValue("year_of");
		if(!isIndexValue(strYearOf)) {
			strErrMsg = "Invalid year.";
			return null;
		}
		if(WI.fillTextValue("team_index").length() > 0 && !isIndexValue(WI.fillTextValue("team_index"))) {
			strErrMsg = "Invalid team.";
			return null;
		}

		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strCon = null;
		String strSortCon = null;

		if(req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") ==0 )
			defSearchSize = 0;

		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";

		String[] astrFieldName =  {"tax_status", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = {WI.fillTextValue("tax_status"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index")};
		String[] astrCon = {"=","=","="};
		boolean[] abolIsString = {false,false,false};//says if query is string, treat it as string

		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		if(WI.fillTextValue("dept_filter").length() > 0)
			strCon += " and department.d_name like '"+toSQLText(WI.fillTextValue("dept_filter"))+"%' ";

		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"),WI.fillTextValue("sort_by3_con")};

		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);

		if(strSortCon.length() == 0)
			strSortCon = " order by lname ";

        strSQLQuery = "select pr_edtr_salary.user_index, id_number, user_table.fname, user_table.mname, "+
			" lname, sum(tax_deduction), c_name, d_name from pr_edtr_salary "+
			" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index)"+
			" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index)"+
			" join user_table on (pr_edtr_salary.user_index = user_table.user_index)"+
			" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)"+
			" join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) "+
			" left join college on (info_faculty_basic.c_index = college.c_index)"+
			" left join department on (info_faculty_basic.d_index = department.d_index)"+
			" where user_table.is_valid = 1 and user_table.is_del = 0 and year_of = "+
			strYearOf+ strCon;

		if (WI.fillTextValue("inc_resigned").length() == 0)
			strSQLQuery += " and (expire_date is null or expire_date >= '"+ WI.getTodaysDate()+"') ";

		if (WI.fillTextValue("team_index").length() > 0)
			strSQLQuery = strSQLQuery + " and exists(select * from ac_tun_team_member where is_valid = 1 " +
				"    and member_index = user_table.user_index "+
				"    and team_index = "+ WI.fillTextValue("team_index") + " )";

		strSQLQuery += " group by pr_edtr_salary.user_index, user_table.fname, user_table.mname, "+
			" lname, c_name, d_name, id_number "+ strSortCon;

		try{
			vRetResult = this.executeQuery(strSQLQuery, 8, dbOP, strJumpTo,defSearchSize);
			if (vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No records found";
				return null;
			}

			//by default, get value of previous job.
			strSQLQuery = "select tax_withheld from pr_prev_sal_detail "+
			 				" where is_valid = 1 and year_of = "+strYearOf+
							" and user_index = ? ";
			PreparedStatement pstTaxWithheld = dbOP.getPreparedStatement(strSQLQuery);
			String strEmpIndex = null;
			double dTemp = 0d;
			String strTemp = null;
			ResultSet rs = null;
			for(int i = 0; i < vRetResult.size(); i += 8){
				strEmpIndex = (String)vRetResult.elementAt(i);
				strTemp = (String)vRetResult.elementAt(i+5);
				dTemp = Double.parseDouble(strTemp);

				pstTaxWithheld.setString(1,strEmpIndex);
				rs = pstTaxWithheld.executeQuery();
				if(rs.next())
					dTemp += rs.getDouble(1);

				rs.close();

				vRetResult.setElementAt(CommonUtil.formatFloat(dTemp,2),i+5);
			}
		}
		catch (SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+ strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll", "GenerateEmpTaxYTD(..)");

			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		return vRetResult;
	}

	/**
	* Salary Masterlist
	**/
	public Vector generateMasterlist(DBOperation dbOP){
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		WebInterface WI = new WebInterface(super.req);
        String strSQLQuery = null;
        String strCon = null;

        String strSalDateFr = null;
        String strSalDateTo = null;

		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if(strSalPeriodIndex.length() == 0 || !isIndexValue(strSalPeriodIndex))
			return null;

		if(req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") ==0 )
			defSearchSize = 0;

		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";

		String[] astrFieldName =  {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX","salary_period"};
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index"),
								   WI.fillTextValue("salary_period")};
		String strEmpCatg = WI.fillTextValue("employee_category");
		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if(strEmpCatg.equals("1"))
			strEmpCatg  = " and teaching_staff = 1 ";
		else
			strEmpCatg  = " and (teaching_staff = 0 or teaching_staff = 2) ";


		String[] astrCon = {"=","=","=","="};
		boolean[] abolIsString = {false,false,false,false};//says if query is string, treat it as string

		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

        strSQLQuery = "select SAL_PERIOD_FR, SAL_PERIOD_TO from PR_EDTR_SAL_PERIOD "+
					  " where SAL_PERIOD_INDEX= "+strSalPeriodIndex;

		try{
			rs=dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				strSalDateFr = ConversionTable.convertMMDDYYYY(rs.getDate(1));
				strSalDateTo = ConversionTable.convertMMDDYYYY(rs.getDate(2));
			}
			rs.close();
          	strSQLQuery="select id_number, fname, mname, lname, salary, period_rate, cola_amt, "+
						" total_deduction, adjustment_amt, ot_amt, total_incentive_amt, "+
						" adhoc_bonus, night_diff_amt, holiday_pay_amt, addl_resp_amt, honorarium, "+
						" addl_payment_amt, faculty_salary, faculty_absence from user_table "+
						" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)"+
						" join pr_salary_main on (user_table.user_index = pr_salary_main.user_index) "+
						" join pr_edtr_manual on (user_table.user_index = pr_edtr_manual.user_index) "+
						" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
						" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
						" where pr_edtr_manual.IS_VALID = 1 and pr_edtr_manual.IS_DEL = 0 and SALARY > 0 "+
						" and user_table.is_valid = 1 and user_table.is_del = 0 "+strCon+strEmpCatg+
						" and pr_edtr_manual.SAL_PERIOD_INDEX = "+strSalPeriodIndex +" and pr_salary_main.is_del = 0 "+
						" and ((pr_salary_main.VALIDITY_DATE_FR <='"+strSalDateFr+"'"+
						" and pr_salary_main.VALIDITY_DATE_TO is null) "+
						"  or (pr_salary_main.VALIDITY_DATE_FR <='"+strSalDateFr+"' and pr_salary_main.VALIDITY_DATE_TO >='"+strSalDateTo+"'))"+
						" order by lname,fname asc";
			vRetResult = this.executeQuery(strSQLQuery, 19, dbOP, strJumpTo,defSearchSize);

			if (vRetResult != null && vRetResult.size()!= 0)
				return vRetResult;

			strErrMsg = "No records found";
			return null;
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+ strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll", "searchBankAccntSummary(..)");

			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}

	}

	private boolean isIndexValue(String strVal) {
		if(strVal == null || strVal.length() == 0)
			return false;
		for(int i = 0; i < strVal.length(); ++i) {
			char c = strVal.charAt(i);
			if(c < '0' || c > '9')
				return false;
		}
		return true;
	}

	private String toSQLText(String strVal) {
		if(strVal == null)
			return null;
		return strVal.replace("'", "''");
	}


/**
 * Builds payroll reports: salary periods, employee step-increment lists, and salary grade step
 * operations.
 */
	


	/**
	 gets the salary periods (from and to dates) of the given month and year
	*/
	public Vector getSalaryPeriod(DBOperation dbOP)
	{
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(this.req);
		ResultSet rs = null;
		PreparedStatement pstSelect = null;
		String strSQLQuery = null;
		String strSalaryType = WI.fillTextValue("salary_period");
		String strMonthOf  = WI.getStrValue(WI.fillTextValue("month_of"),"0");
		String strYearOf = WI.getStrValue(WI.fillTextValue("year_of"),"0");
		
	
		if(strSalaryType.length() > 0)
		{
			if(strSalaryType.equals("1"))
				strSQLQuery  = " and is_valid = 0 ";
			else if(strSalaryType.equals("2"))
				strSQLQuery  = " and is_valid = 1 and sal_period < 5 ";
			else
				strSQLQuery  = " and is_valid = 1 and sal_period = 5 ";			
		}
		if(strSQLQuery == null)//no salary type filter
			strSQLQuery = "";
		
		strSQLQuery = "select sal_period_fr, sal_period_to from pr_edtr_sal_period where is_del = 0 "+
			" and month_of = ? and year_of = ?"+strSQLQuery;
		
		try
		{
			pstSelect = dbOP.getPreparedStatement(strSQLQuery);
			pstSelect.setString(1, strMonthOf);
			pstSelect.setString(2, strYearOf);
			rs = pstSelect.executeQuery();
			while(rs.next())
			{
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(1)));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
			}
			rs.close();
			return vRetResult;
		}
		catch (SQLException sqlE)
		{
			this.strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
				strErrorToLog,"ReportPayroll","searchBankAccntSummary(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);	
		}
		return null;	
	
	}
	
	public Vector getEmplistStepInc(DBOperation dbOP) {
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			this.strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		Vector vRetResult = new Vector();
		Vector vTemp = new Vector();
		WebInterface WI = new WebInterface(this.req);
		ResultSet rs = null, rsGrade = null;
		String strSQLQuery = null;
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strCon = null;
		//get the condition to be included with ConstructSearch.
		String[] astrFieldName = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index")};
		String[] astrCon = {"=", "=", "="};
		boolean[] abolIsString = new boolean[]{false,false,false};
		strCon =  super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

		PreparedStatement pstUpdateLOS = null;
		PreparedStatement pstSelectGrade = null;
		PreparedStatement pstSelectStep = null;
		String strEmpIndex = null;
		String strLOS = null, strDOE = null;
		String strStep = WI.fillTextValue("step");
		String strIncDate = WI.fillTextValue("increment_date");
		String strSQLDateInc = null;
		String strSortCon = null;
		java.util.Date odIncDate = null, dDoe = null;
		java.util.Calendar calTemp = java.util.Calendar.getInstance();
		int iDuration = 0, iUnit = 0;
		int[] aiDateIndex = {8};
		int iConSetting = 0;
		int iSalGrade = 0, isVerified = 0, iEmplistIndex = 0;

		if(strIncDate.length() == 0){
			this.strErrMsg = "Date for Increment not found";
			return null;
		}

		//parse the increment date
		odIncDate = ConversionTable.convertMMDDYYYYToDate(strIncDate);
		strSQLDateInc = ConversionTable.convertTOSQLDateFormat(strIncDate);
		
//if here for printing, display all records.
		if(WI.fillTextValue("print_page").length() > 0)
			this.defSearchSize = 0;//display all records.

		//create a unique temporary table for the employee list
		CreateTable CT = new CreateTable();
		String strTempTable =CT.createUniqueTable(dbOP, "(user_index int, id_number nvarchar(32), fname nvarchar(64), mname nvarchar(32), "+
				" lname nvarchar(32), c_index int, d_index int, doe smalldatetime, pt_ft tinyint, "+
				" service_length nvarchar(32), included tinyint, salary_grade tinyint, "+
				" is_verified tinyint, inc_emplist_index int)");
		if(strTempTable == null){
			this.strErrMsg = "Error in Creating Temporary Table";
			return null;
		}

		try {//get the duration setting of the step
			strSQLQuery = "select duration_val, duration_unit, con_setting from pr_step_inc_mgmt  where (step = ? "+
					" or step is null) and effective_date <= ? "+
					" and is_valid = 1 and is_del = 0 order by effective_date desc";
			pstSelectStep = dbOP.getPreparedStatement(strSQLQuery);
			pstSelectStep.setString(1, strStep);
			pstSelectStep.setString(2, strSQLDateInc);
			rs = pstSelectStep.executeQuery();
			if(rs.next()) {
				iDuration = rs.getInt(1);
				iUnit = rs.getInt(2);
				iConSetting = rs.getInt(3); 
			}
			rs.close();
			
			if(iDuration <= 0){
				this.strErrMsg = "Duration error. Please check the duration value of the step.";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			
			if(iConSetting == 0)//if setup is set from 1st step
				iDuration = (Integer.parseInt(strStep) -1) * iDuration;

			strSQLQuery = "insert into "+strTempTable+" select user_table.user_index, id_number, fname, mname, lname, c_index, d_index, "+
					" doe, pt_ft, null, null, null, null, null from user_table "+
					" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
					" where user_table.is_valid = 1 and user_table.is_del = 0 and info_faculty_basic.is_valid = 1 "+strCon;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			strSQLQuery = "update "+strTempTable+" set service_length = ?, salary_grade= ?, included = ?, "+
					" is_verified = ?, inc_emplist_index = ? where user_index = ?";
			pstUpdateLOS = dbOP.getPreparedStatement(strSQLQuery);

//get previous salary grade.
strSQLQuery = "select salary_grade, is_verified, inc_emplist_index from pr_step_emplist "+
	" where is_valid = 1 and is_del = 0 and user_index = ? order by increment_date desc";
pstSelectGrade = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select user_index, doe from "+strTempTable;
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())
			{
				strEmpIndex = rs.getString(1);
				iSalGrade = 1; isVerified = 2; iEmplistIndex = 0;
				strDOE = ConversionTable.convertMMDDYYYY(rs.getDate(2));
				dDoe = ConversionTable.convertMMDDYYYYToDate(strDOE);

//get previous salary grade
pstSelectGrade.setString(1, strEmpIndex);
rsGrade = pstSelectGrade.executeQuery();
if(rsGrade.next()){
	iSalGrade = rsGrade.getInt(1);
	isVerified = rsGrade.getInt(2);
	iEmplistIndex = rsGrade.getInt(3);
}
rsGrade.close();
				//calculate all doe with iDuration
				calTemp.setTime(dDoe);
				if(iUnit == 3)//year
					calTemp.add(java.util.Calendar.YEAR, iDuration);
				if(iUnit == 2)//month
					calTemp.add(java.util.Calendar.MONTH, iDuration);
				if(iUnit == 1)//week
					calTemp.add(java.util.Calendar.YEAR, iDuration/52);
				if(iUnit == 0)//day
					calTemp.add(java.util.Calendar.DAY_OF_MONTH, iDuration);

				strLOS = ConversionTable.differenceInYearMonthDays(odIncDate, dDoe, 0);//get length of service

				pstUpdateLOS.setString(1, strLOS);
				pstUpdateLOS.setInt(2, iSalGrade);
				pstUpdateLOS.setInt(4, isVerified);
				pstUpdateLOS.setInt(5, iEmplistIndex);
				pstUpdateLOS.setString(6, strEmpIndex);
				strDOE = ConversionTable.convertMMDDYYYY(calTemp.getTime());
				if(ConversionTable.compareDate(strIncDate, strDOE) > -1)
					pstUpdateLOS.setString(3,"1");
				else
					pstUpdateLOS.setString(3,"0");

				if(pstUpdateLOS.executeUpdate() < 1)
					throw new SQLException();
			}
			rs.close();
			
		//construct the sort condition
		  String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),WI.fillTextValue("sort_by3")};
		  String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"),WI.fillTextValue("sort_by3_con")};
		  strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		  if(strSortCon.length() == 0)
			strSortCon = " order by lname ";

			//get all records with included = 1.
			strSQLQuery = "select user_index, id_number, fname, mname, lname, c_index, d_index, doe, pt_ft, "+
					" service_length, salary_grade, is_verified, inc_emplist_index from "+strTempTable+" where included = 1 "+strSortCon;
			vRetResult = executeQuery(strSQLQuery, 13, dbOP, strJumpTo, this.defSearchSize, aiDateIndex);
			if(vRetResult == null || vRetResult.size() == 0){
				this.strErrMsg = "No records found";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}

		}
		catch (SQLException sqlE){
			this.strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
				strErrorToLog,"ReportPayroll","getEmpListStepInc(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strTempTable);
			return null;
		}
		CT.dropUniqueTable(dbOP, strTempTable);
		return vRetResult;
	}

	//param :  0 = delete info from list, 1 = insert into pr_step_emplist, 5 = close previous salary, insert a new salary and set the record verified.
	public Vector operateOnEmpSalGradeStep(DBOperation dbOP, int iAction){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			this.strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		WebInterface WI = new WebInterface(this.req);
		String strSQLQuery = null;
		String strSalGrade = WI.fillTextValue("sal_grade");
strSalGrade = WI.fillTextValue(strSalGrade); //sal_grade actual value is in hidden field
		String strStep = WI.fillTextValue("step");
		String strSQLIncDate = WI.fillTextValue("increment_date");
		String strEmpIndex = WI.fillTextValue("emp_index");
		String strIndex = WI.fillTextValue("emplist_index");

		strSQLIncDate = ConversionTable.convertTOSQLDateFormat(strSQLIncDate);
		if(strSQLIncDate == null || strSQLIncDate.length() == 0){
			this.strErrMsg = "Invalid increment date";
			return null;
		}

		if(iAction == 0 || iAction == 5){//delete or update salary
			dbOP.forceAutoCommitToFalse();
		}
		else if(iAction == 1){ //insert info into table
			try{
			//insert into pr_step_emplist.
			strSQLQuery = "insert into pr_step_emplist(user_index, salary_grade, cur_step, "+
					" increment_date,  create_date, encoded_by) values (?, ?, ?, ?,'"+WI.getTodaysDate()+"', "+strAuthID+")";
				pstmt = dbOP.getPreparedStatement(strSQLQuery);
				pstmt.setString(1, strEmpIndex);
				pstmt.setString(2, strSalGrade);
				pstmt.setString(3, strStep);
				pstmt.setString(4, strSQLIncDate);
				if(pstmt.executeUpdate() < 1)
					throw new SQLException();

			}
			catch (SQLException sqlE)
			{
				this.strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
					strErrorToLog,"ReportPayroll","operateOnEmpSalGradeStep(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
			return new Vector();
		}
		else //other actions
			return vRetResult;		

		//0 = mark the record as deleted, 5 = update salary and set the record verified
		String strSalIndex = null, strSalary = null, strSalaryType = null, strDailySal = null, strHourlySal = null;
		String strBank = null, strAccountNo = null, strATM = null;
		double dNewSalary = 0d;
		int iRowUpdated = 0;
		java.util.Date odDateTo = null;
		java.util.Calendar calTemp = java.util.Calendar.getInstance();
		String strSalDateTo = null;

		try
		{
			if(iAction == 5) {
				if(strStep == null || !strStep.matches("\\d+")){
					this.strErrMsg = "Invalid step";
					dbOP.forceAutoCommitToTrue();
					return null;
				}

				strSQLQuery = "select salary_index, salary_amt, salary_period, daily_sal, hourly_sal, "+
						" bank_index, bank_account, is_atm from pr_salary_main where user_index = ? "+
						" and is_del = 0 "+
						" and ((pr_salary_main.VALIDITY_DATE_FR <= ? and pr_salary_main.VALIDITY_DATE_TO is null) "+
						"  or (pr_salary_main.VALIDITY_DATE_FR <= ? and pr_salary_main.VALIDITY_DATE_TO >= ?))";
				pstmt = dbOP.getPreparedStatement(strSQLQuery);
				pstmt.setString(1, strEmpIndex);
				pstmt.setString(2, strSQLIncDate);
				pstmt.setString(3, strSQLIncDate);
				pstmt.setString(4, strSQLIncDate);
				rs = pstmt.executeQuery();
				if(rs.next()) {
					strSalIndex = rs.getString(1);
					strSalary = rs.getString(2);
					strSalaryType = rs.getString(3);
					strDailySal = rs.getString(4);
					strHourlySal = rs.getString(5);
					strBank = rs.getString(6);
					strAccountNo = rs.getString(7);
					strATM = rs.getString(8);
				}
				rs.close();

				//get new salary.
				strSQLQuery = "select step"+strStep+" from pr_step_increment where salary_grade = ? "+
						" and effective_date <= ? "+
						" and is_valid = 1 and is_del = 0 order by effective_date desc";
				pstmt = dbOP.getPreparedStatement(strSQLQuery);
				pstmt.setString(1, strSalGrade);
				pstmt.setString(2, strSQLIncDate);
				rs = pstmt.executeQuery();
				if(rs.next())
					dNewSalary = rs.getDouble(1);
				rs.close();

				if(strSalary == null) strSalary = "0";
				if(dNewSalary == 0d){
					this.strErrMsg = "Please check the current values in the step increment table.";
					dbOP.forceAutoCommitToTrue();
					return null;
				}
				if(dNewSalary < Double.parseDouble(strSalary)){
					this.strErrMsg = "Error Saving. The new salary would be lesser than the previous salary";
					dbOP.forceAutoCommitToTrue();
					return null;
				}

				if(strSalIndex == null || strSalaryType == null){//insert new info ....
					strSQLQuery = "insert into pr_salary_main (user_index, salary_amt, salary_period, "+
							" validity_date_fr, create_date, encoded_by) values (?,"+dNewSalary+", 2, "+
							"?, '"+WI.getTodaysDate()+"', "+strAuthID+")";

					pstmt = dbOP.getPreparedStatement(strSQLQuery);
					pstmt.setString(1, strEmpIndex);
					pstmt.setString(2, strSQLIncDate);
					iRowUpdated = pstmt.executeUpdate();
						if(iRowUpdated < 1)
							throw new SQLException();					
				}
				else{//close off current salary and insert new.

					odDateTo = ConversionTable.convertMMDDYYYYToDate(WI.fillTextValue("increment_date"));
					calTemp.setTime(odDateTo);
					calTemp.add(java.util.Calendar.DAY_OF_MONTH, -1);
					strSalDateTo = ConversionTable.convertTOSQLDateFormat(calTemp.getTime());

					if(strSalDateTo == null || strSalDateTo.length() == 0)
						return null;

					strSQLQuery = "update pr_salary_main set  daily_sal = "+strDailySal+", hourly_sal = "+
						strHourlySal+", bank_index = "+strBank+", bank_account = "+
						WI.getInsertValueForDB(strAccountNo, true, null)+", is_atm = "+strATM+", "+
						" validity_date_to = '"+strSalDateTo+"', last_modified_date = '"+WI.getTodaysDate()+
						"', last_modified_by = "+strAuthID+" where salary_index = "+strSalIndex;

					iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
					if(iRowUpdated < 1)
						throw new SQLException();

					strSQLQuery = "insert into pr_salary_main (user_index, salary_amt, salary_period, "+
							" validity_date_fr, create_date, encoded_by, bank_index, bank_account, is_atm) values (?,"+dNewSalary+", "+strSalaryType+", "+
							"?, '"+WI.getTodaysDate()+"', "+strAuthID+", ?, ?, ?)";

					pstmt = dbOP.getPreparedStatement(strSQLQuery);
					pstmt.setString(1, strEmpIndex);
					pstmt.setString(2, strSQLIncDate);
					pstmt.setString(3, strBank);
					pstmt.setString(4, strAccountNo);
					pstmt.setString(5, strATM);
					iRowUpdated = pstmt.executeUpdate();
					if(iRowUpdated < 1)
						throw new SQLException();
				}

			}

			if(iAction == 0)//mark as deleted.
				strSQLQuery = "update pr_step_emplist set is_valid = 0, is_del = 1 ";
			else //set verified
				strSQLQuery = "update pr_step_emplist set is_verified = 1, "+
						" cur_step = ?";

			
				strSQLQuery += ", last_modified_by = "+strAuthID+", last_modified_date = '"+WI.getTodaysDate()+
						"' where inc_emplist_index = ?";

			pstmt = dbOP.getPreparedStatement(strSQLQuery);
			int iParam = 1;
			if(iAction != 0)
				pstmt.setString(iParam++, strStep);
			pstmt.setString(iParam, strIndex);
			iRowUpdated = pstmt.executeUpdate();
			if(iRowUpdated < 1)
				throw new SQLException();
		}
		catch (SQLException sqlE)
		{
			this.strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
				strErrorToLog,"ReportPayroll","operateOnEmpSalGradeStep(..)");
			sqlE.printStackTrace();
			dbOP.rollbackOP();
			System.out.println(strSQLQuery);
			return null;
		}
		dbOP.commitOP();
		dbOP.forceAutoCommitToTrue();
		return vRetResult;

	}
	
	//gets period of a step increment.
	public Vector getPeriodStepIncrements(DBOperation dbOP) {
		return getPeriodStepIncrements(dbOP, null);
	}
	
	


	
	/**
	 * Builds the step-increment report for the requested period: runs the main query,
	 * then fills in each row with the latest increment, salary and longevity figures.
	 * @param dbOP database connection
	 * @param strIncIndex increment list index to report on; if empty, the period and filters are used
	 * @return rows of 26 columns each, or null on error or when nothing is found
	 */
	public Vector getPeriodStepIncrements(DBOperation dbOP,
			String strIncIndex) {
	// A session with userIndex is required. Without it, the method sets an error and returns null.
	String strAuthID = (String)req.getSession(false).getAttribute("userIndex");

	if(strAuthID == null) {
		strErrMsg = "You are logged out by system. Please login again.";
		return null;
	}

	Vector vRetResult = new Vector();
	java.sql.ResultSet rs = null;
	WebInterface WI = new WebInterface(req);
	Calendar calTemp = Calendar.getInstance();
	String strSQLQuery = null;
	// The page offset defaults to 0 and is paged by defSearchSize rows.
	String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
	String strCon = null;
	String strDateCon = null;
	String strLastIncDate = null;
	int iEOM = 0;
	// year_of and month_of must be numeric. Otherwise parseInt throws NumberFormatException out of
	// this method.
	int iYearOf = Integer.parseInt(WI.fillTextValue("year_of"));
	int iMonthOf = Integer.parseInt(WI.fillTextValue("month_of"));
	int iIncDate = 0;
	int iIncMonth = 0;
	int iYearLong = 0;
	double dLongevityPer = 0d;
	int[] aiDateIndex = {16};


	String[] astrFieldName = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX",

		"info_faculty_basic.D_INDEX"};

	String[] astrFieldValue = {WI.fillTextValue("pt_ft"),WI.fillTextValue("c_index"),

		WI.fillTextValue("d_index")};

	String[] astrCon = {"=","=","="};

	boolean[] abolIsString = {false, false, false};

		//these filters are put into the query text unquoted, so only whole numbers are accepted.
		for(int iField = 0; iField < astrFieldValue.length; ++iField) {
			if(astrFieldValue[iField] != null && astrFieldValue[iField].length() > 0 &&
				!astrFieldValue[iField].matches("-?\\d+")) {
				strErrMsg = "Invalid search filter.";
				return null;
			}
		}

		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);


	calTemp.set(Calendar.YEAR, iYearOf);

	calTemp.set(Calendar.MONTH, iMonthOf);

	iEOM = calTemp.getActualMaximum(Calendar.DATE);

	// The period is the whole calendar month. month_of is zero-based, as Calendar uses, so 1 is
	// written as month 2, from day 1 to iEOM (28 or 29).
	strDateCon = new StringBuffer().append(" and (increment_date").append(" >= '").

		append(iYearOf).append("-").append(iMonthOf+1).append("-1'").

		append(" and increment_date").append(" <= '").append(iYearOf).append("-").

		append(iMonthOf+1).append("-").append(iEOM).append("') ").toString();

	PreparedStatement pstGetSalary = null;

	PreparedStatement pstGetLastInc = null;

	PreparedStatement pstGetPrevSal = null;

		try {

			strSQLQuery = "select salary_amt from pr_salary_main where user_index = ? and is_del = 0  and validity_date_fr = ? order by validity_date_fr desc";

			pstGetSalary = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select salary_amt from pr_salary_main where user_index = ? and is_del = 0  and validity_date_fr < ? order by validity_date_fr desc";

			pstGetPrevSal = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = new StringBuffer().

		append("select increment_date, salary_grade, cur_step, (select datediff(month, doe, increment_date) from info_faculty_basic where user_index = pr_step_emplist.user_index)").

		append(" from pr_step_emplist ").

		append(" where user_index = ? and is_valid = 1 and is_verified = 1 ").

		append(strDateCon).append(" order by increment_date desc").

		toString();

			pstGetLastInc = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery	 =	" select user_table.user_index, info_faculty_basic.c_index, info_faculty_basic.d_index, "+
	" id_number, fname, mname, lname, d_name, c_name, emp_type_name, null, null, null, "+


	" null, null, null, inc_emplist_index, hr_employment_type.emp_type_index, null, null, "+


	" null, null, null, null, null, null from hr_employment_type "+


	" join info_faculty_basic on (hr_employment_type.emp_type_index = info_faculty_basic.emp_type_index) "+


	" join user_table on (info_faculty_basic.user_index = user_table.user_index) "+


	" join pr_step_emplist on (user_table.user_index = pr_step_emplist.user_index) "+


	" left join department on (info_faculty_basic.d_index = department.d_index) "+


	" left join college on (info_faculty_basic.c_index = college.c_index) "+


	" where is_verified = 1 ";


			// A given increment index replaces both the period and the college, department and
			// type filters.
			if(strIncIndex != null && strIncIndex.length() > 0) {

				//the index is put into the query text, so only a whole number is accepted.
				if(!strIncIndex.matches("-?\\d+")) {
					strErrMsg = "Invalid increment index.";
					return null;
				}

				strSQLQuery =  strSQLQuery + " and inc_emplist_index = "+strIncIndex;

			}
			else

				strSQLQuery = strSQLQuery + strDateCon + strCon;

			strSQLQuery = strSQLQuery + " group by user_table.user_index, id_number, fname, mname, lname, "+


	" d_name, c_name, info_faculty_basic.c_index, info_faculty_basic.d_index,  emp_type_name, "+


	" inc_emplist_index, hr_employment_type.emp_type_index  order by c_name, d_name, lname";


		vRetResult = this.executeQuery(strSQLQuery,26,dbOP,strJumpTo,defSearchSize,aiDateIndex);

		if (vRetResult == null || vRetResult.size() == 0) {

			strErrMsg = "No records found";
			return null;
		}


		// Each row is 26 columns, matching the select list and the count given to executeQuery.
		// Empty slots are filled here: 10 new salary, 11 increment date, 12 previous salary, 13 to
		// 15 day, month and longevity figures, 18 day before increment, 19 years, 20 grade, 21
		// step.
		for(int i = 0; i < vRetResult.size(); i += 26){

			//a missing college index becomes 0; with a college set, the department is cleared.

			if(vRetResult.elementAt(i + 1) == null)

				vRetResult.setElementAt("0", i + 1);


			if(!((String)vRetResult.elementAt(i + 1)).equals("0"))

				vRetResult.setElementAt(null, i + 2);


			//get salary grade and cur step

			pstGetLastInc.setString(1, (String)vRetResult.elementAt(i));

			// Reset for every row so the salary lookups never reuse the previous employee's
			// increment date.
			strLastIncDate = "";

			rs = pstGetLastInc.executeQuery();

			// Results are newest first, so only the latest verified increment in the period is
			// used.
			if(rs.next()) {

				vRetResult.setElementAt(Integer.toString(rs.getInt(2)), i+20);

				vRetResult.setElementAt(Integer.toString(rs.getInt(3)), i+21);



				calTemp.setTime(rs.getDate(1));

				strLastIncDate = ConversionTable.convertMMDDYYYY(rs.getDate(1));

				iIncDate = calTemp.get(Calendar.DATE);

				iIncMonth = calTemp.get(Calendar.MONTH);

				//compute longevity: whole years from the hire date (doe) to the increment.

				iYearLong = rs.getInt(4) / 12;


				// Stores the full year count before it is cut to whole five-year blocks.
				vRetResult.setElementAt(Integer.toString(iYearLong), i+19);

				iYearLong = iYearLong / 5;

				dLongevityPer = iYearLong * 0.05;

				// Moves back one day. Column 18 gets the day before the increment.
				calTemp.add(Calendar.DAY_OF_YEAR, -1);

				vRetResult.setElementAt(strLastIncDate, i+11);



				vRetResult.setElementAt(Integer.toString(iEOM - iIncDate),i+13);

				// This is 0 when the increment falls in the reported month.
				vRetResult.setElementAt(Integer.toString(iMonthOf - iIncMonth),i+14);

				vRetResult.setElementAt(CommonUtil.formatFloat(dLongevityPer, true),i+15);

				vRetResult.setElementAt(ConversionTable.convertMMDDYYYY(calTemp.getTime()), i+18);

			}

			rs.close();



			//get previous salary.

			pstGetPrevSal.setString(1, (String)vRetResult.elementAt(i));

			// Previous salary is the newest one valid strictly before the increment date.
			pstGetPrevSal.setString(2, ConversionTable.convertTOSQLDateFormat(strLastIncDate));

			rs = pstGetPrevSal.executeQuery();

			if(rs.next()) {

				vRetResult.setElementAt(CommonUtil.formatFloat(rs.getString(1), true), i+12);

			}

			rs.close();



			//get current / New Salary

			pstGetSalary.setString(1, (String)vRetResult.elementAt(i));

			// New salary must start exactly on the increment date.
			pstGetSalary.setString(2, ConversionTable.convertTOSQLDateFormat(strLastIncDate));

			rs = pstGetSalary.executeQuery();

			if(rs.next()) {

				vRetResult.setElementAt(CommonUtil.formatFloat(rs.getString(1), true), i+10);

			}

			rs.close();

		}

		}
		catch(SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,"ReportPayroll","getPeriodStepIncrements(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		return vRetResult;
	}


}
