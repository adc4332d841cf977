/*
 * Serves JavaScript code-completion requests. Each request takes a per-document cache of indexed
 * elements and builds a ParseContext and a root scope from the parse result. It then resolves the
 * whole tree through a Host, which passes errors, completion offers and type-graph links back to
 * the ParseContext and to a fresh TypeGraph. The highlights are cleared before resolving and
 * flushed after it. The proposals are collected from the parse stack, starting where the typed
 * prefix begins.
 */
package com.torsalor.editor.standalone.javascript.impl;

import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.TypeBinding;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.mozilla.nb.javascript.Node;
import org.netbeans.editor.BaseDocument;
import org.netbeans.modules.gsf.api.CodeCompletionContext;
import org.netbeans.modules.gsf.api.CodeCompletionHandler;
import org.netbeans.modules.gsf.api.CodeCompletionResult;
import org.netbeans.modules.gsf.api.CompilationInfo;
import org.netbeans.modules.gsf.api.CompletionProposal;
import org.netbeans.modules.javascript.editing.JsIndex;
import org.netbeans.modules.javascript.editing.JsParseResult;

/**
 * The JavaScript completion provider. Each request resolves the parse tree with the rules, marks the
 * errors found in the document and returns the proposals collected at the caret.
 */
public final class CompletionHelper implements CodeCompletionHandler {

    /** The indexed elements seen from each document, whose class path its properties decide. */
    private final Map<Document, IndexedElementCache> caches = new WeakHashMap<Document, IndexedElementCache>();

    /**
     * An absent parser result gives an empty result, and no highlights are touched.
     */
    public CodeCompletionResult complete(CodeCompletionContext context) {
        CompilationInfo info = context.getInfo();
        BaseDocument document = (BaseDocument) info.getDocument();
        JsParseResult result = info.getParserResult();
        List<CompletionProposal> proposals = new ArrayList<CompletionProposal>();
        if (result == null) {
            return new CodeCompletionResult(proposals);
        }
        int caret = context.getCaretOffset();
        JsIndex index = JsIndex.get(info.getFileObject());
        // The whole resolve runs while holding the cache map's lock, so requests for any documents
        // run one at a time and cannot interleave their highlight updates. Keys are weak, so a
        // cache goes away together with its document.
        synchronized (caches) {
            IndexedElementCache cache = caches.get(document);
            if (cache == null) {
                caches.put(document, cache = new IndexedElementCache());
            }
            // The cache is refreshed on every request, because the index may have changed since
            // the previous one.
            cache.refresh(index);
            ParseContext parse = new ParseContext(result, document, caret, document.getLength(), index, cache,
                    new StubWriter(this));
            BuiltinTypes scope = parse.createScope();
            parse.populateCompletionContext(scope);
            Host host = new Host(parse, cache);
            // The resolver needs the host, and the host needs a resolver, so the resolver is set
            // after the host is built.
            host.setResolver(new DotCompletionHandler(new ArrayList<Node>(), parse, host));
            // Old highlights are cleared before resolving, and flushed only after resolving has
            // added the error highlights and the sanitized range.
            parse.clearHighlights();
            host.resolveType(result.getRootNode(), scope);
            parse.highlightSanitizedRange();
            parse.flushHighlights();
            String prefix = context.getPrefix();
            // The collection starts where the typed prefix starts. For example, caret 20 with
            // prefix "fo" gives 18, and a null prefix gives the caret itself.
            new CompletionCollector(caret - (prefix == null ? 0 : prefix.length()))
                    .addProposals(proposals, false, parse.getStack());
        }
        return new CodeCompletionResult(proposals);
    }

    /** The editor side of one request: its document, parse, errors and data-flow graph. */
    private final class Host extends ResolverHost {
        private final ParseContext parse;
        private final IndexedElementCache cache;
        /**
         * A new graph is built for each request, so type links never carry over from one request
         * to the next.
         */
        private final TypeGraph graph = new TypeGraph();

        Host(ParseContext parse, IndexedElementCache cache) {
            this.parse = parse;
            this.cache = cache;
        }

        public String nearestErrorMessage(int start, int end) {
            return parse.nearestErrorMessage(start, end);
        }

        public BaseDocument getDocument() {
            return parse.getDocument();
        }

        public void offerCompletion(Value descriptor, String prefix) {
            parse.addEntry(descriptor, prefix);
        }

        public void offerCompletion(Value descriptor, String prefix, boolean removeAfter) {
            parse.addEntry(descriptor, prefix, removeAfter);
        }

        /**
         * Each error both adds a highlight with its message and raises the parse's error count.
         */
        public void reportError(int start, int end, String message) {
            parse.addErrorHighlight(start, end, message);
            parse.incrementErrorCount();
        }

        public boolean hasSanitizedContents() {
            return parse.getParseResult().getSanitizedContents() != null;
        }

        public String getSanitizedContents() {
            return parse.getParseResult().getSanitizedContents();
        }

        public String newUnknownName() {
            return parse.newUnknownName();
        }

        public Integer getEndOffset() {
            return parse.getEndOffset();
        }

        public int getCaretOffset() {
            return parse.getStartOffset();
        }

        public void connectBinding(TypeBinding typeBinding, Symbol symbol, TypeNode callee) {
            // A null binding adds no link.
            if (typeBinding != null) {
                connect(typeBinding.getContext(), symbol, callee);
            }
        }

        public void connect(TypeNode callee, Symbol entry, TypeNode value) {
            // A link is added only when both ends exist, so a missing callee or value is ignored.
            if (callee != null && value != null) {
                graph.connect(callee, entry, value);
            }
        }

        public TypeNode createVariable(String variableName, Value type, BuiltinTypes typeSystem) {
            return graph.createNode(variableName, type, typeSystem);
        }

        public TypeNode getNumberType(BuiltinTypes typeSystem) {
            return graph.getNumberType(typeSystem);
        }

        /** True inside an argument list: the nearest non-blank character before the offset is "(" or ",". */
        public boolean isInArgumentList(int offset) {
            BaseDocument document = parse.getDocument();
            try {
                // Scans backward from the character before the offset, clamped to the document
                // end, and stops at the first non-whitespace character. For "f(a, " the result is
                // true, and for "f(a " it is false, because 'a' is found first. An offset of zero
                // or less, or text that is all whitespace, gives false.
                for (int i = Math.min(offset, document.getLength()) - 1; i >= 0; i--) {
                    char c = document.getText(i, 1).charAt(0);
                    if (!Character.isWhitespace(c)) {
                        return c == '(' || c == ',';
                    }
                }
            } catch (BadLocationException e) {
                // not a position of the document
            }
            return false;
        }

        public IndexedElementCache getElementCache() {
            return cache;
        }
    }
}
