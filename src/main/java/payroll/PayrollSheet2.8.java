package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import utility.ConstructSearch;
import utility.DBOperation;

public class PayrollSheet2 extends ConstructSearch {
	private String strErrMsg;

		/**
		 * Returns a two-element Vector: element 0 holds the distinct group names, element 1 a
		 * Vector of name lists, one per group at the same index. No groups gives two empty
		 * vectors; an SQL failure gives null and sets strErrMsg.
		 */
		public Vector getAllowancesForPSheet(DBOperation dbOP) {
			
			Vector vRetResult        = new Vector();
			Vector vGroupAllowance   = new Vector();
			Vector vTemp             = new Vector();
			Vector vAllowance        = new Vector();
			ResultSet rs             = null;
			String  strSQLQuery      = null;
			try
		 {

				strSQLQuery =   " select distinct GROUP_NAME from pr_group_map "+
	                            " where ALLOWANCE_INDEX is not null or EARNING_INDEX is not null ";
				
				
				rs        = dbOP.executeQuery(strSQLQuery);
					
					while(rs.next())
					{
						vGroupAllowance.addElement(rs.getString(1));
					}
					
				for(int i=0;i< vGroupAllowance.size();i++)
				{
					
					// A fresh list per group, so groups never share elements.
					vTemp = new Vector();
					// group name is quoted into the SQL, so single quotes are doubled
					strSQLQuery = " select allowance_name from pr_cola_ecola  " +
							" where is_valid = 1 and is_del = 0  "+ 
		                    " and exists (  "+
		                    "  select * from pr_group_map where pr_group_map.ALLOWANCE_INDEX = pr_cola_ecola.COLA_ECOLA_INDEX  "+
		                    " and GROUP_NAME = '"+String.valueOf((String)vGroupAllowance.elementAt(i)).replace("'", "''")+"'  "+
		                    " ) ";
		       	rs = dbOP.executeQuery(strSQLQuery);
		    	
		    	while(rs.next())
		    	{
		    		vTemp.addElement(rs.getString(1));
		    	    
		    	}
		    	
		    	// Earning names are appended after the allowance names, so each group's list keeps
		    	// that order.
		    	strSQLQuery =  " select EARN_DED_NAME from preload_earn_ded  " +
								" where exists (  "+
		                        "  select * from pr_group_map where pr_group_map.EARNING_INDEX = preload_earn_ded.EARN_DED_INDEX  "+
		                            " and GROUP_NAME = '"+String.valueOf((String)vGroupAllowance.elementAt(i)).replace("'", "''")+"'  "+
		                            " ) ";
		    	
				rs = dbOP.executeQuery(strSQLQuery);
			    	
				while(rs.next())
				{
					vTemp.addElement(rs.getString(1));
				    
				}
				vAllowance.addElement(vTemp);
				}
				
				vRetResult.addElement(vGroupAllowance);
				vRetResult.addElement(vAllowance);
				
				rs.close();
				
				return vRetResult;
			
			}catch(SQLException sqlE)
			 {
				strErrMsg = " Error in SQL Query.";
				sqlE.printStackTrace();
				// Prints the last query built, which is the one that failed.
				System.out.println(strSQLQuery);
			    return null;
			 }
		}
		
		
	
}
