// Stand-in for com.sun.media.jai.codec.TIFFEncodeParam of Sun's Java Advanced Imaging 1.1.3 (Maven Central
// has its pom only, no jar): the settings of a TIFF encoding, of which the callers set the compression.
package com.sun.media.jai.codec;

public class TIFFEncodeParam {

    public static final int COMPRESSION_NONE = 1;
    public static final int COMPRESSION_DEFLATE = 32946;

    private int compression = COMPRESSION_NONE;

    public void setCompression(int compression) {
        this.compression = compression;
    }

    public int getCompression() {
        return compression;
    }
}
