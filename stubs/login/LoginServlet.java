/*
 * STAND-IN for the application's own login, which is not part of the payroll module.
 * /login?id_number=... looks the user up in user_table and starts a new session holding what the
 * payroll beans read of the logged-in user; an unknown id answers 403. It checks no password.
 */
package login;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import utility.DBOperation;
import utility.ReadPropertyFile;

public class LoginServlet extends HttpServlet {
	private static final AtomicInteger LOGIN_COUNT = new AtomicInteger();

	protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String strIDNumber = req.getParameter("id_number");
		DBOperation dbOP = null;
		try {
			dbOP = new DBOperation();
			PreparedStatement pstmt = dbOP.getPreparedStatement("select * from user_table where id_number = ?");
			pstmt.setString(1, strIDNumber);
			ResultSet rs = pstmt.executeQuery();
			if(strIDNumber == null || !rs.next()) {
				resp.sendError(HttpServletResponse.SC_FORBIDDEN, "Unknown user");
				return;
			}
			HttpSession old = req.getSession(false);
			if(old != null)
				old.invalidate();
			HttpSession session = req.getSession(true);
			session.setAttribute("userIndex", rs.getString("user_index"));
			session.setAttribute("userId", rs.getString("id_number"));
			session.setAttribute("authTypeIndex", authType(rs));
			rs.close();
			session.setAttribute("login_log_index", String.valueOf(LOGIN_COUNT.incrementAndGet()));
			session.setAttribute("school_code", dbOP.getSchoolIndex());
			ReadPropertyFile rpf = new ReadPropertyFile();
			session.setAttribute("cur_sch_yr_from", rpf.getImageFileExtn("cur_sch_yr_from", ""));
			session.setAttribute("cur_sch_yr_to", rpf.getImageFileExtn("cur_sch_yr_to", ""));
			session.setAttribute("cur_sem", rpf.getImageFileExtn("cur_sem", ""));
			resp.setContentType("text/plain");
			resp.getWriter().println("Logged in as " + strIDNumber);
		}
		catch(java.sql.SQLException e) {
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.toString());
		}
		finally {
			if(dbOP != null)
				dbOP.cleanUP();
		}
	}

	private String authType(ResultSet rs) {
		try {
			return rs.getString("auth_type_index");
		}
		catch(java.sql.SQLException e) {
			return null;
		}
	}
}
