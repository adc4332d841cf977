/*
 * Tests ParseContext's error highlights and its stack of type entries. In the first test,
 * highlights added to the context stay off the document until flushHighlights. Each flush is
 * followed by an empty invokeAndWait before the checks. A clear, add and flush sequence leaves
 * only the newly added highlight and its tooltip. The second test adds four entries and reads the
 * stack back.
 */
package com.torsalor.editor.standalone.javascript.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torsalor.editor.standalone.api.glyph.debugger.ErrorManager;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.lisp.Pair;

import java.awt.EventQueue;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import example.Example;

import org.junit.Test;
import org.netbeans.editor.BaseDocument;
import org.netbeans.modules.javascript.editing.JsParseResult;

/** Error highlights and tooltips reach the document only through flushHighlights. */
public class ParseContextTest {

    @Test
    public void flushSetsAndClearsTooltips() throws Exception {
        BaseDocument document = new BaseDocument(false, "text/javascript");
        document.insertString(0, "var a = b; var c = d;", null);
        ParseContext context = new ParseContext(JsParseResult.parse(document.getText(0, document.getLength())),
                document, 0, document.getLength(), null, null, null);
        // Offsets 8-9 and 19-20 are the single characters b and d in "var a = b; var c = d;".
        context.addErrorHighlight(8, 9, "b unknown.");
        context.addErrorHighlight(19, 20, "d unknown.");
        assertTrue(Example.highlights(document).isEmpty());
        context.flushHighlights();
        // Waiting on an empty task lets any work already queued on the event thread finish before
        // the document is checked.
        EventQueue.invokeAndWait(() -> { });
        assertEquals(Arrays.asList("8-9", "19-20"), Example.highlights(document));
        // Tooltips are keyed by start offset, with one message per flushed highlight.
        assertEquals("{8=b unknown., 19=d unknown.}", ErrorManager.getErrors(document).toString());

        context.clearHighlights();
        context.addErrorHighlight(19, 20, "d unknown.");
        context.flushHighlights();
        EventQueue.invokeAndWait(() -> { });
        assertEquals(Collections.singletonList("19-20"), Example.highlights(document));
        assertEquals(Collections.singletonMap(19, "d unknown."), ErrorManager.getErrors(document));
    }

    @Test
    public void nestedStackKeepsEntriesAndFlagsTogether() throws Exception {
        ParseContext context = new ParseContext(JsParseResult.parse(""), new BaseDocument(false, "text/javascript"),
                0, 0, null, null, null);
        context.addEntry(BuiltinTypes.NUMBER, "");
        context.addEntry(BuiltinTypes.BOOLEAN, "");
        assertTrue(context.isNested());
        context.addEntry(BuiltinTypes.NUMBER, "a", true);
        context.addEntry(BuiltinTypes.NUMBER, "b");
        List<Pair<?, String>> entries = new java.util.ArrayList<Pair<?, String>>();
        for (Pair<?, String> entry : context.getStack().getEntries()) {
            entries.add(entry);
        }
        // Only two of the four entries come back. The BOOLEAN one and the one added with the extra
        // true argument are absent.
        assertEquals(Arrays.asList(new Pair<Object, String>(BuiltinTypes.NUMBER, ""),
                new Pair<Object, String>(BuiltinTypes.NUMBER, "b")), entries);
    }
}
