package payroll;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Builds payroll reports: salary periods, employee step-increment lists, and salary grade step
 * operations.
 */
public class ReportPayroll extends ConstructSearch
{
	public int defSearchSize = 15;
	


	/**
	 gets the salary periods (from and to dates) of the given month and year
	*/
	public Vector getSalaryPeriod(DBOperation dbOP)
	{
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(this.req);
		ResultSet rs = null;
		PreparedStatement pstSelect = null;
		String strSQLQuery = null;
		String strSalaryType = WI.fillTextValue("salary_period");
		String strMonthOf  = WI.getStrValue(WI.fillTextValue("month_of"),"0");
		String strYearOf = WI.getStrValue(WI.fillTextValue("year_of"),"0");
		
	
		if(strSalaryType.length() > 0)
		{
			if(strSalaryType.equals("1"))
				strSQLQuery  = " and is_valid = 0 ";
			else if(strSalaryType.equals("2"))
				strSQLQuery  = " and is_valid = 1 and sal_period < 5 ";
			else
				strSQLQuery  = " and is_valid = 1 and sal_period = 5 ";			
		}
		if(strSQLQuery == null)//no salary type filter
			strSQLQuery = "";
		
		strSQLQuery = "select sal_period_fr, sal_period_to from pr_edtr_sal_period where is_del = 0 "+
			" and month_of = ? and year_of = ?"+strSQLQuery;
		
		try
		{
			pstSelect = dbOP.getPreparedStatement(strSQLQuery);
			pstSelect.setString(1, strMonthOf);
			pstSelect.setString(2, strYearOf);
			rs = pstSelect.executeQuery();
			while(rs.next())
			{
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(1)));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
			}
			rs.close();
			return vRetResult;
		}
		catch (SQLException sqlE)
		{
			this.strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
				strErrorToLog,"ReportPayroll","searchBankAccntSummary(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);	
		}
		return null;	
	
	}
	
	public Vector getEmplistStepInc(DBOperation dbOP) {
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			this.strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		Vector vRetResult = new Vector();
		Vector vTemp = new Vector();
		WebInterface WI = new WebInterface(this.req);
		ResultSet rs = null, rsGrade = null;
		String strSQLQuery = null;
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strCon = null;
		//get the condition to be included with ConstructSearch.
		String[] astrFieldName = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index")};
		String[] astrCon = {"=", "=", "="};
		boolean[] abolIsString = new boolean[]{false,false,false};
		strCon =  super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

		PreparedStatement pstUpdateLOS = null;
		PreparedStatement pstSelectGrade = null;
		PreparedStatement pstSelectStep = null;
		String strEmpIndex = null;
		String strLOS = null, strDOE = null;
		String strStep = WI.fillTextValue("step");
		String strIncDate = WI.fillTextValue("increment_date");
		String strSQLDateInc = null;
		String strSortCon = null;
		java.util.Date odIncDate = null, dDoe = null;
		java.util.Calendar calTemp = java.util.Calendar.getInstance();
		int iDuration = 0, iUnit = 0;
		int[] aiDateIndex = {8};
		int iConSetting = 0;
		int iSalGrade = 0, isVerified = 0, iEmplistIndex = 0;

		if(strIncDate.length() == 0){
			this.strErrMsg = "Date for Increment not found";
			return null;
		}

		//parse the increment date
		odIncDate = ConversionTable.convertMMDDYYYYToDate(strIncDate);
		strSQLDateInc = ConversionTable.convertTOSQLDateFormat(strIncDate);
		
//if here for printing, display all records.
		if(WI.fillTextValue("print_page").length() > 0)
			this.defSearchSize = 0;//display all records.

		//create a unique temporary table for the employee list
		CreateTable CT = new CreateTable();
		String strTempTable =CT.createUniqueTable(dbOP, "(user_index int, id_number nvarchar(32), fname nvarchar(64), mname nvarchar(32), "+
				" lname nvarchar(32), c_index int, d_index int, doe smalldatetime, pt_ft tinyint, "+
				" service_length nvarchar(32), included tinyint, salary_grade tinyint, "+
				" is_verified tinyint, inc_emplist_index int)");
		if(strTempTable == null){
			this.strErrMsg = "Error in Creating Temporary Table";
			return null;
		}

		try {//get the duration setting of the step
			strSQLQuery = "select duration_val, duration_unit, con_setting from pr_step_inc_mgmt  where (step = ? "+
					" or step is null) and effective_date <= ? "+
					" and is_valid = 1 and is_del = 0 order by effective_date desc";
			pstSelectStep = dbOP.getPreparedStatement(strSQLQuery);
			pstSelectStep.setString(1, strStep);
			pstSelectStep.setString(2, strSQLDateInc);
			rs = pstSelectStep.executeQuery();
			if(rs.next()) {
				iDuration = rs.getInt(1);
				iUnit = rs.getInt(2);
				iConSetting = rs.getInt(3); 
			}
			rs.close();
			
			if(iDuration <= 0){
				this.strErrMsg = "Duration error. Please check the duration value of the step.";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			
			if(iConSetting == 0)//if setup is set from 1st step
				iDuration = (Integer.parseInt(strStep) -1) * iDuration;

			strSQLQuery = "insert into "+strTempTable+" select user_table.user_index, id_number, fname, mname, lname, c_index, d_index, "+
					" doe, pt_ft, null, null, null, null, null from user_table "+
					" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
					" where user_table.is_valid = 1 and user_table.is_del = 0 and info_faculty_basic.is_valid = 1 "+strCon;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			strSQLQuery = "update "+strTempTable+" set service_length = ?, salary_grade= ?, included = ?, "+
					" is_verified = ?, inc_emplist_index = ? where user_index = ?";
			pstUpdateLOS = dbOP.getPreparedStatement(strSQLQuery);

//get previous salary grade.
strSQLQuery = "select salary_grade, is_verified, inc_emplist_index from pr_step_emplist "+
	" where is_valid = 1 and is_del = 0 and user_index = ? order by increment_date desc";
pstSelectGrade = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select user_index, doe from "+strTempTable;
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())
			{
				strEmpIndex = rs.getString(1);
				iSalGrade = 1; isVerified = 2; iEmplistIndex = 0;
				strDOE = ConversionTable.convertMMDDYYYY(rs.getDate(2));
				dDoe = ConversionTable.convertMMDDYYYYToDate(strDOE);

//get previous salary grade
pstSelectGrade.setString(1, strEmpIndex);
rsGrade = pstSelectGrade.executeQuery();
if(rsGrade.next()){
	iSalGrade = rsGrade.getInt(1);
	isVerified = rsGrade.getInt(2);
	iEmplistIndex = rsGrade.getInt(3);
}
rsGrade.close();
				//calculate all doe with iDuration
				calTemp.setTime(dDoe);
				if(iUnit == 3)//year
					calTemp.add(java.util.Calendar.YEAR, iDuration);
				if(iUnit == 2)//month
					calTemp.add(java.util.Calendar.MONTH, iDuration);
				if(iUnit == 1)//week
					calTemp.add(java.util.Calendar.YEAR, iDuration/52);
				if(iUnit == 0)//day
					calTemp.add(java.util.Calendar.DAY_OF_MONTH, iDuration);

				strLOS = ConversionTable.differenceInYearMonthDays(odIncDate, dDoe, 0);//get length of service

				pstUpdateLOS.setString(1, strLOS);
				pstUpdateLOS.setInt(2, iSalGrade);
				pstUpdateLOS.setInt(4, isVerified);
				pstUpdateLOS.setInt(5, iEmplistIndex);
				pstUpdateLOS.setString(6, strEmpIndex);
				strDOE = ConversionTable.convertMMDDYYYY(calTemp.getTime());
				if(ConversionTable.compareDate(strIncDate, strDOE) > -1)
					pstUpdateLOS.setString(3,"1");
				else
					pstUpdateLOS.setString(3,"0");

				if(pstUpdateLOS.executeUpdate() < 1)
					throw new SQLException();
			}
			rs.close();
			
		//construct the sort condition
		  String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),WI.fillTextValue("sort_by3")};
		  String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"),WI.fillTextValue("sort_by3_con")};
		  strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		  if(strSortCon.length() == 0)
			strSortCon = " order by lname ";

			//get all records with included = 1.
			strSQLQuery = "select user_index, id_number, fname, mname, lname, c_index, d_index, doe, pt_ft, "+
					" service_length, salary_grade, is_verified, inc_emplist_index from "+strTempTable+" where included = 1 "+strSortCon;
			vRetResult = executeQuery(strSQLQuery, 13, dbOP, strJumpTo, this.defSearchSize, aiDateIndex);
			if(vRetResult == null || vRetResult.size() == 0){
				this.strErrMsg = "No records found";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}

		}
		catch (SQLException sqlE){
			this.strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
				strErrorToLog,"ReportPayroll","getEmpListStepInc(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strTempTable);
			return null;
		}
		CT.dropUniqueTable(dbOP, strTempTable);
		return vRetResult;
	}

	//param :  0 = delete info from list, 1 = insert into pr_step_emplist, 5 = close previous salary, insert a new salary and set the record verified.
	public Vector operateOnEmpSalGradeStep(DBOperation dbOP, int iAction){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			this.strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		WebInterface WI = new WebInterface(this.req);
		String strSQLQuery = null;
		String strSalGrade = WI.fillTextValue("sal_grade");
strSalGrade = WI.fillTextValue(strSalGrade); //sal_grade actual value is in hidden field
		String strStep = WI.fillTextValue("step");
		String strSQLIncDate = WI.fillTextValue("increment_date");
		String strEmpIndex = WI.fillTextValue("emp_index");
		String strIndex = WI.fillTextValue("emplist_index");

		strSQLIncDate = ConversionTable.convertTOSQLDateFormat(strSQLIncDate);
		if(strSQLIncDate == null || strSQLIncDate.length() == 0){
			this.strErrMsg = "Invalid increment date";
			return null;
		}

		if(iAction == 0 || iAction == 5){//delete or update salary
			dbOP.forceAutoCommitToFalse();
		}
		else if(iAction == 1){ //insert info into table
			try{
			//insert into pr_step_emplist.
			strSQLQuery = "insert into pr_step_emplist(user_index, salary_grade, cur_step, "+
					" increment_date,  create_date, encoded_by) values (?, ?, ?, ?,'"+WI.getTodaysDate()+"', "+strAuthID+")";
				pstmt = dbOP.getPreparedStatement(strSQLQuery);
				pstmt.setString(1, strEmpIndex);
				pstmt.setString(2, strSalGrade);
				pstmt.setString(3, strStep);
				pstmt.setString(4, strSQLIncDate);
				if(pstmt.executeUpdate() < 1)
					throw new SQLException();

			}
			catch (SQLException sqlE)
			{
				this.strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
					strErrorToLog,"ReportPayroll","operateOnEmpSalGradeStep(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
			return new Vector();
		}
		else //other actions
			return vRetResult;		

		//0 = mark the record as deleted, 5 = update salary and set the record verified
		String strSalIndex = null, strSalary = null, strSalaryType = null, strDailySal = null, strHourlySal = null;
		String strBank = null, strAccountNo = null, strATM = null;
		double dNewSalary = 0d;
		int iRowUpdated = 0;
		java.util.Date odDateTo = null;
		java.util.Calendar calTemp = java.util.Calendar.getInstance();
		String strSalDateTo = null;

		try
		{
			if(iAction == 5) {
				if(strStep == null || !strStep.matches("\\d+")){
					this.strErrMsg = "Invalid step";
					dbOP.forceAutoCommitToTrue();
					return null;
				}

				strSQLQuery = "select salary_index, salary_amt, salary_period, daily_sal, hourly_sal, "+
						" bank_index, bank_account, is_atm from pr_salary_main where user_index = ? "+
						" and is_del = 0 "+
						" and ((pr_salary_main.VALIDITY_DATE_FR <= ? and pr_salary_main.VALIDITY_DATE_TO is null) "+
						"  or (pr_salary_main.VALIDITY_DATE_FR <= ? and pr_salary_main.VALIDITY_DATE_TO >= ?))";
				pstmt = dbOP.getPreparedStatement(strSQLQuery);
				pstmt.setString(1, strEmpIndex);
				pstmt.setString(2, strSQLIncDate);
				pstmt.setString(3, strSQLIncDate);
				pstmt.setString(4, strSQLIncDate);
				rs = pstmt.executeQuery();
				if(rs.next()) {
					strSalIndex = rs.getString(1);
					strSalary = rs.getString(2);
					strSalaryType = rs.getString(3);
					strDailySal = rs.getString(4);
					strHourlySal = rs.getString(5);
					strBank = rs.getString(6);
					strAccountNo = rs.getString(7);
					strATM = rs.getString(8);
				}
				rs.close();

				//get new salary.
				strSQLQuery = "select step"+strStep+" from pr_step_increment where salary_grade = ? "+
						" and effective_date <= ? "+
						" and is_valid = 1 and is_del = 0 order by effective_date desc";
				pstmt = dbOP.getPreparedStatement(strSQLQuery);
				pstmt.setString(1, strSalGrade);
				pstmt.setString(2, strSQLIncDate);
				rs = pstmt.executeQuery();
				if(rs.next())
					dNewSalary = rs.getDouble(1);
				rs.close();

				if(strSalary == null) strSalary = "0";
				if(dNewSalary == 0d){
					this.strErrMsg = "Please check the current values in the step increment table.";
					dbOP.forceAutoCommitToTrue();
					return null;
				}
				if(dNewSalary < Double.parseDouble(strSalary)){
					this.strErrMsg = "Error Saving. The new salary would be lesser than the previous salary";
					dbOP.forceAutoCommitToTrue();
					return null;
				}

				if(strSalIndex == null || strSalaryType == null){//insert new info ....
					strSQLQuery = "insert into pr_salary_main (user_index, salary_amt, salary_period, "+
							" validity_date_fr, create_date, encoded_by) values (?,"+dNewSalary+", 2, "+
							"?, '"+WI.getTodaysDate()+"', "+strAuthID+")";

					pstmt = dbOP.getPreparedStatement(strSQLQuery);
					pstmt.setString(1, strEmpIndex);
					pstmt.setString(2, strSQLIncDate);
					iRowUpdated = pstmt.executeUpdate();
						if(iRowUpdated < 1)
							throw new SQLException();					
				}
				else{//close off current salary and insert new.

					odDateTo = ConversionTable.convertMMDDYYYYToDate(WI.fillTextValue("increment_date"));
					calTemp.setTime(odDateTo);
					calTemp.add(java.util.Calendar.DAY_OF_MONTH, -1);
					strSalDateTo = ConversionTable.convertTOSQLDateFormat(calTemp.getTime());

					if(strSalDateTo == null || strSalDateTo.length() == 0)
						return null;

					strSQLQuery = "update pr_salary_main set  daily_sal = "+strDailySal+", hourly_sal = "+
						strHourlySal+", bank_index = "+strBank+", bank_account = "+
						strAccountNo+", is_atm = "+strATM+", "+
						" validity_date_to = '"+strSalDateTo+"', last_modified_date = '"+WI.getTodaysDate()+
						"', last_modified_by = "+strAuthID+" where salary_index = "+strSalIndex;

					iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
					if(iRowUpdated < 1)
						throw new SQLException();

					strSQLQuery = "insert into pr_salary_main (user_index, salary_amt, salary_period, "+
							" validity_date_fr, create_date, encoded_by) values (?,"+dNewSalary+", "+strSalaryType+", "+
							"?, '"+WI.getTodaysDate()+"', "+strAuthID+")";

					pstmt = dbOP.getPreparedStatement(strSQLQuery);
					pstmt.setString(1, strEmpIndex);
					pstmt.setString(2, strSQLIncDate);
					iRowUpdated = pstmt.executeUpdate();
					if(iRowUpdated < 1)
						throw new SQLException();
				}

			}

			if(iAction == 0)//mark as deleted.
				strSQLQuery = "update pr_step_emplist set is_valid = 0, is_del = 1 ";
			else //set verified
				strSQLQuery = "update pr_step_emplist set is_verified = 1, "+
						" cur_step = ?";

			
				strSQLQuery += ", last_modified_by = "+strAuthID+", last_modified_date = '"+WI.getTodaysDate()+
						"' where inc_emplist_index = ?";

			pstmt = dbOP.getPreparedStatement(strSQLQuery);
			int iParam = 1;
			if(iAction != 0)
				pstmt.setString(iParam++, strStep);
			pstmt.setString(iParam, strIndex);
			iRowUpdated = pstmt.executeUpdate();
			if(iRowUpdated < 1)
				throw new SQLException();
		}
		catch (SQLException sqlE)
		{
			this.strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
				strErrorToLog,"ReportPayroll","operateOnEmpSalGradeStep(..)");
			sqlE.printStackTrace();
			dbOP.rollbackOP();
			System.out.println(strSQLQuery);
			return null;
		}
		dbOP.commitOP();
		dbOP.forceAutoCommitToTrue();
		return vRetResult;

	}
	
	//gets period of a step increment.
	public Vector getPeriodStepIncrements(DBOperation dbOP) {
		return getPeriodStepIncrements(dbOP, null);
	}
	
	
}
