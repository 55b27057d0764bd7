/*
 * Holds the text content of an after element as one string and converts it to and from XML. Every
 * loading path, whether file, URI, URL, stream, InputSource, reader, document, element or RStack,
 * ends in init, which stores the element's string value. makeElement and makeTextElement write the
 * string back inside an after element. The node has no child nodes, so rGetRNodes returns an empty
 * array. isMatch accepts an after element only when its RStack shows no remaining children, and
 * ElmAdvice uses isMatch, isMatchHungry and the RStack constructor to choose this type as its
 * content and consume it.
 */
package zendarel.ast.xml;

// ElmAdviceAfter
public class ElmAdviceAfter
    implements java.io.Serializable, Cloneable, IRVisitable, IRNode,
               IElmAdviceChoice
{
    ////////////////////////////////////////////////////////////////
    // フィールド定義
    ////////////////////////////////////////////////////////////////

    // content (attr=primitive)
    private String content_;
    
    ////////////////////////////////////////////////////////////////
    // 生成メソッド系
    ////////////////////////////////////////////////////////////////

    // 通常の構築子
    public ElmAdviceAfter() {
    }
    
    // 初期化付きの構築子L0系
    public ElmAdviceAfter(ElmAdviceAfter source) {
        // Copies the content string reference; String is immutable, so sharing it is harmless. The
        // parent link stays null.
        setup(source);
    }
    
    // RStackベースの構築子
    public ElmAdviceAfter(RStack stack) {
        // Pops one element, the after element, from the caller's stack; ElmAdvice.init relies on
        // this to advance past its content child.
        setup(stack);
    }
    
    // 初期化付き構築子L1系
    public ElmAdviceAfter(org.w3c.dom.Document doc) {
        // Reads from the document's root element.
        setup(doc.getDocumentElement());
    }
    public ElmAdviceAfter(org.w3c.dom.Element element) {
        setup(element);
    }
    public ElmAdviceAfter(java.io.File file)
        throws java.io.IOException,
               org.xml.sax.SAXException,
               javax.xml.parsers.ParserConfigurationException
    {
        setup(file);
    }
    public ElmAdviceAfter(String uri)
        throws java.io.IOException,
               org.xml.sax.SAXException,
               javax.xml.parsers.ParserConfigurationException
    {
        setup(uri);
    }
    public ElmAdviceAfter(java.net.URL url)
        throws java.io.IOException,
               org.xml.sax.SAXException,
               javax.xml.parsers.ParserConfigurationException
    {
        setup(url);
    }
    public ElmAdviceAfter(java.io.InputStream in)
        throws java.io.IOException,
               org.xml.sax.SAXException,
               javax.xml.parsers.ParserConfigurationException
    {
        setup(in);
    }
    public ElmAdviceAfter(org.xml.sax.InputSource is)
        throws java.io.IOException,
               org.xml.sax.SAXException,
               javax.xml.parsers.ParserConfigurationException
    {
        setup(is);
    }
    public ElmAdviceAfter(java.io.Reader reader)
        throws java.io.IOException,
               org.xml.sax.SAXException,
               javax.xml.parsers.ParserConfigurationException
    {
        setup(reader);
    }

    ////////////////////////////////////////////////////////////////
    // setupメソッド系
    ////////////////////////////////////////////////////////////////

    // ElmAdviceAfterからの初期化
    public void setup(ElmAdviceAfter source) {
        // Only the content string is copied, not the parent link.
        setContent(source.getContent());
    }
    
    // Documentからの初期化
    public void setup(org.w3c.dom.Document doc) {
        setup(doc.getDocumentElement());
    }
    
    // Node からの初期化
    public void setup(org.w3c.dom.Element element) {
        init(element);            
    }
        
    // RStack 形式からの初期化
    public void setup(RStack stack){
        // The popped element is read directly; no further stack is needed because the node has no
        // child nodes.
        init(stack.popElement()); // pop in, pop out.
    }
    
    // all っぽい関数
    private void init(org.w3c.dom.Element element){
        // Stores the value URelaxer.getElementPropertyAsString gives for the whole element;
        // makeTextElement writes the same value back between the after tags.
        this.content_ = URelaxer.getElementPropertyAsString(element);
    }
                
    ////////////////////////////////////////////////////////////////
    // make系メソッド
    ////////////////////////////////////////////////////////////////

    // makeされたObjectを作って返すメソッド。
    public Object clone(){ 
        // Uses the copy constructor, so the clone carries the same content and has no parent.
        return new ElmAdviceAfter(this); 
    }

    // Elementを作成するメソッド。
    public void makeElement(org.w3c.dom.Node parent) {
        org.w3c.dom.Document doc;
        // A Document is its own factory because DOM gives a Document no owner document; any other
        // parent supplies its owner.
        if (parent instanceof org.w3c.dom.Document)
            doc = (org.w3c.dom.Document)parent;
        else doc = parent.getOwnerDocument();
        org.w3c.dom.Element element = doc.createElement("after");
        // The content goes into the new after element through URelaxer before that element is
        // attached to the parent.
        URelaxer.setElementPropertyByString(element, content_);
        parent.appendChild(element);
    }

    ////////////////////////////////////////////////////////////////
    // setup系のL1
    ////////////////////////////////////////////////////////////////

    // ファイル指定版の読み込み
    public void setup(java.io.File file)
        throws java.io.IOException,
               org.xml.sax.SAXException,
               javax.xml.parsers.ParserConfigurationException
    {
        // Converts the file to a URL so parsing always goes through UJAXP.getDocument.
        setup(file.toURI().toURL());
    }
    
    // URI文字列指定版の読み込み
    public void setup(String uri)
        throws java.io.IOException,
               org.xml.sax.SAXException,
               javax.xml.parsers.ParserConfigurationException
    {
        // The parsed document's root element is then read through setup(Document).
        setup(UJAXP.getDocument(uri,0));
    }
    
    // URL指定版の読み込み
    public void setup(java.net.URL url)
        throws java.io.IOException,
               org.xml.sax.SAXException,
               javax.xml.parsers.ParserConfigurationException
    {
        setup(UJAXP.getDocument(url,0));
    }
    
    // InputStream 指定版の読み込み
    public void setup(java.io.InputStream in)
        throws java.io.IOException,
               org.xml.sax.SAXException,
               javax.xml.parsers.ParserConfigurationException
    {
        setup(UJAXP.getDocument(in,0));
    }
    
    // InputSource 指定版の読み込み
    public void setup(org.xml.sax.InputSource is)
        throws java.io.IOException,
               org.xml.sax.SAXException,
               javax.xml.parsers.ParserConfigurationException
    {
        setup(UJAXP.getDocument(is,0));
    }
    
    // Reader 指定版の読み込み
    public void setup(java.io.Reader reader)
        throws java.io.IOException,
               org.xml.sax.SAXException,
               javax.xml.parsers.ParserConfigurationException
    {
        setup(UJAXP.getDocument(reader,0));
    }

    // L1 の Document生成系
    public org.w3c.dom.Document makeDocument()
        throws javax.xml.parsers.ParserConfigurationException
    {
        // The returned document has an after element as its root.
        org.w3c.dom.Document doc = UJAXP.makeDocument();
        makeElement(doc);
        return doc;
    }

    ////////////////////////////////////////////////////////////////
    // correspond to content メソッド
    ////////////////////////////////////////////////////////////////

    public final String getContent(){
        return this.content_;
    }
    
    public final void setContent(String content){
        // No check is made, so any string is stored unchanged.
        this.content_ = content;
    }

    ////////////////////////////////////////////////////////////////
    // 直列化文字列を作るメソッド
    ////////////////////////////////////////////////////////////////

    // この要素について直列化文字列系を作るメソッド。
    public String makeTextDocument() {
        StringBuffer buffer = new StringBuffer();
        // Builds only this element, from the start tag to the end tag, into a fresh buffer.
        makeTextElement(buffer);
        return new String(buffer);
    }

    // 文字列化 StringBuffer 指定版
    public void makeTextElement(StringBuffer buffer) {
        buffer.append("<after");
        // There are no attributes, so the start tag is closed at once.
        buffer.append(">");
        // Example: content a<b is escaped by URelaxer.escapeCharData before it is written, and the
        // result is wrapped in the after tags.
        buffer.append(URelaxer.escapeCharData(URelaxer.getString(getContent())));
        buffer.append("</after>");
    }

    // 文字列化 Writer 指定版
    public void makeTextElement(java.io.Writer buffer)
        throws java.io.IOException
    {
        buffer.write("<after");
        buffer.write(">");
        // Same output as the StringBuffer version; IOException from the Writer propagates to the
        // caller.
        buffer.write(URelaxer.escapeCharData(URelaxer.getString(getContent())));
        buffer.write("</after>");
    }

    // 文字列化 PrintWriter 指定版
    public void makeTextElement(java.io.PrintWriter buffer) {
        buffer.print("<after");
        buffer.print(">");
        // PrintWriter form; it matches the other two overloads and reports no IOException.
        buffer.print(URelaxer.escapeCharData(URelaxer.getString(getContent())));
        buffer.print("</after>");
    }

    // 属性を文字列化するメタメソッド StringBuffer 指定版
    public void makeTextAttribute(StringBuffer buffer){
    }

    // 属性を文字列化するメタメソッド Writer 指定版
    public void makeTextAttribute(java.io.Writer buffer)
        throws java.io.IOException
    {
    }

    // 属性を文字列化するメタメソッド PrintWriter 指定版
    public void makeTextAttribute(java.io.PrintWriter buffer){
    }

    ////////////////////////////////////////////////////////////////
    // 文字列版のgetとset
    ////////////////////////////////////////////////////////////////

    public String getContentAsString(){
        // Passes the stored content through URelaxer.getString.
        return URelaxer.getString(getContent());
    }
    
    public void setContentByString(String string){
        setContent(string);
    }

    ////////////////////////////////////////////////////////////////
    // toStringメソッド
    ////////////////////////////////////////////////////////////////
    
    public String toString() {
        // Any exception raised while building the text falls back to Object.toString.
        try { return makeTextDocument(); } 
        catch(Exception e) { return super.toString(); }
    }
    
    ////////////////////////////////////////////////////////////////
    // visitor系メソッド
    ////////////////////////////////////////////////////////////////

    public boolean enter(IRVisitor visitor) {
        // Dispatches to the visitor overload for ElmAdviceAfter.
        return visitor.enter(this);
    }
    
    public void leave(IRVisitor visitor) {
        visitor.leave(this);
    }
    
    ////////////////////////////////////////////////////////////////
    // 構文木走査系メソッド
    ////////////////////////////////////////////////////////////////

    private IRNode parentRNode_;
    
    public final IRNode rGetParentRNode(){
        return parentRNode_;
    }
    
    public final void rSetParentRNode(IRNode parentRNode){
        // Set by ElmAdvice.setContent when this node becomes its content.
        parentRNode_ = parentRNode;
    }
    
    // このメソッドは、メンバー情報の追加に対応しなければいけない。
    public IRNode[] rGetRNodes() {
        // The list is always empty, so the result is a zero-length array: this node is a leaf.
        java.util.List classNodes = new java.util.ArrayList();
        IRNode[] nodes = new IRNode[classNodes.size()];
        return (IRNode[])classNodes.toArray(nodes);
    }
    
    ////////////////////////////////////////////////////////////////
    // ユーティリティメソッド
    ////////////////////////////////////////////////////////////////
    
    // 局所的にマッチャアルゴリズムを試す系
    public static boolean isMatch(org.w3c.dom.Element element) {
        // A wrong element name fails before any stack is built.
        if(!URelaxer.isTargetElement(element, "after")) return false;
        RStack target = new RStack(element);
        boolean $match$ = false;
        // 最後に、残りの子要素が空か確認する。
        if(!target.isEmptyElement()) return false;
        // Reached only when the after element has nothing left that its RStack reports as a child
        // element.
        return true;
    }
    public static boolean isMatch(RStack stack){
        // Peeks without popping; ElmAdvice.init uses this to choose which constructor consumes the
        // element.
        org.w3c.dom.Element element = stack.peekElement();
        if(element == null) return false;
        return isMatch(element);
    }
    // 欲張りに先読みする系
    public static boolean isMatchHungry(RStack stack) {
        org.w3c.dom.Element element = stack.peekElement();
        if(element == null) return false;
        // On success the element is popped and the caller's stack moves past it; on failure the
        // stack is left as it was.
        if(isMatch(element)){
            stack.popElement();
            return true;
        }
        return false;
    }
    
    ////////////////////////////////////////////////////////////////
}
