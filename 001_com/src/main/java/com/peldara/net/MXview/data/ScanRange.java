package com.peldara.net.MXview.data;

/**
 * One discovery range as shown in the scan-range table: active flag, first and last address,
 * range name and target group.
 */
public class ScanRange {
    public boolean isActive;
    public String firstIP;
    public String lastIP;
    public String name;
    public String group;

    public ScanRange(boolean isActive, String firstIP, String lastIP, String name, String group) {
        // Values are stored as given. Addresses are not parsed or checked, and null is accepted.
        this.isActive = isActive;
        this.firstIP = firstIP;
        this.lastIP = lastIP;
        this.name = name;
        this.group = group;
    }
}
