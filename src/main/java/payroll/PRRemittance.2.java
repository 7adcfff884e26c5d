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

public class PRRemittance extends ConstructSearch {
	public int defSearchSize = 15;

	public Vector SSSMonthlyLoan(DBOperation dbOP, boolean bolTransmittal){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		String strSQLQuery = null;
		String strCon = null;
		String sal_period_index = WI.fillTextValue("sal_period_index");
		
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		if( (WI.fillTextValue("print_pg").length() > 0) ||
			bolTransmittal || 
			(WI.fillTextValue("view_all").length() > 0) )
			defSearchSize = 0;

		String strEmpCatg = WI.fillTextValue("employee_category");
		
		String[] astrFieldName = {"info_faculty_basic.pt_ft ",  
								 "info_faculty_basic.C_INDEX",
								 "info_faculty_basic.D_INDEX", 
								 "ret_loan_code.code_index"};
		
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"),
								   WI.fillTextValue("c_index"),
								   WI.fillTextValue("d_index"),
								   WI.fillTextValue("code_index")};
	
		
		if(strEmpCatg.length() == 0)
			strEmpCatg = ""; 
		else if(strEmpCatg.equals("1") )
			strEmpCatg = " and teaching_staff = 1 ";
		else 
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) "; 
		
		String[] astrCon = {"=", "=", "=", "="};
		boolean[] abolIsString =  {false, false, false, false};
			
		strCon = super.constructCondition(astrFieldName,
										  astrFieldValue,
										  astrCon, abolIsString);
								
		
		String strMonthOf = WI.fillTextValue("month_of");
		String strYearOf = WI.fillTextValue("year_of");
		
		
		//monthly loan is used for the loan to be applied in one month so the date i forced to be
		// from the 1st to the last day of month.
			
		int iMonthOf = Integer.parseInt(strMonthOf)+1;
		String strStartDate = strYearOf+"-"+Integer.toString(iMonthOf)+"-"+"01";
		String strEndDate = null;
		String strDateCon = null;
		
		
		String strCodeIndex = WI.fillTextValue("code_index");
		int[] aiDateIndex = {14,16};
		
		int iEOM = 0;  //end of month
		
		//get the end of the month
		Calendar calTemp = Calendar.getInstance();
		calTemp.set(calTemp.DAY_OF_MONTH, 1);
		calTemp.set(calTemp.MONTH, Integer.parseInt(strMonthOf));
		calTemp.set(calTemp.YEAR, Integer.parseInt(strYearOf));
		iEOM = calTemp.getActualMaximum(calTemp.DATE);
		
		strEndDate = strYearOf+"-"+Integer.toString(iMonthOf)+"-"+Integer.toString(iEOM);
			
		strDateCon = " and (date_payment between '"+strStartDate+"' and '"+strEndDate+"')";
		
		CreateTable CT = new CreateTable();
		
		String strTempTable = CT.createUniqueTable(dbOP," (user_index int, id_number nvarchar(32), fname nvarchar(32),  mname nvarchar(32), lname nvarchar(32), c_index int, d_index int,  c_name nvarchar(128), d_name nvarchar(128), pt_ft tinyint,  loan_deductions float, sss_number nvarchar(32),  release_date smalldatetime, loan_code nvarchar(32), start_date smalldatetime, ret_loan_index int, loan_amount float)");
		if(strTempTable == null) 
		{
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}	
	
		try
		{
			String strEmployerIndex = WI.fillTextValue("employer_index");
			Vector vEmployer = null;
			
			//get employer profile if any
            vEmployer = operateOnEmployerProfile(dbOP, 3,strEmployerIndex);
            if(vEmployer == null || vEmployer.size() == 0){
                strErrMsg = "Employer profile not found";
                CT.dropUniqueTable(dbOP,strTempTable);
                return null;
            }			
			
			strSQLQuery = "insert into  "+strTempTable+ 
						" select user_table.user_index, id_number, user_table.fname, user_table.mname, "+
						" lname, info_faculty_basic.c_index, info_faculty_basic.d_index, c_name, "+ 
						" d_name, pt_ft, sum(ded_amount), sss_number, release_date, loan_code, "+
						" start_date, retirement_loan.ret_loan_index, retirement_loan.amount from user_table "+
						" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
						" join hr_info_personal on (hr_info_personal.user_index = user_table.user_index)"+
						" join user_status on (user_status.status_index = user_table.current_status) "+
						" join retirement_loan on (user_table.user_index = retirement_loan.user_index) "+
						" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "+
						" join pr_edtr_salary on pr_edtr_salary.salary_index=pr_edtr_salary_othded.salary_index "+
						" join pr_edtr_manual on pr_edtr_manual.manual_encoding_index=pr_edtr_salary.manual_encoding_index "+
						" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) "+
						" left join college on (info_faculty_basic.c_index = college.c_index) "+
						" left join department on (info_faculty_basic.d_index = department.d_index) "+
						" where (user_table.auth_type_index <> 6 and user_table.auth_type_index <> 4 "+
							" or user_table.auth_type_index is null) and user_table.is_valid = 1 "+
						" and user_table.is_del = 0 and pr_edtr_salary_othded.is_valid = 1 ";
										
			strSQLQuery = strSQLQuery + strDateCon;
			strSQLQuery = strSQLQuery + strCon + strEmpCatg;
						
			if(WI.fillTextValue("inc_resigned").length() == 0)
			  strSQLQuery = strSQLQuery + " and (expire_date is null or expire_date >= '"+ WI.getTodaysDate()+"') ";
			//team
			if (WI.fillTextValue("team_index").length() > 0) {
				//only a numeric team index may go into the query
				if(!WI.fillTextValue("team_index").matches("-?\\d+"))
					throw new SQLException();
				strSQLQuery = strSQLQuery + " and exists(select * from ac_tun_team_member where is_valid = 1 "+
								" and member_index = user_table.user_index "+
								" and team_index = "+WI.fillTextValue("team_index")+" )";
			}
							

			strSQLQuery = strSQLQuery + " group by user_table.user_index, info_faculty_basic.c_index,  "+
										" info_faculty_basic.d_index, id_number, user_table.fname, user_table.mname,  "+
										" lname, c_name, d_name, pt_ft, sss_number, release_date, loan_code, start_date, "+ 
										" retirement_loan.ret_loan_index, retirement_loan.amount";
		
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0 )
						throw new SQLException();
		
			strSQLQuery = " update "+strTempTable+" set d_name = null, d_index = 0 where c_index > 0";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0 )
						throw new SQLException();
		
			strSQLQuery = "update "+strTempTable+" set c_index = 0 where c_index is null";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0 )
						throw new SQLException();
			
			strSQLQuery = "select user_index, c_index, d_index, id_number, fname, mname,  lname, c_name, "+
						  " d_name, pt_ft, loan_deductions, null, sss_number,  release_date, loan_code, "+
						  " start_date, ret_loan_index, loan_amount,  null, null, null, null from "+strTempTable; 
            
            //only a numeric employer index may go into the query
            if(!strEmployerIndex.matches("-?\\d+"))
                throw new SQLException();
            
            //get selected employer index / map according to employer
            if(((String)vEmployer.elementAt(1)).equals("1")){
                strSQLQuery = strSQLQuery + " where not exists(select * from pr_employer_mapping "+
                     " where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
                     " and pr_employer_mapping.d_index = "+strTempTable+".d_index "+                
                     " and employer_index <> "+strEmployerIndex+")";            
            }else{
                strSQLQuery = strSQLQuery + " where exists(select * from pr_employer_mapping "+
                     " where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
                     " and pr_employer_mapping.d_index = "+strTempTable+".d_index "+                
                     " and employer_index = "+strEmployerIndex+")";            
            }            			
			
			if(bolTransmittal)//no need to group by employee catg
				strSQLQuery = strSQLQuery + " order by lname, fname";
			else
				strSQLQuery = strSQLQuery + " order by pt_ft desc, lname, fname";
					
			vRetResult = this.executeQuery(strSQLQuery, 22, dbOP, strJumpTo, defSearchSize,aiDateIndex);
		 	if(vRetResult ==null || vRetResult.size()== 0) {
		 		strErrMsg = "No Records found";
		 		CT.dropUniqueTable(dbOP,strTempTable);
		 		return null;
		 	}
		 		
		 	//i have to get the total number and amount 
		 	String strSSSNumber = null;
		 	String strIDNumber = null;
		 	double dLoan = 0d;
		 	double dLoanTotal = 0d;
		 	int iTotalRec = 0;
		 
		 	PreparedStatement pstGetInstall = null;
		 	strSQLQuery = "select count(*) from pr_edtr_salary_othded "+
		 				"  join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) "+
                        " where pr_edtr_salary_othded.is_valid = 1 and retirement_loan.is_valid = 1 "+
		 				" and user_index = ? and code_index = ? and is_interest = 0";
		 				
		 	pstGetInstall = dbOP.getPreparedStatement(strSQLQuery);
		 	for(int i = 0; i< vRetResult.size(); i+=22){
		 		strIDNumber = (String)vRetResult.elementAt(i+3);
		 		
		 		//get no of instllment paid
		 		pstGetInstall.setString(1,(String)vRetResult.elementAt(i));
		 		pstGetInstall.setString(2,strCodeIndex);
		 		rs = pstGetInstall.executeQuery();
		 		if( rs.next()) 
		 			vRetResult.setElementAt(rs.getString(1),i+11);
		 		rs.close();
		 	
		 		dLoan = Double.parseDouble(WI.getStrValue((String)vRetResult.elementAt(i+10),"0"));
		 		strSSSNumber = (String)vRetResult.elementAt(i+12);
		 		strSSSNumber = ConversionTable.replaceString(strSSSNumber,"-","");
		 		if(strSSSNumber.length() != 10){
		 			if(strErrMsg == null)
		 				strErrMsg = "Invalid SSS number length for : "+strIDNumber;
		 			else
		 				strErrMsg = strErrMsg + "<br>Invalid SSS number length for : "+strIDNumber;
		 		}else{
		 			dLoanTotal = dLoanTotal+dLoan;
		 			++iTotalRec;
		 		}
		 	}

		 	vRetResult.insertElementAt(CommonUtil.formatFloat(dLoanTotal,2),0);
		 	vRetResult.insertElementAt(Integer.toString(iTotalRec),0);
            vRetResult.insertElementAt(vEmployer,0);
		}
		catch(SQLException sqlE)
		 {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
					ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll", "searchPayrollSlip(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				CT.dropUniqueTable(dbOP,strTempTable);				
			return null;
		}
	
		CT.dropUniqueTable(dbOP,strTempTable);
		return vRetResult;
	}
	
	public Vector PERAAMonthlyPremium(DBOperation dbOP){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		String strSQLQuery = null;
		String strCon = null;

		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		if(WI.fillTextValue("print_pg").length() > 0) 
			defSearchSize = 0;

		String strMonthOf = WI.fillTextValue("month_of");
		String strYearOf = WI.fillTextValue("year_of");		
		
		String strEmpCatg = WI.fillTextValue("employee_category");
		
		String[] astrFieldName = {"info_faculty_basic.pt_ft ",  
								 "info_faculty_basic.C_INDEX",
								 "info_faculty_basic.D_INDEX",
								 "month_of",
								 "year_of"
									};
		
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"),
								   WI.fillTextValue("c_index"),
								   WI.fillTextValue("d_index"),
								   strMonthOf,
								   strYearOf};
	
		if(strEmpCatg.length() == 0) 
			strEmpCatg = ""; 
		else if(strEmpCatg.equals("1") )
			strEmpCatg = " and teaching_staff = 1 ";
		else 
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		
		String[] astrCon = {"=", "=", "=", "=", "="};
		boolean[] abolIsString =  {false, false, false, false, false};
			
		strCon = super.constructCondition(astrFieldName,
										  astrFieldValue,
										  astrCon, abolIsString); 

		CreateTable CT = new CreateTable();		
		
		String strTempTable = CT.createUniqueTable(dbOP," (user_index int, c_index int, d_index int, id_number "+
												" nvarchar(32), fname nvarchar(32), mname nvarchar(32), lname "+
												" nvarchar(32), c_name nvarchar(128), d_name nvarchar(128), pt_ft tinyint, "+
												" peraa_amt float, peraa_id nvarchar(32), basic_salary float, "+
												" working_status tinyint)");
		if(strTempTable == null) 
		{
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}	
	
		try
		{
			String strEmployerIndex = WI.fillTextValue("employer_index");
			Vector vEmployer = null;
			
			//get employer profile if any
            vEmployer = operateOnEmployerProfile(dbOP, 3,strEmployerIndex);
            if(vEmployer == null || vEmployer.size() == 0){
                strErrMsg = "Employer profile not found";
                CT.dropUniqueTable(dbOP,strTempTable);
                return null;
            }			
			
			strSQLQuery = "insert into "+strTempTable+
						" select user_table.user_index, info_faculty_basic.c_index, info_faculty_basic.d_index, "+
						" id_number, user_table.fname, user_table.mname, lname, c_name, d_name, pt_ft, "+
						" sum(pr_edtr_salary.peraa), hr_info_personal.peraa, sum(salary), working_status "+
						" from user_table "+
						" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
						" join pr_edtr_manual on (user_table.user_index = pr_edtr_manual.user_index) "+
						" join user_status on (user_status.status_index = user_table.current_status) "+
						" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
						" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
						" join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) "+
						" left join college on (info_faculty_basic.c_index = college.c_index) "+
						" left join department on (info_faculty_basic.d_index = department.d_index) "+
						" where ((auth_type_index <> 6 and auth_type_index <> 4) or auth_type_index is null) "+
						" and user_table.is_valid = 1 and user_table.is_del=0 "+
						" and pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del=0 "+strCon+strEmpCatg+
						" group by user_table.user_index, info_faculty_basic.c_index, info_faculty_basic.d_index, "+
						" id_number, user_table.fname, user_table.mname, lname, c_name, d_name, pt_ft, "+
						" hr_info_personal.peraa, working_status";
		
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0 )
						throw new SQLException();
		
			strSQLQuery = " update "+strTempTable+" set d_name = null, d_index = 0 where c_index > 0";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0 )
						throw new SQLException();
		
			strSQLQuery = "update "+strTempTable+" set c_index = 0 where c_index is null";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0 )
				throw new SQLException();
			
			//only numeric values may go into the queries below
			if(!strMonthOf.matches("-?\\d+") || !strYearOf.matches("-?\\d+") || !strEmployerIndex.matches("-?\\d+"))
				throw new SQLException();
			
			strSQLQuery = "select user_index, c_index, d_index, id_number, fname, mname, lname, c_name, "+
						" d_name, pt_ft, peraa_amt, peraa_id, basic_salary, working_status from "+strTempTable+
						" where (peraa_amt > 0 or exists(select * from pr_cont_adjustment "+
						"   where month_of = "+strMonthOf+" and year_of = "+strYearOf+
						"   and "+strTempTable+".user_index = pr_cont_adjustment.user_index "+
						"   and is_valid = 1 and cont_type = 3)) ";

            //get selected employer index / map according to employer
            if(((String)vEmployer.elementAt(1)).equals("1")){
                strSQLQuery = strSQLQuery + " and not exists(select * from pr_employer_mapping "+
                     " where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
                     " and pr_employer_mapping.d_index = "+strTempTable+".d_index "+                
                     " and employer_index <> "+strEmployerIndex+")";            
            }else{
                strSQLQuery = strSQLQuery + " and exists(select * from pr_employer_mapping "+
                     " where pr_employer_mapping.c_index = "+strTempTable+".c_index "+
                     " and pr_employer_mapping.d_index = "+strTempTable+".d_index "+                
                     " and employer_index = "+strEmployerIndex+")";            
            }
			
			strSQLQuery = strSQLQuery + " order by lname, fname";
						
			vRetResult = this.executeQuery(strSQLQuery, 14, dbOP, strJumpTo, defSearchSize);
		 	if(vRetResult ==null || vRetResult.size()== 0) {
		 		strErrMsg = "No Records found";
		 		CT.dropUniqueTable(dbOP,strTempTable);
		 		return null;
		 	}

			//display the adjusted amounts
			if(WI.fillTextValue("show_adjusted").length() > 0){
				Vector vAdjustments = new Vector();
				Long lIndex = null;
				int iIndexOf = 0;
				double dTemp = 0d;
				double dNewTotal = 0d;
				double dEEAdj = 0d;
				ResultSet rs = null;
				
				
				strSQLQuery = "select user_index, adjustment_amt, adj_er_amt, adj_ec_amt, adj_bracket "+
							" from pr_cont_adjustment "+
							" where month_of = "+strMonthOf+" and year_of = "+strYearOf+
							" and is_valid = 1 and cont_type = 3 "+
							" and exists(select * from "+strTempTable+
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
						
				for(int i = 0; i < vRetResult.size(); i+=14){
					
					lIndex = new Long((String)vRetResult.elementAt(i));
					
					dNewTotal = 0d;
					dEEAdj = 0d;
							
					//get Labels
					iIndexOf = vAdjustments.indexOf(lIndex);
					if(iIndexOf == -1) continue;
					
					vAdjustments.remove(iIndexOf);
					dEEAdj = Double.parseDouble((String)vAdjustments.remove(iIndexOf));
					vAdjustments.remove(iIndexOf);
					vAdjustments.remove(iIndexOf);
					vAdjustments.remove(iIndexOf);						
							
					dTemp = Double.parseDouble((String)vRetResult.elementAt(i + 10));
					dNewTotal = dTemp + dEEAdj;
					vRetResult.setElementAt(CommonUtil.formatFloat(dNewTotal,2),i + 10);
					
					
				}
			
			}
			
			vRetResult.insertElementAt(vEmployer,0);			
			
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll", "searchPayrollSlip(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			CT.dropUniqueTable(dbOP,strTempTable);
		
			return null;
		}
	
		CT.dropUniqueTable(dbOP,strTempTable);
		return vRetResult;
	}
	
}
