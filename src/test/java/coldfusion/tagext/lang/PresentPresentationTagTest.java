package coldfusion.tagext.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Path;

import coldfusion.document.BreezeXmlBuilder;
import coldfusion.document.SlideData;
import coldfusion.document.presentation.core.PresentationExceptions;
import coldfusion.util.XmlUtils;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * cfpresentation: what it collects from cfpresenter and cfpresentationslide, and the slide
 * records it writes into the player's presentation.xml.
 */
class PresentPresentationTagTest {

    @TempDir
    Path dir;

    @Test
    void aWrappedSwfSlideIsFittedIntoTheSlideAreaOfPresentationXml() throws Exception {
        PresentationTag tag = new PresentationTag();
        // Presenters are kept in the order added, so "Bo" is index 1.
        tag.addPresenter(new PresenterTag.Presenter("Ann Lee", "Host", null, null, null, null));
        tag.addPresenter(new PresenterTag.Presenter("Bo", null, null, null, null, null));

        SlideData slide = new SlideData();
        slide.setTitle("Intro");
        slide.setUrl("slide1.swf");
        slide.setWrapper("dummy1.swf");
        slide.setDimension(360, 360); // square movie in the 720x540 area: scaled 150%, centred
        slide.setDuration(4);
        // The lookup ignores case, so "bo" finds "Bo" and gives index 1, which becomes the
        // slideSpeaker index.
        slide.setSpeakerIndex(tag.getIndexOfPresenter("bo"));
        tag.addSlides(slide);

        File file = dir.resolve("presentation.xml").toFile();
        BreezeXmlBuilder xml = new BreezeXmlBuilder(file);
        xml.addSlide(slide);
        xml.save();

        Document doc = XmlUtils.getDocument(file);
        Element s = (Element) doc.getElementsByTagName("slide").item(0);
        assertEquals("121", s.getAttribute("totalFrames"));
        assertEquals("dummy1.swf", ((Element) s.getElementsByTagName("content").item(0)).getAttribute("url"));
        Element embedded = (Element) s.getElementsByTagName("embeddedContent").item(0);
        assertEquals("slide1.swf", embedded.getAttribute("url"));
        // The scale is the smaller fit, 540/360 = 1.5 against 720/360 = 2, so 150 percent.
        assertEquals("150.0", embedded.getAttribute("xScale"));
        // Centred: x = (720 − 360 × 1.5) / 2 = (720 − 540) / 2 = 90, and y = (540 − 540) / 2 = 0.
        assertEquals("90", embedded.getAttribute("x"));
        assertEquals("0", embedded.getAttribute("y"));
        assertEquals("1", ((Element) s.getElementsByTagName("slideSpeaker").item(0)).getAttribute("index"));
    }

    @Test
    void presentersAreFoundByNameIgnoringCase() {
        PresentationTag tag = new PresentationTag();
        tag.addPresenter(new PresenterTag.Presenter("Ann Lee", null, null, null, null, null));
        assertEquals(0, tag.getIndexOfPresenter("ANN LEE"));
        assertEquals(-1, tag.getIndexOfPresenter("Bo"));
    }

    @Test
    void aPresentationWithoutSlidesFailsAtItsEnd() {
        PresentationTag tag = new PresentationTag();
        // The check comes at doEndTag, after the body has had its chance to add slides.
        assertThrows(PresentationExceptions.EmptyPresentationException.class, tag::doEndTag);
    }

    @Test
    void colorsAreSixHexDigits() {
        PresentationTag tag = new PresentationTag();
        // Six hex digits are taken with or without a leading #.
        tag.setPrimaryColor("#a0b1c2");
        tag.setGlowColor("FFCC00");
        // Five digits are rejected even with the #.
        assertThrows(PresentationExceptions.InvalidColorException.class, () -> tag.setTextColor("#12345"));
    }

    @Test
    void onlyFlashHtmlAndPptAreFormats() {
        PresentationTag tag = new PresentationTag();
        // The format is trimmed and lower-cased before it is checked.
        tag.setFormat(" HTML ");
        assertEquals("html", tag.getFormat());
        assertThrows(PresentationExceptions.FormatInvalidException.class, () -> tag.setFormat("pdf"));
    }
}
