package com.peldara.net.MXview.traffic.graph;

import UI.MxViewUI;

import com.jidesoft.chart.Chart;
import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.chart.style.ChartStyle;

import java.awt.Color;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Builds the traffic graph of one link from its samples: two lines in percent (rate / 10000), the
 * From-to-To direction (the samples' output rate) and the reverse (input rate), in the colours of
 * the dialog's two direction labels. The list is read each time a chart is built, so a chart
 * always shows the samples of the latest query.
 */
public class LineChart {
    private static final long MINUTE = 60L * 1000L;
    private static final long HOUR = 60L * MINUTE;
    private static final long DAY = 24L * HOUR;
    private static final Color FROM_COLOR = new Color(0, 102, 102);
    private static final Color TO_COLOR = Color.BLUE;

    /**
     * Held by reference, not copied, so changes to the vector appear in the next chart built.
     */
    private Vector<BandwithData> BandwithList;
    private int TrafficType;

    public LineChart(Vector<BandwithData> samples, int trafficType) {
        BandwithList = samples;
        TrafficType = trafficType;
    }

    /**
     * One day from 00:00 to 24:00, ticks every two hours. Sample times are "HH:mm"; the x values
     * are milliseconds after midnight, formatted in UTC so they read as clock times.
     */
    public Chart createOneDayChart() {
        // One format both parses the samples and labels the ticks, so both read in UTC.
        SimpleDateFormat timeFormat = utcFormat("HH:mm");
        Chart chart = createChart(timeFormat);
        // The X range is 0 to 86 400 000 ms.
        chart.setXRange(0, DAY);
        // Twelve tick steps across the day.
        chart.setXTickStep(2 * HOUR);
        chart.setXTickFormat(timeFormat);
        return chart;
    }

    /**
     * From the start of startDate to the end of endDate (yyyy-MM-dd), ticks on whole days (every
     * n days when the range is longer than ten). Sample times are "yyyy-MM-dd HH:mm". Dates are
     * read and shown in UTC, so the ticks fall on midnight whatever the local time zone.
     */
    public Chart createTimeIntervalChart(String startDate, String endDate) {
        SimpleDateFormat dayFormat = utcFormat("yyyy-MM-dd");
        Chart chart = createChart(utcFormat("yyyy-MM-dd HH:mm"));
        try {
            long start = dayFormat.parse(startDate).getTime();
            // end is the midnight after endDate, so the last day is included whole.
            long end = dayFormat.parse(endDate).getTime() + DAY;
            // Rounded to whole days and never less than 1. A start and end date two days apart
            // give 3 days.
            long days = Math.max(1, Math.round((double) (end - start) / DAY));
            chart.setXRange(start, end);
            // The step is ceil(days / 10) days, so there are at most ten ticks: 10 days give step
            // 1, 11 days step 2, 25 days step 3.
            chart.setXTickStep(DAY * ((days + 9) / 10));
        } catch (ParseException e) {
            // An unreadable date leaves the chart's default X range and tick step, and the chart
            // is still returned.
            e.printStackTrace();
        }
        // Ticks show month and day only, whatever the sample format.
        chart.setXTickFormat(utcFormat("MM-dd"));
        return chart;
    }

    private static SimpleDateFormat utcFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /** The two series, with each sample's time read by timeFormat; samples without a readable time are left out. */
    private Chart createChart(SimpleDateFormat timeFormat) {
        MxViewUI MainUI = MxViewUI.getInstance();
        // Series names are built from the static end points, so those must be set before a chart
        // is built.
        DefaultChartModel fromModel = new DefaultChartModel(MainUI.StringTable[44][3] + " " + BandwithData.FromIP + " "
                + MainUI.StringTable[44][5] + " " + BandwithData.FromPort + "  " + MainUI.StringTable[44][4] + " "
                + BandwithData.ToIp + " " + MainUI.StringTable[44][5] + " " + BandwithData.ToPort);
        DefaultChartModel toModel = new DefaultChartModel(MainUI.StringTable[44][3] + " " + BandwithData.ToIp + " "
                + MainUI.StringTable[44][5] + " " + BandwithData.ToPort + "  " + MainUI.StringTable[44][4] + " "
                + BandwithData.FromIP + " " + MainUI.StringTable[44][5] + " " + BandwithData.FromPort);
        for (int i = 0; i < BandwithList.size(); i++) {
            BandwithData sample = BandwithList.get(i);
            // A sample without a time cannot be placed on the time axis.
            if (sample == null || sample.Time == null) {
                continue;
            }
            try {
                // Times are trimmed before parsing, so surrounding blanks do not make a sample
                // unreadable.
                Date time = timeFormat.parse(sample.Time.trim());
                double x = time.getTime();
                // Dividing by 10000 gives percent: 125000 plots as 12.5.
                fromModel.addPoint(x, Double.parseDouble(sample.OuputRate) / 10000);
                toModel.addPoint(x, Double.parseDouble(sample.InputRate) / 10000);
            } catch (ParseException | NumberFormatException e) {
                // A bad sample is logged and skipped, and the remaining samples still plot.
                System.out.println("traffic sample skipped: " + sample.Time + " " + sample.InputRate + " " + sample.OuputRate);
            }
        }
        Chart chart = new Chart();
        chart.setFont(MainUI.DefaultFont);
        chart.addModel(fromModel, new ChartStyle(FROM_COLOR, 2f));
        chart.addModel(toModel, new ChartStyle(TO_COLOR, 2f));
        // The Y label depends only on TrafficType. Error-packet graphs get their own label.
        chart.setYAxisLabel(TrafficType == TrafficGraphDialog.TRAFFIC_GRAPH_ERROR_PACKET ? MainUI.StringTable[44][9] : MainUI.StringTable[44][7]);
        return chart;
    }
}
