package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PRRetirementLoan extends ConstructSearch {

	private String strErrMsg = null;
	public int defSearchSize = 15;

	public Vector getSignatureList(DBOperation dbOP, HttpServletRequest req) {
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		
		WebInterface WI = new WebInterface(req);
		//get start position.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		if(WI.fillTextValue("print_page").compareTo("1") == 0)
			defSearchSize = 0;
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		String strLoanType = WI.fillTextValue("loan_type");
		String strReleaseDate = WI.fillTextValue("release_date");
		if (strReleaseDate.length() == 0) {
			strErrMsg = "Enter release date";
			return null;
		}
		
		strSQLQuery = new StringBuffer().append("select ret_loan_index, fname, mname, lname, payable_bal ")
			.append(" from retirement_loan ")
			.append(" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) ")
			.append(" join user_table on (retirement_loan.user_index = user_table.user_index) ")
			.append(" where retirement_loan.is_valid = 1 and ret_loan_code.is_valid = 1 ") 
			.append(" and loan_type = '").append(strLoanType.replace("'", "''")).append("'")
			.append(" and release_date = '").append(strReleaseDate.replace("'", "''")).append("'")
			.append(" and payable_bal > 0").toString(); 

		try {
			vRetResult	= executeQuery(strSQLQuery, 5, dbOP, strJumpTo, defSearchSize);
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg="No Records found";
                return null;
			}//end of no records.
		}//end of try
		catch (SQLException sqle) {//catches the exceptions.
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = 
				new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in SQLQuery :", strErrorToLog, "PRMiscDeduction", "getSignatureList(..)");
			sqle.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}

		return vRetResult;
	}

	public Vector getIndLoanBal(DBOperation dbOP, HttpServletRequest req) {
		String strAuthID = req.getSession(false) == null ? null :
			(String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by the system. Please login again.";
			return null;
		}
		
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		
		WebInterface WI = new WebInterface(req);
		//get start position.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		if(WI.fillTextValue("print_page").compareTo("1") == 0 || 
			WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";

		String strCon = null;
		String[] astrFieldName  = 
			{"ret_loan_code.loan_type", " info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = 
			{WI.fillTextValue("loan_type"), WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index")};
		String[] astrCon        = {"=","=", "=", "="};
		boolean[] abolIsString  = {false,false, false, false};
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

		String strEmpCatg = WI.fillTextValue("employee_category"); // 1 - TEAching and 2 - Non teaching
		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if(strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else//show non-teaching staff
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		
		if(WI.fillTextValue("dept_filter").length() > 0) {
			 strCon +=" and exists(select * from department where department.d_index = info_faculty_basic.d_index "+
			   " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' and is_del = 0)";
		}
		String strEmpIndex = WI.fillTextValue("emp_id");
		if(strEmpIndex.length() > 0) {
			strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
			if(strEmpIndex == null || strEmpIndex.length() == 0) {
				strErrMsg = "Invalid Employee ID entered";
				return null;
			}
			strEmpCatg = "";
			strCon = " and user_table.user_index = "+strEmpIndex;
		}
		strCon += WI.getStrValue(WI.fillTextValue("code_index").replace("'", "''"), " and ret_loan_code.code_index='", "'","");
		
		
//SORT By			
		String strSortCon = null;
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1") };
		String[] astrAscDesc         = {WI.fillTextValue("sort_by1_con")};
		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		if(strSortCon.length() == 0) 
			strSortCon = " order by lname, fname";
		
		int[] aiDateIndex = {12};
		
		//payroll groups the logged in user may process.
		String strIndexes = null;
		ResultSet rs = null;
		
		strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
			  if(strIndexes == null)
				 strIndexes = rs.getString(1);
			  else
				 strIndexes += ", "+rs.getString(1);
			}
			rs.close();
                
			strSQLQuery = new StringBuffer().append("select retirement_loan.ret_loan_index, fname, mname, lname, (amount - payable_bal),  ")
				.append(" amount, payable_bal, loan_name, user_table.user_index, reference_no, id_number,  ")
				.append(" release_date, monthly_amt, loan_code, null, null, null, null, null, null ") 
				.append(" from retirement_loan  ")
				.append(" join user_table on (retirement_loan.user_index = user_table.user_index)  ")
				.append(" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index)  ")
				.append(" join info_faculty_basic on (info_faculty_basic.user_index = user_table.user_index) ")
				.append(" where is_finished = 0 and payable_bal > 0 ").append(strCon).append(strEmpCatg).toString(); 
			
			
			if (WI.fillTextValue("group_index").length() == 0) {
			    strSQLQuery +=
					" and (not exists(select user_index from pr_emp_group "+
			        "     where pr_emp_group.user_index = user_table.user_index) "; 
				if (strIndexes != null)
				  strSQLQuery += " or exists(select user_index from pr_emp_group "+
					"    where pr_emp_group.user_index = user_table.user_index "+
					"    and group_index in ("+strIndexes+"))";
				strSQLQuery += ")";
			}
			else
			  strSQLQuery +=
					" and exists(select user_index from pr_emp_group "+
					"     where pr_emp_group.user_index = user_table.user_index "+
					"     and group_index = '"+WI.fillTextValue("group_index").replace("'", "''")+"' )";
			
			if (WI.fillTextValue("team_index").length() > 0) {
				strSQLQuery +=
						" and exists(select * from ac_tun_team_member where is_valid = 1 "+
						"     and member_index = user_table.user_index "+
						"     and team_index = '"+WI.fillTextValue("team_index").replace("'", "''")+"' )";
			}
			
			strSQLQuery +=
					" group by retirement_loan.ret_loan_index, fname, mname, lname, amount,  "+
					" payable_bal, loan_name, user_table.user_index, reference_no, id_number,  "+
					" release_date, monthly_amt, loan_code ";

			vRetResult	= executeQuery(strSQLQuery+strSortCon, 20, dbOP, strJumpTo, defSearchSize,aiDateIndex);
			if(vRetResult == null || vRetResult.size() == 0){
                strErrMsg="No result found.";
                return null;
			}//end of no records.

			
			double dPayable = 0d;
			
			PreparedStatement pstGetPrincipal = null;
			PreparedStatement pstGetPayments = null;
			
			double dPrincipal = 0d;
			double dRemaining = 0d;
			double dLoaned = 0d;
			
			strSQLQuery = "select principal_pay from ret_loan_schedule where ret_loan_index = ? "
				+" order by payment_date";
			pstGetPrincipal = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = 
				"select sum(ded_amount) from pr_edtr_salary_othded where is_interest = 0 "
				+" and is_valid = 1 and ret_loan_index = ? ";
			pstGetPayments = dbOP.getPreparedStatement(strSQLQuery);
			
			for(int i = 0; i < vRetResult.size(); i += 20) {
				dRemaining = 0d;
				dPayable = Double.parseDouble((String)vRetResult.elementAt(i+6));  
				dPrincipal = 0d; 
				pstGetPrincipal.setString(1, (String)vRetResult.elementAt(i));
				rs = pstGetPrincipal.executeQuery(); 
				if(rs.next())
					dPrincipal = rs.getDouble(1);
				rs.close();
				
				// remaining number of terms from the payable balance and principal per term
				if(dPrincipal > 0d)
					dRemaining = dPayable / dPrincipal;
				
				dRemaining = CommonUtil.formatFloatToCurrency(dRemaining, 1);
				dPayable = dPayable - (dPrincipal * dRemaining);
				
				if(dPayable > 3)
					++dRemaining;
				vRetResult.setElementAt(Integer.toString((int)dRemaining), i+14);
				
				dLoaned = Double.parseDouble((String)vRetResult.elementAt(i + 5));
				
				//total principal paid so far.
				pstGetPayments.setString(1, (String)vRetResult.elementAt(i));
				rs = pstGetPayments.executeQuery();
				if(rs.next())
					dPrincipal = rs.getDouble(1);
				rs.close();				
				
				vRetResult.setElementAt(Double.toString(dPrincipal), i + 15);
			}//end of for loop
			
			return vRetResult;
		}//end of try
		catch (SQLException sqle) {//catches the exceptions.
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = 
				new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in SQLQuery :", strErrorToLog, "PRMiscDeduction", "getIndLoanBal(..)");
			sqle.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		
	}

	public Vector getIndActiveLoanBal(DBOperation dbOP, HttpServletRequest req) {
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		
		WebInterface WI = new WebInterface(req);
		//get start position.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		ResultSet rs = null;
		
		if(WI.fillTextValue("print_page").compareTo("1") == 0)
			defSearchSize = 0;
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		String strLoanType = WI.fillTextValue("loan_type");
		String strDate = WI.fillTextValue("end_date");
		
		String[] astrYRAmt = {"yr1_amount", "yr2_amount", "yr3_amount", "yr4_amount", "yr5_amount"};
		
		int iTerm = 0;
CreateTable CT = new CreateTable();
String strUniqueTable = 
	CT.createUniqueTable(dbOP, "(id_number nvarchar(16), fname nvarchar(32), mname nvarchar(32), lname "+ 
				" nvarchar(32), amount float, "+ 
				" loan_code nvarchar(32), payable_bal float, c_name nvarchar(128), "+
				" d_name nvarchar(128), bank_name nvarchar(128))");
if (strUniqueTable == null) {
	strErrMsg = "Unable to create temporary records. Please try again";
	return null;
}
		
		//get max term which is effective for every entry.
		PreparedStatement pstmnt = null;  
		strSQLQuery = new StringBuffer().append("select max(term_count) from ret_loan_schedule ")
			.append(" where loan_type = '").append(strLoanType.replace("'", "''")).append("'")
			.append(" and payment_date <= '").append(strDate.replace("'", "''")).append("'")
			.append(" and user_index = ?").toString();
		
		try {
			pstmnt = dbOP.getPreparedStatement(strSQLQuery);
			
			//payments made on unfinished loans up to the end date.
			strSQLQuery = new StringBuffer().append("select retirement_loan.ret_loan_index, fname, mname, lname, sum(ded_amount), ")
				.append(" amount, payable_bal ")
				.append(" from pr_edtr_salary_othded ") 
				.append(" join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) ")
				.append(" join user_table on (retirement_loan.user_index = user_table.user_index) ")
				.append(" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) ")
				.append(" where is_finished = 0 and payable_bal > 0 and is_interest = 0 ") 
				.append(" and pr_edtr_salary_othded.create_date <= '").append(strDate.replace("'", "''")).append("'")
				.append(" and ret_loan_code.loan_type = '").append(strLoanType.replace("'", "''")).append("'")
				.append(" group by retirement_loan.ret_loan_index, fname, mname, lname, amount, payable_bal").toString();
			
			if(vRetResult == null || vRetResult.size() == 0){
                strErrMsg="No result found.";
                return null;
			}//end of no records.
			
			return vRetResult;
		}//end of try
		catch (SQLException sqle) {//catches the exceptions.
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = 
				new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in SQLQuery :", strErrorToLog, "PRMiscDeduction", "getIndActiveLoanBal(..)");
			sqle.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		
	}

	public Vector searchRetirementLoans(DBOperation dbOP) {
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		//get start position.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		String strSQLQuery = null;
		String strCon = null;
		
		if(WI.fillTextValue("print_page").compareTo("1") == 0)
			defSearchSize = 0;
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		String[] astrFieldName  = 
			{"id_number", "lname", "fname", "amount", "loan_code", 
			"college.c_index", "department.d_index", "loan_bank_index", "loan_type"};
		String[] astrFieldValue = 
			{WI.fillTextValue("id_number"), WI.fillTextValue("lname"), WI.fillTextValue("fname"), 
				WI.fillTextValue("amount_loan"), WI.fillTextValue("loan_code"), 
				WI.fillTextValue("c_index"), WI.fillTextValue("d_index"), WI.fillTextValue("bank_index"), WI.fillTextValue("loan_type")};
		String[] astrCon        = 
			{WI.fillTextValue("id_number_con"), WI.fillTextValue("lname_con"), WI.fillTextValue("fname_con"), 
				WI.fillTextValue("amount_con"), WI.fillTextValue("loan_code_con"), "=","=","=","="};
		String[] astrSortByFieldName = 
			{WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3"), 
				WI.fillTextValue("sort_by4"),WI.fillTextValue("sort_by5") };
		String[] astrAscDesc         = 
			{WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con"),
				WI.fillTextValue("sort_by4_con"),WI.fillTextValue("sort_by5_con")};
		
		boolean[] abolIsString  = 
			{true, true, true, false, true, false, false, false, false};
		
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		strCon +=   super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		
		strSQLQuery =
		" select id_number, fname, mname, lname, amount, loan_code, payable_bal, "+ 
				" c_name, d_name, bank_name from retirement_loan "+
				" join user_table on (retirement_loan.user_index = user_table.user_index) "+
				" join ac_coa_bankcode on (retirement_loan.loan_bank_index = ac_coa_bankcode.bank_index) "+
				" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
                " left join department on (info_faculty_basic.d_index = department.d_index) "+
                " left join college on (info_faculty_basic.c_index = college.c_index) "+
				" where ((auth_type_index <> 6 and auth_type_index <> 4) or auth_type_index is null) "+
				" and user_table.is_valid = 1 and user_table.is_del=0 and retirement_loan.is_valid = 1"+
				strCon;
		
		try {
			vRetResult = executeQuery(strSQLQuery, 10, dbOP, strJumpTo, defSearchSize);
			if(vRetResult == null || vRetResult.size() == 0){
                strErrMsg="No result found.";
                return null;
			}//end of no records.
		}//end of try
		catch (SQLException sqlE) {//catches the exceptions.
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = 
				new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in select query retirement_loan TABLE", strErrorToLog, "PRRetirementLoan",
				"searchLoansAdvances(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		
		return vRetResult;
	}

	/**
	 * gets the loan ledger
	 */
	public Vector getEmployeeLedger(DBOperation dbOP, HttpServletRequest req) {
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		
		ResultSet rs = null;
		
		CreateTable CT = new CreateTable();
		
		String strTempTable =
			CT.createUniqueTable(dbOP, 
			"(DATE smallDateTime, REFERENCE_NO nvarchar(32), PARTICULARS nvarchar(128), "+
			"DEBIT float, CREDIT float, BALANCE float)");
			
		if (strTempTable == null) {
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}

		//copy the loan/advance deductions into the ledger table.
		strSQLQuery = "insert into "+strTempTable+
			" select pr_edtr_salary_othded.create_date, null, "+
			" benefit_name + ' :: ' + sub_type, "+ 
			" ded_amount, null, null from pr_edtr_salary_othded "+
			" join pr_loan_adv on (pr_edtr_salary_othded.loan_adv_index = pr_loan_adv.loan_adv_index) "+
			" join hr_benefit_incentive on (pr_loan_adv.benefit_index = hr_benefit_incentive.benefit_index) "+
			" join hr_preload_benefit_type on (hr_benefit_incentive.benefit_type_index = "+
				" hr_preload_benefit_type.benefit_type_index) "+
			" where pr_edtr_salary_othded.is_valid = 1 ";
		dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);

		return vRetResult;
	}
	
}
