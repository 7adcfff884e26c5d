package payroll;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import utility.DBOperation;
import utility.WebInterface;

/**
 * Runs a bean's operation for a request to /&lt;Bean&gt;/&lt;method&gt;, as the pages did: the bean
 * payroll.&lt;Bean&gt; is created, the public method of that name is called with its parameters filled
 * by type (the connection, the request, a WebInterface) or by name from the request, and the result
 * is answered as text, a Vector one element a line. A Map parameter gets the request's fields, each
 * value typed by the prefix of its name (d.. a Double, i.. an Integer, else a String). A null, false or -1
 * result answers the bean's error message with status 400; a method with no result answers the
 * entries of its Map (key=value a line, keys sorted), then the bean's message, with status 400 when
 * it has a Map and leaves a message.
 */
public class PayrollServlet extends HttpServlet {

	/** The folder under installDir where the transmittal and Excel files are written. */
	public void init() {
		new java.io.File(new utility.ReadPropertyFile().getImageFileExtn("installDir", "./files/") + "download").mkdirs();
	}

	protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String[] astrPath = (req.getPathInfo() == null ? "" : req.getPathInfo()).split("/");
		resp.setContentType("text/plain;charset=UTF-8");
		if(astrPath.length != 3) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND, "Use /<Bean>/<method>");
			return;
		}
		DBOperation dbOP = null;
		try {
			Class cBean = Class.forName("payroll." + astrPath[1]);
			Method mOperation = findMethod(cBean, astrPath[2], req);
			if(mOperation == null) {
				resp.sendError(HttpServletResponse.SC_NOT_FOUND, "No method " + astrPath[2] + " in " + astrPath[1]);
				return;
			}
			req.getSession();//a JSP page always has one: with nobody logged in, a bean's getSession(false) finds it and answers logged out
			dbOP = new DBOperation();
			Object oBean = newBean(cBean, req, dbOP);
			Parameter[] aParam = mOperation.getParameters();
			Object[] aoArg = new Object[aParam.length];
			for(int i = 0; i < aParam.length; ++i)
				aoArg[i] = argument(aParam[i], dbOP, req);
			Object oResult = mOperation.invoke(oBean, aoArg);
			PrintWriter out = resp.getWriter();
			if(mOperation.getReturnType() == void.class) {
				String strErrMsg = errMsg(oBean);
				for(Object oArg : aoArg) {
					if(!(oArg instanceof Map))
						continue;
					if(!strErrMsg.equals("null"))
						resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
					for(Object oEntry : new TreeMap((Map)oArg).entrySet())
						out.println(oEntry);
				}
				out.println(strErrMsg);
			}
			else if(oResult == null || Boolean.FALSE.equals(oResult) || Integer.valueOf(-1).equals(oResult)) {
				resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				out.println(errMsg(oBean));
			}
			else if(oResult instanceof Vector)
				write(out, (Vector)oResult);
			else
				out.println(oResult);
			out.flush();
		}
		catch(ClassNotFoundException e) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND, "No bean " + astrPath[1]);
		}
		catch(InvocationTargetException e) {
			e.getCause().printStackTrace();
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, String.valueOf(e.getCause()));
		}
		catch(Exception e) {
			e.printStackTrace();
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, String.valueOf(e));
		}
		finally {
			if(dbOP != null)
				dbOP.cleanUP();
		}
	}

	/** The public method of that name; of its overloads, the one whose named parameters the request fills best. */
	private Method findMethod(Class cBean, String strName, HttpServletRequest req) {
		Method mBest = null;
		int iBestMissing = 0, iBestFilled = 0;
		for(Method m : cBean.getMethods()) {
			if(!m.getName().equals(strName))
				continue;
			int iMissing = 0, iFilled = 0;
			for(Parameter p : m.getParameters()) {
				if(byType(p.getType()))
					continue;
				if(req.getParameter(p.getName()) == null)
					++iMissing;
				else
					++iFilled;
			}
			if(mBest == null || iMissing < iBestMissing || (iMissing == iBestMissing && iFilled > iBestFilled)) {
				mBest = m;
				iBestMissing = iMissing;
				iBestFilled = iFilled;
			}
		}
		return mBest;
	}

	private boolean byType(Class c) {
		return c == DBOperation.class || c == HttpServletRequest.class || c == WebInterface.class || c == Map.class;
	}

	/**
	 * As the pages built it: with the request and the connection, or the connection, a WebInterface and
	 * the request, or the connection and a WebInterface, else the request, else nothing.
	 */
	private Object newBean(Class cBean, HttpServletRequest req, DBOperation dbOP) throws Exception {
		try {
			return cBean.getConstructor(HttpServletRequest.class, DBOperation.class).newInstance(req, dbOP);
		}
		catch(NoSuchMethodException e) {
		}
		try {
			return cBean.getConstructor(DBOperation.class, WebInterface.class, HttpServletRequest.class)
				.newInstance(dbOP, new WebInterface(req), req);
		}
		catch(NoSuchMethodException e) {
		}
		try {
			return cBean.getConstructor(DBOperation.class, WebInterface.class).newInstance(dbOP, new WebInterface(req));
		}
		catch(NoSuchMethodException e) {
		}
		try {
			return cBean.getConstructor(HttpServletRequest.class).newInstance(req);
		}
		catch(NoSuchMethodException e) {
			return cBean.getConstructor().newInstance();
		}
	}

	private Object argument(Parameter p, DBOperation dbOP, HttpServletRequest req) {
		Class c = p.getType();
		if(c == DBOperation.class)
			return dbOP;
		if(c == HttpServletRequest.class)
			return req;
		if(c == WebInterface.class)
			return new WebInterface(req);
		if(c == Map.class) {
			Map mFields = new HashMap();
			for(Enumeration e = req.getParameterNames(); e.hasMoreElements(); ) {
				String strName = (String)e.nextElement();
				mFields.put(strName, field(strName, req.getParameter(strName)));
			}
			return mFields;
		}
		String strValue = req.getParameter(p.getName());
		if(c == String[].class)
			return req.getParameterValues(p.getName());
		if(c == Vector.class) {
			String[] astrValues = req.getParameterValues(p.getName());
			Vector vValues = new Vector();
			for(int i = 0; astrValues != null && i < astrValues.length; ++i)
				vValues.addElement(astrValues[i]);
			return vValues;
		}
		if(c == String.class)
			return strValue;
		boolean bolEmpty = strValue == null || strValue.trim().length() == 0;
		if(c == int.class || c == Integer.class)
			return bolEmpty ? (c == int.class ? Integer.valueOf(0) : null) : Integer.valueOf(strValue.trim());
		if(c == long.class || c == Long.class)
			return bolEmpty ? (c == long.class ? Long.valueOf(0) : null) : Long.valueOf(strValue.trim());
		if(c == double.class || c == Double.class)
			return bolEmpty ? (c == double.class ? Double.valueOf(0) : null) : Double.valueOf(strValue.trim());
		if(c == float.class || c == Float.class)
			return bolEmpty ? (c == float.class ? Float.valueOf(0) : null) : Float.valueOf(strValue.trim());
		if(c == boolean.class || c == Boolean.class)
			return bolEmpty ? (c == boolean.class ? Boolean.FALSE : null)
				: Boolean.valueOf(strValue.trim().equals("1") || strValue.trim().equalsIgnoreCase("true"));
		return null;
	}

	/** A field for a Map, typed by the prefix of its name as the beans' keys are: dName a Double, iName an Integer. */
	private Object field(String strName, String strValue) {
		boolean bolTyped = strName.length() > 1 && Character.isUpperCase(strName.charAt(1));
		boolean bolEmpty = strValue == null || strValue.trim().length() == 0;
		if(bolTyped && strName.charAt(0) == 'd')
			return bolEmpty ? Double.valueOf(0) : Double.valueOf(strValue.trim());
		if(bolTyped && strName.charAt(0) == 'i')
			return bolEmpty ? Integer.valueOf(0) : Integer.valueOf(strValue.trim());
		return strValue;
	}

	private String errMsg(Object oBean) {
		try {
			return String.valueOf(oBean.getClass().getMethod("getErrMsg").invoke(oBean));
		}
		catch(Exception e) {
			return "null";
		}
	}

	/** One element a line; the elements of a nested Vector each on a line of their own. */
	private void write(PrintWriter out, Vector vResult) {
		for(int i = 0; i < vResult.size(); ++i) {
			if(vResult.elementAt(i) instanceof Vector)
				write(out, (Vector)vResult.elementAt(i));
			else
				out.println(vResult.elementAt(i));
		}
	}
}
