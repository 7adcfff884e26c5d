package utility;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Number formatting, CSV <-> Vector and small helpers the beans share.
 */
public class CommonUtil {

	/**
	 * The number rounded half-up to iDecimals places, without thousands separators, so that
	 * Double.parseDouble reads it back (formatFloat(1234.565, 2) gives "1234.57").
	 */
	public static String formatFloat(double dValue, int iDecimals) {
		if(iDecimals < 0)
			iDecimals = 0;
		return round(dValue, iDecimals).toPlainString();
	}

	/**
	 * The number rounded half-up to 2 decimals; with bolShowComma the thousands are separated by
	 * commas ("1,234.57"), else not ("1234.57").
	 */
	public static String formatFloat(double dValue, boolean bolShowComma) {
		BigDecimal bdValue = round(dValue, 2);
		if(!bolShowComma)
			return bdValue.toPlainString();
		return new DecimalFormat("#,##0.00").format(bdValue);
	}

	/**
	 * A number given as text (commas allowed) as formatFloat(double, boolean) gives it; text that
	 * is no number (or null) comes back as it is.
	 */
	public static String formatFloat(String strValue, boolean bolShowComma) {
		if(strValue == null)
			return null;
		try {
			return formatFloat(Double.parseDouble(ConversionTable.replaceString(strValue.trim(), ",", "")),
				bolShowComma);
		}
		catch(NumberFormatException nfe) {
			return strValue;
		}
	}

	/** The amount rounded half-up to 2 decimals. */
	public static double formatFloatToCurrency(double dValue) {
		return formatFloatToCurrency(dValue, 2);
	}

	/** The amount rounded half-up to iDecimals places. */
	public static double formatFloatToCurrency(double dValue, int iDecimals) {
		return round(dValue, iDecimals < 0 ? 0 : iDecimals).doubleValue();
	}

	private static BigDecimal round(double dValue, int iDecimals) {
		if(Double.isNaN(dValue) || Double.isInfinite(dValue))
			dValue = 0d;
		return new BigDecimal(Double.toString(dValue)).setScale(iDecimals, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * The values of a comma separated text, one element each, trimmed. Lines are records: a line
	 * break separates values as a comma does and blank lines are skipped, so "a,b\nc,d" gives
	 * a, b, c, d. An empty value between commas stays as "". null or empty text gives an empty
	 * Vector.
	 */
	public static Vector convertCSVToVector(String strCSV) {
		return convertCSVToVector(strCSV, ",", true);
	}

	/** As convertCSVToVector(String) with strDelimiter in place of the comma; bolTrim trims the values. */
	public static Vector convertCSVToVector(String strCSV, String strDelimiter, boolean bolTrim) {
		Vector vRetResult = new Vector();
		if(strCSV == null || strCSV.length() == 0)
			return vRetResult;
		StringTokenizer stLines = new StringTokenizer(strCSV, "\r\n");
		String strLine = null;
		int iStart = 0;
		int iEnd = 0;
		while(stLines.hasMoreTokens()) {
			strLine = stLines.nextToken();
			if(strLine.trim().length() == 0)
				continue;
			iStart = 0;
			while(true) {
				iEnd = strLine.indexOf(strDelimiter, iStart);
				String strValue = iEnd == -1 ? strLine.substring(iStart) : strLine.substring(iStart, iEnd);
				vRetResult.addElement(bolTrim ? strValue.trim() : strValue);
				if(iEnd == -1)
					break;
				iStart = iEnd + strDelimiter.length();
			}
		}
		return vRetResult;
	}

	/** The elements joined by commas; a null element gives an empty value. */
	public static String convertVectorToCSV(Vector vValues) {
		if(vValues == null)
			return null;
		StringBuffer strBuf = new StringBuffer();
		for(int i = 0; i < vValues.size(); ++i) {
			if(i > 0)
				strBuf.append(",");
			if(vValues.elementAt(i) != null)
				strBuf.append(vValues.elementAt(i).toString());
		}
		return strBuf.toString();
	}

	/** The dates (or other comparable values) of vTime sorted, ascending when bolAscending. */
	public static Vector sortTime(Vector vTime, boolean bolAscending) {
		if(vTime == null)
			return null;
		Vector vSorted = new Vector(vTime);
		Collections.sort(vSorted);
		if(!bolAscending)
			Collections.reverse(vSorted);
		return vSorted;
	}

	/** The whole years from dStart (e.g. birth or employment) to dAsOf; 0 when either is null. */
	public static int calculateAGE(java.util.Date dAsOf, java.sql.Date dStart) {
		if(dAsOf == null || dStart == null)
			return 0;
		Calendar calAsOf = Calendar.getInstance();
		calAsOf.setTime(dAsOf);
		Calendar calStart = Calendar.getInstance();
		calStart.setTime(dStart);
		int iYears = calAsOf.get(Calendar.YEAR) - calStart.get(Calendar.YEAR);
		if(calAsOf.get(Calendar.MONTH) < calStart.get(Calendar.MONTH) ||
			(calAsOf.get(Calendar.MONTH) == calStart.get(Calendar.MONTH) &&
			calAsOf.get(Calendar.DAY_OF_MONTH) < calStart.get(Calendar.DAY_OF_MONTH)))
			--iYears;
		return iYears;
	}

	/**
	 * The condition " and strField ..." that keeps the names from the letters strFrom to strTo
	 * (e.g. "A" to "D" keeps every name starting with A, B, C or D); either may be empty for an
	 * open end, both empty give "".
	 */
	public static String filterByABC(String strFrom, String strTo, String strField) {
		StringBuffer strBuf = new StringBuffer();
		if(strFrom != null && strFrom.trim().length() > 0)
			strBuf.append(" and ").append(strField).append(" >= '")
				.append(ConversionTable.replaceString(strFrom.trim(), "'", "''")).append("'");
		if(strTo != null && strTo.trim().length() > 0)
			strBuf.append(" and left(").append(strField).append(", ").append(strTo.trim().length())
				.append(") <= '").append(ConversionTable.replaceString(strTo.trim(), "'", "''")).append("'");
		return strBuf.toString();
	}

	/** "1" when the installation is a school, "0" when a company (setting is_school). */
	public String getIsSchool(DBOperation dbOP) {
		String strIsSchool = ReadPropertyFile.getSetting("is_school");
		if(strIsSchool == null || strIsSchool.trim().length() == 0)
			return "1";
		return strIsSchool.trim();
	}
}
