// Stand-in for the JDK 6 internal JPEG codec (com.sun.image.codec.jpeg, removed from the JDK): encodes through javax.imageio; only the members the project calls.
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {
    private float quality = 0.75f;
    JPEGEncodeParam() { }
    /**
     * forceBaseline is ignored here; the JDK 6 codec used it to keep quantization tables baseline.
     */
    public void setQuality(float quality, boolean forceBaseline) { this.quality = quality; }
    public float getQuality() { return quality; }
    // Density is kept but not written into the JFIF header by this stand-in.
    private int densityUnit;
    private int xDensity;
    private int yDensity;
    public void setDensityUnit(int unit) { this.densityUnit = unit; }
    public void setXDensity(int density) { this.xDensity = density; }
    public void setYDensity(int density) { this.yDensity = density; }
}
