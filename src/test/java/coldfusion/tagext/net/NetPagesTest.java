package coldfusion.tagext.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import coldfusion.WebApp;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.mail.smime.SMIMESigned;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The network tags (cfmail, cfpop, cfimap, cfhttp, cfftp, cfldap, cffeed) run from pages of the
 * web application (src/main/webapp with the pages of src/test/resources/net under /net/) against
 * servers this test starts on loopback.
 */
class NetPagesTest {

    private static WebApp app;
    private static int port;

    private static Server loopbackServer(org.eclipse.jetty.server.Handler handler) throws Exception {
        Server s = new Server();
        ServerConnector connector = new ServerConnector(s);
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        s.addConnector(connector);
        s.setHandler(handler);
        s.start();
        return s;
    }

    private static int portOf(Server s) {
        return ((ServerConnector) s.getConnectors()[0]).getLocalPort();
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    @BeforeAll
    static void start() throws Exception {
        app = WebApp.start(WebApp.copy("net"));
        port = app.port();
    }

    @AfterAll
    static void stop() throws Exception {
        if (app != null)
            app.stop();
    }

    private static String page(String page) throws IOException {
        return app.page("/net/" + page).trim();
    }

    @Test
    void mailGoesOutThroughTheSpoolerAndIsReadBackWithPopAndImap() throws Exception {
        GreenMail mail = new GreenMail(ServerSetup.dynamicPort(new ServerSetup[] {
                new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP),
                new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_POP3),
                new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAP) }));
        mail.start();
        try {
            mail.setUser("rcpt@localhost", "rcpt", "secret");
            page("mail.cfm?spool=yes&smtp=" + mail.getSmtp().getPort());
            assertTrue(mail.waitForIncomingEmail(60000, 1), "the spooler delivered no mail");
            String read = page("mailread.cfm?pop=" + mail.getPop3().getPort() + "&imap=" + mail.getImap().getPort());
            assertEquals("pop=1:page mail:hello from a page;imap=1:page mail", read);
        } finally {
            mail.stop();
        }
    }

    @Test
    void signedMailArrivesAsMultipartSignedAndVerifies() throws Exception {
        Path keystore = Files.createTempDirectory("net-smime").resolve("signer.p12");
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "signer", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=signer",
                "-validity", "1", "-storetype", "PKCS12", "-storepass", "changeit", "-keystore", keystore.toString()).inheritIO().start();
        assertEquals(0, keytool.waitFor());
        GreenMail mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        mail.start();
        try {
            assertEquals("done", page("mailsigned.cfm?smtp=" + mail.getSmtp().getPort() + "&keystore=" + keystore));
            assertTrue(mail.waitForIncomingEmail(60000, 1), "the spooler delivered no mail");
            MimeMessage received = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(
                    GreenMailUtil.getWholeMessage(mail.getReceivedMessages()[0]).getBytes(StandardCharsets.ISO_8859_1)));
            assertTrue(received.isMimeType("multipart/signed"), received.getContentType());
            SMIMESigned signed = new SMIMESigned((MimeMultipart) received.getContent());
            assertEquals("signed from a page", String.valueOf(signed.getContent().getContent()).trim());
            SignerInformation signer = (SignerInformation) signed.getSignerInfos().getSigners().iterator().next();
            X509Certificate cert = (X509Certificate) signed.getCertificatesAndCRLs("Collection", "BC").getCertificates(null).iterator().next();
            assertEquals("CN=signer", cert.getSubjectX500Principal().getName());
            assertTrue(signer.verify(cert, "BC"), "the signature does not verify");
        } finally {
            mail.stop();
        }
    }

    @Test
    void mailToARefusingServerOrToNoRecipientFailsThePage() throws Exception {
        for (String[] q : new String[][] { { "spool=no", "Mail delivery error" }, { "spool=yes&to=", "attribute to of the tag CFMAIL" } }) {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/net/mail.cfm?" + q[0] + "&smtp=" + freePort()).openConnection();
            assertEquals(500, c.getResponseCode(), q[0]);
            try (InputStream in = c.getErrorStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(q[1]), q[0]);
            }
        }
    }

    @Test
    void httpGetAndPostComeBack() throws Exception {
        Server echo = loopbackServer(new AbstractHandler() {
            @Override
            public void handle(String target, Request base, HttpServletRequest req, HttpServletResponse resp) throws IOException {
                resp.setContentType("text/plain");
                resp.getWriter().print(req.getMethod() + " " + target + " " + Collections.list(req.getParameterNames()) + "=" + req.getParameter(req.getParameterNames().nextElement()));
                base.setHandled(true);
            }
        });
        try {
            assertEquals("[200 OK|GET /echo [q]=1][200 OK|POST /echo [a]=b c]", page("http.cfm?port=" + portOf(echo)));
        } finally {
            echo.stop();
        }
    }

    // cfhttp name= reads the body as a table: a value in the text qualifier ' may span lines and
    // hold a double quote
    @Test
    void httpTableKeepsQualifiedValuesTogether() throws Exception {
        assertEquals("[2][1][2]", page("httpcsv.cfm"));
    }

    @Test
    void httpToAClosedPortThrowsWhenAsked() throws Exception {
        assertTrue(page("httperror.cfm?port=" + freePort()).startsWith("caught:"));
    }

    @Test
    void fileGoesUpAndDownByFtpAndSftp() throws Exception {
        Path home = Files.createTempDirectory("net-ftp");
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        int ftpPort = freePort();
        listener.setPort(ftpPort);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("u");
        user.setPassword("p");
        user.setHomeDirectory(home.toString());
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        factory.getUserManager().save(user);
        FtpServer ftp = factory.createServer();
        ftp.start();
        // the server keeps to the JDK's providers (the old BouncyCastle of the classpath knows no nistp384)
        System.setProperty("org.apache.sshd.security.provider.BC.enabled", "false");
        SshServer ssh = SshServer.setUpDefaultServer();
        ssh.setHost("127.0.0.1");
        ssh.setPort(0);
        ssh.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        ssh.setPasswordAuthenticator((name, password, session) -> "u".equals(name) && "p".equals(password));
        ssh.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        ssh.setFileSystemFactory(new VirtualFileSystemFactory(Files.createTempDirectory("net-sftp")));
        ssh.start();
        try {
            assertEquals("down=ftp content", page("ftp.cfm?secure=no&port=" + ftpPort + "&dir=" + Files.createTempDirectory("net-ftp-local")));
            assertEquals("down=ftp content", page("ftp.cfm?secure=yes&port=" + ssh.getPort() + "&dir=" + Files.createTempDirectory("net-sftp-local")));
        } finally {
            ssh.stop(true);
            ftp.stop();
        }
    }

    @Test
    void sftpConnectionGoesThroughTheProxyServer() throws Exception {
        int sshPort = freePort();
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            proxy.setSoTimeout(5000);
            // the proxy answers nothing: it only tells what it was asked
            java.util.concurrent.CompletableFuture<String> asked = java.util.concurrent.CompletableFuture.supplyAsync(() -> {
                try (java.net.Socket c = proxy.accept()) {
                    return new java.io.BufferedReader(new java.io.InputStreamReader(c.getInputStream(), StandardCharsets.US_ASCII)).readLine();
                } catch (IOException e) {
                    return e.toString();
                }
            });
            assertEquals("failed", page("sftpproxy.cfm?port=" + sshPort + "&proxy=" + proxy.getLocalPort()));
            assertEquals("CONNECT 127.0.0.1:" + sshPort + " HTTP/1.0", asked.get());
        }
    }

    @Test
    void ldapQueryReturnsEntries() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("default", InetAddress.getLoopbackAddress(), 0, null));
        InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(config);
        ldap.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
        ldap.add("dn: cn=Bob,dc=example,dc=com", "objectClass: person", "objectClass: inetOrgPerson", "cn: Bob", "sn: B", "mail: bob@example.com");
        ldap.add("dn: cn=Ann,dc=example,dc=com", "objectClass: person", "objectClass: inetOrgPerson", "cn: Ann", "sn: A", "mail: ann@example.com");
        ldap.startListening();
        try {
            assertEquals("2;Ann=ann@example.com;Bob=bob@example.com", page("ldap.cfm?port=" + ldap.getListenPort()));
        } finally {
            ldap.shutDown(true);
        }
    }

    @Test
    void feedIsWrittenAndReadBack() throws Exception {
        assertEquals("Net feed;1;first item", page("feed.cfm?dir=" + Files.createTempDirectory("net-feed")));
    }

    // a thread creates an escaped feed while the page keeps creating unescaped ones: each keeps its own setting
    @Test
    void feedEscapingIsKeptPerRequest() throws Exception {
        assertEquals("COMPLETED;0;YES", page("feedescape.cfm"));
    }

    @Test
    void feedItunesCategoryWithAHyphenIsRead() throws Exception {
        assertEquals("Sci-Fi;Space", page("feeditunes.cfm?dir=" + Files.createTempDirectory("net-feed")));
    }

    @Test
    void expressionsInMailBodyAndMailPartAreEvaluated() throws Exception {
        GreenMail mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        mail.start();
        try {
            assertEquals("sent", page("mailbody.cfm?n=7&smtp=" + mail.getSmtp().getPort()));
            assertTrue(mail.waitForIncomingEmail(10000, 2), "no mail arrived");
            String bodies = GreenMailUtil.getBody(mail.getReceivedMessages()[0]) + "|" + GreenMailUtil.getBody(mail.getReceivedMessages()[1]);
            assertTrue(bodies.contains("n:7;hash:#") && bodies.contains("part:7"), bodies);
        } finally {
            mail.stop();
        }
    }

    // a multipart cfhttp post to a page of the same server: the uploaded file and a trailing field keep their size
    @Test
    void multipartPostAddsNothingToTheLastPart() throws Exception {
        assertEquals("[3:ABC][hi]\n[3:ABC][hi]", page("msgs_http.cfm").replaceAll("\\s*\n\\s*", "\n"));
    }
}
