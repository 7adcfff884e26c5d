package payroll;
import eDTR.TimeInTimeOut;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;

/**
 * Payroll lookups of attendance, absence and resignation per employee and cut-off. Each method
 * logs SQL errors and returns a fallback value instead of throwing.
 */
public class PRSalaryExtn extends ConstructSearch {

    /**
     * Set on failure by these methods and never cleared by them.
     */
    private String strErrMsg;

    /**
     * Splits a comma list of indexes and trims each, so "12, 15" gives {"12", "15"}. A null list
     * gives one null entry: the IN clause gets one placeholder bound to null and matches no row.
     */
    private static String[] toIndexList(String strIndexList) {
        if (strIndexList == null) {
            return new String[]{null};
        }
        String[] astrIndex = strIndexList.split(",");
        for (int i = 0; i < astrIndex.length; ++i) {
            astrIndex[i] = astrIndex[i].trim();
        }
        return astrIndex;
    }

    /**
     * Builds one "?" per index, comma-separated; 3 gives "?,?,?".
     */
    private static String toPlaceholders(int iCount) {
        StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < iCount; ++i) {
            if (i > 0) {
                strBuf.append(",");
            }
            strBuf.append("?");
        }
        return strBuf.toString();
    }

    /**
     * Binds the indexes from iIndex on and returns the next free position. Two indexes starting at
     * 1 fill 1 and 2 and return 3.
     */
    private static int bindIndexList(PreparedStatement pstmt, int iIndex, String[] astrIndex) throws SQLException {
        for (int i = 0; i < astrIndex.length; ++i) {
            pstmt.setString(iIndex++, astrIndex[i]);
        }
        return iIndex;
    }

    /**
     * Returns true when the employee has a valid non-eDTR entry, or a working-hours exception
     * containing either cut-off date. An exception lying wholly inside the period touches neither
     * end and is not found. SQL errors return false and set strErrMsg.
     */
    public boolean checkNonDtr(DBOperation dbOP, String strEmpIndex, String strSQLCutOffFr, String strSQLCutOffTo) {

        String strSQLQuery = null;
        ResultSet rs = null;
        boolean bolRetValue = false;
        strSQLQuery = new StringBuffer()
                .append("select count(*) from edtr_non_edtr ")
                .append(" where edtr_non_edtr.is_valid = 1 and edtr_non_edtr.user_index = ?").toString();
        try {
            PreparedStatement pstmt = dbOP.getPreparedStatement(strSQLQuery);
            pstmt.setString(1, strEmpIndex);
            rs = pstmt.executeQuery();
            if (rs.next() && rs.getInt(1) > 0) {
                bolRetValue = true;
            }
            rs.close();
            // The exception lookup runs only when the non-eDTR count found nothing.
            if (!bolRetValue) {
                strSQLQuery = new StringBuffer()
                        .append("select exception_index from edtr_wh_exception ")
                        .append(" where user_index = ? and (")
                        .append("? between date_from and date_to or ")
                        .append("? between date_from and date_to)").toString();

                pstmt = dbOP.getPreparedStatement(strSQLQuery);
                pstmt.setString(1, strEmpIndex);
                pstmt.setString(2, strSQLCutOffFr);
                pstmt.setString(3, strSQLCutOffTo);
                rs = pstmt.executeQuery();
                if (rs.next()) {
                    bolRetValue = true;
                }
                rs.close();
            }
        } catch (SQLException sqlE) {
            strErrMsg = "Error in connection. Please try again.";
            String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
            ErrorLog.logError("Error SQL Query", strErrorToLog,
                    "payroll.PRSalaryExtn.java", "checkNonDtr(..)");

            System.out.println(strSQLQuery);
            sqlE.printStackTrace();
            bolRetValue = false;
        }
        return bolRetValue;
    }

    /**
     * Only days with both an actual login and logout are summed. Returns null on SQL error.
     */
    public java.util.Vector getHoursWorkedMultiple(DBOperation dbOP,
            String strEmpIndex, String strSQLCutOffFr, String strSQLCutOffTo) {
        String strSQLQuery = null;
        Vector vRetResult = new Vector();
        ResultSet rs = null;
        double dTotalWorked = 0;
        double dTotalLate = 0;
        double dTotalUT = 0;
        int iReportedCount = 0;

        strSQLQuery = new StringBuffer()
                .append(" select login_date, sum(ut_min), sum(late_min), sum(mins_worked) ")
                .append(" from tin_tout_faculty ")
                .append(" where is_valid = 1 and user_index = ?")
                .append(" and login_date >= ?")
                .append(" and login_date <= ?")
                .append(" and actual_login_time_bi is not null and actual_logout_time_bi is not null ")
                .append(" group by login_date").toString();

        try {
            PreparedStatement pstmt = dbOP.getPreparedStatement(strSQLQuery);
            pstmt.setString(1, strEmpIndex);
            pstmt.setString(2, strSQLCutOffFr);
            pstmt.setString(3, strSQLCutOffTo);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                vRetResult.addElement(rs.getDate(1));
                vRetResult.addElement(rs.getString(2));
                vRetResult.addElement(rs.getString(3));
                vRetResult.addElement(new Double(rs.getDouble(4)));
                dTotalUT += rs.getDouble(2);
                dTotalLate += rs.getDouble(3);
                dTotalWorked += rs.getDouble(4);
                ++iReportedCount;
            }
            rs.close();
            // The worked total goes from minutes to hours (510 becomes 8.5). Per-day values stay
            // in minutes, as do the undertime and late totals.
            dTotalWorked = dTotalWorked / 60;

            // Each insert goes to index 0, so the final order is: worked hours, undertime plus
            // late, late, undertime, day count. Four entries per day follow: date, undertime,
            // late, and minutes worked as a Double.
            vRetResult.insertElementAt(Integer.toString(iReportedCount), 0);
            vRetResult.insertElementAt(ConversionTable.replaceString(
                    CommonUtil.formatFloat(dTotalUT, false), ", ", ""), 0);
            vRetResult.insertElementAt(ConversionTable.replaceString(
                    CommonUtil.formatFloat(dTotalLate, false), ", ", ""), 0);
            vRetResult.insertElementAt(ConversionTable.replaceString(
                    CommonUtil.formatFloat(dTotalUT + dTotalLate, false), ", ", ""), 0);
            vRetResult.insertElementAt(ConversionTable.replaceString(
                    CommonUtil.formatFloat(dTotalWorked, false), ", ", ""), 0);

            return vRetResult;
        } catch (SQLException sqlE) {
            strErrMsg = "Error in connection. Please try again.";
            String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
            ErrorLog.logError("Error SQL Query", strErrorToLog,
                    "payroll.PRSalaryExtn.java", "getHoursWorkedMultiple(..)");

            System.out.println(strSQLQuery);
            sqlE.printStackTrace();
        }
        return null;
    }

    /**
     * Returns Vector Containing the Manual Absence Info
     *
     */
    public Vector getManualAbsenceInfo(DBOperation dbOP, String strSalPeriodIndex, String strEmpIndex) {
        Vector vRetResult = new Vector();
        String strSQLQuery = null;
        ResultSet rs = null;
        strSQLQuery = new StringBuffer()
                .append("select amount, days_absent, hours_absent, minutes_absent ")
                .append(" from pr_manual_absence where user_index = ?")
                .append(" and is_del = 0 and sal_period_index = ?").toString();

        try {
            PreparedStatement pstmt = dbOP.getPreparedStatement(strSQLQuery);
            pstmt.setString(1, strEmpIndex);
            pstmt.setString(2, strSalPeriodIndex);
            rs = pstmt.executeQuery();
            // Only the first matching row is read. The third entry is hours * 60 + minutes, so 2
            // hours 15 minutes gives 135. No row returns null, as does an SQL error.
            if (rs.next()) {
                vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(1), 2));
                vRetResult.addElement(rs.getString(2));
                vRetResult.addElement(CommonUtil.formatFloat(((double) rs.getDouble(3) * 60d) + rs.getDouble(4), 2));
            }
            rs.close();
            if (vRetResult == null || vRetResult.size() == 0) {
                return null;
            }
            return vRetResult;
        } catch (SQLException sqlE) {
            strErrMsg = "Error in Connection. Please try again.";
            String strErrorToLog = "Error in sql Query : " + strSQLQuery;
            ErrorLog.logError("Error in select query", strErrorToLog, "PRSalaryExtn", "getManualAbsenceInfo(..)");

            sqlE.printStackTrace();
            System.out.println(strSQLQuery);
        }
        return null;
    }

    /**
     * Checks whether the employee is resigned for a particular pay Period
     * returns 1 - if the resigned date does not affect the period. returns 0 -
     * if employee is resigned in that pay period returns -1 - if the employee
     * is resigned before the pay Period
     *
     */
    public int checkResigned(DBOperation dbOP, String strEmpIndex, String strCutOffFr, String strCutOffTo) {
        String strSQLQuery = null;
        ResultSet rs = null;
        String strExpireDate = null;

        int iCompareFr = 0;
        int iCompareTo = 0;

        strSQLQuery = new StringBuffer()
                .append(" select expire_date from user_table where user_index = ?").toString();

        try {

            PreparedStatement pstmt = dbOP.getPreparedStatement(strSQLQuery);
            pstmt.setString(1, strEmpIndex);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                strExpireDate = ConversionTable.convertMMDDYYYY(rs.getDate(1));
            }
            rs.close();

            // A missing user row or a null expire_date counts as not resigned.
            if (strExpireDate == null) {
                // not resigned
                return 1;
            }
            // A -1 against the start means resigned before the period, and a 1 against the end
            // means after it. Anything else means within the period.
            iCompareFr = ConversionTable.compareDate(strExpireDate, strCutOffFr);

            if (iCompareFr == -1) {
                return -1;
            }

            iCompareTo = ConversionTable.compareDate(strExpireDate, strCutOffTo);
            if (iCompareTo == 1) {
                return 1;
            }
            return 0;
        } catch (SQLException sqlE) {
            strErrMsg = "Error in Connection. Please try again.";
            String strErrorToLog = "Error in sql Query : " + strSQLQuery;
            ErrorLog.logError("Error in select query", strErrorToLog, "PRSalaryExtn", "checkResigned(..)");
            sqlE.printStackTrace();
            System.out.println(strSQLQuery);
        }
        // SQL errors return 1, the same as not resigned.
        return 1;
    }

    /**
     * Recalculates Under time in tin_tout ..
     */
    public int recalculateUnderTime(DBOperation dbOP, String strEmpIndex,
            String strSQLCutOffFr, String strSQLCutOffTo) {

        String[] astrEmpIndex = toIndexList(strEmpIndex);
        String strEmpPlaceholders = toPlaceholders(astrEmpIndex.length);

        // Looks for any listed employee whose working-hours exception covers the whole cut-off:
        // date_from on or before both ends and date_to on or after both. One such employee makes
        // the method return 0 before any row in the list is touched.
        String strSQLQuery = new StringBuffer()
                .append(" Select USER_INDEX from EDTR_WH_EXCEPTION ")
                .append(" where USER_INDEX  in (").append(strEmpPlaceholders).append(") ")
                .append(" and date_from <= ? ")
                .append(" and date_to >= ? ")
                .append(" and date_from <= ? ")
                .append(" and date_to >= ? ").toString();
        try {
            PreparedStatement pstmtWH = dbOP.getPreparedStatement(strSQLQuery);
            int iParam = bindIndexList(pstmtWH, 1, astrEmpIndex);
            pstmtWH.setString(iParam++, strSQLCutOffFr);
            pstmtWH.setString(iParam++, strSQLCutOffFr);
            pstmtWH.setString(iParam++, strSQLCutOffTo);
            pstmtWH.setString(iParam++, strSQLCutOffTo);
            ResultSet rsWH = pstmtWH.executeQuery();
            // strSQLQuery is reused here to hold the found user index. A failed lookup falls
            // through as if none was found.
            strSQLQuery = null;
            if (rsWH.next()) {
                strSQLQuery = rsWH.getString(1);
            }
            rsWH.close();
        } catch (SQLException sqlE) {
            sqlE.printStackTrace();
            strSQLQuery = null;
        }
        if (strSQLQuery != null && strSQLQuery.length() > 0) {
            return 0;
        }

        int iRetResult = 0;

        // Iterate employee by employee as the working hours
        // are per employee and different d/t set of wh.
        int iWHIndex = 0;
        int iUserIndex = 0;
        Date dteCurDate = null;
        int iLastIndexUsed = -1;
        boolean bolGetNewWH = false;
        long[] alWorkingHours = {0, 0, 0, 0};
        int i = 0;
        int iNumWH = 2;

        int iTotalUnderTime = 0;

        long lDate = 0;//curDate in millisec
        long logoutDate = 0;
        long lLoginTime = 0;
        long lLogoutTime = 0;
        long lLastLogoutTime = 0;
        long lSchedIn = 0;
        long lSchedOut = 0;
        int iLastTinToutIndex = 0;

        strSQLQuery = null;

        TimeInTimeOut TinTout = new TimeInTimeOut();

        String strSchCode = dbOP.getSchoolIndex();
        if (strSchCode == null) {
            strSchCode = "";
        }

        double dLunchBreak = 0d;
        int iMinutesLeave = 0;

        try {
            DBOperation dbOP2 = new DBOperation();
            ResultSet rsInner = null;

            long lStartOfBreak = 0;
            long lEndOfBreak = 0;
            strSQLQuery = new StringBuffer()
                    .append(" select edtr_wh.user_index, tin_tout_index, edtr_wh.wh_index, ")
                    .append(" hour_from_240, hour_to_240, hour_from_241, hour_to_241, ")
                    .append(" timein_date, time_in, timeout_date, time_out, lunch_break, am_pm_set, ")
                    .append(" break_from_24, break_to_24 ")
                    .append(" from edtr_wh join edtr_tin_tout on (edtr_tin_tout.wh_index = edtr_wh.wh_index) ")
                    .append(" where edtr_tin_tout.is_valid = 1 and edtr_tin_tout.user_index in (").append(strEmpPlaceholders).append(") ")
                    .append(" and edtr_tin_tout.timein_date >= ? ")
                    .append(" and edtr_tin_tout.timein_date <= ? ")
                    .append(" and time_out is null and hrs_work is null ").toString();

            // Only fixed schedules are handled in the loop. Rows with flex_hours above 0 get their
            // undertime from the temporary-table steps after it. The loop's per-date carry-over
            // depends on this order by user, schedule and time_in.
            strSQLQuery = new StringBuffer().append(strSQLQuery)
                    .append("  and (flex_hours = 0 or flex_hours is null) ")
                    .append(" order by edtr_wh.user_index, edtr_wh.wh_index, time_in ").toString();


            PreparedStatement pstmtSelect = dbOP.getPreparedStatement(strSQLQuery);
            int iSelParam = bindIndexList(pstmtSelect, 1, astrEmpIndex);
            pstmtSelect.setString(iSelParam++, strSQLCutOffFr);
            pstmtSelect.setString(iSelParam++, strSQLCutOffTo);
            ResultSet rs = pstmtSelect.executeQuery();

            // Setting hrs_work to 0 takes the row out of the selection (hrs_work is null), so a
            // later run does not recalculate it.
            strSQLQuery = "update edtr_tin_tout set under_time = ?, hrs_work = 0 where tin_tout_index = ? ";
            PreparedStatement psUpdate = dbOP.getPreparedStatement(strSQLQuery);
            PreparedStatement pstCountForSet = null;
            strSQLQuery = "select count(*) from edtr_tin_tout where user_index = ? and timein_date = ? "
                    + " and am_pm_set = ? and is_valid = 1 and tin_tout_index <> ? and time_in < ?";

            pstCountForSet = dbOP2.getPreparedStatement(strSQLQuery);

            int iCount = 0;

            while (rs.next()) {
                iCount = 0;
                bolGetNewWH = true;

                if (dteCurDate == null) {
                    dteCurDate = rs.getDate(8);
                }
                if (iUserIndex == rs.getInt(1) && iWHIndex == rs.getInt(3)) {
                    bolGetNewWH = false;
                } else {
                    iUserIndex = rs.getInt(1);
                    iWHIndex = rs.getInt(3);
                }

                if (bolGetNewWH) {
                    iNumWH = 2;

                    // Schedule hours are decimal hours turned into milliseconds past midnight, so
                    // 8.5 becomes 30,600,000.
                    alWorkingHours[0] = (long) (rs.getDouble(4) * (3600 * 1000));// in millisec
                    alWorkingHours[1] = (long) (rs.getDouble(5) * (3600 * 1000));

                    // A second in/out set exists only when either of its hours is above zero. Then
                    // the sets sit in pairs at indexes 0-1 and 2-3.
                    if (rs.getDouble(6) > 0 || rs.getDouble(7) > 0) {
                        iNumWH = 4;
                        alWorkingHours[2] = (long) (rs.getDouble(6) * (3600 * 1000));
                        alWorkingHours[3] = (long) (rs.getDouble(7) * (3600 * 1000));
                    }
                    iLastIndexUsed = -1; // for new WH
                }

                if (!dteCurDate.equals(rs.getDate(8))) {
                    dteCurDate = rs.getDate(8);
                    iLastIndexUsed = -1; // new date ... start checking all over again
                }

                // check these values for second set of time ... should start with index 2
                i = (iLastIndexUsed == -1) ? 0 : iLastIndexUsed;
                i = (i >= iNumWH) ? 0 : i;

                iTotalUnderTime = 0;
                // even if there is no out time ... calculate UT
                lLoginTime = rs.getLong(9);
                lDate = dteCurDate.getTime();
                lLogoutTime = lLoginTime;
                logoutDate = lDate;

                // The break window is read only for single-set schedules.
                if (iNumWH == 2) {
                    lStartOfBreak = (long) (rs.getDouble(14) * (3600 * 1000)) + lDate;
                    lEndOfBreak = (long) (rs.getDouble(15) * (3600 * 1000)) + lDate;
                }

                if (lStartOfBreak == 0) {
                    dLunchBreak = rs.getDouble(12);
                }

                for (; i < iNumWH; i += 2) {
                    // Sets are tried from i in steps of 2. A set applies when the login comes
                    // before its end; for example, an end of 17.0 is 61,200,000 ms after the
                    // date's midnight.
                    if (lLoginTime < alWorkingHours[i + 1] + lDate) {
                        // doesn't matter if the logout time is > than the ending ..
                        if (i == iLastIndexUsed) {
                            if (lStartOfBreak > 0) {
                                if (lStartOfBreak < lLoginTime && lLastLogoutTime < lEndOfBreak) {
                                    if (lLastLogoutTime < lStartOfBreak) {
                                        if (lEndOfBreak < lLoginTime) {
                                            // Example: previous time 10:00, login 14:00, break
                                            // 12:00 to 13:00. That gives 240 - 60 = 180 minutes.
                                            iTotalUnderTime = (int) ((lLoginTime - lLastLogoutTime
                                                    - (lEndOfBreak - lStartOfBreak)) / 60000);
                                        } else {
                                            iTotalUnderTime = (int) ((lStartOfBreak - lLastLogoutTime) / 60000);
                                        }
                                    } else {
                                        if (lEndOfBreak < lLoginTime) {
                                            iTotalUnderTime = (int) ((lLoginTime - lEndOfBreak) / 60000);
                                        } else {
                                            iTotalUnderTime = 0;
                                        }
                                    }
                                } else {
                                    iTotalUnderTime = (int) ((lLoginTime - lLastLogoutTime) / 60000);
                                }
                            } else {
                                iTotalUnderTime = (int) ((lLoginTime - lLastLogoutTime) / 60000);
                                // Without a break window, lunch_break minutes come off only when
                                // the gap is at least 300 minutes. A 320-minute gap with a
                                // 60-minute lunch gives 260.
                                if (iTotalUnderTime >= 300) {
                                    iTotalUnderTime -= (int) dLunchBreak;
                                }
                            }
                            // deduct the minutes on leave from the under time
                            if (iTotalUnderTime >= 120 || (strSchCode.startsWith("FOODA") && iTotalUnderTime > 0)) {
                                iMinutesLeave = TinTout.getMinutesOnLeave(dbOP2, Integer.toString(iUserIndex),
                                        ConversionTable.convertMMDDYYYY(dteCurDate), lLoginTime);
                                iTotalUnderTime -= iMinutesLeave;
                            }

                            if (iTotalUnderTime < 0) {
                                iTotalUnderTime = 0;
                            }
                            psUpdate.setInt(1, iTotalUnderTime);
                            psUpdate.setInt(2, iLastTinToutIndex);
                            psUpdate.addBatch();
                            iTotalUnderTime = 0;//reset (since lLogoutTime is the real logout time ..)
                        }
                        lSchedOut = alWorkingHours[i + 1] + logoutDate;

                        if (lLogoutTime >= lSchedOut) {
                            break;
                        }
                        // Counts other valid punches with the same user, date and am_pm_set that
                        // started earlier. Undertime up to the scheduled end is charged only when
                        // such a punch exists. Otherwise nothing is batched for this set and the
                        // next set is tried.
                        pstCountForSet.setInt(1, iUserIndex);
                        pstCountForSet.setString(2, ConversionTable.
                                convertTOSQLDateFormat(dteCurDate, true));
                        pstCountForSet.setInt(3, rs.getInt(13));
                        pstCountForSet.setInt(4, rs.getInt(2));
                        pstCountForSet.setLong(5, rs.getLong(9));
                        rsInner = pstCountForSet.executeQuery();
                        if (rsInner.next()) {
                            iCount = rsInner.getInt(1);
                        }
                        rsInner.close();

                        if (iCount != 0) {
                            // A login before the set's start is moved up to the start, so arriving
                            // early never lowers the undertime.
                            if (lLogoutTime < alWorkingHours[i] + logoutDate) {
                                lLogoutTime = alWorkingHours[i] + logoutDate;
                            }
                            if (lStartOfBreak > 0) {
                                // The extra 1001 ms before dividing by 60000 lets a gap just short
                                // of a whole minute count as one. For example, 59,000 ms gives
                                // (59,000 + 1001) / 60000 = 1 instead of 0.
                                if (lStartOfBreak < lSchedOut + 1001 && lLogoutTime < lEndOfBreak) {
                                    if (lLogoutTime < lStartOfBreak) {
                                        if (lEndOfBreak < lSchedOut) {
                                            iTotalUnderTime = (int) ((lSchedOut + 1001 - lLogoutTime
                                                    - (lEndOfBreak - lStartOfBreak)) / 60000);
                                        } else {
                                            iTotalUnderTime = (int) ((lStartOfBreak - lLogoutTime) / 60000);
                                        }
                                    } else {
                                        if (lEndOfBreak < lSchedOut) {
                                            iTotalUnderTime = (int) ((lSchedOut + 1001 - lEndOfBreak) / 60000);
                                        } else {
                                            iTotalUnderTime = 0;
                                        }
                                    }
                                } else {
                                    iTotalUnderTime = (int) ((lSchedOut + 1001 - lLogoutTime) / 60000);
                                }
                            } else {
                                iTotalUnderTime = (int) ((lSchedOut + 1001 - lLogoutTime) / 60000);
                                if (iTotalUnderTime >= 300) {
                                    iTotalUnderTime -= (int) dLunchBreak;
                                }
                            }

                            // deduct the minutes on leave from the under time
                            if (iTotalUnderTime >= 120 || (strSchCode.startsWith("FOODA") && iTotalUnderTime > 0)) {
                                iMinutesLeave = TinTout.getMinutesOnLeave(dbOP2, Integer.toString(iUserIndex),
                                        ConversionTable.convertMMDDYYYY(dteCurDate), lLogoutTime);
                                iTotalUnderTime -= iMinutesLeave;
                            }

                            if (iTotalUnderTime < 0) {
                                iTotalUnderTime = 0;
                            }

                            psUpdate.setInt(1, iTotalUnderTime);
                            psUpdate.setInt(2, rs.getInt(2));
                            psUpdate.addBatch();
                            // Matching stops at the first set that yields an update. The set index
                            // is kept, so the next row of the same date and schedule starts from
                            // that set.
                            iLastIndexUsed = i;
                            break;
                        }
                    }
                }
                // These values carry over to the next row for the gap charge. On a new date or
                // schedule iLastIndexUsed resets to -1, so they are not used there.
                iLastIndexUsed = i;
                lLastLogoutTime = lLogoutTime;
                iLastTinToutIndex = rs.getInt(2);

            }

            rs.close();

            // execute batch now ...
            int[] iUpdates = psUpdate.executeBatch();
            // Only batch entries reporting exactly one updated row are counted. The flex updates
            // below are not part of the returned count.
            for (i = 0; i < iUpdates.length; i++) {
                if (iUpdates[i] == 1) {
                    ++iRetResult;
                }
            }


        } catch (SQLException sqlE) {
            strErrMsg = " Error in SQL Query";
            sqlE.printStackTrace();
            return -1;
        }
        // logic to set undertime for flex-hrs
        CreateTable ct = new CreateTable();
        String strTempTableFlex = ct.createUniqueTable(dbOP,
                " (user_index int, timein_date datetime,  total_hrs float, req_hrs float, max_tin_tout int)");
        // The fixed-hour updates have already been executed when this returns -1.
        if (strTempTableFlex == null) {
            strErrMsg = " Unable to create temporary storage. Please contact admin";
            return -1;
        }
        try {
            strSQLQuery = new StringBuffer()
                    .append(" insert into ").append(strTempTableFlex)
                    .append(" (user_index, timein_date, total_hrs, req_hrs) ")
                    .append(" select edtr_wh.user_index, timein_date, sum(HRS_WORK), FLEX_HOURS ")
                    .append(" from edtr_tin_tout join edtr_wh on (edtr_tin_tout.wh_index = edtr_wh.wh_index) ")
                    .append(" where edtr_tin_tout.is_valid = 1 and edtr_tin_tout.user_index = edtr_wh.user_index ")
                    .append(" and flex_hours > 0  and edtr_tin_tout.user_index in (").append(strEmpPlaceholders).append(")")
                    .append(" and edtr_tin_tout.timein_date >= ?")
                    .append(" and edtr_tin_tout.timein_date <= ?").toString();
            strSQLQuery = new StringBuffer().append(strSQLQuery)
                    .append(" group by edtr_wh.user_index, timein_date, flex_hours").toString();

            PreparedStatement pstmtFlex = dbOP.getPreparedStatement(strSQLQuery);
            int iFlexParam = bindIndexList(pstmtFlex, 1, astrEmpIndex);
            pstmtFlex.setString(iFlexParam++, strSQLCutOffFr);
            pstmtFlex.setString(iFlexParam++, strSQLCutOffTo);
            if (pstmtFlex.executeUpdate() < 0) {
                throw new SQLException();
            }

            // get the max tin_tout for the row ..( the new calculated under-time has to be set to the last tin-tout)
            strSQLQuery = new StringBuffer()
                    .append(" update ").append(strTempTableFlex).append(" set max_tin_tout =( ")
                    .append(" select max(tin_tout_index) from edtr_tin_tout ")
                    .append(" where ").append(strTempTableFlex).append(".user_index = edtr_tin_tout.user_index ")
                    .append(" and edtr_tin_tout.timein_date = ").append(strTempTableFlex).append(".timein_date ")
                    .append(" and is_valid = 1)").toString();

            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
                throw new SQLException();
            }

            // Reduce the leave before calculating
            if (!strSchCode.startsWith("AUF")) {
                strSQLQuery = new StringBuffer()
                        .append("update ").append(strTempTableFlex)
                        .append(" set req_hrs = req_hrs - ")
                        .append(" (select isnull(sum(leave_hours * 8),0) from hr_leave_pay_status ")
                        .append("  where ").append(strTempTableFlex).append(".user_index = hr_leave_pay_status.user_index ")
                        .append("  and  ").append(strTempTableFlex).append(".timein_date = leave_date ")
                        .append("  and (pay_status = 0 or pay_status = 2))").toString();

                if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
                    throw new SQLException();
                }
            }

            // set undertime now
            strSQLQuery = new StringBuffer()
                    .append(" update edtr_tin_tout set under_time = (  select ((((req_hrs - total_hrs)* 60) + 0.2) - late_time_in) from ").append(strTempTableFlex)
                    .append("  where ((req_hrs - total_hrs) > 0) and max_tin_tout = tin_tout_index) ")
                    .append(" where exists (select * from ").append(strTempTableFlex)
                    .append("    where max_tin_tout = tin_tout_index)").toString();

            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
                throw new SQLException();
            }

            // Clears negative undertime on every valid row of the listed employees, not only rows
            // inside the cut-off.
            strSQLQuery = new StringBuffer()
                    .append(" update edtr_tin_tout set under_time = 0 where under_time < 0 and is_valid = 1 and user_index in (").append(strEmpPlaceholders).append(")").toString();
            PreparedStatement pstmtReset = dbOP.getPreparedStatement(strSQLQuery);
            bindIndexList(pstmtReset, 1, astrEmpIndex);
            if (pstmtReset.executeUpdate() < 0) {
                throw new SQLException();
            }


            // The temporary table is dropped here on success and in the catch below on failure.
            ct.dropUniqueTable(dbOP, strTempTableFlex);
            return iRetResult;
        } catch (SQLException sqlE) {
            strErrMsg = " Error in SQL Query";
            ct.dropUniqueTable(dbOP, strTempTableFlex);
            sqlE.printStackTrace();
            return -1;
        }
    }

}
