/*
 * Builds a Breeze presentation XML in memory and writes it out with save. The constructor creates
 * a presentation root, and the setters put attributes or child elements on it. addSpeaker,
 * addBackGround and addSlide each create their container element on first use and then add one
 * entry per call. Each slide gets a sequential id, a 30 fps frame count derived from its duration,
 * its content URL, and optional audio, video, notes, speaker and embedded content. Tag names come
 * from the BreezeXmlTags constants.
 */
package coldfusion.document;

import coldfusion.util.XmlUtils;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *  Class to build XML needed by Macromedia Breeze
 */
public class BreezeXmlBuilder implements BreezeXmlTags {
    private Document document; // DOM Document
    private Element root; // DOM root element of presentation xml
    private Element speakers; // speakers element
    private Element backgrounds; // backgrounds elements
    /**
     * Incremented before use, so slide ids run 1, 2, 3 in call order.
     */
    private int counter = 0; // counter used to set unique slide ID
    private Element slides;
    private File file;

    public BreezeXmlBuilder(File file) throws ParserConfigurationException {
        this.file = file;
        document = XmlUtils.createNewDocument();
        document.appendChild(document.createElement(PRESENTATION));
        root = document.getDocumentElement();
    }

    /**
     *  Set width of Breeze Presentation
     */
    public void setWidth(int width) {
        root.setAttribute(WIDTH, "" + width);
    }

    /**
     *  Set height of Breeze presentation
     */
    public void setHeight(int height) {
        root.setAttribute(HEIGHT, "" + height);
    }

    /**
     *  Set the start mode of the Breeze Presentation
     */
    public void setStartMode(String mode) {
        root.setAttribute(START, mode);
    }

    /**
     *  Set loop value of Breeze Presentation
     */
    public void setLoop(boolean loop) {
        root.setAttribute(LOOP, String.valueOf(loop));
    }

    /**
     *  Set presentation title
     */
    public void setPresentationTitle(String title) {
        XmlUtils.addTextNode(root, PRESENTATION_TITLE, title);
    }

    /**
     *  Set presentation description
     */
    public void setPresentationDesc(String desc) {
        XmlUtils.addTextNode(root, DESCRIPTION, desc);
    }

    /**
     *  Add a speaker to the Breeze Presentation
     */
    public void addSpeaker(String name, String title, String email, String image,
                           String biography, String logo) {
        // The container is created lazily, so a presentation with no speakers has no speakers
        // element.
        if (speakers == null) {
            speakers = XmlUtils.addNode(root, SPEAKERS);
        }
        Element speaker = XmlUtils.addNode(speakers, SPEAKER);
        // Only the name is always written. Each other field gets an element only when it is not
        // null.
        XmlUtils.addTextNode(speaker, NAME, name);
        if (title != null) {
            XmlUtils.addTextNode(speaker, SPEAKER_TITLE, title);
        }
        if (image != null) {
            XmlUtils.addTextNode(speaker, IMAGE, image);
        }
        if (email != null) {
            XmlUtils.addTextNode(speaker, EMAIL, email);
        }
        if (biography != null) {
            XmlUtils.addTextNode(speaker, BIOGRAPHY, biography);
        }
        if (logo != null) {
            XmlUtils.addTextNode(speaker, LOGO, logo);
        }
    }

    /**
     *  Add background URL to Breeze Presentation
     */
    public void addBackGround(String url) {
        // Uses the same lazy container as speakers. Each call adds one background element with its
        // url attribute.
        if (backgrounds == null) {
            backgrounds = XmlUtils.addNode(root, BACKGROUNDS);
        }
        Element background = XmlUtils.addNode(backgrounds, BACKGROUND);
        background.setAttribute(URL, url);
    }

    /**
     *  Add URL for search.xml
     */
    public void setSearchXml(String url) {
        Element searchEl = XmlUtils.addNode(root, SEARCH);
        searchEl.setAttribute(URL, url);
    }

    /**
     *  Add a slide to presentation.xml
     */
    public void addSlide(SlideData slideData) {
        if (slides == null) {
            slides = XmlUtils.addNode(root, SLIDES);
        }
        // The id comes from the pre-incremented counter, and frameRate is fixed at 30. totalFrames
        // is the duration times 30 plus one, so a duration of 5 gives 151 frames.
        Element slide = XmlUtils.addNode(slides, SLIDE);
        // ID
        slide.setAttribute(ID, "" + (++counter));
        // type
        slide.setAttribute(TYPE, "normal");
        // frame rate
        slide.setAttribute(FRAME_RATE, "30");
        // total no of frames;
        slide.setAttribute(TOTAL_FRAMES, "" + ((slideData.getDuration() * 30) + 1));
        // advance
        if (slideData.getAdvance() != null) {
            slide.setAttribute(ADVANCE, slideData.getAdvance());
        }

        // slideTitle
        XmlUtils.addTextNode(slide, SLIDE_TITLE, slideData.getTitle());
        // content
        Element content = XmlUtils.addNode(slide, CONTENT);
        String wrapperUrl = slideData.getWrapper();
        // When a wrapper is set, content points at the wrapper and the slide's own URL moves into
        // the embeddedContent element below. Otherwise content holds the slide URL directly.
        String slideUrl = (wrapperUrl == null) ? slideData.getUrl() : wrapperUrl;
        content.setAttribute(URL, slideUrl);
        // audio
        if (slideData.getAudioUrl() != null) {
            Element audio = XmlUtils.addNode(slide, AUDIO);
            audio.setAttribute(URL, slideData.getAudioUrl());
        }
        // video
        if (slideData.getVideoUrl() != null) {
            Element video = XmlUtils.addNode(slide, VIDEO);
            video.setAttribute(URL, slideData.getVideoUrl());
        }
        // notes
        if (slideData.getNotes() != null) {
            XmlUtils.addTextNode(slide, NOTES, slideData.getNotes());
        }

        // embedded slide content when a wrapper is used
        if (wrapperUrl != null) {
            Element embeddedContents = XmlUtils.addNode(slide, EMBEDDED_CONTENTS);
            Element embedSlideElement = XmlUtils.addNode(embeddedContents, EMBEDDED_CONTENT);
            embedSlideElement.setAttribute(URL, slideData.getUrl());
            // Embedded content is placed in a fixed container path with zero duration and zero
            // start time. Position, size and scale come from the slide data, and the same scale is
            // used for both axes.
            embedSlideElement.setAttribute("container", "mediaContainer.flash1.content");
            embedSlideElement.setAttribute(DURATION, "0");
            embedSlideElement.setAttribute("PlayAfterTime", "0");

            int width = slideData.getWidth();
            int height = slideData.getHeight();
            float scale = slideData.getScale();
            embedSlideElement.setAttribute("x", "" + slideData.getX());
            embedSlideElement.setAttribute("y", "" + slideData.getY());
            embedSlideElement.setAttribute("height", "" + height);
	    	embedSlideElement.setAttribute("width", "" + width);
            embedSlideElement.setAttribute(XSCALE, "" + scale);
            embedSlideElement.setAttribute(YSCALE, "" + scale);
        }
      
        // slideSpeaker
        if (slideData.getSpeakerIndex() != -1) {
            Element speaker = XmlUtils.addNode(slide, SLIDE_SPEAKER);
            speaker.setAttribute(INDEX, "" + slideData.getSpeakerIndex());
        }
        // background
        Element background = XmlUtils.addNode(slide, SLIDE_BACKGROUND);
        // Every slide gets a slideBackground. Its index is taken from the slide data, with fixed
        // values of 1 for frameToPlay and 2 for duration.
        background.setAttribute(INDEX, "" + slideData.getBackgroundIndex());
        background.setAttribute(FRAME_TO_PLAY, "1");
        background.setAttribute(DURATION, "2");
    }

    public void save() throws IOException {
        XmlUtils.saveDocument(document, file);
    }

}
