package XMLParser;

/**
 * One flattened XML element: its tag name and its text ("" for an empty element).
 */
public class XMLItem {
	/**
	 * Written directly by the parser handler. The getters return the same fields.
	 */
	public String TagName;
	public String Value;

	public XMLItem(String TagName, String Value) {
		this.TagName = TagName;
		this.Value = Value;
	}

	public String getTagName() {
		return TagName;
	}

	public String getValue() {
		return Value;
	}
}
