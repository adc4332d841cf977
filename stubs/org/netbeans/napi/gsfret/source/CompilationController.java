/* Stand-in for the editor framework's source API (gsfret), written from its callers in this project. */
package org.netbeans.napi.gsfret.source;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.netbeans.modules.gsf.api.CompilationInfo;
import org.netbeans.modules.javascript.editing.JsParseResult;
import org.openide.filesystems.FileObject;

/** The CompilationInfo handed to a task; toPhase parses the document. */
public final class CompilationController extends CompilationInfo {
    private final Source source;
    private JsParseResult result;

    CompilationController(Source source) {
        this.source = source;
    }

    public Phase toPhase(Phase phase) throws BadLocationException {
        if (phase == Phase.PARSED && result == null) {
            Document document = source.getDocument();
            result = JsParseResult.parse(document.getText(0, document.getLength()));
        }
        return result == null ? Phase.MODIFIED : Phase.PARSED;
    }

    public Document getDocument() {
        return source.getDocument();
    }

    public FileObject getFileObject() {
        return source.getFileObject();
    }

    public JsParseResult getParserResult() {
        return result;
    }
}
