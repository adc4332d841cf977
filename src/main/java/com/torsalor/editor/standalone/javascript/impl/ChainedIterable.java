/*
 * Presents several iterables as one sequence, yielding every element of the first, then the
 * second, and so on in argument order. The cursor state (current, remaining, exhausted) lives in
 * the iterable itself rather than in each iterator. Every iterator returned therefore shares it,
 * and a second call to iterator continues where the previous traversal stopped. Both hasNext and
 * next loop past empty iterables until they find an element or reach the end.
 */
package com.torsalor.editor.standalone.javascript.impl;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/** Handy to chain a few iterables into single one. */
public final class ChainedIterable<T> implements Iterable<T> {
    
    private List<Iterable<T>> iterables;
    
    private Iterator<T> current;

    private Iterator<Iterable<T>> remaining;

    /**
     * Set once no iterables remain. While it is false, current is non-null, which both loops rely
     * on before calling current.hasNext.
     */
    private boolean exhausted;
    
    public ChainedIterable(Iterable<T> ... others) {
        iterables = Arrays.asList(others);
        remaining = iterables.iterator();
        // With zero arguments there is nothing to iterate, so the chain starts exhausted with no
        // current iterator.
        if (remaining.hasNext()) {
            current = remaining.next().iterator();
            exhausted = false;
        } else {
            current = null;
            exhausted = true;
        }
    }

    public final Iterator<T> iterator() {
        return new Iterator<T>() {
            @Override
            public final boolean hasNext() {
                while (!exhausted) {
                    if (current.hasNext()) {
                        return true;
                    } else if (remaining.hasNext()) {
                        current = remaining.next().iterator();
                    } else {
                        current = null;
                        exhausted = true;
                    }
                }
                return false;
            }

            @Override
            public final T next() {
                // next does not need a prior hasNext call, because it advances across empty
                // iterables itself and throws only once all are used up.
                while (true) {
                    if (exhausted) {
                        throw new NoSuchElementException();
                    } else if (current.hasNext()) {
                        return current.next();
                    } else if (remaining.hasNext()) {
                        current = remaining.next().iterator();
                    } else {
                        current = null;
                        exhausted = true;
                    }
                }
            }

            @Override
            public final void remove() {
                // Elements cannot be removed through the chain.
                throw new UnsupportedOperationException();
            }
        };
    }

}
