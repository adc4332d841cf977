/*
 * Checks when CompletionTrigger.triggerCompletion reports success: not before any editor is shown,
 * not while indexing is still busy, and yes once indexing has ended. After a successful trigger,
 * the shown document carries the highlight and tooltip for the unknown name.
 */
package com.torsalor.editor.standalone.javascript.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torsalor.editor.standalone.api.glyph.debugger.ErrorManager;
import com.torsalor.editor.standalone.javascript.api.JavascriptManager;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import javax.swing.text.Document;

import example.Example;

import org.junit.Test;

/** CompletionTrigger on the focused editor; it needs a display. */
public class CompletionTriggerTest {

    @Test
    public void triggersOnTheFocusedEditorWhenNotIndexing() throws Exception {
        File folder = JsFixture.folder("trigger");
        Document document = JsFixture.open(folder, "var x = y;\n");
        // No editor has been shown yet, so the trigger reports false.
        assertFalse(CompletionTrigger.triggerCompletion());
        Example.showEditor(document);

        final CountDownLatch release = new CountDownLatch(1);
        // This listener holds indexing inside started until the latch is released, so the check
        // below runs while indexing is still in progress.
        JavascriptClassPathProvider.find().indexFiles(new JavascriptManager.IndexingListener() {
            public void started(File f) {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag rather than losing it.
                    Thread.currentThread().interrupt();
                }
            }

            public void finished(File f) {
            }

            public boolean shouldStop() {
                return false;
            }
        }, folder);
        assertFalse(CompletionTrigger.triggerCompletion());
        // Lets the blocked started callback return before indexing is driven to its end.
        release.countDown();
        Example.index(JavascriptClassPathProvider.find());

        assertTrue(CompletionTrigger.triggerCompletion());
        // An empty task is queued on the event thread and waited for, so work already queued there
        // has run before the checks.
        java.awt.EventQueue.invokeAndWait(() -> { });
        assertEquals(Arrays.asList("8-9"), Example.highlights(document));
        assertEquals(Collections.singletonMap(8, "y unknown."), ErrorManager.getErrors(document));
    }
}
