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

public class PRMiscDeduction extends ConstructSearch {
	private String strErrMsg;
	public int defSearchSize = 15;

/**
	 * Search all miscellaneous deduction for the period. Returns null on error.
	 * @param dbOP
	 *			Database Operations Object
	 * @return
	 *			Vector holding search results, or null if nothing is found.
	 */
	public Vector searchMiscDeductions(DBOperation dbOP)
	    {
	        Vector vRetResult = new Vector();
	        WebInterface WI = new WebInterface(req);
	        String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
	        String strSQLQuery = null;
	        String strCon = null;
	        if (WI.fillTextValue("print_page").equals("1") || WI.fillTextValue("view_all").length() > 0)
	            defSearchSize = 0;
	        if (strJumpTo.compareTo("0") == 0)
	            strJumpTo = "1";
	        String strDateFrom = WI.fillTextValue("date_from");
	        String strDateTo = WI.fillTextValue("date_to");
	        String strStaffType = WI.fillTextValue("staff_type");
	        String strPeriodCon = "";
	        String strEmpID = WI.fillTextValue("emp_id");
	        String strEmpStatus = WI.fillTextValue("account_stat");
	        if (strDateFrom.length() != 0 && strDateTo.length() != 0)
	        {
	            if (ConversionTable.compareDate(strDateFrom, strDateTo) == 1)
	            {
	                strErrMsg = " Invalid deduction period dates.";
	                return null;
	            }
	            strDateFrom = (new StringBuilder("'")).append(ConversionTable.convertTOSQLDateFormat(strDateFrom)).append("'").toString();
	            strDateTo = (new StringBuilder("'")).append(ConversionTable.convertTOSQLDateFormat(strDateTo)).append("'").toString();
	            strPeriodCon = (new StringBuilder(" and ((")).append(strDateFrom).append(">= period_from and ").append(strDateFrom).append(" <= period_to) ").append(" or (").append(strDateTo).append(" >= period_from").append(" and ").append(strDateTo).append("<= period_to) ").append(" or (period_from > ").append(strDateFrom).append(" and period_from < ").append(strDateTo).append("))").toString();
	        }
	        String strStaffTypeCon = "";
	        if (strStaffType.equals("1"))
	            strStaffTypeCon = " and (info_faculty_basic.c_index is null or info_faculty_basic.c_index = 0)";
	        else
	        if (strStaffType.equals("0"))
	            strStaffTypeCon = " and (info_faculty_basic.c_index is not null and info_faculty_basic.c_index <> 0) ";
	        else
	            strStaffTypeCon = "";
	        String astrFieldName[] = {
	            "info_faculty_basic.c_index", "info_faculty_basic.d_index ", "is_deducted", "pr_post_deduct.pre_deduct_index"
	        };
	        String astrFieldValue[] = {
	            WI.fillTextValue("c_index"), WI.fillTextValue("d_index"), WI.fillTextValue("is_posted"), WI.fillTextValue("search_ded_index")
	        };
	        String astrCon[] = {
	            "=", "=", "=", "=", "="
	        };
	        boolean abolIsString[] = {
	            false, false, true, false, false
	        };
	        int aiDateIndex[] = {
	            12, 13, 15
	        };
	        strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
	        if (strEmpID != null && strEmpID.length() > 0)
	        {
	            strEmpID = dbOP.mapUIDToUIndex(strEmpID);
	            if (strEmpID == null)
	            {
	                strErrMsg = (new StringBuilder("ID number entered ")).append(WI.fillTextValue("emp_id")).append(" not valid").toString();
	                return null;
	            }
	            strCon = (new StringBuilder(" and emp.user_index = ")).append(strEmpID).toString();
	        }
	        String strSortCon = null;
	        String astrSortByFieldName[] = {
	            WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")
	        };
	        String astrAscDesc[] = {
	            WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")
	        };
	        strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
	        if (strSortCon.length() == 0)
	            strSortCon = " order by period_from, emp.lname ";
	        else
	            strSortCon = (new StringBuilder(String.valueOf(strSortCon))).append(", emp.lname ").toString();
	        strSQLQuery = (new StringBuilder(" select emp.id_number, emp.fname, emp.mname, emp.lname, ")).append(" info_faculty_basic.c_index, c_code, info_faculty_basic.d_index, d_name, ").append(" pr_post_deduct.post_deduct_index, pr_post_deduct.pre_deduct_index, ").append(" pre_deduct_name, period_from, period_to, amount, date_posted, ").append(" teller.id_number, is_deducted, payable_bal, ref_no, misc_note, null, ").append(" null, null, null from preload_deduction ").append(" join pr_post_deduct on (preload_deduction.pre_deduct_index = pr_post_deduct.pre_deduct_index) ").append(" join user_table as emp on (pr_post_deduct.user_index = emp.user_index ) ").append(" join user_table as teller on (pr_post_deduct.encoded_by = teller.user_index) ").append(" join info_faculty_basic on (pr_post_deduct.user_index = info_faculty_basic.user_index) ").append(" left join college on (info_faculty_basic.c_index = college.c_index ) ").append(" left join department on (info_faculty_basic.d_index = department.d_index) ").append(" where emp.is_valid =1 and emp.is_del = 0 and teller.is_valid = 1 ").append(" and teller.is_del = 0 and info_faculty_basic.is_valid = 1 ").append(" and info_faculty_basic.is_del = 0 and pr_post_deduct.is_valid = 1 ").append(" and pr_post_deduct.is_del = 0 ").append(strCon).append(strPeriodCon).append(strStaffTypeCon).toString();
	        if (strEmpStatus.length() > 0)
	            if (strEmpStatus.equals("1"))
	                strSQLQuery = (new StringBuilder(String.valueOf(strSQLQuery))).append(" and (emp.expire_date is null or emp.expire_date >= '").append(WI.getTodaysDate()).append("') ").toString();
	            else
	                strSQLQuery = (new StringBuilder(String.valueOf(strSQLQuery))).append(" and emp.expire_date < '").append(WI.getTodaysDate()).append("' ").toString();
	        strSQLQuery = (new StringBuilder(String.valueOf(strSQLQuery))).append(strSortCon).toString();
	        try
	        {
	            vRetResult = executeQuery(strSQLQuery, 24, dbOP, strJumpTo, defSearchSize, aiDateIndex);
	            if (vRetResult != null && vRetResult.size() != 0)
	            {
	                return vRetResult;
	            } else
	            {
	                strErrMsg = "No result found.";
	                return null;
	            }
	        }
	        catch(SQLException sqlE)
	        {
	            strErrMsg = "Error in Connection. Please try again.";
	            String strErrorToLog = (new StringBuilder("Error in sql Query : ")).append(strSQLQuery).toString();
	            ErrorLog.logError("Error in select query ", strErrorToLog, "PRMiscDeduction", "searchMiscDeductions(..)");
	            sqlE.printStackTrace();
	            System.out.println(strSQLQuery);
	        }
	        return null;
	   }
	
 /**
	 * Search deductions with payable amount
	 * @param dbOP Database Operations Object
	 * @param strEmpIndex
	 * @param strBonusIndex value compared against the strIndexName column
	 * @param strIndexName column of pr_edtr_salary_othded to filter on
	 * @return Vector holding deductions with payable amount, or null on error.
	 */
	public Vector getMiscWithPayable(DBOperation dbOP, String strEmpIndex,
									String strBonusIndex, String strIndexName)
	{
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		String strSQLQuery = null;
		String strTemp = null;

		strSQLQuery = "select post_deduct_index, pre_deduct_name, amount, payable_bal, is_deducted "+
					" from pr_post_deduct "+
					" join preload_deduction on (pr_post_deduct.pre_deduct_index = preload_deduction.pre_deduct_index) "+
					" where is_finished = 0 and pr_post_deduct.is_valid = 1 and payable_bal > 0 "+
					" and user_index = "+strEmpIndex+
					" and is_deducted <> 3 "+
					" and not exists (select post_deduct_index "+
					" from pr_edtr_salary_othded "+
					"    where pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index "+
					"    and "+strIndexName+" = "+strBonusIndex+")";
			
		try
		{
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())
			{
				vRetResult.addElement(rs.getString(1));//pr_post_deduct.post_deduct_index
				vRetResult.addElement(rs.getString(2));//preload_deduction.pre_deduct_name
				strTemp = CommonUtil.formatFloat(rs.getDouble(3), true);
				strTemp = ConversionTable.replaceString(strTemp, ",", "");
				vRetResult.addElement(strTemp);//pr_post_deduct.amount
				strTemp = CommonUtil.formatFloat(rs.getDouble(4), true);
				strTemp = ConversionTable.replaceString(strTemp, ",", "");
				vRetResult.addElement(strTemp);//payable amount
				vRetResult.addElement(rs.getString(5));//pr_post_deduct.is_deducted
                        
                /** placeholder elements **/
                vRetResult.addElement(null);
                vRetResult.addElement(null);
                vRetResult.addElement(null);
	         }
			rs.close();
			return vRetResult;
		}
		catch (SQLException sqlExp)
		{
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalary",
															   "getRetirementLoans(..)");				 
			System.out.println(strSQLQuery);
			sqlExp.printStackTrace();
			return null;
		}
	}
    
    
    public Vector operateOnMiscDedBatch(DBOperation dbOP, HttpServletRequest req, int iAction)
    {
        String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
        if(strAuthID == null)
        {
            strErrMsg = "You are logged out by system. Please login again.";
            return null;
        }
        Vector vRetResult = new Vector();
        String strSQLQuery = null;
        ResultSet rs = null;
        WebInterface WI = new WebInterface(req);
        String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
        if(req.getParameter("print_page") != null && req.getParameter("print_page").compareTo("1") == 0)
            defSearchSize = 0;
        if(WI.fillTextValue("view_all").length() > 0)
            defSearchSize = 0;
        if(strJumpTo.compareTo("0") == 0)
            strJumpTo = "1";
        String strCurSem = (String)req.getSession(false).getAttribute("cur_sem");
        String strCurSYFr = (String)req.getSession(false).getAttribute("cur_sch_yr_from");
        String strCurSYto = (String)req.getSession(false).getAttribute("cur_sch_yr_to");
        String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
        String strAllowance = WI.fillTextValue("cola_ecola_index");
        if(strAllowance.length() == 0)
        {
            strErrMsg = "Please select the allowance name";
            return null;
        }
        strAllowance = toIndexValue(strAllowance);
        if(strAllowance == null)
        {
            strErrMsg = "Please select the allowance name";
            return null;
        }
        if(strSalPeriodIndex.length() == 0)
            return null;
        strSalPeriodIndex = toIndexValue(strSalPeriodIndex);
        if(strSalPeriodIndex == null)
            return null;
        String strPeriodIndex = null;
        strSQLQuery = (new StringBuilder("select period_index from pr_edtr_sal_period ")).append(" where (is_valid = 1 or is_valid = 3) ").append(" and sal_period_index = ").append(strSalPeriodIndex).toString();
        strPeriodIndex = dbOP.getResultOfAQuery(strSQLQuery, 0);
        if(strPeriodIndex == null)
        {
            return null;
        } else
        {
            String strEmpCatg = WI.fillTextValue("employee_category");
            strEmpCatg = strEmpCatg.length() != 0 ? strEmpCatg.equals("1") ? " and teaching_staff = 1 " : " and (teaching_staff = 0 or teaching_staff = 2) " : "";
            String strCon = null;
            String astrFieldName[] = {
                "info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"
            };
            String astrFieldValue[] = {
                WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index")
            };
            String astrCon[] = {
                "=", "=", "="
            };
            boolean abolIsString[] = {
                false, false, false
            };
            strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
            String strSortCon = null;
            String astrSortByFieldName[] = {
                WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"), WI.fillTextValue("sort_by3")
            };
            String astrAscDesc[] = {
                WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")
            };
            strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
            if(strSortCon.length() == 0)
                strSortCon = " order by lname ";
            else
                strSortCon = (new StringBuilder(String.valueOf(strSortCon))).append(", lname ").toString();
            if(iAction == 4)
                try
                {
                    if(WI.fillTextValue("with_schedule").equals("1"))
                    {
                        strSQLQuery = (new StringBuilder(" select pr_manual_allow.user_index, id_number, fname, mname, lname, c_name, ")).append(" d_name, amount from user_table ").append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ").append(" join pr_manual_allow on (user_table.user_index = pr_manual_allow.user_index) ").append(" left join college on (info_faculty_basic.c_index = college.c_index) ").append(" left join department on (info_faculty_basic.d_index = department.d_index) ").append(" where sal_period_index = ").append(strSalPeriodIndex).append(" and cola_ecola_index = ").append(strAllowance).append(" and user_table.is_valid = 1 and user_table.is_del = 0 ").append(strEmpCatg).append(strCon).append(strSortCon).toString();
                        vRetResult = executeQuery(strSQLQuery, 8, dbOP, strJumpTo, defSearchSize);
                        if(vRetResult != null && vRetResult.size() != 0)
                        {
                            return vRetResult;
                        } else
                        {
                            strErrMsg = "No result found";
                            return null;
                        }
                    }
                    strSQLQuery = (new StringBuilder("select count(*) from user_table ")).append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ").append(" where user_table.is_valid = 1 and user_table.is_del = 0 ").append(" and exists(select user_index from pr_emp_sal_schedule ").append("     where period_index = ").append(strPeriodIndex).append("     and pr_emp_sal_schedule.user_index = user_table.user_index)").append(" and not exists(select user_index from pr_manual_allow ").append("     where pr_manual_allow.user_index = user_table.user_index ").append("     and sal_period_index = ").append(strSalPeriodIndex).append("     and cola_ecola_index = ").append(strAllowance).append(" )").append(strEmpCatg).append(strCon).toString();
                    
                    rs = dbOP.executeQuery(strSQLQuery);
                    if(rs.next())
                        iSearchResult = rs.getInt(1);
                    rs.close();
                    if(iSearchResult == 0)
                    {
                        strErrMsg = " No result found";
                        return null;
                    }
                    strSQLQuery = (new StringBuilder("select user_table.user_index, id_number, fname, mname, lname, c_name, ")).append(" d_name, null from user_table ").append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ").append(" left join college on (info_faculty_basic.c_index = college.c_index) ").append(" left join department on (info_faculty_basic.d_index = department.d_index) ").append(" where user_table.is_valid = 1 and user_table.is_del = 0 ").append(" and exists(select user_index from pr_emp_sal_schedule ").append("     where period_index = ").append(strPeriodIndex).append("     and pr_emp_sal_schedule.user_index = user_table.user_index)").append(" and not exists(select user_index from pr_manual_allow ").append("     where pr_manual_allow.user_index = user_table.user_index ").append("     and sal_period_index = ").append(strSalPeriodIndex).append("     and cola_ecola_index = ").append(strAllowance).append(" )").append(strEmpCatg).append(strCon).append(strSortCon).toString();
                    
                    vRetResult = executeQuery(strSQLQuery, 8, dbOP, strJumpTo, defSearchSize);
                    if(vRetResult == null || vRetResult.size() == 0)
                    {
                        strErrMsg = "No result found";
                        return null;
                    } else
                    {
                        return vRetResult;
                    }
                }
                catch(SQLException sqlE)
                {
                    strErrMsg = "Error in Connection. Please try again.";
                    String strErrorToLog = (new StringBuilder("Error in sql Query : ")).append(strSQLQuery).toString();
                    ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll", "searchAddlPay(..)");
                    sqlE.printStackTrace();
                    System.out.println(strSQLQuery);
                    return null;
                }
            if(iAction == 1 || iAction == 0)
            {
                int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
                String strEmpIndex = null;
                PreparedStatement pstInsert = null;
                PreparedStatement pstUpdate = null;
                String strAmount = null;
                try
                {
                    strSQLQuery = (new StringBuilder("insert into pr_manual_allow(user_index, cola_ecola_index, amount, sal_period_index, ")).append(" create_date, encoded_by) values (?, ?, ?, ").append(strSalPeriodIndex).append(", '").append(WI.getTodaysDate()).append("', ").append(strAuthID).append(")").toString();
                    pstInsert = dbOP.getPreparedStatement(strSQLQuery);
                    if(iAction == 1)
                        strSQLQuery = (new StringBuilder("update pr_manual_allow set amount = ? , last_modified_date = '")).append(WI.getTodaysDate()).append("', last_modified_by = ").append(strAuthID).append(" where is_del = 0 and user_index = ? and cola_ecola_index = ").append(strAllowance).append(" and sal_period_index = ").append(strSalPeriodIndex).toString();
                    else
                        strSQLQuery = (new StringBuilder("delete from pr_manual_allow where user_index = ? ")).append(" and sal_period_index = ").append(strSalPeriodIndex).append(" and cola_ecola_index = ").append(strAllowance).toString();
                    pstUpdate = dbOP.getPreparedStatement(strSQLQuery);
                    for(int i = 1; i < iMaxItems; i++)
                    {
                        strEmpIndex = WI.fillTextValue((new StringBuilder("user_")).append(i).toString());
                        strAmount = WI.getStrValue(WI.fillTextValue((new StringBuilder("amount_")).append(i).toString()), "0");
                        if(WI.fillTextValue((new StringBuilder("save_")).append(i).toString()).length() == 0)
                            continue;
                        if(!WI.fillTextValue("with_schedule").equals("1"))
                        {
                            if(!(Double.parseDouble(strAmount) <= 0.0D))
                            {
                                pstInsert.setString(1, strEmpIndex);
                                pstInsert.setString(2, strAllowance);
                                pstInsert.setString(3, strAmount);
                                pstInsert.executeUpdate();
                            }
                        } else
                        {
                            if(iAction == 1)
                            {
                                pstUpdate.setString(1, strAmount);
                                pstUpdate.setString(2, strEmpIndex);
                            } else
                            {
                                pstUpdate.setString(1, strEmpIndex);
                            }
                            pstUpdate.executeUpdate();
                        }
                    }
    
                }
                catch(SQLException sqlExp)
                {
                    strErrMsg = "Error in connection. Please try again.";
                    String strErrorToLog = (new StringBuilder("Error in sql Query : ")).append(strSQLQuery).toString();
                    ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRSalary", "operateOnEmpHoursWorked(..)");
                    System.out.println(strSQLQuery);
                    sqlExp.printStackTrace();
                    return null;
                }
            }
            return vRetResult;
        }
    }

    private static String toIndexValue(String strValue)
    {
        try
        {
            return String.valueOf(Long.parseLong(strValue.trim()));
        }
        catch(NumberFormatException nfe)
        {
            return null;
        }
    }
}
