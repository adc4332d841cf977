/* Stand-in for the editor framework's scripting API (GSF), written from its callers in this project. */
package org.netbeans.modules.gsf;

import org.netbeans.modules.gsf.api.CodeCompletionHandler;
import org.openide.util.Lookup;

/** A language known to the framework; its completion provider is the one registered in the default Lookup. */
public final class Language {
    private final String mimeType;

    Language(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public CodeCompletionHandler getCompletionProvider() {
        return Lookup.getDefault().lookup(CodeCompletionHandler.class);
    }
}
