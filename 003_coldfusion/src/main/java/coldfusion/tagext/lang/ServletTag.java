/*
 * Runs a named servlet through a proxy over a binary socket protocol and gives its reply to the
 * page. Params arrive through setServletParam: by-value ones are URL-encoded into a query string,
 * while by-reference ones are remembered and, in doEndTag, looked up as page variables and
 * WDDX-serialized. doEndTag validates the proxy address, connects, and sends the request with
 * sendRequest. It then answers the proxy's int-coded commands until command 9, collecting status,
 * headers and body into a ServletTagResponse stored as the "cfservlet" page attribute. Values the
 * servlet sends back as attributes are WDDX-deserialized into the page variables that were passed
 * by reference, and every string on the wire is an int length followed by one byte per char.
 */
package coldfusion.tagext.lang;

import coldfusion.log.Logger;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.ExpressionException;
import coldfusion.tagext.GenericTag;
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
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Category;
import org.xml.sax.InputSource;

/**
 * JSP body tag handler; its per-use state lives in the fields below and is reset by release so the
 * container can reuse one instance.
 */
public class ServletTag extends GenericTag implements BodyTag, JRunProxyProtocol {

    /**
     * Servlet name, sent as the script variable "/servlet/" + code and returned by getHeader for
     * JRUN_TARGET.
     */
    protected String code;
    /**
     * Proxy address as "host:port" text; doEndTag checks it and copies its parts into proxyhost
     * and proxyport.
     */
    protected String jrunproxy = "127.0.0.1:51000";
    /**
     * Read timeout in milliseconds, applied with setSoTimeout to each new socket; 0 lets reads
     * wait without limit.
     */
    protected int timeout;
    /**
     * When true, body bytes from the servlet are printed to the page and ServletTagResponse.output
     * is left empty; when false they are kept in output instead.
     */
    protected boolean writeout = true;
    /**
     * Turns on info logging of each protocol step to the "coldfusion.server" log.
     */
    protected boolean debug = false;
    protected boolean outofprocess = true;
    /**
     * Scratch buffer handed to transferOut, which allocates its own when this is null or too
     * small.
     */
    byte[] buf = null;
    /**
     * 0x3d090 is 250000 bytes; transferIn and transferOut cap each read at this same value,
     * written there as a literal.
     */
    private static final int MAX_CHUNK = 0x3d090;
    /**
     * Connections free for reuse, guarded by synchronizing on the stack itself; doEndTag replaces
     * it with a new empty stack on each call.
     */
    private Stack socketPool;
    /**
     * Sent as request variable 26, while getHeader answers SERVER_PROTOCOL with "HTTP/1.1".
     */
    protected String HTTP_10;
    /**
     * Defaults that normalizeandvalidateProxy overwrites when the jrunproxy text passes its
     * checks.
     */
    protected String proxyhost;
    protected int proxyport;
    /**
     * Prepended to by-reference param names when they are sent as attributes; setAttribute strips
     * the same length, 16 chars, from names coming back.
     */
    protected String strATTR_PREFIX;
    protected Logger serverLog;
    /**
     * sendRequest walks these in order and sends each one as command 32 with the value getHeader
     * returns for it.
     */
    protected String HEADER_NAMES[] = {
        "ACCEPT", "ACCEPT_CHARSET", "ACCEPT_ENCODING", "ACCEPT_LANGUAGE", "AUTHORIZATION", "CONNECTION", "CONTENT_LENGTH", "CONTENT_TYPE", "COOKIE", "IF_MODIFIED_SINCE", 
        "REFERER", "USER_AGENT", "QUERY_STRING", "REQUEST_METHOD", "SCRIPT_NAME", "AUTH_TYPE", "PATH_INFO", "REMOTE_USER", "REMOTE_HOST", "SERVER_NAME", 
        "SERVER_PORT", "SERVER_PORT_SECURE", "SERVER_PROTOCOL", "REMOTE_ADDR", "PRAGMA", "HOST", "REQUEST_URI", "JRUN_TARGET"
    };
    /**
     * Stays null until the first by-value param, so encodeparams can tell when no leading '&' is
     * needed.
     */
    protected StringBuffer Query_String;
    /**
     * nvh, nth and nrh are all keyed by param name; nvh holds the value given to setServletParam,
     * which for by-reference params is used as a page variable name, nth the upper-cased type, nrh
     * the reference flag.
     */
    protected Hashtable nvh;
    protected Hashtable nth;
    protected Hashtable nrh;
    /**
     * Maps each prefixed by-reference name to its WDDX packet text; filled by serializeparams and
     * read by sendRequest.
     */
    protected Hashtable newvalandheader;
    protected WddxDeserializer wddxIn;
    protected WddxSerializer wddxOut;

    public void setCode(String s)
    {
        code = s;
    }

    public String getCode()
    {
        return code;
    }

    public void setJRunProxy(String s)
    {
        jrunproxy = s;
    }

    public String getJRunProxy()
    {
        return jrunproxy;
    }

    public void setTimeout(int i)
    {
        timeout = i;
    }

    public int getTimeout()
    {
        return timeout;
    }

    public void setWriteoutput(boolean flag)
    {
        writeout = flag;
    }

    public boolean isWriteoutput()
    {
        return writeout;
    }

    public void setDebug(boolean flag)
    {
        debug = flag;
    }

    public boolean isDebug()
    {
        return debug;
    }

    /**
     * The hashtables are created once here and only cleared by release, never replaced.
     */
    public ServletTag()
    {
        HTTP_10 = "HTTP/1.0";
        proxyhost = "127.0.0.1";
        proxyport = 51000;
        strATTR_PREFIX = "com.allaire.cfx.";
        Query_String = null;
        nvh = new Hashtable();
        nth = new Hashtable();
        nrh = new Hashtable();
        newvalandheader = new Hashtable();
    }

    /**
     * jrunproxy, timeout and debug keep their values across reuse; only param state, code and
     * writeout are reset.
     */
    public void release()
    {
        code = null;
        writeout = true;
        nvh.clear();
        nth.clear();
        nrh.clear();
        newvalandheader.clear();
        Query_String = null;
        super.release();
    }

    public int doStartTag()
        throws JspException
    {
        // Clears any query string so by-value params from an earlier use of this handler do not
        // carry over; 2 is BodyTag.EVAL_BODY_BUFFERED, so the body is evaluated.
        Query_String = null;
        return 2;
    }

    public int doEndTag()
        throws JspException
    {
        int command;
        command = -1;
        serverLog = Logger.getLogger("coldfusion.server");
        // Must run before connecting, because it sets the proxyhost and proxyport that
        // getJRunConnectionFromPool connects to.
        boolean isvalidproxy = normalizeandvalidateProxy(jrunproxy);
        if(!isvalidproxy)
            throw new InvalidJRunProxyException(this);
        // Runs before sendRequest because sendRequest sends whatever newvalandheader holds.
        serializeparams();
        // With a new empty pool, getJRunConnectionFromPool always opens a fresh socket on this
        // call.
        socketPool = new Stack();
        SocketPoolEntry s;
        s = null;
        ServletTagResponse res;
        res = null;
        try
        {
            if((s = getJRunConnectionFromPool(timeout)) == null)
                throw new UnableToConnectToJRunException(this);
            res = new ServletTagResponse();
            // The whole request is written and flushed before any command is read back.
            sendRequest(s.out);
            // Answer the proxy's commands until it signals the end of the response (9)
            do
            {
                // Command 9 ends the exchange: the response is published and 6 (Tag.EVAL_PAGE)
                // returned, and the finally block still runs and closes the socket.
                if((command = s.in.readInt()) == 9)
                {
                    pageContext.setAttribute("cfservlet", res);
                    return 6;
                }
                switch(command)
                {
                case 3:
                    // The proxy asks for a header by name and gets getHeader's value back; a
                    // zero-length name reads as null, gets no reply, and the loop goes on to the
                    // next command.
                    String headerName = readString(s.in);
                    if(headerName == null)
                    {
                        command = -1;
                        continue;
                    }
                    writeString(s.out, getHeader(headerName));
                    s.out.flush();
                    break;

                case 4:
                    // The path text is read only to keep the stream aligned; the reply is
                    // getRealPath, whose null goes out as a zero-length string.
                    String path = readString(s.in);
                    if(path == null)
                        command = -1;
                    else
                        writeString(s.out, getRealPath());
                    s.out.flush();
                    break;

                case 6:
                    // A status int then a reason string; with a reason, statuscode becomes reason
                    // + code, e.g. "OK" and 200 give "OK200" and status stays 0, otherwise only
                    // status is set.
                    int statusCode = s.in.readInt();
                    String reason = readString(s.in);
                    if(debug)
                        ((Category) (serverLog)).info((new StringBuffer()).append("PROXY_PUT_STATUS <- [").append(proxyport).append("]").toString());
                    if(reason != null)
                    {
                        res.statuscode = (new StringBuffer()).append(reason).append(statusCode).toString();
                        if(debug)
                            ((Category) (serverLog)).info((new StringBuffer()).append(reason).append(" ").append(statusCode).toString());
                        break;
                    }
                    res.status = statusCode;
                    break;

                case 8:
                    // Body data comes as a length then that many raw bytes; a length of 0 or less
                    // reads nothing more.
                    int len = s.in.readInt();
                    if(debug)
                        ((Category) (serverLog)).info((new StringBuffer()).append("PROXY_PUT_CLIENT <- [").append(proxyport).append("]").toString());
                    if(len > 0)
                    {
                        transferOut(res, s.in, len, buf);
                        if(debug)
                            ((Category) (serverLog)).info((new StringBuffer()).append("sending ").append(len).append(" bytes").toString());
                    }
                    break;

                case 9:
                    if(debug)
                        ((Category) (serverLog)).info((new StringBuffer()).append("PROXY_FINISH <- [").append(proxyport).append("]").toString());
                    break;

                case 5:
                    break;

                default:
                    throw new JRunUnknownCommandException(this);

                case 37:
                    if(debug)
                        ((Category) (serverLog)).info((new StringBuffer()).append("PROXY_PUT_HEADER <- [").append(proxyport).append("]").toString());
                    // Only Content-Type, Content-Length and Connection are kept; a non-numeric
                    // Content-Length makes parseInt throw, which the general catch below handles.
                    String header = readString(s.in);
                    String value = readString(s.in);
                    if(header.equalsIgnoreCase("Content-Type"))
                        res.mimetype = value;
                    else
                    if(header.equalsIgnoreCase("Content-Length"))
                        res.contentlength = Integer.parseInt(value);
                    else
                    if(header.equalsIgnoreCase("Connection"))
                        res.connection = value;
                    break;

                case 15:
                    // Reads and discards one int so the next command is read from the right place.
                    s.in.readInt();
                    break;

                case 18:
                    // The servlet hands back a by-reference value; setAttribute deserializes it
                    // into the page variable it came from.
                    String name = readString(s.in);
                    String attribute = readString(s.in);
                    setAttribute(name, attribute);
                    break;
                }
            } while(true);
        }
        catch(NoRouteToHostException e)
        {
            // SocketTimeoutException is a subclass of InterruptedIOException, so read timeouts
            // from setSoTimeout also land here and become OperationTimedOutException.
            throw new OperationTimedOutException(this);
        }
        catch(InterruptedIOException e)
        {
            throw new OperationTimedOutException(this);
        }
        catch(Exception e)
        {
            // Every other exception, including those thrown inside the loop, ends as
            // InvalidJRunProxyException whether or not closing the socket works.
            try
            {
        	s.sock.close();
            }
            catch(Exception closeError)
            {
        	throw new InvalidJRunProxyException(this);
            }
            s = null;
            throw new InvalidJRunProxyException(this);
        }
        finally
        {
            // Runs on the success path too; setting closeWhenDone makes returnJRunConnectionToPool
            // close the socket rather than push it on the pool.
            if(s != null)
            {
                s.closeWhenDone = true;
                returnJRunConnectionToPool(s);
            }
        }
    }
    /**
     * Percent-encodes every char except ASCII letters and digits, e.g. "a b" gives "a%20b".
     */
    private static String URLEncode(String str)
      {
        StringBuffer result = new StringBuffer((int) (str.length() * 1.25));
        // Hex table for converting values 0-255 to 2-digit hex.
        char[] caHexDigits = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

        for (int i = 0; i < str.length(); i++)
        {
          char c = str.charAt(i);

          if( ((c >= 'a')&&(c <= 'z'))||((c >= 'A')&&(c <= 'Z'))||((c >= '0')&&(c <= '9')))
          {
            result.append(c);
          }
          else if (c > 0xff)
          {
            // A char above 255 becomes %XX for each byte of its platform default encoding.
            byte[] b = String.valueOf(c).getBytes();
            for (int j = 0; j < b.length; j++)
            {
              result.append('%');
              result.append(caHexDigits[(b[j] >> 4) & 15]);
              result.append(caHexDigits[b[j] & 15]);
            }
          }
          else
          {
            // A char from 0 to 255 is encoded from its own value, e.g. '&' (0x26) gives "%26".
            result.append('%');
            result.append(caHexDigits[c >> 4]);
            result.append(caHexDigits[c & 15]);
          }
        }
        return result.toString();
      }

    private boolean normalizeandvalidateProxy(String proxy)
    {
        String LONGEST_PROXY_STRING = "255.255.255.255:65535";
        String ProxyString = "";
        // The 21-char limit is checked before whitespace is removed, so padded text can be
        // rejected even when it would be valid once stripped.
        if(proxy.length() > LONGEST_PROXY_STRING.length())
            return false;
        for(int i = 0; i < proxy.length(); i++)
        {
            char c = proxy.charAt(i);
            if(c == ' ' || c == '\t')
                continue;
            // Only digits, '.' and ':' are allowed, so a host name rather than a numeric address
            // is rejected.
            if((c < '0' || c > '9') && c != '.' && c != ':')
                return false;
            ProxyString = (new StringBuffer()).append(ProxyString).append(c).toString();
        }

        // The port is the text after the first ':'; anything above 65535 is rejected.
        int Port = Integer.parseInt(ProxyString.substring(ProxyString.indexOf(':') + 1, ProxyString.length()));
        if(Port > 65535)
            return false;
        StringTokenizer t = new StringTokenizer(ProxyString.substring(0, ProxyString.indexOf(':')), ".");
        int octet;
        // Reads the dotted parts one at a time; the loop ends with false as soon as one falls
        // outside 0 to 255, and with success once every part has passed.
        do
        {
            if(!t.hasMoreTokens())
            {
                proxyhost = ProxyString.substring(0, ProxyString.indexOf(':'));
                proxyport = Integer.parseInt(ProxyString.substring(ProxyString.indexOf(':') + 1, ProxyString.length()));
                return true;
            }
        } while((octet = Integer.parseInt(t.nextToken())) >= 0 && octet <= 255);
        return false;
    }

    /**
     * Builds a WDDX packet for each by-reference param flagged "YES" and stores it in
     * newvalandheader under the prefixed name.
     */
    private void serializeparams()
    {
        try
        {
            wddxOut = new WddxSerializer();
        }
        catch(Exception ex)
        {
            throw new SerializeException(this, wddxOut);
        }
        // Neither table is null after the constructor, so in practice the loop always runs.
        if(nrh == null || nvh == null)
            return;
        for(Enumeration keys = nrh.keys(); keys.hasMoreElements();)
        {
            String key = (String)keys.nextElement();
            // Only params whose reference flag is "YES" are sent; "NO" params were already put
            // into the query string by setServletParam.
            if(!"YES".equalsIgnoreCase((String)nrh.get(key)))
                continue;
            // findAttribute searches the page, request, session and application scopes in turn;
            // when no variable has that name, the param is left out of the request.
            Object value = pageContext.findAttribute((String)nvh.get(key));
            if(value != null)
            {
                String type = (String)nth.get(key);
                String tmpstr = "";
                if(type.equalsIgnoreCase("INT"))
                {
                    boolean neg = false;
                    try
                    {
                        // A value such as "42.0" is cut at the first '.' to the Integer 42, and
                        // "-3.0" also takes this branch and becomes -3.
                        if(value.toString().indexOf(".0") != -1)
                            value = new Integer(value.toString().substring(0, value.toString().indexOf(".")));
                        else
                        if(value.toString().indexOf("-") == 0)
                        {
                            value = value.toString().substring(1);
                            neg = true;
                        } else
                        {
                            value = new Integer(value.toString());
                        }
                        if(neg)
                        {
                            tmpstr = (new StringBuffer()).append("<wddxPacket version='1.0'><header/><data><number>-").append(String.valueOf(value)).append("</number></data></wddxPacket>").toString();
                            neg = false;
                        } else
                        {
                            StringWriter sw = new StringWriter();
                            wddxOut.serialize(value, sw);
                            tmpstr = sw.toString();
                        }
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                        throw new InvalidServletParamTypeException(this, value, "number");
                    }
                } else
                if(type.equalsIgnoreCase("REAL"))
                {
                    try
                    {
                        value = new Float(value.toString());
                        StringWriter sw = new StringWriter();
                        wddxOut.serialize(value, sw);
                        tmpstr = sw.toString();
                    }
                    catch(Exception ex)
                    {
                        throw new InvalidServletParamTypeException(this, value, "number");
                    }
                } else
                if(type.equalsIgnoreCase("DOUBLE"))
                {
                    try
                    {
                        value = new Double(value.toString());
                        StringWriter sw = new StringWriter();
                        wddxOut.serialize(value, sw);
                        tmpstr = sw.toString();
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                        throw new InvalidServletParamTypeException(this, value, "number");
                    }
                } else
                if(type.equalsIgnoreCase("BOOL"))
                {
                    try
                    {
                        value = new Boolean(value.toString());
                        StringWriter sw = new StringWriter();
                        wddxOut.serialize(value, sw);
                        tmpstr = sw.toString();
                    }
                    catch(Exception ex)
                    {
                        throw new InvalidServletParamTypeException(this, value, "number");
                    }
                } else
                if(type.equalsIgnoreCase("DATE"))
                {
                    try
                    {
                        // The value is cast to String, so a non-String value throws
                        // ClassCastException and is reported as an invalid date.
                        value = CFPage.ParseDateTime((String) value);
                        StringWriter sw = new StringWriter();
                        wddxOut.serialize(value, sw);
                        tmpstr = sw.toString();
                    }
                    catch(Exception ex)
                    {
                        throw new InvalidServletParamTypeException(this, value, "date");
                    }
                } else
                {
                    // Any other type is serialized as found; if that fails the error is printed
                    // and the empty tmpstr is still stored and sent.
                    try
                    {
                        StringWriter sw = new StringWriter();
                        wddxOut.serialize(value, sw);
                        tmpstr = sw.toString();
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
                // E.g. param "total" is stored as "com.allaire.cfx.total".
                key = (new StringBuffer()).append(strATTR_PREFIX).append(key).toString();
                newvalandheader.put(key, tmpstr);
            }
        }

    }

    /**
     * Appends name=value to the query string, joined with '&'; only the value is URL-encoded, e.g.
     * a=1 then b="x y" gives "a=1&b=x%20y".
     */
    private void encodeparams(String name, Object val)
    {
        if (Query_String == null)
            {
                Query_String = new StringBuffer();
            }
            else
            {
                Query_String.append('&');
            }
            Query_String.append(name);
            Query_String.append('=');
            // A value ending in ".0" loses its fraction when the rest parses as an integer, so
            // "5.0" is sent as "5"; "abc.0" fails to parse and is sent unchanged.
            if(val.toString().endsWith(".0"))
            {
        	try
        	{
        	    val = new Integer(val.toString().substring(0, val.toString().indexOf(".")));
        	}
        	catch(Exception e)
        	{
        	    val = val.toString();
        	}
            }
            Query_String.append(URLEncode(val.toString()));
    }

    /**
     * Gives fixed answers that describe a GET with no body aimed at the proxy; any other name is
     * looked up as the page attribute "CGI." + name, and the text "<null>" is returned when none
     * exists.
     */
    protected String getHeader(String name)
    {
        if(name.equalsIgnoreCase("JRUN_TARGET"))
            return code;
        if(name.equalsIgnoreCase("QUERY_STRING"))
        {
            if(Query_String != null)
            {
                String retStr = Query_String.toString();
                return retStr;
            }
            return "";
        }
        if(name.equalsIgnoreCase("CONTENT_LENGTH"))
            return "0";
        if(name.equalsIgnoreCase("CONTENT_TYPE"))
            return "";
        if(name.equalsIgnoreCase("CFX.DEBUG"))
            return "0";
        if(name.equalsIgnoreCase("REQUEST_METHOD"))
            return "GET";
        if(name.equalsIgnoreCase("SERVER_NAME"))
            return proxyhost;
        if(name.equalsIgnoreCase("SERVER_PORT"))
            return (new StringBuffer()).append("").append(proxyport).append("").toString();
        if(name.equalsIgnoreCase("SERVER_PROTOCOL"))
            return "HTTP/1.1";
        if(pageContext.findAttribute((new StringBuffer()).append("CGI.").append(name).toString()) != null)
            return (String)pageContext.findAttribute((new StringBuffer()).append("CGI.").append(name).toString());
        else
            return "<null>";
    }

    /**
     * Returns null, which writeString sends as a zero-length string.
     */
    protected String getRealPath()
    {
        return null;
    }

    /**
     * Copies up to wanted bytes from in to out as frames of command, length, bytes, marking each
     * frame 36 while more remains and the last one 16; with full reads, wanted 350000 gives a
     * 250000-byte 36 frame and then a 100000-byte 16 frame. Returns the buffer it used so a caller
     * can reuse it.
     */
    protected byte[] transferIn(InputStream in, DataOutputStream out, int wanted, byte buf[])
        throws IOException
    {
        int chunk = wanted >= 0x3d090 ? 0x3d090 : wanted;
        if(buf == null || buf.length < chunk)
            buf = new byte[chunk];
        while(wanted > 0) 
        {
            int len = -1;
            try
            {
                len = in.read(buf, 0, chunk);
            }
            catch(IOException e)
            {}
            // A failed read or end of stream still ends the transfer with an empty 16 frame, so
            // the receiver gets a final marker.
            if(len <= 0)
            {
                out.writeInt(16);
                out.writeInt(0);
                return buf;
            }
            wanted -= len;
            out.writeInt(wanted > 0 ? 36 : 16);
            out.writeInt(len);
            out.write(buf, 0, len);
            // Shrinks the chunk so the last read cannot take more than the bytes still wanted.
            if(wanted < chunk)
                chunk = wanted;
        }
        return buf;
    }

    /**
     * Reads exactly wanted bytes into memory, then prints them to the page or stores them in
     * resp.output depending on writeout; the returned buffer is the one it used.
     */
    protected byte[] transferOut(ServletTagResponse resp, InputStream in, int wanted, byte buf[])
        throws IOException
    {
        ByteArrayOutputStream baos = null;
        BufferedOutputStream out = null;
        baos = new ByteArrayOutputStream();
        out = new BufferedOutputStream(baos);
        int chunk = wanted >= 0x3d090 ? 0x3d090 : wanted;
        if(buf == null || buf.length < chunk)
            buf = new byte[chunk];
        while(wanted > 0) 
        {
            int len = in.read(buf, 0, chunk);
            // A stream that ends early throws EOFException, which doEndTag's general catch turns
            // into InvalidJRunProxyException.
            if(len < 0)
                throw new EOFException();
            out.write(buf, 0, len);
            wanted -= len;
            if(wanted < chunk)
                chunk = wanted;
        }
        out.flush();
        out.close();
        if(writeout)
        {
            JspWriter outwriter = pageContext.getOut();
            // The bytes are decoded with the platform default charset.
            outwriter.print(new String(baos.toByteArray()));
            resp.output = "";
        } else
        {
            resp.output = new String(baos.toByteArray());
        }
        return buf;
    }

    /**
     * Reads an int length and then that many bytes; a length of 0 or less returns null, and each
     * byte becomes one char from 0 to 255 through the String constructor with hibyte 0.
     */
    private String readString(DataInputStream in)
        throws IOException
    {
        int len = in.readInt();
        if(len > 0)
        {
            byte buf[] = new byte[len];
            in.readFully(buf);
            return new String(buf, 0, 0, len);
        } else
        {
            return null;
        }
    }

    /**
     * Writes the target class (30) and each by-reference attribute (18, name, packet) straight to
     * the socket, then 31, the size of a buffered block, and the block itself, which holds the
     * request variables and headers ending with its own 31.
     */
    private void sendRequest(DataOutputStream out)
        throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The variables are built in memory first so their total size can go on the wire ahead of
        // them.
        DataOutputStream bout = new DataOutputStream(baos);
        if(Query_String != null)
            writeVar(bout, 19, Query_String.toString());
        writeVar(bout, 22, "GET");
        writeVar(bout, 24, proxyhost);
        writeVar(bout, 25, (new StringBuffer()).append("").append(proxyport).append("").toString());
        writeVar(bout, 26, HTTP_10);
        writeVar(bout, 23, (new StringBuffer()).append("/servlet/").append(code).toString());
        for(int i = 0; i < HEADER_NAMES.length; i++)
            if(getHeader(HEADER_NAMES[i]) != null)
            {
                if(debug)
                    ((Category) (serverLog)).info((new StringBuffer()).append(HEADER_NAMES[i]).append("=").append(getHeader(HEADER_NAMES[i])).toString());
                writeVar(bout, 32, HEADER_NAMES[i]);
                writeString(bout, getHeader(HEADER_NAMES[i]));
            }

        bout.writeInt(31);
        if(debug)
            ((Category) (serverLog)).info((new StringBuffer()).append("PROXY_SET_JRUN_TARGET ").append("com.allaire.jrun.cfx.CFServletInvoker").append(" -> ").append("[").append(proxyport).append("]").toString());
        // The target class goes out before the buffered block, which is only written at the end.
        writeVar(out, 30, "com.allaire.jrun.cfx.CFServletInvoker");
        if(debug)
            ((Category) (serverLog)).info((new StringBuffer()).append("PROXY_SERVICE").append(" -> ").append("[ ").append(proxyport).append("]").toString());
        if(newvalandheader != null)
        {
            Enumeration keys = newvalandheader.keys();
            String key;
            // The update part of this for runs after each body, so every attribute goes out as
            // command 18, its name, then its packet; Hashtable gives no fixed order.
            for(; keys.hasMoreElements(); writeString(out, (String)newvalandheader.get(key)))
            {
                key = (String)keys.nextElement();
                if(debug)
                    ((Category) (serverLog)).info((new StringBuffer()).append("PROXY_SET_ATTRIBUTE").append("(").append(key).append(" ").append(key.length()).append(" bytes)").append(" -> ").append("[").append(proxyport).append("]").toString());
                writeVar(out, 18, key);
            }

        }
        // The flush is needed because the socket stream is buffered 1024 bytes at a time.
        out.writeInt(31);
        out.writeInt(baos.size());
        baos.writeTo(out);
        out.flush();
    }

    /**
     * A frame made of one int command followed by one length-prefixed string.
     */
    private void writeVar(DataOutputStream out, int cmd, String str)
        throws IOException
    {
        out.writeInt(cmd);
        writeString(out, str);
    }

    /**
     * Writes an int length and then the low byte of each char; e.g. "GET" gives 3 then 71, 69, 84,
     * and null or "" gives just 0, which readString reads back as null.
     */
    private void writeString(DataOutputStream out, String s)
        throws IOException
    {
        int len;
        if(s != null && (len = s.length()) != 0)
        {
            out.writeInt(len);
            byte buf[] = new byte[len];
            s.getBytes(0, len, buf, 0);
            out.write(buf);
        } else
        {
            out.writeInt(0);
        }
    }

    /**
     * A null name or value is ignored; Reference "NO" puts the param into the query string right
     * away, and any other value is stored for serializeparams, which only sends "YES".
     */
    public void setServletParam(String Name, Object value, String Type, String Reference)
    {
        if(Name == null || value == null)
            return;
        if(Reference.equalsIgnoreCase("NO"))
        {
            encodeparams(Name, value);
        } else
        {
            nrh.put(Name, Reference);
            nth.put(Name, Type.toUpperCase());
            nvh.put(Name, value);
        }
    }

    /**
     * When a packet holds a recordset without a type, the type is inserted right after the 10-char
     * "<recordset" tag start, e.g. "<recordset rowCount='1'" becomes "<recordset
     * type='coldfusion.sql.QueryTable' rowCount='1'", so the deserializer builds a query table.
     */
    private void setAttribute(String name, String attribute)
    {
        Object obj = null;
        String queryPacket = null;
        int rec_index = attribute.indexOf("<recordset");
        if(rec_index != -1 && attribute.indexOf("<recordset type") == -1)
        {
            queryPacket = (new StringBuffer()).append(attribute.substring(0, rec_index + 10)).append(" type='coldfusion.sql.QueryTable'").append(attribute.substring(rec_index + 10, attribute.length())).toString();
            attribute = queryPacket;
        }
        try
        {
            obj = wddxDeserialize(attribute);
        }
        catch(Exception ex)
        {
            throw new DeserializeException(this, obj);
        }
        // Removes the 16-char prefix, e.g. "com.allaire.cfx.total" gives "total", and nvh maps
        // that back to the page variable the param was read from.
        name = name.substring(strATTR_PREFIX.length());
        pageContext.setAttribute((String)nvh.get(name), obj);
    }

    /**
     * Any failure returns "", so the page variable is set to an empty string instead.
     */
    private Object wddxDeserialize(Object obj)
    {
        try
        {
            WddxDeserializer deserializer = new WddxDeserializer();
            InputSource source = new InputSource(new StringReader(String.valueOf(obj)));
            return deserializer.deserialize(source);
        } catch(Exception e)
        {
            return "";
        }
    }

    /**
     * Pops a pooled entry under the pool lock if there is one, else opens a new socket to
     * proxyhost:proxyport with read timeout t; host and I/O errors become
     * InvalidJRunProxyException.
     */
    private SocketPoolEntry getJRunConnectionFromPool(int t)
    {
        synchronized(socketPool)
        {
            if(!socketPool.isEmpty())
                return (SocketPoolEntry)socketPool.pop();
        }
        SocketPoolEntry s = null;
        try
        {
            s = new SocketPoolEntry(new Socket(proxyhost, proxyport), t);
        } catch(UnknownHostException e)
        {
            throw new InvalidJRunProxyException(this);
        } catch(IOException e)
        {
            throw new InvalidJRunProxyException(this);
        }
        try
        {
            // TCP_NODELAY sends the many small command frames without waiting to merge them; a
            // failure to set it is ignored.
            s.sock.setTcpNoDelay(true);
        }
        catch(SocketException e) { }
        if(debug)
            ((Category) (serverLog)).info((new StringBuffer()).append("using ").append(proxyport).append(" connected to ").append(proxyhost).toString());
        return s;
    }

    /**
     * Closes the socket when closeWhenDone is set; otherwise pushes the entry back on the pool
     * under its lock.
     */
    private void returnJRunConnectionToPool(SocketPoolEntry p)
    {
        if(p.closeWhenDone)
        {
            try
            {
                p.sock.close();
                if(debug)
                    ((Category) (serverLog)).info((new StringBuffer()).append(proxyport).append(" releasing ").append(proxyport).toString());
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        } else
        {
            if(debug)
                ((Category) (serverLog)).info((new StringBuffer()).append(proxyport).append("returning ").append(proxyport).append(" to pool").toString());
            synchronized(socketPool)
            {
                socketPool.push(p);
            }
        }
    }

    /**
     * Carries the offending value as text and the expected type name, "number" or "date".
     */
    public static class InvalidServletParamTypeException extends ExpressionException
    {

        private String param;
        private String type;
        private final ServletTag servletTag;

        public String getParam()
        {
            return param;
        }

        public String getType()
        {
            return type;
        }

        InvalidServletParamTypeException(ServletTag servletTag, Object p, String t)
        {
            this.servletTag = servletTag;
            param = p.toString();
            type = t;
        }
    }

    /**
     * Thrown when the proxy sends a command int that the loop in doEndTag does not handle.
     */
    public static class JRunUnknownCommandException extends ApplicationException
    {

        private final ServletTag servletTag;

        JRunUnknownCommandException(ServletTag servletTag)
        {
            this.servletTag = servletTag;
        }
    }

    /**
     * Carries the object held at the time deserialization failed.
     */
    public static class DeserializeException extends ExpressionException
    {

        private Object obj;
        private final ServletTag servletTag;

        public Object getObj()
        {
            return obj;
        }

        DeserializeException(ServletTag servletTag, Object o)
        {
            this.servletTag = servletTag;
            obj = o;
        }
    }

    /**
     * Thrown for proxy text that fails the checks, for failed connections, and by doEndTag's
     * general catch.
     */
    public static class InvalidJRunProxyException extends ApplicationException
    {

        private final ServletTag servletTag;

        InvalidJRunProxyException(ServletTag servletTag)
        {
            this.servletTag = servletTag;
        }
    }

    /**
     * One connection with 1024-byte buffered data streams; closeWhenDone decides whether
     * returnJRunConnectionToPool closes it or pools it.
     */
    public class SocketPoolEntry
    {

        boolean closeWhenDone;
        DataInputStream in;
        DataOutputStream out;
        Socket sock;

        public SocketPoolEntry(Socket s, int t)
            throws IOException
        {
            sock = s;
            // The timeout is set before the streams are built; a read that waits longer throws
            // SocketTimeoutException.
            s.setSoTimeout(t);
            in = new DataInputStream(new BufferedInputStream(sock.getInputStream(), 1024));
            out = new DataOutputStream(new BufferedOutputStream(sock.getOutputStream(), 1024));
            closeWhenDone = false;
        }
    }

    /**
     * Thrown when a WddxSerializer cannot be created; carries whatever wddxOut held at that
     * moment.
     */
    public static class SerializeException extends ExpressionException
    {

        private Object obj;
        private final ServletTag servletTag;

        public Object getObj()
        {
            return obj;
        }

        SerializeException(ServletTag servletTag, Object o)
        {
            this.servletTag = servletTag;
            obj = o;
        }
    }

    /**
     * Filled in by the command loop in doEndTag and published to the page as "cfservlet".
     */
    public class ServletTagResponse
    {

        protected Object output;
        protected String mimetype;
        protected String charset;
        protected String statuscode;
        protected int status;
        protected int contentlength;
        protected String connection;


        /**
         * True only for a non-null mimetype starting with "text", e.g. "text/html".
         */
        public boolean isText()
        {
            if(mimetype != null)
                return mimetype.startsWith("text");
            else
                return false;
        }

        /**
         * Takes the text after '=' following "charset" in mimetype, e.g. "text/html;
         * charset=UTF-8" gives "UTF-8", and falls back to "ISO-8859-1"; the result is cached in
         * charset.
         */
        public String getCharset()
        {
            if(charset == null || charset.length() == 0)
            {
                int index = mimetype.indexOf("charset");
                if(index != -1)
                {
                    index = mimetype.indexOf("=", index + 1);
                    if(index != -1)
                        charset = mimetype.substring(index + 1).trim();
                    else
                        charset = "ISO-8859-1";
                } else
                {
                    charset = "ISO-8859-1";
                }
            }
            return charset;
        }

        public Object getOutput()
        {
            return output;
        }

        public String getMimetype()
        {
            return mimetype;
        }

        public String getStatuscode()
        {
            return statuscode;
        }

        public int getStatus()
        {
            return status;
        }

        public int getContentLength()
        {
            return contentlength;
        }

        public String getConnection()
        {
            return connection;
        }

        public ServletTagResponse()
        {
            // Empty strings rather than nulls, so the getters and isText work before any header
            // has arrived.
            mimetype = "";
            charset = "";
            statuscode = "";
            connection = "";
        }
    }

    /**
     * Signals that no connection entry was obtained for the request.
     */
    public static class UnableToConnectToJRunException extends ApplicationException
    {

        private final ServletTag servletTag;

        UnableToConnectToJRunException(ServletTag servletTag)
        {
            this.servletTag = servletTag;
        }
    }

    /**
     * Thrown by doEndTag for no route to the proxy or a read that outlasts the timeout.
     */
    public static class OperationTimedOutException extends ExpressionException
    {

        private final ServletTag servletTag;

        OperationTimedOutException(ServletTag servletTag)
        {
            this.servletTag = servletTag;
        }
    }
}
