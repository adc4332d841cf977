/*
 * Starts a JavaScript completion pass for the document in the last focused editor and reports
 * whether it finished without being overtaken. Each document gets a counter in a weak,
 * synchronized map, and every trigger takes the next number as its request id. A task counts as
 * superseded once it was cancelled or the counter has moved past its id. The task parses the
 * source and hands the text/javascript completion handler a CompletionContext that polls the same
 * check.
 */
package com.torsalor.editor.standalone.javascript.impl;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.netbeans.api.editor.EditorRegistry;
import org.netbeans.modules.gsf.LanguageRegistry;
import org.netbeans.modules.gsf.api.CancellableTask;
import org.netbeans.modules.gsf.api.CodeCompletionHandler;
import org.netbeans.napi.gsfret.source.CompilationController;
import org.netbeans.napi.gsfret.source.Phase;
import org.netbeans.napi.gsfret.source.Source;
import org.netbeans.napi.gsfret.source.SourceUtils;

/**
 * Synthesizes a completion request from the editor, and processes it
 * using the standard Javascript complete.
 */
public final class CompletionTrigger {
    /**
     * Weak keys let a counter go away with its document; the counter object itself is shared by
     * every task for that document.
     */
    private static final Map<Document, AtomicInteger> counters = Collections.synchronizedMap(new WeakHashMap<Document, AtomicInteger>());

    /**
     * Trigger the start of newly scheduled completion
     *
     * @return true if completion is scheduled
     */
    public static boolean triggerCompletion() {
        if (SourceUtils.isScanInProgress()) {
            return false;
        }

        JTextComponent component = EditorRegistry.lastFocusedComponent();
        if (component == null) {
            return false;
        }

        Document document = component.getDocument();
        AtomicInteger counter;
        int requestId;
        // Get-or-create and increment happen under the map's lock so two concurrent triggers
        // cannot create separate counters for one document. Example: a counter at 2 yields request
        // id 3 and is left at 3.
        synchronized (counters) {
            if ((counter = counters.get(document)) == null) {
                counter = new AtomicInteger();
                counters.put(document, counter);
            }
            requestId = counter.getAndIncrement() + 1;
        }

        // The counter has already advanced here, so even when this returns false any earlier
        // in-flight request for the document is now superseded.
        Source s = Source.forDocument(document);
        if (s == null) {
            return false;
        }

        try {
            CompletionTask task = new CompletionTask(requestId, counter);
            s.runUserActionTask(task, true);
            // True only if no newer trigger for the document raised the counter past this id while
            // the task ran.
            return !task.isSuperseded();
        } catch (IOException e) {
            return false;
        }
    }

    static final class CompletionTask implements CancellableTask<CompilationController> {
        private final AtomicBoolean cancelled = new AtomicBoolean(false);
        private final int requestId;
        private final AtomicInteger counter;

        public CompletionTask(int requestId, AtomicInteger counter) {
            this.requestId = requestId;
            this.counter = counter;
        }

        final boolean isSuperseded() {
            if (cancelled.get()) {
                return true;
            }

            // Once detected, supersession is latched into cancelled so later checks answer without
            // reading the counter.
            if (counter.get() > requestId) {
                cancelled.set(true);
                return true;
            }
            return false;
        }

        public final void cancel() {
            cancelled.set(true);
        }

        public final void run(CompilationController controller) throws Exception {
            controller.toPhase(Phase.PARSED);
            CodeCompletionHandler completionProvider = LanguageRegistry.getInstance().getLanguageByMimeType("text/javascript").getCompletionProvider();
            // Checked after parsing, so a request overtaken while the source was being parsed
            // never reaches the handler.
            if (!isSuperseded()) {
                completionProvider.complete(new CompletionContext(this, controller));
            }
        }
    }

}
