/*
 * Tests that check a glue document read from every input form and its field values. They also
 * check which element shapes the isMatch checks accept or reject, and that writing to DOM and to
 * text gives back the same document. SAMPLE mixes indented and compact layout, holds an XML
 * comment and escapes &, < and >. Reading must therefore skip whitespace and comments and turn
 * entities into characters, and writing must escape them again. Each test reads its own copy of
 * the sample file.
 */
package zendarel.ast.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reading, checking and writing glue documents.
 */
public class GlueDocumentTest {
    //  ===  Fixture  ===

    private static final String SAMPLE = "<?xml version=\"1.0\"?>\n"
        + "<glue>\n"
        + "  <import>java.util.*</import>\n"
        + "  <pointcut-decl>\n"
        + "    <name>calls</name>\n"
        + "    <param><name>a</name><type>int</type></param>\n"
        + "    <param>\n      <name>b</name>\n      <type>List&lt;String&gt;</type>\n    </param>\n"
        + "    <pointcut>call(* f(..)) &amp;&amp; args(a, b)</pointcut>\n"
        + "  </pointcut-decl>\n"
        + "  <!-- advice -->\n"
        + "  <behavior>\n"
        + "    <param><name>a</name><type>int</type></param>\n"
        + "    <pointcut>calls(a, b)</pointcut>\n"
        + "    <before>log(a &lt; 3);</before>\n"
        + "  </behavior>\n"
        + "  <behavior><pointcut>calls</pointcut><after> done(); </after></behavior>\n"
        + "  <reference>tracer</reference>\n"
        + "</glue>\n";

    /**
     * Gives each test a new folder that is deleted after the test, so the sample file never leaks
     * between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File sampleFile() throws Exception {
        // The space and # in the name must survive when the file is turned into a URI and a URL
        // for the other read forms.
        File file = folder.newFile("sample glue #1.xml");
        // Written as UTF-8, matching the charset the reader below opens it with.
        Files.write(file.toPath(), SAMPLE.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Parses a literal and returns its root element, so shape checks and element constructors can
     * run without a file.
     */
    private static Element element(String xml) throws Exception {
        return UJAXP.getDocument(new StringReader(xml), 0).getDocumentElement();
    }

    //  ===  Jobs  ===

    @Test
    public void read() throws Exception {
        File file = sampleFile();
        ElmAspect aspect = new ElmAspect(file);
        // Five children: the import, the pointcut-decl, two behaviors and the reference; the XML
        // comment between them is not a child.
        assertEquals(5, aspect.sizeContent());
        assertEquals("java.util.*", ((ElmImport) aspect.getContent(0)).getContent());
        ElmPointcutDecl decl = (ElmPointcutDecl) aspect.getContent(1);
        assertEquals("calls", decl.getName());
        assertEquals(2, decl.sizeParam());
        assertEquals("b", decl.getParam(1).getName());
        // The entities in the file come back as plain < and > characters.
        assertEquals("List<String>", decl.getParam(1).getType());
        assertEquals("call(* f(..)) && args(a, b)", decl.getPointcut());
        ElmAdvice before = (ElmAdvice) aspect.getContent(2);
        assertEquals("int", before.getParam(0).getType());
        assertEquals("calls(a, b)", before.getPointcut());
        assertEquals("log(a < 3);", ((ElmAdviceBefore) before.getContent()).getContent());
        ElmAdvice after = (ElmAdvice) aspect.getContent(3);
        assertEquals(0, after.sizeParam());
        // Body text is kept as written, leading and trailing spaces included.
        assertEquals(" done(); ", ((ElmAdviceAfter) after.getContent()).getContent());
        assertEquals("tracer", ((ElmInjection) aspect.getContent(4)).getContent());

        // The text of the file read serves as the reference that every other input form must
        // reproduce exactly.
        String text = aspect.toString();
        assertEquals(text, new ElmAspect(file.toURI().toString()).toString());
        assertEquals(text, new ElmAspect(file.toURI().toURL()).toString());
        // The same file is read once as raw bytes and once as UTF-8 characters; try-with-resources
        // closes both.
        try (FileInputStream in = new FileInputStream(file);
             FileReader reader = new FileReader(file, StandardCharsets.UTF_8)) {
            assertEquals(text, new ElmAspect(in).toString());
            assertEquals(text, new ElmAspect(reader).toString());
        }
        // Parses SAMPLE from memory rather than from the file, which must give the same tree.
        assertEquals(text, new ElmAspect(new InputSource(new StringReader(SAMPLE))).toString());
        assertEquals(text, new ElmAspect(DocumentBuilderFactory.newInstance()
            .newDocumentBuilder().parse(file)).toString());

        // The whitespace-only text between param's children is dropped, so the written form is
        // compact.
        Element param = element("<param>\n <name>x</name>\n <type>T</type>\n</param>");
        assertEquals("<param><name>x</name><type>T</type></param>", new ElmParam(param).toString());
    }

    @Test
    public void matchShapes() throws Exception {
        // The whole indented SAMPLE, comment included, still matches the glue shape.
        assertTrue(ElmAspect.isMatch(element(SAMPLE)));
        assertTrue(ElmAdvice.isMatch(element(
            "<behavior><param><name>a</name><type>int</type></param>"
            + "<pointcut>p</pointcut><around/></behavior>")));
        assertTrue(ElmPointcutDecl.isMatch(element(
            "<pointcut-decl><name>n</name><pointcut>p</pointcut></pointcut-decl>")));

        // Rejected shapes, in order: a wrong root tag, a behavior with no pointcut, a param with
        // type before name, a param after the pointcut, a behavior with two bodies, and a before
        // holding a child element.
        assertFalse(ElmAspect.isMatch(element("<aspect/>")));
        assertFalse(ElmAdvice.isMatch(element("<behavior><before/></behavior>")));
        assertFalse(ElmParam.isMatch(element("<param><type>int</type><name>a</name></param>")));
        assertFalse(ElmPointcutDecl.isMatch(element(
            "<pointcut-decl><name>n</name><pointcut>p</pointcut>"
            + "<param><name>a</name><type>int</type></param></pointcut-decl>")));
        assertFalse(ElmAdvice.isMatch(element(
            "<behavior><pointcut>p</pointcut><before/><after/></behavior>")));
        assertFalse(ElmAdviceBefore.isMatch(element("<before><import/></before>")));

        // The cursor sees reference then import; the whitespace between them is skipped.
        RStack stack = new RStack(element("<glue>\n<reference/> <import>x</import></glue>"));
        // Import does not match the reference, and the reference is still there for the next
        // check, so a failed hungry match takes nothing from the stack.
        assertFalse(ElmImport.isMatchHungry(stack));
        assertTrue(ElmInjection.isMatchHungry(stack));
        assertTrue(ElmImport.isMatchHungry(stack));
        // Each successful hungry match took exactly one element, so both are used up.
        assertTrue(stack.isEmptyElement());
    }

    @Test
    public void writeDocument() throws Exception {
        ElmAspect aspect = new ElmAspect(sampleFile());
        // Turning the tree into a DOM Document and reading it back gives the same text.
        assertEquals(aspect.toString(), new ElmAspect(aspect.makeDocument()).toString());
        // Any single node can be the root of its own document; an empty before becomes a before
        // root element.
        assertEquals("before", new ElmAdviceBefore().makeDocument().getDocumentElement()
            .getTagName());
    }

    @Test
    public void writeText() throws Exception {
        ElmAspect aspect = new ElmAspect(sampleFile());
        String text = aspect.makeTextDocument();
        // Text output escapes & and < and > again, which were unescaped on reading.
        assertTrue(text.contains("<type>List&lt;String&gt;</type>"));
        assertTrue(text.contains("<pointcut>call(* f(..)) &amp;&amp; args(a, b)</pointcut>"));
        StringWriter writer = new StringWriter();
        // The String, Writer and PrintWriter outputs and toString must all give the same
        // characters.
        aspect.makeTextElement(writer);
        assertEquals(text, writer.toString());
        StringWriter printed = new StringWriter();
        try (PrintWriter out = new PrintWriter(printed)) {
            aspect.makeTextElement(out);
        }
        assertEquals(text, printed.toString());
        assertEquals(text, aspect.toString());
        // The written text parses back to an equal tree.
        assertEquals(text, new ElmAspect(new ByteArrayInputStream(
            text.getBytes(StandardCharsets.UTF_8))).toString());
        // An empty body is written with an open and a close tag, not as a self-closing element.
        assertEquals("<before></before>", new ElmAdviceBefore().makeTextDocument());
    }

    @Test
    public void errors() throws Exception {
        // A behavior without a body element is refused when it is built.
        try {
            new ElmAdvice(element("<behavior><pointcut>p</pointcut></behavior>"));
            throw new AssertionError("no IllegalArgumentException");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // An unclosed import makes the XML malformed, so the parser's SAXException reaches the
            // caller.
            new ElmAspect(new StringReader("<glue><import></glue>"));
            throw new AssertionError("no SAXException");
        } catch (SAXException expected) {
        }
        // Reading stops at the first child it does not know, so only "a" is kept and "b" after
        // <other/> is lost, while isMatch rejects the whole element.
        Element glue = element("<glue><import>a</import><other/><import>b</import></glue>");
        ElmAspect aspect = new ElmAspect(glue);
        assertEquals(1, aspect.sizeContent());
        assertEquals("a", ((ElmImport) aspect.getContent(0)).getContent());
        assertFalse(ElmAspect.isMatch(glue));
    }
}
