/*
 * Finds the block comment just before a declaration or parameter node, reads a type name out of
 * it, and binds the caller's value to the type that name resolves to. The token scan walks
 * backwards from the node's end, skipping identifiers, whitespace and line ends, and inspects only
 * the first other token. The comment's embedded tokens must be a star opening, identifiers joined
 * by dots, and a star closing with nothing after it. The name then goes to TypeResolver, and a
 * dotted name gets one retry after PackageResolver loads a package.
 */
package com.torsalor.editor.standalone.javascript.impl.flow;

import com.torsalor.editor.standalone.javascript.impl.PackageResolver;
import com.torsalor.editor.standalone.javascript.impl.ResolverHost;
import com.torsalor.editor.standalone.javascript.impl.rules.FunctionRule;
import com.torsalor.editor.standalone.javascript.impl.flow.types.Value;
import com.torsalor.editor.standalone.lisp.Pair;

import java.util.logging.Logger;

import org.mozilla.nb.javascript.Node;
import org.netbeans.api.lexer.TokenSequence;
import org.netbeans.editor.BaseDocument;
import org.netbeans.modules.javascript.editing.JsUtils;
import org.netbeans.modules.javascript.editing.lexer.JsCommentTokenId;
import org.netbeans.modules.javascript.editing.lexer.JsTokenId;
import org.netbeans.modules.javascript.editing.lexer.LexUtilities;

/**
 * Type comment resolution.
 *
 * <p>Reads a block comment holding only a type name, such as
 * {@code /** Foo.Bar *&#47;}, placed before a declaration or parameter
 * node, and binds the caller's {@link Value} to that type.
 */
public final class JsDocTypes
{
    /**
     * Same lookup as resolveJsDocTypeWithFlag, but drops the flag that tells whether a type
     * comment matched.
     */
    public static Value resolveJsDocType(
        Node node, ResolverHost host, BuiltinTypes scope, Logger logger, Value value)
    {
        return resolveJsDocTypeWithFlag(node, host, scope, logger, value).getLeft();
    }

    public static Pair<Value, Boolean> resolveJsDocTypeWithFlag(
        Node node, ResolverHost host, BuiltinTypes scope,
        Logger logger, Value value)
    {
        final BaseDocument doc = host.getDocument();
        // Stays null when the host has no document, so the value comes back unchanged with a false
        // flag.
        String typeComment = null;
        if (doc != null)
        {
            // Starting at the node's end means the node's own name token is skipped as an
            // identifier before the comment is reached.
            final TokenSequence ts = LexUtilities.getJsTokenSequence(doc, node.getSourceEnd());
            ts.move(node.getSourceEnd());
            String raw = null;
            while (true)
            {
                if (!ts.movePrevious())
                {
                    break;
                }
                final JsTokenId id = (JsTokenId) ts.token().id();
                if (id == JsTokenId.IDENTIFIER || id == JsTokenId.WHITESPACE || id == JsTokenId.EOL)
                {
                    continue;
                }
                // Any token other than a block comment ends the scan with raw still null.
                if (id == JsTokenId.BLOCK_COMMENT)
                {
                    String parsed = null;
                    final TokenSequence commentTokens = ts.embedded(JsCommentTokenId.language());
                    parse:
                    if (commentTokens != null && commentTokens.tokenCount() >= 3 && commentTokens.moveNext())
                    {
                        // The opening token must be made of stars only after its first character.
                        final String opening = commentTokens.token().text().toString().trim();
                        for (int i = 1; i < opening.length(); ++i)
                        {
                            if (opening.charAt(i) != '*')
                            {
                                break parse;
                            }
                        }
                        String s = "";
                        // Collects a dotted name, e.g. the tokens Foo, dot, Bar give Foo.Bar; the
                        // first token that is neither an identifier nor a dot ends the loop and is
                        // taken as the closing.
                        while (commentTokens.moveNext())
                        {
                            final JsCommentTokenId d = (JsCommentTokenId) commentTokens.token().id();
                            if (d == JsCommentTokenId.IDENT)
                            {
                                s += commentTokens.token().text().toString();
                                continue;
                            }
                            if (d != JsCommentTokenId.DOT)
                            {
                                break;
                            }
                            s += ".";
                        }
                        // The closing token must be made of stars except its last character.
                        final String closing = commentTokens.token().text().toString().trim();
                        for (int i = 0; i < closing.length() - 1; ++i)
                        {
                            if (closing.charAt(i) != '*')
                            {
                                break parse;
                            }
                        }
                        // A token after the closing means the comment holds more than a type name,
                        // so parsed stays null.
                        if (commentTokens.moveNext())
                        {
                            FunctionRule.class.getName();
                            final StringBuilder sb = new StringBuilder();
                            sb.append("Unexpected comment contents ");
                            sb.append(commentTokens.token().id());
                            sb.append(" ");
                            sb.append(commentTokens.token().text().toString());
                            sb.append(" ");
                            sb.append(s);
                        }
                        else
                        {
                            parsed = s;
                        }
                    }
                    raw = parsed;
                }
                break;
            }
            // Only a name that the library's identifier check accepts is kept as the type comment.
            if (raw != null && JsUtils.isValidJsIdentifier(raw))
            {
                typeComment = raw;
            }
            else
            {
                typeComment = null;
            }
        }

        Boolean matchedDoc = Boolean.FALSE;
        if (typeComment != null)
        {
            final TypeResolver resolver = new TypeResolver(scope, logger);
            Value resolvedDocType = resolver.resolveType(typeComment, true);
            if (resolvedDocType == null)
            {
                // For a dotted name that did not resolve, the first two parts (Foo and Bar of
                // Foo.Bar.Baz) go to PackageResolver, and a fresh resolver then tries the whole
                // name again.
                final String[] s = typeComment.split("\\.");
                if (s.length > 1)
                {
                    PackageResolver.resolvePackage(s[0], s[1], logger, host.getElementCache(), scope);
                    resolvedDocType = new TypeResolver(scope, logger).resolveType(typeComment, true);
                }
            }
            if (resolvedDocType != null)
            {
                // After binding, the value is looked up again by the node's name, so the caller
                // gets what the scope now holds for it.
                scope.bind(value, resolvedDocType);
                value = scope.lookup(node.getString());
            }
            // The flag is true only when a type was resolved and bound.
            matchedDoc = (resolvedDocType != null);
        }
        return new Pair<Value, Boolean>(value, matchedDoc);
    }
}
