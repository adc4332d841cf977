/* Stand-in for the editor framework's JavaScript lexer utilities (GSF), written from its callers in this project. */
package org.netbeans.modules.javascript.editing.lexer;

import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.text.BadLocationException;

import org.netbeans.api.lexer.TokenHierarchy;
import org.netbeans.api.lexer.TokenSequence;
import org.netbeans.editor.BaseDocument;

/** Token access for JavaScript documents. */
public final class LexUtilities {
    /** Per document: the text last lexed and its token hierarchy. */
    private static final Map<BaseDocument, Object[]> CACHE = new WeakHashMap<BaseDocument, Object[]>();

    private LexUtilities() {
    }

    /** The JavaScript tokens of the document's current text, moved to offset. */
    @SuppressWarnings("unchecked")
    public static TokenSequence<? extends JsTokenId> getJsTokenSequence(final BaseDocument doc, int offset) {
        final String[] text = {""};
        doc.render(new Runnable() {
            public void run() {
                try {
                    text[0] = doc.getText(0, doc.getLength());
                } catch (BadLocationException e) {
                    text[0] = "";
                }
            }
        });
        TokenHierarchy<String> hierarchy;
        synchronized (CACHE) {
            Object[] cached = CACHE.get(doc);
            if (cached != null && cached[0].equals(text[0])) {
                hierarchy = (TokenHierarchy<String>) cached[1];
            } else {
                hierarchy = TokenHierarchy.create(text[0], JsTokenId.language());
                CACHE.put(doc, new Object[] {text[0], hierarchy});
            }
        }
        TokenSequence<JsTokenId> ts = hierarchy.tokenSequence(JsTokenId.language());
        ts.move(offset);
        return ts;
    }
}
