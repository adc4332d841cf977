/*
 * Runs completion over small scripts and checks the unknown names and types the rules produce. The
 * first test opens each STATEMENTS row as its own document and completes at its end so the
 * document gets resolved. It then compares the ErrorManager messages, suffix stripped and
 * space-joined, with the row's expected names. The second test reads each proposal's type from its
 * right-hand HTML and checks the errors left over.
 */
package com.torsalor.editor.standalone.javascript.impl;

import static org.junit.Assert.assertEquals;

import com.torsalor.editor.standalone.api.glyph.debugger.ErrorManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.text.Document;

import example.Example;

import org.junit.Test;
import org.netbeans.modules.gsf.api.CompletionProposal;
import org.netbeans.modules.gsf.api.HtmlFormatter;

/** The rules as RuleRegistry orders them and NodeResolver applies them, seen through completion. */
public class RulesTest {

    /** Each statement's parts are resolved: every unknown name in them is reported, in order. */
    private static final String[][] STATEMENTS = {
        {"if (a1) b1; else c1;", "a1 b1 c1"},
        {"if (a2) { b2; }", "a2 b2"},
        {"while (a3) b3;", "a3 b3"},
        {"do b4; while (a4);", "b4 a4"},
        {"for (var i = a5; i < b5;) c5;", "a5 i b5 c5"},
        {"for (var j = 0; j < a6; j++) b6;", "a6 b6"},
        {"for (var k in a7) k.b7;", "a7"},
        {"switch (a8) { case b8: c8; default: d8; }", "a8 b8 c8 d8"},
        {"throw a9;", "a9"},
        {"try { a10; } catch (e) { e; b10; } finally { c10; }", "a10 b10 c10"},
        {"var o = {p: 1}; with (o) { p; a11; }", "a11"},
        {"l: { a12; }", "a12"},
        {"function g(x) { x = {}; x.y = 1; return x.y + a13; }", "a13"},
        {"var t; if (a14) { t = 1; } else { t = 2; } u14 = t;", "a14 u14"},
        {"if (typeof a15 == \"undefined\") b15;", "a15 b15"},
    };

    @Test
    public void statementsResolveEveryPart() throws Exception {
        File folder = JsFixture.folder("rules");
        for (String[] row : STATEMENTS) {
            Document document = JsFixture.open(folder, row[0]);
            // The proposals are discarded; the call is made only so the document gets resolved and
            // its errors recorded.
            JsFixture.complete(document);
            StringBuilder names = new StringBuilder();
            for (String message : ErrorManager.getErrors(document).values()) {
                // Each message ends in " unknown.", so "a1 unknown.", "b1 unknown.", "c1 unknown."
                // become "a1 b1 c1", in the map's value order.
                names.append(names.length() == 0 ? "" : " ").append(message.replace(" unknown.", ""));
            }
            assertEquals(row[0], row[1], names.toString());
        }
    }

    @Test
    public void expressionsTypeTheirResults() throws Exception {
        // The text ends with a newline and a lone v, so completing at text.length() with prefix
        // "v" offers the v-names; w is declared only after its use in v5.
        String text = "var o = {p: 1};\nfunction f(n) { return n; }\n"
                + "var v1 = -o.p, v2 = !o, v3 = null || 3, v4 = delete o.p, v5 = w = o, v6 = f(2), v7 = o.p -= 1,"
                + " v8 = o.p > 1 ? o : null,"
                + " v9 = [1, 2], v10 = v9.length, v11 = typeof o.p, v12 = typeof v1;\nvar w;\nv";
        Document document = JsFixture.open(JsFixture.folder("expressions"), text);
        Map<String, String> types = new LinkedHashMap<String, String>();
        for (CompletionProposal proposal : Example.complete(document, text.length(), "v")) {
            types.put(proposal.getName(), proposal.getRhsHtml(new HtmlFormatter()));
        }
        Map<String, String> expected = new LinkedHashMap<String, String>();
        String[] rows = {"v12", ": String", "v11", ": String", "v10", ": Number", "v9", ": Number[]", "v8", ": Object", "v7", ": Number", "v6", ": Number",
            "v5", ": Object", "v4", ": Boolean", "v3", ": Number", "v2", ": Boolean", "v1", ": Number"};
        for (int i = 0; i < rows.length; i += 2) {
            expected.put(rows[i], rows[i + 1]);
        }
        // Map equality ignores insertion order. This checks each name's type and that exactly
        // these twelve names were proposed, not their order; for example null || 3 must give
        // Number and w = o must give Object.
        assertEquals(expected, types);
        List<String> errors = new ArrayList<String>(ErrorManager.getErrors(document).values());
        // Copying the values keeps ErrorManager's order, so n must be reported before w.
        assertEquals("[n unknown., w unknown.]", errors.toString());
    }
}
