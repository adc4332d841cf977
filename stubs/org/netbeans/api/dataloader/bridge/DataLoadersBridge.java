/* Stand-in for the editor's bridge to open documents, written from its callers in this project. */
package org.netbeans.api.dataloader.bridge;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.netbeans.editor.BaseDocument;
import org.openide.filesystems.FileObject;

/** The documents open for files: a file is loaded into a document on its first request. */
public final class DataLoadersBridge {
    private static final DataLoadersBridge DEFAULT = new DataLoadersBridge();

    private final Map<FileObject, Document> documents = new WeakHashMap<FileObject, Document>();

    public static DataLoadersBridge getDefault() {
        return DEFAULT;
    }

    /** The document open for the file, loaded from it when not open yet; null when it cannot be read. */
    public synchronized Document getDocument(FileObject file) {
        Document document = documents.get(file);
        if (document == null) {
            try {
                document = new BaseDocument(false, file.getMIMEType());
                document.insertString(0, file.asText("UTF-8"), null);
                document.putProperty(Document.StreamDescriptionProperty, file);
                documents.put(file, document);
            } catch (IOException | BadLocationException e) {
                return null;
            }
        }
        return document;
    }
}
