/*
 * Dispatching state used between the INFORM open and close tags. An ASSIGNIP, SHOWVIRTUALDEMO or
 * STATUS start tag switches the handler to the matching state, and each of those states returns
 * here when its own element closes.
 */
package com.peldara.net.MXview.virtualdemo;

import org.xml.sax.Attributes;

public class ListeningState implements XmlParserState
{
    private static final String stateTag = "INFORM";
    private VirtualDemoOutputSaxHandler handler;

    public ListeningState(VirtualDemoOutputSaxHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onParseValue(String value)
    {
    }

    @Override
    public void startElement(String qName, Attributes attributes)
    {
        // Other tags and all text are ignored while listening, so unknown elements inside INFORM
        // have no effect.
        switch (qName)
        {
            case "ASSIGNIP":
                System.out.println("assign ip State");
                handler.setParserState(handler.getAssignIpState());
                break;
            case "SHOWVIRTUALDEMO":
                System.out.println("show virtual demo State");
                handler.setParserState(handler.getShowVirtualDemoState());
                break;
            case "STATUS":
                System.out.println("status update");
                handler.setParserState(handler.getStatusUpdateState());
                break;
        }
    }

    @Override
    public void endElement(String qName)
    {
        // Closing INFORM returns to idle, so a following message must open with INFORM again
        // before its children are acted on.
        if (qName.equals("INFORM"))
        {
            handler.setParserState(handler.getIdleState());
        }
    }

    @Override
    public String getStateTag()
    {
        return stateTag;
    }

}
