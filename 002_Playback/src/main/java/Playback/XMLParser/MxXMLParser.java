package Playback.XMLParser;

import XMLParser.XMLItem;

/**
 * Base of the block parsers of the playback stream: LiveUpdateParser hands them the flattened
 * items of one Device, Linker, Group or Event block, one at a time and in document order.
 */
public abstract class MxXMLParser {

    /**
     * Stays null until a subclass calls setTagArray.
     */
    protected String[] TagArray = null;

    /**
     * The tags this parser handles.
     */
    public void setTagArray(String[] TagArray) {
        this.TagArray = TagArray;
    }

    /**
     * Called once for each item of the block, in document order.
     */
    public abstract void doParseXmlItem(XMLItem item);
}
