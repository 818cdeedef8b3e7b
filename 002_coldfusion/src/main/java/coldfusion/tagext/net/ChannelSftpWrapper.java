/*
 * Makes an SFTP channel dumpable: it supplies a label and a map of the session's host, port, user,
 * timeout and connection state. On finalization it quits and disconnects a still-connected channel
 * along with its session.
 */
package coldfusion.tagext.net;

import coldfusion.util.CFDumpable;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.util.HashMap;
import java.util.Map;

public class ChannelSftpWrapper extends ChannelSftp implements CFDumpable {
	public String getLabel() {
		return "SFTPConnection";
	}

	public Object getMetadata() {

		Map mp = new HashMap();

		// If getSession throws, the map is returned holding only the entries put before the
		// failure.
		try {
			Session s = getSession();

			mp.put("RemoteAddress", s.getHost());
			mp.put("RemotePort", new Integer(s.getPort()));
			mp.put("User", s.getUserName());
			mp.put("DefaultTimeout", new Integer(s.getTimeout()));
			mp.put("Connected", isConnected());

		} catch (JSchException e) {
			//ignore
		}

		return mp;
	}

	protected void finalize() throws Throwable {
		if (this.isConnected()) {
			try {
				this.quit();
				this.disconnect();
				this.getSession().disconnect();
			} catch (Exception io) {
				/*ignore*/
			}
		}

		super.finalize();
	}
}
