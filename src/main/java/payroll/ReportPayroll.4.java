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

	public int defSearchSize = 15;

	//Payroll Summary
	public Vector searchPayrollSummary(DBOperation dbOP) {
		Vector vRetResult = new Vector(); 
		ResultSet rs = null; 
		
		WebInterface WI = new WebInterface(req);
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		
		String strSQLQuery = null;
		String strCon = null;
		double dTotalAddl = 0;
		double dTotalDed = 0;
		double dAbsences = 0;
		
		
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");		
		
		if(strSalPeriodIndex.length() == 0) 
		{
			return null;
		}

		if(req.getParameter("print_page") != null && 
			req.getParameter("print_page").compareTo("1") == 0)
		defSearchSize = 0;
		
		if(strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		
		String strEmpCatg = WI.fillTextValue("employee_category");
		if (strEmpCatg.length() == 0)
			strEmpCatg = "";
		else if (strEmpCatg.equals("1"))
			strEmpCatg = " and teaching_staff = 1 ";
		else
			strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2)";
		
//code for preparing condition start here
		String[] astrFieldName = {
			"info_faculty_basic.C_INDEX",		
			"info_faculty_basic.D_INDEX",
			"info_faculty_basic.pt_ft"};				

		String[] astrFieldValue = {
			WI.fillTextValue("c_index"), 
			WI.fillTextValue("d_index"), 
			WI.fillTextValue("pt_ft")}; 

		String[] astrCon = {"=", "=", "="};
		
		String[] astrSortByFieldName = {
						WI.fillTextValue("sort_by1"), 
						WI.fillTextValue("sort_by2"), 
						WI.fillTextValue("sort_by3")
										};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")};

		boolean[] abolIsString = {false,false,false};
		
		
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		String strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		
		if(strSortCon.length() == 0)
			strSortCon = " order by lname ";
			
//code for preparing condition end here.

			strSQLQuery =
				"select salary_index, id_number, fname, mname, lname, c_name, d_name, " +
					" period_rate, gross_salary, salary, ot_amt, addl_payment_amt, adhoc_bonus, " +
					" night_diff_amt, holiday_pay_amt, addl_resp_amt, cola_amt, faculty_salary, " +
					" trans_allow_extra, fac_allowance, tax_refund, substitute_sal, sss_amt, " +
					" philhealth_amt, pag_ibig, peraa, gsis_ps, tax_deduction, misc_deduction, " +
					" leave_deduction_amt, awol_amt, late_under_amt, faculty_absence, board_lodging, " +
					" earn_ded_total, adjustment_amt " +
				" from user_table " +
					" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) " +
					" join pr_edtr_manual on (user_table.user_index = pr_edtr_manual.user_index) " +
					" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) " +
					" left join college on (info_faculty_basic.c_index = college.c_index) " +
					" left join department on (info_faculty_basic.d_index = department.d_index) " +
				" where pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0 " +
					" and user_table.is_valid = 1 and user_table.is_del = 0 " + 
				   strCon +
				   " and SAL_PERIOD_INDEX = ? " + strSortCon;

			try {
				PreparedStatement pstSummary = dbOP.getPreparedStatement(strSQLQuery);
				pstSummary.setString(1, strSalPeriodIndex);
				rs = pstSummary.executeQuery();
				while(rs.next()) 
				{
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));					
					vRetResult.addElement(rs.getString(7));					
					vRetResult.addElement(CommonUtil.formatFloat(rs.getString(8), true));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getString(9), true));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getString(10), true));
				
					dTotalAddl = rs.getDouble(11) + rs.getDouble(12) + rs.getDouble(13) + rs.getDouble(14) + 
										rs.getDouble(15) + rs.getDouble(16) + rs.getDouble(17) + rs.getDouble(18) + 
										rs.getDouble(19) + rs.getDouble(20) + rs.getDouble(21) + rs.getDouble(22);			
						
					vRetResult.addElement(Double.toString(dTotalAddl)); //Addl Earn
					
					dTotalDed = rs.getDouble(23) + rs.getDouble(24) + rs.getDouble(25) + rs.getDouble(26) + 
								rs.getDouble(27) + rs.getDouble(28) + rs.getDouble(29) + rs.getDouble(30) + 
								rs.getDouble(31) + rs.getDouble(32) + rs.getDouble(33) + rs.getDouble(34) +
								rs.getDouble(35);
					
					vRetResult.addElement(Double.toString(dTotalDed)); //Total Deduction						
																		
					
					vRetResult.addElement(CommonUtil.formatFloat(rs.getString(36), true));// Adjustment Amount					
					
					dAbsences = rs.getDouble(31) + rs.getDouble(33);	//Absences = AWOL + Faculty Absence				
					
					vRetResult.addElement(CommonUtil.formatFloat(dAbsences, true));// Absences

				}
				rs.close();
				
				if(vRetResult == null || vRetResult.size() == 0) {
					strErrMsg = "No records found";
					return null;
				}
				
				PreparedStatement pstMiscDed = null;
				PreparedStatement pstOtherCons = null;
				PreparedStatement pstAllowance = null;
				PreparedStatement pstIncent = null;	
				
				strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded "+ 
								" where is_valid = 1 and is_del = 0 and salary_index = ? ";
				pstMiscDed = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othcon "+ 
								" where is_valid = 1 and is_del = 0 and salary_index = ?";
				pstOtherCons = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "select sum(allow_amount) from pr_edtr_salary_allow "+ 
								" where is_valid = 1 and is_del = 0 and salary_index = ?";
				pstAllowance = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "select sum(i_amount) from pr_edtr_salary_incentive "+ 
								" where is_valid = 1 and is_del = 0 and salary_index = ?";
				pstIncent = dbOP.getPreparedStatement(strSQLQuery);								
				
				// 14 elements per employee row
				for (int i = 0; i < vRetResult.size(); i += 14){
					
					dTotalAddl = Double.parseDouble((String) vRetResult.elementAt(i + 10)); 
					dTotalDed = Double.parseDouble((String) vRetResult.elementAt(i + 11));
					
					//get Misc Deduction
					pstMiscDed.setString(1, (String) vRetResult.elementAt(i));					
					rs = pstMiscDed.executeQuery();										
					if (rs.next()){
						dTotalDed += rs.getDouble(1);
					}
					rs.close();					
					
					//get Other Con
					pstOtherCons.setString(1, (String) vRetResult.elementAt(i));					
					rs = pstOtherCons.executeQuery();
					if (rs.next()){
						dTotalDed += rs.getDouble(1);	
					}
					rs.close();					
				
					//get Allowance
					pstAllowance.setString(1, (String) vRetResult.elementAt(i));					
					rs = pstAllowance.executeQuery();
					if (rs.next()) {
						dTotalAddl += rs.getDouble(1);
					}
					rs.close();										
					
					//get Incentive					
					pstIncent.setString(1, (String) vRetResult.elementAt(i));					
					rs = pstIncent.executeQuery();
					if (rs.next()){
						dTotalAddl += rs.getDouble(1);						
					}
					rs.close();										
					
					vRetResult.setElementAt(CommonUtil.formatFloat(dTotalAddl, true), i + 10);	
					vRetResult.setElementAt(CommonUtil.formatFloat(dTotalDed, true), i + 11);									
					
				}
				
				return vRetResult;			
					
				}catch(SQLException sqlE) {
					strErrMsg = "Error in Connection. Please try again.";
					String strErrorToLog = "Error in sql Query : "+strSQLQuery;
					ErrorLog.logError("Error in select query pr_edtr_manual TABLE",
																strErrorToLog,
																"ReportPayroll","searchPayrollSummary(..)");
					sqlE.printStackTrace();
					System.out.println(strSQLQuery);
					return null;
				}
		

	}
	

	//schedule of employees resigned within the taxable year
	public Vector generateSchedule701(DBOperation dbOP){
			Vector vRetResult = new Vector();
			ResultSet rs = null; ResultSet rs2 = null;
			WebInterface WI = new WebInterface(req);
			String strSQLQuery = null;
			String strTaxableYear = null;
			double dTotalBenefits = 0;

			
			strTaxableYear = WI.fillTextValue("taxable_year");
			
			strSQLQuery =  "select TIN, user_table.LNAME, user_table.FNAME, user_table.MNAME, " +
							" DOE, RESIGNATION_DATE, sum(pr_edtr_salary.SSS_AMT), " +
							" sum(pr_edtr_salary.PHILHEALTH_AMT), sum(pr_edtr_salary.PAG_IBIG), " +
							" SUM(PR_EDTR_SALARY.TAXABLE_INCOME), user_table.user_index " +
									" from hr_info_personal " +
									" join user_table on (hr_info_personal.USER_INDEX = user_table.USER_INDEX) " +
									" join info_faculty_basic on (user_table.USER_INDEX = info_faculty_basic.USER_INDEX) " +
									" join hr_info_resignation on (user_table.USER_INDEX = hr_info_resignation.USER_INDEX) " +
									" join pr_edtr_salary on (user_table.USER_INDEX = pr_edtr_salary.USER_INDEX) " +
									" join pr_edtr_manual on (pr_edtr_salary.MANUAL_ENCODING_INDEX = pr_edtr_manual.MANUAL_ENCODING_INDEX) " +
									" join pr_edtr_sal_period on (pr_edtr_manual.SAL_PERIOD_INDEX = pr_edtr_sal_period.SAL_PERIOD_INDEX) " +
									" group by TIN, LNAME, user_table.FNAME, user_table.MNAME, RESIGNATION_DATE, " +
									" DOE, PR_EDTR_SAL_PERIOD.YEAR_OF,user_table.user_index " +
									" having RESIGNATION_DATE between ? and ? " +
									" and year_of = ?";

			try{
			
				PreparedStatement pstResigned = dbOP.getPreparedStatement(strSQLQuery);
				pstResigned.setString(1, strTaxableYear + "-01-01");
				pstResigned.setString(2, strTaxableYear + "-12-31");
				pstResigned.setString(3, strTaxableYear);
				rs = pstResigned.executeQuery();
				while(rs.next()){
					
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(5)));// Date Hired
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(6)));									

					dTotalBenefits = rs.getDouble(7) + rs.getDouble(8) + rs.getDouble(9);
					
					vRetResult.addElement(CommonUtil.formatFloat(dTotalBenefits, true));
					vRetResult.addElement(new Double(rs.getDouble(10)));

					vRetResult.addElement(rs.getString(11)); //user index
					vRetResult.addElement(null);
					vRetResult.addElement(null);//annual tax exemptions
				
					vRetResult.addElement(null);
					vRetResult.addElement(null);
					vRetResult.addElement(null);

					
				}
				rs.close();
				
				if(vRetResult == null || vRetResult.size() == 0){
					strErrMsg = "No Record for the employee found";
					return null;
				}

				double dTaxExemption = 0; double dTaxable = 0;
				double dTax1 = 0; double dTax2 = 0; double dOverExcess = 0;
				double dExcess = 0; double dTotalTax = 0;

				PreparedStatement pstmnt = null;
				PreparedStatement pstmnt2 = null;
				
				strSQLQuery = "select TAX1,TAX2, TAX2_ABOVE from PR_TAXTABLE "+
					" where (RANGE1 >= "+" ? "+" and RANGE1_CON = 0 and RANGE2 is null) or "+
					" (RANGE1 < "+" ? "+" and RANGE2 >= "+" ? " +") or "+
					" (RANGE1 < "+" ? "+" and RANGE2 is null "+"  and RANGE2_CON = 1)";
				
				pstmnt2 = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = " select sum(pr_edtr_salary.TAX_DEDUCTION) from pr_edtr_sal_period "+ 
								" join pr_edtr_manual on (pr_edtr_sal_period.SAL_PERIOD_INDEX = pr_edtr_manual.SAL_PERIOD_INDEX) "+ 
								" join pr_edtr_salary on (pr_edtr_manual.MANUAL_ENCODING_INDEX = pr_edtr_salary.MANUAL_ENCODING_INDEX)"+
								" join user_table on (user_table.USER_INDEX = pr_edtr_salary.USER_INDEX) "+ 
								" where pr_edtr_salary.is_valid = 1 and user_table.USER_INDEX = ? "+ 
								" and MONTH_OF between 0 and 10 and year_of = ?";

				pstmnt = dbOP.getPreparedStatement(strSQLQuery);							
							
				for (int i=0; i < vRetResult.size(); i+= 14){
					
					pstmnt.setString(1, (String)vRetResult.elementAt(i + 8));
					pstmnt.setString(2, strTaxableYear);
					rs = pstmnt.executeQuery();
					if(rs.next())
					vRetResult.setElementAt(rs.getString(1), i + 9);//tax deduction
				rs.close();
					dTaxExemption = getTaxExemptions(dbOP, (String)vRetResult.elementAt(i + 8),strTaxableYear);//annual tax exemptions
					vRetResult.setElementAt(new Double(dTaxExemption), i + 10);
					dTaxable = (Double)vRetResult.elementAt(i + 7) - dTaxExemption;
					pstmnt2.setDouble(1, dTaxable);
					pstmnt2.setDouble(2, dTaxable);
					pstmnt2.setDouble(3, dTaxable);
					pstmnt2.setDouble(4, dTaxable);
					rs2 = pstmnt2.executeQuery();
					if(rs2.next()){
						dTax1 = rs2.getDouble(1);
						dTax2 = rs2.getDouble(2);
						dOverExcess = rs2.getDouble(3);
					}
					rs2.close();
					
					dExcess = dTaxable - dOverExcess;
					dTotalTax = dTax1+((dExcess * dTax2)/100);

					vRetResult.setElementAt(new Double(dTotalTax), i+12);
				}

				strSQLQuery = " select sum(pr_edtr_salary.TAX_DEDUCTION) from pr_edtr_sal_period "+ 
								" join pr_edtr_manual on (pr_edtr_sal_period.SAL_PERIOD_INDEX = pr_edtr_manual.SAL_PERIOD_INDEX) "+ 
								" join pr_edtr_salary on (pr_edtr_manual.MANUAL_ENCODING_INDEX = pr_edtr_salary.MANUAL_ENCODING_INDEX)"+
								" join user_table on (user_table.USER_INDEX = pr_edtr_salary.USER_INDEX) "+ 
								" where pr_edtr_salary.is_valid = 1 and user_table.USER_INDEX = ? "+ 
								" and MONTH_OF = 11 and year_of = ?";

				pstmnt = dbOP.getPreparedStatement(strSQLQuery);							
							
				for (int i=0; i < vRetResult.size(); i+= 14){					
					
					pstmnt.setString(1, (String)vRetResult.elementAt(i + 8));
					pstmnt.setString(2, strTaxableYear);
					rs = pstmnt.executeQuery();
					if(rs.next())
					vRetResult.setElementAt(rs.getString(1), i + 13);//tax deduction
				rs.close();					
				}				
				
				return vRetResult;
			
			}
			catch(SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in Connection",
															strErrorToLog,
															"ReportPayroll","generateSchedule71(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}

		}
	
}
