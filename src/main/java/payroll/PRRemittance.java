package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PRRemittance extends ConstructSearch {
	public int defSearchSize = 15;
	
	/**
	 * ConstructSearch reads its parameters from this request.
	 */
	public PRRemittance(HttpServletRequest req){
		super.req = req;
	}

	public String getErrMsg() {
		return strErrMsg;
	}

	public Vector SSSMonthlyPremium(DBOperation dbOP) {
		return SSSMonthlyPremium(dbOP, false);
	}

	/**
	 * Defaults to ordering grouped results by pt_ft first.
	 */
	public Vector SSSMonthlyPremium(DBOperation dbOP, boolean bolTransmittal) {
	return SSSMonthlyPremium(dbOP, bolTransmittal, true);
	}

	/**
	 * Generate SSS monthly premium report
	 * 
	 * Parameters read from WebInterface: jumpto, sal_period_index, month_of,
	 * year_of, is_monthly, separate_partfulltime, employee_category,
	 * show_internal, pt_ft, c_index, d_index, emp_id, employer_index,
	 * inc_resigned, team_index, grouped, print_pg, view_all, show_adjusted.
	 * 
	 * Returns Vector: [0] employer profile, [1] total no of records,
	 * [2] total amount (EE + EC), then 19 fields per employee starting at
	 * index 3: user_index, c_index, d_index, id_number, fname, mname, lname,
	 * c_name, d_name, pt_ft, sss_amt, sss_es, sss_ec, sss_number, dob, doe,
	 * status flag ("N" or "2" for WUP), null, null.
	 */
	public Vector SSSMonthlyPremium(DBOperation dbOP, boolean bolTransmittal, boolean bolIsOrderByStat) {//bolIsOrderByStat orders grouped results by pt_ft first.
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		// Quotes are doubled because this value is placed inside a quoted SQL literal.
		String strSalPeriodIndex = ConversionTable.replaceString(WI.fillTextValue("sal_period_index"), "'", "''");
 
		String strSQLQuery = null;
		String strCon = null;
		String strMonthOf = WI.fillTextValue("month_of");
		String strYearOf = WI.fillTextValue("year_of");
		boolean isMonthly = WI.fillTextValue("is_monthly").equals("1");
		boolean bolSeparatePTFT = false;
		if (WI.fillTextValue("separate_partfulltime").length() > 0)
			bolSeparatePTFT = true;

		// Paging starts at 1, so a missing or zero jumpto means the first page.
		if (strJumpTo.compareTo("0") == 0) {
			strJumpTo = "1";
		}

		String strEmpCatg = WI.fillTextValue("employee_category");
		
		boolean bolShowInternal = WI.fillTextValue("show_internal").equals("1");
		String strDtrManualTable = "pr_edtr_manual";
		String strSalaryTable = "pr_edtr_salary";
		// show_internal reads the _temp copies of the DTR and salary tables instead.
		if(bolShowInternal){
			strDtrManualTable = "pr_edtr_manual_temp";
			strSalaryTable = "pr_edtr_salary_temp";
		}
		
		String[] astrFieldName = { "info_faculty_basic.pt_ft ",
				"info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX" };
		String[] astrFieldValue = { WI.fillTextValue("pt_ft"),
				WI.fillTextValue("c_index"), WI.fillTextValue("d_index") };

		// Category 1 selects teaching_staff = 1; any other non-empty value selects 0 or 2.
		if (strEmpCatg.length() == 0) {
			strEmpCatg = "";
		} else if (strEmpCatg.equals("1")) {
			strEmpCatg = " and teaching_staff = 1 ";
		} else {
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		}

		String[] astrCon = { "=", "=", "=" };
		boolean[] abolIsString = { false, false, false };

		strCon = super.constructCondition(astrFieldName, astrFieldValue,
				astrCon, abolIsString);

		String strEmpIndex = null;
		if (WI.fillTextValue("emp_id").length() > 0) {
			strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
			if (strEmpIndex == null || strEmpIndex.length() == 0)
				return null;
			// An emp_id replaces the whole pt_ft, college and department condition, so only that
			// user is selected.
			strCon = "and user_table.user_index = " + strEmpIndex;
		}

		//only numeric values are put into the queries below
		if (!strMonthOf.matches("-?\\d+") || !strYearOf.matches("-?\\d+")
				|| !WI.fillTextValue("employer_index").matches("-?\\d+")
				|| !WI.fillTextValue("team_index").matches("(-?\\d+)?")
				|| !WI.fillTextValue("pt_ft").matches("(-?\\d+)?")
				|| !WI.fillTextValue("c_index").matches("(-?\\d+)?")
				|| !WI.fillTextValue("d_index").matches("(-?\\d+)?")) {
			strErrMsg = "Invalid parameter.";
			return null;
		}

		CreateTable CT = new CreateTable();
		String strTempTable = CT.createUniqueTable(dbOP,
				" (user_index int, c_index int, d_index int, id_number "
						+ " nvarchar(32),  fname nvarchar(32), mname nvarchar(32),"
						+ " lname nvarchar(32),  c_name nvarchar(128),"
						+ " d_name nvarchar(128), pt_ft tinyint,  sss_amt float,"
						+ " sss_es float, sss_ec float, sss_number nvarchar(32),"
						+ " dob smalldatetime, doe smalldatetime)");
		// From here on, every return must drop strTempTable; the return at 106 comes before it
		// exists.
		if (strTempTable == null) {
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}
		
		try {
			String strEmployerIndex = WI.fillTextValue("employer_index");			
			Vector vEmployer = null;
			
			vEmployer = operateOnEmployerProfile(dbOP, 3, strEmployerIndex);
			if (vEmployer == null || vEmployer.size() == 0) {
				strErrMsg = "Employer profile not found";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}

			strSQLQuery = "insert into " + strTempTable + " select user_table.user_index, info_faculty_basic.c_index, " +
				" info_faculty_basic.d_index, id_number, user_table.fname, user_table.mname, lname, " +
				" c_name, d_name, " +
				" info_faculty_basic.pt_ft, sum(sss_amt), sum(sss_es), sum(sss_ec), sss_number, " +
				" dob, doe " +
			" from user_table "+
			" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
			" join " + strDtrManualTable + " on (user_table.user_index = "+ strDtrManualTable + ".user_index) "+
			" join user_status on (user_status.status_index = user_table.current_status) " +
			" join hr_info_personal on (hr_info_personal.user_index = user_table.user_index)"+
			" join " + strSalaryTable + " on (" + strDtrManualTable + ".manual_encoding_index = "
				+ strSalaryTable + ".manual_encoding_index) "+
			" join pr_edtr_sal_period on (" + strDtrManualTable
				+ ".sal_period_index = pr_edtr_sal_period.sal_period_index) "+
			" left join college on (info_faculty_basic.c_index = college.c_index) " +
			" left join department on (info_faculty_basic.d_index = department.d_index) "+
			" where ((auth_type_index <> 6 and auth_type_index <> 4) or auth_type_index is null) "+ 
				" and user_table.is_valid = 1 and user_table.is_del=0 " +
				" and " + strDtrManualTable + ".is_valid = 1 and " + strDtrManualTable + ".is_del = 0 ";
			
			if(isMonthly)
				strSQLQuery += " and month_of = " + strMonthOf +
					" and year_of = " + strYearOf;				
			else
				strSQLQuery += " and "+ strDtrManualTable +".sal_period_index = '"+ strSalPeriodIndex+"' ";
			
			strSQLQuery += strCon + strEmpCatg;
			
			// Unless inc_resigned is given, users whose expire_date is before today are left out.
			if (WI.fillTextValue("inc_resigned").length() == 0)
				strSQLQuery += " and (expire_date is null or expire_date >= '" +
					WI.getTodaysDate() + "') ";
			
			if(WI.fillTextValue("team_index").length() > 0)
				strSQLQuery = strSQLQuery +" and exists(select * from ac_tun_team_member where is_valid = 1 " +
					"    and member_index = user_table.user_index" +
					"    and team_index = "+WI.fillTextValue("team_index")+" )";
					
			strSQLQuery += " group by user_table.user_index, info_faculty_basic.c_index, " +
						" info_faculty_basic.d_index, " +
						"  id_number, user_table.fname, user_table.mname, lname, " +
						"c_name, d_name, " +
						" info_faculty_basic.pt_ft, sss_number, dob, doe ";
			
			// A failed insert is turned into SQLException so the catch block drops the temporary
			// table.
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			//////////////if separate = NO, set all pt_ft field to 0;
			if (!bolSeparatePTFT) {
				// With pt_ft all 0, ordering by pt_ft no longer splits part-time from full-time.
				strSQLQuery = "update "+strTempTable+" set pt_ft = 0";
				dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			}

			// 1-based select columns 15 and 16 are dob and doe.
			int[] aiDateIndex = { 15, 16 };
			strSQLQuery = "select user_index, c_index, d_index, id_number, fname,"+
				" mname, lname, c_name, "+
				" d_name, pt_ft, sss_amt, sss_es, sss_ec, sss_number, dob, doe, null,"+
				" null, null from "+strTempTable+" where (sss_amt > 0 "+
				" or exists(select * from pr_cont_adjustment "+
				"   where month_of = " + strMonthOf + " and year_of = " + strYearOf + 
				"   and " + strTempTable + ".user_index = pr_cont_adjustment.user_index "+ 
				"   and is_valid = 1 and cont_type = 0))";
			
			// When the profile flag is "1", rows are kept unless their college and department are
			// mapped to a different employer; otherwise a mapping to this employer is required.
			if(((String)vEmployer.elementAt(1)).equals("1")){
				strSQLQuery += " and not exists(select * from pr_employer_mapping "+
				"      where pr_employer_mapping.c_index = " + strTempTable +".c_index " +
				"      and pr_employer_mapping.d_index = " + strTempTable +".d_index " +
				" and employer_index <> "+ strEmployerIndex+")";				
			}else{	
				strSQLQuery += " and exists(select * from pr_employer_mapping "+
				"      where pr_employer_mapping.c_index = " + strTempTable +".c_index " +
				"      and pr_employer_mapping.d_index = " + strTempTable +".d_index " +
				" and employer_index = "+ strEmployerIndex+")";
			}

			if (WI.fillTextValue("grouped").equals("1")){ 
			
				// pt_ft desc places pt_ft 1 ahead of 0 before the college and department sort.
				if(bolIsOrderByStat)
					strSQLQuery = strSQLQuery + " order by pt_ft desc, c_name, d_name, lname, fname";
				else
					strSQLQuery = strSQLQuery + " order by c_name, d_name, lname, fname";
					
				// Grouped output uses a search size of 0; print, transmittal and view_all force
				// the same below.
				defSearchSize = 0;
			}
			else{
				strSQLQuery = strSQLQuery + " order by lname, fname";
				defSearchSize = 15;
			}
			
			
			if (WI.fillTextValue("print_pg").length() > 0 || bolTransmittal
				|| WI.fillTextValue("view_all").length() > 0)
				defSearchSize = 0;
				
			vRetResult = executeQuery(strSQLQuery, 19, dbOP, strJumpTo,
				defSearchSize, aiDateIndex);
				
			if (vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No Records found";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			
			//header: [0] employer, [1] total no of records, [2] total amount
			vRetResult.insertElementAt(null, 0);
			vRetResult.insertElementAt(null, 0);
			vRetResult.insertElementAt(vEmployer, 0);
			
			//get employees listed in pr_cont_status for the month
			Vector vNewEmpCont = new Vector();
			strSQLQuery = "select user_index from pr_cont_status where month_of = " + 
			strMonthOf + " and year_of = " + strYearOf + " and cont_type = 0";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())
			{
				vNewEmpCont.addElement(new Long(rs.getLong(1)));
			}rs.close();
			
			//get all adjustment
			Vector vAdjustments = new Vector();
			Long lIndex = null;
			int iIndexOf = 0;
			double dTemp = 0d;
			double dNewTotal = 0d; 
			double dEEAdj = 0d;
			double dERAdj = 0d;
			double dECAdj = 0d;
			if(WI.fillTextValue("show_adjusted").length() > 0){			
				strSQLQuery = "select user_index, adjustment_amt, adj_er_amt, adj_ec_amt, adj_bracket "+
				" from pr_cont_adjustment "+
				" where month_of = " + strMonthOf + " and year_of = " + strYearOf +
				" and is_valid = 1 and cont_type = 0 "+
				" and exists(select * from "+strTempTable+
				"    where "+strTempTable+".user_index = pr_cont_adjustment.user_index)";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					// Amounts are stored as strings and parsed back when applied.
					vAdjustments.addElement(new Long(rs.getLong(1)));
					vAdjustments.addElement(Double.toString(rs.getDouble(2)));
					vAdjustments.addElement(Double.toString(rs.getDouble(3)));
					vAdjustments.addElement(Double.toString(rs.getDouble(4)));
					vAdjustments.addElement(rs.getString(5));
				}rs.close();
			}
				
			//get last date index of the month
			java.util.Calendar calTemp = Calendar.getInstance();
			int iMonthOf = Integer.parseInt(strMonthOf);
			// DATE is set to 1 before MONTH so a current day of 29 to 31 cannot roll the calendar
			// into the next month when a shorter month is set.
			calTemp.set(Calendar.DATE, 1);
			// month_of is zero-based as Calendar expects, so the date strings below add 1;
			// month_of 1 gives "-2-01" to "-2-28" or "-2-29".
			calTemp.set(Calendar.MONTH,iMonthOf);
			calTemp.set(Calendar.YEAR, Integer.parseInt(strYearOf));
			int iEndOfMonth = calTemp.getActualMaximum(Calendar.DATE);
			String strDateFrom = strYearOf+"-" + (iMonthOf+1) + "-01";
			String strDateTo = strYearOf+"-" + (iMonthOf+1) + "-"+iEndOfMonth;
			
			//get all employee who expires within the month
			Vector vExpired = new Vector();			
			strSQLQuery = "select user_index from user_table where expire_date >= '"+ strDateFrom +"'"+
				" and expire_date <= '"+ strDateTo +"' and is_del = 0";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vExpired.addElement(new Long(rs.getLong(1)));
			}rs.close();
			
			//we need to check the employee_ss(ee), employer_ec, sss table
			PreparedStatement pstCheck = null;
			strSQLQuery = "select count(*) from pr_sssTable where employee_ss = ? and employer_ec = ? " +
					" and is_valid = 1 and is_del = 0"; 
			pstCheck = dbOP.getPreparedStatement(strSQLQuery);
			
			String strSSSNumber = null;
			String strIDNumber = null;
			
			double dEC = 0d;
			double dEE = 0d;
			int iCount = 0;
			double dTotalEE = 0d;
			double dTotalEC = 0d;
			int iTotalRec = 0;
			int iTest = 0;
			String strSchCode = dbOP.getSchoolIndex();
			
			for (int i = 3; i < vRetResult.size(); i += 19) {				
				lIndex = new Long((String)vRetResult.elementAt(i));
				iCount = 0;
				
				// check if the user_index(lIndex) is in pr_cont_status
				if(strSchCode.startsWith("WUP")){
					iIndexOf = vNewEmpCont.indexOf(lIndex);
					if(iIndexOf != -1){
						vRetResult.setElementAt("N", i + 16);
					}else{
						//==== check if the employee expires
						iIndexOf = vExpired.indexOf(lIndex);
						if(iIndexOf != -1)
							vRetResult.setElementAt("2", i + 16);
					}
				}
				
				dNewTotal = 0d; dEEAdj = 0d; dERAdj = 0d; dECAdj = 0d;
				// vAdjustments is flat, five entries per user; only the first entry is a Long, so
				// indexOf on a Long can only land on a user index.
				iIndexOf = vAdjustments.indexOf(lIndex);
				if(iIndexOf != -1){
					//remove the first index means user index
					//remove the second index means ee adj
					vAdjustments.remove(iIndexOf);  
					dEEAdj = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
					dERAdj = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
					dECAdj = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
					vAdjustments.remove(iIndexOf); //remove the bracket
					
				    // Record offsets from i: +10 sss_amt (EE), +11 sss_es, +12 sss_ec, +13
				    // sss_number, +16 status flag.
				    dTemp = Double.parseDouble((String)vRetResult.elementAt(i + 10));
				    dNewTotal = dTemp + dEEAdj;
				    vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal,2),i + 10);
				    
				    dTemp = Double.parseDouble((String)vRetResult.elementAt(i + 11));
				    dNewTotal = dTemp	+ dERAdj;
				    vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal,2),i + 11);
				    
				    dTemp = Double.parseDouble((String)vRetResult.elementAt(i + 12));
				    dNewTotal = dTemp + dECAdj;
				    vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal,2),i + 12);
				
				    // getStrValue turns an empty amount into "0" before parsing.
				    dEE = Double.parseDouble(WI.getStrValue((String) vRetResult
								.elementAt(i + 10),"0"));
					dEC = Double.parseDouble(WI.getStrValue((String) vRetResult
							.elementAt(i + 12),"0"));
				
					//check if there is a pr_sssTable bracket for this EE and EC
					strIDNumber = (String)vRetResult.elementAt(i + 3);			
					pstCheck.setDouble(1,dEE);
					pstCheck.setDouble(2,dEC);
					rs = pstCheck.executeQuery();
					if(rs.next())
						iCount = rs.getInt(1);
					rs.close();
					
					// Messages from several employees pile up, separated by <br>, and the result
					// is still returned.
					if(iCount == 0) {
						if(strErrMsg == null)
							strErrMsg = "Invalid employee contribution or employer compensation : "+
								strIDNumber;
						else
							strErrMsg += "<br>Invalid employee contribution or employer compensation : "+
								strIDNumber;
					}else{
						strSSSNumber = (String)vRetResult.elementAt(i + 13);
						// Dashes are stripped before the length test, so "12-3456789-0" counts as
						// 10.
						strSSSNumber = ConversionTable.replaceString(strSSSNumber,"-",""); //SSS number length			
					    if(strSSSNumber.length() != 10){
					    	if(strErrMsg == null)
								strErrMsg = "Invalid SSS number length for : "+
								strIDNumber;
							else
								strErrMsg += "<br>Invalid SSS number length for : "+
									strIDNumber;				    	
					    }else{
					    	//totals
					    	++iTotalRec;
							dTotalEE += dEE;
							dTotalEC += dEC;
							
							if(strSchCode.startsWith("WUP")){
								iIndexOf = vNewEmpCont.indexOf(lIndex);
								if(iIndexOf != -1){
									vRetResult.setElementAt("N", i + 16);								
								}else{
									//==== check if expire
									iIndexOf = vExpired.indexOf(lIndex);
									if(iIndexOf != -1)
										vRetResult.setElementAt("2", i + 16);
								}
							}									
					    }
					}
				}
			}
			
			// Header [2] holds EE plus EC only; the employer share in sss_es is not added.
			vRetResult.setElementAt(CommonUtil.formatFloat((dTotalEE + dTotalEC),2),2);
			//add total no of rec and total ee+ec
			vRetResult.setElementAt(Integer.toString(iTotalRec),1);
			
		} catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
					strErrorToLog, "ReportPayroll", "SSSMonthlyPremium(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strTempTable);
			return null;
		}
		
		CT.dropUniqueTable(dbOP, strTempTable);
			
		return vRetResult;
	}

	public Vector SSSMonthlyLoan(DBOperation dbOP) {
		return SSSMonthlyLoan(dbOP, false);
	}
}
