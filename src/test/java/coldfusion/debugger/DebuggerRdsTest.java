package coldfusion.debugger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import coldfusion.WebApp;
import coldfusion.rds.WddxUtils;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The line debugger as an IDE drives it: RDS ACTION=DBGREQUEST at /CFIDE/main/ide.cfm, where
 * CFDebuggerServlet attaches over JDI to its own JVM's debug port (the JDWP address of
 * runtime/bin/jvm.config, its JVM options). The web application therefore runs in a forked JVM
 * started with those options: a JDWP agent on a free loopback port.
 */
class DebuggerRdsTest {

    private static Process serverJvm;
    private static int port;
    private static Path webapp;

    /** The forked server: the web application of args[0] in Jetty on 127.0.0.1, port 0; prints its port. */
    public static void main(String[] args) throws Exception {
        System.out.println("PORT " + WebApp.start(Paths.get(args[0])).port());
        System.out.flush();
        // ends with the test's JVM: stdin closes
        while (System.in.read() >= 0) {
        }
        System.exit(0);
    }

    @BeforeAll
    static void start() throws Exception {
        webapp = WebApp.copy("debugger").toRealPath();
        int jdwpPort;
        try (ServerSocket free = new ServerSocket(0)) {
            jdwpPort = free.getLocalPort();
        }
        // neo-debug.xml: settings, IP list, and the line debugger settings
        Files.write(webapp.resolve("WEB-INF/cfusion/lib/neo-debug.xml"), ("<wddxPacket version='1.0'><header/><data>"
                + "<array length='3'><struct type='coldfusion.server.ConfigMap'><var name='enabled'><boolean value='false'/></var>"
                + "</struct><struct type='coldfusion.server.ConfigMap'></struct><struct type='coldfusion.server.ConfigMap'>"
                + "<var name='LINE_DEBUGGER_ENABLED'><boolean value='true'/></var>"
                + "<var name='MAX_DEBUG_SESSIONS'><number>2</number></var></struct></array></data></wddxPacket>")
                .getBytes(StandardCharsets.UTF_8));
        // the server's JVM options, where the line debugger reads its port (a bare port: JDWP listens on loopback)
        String javaArgs = "-Xdebug -Xrunjdwp:transport=dt_socket,server=y,suspend=n,address=" + jdwpPort;
        Files.createDirectories(webapp.resolve("WEB-INF/cfusion/runtime/bin"));
        Files.write(webapp.resolve("WEB-INF/cfusion/runtime/bin/jvm.config"),
                ("java.args=" + javaArgs + "\n").getBytes(StandardCharsets.UTF_8));
        List<String> cmd = new ArrayList<>();
        cmd.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
        cmd.addAll(List.of(javaArgs.split(" ")));
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(DebuggerRdsTest.class.getName());
        cmd.add(webapp.toString());
        serverJvm = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(serverJvm.getInputStream(), StandardCharsets.UTF_8));
        String line;
        while ((line = out.readLine()) != null && !line.startsWith("PORT "))
            System.out.println(line);
        assertTrue(line != null, "the forked server did not start");
        port = Integer.parseInt(line.substring(5));
        Thread drain = new Thread(() -> {
            try {
                String l;
                while ((l = out.readLine()) != null)
                    System.out.println(l);
            } catch (IOException e) {
                // the server ended
            }
        });
        drain.setDaemon(true);
        drain.start();
    }

    @AfterAll
    static void stop() throws Exception {
        if (serverJvm != null) {
            serverJvm.destroy();
            serverJvm.waitFor(10, TimeUnit.SECONDS);
        }
    }

    /** One RDS DBGREQUEST command; returns the reply's entries after the count. */
    private static List<String> dbg(String... entries) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write((entries.length + ":").getBytes(StandardCharsets.UTF_8));
        for (String e : entries) {
            byte[] b = e.getBytes(StandardCharsets.UTF_8);
            body.write(("STR:" + b.length + ":").getBytes(StandardCharsets.UTF_8));
            body.write(b);
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port
                + "/CFIDE/main/ide.cfm?ACTION=DBGREQUEST&PASSWORD=rds").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/octet-stream");
        try (OutputStream o = c.getOutputStream()) {
            body.writeTo(o);
        }
        byte[] reply;
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            reply = in.readAllBytes();
        }
        String text = new String(reply, StandardCharsets.UTF_8);
        assertEquals(200, c.getResponseCode(), text);
        List<String> r = new ArrayList<>();
        int[] pos = {0};
        int count = Integer.parseInt(token(reply, pos));
        for (int i = 0; i < (count < 0 ? 1 : count); i++) {
            int len = Integer.parseInt(token(reply, pos));
            r.add(new String(reply, pos[0], len, StandardCharsets.UTF_8));
            pos[0] += len;
        }
        assertTrue(count >= 0, text);
        return r;
    }

    private static String token(byte[] b, int[] pos) {
        int start = pos[0];
        while (b[pos[0]] != ':')
            pos[0]++;
        return new String(b, start, pos[0]++ - start, StandardCharsets.UTF_8);
    }

    private static String commands(String structBody) {
        return "<wddxPacket version='1.0'><header/><data><array length='1'><struct>" + structBody
                + "</struct></array></data></wddxPacket>";
    }

    @Test
    void pageStopsAtTheBreakpointAndResumes() throws Exception {
        List<String> started = dbg("DBG_START", "<wddxPacket version='1.0'><header/><data><array length='0'></array></data></wddxPacket>");
        String session = started.get(0);
        String page = webapp.resolve("debugger/stop.cfm").toString();
        dbg("DBG_REQUEST", session, commands("<var name='COMMAND'><string>SET_BREAKPOINT</string></var>"
                + "<var name='FILE'><string>" + page + "</string></var><var name='Y'><number>3</number></var>"));

        CompletableFuture<String> request = CompletableFuture.supplyAsync(() -> {
            try (InputStream in = new URL("http://127.0.0.1:" + port + "/debugger/stop.cfm").openStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });

        Map stop = null;
        long end = System.currentTimeMillis() + 30000;
        while (stop == null && System.currentTimeMillis() < end) {
            List<String> events = dbg("DBG_EVENTS", session);
            if (!events.isEmpty() && events.get(0).startsWith("<wddxPacket")) {
                for (Object e : (List) WddxUtils.readObject(events.get(0))) {
                    if ("BREAKPOINT".equals(((Map) e).get("EVENT")))
                        stop = (Map) e;
                }
            }
            if (stop == null)
                Thread.sleep(200);
        }
        assertTrue(stop != null, "no breakpoint event");
        assertEquals(3, ((Number) stop.get("LINE")).intValue());
        assertEquals(page, stop.get("SOURCE"));
        assertFalse(request.isDone(), "the request ran past the breakpoint");
        // line 3 has not run: the page's variables as they stand
        Map variables = (Map) ((Map) stop.get("SCOPES")).get("VARIABLES");
        assertEquals("1", String.valueOf(variables.get("COUNT")));

        dbg("DBG_REQUEST", session, commands("<var name='COMMAND'><string>CONTINUE</string></var>"
                + "<var name='THREAD'><string>" + stop.get("THREAD") + "</string></var>"));
        assertTrue(request.get(30, TimeUnit.SECONDS).contains("before 2"));
    }

    /** A poll that waits out its time with no debugger event returns, with no events. */
    @Test
    void eventPollReturnsNoEventsAfterItsTimeout() {
        ClientDebugSession session = new ClientDebugSession("idle", null);
        try {
            List events = assertTimeoutPreemptively(Duration.ofSeconds(10),
                    () -> session.getDebuggerEvents(new HashMap(), 100));
            assertTrue(events.isEmpty(), String.valueOf(events));
        } finally {
            session.closeSession(null, null);
        }
    }
}
