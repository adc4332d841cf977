/* Stand-in for the editor framework's scripting API (GSF), written from its callers in this project. */
package org.netbeans.modules.gsf;

/** The languages known to the framework: here the one of text/javascript. */
public final class LanguageRegistry {
    private static final LanguageRegistry INSTANCE = new LanguageRegistry();

    private final Language javascript = new Language("text/javascript");

    public static LanguageRegistry getInstance() {
        return INSTANCE;
    }

    /** The language of the MIME type, or null when it is not known. */
    public Language getLanguageByMimeType(String mimeType) {
        return javascript.getMimeType().equals(mimeType) ? javascript : null;
    }
}
