/*
 * Maps a "reference" XML element, whose text is held as one string, to and from a node object.
 * Every input route (file, URI, URL, stream, SAX source, reader or document) ends in
 * setup(Element), then init, which stores the element's property text in content_. makeElement and
 * the makeTextElement overloads rebuild the same "reference" element from that string. The static
 * isMatch methods test a candidate element without building a node, and isMatchHungry also
 * consumes it from an RStack so that a caller can walk siblings. A parent link and visitor hooks
 * place the node in a tree of IRNode objects.
 */
package zendarel.ast.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ElmInjection
    implements Serializable, Cloneable, IRVisitable, IRNode, IElmAspectChoice {
    //  ===  Members  ===

    private String content_;

    /**
     * Parent in the IRNode tree, set by whoever adopts this node. Every constructor leaves it
     * null, including the copy constructor, so a clone starts detached.
     */
    private IRNode parentRNode_;

    //  ===  Constructor  ===

    public ElmInjection() {
    }

    /** Copy constructor */
    public ElmInjection(ElmInjection source) {
        // Goes through setup(ElmInjection), which copies only the content. The parent link is not
        // carried over.
        this.setup(source);
    }

    /** RStack constructor */
    public ElmInjection(RStack stack) {
        // Consumes the stack's next element, so the caller's stack moves past this node.
        this.setup(stack);
    }

    /** Document constructor */
    public ElmInjection(Document document) {
        this.setup(document.getDocumentElement());
    }

    /** Element constructor */
    public ElmInjection(Element element) {
        this.setup(element);
    }

    /**
     * The file is turned into a URL and parsed along the same path as the URL constructor. Parse
     * and I/O failures propagate as the declared exceptions.
     */
    public ElmInjection(File file)
        throws IOException, SAXException,
               ParserConfigurationException {
        this.setup(file);
    }

    public ElmInjection(String uri)
        throws IOException, SAXException,
               ParserConfigurationException {
        this.setup(uri);
    }

    public ElmInjection(URL url)
        throws IOException, SAXException,
               ParserConfigurationException {
        this.setup(url);
    }

    public ElmInjection(InputStream input)
        throws IOException, SAXException,
               ParserConfigurationException {
        this.setup(input);
    }

    public ElmInjection(InputSource sax)
        throws IOException, SAXException,
               ParserConfigurationException {
        this.setup(sax);
    }

    public ElmInjection(Reader reader)
        throws IOException, SAXException,
               ParserConfigurationException {
        this.setup(reader);
    }

    //  ===  Setup  ===

    /** Copy setup */
    public void setup(ElmInjection source) {
        this.setContent(source.getContent());
    }

    public void setup(Document document) {
        setup(document.getDocumentElement());
    }

    /** Element setup */
    public void setup(Element element) {
        init(element);
    }

    /** RStack setup */
    public void setup(RStack stack) {
        // Pops rather than peeks, so after this call the stack points at the following sibling; a
        // parent's init relies on this to walk its children in order.
        init(stack.popElement());
    }

    private void init(Element element) {
        // The element's property is read as a single string, and its tag name is not checked here.
        // Callers that need that check run isMatch first.
        content_ = URelaxer.getElementPropertyAsString(element);
    }

    //  ===  Clone  ===

    /** Return deep copy instance */
    public Object clone() {
        // Built by the copy constructor. The content is an immutable String, so sharing it is
        // equivalent to copying it, and the clone has no parent.
        return new ElmInjection(this);
    }

    /** Make receiver component element */
    public void makeElement(Node parent) {
        Document document;
        // Under DOM a Document has no owner document, so getOwnerDocument would give null for it.
        // When the target is the document itself it is used directly, and the new element becomes
        // its root.
        if (parent instanceof Document) {
            document = (Document) parent;
        } else {
            document = parent.getOwnerDocument();
        }

        // creating a new element
        Element tempElement = document.createElement("reference");

        // Uses the same property writer whose counterpart init reads, so makeElement followed by
        // new ElmInjection(element) gives back the same content.
        URelaxer.setElementPropertyByString(tempElement, this.content_);

        // adding the element to parent
        parent.appendChild(tempElement);
    }

    //  ===  Setup  ===

    public void setup(File file)
        throws IOException, SAXException,
               ParserConfigurationException {
        setup(file.toURI().toURL());
    }

    public void setup(String uri)
        throws IOException, SAXException,
               ParserConfigurationException {
        // Each source overload parses to a Document and continues with setup(Document), which
        // reads the root element. A root that is not "reference" is not rejected on this path.
        setup(UJAXP.getDocument(uri, 0));
    }

    public void setup(URL url)
        throws IOException, SAXException,
               ParserConfigurationException {
        setup(UJAXP.getDocument(url, 0));
    }

    public void setup(InputStream input)
        throws IOException, SAXException,
               ParserConfigurationException {
        setup(UJAXP.getDocument(input, 0));
    }

    public void setup(InputSource sax)
        throws IOException, SAXException,
               ParserConfigurationException {
        setup(UJAXP.getDocument(sax, 0));
    }

    public void setup(Reader reader)
        throws IOException, SAXException,
               ParserConfigurationException {
        setup(UJAXP.getDocument(reader, 0));
    }

    //  ===  Document generation  ===

    /** Make the root element as document */
    public Document makeDocument()
        throws ParserConfigurationException {
        // The element is appended straight to the empty document, so it becomes the document
        // element.
        Document document = UJAXP.makeDocument();
        this.makeElement(document);
        return document;
    }

    //  ===  Property accessors  ===

    public final String getContent() {
        return content_;
    }

    public final void setContent(String content) {

        this.content_ = content;
    }

    //  ===  Text generation  ===

    /** Make root element text as root element */
    public String makeTextDocument() {
        // Builds the markup in memory via the StringBuffer overload. Only the element is written,
        // with no XML declaration before it.
        StringBuffer buffer = new StringBuffer();
        this.makeTextElement(buffer);
        return new String(buffer);
    }

    /** Make this receiver component element text */
    public void makeTextElement(StringBuffer buffer) {
        // Writes an open tag with no attributes, then the escaped content, then a close tag. The
        // three makeTextElement overloads must write identical text and differ only in the sink.
        buffer.append("<reference");
        buffer.append(">");

        //  properties
        buffer.append(URelaxer.escapeCharData(URelaxer
                                                  .getString(this
                                                                 .getContent())));

        buffer.append("</reference>");
    }

    /** Make this receiver component element text */
    public void makeTextElement(Writer buffer) throws IOException {
        // Unlike the PrintWriter overload, a failing sink surfaces here as IOException, possibly
        // after part of the element has been written.
        buffer.write("<reference");
        buffer.write(">");

        //  properties
        buffer.write(URelaxer.escapeCharData(URelaxer
                                                 .getString(this
                                                                .getContent())));

        buffer.write("</reference>");
    }

    /** Make this receiver component element text */
    public void makeTextElement(PrintWriter buffer) {
        // PrintWriter does not throw on write failure, so errors here show only through the
        // writer's own error state.
        buffer.print("<reference");
        buffer.print(">");

        //  properties
        buffer.print(URelaxer.escapeCharData(URelaxer
                                                 .getString(this
                                                                .getContent())));

        buffer.print("</reference>");
    }

    /** Make this attribute text */
    public void makeTextAttribute(StringBuffer buffer) {
    }

    /** Make this attribute text */
    public void makeTextAttribute(Writer buffer) throws IOException {
    }

    /** Make this attribute text */
    public void makeTextAttribute(PrintWriter buffer) {
    }

    public String getContentAsString() {
        return URelaxer.getString(this.getContent());
    }

    public void setContentByString(String s) {
        this.setContent(s);
    }

    //  ===  Utilities  ===

    /**
     * Returns the text representation of this document.
     */
    public String toString() {
        try {
            // Any exception from text generation falls back to Object.toString, so printing a node
            // does not throw from here.
            return this.makeTextDocument();
        } catch (Exception e) {
            return super.toString();
        }
    }

    //  ===  Visitor  ===

    public boolean enter(IRVisitor visitor) {
        // Returns the visitor's answer unchanged. This node has no child nodes for a visitor to
        // descend into.
        return visitor.enter(this);
    }

    public void leave(IRVisitor visitor) {
        visitor.leave(this);
    }

    //  ===  RDOM  ===

    public final IRNode rGetParentRNode() {
        return parentRNode_;
    }

    public final void rSetParentRNode(IRNode parentRNode) {
        this.parentRNode_ = parentRNode;
    }

    public IRNode[] rGetRNodes() {
        List classNodes = new ArrayList();

        // Built from an empty list, so the result is always a zero-length array.
        IRNode[] rNodes = new IRNode[classNodes.size()];
        return (IRNode[]) classNodes.toArray(rNodes);
    }

    //  ===  Pattern  ===

    /** Returns the match prediction */
    public static boolean isMatch(Element element) {
        // The element's own tag is tested first. Anything other than "reference" fails before its
        // contents are looked at.
        if (!URelaxer.isTargetElement(element, "reference")) {
            return false;
        }

        RStack stack = new RStack(element);
        boolean $match$ = false;

        // A match also needs isEmptyElement() to hold for the stack built over this element.
        // Otherwise the element is rejected even though its tag fits.
        if (!stack.isEmptyElement()) {
            return false;
        }

        return true;
    }

    /** Returns the match prediction */
    public static boolean isMatch(RStack stack) {
        Element peek = stack.peekElement();
        // An exhausted stack (peek gives null) counts as a non-match rather than an error.
        if (peek == null) {
            return false;
        }

        return isMatch(peek);
    }

    /** Peek the stack and returns the match prediction, popping the element on a match */
    public static boolean isMatchHungry(RStack stack) {
        Element peek = stack.peekElement();
        if (peek == null) {
            return false;
        }

        if (isMatch(peek)) {
            // Pops only on success. A failed test leaves the stack untouched, so the caller can
            // try another pattern on the same element.
            stack.popElement();
            return true;
        } else {
            return false;
        }
    }
}
