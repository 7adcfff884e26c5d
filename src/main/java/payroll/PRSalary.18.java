package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;

public class PRSalary {
    private String strErrMsg;

    //get valid holidays of the employee within the cut off, considering rest days and last day worked
    public Vector getEmpValidHolidays(DBOperation dbOP,
									String strCutOffFr, String strCutOffTo, Vector vRestDays,
									Vector vHolidays, String strEmpIndex, boolean bolHolidaysWithPay)
    {
        ResultSet rs = null;
        Vector vWorkingDay = new Vector();
        Vector vRetResult  = new Vector();
        String strSQLQuery = null;
        boolean bolRestDay = false, bolIsHoliday = false;
        Date odTemp = null;

        Calendar calTemp = Calendar.getInstance();
        Date odDateFrom = ConversionTable.convertMMDDYYYYToDate(strCutOffFr);
        calTemp.setTime(odDateFrom);
        //reduce cutoff to 5 day, since if holiday is on the start of cutoff, we can't find the last working for the date.
        calTemp.add(Calendar.DAY_OF_YEAR, -5);
        odDateFrom = calTemp.getTime();
        Date odLastWorkingDate = null;
        int iIndexOf = 0, iCount = 0;
        Vector vTimelogs = new Vector();
        Vector vCreditHoliday = new Vector();

        String strSQLCutOffFr = ConversionTable.convertTOSQLDateFormat(odDateFrom);
        String strSQLCutOffTo = ConversionTable.convertTOSQLDateFormat(strCutOffTo);


		try{
	        if ((vHolidays == null || vHolidays.size() == 0))
	            return null;

			//get time logs of the employee within the cut off
			double dTemp = 0d;
			int iInnerIndexOf = 0;
			strSQLQuery = new StringBuffer().append("select timein_date, sum(hrs_work), ").
				append(" sum(late_time_in) + sum(under_time), req_hours ").
				append(" from edtr_tin_tout ").append(" join edtr_wh on(edtr_wh.wh_index = edtr_tin_tout.wh_index)").
				append(" where edtr_tin_tout.user_index = ").append(strEmpIndex).
				append(" and '").append(strSQLCutOffFr).append("' <= timein_date and timein_date <= '").append(strSQLCutOffTo).
				append("' and edtr_tin_tout.is_valid = 1 and edtr_tin_tout.is_del = 0 ").
				append(" group by timein_date, edtr_tin_tout.wh_index, req_hours").
				toString();

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vTimelogs.addElement(rs.getDate(1));
				vTimelogs.addElement(Double.toString(rs.getDouble(2)));
				vTimelogs.addElement(Double.toString(rs.getDouble(3)));
				vTimelogs.addElement(Double.toString(rs.getDouble(4)));
			}
			rs.close();


			strSQLQuery = new StringBuffer().append("select actual_date from year_datelist ").
				append(" where actual_date >= '").append(strSQLCutOffFr).
				append("' and actual_date <= '").append(strSQLCutOffTo).append("'").
				append(" and (exists(select * from hr_info_emp_logout where user_index = ").
				append(strEmpIndex).append("   and is_valid = 1 and is_del = 0 and date_depart <= actual_date ").
				append("   and actual_date <= date_depart_to) ").
				append(" or exists (select * from hr_info_training ").
				append("      join hr_info_training_appl on (hr_info_training_appl.info_trng_index = hr_info_training.info_index) ").
				append("      where (actual_date = date_range_fr ").
				append("      or (actual_date >= date_range_fr and actual_date <= date_range_to)) ").
				append("      and trng_appl_stat = 1 and hr_info_training_appl.is_valid = 1 ").
				append("      and user_index = ").append(strEmpIndex).append(") )").
				toString();

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				if(vTimelogs.indexOf(rs.getDate(1)) == -1){
					vTimelogs.addElement(rs.getDate(1));
					vTimelogs.addElement("-1");
					vTimelogs.addElement("0");
					vTimelogs.addElement("-1");
				}
			}
			rs.close();


			//add leave dates with pay status 2 or 3
			strSQLQuery = new StringBuffer().append("select leave_date from hr_leave_pay_status ").
					append(" where leave_date >= '").append(strSQLCutOffFr).
					append("' and leave_date <= '").append(strSQLCutOffTo).	append("'").
					append(" and user_index = ").append(strEmpIndex).
					append(" and (pay_status = 2 or pay_status = 3)").
					toString();

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				if(vTimelogs.indexOf(rs.getDate(1)) == -1){
					vTimelogs.addElement(rs.getDate(1));
					vTimelogs.addElement("-1");
					vTimelogs.addElement("0");
					vTimelogs.addElement("-1");
				}
			}
				rs.close();


			String strSchCode = dbOP.getSchoolIndex();
			if(strSchCode == null)
				strSchCode = "";

			//get holiday, where autocredit rule is applicable
			strSQLQuery = new StringBuffer().
					append(" select holiday_date").
					append(" from edtr_holiday").
					append(" where is_valid = 1 ").
					append(" and exists(select * from edtr_holiday_autocredit ").
					append("  where user_index = ").append(strEmpIndex).
					append("  and edtr_holiday_autocredit.holiday_type_index = edtr_holiday.holiday_type_index)").
					append("  and holiday_date >= '").append(strSQLCutOffFr).
					append("' and holiday_date <= '").append(strSQLCutOffTo).append("'").toString();

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vCreditHoliday.addElement(rs.getDate(1));
			}
			rs.close();


			//first get all working day and holiday within this sal period.
			strSQLQuery =new StringBuffer().
				append(" select ACTUAL_DATE ").
				append(" from YEAR_DATELIST ").
				append(" where  ACTUAL_DATE between '").
				append(ConversionTable.convertTOSQLDateFormat(odDateFrom)).
				append("' and '").
				append(strSQLCutOffTo).append("' and (exists( ").

				append(" select * from edtr_wh where user_index = ").
				append(strEmpIndex).
				append(" and is_valid = 1 ").
				append(" and is_del = 0 ").
				append(" and ( (week_day = cur_day and ").
				append(" eff_date_from <= ACTUAL_DATE ").
				append(" and (ACTUAL_DATE <= eff_date_to or eff_date_to is null) ").
				append(" ) ").

				append(" or adhoc_date = ACTUAL_DATE) ").
				append(" ) ").
				append(" or exists( ").
				append(" select HOLIDAY_DATE ").
				append(" from EDTR_HOLIDAY ").
				append(" where HOLIDAY_DATE = ACTUAL_DATE ").
				append(" )) ").
				append(" order by ACTUAL_DATE ").
				toString();

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vWorkingDay.addElement(rs.getDate(1));
			}
			rs.close();

			if(vWorkingDay == null || vWorkingDay.size() ==0)
				return null;


			//add all rest days inside this sal period to working day
			if(vRestDays != null){
				for(int i = 0; i< vRestDays.size(); i+=2){
					odTemp = (Date)vRestDays.elementAt(i+1);
					iIndexOf  = vWorkingDay.indexOf(odTemp);
					if(iIndexOf == -1)
						vWorkingDay.addElement(odTemp);
				}
			}

			vWorkingDay = CommonUtil.sortTime(vWorkingDay,true);

			//get here all date holiday and date rest day... and check what day they does not work..
			//we only state here remarks of holiday
			double dUWRate = 0d, dWRate = 0d;

			String strRateBasis = "1";

			for(int i = 0; i< vWorkingDay.size(); i++){

				bolRestDay = false;
				bolIsHoliday = false;
				odTemp = (Date)vWorkingDay.elementAt(i);
				if(vRestDays != null && vRestDays.indexOf(odTemp) != -1)
					bolRestDay = true;
				iIndexOf = vHolidays.indexOf(odTemp);
				if(iIndexOf != -1){
					iIndexOf = iIndexOf - 37; //we set the index of holiday
					bolIsHoliday = true;

					//offsets below are positions of the rule fields relative to the holiday entry

					if (bolHolidaysWithPay){
							vRetResult.addElement(odTemp);
							vRetResult.addElement("1");//remarks
							vRetResult.addElement("-1");
							vRetResult.addElement("0");
							vRetResult.addElement("-1");
							continue;
					}else{
						if(bolRestDay){
							dUWRate = Double.parseDouble((String) vHolidays.elementAt(iIndexOf + 19));
							dWRate =  Double.parseDouble((String) vHolidays.elementAt(iIndexOf + 25));
							if(((String) vHolidays.elementAt(iIndexOf + 18)).equals("1"))
								dUWRate += 100d;
							if(((String) vHolidays.elementAt(iIndexOf + 24)).equals("1"))
								dWRate += 100d;
							strRateBasis = (String) vHolidays.elementAt(iIndexOf + 11);
						}else{
							dUWRate = Double.parseDouble((String) vHolidays.elementAt(iIndexOf + 1));
							dWRate =  Double.parseDouble((String) vHolidays.elementAt(iIndexOf + 7));

							if(((String) vHolidays.elementAt(iIndexOf)).equals("1"))
								dUWRate += 100d;
							if(((String) vHolidays.elementAt(iIndexOf + 6)).equals("1"))
								dWRate += 100d;

							strRateBasis = (String) vHolidays.elementAt(iIndexOf + 29);
						}
					}//end of else part for bolHolidaysWithPay

					if(strRateBasis == null || strRateBasis.length() == 0)
						strRateBasis = "1";

					//check if last working day was worked
					if (((String) vHolidays.elementAt(iIndexOf + 38)).equals("1")){
						//for this school code, a holiday on a rest day is paid without checking the last day worked,
						//otherwise we check if there are timelogs for the last working day and add them

						if(dUWRate > 99d || dWRate > 1d ){

							if (bolRestDay && strSchCode.startsWith("CLC")){
								vRetResult.addElement(odTemp);
								vRetResult.addElement(strRateBasis);//remarks
								vRetResult.addElement("-1");
								vRetResult.addElement("0");
								vRetResult.addElement("-1");
								continue;
							}


							odLastWorkingDate = getLastValidWorkingDay(dbOP, strEmpIndex,
									ConversionTable.convertTOSQLDateFormat(odTemp));

							if(odLastWorkingDate != null)	{
								iInnerIndexOf = vTimelogs.indexOf(odLastWorkingDate);

								if(iInnerIndexOf != -1){
									vRetResult.addElement(odTemp);
									vRetResult.addElement(strRateBasis);//remarks
									vRetResult.addElement(vTimelogs.elementAt(iInnerIndexOf + 1));
									vRetResult.addElement(vTimelogs.elementAt(iInnerIndexOf + 2));
									vRetResult.addElement(vTimelogs.elementAt(iInnerIndexOf + 3));
								}
							}
						}
					}else if(dUWRate > 99d || dWRate > 1d){
						vRetResult.addElement(odTemp);
						vRetResult.addElement(strRateBasis);//remarks
						vRetResult.addElement("-1");
						vRetResult.addElement("0");
						vRetResult.addElement("-1");
					}

				}//end of holiday fields

				if(!bolRestDay && !bolIsHoliday)
					odLastWorkingDate = odTemp;
			}//end of working day loop


			//add auto-credited holidays not yet in the result
			for(int i = 0; i < vCreditHoliday.size(); i++){
				odTemp = (Date)vCreditHoliday.elementAt(i);

				if(vRetResult.indexOf(odTemp) == -1){
					vRetResult.addElement(odTemp);
					vRetResult.addElement("1");//remarks
					vRetResult.addElement("-1");
					vRetResult.addElement("0");
					vRetResult.addElement("-1");
				}
			}

		return vRetResult;
		}catch (SQLException sqlE) {
				strErrMsg =  "Error in connection. Please try again.";
				String strErrorToLog = new StringBuffer().append("Error in sql Query : ").
									   append(strSQLQuery).toString();
				ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalary.java","getEmpValidHolidays(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
		}
    }


    //get misc ded to less from taxable gross
    public Vector getMiscDedToLessFromTaxableGross(DBOperation dbOP,
	    String strEmpIndex, String strSalDateTo)
    {
        Vector vRetResult = new Vector();
        ResultSet rs = null;
        String strSQLQuery = null;
        strSQLQuery = new StringBuffer().
        append("select post_deduct_index, pre_deduct_index, payable_bal").
        append(" from pr_post_deduct ").
        append(" where ((period_to <= '").append(strSalDateTo).
        append("' and is_deducted <> 3) ").
        append("  or is_deducted = 2) and is_valid = 1 and user_index = ").
        append(strEmpIndex).
        append(" and exists(select pre_deduct_index from preload_deduction ").
        append("   where pr_post_deduct.pre_deduct_index = preload_deduction.pre_deduct_index ").
        append("   and is_less_from_taxable = 1)").toString();
        try {
	        rs = dbOP.executeQuery(strSQLQuery);
	        while(rs.next()) {
	            vRetResult.addElement(new Long(rs.getLong(1)));//[0] post_deduct_index
	            vRetResult.addElement(new Integer(rs.getInt(2)));//[1] pre_deduct index
	            vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(3), 2));//[2] payable_bal
		        vRetResult.addElement(null);//[3]is deducted from allowance
		        vRetResult.addElement(null);//[4]is deducted from dl
		        vRetResult.addElement(null);//[5]allowance_index
		        vRetResult.addElement(null);//[6]allowance amount forced
		        vRetResult.addElement(null);//[7]raw dl
		        vRetResult.addElement(null);//[8]dl amount forced
			    vRetResult.addElement(null);//[9]sh index
	        }
	        rs.close();
	        return vRetResult;
        }catch (SQLException sqlExp) {
	        strErrMsg =  "Error in connection. Please try again.";
	        String strErrorToLog = new StringBuffer().append("Error in sql Query : ").
			        append(strSQLQuery).toString();
	        ErrorLog.logError("Error in SQLQuery",strErrorToLog,"PRSalary","getMiscDedToLessFromTaxableGross(..)");
	        System.out.println(strSQLQuery);
	        sqlExp.printStackTrace();
	        return null;
        }
    }


	public int getNumSalPeriod(String strSalPeriodIndex, DBOperation dbOP) {
		int iSalPeriod = 0;
		int iYrOf = 0;
		int iMonthOf = 0;
		String strIsValid = null;
		String strPeriodIndex = null;
		String strSQLQuery = new StringBuffer().append("select SAL_PERIOD, year_of, month_of, is_valid, PERIOD_INDEX ").
				append(" from pr_edtr_sal_period").
				append(" where SAL_PERIOD_INDEX = ").
				append(strSalPeriodIndex).toString();
		try {
			ResultSet rs = dbOP.executeQuery(strSQLQuery);
			if (rs.next()) {
				iSalPeriod = rs.getInt(1);
				iYrOf = rs.getInt(2);
				iMonthOf = rs.getInt(3);
				strIsValid = rs.getString(4);
				strPeriodIndex = rs.getString(5);
			}
			rs.close();
		} catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").
					append(strSQLQuery).toString();
			ErrorLog.logError("Error SQL Query", strErrorToLog,
					"payroll.PRSalary.java", "getNumSalPeriod(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return 0;
		}
		//check if sal_period_index is empty..
		if (iSalPeriod == 0) {
			strErrMsg = "Salary period reference is missing.";
			return 0;
		}
		return getNumSalPeriod(dbOP, iYrOf, iMonthOf, strIsValid, strPeriodIndex);
	}

}
