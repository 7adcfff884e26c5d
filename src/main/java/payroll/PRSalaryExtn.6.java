package payroll;

import eDTR.AllowedLateTimeIN;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.ReadPropertyFile;
import utility.WebInterface;

/**
 * Payroll helpers that read salary periods, encoded salaries and time logs. Failures are reported
 * through strErrMsg and a zero or null result, not by throwing.
 */
public class PRSalaryExtn extends ConstructSearch {

    /**
     * Message from the most recent failure. Each failing call overwrites it, and successful calls
     * do not clear it.
     */
    private String strErrMsg;

    /**
     * Returns the number of salary periods for the requested salary type.
     */
    public int getPeriodCount(DBOperation dbOP, HttpServletRequest request) {
        String strAuthID = (String) request.getSession(false).getAttribute("userIndex");
        if (strAuthID == null) {
            strErrMsg = "You are logged out by system. Please login again.";
            return 0;
        }

        String strSQLQuery = null;
        ResultSet rs = null;
        int iCount = 0;

        WebInterface WI = new WebInterface(request);
        String strMonth = WI.fillTextValue("month_of");
        String strYear = WI.fillTextValue("year_of");
        String strSalaryType = WI.fillTextValue("salary_period");
        try {
            // Salary type "3" always has one period and "2" always has two. Only "1" is counted
            // from the table, and any other value yields 0.
            if (strSalaryType.equals("3")) {
                return 1;
            }
            if (strSalaryType.equals("2")) {
                return 2;
            }

            if (strSalaryType.equals("1")) {
                strSQLQuery = "select count(*) from pr_edtr_sal_period "
                        + "where year_of = ? and month_of = ? and is_valid = 3";

                PreparedStatement pstCount = dbOP.getPreparedStatement(strSQLQuery);
                pstCount.setString(1, strYear);
                pstCount.setString(2, strMonth);
                rs = pstCount.executeQuery();
                if (rs.next()) {
                    iCount = rs.getInt(1);
                }
                rs.close();
            }
            return iCount;
        } catch (SQLException sqlE) {
            strErrMsg = "Error in Connection. Please try again.";
            String strErrorToLog = "Error in sql Query : " + strSQLQuery;
            ErrorLog.logError("Error in select query", strErrorToLog, "PRSalary", "getPeriodCount(..)");
            System.out.println(strSQLQuery);
            sqlE.printStackTrace();
        }
        return 0;
    }

    public double getMonthlyBasicRate(DBOperation dbOP, String strSalPeriodIndex,
            String strEmpIndex) {
        return getMonthlyBasicRate(dbOP, strSalPeriodIndex, strEmpIndex, true);
    }

    public double getMonthlyBasicRate(DBOperation dbOP, String strSalPeriodIndex,
            String strEmpIndex, boolean bolIsBasic) {
        return getMonthlyBasicRate(dbOP, strSalPeriodIndex, strEmpIndex, bolIsBasic, false);
    }

    public double getMonthlyBasicRate(DBOperation dbOP, String strSalPeriodIndex,
            String strEmpIndex, boolean bolIsBasic, boolean bolUsePrevious) {
        return getMonthlyBasicRate(dbOP, strSalPeriodIndex, strEmpIndex, bolIsBasic, bolUsePrevious, false);
    }

    /**
     * Sums one employee's encoded salaries for the other periods of the same month, or with
     * bolUsePrevious for the later periods of the previous month. Returns 0 when the period is not
     * found or on SQL error.
     */
    public double getMonthlyBasicRate(DBOperation dbOP, String strSalPeriodIndex,
            String strEmpIndex, boolean bolIsBasic, boolean bolUsePrevious, boolean bolInternal) {
        double dResult = 0d;
        String strSQLQuery = null;
        ResultSet rs = null;
        int iMonthOf = 0;
        int iYearOf = 0;
        String strTemp = null;
        int iSalPeriod = 0;
        //internal computation reads from the temp tables.
        String strDtrManualTable = "pr_edtr_manual";
        String strSalaryTable = "pr_edtr_salary";
        // Only the manual and salary tables switch to their temp versions. pr_edtr_sal_period is
        // always read from the live table.
        if (bolInternal) {
            strDtrManualTable = "pr_edtr_manual_temp";
            strSalaryTable = "pr_edtr_salary_temp";
        }

        strSQLQuery = "select month_of, year_of, sal_period from pr_edtr_sal_period "
                + " where sal_period_index = ?";

        try {
            PreparedStatement pstPeriod = dbOP.getPreparedStatement(strSQLQuery);
            pstPeriod.setString(1, strSalPeriodIndex);
            rs = pstPeriod.executeQuery();

            if (rs.next()) {
                iMonthOf = rs.getInt(1);
                iYearOf = rs.getInt(2);
                iSalPeriod = rs.getInt(3);
            }
            rs.close();

            // A year of 0 means no period row matched the index.
            if (iYearOf == 0) {
                return 0d;
            }

            if (bolIsBasic) {
                strTemp = "sum(period_rate)";
            } else {
                strTemp = "sum(gross_salary)";
            }

            strSQLQuery = "select " + strTemp + " from " + strSalaryTable + " join "
                    + strDtrManualTable + " on (" + strDtrManualTable + ".manual_encoding_index = "
                    + strSalaryTable + ".manual_encoding_index) "
                    + " join pr_edtr_sal_period on (" + strDtrManualTable
                    + ".sal_period_index = pr_edtr_sal_period.sal_period_index)"
                    + " where " + strDtrManualTable + ".user_index = ? and "
                    + strDtrManualTable + ".is_del = 0 and "
                    + strSalaryTable + ".is_del = 0 "
                    + " and pr_edtr_sal_period.is_del = 0 ";
            // month_of is zero-based, so 0 is January and 11 is December. For example, period 1 of
            // month 0 in 2024 sums the periods above 1 of month 11 in 2023.
            if (bolUsePrevious && iSalPeriod == 1) {
                //use the later periods of the previous month.
                if (iMonthOf == 0) {//January: use December of the previous year
                    strSQLQuery += (" and year_of = " + (iYearOf - 1) + " and month_of = 11 "
                            + " and pr_edtr_sal_period.sal_period > 1");
                } else {
                    strSQLQuery += (" and year_of = " + iYearOf + " and month_of = " + (iMonthOf - 1)
                            + " and pr_edtr_sal_period.sal_period > 1");
                }
            } else {
                // Excludes the requested period itself, so only the other periods of that month
                // are summed.
                strSQLQuery += (" and year_of = " + iYearOf + " and month_of = " + iMonthOf
                        + " and " + strDtrManualTable + ".sal_period_index <> ?");
            }
            PreparedStatement pstRate = dbOP.getPreparedStatement(strSQLQuery);
            pstRate.setString(1, strEmpIndex);
            // The second placeholder exists only in the same-month branch. This condition must
            // stay identical to the one that built the query.
            if (!(bolUsePrevious && iSalPeriod == 1)) {
                pstRate.setString(2, strSalPeriodIndex);
            }
            rs = pstRate.executeQuery();
            if (rs.next()) {
                // An empty SUM is SQL null, which getDouble reads as 0.
                dResult = rs.getDouble(1);
            }
            rs.close();
            return dResult;
        } catch (SQLException sqlE) {
            strErrMsg = "Error in connection. Please try again.";
            String strErrorToLog = "Error in sql Query : " + strSQLQuery;
            ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalaryExtn.java", "getMonthlyBasicRate(..)");
            System.out.println(strSQLQuery);
            sqlE.printStackTrace();
        }
        return 0d;
    }

    public Vector getPeriodUTAndLate(DBOperation dbOP, String strEmpIndex, String strCutOffFr,
            String strCutOffTo) {
        return getPeriodUTAndLate(dbOP, strEmpIndex, strCutOffFr, strCutOffTo, false);
    }
    private PreparedStatement pstGetPeriodUTAndLate = null;

    /**
     * Returns the undertime and late totals of an employee within the cut-off dates.
     */
    public Vector getPeriodUTAndLate(DBOperation dbOP, String strEmpIndex, String strSQLCutOffFr,
            String strSQLCutOffTo, boolean bolHolidaysWithPay) {
        double dUTLogs = 0d;
        double dLateLogs = 0d;

        double dExceedGrace = 0d;
        double dAllowedLate = 0d;

        ResultSet rs = null;
        Vector vRetResult = new Vector();
        String strSQLQuery = null;


        double dAllowedLatePM = 0d;
        String strGraceSetting = "0";//default as none.


        boolean bolHasLate = false;
        ResultSet rsCheck = null;
        double dTempAM = 0d;
        double dTempPM = 0d;
        Date odCheckDate = null;
        double dDayTotal = 0d;
        Vector vLateUT = new Vector();

        Vector vPenalty = new Vector();
        double dPenalty = 0d;
        int iMultiplier = 0;
        boolean bolDedHolidayLateUt = (new ReadPropertyFile().getImageFileExtn("DEDUCT_HOLIDAY_LATE_UT","0")).equals("1");
        
        
        //15 minutes of late allowed across the period when late setting is 5.
        Vector vLateTimeIn = null;
        String strLateSetting = null;
        boolean bolIsLasalle = false;
        double dAllowedLateLasalle = 15d;
        double dTempLate = 0d;
        double dTemp = 0d;
        
        String strSchCode = dbOP.getSchoolIndex();
        
        //employee logged out should not be included on late under time computation for this school.
        if (strSchCode.startsWith("NEU")){             
            // Runs before the logs are read so the zeroed rows fail the late/undertime filter
            // below. It updates every employee in the cut-off, not only strEmpIndex, and a failure
            // is only printed.
            strSQLQuery = "update edtr_tin_tout set late_time_in = 0, under_time = 0 "
            + "where is_valid = 1 and timein_date between ? and ? "
            + "and exists (select * from HR_INFO_EMP_LOGOUT where user_index =edtr_tin_tout.user_index "
            + "and is_valid = 1 and date_depart = edtr_tin_tout.timein_date)";
            try {
                PreparedStatement pstLogout = dbOP.getPreparedStatement(strSQLQuery);
                pstLogout.setString(1, strSQLCutOffFr);
                pstLogout.setString(2, strSQLCutOffTo);
                pstLogout.executeUpdate();
            } catch (SQLException sqlE) {
                sqlE.printStackTrace();
            }
        }
        
        if (strSchCode.startsWith("DLSHSI")) {
            bolIsLasalle = true;
        }

        AllowedLateTimeIN allowedLateTIN = new AllowedLateTimeIN();
        vLateTimeIn = allowedLateTIN.operateOnLateSetting(dbOP, req, 3);
        if (vLateTimeIn != null && vLateTimeIn.size() > 0) {
            strLateSetting = (String) vLateTimeIn.elementAt(0);
            //if late setting is not 5 = tardy.. disable bolIsLasalle....
            if (bolIsLasalle && !strLateSetting.equals("5")) {
                bolIsLasalle = false;
            }
            //employees listed in edtr_no_grace get no grace period.
            String strNoGraceQuery = "select user_index_ from edtr_no_grace where user_index_ = ?";
            // strSQLQuery is reused as a flag here. It stays null only when the employee is not
            // listed, and only then is grace loaded.
            strSQLQuery = null;
            try {
                PreparedStatement pstNoGrace = dbOP.getPreparedStatement(strNoGraceQuery);
                pstNoGrace.setString(1, strEmpIndex);
                ResultSet rsNoGrace = pstNoGrace.executeQuery();
                if (rsNoGrace.next()) {
                    strSQLQuery = rsNoGrace.getString(1);
                }
                rsNoGrace.close();
            } catch (SQLException sqlE) {
                sqlE.printStackTrace();
            }
            // Grace minutes come only from settings "1" and "4": element 1 is AM and element 2 is
            // PM. Only setting "1" reads the grace mode in element 3.
            if (strSQLQuery == null && (strLateSetting.equals("1") || strLateSetting.equals("4"))) {
                dAllowedLate = Double.parseDouble((String) vLateTimeIn.elementAt(1));
                dAllowedLatePM = Double.parseDouble((String) vLateTimeIn.elementAt(2));
                if (strLateSetting.equals("1")) {
                    strGraceSetting = (String) vLateTimeIn.elementAt(3);
                }
            }
        }

        try {
            //consider holiday restriction.
            Vector vHolidayRestrictions = new Vector();
            int iAllStatus = -1;
            int iIndexOf = 0;
            String strRestriction = null;
            boolean bolIsHoliday = false;
            Date odTemp = null;

            Vector vHolidays = new Vector();

            strSQLQuery = " select holiday_date from edtr_holiday where is_valid = 1 "
                    + " and holiday_date between ? and ?";

            PreparedStatement pstHoliday = dbOP.getPreparedStatement(strSQLQuery);
            pstHoliday.setString(1, strSQLCutOffFr);
            pstHoliday.setString(2, strSQLCutOffTo);
            rs = pstHoliday.executeQuery();

            while (rs.next()) {
                vHolidays.addElement(rs.getDate(1));
            }
            rs.close();


            strSQLQuery = "select dtr_date, is_allowed from edtr_restrict_holiday "
                    + " where user_index = ? and ((dtr_date between ? and ?) or dtr_date is null)";


            PreparedStatement pstRestrict = dbOP.getPreparedStatement(strSQLQuery);
            pstRestrict.setString(1, strEmpIndex);
            pstRestrict.setString(2, strSQLCutOffFr);
            pstRestrict.setString(3, strSQLCutOffTo);
            rs = pstRestrict.executeQuery();
            while (rs.next()) {
                if (rs.getDate(1) == null) {
                    iAllStatus = rs.getInt(2);
                }
                // Stored as (date, status) pairs, so indexOf on a date finds its pair and +1 is
                // the status. A row with a null date sets the status for all holidays.
                vHolidayRestrictions.addElement(rs.getDate(1));
                vHolidayRestrictions.addElement(Integer.toString(rs.getInt(2)));
            }
            rs.close();
            //end of holiday restriction.


            Vector vRestDays = new Vector();
            strSQLQuery = "select cur_day, ACTUAL_DATE from YEAR_DATELIST "
                    + " where ACTUAL_DATE between ? and "
                    + "? and exists(select * from EDTR_REST_DAYS where IS_VALID = 1 "
                    + "   and USER_INDEX = ?   and ((REST_DATE is null "
                    + "  and (ACTUAL_DATE >= VALID_FR and (VALID_TO >= ACTUAL_DATE or VALID_TO is null)) "
                    + "  and cur_day = WEEK_DAY) or ACTUAL_DATE = rest_date))";
            PreparedStatement pstRestDays = dbOP.getPreparedStatement(strSQLQuery);
            pstRestDays.setString(1, strSQLCutOffFr);
            pstRestDays.setString(2, strSQLCutOffTo);
            pstRestDays.setString(3, strEmpIndex);
            rs = pstRestDays.executeQuery();
            while (rs.next()) {
                // Stored as (weekday, date) pairs. indexOf with a date can only match the date
                // slots.
                vRestDays.addElement(rs.getString(1));
                vRestDays.addElement(rs.getDate(2));
            }
            rs.close();

            //checks for an earlier late log on the same day.
            PreparedStatement pstCheck = null;
            // Only parameter 1 is fixed here. Date and time are bound per log row.
            strSQLQuery = "select count(*) from edtr_tin_tout where user_index = ?"
                    + " and timein_date = ? and time_in < ? and late_time_in > 0 "
                    + " and is_valid = 1 ";
            pstCheck = dbOP.getPreparedStatement(strSQLQuery);
            pstCheck.setString(1, strEmpIndex);


            strSQLQuery = "select late_time_in, under_time, am_pm_set, timein_date, "
                    + "time_in  from edtr_tin_tout where user_index = ? "
                    + " and timein_date >= ? and timein_date <= ? and is_del = 0 and is_valid = 1";
            // Late counts only on logs that have a time out, while undertime counts either way.
            strSQLQuery += " and ((late_time_in > 0 and TIME_OUT is not null) "
                    + " or under_time > 0)";

            //order by time_in..
            strSQLQuery += " order by time_in";

            pstGetPeriodUTAndLate = dbOP.getPreparedStatement(strSQLQuery);
            pstGetPeriodUTAndLate.setString(1, strEmpIndex);
            pstGetPeriodUTAndLate.setString(2, strSQLCutOffFr);
            pstGetPeriodUTAndLate.setString(3, strSQLCutOffTo);
            rs = pstGetPeriodUTAndLate.executeQuery();
            
            while (rs.next()) {
                //check if the date is a rest day or a holiday.
                bolIsHoliday = false;
                iIndexOf = -1;
                strRestriction = null;
                odTemp = rs.getDate(4);
                if (vRestDays.indexOf(odTemp) != -1) {
                    continue;
                }
                iIndexOf = vHolidays.indexOf(odTemp);
                if(iIndexOf != -1) bolIsHoliday = true;

                //holidays with pay are ignored.
                if (bolHolidaysWithPay && bolIsHoliday) {
                    continue;
                }

                //if holiday, then check restriction..
                if (bolIsHoliday) {
                    if (vHolidayRestrictions != null) {
                        iIndexOf = vHolidayRestrictions.indexOf(odTemp);
                        if (iIndexOf != -1) {
                            strRestriction = (String) vHolidayRestrictions.elementAt(iIndexOf + 1);
                        }
                    }
                    if (strRestriction == null) {
                        strRestriction = "";
                    }
                    // With holiday deduction off, a holiday is skipped when the blanket status is
                    // 2 or its own status is 2. A date entry with another status does not lift a
                    // blanket 2.
                    if(!bolDedHolidayLateUt && ((iAllStatus ==2 && !strRestriction.equals("2")) || strRestriction.equals("2"))) {
                        continue;
                    }
                }
                //end of check for holiday restriction.
                dTempAM = dAllowedLate;
                dTempPM = dAllowedLatePM;
                // Under grace mode "1", grace applies only to the first late log of a day. Any
                // earlier late log that day sets both allowances to 0.
                if (strGraceSetting.equals("1")) {
                    bolHasLate = false;
                    pstCheck.setDate(2, rs.getDate(4));
                    pstCheck.setString(3, rs.getString(5));
                    rsCheck = pstCheck.executeQuery();
                    if (rsCheck.next() && rsCheck.getInt(1) > 0) {
                        bolHasLate = true;
                    }

                    if (bolHasLate) {
                        dTempAM = 0d;
                        dTempPM = 0d;
                    }
                }
                dTempLate = rs.getDouble(1);
                //late is first taken from the remaining allowance.
                if (bolIsLasalle && dAllowedLateLasalle > 0d) {
                    dTemp = dAllowedLateLasalle - dTempLate;
                    if (dTemp >= 0d) {
                        dAllowedLateLasalle = dTemp;
                        if (rs.getDouble(2) == 0d) {
                            continue;
                        }
                        dTempLate = 0d;
                    } else {
                        dTempLate = dTempLate - dAllowedLateLasalle;
                        dAllowedLateLasalle = 0d;
                    }
                }
                //setting 4: late is exceeded if the day total is above the allowed grace.
                if ("4".equals(strLateSetting)) {
                    // Setting 4 compares whole-day totals with the AM grace. A total is added when
                    // the date changes, so logs of one date must arrive consecutively.
                    if (odCheckDate == null || !odCheckDate.equals(rs.getDate(4))) {
                        if (dTempAM < dDayTotal) {
                            dExceedGrace += dDayTotal;
                        }

                        dDayTotal = 0d;
                        odCheckDate = rs.getDate(4);
                    }
                    dDayTotal += rs.getDouble(1);

                } else if (rs.getInt(3) == 0) {
                    if (dTempAM < dTempLate) {
                        dExceedGrace += dTempLate;
                    }
                } else {
                    if (dTempPM < dTempLate) {
                        dExceedGrace += dTempLate;
                    }
                }

                dLateLogs += dTempLate;
                dUTLogs += rs.getDouble(2);

                //set to vector..
                vLateUT.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(4)));//0
                vLateUT.addElement(Double.toString(dTempLate));//1
                vLateUT.addElement(Double.toString(rs.getDouble(2)));//2
                vLateUT.addElement(Integer.toString(rs.getInt(3)));//3				

                if (dTempLate == 0d) {
                    dPenalty = 0d;
                } else if (dTempLate <= 15d) {
                    dPenalty = 20;
                } else if (16 <= dTempLate && dTempLate <= 59) {
                    // Penalty is 20 up to 15 minutes, plus 10 per started 15 minutes after the
                    // first. For example, 16 and 30 minutes give 30, 31 gives 40, and 59 gives 50.
                    // Above 59 minutes it is -1.
                    iMultiplier = (int) dTempLate / 15 - 1;
                    if ((int) dTempLate % 15 > 0) {
                        iMultiplier += 1;
                    }
                    dPenalty = 20 + (iMultiplier * 10);
                } else {
                    dPenalty = -1d;
                }
                // Penalty row layout is date, late, am/pm, penalty, undertime, then a null
                // placeholder.
                vPenalty.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(4)));
                vPenalty.addElement(Double.toString(dTempLate));//1
                vPenalty.addElement(Integer.toString(rs.getInt(3)));//2				

                vPenalty.addElement(CommonUtil.formatFloat(dPenalty, 2));//3
                vPenalty.addElement(Double.toString(rs.getDouble(2)));//4
                //5
                vPenalty.addElement(null);
            }
            rs.close();

            // Adds the last day's total, which no date change inside the loop adds.
            if ("4".equals(strLateSetting) && dDayTotal > 0d && dTempAM < dDayTotal) {
                dExceedGrace += dDayTotal;
            }
            vRetResult.addElement(CommonUtil.formatFloat(dUTLogs, 2));
            //element 0
            vRetResult.addElement(CommonUtil.formatFloat(dLateLogs, 2));
            //element 1
            vRetResult.addElement(CommonUtil.formatFloat((dUTLogs + dLateLogs), 2));
            //element 2
            
            
            vRetResult.addElement(CommonUtil.formatFloat(dExceedGrace, 2));
            // Uses only late beyond grace, unlike element 2, which adds all late minutes.
            vRetResult.addElement(CommonUtil.formatFloat((dUTLogs + dExceedGrace), 2));
            vRetResult.addElement(vLateUT);
            vRetResult.addElement(vPenalty);
            return vRetResult;
        } catch (SQLException sqlE) {
            strErrMsg = "Error in Connection. Please try again.";
            String strErrorToLog = "Error in sql Query : " + strSQLQuery;
            ErrorLog.logError("Error in select query EDTR_TIN_TOUT TABLE",
                    strErrorToLog, "ReportEDTR", "getPeriodUTAndLate(..)");
            sqlE.printStackTrace();
            System.out.println(strSQLQuery);
            return null;
        }
    }

    /**
     * Uses the same period scheme as getMonthlyBasicRate but sums late_under_amt from the live
     * tables only.
     */
    public double getMonthlyLatesUTime(DBOperation dbOP, String strSalPeriodIndex,
            String strEmpIndex) {
        return getMonthlyLatesUTime(dbOP, strSalPeriodIndex, strEmpIndex, false);
    }

    public double getMonthlyLatesUTime(DBOperation dbOP, String strSalPeriodIndex,
            String strEmpIndex, boolean bolUsePrevious) {
        double dResult = 0d;
        String strSQLQuery = null;
        ResultSet rs = null;
        int iMonthOf = 0;
        int iYearOf = 0;
        int iSalPeriod = 0;
        strSQLQuery = "select month_of, year_of, sal_period from pr_edtr_sal_period "
                + " where sal_period_index = ?";
        try {
            PreparedStatement pstPeriod = dbOP.getPreparedStatement(strSQLQuery);
            pstPeriod.setString(1, strSalPeriodIndex);
            rs = pstPeriod.executeQuery();

            if (rs.next()) {
                iMonthOf = rs.getInt(1);
                iYearOf = rs.getInt(2);
                iSalPeriod = rs.getInt(3);
            }
            rs.close();

            if (iYearOf == 0) {
                return 0d;
            }
            strSQLQuery = "select sum(late_under_amt) from pr_edtr_salary "
                    + " join pr_edtr_manual on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "
                    + " join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index)"
                    + " where pr_edtr_manual.user_index = ?"
                    + " and pr_edtr_manual.is_del = 0 and pr_edtr_salary.is_del = 0 "
                    + " and pr_edtr_sal_period.is_del = 0 ";
            // month_of is zero-based, so month 0 takes month 11 of the previous year.
            if (bolUsePrevious && iSalPeriod == 1) {
                //use the later periods of the previous month.
                if (iMonthOf == 0) {//January: use December of the previous year
                    strSQLQuery += (" and year_of = " + (iYearOf - 1) + " and month_of = 11 "
                            + " and pr_edtr_sal_period.sal_period > 1 ");
                } else {
                    strSQLQuery += (" and year_of = " + iYearOf + " and month_of = "
                            + (iMonthOf - 1) + " and pr_edtr_sal_period.sal_period > 1 ");
                }

            } else {
                strSQLQuery += (" and year_of = " + iYearOf + " and month_of = " + iMonthOf
                        + " and pr_edtr_manual.sal_period_index <> ?");
            }

            PreparedStatement pstLates = dbOP.getPreparedStatement(strSQLQuery);
            pstLates.setString(1, strEmpIndex);
            // Must match the condition that added the second placeholder.
            if (!(bolUsePrevious && iSalPeriod == 1)) {
                pstLates.setString(2, strSalPeriodIndex);
            }
            rs = pstLates.executeQuery();
            if (rs.next()) {
                dResult = rs.getDouble(1);
            }
            rs.close();
            return dResult;
        } catch (SQLException sqlE) {
            strErrMsg = "Error in connection. Please try again.";
            String strErrorToLog = "Error in sql Query : " + strSQLQuery;
            ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalaryExtn.java", "getMonthlyLatesUTime(..)");
            System.out.println(strSQLQuery);
            sqlE.printStackTrace();
        }
        return 0d;
    }

}
