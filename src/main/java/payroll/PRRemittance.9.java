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

public class PRRemittance extends ConstructSearch{

    public int defSearchSize = 15;
    
   
    public Vector operateOnEmployerProfile(DBOperation dbOP, int iAction, 
		String strEmployerIndex){
		String strSQLQuery = null;
		ResultSet rs = null;
		String strTemp = null;
		WebInterface WI = new WebInterface(super.req);
		Vector vRetResult = new Vector();
		
		//get employer_index here.. 
		if (strEmployerIndex == null || strEmployerIndex.length() ==0) 
			strEmployerIndex =WI.fillTextValue("employer_index");
		
		// delete (0), update (2) and view one (3) need the employer index.
		if ( (iAction == 0 || iAction == 2 || 
			iAction == 3) && strEmployerIndex.length() == 0) {
			strErrMsg = "Employer index not found";
			return null;
		}
		String strEmployerIndexSQL = WI.getInsertValueForDB(strEmployerIndex, true, null);
		
		if (iAction == 0) {//i have to check if this office is mapped or not.
			strSQLQuery = dbOP.mapOneToOther("pr_employer_mapping", "employer_index",
										strEmployerIndexSQL, "count(*)", "");
			if (Integer.parseInt(strSQLQuery) > 0) {
				strErrMsg = "Employer has mapped offices. Delete not allowed";
				return null;
			}
		
			strSQLQuery = " update pr_employer_profile set is_del = 1 "+
					" where employer_index ="+strEmployerIndexSQL;
	
		
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in SQLQuery",strErrorToLog,
								"PRRemittance","operateOnEmployerProfile(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return new Vector();
		}
		
		// view all (4) or view one (3)
		if (iAction == 4 || iAction == 3) {
			try {
				strSQLQuery = "select employer_index, is_default, employer_type, address, "+
					"zip_code,  telephone_no, sss_no, tin, philhealth, peraa_code, agency_code,  "+
					"region_code, employer_name, rdo_code from pr_employer_profile where is_del = 0";
				if (iAction == 3)
					strSQLQuery = strSQLQuery +" and employer_index = "+strEmployerIndexSQL;
	
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));
					vRetResult.addElement(rs.getString(7));
					vRetResult.addElement(rs.getString(8));
					vRetResult.addElement(rs.getString(9));
					vRetResult.addElement(rs.getString(10));
					vRetResult.addElement(rs.getString(11));
					vRetResult.addElement(rs.getString(12));
					vRetResult.addElement(rs.getString(13));
					vRetResult.addElement(rs.getString(14));
					vRetResult.addElement(null);//15
					vRetResult.addElement(null);
					vRetResult.addElement(null);
					vRetResult.addElement(null);
					vRetResult.addElement(null);//19
					vRetResult.addElement(null);
					vRetResult.addElement(null);
					vRetResult.addElement(null);
					vRetResult.addElement(null);
				}//end of while...
				rs.close();
				
				if (vRetResult == null || vRetResult.size() ==0) return null;
			}catch (SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query",strErrorToLog,
				"PRRemittance.java","operateOnEmployerProfile(..)"); 
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}
			
			return vRetResult;	
		}
			
		
		String strEmpType = WI.fillTextValue("employer_type");
	    String strAddress = WI.fillTextValue("address");
	    String strZipCode = WI.fillTextValue("zipcode");
	    String strPhone = WI.fillTextValue("phone");

	    String strSSS = WI.fillTextValue("sss");
	    String strTIN = WI.fillTextValue("tin");
	    String strPhilhealth = WI.fillTextValue("philhealth");
	    String strPERAA = WI.fillTextValue("peraa");
	    String strAgency = WI.fillTextValue("agency_code");
	    String strRegionCode = WI.fillTextValue("region_code");
		
	    String strIsDefault = WI.fillTextValue("is_default");
	    String strName = WI.fillTextValue("employer_name");
	    String strRdoCode = WI.fillTextValue("rdo_code");
	    
	    
		strEmpType = WI.getInsertValueForDB(strEmpType,false,"1");
		strAddress = WI.getInsertValueForDB(strAddress,true,null);
		strZipCode = WI.getInsertValueForDB(strZipCode,true,null);
		strPhone = WI.getInsertValueForDB(strPhone,true,null);

		strSSS = WI.getInsertValueForDB(strSSS,true,null);
		strTIN = WI.getInsertValueForDB(strTIN,true,null);
		strPhilhealth = WI.getInsertValueForDB(strPhilhealth,true,null);
		strPERAA = WI.getInsertValueForDB(strPERAA,true,null);
		strAgency = WI.getInsertValueForDB(strAgency,true,null);
		strRegionCode = WI.getInsertValueForDB(strRegionCode,true,null);
			
		strIsDefault = WI.getInsertValueForDB(strIsDefault,false,"0");
		strName = WI.getInsertValueForDB(strName,true,null);
		strRdoCode = WI.getInsertValueForDB(strRdoCode,true,null);
			
		try {
			if (!strIsDefault.equals("1")) {
				strSQLQuery = "select count(*) from pr_employer_profile where is_del = 0 and is_default = 1";
				if (iAction == 2)
					strSQLQuery +=" and employer_index <> "+strEmployerIndexSQL;				
				strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
				if (Integer.parseInt(strSQLQuery) == 0) strIsDefault = "1";
			}
			if (strIsDefault.equals("1")) {
				strSQLQuery = "update pr_employer_profile set is_default = 0 ";
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
			}
				
			//check if employer name is unique.
			strSQLQuery = "select employer_index from pr_employer_profile where "+
				"employer_name = "+strName+" and is_del = 0 ";
			if (iAction == 2) 
				strSQLQuery +=" and employer_index <> "+strEmployerIndexSQL;
			strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
			if (strSQLQuery != null) {
				strErrMsg = "Duplicate employer name found";
				return null;
			}
												  
			if (iAction == 1) 
				strSQLQuery = "insert into pr_employer_profile (employer_type, address, "+
					"zip_code,  telephone_no, sss_no, tin, "+
					"philhealth, peraa_code, agency_code,  region_code, "+
					"is_default, employer_name, rdo_code) values ("+
					strEmpType+", "+strAddress+", "+strZipCode+", "+strPhone+", "+strSSS+", "+
					strTIN+", "+strPhilhealth+", "+strPERAA+", "+strAgency+", "+strRegionCode+", "+
					strIsDefault+", "+strName +", "+strRdoCode+")";
			else {
				strSQLQuery = "update pr_employer_profile set  employer_type = "+strEmpType+
					", address = "+strAddress+", zip_code = "+strZipCode+", "+ 
					"telephone_no = "+strPhone+", sss_no = "+strSSS+", tin = "+strTIN+", "+
					"philhealth = "+strPhilhealth+", peraa_code = "+strPERAA+", "+
					"agency_code = "+strAgency+", region_code = "+strRegionCode+", "+
					"is_default = "+strIsDefault+", employer_name = "+strName+", "+
					"rdo_code = "+strRdoCode+" where "+
					"employer_index = "+strEmployerIndexSQL;
			}
												  
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
		}catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query",strErrorToLog,
			"PRRemittance.java","operateOnEmployerProfile(..)"); 
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
			
		return vRetResult;
	} //end of operateOnEmployerProfile();


	/**
	Lists the loan deductions per employee and loan, with the installment count.
	**/
	public Vector RegularMonthlyLoan(DBOperation dbOP){
		Vector vRetResult 	= new Vector();
		WebInterface WI     = new WebInterface(super.req);
		String strJumpTo    = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strSQLQuery  = null;
		String strCon       = null;
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		ResultSet rs        = null;

		if(strJumpTo.compareTo("0") == 0)
		  strJumpTo = "1";
		
		String strEmpCatg = WI.fillTextValue("employee_category");
		String []astrFieldName = {
						"info_faculty_basic.pt_ft ", 
						"info_faculty_basic.C_INDEX", 
						"info_faculty_basic.D_INDEX"
					};


		String []  astrFieldValue = {
						WI.fillTextValue("pt_ft"), 
						WI.fillTextValue("c_index"), 
						WI.fillTextValue("d_index")
					};

		if(strEmpCatg.length() == 0){
		  strEmpCatg = "";
		}
		else if(strEmpCatg.equals("1")){
		  strEmpCatg = " and teaching_staff = 1 ";
		}
		else{
		  strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		}


		String[]  astrCon = {"=", "=","="};

		boolean [] abolIsString = {false, false ,false};
		strCon = super.constructCondition(astrFieldName, astrFieldValue , astrCon,abolIsString);
                                                 
	
	
							 /* For date fields */
		String strMonthOf = WI.fillTextValue("month_of");
		String strYearOf = WI.fillTextValue("year_of");
		boolean isMonthly = WI.fillTextValue("is_monthly").equals("1");
		int iMonthOf = Integer.parseInt(strMonthOf) + 1;
		String strStartDate = strYearOf + "-" + Integer.toString(iMonthOf) + "-" + "01";
		String strEndDate = null;
		String strDateCon = null;
		String strCodeIndex = WI.fillTextValue("code_index");
		if(WI.fillTextValue("print_pg").length() > 0)				 
		  defSearchSize = 0;

		int iEOM = 0;
		int [] aiDateIndex = {13, 14};


				 /* Get the end date of month */
		Calendar   calTemp
			  = Calendar.getInstance();

		calTemp.set (Calendar.DAY_OF_MONTH, 1);
		calTemp.set (Calendar.MONTH, Integer.parseInt(strMonthOf));
		calTemp.set (Calendar.YEAR,  Integer.parseInt(strYearOf));
		iEOM = calTemp.getActualMaximum(Calendar.DATE);

		strEndDate = strYearOf + "-" + Integer.toString(iMonthOf) + "-" +
					  Integer.toString(iEOM);
    
		strDateCon = " and (date_payment between '"+strStartDate+"' and '"+strEndDate+"')";


				/* Create temporary TABLE */
		CreateTable    CT = new CreateTable();
		String strTempTable = CT.createUniqueTable(dbOP, " (user_index int, id_number nvarchar(32), " +
											  "fname nvarchar(32),  mname nvarchar(32), lname nvarchar(32), " +
											  "c_index int, d_index int,  c_name nvarchar(128), d_name nvarchar(128), " +
											  "pt_ft tinyint,  loan_deductions float, " +
											  "installment_no int,  release_date smalldatetime, " +
											  "start_date smalldatetime, loan_name nvarchar(50) " +
											  ")");
	
		if(strTempTable == null ) {
		  strErrMsg = "Error in Creating Temporary Table";
		  return null;
		}

		try{

				// Insert information in temporary table
		  strSQLQuery =  " insert into  "+ strTempTable+ " select "+
			" user_table.user_index, id_number, fname, mname, lname, "+
			" info_faculty_basic.c_index, info_faculty_basic.d_index, c_name, d_name, "+
			" pt_ft, sum(ded_amount), null, release_date, start_date, ret_loan_code.loan_name "+
			" from user_table "+
			" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
			" join user_status on (user_status.status_index = user_table.current_status) "+
			" join retirement_loan on (user_table.user_index = retirement_loan.user_index) "+
			" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "+
			" join pr_edtr_salary on pr_edtr_salary.salary_index=pr_edtr_salary_othded.salary_index "+
			" join pr_edtr_manual on pr_edtr_manual.manual_encoding_index=pr_edtr_salary.manual_encoding_index "+
	        " join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) "+
			" left join college on (info_faculty_basic.c_index = college.c_index) "+
			" left join department on (info_faculty_basic.d_index = department.d_index) "+
			" where (user_table.auth_type_index <> 6 and user_table.auth_type_index <> 4 "+
			" or user_table.auth_type_index is null) "+
			" and user_table.is_valid = 1 "+
		    " and user_table.is_del = 0 "+
			" and pr_edtr_salary_othded.is_valid = 1 "+
			" and pr_edtr_salary_othded.is_valid = 1 " ;

		if(isMonthly)
		  strSQLQuery += strDateCon;
		else
		  strSQLQuery += " and pr_edtr_manual.sal_period_index = "+
		    WI.getInsertValueForDB(strSalPeriodIndex, true, null)+" ";
	
		if(strCodeIndex.length() > 0)
		  strSQLQuery += " and ret_loan_code.code_index = "+
		    WI.getInsertValueForDB(strCodeIndex, true, null);
							
		strSQLQuery += strCon + strEmpCatg;

		if(WI.fillTextValue("inc_resigned").length() == 0)
		  strSQLQuery += " and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') ";

		if(WI.fillTextValue("team_index").length() > 0)
		  strSQLQuery +=
			" and exists(select * from ac_tun_team_member where is_valid = 1"+
			"     and member_index = user_table.user_index "+
			"    and team_index = "+
			WI.getInsertValueForDB(WI.fillTextValue("team_index"), true, null)+" )";

		  strSQLQuery += " group by user_table.user_index, info_faculty_basic.c_index, "+ 
			" info_faculty_basic.d_index, id_number, user_table.fname, user_table.mname, lname, "+ 
			" c_name, d_name, pt_ft, release_date, start_date, ret_loan_code.loan_name ";
											
										
		if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
		  throw new SQLException();

			// Get information from temporary table
		strSQLQuery = " select user_index, c_index, d_index, id_number, fname, mname, lname, c_name, "+
				" d_name, pt_ft, loan_deductions, null, release_date, start_date, loan_name "+ 
				" from " +strTempTable+ " order by loan_name, lname";

		vRetResult = this.executeQuery(strSQLQuery, 15, dbOP, strJumpTo, this.defSearchSize, aiDateIndex);
		if(vRetResult == null || vRetResult.size() == 0){
		  strErrMsg = "No Records found";
		  CT.dropUniqueTable(dbOP, strTempTable);
		  return null;
		}

		PreparedStatement	pstGetInstall = null;

		strSQLQuery = "select count(*) from pr_edtr_salary_othded "+
					  " join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index)"+
					  " where pr_edtr_salary_othded.is_valid = 1 and retirement_loan.is_valid = 1 "+
					  " and user_index = ? and code_index = ? and is_interest = 0";

		pstGetInstall = dbOP.getPreparedStatement(strSQLQuery);
				 // For Installment No ..
	    for(int i = 0; i < vRetResult.size(); i += 15){
		  pstGetInstall.setString(1, (String)vRetResult.elementAt(i));
		  pstGetInstall.setString(2, strCodeIndex);
		  rs     = pstGetInstall.executeQuery();
		  if (rs.next())
			vRetResult.setElementAt(rs.getString(1), i+11);
		  rs.close();	
		} // end for loop
			 
		}catch(SQLException sqlE){
		  strErrMsg = "Error in Connection. Please try again.";
		  String strErrorToLog = "Error in sql Query : "+strSQLQuery;
		  ErrorLog.logError("Error in select query pr_edtr_manual TABLE" ,
							strErrorToLog,
							"ReportPayroll",
							"searchPayrollSlip(..)");
		  sqlE.printStackTrace();
		  System.out.println(strSQLQuery);
		  CT.dropUniqueTable(dbOP, strTempTable);
		  return null;
		}
      CT.dropUniqueTable(dbOP, strTempTable);
	  
      return vRetResult;
	}
	
	
}
