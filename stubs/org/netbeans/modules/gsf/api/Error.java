/* Stand-in for the editor framework's scripting API (GSF), written from its callers in this project. */
package org.netbeans.modules.gsf.api;

/** A parse diagnostic over a source range. */
public final class Error {
    private final String displayName;
    private final int start;
    private final int end;

    public Error(String displayName, int start, int end) {
        this.displayName = displayName;
        this.start = start;
        this.end = end;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getStartPosition() {
        return start;
    }

    public int getEndPosition() {
        return end;
    }

    @Override
    public String toString() {
        return displayName + " [" + start + ", " + end + "]";
    }
}
