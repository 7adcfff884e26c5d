package payroll;
import java.sql.SQLException;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.DBOperation;
import utility.WebInterface;

public class ReportPayrollExtn extends ConstructSearch    
{
	private String strErrMsg = null;

	/**
	 * Builds a per-employee payroll summary for the requested year and optional month range,
	 * filtered and sorted by the request. Returns null with strErrMsg set when the user is logged
	 * out, a parameter is invalid, the temp table cannot be created, no rows match, or a query
	 * fails.
	 */
	public Vector getPayrollControlEACNOTUSED(DBOperation dbOP) 
	{
		String strAuthID = (String)super.req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
	
		java.util.Vector vRetResult = new java.util.Vector();
		
		WebInterface WI = new WebInterface(super.req);
		String strSQLQuery = null;	
		String strYearOf = WI.fillTextValue("year_of");
		
		String strCon = null;
		String strSortCon = null;
		
		java.sql.ResultSet rs = null;
		
		String[] astrFieldName = {"tax_status","info_faculty_basic.C_INDEX","info_faculty_basic.D_INDEX"};
		String[] astrFieldValue = {WI.fillTextValue("tax_status"),WI.fillTextValue("c_index"),WI.fillTextValue("d_index")};
		String[] astrCon = {"=","=","="};
		boolean[] abolIsString = {false,false,false};
		
		strCon = super.constructCondition(astrFieldName,astrFieldValue,astrCon,abolIsString);
	
		String[] astrSortByFieldName  = {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),WI.fillTextValue("sort_by3")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"),WI.fillTextValue("sort_by2_con"),WI.fillTextValue("sort_by3_con")};
		
		strSortCon = super.constructSortByCondition(astrSortByFieldName,astrAscDesc);
		// With no sort fields given, the list is sorted by last name.
		if(strSortCon.length()  ==0)
			strSortCon = " order by lname ";
		
		//these request values are put into the SQL text, so only digits are accepted,
		//and sort fields and directions may only be plain column names and keywords
		boolean bolIsValidParam = strYearOf.matches("\\d*") && WI.fillTextValue("month_fr").matches("\\d*") &&
				WI.fillTextValue("month_to").matches("\\d*") && WI.fillTextValue("team_index").matches("\\d*");
		// Null values are skipped. An empty value matches \d*, and the condition builder is given
		// the values unchanged.
		for(int i = 0; i < astrFieldValue.length && bolIsValidParam; ++i) {
			if(astrFieldValue[i] != null && !astrFieldValue[i].matches("\\d*"))
				bolIsValidParam = false;
		}
		for(int i = 0; i < astrSortByFieldName.length && bolIsValidParam; ++i) {
			if(astrSortByFieldName[i] != null && !astrSortByFieldName[i].matches("[\\w.]*"))
				bolIsValidParam = false;
			if(astrAscDesc[i] != null && !astrAscDesc[i].matches("\\w*"))
				bolIsValidParam = false;
		}
		if(!bolIsValidParam) {
			strErrMsg = "Invalid search parameter.";
			return null;
		}
		
		// Unless inc_resigned is sent, employees whose expire_date is before today are excluded.
		if(WI.fillTextValue("inc_resigned").length() == 0)
			strCon += " and (expire_date is null or expire_date >= '"+WI.getTodaysDate()+"') ";
		
		if(WI.fillTextValue("team_index").length() > 0)
			strCon += 
 " and exists(select * from ac_tun_team_member where is_valid = 1 "+
    " and member_index = user_table.user_index "+
    " and team_index = "+WI.fillTextValue("team_index")+" )";
		
		String strMonthCon = "";
		// month_to is used only together with month_fr. Without month_fr the whole year is
		// reported.
		if(WI.fillTextValue("month_fr").length() > 0){
			if(WI.fillTextValue("month_to").length() > 0)
				strMonthCon = " and pr_edtr_sal_period.month_of between "+WI.fillTextValue("month_fr")+" and "+WI.fillTextValue("month_to");	
			else
				strMonthCon = " and pr_edtr_sal_period.month_of = "+WI.fillTextValue("month_fr");
		}
		
		utility.CreateTable CT = new utility.CreateTable();
		// Columns: ui = user index, amt = summed amount, is_tax = taxable flag (0/1, briefly
		// 10/11), fn = item name used to route rows to the basic and OT columns.
		String strTempTaxNTax = CT.createUniqueTable(dbOP, "(ui int, amt decimal (10,2), is_tax tinyint, fn nvarchar(128))");
		if(strTempTaxNTax == null){
			strErrMsg = "Error in creating temp storage. Please contact system admin.";
			return null;
		}
		try{
			// Incentive rows carry a null name, so they only ever feed the taxable and non-taxable
			// sums.
			strSQLQuery = "insert into "+strTempTaxNTax+  
					" select  pr_edtr_salary.user_index,sum(i_amount), hr_benefit_incentive.is_taxable, null from pr_edtr_salary "+
				" join pr_edtr_salary_incentive on (pr_edtr_salary.salary_index = pr_edtr_salary_incentive.salary_index) "+
				" join hr_benefit_incentive on (pr_edtr_salary_incentive.benefit_index = hr_benefit_incentive.benefit_index) "+
				" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
				" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
				" where pr_edtr_salary.is_valid = 1 and year_of = "+strYearOf+strMonthCon+
				" and pr_edtr_salary_incentive.is_valid = 1 group by  pr_edtr_salary.user_index, hr_benefit_incentive.is_taxable";
			
			dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false);
			
			strSQLQuery = "insert into "+strTempTaxNTax+  
					" select pr_edtr_salary.user_index, sum(i_amount), pr_post_earnings.is_taxable,earn_ded_name from pr_edtr_salary "+
				" join pr_edtr_salary_incentive on (pr_edtr_salary.salary_index = pr_edtr_salary_incentive.salary_index) "+
				" join pr_post_earnings on (pr_edtr_salary_incentive.post_earning_index = pr_post_earnings.post_earning_index) "+
				" join  preload_earn_ded on (preload_earn_ded.earn_ded_index = pr_post_earnings.earn_ded_index) "+
				" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
				" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
				" where pr_edtr_salary.is_valid = 1 and year_of = "+strYearOf+strMonthCon+					
				" and pr_edtr_salary_incentive.is_valid = 1 group by  pr_edtr_salary.user_index,earn_ded_name, pr_post_earnings.is_taxable";
			
			dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false);
			
		strSQLQuery = "insert into "+strTempTaxNTax+  
				" select pr_edtr_salary.user_index, sum(allow_amount), pr_cola_ecola.is_taxable,null from pr_edtr_salary "+
				" join pr_edtr_salary_allow on (pr_edtr_salary.salary_index = pr_edtr_salary_allow.salary_index) "+
				" join pr_emp_allowance on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "+					
				" join pr_cola_ecola on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "+
				" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
				" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+					
				" where pr_edtr_salary.is_valid = 1 and year_of = "+strYearOf+strMonthCon+
				" and pr_edtr_salary_allow.is_valid = 1 group by  pr_edtr_salary.user_index, pr_cola_ecola.is_taxable";
		
		dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false);
		
		
		strSQLQuery = "insert into "+strTempTaxNTax+  
				" select pr_edtr_salary.user_index, sum(allow_amount), pr_cola_ecola.is_taxable,null from pr_edtr_salary "+
				" join pr_edtr_salary_allow on (pr_edtr_salary.salary_index = pr_edtr_salary_allow.salary_index) "+
				" join pr_manual_allow on (pr_manual_allow.man_allow_index = pr_edtr_salary_allow.manual_index) "+					
				" join pr_cola_ecola on (pr_cola_ecola.cola_ecola_index = pr_manual_allow.cola_ecola_index) "+
				" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
				" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+					
				" where pr_edtr_salary.is_valid = 1 and year_of = "+strYearOf+strMonthCon+
				" and pr_edtr_salary_allow.is_valid = 1 group by  pr_edtr_salary.user_index, pr_cola_ecola.is_taxable";
		
		dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false);
		
		
		// Deduction rows are stored as negative amounts, with is_tax set to IS_LESS_FROM_TAXABLE +
		// 10 so they stay apart from the 0/1 flags already written. The two updates below then
		// remap them: flag 1 (stored as 11) ends as 0, and flag 0 (stored as 10) ends as 1.
		strSQLQuery = "insert into "+strTempTaxNTax+  
				" select pr_edtr_salary.user_index, -1*sum(PR_EDTR_SALARY_OTHDED.ded_amount), IS_LESS_FROM_TAXABLE + 10,PRE_DEDUCT_NAME from pr_edtr_salary "+
				" join PR_EDTR_SALARY_OTHDED on (pr_edtr_salary.salary_index = PR_EDTR_SALARY_OTHDED.salary_index) "+
				" join PR_POST_DEDUCT on (PR_POST_DEDUCT.POST_DEDUCT_INDEX = PR_EDTR_SALARY_OTHDED.POST_DEDUCT_INDEX) "+
				" join  PRELOAD_DEDUCTION on (PRELOAD_DEDUCTION.PRE_DEDUCT_INDEX = PR_POST_DEDUCT.PRE_DEDUCT_INDEX) "+
				" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
				" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
				" where pr_edtr_salary.is_valid = 1 and year_of = "+strYearOf+strMonthCon+
				" and PRE_DEDUCT_NAME not like 'credit%' "+
				" and PR_EDTR_SALARY_OTHDED.is_valid = 1 group by  pr_edtr_salary.user_index,PRE_DEDUCT_NAME, IS_LESS_FROM_TAXABLE";
		
		dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false);
		
		// Neither update produces a value the other one matches, so their order does not matter.
		// Both must run before the is_tax sums, or rows left at 10 or 11 are counted in neither
		// column.
		dbOP.executeUpdateWithTrans("update "+strTempTaxNTax+"  set is_tax = 0 where is_tax = 11", null, null , false);
		dbOP.executeUpdateWithTrans("update "+strTempTaxNTax+"  set is_tax = 1 where is_tax = 10", null, null , false);
		
		
		// Each of these vectors is a flat list of pairs: user index string, then its Double
		// amount. Removing twice at the found index drops the key and then its value.
		java.util.Vector vTaxableInc = new java.util.Vector();
		java.util.Vector vNonTaxableInc = new java.util.Vector();
		java.util.Vector vAddlBasicPay = new java.util.Vector();
		java.util.Vector vAddlOT = new java.util.Vector();
		java.util.Vector vAddlPagibig = new java.util.Vector();
		
		// Additional payments count as taxable only when positive and labelled BASIC or
		// unlabelled.
		strSQLQuery = 	"insert into "+strTempTaxNTax+  
				" select pr_edtr_salary.user_index, sum(addl_payment_amt), 1,ADDL_PAYMENT_DESC from pr_edtr_salary "+
				" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
				" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
				" where pr_edtr_salary.is_valid = 1 and year_of = "+strYearOf+strMonthCon+
				" and addl_payment_amt > 0 and (ADDL_PAYMENT_DESC in ('BASIC') or ADDL_PAYMENT_DESC is null) group by  pr_edtr_salary.user_index,ADDL_PAYMENT_DESC";
		
		dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false);
		
		
		// Misc deductions are negated and count against taxable income. SQL NOT IN also drops rows
		// whose misc_ded_desc is null.
		strSQLQuery = 	"insert into "+strTempTaxNTax+  
				" select pr_edtr_salary.user_index, -1 * sum(misc_deduction), 1,misc_ded_desc from pr_edtr_salary "+
				" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
				" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
				" where pr_edtr_salary.is_valid = 1 and year_of = "+strYearOf+strMonthCon+
				" and misc_deduction > 0 and misc_ded_desc not in ('psl', 'RICE SUBSIDY','SSS-SL') group by  pr_edtr_salary.user_index,misc_ded_desc";
		
		
		dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false);
		
		
		
		// Rice subsidy deductions are negated and count against non-taxable income.
		strSQLQuery = 	"insert into "+strTempTaxNTax+  
				" select pr_edtr_salary.user_index, -1 * sum(misc_deduction), 0,misc_ded_desc from pr_edtr_salary "+
				" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
				" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
				" where pr_edtr_salary.is_valid = 1 and year_of = "+strYearOf+strMonthCon+
				" and misc_deduction > 0 and misc_ded_desc in ('RICE SUBSIDY') group by  pr_edtr_salary.user_index,misc_ded_desc";
		
		dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false);	
		
		
		//get additional basic pay and OT separately. .. 
		strSQLQuery = "select ui, sum(amt) from "+strTempTaxNTax+" where fn like 'Basic%' group by ui";
		// Additional basic rows are summed into the basic column and then deleted. That must
		// happen before the is_tax = 1 sum, or the same amounts would also land in taxable
		// incentive.
		rs = dbOP.executeQuery(strSQLQuery);		
		while(rs.next()){ 
			vAddlBasicPay.addElement(rs.getString(1));
			vAddlBasicPay.addElement(new Double(rs.getDouble(2)));
		}
		rs.close();
		
		strSQLQuery = "delete from "+strTempTaxNTax+" where fn like 'Basic%'";
		dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false);	
		
		// Overtime and night differential rows go to the OT column and are deleted for the same
		// reason. Rows with a null fn never match these LIKE filters and stay in the taxable or
		// non-taxable sums.
		strSQLQuery = "select ui, sum(amt) from "+strTempTaxNTax+" where fn like 'overtime%' or fn like 'night diff%' group by ui";
		rs = dbOP.executeQuery(strSQLQuery);		
		while(rs.next()){ 
			vAddlOT.addElement(rs.getString(1));
			vAddlOT.addElement(new Double(rs.getDouble(2)));
		}
		rs.close();
		
		strSQLQuery = "delete from "+strTempTaxNTax+" where fn like 'overtime%' or fn like 'night diff%'";
		dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false);	
		
		strSQLQuery = "select ui, sum(amt) from "+strTempTaxNTax+" where is_tax= 1 group by ui";
		rs = dbOP.executeQuery(strSQLQuery);			
		while(rs.next()){ 
			vTaxableInc.addElement(rs.getString(1));
			vTaxableInc.addElement(new Double(rs.getDouble(2)));
		}
		rs.close();
		
		
		strSQLQuery = "select ui, sum(amt) from "+strTempTaxNTax+" where is_tax= 0 group by ui";
		rs = dbOP.executeQuery(strSQLQuery);			
		while(rs.next()){ 
			vNonTaxableInc.addElement(rs.getString(1));
			vNonTaxableInc.addElement(new Double(rs.getDouble(2)));
		}
		rs.close();
		
		
		Vector vData = new Vector();
		strSQLQuery = 			
				"select pr_edtr_salary.user_index, sum(PERIOD_RATE) as A, "+
				"sum(LATE_UNDER_AMT+awol_amt + leave_deduction_amt) as B, "+
				"sum(ot_amt+night_diff_amt + night_diff_amt_ot+HOLIDAY_PAY_AMT) as C, "+
				"sum(isnull(TAXABLE_ADJUSTMENT,0)) as D,sum(GROSS_SALARY),sum(TAX_DEDUCTION), "+
				" sum(sss_amt),sum(philhealth_amt),sum(pag_ibig), 0, 0 from pr_edtr_salary "+  //A = basic, B = late/undertime/absence, C = overtime/holiday pay, D = taxable adjustment
				" join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
				" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
				" where pr_edtr_salary.is_valid = 1 and year_of = "+strYearOf+strMonthCon+
				" group by pr_edtr_salary.user_index";
		
		
				
		rs = dbOP.executeQuery(strSQLQuery);
		String strUIndex = null;
		double dTempTaxable = 0d;
		double dTempNonTax = 0d;
		
		double dTemp = 0d;
		int iIndexOf = 0;
		
		double dA = 0d;
		double dB = 0d;
		double dC = 0d;
		double dD = 0d;
		
		// One vData record is 12 elements: the user index, then A, B, C and D, gross, tax, SSS,
		// PhilHealth, Pag-IBIG, non-taxable income and taxable pay. The read loop below and its 12
		// removals depend on this layout.
		while(rs.next()){
			strUIndex = rs.getString(1);
			vData.addElement(strUIndex);
			
			dA = rs.getDouble(2);//basic	
			
			iIndexOf = vAddlBasicPay.indexOf(strUIndex);
			if(iIndexOf > -1){
				dA += ((Double)vAddlBasicPay.elementAt(iIndexOf+1)).doubleValue();
				vAddlBasicPay.remove(iIndexOf);
				vAddlBasicPay.remove(iIndexOf);
			}
			
			dB = rs.getDouble(3);//late under
			dC = rs.getDouble(4);//OT	
			iIndexOf = vAddlOT.indexOf(strUIndex);
			if(iIndexOf > -1){
				dC += ((Double)vAddlOT.elementAt(iIndexOf+1)).doubleValue();
				vAddlOT.remove(iIndexOf);
				vAddlOT.remove(iIndexOf);
			}						
			dD = rs.getDouble(5);
			
			// Taxable incentives, allowances, deductions and misc items from the temp table are
			// added to the taxable adjustment.
			iIndexOf = vTaxableInc.indexOf(rs.getString(1));
			if(iIndexOf > -1){
				dD += ((Double)vTaxableInc.elementAt(iIndexOf+1)).doubleValue();
				vTaxableInc.remove(iIndexOf);
				vTaxableInc.remove(iIndexOf);
			}
			
			vData.addElement(new Double(dA));
			vData.addElement(new Double(dB));
			vData.addElement(new Double(dC));
			vData.addElement(new Double(dD));
			vData.addElement(new Double(rs.getDouble(6)));//gross
			vData.addElement(new Double(rs.getDouble(7)));//tax
									
			vData.addElement(new Double(rs.getDouble(8)));//sss
			vData.addElement(new Double(rs.getDouble(9)));//philhealth
			dTemp = rs.getDouble(10);//pagibig
			
			iIndexOf = vAddlPagibig.indexOf(rs.getString(1));
			if(iIndexOf > -1){
				dTemp += ((Double)vNonTaxableInc.elementAt(iIndexOf+1)).doubleValue();
				vAddlPagibig.remove(iIndexOf);
				vAddlPagibig.remove(iIndexOf);
			}			
			vData.addElement(new Double(dTemp));
			
			dTemp = rs.getDouble(11);//always 0, non-taxable income is added below
			
			
			// A user with no non-taxable rows gets 0.
			iIndexOf = vNonTaxableInc.indexOf(rs.getString(1));
			if(iIndexOf > -1){
				dTempNonTax = ((Double)vNonTaxableInc.elementAt(iIndexOf+1)).doubleValue();
				vNonTaxableInc.remove(iIndexOf);
				vNonTaxableInc.remove(iIndexOf);
			}
			else
				dTempNonTax = 0d;
			
			vData.addElement(new Double(dTemp+ dTempNonTax));
			// Taxable pay is basic minus late/absence plus OT plus taxable incentive. For example,
			// 20000 - 500 + 1500 + 1000 = 22000.
			vData.addElement(new Double(dA - dB + dC + dD));
		}
		rs.close();
		
		 strSQLQuery = 
				" select user_table.user_index, id_number, user_table.fname, user_table.mname, "+
							 " lname, tax_status from user_table "+
				" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
				" join hr_info_personal on (user_table.user_index = hr_info_personal.user_index) "+
				" left join college on (info_faculty_basic.c_index = college.c_index) "+
				" left join department on (info_faculty_basic.d_index = department.d_index) "+
				" where user_table.is_valid = 1 and info_faculty_basic.is_valid = 1 and hr_info_personal.is_valid = 1 "+
				strCon + strSortCon ;
		rs = dbOP.executeQuery(strSQLQuery);
		
		
		// One total for each of the 11 amount columns, in output order. The summary loop below
		// reads exactly 11.
		double[] aDouble = {0d,0d,0d,0d,0d,0d,0d,0d,0d,0d,0d};//totals
		dTemp = 0d;
		
		String[] astrTaxStatus = {"Zero(No Exemption)", "Single", "Head of Family", "HF1", "HF2", "HF3", "HF4", "Married Employed", "ME1", "ME2","ME3", "ME4"};
		String strTaxStatus = null;
		int iTaxStat = 0;
		while(rs.next()){
			
			// Employees with no salary rows in the period are left out of the report. Because each
			// record is removed after use, a user index that comes back twice from the employee
			// query is reported only once.
			iIndexOf = vData.indexOf(rs.getString(1));
			if(iIndexOf == -1) {
				continue;
			}
			
			
			// Each employee adds 17 elements: user index, ID, first, middle and last name, tax
			// status label, then the 11 formatted amounts.
			vRetResult.addElement(rs.getString(1));
			vRetResult.addElement(rs.getString(2));
			vRetResult.addElement(rs.getString(3));
			vRetResult.addElement(rs.getString(4));
			vRetResult.addElement(rs.getString(5));
			
			strTaxStatus = rs.getString(6);
			if(strTaxStatus == null) 
				vRetResult.addElement("Not Set");
			else{
				// Codes 0-2 map directly to the first three labels. 21-24 map to HF1-HF4, for
				// example 23 gives 3 + 2 = 5. 31-34 map to ME1-ME4 (8-11), and 3 maps to "Married
				// Employed".
				if(strTaxStatus.equals("0") || strTaxStatus.equals("1") || strTaxStatus.equals("2")) 
					iTaxStat = Integer.parseInt(strTaxStatus);
				else if(strTaxStatus.equals("21") || strTaxStatus.equals("22") || strTaxStatus.equals("23") || strTaxStatus.equals("24")) 
					iTaxStat = 3 + (Integer.parseInt(strTaxStatus) % 21);
				else if(strTaxStatus.equals("31") || strTaxStatus.equals("32") || strTaxStatus.equals("33") || strTaxStatus.equals("34")) 
					iTaxStat = 8 + (Integer.parseInt(strTaxStatus) % 31);
				else if(strTaxStatus.equals("3")) iTaxStat = 7;
					
				
				vRetResult.addElement(astrTaxStatus[iTaxStat]);
			}
			
			dTemp = ((Double)vData.elementAt(iIndexOf+1)).doubleValue();//Basic pay
			vRetResult.addElement(CommonUtil.formatFloat(dTemp, true)); aDouble[0] += dTemp;
			
			dTemp = ((Double)vData.elementAt(iIndexOf+2)).doubleValue();//Tardiness/undertime/leave
			vRetResult.addElement(CommonUtil.formatFloat(dTemp, true)); aDouble[1] += dTemp;
			
			dTemp = ((Double)vData.elementAt(iIndexOf+3)).doubleValue();//Overtime
			vRetResult.addElement(CommonUtil.formatFloat(dTemp, true)); aDouble[2] += dTemp;
			
			dTemp = ((Double)vData.elementAt(iIndexOf+4)).doubleValue();//Taxable Incentive
			vRetResult.addElement(CommonUtil.formatFloat(dTemp, true)); aDouble[3] += dTemp;
			
			dTemp = ((Double)vData.elementAt(iIndexOf+5)).doubleValue();//Total grossPay
			vRetResult.addElement(CommonUtil.formatFloat(dTemp, true)); aDouble[4] += dTemp;
			
			dTemp = ((Double)vData.elementAt(iIndexOf+6)).doubleValue();//Withholding Tax
			vRetResult.addElement(CommonUtil.formatFloat(dTemp, true)); aDouble[5] += dTemp;
			
			dTemp = ((Double)vData.elementAt(iIndexOf+7)).doubleValue();//SSS
			vRetResult.addElement(CommonUtil.formatFloat(dTemp, true)); aDouble[6] += dTemp;
	
			dTemp = ((Double)vData.elementAt(iIndexOf+8)).doubleValue();//PhilHealth
			vRetResult.addElement(CommonUtil.formatFloat(dTemp, true)); aDouble[7] += dTemp;
						
			dTemp = ((Double)vData.elementAt(iIndexOf+9)).doubleValue();//Pag-IBIG
			vRetResult.addElement(CommonUtil.formatFloat(dTemp, true)); aDouble[8] += dTemp;
			
			dTemp = ((Double)vData.elementAt(iIndexOf+10)).doubleValue();//Non-taxable income
			vRetResult.addElement(CommonUtil.formatFloat(dTemp, true)); aDouble[9] += dTemp;
			
			dTemp = ((Double)vData.elementAt(iIndexOf+11)).doubleValue();//Taxable pay
			vRetResult.addElement(CommonUtil.formatFloat(dTemp, true)); aDouble[10] += dTemp;
			
			vData.remove(iIndexOf);
			vData.remove(iIndexOf);
			vData.remove(iIndexOf);
			vData.remove(iIndexOf);
			
			vData.remove(iIndexOf);
			vData.remove(iIndexOf);
			vData.remove(iIndexOf);
			vData.remove(iIndexOf);
			
			vData.remove(iIndexOf);
			vData.remove(iIndexOf);
			vData.remove(iIndexOf);
			vData.remove(iIndexOf);
		}
	
		// The temp table is dropped here because this return skips the drop at the end of the
		// method.
		if(vRetResult == null || vRetResult.size() ==0){
			strErrMsg = "No records found";
			CT.dropUniqueTable(dbOP, strTempTaxNTax);
			return null;
		}
		
		java.util.Vector vSummary = new java.util.Vector();
		for (int i = 0; i < 11; i++){
			vSummary.addElement(CommonUtil.formatFloat(aDouble[i],true));
		}
		// The totals vector goes at index 0, so callers find the employee rows from index 1 on.
		vRetResult.insertElementAt(vSummary, 0);
		
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in SQLQuery.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			vRetResult = null;
		}
		// This runs on success and after an SQLException, so the temp table does not outlive the
		// call in either case.
		CT.dropUniqueTable(dbOP, strTempTaxNTax);		
		
		return vRetResult;
	}
}
