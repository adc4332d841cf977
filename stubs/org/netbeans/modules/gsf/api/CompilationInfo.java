/* Stand-in for the editor framework's scripting API (GSF), written from its callers in this project. */
package org.netbeans.modules.gsf.api;

import javax.swing.text.Document;

import org.netbeans.modules.javascript.editing.JsParseResult;
import org.openide.filesystems.FileObject;

/** A document with its file and its parse result. */
public abstract class CompilationInfo {

    public abstract Document getDocument();

    public abstract FileObject getFileObject();

    /** The parse result, or null before the document was parsed. */
    public abstract JsParseResult getParserResult();
}
