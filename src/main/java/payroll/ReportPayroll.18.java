package payroll;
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

	public int defSearchSize = 15;	

    public Vector searchAddlPay(DBOperation dbOP)
	{
		Vector vRetResult = new Vector();
		ResultSet rs    = null;
		WebInterface WI = new WebInterface(super.req);
		String strSQLQuery      = null;
		String strCon = null;
		
		String strSortCon = null;
		
		
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		// The period index is put into the SQL unquoted, so only digit strings are accepted.
		if (strSalPeriodIndex.length() == 0 || !strSalPeriodIndex.matches("\\d+"))
			return null;
			
		// A print request passes 0 as the page size. This sets the field, so later calls on this
		// same object keep the 0.
		if(req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") ==0)
			defSearchSize = 0;
		
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		// A missing jumpto or a jumpto of 0 both mean page 1.
		if(strJumpTo.compareTo("0") ==0)
			strJumpTo = "1";
		
		//check employee category.. 
		String strEmpCatg = WI.fillTextValue("employee_category");
		// An empty category adds no filter. "0" matches teaching_staff 0 or 2, and "1" matches
		// only 1.
		if(strEmpCatg.length() ==0)
			strEmpCatg = "";
		else if(strEmpCatg.equals("0"))
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		else if(strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
 

	    String [] astrFieldName = {"info_faculty_basic.pt_ft", "info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX"};
		String [] astrFieldValue = {WI.fillTextValue("pt_ft"),WI.fillTextValue("c_index"),WI.fillTextValue("d_index")};
		String [] astrCon = {"=","=","="};
		boolean[] abolIsString = {false,false,false};
		for(int i = 0; i < astrFieldValue.length; ++i) {
			// These filters are passed as non-string values and end up unquoted in the SQL, so any
			// non-digit value rejects the whole search.
			if(astrFieldValue[i].length() > 0 && !astrFieldValue[i].matches("\\d+"))
				return null;
		}

		
		strCon = super.constructCondition(astrFieldName,astrFieldValue,astrCon,abolIsString);
		if(WI.fillTextValue("emp_id").length() > 0) 
			strCon = " and id_number = '"+WI.fillTextValue("emp_id").replace("'", "''")+"'";
		
		
		String [] astrSortByFieldName = {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"),
				WI.fillTextValue("sort_by3")};
		String [] astrAscDesc = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"),
				WI.fillTextValue("sort_by3_con")};
		for(int i = 0; i < astrSortByFieldName.length; ++i) {
			// Sort names and directions are put straight into the ORDER BY, so they may only hold
			// identifier characters and letters.
			if(!astrSortByFieldName[i].matches("[A-Za-z0-9_.]*") || !astrAscDesc[i].matches("[A-Za-z]*"))
				return null;
		}

		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		// Without sort fields the rows are ordered by last name, then first name.
		if (strSortCon.length() == 0)
			strSortCon = " order by lname, fname ";
	
strSQLQuery = "select fname, mname, lname, ot_amt, adhoc_bonus, night_diff_amt, "+
        " holiday_pay_amt, addl_resp_amt, addl_payment_amt, total_incentive_amt "+
        " from user_table "+
        " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
        " join pr_edtr_manual on (user_table.user_index = pr_edtr_manual.user_index) "+
        " join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
        " left join college on (info_faculty_basic.c_index = college.c_index)"+
        " left join department on (info_faculty_basic.d_index = department.d_index)"+
        " where (user_table.auth_type_index <> 6 and user_table.auth_type_index <> 4  "+
        " or user_table.auth_type_index is null) "+
        " and pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0 "+
        " and (ot_amt > 0 or adhoc_bonus > 0 or night_diff_amt > 0 or "+
        " holiday_pay_amt > 0 or addl_resp_amt > 0) "+
        " and user_table.is_valid = 1 and user_table.is_del = 0 "+strCon+strEmpCatg+" and SAL_PERIOD_INDEX =  "+strSalPeriodIndex+
        strSortCon;

		try
		{
			vRetResult = 
				executeQuery(strSQLQuery, 1 + 9, dbOP, strJumpTo, defSearchSize);
			
			// An empty result gives null with strErrMsg set, not an empty Vector.
			if (vRetResult == null || vRetResult.size() == 0)
			{
				strErrMsg = "No records found";
				return null;
			}

		}
		catch (SQLException sqlE)
		{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", 
				strErrorToLog, "ReportPayroll", "searchAddlPay(..)");
				
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
	}
		return vRetResult;
	}


	public Vector operateDeptSummary(DBOperation dbOP)
	{
		Vector vRetResult = new Vector();
		ResultSet rs    = null;
		WebInterface WI = new WebInterface(super.req);
		String strSQLQuery      = null;
		Vector vOtherSummary = new Vector();
	  
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if(strSalPeriodIndex.length() == 0 || !strSalPeriodIndex.matches("\\d+")) 
			return null;
					  
		String strBankIndex = WI.getStrValue(WI.fillTextValue("bank_index"),"0");	  
		// A missing bank_index defaults to "0", which counts as no bank selected.
		if(strBankIndex.equals("0") || !strBankIndex.matches("\\d+")) {
			strErrMsg = "Please select Bank";
			return null;
		}
	  
// The first element is the bank label, built as "name :: branch" from a valid bank row.
strSQLQuery = dbOP.mapOneToOther("FA_BANK_LIST","BANK_INDEX",strBankIndex,"BANK_NAME + ' :: ' + BRANCH"
                                  ," and IS_VALID = 1");
vRetResult.addElement(strSQLQuery);	  

	strSQLQuery = 
  "select sum(period_rate), sum(awol_amt), "+
  " info_faculty_basic.c_index, college.c_code, sum(honorarium) from info_faculty_basic "+
  " join user_table on (info_faculty_basic.user_index = user_table.user_index) "+
  " join pr_edtr_manual on (user_table.user_index = pr_edtr_manual.user_index) "+
  " join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
  " join pr_salary_main on (user_table.user_index = pr_salary_main.user_index) "+
  " join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
  " left join college on (info_faculty_basic.c_index = college.c_index) "+
  " where (user_table.auth_type_index <> 6 and user_table.auth_type_index <> 4  "+
  " or user_table.auth_type_index is null) and pr_edtr_salary.salary is not null"+
  " and pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0 "+
  " and pr_salary_main.is_del = 0 and pr_salary_main.bank_index = "+strBankIndex+
  " and pr_edtr_sal_period.sal_period_index = "+strSalPeriodIndex+
  " and sal_paid_index is null "+
  " group by info_faculty_basic.c_index, college.c_code ";	
	
		try
		{
		
			rs = dbOP.executeQuery(strSQLQuery);
		
			// Each college group adds 5 values: period rate and AWOL sums (2 decimals), c_index,
			// c_code and the honorarium sum.
			while(rs.next())
			{
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(1), 2));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(2), 2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));//c_code
			
				vRetResult.addElement(rs.getString(5));//honorarium.	
			}
			rs.close();
			
			// Index 0 already holds the bank name, so a size of 1 means the summary query returned
			// no groups.
			if(vRetResult.size() == 1) {
				strErrMsg = "No Records found";
				return null;
			}
		
			vOtherSummary = getOtherSummary(dbOP, strBankIndex, strSalPeriodIndex);
			//I have to append vOtherSummary to first record
			vRetResult.insertElementAt(vOtherSummary, 0);
	
		}
		catch(SQLException sqlE)
		{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in Query", 
				strErrorToLog, "ReportPayroll", "operateDeptSummary(..)");
				
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}	
		
		return vRetResult;
	}
	
	public Vector getFacultyPaySummary(DBOperation dbOP) {	

		Vector vRetResult = new Vector();
		ResultSet rs    = null;
		WebInterface WI = new WebInterface(super.req);
		String strSQLQuery      = null;

		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if(strSalPeriodIndex.length() == 0 || !strSalPeriodIndex.matches("\\d+"))
			return null;
 		
		
		String strBank = WI.fillTextValue("bank_index");
		if(strBank.length() > 0 && !strBank.matches("\\d+"))
			return null;
		// The bank is optional here. When given, only salaries of employees with an undeleted
		// salary record at that bank are counted.
		if(strBank.length() > 0) {
			strBank = " and exists(select * from pr_salary_main where bank_index = "+strBank+
			"   and pr_salary_main.user_index = pr_edtr_salary.user_index "+
			"   and pr_salary_main.is_del = 0)";
		}


	strSQLQuery = "select sum(pr_faculty_salary.amount),c_index "+
				  " from pr_faculty_salary "+
				  " join pr_edtr_salary on (pr_faculty_salary.salary_index = pr_edtr_salary.salary_index) "+
				  " join pr_edtr_manual on  (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
				  " where sal_period_index = "+strSalPeriodIndex+strBank+
				  " group by c_index ";
		try
		{		
			rs = dbOP.executeQuery(strSQLQuery);
		
			// Each row adds 2 values: the summed amount, then c_index.
			while(rs.next())
			{
				vRetResult.addElement(CommonUtil.formatFloat(rs.getString(1), true));	
				vRetResult.addElement(rs.getString(2));
			}
			rs.close();
		
		
		}
		catch(SQLException sqlE)
		{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in Query", 
				strErrorToLog, "ReportPayroll", "getFacultyPaySummary(..)");
				
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		
		return vRetResult;
	
	}
	
	public Vector getFacultyAbsentSummary(DBOperation dbOP) {	
		Vector vRetResult = new Vector();
		ResultSet rs    = null;
		WebInterface WI = new WebInterface(super.req);
		String strSQLQuery      = null;
		String strSalDateFr = null;
		String strSalDateTo = null;


		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		if(strSalPeriodIndex.length() == 0 || !strSalPeriodIndex.matches("\\d+"))
			return null;
 		
strSQLQuery = "select SAL_PERIOD_FR, SAL_PERIOD_TO from PR_EDTR_SAL_PERIOD "+
			  " where SAL_PERIOD_INDEX= "+strSalPeriodIndex;
		
		try
		{		
			rs = dbOP.executeQuery(strSQLQuery);
			// The period start and end dates are turned into MM/DD/YYYY text so they can be quoted
			// into the absence query below.
			if(rs.next()) {
				strSalDateFr = ConversionTable.convertMMDDYYYY(rs.getDate(1));
				strSalDateTo = ConversionTable.convertMMDDYYYY(rs.getDate(2));
			}
			rs.close();
		

			// BETWEEN includes both end dates of the period.
			strSQLQuery = "select c_index, sum(amount), sum(hour_absent) from pr_faculty_absence "+
						  " where is_valid = 1"+
						  " and (date_absent between '"+strSalDateFr+"' and '"+strSalDateTo+"')"+
						  " group by c_index";		 
			rs = dbOP.executeQuery(strSQLQuery);
			// Each college adds 3 values: c_index, summed amount and summed absent hours.
			while(rs.next()) {
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getString(2), true));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getString(3), true)); 
			}				
			rs.close();		
		
		}
		catch(SQLException sqlE)
		{
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in Query", 
				strErrorToLog, "ReportPayroll", "getFacultyAbsentSummary(..)");
				
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		
		return vRetResult;

	}

}
