// Stand-in for JIDE's chart library: Chart, a Swing component drawing series as lines on value axes.
package com.jidesoft.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.style.ChartStyle;

/**
 * Draws each added model as a polyline in its style's colour over a plot with a grid, tick
 * labels on both axes, axis labels, a title and a legend. The axis ranges follow the data unless
 * set; the y range starts at 0 when no value is negative. Tick labels use the axis Format if one
 * is set (a DateFormat formats the value as milliseconds), else plain numbers; the tick step is
 * chosen from 1, 2, 5 x 10^n unless set.
 */
public class Chart extends JPanel {

    private final List<ChartModel> models = new ArrayList<ChartModel>();
    private final List<ChartStyle> styles = new ArrayList<ChartStyle>();
    private String title;
    private String xAxisLabel;
    private String yAxisLabel;
    private double[] xRange;
    private double[] yRange;
    private Format xTickFormat;
    private Format yTickFormat;
    private double xTickStep;
    private double yTickStep;

    public Chart() {
        this(null);
    }

    public Chart(String title) {
        this.title = title;
        setBackground(Color.WHITE);
        setPreferredSize(new Dimension(600, 300));
    }

    public void addModel(ChartModel model, ChartStyle style) {
        models.add(model);
        styles.add(style);
        repaint();
    }

    public void removeAllModels() {
        models.clear();
        styles.clear();
        repaint();
    }

    public List<ChartModel> getModels() {
        return new ArrayList<ChartModel>(models);
    }

    public void setTitle(String title) {
        this.title = title;
        repaint();
    }

    public String getTitle() {
        return title;
    }

    public void setXAxisLabel(String label) {
        xAxisLabel = label;
        repaint();
    }

    public void setYAxisLabel(String label) {
        yAxisLabel = label;
        repaint();
    }

    /** Fixes the x axis to [min, max]; otherwise it follows the data. */
    public void setXRange(double min, double max) {
        xRange = new double[] {min, max};
        repaint();
    }

    /** Fixes the y axis to [min, max]; otherwise it follows the data. */
    public void setYRange(double min, double max) {
        yRange = new double[] {min, max};
        repaint();
    }

    public void setXTickFormat(Format format) {
        xTickFormat = format;
        repaint();
    }

    public void setYTickFormat(Format format) {
        yTickFormat = format;
        repaint();
    }

    /** Distance between x ticks in data units; 0 chooses one. */
    public void setXTickStep(double step) {
        xTickStep = step;
        repaint();
    }

    /** Distance between y ticks in data units; 0 chooses one. */
    public void setYTickStep(double step) {
        yTickStep = step;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        Graphics2D g = (Graphics2D) graphics.create();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            paintChart(g);
        } finally {
            g.dispose();
        }
    }

    private void paintChart(Graphics2D g) {
        g.setFont(getFont());
        FontMetrics fm = g.getFontMetrics();
        int lineH = fm.getHeight();
        double[] xr = xRange != null ? xRange : dataRange(true);
        double[] yr = yRange != null ? yRange : dataRange(false);
        double xStep = xTickStep > 0 ? xTickStep : niceStep(xr[1] - xr[0], Math.max(2, getWidth() / 90));
        double yStep = yTickStep > 0 ? yTickStep : niceStep(yr[1] - yr[0], Math.max(2, getHeight() / 45));
        if (yRange == null) {
            // round the automatic y range out to whole ticks
            yr = new double[] {Math.floor(yr[0] / yStep) * yStep, Math.ceil(yr[1] / yStep) * yStep};
        }
        List<Double> yTicks = ticks(yr, yStep);
        List<Double> xTicks = ticks(xr, xStep);

        int yLabelWidth = 0;
        for (double v : yTicks) {
            yLabelWidth = Math.max(yLabelWidth, fm.stringWidth(label(v, yTickFormat)));
        }
        int top = 8 + (title != null ? lineH + 6 : 0) + (models.isEmpty() ? 0 : lineH + 4);
        int left = 8 + yLabelWidth + 6 + (yAxisLabel != null ? lineH + 4 : 0);
        int bottom = getHeight() - (8 + lineH + 4 + (xAxisLabel != null ? lineH + 4 : 0));
        int right = getWidth() - 24;
        if (right - left < 10 || bottom - top < 10) {
            return;
        }

        // title and legend
        int y = 8;
        g.setColor(getForeground());
        if (title != null) {
            g.setFont(getFont().deriveFont(java.awt.Font.BOLD, getFont().getSize2D() + 2f));
            FontMetrics tfm = g.getFontMetrics();
            g.drawString(title, (getWidth() - tfm.stringWidth(title)) / 2, y + tfm.getAscent());
            g.setFont(getFont());
            y += lineH + 6;
        }
        if (!models.isEmpty()) {
            int x = left;
            for (int i = 0; i < models.size(); i++) {
                g.setColor(styles.get(i).getLineColor());
                g.fillRect(x, y + lineH / 2 - 2, 16, 4);
                g.setColor(getForeground());
                String name = String.valueOf(models.get(i).getName());
                g.drawString(name, x + 20, y + fm.getAscent());
                x += 20 + fm.stringWidth(name) + 16;
            }
        }

        // grid and tick labels
        for (double v : yTicks) {
            int py = toPixel(v, yr, bottom, top);
            g.setColor(new Color(225, 225, 225));
            g.drawLine(left, py, right, py);
            g.setColor(getForeground());
            String s = label(v, yTickFormat);
            g.drawString(s, left - 6 - fm.stringWidth(s), py + fm.getAscent() / 2 - 1);
        }
        int lastLabelEnd = Integer.MIN_VALUE;
        for (double v : xTicks) {
            int px = toPixel(v, xr, left, right);
            g.setColor(new Color(225, 225, 225));
            g.drawLine(px, top, px, bottom);
            g.setColor(getForeground());
            String s = label(v, xTickFormat);
            int sx = px - fm.stringWidth(s) / 2;
            if (sx > lastLabelEnd + 4) {
                g.drawString(s, sx, bottom + 4 + fm.getAscent());
                lastLabelEnd = sx + fm.stringWidth(s);
            }
        }
        g.setColor(Color.GRAY);
        g.drawRect(left, top, right - left, bottom - top);

        // axis labels
        g.setColor(getForeground());
        if (xAxisLabel != null) {
            g.drawString(xAxisLabel, (left + right - fm.stringWidth(xAxisLabel)) / 2, bottom + 8 + lineH + fm.getAscent());
        }
        if (yAxisLabel != null) {
            AffineTransform saved = g.getTransform();
            g.rotate(-Math.PI / 2);
            g.drawString(yAxisLabel, -(top + bottom + fm.stringWidth(yAxisLabel)) / 2, 8 + fm.getAscent());
            g.setTransform(saved);
        }

        // series
        Shape clip = g.getClip();
        g.clipRect(left, top, right - left + 1, bottom - top + 1);
        for (int i = 0; i < models.size(); i++) {
            ChartModel m = models.get(i);
            ChartStyle style = styles.get(i);
            Path2D.Double path = new Path2D.Double();
            for (int p = 0; p < m.getPointCount(); p++) {
                double px = toPixelD(m.getX(p), xr, left, right);
                double py = toPixelD(m.getY(p), yr, bottom, top);
                if (p == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
                if (style.isPointsVisible()) {
                    g.setColor(style.getLineColor());
                    g.fillRect((int) px - 2, (int) py - 2, 5, 5);
                }
            }
            g.setColor(style.getLineColor());
            g.setStroke(new BasicStroke(style.getLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g.draw(path);
        }
        g.setClip(clip);
    }

    /** [min, max] over all points of all models; widened when empty or flat. */
    private double[] dataRange(boolean x) {
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (ChartModel m : models) {
            for (int p = 0; p < m.getPointCount(); p++) {
                double v = x ? m.getX(p) : m.getY(p);
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }
        if (min > max) {
            return new double[] {0, 1};
        }
        if (!x && min > 0) {
            min = 0;
        }
        if (min == max) {
            max = min + (min == 0 ? 1 : Math.abs(min));
        }
        return new double[] {min, max};
    }

    /** A step of 1, 2 or 5 x 10^n giving about the wanted number of ticks over span. */
    private static double niceStep(double span, int wanted) {
        double raw = span / wanted;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double f = raw / magnitude;
        return (f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10) * magnitude;
    }

    private static List<Double> ticks(double[] range, double step) {
        List<Double> list = new ArrayList<Double>();
        for (double v = Math.ceil(range[0] / step - 1e-9) * step; v <= range[1] + step * 1e-9 && list.size() < 500; v += step) {
            list.add(v);
        }
        return list;
    }

    private static int toPixel(double v, double[] range, int p0, int p1) {
        return (int) Math.round(toPixelD(v, range, p0, p1));
    }

    private static double toPixelD(double v, double[] range, int p0, int p1) {
        return p0 + (v - range[0]) / (range[1] - range[0]) * (p1 - p0);
    }

    private static String label(double v, Format format) {
        if (format != null) {
            return format.format(v);
        }
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);
        return nf.format(Math.abs(v) < 1e-9 ? 0 : v);
    }
}
