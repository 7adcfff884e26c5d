package utility;

import java.text.SimpleDateFormat;

/**
 * Writes errors to the log (the standard error stream, which the servlet container keeps).
 */
public class ErrorLog {
	/**
	 * Logs one error: what went wrong, its detail (e.g. the failed SQL), and the class and
	 * method where it happened.
	 */
	public static void logError(String strErrType, String strErrDetail, String strClassName,
		String strMethodName) {
		String strNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
		System.err.println(new StringBuffer().append(strNow).append(" ERROR ").append(strClassName)
			.append('.').append(strMethodName).append(": ").append(strErrType).append(" : ")
			.append(strErrDetail).toString());
	}
}
