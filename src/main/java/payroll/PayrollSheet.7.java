package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import utility.ConstructSearch;
import utility.CreateTable;
import utility.DBOperation;
import utility.WebInterface;

public class PayrollSheet extends ConstructSearch {

	private String strErrMsg;

	/**
	 * Returns the index as a plain number, or null if it is not a number.
	 */
	private String toIndexValue(String strIndex) {
		try {
			// Parsing and printing again keeps only an optional minus sign and digits, which is
			// what lets the result be joined straight into SQL text. For example, " 0042 " becomes
			// "42". Values outside the long range also throw and give null. strIndex must not be
			// null; callers check that first.
			return Long.toString(Long.parseLong(strIndex.trim()));
		} catch (NumberFormatException nfe) {
			return null;
		}
	}

	/**
	 * Get Deduction Details
	 */
	public Vector getDeductionDetails(DBOperation dbOP, String strEmpIndex,
			String strSalPeriodIndex) {
		String strSQLQuery = null;
		String strUserIndex = "";
		// An empty period index returns null without setting strErrMsg, while a non-numeric one
		// does set it.
		if (strSalPeriodIndex == null || strSalPeriodIndex.length() < 1) {
			return null;
		}
		strSalPeriodIndex = toIndexValue(strSalPeriodIndex);
		if (strSalPeriodIndex == null) {
			strErrMsg = " Error in SQL Query.";
			return null;
		}
		// The employee filter is optional. Without it, the sums cover every employee paid in the
		// period.
		if (strEmpIndex != null && strEmpIndex.length() > 0) {
            String strEmpIndexValue = toIndexValue(strEmpIndex);
            if (strEmpIndexValue == null) {
                strErrMsg = " Error in SQL Query.";
                return null;
            }
            strUserIndex = " and pr_edtr_salary.USER_INDEX = "+strEmpIndexValue;
        }
       
		// -- DEDUCTION DETAILS -- table to store result

		CreateTable CT = new CreateTable();
		// Column order matches the select lists of both inserts below: amount, name, then code.
		String strGroupedDeductionTable = CT.createUniqueTable(dbOP,
				"(g_ded_amount float, g_ded_name nvarchar(64), code_index nvarchar(64))");
		if (strGroupedDeductionTable == null) {
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}

		String strUnGroupedDeductionTable = CT.createUniqueTable(dbOP,
				"(g_ded_amount float, g_ded_name nvarchar(64))");
		if (strUnGroupedDeductionTable == null) {
			// The first table already exists at this point, so it is dropped here rather than left
			// behind.
			CT.dropUniqueTable(dbOP, strGroupedDeductionTable);
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}

		try {
			Vector vRetResult = new Vector();
			ResultSet rs = null;

			//Insert Deduction
			strSQLQuery = "insert into "
				+ strGroupedDeductionTable
				+ " select sum(ded_amount), PRELOAD_DEDUCTION.PRE_DEDUCT_NAME, null "
				+ " from pr_edtr_salary_othded "
				+ " join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index) "
				+ " join PRELOAD_DEDUCTION on(PRELOAD_DEDUCTION.PRE_DEDUCT_INDEX = PR_POST_DEDUCT.PRE_DEDUCT_INDEX) "
				+ " join PR_EDTR_SALARY on (PR_EDTR_SALARY.SALARY_INDEX = PR_EDTR_SALARY_OTHDED.SALARY_INDEX) "
				+ " join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX) "
				+ " where pr_edtr_salary_othded.IS_VALID = 1  "
				+ " and SAL_PERIOD_INDEX = "
				+ strSalPeriodIndex
				+ strUserIndex
				+ " and exists ("
				+ "    select * from pr_group_map where      "
				+ "        pr_post_deduct.pre_deduct_index = misc_ded_index and IS_FOR_SHEET = 1 ) "
				+ " group by PRELOAD_DEDUCTION.PRE_DEDUCT_NAME ";

			// A negative result marks a failed insert. Throwing sends control to the catch, which
			// drops both tables and returns null.
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			// -- ret module
			strSQLQuery = "insert into "
				+ strGroupedDeductionTable
				+ " select sum(ded_amount),LOAN_NAME, loan_code from pr_edtr_salary_othded  "
				+ " join PR_EDTR_SALARY on (PR_EDTR_SALARY.SALARY_INDEX = PR_EDTR_SALARY_OTHDED.SALARY_INDEX) "
				+ " join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX) "
				+ " join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) "
				+ " join RET_LOAN_CODE on (RETIREMENT_LOAN.CODE_INDEX = RET_LOAN_CODE.CODE_INDEX) "
				+ " where pr_edtr_salary_othded.IS_VALID = 1  "
				+ " and SAL_PERIOD_INDEX = "
				+ strSalPeriodIndex
				+ strUserIndex
				+ " and exists ( "
				+ " select * from pr_group_map where "
				+ "       LOAN_INDEX = RET_LOAN_CODE.CODE_INDEX "
				+ "       and IS_FOR_SHEET = 1 )  "
				+ " group by loan_name, ret_loan_code.code_index, loan_code ";

			// The loan insert groups by code as well as by name, so two loan codes sharing a name
			// give two rows.
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			strSQLQuery =
				" Select g_ded_amount,g_ded_name, code_index from "
				+ strGroupedDeductionTable;
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				// Each row adds three elements in the order name, amount, code, so callers step
				// through the result by 3. Preloaded deduction rows carry a null code.
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(3));
			}
			rs.close();

			// Both tables are dropped on success and on failure, so no temporary table outlives
			// the call.
			CT.dropUniqueTable(dbOP, strGroupedDeductionTable);
			CT.dropUniqueTable(dbOP, strUnGroupedDeductionTable);

			return vRetResult;

		} catch (SQLException sqlE) {
			strErrMsg = " Error in SQL Query.";
			CT.dropUniqueTable(dbOP, strGroupedDeductionTable);
			CT.dropUniqueTable(dbOP, strUnGroupedDeductionTable);
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	}

	public Vector getEarningDetails(DBOperation dbOP, String strEmpIndex, String strSalPeriodIndex) {
        String strSQLQuery = null;
        String strUserIndex = "";
        if (strSalPeriodIndex == null || strSalPeriodIndex.length() < 1) {
            return null;
        }
        strSalPeriodIndex = toIndexValue(strSalPeriodIndex);
        if (strSalPeriodIndex == null) {
            strErrMsg = " Error in SQL Query.";
            return null;
        }
        if (strEmpIndex != null && strEmpIndex.length() > 0) {
            String strEmpIndexValue = toIndexValue(strEmpIndex);
            if (strEmpIndexValue == null) {
                strErrMsg = " Error in SQL Query.";
                return null;
            }
            strUserIndex = " and pr_edtr_salary.USER_INDEX = "+strEmpIndexValue;
        }
        
        // -- EARNING DETAILS -- table to store result
        CreateTable CT = new CreateTable();
        // Columns are amount, then name, in the order the three inserts below select them.
        String strGroupedEarnTable = CT.createUniqueTable(dbOP,	"(g_earn_amount float, g_earn_name nvarchar(64))");

        if (strGroupedEarnTable == null) {
            strErrMsg = "Error in Creating Temporary Table";
            return null;
        }

        String strUnGroupedDeductionTable = CT.createUniqueTable(dbOP,	"(g_earn_amount float, g_earn_name nvarchar(64))");
        if (strUnGroupedDeductionTable == null) {
            CT.dropUniqueTable(dbOP, strGroupedEarnTable);
            strErrMsg = "Error in Creating Temporary Table";
            return null;
        }
        
        // Each insert sums only within its own source. A name found in two sources gives two rows,
        // not one combined total.
        try {
            Vector vRetResult = new Vector();
            ResultSet rs = null;

            //insert allowance
            strSQLQuery = "insert into "
                    + strGroupedEarnTable
                    + " select   sum(allow_amount),allowance_name from pr_cola_ecola "
                    + " join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) "
                    + " join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) "
                    + " join PR_EDTR_SALARY on (PR_EDTR_SALARY.SALARY_INDEX = PR_EDTR_SALARY_ALLOW.SALARY_INDEX)\t " 
                    + " join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX ) " 
                    + " where pr_edtr_salary_allow.is_valid = 1 and pr_edtr_salary_allow.is_del = 0   "
                    + " and SAL_PERIOD_INDEX = "+ strSalPeriodIndex
                    + " and exists (" 
                    + "    select * from pr_group_map where      " 
                    + "        pr_cola_ecola.cola_ecola_index = pr_group_map.allowance_index and IS_FOR_SHEET = 1 ) " 
                    + " group by allowance_name";
            
            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
                throw new SQLException();
            
            // posted earnings
            strSQLQuery = "insert into "
                    + strGroupedEarnTable
                    + " select  sum(i_amount), earn_ded_name from pr_post_earnings "
                    + " join preload_earn_ded on (pr_post_earnings.earn_ded_index = preload_earn_ded.earn_ded_index) "
                    + " join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = pr_edtr_salary_incentive.post_earning_index)  "
                    + " join PR_EDTR_SALARY on (PR_EDTR_SALARY.SALARY_INDEX = pr_edtr_salary_incentive.SALARY_INDEX) " 
                    + " join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX ) " 
                    + " where pr_edtr_salary_incentive.is_valid = 1 "
                    + " and pr_edtr_salary_incentive.is_del = 0  "
                    + " and SAL_PERIOD_INDEX = "+ strSalPeriodIndex
                    + " and exists (" 
                    + "    select * from pr_group_map where      " 
                    + "        preload_earn_ded.EARN_DED_INDEX = pr_group_map.EARNING_INDEX and IS_FOR_SHEET = 1 ) " 
                    + " group by EARN_DED_NAME";
            
            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
                throw new SQLException();
            
            // benefit incentives
            strSQLQuery = "insert into "
                    + strGroupedEarnTable
                    + " select  sum(i_amount), SUB_TYPE  from hr_benefit_incentive "
                    + "  join pr_edtr_salary_incentive on (pr_edtr_salary_incentive.BENEFIT_INDEX = hr_benefit_incentive.BENEFIT_INDEX) "
                    + " join PR_EDTR_SALARY on (PR_EDTR_SALARY.SALARY_INDEX = pr_edtr_salary_incentive.SALARY_INDEX) " 
                    + " join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX ) "
                    + " where pr_edtr_salary_incentive.is_valid = 1 "
                    + " and pr_edtr_salary_incentive.is_del = 0  "
                    + " and SAL_PERIOD_INDEX = "+ strSalPeriodIndex
                    + " and exists (" 
                    + "    select * from pr_group_map where      " 
                    + "        hr_benefit_incentive.BENEFIT_INDEX  = pr_group_map.INCENTIVE_INDEX and IS_FOR_SHEET = 1 ) " 
                    + " group by SUB_TYPE";
            
            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
                throw new SQLException();

            strSQLQuery = " Select g_earn_amount,g_earn_name from "
                    + strGroupedEarnTable;
            rs = dbOP.executeQuery(strSQLQuery);
            while (rs.next()) {
                // Each row adds a name then an amount, so callers step through the result by 2.
                vRetResult.addElement(rs.getString(2));
                vRetResult.addElement(rs.getString(1));

            }
            rs.close();

            CT.dropUniqueTable(dbOP, strGroupedEarnTable);
            CT.dropUniqueTable(dbOP, strUnGroupedDeductionTable);

            return vRetResult;
        } catch (SQLException sqlE) {
            strErrMsg = " Error in SQL Query.";
            CT.dropUniqueTable(dbOP, strGroupedEarnTable);
            CT.dropUniqueTable(dbOP, strUnGroupedDeductionTable);
            sqlE.printStackTrace();
            System.out.println(strSQLQuery);

            return null;
        }
    }

	/**
	 * With no name given, the group comes from the group_name request parameter.
	 */
	public Vector getGroupedDeduction(DBOperation dbOP) {
		return getGroupedDeduction(dbOP, null);
	}
	
	/**
	 * Gets the names of the deductions, loans and benefits mapped to a group for the
	 * deduction sheet. Without a group name, the group_name request parameter is used.
	 */
	public Vector getGroupedDeduction(DBOperation dbOP, String strDedGroupName) {
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		String strSQLQuery = null;
		// super.req must hold the current request whenever no group name is passed in.
		WebInterface WI = new WebInterface(super.req);

		try {
			String strGroupName = strDedGroupName;
			if (strGroupName == null || strGroupName.length() == 0)
				strGroupName = WI.fillTextValue("group_name");

			// The name becomes a quoted SQL literal with each single quote doubled, so a name like
			// O'Neil stays one string. With no name at all, the filter is empty and items mapped
			// to any group are listed.
			if (strGroupName != null && strGroupName.length() != 0) 
				strGroupName =" and group_name = '" + strGroupName.replace("'", "''") + "' ";
			else 
				strGroupName = "";

			// Names are added in the order deductions, loans, benefits, and no duplicates are
			// removed across the three lists. Only loans and benefits are limited to rows that are
			// valid and not deleted.
			strSQLQuery = " select PRE_DEDUCT_NAME from PRELOAD_DEDUCTION " +
				"  where exists( " +
				"    select * from pr_group_map where " +
				"       pre_deduct_index = misc_ded_index " +
				"       and IS_FOR_SHEET = 1  " + strGroupName + "    ) ";

			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vRetResult.addElement(rs.getString(1));
			}

			strSQLQuery = " select LOAN_NAME from RET_LOAN_CODE " +
				" where exists( " +
				" select * from pr_group_map where  LOAN_INDEX = CODE_INDEX " +
				" and IS_FOR_SHEET = 1  " + strGroupName + " ) " + " and IS_DEL = 0 and IS_VALID = 1 ";
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vRetResult.addElement(rs.getString(1));
			}

			strSQLQuery = " select SUB_TYPE from hr_benefit_incentive " +
				" where exists( " +
				" select * from pr_group_map where  benefit_index = cont_index " +
				" and IS_FOR_SHEET = 1  " + strGroupName + " ) " + " and IS_DEL = 0 and IS_VALID = 1 ";
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vRetResult.addElement(rs.getString(1));
			}

			rs.close();

			return vRetResult;
		} catch (SQLException sqlE) {
			strErrMsg = " Error in SQL Query.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	}

	/**
	 * Gets the names of the allowances, earnings and benefits mapped to a group for the
	 * earnings sheet. Without a group name, the group_name request parameter is used.
	 */
	public Vector getGroupedEarnings(DBOperation dbOP, String strEarGroupName) {
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(super.req);

		try {
			String strGroupName = strEarGroupName;
			if (strGroupName == null || strGroupName.length() == 0)
				strGroupName = WI.fillTextValue("group_name");

			if (strGroupName != null && strGroupName.length() != 0) 
				strGroupName =" and group_name = '" + strGroupName.replace("'", "''") + "' ";
			else 
				strGroupName = "";

			// Names are added in the order allowances, earnings, benefits, and no duplicates are
			// removed across the three lists. Only allowances are limited to rows that are valid
			// and not deleted.
			strSQLQuery = " select allowance_name from pr_cola_ecola " +
                "  where is_valid = 1 and is_del = 0 " +
                "  and exists ( " +
				"   select * from pr_group_map where pr_group_map.ALLOWANCE_INDEX = pr_cola_ecola.COLA_ECOLA_INDEX"+
				" and IS_FOR_SHEET = 1 " + strGroupName + " ) ";
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vRetResult.addElement(rs.getString(1));
			}

			strSQLQuery = " select EARN_DED_NAME from preload_earn_ded " +
				"  where exists ( " +
			"   select * from pr_group_map where pr_group_map.EARNING_INDEX = preload_earn_ded.EARN_DED_INDEX "+
			" and IS_FOR_SHEET = 1 " + strGroupName + " ) ";
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vRetResult.addElement(rs.getString(1));
			}
			
			strSQLQuery = " select sub_type from hr_benefit_incentive " +
				"  where exists ( " +
			"   select * from pr_group_map where incentive_INDEX = benefit_INDEX "+
			" and IS_FOR_SHEET = 1 " + strGroupName + " ) ";
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()) {
				vRetResult.addElement(rs.getString(1));
			}
			
			rs.close();

			return vRetResult;
		} catch (SQLException sqlE) {
			strErrMsg = " Error in SQL Query.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	}
	
}
