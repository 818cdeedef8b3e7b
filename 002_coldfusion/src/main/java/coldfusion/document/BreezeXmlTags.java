/*
 * Holds the element and attribute names used when writing Breeze presentation XML. As interface
 * fields they are implicitly public, static and final, and BreezeXmlBuilder implements the
 * interface to use them unqualified.
 */
package coldfusion.document;

/**
 * Tags used by Macromedia Breeze Presentations
 */
public interface BreezeXmlTags {
    String PRESENTATION = "presentation";
    String WIDTH = "width";
    String HEIGHT = "height";
    String START = "start";
    String LOOP = "loop";
    String PRESENTATION_TITLE = "presentationTitle";
    String DESCRIPTION = "presentationDescription";
    String SPEAKERS = "speakers";
    String SPEAKER = "speaker";
    String NAME = "name";
    String SPEAKER_TITLE = "speakerTitle";
    String IMAGE = "image";
    String EMAIL = "email";
    /**
     * Constant names don't always match the tag text: BIOGRAPHY writes bio and DESCRIPTION writes
     * presentationDescription.
     */
    String BIOGRAPHY = "bio";
    String LOGO = "logo";
    String BACKGROUNDS = "backgrounds";
    String BACKGROUND = "background";
    String URL = "url";
    String SEARCH = "search";
    String SLIDES = "slides";
    String SLIDE = "slide";
    String ID = "id";
    String FRAME_RATE = "frameRate";
    String TOTAL_FRAMES = "totalFrames";
    String TYPE = "type";
    String ADVANCE = "advance";
    String SLIDE_TITLE = "slideTitle";
    String CONTENT = "content";
    String SLIDE_BACKGROUND = "slideBackground";
    String SLIDE_THUMBNAIL = "slideThumbnail";
    String AUDIO = "audio";
    String VIDEO = "video";
    String NOTES = "notes";
    String SLIDE_SPEAKER = "slideSpeaker";
    String EMBEDDED_CONTENTS = "embeddedContents";
    String EMBEDDED_CONTENT = "embeddedContent";
    String XSCALE = "xScale";
    String YSCALE = "yScale";
    String INDEX = "index";
    String FRAME_TO_PLAY = "frameToPlay";
    String DURATION = "duration";
    String SHOW_AFTER_FRAME = "showAfterFrame";
    String FRAME = "frame";
}
