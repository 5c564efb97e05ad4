/*
 * Turns an XML stream into a flat, ordered Vector of XMLItem tag/value pairs using SAX. Elements
 * named in the section array produce a Start item on open and an End item on close. Other elements
 * named in the tag array produce one item whose value is their text, and every attribute of any
 * element becomes a playtime item holding its value. setXMLSource must be called before each
 * doParse, since it creates or clears the result Vector that the handler fills and doParse
 * returns.
 */
package Playback.XMLParser;

import XMLParser.XMLItem;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Trigger_XML_Parser {
	
    private String[] TagArray = null;
    private String[] SecLayerTagArray = null;
    private InputSource XMLSource;
    private Vector<XMLItem> XMLParseResult;
    private Properties props;
    private SAXParser parser;
    private LiveXMLHandler handler;
    /**
     * Only its keys are used, through containsKey; the stored indexes are not read.
     */
    private HashMap<String, Integer>	Trigger_elementsMap = null;
    final static String			StartTag = "Start";
    final static String			EndTag = "End";
    
    public Trigger_XML_Parser(String[] TagArray, String[] SecLayerArray)
    {
    	this.TagArray = TagArray;
    	this.SecLayerTagArray = SecLayerArray;
    	
    	
    	if (Trigger_elementsMap == null){
        	Trigger_elementsMap = new HashMap<String, Integer>();
        	for (int i=0;i<TagArray.length;i++)
        		Trigger_elementsMap.put(TagArray[i], new Integer(i));
        }	
    }
    
    public void setXMLSource(InputSource XMLSource){
    	this.XMLSource = XMLSource;
    	
    	// The same Vector is reused, so a caller still holding the previous result sees it emptied
    	// here.
    	if (XMLParseResult == null)
    		XMLParseResult = new Vector<XMLItem>();
    	else 
    		XMLParseResult.clear();
    	
    }
    
    
    /**
     * With this constructor SecLayerTagArray stays null until SetSecondLayerTagArray is called.
     * That call must come before doParse, because the handler reads the array's length on every
     * element.
     */
    public Trigger_XML_Parser(String[] TagArray, InputSource XMLSource){
    	 this.TagArray = TagArray;
         this.XMLSource = XMLSource;
         XMLParseResult = new Vector<XMLItem>();
        
         
         if (Trigger_elementsMap == null){
         	Trigger_elementsMap = new HashMap<String, Integer>();
         	for (int i=0;i<TagArray.length;i++)
         		Trigger_elementsMap.put(TagArray[i], new Integer(i));
         }
    }
    
    public void SetSecondLayerTagArray(String[] SecLayerArray)
    {
    	  this.SecLayerTagArray = SecLayerArray;
    }
    
    
    public Vector<XMLItem>  doParse(){
    	try{
    		// The parser and handler are created on the first call and reused afterwards.
    		if(parser == null)
    		{
    			SAXParserFactory factory = SAXParserFactory.newInstance();
    			// do not resolve external entities or DTDs
    			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    			parser = factory.newSAXParser();
    		}
    		if(handler == null)
    			handler = new LiveXMLHandler(); 
    		
    		parser.parse(XMLSource, handler);
    		
		}catch (Exception newParserException){
			newParserException.printStackTrace();
		};
		
		return XMLParseResult;
		
    }
       
    class LiveXMLHandler extends DefaultHandler {   	
    	
    	private int index;
   	 	private Properties props;
			
    	public void startElement(String uri, String localName, String qName, Attributes attributes)
    			throws SAXException{
    		
    		//LiveUpdate for Player tool display Playbacktime
    		 int attrCount = attributes.getLength();
    	        // Attribute names are not checked. Each attribute value is recorded under
    	        // playtime, ahead of the item for the element itself.
    	        for (int i = 0;i < attrCount; i++) {                
    	                XMLParseResult.add(new XMLItem("playtime", 
    	                										attributes.getValue(i)));
    	        } 
    		
    		         
    		for (int i=0 ; i<SecLayerTagArray.length; i++)
    		{
    			if(qName.equals(SecLayerTagArray[i]))
    			{
    				XMLParseResult.add(new XMLItem(SecLayerTagArray[i], StartTag));
    				// Returning here keeps a section tag from also getting a plain item, even when
    				// it is also in TagArray.
    				return;
    				
    			}
    		}
    		
            if(Trigger_elementsMap.containsKey(qName))
           	{
            	// The empty value is filled in later by characters().
            	XMLParseResult.add(new XMLItem(qName, ""));
           	}

    	}
    	
    	public void endElement(String uri, String localName, String element_name)
    	throws SAXException{
    		// Only section tags are reported on close; other elements need no end marker because
    		// their value is already set.
    		for (int i=0 ; i<SecLayerTagArray.length; i++)
    		{
    			if((element_name.equals(SecLayerTagArray[i])))
    			{
    				XMLParseResult.add(new XMLItem(SecLayerTagArray[i], EndTag));
    				break; 
    			}
    		}  		
    	}
    	
    	public void characters(char[] ch, int start, int length)
    	throws SAXException{
    		
    		if(Trigger_XML_Parser.this.XMLParseResult.size() == 0)
    			return;
    		
    		
 	         String content = new String(ch, start, length);
 	        
 	         // Whitespace-only text is ignored. Other text overwrites the value of the latest item,
 	         // so text split across several callbacks keeps only its last piece.
 	         if(content.trim().length() == 0)
 	        	 return;
			   // Text inside an element that produced no item lands on whichever item was added
			   // last.
			   Trigger_XML_Parser.this.XMLParseResult.lastElement().Value = content;
    	}
    	
    }
    
}
