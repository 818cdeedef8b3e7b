/*
 * Announces this server to listeners on a multicast group. startMulticastService runs once per JVM
 * because all state is static. It joins the group, works out the server's port, and schedules
 * broadcastNodeUpMessage every 10 seconds after a 5 second delay. Each datagram is the CF_CCS_UP
 * prefix followed by host:port:secretKey, which CFToCCSMulticastReceiver strips and forwards. The
 * receiver reuses the public group address, port and prefix fields, so both sides must keep the
 * same values.
 */
package coldfusion.centralconfig.client.discovery;

import coldfusion.centralconfig.client.CentralConfigClientUtil;
import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CFToCCSMulticastSender {
    private static InetAddress multicastGroup;
    private static MulticastSocket mcSocket;
    public static String multiCastGroupIp = "229.0.0.4";
    public static int multiCastPort = 46865;
    public static String CF_CCS_UPMESSAGE = "CF_CCS_UP";
    /**
     * Set only after the socket is opened and has joined the group; stopMulticastService resets it
     * so a later start can open a new socket.
     */
    private static boolean multicastStarted = false;

    public static boolean startMulticastService() {
        // Repeat calls return true without opening a second socket or starting a second scheduler.
        if (multicastStarted) {
            return true;
        } else {
            try {
                multicastGroup = InetAddress.getByName(multiCastGroupIp);
            } catch (IOException e) {
                CFLogs.SERVER_LOG.error(e);
            }

            try {
                mcSocket = new MulticastSocket(multiCastPort);
                mcSocket.joinGroup(multicastGroup);
                multicastStarted = true;
                // Stays 0 if getPort throws, for example on a malformed server.xml or a
                // non-numeric port.
                int port = 0;

                try {
                    port = getPort();
                } catch (Throwable e2) {
                    e2.printStackTrace();
                }

                // When called while a request is being handled, that request's server port
                // overrides the configured one.
                if (FusionContext.getCurrent() != null && FusionContext.getCurrent().getRequest() != null) {
                    port = FusionContext.getCurrent().getRequest().getServerPort();
                }

                // The lambda needs an effectively final copy, so the port is fixed for the life of
                // the scheduler.
                int finalPort = port;
                ScheduledExecutorService ses = Executors.newScheduledThreadPool(1);
                Runnable task = () -> {
                    broadcastNodeUpMessage(finalPort);
                };
                ses.scheduleAtFixedRate(task, 5L, 10L, TimeUnit.SECONDS);
            } catch (IOException e) {
                CFLogs.SERVER_LOG.error(e);
            }

            // False when creating or joining the socket threw an IOException.
            return multicastStarted;
        }
    }

    /**
     * Leaves the group and closes the shared static socket, after which broadcasts have no open
     * socket until the service is started again.
     */
    public void stopMulticastService() {
        try {
            mcSocket.leaveGroup(multicastGroup);
            multicastGroup = null;
            mcSocket.close();
            multicastStarted = false;
        } catch (IOException e) {
            CFLogs.SERVER_LOG.error(e);
        }

    }

    /**
     * The host name comes from the local host lookup; if that fails it stays empty, so the payload
     * begins with ":" and the port.
     */
    public static void broadcastNodeUpMessage(int port) {
        String data = "";

        try {
            data = InetAddress.getLocalHost().getHostName().trim();
        } catch (UnknownHostException e1) {
            CFLogs.SERVER_LOG.error(e1);
        }

        // Payload after the prefix: host:port:secretKey
        data = data + ":" + port + ":" + CentralConfigClientUtil.getSecretKey();
        ByteArrayOutputStream bout = new ByteArrayOutputStream();

        try {
            // The prefix is written first so the receiver can match the leading bytes before
            // reading the payload.
            bout.write(CF_CCS_UPMESSAGE.getBytes());
        } catch (IOException e1) {
            CFLogs.SERVER_LOG.error(e1);
        }

        DatagramPacket dp = null;

        try {
            bout.write(data.getBytes());
            bout.flush();
            // getBytes uses the platform default charset, and the receiver decodes with the
            // default charset as well.
            dp = new DatagramPacket(bout.toByteArray(), bout.size(), multicastGroup, multiCastPort);
            bout.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // Any exception from send is ignored, so a failed broadcast is simply followed by the
            // next scheduled one.
            mcSocket.send(dp);
        } catch (Exception e) {
        } finally {
            dp = null;
        }

    }

    /**
     * Resolves the port in order: the host port from CentralConfigClientUtil if it is non-empty,
     * then the first Connector port in server.xml, otherwise 0.
     */
    private static int getPort() throws ParserConfigurationException, SAXException, IOException {
        String port = CentralConfigClientUtil.getHostport();
        if (port != null && port.length() > 0) {
            return Integer.parseInt(port);
        } else {
            // Built from the coldfusion.home system property; a missing file yields 0 rather than
            // an error.
            String serverXml = System.getProperty("coldfusion.home") + "/runtime/conf/server.xml";
            File fXmlFile = new File(serverXml);
            if (!fXmlFile.exists()) {
                return 0;
            } else {
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                // External general and parameter entities, external DTD loading and entity
                // expansion are all turned off before server.xml is parsed.
                dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                dbFactory.setExpandEntityReferences(false);
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                Document doc = dBuilder.parse(fXmlFile);
                doc.getDocumentElement().normalize();
                NodeList connectorLists = doc.getElementsByTagName("Connector");

                // The first Connector with a non-empty port attribute wins; a non-numeric value
                // throws NumberFormatException to the caller.
                for(int item = 0; item < connectorLists.getLength(); ++item) {
                    Object nNode = connectorLists.item(item);
                    Element eElement = (Element)nNode;
                    port = eElement.getAttribute("port");
                    if (port != null && !port.equals("")) {
                        int iPort = Integer.parseInt(port);
                        return iPort;
                    }
                }

                return 0;
            }
        }
    }

    public MulticastSocket getMcSocket() {
        return mcSocket;
    }
}
