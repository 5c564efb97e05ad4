// Stand-in for JIDE's chart library: ChartModel, one named series of (x, y) points.
package com.jidesoft.chart.model;

/** A named series of points, in the order they are joined by the line. */
public interface ChartModel {

    String getName();

    int getPointCount();

    double getX(int index);

    double getY(int index);
}
