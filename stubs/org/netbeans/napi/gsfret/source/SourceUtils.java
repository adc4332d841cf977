/* Stand-in for the editor framework's source API (gsfret), written from its callers in this project. */
package org.netbeans.napi.gsfret.source;

import org.netbeans.modules.gsfret.source.usages.RepositoryUpdater;

/** Source helpers. */
public final class SourceUtils {
    /** True while folders are being indexed. */
    public static boolean isScanInProgress() {
        return RepositoryUpdater.getDefault().isScanInProgress();
    }
}
