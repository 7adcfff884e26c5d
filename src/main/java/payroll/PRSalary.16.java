package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import utility.ConversionTable;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.ReadPropertyFile;
import utility.WebInterface;

public class PRSalary {

	private String strErrMsg;
	
	public Vector autoCreatePayroll2(DBOperation dbOP, HttpServletRequest req, int iAction){
		
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		
		double dMaxPagibigTaxable = 100d;
		try{
			// If PAG_IBIG_TAXABLE is missing or not a number, 100 is used.
			dMaxPagibigTaxable = Double.parseDouble(new ReadPropertyFile().getImageFileExtn("PAG_IBIG_TAXABLE","100"));
		
		}catch(Exception e){e.printStackTrace();dMaxPagibigTaxable = 100d;}
		
		WebInterface WI = new WebInterface(req);
		Vector vRetResult          = new Vector();
		Vector vLeaveWP            = null;//leave without pay
		ResultSet rs               = null, rs2 = null;
		
		PRSalaryExtn prSalExtn = new PRSalaryExtn();
		PRAllowances prAll = new PRAllowances();
		PRDistortion prDistort = new PRDistortion();
		PRTaxComputation prTaxComp = new PRTaxComputation();
		PRFaculty  prFacExtn = new PRFaculty();
		PRHolidays prHD = new PRHolidays();
		
		
		int iEOM                           = 0;     // end of month..
		int iSalDateFr                     = 0;
		int iSalDateTo                     = 0;
		int iYrOf                          = 0;
		int iMonthOf                       = 0;
		int iSalPeriod                     = 0;
		int iNumSalPeriod                  = 1;
		double dAllowaceDeduction          = 0d; // allowance
		double dPrevLeaveTotalDays         = 0d;
		double dPrevLeaveTotalAmount       = 0d;
		Vector vPrevLeaves                 = null;
		
		double dMealAllowanceOnHiliday     = 0d;
		Date   odSalDateTo                 = null;
		String strUserIndex                = null;
		String strSQLQuery                 = null, strCutOffFr = null, strCutOffTo = null;
	    String strSQLCutOffFr              = null, strSQLCutOffTo  = null,strSQLDateFr = null, strSQLDateTo = null;
	    
		String strSalPeriod                = null; // 5 = whole month
		String strDateFr                   = null; // exact date fr and to
		String strDateTo                   = null;
		String strTemp = null;    
		
		String strSchCode = dbOP.getSchoolIndex();
		if(strSchCode == null)
			strSchCode = "";
			
		String strPeriodIndex = null;
		
		String strCurSem = (String) req.getSession(false).getAttribute("cur_sem");
		String strCurSYFr = (String) req.getSession(false).getAttribute("cur_sch_yr_from");
		String strCurSYto = (String) req.getSession(false).getAttribute("cur_sch_yr_to");
		
		String strSalaryType = null; //if there is aditional information for auto generate.
		
		String strPeriodValid = null;
		
		
		//get salary period reference;
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		// An empty period reference returns null without setting strErrMsg.
		if(strSalPeriodIndex.length() == 0)
			return null;
		if(!isNumeric(strSalPeriodIndex)){
			strErrMsg = "Salary Period reference is missing.";
			return null;
		}

		String strPtFt = WI.fillTextValue("pt_ft");
		String strEmpCatg = WI.fillTextValue("employee_category"); //teaching_staff = 1, office_staff = 0
		String strCollege = WI.fillTextValue("c_index"); //college.
		String strDept = WI.fillTextValue("d_index"); //department
        String strEmpID = WI.fillTextValue("emp_id");//emp id to process
		String strPosition = WI.fillTextValue("position");
		boolean bolOneComputation = WI.fillTextValue("is_one_computation").equals("1");
		
		Vector vSalaryPeriod = getSalaryPeriodInfo(dbOP, strSalPeriodIndex);
		
		if(vSalaryPeriod.size() == 0){
			strErrMsg = "Salary Period reference is missing.";
			return null;
		}
		
		Calendar calTemp = Calendar.getInstance();
		
		// iSalDateFr and iSalDateTo are the day-of-month numbers of the cut-off dates, for example
		// 1 and 15.
		strCutOffFr = ConversionTable.convertMMDDYYYY((Date)vSalaryPeriod.elementAt(0));
		strSQLCutOffFr = ConversionTable.convertTOSQLDateFormat(strCutOffFr);
		calTemp.setTime((Date)vSalaryPeriod.elementAt(0));
		iSalDateFr = calTemp.get(Calendar.DATE);
		
		strCutOffTo  = ConversionTable.convertMMDDYYYY((Date)vSalaryPeriod.elementAt(1));
		strSQLCutOffTo = ConversionTable.convertTOSQLDateFormat(strCutOffTo);
		calTemp.setTime((Date)vSalaryPeriod.elementAt(1));
		iSalDateTo = calTemp.get(Calendar.DATE);
		
		strSalPeriod = (String)vSalaryPeriod.elementAt(2);
		iSalPeriod = Integer.parseInt((String)vSalaryPeriod.elementAt(2));
		iYrOf = Integer.parseInt((String)vSalaryPeriod.elementAt(3));
		iMonthOf = Integer.parseInt((String)vSalaryPeriod.elementAt(4));
		
		strDateFr = ConversionTable.convertMMDDYYYY((Date)vSalaryPeriod.elementAt(5));
		strDateTo = ConversionTable.convertMMDDYYYY((Date)vSalaryPeriod.elementAt(6));
		strSQLDateFr = ConversionTable.convertTOSQLDateFormat(strDateFr);
		strSQLDateTo = ConversionTable.convertTOSQLDateFormat(strDateTo);
		
		// calTemp still holds the cut-off end date, so this is the number of days in that month; a
		// cut-off ending 15 Feb 2024 gives 29.
		iEOM = calTemp.getActualMaximum(Calendar.DATE);
		strPeriodValid = (String)vSalaryPeriod.elementAt(7);
		strPeriodIndex = (String)vSalaryPeriod.elementAt(8);
		
		// A missing period index also returns null without a message.
		if(strPeriodIndex == null || strPeriodIndex.length() == 0)
			return null;
		
		strSalaryType = "";
		// A whole-month period (5) lists only employees whose salary_period is 3.
		if(strSalPeriod.equals("5"))
			strSalaryType = " and salary_period = 3 ";
			
		// AUF schools and one-computation runs accept only whole-month periods, and they drop the
		// salary_period restriction.
		if(strSchCode.startsWith("AUF") || bolOneComputation){
		   if(!strSalPeriod.equals("5")){
				strErrMsg = "No Record found. Please use whole month period";
				return null;
			}
			strSalaryType = "";
		}
		
		
		if(iAction == 4) {//list employees to process.
			
			CreateTable CT = new CreateTable();
			int iTemp = 0;
			String strEmpIndexList = "";
			Vector vWithLoanBalance = new Vector();
			String strUserListTable = CT.createUniqueTable(dbOP, "(user_index int)");
			String strTempTable = CT.createUniqueTable(dbOP, "(user_index int, id_number nvarchar(64), "+
									"Fname nvarchar(64),  mname nvarchar(64), lname nvarchar(64), college nvarchar(128), " +
									" department nvarchar(128), salary_index int, tax_status tinyint, " +
									" pt_ft tinyint, teaching_staff tinyint)");
			String strIndexes = null;
			
			strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
			

			try{
			
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					if(strIndexes == null)
						strIndexes = " and (group_index = "+rs.getInt(1);
					else
						strIndexes += " or group_index = "+rs.getInt(1);
				}
				rs.close();

				// This closes the parenthesis opened by the first group index in the loop above.
				strIndexes = WI.getStrValue(strIndexes, "", ")", "");
				
				strSQLQuery = "insert into "+strUserListTable+" select user_index from pr_emp_sal_schedule where period_index = "+strPeriodIndex;
				// A negative result counts as a failure and is sent to the catch block.
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
					
				//remove first saved pr_edtr_manual that does not have pr_edtr_salary
				strSQLQuery = " delete from pr_edtr_manual where sal_period_index = "+strSalPeriodIndex + 
							  " and not exists(select * from pr_edtr_salary where is_valid = 1 "+
							  "   and pr_edtr_salary.MANUAL_ENCODING_INDEX = pr_edtr_manual.MANUAL_ENCODING_INDEX)";
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();

				//process for current salary_period to user list.

				if(strEmpCatg.length() == 0)
					strEmpCatg = "";
				else{
					// Category 0 covers both teaching_staff 0 and 2.
					if(strEmpCatg.equals("0")) // 0 = off.
						strEmpCatg= " and (teaching_staff = 0 or teaching_staff = 2) ";
					else if(strEmpCatg.equals("1")) // 1 = tea
						strEmpCatg= " and teaching_staff = 1 ";
				}
				
				if(strPtFt.length() == 0)
					strPtFt = "";
				else{
					// A non-numeric filter value is raised as SQLException, so it ends in the
					// catch below with the connection error message and both temp tables dropped.
					if(!isNumeric(strPtFt))
						throw new SQLException();
					strPtFt = " and info_faculty_basic.pt_ft = "+strPtFt;
				}
					
				if(strPosition.length() > 0 && !isNumeric(strPosition))
					throw new SQLException();
				if(WI.fillTextValue("group_index").length() > 0 && !isNumeric(WI.fillTextValue("group_index")))
					throw new SQLException();
				if(WI.fillTextValue("team_index").length() > 0 && !isNumeric(WI.fillTextValue("team_index")))
					throw new SQLException();
				strPosition = WI.getStrValue(strPosition," and info_faculty_basic.emp_type_index = ","","");

				if(strCollege.length() == 0)
					strCollege = "";
				else{
					if(!isNumeric(strCollege))
						throw new SQLException();
					strCollege = " and info_faculty_basic.c_index = "+strCollege;
				}

				if(strDept.length() == 0)
					strDept = "";
				else{
					if(!isNumeric(strDept))
						throw new SQLException();
					strDept = " and info_faculty_basic.d_index = "+strDept;
				}

				// An explicit employee ID overrides the category, pt_ft, college, department and
				// position filters, but the group, team, schedule and block filters still apply.
				if(strEmpID.length() > 0){
					strEmpCatg  = "";strPtFt = "";strCollege = "";strDept = ""; strPosition = "";
                    strEmpID = " and id_number = "+WI.getInsertValueForDB(strEmpID, true, "error");
				}
				
				strSQLQuery = "insert into "+strTempTable+" select user_table.user_index, id_number, user_table.fname, user_table.mname, "+
						" lname, c_name, d_name, salary_index, tax_status, info_faculty_basic.pt_ft, "+
						" teaching_staff from user_table "+
						" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
						" join user_status on (user_status.status_index = user_table.current_status) ";
				// With salary_rate set, employees without a pr_salary_main row are kept and the
				// validity filter below is skipped.
				if(WI.fillTextValue("salary_rate").length() > 0)
					strSQLQuery += " left ";
				strSQLQuery += " join pr_salary_main on (user_table.user_index = pr_salary_main.user_index) "+
					" left join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) "+
					" left join college on (info_faculty_basic.c_index = college.c_index) "+
					" left join department on (info_faculty_basic.d_index = department.d_index) "+
					" where user_table.is_valid = 1 and (expire_date >= '"+strSQLCutOffTo+"' or expire_date is null) ";
				// Keeps only salary rows in force on the cut-off end date, either open-ended from
				// on or before it or closed on or after it.
				if(WI.fillTextValue("salary_rate").length() == 0)
					strSQLQuery += " and ((VALIDITY_DATE_FR <= '"+strSQLCutOffTo+"' and VALIDITY_DATE_TO is null) "+
									"     or (VALIDITY_DATE_FR <'"+strSQLCutOffTo+"'" +
									"    and VALIDITY_DATE_TO >= '"+strSQLCutOffTo+"' )) "+
									" and pr_salary_main.is_del = 0";
				if(WI.fillTextValue("tax_status").length() == 0)
					strSQLQuery += " and tax_status is not null ";
				
				// Unless saved_payroll is set, employees already in pr_edtr_manual for this period
				// are left out, so the delete of unsalaried manual rows above must run before this
				// insert.
				if(WI.fillTextValue("saved_payroll").length() == 0){
					strSQLQuery += " and not exists(select * from pr_edtr_manual "+
								   "where pr_edtr_manual.user_index = user_table.user_index " +
								   "    and SAL_PERIOD_INDEX = "+strSalPeriodIndex+")";
				}


				strSQLQuery += strPtFt+strEmpCatg+strCollege+strDept+strSalaryType+strEmpID+strPosition;	
				// This limits the list to employees with a pr_emp_sal_schedule row for this
				// period.
				strSQLQuery += " and exists(select user_index from "+strUserListTable+" where "+strUserListTable+".user_index = user_table.user_index)";
				
				// Without a group filter, this takes employees in no group plus those in groups
				// this user may process. With groups 3 and 7, strIndexes is " and (group_index = 3
				// or group_index = 7)".
				if(WI.fillTextValue("group_index").length() == 0){
					strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
									"     where pr_emp_group.user_index = user_table.user_index) ";

					if(strIndexes != null && strIndexes.length() > 0)
						strSQLQuery += " or exists(select user_index from pr_emp_group " +
								"    where pr_emp_group.user_index = user_table.user_index "+strIndexes+")";

					strSQLQuery += ")";
				}
				else
					strSQLQuery += " and exists(select user_index from pr_emp_group "+
								"    where pr_emp_group.user_index = user_table.user_index "+
								"    and group_index = "+WI.fillTextValue("group_index")+" )";

                if(WI.fillTextValue("dept_filter").length() > 0)
					strSQLQuery += " and department.d_name like '" +  WI.fillTextValue("dept_filter").replace("'", "''") + "%' ";

				if(WI.fillTextValue("team_index").length() > 0)
					strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
								"    and member_index = user_table.user_index "+
									"    and team_index = "+WI.fillTextValue("team_index")+" )";

				///remove people if has block payroll.		
				strSQLQuery += "and not exists(select * from pr_block_payroll where is_valid = 1 "+
							"  and pr_block_payroll.user_index = user_table.user_index)";
				
			    if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
				
				strSQLQuery = " select user_index, id_number, fname, mname, lname, college, department, "+
 						" salary_index, tax_status, pt_ft, teaching_staff from "+strTempTable + " order by lname, fname, mname, salary_index desc ";
									
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					
					// Rows are ordered by name and then salary_index descending, so all rows of
					// one user are adjacent and only the first, which has the highest
					// salary_index, is kept.
					if(strUserIndex != null && strUserIndex.equals(rs.getString(1)))
						continue;
					
					strUserIndex = rs.getString(1);
					if(strEmpIndexList.length() == 0)
						strEmpIndexList = strUserIndex;
					else
						strEmpIndexList = strEmpIndexList +","+strUserIndex;
					
					vRetResult.addElement(rs.getString(1));//0 - user_index
					vRetResult.addElement(rs.getString(2));//1 - employee id.
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));//5 - c_name
					vRetResult.addElement(rs.getString(7));//6 - department.
					vRetResult.addElement(rs.getString(8));
					vRetResult.addElement(rs.getString(9));
					vRetResult.addElement(rs.getString(10));//9 pt_ft
					vRetResult.addElement(rs.getString(11));//10 teaching_staff
				}
				rs.close();
				// The temp tables are dropped on every exit of this block, whether no rows, error
				// or success.
				if(vRetResult == null || vRetResult.size() == 0){
					CT.dropUniqueTable(dbOP, strTempTable);
					CT.dropUniqueTable(dbOP, strUserListTable);
					strErrMsg = "No records found";
					return null;
				}
				
				//recheck undertime.
				iTemp = prSalExtn.recalculateUnderTime(dbOP, strEmpIndexList, strSQLCutOffFr, strSQLCutOffTo);
				vWithLoanBalance = new PRRetirementLoan(req).getNoSchedWithPayable(dbOP, strEmpIndexList);//employees without schedule but with payable amount.
				// For action 4 the result begins with the vector of employees without a schedule
				// but with a payable amount, followed by 11 fields per employee.
				vRetResult.insertElementAt(vWithLoanBalance, 0);
			}catch(SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;				
				ErrorLog.logError("Error in select query",strErrorToLog,"PRSalary","autoCreatePayroll(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				CT.dropUniqueTable(dbOP, strTempTable);
				CT.dropUniqueTable(dbOP, strUserListTable);
				return null;
			}
			CT.dropUniqueTable(dbOP, strTempTable);
			CT.dropUniqueTable(dbOP, strUserListTable);
		}
		
		int iItems = Integer.parseInt(WI.fillTextValue("emp_count"));
		
		if(iAction == 1){
			for(int i = 1; i < iItems; i++){
				
			}
		}	
		return vRetResult;
	}

	/**
	 * Accepts an optional leading minus and digits only, so "12" and "-3" pass while "1.5", "" and
	 * null fail.
	 */
	private static boolean isNumeric(String strValue) {
		return strValue != null && strValue.matches("-?\\d+");
	}
	
}
