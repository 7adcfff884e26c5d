/*
 * Reads holiday data for a payroll cut-off range from the edtr_holiday tables and returns it as
 * flat Vectors with a fixed number of slots per holiday. getEmployeeHolidayRequirements lists the
 * holiday dates that apply to one employee and then overlays that employee's allow flags from
 * edtr_restrict_holiday. getHolidayRate joins each holiday with its type and rate settings and
 * drops repeated dates as it reads them. Both methods build SQL by joining in the cut-off strings
 * and the employee index, run it through the passed DBOperation, and on SQLException set the
 * message read by getErrMsg, log the query and return null.
 */
package payroll;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import utility.ConstructSearch;
import utility.DBOperation;
import utility.ErrorLog;

public class PRHolidays extends ConstructSearch{

	public int defSearchSize = 15;
	
	/**
	 * Set only when a query throws SQLException and never cleared, so a message from an earlier
	 * failed call remains after a later successful one.
	 */
	private String strErrMsg;
	
	public PRHolidays() {}

	public String getErrMsg() { return strErrMsg; }
	
	/**
	 * Returns 5 fields per holiday: holiday date, is allowed flag, then 3 unused fields.
	 */
	public Vector getEmployeeHolidayRequirements(DBOperation dbOP, String strSQLCutOffFr, 
			String strSQLCutOffTo, String strEmpIndex) {
		
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		int iIndexOf = 0;
		
		// A holiday counts for the employee when its c_index matches the employee's row in
		// info_faculty_basic or when it has no c_index; both cut-off bounds are inclusive because
		// they go into a BETWEEN.
		strSQLQuery = new StringBuffer("select holiday_date from edtr_holiday ").
						append("where is_valid = 1 and is_del = 0 ").
						append(" and (exists(select * from info_faculty_basic where user_index = ").
						append(strEmpIndex).append("   and info_faculty_basic.c_index = edtr_holiday.c_index) ").
						append("   or edtr_holiday.c_index is null)").
						append(" and (holiday_date between '").append(strSQLCutOffFr).append("' and '").
						append(strSQLCutOffTo).append("')").
						toString();

		try {
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				// Each holiday takes 5 slots: the date, the allow flag, then three null slots that
				// keep the stride at 5; the second pass relies on this stride.
				vRetResult.addElement(rs.getDate(1));//holiday date...

				//is allowed, default 1
				vRetResult.addElement("1");
				
				vRetResult.addElement(null);
				vRetResult.addElement(null);
				vRetResult.addElement(null);
			}
			rs.close();
			
			iIndexOf = 0;
			// Second pass: each restriction row overwrites the allow flag (slot +1) of holidays
			// gathered above, in dtr_date order, so when two rows hit the same holiday the later
			// one wins.
			strSQLQuery = new StringBuffer().append("select dtr_date, is_allowed from edtr_restrict_holiday "). 
							append(" where user_index = ").append(strEmpIndex).
							append(" order by dtr_date").toString();
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				iIndexOf = 0;
				
				// A null dtr_date applies its flag to every holiday. Example: with two holidays
				// the Vector has 10 slots, so the loop writes slots 1 and 6 and stops when the
				// index reaches 10.
				if(rs.getDate(1) == null) {//for all restrictions.
					//iIndexOf is 0 here.. 
					while(iIndexOf < vRetResult.size()) {
						vRetResult.setElementAt(rs.getString(2), iIndexOf + 1);
						iIndexOf  = iIndexOf + 5;//add 5 -- total fields is 5
					}

					continue;
				}
				
				// Only the date slots can equal a date, so a hit is always a date slot, and only
				// the first holiday with that date is updated; a restriction date outside the
				// cut-off range gives -1 and is ignored.
				iIndexOf = vRetResult.indexOf(rs.getDate(1));
				if(iIndexOf != -1) 
					vRetResult.setElementAt(rs.getString(2), iIndexOf + 1);
			}
			rs.close();
			return vRetResult;
			
		}
		catch(SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalary.java", "getRestDays(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Passes a null employee index, so the c_index filter is not added; the holiday-group lookup
	 * still runs with that index.
	 */
	public Vector getHolidayRate(DBOperation dbOP, String strCutOffFr, String strCutOffTo) 
	{
	
		return getHolidayRate(dbOP, strCutOffFr,strCutOffTo, null);
	}

	public Vector getHolidayRate(DBOperation dbOP, String strSQLCutOffFr, String strSQLCutOffTo, String strEmpIndex) 
	{
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vHoliday = new Vector();
		Date odPrevDate = null;
		String strCIndex = null;
		
		boolean bolSkip = false;
		
		String strHolidayGroup = null;
		
		try {
			//get holiday group here..
			strSQLQuery = new StringBuffer("select h_group_index from edtr_emp_hol_group ").
							append(" where is_valid = 1 and user_index = ").append(strEmpIndex).toString();
			// The employee's holiday group, if any, decides below whether rates come from that
			// group or only from rates with no group.
			strHolidayGroup = dbOP.getResultOfAQuery(strSQLQuery, 0);
			
			strSQLQuery = new StringBuffer().append("select rw_uw_rpu_unit, rw_uw_rpu_value, rw_uw_rpu_percent, ").
							append(" rw_uw_rpu_percent_unit, rw_w_1st_value, rw_w_1st_unit, ").
							append(" rw_w_1st_ru, rw_w_1st_ru_val, rw_w_1st_ru_percent, rw_w_1st_ru2, ").toString();

			strSQLQuery = new StringBuffer().append(strSQLQuery).append(" rw_w_1st_ru2_percent, rw_w_1st_ru2_percent_unit, rw_w_ex_ru, ").
							append(" rw_w_ex_ru_val, rw_w_ex_ru_percent, rw_w_ex_ru2, rw_w_ex_ru2_percent, ").
							append(" rw_w_ex_ru2_percent_unit, rd_uw_rpu_unit, rd_uw_rpu_value, ").
							append(" rd_uw_rpu_percent, rd_uw_rpu_percent_unit, rd_w_1st_value, ").
							append(" rd_w_1st_unit, rd_w_1st_ru, rd_w_1st_ru_val, rd_w_1st_ru_percent, ").
							append(" rd_w_1st_ru2, rd_w_1st_ru2_percent, rd_w_1st_ru2_percent_unit, ").
							append(" rd_w_ex_ru, rd_w_ex_ru_val, rd_w_ex_ru_percent, rd_w_ex_ru2, ").toString();
			
			strSQLQuery = new StringBuffer().append(strSQLQuery).append(" rd_w_ex_ru2_percent, rd_w_ex_ru2_percent_unit, holiday_name, ").
							append(" holiday_date, present_before_, c_index, edtr_holiday_type.type").
							append(" from edtr_holiday_rate ").
							append(" join edtr_holiday_type on (edtr_holiday_rate.holiday_type_index =").
							append(" edtr_holiday_type.holiday_type_index) ").
							append(" join edtr_holiday on (edtr_holiday_type.holiday_type_index =").
							append(" edtr_holiday.holiday_type_index) ").toString();
			
			strSQLQuery = new StringBuffer().append(strSQLQuery).append(" where edtr_holiday_rate.is_valid = 1 and edtr_holiday_type.is_valid = 1 ").
							append(" and edtr_holiday.is_valid = 1 and edtr_holiday.is_del = 0 ").
							append(" and edtr_holiday_rate.is_del = 0 and edtr_holiday_rate.is_valid = 1 ").
							append(" and (holiday_date between '").append(strSQLCutOffFr).append("' and '").
							append(strSQLCutOffTo).append("')").toString();

			//restrict to the employee's c_index or holidays without c_index.
			if(strEmpIndex != null && strEmpIndex.length() > 0)
				strSQLQuery = new StringBuffer().append(strSQLQuery).
								append(" and (exists(select * from info_faculty_basic where user_index = ").
								append(strEmpIndex).append("   and info_faculty_basic.c_index = edtr_holiday.c_index) ").
								append("   or edtr_holiday.c_index is null)").toString();

			// One group filter is always added: the employee's group, or only rates whose
			// h_group_index is null.
			if(strHolidayGroup != null && strHolidayGroup.length() != 0)
				strSQLQuery = new StringBuffer().append(strSQLQuery).append(" and h_group_index = ").append(strHolidayGroup).toString();
			else 
				strSQLQuery = new StringBuffer().append(strSQLQuery).append(" and h_group_index is null ").toString();

			// Sorting by date lets the loop find repeated dates by comparing with the previous row
			// only; within one date c_index sorts descending.
			strSQLQuery = new StringBuffer().append(strSQLQuery).append(" order by holiday_date, c_index desc").toString();
							
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				bolSkip = false;

				//same date as the previous row - keep only the first one.
				if(odPrevDate != null && odPrevDate.equals(rs.getDate(38)) && strCIndex != null){
						// The tracked values still move to this row so that the next row is
						// compared with it.
						strCIndex = rs.getString(40);
						odPrevDate = rs.getDate(38);
					bolSkip = true;
					}
				if(bolSkip)
					continue;
					
				// Each kept row adds 45 slots: 36 rate settings from columns 1-36, then name,
				// date, present_before_ and type (column 41), then five null slots; c_index
				// (column 40) is tracked but not stored.
				vHoliday.addElement(rs.getString(1));//holiday RW_UW_RPU_UNIT
				// Numeric columns go through getDouble, so an SQL NULL is stored as "0.0" rather
				// than null.
				vHoliday.addElement(Double.toString(rs.getDouble(2)));//holiday RW_UW_RPU_VALUE
				vHoliday.addElement(rs.getString(3));//holiday RW_UW_RPU_PERCENT
				vHoliday.addElement(rs.getString(4));//holiday RW_UW_RPU_PERCENT_UNIT
				
				vHoliday.addElement(Double.toString(rs.getDouble(5)));//holiday RW_W_1ST_VALUE 
				vHoliday.addElement(rs.getString(6));//holiday RW_W_1ST_UNIT

				vHoliday.addElement(rs.getString(7));//holiday RW_W_1ST_RU
				vHoliday.addElement(Double.toString(rs.getDouble(8)));//holiday RW_W_1ST_RU_VAL
				vHoliday.addElement(rs.getString(9));//holiday RW_W_1ST_RU_PERCENT

				vHoliday.addElement(Double.toString(rs.getDouble(10)));//holiday RW_W_1ST_RU2
				vHoliday.addElement(rs.getString(11));//holiday RW_W_1ST_RU2_PERCENT
				vHoliday.addElement(rs.getString(12));//holiday RW_W_1ST_RU2_PERCENT_UNIT
				
				//extra
				vHoliday.addElement(rs.getString(13));//holiday RW_W_EX_RU
				vHoliday.addElement(Double.toString(rs.getDouble(14)));//holiday RW_W_EX_RU_VAL
				vHoliday.addElement(rs.getString(15));//holiday RW_W_EX_RU_PERCENT
				vHoliday.addElement(Double.toString(rs.getDouble(16)));//holiday RW_W_EX_RU2 
				vHoliday.addElement(rs.getString(17));//RW_W_EX_RU2_PERCENT 
				vHoliday.addElement(rs.getString(18));//RW_W_EX_RU2_PERCENT_UNIT
				
				vHoliday.addElement(rs.getString(19));//holiday RD_UW_RPU_UNIT
				vHoliday.addElement(Double.toString(rs.getDouble(20)));//holiday RD_UW_RPU_VALUE
				vHoliday.addElement(rs.getString(21));//holiday RD_UW_RPU_PERCENT
				vHoliday.addElement(rs.getString(22));//holiday RD_UW_RPU_PERCENT_UNIT
				
				vHoliday.addElement(Double.toString(rs.getDouble(23)));//holiday RD_W_1ST_VALUE 
				vHoliday.addElement(rs.getString(24));//holiday RD_W_1ST_UNIT

				vHoliday.addElement(rs.getString(25));//holiday RD_W_1ST_RU
				vHoliday.addElement(Double.toString(rs.getDouble(26)));//holiday RD_W_1ST_RU_VAL
				vHoliday.addElement(rs.getString(27));//holiday RD_W_1ST_RU_PERCENT

				vHoliday.addElement(Double.toString(rs.getDouble(28)));//holiday RD_W_1ST_RU2
				vHoliday.addElement(rs.getString(29));//holiday RD_W_1ST_RU2_PERCENT
				vHoliday.addElement(rs.getString(30));//holiday RD_W_1ST_RU2_PERCENT_UNIT
				
				//extra
				vHoliday.addElement(rs.getString(31));//holiday RD_W_EX_RU
				vHoliday.addElement(Double.toString(rs.getDouble(32)));//holiday RD_W_EX_RU_VAL
				vHoliday.addElement(rs.getString(33));//holiday RD_W_EX_RU_PERCENT
				vHoliday.addElement(Double.toString(rs.getDouble(34)));//holiday RD_W_EX_RU2 
				vHoliday.addElement(rs.getString(35));//RD_W_EX_RU2_PERCENT 
				vHoliday.addElement(rs.getString(36));//RD_W_EX_RU2_PERCENT_UNIT
				
				vHoliday.addElement(rs.getString(37));//holiday_name
				vHoliday.addElement(rs.getDate(38));//holiday_date
				vHoliday.addElement(rs.getString(39));//present_before_
				vHoliday.addElement(rs.getString(41));//holiday type
				
				vHoliday.addElement(null);
				vHoliday.addElement(null);
				vHoliday.addElement(null);
				vHoliday.addElement(null);
				vHoliday.addElement(null);
				
				
				strCIndex = rs.getString(40);
				
				odPrevDate = rs.getDate(38);
			}
			rs.close();

		// With no matching rows the final return still gives an empty Vector; null means only an
		// SQL error.
		if(vHoliday.size() > 0)
			return vHoliday;

		}
		catch(SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalary.java", "getHoliday(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		return vHoliday;
		
	}



}
