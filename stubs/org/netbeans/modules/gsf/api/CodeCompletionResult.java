/* Stand-in for the editor framework's scripting API (GSF), written from its callers in this project. */
package org.netbeans.modules.gsf.api;

import java.util.List;

/** The proposals of one completion request. */
public final class CodeCompletionResult {
    private final List<CompletionProposal> items;

    public CodeCompletionResult(List<CompletionProposal> items) {
        this.items = items;
    }

    public List<CompletionProposal> getItems() {
        return items;
    }
}
