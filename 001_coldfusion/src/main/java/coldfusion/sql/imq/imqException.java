/*
 * Builds SQL exceptions whose message starts with a fixed HTML header and the platform line
 * separator, followed by either a plain message or a runtime error's detail text.
 */
package coldfusion.sql.imq;

import java.sql.SQLException;

public class imqException extends SQLException
{
	private static String header =
		"<br><b>Query Of Queries runtime error.</b><br>";
	private static String eol =
	        System.getProperty("line.separator", "\n");

	public imqException(String msg) {
		super(header + eol + msg + eol);
	}

	public imqException(ImqRuntimeException rtex) {
		super(header + eol + rtex.getDetail());
	}

	public String getMessage() {
		return super.getMessage();
	}

	public void setNextException(SQLException exception) {
		super.setNextException(exception);
	}
}

/*--end class imqException-----------------------------------------------*/
