package payroll;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Payroll configuration operations. On any failure a message is left in strErrMsg and the method
 * returns null or false.
 */
public class PayrollConfig extends ConstructSearch {
    private String strErrMsg;

    /**
     * iAction - 
     * 0 - delete allowance setting
     * 1 - add allowance setting
     * 2 - edit allowance setting
     * 3 - get allowance setting information
     * */
    public Vector operateOnAllowanceSetting(DBOperation dbOP, HttpServletRequest request, int iAction) {
        String strSQLQuery = null;

        ResultSet rs = null;

        Vector vRetResult = new Vector();

        WebInterface WI = new WebInterface(request);

        // The session's userIndex is the acting user. It is written into the audit columns, so a
        // missing value ends the request as logged out.
        String strAuthID = (String) request.getSession(false).getAttribute("userIndex");
        if (strAuthID == null) {
            strErrMsg = "You are already logged out. Please login again.";

            return null;
        }

        //read here something is required or not. 
        String strInfoIndex = WI.fillTextValue("info_index");
        // Delete, edit and single fetch all address one row by info_index. The emptiness test must
        // come first because isNumericOrEmpty accepts an empty string.
        if ((iAction == 0 || iAction == 2 || iAction == 3) && strInfoIndex.length() == 0) {
            strErrMsg = "Unable to find COLA information index. Please try again.";

            return null;
        }
        // The index is spliced unquoted into the SQL text, so it must parse as a number.
        if ((iAction == 0 || iAction == 2 || iAction == 3) && !isNumericOrEmpty(strInfoIndex)) {
            strErrMsg = "Unable to find COLA information index. Please try again.";

            return null;
        }

        if (iAction == 0) {
            // Delete is a soft delete: the row stays and is only flagged is_valid = 0, is_del = 1.
            strSQLQuery = "update pr_allowance_setting set  last_modified_date = '" + WI.getTodaysDate()
                    + "', last_modified_by = " + strAuthID
                    + ", is_valid = 0,is_del=1 where cola_set_index = " + strInfoIndex;

            // Fewer than one updated row means no row carries that index, and this is treated as a
            // failure.
            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
                strErrMsg = "Error in connection. Please try again.";

                String strErrorToLog = "Error in sql Query : " + strSQLQuery;

                ErrorLog.logError("Error SQL Query", strErrorToLog, "PayrollConfig",
                        "operateOnAllowanceSetting(..)");

                System.out.println(strSQLQuery);

                return null;
            }

            return vRetResult;
        } else if (iAction == 3 || iAction == 4) {

            strSQLQuery = "select cola_set_index, pr_allowance_setting.cola_ecola_index,"
                    + " pr_allowance_setting.date_from, pr_allowance_setting.date_to, "
                    + " id_number, emp_category, emp_status, load_hour_con, load_hour_fr, "
                    + " load_hour_to, load_unit_con, load_unit_fr, load_unit_to, "
                    + " rate_per_day_con, rate_per_day_fr, rate_per_day_to, fname, mname, "
                    + " lname, allowance_name, sub_type, sub_code, subject.sub_index "
                    + " from pr_allowance_setting"
                    + " join pr_cola_ecola on (pr_allowance_setting.cola_ecola_index = pr_cola_ecola.cola_ecola_index)"
                    + " left join subject on (pr_allowance_setting.sub_index = subject.sub_index)"                            
                    + " left join user_table on (pr_allowance_setting.user_index = user_table.user_index)"
                    + " where pr_allowance_setting.is_valid = 1 and pr_allowance_setting.is_del = 0";

            if (iAction == 3) {
                strSQLQuery += " and cola_set_index = " + strInfoIndex;
            }

            strSQLQuery += " order by pr_allowance_setting.DATE_FROM ";

            try {
                rs = dbOP.executeQuery(strSQLQuery);
                // Each row adds 21 elements in this order: index, allowance index, date from, date
                // to, name, category, status, hour operator/from/to, unit operator/from/to, rate
                // operator/from/to, id number, allowance name, sub type, sub code, sub index.
                // Readers step through the Vector by 21.
                while (rs.next()) {
                    vRetResult.addElement(rs.getString(1));
                    vRetResult.addElement(rs.getString(2));
                    // The single fetch uses date format 1 and the list uses format 6, so the two
                    // actions give different date strings.
                    if (iAction != 3) {
                        vRetResult.addElement(WI.formatDate(rs.getDate(3), 6));
                        // A null date_to is an open-ended period. A null element is still added so
                        // the 21-element stride holds.
                        if (rs.getDate(4) != null) {
                            vRetResult.addElement(WI.formatDate(rs.getDate(4), 6));
                        } else {
                            vRetResult.addElement(null);
                        }
                    } else {
                        vRetResult.addElement(WI.formatDate(rs.getDate(3), 1));
                        if (rs.getDate(4) != null) {
                            vRetResult.addElement(WI.formatDate(rs.getDate(4), 1));
                        } else {
                            vRetResult.addElement(null);
                        }
                    }

                    vRetResult.addElement(WebInterface.formatName(rs.getString(17),
                            rs.getString(18), rs.getString(19), 8));

                    vRetResult.addElement(rs.getString(6));
                    vRetResult.addElement(rs.getString(7));

                    vRetResult.addElement(rs.getString(8));
                    vRetResult.addElement(rs.getString(9));
                    vRetResult.addElement(rs.getString(10));

                    vRetResult.addElement(rs.getString(11));
                    vRetResult.addElement(rs.getString(12));
                    vRetResult.addElement(rs.getString(13));

                    vRetResult.addElement(rs.getString(14));
                    vRetResult.addElement(rs.getString(15));
                    vRetResult.addElement(rs.getString(16));

                    vRetResult.addElement(rs.getString(5));
                    vRetResult.addElement(rs.getString(20));
                    vRetResult.addElement(rs.getString(21));
                    vRetResult.addElement(rs.getString(22));
                    vRetResult.addElement(rs.getString(23));
                }

                rs.close();

                // No matching rows gives null with a message, not an empty Vector.
                if (vRetResult == null || vRetResult.size() == 0) {
                    strErrMsg = " No record of variable allowances entry";

                    return null;
                }
            } catch (SQLException sqlE) {
                strErrMsg = "Error in connection. Please try again.";

                String strErrorToLog = "Error in sql Query : " + strSQLQuery;

                ErrorLog.logError("Error SQL Query", strErrorToLog, "PayrollConfig",
                        "operateOnAllowanceSetting(..)");

                System.out.println(strSQLQuery);
                sqlE.printStackTrace();

                return null;
            }
        } else { //ADD and EDIT

            String strDateFrom = WI.fillTextValue("date_from");
            String strDateTo = WI.fillTextValue("date_to");
            String strColaIndex = WI.fillTextValue("cola_ecola_index");
            String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
            String strEmpCatg = WI.fillTextValue("employee_category");
            String strEmpStatus = WI.fillTextValue("pt_ft");

            String strLoadHourCon = WI.fillTextValue("load_hour_con");
            String strLoadHourFr = WI.fillTextValue("load_hour");
            String strLoadHourTo = WI.fillTextValue("load_hour_to");

            String strLoadUnitCon = WI.fillTextValue("load_unit_con");
            String strLoadUnitFr = WI.fillTextValue("load_unit");
            String strLoadUnitTo = WI.fillTextValue("load_unit_to");

            String strRateCon = WI.fillTextValue("rate_con");
            String strRateFr = WI.fillTextValue("rate");
            String strRateTo = WI.fillTextValue("rate_to");
            
            String strSubject = WI.fillTextValue("sub_index");
            
            if (strDateFrom.length() == 0) {
                strErrMsg = "Date of effectivity required.";
                return null;
            }
            if (strDateTo.length() != 0) {
                // date_to must fall strictly after date_from; equal dates are rejected too.
                if (ConversionTable.compareDate(strDateFrom, strDateTo) >= 0) {
                    strErrMsg = " End of effectivity should be before date of effectivity ";
                    return null;
                } else {
                    // The dates are quoted here so they go into the SQL as literals.
                    strDateTo = "'" + ConversionTable.convertTOSQLDateFormat(strDateTo)
                            + "'";
                }
            } else {
                // Left null so that concatenation writes the text null, which stores SQL NULL.
                strDateTo = null;
            }

            strDateFrom = "'" + ConversionTable.convertTOSQLDateFormat(strDateFrom)
                    + "'";

            if (strColaIndex.length() == 0) {
                strErrMsg = "Please select allowance";
                return null;
            }

            // Without a subject, a null from value also clears its operator, so no operator is
            // stored without a bound.
            if(strSubject.length() == 0){
                strLoadHourFr = WI.getStrValue(strLoadHourFr, null);
                strLoadHourTo = WI.getStrValue(strLoadHourTo, null);
                if(strLoadHourFr == null)
                    strLoadHourCon = null;

                strLoadUnitFr = WI.getStrValue(strLoadUnitFr, null);
                strLoadUnitTo = WI.getStrValue(strLoadUnitTo, null);
                if(strLoadUnitFr == null)
                    strLoadUnitCon = null;

                strRateFr = WI.getStrValue(strRateFr, null);
                strRateTo = WI.getStrValue(strRateTo, null);
                if(strRateFr == null)
                    strRateCon = null;

                // A non-empty emp_id that maps to no user index is rejected, not stored as a null
                // user.
                if (WI.fillTextValue("emp_id").length() > 0 && strEmpIndex == null) {
                	strErrMsg = "Employee ID not Found";
                    return null;
                }
                // Operator "0" needs a to value whenever a from value is given.
                if (strLoadHourCon != null && strLoadHourCon.equals("0")) {
                    if (strLoadHourFr.length() > 0 && strLoadHourTo.length() == 0) {
                        strErrMsg = "Please enter load hour to value";
                        return null;
                    }
                }
                if (strLoadUnitCon != null && strLoadUnitCon.equals("0")) {
                    if (strLoadUnitFr.length() > 0 && strLoadUnitTo.length() == 0) {
                        strErrMsg = "Please enter load unit to value";
                        return null;
                    }
                }
                if (strRateCon != null && strRateCon.equals("0")) {
                    if (strRateFr.length() > 0 && strRateTo.length() == 0) {
                        strErrMsg = "Please enter rate to value";
                        return null;
                    }
                }
            }
            // Every value here goes unquoted into the SQL, so each must be numeric. Null or blank
            // values pass and are written as null.
            if (!isNumericOrEmpty(strColaIndex) || !isNumericOrEmpty(strSubject)
                    || !isNumericOrEmpty(strEmpCatg) || !isNumericOrEmpty(strEmpStatus)
                    || !isNumericOrEmpty(strLoadHourCon) || !isNumericOrEmpty(strLoadHourFr)
                    || !isNumericOrEmpty(strLoadHourTo) || !isNumericOrEmpty(strLoadUnitCon)
                    || !isNumericOrEmpty(strLoadUnitFr) || !isNumericOrEmpty(strLoadUnitTo)
                    || !isNumericOrEmpty(strRateCon) || !isNumericOrEmpty(strRateFr)
                    || !isNumericOrEmpty(strRateTo)) {
                strErrMsg = "Invalid value found. Please check the entries.";
                return null;
            }
            //do a check here. there can be no overlapping of dates and no two allowance for the same
            //allowance, if they want to add other conditions, edit first the condition. 
            strSQLQuery = "";
            // A bounded period conflicts when its start or end lies inside an existing period, or
            // when an existing period starts strictly inside it. Example: existing Jan 1–Jan 31
            // and new Jan 15–Feb 15 match on the start clause.
            if (strDateTo != null) {
                strSQLQuery = " and ((" + strDateFrom + ">= date_from and "
                        + strDateFrom + " <= date_to) or ("
                        + strDateTo + " >= date_from  and "
                        + strDateTo + "<= date_to)  or (date_from > " + strDateFrom
                        + " and date_from < " + strDateTo + ")) and is_valid = 1" + strSQLQuery;
            } else {
                // An open-ended period conflicts when its start lies in a closed period, or when
                // an open period starts on or before it.
                strSQLQuery = " and ((" + strDateFrom + ">= date_from and "
                        + strDateFrom + " <= date_to) or (date_from <= " + strDateFrom + " and date_to is null)) and is_valid = 1" + strSQLQuery;
            }

            // A subject-based setting is matched by subject alone. The employee is dropped so it
            // is neither checked nor stored.
            if(strSubject.length() > 0) {
                strEmpIndex = null;
                strSQLQuery = strSQLQuery+" and sub_index = "+strSubject;
            }

            // Edit leaves its own row out, so a record never conflicts with itself.
            if (iAction == 2) {
                strSQLQuery += " and cola_set_index <> " + strInfoIndex;
            }
            strSQLQuery += " and cola_ecola_index = " + strColaIndex;
            if (strEmpIndex != null) {
                strSQLQuery += " and user_index = " + strEmpIndex;
            }

            // The check covers undeleted rows for the same allowance plus the conditions built
            // above. A non-null result is taken as a conflicting row.
            strSQLQuery = dbOP.mapOneToOther("pr_allowance_setting", "is_del", "0",
                    "cola_set_index", strSQLQuery);
            if (strSQLQuery != null) {
                strErrMsg = "Allowance for the date(s) have been set already. Please edit from list below";

                return null;
            }

            //clear the conditions if emp index is not null and a subject is set
            if (strEmpIndex != null && strSubject.length() > 0) {
                strLoadHourFr = null;
                strLoadHourTo = null;
                strLoadHourCon = null;
                strLoadUnitFr = null;
                strLoadUnitTo = null;
                strLoadUnitCon = null;
                strRateFr = null;
                strRateTo = null;
                strRateCon = null;
                strEmpCatg = null;
                strEmpStatus = null;
            }

            strSubject = WI.getInsertValueForDB(strSubject,false,null);

            try {
                if (iAction == 1) {
                    strSQLQuery = "insert into pr_allowance_setting"
                            + " (cola_ecola_index, date_from, date_to, "
                            + " user_index, emp_category, emp_status, load_hour_con, load_hour_fr, "
                            + " load_hour_to, load_unit_con, load_unit_fr, load_unit_to, "
                            + " rate_per_day_con, rate_per_day_fr, rate_per_day_to, encoded_by, create_date, sub_index)"
                            + " VALUES ("
                            + strColaIndex
                            + ", " + strDateFrom + ", " + strDateTo
                            + ", " + strEmpIndex
                            + ", " + strEmpCatg + ", " + strEmpStatus
                            + ", " + strLoadHourCon + ", " + strLoadHourFr
                            + ", " + strLoadHourTo + ", " + strLoadUnitCon
                            + ", " + strLoadUnitFr + ", " + strLoadUnitTo
                            + ", " + strRateCon + ", " + strRateFr + ", " + strRateTo
                            + "," + strAuthID
                            + ",' " + WI.getTodaysDate() + "', "+strSubject+")";
                } else {
                    strSQLQuery = "update pr_allowance_setting set date_from = "
                            + strDateFrom + ", "
                            + "date_to = " + strDateTo + ", "
                            + "user_index = " + strEmpIndex + ", "
                            + "emp_category = " + strEmpCatg + ", "
                            + "emp_status = " + strEmpStatus + ", "
                            + "load_hour_con = " + strLoadHourCon + ", "
                            + "load_hour_fr = " + strLoadHourFr + ", "
                            + "load_hour_to = " + strLoadHourTo + ", "
                            + "load_unit_con = " + strLoadUnitCon + ", "
                            + "load_unit_fr = " + strLoadUnitFr + ", "
                            + "load_unit_to = " + strLoadUnitTo + ", "
                            + "rate_per_day_con = " + strRateCon + ", "
                            + "rate_per_day_fr = " + strRateFr + ", "
                            + "rate_per_day_to = " + strRateTo + ", "
                            + "sub_index = " + strSubject + ", "
                            + "last_modified_date =' " + WI.getTodaysDate() + "', "
                            + "last_modified_by = " + strAuthID
                            + " where cola_set_index = " + strInfoIndex;
                }

                // Fewer than one affected row is treated as a failure and handled by the catch
                // below.
                if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
                    throw new SQLException();
                }
            } catch (SQLException sqlE) {
                strErrMsg = "Error in connection. Please try again.";

                String strErrorToLog = "Error in sql Query : " + strSQLQuery;

                ErrorLog.logError("Error SQL Query", strErrorToLog, "PayrollConfig",
                        "operateOnAllowanceSetting(..)");

                System.out.println(strSQLQuery);
                sqlE.printStackTrace();

                return null;
            }
        }

        return vRetResult;
    }

    /**
     * Copies additional month pay entries from year_from into year_to, skipping pay names already
     * present there. Components are copied only when year_to had no entries beforehand. Returns
     * false with a message if year_to already had entries, even though the main rows were copied.
     */
    public boolean copyAddlMonthPay(DBOperation dbOP, HttpServletRequest request) {
        String strAuthID = (String) request.getSession(false).getAttribute("userIndex");
        if (strAuthID == null) {
            strErrMsg = "You are already logged out. Please login again.";
            return false;
        }

        String strSQLQuery = null;
        WebInterface WI = new WebInterface(request);
        ResultSet rs = null;

        String strYearFr = WI.fillTextValue("year_from");
        String strYearTo = WI.fillTextValue("year_to");

        boolean bolHasItems = false;

        // The length test rejects empty input, which isNumericOrEmpty alone would accept.
        if (strYearTo.length() < 4 || strYearFr.length() < 4
                || !isNumericOrEmpty(strYearTo) || !isNumericOrEmpty(strYearFr)) {
            strErrMsg = "Invalid year entry found";
            return false;
        }

        // The probe runs before the insert, so bolHasItems reflects year_to as it was before
        // copying.
        try {
            // check of target year has entry
            strSQLQuery = "select pay_index from pr_addl_pay_mgmt where is_valid = 1 and is_del = 0 "
                    + "and year = " + strYearTo;

            rs = dbOP.executeQuery(strSQLQuery);
            if (rs.next()) {
                bolHasItems = true;
            }
            rs.close();

            // The not exists match on pay_name keeps a name from appearing twice in the target
            // year.
            strSQLQuery = "insert into pr_addl_pay_mgmt (year, pay_name, procedure_type, amount, "
                    + " eligibility, eligibility_unit, month_fr, month_to, user_index, "
                    + " c_index, d_index, emp_catg, emp_status, operator1, operator1_val, "
                    + " operator2_val, encoded_by, create_date) " + " select " + strYearTo
                    + ", pay_name, procedure_type, amount, eligibility, "
                    + " eligibility_unit, month_fr, month_to, user_index, c_index, d_index, "
                    + " emp_catg, emp_status, operator1, operator1_val, operator2_val, "
                    + strAuthID + ", '" + WI.getTodaysDate()
                    + "' from pr_addl_pay_mgmt as TableFr where is_del = 0 and is_valid = 1 " 
                    + " and year = " + strYearFr +" and not exists (select * "
                    + " from pr_addl_pay_mgmt as TableTo where year = "+strYearTo
                    + " and TableFr.pay_name = TableTo.pay_name "
                    + " and is_del = 0 and is_valid = 1)";

            // Only a negative count is a failure; copying zero rows is valid.
            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
                throw new SQLException();
            }
            
            if(!bolHasItems) {                
                // Each copied component takes the pay_index of the same pay name in year_to. This
                // insert must therefore run after the main rows are copied.
                strSQLQuery = 
                    "insert into pr_add_month_pmt_comp (year, salary_type, item, benefit_index, "
                    + " create_date, encoded_by, pay_index) " + " select " + strYearTo
                    + ", salary_type, item, benefit_index, '"+WI.getTodaysDate()+"' ,"
                    +strAuthID+", "                
                    + " (select pay_index from pr_addl_pay_mgmt as T1 where T1.is_valid = 1 "
                    + "  and T1.year= "+strYearTo+" and T1.pay_name=T2.pay_name) "
                    + " from  pr_add_month_pmt_comp as TSub "
                    + " join pr_addl_pay_mgmt as T2 on (T2.pay_index = TSub.pay_index) "
                    + " where TSub.year = "+strYearFr+" and TSub.is_valid = 1 "
                    + " and not exists (select * from pr_add_month_pmt_comp as TInner "
                    + "   where TInner.is_valid = 1 and TInner.year = "+strYearTo+" "
                    + "   and TInner.salary_type = TSub.salary_type and TInner.item = TSub.item "
                    + "   and TInner.benefit_index = TSub.benefit_index)";
                
                if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
                    throw new SQLException();
                }            
            }
        } catch (SQLException sqlE) {
            strErrMsg = "Error in connection. Please try again.";
            String strErrorToLog = "Error in sql Query : " + strSQLQuery;
            ErrorLog.logError("Error SQL Query", strErrorToLog, "PayrollConfig",
                    "copyAddlMonthPay(..)");
            System.out.println(strSQLQuery);
            sqlE.printStackTrace();
            return false;
        }

        // The main rows were already inserted at this point. False here reports that components
        // were skipped, not that nothing happened.
        if(bolHasItems){
            strErrMsg = "Bonus Entries already found. Copied only the main source of income to avoid conflict";
            return false;
        }
        
        return true;
    }

    /**
     * Null or blank counts as valid. BigDecimal accepts signs, decimals and exponents, so "-1.5"
     * and "1e3" both pass.
     */
    private static boolean isNumericOrEmpty(String strVal) {
        if (strVal == null || strVal.trim().length() == 0) {
            return true;
        }
        try {
            new java.math.BigDecimal(strVal.trim());
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }
}
