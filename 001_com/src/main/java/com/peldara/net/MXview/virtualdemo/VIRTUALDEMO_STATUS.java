/*
 * Demo progress values; NONE holds until a STATUS child arrives.
 */
package com.peldara.net.MXview.virtualdemo;

public enum VIRTUALDEMO_STATUS
{

    NONE, SCAN_IP, INIT_INTERFACE, SHUTDOWN
}
