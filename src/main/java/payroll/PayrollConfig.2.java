package payroll;
import java.math.BigDecimal;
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

public class PayrollConfig extends ConstructSearch
{
	private String strErrMsg;

	private boolean isNumeric(String strValue) {
		if(strValue == null)
			return false;
		try {
			new BigDecimal(strValue.trim());
			return true;
		}
		catch(NumberFormatException nfe) {
			return false;
		}
	}

	/**
	 * Action -
	 * 0 - delete.
	 * 1 - add
	 * 2 - edit
	 * 3 - view one.
	 * 4-view all for print. 
	 **/
	public Vector operateOnPHTable(DBOperation dbOP,HttpServletRequest req,int iAction )
	{
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		String strAuthID = (String)req.getSession(false).getAttribute("userId"); 
		strAuthID = dbOP.mapUIDToUIndex(strAuthID);

		if(strAuthID == null) {
			this.strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		String strInfoIndex = WI.fillTextValue("info_index");
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");

		//response to action delete.
		if(iAction == 0) {
			if(!isNumeric(strInfoIndex)) {
				this.strErrMsg = "Invalid reference. Please try again.";
				return null;
			}
			strSQLQuery = "update PR_PHTABLE set LAST_MOD_DATE='"+WI.getTodaysDate()+"',LAST_MOD_BY="+strAuthID+",IS_VALID=0,IS_DEL=1 where PHTABLE_INDEX = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"PR_PHTABLE",true) < 1) {
				this.strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PayrollConfig","operateOnPHTable(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}		

		if(iAction == 3 || iAction == 4) {//view.
			if(iAction == 3 && !isNumeric(strInfoIndex)) {
				strErrMsg = "Invalid reference. Please try again.";
				return null;
			}
			strSQLQuery = "select PHTABLE_INDEX, RANGE1, RANGE2, SAL_BASE, PS, ES, TOTAL_PH, IMPLEMENT_DATE, sal_bracket "+
				" from PR_PHTABLE where is_valid = 1 and is_del = 0 and EXPIRE_DATE is null";
			if(iAction == 3)
				strSQLQuery = strSQLQuery+ " and PHTABLE_INDEX = "+strInfoIndex;		
			
			strSQLQuery = strSQLQuery + " order by range1 ";
			try	{
				rs = dbOP.executeQuery(strSQLQuery);
				String strRangeDisp = null;
				String strDateImplement = null;
				while(rs.next()) {
					vRetResult.addElement(rs.getString(1));//0
					vRetResult.addElement(rs.getString(2));//1
					vRetResult.addElement(rs.getString(3));//2
					vRetResult.addElement(rs.getString(4));//3
					vRetResult.addElement(rs.getString(5));//4
					vRetResult.addElement(rs.getString(6));//5
					vRetResult.addElement(rs.getString(7));//6
					if(strDateImplement == null)//this is only for header.
						strDateImplement = ConversionTable.convertMMDDYYYY(rs.getDate(8));
					if(iAction == 4)//for print.
						vRetResult.addElement(WI.formatDate(rs.getDate(8), 6));//7
					else
						vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(8)));//7
					
					if(rs.getFloat(2) == 0) {
						strRangeDisp = CommonUtil.formatFloat(rs.getDouble(3), true)+" and below";
					}
					else {
						if(rs.getString(3) == null) {
							strRangeDisp =  CommonUtil.formatFloat(rs.getDouble(2), true)+" and up";
						}	
						else {
							strRangeDisp = CommonUtil.formatFloat(rs.getDouble(2), true)+" to "+
							               CommonUtil.formatFloat(rs.getDouble(3), true);
						}		 
					}
					vRetResult.addElement(strRangeDisp);//8 -> range display.. 
					vRetResult.addElement(rs.getString(9));
				}
				rs.close();

				if(vRetResult == null || vRetResult.size() ==0) {
					strErrMsg = "Philhealth table information is not created yet.";
					return null;
				}	
				
				vRetResult.insertElementAt(strDateImplement, 0);
			}
			catch (SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PayrollConfig","operateOnPHTable(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}	
			return vRetResult;
		}

		
		//response to action add/edit
		String strRange1 = WI.fillTextValue("range_1");
		String strRange2 = WI.getStrValue(WI.fillTextValue("range_2"),null);
		String strSalBase = WI.fillTextValue("sal_base");
		String strPS = WI.fillTextValue("ps");
		String strES = WI.fillTextValue("es");
		String strImplementDT = WI.fillTextValue("imp_date");
		String strBracket = WI.fillTextValue("sal_bracket");
		double dTotal        = 0d;
		
		if(strRange2 == null && WI.fillTextValue("checkbox").length() == 0){
				strErrMsg = "Please enter value for range2. If it is for condition 'and up', check the box 'and up'";
				return null;
		}
		
		if(strRange1.length() == 0) {
			strErrMsg = "Please enter Range1 value.";
			return null;
		}

		if(strImplementDT.length() == 0) {
			strErrMsg = "Please enter effective date.";
			return null;
		}
		if(strBracket.length() == 0) {
			strErrMsg = "Please enter monthly salary bracket";
			return null;
		}
			
		strImplementDT = ConversionTable.convertTOSQLDateFormat(strImplementDT);
		if(strImplementDT == null) {
			strErrMsg = "Date is in wrong format.";
			return null;
		}

		if(strSalBase.length() == 0 || strPS.length() == 0 || strES.length() == 0) {
			strErrMsg = "Salary base, ES and PS can't be empty.";
			return null;
		}
		if(!isNumeric(strRange1) || (strRange2 != null && !isNumeric(strRange2)) || !isNumeric(strSalBase) ||
			!isNumeric(strPS) || !isNumeric(strES) || !isNumeric(strBracket)) {
			strErrMsg = "Please enter numeric values for range, salary base, ES, PS and salary bracket.";
			return null;
		}
		if(iAction == 2 && !isNumeric(strInfoIndex)) {
			strErrMsg = "Invalid reference. Please try again.";
			return null;
		}
		dTotal = Double.parseDouble(strES) + Double.parseDouble(strPS);
		
		if(strRange2 != null)
			strSQLQuery = "select count(*) from PR_PHTABLE where is_valid = 1 and is_del = 0 and EXPIRE_DATE is null "+
						" and  range2 is not null"+
						" and ( (" +strRange1+" between (RANGE1) and (RANGE2) ) or ("+strRange2+" between (RANGE1) and (RANGE2) ) ) ";
		else
			strSQLQuery = "select count(*) from PR_PHTABLE where is_valid = 1 and is_del = 0 and EXPIRE_DATE is null"+
						" and "+
							" range2 is null"; //for 'and up' range
		if(iAction == 2)//edit.
			strSQLQuery = strSQLQuery + " and PHTABLE_INDEX <> "+strInfoIndex;
		
		try	{
			rs = dbOP.executeQuery(strSQLQuery);
			rs.next();
			if(rs.getInt(1) > 0)
			{
				rs.close();
				strErrMsg = "Can't create duplicate entry.";
				return null;
			}
			rs.close();
			
			strSQLQuery = " select count(*) from pr_phtable where is_valid = 1 and is_del = 0 and EXPIRE_DATE is null "+
				" and sal_bracket = "+strBracket;
			if(iAction == 2)// edit 
				strSQLQuery = strSQLQuery + " and PHTABLE_INDEX <> "+strInfoIndex;
			rs = dbOP.executeQuery(strSQLQuery);
			rs.next();
			if(rs.getInt(1) > 0) 
			{
				rs.close();
				strErrMsg = "Can't create duplicate salary bracket entry.";
				return null;
			}
			rs.close();
			
			if(iAction == 1) {//add condition.
				strSQLQuery = "insert into PR_PHTABLE (RANGE1, RANGE2, SAL_BASE, PS, ES, TOTAL_PH,"+
								" IMPLEMENT_DATE, ENCODED_BY, CREATE_DATE, sal_bracket) VALUES ("+strRange1+
								", "+strRange2+", "+strSalBase+", "+strPS+", "+strES+", "+Double.toString(dTotal) +
								", '"+strImplementDT+"', "+strAuthID+", '"+WI.getTodaysDate()+"', "+strBracket+")";

				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
					throw new SQLException();
			}
			else
			{//do edit.
				strSQLQuery = "update PR_PHTABLE set RANGE1 = "+strRange1+", RANGE2 = "+strRange2+", SAL_BASE = "+strSalBase+
								", PS = "+strPS+", ES = "+strES+", TOTAL_PH = "+Double.toString(dTotal)+", sal_bracket = "+strBracket+
 								", IMPLEMENT_DATE = '"+strImplementDT+"', LAST_MOD_DATE = '"+WI.getTodaysDate()+
								"', LAST_MOD_BY = "+strAuthID+ " where PHTABLE_INDEX = "+strInfoIndex;
				if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"PR_PHTABLE",true) < 1)
					throw new SQLException();
			}
		}
		catch (SQLException sqlE) 
		{
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PayrollConfig","operateOnPHTable(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		return new Vector();
	}

	public Vector operateOnPBIGTable(DBOperation dbOP,HttpServletRequest req,int iAction)
	{
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		String strAuthID = (String)req.getSession(false).getAttribute("userId"); 
		strAuthID = dbOP.mapUIDToUIndex(strAuthID);
		if(strAuthID == null) {
			this.strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		String strInfoIndex = WI.fillTextValue("info_index");
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");

		//response to action delete.
		if(iAction == 0) {
			if(!isNumeric(strInfoIndex)) {
				this.strErrMsg = "Invalid reference. Please try again.";
				return null;
			}
			strSQLQuery = "update PR_PBIGTABLE set LAST_MOD_DATE='"+WI.getTodaysDate()+"',LAST_MOD_BY="+strAuthID+",IS_VALID=0,IS_DEL=1 where PBIGTABLE_INDEX = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"PR_PBIGTABLE",true) < 1) {
				this.strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PayrollConfig","operateOnPBIGTable(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}		
		
		if(iAction == 3 || iAction == 4) {//view.
			strSQLQuery = "select PBIGTABLE_INDEX, TOL_CONTRIBUTION, CONTRIBUTION_UNIT, PERCENT_OF, SHARE_E,"+
			" SHARE_E_UNIT, SHARE_SELF, SHARE_SELF_UNIT, IMPLEMENT_DATE,  EXPIRE_DATE, MAX_SHARE_E, MAX_SHARE_SELF"+
			" from PR_PBIGTABLE  where is_valid = 1 and is_del = 0";
			if(iAction == 3 && !isNumeric(strInfoIndex)) {
				strErrMsg = "Invalid reference. Please try again.";
				return null;
			}
			if(iAction == 3)
				strSQLQuery = strSQLQuery+ " and PBIGTABLE_INDEX = "+strInfoIndex;		
	
			strSQLQuery = strSQLQuery +" order by IMPLEMENT_DATE desc ";
			try	{
				rs = dbOP.executeQuery(strSQLQuery);
				String[] astrConvertPercentTotContri = {"% of", " Fixed amount"};
				String[] astrConvertSalContri = {""," Basic Monthly Salary"," Gross Monthly Salary"};
				String[] astrConvertPercentShare = {"%", " Fixed amount"};
				String strTemp = null;
				while(rs.next()) {
					vRetResult.addElement(rs.getString(1));//0
					if(iAction == 3) {
						vRetResult.addElement(rs.getString(2));//1 Tot contri
						vRetResult.addElement(rs.getString(3));//2 cont unit.
						vRetResult.addElement(rs.getString(4));//3 percent of
						vRetResult.addElement(rs.getString(5));//4 share E
						vRetResult.addElement(rs.getString(6));//5 share E unit
						vRetResult.addElement(rs.getString(7));//6 share self
						vRetResult.addElement(rs.getString(8));//7 share self unit
						vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(9)));//8 effective date
	
						vRetResult.addElement(rs.getString(11));//9 max share E
						vRetResult.addElement(rs.getString(12));//10 max share self
						
					}
					else {
						vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(2), true)+
							astrConvertPercentTotContri[rs.getInt(3)]+astrConvertSalContri[rs.getInt(4)]);//1 tot contri
						vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(5), true)+
							astrConvertPercentShare[rs.getInt(6)]);//2 share E
	
						vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(7), true)+
							astrConvertPercentShare[rs.getInt(8)]);//3 share self
						if(rs.getDate(10) == null)
							vRetResult.addElement(WI.formatDate(rs.getDate(9), 6));
						else
							vRetResult.addElement(WI.formatDate(rs.getDate(9), 6)+" to "+WI.formatDate(rs.getDate(10), 6));	
	
						vRetResult.addElement(rs.getString(11));//5 max share E
						vRetResult.addElement(rs.getString(12));//6 max share self
					}
				}
				rs.close();
				if(vRetResult == null || vRetResult.size() ==0) {
					strErrMsg = "Pag-ibig contribution information is not created yet.";
					return null;
				}	
									
			}
			catch (SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PayrollConfig","operateOnPBIGTable(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}
			return vRetResult;
		
		}

		//response to action add/edit
		String strTotalCont = WI.fillTextValue("tot_contribution");
		String strTotConUnit = WI.fillTextValue("con_unit");
		String strTotConPer  = WI.fillTextValue("pecent_");
		String strShareE = WI.fillTextValue("share_e");
		String strShareEUnit = WI.fillTextValue("share_e_unit");
		String strShareS = WI.fillTextValue("share_self");
		String strShareSUnit = WI.fillTextValue("share_self_unit");
		String strImplementDT = WI.fillTextValue("imp_date");
		String strMaxShareE = WI.fillTextValue("max_share_e");
		String strMaxShareSelf = WI.fillTextValue("max_share_self");
		double dShareE = 0d;
		double dShareS = 0d;
		double dMaxShareE = 0d;
		double dMaxShareSelf = 0d;
		
		if(strTotalCont.length() == 0 || strShareE.length() == 0 || strShareS.length() == 0) {
			strErrMsg = "Please enter Total Contribution, Employer contribution and employee contribution value.";
			return null;
		}
		
		if(strImplementDT.length() == 0) {
			strErrMsg = "Please enter effective date.";
			return null;
		}
			
		if(strMaxShareE.length() == 0 || strMaxShareSelf.length() == 0) {
			strErrMsg = "Please enter maximum employer and employee contribution value.";
			return null;
		}
		if(!isNumeric(strTotalCont) || !isNumeric(strTotConUnit) || !isNumeric(strTotConPer) ||
			!isNumeric(strShareEUnit) || !isNumeric(strShareSUnit)) {
			strErrMsg = "Please enter numeric values for contribution and unit information.";
			return null;
		}
		if(iAction == 2 && !isNumeric(strInfoIndex)) {
			strErrMsg = "Invalid reference. Please try again.";
			return null;
		}
		
			
		strImplementDT = ConversionTable.convertTOSQLDateFormat(strImplementDT);
		if(strImplementDT == null) {
			strErrMsg = "Date is in wrong format.";
			return null;
		}

		
		strSQLQuery = "select count(*) from PR_PBIGTABLE where IMPLEMENT_DATE = '"+strImplementDT+"'"+
						" and is_valid = 1 and is_del = 0";
		if(iAction == 2)//edit.
			strSQLQuery = strSQLQuery +" and PBIGTABLE_INDEX <> "+strInfoIndex;
		try	{
			rs = dbOP.executeQuery(strSQLQuery);
			rs.next();
			if(rs.getInt(1) > 0) {
				rs.close();
				strErrMsg = "Can't create duplicate entry.";
				return null;
			}
			rs.close();
			strShareE = ConversionTable.replaceString(strShareE,",","");//remove any , fron user input.
			strShareS = ConversionTable.replaceString(strShareS,",","");//remove any , fron user input.

			strMaxShareE = ConversionTable.replaceString(strMaxShareE,",","");
			strMaxShareSelf = ConversionTable.replaceString(strMaxShareSelf,",","");

			dShareE = Double.parseDouble(WI.getStrValue(strShareE,"0"));
			dShareS = Double.parseDouble(WI.getStrValue(strShareS,"0"));
			dMaxShareE = Double.parseDouble(WI.getStrValue(strMaxShareE,"0"));
			dMaxShareSelf = Double.parseDouble(WI.getStrValue(strMaxShareSelf,"0"));
			
			if(strShareEUnit.equals("1") && dShareE > dMaxShareE)
				strShareE = Double.toString(dMaxShareE);
			if(strShareSUnit.equals("1") && dShareS > dMaxShareSelf)
				strShareS = Double.toString(dMaxShareSelf);
				
			

			if(iAction == 1) {//add condition.
				strSQLQuery = "insert into pr_pbigtable (tol_contribution, contribution_unit, "+
								" percent_of, share_e, share_e_unit, share_self, share_self_unit, "+
								" implement_date, encoded_by, create_date, max_share_e, max_share_self) values (";
				strSQLQuery = strSQLQuery + strTotalCont+","+strTotConUnit+", "+strTotConPer+", "+
						strShareE+", "+strShareEUnit+", "+strShareS+", "+strShareSUnit+", '"+strImplementDT+"', "+strAuthID+
						", '"+WI.getTodaysDate()+"', "+strMaxShareE+", "+strMaxShareSelf+")";
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
					throw new SQLException();
			}
			else
			{//do edit.
				
				strSQLQuery = "update PR_PBIGTABLE set ";
				strSQLQuery = strSQLQuery + " TOL_CONTRIBUTION = "+strTotalCont+", CONTRIBUTION_UNIT = "+strTotConUnit+
								", PERCENT_OF = "+strTotConPer+", SHARE_E = "+strShareE+", SHARE_E_UNIT = "+strShareEUnit+
								", SHARE_SELF = "+strShareS+", SHARE_SELF_UNIT = "+strShareSUnit+
								", MAX_SHARE_E = "+strMaxShareE+", MAX_SHARE_SELF = "+strMaxShareSelf+
								", IMPLEMENT_DATE = '"+strImplementDT+"'"+
								",LAST_MOD_DATE = '"+WI.getTodaysDate()+"'"+
								",LAST_MOD_BY = "+strAuthID+" where PBIGTABLE_INDEX = "+strInfoIndex;

				if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"PR_PBIGTABLE",true) < 1)
					throw new SQLException();
			}
		}
		catch (SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PayrollConfig","operateOnPBIGTable(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		return new Vector();

	}
}
