package coldfusion.runtime;

import java.io.Serializable;

/**
 * A boolean written as a literal in a page (true/false), kept with the text it was written in.
 * It converts as its value (Cast._boolean, _double, _int ...) and prints as its text.
 */
public final class CFBoolean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * These are shared instances for the plain literals.
     */
    public static final CFBoolean f_true = new CFBoolean("true", true);
    public static final CFBoolean f_false = new CFBoolean("false", false);

    /** The literal text. */
    public final String image;
    public final boolean value;

    /**
     * The image and the value are not checked against each other.
     */
    public CFBoolean(String image, boolean value) {
        this.image = image;
        this.value = value;
    }

    /**
     * The literal prints as written; value is what it converts to.
     */
    public String toString() {
        return image;
    }
}
