/*
 * Carries two values back from one call, as TryCatchRule does with a resolved type and its flag;
 * equality and hashing go through java.util.Objects, so either side may be null.
 */
package com.torsalor.editor.standalone.lisp;

/**
 * Immutable pair; equal when both sides are equal.
 */
public final class Pair<L, R> {
    private final L left;
    private final R right;

    public Pair(L left, R right) {
        this.left = left;
        this.right = right;
    }

    public L getLeft() {
        return left;
    }

    public R getRight() {
        return right;
    }

    @Override
    public boolean equals(Object obj) {
        // Type arguments are erased at run time, so pairs with different type arguments can still
        // compare equal.
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair<?, ?> other = (Pair<?, ?>) obj;
        return java.util.Objects.equals(left, other.left) && java.util.Objects.equals(right, other.right);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(left, right);
    }
}
