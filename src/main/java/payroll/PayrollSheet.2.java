package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import utility.ConstructSearch;
import utility.DBOperation;
import utility.WebInterface;

/**
 * Both queries read sal_period_index from the request held by the superclass, so the caller passes
 * only the open connection.
 */
public class PayrollSheet extends ConstructSearch{


	/**
	 * Returns a flat Vector with three entries per earning type in the chosen salary period: index
	 * and name as strings, then the summed amount as a Double. If nothing matches, the Vector is
	 * empty. On an error it holds the rows read so far, and the exception is printed, not thrown.
	 */
	public Vector getOtherIncomesByDeails(DBOperation dbOP){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		PreparedStatement pstmt = null;

		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
		String strSQLQuery = " select  ped.earn_ded_index, earn_ded_name, sum(amount)  "+
			" from preload_earn_ded ped  "+
			" join pr_post_earnings pe on pe.earn_ded_index=ped.earn_ded_index  "+
			" where post_earning_index in (  "+
			" 	select  post_earning_index  "+
			" 	from pr_edtr_salary_incentive psi  "+
			" 	join pr_edtr_salary ps on ps.salary_index=psi.salary_index  "+
			" 	join pr_edtr_manual pm on pm.manual_encoding_index=ps.manual_encoding_index  "+
			" 	where sal_period_index = ?  "+
			" )  "+
			" group by ped.earn_ded_index, earn_ded_name ";

		try{
			pstmt = dbOP.getPreparedStatement(strSQLQuery);
			pstmt.setString(1,strSalPeriodIndex);
			rs = pstmt.executeQuery();

			while(rs.next()){
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				// The stride is three, so readers must step by three to stay aligned.
				vRetResult.addElement(new Double(rs.getDouble(3)));

			}
			rs.close();
		}catch(Exception e){
			e.printStackTrace();
		}

		return vRetResult;
	}

	/**
	 * Returns a flat Vector of 18 strings per employee, in the select's column order and sorted by
	 * last name. Amounts stay as strings.
	 */
	public Vector getPSheetItemsTAMIYA(DBOperation dbOP){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
	      
		ResultSet rs = null;
		String strSQLQuery = null;

		String strSalPeriodIndex = WI.fillTextValue("sal_period_index");

		// search criteria
		String strCutOffFr  = null;
		String strCutOffTo  = null;
		String strSalPeriodFr  = null;
		String strSalPeriodTo  = null;
		PreparedStatement ps = null;

		try	{


			strSQLQuery = " select  sal_period_fr, sal_period_to,  period_from, period_to  "+
				" from pr_edtr_sal_period  "+
				" where sal_period_index = ? ";

			ps = dbOP.getPreparedStatement(strSQLQuery);
			ps.setString(1, strSalPeriodIndex);

			rs = ps.executeQuery();

			// If no period matches, all four bounds stay null. The null parameters below then
			// match no rows, so the result is empty.
			if ( rs.next() )	{
				strCutOffFr  = rs.getString(1);
				strCutOffTo  = rs.getString(2);
				strSalPeriodFr  = rs.getString(3);
				strSalPeriodTo  = rs.getString(4);
			}

			// meal_allow adds allowance set 7 to non-taxable earning 17. The others column skips
			// those codes and leave pay 3, so no amount lands in two columns. total_deduct leaves
			// out what abs_late reports: a total_deduction of 1500 with awol 200, late 100 and
			// leave 0 gives abs_late 300 and total_deduct 1200.
			strSQLQuery = " select b.id_number,  b.lname+', '+b.fname + ' ' +left(isnull(b.mname,''),1) +'.' empname,  period_rate as bsic_salary,  "+
				" isnull(c.allow_amount,0) + isnull(d.amount,0) as meal_allow,  isnull(e.amount,0) as leave_tax,  isnull(f.amount,0) as leave_non_tax,  "+
				" a.ot_amt + a.night_diff_amt as overtime,  a.holiday_pay_amt,  isnull(h.other_income,0) as others,  a.awol_amt + a.late_under_amt + a.leave_deduction_amt abs_late,  a.gross_salary,  "+
				" a.other_deduction_amt as other_deduct,  a.sss_amt sss,  a.philhealth_amt as philhealth,  a.pag_ibig as pbig,  a.tax_deduction as wtax,  "+
				" a.total_deduction - (a.awol_amt + a.late_under_amt + a.leave_deduction_amt) as total_deduct,  a.salary as net_pay  "+
				" from pr_edtr_salary a  "+
				" join user_table b  "+
				" on a.user_index = b.user_index  "+
				" left join ( select salary_index,allow_amount  "+
				" 	from pr_edtr_salary_allow ma  "+
				" 	join pr_emp_allowance ma_set on ma.cola_set_index = ma_set.allow_set_index  "+
				" 	where ma_set.cola_ecola_index = 7  "+ //meal allow
				" 	and ma.is_del = 0  "+
				" 	and ma.is_valid = 1  "+
				" 	and ma_set.is_del = 0  "+
				" 	and ma_set.is_valid = 1 ) c  "+
				" on a.salary_index = c.salary_index  "+
				" left join ( select salary_index,sum(i_amount) amount  "+
				" 	from pr_edtr_salary_incentive  "+
				" 	where post_earning_index in( select post_earning_index  "+
				" 		from pr_post_earnings  "+
				" 		where earn_ded_index = 17  "+ //meal allowance
				" 		and is_del = 0  "+
				" 		and is_valid = 1  "+
				" 		and is_taxable = 0   "+
				" 		and is_released = 1) "+
				" 		group by salary_index) d on a.salary_index = d.salary_index  "+
				" left join ( select user_index,amount  "+
				" 	from pr_post_earnings  "+
				" 	where date_release between ? and ? "+ //cut-off period
				" 	and earn_ded_index = 3  "+ //leave pay
				" 	and is_del = 0  "+
				" 	and is_valid = 1  "+
				" 	and is_taxable = 1  "+
				" 	and is_released = 1) e on a.user_index = e.user_index  "+
				" left join ( select user_index,amount  "+
				" 	from pr_post_earnings  "+
				" 	where date_release between ? and ? "+ // cut-off period
				" 	and earn_ded_index = 3  "+ //leave pay
				" 	and is_del = 0  "+
				" 	and is_valid = 1  "+
				" 	and is_taxable = 0  "+
				" 	and is_released = 1) f on a.user_index = f.user_index  "+ //leave pay
				" left join ( select salary_index,sum(amount) other_income  "+
				" 	from( select a.salary_index,c.sub_type,sum(allow_amount) amount  "+
				" 		from pr_edtr_salary_allow a (nolock)  "+
				" 		join pr_emp_allowance b (nolock) on a.cola_set_index = b.allow_set_index  "+
				" 		join pr_cola_ecola c (nolock) on b.cola_ecola_index = c.cola_ecola_index  "+
				" 		where b.cola_ecola_index <> 7 " + // not meal allow
				" 		and isnull(a.is_del,0) = 0  "+
				" 		and isnull(a.is_valid,0) = 1  "+
				" 		and isnull(b.is_del,0) = 0  "+
				" 		and isnull(b.is_valid,0) = 1  "+
				" 		group by a.salary_index,c.sub_type  "+
				" 	union all  "+
				" 		select y.salary_index,z.earn_ded_name,amount  "+
				" 		from pr_post_earnings x (nolock)  "+
				" 		join pr_edtr_salary_incentive y (nolock) on x.post_earning_index = y.post_earning_index  "+
				" 		join preload_earn_ded z (nolock) on x.earn_ded_index = z.earn_ded_index  "+
				" 		where x.earn_ded_index not in(3,17) "+ // not meal allow and leave pay
				" 		and x.is_del = 0  "+
				" 		and x.is_valid = 1  "+
				" 		and y.is_del = 0  "+
				" 		and y.is_valid = 1  "+
				" 	) g  "+
				" group by salary_index ) h on a.salary_index = h.salary_index  "+
				" join (  "+
				" select k.manual_encoding_index,day_leave_wp,l.period_from,l.period_to  "+
				" from pr_edtr_manual k (nolock)  "+
				" join pr_edtr_sal_period l (nolock) "+
				" on k.sal_period_index = l.sal_period_index ) i on a.manual_encoding_index = i.manual_encoding_index  "+
				" where period_from = ? and period_to = ? "+ // pay period
				" order by lname ";			

	 	ps = dbOP.getPreparedStatement(strSQLQuery);
		// Placeholder order is fixed. Parameters 1-2 bound the taxable leave pay release dates and
		// 3-4 the non-taxable ones, both by cut-off; 5-6 match the pay period. Moving a join in
		// the SQL means renumbering here.
		ps.setString(1, strCutOffFr);
		ps.setString(2, strCutOffTo);
		ps.setString(3, strCutOffFr);
		ps.setString(4, strCutOffTo);
		ps.setString(5, strSalPeriodFr);
		ps.setString(6, strSalPeriodTo);
 
		rs = ps.executeQuery();					
		while ( rs.next() )	{
			vRetResult.addElement( rs.getString(1) );
			vRetResult.addElement( rs.getString(2) );
			vRetResult.addElement( rs.getString(3) );
			vRetResult.addElement( rs.getString(4) );
			vRetResult.addElement( rs.getString(5) );
			vRetResult.addElement( rs.getString(6) );
			vRetResult.addElement( rs.getString(7) );
			vRetResult.addElement( rs.getString(8) );
			vRetResult.addElement( rs.getString(9) );
			vRetResult.addElement( rs.getString(10) );
			vRetResult.addElement( rs.getString(11) );
			vRetResult.addElement( rs.getString(12) );
			vRetResult.addElement( rs.getString(13) );
			vRetResult.addElement( rs.getString(14) );
			vRetResult.addElement( rs.getString(15) );
			vRetResult.addElement( rs.getString(16) );
			vRetResult.addElement( rs.getString(17) );
			vRetResult.addElement( rs.getString(18) );
		} // end while	      
	 } catch (SQLException sqlEx) { System.out.println(strSQLQuery);
		// The query text is printed first so the failing statement can be rerun. Rows read before
		// the failure stay in the result.
		sqlEx.printStackTrace();
	 } catch (Exception ex) {  ex.printStackTrace();}  
		
		
		return vRetResult;
	}


	
}
