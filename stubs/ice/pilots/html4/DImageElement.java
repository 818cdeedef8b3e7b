// Stand-in for ice.pilots.html4.DImageElement of the ICEbrowser HTML renderer (ice.*, not served by any registry).
// An IMG element of a parsed HTML document.
package ice.pilots.html4;

public class DImageElement extends DElement {

    public String getSrc() {
        return getAttribute("src");
    }
}
