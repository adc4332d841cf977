/* Stand-in for the editor framework's source API (gsfret), written from its callers in this project. */
package org.netbeans.napi.gsfret.source;

import java.io.IOException;

import javax.swing.text.Document;

import org.netbeans.modules.gsf.api.CancellableTask;
import org.openide.filesystems.FileObject;

/** A document as a source that tasks run over. */
public final class Source {
    private final Document document;

    private Source(Document document) {
        this.document = document;
    }

    /** The source of a document, or null for none. */
    public static Source forDocument(Document document) {
        return document == null ? null : new Source(document);
    }

    public Document getDocument() {
        return document;
    }

    /** The file the document was loaded from, or null. */
    public FileObject getFileObject() {
        Object stream = document.getProperty(Document.StreamDescriptionProperty);
        return stream instanceof FileObject ? (FileObject) stream : null;
    }

    /** Runs the task at once on this thread. */
    public void runUserActionTask(CancellableTask<CompilationController> task, boolean shared) throws IOException {
        try {
            task.run(new CompilationController(this));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
