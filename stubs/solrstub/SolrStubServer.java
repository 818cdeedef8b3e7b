// Stand-in for an Apache Solr 3.x server (no registry serves one to run here): core admin, /update and /select in javabin for the SolrJ client of the Solr search service, each core a Lucene index.
package solrstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.solr.common.util.JavaBinCodec;
import org.apache.solr.common.util.NamedList;
import org.apache.solr.common.util.SimpleOrderedMap;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Answers on http://host:port/WEBAPP: {@code /admin/cores} (STATUS, CREATE, UNLOAD), {@code /CORE/update} (an XML
 * update body of add/delete, the commit and optimize parameters) and {@code /CORE/select} (q, fq, fl, start, rows,
 * facet.field, facet.query, hl). Responses are javabin (wt=javabin), the format SolrJ asks for. Cores are kept while
 * the server runs; their indexes stay in their instance directories. {@code main(port [webapp])} runs one alone.
 */
public class SolrStubServer {

    private final HttpServer http;
    private final String prefix;
    private final Map<String, SolrStubCore> cores = new LinkedHashMap<String, SolrStubCore>();

    public SolrStubServer(String host, int port, String webapp) throws IOException {
        prefix = "/" + webapp;
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext(prefix, this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
    }

    public void start() {
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        synchronized (cores) {
            for (SolrStubCore core : cores.values())
                core.close();
            cores.clear();
        }
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdown();
    }

    public static void main(String[] args) throws IOException {
        SolrStubServer server = new SolrStubServer("127.0.0.1", Integer.parseInt(args[0]), args.length > 1 ? args[1] : "solr");
        server.start();
        System.out.println("solr stand-in on 127.0.0.1:" + server.getPort() + server.prefix);
    }

    /** A request that Solr refuses: HTTP status and reason. */
    static class SolrStubException extends Exception {
        final int code;

        SolrStubException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().substring(prefix.length());
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
            parseParams(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            boolean form = type != null && type.startsWith("application/x-www-form-urlencoded");
            if (form)
                parseParams(new String(body, StandardCharsets.UTF_8), params);
            if (path.isEmpty() || path.equals("/")) {
                send(ex, 200, "text/plain; charset=UTF-8", "solr".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String wt = first(params, "wt", "xml");
            // Only javabin is written. Solr's default xml writer and its other writers, such as
            // json, are refused here with 400.
            if (!wt.equals("javabin"))
                throw new SolrStubException(400, "unsupported response writer: " + wt);
            NamedList<Object> rsp = new NamedList<Object>();
            SimpleOrderedMap<Object> header = new SimpleOrderedMap<Object>();
            header.add("status", 0);
            header.add("QTime", 0);
            rsp.add("responseHeader", header);
            long t0 = System.currentTimeMillis();
            if (path.equals("/admin/cores")) {
                coreAdmin(params, rsp);
            } else {
                int slash = path.indexOf('/', 1);
                if (slash < 0)
                    throw new SolrStubException(404, "no handler for " + path);
                String name = URLDecoder.decode(path.substring(1, slash), "UTF-8");
                String handler = path.substring(slash);
                SolrStubCore core;
                synchronized (cores) {
                    core = cores.get(name);
                }
                if (core == null)
                    throw new SolrStubException(404, "no core " + name);
                if (handler.equals("/update"))
                    update(core, params, form ? null : body);
                else if (handler.equals("/select"))
                    core.select(params, rsp);
                else
                    throw new SolrStubException(404, "no handler for " + handler);
            }
            header.setVal(1, (int) (System.currentTimeMillis() - t0));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new JavaBinCodec().marshal(rsp, out);
            send(ex, 200, "application/octet-stream", out.toByteArray());
        } catch (SolrStubException e) {
            send(ex, e.code, "text/plain; charset=UTF-8", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=UTF-8", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void coreAdmin(Map<String, List<String>> params, NamedList<Object> rsp) throws Exception {
        String action = first(params, "action", "STATUS").toUpperCase();
        String name = first(params, "core", "");
        if (action.equals("STATUS")) {
            NamedList<Object> status = new SimpleOrderedMap<Object>();
            synchronized (cores) {
                for (SolrStubCore core : cores.values())
                    if (name.isEmpty() || core.name.equals(name))
                        status.add(core.name, core.status());
                if (!name.isEmpty() && !cores.containsKey(name))
                    status.add(name, new SimpleOrderedMap<Object>());
            }
            rsp.add("status", status);
        } else if (action.equals("CREATE")) {
            name = first(params, "name", name);
            String dir = first(params, "instanceDir", null);
            if (name.isEmpty() || dir == null)
                throw new SolrStubException(400, "core and instanceDir are required");
            synchronized (cores) {
                if (cores.containsKey(name))
                    throw new SolrStubException(500, "core " + name + " exists");
                File instance = new File(dir);
                String data = first(params, "dataDir", null);
                cores.put(name, new SolrStubCore(name, instance, data == null ? new File(instance, "data") : new File(data)));
            }
            rsp.add("core", name);
        } else if (action.equals("UNLOAD")) {
            synchronized (cores) {
                SolrStubCore core = cores.remove(name);
                if (core == null)
                    throw new SolrStubException(400, "no core " + name);
                core.close();
            }
        } else {
            // RELOAD, RENAME, SWAP and MERGEINDEXES, which Solr's core admin handles, are refused
            // here.
            throw new SolrStubException(400, "unsupported core admin action " + action);
        }
    }

    /** The XML update body (add/doc/field, delete/id, delete/query), then commit or optimize if asked. */
    private void update(SolrStubCore core, Map<String, List<String>> params, byte[] body) throws Exception {
        boolean commit = "true".equals(first(params, "commit", null));
        boolean optimize = "true".equals(first(params, "optimize", null));
        if (body != null && body.length > 0) {
            String xml = new String(body, StandardCharsets.UTF_8).replaceFirst("^\\s*<\\?xml[^>]*\\?>", "");
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader("<update>" + xml + "</update>"))).getDocumentElement();
            for (Node cmd = root.getFirstChild(); cmd != null; cmd = cmd.getNextSibling()) {
                if (!(cmd instanceof Element))
                    continue;
                String op = cmd.getNodeName();
                if (op.equals("add")) {
                    for (Node doc = cmd.getFirstChild(); doc != null; doc = doc.getNextSibling()) {
                        if (!(doc instanceof Element))
                            continue;
                        // Boost attributes and the add element's overwrite and commitWithin
                        // attributes are not read, so every document replaces the one with its
                        // uid, whereas Solr honours them.
                        List<String[]> fields = new ArrayList<String[]>();
                        for (Node f = doc.getFirstChild(); f != null; f = f.getNextSibling())
                            if (f instanceof Element)
                                fields.add(new String[] { ((Element) f).getAttribute("name"), f.getTextContent() });
                        core.add(fields);
                    }
                } else if (op.equals("delete")) {
                    for (Node d = cmd.getFirstChild(); d != null; d = d.getNextSibling()) {
                        if (!(d instanceof Element))
                            continue;
                        if (d.getNodeName().equals("id"))
                            core.deleteById(d.getTextContent());
                        else if (d.getNodeName().equals("query"))
                            core.deleteByQuery(d.getTextContent());
                    }
                } else if (op.equals("commit")) {
                    commit = true;
                } else if (op.equals("optimize")) {
                    optimize = true;
                } else {
                    throw new SolrStubException(400, "unknown update command " + op);
                }
            }
        }
        if (optimize)
            core.optimize();
        if (commit || optimize)
            core.commit();
    }

    static String first(Map<String, List<String>> params, String name, String dflt) {
        List<String> v = params.get(name);
        return v == null || v.isEmpty() ? dflt : v.get(0);
    }

    private static void parseParams(String query, Map<String, List<String>> params) throws IOException {
        if (query == null || query.isEmpty())
            return;
        for (String pair : query.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.computeIfAbsent(k, x -> new ArrayList<String>()).add(v);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
