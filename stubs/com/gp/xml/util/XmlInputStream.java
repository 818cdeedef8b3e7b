// Stand-in for com.gp.xml.util.XmlInputStream of the chart engine (com.gp, not served by any registry).
// XML input for the engine's readers.
package com.gp.xml.util;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;

public class XmlInputStream {

    private final Reader reader;

    public XmlInputStream(Reader reader) {
        this.reader = reader;
    }

    /** The whole input as text. */
    public String readText() throws IOException {
        StringWriter text = new StringWriter();
        reader.transferTo(text);
        return text.toString();
    }
}
