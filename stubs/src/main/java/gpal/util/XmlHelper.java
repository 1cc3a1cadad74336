/* Stand-in for the outside gpal library (Petri net models): only what gpsc calls. */
package gpal.util;

import java.io.Writer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
*  Reading and writing XML documents.
*/
public class XmlHelper
{
	public static DocumentBuilder documentBuilder()
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder();
		}
		catch(ParserConfigurationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	* Writes the document, indented, to the writer.
	*/
	public static void dumpDocument(Document doc, Writer out) throws TransformerException
	{
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		t.transform(new DOMSource(doc), new StreamResult(out));
	}
}
