package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Builds remittance reports from payroll entries. The page size in defSearchSize is a field, so a
 * value set by one call stays for the next one.
 */
public class PRRemittance extends ConstructSearch {

	public  int defSearchSize = 15; // rows per page; 0 returns all rows

	/**
	 * PHIC monthly premium per employee for the selected employer, month and year.
	 * @param dbOP
	 * @param bolTransmittal true returns all rows without paging
	 * @return vRetResult
	 */
	public Vector PHICMonthlyPremiumGrouped(DBOperation dbOP, boolean bolTransmittal){
		// The result starts with three header slots: 0 is the employer profile, 1 is the counted
		// records and 2 is the EE plus EC total. From index 3 on come rows of 19 fields each.
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		ResultSet rs = null;
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");  
 
		String strSQLQuery = null;
		String strCon      = null;
		String strMonthOf = WI.fillTextValue("month_of");
		String strYearOf  = WI.fillTextValue("year_of");
		// A jumpto of 0 or empty is read as page 1.
		if (strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		String strEmpCatg = WI.fillTextValue("employee_category");
		boolean bolShowInternal = WI.fillTextValue("show_internal").equals("1");
		String strDtrManualTable = "pr_edtr_manual";
		String strSalaryTable    = "pr_edtr_salary";
		// show_internal reads the _temp copies of the manual and salary tables instead of the
		// regular ones.
		if(bolShowInternal){
			strDtrManualTable = "pr_edtr_manual_temp";
			strSalaryTable    = "pr_edtr_salary_temp";
		}
		
		 
		String [] astrFieldName = {
			"info_faculty_basic.pt_ft ",
			"info_faculty_basic.C_INDEX",
			"info_faculty_basic.D_INDEX"
		};
		String [] astrFieldValue = {
			WI.fillTextValue("pt_ft"),
			WI.fillTextValue("c_index"),
			WI.fillTextValue("d_index")
		};
		
		if(strEmpCatg.length() == 0){ // All category
			strEmpCatg = "";
		}else if(strEmpCatg.equals("1")){ // Faculty
			strEmpCatg = " and teaching_staff = 1 ";
		}else{ // Non-faculty
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		}
	 					
		String [] astrCon = {"=","=","="} ;
		boolean [] abolIsString = {false, false ,false};
		
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

		String strEmpIndex = null;
		if (WI.fillTextValue("emp_id").length() > 0) { 
			strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id")); 
			if (strEmpIndex == null || strEmpIndex.length() == 0) {
				return null;
			}
			
			// An emp_id replaces the whole condition, so the pt_ft, c_index and d_index filters
			// are dropped for a single employee. An unknown emp_id returns null.
			strCon = "and user_table.user_index = " + strEmpIndex;
		}

		// these request values are placed directly in the SQL below, so accept digits only
		if(!strMonthOf.matches("\\d+") || !strYearOf.matches("\\d+") ||
			!WI.fillTextValue("employer_index").matches("\\d+") ||
			(WI.fillTextValue("team_index").length() > 0 && !WI.fillTextValue("team_index").matches("\\d+"))) {
			strErrMsg = "Invalid request parameter.";
			return null;
		}

		// This table is dropped on every exit after this point. The digit checks above run first
		// so that their early returns leave nothing behind.
		CreateTable CT = new CreateTable();
		// create a single table...
		String strTempTable = CT.createUniqueTable(dbOP, " (user_index int, c_index int, d_index int, id_number  nvarchar(32)," +
													" fname nvarchar(32), mname nvarchar(32), lname nvarchar(32), " +
													" c_name nvarchar(128), d_name nvarchar(128), pt_ft tinyint, " +
													" sss_amt float, sss_es float, sss_ec float, sss_number nvarchar(32), " +
													" dob smalldatetime, doe smalldatetime)");
		if(strTempTable == null){
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}
					
		try {
			String strEmployerIndex = WI.fillTextValue("employer_index");
			Vector vEmployer = null;
			vEmployer = operateOnEmployerProfile(dbOP,3,strEmployerIndex);
			if(vEmployer == null || vEmployer.size() == 0) {
				strErrMsg = "Employer profile not found";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			
			// The sss_amt and sss_es columns hold the PhilHealth and PHIC_ES sums for the month.
			// They are not SSS amounts.
			strSQLQuery = "insert into "+strTempTable+" select user_table.user_index, info_faculty_basic.c_index, info_faculty_basic.d_index, "+
			" id_number, user_table.fname, user_table.mname, lname, c_name, d_name, "+
			" info_faculty_basic.pt_ft, sum(PHILHEALTH_AMT), "+
			" sum(PHIC_ES), sum(sss_ec), sss_number, dob, doe ";
				
			strSQLQuery += " from user_table "+
			" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+ 
            " join "+strDtrManualTable+" on (user_table.user_index = "+strDtrManualTable+".user_index) "+ 
            " join user_status on (user_status.status_index = user_table.current_status) "+
            " join hr_info_personal on (hr_info_personal.user_index = user_table.user_index)"+ 
            " join "+strSalaryTable+" on ("+strDtrManualTable+".manual_encoding_index = "+strSalaryTable+".manual_encoding_index) "+ 
            " join pr_edtr_sal_period on ("+strDtrManualTable+".sal_period_index = pr_edtr_sal_period.sal_period_index) "+ 
            " left join college on (info_faculty_basic.c_index = college.c_index) "+
            " left join department on (info_faculty_basic.d_index = department.d_index) "+
            " where ((auth_type_index <> 6 and auth_type_index <> 4) or auth_type_index is null) "+
            " and user_table.is_valid = 1 and user_table.is_del=0 "+
			" and month_of = "+strMonthOf+" and year_of = "+strYearOf+""+
			" and "+strDtrManualTable+".is_valid = 1 and "+strDtrManualTable+".is_del = 0 "+
			strCon+strEmpCatg; 
			
			if(WI.fillTextValue("inc_resigned").length() == 0){ // don't include resigned
				strSQLQuery += " and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') ";
			}

			// check if team is selected.
			if(WI.fillTextValue("team_index").length() > 0) {
				strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
							" and member_index = user_table.user_index "+
							" and team_index = "+WI.fillTextValue("team_index")+" )";
			}
									
			// group by statement
			strSQLQuery += " group by user_table.user_index, info_faculty_basic.c_index, info_faculty_basic.d_index, "+
				" id_number, user_table.fname, user_table.mname, lname, c_name, d_name, "+
				" info_faculty_basic.pt_ft, sss_number, dob, doe ";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
				throw new SQLException();
			}
			
			// update values..
			strSQLQuery = "update "+strTempTable+" set d_name = null, d_index = 0 where c_index > 0";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
				throw new SQLException();
			}
			
			// A null c_index would never match pr_employer_mapping with "=", so it is set to 0
			// first.
			strSQLQuery = "update "+strTempTable+" set c_index = 0 where c_index is null";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
				throw new SQLException();
			}
			
			// get all values..
			int[] aiDateIndex = {15, 16};
			// The three trailing nulls pad each row to 19 fields. Slot i+16 later takes "N" or
			// "2". A row with zero amount is kept if it has a valid adjustment.
			strSQLQuery = "select user_index, c_index, d_index, id_number, fname, mname, "+
				" lname, c_name, d_name, pt_ft, sss_amt, sss_es, sss_ec, sss_number, "+
				" dob, doe, null, null, null from "+strTempTable+" where (sss_amt > 0 "+
				" or exists(select * from pr_cont_adjustment " + // for adjustment..
				"	where month_of = "+strMonthOf+" and year_of = "+strYearOf+
				"	and "+strTempTable+".user_index = pr_cont_adjustment.user_index " +
				"	and is_valid = 1 and cont_type = 0))";
			// check if it will be per employer or all employers.
			if (((String)vEmployer.elementAt(1)).equals("1")) { // primary employer..
					strSQLQuery += " and not exists(select * from pr_employer_mapping "+
					" where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
					" and pr_employer_mapping.d_index = "+strTempTable+".d_index "+
					" and employer_index <> "+strEmployerIndex+")";
			}
			else {
				strSQLQuery += " and exists(select * from pr_employer_mapping "+
					" where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
					" and pr_employer_mapping.d_index = "+strTempTable+".d_index "+
					" and employer_index = "+strEmployerIndex+")";			
			}
			
			if(WI.fillTextValue("grouped").equals("1")) {
				strSQLQuery += " order by pt_ft desc, c_name, d_name, lname, fname";
				defSearchSize = 0;
			} else {
				strSQLQuery += " order by lname, fname";
				defSearchSize = 15;
			}
			
			// Printing, transmittal and view_all return all rows unpaged.
			if(WI.fillTextValue("print_pg").length() > 0 || bolTransmittal || 
				WI.fillTextValue("view_all").length() > 0) {
				defSearchSize = 0;
			}
			
			vRetResult = executeQuery(strSQLQuery, 19, dbOP, strJumpTo, defSearchSize, aiDateIndex);
			if (vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No Records found";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			
			// Each insert goes at index 0, so after the three inserts vEmployer ends at 0, the
			// count at 1 and the total at 2.
			vRetResult.insertElementAt(null, 0); // total amount (index 2)
			vRetResult.insertElementAt(null, 0); // record count (index 1)
			vRetResult.insertElementAt(vEmployer, 0); // employer profile (index 0)

			// Users listed in pr_cont_status for this month are marked "N" (new) below.
			Vector vNewEmpCont = new Vector();	
			// check for user's first time to have a contribution...
			strSQLQuery = "select user_index from pr_cont_status where month_of = " +
				strMonthOf + " and year_of = " + strYearOf + " and cont_type = 0";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vNewEmpCont.addElement(new Long(rs.getLong(1)));
			}
			rs.close();
			
			Vector vAdjustments = new Vector();
			Long lIndex = null;
			int iIndexOf = 0;
			double dTemp = 0d;
			double dNewTotal = 0d;
			
			double dEEAdj = 0d;
			double dERAdj = 0d;
			double dECAdj = 0d;
			// get adjustments to add on amount
			if(WI.fillTextValue("show_adjusted").length() > 0) {
				strSQLQuery = "select user_index, adjustment_amt, adj_er_amt, adj_ec_amt, adj_bracket "+
					" from pr_cont_adjustment "+
					" where month_of = "+strMonthOf+" and year_of = "+strYearOf+
					" and is_valid = 1 and cont_type = 0 "+
					" and exists(select * from "+strTempTable+" "+
					"	where "+strTempTable+".user_index = pr_cont_adjustment.user_index)";			
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					vAdjustments.addElement(new Long(rs.getLong(1)));
					// get adjustments for EE, ER, EC
					vAdjustments.addElement(Double.toString(rs.getDouble(2)));
					vAdjustments.addElement(Double.toString(rs.getDouble(3)));
					vAdjustments.addElement(Double.toString(rs.getDouble(4)));
					vAdjustments.addElement(rs.getString(5));
				}
				rs.close();
			}
			
			// get all expire date for this month..
			Calendar calTemp = Calendar.getInstance();
			int iMonthOf = Integer.parseInt(strMonthOf);
			// The day is set to 1 before the month so that a day like the 31st does not roll into
			// the next month. Calendar.MONTH counts from 0, so month_of is 0-based. For example,
			// month_of 1 is February, giving -2-01 through -2-28 or -29.
			calTemp.set(Calendar.DATE, 1); // set first day of month
			calTemp.set(Calendar.MONTH, iMonthOf);
			calTemp.set(Calendar.YEAR, Integer.parseInt(strYearOf));			
			int iEndOfMonth = calTemp.getActualMaximum(Calendar.DATE);
			
			String strDateFrom = strYearOf+"-"+(iMonthOf+1)+"-01";
			String strDateTo   = strYearOf+"-"+(iMonthOf+1)+"-"+iEndOfMonth;
			
			Vector vExpired = new Vector();
			strSQLQuery = "select user_index from user_table where expire_date >= '"+strDateFrom+
				"' and expire_date <= '"+strDateTo+"' and is_del = 0";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vExpired.addElement(new Long(rs.getLong(1)));
			}
			rs.close();

			// The rule checked: the EE and EC pair must appear together in a valid pr_sssTable
			// row, or the employee is reported as invalid.
			PreparedStatement pstCheck = null;
			strSQLQuery = "select count(*) from pr_sssTable where employee_ss = ? "+
					" and employer_ec = ? ";
			strSQLQuery += " and is_valid = 1 and is_del = 0";
			pstCheck = dbOP.getPreparedStatement(strSQLQuery);
	
			String strSSSNumber = null;
			String strIDNumber  = null;
			double dEC = 0d;
			double dEE = 0d;
			int iCount = 0;
			
			double dTotalEE = 0d; // EE total of all employees
			double dTotalEC = 0d; // EC total of all employees
			int iTotalRec   = 0; // total of total records
			
			// i is the start of a row. Field offsets: i+3 id_number, i+10 EE, i+11 ER, i+12 EC,
			// i+13 sss_number, i+16 status flag.
			for(int i=3; i < vRetResult.size(); i+= 19) {
				lIndex = new Long((String)vRetResult.elementAt(i));
			
				iCount = 0;
				dNewTotal = 0d;
				dEEAdj     = 0d;
				dERAdj     = 0d;
				dECAdj     = 0d;
			
				// check for adjustments...
				iIndexOf = vAdjustments.indexOf(lIndex);
				if(iIndexOf != -1) { // found
					// All five entries of the group are taken out at the same index, because each
					// remove shifts the next one into place.
					vAdjustments.remove(iIndexOf);
					dEEAdj     = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
					dERAdj     = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
					dECAdj     = Double.parseDouble((String)vAdjustments.remove(iIndexOf)); 
					vAdjustments.remove(iIndexOf); // remove bracket
					
					// add adjustment to EE
					dTemp = Double.parseDouble((String)vRetResult.elementAt(i+10));
					dNewTotal = dTemp + dEEAdj;
					// Amounts are put back as strings formatted to 2 decimals.
					vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal, 2), i+10);
					
					// add adjustment to ER
					dTemp = Double.parseDouble((String)vRetResult.elementAt(i+11));
					dNewTotal = dTemp + dERAdj;
					vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal, 2), i+11);
					
					// add adjustment to EC
					dTemp = Double.parseDouble((String)vRetResult.elementAt(i+12));
					dNewTotal = dTemp + dECAdj;
					vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal, 2), i+12);

					// check for valid EC. and EE.
					dEE = Double.parseDouble(WI.getStrValue((String)vRetResult.elementAt(i+10),"0"));
					dEC = Double.parseDouble(WI.getStrValue((String)vRetResult.elementAt(i+12),"0"));
					strIDNumber = (String)vRetResult.elementAt(i+3);
					pstCheck.setDouble(1, dEE);
					pstCheck.setDouble(2, dEC);			
					rs = pstCheck.executeQuery();
					if(rs.next()) {
						iCount = rs.getInt(1);
					}				
					rs.close();
				 
					// Warnings add up across employees, separated by <br>.
					if(iCount == 0) { // warning msg
						if(strErrMsg == null)
							strErrMsg = "Invalid employee contribution or employer compensation : "+strIDNumber;
						else
							strErrMsg += "<br>Invalid employee contribution or employer compensation : "+strIDNumber;
					}
					else { // continue as normal.
						// check sss number length == 10 to be valid			
						strSSSNumber = (String)vRetResult.elementAt(i+13);
						strSSSNumber = ConversionTable.replaceString(strSSSNumber, "-", "");
						// Dashes are removed before the length check. Only rows that pass both
						// checks count toward the totals.
						if(strSSSNumber.length() != 10) {
							if(strErrMsg == null)
								strErrMsg = "Invalid SSS number length for : " + strIDNumber;
							else
								strErrMsg += "<br>Invalid SSS number length for : " + strIDNumber;
						}
						else {
							iTotalRec++;
							
							dTotalEE += dEE; // add to EE total
							dTotalEC += dEC; // add to EC total
							
							// check for new employees to be added on the list
							iIndexOf = vNewEmpCont.indexOf(lIndex);
							// "N" takes priority. "2" (service ends this month) is set only for
							// employees who are not new.
							if(iIndexOf != -1) { // found. add N for new
								vRetResult.setElementAt("N", i+16);
							} else { // not new
								iIndexOf = vExpired.indexOf(lIndex);
								if(iIndexOf != -1) { // employee ends service
									vRetResult.setElementAt("2", i+16);
								}
							}
						}
					}
				}
			}
			// The header total is EE plus EC. The ER amounts are not included.
			vRetResult.setElementAt(CommonUtil.formatFloat(dTotalEE+dTotalEC, 2), 2);
			vRetResult.setElementAt(Integer.toString(iTotalRec), 1);
		} catch(SQLException sqlE) {
			// The temporary table is dropped here too, before returning null.
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog  = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,
												"ReportPayroll", "SSSMonthlyPremium(..)"); 
			sqlE.printStackTrace(); 
			 System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strTempTable);
						
			return null;
		
		}
		CT.dropUniqueTable(dbOP, strTempTable);		
 
		return vRetResult;
	}

	@SuppressWarnings("unchecked")
	public Vector getMonthlyPremiumRemittances(DBOperation dbOP,
			boolean bolIsOrderByStat) {
		return getMonthlyPremiumRemittances(dbOP, true);
	}
}
