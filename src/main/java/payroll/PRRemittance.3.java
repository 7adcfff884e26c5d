package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Vector;
import utility.ConstructSearch;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PRRemittance extends ConstructSearch {

	public int defSearchSize = 15;
	
	//I have to query pr_edtr_salary_oth_ded / retloan_index / loan_code
	public Vector PERAAMonthlyLoan(DBOperation dbOP) 
	{
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");	
		String  strSQLQuery = null;
		String strCon = null;
		
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		if(WI.fillTextValue("print_pg").length() > 0) defSearchSize = 0;

		String strEmpCatg = WI.fillTextValue("employee_category");
		String [] astrFieldName = {"info_faculty_basic.pt_ft ","info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX"};
		String [] astrFieldValue = {WI.fillTextValue("pt_ft"),WI.fillTextValue("c_index"),WI.fillTextValue("d_index")};
		
		if(strEmpCatg.length() == 0) 
			strEmpCatg = "";
		else if(strEmpCatg.equals("1")) 
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
				
		String [] astrCon = {"=","=","="};
		boolean [] abolIsString = {false, false, false};
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		
		
		//now get the date of payment. - start date to end date.
		String strMonthOf = WI.fillTextValue("month_of");
		String strYearOf  = WI.fillTextValue("year_of");
		int iMonthOf = Integer.parseInt(strMonthOf) + 1;
		String strStartDate = strYearOf + "-" +Integer.toString(iMonthOf)+"-"+"01";
		String strEndDate   = null;
		String strDateCon = null;
		////get end date
		int iEOM = 0 ;//end of month
		Calendar calTemp = Calendar.getInstance();
		calTemp.set(Calendar.DATE,1); //always start on 1st day. eg feb 29 - march 1 is correct.
		calTemp.set(Calendar.MONTH, Integer.parseInt(strMonthOf));
		calTemp.set(Calendar.YEAR, Integer.parseInt(strYearOf));
		iEOM = calTemp.getActualMaximum(Calendar.DATE);
		
		strEndDate = strYearOf + "-" +Integer.toString(iMonthOf)+"-"+Integer.toString(iEOM);
		strDateCon = " and (date_payment between '"+strStartDate+"' and '"+strEndDate+"')";
	
		CreateTable CT = new CreateTable();
		String strTempTable = CT.createUniqueTable(dbOP, " (user_index int, "+
				"id_number nvarchar(32), fname nvarchar(32), "+
				" mname nvarchar(32), lname nvarchar(32), "+
				"c_index int, d_index int, "+
				" c_name nvarchar(128), d_name nvarchar(128), "+
				"pt_ft tinyint, "+
				" loan_deductions float, peraa_id nvarchar(32), working_status tinyint)");
		
		if(strTempTable == null) {
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}
		
		
		try
		{													
			//get employer_index and nature of employer.
			String strEmployerIndex = WI.fillTextValue("employer_index");			
			Vector vEmployer = null;
			vEmployer = operateOnEmployerProfile(dbOP, 3, strEmployerIndex);
			if(vEmployer == null || vEmployer.size() == 0) {
				strErrMsg = "Employer profile not found";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
		
			strSQLQuery = "insert into  "+strTempTable+ " select user_table.user_index, id_number, "+
							" user_table.fname, user_table.mname, "+ 
							" lname, info_faculty_basic.c_index, info_faculty_basic.d_index, "+
							" c_name, d_name, "+
							" pt_ft, sum(ded_amount), hr_info_personal.peraa, working_status from user_table "+
							" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
							" join user_status on (user_status.status_index = user_table.current_status) "+
							" join retirement_loan on (user_table.user_index = retirement_loan.user_index) "+
							" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "+
							" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) "+
							" join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) "+
							" left join college on (info_faculty_basic.c_index = college.c_index) "+
							" left join department on (info_faculty_basic.d_index = department.d_index) "+
							" where (user_table.auth_type_index <> 6 and user_table.auth_type_index <> 4 "+
							" or user_table.auth_type_index is null) and user_table.is_valid = 1 "+ 
							" and user_table.is_del = 0 and pr_edtr_salary_othded.is_valid = 1 "+ 
							" and loan_type = 5 "+strCon+strDateCon+strEmpCatg+
							" group by user_table.user_index, info_faculty_basic.c_index, "+
							" info_faculty_basic.d_index, id_number, user_table.fname, user_table.mname, lname, "+
							" c_name, d_name, pt_ft, hr_info_personal.peraa, working_status";

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0 )
				throw new SQLException();
		
			
			
			strSQLQuery = "update "+strTempTable+" set d_name = null, d_index = 0 where c_index > 0";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0 )
				throw new SQLException();
			
			strSQLQuery = "update "+strTempTable+" set c_index = 0 where c_index is null";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0 )
				throw new SQLException();
				
				
			strSQLQuery = "select user_index, c_index, d_index, id_number, fname, mname, lname, c_name, " +
					" d_name, pt_ft, loan_deductions, peraa_id, working_status from "+strTempTable;
			
			if(((String)vEmployer.elementAt(1)).equals("1")) //external.
			{
					strSQLQuery += " where not exists(select * from pr_employer_mapping "+
								" where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
								" and pr_employer_mapping.d_index = "+strTempTable+".d_index "+
								" and employer_index <> '"+strEmployerIndex.replace("'", "''")+"')";
			}
			else{ //internal - only colleges and departments mapped to this employer.
					strSQLQuery += " where exists(select * from pr_employer_mapping "+
								" where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
								" and pr_employer_mapping.d_index = "+strTempTable+".d_index "+
								" and employer_index = '"+strEmployerIndex.replace("'", "''")+"')";
			}
			
			strSQLQuery += " order by lname, fname";
			
			vRetResult = executeQuery(strSQLQuery,13,dbOP, strJumpTo, defSearchSize);
			if(vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No Records found";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			vRetResult.insertElementAt(vEmployer, 0);
		}
		catch(SQLException sqlE)
		{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,"ReportPayroll","searchPayrollSlip(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strTempTable);
			return null;
		}
		CT.dropUniqueTable(dbOP, strTempTable);
		return vRetResult;
	}
	
	//I have to query pr_edtr_salary_oth_ded / retloan_index / loan_code
	public Vector HDMFMonthlyLoan(DBOperation dbOP) {
		return HDMFMonthlyLoan(dbOP, false);
	}
	
	public Vector HDMFMonthlyLoan(DBOperation dbOP, boolean bolTransmittal) 
	{
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");	
		String  strSQLQuery = null;
		dbOP.getSchoolIndex();
		String strCon = null;
		ResultSet rs = null;
		
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		if(WI.fillTextValue("print_pg").length() > 0 || bolTransmittal || WI.fillTextValue("view_all").length() > 0) defSearchSize = 0;

		String strEmpCatg = WI.fillTextValue("employee_category");
		String [] astrFieldName = {"info_faculty_basic.pt_ft ","info_faculty_basic.C_INDEX",
			"info_faculty_basic.D_INDEX", "ret_loan_code.code_index"};
		String [] astrFieldValue = {WI.fillTextValue("pt_ft"),WI.fillTextValue("c_index"),
			WI.fillTextValue("d_index"), WI.fillTextValue("code_index")};
		
		if(strEmpCatg.length() == 0) 
			strEmpCatg = "";
		else if(strEmpCatg.equals("1")) 
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
				
		String [] astrCon = {"=","=","=","="};
		boolean [] abolIsString = {false, false, false, false};
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		
		
		//now get the date of payment. - start date to end date.
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		String strMonthOf = WI.fillTextValue("month_of");
		String strYearOf  = WI.fillTextValue("year_of");
		boolean isMonthly = WI.fillTextValue("is_monthly").equals("1");
		int iMonthOf = Integer.parseInt(strMonthOf) + 1;
		String strStartDate = strYearOf + "-" +Integer.toString(iMonthOf)+"-"+"01";
		String strEndDate   = null;
		String strDateCon = null;
		
		String strCodeIndex = WI.fillTextValue("code_index");
		String strCodeIndexMultiple = null;
		if(strCodeIndex.length() == 0 && WI.fillTextValue("sel_mutiple_max_disp").length() > 0) {
			int iMaxDisp = Integer.parseInt(WI.fillTextValue("sel_mutiple_max_disp"));
			for(int i = 0; i < iMaxDisp; ++i) {
				if(WI.fillTextValue("code_index"+i).length() == 0)
					continue;
				if(strCodeIndexMultiple == null) 
					strCodeIndexMultiple = "'"+WI.fillTextValue("code_index"+i).replace("'", "''")+"'";
				else
					strCodeIndexMultiple += ",'"+WI.fillTextValue("code_index"+i).replace("'", "''")+"'";
			}
			if(strCodeIndexMultiple != null)
				strCon += " and ret_loan_code.code_index in ("+strCodeIndexMultiple+") ";
		}
		
		int iEOM = 0 ;//end of month
		Calendar calTemp = Calendar.getInstance();
		calTemp.set(Calendar.DATE,1); //always start on 1st day. eg feb 29 - march 1 is correct.
		calTemp.set(Calendar.MONTH, Integer.parseInt(strMonthOf));
		calTemp.set(Calendar.YEAR, Integer.parseInt(strYearOf));
		iEOM = calTemp.getActualMaximum(Calendar.DATE);
		
		strEndDate = strYearOf + "-" +Integer.toString(iMonthOf)+"-"+Integer.toString(iEOM);
		strDateCon = " and (date_payment between '"+strStartDate+"' and '"+strEndDate+"')";
	
		CreateTable CT = new CreateTable();
		String strTempTable = CT.createUniqueTable(dbOP, " (user_index int, "+
				"id_number nvarchar(32), fname nvarchar(32), "+
				" mname nvarchar(32), lname nvarchar(32), "+
				"c_index int, d_index int, "+
				" c_name nvarchar(128), d_name nvarchar(128), "+
				"pt_ft tinyint, "+
				" loan_deductions float, pagibig_id nvarchar(32), working_status tinyint, "+
				" installment_no int, tin nvarchar(32), date_of_birth smalldatetime)");
		
		if(strTempTable == null) {
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}
		
		
		try
		{													
			//get employer_index and nature of employer.
			String strEmployerIndex = WI.fillTextValue("employer_index");			
			Vector vEmployer = null;
			vEmployer = operateOnEmployerProfile(dbOP, 3, strEmployerIndex);
			if(vEmployer == null || vEmployer.size() == 0) {
				strErrMsg = "Employer profile not found";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
		
			strSQLQuery = "insert into  "+strTempTable+ " select user_table.user_index, id_number, "+
							" user_table.fname, user_table.mname, "+ 
							" lname, info_faculty_basic.c_index, info_faculty_basic.d_index, "+
							" c_name, d_name, "+
							" pt_ft, sum(ded_amount), hr_info_personal.pag_ibig, working_status, null, tin, dob "+
							" from user_table "+
							" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
							" join user_status on (user_status.status_index = user_table.current_status) "+
							" join retirement_loan on (user_table.user_index = retirement_loan.user_index) "+
							" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) ";
			
			if(!isMonthly)
				strSQLQuery += " join pr_edtr_salary on(pr_edtr_salary.salary_index = pr_edtr_salary_othded.salary_index) "+
								" join pr_edtr_manual on (pr_edtr_salary.MANUAL_ENCODING_INDEX = pr_edtr_manual.MANUAL_ENCODING_INDEX) ";
			
			strSQLQuery += " join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) "+
							" join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) "+
							" left join college on (info_faculty_basic.c_index = college.c_index) "+
							" left join department on (info_faculty_basic.d_index = department.d_index) "+
							" where (user_table.auth_type_index <> 6 and user_table.auth_type_index <> 4 "+
							" or user_table.auth_type_index is null) and user_table.is_valid = 1 "+ 
							" and user_table.is_del = 0 and pr_edtr_salary_othded.is_valid = 1 ";
							
			if(isMonthly)
				strSQLQuery += strDateCon;
			else
				strSQLQuery += " and pr_edtr_manual.sal_period_index = '"+strSalPeriodIndex.replace("'", "''")+"' ";
							
			
			//remember the edtr loan is based on ret_loan_index
			//loan type 5 (PERAA) is not included.
		
		
			strSQLQuery += " and ret_loan_code.loan_type = 4 ";
			strSQLQuery += strCon+strEmpCatg;
			if(WI.fillTextValue("inc_resigned").length() == 0) //do not include
				strSQLQuery += " and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') ";			
				
			if(WI.fillTextValue("team_index").length() > 0) 
				strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
					" and member_index = user_table.user_index "+ 
					" and team_index = '"+WI.fillTextValue("team_index").replace("'", "''")+"' )";
			
			strSQLQuery += " group by user_table.user_index, info_faculty_basic.c_index, "+
							" info_faculty_basic.d_index, id_number, user_table.fname, user_table.mname, lname, "+
							" c_name, d_name, pt_ft, hr_info_personal.pag_ibig, working_status, tin, dob ";

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0 )
				throw new SQLException();
		
			
			
			strSQLQuery = "update "+strTempTable+" set d_name = null, d_index = 0 where c_index > 0";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0 )
				throw new SQLException();
			
			strSQLQuery = "update "+strTempTable+" set c_index = 0 where c_index is null";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0 )
				throw new SQLException();
				
				
			int [] aiDateIndex = {16};
			strSQLQuery = "select user_index, c_index, d_index, id_number, fname, mname, lname, c_name, " +
					" d_name, pt_ft, loan_deductions, pagibig_id, working_status, null, tin,  "+
					"date_of_birth, null, null, null, null from "+strTempTable;
			
			if(((String)vEmployer.elementAt(1)).equals("1")) //external.
			{
					strSQLQuery += " where not exists(select * from pr_employer_mapping "+
								" where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
								" and pr_employer_mapping.d_index = "+strTempTable+".d_index "+
								" and employer_index <> '"+strEmployerIndex.replace("'", "''")+"')";
			}
			else{ //HDMF was selected. ONLY FOR College and department. - get all internal employees.
					strSQLQuery += " where exists(select * from pr_employer_mapping "+
								" where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
								" and pr_employer_mapping.d_index = "+strTempTable+".d_index "+
								" and employer_index = '"+strEmployerIndex.replace("'", "''")+"')";
			}
							
			strSQLQuery += " order by lname, fname";
			vRetResult = executeQuery(strSQLQuery, 20, dbOP, strJumpTo, defSearchSize, aiDateIndex);
			if(vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No Records found";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			// installment number: count of paid non-interest deductions per employee
			PreparedStatement pstGetInstall = null;
			strSQLQuery = " select count(*) from pr_edtr_salary_othded "+
				" join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) "+
				" where pr_edtr_salary_othded.is_valid = 1 and retirement_loan.is_valid = 1 "+
				" and user_index = ? and is_interest = 0 ";
			
			if(strCodeIndex.length() > 0)
				strSQLQuery += " and code_index = ? ";
			if(strCodeIndexMultiple != null)
				strSQLQuery += " and code_index in ("+strCodeIndexMultiple+")";
			pstGetInstall = dbOP.getPreparedStatement(strSQLQuery);
			for(int i = 0; i < vRetResult.size(); i += 20) {
				pstGetInstall.setString(1,(String)vRetResult.elementAt(i));
				if(strCodeIndex.length() > 0)
					pstGetInstall.setString(2, strCodeIndex);
					
				rs = pstGetInstall.executeQuery();
				if(rs.next())
					vRetResult.setElementAt(rs.getString(1), i + 13);
				rs.close();			
			}
			vRetResult.insertElementAt(vEmployer, 0);
		}
		catch(SQLException sqlE)
		{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,"ReportPayroll","searchPayrollSlip(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP, strTempTable);
			return null;
		}
		CT.dropUniqueTable(dbOP, strTempTable);
		return vRetResult;
	}
	
	public Vector HDMFMonthlyPremium(DBOperation dbOP) {
		return HDMFMonthlyPremium(dbOP, false);
	}
}
