package payroll;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import utility.ConstructSearch;
import utility.DBOperation;
import utility.WebInterface;

public class PRRemittance extends ConstructSearch {

	/**
	 * Returns additional personal and employment information of valid employees,
	 * filtered by the request's pt_ft, c_index, d_index, employee_category and emp_id.
	 * Returns null and sets strErrMsg when nothing is found or on error.
	 */
	public Vector getAddlEmpInfo(DBOperation dbOP, HttpServletRequest req){
		String strSQLQuery = null;
		Vector vRetResult = new Vector();

		WebInterface WI = new WebInterface(req);
		String strCon  = "";

		String[] astrFieldName  = {"info_faculty_basic.pt_ft ", "info_faculty_basic.C_INDEX", "info_faculty_basic.D_INDEX"};

		String[] astrFieldValue = {WI.fillTextValue("pt_ft"), WI.fillTextValue("c_index"), WI.fillTextValue("d_index")};
		for(int i = 0; i < astrFieldValue.length; ++i){
			// These three values go into the condition unquoted, so each must parse as a long.
			// Blank values pass this check.
			if(astrFieldValue[i] != null && astrFieldValue[i].trim().length() > 0 && !isInteger(astrFieldValue[i])){
				this.strErrMsg = "Invalid search parameter.";
				return null;
			}
		}

		String[] astrCon        = {"=","=","="};
		boolean[] abolIsString  = {false,false,false};

		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		if(strCon == null)
			return null;

		String strEmpCatg = WI.fillTextValue("employee_category");
		// Any other employee_category, blank included, selects teaching_staff 0 or 2.
		if(strEmpCatg.equals("1"))
			strCon += " and teaching_staff = 1 ";
		else
			strCon += " and (teaching_staff = 0 or teaching_staff = 2) ";

		String strEmpId = WI.fillTextValue("emp_id");
		if(strEmpId.length() > 0){
			// The id number is replaced by its user_index. A null result means no usable employee,
			// and the search stops.
			strEmpId = dbOP.mapUIDToUIndex(strEmpId);
			if(strEmpId == null){
				this.strErrMsg = "Employee id does not exists or is invalidated.";
				return null;
			}
			strCon += " and info_faculty_basic.user_index = "+strEmpId;
		}

		try {
			int[] iDateIndex = {9, 10};
			strSQLQuery =
			" select USER_TABLE.USER_INDEX, id_number, USER_TABLE.fname, USER_TABLE.mname, USER_TABLE.lname, "+
			" C_INDEX, D_INDEX, GENDER, DOB, DOE, TEL_NO, CON_ADDRESS, INFO_FACULTY_BASIC.EMP_TYPE_INDEX, EMp_type_name, "+
			" PT_FT, TEACHING_STAFF,  "+
			" CIVIL_STATUS, PLACE_OF_BIRTH, NATIONALITY, religion, SSS_NUMBER, TIN, "+
			" HR_INFO_PERSONAL.FNAME, HR_INFO_PERSONAL.F_OCCUPATION, "+
			" HR_INFO_PERSONAL.MNAME, HR_INFO_PERSONAL.M_OCCUPATION, "+
			" PHILHEALTH, PAG_IBIG, PERAA, GSIS, SALUTATION "+
			" from INFO_FACULTY_BASIC "+
						" join USER_TABLE on (USER_TABLE.USER_INDEX = INFO_FACULTY_BASIC.USER_INDEX) "+
						" join HR_INFO_PERSONAL on (HR_INFO_PERSONAL.USER_INDEX = INFO_FACULTY_BASIC.USER_INDEX) "+
						" join HR_EMPLOYMENT_TYPE on (HR_EMPLOYMENT_TYPE.EMP_TYPE_INDEX = INFO_FACULTY_BASIC.EMP_TYPE_INDEX) "+
						" left join HR_PRELOAD_NATIONALITY on (HR_PRELOAD_NATIONALITY.NATIONALITY_INDEX = HR_INFO_PERSONAL.NATIONALITY_INDEX) "+
						" left join HR_PRELOAD_RELIGION on (HR_PRELOAD_RELIGION.RELIGION_INDEX = HR_INFO_PERSONAL.RELIGION_INDEX) "+
						" left join HR_PRELOAD_SALUTATION on (HR_PRELOAD_SALUTATION.SALUTATION_INDEX = HR_INFO_PERSONAL.SALUTATION_INDEX) "+
			" where USER_TABLE.IS_VALID = 1  and USER_TABLE.IS_DEL = 0  and INFO_FACULTY_BASIC.IS_VALID = 1 "+strCon+
			" order by USER_TABLE.lname, USER_TABLE.fname, USER_TABLE.mname ";

		// The select list has 31 columns, with DOB and DOE at positions 9 and 10 counting from 1.
		// Keep 31 and iDateIndex in step whenever the list changes.
		vRetResult = super.executeQuery(strSQLQuery, 31, dbOP, "1", 0, iDateIndex);
		// An empty result is reported like a failure: null with a message, never an empty Vector.
		if(vRetResult == null || vRetResult.size() == 0){
			this.strErrMsg = "No Records found";
			return null;
		}

		}catch(SQLException sqlE){
			sqlE.printStackTrace();
			this.strErrMsg = "Error in SQLQuery.";System.out.println(strSQLQuery);
			return null;
		}
		return vRetResult;
	}

	/**
	 * Surrounding spaces and a leading sign are accepted. Values beyond the long range, such as
	 * "99999999999999999999", return false.
	 */
	private static boolean isInteger(String strValue){
		try {
			Long.parseLong(strValue.trim());
			return true;
		}catch(NumberFormatException nfe){
			return false;
		}
	}

}
