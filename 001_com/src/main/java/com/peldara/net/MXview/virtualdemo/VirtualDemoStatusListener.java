/*
 * Callback run each time the SAX handler sets the demo status.
 */
package com.peldara.net.MXview.virtualdemo;

public interface VirtualDemoStatusListener
{

    void onStatusChanged(VIRTUALDEMO_STATUS status);
}
