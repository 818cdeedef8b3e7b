// Stand-in for com.gp.api.jsp.MxServerComponent of the chart engine (com.gp, not served by any registry).
// The chart server of the newer engine generation. It keeps its settings. The engine is not installed: getBytes
// returns a blank image of the chart's format and size, written by the JDK's ImageIO; getImageTag caches that image
// (in memory, at most cacheSize charts, or as a file in the "Images" folder) under a graph id and gives an <img> tag
// whose src is the servlet path plus that id; getCachedBytes reads it back.
package com.gp.api.jsp;

import com.gp.api.support.MxEngine;
import com.gp.api.support.MxRuntimeException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.servlet.ServletContext;

public class MxServerComponent {

    private final MxServerProperties properties = new MxServerProperties();

    /** Charts cached in memory, oldest first; beyond cacheSize the oldest is dropped. */
    private final Map<String, byte[]> memoryCache = new LinkedHashMap<String, byte[]>() {
        protected boolean removeEldestEntry(Map.Entry<String, byte[]> eldest) {
            return size() > Math.max(properties.cacheSize, 1);
        }
    };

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
        byte[] bytes = getBytes(chart);
        String id = UUID.randomUUID() + "." + chart.type.toLowerCase();
        if (properties.cache == MxServerProperties.Cache.FILE) {
            try (FileOutputStream out = new FileOutputStream(new File(properties.folders.get("Images"), id))) {
                out.write(bytes);
            } catch (IOException e) {
                MxRuntimeException error = new MxRuntimeException("cannot cache the chart " + id + ": " + e);
                error.initCause(e);
                throw error;
            }
        } else {
            synchronized (memoryCache) {
                memoryCache.put(id, bytes);
            }
        }
        return "<img src=\"" + servletPath + id + "\" width=\"" + chart.width + "\" height=\"" + chart.height + "\""
                + (cssClass == null ? "" : " class=\"" + cssClass + "\"") + " border=\"0\" />";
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
        if (properties.cache == MxServerProperties.Cache.MEMORY) {
            synchronized (memoryCache) {
                if (memoryCache.containsKey(id))
                    return memoryCache.get(id);
            }
            throw new MxRuntimeException("no cached chart " + id);
        }
        try {
            return Files.readAllBytes(new File(properties.folders.get("Images"), id).toPath());
        } catch (IOException e) {
            MxRuntimeException error = new MxRuntimeException("no cached chart " + id);
            error.initCause(e);
            throw error;
        }
    }

    /** Drops expired cached charts; the stand-in keeps them until cacheSize pushes them out. */
    public void gc() {
    }
}
