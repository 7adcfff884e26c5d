package payroll;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import utility.ConstructSearch;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Reads, lists and adds rows of pr_group_map. Every null return leaves a message in strErrMsg, and
 * success on delete or add returns an empty Vector.
 */
public class PayrollConfig extends ConstructSearch {
	/**
	 * Message for the last failed call. It is set before every null return of
	 * operateOnGroupMapping.
	 */
	private String strErrMsg;
	
	/**
	 * action is = 0 for delete.
	 * action is = 4 to list the mappings.
	 * any other action adds a mapping.
	 **/
	public Vector operateOnGroupMapping(DBOperation dbOP,
			HttpServletRequest req, int iAction) {
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);

		String strAuthID = (String) req.getSession(false).getAttribute(
				"userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		String strInfoIndex = WI.fillTextValue("info_index");
		if (iAction == 0) { // delete group
			// info_index is appended straight into the SQL text, so it must be a plain integer,
			// optionally negative.
			if (!strInfoIndex.matches("-?\\d+")) {
				strErrMsg = "Invalid input.";
				return null;
			}
			int iIsInterest = 1;
			int iIsForSheet = 0;
			int strLoanIndex = 0;
			try {
				// read the sheet flag and loan so the matching interest entry is removed too.
				strSQLQuery = new StringBuffer()
						.append(
								"select is_interest, is_for_sheet, loan_index from pr_group_map ")
						.append(" where mapping_index = ").append(strInfoIndex)
						.toString();
				rs = dbOP.executeQuery(strSQLQuery);
				// When no row matches info_index, both the sheet flag and the loan stay 0.
				if (rs.next()) {
					iIsForSheet = rs.getInt(2);
					strLoanIndex = rs.getInt(3);
				}
				rs.close();

				// Deletes the mapping and also any interest row with the same sheet flag and loan.
				// This way a loan and the interest column added with it go together. Example:
				// mapping 12 for loan 5 on sheet 1 also removes rows with is_interest = 1,
				// is_for_sheet = 1 and loan_index = 5.
				strSQLQuery = new StringBuffer().append(
						"delete from pr_group_map where mapping_index = ")
						.append(strInfoIndex).append(
								" or (is_interest = 1 and is_for_sheet = ")
						.append(iIsForSheet).append("  and loan_index = ")
						.append(strLoanIndex).append(")").toString();
				// A negative count from executeUpdateWithTrans counts as failure and is handled by
				// the catch below.
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();

			} catch (SQLException e) {
				e.printStackTrace();
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = new StringBuffer().append(
						"Error in sql Query : ").append(strSQLQuery)
						.toString();
				ErrorLog.logError("Error SQL Query", strErrorToLog,
						"payroll.PayrollConfig", "operateOnGroupMapping(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			// An empty Vector means the delete succeeded, while null means it failed.
			return new Vector();
		}

		// item_type and is_for_sheet default to "0" when blank. Together they scope every list and
		// add query below.
		String strIsDeduct = WI.getStrValue(WI.fillTextValue("item_type"),
				"0");
		String strIsForSheet = WI.getStrValue(
				WI.fillTextValue("is_for_sheet"), "0");
		// Both values are appended unquoted into SQL in each branch below, so they must be
		// integers.
		if (!strIsDeduct.matches("-?\\d+") || !strIsForSheet.matches("-?\\d+")) {
			strErrMsg = "Invalid input.";
			return null;
		}

		if (iAction == 4) // CREATE TEMPORARY TABLE
		{
			CreateTable CT = new CreateTable();
			// The temp table's six columns match, in order, the six values selected by each insert
			// below.
			String strTempTable = CT
					.createUniqueTable(
							dbOP,
							"(mapping_index int, group_name nvarchar(32),  order_no tinyint, field_name nvarchar(64),  show_blank tinyint, is_interest tinyint)");
			if (strTempTable == null) {
				strErrMsg = "Error in Creating Temporary Table";
				return null;
			}

			try {
				// remove deleted items
				strSQLQuery = " delete from pr_group_map where (misc_ded_index is not null "
						+ " and not exists(select * from preload_deduction "
						+ "   where misc_ded_index = pre_deduct_index))";
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();

				// Each insert adds one item type through its own join. A mapping is listed only
				// where its reference column finds a matching row.
				strSQLQuery = new StringBuffer()
						.append(
								"insert into "
										+ strTempTable
										+ " select mapping_index, group_name, order_no, pre_deduct_name, show_blank, 0 ")
						.append(" from pr_group_map ").append(
								" join preload_deduction on (pre_deduct_index = misc_ded_index) ")
						.append(" where is_deduction = ").append(strIsDeduct)
						.append(" and is_for_sheet = ").append(strIsForSheet)
						.toString();

				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();

				// Loan rows keep their own is_interest, so interest columns are listed with flag
				// 1. All other item types are listed with 0.
				strSQLQuery = new StringBuffer()
						.append(
								"insert into "
										+ strTempTable
										+ " select mapping_index, group_name, order_no, loan_code, show_blank, is_interest ")
						.append(" from pr_group_map ").append(
								" join ret_loan_code on (code_index = loan_index) ")
						.append(" where is_deduction = ").append(strIsDeduct)
						.append(" and is_for_sheet = ").append(strIsForSheet)
						.toString();
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();

				// benefit name
				strSQLQuery = new StringBuffer()
						.append(
								"insert into "
										+ strTempTable
										+ " select mapping_index, group_name, order_no, benefit_name+'('+SUB_TYPE+')', show_blank, 0")
						.append(" from pr_group_map ").append(
								" join hr_benefit_incentive on (benefit_index = cont_index) ")
						.append(" join hr_preload_benefit_type on (hr_preload_benefit_type.benefit_type_index = hr_benefit_incentive.benefit_type_index) ")
						.append(" where is_deduction = ").append(strIsDeduct)
						.append(" and is_for_sheet = ").append(strIsForSheet)
						.toString();
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();

				// preload earn deductions
				strSQLQuery = new StringBuffer()
						.append(
								"insert into "
										+ strTempTable
										+ " select mapping_index, group_name, order_no, earn_ded_name, show_blank, 0")
						.append(" from pr_group_map ")
						.append(
								" join preload_earn_ded on (preload_earn_ded.earn_ded_index = pr_group_map.earn_ded_index) ")
						.append(" where is_deduction = ").append(strIsDeduct)
						.append(" and is_for_sheet = ").append(strIsForSheet)
						.toString();
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();

				// preload earnings
				strSQLQuery = new StringBuffer()
						.append(
								"insert into "
										+ strTempTable
										+ " select mapping_index, group_name, order_no, earn_ded_name, show_blank, 0 ")
						.append(" from pr_group_map ")
						.append(
								" join preload_earn_ded on (preload_earn_ded.earn_ded_index = pr_group_map.earning_index) ")
						.append(" where is_deduction = ").append(strIsDeduct)
						.append(" and is_for_sheet = ").append(strIsForSheet)
						.toString();

				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();

				// adjustment
				strSQLQuery = new StringBuffer()
						.append(
								"insert into "
										+ strTempTable
										+ " select mapping_index, group_name, order_no, code, show_blank, 0")
						.append(" from pr_group_map ")
						.append(
								" join pr_ot_mgmt on (ot_type_index = adjustment_index)")
						.append(" where is_deduction = ").append(strIsDeduct)
						.append(" and is_for_sheet = ").append(strIsForSheet)
						.toString();
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();

				// allowance
				strSQLQuery = new StringBuffer()
						.append(
								"insert into "
										+ strTempTable
										+ " select mapping_index, group_name, order_no, allowance_name, show_blank, 0")
						.append(" from pr_group_map ")
						.append(
								" join pr_cola_ecola on (cola_ecola_index = allowance_index) ")
						.append(" where is_deduction = ").append(strIsDeduct)
						.append(" and is_for_sheet = ").append(strIsForSheet)
						.toString();
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
				// overtime
				strSQLQuery = new StringBuffer()
						.append(
								"insert into "
										+ strTempTable
										+ " select mapping_index, group_name, order_no, code, show_blank, 0")
						.append(" from pr_group_map ")
						.append(
								" join pr_ot_mgmt on (ot_type_index = overtime_index)")
						.append(" where is_deduction = ").append(strIsDeduct)
						.append(" and is_for_sheet = ").append(strIsForSheet)
						.toString();
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();

				// incentive type
				strSQLQuery = new StringBuffer()
						.append(
								"insert into "
										+ strTempTable
										+ " select mapping_index, group_name, order_no, sub_type, show_blank, 0")
						.append(" from pr_group_map ")
						.append(
								" join hr_benefit_incentive on (pr_group_map.incentive_index = hr_benefit_incentive.benefit_index) ")
						.append(" where is_deduction = ").append(strIsDeduct)
						.append(" and is_for_sheet = ").append(strIsForSheet)
						.toString();

				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();

				// now display records.
				strSQLQuery = new StringBuffer().append(
								"select mapping_index, group_name, field_name, order_no, show_blank, is_interest  from ")
						.append(strTempTable).append(" order by order_no")
						.toString();

				rs = dbOP.executeQuery(strSQLQuery);
				// Every record takes exactly ten elements: six values, then four nulls. Example:
				// three mappings give size 30, and record i starts at index i*10.
				while (rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3)); // field name
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));
					// empty slots
					vRetResult.addElement(null); 
					vRetResult.addElement(null); 
					vRetResult.addElement(null);
					vRetResult.addElement(null);
				}
				rs.close();
				// An empty listing is reported as a failure returning null, not as an empty
				// Vector.
				if (vRetResult == null || vRetResult.size() == 0) {
					CT.dropUniqueTable(dbOP, strTempTable);
					strErrMsg = "No records found";
					return null;
				}
			} catch (SQLException sqlE) {
				strErrMsg = "Error in connection. Please try again.";
				String strErrorToLog = new StringBuffer().append(
						"Error in sql Query : ").append(strSQLQuery)
						.toString();
				ErrorLog.logError("Error SQL Query", strErrorToLog,
						"payroll.PayrollConfig", "operateOnGroupMapping(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();

				// The temp table is dropped on every exit from the list branch.
				CT.dropUniqueTable(dbOP, strTempTable);
				return null;
			}
			CT.dropUniqueTable(dbOP, strTempTable);
			return vRetResult;
		}

		// dType chooses which pr_group_map column receives the item's index, for values 1 to 9.
		// Any other value leaves strFieldValue null and is rejected below.
		String strType = WI.fillTextValue("dType"); // 1 for misc
													// deduction, 2 for Loan.
		String strGroupName = WI.fillTextValue("group_name");
		String strOrderNo = WI.fillTextValue("order_no");
		String strShowBlank = WI.getStrValue(WI.fillTextValue("show_blank"),
				"0");
		String strFieldName = null;
		String strFieldValue = null;
		String strExcluded = WI.fillTextValue("exclude");
		WI.getStrValue(WI.fillTextValue("is_interest"), "0");
		// Any non-empty exclude value replaces the entered group and order with "excluded" and 0.
		if (strExcluded.length() > 0) {
			strGroupName = "excluded";
			strOrderNo = "0";
		}
		if (strType.equals("1")) {
			strFieldName = "misc_ded_index";
			strFieldValue = WI.fillTextValue("deduct_index");
		} else if (strType.equals("2")) {
			strFieldName = "loan_index";
			strFieldValue = WI.fillTextValue("code_index");
		} else if (strType.equals("3")) {
			strFieldName = "cont_index";
			strFieldValue = WI.fillTextValue("cont_index");
		} else if (strType.equals("4")) {
			strFieldName = "earn_ded_index";
			strFieldValue = WI.fillTextValue("earn_ded_index");
		} else if (strType.equals("5")) {
			strFieldName = "earning_index";
			strFieldValue = WI.fillTextValue("earning_index");
		} else if (strType.equals("6")) {
			strFieldName = "adjustment_index";
			strFieldValue = WI.fillTextValue("adjustment");
		} else if (strType.equals("7")) {
			strFieldName = "allowance_index";
			strFieldValue = WI.fillTextValue("allowance_index");
		} else if (strType.equals("8")) {
			strFieldName = "overtime_index";
			strFieldValue = WI.fillTextValue("overtime");
		} else if (strType.equals("9")) {
			strFieldName = "incentive_index";
			strFieldValue = WI.fillTextValue("incentive_index");
		}

		if (strFieldValue == null || strFieldValue.length() == 0) {
			strErrMsg = "Please select item to add to group";
			return null;
		}
		if (strGroupName.length() == 0) {
			strErrMsg = "Please enter group name";
			return null;
		}

		if (strOrderNo.length() == 0) {
			strErrMsg = "Please enter order no";
			return null;
		}

		// These values are appended unquoted into SQL. The group name goes through
		// getInsertValueForDB instead, and later queries append its result as a complete SQL
		// literal without adding quotes.
		if (!strFieldValue.matches("-?\\d+") || !strOrderNo.matches("-?\\d+")
				|| !strShowBlank.matches("-?\\d+")) {
			strErrMsg = "Invalid input.";
			return null;
		}

		strGroupName = WI.getInsertValueForDB(strGroupName, true, null);

		// check for an existing entry.
		try {
			// An item may be mapped only once for a given deduction flag and sheet flag.
			strSQLQuery = new StringBuffer().append(
					"select count(*) from pr_group_map where ").append(
					strFieldName).append(" = ").append(strFieldValue).append(
					" and is_deduction = ").append(strIsDeduct).append(
					" and is_for_sheet = ").append(strIsForSheet).toString();
			rs = dbOP.executeQuery(strSQLQuery);
			rs.next();
			if (rs.getInt(1) > 0) {
				rs.close();
				strErrMsg = "Can't create duplicate entry.";
				return null;
			}
			rs.close();

			// order field already assigned.
			strSQLQuery = new StringBuffer().append(
					"select count(*) from pr_group_map where group_name <> ")
					.append(strGroupName).append(" and order_no = ").append(
							strOrderNo).append(" and is_deduction = ").append(
									strIsDeduct).append(" and is_for_sheet = ")
									.append(strIsForSheet).toString();
			rs = dbOP.executeQuery(strSQLQuery);
			rs.next();
			if (rs.getInt(1) > 0) {
				rs.close();
				strErrMsg = "Order number already assigned to another group";
				return null;
			}
			rs.close();

			// Within a sheet flag, a group name holds only one item type.
			strSQLQuery = new StringBuffer()
					.append(
							"select count(*) from pr_group_map where group_name = ")
					.append(strGroupName).append(" and is_for_sheet = ")
					.append(strIsForSheet).append(" and is_deduction <> ")
					.append(strIsDeduct).toString();
			rs = dbOP.executeQuery(strSQLQuery);
			rs.next();
			if (rs.getInt(1) > 0) {
				rs.close();
				strErrMsg = "Group name is already used for other item type";
				return null;
			}
			rs.close();

			// Autocommit is off from here so the insert, the group update and any loan interest
			// rows commit together. Each early return below rolls back and turns autocommit back
			// on.
			dbOP.forceAutoCommitToFalse();

			strSQLQuery = new StringBuffer()
					.append("insert into pr_group_map (").append(strFieldName)
					.append(", group_name, order_no, ").append(
							" is_deduction, show_blank, is_for_sheet, "
									+ "is_interest) values (").append(
							strFieldValue).append(", ").append(strGroupName)
					.append(", ").append(strOrderNo).append(", ").append(
							strIsDeduct).append(", ").append(strShowBlank)
					.append(", ").append(strIsForSheet).append(", ").append(0)
					.append(")").toString();
			// The insert must report at least one row, which is stricter than the negative-count
			// checks above.
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
				throw new SQLException();

			// The new order and show_blank are copied onto every row of the group, so the latest
			// add sets them for the whole group. Example: if group "Loans" had order 3, adding an
			// item with order 5 moves all "Loans" rows to 5. The update touches at least the row
			// just inserted, so a count below 1 means failure.
			strSQLQuery = new StringBuffer().append(
					"update pr_group_map set order_no = ").append(strOrderNo)
					.append(", show_blank = ").append(strShowBlank).append(
							" where group_name = ").append(strGroupName)
					.append(" and is_deduction = ").append(strIsDeduct).append(
							" and is_for_sheet = ").append(strIsForSheet)
					.toString();
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
				throw new SQLException();

			// A loan also gets an interest row with is_interest = 1, the same loan_index and its
			// own group name and order. The delete branch removes this row together with the loan.
			if (strType.equals("2")) // put interest in based on the order no.
			{
				String strIntGroupName = WI.fillTextValue("interest_name");
				String strIntOrderNo = WI.fillTextValue("int_order_no");
				int iCount = 0;

				if (strIntGroupName.length() == 0) {
					dbOP.rollbackOP();
					dbOP.forceAutoCommitToTrue();
					strErrMsg = "Please enter name for the loan interest column";
					return null;
				}

				if (strIntOrderNo.length() == 0) {
					dbOP.rollbackOP();
					dbOP.forceAutoCommitToTrue();
					strErrMsg = "Please select the order number for the loan interest column";
					return null;
				}
				if (!strIntOrderNo.matches("-?\\d+")) {
					dbOP.rollbackOP();
					dbOP.forceAutoCommitToTrue();
					strErrMsg = "Invalid input.";
					return null;
				}
				strIntGroupName = WI.getInsertValueForDB(strIntGroupName, true,
						null);

				// These checks repeat the order and type rules above for the interest group. They
				// run inside the transaction, so a failure also discards the loan row already
				// inserted.
				iCount = 0;
				strSQLQuery = new StringBuffer()
						.append(
								"select count(*) from pr_group_map where group_name <> ")
						.append(strIntGroupName).append(" and order_no = ")
						.append(strIntOrderNo).append(
								" and is_deduction = ").append(strIsDeduct)
						.append(" and is_for_sheet = ").append(strIsForSheet)
						.toString();
				rs = dbOP.executeQuery(strSQLQuery);
				if (rs.next())
					iCount = rs.getInt(1);
				rs.close();

				if (iCount > 0) {
					dbOP.rollbackOP();
					dbOP.forceAutoCommitToTrue();
					strErrMsg = "Order number selected for interest is already assigned to another group";
					return null;
				}

				iCount = 0;
				strSQLQuery = new StringBuffer()
						.append(
								"select count(*) from pr_group_map where group_name = ")
						.append(strIntGroupName).append(
								" and is_for_sheet = ").append(strIsForSheet)
						.append(" and is_deduction <> ").append(strIsDeduct)
						.toString();
				rs = dbOP.executeQuery(strSQLQuery);
				if (rs.next())
					iCount = rs.getInt(1);
				rs.close();

				if (iCount > 0) {
					dbOP.rollbackOP();
					dbOP.forceAutoCommitToTrue();
					strErrMsg = "Group name for interest is already used for other item type";
					return null;
				}

				strSQLQuery = new StringBuffer()
						.append("insert into pr_group_map (").append(
								strFieldName).append(", group_name, order_no, ")
						.append(
								" is_deduction, show_blank, is_for_sheet, "
										+ "is_interest) values (").append(
								strFieldValue).append(", ").append(
								strIntGroupName).append(", ").append(
								strIntOrderNo).append(", ").append(strIsDeduct)
						.append(", ").append(strShowBlank).append(", ").append(
								strIsForSheet).append(", 1)").toString();

				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
					throw new SQLException();

				strSQLQuery = new StringBuffer().append(
						"update pr_group_map set order_no = ").append(
						strIntOrderNo).append(", show_blank = ").append(
						strShowBlank).append(" where group_name = ").append(
						strIntGroupName).append(" and is_deduction = ").append(
						strIsDeduct).append(" and is_for_sheet = ").append(
						strIsForSheet).toString();
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
					throw new SQLException();
			}

			// Both rows are committed together, and autocommit is restored for later calls on
			// dbOP.
			dbOP.commitOP();
			dbOP.forceAutoCommitToTrue();
		} catch (SQLException sqlE) {
			dbOP.rollbackOP();
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = new StringBuffer().append(
					"Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error SQL Query", strErrorToLog,
					"payroll.PayrollConfig", "operateOnGroupMapping(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}

		// An empty Vector means the add succeeded.
		return new Vector();
	}
}
