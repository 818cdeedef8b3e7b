package coldfusion.runtime.report;

import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.design.JasperDesign;

import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.DocumentHandler;
import org.w3c.css.sac.ElementSelector;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.css.sac.SACMediaList;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SelectorList;

/**
 * Receives the rules of a report's CSS from the SAC parser and makes each selector a report
 * style of the design: the properties of a rule are collected by name and handed to
 * CSSStyleImporter, which replaces the style named by the selector.
 */
class CSSDocumentHandler implements DocumentHandler {

    private JasperDesign jasperDesign;

    private Map propertiesMap;

    CSSDocumentHandler(JasperDesign jasperDesign) {
        this.jasperDesign = jasperDesign;
    }

    public void startSelector(SelectorList selectors) throws CSSException {
        // A fresh map for each rule keeps properties from one rule out of the next.
        propertiesMap = new HashMap();
    }

    public void property(String name, LexicalUnit value, boolean important) throws CSSException {
        // Properties outside a rule, such as in @font-face or @page, arrive when there is no map
        // and are dropped.
        if (propertiesMap != null) {
            // A repeated property overwrites the earlier one, so the last one in the rule wins.
            propertiesMap.put(name, value);
        }
    }

    public void endSelector(SelectorList selectors) throws CSSException {
        for (int i = 0; i < selectors.getLength(); i++) {
            Selector selector = selectors.item(i);
            // An element selector gives its bare name, e.g. "Title" for the rule Title {...}; any
            // other selector is named by its toString.
            String styleName = selector instanceof ElementSelector
                    ? ((ElementSelector) selector).getLocalName() : selector.toString();
            // Each selector in a group such as "A, B" gets its own style, built from the same
            // properties.
            new CSSStyleImporter(propertiesMap, jasperDesign).replaceStyle(styleName);
        }
        // Cleared so that properties arriving outside any rule are ignored.
        propertiesMap = null;
    }

    public void startDocument(InputSource source) throws CSSException {
    }

    public void endDocument(InputSource source) throws CSSException {
    }

    public void comment(String text) throws CSSException {
    }

    public void ignorableAtRule(String atRule) throws CSSException {
    }

    public void namespaceDeclaration(String prefix, String uri) throws CSSException {
    }

    public void importStyle(String uri, SACMediaList media, String defaultNamespaceURI) throws CSSException {
    }

    public void startMedia(SACMediaList media) throws CSSException {
    }

    public void endMedia(SACMediaList media) throws CSSException {
    }

    public void startPage(String name, String pseudoPage) throws CSSException {
    }

    public void endPage(String name, String pseudoPage) throws CSSException {
    }

    public void startFontFace() throws CSSException {
    }

    public void endFontFace() throws CSSException {
    }
}
