package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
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
	 * This returns the employer profile followed by 25-cell rows, or null with strErrMsg set. A
	 * transmittal always asks for every row instead of a single page.
	 */
	public Vector GSISMonthlyPremium(DBOperation dbOP, boolean bolTransmittal){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strSQLQuery = null;
		String strCon = null;
		// A missing jumpto or a jumpto of "0" is treated as page 1.
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		String strEmpCatg = WI.fillTextValue("employee_category");
		String strMonthOf = WI.fillTextValue("month_of");
		String strYearOf = WI.fillTextValue("year_of");
		
		// these values go into the SQL text unquoted, so only numbers are accepted
		if(!strMonthOf.matches("-?\\d*") || !strYearOf.matches("-?\\d*") ||
			!WI.fillTextValue("employer_index").matches("-?\\d*") || !WI.fillTextValue("team_index").matches("-?\\d*") ||
			!WI.fillTextValue("pt_ft").matches("-?\\d*") || !WI.fillTextValue("c_index").matches("-?\\d*") ||
			!WI.fillTextValue("d_index").matches("-?\\d*")) {
			strErrMsg = "Invalid parameter value";
			return null;
		}
		
		String[] astrFieldName = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX",
									 "month_of", "year_of"};
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index"),
								  strMonthOf, strYearOf};
								  
		// Column numbers here are 1-based select positions: 16 is date_of_birth and 1 is
		// user_index, which is why a row's first cell is read back as a Long.
		int[] iDateIndex        = {16};
		
		// An empty category means no filter, and "1" means teaching staff. Any other value selects
		// staff with teaching_staff 0 or 2.
		if(strEmpCatg.length() == 0)
			strEmpCatg ="";
		else if (strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else 
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
			
		// This assigns the field, not a local, so the page size of 0 stays in effect for later
		// calls on the same object.
		if (WI.fillTextValue("print_page").length() > 0 || bolTransmittal || WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;
		
		boolean bolShowInternal = WI.fillTextValue("show_internal").equals("1");
		String strDtrManualTable = "pr_edtr_manual";
		String strSalaryTable = "pr_edtr_salary";
		// With show_internal set to "1", both the manual and salary data come from the _temp
		// tables.
		if(bolShowInternal) {
			strDtrManualTable = "pr_edtr_manual_temp";
			strSalaryTable = "pr_edtr_salary_temp";
		}
		String[] astrCon = {"=", "=", "=", "=", "="};
		boolean[] abolIsString = {false,false,false,false,false};
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		
		CreateTable CT = new CreateTable();
	    // The column order here must match the select list of the insert below, because that
	    // insert names no target columns and fills them by position.
	    String strTempTable = CT.createUniqueTable(dbOP, " (user_index int, c_index int, d_index int, "+
													" id_number nvarchar(32), fname nvarchar(32),"+
													" mname nvarchar(32), lname nvarchar(32), "+
													" c_name nvarchar(128), d_name nvarchar(128), "+
													" pt_ft tinyint, gsis_ps float, gsis_gs float, "+
													" gsis_ec float, gsis_no nvarchar(32), "+
		                                            " tin nvarchar(32), date_of_birth smalldatetime, "+
		                                            " working_status tinyint, monthly_rate float)");                                          
       	if (strTempTable == null) {
      		strErrMsg = "Error in Creating Temporary Table";
      		return null;
       	}
			
		try {
			String strEmployerIndex = WI.fillTextValue("employer_index");
			Vector vEmployer = null;
			vEmployer = operateOnEmployerProfile(dbOP, 3, strEmployerIndex);
			if(vEmployer == null || vEmployer.size() == 0) {
				strErrMsg = "Employer profile not found";
				// The temp table is dropped on every path that returns.
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			
			int[] aiLongIndex = {1};
			// This sums the three contribution columns per employee over every salary period that
			// passes the filters. The group by below must list every column that is not summed.
			strSQLQuery = new StringBuffer().append("insert into ").append(strTempTable).append(
							" select user_table.user_index, info_faculty_basic.c_index, info_faculty_basic.d_index, ").append(
							" id_number, user_table.fname, user_table.mname, lname, c_name, d_name, pt_ft, ").append(
							" sum(").append(strSalaryTable).append(".gsis_ps), sum(gsis_gs), sum(gsis_ec), hr_info_personal.gsis, ").append(
							" tin, dob, working_status, monthly_rate from user_table ").append(
							" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ").append(
							" join ").append(strDtrManualTable).append(" on (user_table.user_index = ").append(strDtrManualTable).append(".user_index) ").append(
							" join user_status on (user_status.status_index = user_table.current_status) ").append(
							" join ").append(strSalaryTable).append(" on (").append(strDtrManualTable).append(".manual_encoding_index = ").append(strSalaryTable).append(".manual_encoding_index) ").append(
							" join pr_edtr_sal_period on (").append(strDtrManualTable).append(".sal_period_index = pr_edtr_sal_period.sal_period_index) ").append(
							" join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) ").append(	
							" left join college on (info_faculty_basic.c_index = college.c_index) ").append(
							" left join department on (info_faculty_basic.d_index = department.d_index) ").append(
							" where user_table.is_valid = 1 and user_table.is_del = 0 ").append(
							" and ").append(strDtrManualTable).append(".is_valid = 1 ").append(
							strCon).append(
							strEmpCatg).toString();
							
			// Unless inc_resigned is set, employees whose expire_date is before today are left
			// out.
			if (WI.fillTextValue("inc_resigned").length() == 0)
				strSQLQuery += " and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') ";
		
			if(WI.fillTextValue("team_index").length() > 0)
				strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
							   " and member_index = user_table.user_index "+
							   " and team_index = "+WI.fillTextValue("team_index")+" )";		
			
			strSQLQuery += " group by user_table.user_index,  info_faculty_basic.c_index,info_faculty_basic.d_index, id_number, "+
							" user_table.fname, user_table.mname, lname, c_name, d_name, pt_ft, "+
							" tin, dob, hr_info_personal.gsis, working_status,monthly_rate ";
							
			// A negative result is turned into SQLException so the catch block drops the temp
			// table.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) throw new SQLException();
			
			// Staff who have a college lose their department, so they are matched to an employer
			// mapping by college with d_index 0.
			strSQLQuery = "update "+strTempTable+" set d_name = null, d_index = 0 where c_index > 0";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) throw new SQLException();
			
			// A null college becomes 0 because the employer-mapping checks below compare c_index
			// with "="; a null there would match no mapping row.
			strSQLQuery = "update "+strTempTable+" set c_index = 0 where c_index is null";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) throw new SQLException();
			
			// Each row has 25 cells: 18 from the temp table and 7 null placeholders. A row is kept
			// when there is a personal share or a GSIS adjustment (cont_type 4) for the month.
			strSQLQuery = new StringBuffer().append(
							"select user_index, c_index, d_index, id_number, fname, mname, lname, c_name, ").append( 
							" d_name, pt_ft, gsis_ps, gsis_gs, gsis_ec, gsis_no, tin, date_of_birth, ").append( 
							" working_status, monthly_rate, null, null, null, null, null, null, null  from ").append(
							strTempTable).append(
							" where (gsis_ps > 0 or exists(select * from pr_cont_adjustment ").append(
							"   where month_of = ").append(strMonthOf).append(" and year_of = ").append(strYearOf).append(
							"   and ").append(strTempTable).append(".user_index = pr_cont_adjustment.user_index ").append(
							"   and is_valid = 1 and cont_type = 4)) ").toString();
			// When element 1 of the employer profile is "1", the employer gets every unit not
			// mapped to another employer. Otherwise it gets only the units mapped to it.
			if(((String)vEmployer.elementAt(1)).equals("1")) {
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
			strSQLQuery += 	" order by lname, fname";
			
			vRetResult = executeQuery(strSQLQuery, 25, dbOP, strJumpTo, defSearchSize, iDateIndex, aiLongIndex);
			if(vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No Records found";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			
			// With show_adjusted set, the EE, ER and EC adjustments are added to cells 10, 11 and
			// 12 of the matching row.
			if(WI.fillTextValue("show_adjusted").length() > 0) {
				Vector vAdjustments = new Vector();
				Long lIndex         = null;
				int iIndexOf        = 0;
				double dTemp        = 0d;
				double dNewTotal    = 0d;
				double dEEAdj       = 0d;
				double dERAdj       = 0d;
				double dECAdj       = 0d;
				ResultSet rs        = null;
				
				// The adjustments are kept as a flat list of five entries per record: a Long
				// user_index, the EE, ER and EC amounts as strings, and adj_bracket.
				strSQLQuery = new StringBuffer().append(
								"select user_index, adjustment_amt, adj_er_amt, adj_ec_amt, adj_bracket ").append( 
								" from pr_cont_adjustment ").append( 
								" where month_of = ").append(strMonthOf).append(" and year_of = ").append(strYearOf).append(
								" and is_valid = 1 and cont_type = 4 ").append(
								" and exists(select * from ").append(strTempTable).append( 
								"   where ").append(strTempTable).append( 
								".user_index = pr_cont_adjustment.user_index)").toString();
				rs = dbOP.executeQuery(strSQLQuery);
				while (rs.next()) {
					vAdjustments.addElement(new Long(rs.getLong(1)));
					vAdjustments.addElement(Double.toString(rs.getDouble(2)));
					vAdjustments.addElement(Double.toString(rs.getDouble(3)));
					vAdjustments.addElement(Double.toString(rs.getDouble(4)));
					vAdjustments.addElement(rs.getString(5));
				}
				rs.close();
				for(int i = 0; i < vRetResult.size(); i += 25) {
					lIndex = (Long)vRetResult.elementAt(i);
					dNewTotal    = 0d;
					dEEAdj       = 0d;
					dERAdj       = 0d;
					dECAdj       = 0d;
					
					// The five entries are removed at the same index because each removal shifts
					// the rest left, which keeps the list in steps of five. Each result row uses
					// up at most one adjustment record.
					iIndexOf = vAdjustments.indexOf(lIndex);
					if(iIndexOf != -1) {
						vAdjustments.remove(iIndexOf);
						
						dEEAdj = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
						dERAdj = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
						dECAdj = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
						vAdjustments.remove(iIndexOf);
						
						// Cells hold strings, so they are parsed, adjusted and written back with
						// two decimals. For example, a share of 1200 with an adjustment of -50
						// becomes 1150.00.
						dTemp     = Double.parseDouble((String)vRetResult.elementAt(i + 10));
						dNewTotal = dTemp + dEEAdj;
						vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal, 2), i + 10);
						
						dTemp     = Double.parseDouble((String)vRetResult.elementAt(i + 11));
						dNewTotal = dTemp + dERAdj;
						vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal, 2), i + 11);
						
						dTemp     = Double.parseDouble((String)vRetResult.elementAt(i + 12));
						dNewTotal = dTemp + dECAdj;
						vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal, 2), i + 12);
					}
				}
			}
			// The employer profile goes in at position 0, so callers find the first row at index 1
			// and then every 25 elements.
			vRetResult.insertElementAt(vEmployer, 0);
		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, 
								"ReportPayroll", "searchPayrollSlip(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strTempTable);
			return null;
		}
		CT.dropUniqueTable(dbOP, strTempTable);
		return vRetResult;
	}
	/**
	 * This returns a vector of periods followed by 10-cell rows (period index, loan name, deducted
	 * total, 7 nulls), or null with strErrMsg set. Month, year and period are required, and
	 * loan_type is optional.
	 */
	public Vector monthlyLoanRemittanceSummary(DBOperation dbOP){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strSQLQuery = null;
		ResultSet rs = null;
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		String strMonthOf = WI.fillTextValue("month_of");
		String strYearOf  = WI.fillTextValue("year_of");
		String strPeriod  = WI.fillTextValue("period_index");
		String strIsWeekly = WI.fillTextValue("is_weekly");
		String strLoanType = WI.fillTextValue("loan_type");
		if(strMonthOf.length() == 0 || strYearOf.length() == 0) {
			strErrMsg = "Please select month and year";
			return null;
		}
		if(strPeriod.length() == 0) {
			strErrMsg = "Please select period name";
			return null;
		}
		
		// these values go into the SQL text unquoted, so only numbers are accepted
		if(!strMonthOf.matches("-?\\d+") || !strYearOf.matches("-?\\d+") || !strPeriod.matches("-?\\d+") ||
			!strLoanType.matches("-?\\d*")) {
			strErrMsg = "Invalid parameter value";
			return null;
		}
		
		if(WI.fillTextValue("print_pg").length() > 0)
			defSearchSize = 0;
		
		int[] aiLongIndex = {1};
		String[] astrLoans = req.getParameterValues("code_index");
		String strLoanCon = "";
		boolean bolHasAll = false;
		
		if(astrLoans != null && astrLoans.length > 0) {
			// The list starts with 0 so that a single code still forms valid SQL. For example,
			// codes 5 and 9 give "in (0 , 5, 9)".
			strLoanCon = " and ret_loan_code.code_index in (0 ";
			for(int i = 0; i < astrLoans.length; ++i) {
				// A "0" or empty code means all loans, and the filter is dropped further down.
				if(astrLoans[i].equals("0") || astrLoans[i].length() == 0) {
					bolHasAll = true;
					break;
				}
				if(!astrLoans[i].matches("-?\\d+")) {
					strErrMsg = "Invalid parameter value";
					return null;
				}
				strLoanCon = new StringBuffer().append(strLoanCon).append(", ").append(astrLoans[i]).toString();
			}
			strLoanCon = new StringBuffer().append(strLoanCon).append(")").toString();
		}
		if(bolHasAll)
			strLoanCon = "";
		
		try {
			strSQLQuery = new StringBuffer().append(
			"select pr_edtr_manual.sal_period_index, loan_name, sum(ded_amount),").append(
			" null, ").append(
			" null, null, null, null, null, null ").append( 
			" from pr_edtr_manual ").append( 
			" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) ").append( 
			" join pr_edtr_salary_othded on (pr_edtr_salary.salary_index = pr_edtr_salary_othded.salary_index) ").append( 
			" join ret_loan_schedule on (ret_loan_schedule.schedule_index = pr_edtr_salary_othded.loan_sched_index) ").append( 
			" join ret_loan_code on (ret_loan_code.code_index = ret_loan_schedule.code_index) ").append( 
			" join pr_edtr_sal_period on (pr_edtr_sal_period.sal_period_index = pr_edtr_manual.sal_period_index) ").append(
			" where pr_edtr_manual.is_del = 0 ").append( 
			strLoanCon).append( 
			WI.getStrValue(strLoanType, " and ret_loan_code.loan_type = ", "", "")).append(
			" and exists(select * from pr_edtr_sal_period ").append( 
			"   where pr_edtr_sal_period.sal_period_index = pr_edtr_manual.sal_period_index ").append( 
			"   and pr_edtr_sal_period.is_del = 0 and month_of = ").append(strMonthOf).append( 
			"   and year_of = ").append(strYearOf).append( 
			" and period_index = ").append(strPeriod).toString();
			
			// When is_weekly is "1", periods with is_valid 3 are used, and otherwise those with
			// is_valid 1. The period query below uses the same rule.
			if(strIsWeekly.equals("1"))
				strSQLQuery += " and pr_edtr_sal_period.is_valid = 3";
			else 
				strSQLQuery += " and pr_edtr_sal_period.is_valid = 1";
			
			// The leading ")" closes the exists( opened above, so the is_valid test added just
			// before it belongs to the period subquery.
			strSQLQuery += " ) group by ret_loan_code.loan_name, pr_edtr_manual.sal_period_index,period_from "+
							" order by loan_name,period_from";
			vRetResult = executeQuery(strSQLQuery, 10, dbOP, strJumpTo, 0, null, aiLongIndex);
			if(vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No result found";
				return null;
			}
			
			// Each period takes five entries: a Long index, the from and to dates, and two nulls.
			// This uses the same filters as the summary, so every row's period index appears here.
			Vector vPeriods = new Vector();
			strSQLQuery = "select sal_period_index, period_from, period_to from pr_edtr_sal_period "+ 
							" where is_del = 0 ";
			if(strIsWeekly.equals("1"))
				strSQLQuery += " and pr_edtr_sal_period.is_valid = 3";
			else 
				strSQLQuery += " and pr_edtr_sal_period.is_valid = 1";
				
			strSQLQuery += " and period_index = "+strPeriod+
							" and month_of = "+strMonthOf+" and year_of = "+strYearOf;
			strSQLQuery += " order by period_from ";
	    	rs = dbOP.executeQuery(strSQLQuery);
	    	while (rs.next()) {
	    		vPeriods.addElement(new Long(rs.getLong(1)));
	    		vPeriods.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
	    		vPeriods.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(3)));
	    		vPeriods.addElement(null);
	    		vPeriods.addElement(null);
	    	}
	    	rs.close();
	    	
	    	// The periods sit at position 0, so the rows start at index 1.
	    	vRetResult.insertElementAt(vPeriods, 0);
			
		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, 
								"ReportPayroll", "searchPayrollSlip(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		return vRetResult;
	}
}
