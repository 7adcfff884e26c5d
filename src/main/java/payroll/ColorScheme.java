/*
 * Reads or updates the page colors stored per module in color_scheme. Action 3 returns the three
 * live colors followed by info1 to info5. Any other action writes the three live colors: either
 * the posted hex values with '#' in front or, when is_default is not "0", copies of info1 to
 * info3. A null return means failure, and the reason is left in strErrMsg for getErrMsg.
 */
package payroll;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class ColorScheme{
 /**
  * Set on each failing path and never cleared, so it only describes the latest failure when read
  * right after a null return.
  */
 private String strErrMsg;

 public String getErrMsg(){
  return strErrMsg;
 }

 public Vector operateOnColorScheme(DBOperation dbOP, HttpServletRequest req, int iAction){
  Vector vRetResult = new Vector();
  String strSQLQuery = null;
  WebInterface WI = new WebInterface(req);
  ResultSet rs = null;
  
  if ((String) req.getSession(false).getAttribute("userIndex") == null){
   strErrMsg = " Session Timed Out. Please login Again.";
   return null;
  }

  // Defaults to module 1 when none is posted. On update, module "0" is treated below as every
  // module.
  String strModule  = WI.getStrValue(WI.fillTextValue("module"),"1"); 
  //module reference goes into the query unquoted
  if (!strModule.matches("-?\\d+")){
   strErrMsg = "Invalid module reference.";
   return null;
  }
  String strTemp = null;
  if (iAction == 3){
   strSQLQuery = new StringBuffer().append("select links_pg_color, pg_bkg_color, ").append
                 ("pg_header_footer, info1, info2, info3,  info4, info5 from color_scheme ").append
                 ("where module_ref = ").append(strModule).toString();
   try{
    rs = dbOP.executeQuery(strSQLQuery);
    // Only the first matching row is read, giving eight strings in column order. The three live
    // colors go through replaceString with "#" and "", matching the '#' that updates put in front
    // of them.
    if (rs.next()){
     strTemp = rs.getString(1);
     strTemp = ConversionTable.replaceString(strTemp,"#","");
     vRetResult.addElement(strTemp);
     strTemp = rs.getString(2);
     strTemp = ConversionTable.replaceString(strTemp,"#","");
     vRetResult.addElement(strTemp);
     strTemp = rs.getString(3);
     strTemp = ConversionTable.replaceString(strTemp,"#","");
     vRetResult.addElement(strTemp);
     vRetResult.addElement(rs.getString(4));
     vRetResult.addElement(rs.getString(5));
     vRetResult.addElement(rs.getString(6));
     vRetResult.addElement(rs.getString(7));
     vRetResult.addElement(rs.getString(8));
    } 
    rs.close();
    // No matching row leaves the vector empty, which is reported as not found.
    if (vRetResult == null || vRetResult.size() == 0){
     strErrMsg = "Unable to find record";
     return null; 
    }
   return vRetResult;
   }
   catch(SQLException sqlE){
    strErrMsg = "Error in Connection. Please try again.";
    String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();    
    ErrorLog.logError("Error in select query pr_ot_mgmt TABLE",strErrorToLog,"ColorScheme",
                      "operateOnColorScheme(..)"); 
    sqlE.printStackTrace();
    System.out.println(strSQLQuery);
    return null;
   }
  }
  //update
  String strLinksColor = new StringBuffer().append("#").append(WI.fillTextValue("links_color")).toString();
  String strBgColor = new StringBuffer().append("#").append(WI.fillTextValue("bg_color")).toString(); 
  String strHeaderColor = new StringBuffer().append("#").append(WI.
                                   fillTextValue("header_color")).toString();
  try{
   if (WI.fillTextValue("is_default").compareTo("0") == 0){
    // The '#' makes length > 0 always true, so this rejects posted values shorter than six
    // characters; "FFF" becomes "#FFF" of length 4 and fails.
    if (strLinksColor.length() > 0 && strLinksColor.length() < 7){
     strErrMsg = "Error processing links color";
     return null;
    }
    if (strBgColor.length() > 0 && strBgColor.length() < 7){
     strErrMsg = "Error processing links color";
     return null;
    }
    if (strHeaderColor.length() > 0 && strHeaderColor.length() < 7){
     strErrMsg = "Error processing links color";
     return null;
    }
    strSQLQuery = new StringBuffer().append("update color_scheme set  ").
                  append("LINKS_PG_COLOR = ").append("'").append(strLinksColor.replace("'", "''")).
                  append("', PG_BKG_COLOR = ").append("'").append(strBgColor.replace("'", "''")).
                  append("', PG_HEADER_FOOTER = ").append("'").append(strHeaderColor.replace("'", "''")).
                  append("'").toString();
   }
   else{
    //get it from color scheme.
    strSQLQuery = "update color_scheme set  LINKS_PG_COLOR = info1 , "+
                  "PG_BKG_COLOR = info2 , PG_HEADER_FOOTER = info3 ";
   }

   // For module "0" no where clause is added, so every row of color_scheme is updated.
   if (!strModule.equals("0"))
    strSQLQuery = new StringBuffer().append(strSQLQuery).
                  append(" where module_ref = ").append(strModule).toString(); 	 
   // A negative update count is turned into an SQLException so it goes through the logging path
   // below.
   if (dbOP.executeUpdateWithTrans(strSQLQuery,null, null,false)< 0)
    throw new SQLException();
   // Runs only after the update succeeds. The key is "SB_" followed by getIsSchool's result and
   // the module. The value joins the three '#'-prefixed posted colors, e.g.
   // "#336699#FFFFFF#000000".
   System.setProperty(new StringBuffer().append("SB_").append(new CommonUtil().getIsSchool(dbOP)).
     append(strModule).toString(), 
    new StringBuffer().append(strLinksColor).append(strBgColor).append(strHeaderColor).toString());
  }
  catch(SQLException sqlE){
   strErrMsg = "Error in connection. Please try again.";
   String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
   ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.ColorScheme", "operateOnColorScheme(..)"); 
   System.out.println(strSQLQuery);
   sqlE.printStackTrace();
   return null;
  }
  // On a successful update the vector is empty but not null, and callers tell success from failure
  // by that.
  return vRetResult;	   
 } 
 

}
