package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PRRemittance extends ConstructSearch {
    public int defSearchSize = 15;

    public Vector PHICMonthlyPremium(DBOperation dbOP) {
        return PHICMonthlyPremium(dbOP, false);
    }

    /**
     * Returns the employer profile followed by 21 elements per employee. Returns null, with
     * strErrMsg set, when month or year is missing, a parameter is not an integer, the employer is
     * unknown, no rows match, or a query fails.
     */
    public Vector PHICMonthlyPremiumNew(DBOperation dbOP, boolean bolTransmittal){
			//0 user_index, 1 c_index, 2 d_index, 3 id_number, 4 fname, 5 mname, 6 lname, 7 c_name, 8 d_name, 9 pt_ft,
			//10 salary, 11 philhealth_amt, 12 phic_es, 13 position, 14 gsis, 15 phic_no, 16 phic_bracket, 17 sss_no, 18 doe,
			//19 (NH or SP), 20 null
			//the employer profile is inserted at index 0 of the result
			java.sql.ResultSet rs  = null;
			java.sql.PreparedStatement pstSalary = null;
			Vector vRetResult = new Vector();

			WebInterface WI = new WebInterface(super.req);
			String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
			String strSQLQuery= null;
			String strCon = null;
			
			// Page "0" is treated as page 1.
			if(strJumpTo.compareTo("0") == 0)
				strJumpTo = "1";
		
			String strMonthOf = WI.fillTextValue("month_of");
			String strYearOf = WI.fillTextValue("year_of");
		
			if (strMonthOf.length() == 0 || strYearOf.length() == 0){
				return null;
			}
			
			// values below are put into SQL text, so only whole numbers are accepted
			if(!strMonthOf.matches("-?\\d+") || !strYearOf.matches("-?\\d+") ||
				!WI.fillTextValue("employer_index").matches("-?\\d+") ||
				(WI.fillTextValue("team_index").length() > 0 && !WI.fillTextValue("team_index").matches("-?\\d+"))){
				strErrMsg = "Invalid parameter";
				return null;
			}
		
			String strEmpCatg = WI.fillTextValue("employee_category");
			String[] astrFieldName = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"};
			String[] astrFieldValue = {WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index")};
			
			if(strEmpCatg.length() == 0)
				strEmpCatg = "";
			else{
				if(strEmpCatg.equals("1"))
					strEmpCatg = " and teaching_staff = 1 ";
				else	
					strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";				
			}	
		
			// Printing, transmittal and view-all set the page size to 0. The field is never
			// restored, so later calls on this object keep 0.
			if(WI.fillTextValue("print_page").length() > 0 || bolTransmittal || WI.fillTextValue("view_all").length() > 0)
				this.defSearchSize = 0;
		
			boolean bolShowInternal = WI.fillTextValue("show_internal").equals("1");
			String strDtrManualTable = "pr_edtr_manual";
			String strSalaryTable = "pr_edtr_salary";
			if(bolShowInternal){
				strDtrManualTable = "pr_edtr_manual_temp";
				strSalaryTable = "pr_edtr_salary_temp";
			}
			
			String[] astrCon={"=","=","="};
			boolean[] abolIsString = {false,false,false};
			strCon = super.constructCondition(astrFieldName,astrFieldValue,astrCon,abolIsString);
			
			CreateTable CT = new CreateTable();
			String strUserTable = CT.createUniqueTable(dbOP,
				" (u_index_ int, salary float, philhealth_amt float,  phic_es float)");
			if (strUserTable == null) {
				strErrMsg = "Error in Creating Temporary Table";
				return null;
			}
			String strTempTable = CT.createUniqueTable(dbOP,
				" (user_index int, c_index int, d_index int, id_number nvarchar(32),  fname nvarchar(32), " +
				"mname nvarchar(32), lname nvarchar(32),  c_name nvarchar(128), d_name nvarchar(128), pt_ft tinyint,  " +
				"salary float, philhealth_amt float, phic_es float,  " +
				"position nvarchar(64), gsis nvarchar(32), phic_no nvarchar(32),  phic_bracket tinyint, sss_no nvarchar(32), doe smalldatetime)");
			if (strTempTable == null) {
				strErrMsg = "Error in Creating Temporary Table";
				return null;
			}
			
			try {
				
				String strEmployerIndex = WI.fillTextValue("employer_index");
				Vector vEmployer = null;
				vEmployer = operateOnEmployerProfile(dbOP,3,strEmployerIndex);					
				if(vEmployer == null || vEmployer.size() == 0){
					strErrMsg = "Employer profile not found";
					CT.dropUniqueTable(dbOP, strTempTable);
					return null;
				}
				
				// Include the PhilHealth bracket for print format 2
				String strBracket = ", null";
				String strGroupBracket = null;
				// The bracket is selected and grouped only for print format 2. Otherwise the
				// column is filled with null.
				if(WI.fillTextValue("print_page").length() > 0 && WI.fillTextValue("format").equals("2")){
					strBracket = ",phic_bracket";
					strGroupBracket = ", phic_bracket";
				}			
				
				// Per user salary, PhilHealth and PhilHealth Employer Share
				strSQLQuery = "insert into "+strUserTable+" select user_index, sum(period_rate), sum(philhealth_amt), sum(phic_es) "+
					" from "+strSalaryTable+" where is_valid = 1 "+
					" and exists(select manual_encoding_index from "+strDtrManualTable+
					"   join pr_edtr_sal_period on ("+strDtrManualTable+".sal_period_index = pr_edtr_sal_period.sal_period_index) "+
					"   where "+strSalaryTable+".manual_encoding_index = "+strDtrManualTable+".manual_encoding_index "+
					"   and month_of = "+strMonthOf+" and year_of = "+strYearOf+
					"   and "+strDtrManualTable+".is_del = 0) "+
					" group by "+strSalaryTable+".user_index ";
				
				// A negative update count is turned into an SQLException, so every failure goes
				// through the same catch, which drops the temp table.
				if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0){
					throw new SQLException();
				}											
				
				// get those with PHIC adjustment
				strSQLQuery = "insert into "+strUserTable+" select user_index, 0, 0, 0, 0  from pr_cont_adjustment "+
								" where month_of = "+strMonthOf+" and year_of = "+strYearOf+
								" and is_valid = 1 and cont_type = 2 "+
								" and not exists(select * from "+strUserTable+" where u_index_ = user_index)";
				if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0){
					throw new SQLException();
				}											
				
				strSQLQuery = "insert into "+strTempTable+" select user_table.user_index, info_faculty_basic.c_index, info_faculty_basic.d_index, " +
					" id_number, user_table.fname, user_table.mname, lname, c_name, d_name, pt_ft, "+
					" sum(period_rate), sum(philhealth_amt), sum(phic_es), emp_type_name, gsis, "+
					" philhealth "+strBracket+", sss_number, doe from user_table "+
					" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
					" join hr_employment_type on(hr_employment_type.emp_type_index = info_faculty_basic.emp_type_index) "+ 
					" join "+strSalaryTable+" on (user_table.user_index = "+strSalaryTable+".user_index) "+
					" join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) "+
					" left join college on (info_faculty_basic.c_index = college.c_index) "+
					" left join department on (info_faculty_basic.d_index = department.d_index) "+ 
					" where user_table.is_valid = 1 and user_table.is_del = 0 "+strCon+strEmpCatg+
					" and exists(select * from "+strDtrManualTable+
					"   join pr_edtr_sal_period on ("+strDtrManualTable+".sal_period_index = pr_edtr_sal_period.sal_period_index) "+
					"   where "+strDtrManualTable+".is_del = 0 "+
					" and month_of = "+strMonthOf+"   and year_of = "+strYearOf+
					"   and "+strDtrManualTable+".manual_encoding_index = "+strSalaryTable+".manual_encoding_index) ";
				
				// Unless resigned staff are requested, only users whose expire_date is unset or
				// not yet past today are kept.
				if(WI.fillTextValue("inc_resigned").length() == 0)
					strSQLQuery += " and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"')";
					
				if(WI.fillTextValue("team_index").length() > 0)
					strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
								"    and member_index = user_table.user_index "+
								"    and team_index = "+WI.fillTextValue("team_index")+" )";
					
				strSQLQuery += " group by user_table.user_index, id_number, info_faculty_basic.c_index,  info_faculty_basic.d_index, " +
					"user_table.fname, user_table.mname, lname,  c_name, d_name, pt_ft, emp_type_name, gsis, philhealth, sss_number, "+
					"doe " +WI.getStrValue(strGroupBracket);
				
				if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0){
					throw new SQLException();
				}
				
				// A row with a college keeps no department. Null c_index becomes 0, so the
				// employer mapping comparison on c_index/d_index can match; a SQL null never
				// equals anything.
				strSQLQuery = "update "+strTempTable+" set d_name = null, d_index = 0 where c_index > 0";
				if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0){
					throw new SQLException();
				}
				strSQLQuery = "update "+strTempTable+" set c_index = 0 where c_index is null";
				if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 0){
					throw new SQLException();
				}				
				
				int[] iDateIndex = {19};
				strSQLQuery = "select user_index, c_index, d_index, id_number, fname, mname, lname,  c_name, d_name, pt_ft, "+
					" salary, philhealth_amt, phic_es, position,  gsis, phic_no, phic_bracket, sss_no, doe, null, null from "+strTempTable;
				
				
				// An employee stays listed with no PhilHealth share for the month if a valid PHIC
				// adjustment (cont_type 2) exists.
				strSQLQuery += " where (philhealth_amt > 0 or phic_es > 0 or exists(select * from pr_cont_adjustment "+
										"   where month_of = "+strMonthOf+" and year_of = "+strYearOf+
										"   and "+strTempTable+".user_index = pr_cont_adjustment.user_index "+
										"   and is_valid = 1 and cont_type = 2)) ";
				// Employer flag "1" takes every unit not mapped to another employer. Any other
				// employer takes only the units mapped to it.
				if(((String)vEmployer.elementAt(1)).equals("1")){
					strSQLQuery += " and not exists(select * from pr_employer_mapping "+
									"     where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
									"     and pr_employer_mapping.d_index = "+strTempTable+".d_index "+
									" and employer_index <> "+strEmployerIndex+")";
				}
				else{
					strSQLQuery += " and exists(select * from pr_employer_mapping "+
									"     where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
									"     and pr_employer_mapping.d_index = "+strTempTable+".d_index "+
									" and employer_index = "+strEmployerIndex+")";
				}
				strSQLQuery += " order by lname, fname, user_index";
				
				
				vRetResult = executeQuery(strSQLQuery, 21,dbOP, strJumpTo, this.defSearchSize, iDateIndex);
				
				if(vRetResult == null || vRetResult.size() == 0){
					strErrMsg = "No Records found";
					CT.dropUniqueTable(dbOP, strTempTable);			
					return null;
				}
				
				int iEOM = 28;
				Calendar calTemp = Calendar.getInstance();
				//fill - New Hired/Separated
				java.util.Vector vNewEmpCont = new java.util.Vector();
				java.util.Vector vExpired = new java.util.Vector();
				
				int iMonthOf = Integer.parseInt(strMonthOf);
				calTemp.set(Calendar.DATE, 1);
				// month_of is zero-based like Calendar.MONTH, so 1 means February. DATE is set to
				// 1 first, so a current day of 31 cannot roll the month forward. With a leap
				// year_of, iEOM becomes 29.
				calTemp.set(Calendar.MONTH, iMonthOf);
				calTemp.set(Calendar.YEAR, Integer.parseInt(strYearOf));				
				iEOM = calTemp.getActualMaximum(Calendar.DAY_OF_MONTH);
				// The +1 turns the zero-based month into a calendar month for the SQL date
				// strings. For example, month_of 1 gives "<year>-2-01" through "<year>-2-29".
				String strDateFrom = strYearOf+"-"+(iMonthOf+1)+"-01";
				String strDateTo =  strYearOf+"-"+(iMonthOf+1)+"-"+iEOM;

				
				int iIndexOf = 0;
				Long lIndex = null;
				
				//new hires of the month
				strSQLQuery = "select user_index from pr_cont_status where month_of = " + strMonthOf +" and year_of = "+strYearOf+" and cont_type = 0";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vNewEmpCont.addElement(new Long(rs.getLong(1)));
				}
				rs.close();
				
				// Separated means expire_date falls inside the requested month, both ends
				// inclusive.
				strSQLQuery = "select user_index from user_table where expire_date >= '"+strDateFrom+"' and expire_date <= '"+strDateTo+"' and is_del = 0";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vExpired.addElement(new Long(rs.getLong(1)));
				}
				rs.close();
				
				// for PHIC Adjustment
				Vector vAdjustments = new Vector();
				double dTemp  = 0d;
				double dNewTotal = 0d;
				double dEEAdj = 0d;
				double dERAdj = 0d;
				if (WI.fillTextValue("show_adjusted").length() > 0)
				{
					strSQLQuery = "select user_index, adjustment_amt, adj_er_amt, adj_ec_amt, adj_bracket "+
									" from pr_cont_adjustment "+
									" where month_of = "+strMonthOf+" and year_of = "+strYearOf+" and is_valid = 1 and cont_type = 2 "+
									" and exists(select * from "+strTempTable+"   where "+strTempTable+".user_index = pr_cont_adjustment.user_index"+
									")";
					rs = dbOP.executeQuery(strSQLQuery);
					while(rs.next()){
						vAdjustments.addElement(new Long(rs.getLong(1)));
						vAdjustments.addElement(Double.toString(rs.getDouble(2)));//PHIC EE
						vAdjustments.addElement(Double.toString(rs.getDouble(3)));//PHIC ER
						vAdjustments.addElement(Double.toString(rs.getDouble(4)));//PHIC EC
						vAdjustments.addElement(rs.getString(5));//New PhilHealth Bracket
					}
					rs.close();
				}				
				
				// monthly salary effective at the end of the month
				strSQLQuery = "select salary_amt from pr_salary_main  where ((validity_date_fr <='"+strDateTo+"' and validity_date_to is null) "+
								"  or (validity_date_fr <='"+strDateTo+"' and validity_date_to >='"+strDateTo+"')) "+
								" and user_index = ? and is_del = 0 order by validity_date_fr desc ";
				pstSalary = dbOP.getPreparedStatement(strSQLQuery);
				
				// Rows are flattened at 21 elements each, matching the 21-column select. The
				// employer profile is inserted only after this loop, so i still points at
				// user_index here.
				for(int i = 0; i < vRetResult.size(); i+=21){
					//get Salary
					pstSalary.setString(1, (String)vRetResult.elementAt(i));
					rs = pstSalary.executeQuery();
					// Column 10 holds the summed period_rate. It is replaced only when a positive
					// end-of-month salary exists.
					if(rs.next() && rs.getDouble(1) > 0d){
						vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1), 2), i + 10);
					}
					rs.close();
					
					lIndex =  new Long((String)vRetResult.elementAt(i));
					iIndexOf = vNewEmpCont.indexOf(lIndex);
					// A new hire is marked NH even if the same user also separated that month. SP
					// is checked only otherwise.
					if(iIndexOf != -1){
						vRetResult.setElementAt("NH", i + 19);
					}else{
						iIndexOf = vExpired.indexOf(lIndex);
						if(iIndexOf != -1){
							vRetResult.setElementAt("SP", i + 19);
						}
					}
					
					//get PHIC Adjustment
					dNewTotal = 0d;
					dEEAdj = 0d;
					dERAdj = 0d;
					// Each adjustment takes five elements: a Long user key, then four Strings.
					// indexOf can only match a key, because the other elements are Strings.
					// Exactly five removes keep the remaining groups aligned.
					iIndexOf = vAdjustments.indexOf(lIndex);
					if(iIndexOf != -1){
						vAdjustments.remove(iIndexOf);
						
						dEEAdj = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
						dERAdj = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
						//EC
						vAdjustments.remove(iIndexOf);	
						//Bracket
						vAdjustments.remove(iIndexOf);	
												
						dTemp = Double.parseDouble((String)vRetResult.elementAt(i + 11));
						dNewTotal = dTemp + dEEAdj;
						// Adjusted totals are rounded to 2 decimals; for example, 150.00 plus an
						// adjustment of 37.5 gives 187.50.
						vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal, 2), i + 11);						
						
						dTemp = Double.parseDouble((String)vRetResult.elementAt(i + 12));
						dNewTotal = dTemp + dERAdj;
						vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal, 2), i + 12);						
					}					
					
				}
				
				// Callers get the employer profile at element 0, and the first employee row starts
				// at element 1.
				vRetResult.insertElementAt(vEmployer, 0);
			}
			catch (SQLException sqlE) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,
					"ReportPayroll", "PHICMonthlyPremium(..)");
					sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			CT.dropUniqueTable(dbOP, strTempTable);			
			return vRetResult;
		}

}
