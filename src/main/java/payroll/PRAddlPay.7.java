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

/**
 * Links additional pays as sub pays under a main pay, and computes each listed employee's
 * additional pay.
 */
public class PRAddlPay extends ConstructSearch{
	private String strErrMsg;
	
	public int defSearchSize=20;

	
/**
 * iAction 0 deletes a link, 1 adds one, and 4 lists a main's sub pays as pairs of record index and
 * pay name. Returns null with strErrMsg set on failure. Other actions return an empty vector.
 */
public Vector operateOnSubAddlPay(DBOperation dbOP, HttpServletRequest request, int iAction){
		String strAuthID = (String)request.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		WebInterface WI = new WebInterface(request);
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs = null;
		try{
			String strMainIndex = WI.fillTextValue("pay_index");
			String strInfoIndex = WI.fillTextValue("info_index");
			if(iAction == 0) {//delete
				if(strInfoIndex.length() == 0) {
					strErrMsg = "Reference index missing.";
					return null;
				}
				//only numeric indexes are put into the query.
				if(!strInfoIndex.matches("-?\\d+")) {
					strErrMsg = "Invalid reference index.";
					return null;
				}
				strSQLQuery = "delete from pr_addl_pay_sub where record_index = "+strInfoIndex;
				// A negative count counts as failure and goes to the handler, which rolls back.
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) 
					throw new SQLException();
			}
			
			if(iAction == 4) {//view all.
				if(!strMainIndex.matches("-?\\d+")) {
					strErrMsg = "Invalid additional pay reference.";
					return null;
				}
				strSQLQuery = new StringBuffer().append("select record_index, pay_name from pr_addl_pay_sub ").append(
				" join pr_addl_pay_mgmt on(sub_pay_index = pay_index) ").append(
				" where main_pay_index = ").append(strMainIndex).toString();
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
				}
				rs.close();
				if(vRetResult != null && vRetResult.size() != 0)
					return vRetResult;
				strErrMsg = "No result found";
				return null;
			}
			if(iAction == 1) {//add
				String strSubIndex = WI.fillTextValue("sub_index");	
				if(strSubIndex.length() == 0) {
					strErrMsg = "Please select additional pay summation to subtract";
					return null;
				}	
				if(!strSubIndex.matches("-?\\d+") || !strMainIndex.matches("-?\\d+")) {
					strErrMsg = "Invalid additional pay reference.";
					return null;
				}
				// A pay can be linked only once: it is refused if it is already a sub pay under
				// any main, or if it is itself a main. This keeps each pay in at most one main and
				// the link one level deep.
				strSQLQuery = "select record_index from pr_addl_pay_sub where sub_pay_index = "+strSubIndex+" or main_pay_index = "+strSubIndex;
				strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
				if(strSQLQuery != null) {
					strErrMsg = "Additional pay is either already a main bonus or is already under another main";
					return null;
				}
				strSQLQuery = new StringBuffer().append("insert into pr_addl_pay_sub(main_pay_index, sub_pay_index) values ").append(
				" (").append(strMainIndex).append(", ").append(strSubIndex).append(")").toString();
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) 
					throw new SQLException();
			}
		}catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog
				,"ReportPayroll","searchAddlPay(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			// Rolls back whatever the failed action changed before returning null.
			dbOP.rollbackOP();
			return null;
		}
		// Reached only by delete, add and unknown actions, because view returns earlier.
		dbOP.commitOP();
		return vRetResult;
	}
	
	/**
	 * Returns 11 elements per employee. Element 7 of each group holds the computed amount with 2
	 * decimals. Returns null with strErrMsg set when nothing is found.
	 */
	public Vector generateBonusEmpList(DBOperation dbOP, HttpServletRequest request) {
		String strAuthID = (String)request.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		WebInterface WI = new WebInterface(request);
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		Vector vBonus = null;
		ResultSet rs = null;
		Vector vAddlItems = new Vector();
		
		// A missing or 0 page number means the first page.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		if(strJumpTo.compareTo("0") == 0) 
			strJumpTo = "1";
		
		String strEmpIndex = WI.fillTextValue("emp_id");	
		String strEmpStatus = WI.fillTextValue("pt_ft");
		String strCollege = WI.fillTextValue("c_index");
		String strDepartment = WI.fillTextValue("d_index");
		String strBonusIndex = WI.fillTextValue("pay_index");
		String strProcedure = null;
		String strAmount = null;
		String strMonthFr = null;
		String strMonthTo = null;
		String strOperator1 = null;
		String strVal1 = null;
		String strVal2 = null;
		String strYearOf= WI.fillTextValue("year_of");
		String strIncludeLate = null;
		String strMultiplier = null;
		
		WI.fillTextValue("team_index");
		if(strEmpIndex.length() > 0){
			strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
			if(strEmpIndex == null || strEmpIndex.length() == 0) {
				strErrMsg = "Employee ID not found";
				return null;
			}
			// From here strEmpIndex is a WHERE fragment. It is reassigned below and then holds
			// each employee's index in the loop.
			strEmpIndex = " and user_table.user_index = "+strEmpIndex;
		}
		String strEmpCatg = WI.fillTextValue("employee_category");
		if (strEmpCatg.length()==0)
			strEmpCatg = "";
		else if (strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
		
		//month and year range condition
		String strAddlCon = "";
		 
		if(strBonusIndex.length() == 0) {
			strErrMsg = "Please select additional month pay / bonus";
			return null;
		}
		
		String strCon = null;
		String[] astrFieldName = {"info_faculty_basic.pt_ft","info_faculty_basic.c_index","info_faculty_basic.d_index"};
		String[] astrFieldValue = {strEmpStatus, strCollege, strDepartment};
		//these values are put into the query unquoted, so only numeric values are accepted.
		for(int i = 0; i < astrFieldValue.length; ++i) {
			if(astrFieldValue[i] != null && astrFieldValue[i].length() > 0 && !astrFieldValue[i].matches("-?\\d+")) {
				strErrMsg = "Invalid search condition.";
				return null;
			}
		}
		String[] astrCon = {"=","=","="};
		boolean[] abolIsString = {false, false, false};
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		
		String strSortCon = null;
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"), 
										WI.fillTextValue("sort_by2"), 
										WI.fillTextValue("sort_by3") };
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"), 
								WI.fillTextValue("sort_by2_con"), 
								WI.fillTextValue("sort_by3_con")};
		strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		if(strSortCon.length() == 0)
			strSortCon = " order by lname, fname ";
		// This changes the instance field, so later calls on the same object also list every row.
		if(WI.fillTextValue("print_pg").length() > 0) 
			defSearchSize = 0;
		if(WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;
		
		try{
			//get the employees to list, plus other information.
			strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, c_name, "+
					" d_name, null, null, null, null "+ // placeholder columns, the computed amount is set in the first
					" from user_table "+
					" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
					" left join college on (info_faculty_basic.c_index = college.c_index) "+
					" left join department on (info_faculty_basic.d_index = department.d_index) "+
					" where user_table.is_valid = 1 "+strEmpCatg+strEmpIndex+strCon+strSortCon;
			// The stride of 11 must match the number of selected columns, including the four null
			// placeholders.
			vRetResult = executeQuery(strSQLQuery,11,dbOP,strJumpTo,defSearchSize);
			if(vRetResult == null || vRetResult.size() == 0) {
				strErrMsg = "No result found";
				return null;
			}
		
			//get bonus details.
			vBonus = operateOnAddlMonthPay(dbOP,request,3,strBonusIndex);
			if(vBonus == null || vBonus.size() <= 0) {
				strErrMsg = "Bonus detail not found";
				return null;
			}
			// The bonus setting returned by operateOnAddlMonthPay is read by fixed position. These
			// indexes must follow its layout.
			strBonusIndex = (String)vBonus.elementAt(0);
			strEmpIndex = WI.getStrValue((String)vBonus.elementAt(13),"");
			strEmpCatg = WI.getStrValue((String)vBonus.elementAt(14),"");
			strEmpStatus = WI.getStrValue((String)vBonus.elementAt(15),"");
			strCollege = WI.getStrValue((String)vBonus.elementAt(22),"");
			strDepartment = WI.getStrValue((String)vBonus.elementAt(23),"");
			strProcedure = WI.getStrValue((String)vBonus.elementAt(2),"");
			strMonthFr = WI.getStrValue((String)vBonus.elementAt(3),"");
			strMonthTo = WI.getStrValue((String)vBonus.elementAt(4),"");
			// A missing year becomes 0. Missing months become 0 below.
			strYearOf = WI.getStrValue((String)vBonus.elementAt(5),"0");
			strAmount = WI.getStrValue((String)vBonus.elementAt(9),"");
			strOperator1 = WI.getStrValue((String)vBonus.elementAt(10),"");
			strVal1 = WI.getStrValue((String)vBonus.elementAt(11),"");
			strVal2 = WI.getStrValue((String)vBonus.elementAt(12),"");
			strIncludeLate = WI.getStrValue((String)vBonus.elementAt(24),"0");
			strMultiplier = WI.getStrValue((String)vBonus.elementAt(25),"1");
			
			boolean bolGross = false;
			boolean bolNet = false;
			boolean bolBasic = false;
			
			double dSalary = 0d;
			double dTotalAddlPay = 0d;
			double dOTAmt = 0d;
			double dFacultySal = 0d;
			
			int iMonthFr = Integer.parseInt(WI.getStrValue(strMonthFr,"0"));
			int iMonthTo = Integer.parseInt(WI.getStrValue(strMonthTo,"0"));
			int iYearOf = Integer.parseInt(strYearOf);
			//a range whose start month is after its end month runs into the next year.
			if(iMonthFr > iMonthTo) 
				strAddlCon = new StringBuffer().append(" and ((month_of >= ").append(iMonthFr).append(" and year_of = ").append(strYearOf).append(") ").append(
					"  or (month_of <= ").append(iMonthTo).append(" and year_of = ").append(iYearOf + 1).append("))").toString();
			else 
				strAddlCon = new StringBuffer().append(" and (month_of between ").append(iMonthFr).append(" and ").append(iMonthTo).append(")").append(
					" and year_of = ").append(strYearOf).toString();

			if(strProcedure == null) 
				return null;
			
			//get the components that make up this additional pay.
			strSQLQuery = "select SALARY_TYPE, ITEM, BENEFIT_INDEX from PR_ADD_MONTH_PMT_COMP "+
						  " where is_valid = 1 and is_del = 0 and year = "+strYearOf+
						  " and pay_index = "+strBonusIndex;
				
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vAddlItems.addElement(rs.getString(1));
				vAddlItems.addElement(rs.getString(2));
				vAddlItems.addElement(rs.getString(3));
			}
			rs.close();
			
			// The salary base is read from the component row only when there is exactly one row.
			// Type 1 is gross, 2 is net, anything else is basic. With no rows or several rows,
			// basic is used.
			if(vAddlItems != null && vAddlItems.size() == 3) {
				if(((String)vAddlItems.elementAt(0)).equals("1")) 
					bolGross = true;
				else if(((String)vAddlItems.elementAt(0)).equals("2")) 
					bolNet = true;
				else 
					bolBasic = true;
			}else 
				bolBasic = true;
			
			
			PreparedStatement pstSumAmount = null;
			PreparedStatement pstIncentive = null;
			PreparedStatement pstBenefit = null;
			PreparedStatement pstPrevSal = null;
			PreparedStatement pstCheckPrev = null;
			
			
			// Column order: 1 period rate, 2 gross, 3 net salary, 4 OT, 5 faculty salary, 6 to 9
			// deductions. The month range goes in as text, and the user index is the only
			// parameter.
			strSQLQuery = new StringBuffer().append(
				"select sum(period_rate), sum(gross_salary), sum(salary), sum(ot_amt), ").append(
				" sum(faculty_salary), sum(awol_amt), sum(late_under_amt), sum(faculty_absence), ").append(
				" sum(leave_deduction_amt) from pr_edtr_manual ").append(
				" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) ").append(
				" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) ").append(
				" where pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0  ").append(strAddlCon).append(
				" and pr_edtr_manual.user_index = ? ").toString();
			pstSumAmount = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = "select i_amount from pr_edtr_salary_incentive "+
						  " join pr_edtr_salary on (pr_edtr_salary_incentive.salary_index = pr_edtr_salary.salary_index) "+
						  " where pr_edtr_salary.user_index = ? and benefit_index = ?";
			pstIncentive = dbOP.getPreparedStatement(strSQLQuery);						  
						  
			strSQLQuery = "select ded_amount from pr_edtr_salary "+
						  " join pr_edtr_salary_othcon on (pr_edtr_salary.salary_index = pr_edtr_salary_othcon.salary_index) "+
						  " where pr_edtr_salary.user_index = ? and benefit_index = ? ";
			pstBenefit = dbOP.getPreparedStatement(strSQLQuery);			  
			
			strSQLQuery = new StringBuffer().append(
						"select basic_sal, gross_sal, net_sal from pr_prev_sal_detail ").append(
						" where is_valid = 1 and is_previous = 0 and user_index = ? ").append(
						" and year_of = ").append(strYearOf).toString();
			pstPrevSal = dbOP.getPreparedStatement(strSQLQuery);						
			
			// Sums what each employee was already given under the sub pays linked to this main
			// bonus. The loop subtracts this sum from the computed amount.
			strSQLQuery = new StringBuffer().append(
				" select sum(amount) from pr_add_month_emp_list ").append(
				" join pr_addl_pay_sub on (pay_index = sub_pay_index) ").append(
				" where user_index = ? and main_pay_index = ").append(strBonusIndex).toString();
			pstCheckPrev = dbOP.getPreparedStatement(strSQLQuery);
			
			double dBenefitTotal = 0d;
			double dIncentiveTotal = 0d;
			double dVal1 = 0d;
			double dVal2 = 0d;
			double dPrevTotal = 0d;
			boolean bolHasOT = false;
			String strTemp = null;
			
			// The step of 11 matches the column count passed to executeQuery.
			for(int iMain = 0; iMain < vRetResult.size(); iMain+=11) {
				bolHasOT = false;
				strEmpIndex = (String)vRetResult.elementAt(iMain);
				dPrevTotal = 0d;
				dSalary = 0d;
				dTotalAddlPay = 0d;
				dBenefitTotal = 0d;
				dIncentiveTotal = 0d;
				
			// Procedure 0 is a fixed amount that is the same for everyone. Commas are stripped,
			// and an empty amount counts as 0.
			if(strProcedure.equals("0")) {
					strAmount = ConversionTable.replaceString(strAmount,",","");
					strAmount = WI.getStrValue(strAmount,"0");
					dTotalAddlPay = Double.parseDouble(strAmount);
				}else {
					//get sum of months of each employee. this will be added to bonus and month etc, depending on value.
					pstSumAmount.setString(1, strEmpIndex);
					rs = pstSumAmount.executeQuery();
					if(rs.next()) {
						if(bolGross) 
							dSalary = rs.getDouble(2);
						else if(bolNet) 
							dSalary = rs.getDouble(3);
						else if(bolBasic) {
							dSalary = rs.getDouble(1);			
							// Unless late is included, the basic rate is reduced by AWOL,
							// late/undertime, faculty absence and leave deductions. Example: 10000
							// less (300 + 200 + 0 + 500) gives 9000.
							if(!strIncludeLate.equals("1")) {				
								dSalary -= (rs.getDouble(6) + rs.getDouble(7) + rs.getDouble(8) + rs.getDouble(9));
								
							}
						}
						
						dOTAmt = rs.getDouble(4);
						dFacultySal = rs.getDouble(5);
					}
					rs.close();
					
					//get incentives if any and add to basic.
					if(bolBasic && vAddlItems != null && vAddlItems.size() > 0) {
						for(int i = 0; i < vAddlItems.size(); i+=3) {
							strTemp = WI.getStrValue((String)vAddlItems.elementAt(i+1));
							if(strTemp.equals("1")) {//incentive
								pstIncentive.setString(1, strEmpIndex);
								pstIncentive.setString(2, (String)vAddlItems.elementAt(i+2));
								rs = pstIncentive.executeQuery();
								if(rs.next()) {
									dIncentiveTotal+=rs.getDouble(1);
								}
								rs.close();
							}else if(strTemp.equals("0")){//benefit
								pstBenefit.setString(1, strEmpIndex);
								pstBenefit.setString(2, (String)vAddlItems.elementAt(i+2));
								rs = pstBenefit.executeQuery();
								if(rs.next()) {
									dBenefitTotal+=rs.getDouble(1);
								}
								rs.close();
							}else if(strTemp.equals("2")){//overtime
								bolHasOT = true;
							}
						}
					}
					
					//get previous salary if any.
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
					
					// Overtime counts only when an overtime component is configured.
					if(!bolHasOT) 
						dOTAmt = 0d;
					
					// Example: salary 9000, benefits 500, incentives 300, faculty 0, previous
					// 1000, OT 200 gives a total of 11000.
					dTotalAddlPay = dSalary + dBenefitTotal+dIncentiveTotal + dFacultySal + dPrevTotal + dOTAmt;
			
					strVal1 = ConversionTable.replaceString(strVal1, ",","");
					// val1 must be numeric. An empty or non-numeric value throws
					// NumberFormatException, which the SQLException handler does not catch.
					// Operator 0 divides, and any other value multiplies.
					dVal1 = Double.parseDouble(strVal1);
					
					//divide or multiply the total by the configured value.
					if(strOperator1.equals("0")) 
						dTotalAddlPay/=dVal1;
					else
						dTotalAddlPay*=dVal1;
					
					// The multiplier defaults to 1 when it is not set.
					dTotalAddlPay *= Double.parseDouble(strMultiplier);
					
					// val2 is added after the operator and the multiplier are applied. Example:
					// 120000 / 12 = 10000, times 1, plus 500 gives 10500.
					if(strVal2 != null && strVal2.length() > 0) {
						strVal2 = ConversionTable.replaceString(strVal2, ",","");
						dVal2 = Double.parseDouble(strVal2);
						dTotalAddlPay+=dVal2;
					}
				}
				
				//less the amounts already given under the sub pays of this bonus.
					dPrevTotal = 0d;
				pstCheckPrev.setString(1, strEmpIndex);
				rs = pstCheckPrev.executeQuery();
				if(rs.next())
					dPrevTotal = rs.getDouble(1);
				rs.close();
				
				// The subtraction also applies to fixed-amount bonuses. The result can go below
				// zero. For example, a fixed 5000 less 6000 already given under sub pays leaves
				// -1000.
				dTotalAddlPay -=dPrevTotal;
				
				// The amount goes into the first placeholder column of the employee's group.
				vRetResult.setElementAt(CommonUtil.formatFloat(dTotalAddlPay,2), iMain+7);
			}
		}catch(SQLException sqlE){
			
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog
				,"ReportPayroll","searchAddlPay(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		
			return vRetResult;
	}
	
}
