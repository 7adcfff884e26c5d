package payroll;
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

public class PayrollConfig extends ConstructSearch {
    private String strErrMsg;

    //0- delete, 1- add, 2 - edit, 3 - view one, 4- list

    public Vector operateOnColaEcola
    (DBOperation dbOP, HttpServletRequest req, int iAction, String strInfoIndex) {

        String strSQLQuery = null;
        ResultSet rs = null;
        Vector vRetResult = new Vector();
        WebInterface WI = new WebInterface(req);
        String strAuthID = (String)req.getSession(false).getAttribute("userIndex");
        if(strAuthID == null) {
            strErrMsg = "You are already logged out. Please login again.";
            return null;
        }

        if(strInfoIndex == null || strInfoIndex.length() == 0)
            strInfoIndex = WI.fillTextValue("info_index");
        String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
        String strIsCOLA = WI.getStrValue(WI.fillTextValue("is_cola"), "0");
        if(iAction == 0 || iAction == 2 || iAction == 3 )
            if(strInfoIndex.length() == 0) {
                strErrMsg = "Unable to find Allowance information index. Please try again.";
                return null;
            }
        if(!isNumericOrEmpty(strIsCOLA) ||
           ((iAction == 0 || iAction == 2 || iAction == 3) && !isNumericOrEmpty(strInfoIndex))) {
            strErrMsg = "Invalid parameter value. Please try again.";
            return null;
        }

        if(iAction ==0){
            strSQLQuery = "update PR_COLA_ECOLA set LAST_MOD_DATE = '"+WI.getTodaysDate()+
                          "', LAST_MOD_BY = "+strAuthID+", IS_VALID = 0 , IS_DEL = 1 "+
                          " where COLA_ECOLA_INDEX = "+strInfoIndex;

            if(dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex,
                                 "PR_SCH_DEDUCTION", true) < 1) {
                strErrMsg = "Error in connection. Please try again.";
                String strErrorToLog = "Error in sql Query : "+strSQLQuery;
                ErrorLog.logError("Error SQL Query", strErrorToLog, "PayrollConfig", "operateOnColaEcola(..)");
                System.out.println(strSQLQuery);
                return null;
            }
            return vRetResult;
        }


        if(iAction != 3 && iAction != 4) {
            String strDateFrom =  WI.fillTextValue("date_from");
            String strDateTo   =  WI.fillTextValue("date_to");

            String strColaMonth = WI.fillTextValue("cola_month");
            String strColaDaily = WI.fillTextValue("cola_daily");
            String strColaHourly = WI.fillTextValue("cola_hourly");
            String strAllowName = WI.fillTextValue("allowance_name");
            String strSubType = WI.fillTextValue("sub_type");
            String strIsTaxable = WI.fillTextValue("is_taxable");
            String strHoursReq = WI.fillTextValue("hours_required");
            String strDeductAbsent = WI.fillTextValue("deduct_absent");
            String strReleasing = WI.getStrValue(WI.fillTextValue("release_sched"), "0");
            String strAddToBasic = WI.getStrValue(WI.fillTextValue("add_to_basic"), "0");
            String strLessFromGross = WI.getStrValue(WI.fillTextValue("less_from_gross"), "0");
            
            String strInsertCon = null;
            String strInsertVal = null;

            if(!isNumericOrEmpty(strColaMonth) || !isNumericOrEmpty(strColaDaily) ||
               !isNumericOrEmpty(strColaHourly) || !isNumericOrEmpty(strIsTaxable) ||
               !isNumericOrEmpty(strHoursReq) || !isNumericOrEmpty(strDeductAbsent) ||
               !isNumericOrEmpty(strReleasing) || !isNumericOrEmpty(strAddToBasic) ||
               !isNumericOrEmpty(strLessFromGross)) {
                strErrMsg = "Invalid parameter value. Please try again.";
                return null;
            }
	    
            if(strIsCOLA.equals("0") && strAllowName.length() == 0){
                strErrMsg = "Enter allowance name";
                return null;
            }

            if( (strDeductAbsent.equals("0") || strDeductAbsent.equals("2")) &&
                (strColaMonth.length() == 0 || Double.parseDouble(strColaMonth) <= 0)){
                strErrMsg = "Amount for month is required and should be greater than zero";
                return null;
            }
            if(strDeductAbsent.equals("1") &&
                (strColaDaily.length() == 0 || Double.parseDouble(strColaDaily) <= 0)){
                strErrMsg = "Please enter value for daily";
                return null;
            }

            //check for validity of date -- no previous date should overlap strDateFrom and strDateTo.
            //check if date is overlapping on other date(s) which is ~[from, to].
            strSQLQuery = "" ;

            if(strIsCOLA.equals("1")){
				if(strDateFrom.length() == 0) {
						strErrMsg = "Date of effectivity required.";
						return null;
				}
				if(strDateTo.length() != 0){
					if(ConversionTable.compareDate(strDateFrom , strDateTo) >= 0) {
						strErrMsg = " Effective date to should be after effective date from ";
						return null;
					}
					strDateTo = "'"+ConversionTable.convertTOSQLDateFormat(strDateTo)+"'";
			    }else
			        strDateTo = null;

				strDateFrom ="'"+ConversionTable.convertTOSQLDateFormat(strDateFrom)+"'";

				//an overlapping date range means the entry already exists and has to be edited instead
				if(strDateTo != null){
					strSQLQuery = " and (("+strDateFrom+">= date_from and "+ strDateFrom+" <= date_to)"+
								  " or ("+ strDateTo +" >= date_from  and "+ strDateTo+ " <= date_to)  "+
								  " or (date_from > "+strDateFrom+" and date_from < "+ strDateTo + ")) "+
								  " and is_valid = 1"+ strSQLQuery;
				}else
					strSQLQuery = " and (("+strDateFrom+">= date_from and "+ strDateFrom+" <= date_to)"+
								  " or (date_from <= "+strDateFrom+" and date_to is null)) "+
								  " and is_valid = 1"+ strSQLQuery;
			}
			if(strIsCOLA.equals("0")){
                strSQLQuery += " and allowance_name = '" + strAllowName.replace("'", "''") + "'";
                
                if (strSubType.length() > 0) 
                  strSQLQuery += " and sub_type = '" + strSubType.replace("'", "''") + "'";
            }

			if(iAction == 2)
			    strSQLQuery += " and cola_ecola_index <> " + strInfoIndex;

			strSQLQuery += " and is_cola = " + strIsCOLA;
			strSQLQuery = dbOP.mapOneToOther("PR_COLA_ECOLA", "IS_DEL", "0", "COLA_ECOLA_INDEX", strSQLQuery);
			if(strSQLQuery != null){
			    if(strIsCOLA.equals("1"))
				    strErrMsg = "COLA/ECOLA for the date(s) have been set already. Please edit from list below";
				else
				    strErrMsg = "Variable allowance is already created. Please edit from list below";
				return null;
			}
			strDateTo= WI.getInsertValueForDB(strDateTo, false, null);
			strDateFrom= WI.getInsertValueForDB(strDateFrom, false, "'"+WI.getTodaysDate()+"'");
			strAllowName = WI.getInsertValueForDB(strAllowName, true, null);
			strSubType = WI.getInsertValueForDB(strSubType, true, "''");
	
			strIsCOLA= WI.getStrValue(strIsCOLA, null);
			strIsTaxable = WI.getStrValue(strIsTaxable, "0");
			strHoursReq = WI.getStrValue(strHoursReq,"0");
	
			try {
				if( iAction == 1 ) {
					if (strIsCOLA.equals("0")) {
						strInsertCon = " , Allowance_name, sub_type, is_cola, is_taxable, hours_required, "+
						               " release_sched, add_to_basic, is_less_fr_gross";
							
						strInsertVal = ", "+strAllowName +", "+strSubType+", "+strIsCOLA+", "+strIsTaxable+", "+strHoursReq+", "+strReleasing+", "+strAddToBasic+", "+strLessFromGross;
					} else {
						strInsertCon = "";
						strInsertVal = "";
					}
	
					strSQLQuery = "insert into pr_cola_ecola (date_from, date_to, cola_month, "+
								  " cola_daily, cola_hourly, deduct_absent, encoded_by, create_date "+
								  strInsertCon+") VALUES ("+strDateFrom+","+strDateTo+","+
								  WI.getInsertValueForDB(strColaMonth, false, null)+","+
								  WI.getInsertValueForDB(strColaDaily, false, null)+","+
								  WI.getInsertValueForDB(strColaHourly, false, null)+","+
								  WI.getInsertValueForDB(strDeductAbsent, false, "0")+","+
								  strAuthID+ ",'"+ WI.getTodaysDate() +"'"+
								  strInsertVal+")";
	
					if(dbOP.executeUpdateWithTrans(strSQLQuery, null,  
												   null, false) < 1)
										throw new SQLException();
				}else{
					strSQLQuery = "update PR_COLA_ECOLA set DATE_FROM="+strDateFrom+", DATE_TO = "+strDateTo+
								  ", COLA_MONTH = " +WI.getInsertValueForDB( strColaMonth, false, null)+
								  ", COLA_DAILY = " +WI.getInsertValueForDB( strColaDaily, false, null)+
								  ", cola_hourly = "+WI.getInsertValueForDB( strColaHourly, false, null)+
								  ", deduct_absent = "+WI.getInsertValueForDB( strDeductAbsent, false, "0")+
								  ", LAST_MOD_DATE =' "+ WI.getTodaysDate() + "', LAST_MOD_BY = "+strAuthID+", allowance_name = "+
								  strAllowName+", sub_type = "+strSubType+", is_cola = "+strIsCOLA+
								  ", is_taxable = "+strIsTaxable+", hours_required = "+strHoursReq+
								  ", release_sched = "+strReleasing+", add_to_basic = "+
								  strAddToBasic + ", is_less_fr_gross = "+strLessFromGross+
								  " where COLA_ECOLA_INDEX = "+strInfoIndex;
	
					if(dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex,  "PR_COLA_ECOLA", true) < 1) 
						throw new SQLException();
				}
							
			}catch(SQLException sqlE){
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "PayrollConfig", "operateOnColaEcola(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				
				return null;
			}

            vRetResult = new Vector();
            return vRetResult;
        }

        String strCon = null;
        String[] astrFieldName = {"allowance_name","sub_type","deduct_absent","is_taxable"};
        String[] astrFieldValue = {WI.fillTextValue("search_allow_name"),WI.fillTextValue("search_allow_code"),WI.fillTextValue("search_basis"), WI.fillTextValue("search_taxable")};
        String[] astrCon = {WI.fillTextValue("allow_name_con"), WI.fillTextValue("allow_code_con"),"=","="};

        if(!isNumericOrEmpty(astrFieldValue[2]) || !isNumericOrEmpty(astrFieldValue[3])) {
            strErrMsg = "Invalid parameter value. Please try again.";
            return null;
        }

        boolean[] abolIsString = {true, true, false,false};
        strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

        strSQLQuery = "select cola_ecola_index, date_from, date_to, deduct_absent, cola_month,  cola_daily, allowance_name, "+
					  "sub_type, is_cola, is_taxable, cola_hourly, "+
					  " hours_required, release_sched, add_to_basic, is_less_fr_gross"+
					  " from PR_COLA_ECOLA  where is_valid = 1 and is_del = 0 and is_cola = "+strIsCOLA;

        if(iAction == 3)
            strSQLQuery += " and COLA_ECOLA_INDEX = "+strInfoIndex;
        else
            strSQLQuery += strCon;

        if(strIsCOLA.equals("1"))
            strSQLQuery += " order by DATE_FROM ";
        else
            strSQLQuery += " order by allowance_name, sub_type ";

        try{
            rs = dbOP.executeQuery(strSQLQuery);
            while(rs.next()){
                vRetResult.addElement(rs.getString(1));

                if(iAction != 3){
                    vRetResult.addElement(WI.formatDate(rs.getDate(2),6));
                    if(rs.getDate(3) != null)
                        vRetResult.addElement(WI.formatDate(rs.getDate(3),6));
                    else
                        vRetResult.addElement(null);
                    vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(5), true));
                    vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(6), true));

                }else{
                    vRetResult.addElement(WI.formatDate(rs.getDate(2),1));
                    if(rs.getDate(3) != null)
                        vRetResult.addElement(WI.formatDate(rs.getDate(3),1));
                    else
                        vRetResult.addElement(null);
                    vRetResult.addElement(Double.toString(rs.getDouble(5)));
                    vRetResult.addElement(Double.toString(rs.getDouble(6)));

                }
                vRetResult.addElement(rs.getString(4));

                vRetResult.addElement(rs.getString(7));
                vRetResult.addElement(rs.getString(8));
                vRetResult.addElement(rs.getString(9));
                vRetResult.addElement(rs.getString(10));
                vRetResult.addElement(Double.toString(rs.getDouble(11)));
                vRetResult.addElement(rs.getString(12));
                
                
                vRetResult.addElement(rs.getString(13));
				vRetResult.addElement(rs.getString(14));
				vRetResult.addElement(rs.getString(15));
                
                vRetResult.addElement(null);
                vRetResult.addElement(null);
                vRetResult.addElement(null);
                vRetResult.addElement(null);
                vRetResult.addElement(null);
            }
            rs.close();
            if(vRetResult == null || vRetResult.size() == 0){
                strErrMsg = " No record of allowance entry";
                return null;
            }
            return vRetResult;
        }catch(SQLException sqlE){
            strErrMsg = "Error in connection. Please try again.";
            String strErrorToLog = "Error in sql Query : "+strSQLQuery;
            ErrorLog.logError("Error SQL Query", strErrorToLog, "PayrollConfig", "operateOnColaEcola(..)");
            System.out.println(strSQLQuery);
            sqlE.printStackTrace();
            return null;
        }
    }

    private boolean isNumericOrEmpty(String str) {
        return str == null || str.length() == 0 || str.matches("-?(\\d+\\.?\\d*|\\.\\d+)");
    }
}
