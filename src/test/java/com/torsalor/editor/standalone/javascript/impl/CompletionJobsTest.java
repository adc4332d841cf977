/*
 * Opens small JavaScript sources as documents in a shared fixture folder, runs completion at the
 * end of each text, and compares the proposal names in order. The last test checks error reporting
 * instead: the highlight ranges and tooltip texts left after completion, and how document
 * properties suppress tooltips.
 */
package com.torsalor.editor.standalone.javascript.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torsalor.editor.standalone.api.glyph.debugger.ErrorManager;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import javax.swing.text.Document;

import example.Example;

import org.junit.BeforeClass;
import org.junit.Test;

/** The completion jobs through the JavaScript language's completion provider. */
public class CompletionJobsTest {
    private static File folder;

    @BeforeClass
    public static void createFolder() throws Exception {
        // Created once for all tests; each test opens its own document in it.
        folder = JsFixture.folder("completion");
    }

    @Test
    public void membersAfterADot() throws Exception {
        Document document = JsFixture.open(folder, "var o = {alpha: 1, beta: \"x\"};\no.");
        assertEquals(Arrays.asList("alpha", "beta"), JsFixture.complete(document));
    }

    @Test
    public void namesByPrefix() throws Exception {
        Document document = JsFixture.open(folder, "var alpha = 1; function alpine(a) {}\nvar beta;\nal");
        // The function, shown with parentheses, comes before the variable; beta is dropped because
        // it lacks the prefix.
        assertEquals(Arrays.asList("alpine()", "alpha"), JsFixture.complete(document));
    }

    @Test
    public void propertiesByPrefix() throws Exception {
        Document document = JsFixture.open(folder, "var o = {alpha: 1, beta: \"x\", alto: 2};\no.alp");
        // alto shares only "al" with the typed "alp", so only alpha is left.
        assertEquals(Arrays.asList("alpha"), JsFixture.complete(document));
    }

    @Test
    public void functionResultsAndInstances() throws Exception {
        assertEquals(Arrays.asList("a"), JsFixture.complete(JsFixture.open(folder, "function f() { return {a: 1}; }\nf().")));
        assertEquals(Arrays.asList("m()"), JsFixture.complete(
                JsFixture.open(folder, "function F(x) {}\nF.prototype.m = function (y) {};\nnew F(1).")));
    }

    @Test
    public void errorMarks() throws Exception {
        // Offsets count from 0: y sits at 8, the b of o.b at 11 + 16 + 2 = 29, and the stray
        // semicolon at 32 + 8 = 40.
        String text = "var x = y;\nvar o = {a: 1};\no.b;\nvar z = ;";
        Document document = JsFixture.open(folder, text);
        JsFixture.complete(document);
        assertEquals(Arrays.asList("8-9", "29-30", "40-41"), Example.highlights(document));
        Map<Integer, String> tooltips = ErrorManager.getErrors(document);
        assertEquals("y unknown.", tooltips.get(8));
        assertEquals("objlit_unknown_6 doesn't have the property b", tooltips.get(29));
        assertTrue(tooltips.get(40), tooltips.get(40).startsWith("Parser error: "));

        Document quiet = JsFixture.open(folder, text);
        // With tooltips off, all three highlights stay but the tooltip map is empty.
        quiet.putProperty("vincaed.no.error.tooltips", Boolean.TRUE);
        JsFixture.complete(quiet);
        assertEquals(3, Example.highlights(quiet).size());
        assertTrue(ErrorManager.getErrors(quiet).isEmpty());
        // Highlighting is now switched off as well, and the tooltip flag is given as the string
        // "true" rather than a Boolean.
        quiet.putProperty("vincaed.no.error.highlighting", Boolean.TRUE);
        quiet.putProperty("vincaed.no.error.tooltips", "true");
        // Inserting text changes the document, so the completion that follows runs on new content.
        quiet.insertString(0, "q;", null);
        JsFixture.complete(quiet);
        assertEquals(3, Example.highlights(quiet).size());
        assertTrue(ErrorManager.getErrors(quiet).isEmpty());
    }
}
