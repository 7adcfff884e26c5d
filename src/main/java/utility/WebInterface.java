package utility;

import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServletRequest;

/**
 * Reads the request of a page and formats values for the pages and for SQL.
 */
public class WebInterface {
	private HttpServletRequest req = null;

	public WebInterface() {
	}

	public WebInterface(HttpServletRequest req) {
		this.req = req;
	}

	/** The request parameter, trimmed; "" when missing (never null). */
	public String fillTextValue(String strFieldName) {
		if(req == null || strFieldName == null)
			return "";
		String strValue = req.getParameter(strFieldName);
		if(strValue == null)
			return "";
		return strValue.trim();
	}

	/** The value, or "" for null. */
	public String getStrValue(String strValue) {
		if(strValue == null)
			return "";
		return strValue;
	}

	/** The value, or strDefault when it is null or empty. */
	public String getStrValue(String strValue, String strDefault) {
		if(strValue == null || strValue.length() == 0)
			return strDefault;
		return strValue;
	}

	/** The object's text, or strDefault when it is null or its text empty. */
	public String getStrValue(Object oValue, String strDefault) {
		if(oValue == null)
			return strDefault;
		return getStrValue(oValue.toString(), strDefault);
	}

	/**
	 * strPrefix + value + strSuffix, or strIfEmpty when the value is null or empty
	 * (e.g. getStrValue(x, " and item = ", "", "") gives " and item = 5" or "").
	 */
	public String getStrValue(String strValue, String strPrefix, String strSuffix, String strIfEmpty) {
		if(strValue == null || strValue.length() == 0)
			return strIfEmpty;
		return getStrValue(strPrefix) + strValue + getStrValue(strSuffix);
	}

	/**
	 * The value as an SQL literal: text is quoted with its quotes doubled, a number goes as it
	 * is. An empty or null value gives strDefault as it is (null when it is null: callers test the
	 * result for null, and null concatenates into SQL as the word null).
	 */
	public String getInsertValueForDB(String strValue, boolean bolIsString, String strDefault) {
		if(strValue == null || strValue.trim().length() == 0)
			return strDefault;
		if(!bolIsString)
			return strValue.trim();
		return "'" + ConversionTable.replaceString(strValue, "'", "''") + "'";
	}

	/** Today as SQL date text, yyyy-MM-dd. */
	public String getTodaysDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
	}

	/**
	 * Today in a format: 1 = MM/dd/yyyy (as the pages enter dates), 12 and 13 = the year
	 * (yyyy); any other = yyyy-MM-dd.
	 */
	public String getTodaysDate(int iFormat) {
		return formatDate(new java.util.Date(), iFormat == 12 || iFormat == 13 ? 12 : iFormat);
	}

	/**
	 * A date as text: 1 = MM/dd/yyyy, 6 = "January 5, 2024", 10 = "Jan 05, 2024",
	 * 12 = yyyy; any other = yyyy-MM-dd. null for a null date.
	 */
	public String formatDate(java.util.Date dDate, int iFormat) {
		if(dDate == null)
			return null;
		String strPattern = null;
		switch(iFormat) {
			case 1: strPattern = "MM/dd/yyyy"; break;
			case 6: strPattern = "MMMM d, yyyy"; break;
			case 10: strPattern = "MMM dd, yyyy"; break;
			case 12: strPattern = "yyyy"; break;
			default: strPattern = "yyyy-MM-dd";
		}
		return new SimpleDateFormat(strPattern, java.util.Locale.ENGLISH).format(dDate);
	}

	/**
	 * A date given as text (MM/dd/yyyy or yyyy-MM-dd) in the formats of formatDate(Date, int);
	 * null when it is no date.
	 */
	public String formatDate(String strDate, int iFormat) {
		return formatDate(ConversionTable.convertMMDDYYYYToDate(strDate), iFormat);
	}

	/**
	 * A person's name from first, middle and last name:
	 * 1 = "Fname M. Lname", 4 = "Lname, Fname M.", 5 = "Lname, Fname Mname",
	 * 7 = "Fname Mname Lname", 8 = "Lname, Fname"; any other = "Lname, Fname M.".
	 * Missing parts are left out.
	 */
	public static String formatName(String strFName, String strMName, String strLName, int iFormat) {
		String strF = strFName == null ? "" : strFName.trim();
		String strM = strMName == null ? "" : strMName.trim();
		String strL = strLName == null ? "" : strLName.trim();
		String strMI = strM.length() == 0 ? "" : strM.substring(0, 1).toUpperCase() + ".";

		StringBuffer strBuf = new StringBuffer();
		switch(iFormat) {
			case 1:
				append(strBuf, strF, " ");
				append(strBuf, strMI, " ");
				append(strBuf, strL, " ");
				break;
			case 7:
				append(strBuf, strF, " ");
				append(strBuf, strM, " ");
				append(strBuf, strL, " ");
				break;
			default:
				//4, 5, 8: last name first.
				StringBuffer strFirst = new StringBuffer();
				append(strFirst, strF, " ");
				append(strFirst, iFormat == 5 ? strM : (iFormat == 8 ? "" : strMI), " ");
				append(strBuf, strL, "");
				append(strBuf, strFirst.toString(), ", ");
		}
		return strBuf.toString();
	}

	private static void append(StringBuffer strBuf, String strPart, String strSeparator) {
		if(strPart.length() == 0)
			return;
		if(strBuf.length() > 0)
			strBuf.append(strSeparator);
		strBuf.append(strPart);
	}
}
