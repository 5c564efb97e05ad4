/*
 * Parser state used inside an ASSIGNIP element. It records the text of each IP child into the
 * handler's used-IP list. When ASSIGNIP closes, it hands control back to the listening state.
 */
package com.peldara.net.MXview.virtualdemo;

import org.xml.sax.Attributes;

public class AssignIPState implements XmlParserState
{
    private final VirtualDemoOutputSaxHandler handler;
    private static final String stateTag = "ASSIGNIP";
    /**
     * Set by an IP start tag and cleared after the first text chunk, so at most one characters()
     * chunk per IP element is recorded.
     */
    private boolean isIP = false;

    public AssignIPState(VirtualDemoOutputSaxHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onParseValue(String value)
    {
        if (isIP)
        {
            System.out.println("OnParseValue " + value);
            handler.addIPToUsedIPList(value);
            isIP = false;
        }
    }

    @Override
    public void startElement(String qName, Attributes attributes)
    {
        switch (qName)
        {
            case "IP":
                isIP = true;
                break;
        }
    }

    @Override
    public void endElement(String qName)
    {
        if (qName.equals("ASSIGNIP"))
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
