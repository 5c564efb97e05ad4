// Stand-in for JIDE's chart library: DefaultChartModel, a series whose points are added one by one.
package com.jidesoft.chart.model;

import java.util.ArrayList;
import java.util.List;

public class DefaultChartModel implements ChartModel {

    private final String name;
    private final List<double[]> points = new ArrayList<double[]>();

    public DefaultChartModel(String name) {
        this.name = name;
    }

    public void addPoint(double x, double y) {
        points.add(new double[] {x, y});
    }

    public void clearPoints() {
        points.clear();
    }

    public String getName() {
        return name;
    }

    public int getPointCount() {
        return points.size();
    }

    public double getX(int index) {
        return points.get(index)[0];
    }

    public double getY(int index) {
        return points.get(index)[1];
    }
}
