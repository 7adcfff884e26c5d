/*
 * Backs payroll pages that mark employees for CI work and record manually encoded built-in salary.
 * operateOnWorkType either lists employees, filtered by the pt_ft, college, department, category
 * and CI flag values and paged through the inherited search helper, or writes the is_for_ci flag
 * for the rows ticked on the form. operateOnBuiltInSalary turns hours, minutes, rate, tax and an
 * adjustment into a salary, then stores or reads it in two linked tables. checkIfEmployeeIsCI
 * reports whether one employee's flag is 1. Failures return null or false and leave a message in
 * strErrMsg for getErrMsg to read.
 */
package payroll;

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

/**
 * Extends ConstructSearch to reuse its condition and sort builders and its paged executeQuery; one
 * instance keeps defSearchSize and strErrMsg across calls.
 */
public class PRBuiltInCI extends ConstructSearch {
    /**
     * Rows per page passed to the inherited executeQuery; operateOnWorkType sets it to 0 to show
     * all rows, and since nothing here sets it back, it stays 0 for later calls on the same
     * object.
     */
    public int defSearchSize = 15;
    /**
     * Message from the most recent failed call; successful calls leave it as it was, so it is only
     * meaningful right after a null or false result.
     */
    private String strErrMsg;

    public String getErrMsg() { return strErrMsg;}

    /** Lists employees with their college and department
     * (user index, ID, fname, mname, lname, college, department)
     * using construct Search of parent class, or sets the CI work type
     * of the selected employees.
     *
     * @param req request object should contains emp_id
     * @param iAction 0 = clear the CI flag of the selected employees,
     *                1 = set the work type of the selected employees,
     *                4 = list of employee
     */
    public Vector operateOnWorkType(DBOperation dbOP, HttpServletRequest req,int iAction){
        //get strAuthID;
        String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
        // A missing userIndex ends the call with null before any filter is read or any row is
        // touched.
        if(strAuthID == null) {
            strErrMsg = "You are logged out by system. Please login again.";
            return null;
        }

        Vector vRetResult = new Vector();
        String strSQLQuery = null;

        WebInterface WI = new WebInterface(req);
        String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");

        //show all rows when printing or viewing all
        if(req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") ==0)
            defSearchSize = 0;
        if(WI.fillTextValue("view_all").length() > 0)
            defSearchSize = 0;

        // A jump-to page of 0, or no value at all, becomes 1 so that paging starts at the first
        // page.
        if(strJumpTo.compareTo("0") ==0)
            strJumpTo = "1";

        // Mapped before the emp_id check below; an emp_id that maps to nothing is reported only
        // when emp_id was actually given.
        String strEmpIndex = (String)dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
        String strIsForCI  = WI.fillTextValue("work_type");
        String strEmpCatg = WI.fillTextValue("employee_category");
        // Empty category adds no condition; "1" keeps teaching_staff = 1, and any other value,
        // such as "2", keeps teaching_staff 0 or 2.
        if(strEmpCatg.length() == 0)
            strEmpCatg = "";
        else if(strEmpCatg.equals("1"))
            strEmpCatg = " and teaching_staff = 1 ";
        else
            strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";

        String strCon = null;
        String astrFieldName[] = { "info_faculty_basic.pt_ft ",
                                   "info_faculty_basic.C_INDEX",
                                   "info_faculty_basic.D_INDEX"
                                 };
        String astrFieldValue[] = {WI.fillTextValue("pt_ft"),
                                   WI.fillTextValue("c_index"),
                                   WI.fillTextValue("d_index")
                                 };
        // Every non-empty filter must be a whole number, optionally negative, such as "3" or "-1";
        // "3a" stops the call before any condition text is built, because these values are marked
        // as non-string in abolIsString below.
        for(int i = 0; i < astrFieldValue.length; ++i) {
            if(astrFieldValue[i].length() > 0 && !astrFieldValue[i].matches("-?\\d+")) {
                this.strErrMsg = "Invalid filter value.";
                return null;
            }
        }
        String astrCon[] = {"=","=","="};
        boolean abolIsString[] = {false,false,false};
        strCon = super.constructCondition(astrFieldName,astrFieldValue,astrCon,abolIsString);

        String strSortCon = null;
        String astrSortByFieldName[] = {WI.fillTextValue("sort_by1"),
                                        WI.fillTextValue("sort_by2"),
                                        WI.fillTextValue("sort_by3")};
        String  astrAscDesc [] = { WI.fillTextValue("sort_by1_con"),
                                   WI.fillTextValue("sort_by2_con"),
                                   WI.fillTextValue("sort_by3_con")
                                 };

        strSortCon = super.constructSortByCondition(astrSortByFieldName,astrAscDesc);
        // With no sort fields chosen the list falls back to ordering by last name.
        if(strSortCon.length() == 0)
            strSortCon =" order by lname ";

        if(WI.fillTextValue("emp_id").length() > 0){
            if(strEmpIndex == null || strEmpIndex.length() ==0){
                this.strErrMsg = "Invalid employee ID";
                return null;
            }
            // A given emp_id replaces, rather than extends, the condition built from pt_ft,
            // c_index and d_index, so the single employee is shown regardless of those filters.
            strCon = " and user_table.user_index = "+strEmpIndex;
        }

        if(iAction == 4){
            try{
                // With with_schedule = "1" only employees whose is_for_ci equals work_type are
                // listed, and work_type must then be a whole number; otherwise only employees with
                // is_for_ci 0 or null are listed.
                if(WI.fillTextValue("with_schedule").equals("1")) {
                    if(!strIsForCI.matches("-?\\d+")) {
                        this.strErrMsg = "Invalid work type.";
                        return null;
                    }
                    strCon = strCon + " and is_for_ci = "+ strIsForCI;
                }
                else 
                    strCon = strCon + " and (is_for_ci = 0 or is_for_ci is null)";
                    
                //list the employees matching the filters
                strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, "+
                    "c_name,  d_name from user_table  join info_faculty_basic on "+
                    "(user_table.user_index = info_faculty_basic.user_index)  left join college "+
                    "on (info_faculty_basic.c_index = college.c_index)  left join department on "+
                    "(info_faculty_basic.d_index = department.d_index)  where user_table.is_valid = 1 "+
                    "and user_table.is_del = 0  and (expire_date is null or expire_date >= '"+
                    WI.getTodaysDate()+"')"+strEmpCatg+
                    strCon + strSortCon;

                // The seven selected columns give seven elements per employee in the returned
                // Vector, read one page at a time from strJumpTo with defSearchSize rows.
                vRetResult = this.executeQuery(strSQLQuery,7,dbOP,strJumpTo,defSearchSize);
                // An empty page is treated as a failure, so callers never receive an empty list
                // for action 4.
                if(vRetResult == null || vRetResult.size()==0){
                    strErrMsg = "No result found";
                    return null;
                }
            }
            catch (SQLException sqlE ){
                this.strErrMsg = "Error in Connection. Please try again.";
                String strErrorToLog =  "Error in sql Query : "+ strSQLQuery;
                ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
                                  strErrorToLog,"PRBuiltInCI","operateOnWorkType(..)");
                sqlE.printStackTrace();
                System.out.println(strSQLQuery); 
                return null;
            }
        }
        else if(iAction ==1 || iAction == 0){
            // emp_count must be a whole number; the form's rows are named user_1, save_1 and so
            // on, and the loop below reads indexes 1 up to emp_count minus 1, so emp_count 4
            // covers rows 1 to 3.
            int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
            PreparedStatement pstUpdate = null;

            try{
                if(iAction == 0)
                    strIsForCI = "0";

                strSQLQuery = "update info_faculty_basic set is_for_ci = ?"+
                                " where is_del = 0"+
                                " and user_index = ? ";

                pstUpdate = dbOP.getPreparedStatement(strSQLQuery);
                // The flag is bound once and reused for every row; only the user index changes per
                // row.
                pstUpdate.setString(1,strIsForCI);

                for(int i = 1; i < iMaxItems; ++i){
                    strEmpIndex = WI.fillTextValue("user_"+i);

                    // Only rows whose save_ field was sent are updated; unticked rows keep their
                    // flag.
                    if(WI.fillTextValue("save_"+i).length() ==0)
                        continue;
                    pstUpdate.setString(2,strEmpIndex);
                    pstUpdate.executeUpdate();
                }

            }
            catch (SQLException sqlExp ) {
                this.strErrMsg = "Error in connection. Please try again.";
                String strErrorToLog =  "Error in sql Query : "+ strSQLQuery;
                ErrorLog.logError("Error in SQLQuery",
                                  strErrorToLog,"PRBuiltInCI",
                                  "operateOnWorkType(..)");
                System.out.println(strSQLQuery);
                sqlExp.printStackTrace();
                return null;
            }
        }
        // For actions 0 and 1, and for any other action code, this is an empty but non-null
        // Vector, which callers can read as success.
        return vRetResult;
    }

    /** Adds (1), modifies (2) or views (4) the Built In Salary information manually encoded for the employees.
     **/
    public Vector operateOnBuiltInSalary(DBOperation dbOP, HttpServletRequest req, int iAction){
        //get strAuthID;
        String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
        // The session's userIndex is also written as encoded_by on both salary tables.
        if(strAuthID == null) {
            strErrMsg = "You are logged out by system. Please login again.";
            return null;
        }

        Vector vRetResult = new Vector();
        String strSQLQuery = null;
        WebInterface WI = new WebInterface(req);
        int iTotalMin =0, iHours=0, iMinutes = 0;
        ResultSet rs = null;
        int iManualIndex = 0;
        // A period index that is not all digits returns null without setting strErrMsg.
        String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
        //get sal index.
        if(!strSalPeriodIndex.matches("\\d+"))
            return null;

        String strEmpIndex = (String)dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
        if(strEmpIndex == null){
            this.strErrMsg = "Employee ID : "+WI.fillTextValue("emp_id")+" not found";
            return null;
        }

        String strHoursWork    = WI.fillTextValue("hours_work");
        String strMinsWork     = WI.fillTextValue("minutes_work");
        String strHourlyRate   = WI.fillTextValue("hourly_rate");
        String strTax          = WI.fillTextValue("tax_amount");
        String strInfoIndex    = WI.fillTextValue("info_index");
		String strAdjustAmt    = ConversionTable.replaceString(WI.fillTextValue("adjustment_amt"),",-", "");
        strAdjustAmt    = WI.getStrValue(strAdjustAmt,"0");
		String strAdjusType    = WI.fillTextValue("adjustment_type");
		// Type "1" marks a deduction: an amount of 150 becomes -150 and is later added to the
		// salary, lowering it.
		if(strAdjusType.equals("1"))
			strAdjustAmt = "-"+strAdjustAmt;
		
		// The adjustment is parsed for every action, view included, so a non-numeric amount throws
		// NumberFormatException before any branch runs.
		double dAdjustment = Double.parseDouble(strAdjustAmt);
                    
        // Modify needs the manual_encoding_index of the record being changed, sent as info_index.
        if(iAction == 2 && !strInfoIndex.matches("\\d+")){
            this.strErrMsg="Reference index is not found.";
            return null;
        }

        if(iAction == 1 || iAction ==2){
            double dHoursWorked = 0d, dHourlyRate = 0d, dSalary = 0d,
                   dTax = 0d, dEarnings = 0d;

            dHourlyRate = Double.parseDouble(WI.getStrValue(strHourlyRate,"0"));
            dTax        = Double.parseDouble(WI.getStrValue(strTax,"0"));

            //get total hours and minutes worked
            iHours         = Integer.parseInt(strHoursWork);
            // hours_work and minutes_work must both be whole numbers, otherwise Integer.parseInt
            // throws.
            iMinutes         = Integer.parseInt(strMinsWork);

            //total minutes work
            iTotalMin = (60*iHours)+iMinutes;
            //convert to hours
            dHoursWorked = Double.parseDouble(CommonUtil.formatFloat(iTotalMin/60d,2));
            // Worked example: 7 hours 30 minutes gives 450 minutes and 7.5 hours; at a rate of 100
            // that earns 750, a tax of 50.25 leaves 699.75, and an adjustment of -150 brings the
            // salary to 549.75. A rate of 0, including an empty rate, is refused before any write.
            if(dHourlyRate ==0d){
                this.strErrMsg = "Hourly rate was not set";
                return null;
            }
            dEarnings = dHoursWorked * dHourlyRate;
            //get only first two decimal places
            dEarnings = Double.parseDouble(CommonUtil.formatFloat(dEarnings,2));
            dTax      = Double.parseDouble(CommonUtil.formatFloat(dTax,2));

            //compute for the salary, tax already subtracted;
            dSalary       = dEarnings - dTax;
			// The signed adjustment is applied after tax, so it changes the salary but not
			// period_rate or tax_deduction.
			dSalary += dAdjustment;
            dSalary  = Double.parseDouble(CommonUtil.formatFloat(dSalary,2));


            // Both tables are written in one transaction: a failed statement rolls back through
            // the catch block, and commitOP runs only after every statement has succeeded.
            dbOP.forceAutoCommitToFalse();
            try{
                if(iAction == 1){
                    strSQLQuery = "insert into pr_edtr_manual(sal_period_index, "+
                            "user_index, hour_worked, encoded_by, "+
                            " create_date) values ("+strSalPeriodIndex+", "+
                            strEmpIndex+", "+dHoursWorked+", "+strAuthID+", '"+
                            WI.getTodaysDate()+"')";


                    // A negative result from executeUpdateWithTrans counts as failure and is
                    // turned into an SQLException so the shared catch block rolls back.
                    if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) <0 )
                        throw new SQLException();


                    // The newest manual_encoding_index for this employee is taken as the row just
                    // inserted, and it links the salary row to the hours row.
                    strSQLQuery = "select max(MANUAL_ENCODING_INDEX) FROM pr_edtr_manual "+
                                " where user_index = "+
                                strEmpIndex;



                    rs = dbOP.executeQuery(strSQLQuery);
                    if(rs.next()){
                        iManualIndex = rs.getInt(1);
                    }
                    rs.close();

                    if(iManualIndex == 0)
                        dbOP.rollbackOP();

                    // The salary row stores earnings as period_rate next to the net salary, the
                    // tax and the signed adjustment.
                    strSQLQuery =    "insert into pr_edtr_salary"+
                                        " (user_index, period_rate, salary, tax_deduction, "+
                                        " encoded_by, manual_encoding_index, create_date, adjustment_amt) values ("+
                                        strEmpIndex+", "+dEarnings+", "+
                                        dSalary+", "+dTax+", "+
                                        strAuthID+", "+
                                        iManualIndex+", '"+
                                        WI.getTodaysDate()+"', "+dAdjustment+")";

                    if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) <0 )
                        throw new SQLException();
                }
                else{
                    //update hours worked first..
                    strSQLQuery  = "update pr_edtr_manual set hour_worked = "+dHoursWorked+
                                                " where manual_encoding_index = "+strInfoIndex;

                    // Both updates are keyed by info_index, so the hours row and its salary row
                    // stay paired.
                    if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) <0 )
                        throw new SQLException();

                    // On modify, hours, rate, salary, tax and the adjustment (already in dSalary)
                    // are rewritten.
                    strSQLQuery =    "update pr_edtr_salary set period_rate = "+
                                                dEarnings+", salary = "+
                                                dSalary+", tax_deduction = "+
                                                dTax+", adjustment_amt = "+dAdjustment+
                                                " where manual_encoding_index = "+
                                                strInfoIndex;

                    if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) <0 )
                        throw new SQLException();
                }
               
            }
            catch(SQLException sqle){
                    this.strErrMsg = "Error in connection. Please try again.";
                    String strErrorToLog =  "Error in sql Query : "+ strSQLQuery;
                    ErrorLog.logError("Error SQL Query", strErrorToLog,
                            "payroll.PRBuiltInCI.java", "operateOnBuiltInSalary(..)");
                    sqle.printStackTrace();
                    System.out.println(strSQLQuery);
                    dbOP.rollbackOP();
                    return null;
            }
            dbOP.commitOP();
            // After commit a fresh empty Vector signals success for add and modify.
            vRetResult = new Vector();
        }
        else if(iAction ==4){
            double dTemp = 0d;
            
            // Only valid salary rows for this employee and period are read, each joined to its
            // hours row.
            strSQLQuery = "select pr_edtr_manual.manual_encoding_index, "+
                            "salary_index, sal_period_index, "+ 
                            " hour_worked, salary, tax_deduction, period_rate, adjustment_amt"+
                            " from pr_edtr_manual  join pr_edtr_salary on "+
                            "(pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index)"+
                            "  where pr_edtr_salary.IS_VALID = 1 and "+
                            "pr_edtr_manual.user_index = "+strEmpIndex+
                            " and sal_period_index = "+strSalPeriodIndex;

            try{
                rs = dbOP.executeQuery(strSQLQuery);
                // Only the first matching row is returned, as ten strings: manual index, salary
                // index, period index, decimal hours, salary, tax, earnings, whole hours, minutes
                // and adjustment.
                if(rs.next()){
                   vRetResult.addElement(rs.getString(1)); 
                   vRetResult.addElement(rs.getString(2)); 
                   vRetResult.addElement(rs.getString(3)); 
                   vRetResult.addElement(Double.toString(rs.getDouble(4))); 
                   vRetResult.addElement(rs.getString(5)); 
                   vRetResult.addElement(rs.getString(6)); 
                   vRetResult.addElement(rs.getString(7)); 
                   // Decimal hours are split back for the form: 7.5 gives 7 hours and a fraction
                   // of 0.5, which times 60 is 30 minutes; a stored 7.33 gives a fraction such as
                   // 0.33, which is 19.8 minutes, and the check below rounds that up to 20.
                   iHours = (int)rs.getDouble(4);
                   vRetResult.addElement(Integer.toString(iHours)); 
                   dTemp = rs.getDouble(4) - iHours;
                   dTemp = CommonUtil.formatFloatToCurrency(dTemp,2)*60;
                   iMinutes = (int)dTemp;
                   if(dTemp - iMinutes > 0.5)
                        iMinutes ++;
                   vRetResult.addElement(Integer.toString(iMinutes));
                   vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(8),2));
                }
                rs.close();
                // No matching row returns null without setting strErrMsg.
                if(vRetResult == null || vRetResult.size() == 0)
                    return null;

            }
            catch(SQLException sqle){
                this.strErrMsg = "Error in connection. Please try again.";
                String strErrorToLog =  "Error in sql Query : "+ strSQLQuery;
                ErrorLog.logError("Error SQL Query", strErrorToLog,
                        "payroll.PRBuiltInCI.java", "operateOnBuiltInSalary(..)");
                sqle.printStackTrace();
                System.out.println(strSQLQuery);
                dbOP.rollbackOP();
                return null;
            }

        }
        return vRetResult;
    }

    /** Checks the status of the employee whether he was assigned to be CI
    **/
    public boolean checkIfEmployeeIsCI(DBOperation dbOP, String strEmpIndex){
        String strSQLQuery = null;
        // info_basic is read only to test whether a row exists; a non-deleted row with is_for_ci 1
        // counts as CI.
        strSQLQuery = "select info_basic from info_faculty_basic where is_del = 0 and is_for_ci = 1 "+
                        " and user_index = "+ strEmpIndex;

        strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery,0);
        // A missing or empty result means no such row, so the method answers false and sets the
        // message.
        if(strSQLQuery == null || strSQLQuery.length() == 0){
            this.strErrMsg = "This employee is not set as a CI. ";
            return false;
        }

            return true;
    }

}
