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

public class PRRemittance extends ConstructSearch{

	public int defSearchSize = 15;

	/**
	 * Builds one page of the monthly remittance list for the chosen remittance type. On success,
	 * index 0 holds the employer profile, 1 the counted record count and 2 the grand total. Rows
	 * of 19 columns follow from index 3. Returns null, with strErrMsg set where one is given, on
	 * bad input, a missing employer, no rows or an SQL error.
	 */
	public Vector getAllMonthlyPremium(DBOperation dbOP, boolean bolIsOrderByStat) {
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		ResultSet rs = null;
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strSQLQuery = null,
				strCon = null;

		String strRemittanceType = WI.fillTextValue("remittance_type");
		if(strRemittanceType.length() == 0)
			strRemittanceType = "0";

		String strMonthOf  = WI.fillTextValue("month_of");
		String strYearOf   = WI.fillTextValue("year_of");
		//these request values go into the SQL text unquoted, so they must be plain numbers.
		if(!strMonthOf.matches("\\d+") || !strYearOf.matches("\\d+") ||
				!WI.fillTextValue("employer_index").matches("\\d+") ||
				(WI.fillTextValue("team_index").length() > 0 && !WI.fillTextValue("team_index").matches("\\d+"))){
			strErrMsg = "Invalid parameter";
			return null;
		}
		// A jump target of "0" (also the default) is treated as page 1.
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		String strEmpCatg = WI.fillTextValue("employee_category");
		String strDtrManualTable = "pr_edtr_manual";
		String strSalaryTable    = "pr_edtr_salary";

		boolean bolShowInternal = WI.fillTextValue("show_internal").equals("1");
		// show_internal reads the _temp copies of the manual and salary tables instead of the
		// posted ones.
		if(bolShowInternal){
			strDtrManualTable = "pr_edtr_manual_temp";
			strSalaryTable    = "pr_edtr_salary_temp";
		}

		//condition here.
		String[] astrFieldName ={
		"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"
		};
		String[] astrFieldValue ={
		WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index")
		};

		if (strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if (strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else 
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		String[] astrCon ={ "=", "=", "="};
		boolean[] abolIsString ={false,false,false};
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		String strEmpIndex = null;
		// A given employee id replaces the pt_ft/college/department condition entirely. An id that
		// does not map to a user index ends the call with null and no message.
		if(WI.fillTextValue("emp_id").length() > 0){
			strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
			if(strEmpIndex == null || strEmpIndex.length() == 0)
				return null;
			strCon = "and user_table.user_index = "+strEmpIndex;
		}
		
		CreateTable CT = new CreateTable();
		// Every return path after this point drops this table, so it never outlives the call.
		String strTempTable = CT.createUniqueTable(dbOP,
		" (user_index int, c_index int, d_index int, id_number  nvarchar(32), "+
		" fname nvarchar(32), mname nvarchar(32), lname nvarchar(32), "+
		" c_name nvarchar(128), d_name nvarchar(128), pt_ft tinyint, "+
		" rem_amt float, rem_es float, rem_ec float, rem_number nvarchar(32), "+
		" dob smalldatetime, doe smalldatetime)");
		
		if(strTempTable == null){
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}

		try{
			
			String strEmployerIndex = WI.fillTextValue("employer_index");
			Vector vEmployer = null;
			vEmployer = operateOnEmployerProfile(dbOP, 3, strEmployerIndex);
			if(vEmployer == null || vEmployer.size() == 0){
				strErrMsg = "Employer profile not found";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			
			strSQLQuery = "insert into "+strTempTable+
						" select user_table.user_index, info_faculty_basic.c_index, info_faculty_basic.d_index, "+
						" id_number, user_table.fname, user_table.mname, lname, c_name, d_name, "+
						" info_faculty_basic.pt_ft, +";
						
			// remittance_type picks the amount, share and number columns. Any value other than 0,
			// 1 or 2 falls through to the peraa columns.
			if(strRemittanceType.equals("0"))
				strSQLQuery += " sum(sss_amt), sum(sss_es), sum(sss_ec), sss_number, ";
			else if(strRemittanceType.equals("1"))
				strSQLQuery += " sum(PHILHEALTH_AMT), sum(PHIC_ES), 0, PHILHEALTH, ";
			else if(strRemittanceType.equals("2"))
				strSQLQuery += " sum("+strSalaryTable+".PAG_IBIG), sum(PAGIBIG_ES), 0 , hr_info_personal.PAG_IBIG, ";
			else
				strSQLQuery += " sum("+strSalaryTable+".peraa), sum("+strSalaryTable+".peraa), 0 , hr_info_personal.peraa, ";
				
			strSQLQuery += " dob, doe "+
						" from user_table "+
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
						" and month_of = "+strMonthOf+" and year_of = "+strYearOf+
						" and "+strDtrManualTable+".is_valid = 1 and "+strDtrManualTable+".is_del = 0 "+strCon+strEmpCatg;
			
			// Unless inc_resigned is sent, users whose expire_date is before today are left out.
			if(WI.fillTextValue("inc_resigned").length() == 0)
				strSQLQuery += " and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') ";
			if(WI.fillTextValue("team_index").length() > 0)
				strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
								"    and member_index = user_table.user_index "+
								"    and team_index = "+WI.fillTextValue("team_index")+" )";
			strSQLQuery += " group by "+
							"user_table.user_index, info_faculty_basic.c_index, info_faculty_basic.d_index,  "+
							"id_number, user_table.fname, user_table.mname, lname, c_name, d_name, "+
							" info_faculty_basic.pt_ft, ";
			if(strRemittanceType.equals("0"))
				strSQLQuery += " sss_number, ";
			else if(strRemittanceType.equals("1"))
				strSQLQuery += " PHILHEALTH, ";
			else if(strRemittanceType.equals("2"))
				strSQLQuery += " hr_info_personal.PAG_IBIG, ";
			else
				strSQLQuery += " hr_info_personal.peraa, ";
			strSQLQuery += " dob, doe ";

			if (dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
				throw new SQLException();
			
			//Update department name to display college
			strSQLQuery = "update "+strTempTable+" set d_name = null, d_index = 0 where c_index > 0";
			if (dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
				throw new SQLException();
			
			// A null c_index becomes 0 so the c_index equality tests against pr_employer_mapping
			// below can match it.
			strSQLQuery = "update "+strTempTable+" set c_index = 0 where c_index is null";
			if (dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0)
				throw new SQLException();
			
			// Select positions 15 and 16, counting from 1, are dob and doe.
			int[] aiDateIndex = {15, 16};
			
			strSQLQuery = "select user_index, c_index, d_index, id_number, fname, mname, lname, c_name, "+
						" d_name, pt_ft, rem_amt, REM_es, rem_ec, rem_number, dob, doe, null, null, "+
						" null from "+strTempTable+" where (rem_amt > 0 or "+
							"exists(select * from pr_cont_adjustment where month_of = "+strMonthOf+" "+
							" and year_of = " + strYearOf + " and "+strTempTable+".user_index = pr_cont_adjustment.user_index "+
							" and is_valid = 1 ";
			
			// remittance_type 1 maps to cont_type 2 and 2 maps to cont_type 1. Types 0 and 3 map
			// to themselves. The same mapping is repeated in the two queries below.
			if(strRemittanceType.equals("0"))
				strSQLQuery += " and cont_type = 0))";
			else if(strRemittanceType.equals("1"))
				strSQLQuery += " and cont_type = 2))";
			else if(strRemittanceType.equals("2"))
				strSQLQuery += " and cont_type = 1))";
			else
				strSQLQuery += " and cont_type = 3))";
			
			// With the employer flag "1", every college/department not mapped to another employer
			// is included. Otherwise only units mapped to this employer are included.
			if(vEmployer.elementAt(1).equals("1"))
				strSQLQuery += " and not exists(select * from pr_employer_mapping "+
								"     where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
								"     and pr_employer_mapping.d_index = "+strTempTable+".d_index "+
								" and employer_index <> "+strEmployerIndex+")";
			else
				strSQLQuery += " and exists(select * from pr_employer_mapping "+
								"     where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
								"     and pr_employer_mapping.d_index = "+strTempTable+".d_index "+
								" and employer_index = "+strEmployerIndex+")";
			
			if(WI.fillTextValue("grouped").equals("1")){
				if(bolIsOrderByStat)
					strSQLQuery += " order by pt_ft desc, c_name, d_name, lname, fname";
				else
					strSQLQuery += " order by c_name, d_name, lname, fname";
				// defSearchSize is a field, so each branch sets it again rather than keeping the
				// last call's value.
				defSearchSize = 0;//ask all.
			}else{
				strSQLQuery += " order by lname, fname asc ";
				defSearchSize = 15;
			}
			
			if (WI.fillTextValue("print_pg").length() > 0 || WI.fillTextValue("view_all").length() > 0)
				defSearchSize = 0;
	
			vRetResult = executeQuery(strSQLQuery, 19, dbOP, strJumpTo, defSearchSize, aiDateIndex);
			
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No Records found";
				CT.dropUniqueTable(dbOP, strTempTable);		
				return null;
			}
			//index 0 is the employer, 1 the record count, 2 the grand total
			vRetResult.insertElementAt(null, 0);
			vRetResult.insertElementAt(null, 0);
			vRetResult.insertElementAt(vEmployer, 0);
			
			//user indexes with a new contribution status
			Vector vNewEmpCont = new Vector();
			strSQLQuery = "select user_index from pr_cont_status where month_of = "+strMonthOf+" and year_of = "+strYearOf;
			
			if(strRemittanceType.equals("0"))
				strSQLQuery += " and cont_type = 0 ";
			else if(strRemittanceType.equals("1"))
				strSQLQuery += " and cont_type = 2 ";
			else if(strRemittanceType.equals("2"))
				strSQLQuery += " and cont_type = 1 ";
			else 
				strSQLQuery += " and cont_type = 3 ";
		
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vNewEmpCont.addElement(new Long(rs.getLong(1)));
			}
			rs.close();
			
			//adjustments: user index, EE, ER, EC, bracket
			Vector vAdjustments = new Vector();
			Long lIndex = null;
			int iIndexOf = 0;
			double dTemp = 0d,
					dNewTotal = 0d,
					dEEAdj = 0d,
					dERAdj = 0d,
					dECAdj = 0d;
			
			// Adjustments are loaded only when show_adjusted is sent. With none loaded, no row
			// enters the validation block and the totals stay 0.
			if(WI.fillTextValue("show_adjusted").length() > 0){
				strSQLQuery = "select user_index, adjustment_amt, adj_er_amt, adj_ec_amt, adj_bracket "+ 
								" from pr_cont_adjustment "+
								" where month_of = "+strMonthOf+" and year_of = "+strYearOf+
								" and is_valid = 1 ";
			
				if(strRemittanceType.equals("0"))
					strSQLQuery += " and cont_type = 0 ";
				else if(strRemittanceType.equals("1"))
					strSQLQuery += " and cont_type = 2 ";
				else if(strRemittanceType.equals("2"))
					strSQLQuery += " and cont_type = 1 ";
				else 
					strSQLQuery += " and cont_type = 3 ";
					
				strSQLQuery += " and exists(select * from "+strTempTable+
								"    where "+strTempTable+".user_index = pr_cont_adjustment.user_index)";
								
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vAdjustments.addElement(new Long(rs.getLong(1)));
					vAdjustments.addElement(Double.toString(rs.getDouble(2)));
					vAdjustments.addElement(Double.toString(rs.getDouble(3)));
					vAdjustments.addElement(Double.toString(rs.getDouble(4)));
					vAdjustments.addElement(rs.getString(5));
				}
				rs.close();
			}
			
			//this is to validate employees expiring on the month/year selected.
			Calendar calTemp = Calendar.getInstance();
			int iMonthOf = Integer.parseInt(strMonthOf);
			calTemp.set(Calendar.DATE, 1);
			// month_of is used as a zero-based Calendar month, and the date strings add 1. For
			// example, month_of = 1 in a leap year gives iEndOfMonth = 29 and the range -2-01 to
			// -2-29.
			calTemp.set(Calendar.MONTH, iMonthOf);
			calTemp.set(Calendar.YEAR, Integer.parseInt(strYearOf));
			int iEndOfMonth = calTemp.getActualMaximum(Calendar.DATE);
			String strDateFrom = strYearOf+"-"+(iMonthOf + 1)+"-"+"01";
			String strDateTo   = strYearOf+"-"+(iMonthOf + 1)+"-"+iEndOfMonth;
			Vector vExpired = new Vector();
			strSQLQuery = "select user_index from user_table where expire_date >= '"+strDateFrom+"'"+
							" and expire_date <= '"+strDateTo+"' and is_del = 0";	
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vExpired.addElement(new Long(rs.getLong(1)));
			}
			rs.close();
			
			PreparedStatement pstCheck = null;
			if(strRemittanceType.equals("0"))
				strSQLQuery = "select count(*) from pr_sssTable where employee_ss = ? and employer_ec = ?  and is_valid = 1 and is_del = 0";
			else if(strRemittanceType.equals("1"))
				strSQLQuery = "select count(*) from PR_PHTABLE where ps = ? and es = ?  and is_valid = 1 and is_del = 0";
			else if(strRemittanceType.equals("2"))
				strSQLQuery = "select count(*) from PR_PBIGTABLE where share_self = ? and share_e = ?  and is_valid = 1 and is_del = 0";
			else
				strSQLQuery = "select count(*) from PR_PERAATABLE where share_self = ? and share_e = ?  and is_valid = 1 and is_del = 0";
			
			pstCheck = dbOP.getPreparedStatement(strSQLQuery);
			String strSSSNumber = null;
			String strIDNumber = null;
			double dEC = 0d,
					dEE = 0d;
			int iCount = 0;
			double dTotalEE = 0d,
					dTotalEC = 0d;
			int iTotalRec = 0;
			
			// Row columns: +3 id_number, +10/+11/+12 EE, ER and EC amounts, +13 remittance number,
			// +16 status mark.
			for(int i = 3; i < vRetResult.size(); i += 19){//skipped 3 header elements; first column is user index
				lIndex = new Long((String)vRetResult.elementAt(i));
				iCount = 0;
				dNewTotal = 0d;
				dEEAdj = 0d;
				dERAdj = 0d;
				dECAdj = 0d;
				
				// Only user indexes are Longs in vAdjustments, so indexOf lands on the start of a
				// group.
				iIndexOf = vAdjustments.indexOf(lIndex);
				
				if(iIndexOf != -1){//i have adjustments
					// Removing five times at the same position takes out that whole group and
					// keeps later groups aligned. A second adjustment for the same user stays in
					// the list unused.
					vAdjustments.remove(iIndexOf);
					dEEAdj = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
					dERAdj = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
					dECAdj = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
					vAdjustments.remove(iIndexOf);
					
					// Adjusted amounts replace the row values as strings with 2 decimals.
					dTemp = Double.parseDouble((String)vRetResult.elementAt(i + 10));
					dNewTotal = dTemp + dEEAdj;
					vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal, 2), i + 10);
					dTemp = Double.parseDouble((String)vRetResult.elementAt(i + 11));
					dNewTotal = dTemp + dERAdj;
					vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal, 2), i + 11);
					dTemp = Double.parseDouble((String)vRetResult.elementAt(i + 12));
					dNewTotal = dTemp + dECAdj;
					vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal, 2), i + 12);
					
					dEE = Double.parseDouble(WI.getStrValue((String)vRetResult.elementAt(i + 10), "0"));
					dEC = Double.parseDouble(WI.getStrValue((String)vRetResult.elementAt(i + 12), "0"));
					strIDNumber = (String)vRetResult.elementAt(i + 3);
					// The adjusted EE/EC pair must exactly match an active row of the matching
					// contribution table. Otherwise the row is reported and left out of the
					// totals.
					pstCheck.setDouble(1,dEE);
					pstCheck.setDouble(2,dEC);
					rs = pstCheck.executeQuery();
					if(rs.next()){
						iCount = rs.getInt(1);
					}
					rs.close();
					if(iCount == 0){
						if(strErrMsg == null)
							strErrMsg = "Invalid employee contribution or employer compensation : "+strIDNumber;
						else
							strErrMsg += "<br>Invalid employee contribution or employer compensation : "+strIDNumber;
						
						continue;
					}		

					//format of SSS number no '-'
					strSSSNumber = (String)vRetResult.elementAt(i + 13);
					strSSSNumber = ConversionTable.replaceString(strSSSNumber, "-", "");
					
					if (strSSSNumber.length() != 10){
						if(strErrMsg == null)
							strErrMsg = "Invalid SSS number length for : "+strIDNumber;
						else
							strErrMsg += "<br>Invalid SSS number length for : "+strIDNumber;
							
						continue;
					}
					
					iTotalRec++;
					dTotalEE += dEE;
					dTotalEC += dEC;
					
					//mark a new contribution status, else an expiry within the month.
					iIndexOf = vNewEmpCont.indexOf(lIndex);
					if(iIndexOf != -1){
						vRetResult.setElementAt("N", i + 16);
						continue;
					}
					iIndexOf = vExpired.indexOf(lIndex);
					if(iIndexOf != -1){
						vRetResult.setElementAt("2", i + 16);
						continue;
					}
				}
			}
			
			//set grand total.
			vRetResult.setElementAt(CommonUtil.formatFloat((dTotalEE + dTotalEC), 2), 2);
			vRetResult.setElementAt(Integer.toString(iTotalRec), 1);
		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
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

	

}
