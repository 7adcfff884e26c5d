package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.CreateTable;
import utility.DBOperation;
import utility.WebInterface;

public class PayrollSheet2 extends ConstructSearch
{
	public int defSearchSize = 20;
	private String strErrMsg;

public Vector generateOTRenderedPSheet(DBOperation dbOP)
{
	Vector vOTRendered = new Vector();
	
	WebInterface WI = new WebInterface(super.req);

	ResultSet rs = null;
	String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");	
	String strSQLQuery = null;String strCon = null;
	if(WI.fillTextValue("print_page").equals("1"))
		defSearchSize = 0;//show all if print is pressed.
	if(strJumpTo.compareTo("0")==0) 
		strJumpTo = "1";
	
	String strDateFrom = WI.fillTextValue("from_date");
	String strDateTo = WI.fillTextValue("to_date");
	String strMonthOf = WI.fillTextValue("month_of");
	String strYearOf = WI.fillTextValue("year_of");
	String strPeriodIndex = null;
	if(strMonthOf.length() > 0){
		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		Calendar calendar = Calendar.getInstance();
		int iMonthOf = 0;
		if(strSalPeriodIndex.length() > 0){
			//period index goes into the query, so it must be numeric.
			if(!strSalPeriodIndex.matches("-?\\d+")){
				strErrMsg = " Invalid salary period";
				return null;
			}
			strSQLQuery = "select sal_period_fr, sal_period_to, period_index from pr_edtr_sal_period "+
						" where sal_period_index = "+strSalPeriodIndex;
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					strDateFrom = ConversionTable.convertMMDDYYYY(rs.getDate(1));
					strDateTo = ConversionTable.convertMMDDYYYY(rs.getDate(2));
					strPeriodIndex = rs.getString(3);
				}rs.close();
			}catch (SQLException sqlE){
				strErrMsg = " Error in SQL Query.";
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
			if(strPeriodIndex == null){
				strErrMsg = "Period not found"; return null;
			}
		}else{
			try{
				if(strYearOf != null && strYearOf.length() == 4){
					if(Integer.parseInt(strYearOf) >= 2005)
						calendar.set(Calendar.YEAR, Integer.parseInt(strYearOf));
					else{
						strErrMsg = " Invalid year entry";
					}
				}
			}catch(NumberFormatException nfe){
				strErrMsg = " Invalid year entry";
				return null;
			}
			
			iMonthOf = Integer.parseInt(strMonthOf);			
			calendar.set(Calendar.DATE, 1); // set  1st date of month
			calendar.set(Calendar.MONTH, iMonthOf);
			
			strMonthOf = Integer.toString(iMonthOf + 1);
			if(iMonthOf + 1 < 10)
				strMonthOf = "0"+strMonthOf;
			strDateFrom = calendar.get(Calendar.YEAR)+"-"+strMonthOf+"-01";
			strDateTo = calendar.get(Calendar.YEAR)+"-"+strMonthOf+"-"+Integer.toString(
				calendar.getActualMaximum(Calendar.DATE));
		}
	}else{
		if(strDateFrom == null || strDateFrom.length() == 0) {
			strErrMsg = " Please set the date(s) of the report.OTRendered";
			return null;
		}
		strDateFrom = ConversionTable.convertTOSQLDateFormat(strDateFrom);
		if(strDateFrom == null || strDateFrom.length() == 0){ 
			strErrMsg = " Invalid date entry (begin)";
			return null;
		}
		if(strDateTo != null && strDateTo.length()  > 0){
			strDateTo = ConversionTable.convertTOSQLDateFormat(strDateTo);
			if(strDateTo== null || strDateTo.length() == 0){ 
				strErrMsg = " Invalid date entry (end)";
				return null;
			}
		}	
	}
	String[] astrFieldName = {"info_faculty_basic.EMP_TYPE_INDEX", "info_faculty_basic.C_INDEX", 
			"info_faculty_basic.D_INDEX","info_faculty_basic.pt_ft","emp_type_catg"};
	String[] astrFieldValue = {WI.fillTextValue("emp_type"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index"),
								WI.fillTextValue("pt_ft"),WI.fillTextValue("emp_type_catg")};
	String[] astrCon = {"=", "=", "=","=","="};
	boolean[] abolIsString = {false, false,false,false,false};
	
	strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
	if(WI.fillTextValue("dept_filter").length() > 0)
		strCon += " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";
		
	String strEmpCatg = WI.fillTextValue("employee_category");
	if(strEmpCatg.length() == 0)
		strEmpCatg = "";
	else if(strEmpCatg.equals("1"))
		strEmpCatg = " and teaching_staff = 1 ";
	else
		strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
	String strEmpIndex = WI.fillTextValue("emp_id");
	if(strEmpIndex.length() > 0){
		strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
		if(strEmpIndex == null || strEmpIndex.length() == 0){ 
			strErrMsg = "Invalid employee ID entered. "+WI.fillTextValue("emp_id");
			return null;
		}
		strCon = " and user_table.user_index = "+strEmpIndex;
		strEmpCatg = "";
	}
	
	String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),
		WI.fillTextValue("sort_by3")};
	String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"),
		WI.fillTextValue("sort_by3_con")};
	String strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
	if(strSortCon.length() == 0) 
		strSortCon = " order by lname ";
	
	Vector vRetResult = new Vector();
	CreateTable ct = new CreateTable();
	String strTempDate = ct.createUniqueTable(dbOP, 
	"(ot_index_ int , ot_dtl_index_ int,  "+
	" hour_from_24 float, hour_to_24 float, "+
	" actual_date datetime, no_of_hour float, "+
	" ot_type_index int, break_fr_24_ float, "+
	" break_to_24_ float)");
	if(strTempDate == null){
		strErrMsg = " Unable to create temporary storage";
		return null;
	}
	
	try{
		strSQLQuery = " insert into "+strTempDate+" select ot_index, ot_detail_index, "+
					"hour_from_24, hour_to_24, actual_date, "+
					" no_of_hour, ot_type_index, break_fr_24, break_to_24 "+
					" from edtr_ot_appl, year_datelist "+
					" where  ((ot_specific_date = actual_date and week_day is null) "+
					"  or ((week_day = cur_day) "+
					" and ((actual_date >= ot_specific_date and actual_date <= ot_specific_date_to) "+
					"   or (actual_date >= ot_specific_date and ot_specific_date_to is null) ))) "+
					" and edtr_ot_appl.is_del = 0";
		if(strDateTo != null && strDateTo.length() > 0)
			strSQLQuery += " and (actual_date>= '"+strDateFrom+"' and actual_date<='"+strDateTo+"')";
		else
			strSQLQuery += " and (actual_date= '"+strDateFrom+"')";
		
		if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 0)
			throw new SQLException();
		
		strSQLQuery = " delete from "+strTempDate+" where exists (select * from edtr_ot_appl_stat "+
					"    where ot_index_ = ot_index and (approve_stat = 0 or approve_stat = 2) "+
					"    and is_del = 0)"+ 
					" or not exists (select * from edtr_ot_detail "+
					"    where ot_dtl_index_ = ot_detail_index and is_del = 0) ";
		if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
			throw new SQLException();
			
		int[] aiDateIndex = {9};
		int[] aiLongIndex = {10, 11};

		strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, c_name, "+ 
					" d_name, emp_type_name, doe, current_status, info_faculty_basic.c_index, "+  
					"  null, c_code, d_code, null, null, null, null, null, null, null, null, "+ 
					" null, null, null, null, null, null, null, null "+  
					"from user_table "+  
					" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+ 
					" left join college on (info_faculty_basic.c_index = college.c_index)  "+ 
					" left join department on (info_faculty_basic.d_index= department.d_index)  "+ 
					" left join hr_employment_type on (info_faculty_basic.emp_type_index = hr_employment_type.emp_type_index)  "+ 
					" where ((auth_type_index <> 6 and auth_type_index <> 4 and auth_type_index <> 100) "+  
					"   or auth_type_index is null) "+  
					" and not exists(select edtr_non_edtr.user_index from edtr_non_edtr "+     
					"     where edtr_non_edtr.user_index = user_table.user_index) "+   
					" and user_table.is_valid = 1 and user_table.is_del=0 "+ 
					strCon + strEmpCatg+
					" and (user_table.expire_date is null or user_table.expire_date >= '"+strDateFrom+"')";
					strSQLQuery += " and exists(select * from "+strTempDate+"  "+ 
					"   join edtr_ot_detail on (ot_dtl_index_ = ot_detail_index) "+
					"   where edtr_ot_detail.user_index = user_table.user_index)";
					
		if(WI.fillTextValue("emp_id").length() == 0)
			strSQLQuery += CommonUtil.filterByABC(WI.fillTextValue("lname_from"),WI.fillTextValue("lname_to"),
							"user_table.lname");
							
		if(WI.fillTextValue("team_index").length() > 0) {
			//team index goes into the query, so it must be numeric.
			if(!WI.fillTextValue("team_index").matches("-?\\d+"))
				throw new SQLException();
			strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
					"    and member_index = user_table.user_index " + 
					"    and team_index = "+WI.fillTextValue("team_index")+")";
		}
		if(WI.fillTextValue("show_all").equals("1"))
			defSearchSize = 0;
		vRetResult = executeQuery(strSQLQuery + strSortCon, 30, dbOP, strJumpTo, defSearchSize, aiDateIndex, aiLongIndex);
		if(vRetResult == null || vRetResult.size() == 0){
			strErrMsg = "No result found.";
			ct.dropUniqueTable(dbOP, strTempDate);
			return null;		
		}
		double dMinOTSetting = 0d;
		int iOTInterval = 0;
		int iTemp = 0;double dExcess = 0d;
		double dHours = 0d;
		//get min time to render ot.
		strSQLQuery = "select prop_val from read_property_file where prop_name = 'min_ot_setting'";
		rs = dbOP.executeQuery(strSQLQuery);
		if(rs.next())
			dMinOTSetting = Double.parseDouble(rs.getString(1)) / 60d;
		rs.close();
		
		//get ot interval in minutes.
		strSQLQuery = "select prop_val from read_property_file where prop_name = 'OT_INTERVAL'";
		
		rs = dbOP.executeQuery(strSQLQuery);
		if(rs.next())
			iOTInterval = Integer.parseInt(rs.getString(1));
		rs.close();
		
		//get employee logs.
		strSQLQuery = " select edtr_tin_tout.user_index, hour_from_24, hour_to_24, "+
					" actual_date, time_in, time_out, no_of_hour, edtr_ot_detail.ot_detail_index, "+
					" ot_type_index, break_fr_24_, break_to_24_ from "+strTempDate+
					" join edtr_ot_detail on (ot_dtl_index_ = edtr_ot_detail.ot_detail_index) "+ 
					" join edtr_tin_tout on (edtr_ot_detail.user_index = edtr_tin_tout.user_index) "+ 
					" where (actual_date = timein_date or actual_date = timeout_date) "+ 
					" and edtr_tin_tout.is_valid = 1 and edtr_tin_tout.is_del = 0 "+WI.getStrValue(strEmpIndex," and edtr_tin_tout.user_index = ","","")+
					" order by edtr_tin_tout.user_index, time_in, edtr_ot_detail.ot_detail_index ";
						
		long lBeginOT = 0l, lEndOT = 0l, lTimeIn = 0l, lTimeOut = 0l,
				lBreakFr = 0l, lBreakTo = 0l, lNextDayLogout = 0l;
		double dOTHours = 0d;

		String strUserIndex = null;
		Date dteCurDate = null;
		double dMaxOtHour = 0d, dLastMaxOT = 0d;int iOtDetail = 0;Long lLastOTType = null;
		double dOTBreak = 0d;
		rs = dbOP.executeQuery(strSQLQuery);
		while(rs.next()){
			lNextDayLogout = 0l;
			if(rs.getDouble(2) > rs.getDouble(3))
				lNextDayLogout = 86400000l;
				
			lBeginOT = rs.getDate(4).getTime() + (long)(rs.getDouble(2) * 3.6E06);
			lEndOT = rs.getDate(4).getTime() + (long)(rs.getDouble(3) * 3.6E06) + lNextDayLogout;
			lBreakFr = rs.getDate(4).getTime() + (long)(rs.getDouble(10) * 3.6E06);
			lBreakTo = rs.getDate(4).getTime() + (long)(rs.getDouble(11) * 3.6E06);
			lTimeIn = rs.getLong(5);
			lTimeOut = rs.getLong(6);
			
			if((lTimeIn >= lBeginOT && lTimeIn <= lEndOT) || 
			   (lTimeOut >= lBeginOT && lTimeOut <= lEndOT) ||
			   (lBeginOT >= lTimeIn && lBeginOT <= lTimeOut)) {
				if(strUserIndex == null){
					strUserIndex = rs.getString(1);
					dteCurDate = rs.getDate(4);
					dMaxOtHour = rs.getDouble(7);
					iOtDetail = rs.getInt(8);
					lLastOTType = new Long(rs.getLong(9));
				}
				if(lBeginOT > lTimeIn)
					lTimeIn = lBeginOT;
				if(lEndOT < lTimeOut)
					lTimeOut = lEndOT;
				if(lBreakFr > 0 && (lBreakFr <= lTimeIn && lTimeIn < lBreakTo))
					lBreakFr = lTimeIn; //if login during break time, adjust the break from to timein.
				if(lBreakFr <= lTimeOut && lTimeOut <= lBreakTo)
					lBreakTo = lTimeOut; //if logout during break time, adjust the break to to timeout.
				if(lBreakFr == 0 || lBreakTo == 0){
					lBreakFr = 0;lBreakTo = 0;
				}
				//if previous row is diff with current row...
				if(!strUserIndex.equals(rs.getString(1)) || !dteCurDate.equals(rs.getDate(4)) || iOtDetail != rs.getInt(8)){
					
					//if more than max set ot rule, less it here.
					if(dOTHours > dMaxOtHour)
						dOTHours = dMaxOtHour;
					if(dMinOTSetting <= dOTHours){
						vOTRendered.addElement(new Integer(strUserIndex));
						vOTRendered.addElement(dteCurDate);
						iTemp = (int)dOTHours;
						dHours = iTemp;
						dExcess = dOTHours - iTemp;// get minute only
						dExcess = dExcess * 60d+0.2;
						iTemp = (int)dExcess;
						if(iOTInterval > 0)
							iTemp %= iOTInterval;
						else
							iTemp = 0;
						dExcess = (int)dExcess - iTemp;
						dExcess /= 60d;
						dOTHours = dHours + dExcess;
						
						vOTRendered.addElement(new Double(dOTHours));
						vOTRendered.addElement(lLastOTType);
					}
					dOTHours = 0d;
					dteCurDate = rs.getDate(4);
					strUserIndex = rs.getString(1);
					dMaxOtHour = rs.getDouble(7);
					iOtDetail = rs.getInt(8);
				}
				dOTBreak = lBreakTo - lBreakFr;
				if(lTimeOut <= lBreakFr || lBreakTo <= lTimeIn)
					dOTBreak = 0d;
				if(((lTimeOut - lTimeIn - dOTBreak) / 3.6E06) > 0d)
					dOTHours +=  (lTimeOut - lTimeIn - dOTBreak) / 3.6E06;
				dLastMaxOT = rs.getDouble(7);
				lLastOTType = new Long(rs.getLong(9));				
			}
			
		}
		rs.close();
		
		//if more than max set ot rule, less it here.
		if(dOTHours > dLastMaxOT)
			dOTHours = dLastMaxOT;
		if(dMinOTSetting <= dOTHours && dOTHours > 0d){//render last one.						
			vOTRendered.addElement(new Integer(strUserIndex));
			vOTRendered.addElement(dteCurDate);
			iTemp = (int)dOTHours;
			dHours = iTemp;
			dExcess = dOTHours - iTemp;// get minute only
			dExcess = dExcess * 60d + 0.2;
			iTemp = (int)dExcess;
			if(iOTInterval > 0)
				iTemp %= iOTInterval;
			else
				iTemp = 0;
				
			dExcess = (int)dExcess - iTemp;
			dExcess /= 60d;
			dOTHours = dHours + dExcess;
			
			vOTRendered.addElement(new Double(dOTHours));
			vOTRendered.addElement(lLastOTType);
		}
		//get here employee for which there is otrendered, then get tax, exemption, tax rates....
		
			
//		get tax status...
		Vector vTaxStat= new Vector();
		strSQLQuery = "select user_index, TAX_STATUS from hr_info_personal where is_valid = 1 "+ 
			" and exists(select * from "+strTempDate+"   "+ 
			" join edtr_ot_detail on (ot_dtl_index_ = ot_detail_index) "+
			" where edtr_ot_detail.user_index = hr_info_personal.user_index)";
		rs = dbOP.executeQuery(strSQLQuery);
		while(rs.next()){
			vTaxStat.addElement(new Integer(rs.getInt(1)));
			vTaxStat.addElement(Integer.toString(rs.getInt(2)));
		}rs.close();
		
//		get exemptions...
		Vector vExemptions = new Vector();
		strSQLQuery = "select tax_status, AMOUNT from PR_TAX_EXEMPTION_AMT "+ 
					" where is_valid = 1 and is_del = 0 "+ 
					" and ((VALIDITY_DATE_FR <='"+strDateTo+"' and VALIDITY_DATE_TO is null) "+ 
					" or (VALIDITY_DATE_FR <= '"+strDateTo+"' and VALIDITY_DATE_TO >= '"+strDateTo+"')) "+ 
					" order by VALIDITY_DATE_FR desc";
		rs = dbOP.executeQuery(strSQLQuery);
		while(rs.next()){
			vExemptions.addElement(new Integer(rs.getInt(1)));
			vExemptions.addElement(Double.toString(rs.getDouble(2)));
		}rs.close();
		
//		get employee who has dependents...
		Vector vDependents = new Vector();
		strSQLQuery = "select user_index, count(info_index) from HR_INFO_SP_CHILD where is_valid = 1 "+ 
						" and IS_ELIGIBLE_TAX_EXEMPT  = 1   "+ 
						" and exists(select * from "+strTempDate+"   "+ 
						" join edtr_ot_detail on (ot_dtl_index_ = ot_detail_index) "+
						" where edtr_ot_detail.user_index = HR_INFO_SP_CHILD.user_index)"+
						" group by user_index ";
		rs = dbOP.executeQuery(strSQLQuery);
		while(rs.next()){
			vDependents.addElement(new Integer(rs.getInt(1)));
			vDependents.addElement(Integer.toString(rs.getInt(2)));
		}rs.close();
//		get exempt data for dependents...
		double dDepAmount = 0d;
		int iMaxDep = -1;
		strSQLQuery = "select AMOUNT, MAX_NO from PR_TAX_EXEMPTION_AMT " +
		" where IS_VALID = 1 and IS_DEL = 0 and TAX_STATUS = 10 "+ 
		" and ((VALIDITY_DATE_FR <='"+strDateTo+"' and VALIDITY_DATE_TO is null) "+ 
		" or (VALIDITY_DATE_FR <='"+strDateTo+"' and VALIDITY_DATE_TO >= '"+strDateTo+"')) "+ 
		" order by VALIDITY_DATE_FR desc";
		rs = dbOP.executeQuery(strSQLQuery);
		if(rs.next()){
			dDepAmount = rs.getDouble(1);
			iMaxDep = rs.getInt(2);
		}rs.close();
		if(iMaxDep < 0)
			iMaxDep = 4;
		
		PreparedStatement pstGetTaxDetail = null;
		strSQLQuery = "select TAX1, TAX2, TAX2_ABOVE from PR_TAXTABLE where "+ 
						"(RANGE1 >= ? "+ 
						" and RANGE1_CON = 0 and RANGE2 is null) or  "+ 
						"(RANGE1 < ? and RANGE2 >= ?) or "+ 
						" (RANGE1 < ? and RANGE2 is null and RANGE2_CON = 1)";
		pstGetTaxDetail = dbOP.getPreparedStatement(strSQLQuery);
		double dTotalExemption = 0.0d, dExemption = 0.0d, dDepExempt = 0d;
		int iTaxStatus = 0, iDependents = 0;
		double dTax1 = 0d, dTax2=0d, dExcessOver =0d;
		double dTotalTax = 0d;
//		get hourly and monthly rates of each employee...
		Vector vUserRates = new Vector();
		iTemp = 0;
		strSQLQuery = "select user_index, hourly_sal, salary_amt from pr_salary_main where is_del = 0 "+
					" and ((validity_date_fr <='"+strDateTo+"' and validity_date_to is null) "+
					" 	or (validity_date_fr <='"+strDateTo+"' and validity_date_to >='"+strDateTo+"'))"+
					WI.getStrValue(strEmpIndex,"and user_index = ","","")+
					" order by user_index, validity_date_fr desc";
		rs = dbOP.executeQuery(strSQLQuery);
		while(rs.next()){
			if(iTemp == rs.getInt(1)){
				continue;
			}
			vUserRates.addElement(new Integer(rs.getInt(1)));
			vUserRates.addElement(CommonUtil.formatFloat(rs.getDouble(2),2));
			vUserRates.addElement(CommonUtil.formatFloat(rs.getDouble(3),2));
			
			//also add 50% of monthly
			vUserRates.addElement(CommonUtil.formatFloat(rs.getDouble(3) / 2d,2));
			iTemp = rs.getInt(1);
		}rs.close();
		
//		get ot types used in the period.
		Vector vOtTypes = new Vector();
		strSQLQuery = "select ot_type_index, code, ot_name, rate, rate_type, excess_rate, "+ 
		" excess_rate_type from PR_OT_MGMT where is_valid = 1 and is_for_ot = 1 "+ 
		" and exists (select * from "+strTempDate+"   "+ 
		" where "+strTempDate+".ot_type_index = PR_OT_MGMT.ot_type_index)";
		rs = dbOP.executeQuery(strSQLQuery);
		while(rs.next()){
			vOtTypes.addElement(new Long(rs.getLong(1)));
			vOtTypes.addElement(rs.getString(2));
			vOtTypes.addElement(rs.getString(3));
			vOtTypes.addElement(rs.getString(4));
			vOtTypes.addElement(rs.getString(5));
			vOtTypes.addElement(rs.getString(6));
			vOtTypes.addElement(rs.getString(7));
		}rs.close();
		
		Vector vUserOT = null;
		Integer iObjIndex = null;
		int iHours = 0, iMinutes = 0, j = 0;
		int iIndexOf = 0;
		double dOtRate = 0d;
		String strRateType = null;
		double dExcessRate = 0d;
		String strExcessType = null;
		Long lIndex = null;
		double dExcessHr = 0d;
		double dTemp = 0d;
		double dRate = 0.0d;
		double[] adHours = null;
		double[] adOTRates = null;
		double[] adHourlyRates = null;
		double[] adHourAmt = null;
		double[] adMinAmt = null;
		int iOtTypeCount = 0;
		double dRegOtHour = 0d;
		String strTemp = null;
		double dHourlyRate = 0.0d;
		double dTotal = 0d;
		double dMonthlyRate = 0d;
		double dGross = 0.0d;
		double dAnnualized = 0d;
		if(vOtTypes != null){
			iOtTypeCount = vOtTypes.size()/7;
			adHours = new double[iOtTypeCount];
			adHourlyRates = new double[iOtTypeCount];
			adHourAmt = new double[iOtTypeCount];
			adMinAmt = new double[iOtTypeCount];

		}
		Vector vRendered = null, vRates = null, vAmount = null;
		for(int i = 0; i < vRetResult.size(); i+=30){
			iObjIndex = new Integer((String)vRetResult.elementAt(i));
			vUserOT = new Vector();//get ot rendered of this employee...
			dTotal = 0d; vRendered = new Vector(); vRates = new Vector(); vAmount = new Vector();
			for(j = 0; j < iOtTypeCount; j ++){
				adHours[j] = 0d;
				adHourAmt[j] = 0d;
				adMinAmt[j] = 0d;
				adHourlyRates[j] = 0d;
			}
			
			dHourlyRate = 0d;
			dMonthlyRate = 0d;
			iIndexOf = vUserRates.indexOf(iObjIndex);
			if(iIndexOf != -1){
				vUserRates.remove(iIndexOf);
				dHourlyRate = Double.parseDouble((String)vUserRates.remove(iIndexOf));
				dMonthlyRate = Double.parseDouble((String)vUserRates.remove(iIndexOf));
				vRetResult.setElementAt(Double.toString(dMonthlyRate),i+14);
			}
			
			iIndexOf = vOTRendered.indexOf(iObjIndex);
			while(iIndexOf != -1){//get elements of this object and remove it at the same time.
				vUserOT.addElement((Integer)vOTRendered.remove(iIndexOf));
				vUserOT.addElement((Date)vOTRendered.remove(iIndexOf));
				vUserOT.addElement((Double)vOTRendered.remove(iIndexOf));
				vUserOT.addElement((Long)vOTRendered.remove(iIndexOf));
				vUserOT.addElement(CommonUtil.formatFloat(dHourlyRate,2));//post hourly rate.
				vUserOT.addElement(null);
				vUserOT.addElement(null);
				iIndexOf = vOTRendered.indexOf(iObjIndex);
			}
			for(j = 0; j < vOtTypes.size(); j+=7){
				iHours = 0;
				iMinutes = 0;
				dOtRate = Double.parseDouble((String)vOtTypes.elementAt(j+3));
				strRateType = (String)vOtTypes.elementAt(j+4);
				dExcessRate = Double.parseDouble(WI.getStrValue((String)vOtTypes.elementAt(j+5),"0"));
				strExcessType = WI.getStrValue((String)vOtTypes.elementAt(j+6));
				lIndex =  (Long)vOtTypes.elementAt(j);
				
				iIndexOf = vUserOT.indexOf(lIndex);
				while(iIndexOf != -1){
					dExcessHr = 0d; 
					iIndexOf -= 3;
					//remove user index and date, keep the hours.
					vUserOT.remove(iIndexOf);
					vUserOT.remove(iIndexOf);
					dTemp = ((Double)vUserOT.remove(iIndexOf)).doubleValue();
					//remove ot type, hourly rate and the two empty slots.
					vUserOT.remove(iIndexOf);
					vUserOT.remove(iIndexOf);
					vUserOT.remove(iIndexOf);
					vUserOT.remove(iIndexOf);
					
					adHours[j/7] += dTemp;
					dRegOtHour = dTemp;
					if(dTemp > 8d){
						dExcessHr = dTemp - 8d;
						dRegOtHour = 8d;							
					}
					iIndexOf = vUserOT.indexOf(lIndex);				
				}
				if(adHours[j/7] > 0){
					iHours = (int) adHours[j/7];
					dTemp = adHours[j/7] - iHours;
					iMinutes = (int)(dTemp * 60d);
				}
				
				if(strRateType.equals("0")){//rate is a percentage of the hourly rate
					adHourlyRates[j/7] = dHourlyRate * (dOtRate / 100d);
					strTemp = CommonUtil.formatFloat(adHourlyRates[j/7],2);
					strTemp = ConversionTable.replaceString(strTemp,",","");
					adHourlyRates[j/7] = Double.parseDouble(strTemp);
					adHourAmt[j/7] = adHourlyRates[j/7] * iHours;
					adMinAmt[j/7] = (adHourlyRates[j/7] /60d) * iMinutes;
				}
				else if(strRateType.equals("1")){//plain hourly rate
					adHourlyRates[j/7] = dHourlyRate;
					adHourAmt[j/7] = adHourlyRates[j/7] * iHours;
					adMinAmt[j/7] = (adHourlyRates[j/7] /60d) * iMinutes;
				}
				else{
					adHourlyRates[j/7] = dOtRate;
					adHourAmt[j/7] = dOtRate;//assigned fixed rates if for fixed otrates
					adMinAmt[j/7] = 0d;
				}
				dTotal += (adHourAmt[j/7] + adMinAmt[j/7]);
				
				vRendered.addElement(lIndex); 
				strTemp = Integer.toString(iHours);if(iHours == 0)strTemp = "";
				vRendered.addElement(strTemp);
				strTemp = Integer.toString(iMinutes);if(iMinutes == 0)strTemp = "";
				vRendered.addElement(strTemp);
				
				vRates.addElement(lIndex);
				vRates.addElement(CommonUtil.formatFloat(adHourlyRates[j/7],2));
				vRates.addElement(CommonUtil.formatFloat(adHourlyRates[j/7]/60d,2));
				
				vAmount.addElement(lIndex);
				vAmount.addElement(CommonUtil.formatFloat(adHourAmt[j/7],true));
				vAmount.addElement(CommonUtil.formatFloat(adMinAmt[j/7],true));
			}
			
			if(dTotal > dMonthlyRate / 2d)
				dGross = dMonthlyRate / 2d;
			else
				dGross = dTotal;
			
			//update gross....
			vRetResult.setElementAt(CommonUtil.formatFloat(dGross,2),i +21);
			
//			get exemption amount to subtract.
			dTotalExemption = 0d; dDepExempt = 0d;dExemption = 0d;
			
			iIndexOf = vTaxStat.indexOf(iObjIndex);
			if(iIndexOf != -1){
				vTaxStat.remove(iIndexOf);
				iTaxStatus = Integer.parseInt((String)vTaxStat.remove(iIndexOf));
				iIndexOf = vExemptions.indexOf(new Integer(iTaxStatus));
				if(iIndexOf != -1)
					dExemption = Double.parseDouble((String)vExemptions.elementAt(iIndexOf + 1));
				if(iTaxStatus < 10){
					iDependents = 0;
					iIndexOf = vDependents.indexOf(iObjIndex);
					if(iIndexOf != -1){
						vDependents.remove(iIndexOf);
						iDependents = Integer.parseInt((String)vDependents.remove(iIndexOf));
					}
					if(iDependents > 4)//cap the number of dependents.
						iDependents = iMaxDep;
					if(iDependents > 0)
						dDepExempt = iDependents * dDepAmount;
					else
						dDepExempt = 0d;
				}
				dTotalExemption = dDepExempt + dExemption;
			}
			
			if(WI.fillTextValue("include_ot").length() > 0){
				dAnnualized =  ((dMonthlyRate + dGross) * 12d) - dTotalExemption;//subtract exemption
			}else
				dAnnualized =  (dMonthlyRate * 12d) - dTotalExemption;//subtract exemption
//			get tax detail
			dTax2= 0d; dExcess = 0d;
			pstGetTaxDetail.setDouble(1, dAnnualized);
			pstGetTaxDetail.setDouble(2, dAnnualized);
			pstGetTaxDetail.setDouble(3, dAnnualized);
			pstGetTaxDetail.setDouble(4, dAnnualized);
			
			rs = pstGetTaxDetail.executeQuery();
			if(rs.next()){
				dTax2 = rs.getDouble(2);
			}rs.close();
			
			strTemp = CommonUtil.formatFloat(dTotal,true);
			strTemp = ConversionTable.replaceString(strTemp,",","");
			dTotal = Double.parseDouble(strTemp);

			dTotalTax = (dGross * dTax2) / 100d;
			strTemp = CommonUtil.formatFloat(dTotalTax,true);
			strTemp = ConversionTable.replaceString(strTemp,",","");
			dTotalTax = Double.parseDouble(strTemp);
			
			//update employee information.
			vRetResult.setElementAt(vUserOT,i + 11);
			vRetResult.setElementAt(CommonUtil.formatFloat(dHourlyRate,2),i + 15);
			vRetResult.setElementAt(vRendered, i + 16);
			vRetResult.setElementAt(vRates, i + 17);
			vRetResult.setElementAt(vAmount, i + 18);
			vRetResult.setElementAt(CommonUtil.formatFloat(dMonthlyRate / 2d,2), i + 19);
			
			vRetResult.setElementAt(CommonUtil.formatFloat(dTotal,2),i +20);
			vRetResult.setElementAt(CommonUtil.formatFloat(dTotalTax,2),i +22);
			vRetResult.setElementAt(CommonUtil.formatFloat(dGross - dTotalTax,2),i +23);			
		}
		
		vRetResult.insertElementAt(vOtTypes,0);
				
	}catch (SQLException sqlE) {			
		strErrMsg = " Error in SQL Query.";
		ct.dropUniqueTable(dbOP, strTempDate);
		sqlE.printStackTrace();		
		System.out.println(strSQLQuery);
		return null;
	}
	ct.dropUniqueTable(dbOP, strTempDate);
	return vRetResult;
}

}
