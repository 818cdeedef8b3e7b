package coldfusion.document;

/**
 * What a presentation keeps of one slide for the player's presentation.xml and search.xml: its
 * movie (and the wrapper movie that embeds it), title, timing, media, speaker and notes.
 */
public class SlideData {
    // the slide area of the player, the size rendered slides are made at
    private static final int SLIDE_WIDTH = 720;
    /**
     * 720 x 540 is a 4:3 slide area.
     */
    private static final int SLIDE_HEIGHT = 540;

    private String title;
    private String url;
    private String wrapper;
    private int duration;
    private String audioUrl;
    private String videoUrl;
    /**
     * -1 until setSpeakerIndex is called.
     */
    private int speakerIndex = -1;
    private int backgroundIndex;
    private String notes;
    private String advance;
    private String textContent;
    /**
     * The defaults equal the slide area, so without setDimension the scale is 100 and the offset
     * is 0, 0.
     */
    private int width = SLIDE_WIDTH;
    private int height = SLIDE_HEIGHT;
    private int x;
    private int y;
    private float scale = 100;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWrapper() {
        return wrapper;
    }

    public void setWrapper(String wrapper) {
        this.wrapper = wrapper;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getSpeakerIndex() {
        return speakerIndex;
    }

    public void setSpeakerIndex(int speakerIndex) {
        this.speakerIndex = speakerIndex;
    }

    public int getBackgroundIndex() {
        return backgroundIndex;
    }

    public void setBackgroundIndex(int backgroundIndex) {
        this.backgroundIndex = backgroundIndex;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getAdvance() {
        return advance;
    }

    public void setAdvance(String advance) {
        this.advance = advance;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    /**
     * Size of the embedded movie in pixels. The movie is fitted into the slide area keeping its
     * proportions and centred there: scale (in percent, as the player scales movie clips) and the
     * x/y offset follow from the size.
     */
    public void setDimension(int width, int height) {
        this.width = width;
        this.height = height;
        float s = 1f;
        // A zero or negative size keeps s at 1, which avoids dividing by zero; the offsets then
        // come from the raw size.
        if (width > 0 && height > 0) {
            // The smaller ratio makes the whole movie fit. For 800 x 400: min(0.9, 1.35) = 0.9,
            // scale 90, x = 0, y = round((540 - 360) / 2) = 90. For 360 x 270, s is 2, so small
            // movies are scaled up to 200.
            s = Math.min((float) SLIDE_WIDTH / width, (float) SLIDE_HEIGHT / height);
        }
        scale = s * 100f;
        // Centres the scaled movie, splitting the leftover space equally on both sides.
        x = Math.round((SLIDE_WIDTH - width * s) / 2f);
        y = Math.round((SLIDE_HEIGHT - height * s) / 2f);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public float getScale() {
        return scale;
    }
}
