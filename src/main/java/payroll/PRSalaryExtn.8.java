package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;

// This file is an excerpt of the PRSalaryExtn class. It holds the methods that look up
// Pag-IBIG contribution figures, employee semester settings, late/undertime conversion
// settings, clears temporary salary tables, and reads manual late/undertime totals for a period.
public class PRSalaryExtn extends ConstructSearch{

	private String strErrMsg;

	private double dMaxHdmfTaxable  = 0d;

	

	/*****************************************************************************************************
	 *  Computes the employee and employer Pag-IBIG shares for the given salary period.
	 *  Returns null when the employee has no Pag-IBIG benefit or no deduction schedule is set.
	 ******************************************************************************************************/
	public Vector getPagIbigInfo(DBOperation dbOP, double dGrossIncome, 
	double dBasicSalary, String strSalaryType, String strSalDateTo,
	 String strEmpIndex, String strSalPeriodIndex, double dLateUTDed, double dMonthlyRate ) {
		
		ResultSet rs           = null;
		Vector vRetResult = new Vector();
		String strSQLQuery     = null;
		String strDedPeriod    = null;
		String strIsValid      = "1";
		
		boolean bolPagibig = false;
		double dPagIbigEE  = 0d;
		double dPagIbigER  = 0d;
		int iSalPeriod     = 0;
		int iDedPeriod     = 0;
		int iMaxSalPeriod  = 0;
		int iYrOf          = 0;
		int iMonthOf       = 0;
		boolean bolManual  = false; //if manual contribution table then dont need to continue.

		
		/*** check if pagibig should be based on gross income or basic salary
		 UDMC: employees with teaching_staff = 1 are based on gross income
		 *************************************************************************/
		String strSchCode  = dbOP.getSchoolIndex();
		
		String strEmpCategory = null;
		strSQLQuery = "select teaching_staff from info_faculty_basic where user_index = "+strEmpIndex+ " and is_valid = 1 ";
		strEmpCategory = dbOP.getResultOfAQuery(strSQLQuery, 0);
		if(strSchCode.startsWith("UDMC") && strEmpCategory.equals("1"))
			dBasicSalary = dGrossIncome;
		
		//now deduct the late.
		dBasicSalary -= dLateUTDed;
		
		
		if(strSchCode.startsWith("AUF"))
			dGrossIncome = dBasicSalary;
			
				
		/**gather other details that is not given */
		strSQLQuery = "select SAL_PERIOD_FR, SAL_PERIOD_TO, SAL_PERIOD, year_of, month_of, is_valid " +
					  " from pr_edtr_sal_period where SAL_PERIOD_INDEX = "+strSalPeriodIndex;

		try{
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				strSalDateTo = ConversionTable.convertMMDDYYYY(rs.getDate(2));
				iSalPeriod    = rs.getInt(3);
				iYrOf         = rs.getInt(4);
				iMonthOf      = rs.getInt(5);
				strIsValid    = rs.getString(6);
			}
			rs.close();
		}catch (SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query",strErrorToLog,"payroll.PRSalary.java","getPagIbigDed(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}

		strSQLQuery = "select hr_benefit_incentive.SUB_TYPE  from hr_info_benefit_hist  "+
					  "join hr_benefit_incentive on (hr_benefit_incentive.BENEFIT_INDEX = "+
					  "hr_info_benefit_hist.ALLOWANCE_INDEX)  where hr_info_benefit_hist.user_index = "+
					  strEmpIndex + " and hr_info_benefit_hist.IS_VALID = 1 "+
					  "and (SUB_TYPE = 'Pag-ibig') "+
					  " and ( (VALIDITY_DATE_TO is null and  VALIDITY_DATE_FR <='"+strSalDateTo+"') "+
					  " or (VALIDITY_DATE_FR <='"+strSalDateTo+"' and VALIDITY_DATE_TO >='"+strSalDateTo+"'))";
		try{
			 rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) 
				bolPagibig = true;
			
            rs.close();
			// continue only if there is PAGIBIG deduction
			if(!bolPagibig){
				return null;
			}
			strSQLQuery = "select d_period from pr_sch_deduction where is_valid = " +
										  "1 and d_type = 3";
			 rs = dbOP.executeQuery(strSQLQuery);
            if(rs.next()) strDedPeriod = rs.getString(1);
            rs.close();
            if(strDedPeriod == null || strDedPeriod.length() == 0){
            	 return null;
            }
            /*** get the maximum sal period for the year and month so as we can find out
            		when to deduct all the total deductions
            	*/
            strSQLQuery = dbOP.mapOneToOther("pr_edtr_sal_period", "is_del", 
				"0", "MAX(SAL_PERIOD)"," and YEAR_OF = "+iYrOf+" and MONTH_OF ="+
				iMonthOf+" and sal_period <> 5 and is_valid = "+strIsValid);	   	
            if(strSQLQuery != null){
            	iMaxSalPeriod = Integer.parseInt(strSQLQuery);
            }
            
            //get the total deducted if maxsal period.
            double dTotalPaidEE = 0d;
            double dTotalPaidER = 0d;
            /** on the last salary period of the month, get what was already paid
            		in the month's other periods so it can be subtracted.
            	**/
            if(iSalPeriod == iMaxSalPeriod){
            	strSQLQuery = "select sum(pag_ibig), sum(pagibig_es) from pr_edtr_salary where is_del = 0  " +
							  "and user_index = "+strEmpIndex+" and exists(select * from pr_edtr_manual "+
							  " join pr_edtr_sal_period on (pr_edtr_manual.sal_period_index = " +
							  "pr_edtr_sal_period.sal_period_index) "+
							  " where pr_edtr_salary.manual_encoding_index = pr_edtr_manual.manual_encoding_index "+ 
							  " and pr_edtr_manual.sal_period_index <> "+strSalPeriodIndex+ 
							  " and pr_edtr_manual.is_del = 0 and month_of = "+iMonthOf+
							  " and year_of = "+iYrOf+")";			            		
	            
				rs = dbOP.executeQuery(strSQLQuery);
				//add the values..
				if(rs.next()){
					dTotalPaidEE = rs.getDouble(1);
					dTotalPaidER = rs.getDouble(2);					
				}
				rs.close();
            }//end of maximum salary period
            	
            
            /*get the max amount from the table**/
            strSQLQuery = "select MAX_SHARE_SELF from PR_PBIGTABLE where IS_VALID = 1 and " +
            			  " IS_DEL = 0  and IMPLEMENT_DATE <='"+strSalDateTo+"' order by IMPLEMENT_DATE desc ";
            strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
            if(strSQLQuery != null && strSQLQuery.length() > 0)
            	dMaxHdmfTaxable = Double.parseDouble(strSQLQuery);
            	
            //get the fixed contribution amount here.
		   strSQLQuery = "select amount, employer_share from pr_emp_fixed_con " +
		   				 " where is_valid = 1 and user_index = "+strEmpIndex+" and d_type = 1";	
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				dPagIbigEE = rs.getDouble(1);
				dPagIbigER = rs.getDouble(2);
				bolManual  = true;
			}
			rs.close();
		
		   // now if fixed contribution aount is supplied, then dont continue and get the amount.
		   if(bolManual){					 
		  	  //do the following adjustments and return the value.
		  	  //check for semi/monthly & period
			   if(strSalaryType.equals("2")){//semi-monthly
				   //if deduction period is per payroll    
				   if(strDedPeriod.equals("0")){					
						dPagIbigEE /= 2.0d;
						dPagIbigER /= 2.0d;						
						dMaxHdmfTaxable /=  2.0d;
						
				   }else{
						if((strDedPeriod.equals("1") && iSalPeriod == 1) || 
						   (strDedPeriod.equals("2") && iSalPeriod == iMaxSalPeriod)){//ignore
							
						}else{
							dPagIbigEE = 0d;
							dPagIbigER = 0d;							
						}
	
				   }            		
			   }else if(strSalaryType.equals("1")){//monthly
				   //if deduction period is per payroll
				   if(strDedPeriod.equals("0")){
						dMaxHdmfTaxable  = dMaxHdmfTaxable/4.0d;						
						dPagIbigEE /= 4.0d;
						dPagIbigER /= 4.0d;
				   }else{
					   //per period
						if((strDedPeriod.equals("1") && iSalPeriod == 1) || 
							   (strDedPeriod.equals("2") && iSalPeriod == iMaxSalPeriod)){//ignore
									
						}else{//if not assigned sal period is not include return value 0
							dPagIbigEE = 0d;
							dPagIbigER = 0d;						
						}
	
				   }
			   }
		   		//add the values
		   		vRetResult.addElement(CommonUtil.formatFloat(dPagIbigEE, 2));
		   		vRetResult.addElement(CommonUtil.formatFloat(dPagIbigER, 2));
          		return vRetResult;			 
		   }
           /*** get the column value
            * PAGIBIG TABLE
            * valid: all should have one valid
            * IMPLEMENT_DATE: latest one effective on or before the cut off date.
            **/
            strSQLQuery =  "select contribution_unit, percent_of, SHARE_SELF, "+
            		           " SHARE_SELF_UNIT, tol_contribution, MAX_SHARE_SELF, "+
                               " share_e, share_e_unit, max_share_e  from PR_PBIGTABLE where IS_VALID = 1 and IS_DEL = 0 " + 
            				   " and (IMPLEMENT_DATE <='"+strSalDateTo+"') "+
            				   " order by IMPLEMENT_DATE desc ";
            
            rs = dbOP.executeQuery(strSQLQuery);
            if(rs.next()){
            	if(rs.getInt(1) == 0){
            		if(rs.getInt(2) == 0){//none
            			dPagIbigEE =0d;
            		}else if(rs.getInt(2) == 1){//based on basic salary.
            			if(rs.getString(4).equals("0"))//percent
            				dPagIbigEE = dBasicSalary * rs.getDouble(5) / 100d * rs.getDouble(3) / 100d;
            			else if(rs.getString(4).equals("1"))//pesos
            				dPagIbigEE = rs.getDouble(3);
            			
            			if(rs.getString(8).equals("0"))//percent
            				dPagIbigER = dBasicSalary * rs.getDouble(5) / 100d * rs.getDouble(7) / 100d;
            			else if(rs.getString(8).equals("1"))
            				dPagIbigER = rs.getDouble(7);
            			
            		}else if(rs.getInt(2) == 2){ //gross income with fixed percent of gross income.
            			if(rs.getString(4).equals("0"))//percent
            				dPagIbigEE = dGrossIncome * rs.getDouble(5) / 100d * rs.getDouble(3) / 100d;
            			else if(rs.getString(4).equals("1"))//pesos
            				dPagIbigEE = rs.getDouble(3);
            			
            			if(rs.getString(8).equals("0"))//percent
            				dPagIbigER = dGrossIncome * rs.getDouble(5) / 100d * rs.getDouble(7) / 100d;
            			else if(rs.getString(8).equals("1"))
            				dPagIbigER = rs.getDouble(7);
            		}
            		
           		}else if(rs.getInt(1) == 1){
           			if(rs.getString(4).equals("0"))//percent
        				dPagIbigEE = rs.getDouble(5) * rs.getDouble(3) / 100d;
        			else if(rs.getString(4).equals("1"))//pesos
        				dPagIbigEE = rs.getDouble(3);
        			
        			if(rs.getString(8).equals("0"))//percent
        				dPagIbigER = rs.getDouble(5) * rs.getDouble(7) / 100d;
        			else if(rs.getString(8).equals("1"))
        				dPagIbigER = rs.getDouble(7);
           			
           		}
            	//check the max share.
            	if( dPagIbigEE > rs.getDouble(6) )
            		 dPagIbigEE = rs.getDouble(6);
            	
            	if( dPagIbigER > rs.getDouble(9) )
           		 dPagIbigER = rs.getDouble(9);
            	
            	//check deduction period . if semi
       			if(strSalaryType.equals("2")){//semi-monthly
       				//if deduction period is per payroll
       				if(strDedPeriod.equals("0")){
       					if(iSalPeriod == iMaxSalPeriod){//then substract the already paid amount
       						dPagIbigEE = dPagIbigEE - dTotalPaidEE;
       						dPagIbigER = dPagIbigER - dTotalPaidER;
	           				
       						if(dPagIbigEE < 0d)
       							dPagIbigEE = 0d;
       						
       						if(dPagIbigER < 0d)
       							dPagIbigER = 0d;
       						
       					}else{        						
	           				dPagIbigEE  /= 2.0d;
	           				dPagIbigER /= 2.0d;	           				
       					}
       					dMaxHdmfTaxable /=  2.0d;
       						
       				}else{
       					if((strDedPeriod.equals("1") && iSalPeriod == 1) || 
       					   (strDedPeriod.equals("2") && iSalPeriod == iMaxSalPeriod)){//ignore
       						
       					}else{
	           				dPagIbigEE = 0d;
	           				dPagIbigER = 0d;
	   					}

       				}
       				vRetResult.addElement(CommonUtil.formatFloat(dPagIbigEE, 2));
       				vRetResult.addElement(CommonUtil.formatFloat(dPagIbigER, 2));
           		}else if(strSalaryType.equals("1")){//monthly
           			//if deduction period is per payroll
          			if(strDedPeriod.equals("0")){
          				if(iSalPeriod == iMaxSalPeriod){//then substract the already paid amount
          					dPagIbigEE = dPagIbigEE - dTotalPaidEE;
          					dPagIbigER = dPagIbigER - dTotalPaidER;
          				
           					if(dPagIbigEE < 0d)
           						dPagIbigEE = 0d;
           						
           					if(dPagIbigER < 0d)
           						dPagIbigER = 0d;
           						
          				}else{//just divide the given by 4     								
	           				dPagIbigEE /= 4.0d;
	           				dPagIbigER /= 4.0d;
          				}
	           			
	           			dMaxHdmfTaxable  = dMaxHdmfTaxable/4.0d;	   				
	           		}else{//per period
	           			if((strDedPeriod.equals("1") && iSalPeriod == 1) || 
	       					   (strDedPeriod.equals("2") && iSalPeriod == iMaxSalPeriod)){//ignore
	       					}else{//if not assigned sal period is not include return value 0
	       						dPagIbigEE = 0d;
           						dPagIbigER = 0d;           						
		   					}

 
	           		}
       				vRetResult.addElement(CommonUtil.formatFloat(dPagIbigEE, 2));
       				vRetResult.addElement(CommonUtil.formatFloat(dPagIbigER, 2));
       				
           		}
            	
            }else{
            	rs.close();
            	vRetResult.addElement("0");
            	vRetResult.addElement("0");
            }
            return vRetResult;
		}catch(SQLException sqlExp){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery",strErrorToLog,"PRSalary","getPagIbigInfo(..)");
			System.out.println(strSQLQuery);
			sqlExp.printStackTrace();
			return null;
		}
	}
	


	// this will get the date of the ongoing semester.
	// this will know which work type to use.
	/*** if more than one date matches, get the latest.
	 * ***/
	public Vector getEmpSemSetting(DBOperation dbOP, String strEmpIndex, String strSQLCutOffTo){
		String strSQLQuery = null;
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		try{
			strSQLQuery = "select sem_date_index, term_type, term, date_from, date_to, max_units, " +
							" sy_from_, sy_to_ from pr_sem_dates where is_valid = 1 "+
							" and date_from <= '"+strSQLCutOffTo+"' and date_to >= '"+strSQLCutOffTo+
							"' and exists(select * from pr_emp_term_type where user_index = "+strEmpIndex+
							" and pr_emp_term_type.term_type = pr_sem_dates.term_type) "+
							" order by date_from desc";	
			rs = dbOP.executeQuery(strSQLQuery);
	        if(rs.next()){
	        	vRetResult.addElement(rs.getString(1));
	        	vRetResult.addElement(rs.getString(2));
	        	//term type 3 always reports term 1.
	        	if(rs.getString(2).equals("3"))
	        		vRetResult.addElement("1");
	        	else	           	
	        		vRetResult.addElement(rs.getString(3));
	
	        	vRetResult.addElement(rs.getString(4));
	        	vRetResult.addElement(rs.getString(5));
	        	vRetResult.addElement(rs.getString(6));
	        	vRetResult.addElement(rs.getString(7));
	        	vRetResult.addElement(rs.getString(8));	        	
	        	
	        }
			rs.close();
			return vRetResult;
		}catch(SQLException sqlExp){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery",strErrorToLog,"PRSalary","getEmpSemSetting(..)");
			System.out.println(strSQLQuery);
			sqlExp.printStackTrace();
			return null;
		}		

		
	}


	/********
	 * conversion[0] -> conversion index
	 * conversion[1] -> mins_late_ut
	 * conversion[2] -> conversion
	 * conversion[3] -> is_for_late
	 * conversion[4] -> login_set
	 * conversion[5] -> eff_date_from
	 * conversion[6] to conversion[10] -> null placeholders
	 ***********/
	public Vector getLateConversionSetting(DBOperation dbOP, String strSQLCutOffTo) {
		return getLateConversionSetting(dbOP, strSQLCutOffTo, "0");
	}
		

	public Vector getLateConversionSetting(DBOperation dbOP, String strSQLCutOffTo, String strIsForFaculty) {
		String strSQLQuery = null;
		Vector vRetResult = new Vector();
		ResultSet rs = null;
		strSQLCutOffTo =  "'"+strSQLCutOffTo+"'"; 

		String strLoginSet   = "";
		String strIsForLate  = "";
		String strMinsLateUT = "";
		
		strSQLQuery = "select conversion_index, mins_late_ut, conversion, is_for_late, login_set, " +
						" eff_date_from from pr_late_conversion where is_valid = 1 "+
						" and eff_date_from <= "+strSQLCutOffTo+" and is_for_faculty = "+strIsForFaculty;
	
		strSQLQuery += " order by mins_late_ut desc, login_set, is_for_late, eff_date_from desc";
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				// keep only the latest effective row per login set, late flag and minutes
				if(strLoginSet.equals(rs.getString(5)) && strIsForLate.equals(rs.getString(4)) &&
					strMinsLateUT.equals(rs.getString(2)))
					continue;
					
		    	vRetResult.addElement(rs.getString(1));vRetResult.addElement(rs.getString(2));vRetResult.addElement(rs.getString(3));
		    	vRetResult.addElement(rs.getString(4));vRetResult.addElement(rs.getString(5));vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(6)));
		    	//null places.
		    	vRetResult.addElement(null);vRetResult.addElement(null);vRetResult.addElement(null);
		    	vRetResult.addElement(null);vRetResult.addElement(null);
				    
				strLoginSet = rs.getString(5);
				if(strLoginSet == null)
					strLoginSet ="";
				
				strIsForLate =rs.getString(4);
				strMinsLateUT = rs.getString(2);
			}
			rs.close();
	        if(vRetResult == null || vRetResult.size() == 0){
	        	strErrMsg=" No record found";
				return null;
	        }
	   		return vRetResult;
		}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query",strErrorToLog,"PRSalaryExtn","getLateConversionSetting(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
	}


	/**This will clear all entries in pr_edtr_salary_temp whose salary index does not exist in pr_edtr_salary,
	 * and all entries in pr_edtr_manual_temp whose encoding index does not exist in pr_edtr_manual.**/
	public boolean clearTempSalaryTable(DBOperation dbOP){
		String strSQLQuery = null;

		try{
			strSQLQuery = "delete from pr_edtr_salary_temp  where not exists(select * from pr_edtr_salary " +
			"    where pr_edtr_salary.salary_index = pr_edtr_salary_temp.salary_index) ";
			
		if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) throw new SQLException();
			
			strSQLQuery = "delete from pr_edtr_manual_temp  where not exists(select * from pr_edtr_manual " +
			"    where pr_edtr_manual_temp.manual_encoding_index = pr_edtr_manual.manual_encoding_index) ";
			
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) throw new SQLException();
			
			return true;
		}catch(SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query",strErrorToLog,"PRSalaryExtn","getLateConversionSetting(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
		}
		return false;
	}
	
	/**
		this will get the manually encoded late/UT for the specified period.
		-------------------
			Vector - [0] - total amount,  
					 [1] - total minutes late 
					 [2] - encoding type
					 [3] - formatted amount of the first row
					 [4] - encoding type of the first row
	***/					 
	public Vector getPeriodManualLateUT(DBOperation dbOP, 
			String strEmpIndex, String strSalPeriodIndex){
		
		ResultSet rs = null;		
		Vector vRetResult = new Vector();
		String strSQLQuery = null;
		
		double dTotal = 0d;
		int iTotalMinutes = 0;		
		String strEncodingType = null;
		
		try{
			strSQLQuery = "select sum(late_ut_amt), encoding_type, sum(hours_), sum(minutes_) "+ 
			" from pr_manual_late_ut  where is_del = 0 and user_index = "+strEmpIndex+
			" and sal_period_index = "+strSalPeriodIndex+ " group by encoding_type order by encoding_type";
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){								
				vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(1),2));
				vRetResult.addElement(rs.getString(2));
				
				dTotal += rs.getDouble(1);
				
				//hours are converted to minutes.
				iTotalMinutes += (rs.getInt(3) * 60);				
				iTotalMinutes += rs.getInt(4);
				
				strEncodingType = rs.getString(2);
		
			}
			rs.close();
		
			vRetResult.insertElementAt(strEncodingType, 0);
			vRetResult.insertElementAt(Integer.toString(iTotalMinutes), 0);
			vRetResult.insertElementAt(CommonUtil.formatFloat(dTotal,2), 0);
			return vRetResult;
		}catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in select query EDTR_TIN_TOUT TABLE",strErrorToLog,
							"ReportEDTR","getPeriodManualLateUT(..)");
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
		}
		return null;	
	}

}
