/*
 * Each Harness gets its own in-memory H2 database by setting the db.url system property to a new
 * name before any other use, then runs servlets by calling their service method through reflection
 * with Mockito mocks. Session and request attributes live in maps owned by the Harness rather than
 * in each mock. Every call from the same instance therefore sees what earlier calls stored, so a
 * login carries into later call() requests. sql and value open a DBOperation per call and release
 * it in finally. run collects the status and written body into a Result that tests read line by
 * line.
 */
package payroll;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.*;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import login.LoginServlet;
import utility.DBOperation;

/**
 * Runs jobs the way the program joins them: a fresh in-memory H2 database with the shipped schema,
 * the login stand-in, then requests to PayrollServlet at /Bean/method.
 */
public class Harness {
	/**
	 * Count of harnesses created in this JVM; each constructor increments it first, so the third
	 * Harness uses jdbc:h2:mem:job3 and never shares rows with another.
	 */
	private static int iDatabases;
	/**
	 * Session attributes shared by every mocked HttpSession this harness creates; invalidate
	 * clears them.
	 */
	private final Map<String, Object> mSession = new HashMap<>();
	/**
	 * Request attributes that outlive a single call: values set by attr() or by a servlet stay
	 * until replaced, so emp_id or compute_only apply to every later call.
	 */
	private final Map<String, Object> mRequestAttr = new HashMap<>();
	/**
	 * Whether a session exists; getSession(false) answers null until a getSession() or
	 * getSession(true) call sets it, so a harness that never logged in gets no session.
	 */
	private boolean bolSession;

	public Harness() {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes,
		// so rows written through one DBOperation are still there for the next; MODE=MSSQLServer
		// and IGNORECASE=TRUE make H2 accept SQL Server syntax and compare strings without regard
		// to case.
		System.setProperty("db.url", "jdbc:h2:mem:job" + (++iDatabases) + ";DB_CLOSE_DELAY=-1;MODE=MSSQLServer;IGNORECASE=TRUE");
		new DBOperation().cleanUP();
	}

	/** Runs statements (seed rows that no job of this module enters); fails on an SQL error. */
	public void sql(String... astrSQL) throws Exception {
		DBOperation dbOP = new DBOperation();
		try (Statement stmt = dbOP.getConObject().createStatement()) {
			// Statements run in the given order on one Statement; the first that fails throws and
			// the rest are not run, while cleanUP below still runs.
			for(String s : astrSQL)
				stmt.execute(s);
		}
		finally {
			dbOP.cleanUP();
		}
	}

	/** The first column of the first row, or null. */
	public String value(String strSQL) throws Exception {
		DBOperation dbOP = new DBOperation();
		try (Statement stmt = dbOP.getConObject().createStatement(); ResultSet rs = stmt.executeQuery(strSQL)) {
			// Only the first column of the first row is read, as a string; a query with no rows
			// gives null.
			return rs.next() ? rs.getString(1) : null;
		}
		finally {
			dbOP.cleanUP();
		}
	}

	/** Logs in through the login stand-in; the user_table row must exist. */
	public Harness login(String strIDNumber) throws Exception {
		// A path starting with /login is routed by run as servlet path "/login" with null path
		// info.
		Result r = run(new LoginServlet(), "/login", new String[] {"id_number", strIDNumber});
		// status stays 200 unless the servlet called setStatus or sendError, so any other value
		// means the login was refused.
		if(r.status != 200)
			throw new AssertionError("login failed: " + r.status + " " + r.body);
		return this;
	}

	/** A request attribute for the calls that follow (emp_id, compute_only). */
	public Harness attr(String strName, Object oValue) {
		mRequestAttr.put(strName, oValue);
		return this;
	}

	/** Calls /Bean/method with the form fields given as name, value pairs (a name may repeat). */
	public Result call(String strPath, String... astrFields) throws Exception {
		return run(new PayrollServlet(), strPath, astrFields);
	}

	private Result run(javax.servlet.http.HttpServlet servlet, String strPath, String[] astrFields) throws Exception {
		// LinkedHashMap keeps the fields in the order given, which is the order getParameterNames
		// returns.
		Map<String, List<String>> mParam = new LinkedHashMap<>();
		// Fields are read as name, value pairs and a name may repeat: {"a","1","a","2","b"} gives
		// a=[1,2], and the odd trailing "b" is dropped.
		for(int i = 0; i + 1 < astrFields.length; i += 2)
			mParam.computeIfAbsent(astrFields[i], k -> new ArrayList<>()).add(astrFields[i + 1]);
		HttpServletRequest req = mock(HttpServletRequest.class);
		HttpSession session = mock(HttpSession.class);
		when(session.getAttribute(anyString())).thenAnswer(a -> mSession.get(a.getArgument(0)));
		doAnswer(a -> mSession.put(a.getArgument(0), a.getArgument(1))).when(session).setAttribute(anyString(), any());
		doAnswer(a -> { mSession.clear(); bolSession = false; return null; }).when(session).invalidate();
		// The answer reads the flag at call time, so a session created earlier in this call or in
		// an earlier call is returned.
		when(req.getSession(false)).thenAnswer(a -> bolSession ? session : null);
		when(req.getSession(true)).thenAnswer(a -> { bolSession = true; return session; });
		when(req.getSession()).thenAnswer(a -> { bolSession = true; return session; });
		// For /login the path goes into the servlet path; otherwise the whole "/Bean/method"
		// string becomes the path info and the servlet path is empty.
		when(req.getPathInfo()).thenReturn(strPath.startsWith("/login") ? null : strPath);
		when(req.getServletPath()).thenReturn(strPath.startsWith("/login") ? "/login" : "");
		when(req.getParameter(anyString())).thenAnswer(a -> {
			List<String> l = mParam.get(a.getArgument(0));
			// A repeated name yields its first value here, while getParameterValues below returns
			// all of them.
			return l == null ? null : l.get(0);
		});
		when(req.getParameterValues(anyString())).thenAnswer(a -> {
			List<String> l = mParam.get(a.getArgument(0));
			return l == null ? null : l.toArray(new String[0]);
		});
		when(req.getParameterNames()).thenAnswer(a -> Collections.enumeration(mParam.keySet()));
		when(req.getAttribute(anyString())).thenAnswer(a -> mRequestAttr.get(a.getArgument(0)));
		doAnswer(a -> mRequestAttr.put(a.getArgument(0), a.getArgument(1))).when(req).setAttribute(anyString(), any());

		Result r = new Result();
		StringWriter sw = new StringWriter();
		HttpServletResponse resp = mock(HttpServletResponse.class);
		// thenReturn hands back the same PrintWriter on every getWriter call; it writes straight
		// into sw without a buffer of its own, so sw.toString() sees all output without a flush.
		when(resp.getWriter()).thenReturn(new PrintWriter(sw));
		doAnswer(a -> r.status = a.getArgument(0)).when(resp).setStatus(anyInt());
		// sendError also writes its message into the body, so refused() can look for the message
		// text in Result.body.
		doAnswer(a -> { r.status = a.getArgument(0); sw.write(String.valueOf((Object)a.getArgument(1))); return null; })
			.when(resp).sendError(anyInt(), anyString());
		// getDeclaredMethod only finds service if the servlet's own class declares it; the mocks
		// are passed as HttpServletRequest and HttpServletResponse to match that signature.
		java.lang.reflect.Method m = servlet.getClass().getDeclaredMethod("service", HttpServletRequest.class, HttpServletResponse.class);
		m.setAccessible(true);
		m.invoke(servlet, req, resp);
		r.body = sw.toString();
		return r;
	}

	/**
	 * status starts at 200, the status a servlet response has when the servlet never sets one.
	 */
	public static class Result {
		public int status = 200;
		public String body;

		public List<String> lines() {
			// An empty body gives an empty list; otherwise lines are split on LF or CRLF, and
			// split drops trailing empty strings, so "a\r\nb\n" gives [a, b].
			return body.length() == 0 ? new ArrayList<>() : Arrays.asList(body.split("\r?\n"));
		}

		/**
		 * Used as the assertion message in ok() and refused(), so a failure shows both status and
		 * body.
		 */
		public String toString() {
			return status + "\n" + body;
		}
	}
}
