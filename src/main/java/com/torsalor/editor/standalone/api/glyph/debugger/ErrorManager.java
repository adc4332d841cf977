package com.torsalor.editor.standalone.api.glyph.debugger;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.text.Document;

/** The error tooltips of a document, keyed by offset. */
public final class ErrorManager {

    /** The tooltips of the document, by offset; empty when it has none. */
    @SuppressWarnings("unchecked")
    public static synchronized Map<Integer, String> getErrors(Document document) {
        Map<Integer, String> errors = (Map<Integer, String>) document.getProperty(ErrorManager.class);
        return errors == null ? Collections.<Integer, String>emptyMap() : Collections.unmodifiableMap(errors);
    }

    public static synchronized void clearAll(Document document) {
        document.putProperty(ErrorManager.class, null);
    }

    /** Shows the message as the tooltip at the offset. */
    @SuppressWarnings("unchecked")
    public static synchronized void toggleError(Document document, int offset, String message) {
        Map<Integer, String> errors = (Map<Integer, String>) document.getProperty(ErrorManager.class);
        if (errors == null) {
            document.putProperty(ErrorManager.class, errors = new TreeMap<Integer, String>());
        }
        errors.put(offset, message);
    }
}
