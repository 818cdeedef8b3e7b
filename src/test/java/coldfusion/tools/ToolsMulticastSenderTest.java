package coldfusion.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.jupiter.api.Test;

/**
 * MulticastSender run from its main: it sends "Send me info,PORT" to the multicast group and lists,
 * per licence, the servers that answer on its TCP port within five seconds.
 */
public class ToolsMulticastSenderTest {

    private static final String GROUP = "239.255.42.99";

    @Test
    void scanWithNoServerAnsweringReportsNoInstances() throws Exception {
        // Nothing listens on this port. The two non-blank lines are what the tool prints when no
        // server answers.
        String out = ToolsCommandLineTest.run("coldfusion.tools.MulticastSender", GROUP, "47999");
        String[] lines = out.split("\n");
        assertTrue(lines.length == 2 && !lines[0].isBlank() && !lines[1].isBlank(), out);
    }

    /**
     * Each field is a tag byte, one length byte, then the UTF-8 bytes, so a value must stay under
     * 256 bytes.
     */
    private static void field(ByteArrayOutputStream b, byte tag, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        b.write(tag);
        b.write(bytes.length);
        b.write(bytes, 0, bytes.length);
    }

    /** A remote server's answer is listed with its name, the address it answered from, edition and build. */
    @Test
    void aServerThatAnswersIsListedUnderItsLicence() throws Exception {
        // This port differs from the empty-scan test's port, so each test gets only its own
        // traffic.
        int port = 47998;
        AtomicReference<String> query = new AtomicReference<>();
        try (MulticastSocket group = new MulticastSocket(port)) {
            group.joinGroup(InetAddress.getByName(GROUP));
            // The timeout stops the responder from waiting forever when no query arrives.
            group.setSoTimeout(15000);
            Thread responder = new Thread(() -> {
                try {
                    byte[] buf = new byte[512];
                    DatagramPacket dp = new DatagramPacket(buf, buf.length);
                    group.receive(dp);
                    // The query text's length is in byte 3 and the text starts at byte 4.
                    String text = new String(buf, 4, buf[3], StandardCharsets.UTF_8);
                    query.set(text);
                    ByteArrayOutputStream b = new ByteArrayOutputStream();
                    b.write(MulticastSender.MAGIC);
                    b.write(MulticastSender.VERSION);
                    field(b, MulticastSender.IP_COMMAND, "web1.example");
                    field(b, MulticastSender.LICENSE_COMMAND, "0a1b2c");
                    field(b, MulticastSender.EDITION_COMMAND, "Developer");
                    field(b, MulticastSender.BUILD_COMMAND, "123");
                    // The answer goes over TCP to the sender's address, on the port written after
                    // the comma of "Send me info,PORT".
                    try (Socket s = new Socket(dp.getAddress(), Integer.parseInt(text.substring(text.indexOf(',') + 1)));
                         OutputStream o = s.getOutputStream()) {
                        o.write(b.toByteArray());
                    }
                } catch (Exception e) {
                    // A failure is recorded only when no query was stored, so the assertion below
                    // shows why the responder stopped.
                    query.compareAndSet(null, e.toString());
                }
            });
            responder.start();
            String out = ToolsCommandLineTest.run("coldfusion.tools.MulticastSender", GROUP, Integer.toString(port));
            responder.join(20000);
            assertTrue(query.get() != null && query.get().startsWith("Send me info,"), String.valueOf(query.get()));
            String[] lines = out.split("\n");
            // There are two lines of the empty listing plus one per answering server.
            assertEquals(3, lines.length, out);
            assertTrue(lines[2].contains(": web1.example") && lines[2].contains(": Developer") && lines[2].contains(": 123"), out);
        }
    }
}
