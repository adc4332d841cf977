/*
 * Carries the state of one analysis pass over a JavaScript document: parse result, index, offsets,
 * the pending entry stack and the errors found. Errors collected through addErrorHighlight go into
 * a private highlight bag and message list. They reach the editor only when flushHighlights copies
 * the bag into the document's shared highlights and queues tooltip updates on the event thread;
 * clearHighlights empties both for the next pass. createScope builds the BuiltinTypes scope, and
 * populateCompletionContext can then declare extra variables from a document property.
 */
package com.torsalor.editor.standalone.javascript.impl;

import com.torsalor.editor.standalone.api.glyph.debugger.ErrorManager;
import com.torsalor.editor.standalone.javascript.api.JavascriptMimeRegistration;
import com.torsalor.editor.standalone.javascript.impl.flow.BuiltinTypes;
import com.torsalor.editor.standalone.javascript.impl.flow.types.ObjectType;
import com.torsalor.editor.standalone.javascript.impl.flow.types.PackageImporter;
import com.torsalor.editor.standalone.javascript.impl.flow.types.ScopeBuilder;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;
import com.torsalor.editor.standalone.lisp.Pair;

import java.awt.Color;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.text.SimpleAttributeSet;

import org.mozilla.nb.javascript.Node;
import org.netbeans.api.editor.settings.EditorStyleConstants;
import org.netbeans.editor.BaseDocument;
import org.netbeans.modules.gsf.api.OffsetRange;
import org.netbeans.modules.javascript.editing.JsIndex;
import org.netbeans.modules.javascript.editing.JsParseResult;
import org.netbeans.spi.editor.highlighting.support.OffsetsBag;

public class ParseContext {
	private static final Logger logger = Logger
			.getLogger(ParseContext.class.getName());
	private BaseDocument document;
	private JsIndex jsIndex;
	private int startOffset;
	private int endOffset;
	private JsParseResult parseResult;
	/**
	 * Counted only through incrementErrorCount; addErrorHighlight does not change it.
	 */
	private int errorCount = 0;
	private final OffsetsBag highlights;
	private final List<Pair<Integer, String>> errors;
	/**
	 * Replaced, not cleared, by resetStack and setStack, so callers holding the old PendingEntries
	 * keep its contents.
	 */
	private PendingEntries stack = new PendingEntries();
	/**
	 * Numbers the names handed out by newUnknownName, starting at 0 for each context.
	 */
	private int unknownCounter = 0;
	private final IndexedElementCache indexAccess;
	private final Availability state;

	public ParseContext(JsParseResult parseResult,
			BaseDocument document, int startOffset, int endOffset,
			JsIndex jsIndex, IndexedElementCache indexAccess,
			Availability state) {
		this.parseResult = parseResult;
		this.document = document;
		this.startOffset = startOffset;
		this.jsIndex = jsIndex;
		this.endOffset = endOffset;
		// The private bag is bound to the document but shown only after flushHighlights.
		this.highlights = new OffsetsBag(this.document);
		this.errors = new ArrayList<Pair<Integer, String>>();
		this.indexAccess = indexAccess;
		this.state = state;
	}

	public final Availability getState() {
		return this.state;
	}

	public final String newUnknownName() {
		// Gives UNKNOWN_TYPE followed by _0, then _1 and so on, so names within one context never
		// repeat.
		return Node.UNKNOWN_TYPE+"_" + this.unknownCounter++;
	}

	public final PendingEntries getStack() {
		return this.stack;
	}

	public final void addEntry(Value value, String prefix) {
		this.stack.add(value, prefix, false);
	}

	public final void addEntry(Value value,
			String prefix, boolean removeAfter) {
		this.stack.add(value, prefix, removeAfter);
	}

	public final boolean isStackEmpty() {
		if (this.stack.size() == 0) {
			return true;
		}
		return false;
	}

	public final void resetStack() {
		this.stack = new PendingEntries();
	}

	public final void setStack(PendingEntries entries) {
		// Null is rejected so getStack and the stack methods always have a stack to work on.
		if (entries == null) {
			throw new IllegalArgumentException();
		}
		this.stack = entries;
	}

	/**
	 * True when the stack holds an empty-named entry; removeDuplicateEmpties runs on every check.
	 */
	public final boolean isNested() {
		if (this.stack.removeDuplicateEmpties() > 0) {
			return true;
		}
		return false;
	}

	public final void addErrorHighlight(int start, int end,
			String message) {
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		attributes.addAttribute(
				EditorStyleConstants.WaveUnderlineColor, Color.red);
		this.highlights.addHighlight(start, end,
				attributes);
		// The start offset is kept with the message so flushHighlights can place the tooltip at
		// the same spot.
		this.errors.add(new Pair<Integer, String>(Integer.valueOf(start),
				message));
	}

	public final void highlightSanitizedRange() {
		OffsetRange range;
		// Goes straight to the shared bag, so it is neither cleared by clearHighlights nor held
		// back by the no-error-highlighting property.
		if (!(range = this.parseResult.getSanitizedRange()).isEmpty()) {
			SimpleAttributeSet attributes = new SimpleAttributeSet();

			attributes.addAttribute(
					EditorStyleConstants.WaveUnderlineColor, Color.DARK_GRAY);

			JavascriptMimeRegistration.Highlighter.getHighlightsBag(this.document)
					.addHighlight(range.getStart(),
							range.getEnd(), attributes);
		}
	}

	public final Integer getErrorCount() {
		return Integer.valueOf(this.errorCount);
	}

	public final BaseDocument getDocument() {
		return this.document;
	}

	public final int getStartOffset() {
		return this.startOffset;
	}

	public final JsParseResult getParseResult() {
		return this.parseResult;
	}

	public final JsIndex getIndex() {
		return this.jsIndex;
	}

	public final int getEndOffset() {
		return this.endOffset;
	}

	public final void incrementErrorCount() {
		this.errorCount += 1;
	}

	public final void clearHighlights() {
		this.highlights.clear();
		
		this.errors.clear();
	}

	public final void flushHighlights() {
		if (!Boolean.TRUE.equals(this.document
						.getProperty("vincaed.no.error.highlighting"))) {

			// setHighlights replaces the shared bag's contents with this pass's errors, dropping
			// those of earlier passes.
			JavascriptMimeRegistration.Highlighter.getHighlightsBag(this.document).setHighlights(
					this.highlights);
			if (!Boolean.TRUE.equals(this.document
							.getProperty("vincaed.no.error.tooltips")))
				EventQueue.invokeLater(new Runnable() {
					public final void run() {
						ErrorManager.clearAll(document);
						for (Pair<Integer, String> error : errors)
							ErrorManager
									.toggleError(document,
											error.getLeft(),
											error.getRight());
					}
				});
		}
	}

	public final void populateCompletionContext(BuiltinTypes builtins) {
		Object property;
		// The property maps variable names to dotted type names, for example "out" to
		// "java.io.PrintStream".
		if (((property = this.document
				.getProperty("vincaed.completion.context")) instanceof Map)) {
			Map<?, ?> map = (Map<?, ?>) property;
			for (Map.Entry<?, ?> entry : map.entrySet()) {
				if (entry.getKey() == null) {
					continue;
				}
				// Every non-null key is declared under a fresh unknown name even when its type
				// cannot be resolved; only resolved types are then assigned to it.
				builtins.declare((String) entry.getKey(), newUnknownName());

				String typeName;
				ObjectType type;
				if (((typeName = (String) entry.getValue()) != null)
						&& ((type = PackageResolver.resolve(typeName,
								builtins, this.indexAccess)) != null)) {
					builtins.assign(
							builtins.lookup((String) entry.getKey()),
							type);
				}
			}
		}
	}

	public final BuiltinTypes createScope() {
		BuiltinTypes builtins;
		(builtins = new BuiltinTypes()).addImporter(PackageImporter.IMPORT_PACKAGE);
		ScopeBuilder.populate(builtins, this);
		PackageResolver.resolvePackage("java", "lang", logger,
				this.indexAccess, builtins);
		return builtins;
	}

	public final String nearestErrorMessage(int start, int end) {
		int bestDistance = Integer.MAX_VALUE;
		String message = null;
		for (org.netbeans.modules.gsf.api.Error error : this.parseResult.getDiagnostics()) {
			int errorStart = error.getStartPosition();
			int errorEnd = error.getEndPosition();
			// Only diagnostics lying wholly inside start..end count, and the one whose start is
			// nearest either end wins; with range 10..30, an error at 12 (distance 2) beats one at
			// 27 (distance 3), ties keep the earlier diagnostic, and null means none fit.
			if ((errorStart >= start) && (errorEnd <= end)) {
				int distance = Math.min(errorStart - start, end - errorStart);
				if (bestDistance > distance) {
					bestDistance = distance;
					message = error.getDisplayName();
				}
			}
		}
		return message;
	}
}
