package payroll;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Vector;
import utility.ConstructSearch;
import utility.CreateTable;
import utility.ErrorLog;

public class PRRemittance extends ConstructSearch {
	public int defSearchSize = 15; //default no of rows per page.

        /**
         * Returns one row per user of 8 fields: user index, loan name, id number, first, middle
         * and last name, last payment date, and the summed paid principal. Returns null with
         * strErrMsg set when there are no rows or the query fails.
         */
        public Vector RegularMonthlyLoan2(utility.DBOperation dbOP)
	{
            Vector vRetResult = new Vector();
            Vector vTemp = new Vector();
            utility.WebInterface WI = new utility.WebInterface(super.req);
            String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
            String strSQLQuery = null;
            java.sql.ResultSet rs = null;
            // Page "0" or a missing jumpto both mean the first page.
            if(strJumpTo.compareTo("0") == 0)
                strJumpTo = "1";
            
            String strEmpCatg = WI.fillTextValue("employee_category");
            if (strEmpCatg.length() == 0)
                strEmpCatg = "";
            else if(strEmpCatg.equals("1"))
                strEmpCatg = " and teaching_staff = 1 ";
            else
                strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
            String strStartDate = WI.fillTextValue("from_date").replace("'", "''");
            String strEndDate   = WI.fillTextValue("to_date").replace("'", "''");

            String strUserIndex = null;
            double dAmtPaid     = 0;

            // A print request passes 0 as the page size to executeQuery instead of the default 15.
            if(WI.fillTextValue("print_pg").length() > 0)
                defSearchSize = 0;

            String[] astrFieldName  = {"ret_loan_code.code_index"};
            String[] astrFieldValue = {WI.fillTextValue("code_index")};
            String[] astrCon        = {"="};
            boolean[]   abolIsString = {false};
            int[]    aiDateIndex    = {7};
            String strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
            
            try
            {

              strSQLQuery  = new StringBuffer(" select  user_table.user_index, ret_loan_code.loan_name, "  ).
                                   append(" id_number, fname, mname, lname, ").
                                    append(" max(payment_date) as date_of_pmt, sum(paid_principal) as amt_paid ").
                                    append(" from user_table ").
                                    append(" join ret_loan_schedule on ret_loan_schedule.user_index=user_table.user_index ").
                                    append(" join ret_loan_code on ret_loan_code.code_index = ret_loan_schedule.code_index ").
                                    append(" join retirement_loan on retirement_loan.code_index=ret_loan_code.code_index ").
                                    append(" where ").
                                    append("    paid_principal > 0 ").
                                    append(" and is_finished = 0 ").
                                    append(" and ( payment_date between ").
                                    append("'").append(strStartDate).append("' and '").append(strEndDate).append("' ) ").append(strCon).toString();
              // Unless inc_resigned is given, users whose expire_date is before today are left
              // out.
              if(WI.fillTextValue("inc_resigned").length() == 0)
                  strSQLQuery = strSQLQuery + " and (expire_date is null or expire_date >= '"+ WI.getTodaysDate() +"') ";

              if(WI.fillTextValue("team_index").length() > 0)
                  strSQLQuery = strSQLQuery + " and exists(select * from ac_tun_team_member where is_valid = 1 "+
                    "    and member_index = user_table.user_index "+
                    "    and team_index = '"+WI.fillTextValue("team_index").replace("'", "''")+"' )";
              
              strSQLQuery = strSQLQuery + 
                                    " group by  user_table.user_index, id_number, fname, mname, lname, " +
                                    " ret_loan_code.loan_name, payment_date, paid_principal, " +
                                    " ret_loan_schedule.code_index " +
                                    " order by ret_loan_schedule.code_index, lname ";
                                

              // The 7 in aiDateIndex points at date_of_pmt, the eighth column, counted from 0.
              vTemp = executeQuery(strSQLQuery,8, dbOP,strJumpTo,defSearchSize, aiDateIndex);
              //sum the amount paid per user; one row is added when the user changes.
              for(int i=0; i < vTemp.size(); i+=8){
                  strUserIndex = (String)vTemp.elementAt(i);
                  dAmtPaid = dAmtPaid +
                Double.parseDouble(vTemp.elementAt(i+7)+"");

                // A run of rows for one user ends when the next row has a different user index or
                // this is the last row. The output row keeps fields 0 to 6 of the run's last row
                // and puts the run's sum in field 7. For example, rows for user 5 paying 100 and
                // 250, then user 9 paying 80, give two rows: 350 for user 5 and 80 for user 9.
                if((vTemp.size()>(i+8) && !strUserIndex.equals((String)vTemp.elementAt(i+8))) || vTemp.size() <= (i+8)){
                    vRetResult.addElement(vTemp.elementAt(i));
                    vRetResult.addElement(vTemp.elementAt(i+1));
                    vRetResult.addElement(vTemp.elementAt(i+2));
                    vRetResult.addElement(vTemp.elementAt(i+3));
                    vRetResult.addElement(vTemp.elementAt(i+4));
                    vRetResult.addElement(vTemp.elementAt(i+5));
                    vRetResult.addElement(vTemp.elementAt(i+6));
                    vRetResult.addElement(dAmtPaid+"");
                    // The sum restarts for the next user.
                    dAmtPaid = 0;
                }
              }

              if(vRetResult == null || vRetResult.isEmpty())
              {
                strErrMsg = "No Records found";
                return null;
              }
              return vRetResult;
            }
            catch(SQLException sqlE)
            {
              strErrMsg = "Error in Connection. Please try again.";
              String strErrorToLog = "Error in sql Query : "+strSQLQuery;
              ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,"ReportPayroll","searchPayrollSlip(..)");
              sqlE.printStackTrace();
              System.out.println(strSQLQuery);
            }
            return null;
	}

    /**
     * Builds, for the month_of and year_of request values, the PHIC or SSS contribution brackets
     * in force at month end. Each bracket gets a count of employees paying exactly that employee
     * share. Returns null with strErrMsg set on any failure.
     */
    public Vector generateRemittancesSummary(utility.DBOperation dbOP) {
        Vector vRetResult = new Vector();
        utility.WebInterface WI = new utility.WebInterface(req);
        java.sql.ResultSet rs = null;

        String strPremiumType = WI.fillTextValue("premium_type");//0 = PHIC, 1 = SSS
        String strMonthOf = WI.fillTextValue("month_of");
        String strYearOf = WI.fillTextValue("year_of");

        Calendar calTemp = Calendar.getInstance();
        String strSQLQuery = null;
        String strFieldNames = null;

        int iEOM = 0;
        int iCount = 0;
        String strSalDateTo = null;

        // Day 1 must be set before the month is applied. Otherwise a current day of 31 with a
        // 30-day month rolls over into the next month, and getActualMaximum then reads the wrong
        // month.
        calTemp.set(Calendar.DATE, 1);
        // month_of and year_of must be numeric; parseInt throws here before any table is made.
        calTemp.set(Calendar.MONTH, Integer.parseInt(strMonthOf));
        calTemp.set(Calendar.YEAR, Integer.parseInt(strYearOf));

        iEOM = calTemp.getActualMaximum(Calendar.DATE);

        // Calendar.MONTH is zero-based, so month_of is read as zero-based and 1 is added for the
        // SQL date. For example, month_of 1 gives month 2 and an end day of 28, or 29 in a leap
        // year.
        strSalDateTo = strYearOf + "-" + (Integer.parseInt(strMonthOf) + 1) + "-" + iEOM;

        boolean bolShowInternal = WI.fillTextValue("show_internal").equals("1");

        String strDtrManualTable = "pr_edtr_manual";
        String strSalaryTable = "pr_edtr_salary";
        // show_internal "1" reads the _temp copies of the manual and salary tables instead of the
        // posted ones.
        if(bolShowInternal) {
            strDtrManualTable = "pr_edtr_manual_temp";
            strSalaryTable = "pr_edtr_salary_temp";
        }

        CreateTable CT = new CreateTable();
        // The temp table is dropped on both the error path and the normal path.
        String strTempTable = CT.createUniqueTable(dbOP, " (varfieldEE float, varfieldES float, month_of tinyint, "+
            " year_of int, user_index int)");
        if(strTempTable == null) {
            strErrMsg = "Error in Creating Temporary Table2";
            return null;
        }
            
        java.sql.PreparedStatement pstCount = null;
        try
        {
            //0 = PHIC, 1 = SSS

            	if(strPremiumType.equals("0"))
		{
	        	strSQLQuery = " select PS, ES, 0 from PR_PHTABLE where is_valid = 1 "+
        			" and is_del = 0 and implement_date <= '"+ strSalDateTo +"' and (expire_date >= '"+ strSalDateTo +"' or "+
        			" expire_date is null)"+
        			" order by implement_date desc, range1 desc";
		}
		else
		{
	        	strSQLQuery = " select EMPLOYEE_SS, EMPLOYER_SS, 0 from PR_SSSTABLE where is_valid = 1 "+
        			" and is_del = 0 and implement_date <= '"+ strSalDateTo +"' and (expire_date >= '"+ strSalDateTo +"' or "+
        			" expire_date is null)"+
        			" order by implement_date desc, range1 desc";
		}
		vRetResult = executeQuery(strSQLQuery, 3, dbOP, null, 0);
                strSQLQuery = "select count(*) from "+ strTempTable +" where varfieldEE = ?";
                pstCount = dbOP.getPreparedStatement(strSQLQuery);

            	if(strPremiumType.equals("0"))
		{
	        	strFieldNames = "sum(philhealth_amt), sum(phic_es), ";
		}
		else
                {
	        	strFieldNames = "sum(sss_amt), sum(sss_es), ";
                }

                // One row per user for the month, with employee and employer shares summed across
                // all salary periods.
                strSQLQuery = "insert into  "+ strTempTable +" select "+ strFieldNames +
        				" month_of, year_of, "+ strSalaryTable +".user_index "+
        				" from "+ strSalaryTable +" "+
                                        " join "+ strDtrManualTable +" on ("+ strSalaryTable +".manual_encoding_index = "+ strDtrManualTable +".manual_encoding_index) "+
                                        " join pr_edtr_sal_period on ("+ strDtrManualTable +".sal_period_index = pr_edtr_sal_period.sal_period_index) "+
				        " where month_of = "+ strMonthOf +" and year_of = "+ strYearOf +
                                        " group by month_of, year_of, "+ strSalaryTable +".user_index ";

                if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 0)
                    throw new SQLException();

		// Each bracket row is employee share, employer share, and a 0 placeholder. The placeholder
		// is replaced with the number of users whose summed employee share for the month equals
		// that bracket's share exactly.
		for(int i = 0; i < vRetResult.size(); i+=3) {

                    pstCount.setString(1, (String)vRetResult.elementAt(i));
                    rs = pstCount.executeQuery();
                    if(rs.next())
                        iCount = rs.getInt(1);
                    rs.close();
                    vRetResult.setElementAt(Integer.toString(iCount), i+2);
                    
		}
		

        }
        catch(SQLException sqlE)
        {
            strErrMsg = "Error in Connection. Please try again.";
            String strErrorToLog = "Error in sql Query : "+strSQLQuery;
            ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,"ReportPayroll","searchPayrollSlip(..)");
            sqlE.printStackTrace();
            System.out.println(strSQLQuery);
            CT.dropUniqueTable(dbOP, strTempTable);
            return null;
        }

	CT.dropUniqueTable(dbOP, strTempTable);
        return vRetResult;
    }

    /**
     * Builds the same bracket counts as the summary, employee share only, but broken down per
     * college and per college-less department. Employees are filtered by employee category and
     * pt_ft.
     */
    public Vector generateRemitancesPerOffice(utility.DBOperation dbOP) {
        Vector vRetResult = new Vector();
        utility.WebInterface WI = new utility.WebInterface(req);
        java.sql.ResultSet rs = null;
        Vector vColumns = new Vector();
        Vector vRows  = new Vector();
        Vector vRowCol = new Vector();

        String strPremiumType = WI.fillTextValue("premium_type");//0 = PHIC, 1 = SSS
        String strMonthOf = WI.fillTextValue("month_of");
        String strYearOf = WI.fillTextValue("year_of");

        Calendar calTemp = Calendar.getInstance();
        String strSQLQuery = null;
        String strFieldNames = null;

        int iEOM = 0;
        int iCount = 0;
        String strSalDateTo = null;

        calTemp.set(Calendar.DATE, 1);
        calTemp.set(Calendar.YEAR, Integer.parseInt(strYearOf));
        calTemp.set(Calendar.MONTH, Integer.parseInt(strMonthOf));

        iEOM = calTemp.getActualMaximum(Calendar.DATE);

        strSalDateTo = strYearOf + "-" + (Integer.parseInt(strMonthOf) + 1) + "-" + iEOM;

        String strCon = null;

        String[] astrFieldName = {"info_faculty_basic.pt_ft "};
        String[] astrFieldValue = {WI.fillTextValue("pt_ft")};
        String[] astrCon = {"="};
        boolean[] abolIsString = {false};
        strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
        
        String strEmpCatg = WI.fillTextValue("employee_category");
        if (strEmpCatg.length() == 0)
            strEmpCatg = "";
        else if(strEmpCatg.equals("1"))
            strEmpCatg = " and teaching_staff = 1 ";
        else
            strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";


        CreateTable CT = new CreateTable();
        String strTempTable = CT.createUniqueTable(dbOP, " (varfieldEE float, employee_index int)");
        if(strTempTable == null) {
            strErrMsg = "Error in Creating Temporary Table";
            return null;
        }
        // Each temp table created after the first drops the ones already made when it fails, so no
        // table is left behind on early return.
        String strTempTable2 = CT.createUniqueTable(dbOP, " (varfieldEE float, c_index int, d_index int)");
        if(strTempTable2 == null) {
            strErrMsg = "Error in Creating Temporary Table2";
            CT.dropUniqueTable(dbOP, strTempTable);
            return null;
        }

        String strTempTable3 = CT.createUniqueTable(dbOP, " (c_index int, d_index int, c_code nvarchar(16),"+
            " d_code nvarchar(16),c_name nvarchar(128),d_name nvarchar(128))");
        if(strTempTable3 == null) {
            strErrMsg = "Error in Creating Temporary Table2";
            CT.dropUniqueTable(dbOP, strTempTable);
            CT.dropUniqueTable(dbOP, strTempTable2);
            return null;
        }

        java.sql.PreparedStatement pstCount = null;
        try
        {
            //0 = PHIC, 1 = SSS

            if(strPremiumType.equals("0"))
            {
                strFieldNames = "sum(philhealth_amt), ";
            }
            else
            {
                strFieldNames = "sum(sss_amt), ";
            }

            strSQLQuery = "insert into  "+ strTempTable +" select "+ strFieldNames +
                                        " pr_edtr_salary.user_index "+
                                        " from pr_edtr_salary "+
                                        " join pr_edtr_manual on (pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index) "+
                                        " join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = pr_edtr_sal_period.sal_period_index) "+
                                        " where month_of = "+ strMonthOf +" and year_of = "+ strYearOf +
                                        " group by pr_edtr_salary.user_index ";

            if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 0)
                throw new SQLException();

            strSQLQuery = "insert into "+ strTempTable2 +" select varfieldee, info_faculty_basic.c_index, info_faculty_basic.d_index "+
                " from "+ strTempTable +" join info_faculty_basic on ("+ strTempTable +".employee_index = info_faculty_basic.user_index) "+
                " left join department on (info_faculty_basic.d_index = department.d_index) "+
                " left join college on (info_faculty_basic.c_index = college.c_index) "+
		" where info_faculty_basic.is_valid = 1 "+ strEmpCatg + strCon +
                " group by varfieldee, info_faculty_basic.c_index, info_faculty_basic.d_index, c_code, d_code, "+
                " c_name, d_name, employee_index";

            if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 0)
                throw new SQLException();

            // A null college becomes 0 so it can match the 0 written into the department-only rows
            // of the rows table.
            strSQLQuery = "update "+ strTempTable2 +" set c_index = 0 where c_index is null";
            if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 0)
                throw new SQLException();

            // An employee with a college is counted under the college alone, so the department is
            // cleared. The department index is kept only when the college is 0. This matches the
            // table of rows below: colleges carry d_index 0 and college-less departments carry
            // c_index 0.
            strSQLQuery = "update "+ strTempTable2 +" set d_index = 0 "+
                " where d_index is null or c_index > 0";
            if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 0)
                throw new SQLException();

            strSQLQuery = "insert into "+ strTempTable3 +" select c_index, 0, c_code, null, c_name, null"+
                " from college where is_del = 0";
           
            if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 0)
                throw new SQLException();

            strSQLQuery = "insert into "+ strTempTable3 +" select 0, d_index, null, d_code, null, d_name "+
                " from department where is_del = 0 and (c_index = 0 or c_index is null)";
            if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 0)
                throw new SQLException();

            strSQLQuery = "select c_index, d_index, c_code, d_code, c_name, d_name from "+ strTempTable3;
            rs = dbOP.executeQuery(strSQLQuery);
            while(rs.next()) {
                vRows.addElement(rs.getString(1));
                vRows.addElement(rs.getString(2));
                vRows.addElement(rs.getString(3));
                vRows.addElement(rs.getString(4));
                vRows.addElement(rs.getString(5));
                vRows.addElement(rs.getString(6));
                vRows.addElement(null);
                vRows.addElement(null);
            }
            rs.close();

            if(strPremiumType.equals("0"))
            {
                strSQLQuery = " select PS from PR_PHTABLE where is_valid = 1 "+
                        " and is_del = 0 and implement_date <= '"+ strSalDateTo +"' and (expire_date >= '"+ strSalDateTo +"' or "+
                        " expire_date is null)"+
                        " order by implement_date desc, range1 desc";
            }
            else
            {
                    strSQLQuery = " select EMPLOYEE_SS from PR_SSSTABLE where is_valid = 1 "+
                            " and is_del = 0 and implement_date <= '"+ strSalDateTo +"' and (expire_date >= '"+ strSalDateTo +"' or "+
                            " expire_date is null)"+
                            " order by implement_date desc, range1 desc";
            }

            rs = dbOP.executeQuery(strSQLQuery);
            while(rs.next()) {
                // Columns are the valid bracket employee shares for the month-end date, newest
                // implementation first.
                vColumns.addElement(rs.getString(1));
            }
            rs.close();
            
            strSQLQuery = "select count(*) from "+ strTempTable2 +" where varfieldEE = ? "+
                " and c_index = ? and d_index = ?";

            pstCount = dbOP.getPreparedStatement(strSQLQuery);

            int i = 0;
            int j = 0;
            int iRowCount = 0;
            // vRows holds 8 fields per office: c_index, d_index, c_code, d_code, c_name, d_name, a
            // cell vector, and the row total. The cell vector holds one (count, bracket share)
            // pair per column, in the same order as vColumns.
            for(j = 0; j < vRows.size(); j+=8) {
                iRowCount = 0;
                vRowCol = new Vector();
                for(i = 0; i < vColumns.size(); i++) {
                    iCount = 0;
                    pstCount.setString(1, (String)vColumns.elementAt(i));
                    pstCount.setString(2, (String)vRows.elementAt(j));
                    pstCount.setString(3, (String)vRows.elementAt(j+1));
                    rs = pstCount.executeQuery();
                    if(rs.next())
                        iCount = rs.getInt(1);
                    rs.close();
                    iRowCount+=iCount;
                    vRowCol.addElement(Integer.toString(iCount));
                    vRowCol.addElement((String)vColumns.elementAt(i));
                }
                vRows.setElementAt(vRowCol,j+6);
                vRows.setElementAt(Integer.toString(iRowCount),j+7);
            }

            // The result is always two elements: the office rows first, then the bracket shares
            // used as columns.
            vRetResult.addElement(vRows);
	    vRetResult.addElement(vColumns);
        }
        catch(SQLException sqlE)
        {
            strErrMsg = "Error in Connection. Please try again.";
            String strErrorToLog = "Error in sql Query : "+strSQLQuery;
            ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,"ReportPayroll","searchPayrollSlip(..)");
            sqlE.printStackTrace();
            System.out.println(strSQLQuery);
            CT.dropUniqueTable(dbOP, strTempTable);
            CT.dropUniqueTable(dbOP, strTempTable2);
            CT.dropUniqueTable(dbOP, strTempTable3);
            return null;
        }

	CT.dropUniqueTable(dbOP, strTempTable);
	CT.dropUniqueTable(dbOP, strTempTable2);
	CT.dropUniqueTable(dbOP, strTempTable3);
        return vRetResult;
    }

	public boolean updateLoanDateIssue(utility.DBOperation dbOP) {
		utility.WebInterface WI = new utility.WebInterface(super.req);
		int iAuthTypeIndex = Integer.parseInt(WI.getStrValue(
			(String)super.req.getSession(false).getAttribute("authTypeIndex"),
			"0"));
		// Only session authTypeIndex 1 to 3 may change a release date. A missing attribute becomes
		// 0 and is refused.
		if(iAuthTypeIndex == 0 || iAuthTypeIndex > 3) {
			strErrMsg = "Not authorized";
			return false;
		}

		String strSQLQuery = null;
		String strDate = WI.fillTextValue("new_date");
		String strLoanIndex = WI.fillTextValue("loan_index");

		try {
			// Missing input returns false without setting strErrMsg.
			if(strDate.length() == 0 || strLoanIndex.length() == 0)
				return false;

			// A date that cannot be converted comes back null or empty and is reported as invalid.
			strDate = utility.ConversionTable.convertTOSQLDateFormat(strDate);

			if( strDate == null || strDate.length() == 0) {
				strErrMsg = "Invalid date.";
				return false;
			}

			strSQLQuery = " update retirement_loan set release_date = '"+ strDate.replace("'", "''") +"' "+
				" where ret_loan_index = '"+ strLoanIndex.replace("'", "''") +"'";

			// -1 from the update is treated as failure and logged with the query text.
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
				throw new SQLException();
			}
		}
		catch (SQLException sqle)
		{
			strErrMsg = "Error in connection";
			String strErrorToLog = "Error in sql Query : " + strSQLQuery;
			ErrorLog.logError("Error in SQLQuery",strErrorToLog,"PRRemittance","updateLoanDateIssue(..)");

			System.out.println(strSQLQuery);
			sqle.printStackTrace();

			return false;
		}
		return true;
	}
	
}
