/* Stand-in for the editor framework's scripting API (GSF), written from its callers in this project. */
package org.netbeans.modules.gsf.api;

/** Collects the HTML of a completion item. */
public class HtmlFormatter {
    private final StringBuilder text = new StringBuilder();

    public void appendHtml(String html) {
        text.append(html);
    }

    public String getText() {
        return text.toString();
    }
}
