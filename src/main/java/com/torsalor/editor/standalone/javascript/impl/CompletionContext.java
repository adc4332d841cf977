/*
 * Gives a completion handler a fixed query: exact-name, case-sensitive completion at offset zero
 * with an empty prefix, using the parsed controller as its compilation info. Cancellation is
 * delegated to the owning task, so the handler sees the request as cancelled once a newer one
 * exists for the same document.
 */
package com.torsalor.editor.standalone.javascript.impl;

import org.netbeans.modules.gsf.api.CodeCompletionContext;
import org.netbeans.modules.gsf.api.CodeCompletionHandler;
import org.netbeans.modules.gsf.api.CompilationInfo;
import org.netbeans.modules.gsf.api.NameKind;
import org.netbeans.napi.gsfret.source.CompilationController;

final class CompletionContext extends CodeCompletionContext.CodeCompletionContext2 {
    private CompletionTrigger.CompletionTask task;

    private CompilationController controller;

    CompletionContext(CompletionTrigger.CompletionTask task, CompilationController controller) {
        this.task = task;
        this.controller = controller;
    }

    @Override
    public boolean isTaskCanceled() {
        // Asks the task on every call, so a handler polling this while it runs stops once a later
        // trigger advances the shared counter.
        return task.isSuperseded();
    }

    @Override
    public int getCaretOffset() {
        return 0;
    }

    @Override
    public CompilationInfo getInfo() {
        return controller;
    }

    @Override
    public String getPrefix() {
        return "";
    }

    @Override
    public NameKind getNameKind() {
        return NameKind.EXACT_NAME;
    }

    @Override
    public CodeCompletionHandler.QueryType getQueryType() {
        return CodeCompletionHandler.QueryType.COMPLETION;
    }
    
    @Override
    public boolean isCaseSensitive() {
        return true;
    }
}
