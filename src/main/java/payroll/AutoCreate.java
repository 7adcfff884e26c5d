/*
 * Seeds payroll reference tables from fixed string arrays: the tax table, the SSS and Philhealth
 * bracket tables, and one of three BIR table sets. autoCreate is the only public entry point. It
 * picks steps by action code, and every step writes a status message into strErrMsg, which
 * getErrMsg returns afterwards. The tax-table, SSS and Philhealth steps match each array row
 * against valid rows with one prepared statement and insert it through a second statement only
 * when it is missing. The BIR steps instead flag every existing row is_del = 1 and insert the
 * whole set again. Each step catches SQLException, logs the statement text and stores an error
 * message.
 */
package payroll;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Auto creates the Tax table, BIR tables, SSS and Philhealth tables
 */

public class AutoCreate {
	/**
	 * Null until a step has run. Every step overwrites it, except that after action 1, 4 or 5 a
	 * failed tax table step's message is kept in place of the BIR step's message.
	 */
	private String strErrMsg    = null;
	/**
	 * Returns null until some step has run, for example after a call with an action code outside 1
	 * to 5 on a fresh instance. Otherwise it returns either a message starting with "Error" or a
	 * success message.
	 */
	public  String getErrMsg() {return strErrMsg;}
	
 	/**
 	 * Action 1 pairs the tax table with the 2008 BIR set, action 4 with acBIRTables and action 5
 	 * with the 2009 set. Action 2 runs SSS alone and action 3 runs Philhealth alone. Any other
 	 * value runs nothing and leaves strErrMsg as it was.
 	 */
 	public void autoCreate(DBOperation dbOP, int iAction) {

		if(iAction == 1){
			acTaxTable(dbOP);
			// acTaxTable sets strErrMsg on both of its exits, so this copy is non-null after a
			// normal return. It is saved here because the BIR step that follows overwrites the
			// field.
			String strTaxMsg = strErrMsg;
			acBIRTables2008(dbOP);
			// The BIR steps report success with the same text as the tax step, so only the "Error"
			// prefix tells the outcomes apart. A tax failure wins over anything the BIR step
			// wrote. If only the BIR step failed, its error stays. If both succeed, the shared
			// success text remains.
			if(strTaxMsg.startsWith("Error")) strErrMsg = strTaxMsg;
		}else if(iAction == 2) 
			acSSS(dbOP);
		else if(iAction == 3) 
			acPhilhealth(dbOP);
		else if(iAction == 4){
			acTaxTable(dbOP);
			String strTaxMsg = strErrMsg;
			// Same message handling as action 1; only the BIR array that gets inserted differs.
			acBIRTables(dbOP);
			if(strTaxMsg.startsWith("Error")) strErrMsg = strTaxMsg;
		}
		else if(iAction == 5){
			acTaxTable(dbOP);
			String strTaxMsg = strErrMsg;
			// The 2009 variant is the only BIR step that passes a table name and true to
			// executeUpdateWithTrans when it flags the old rows.
			acBIRTables2009(dbOP);
			if(strTaxMsg.startsWith("Error")) strErrMsg = strTaxMsg;
		}
   }

 	/** Creates the default tax table rows that are not yet there */
	private void acTaxTable(DBOperation dbOP){
 	
	// strSQLQuery is reassigned for each statement so that the catch block can log whichever text
	// was assigned last.
	String strSQLQuery = null;
	ResultSet rs = null;
	PreparedStatement pstmtChk = null, pstmtIns = null;

	(new WebInterface()).getTodaysDate();
	//range1, range1_con, range2, range2_con, tax1, tax2, tax2_above
	String[] astrTaxTable = {"10000", "1", "30000", "0", "500", "10", "10000",
							"30000", "1", "70000", "0", "2500", "15", "30000",
							"70000", "1", "140000", "0", "8500", "20", "70000",
							"140000", "1", "250000", "0", "22500", "25", "140000",
							"250000", "1", "500000", "0", "50000", "30", "250000"};
	
	// Binds the seven values of one array row in the order range1, range1_con, range2, range2_con,
	// tax1, tax2, tax2_above. It matches only rows with is_valid = 1, so an invalid row with the
	// same values does not stop a fresh insert.
	strSQLQuery = "select TAXTABLE_INDEX from PR_TAXTABLE where is_valid = 1 and "+
				"range1=? and RANGE1_CON=? and RANGE2=? and "+
				"RANGE2_CON=? and TAX1=? and TAX2=? and TAX2_ABOVE=?"; 
	try{		
		// Prepared once and rebound for each of the five array rows.
		pstmtChk = dbOP.getPreparedStatement(strSQLQuery);
		// Today's date is concatenated into the text and encoded_by is fixed at 0. Only the seven
		// column values are parameters, bound in the same order the check uses.
		strSQLQuery = "insert into pr_taxtable (range1, range1_con, range2, range2_con, "+
					" tax1, tax2, tax2_above, encoded_by, create_date) values (?, ?, ?, ?, ?, ?, ?, "+
					" 0,'"+(new WebInterface()).getTodaysDate()+"') ";
		pstmtIns = dbOP.getPreparedStatement(strSQLQuery);
		
		// This bracket has a null range2, which the range2=? equality in the check statement can
		// never match. It is therefore looked up and inserted with literal values instead of going
		// through the array.
		strSQLQuery = "select taxtable_index from pr_taxtable where is_valid = 1 "+
							" and range1 = 10000 and range1_con = 0 and tax2 = 5 and range2 is null";
		rs = dbOP.executeQuery(strSQLQuery);
		// An empty result means no valid row exists for this bracket. The result set is closed on
		// both branches before rs is reused.
		if(!rs.next()){ //does not exists			
			rs.close();
			strSQLQuery = "insert into pr_taxtable (range1, range1_con, tax2, encoded_by, create_date) values "+
											" (10000, 0, 5, 0, '"+(new WebInterface()).getTodaysDate()+"')";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
		}else
			rs.close();
		
		// The top bracket also has a null range2 and is handled the same way, with range2_con 1,
		// tax1 125000, tax2 32 and tax2_above 500000.
		strSQLQuery = "select taxtable_index from pr_taxtable where is_valid = 1 "+
							" and range1 = 500000 and range1_con = 1 and range2 is null "+
							" and range2_con = 1 and tax1 = 125000 and tax2 = 32 "+
							" and tax2_above = 500000";
		rs = dbOP.executeQuery(strSQLQuery);
		if(!rs.next()){ //does not exists			
			rs.close();
			strSQLQuery = "insert into pr_taxtable (range1, range1_con, range2_con, tax1, tax2, "+
											" tax2_above, encoded_by, create_date) values "+
											" (500000, 1, 1, 125000, 32, 500000, 0, '"+(new WebInterface()).getTodaysDate()+"')";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
		}else
			rs.close();
	
		// The for header has no step; the seven i++ reads move i forward one full row. The array
		// length must therefore stay a multiple of seven; it is 35 now, which is five rows.
		for(int i=0; i<astrTaxTable.length;){
			pstmtChk.setString(1, astrTaxTable[i++]);
			pstmtChk.setString(2, astrTaxTable[i++]);
			pstmtChk.setString(3, astrTaxTable[i++]);
			pstmtChk.setString(4, astrTaxTable[i++]);
			pstmtChk.setString(5, astrTaxTable[i++]);
			pstmtChk.setString(6, astrTaxTable[i++]);
			pstmtChk.setString(7, astrTaxTable[i++]);			
			rs = pstmtChk.executeQuery();
			// On a match, i already points at the start of the next row, so nothing more is
			// needed.
			if(rs.next())
				rs.close();
			else{
				rs.close();
				// Example: for the first row the check reads indexes 0 to 6 and leaves i at 7.
				// With no match, i goes back to 0 and the insert reads 0 to 6 again, leaving i at
				// 7 for the next pass.
				i = i - 7; //get back to initial
				pstmtIns.setString(1, astrTaxTable[i++]);
				pstmtIns.setString(2, astrTaxTable[i++]);
				pstmtIns.setString(3, astrTaxTable[i++]);
				pstmtIns.setString(4, astrTaxTable[i++]);
				pstmtIns.setString(5, astrTaxTable[i++]);
				pstmtIns.setString(6, astrTaxTable[i++]);
				pstmtIns.setString(7, astrTaxTable[i++]);
				pstmtIns.executeUpdate();
			}
		}		
	}catch (SQLException sqlE){
		// Any SQLException inside the try ends the step here. Rows the loop had already handled
		// are not revisited.
		strErrMsg = "Error in connection. Please try again.";
		// During the row loop strSQLQuery still holds the top-bracket check text, because the loop
		// assigns no new text.
		String strErrorToLog = "Error in sql Query : "+strSQLQuery;
		ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "acTaxTable(..)");

		System.out.println(strSQLQuery);
		sqlE.printStackTrace();
		// Returning skips the success message, so strErrMsg keeps the error for autoCreate to
		// inspect.
		return;
	}
	// Also reached when every row already existed and nothing was inserted.
	strErrMsg = "Tax table created successfully.";

	}
		
	
		/**
		 * Flags every SSS row invalid and deleted. It then inserts each of the 29 array rows that
		 * has no valid match on range1 and range2, with implement_date fixed at 2007-01-01 in the
		 * insert text.
		 */
		private void acSSS(DBOperation dbOP){
	 	
		String strSQLQuery = null;
		ResultSet rs = null;
		PreparedStatement pstmtChk = null, pstmtIns = null;
		
		/** range1 = lower bound of amount range, range2 = upper bound of amount range
		 * sal_credit = Salary credit
		 * employer_ss = employer's contribution to Social Security
		 * employer_ec = employer's contribution to EC
		 * employee_ss = employee's contribution to Social Security
		 * total_ss = employer_ss + employer_ec + employee_ss 
		*/
		(new WebInterface()).getTodaysDate();
		
		// There is no where clause, so every row in pr_ssstable is flagged, whether it was valid
		// or not.
		strSQLQuery = "update pr_ssstable set is_valid = 0, is_del = 1";
		// This call sits outside the try, so it declares no checked SQLException, and its outcome
		// never reaches strErrMsg.
		dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
		
		//effective january 2007
		//range1,range2,sal credit,employer ss,employer ec,employee ss, total ss
		String[] astrTaxTable = {"1000", "1250", "1000", "70.70", "10", "33.30", "114",
				"1250", "1750", "1500", "106.00", "10", "50", "166",
				"1750", "2250", "2000", "141.30", "10", "66.70", "218",
				"2250", "2750", "2500", "176.70", "10", "83.30", "270",
				"2750", "3250", "3000", "212.00", "10", "100", "322",
				"3250", "3750", "3500", "247.30", "10", "116.70", "374",
				"3750", "4250", "4000", "282.70", "10", "133.30", "426",
				"4250", "4750", "4500", "318.00", "10", "150", "478",
				"4750", "5250", "5000", "353.30", "10", "166.70", "530",
				"5250", "5750", "5500", "388.70", "10", "183.30", "582",
				"5750", "6250", "6000", "424.00", "10", "200", "634",
				"6250", "6750", "6500", "459.30", "10", "216.70", "686",
				"6750", "7250", "7000", "494.70", "10", "233.30", "738",
				"7250", "7750", "7500", "530.00", "10", "250", "790",
				"7750", "8250", "8000", "565.30", "10", "266.70", "842",
				"8250", "8750", "8500", "600.70", "10", "283.30", "894",
				"8750", "9250", "9000", "636.00", "10", "300", "946",
				"9250", "9750", "9500", "671.30", "10", "316.70", "998",
				"9750", "10250", "10000", "706.70", "10", "333.30", "1050",
				"10250", "10750", "10500", "742.00", "10", "350", "1102",
				"10750", "11250", "11000", "777.30", "10", "366.70", "1154",
				"11250", "11750", "11500", "812.70", "10", "383.30", "1206",
				"11750", "12250", "12000", "848.00", "10", "400", "1258",
				"12250", "12750", "12500", "883.30", "10", "416.70", "1310",
				"12750", "13250", "13000", "918.70", "10", "433.30", "1362",
				"13250", "13750", "13500", "954.00", "10", "450", "1414",
				"13750", "14250", "14000", "989.30", "10", "466.70", "1466",
				"14250", "14750", "14500", "1024.70", "10", "483.30", "1518",
				"14750", null, "15000", "1060.00", "30", "500", "1590"};

		// Only range1 and range2 are compared. For the last row, range2 is bound as null, so
		// RANGE2=? never matches but the RANGE2 is null branch can. A stored row with a null
		// range2 matches any range2 value given for its range1.
		strSQLQuery = "select SSSTABLE_INDEX from PR_SSSTABLE where is_valid = 1 and "+
		"range1=? and (RANGE2 is null or RANGE2=?)"; 
		try{		
			pstmtChk = dbOP.getPreparedStatement(strSQLQuery);
			// Seven parameters in array-field order. encoded_by 0, today's date and the implement
			// date are literals in the text.
			strSQLQuery = "insert into PR_SSSTABLE (RANGE1,RANGE2,SAL_CREDIT,EMPLOYER_SS,"+
			"EMPLOYER_EC,EMPLOYEE_SS,TOTAL_SS,ENCODED_BY,CREATE_DATE,IMPLEMENT_DATE) values (?,?,?,?,?,?,?,0,'"+(new WebInterface()).getTodaysDate()+"','2007-01-01') ";
			pstmtIns = dbOP.getPreparedStatement(strSQLQuery);
		
			// Each row is seven strings: range1, range2, salary credit, employer SS, employer EC,
			// employee SS and total. Example, first row: 70.70 + 10 + 33.30 = 114, which is the
			// stored total.
			for(int i=0; i<astrTaxTable.length;){
				pstmtChk.setString(1, astrTaxTable[i++]);
				pstmtChk.setString(2, astrTaxTable[i++]);		
				rs = pstmtChk.executeQuery();
				// The check consumed two fields, so adding five puts i at the next row. Example:
				// row two starts at 7, the check leaves i at 9, and the skip moves it to 14.
				if(rs.next()){
					rs.close();
					i = i + 5; //skip to next row
				}
				else{
					rs.close();
					// Backs up over the two fields the check read, so all seven are bound from the
					// start of the row.
					i = i - 2; //get back to initial
					pstmtIns.setString(1, astrTaxTable[i++]);
					pstmtIns.setString(2, astrTaxTable[i++]);
					pstmtIns.setString(3, astrTaxTable[i++]);
					pstmtIns.setString(4, astrTaxTable[i++]);
					pstmtIns.setString(5, astrTaxTable[i++]);
					pstmtIns.setString(6, astrTaxTable[i++]);
					pstmtIns.setString(7, astrTaxTable[i++]);
					pstmtIns.executeUpdate();
			}
		}		
	}catch (SQLException sqlE){
		// The invalidation update has already run by this point. A failure here can therefore
		// leave the table with its earlier rows invalid and only part of the new set inserted.
		strErrMsg = "Error in connection. Please try again.";
		String strErrorToLog = "Error in sql Query : "+strSQLQuery;
		ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "acSSS(..)");
		System.out.println(strSQLQuery);
		sqlE.printStackTrace();
		return;
	}
	// Reached only when every array row was either found or inserted without an SQLException.
	strErrMsg = "SSS table created successfully.";

	}
		
		 
		/**
		 * Flags the valid Philhealth rows invalid and deleted. It then inserts each of the 27
		 * array rows that has no valid match, with implement_date fixed at 2007-01-01 in the
		 * insert text.
		 */
		private void acPhilhealth(DBOperation dbOP){
 	
		String strSQLQuery = null;
		ResultSet rs = null;
		PreparedStatement pstmtChk = null, pstmtIns = null;
		
			/*
		    RANGE1 = sal base range from = 8000
		    RANGE2 = sal base range to = 8999.99
		    SAL_BASE = salary base = RANGE1
		    PS = employer's share 
		    ES = employee's share = PS
		    TOTAL_PH = total employer_employee = PS + ES
		    SAL_BRACKET = bracket of salary
		*/
		
		(new WebInterface()).getTodaysDate();
		
		//update phtable is_invalid and is_del to 1
		strSQLQuery = "update PR_PHTABLE set is_valid = 0, is_del = 1 where is_valid = 1";
		// Unlike the SSS step, only rows with is_valid = 1 are flagged; rows that were already
		// invalid keep their is_del value. The call is outside the try, so it declares no checked
		// SQLException.
		dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
		
		// Seven fields per row: range1, range2, sal_base, ps, es, total_ph and sal_bracket.
		// Example: the 8000 row stores ps 100 and es 100 with total_ph 200 in bracket 5. The last
		// row leaves range2 null.
		String[] astrTaxTable = {"0", "4999.99", "4000", "50", "50", "100", "1",
									"5000", "5999.99", "5000", "62.50", "62.50", "125", "2",
									"6000", "6999.99", "6000", "75", "75", "150", "3",
									"7000", "7999.99", "7000", "87.50", "87.50", "175", "4",
									"8000", "8999.99", "8000", "100", "100", "200", "5",
									"9000", "9999.99", "9000", "112.50", "112.50", "225", "6",
									"10000", "10999.99", "10000", "125", "125", "250", "7",
									"11000", "11999.99", "11000", "137.50", "137.50", "275", "8",
									"12000", "12999.99", "12000", "150", "150", "300", "9",
									"13000", "13999.99", "13000", "162.50", "162.50", "325", "10",
									"14000", "14999.99", "14000", "175", "175", "350", "11",
									"15000", "15999.99", "15000", "187.50", "187.50", "375", "12",
									"16000", "16999.99", "16000", "200", "200", "400", "13",
									"17000", "17999.99", "17000", "212.50", "212.50", "425", "14",
									"18000", "18999.99", "18000", "225", "225", "450", "15",
									"19000", "19999.99", "19000", "237.50", "237.50", "475", "16",
									"20000", "20999.99", "20000", "250", "250", "500", "17",
									"21000", "21999.99", "21000", "262.50", "262.50", "525", "18",
									"22000", "22999.99", "22000", "275", "275", "550", "19",
									"23000", "23999.99", "23000", "287.50", "287.50", "575", "20",
									"24000", "24999.99", "24000", "300", "300", "600", "21",
									"25000", "25999.99", "25000", "312.50", "312.50", "625", "22",
									"26000", "26999.99", "26000", "325", "325", "650", "23",
									"27000", "27999.99", "27000", "337.50", "337.50", "675", "24",
									"28000", "28999.99", "28000", "350", "350", "700", "25",
									"29000", "29999.99", "29000", "362.50", "362.50", "725", "26",
									"30000", null, "30000", "375", "375", "750", "27"};
		
		
		// Uses the same matching rule as the SSS check, so the null range2 of the last row is
		// found through the RANGE2 is null branch.
		strSQLQuery = "select PHTABLE_INDEX from PR_PHTABLE where is_valid = 1 and "+
					"range1=? and (RANGE2 is null or RANGE2=?)"; 
		try{		
			pstmtChk = dbOP.getPreparedStatement(strSQLQuery);
			strSQLQuery = "insert into pr_phtable (range1, range2, sal_base, ps, es, total_ph, "+
										" sal_bracket, encoded_by, create_date, implement_date) "+
										" values (?, ?, ?, ?, ?, ?, ?, 0,'"+(new WebInterface()).getTodaysDate()+"', '2007-01-01') ";
			pstmtIns = dbOP.getPreparedStatement(strSQLQuery);
		
			// Same walk as the SSS loop: the check reads two fields, a match skips the remaining
			// five, and a miss backs up two and binds all seven.
			for(int i=0; i<astrTaxTable.length;){
				pstmtChk.setString(1, astrTaxTable[i++]);
				pstmtChk.setString(2, astrTaxTable[i++]);
				rs = pstmtChk.executeQuery();
				if(rs.next()){
					rs.close();
					// Example: the second row starts at 7, the check leaves i at 9, and adding
					// five gives 14, the start of the third row.
					i = i + 5; //skip to next row
				}
				else{
					rs.close();
					i = i - 2; //get back to initial
					pstmtIns.setString(1, astrTaxTable[i++]);
					pstmtIns.setString(2, astrTaxTable[i++]);
					pstmtIns.setString(3, astrTaxTable[i++]);
					pstmtIns.setString(4, astrTaxTable[i++]);
					pstmtIns.setString(5, astrTaxTable[i++]);
					pstmtIns.setString(6, astrTaxTable[i++]);
					pstmtIns.setString(7, astrTaxTable[i++]);
					pstmtIns.executeUpdate();
				}
			}
		}catch (SQLException sqlE){
			// Rows inserted earlier in the loop stay as they are; the step just stops and reports
			// the error.
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "acPhilhealth(..)");
	
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return;
		}
		// Also reached when every row was already present, because the invalidation above covers
		// only rows that were valid.
		strErrMsg = "Philhealth table created successfully.";
	
	}		
	 
	
 	/** Auto create 2008 tax table */
	private void acBIRTables2008(DBOperation dbOP){
	 	
		String strSQLQuery = null;
		PreparedStatement pstmtIns = null;
		
		// Fetched once and concatenated into the insert text, so every row of the set gets the
		// same create_date.
		String strTodaysDate = (new WebInterface()).getTodaysDate();
		
		// Flattened rows of 15 values: SALARY_TYPE, FIXED_TAX, ADDITIONAL_PER, then the twelve
		// base columns in insert order. The "blank row" line and the line of twelve 1s below it
		// form one row: type 0 with zero tax and every base 1. Each of the four salary types (0,
		// 1, 2, 3 per the inline comments) has such a row plus seven brackets, giving 32 rows and
		// 480 strings.
		String[] astrTaxTable = {"0", "0", "0", //blank row
							//bi-monthly starts here
							"1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1",
							"0", "0", "5", "0", "160", "160", "160", "240", "321", "401", "481", "240", "321", "401", "481",
							"0", "1.60", "10", "32", "192", "192", "192", "272", "353", "433", "513", "272", "353", "433", "513",
							"0", "8.01", "15", "96", "256", "256", "256", "337", "417", "497", "577", "337", "417", "497", "577",
							"0", "27.24", "20", "224", "385", "385", "385", "465", "545", "625", "705", "465", "545", "625", "705",
							"0", "72.12", "25", "449", "609", "609", "609", "689", "769", "849", "929", "689", "769", "849", "929",
							"0", "160.26", "30", "801", "962", "962", "962", "1042", "1122", "1202", "1282", "1042", "1122", "1202", "1282",
							"0", "400.64", "32", "1603", "1763", "1763", "1763", "1843", "1923", "2003", "2083", "1843", "1923", "2003", "2083",
							//monthly starts here
							"1", "0", "0", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1",
							"1", "0", "5", "0", "1042", "1042", "1042", "1563", "2083", "2604", "3125", "1563", "2083", "2604", "3125",
							"1", "10.42", "10", "208", "1250", "1250", "1250", "1771", "2292", "2813", "3333", "1771", "2292", "2813", "3333",
							"1", "52.08", "15", "625", "1667", "1667", "1667", "2188", "2708", "3229", "3750", "2188", "2708", "3229", "3750",
							"1", "177.08", "20", "1458", "2500", "2500", "2500", "3021", "3542", "4063", "4583", "3021", "3542", "4063", "4583",
							"1", "468.75", "25", "2917", "3958", "3958", "3958", "4479", "5000", "5521", "6042", "4479", "5000", "5521", "6042",
							"1", "1041.67", "30", "5208", "6250", "6250", "6250", "6771", "7292", "7813", "8333", "6771", "7292", "7813", "8333",
							"1", "2604.17", "32", "10417", "11458", "11458", "11458", "11979", "12500", "13021", "13542", "11979", "12500", "13021", "13542",
							//weekly (1st week) monthly starts here
							"2", "0", "0", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1",
							"2", "0", "5", "0", "2083", "2083", "2083", "3125", "4167", "5208", "6250", "3125", "4167", "5208", "6250",
							"2", "20.83", "10", "417", "2500", "2500", "2500", "3542", "4583", "5625", "6667", "3542", "4583", "5625", "6667",
							"2", "104.17", "15", "1250", "3333", "3333", "3333", "4375", "5417", "6458", "7500", "4375", "5417", "6458", "7500",
							"2", "354.17", "20", "2917", "5000", "5000", "5000", "6042", "7083", "8125", "9167", "6042", "7083", "8125", "9167",
							"2", "937.50", "25", "5833", "7917", "7917", "7917", "8958", "10000", "11042", "12083", "8958", "10000", "11042", "12083",
							"2", "2083.33", "30", "10417", "12500", "12500", "12500", "13542", "14583", "15625", "16667", "13542", "14583", "15625", "16667",
							"2", "5208.33", "32", "20833", "22917", "22917", "22917", "23958", "25000", "26042", "27083", "23958", "25000", "26042", "27083",
							//weekly (2nd - 4th week) monthly starts here
							"3", "0", "0", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1",
							"3", "0", "5", "0", "2083", "2083", "2083", "3125", "4167", "5208", "6250", "3125", "4167", "5208", "6250",
							"3", "41.67", "10", "833", "2917", "2917", "2917", "3958", "5000", "6042", "7083", "3958", "5000", "6042", "7083",
							"3", "208.33", "15", "2500", "4583", "4583", "4583", "5625", "6667", "7708", "8750", "5625", "6667", "7708", "8750",
							"3", "708.33", "20", "5833", "7917", "7917", "7917", "8958", "10000", "11042", "12083", "8958", "10000", "11042", "12083",
							"3", "1875.00", "25", "11667", "13750", "13750", "13750", "14792", "15833", "16875", "17917", "14792", "15833", "16875", "17917",
							"3", "4166.67", "30", "20833", "22917", "22917", "22917", "23958", "25000", "26042", "27083", "23958", "25000", "26042", "27083",
							"3", "10416.67", "32", "41667", "43750", "43750", "43750", "44792", "45833", "46875", "47917", "44792", "45833", "46875", "47917"};

		
	// Both statements sit inside the try, so a failing flag update also ends in the catch, before
	// anything is inserted.
	try{
			//update is_del to 1
			strSQLQuery = "update pr_bir_tables set is_del = 1";
			// Every row is flagged is_del = 1 and there is no existence check. The full set is
			// then inserted again, so each run adds another 32 rows.
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			
			// Fifteen parameters in array order; encoded_by 0 and today's date are literals in the
			// text.
			strSQLQuery = "insert into pr_bir_tables(SALARY_TYPE, FIXED_TAX, ADDITIONAL_PER, Z_BASE, "+
				" S_BASE, HF_BASE, ME_BASE, HF1_BASE, HF2_BASE, HF3_BASE, HF4_BASE, ME1_BASE, "+
				" ME2_BASE, ME3_BASE, ME4_BASE, ENCODED_BY, CREATE_DATE) values (?, ?, ?, ?, "+
				" ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, '"+strTodaysDate+"') ";	
			pstmtIns = dbOP.getPreparedStatement(strSQLQuery);
		
			// Each pass binds 15 consecutive strings, so i runs 0, 15, 30 and so on. An array
			// length that is not a multiple of 15 would throw ArrayIndexOutOfBoundsException,
			// which this catch does not handle.
			for(int i=0; i<astrTaxTable.length;){
				pstmtIns.setString(1, astrTaxTable[i++]);
				pstmtIns.setString(2, astrTaxTable[i++]);
				pstmtIns.setString(3, astrTaxTable[i++]);
				pstmtIns.setString(4, astrTaxTable[i++]);
				pstmtIns.setString(5, astrTaxTable[i++]);
				pstmtIns.setString(6, astrTaxTable[i++]);
				pstmtIns.setString(7, astrTaxTable[i++]);
				pstmtIns.setString(8, astrTaxTable[i++]);
				pstmtIns.setString(9, astrTaxTable[i++]);
				pstmtIns.setString(10, astrTaxTable[i++]);
				pstmtIns.setString(11, astrTaxTable[i++]);
				pstmtIns.setString(12, astrTaxTable[i++]);
				pstmtIns.setString(13, astrTaxTable[i++]);	
				pstmtIns.setString(14, astrTaxTable[i++]);
				pstmtIns.setString(15, astrTaxTable[i++]);

				pstmtIns.executeUpdate();				
			}
		}catch (SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "acTaxTable(..)");

			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return;
		}
		// Same text as the success message of acTaxTable, so autoCreate cannot tell from it which
		// step wrote the message.
		strErrMsg = "Tax table created successfully.";
	}
	
	
 	/** Auto create BIR tax table */
	private void acBIRTables(DBOperation dbOP){
	 	
		String strSQLQuery = null;
		PreparedStatement pstmtIns = null;
		
		// Fetched once so that every inserted row shares one create_date.
		String strTodaysDate = (new WebInterface()).getTodaysDate();

		// Same 15-value layout and 32-row shape as the 2008 set; only the values differ. Here the
		// base columns vary within a row. For example, the first bi-monthly bracket has Z_BASE 0,
		// S_BASE 64, HF_BASE 80 and ME_BASE 103.
		String[] astrTaxTable = {"0", "0", "0", //blank row
								//bi-monthly starts here
								"1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1",
								"0", "0", "5", "0", "64", "80", "103", "106", "131", "157", "183", "128", "154", "179", "205",
								"0", "1.60", "10", "32", "96", "113", "135", "138", "163", "189", "215", "160", "186", "212", "237",
								"0", "8.01", "15", "96", "160", "176", "199", "202", "228", "253", "279", "224", "250", "276", "301",
								"0", "27.24", "20", "224", "288", "304", "327", "330", "356", "381", "407", "353", "378", "404", "429",
								"0", "72.12", "25", "449", "513", "529", "551", "554", "580", "606", "631", "577", "603", "628", "654",
								"0", "160.26", "30", "801", "865", "881", "904", "907", "933", "958", "984", "929", "955", "981", "1006",
								"0", "400.64", "32", "1603", "1667", "1683", "1705", "1708", "1734", "1760", "1785", "1731", "1756", "1782", "1808",
								//monthly starts here
								"1", "0", "0", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1",
								"1", "0", "5", "0", "417", "521", "667", "688", "854", "1021", "1188", "833", "1000", "1167", "1333",
								"1", "10.42", "10", "208", "625", "729", "875", "896", "1063", "1229", "1396", "1042", "1208", "1375", "1542",
								"1", "52.08", "15", "625", "1042", "1146", "1292", "1313", "1479", "1646", "1813", "1458", "1625", "1792", "1958",
								"1", "177.08", "20", "1458", "1875", "1979", "2125", "2146", "2313", "2479", "2646", "2292", "2458", "2625", "2792",
								"1", "468.75", "25", "2917", "3333", "3438", "3583", "3604", "3771", "3938", "4104", "3750", "3917", "4083", "4250",
								"1", "1041.67", "30", "5208", "5625", "5729", "5875", "5896", "6063", "6229", "6396", "6042", "6208", "6375", "6542",
								"1", "2604.17", "32", "10417", "10833", "10938", "11083", "11104", "11271", "11438", "11604", "11250", "11417", "11583", "11750",
								//weekly (1st week) monthly starts here
								"2", "0", "0", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1",
								"2", "0", "5", "0", "833", "1042", "1333", "1375", "1708", "2042", "2375", "1667", "2000", "2333", "2667",
								"2", "20.83", "10", "417", "1250", "1458", "1750", "1792", "2125", "2458", "2792", "2083", "2417", "2750", "3083",
								"2", "104.17", "15", "1250", "2083", "2292", "2583", "2625", "2958", "3292", "3625", "2917", "3250", "3583", "3917",
								"2", "354.17", "20", "2917", "3750", "3958", "4250", "4292", "4625", "4958", "5292", "4583", "4917", "5250", "5583",
								"2", "937.50", "25", "5833", "6667", "6875", "7167", "7208", "7542", "7875", "8208", "7500", "7833", "8167", "8500",
								"2", "2083.33", "30", "10417", "11250", "11458", "11750", "11792", "12125", "12458", "12792", "12083", "12417", "12750", "13083",
								"2", "5208.33", "32", "20833", "21667", "21875", "22167", "22208", "22542", "22875", "23208", "22500", "22833", "23167", "23500",
								//weekly (2nd - 4th week) monthly starts here								
								"3", "0", "0", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1",
								"3", "0", "5", "0", "1667", "2083", "2667", "2750", "3417", "4083", "4750", "3333", "4000", "4667", "5333",
								"3", "41.67", "10", "833", "2500", "2917", "3500", "3583", "4250", "4917", "5583", "4167", "4833", "5500", "6167",
								"3", "208.33", "15", "2500", "4167", "4583", "5167", "5250", "5917", "6583", "7250", "5833", "6500", "7167", "7833",
								"3", "708.33", "20", "5833", "7500", "7917", "8500", "8583", "9250", "9917", "10583", "9167", "9833", "10500", "11167",
								"3", "1875.00", "25", "11667", "13333", "13750", "14333", "14417", "15083", "15750", "16417", "15000", "15667", "16333", "17000",
								"3", "4166.67", "30", "20833", "22500", "22917", "23500", "23583", "24250", "24917", "25583", "24167", "24833", "25500", "26167",
								"3", "10416.67", "32", "41667", "43333", "43750", "44333", "44417", "45083", "45750", "46417", "45000", "45667", "46333", "47000"};
		
	try{
			//update is_del to 1
			strSQLQuery = "update pr_bir_tables set is_del = 1";
			// Flags every existing row before inserting, so this set replaces whichever BIR set an
			// earlier run inserted.
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
			
			strSQLQuery = "insert into pr_bir_tables(SALARY_TYPE, FIXED_TAX, ADDITIONAL_PER, Z_BASE, "+
				" S_BASE, HF_BASE, ME_BASE, HF1_BASE, HF2_BASE, HF3_BASE, HF4_BASE, ME1_BASE, "+
				" ME2_BASE, ME3_BASE, ME4_BASE, ENCODED_BY, CREATE_DATE) values (?, ?, ?, ?, "+
				" ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, '"+strTodaysDate+"') ";	
			pstmtIns = dbOP.getPreparedStatement(strSQLQuery);
		
			// Reads 15 strings per pass, exactly as in the 2008 step; the 480 entries give 32
			// inserts.
			for(int i=0; i<astrTaxTable.length;){
				pstmtIns.setString(1, astrTaxTable[i++]);
				pstmtIns.setString(2, astrTaxTable[i++]);
				pstmtIns.setString(3, astrTaxTable[i++]);
				pstmtIns.setString(4, astrTaxTable[i++]);
				pstmtIns.setString(5, astrTaxTable[i++]);
				pstmtIns.setString(6, astrTaxTable[i++]);
				pstmtIns.setString(7, astrTaxTable[i++]);
				pstmtIns.setString(8, astrTaxTable[i++]);
				pstmtIns.setString(9, astrTaxTable[i++]);
				pstmtIns.setString(10, astrTaxTable[i++]);
				pstmtIns.setString(11, astrTaxTable[i++]);
				pstmtIns.setString(12, astrTaxTable[i++]);
				pstmtIns.setString(13, astrTaxTable[i++]);	
				pstmtIns.setString(14, astrTaxTable[i++]);
				pstmtIns.setString(15, astrTaxTable[i++]);

				pstmtIns.executeUpdate();				
			}
		}catch (SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "acTaxTable(..)");

			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return;
		}
		// Only reached when all 32 inserts ran without an SQLException.
		strErrMsg = "Tax table created successfully.";
	}
	
	
 	/** Auto create 2009 tax table */
	private void acBIRTables2009(DBOperation dbOP){
	 	
		String strSQLQuery = null;
		PreparedStatement pstmtIns = null;
		
		// Fetched once and concatenated into the insert text.
		String strTodaysDate = (new WebInterface()).getTodaysDate();
		
		// Same 15-value layout and 32 rows as the other two sets. The salary type 2 rows are
		// identical to those of the 2008 set, while types 0, 1 and 3 carry different values.
		String[] astrTaxTable = {"0", "0", "0", //blank row
							//bi-monthly starts here
							"1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1",
							"0", "0", "5", "0", "165", "165", "165", "248", "330", "413", "495", "248", "330", "413", "495",
							"0", "1.65", "10", "33", "198", "198", "198", "281", "363", "446", "528", "281", "363", "446", "528",
							"0", "8.25", "15", "99", "264", "264", "264", "347", "429", "512", "594", "347", "429", "512", "594",
							"0", "28.05", "20", "231", "396", "396", "396", "479", "561", "644", "726", "479", "561", "644", "726",
							"0", "74.26", "25", "462", "627", "627", "627", "710", "792", "875", "957", "710", "792", "875", "957",
							"0", "165.02", "30", "825", "990", "990", "990", "1073", "1155", "1238", "1320", "1073", "1155", "1238", "1320",
							"0", "412.54", "32", "1650", "1815", "1815", "1815", "1898", "1980", "2063", "2145", "1898", "1980", "2063", "2145",
							//monthly starts here
							"1", "0", "0", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1",
							"1", "0", "5", "0", "962", "962", "962", "1442", "1923", "2404", "2885", "1442", "1923", "2404", "2885",
							"1", "9.62", "10", "192", "1154", "1154", "1154", "1635", "2115", "2596", "3077", "1635", "2115", "2596", "3077",
							"1", "48.08", "15", "577", "1538", "1538", "1538", "2019", "2500", "2981", "3462", "2019", "2500", "2981", "3462",
							"1", "163.46", "20", "1346", "2308", "2308", "2308", "2788", "3269", "3750", "4231", "2788", "3269", "3750", "4231",
							"1", "432.69", "25", "2692", "3654", "3654", "3654", "4135", "4615", "5096", "5577", "4135", "4615", "5096", "5577",
							"1", "961.54", "30", "4808", "5769", "5769", "5769", "6250", "6731", "7212", "7692", "6250", "6731", "7212", "7692",
							"1", "2403.86", "32", "9615", "10577", "10577", "10577", "11058", "11538", "12019", "12500", "11058", "11538", "12019", "12500",
							//weekly (1st week) monthly starts here
							"2", "0", "0", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1",
							"2", "0", "5", "0", "2083", "2083", "2083", "3125", "4167", "5208", "6250", "3125", "4167", "5208", "6250",
							"2", "20.83", "10", "417", "2500", "2500", "2500", "3542", "4583", "5625", "6667", "3542", "4583", "5625", "6667",
							"2", "104.17", "15", "1250", "3333", "3333", "3333", "4375", "5417", "6458", "7500", "4375", "5417", "6458", "7500",
							"2", "354.17", "20", "2917", "5000", "5000", "5000", "6042", "7083", "8125", "9167", "6042", "7083", "8125", "9167",
							"2", "937.50", "25", "5833", "7917", "7917", "7917", "8958", "10000", "11042", "12083", "8958", "10000", "11042", "12083",
							"2", "2083.33", "30", "10417", "12500", "12500", "12500", "13542", "14583", "15625", "16667", "13542", "14583", "15625", "16667",
							"2", "5208.33", "32", "20833", "22917", "22917", "22917", "23958", "25000", "26042", "27083", "23958", "25000", "26042", "27083",
							//weekly (2nd - 4th week) monthly starts here
							"3", "0", "0", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1",
							"3", "0", "5", "0", "4167", "4167", "4167", "6250", "8333", "10417", "12500", "6250", "8333", "10417", "12500",
							"3", "41.67", "10", "833", "5000", "5000", "5000", "7083", "9167", "11250", "13333", "7083", "9167", "11250", "13333",
							"3", "208.33", "15", "2500", "6667", "6667", "6667", "8750", "10833", "12917", "15000", "8750", "10833", "12917", "15000",
							"3", "708.33", "20", "5833", "10000", "10000", "10000", "12083", "14167", "16250", "18333", "12083", "14167", "16250", "18333",
							"3", "1875.00", "25", "11667", "15833", "15833", "15833", "17917", "20000", "22083", "24167", "17917", "20000", "22083", "24167",
							"3", "4166.67", "30", "20833", "25000", "25000", "25000", "27083", "29167", "31250", "33333", "27083", "29167", "31250", "33333",
							"3", "10416.67", "32", "41667", "45833", "45833", "45833", "47917", "50000", "52083", "54167", "47917", "50000", "52083", "54167"};
		
	try{
			//update is_del to 1
			strSQLQuery = "update pr_bir_tables set is_del = 1";
			// Passes "pr_bir_tables" and true instead of null and false; the flagging itself is
			// the same full-table is_del = 1 update as in the other two sets.
			dbOP.executeUpdateWithTrans(strSQLQuery, null, "pr_bir_tables", true);
			
			// Fifteen parameters matching the array order, with encoded_by 0 and today's date
			// written as literals.
			strSQLQuery = "insert into pr_bir_tables(SALARY_TYPE, FIXED_TAX, ADDITIONAL_PER, Z_BASE, "+
				" S_BASE, HF_BASE, ME_BASE, HF1_BASE, HF2_BASE, HF3_BASE, HF4_BASE, ME1_BASE, "+
				" ME2_BASE, ME3_BASE, ME4_BASE, ENCODED_BY, CREATE_DATE) values (?, ?, ?, ?, "+
				" ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, '"+strTodaysDate+"') ";	
			pstmtIns = dbOP.getPreparedStatement(strSQLQuery);
		
			// Walks the array 15 values at a time, so the row boundaries in the array literal must
			// keep exactly 15 entries each.
			for(int i=0; i<astrTaxTable.length;){
				pstmtIns.setString(1, astrTaxTable[i++]);
				pstmtIns.setString(2, astrTaxTable[i++]);
				pstmtIns.setString(3, astrTaxTable[i++]);
				pstmtIns.setString(4, astrTaxTable[i++]);
				pstmtIns.setString(5, astrTaxTable[i++]);
				pstmtIns.setString(6, astrTaxTable[i++]);
				pstmtIns.setString(7, astrTaxTable[i++]);
				pstmtIns.setString(8, astrTaxTable[i++]);
				pstmtIns.setString(9, astrTaxTable[i++]);
				pstmtIns.setString(10, astrTaxTable[i++]);
				pstmtIns.setString(11, astrTaxTable[i++]);
				pstmtIns.setString(12, astrTaxTable[i++]);
				pstmtIns.setString(13, astrTaxTable[i++]);	
				pstmtIns.setString(14, astrTaxTable[i++]);
				pstmtIns.setString(15, astrTaxTable[i++]);

				pstmtIns.executeUpdate();				
			}
		}catch (SQLException sqlE){
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "payroll.PayrollConfig", "acTaxTable(..)");

			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return;
		}
		// Shares its success text with the other BIR steps and with acTaxTable, so autoCreate can
		// only tell outcomes apart by the "Error" prefix.
		strErrMsg = "Tax table created successfully.";

	}

}
