/*
 * Per-state callbacks that receive the SAX handler's start tags, end tags and text chunks.
 */
package com.peldara.net.MXview.virtualdemo;

import org.xml.sax.Attributes;

public interface XmlParserState
{

    public void onParseValue(String value);

    public void startElement(String qName, Attributes atts);

    public void endElement(String qName);

    public String getStateTag();

}
