// Stand-in for ice.pilots.html4.ThePilot of the ICEbrowser HTML renderer (ice.*, not served by any registry).
// The HTML pilot: it parses the HTML with the JDK's javax.swing.text.html into its document pane, which its
// printers lay out and paint. The renderer's own document tree (getDocument) is not built.
package ice.pilots.html4;

import ice.storm.Pilot;
import ice.storm.Renderer;
import ice.storm.StormBase;
import ice.storm.StormPrinter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.ImageView;

public class ThePilot extends Pilot {

    private final DocPaneXml docPane = new DocPaneXml();

    public ThePilot(StormBase storm) {
        super(storm);
    }

    protected void setContent(InputStream in, String contentType, URL base) throws IOException {
        String charset = "UTF-8";
        int i = contentType == null ? -1 : contentType.toLowerCase().lastIndexOf("charset=");
        if (i >= 0) {
            charset = contentType.substring(i + 8).split("[;\\s]")[0].replace("\"", "");
        }
        HTMLEditorKit kit = new HTMLEditorKit() {
            // images are loaded while the pane is laid out, so that they are there when it is painted
            public ViewFactory getViewFactory() {
                return new HTMLFactory() {
                    public View create(Element elem) {
                        View view = super.create(elem);
                        if (view instanceof ImageView) {
                            ((ImageView) view).setLoadsSynchronously(true);
                        }
                        return view;
                    }
                };
            }
        };
        HTMLDocument doc = (HTMLDocument) kit.createDefaultDocument();
        doc.setBase(base);
        doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
        try {
            kit.read(new InputStreamReader(in, charset), doc, 0);
        } catch (BadLocationException e) {
            throw new IOException(e);
        }
        docPane.setEditorKit(kit);
        docPane.setDocument(doc);
    }

    public StormPrinter createPrinter() {
        return new StormPrinter(docPane);
    }

    public Object getDocPane() {
        return docPane;
    }

    public Object getDocument() {
        throw Renderer.notAvailable("parse HTML");
    }
}
