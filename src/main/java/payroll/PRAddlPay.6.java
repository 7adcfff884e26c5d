package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.CreateTable;
import utility.DBOperation;
import utility.WebInterface;

/**
 * Builds additional-month-pay report rows. On failure a method returns null and leaves the reason
 * in strErrMsg.
 */
public class PRAddlPay extends ConstructSearch {
	private String strErrMsg;

	/**
	 * Returns a flat Vector with 9 entries per employee: id, name, bank account or null, basic,
	 * four adjustment columns and total.
	 */
	public Vector getAddlMonthPayProjectionUPH(DBOperation dbOP, HttpServletRequest request){
		String strAuthID = (String)request.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		WebInterface WI = new WebInterface(request);
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		String strYearOf = WI.fillTextValue("year_of");
		// Year and index parameters must be digits only because they are concatenated into SQL.
		if(strYearOf.length() == 0 || !strYearOf.matches("\\d+")){
			strErrMsg = "Please select Year to process Additional Month Pay report.";
			return null;
		}
		CreateTable CT = new CreateTable();
		String strTempTable = CT.createUniqueTable(dbOP, 
		"(ui_ int, basic_sal_ decimal(10,2),sal_adj decimal(10,2),ol_adj decimal(10,2),ol_gs decimal(10,2), tutorial_ decimal(10,2), is_teaching tinyint, college_i int, dept_i int)");
		if(strTempTable == null) {
			strErrMsg = "Error in creating temp storage.";
			return null;
		}
		//basically i need basic, salary adj, ol_adj, ol_gs, tutorial
		try {
			strSQLQuery = "insert into "+strTempTable+" select pr_edtr_salary.user_index, sum(period_rate + FACULTY_SALARY),0,0,0,0, 0, 0, 0 from pr_edtr_manual "+
			" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
			" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
			" where pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0 " +
			" and year_of = "+strYearOf+
			" and month_of < 11 " +//up to oct.
			" group by pr_edtr_salary.user_index";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			//add the is_teaching, c_index and dept index.
			strSQLQuery = "update "+strTempTable+" set is_teaching = teaching_staff, college_i = c_index, dept_i = d_index from info_faculty_basic "+
			"join "+strTempTable+" on (ui_ = user_index) where info_faculty_basic.is_valid = 1";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			//get the latest bank account valid in december of the year.
			int iIndex = 0;
			long lUserIndex = 0;
			Vector vBankAccts = new Vector();
			// Rows are ordered by validity date only, so one user can appear more than once. A row
			// is skipped only when it repeats the previous row's user.
			strSQLQuery = "select user_index, bank_account "+
				" from pr_salary_main "+
				" where ((validity_date_fr <='"+strYearOf+"-12-31' and validity_date_to is null) "+
				"  or (validity_date_fr <='"+strYearOf+"-12-1' and '"+strYearOf+"-12-31' <= validity_date_to)) "+
				" and is_del = 0 order by validity_date_fr desc ";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				if(lUserIndex == rs.getLong(1))
					continue;
				vBankAccts.addElement(new Long(rs.getLong(1)));
				vBankAccts.addElement(rs.getString(2));
				lUserIndex = rs.getLong(1);
			}
			rs.close();
			String strCon = "";
			if(WI.fillTextValue("pt_ft").matches("\\d+"))
				strCon = " and info_faculty_basic.pt_ft = "+WI.fillTextValue("pt_ft");
				
			if(WI.fillTextValue("employee_category").matches("\\d+"))
				strCon = " and info_faculty_basic.teaching_staff = "+WI.fillTextValue("employee_category");
			
			// Single quotes are doubled so the id stays inside the SQL string literal.
			if(WI.fillTextValue("emp_id").length() > 0)
				strCon = " and user_table.id_number= '"+WI.fillTextValue("emp_id").replace("'", "''")+"' ";
			
			strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, basic_sal_,sal_adj, "+
			" ol_adj, ol_gs, tutorial_ from "+strTempTable+
			" join user_Table on (user_table.user_index = ui_) " +
			" join info_faculty_basic on (info_faculty_basic.user_index = user_Table.user_index) " +
			" where info_faculty_basic.is_valid = 1 "+strCon+
			" order by lname, fname";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vRetResult.addElement(rs.getString(2)); //id				
				vRetResult.addElement(WI.formatName(rs.getString(3),rs.getString(4),rs.getString(5),4)); //lname fname mi
				
				//get the bank account.
				iIndex = vBankAccts.indexOf(new Long(rs.getLong(1)));
				if(iIndex > -1)
					vRetResult.addElement(vBankAccts.elementAt(iIndex + 1));//bank account #
				else
					vRetResult.addElement(null);//bank account #
				
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(6),true));//basic
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(7),true));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(8),true));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(9),true));
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(10),true));
				// The total is the sum of the five amount columns. For example, 50,000.00 +
				// 1,200.00 + 0 + 0 + 0 = 51,200.00.
				vRetResult.addElement(CommonUtil.formatFloat((rs.getDouble(6)+rs.getDouble(7)+rs.getDouble(8)+
						rs.getDouble(9)+rs.getDouble(10)),true));
			}
			rs.close();
		}
		catch (SQLException sqlE) {
			sqlE.printStackTrace();
			strErrMsg = "Error in SQLQuery.";
			System.out.println(strSQLQuery);
			vRetResult = null;
		}
		// The temp table is dropped after success and after an SQLException.
		CT.dropUniqueTable(dbOP, strTempTable);
		return vRetResult;
	}
	
	/**
	 * Returns 11 entries per employee: user index, id, name, five pay columns, teaching pay, addl
	 * pay and total. split_report_actual selects actual amounts; anything else gives a projection.
	 */
	public Vector getAddlMonthPayReportEACSplit(DBOperation dbOP, HttpServletRequest request){
		String strAuthID = (String)request.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		WebInterface WI = new WebInterface(request);
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = null;
		boolean bolShowActual = false;//default = projection.
		boolean bolShowProj = false;
		if(WI.fillTextValue("split_report_actual").length() > 0)
			bolShowActual = true;
		else if(WI.fillTextValue("split_report_proj").length() > 0)	
			bolShowProj  = true;
			
		String strMonthFr = null;
		String strMonthTo = null;
		String strSalPeriodCon = null;
		int iProjMulFactor = 1;
		int iProjMonth = 0;
		
		String strYearOf = WI.fillTextValue("year_of");
		if(strYearOf.length() == 0 || !strYearOf.matches("\\d+")){
			strErrMsg = "Please select Year to process Additional Month Pay report.";
			return null;
		}
		String strPayIndex = WI.fillTextValue("pay_index");
		if(strPayIndex.length() == 0 || !strPayIndex.matches("\\d+")){
			strErrMsg = "Please select Additional Month Pay Name.";
			return null;
		}
		
		// A group may be processed only by a user who has a PR_GROUP_PROC row for it.
		if(WI.fillTextValue("group_index").length() > 0) {
			if(!WI.fillTextValue("group_index").matches("\\d+")) {
				strErrMsg = "Not Allowed to process the selected Group.";
				return null;
			}
			//check if allowed user.
			strSQLQuery = "select emp_set_index from PR_GROUP_PROC where group_index = "+WI.fillTextValue("group_index")+" and user_index = "+
				strAuthID;
			if(dbOP.getResultOfAQuery(strSQLQuery, 0) == null) {
				strErrMsg = "Not Allowed to process the selected Group.";
				return null;			
			}
		}
		
		// In actual mode the month range comes from the selected pay's record, at positions 3 and
		// 4. iProjMulFactor stays 1 and iProjMonth stays 0.
		if(bolShowActual) {
			Vector vBonus = operateOnAddlMonthPay(dbOP, request, 3, strPayIndex);
			if(vBonus == null)
				return null;
			strMonthFr = (String)vBonus.elementAt(3);
			strMonthFr = WI.getStrValue(strMonthFr,"");
			strMonthTo = (String)vBonus.elementAt(4);
			strMonthTo = WI.getStrValue(strMonthTo,"");
			strSalPeriodCon = " and (month_of between "+strMonthFr+" and "+strMonthTo+") and year_of = "+strYearOf;
		}
		else {
			//get the projection month from read_property_file.
			strSQLQuery = "select prop_val from read_property_file where prop_name = 'ADDL_MNTH_PROJECTION_MONTH'";
			strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
			Vector vProjMonth = new Vector();
			// A null or "-1" result counts as an unset property.
			if(strSQLQuery != null && !strSQLQuery.equals("-1"))
				vProjMonth = CommonUtil.convertCSVToVector(strSQLQuery,",",true);
			if(vProjMonth.size()  ==0){
				strErrMsg = "Projection Month is not yet set in read_property_file.";
				return null;
			}
			iProjMulFactor = vProjMonth.size();
			// The query month is the first listed month minus one, and the factor is the count of
			// listed months. For example, a property value of "11,12" gives factor 2 and month 10,
			// so October pay times 2 is projected. The first entry must parse as an integer or
			// parseInt throws.
			iProjMonth = Integer.parseInt((String)vProjMonth.remove(0)) - 1;
			strSalPeriodCon = " and month_of ="+String.valueOf(iProjMonth)+" and year_of = "+strYearOf;
		}
		
		//i have to create a temp table.
		CreateTable CT = new CreateTable();
		//0	user_index
		//1	id_number
		//2	name
		//3	basic salary	pr_edtr_salary table.
		//4	admin-pay
		//5	allowance
		//6	supplementary
		//7	de minimis
		//8	teaching pay
		//9	addl month salary.
		String strTempTable = CT.createUniqueTable(dbOP, 
		"(ui_ int, basic_sal_ decimal(10,2),admin_pay_ decimal(10,2),allowance_confi decimal(10,2),"+
		"basic_suppl decimal(10, 2), de_minimis decimal(10,2),teaching_pay decimal(10,2), addl_pay decimal(10,2), basic_sal_temp decimal(10,2))");
		if(strTempTable == null) {
			strErrMsg = "Error in creating temp storage.";
			return null;
		}
		String strTempTaxNTax = null;
		try {
			//get employee who got it..
			strSQLQuery = "insert into "+strTempTable+" select user_index, 0,0,0,0,0,0, amount,0 from PR_ADD_MONTH_EMP_LIST "+
				" where pay_index = "+strPayIndex+" and is_valid = 1";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
				strErrMsg = "Error in getting employee - Error Code 01";
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			// With no group selected, anyone listed in PR_EMP_GROUP is removed. With a group
			// selected, only users listed in PR_EMP_GROUP are kept.
			if(WI.fillTextValue("group_index").length() == 0) {
				strSQLQuery = "delete from  "+strTempTable+" where ui_ in (select user_index from PR_EMP_GROUP)";
			}
			else {
				strSQLQuery = "delete from  "+strTempTable+" where ui_ not in (select user_index from PR_EMP_GROUP)";
			}
		dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
		
		
			// Projection excludes users with an expire_date, since they will not be paid in the
			// projected months.
			if(!bolShowActual) {
				//if project delete resigned or terminated.
				strSQLQuery = "delete from  "+strTempTable+" where ui_ in (select user_index from user_table join "+strTempTable+
				" on (ui_ = user_index) where expire_date is not null)";
				dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			}
			
			
			Vector vProjMonthMultiply2x = new Vector();//employees counted twice for the projection month.
			
			Vector vTemp = new Vector();
			int iMul = 1;
			strSQLQuery = "select user_index, count(*) from PR_EDTR_SAL_PERIOD "+
							" join PR_EMP_SAL_SCHEDULE "+
							" on (PR_EMP_SAL_SCHEDULE.period_index = pr_edtr_sal_period.period_index) "+
							" where month_of = "+iProjMonth+" and year_of = "+strYearOf+
							" and is_valid = 1 and not exists (select user_index from user_table where expire_date is not null "+
							" and user_index = PR_EMP_SAL_SCHEDULE.user_index) group by user_index having count(*) = 2";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vTemp.addElement(rs.getString(1));
			}
			rs.close();

			// Users scheduled for exactly two periods in the projection month but with exactly one
			// encoded payroll row in it have their amounts doubled when the rows are built.
			if(!bolShowActual) {
				
				strSQLQuery = "select pr_edtr_manual.user_index, count(*) from pr_edtr_manual "+
						" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
				" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
				" where pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0  "+
				" and month_of = "+iProjMonth+" and year_of = "+strYearOf+
				" group by pr_edtr_manual.user_index having count(*) = 1";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					if(vTemp.indexOf(rs.getString(1)) > -1)
						vProjMonthMultiply2x.addElement(rs.getString(1));
				}
				rs.close();
			}
			// If no employee is left after filtering, processing stops with an error and the temp
			// table is dropped.
			strSQLQuery = "select count(*) from "+strTempTable;
			rs = dbOP.executeQuery(strSQLQuery);
			rs.next();
			if(rs.getInt(1)== 0){
				strErrMsg = "Additional Month Pay is not yet processed.";
				rs.close();
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			rs.close();
			
			//get teaching salary, if it is actual.
			if(bolShowActual)
			{
				// Teaching pay is filled only for actual mode and stays 0 in a projection.
				strSQLQuery = "update "+strTempTable+" set teaching_pay = basic_sal from PR_PREV_SAL_DETAIL join "+
				strTempTable+" on (ui_ = user_index) where PR_PREV_SAL_DETAIL.year_of = "+strYearOf+" and is_valid = 1";
				dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
				// strSQLQuery temporarily holds only the aggregate expression. Actual mode nets
				// out absences, lateness and leave; projection uses the gross period rate.
				strSQLQuery = "sum(period_rate - awol_amt - late_under_amt - faculty_absence - leave_deduction_amt)";
			}
			else
				strSQLQuery = "sum(period_rate)";
			//just add basic salary......
			strSQLQuery = "update "+strTempTable+" set basic_sal_ = ("+
		" select "+strSQLQuery+" from pr_edtr_manual "+
		" join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
		" join pr_edtr_salary on (pr_edtr_manual.manual_encoding_index = pr_edtr_salary.manual_encoding_index) "+
		" where pr_edtr_manual.is_valid = 1 and pr_edtr_manual.is_del = 0  "+
		strSalPeriodCon+" and pr_edtr_manual.user_index = ui_)";
			
		dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
		
		// The prefix on the condition differs between actual and projection mode. The first
		// element of the result is the name of a temp table holding ui, fn and amt rows.
		if(bolShowActual)
		vRetResult = addl13thMonthPayEAC(dbOP,"***"+strSalPeriodCon); //get actual amt.
		else
		vRetResult = addl13thMonthPayEAC(dbOP,"*****"+strSalPeriodCon); //projection only.
		if(vRetResult != null) {
			strTempTaxNTax = (String)vRetResult.remove(0);
			if(!bolShowActual){
				// Projection mode drops basic and adjustment rows from the returned table. Basic
				// salary then comes only from the period_rate sum, so those amounts are not
				// counted twice.
				strSQLQuery = "delete from "+strTempTaxNTax+" where (fn like 'basic%' and fn not like 'basic s%') or fn like '%adjustment%'";
				dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			}
			// The categories below are taken in a fixed order. Each category is summed and then
			// deleted from strTempTaxNTax, so a later pattern cannot count it again. de_minimis
			// takes whatever rows are left. 'basic s%' rows are excluded from basic and land in
			// basic_suppl.
			strSQLQuery = "update "+strTempTable+" set basic_sal_temp = (select sum(amt) from "+strTempTaxNTax+
			" where fn like 'basic%' and fn not like 'basic s%' and ui = ui_ group by ui)";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			// The subquery yields null for users with no matching rows. It is zeroed first because
			// null + basic_sal_ would null the basic salary.
			dbOP.executeUpdateWithTrans("update "+strTempTable+" set basic_sal_temp = 0 where basic_sal_temp is null", null, null, false);
			dbOP.executeUpdateWithTrans("update "+strTempTable+" set basic_sal_ = basic_sal_ + basic_sal_temp", null, null, false);
			dbOP.executeUpdateWithTrans("delete from "+strTempTaxNTax+" where fn like 'basic%' and fn not like 'basic s%'", null, null, false);
			strSQLQuery = "update "+strTempTable+" set admin_pay_ = (select sum(amt) from "+strTempTaxNTax+
			" where fn like 'admin%' and ui = ui_ group by ui)";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			dbOP.executeUpdateWithTrans("delete from "+strTempTaxNTax+" where fn like 'admin%'", null, null, false);
			
			strSQLQuery = "update "+strTempTable+" set allowance_confi = (select sum(amt) from "+strTempTaxNTax+
			" where fn like 'allowance%' and ui = ui_ group by ui)";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			dbOP.executeUpdateWithTrans("delete from "+strTempTaxNTax+" where fn like 'allowance%'", null, null, false);
			
			strSQLQuery = "update "+strTempTable+" set basic_suppl = (select sum(amt) from "+strTempTaxNTax+
			" where (fn like 'suppl%' or fn like 'basic s%') and ui = ui_ group by ui)";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			dbOP.executeUpdateWithTrans("delete from "+strTempTaxNTax+" where fn like 'suppl%' or fn like 'basic s%'", null, null, false);
			
			strSQLQuery = "update "+strTempTable+" set de_minimis = (select sum(amt) from "+strTempTaxNTax+
			" where ui = ui_ group by ui)";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
		}
		
		strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, basic_sal_, admin_pay_, "+
		"allowance_confi, basic_suppl, de_minimis, teaching_pay, addl_pay from "+strTempTable+
		" join user_table on (user_table.user_index = ui_) "+
		" order by lname, fname";
		rs = dbOP.executeQuery(strSQLQuery);
		vRetResult = new Vector();
		while(rs.next()){
		// iMul is 2 only in projection mode, because vProjMonthMultiply2x is filled only there.
		if(vProjMonthMultiply2x.indexOf(rs.getString(1)) > -1)
			iMul = 2;
		else
			iMul = 1;
			vRetResult.addElement(rs.getString(1));//userIndex
			vRetResult.addElement(rs.getString(2));
			vRetResult.addElement(WI.formatName(rs.getString(3),rs.getString(4),rs.getString(5),4));
			// The five pay columns are scaled by iProjMulFactor and iMul; teaching_pay and
			// addl_pay are not. Example: basic 20,000.00, admin 1,000.00, factor 2, iMul 1,
			// teaching 5,000.00 gives a total of 42,000.00 + 5,000.00 = 47,000.00.
			vRetResult.addElement(CommonUtil.formatFloat((rs.getDouble(6)*iProjMulFactor)*iMul,true));
			vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(7)*iProjMulFactor*iMul,true));
			vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(8)*iProjMulFactor*iMul,true));
			vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(9)*iProjMulFactor*iMul,true));
			vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(10)*iProjMulFactor*iMul,true));
			vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(11),true));
			// Additional pay is shown but left out of the total.
			vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(12),true));//addl pay is not in the total.
			vRetResult.addElement(CommonUtil.formatFloat(((rs.getDouble(6)+rs.getDouble(7)+rs.getDouble(8)+
						rs.getDouble(9)+rs.getDouble(10))*iProjMulFactor*iMul)+rs.getDouble(11),true));
		}
		rs.close();
		}
		catch (SQLException sqlE) {
			sqlE.printStackTrace();
			strErrMsg = "Error in SQLQuery.";
			System.out.println(strSQLQuery);
			vRetResult = null;
		}
		// Both temp tables are dropped after success and after an SQLException.
		CT.dropUniqueTable(dbOP, strTempTaxNTax);
		CT.dropUniqueTable(dbOP, strTempTable);
		return vRetResult;
	}

}
