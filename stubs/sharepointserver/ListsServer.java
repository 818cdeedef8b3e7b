// Stand-in for the team-site server's Lists web service (/_vti_bin/Lists.asmx, its WSDL and SOAP calls) that cfsharepoint calls
// through the web-service proxy: a loopback HTTP server with Basic login keeping the site's lists and their items in memory (AddList,
// GetList, GetListCollection, DeleteList, UpdateListItems with a Batch of New/Update/Delete, GetListItems with a row limit).
package sharepointserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ListsServer
{
	private static final String NS = "http://schemas.microsoft.com/sharepoint/soap/";

	/** The site's lists by title: {ID, Description, ServerTemplate}. */
	private final Map<String, String[]> lists = new LinkedHashMap<>();
	/** The items of each list: field name (ID, Title ...) to value. */
	private final Map<String, List<Map<String, String>>> items = new LinkedHashMap<>();
	/**
	 * Item IDs count up across all lists here, unlike the real Lists service, which numbers each
	 * list's items on their own.
	 */
	private int lastId;
	private final String user;
	private final String password;
	private final HttpServer server;

	public ListsServer(String user, String password) throws IOException
	{
		this.user = user;
		this.password = password;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/_vti_bin/Lists.asmx", this::handle);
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

	private synchronized void handle(HttpExchange ex) throws IOException
	{
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6)
					|| !new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).equals(user + ":" + password)) {
				ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"127.0.0.1\"");
				send(ex, 401, "text/plain", "401 UNAUTHORIZED");
				return;
			}
			if (ex.getRequestMethod().equals("GET") && "wsdl".equalsIgnoreCase(ex.getRequestURI().getQuery())) {
				send(ex, 200, "text/xml; charset=utf-8", wsdl("http://" + ex.getRequestHeaders().getFirst("Host") + "/_vti_bin/Lists.asmx"));
				return;
			}
			if (!ex.getRequestMethod().equals("POST")) {
				send(ex, 405, "text/plain", "405");
				return;
			}
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element envelope = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
			Element call = firstElement(firstElement(envelope, "Body"), null);
			String op = call.getLocalName();
			String result;
			if (op.equals("GetListCollection")) {
				StringBuilder b = new StringBuilder("<Lists>");
				for (String title : lists.keySet())
					b.append(list(title));
				result = b.append("</Lists>").toString();
			} else if (op.equals("AddList")) {
				String title = text(call, "listName");
				if (lists.containsKey(title)) {
					fault(ex, "A list, survey, discussion board, or document library with the specified title already exists in this Web site.");
					return;
				}
				lists.put(title, new String[] {"{" + UUID.randomUUID().toString().toUpperCase() + "}", text(call, "description"), text(call, "templateID")});
				items.put(title, new ArrayList<>());
				result = list(title);
			} else if (op.equals("GetList") || op.equals("DeleteList")) {
				String title = text(call, "listName");
				if (!lists.containsKey(title)) {
					fault(ex, "List does not exist.");
					return;
				}
				result = list(title);
				if (op.equals("DeleteList")) {
					lists.remove(title);
					items.remove(title);
					result = null;
				}
			} else if (op.equals("UpdateListItems") || op.equals("GetListItems")) {
				String title = text(call, "listName");
				if (!lists.containsKey(title)) {
					fault(ex, "List does not exist.");
					return;
				}
				result = op.equals("GetListItems") ? listItems(title, text(call, "rowLimit")) : updateListItems(title, child(call, "updates"));
			} else {
				fault(ex, "Server did not recognize the value of HTTP Header SOAPAction: " + op);
				return;
			}
			StringBuilder b = new StringBuilder("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
			b.append('<').append(op).append("Response xmlns=\"").append(NS).append("\">");
			if (result != null)
				b.append('<').append(op).append("Result>").append(result).append("</").append(op).append("Result>");
			b.append("</").append(op).append("Response></soap:Body></soap:Envelope>");
			send(ex, 200, "text/xml; charset=utf-8", b.toString());
		} catch (Exception e) {
			fault(ex, e.toString());
		} finally {
			ex.close();
		}
	}

	private String row(Map<String, String> item)
	{
		StringBuilder b = new StringBuilder("<z:row xmlns:z=\"#RowsetSchema\"");
		for (Map.Entry<String, String> f : item.entrySet())
			b.append(" ows_").append(f.getKey()).append("=\"").append(esc(f.getValue())).append('"');
		return b.append("/>").toString();
	}

	/**
	 * The query, viewFields, queryOptions and viewName parameters are ignored here, unlike the
	 * real service, which filters, selects and orders rows by them.
	 */
	private String listItems(String title, String rowLimit)
	{
		List<Map<String, String>> rows = items.get(title);
		if (!rowLimit.trim().isEmpty())
			rows = rows.subList(0, Math.min(rows.size(), Integer.parseInt(rowLimit.trim())));
		StringBuilder b = new StringBuilder("<listitems xmlns:rs=\"urn:schemas-microsoft-com:rowset\"><rs:data ItemCount=\"").append(rows.size()).append("\">");
		for (Map<String, String> item : rows)
			b.append(row(item));
		return b.append("</rs:data></listitems>").toString();
	}

	/** Runs the Methods of a Batch (Cmd New, Update or Delete with Field elements; Update and Delete name the item by its ID field). */
	private String updateListItems(String title, Element updates)
	{
		StringBuilder b = new StringBuilder("<Results>");
		for (Node m : elements(updates == null ? null : child(updates, "Batch"), "Method")) {
			Map<String, String> fields = new LinkedHashMap<>();
			for (Node f : elements((Element) m, "Field"))
				fields.put(((Element) f).getAttribute("Name"), f.getTextContent());
			String cmd = ((Element) m).getAttribute("Cmd");
			Map<String, String> item = null;
			if (cmd.equals("New")) {
				item = new LinkedHashMap<>();
				item.put("ID", String.valueOf(++lastId));
				fields.remove("ID");
				item.putAll(fields);
				items.get(title).add(item);
			} else {
				for (Iterator<Map<String, String>> it = items.get(title).iterator(); it.hasNext();) {
					Map<String, String> i = it.next();
					if (i.get("ID").equals(fields.get("ID"))) {
						item = i;
						if (cmd.equals("Delete"))
							it.remove();
						else
							i.putAll(fields);
					}
				}
			}
			b.append("<Result ID=\"").append(esc(((Element) m).getAttribute("ID") + "," + cmd)).append("\"><ErrorCode>")
					.append(item == null ? "0x81020016</ErrorCode><ErrorText>Item does not exist.</ErrorText>" : "0x00000000</ErrorCode>")
					.append(item == null || cmd.equals("Delete") ? "" : row(item)).append("</Result>");
		}
		return b.append("</Results>").toString();
	}

	private static Element child(Element parent, String localName)
	{
		List<Node> found = elements(parent, localName);
		return found.isEmpty() ? null : (Element) found.get(0);
	}

	private static List<Node> elements(Element parent, String localName)
	{
		List<Node> found = new ArrayList<>();
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE && localName.equals(n.getLocalName()))
				found.add(n);
		return found;
	}

	private String list(String title)
	{
		String[] l = lists.get(title);
		// ItemCount is always 0 here, unlike the real service, which gives the number of items the
		// list holds.
		return "<List ID=\"" + l[0] + "\" Title=\"" + esc(title) + "\" Description=\"" + esc(l[1]) + "\" ServerTemplate=\"" + esc(l[2])
				+ "\" ItemCount=\"0\"/>";
	}

	private static Element firstElement(Element parent, String localName)
	{
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE && (localName == null || localName.equals(n.getLocalName())))
				return (Element) n;
		throw new IllegalArgumentException("no element " + localName + " in " + parent.getLocalName());
	}

	private static String text(Element call, String param)
	{
		for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE && param.equals(n.getLocalName()))
				return n.getTextContent();
		return "";
	}

	private static String esc(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void fault(HttpExchange ex, String message) throws IOException
	{
		send(ex, 500, "text/xml; charset=utf-8", "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
				+ "<faultcode>soap:Server</faultcode><faultstring>" + esc(message) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
	}

	private static void send(HttpExchange ex, int code, String type, String text) throws IOException
	{
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	private static String any(String name)
	{
		return "<s:element minOccurs=\"0\" maxOccurs=\"1\" name=\"" + name + "\"><s:complexType mixed=\"true\"><s:sequence><s:any/></s:sequence></s:complexType></s:element>";
	}

	/** The service description of the operations above (document/literal, results as any content). */
	private static String wsdl(String location)
	{
		StringBuilder types = new StringBuilder();
		StringBuilder messages = new StringBuilder();
		StringBuilder ports = new StringBuilder();
		StringBuilder bindings = new StringBuilder();
		String[][] ops = {
			{"GetListCollection", "", "GetListCollectionResult"},
			{"AddList", "<s:element minOccurs=\"0\" maxOccurs=\"1\" name=\"listName\" type=\"s:string\"/>"
					+ "<s:element minOccurs=\"0\" maxOccurs=\"1\" name=\"description\" type=\"s:string\"/>"
					+ "<s:element minOccurs=\"1\" maxOccurs=\"1\" name=\"templateID\" type=\"s:int\"/>", "AddListResult"},
			{"GetList", "<s:element minOccurs=\"0\" maxOccurs=\"1\" name=\"listName\" type=\"s:string\"/>", "GetListResult"},
			{"DeleteList", "<s:element minOccurs=\"0\" maxOccurs=\"1\" name=\"listName\" type=\"s:string\"/>", null},
			{"GetListItems", "<s:element minOccurs=\"0\" maxOccurs=\"1\" name=\"listName\" type=\"s:string\"/>"
					+ "<s:element minOccurs=\"0\" maxOccurs=\"1\" name=\"viewName\" type=\"s:string\"/>"
					+ any("query") + any("viewFields")
					+ "<s:element minOccurs=\"0\" maxOccurs=\"1\" name=\"rowLimit\" type=\"s:string\"/>"
					+ any("queryOptions")
					+ "<s:element minOccurs=\"0\" maxOccurs=\"1\" name=\"webID\" type=\"s:string\"/>", "GetListItemsResult"},
			{"UpdateListItems", "<s:element minOccurs=\"0\" maxOccurs=\"1\" name=\"listName\" type=\"s:string\"/>" + any("updates"), "UpdateListItemsResult"}};
		for (String[] op : ops) {
			types.append("<s:element name=\"").append(op[0]).append("\"><s:complexType><s:sequence>").append(op[1]).append("</s:sequence></s:complexType></s:element>");
			types.append("<s:element name=\"").append(op[0]).append("Response\"><s:complexType><s:sequence>");
			if (op[2] != null)
				types.append(any(op[2]));
			types.append("</s:sequence></s:complexType></s:element>");
			messages.append("<wsdl:message name=\"").append(op[0]).append("SoapIn\"><wsdl:part name=\"parameters\" element=\"tns:").append(op[0]).append("\"/></wsdl:message>");
			messages.append("<wsdl:message name=\"").append(op[0]).append("SoapOut\"><wsdl:part name=\"parameters\" element=\"tns:").append(op[0]).append("Response\"/></wsdl:message>");
			ports.append("<wsdl:operation name=\"").append(op[0]).append("\"><wsdl:input message=\"tns:").append(op[0]).append("SoapIn\"/><wsdl:output message=\"tns:")
					.append(op[0]).append("SoapOut\"/></wsdl:operation>");
			bindings.append("<wsdl:operation name=\"").append(op[0]).append("\"><soap:operation soapAction=\"").append(NS).append(op[0])
					.append("\" style=\"document\"/><wsdl:input><soap:body use=\"literal\"/></wsdl:input><wsdl:output><soap:body use=\"literal\"/></wsdl:output></wsdl:operation>");
		}
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<wsdl:definitions xmlns:s=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\" xmlns:tns=\"" + NS
				+ "\" xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\" targetNamespace=\"" + NS + "\">"
				+ "<wsdl:types><s:schema elementFormDefault=\"qualified\" targetNamespace=\"" + NS + "\">" + types + "</s:schema></wsdl:types>"
				+ messages
				+ "<wsdl:portType name=\"ListsSoap\">" + ports + "</wsdl:portType>"
				+ "<wsdl:binding name=\"ListsSoap\" type=\"tns:ListsSoap\"><soap:binding transport=\"http://schemas.xmlsoap.org/soap/http\"/>" + bindings + "</wsdl:binding>"
				+ "<wsdl:service name=\"Lists\"><wsdl:port name=\"ListsSoap\" binding=\"tns:ListsSoap\"><soap:address location=\"" + esc(location) + "\"/></wsdl:port></wsdl:service>"
				+ "</wsdl:definitions>";
	}
}
