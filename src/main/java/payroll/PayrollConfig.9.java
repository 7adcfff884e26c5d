package payroll;

import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PayrollConfig extends ConstructSearch {

    private String strErrMsg;

    /**
     * iAction 1 rebuilds the employee list for one bonus and returns an empty Vector on success.
     * Any other value runs a paged employee search. Every failure returns null and sets strErrMsg.
     */
    public Vector OperateOnBonusEmpList(DBOperation dbOP, HttpServletRequest req, int iAction)
    {
        //iAction 0 = search employee.
        //        1 = process employee list of bonus.

        String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
        // The logged-in user index is also written as encoded_by on each inserted row.
        if(strAuthID == null) {
            this.strErrMsg = "You are already logged out. Please login again.";
            return null;
        }

        WebInterface WI = new WebInterface(req);
        Vector vRetResult = new Vector();
        String strSQLQuery = null;
        Vector vBonus   = null;
        java.sql.ResultSet rs = null;

        Vector vEmpList = new Vector();
        Vector vAddlItems = new Vector();//triples: salary type, item (0 benefit, 1 incentive), benefit index

        String strInfoIndex = WI.fillTextValue("info_index");
        // Processing requires info_index; a search does not.
        if (iAction == 1 && strInfoIndex.length() ==0){
            this.strErrMsg = "Reference index not found";
            return null;
        }

        // An empty or "0" jumpto value is treated as page 1.
        String strJumpTo     = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
        if(strJumpTo.compareTo("0") == 0) {strJumpTo = "1";}

        String strEmpCatg = WI.fillTextValue("employee_category");

        String strEmpIndex   = WI.fillTextValue("emp_id");
        String strEmpStatus  = WI.fillTextValue("pt_ft");
        String strCollege    = WI.fillTextValue("c_index");
        String strDepartment = WI.fillTextValue("d_index");
        String strBonusIndex = null;
        // The ID typed in the UI is mapped to a user_index. An ID that cannot be mapped stops the
        // call.
        if (strEmpIndex.length() > 0){
            strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
            if (strEmpIndex == null || strEmpIndex.length() == 0){
                this.strErrMsg = "Employee ID not found";
                return null;
            }
        }
        String strProcedure = null;
        String strAmount = null, strMonthFr = null, strMonthTo = null,
            strOperator1 = null, strVal1 = null, strVal2 = null, strYearOf = null;
        // In processing mode, the filters stored on the bonus record replace the ones from the
        // request. The element positions used here must match the layout that
        // operateOnAddlMonthPay returns.
        if(iAction == 1) {
            vBonus = new PRAddlPay().operateOnAddlMonthPay(dbOP, req, 3);
            if (vBonus == null || vBonus.size() <= 0){
                this.strErrMsg = "Bonus detail not found";
                return null;
            }
            strBonusIndex = (String)vBonus.elementAt(0);
            strEmpIndex   = WI.getStrValue((String)vBonus.elementAt(13), "");
            strEmpCatg    = WI.getStrValue((String)vBonus.elementAt(14), "");
            strEmpStatus  = WI.getStrValue((String)vBonus.elementAt(15), "");
            strCollege    = WI.getStrValue((String)vBonus.elementAt(22), "");
            strDepartment = WI.getStrValue((String)vBonus.elementAt(23), "");

            strProcedure = WI.getStrValue((String)vBonus.elementAt(2),"");
            strMonthFr   = WI.getStrValue((String)vBonus.elementAt(3),"");
            strMonthTo   = WI.getStrValue((String)vBonus.elementAt(4),"");
            // A missing year becomes "0", so the year filters still form valid SQL.
            strYearOf    = WI.getStrValue((String)vBonus.elementAt(5),"0");

            strAmount    = WI.getStrValue((String)vBonus.elementAt(9),"");
            strOperator1 = WI.getStrValue((String)vBonus.elementAt(10),"");
            strVal1      = WI.getStrValue((String)vBonus.elementAt(11),"");
            strVal2      = WI.getStrValue((String)vBonus.elementAt(12),"");
        }

        String strCon = null;

        String[] astrFieldName = {"user_table.user_index",
                                    "info_faculty_basic.pt_ft",
                                    "info_faculty_basic.c_index",
                                    "info_faculty_basic.d_index",
                                    "teaching_staff"};
        String[] astrFieldValue = {strEmpIndex,
                            strEmpStatus,
                            strCollege,
                            strDepartment,
                            strEmpCatg};

        String[] astrCon = {"=","=", "=", "=", "="};
        boolean[] abolIsString = {false, false, false, false,false};

        // Every filter goes into the condition unquoted (abolIsString is all false), so each one
        // must be a whole number or empty.
        for (int i = 0; i < astrFieldValue.length; ++i) {
            if (!isNumericOrEmpty(astrFieldValue[i])) {
                this.strErrMsg = "Invalid search condition.";
                return null;
            }
        }

        strCon = super.constructCondition(astrFieldName, astrFieldValue,
                        astrCon, abolIsString);
     try{
        if (iAction == 1){
             boolean bolGross = false, bolNet = false, bolBasic = false;


            double dSalary    = 0d;
            double dTotalAddlPay = 0d;

            double dOTAmt = 0d;
            double dFacultySal = 0d;
            int iRowUpdated = 0;

            // Autocommit is off, so the delete and every insert commit together, and the catch
            // block can roll all of them back.
            dbOP.forceAutoCommitToFalse();
            // Only rows that have not been released and not been modified are rebuilt. Released or
            // edited rows are kept as they are.
            strSQLQuery = "delete from pr_add_month_emp_list where pay_index = "+strBonusIndex+
                    " and date_release is null and last_mod_date is null";
            iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
            if (iRowUpdated < 0){
                throw new SQLException();
            }

            // The not-exists check skips employees who still have a row for this bonus (released
            // or modified rows kept by the delete above), so they never get a second row.
            strSQLQuery = 	"select distinct user_table.user_index from user_table "+
								" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
							" where info_faculty_basic.is_del = 0 and user_table.is_valid = 1 "+
								" and user_table.is_del = 0 "+strCon+
							" and not exists(select user_index from pr_add_month_emp_list "+
							"    where pay_index = "+strBonusIndex+")" ;

            rs = dbOP.executeQuery(strSQLQuery);
            while (rs.next()){
                vEmpList.addElement(rs.getString(1));
            }
            rs.close();
            if (strProcedure == null)
                return null;
            strSQLQuery = "select SALARY_TYPE, ITEM, BENEFIT_INDEX from PR_ADD_MONTH_PMT_COMP "+
                " where is_valid = 1 and is_del = 0 and year = "+strYearOf+
                " and pay_index = "+strBonusIndex;
            rs = dbOP.executeQuery(strSQLQuery);
            while (rs.next()){
                vAddlItems.addElement(rs.getString(1));
                vAddlItems.addElement(rs.getString(2));
                vAddlItems.addElement(rs.getString(3));
            }
            rs.close();
            //salary type 1 = gross, 2 = net, anything else = basic
            if (vAddlItems != null && vAddlItems.size() == 3){
                if (((String)vAddlItems.elementAt(0)).equals("1"))
                    bolGross = true;
                else if (((String)vAddlItems.elementAt(0)).equals("2"))
                    bolNet = true;
                else
                    bolBasic = true;
            }
            else
                bolBasic = true;

            java.sql.PreparedStatement pstSumAmount = null;
            java.sql.PreparedStatement pstIncentive = null;
            java.sql.PreparedStatement pstBenefit =null;
            java.sql.PreparedStatement pstInsert = null;

            strSQLQuery = "select sum(period_rate), sum(gross_salary), sum(salary), sum(ot_amt), "+
            " sum(faculty_salary)"+
            " from pr_edtr_manual "+
            " join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
            " join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
            " where pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0 "+
            "  and (month_of between "+strMonthFr+" and "+strMonthTo+")"+
            " and year_of = "+strYearOf+" and pr_edtr_manual.user_index = ?";
            pstSumAmount = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "insert into pr_add_month_emp_list(user_index, pay_index, amount, amount_ded, "+
			 " create_date, encoded_by) values (?, "+strBonusIndex+",? , 0, '"+
			 WI.getTodaysDate()+"', "+strAuthID+")";
			pstInsert = dbOP.getPreparedStatement(strSQLQuery);


            strSQLQuery = "select i_amount from pr_edtr_salary_incentive "+
            " join pr_edtr_salary on (pr_edtr_salary_incentive.salary_index = pr_edtr_salary.salary_index) "+
            " where pr_edtr_salary.user_index = ? and benefit_index = ?";
            pstIncentive = dbOP.getPreparedStatement(strSQLQuery);

            strSQLQuery = "select ded_amount from pr_edtr_salary  join pr_edtr_salary_othcon "+
                          "on (pr_edtr_salary.salary_index = pr_edtr_salary_othcon.salary_index) "+
                          " where pr_edtr_salary.user_index = ? and benefit_index = ? ";
            pstBenefit = dbOP.getPreparedStatement(strSQLQuery);

            double dBenefitTotal = 0d, dIncentiveTotal = 0d;
            double dVal1 = 0d, dVal2 = 0d;
            for (int iMain = 0; iMain < vEmpList.size(); ++iMain){
                strEmpIndex = (String)vEmpList.elementAt(iMain);
                // Procedure "0" pays the same fixed amount to every employee, with commas removed
                // first, so "1,500.00" becomes 1500.0.
                if (strProcedure.equals("0")){
                    strAmount = ConversionTable.replaceString(strAmount,",","");
                    strAmount = WI.getStrValue(strAmount, "0");
                    dTotalAddlPay = Double.parseDouble(strAmount);
                }
                else{
                    pstSumAmount.setString(1,strEmpIndex);
                    rs = pstSumAmount.executeQuery();
                    if (rs.next()){
                        if (bolGross)
                            dSalary = rs.getDouble(2);
                        else if (bolNet)
                            dSalary = rs.getDouble(3);
                        else if (bolBasic)
                            dSalary = rs.getDouble(1);

                        dOTAmt = rs.getDouble(4);
                        dFacultySal = rs.getDouble(5);
                    }
                    rs.close();

                    dBenefitTotal = 0;
                    dIncentiveTotal = 0;

                    // Item "1" adds the employee's incentive amount and item "0" adds a benefit
                    // deduction amount. Rows with a null item are skipped.
                    if (bolBasic && vAddlItems != null && vAddlItems.size() > 0){
                        for(int i=0; i < vAddlItems.size(); i+=3){
                            if (vAddlItems.elementAt(i+1) != null){
                            if (((String)vAddlItems.elementAt(i+1)).equals("1")){
                                pstIncentive.setString(1,strEmpIndex);
                                pstIncentive.setString(2,(String)vAddlItems.elementAt(i+2));
                                rs = pstIncentive.executeQuery();
                                if (rs.next()){
                                    dIncentiveTotal += rs.getDouble(1);
                                }
                                rs.close();
                            }
                            else if (((String)vAddlItems.elementAt(i+1)).equals("0")){
                                pstBenefit.setString(1,strEmpIndex);
                                pstBenefit.setString(2,(String)vAddlItems.elementAt(i+2));
                                rs = pstBenefit.executeQuery();
                                if (rs.next()){
                                    dBenefitTotal += rs.getDouble(1);
                                }
                                rs.close();
                            }
                            }
                        }
                    }

                    // Worked example: salary 10000, OT 500, faculty 0, benefits and incentives 0
                    // gives 10500; operator "0" with value1 12 gives 875; value2 100 then gives
                    // 975.
                    dTotalAddlPay = dSalary + dOTAmt +dBenefitTotal + dIncentiveTotal + dFacultySal;
                    strVal1 = ConversionTable.replaceString(strVal1,",","");
                    dVal1 = Double.parseDouble(strVal1);
                    // Operator "0" divides by value1 and any other operator multiplies by it.
                    // Value2 is always added afterwards.
                    if (strOperator1.equals("0"))
                        dTotalAddlPay /= dVal1;
                    else
                        dTotalAddlPay *= dVal1;

                    if (strVal2 != null && strVal2.length() > 0){
                        strVal2 = ConversionTable.replaceString(strVal2,",","");
                        dVal2 = Double.parseDouble(strVal2);
                        dTotalAddlPay += dVal2;
                    }
                }

                // Employees whose total is zero or negative get no row.
                if (dTotalAddlPay > 0d){
                    pstInsert.setString(1, strEmpIndex);
                    pstInsert.setString(2, Double.toString(dTotalAddlPay));
                   pstInsert.executeUpdate();
                }
            }
            dbOP.commitOP();
            // An empty Vector, as opposed to null, tells the caller that processing succeeded.
            return new Vector();
        }
        strSQLQuery = "select distinct user_table.user_index, id_number, fname, mname, lname, "+
            " info_faculty_basic.pt_ft, teaching_staff "+
            " from user_table "+
            " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
            " where info_faculty_basic.is_del = 0 "+
            " and user_table.is_valid = 1 and user_table.is_del = 0"+strCon;
        // Each record has 7 fields in select order, and the page is chosen by strJumpTo.
        vRetResult = this.executeQuery(strSQLQuery,7, dbOP, strJumpTo, 0);
        if(vRetResult == null || vRetResult.size() == 0) {
            this.strErrMsg = "No records found";
            return null;
        }
      }catch(java.sql.SQLException sqlE) {
        this.strErrMsg = "Error in Connection. Please try again.";
        String strErrorToLog = "Error in sql Query : "+strSQLQuery;
        ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "PayrollConfig", "searchAddlPay(..)");
        sqlE.printStackTrace();
System.out.println(strSQLQuery);
        // This undoes the delete and any inserts already made in processing mode.
        dbOP.rollbackOP();
        return null;
      }
        dbOP.commitOP();
        return vRetResult;
    }

    /**
     * Null or blank means no filter. Surrounding spaces are ignored, so " 12 " passes, while "12a"
     * or any number outside the long range fails.
     */
    private boolean isNumericOrEmpty(String strValue) {
        if (strValue == null || strValue.trim().length() == 0)
            return true;
        try {
            Long.parseLong(strValue.trim());
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

}
