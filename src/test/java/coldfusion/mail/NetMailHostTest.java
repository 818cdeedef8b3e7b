package coldfusion.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.net.ServerSocket;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The mail hosts of the spooler and of cfpop (HostImpl) against GreenMail on loopback: a message
 * goes out by SMTP the way the spooler connects and comes back by POP3 the way cfpop connects.
 */
class NetMailHostTest {

    private GreenMail mailServer;

    @BeforeEach
    void startMailServer() {
        // Port 0 with dynamicPort lets GreenMail take free ports, bound to loopback only.
        mailServer = new GreenMail(ServerSetup.dynamicPort(new ServerSetup[] {
                new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP),
                new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_POP3) }));
        mailServer.start();
        // The mail address, then the login and password that the POP3 connection below uses.
        mailServer.setUser("rcpt@localhost", "rcpt", "secret");
    }

    @AfterEach
    void stopMailServer() {
        mailServer.stop();
    }

    @Test
    void messageSentThroughSmtpHostIsReadBackThroughPop3Host() throws Exception {
        int smtpPort = mailServer.getSmtp().getPort();
        // The port given in the list overrides the default of 25. No credentials are given, and
        // the timeout is 10 seconds.
        HostImpl[] servers = HostImpl.parseServer("127.0.0.1:" + smtpPort, 25, null, null, 10, Boolean.FALSE, Boolean.FALSE);
        HostImpl smtp = servers[0];
        Session session = smtp.getSession();
        MimeMessage msg = new MimeMessage(session);
        msg.setFrom(new InternetAddress("sender@localhost"));
        msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse("rcpt@localhost"));
        msg.setSubject("spooled");
        msg.setText("hello over loopback");
        Transport t = session.getTransport(smtp.getProtocol());
        // Connects the way the spooler does: the host's own protocol, host, port and credentials,
        // all taken from the HostImpl.
        t.connect(smtp.getHost(), smtp.getPort(), smtp.getUsername(), smtp.getPassword());
        try {
            t.sendMessage(msg, msg.getAllRecipients());
        } finally {
            t.close();
        }
        // The server delivers asynchronously; this waits up to 5 seconds for the one message.
        assertTrue(mailServer.waitForIncomingEmail(5000, 1));

        // Built through setters rather than parseServer, the way cfpop sets up its host.
        HostImpl pop = new HostImpl("pop3");
        pop.setHost("127.0.0.1");
        pop.setPort(mailServer.getPop3().getPort());
        pop.setTimeout(10);
        Store store = pop.getSession().getStore("pop3");
        store.connect(pop.getHost(), pop.getPort(), "rcpt", "secret");
        try {
            Folder inbox = store.getFolder("INBOX");
            inbox.open(Folder.READ_ONLY);
            Message[] got = inbox.getMessages();
            assertEquals(1, got.length);
            assertEquals("spooled", got[0].getSubject());
            // Trimmed because the body may come back with a trailing line break.
            assertEquals("hello over loopback", ((String) got[0].getContent()).trim());
            inbox.close(false);
        } finally {
            store.close();
        }
    }

    @Test
    void refusedConnectionFailsWithinTheHostTimeout() throws Exception {
        // The port is bound and released at once, so a connection to it is refused.
        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        HostImpl host = HostImpl.parseServer("127.0.0.1:" + closedPort)[0];
        // Five seconds bounds the failure even if the connection hangs rather than being refused.
        host.setTimeout(5);
        Transport t = host.getSession().getTransport(host.getProtocol());
        assertThrows(MessagingException.class, () -> t.connect(host.getHost(), host.getPort(), null, null));
    }

    @Test
    void serverListGivesCredentialsAndPortPerHostOverDefaults() throws Exception {
        // The blank entry between the commas is dropped, so two hosts remain. Each host takes its
        // own credentials and port from the list where given, and otherwise the defaults: port 25
        // and user "dflt", with no password.
        HostImpl[] hosts = HostImpl.parseServer("joe:pw@mail.one:2525, ,mail.two", 25, "dflt", null, 30, null, Boolean.TRUE);
        assertEquals(2, hosts.length);
        assertEquals("mail.one", hosts[0].getHost());
        assertEquals(2525, hosts[0].getPort());
        assertEquals("joe", hosts[0].getUsername());
        assertEquals("pw", hosts[0].getPassword());
        assertEquals("mail.two", hosts[1].getHost());
        assertEquals(25, hosts[1].getPort());
        assertEquals("dflt", hosts[1].getUsername());
        assertNull(hosts[1].getPassword());
        // SSL switches the protocol to smtps, and the timeout in seconds becomes milliseconds
        assertEquals("smtps", hosts[1].getProtocol());
        Session s = hosts[0].getSession();
        // A timeout of 30 seconds is stored as "30000".
        assertEquals("30000", s.getProperty("mail.smtps.timeout"));
        // Auth is set for the host with a user and password from the list, not for the one with
        // only the default user.
        assertEquals("true", s.getProperty("mail.smtps.auth"));
        assertNull(hosts[1].getSession().getProperty("mail.smtps.auth"));
    }
}
