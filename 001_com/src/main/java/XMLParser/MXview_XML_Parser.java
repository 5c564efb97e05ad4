package XMLParser;

import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/*
 * CLASS MXview_XML_Parser
 *
 * Purpose: core SAX flattener of the MXview parsers. Every element whose name is in TagArray
 * becomes one XMLItem (tag, text) in document order; all other elements are only walked
 * through, so wrapper and record elements are free.
 */
public class MXview_XML_Parser {

	private String[] TagArray = null;
	private InputSource XMLSource;
	private Vector<XMLItem> XMLParseResult;
	private HashMap<String, Integer> elementsMap = null;

	public MXview_XML_Parser(String[] TagArray, InputSource XMLSource) {
		this.TagArray = TagArray;
		this.XMLSource = XMLSource;
		XMLParseResult = new Vector<XMLItem>();

		elementsMap = new HashMap<String, Integer>();
		for (int i = 0; i < TagArray.length; i++)
			elementsMap.put(TagArray[i], Integer.valueOf(i));
	}

	/**
	 * Any parse error (or a null source) is printed and swallowed; the caller gets the items
	 * collected before the failure.
	 */
	public Vector<XMLItem> doParse() {
		// A parse error or a null source never reaches the caller. Whatever was collected before
		// it is returned, so a failed parse looks like a short or empty result.
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// An unknown feature name makes setFeature throw. The catch below then skips the
			// parse, so nothing is read and the result is empty.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser parser = factory.newSAXParser();
			parser.parse(XMLSource, new MXviewXMLHandler());
		} catch (Exception newParserException) {
			newParserException.printStackTrace();
		}
		// The result Vector belongs to the instance, so a second doParse call appends to the same
		// list.
		return XMLParseResult;
	}

	class MXviewXMLHandler extends DefaultHandler {
		/** item whose element is open; text goes to it and nowhere else */
		private XMLItem OpenItem = null;
		private StringBuilder Text = new StringBuilder();

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			// A child element closes the open item. For <A>x<B/>y</A>, A gets "x" and the "y" is
			// dropped.
			closeItem();
			// Matching is on qName, so a prefixed name has to appear in TagArray with its prefix.
			if (elementsMap.containsKey(qName)) {
				OpenItem = new XMLItem(qName, "");
				XMLParseResult.add(OpenItem);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			closeItem();
		}

		/**
		 * Text may arrive in several pieces (entities, buffer bounds); the pieces are joined.
		 */
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			// Text outside a listed element, such as white space between records, is never
			// buffered.
			if (OpenItem != null)
				Text.append(ch, start, length);
		}

		private void closeItem() {
			if (OpenItem != null) {
				// Value is only set when the item closes, so an item cut off by a parse error
				// keeps "".
				OpenItem.Value = Text.toString();
				OpenItem = null;
			}
			// The buffer is cleared even with no item open, so text never carries over to the next
			// item.
			Text.setLength(0);
		}
	}
}
