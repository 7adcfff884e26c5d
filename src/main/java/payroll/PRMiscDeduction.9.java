package payroll;

import java.math.BigDecimal;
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

public class PRMiscDeduction extends ConstructSearch {

    private String strErrMsg;
	public int defSearchSize = 15;

    // for misc restriction restriction deductions
    public Vector operateOnMiscDedRestrictList(DBOperation dbOP, HttpServletRequest request, int iAction)
    {
        String strAuthID = (String) request.getSession(false).getAttribute("userIndex");
        if (strAuthID == null) {
            strErrMsg = "You are logged out by system. Please login again.";
            return null;
        }

        Vector vRetResult = new Vector();
        String strSQLQuery  = null;
        ResultSet rs        = null;
        WebInterface WI     = new WebInterface(request);

        String strEmpCatg = WI.fillTextValue("employee_category");// 0 - non teaching / 1 - teaching
        if(strEmpCatg.length() ==0)
            strEmpCatg = "";
        else
            if(strEmpCatg.equals("1"))
                strEmpCatg = " and teaching_staff = 1 ";
            else
                strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";

        String strEmpID = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
        if (WI.fillTextValue("emp_id").length() > 0 && strEmpID == null) {
            strErrMsg = "Entered employee ID is not valid";
            return null;
        }

        String  strCon  = null;

		String []astrFieldName  = {
                                "info_faculty_basic.pt_ft ",
                                "info_faculty_basic.C_INDEX",
                                "info_faculty_basic.D_INDEX"};

		String []astrFieldValue  ={	WI.fillTextValue("pt_ft"),
									WI.fillTextValue("c_index"),
									WI.fillTextValue("d_index")};

		String []astrCon          ={"=",
                                     "=",
                                     "="};

		boolean []abolIsString    ={false,false,false};

		if(strEmpID != null) {//this is if user is searching individual.
			strEmpCatg = "";
			strCon = " and info_faculty_basic.user_index = "+strEmpID;
		}
		else{
			for(int i = 0; i < astrFieldValue.length; i++) {
				if(astrFieldValue[i].length() > 0 && !isNumeric(astrFieldValue[i])) {
					strErrMsg = "Invalid search value.";
					return null;
				}
			}
			strCon = super.constructCondition(astrFieldName,astrFieldValue,astrCon,abolIsString);
			if(WI.fillTextValue("dept_filter").length() > 0)
	 			strCon += " and department.d_name like '"+ConversionTable.replaceString(WI.fillTextValue("dept_filter"), "'", "''")+"%' ";
		}

		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");

		//if printing all -- intialize all default page size.
		if(WI.fillTextValue("print_page").compareTo("1") == 0 || WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;

		if(strJumpTo.compareTo("0") == 0) strJumpTo = "1";//default.

        String strSortCon = null;
		String [] astrSortByFieldName ={
											WI.fillTextValue("sort_by1"),
											WI.fillTextValue("sort_by2"),
											WI.fillTextValue("sort_by3")};

		String [] astrAscDesc         = {
											WI.fillTextValue("sort_by1_con"),
											WI.fillTextValue("sort_by2_con"),
											WI.fillTextValue("sort_by3_con")};

		strSortCon = super.constructSortByCondition(astrSortByFieldName,astrAscDesc);
        if(strSortCon.length() == 0)
			strSortCon = " order by lname ";
		else
			strSortCon += " , lname ";

        if( iAction == 4) {
            if(WI.fillTextValue("group_index").length() > 0 && !isNumeric(WI.fillTextValue("group_index"))) {
                strErrMsg = "Invalid group.";
                return null;
            }
            if(WI.fillTextValue("team_index").length() > 0 && !isNumeric(WI.fillTextValue("team_index"))) {
                strErrMsg = "Invalid team.";
                return null;
            }
            try{
                String strTemp = null;
                String strIndexes = null;

                strSQLQuery = "select group_index from pr_group_proc where user_index = "+strAuthID;

                rs = dbOP.executeQuery(strSQLQuery);

                while(rs.next()) {
                    if(strIndexes == null)
                        strIndexes  = rs.getString(1);
                    else
                        strIndexes += ", "+rs.getString(1);
                }
                rs.close();

                if (WI.fillTextValue("restricted").equals("0")) {
                    strSQLQuery = "select user_table.user_index, id_number, fname, mname, lname, "+
                    " c_name, d_name, null, null from user_table "+
                    " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
                    " left join college on (info_faculty_basic.c_index = college.c_index) "+
                    " left join department on  (department.d_index = info_faculty_basic.d_index) "+
                    " where  user_table.is_valid = 1 ";
                } else {

                    strSQLQuery = "select PR_MISC_DED_RESTRICT_LIST.user_index, id_number, fname, mname, lname, "+
                    " c_name, d_name, restriction_index, pre_deduct_name from PR_MISC_DED_RESTRICT_LIST "+
                    " join user_table on (PR_MISC_DED_RESTRICT_LIST.user_index = user_table.user_index)"+
                    " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
                    " left join college on (info_faculty_basic.c_index = college.c_index) "+
                    " left join department on  (department.d_index = info_faculty_basic.d_index) "+
                    " join preload_deduction on (preload_deduction.pre_deduct_index = PR_MISC_DED_RESTRICT_LIST.PRE_DEDUCT_INDEX) "+
                    " where  user_table.is_valid = 1 and PR_MISC_DED_RESTRICT_LIST.is_del = 0 ";

                }

                strSQLQuery += strEmpCatg+strCon;

                if (WI.fillTextValue("group_index").length() == 0) {

                    strSQLQuery += " and (not exists(select user_index from pr_emp_group "+
                                    "     where pr_emp_group.user_index = user_table.user_index) ";

                    if(strIndexes != null) {
                        strSQLQuery += " or exists(select user_index from pr_emp_group "+
                                    "    where pr_emp_group.user_index = user_table.user_index "+
                                    "    and group_index in ("+strIndexes+"))";
                    }

                    strSQLQuery +=")";
                } else {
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

                vRetResult = executeQuery(strSQLQuery,9,dbOP,strJumpTo, defSearchSize);
                if(vRetResult != null && vRetResult.size() != 0)
                    return vRetResult;

                strErrMsg = "No result found";
                return null;
            }
            catch(SQLException sqlE)
            {
                strErrMsg = "Error in Connection. Please try again.";
                String strErrorToLog = "Error in sql Query : "+strSQLQuery;
                ErrorLog.logError("Error in select query PR_MISC_DED_RESTRICT_LIST TABLE",strErrorToLog,"PRAllowances","PR_MISC_DED_RESTRICT_LIST(..)");
                sqlE.printStackTrace();
                System.out.println(strSQLQuery);
                return null;
            }
        }

		if(iAction == 1 || iAction == 0) {

            String strEmpIndex = null;
            String strDedIndex = WI.fillTextValue("deduct_index");

            if(iAction == 1 && (strDedIndex == null || strDedIndex.length() == 0)) {
                strErrMsg = "Please select deduction name.";
                return null;
            }
            String strRestrictionIndex = null;
            int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));

            PreparedStatement pstInsertEmployee = null;
            PreparedStatement pstDeleteEmployee = null;
            PreparedStatement pstCheckEmpDeduction = null;

            strEmpID = null;

            try{
                strSQLQuery  =" insert into PR_MISC_DED_RESTRICT_LIST(user_index, PRE_DEDUCT_INDEX, create_date, encoded_by) "+
                            " values (?, ?, "+
                            " '"+WI.getTodaysDate()+"', "+strAuthID+")";

                pstInsertEmployee = dbOP.getPreparedStatement(strSQLQuery);

                strSQLQuery = " Select * from PR_MISC_DED_RESTRICT_LIST where is_del = 0 and "+
                        " user_index = ? and PRE_DEDUCT_INDEX = ?";

                pstCheckEmpDeduction = dbOP.getPreparedStatement(strSQLQuery);

               // removal is a soft delete
               strSQLQuery  ="update PR_MISC_DED_RESTRICT_LIST set is_del = 1 where restriction_index = ? ";

               pstDeleteEmployee = dbOP.getPreparedStatement(strSQLQuery);

                for( int i = 1; i < iMaxItems; i++) {
                    strEmpIndex = WI.fillTextValue("user_"+i);

                    if (WI.fillTextValue("save_"+i).length() != 0) {

                        if(iAction == 1) {
                            pstCheckEmpDeduction.setString(1,strEmpIndex);
                            pstCheckEmpDeduction.setString(2,strDedIndex);

                            rs = pstCheckEmpDeduction.executeQuery();
                            if(!rs.next()) {
                                pstInsertEmployee.setString(1, strEmpIndex);
                                pstInsertEmployee.setString(2, strDedIndex);
                                pstInsertEmployee.executeUpdate();
                            }
                        }else {

                            strRestrictionIndex = WI.fillTextValue("res_"+i);
                            pstDeleteEmployee.setString(1,strRestrictionIndex );
                            pstDeleteEmployee.executeUpdate();

                        }
                   }
                }

                if (strErrMsg == null)
					return vRetResult;

				return null;

            }catch (SQLException sqlExp) {

                strErrMsg = "Error in connection. Please try again.";
                String strErrorToLog = "Error in sql Query : "+strSQLQuery;
                ErrorLog.logError("Error in SQLQuery PR_MISC_DED_RESTRICT_LIST TABLE",strErrorToLog,"PRAllowances","PR_MISC_DED_RESTRICT_LIST(..)");
                System.out.println(strSQLQuery);
                sqlExp.printStackTrace();
                return null;
            }
		}

        return vRetResult;
    }

    public boolean hasRestrictionToMiscDeduction(DBOperation dbOP, String strEmpIndex) {

        if(strEmpIndex == null || strEmpIndex.length() == 0)
            return false;

        String strSQLQuery  = null;
        ResultSet rs        = null;

        try{

            strSQLQuery = "Select * from PR_MISC_DED_RESTRICT_LIST where is_del = 0 and user_index = ?";

            PreparedStatement pstmt = dbOP.getPreparedStatement(strSQLQuery);
            pstmt.setString(1, strEmpIndex);
            rs = pstmt.executeQuery();

            if(rs.next()) {
                return true;
            }
        }
        catch (SQLException sqlExp) {

            strErrMsg = "Error in connection. Please try again.";
            String strErrorToLog = "Error in sql Query : "+strSQLQuery;
            ErrorLog.logError("Error in SQLQuery PR_MISC_DED_RESTRICT_LIST TABLE",strErrorToLog,"PRAllowances","PR_MISC_DED_RESTRICT_LIST(..)");
            System.out.println(strSQLQuery);
            sqlExp.printStackTrace();
            return false;
        }

        return false;
    }

    public Vector uploadMiscDeductions(DBOperation dbOP, HttpServletRequest request) {

        Vector vRetResult  = new Vector();
        String strSQLQuery = null;
        WebInterface WI    = new WebInterface(request) ;
        ResultSet rs       = null;
        String strAuthID   = (String)request.getSession(false).getAttribute("userId");
        strAuthID          = dbOP.mapUIDToUIndex(strAuthID);
        if (strAuthID == null) {
            strErrMsg = "You are logged out by the system. Please login again.";
            return null;
        }
        String strTemp       = null;
        String strLoginLogIndex =  (String)request.getSession(false).getAttribute("login_log_index");

		String strEmpIndex = WI.fillTextValue("emp_id");
		if(WI.fillTextValue("my_home").equals("1"))
			strEmpIndex = (String)request.getSession(false).getAttribute("userId");

        strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
		if(strEmpIndex == null) {
			strErrMsg = "- Employee ID : "+WI.fillTextValue("emp_id") + " does not exist.";
			return null;
		}

        String strDeductionIndex        = WI.fillTextValue("deduct_index");
        String strDateFrom              = WI.fillTextValue("date_from");
        String strDateTo                = WI.fillTextValue("date_to");
        String strAmount                = WI.fillTextValue("amount");
        String strRefNo                 = WI.fillTextValue("ref_no");
        String strMaxDeduct             = WI.fillTextValue("max_deduction");
        String strPaymentToDate         = WI.fillTextValue("payment_to_date");
        String strStartDate           	= WI.fillTextValue("start_date");
        String strEndDate               = WI.fillTextValue("end_date");
        String strSchIndex              = dbOP.getSchoolIndex();
        String strSalPeriodIndex        = WI.fillTextValue("sal_period_index");
        String strMiscNote              = WI.fillTextValue("misc_note");

        if(strDeductionIndex.length() == 0) {
            strErrMsg = "Select Deduction";
            return null;
        }
        if(strDateFrom.length() == 0) {
            strErrMsg = "Date from missing";
            return null;
        }
        if(strDateTo.length() == 0) {
            strErrMsg = "Date to missing";
            return null;
        }


        if(strAmount.length() ==  0) {
            strErrMsg = "Amount missing";
            return null;
        }

        if(strSalPeriodIndex.length() == 0) {
            strErrMsg = "Salary period when the posting will be deducted is missing.";
            return null;
        }

        if(!isNumeric(strDeductionIndex)) {
            strErrMsg = "Invalid deduction.";
            return null;
        }
        if(!isNumeric(strAmount)) {
            strErrMsg = "Invalid amount.";
            return null;
        }
        if(!isNumeric(strSalPeriodIndex)) {
            strErrMsg = "Invalid salary period.";
            return null;
        }

        if(ConversionTable.compareDate(strDateFrom, strDateTo) == 1) {
            strErrMsg = " Invalid deduction period dates.";
            return null;
        }

        strDateFrom = "'"+ConversionTable.convertTOSQLDateFormat(strDateFrom)+"'";
        strDateTo   = "'"+ConversionTable.convertTOSQLDateFormat(strDateTo)+"'";
        strRefNo    = WI.getInsertValueForDB(strRefNo, true, null);

        strMaxDeduct = ConversionTable.replaceString(strMaxDeduct, ",","");
        strMaxDeduct = WI.getStrValue(strMaxDeduct, "0");

        strPaymentToDate = ConversionTable.replaceString(strPaymentToDate, ",","");
        strPaymentToDate = WI.getStrValue(strPaymentToDate, "0");

        if(!isNumeric(strMaxDeduct)) {
            strErrMsg = "Invalid maximum deduction.";
            return null;
        }
        if(!isNumeric(strPaymentToDate)) {
            strErrMsg = "Invalid payment to date.";
            return null;
        }

        strStartDate  = ConversionTable.convertTOSQLDateFormat(strStartDate);
        strEndDate = ConversionTable.convertTOSQLDateFormat(strEndDate);

        strStartDate = WI.getInsertValueForDB(strStartDate, true, null);
        strEndDate   = WI.getInsertValueForDB(strEndDate, true, null);
        strMiscNote  = WI.getInsertValueForDB(strMiscNote, true, null);

        if(strStartDate == null || strEndDate == null) {
            strErrMsg = "Start date and end date of the deduction is required.(for reports)";
            return null;
        }

        strSQLQuery = " select count(*) from PR_POST_DEDUCT where PRE_DEDUCT_INDEX = "+strDeductionIndex+
        " and user_index = "+strEmpIndex+" and is_del = 0 and is_valid = 1 "+
        " and ((" +strDateFrom +" >= period_from and "+strDateFrom+" <= period_to) "+
        "   or ("+strDateTo+" >= period_from and "+ strDateTo+" <= period_to) "+
        "   or (period_from > "+strDateFrom +" and period_from < "+strDateTo+")) "+
        " and (is_deducted = 0 or is_deducted = 1)";

        try {
            rs = dbOP.executeQuery(strSQLQuery);
            if(rs.next() && rs.getInt(1) != 0) {
                strErrMsg = "Type of deduction is already posted for the current period";
                return null;
            }

            rs.close();

			
            strSQLQuery = " insert into PR_POST_DEDUCT (pre_deduct_index, user_index, "+
								" period_from, period_to, amount, payable_bal, date_posted, "+
								" encoded_by, create_date, ref_no, max_deduction, payment_to_date, "+
								" start_date, end_date, ded_period_index, misc_note) "+
                            " values("+strDeductionIndex+","+strEmpIndex+","+strDateFrom+","+strDateTo+","+strAmount+","+strAmount+",'"+
                                WI.getTodaysDate()+"', "+strAuthID+",'"+WI.getTodaysDate()+"', "+strRefNo+", "+strMaxDeduct+", "+strPaymentToDate+", "+
								strStartDate+", "+strEndDate+", "+strSalPeriodIndex+", "+strMiscNote+")";

            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null,false ) < 0)
                throw new SQLException();

            strSQLQuery =
                "select manual_encoding_index from pr_edtr_manual where user_index = " + strEmpIndex +
                " and sal_period_index = " + strSalPeriodIndex + " and is_valid = 1 ";
            strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
            if (strSQLQuery != null) {
                strErrMsg = "Salary of employee has already been computed for the period.<br>Posted deduction will be deducted on the next salary period.";
                return null;
            }

        } catch(SQLException sqlE) {
            strErrMsg = "Error in connection. Please try again.";
            String strErrorToLog = "Error in sql Query : "+ strSQLQuery;
            ErrorLog.logError("Error in SQLQuery :", strErrorToLog, "PRMiscDeduction", "operateOnMiscDeductions(..)");
            System.out.println(strSQLQuery);
            return null;

        }

        return new Vector();
    }

    private boolean isNumeric(String strValue) {
        if(strValue == null || strValue.trim().length() == 0)
            return false;
        try {
            new BigDecimal(strValue.trim());
        } catch(NumberFormatException nfe) {
            return false;
        }
        return true;
    }

}
