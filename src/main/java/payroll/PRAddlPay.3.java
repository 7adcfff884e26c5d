package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PRAddlPay extends ConstructSearch {

	private String strErrMsg;
	
////////////////////////////// FOR Bonus & Addl Pay //////////////////////////////////////////
	public boolean verifyBonus(DBOperation dbOP, HttpServletRequest req) {
		// Marks one additional-pay record as verified, identified by the info_index request field.
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		String strInfoIndex = WI.fillTextValue("info_index");
		// The index is concatenated into the update unquoted, so only an optional minus followed
		// by digits is accepted.
		if(strInfoIndex.length() == 0 || !strInfoIndex.matches("-?\\d+"))
		{
			strErrMsg = "Reference index not found";
			return false;
		}

		try{				
			strSQLQuery = "update pr_addl_pay_mgmt set is_verified = 1 "+
						" where pay_index = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			
				return true;
		}catch(SQLException sqlE){			
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,
			"ReportPayroll", "searchAddlPay(..)");			
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
		}

		return false;
	}
	
	/**
	 * Action 1 rebuilds the employee list and amounts for one bonus; any other action returns one
	 * page of matching employees.
	 */
	public Vector OperateOnBonusEmpList(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strAuthID = null;
		strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}

		WebInterface WI = new WebInterface(req);
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		Vector vBonus = null;
		ResultSet rs = null;
		Vector vEmpList = new Vector();
		Vector vAddlItems = new Vector();
		
		String strInfoIndex = WI.fillTextValue("info_index");
		if(iAction == 1 && strInfoIndex.length() == 0)
		{
			strErrMsg = "Reference index not found";
			return null;
		}	
		
		// A missing or "0" jumpto is treated as page 1.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		String strEmpCatg = WI.fillTextValue("employee_category");
		String strEmpIndex = WI.fillTextValue("emp_id");
		String strEmpStatus = WI.fillTextValue("pt_ft");
		String strCollege = WI.fillTextValue("c_index");
		String strDepartment = WI.fillTextValue("d_index");
		String strBonusIndex = null;
		
		if(strEmpIndex.length() > 0) {
			strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
			if(strEmpIndex == null || strEmpIndex.length() == 0) {
				strErrMsg = "Employee ID not found";
				return null;
			}
		}
		
		String strProcedure = null;
		String strAmount = null;
		String strMonthFr = null;
		String strMonthTo = null;
		String strOperator1 = null;
		String strVal1 = null;
		String strVal2 = null;
		String strYearOf = null;
		if(iAction == 1){
			// Action 3 reads the bonus record, and the element positions read below must match
			// that vector's layout.
			vBonus = operateOnAddlMonthPay(dbOP, req, 3);
			if(vBonus == null || vBonus.size() <= 0){
				strErrMsg = "Bonus detail not found";
				return null;
			}
			strBonusIndex = (String)vBonus.elementAt(0);
			// In action 1 the filters come from the bonus record and replace the ones taken from
			// the request, including any mapped emp_id.
			strEmpIndex = WI.getStrValue((String)vBonus.elementAt(13), "");
			strEmpCatg = WI.getStrValue((String)vBonus.elementAt(14),"");
			strEmpStatus = WI.getStrValue((String)vBonus.elementAt(15),"");
			strCollege = WI.getStrValue((String)vBonus.elementAt(22),"");
			strDepartment = WI.getStrValue((String)vBonus.elementAt(23),"");

			strProcedure = WI.getStrValue((String)vBonus.elementAt(2),"");
			strMonthFr = WI.getStrValue((String)vBonus.elementAt(3),"");
			strMonthTo = WI.getStrValue((String)vBonus.elementAt(4),"");
			strYearOf = WI.getStrValue((String)vBonus.elementAt(5),"0");
			strAmount = WI.getStrValue((String)vBonus.elementAt(9),"");
			strOperator1 = WI.getStrValue((String)vBonus.elementAt(10),"");
			strVal1 = WI.getStrValue((String)vBonus.elementAt(11),"");
			strVal2 = WI.getStrValue((String)vBonus.elementAt(12),"");
		}

		String strCon = null;
		String[] astrFieldName = {"user_table.user_index","info_faculty_basic.pt_ft", "info_faculty_basic.c_index",
								"info_faculty_basic.d_index","teaching_staff"};
		String[] astrFieldValue = {strEmpIndex, strEmpStatus,strCollege,strDepartment,strEmpCatg};
		String[] astrCon ={"=","=","=","=","="};
		boolean[] abolIsString = {false, false,false,false,false};	
		// Filter values go into the condition unquoted because every abolIsString flag is false,
		// so anything other than an optional minus and digits is rejected; empty values pass and
		// add no filter.
		for(int i = 0; i < astrFieldValue.length; ++i) {
			if(astrFieldValue[i] != null && astrFieldValue[i].length() > 0 &&
					!astrFieldValue[i].matches("-?\\d+")) {
				strErrMsg = "Invalid search condition";
				return null;
			}
		}
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		
		try{
			///operate to save to DB or delete if any///
			if(iAction == 1) {
				boolean bolGross = false; boolean bolNet = false; boolean bolBasic = false;
				double dSalary = 0d; double dTotalAddlPay = 0d; double dOTAmt = 0d; double dFacultySal = 0d;
				int iRowUpdated = 0;
				// Auto-commit is off so the delete and every insert below commit together at the
				// end, or are all rolled back in the catch block if any statement fails.
				dbOP.forceAutoCommitToFalse();
				// Only rows not yet released and never modified are cleared; kept rows make their
				// employees fail the not-exists test below, so those employees are skipped rather
				// than recalculated.
				strSQLQuery = "delete from pr_add_month_emp_list where pay_index = "+strBonusIndex +
							" and date_release is null and last_mod_date is null";
				iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
				if(iRowUpdated < 0)
					throw new SQLException();

				strSQLQuery = "select distinct user_table.user_index from user_table "+
							" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
							" where info_faculty_basic.is_del = 0 and user_table.is_valid = 1 "+
							" and user_table.is_del = 0 " + strCon +
							" and not exists(select user_index from pr_add_month_emp_list "+
							"	where pay_index = "+strBonusIndex+")";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next())
					vEmpList.addElement(rs.getString(1));
				rs.close();
				
				if(strProcedure == null)
					return null;
	
				strSQLQuery = "select SALARY_TYPE, ITEM, BENEFIT_INDEX from PR_ADD_MONTH_PMT_COMP "+
								" where is_valid = 1 and is_del = 0 and year = "+strYearOf +
								" and pay_index = "+strBonusIndex;
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					vAddlItems.addElement(rs.getString(1));
					vAddlItems.addElement(rs.getString(2));
					vAddlItems.addElement(rs.getString(3));
				}
				rs.close();
				// Exactly one component row (three elements) picks the salary column from its
				// type: "1" is gross, "2" is net, anything else is basic. With zero or several
				// rows basic is used, and the items are added on top.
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

				PreparedStatement pstSumAmount = null;
				PreparedStatement pstIncentive = null;
				PreparedStatement pstBenefit = null;
				PreparedStatement pstInsert = null;
			
				strSQLQuery = "select sum(period_rate), sum(gross_salary), sum(salary), sum(ot_amt), " +
							" sum(faculty_salary) "+
							" from pr_edtr_manual " +
							" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
							" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
							" where pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0 "+
							"  and (month_of between "+strMonthFr+" and "+strMonthTo+")"+
							" and year_of = "+strYearOf+
							" and pr_edtr_manual.user_index = ?";
				pstSumAmount = dbOP.getPreparedStatement(strSQLQuery);

				strSQLQuery = "insert into pr_add_month_emp_list(user_index, pay_index, amount, amount_ded, "+
								" create_date, encoded_by) values (?, "+strBonusIndex +
								",? , 0, '"+WI.getTodaysDate()+"', "+strAuthID+")";
				pstInsert = dbOP.getPreparedStatement(strSQLQuery);

				//sum of incentives
				strSQLQuery = "select i_amount from pr_edtr_salary_incentive "+
								" join pr_edtr_salary on (pr_edtr_salary_incentive.salary_index = pr_edtr_salary.salary_index) "+
								" where pr_edtr_salary.user_index = ? and benefit_index = ?";
				pstIncentive = dbOP.getPreparedStatement(strSQLQuery);
				
				//sum of benefits
				strSQLQuery = "select ded_amount from pr_edtr_salary "+
								" join pr_edtr_salary_othcon on (pr_edtr_salary.salary_index = pr_edtr_salary_othcon.salary_index) "+
								" where pr_edtr_salary.user_index = ? and benefit_index = ? ";
				pstBenefit = dbOP.getPreparedStatement(strSQLQuery);
				
				double dBenefitTotal = 0d;
				double dIncentiveTotal = 0d;
				double dVal1 = 0d;
				double dVal2 = 0d;

				for(int iMain = 0; iMain < vEmpList.size(); iMain++) {
					strEmpIndex = (String)vEmpList.elementAt(iMain);

					// Procedure "0" is a fixed amount, the same for every employee. Commas are
					// stripped, and an empty amount becomes 0.
					if(strProcedure.equals("0")){
						strAmount = ConversionTable.replaceString(strAmount, ",","");
						strAmount = WI.getStrValue(strAmount, "0");
						dTotalAddlPay = Double.parseDouble(strAmount);
					}
					else{//get total of source of income for the covered months
						dBenefitTotal = 0d;
						dIncentiveTotal = 0d;
						pstSumAmount.setString(1, strEmpIndex);
						rs = pstSumAmount.executeQuery();
						if(rs.next()) {
							if(bolGross)
								dSalary = rs.getDouble(2);
							else if(bolNet)
								dSalary = rs.getDouble(3);
							else if(bolBasic)
								dSalary = rs.getDouble(1);

							dOTAmt = rs.getDouble(4);
							dFacultySal = rs.getDouble(5);
						}
						rs.close();

						if(bolBasic && vAddlItems != null && vAddlItems.size() > 0) {
							//get total of benefits in addition to basic if there's any
							for(int i = 0; i < vAddlItems.size(); i = i + 3){								
								if(vAddlItems.elementAt(i + 1) != null) {
									if(((String)vAddlItems.elementAt(i + 1)).equals("1")) {//incentive
										pstIncentive.setString(1, strEmpIndex);
										pstIncentive.setString(2, (String)vAddlItems.elementAt(i+2));
										rs = pstIncentive.executeQuery();
										if(rs.next())
											dIncentiveTotal = dIncentiveTotal + rs.getDouble(1);
										rs.close();
									}
									else if(((String)vAddlItems.elementAt(i + 1)).equals("0")){ //benefit
										pstBenefit.setString(1, strEmpIndex);
										pstBenefit.setString(2, (String)vAddlItems.elementAt(i+2));
										rs = pstBenefit.executeQuery();
										if(rs.next())
											dBenefitTotal = dBenefitTotal + rs.getDouble(1);
										rs.close();
									}									
								}
							}						
						}
						
						// Operator "0" divides by val1 and any other operator multiplies, then
						// val2 is added. Example: salary 10000 plus OT 500 gives 10500; divided by
						// 12 that is 875, plus 100 gives 975.
						dTotalAddlPay = dSalary + dOTAmt + dBenefitTotal + dIncentiveTotal + dFacultySal;
							
						strVal1 = ConversionTable.replaceString(strVal1, ",","");
						dVal1 = Double.parseDouble(strVal1);
						//apply operator
						if(strOperator1.equals("0"))
							dTotalAddlPay = dTotalAddlPay / dVal1;
						else
							dTotalAddlPay = dTotalAddlPay * dVal1;

						if(strVal2 != null && strVal2.length() > 0){
							strVal2 = ConversionTable.replaceString(strVal2, ",","");
							dVal2 = Double.parseDouble(strVal2);
							dTotalAddlPay = dTotalAddlPay + dVal2;
						}
					}

					// Only a positive result is inserted, so employees whose computed pay is zero
					// or negative get no row.
					if(dTotalAddlPay > 0d){
						pstInsert.setString(1, strEmpIndex);
						pstInsert.setString(2, Double.toString(dTotalAddlPay));
						pstInsert.executeUpdate();
					}
				}
				
				dbOP.commitOP();
				// Action 1 returns an empty vector on success and null on any failure.
				return new Vector();
			}
			else{
				strSQLQuery = "select distinct user_table.user_index, id_number, fname, mname, lname, " +
							" info_faculty_basic.pt_ft, teaching_staff "+
							" from user_table  "+
							" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
							" where info_faculty_basic.is_del = 0 "+
							" and user_table.is_valid = 1 and user_table.is_del = 0"+ strCon; 
		
				// Each result row takes 7 elements, matching the seven selected columns.
				vRetResult = executeQuery(strSQLQuery, 7, dbOP, strJumpTo, 0);
		
				if(vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No records found";
					return null;
				}
			}
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,
			"ReportPayroll", "searchAddlPay(..)");			
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			
			dbOP.rollbackOP();
			return null;
		}

		dbOP.commitOP();
		return vRetResult;	
	}
	
	/**
	 * Copies the additional-pay setup from year_from into year_to, and copies its components only
	 * when year_to had no entries.
	 */
	public boolean copyAddlMonthPay(DBOperation dbOP, HttpServletRequest req) {
		String strAuthID = null;
		strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return false;
		}

		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		
		String strYearFr = WI.fillTextValue("year_from");
		String strYearTo = WI.fillTextValue("year_to");
		boolean bolHasItems = false;

		// Both years must be all digits and at least four characters long, because they are placed
		// unquoted in the SQL.
		if(strYearTo.length() < 4 || strYearFr.length() < 4 ||
				!strYearTo.matches("\\d+") || !strYearFr.matches("\\d+")) {
			strErrMsg = "Invalid year entry found";
			return false;
		}

		try {
			// This checks before copying whether the target year already has any entries. If it
			// does, the component copy is skipped and the method returns false even though the
			// main rows were copied.
			strSQLQuery = "select pay_index from pr_addl_pay_mgmt "+
							" where is_valid = 1 and is_del = 0 and year = "+strYearTo;
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
				bolHasItems = true;
			rs.close();

			// Only pay names not already present in the target year are copied, with encoded_by
			// set to the current user and create_date set to today.
			strSQLQuery = "insert into pr_addl_pay_mgmt (year, pay_name, procedure_type, amount, "+
						" eligibility, eligibility_unit, month_fr, month_to, user_index, " +
						" c_index, d_index, emp_catg, emp_status, operator1, operator1_val, " +
						" operator2_val, encoded_by, create_date) " +
						" select "+strYearTo+", pay_name, procedure_type, amount, eligibility, "+
						" eligibility_unit, month_fr, month_to, user_index, c_index, d_index, "+
						" emp_catg, emp_status, operator1, operator1_val, operator2_val, "+strAuthID +
						", '"+WI.getTodaysDate()+"' "+
						" from pr_addl_pay_mgmt as TableFr where is_del = 0 and is_valid = 1 "+
						" and year = "+strYearFr +
						" and not exists (select * "+
						" from pr_addl_pay_mgmt as TableTo where year = "+strYearTo+
						" and TableFr.pay_name = TableTo.pay_name "+
						" and is_del = 0 and is_valid = 1)";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
				
			if(!bolHasItems) {
				// Each copied component is linked to the target-year pay record with the same
				// pay_name, and components already present for that year are not duplicated.
				strSQLQuery = "insert into pr_add_month_pmt_comp (year, salary_type, item, benefit_index, "+
										" create_date, encoded_by, pay_index) "+
							" select "+strYearTo+", salary_type, item, benefit_index, '"+WI.getTodaysDate()+"' ,"+
							strAuthID+", "+
							"  (select pay_index from pr_addl_pay_mgmt as T1 where T1.is_valid = 1 "+
							"   and T1.year= "+strYearTo+
							" and T1.pay_name=T2.pay_name) "+
							" from  pr_add_month_pmt_comp as TSub "+
							" join pr_addl_pay_mgmt as T2 on (T2.pay_index = TSub.pay_index) "+
							" where TSub.year = "+strYearFr+
							" and TSub.is_valid = 1 and not exists (select * from pr_add_month_pmt_comp as TInner "+
							"   where TInner.is_valid = 1 and TInner.year = "+strYearTo+
							"   and TInner.salary_type = TSub.salary_type and TInner.item = TSub.item "+
							"   and TInner.benefit_index = TSub.benefit_index)";
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
			}
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "PRAddlPay", "copyAddlMonthPay(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return false;			
		}

		if(bolHasItems){
			strErrMsg = "Bonus Entries already found. Copied only the main source of income to avoid conflict";
			return false;
		}
		
		return true;
	}
	
	////END OF BONUS//////////////////////////////////////////
}
