/*
 * Stores the text of an `import` element with no child elements and converts it between DOM,
 * character text and this object. Every parse path, from a file down to an RStack handed over by a
 * parent such as ElmAspect, reaches init, which reads the element's text through URelaxer. As an
 * IElmAspectChoice it can be built, written, cloned and visited inside a glue list. Its static
 * matchers let that parent check that the next child is an import before building it.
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

public class ElmImport implements Serializable, Cloneable, IRVisitable, IRNode, IElmAspectChoice {

  public ElmImport() {
  }

  /**
   * Copies the text only. The parent link stays unset until the node is added to a parent.
   */
  public ElmImport(ElmImport source) {
    setup(source);
  }

  /**
   * Pops the import element from the shared stack, which moves the parent's parse forward by one
   * child.
   */
  public ElmImport(RStack stack) {
    setup(stack);
  }

  public ElmImport(Document doc) {
    setup(doc.getDocumentElement());
  }

  public ElmImport(Element element) {
    setup(element);
  }

  public ElmImport(File file) throws IOException, SAXException, ParserConfigurationException {
    setup(file);
  }

  /**
   * The string is treated as a URI for UJAXP to load. Parse and I/O exceptions pass through to the
   * caller.
   */
  public ElmImport(String uri) throws IOException, SAXException, ParserConfigurationException {
    setup(uri);
  }

  public ElmImport(URL url) throws IOException, SAXException, ParserConfigurationException {
    setup(url);
  }

  public ElmImport(InputStream in) throws IOException, SAXException, ParserConfigurationException {
    setup(in);
  }

  public ElmImport(InputSource is) throws IOException, SAXException, ParserConfigurationException {
    setup(is);
  }

  public ElmImport(Reader reader) throws IOException, SAXException, ParserConfigurationException {
    setup(reader);
  }

  public void setup(ElmImport source) {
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
    // The element's name is not checked here. Whatever text URelaxer extracts replaces any earlier
    // content.
    content_ = URelaxer.getElementPropertyAsString(element);
  }

  public Object clone() {
    // Strings are immutable, so sharing the content string with the copy is enough for an
    // independent clone.
    return new ElmImport(this);
  }

  public void makeElement(Node parent) {
    // Uses parent itself when it is a Document, or else its owner document, so that the new
    // element can be appended to parent.
    Document doc = 
      parent instanceof Document? (Document)parent : parent.getOwnerDocument();
    Element element = doc.createElement("import");
    {
      URelaxer.setElementPropertyByString(element, content_);
    }
    parent.appendChild(element);
  }

  public void setup(File file) throws IOException, SAXException, ParserConfigurationException {
    // Goes through the file's URI to reuse the URL parse path.
    setup(file.toURI().toURL());
  }

  public void setup(String uri) throws IOException, SAXException, ParserConfigurationException {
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

  /**
   * Returns a new document whose root is this import element.
   */
  public Document makeDocument() throws ParserConfigurationException {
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
    buffer.append("<import");
    buffer.append(">");
    // The text passes through URelaxer.getString and escapeCharData so that markup characters in
    // it do not break the output. The Writer and PrintWriter overloads write the same four pieces.
    buffer.append(URelaxer.escapeCharData(URelaxer.getString(getContent())));
    buffer.append("</import>");
  }

  public void makeTextElement(Writer buffer) throws IOException {
    buffer.write("<import");
    buffer.write(">");
    buffer.write(URelaxer.escapeCharData(URelaxer.getString(getContent())));
    buffer.write("</import>");
  }

  public void makeTextElement(PrintWriter buffer) {
    buffer.print("<import");
    buffer.print(">");
    buffer.print(URelaxer.escapeCharData(URelaxer.getString(getContent())));
    buffer.print("</import>");
  }

  /**
   * An import element has no attributes, so ElmAspect's attribute pass gets nothing from it.
   */
  public void makeTextAttribute(StringBuffer buffer) {
  }

  public void makeTextAttribute(Writer buffer) throws IOException {
  }

  public void makeTextAttribute(PrintWriter buffer) {
  }

  public String getContentAsString() {
    // Same text-conversion helper that the text output applies before escaping.
    return URelaxer.getString(getContent());
  }

  public void setContentByString(String string) {
    setContent(string);
  }

  public String toString() {
    // If building the text fails, Object's default string is returned instead.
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
   * Leaf node with no child nodes; the array returned is always empty.
   */
  public IRNode[] rGetRNodes() {
    List classNodes = new ArrayList();
    IRNode[] nodes = new IRNode[classNodes.size()];
    return (IRNode[])classNodes.toArray(nodes);
  }

  /**
   * Import text; null until setup or setContent assigns it.
   */
  private String content_;

  /**
   * Set by the containing node, for example through ElmAspect.addContent.
   */
  private IRNode parentRNode_;

  public static boolean isMatch(Element element) {
    // Matches only an element that URelaxer recognises as `import` and that has no child elements
    // left on its stack.
    if (!URelaxer.isTargetElement(element, "import")) {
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
    // Pops the import element only after a successful test, so on failure the caller can try the
    // next kind against the same child.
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
