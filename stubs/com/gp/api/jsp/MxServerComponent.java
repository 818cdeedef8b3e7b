// Stand-in for com.gp.api.jsp.MxServerComponent of the chart engine (com.gp, not served by any registry).
// The chart server of the newer engine generation. It keeps its settings. The engine is not installed: getBytes
// returns a blank image of the chart's format and size, written by the JDK's ImageIO; image tags and the cache need
// the engine.
package com.gp.api.jsp;

import com.gp.api.support.MxEngine;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.servlet.ServletContext;

public class MxServerComponent {

    private final MxServerProperties properties = new MxServerProperties();

    private MxServerComponent() {
    }

    public static MxServerComponent getDefaultInstance(ServletContext context) {
        return new MxServerComponent();
    }

    public MxServerProperties getProperties() {
        return properties;
    }

    public MxChartDescription newImageSpec() {
        return new MxChartDescription();
    }

    public String getImageTag(MxChartDescription chart, String servletPath, String cssClass, boolean flash, boolean secure) {
        throw MxEngine.notAvailable("draw a " + chart.type + " chart");
    }

    public byte[] getBytes(MxChartDescription chart) {
        BufferedImage image = new BufferedImage(chart.width, chart.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, chart.width, chart.height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (!ImageIO.write(image, chart.type, out))
                throw MxEngine.notAvailable("write a " + chart.type + " image");
        } catch (IOException e) {
            throw MxEngine.notAvailable("write a " + chart.type + " image: " + e);
        }
        return out.toByteArray();
    }

    public byte[] getCachedBytes(String id) {
        throw MxEngine.notAvailable("read the cached chart " + id);
    }

    /** Drops expired cached charts; with no engine nothing is ever cached. */
    public void gc() {
    }
}
