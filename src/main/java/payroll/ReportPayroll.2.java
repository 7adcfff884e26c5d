package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class ReportPayroll extends ConstructSearch {
    public int defSearchSize = 15;
    
    
    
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
            strPtFt = dbOP.mapOneToOther("user_status", "status", "Contractual", "status_index", "");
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
            strPtFt = " and status_index = "+strPtFt;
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
						 " join pr_salary_main on (user_table.USER_INDEX = pr_salary_main.USER_INDEX) "+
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

    
    
    
}
