/*
 * Maps a "pointcut-decl" XML element to a name string, an ordered list of ElmParam children and a
 * pointcut string, and back. init reads the children in a fixed order: name, then each following
 * child that ElmParam.isMatch accepts, then pointcut. makeElement and the makeTextElement
 * overloads write them in that same order and delegate each param to the param's own writer. The
 * param list is the node's mutable shared state. Adding a non-null param through the add and set
 * accessors points its parent link at this declaration, and the copy path clones each param so
 * that copies never share them. The static isMatch checks the whole child sequence without
 * building nodes.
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

public class ElmPointcutDecl
    implements Serializable, Cloneable, IRVisitable, IRNode,
        IElmAspectChoice {
    //  ===  Members  ===

    private String name_;
    /**
     * Ordered ElmParam children. Initialised at declaration, so every constructor, the copy one
     * included, starts with an empty list. Insertion order is the order in which params are
     * written out.
     */
    private List param_ = new ArrayList();
    /**
     * Pointcut text, "" after the no-argument constructor.
     */
    private String pointcut_;

    /**
     * Parent in the IRNode tree. It is left null by every constructor and set only by whoever
     * adopts this node.
     */
    private IRNode parentRNode_;

    //  ===  Constructor  ===

    public ElmPointcutDecl() {
        // Both strings start empty and the list starts empty, so a fresh node writes a name child,
        // no params and a pointcut child.
        this.name_ = "";
        this.pointcut_ = "";
    }

    /** Copy constructor */
    public ElmPointcutDecl(ElmPointcutDecl source) {
        // Deep copy: name and pointcut are shared immutable strings, and each param is cloned in
        // setup(ElmPointcutDecl).
        this.setup(source);
    }

    /** RStack constructor */
    public ElmPointcutDecl(RStack stack) {
        // Consumes the next element of the caller's stack.
        this.setup(stack);
    }

    /** Document constructor */
    public ElmPointcutDecl(Document document) {
        this.setup(document.getDocumentElement());
    }

    /** Element constructor */
    public ElmPointcutDecl(Element element) {
        this.setup(element);
    }

    public ElmPointcutDecl(File file)
        throws IOException, SAXException,
               ParserConfigurationException {
        this.setup(file);
    }

    public ElmPointcutDecl(String uri)
        throws IOException, SAXException,
               ParserConfigurationException {
        this.setup(uri);
    }

    public ElmPointcutDecl(URL url)
        throws IOException, SAXException,
               ParserConfigurationException {
        this.setup(url);
    }

    public ElmPointcutDecl(InputStream input)
        throws IOException, SAXException,
               ParserConfigurationException {
        this.setup(input);
    }

    public ElmPointcutDecl(InputSource sax)
        throws IOException, SAXException,
               ParserConfigurationException {
        this.setup(sax);
    }

    public ElmPointcutDecl(Reader reader)
        throws IOException, SAXException,
               ParserConfigurationException {
        this.setup(reader);
    }

    //  ===  Setup  ===

    /** Copy setup */
    public void setup(ElmPointcutDecl source) {
        this.setName(source.getName());
        // The list is cleared first, so calling setup on an already filled node replaces its
        // params rather than appending to them.
        this.param_.clear();
        for (int i = 0, size = source.param_.size(); i < size; i++) {
            // Each param is cloned, not shared, and addParam makes this node the clone's parent.
            // The source's params keep their own parent link.
            this.addParam((ElmParam) source.getParam(i).clone());
        }
        this.setPointcut(source.getPointcut());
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
        // A stack over this element's children. The first child is taken as the name without
        // checking its tag.
        RStack stack = new RStack(element);
        //  name
        name_ = URelaxer.getElementPropertyAsString(stack.popElement());
        // Cleared so that a repeated init on the same node replaces the old params.
        param_.clear();
        // ElmParam.isMatch only peeks, and the ElmParam(RStack) constructor pops, so each pass
        // consumes exactly one param child. The loop stops at the first child that is not a
        // well-formed param. Example: children (name, param, param, pointcut) give two params,
        // after which the pointcut child is next on the stack.
        while (ElmParam.isMatch(stack)) {
            addParam(new ElmParam(stack));
        }
        //  pointcut
        pointcut_ = URelaxer.getElementPropertyAsString(stack.popElement());
    }

    //  ===  Clone  ===

    /** Return deep copy instance */
    public Object clone() {
        // A deep copy through the copy constructor, with its own cloned params and no parent.
        return new ElmPointcutDecl(this);
    }

    /** Make receiver component element */
    public void makeElement(Node parent) {
        Document document;
        if (parent instanceof Document) {
            // A Document has no owner document, so it is used directly and the new element becomes
            // its root.
            document = (Document) parent;
        } else {
            document = parent.getOwnerDocument();
        }

        // creating a new element
        Element tempElement = document.createElement("pointcut-decl");

        // Written in the order name, params, pointcut, the same order init reads, so the element
        // can be read back into an equal declaration.
        URelaxer.setElementPropertyByString(tempElement,
                                            "name", this.name_);

        // creating the child components
        for (int i = 0, size = this.param_.size(); i < size; i++) {
            ElmParam tempParam = (ElmParam) param_.get(i);
            // Each param appends its own "param" element under this one, in list order.
            tempParam.makeElement(tempElement);
        }
        URelaxer.setElementPropertyByString(tempElement,
                                            "pointcut", this.pointcut_);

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
        // Parsed, then read from the root element through setup(Document). The root's tag is not
        // checked on this path.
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
        // The element is appended to an empty document and becomes its document element.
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

    public final ElmParam[] getParam() {
        // Returns a fresh array sized to the list. Replacing its slots does not touch the list,
        // but the ElmParam objects in it are the live children.
        ElmParam[] param = new ElmParam[param_.size()];
        return (ElmParam[]) param_.toArray(param);
    }

    public final void setParam(ElmParam[] params) {
        // Replaces the whole list. Afterwards each given param is in the list in array order and
        // has this node as its parent.
        this.param_.clear();
        for (int i = 0, size = params.length; i < size; i++) {
            this.addParam(params[i]);
        }
        for (int i = 0, size = params.length; i < size; i++) {
            params[i].rSetParentRNode(this);
        }
    }

    public final void setParam(ElmParam param) {
        // Replaces the list with this single param. A null argument is still stored as the one
        // entry, with no parent link to set.
        this.param_.clear();
        this.addParam(param);
        if (param != null) {
            param.rSetParentRNode(this);
        }
    }

    public final void addParam(ElmParam param) {
        // Appends at the end of the list. The null check only guards the parent assignment; the
        // entry itself is always added.
        this.param_.add(param);
        if (param != null) {
            param.rSetParentRNode(this);
        }
    }

    public final void addParam(ElmParam[] params) {
        // Appends in array order, after any params already present.
        for (int i = 0, size = params.length; i < size; i++) {
            this.addParam(params[i]);
        }
        for (int i = 0, size = params.length; i < size; i++) {
            params[i].rSetParentRNode(this);
        }
    }

    public final int sizeParam() {
        return this.param_.size();
    }

    public final ElmParam getParam(int i) {
        // Index must be in 0 to size-1; otherwise the ArrayList throws IndexOutOfBoundsException.
        return (ElmParam) this.param_.get(i);
    }

    public final void setParam(int i, ElmParam param) {
        // Replaces the entry at i and adopts the new param. The param it replaces is simply
        // dropped from the list.
        this.param_.set(i, param);
        if (param != null) {
            param.rSetParentRNode(this);
        }
    }

    public final void addParam(int i, ElmParam param) {
        // Inserts at i and shifts later params one place back. An i equal to the current size
        // appends.
        this.param_.add(i, param);
        if (param != null) {
            param.rSetParentRNode(this);
        }
    }

    public final void removeParam(int i) {
        this.param_.remove(i);
    }

    public final void removeParam(ElmParam param) {
        // ElmParam declares no equals of its own here, so this removes the first entry that is the
        // same object.
        this.param_.remove(param);
    }

    public final void clearParam() {
        this.param_.clear();
    }

    public final String getPointcut() {
        return pointcut_;
    }

    public final void setPointcut(String pointcut) {

        this.pointcut_ = pointcut;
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
        // Writes the name child, then each param through its own makeTextElement, then the
        // pointcut child, matching makeElement's order.
        buffer.append("<pointcut-decl");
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

        // Params go between name and pointcut in list order. An empty list writes nothing here.
        for (int i = 0, size = this.param_.size(); i < size; i++) {
            ElmParam tempParam = (ElmParam) param_.get(i);
            tempParam.makeTextElement(buffer);
        }

        buffer.append("<");
        buffer.append("pointcut");
        buffer.append(">");
        buffer.append(URelaxer.escapeCharData(URelaxer
                                                  .getString(this
                                                                 .getPointcut())));
        buffer.append("</");
        buffer.append("pointcut");
        buffer.append(">");

        buffer.append("</pointcut-decl>");
    }

    /** Make this receiver component element text */
    public void makeTextElement(Writer buffer) throws IOException {
        // Same output as the StringBuffer overload. An IOException from this writer or from a
        // param's writer stops output partway through.
        buffer.write("<pointcut-decl");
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

        for (int i = 0, size = this.param_.size(); i < size; i++) {
            ElmParam tempParam = (ElmParam) param_.get(i);
            tempParam.makeTextElement(buffer);
        }

        buffer.write("<");
        buffer.write("pointcut");
        buffer.write(">");
        buffer.write(URelaxer.escapeCharData(URelaxer
                                                 .getString(this
                                                                .getPointcut())));
        buffer.write("</");
        buffer.write("pointcut");
        buffer.write(">");

        buffer.write("</pointcut-decl>");
    }

    /** Make this receiver component element text */
    public void makeTextElement(PrintWriter buffer) {
        // Same output as the other overloads. PrintWriter does not throw, so failures show only in
        // its error state.
        buffer.print("<pointcut-decl");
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

        for (int i = 0, size = this.param_.size(); i < size; i++) {
            ElmParam tempParam = (ElmParam) param_.get(i);
            tempParam.makeTextElement(buffer);
        }

        buffer.print("<");
        buffer.print("pointcut");
        buffer.print(">");
        buffer.print(URelaxer.escapeCharData(URelaxer
                                                 .getString(this
                                                                .getPointcut())));
        buffer.print("</");
        buffer.print("pointcut");
        buffer.print(">");

        buffer.print("</pointcut-decl>");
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

    public String getPointcutAsString() {
        return URelaxer.getString(this.getPointcut());
    }

    public void setNameByString(String s) {
        this.setName(s);
    }

    public void setPointcutByString(String s) {
        this.setPointcut(s);
    }

    //  ===  Utilities  ===

    /**
     * Returns the text representation of this document.
     */
    public String toString() {
        try {
            // Any failure while building the text falls back to Object.toString, so printing does
            // not throw from here.
            return this.makeTextDocument();
        } catch (Exception e) {
            return super.toString();
        }
    }

    //  ===  Visitor  ===

    public boolean enter(IRVisitor visitor) {
        // Returns the visitor's answer. Traversal into the params goes through rGetRNodes rather
        // than through this method.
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
        // The IRNode children are exactly the params, in list order. The name and pointcut are
        // plain strings, not nodes.
        classNodes.addAll(param_);

        IRNode[] rNodes = new IRNode[classNodes.size()];
        return (IRNode[]) classNodes.toArray(rNodes);
    }

    //  ===  Pattern  ===

    /** Returns the match prediction */
    public static boolean isMatch(Element element) {
        // A wrong tag fails at once, before any children are examined.
        if (!URelaxer.isTargetElement(element, "pointcut-decl")) {
            return false;
        }

        RStack stack = new RStack(element);
        boolean $match$ = false;

        //  name
        element = stack.popElement();
        // The first child must exist and be "name". An element with no children fails here.
        if (element == null) {
            return false;
        }
        if (!URelaxer.isTargetElement(element, "name")) {
            return false;
        }
        $match$ = true;

        //  param
        while (ElmParam.isMatchHungry(stack)) {
            // Zero or more params are accepted. Each pass has already popped one matching param,
            // and the first non-param is left on the stack as the pointcut candidate.
            $match$ = true;
        }

        //  pointcut
        element = stack.popElement();
        // Trace: children (name, pointcut) skip the loop, pop pointcut and leave the stack empty,
        // giving true. Children (name, param) run out here and give false.
        if (element == null) {
            return false;
        }
        if (!URelaxer.isTargetElement(element, "pointcut")) {
            return false;
        }
        $match$ = true;

        // Anything after pointcut makes the match fail, so the pointcut must be the last child.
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
            // Pops only on a match, so a failed test leaves the caller's stack as it was.
            stack.popElement();
            return true;
        } else {
            return false;
        }
    }
}
