package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import utility.ConstructSearch;
import utility.CreateTable;
import utility.DBOperation;
import utility.WebInterface;

public class PayrollSheet2 extends ConstructSearch {


	private String strErrMsg;

	/**
	 * Wraps the value in single quotes and doubles any quote inside it, so O'Neil becomes
	 * 'O''Neil'. A null value throws, so callers check for null first.
	 */
	private static String toSQLValue(String strValue) {
		return new StringBuffer("'").append(strValue.replace("'", "''")).append("'").toString();
	}


    /**
     * Returns name/amount pairs of the deductions that are mapped for the sheet
     * (preloaded deductions and retirement loans) for one salary period,
     * optionally limited to one employee.
    **/
public Vector getDeductionDetails(DBOperation dbOP, String strEmpIndex, String strSalPeriodIndex) {

    	String strSQLQuery = null;
    	String strUserIndex = "";
    	// An empty period returns null without creating any table.
    	if(strSalPeriodIndex == null || strSalPeriodIndex.length() < 1)
    		return null;
    	// With no employee given, strUserIndex stays empty and the totals cover every employee in
    	// the period.
    	if(strEmpIndex != null && strEmpIndex.length() > 0)
    		strUserIndex = new StringBuffer(" and pr_edtr_salary.USER_INDEX = ").append(toSQLValue(strEmpIndex)).toString();
    	// The period is quoted once here and then used as is in both inserts below.
    	strSalPeriodIndex = toSQLValue(strSalPeriodIndex);

		CreateTable CT = new CreateTable();
		String strGroupedDeductionTable = CT.createUniqueTable(dbOP, "(g_ded_amount float, g_ded_name nvarchar(64))");
		if(strGroupedDeductionTable == null){
			this.strErrMsg = "Error in Creating Temporary Table";
			return null;
		}

		String strUnGroupedDeductionTable = CT.createUniqueTable(dbOP, "(g_ded_amount float, g_ded_name nvarchar(64))");
		if(strUnGroupedDeductionTable == null){
			// Drops the first table before returning, so a failure here does not leave it behind.
			CT.dropUniqueTable(dbOP, strGroupedDeductionTable);
			this.strErrMsg = "Error in Creating Temporary Table";
			return null;
		}

		try{
    		Vector vRetResult = new Vector();
			ResultSet rs = null;
			strSQLQuery = new StringBuffer("insert into ").
					append(strGroupedDeductionTable).
					append(" select sum(ded_amount), PRELOAD_DEDUCTION.PRE_DEDUCT_NAME ").
					append(" from pr_edtr_salary_othded ").
					append(" join pr_post_deduct on (pr_edtr_salary_othded.post_deduct_index = pr_post_deduct.post_deduct_index) ").
					append(" join PRELOAD_DEDUCTION on(PRELOAD_DEDUCTION.PRE_DEDUCT_INDEX = PR_POST_DEDUCT.PRE_DEDUCT_INDEX) ").
					append(" join PR_EDTR_SALARY on (PR_EDTR_SALARY.SALARY_INDEX = PR_EDTR_SALARY_OTHDED.SALARY_INDEX) ").
					append(" join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX) ").
					append(" where pr_edtr_salary_othded.IS_VALID = 1  ").

					append(" and SAL_PERIOD_INDEX = ").append(strSalPeriodIndex).append(strUserIndex).
					append(" and exists (").
					append("    select * from pr_group_map where      ").
					append("        pr_post_deduct.pre_deduct_index = misc_ded_index and IS_FOR_SHEET = 1 ) ").
					append(" group by PRELOAD_DEDUCTION.PRE_DEDUCT_NAME ").
					toString();
			
			// A negative count is turned into an SQLException, so every failure goes through the
			// single catch that drops both tables.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();


			// Loans are summed and grouped apart from the preloaded deductions, so a loan name
			// that matches a deduction name gives two separate pairs. The insert fills columns by
			// position, so LOAN_NAME goes to g_ded_name whatever its alias.
			strSQLQuery = new StringBuffer("insert into ").
					append(strGroupedDeductionTable).
					append(" select sum(ded_amount),LOAN_NAME as ded_amount from pr_edtr_salary_othded  ").
					append(" join PR_EDTR_SALARY on (PR_EDTR_SALARY.SALARY_INDEX = PR_EDTR_SALARY_OTHDED.SALARY_INDEX) ").
					append(" join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX) ").
					append(" join retirement_loan on (pr_edtr_salary_othded.ret_loan_index = retirement_loan.ret_loan_index) ").
					append(" join RET_LOAN_CODE on (RETIREMENT_LOAN.CODE_INDEX = RET_LOAN_CODE.CODE_INDEX) ").
					append(" where pr_edtr_salary_othded.IS_VALID = 1  ").

					append(" and SAL_PERIOD_INDEX = ").append(strSalPeriodIndex).append(strUserIndex).
					append(" and exists ( ").
					append(" select * from pr_group_map where ").
					append("       LOAN_INDEX = RET_LOAN_CODE.CODE_INDEX ").
					append("       and IS_FOR_SHEET = 1 )  ").
					append(" group by LOAN_NAME ").
					toString();
			
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();


			strSQLQuery = new StringBuffer(" Select g_ded_amount,g_ded_name from ").
					append(strGroupedDeductionTable).toString();
			rs = dbOP.executeQuery(strSQLQuery);
			// Each row adds two entries, name first and then amount, so the Vector holds twice as
			// many entries as rows. The amount is read as a String, and there is no order by, so
			// the row order is not fixed.
			while(rs.next()){
				vRetResult.addElement(rs.getString(2));//deduction name
				vRetResult.addElement(rs.getString(1));//amount
			}
			rs.close();

			// Both tables are dropped on success and again in the catch, so a call never leaves
			// its tables behind.
			CT.dropUniqueTable(dbOP, strGroupedDeductionTable);
			CT.dropUniqueTable(dbOP, strUnGroupedDeductionTable);
    		return (vRetResult);
    	}catch(SQLException sqlE){
    		// Returns null on failure, unlike the empty Vector returned when nothing matches. The
    		// reason is kept in strErrMsg.
    		this.strErrMsg = " Error in SQL Query.";

			CT.dropUniqueTable(dbOP, strGroupedDeductionTable);
			CT.dropUniqueTable(dbOP, strUnGroupedDeductionTable);

    		sqlE.printStackTrace();
    		System.out.println(strSQLQuery);
    		return null;
    	}
}




	/**
     * Returns name/amount pairs of the allowances, earnings and incentives that
     * are mapped for the sheet for one salary period.
    **/

public Vector getEarningDetails(DBOperation dbOP, String strEmpIndex, String strSalPeriodIndex) {

    	String strSQLQuery = null;
    	String strUserIndex = "";
    	if(strSalPeriodIndex == null || strSalPeriodIndex.length() < 1)
    		return null;
    	if(strEmpIndex != null && strEmpIndex.length() > 0)
    		strUserIndex = new StringBuffer(" and pr_edtr_salary.USER_INDEX = ").append(toSQLValue(strEmpIndex)).toString();
    	// The period is quoted once and then used in all three inserts below.
    	strSalPeriodIndex = toSQLValue(strSalPeriodIndex);

		CreateTable CT = new CreateTable();
		String strGroupedEarnTable = CT.createUniqueTable(dbOP, "(g_earn_amount float, g_earn_name nvarchar(64))");
		if(strGroupedEarnTable == null){
			this.strErrMsg = "Error in Creating Temporary Table";
			return null;
		}

		String strUnGroupedDeductionTable = CT.createUniqueTable(dbOP, "(g_earn_amount float, g_earn_name nvarchar(64))");
		if(strUnGroupedDeductionTable == null){
			CT.dropUniqueTable(dbOP, strGroupedEarnTable);
			this.strErrMsg = "Error in Creating Temporary Table";
			return null;
		}

		try{
    		Vector vRetResult = new Vector();
			ResultSet rs = null;


			// Allowances, then earnings, then benefit incentives are each summed by name into the
			// same table. Equal names from different sources stay as separate pairs.
			strSQLQuery = new StringBuffer("insert into ").
				append(strGroupedEarnTable).
				append(" select   sum(allow_amount),allowance_name from pr_cola_ecola ").
				append(" join pr_emp_allowance on (pr_cola_ecola.cola_ecola_index = pr_emp_allowance.cola_ecola_index) ").
				append(" join pr_edtr_salary_allow on (pr_emp_allowance.allow_set_index = pr_edtr_salary_allow.cola_set_index) ").
				append(" join PR_EDTR_SALARY on (PR_EDTR_SALARY.SALARY_INDEX = PR_EDTR_SALARY_ALLOW.SALARY_INDEX)\t ").
				append(" join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX ) ").
				append(" where pr_edtr_salary_allow.is_valid = 1 and pr_edtr_salary_allow.is_del = 0   ").

					append(" and SAL_PERIOD_INDEX = ").append(strSalPeriodIndex).
					append(" and exists (").
					append("    select * from pr_group_map where      ").
					append("        pr_cola_ecola.cola_ecola_index = pr_group_map.allowance_index and IS_FOR_SHEET = 1 ) ").
					append(" group by allowance_name").
					toString();
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();


			strSQLQuery = new StringBuffer("insert into ").
					append(strGroupedEarnTable).
					append(" select  sum(i_amount), earn_ded_name from pr_post_earnings ").
					append(" join preload_earn_ded on (pr_post_earnings.earn_ded_index = preload_earn_ded.earn_ded_index) ").
					append(" join pr_edtr_salary_incentive on (pr_post_earnings.post_earning_index = pr_edtr_salary_incentive.post_earning_index)  ").
					append(" join PR_EDTR_SALARY on (PR_EDTR_SALARY.SALARY_INDEX = pr_edtr_salary_incentive.SALARY_INDEX) ").
					append(" join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX ) ").
					append(" where pr_edtr_salary_incentive.is_valid = 1 ").
					append(" and pr_edtr_salary_incentive.is_del = 0  ").

					append(" and SAL_PERIOD_INDEX = ").append(strSalPeriodIndex).
					append(" and exists (").
					append("    select * from pr_group_map where      ").
					append("        preload_earn_ded.EARN_DED_INDEX = pr_group_map.EARNING_INDEX and IS_FOR_SHEET = 1 ) ").
					append(" group by EARN_DED_NAME").
					toString();
			
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();


			strSQLQuery = new StringBuffer("insert into ").
					append(strGroupedEarnTable).
					append(" select  sum(i_amount), SUB_TYPE  from hr_benefit_incentive ").
					append("  join pr_edtr_salary_incentive on (pr_edtr_salary_incentive.BENEFIT_INDEX = hr_benefit_incentive.BENEFIT_INDEX) ").
					append(" join PR_EDTR_SALARY on (PR_EDTR_SALARY.SALARY_INDEX = pr_edtr_salary_incentive.SALARY_INDEX) ").
					append(" join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = PR_EDTR_SALARY.MANUAL_ENCODING_INDEX ) ").
					append(" where pr_edtr_salary_incentive.is_valid = 1 ").
					append(" and pr_edtr_salary_incentive.is_del = 0  ").

					append(" and SAL_PERIOD_INDEX = ").append(strSalPeriodIndex).
					append(" and exists (").
					append("    select * from pr_group_map where      ").
					append("        hr_benefit_incentive.BENEFIT_INDEX  = pr_group_map.INCENTIVE_INDEX and IS_FOR_SHEET = 1 ) ").
					append(" group by SUB_TYPE").
					toString();
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();




			// Same layout as the deductions: name at even positions and amount at the odd position
			// after it.
			strSQLQuery = new StringBuffer(" Select g_earn_amount,g_earn_name from ").
					append(strGroupedEarnTable).toString();
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vRetResult.addElement(rs.getString(2));//earning name
				vRetResult.addElement(rs.getString(1));//amount
			}
			rs.close();

			CT.dropUniqueTable(dbOP, strGroupedEarnTable);
			CT.dropUniqueTable(dbOP, strUnGroupedDeductionTable);
    		return (vRetResult);
    	}catch(SQLException sqlE){
    		this.strErrMsg = " Error in SQL Query.";
    		
    		CT.dropUniqueTable(dbOP, strGroupedEarnTable);
			CT.dropUniqueTable(dbOP, strUnGroupedDeductionTable);
    		sqlE.printStackTrace();
    		System.out.println(strSQLQuery);
    		return null;
    	}
}


/**
     *  Returns the names of the deductions mapped for the sheet, optionally
     *  limited to one group.
    **/
    public Vector getGroupedDeduction(DBOperation dbOP){
    	// With no group given, the group falls back to the request parameter "group_name".
    	return this.getGroupedDeduction(dbOP, null);
    }


    public Vector getGroupedDeduction(DBOperation dbOP, String strDedGroupName){
	String strGroupName;
    	Vector vRetResult = new Vector();
    	ResultSet rs = null;
    	String strSQLQuery = null;
    	WebInterface WI = new WebInterface(super.req);
		try{

			// An argument that is given wins over the request parameter. If both are empty, no
			// group filter is added.
			strGroupName = strDedGroupName;
			if(strGroupName == null || strGroupName.length() == 0)
				strGroupName = WI.fillTextValue("group_name");

			// The group filter goes inside each exists subquery, so it limits the pr_group_map
			// rows that are matched and not the named rows themselves.
			if(strGroupName == null || strGroupName.length() == 0)
				strGroupName = "";
			else strGroupName = new StringBuffer(" and group_name = '").append(strGroupName.replace("'", "''")).append("' ").toString();


			// The names come in a fixed order: preloaded deductions, then loan codes, then benefit
			// incentives. The result holds names only, with no amounts.
			strSQLQuery = new StringBuffer
				(" select PRE_DEDUCT_NAME from PRELOAD_DEDUCTION " +
				  "  where exists(" +
				  "     select * from pr_group_map where        pre_deduct_index = misc_ded_index        and IS_FOR_SHEET = 1  ").
				  append(strGroupName).
				  append("    ) ").toString();

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vRetResult.addElement(rs.getString(1));
			}



			// Loan codes and benefit incentives must have IS_DEL = 0 and IS_VALID = 1. Preloaded
			// deductions carry no such check.
			strSQLQuery = new StringBuffer
				(" select LOAN_NAME from RET_LOAN_CODE " +
				  " where exists(" +
				  "  select * from pr_group_map where  LOAN_INDEX = CODE_INDEX  and IS_FOR_SHEET = 1  ").
				  append(strGroupName).
				  append(" ) ").
				  append(" and IS_DEL = 0 and IS_VALID = 1 ").toString();

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vRetResult.addElement(rs.getString(1));
			}


			strSQLQuery = new StringBuffer
				(" select SUB_TYPE from hr_benefit_incentive " +
				  " where exists(" +
				  "  select * from pr_group_map where  benefit_index = cont_index  and IS_FOR_SHEET = 1  ").
				  append(strGroupName).
				  append(" ) ").
				  append(" and IS_DEL = 0 and IS_VALID = 1 ").toString();

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vRetResult.addElement(rs.getString(1));
			}
			rs.close();

			// A group with no mapped items gives an empty Vector. Null means the query failed.
			return vRetResult;
		}catch(SQLException sqlE){
    		this.strErrMsg = " Error in SQL Query.";
    		sqlE.printStackTrace();
    		System.out.println(strSQLQuery);
    		return null;
    	}
    }

    /**
     *  Returns the names of the earnings mapped for the sheet, optionally
     *  limited to one group.
    **/
    public Vector getGroupedEarnings(DBOperation dbOP, String strEarGroupName){
	String strGroupName;
    	Vector vRetResult = new Vector();
    	ResultSet rs = null;
    	String strSQLQuery = null;
    	WebInterface WI = new WebInterface(super.req);
		try{

			// The same fallback order as getGroupedDeduction: the argument first, then the request
			// parameter "group_name", then no group filter.
			strGroupName = strEarGroupName;
			if(strGroupName == null || strGroupName.length() == 0)
				strGroupName = WI.fillTextValue("group_name");

			if(strGroupName == null || strGroupName.length() == 0)
				strGroupName = "";
			else strGroupName = new StringBuffer(" and group_name = '").append(strGroupName.replace("'", "''")).append("' ").toString();


			// Only allowances carry the is_valid and is_del checks. The earning and incentive
			// names below are filtered by the mapping alone.
			strSQLQuery = new StringBuffer
				(" select allowance_name from pr_cola_ecola " +
				  "  where is_valid = 1 and is_del = 0 " +
				  "  and exists (" +

				  "    select * from pr_group_map where pr_group_map.ALLOWANCE_INDEX" +
				  " = pr_cola_ecola.COLA_ECOLA_INDEX and IS_FOR_SHEET = 1 ").
				  append(strGroupName).
				  append(" ) ").toString();


			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vRetResult.addElement(rs.getString(1));
			}

			// Names are added in the order allowances, earnings, incentives, so one name may
			// appear more than once if it exists in more than one source.
			strSQLQuery = new StringBuffer
				(" select EARN_DED_NAME from preload_earn_ded  " +
				  " where exists (" +

				  "    select * from pr_group_map where pr_group_map.EARNING_INDEX" +
				  " = preload_earn_ded.EARN_DED_INDEX  and IS_FOR_SHEET = 1 ").
				  append(strGroupName).
				  append(" ) ").toString();

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vRetResult.addElement(rs.getString(1));
			}

			strSQLQuery = new StringBuffer
				(" select sub_type from hr_benefit_incentive  " +
				  " where exists (" +

				  "    select * from pr_group_map where incentive_INDEX" +
				  " = benefit_INDEX  and IS_FOR_SHEET = 1 ").
				  append(strGroupName).
				  append(" ) ").toString();

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vRetResult.addElement(rs.getString(1));
			}
			rs.close();

			return vRetResult;
		}catch(SQLException sqlE){
    		this.strErrMsg = " Error in SQL Query.";
    		sqlE.printStackTrace();
    		System.out.println(strSQLQuery);
    		return null;
    	}
    }
}
