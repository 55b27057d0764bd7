/*
 * Holds one text value that is read from, and written back as, a `before` element with no child
 * elements, so the value can sit in a tree of IRNode objects. Every input path (file, URI, URL,
 * stream, InputSource, reader, Document, Element or a shared RStack) ends in init, which stores
 * the element's text through URelaxer. Output goes either to a DOM node through makeElement or to
 * character text through the makeTextElement overloads. The static isMatch and isMatchHungry tests
 * let a parent parser decide whether the next element on its stack belongs here before it builds
 * one.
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

public class ElmAdviceBefore implements Serializable, Cloneable, IRVisitable, IRNode, IElmAdviceChoice {

  public ElmAdviceBefore() {
  }

  /**
   * Copies only the source's content string. The parent link is not copied, so the new node stays
   * detached until a parent sets it.
   */
  public ElmAdviceBefore(ElmAdviceBefore source) {
    setup(source);
  }

  /**
   * Pops the element on top of the caller's stack, so that stack moves past it. No match test runs
   * here, so callers check isMatch first.
   */
  public ElmAdviceBefore(RStack stack) {
    setup(stack);
  }

  public ElmAdviceBefore(Document doc) {
    setup(doc.getDocumentElement());
  }

  public ElmAdviceBefore(Element element) {
    setup(element);
  }

  /**
   * Each parsing constructor passes on the I/O, SAX or parser configuration exceptions that arise
   * while the document is loaded.
   */
  public ElmAdviceBefore(File file) throws IOException, SAXException, ParserConfigurationException {
    setup(file);
  }

  public ElmAdviceBefore(String uri) throws IOException, SAXException, ParserConfigurationException {
    setup(uri);
  }

  public ElmAdviceBefore(URL url) throws IOException, SAXException, ParserConfigurationException {
    setup(url);
  }

  public ElmAdviceBefore(InputStream in) throws IOException, SAXException, ParserConfigurationException {
    setup(in);
  }

  public ElmAdviceBefore(InputSource is) throws IOException, SAXException, ParserConfigurationException {
    setup(is);
  }

  public ElmAdviceBefore(Reader reader) throws IOException, SAXException, ParserConfigurationException {
    setup(reader);
  }

  public void setup(ElmAdviceBefore source) {
    setContent(source.getContent());
  }

  public void setup(Document doc) {
    setup(doc.getDocumentElement());
  }

  public void setup(Element element) {
    init(element);
  }

  public void setup(RStack stack) {
    init(stack.popElement());
  }

  private void init(Element element) {
    // The element's name is not checked here. Only the text that URelaxer extracts is kept.
    content_ = URelaxer.getElementPropertyAsString(element);
  }

  public Object clone() {
    return new ElmAdviceBefore(this);
  }

  public void makeElement(Node parent) {
    // If parent is a Document, the element is created in it and appended as its root. Otherwise
    // the element is created in the parent's owner document, so that appendChild accepts a node
    // from the same document.
    Document doc = 
      parent instanceof Document? (Document)parent : parent.getOwnerDocument();
    Element element = doc.createElement("before");
    {
      URelaxer.setElementPropertyByString(element, content_);
    }
    parent.appendChild(element);
  }

  public void setup(File file) throws IOException, SAXException, ParserConfigurationException {
    // A file goes through its URI form, so it shares the URL parse path.
    setup(file.toURI().toURL());
  }

  public void setup(String uri) throws IOException, SAXException, ParserConfigurationException {
    // Each stream-like source is parsed by UJAXP into a Document, whose root element is then
    // handed to init.
    setup(UJAXP.getDocument(uri, 0));
  }

  public void setup(URL url) throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(url, 0));
  }

  public void setup(InputStream in) throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(in, 0));
  }

  public void setup(InputSource is) throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(is, 0));
  }

  public void setup(Reader reader) throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(reader, 0));
  }

  public Document makeDocument() throws ParserConfigurationException {
    // Builds a fresh empty document and makes this node its root element.
    Document doc = UJAXP.makeDocument();
    makeElement(doc);
    return doc;
  }

  public final String getContent() {
    return content_;
  }

  public final void setContent(String content) {
    this.content_ = content;
  }

  public String makeTextDocument() {
    StringBuffer buffer = new StringBuffer();
    makeTextElement(buffer);
    return new String(buffer);
  }

  public void makeTextElement(StringBuffer buffer) {
    buffer.append("<before");
    buffer.append(">");
    // The content passes through URelaxer.getString and escapeCharData before it is written. The
    // three overloads emit the same sequence and differ only in where it goes.
    buffer.append(URelaxer.escapeCharData(URelaxer.getString(getContent())));
    buffer.append("</before>");
  }

  public void makeTextElement(Writer buffer) throws IOException {
    buffer.write("<before");
    buffer.write(">");
    buffer.write(URelaxer.escapeCharData(URelaxer.getString(getContent())));
    buffer.write("</before>");
  }

  public void makeTextElement(PrintWriter buffer) {
    buffer.print("<before");
    buffer.print(">");
    buffer.print(URelaxer.escapeCharData(URelaxer.getString(getContent())));
    buffer.print("</before>");
  }

  /**
   * This element carries no attributes, so a parent that collects attributes while its own start
   * tag is open gets nothing from this node.
   */
  public void makeTextAttribute(StringBuffer buffer) {
  }

  public void makeTextAttribute(Writer buffer) throws IOException {
  }

  public void makeTextAttribute(PrintWriter buffer) {
  }

  public String getContentAsString() {
    return URelaxer.getString(getContent());
  }

  public void setContentByString(String string) {
    setContent(string);
  }

  public String toString() {
    // If text output throws, the identity string from Object is returned instead.
    try {
      return makeTextDocument();
    }
    catch (Exception e) {
      return super.toString();
    }
  }

  public boolean enter(IRVisitor visitor) {
    return visitor.enter(this);
  }

  public void leave(IRVisitor visitor) {
    visitor.leave(this);
  }

  public final IRNode rGetParentRNode() {
    return parentRNode_;
  }

  public final void rSetParentRNode(IRNode parentRNode) {
    parentRNode_ = parentRNode;
  }

  /**
   * Leaf node: the array is always empty, so a walk over rGetRNodes ends here.
   */
  public IRNode[] rGetRNodes() {
    List classNodes = new ArrayList();
    IRNode[] nodes = new IRNode[classNodes.size()];
    return (IRNode[])classNodes.toArray(nodes);
  }

  /**
   * Text of the element; starts as null until setup or setContent assigns it.
   */
  private String content_;

  /**
   * Set by the node that adds this one to its list; it is not kept up to date by this class.
   */
  private IRNode parentRNode_;

  public static boolean isMatch(Element element) {
    // Accepts only an element that URelaxer recognises as `before` and whose child stack is empty,
    // so any child element makes the test fail.
    if (!URelaxer.isTargetElement(element, "before")) {
      return false;
    }
    RStack target = new RStack(element);
    boolean $match$ = false;
    if (!target.isEmptyElement()) {
      return false;
    }
    return true;
  }

  public static boolean isMatch(RStack stack) {
    Element element = stack.peekElement();
    if (element == null) {
      return false;
    }
    else {
      return isMatch(element);
    }
  }

  public static boolean isMatchHungry(RStack stack) {
    // Peeks first and pops only on success, so a failed test leaves the stack as it was for the
    // next alternative the caller tries.
    Element element = stack.peekElement();
    if (element == null) {
      return false;
    }
    else if (isMatch(element)) {
      stack.popElement();
      return true;
    }
    else {
      return false;
    }
  }

}
