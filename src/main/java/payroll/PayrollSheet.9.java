package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import utility.ConstructSearch;
import utility.DBOperation;

public class PayrollSheet extends ConstructSearch{
	private String strErrMsg = null;

	/**
	 * Returns two vectors: the distinct group names, then a parallel vector whose i-th element
	 * lists the names mapped to group i. Returns null on SQL error, with the reason in strErrMsg.
	 */
	public Vector getAllowancesForPSheet(DBOperation dbOP) {
		Vector vRetResult = new Vector();
		Vector vGroupAllowance = new Vector();
		Vector vTemp = new Vector();
		Vector vAllowance = new Vector();
		ResultSet rs = null;
		String strSQLQuery = null;
		try {
			// Only groups mapped to an allowance or an earning are listed.
			strSQLQuery = " select distinct GROUP_NAME from pr_group_map "+
			              " where ALLOWANCE_INDEX is not null or EARNING_INDEX is not null ";
			rs = dbOP.executeQuery(strSQLQuery);

			while(rs.next()) 
				vGroupAllowance.addElement(rs.getString(1));
			
			for(int i=0; i<vGroupAllowance.size(); i++) {
				vTemp = new Vector();
				// escape quotes so the group name is safe inside the SQL string literal
				String strGroupName = (String)vGroupAllowance.elementAt(i);
				if(strGroupName != null)
					strGroupName = strGroupName.replace("'", "''");
				strSQLQuery = " select allowance_name from pr_cola_ecola "+
							  "  where is_valid = 1 and is_del = 0 "+
							  "  and exists ( "+
							  "    select * from pr_group_map where pr_group_map.ALLOWANCE_INDEX = pr_cola_ecola.COLA_ECOLA_INDEX "+
							  "  and GROUP_NAME = '"+strGroupName+"'  "+
							  " ) ";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) 
					vTemp.addElement(rs.getString(1));

				// Earning names are appended after the allowance names, so each group's list keeps
				// that order.
				strSQLQuery = " select EARN_DED_NAME from preload_earn_ded "+
							  "  where exists ( "+
							  "    select * from pr_group_map where pr_group_map.EARNING_INDEX = preload_earn_ded.EARN_DED_INDEX "+
							  "  and GROUP_NAME = '"+strGroupName+"'  "+
							  " ) ";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) 
					vTemp.addElement(rs.getString(1));
					
				vAllowance.addElement(vTemp);
			}
			vRetResult.addElement(vGroupAllowance);
			vRetResult.addElement(vAllowance);
			rs.close();
			return vRetResult;
		}
		catch (SQLException sqlE){
          strErrMsg = " Error in SQL Query.";
		  sqlE.printStackTrace();
		  System.out.println(strSQLQuery);
	    }
		return null;
	}

	
}
