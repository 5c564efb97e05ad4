/*
 * SAX handler that routes every parse event to its current XmlParserState, so what a tag means
 * depends on the element that encloses it. Control moves from idle to listening on INFORM, then to
 * the assign-IP, show-demo or status state, back to listening, and back to idle when INFORM
 * closes. The states write their results back here: IPs into the used-IP list, the shown flag, and
 * the current status, which is pushed to registered listeners. State persists between parses that
 * use this same instance.
 */
package com.peldara.net.MXview.virtualdemo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VirtualDemoOutputSaxHandler extends DefaultHandler
{

    XmlParserState parserState;
    /**
     * Idle and assign-IP states are built in field initializers and the rest in the constructor;
     * all hold this handler, and parsing starts in idle.
     */
    XmlParserState idleState = new IdleState(this);
    XmlParserState listeningState;
    XmlParserState assignIPState = new AssignIPState(this);
    XmlParserState showVirtualDemoState;
    XmlParserState statusUpdateState;

    /**
     * IPs are only appended, never removed, and duplicates are kept.
     */
    final List<String> usedIPList;

    boolean isVirtualDemoShown;

    VIRTUALDEMO_STATUS currentStatus;
    private List<VirtualDemoStatusListener> listenerList;

    public VirtualDemoOutputSaxHandler()
    {
        listeningState = new ListeningState(this);
        showVirtualDemoState = new ShowVirtualDemoState(this);
        statusUpdateState = new StatusUpdateState(this);
        parserState = idleState;
        currentStatus = VIRTUALDEMO_STATUS.NONE;
        listenerList = new ArrayList<>();
        usedIPList = new ArrayList<>();
        isVirtualDemoShown = false;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
        Attributes attributes) throws SAXException
    {
        System.out.println("StartElem: " + qName + " " + parserState.getStateTag());
        parserState.startElement(qName, attributes);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
        throws SAXException
    {
        System.out.println("EndElem: " + qName + " " + parserState.getStateTag());
        parserState.endElement(qName);
    }

    @Override
    public void characters(char ch[], int start, int length) throws SAXException
    {
        // SAX may split one text node across several calls, and each chunk is passed on
        // separately.
        parserState.onParseValue(new String(ch, start, length));
    }

    public void setParserState(XmlParserState state)
    {
        // Rejecting null here means every later callback can use parserState without a null check.
        if (state == null)
        {
            throw new IllegalArgumentException("XmlParserState cannot be null.");
        }
        parserState = state;
    }

    public XmlParserState getParserState()
    {
        return this.parserState;
    }

    public XmlParserState getIdleState()
    {
        return idleState;
    }

    public XmlParserState getAssignIpState()
    {
        return assignIPState;
    }

    public XmlParserState getListeningState()
    {
        return listeningState;
    }

    public XmlParserState getShowVirtualDemoState()
    {
        return showVirtualDemoState;
    }

    public XmlParserState getStatusUpdateState()
    {
        return statusUpdateState;
    }

    public void addIPToUsedIPList(String ip)
    {
        this.usedIPList.add(ip);
    }

    public List<String> getUsedIPList()
    {
        return usedIPList;
    }

    public void setVirtualDemoShown(boolean isShown)
    {
        this.isVirtualDemoShown = isShown;
    }

    public boolean isVirtualDemoShown()
    {
        return isVirtualDemoShown;
    }

    public void setVirtualDemoStatus(VIRTUALDEMO_STATUS status)
    {
        currentStatus = status;
        // Listeners run synchronously on the parsing thread, after currentStatus is updated, so
        // they can already read the new value.
        for (VirtualDemoStatusListener listener : listenerList)
        {
            listener.onStatusChanged(status);
        }
    }

    public VIRTUALDEMO_STATUS getCurrentStatus()
    {
        return currentStatus;
    }

    public void addListener(VirtualDemoStatusListener listener)
    {
        // A repeat registration is ignored, so each listener hears a change only once.
        if (!listenerList.contains(listener))
        {
            this.listenerList.add(listener);
        }
    }

    public void removeListener(VirtualDemoStatusListener listener)
    {
        this.listenerList.remove(listener);
    }

}
