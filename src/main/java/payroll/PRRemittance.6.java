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

	/**
	 * Lists the monthly PHIC premium of the employees under the selected employer,
	 * with the employer profile inserted at index 0 of the result.
	*/
	public Vector PHICMonthlyPremium(DBOperation dbOP, boolean bolTransmittal) {
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);

		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");

		String strSQLQuery = null;
		String strCon = null;
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";

		String strMonthOf = WI.fillTextValue("month_of");
		String strYearOf  = WI.fillTextValue("year_of");
		// month_of is zero-based, as Calendar.MONTH expects, so one is added for the SQL date
		// text; "1" gives month 2.
		int iMonthOf  = Integer.parseInt(strMonthOf) + 1;
		boolean isMonthly   = WI.fillTextValue("is_monthly").equals("1");

		int iEOM = 0;

		//find how many days in that month to search.
		Calendar calTemp = Calendar.getInstance();
		// The day is set to 1 before the month so that running on the 29th to 31st does not roll a
		// short month into the next one. Without it, February set on the 31st would land in March.
		calTemp.set(Calendar.DATE, 1);

		calTemp.set(Calendar.MONTH, Integer.parseInt(strMonthOf));
		calTemp.set(Calendar.YEAR, Integer.parseInt(strYearOf));

		// This is the number of days in the chosen month, for example 29 for a February in a leap
		// year.
		iEOM = calTemp.getActualMaximum(Calendar.DATE);
		String strStartDate = strYearOf+"-"+Integer.toString(iMonthOf)+"-"+"01";
		String strEndDate = strYearOf+"-"+Integer.toString(iMonthOf)+"-"+Integer.toString(iEOM);
		String strExtraCond =" and (date_payment between '"+strStartDate+"' and '"+strEndDate+"')";
		if(strMonthOf.length() == 0 || strYearOf.length() == 0) return null;

		String strEmpCatg = WI.fillTextValue("employee_category");
		String[] astrFieldName = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index")};

		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else
		if(strEmpCatg.equals("1") )
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";

		if(WI.fillTextValue("print_page").length() > 0 || bolTransmittal ||
			WI.fillTextValue("view_all").length() > 0)
			this.defSearchSize = 0;//display all.

		boolean bolShowInternal = WI.fillTextValue("show_internal").equals("1");
		String strDtrManualTable = "pr_edtr_manual";
		String strSalaryTable    = "pr_edtr_salary";
		if (bolShowInternal){
			strDtrManualTable = "pr_edtr_manual_temp";
			strSalaryTable    = "pr_edtr_salary_temp";
		}

		String[] astrCon = {"=", "=", "="};
		boolean[] abolIsString = {false, false, false};
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

		//temporary table required.
		CreateTable CT = new CreateTable();
		String strTempTable = CT.createUniqueTable(dbOP,
			" (user_index int, c_index int, d_index int, id_number nvarchar(32),  "+
			" fname nvarchar(32), mname nvarchar(32), lname nvarchar(32),  "+
			" c_name nvarchar(128), d_name nvarchar(128), pt_ft tinyint,  "+
			"salary float, philhealth_amt float, phic_es float,  position nvarchar(64), "+
			"gsis nvarchar(32), phic_no nvarchar(32),  phic_bracket tinyint, "+
			"sss_no nvarchar(32), doe smalldatetime)");
		if(strTempTable == null) {
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}


		try {

			String strEmployerIndex = WI.fillTextValue("employer_index");
			Vector vEmployer = null;
			vEmployer = operateOnEmployerProfile(dbOP, 3,strEmployerIndex);
			if(vEmployer == null || vEmployer.size() ==0) {
				strErrMsg = "Employer profile not found";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}


			//copy the employee data and the summed salary and PHIC amounts into the temporary table.
			String strBracket = ", null";
			String strGroupBracket = null;
			// The per-bracket split is used only for printed format 2. Otherwise the bracket is
			// null and each employee's amounts are summed across all brackets.
			if(WI.fillTextValue("print_page").length() > 0 && WI.fillTextValue("format").equals("2")) {
				strBracket = ",phic_bracket";
				strGroupBracket  = ", phic_bracket";
			}
			strSQLQuery = " insert into "+strTempTable+" select "+
				" user_table.user_index, info_faculty_basic.c_index, info_faculty_basic.d_index, "+
				" id_number, user_table.fname, user_table.mname, lname, c_name, d_name, pt_ft, "+
				" sum(period_rate), sum(philhealth_amt), sum(phic_es), emp_type_name, gsis, "+
				" philhealth "+strBracket+", sss_number, doe "+
				" from user_table "+
				" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
				" join hr_employment_type on(hr_employment_type.emp_type_index = info_faculty_basic.emp_type_index) "+
				" join pr_edtr_manual on user_table.user_index=pr_edtr_manual.user_index "+
				" join pr_edtr_salary on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
				" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index)  "+ 

				" join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) "+
				" left join college on (info_faculty_basic.c_index = college.c_index) "+
				" left join department on (info_faculty_basic.d_index = department.d_index) "+
				
				" where user_table.is_valid = 1 "+
				" and user_table.is_del = 0 ";
			if(isMonthly)
				strSQLQuery += " and month_of = "+strMonthOf+" and year_of = "+strYearOf;
			else 
				strSQLQuery +=" and pr_edtr_manual.sal_period_index = '"+strSalPeriodIndex.replace("'", "''")+"' ";
			strSQLQuery += strCon + strEmpCatg;
			if(WI.fillTextValue("inc_resigned").length() == 0)
				strSQLQuery += " and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"')";
			if(WI.fillTextValue("team_index").length() > 0) {
				strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
					" and member_index = user_table.user_index "+
					" and team_index = '"+WI.fillTextValue("team_index").replace("'", "''")+"' )";
			}
			strSQLQuery += " group by user_table.user_index, id_number, info_faculty_basic.c_index, "+
				" info_faculty_basic.d_index, user_table.fname, user_table.mname, lname, "+
				" c_name, d_name, pt_ft, emp_type_name, gsis, philhealth, sss_number, doe "+WI.getStrValue(strGroupBracket);

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			// When a college is set, the department is cleared. Those employees then match
			// employer mappings by college alone, with d_index 0.
			strSQLQuery = "update "+strTempTable+" set d_name = null, d_index = 0 where c_index > 0";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			// A null college becomes 0 so the equality test against pr_employer_mapping can match,
			// because null never compares equal.
			strSQLQuery = "update "+strTempTable+" set c_index = 0 where c_index is null";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			// doe is the 19th selected column, counting from 1.
			int[] iDateIndex = {19};
			// Each row has 21 columns. Index 10 is salary, 11 is the EE PHIC share, 12 is phic_es,
			// and 19 holds the NH/SP flag. The two trailing nulls are placeholders that later code
			// fills.
			strSQLQuery = "select user_index, c_index, d_index, id_number, fname, mname, lname, "+
				" c_name, d_name, pt_ft, salary, philhealth_amt, phic_es, position, "+
				" gsis, phic_no, phic_bracket, sss_no, doe, null, null from "+
				strTempTable+" where (philhealth_amt > 0 or phic_es > 0) ";
			// If employer element 1 is "1", this employer takes every employee whose college and
			// department are not mapped to another employer. Any other value takes only those
			// mapped to this employer.
			if(((String)vEmployer.elementAt(1)).equals("1")){
				strSQLQuery += " and not exists(select * from pr_employer_mapping "+
					"     where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
					"     and pr_employer_mapping.d_index = "+strTempTable+".d_index "+
					" and employer_index <> '"+strEmployerIndex.replace("'", "''")+"')";
			}
			else{
				strSQLQuery += " and exists(select * from pr_employer_mapping "+
					"     where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
					"     and pr_employer_mapping.d_index = "+strTempTable+".d_index "+
					" and employer_index = '"+strEmployerIndex.replace("'", "''")+"')";
			}
			if(WI.fillTextValue("by_dept").equals("1") )
				strSQLQuery += " order by c_name, d_name, lname, fname, user_index ";
			else
				strSQLQuery += " order by lname, fname, user_index ";

			// defSearchSize is 0 for printing, the transmittal, or view_all, so every row is
			// returned.
			vRetResult = this.executeQuery(strSQLQuery,21,dbOP, strJumpTo, this.defSearchSize, iDateIndex);
			if(vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No Records found";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			iEOM = 28;
			calTemp = Calendar.getInstance();
			ResultSet rs = null;

			iMonthOf = Integer.parseInt(strMonthOf);
			calTemp.set(Calendar.DATE, 1);
			// The month is set from strMonthOf again, so strDateFrom and strDateTo cover the same
			// month as above.
			calTemp.set(Calendar.MONTH, iMonthOf);
			calTemp.set(Calendar.YEAR, Integer.parseInt(strYearOf));

			iEOM = calTemp.getActualMaximum(Calendar.DATE);
			String strDateFrom = strYearOf+"-"+(iMonthOf +1)+"-01";
			String strDateTo   = strYearOf+"-"+(iMonthOf +1)+"-"+iEOM;
			int iIndexOf = 0;
			Long lIndex = null;
			Vector vNewEmpCont = new Vector();
			//employees marked as new hires (NH) for the month.
			strSQLQuery = "select user_index from pr_cont_status where month_of = "+strMonthOf+" and year_of = "+strYearOf+
							" and cont_type = 0";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())
				vNewEmpCont.addElement(new Long(rs.getLong(1)));
			rs.close();
			

			Vector vExpired = new Vector();
			// Employees whose expire_date falls inside the month get the "SP" flag.
			strSQLQuery = "select user_index from user_table where expire_date >= '"+strDateFrom+"' and expire_date <= '"+strDateTo+"' and is_del = 0";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())
				vExpired.addElement(new Long(rs.getLong(1)));
			rs.close();
			
			Vector vAdjustments = new Vector();
			double dTemp = 0d;
			double dNewTotal= 0d;
			double dEEAdj = 0d;
			double dERAdj = 0d;
			
			if(WI.fillTextValue("show_adjusted").length() > 0) {
				strSQLQuery = "select user_index, adjustment_amt, adj_er_amt, adj_ec_amt, adj_bracket "+
							 " from pr_cont_adjustment "+
							 " where month_of = "+strMonthOf+" and year_of = "+strYearOf+" and is_valid = 1 and cont_type = 2 "+
							 " and exists(select * from "+strTempTable+"   where "+strTempTable+".user_index = pr_cont_adjustment.user_index)";
				rs = dbOP.executeQuery(strSQLQuery);
				// Adjustments are stored flat, five entries per record: user_index as a Long, EE
				// amount, ER amount, EC amount, and bracket. Only the first entry is a Long, so
				// indexOf(Long) can only hit a record start.
				while(rs.next()) {
					vAdjustments.addElement(new Long(rs.getLong(1)));
					vAdjustments.addElement(Double.toString(rs.getDouble(2)));
					vAdjustments.addElement(Double.toString(rs.getDouble(3)));
					vAdjustments.addElement(Double.toString(rs.getDouble(4)));
					vAdjustments.addElement(rs.getString(5));
				}
				rs.close();
			}

			PreparedStatement pstSalary = null;
			strSQLQuery = "select salary_amt from pr_salary_main "+
				" where ((validity_date_fr <='"+strDateTo+"' and validity_date_to is null) "+
				"  or (validity_date_fr <='"+strDateTo+"' and validity_date_to >='"+strDateTo+"')) "+
				" and user_index = ? and is_del = 0 order by validity_date_fr desc ";
			pstSalary = dbOP.getPreparedStatement(strSQLQuery);
			for(int i = 0; i < vRetResult.size(); i += 21) {
				//get salary here.
				pstSalary.setString(1, (String)vRetResult.elementAt(i));
				rs = pstSalary.executeQuery();
				// The summed period_rate is replaced only when a positive salary_amt exists.
				if(rs.next() && rs.getDouble(1) > 0) {
					vRetResult.setElementAt(CommonUtil.formatFloat(rs.getDouble(1),2), 10+i);
				}
				rs.close();

				lIndex = new Long((String)vRetResult.elementAt(i));

				iIndexOf = vNewEmpCont.indexOf(lIndex);
				// A new hire takes precedence; an employee in both lists is flagged NH, not SP.
				if(iIndexOf != -1) 
					vRetResult.setElementAt("NH", 19+i);
				else {
					iIndexOf = vExpired.indexOf(lIndex);
					if(iIndexOf != -1) 
						vRetResult.setElementAt("SP", 19+i);
				}

				dNewTotal = 0d;
				dEEAdj = 0d;
				dERAdj = 0d;				
				if(WI.fillTextValue("show_adjusted").length() > 0) {
					iIndexOf = vAdjustments.indexOf(lIndex);
					// The matched record is removed, all five entries in turn, so the same record
					// is never applied twice. A second record for the same user would only be
					// reached by a later search.
					if(iIndexOf != -1) {
						vAdjustments.remove(iIndexOf);
						dEEAdj = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
						dERAdj = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
						vAdjustments.remove(iIndexOf);
						vAdjustments.remove(iIndexOf);
						
						dTemp = Double.parseDouble((String)vRetResult.elementAt(11+i));
						// The adjustment adds to the reported share, for example 100.00 + 25.5
						// gives "125.50". The EC amount and the bracket are read but never
						// applied.
						dNewTotal = dTemp + dEEAdj;
						vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal,2), 11+i);
						
						dTemp = Double.parseDouble((String)vRetResult.elementAt(12+i));
						dNewTotal = dTemp + dERAdj;
						vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal,2), 12+i);
					}
				}
			}
			// The employer profile goes to index 0, so the employee rows start at index 1 for
			// callers.
			vRetResult.insertElementAt(vEmployer,0); 
		}
		catch(SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll", "PHICMonthlyPremium(..)");
		  sqlE.printStackTrace();
		  System.out.println(strSQLQuery);
			// The temporary table is dropped on every exit path, both on error and on success.
			CT.dropUniqueTable(dbOP, strTempTable);

			return null;
		}

		CT.dropUniqueTable(dbOP, strTempTable);
		
		return vRetResult;
	}

}
