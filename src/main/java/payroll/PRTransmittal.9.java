package payroll;
import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Vector;
import utility.ConstructSearch;
import utility.ConversionTable;
import utility.WebInterface;

public class PRTransmittal extends ConstructSearch {

	/**
	 * Builds the bank transmittal file name for the main bank code in element 0 of vParam. On a
	 * failed check it sets strErrMsg and returns null. Element 12 must be a Vector; for bank "3"
	 * its element 6 is overwritten.
	 */
	public String constructFileName(Vector vParam) {

		WebInterface WI = new WebInterface(super.req);
		String strMainBank = (String) vParam.elementAt(0);
		String strAccountType = (String) vParam.elementAt(1);
		String strBranchCode = (String) vParam.elementAt(2);
		String strCompCode = (String) vParam.elementAt(3);
		String strTransactionDate = (String) vParam.elementAt(4);
		// An empty or missing transaction date falls back to today's date.
		if (strTransactionDate == null || strTransactionDate.length() == 0)
			strTransactionDate = WI.getTodaysDate();
		String strPayCode = (String) vParam.elementAt(5);
		String strMonthOf = (String) vParam.elementAt(6);
		String strBatchNo = (String) vParam.elementAt(7);
		String strPayBranchCode = (String) vParam.elementAt(8);
		String strCompanyName = (String) vParam.elementAt(9);
		String strFileNameCounter = (String) vParam.elementAt(10);// filename
																	// counter
		String strUploadDir = (String) vParam.elementAt(11);
		Vector vMainInfo = (Vector) vParam.elementAt(12);

		String strFileName = null;
		String strTemp = null;
		int iTemp = 0;

		Calendar calTemp = null;
		calTemp = Calendar.getInstance();

		String[] astrMonth = { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL",
				"AUG", "SEP", "OCT", "NOV", "DEC" };
		String strDay = null;

		if (strMainBank.equals("1"))
			strFileName = "bank_transmittal.txt";
		else if (strMainBank.equals("2")) // boi
			strFileName = "CM.txt";
		else if (strMainBank.equals("3")) // bpi
		{
			strFileName = strAccountType;

			if (strBranchCode.length() != 3) {
				strErrMsg = "Branch code should only be 3 characters";
				return null;
			}
			strFileName += strBranchCode;

			if (strCompCode.length() != 2) {
				strErrMsg = "Company code should be 2 characters";
				return null;
			}
			strFileName += strCompCode;

			// The converted value is only checked for null or empty, as a date validity test; the
			// date itself is read again below.
			strTemp = ConversionTable.convertTOSQLDateFormat(strTransactionDate);
			if (strTemp == null || strTemp.length() == 0) {
				strErrMsg = "Invalid Transaction date entered : "
						+ strTransactionDate;
				return null;
			}
			calTemp
					.setTime(ConversionTable
							.convertMMDDYYYYToDate(strTransactionDate));
			iTemp = calTemp.get(Calendar.MONTH); // returns 0-11
			iTemp++;
			strTransactionDate = Integer.toString(iTemp);

			if (iTemp < 10)
				strTransactionDate = "0" + strTransactionDate;

			iTemp = calTemp.get(Calendar.DAY_OF_MONTH);
			strDay = Integer.toString(iTemp);

			if (iTemp < 10)
				strDay = "0" + strDay;

			strTransactionDate += strDay;

			iTemp = calTemp.get(Calendar.YEAR);
			strTemp = Integer.toString(iTemp);

			// Keeps the last two digits of a four-digit year, e.g. 2024 gives "24", so the stored
			// value is MMDDYY, e.g. "030524".
			strTransactionDate += strTemp.substring(2, strTemp.length());
			vMainInfo.setElementAt(strTransactionDate, 6);

			strFileName += strDay;

			Random rand = new Random(new Date().getTime());
			int iRanNo = 0;
			// Gives a digit from 0 to 8, so the extension runs ".TX0" to ".TX8".
			iRanNo = rand.nextInt(9);

			strFileName += ".TX" + iRanNo;

			strFileName += ".txt";
		} else if (strMainBank.equals("4")) // ucpb
		{
			if (strCompCode.length() != 4) {
				strErrMsg = "Company code should be 4 characters";
				return null;
			}
			strFileName = strCompCode;

			// Pay code "1" gives "-MID"; any other value gives "-END".
			if (strPayCode.equals("1"))
				strFileName += "-MID";
			else
				strFileName += "-END";

			// strMonthOf is a zero-based month index, so "0" gives "JAN" and "11" gives "DEC".
			// Values outside 0 to 11, or non-numeric ones, throw.
			strFileName += "." + astrMonth[Integer.parseInt(strMonthOf)]; // month

			strFileName += ".txt";

		} else if (strMainBank.equals("5")) // pnb
		{
			if (strCompCode.length() != 5) {
				strErrMsg = "Invalid company code. Should be 5 characters.";
				return null;
			}
			strFileName = strCompCode;

			if (strBatchNo.length() != 2) {
				strErrMsg = "Batch Number should be 2 characters";
				return null;
			}
			strFileName = strCompCode + "." + strBatchNo + ".txt";
		} else if (strMainBank.equals("6")) {
			if (strBranchCode.length() != 3) {
				strErrMsg = "Depository Branch Code should be 3 characters";
				return null;
			}

			if (strPayBranchCode.length() != 3) {
				strErrMsg = "Payroll Accounts' Branch Code should be 3 characters";
				return null;
			}

			if (strCompCode.length() != 5) {
				strErrMsg = "Company code should be 5 characters";
				return null;
			}

			if (strCompanyName.length() > 40) {
				strErrMsg = "Limit Company name to 40 characters";
				return null;
			}
			// The checks above only gate the call; the name itself is fixed.
			strFileName = "PAYROLL.txt";
		} else if (strMainBank.equals("7")) {

			strDay = "";
			String strDate = "";
			strFileNameCounter = "01";

			strFileName = "TF8";

			strTemp = ConversionTable.convertTOSQLDateFormat(strTransactionDate);
			if (strTemp == null || strTemp.length() == 0) {
				strErrMsg = "Invalid Transaction date entered : "
						+ strTransactionDate;
				return null;
			}
			calTemp
					.setTime(ConversionTable
							.convertMMDDYYYYToDate(strTransactionDate));

			iTemp = calTemp.get(Calendar.MONTH); // returns 0-11
			iTemp++;// increment
			strDate = Integer.toString(iTemp);

			if (iTemp < 10)
				strDate = "0" + strDate;

			iTemp = calTemp.get(Calendar.DAY_OF_MONTH);
			strDay = Integer.toString(iTemp);

			if (iTemp < 10)
				strDay = "0" + strDay;

			strDate += strDay; // month and day

			iTemp = calTemp.get(Calendar.YEAR);
			strTemp = Integer.toString(iTemp);

			strDate += strTemp.substring(2, strTemp.length());

			strFileName += strDate;
			// find the first counter whose file does not exist yet
			int iFileNameCounter = 1;
			// Probes TF8MMDDYY01.txt, TF8MMDDYY02.txt and so on, and stops at the first name not
			// yet in the download folder. Past 99 the counter becomes three digits.
			try {
				while (true) {
					strFileNameCounter = "" + iFileNameCounter;
					if (iFileNameCounter < 10)
						strFileNameCounter = "0" + iFileNameCounter;

					// strUploadDir is joined with no separator, so it must already end with one.
					File filePath = new File(strUploadDir + "download/"
							+ strFileName + strFileNameCounter + ".txt");
					if (!filePath.exists())
						break;

					++iFileNameCounter;
				}
			} catch (Exception exp) {
			}
			// Rebuilds the padded counter from the integer the loop stopped on.
			strFileNameCounter = "" + iFileNameCounter;
			if (iFileNameCounter < 10)
				strFileNameCounter = "0" + iFileNameCounter;
			strFileName += strFileNameCounter;
			strFileName += ".txt";
		} else if (strMainBank.equals("8")) {
			strDay = "";
			String strDate = "";

			strFileName = "Payroll";

			strTemp = ConversionTable.convertTOSQLDateFormat(strTransactionDate);
			if (strTemp == null || strTemp.length() == 0) {
				strErrMsg = "Invalid Transaction date entered : "
						+ strTransactionDate;
				return null;
			}
			calTemp
					.setTime(ConversionTable
							.convertMMDDYYYYToDate(strTransactionDate));

			iTemp = calTemp.get(Calendar.MONTH); // returns 0-11
			iTemp++;// increment
			strDate = Integer.toString(iTemp);

			if (iTemp < 10)
				strDate = "0" + strDate;

			iTemp = calTemp.get(Calendar.DAY_OF_MONTH);
			strDay = Integer.toString(iTemp);

			if (iTemp < 10)
				strDay = "0" + strDay;

			strDate += strDay; // month and day

			iTemp = calTemp.get(Calendar.YEAR);
			strTemp = Integer.toString(iTemp);

			strDate += strTemp.substring(2, strTemp.length());

			strFileName += strDate;
			strFileName += ".txt";
		}

		else if (strMainBank.equals("9")) {

			// Unlike the other banks, this one reads the date as day/month/year. For example,
			// 05/03/2024 gives "0305".
			DateFormat parser = new SimpleDateFormat("dd/MM/yyyy");
			DateFormat formatter = new SimpleDateFormat("MMdd");
			Date date = null;
			try {
				date = parser.parse(strTransactionDate);

			} catch (ParseException ex) {
				ex.printStackTrace();
			}
			strTemp = formatter.format(date);
			// Hyphens are dropped from both codes before they are put into the name.
			strCompCode = strCompCode.replaceAll("-", "");

			strBranchCode = strBranchCode.replaceAll("-", "");

			strTemp = strTemp + strCompCode;
			strTemp = strTemp + "." + strBranchCode;

			strFileName = strTemp + ".txt";

		}

		else {
			strErrMsg = "Main bank index is not found. ";
			return null;
		}

		return strFileName;
	}

}
