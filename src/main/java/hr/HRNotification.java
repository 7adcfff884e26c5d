/*
 * Looks up an employee's e-mail address and sends a plain-text message to it through JavaMail.
 * notifyThruEmail reads the address, builds SMTP session properties from the settings file, then
 * sends. A database error, a missing address or a send failure each stores a message in strErrMsg,
 * which getErrMsg hands back to the caller.
 */
package hr;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import utility.DBOperation;
import utility.ErrorLog;
import utility.ReadPropertyFile;

/**
 * Notifications of HR to employees.
 */
public class HRNotification {
	/**
	 * Never cleared on success, so it describes the latest failure only when the last call
	 * returned false.
	 */
	private String strErrMsg = null;

	public String getErrMsg() {
		return strErrMsg;
	}

	/**
	 * Mails strSubject / strBody to the e-mail address of the employee (hr_info_personal.email)
	 * through the SMTP server of the settings (mail.smtp.host, mail.smtp.port; sender mail.from
	 * when set). Returns true when the mail is sent, false when the employee has no address or
	 * sending fails.
	 */
	public boolean notifyThruEmail(DBOperation dbOP, String strEmpIndex, String strSubject, String strBody) {
		String strEmail = null;
		String strSQLQuery = "select email from hr_info_personal where user_index = ? and email is not null";
		try {
			PreparedStatement pstmt = dbOP.getPreparedStatement(strSQLQuery);
			pstmt.setString(1, strEmpIndex);
			ResultSet rs = pstmt.executeQuery();
			// Only the first row is used if the employee has several non-null addresses.
			if(rs.next())
				strEmail = rs.getString(1);
			rs.close();
			pstmt.close();
		}catch(SQLException sqlE) {
			strErrMsg = "Error in connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error SQL Query", strErrorToLog, "hr.HRNotification.java", "notifyThruEmail(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return false;
		}
		// The query drops only null, so a blank or whitespace-only address is caught here.
		if(strEmail == null || strEmail.trim().length() == 0) {
			strErrMsg = "Employee has no e-mail address.";
			return false;
		}

		ReadPropertyFile readPropFile = new ReadPropertyFile();
		Properties props = new Properties();
		props.put("mail.smtp.host", readPropFile.getImageFileExtn("mail.smtp.host", "localhost"));
		props.put("mail.smtp.port", readPropFile.getImageFileExtn("mail.smtp.port", "25"));
		// Both timeouts are 10000 ms, which limits how long Transport.send can block on an
		// unreachable server.
		props.put("mail.smtp.connectiontimeout", "10000");
		props.put("mail.smtp.timeout", "10000");
		String strFrom = readPropFile.getImageFileExtn("mail.from", "");
		if(strFrom != null && strFrom.length() > 0)
			props.put("mail.from", strFrom);
		try {
			MimeMessage msg = new MimeMessage(Session.getInstance(props));
			// With no argument, the sender comes from mail.from in the session properties, or
			// JavaMail derives a local address when that is unset.
			msg.setFrom();
			msg.setRecipient(Message.RecipientType.TO, new InternetAddress(strEmail.trim()));
			msg.setSubject(strSubject);
			// A null body is sent as empty text.
			msg.setText(strBody == null ? "" : strBody);
			Transport.send(msg);
		}catch(MessagingException me) {
			strErrMsg = "E-mail not sent : "+me.getMessage();
			me.printStackTrace();
			return false;
		}
		return true;
	}
}
