package com.peldara.net.MXview.traffic.graph;

/**
 * One traffic sample of the link shown in the traffic graph: the input and output rates as the
 * server sends them (ten-thousandths of a percent: 10000 = 1 %) and the sample time, "HH:mm" for a
 * one-day query or "yyyy-MM-dd HH:mm" for an interval. The link's end points and the data source
 * are static: they belong to the one response the open graph shows. Samples sort by time.
 */
public class BandwithData implements Comparable<BandwithData> {
    /**
     * Shared by every sample: the next response overwrites them for all samples at once.
     */
    public static String FromIP = "";
    public static String FromPort = "";
    public static String ToIp = "";
    public static String ToPort = "";
    public static String DataSource = "";
    public String InputRate = "0";
    public String OuputRate = "0";
    public String Time = null;

    /** A sample without a time sorts first. */
    public int compareTo(BandwithData other) {
        if (Time == null || other.Time == null) {
            // Null against a time gives -1, a time against null gives 1, and both null gives 0.
            return (Time == null ? 0 : 1) - (other.Time == null ? 0 : 1);
        }
        // Plain string order matches time order because both formats are fixed-width with zero
        // padding.
        return Time.compareTo(other.Time);
    }
}
