// Stand-in for the maker's SWF/font/graphics library class of this name (not served by any registry): holds only the members the document package calls.
// The SWF builders are not available here: build reports so instead of producing tags.
package macromedia.swf.builder.tags;

import macromedia.graphics.images.LosslessImage;
import macromedia.swf.tags.DefineBitsLossless;

public class DefineBitsLosslessBuilder {
    public static DefineBitsLossless build(LosslessImage image) {
        throw new UnsupportedOperationException("SWF bitmap building is not available");
    }
}
