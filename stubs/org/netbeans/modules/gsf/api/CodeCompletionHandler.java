/* Stand-in for the editor framework's scripting API (GSF), written from its callers in this project. */
package org.netbeans.modules.gsf.api;

/** A language's completion provider. */
public interface CodeCompletionHandler {

    enum QueryType {
        COMPLETION
    }

    CodeCompletionResult complete(CodeCompletionContext context);
}
