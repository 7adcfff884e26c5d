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
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Payroll reports built on ConstructSearch paging. defSearchSize is the page size, and a print
 * request sets it to 0.
 */
public class ReportPayroll extends ConstructSearch {

	public int defSearchSize = 15;

//increment
	public Vector operateOnIncrement(DBOperation dbOP, int iAction) {
	
	
					
		// Handles salary increments by action: 0 delete, 1 add, 2 edit, 3 view one, 4 view all, 5
		// list matching employees, 6 verify. Returns null with strErrMsg set on any error. Actions
		// 3, 4 and 5 return rows. The other actions return an empty Vector on success.
		Vector vRetResult = new Vector();
			ResultSet rs = null;
			String strSQLQuery = null;
			WebInterface WI = new WebInterface(super.req);
			int iRowUpdated = 0;	
			String strEmpIndex = "";
			
			//get the logged-in user index.
			String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
			if(strAuthID == null) {
				strErrMsg = "You are logged out by system. Please login again.";
				return null;
			}
			
			String strInfoIndex = WI.fillTextValue("info_index");
			// Delete (0), view one (3) and verify (6) act on an existing increment, so they need
			// its index.
			if((iAction ==0 || iAction ==3 || iAction ==6) && 

				strInfoIndex.length() ==0) {
				strErrMsg = "Reference index not found";
				return null;
			}
			//the reference index is put directly into the queries, so it must be numeric.
			if(strInfoIndex.length() > 0 && !strInfoIndex.matches("\\d+")) {
				strErrMsg = "Reference index not found";
				return null;
			}
						 String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
				// A print request sets the page size to 0.
				if(req.getParameter("print_page")!= null && 

					req.getParameter("print_page").compareTo("1") ==0 ) 
					this.defSearchSize = 0;
				
				// A jump-to page of 0 or none is read as page 1.
				if(strJumpTo.compareTo("0") == 0)
					strJumpTo = "1";
					
					 String strCon = null;
					final String[] astrFieldName = {"ID_NUMBER", "teaching_staff", "info_faculty_basic.pt_ft"};	
					final String[] astrFieldValue = {WI.fillTextValue("emp_id"),
												WI.fillTextValue("employee_category"),WI.fillTextValue("pt_ft")};	
					
					final String[] astrCon = {"=", "=", "="};
					final boolean[] abolIsString = {true, false, false};
					// Only the ID number is quoted. Category and status go into the condition
					// unquoted, which is why they are checked to be digits only before a search.
					strCon = super.constructCondition(astrFieldName, astrFieldValue,astrCon,abolIsString);
					
					
			// For add, edit and search, an employee ID replaces the category and status condition
			// with that employee's user_index.
			if((iAction == 1 || iAction == 2 || iAction == 5) && WI.fillTextValue("emp_id").length() > 0) {
				strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
				if(strEmpIndex == null) {
					strErrMsg = "Employee ID not found";
					return null;
				}
				else
					strCon = " and user_table.user_index = "+strEmpIndex;
			}
				// Delete only marks the row invalid and records who changed it and when. The row
				// stays in pr_salary_increment.
				if(iAction == 0) { //delete
									strSQLQuery = "update pr_salary_increment set is_valid = 0 , last_modified_date = '"+
										WI.getTodaysDate()+"', last_modified_by = "+strAuthID+" where increment_index = "+strInfoIndex;
									if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
										strErrMsg = "Error in Connection. Please try again.";
										 String strErrorToLog = "Error in sql Query : "+strSQLQuery;
									   	 ErrorLog.logError("Error in select query pr_salary_increment TABLE", strErrorToLog, 
										 "ReportPayroll", "operateOnIncrement(..)");
										 System.out.println(strSQLQuery);
										return null;
									}
				}
					
				//create all employee list given the criteria
				if(iAction == 5) { //search based on the given criteria
						// An empty category or status matches "\\d*" and passes this check.
						if(strEmpIndex.length() == 0 && 
							(!WI.fillTextValue("employee_category").matches("\\d*") || 
							!WI.fillTextValue("pt_ft").matches("\\d*"))) {
							strErrMsg = "Invalid employee category or status";
							return null;
						}
						 strSQLQuery = 
						"select user_table.user_index, id_number, fname, mname, lname, "+
						" info_faculty_basic.pt_ft, teaching_staff from user_table "+
						" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
						" join pr_salary_main on (user_table.user_index = pr_salary_main.user_index) "+
						" where (user_table.auth_type_index <> 6 and user_table.auth_type_index <> 4 "+
						" or user_table.auth_type_index is null) and user_table.is_valid = 1 "+
						" and user_table.is_del = 0 and pr_salary_main.is_del = 0 "+strCon+
						" and (('"+WI.getTodaysDate()+"' between pr_salary_main.validity_date_fr "+
						"   and pr_salary_main.validity_date_to) "+
						" or  ('"+WI.getTodaysDate()+"' >= pr_salary_main.validity_date_fr  "+
						"   and pr_salary_main.validity_date_to is null)) "+
						" order by lname, fname";
				 											 
									  
					try {
							 // Seven columns are read per row, and the page size is 0 for this
							 // search.
							 vRetResult = executeQuery(strSQLQuery,
									 7, dbOP, strJumpTo, 0); //all records
							 if(vRetResult == null || vRetResult.size() == 0) {
									strErrMsg = "No Record found";
									return null;
								}												  
						}
					catch(SQLException sqlE) {
						strErrMsg = "Error in Connection. Please try again.";
					   	 String strErrorToLog = "Error in sql Query : "+strSQLQuery;
					   	 ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll",
								 "searchByStatus(..)");
						sqlE.printStackTrace();
						System.out.println(strSQLQuery);
						return null;
					}
				}
				
				
			//add, edit or verify
				if(iAction == 1 || iAction == 2 || iAction == 6) {
						String strEmpCatg = WI.fillTextValue("employee_category");
						String strPtFt = WI.fillTextValue("pt_ft");
						String strEffDate = WI.fillTextValue("effective_date");
						String strRegIncr = WI.fillTextValue("regular_incr");
						String strJesaIncr = WI.fillTextValue("jesa_incr");
						String strOtherIncr = WI.fillTextValue("other_incr");
						String strTotalIncr = WI.fillTextValue("total_increment");
						
					if(iAction == 1 || iAction ==2) {	
						//additional validation
						strEffDate = ConversionTable.convertTOSQLDateFormat(strEffDate);
							if(strEffDate == null || strEffDate.length() == 0) {
								strErrMsg = "Effectivity date not found";
								return null;
							}
							
						if(Double.parseDouble(strTotalIncr) == 0d) {
								strErrMsg = "Please enter at least one salary increment";
								return null;
						}
						
						//the increments are put directly into the query, so they must be numbers.
						try {
							Double.parseDouble(strRegIncr);
							Double.parseDouble(strJesaIncr);
							Double.parseDouble(strOtherIncr);
						}
						catch(NumberFormatException nfe) {
							strErrMsg = "Invalid salary increment";
							return null;
						}
						if(!strEmpCatg.matches("\\d*") || !strPtFt.matches("\\d*")) {
							strErrMsg = "Invalid employee category or status";
							return null;
						}
						
						//set to null if employee id is given
						strEmpCatg = WI.getInsertValueForDB(strEmpCatg, false, null);
						strPtFt = WI.getInsertValueForDB(strPtFt, false, null);
						strEmpIndex = WI.getInsertValueForDB(strEmpIndex, false, null);
						// An increment entered for one employee carries no category or status, so
						// it applies to that person only.
						if(strEmpIndex != null) {
							strEmpCatg = null;
							strPtFt = null;
						}
						
						// Auto-commit is turned off so that a failed insert or update can be
						// rolled back before commit.
						dbOP.forceAutoCommitToFalse();
							try {
									if(iAction == 1) {
									strSQLQuery = 
									"insert into pr_salary_increment(emp_catg, emp_status, user_index, "+
									" effective_date, reg_incr, jesa_incr, other_incr, total_incr, create_date, "+
									" encoded_by, is_verified) values("+
									strEmpCatg+", "+strPtFt+", "+ strEmpIndex+", '"+strEffDate+"', "+strRegIncr+", "+strJesaIncr+", "+
									strOtherIncr+", "+strTotalIncr+", '"+WI.getTodaysDate()+"', "+strAuthID +", 0)";
								}
								else {
									strSQLQuery = "update pr_salary_increment set "+
									" emp_catg = "+strEmpCatg+", emp_status = "+strPtFt+", user_index = "+strEmpIndex+
									", effective_date = '"+strEffDate+"', reg_incr = "+strRegIncr+", jesa_incr = "+
									strJesaIncr+", other_incr = "+strOtherIncr+", total_incr = "+strTotalIncr+
									", last_modified_date = '"+WI.getTodaysDate()+"', last_modified_by = "+strAuthID+
									" where increment_index = "+strInfoIndex;
								}
								
								// A negative row count is turned into an SQLException, so it uses
								// the same rollback and logging path.
								if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
									throw new SQLException();
							}
							catch(SQLException sqlE) {
								strErrMsg = "Error in Connection. Please try again.";
								 String strErrorToLog = "Error in sql Query : "+strSQLQuery;
								 ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, 
								 "ReportPayroll", "operateOnIncrement(..)");
								sqlE.printStackTrace();
								dbOP.rollbackOP();
								System.out.println(strSQLQuery);
							   return null;
							}
							dbOP.commitOP();
						}
						
						//verifying
						if(iAction == 6) {
							String strDateTo = null;
							int iCalDayofYear = 0;
							Date odEffDate = null;
							Calendar calTemp = Calendar.getInstance();
							String strIncIndex = null;
							CreateTable CT = new CreateTable();
							String strTempTable = null;
								
							//get the information;
							strSQLQuery = 
							"select increment_index, emp_catg, emp_status, effective_date, "+
							" total_incr, user_index from pr_salary_increment  where increment_index = "+strInfoIndex;
							// Verifying is one transaction. Closing the old salary, inserting the
							// new one, recording the differential and marking the increment
							// verified either all commit or all roll back.
							dbOP.forceAutoCommitToFalse();
							try {
								 rs = dbOP.executeQuery(strSQLQuery);
								if(rs.next()) {
									strIncIndex = rs.getString(1);
									strEmpCatg = rs.getString(2);
									strPtFt = rs.getString(3);
									
									strEffDate = ConversionTable.convertMMDDYYYY(rs.getDate(4));
									
									strTotalIncr = rs.getString(5);
									strEmpIndex = rs.getString(6);
								}
								rs.close();
								// The condition is rebuilt from the stored increment, not from the
								// request. An employee index replaces the category and status
								// filters instead of adding to them.
								strCon = "";
									if(strEmpCatg != null && strEmpCatg.length() > 0)
										strCon = " and teaching_staff = "+strEmpCatg;
									if(strPtFt != null && strPtFt.length() > 0)
										strCon += " and info_faculty_basic.pt_ft = "+strPtFt;
									if(strEmpIndex != null && strEmpIndex.trim().length() > 0)
										strCon = " and user_table.user_index = "+strEmpIndex;
										
									//the old salary stays valid up to the day before the effectivity date.
									odEffDate = ConversionTable.convertMMDDYYYYToDate(strEffDate);
									calTemp.setTime(odEffDate);
									iCalDayofYear = calTemp.get(Calendar.DAY_OF_YEAR);
									// Lenient Calendar rolls day 0 back into the previous year, so
									// an effectivity date of 01/01 closes the old salary on 12/31.
									calTemp.set(Calendar.DAY_OF_YEAR, iCalDayofYear - 1);
										
									strDateTo = ConversionTable.convertMMDDYYYY(calTemp.getTime());
									
									//don't allow to verify if the effectivity date is after the current date.
									if(ConversionTable.compareDate(WI.getTodaysDate(1),strEffDate) < 1) {
										strErrMsg = "Cannot verify increments that are effective after the current date.";
										dbOP.rollbackOP();
										return null;
									}
									
								
								//create temporary table, having all info of the employee.
								strEffDate = ConversionTable.convertTOSQLDateFormat(strEffDate);
									if(strEffDate == null || strEffDate.length() == 0) {
										strErrMsg = "Invalid date format";
										return null;
									}
								 // The current salary rows are copied to a temporary table first.
								 // Rows inserted into pr_salary_main during the loop are then
								 // never read back as current salaries.
								 strTempTable = CT.createUniqueTable(dbOP, "(user_index int, salary_index int, salary_amt float, "+ 
								 " salary_period int,teach_rate float, teach_rate_unit tinyint, "+ 
								 " overload_rate float, overload_rate_unit tinyint, "+
								 " bank_index int, bank_account nvarchar(32), is_atm tinyint, "+ 
								 " daily_sal float, hourly_sal float)");
								if(strTempTable == null) {
									strErrMsg = "Error in Creating Temporary Table";
									return null;
								}	
								
									strSQLQuery = "insert into "+strTempTable+
								" select user_table.user_index, salary_index, pr_salary_main.salary_amt, "+
								" pr_salary_main.salary_period, pr_salary_main.teach_rate, "+
								" pr_salary_main.teach_rate_unit, pr_salary_main.overload_rate, "+
								" pr_salary_main.overload_rate_unit , bank_index , bank_account, is_atm,  "+
								" daily_sal, hourly_sal from user_table "+
								" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) "+
								" join pr_salary_main on (user_table.user_index = pr_salary_main.user_index) "+
								" where (user_table.auth_type_index <> 6 and user_table.auth_type_index <> 4 "+
								" or user_table.auth_type_index is null) and user_table.is_valid = 1 "+
								" and user_table.is_del = 0 and pr_salary_main.is_del = 0 "+strCon+
								" and (('"+WI.getTodaysDate()+"' between pr_salary_main.validity_date_fr "+
								"  and pr_salary_main.validity_date_to) "+
								" or  ('"+WI.getTodaysDate()+"' >= pr_salary_main.validity_date_fr  "+
								"  and pr_salary_main.validity_date_to is null)) ";
								if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
									throw new SQLException();
									
								//loop the series of query FOR EACH EMPLOYEEE.
								PreparedStatement pstUpdate = null;
								PreparedStatement pstInsertNew = null;
								PreparedStatement pstInsertInc = null;
								double dHourDivisor = 0d, dDayDivisor = 0d;
								String strTemp = null;
								double dNewSalary = 0d, dNewDaily = 0d, dNewHourly = 0d;
								
								//update pr_salary_main with validity date to = strDateTo
								strSQLQuery = "update pr_salary_main set validity_date_to = '"+strDateTo+"' where salary_index = ?";
									pstUpdate = dbOP.getPreparedStatement(strSQLQuery);
									
								//insert new entry on pr_salary_main.
										strSQLQuery = 
										"insert into pr_salary_main (user_index, validity_date_fr, salary_amt, "+ 
										" salary_period, teach_rate, teach_rate_unit, overload_rate, "+ 
										" overload_rate_unit , bank_index , bank_account, is_atm, "+ 
										" create_date, encoded_by, daily_sal, hourly_sal)  values "+
										"(? ,'"+strEffDate+"', ?, ?, ?, ?, ?, ?, ?, ?, ?, '"+
										WI.getTodaysDate()+"', "+strAuthID+", ?, ?)";
									pstInsertNew = dbOP.getPreparedStatement(strSQLQuery);
									
									// Every employee gets the same amount and increment index.
									// Only user_index changes per row.
									strSQLQuery = "insert into pr_differential_emplist(user_index, inc_amount, "+ 
									" increment_index, encoded_by, create_date) values (?, "+strTotalIncr+
									", "+strIncIndex+", "+strAuthID+", '"+WI.getTodaysDate()+"')";
									pstInsertInc = dbOP.getPreparedStatement(strSQLQuery);
									
								
									strSQLQuery = "select user_index, salary_amt, salary_index, salary_period, "+
								" teach_rate, teach_rate_unit, overload_rate, overload_rate_unit, "+ 
								" bank_index, bank_account, is_atm, daily_sal, hourly_sal from "+strTempTable;
								rs = dbOP.executeQuery(strSQLQuery);
								while(rs.next()) {
									//rates are computed per employee
									dNewDaily = 0d;
									dNewHourly = 0d;
									
									//salary_index
								 	pstUpdate.setString(1, rs.getString(3));
									iRowUpdated = pstUpdate.executeUpdate();
									if(iRowUpdated < 0) throw new SQLException();
								
									//new entry on salary_main
									//user_index
									pstInsertNew.setString(1, rs.getString(1));
								
									//salary amt
									dNewSalary = rs.getDouble(2) + Double.parseDouble(strTotalIncr);
									// The new salary is the old amount plus the total increment,
									// for example 20000 + 2000 = 22000.
									pstInsertNew.setDouble(2, dNewSalary);
									
									//salary_period
									pstInsertNew.setString(3, rs.getString(4));
									//teach_rate
									pstInsertNew.setString(4, rs.getString(5));
									//teach_rate_unit
									pstInsertNew.setString(5, rs.getString(6));
									//overload_rate
									pstInsertNew.setString(6, rs.getString(7));
									//overload_rate_unit
									pstInsertNew.setString(7, rs.getString(8));
									//bank_index
									pstInsertNew.setString(8, rs.getString(9));
									//bank_account
									pstInsertNew.setString(9, rs.getString(10));
									//is_atm
									pstInsertNew.setString(10,rs.getString(11));
									//daily_sal
									if(rs.getDouble(12) > 0) {
										// The day divisor is the old salary over the old daily
										// rate, and the new daily rate keeps that ratio. For
										// example, 20000 / 1000 gives 20, so a new salary of 22000
										// gives 1100. A zero old daily rate leaves the new daily
										// at 0.
										dDayDivisor = rs.getDouble(2) / rs.getDouble(12);
										dNewDaily = dNewSalary/dDayDivisor;
									}
									if(rs.getDouble(13) > 0) {
										// The hour divisor is the old daily over the old hourly
										// rate, applied to the new daily. For example, 1000 / 125
										// gives 8, so 1100 gives 137.5.
										dHourDivisor = rs.getDouble(12) / rs.getDouble(13);
										dNewHourly = dNewDaily / dHourDivisor;
									}
									// The new daily and hourly rates are stored rounded to two
									// decimals.
									pstInsertNew.setDouble(11,CommonUtil.formatFloatToCurrency(dNewDaily,2));
									pstInsertNew.setDouble(12,CommonUtil.formatFloatToCurrency(dNewHourly,2));
									
									iRowUpdated = pstInsertNew.executeUpdate();
									if(iRowUpdated < 0) throw new SQLException();
									
									//insert to pr_differential_emplist
									pstInsertInc.setString(1, rs.getString(1)); //user_index
									iRowUpdated = pstInsertInc.executeUpdate();
									if(iRowUpdated < 0) throw new SQLException();
								}
								rs.close();
								
								strSQLQuery = 
								"update pr_salary_increment set  is_verified = 1 where increment_index = "+
								strInfoIndex;
								if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false)<0) throw new SQLException();
								
							}
							catch(SQLException sqlE) {
								strErrMsg = "Error in Connection. Please try again.";
								 String strErrorToLog = "Error in sql Query : "+strSQLQuery;
								  ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, 
								  "ReportPayroll", "operateOnIncrement(..)");
									sqlE.printStackTrace();
									dbOP.rollbackOP();
									// The temporary table is dropped on both the failure path and
									// the success path.
									CT.dropUniqueTable(dbOP, strTempTable);
									System.out.println(strSQLQuery);
								   return null;
								}
							dbOP.commitOP();
							CT.dropUniqueTable(dbOP, strTempTable);
						}
				}
				
				///3 view one record; 4 view all
				if(iAction == 3 || iAction == 4) {
					// By default only unverified increments are listed. show_verified=1 also lists
					// verified ones.
					if(!WI.fillTextValue("show_verified").equals("1"))	
						strSQLQuery = " and is_verified = 0";
					else	
						strSQLQuery = "";
						
						int[] aiDate = new int[1];
						// effective_date is the fifth column in the select list below.
						aiDate[0] = 5;//effective date column
						strSQLQuery = 
						"select increment_index, emp_catg, emp_status, id_number, effective_date, "+ 
						" reg_incr, jesa_incr, other_incr, total_incr, is_verified  from "+
						" pr_salary_increment  left join user_table on (pr_salary_increment.user_index = user_table.user_index)"+
						" where pr_salary_increment.is_valid = 1 "+strSQLQuery;
				
						
						
					if(iAction == 3)
						strSQLQuery += " and increment_index = "+strInfoIndex;
				  	
					try {
							// Ten columns are read per row, with the page size from defSearchSize.
							vRetResult = executeQuery(strSQLQuery,
									10, dbOP, strJumpTo, defSearchSize, aiDate);
					}
					catch(SQLException sqlE) {
						strErrMsg = "Error in Connection. Please try again.";
					   	 String strErrorToLog = "Error in sql Query : "+strSQLQuery;
					   	  ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog, "ReportPayroll",
								  "searchByStatus(..)");
						sqlE.printStackTrace();
						System.out.println(strSQLQuery);
					   return null;
					}
				}
			return vRetResult;
		}


}
