/*
 * Lists employees for payroll blocking and saves blocking or unblocking requests posted from a
 * page. Action 4 builds one of two 14-column listings: employees currently blocked, or employees
 * not blocked. Both are filtered by request fields and by the payroll groups the logged-in user
 * processes, and are paged through the inherited executeQuery. Actions 0 and 1 walk numbered
 * request fields, inserting new blocks with a reason or setting existing blocks invalid by
 * block_index. A null return signals failure, with the reason in strErrMsg.
 */
package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.ConstructSearch;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class PRBlockPayroll extends ConstructSearch{
 /**
  * Page size handed to executeQuery. Print and view-all requests set it to 0, and as an instance
  * field that 0 stays for later calls on the same object.
  */
 public int defSearchSize = 15;
 
 private String strErrMsg;

 public String getErrMsg(){
  return strErrMsg;
 }

 public Vector operateOnPayrollBlocking(DBOperation dbOP, HttpServletRequest req, int iAction){
  String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
  if (strAuthID == null){
   strErrMsg = "You are logged out by system. Please login again.";
   return null;
  }

  Vector vRetResult = new Vector();
  String strSQLQuery = null;
  ResultSet rs = null;
  WebInterface WI = new WebInterface(req);
  // A missing or "0" page number is turned into page 1 below.
  String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
  
  //added for print only.-- 
  if (req.getParameter("print_page") != null && ((String)req.getParameter("print_page")).compareTo("1") == 0)
   defSearchSize = 0;
  
  if (WI.fillTextValue("view_all").length() > 0)
   defSearchSize = 0;
  //~ end.
  
  if (strJumpTo.compareTo("0") == 0) //start with first page.
   strJumpTo ="1";
  
  String strEmpIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("emp_id"));
//if employee category is present, filter by employee category	
  String strEmpCatg = WI.fillTextValue("employee_category");
  // Category "1" keeps teaching staff only. Any other non-empty value keeps teaching_staff 0 or 2.
  if(strEmpCatg.length() == 0)
	  strEmpCatg = "";//teaching and non teaching both
  else if(strEmpCatg.equals("1"))
	  strEmpCatg = " and teaching_staff = 1 ";//teaching
  else
	  strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";//Non teaching and both

  String strCon = null;
  String[] astrFieldName = {
   "info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX",
   "info_faculty_basic.D_INDEX", "info_faculty_basic.emp_type_index"
  };

  String[] astrFieldValue = {
   WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"),
   WI.fillTextValue("d_index"),WI.fillTextValue("emp_position")
  };

  String[] astrCon = {"=","=","=","="};

  boolean[] abolIsString = {false,false,false,false};

  // All four filters are flagged as non-string, so each non-empty one must be an integer before
  // constructCondition puts it in the query.
  for (int i = 0; i < astrFieldValue.length; i++){
   if (astrFieldValue[i].length() > 0 && !astrFieldValue[i].matches("-?\\d+")){
    strErrMsg = "Invalid filter value.";
    return null;
   }
  }

  strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

  // Matches department names that start with the posted text, with single quotes doubled.
  if(WI.fillTextValue("dept_filter").length() > 0)
   strCon = strCon + " and department.d_name like '"+WI.fillTextValue("dept_filter").replace("'", "''")+"%' ";

  
  String strSortCon = null;
  String[] astrSortByFieldName = { WI.fillTextValue("sort_by1"), 
                                   WI.fillTextValue("sort_by2"),
                                   WI.fillTextValue("sort_by3")
                                 };

  String[] astrAscDesc = { WI.fillTextValue("sort_by1_con"),
                           WI.fillTextValue("sort_by2_con"),
                           WI.fillTextValue("sort_by3_con")
                         };
               
  // Both values go into the order by clause. Sort fields may hold only letters, digits,
  // underscores and dots, and directions only letters.
  for (int i = 0; i < astrSortByFieldName.length; i++){
   if (!astrSortByFieldName[i].matches("[A-Za-z0-9_.]*") || !astrAscDesc[i].matches("[A-Za-z]*")){
    strErrMsg = "Invalid sort condition.";
    return null;
   }
  }
  strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
  // With no sort chosen, results are ordered by last name.
  if (strSortCon.length() == 0)
   strSortCon = " order by lname "; 
  
  // A given employee ID replaces strCon entirely, dropping the college, department, type and
  // department-name filters. The employee category clause is still appended.
  if (WI.fillTextValue("emp_id").length() > 0){
   if (strEmpIndex == null || strEmpIndex.length() == 0){
    strErrMsg = "Invalid employee ID";
    return null;
   }
   strCon = " and user_table.user_index = "+strEmpIndex;
  }
  if (iAction == 4){ //view all.
   try{
    String strIndexes = null;
    // Collects the groups the logged-in user processes into a comma list; rows 3 and 7 give "3,
    // 7". strIndexes stays null when there are none.
    strSQLQuery = new StringBuffer().append("select group_index from pr_group_proc").
                  append(" where user_index = ").append(strAuthID).toString();
    rs = dbOP.executeQuery(strSQLQuery);
    while (rs.next()){
     if (strIndexes == null)
      strIndexes = rs.getString(1);
     else
      strIndexes += ", "+rs.getString(1);
    }
    rs.close();
    
    // with_schedule "1" lists active blocks, with block_index first and reason ninth. Otherwise
    // the query lists employees with no active block and puts nulls in those places. Both select
    // 14 columns, matching the count passed to executeQuery.
    if (WI.fillTextValue("with_schedule").equals("1")){
     strSQLQuery = new StringBuffer().append("select block_index, pr_block_payroll.user_index, ").
        append("id_number, fname,  mname, lname, c_name, d_name, reason, null, ").
        append("null, null, null, null  ").
        append("from pr_block_payroll ").
        append(" join user_table on (pr_block_payroll.user_index = user_table.user_index) ").
        append(" join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ").
        append(" left join college on (info_faculty_basic.c_index = college.c_index) ").
                  append(" left join department on (info_faculty_basic.d_index = department.d_index) ").
                  append("where user_table.is_valid = 1 and user_table.is_del = 0 ").
                  append(" and pr_block_payroll.is_valid = 1 ").
                  append(" and (expire_date is null or expire_date >= '").
                  append(WI.getTodaysDate()).append("') ").append(strEmpCatg).append(strCon).toString();
    }else{
     strSQLQuery = new StringBuffer().append("select null, user_table.user_index, ").
        append("id_number, fname, mname, lname, c_name, ").
                  append(" d_name, null, null, null, null, null, null from user_table ").
                  append("join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index) ").
                  append("left join college on (info_faculty_basic.c_index = college.c_index) ").
                  append("left join department on (info_faculty_basic.d_index = department.d_index) ").
                  append("where user_table.is_valid = 1 and user_table.is_del = 0 ").
                  append(" and (expire_date is null or expire_date >= '").
                  append(WI.getTodaysDate()).append("') ").
                  append(" and not exists(select user_index from pr_block_payroll ").
                  append("    where pr_block_payroll.user_index = user_table.user_index ").
                  append("    and pr_block_payroll.is_valid = 1) ").append(strEmpCatg).append(strCon).toString();
    }
    
    //to filter by groups of employee i am proc of.
    if (WI.fillTextValue("group_index").length() == 0){
     // With no group chosen, the list keeps employees in no group, plus those in any group the
     // user processes. The parenthesis opened here is closed after the optional exists clause.
     strSQLQuery = new StringBuffer().append(strSQLQuery).append(" and ").
            append("(not exists(select user_index from pr_emp_group ").
            append("     where pr_emp_group.user_index = user_table.user_index) ").toString();
     if (strIndexes != null)
      strSQLQuery = new StringBuffer().append(strSQLQuery).append("or exists(select user_index from pr_emp_group").
              append("    where pr_emp_group.user_index = user_table.user_index").
              append("    and group_index in (").append(strIndexes).append("))").toString();
        
     strSQLQuery = new StringBuffer().append(strSQLQuery).append(")").toString();
    }else{
     if (!WI.fillTextValue("group_index").matches("\\d+")){
      strErrMsg = "Invalid group.";
      return null;
     }
     // A chosen group must be digits only and limits the list to that group's members.
     strSQLQuery = new StringBuffer().append(strSQLQuery).append(" and ").
            append("exists(select user_index from pr_emp_group ").
            append("    where pr_emp_group.user_index = user_table.user_index ").
            append("    and group_index = ").append(WI.fillTextValue("group_index")).append(" )").toString();
    }
    
    if (WI.fillTextValue("team_index").length() > 0){
     if (!WI.fillTextValue("team_index").matches("\\d+")){
      strErrMsg = "Invalid team.";
      return null;
     }
     // A team filter keeps only valid members of that team, and its index must be digits only.
     strSQLQuery = new StringBuffer().append(strSQLQuery).append(" and ").
            append("exists(select * from ac_tun_team_member where is_valid = 1 ").
            append("    and ac_tun_team_member.member_index = user_table.user_index ").
            append("    and team_index = ").append(WI.fillTextValue("team_index")).append(" )").toString();
    }
                  
				  
    strSQLQuery = new StringBuffer().append(strSQLQuery).append(strSortCon).toString();
	
    // ConstructSearch's executeQuery pages the result with strJumpTo and defSearchSize. An empty
    // page is reported as no result.
    vRetResult = executeQuery(strSQLQuery, 14, dbOP, strJumpTo, defSearchSize);
    if (vRetResult == null || vRetResult.size() == 0){
     strErrMsg = "No result found";
     return null; 
    }
   return vRetResult;
   }
   catch(SQLException sqlE){
    strErrMsg = "Error in Connection. Please try again.";
    String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();    
    ErrorLog.logError("Error in select query pr_edtr_manual TABLE",strErrorToLog,"PRBlockPayroll",
                      "operateOnPayollBlocking(..)"); 
    sqlE.printStackTrace();
    System.out.println(strSQLQuery);
    return null;
   }
  }
  
  
  if (iAction == 1 || iAction==0){
   // emp_count must parse as an integer. Rows run from 1 to emp_count - 1, so emp_count 4 covers
   // rows 1, 2 and 3.
   int iMaxItems = Integer.parseInt(WI.fillTextValue("emp_count"));
   PreparedStatement pstInsert = null;
   PreparedStatement pstUpdate = null;
   String strBlockIndex = null;
   String strReason = null;
   String strEmpID = null;
   
   try{
	// Only the employee and reason are bound per row. The date and creator are the same for every
	// insert in this call.
	strSQLQuery = new StringBuffer().append("insert into pr_block_payroll").
              append("(user_index, reason, create_date, created_by)").
              append(" values (?, ?, '").append(WI.getTodaysDate()).append("', ").
              append(strAuthID).append(")").toString();
    pstInsert = dbOP.getPreparedStatement(strSQLQuery);
    // Unblocking sets is_valid to 0 on the block instead of deleting it, which removes it from the
    // active-block listing.
    strSQLQuery = new StringBuffer().append("update pr_block_payroll set is_valid = 0 ").
              append(", last_mod_by = ").append(strAuthID).append(", last_mod_date = '").
              append(WI.getTodaysDate()).append("' where block_index = ? ").toString();
    pstUpdate = dbOP.getPreparedStatement(strSQLQuery);
    for (int i = 1; i < iMaxItems; i++){
     strEmpIndex = WI.fillTextValue("user_"+i);
     strBlockIndex = WI.fillTextValue("block_index_"+i);
     strReason = WI.fillTextValue("reason_"+i);
     strEmpID = WI.fillTextValue("id_number_"+i);
     // Rows without a save flag are skipped.
     if (WI.fillTextValue("save_"+i).length() == 0)
      continue;
     // A new block needs a reason. Each missing one adds a message naming the employee ID, joined
     // by <br>, and the loop goes on to the other rows.
     if (strReason.length() == 0 && !WI.fillTextValue("with_schedule").equals("1")){
      if (strErrMsg == null)
       strErrMsg = "Please enter reason for blocking. "+strEmpID;
      else
       strErrMsg += "<br>Please enter reason for blocking. "+strEmpID;
      continue;
     }
     if (WI.fillTextValue("with_schedule").equals("1") == false){
      pstInsert.setString(1, strEmpIndex);
      pstInsert.setString(2, strReason);
      pstInsert.executeUpdate();
     }else{
      pstUpdate.setString(1, strBlockIndex);
      pstUpdate.executeUpdate();
     }
    }
    // Rows that passed were already written, so a null here can come with some blocks saved.
    if (strErrMsg != null)
     return null;
   }
   catch(SQLException sqlExp){
    strErrMsg = "Error in connection. Please try again.";
    String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();    
    ErrorLog.logError("Error in SQLQuery",strErrorToLog,"PRBlockPayroll","operateOnPayollBlocking(..)");
    System.out.println(strSQLQuery);
    sqlExp.printStackTrace();
    return null;
   }
  }
  // Success, and any action other than 0, 1 or 4, returns an empty vector.
  return vRetResult;
 }
}
