package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PRAddlPay extends ConstructSearch{

	private String strErrMsg;
	
	public int defSearchSize = 20; 
	
	private Vector vTempData = new Vector();
	
	public Vector operateOnAddlPayEmpList(DBOperation dbOP, HttpServletRequest request, int iAction) {
		String strAuthID = (String)request.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		WebInterface WI = new WebInterface(request);

		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		Vector vBonus = null;
		ResultSet rs = null;
		
		Vector vAddlItems = new Vector();
		
		boolean bolComputeOnly = false;
		if(vTempData.size() > 0 && request.getAttribute("compute_only") != null)
			bolComputeOnly = true;
		
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		if(strJumpTo.compareTo("0") == 0) 
			strJumpTo = "1";
		
		String strEmpIndex  = WI.fillTextValue("emp_id");
		String strEmpStatus = WI.fillTextValue("pt_ft");
		String strCollege   = WI.fillTextValue("c_index");
		String strDepartment= WI.fillTextValue("d_index"); 
		String strBonusIndex = WI.fillTextValue("pay_index");
		
		String strProcedure = null;
		String strAmount     = null;
		String strMonthFr    = null;
		String strMonthTo    = null;
		String strOperator1  = null;
		String strVal1       = null;
		String strVal2       = null;
		String strYearOf     = WI.fillTextValue("year_of");
		String strIncludeLate= null;
		String strMultiplier= null;
		String strEmpCatg = WI.fillTextValue("employee_category");
		if(strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if(strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else	
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		
		if (strBonusIndex.length() == 0) {
			strErrMsg = "Please select additional month pay / bonus";
			return null;
		}
		if (!isNumericIndex(strBonusIndex)) {
			strErrMsg = "Invalid additional month pay / bonus";
			return null;
		}
			
		String strCon = null;	
		String[] astrFieldName = {
									"info_faculty_basic.pt_ft",
                                    "info_faculty_basic.c_index",
                                    "info_faculty_basic.d_index",
                                    "info_faculty_basic.emp_type_index"
								 };
								 
		String[] astrFieldValue = {strEmpStatus,strCollege,strDepartment,WI.fillTextValue("emp_position")}; 
		
		String[] astrCon = {"=","=","=","="};	
		boolean[] abolIsString = {false,false,false,false}; 				 
		strCon = super.constructCondition(astrFieldName,astrFieldValue,astrCon,abolIsString);
		
		
		if(WI.fillTextValue("dept_filter").length() > 0) 
			strCon = strCon + " and department.d_name like '"+
				ConversionTable.replaceString(WI.fillTextValue("dept_filter"), "'", "''")+"%' ";	
	
	

		if(strEmpIndex.length() > 0) {
			strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
			if(strEmpIndex == null || strEmpIndex.length() == 0) {
				strErrMsg = "Employee ID not found";
				return null;
			}
			strEmpIndex = " and user_table.user_index = "+strEmpIndex;
			strEmpCatg = "";	
			strCon = "";
		}
		
		String strSortCon = null;
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"),WI.fillTextValue("sort_by3_con")};
		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		if (strSortCon.length() == 0)
			strSortCon = " order by lname, fname ";

		if (WI.fillTextValue("view_all").length() > 0 || WI.fillTextValue("print_pg").length() > 0) 
			defSearchSize = 0;

		int[] aiLongIndex = { 1 };
		try	{
			if(iAction == 4) {//re-loads the search.
				String strBankIndex = WI.fillTextValue("bank_index");
				if((strBankIndex.length() > 0 && !isNumericIndex(strBankIndex)) ||
					(WI.fillTextValue("group_index").length() > 0 && !isNumericIndex(WI.fillTextValue("group_index"))) ||
					(WI.fillTextValue("team_index").length() > 0 && !isNumericIndex(WI.fillTextValue("team_index"))) ||
					(strYearOf.length() > 0 && !isNumericIndex(strYearOf))) {
					strErrMsg = "Invalid search parameter.";
					return null;
				}
				//get every group procedure index that the login user is registered to.
				String strIndexes = null;
				strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) { 
					if(strIndexes == null)
						strIndexes = rs.getString(1);
					else
						strIndexes += ", "+rs.getString(1);
				}rs.close();
				Vector vAccounts = new Vector();
				
				if(WI.fillTextValue("with_schedule").equals("1")) {
					strSQLQuery = "select pr_add_month_emp_list.user_index, id_number, fname, mname, lname, c_name, "+
						" d_name, amount, date_release, amount_ded, null "+
						" from pr_add_month_emp_list "+
						" join user_table on (pr_add_month_emp_list.user_index = user_table.user_index) "+
						" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
						" left join college on (info_faculty_basic.c_index = college.c_index) "+ 
						" left join department on (info_faculty_basic.d_index = department.d_index) "+
						" where pay_index = "+strBonusIndex+
						" and user_table.is_valid = 1 "+
						" and user_table.is_del = 0 "+strEmpCatg+strEmpIndex+strCon+
						" and pr_add_month_emp_list.is_valid = 1 ";
						
					if(strBankIndex.length() > 0)
						strSQLQuery += " and exists(select * from pr_salary_main where bank_index = "+strBankIndex+
							"     and user_table.user_index = pr_salary_main.user_index and is_del = 0) ";
						
				}
				else {
					strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, c_name, "+
						" d_name, null, null, null, null "+
						" from user_table "+ 
						" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
						" left join college on (info_faculty_basic.c_index = college.c_index) "+ 
						" left join department on (info_faculty_basic.d_index = department.d_index) "+
						" where user_table.is_valid = 1 and user_table.is_del = 0 "+
						" and not exists(select user_index from pr_add_month_emp_list "+
						"   where pay_index = "+strBonusIndex+
						"   and pr_add_month_emp_list.user_index = user_table.user_index "+
						"   and is_valid = 1)"+strEmpCatg+strEmpIndex+strCon;
				}
				
				if(WI.fillTextValue("group_index").length() == 0) {
					strSQLQuery += 
						" and (not exists(select user_index from pr_emp_group "+
						"     where pr_emp_group.user_index = user_table.user_index) ";
						
					if(strIndexes != null) {
						strSQLQuery += " or exists(select user_index from pr_emp_group "+
							"    where pr_emp_group.user_index = user_table.user_index "+
							"    and group_index in ("+strIndexes+"))";
					}
					strSQLQuery += ")";
				}
				else {
					strSQLQuery += " and exists(select user_index from pr_emp_group "+
						"    where pr_emp_group.user_index = user_table.user_index "+
						"    and group_index = "+WI.fillTextValue("group_index")+" )";
				}
				
				if(WI.fillTextValue("team_index").length() > 0) {
					strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
						"    and ac_tun_team_member.member_index = user_table.user_index "+
						"    and team_index = "+WI.fillTextValue("team_index")+" )";
				}
				
				strSQLQuery += strSortCon;
				vRetResult = this.executeQuery(strSQLQuery,11, dbOP, strJumpTo, defSearchSize,null,aiLongIndex);
				
				if(vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No result found";
					return null;
				}
				
				int iIndex = 0;
				long lUserIndex = 0;
				
				strSQLQuery = "select user_index, bank_account from pr_salary_main "+
							" where ((validity_date_fr <='"+strYearOf+"-12-31' and validity_date_to is null) "+
							"  or (validity_date_fr <='"+strYearOf+"-12-1' and '"+strYearOf+"-12-31' <= validity_date_to)) "+
							" and is_del = 0 order by validity_date_fr desc ";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					if(lUserIndex == rs.getLong(1)) 
						continue;
					
					vAccounts.addElement(new Long(rs.getLong(1)));
					vAccounts.addElement(rs.getString(2));
					
					lUserIndex = rs.getLong(1);
				}
				rs.close();
				
				for(int i = 0; i < vRetResult.size(); i += 11){
					iIndex = vAccounts.indexOf((Long)vRetResult.elementAt(i));
					if(iIndex != -1)
						vRetResult.setElementAt(vAccounts.elementAt(iIndex+1),i+10);
				}
				
				return vRetResult;	
			}
			
			if(iAction == 1 || iAction == 0) {
				vBonus = operateOnAddlMonthPay(dbOP, request, 3, strBonusIndex);
				if(vBonus == null || vBonus.size() <= 0){	
					strErrMsg = "Bonus detail not found";
					return null;
				}
				//get the information about the bonus.
				strBonusIndex = (String)vBonus.elementAt(0); 
				strEmpIndex   = WI.getStrValue((String)vBonus.elementAt(13),"");
				strEmpCatg = WI.getStrValue((String)vBonus.elementAt(14), "");
				strEmpStatus  = WI.getStrValue((String)vBonus.elementAt(15),"");
				strCollege    = WI.getStrValue((String)vBonus.elementAt(22),"");
				strDepartment = WI.getStrValue((String)vBonus.elementAt(23),"");
				
				
				strProcedure = WI.getStrValue((String)vBonus.elementAt(2),"");
				strMonthFr   = WI.getStrValue((String)vBonus.elementAt(3),"");
				strMonthTo   = WI.getStrValue((String)vBonus.elementAt(4),"");
				strYearOf    = WI.getStrValue((String)vBonus.elementAt(5),"0");
				strAmount    = WI.getStrValue((String)vBonus.elementAt(9),"");
				strOperator1 = WI.getStrValue((String)vBonus.elementAt(10),"");
				strVal1      = WI.getStrValue((String)vBonus.elementAt(11),"");
				strVal2      = WI.getStrValue((String)vBonus.elementAt(12),"");
				strIncludeLate = WI.getStrValue((String)vBonus.elementAt(24),"0");
				strMultiplier = WI.getStrValue((String)vBonus.elementAt(25),"1");
				
				if(strProcedure == null)
					return null;
				
				boolean bolGross = false;
				boolean bolNet = false;
				boolean bolBasic = false;

				double dSalary = 0d;
				double dTotalAddlPay = 0d;
				double dOTAmt = 0d;
				double dFacultySal = 0d;
				int iCount = 0;
				int iIndexOf = 0;
				boolean bolIsInternal = false;
				
				String strSchCode =(String)request.getSession(false).getAttribute("school_code");
				if(strSchCode == null)
					strSchCode = "";

				Vector vAddlAmtEAC = null;
				Vector vAddl13thMonthProjection = null;
				double dAddlAmtEAC = 0d;
				double dAddlAmtEACProj = 0d;
				int iProjectionMultiplier = 0;
				
				int iMonthFr = Integer.parseInt(WI.getStrValue(strMonthFr, "0"));
				int iMonthTo = Integer.parseInt(WI.getStrValue(strMonthTo, "0"));
				int iYearOf = Integer.parseInt(strYearOf);
				//check what type of salary. 1-gross;2-net;otherwise basic
				strSQLQuery = "select SALARY_TYPE, ITEM, BENEFIT_INDEX from PR_ADD_MONTH_PMT_COMP "+
							" where is_valid = 1 and is_del = 0 and year = "+strYearOf+
							" and pay_index = "+strBonusIndex;
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vAddlItems.addElement(rs.getString(1));
					vAddlItems.addElement(rs.getString(2));
					vAddlItems.addElement(rs.getString(3));
				}rs.close();
				
				if(vAddlItems != null && vAddlItems.size() == 3) {
					if(((String)vAddlItems.elementAt(0)).equals("1")) 
						bolGross = true;
					else if(((String)vAddlItems.elementAt(0)).equals("2"))
						bolNet = true;
					else
						bolBasic = true;
				}
				else 
					bolBasic = true;
				
				//a pay name ending in "_" uses the temporary salary tables.
				if(strSchCode.startsWith("ILIGAN_LANAO")) {
					strSQLQuery = "select pay_name from pr_addl_pay_mgmt where pay_index = "+strBonusIndex;
					strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
					if(strSQLQuery != null && strSQLQuery.endsWith("_"))
						bolIsInternal = true;
				}
				PreparedStatement pstSumAmount = null;
				PreparedStatement pstIncentive = null;
				PreparedStatement pstBenefit = null;
				PreparedStatement pstInsert = null;
				PreparedStatement pstPrevSal = null;
				PreparedStatement pstCheck = null;
				PreparedStatement pstDelete = null;
				PreparedStatement pstCheckPrev = null;
				
				String strSalPeriodCon = null;
				if(iMonthFr > iMonthTo){
					strSalPeriodCon = " and ((month_of >= "+iMonthFr+" and year_of = "+strYearOf+") "+
					"  or (month_of <= "+iMonthTo+" and year_of = "+(iYearOf + 1)+"))";
				}else{
					strSalPeriodCon = " and (month_of between "+iMonthFr+
						" and "+iMonthTo+")"+
						" and year_of = "+strYearOf;
				}
				//get EAC additional payment for the salary period.
				if(strSchCode.startsWith("EAC")) {
					vAddlAmtEAC = addl13thMonthPayEAC(dbOP, strSalPeriodCon);
				}
				
				if(vAddlAmtEAC == null)
					vAddlAmtEAC = new Vector();
				
				if(vAddl13thMonthProjection == null)
					vAddl13thMonthProjection = new Vector();
				
				String strDtrManualTable = "pr_edtr_manual";
				String strSalaryTable = "pr_edtr_salary";
				if(bolIsInternal) {
					strDtrManualTable = "pr_edtr_manual_temp";
					strSalaryTable = "pr_edtr_salary_temp";
				}
				double dProjPeriodRate = 0d;
				double dProjGrossSal = 0d;
				double dProjSalary = 0d;
				double dProjOTAmt = 0d;
				double dProjFacSal = 0d;
				double dProjAwolAmt = 0d;
				double dProjLateUT = 0d;
				double dProjFacAbsence = 0d;
				double dProjLeaveDed = 0d;
				Vector vProjMonthQuery = new Vector();
				Vector vProjMonthMultiply2x = new Vector();
				int iMonthOf = 0;
				
		//projection months		
				strSQLQuery = "select prop_val from read_property_file where prop_name = 'ADDL_MNTH_PROJECTION_MONTH'";
				strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
				if(strSQLQuery != null && !strSQLQuery.equals("-1")) {
					vProjMonthQuery = CommonUtil.convertCSVToVector(strSQLQuery,",",true);
					
					for(int i = 0; i < vProjMonthQuery.size(); i++) {
						iProjectionMultiplier++;
						iMonthOf = Integer.parseInt((String)vProjMonthQuery.elementAt(i)) - 1;
						//employees paid twice in the month.
						if(vProjMonthMultiply2x.size() == 0) {
							strSQLQuery = "select user_index, count(*) from PR_EDTR_SAL_PERIOD "+
								" join PR_EMP_SAL_SCHEDULE on (PR_EMP_SAL_SCHEDULE.period_index = pr_edtr_sal_period.period_index) "+ 
								" where month_of = "+iMonthOf+" and year_of = "+strYearOf+" and is_valid = 1 "+
								" and not exists (select user_index from user_table where expire_date is not null "+
								" and user_index = PR_EMP_SAL_SCHEDULE.user_index) "+
								" group by user_index having count(*) = 2";
								
							rs = dbOP.executeQuery(strSQLQuery);
							while(rs.next())
								vProjMonthMultiply2x.addElement(rs.getString(1));
							rs.close();
						}
						//the user index is appended per employee.
						strSQLQuery = "select sum(period_rate), sum(gross_salary), sum(salary), sum(ot_amt), "+ 
						" sum(faculty_salary), sum(awol_amt), sum(late_under_amt), sum(faculty_absence), "+ 
						" sum(leave_deduction_amt), count(*) from "+strDtrManualTable+" "+
						" join pr_edtr_sal_period on ("+strDtrManualTable+".sal_period_index = pr_edtr_sal_period.sal_period_index) "+
						" join "+strSalaryTable+" on ("+strDtrManualTable+".manual_encoding_index = "+strSalaryTable+".manual_encoding_index) "+
						" where "+strDtrManualTable+".is_valid = 1 and month_of = "+ iMonthOf +" and year_of = "+strYearOf+
						" and "+strDtrManualTable+".user_index = ";
						
						vProjMonthQuery.setElementAt(strSQLQuery, i);
						
						if(strSchCode.startsWith("EAC")) {
							vAddl13thMonthProjection  = addl13thMonthPayEAC(dbOP, 
								"** and month_of = "+iMonthOf+" and year_of = "+strYearOf+" ");
							
							if(vAddl13thMonthProjection != null && vAddl13thMonthProjection.size() > 0) {
								
							}
						}
						
					}
				}
				
			//regular 	
				strSQLQuery = "select sum(period_rate), sum(gross_salary), sum(salary), sum(ot_amt), "+ 
					" sum(faculty_salary), sum(awol_amt), sum(late_under_amt), sum(faculty_absence), "+ 
					" sum(leave_deduction_amt) from "+strDtrManualTable+" "+
					" join pr_edtr_sal_period on ("+strDtrManualTable+".sal_period_index = pr_edtr_sal_period.sal_period_index) "+
					" join "+strSalaryTable+" on ("+strDtrManualTable+".manual_encoding_index = "+strSalaryTable+".manual_encoding_index) "+
					" where "+strDtrManualTable+".is_valid = 1 and "+strDtrManualTable+".is_del = 0  "+strSalPeriodCon+
					" and "+strDtrManualTable+".user_index = ?";
				pstSumAmount = dbOP.getPreparedStatement(strSQLQuery);
								
				//////SQL Statements///////////
				dbOP.forceAutoCommitToFalse();
				strSQLQuery = "insert into pr_add_month_emp_list(user_index, pay_index, amount, amount_ded, "+ 
					" create_date, encoded_by) values (?, "+strBonusIndex+",? , 0, '"+WI.getTodaysDate()+"', "+strAuthID+")";
				pstInsert = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "select i_amount from pr_edtr_salary_incentive "+ 
					" join pr_edtr_salary on (pr_edtr_salary_incentive.salary_index = pr_edtr_salary.salary_index) "+ 
					" where pr_edtr_salary.user_index = ? and benefit_index = ?";
				pstIncentive = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "select ded_amount from pr_edtr_salary "+ 
					" join pr_edtr_salary_othcon on (pr_edtr_salary.salary_index = pr_edtr_salary_othcon.salary_index) "+ 
					" where pr_edtr_salary.user_index = ? and benefit_index = ? ";
				
				pstBenefit = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "select basic_sal, gross_sal, net_sal from pr_prev_sal_detail "+ 
					" where is_valid = 1 and is_previous = 0 and user_index = ? "+
					" and year_of = "+strYearOf;
				pstPrevSal = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "select count(*) from pr_add_month_emp_list where user_index = ? "+ 
						" and pay_index = ? and is_valid = 1";
				pstCheck = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "delete from pr_add_month_emp_list where pay_index = "+strBonusIndex+
						" and date_release is null and user_index = ? "+
						" and (amount_ded = 0 or amount_ded is null)";
				pstDelete = dbOP.getPreparedStatement(strSQLQuery);
				
				//get the previous amounts.
				strSQLQuery = " select sum(amount) from pr_add_month_emp_list "+ 
							" join pr_addl_pay_sub on (pay_index = sub_pay_index) "+ 
							" where user_index = ? and main_pay_index = "+ strBonusIndex;
				pstCheckPrev = dbOP.getPreparedStatement(strSQLQuery);
				
				double dBenefitTotal = 0d;
				double dIncentiveTotal = 0d;
				double dVal1 = 0d;
				double dVal2 = 0d;
				double dPrevTotal = 0d;
				double dTotalGross = 0d;	
				double dTotalProjGross = 0d;
				
				boolean bolHasOT = false;
				//get how many are in the list
				int iMaxItems = Integer.parseInt(WI.getStrValue(WI.fillTextValue("emp_count"), "0"));
				String strEmpID = null;
				if(bolComputeOnly) 
					iMaxItems = (vTempData.size() - 1) / 8; 
				
				if(iMaxItems == 0) {
					strErrMsg = "Employee list is empty.";
					return null;
				}
				
				for(int iMain = 0; iMain < iMaxItems; iMain++) {
					iCount = 0;
					bolHasOT = false;
					
					if(bolComputeOnly || WI.fillTextValue("save_"+iMain).length() != 0) {
						strEmpIndex = WI.fillTextValue("user_"+iMain);
						strEmpID = WI.fillTextValue("id_number_"+iMain);
						
						if(bolComputeOnly){
							strEmpIndex = (String)vTempData.elementAt((iMain *8) + 1);
							strEmpID = (String)vTempData.elementAt((iMain *8) + 1 + 1);
						}
						if(!isNumericIndex(strEmpIndex))
							continue;
						
						if(iAction == 0) {
							pstDelete.setString(1, strEmpIndex);
							pstDelete.executeUpdate();
							continue;
						}
						
						if(!bolComputeOnly) {
							pstCheck.setString(1, strEmpIndex);
							pstCheck.setString(2, strBonusIndex);
							rs = pstCheck.executeQuery();
							if(rs.next()) {
								iCount = rs.getInt(1);
							}rs.close();
							if(iCount > 0) 
								continue;
						}
						
						

	//projection 
	dProjPeriodRate = 0d;
	dProjGrossSal = 0d;
	dProjSalary = 0d;
	dProjOTAmt = 0d;
	dProjFacSal = 0d;
	dProjAwolAmt = 0d;
	dProjLateUT = 0d;
	dProjFacAbsence = 0d;
	dProjLeaveDed = 0d;
	int iproj = 0;
			int iMul = 1;	
			
			while(iproj < vProjMonthQuery.size()) {
				if(dbOP.getResultOfAQuery("select user_index from user_table where expire_date is null and user_index =" + strEmpIndex, 0) == null) {
					//expired employee: drop the projected EAC amounts.
					if(vAddl13thMonthProjection != null && vAddl13thMonthProjection.size() > 0) {
						for(;vAddl13thMonthProjection.size() > 0;) {
							iIndexOf = vAddl13thMonthProjection.indexOf(strEmpIndex);
							if(iIndexOf == -1)
								break;
							vAddl13thMonthProjection.remove(iIndexOf);
							vAddl13thMonthProjection.remove(iIndexOf);	
						}
					}
					break;
				}
				
				strSQLQuery = (String)vProjMonthQuery.elementAt(iproj)+strEmpIndex;
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()) {
					if(rs.getInt(10) == 1) {
						if(vProjMonthMultiply2x.indexOf(strEmpIndex) > -1)
							iMul = 2;
						else	
							iMul = 1;
					}
					dProjPeriodRate += (rs.getDouble(1) * iMul);
					dProjGrossSal += (rs.getDouble(2) * iMul);
					dProjSalary += (rs.getDouble(3) * iMul);
					dProjOTAmt += (rs.getDouble(4) * iMul);
					dProjFacSal += (rs.getDouble(5) * iMul);
					dProjAwolAmt += (rs.getDouble(6) * iMul);
					dProjLateUT += (rs.getDouble(7) * iMul);
					dProjFacAbsence += (rs.getDouble(8) * iMul);
					dProjLeaveDed += (rs.getDouble(9) * iMul);
					
					if(strSchCode.startsWith("EAC")) {
						dProjOTAmt = 0d;
						dProjFacSal = 0d;
						dProjAwolAmt= 0d;
						dProjLateUT = 0d;
						dProjFacAbsence = 0d;
						dProjLeaveDed = 0d;
					}
					
				}rs.close();
				++iproj;
			}
						
	// End of projection			
						
						dPrevTotal = 0d;
						
						dSalary = 0d;
						dTotalAddlPay = 0d;
						dBenefitTotal = 0d;
						dIncentiveTotal = 0d;
						if(strProcedure.equals("0")) {
							strAmount = ConversionTable.replaceString(strAmount, ",", "");
							strAmount = WI.getStrValue(strAmount, "0");
							dTotalAddlPay = Double.parseDouble(strAmount);
						}
						else {
							pstSumAmount.setString(1, strEmpIndex);
							rs = pstSumAmount.executeQuery();
							if(rs.next()) {
								if(bolGross)
									dSalary = rs.getDouble(2)+dProjGrossSal;
								else if(bolNet)
									dSalary = rs.getDouble(3)+dProjSalary;
								else if(bolBasic) {
									dSalary = rs.getDouble(1)+dProjPeriodRate;
									//subtract absences and other deductions.
									if(!strIncludeLate.equals("1")){
										if(strSchCode.startsWith("VMUF"))
											dSalary -=  rs.getDouble(6)+rs.getDouble(8)+
														rs.getDouble(9) + dProjAwolAmt+dProjFacAbsence+dProjLeaveDed;							
										else if(strSchCode.startsWith("FATIMA"))
											dSalary -=  rs.getDouble(6)+rs.getDouble(8) + dProjAwolAmt+dProjFacAbsence;
										else	
											dSalary -=  rs.getDouble(6)+rs.getDouble(7)+
											rs.getDouble(8)+rs.getDouble(9) + dProjAwolAmt + dProjLateUT + dProjFacAbsence + dProjLeaveDed;										
									}
								}
								dOTAmt = rs.getDouble(4) + dProjOTAmt;
								dFacultySal = rs.getDouble(5) + dProjFacSal;
							}
							rs.close();
							
							//get the incentive amount.
							if(bolBasic && vAddlItems != null && vAddlItems.size() > 0) {
								for(int i = 0; i< vAddlItems.size(); i += 3) {
									
									if(vAddlItems.elementAt(i+1)== null)
										continue;
									if(((String)vAddlItems.elementAt(i+1)).equals("1")) {
										pstIncentive.setString(1, strEmpIndex);
										pstIncentive.setString(2, (String)vAddlItems.elementAt(i+2));
										rs = pstIncentive.executeQuery();
										if(rs.next())
											dIncentiveTotal += rs.getDouble(1);
										rs.close();
									}
									else if(((String)vAddlItems.elementAt(i+1)).equals("0")) {
										pstBenefit.setString(1, strEmpIndex);
										pstBenefit.setString(2, (String)vAddlItems.elementAt(i+2));
										rs = pstBenefit.executeQuery();
										if(rs.next()) 
											dBenefitTotal += rs.getDouble(1);
										rs.close();
									}
									else if(((String)vAddlItems.elementAt(i+1)).equals("2")) {
										bolHasOT = true;
									}
								}
	
							}
							
							pstPrevSal.setString(1, strEmpIndex);
							rs = pstPrevSal.executeQuery();
							if(rs.next()) {
								if(bolGross)
									dPrevTotal = rs.getDouble(2);
								else if(bolNet)
									dPrevTotal = rs.getDouble(3);
								else if(bolBasic) 
									dPrevTotal = rs.getDouble(1);
								
							}
							if(!bolHasOT)
								dOTAmt = 0;
							
							//add additional 13th month amount for EAC
							dAddlAmtEAC = 0d;
							iIndexOf = vAddlAmtEAC.indexOf(strEmpIndex);
							if(iIndexOf > -1) {
								dAddlAmtEAC = Double.parseDouble((String)vAddlAmtEAC.elementAt(iIndexOf+1));
								vAddlAmtEAC.remove(iIndexOf);
								vAddlAmtEAC.remove(iIndexOf);
							}
							//projected EAC amount
							dAddlAmtEACProj = 0d;
							iIndexOf = -1;
							if(vAddl13thMonthProjection != null && vAddl13thMonthProjection.size() > 0) {
								iIndexOf = vAddl13thMonthProjection.indexOf(strEmpIndex);
							}
							
							if(iIndexOf > -1) {
								dAddlAmtEACProj = Double.parseDouble((String)vAddl13thMonthProjection.elementAt(iIndexOf+1)) * iProjectionMultiplier *iMul;
								
								vAddl13thMonthProjection.remove(iIndexOf);
								vAddl13thMonthProjection.remove(iIndexOf);	
							}
								
							if(!bolComputeOnly)
								dAddlAmtEAC += dAddlAmtEACProj;
								
							dTotalAddlPay = dSalary+dBenefitTotal+dIncentiveTotal+dFacultySal+dPrevTotal+dOTAmt + dAddlAmtEAC;							
							
							if(bolComputeOnly) {
								
								dTotalAddlPay = dSalary+dBenefitTotal+dIncentiveTotal+dFacultySal+dPrevTotal+dOTAmt + dAddlAmtEAC;							
							
								vTempData.setElementAt(CommonUtil.formatFloat(dTotalAddlPay - dProjPeriodRate, true), 
													(iMain*8) + 1 + 3);
								
								if(dProjPeriodRate > 0d)
									vTempData.setElementAt(CommonUtil.formatFloat(dProjPeriodRate+dAddlAmtEACProj, true), 
														(iMain*8) + 1 + 4);

								dTotalGross += (dTotalAddlPay - dProjPeriodRate);	
								dTotalProjGross += (dProjPeriodRate+dAddlAmtEACProj);	
								
								((Vector)vTempData.elementAt(0)).setElementAt(CommonUtil.formatFloat(dTotalGross, true),0);
								((Vector)vTempData.elementAt(0)).setElementAt(CommonUtil.formatFloat(dTotalProjGross, true),1);
								
								continue;
							}
							
							
							strVal1 = ConversionTable.replaceString(strVal1, ",", "");
							dVal1   = Double.parseDouble(strVal1);
							//do operation 1
							if(strOperator1.equals("0")) 
								dTotalAddlPay = dTotalAddlPay / dVal1;							
							else   	
								dTotalAddlPay = (dTotalAddlPay * dVal1);
							
							dTotalAddlPay = dTotalAddlPay * Double.parseDouble(strMultiplier);							
							//do operation 2
							if(strVal2 != null && strVal2.length() > 0) {
								strVal2 = ConversionTable.replaceString(strVal2, ",", "");
								dVal2   = Double.parseDouble(strVal2);
								
								dTotalAddlPay = dTotalAddlPay + dVal2;
							}								
						}// end else strProcedure 
						//get the previous amounts paid under the sub pays.
						dPrevTotal = 0d;
						pstCheckPrev.setString(1, strEmpIndex);
						rs = pstCheckPrev.executeQuery();
						if(rs.next()) 
							dPrevTotal = rs.getDouble(1);
						rs.close();
						
						dTotalAddlPay = dTotalAddlPay - dPrevTotal;
						if(dTotalAddlPay > 0) {	
							pstInsert.setString(1, strEmpIndex);
							pstInsert.setString(2, CommonUtil.formatFloat(dTotalAddlPay,2));
							pstInsert.executeUpdate();
						}
						if(dTotalAddlPay == 0d) {
							if(strErrMsg == null)
								strErrMsg = "Not Saved :"+strEmpID + ". Computed bonus is zero";
							else
								strErrMsg += "<br>Not Saved :"+strEmpID + ". Computed bonus is zero";
						}
					
					}//end on check	
				}//end of for loop
				dbOP.commitOP();
				
				if(strErrMsg != null)
					return null;
				else
					return new Vector();
			}
		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
			strErrorToLog,"ReportPayroll","searchAddlPay(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			dbOP.rollbackOP();
			return null;
		}

		dbOP.commitOP();
		return vRetResult;
	}
	
	private boolean isNumericIndex(String strValue) {
		if(strValue == null || strValue.length() == 0)
			return false;
		for(int i = 0; i < strValue.length(); i++) {
			char c = strValue.charAt(i);
			if(c < '0' || c > '9')
				return false;
		}
		return true;
	}
	

}
