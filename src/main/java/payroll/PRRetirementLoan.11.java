package payroll;

import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.ConstructSearch;

public class PRRetirementLoan extends ConstructSearch {
  private String strErrMsg;

  /**
    * Recomputes the payable balance of each valid retirement loan from the unpaid principal
    * of its valid schedule entries. Needs a valid emp_id in the request.
    * @param dbOP - Database operation object.
    * @param req - HttpServletRequest object.
    **/
  public boolean fixLoanPayable(utility.DBOperation dbOP, HttpServletRequest req){
		String strSQLQuery = null;
		utility.WebInterface WI = new utility.WebInterface(req);
		java.sql.ResultSet rs = null;
		Vector vPayable = new Vector();
		int iIndexOf = 0;
		java.sql.PreparedStatement pstUpdateBal = null;

		//check for employee
		String strEmpID = WI.fillTextValue("emp_id");
		if(strEmpID.length() > 0){
			strEmpID = dbOP.mapUIDToUIndex(strEmpID);
			if(strEmpID == null || strEmpID.length() ==0){
				strErrMsg = "Invalid ID : "+WI.fillTextValue("emp_id");
				return false;
			}
		}
		else
			return false;
		utility.CreateTable CT = new utility.CreateTable();
		String strUniqueTable = CT.createUniqueTable(dbOP,
				"(ret_loan_index int, PRINCIPAL_PAY float, "+
				" paid_principal float)");
		try{
			strSQLQuery = "update retirement_loan set payable_bal = ? "+
				"where ret_loan_index = ?";
			pstUpdateBal = dbOP.getPreparedStatement(strSQLQuery);


			if(strUniqueTable == null){
				strErrMsg = "Unable to create temporary records. Please try again";
				return false;
			}

			strSQLQuery = "insert into "+strUniqueTable+
				" select ret_loan_index, PRINCIPAL_PAY, paid_principal "+
				" from ret_loan_schedule where is_valid = 1 ";
			// A negative count means failure; throwing reaches the catch, which drops the
			// temporary table.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			// A null paid_principal would make the difference null and leave that row out of the
			// sum.
			strSQLQuery = "update "+strUniqueTable+" set paid_principal = 0 where "+
						" paid_principal is null ";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();

			// For example, schedule rows 1000/400 and 1000/null give a payable of 600 + 1000 =
			// 1600.00.
			strSQLQuery = "select ret_loan_index, sum(principal_pay - paid_principal) from "+strUniqueTable+
				" group by ret_loan_index";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vPayable.addElement(new Integer(rs.getInt(1)));
				vPayable.addElement(
					utility.CommonUtil.formatFloat(rs.getDouble(2),2));
			}rs.close();
			// With no valid schedule rows there is nothing to recompute.
			if(vPayable == null || vPayable.size() == 0){
				CT.dropUniqueTable(dbOP, strUniqueTable);
				this.strErrMsg = "No Schedule";
				return false;
			}

			strSQLQuery = "select ret_loan_index from retirement_loan "+
				" where is_valid = 1 "+
				" and exists(select * from ret_loan_code where is_valid = 1 "+
				"   and retirement_loan.code_index = ret_loan_code.code_index) ";
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				// Balances are stored as Strings, so an Integer lookup can only match a loan
				// index.
				iIndexOf = vPayable.indexOf(new Integer(rs.getInt(1)));
				if(iIndexOf != -1){
					// Each entry is a pair of loan index and balance; the first remove takes the
					// index, so the balance shifts into the same slot and the second remove
					// returns it. Removing both means a loan is updated at most once.
					vPayable.remove(iIndexOf);
					pstUpdateBal.setString(1,(String)vPayable.remove(iIndexOf) );
					pstUpdateBal.setInt(2, rs.getInt(1));
					pstUpdateBal.executeUpdate();
				}
			}rs.close();


			CT.dropUniqueTable(dbOP, strUniqueTable);
			return true;
		}catch(SQLException sqle){
			CT.dropUniqueTable(dbOP, strUniqueTable);
			this.strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			utility.ErrorLog.logError("Error in SQLQuery :",
				strErrorToLog, "PRMiscDeduction", "loanSchedulingFix(..)");
			sqle.printStackTrace();
			System.out.println(strSQLQuery);
			return false;
		}

	}
}
