/* Stand-in for the editor's JavaScript parse result, handing the parsing on to org.mozilla:rhino through org.mozilla.nb.javascript.Parser. */
package org.netbeans.modules.javascript.editing;

import java.util.Collections;
import java.util.List;

import org.mozilla.nb.javascript.Node;
import org.mozilla.nb.javascript.Parser;
import org.netbeans.modules.gsf.api.Error;
import org.netbeans.modules.gsf.api.OffsetRange;

/**
 * The parse of one source text. A dot with no name after it is sanitized: it is blanked out and
 * the text parsed again, and the blanked range is reported.
 */
public final class JsParseResult {
    private final Node root;
    private final String sanitizedContents;
    private final OffsetRange sanitizedRange;
    private final List<Error> diagnostics;

    private JsParseResult(Node root, String sanitizedContents, OffsetRange sanitizedRange,
            List<Error> diagnostics) {
        this.root = root;
        this.sanitizedContents = sanitizedContents;
        this.sanitizedRange = sanitizedRange;
        this.diagnostics = diagnostics;
    }

    /** Parses the source, sanitizing a dangling dot when Rhino reports a missing name after it. */
    public static JsParseResult parse(String source) {
        Parser parser = new Parser();
        Node root = parser.parse(source);
        for (Error e : parser.getErrors()) {
            if (e.getDisplayName() != null && e.getDisplayName().startsWith("missing name after")) {
                int dot = findDot(source, e.getStartPosition());
                if (dot >= 0) {
                    String blanked = source.substring(0, dot) + " " + source.substring(dot + 1);
                    Parser again = new Parser();
                    Node sanitized = again.parse(blanked);
                    return new JsParseResult(sanitized, ".", new OffsetRange(dot, dot + 1),
                            Collections.unmodifiableList(again.getErrors()));
                }
                break;
            }
        }
        return new JsParseResult(root, null, OffsetRange.NONE, Collections.unmodifiableList(parser.getErrors()));
    }

    /** The dot at offset, or the last non-blank character before it when that is a dot; else -1. */
    private static int findDot(String source, int offset) {
        if (offset < source.length() && source.charAt(offset) == '.') {
            return offset;
        }
        int i = Math.min(offset, source.length()) - 1;
        while (i >= 0 && Character.isWhitespace(source.charAt(i))) {
            i--;
        }
        return i >= 0 && source.charAt(i) == '.' ? i : -1;
    }

    /** The SCRIPT node. */
    public Node getRootNode() {
        return root;
    }

    /** "." when a dangling dot was blanked out, otherwise null. */
    public String getSanitizedContents() {
        return sanitizedContents;
    }

    /** The range of the blanked dot, or OffsetRange.NONE. */
    public OffsetRange getSanitizedRange() {
        return sanitizedRange;
    }

    /** The parse errors of the final parse. */
    public List<Error> getDiagnostics() {
        return diagnostics;
    }
}
