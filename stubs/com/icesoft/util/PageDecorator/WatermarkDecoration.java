// Stand-in for com.icesoft.util.PageDecorator.WatermarkDecoration of the ICEbrowser utilities (not
// served by any registry): paints an image in the middle of every printed page.
package com.icesoft.util.PageDecorator;

import ice.storm.print.PageDecoration;
import ice.storm.print.StormPageFormat;

import java.awt.Graphics;
import java.awt.Image;

public class WatermarkDecoration implements PageDecoration {

    private final Image image;

    public WatermarkDecoration(Image image) {
        this.image = image;
    }

    public void paint(Graphics g, int currentPageIndex, int pageCount, StormPageFormat pageFormat) {
        int w = image.getWidth(null);
        int h = image.getHeight(null);
        int x = (int) ((pageFormat.getPageWidth() - w) / 2);
        int y = (int) ((pageFormat.getPageHeight() - h) / 2);
        g.drawImage(image, x, y, null);
    }
}
