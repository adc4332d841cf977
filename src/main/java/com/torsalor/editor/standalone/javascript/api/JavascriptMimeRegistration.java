package com.torsalor.editor.standalone.javascript.api;

import javax.swing.text.Document;

import org.netbeans.spi.editor.highlighting.support.OffsetsBag;

/** Editor registrations of the text/javascript MIME type. */
public final class JavascriptMimeRegistration {

    /** The error highlights of JavaScript documents. */
    public static final class Highlighter {

        /** The one bag per document that error highlights go to. */
        public static OffsetsBag getHighlightsBag(Document document) {
            synchronized (document) {
                OffsetsBag bag = (OffsetsBag) document.getProperty(Highlighter.class);
                if (bag == null) {
                    bag = new OffsetsBag(document);
                    document.putProperty(Highlighter.class, bag);
                }
                return bag;
            }
        }
    }
}
