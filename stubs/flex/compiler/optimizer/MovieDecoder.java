// Stand-in for the maker's SWF library class of this name (not served by any registry): holds only the members the document package calls.
package flex.compiler.optimizer;

import macromedia.swf.TagHandler;

public class MovieDecoder extends TagHandler {
    private final Movie movie;
    public MovieDecoder(Movie movie) { this.movie = movie; }
}
