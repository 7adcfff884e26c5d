package payroll;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.ReadPropertyFile;
import utility.WebInterface;

/*
 * Builds bank transmittal files for payroll, covering the ATM listing and the
 * bank-specific output formats.
 */
public class PRTransmittal extends ConstructSearch {

    public String transmittalATMListingold(DBOperation dbOP, String strMainBank) {
        ResultSet rs = null;
        Vector vTemp = new Vector();

        WebInterface WI = new WebInterface(req);
        String strAuthID = (String) req.getSession(false).getAttribute("userIndex");
        if (strAuthID == null) {
            strErrMsg = "You are logged out by system. Please login again.";
            return null;
        }
        String strSQLQuery = null;
        String strCon = null;
        String strBankAccnt = null;
        String strPayCode = "";
        
        String strSalPeriodIndex = WI.fillTextValue("sal_period_index");
        if (strSalPeriodIndex.length() == 0)
        	return null;
        
        String strEmpCatg = WI.fillTextValue("employee_category");
        if (strEmpCatg.length() == 0)
            strEmpCatg = "";
        else if (strEmpCatg.equals("0"))
            strEmpCatg = " and (teaching_staff = 0 or teaching_staff = 2) ";
        else if (strEmpCatg.equals("1"))
            strEmpCatg = " and teaching_staff = 1 ";

        String strBankIndex = WI.getStrValue(WI.fillTextValue("bank_index"), "0");
        if (strBankIndex.equals("0")) {
            strErrMsg = "Please select Bank";
            return null;
        }
        //indexes are put into the SQL text, so only plain numbers are accepted.
        if (!strSalPeriodIndex.matches("-?\\d+") || !strBankIndex.matches("-?\\d+")
                || !WI.fillTextValue("group_index").matches("(-?\\d+)?")
                || !WI.fillTextValue("pt_ft").matches("(-?\\d+)?")
                || !WI.fillTextValue("c_index").matches("(-?\\d+)?")
                || !WI.fillTextValue("d_index").matches("(-?\\d+)?")
                || (WI.fillTextValue("all_employer").length() == 0
                    && !WI.fillTextValue("employer_index").matches("-?\\d+"))) {
            strErrMsg = "Invalid search parameter.";
            return null;
        }
        String strATM = WI.fillTextValue("atm_account");
        if (strATM.length() > 0)
            strATM = " and is_atm = " + strATM;

        String[] astrFieldName = {"info_faculty_basic.pt_ft",
                                  "info_faculty_basic.C_INDEX",
                                  "info_faculty_basic.D_INDEX"};
        String[] astrFieldValue = {WI.fillTextValue("pt_ft"),
                                   WI.fillTextValue("c_index"),
                                   WI.fillTextValue("d_index")};
        String[] astrCon = {"=","=","="};
        boolean[] abolIsString = {false, false, false};
        strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);

        String strSortCon = null;
        String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2"),
                                        WI.fillTextValue("sort_by3")};
        String[] astrAscDesc         = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"),
                                        WI.fillTextValue("sort_by3_con")};
        strSortCon = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
        PreparedStatement pstGetBankAcct = null,
                          pstUpdateAcct = null;

        CreateTable CT = new CreateTable();
        String strTempTable =
            CT.createUniqueTable(dbOP,"(id_number nvarchar(32), " +
                                 "FNAME nvarchar(32), MNAME nvarchar(32), " +
                                 " LNAME nvarchar(32), "+
                                 "SALARY float, BANK_ACCOUNT nvarchar(32), " +
                             " PT_FT tinyint, is_teaching_staff tinyint, "+
                             "user_index int, "+
                             " sal_period tinyint, c_index int, d_index int)");
        if (strTempTable == null) {
            strErrMsg = "Error in Creating Temporary Table";
            return null;
        }

        String strEmployerIndex = WI.fillTextValue("employer_index");
        Vector vEmployer = null;

        if (WI.fillTextValue("all_employer").length() == 0) {
            vEmployer = new PRRemittance(req).operateOnEmployerProfile(dbOP, 3,
                strEmployerIndex);
            if (vEmployer == null || vEmployer.size() == 0) {
                strErrMsg = "Employer profile not found";
                CT.dropUniqueTable(dbOP, strTempTable);
                return null;
            }
        }

        String strIndexes = null;
        strSQLQuery = "select group_index from pr_group_proc where user_index = " +
                      strAuthID;

        try {
            rs = dbOP.executeQuery(strSQLQuery);
            while (rs.next()) {
                if (strIndexes == null)
                    strIndexes = rs.getString(1);
                else
                    strIndexes += ", " + rs.getString(1);
            }
            rs.close();
        } catch (SQLException sqlE) {
            strErrMsg = "Error in Connection. Please try again.";
            sqlE.printStackTrace();
            System.out.println(strSQLQuery);
            CT.dropUniqueTable(dbOP, strTempTable);
            return null;
        }

        //fill the temp table per criteria.
        strSQLQuery = "insert into " + strTempTable +
                " select id_number, fname, mname, lname, salary, null, " +
                "info_faculty_basic.pt_ft, " +
                " teaching_staff, user_table.user_index, sal_period, c_index, d_index from user_table " +
                " join info_faculty_basic on (user_table.user_index = info_faculty_basic.user_index)" +
                " join pr_edtr_manual on (user_table.user_index = pr_edtr_manual.user_index) " +
                " join pr_edtr_salary on (pr_edtr_manual.MANUAL_ENCODING_INDEX = pr_edtr_salary.MANUAL_ENCODING_INDEX) "+
		" join pr_edtr_sal_period on (pr_edtr_manual.SAL_PERIOD_INDEX = pr_edtr_sal_period.SAL_PERIOD_INDEX) "+
                " where pr_edtr_manual.sal_period_index = "+strSalPeriodIndex+ strCon + strEmpCatg +
                " and SALARY > 0 and pr_edtr_manual.IS_VALID = 1 " +
                    " and exists(select * from pr_salary_main where bank_index = " + strBankIndex +
                    "     and user_table.user_index = pr_salary_main.user_index and is_del = 0) ";

        if (WI.fillTextValue("group_index").length() == 0) {
            strSQLQuery += " and (not exists(select user_index from pr_emp_group " +
                    "     where pr_emp_group.user_index = user_table.user_index) ";
            if (strIndexes != null) {
                strSQLQuery += " or exists(select user_index from pr_emp_group " +
                        "    where pr_emp_group.user_index = user_table.user_index " +
                        "    and group_index in (" + strIndexes + "))";
            }
            strSQLQuery += ")";
        }
        else
            strSQLQuery += " and exists(select user_index from pr_emp_group " +
                    "    where pr_emp_group.user_index = user_table.user_index " +
                    "    and group_index = " + WI.fillTextValue("group_index") + " )";

        if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
            strErrMsg = "Error in Connection. Please try again.";
            String strErrorToLog = "Error in sql Query : " + strSQLQuery;
            ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PRTransmittal.java",
                              "searchEmpATMListing(..)");
            System.out.println(strSQLQuery);
            CT.dropUniqueTable(dbOP, strTempTable);
            return null;
        }

        //set is_teaching_staff 2 or null to 0.
        strSQLQuery = "update " + strTempTable + " set is_teaching_staff = 0 " +
                " where is_teaching_staff = 2 or is_teaching_staff is null";
        if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) {
            strErrMsg = "Error in Connection. Please try again.";
            String strErrorToLog = "Error in sql Query : " + strSQLQuery;
            ErrorLog.logError("Error in SQLQuery", strErrorToLog,
                              "ReportPayroll.java", "searchEmpATMListing(..)");
            System.out.println(strSQLQuery);
            CT.dropUniqueTable(dbOP, strTempTable);
            return null;
        }

        String strUploadPath = null;
        String strFileName = null;
        try
        {
            
            strSQLQuery = "update "+strTempTable+" set d_index = 0 where c_index > 0";
            if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
                  throw new SQLException();

            strSQLQuery = "update "+strTempTable+" set c_index = 0 where c_index is null";
            if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
                  throw new SQLException();

              strSQLQuery = "select bank_account from pr_salary_main "+
              "where user_index = ? "+
              " and is_valid = 1 and bank_account <> '0'";
              pstGetBankAcct = dbOP.getPreparedStatement(strSQLQuery);

              strSQLQuery = "update "+strTempTable +
                                " set bank_account = ?  where user_index = ?";
              pstUpdateAcct = dbOP.getPreparedStatement(strSQLQuery);



              strSQLQuery = "select user_index, sal_period from "+strTempTable;
              vTemp = this.executeQuery(strSQLQuery, 2, dbOP,"1", 0);
              if(vTemp == null || vTemp.size() == 0){
                CT.dropUniqueTable(dbOP, strTempTable);
                strErrMsg = "No Record Found";
                return null;
              }

              double dTotalSalary = 0d;
              String strTemp = null;
              for(int i = 0; i < vTemp.size(); i+= 2){
                strBankAccnt = null;
                pstGetBankAcct.setString(1, (String)vTemp.elementAt(i));
                rs = pstGetBankAcct.executeQuery();
                if(rs.next())
                  strBankAccnt = rs.getString(1);
                rs.close();

                pstUpdateAcct.setString(1, strBankAccnt);
                pstUpdateAcct.setString(2, (String)vTemp.elementAt(i));
                pstUpdateAcct.executeUpdate();

                if(strPayCode.length() == 0)
                  strPayCode = (String)vTemp.elementAt(i + 1);
              }

              String strUploadDir = null;

              String strAccountType = WI.fillTextValue("account_type");
              String strBranchCode = WI.fillTextValue("branch_code");
              WI.fillTextValue("comp_code");
              WI.fillTextValue("batch_no");

              ReadPropertyFile readPropFile = new ReadPropertyFile();
              String strSchCode = dbOP.getSchoolIndex();
              if(strSchCode.startsWith("CIT")){
                readPropFile.loadPropertyFile("../../properties/userconf.properties");
                strUploadDir    = readPropFile.getProperty("installDir");
              }
              else
                strUploadDir    = readPropFile.getImageFileExtn("installDir","");


              if(strUploadDir == null || strUploadDir.trim().length() == 0){
                strErrMsg = "Install directory information missing. Please contact admin.";
                return null;
              }
                if(strMainBank.equals("1")){
                  strFileName = "bank_transmittal.txt";
                }
                else if(strMainBank.equals("2"))
                  strFileName = "CM.txt";
                else if(strMainBank.equals("3")){
                  strFileName = strAccountType;
                  //branch code always 3 char.
                  if(strBranchCode.length() != 3){
                    strErrMsg = "Branch code should only be 3 characters";
                    return null;
                  }
                  strFileName += strBranchCode;

                  strTemp = WI.fillTextValue("comp_code");
                  if(strTemp.length() != 2){
                    strErrMsg = "Company code should be 2 characters";
                    return null;
                  }
                  strFileName += strTemp;

                  strTemp = "00";
                  strFileName += strTemp;

                  strFileName += ".txt";

                }
                else if(strMainBank.equals("4")){
                  strFileName = "NAME-";
                  if(strPayCode.equals("1"))
                    strFileName += "MID";
                  else
                    strFileName += "END";
                  strFileName += ".txt";
                }
                else{
                  strErrMsg = "Main bank index is not found. ";
                  return null;
                }

                strUploadPath = strUploadDir +"download/"+strFileName;
                File filePRList = new File(strUploadPath);
                if(filePRList.exists()){
                    filePRList.delete();
                    filePRList.createNewFile();
                }

                String strLine = null;
                String strCompanyAccount = WI.fillTextValue("comp_account");
                String strFiller = "000000000";
                String strCreditDate = WI.fillTextValue("credit_date");
                String strEmpAcctNumber = null;
                String strTransactionDate = WI.fillTextValue("transaction_date");

                double dTotal = 0d;
                int iLen = 0;
                BufferedWriter bWrite = new BufferedWriter(new FileWriter(filePRList));
                StringBuffer strFinal = new StringBuffer();

                strSQLQuery = "select bank_account, fname, mname, lname, salary, id_number from "+strTempTable;
                if (WI.fillTextValue("all_employer").length() == 0) {
                    if (((String) vEmployer.elementAt(1)).equals("1"))
                        strSQLQuery += " where not exists(select * from pr_employer_mapping " +
                                "     where pr_employer_mapping.c_index = " + strTempTable + ".c_index " +
                                "     and pr_employer_mapping.d_index = " + strTempTable + ".d_index " +
                                " and employer_index <> " + strEmployerIndex + ")";
                    else
                        strSQLQuery += " where exists(select * from pr_employer_mapping " +
                                "     where pr_employer_mapping.c_index = " + strTempTable + ".c_index " +
                                "     and pr_employer_mapping.d_index = " + strTempTable + ".d_index " +
                                " and employer_index = " + strEmployerIndex + ")";
                }

                //build per main bank.
              if(strMainBank.equals("1")){
              if(strBranchCode.length() != 3){
                strErrMsg = "Invalid Bank Code entered";
                return null;
              }

              rs = dbOP.executeQuery(strSQLQuery + strSortCon);
              while(rs.next()){
                strTemp = rs.getString(1);
                strTemp = ConversionTable.replaceString(strTemp, "-", "");
                if(strTemp == null || strTemp.length() != 10){
                  if(strErrMsg == null)
                    strErrMsg = "Invalid account number for : "+rs.getString(6) + " - "+rs.getString(4);
                  else
                    strErrMsg += "<br>Invalid account number for : "+rs.getString(6) + " - "+rs.getString(4);
                  continue;//invalid account number.
                }

                strLine = strTemp;
                strTemp = WebInterface.formatName(rs.getString(2), "", rs.getString(4), 4);
                if(strTemp == null || strTemp.length() == 0){
                  if(strErrMsg == null)
                    strErrMsg = "Invalid name for : "+rs.getString(6);
                  else
                    strErrMsg += "<br>Invalid name for : "+rs.getString(6);
                  continue;//invalid name.
                }
                //fit the name to 40 char.. and ensure that it is in caps.
                if(strTemp.length() > 40)
                    strTemp = strTemp.substring(0,40);
                else{
                    iLen = strTemp.length();
                    for(; iLen < 40; ++iLen)
                        strTemp += " ";
                }
                strLine += strTemp.toUpperCase();
//format amount
                strTemp = CommonUtil.formatFloat(rs.getDouble(5), true);
                strTemp = ConversionTable.replaceString(strTemp, ".,", "");

              iLen = strTemp.length();
              for(;iLen < 15; ++iLen)
                strTemp = "0"+strTemp;

                //strTemp in here is already the sal amount.
                if(strSalPeriodIndex.length() > 5)
                  strSalPeriodIndex = strSalPeriodIndex.substring(0, 5);
                else
                  for(iLen = strSalPeriodIndex.length(); iLen < 5; ++iLen)
                    strSalPeriodIndex = "0"+strSalPeriodIndex;

                strLine += strTemp + strBranchCode + strSalPeriodIndex +
                "        "+"\r\n";
                bWrite.write(strLine, 0, strLine.length());
              }

              rs.close();
              bWrite.close();
            }
            else if(strMainBank.equals("2")){

              if(strBranchCode.length() != 4){
                strErrMsg = "Invalid Bank Code entered for UCPB";
                return null;
              }

              strCompanyAccount = ConversionTable.replaceString(strCompanyAccount, "-", "");
              if(strCompanyAccount.length() != 12){
                strErrMsg = "Invalid account number entered";
                return null;
              }

              StringTokenizer strToken = null;
              int iTokens = 0;
              String[] astrTokens = null;
              int o = 0;

              strCreditDate = ConversionTable.convertTOSQLDateFormat(strCreditDate);
              if(strCreditDate == null || strCreditDate.length() == 0){
                strErrMsg = "Invalid Credit date entered : "+WI.fillTextValue("credit_date");
                return null;
              }

              strToken = new StringTokenizer(strCreditDate, "-");
              iTokens = strToken.countTokens();
              astrTokens = new String[iTokens];
              while(strToken.hasMoreTokens()){
                astrTokens[o++] = strToken.nextToken();
              }
              strTemp = "";
              for(o = 0; o < astrTokens.length; ++o){
                if(astrTokens[o].length() < 2)
                  strTemp += "0";
                strTemp += astrTokens[o];
              }
              strCreditDate = strTemp;

              if(strCreditDate.length() != 8){
                strErrMsg = "Invalid Transmission date entered."+strCreditDate;
                return null;
              }

              rs = dbOP.executeQuery(strSQLQuery + strSortCon);

              while(rs.next()){
                //branch code + account number.
                strLine = strBranchCode;
                strLine += strCompanyAccount;

                strTemp = rs.getString(1);
                strTemp = ConversionTable.replaceString(strTemp, "-", "");
                if(strTemp == null || strTemp.length() != 12){
                  if(strErrMsg == null)
                    strErrMsg = "Invalid account number for : "+rs.getString(6) + " - "+rs.getString(4);
                  else
                    strErrMsg += "<br>Invalid account number for : "+rs.getString(6) + " - "+rs.getString(4);
                  continue;//invalid account number.
                }

                strLine += strTemp;

                strTemp = CommonUtil.formatFloat(rs.getDouble(5), true);
                strTemp = ConversionTable.replaceString(strTemp, ",", "");
                dTotalSalary += Double.parseDouble(strTemp);

                strTemp = ConversionTable.replaceString(strTemp, ".", "");
//format amount
                iLen = strTemp.length();
                for(; iLen < 15; ++iLen)
                  strTemp = "0"+strTemp;

                strLine += strTemp;
                strLine += strCreditDate;
                strLine += "\r\n";

                strFinal.append(strLine);
              }
              rs.close();

              strLine = strBranchCode;
              strLine += strCompanyAccount;
              strLine += strFiller;
              strLine += strPayCode;

              strTemp = CommonUtil.formatFloat(dTotalSalary, 2);
              strTemp = ConversionTable.replaceString(strTemp, ",.", "");
              if(strTemp.length() > 15){
                strErrMsg = "Amount to be debited from company account has reached its maximum.";
                bWrite.close();
                return null;
              }

              iLen = strTemp.length();
              for(;iLen < 15; ++ iLen)
                strTemp = "0"+strTemp;

              strLine += strTemp;
              strLine += strCreditDate;
              strLine += "\r\n";

              //write first the main/total.
              bWrite.write(strLine, 0, strLine.length());
              bWrite.write(strFinal.toString(), 0, strFinal.toString().length());
              bWrite.close();
            }
            else if(strMainBank.equals("3")){
              strTemp = ConversionTable.convertMMDDYYYY(strTransactionDate);
              if(strTemp == null || strTemp.length() == 0){
                strErrMsg = "Invalid Transaction date entered : "+strTransactionDate;
                return null;
              }

              //transaction date as MMDDYY of today.
              Calendar calTemp = Calendar.getInstance();
              int iTemp = 0;
              iTemp = calTemp.get(Calendar.MONTH) + 1;
              strTransactionDate = Integer.toString(iTemp);
              if(iTemp < 10)
                strTransactionDate = "0"+strTransactionDate;

              iTemp = calTemp.get(Calendar.DATE);
              if(iTemp < 10)
                strTransactionDate += "0";
              strTransactionDate += Integer.toString(iTemp);

              iTemp = calTemp.get(Calendar.YEAR);
              strTemp = Integer.toString(iTemp);
              strTransactionDate += strTemp.substring(2, strTemp.length());

              rs = dbOP.executeQuery(strSQLQuery + strSortCon);
              if(strAccountType.equals("S")){
                while(rs.next()){
                  //fixed-width record per savings account.
                  strLine = new String();
                  strLine = "01";
                  strLine += "001";
                  strEmpAcctNumber = rs.getString(1);
                  strEmpAcctNumber = ConversionTable.replaceString(strEmpAcctNumber, "-", "");
                  if(strEmpAcctNumber == null || strEmpAcctNumber.length() != 14){
                    if(strErrMsg == null)
                      strErrMsg = "Invalid SAVINGS ACCOUNT number for : "+rs.getString(6) + " - "+rs.getString(4);
                    else
                    strErrMsg += "<br>Invalid SAVINGS ACCOUNT number for : "+rs.getString(6) + " - "+rs.getString(4);
                    continue;//invalid account number.
                  }


                  strTemp = strEmpAcctNumber.substring(1,4);
                  if(strTemp.equals("000"))
                    strTemp = "001";
                  strLine += strTemp;
                  strLine += "000";
                  strLine += strEmpAcctNumber;
                  strLine += "80";
                  strLine += "1110";

                  strTemp = CommonUtil.formatFloat(rs.getDouble(5), true);
                  strTemp = ConversionTable.replaceString(strTemp, ",", "");
                  dTotalSalary += Double.parseDouble(strTemp);

                  strTemp = ConversionTable.replaceString(strTemp, ".", "");
        //format amount
                  iLen = strTemp.length();
                  for(; iLen < 15; ++iLen)
                    strTemp = "0"+strTemp;

                  strLine += strTemp;
                  strLine += strTransactionDate;
                  strLine += "0";
                  strLine += "          ";
                  strLine += "            ";
                  strLine += "  ";
                  strLine += " ";
                  strLine += "00001";
                  strLine += "          ";
                  strLine += strBranchCode;

                  strLine += "    "+"\r\n";
                  bWrite.write(strLine, 0, strLine.length());
                }
                rs.close();
              }
              else{
                  while(rs.next()){
                    //fixed-width record per current account.
                    strLine = new String();

                    strLine = "01";
                    strLine += "001";
                    strEmpAcctNumber = rs.getString(1);
                    strEmpAcctNumber = ConversionTable.replaceString(strEmpAcctNumber, "-", "");
                    if(strEmpAcctNumber == null || strEmpAcctNumber.length() != 10){
                      if(strErrMsg == null)
                        strErrMsg = "Invalid CURRENT ACCOUNT number for : "+rs.getString(6) + " - "+rs.getString(4);
                      else
                        strErrMsg += "<br>Invalid CURRENT ACCOUNT number for : "+rs.getString(6) + " - "+rs.getString(4);
                      continue;
                    }

                    strTemp = strEmpAcctNumber.substring(1,4);
                    if(strTemp.equals("000"))
                      strTemp = "001";
                    strLine += strTemp;
                    strLine += "0000";

                    strLine += strEmpAcctNumber;
                    strLine += "80";
                    strLine += "0001";
                    strLine += "       ";
                    strLine += "0114";

                    strTemp = CommonUtil.formatFloat(rs.getDouble(5), true);
                    strTemp = ConversionTable.replaceString(strTemp, ",", "");
                    dTotalSalary += Double.parseDouble(strTemp);
                    strTemp = ConversionTable.replaceString(strTemp, ".", "");
          //format amount
                    iLen = strTemp.length();
                    for(; iLen < 15; ++iLen)
                      strTemp = "0"+strTemp;

                    strLine += strTemp;
                    strLine += "0000000000";
                    strLine += "00001";
                    strLine += "                       ";
                    strLine += strBranchCode;
                    strLine += "    "+"\r\n";

                    bWrite.write(strLine, 0, strLine.length());
                  }
                  rs.close();
              }
              bWrite.close();
            }
            else if(strMainBank.equals("4")){
                strCompanyAccount = ConversionTable.replaceString(strCompanyAccount, "-", "");
                if(strCompanyAccount.length() != 10){
                  strErrMsg = "Invalid Debit account number entered";
                  return null;
                }

                if(strBranchCode.length() < 1 || strBranchCode.length() > 3){
                  strErrMsg = "Invalid branch number entered.cbcOld";
                  return null;
                }

                strLine = "\r\n";
                bWrite.write(strLine, 0, strLine.length());

                rs = dbOP.executeQuery(strSQLQuery + strSortCon);
                while(rs.next()){
                  strLine = "*";
                  strTemp = rs.getString(1);
                  strTemp = ConversionTable.replaceString(strTemp, "-", "");
                  if(strTemp == null || strTemp.length() != 10){
                    if(strErrMsg == null)
                      strErrMsg = "Invalid account number for : "+rs.getString(6) + " - "+rs.getString(4);
                    else
                      strErrMsg += "<br>Invalid account number for : "+rs.getString(6) + " - "+rs.getString(4);
                    continue;//invalid account number.
                  }

                  strLine += strTemp;
                  strLine += " ";
                  //format amount
                  strTemp = CommonUtil.formatFloat(rs.getDouble(5), 2);
                  dTotal += Double.parseDouble(strTemp);

                  strTemp = ConversionTable.replaceString(strTemp, ",", "");
                  iLen = strTemp.length();
                  for(;iLen < 14; ++iLen)
                    strTemp = "0"+strTemp;

                  strLine += strTemp;
                  strLine += " ";
                  strLine += "C";
                  strLine += strBranchCode;
                  strLine += "*";
                  strLine += "\r\n";

                  bWrite.write(strLine, 0, strLine.length());
                }
                rs.close();

                //debit line for the company account.
                strLine = "*";
                strLine += strCompanyAccount;
                strLine += " ";

                strTemp = CommonUtil.formatFloat(dTotal, true);
                strTemp = ConversionTable.replaceString(strTemp, ",", "");
                iLen = strTemp.length();
                for(;iLen < 14; ++iLen)
                  strTemp = "0"+strTemp;
                strLine += strTemp;

                strLine += " ";
                strLine += "D";
                strLine += strBranchCode;
                strLine += "*";

                bWrite.write(strLine, 0, strLine.length());
                bWrite.close();
            }

          }//end of try
         catch (SQLException sqlE) {
             strErrMsg = "Error in Connection. Please try again.";
             sqlE.printStackTrace();
             System.out.println(strSQLQuery);
             CT.dropUniqueTable(dbOP, strTempTable);
             return null;
         }
         catch(IOException e){
          strErrMsg = "Error in IO operation";
          e.printStackTrace();
          CT.dropUniqueTable(dbOP, strTempTable);
          return null;
         }
        CT.dropUniqueTable(dbOP, strTempTable);
        return strFileName;
    }



}
