/* Stand-in for the editor framework's scripting API (GSF), written from its callers in this project. */
package org.netbeans.modules.gsf.api;

/** A source range, start inclusive and end exclusive. */
public final class OffsetRange {
    public static final OffsetRange NONE = new OffsetRange(0, 0);

    private final int start;
    private final int end;

    public OffsetRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public boolean isEmpty() {
        return start == end;
    }

    /** True for offsets from start to end, both included. */
    public boolean containsInclusive(int offset) {
        return start <= offset && offset <= end;
    }
}
