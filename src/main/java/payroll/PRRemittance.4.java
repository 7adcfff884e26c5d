package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Remittance reports built from payroll salary rows. Row filters come from constructCondition in
 * ConstructSearch.
 */
public class PRRemittance extends ConstructSearch{
	/**
	 * Both methods set this to 0 and never restore it, so it stays 0 for later calls on the same
	 * instance.
	 */
	public int defSearchSize = 15;
	
	/**
	 * Lists Pag-ibig employee and employer shares per employee for one employer, by month or by
	 * salary period. Element 0 of the result is the employer profile and the 16-field rows start
	 * at index 1. Returns null with strErrMsg set on any failure or when nothing is found.
	 */
	public Vector HDMFMonthlyPremium(DBOperation dbOP, boolean bolTransmittal){
		Vector vRetResult = new Vector();		
		WebInterface WI = new WebInterface(super.req);
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		String strSQLQuery = null;
		String strTeamIndex = null;
		String strCon = null;
		
		// A missing or zero page number means the first page.
		if (strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		String strEmpCatg = WI.fillTextValue("employee_category");
		String strMonthOf = WI.fillTextValue("month_of");
		String strYearOf = WI.fillTextValue("year_of");
		
		boolean isMonthly = WI.fillTextValue("is_monthly").equals("1");
		
		String[] astrFieldName = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX", 
								  "info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"),WI.fillTextValue("c_index"), 
								   WI.fillTextValue("d_index")};
		
		int[] iDateIndex = {15};
		
		// Category "1" keeps teaching staff. Any other non-empty value keeps teaching_staff 0 or
		// 2. Empty applies no filter.
		if (strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if (strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		
		// With 0, printing, transmittal and view-all requests are not split into pages.
		if (WI.fillTextValue("print_page").length() > 0 || bolTransmittal == true ||
				WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;
		boolean bolShowInternal = WI.fillTextValue("show_internal").equals("1");
		String strDtrManualTable = "pr_edtr_manual";
		String strSalaryTable = "pr_edtr_salary";
		// Internal view reads the _temp copies of the manual and salary tables.
		if(bolShowInternal){
			strDtrManualTable = "pr_edtr_manual_temp";	
			strSalaryTable = "pr_edtr_salary_temp";
		}
		
		String[] astrCon = {"=", "=", "="};
		boolean[] abolIsString = {false, false, false};
		
		
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
	
			
		CreateTable CT = new CreateTable();
		String strTempTable = CT.createUniqueTable(dbOP,
				" (user_index int, c_index int, d_index int, id_number nvarchar(32),  " +
				"fname nvarchar(32), mname nvarchar(32), lname nvarchar(32),  c_name nvarchar(128), " +
				"d_name nvarchar(128), pt_ft tinyint,  pagibig_amt float, employer_share float, pagibig_id nvarchar(32),  tin nvarchar(32), " +
				"date_of_birth smalldatetime, working_status tinyint)");
	
		if(strTempTable == null){
			this.strErrMsg = "Error in Creating Temporary Table";
			return null;
		}
		
		
		try{
			String strEmployerIndex = WI.fillTextValue("employer_index");
			Vector vEmployer = null;
			
			vEmployer = operateOnEmployerProfile(dbOP, 3, strEmployerIndex);
			// Each early return drops the temporary table first, so none is left behind.
			if(vEmployer == null || vEmployer.size() == 0){
				this.strErrMsg = "Employer profile not found";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			
			//values put unquoted into the queries must be whole numbers
			if(!strEmployerIndex.matches("-?\\d+") || !strMonthOf.matches("-?\\d+") ||
					!strYearOf.matches("-?\\d+"))
				throw new SQLException();
			
			int[] aiLongIndex = {1};
			
			strSQLQuery = new StringBuffer().append("insert into ").append(strTempTable).append(" select")
				.append(" user_table.user_index, info_faculty_basic.c_index, info_faculty_basic.d_index, ")
				.append(" id_number, user_table.fname, user_table.mname, lname, c_name,")
				.append(" d_name, pt_ft, ").append(" sum(").append(strSalaryTable).append(".pag_ibig), " +
						"sum(pagibig_es), hr_info_personal.pag_ibig, tin, ")
				.append(" dob, working_status from user_table ")
				.append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
				.append(" join ").append(strDtrManualTable).append(" on (user_table.user_index = ")
				.append(strDtrManualTable).append(".user_index) ")
				.append(" join user_status on (user_status.status_index = user_table.current_status) ")
				.append(" join ").append(strSalaryTable).append(" on (").append(strDtrManualTable)
				.append(".manual_encoding_index = ").append(strSalaryTable).append(".manual_encoding_index) ")
				.append(" join pr_edtr_sal_period on (").append(strDtrManualTable).append(".sal_period_index")
				.append(" = pr_edtr_sal_period.sal_period_index) ")
				.append(" join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) ")
				.append(" left join college on (info_faculty_basic.c_index = college.c_index) ")
				.append(" left join department on (info_faculty_basic.d_index = department.d_index) ")
				.append(" where user_table.is_valid = 1 and user_table.is_del = 0 ")
				.append(" and ").append(strDtrManualTable).append(".is_valid = 1 and ")
				.append(strDtrManualTable).append(".is_del = 0 ")
				.append(strCon).append(strEmpCatg).toString();
				// In period mode month_of and year_of are still required and must be numeric,
				// because the adjustment checks below use them.
				if (isMonthly)
					strSQLQuery = new StringBuffer().append(strSQLQuery)
						.append(" and month_of = ").append(strMonthOf)
						.append(" and year_of = ").append(strYearOf).toString();
				else
					strSQLQuery = new StringBuffer().append(strSQLQuery).append(" and ")
						.append(strDtrManualTable).append(".sal_period_index = '")
						.append(strSalPeriodIndex.replace("'", "''"))
						.append("' ").toString();
				
				// Unless resigned employees are asked for, employees whose expire_date has passed
				// are left out.
				if(WI.fillTextValue("inc_resigned").length() == 0)
					strSQLQuery = new StringBuffer().append(strSQLQuery)
						.append(" and (expire_date is null or expire_date >= '").append(WI.getTodaysDate()).append("') ")
						.toString();
						
				//for team.. 
				strTeamIndex = WI.fillTextValue("team_index");
				if(strTeamIndex.length() > 0){
					if(!strTeamIndex.matches("-?\\d+"))
						throw new SQLException();
					strSQLQuery = new StringBuffer().append(strSQLQuery)
						.append(" and exists(select * from ac_tun_team_member where is_valid = 1 ")
						.append("    and member_index = user_table.user_index ")
						.append("    and team_index = ").append(strTeamIndex).append(" )").toString();
				}
				
				strSQLQuery = new StringBuffer().append(strSQLQuery).append(" group by user_table.user_index, " +
						" info_faculty_basic.c_index,info_faculty_basic.d_index, id_number,  user_table.fname, " +
						"user_table.mname, lname, c_name, d_name, pt_ft,  tin, dob, hr_info_personal.pag_ibig, " +
						"working_status ").toString();				
	
		
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0 ){
				throw new SQLException();
			}			
			
			// Rows with a college lose their department, so the employer mapping below matches
			// them on the college with d_index 0.
			strSQLQuery = new StringBuffer().append("update ").append(strTempTable)
				.append(" set d_name = null, d_index = 0 where c_index > 0").toString();
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0 ){
				throw new SQLException();
			}
			
			// A null c_index would match no mapping row in the equality tests below, so it becomes
			// 0. These rows keep their d_index.
			strSQLQuery = new StringBuffer().append("update ").append(strTempTable)
				.append(" set c_index = 0 where c_index is null").toString();
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0 ){
				throw new SQLException();
			}
			
			// An employee with no Pag-ibig amount is listed only if a Pag-ibig adjustment
			// (cont_type 1) exists for the month.
			strSQLQuery = new StringBuffer().append("select user_index, c_index, d_index, id_number, fname," +
					" mname, lname, c_name,  d_name, pt_ft, pagibig_amt, employer_share, pagibig_id, " +
					"tin, date_of_birth,  working_status  from ")
				.append(strTempTable).append(" where (pagibig_amt > 0 or exists(select * from pr_cont_adjustment ")
				.append("   where month_of = ").append(strMonthOf).append(" and year_of = ").append(strYearOf)
				.append("   and ").append(strTempTable).append(".user_index = pr_cont_adjustment.user_index ")
				.append("   and is_valid = 1 and cont_type = 1)) ").toString();
		
				
				// When element 1 of the profile is "1", every college and department is kept
				// unless it is mapped to another employer. Otherwise only units mapped to this
				// employer are kept.
				if(((String)vEmployer.elementAt(1)).equals("1")){
					strSQLQuery = new StringBuffer().append(strSQLQuery)
						.append(" and not exists(select * from pr_employer_mapping")
						.append("      where pr_employer_mapping.c_index = ").append(strTempTable).append(".c_index ")
						.append("      and pr_employer_mapping.d_index = ").append(strTempTable).append(".d_index ")
						.append(" and employer_index <> ").append(strEmployerIndex).append(")").toString();
				}else{
					strSQLQuery = new StringBuffer().append(strSQLQuery)
						.append(" and exists(select * from pr_employer_mapping")
						.append("      where pr_employer_mapping.c_index = ").append(strTempTable).append(".c_index ")
						.append("      and pr_employer_mapping.d_index = ").append(strTempTable).append(".d_index ")
						.append(" and employer_index = ").append(strEmployerIndex).append(")").toString();					
				}
						
				if (WI.fillTextValue("by_dept").equals("1")) {
					strSQLQuery = new StringBuffer().append(strSQLQuery)
						.append(" order by c_name, d_name, lname, fname, user_index ").toString();
				} else {
				// for default
					strSQLQuery = new StringBuffer().append(strSQLQuery)
						.append(" order by lname, fname, user_index ").toString();
				}
			// Sixteen columns per row. Column 15 is date_of_birth and column 1 is user_index. The
			// loop below casts each row's first element to Long, so aiLongIndex must keep listing
			// column 1.
			vRetResult = executeQuery(strSQLQuery, 16, dbOP, strJumpTo, 
				defSearchSize, iDateIndex, aiLongIndex);
			
			
			// An empty result gives null with a message, not an empty vector.
			if (vRetResult == null || vRetResult.size() == 0) {
				this.strErrMsg = "No Records found";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			
			
			//Adjustments of the month:
			// 1. Get all adjustments of this month.
			// 2. Match them to the result by user_index.
			// 3. Add the employee and employer adjustments to the amounts.
			
			if(WI.fillTextValue("show_adjusted").length() >0){
				
				Vector vAdjustments = new Vector();
				Long lIndex      = null;
				int iIndexOf        = 0;
				double dTemp        = 0d;
				double dNewTotal    = 0d;
				double dEEAdj       = 0d;
				double dERAdj       = 0d;
				double dECAdj       = 0d;
				ResultSet rs        = null;
				
				strSQLQuery = 
				      new StringBuffer().append("select user_index, adjustment_amt, adj_er_amt, adj_ec_amt, adj_bracket ")
						.append(" from pr_cont_adjustment ")
						.append(" where month_of = ").append(strMonthOf)
						.append(" and year_of = ").append(strYearOf)
					    .append(" and is_valid = 1 and cont_type = 1 ")
					    .append(" and exists(select * from ")
					    .append(strTempTable)
						.append("    where ").append(strTempTable)
						.append(".user_index = pr_cont_adjustment.user_index)").toString();
					    
				
				
				//get all adjustments with their user indexes.
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					
					// Only the user index is stored as a Long, so indexOf(lIndex) below can never
					// match one of the String amounts or the bracket.
					vAdjustments.addElement(new Long(rs.getLong(1)));
					vAdjustments.addElement(Double.toString(rs.getDouble(2)));
					vAdjustments.addElement(Double.toString(rs.getDouble(3)));
					vAdjustments.addElement(Double.toString(rs.getDouble(4)));
					vAdjustments.addElement(rs.getString(5));//adj bracket				
				}
				rs.close();
					
		
				for(int i = 0; i < vRetResult.size(); i += 16){
					
					
					//Get User Index from VRet Result..
					lIndex = (Long)vRetResult.elementAt(i);
					dNewTotal	   = 0d;
					dEEAdj		   = 0d;
					dERAdj		   = 0d;
					dECAdj		   = 0d;
					
					//Look for the user's adjustment; if found, add it to the amounts.
					iIndexOf = vAdjustments.indexOf(lIndex);
					// Each record is five elements, and removing at the same index five times
					// takes out the whole record. Only the first record for a user is applied to
					// that user's row.
					if(iIndexOf != -1){
						vAdjustments.remove(iIndexOf);
						dEEAdj = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
						dERAdj = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
						dECAdj = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
						vAdjustments.remove(iIndexOf);//bracket
						
						//Employee's Share
						dTemp = Double.parseDouble((String)vRetResult.elementAt(i + 10));
						dNewTotal = dTemp + dEEAdj;
						vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal,2), i + 10);
						//Employer's Share
						dTemp = Double.parseDouble((String)vRetResult.elementAt(i + 11));
						dNewTotal = dTemp + dERAdj;
						vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal,2), i + 11);						
					}
				}
			

			}
			// Callers read the employer profile at index 0, so every row offset is shifted by one.
			vRetResult.insertElementAt(vEmployer, 0);
			
		}catch (SQLException sqlE) {
			// Also reached when the employer, month, year or team index is not a whole number.
			// strSQLQuery may still be null then. The temporary table is dropped here too.
			this.strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			utility.ErrorLog.logError("Error in select query pr_edtr_manual TABLE", 
				strErrorToLog, "ReportPayroll", "searchPayrollSlip(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strTempTable);
			return null;
		}
		
		
		
		// The success path also drops the temporary table.
		CT.dropUniqueTable(dbOP, strTempTable);
		
		return vRetResult;
	}
	
	
	/**
	 * Monthly PhilHealth, SSS and Pag-ibig contributions per employee,
	 * summed over the salary rows of the given month and year.
	 */
	public Vector getMonthlyContributionPremium(DBOperation dbOP)
	{
		Vector vTemp = new Vector();
		Vector vRetResult = new Vector();

		WebInterface WI = new WebInterface(super.req);
		PreparedStatement ps = null;
		ResultSet rs = null;

		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strSQLQuery = null;
		String strCon = null;

		if (strJumpTo.compareTo("0") == 0) {
			strJumpTo = "1";
		}

		String strMonthOf = WI.fillTextValue("month_of");
		String strYearOf = WI.fillTextValue("year_of");

		// Both values are required. They are bound as parameters, not pasted into the query.
		if ((strMonthOf.length() == 0) || (strYearOf.length() == 0)) 
		{
			this.strErrMsg = "Please provide year and month.";
			return null;
		}

		String[] astrFieldName = { "info_faculty_basic.c_index" };

		String[] astrFieldValue = { WI.fillTextValue("c_index") };

		String[] astrCon = { "=" };
		boolean[] abolIsString = { false };

		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		if ((WI.fillTextValue("print_page").length() > 0) || 
				(WI.fillTextValue("view_all").length() > 0)) {
			this.defSearchSize = 0;
		}

		try
		{
			// The group by includes the per-salary amount columns, so one employee can give
			// several rows. gross_salary is not summed in SQL, so the loop below adds those rows
			// up.
			strSQLQuery = new StringBuffer()
					.append(" select  user_table.user_index, info_faculty_basic.d_index, ")
					.append(" case when c_name is null then 'Department not defined' else c_name end as c_name, " +
							" case when info_faculty_basic.d_index is null then '0' else info_faculty_basic.d_index end as d_index, " +
							" case when d_name is null then 'Department not defined' else d_name end as d_name, ")
					.append(" user_table.lname+', '+user_table.fname + ' ' +left(isnull(user_table.mname,''),1) +'.' empname, ")
					.append(" user_table.id_number, hr_info_personal.philhealth, hr_info_personal.pag_ibig, " +
							"hr_info_personal.sss_number,  pr_edtr_salary.gross_salary, " +
							 " sum(pr_edtr_salary.philhealth_amt) philhealth_amt ," +
							 " sum(pr_edtr_salary.phic_es) phic_es, " +
							 " sum(pr_edtr_salary.sss_amt) sss_amt, sum(pr_edtr_salary.sss_es) sss_es, " +
							 " sum(pr_edtr_salary.pag_ibig) pag_ibig, sum(pr_edtr_salary.pagibig_es) pagibig_es ")
					.append(" from user_table ")
					.append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ")
					.append(" join hr_employment_type on(hr_employment_type.emp_type_index = info_faculty_basic.emp_type_index) ")
					.append(" join pr_edtr_salary on (user_table.user_index = pr_edtr_salary.user_index) ")
					.append(" join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) ")
					.append(" left join college on (info_faculty_basic.c_index = college.c_index) ")
					.append(" left join department on (info_faculty_basic.d_index = department.d_index) ")
					.append(" where user_table.is_valid = 1 and ")
					.append(" user_table.is_del = 0 ")
					.append(" and exists( select * from   pr_edtr_manual ")
					.append(" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) ")
					.append(" where pr_edtr_manual.is_del = 0 ")
					.append(" and month_of = ? ")
					.append(" and year_of = ? ")
					.append(" and pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) ")					
					.append(strCon).toString();

			if (WI.fillTextValue("inc_resigned").length() == 0) {
				strSQLQuery = new StringBuffer().append(strSQLQuery)
						.append(" and (expire_date is null or expire_date >= '")
						.append(WI.getTodaysDate()).append("')").toString();
			}

			String strTeamIndex = WI.fillTextValue("team_index");
			if (strTeamIndex.length() > 0) {
				if (!strTeamIndex.matches("-?\\d+"))
					throw new SQLException();
				strSQLQuery = new StringBuffer().append(strSQLQuery)
						.append(" and exists(select * from ac_tun_team_member where is_valid = 1 ")
						.append("    and member_index = user_table.user_index ")
						.append("    and team_index = ").append(strTeamIndex).append(" )").toString();
			}


			strSQLQuery = new StringBuffer().append(strSQLQuery)

					.append(" group by  user_table.user_index, " +
							"info_faculty_basic.c_index,  info_faculty_basic.d_index, " +
							"c_name, d_name,  user_table.lname, " +
							"user_table.fname, user_table.mname,  user_table.id_number, " +
							"hr_info_personal.philhealth, hr_info_personal.pag_ibig,  hr_info_personal.sss_number,  " +
							"pr_edtr_salary.gross_salary,  " +
							"pr_edtr_salary.gross_salary,  pr_edtr_salary.philhealth_amt, " +
							"pr_edtr_salary.phic_es,  pr_edtr_salary.sss_amt, pr_edtr_salary.sss_es,  " +
							"pr_edtr_salary.pag_ibig, pr_edtr_salary.pagibig_es ")
					.toString();

			//rows of one user must come together for the summing below
			strSQLQuery = new StringBuffer().append(strSQLQuery)
					.append(" order by  info_faculty_basic.c_index, user_table.lname, user_table.user_index ")
					.toString();

			// Month and year fill the two ? markers in this order.
			ps = dbOP.getPreparedStatement(strSQLQuery);
			ps.setString(1, strMonthOf);
			ps.setString(2, strYearOf);
			rs = ps.executeQuery();
			while (rs.next()) {
				vTemp.addElement(rs.getString(1));
				vTemp.addElement(rs.getString(2));
				vTemp.addElement(rs.getString(3));
				vTemp.addElement(rs.getString(4));
				vTemp.addElement(rs.getString(5));
				vTemp.addElement(rs.getString(6));
				
				vTemp.addElement(rs.getString(7));
				vTemp.addElement(rs.getString(8));
				vTemp.addElement(rs.getString(9));
				vTemp.addElement(rs.getString(10));
				vTemp.addElement(rs.getString(11));
				vTemp.addElement(rs.getString(12));
				vTemp.addElement(rs.getString(13));
				vTemp.addElement(rs.getString(14));
				vTemp.addElement(rs.getString(15));
				vTemp.addElement(rs.getString(16));
				vTemp.addElement(rs.getString(17));

			}
			rs.close();

			String strUserIdx       = null;
			String strTemp          = null;
			double dGross     	    = 0d;	
			double dPHICPS       	= 0d;	
			double dPHICES 			= 0d;
			double dPAGIBIGPS 		= 0d;		
			double dPAGIBIGES 		= 0d;
			double dSSSPS    		= 0d;
			double dSSSES 			= 0d;	

			// Seventeen fields per row. Consecutive rows with the same user_index are summed into
			// one output row of the same width.
			for (int i = 0; i < vTemp.size(); i += 17)
			{
				//Get User Info and get Salary completely... 
				strUserIdx = new StringBuffer().append(vTemp.elementAt(i)).append("").toString();
				dGross     += Double.parseDouble(new StringBuffer().append(vTemp.elementAt(i + 10)).append("").toString());
				dPHICPS += Double.parseDouble(new StringBuffer().append(vTemp.elementAt(i + 11)).append("").toString());
				dPHICES   += Double.parseDouble(new StringBuffer().append(vTemp.elementAt(i + 12)).append("").toString());
				dSSSPS   += Double.parseDouble(new StringBuffer().append(vTemp.elementAt(i + 13)).append("").toString());
				dSSSES += Double.parseDouble(new StringBuffer().append(vTemp.elementAt(i + 14)).append("").toString());
				
				
				dPAGIBIGPS                    += Double.parseDouble(new StringBuffer().append(vTemp.elementAt(i + 15)).append("").toString());
				dPAGIBIGES += Double.parseDouble(new StringBuffer().append(vTemp.elementAt(i + 16)).append("").toString());
				strTemp = null;

				//get user_index of the next row if available.
				if (vTemp.size() >= i + 17 + 17) {
					strTemp = new StringBuffer().append(vTemp.elementAt(i + 17)).append("").toString();
				}
				
				//Add Info here if Temp != UserIndex.
				if ((i+17 == vTemp.size()) || ((strTemp != null) && (!strUserIdx.equals(strTemp)))){
					
					
					vRetResult.addElement(strUserIdx);
					vRetResult.addElement(vTemp.elementAt(i+1)); //d_index
					vRetResult.addElement(vTemp.elementAt(i+2)); //College Name
					vRetResult.addElement(vTemp.elementAt(i+3)); //d_index, '0' if none
					vRetResult.addElement(vTemp.elementAt(i+4)); //Department Name
					vRetResult.addElement(vTemp.elementAt(i+5)); //Employee Name
					vRetResult.addElement(vTemp.elementAt(i+6)); //ID Number
					vRetResult.addElement(vTemp.elementAt(i+7)); //PHIC ID
					vRetResult.addElement(vTemp.elementAt(i+8)); //Pag-ibig ID
					vRetResult.addElement(vTemp.elementAt(i+9)); //SSS ID
					vRetResult.addElement(dGross+"");//Gross Salary
					vRetResult.addElement(dPHICPS+""); //PHIC EE
					vRetResult.addElement(dPHICES+""); //PHIC ER
					vRetResult.addElement(dSSSPS+""); //SSS EE
					vRetResult.addElement(dSSSES+""); //SSS ER
					vRetResult.addElement(dPAGIBIGPS+""); //Pag-ibig EE
					vRetResult.addElement(dPAGIBIGES+""); //Pag-ibig ER
					
					
					// Totals restart for the next employee.
					dGross               = 0d;
					
					strUserIdx        = null;
					dPHICPS   		  = 0d;
					dPHICES           = 0d;
					dPAGIBIGPS        = 0d;
					dPAGIBIGES        = 0d;
					dSSSPS    = 0d;
					dSSSES                  = 0d;

				}
			}
		}
		catch (SQLException sqlE)
		{
			this.strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ")
					.append(strSQLQuery).toString();

			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, 
					"ReportPayroll", "PHICMonthlyPremium(..)");

			sqlE.printStackTrace();

			System.out.println(strSQLQuery);

			return null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// No matching rows give an empty vector, not null, and no message.
		return vRetResult;
	}

	
}
