// Stand-in for the mail server's WebDAV interface (/exchange/<mailbox>/...) that coldfusion.exchange.webdav calls: a loopback
// HTTP server keeping one mailbox in memory (mail arrives through deliver()); Basic login, PROPFIND, PROPPATCH, SEARCH (its SQL dialect: select list,
// FROM scope, WHERE), DELETE, attachments put under an item (PUT, X-MS-ENUMATTS, GET), and the web services' FindFolder, FindItem, GetItem and
// GetAttachment over the same mailbox (/ews/Exchange.asmx); optionally logins only through the login form.
package exchangeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MailboxServer
{
	private static final String DAV = "DAV:";

	/** Resources by decoded path without a trailing slash; each maps a property (namespace + local name) to its text. */
	private final Map<String, Map<String, String>> store = new TreeMap<>();
	private final Map<String, Boolean> collections = new TreeMap<>();
	/** The bodies put under an item: its attachments. */
	private final Map<String, byte[]> contents = new TreeMap<>();
	private final String user;
	/** The mailbox's path, /exchange/&lt;mailbox&gt;. */
	private final String root;
	private boolean attachmentGetsRefused;
	private final String password;
	private final HttpServer server;
	private boolean formsLogin;
	private final java.util.Set<String> sessions = new java.util.HashSet<>();

	/** A mailbox with the default folders, served at /exchange/&lt;mailbox&gt; for user/password. */
	public MailboxServer(String mailbox, String user, String password) throws IOException
	{
		this.user = user;
		this.password = password;
		root = "/exchange/" + mailbox;
		mkcol("/exchange");
		mkcol(root);
		for (String f : new String[] {"Inbox", "Calendar", "Contacts", "Tasks", "Drafts", "Deleted Items", "Sent Items"})
			mkcol(root + "/" + f);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	/** A mail arriving in a folder of the mailbox (e.g. "Inbox"), with its properties (namespace + local name); returns its message id. */
	public synchronized String deliver(String folder, Map<String, String> props)
	{
		String id = "<" + UUID.randomUUID() + "@127.0.0.1>";
		Map<String, String> p = newResource(store.keySet().stream().filter(k -> k.endsWith("/" + folder)).findFirst().get() + "/" + id.substring(1, 9) + ".eml");
		p.put(DAV + "contentclass", "urn:content-classes:message");
		p.put("http://schemas.microsoft.com/exchange/outlookmessageclass", "IPM.Note");
		p.put("urn:schemas:mailheader:message-id", id);
		p.put("urn:schemas:httpmail:datereceived", p.get(DAV + "creationdate"));
		p.put("urn:schemas:httpmail:read", "0");
		p.putAll(props);
		return id;
	}

	/** A folder made in the mailbox, its path under the mailbox given with '/' (e.g. "Inbox/Projects"). */
	public synchronized void createFolder(String path)
	{
		mkcol(store.keySet().stream().filter(k -> k.split("/").length == 3).findFirst().get() + "/" + path);
	}

	private void mkcol(String path)
	{
		Map<String, String> p = newResource(path);
		collections.put(path, Boolean.TRUE);
		p.put(DAV + "isfolder", "1");
	}

	private Map<String, String> newResource(String path)
	{
		Map<String, String> p = new LinkedHashMap<>();
		String now = isoDate(new Date());
		p.put(DAV + "uid", UUID.randomUUID().toString());
		p.put(DAV + "creationdate", now);
		p.put(DAV + "getlastmodified", now);
		p.put(DAV + "displayname", path.substring(path.lastIndexOf('/') + 1));
		p.put(DAV + "isfolder", "0");
		p.put(DAV + "ishidden", "0");
		p.put("http://schemas.microsoft.com/mapi/proptag/0x67aa000b", "0"); // associated (hidden) item: no
		store.put(path, p);
		return p;
	}

	static String isoDate(Date d)
	{
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(d);
	}

	private synchronized void handle(HttpExchange ex) throws IOException
	{
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			if (formsLogin) {
				if (ex.getRequestURI().getPath().equals("/exchweb/bin/auth/owaauth.dll")) {
					formLogin(ex, new String(body, StandardCharsets.UTF_8));
					return;
				}
				String cookie = ex.getRequestHeaders().getFirst("Cookie");
				Matcher m = Pattern.compile("sessionid=([^;\\s]+)").matcher(cookie == null ? "" : cookie);
				if (!m.find() || !sessions.contains(m.group(1))) {
					send(ex, 440, null); // login time-out: log in through the form
					return;
				}
			} else if (!authorized(ex.getRequestHeaders().getFirst("Authorization"))) {
				ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"127.0.0.1\"");
				send(ex, 401, null);
				return;
			}
			String path = path(ex.getRequestURI().getRawPath());
			String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
			if (path.equalsIgnoreCase("/ews/Exchange.asmx") && method.equals("POST")) {
				ews(ex, body);
				return;
			}
			switch (method) {
				case "PROPFIND":
					propfind(ex, path, body);
					break;
				case "PROPPATCH":
					proppatch(ex, path, body);
					break;
				case "SEARCH":
					search(ex, path, body);
					break;
				case "DELETE":
					delete(ex, path);
					break;
				case "PUT":
					put(ex, path, body);
					break;
				case "GET":
					if (attachmentGetsRefused && contents.containsKey(path)) {
						send(ex, 501, null);
					} else if (contents.containsKey(path)) {
						ex.sendResponseHeaders(200, contents.get(path).length);
						ex.getResponseBody().write(contents.get(path));
					} else {
						send(ex, 404, null);
					}
					break;
				case "X-MS-ENUMATTS":
					enumAtts(ex, path);
					break;
				default:
					send(ex, 405, null);
			}
		} catch (IllegalArgumentException e) {
			send(ex, 400, null);
		} catch (Exception e) {
			send(ex, 500, null);
		} finally {
			ex.close();
		}
	}

	/** The login form's post: on good credentials a redirect to the destination with the session cookies, else the form again. */
	private void formLogin(HttpExchange ex, String form) throws IOException
	{
		Map<String, String> fields = new LinkedHashMap<>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		if (!(user.equals(fields.get("username")) && password.equals(fields.get("password")))) {
			ex.getResponseHeaders().add("Content-Type", "text/html");
			byte[] page = "<html><body><form action=\"owaauth.dll\" method=\"POST\">log on</form></body></html>".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, page.length);
			ex.getResponseBody().write(page);
			return;
		}
		String session = UUID.randomUUID().toString();
		sessions.add(session);
		ex.getResponseHeaders().add("Location", fields.getOrDefault("destination", "/"));
		ex.getResponseHeaders().add("Set-Cookie", "sessionid=" + session + "; path=/");
		ex.getResponseHeaders().add("Set-Cookie", "cadata=" + Base64.getEncoder().encodeToString(user.getBytes(StandardCharsets.UTF_8)) + "; HttpOnly; path=/");
		send(ex, 302, null);
	}

	/**
	 * Makes the mailbox answer a GET of an attachment with 501 Not Implemented, as the 2007 server does for attachments it
	 * serves only through its web services (/ews/Exchange.asmx).
	 */
	public synchronized void setAttachmentGetsRefused(boolean refused)
	{
		this.attachmentGetsRefused = refused;
	}

	/** Makes the mailbox take logins only through the login form (/exchweb/bin/auth/owaauth.dll) and session cookies. */
	public synchronized void setFormsLogin(boolean formsLogin)
	{
		this.formsLogin = formsLogin;
	}

	private boolean authorized(String header)
	{
		if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6))
			return false;
		String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
		return pair.equals(user + ":" + password);
	}

	/** A request path or href, decoded, without scheme, host and trailing slash. */
	private static String path(String raw)
	{
		if (raw.startsWith("http://") || raw.startsWith("https://"))
			raw = URI.create(raw.replace(" ", "%20")).getRawPath();
		String p = URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8);
		while (p.length() > 1 && p.endsWith("/"))
			p = p.substring(0, p.length() - 1);
		return p;
	}

	private String href(HttpExchange ex, String path)
	{
		StringBuilder b = new StringBuilder("http://").append(ex.getRequestHeaders().getFirst("Host"));
		for (String seg : path.substring(1).split("/"))
			b.append('/').append(URI.create("x:/" + encodeSegment(seg)).getRawPath().substring(1));
		if (collections.containsKey(path))
			b.append('/');
		return b.toString();
	}

	private static String encodeSegment(String seg)
	{
		StringBuilder b = new StringBuilder();
		for (byte c : seg.getBytes(StandardCharsets.UTF_8)) {
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.~@".indexOf(c) >= 0)
				b.append((char) c);
			else
				b.append(String.format("%%%02X", c & 0xff));
		}
		return b.toString();
	}

	/**
	 * Parses a request body. The server takes property ids as element names (&lt;tk:0x8104&gt;), which XML does not allow
	 * to start with a digit; such a name is read as "_id" and name() gives the id back.
	 */
	private static Document parse(byte[] body) throws Exception
	{
		String xml = new String(body, StandardCharsets.UTF_8).replaceAll("(</?[A-Za-z_][\\w.-]*:)(\\d)", "$1_$2");
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	private static String name(Node n)
	{
		String local = n.getLocalName();
		if (local.length() > 1 && local.charAt(0) == '_' && Character.isDigit(local.charAt(1)))
			local = local.substring(1);
		return (n.getNamespaceURI() == null ? "" : n.getNamespaceURI()) + local;
	}

	private List<String> children(String folder, boolean deep)
	{
		List<String> out = new ArrayList<>();
		for (String p : store.keySet())
			if (p.startsWith(folder + "/") && (deep || p.indexOf('/', folder.length() + 1) < 0))
				out.add(p);
		return out;
	}

	private void propfind(HttpExchange ex, String path, byte[] body) throws Exception
	{
		if (!store.containsKey(path)) {
			send(ex, 404, null);
			return;
		}
		List<String> wanted = null;
		if (body.length > 0) {
			NodeList props = parse(body).getElementsByTagNameNS(DAV, "prop");
			if (props.getLength() > 0) {
				wanted = new ArrayList<>();
				for (Node c = props.item(0).getFirstChild(); c != null; c = c.getNextSibling())
					if (c.getNodeType() == Node.ELEMENT_NODE)
						wanted.add(name(c));
			}
		}
		List<String> targets = new ArrayList<>();
		targets.add(path);
		if (!"0".equals(ex.getRequestHeaders().getFirst("Depth")) && collections.containsKey(path))
			targets.addAll(children(path, false));
		Multistatus ms = new Multistatus();
		for (String t : targets) {
			Map<String, String> found = new LinkedHashMap<>();
			List<String> missing = new ArrayList<>();
			for (String n : wanted == null ? new ArrayList<>(allProps(t).keySet()) : wanted) {
				String v = property(t, n);
				if (v != null)
					found.put(n, v);
				else
					missing.add(n);
			}
			ms.response(href(ex, t), found, missing);
		}
		send(ex, 207, ms.toString());
	}

	private Map<String, String> allProps(String path)
	{
		Map<String, String> all = new LinkedHashMap<>(store.get(path));
		all.put(DAV + "resourcetype", "");
		return all;
	}

	/** A property of a resource; DAV:href and DAV:resourcetype are computed. */
	private String property(String path, String name)
	{
		if (name.equals(DAV + "href"))
			return "\u0000href";
		if (name.equals(DAV + "resourcetype"))
			return collections.containsKey(path) ? "\u0000collection" : "";
		return store.get(path).get(name);
	}

	private void proppatch(HttpExchange ex, String path, byte[] body) throws Exception
	{
		Map<String, String> p = store.get(path);
		if (p == null) {
			String parent = path.substring(0, path.lastIndexOf('/'));
			if (!collections.containsKey(parent)) {
				send(ex, 409, null);
				return;
			}
			p = newResource(path);
		}
		Map<String, String> changed = new LinkedHashMap<>();
		Element update = parse(body).getDocumentElement();
		for (Node op = update.getFirstChild(); op != null; op = op.getNextSibling()) {
			if (op.getNodeType() != Node.ELEMENT_NODE)
				continue;
			boolean set = "set".equals(op.getLocalName());
			for (Node prop = op.getFirstChild(); prop != null; prop = prop.getNextSibling()) {
				if (prop.getNodeType() != Node.ELEMENT_NODE)
					continue;
				for (Node c = prop.getFirstChild(); c != null; c = c.getNextSibling()) {
					if (c.getNodeType() != Node.ELEMENT_NODE)
						continue;
					if (set)
						p.put(name(c), value(c));
					else
						p.remove(name(c));
					changed.put(name(c), "");
				}
			}
		}
		p.put(DAV + "getlastmodified", isoDate(new Date()));
		Multistatus ms = new Multistatus();
		ms.response(href(ex, path), changed, new ArrayList<>());
		send(ex, 207, ms.toString());
	}

	/** The text of a property element; a multi-valued one (&lt;x:v&gt; children) is kept comma-separated. */
	private static String value(Node n)
	{
		List<String> vs = new ArrayList<>();
		for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
			if (c.getNodeType() == Node.ELEMENT_NODE)
				vs.add(c.getTextContent());
		return vs.isEmpty() ? n.getTextContent() : String.join(",", vs);
	}

	private void delete(HttpExchange ex, String path) throws IOException
	{
		if (!store.containsKey(path)) {
			send(ex, 404, null);
			return;
		}
		for (String c : children(path, true)) {
			store.remove(c);
			collections.remove(c);
			contents.remove(c);
		}
		store.remove(path);
		collections.remove(path);
		contents.remove(path);
		send(ex, 200, null);
	}

	private static final String PROPTAG = "http://schemas.microsoft.com/mapi/proptag/";

	/** An attachment put under an item (PUT item-href/file-name), with its attachment properties. */
	private void put(HttpExchange ex, String path, byte[] body) throws IOException
	{
		String parent = path.substring(0, path.lastIndexOf('/'));
		if (!store.containsKey(parent) || collections.containsKey(parent)) {
			send(ex, 409, null);
			return;
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> p = store.containsKey(path) ? store.get(path) : newResource(path);
		contents.put(path, body);
		p.put("urn:schemas:httpmail:attachmentfilename", name);
		p.put(PROPTAG + "x0e200003", String.valueOf(body.length));
		p.put(PROPTAG + "x37050003", "1"); // attached by value
		p.put(PROPTAG + "x3703001f", name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
		p.put(PROPTAG + "x0e210003", String.valueOf(children(parent, false).indexOf(path)));
		store.get(parent).put("urn:schemas:httpmail:hasattachment", "1");
		send(ex, 201, null);
	}

	/** The attachments of an item with their properties. */
	private void enumAtts(HttpExchange ex, String path) throws IOException
	{
		if (!store.containsKey(path) || collections.containsKey(path)) {
			send(ex, 404, null);
			return;
		}
		Multistatus ms = new Multistatus();
		for (String a : children(path, false)) {
			Map<String, String> found = new LinkedHashMap<>();
			for (Map.Entry<String, String> e : store.get(a).entrySet())
				if (e.getKey().startsWith(PROPTAG) || e.getKey().equals("urn:schemas:httpmail:attachmentfilename"))
					found.put(e.getKey(), e.getValue());
			ms.response(href(ex, a), found, new ArrayList<>());
		}
		send(ex, 207, ms.toString());
	}

	private static final String EWS_M = "http://schemas.microsoft.com/exchange/services/2006/messages";
	private static final String EWS_T = "http://schemas.microsoft.com/exchange/services/2006/types";

	/** The web services' field URIs by the WebDAV property that holds the same value. */
	private static final Map<String, String> FIELDS = Map.of(
			"item:HasAttachments", "urn:schemas:httpmail:hasattachment",
			"item:Subject", "urn:schemas:httpmail:subject",
			"message:InternetMessageId", "urn:schemas:mailheader:message-id",
			"contacts:GivenName", "urn:schemas:contacts:givenName",
			"contacts:MiddleName", "urn:schemas:contacts:middlename",
			"contacts:Surname", "urn:schemas:contacts:sn",
			"contacts:CompanyName", "urn:schemas:contacts:o",
			"calendar:Start", "urn:schemas:calendar:dtstart",
			"calendar:End", "urn:schemas:calendar:dtend",
			"folder:DisplayName", DAV + "displayname");

	/** The web services (/ews/Exchange.asmx): FindFolder, FindItem, GetItem and GetAttachment over the same mailbox. */
	private void ews(HttpExchange ex, byte[] body) throws Exception
	{
		Element envelope = parse(body).getDocumentElement();
		Element call = null;
		for (Node b = envelope.getFirstChild(); b != null && call == null; b = b.getNextSibling())
			if ("Body".equals(b.getLocalName()))
				for (Node c = b.getFirstChild(); c != null && call == null; c = c.getNextSibling())
					if (c.getNodeType() == Node.ELEMENT_NODE)
						call = (Element) c;
		String op = call.getLocalName();
		StringBuilder r = new StringBuilder();
		String error = null;
		if (op.equals("FindFolder") || op.equals("FindItem")) {
			String parent = parentFolder(call);
			Element restriction = (Element) call.getElementsByTagNameNS(EWS_M, "Restriction").item(0);
			if (parent == null) {
				error = "ErrorFolderNotFound";
			} else {
				boolean folders = op.equals("FindFolder");
				r.append("<m:RootFolder>").append(folders ? "<t:Folders>" : "<t:Items>");
				for (String c : children(parent, false)) {
					if (collections.containsKey(c) != folders || (restriction != null && !restricted(firstChild(restriction), store.get(c))))
						continue;
					if (folders)
						r.append("<t:Folder>").append(ewsId("t:FolderId", c)).append("<t:DisplayName>").append(esc(store.get(c).get(DAV + "displayname")))
								.append("</t:DisplayName></t:Folder>");
					else
						r.append('<').append(kind(c)).append('>').append(ewsId("t:ItemId", c)).append(ewsItemFields(c)).append("</").append(kind(c)).append('>');
				}
				r.append(folders ? "</t:Folders>" : "</t:Items>").append("</m:RootFolder>");
			}
		} else if (op.equals("GetItem")) {
			String item = fromId(((Element) call.getElementsByTagNameNS(EWS_T, "ItemId").item(0)).getAttribute("Id"));
			if (item == null || collections.containsKey(item)) {
				error = "ErrorItemNotFound";
			} else {
				r.append("<m:Items><").append(kind(item)).append('>').append(ewsId("t:ItemId", item)).append(ewsItemFields(item)).append("<t:Attachments>");
				for (String a : children(item, false))
					r.append("<t:FileAttachment>").append(ewsId("t:AttachmentId", a)).append(attachmentFields(a, false)).append("</t:FileAttachment>");
				r.append("</t:Attachments></").append(kind(item)).append("></m:Items>");
			}
		} else if (op.equals("GetAttachment")) {
			String a = fromId(((Element) call.getElementsByTagNameNS(EWS_T, "AttachmentId").item(0)).getAttribute("Id"));
			if (a == null || !contents.containsKey(a))
				error = "ErrorItemNotFound";
			else
				r.append("<m:Attachments><t:FileAttachment>").append(ewsId("t:AttachmentId", a)).append(attachmentFields(a, true)).append("</t:FileAttachment></m:Attachments>");
		} else {
			error = "ErrorInvalidOperation";
		}
		send(ex, 200, "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:m=\"" + EWS_M
				+ "\" xmlns:t=\"" + EWS_T + "\"><soap:Body><m:" + op + "Response><m:ResponseMessages><m:" + op + "ResponseMessage ResponseClass=\""
				+ (error == null ? "Success" : "Error") + "\"><m:ResponseCode>" + (error == null ? "NoError" : error) + "</m:ResponseCode>" + r + "</m:" + op
				+ "ResponseMessage></m:ResponseMessages></m:" + op + "Response></soap:Body></soap:Envelope>");
	}

	/** The folder a FindFolder or FindItem searches: a distinguished folder id (msgfolderroot, inbox, contacts ...) or a folder id. */
	private String parentFolder(Element call)
	{
		Element distinguished = (Element) call.getElementsByTagNameNS(EWS_T, "DistinguishedFolderId").item(0);
		if (distinguished != null) {
			String id = distinguished.getAttribute("Id");
			if (id.equals("msgfolderroot") || id.equals("root"))
				return root;
			for (String c : children(root, false))
				if (collections.containsKey(c) && c.substring(root.length() + 1).replace(" ", "").equalsIgnoreCase(id))
					return c;
			return null;
		}
		String folder = fromId(((Element) call.getElementsByTagNameNS(EWS_T, "FolderId").item(0)).getAttribute("Id"));
		return folder != null && collections.containsKey(folder) ? folder : null;
	}

	/** A restriction (And, Or, Not, IsEqualTo, Contains) applied to the properties of an item or folder. */
	private static boolean restricted(Element r, Map<String, String> props)
	{
		List<Element> parts = new ArrayList<>();
		for (Node c = r.getFirstChild(); c != null; c = c.getNextSibling())
			if (c.getNodeType() == Node.ELEMENT_NODE)
				parts.add((Element) c);
		switch (r.getLocalName()) {
			case "And":
				return parts.stream().allMatch(p -> restricted(p, props));
			case "Or":
				return parts.stream().anyMatch(p -> restricted(p, props));
			case "Not":
				return !restricted(parts.get(0), props);
			case "IsEqualTo":
			case "Contains": {
				String field = ((Element) r.getElementsByTagNameNS(EWS_T, "FieldURI").item(0)).getAttribute("FieldURI");
				String constant = ((Element) r.getElementsByTagNameNS(EWS_T, "Constant").item(0)).getAttribute("Value");
				if (!FIELDS.containsKey(field))
					throw new IllegalArgumentException("field " + field);
				String value = props.get(FIELDS.get(field));
				if (value == null)
					return false;
				if (r.getLocalName().equals("IsEqualTo"))
					return Query.compare(value, constant) == 0;
				return value.toLowerCase(Locale.ROOT).contains(constant.toLowerCase(Locale.ROOT));
			}
			default:
				throw new IllegalArgumentException("restriction " + r.getLocalName());
		}
	}

	private static Element firstChild(Element e)
	{
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
			if (c.getNodeType() == Node.ELEMENT_NODE)
				return (Element) c;
		throw new IllegalArgumentException("empty " + e.getLocalName());
	}

	private String kind(String item)
	{
		String cls = store.get(item).getOrDefault(DAV + "contentclass", "");
		return cls.endsWith(":person") ? "t:Contact" : cls.endsWith(":appointment") ? "t:CalendarItem" : cls.endsWith(":task") ? "t:Task" : "t:Message";
	}

	/** The id element of an item, folder or attachment: the id is its path, the change key its last change. */
	private String ewsId(String element, String path)
	{
		return "<" + element + " Id=\"" + Base64.getEncoder().encodeToString(path.getBytes(StandardCharsets.UTF_8)) + "\" ChangeKey=\""
				+ Integer.toHexString(store.get(path).get(DAV + "getlastmodified").hashCode()) + "\"/>";
	}

	private String fromId(String id)
	{
		try {
			String path = new String(Base64.getDecoder().decode(id), StandardCharsets.UTF_8);
			return store.containsKey(path) ? path : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private String ewsItemFields(String item)
	{
		Map<String, String> p = store.get(item);
		String received = p.getOrDefault("urn:schemas:httpmail:datereceived", p.get(DAV + "creationdate"));
		return "<t:Subject>" + esc(p.getOrDefault("urn:schemas:httpmail:subject", "")) + "</t:Subject><t:DateTimeReceived>"
				+ received.replaceAll("\\.\\d+Z$", "Z") + "</t:DateTimeReceived><t:HasAttachments>" + !children(item, false).isEmpty() + "</t:HasAttachments>";
	}

	private String attachmentFields(String a, boolean content)
	{
		Map<String, String> p = store.get(a);
		return "<t:Name>" + esc(p.get("urn:schemas:httpmail:attachmentfilename")) + "</t:Name><t:ContentType>"
				+ esc(p.getOrDefault(PROPTAG + "x370e001f", "application/octet-stream")) + "</t:ContentType>"
				+ (content ? "<t:Content>" + Base64.getEncoder().encodeToString(contents.get(a)) + "</t:Content>" : "");
	}

	private void search(HttpExchange ex, String path, byte[] body) throws Exception
	{
		NodeList sqls = parse(body).getElementsByTagNameNS(DAV, "sql");
		if (sqls.getLength() == 0)
			throw new IllegalArgumentException("no sql");
		Query q = new Query(sqls.item(0).getTextContent());
		String folder = q.scope == null ? path : path(q.scope);
		if (!collections.containsKey(folder)) {
			send(ex, 404, null);
			return;
		}
		List<String> rows = new ArrayList<>();
		// a hierarchical traversal lists the folders right under the scope, all of them below it at Depth infinity
		boolean deep = q.deep || (q.hierarchical && "infinity".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Depth")));
		for (String c : children(folder, deep))
			if (q.hierarchical == collections.containsKey(c) && q.matches(store.get(c)))
				rows.add(c);
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null) {
			Matcher m = Pattern.compile("rows=(\\d+)-(\\d*)").matcher(range);
			if (m.find()) {
				int from = Integer.parseInt(m.group(1));
				int to = m.group(2).isEmpty() ? rows.size() - 1 : Integer.parseInt(m.group(2));
				rows = rows.subList(Math.min(from, rows.size()), Math.min(to + 1, rows.size()));
			}
		}
		Multistatus ms = new Multistatus();
		for (String r : rows) {
			Map<String, String> found = new LinkedHashMap<>();
			for (String[] col : q.columns) {
				String v = property(r, col[0]);
				if (v != null && v.equals("\u0000href"))
					v = href(ex, r);
				if (v != null)
					found.put(col[1] == null ? col[0] : "\u0001" + col[1], v);
			}
			ms.response(href(ex, r), found, new ArrayList<>());
		}
		send(ex, 207, ms.toString());
	}

	private static void send(HttpExchange ex, int code, String xml) throws IOException
	{
		if (xml == null) {
			ex.sendResponseHeaders(code, -1);
			return;
		}
		byte[] b = xml.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", "text/xml; charset=\"utf-8\"");
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	/** A 207 multistatus body. */
	private static final class Multistatus
	{
		private final StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><a:multistatus xmlns:a=\"DAV:\">");

		void response(String href, Map<String, String> found, List<String> missing)
		{
			b.append("<a:response><a:href>").append(esc(href)).append("</a:href>");
			if (!found.isEmpty()) {
				b.append("<a:propstat><a:status>HTTP/1.1 200 OK</a:status><a:prop>");
				for (Map.Entry<String, String> e : found.entrySet())
					element(e.getKey(), e.getValue(), href);
				b.append("</a:prop></a:propstat>");
			}
			if (!missing.isEmpty()) {
				b.append("<a:propstat><a:status>HTTP/1.1 404 Resource Not Found</a:status><a:prop>");
				for (String n : missing)
					element(n, "", href);
				b.append("</a:prop></a:propstat>");
			}
			b.append("</a:response>");
		}

		private void element(String name, String value, String href)
		{
			String ns = "";
			String local = name;
			if (name.startsWith("\u0001")) {
				local = name.substring(1); // a column alias: no namespace
			} else {
				int cut = Math.max(name.lastIndexOf(':'), Math.max(name.lastIndexOf('/'), name.lastIndexOf('#'))) + 1;
				ns = name.substring(0, cut);
				local = name.substring(cut);
				if (!local.isEmpty() && Character.isDigit(local.charAt(0)))
					local = "_" + local; // a property id, written as parse() reads it
			}
			b.append('<').append(local).append(" xmlns=\"").append(esc(ns)).append('"');
			if (value.isEmpty()) {
				b.append("/>");
				return;
			}
			b.append('>');
			if (value.equals("\u0000collection"))
				b.append("<a:collection/>");
			else if (value.equals("\u0000href"))
				b.append(esc(href));
			else
				b.append(esc(value));
			b.append("</").append(local).append('>');
		}

		@Override
		public String toString()
		{
			return b + "</a:multistatus>";
		}
	}

	static String esc(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * The SEARCH SQL: SELECT "prop" [AS alias], ... FROM "url" | SCOPE('[shallow|deep|hierarchical] traversal of "url"')
	 * [WHERE condition] [ORDER BY ...]; conditions join comparisons (=, !=, &lt;&gt;, &lt;, &gt;, &lt;=, &gt;=, LIKE, IS [NOT] NULL)
	 * with AND, OR, NOT and parentheses.
	 */
	static final class Query
	{
		final List<String[]> columns = new ArrayList<>();
		String scope;
		boolean deep;
		boolean hierarchical;
		private final List<String> toks = new ArrayList<>();
		private int pos;
		private final Object where;

		Query(String sql)
		{
			Matcher m = Pattern.compile("\\s*(\"[^\"]*\"|'(?:[^']|'')*'|<=|>=|<>|!=|[=<>(),*]|[^\\s\"'=<>(),!]+)").matcher(sql);
			int at = 0;
			while (at < sql.length() && m.find(at) && m.start() == at) {
				toks.add(m.group(1));
				at = m.end();
			}
			if (!sql.substring(at).trim().isEmpty())
				throw new IllegalArgumentException(sql.substring(at));
			expect("SELECT");
			do {
				String col = next();
				if (col.equals("*"))
					continue;
				String alias = null;
				if (peekIs("AS")) {
					pos++;
					alias = next();
				}
				columns.add(new String[] {unquote(col), alias});
			} while (accept(","));
			expect("FROM");
			if (peekIs("SCOPE")) {
				pos++;
				expect("(");
				String s = unquote(next());
				expect(")");
				Matcher sm = Pattern.compile("(?i)\\s*(shallow|deep|hierarchical)?\\s*traversal\\s+of\\s+\"([^\"]*)\"").matcher(s);
				if (!sm.matches())
					throw new IllegalArgumentException(s);
				deep = "deep".equalsIgnoreCase(sm.group(1));
				hierarchical = "hierarchical".equalsIgnoreCase(sm.group(1));
				scope = sm.group(2);
			} else {
				scope = unquote(next());
			}
			where = accept("WHERE") ? or() : Boolean.TRUE;
			if (accept("ORDER")) {
				pos = toks.size();
			}
			if (pos < toks.size())
				throw new IllegalArgumentException(toks.get(pos));
		}

		private String next()
		{
			if (pos >= toks.size())
				throw new IllegalArgumentException("end of query");
			return toks.get(pos++);
		}

		private boolean peekIs(String word)
		{
			return pos < toks.size() && toks.get(pos).equalsIgnoreCase(word);
		}

		private boolean accept(String word)
		{
			if (!peekIs(word))
				return false;
			pos++;
			return true;
		}

		private void expect(String word)
		{
			if (!accept(word))
				throw new IllegalArgumentException("expected " + word);
		}

		private static String unquote(String t)
		{
			if (t.startsWith("\"") || t.startsWith("'"))
				return t.substring(1, t.length() - 1).replace("''", "'");
			return t;
		}

		// condition trees: Object[]{"AND"|"OR", l, r}, {"NOT", c}, {op, operand, operand}, {"NULL", operand, Boolean negated}
		private Object or()
		{
			Object l = and();
			while (accept("OR"))
				l = new Object[] {"OR", l, and()};
			return l;
		}

		private Object and()
		{
			Object l = not();
			while (accept("AND"))
				l = new Object[] {"AND", l, not()};
			return l;
		}

		private Object not()
		{
			if (accept("NOT"))
				return new Object[] {"NOT", not()};
			if (peekIs("(")) {
				int save = pos;
				pos++;
				try {
					Object c = or();
					expect(")");
					return c;
				} catch (IllegalArgumentException e) {
					pos = save;
				}
			}
			String left = operand();
			if (accept("IS")) {
				boolean negated = accept("NOT");
				expect("NULL");
				return new Object[] {"NULL", left, negated};
			}
			String op = next().toUpperCase(Locale.ROOT);
			if (!op.matches("=|!=|<>|<|>|<=|>=|LIKE"))
				throw new IllegalArgumentException(op);
			return new Object[] {op, left, operand()};
		}

		/** A property as "\"name", a literal as "'text". */
		private String operand()
		{
			String t = next();
			if (t.equalsIgnoreCase("CAST")) {
				expect("(");
				String inner = operand();
				expect("AS");
				next();
				expect(")");
				return inner;
			}
			if (t.startsWith("\""))
				return "\"" + unquote(t);
			return "'" + unquote(t);
		}

		boolean matches(Map<String, String> props)
		{
			return eval(where, props);
		}

		private static boolean eval(Object c, Map<String, String> props)
		{
			if (c instanceof Boolean)
				return (Boolean) c;
			Object[] n = (Object[]) c;
			switch ((String) n[0]) {
				case "AND":
					return eval(n[1], props) && eval(n[2], props);
				case "OR":
					return eval(n[1], props) || eval(n[2], props);
				case "NOT":
					return !eval(n[1], props);
				case "NULL":
					return (value((String) n[1], props) == null) != (Boolean) n[2];
				default:
					String l = value((String) n[1], props);
					String r = value((String) n[2], props);
					if (l == null || r == null)
						return false;
					if (n[0].equals("LIKE"))
						return like(l, r);
					int cmp = compare(l, r);
					switch ((String) n[0]) {
						case "=": return cmp == 0;
						case "!=": case "<>": return cmp != 0;
						case "<": return cmp < 0;
						case ">": return cmp > 0;
						case "<=": return cmp <= 0;
						default: return cmp >= 0;
					}
			}
		}

		private static String value(String operand, Map<String, String> props)
		{
			return operand.startsWith("'") ? operand.substring(1) : props.get(operand.substring(1));
		}

		private static boolean like(String v, String pattern)
		{
			StringBuilder re = new StringBuilder();
			for (char ch : pattern.toCharArray())
				re.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
			return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(v).matches();
		}

		/** Dates, numbers and booleans (true/false against 1/0) by value, other text without regard to case. */
		private static int compare(String l, String r)
		{
			Date dl = date(l), dr = date(r);
			if (dl != null && dr != null)
				return dl.compareTo(dr);
			String nl = bool(l), nr = bool(r);
			try {
				return Double.compare(Double.parseDouble(nl), Double.parseDouble(nr));
			} catch (NumberFormatException e) {
				return l.compareToIgnoreCase(r);
			}
		}

		private static String bool(String s)
		{
			return s.equalsIgnoreCase("true") ? "1" : s.equalsIgnoreCase("false") ? "0" : s;
		}

		private static Date date(String s)
		{
			for (String f : new String[] {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss"}) {
				SimpleDateFormat df = new SimpleDateFormat(f);
				df.setTimeZone(TimeZone.getTimeZone("GMT"));
				df.setLenient(false);
				java.text.ParsePosition pp = new java.text.ParsePosition(0);
				Date d = df.parse(s, pp);
				if (d != null && pp.getIndex() == s.length())
					return d;
			}
			return null;
		}
	}
}
