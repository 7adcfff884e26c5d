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

public class PRRetirementLoan extends ConstructSearch {
	

	private String strErrMsg;
	public int defSearchSize = 15;
	
	/**
	 * Lists the open loans (iAction 4) or saves the initial payable amounts (iAction 0 or 1).
	 */
	public Vector operateOnInitialLoanPayable(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are logged out by the system. Please login again.";
			return null;
		}

		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);

		String strJumpTo = (WI.getStrValue(WI.fillTextValue("jumpto"), "0"));
		if (WI.fillTextValue("print_page").compareTo("1") == 0 || WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;
		
		if(strJumpTo.compareTo("0") == 0 )
			strJumpTo = "1";
		
		if(iAction == 4){//construct query to pre-load employee with loan
					String strCon = null;					
					String[] astrFieldName = {"ret_loan_code.code_index", "ret_loan_code.loan_type", " info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"};
          		
					String[] astrFieldValue = {WI.fillTextValue("code_index"), WI.fillTextValue("loan_type"), WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index")};
					
					String[] astrCon = {"=", "=", "=", "=", "="};
					boolean[] abolIsString = {false, false, false, false, false};
					
					strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
					
					String strEmpCatg = WI.fillTextValue("employee_category");
							if(strEmpCatg.length() == 0)
								strEmpCatg = "";
							else if(strEmpCatg.equals("1"))	
								strEmpCatg = " and teaching_staff = 1 ";
							else
								strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
					
					if (WI.fillTextValue("dept_filter").length() > 0){
						strCon += " and exists(select * from department where department.d_index = info_faculty_basic.d_index" 
								  + " and department.d_name like '" + WI.fillTextValue("dept_filter").replace("'", "''") + "%' and is_del = 0)";
					}
					
					String strEmpIndex = WI.fillTextValue("emp_id");
					if (strEmpIndex.length() > 0){
						strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
						if (strEmpIndex == null || strEmpIndex.length() == 0){
							strErrMsg = "Invalid Employee ID entered";
							return null;
						}
						
						strEmpCatg = "";
						strCon = " and user_table.user_index = " +strEmpIndex;
					}
					
					String strSortCon = null;
					String[] astrSortByFieldName = {WI.fillTextValue("sort_by1")};
					String[] astrAscDesc = {WI.fillTextValue("sort_by1_con")};
					strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
					if (strSortCon.length() == 0)
						strSortCon = " order by lname, fname";
					
					int[] aiDateIndex = {12}; //index where date is located.
					
					String strIndexes = null;		
			
					ResultSet rs = null;
					
					strSQLQuery = "select group_index from pr_group_proc where user_index = "+ strAuthID;
					try
       		{
          	rs = dbOP.executeQuery(strSQLQuery);
						while(rs.next())
						{
							if(strIndexes == null)
								strIndexes = rs.getString(1);
							else
								strIndexes += ", " + rs.getString(1);
						}
						rs.close();
          	strSQLQuery = "select retirement_loan.ret_loan_index, fname, mname, lname, (amount - payable_bal), " +
									" amount, payable_bal, loan_name, user_table.user_index, reference_no, id_number, " +
									" release_date, monthly_amt, loan_code, null, null, initial_payable, null, null, null " +
									" from retirement_loan " +
									" join user_table on (retirement_loan.user_index = user_table.user_index) " +
									" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) " +									
									" join info_faculty_basic on (info_faculty_basic.user_index = user_table.user_index)"+
									" where is_finished = 0 and payable_bal > 0 "+  strCon + strEmpCatg;
					
						if(WI.fillTextValue("group_index").length() == 0)
						{
							strSQLQuery += " and (not exists(select user_index from pr_emp_group "+ 
									" where pr_emp_group.user_index = user_table.user_index) ";
							if(strIndexes != null)
							{		
								strSQLQuery += " or exists(select user_index from pr_emp_group "+
								" where pr_emp_group.user_index = user_table.user_index "+
								" and group_index in ("+strIndexes+"))";
							}
							strSQLQuery += ")";
						}
						else
						{
							strSQLQuery += " and exists(select user_index from pr_emp_group "+
													" where pr_emp_group.user_index = user_table.user_index "+
													" and group_index = '"+WI.fillTextValue("group_index").replace("'", "''")+"' )";
						}
					 	if(WI.fillTextValue("team_index").length() > 0)
                    {
                        strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
                        " and member_index = user_table.user_index " +
                        " and team_index = '"+WI.fillTextValue("team_index").replace("'", "''")+"' )";
                    }
										
						strSQLQuery += " group by retirement_loan.ret_loan_index, fname, mname, lname, amount, "+ 
		           "payable_bal, loan_name, user_table.user_index, reference_no, id_number," + 
							 " release_date, monthly_amt, loan_code, initial_payable ";
						vRetResult = executeQuery(strSQLQuery + strSortCon,20,dbOP, strJumpTo, defSearchSize, aiDateIndex);
						if(vRetResult == null || vRetResult.size() == 0){
							strErrMsg = "No result found.";
							return null;
						}
						double dPayable = 0d;
						PreparedStatement pstGetPrincipal = null;
						PreparedStatement pstGetPayments = null;
						double dPrincipal = 0;
						double dRemaining = 0d;
						double dLoaned = 0d;
						strSQLQuery = "select principal_pay from ret_loan_schedule where ret_loan_index = ? "+
										" order by payment_date";
						pstGetPrincipal = dbOP.getPreparedStatement(strSQLQuery);
						
						strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded where is_interest = 0 "+
										" and is_valid = 1 and ret_loan_index = ? ";
						pstGetPayments = dbOP.getPreparedStatement(strSQLQuery);
						
						for(int i = 0; i < vRetResult.size(); i += 20){	
							dRemaining = 0d;
							dPayable = Double.parseDouble((String)vRetResult.elementAt(i + 6));
							dPrincipal = 0;
		            pstGetPrincipal.setString(1, (String)vRetResult.elementAt(i));
			          rs = pstGetPrincipal.executeQuery();
								if(rs.next())
									dPrincipal = rs.getDouble(1);
			          rs.close();
								// remaining number of payments; a leftover above 3 counts as one more payment
								dRemaining = dPayable / dPrincipal;
								dRemaining = CommonUtil.formatFloatToCurrency(dRemaining, 1);
								dPayable = dPayable - (dPrincipal * dRemaining);
								if(dPayable > 3)
									dRemaining++;
							vRetResult.setElementAt(Integer.toString((int)dRemaining), (i + 14));
							
							// total principal already deducted
							pstGetPayments.setString(1, (String)vRetResult.elementAt(i));
			          rs = pstGetPayments.executeQuery();
								if(rs.next())
									dPrincipal = rs.getDouble(1);
			          rs.close();
								vRetResult.setElementAt(Double.toString(dPrincipal), (i + 15));
						}
						return vRetResult;
                }
          catch(SQLException sqle)
        	{
        		strErrMsg = "Error in connection. Please try again.";
						String strErrorToLog = "Error in sql Query : " +strSQLQuery;
						ErrorLog.logError("Error in SQLQuery :" , strErrorToLog, "PRMiscDeduction", "getIndLoanBal(..)");
          	sqle.printStackTrace();
						System.out.println(strSQLQuery);
          	return null;
        	}
			
		}
		
		if(iAction == 1 || iAction == 0) {
			PreparedStatement pstUpdateLoan = null;
			int iMaxItems = Integer.parseInt(WI.fillTextValue("recordcount"));
			String strRetLoanIndex = null;
			double dLoanAmount = 0d;
			double dInitialAmt = 0d;
			int iCount = 0;
			int iUpdated = 0;
			String strEmpID = null;
			
			try {
				strSQLQuery = "update retirement_loan set initial_payable = ? where ret_loan_index = ? ";
				pstUpdateLoan = dbOP.getPreparedStatement(strSQLQuery);
				
				for(int i = 1;i < iMaxItems; i++) {
					if(WI.fillTextValue("save_"+ i).length() == 0 || WI.fillTextValue("initial_amt_"+ i).length() == 0)
						continue;
					strRetLoanIndex = WI.fillTextValue("ret_loan_index_"+ i);
					strEmpID = WI.fillTextValue("emp_id_"+ i);
					dInitialAmt = Double.parseDouble(WI.fillTextValue("initial_amt_"+ i));
					dLoanAmount = Double.parseDouble(WI.fillTextValue("loan_amount_"+ i));
					if(dLoanAmount > dInitialAmt) {
						if(strErrMsg == null)
							strErrMsg = "Initial payable is less than the loaned amount."+ strEmpID;
						else
							strErrMsg += "<br>Initial payable is less than the loaned amount."+ strEmpID;
						
						continue;						
					}
					
					pstUpdateLoan.setDouble(1, dInitialAmt);
					pstUpdateLoan.setString(2, strRetLoanIndex);
					iUpdated = pstUpdateLoan.executeUpdate();
					if(iUpdated < 0)
						throw new SQLException();
					
					iCount += iUpdated;
				}
			} 
			catch (SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " +strSQLQuery;
				ErrorLog.logError("Error in select", strErrorToLog, "PRRetirementLoan", "operateOnLoanSchedule(..)");
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
			strErrMsg = WI.getStrValue(strErrMsg);
			strErrMsg += "<br>"+iCount+" record(s) updated";
			return null;
		}
		return vRetResult;
	}
	
	/**
	 * Lists the loans whose start date falls in the given range, with the remaining payments and the amount paid.
	 */
	public Vector getLoanFirstPayment(DBOperation dbOP, HttpServletRequest req) {
		String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are logged out by the system. Please login again.";
			return null;
		}

		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);

		String strJumpTo = (WI.getStrValue(WI.fillTextValue("jumpto"), "0"));
		if (WI.fillTextValue("print_page").compareTo("1") == 0 || WI.fillTextValue("view_all").length() > 0)
			defSearchSize = 0;
		
		if(strJumpTo.compareTo("0") == 0 )
			strJumpTo = "1";
		
		String strDateQuery = "";
		
		String strFrom = WI.fillTextValue("date_from");
		String strTo = WI.fillTextValue("date_to");
		
		if(strFrom.length() == 0 || strTo.length() == 0) {
			strErrMsg = "Invalid date range entered";
			return null;
		}
		strFrom = ConversionTable.convertTOSQLDateFormat(strFrom);
		if(strFrom == null || strFrom.length() == 0) {
			strErrMsg = "Date from format should be in mm/dd/yyyy";
			return null;
		}
		
		strTo = ConversionTable.convertTOSQLDateFormat(strTo);
		if(strTo == null || strTo.length() == 0) {
			strErrMsg = "Date to format should be in mm/dd/yyyy";
			return null;
		}
		strDateQuery = " and (start_date >= '"+ strFrom +"' and start_date <= '"+ strTo +"')";
				
		
					String strCon = null;					
					String[] astrFieldName = {"ret_loan_code.loan_type", " info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"};
          		
					String[] astrFieldValue = {WI.fillTextValue("loan_type"), WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index")};
					
					String[] astrCon = {"=", "=", "=", "="};
					boolean[] abolIsString = {false, false, false, false};
					
					strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
					
					String strEmpCatg = WI.fillTextValue("employee_category");
							if(strEmpCatg.length() == 0)
								strEmpCatg = "";
							else if(strEmpCatg.equals("1"))	
								strEmpCatg = " and teaching_staff = 1 ";
							else
								strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
					
					if (WI.fillTextValue("dept_filter").length() > 0){
						strCon += " and exists(select * from department where department.d_index = info_faculty_basic.d_index" 
								  + " and department.d_name like '" + WI.fillTextValue("dept_filter").replace("'", "''") + "%' and is_del = 0)";
					}
					
					String strEmpIndex = WI.fillTextValue("emp_id");
					if (strEmpIndex.length() > 0){
						strEmpIndex = dbOP.mapUIDToUIndex(strEmpIndex);
						if (strEmpIndex == null || strEmpIndex.length() == 0){
							strErrMsg = "Invalid Employee ID entered";
							return null;
						}
						
						strEmpCatg = "";
						strCon = " and user_table.user_index = " +strEmpIndex;
					}
					
					strCon += WI.getStrValue(WI.fillTextValue("code_index"), " and ret_loan_code.code_index=", "", "");
					
					String strSortCon = null;
					String[] astrSortByFieldName = {WI.fillTextValue("sort_by1")};
					String[] astrAscDesc = {WI.fillTextValue("sort_by1_con")};
					strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
					if (strSortCon.length() == 0)
						strSortCon = " order by lname, fname";
					
					int[] aiDateIndex = {12, 17}; //index where date is located. 
					
					
					String strIndexes = null;		
			
					ResultSet rs = null;
					
					strSQLQuery = "select group_index from pr_group_proc where user_index = "+ strAuthID;
					try
       {
           rs = dbOP.executeQuery(strSQLQuery);
						while(rs.next())
						{
							if(strIndexes == null)
								strIndexes = rs.getString(1);
							else
								strIndexes += ", " + rs.getString(1);
						}
						rs.close();
          	strSQLQuery = "select retirement_loan.ret_loan_index, fname, mname, lname, (amount - payable_bal), " +
									" amount, payable_bal, loan_name, user_table.user_index, reference_no, id_number, " +
									" release_date, monthly_amt, loan_code, null, null, start_date, null, null, null  from retirement_loan " + 
									" join user_table on (retirement_loan.user_index = user_table.user_index) " +
									" join ret_loan_code on (retirement_loan.code_index = ret_loan_code.code_index) " +									
									" join info_faculty_basic on (info_faculty_basic.user_index = user_table.user_index)"+
									" where retirement_loan.is_valid = 1 " + strCon + strEmpCatg + strDateQuery;
					
					if(WI.fillTextValue("balance_opt").equals("0"))
						strSQLQuery += " and payable_bal = 0";
					else if(WI.fillTextValue("balance_opt").equals("1"))
						strSQLQuery += " and payable_bal > 0";
					
						if(WI.fillTextValue("group_index").length() == 0)
						{
							strSQLQuery += " and (not exists(select user_index from pr_emp_group "+ 
									" where pr_emp_group.user_index = user_table.user_index) ";
							if(strIndexes != null)
							{		
								strSQLQuery += " or exists(select user_index from pr_emp_group "+
								" where pr_emp_group.user_index = user_table.user_index "+
								" and group_index in ("+strIndexes+"))";
							}
							strSQLQuery += ")";
						}
						else
						{
							strSQLQuery += " and exists(select user_index from pr_emp_group "+
													" where pr_emp_group.user_index = user_table.user_index "+
													" and group_index = '"+WI.fillTextValue("group_index").replace("'", "''")+"' )";
						}
					 	if(WI.fillTextValue("team_index").length() > 0)
                    {
                        strSQLQuery += " and exists(select * from ac_tun_team_member where is_valid = 1 "+
                        " and member_index = user_table.user_index " +
                        " and team_index = '"+WI.fillTextValue("team_index").replace("'", "''")+"' )";
                    }
										
						strSQLQuery += " group by retirement_loan.ret_loan_index, fname, mname, lname, amount, "+ 
		           "payable_bal, loan_name, user_table.user_index, reference_no, id_number," + 
							 " release_date, monthly_amt, loan_code, start_date ";
						vRetResult = executeQuery(strSQLQuery + strSortCon,20,dbOP, strJumpTo, defSearchSize, aiDateIndex);
						if(vRetResult == null || vRetResult.size() == 0){
							strErrMsg = "No result found.";
							return null;
						}
						double dPayable = 0d;
						PreparedStatement pstGetPrincipal = null;
						PreparedStatement pstGetPayments = null;
						double dPrincipal = 0;
						double dRemaining = 0d;
						double dLoaned = 0d;
						strSQLQuery = "select principal_pay from ret_loan_schedule where ret_loan_index = ? "+
										" order by payment_date";
						pstGetPrincipal = dbOP.getPreparedStatement(strSQLQuery);
						
						strSQLQuery = "select sum(ded_amount) from pr_edtr_salary_othded where is_interest = 0 "+
										" and is_valid = 1 and ret_loan_index = ? ";
						pstGetPayments = dbOP.getPreparedStatement(strSQLQuery);
						
						for(int i = 0; i < vRetResult.size(); i += 20){	
							dRemaining = 0d;
							dPayable = Double.parseDouble((String)vRetResult.elementAt(i + 6));
							dPrincipal = 0;
		            pstGetPrincipal.setString(1, (String)vRetResult.elementAt(i));
			          rs = pstGetPrincipal.executeQuery();
								if(rs.next())
									dPrincipal = rs.getDouble(1);
			          rs.close();
								
								// remaining number of payments; a leftover above 3 counts as one more payment
								dRemaining = dPayable / dPrincipal;
								dRemaining = CommonUtil.formatFloatToCurrency(dRemaining, 1);
								
								dPayable = dPayable - (dPrincipal * dRemaining);
								if(dPayable > 3)
									dRemaining++;
							vRetResult.setElementAt(Integer.toString((int)dRemaining), (i + 14));
							
							dLoaned = Double.parseDouble((String)vRetResult.elementAt(i + 5));
							// total principal already deducted
							pstGetPayments.setString(1, (String)vRetResult.elementAt(i));
			          rs = pstGetPayments.executeQuery();
								if(rs.next())
									dPrincipal = rs.getDouble(1);
			          rs.close();
								vRetResult.setElementAt(Double.toString(dPrincipal), (i + 15));
						}
						return vRetResult;
                }
          catch(SQLException sqle)
        	{
        		strErrMsg = "Error in connection. Please try again.";
						String strErrorToLog = "Error in sql Query : " +strSQLQuery;
						ErrorLog.logError("Error in SQLQuery :" , strErrorToLog, "PRMiscDeduction", "getIndLoanBal(..)");
          	sqle.printStackTrace();
						System.out.println(strSQLQuery);
          	return null;
        	}
	}
}
