/*
 * State for a SHOWVIRTUALDEMO element. It ignores nested content, and when the element closes it
 * marks the demo as shown on the handler, then returns to the listening state.
 */
package com.peldara.net.MXview.virtualdemo;

import org.xml.sax.Attributes;

public class ShowVirtualDemoState implements XmlParserState
{

    private final VirtualDemoOutputSaxHandler handler;
    private static final String stateTag = "SHOWVIRTUALDEMO";

    public ShowVirtualDemoState(VirtualDemoOutputSaxHandler handler)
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

    }

    @Override
    public void endElement(String qName)
    {
        if (qName.equals("SHOWVIRTUALDEMO"))
        {
            // VirtualDemoHandler's wait thread polls this flag to close its progress dialog.
            handler.setVirtualDemoShown(true);
            handler.setParserState(handler.getListeningState());
        }
    }

    @Override
    public String getStateTag()
    {
        return stateTag;
    }

}
