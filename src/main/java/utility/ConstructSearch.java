package utility;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Base class of the search beans: builds the filter and order of a search from the search
 * form, and runs a search one page at a time.
 */
public class ConstructSearch {
	public HttpServletRequest req = null;
	protected String strErrMsg = null;
	//total number of rows the last executeQuery found (all pages).
	public int iSearchResult = 0;

	public String getErrMsg() {
		return strErrMsg;
	}

	/**
	 * The SQL filter " and field1 = value1 and field2 like 'value2%' ..." of the search form:
	 * one term for each field whose value is not empty. astrCon gives each field's match type:
	 * "=" (or empty, "equals"), "starts with", "ends with", "contains", "like" (the value as
	 * typed), or a comparison "<", "<=", ">", ">=", "<>". Text values (abolIsString) are quoted
	 * with their quotes doubled, others go as they are when they are plain numbers, else quoted
	 * the same way. "" when no field has a value.
	 */
	public String constructCondition(String[] astrFieldName, String[] astrFieldValue, String[] astrCon,
		boolean[] abolIsString) {
		StringBuffer strBuf = new StringBuffer();
		if(astrFieldName == null || astrFieldValue == null)
			return "";
		String strValue = null;
		String strCon = null;
		boolean bolIsString = false;
		for(int i = 0; i < astrFieldName.length && i < astrFieldValue.length; ++i) {
			strValue = astrFieldValue[i];
			if(astrFieldName[i] == null || strValue == null || strValue.trim().length() == 0)
				continue;
			strValue = strValue.trim();
			strCon = astrCon == null || i >= astrCon.length || astrCon[i] == null ? "" : astrCon[i].trim().toLowerCase();
			bolIsString = abolIsString != null && i < abolIsString.length && abolIsString[i];

			strBuf.append(" and ").append(astrFieldName[i].trim());
			if(strCon.startsWith("start") || strCon.startsWith("begin")) {
				strBuf.append(" like ").append(quote(strValue + "%"));
				continue;
			}
			if(strCon.startsWith("end")) {
				strBuf.append(" like ").append(quote("%" + strValue));
				continue;
			}
			if(strCon.startsWith("contain")) {
				strBuf.append(" like ").append(quote("%" + strValue + "%"));
				continue;
			}
			if(strCon.equals("like")) {
				strBuf.append(" like ").append(quote(strValue));
				continue;
			}
			if(strCon.equals("<") || strCon.equals("<=") || strCon.equals(">") || strCon.equals(">=") ||
				strCon.equals("<>") || strCon.equals("!="))
				strBuf.append(" ").append(strCon).append(" ");
			else
				strBuf.append(" = ");
			strBuf.append(bolIsString || !strValue.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)") ? quote(strValue) : strValue);
		}
		return strBuf.toString();
	}

	/**
	 * The SQL order " order by field1 asc, field2 desc" of the sort fields that are not empty;
	 * astrAscDesc gives each field's direction ("desc", else ascending). "" when no field is set.
	 */
	public String constructSortByCondition(String[] astrSortByFieldName, String[] astrAscDesc) {
		StringBuffer strBuf = new StringBuffer();
		if(astrSortByFieldName == null)
			return "";
		for(int i = 0; i < astrSortByFieldName.length; ++i) {
			if(astrSortByFieldName[i] == null || astrSortByFieldName[i].trim().length() == 0)
				continue;
			strBuf.append(strBuf.length() == 0 ? " order by " : ", ").append(astrSortByFieldName[i].trim());
			if(astrAscDesc != null && i < astrAscDesc.length && astrAscDesc[i] != null &&
				astrAscDesc[i].trim().equalsIgnoreCase("desc"))
				strBuf.append(" desc");
			else
				strBuf.append(" asc");
		}
		return strBuf.toString();
	}

	public Vector executeQuery(String strSQLQuery, int iFieldsPerRow, DBOperation dbOP, String strJumpTo,
		int iPageSize) throws SQLException {
		return executeQuery(strSQLQuery, iFieldsPerRow, dbOP, strJumpTo, iPageSize, null, null);
	}

	public Vector executeQuery(String strSQLQuery, int iFieldsPerRow, DBOperation dbOP, String strJumpTo,
		int iPageSize, int[] aiDateIndex) throws SQLException {
		return executeQuery(strSQLQuery, iFieldsPerRow, dbOP, strJumpTo, iPageSize, aiDateIndex, null);
	}

	/**
	 * Runs the query and returns one page of it, each row's first iFieldsPerRow columns one
	 * element each, row after row. strJumpTo is the page number (1 = first; empty, 0 or no number
	 * = 1), iPageSize the rows a page (0 = all rows). The columns listed (1-based) in aiDateIndex
	 * come as MM/dd/yyyy text (null for a null date), those in aiLongIndex as Long, the others as
	 * text (rs.getString). iSearchResult is set to the number of rows of the whole query.
	 */
	public Vector executeQuery(String strSQLQuery, int iFieldsPerRow, DBOperation dbOP, String strJumpTo,
		int iPageSize, int[] aiDateIndex, int[] aiLongIndex) throws SQLException {
		Vector vRetResult = new Vector();
		iSearchResult = 0;

		int iPage = 1;
		try {
			if(strJumpTo != null)
				iPage = Integer.parseInt(strJumpTo.trim());
		}
		catch(NumberFormatException nfe) {
			iPage = 1;
		}
		if(iPage < 1)
			iPage = 1;
		int iFirstRow = iPageSize > 0 ? (iPage - 1) * iPageSize : 0;

		int[] aiType = new int[iFieldsPerRow + 1];//0 = text, 1 = date, 2 = long
		if(aiDateIndex != null) {
			for(int i = 0; i < aiDateIndex.length; ++i) {
				if(aiDateIndex[i] > 0 && aiDateIndex[i] <= iFieldsPerRow)
					aiType[aiDateIndex[i]] = 1;
			}
		}
		if(aiLongIndex != null) {
			for(int i = 0; i < aiLongIndex.length; ++i) {
				if(aiLongIndex[i] > 0 && aiLongIndex[i] <= iFieldsPerRow)
					aiType[aiLongIndex[i]] = 2;
			}
		}

		ResultSet rs = dbOP.executeQuery(strSQLQuery);
		try {
			int iRow = 0;
			while(rs.next()) {
				if(iRow >= iFirstRow && (iPageSize <= 0 || iRow < iFirstRow + iPageSize)) {
					for(int iCol = 1; iCol <= iFieldsPerRow; ++iCol) {
						if(aiType[iCol] == 1)
							vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(iCol)));
						else if(aiType[iCol] == 2)
							vRetResult.addElement(new Long(rs.getLong(iCol)));
						else
							vRetResult.addElement(rs.getString(iCol));
					}
				}
				++iRow;
			}
			iSearchResult = iRow;
		}
		finally {
			rs.close();
		}
		return vRetResult;
	}

	private static String quote(String strValue) {
		return "'" + ConversionTable.replaceString(strValue, "'", "''") + "'";
	}
}
