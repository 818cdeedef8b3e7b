// Stand-in for the maker's SWF/font/graphics library class of this name (not served by any registry): holds only the members the document package calls.
package macromedia.swf.types;

import java.util.ArrayList;
import java.util.List;
import macromedia.swf.tags.DefineBits;
import macromedia.swf.tags.DefineBitsLossless;
import macromedia.swf.tags.DefineShape;
import macromedia.swf.tags.DefineSprite;
import macromedia.swf.tags.DefineText;
import macromedia.swf.tags.PlaceObject;
import macromedia.swf.tags.SetTabIndex;
import macromedia.swf.tags.ShowFrame;

/** Tags in the order they are written. */
public class TagList {
    public List tags = new ArrayList();
    public TagList() { }
    public void defineShape3(DefineShape tag) { tags.add(tag); }
    public void defineSprite(DefineSprite tag) { tags.add(tag); }
    public void defineText(DefineText tag) { tags.add(tag); }
    public void defineBits(DefineBits tag) { tags.add(tag); }
    public void defineBitsLossless2(DefineBitsLossless tag) { tags.add(tag); }
    public void placeObject2(PlaceObject tag) { tags.add(tag); }
    public void setTabIndex(SetTabIndex tag) { tags.add(tag); }
    public void showFrame(ShowFrame tag) { tags.add(tag); }
}
