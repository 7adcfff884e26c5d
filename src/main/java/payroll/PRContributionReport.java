/*
 * Builds and edits records of employee contribution payments, where transaction type 1 selects
 * PhilHealth columns, 4 selects SSS columns and any other value selects Pag-IBIG columns. Payroll
 * totals come from PR_EDTR_SALARY through its manual-encoding and salary-period joins, and
 * certified payments live in PR_EAC_CERTIFICATION. Each read method returns a flat Vector of
 * fixed-size records whose stride is left in iElemCount, so callers step through it with
 * getElemCount(). On failure a method returns null or false and leaves the reason in strErrMsg.
 * Request values are checked with isNumeric before they are joined into SQL text, and the save
 * methods run their inserts and updates inside one manual transaction.
 */
package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.ConversionTable;
import utility.DBOperation;
import utility.WebInterface;

public class PRContributionReport{
	/**
	 * Set only when a method fails and never cleared, so it is meaningful only right after a null
	 * or false return.
	 */
	private String strErrMsg     = null;
	/**
	 * Record stride of the last successful read: 15 for the monthly batch, 8 for the per-month,
	 * certification-list and range reads, and 7 for the employee list.
	 */
	private int iElemCount       = 0;
	/**
	 * Set true by constructMonthYearCondition when year to is later than year from;
	 * getEmployeeContribution resets it before each build.
	 */
	private boolean bolIsDiffYear = false;
	
	public int getElemCount(){
		return iElemCount;
	}
	
	public String getErrMsg(){
		return strErrMsg;
	}
	
	// digits only, with an optional leading minus sign, so the value can be placed in SQL text.
	private static boolean isNumeric(String strValue){
		if(strValue == null || strValue.length() == 0)
			return false;
		// A lone "-" gives iStart equal to the length and is rejected below; "-12" passes, while
		// "1.5" and "+3" fail on their non-digit character.
		int iStart = strValue.charAt(0) == '-' ? 1 : 0;
		if(iStart == strValue.length())
			return false;
		for(int i = iStart; i < strValue.length(); ++i){
			if(!Character.isDigit(strValue.charAt(i)))
				return false;
		}
		return true;
	}
	
	private static boolean isNumericOrEmpty(String strValue){
		// Used for optional filters: an empty value is accepted and then simply left out of the
		// SQL, while null is rejected.
		return strValue != null && (strValue.length() == 0 || isNumeric(strValue));
	}
	
	/**
	 *  transaction type : philhealth - 1, sss - 4, any other - pag-ibig
	 */
	public Vector getMonthlyContributionBatch(DBOperation dbOP, HttpServletRequest req){
		// Each record has 15 slots: 0 certification index or null, 1 user index, 2 id number, 3 to
		// 5 first, middle and last name, 6 college, 7 department, 8 and 9 employee and employer
		// amounts, 10 month, 11 year, 12 type, 13 OR number, 14 date paid. Slots 8 and 9 start as
		// payroll sums and are replaced by the certified shares when a certification exists.
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs       = null;
		WebInterface WI    = new WebInterface(req);

		String strTransactionType = WI.fillTextValue("transaction_type");
		// A value of "0" counts as no selection, the same as an empty value.
		if(strTransactionType.length() ==0 || strTransactionType.equals("0")){
			strErrMsg = "Please provide transaction type.";
			return null;
		}

		String strYear = WI.fillTextValue("year_of");
		if(strYear.length() == 0){
			strErrMsg = "Please select year of contribution.";
			return null;
		}

		String strMonth = WI.fillTextValue("month_of");
		if(strMonth.length() == 0){
			strErrMsg = "Please select month of contribution.";
			return null;
		}
		
		// Presence is checked first so that a missing value gets its own message; c_index and
		// d_index are optional and may stay blank.
		if(!isNumeric(strTransactionType) || !isNumeric(strYear) || !isNumeric(strMonth) ||
			!isNumericOrEmpty(WI.fillTextValue("c_index")) || !isNumericOrEmpty(WI.fillTextValue("d_index"))){
			strErrMsg = "Invalid parameter value.";
			return null;
		}

		String strCon = "";
		String strFieldValue = WI.fillTextValue("c_index");
		if(strFieldValue.length() > 0)
			strCon += " and info_faculty_basic.c_index = "+strFieldValue;
		
		strFieldValue = WI.fillTextValue("d_index");
		if(strFieldValue.length() > 0)
			strCon += " and info_faculty_basic.d_index = "+strFieldValue;

		try{
			// Pag-IBIG is the default, so any numeric type other than 1 or 4 (for example 2) sums
			// PAG_IBIG and pagibig_es.
			strSQLQuery = " sum(PAG_IBIG) as pagibig_employee, sum(pagibig_es) as pagibig_employer ";
			if(strTransactionType.equals("1"))
				strSQLQuery = " sum(PHILHEALTH_AMT) as philhealth_employee, sum(phic_es)  as philhealth_employer ";
			else if(strTransactionType.equals("4"))
				strSQLQuery = " sum(sss_amt) as sss_employee, sum(sss_es + sss_ec)  as sss_employer ";
			
			// The two sums come first, so in the result set columns 1 and 2 are the amounts and
			// the user index is column 3; the read loop below depends on this order.
			strSQLQuery = " select "+strSQLQuery+
						", PR_EDTR_SALARY.USER_INDEX, id_number, fname, mname, lname, c_name, d_name  ";
			
			strSQLQuery +=" from PR_EDTR_SALARY  ";
			// The inner joins keep only salary rows that have a period, user and faculty record,
			// while the left joins still list employees with no college or department, with null
			// names.
			strSQLQuery +=" join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = pr_edtr_salary.MANUAL_ENCODING_INDEX) "+
						" join PR_EDTR_SAL_PERIOD on (PR_EDTR_SAL_PERIOD.SAL_PERIOD_INDEX = pr_edtr_manual.SAL_PERIOD_INDEX) "+
						" join USER_TABLE on (USER_TABLE.USER_INDEX = PR_EDTR_SALARY.USER_INDEX) "+
						" join INFO_FACULTY_BASIC on (INFO_FACULTY_BASIC.USER_INDEX = PR_EDTR_SALARY.USER_INDEX) "+
						" left join COLLEGE on (COLLEGE.C_INDEX = INFO_FACULTY_BASIC.C_INDEX) "+
						" left join DEPARTMENT on (DEPARTMENT.D_INDEX = INFO_FACULTY_BASIC.D_INDEX) "+
						" where pr_edtr_salary.is_valid = 1 "+
						" and pr_edtr_sal_period.YEAR_OF = "+strYear+
						" and pr_edtr_sal_period.MONTH_OF = "+strMonth + strCon+
						" group by PR_EDTR_SALARY.USER_INDEX, id_number, fname, mname, lname, c_name, d_name "+
						" order by LNAME, FNAME, mname ";
			

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				// Slot 0 is a placeholder that is filled only if a certification is found in the
				// second pass.
				vRetResult.addElement(null);
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));
				vRetResult.addElement(rs.getString(5));
				vRetResult.addElement(rs.getString(6));							
				vRetResult.addElement(rs.getString(7));
				vRetResult.addElement(rs.getString(8));
				vRetResult.addElement(rs.getString(9));
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(strMonth); //10
				vRetResult.addElement(strYear);
				vRetResult.addElement(strTransactionType);
				vRetResult.addElement(null);//13
				vRetResult.addElement(null);//14
			}
			rs.close();
			// With no payroll rows there is nothing to match, so the method stops before preparing
			// the certification lookup.
			if(vRetResult.size() == 0){
				strErrMsg = "No employee list found for this month of contribution.";
				return null;
			}
			// The stride must be set before the loop below, which uses it to step from one record
			// to the next.
			iElemCount = 15;
			strSQLQuery =" select CERTIFICATION_INDEX, employee_share ,employer_share , OR_NUMBER, DATE_PAID "+
									" from PR_EAC_CERTIFICATION where IS_VALID =1 "+
									" and TRANSACTION_TYPE =  " + strTransactionType+
									" and MONTH_ = "+strMonth+
									" and YEAR_ = "+strYear+
									" and EMPLOYEE_INDEX = ? ";
			PreparedStatement pstmtSelect = dbOP.getPreparedStatement(strSQLQuery);
			// Each step binds the user index from slot i+1 of the current record as
			// EMPLOYEE_INDEX.
			for(int i = 0 ; i < vRetResult.size(); i+=iElemCount){
				pstmtSelect.setString(1,(String)vRetResult.elementAt(i+1));
				rs = pstmtSelect.executeQuery();
				// Only the first matching certification is used; if there is none, slot 0 stays
				// null and slots 8 and 9 keep the payroll sums, which lets a caller tell
				// uncertified rows apart.
				if(rs.next()){
					vRetResult.setElementAt(rs.getString(1),i);
					vRetResult.setElementAt(rs.getString(2),i+8);
					vRetResult.setElementAt(rs.getString(3),i+9);
					vRetResult.setElementAt(rs.getString(4),i+13);
					// Date paid is stored as the raw database string here, not converted to
					// mm/dd/yyyy as in getEmployeeMonthlyContribution.
					vRetResult.setElementAt(rs.getString(5),i+14);
				}
				rs.close();
			}
		}
		catch(SQLException sqlE){
			// Any SQL failure discards the partly built Vector and returns null.
			sqlE.printStackTrace();
			strErrMsg = "Error in SQLQuery.";
System.out.println(strSQLQuery);
			return null;
		}
		return vRetResult;
	}
	
	/// to get monthly contribution of the employee on a year
	public Vector getEmployeeMonthlyContribution(DBOperation dbOP, HttpServletRequest req, String strEmpIndex){
		// Each record has 8 slots: 0 certification index, 1 employee and 2 employer amount, 3
		// month, 4 OR number, 5 date paid as mm/dd/yyyy, 6 year, 7 type. Grouping by MONTH_OF
		// gives one record per month that has payroll in the year, so a month with no valid salary
		// row does not appear even if it is certified.
		if(strEmpIndex == null || strEmpIndex.length() == 0){
			strErrMsg = "Employee information reference is missing.";
			return null;
		}
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		ResultSet rs       = null;
		WebInterface WI    = new WebInterface(req);

		String strTransactionType = WI.fillTextValue("transaction_type");
		if(strTransactionType.length() ==0 || strTransactionType.equals("0")){
			strErrMsg = "Please provide transaction type.";
			return null;
		}

		String strYear = WI.fillTextValue("year_of");
		if(strYear.length() == 0){
			strErrMsg = "Please select year of contribution.";
			return null;
		}
		
		// The employee index comes from the caller, not the request, but it is checked here too
		// because it is joined into both queries.
		if(!isNumeric(strEmpIndex) || !isNumeric(strTransactionType) || !isNumeric(strYear)){
			strErrMsg = "Invalid parameter value.";
			return null;
		}

		try{
			strSQLQuery = " sum(PAG_IBIG) as pagibig_employee, sum(pagibig_es) as pagibig_employer ";
			if(strTransactionType.equals("1"))
				strSQLQuery = " sum(PHILHEALTH_AMT) as philhealth_employee, sum(phic_es)  as philhealth_employer ";
			else if(strTransactionType.equals("4"))
				strSQLQuery = " sum(sss_amt) as sss_employee, sum(sss_es + sss_ec)  as sss_employer ";
			
			strSQLQuery = " select "+strSQLQuery+" , pr_edtr_sal_period.MONTH_OF ";
			
			strSQLQuery +=" from PR_EDTR_SALARY  ";
			strSQLQuery +=" join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = pr_edtr_salary.MANUAL_ENCODING_INDEX) "+
						" join PR_EDTR_SAL_PERIOD on (PR_EDTR_SAL_PERIOD.SAL_PERIOD_INDEX = pr_edtr_manual.SAL_PERIOD_INDEX) "+
						" where pr_edtr_salary.is_valid = 1  "+
						" and pr_edtr_salary.USER_INDEX = "+strEmpIndex+
						" and pr_edtr_sal_period.YEAR_OF = "+strYear+
						" group by pr_edtr_sal_period.MONTH_OF  "+
						" order by pr_edtr_sal_period.MONTH_OF  ";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vRetResult.addElement(null);
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));					
				
				vRetResult.addElement(null);					
				vRetResult.addElement(null);					
				vRetResult.addElement(strYear);
				vRetResult.addElement(strTransactionType);
			}
			rs.close();
			if(vRetResult.size() == 0){
				strErrMsg = "Employee contribution not found.";
				return null;
			}
			iElemCount = 8;
			strSQLQuery =" select CERTIFICATION_INDEX, employee_share ,employer_share , OR_NUMBER, "+
									"DATE_PAID, MONTH_, YEAR_, TRANSACTION_TYPE "+
									" from PR_EAC_CERTIFICATION where IS_VALID =1 "+
									" and TRANSACTION_TYPE =  " + strTransactionType+
									" and MONTH_ = ? "+
									" and YEAR_ = "+strYear+
									" and EMPLOYEE_INDEX = "+strEmpIndex;
			PreparedStatement pstmtSelect = dbOP.getPreparedStatement(strSQLQuery);
			for(int i = 0 ; i < vRetResult.size(); i+=iElemCount){
				// The month in slot 3 of the payroll record is bound as MONTH_, so each month is
				// matched to its own certification.
				pstmtSelect.setString(1,(String)vRetResult.elementAt(i+3));
				rs = pstmtSelect.executeQuery();
				if(rs.next()){
					vRetResult.setElementAt(rs.getString(1),i);
					// As in the batch read, slots 1 and 2 are replaced by the certified shares
					// only when a certification row exists.
					vRetResult.setElementAt(rs.getString(2),i+1);
					vRetResult.setElementAt(rs.getString(3),i+2);
					vRetResult.setElementAt(rs.getString(4),i+4);
					vRetResult.setElementAt(ConversionTable.convertMMDDYYYY(rs.getDate(5)),(i+5));
				}
				rs.close();
			}
		}
		catch(SQLException sqlE){
			sqlE.printStackTrace();
			strErrMsg = "Error in SQLQuery.";
System.out.println(strSQLQuery);
			return null;
		}
		return vRetResult;
	}
	/**
	 * Saves one OR number and date paid across every checked row of a batch form. Rows are
	 * numbered 1 to contribution_count and read from save_i, contribution_index_i, ee_share_i,
	 * er_share_i and emp_index_i; a blank contribution index inserts a new certification and any
	 * other value updates that one. All rows commit together or roll back together.
	 */
	public boolean encodeContributionBatch(DBOperation dbOP, HttpServletRequest req){
		// The session user index becomes CREATED_BY or LAST_MOD_BY on every row written.
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return false;
		}
		
		String strSQLQuery = null;
		WebInterface WI    = new WebInterface(req);
		
		//get all information here.
		String strMonthOf = WI.fillTextValue("month_of");
		if(strMonthOf.length() == 0){
			strErrMsg = "Please select month of contribution.";
			return false;
		}
		
		String strYearOf = WI.fillTextValue("year_of");
		if(strYearOf.length() == 0){
			strErrMsg = "Please provide year of contribution.";
			return false;
		}
		
		// A null result is treated as a missing OR number. The result is placed into the SQL text
		// as is, with no quotes added, unlike the date from getTodaysDate, which is wrapped in
		// quotes below.
		String strORNumber = WI.getInsertValueForDB(WI.fillTextValue("or_number"),true,null);
		if(strORNumber == null){
			strErrMsg = "Please provide OR/SBR Number.";
			return false;
		}
		
		String strDatePaid = WI.fillTextValue("date_paid");
		if(strDatePaid.length() == 0){
			strErrMsg = "Please provide date paid.";
			return false;
		}
		// A null from the conversion means the text was not a usable mm/dd/yyyy date.
		strDatePaid = ConversionTable.convertTOSQLDateFormat(strDatePaid);
		if(strDatePaid == null){
			strErrMsg = "Please provide date paid in mm/dd/yyyy format.";
			return false;
		}
		strDatePaid = WI.getInsertValueForDB(strDatePaid,true,null);
		
		String strTransactionType = WI.fillTextValue("transaction_type");
		if(strTransactionType.length() == 0){
			strErrMsg = "Please select transaction type.";
			return false;
		}
		
		if(!isNumeric(strMonthOf) || !isNumeric(strYearOf) || !isNumeric(strTransactionType)){
			strErrMsg = "Invalid parameter value.";
			return false;
		}
		
		// getStrValue falls back to "0", so a missing count stops here with the no-list message.
		int iMaxContribution = Integer.parseInt(WI.getStrValue(WI.fillTextValue("contribution_count"), "0"));
		if(iMaxContribution == 0){
			strErrMsg = "No contribution list found.";
			return false;
		}
		
		int iTemp = 0;
		// Only checks that at least one row is selected; the loop stops at the first match, so
		// iTemp is never more than 1.
		for(int i = 1 ; i <= iMaxContribution; ++i){//at least one has to be saved to proceed.
			if(WI.fillTextValue("save_"+i).length() > 0){
				++iTemp;
				break;
			}
		}
		if(iTemp == 0){
			strErrMsg = "Please select atleast 1 employee to update contribution.";
			return false;
		}
		
		double   dEEShare         = 0d;
		double   dERShare         = 0d;
		String   strCertIndex     = null;
		String   strEmpIndex      = null;
			
		try{
			// OR number, date, month, year, type and creator are the same for the whole batch and
			// are fixed in the SQL text; only the employee and the two shares are bound per row.
			strSQLQuery = "insert into PR_EAC_CERTIFICATION(EMPLOYEE_INDEX, EMPLOYEE_SHARE,EMPLOYER_SHARE,"+
							"OR_NUMBER,DATE_PAID, "+ " MONTH_, YEAR_, TRANSACTION_TYPE, CREATED_BY, CREATE_DATE)  values(?, ?, ? , "+
							strORNumber+", "+strDatePaid+", "+strMonthOf+", "+strYearOf+", "+strTransactionType+","+
							strAuthID+",'"+WI.getTodaysDate()+"')";
			PreparedStatement pstmtInsert = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = "update PR_EAC_CERTIFICATION set EMPLOYEE_SHARE = ?, EMPLOYER_SHARE = ? , "+
						"OR_NUMBER = "+strORNumber+", DATE_PAID = "+strDatePaid+
						", LAST_MOD_BY = "+strAuthID+", LAST_MOD_DATE = '"+WI.getTodaysDate()+"' where certification_index = ?";
			PreparedStatement pstmtUpdate = dbOP.getPreparedStatement(strSQLQuery);
			// Auto-commit is turned off only after both statements are prepared, and it is
			// restored after the commit.
			dbOP.forceAutoCommitToFalse();
			
			for(int j = 1 ; j <= iMaxContribution; ++j){
				if(WI.fillTextValue("save_"+j).length() == 0)
					continue;
				strCertIndex = WI.fillTextValue("contribution_index_"+j);
				try{
					// A blank share counts as 0; a value that cannot be parsed is rethrown as
					// SQLException so it reaches the rollback in the catch and cancels every row.
					dEEShare = Double.parseDouble(WI.getStrValue(WI.fillTextValue("ee_share_"+j), "0"));
					dERShare = Double.parseDouble(WI.getStrValue(WI.fillTextValue("er_share_"+j), "0"));
				}
				catch(NumberFormatException nfe){
					throw new SQLException("Invalid share value.");
				}
				strEmpIndex = WI.fillTextValue("emp_index_"+j);
				// A checked row with no employee index is skipped, but only after its shares are
				// parsed, so a bad share on such a row still aborts the batch.
				if(strEmpIndex.length() == 0)
					continue;
				if(strCertIndex.length() == 0){
					pstmtInsert.setString(1, strEmpIndex);
					pstmtInsert.setDouble(2, dEEShare);
					pstmtInsert.setDouble(3, dERShare);

					if(pstmtInsert.executeUpdate() == -1)
						throw new SQLException();
				}
				else{
					pstmtUpdate.setDouble(1, dEEShare);
					pstmtUpdate.setDouble(2, dERShare);
					pstmtUpdate.setString(3, strCertIndex);
					if(pstmtUpdate.executeUpdate() == -1)
						throw new SQLException();
				}
			}
			dbOP.commitOP();
			dbOP.forceAutoCommitToTrue();
		}
		catch(SQLException sqlE){
			// The rollback undoes inserts and updates already made for earlier rows in this batch.
			dbOP.rollbackOP();
			sqlE.printStackTrace();
			strErrMsg = "Error in SQLQuery.";
System.out.println(strSQLQuery);
			return false;
		}
		return true;
	}
	/**
	 * iAction 0 soft-deletes one certification, 4 lists an employee's certifications for a year
	 * with payroll totals, and any other value saves the rows of the encoding form. The delete and
	 * save paths return the empty Vector on success, so a non-null result means success and null
	 * means failure.
	 */
	public Vector operateOnContributionEncoding(DBOperation dbOP, HttpServletRequest req, int iAction){
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out by system. Please login again.";
			return null;
		}
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI    = new WebInterface(req);

		// This login log index is passed only to the delete helper, which records the change
		// against PR_EAC_CERTIFICATION.
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
		
		try{
			if(iAction == 0){//delete entry.
				String strInfoIndex = WI.fillTextValue("info_index");
				if(strInfoIndex.length() == 0){
					strErrMsg = "Information reference is missing.";
					return null;
				}
				if(!isNumeric(strInfoIndex)){
					strErrMsg = "Invalid parameter value.";
					return null;
				}
				// Setting IS_VALID to 0 hides the certification from every query here, since they
				// all filter on IS_VALID = 1.
				strSQLQuery = "update PR_EAC_CERTIFICATION set IS_VALID = 0, LAST_MOD_BY= "+strAuthID+
								", LAST_MOD_DATE = '"+WI.getTodaysDate()+"' where CERTIFICATION_INDEX = "+strInfoIndex;
				if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"PR_EAC_CERTIFICATION",true) == -1)
					throw new SQLException();
			}
			else{
				String strEmpID = WI.fillTextValue("emp_id");
				if(strEmpID.length() == 0){
					strErrMsg = "Please provide employee id.";
					return null;
				}
				// The employee id typed by the user is mapped to a user index, so only that index
				// reaches the SQL; null means no valid employee matches.
				String strEmpIndex = dbOP.mapUIDToUIndex(strEmpID);
				if(strEmpIndex == null){
					strErrMsg = "Employee information does not exists or is invalidated.";
					return null;
				}
				String strTransactionType = WI.fillTextValue("transaction_type");
				if(strTransactionType.length() == 0){
					strErrMsg = "Please select transaction type.";
					return null;
				}
				
				String strYearOf = WI.fillTextValue("year_of");
				if(strYearOf.length() == 0){
					strErrMsg = "Please select year information.";
					return null;
				}
				if(!isNumeric(strTransactionType) || !isNumeric(strYearOf)){
					strErrMsg = "Invalid parameter value.";
					return null;
				}
				// Each record has 8 slots: certification index, OR number, date paid as
				// mm/dd/yyyy, month, year, type, then the payroll employee and employer sums for
				// the certified month. The inner join drops a certification whose month has no
				// valid salary row, and grouping by certification adds up several salary rows of
				// the same month.
				if(iAction == 4){//list the certifications with the payroll totals.
					strSQLQuery = " , sum(PAG_IBIG) as pagibig_employee, sum(pagibig_es) as pagibig_employer ";
					if(strTransactionType.equals("1"))
						strSQLQuery = " , sum(PHILHEALTH_AMT) as philhealth_employee, sum(phic_es)  as philhealth_employer ";
					else if(strTransactionType.equals("4"))
						strSQLQuery = " , sum(sss_amt) as sss_employee, sum(sss_es + sss_ec)  as sss_employer ";
					
					strSQLQuery = " select CERTIFICATION_INDEX, OR_NUMBER, DATE_PAID, MONTH_, YEAR_, TRANSACTION_TYPE "+
															strSQLQuery ;
					strSQLQuery += " from PR_EAC_CERTIFICATION "+
							" join PR_EDTR_SALARY on (PR_EDTR_SALARY.USER_INDEX = PR_EAC_CERTIFICATION.EMPLOYEE_INDEX) "+
							" join PR_EDTR_MANUAL on (PR_EDTR_MANUAL.MANUAL_ENCODING_INDEX = pr_edtr_salary.MANUAL_ENCODING_INDEX) "+
							" join PR_EDTR_SAL_PERIOD on (PR_EDTR_SAL_PERIOD.SAL_PERIOD_INDEX = pr_edtr_manual.SAL_PERIOD_INDEX) "+
							" where PR_EAC_CERTIFICATION.IS_VALID = 1  "+
							" and PR_EDTR_SALARY.IS_VALID = 1 "+
							" and EMPLOYEE_INDEX = "+ strEmpIndex + 					  							
							" and PR_EDTR_SAL_PERIOD.YEAR_OF = PR_EAC_CERTIFICATION.YEAR_ "+//payroll year must match the certification year
							" and PR_EDTR_SAL_PERIOD.MONTH_OF = PR_EAC_CERTIFICATION.MONTH_ "+//payroll month must match the certification month
							" and TRANSACTION_TYPE = " + strTransactionType + 					  							
							" and YEAR_ = " + strYearOf + 					  							
							" group by CERTIFICATION_INDEX, OR_NUMBER, DATE_PAID, MONTH_, YEAR_, TRANSACTION_TYPE ";
					rs = dbOP.executeQuery(strSQLQuery);
					
					while(rs.next()){
						vRetResult.addElement(rs.getString(1));
						vRetResult.addElement(rs.getString(2) );
						vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(3)));
						vRetResult.addElement(rs.getString(4));
						vRetResult.addElement(rs.getString(5));
						vRetResult.addElement(rs.getString(6));
						vRetResult.addElement(rs.getString(7));
						vRetResult.addElement(rs.getString(8));
					}
					
					rs.close();
					if(vRetResult.size() == 0){	strErrMsg = "No result found.";	return null;}
					// The list path returns here, so the save code below never runs for action 4.
					iElemCount = 8;
					return vRetResult;
				}
				/// save the entry here.
				int iMaxContribution = Integer.parseInt(WI.getStrValue(WI.fillTextValue("contribution_count"), "0"));
				if(iMaxContribution == 0){
					strErrMsg = "No contribution list found.";
					return null;
				}
				int iTemp = 0;
				for(int z = 0; z < iMaxContribution; ++z){//at least one has to be saved to proceed.
					if(WI.fillTextValue("save_"+z).length() > 0){	
						++iTemp;
						break;
					}
				}
				if(iTemp == 0){ strErrMsg = "Please select atleast 1 contribution to update payments."; return null;}

				// Looks for the OR number on any valid certification of this type, whatever the
				// employee.
				strSQLQuery = "select certification_index from PR_EAC_CERTIFICATION where is_valid=1 "+
								" and TRANSACTION_TYPE = "+strTransactionType+" and or_number = ? ";
				PreparedStatement pstmtCheckDupOR = dbOP.getPreparedStatement(strSQLQuery);
				
				// Looks for a valid certification of this employee, type and year in the row's
				// month.
				strSQLQuery = " select certification_index from PR_EAC_CERTIFICATION where IS_VALID =1 "+
								" and TRANSACTION_TYPE = "+strTransactionType+" "+
								" and MONTH_ = ? "+
								" and EMPLOYEE_INDEX  = "+strEmpIndex +
								" and YEAR_ ="+strYearOf;
				PreparedStatement pstmtSelectDupMonth = dbOP.getPreparedStatement(strSQLQuery);
				
				// Employee, year, type and creator are fixed for the whole save; OR number, date,
				// month and the two shares are bound per row.
				strSQLQuery = " insert into PR_EAC_CERTIFICATION(EMPLOYEE_INDEX, "+ " OR_NUMBER, DATE_PAID, MONTH_, YEAR_, "+
							" TRANSACTION_TYPE, CREATED_BY, CREATE_DATE, employee_share, employer_share)  values("+strEmpIndex+
							",?, ?, ? ,"+strYearOf+","+strTransactionType+","+strAuthID+",'"+WI.getTodaysDate()+"', ?, ?)";
				PreparedStatement pstmtInsert = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "update pr_eac_certification set or_number = ?, date_paid = ?, month_ = ?, "+
								" employee_share = ?, employer_share = ? , "+
								"LAST_MOD_BY = "+strAuthID+", LAST_MOD_DATE = '"+WI.getTodaysDate()+"' where certification_index = ? ";
				PreparedStatement pstmtUpdate = dbOP.getPreparedStatement(strSQLQuery);
				String strMonthOf  = null;
				String strORNumber = null;
				String strDatePaid = null;
				String strInfoIndex = null;
				double dEEShare    = 0d;
				double dERShare    = 0d;
				// From here on, every early return rolls back and restores auto-commit, so a
				// rejected row also cancels rows already written in this call.
				dbOP.forceAutoCommitToFalse();
				
				// The month value indexes this array directly, so month value 0 names January.
				String[] astrMonth = {"January", "February", "March", "April","May","June",
									"July","August", "September","October","November","December"};
				
				for(int j = 0 ; j < iMaxContribution; ++j){
					if(WI.fillTextValue("save_"+j).length() == 0)
						continue;
					strInfoIndex = WI.fillTextValue("contribution_index_"+j);
					try{
						// As in the batch save, a blank share counts as 0 and a bad share aborts
						// the whole save through the catch.
						dEEShare     = Double.parseDouble(WI.getStrValue(WI.fillTextValue("ee_share_"+j), "0"));
						dERShare     = Double.parseDouble(WI.getStrValue(WI.fillTextValue("er_share_"+j), "0"));
					}
					catch(NumberFormatException nfe){
						throw new SQLException("Invalid share value.");
					}
								
					// A row with no month is skipped after its shares are parsed.
					strMonthOf   = WI.fillTextValue("month_of_"+j);
					if(strMonthOf.length() == 0)
					continue;
					
					//check if there is duplicate monthof
					pstmtSelectDupMonth.setString(1, strMonthOf);
					rs = pstmtSelectDupMonth.executeQuery();
					while(rs.next()){
						// A row may not take a month held by a different certification.
						if(!strInfoIndex.equals(rs.getString(1))){
							rs.close();
							dbOP.rollbackOP();
							dbOP.forceAutoCommitToTrue();
							strErrMsg = "There is already an existing payment for the month of "+astrMonth[Integer.parseInt(strMonthOf)] +". Cannot proceed.";
							return null;
						}
					}
					rs.close();
					// A row with no OR number is skipped quietly, even though its month check
					// passed.
					strORNumber = WI.fillTextValue("or_number_"+j);
					if(strORNumber.length() == 0)
						continue;
					
					pstmtCheckDupOR.setString(1, strORNumber);
					rs = pstmtCheckDupOR.executeQuery();
					// A duplicate OR blocks only new rows; an existing row passes this check
					// whatever the lookup finds.
					if(rs.next()){
						if(strInfoIndex.length() == 0){
							rs.close();
							dbOP.rollbackOP();
							dbOP.forceAutoCommitToTrue();
							strErrMsg = "OR/SBR number information already exists in the database.";
							return null;
						}
					}
					rs.close();
					
					strDatePaid = WI.fillTextValue("date_paid_"+j);
					// A missing or badly formatted date cancels the whole save instead of skipping
					// the row.
					if(strDatePaid.length() == 0){
						dbOP.rollbackOP();
						dbOP.forceAutoCommitToTrue();
						strErrMsg = "Please provide date paid for OR/SBR number : "+strORNumber;
						return null;
					}
					strDatePaid = ConversionTable.convertTOSQLDateFormat(strDatePaid);
					if(strDatePaid == null){
						dbOP.rollbackOP();
						dbOP.forceAutoCommitToTrue();
						strErrMsg = "Please provide date paid for OR/SBR number : "+strORNumber+" in mm/dd/yyyy format.";
						return null;
					}
					if(strInfoIndex.length() == 0){
						pstmtInsert.setString(1, strORNumber);
						// The date is bound as the converted SQL-format string.
						pstmtInsert.setString(2, strDatePaid);
						pstmtInsert.setString(3, strMonthOf);
						pstmtInsert.setDouble(4, dEEShare);
						pstmtInsert.setDouble(5, dERShare);
						if(pstmtInsert.executeUpdate() == -1)
							throw new SQLException();
						// continue skips the update below, so each row is either inserted or
						// updated, never both.
						continue;
					}
					strSQLQuery = "update pr_eac_certification set or_number = ?, date_paid = ?, month_ = ?, "+
									" employee_share = ?, employer_share = ? where certification_index = ? ";
					pstmtUpdate.setString(1, strORNumber);
					pstmtUpdate.setString(2, strDatePaid);
					pstmtUpdate.setString(3, strMonthOf);
					pstmtUpdate.setDouble(4, dEEShare);
					pstmtUpdate.setDouble(5, dERShare);
					// The update can move a certification to another month; the duplicate-month
					// check above has already cleared that month for this index.
					pstmtUpdate.setString(6, strInfoIndex);
					if(pstmtUpdate.executeUpdate() == -1)
						throw new SQLException();
				}
				// Commits only after every checked row is written; if no row reached a write, the
				// commit has nothing to apply.
				dbOP.commitOP();
				dbOP.forceAutoCommitToTrue();
			}
		}
		catch(SQLException sqlE){
			// Rolls back anything written in this call, including a partly completed save.
			dbOP.rollbackOP();
			sqlE.printStackTrace();
System.out.println(strSQLQuery);
			strErrMsg = "Error in SQLQuery.";
			return null;
		}
		return vRetResult;

	}
	
	// get employee contribution from a range of month and year.
	public Vector getEmployeeContribution(DBOperation dbOP,HttpServletRequest req, String strEmpIndex, String strTransactionType){
		// A missing employee index or type returns null without setting strErrMsg.
		if(strEmpIndex == null || strEmpIndex.length() == 0){return null;}
		if(strTransactionType == null || strTransactionType.length() == 0)
			return null;
		if(!isNumeric(strEmpIndex) || !isNumeric(strTransactionType)){
			strErrMsg = "Invalid parameter value.";
			return null;
		}
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		String strMonthFrom = WI.fillTextValue("month_of_from");
		String strYearFrom  = WI.fillTextValue("year_of_from");
		if(strMonthFrom.length() == 0 || strYearFrom.length() == 0){
			strErrMsg = "Please select month and year from.";
			return null;
		}
		// Reset here because constructMonthYearCondition sets the flag only to true, never back to
		// false.
		bolIsDiffYear = false;
		
		String strMonthDateCon = constructMonthYearCondition(strMonthFrom,strYearFrom,
				WI.fillTextValue("month_of_to"), WI.fillTextValue("year_of_to"));
		// On null the helper has already set strErrMsg.
		if(strMonthDateCon == null)
			return null;
		
		
		strSQLQuery = " , sum(PAG_IBIG) as pagibig_employee, sum(pagibig_es) as pagibig_employer ";
		if(strTransactionType.equals("1"))
			strSQLQuery = " , sum(PHILHEALTH_AMT) as philhealth_employee, sum(phic_es)  as philhealth_employer ";
		else if(strTransactionType.equals("4"))
			strSQLQuery = " , sum(sss_amt) as sss_employee, sum(sss_es + sss_ec)  as sss_employer ";
		try{
			// Each record has 8 slots: certification index, OR number, date paid as mm/dd/yyyy,
			// month, year, type, and the certified employee and employer shares. There is no
			// payroll join, and records are ordered by year and then month.
			strSQLQuery =" select CERTIFICATION_INDEX, OR_NUMBER, DATE_PAID, MONTH_, YEAR_, TRANSACTION_TYPE, "+
						"EMPLOYEE_SHARE, EMPLOYER_SHARE  "+
							"from PR_EAC_CERTIFICATION  where PR_EAC_CERTIFICATION.IS_VALID = 1  "+
 							" and EMPLOYEE_INDEX = "+strEmpIndex+  					  							
 							" and TRANSACTION_TYPE = " + strTransactionType + strMonthDateCon+
							" order by YEAR_ , MONTH_ ";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2) );
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(3)));
				vRetResult.addElement(rs.getString(4));
				vRetResult.addElement(rs.getString(5));
				vRetResult.addElement(rs.getString(6));
				vRetResult.addElement(rs.getString(7));
				vRetResult.addElement(rs.getString(8));
			}
			rs.close();
			if(vRetResult.size() == 0){
				strErrMsg = "Error in SQLQuery.";
				return null;
			}
			iElemCount = 8;
		}
		catch(SQLException sqlE){
			sqlE.printStackTrace();
System.out.println(strSQLQuery);
			strErrMsg = "Error in SQLQuery.";
			return null;
		}
		

		return vRetResult;
	}
	/**
	 * Builds an " and ..." clause on the certification's YEAR_ and MONTH_. Year from is required;
	 * the other three may be blank. Without year to, the range is one year, optionally one month.
	 * Example: month 11 of year Y to month 2 of year Y+2 gives "( YEAR_ = Y and MONTH_ >= 11 ) or
	 * ( YEAR_ > Y and YEAR_ < Y+2 ) or ( YEAR_ = Y+2 and MONTH_ <= 2 )". Returns null with
	 * strErrMsg set on bad input.
	 */
	public String constructMonthYearCondition(String strMMFr,String strYYFr, String strMMTo, String strYYTo){
		// Year from is required and numeric; the two months and year to may be blank but must be
		// digits when given.
		if(!isNumeric(strYYFr) || !isNumericOrEmpty(strMMFr) || !isNumericOrEmpty(strMMTo) || !isNumericOrEmpty(strYYTo)){
			strErrMsg = "Invalid month or year.";
			return null;
		}
		// Built without a request because it is used only for getStrValue.
		WebInterface WI = new WebInterface();
		// The default covers a blank year to: one year, narrowed to one month when month from is
		// given.
		String strMonthDateCon = " and PR_EAC_CERTIFICATION.YEAR_ = "+strYYFr;
		if(strMMFr.length() > 0)
			strMonthDateCon += " and PR_EAC_CERTIFICATION.MONTH_ = "+strMMFr;
		
		if(strYYTo.length() > 0){//need to check year from and year to.
			// Example: from year Y+1 to year Y is rejected here before any clause is built.
			if(Integer.parseInt(strYYFr) > Integer.parseInt(strYYTo)){
				strErrMsg = "Year from cannot be greater that year to.";
				return null;
			}
			if(Integer.parseInt(strYYTo) > Integer.parseInt(strYYFr)){//different years.
				bolIsDiffYear = true;
				// Only whole years strictly between the two; from Y to Y+1 this part matches no
				// year, leaving just the two edge clauses.
				String strMidYears = " (PR_EAC_CERTIFICATION.YEAR_ > "+strYYFr+" and PR_EAC_CERTIFICATION.YEAR_ < "+strYYTo+") ";
				
				strYYFr  = " PR_EAC_CERTIFICATION.YEAR_ = "+strYYFr;
				if(strMMFr.length() > 0)
					strYYFr += " and PR_EAC_CERTIFICATION.MONTH_ >= "+strMMFr;
				// Wraps the clause in parentheses, as in the example above, so its and binds
				// tighter than the or that joins the three parts.
				strYYFr = WI.getStrValue(strYYFr," (",")","");
				
				strYYTo  = " PR_EAC_CERTIFICATION.YEAR_ = "+strYYTo;
				if(strMMTo.length() > 0)
					strYYTo += " and PR_EAC_CERTIFICATION.MONTH_ <= "+strMMTo;
				strYYTo = WI.getStrValue(strYYTo," (",")","");
				strMonthDateCon = " and ( "+strYYFr+" or "+strMidYears+" or "+strYYTo +" ) ";
			}
			else{
				// In the same-year case the condition is rebuilt, dropping the MONTH_ = test from
				// above. Example: months 3 to 6 give MONTH_ between 3 and 6, both ends included;
				// with no month to it becomes MONTH_ >= 3.
				strMonthDateCon = " and PR_EAC_CERTIFICATION.YEAR_ = "+strYYFr;
				if(strMMTo.length() > 0)
					strMonthDateCon += 	" and PR_EAC_CERTIFICATION.MONTH_ between "+strMMFr+" and "+strMMTo;
				else
					strMonthDateCon += 	" and PR_EAC_CERTIFICATION.MONTH_ >= "+strMMFr;
					
			}
		}
			

		return strMonthDateCon;
	}
	/**
	 * Lists employees who have at least one valid certification of the chosen type in the month
	 * and year range, optionally filtered by college, department or employee id. Each record has 7
	 * slots: user index, id number, first, middle and last name, college, department.
	 */
	public Vector getEmployeeListForCertification(DBOperation dbOP, HttpServletRequest req){
		Vector vRetresult  = new Vector();
		ResultSet rs       = null;
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		String strExtraCon = "";

		String strFieldValue = WI.fillTextValue("transaction_type");
		if(strFieldValue.length() == 0){
			strErrMsg = "Please select transaction type.";
			return null;
		}
		if(!isNumeric(strFieldValue) || !isNumericOrEmpty(WI.fillTextValue("c_index")) ||
			!isNumericOrEmpty(WI.fillTextValue("d_index"))){
			strErrMsg = "Invalid parameter value.";
			return null;
		}
		// This type test and the range condition go inside the exists subquery, so they filter
		// certifications rather than employees.
		strExtraCon = " and PR_EAC_CERTIFICATION.TRANSACTION_TYPE = "+strFieldValue; 
		
		String strMonthFrom = WI.fillTextValue("month_of_from");
		String strYearFrom  = WI.fillTextValue("year_of_from");
		if(strMonthFrom.length() == 0 || strYearFrom.length() == 0){
			strErrMsg = "Please select month and year from.";
			return null;
		}
		String strMonthDateCon = constructMonthYearCondition(strMonthFrom, strYearFrom,
						WI.fillTextValue("month_of_to"), WI.fillTextValue("year_of_to"));
		if(strMonthDateCon == null)
			return null;
		
		String strCon = "";
		strFieldValue = WI.fillTextValue("c_index");
		if(strFieldValue.length() > 0)
			strCon += " and info_faculty_basic.c_index ="+strFieldValue;
		strFieldValue = WI.fillTextValue("d_index");
		if(strFieldValue.length() > 0)
			strCon += " and info_faculty_basic.d_index ="+strFieldValue;
		
		strFieldValue = WI.fillTextValue("emp_id");
		if(strFieldValue.length() > 0){
			// The typed employee id is mapped to a user index, and only that index is joined into
			// the SQL.
			strFieldValue = dbOP.mapUIDToUIndex(strFieldValue);
			if(strFieldValue == null){
				strErrMsg = "Employee information does not exists or is invalidated.";
				return null;
			}
			strCon += " and info_faculty_basic.user_index = "+strFieldValue;
		}
		
		try{
			// Only active employees are listed: a valid user that is not deleted and has no expire
			// date, with a valid faculty record.
			strSQLQuery ="select user_table.user_index, id_number, fname, mname, lname, c_name, d_name "+
						" from user_table "+
						" join info_faculty_basic on (info_faculty_basic.user_index = user_table.user_index) "+
						" left join college on (college.c_index = info_faculty_basic.c_index ) "+
						" left join department on (department.d_index = info_faculty_basic.d_index ) "+
						"where user_table.is_valid =1 and user_table.is_del = 0 and user_table.EXPIRE_DATE is null "+strCon+
						" and info_faculty_basic.is_valid = 1 and exists("+
						" 		select * from pr_eac_certification where is_valid = 1 "+
						"		and EMPLOYEE_INDEX = info_faculty_basic.user_index "+strExtraCon+strMonthDateCon+
						") order by lname, fname, mname ";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vRetresult.addElement(rs.getString(1));
				vRetresult.addElement(rs.getString(2));//2
				vRetresult.addElement(rs.getString(3));//3
				vRetresult.addElement(rs.getString(4));//4
				vRetresult.addElement(rs.getString(5));//5
				vRetresult.addElement(rs.getString(6));//6
				vRetresult.addElement(rs.getString(7));//7
			}
			rs.close();
			if(vRetresult.size() == 0){
				strErrMsg = "No result found.";
				return null;
			}
			// Stride of 7 matches the seven columns added per row above.
			iElemCount = 7;
		}
		catch(SQLException sqlE){
			sqlE.printStackTrace();
System.out.println(strSQLQuery);
			strErrMsg = "Error in SQLQuery.";
			return null;
		}
		return vRetresult;
	}
}
