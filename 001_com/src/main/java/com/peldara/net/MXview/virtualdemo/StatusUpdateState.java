/*
 * State for a STATUS element. Each SCANIP, INITINTERFACE or SHUTDOWN child start tag sets the
 * handler's status, which also notifies the handler's listeners. The closing STATUS tag returns
 * control to the listening state.
 */
package com.peldara.net.MXview.virtualdemo;

import org.xml.sax.Attributes;

public class StatusUpdateState implements XmlParserState
{

    private final VirtualDemoOutputSaxHandler handler;
    private static final String stateTag = "STATUS";

    public StatusUpdateState(VirtualDemoOutputSaxHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onParseValue(String value)
    {
    }

    @Override
    public void startElement(String qName, Attributes atts)
    {
        // Several recognised children in one STATUS element each fire a notification in document
        // order, so the last one becomes the current status; unknown children change nothing.
        switch (qName)
        {
            case "SCANIP":
                handler.setVirtualDemoStatus(VIRTUALDEMO_STATUS.SCAN_IP);
                break;
            case "INITINTERFACE":
                handler.setVirtualDemoStatus(VIRTUALDEMO_STATUS.INIT_INTERFACE);
                break;
            case "SHUTDOWN":
                handler.setVirtualDemoStatus(VIRTUALDEMO_STATUS.SHUTDOWN);
                break;
        }
    }

    @Override
    public void endElement(String qName)
    {
        if (qName.equals("STATUS"))
        {
            handler.setParserState(handler.getListeningState());
        }
    }

    @Override
    public String getStateTag()
    {
        return stateTag;
    }

}
