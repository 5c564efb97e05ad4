package XMLParser;

import java.util.Collection;

import org.xml.sax.InputSource;

/*
 * INTERFACE AbstractMXviewParser
 *
 * Purpose: common form of the MXview XML parsers. A parser either merges its results into the
 * HttpClient tables (first form) or appends them to the given collection (second form); a
 * parser leaves the form it does not support empty.
 */
public interface AbstractMXviewParser {

	public void doParse(InputSource XMLSource);

	/**
	 * The collection's element type is fixed by each implementation, which casts it without a
	 * check.
	 */
	public void doParse(InputSource XMLSource, Collection<?> collection);
}
