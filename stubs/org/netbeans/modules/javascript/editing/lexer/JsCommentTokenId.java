/* Stand-in for the editor framework's JavaScript comment lexer (GSF), written from its callers in this project. */
package org.netbeans.modules.javascript.editing.lexer;

import java.util.Collection;
import java.util.EnumSet;

import org.netbeans.api.lexer.Language;
import org.netbeans.api.lexer.Token;
import org.netbeans.api.lexer.TokenId;
import org.netbeans.spi.lexer.LanguageHierarchy;
import org.netbeans.spi.lexer.Lexer;
import org.netbeans.spi.lexer.LexerInput;
import org.netbeans.spi.lexer.LexerRestartInfo;
import org.netbeans.spi.lexer.TokenFactory;

/**
 * Tokens inside a block comment: the opening "/**" with the blanks after it, identifier parts and
 * dots, other text, and the closing "*&#47;" with the blanks before it.
 */
public enum JsCommentTokenId implements TokenId {
    COMMENT_START("comment"),
    IDENT("comment"),
    DOT("comment"),
    WHITESPACE("comment"),
    TEXT("comment"),
    COMMENT_END("comment");

    private final String category;

    JsCommentTokenId(String category) {
        this.category = category;
    }

    public String primaryCategory() {
        return category;
    }

    private static final Language<JsCommentTokenId> LANGUAGE = new LanguageHierarchy<JsCommentTokenId>() {
        protected Collection<JsCommentTokenId> createTokenIds() {
            return EnumSet.allOf(JsCommentTokenId.class);
        }

        protected Lexer<JsCommentTokenId> createLexer(LexerRestartInfo<JsCommentTokenId> info) {
            return new CommentLexer(info);
        }

        protected String mimeType() {
            return "text/javascript-comment";
        }
    }.language();

    public static Language<JsCommentTokenId> language() {
        return LANGUAGE;
    }

    private static final class CommentLexer implements Lexer<JsCommentTokenId> {
        private final LexerInput in;
        private final TokenFactory<JsCommentTokenId> factory;
        private boolean started;

        CommentLexer(LexerRestartInfo<JsCommentTokenId> info) {
            in = info.input();
            factory = info.tokenFactory();
            started = info.state() != null;
        }

        public Token<JsCommentTokenId> nextToken() {
            int c = in.read();
            if (c == LexerInput.EOF) {
                in.backup(1);
                return null;
            }
            boolean first = !started;
            started = true;
            if (first && c == '/') {
                if (in.read() != '*') {
                    in.backup(1);
                    return factory.createToken(TEXT);
                }
                while ((c = in.read()) == '*') {
                    int c2 = in.read();
                    int c3 = in.read();
                    in.backup(2);
                    if (c2 == '/' && c3 == LexerInput.EOF) {
                        break; // this star starts the closing "*/"
                    }
                }
                in.backup(1);
                skipBlanks();
                return factory.createToken(COMMENT_START);
            }
            if (Character.isWhitespace(c) || c == '*') {
                in.backup(1);
                if (closingAhead()) {
                    return factory.createToken(COMMENT_END);
                }
                c = in.read();
                if (c == '*') {
                    return factory.createToken(TEXT);
                }
                skipBlanks();
                return factory.createToken(WHITESPACE);
            }
            if (Character.isJavaIdentifierStart(c)) {
                while (Character.isJavaIdentifierPart(c = in.read())) {
                }
                in.backup(1);
                return factory.createToken(IDENT);
            }
            return factory.createToken(c == '.' ? DOT : TEXT);
        }

        private void skipBlanks() {
            while (Character.isWhitespace(in.read())) {
            }
            in.backup(1);
        }

        /** Reads blanks, stars and the final "/" when they end the input; otherwise reads nothing. */
        private boolean closingAhead() {
            int n = 0;
            int c;
            while (Character.isWhitespace(c = in.read())) {
                n++;
            }
            int stars = 0;
            while (c == '*') {
                stars++;
                c = in.read();
            }
            if (stars > 0 && c == '/') {
                if (in.read() == LexerInput.EOF) {
                    in.backup(1);
                    return true;
                }
                in.backup(1);
            }
            in.backup(n + stars + 1);
            return false;
        }

        public Object state() {
            return started ? Boolean.TRUE : null;
        }

        public void release() {
        }
    }
}
