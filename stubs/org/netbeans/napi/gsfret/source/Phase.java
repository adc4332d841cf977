/* Stand-in for the editor framework's source API (gsfret), written from its callers in this project. */
package org.netbeans.napi.gsfret.source;

/** How far a source has been processed. */
public enum Phase {
    MODIFIED,
    PARSED
}
