package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class ReportPayrollExtn extends ConstructSearch{

	private String strErrMsg;
	public int defSearchSize = 15;

/**
	Returns the fixed deduction and earning sums of one salary record.
	The incentives grouped by benefit name are added as one Vector element.
**/
	public Vector getAUFFixedItems(DBOperation dbOP,String strSalIndex){

		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;

		String strTemp = null;
		try{	
			strTemp = null;
			strSQLQuery = "select sum(ded_amount) from ret_loan_code "+
						" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) "+
						" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "+
						" where pr_edtr_salary_othded.IS_VALID = 1 and salary_index = ? and loan_type = 4 ";
			rs = executeForSalIndex(dbOP, strSQLQuery, strSalIndex);
			if(rs.next())
				strTemp = rs.getString(1);
			rs.close();				
			vRetResult.addElement(strTemp);
			
			strTemp = null;
			strSQLQuery = "select sum(ded_amount) from ret_loan_code "+
						" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) "+
						" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "+
						" where pr_edtr_salary_othded.IS_VALID = 1 and salary_index = ? and loan_type = 3 ";
			rs = executeForSalIndex(dbOP, strSQLQuery, strSalIndex);
			if(rs.next())
				strTemp = rs.getString(1);
			rs.close();	
			vRetResult.addElement(strTemp);
			
			strTemp = null;
			strSQLQuery = "select sum(ded_amount) from ret_loan_code "+
						" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) "+
						" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "+
						" where pr_edtr_salary_othded.IS_VALID = 1 and salary_index = ? and loan_type = 5 ";
			rs = executeForSalIndex(dbOP, strSQLQuery, strSalIndex);
			if(rs.next())
				strTemp = rs.getString(1);
			rs.close();	
			vRetResult.addElement(strTemp);
			
			strTemp = null;
			strSQLQuery = "select sum(ded_amount) from ret_loan_code "+
						" join retirement_loan on (ret_loan_code.code_index = retirement_loan.code_index) "+
						" join pr_edtr_salary_othded on (retirement_loan.ret_loan_index = pr_edtr_salary_othded.ret_loan_index) "+
						" where pr_edtr_salary_othded.IS_VALID = 1 and salary_index = ? and loan_type = 2 and loan_name like 'psb%'" ;
			rs = executeForSalIndex(dbOP, strSQLQuery, strSalIndex);			
			if(rs.next())
				strTemp = rs.getString(1);
			rs.close();	
			vRetResult.addElement(strTemp);
			
			strTemp = null;
			strSQLQuery = "select sum(allow_amount) from pr_cola_ecola "+
						" join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "+
						" join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "+
						" where pr_edtr_salary_allow.is_valid = 1 and (allowance_name = 'admin pay' "+
						" or allowance_name = 'position pay') and salary_index = ?";
			rs = executeForSalIndex(dbOP, strSQLQuery, strSalIndex);			
			if(rs.next())
				strTemp = rs.getString(1);
			rs.close();	
			vRetResult.addElement(strTemp);
			
			//performance incentive.
			strTemp = null;
			strSQLQuery = "select sum(i_amount) from pr_edtr_salary_incentive "+
						" join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = pr_post_earnings.post_earning_index) "+
						" join preload_earn_ded on (pr_post_earnings.earn_ded_index = preload_earn_ded.earn_ded_index)"+
						" where pr_edtr_salary_incentive.is_valid = 1 and salary_index = ?" + 
						" and earn_ded_name like 'performance%'";
			rs = executeForSalIndex(dbOP, strSQLQuery, strSalIndex);			
			if(rs.next())
				strTemp = rs.getString(1);
			rs.close();	
			vRetResult.addElement(strTemp);
			
			//hr_benefit incentives not named other%, summed per benefit name
			strSQLQuery = "select benefit_name, sum(i_amount) from pr_edtr_salary_incentive "+
							" join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index = hr_benefit_incentive.benefit_index) "+
							" join hr_preload_benefit_type on (hr_benefit_incentive.benefit_type_index = hr_preload_benefit_type.benefit_type_index) "+
							" where pr_edtr_salary_incentive.is_valid = 1 and salary_index = ? and benefit_name not like 'other%' group by benefit_name";
			rs= executeForSalIndex(dbOP, strSQLQuery, strSalIndex);
			Vector vIncentives = new Vector();
			while(rs.next()){
				vIncentives.addElement(rs.getString(1));
				vIncentives.addElement(rs.getString(2));
			}	
			rs.close();
			vRetResult.addElement(vIncentives);
			
			//return one pos in vr.	
			strTemp = null;
			strSQLQuery = "select sum(i_amount) from pr_edtr_salary_incentive "+
							" join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index = hr_benefit_incentive.benefit_index) "+
							" join hr_preload_benefit_type on (hr_benefit_incentive.benefit_type_index = hr_preload_benefit_type.benefit_type_index) "+
							" where pr_edtr_salary_incentive.is_valid = 1 and salary_index = ? and benefit_name like 'other%'";
			rs = executeForSalIndex(dbOP, strSQLQuery, strSalIndex);
			if(rs.next())
				strTemp = rs.getString(1);
			rs.close();	
			vRetResult.addElement(strTemp);
			
			//allowances other than admin pay and position pay
			strTemp = null;
			strSQLQuery = "select sum(allow_amount) from pr_cola_ecola "+
						" join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "+
						" join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "+
						" where pr_edtr_salary_allow.is_valid = 1 and"+
						" salary_index = ? and allowance_name not in ('admin pay','position pay')";	
			rs = executeForSalIndex(dbOP, strSQLQuery, strSalIndex);			
			if(rs.next())
				strTemp = rs.getString(1);
			rs.close();	
			vRetResult.addElement(strTemp);
			
			//return one pos in vr.	
			strTemp = null;
			strSQLQuery = "select sum(i_amount) from pr_edtr_salary_incentive "+
							" join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = pr_post_earnings.post_earning_index) "+
							" join preload_earn_ded on (pr_post_earnings.earn_ded_index = preload_earn_ded.earn_ded_index)"+
							" where pr_edtr_salary_incentive.is_valid = 1 and salary_index = ? and earn_ded_name not like 'performance%'";
			rs = executeForSalIndex(dbOP, strSQLQuery, strSalIndex);
			if(rs.next())
				strTemp = rs.getString(1);
			rs.close();	
			vRetResult.addElement(strTemp);		
			return vRetResult;	
		}
		catch(SQLException sqlE)	{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select ", strErrorToLog, "ReportPayroll","getAUFFixedItems(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery); 
			return null;
		}
	}	

	private ResultSet executeForSalIndex(DBOperation dbOP, String strSQLQuery, String strSalIndex) throws SQLException {
		PreparedStatement pstmt = dbOP.getPreparedStatement(strSQLQuery);
		pstmt.setString(1, strSalIndex);
		return pstmt.executeQuery();
	}

/**
	Will return monthly/bi-monthly/semi-monthly periods.
**/
	public Vector getMonthlyPeriods(DBOperation dbOP)	{
		Vector vRetResult = new Vector();		
		String strSQLQuery = null;
		ResultSet rs = null;	
		WebInterface WI = new WebInterface(req);
		
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		String strIsValid = null;
		String strSalaryType = WI.fillTextValue("salary_period");
		if(strSalaryType.equals("1"))//0 is monthly, 2 is semi-monthly and 1 is bi-monthly
			strIsValid = "0";
		else
		if(strSalaryType.equals("2"))//semi-monthly
			strIsValid = "2";
		else
		if(strSalaryType.equals("3"))//bi-monthly
			strIsValid = "1";	

		//year and month go into the query text; only digits are accepted.
		if(!WI.fillTextValue("year_of").matches("\\d*") || !WI.fillTextValue("month_of").matches("\\d*")){
			strErrMsg = "Invalid year or month.";
			return null;
		}
				
		strSQLQuery = "select sal_period_index, sal_period_fr, sal_period_to, sal_period, month_of, year_of, "+
						" period_from, period_to, period_index  from pr_edtr_sal_period where is_del = 0 and is_valid = "+strIsValid+
						" and year_of = "+WI.fillTextValue("year_of")+" and month_of = "+WI.fillTextValue("month_of")+
						" order by year_of asc, month_of asc, sal_period";
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())	{
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(3)));
				vRetResult.addElement(rs.getString(4));
				vRetResult.addElement(rs.getString(5));
				vRetResult.addElement(rs.getString(6));
				
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(7)));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(8)));	
				vRetResult.addElement(rs.getString(9));	
			}
			rs.close();
						
			if(vRetResult==null || vRetResult.size() == 0){
				strErrMsg = "Periods for the month not found";
				return null;}
		}
		catch(SQLException sqlE)	{
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;		
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PReDTRME.java","getMonthlyPeriods(..)");
			System.out.println(strSQLQuery); 
			sqlE.printStackTrace();return null;	
		}
		return vRetResult;
	}


/**
* Generate Union Deduction, philhealth, HDMF and Taxable Income over given period.
* Each employee takes 16 elements; union dues and non-taxable allowances fill the last two.
*/

	public Vector generateYearNonTaxable(DBOperation dbOP){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		

		Vector vRetResult = new Vector();
		
		WebInterface WI = new WebInterface(super.req);
		String strSQLQuery = null;
		String strYearOf = WI.fillTextValue("year_of");
		
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");		
		String strCon = null;
		String strSortCon = null;
		ResultSet rs = null;
	
		
	if(req.getParameter("print_page") != null && 
		req.getParameter("print_page").compareTo("1") == 0){
			defSearchSize = 0;
	}

	if(strJumpTo.compareTo("0") == 0)
		strJumpTo = "1";

		
	String[] astrFieldName  =  {"tax_status",  "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"};
	String[] astrFieldValue =  {WI.fillTextValue("tax_status"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index")};
	String[] astrCon = 		{"=",  "=","="};
	boolean[] abolIsString =   {false, false, false};									
	strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

	 String[] astrSortByFieldName  =  {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")};
	 String[] astrAscDesc =    	      {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")};
	 strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
	
	if(strSortCon.length() == 0)//default sorting. 
		strSortCon = " order by lname ";

	//request values below go into the query text; only digits are accepted.
	if(!strYearOf.matches("\\d*") || !WI.fillTextValue("month_fr").matches("\\d*") ||
		!WI.fillTextValue("month_to").matches("\\d*") || !WI.fillTextValue("team_index").matches("\\d*")){
		strErrMsg = "Invalid search parameter.";
		return null;
	}

	PreparedStatement pstUnion = null;
	PreparedStatement pstAllowance = null;
	String strMonthCon = "";
	if(WI.fillTextValue("month_fr").length() > 0){
		if(WI.fillTextValue("month_to").length() > 0)
			strMonthCon = " and pr_edtr_sal_period.month_of between "+WI.fillTextValue("month_fr")+" and "+WI.fillTextValue("month_to");
		else
			strMonthCon = " and pr_edtr_sal_period.month_of = "+WI.fillTextValue("month_fr");
	}

	//get the data from pr_edtr_salary table.
	strSQLQuery = "select pr_edtr_salary.user_index, id_number, user_table.fname, user_table.mname, "+ 
					" lname, sum(tax_deduction), c_name, d_name, tax_status, sum(pr_edtr_salary.pag_ibig), "+ 
					" sum(sss_amt), sum(philhealth_amt), sum(gross_salary), sum(taxable_income), null, null " +	
					" from pr_edtr_salary "+	
					" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
					" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
					" join user_table on (pr_edtr_salary.user_index = user_table.user_index) "+
					" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
					" join hr_info_personal on (user_table.user_index = hr_info_personal.user_index)  " + 
					" left join college on (info_faculty_basic.c_index = college.c_index) "+
					" left join department on (info_faculty_basic.d_index = department.d_index) "+
					" where user_table.is_valid = 1 and user_table.is_del = 0 and year_of = "+strYearOf+strMonthCon+strCon;	


	if(WI.fillTextValue("inc_resigned").length() == 0)
		strSQLQuery += " and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') ";

	if(WI.fillTextValue("team_index").length() > 0){
		strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
		"    and member_index = user_table.user_index "+
		"    and team_index = "+WI.fillTextValue("team_index")+" )"; 
	}

	strSQLQuery += " group by pr_edtr_salary.user_index, user_table.fname, user_table.mname, lname, " +
					" c_name, d_name, id_number, tax_status "+strSortCon;

	try{
		vRetResult = executeQuery(strSQLQuery,16,dbOP,strJumpTo,defSearchSize);
		
		if(vRetResult == null || vRetResult.size() == 0){
			strErrMsg = "No records found";
			return null;
		}
				

		strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othcon "+
						" join hr_benefit_incentive on (pr_edtr_salary_othcon.benefit_index = hr_benefit_incentive.benefit_index) "+
						" join pr_edtr_salary on (pr_edtr_salary_othcon.salary_index = pr_edtr_salary.salary_index) "+
						" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
						" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
						" where sub_type = 'union dues' and (hr_benefit_incentive.is_valid = 1) "+
						" and pr_edtr_salary.user_index = ? and year_of = " + strYearOf + strMonthCon ;	
		pstUnion = dbOP.getPreparedStatement(strSQLQuery);
		strSQLQuery = "select sum(allow_amount) from pr_cola_ecola "+
						" join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "+
						" join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "+
						" join pr_edtr_salary on (pr_edtr_salary_allow.salary_index = pr_edtr_salary.salary_index) " +
						" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) " +
						" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) " +
						" where pr_edtr_salary_allow.is_valid = 1 and pr_cola_ecola.is_valid = 1 "+
						" and is_taxable = 0 and pr_edtr_salary.user_index = ? and year_of = " + strYearOf + strMonthCon;
		pstAllowance = dbOP.getPreparedStatement(strSQLQuery);

		for(int i = 0; i < vRetResult.size(); i+=16){
			pstUnion.setString(1, (String)vRetResult.elementAt(i));
			rs = pstUnion.executeQuery();
			if(rs.next())
				vRetResult.setElementAt(rs.getString(1), i+14);
			rs.close();

			pstAllowance.setString(1, (String)vRetResult.elementAt(i));
			rs = pstAllowance.executeQuery();
			if(rs.next())
				vRetResult.setElementAt(rs.getString(1), i+15);
			rs.close();
		}			

	}
	catch(SQLException sqlE)	{
		strErrMsg = "Error in Connection. Please try again.";
		String strErrorToLog = "Error in sql Query : "+strSQLQuery;
		ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll","generateYearNonTaxable(..)");
		sqlE.printStackTrace();
		System.out.println(strSQLQuery); 
		return null;
	}	
	return vRetResult;
}

}
