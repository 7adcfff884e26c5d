package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.ReadPropertyFile;

public class PRSalary {
	private String strErrMsg;

	/**
	 * Method to get gross income deduct for a year. Falls back to the latest valid year
	 * not later than the given year.
	 * */
	public Vector getGrossIncomeDeduct(DBOperation dbOP, int iYrOf ) {
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		String strSQLQuery = null;
		strSQLQuery = new StringBuffer("select DEDUCT_GROSS from PR_DEDUCT_GROSS_INC where IS_VALID = 1 and IS_DEL = 0 ")
			.append(" and year=").append(iYrOf).toString();
		
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())
				vRetResult.addElement(rs.getString(1));
			rs.close();			
			if(vRetResult.size() != 0) 
				return vRetResult;
				
			// The fallback picks the latest valid year not after the requested one. Unlike the
			// first query, it does not filter on IS_DEL.
			strSQLQuery = new StringBuffer("select max(year) from PR_DEDUCT_GROSS_INC where is_valid = 1 and")
														.append(" year <= ").append(iYrOf).toString();
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
				iYrOf = rs.getInt(1);
			else
				iYrOf = -1;
			
			// An empty Vector means no deduction was found. Null is returned only on a SQL error.
			if(iYrOf <= -1)
				return vRetResult;
			strSQLQuery = new StringBuffer("select DEDUCT_GROSS from PR_DEDUCT_GROSS_INC where IS_VALID = 1 and IS_DEL = 0")
				.append(" and year=").append(iYrOf).toString();
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())
				vRetResult.addElement(rs.getString(1));
			rs.close();			
			
			return vRetResult;
		}catch(SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			System.out.println(strSQLQuery);sqlE.printStackTrace();
			return null;
		}	
	}

	/**
	 * Method to get Salary Details.
		0  - Salary Index
		1  - Salary Amount
		2  - Salary Period
		3  - Daily Salary
		
		4  - Hourly Salary
		5  - Teaching Rate
		6  - Teaching Rate Unit
		7  - Overload Rate
		
		8  - Overload Rate Unit
		9  - Validity Date From
		10 - Validity Date To
		11 - Monthly Income
		
		12 - Bi-Monthly Income
		13 - Salary Base
		14 - Is One Computation
		15 - Is Hourly
		
		16 - Holiday Options
		17 - RLE rate
		18 - CLASS rate
		19 - Monthly ICE Compensation
		
		20 - Daily ICE Compensation
		21 - Hourly ICE Compensation
		22 - Lecture LOAD rate
		23 - Lab LOAD RATE
		
		24 - NSTP RATE
		25 - GRAD RATE
		26 - Semester Cut off From
		27 - Semester Cut Off To
		
		28 - Overload Override.
	 * */
	public Vector getSalaryDetails(DBOperation dbOP, String strEmpIndex, String strSQLCutOffFr, String strSQLCutOffTo) {
		Vector vRetResult  = new Vector();
		String strSQLQuery = null;
		ResultSet rs       = null;
		double dMonthly  = 0d;
		double dBimonthly = 0d;
		String strHireOnCutOff = new ReadPropertyFile().getImageFileExtn("HIRED_ON_CUT_OFF", "1");
				
		strSQLQuery = new StringBuffer("select salary_index, salary_amt, salary_period, daily_sal, hourly_sal, teach_rate,")
				.append(" teach_rate_unit, overload_rate, overload_rate_unit, ")
				.append(" validity_date_fr, validity_date_to, salary_base, is_one_computation, ")
				.append(" use_hourly, holiday_opt, rle_rate, class_rate, monthly_int, daily_int, ")
				.append(" hourly_int, lec_rate, lab_rate, nstp_rate, grad_rate ")
				.append(" from pr_salary_main where is_del = 0  " )
				.append(" and user_index = ").append(toSQLLiteral(strEmpIndex))
				.append(" and ((validity_date_fr <=").append(toSQLLiteral(strSQLCutOffTo)).append(" and validity_date_to is null)")
				.append(" or (validity_date_fr <=").append(toSQLLiteral(strSQLCutOffTo)).append(" and validity_date_to >=").append(toSQLLiteral(strSQLCutOffTo)).append("))")
				.append(" order by validity_date_fr desc").toString();		
		
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			// Only the first row is read. Because rows are sorted by validity_date_fr descending,
			// this is the most recent rate still in force on the cut-off end date.
			if(rs.next()) {
				vRetResult.addElement(rs.getString(1));
				// Index 1 is stored as a Double, while the other numeric fields are Strings.
				// Callers must cast accordingly.
				vRetResult.addElement(new Double(rs.getDouble(2))); 
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(Double.toString(rs.getDouble(4)));				
				
				vRetResult.addElement(Double.toString(rs.getDouble(5)));
				vRetResult.addElement(Double.toString(rs.getDouble(6)));
				vRetResult.addElement(rs.getString(7));
				vRetResult.addElement(Double.toString(rs.getDouble(8)));				
				
				vRetResult.addElement(rs.getString(9));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(10)));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(11)));
				// Slots 11 and 12 are placeholders so that later indexes keep their positions.
				// Both are set to 0.0 before returning.
				vRetResult.addElement(null);//monthly
				
				vRetResult.addElement(null); //bi-monthly
				vRetResult.addElement(rs.getString(12));//salary base
				vRetResult.addElement(rs.getString(13)); //one computation
				vRetResult.addElement(rs.getString(14)); // Hourly
				
				vRetResult.addElement(rs.getString(15)); // Holiday
				vRetResult.addElement(Double.toString(rs.getDouble(16)));//RLE
				vRetResult.addElement(Double.toString(rs.getDouble(17))); //class
				vRetResult.addElement(Double.toString(rs.getDouble(18))); //monthly Int
				
				vRetResult.addElement(Double.toString(rs.getDouble(19))); //Daily Int
				vRetResult.addElement(Double.toString(rs.getDouble(20))); //Hourly Int
				// lecture rate falls back to the teaching rate when not set
				if(rs.getDouble(21) == 0d && rs.getDouble(6) > 0d)
					vRetResult.addElement(Double.toString(rs.getDouble(6))); //Lecture
				else
					vRetResult.addElement(Double.toString(rs.getDouble(21))); //Lecture
				vRetResult.addElement(Double.toString(rs.getDouble(22))); //Lab
				vRetResult.addElement(Double.toString(rs.getDouble(23))); //NSTP				
				vRetResult.addElement(Double.toString(rs.getDouble(24))); //grad				
				
				vRetResult.addElement(strSQLCutOffFr);
 				vRetResult.addElement(strSQLCutOffTo);
 				// Index 28 keeps the stored salary base because index 13 may be overwritten below.
 				vRetResult.addElement(rs.getString(12));//salary base for override				
				
			}
			rs.close();			
			// Null means no salary record covers the cut-off, or a SQL error occurred.
			if(vRetResult == null || vRetResult.size() == 0) 
				return null;
			
			// The HIRED_ON_CUT_OFF property defaults to "1", which enables the check. A hire date
			// strictly after the cut-off start and no later than its end forces salary base (index
			// 13) to "1".
			if(strHireOnCutOff.equals("1")) {
					strSQLQuery = new StringBuffer(" select doe from info_faculty_basic where user_index = ")
							.append(toSQLLiteral(strEmpIndex)).append(" and ").append(toSQLLiteral(strSQLCutOffFr))
							.append(" < doe and doe <= ").append(toSQLLiteral(strSQLCutOffTo))
							.append(" and is_valid = 1 ").toString();	
					strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
					// A non-null result is taken to mean the employee was hired within this
					// cut-off.
					if(strSQLQuery != null)
						vRetResult.setElementAt("1", 13);
				}	
				
				
				vRetResult.setElementAt(new Double(dMonthly), 11);
				vRetResult.setElementAt(new Double(dBimonthly), 12);
				return vRetResult;
		}catch(SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = new StringBuffer("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PRSalaryRate.java", "getSalaryDetails(..)");
			System.out.println(strSQLQuery);sqlE.printStackTrace();
			return null;
		}		
	}
	
	/**
	 * Returns the highest salary period for the month, ignoring period 5, or 0 when none is found.
	 * A non-numeric result would throw NumberFormatException.
	 */
	public int getMaxSalPeriod(DBOperation dbOP, int iYrOf, int iMonthOf, String strIsValid) {
		String strSQLQuery = null;
		int iMaxSalPeriod = 0;
		strSQLQuery = dbOP.mapOneToOther("pr_edtr_sal_period", "is_del", "0", "MAX(SAL_PERIOD)",
							new StringBuffer(" and YEAR_OF = ").append(iYrOf).append(" and MONTH_OF =")
							.append(iMonthOf).append(" and sal_period <> 5 and is_valid = ").append(toSQLLiteral(strIsValid)).toString());
		if(strSQLQuery != null)
			iMaxSalPeriod = Integer.parseInt(strSQLQuery);
		return iMaxSalPeriod;
	
	}
	
	/**
	 * Counts the periods of the month under one PERIOD_INDEX, also ignoring period 5. Returns 0
	 * when the lookup gives null.
	 */
	private int getNumSalPeriod(DBOperation dbOP, int iYrOf, int iMonthOf, String strIsValid, String strPeriodIndex) {
		String strSQLQuery = null;
		int iNumSalPeriod = 0;
		strSQLQuery = dbOP.mapOneToOther("pr_edtr_sal_period", "is_del", "0", "count(*)",
							new StringBuffer(" and YEAR_OF = ").append(iYrOf).append(" and MONTH_OF =")
							.append(iMonthOf).append(" and sal_period <> 5 and is_valid = ")
							.append(toSQLLiteral(strIsValid)).append(" and PERIOD_INDEX = ").append(toSQLLiteral(strPeriodIndex)).toString());
		if(strSQLQuery != null)
			iNumSalPeriod = Integer.parseInt(strSQLQuery);
		return iNumSalPeriod;
	
	}
	
	/**
	 * Wraps a value as a quoted SQL string, doubling backslashes and single quotes, e.g. O'Neil
	 * becomes 'O''Neil'. Null gives a bare null, and "= null" matches no row in SQL.
	 */
	private static String toSQLLiteral(String strVal) {
		if(strVal == null)
			return "null";
		return "'" + strVal.replace("\\", "\\\\").replace("'", "''") + "'";
	}
	
}
