// Stand-in for the maker's SWF library class of this name (not served by any registry): holds only the members the document package calls.
package flex.compiler.optimizer;

import macromedia.swf.TagHandler;

public class MovieEncoder {
    private final TagHandler handler;
    public MovieEncoder(TagHandler handler) { this.handler = handler; }
    /**
     * Writes nothing here, unlike the real encoder.
     */
    public void export(Movie movie) { }
}
