/*
 * Stands for a value that could be any of several object types until refine or resolve settles on
 * one. refine narrows the candidates by member count against a known object type, then scores the
 * rest through the left and right matchers. If nothing was settled before, resolve takes the first
 * candidate. After resolution, isUnknown and isAcyclic answer from the chosen type.
 */
package com.torsalor.editor.standalone.javascript.impl.flow.types;

import com.torsalor.editor.standalone.lisp.Func;
import com.torsalor.editor.standalone.lisp.Lisp;
import com.torsalor.editor.standalone.lisp.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class SuperimposedType extends AbstractType {
	List<ObjectType> candidates;
	private boolean resolved = false;
	private ObjectType resolution = null;

	public static <T extends Value> SuperimposedType create(
			Collection<T> candidates) {
		return new SuperimposedType(candidates);
	}

	@SuppressWarnings("unchecked")
	private SuperimposedType(Collection candidates) {
		super(null);
		this.candidates = new ArrayList<ObjectType>();
		for (Object c : candidates) {
			this.candidates.add((ObjectType) c);
		}
	}

	public final List<ObjectType> getCandidates() {
		return Collections.unmodifiableList(candidates);
	}

	/**
	 * Settles only once; later calls return at once. Only candidates with as many members as v
	 * remain. If none are left, the first original candidate is taken; if exactly one is left, it
	 * is taken as is.
	 */
	public final void refine(Value v) {
		if (resolved)
			return;
		if (!(v instanceof ObjectType))
			return;
		final ObjectType right = (ObjectType) v;

		final ObjectType defaultResolution = candidates.get(0);
		candidates = Lisp.filter(candidates, new Func<ObjectType, Boolean>() {

			public Boolean fcall(ObjectType left) {
				return left.getMembers().size() == right.getMembers().size();
			}
		});
		if (candidates.size() == 0) {
			resolved = true;
			resolution = defaultResolution;
			return;
		} else if (candidates.size() == 1) {
			resolved = true;
			resolution = candidates.get(0);
			return;
		}
		Pair<Integer, ObjectType> leftcandidate = new LeftBestMatcher(this,
				candidates).findBest(right);
		Pair<Integer, ObjectType> rightcandidate = new RightBestMatcher(this,
				candidates).findBest(right);

		// The left matcher's pick wins ties: scores 2 and 2 choose left, while 2 and 3 choose
		// right. Without a left pick the right pick is used, and if that is also null the default
		// below applies.
		ObjectType best = leftcandidate.getRight() != null ? Math
				.max(leftcandidate.getLeft(), rightcandidate.getLeft()) == leftcandidate
				.getLeft() ? leftcandidate.getRight() : rightcandidate
				.getRight() : rightcandidate.getRight();
		if (best != null) {
			resolved = true;
			resolution = best;
			return;
		}
		if (!resolved) {
			resolved = true;
			resolution = defaultResolution;
		}
	}

	@Override
	public final Value resolve() {
		if (!resolved) {
			if (!resolved) {
				resolved = true;
				this.resolution = candidates.iterator().next();
			}
		}
		return resolution;
	}

	@Override
	public final boolean equals(Object o) {
		return this == o;
	}

	@Override
	public final void attach(Value instance) {
	}

	@Override
	public final boolean isUnknown() {
		if (resolved) {
			return resolution != null && resolution.isUnknown();
		}
		return true;
	}

	@Override
	public final boolean isAcyclic(Set<Value> visited) {
		if (visited.contains(this)) {
			return false;
		}
		visited.add(this);
		if (resolved) {
			return resolution != null && resolution.isAcyclic(visited);
		}
		return true;
	}

	@Override
	@Deprecated
	public final String describe(List<Value> visited) {
		return "superimposed";
	}

	abstract static class BestMatcher {
		private final List<ObjectType> candidates;

		public BestMatcher(List<ObjectType> candidates) {
			this.candidates = candidates;
		}

		/**
		 * Counts the positions where both member lists hold the same known object, so [A,B,C]
		 * against [A,X,C] scores 2. Only a strictly higher positive score replaces the best, so
		 * the earlier candidate wins ties and no match at all yields (-1, null).
		 */
		public final Pair<Integer, ObjectType> findBest(ObjectType right) {
			ObjectType bestcandidate = null;
			int bestmatch = -1;

			for (ObjectType left : candidates) {
				int match = 0;
				for (int i = 0; i < left.getMembers().size(); i++) {
					if (matches(right.getMembers().get(i),
							left.getMembers().get(i))) {
						match++;
					}
				}
				if (bestmatch < match) {
					if (match > 0) {
						bestmatch = match;
						bestcandidate = left;
					}
				}
			}
			return new Pair<Integer, ObjectType>(bestmatch, bestcandidate);
		}

		public boolean matches(Value nval, Value oval) {
			if ((nval == null) || (oval == null) || nval.isUnknown()
					|| oval.isUnknown()) {
				return false;
			}
			if (nval == oval) {
				return true;
			}
			return false;
		}
	}
}
