/* Stand-in for the editor framework's scripting API (GSF), written from its callers in this project. */
package org.netbeans.modules.gsf.api;

/** One completion request. */
public abstract class CodeCompletionContext {

    public abstract int getCaretOffset();

    public abstract CompilationInfo getInfo();

    public abstract String getPrefix();

    public abstract NameKind getNameKind();

    public abstract CodeCompletionHandler.QueryType getQueryType();

    public abstract boolean isCaseSensitive();

    /** A request that can be cancelled. */
    public abstract static class CodeCompletionContext2 extends CodeCompletionContext {
        public abstract boolean isTaskCanceled();
    }
}
