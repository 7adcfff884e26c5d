/*
 * Groups package-private fields for one employee's identity: index, ID, three name parts, three
 * number strings, birth date and an error message.
 */
package payroll;

import java.util.Date;

public class PREmployee{
	String strErrMsg  = null;
	String strEmpIndex = null;
	String strEmpID = null;
	String strFName = null;
	String strLName = null;
	String strMName = null;

	String strSSSNumber = null;
	String strPhealthNumber = null;
	String strPagibigNumber = null;

	Date odBirthDate = null;
}
