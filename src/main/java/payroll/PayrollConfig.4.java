package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import utility.ConstructSearch;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Schedule-of-deduction and benefit lookups for payroll. strErrMsg holds the reason for the latest
 * null return.
 */
public class PayrollConfig extends ConstructSearch {

    private String strErrMsg;

    //for schedule of deduction.,.
    public Vector operateOnSchDeduction(DBOperation dbOP, HttpServletRequest req, int iAction) {
        String strSQLQuery = null;
        ResultSet rs = null;
        Vector vRetResult = new Vector();
        WebInterface WI = new WebInterface(req);

        String strAuthID = (String) req.getSession(false).getAttribute("userId");
        strAuthID = dbOP.mapUIDToUIndex(strAuthID);
        // A session user that maps to no user index is treated as logged out.
        if (strAuthID == null) {
            strErrMsg = "You are already logged out. Please login again.";
            return null;
        }

        String strInfoIndex = WI.fillTextValue("info_index");
        String strLoginLogIndex = (String) req.getSession(false).getAttribute("login_log_index");

        if (iAction == 0)//delete
        {
            //only numeric references go into the query
            if (!strInfoIndex.matches("-?\\d+")) {
                strErrMsg = "Invalid input.";
                return null;
            }
            // Soft delete: the row stays, but the listing and the duplicate checks skip it because
            // they require is_valid = 1 and is_del = 0.
            strSQLQuery = "update PR_SCH_DEDUCTION set LAST_MOD_DATE='" + WI.getTodaysDate() + "',LAST_MOD_BY=" +
                    strAuthID + ",IS_VALID=0,IS_DEL=1 where SD_INDEX = " + strInfoIndex;

            // Fewer than one affected row, such as an unknown SD_INDEX, is reported as a failure.
            if (dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "PR_SCH_DEDUCTION", true) < 1) {
                strErrMsg = "Error in connection. Please try again.";
                String strErrorToLog = "Error in sql Query : " + strSQLQuery;
                ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnSchDeduction(..)");
                System.out.println(strSQLQuery);
                return null;
            } else
                return vRetResult;
        }

        if ((iAction != 3) && (iAction != 4)) {//only if add / update
            //get all these values now..
            String strDType = WI.fillTextValue("dType");
            String strBIndex = WI.fillTextValue("b_index");
            String strSalPeriod = WI.fillTextValue("sal_p");

            String strBenefit = null;
            String strBSubType = null;

            // D_TYPE 5 is the benefit type, so it cannot be saved without a benefit index.
            if (strDType.compareTo("5") == 0 && strBIndex.length() == 0) {
                strErrMsg = "Benefit information not found.";
                return null;
            }

            //only numeric values go into the queries
            if (!strDType.matches("-?\\d+") || !strSalPeriod.matches("-?\\d+") ||
                    (strBIndex.length() > 0 && !strBIndex.matches("-?\\d+")) ||
                    (iAction == 2 && !strInfoIndex.matches("-?\\d+"))) {
                strErrMsg = "Invalid input.";
                return null;
            }

            try {
                if (strBIndex.length() > 0) {//get benefit name and benefit subtype..
                    strSQLQuery = " select benefit_name, sub_type from hr_benefit_incentive "
                            + " join hr_preload_benefit_type on (hr_preload_benefit_type.benefit_type_index =  "
                            + "  hr_benefit_incentive.benefit_type_index)  where benefit_index = " + strBIndex;

                    rs = dbOP.executeQuery(strSQLQuery);
                    if (rs.next()) {
                        strBenefit = rs.getString(1);
                        strBSubType = rs.getString(2);
                    }
                    rs.close();
                    // A benefit index that matches no row leaves strBenefit null and stops the
                    // save.
                    if (strBenefit == null) {
                        strErrMsg = "Benefit infromation missing.";
                        return null;
                    }
                }

                //check for duplicate entry..
                //allowed only one entry per d_type
                strSQLQuery = "select count(*) from PR_SCH_DEDUCTION where D_TYPE = " +
                        strDType + " and is_valid = 1 and is_del = 0 and d_type <> 5";

                // When editing, the row's own index is excluded so saving it unchanged is not
                // counted as a duplicate.
                if (iAction == 2)//eidting..
                    strSQLQuery = strSQLQuery + " and SD_INDEX <> " + strInfoIndex;

                rs = dbOP.executeQuery(strSQLQuery);
                // count(*) always returns exactly one row, so the result of next() is not checked.
                rs.next();
                if (rs.getInt(1) > 0) {
                    rs.close();
                    strErrMsg = "Can't create duplicate entry.";
                    return null;
                }
                rs.close();

                //check for duplicate benefits..
                strSQLQuery = "select count(*) from PR_SCH_DEDUCTION where benefit_name = '" +
                        String.valueOf(strBenefit).replace("'", "''") +
                        "' and is_valid = 1 and is_del = 0 and d_type = 5 and BENEFIT_SUB_NAME = '" +
                        String.valueOf(strBSubType).replace("'", "''") + "'";
                if (iAction == 2)//eidting..
                    strSQLQuery = strSQLQuery + " and SD_INDEX <> " + strInfoIndex;

                rs = dbOP.executeQuery(strSQLQuery);
                rs.next();
                if (rs.getInt(1) > 0) {
                    rs.close();
                    strErrMsg = "Can't create duplicate entry.";
                    return null;
                }
                rs.close();


                if (iAction == 1)//add
                {
                    strSQLQuery = "insert into pr_sch_deduction (d_type, benefit_name, benefit_sub_name, " +
                            " d_period, encoded_by, create_date) values (" + strDType + ", " +

                            WI.getInsertValueForDB(strBenefit, true, null) + ", " + WI.getInsertValueForDB(strBSubType, true, null) + ", "
                            + strSalPeriod + ", " + strAuthID + ", '" + WI.getTodaysDate() + "')";

                    // A failed insert is thrown as SQLException so it shares the logging path
                    // below.
                    if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
                        throw new SQLException();
                } else//edit existing one..
                {
                    strSQLQuery = "update PR_SCH_DEDUCTION set D_TYPE = " + strDType + ", " +
                            "BENEFIT_NAME = " + WI.getInsertValueForDB(strBenefit, true, null) +
                            ", BENEFIT_SUB_NAME = " + WI.getInsertValueForDB(strBSubType, true, null) +
                            ", D_PERIOD = " + strSalPeriod +
                            ", LAST_MOD_DATE = '" + WI.getTodaysDate() + "', LAST_MOD_BY = " + strAuthID +
                            " where SD_INDEX = " + strInfoIndex;

                    if (dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "PR_SCH_DEDUCTION", true) < 1)
                        throw new SQLException();
                }

            } catch (SQLException sqlE) {
                strErrMsg = "Error in connection. Please try again.";
                String strErrorToLog = "Error in sql Query : " + strSQLQuery;
                ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnSchDeduction(..)");
                System.out.println(strSQLQuery);
                sqlE.printStackTrace();
                return null;
            }

            return new Vector();//saved successfully...
        }

        //only numeric references go into the query
        if (iAction == 3 && !strInfoIndex.matches("-?\\d+")) {
            strErrMsg = "Invalid input.";
            return null;
        }

        strSQLQuery = "select SD_INDEX,D_TYPE,BENEFIT_NAME,BENEFIT_SUB_NAME,D_PERIOD " +
                " from PR_SCH_DEDUCTION where is_valid = 1 and is_del = 0";
        if (iAction == 3) strSQLQuery = strSQLQuery + " and SD_INDEX = " + strInfoIndex;

        strSQLQuery = strSQLQuery + " order by D_TYPE,benefit_name,BENEFIT_SUB_NAME ";
        try {
            rs = dbOP.executeQuery(strSQLQuery);

            // Both arrays are indexed by the stored codes. For example, D_TYPE 4 gives
            // "Philhealth" and D_PERIOD 2 gives "Last Period". A code outside 0..7 or 0..2 throws
            // ArrayIndexOutOfBoundsException.
            String[] astrConvertDType = {"", "TAX", "SSS", "Pag-ibig", "Philhealth", "Benefit", "PERAA", "GSIS",};
            String[] astrConvertSP = {"Every salary Period", "1st Period", "Last Period",};

            // Each row adds five elements (index, type label, benefit name, subtype, period
            // label), so row i starts at element 5*i.
            while (rs.next()) {
                vRetResult.addElement(rs.getString(1));
                vRetResult.addElement(astrConvertDType[rs.getInt(2)]);
                vRetResult.addElement(rs.getString(3));
                vRetResult.addElement(rs.getString(4));
                vRetResult.addElement(astrConvertSP[rs.getInt(5)]);
            }
            rs.close();

            // An empty result is reported as an error with a message, not returned as an empty
            // Vector.
            if (vRetResult == null || vRetResult.size() == 0) {
                strErrMsg = "Schedule of deduction is not created yet.";
                return null;
            }

            return vRetResult;
        } catch (SQLException sqlE) {
            strErrMsg = "Error in connection. Please try again.";
            String strErrorToLog = "Error in sql Query : " + strSQLQuery;
            ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnSchDeduction(..)");
            System.out.println(strSQLQuery);
            sqlE.printStackTrace();
            return null;
        }
    }

    //get benefit list.
    public Vector getBenefitInfo(DBOperation dbOP, boolean bolGetOnlyCashBenefit) {
        String strSQLQuery = null;
        ResultSet rs = null;
        Vector vRetResult = new Vector();

        strSQLQuery = "select BENEFIT_INDEX,BENEFIT_NAME,SUB_TYPE from HR_BENEFIT_INCENTIVE"
                + " join HR_PRELOAD_BENEFIT_TYPE"
                + " on (HR_PRELOAD_BENEFIT_TYPE.BENEFIT_TYPE_INDEX = HR_BENEFIT_INCENTIVE.BENEFIT_TYPE_INDEX) where IS_INCENTIVE = 0 and"
                + " COVERAGE_UNIT=2 and IS_BENEFIT = 0 and is_valid = 1 and is_del = 0 order by benefit_name";
        try {
            rs = dbOP.executeQuery(strSQLQuery);

            while (rs.next()) {
                vRetResult.addElement(rs.getString(1));
                vRetResult.addElement(rs.getString(2));
                vRetResult.addElement(rs.getString(3));
            }
            rs.close();

            if (vRetResult == null || vRetResult.size() == 0) {
                strErrMsg = "Benefit information not created.";
                return null;
            }


        } catch (SQLException sqlE) {
            strErrMsg = "Error in connection. Please try again.";
            String strErrorToLog = "Error in sql Query : " + strSQLQuery;
            ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "getBenefitInfo(..)");
            System.out.println(strSQLQuery);
            sqlE.printStackTrace();
            return null;
        }

        return vRetResult;
    }


    //for cola/ecola mgmt.
    public Vector operateOnColaEcola(DBOperation dbOP, HttpServletRequest req, int iAction) {
        // Delegates to the four-argument overload, passing null as the last argument.
        return operateOnColaEcola(dbOP, req, iAction, null);
    }


}
