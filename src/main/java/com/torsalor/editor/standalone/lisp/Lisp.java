package com.torsalor.editor.standalone.lisp;

import java.util.ArrayList;
import java.util.List;

/** List helpers in the functional style. */
public final class Lisp {

    /** A new list of the elements the predicate accepts, in order. */
    public static <T> List<T> filter(List<T> list, Func<T, Boolean> predicate) {
        List<T> result = new ArrayList<T>();
        for (T element : list) {
            if (predicate.fcall(element)) {
                result.add(element);
            }
        }
        return result;
    }

    /** A new list of the function's results, in order. */
    public static <A, B> List<B> map(List<A> list, Func<A, B> function) {
        List<B> result = new ArrayList<B>();
        for (A element : list) {
            result.add(function.fcall(element));
        }
        return result;
    }

    /** A linked list cell. */
    public static final class Cons<T> {
        private final T head;
        private final Cons<T> tail;

        public Cons(T head) {
            this(head, null);
        }

        public Cons(T head, Cons<T> tail) {
            this.head = head;
            this.tail = tail;
        }

        public T head() {
            return head;
        }

        public Cons<T> tail() {
            return tail;
        }
    }
}
