/*
 * Maps a "param" XML element that holds exactly two child elements, name followed by type, to two
 * strings and back. Input from files, URIs, URLs, streams, SAX sources, readers or documents is
 * parsed and narrowed to one element, and init reads its children in that fixed order. makeElement
 * and the makeTextElement overloads emit the same two children in the same order, so written
 * output can be read back. The static isMatch checks that shape without building a node.
 * isMatchHungry lets a containing declaration consume one matching param at a time from its own
 * RStack.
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

public class ElmParam
    implements Serializable, Cloneable, IRVisitable, IRNode {
    //  ===  Members  ===

    private String name_;

    /**
     * Text of the "type" child. The no-argument constructor sets both strings to ""; the element
     * and copy paths fill them from their source instead.
     */
    private String type_;

    /**
     * Parent in the IRNode tree. It is left null by every constructor and set by a containing
     * node, for example through ElmPointcutDecl.addParam.
     */
    private IRNode parentRNode_;

    //  ===  Constructor  ===

    public ElmParam() {
        // Both fields start as empty strings, so a node built this way writes empty name and type
        // children.
        this.name_ = "";
        this.type_ = "";
    }

    /** Copy constructor */
    public ElmParam(ElmParam source) {
        // Copies the name and type strings only. Strings are immutable, so sharing them is enough,
        // and the parent link stays null.
        this.setup(source);
    }

    /** RStack constructor */
    public ElmParam(RStack stack) {
        // Consumes the next element of the caller's stack. ElmPointcutDecl.init depends on this to
        // advance past each param it reads.
        this.setup(stack);
    }

    /** Document constructor */
    public ElmParam(Document document) {
        this.setup(document.getDocumentElement());
    }

    /** Element constructor */
    public ElmParam(Element element) {
        this.setup(element);
    }

    public ElmParam(File file)
        throws IOException, SAXException,
               ParserConfigurationException {
        this.setup(file);
    }

    public ElmParam(String uri)
        throws IOException, SAXException,
               ParserConfigurationException {
        this.setup(uri);
    }

    public ElmParam(URL url)
        throws IOException, SAXException,
               ParserConfigurationException {
        this.setup(url);
    }

    public ElmParam(InputStream input)
        throws IOException, SAXException,
               ParserConfigurationException {
        this.setup(input);
    }

    public ElmParam(InputSource sax)
        throws IOException, SAXException,
               ParserConfigurationException {
        this.setup(sax);
    }

    public ElmParam(Reader reader)
        throws IOException, SAXException,
               ParserConfigurationException {
        this.setup(reader);
    }

    //  ===  Setup  ===

    /** Copy setup */
    public void setup(ElmParam source) {
        this.setName(source.getName());
        this.setType(source.getType());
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
        // Pops the element, so the caller's stack moves on to the next sibling.
        init(stack.popElement());
    }

    private void init(Element element) {
        // A separate stack over this element. The two pops below take children strictly by
        // position and do not check their tags; that check belongs to isMatch. For example,
        // children (type, name) would put the type text into name_.
        RStack stack = new RStack(element);
        //  name
        name_ = URelaxer.getElementPropertyAsString(stack.popElement());
        //  type
        type_ = URelaxer.getElementPropertyAsString(stack.popElement());
    }

    //  ===  Clone  ===

    /** Return deep copy instance */
    public Object clone() {
        // A new instance through the copy constructor. It carries the same two strings and has no
        // parent.
        return new ElmParam(this);
    }

    /** Make receiver component element */
    public void makeElement(Node parent) {
        Document document;
        if (parent instanceof Document) {
            // A Document has no owner document under DOM. When the target is the document itself
            // it is used directly, and the new element becomes its root.
            document = (Document) parent;
        } else {
            document = parent.getOwnerDocument();
        }

        // creating a new element
        Element tempElement = document.createElement("param");

        // Children are appended in the order name, type, which is the order init pops them. A
        // round trip through makeElement and the Element constructor therefore keeps both values
        // in place.
        URelaxer.setElementPropertyByString(tempElement,
                                            "name", this.name_);

        URelaxer.setElementPropertyByString(tempElement,
                                            "type", this.type_);

        // adding the element to parent
        parent.appendChild(tempElement);
    }

    //  ===  Setup  ===

    public void setup(File file)
        throws IOException, SAXException,
               ParserConfigurationException {
        // Goes through URI to URL, so file input shares the URL parsing path.
        setup(file.toURI().toURL());
    }

    public void setup(String uri)
        throws IOException, SAXException,
               ParserConfigurationException {
        // Parsed, then handed to setup(Document), which reads the root element. A root that is not
        // "param" is not rejected on this path.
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
        // The element is appended to an empty document, so it becomes the document element.
        Document document = UJAXP.makeDocument();
        this.makeElement(document);
        return document;
    }

    //  ===  Property accessors  ===

    public final String getName() {
        return name_;
    }

    public final void setName(String name) {

        this.name_ = name;
    }

    public final String getType() {
        return type_;
    }

    public final void setType(String type) {

        this.type_ = type;
    }

    //  ===  Text generation  ===

    /** Make root element text as root element */
    public String makeTextDocument() {
        StringBuffer buffer = new StringBuffer();
        this.makeTextElement(buffer);
        return new String(buffer);
    }

    /** Make this receiver component element text */
    public void makeTextElement(StringBuffer buffer) {
        // Nests name and then type inside param, each value escaped as character data. The tags
        // and their order must match makeElement and the other two overloads, or text output would
        // no longer read back the same way.
        buffer.append("<param");
        buffer.append(">");

        //  properties
        buffer.append("<");
        buffer.append("name");
        buffer.append(">");
        buffer.append(URelaxer.escapeCharData(URelaxer
                                                  .getString(this
                                                                 .getName())));
        buffer.append("</");
        buffer.append("name");
        buffer.append(">");

        buffer.append("<");
        buffer.append("type");
        buffer.append(">");
        buffer.append(URelaxer.escapeCharData(URelaxer
                                                  .getString(this
                                                                 .getType())));
        buffer.append("</");
        buffer.append("type");
        buffer.append(">");

        buffer.append("</param>");
    }

    /** Make this receiver component element text */
    public void makeTextElement(Writer buffer) throws IOException {
        // Same output as the StringBuffer overload. An IOException propagates, possibly after part
        // of the element has been written.
        buffer.write("<param");
        buffer.write(">");

        //  properties
        buffer.write("<");
        buffer.write("name");
        buffer.write(">");
        buffer.write(URelaxer.escapeCharData(URelaxer
                                                 .getString(this
                                                                .getName())));
        buffer.write("</");
        buffer.write("name");
        buffer.write(">");

        buffer.write("<");
        buffer.write("type");
        buffer.write(">");
        buffer.write(URelaxer.escapeCharData(URelaxer
                                                 .getString(this
                                                                .getType())));
        buffer.write("</");
        buffer.write("type");
        buffer.write(">");

        buffer.write("</param>");
    }

    /** Make this receiver component element text */
    public void makeTextElement(PrintWriter buffer) {
        // Same output as the other overloads. PrintWriter reports write failures only through its
        // own error state.
        buffer.print("<param");
        buffer.print(">");

        //  properties
        buffer.print("<");
        buffer.print("name");
        buffer.print(">");
        buffer.print(URelaxer.escapeCharData(URelaxer
                                                 .getString(this
                                                                .getName())));
        buffer.print("</");
        buffer.print("name");
        buffer.print(">");

        buffer.print("<");
        buffer.print("type");
        buffer.print(">");
        buffer.print(URelaxer.escapeCharData(URelaxer
                                                 .getString(this
                                                                .getType())));
        buffer.print("</");
        buffer.print("type");
        buffer.print(">");

        buffer.print("</param>");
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

    public String getNameAsString() {
        return URelaxer.getString(this.getName());
    }

    public String getTypeAsString() {
        return URelaxer.getString(this.getType());
    }

    public void setNameByString(String s) {
        this.setName(s);
    }

    public void setTypeByString(String s) {
        this.setType(s);
    }

    //  ===  Utilities  ===

    /**
     * Returns the text representation of this document.
     */
    public String toString() {
        try {
            // Any failure while building the text falls back to Object.toString, so printing a
            // param does not throw from here.
            return this.makeTextDocument();
        } catch (Exception e) {
            return super.toString();
        }
    }

    //  ===  Visitor  ===

    public boolean enter(IRVisitor visitor) {
        // Returns the visitor's answer unchanged. As a leaf, this node offers no children to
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

        // The list is never filled, so the result is always a zero-length array.
        IRNode[] rNodes = new IRNode[classNodes.size()];
        return (IRNode[]) classNodes.toArray(rNodes);
    }

    //  ===  Pattern  ===

    /** Returns the match prediction */
    public static boolean isMatch(Element element) {
        // A wrong tag fails at once, before any children are examined.
        if (!URelaxer.isTargetElement(element, "param")) {
            return false;
        }

        RStack stack = new RStack(element);
        boolean $match$ = false;

        //  name
        element = stack.popElement();
        // Each expected child is popped and its tag checked in order, and running out of children
        // returns false. Trace: children (name, type) pass both checks and leave the stack empty,
        // giving true. Children (name) alone fail at the second pop, which gives null.
        if (element == null) {
            return false;
        }
        if (!URelaxer.isTargetElement(element, "name")) {
            return false;
        }
        $match$ = true;

        //  type
        element = stack.popElement();
        if (element == null) {
            return false;
        }
        // The second child must be "type". Children (type, name) fail at the first check instead,
        // because "type" is not "name".
        if (!URelaxer.isTargetElement(element, "type")) {
            return false;
        }
        $match$ = true;

        // Any element left after type makes the match fail, so the accepted shape is exactly two
        // children.
        if (!stack.isEmptyElement()) {
            return false;
        }

        return true;
    }

    /** Returns the match prediction */
    public static boolean isMatch(RStack stack) {
        Element peek = stack.peekElement();
        // An exhausted stack is a non-match, not an error.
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
            // Pops only on a match. ElmPointcutDecl.isMatch loops on this to skip every leading
            // param and stops at the first non-param, with that element still on the stack.
            stack.popElement();
            return true;
        } else {
            return false;
        }
    }
}
