package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import utility.ConstructSearch;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PRAddlPay extends ConstructSearch{
private String strErrMsg;
public int defSearchSize = 20;

	public Vector getBonusDetails(DBOperation dbOP, HttpServletRequest req){
		String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		WebInterface WI  = new WebInterface(req);
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;
		
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		if(strJumpTo.compareTo("0") == 0) 
			strJumpTo = "1"; 

		String strEmpIndex= WI.fillTextValue("emp_id");
		
		String strEmpStatus = WI.fillTextValue("pt_ft");
		String strCollege   = WI.fillTextValue("c_index");
		String strDepartment= WI.fillTextValue("d_index");
		String strBonusIndex= WI.fillTextValue("pay_index");
		String strYearOf    = WI.fillTextValue("year_of");

		if(strEmpIndex.length() > 0) {
			strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
			if(strEmpIndex == null || strEmpIndex.length() == 0) {
				strErrMsg = "Employee ID not found";
				return null;
			}
			strEmpIndex = " and user_table.user_index = "+strEmpIndex;
		}
		//employee category filter
		String strEmpCatg = WI.fillTextValue("employee_category");
		if(strEmpCatg.length()==0) {
			strEmpCatg ="";
		} else {
			
			if(strEmpCatg.equals("1")) {
				strEmpCatg = " and teaching_staff = 1 ";
			} else {
			
				strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
			}
		
		}
		if(strBonusIndex.length() == 0) {
			strErrMsg = "Please select additional month pay / bonus";
			return null;
		}
		if(!strBonusIndex.matches("-?\\d+")) {
			strErrMsg = "Invalid additional month pay / bonus";
			return null;
		}

		String strCon = null;

		String[] astrFieldName = {"info_faculty_basic.pt_ft", "info_faculty_basic.c_index",
								"info_faculty_basic.d_index"};
		String[] astrFieldValue = {strEmpStatus, strCollege, strDepartment};
		String[] astrCon = {"=","=","="};
		boolean[] abolIsString = {false, false, false};
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

		if(WI.fillTextValue("dept_filter").length() > 0){
			strCon += " and department.d_name like '" + WI.fillTextValue("dept_filter").replace("'", "''") + "%' ";
		}

		boolean bolGroupPerOffice = WI.fillTextValue("show_grouped").equals("1");
		String strSortCon = null;
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"),WI.fillTextValue("sort_by3_con")};
	
		if(bolGroupPerOffice){
			strSortCon = " order by c_name, d_name";
			strSortCon += getSortTerm(WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by1_con"));
			strSortCon += getSortTerm(WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by2_con"));
		}else{
			strSortCon =  super.constructSortByCondition(astrSortByFieldName,astrAscDesc);
			if(strSortCon.length() == 0)
				strSortCon += " order by lname, fname";
		}

		//show all rows when viewing all or printing
		if(WI.fillTextValue("view_all").length() > 0 || WI.fillTextValue("print_pg").length() > 0)
			this.defSearchSize = 0;

	 	int[] aiLongIndex = {1};
		try{
			//get all employees in the selected bonus list
			strSQLQuery = "select pr_add_month_emp_list.user_index, id_number, fname, mname, lname, "+
				" c_name, d_name, amount, date_release, amount_ded, null, null, college.c_index, "+
				" department.d_index, null from pr_add_month_emp_list "+
				" join user_table on (pr_add_month_emp_list.user_index = user_table.user_index) "+
				" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
				" left join college on (info_faculty_basic.c_index = college.c_index) "+
				" left join department on (info_faculty_basic.d_index = department.d_index) "+
				" where pay_index = "+strBonusIndex+" and user_table.is_valid = 1 "+
				" and user_table.is_del = 0 "+strEmpCatg + strEmpIndex+ strCon +
				" and pr_add_month_emp_list.is_valid = 1 ";

			if(WI.fillTextValue("group_index").length() > 0){
				if(!WI.fillTextValue("group_index").matches("-?\\d+")) {
					strErrMsg = "Invalid group";
					return null;
				}
				strSQLQuery += " and exists(select user_index from pr_emp_group "+
								"    where pr_emp_group.user_index = user_table.user_index "+
								"    and group_index = "+WI.fillTextValue("group_index")+" )";
			}
			
			strSQLQuery += strSortCon;
			vRetResult = executeQuery(strSQLQuery,15,dbOP,strJumpTo,defSearchSize,null,aiLongIndex);
			if(vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No result found";
				return null;
			}

			//get all prev. employee salary details.
			if(!strYearOf.matches("-?\\d+")) {
				strErrMsg = "Invalid year";
				return null;
			}
			Vector vPreviousSal = new Vector();
			Vector vPrevEmpsal = null;
			strSQLQuery = "select user_index, basic_sal, gross_sal, net_sal "+
				" from pr_prev_sal_detail where is_valid = 1 "+
				" and is_previous = 0 and year_of = "+strYearOf;

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vPreviousSal.addElement(new Long(rs.getLong(1)));
				vPreviousSal.addElement(rs.getString(2));
				vPreviousSal.addElement(rs.getString(3)); //gross
				vPreviousSal.addElement(rs.getString(4)); //net sal
			}
			rs.close();


			//get auto period from and to.
			String strMonthFr = null;
			String strMonthTo = null;
			Vector vBonus = operateOnAddlMonthPay(dbOP, req, 3, strBonusIndex);
			if(vBonus == null || vBonus.size() <= 0){
				strErrMsg = "Bonus detail not found";
				return null;
			}
			strMonthFr = WI.getStrValue((String)vBonus.elementAt(3),"");
			strMonthTo = WI.getStrValue((String)vBonus.elementAt(4),"");
			strYearOf = WI.getStrValue((String)vBonus.elementAt(5),"0");
			int iMonthFr = Integer.parseInt(WI.getStrValue(strMonthFr, "0"));
			int iMonthTo = Integer.parseInt(WI.getStrValue(strMonthTo, "0"));
			int iYearOf = Integer.parseInt(strYearOf);
			if(strMonthFr == null || strMonthTo == null)
				return null;

			//get all details of salaries.
			int iIndexOf = 0;
			Long lUindex  = null;
			Vector vEmpSalDetails = null;
			Vector vSalDetails = new Vector();
			strSQLQuery = "select pr_edtr_manual.user_index, month_of, sum(period_rate), sum(gross_salary), "+
							" sum(salary), sum(ot_amt), sum(faculty_salary), sum(awol_amt), sum(late_under_amt), "+
							" sum(faculty_absence), sum(leave_deduction_amt) from pr_edtr_manual "+
							" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
							" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
							" where pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0 "+

							"  and exists(select pr_add_month_emp_list.pay_index from pr_add_month_emp_list "+
							"   where pr_add_month_emp_list.is_valid = 1 "+
							"   and pr_add_month_emp_list.pay_index = "+strBonusIndex+
							"   and pr_edtr_manual.user_index = pr_add_month_emp_list.user_index) ";

			//a period that runs past december continues into the next year
			if(iMonthFr > iMonthTo) {
				strSQLQuery += " and ((month_of >= "+iMonthFr+" and year_of = "+strYearOf+") "+
								"  or (month_of <= "+iMonthTo+" and year_of = "+(iYearOf+1)+"))";
			}else {
				strSQLQuery += " and (month_of between " + strMonthFr + " and " + strMonthTo+")"+
				" and year_of = "+strYearOf;				
			}
			strSQLQuery += " group by pr_edtr_manual.user_index, month_of ";

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				lUindex = new Long(rs.getLong(1));
				vSalDetails.addElement(lUindex);
				vSalDetails.addElement(new Integer(rs.getInt(2)));
				vSalDetails.addElement(rs.getString(3));
				vSalDetails.addElement(rs.getString(4));
				vSalDetails.addElement(rs.getString(5));
				vSalDetails.addElement(rs.getString(6));
				vSalDetails.addElement(rs.getString(7));
				vSalDetails.addElement(rs.getString(8));
				vSalDetails.addElement(rs.getString(9));
				vSalDetails.addElement(rs.getString(10));
				vSalDetails.addElement(rs.getString(11));
				//empty slots
				vSalDetails.addElement(null);
				vSalDetails.addElement(null);
				vSalDetails.addElement(null);
			}
			rs.close();
			for(int i = 0; i < vRetResult.size(); i += 15) {
				vEmpSalDetails = new Vector();
				lUindex = (Long)vRetResult.elementAt(i);
				iIndexOf = vSalDetails.indexOf(lUindex);
				while(iIndexOf != -1) {
					vSalDetails.remove(iIndexOf);
					vEmpSalDetails.addElement(vSalDetails.remove(iIndexOf));//month of.
					vEmpSalDetails.addElement(vSalDetails.remove(iIndexOf));//period rate.
					vEmpSalDetails.addElement(vSalDetails.remove(iIndexOf));// gross sal.
					vEmpSalDetails.addElement(vSalDetails.remove(iIndexOf));// basic sal.
					vEmpSalDetails.addElement(vSalDetails.remove(iIndexOf));// ot_amt
					vEmpSalDetails.addElement(vSalDetails.remove(iIndexOf));// faculty_salary
					vEmpSalDetails.addElement(vSalDetails.remove(iIndexOf));// awol
					vEmpSalDetails.addElement(vSalDetails.remove(iIndexOf));// late under
					vEmpSalDetails.addElement(vSalDetails.remove(iIndexOf));// faculty absence
					vEmpSalDetails.addElement(vSalDetails.remove(iIndexOf));// leave deduction
					vEmpSalDetails.addElement(vSalDetails.remove(iIndexOf));
					vEmpSalDetails.addElement(vSalDetails.remove(iIndexOf));
					vEmpSalDetails.addElement(vSalDetails.remove(iIndexOf));
					iIndexOf = vSalDetails.indexOf(lUindex);
				}
				vRetResult.setElementAt(vEmpSalDetails,i+10); //set  details.

				vPrevEmpsal = new Vector();
				iIndexOf = vPreviousSal.indexOf(lUindex);
				if(iIndexOf != -1) {
					vPreviousSal.remove(iIndexOf);//user_index
					vPrevEmpsal.addElement(vPreviousSal.remove(iIndexOf));
					vPrevEmpsal.addElement(vPreviousSal.remove(iIndexOf));
					vPrevEmpsal.addElement(vPreviousSal.remove(iIndexOf));
				}else{
					vPrevEmpsal.addElement(null);
					vPrevEmpsal.addElement(null);
					vPrevEmpsal.addElement(null);
				}

				vRetResult.setElementAt(vPrevEmpsal,i+11); //set Prev. Sal.
			}
			
		}catch(SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,"PRAddlPay", "getBonusDetails(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			dbOP.rollbackOP();
			return null;
		}
		
		return vRetResult;
	}

	private static String getSortTerm(String strField, String strAscDesc) {
		if(strField == null || !strField.matches("[A-Za-z_][A-Za-z0-9_.]*"))
			return "";
		if(strAscDesc == null || !strAscDesc.trim().matches("(?i)asc|desc"))
			strAscDesc = "";
		return ","+strField+" "+strAscDesc.trim();
	}


}
