/*
 * Starting parser state. It ignores all text and end tags and waits for an INFORM start tag, which
 * moves the handler into the listening state.
 */
package com.peldara.net.MXview.virtualdemo;

import org.xml.sax.Attributes;

public class IdleState implements XmlParserState
{

    private VirtualDemoOutputSaxHandler handler;

    public IdleState(VirtualDemoOutputSaxHandler handler)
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
        // Only INFORM causes a transition; any other start tag leaves this state in place.
        switch (qName)
        {
            case "INFORM":
                System.out.println("Inform State");
                handler.setParserState(handler.getListeningState());
                break;
        }
    }

    @Override
    public void endElement(String qName)
    {
    }

    @Override
    public String getStateTag()
    {
        return "IDLE";
    }

}
