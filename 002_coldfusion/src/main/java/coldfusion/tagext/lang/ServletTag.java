/*
 * Runs a page tag that sends a request over a TCP socket to an external proxy and reads back its
 * reply, using a binary protocol of int command codes and length-prefixed strings. Parameters
 * arrive through setServletParam while the body runs. By-value ones are URL-encoded into
 * Query_String. By-reference ones are recorded in three tables, and doEndTag serializes them to
 * WDDX packets in newvalandheader. doEndTag then validates the proxy address, which sets proxyhost
 * and proxyport, sends the request and answers proxy commands until code 9. Status, headers and
 * body are collected into a ServletTagResponse stored as the page attribute "cfservlet", and
 * returned WDDX attributes are written back into the page variables the by-reference parameters
 * named.
 */
package coldfusion.tagext.lang;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.ExpressionException;
import coldfusion.tagext.GenericTag;
import coldfusion.util.IPAddressUtils;
import coldfusion.wddx.WddxDeserializer;
import coldfusion.wddx.WddxSerializer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTag;

import org.xml.sax.InputSource;

public class ServletTag extends GenericTag implements BodyTag,
		JRunProxyProtocol {
	/**
	 * Filled in by the reply loop in doEndTag. The status fields, headers and body each come from
	 * a different proxy command.
	 */
	public class ServletTagResponse {
		protected Object output;
		protected String mimetype;
		protected String charset;
		protected String statuscode;
		protected String connection;
		protected int status;
		protected int contentlength;

		public ServletTagResponse() {
			mimetype = "";
			charset = "";
			statuscode = "";
			connection = "";
		}

		/**
		 * An empty mimetype, the constructor default, gives false.
		 */
		public boolean isText() {
			if (mimetype != null)
				return mimetype.startsWith("text");
			else
				return false;
		}

		/**
		 * For mimetype "text/html; charset=UTF-8" it finds "charset", then the '=' after it, and
		 * caches the trimmed "UTF-8". Without "charset", or without a later '=', it caches
		 * "ISO-8859-1". Once cached, the value no longer follows later changes to mimetype.
		 */
		public String getCharset() {
			if (charset == null || charset.length() == 0) {
				int index = mimetype.indexOf("charset");
				if (index != -1) {
					index = mimetype.indexOf("=", index + 1);
					if (index != -1)
						charset = mimetype.substring(index + 1).trim();
					else
						charset = "ISO-8859-1";
				} else {
					charset = "ISO-8859-1";
				}
			}
			return charset;
		}

		public Object getOutput() {
			return output;
		}

		public String getMimetype() {
			return mimetype;
		}

		public String getStatuscode() {
			return statuscode;
		}

		public int getStatus() {
			return status;
		}

		public int getContentLength() {
			return contentlength;
		}

		public String getConnection() {
			return connection;
		}
	}

	public void setCode(String c) {
		code = c;
	}

	public String getCode() {
		return code;
	}

	public void setJRunProxy(String j) {
		jrunproxy = j;
	}

	public String getJRunProxy() {
		return jrunproxy;
	}

	public void setTimeout(int t) {
		timeout = t;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setWriteoutput(boolean b) {
		writeout = b;
	}

	public boolean isWriteoutput() {
		return writeout;
	}

	public void setDebug(boolean b) {
		debug = b;
	}

	public boolean isDebug() {
		return debug;
	}

	/**
	 * Resets code, writeout, the four tables and the query string so a reused handler starts
	 * clean. jrunproxy, timeout and debug keep their values.
	 */
	public void release() {
		code = null;
		writeout = true;
		nvh.clear();
		nth.clear();
		nrh.clear();
		newvalandheader.clear();
		Query_String = null;
		super.release();
	}

	/**
	 * Clears parameters left from a previous use before the body adds new ones. 2 is the JSP value
	 * that asks for the body to be evaluated into a buffer.
	 */
	public int doStartTag() throws JspException {
		Query_String = null;
		return 2;
	}

	public int doEndTag() throws JspException {
		int command = -1;
		String header = null;
		String attribute = null;
		// Validation also sets proxyhost and proxyport, which the connection step below needs.
		if (!normalizeandvalidateProxy(jrunproxy))
			throw new InvalidJRunProxyException();
		serializeparams();
		// A fresh stack on each call is empty, so the pool lookup below always opens a new socket
		// here.
		socketPool = new Stack();
		SocketPoolEntry s = null;
		ServletTagResponse res = null;
		try {
			s = getJRunConnectionFromPool(timeout);
			if (s == null)
				throw new UnableToConnectToJRunException();
			res = new ServletTagResponse();
			// The whole request, including attributes, is written and flushed before any reply is
			// read.
			sendRequest(s.out);
			// answer proxy commands until it signals the end of the response (9)
			while ((command = s.in.readInt()) != 9) {
				switch (command) {
				// A null path (length 0 or less) leaves nothing to answer, but the flush still
				// runs. Otherwise the reply is getRealPath(), which here is null and so goes out
				// as a zero-length string.
				case 4:
					String path = readString(s.in);
					if (path == null)
						command = -1;
					else
						writeString(s.out, getRealPath());
					s.out.flush();
					break;

				// The proxy asks for a header by name, and getHeader supplies the answer,
				// including "<null>" for unknown names.
				case 3:
					header = readString(s.in);
					if (header == null) {
						command = -1;
					} else {
						header = getHeader(header);
						writeString(s.out, header);
						s.out.flush();
					}
					break;

				case 5:
					break;

				// With a reason, statuscode joins reason and code with no separator, e.g. "OK" and
				// 200 give "OK200", and status stays 0. Without a reason only status is set.
				case 6:
					int code = s.in.readInt();
					String reason = readString(s.in);
					if (debug)
						serverLog.info("PROXY_PUT_STATUS <- ["
								+ proxyport + "]");
					if (reason != null) {
						res.statuscode = reason + code;
						if (debug)
							serverLog.info(reason + " " + code);
					} else {
						res.status = code;
					}
					break;

				// The int is read and dropped only to keep the stream aligned with the next
				// command.
				case 15:
					s.in.readInt();
					break;

				// transferOut reads exactly len bytes. A length of 0 or less reads nothing, so the
				// stream stays aligned.
				case 8:
					int len = s.in.readInt();
					if (debug) {
						serverLog.info("PROXY_PUT_CLIENT <- ["
								+ proxyport + "]");
					}
					if (len > 0) {
						transferOut(res, s.in, len, buf);
						if (debug)
							serverLog.info("sending " + len + " bytes");
					}
					break;

				case 9:
					if (debug)
						serverLog.info("PROXY_FINISH <- [" + proxyport + "]");
					break;

				// Only Content-Type, Content-Length and Connection are kept. A null name or a
				// non-numeric Content-Length throws, and the generic catch below turns that into
				// InvalidJRunProxyException.
				case 37:
					if (debug) {
						serverLog.info("PROXY_PUT_HEADER <- ["
								+ proxyport + "]");
					}
					header = readString(s.in);
					String value = readString(s.in);
					if (header.equalsIgnoreCase("Content-Type"))
						res.mimetype = value;
					else if (header.equalsIgnoreCase("Content-Length"))
						res.contentlength = Integer.parseInt(value);
					else if (header.equalsIgnoreCase("Connection"))
						res.connection = value;
					break;

				// This exception is itself caught by the generic catch below, so the caller sees
				// InvalidJRunProxyException after the socket is closed.
				default:
					throw new JRunUnknownCommandException();

				// The name carries strATTR_PREFIX, and the value is a WDDX packet that
				// setAttribute turns back into a page variable.
				case 18:
					String name = readString(s.in);
					attribute = readString(s.in);
					setAttribute(name, attribute);
					break;
				}
			}
			// Only reached after command 9, so a partial reply is never published.
			pageContext.setAttribute("cfservlet", res);
		} catch (NoRouteToHostException e) {
			throw new OperationTimedOutException();
		} catch (InterruptedIOException e) {
			throw new OperationTimedOutException();
		} catch (Exception e) {
			try {
				s.sock.close();
			} catch (Exception ee) {
				throw new InvalidJRunProxyException();
			}
			s = null;
			throw new InvalidJRunProxyException();
		} finally {
			if (s != null) {
				// Forcing close makes the return step close the socket instead of pushing it, so
				// no connection outlives one call.
				s.closeWhenDone = true;
				returnJRunConnectionToPool(s);
			}
		}
		// 6 is the JSP value that lets the rest of the page run.
		return 6;
	}

	/**
	 * Only ASCII letters and digits pass through. Every other char up to 255 becomes %XX from its
	 * code, e.g. a space becomes "%20" and "a b" becomes "a%20b". A higher char becomes %XX for
	 * each byte of its platform default encoding.
	 */
	private static String URLEncode(String s) {
		StringBuffer result = new StringBuffer((int) (s.length() * 1.25D));
		char caHexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0'
					&& c <= '9')
				result.append(c);
			else if (c > 0xff) {
				byte[] b = String.valueOf(c).getBytes();
				for (int j = 0; j < b.length; j++) {
					result.append('%');
					// Masking with 0xf keeps the index within 0..15 even for negative bytes: byte
					// -61 (0xC3) shifted right by 4 is -4, and masking gives 12, 'C'.
					result.append(caHexDigits[(b[j] >> 4) & 0xf]);
					result.append(caHexDigits[b[j] & 0xf]);
				}
			} else {
				result.append('%');
				// c is at most 0xff in this branch, so c >> 4 is at most 15 and needs no mask.
				result.append(caHexDigits[c >> 4]);
				result.append(caHexDigits[c & 0xf]);
			}
		}

		return result.toString();
	}

	private boolean normalizeandvalidateProxy(String proxy) {
		if (proxy.indexOf(".") > 0) {
			return normalizeandvalidateIPv4Proxy(proxy);
		} else {
			return normalizeandvalidateIPv6Proxy(proxy);
		}
	}

	private boolean normalizeandvalidateIPv4Proxy(String proxy) {
		String LONGEST_PROXY_STRING = "255.255.255.255:65535";
		String ProxyString = "";
		if (proxy.length() > LONGEST_PROXY_STRING.length())
			return false;
		for (int i = 0; i < proxy.length(); i++) {
			char c = proxy.charAt(i);
			if (c == ' ' || c == '\t')
				continue;
			if (c < 48 || c > 57) {
				if (c != '.')
					if (c != ':')
						return false;
			}
			ProxyString += c;
		}

		// A port string too long for an int throws NumberFormatException here.
		if (Integer.parseInt(ProxyString.substring(
				ProxyString.indexOf(':') + 1, ProxyString.length())) > 65535)
			return false;
		StringTokenizer t = new StringTokenizer(ProxyString.substring(0,
				ProxyString.indexOf(':')), ".");
		// More than four dotted parts fail, and each part must parse in 0..255.
		if (t.countTokens() > 4)
			return false;
		for (; t.hasMoreTokens();) {
			String token = t.nextToken();
			int tokenValue = -1;
			try {
				tokenValue = Integer.parseInt(token);
			} catch (NumberFormatException ne) {
				return false;
			}
			if (tokenValue < 0 || tokenValue > 255)
				return false;
		}

		// The fields are changed only after every check has passed.
		proxyhost = ProxyString.substring(0, ProxyString.indexOf(':'));
		proxyport = Integer.parseInt(ProxyString.substring(
				ProxyString.indexOf(':') + 1, ProxyString.length()));
		return true;
	}

	/**
	 * Only hex digits, digits, ':' and brackets survive the scan, and the host must start with
	 * '['. "[::1]:51000" gives host "::1" and port 51000. Each colon-separated group must be at
	 * most ffff, with no more than eight groups.
	 */
	public boolean normalizeandvalidateIPv6Proxy(String proxy) {
		String LONGEST_PROXY_STRING = "[ffff.ffff.ffff.ffff:ffff:ffff:ffff:ffff]:65535";
		String ProxyString = "";
		if (proxy.length() > LONGEST_PROXY_STRING.length())
			return false;
		for (int i = 0; i < proxy.length(); i++) {
			char c = proxy.charAt(i);
			if (c == ' ' || c == '\t')
				continue;
			if (c < 48 || c > 57) {
				if (c != ':'
						&& (c < 'a' || c > 'f')
						&& (c < 'A' || c > 'F')
						&& c != '['
						&& c != ']')
					return false;
			}
			ProxyString += c;
		}

		if (ProxyString.charAt(0) != '[')
			return false;
		int port = Integer.parseInt(ProxyString.substring(
				ProxyString.indexOf("]:") + 2, ProxyString.length()));
		if (port > 65535)
			return false;
		int maxValidIPNumber = 65535;
		String host = ProxyString.substring(1, ProxyString.indexOf(']'));
		StringTokenizer t = new StringTokenizer(host, ":");
		if (t.countTokens() > 8)
			return false;
		for (; t.hasMoreTokens();) {
			String token = t.nextToken();
			if (token == null || token.length() == 0)
				continue;
			int tokenValue = -1;
			try {
				tokenValue = Integer.parseInt(token, 16);
			} catch (NumberFormatException ne) {
				return false;
			}
			if (tokenValue < 0 || tokenValue > maxValidIPNumber)
				return false;
		}

		proxyhost = host;
		proxyport = port;
		return true;
	}

	/**
	 * Only parameters whose reference flag equals "YES", matched case-sensitively, are sent. The
	 * page variable is looked up by the name stored in nvh; a variable that is not found is
	 * skipped. The value is converted by its nth type, and the packet is stored under the prefixed
	 * name.
	 */
	private void serializeparams() {
		Object wddxObject = null;
		try {
			wddxOut = new WddxSerializer();
		} catch (Exception e) {
			throw new SerializeException(wddxOut);
		}
		boolean neg = false;
		if (nrh != null && nvh != null) {
			Enumeration e = nrh.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				if (nrh.get(key).equals("YES")) {
					if ((wddxObject = pageContext
							.findAttribute((String) nvh.get(key))) != null) {
						String keytype = (String) nth.get(key);
						String wddxPacket = "";
						// "5.0" becomes Integer 5 and "-7.0" becomes -7. "-7" is stripped to "7"
						// and flagged, then written as a hand-built packet holding -7. "abc" fails
						// and throws InvalidServletParamTypeException.
						if (keytype.equalsIgnoreCase("INT")) {
							try {
								if (wddxObject.toString().indexOf(".0") != -1)
									wddxObject = new Integer(wddxObject
											.toString().substring(
													0,
													wddxObject
															.toString()
															.indexOf(".")));
								else if (wddxObject.toString().indexOf("-") == 0) {
									wddxObject = wddxObject.toString()
											.substring(1);
									neg = true;
								} else {
									wddxObject = new Integer(wddxObject
											.toString());
								}
								// neg is cleared after each use so the next parameter starts
								// unflagged.
								if (neg) {
									wddxPacket = "<wddxPacket version='1.0'><header/><data><number>-"
											+ String.valueOf(wddxObject)
											+ "</number></data></wddxPacket>";
									neg = false;
								} else {
									StringWriter sw = new StringWriter();
									wddxOut.serialize(wddxObject, sw);
									wddxPacket = sw.toString();
								}
							} catch (Exception ex) {
								ex.printStackTrace();
								throw new InvalidServletParamTypeException(
										wddxObject, "number");
							}
						} else if (keytype.equalsIgnoreCase("REAL")) {
							try {
								wddxObject = new Float(wddxObject.toString());
								StringWriter sw = new StringWriter();
								wddxOut.serialize(wddxObject, sw);
								wddxPacket = sw.toString();
							} catch (Exception ex) {
								throw new InvalidServletParamTypeException(
										wddxObject, "number");
							}
						} else if (keytype.equalsIgnoreCase("DOUBLE")) {
							try {
								wddxObject = new Double(wddxObject.toString());
								StringWriter sw = new StringWriter();
								wddxOut.serialize(wddxObject, sw);
								wddxPacket = sw.toString();
							} catch (Exception ex) {
								ex.printStackTrace();
								throw new InvalidServletParamTypeException(
										wddxObject, "number");
							}
						} else if (keytype.equalsIgnoreCase("BOOL")) {
							try {
								wddxObject = Boolean.valueOf(wddxObject
										.toString());
								StringWriter sw = new StringWriter();
								wddxOut.serialize(wddxObject, sw);
								wddxPacket = sw.toString();
							} catch (Exception ex) {
								throw new InvalidServletParamTypeException(
										wddxObject, "number");
							}
						} else if (keytype.equalsIgnoreCase("DATE")) {
							// The cast needs a String value. Any other type throws, and that is
							// reported as an invalid "date".
							try {
								wddxObject = CFPage
										.ParseDateTime((String) wddxObject);
								StringWriter sw = new StringWriter();
								wddxOut.serialize(wddxObject, sw);
								wddxPacket = sw.toString();
							} catch (Exception ex) {
								throw new InvalidServletParamTypeException(
										wddxObject, "date");
							}
						} else {
							// If serialization of an untyped value fails, the trace is printed and
							// an empty packet is still stored.
							try {
								StringWriter sw = new StringWriter();
								wddxOut.serialize(wddxObject, sw);
								wddxPacket = sw.toString();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
						// setAttribute strips this prefix when the proxy returns the attribute.
						key = strATTR_PREFIX + key;
						newvalandheader.put(key, wddxPacket);
					}
				}
			}
		}
	}

	/**
	 * Pairs are joined with '&', and only the value is encoded. A value ending ".0" is cut to its
	 * integer part when it parses, so "3.0" gives "x=3" and "a b" gives "y=a%20b".
	 */
	private void encodeparams(String name, Object val) {
		if (Query_String == null)
			Query_String = new StringBuffer();
		else
			Query_String.append('&');
		Query_String.append(name);
		Query_String.append('=');
		if (val.toString().endsWith(".0"))
			try {
				val = new Integer(val.toString().substring(0,
						val.toString().indexOf(".")));
			} catch (Exception e) {
				val = val.toString();
			}
		Query_String.append(URLEncode(val.toString()));
	}

	/**
	 * Fixed answers cover the request line and target. Any other name is looked up as a
	 * "CGI."-prefixed page attribute, and an absent one returns the literal "<null>". JRUN_TARGET
	 * returns code and so can be null.
	 */
	protected String getHeader(String name) {
		if (name.equalsIgnoreCase("JRUN_TARGET"))
			return code;
		if (name.equalsIgnoreCase("QUERY_STRING")) {
			String retStr = "";
			if (Query_String != null) {
				retStr = Query_String.toString();
				return retStr;
			} else {
				return "";
			}
		}
		if (name.equalsIgnoreCase("CONTENT_LENGTH"))
			return "0";
		if (name.equalsIgnoreCase("CONTENT_TYPE"))
			return "";
		if (name.equalsIgnoreCase("CFX.DEBUG"))
			return "0";
		if (name.equalsIgnoreCase("REQUEST_METHOD"))
			return "GET";
		if (name.equalsIgnoreCase("SERVER_NAME"))
			return proxyhost;
		if (name.equalsIgnoreCase("SERVER_PORT"))
			return "" + proxyport + "";
		if (name.equalsIgnoreCase("SERVER_PROTOCOL"))
			return "HTTP/1.1";
		// findAttribute searches the page, request, session and application scopes in that order.
		// A non-String value makes the cast throw.
		if (pageContext.findAttribute("CGI." + name) != null)
			return (String) pageContext.findAttribute("CGI." + name);
		else
			return "<null>";
	}

	/**
	 * Returning null makes command 4 answer with a zero-length string.
	 */
	protected String getRealPath() {
		return null;
	}

	/**
	 * Sends up to wanted bytes as frames of an int marker (36 while more remains, 16 for the
	 * last), a length and the bytes. For 600000 bytes read in full, the frames are 250000 (36),
	 * 250000 (36) and 100000 (16). A failed or empty read ends the transfer with 16 and a length
	 * of 0.
	 */
	protected byte[] transferIn(InputStream in, DataOutputStream out,
			int wanted, byte buf[]) throws IOException {
		int chunk = wanted >= 250000 ? 250000 : wanted;
		if (buf == null || buf.length < chunk)
			buf = new byte[chunk];
		do {
			if (wanted <= 0)
				break;
			int len = -1;
			try {
				len = in.read(buf, 0, chunk);
			} catch (IOException e) {
			}
			if (len <= 0) {
				out.writeInt(16);
				out.writeInt(0);
				break;
			}
			wanted -= len;
			out.writeInt(wanted <= 0 ? 16 : 36);
			out.writeInt(len);
			out.write(buf, 0, len);
			if (wanted < chunk)
				chunk = wanted;
		} while (true);
		return buf;
	}

	/**
	 * An early end of stream throws EOFException rather than returning short data. Bytes are
	 * decoded with the platform default charset. Each call replaces resp.output, so with writeout
	 * off only the last body frame remains.
	 */
	protected byte[] transferOut(ServletTagResponse resp, InputStream in,
			int wanted, byte buf[]) throws IOException {
		ByteArrayOutputStream baos = null;
		BufferedOutputStream out = null;
		baos = new ByteArrayOutputStream();
		out = new BufferedOutputStream(baos);
		int chunk = wanted >= 250000 ? 250000 : wanted;
		if (buf == null || buf.length < chunk)
			buf = new byte[chunk];
		do {
			if (wanted <= 0)
				break;
			int len = in.read(buf, 0, chunk);
			if (len < 0)
				throw new EOFException();
			out.write(buf, 0, len);
			wanted -= len;
			if (wanted < chunk)
				chunk = wanted;
		} while (true);
		out.flush();
		out.close();
		// With writeout on, the body goes to the page writer, so output holds "". Otherwise the
		// text is kept in output for the caller.
		if (writeout) {
			JspWriter outwriter = pageContext.getOut();
			outwriter.print(new String(baos.toByteArray()));
			resp.output = "";
		} else {
			resp.output = new String(baos.toByteArray());
		}
		return buf;
	}

	/**
	 * Reads an int length, then loops because a single read may return fewer bytes, using buffers
	 * of at most MAX_CHUNK. A length of 0 or less returns null, which the command handlers treat
	 * as no value.
	 */
	private String readString(DataInputStream in) throws IOException {
		int len = in.readInt();
		if (len > 0) {
			int chunk = Math.min(len, MAX_CHUNK);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream(chunk);
			byte buf[] = new byte[chunk];
			int remaining = len;
			while (remaining > 0) {
				int n = in.read(buf, 0, Math.min(remaining, buf.length));
				if (n < 0)
					throw new EOFException();
				bytes.write(buf, 0, n);
				remaining -= n;
			}
			return new String(bytes.toByteArray());
		} else {
			return null;
		}
	}

	/**
	 * The target (30) and attributes (18) go straight to out. The request variables and headers
	 * are built in a side buffer, which ends with its own 31 and is then sent after a 31 and its
	 * byte size. The query variable 19 is sent only when by-value parameters exist.
	 */
	private void sendRequest(DataOutputStream out) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream bout = new DataOutputStream(baos);
		if (Query_String != null)
			writeVar(bout, 19, Query_String.toString());
		writeVar(bout, 22, "GET");
		writeVar(bout, 24, proxyhost);
		writeVar(bout, 25, "" + proxyport + "");
		writeVar(bout, 26, HTTP_10);
		writeVar(bout, 23, "/servlet/" + code);
		for (int i = 0; i < HEADER_NAMES.length; i++)
			if (getHeader(HEADER_NAMES[i]) != null) {
				if (debug) {
					serverLog.info(HEADER_NAMES[i] + "="
							+ getHeader(HEADER_NAMES[i]));
				}
				writeVar(bout, 32, HEADER_NAMES[i]);
				writeString(bout, getHeader(HEADER_NAMES[i]));
			}

		bout.writeInt(31);
		if (debug) {
			serverLog.info("PROXY_SET_JRUN_TARGET com.allaire.jrun.cfx.CFServletInvoker -> ["
							+ proxyport + "]");
		}
		writeVar(out, 30, "com.allaire.jrun.cfx.CFServletInvoker");
		if (debug)
			serverLog.info("PROXY_SERVICE -> [ " + proxyport + "]");
		if (newvalandheader != null) {
			String key;
			// The loop update writes each packet right after its name, so every attribute goes out
			// as command 18, then the name, then the packet.
			for (Enumeration e = newvalandheader.keys(); e.hasMoreElements(); writeString(
					out, (String) newvalandheader.get(key))) {
				key = (String) e.nextElement();
				if (debug) {
					serverLog.info("PROXY_SET_ATTRIBUTE(" + key + " "
							+ key.length() + " bytes) -> " + "[" + proxyport
							+ "]");
				}
				writeVar(out, 18, key);
			}
		}

		out.writeInt(31);
		out.writeInt(baos.size());
		baos.writeTo(out);
		out.flush();
	}

	private void writeVar(DataOutputStream out, int cmd, String str)
			throws IOException {
		out.writeInt(cmd);
		writeString(out, str);
	}

	/**
	 * A null or empty string goes out as length 0, which readString reads back as null.
	 */
	private void writeString(DataOutputStream out, String s) throws IOException {
		int len;
		if (s == null || (len = s.length()) == 0) {
			out.writeInt(0);
		} else {
			out.writeInt(len);
			byte[] buf = s.getBytes();
			out.write(buf);
		}
	}

	/**
	 * A null name or value is ignored. Reference "NO", in any case, sends the value in the query
	 * string. Any other reference stores the value, which is used as a page variable name, for
	 * serializeparams. A null Reference throws.
	 */
	public void setServletParam(String name, Object value, String type,
			String Reference) {
		if (name == null || value == null)
			return;
		if (Reference.equalsIgnoreCase("NO")) {
			encodeparams(name, value);
		} else {
			nrh.put(name, Reference);
			nth.put(name, type.toUpperCase());
			nvh.put(name, value);
		}
	}

	/**
	 * For "<recordset rowCount='1'>" it inserts " type='coldfusion.sql.QueryTable'" after the 10
	 * chars of "<recordset", so the deserializer builds that type. The value is then stored in the
	 * page variable that nvh recorded for the unprefixed name.
	 */
	private void setAttribute(String name, String attribute) {
		Object obj = null;
		int rec_index = attribute.indexOf("<recordset");
		if (rec_index != -1
				&& attribute.indexOf("<recordset type") == -1)
			attribute = attribute.substring(0, rec_index + 10)
					+ " type='coldfusion.sql.QueryTable'"
					+ attribute.substring(rec_index + 10, attribute
							.length());
		try {
			obj = wddxDeserialize(attribute);
		} catch (Exception ex) {
			throw new DeserializeException(obj);
		}
		name = name.substring(strATTR_PREFIX.length());
		pageContext.setAttribute((String) nvh.get(name), obj);
	}

	/**
	 * Any parse failure yields "" instead of an exception.
	 */
	private Object wddxDeserialize(Object obj) {
		try {
			WddxDeserializer deserializer = new WddxDeserializer();
			InputSource source = new InputSource(new StringReader(String
					.valueOf(obj)));
			return deserializer.deserialize(source);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * A pooled entry is reused when present. Otherwise a new socket is opened with read timeout t
	 * in milliseconds, where 0, the default, waits without limit. Connect failures become
	 * InvalidJRunProxyException, while a failure to disable Nagle's algorithm is ignored.
	 */
	private SocketPoolEntry getJRunConnectionFromPool(int t) {
		SocketPoolEntry s = null;
		synchronized (socketPool) {
			if (!socketPool.isEmpty())
				return (SocketPoolEntry) socketPool.pop();
		}
		try {
			s = new SocketPoolEntry(new Socket(proxyhost, proxyport), t);
		} catch (UnknownHostException e) {
			throw new InvalidJRunProxyException();
		} catch (IOException e) {
			throw new InvalidJRunProxyException();
		}
		try {
			s.sock.setTcpNoDelay(true);
		} catch (SocketException e) {
		}
		if (debug)
			serverLog.info("using " + proxyport + " connected to "
					+ proxyhost);
		return s;
	}

	/**
	 * Closes the socket when closeWhenDone is set; otherwise pushes the entry back under the pool
	 * lock.
	 */
	private void returnJRunConnectionToPool(SocketPoolEntry p) {
		if (p.closeWhenDone) {
			try {
				p.sock.close();
				if (debug)
					serverLog.info(proxyport + " releasing "
							+ proxyport);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (debug)
				serverLog.info(proxyport + "returning " + proxyport
						+ " to pool");
			synchronized (socketPool) {
				socketPool.push(p);
			}
		}
	}

	/**
	 * By default the proxy address is the local host on port 51000, and timeout stays 0.
	 */
	public ServletTag() {
		code = null;
		jrunproxy = IPAddressUtils.prepareLocalHostIPForPort()
				+ ":51000";
		writeout = true;
		debug = false;
		outofprocess = true;
		HTTP_10 = "HTTP/1.0";
		proxyhost = IPAddressUtils.getLocalHostIP();
		proxyport = 51000;
		strATTR_PREFIX = "com.allaire.cfx.";
		serverLog = CFLogs.SERVER_LOG;
		Query_String = null;
		nvh = new Hashtable();
		nth = new Hashtable();
		nrh = new Hashtable();
		newvalandheader = new Hashtable();
	}

	protected String code;
	protected String jrunproxy;
	protected int timeout;
	protected boolean writeout;
	protected boolean debug;
	protected boolean outofprocess;
	/**
	 * Passed to transferOut as a scratch buffer.
	 */
	byte buf[] = null;
	/**
	 * Caps the read buffer in readString.
	 */
	private static final int MAX_CHUNK = 250000;
	/**
	 * Every access is synchronized on the stack itself.
	 */
	private Stack socketPool;
	protected String HTTP_10;
	protected String proxyhost;
	protected int proxyport;
	protected String strATTR_PREFIX;
	protected Logger serverLog;
	/**
	 * Headers are sent in this order by sendRequest.
	 */
	protected String HEADER_NAMES[] = { "ACCEPT", "ACCEPT_CHARSET",
			"ACCEPT_ENCODING", "ACCEPT_LANGUAGE", "AUTHORIZATION", "CONNECTION",
			"CONTENT_LENGTH", "CONTENT_TYPE", "COOKIE", "IF_MODIFIED_SINCE",
			"REFERER", "USER_AGENT", "QUERY_STRING", "REQUEST_METHOD",
			"SCRIPT_NAME", "AUTH_TYPE", "PATH_INFO", "REMOTE_USER",
			"REMOTE_HOST", "SERVER_NAME", "SERVER_PORT", "SERVER_PORT_SECURE",
			"SERVER_PROTOCOL", "REMOTE_ADDR", "PRAGMA", "HOST", "REQUEST_URI",
			"JRUN_TARGET" };
	protected StringBuffer Query_String;
	/**
	 * Maps each by-reference parameter name to its value, which is used as a page variable name.
	 */
	protected Hashtable nvh;
	/**
	 * Maps the parameter name to its type in upper case.
	 */
	protected Hashtable nth;
	/**
	 * Maps the parameter name to its reference flag.
	 */
	protected Hashtable nrh;
	/**
	 * Maps prefixed names to WDDX packets sent as attributes.
	 */
	protected Hashtable newvalandheader;
	protected WddxDeserializer wddxIn;
	protected WddxSerializer wddxOut;

	/**
	 * Wraps the socket in 1024-byte buffered data streams, so writers must flush.
	 */
	public class SocketPoolEntry {

		Socket sock;
		DataInputStream in;
		DataOutputStream out;
		boolean closeWhenDone;

		public SocketPoolEntry(Socket s, int t) throws IOException {
			sock = s;
			s.setSoTimeout(t);
			in = new DataInputStream(new BufferedInputStream(sock
					.getInputStream(), 1024));
			out = new DataOutputStream(new BufferedOutputStream(sock
					.getOutputStream(), 1024));
			closeWhenDone = false;
		}
	}

	public class UnableToConnectToJRunException extends ApplicationException {

		UnableToConnectToJRunException() {
		}
	}

	/**
	 * Thrown for an unreachable host or an interrupted or timed-out read.
	 */
	public class OperationTimedOutException extends ExpressionException {

		OperationTimedOutException() {
		}
	}

	public class InvalidJRunProxyException extends ApplicationException {

		InvalidJRunProxyException() {
		}
	}

	public class JRunUnknownCommandException extends ApplicationException {

		JRunUnknownCommandException() {
		}
	}

	public class SerializeException extends ExpressionException {

		private Object obj;

		public Object getObj() {
			return obj;
		}

		SerializeException(Object o) {
			obj = o;
		}
	}

	public class DeserializeException extends ExpressionException {

		private Object obj;

		public Object getObj() {
			return obj;
		}

		DeserializeException(Object o) {
			obj = o;
		}
	}

	/**
	 * Carries the string form of the bad value and the expected type, "number" or "date".
	 */
	public class InvalidServletParamTypeException extends ExpressionException {

		private String param;
		private String type;

		public String getParam() {
			return param;
		}

		public String getType() {
			return type;
		}

		InvalidServletParamTypeException(Object p, String t) {
			param = p.toString();
			type = t;
		}
	}
}
