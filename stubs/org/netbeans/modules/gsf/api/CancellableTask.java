/* Stand-in for the editor framework's scripting API (GSF), written from its callers in this project. */
package org.netbeans.modules.gsf.api;

/** A task run over a parsed source. */
public interface CancellableTask<P> {
    void cancel();

    void run(P parameter) throws Exception;
}
