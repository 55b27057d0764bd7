package zendarel.ast.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Static helpers that parse and create DOM documents with the JDK's JAXP parser. Every caller
 * passes 0 as flags, which is a plain, non-validating parse; no other flag is defined.
 */
public final class UJAXP {
    //  ===  Constructor  ===

    private UJAXP() {
    }

    //  ===  Parsing  ===

    /** Parses a URI or a file path */
    public static Document getDocument(String uri, int flags)
        throws IOException, SAXException,
               ParserConfigurationException {
        return getDocumentBuilder().parse(uri);
    }

    public static Document getDocument(URL url, int flags)
        throws IOException, SAXException,
               ParserConfigurationException {
        return getDocumentBuilder().parse(url.toExternalForm());
    }

    public static Document getDocument(InputStream input, int flags)
        throws IOException, SAXException,
               ParserConfigurationException {
        return getDocumentBuilder().parse(input);
    }

    public static Document getDocument(InputSource sax, int flags)
        throws IOException, SAXException,
               ParserConfigurationException {
        return getDocumentBuilder().parse(sax);
    }

    public static Document getDocument(Reader reader, int flags)
        throws IOException, SAXException,
               ParserConfigurationException {
        return getDocument(new InputSource(reader), flags);
    }

    //  ===  Document generation  ===

    /** Returns a new empty Document */
    public static Document makeDocument()
        throws ParserConfigurationException {
        return getDocumentBuilder().newDocument();
    }

    private static DocumentBuilder getDocumentBuilder()
        throws ParserConfigurationException {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder();
    }
}
