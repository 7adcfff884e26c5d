package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PayrollConfig extends ConstructSearch {
    /**
     * Holds the message for the most recent failure. Every method overwrites it before returning
     * null.
     */
    private String strErrMsg;

    //0 - delete, 1 - add, 2 - edit, 3 - view one info index, 4 - view all
    public Vector operateOnLateConversion(DBOperation dbOP, HttpServletRequest req, int iAction) {
        // Handles late/undertime conversion settings for non-faculty rows. Success returns a
        // Vector, empty except for views. Failure returns null and leaves the reason in strErrMsg.
        String strSQLQuery = null;
        ResultSet rs = null;
        Vector vRetResult = new Vector();
        WebInterface WI = new WebInterface(req);

        String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
        if (strAuthID == null) {
            strErrMsg = "You are already logged out. Please login again.";
            return null;
        }
        String strInfoIndex = WI.fillTextValue("info_index");
        //check if information reference is defined.
        String strLoginLogIndex = (String) req.getSession(false).getAttribute("login_log_index");
        // Delete, edit and view-one need a reference index that is both present and an integer. It
        // is embedded directly into the SQL.
        if ((iAction == 0 || iAction == 2 || iAction == 3) && strInfoIndex.length() == 0) {
            strErrMsg = "Unable to find reference index";
            return null;
        }
        if ((iAction == 0 || iAction == 2 || iAction == 3) && !isIntegerValue(strInfoIndex)) {
            strErrMsg = "Invalid reference index";
            return null;
        }

        // Delete is soft: the row stays and is_valid becomes 0. Every read and duplicate check
        // below filters on is_valid = 1, so deleted rows never come back or block a new entry.
        if (iAction == 0) {
            strSQLQuery = new StringBuffer().append("update pr_late_conversion set last_mod_date = '").append(WI.getTodaysDate())
                    .append("', last_mod_by = ").append(strAuthID).append(", is_valid = 0 ")
                    .append(" where conversion_index = ").append(strInfoIndex).toString();

            if (dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "pr_late_conversion", true) < 1) {
                strErrMsg = "Error in connection. Please try again.";
                String strErrorToLog = (new StringBuffer()).append("Error in sql Query : ").append(strSQLQuery).toString();
                ErrorLog.logError("Error SQL Query", strErrorToLog, "PayrollConfig", "operateOnSemInclusiveDates(..)");
                System.out.println(strSQLQuery);
                return null;
            }
            return vRetResult;
        } else if (iAction == 3 || iAction == 4) {//view one information while editing or viewing all
            // A missing jumpto or a value of "0" both become page "1".
            String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
            if (strJumpTo.compareTo("0") == 0)
                strJumpTo = "1"; //display 1, on view by default
            int[] aiDateIndex = {6, 7};

            // Twelve columns are selected, six of them null, to match the column count of 12
            // passed to executeQuery. Keep both in step if the select changes.
            strSQLQuery = "select conversion_index, mins_late_ut, conversion, is_for_late, login_set, " +
                    " eff_date_from, null, null, null, null, null, null " +
                    " from pr_late_conversion where is_valid = 1 and is_for_faculty = 0";

            if (iAction == 3)//view one
                strSQLQuery += " and conversion_index = " + strInfoIndex;

            strSQLQuery = strSQLQuery + " order by login_set,mins_late_ut, eff_date_from desc";

            try {
                vRetResult = executeQuery(strSQLQuery, 12, dbOP, strJumpTo, 0, aiDateIndex);

                if (vRetResult == null || vRetResult.size() == 0) {
                    strErrMsg = " No record found";
                    return null;
                }
                return vRetResult;
            } catch (SQLException sqlE) {
                strErrMsg = "Error in connection. Please try again.";
                String strErrorToLog = (new StringBuffer()).append("Error in sql Query : ").append(strSQLQuery).toString();
                ErrorLog.logError("Error SQL Query", strErrorToLog, "PayrollConfig", "operateOnSemInclusiveDates(..)");
                System.out.println(strSQLQuery);
                sqlE.printStackTrace();
                return null;
            }
        }

        //now add/edit.
        String strDateFrom = WI.fillTextValue("date_from");
        String strLateMins = WI.fillTextValue("late_mins");
        String strConversion = WI.fillTextValue("conversion");
        // Blank inputs fall back to login set 2 and is_for_late 1. Both are still checked as
        // integers below.
        String strLoginSet = WI.getStrValue(WI.fillTextValue("login_set"), "2");
        String strIsForLate = WI.getStrValue(WI.fillTextValue("is_for_late"), "1");



        if (strDateFrom.length() == 0) {
            strErrMsg = "The date from is required";
            return null;
        }
        // A null or empty result from the conversion means the mm/dd/yyyy input could not be
        // parsed.
        strDateFrom = ConversionTable.convertTOSQLDateFormat(strDateFrom);
        if (strDateFrom == null || strDateFrom.length() == 0) {
            strErrMsg = "Invalid date from format entered. Please enter in mm/dd/yyyy";
            return null;
        }
        // Quoted once here, so later SQL must use strDateFrom without adding quotes.
        strDateFrom = "'" + strDateFrom + "'";


        try {
            // "0" or a negative value is rejected here. Non-numeric text throws inside parseInt
            // and is reported by the catch as an invalid number.
            if (strLateMins.length() == 0 || Integer.parseInt(strLateMins) < 1) {
                strErrMsg = "Please enter number of minutes";
                return null;
            }
            if (strConversion.length() == 0) {
                strErrMsg = "Enter valid conversion";
                return null;
            }
            // Normalizes the number before it is put into SQL. For example "1.5E1" becomes "15"
            // and " 0.25 " becomes "0.25". Text that is not a number throws NumberFormatException,
            // which is caught below.
            strConversion = new java.math.BigDecimal(strConversion.trim()).toPlainString();
            if (!isIntegerValue(strLoginSet) || !isIntegerValue(strIsForLate)) {
                strErrMsg = "Invalid number entered on one of the fields.";
                return null;
            }
        } catch (NumberFormatException nfe) {
            strErrMsg = "Invalid number entered on one of the fields.";
            return null;
        }
        //check if duplicate
        strSQLQuery = "select conversion_index from pr_late_conversion where is_valid = 1 " +
                " and login_set = " + strLoginSet + " and mins_late_ut = " + strLateMins +
                " and eff_date_from = " + strDateFrom + " and is_for_faculty = 0";
        if (iAction == 2) //edit
            strSQLQuery += " and conversion_index <> " + strInfoIndex;

        // strSQLQuery is reused to hold the lookup result. Any non-null value means a matching row
        // exists.
        strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
        if (strSQLQuery != null) {
            strErrMsg = "There is already a setting for the date";
            return null;
        }
        try {
            // On this path every action other than 1 is treated as an edit of strInfoIndex.
            if (iAction == 1)//add information.
            {
                strSQLQuery = "insert into pr_late_conversion (mins_late_ut, conversion, is_for_late, "
                        + " login_set, eff_date_from, created_by, create_date, is_for_faculty) "
                        + " values (" + strLateMins + ", " + strConversion + ", " + strIsForLate + ", " +
                        strLoginSet + ", " + strDateFrom + ", " +
                        strAuthID + ", '" + WI.getTodaysDate() + "', 0)";
                if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
                    throw new SQLException();
                }
            } else {//edit inf.
                strSQLQuery = "update pr_late_conversion set mins_late_ut = " + strLateMins + ", conversion = " +
                        strConversion + ", is_for_late = " + strIsForLate + ", " +
                        "login_set = " + strLoginSet + ", eff_date_from = " +
                        strDateFrom + ", last_mod_date = '" + WI.getTodaysDate() + "', last_mod_by = " + strAuthID + " where conversion_index = " + strInfoIndex;


                if (dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "pr_late_conversion", true) < 1) {
                    throw new SQLException();
                }
            }
        } catch (SQLException sqlE) {
            strErrMsg = "Error in connection. Please try again.";
            String strErrorToLog = (new StringBuffer()).append("Error in sql Query : ").append(strSQLQuery).toString();
            ErrorLog.logError("Error SQL Query", strErrorToLog, "PayrollConfig", "operateOnSemInclusiveDates(..)");
            System.out.println(strSQLQuery);
            sqlE.printStackTrace();
            return null;
        }

        return new Vector();
    }

    /**
     * Maintains the list of supported banks. Views return three values per bank: index, name and
     * is_allowed. Add and edit return an empty Vector on success. All failures return null and set
     * strErrMsg.
     */
    public Vector operateOnTransmittalBanks(DBOperation dbOP, HttpServletRequest req, int iAction) {
        String strSQLQuery = null;
        ResultSet rs = null;
        Vector vRetResult = new Vector();
        WebInterface WI = new WebInterface(req);

        String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
        if (strAuthID == null) {
            strErrMsg = "You are already logged out. Please login again.";
            return null;
        }
        String strInfoIndex = WI.fillTextValue("info_index");
        // The reference index is only checked for edit and view-one.
        if ((iAction == 2 || iAction == 3) && !isIntegerValue(strInfoIndex)) {
            strErrMsg = "Invalid reference index";
            return null;
        }

        if (iAction == 3 || iAction == 4) {//view all information or one information
            strSQLQuery = "select bank_main_index, bank_name, is_allowed from pr_supported_bank ";

            if (iAction == 3) //view info
                strSQLQuery = strSQLQuery + " where bank_main_index = " + strInfoIndex;
            // Banks are listed by name in descending order.
            strSQLQuery = strSQLQuery + " order by bank_name desc ";
            try {

                rs = dbOP.executeQuery(strSQLQuery);
                while (rs.next()) {
                    vRetResult.addElement(rs.getString(1));
                    vRetResult.addElement(rs.getString(2));
                    vRetResult.addElement(rs.getString(3));
                }
                rs.close();
                if (vRetResult == null || vRetResult.size() == 0) {
                    strErrMsg = "No valid bank found";
                    return null;
                }
                return vRetResult;
            } catch (SQLException sqlE) {
                strErrMsg = "Error in connection. Please try again.";
                String strErrorToLog = (new StringBuffer()).append("Error in sql Query : ").append(strSQLQuery).toString();
                ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnTransmittalBanks(..)");
                System.out.println(strSQLQuery);
                sqlE.printStackTrace();
                return null;
            }
        }
        //now add/edit.
        String strBankName = WI.fillTextValue("bank_name");
        // A blank is_allowed is stored as 0.
        String strIsAllowed = WI.getStrValue(WI.fillTextValue("is_allowed"), "0");

        if (strBankName.length() == 0) {
            strErrMsg = "Please enter bank name";
            return null;
        }
        if (!isIntegerValue(strIsAllowed)) {
            strErrMsg = "Invalid number entered on one of the fields.";
            return null;
        }
        // The converted name is used as-is in both the duplicate check and the write, so the two
        // always compare the same value.
        strBankName = WI.getInsertValueForDB(strBankName, true, null);
        //check for duplicate entry
        strSQLQuery = "select count(*) from pr_supported_bank where bank_name = " + strBankName;
        if (iAction == 2)//edit
            strSQLQuery += " and bank_main_index <> " + strInfoIndex;
        try {
            rs = dbOP.executeQuery(strSQLQuery);
            rs.next();
            if (rs.getInt(1) > 0) {
                rs.close();
                strErrMsg = "Can't create duplicate entry.";
                return null;
            }
            rs.close();
            if (iAction == 1)//add information.
            {
                strSQLQuery = "insert into pr_supported_bank (bank_name, is_allowed) "
                        + " values (" + strBankName + ", " + strIsAllowed + ")";
                if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
                    throw new SQLException();
                }
            } else {//edit inf.
                strSQLQuery = "update pr_supported_bank set " +
                        " bank_name = " + strBankName + ", is_allowed = " + strIsAllowed +
                        " where bank_main_index = " + strInfoIndex;

                if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, true) < 1) {
                    throw new SQLException();
                }
            }
        } catch (SQLException sqlE) {
            strErrMsg = "Error in connection. Please try again.";
            String strErrorToLog = (new StringBuffer()).append("Error in sql Query : ").append(strSQLQuery).toString();
            ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnTransmittalBanks(..)");
            System.out.println(strSQLQuery);
            sqlE.printStackTrace();
            return null;
        }

        return new Vector();
    }

    /**
     * Assigns, clears or lists the col_dept_grp_index of colleges and departments. Delete uses the
     * strInfoIndex and strIsCollege arguments. Assigning reads its inputs from the request.
     */
    public Vector operateCollegeDeptGroupNameNEU(DBOperation dbOP, HttpServletRequest req, int iAction, String strInfoIndex, String strIsCollege) {
        String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
        if(strAuthID == null) {
            strErrMsg = "You are logged out. Please login again.";
            return null;
        }
        String strSQLQuery = null;
        ResultSet rs = null;
        Vector vRetResult = new Vector();
        WebInterface WI = new WebInterface(req);
        if (iAction == 0 && (strInfoIndex.length() == 0 || strIsCollege.length() == 0)) {
            strErrMsg = "Information reference is missing.";
            return null;
        }
        if (iAction == 0 && !isIntegerValue(strInfoIndex)) {
            strErrMsg = "Invalid information reference.";
            return null;
        }
        // strIsCollege "1" clears the college row. Any other value clears the department row.
        if (iAction == 0) { //delete: if college, its col_dept_grp_index is nulled, else the department's.
            if (strIsCollege.equals("1"))
                strSQLQuery = "update college set col_dept_grp_index = null where c_index = " + strInfoIndex;
            else
                strSQLQuery = "update department set col_dept_grp_index = null where d_index = " + strInfoIndex;

            // Only -1 counts as a failure here, so updating zero rows is still reported as
            // success.
            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
                strErrMsg = "Error in SQLQuery.";
                System.out.println(strSQLQuery);
                return null;
            }
            return vRetResult;
        }
        if (iAction == 4) {
            CreateTable CT = new CreateTable();
            String strTempTable = null;
            try {
                // View all merges grouped colleges and grouped departments into one temp table.
                // Every exit path below drops it, including the no-result and SQLException paths.
                strSQLQuery = "(col_dept_grp_index int ,c_index int, c_name nvarchar(256),is_college int)";
                strTempTable = CT.createUniqueTable(dbOP, strSQLQuery);
                if (strTempTable == null) {
                    strErrMsg = "Failed to generate temporary storage.";
                    return null;
                }

                strSQLQuery = " insert into "
                        + strTempTable
                        + " select col_dept_grp_index,c_index,c_name,1"
                        + " from college "
                        + " where is_del = 0"
                        + " and col_dept_grp_index is not null";
                if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null,
                        false) == -1)
                    throw new SQLException();
                // Departments whose college already sits in the temp table as a grouped college
                // are left out, so a grouped college hides its departments' own group settings in
                // this listing.
                strSQLQuery = " insert into "
                        + strTempTable
                        + " select col_dept_grp_index,d_index,d_name,0"
                        + " from department " + " where is_del = 0"
                        + " and col_dept_grp_index is not null"
                        + " and not exists(" + "    select * from "
                        + strTempTable + "    where is_college = 1"
                        + "    and c_index = department.c_index" + ")";
                if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null,
                        false) == -1)
                    throw new SQLException();
                // The inner join drops any row whose col_dept_grp_index has no row in
                // PR_NEU_COLLEGE_DEPT_GROUP. Each result row adds five values: group index,
                // college or department index, name, is_college (1 or 0) and group_name.
                strSQLQuery = "select "
                        + strTempTable
                        + ".col_dept_grp_index ,c_index , c_name, is_college, group_name "
                        + " from "

                        + strTempTable
                        + " join PR_NEU_COLLEGE_DEPT_GROUP"
                        + " on (PR_NEU_COLLEGE_DEPT_GROUP.col_dept_grp_index = "
                        + strTempTable + ".col_dept_grp_index)"
                        + " order by group_name";

                rs = dbOP.executeQuery(strSQLQuery);
                while (rs.next()) {


                    vRetResult.addElement(rs.getString(1));
                    vRetResult.addElement(rs.getString(2));
                    vRetResult.addElement(rs.getString(3));
                    vRetResult.addElement(rs.getString(4));
                    vRetResult.addElement(rs.getString(5));

                }
                rs.close();
                if (vRetResult.size() == 0) {
                    CT.dropUniqueTable(dbOP, strTempTable);

                    strErrMsg = "No result found.";
                    return null;
                }
                CT.dropUniqueTable(dbOP, strTempTable);
                return vRetResult;


            } catch (SQLException sqlE) {
                CT.dropUniqueTable(dbOP, strTempTable);
                strErrMsg = "Error in connection. Please try again.";
                sqlE.printStackTrace();
                System.out.println(strSQLQuery);
                return null;
            }

        }
        String strGroup = WI.fillTextValue("group_name");
        if (strGroup.length() == 0) {
            strErrMsg = "Please select group name.";
            return null;
        }
        if (!isIntegerValue(strGroup)) {
            strErrMsg = "Invalid group name.";
            return null;
        }

        String strCollege = WI.fillTextValue("c_index");
        String strDepartment = WI.fillTextValue("d_index");
        if ((strCollege.length() > 0 && !isIntegerValue(strCollege)) ||
                (strDepartment.length() > 0 && !isIntegerValue(strDepartment))) {
            strErrMsg = "Invalid information reference.";
            return null;
        }
        // If both a college and a department are supplied, only the college is assigned, because
        // this branch returns.
        if (strCollege.length() > 0) {
            strSQLQuery = " select col_dept_grp_index from college where is_del =0 and c_index="
                    + strCollege;
            // A non-null result is treated as an existing group assignment. It is refused rather
            // than overwritten, so it must be deleted first.
            if (dbOP.getResultOfAQuery(strSQLQuery, 0) != null) {
                strErrMsg = "Cannot update group index. Information already used.";
                return null;
            }
            strSQLQuery = "update college set col_dept_grp_index="
                    + strGroup + " where c_index = " + strCollege;
            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
                strErrMsg = "Error in SQLQuery.";
                System.out.println(strSQLQuery);
                return null;
            }
            return new Vector();
        }
        if (strDepartment.length() > 0) {
            strSQLQuery = " select col_dept_grp_index from department where is_del =0 and d_index="
                    + strDepartment;
            if (dbOP.getResultOfAQuery(strSQLQuery, 0) != null) {
                strErrMsg = "Cannot update group index. Information already used.";
                return null;
            }
            strSQLQuery = "update department set col_dept_grp_index="
                    + strGroup + " where d_index = " + strDepartment;
            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
                strErrMsg = "Error in SQLQuery.";
                System.out.println(strSQLQuery);
                return null;
            }
        }


        // When neither c_index nor d_index is given, nothing changes and an empty Vector is still
        // returned.
        return new Vector();
    }

    /**
     * Accepts whole numbers in long range after trimming. " 12 " passes; "1.0", "", null and
     * values beyond long range fail.
     */
    private boolean isIntegerValue(String strValue) {
        if (strValue == null)
            return false;
        try {
            Long.parseLong(strValue.trim());
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }
}
