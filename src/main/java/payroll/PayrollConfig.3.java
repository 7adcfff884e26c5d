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

/**
 * Maintains the Pag-ibig and PERAA contribution tables. Every public method returns null on
 * failure and leaves the reason in strErrMsg.
 */
public class PayrollConfig extends ConstructSearch
{

	/**
	 * Holds the message of the most recent failure and is set before every null return.
	 */
	private String strErrMsg;

	/**
	 * Adds/Edits/Deletes to PBIG Table
	 * iAction: CREATE=1, EDIT=2, DELETE=0 , VIEW_ONE=3 , VIEW_ALL=4 ;;;
	 * 
	 * iAction==1 || iAction==2:
	 *	loads share_e, share_self, imp_date, range_1, range_2, max_share_e, max_share_self,
	 * iAction==EDIT, DELETE, VIEW_ONE: info_index,	
	 *
	 * Returns:
	 * * Vector of pbigtable_index, implement_date, range1, range2, share_e, share_self,
	 *  		tol_contribution, max_share_e, max_share_self for the view actions;
	 * an empty Vector on success of the other actions; null on error.
	**/
	public Vector operateOnPBIGTableNew(DBOperation dbOP, HttpServletRequest req, int iAction){

		String strSQLQuery    = null;
		ResultSet rs         = null;

		Vector vRetResult = new Vector();
		WebInterface WI	= new WebInterface(req);

		String strAuthID	=	(String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			this.strErrMsg = "You are already logged out. Please login again.";
			return null;
		}

	
		String strInfoIndex = WI.fillTextValue("info_index");
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");

		// DELETE, EDIT and VIEW_ONE need info_index to be digits only. Anything else stops the
		// call before any query runs.
		if((iAction == 0 || iAction == 2 || iAction == 3) && !isIndexValue(strInfoIndex)){
			this.strErrMsg = "Invalid information reference.";
			return null;
		}

		// Deletion is soft: is_valid and is_del are flipped, and the view queries filter those
		// rows out.
		if (iAction == 0){
			strSQLQuery = "update pr_pbigtable set last_mod_date = '"+WI.getTodaysDate()
							  +"', last_mod_by = "+strAuthID
							  +", is_valid = 0, is_del = 1 "
							  +" where pbigtable_index = "+strInfoIndex;
							  
			if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"PR_PBIGTABLE",true) < 1) {
				this.strErrMsg = "Error in connection. Please try again.";
	
				String strErrorToLog = "Error in sql Query : " +strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnPBIGTableNew(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}

		//view one or all.
		if (iAction == 3 || iAction == 4){
			strSQLQuery = "select pbigtable_index, implement_date, range1, range2, share_e, share_self, "
							+" tol_contribution, max_share_e, max_share_self from pr_pbigtable "
							+" where is_valid = 1 and is_del = 0 ";
			if(iAction == 3){
				strSQLQuery	+=	" and pbigtable_index = "+strInfoIndex;
			}
			// Rows are ordered newest implement date first, then by lowest bracket within each
			// date.
			strSQLQuery +=	" order by implement_date desc, range1 asc";
			
			
			try
			{
				rs = dbOP.executeQuery(strSQLQuery);
				
				while (rs.next()){
					vRetResult.addElement(rs.getString(1));
					// Both branches add 8 elements per row. VIEW_ONE gives the raw values and
					// leaves out tol_contribution. VIEW_ALL gives formatted text, with both ranges
					// merged into one element and the total placed after the two shares.
					if(iAction == 3){
						vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
						vRetResult.addElement(rs.getString(3));
						vRetResult.addElement(rs.getString(4));
						vRetResult.addElement(rs.getString(5));
						vRetResult.addElement(rs.getString(6));
						vRetResult.addElement(rs.getString(8));
						vRetResult.addElement(rs.getString(9));
					}else{
						vRetResult.addElement(WI.formatDate(rs.getDate(2),6));
						// A null range2 marks the top bracket and is shown as the lower bound
						// followed by "and above".
						if(rs.getString(4) == null)
							vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(3),true) + " and above");
						else
							vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(3),true) + " to " + 
										CommonUtil.formatFloat(rs.getDouble(4),true));

						vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(5),true));
						vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(6),true));
						vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(7),true));
						vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(8),true));
						vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(9),true));
					}						
				}

				rs.close();
				// An empty result is reported as an error with its own message, not returned as an
				// empty Vector.
				if(vRetResult == null || vRetResult.size() == 0){
					this.strErrMsg	="Pag-ibig contribution information is not created yet.";
					return null;
				}
			}catch(SQLException sqlE){
					this.strErrMsg = "Error in connection. Please try again.";
		
					String strErrorToLog = "Error in sql Query : " +strSQLQuery;
					ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnPBIGTable(..)");
					System.out.println(strSQLQuery);
					sqlE.printStackTrace();
					return null;
			}
			return vRetResult;
		}

		String strShareE	= WI.fillTextValue("share_e");
		String strShareS	= WI.fillTextValue("share_self");
		
		String strImplementDT	=	WI.fillTextValue("imp_date");
		String strMaxShareE = WI.fillTextValue("max_share_e");		
		String strMaxShareSelf = WI.fillTextValue("max_share_self");
		
		String strRange1 = WI.fillTextValue("range_1");
		// A blank range_2 becomes null. String concatenation later writes it as the SQL literal
		// null, so the row is stored as an open-ended bracket.
		String strRange2 = WI.getStrValue(WI.fillTextValue("range_2"),null);

		double dTotalCont = 0;
		double dRange1 = 0;
		double dRange2 = 0;
		
		// Thousands separators are stripped, so "1,500" becomes "1500" before it is validated and
		// placed into SQL.
		strRange1 = ConversionTable.replaceString(strRange1,",","");

		if(strImplementDT.length() == 0){
			this.strErrMsg	="Please enter effective date.";
			return null;
		}
		
		
		if(strRange1.length() == 0 && (strRange2 == null || strRange2.length() == 0)){
			this.strErrMsg	="At least one of the monthly compensations should have value.";
			return null;
		}
				

		if(strShareE.length() == 0 || strShareS.length() == 0) {
			this.strErrMsg	="Please enter Employer contribution and employee contribution value.";
			return null;
		}
		
		if(strMaxShareE.length() == 0 || strMaxShareSelf.length() == 0) {
			this.strErrMsg	="Please enter maximum employer and employee contribution value.";
			return null;
		}
		
		//checks whether range of salary is overlapped with existing range of salary..

		if(strRange1 != null && strRange1.length() > 0)
		{
			if(!isNumericValue(strRange1)){
				this.strErrMsg = "Monthly salary range must be a numeric value.";
				return null;
			}
			dRange1 = Double.parseDouble(strRange1);
		}
		
		if(strRange2!=null && strRange2.length() > 0)
		{
			strRange2 = ConversionTable.replaceString(strRange2,",","");
			if(!isNumericValue(strRange2)){
				this.strErrMsg = "Monthly salary range must be a numeric value.";
				return null;
			}
			dRange2 = Double.parseDouble(strRange2);
			// This check runs only when both bounds are given. Equal bounds are allowed.
			if(dRange1 > dRange2)
			{
				this.strErrMsg = "Monthly salary range from is greater than range to";
				return null;
			}
		}
				
		//Implementation Date must be date format.		
		strImplementDT = ConversionTable.convertTOSQLDateFormat(strImplementDT);		
		
		if (strImplementDT == null){
			this.strErrMsg	= "Date is in wrong format.";
			return null;
		}			
		
		// An overlap with a closed bracket is any of three cases: the new start falls inside it,
		// the new end falls inside it, or its start falls inside the new range. For example, an
		// existing 1000 to 1500 blocks a new 1200 to 2000 through the first case and 500 to 3000
		// through the third.
		if(strRange2!=null)
			strSQLQuery = "select count(*) from pr_pbigtable where is_valid = 1 and is_del = 0 "
							+" and range2 is not null and (("+strRange1+" between RANGE1 and RANGE2) "
							+" or ("+strRange2+" between RANGE1 and RANGE2) "
							+" or (RANGE1 between "+strRange1+" and "+strRange2+") )";
		else{
			// An open-ended bracket collides only if its start lies strictly inside an existing
			// closed bracket. With 1000 to 1500 stored, a start of 1500 or 1000 passes, but 1499
			// is rejected.
			strSQLQuery = "select count(*) from pr_pbigtable where is_valid = 1 and is_del = 0 "
								+" and  range2 is not null and ( ("+strRange1+" between (RANGE1+1) and (RANGE2-1) )) ";
						
		}
		
		// When editing, the row itself is left out of the check so it cannot conflict with its own
		// stored range.
		if(iAction == 2){	
			strSQLQuery +=	" and pbigtable_index <> "+strInfoIndex;
		}
		
		try
		{			
			rs = dbOP.executeQuery(strSQLQuery);
			// count(*) always returns exactly one row, so the single next() is enough.
			rs.next();
			
			if(rs.getInt(1) > 0){
				rs.close();
				this.strErrMsg = "Can't create overlapping amount.";
				return null;
			}
			rs.close();
			
			// At most one valid row may have a null range2, so a second "and above" bracket is
			// refused.
			if(strRange2==null)
			{
				strSQLQuery = "select count(*) from pr_pbigtable where range2 is null "+
						"and is_valid = 1";
						
				if(iAction == 2){	
					strSQLQuery +=	" and pbigtable_index <> "+strInfoIndex;
				}
				
				rs = dbOP.executeQuery(strSQLQuery);
				rs.next();
				
				if(rs.getInt(1) > 0){
					rs.close();
					this.strErrMsg = "Can't create overlapping amount.";
					return null;
				}
				rs.close();
			}	

			//end of validation
			strShareE	=	ConversionTable.replaceString(strShareE,",", "");
			strShareS	=	ConversionTable.replaceString(strShareS,",", "");
			strMaxShareE = ConversionTable.replaceString(strMaxShareE,",","");
			strMaxShareSelf = ConversionTable.replaceString(strMaxShareSelf,",","");
			if(!isNumericValue(strShareE) || !isNumericValue(strShareS) ||
				!isNumericValue(strMaxShareE) || !isNumericValue(strMaxShareSelf)){
				this.strErrMsg = "Contribution values must be numeric.";
				return null;
			}
			
			// The stored total is the employer share plus the employee share, for example 100 +
			// 100 = 200.
			dTotalCont	=	Double.parseDouble(strShareE) + Double.parseDouble(strShareS);
			
			if(iAction == 1){
				// The unit columns and percent_of are always written as 0 here.
				strSQLQuery	= "insert into pr_pbigtable (tol_contribution, contribution_unit,"
								+" share_e, "
								+" share_e_unit, share_self, share_self_unit, implement_date,"
								+" encoded_by, "
								+" create_date, max_share_e, max_share_self, range1, range2, percent_of) values ("
								+ dTotalCont +", 0,"							
								+ strShareE +", 0, "
								+ strShareS+", 0, '"
								+ strImplementDT+"', "							
								+ strAuthID+", '"+WI.getTodaysDate() +"', "
								+ strMaxShareE+", "+strMaxShareSelf+", "+strRange1+", "+strRange2+",0 )";
				// execute create pbigtable table entry.			
				if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 1){
							// A zero-row result is raised as SQLException so it goes through the
							// same logging and null return as a database error.
							throw new SQLException();
				}
				
			}else{
							
				strSQLQuery ="update pr_pbigtable set "
								+" tol_contribution = "+dTotalCont+", contribution_unit = 0 "
								+", percent_of = 0 "
								+", share_e = "+strShareE
								+", share_e_unit = 0 "
								+", share_self = "+strShareS
								+", share_self_unit = 0 "
								+", max_share_e = "+strMaxShareE
								+", max_share_self = "+strMaxShareSelf
								+", range1 = "+strRange1
								+", range2 = "+strRange2
								+", implement_date = '"+strImplementDT+"'"							
								+",last_mod_date = '"+WI.getTodaysDate() 
								+"',last_mod_by = "+strAuthID
							   	+ " where PBIGTABLE_INDEX = "+strInfoIndex;
				if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"PR_PBIGTABLE",true) < 1){
					throw new SQLException();
				}
			}
			
		}catch(SQLException sqlE){
			this.strErrMsg = "Error in connection. Please try again.";

			String strErrorToLog = "Error in sql Query : " +strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnPBIGTable(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}	

		// Success of create or edit returns a fresh empty Vector.
		return new Vector();
	}
	
	
	
	/**
	 * Adds/Edits/Deletes to PERAA Table
	 * iAction: CREATE=1, EDIT=2, DELETE=0 , VIEW=3 , VIEW_ALL=4 ;;;
	 * 
	 * iAction==1 || iAction==2:
	 *	loads tot_contribution, con_unit, percent_, imp_date
	 * iAction==EDIT, DELETE, VIEW: info_index
	 *
	 * Returns:
	 *	Vector: peraa_index, tol_contribution, contribution_unit, 
	 *	percent_of,  implement_date for a single view,
	 *	formatted rows for VIEW_ALL,
	 *	an empty Vector on success of the other actions
	 *		 -or-
	 * null on error.
	**/
	public Vector operateOnPERAATable(DBOperation dbOP, HttpServletRequest req, int iAction){

		String strSQLQuery    = null;
		ResultSet rs         = null;

		Vector vRetResult = new Vector();
		WebInterface WI	= new WebInterface(req);

		// This method maps the session userId to a user index. A null result is treated as a
		// logged-out session.
		String strAuthID	=	(String)req.getSession(false).getAttribute("userId");
		strAuthID = dbOP.mapUIDToUIndex(strAuthID);
		if(strAuthID == null){
			this.strErrMsg = "You are already logged out. Please login again.";
			return null;
		}

	
		String strInfoIndex = WI.fillTextValue("info_index");
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");

		if((iAction == 0 || iAction == 2 || iAction == 3) && !isIndexValue(strInfoIndex)){
			this.strErrMsg = "Invalid information reference.";
			return null;
		}

		if (iAction == 0){
			strSQLQuery = "update PR_PERAATABLE set LAST_MOD_DATE='"
							  +WI.getTodaysDate()+"',LAST_MOD_BY="+strAuthID
							  +",IS_VALID=0,IS_DEL=1 where PERAA_INDEX = "+strInfoIndex;							  

			// execute update data.
			if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"PR_PERAATABLE",true) < 1) {
				this.strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = "Error in sql Query : " +strSQLQuery;
				ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnPERAATable(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}

		//view one or all.
		if (iAction == 3 || iAction == 4){
			strSQLQuery = "select PERAA_INDEX, TOL_CONTRIBUTION, CONTRIBUTION_UNIT, PERCENT_OF, "
							+"IMPLEMENT_DATE, EXPIRE_DATE  from "
							+"PR_PERAATABLE where is_valid = 1 and is_del = 0";
			if(iAction == 3)
				strSQLQuery	+=	" and PERAA_INDEX = "+strInfoIndex;		
			strSQLQuery += " order by IMPLEMENT_DATE desc ";
						
			try
			{
				rs = dbOP.executeQuery(strSQLQuery);
				String[] astrConvertPercentTotContri =
							{"% of"," Fixed amount"};
				// The codes index these arrays directly. contribution_unit must be 0 or 1 and
				// percent_of must be 0 to 2, or the lookup throws ArrayIndexOutOfBoundsException.
				// Unit 0 with percent_of 1 reads as the amount, then "% of Basic Monthly Salary".
				String[] astrConvertSalContri ={"",
							" Basic Monthly Salary"," Gross Monthly Salary"};
							
				while (rs.next())
				{
					vRetResult.addElement(rs.getString(1));
					if(iAction == 3){
						vRetResult.addElement(rs.getString(2));
						vRetResult.addElement(rs.getString(3));
						vRetResult.addElement(rs.getString(4));
						vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(5)));
					}else{
						// total contribution, unit and salary basis
						vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(2),true) +
									 astrConvertPercentTotContri[rs.getInt(3)] +
									 astrConvertSalContri[rs.getInt(4)]);
						// A null EXPIRE_DATE shows only the start date, meaning the setting is
						// still in force.
						if(rs.getDate(6) == null)						
							vRetResult.addElement(WI.formatDate(rs.getDate(5),6));
						else
							vRetResult.addElement(WI.formatDate(rs.getDate(5),6) + " to " + WI.formatDate(rs.getDate(6),6));
					}						
				}

				rs.close();
				if(vRetResult == null || vRetResult.size() == 0){
					this.strErrMsg	="PERAA contribution information is not created yet.";
					return null;
				}
			}catch(SQLException sqlE){
					this.strErrMsg = "Error in connection. Please try again.";
		
					String strErrorToLog = "Error in sql Query : " +strSQLQuery;
					ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnPERAATable(..)");
					System.out.println(strSQLQuery);
					sqlE.printStackTrace();
					return null;
			}

			return vRetResult;
		}

		String strTotalCont			=	WI.fillTextValue("tot_contribution");
		String strTotConUnit    =	WI.fillTextValue("con_unit");
		String strTotConPer	    =	WI.fillTextValue("percent_");		
		String strImplementDT		=	WI.fillTextValue("imp_date");


		if(strTotalCont.length() == 0){
			this.strErrMsg	="Please enter Total Contribution value.";
			return null;
		}
		
		if(strImplementDT.length() == 0){
			this.strErrMsg	="Please enter effective date.";
			return null;
		}

		strImplementDT = ConversionTable.convertTOSQLDateFormat(strImplementDT);
		if (strImplementDT == null){
			this.strErrMsg	= "Date is in wrong format.";
			return null;
		}	

		if(!isNumericValue(strTotalCont) || !isNumericValue(strTotConUnit) || !isNumericValue(strTotConPer)){
			this.strErrMsg = "Contribution values must be numeric.";
			return null;
		}

		// A percentage unit (0) with no salary basis (0) has nothing to apply the percent to, so
		// it is refused.
		if(strTotConUnit.equals("0") && strTotConPer.equals("0")){
			this.strErrMsg =  "Invalid Setting";
			return null;
		}

		// Only one valid PERAA row may exist per implement date. An edit may keep its own date.
		strSQLQuery = "select count(*) from PR_PERAATABLE where IMPLEMENT_DATE = '"+
						strImplementDT+"' and is_valid = 1 and is_del = 0";
		if(iAction == 2){	
			strSQLQuery +=	" and PERAA_INDEX <> "+strInfoIndex;
		}
		
		try
		{
			rs = dbOP.executeQuery(strSQLQuery);
			rs.next();
			
			if(rs.getInt(1) > 0){
				rs.close();
				this.strErrMsg = "Can't create duplicate entry.";
				return null;
			}
			rs.close();

			if(iAction == 1){
				strSQLQuery	=	"insert into pr_peraatable (tol_contribution, contribution_unit, "
									+" percent_of, implement_date,"
							  		+" encoded_by, "
							  		+" CREATE_DATE) values ("
									+strTotalCont +","+strTotConUnit+","								
									+strTotConPer+",'"+strImplementDT +"',"							
									+strAuthID+",'"+WI.getTodaysDate()+"')";							
				// execute create peraatable table entry.
				if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 1){
					throw new SQLException();
				}
				
			}else{
							
				strSQLQuery ="update PR_PERAATABLE set "
								+" TOL_CONTRIBUTION = "+strTotalCont+", CONTRIBUTION_UNIT = "+
								strTotConUnit+", PERCENT_OF = "+strTotConPer
								+", IMPLEMENT_DATE = '"+strImplementDT+"'"
								+",LAST_MOD_DATE = '"+WI.getTodaysDate()+"'," 
								+"LAST_MOD_BY = "+strAuthID      
							   	+" where PERAA_INDEX = "+strInfoIndex;							   
				// execute update peraatable data.
				if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex,"PR_PERAATABLE",true) < 1){
					throw new SQLException();
				}
			}
			
		}catch(SQLException sqlE){
			this.strErrMsg = "Error in connection. Please try again.";

			String strErrorToLog = "Error in sql Query : " +strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "operateOnPERAATable(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}	
		return new Vector();
	}
	
	/**
	 * Accepts an optional minus sign with digits and an optional fraction, or a fraction with a
	 * leading dot, such as "12", "-3.5", "4." or ".5". Rejects "", "1,000" and "1e3".
	 */
	private boolean isNumericValue(String strValue) {
		return strValue != null && strValue.trim().matches("-?(\\d+(\\.\\d*)?|\\.\\d+)");
	}

	/**
	 * Digits only, with no sign or decimal point.
	 */
	private boolean isIndexValue(String strValue) {
		return strValue != null && strValue.trim().matches("\\d+");
	}
	
}
