package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;


public class PayrollConfig extends ConstructSearch{
	private String strErrMsg;


	/**
	 * iAction: 0 - delete, 3 - view one record, 4 - list records,
	 * any other value - add (1) or edit.
	 *  **/
	public Vector operateOnTaxExemption(DBOperation dbOP, HttpServletRequest req, int iAction, boolean bolIsHistory) {
		String strSQLQuery				= null;
		ResultSet rs					= null;
		Vector vRetResult				= new Vector();
		WebInterface WI = new WebInterface(req);

		String strAuthID = (String)req.getSession(false).getAttribute("userId");
		strAuthID = dbOP.mapUIDToUIndex(strAuthID);
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}

		String strInfoIndex = WI.fillTextValue("info_index");
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");

		//for add dt.. are required.
		String strTaxStatus = null;
		String strExemptAmt = null;
		String strMaxLimit = null;
		String strTaxValidFr = null;
		String strTaxValidTo = null;
		String strTempDate = null;

		if ((iAction == 0 || iAction == 2 || iAction == 3)
				&& strInfoIndex.length() == 0) {
			strErrMsg = " Unable to find tax exempt information index. Please try again.";
			return null;
		}
		if (strInfoIndex.length() > 0 && !isNumericIndex(strInfoIndex)) {
			strErrMsg = " Invalid tax exempt information index. Please try again.";
			return null;
		}

		if (iAction == 0) {
			//mark the record as invalid and deleted.
			strSQLQuery = " update PR_TAX_EXEMPTION_AMT set LAST_MOD_DATE='"+WI.getTodaysDate()+"',"+
					"LAST_MOD_BY="+strAuthID+",IS_VALID=0,IS_DEL=1 where EXEMPTION_INDEX = "+strInfoIndex+" and IS_VALID=1 and IS_DEL=0 ";
			int iResult = dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex,"PR_TAX_EXEMPTION_AMT",true);
			if(iResult < 1) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog,
						"PayrollConfig", "operateOnTaxExemption(..)");
				System.out.println(strSQLQuery);
				return null;
			}


			return vRetResult;
		}
		if (iAction != 3 && iAction != 4) {
			strTaxStatus = WI.fillTextValue("tax_status");
			strExemptAmt = WI.fillTextValue("exempt_amt");
			strMaxLimit = WI.fillTextValue("max_limit");
			strTaxValidFr = WI.fillTextValue("tax_validity_fr");
			strTaxValidTo = WI.fillTextValue("tax_validity_to");
			WI.fillTextValue("exemption_type");

			if (!isNumericIndex(strTaxStatus)) {
				strErrMsg = " Invalid tax status.";
				return null;
			}

			strTempDate = strTaxValidFr;
			if (strTaxValidFr.length() == 0) {
				strErrMsg = " Effective date from required.";
				return null;
			}


			if (strTaxValidTo.length() != 0){
				if (ConversionTable.compareDate(strTaxValidFr,strTaxValidTo) ==1) {
					strErrMsg = " End of effectivity should be before date of effectivity ";
					return null;
				}
				strTaxValidTo = "'"+ConversionTable.convertTOSQLDateFormat(strTaxValidTo)+"'";
			}
			else
				strTaxValidTo = null;

			strTaxValidFr = "'"+ConversionTable.convertTOSQLDateFormat(strTaxValidFr)+"'";

			Date odDateTo = null;

			Calendar calTemp = Calendar.getInstance();

			try {
				dbOP.forceAutoCommitToFalse();
				if(WI.fillTextValue("close_existing").equals("1")){
					//open-ended records end the day before the new effectivity date.
					odDateTo = ConversionTable.convertMMDDYYYYToDate(strTempDate);
					calTemp.setTime(odDateTo);
					calTemp.add(Calendar.DATE, -1);
					strTempDate = ConversionTable.convertMMDDYYYY(calTemp.getTime());
				}

				if(WI.fillTextValue("close_existing").equals("1")){

					strSQLQuery = " update PR_TAX_EXEMPTION_AMT set VALIDITY_DATE_TO = '"+strTempDate+"' "+
							" where (VALIDITY_DATE_TO is null and VALIDITY_DATE_Fr < '"+strTempDate+"') "+
							" and TAX_STATUS = "+strTaxStatus+" and is_valid = 1 ";

					if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null,false) < 0){
						throw new SQLException();
					}
				}

				strSQLQuery = "";
				if (iAction == 2)
					strSQLQuery = " and EXEMPTION_INDEX <> "+strInfoIndex;

				if (strTaxValidTo != null) {
				strSQLQuery =
				" and ((" +strTaxValidFr+" between VALIDITY_DATE_FR and "+
				" VALIDITY_DATE_TO)  or ("+strTaxValidTo+" between "+
				" VALIDITY_DATE_FR and VALIDITY_DATE_TO) or ("+strTaxValidFr+
				" < VALIDITY_DATE_FR and  "+strTaxValidTo+" > VALIDITY_DATE_TO) or "+
				" (VALIDITY_DATE_FR <= "+strTaxValidTo+" and VALIDITY_DATE_TO is null))"+
				" and TAX_STATUS = "+strTaxStatus+" and is_valid = 1 "+strSQLQuery;
				}
	 		    else

				strSQLQuery =
				" and ((" +strTaxValidFr+" between VALIDITY_DATE_FR and "+
				" VALIDITY_DATE_TO) or (VALIDITY_DATE_FR <= "+strTaxValidFr+
				" and VALIDITY_DATE_TO is null) or "+
				"(VALIDITY_DATE_FR >= "+strTaxValidFr+" and VALIDITY_DATE_TO is null )) and  "+
				" TAX_STATUS = "+strTaxStatus+" and is_valid = 1 "+strSQLQuery;

				strSQLQuery = dbOP.mapOneToOther("PR_TAX_EXEMPTION_AMT","IS_DEL","0",
					"EXEMPTION_INDEX",strSQLQuery);
				if (strSQLQuery != null) {
					strErrMsg = "Overlapping of dates, please check entries and list below";
					return null;
				}
				if (iAction == 1) {
					strSQLQuery = " insert into pr_tax_exemption_amt (tax_status, amount, max_no,  "+
						" validity_date_fr, validity_date_to, encoded_by, create_date) "+
					" values ("+strTaxStatus+", '"+strExemptAmt+"', '"+strMaxLimit+"', "+strTaxValidFr+", "+
					strTaxValidTo+", "+strAuthID+", '"+WI.getTodaysDate()+"')";

					if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null,false) < 1){
						throw new SQLException();
					}
				}
				else {
					if (Integer.parseInt(strTaxStatus) == 10)
						strSQLQuery = ", MAX_NO="+strMaxLimit;
					else
						strSQLQuery = "";
					strSQLQuery     =
					" update PR_TAX_EXEMPTION_AMT set  AMOUNT = "+strExemptAmt+","+
			        		"VALIDITY_DATE_FR="+strTaxValidFr+","+
			        		"VALIDITY_DATE_TO="+strTaxValidTo+","+
			        		"LAST_MOD_DATE='"+WI.getTodaysDate()+"',"+
			        		"LAST_MOD_BY="+strAuthID + strSQLQuery +
						" where EXEMPTION_INDEX="+strInfoIndex;
			    int iResult = dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex,"PR_TAXTABLE",true);

					if(iResult < 1){
						throw new SQLException();
					}
				}
				dbOP.commitOP();
			}
 			catch (SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
					ErrorLog.logError("Error SQL Query", strErrorToLog,
					"payroll.PayrollConfig", "operateOnTaxExemption(..)");
				System.out.println(strSQLQuery);
				dbOP.rollbackOP();
				sqlE.printStackTrace();
  				return null;
                	}

			return (new Vector());
		} //edit.. add

		strSQLQuery = "select TAX_STATUS, AMOUNT, MAX_NO, VALIDITY_DATE_FR, "+
		" VALIDITY_DATE_TO, EXEMPTION_INDEX from PR_TAX_EXEMPTION_AMT "+
		" where IS_VALID = 1 ";
		if (iAction == 3)
			strSQLQuery += " and EXEMPTION_INDEX = "+strInfoIndex;
		else {
			if(bolIsHistory){
				strSQLQuery = strSQLQuery + " and VALIDITY_DATE_TO < '"+WI.getTodaysDate()+"'";
			}else{
				strSQLQuery = strSQLQuery + " and (VALIDITY_DATE_TO >= '"+WI.getTodaysDate()+"' or VALIDITY_DATE_TO is null)";
			}
		}
		strSQLQuery += " order by VALIDITY_DATE_FR, tax_status ";

		try {
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()){
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(4)));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(5)));
				vRetResult.addElement(rs.getString(6));
			}
			rs.close();
			if (vRetResult != null && vRetResult.size() != 0)
				return vRetResult;
		}
 		catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog,
				"payroll.PayrollConfig.java", "operateOnTaxExemption(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
  			return null;
        }


		strErrMsg = "No record of saved tax exemption";
       	return null;
	}
	public Vector getTaxExemptionHistory(DBOperation dbOP, HttpServletRequest req) {
		String strSQLQuery				= null;
		ResultSet rs					= null;
		Vector vRetResult				= new Vector();

		String strAuthID = (String)req.getSession(false).getAttribute("userId");
		strAuthID = dbOP.mapUIDToUIndex(strAuthID);
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}

		strSQLQuery = "select TAX_STATUS, AMOUNT, MAX_NO, VALIDITY_DATE_FR, "+
		" VALIDITY_DATE_TO, EXEMPTION_INDEX from PR_TAX_EXEMPTION_AMT "+
		" where IS_VALID = 1 and VALIDITY_DATE_TO < '"+(new WebInterface().getTodaysDate())+"'";

		try {
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next()){
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(4)));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(5)));
				vRetResult.addElement(rs.getString(6));
			}
			rs.close();
		}
 		catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog,
				"payroll.PayrollConfig.java", "operateOnTaxExemption(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
  			return null;
  		}
		return vRetResult;
	}
	public boolean verifyBonus(DBOperation dbOP, HttpServletRequest req){
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;

		String strInfoIndex = WI.fillTextValue("info_index");
		if(strInfoIndex.length() == 0){
			strErrMsg = "Reference index not found";
			return false;
		}
		if(!isNumericIndex(strInfoIndex)){
			strErrMsg = "Invalid reference index";
			return false;
		}

		try{

			strSQLQuery = " update pr_addl_pay_mgmt set is_verified = 1 "+
				" where pay_index = "+strInfoIndex;

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query pr_edtr_manual TABLE", strErrorToLog,
				"PayrollConfig", "searchAddlPay(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return false;
		}
		return true;
	}

	private boolean isNumericIndex(String strValue) {
		if (strValue == null)
			return false;
		try {
			Long.parseLong(strValue);
			return true;
		}
		catch (NumberFormatException nfe) {
			return false;
		}
	}



}
