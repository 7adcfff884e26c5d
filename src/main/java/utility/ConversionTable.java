package utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Conversions of text and dates. The pages show and enter dates as MM/dd/yyyy; SQL takes them as
 * yyyy-MM-dd.
 */
public class ConversionTable {

	/**
	 * Replaces in strValue every character that appears in strChars with strReplaceWith
	 * (replaceString("1,234.50", ",.", "") gives "123450"; replaceString(x, "'", "''") doubles the
	 * quotes). null stays null.
	 */
	public static String replaceString(String strValue, String strChars, String strReplaceWith) {
		if(strValue == null || strChars == null || strChars.length() == 0)
			return strValue;
		if(strReplaceWith == null)
			strReplaceWith = "";
		StringBuffer strBuf = new StringBuffer(strValue.length());
		char c;
		for(int i = 0; i < strValue.length(); ++i) {
			c = strValue.charAt(i);
			if(strChars.indexOf(c) != -1)
				strBuf.append(strReplaceWith);
			else
				strBuf.append(c);
		}
		return strBuf.toString();
	}

	/** The date as MM/dd/yyyy; null for a null date. */
	public static String convertMMDDYYYY(Date dDate) {
		if(dDate == null)
			return null;
		return new SimpleDateFormat("MM/dd/yyyy").format(dDate);
	}

	/** The date as MM/dd/yyyy; for a null date "" when bolBlankForNull, else null. */
	public static String convertMMDDYYYY(Date dDate, boolean bolBlankForNull) {
		if(dDate == null)
			return bolBlankForNull ? "" : null;
		return convertMMDDYYYY(dDate);
	}

	/** A date text (MM/dd/yyyy or yyyy-MM-dd) as MM/dd/yyyy; null when it is no valid date. */
	public static String convertMMDDYYYY(String strDate) {
		return convertMMDDYYYY(convertMMDDYYYYToDate(strDate));
	}

	/**
	 * A date text, MM/dd/yyyy (as the pages enter it; M/d/yyyy also) or yyyy-MM-dd, as a Date;
	 * null when it is empty or no valid date.
	 */
	public static Date convertMMDDYYYYToDate(String strDate) {
		if(strDate == null)
			return null;
		strDate = strDate.trim();
		if(strDate.length() > 10 && strDate.charAt(4) == '-')//yyyy-MM-dd hh:mm:ss...
			strDate = strDate.substring(0, 10);
		String strPattern = null;
		if(strDate.matches("\\d{1,2}/\\d{1,2}/\\d{4}"))
			strPattern = "MM/dd/yyyy";
		else if(strDate.matches("\\d{4}-\\d{1,2}-\\d{1,2}"))
			strPattern = "yyyy-MM-dd";
		else
			return null;
		SimpleDateFormat sdf = new SimpleDateFormat(strPattern);
		sdf.setLenient(false);
		try {
			return sdf.parse(strDate);
		}
		catch(ParseException pe) {
			return null;
		}
	}

	/** The date as SQL date text yyyy-MM-dd (without quotes); null for a null date. */
	public static String convertTOSQLDateFormat(Date dDate) {
		if(dDate == null)
			return null;
		return new SimpleDateFormat("yyyy-MM-dd").format(dDate);
	}

	/** The same as convertTOSQLDateFormat(Date); the flag changes nothing in the text. */
	public static String convertTOSQLDateFormat(Date dDate, boolean bolFlag) {
		return convertTOSQLDateFormat(dDate);
	}

	/**
	 * A date text (MM/dd/yyyy or yyyy-MM-dd) as SQL date text yyyy-MM-dd, without quotes; null
	 * when it is empty or no valid date.
	 */
	public static String convertTOSQLDateFormat(String strDate) {
		return convertTOSQLDateFormat(convertMMDDYYYYToDate(strDate));
	}

	/**
	 * Compares two date texts (MM/dd/yyyy or yyyy-MM-dd): 1 when the first is later, -1 when it
	 * is earlier, 0 when they are the same day or either is no valid date.
	 */
	public static int compareDate(String strDate1, String strDate2) {
		Date d1 = convertMMDDYYYYToDate(strDate1);
		Date d2 = convertMMDDYYYYToDate(strDate2);
		if(d1 == null || d2 == null)
			return 0;
		int iComp = d1.compareTo(d2);
		if(iComp > 0)
			return 1;
		if(iComp < 0)
			return -1;
		return 0;
	}

	/** The number of days from dFrom to dTo (negative when dTo is earlier); 0 when either is null. */
	public static int differenceInDays(Date dFrom, Date dTo) {
		if(dFrom == null || dTo == null)
			return 0;
		return (int)(toEpochDay(dTo) - toEpochDay(dFrom));
	}

	/**
	 * The number of days from the first date text to the second; with bolAbsolute the number of
	 * days between them without sign. 0 when either is no valid date.
	 */
	public static int differenceInDays(String strFrom, String strTo, boolean bolAbsolute) {
		int iDiff = differenceInDays(convertMMDDYYYYToDate(strFrom), convertMMDDYYYYToDate(strTo));
		if(bolAbsolute && iDiff < 0)
			return -iDiff;
		return iDiff;
	}

	/**
	 * The time from dFrom back to the earlier dTo (e.g. today and the date of employment) in
	 * years, months and days, as "1 yr(s) 2 mo(s) 3 day(s)" (the callers' format 0). null when
	 * either date is null.
	 */
	public static String differenceInYearMonthDays(Date dFrom, Date dTo, int iFormat) {
		if(dFrom == null || dTo == null)
			return null;
		Calendar calLater = Calendar.getInstance();
		Calendar calEarlier = Calendar.getInstance();
		if(dFrom.compareTo(dTo) >= 0) {
			calLater.setTime(dFrom);
			calEarlier.setTime(dTo);
		}
		else {
			calLater.setTime(dTo);
			calEarlier.setTime(dFrom);
		}
		int iYears = calLater.get(Calendar.YEAR) - calEarlier.get(Calendar.YEAR);
		int iMonths = calLater.get(Calendar.MONTH) - calEarlier.get(Calendar.MONTH);
		int iDays = calLater.get(Calendar.DAY_OF_MONTH) - calEarlier.get(Calendar.DAY_OF_MONTH);
		if(iDays < 0) {
			--iMonths;
			Calendar calPrevMonth = (Calendar)calLater.clone();
			calPrevMonth.add(Calendar.MONTH, -1);
			iDays += calPrevMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
		if(iMonths < 0) {
			--iYears;
			iMonths += 12;
		}
		return iYears + " yr(s) " + iMonths + " mo(s) " + iDays + " day(s)";
	}

	private static long toEpochDay(Date dDate) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(dDate);
		return java.time.LocalDate.of(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
			cal.get(Calendar.DAY_OF_MONTH)).toEpochDay();
	}
}
