// Stand-in for JIDE's chart library: ChartUtils, rendering a chart into an image.
package com.jidesoft.chart.util;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import com.jidesoft.chart.Chart;

public class ChartUtils {

    private ChartUtils() {
    }

    /** Paints the chart at its current size (its preferred size if it has none yet) into a new image. */
    public static BufferedImage createImage(Chart chart) {
        Dimension size = chart.getSize();
        if (size.width <= 0 || size.height <= 0) {
            size = chart.getPreferredSize();
            chart.setSize(size);
            chart.doLayout();
        }
        BufferedImage image = new BufferedImage(Math.max(1, size.width), Math.max(1, size.height),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setColor(chart.getBackground());
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            chart.printAll(g);
        } finally {
            g.dispose();
        }
        return image;
    }
}
