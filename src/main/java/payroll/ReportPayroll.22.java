package payroll;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class ReportPayroll extends ConstructSearch {

    public int defSearchSize = 15;	// number of rows on each page of view

	/**
	* ATC Code Management
	**/
	/**
	* Operation on ATC Code
	* iAction:
	*	0 - delete
	*	1 - create
	*	2 - update
	*	3 - view detail
	*	4 - view all list
	*	5 - view specific details
	**/
	public Vector operateOnATCCode(DBOperation dbOP, int iAction){
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(super.req);

		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		ResultSet rs = null;
		int iRowUpdated = 0;

		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}

		String strAtcIndex = WI.fillTextValue("atc_index");
		String strInfoIndex = WI.fillTextValue("info_index");
		if((iAction == 0 || iAction == 2 || iAction == 3) && strInfoIndex.length() == 0) {//info index must..
			strErrMsg = "Reference Index not found";
			return null;
		}
		if((iAction == 0 || iAction == 2 || iAction == 3) && !isIndexValue(strInfoIndex)) {
			strErrMsg = "Reference Index not found";
			return null;
		}
		if(iAction == 5 && !isIndexValue(strAtcIndex)) {
			strErrMsg = "Reference Index not found";
			return null;
		}

		String strATCCode = WI.fillTextValue("atc_code");
    	String strIncomeNat = WI.fillTextValue("inc_nature_index");
    	String strTaxRate = WI.fillTextValue("tax_rate");


		if(iAction == 0) {//delete..
			strSQLQuery = "update pr_atc_list set is_valid = 0, is_del = 1 , last_modified_by = "+ strAuthID +
						  ", last_modified_date = '"+ WI.getTodaysDate()+"' where atc_index = "+ strInfoIndex;

			iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			if (iRowUpdated < 1){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+ strSQLQuery;
				ErrorLog.logError("Error in select query", strErrorToLog, "ReportPayroll", "operateOnATCCode(..)");
		        System.out.println(strSQLQuery);
				return null;
			}
		}

		if(iAction == 1 || iAction == 2){//create or update..
			if(strATCCode.length() == 0){
				strErrMsg = "Please enter ATC Code";
				return null;
			}
			if(strIncomeNat.length() == 0 || !isIndexValue(strIncomeNat)){
				strErrMsg = "Please select the nature of income";
				return null;
			}
			if(Double.parseDouble(strTaxRate) <= 0){
				strErrMsg = "Please enter value higher than zero for tax rate";
				return null;
			}
			if (iAction == 2)
				strSQLQuery = " and atc_index <> "+strInfoIndex;
			else
				strSQLQuery = "";
			strSQLQuery = dbOP.mapOneToOther("pr_atc_list","is_valid","1", "count(*)", " and is_del = 0 and atc_code = '"+ toSQLText(strATCCode)+ "'"+
							strSQLQuery);

			if(Integer.parseInt(strSQLQuery) > 0){
				strErrMsg = "Code is already used. Please Choose another.";
				return null;
			}
			if(iAction == 1){//create..
    			strSQLQuery = "insert into pr_atc_list(atc_code, income_nat_index,  tax_rate, encoded_by, create_date) values( '"
							+ toSQLText(strATCCode) + "', "+ strIncomeNat + ", "+ strTaxRate +", "+ strAuthID +",'"+ WI.getTodaysDate()+ "')";

    			iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			}
			else {//update..
    			strSQLQuery = "update pr_atc_list set atc_code = '"+ toSQLText(strATCCode) + "', "+
							"income_nat_index = "+ strIncomeNat + ", tax_rate = "+ strTaxRate +
							", last_modified_by = "+ strAuthID + ", last_modified_date = '"+WI.getTodaysDate()+"' "+
							"where atc_index = "+ strInfoIndex;

    			iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			}

			if (iRowUpdated < 1){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+ strSQLQuery;
				ErrorLog.logError("Error in select query", strErrorToLog, "ReportPayroll", "operateOnATCCode(..)");
		        System.out.println(strSQLQuery);
				return null;
			}


		}

		if(iAction == 3 || iAction == 4 || iAction == 5){//view..
			strSQLQuery = "select atc_index, atc_code, pr_atc_list.income_nat_index, tax_rate, "+
				" income_nature "+
				" from pr_atc_list "+
				" join pr_preload_inc_nature on (pr_atc_list.income_nat_index = pr_preload_inc_nature.income_nat_index) "+
				" where is_valid = 1 and is_del = 0";
			if(iAction == 3)
				strSQLQuery += " and atc_index = "+ strInfoIndex;
			if(iAction == 5)
				strSQLQuery += " and atc_index = "+ strAtcIndex;

			try{
				rs = dbOP.executeQuery(strSQLQuery);

				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
				}
				rs.close();

				if(vRetResult == null || vRetResult.size() == 0){
					strErrMsg = "No Result found";
					return null;
				}
			}
			catch (SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+ strSQLQuery;
				ErrorLog.logError("Error in select query", strErrorToLog, "ReportPayroll", "operateOnATCCode(..)");

				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}

		}
		return vRetResult;
	}



	/**
	* summary of employee with tax status
	**/
	public Vector searchTaxStatusSummary(DBOperation dbOP){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		ResultSet rs  = null;
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");

		String strSQLQuery = null;
		String strCon = null;
		String strUserIndex = null;
		if(req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") ==0 )
			defSearchSize = 0;

		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";


		String[] astrFieldName =  {"tax_status", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = {WI.fillTextValue("tax_status"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index")};
		String[] astrCon = {"=","=","="};

		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"),WI.fillTextValue("sort_by3_con")};
		boolean[] abolIsString = {true,false,false};//says if query is string, treat it as string

		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

		if(WI.fillTextValue("dept_filter").length() > 0)
			strCon += " and department.d_name like '"+toSQLText(WI.fillTextValue("dept_filter"))+"%' ";

		PreparedStatement pstmntDep = null;
		PreparedStatement pstmntAmount = null;
		double dMainExempt = 0d;
		double dDepAmount = 0d;
		double dDepExempt = 0d;
		double dTotalExempt = 0d;
		int iDependents = 0;
		int iMaxDep = 0;
		try{
			strSQLQuery = "select amount from pr_tax_exemption_amt where is_valid = 1 and is_del = 0 "+
							" and tax_status = ?";
			pstmntAmount = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select count(info_index) from hr_info_sp_child where is_valid = 1 "+
				" and is_del = 0 and is_eligible_tax_exempt = 1 and user_index = ?";

			pstmntDep = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "select amount, max_no from pr_tax_exemption_amt where is_valid = 1 "+
				" and is_del = 0 and tax_status = 10 "+
				" and ((validity_date_fr <='"+WI.getTodaysDate()+"'"+
		    	" and validity_date_to is null) or "+
		  	    "(validity_date_fr <='"+WI.getTodaysDate()+"' and validity_date_to >= '"+WI.getTodaysDate()+"')) "+
				" order by validity_date_fr desc";
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				dDepAmount = rs.getDouble(1);
				iMaxDep = rs.getInt(2);
			}
			rs.close();

			strSQLQuery = "select user_table.user_index, id_number, user_table.fname, user_table.mname, "+
				" lname, tax_status, null, null, tin, d_code "+
				" from user_table "+
				" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
				" left join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) "+
				" left join college on (info_faculty_basic.c_index = college.c_index) "+
				" left join department on (info_faculty_basic.d_index = department.d_index) "+
				" where user_table.is_valid = 1 and user_table.is_del = 0 "+strCon;

			if (WI.fillTextValue("inc_resigned").length() == 0)
				strSQLQuery += " and (expire_date is null or expire_date >= '"+ WI.getTodaysDate()+"') ";
			strSQLQuery += super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
			vRetResult = this.executeQuery(strSQLQuery, 10, dbOP, strJumpTo,defSearchSize);

			if (vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No Records Found";
				return null;
			}
			for(int i = 0; i < vRetResult.size(); i += 10){
				iDependents = 0;
				dMainExempt = 0d;
				dDepExempt = 0d;

				strUserIndex = (String)vRetResult.elementAt(i);
				pstmntAmount.setString(1,(String)vRetResult.elementAt(i + 5));
				rs = pstmntAmount.executeQuery();
				if(rs.next())
					dMainExempt = rs.getDouble(1);
				rs.close();

				pstmntDep.setString(1,strUserIndex);
				rs = pstmntDep.executeQuery();
				if(rs.next())
					iDependents = rs.getInt(1);
				rs.close();
				if(iDependents > iMaxDep)
					iDependents = iMaxDep;
				if(iDependents > 0)
					dDepExempt = iDependents * dDepAmount;
				else
					dDepExempt = 0d;
				dTotalExempt = (dDepExempt + dMainExempt);

				vRetResult.setElementAt(Integer.toString(iDependents),i+6);
				vRetResult.setElementAt(CommonUtil.formatFloat(dTotalExempt,2),i+7);
			}
			return vRetResult;
		}
		catch (SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+ strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll", "searchTaxStatusSummary(..)");

			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}


	}


	//employee income for the year (YTD)
	public Vector generateEmpTaxYTD(DBOperation dbOP){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}

		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);

		String strSQLQuery = null;
        String strYearOf = WI.fillTextValue("year_of");
		if(!isIndexValue(strYearOf)) {
			strErrMsg = "Invalid year.";
			return null;
		}
		if(WI.fillTextValue("team_index").length() > 0 && !isIndexValue(WI.fillTextValue("team_index"))) {
			strErrMsg = "Invalid team.";
			return null;
		}

		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		String strCon = null;
		String strSortCon = null;

		if(req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") ==0 )
			defSearchSize = 0;

		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";

		String[] astrFieldName =  {"tax_status", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = {WI.fillTextValue("tax_status"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index")};
		String[] astrCon = {"=","=","="};
		boolean[] abolIsString = {false,false,false};//says if query is string, treat it as string

		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		if(WI.fillTextValue("dept_filter").length() > 0)
			strCon += " and department.d_name like '"+toSQLText(WI.fillTextValue("dept_filter"))+"%' ";

		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"),WI.fillTextValue("sort_by3_con")};

		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);

		if(strSortCon.length() == 0)
			strSortCon = " order by lname ";

        strSQLQuery = "select pr_edtr_salary.user_index, id_number, user_table.fname, user_table.mname, "+
			" lname, sum(tax_deduction), c_name, d_name from pr_edtr_salary "+
			" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index)"+
			" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index)"+
			" join user_table on (pr_edtr_salary.user_index = user_table.user_index)"+
			" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)"+
			" join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) "+
			" left join college on (info_faculty_basic.c_index = college.c_index)"+
			" left join department on (info_faculty_basic.d_index = department.d_index)"+
			" where user_table.is_valid = 1 and user_table.is_del = 0 and year_of = "+
			strYearOf+ strCon;

		if (WI.fillTextValue("inc_resigned").length() == 0)
			strSQLQuery += " and (expire_date is null or expire_date >= '"+ WI.getTodaysDate()+"') ";

		if (WI.fillTextValue("team_index").length() > 0)
			strSQLQuery = strSQLQuery + " and exists(select * from ac_tun_team_member where is_valid = 1 " +
				"    and member_index = user_table.user_index "+
				"    and team_index = "+ WI.fillTextValue("team_index") + " )";

		strSQLQuery += " group by pr_edtr_salary.user_index, user_table.fname, user_table.mname, "+
			" lname, c_name, d_name, id_number "+ strSortCon;

		try{
			vRetResult = this.executeQuery(strSQLQuery, 8, dbOP, strJumpTo,defSearchSize);
			if (vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No records found";
				return null;
			}

			//by default, get value of previous job.
			strSQLQuery = "select tax_withheld from pr_prev_sal_detail "+
			 				" where is_valid = 1 and year_of = "+strYearOf+
							" and user_index = ? ";
			PreparedStatement pstTaxWithheld = dbOP.getPreparedStatement(strSQLQuery);
			String strEmpIndex = null;
			double dTemp = 0d;
			String strTemp = null;
			ResultSet rs = null;
			for(int i = 0; i < vRetResult.size(); i += 8){
				strEmpIndex = (String)vRetResult.elementAt(i);
				strTemp = (String)vRetResult.elementAt(i+5);
				dTemp = Double.parseDouble(strTemp);

				pstTaxWithheld.setString(1,strEmpIndex);
				rs = pstTaxWithheld.executeQuery();
				if(rs.next())
					dTemp += rs.getDouble(1);

				rs.close();

				vRetResult.setElementAt(CommonUtil.formatFloat(dTemp,2),i+5);
			}
		}
		catch (SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+ strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll", "GenerateEmpTaxYTD(..)");

			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		return vRetResult;
	}

	/**
	* Salary Masterlist
	**/
	public Vector generateMasterlist(DBOperation dbOP){
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		WebInterface WI = new WebInterface(super.req);
        String strSQLQuery = null;
        String strCon = null;

        String strSalDateFr = null;
        String strSalDateTo = null;

		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if(strSalPeriodIndex.length() == 0 || !isIndexValue(strSalPeriodIndex))
			return null;

		if(req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") ==0 )
			defSearchSize = 0;

		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";

		String[] astrFieldName =  {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX","salary_period"};
		String[] astrFieldValue = {WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index"),
								   WI.fillTextValue("salary_period")};
		String strEmpCatg = WI.fillTextValue("employee_category");
		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if(strEmpCatg.equals("1"))
			strEmpCatg  = " and teaching_staff = 1 ";
		else
			strEmpCatg  = " and (teaching_staff = 0 or teaching_staff = 2) ";


		String[] astrCon = {"=","=","=","="};
		boolean[] abolIsString = {false,false,false,false};//says if query is string, treat it as string

		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

        strSQLQuery = "select SAL_PERIOD_FR, SAL_PERIOD_TO from PR_EDTR_SAL_PERIOD "+
					  " where SAL_PERIOD_INDEX= "+strSalPeriodIndex;

		try{
			rs=dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				strSalDateFr = ConversionTable.convertMMDDYYYY(rs.getDate(1));
				strSalDateTo = ConversionTable.convertMMDDYYYY(rs.getDate(2));
			}
			rs.close();
          	strSQLQuery="select id_number, fname, mname, lname, salary, period_rate, cola_amt, "+
						" total_deduction, adjustment_amt, ot_amt, total_incentive_amt, "+
						" adhoc_bonus, night_diff_amt, holiday_pay_amt, addl_resp_amt, honorarium, "+
						" addl_payment_amt, faculty_salary, faculty_absence from user_table "+
						" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)"+
						" join pr_salary_main on (user_table.user_index = pr_salary_main.user_index) "+
						" join pr_edtr_manual on (user_table.user_index = pr_edtr_manual.user_index) "+
						" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
						" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
						" where pr_edtr_manual.IS_VALID = 1 and pr_edtr_manual.IS_DEL = 0 and SALARY > 0 "+
						" and user_table.is_valid = 1 and user_table.is_del = 0 "+strCon+strEmpCatg+
						" and pr_edtr_manual.SAL_PERIOD_INDEX = "+strSalPeriodIndex +" and pr_salary_main.is_del = 0 "+
						" and ((pr_salary_main.VALIDITY_DATE_FR <='"+strSalDateFr+"'"+
						" and pr_salary_main.VALIDITY_DATE_TO is null) "+
						"  or (pr_salary_main.VALIDITY_DATE_FR <='"+strSalDateFr+"' and pr_salary_main.VALIDITY_DATE_TO >='"+strSalDateTo+"'))"+
						" order by lname,fname asc";
			vRetResult = this.executeQuery(strSQLQuery, 6, dbOP, strJumpTo,defSearchSize);

			if (vRetResult != null && vRetResult.size()!= 0)
				return vRetResult;

			strErrMsg = "No records found";
			return null;
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+ strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll", "searchBankAccntSummary(..)");

			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}

	}

	private boolean isIndexValue(String strVal) {
		if(strVal == null || strVal.length() == 0)
			return false;
		for(int i = 0; i < strVal.length(); ++i) {
			char c = strVal.charAt(i);
			if(c < '0' || c > '9')
				return false;
		}
		return true;
	}

	private String toSQLText(String strVal) {
		if(strVal == null)
			return null;
		return strVal.replace("'", "''");
	}

}
