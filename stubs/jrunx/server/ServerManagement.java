// Stand-in for jrunx.server.ServerManagement of the maker's app server, served by no
// registry. Only the members the program calls. The servers are read from
// ${jrun.home}/lib/servers.xml: <servers><server><name>N</name><directory>D</directory></server>...</servers>.
package jrunx.server;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import jrunx.server.metadata.ServerMetaData;
import jrunx.server.metadata.ServersMetaData;
import jrunx.xml.MetaDataException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ServerManagement {

    public static ServersMetaData getServersMetaData() throws IOException, MetaDataException {
        File file = new File(new File(System.getProperty("jrun.home"), "lib"), "servers.xml");
        if (!file.isFile()) {
            throw new java.io.FileNotFoundException(file + " was not found");
        }
        ServersMetaData data = new ServersMetaData();
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = f.newDocumentBuilder().parse(file);
            NodeList list = doc.getElementsByTagName("server");
            for (int i = 0; i < list.getLength(); i++) {
                Element server = (Element) list.item(i);
                data.addServer(new ServerMetaData(text(server, "name"), text(server, "directory")));
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new MetaDataException("Could not read " + file, e);
        }
        return data;
    }

    private static String text(Element parent, String tag) {
        NodeList l = parent.getElementsByTagName(tag);
        return l.getLength() == 0 ? null : l.item(0).getTextContent().trim();
    }
}
