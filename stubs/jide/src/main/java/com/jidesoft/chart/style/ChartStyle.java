// Stand-in for JIDE's chart library: ChartStyle, how a series is drawn (line colour, width, point marks).
package com.jidesoft.chart.style;

import java.awt.Color;

public class ChartStyle {

    private final Color lineColor;
    private final float lineWidth;
    private boolean pointsVisible;

    public ChartStyle(Color lineColor) {
        this(lineColor, 1.5f);
    }

    public ChartStyle(Color lineColor, float lineWidth) {
        this.lineColor = lineColor;
        this.lineWidth = lineWidth;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    /** Whether each point gets a small square mark on the line. */
    public void setPointsVisible(boolean visible) {
        pointsVisible = visible;
    }

    public boolean isPointsVisible() {
        return pointsVisible;
    }
}
