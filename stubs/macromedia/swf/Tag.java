// Stand-in for the maker's SWF library class of this name (not served by any registry): holds only the members the document package calls.
package macromedia.swf;

public abstract class Tag {
    public int code;
    protected Tag() { }
    protected Tag(int code) { this.code = code; }
}
