/* Stand-in for the editor framework's JavaScript lexer (GSF), written from its callers in this project. */
package org.netbeans.modules.javascript.editing.lexer;

import java.util.Collection;
import java.util.EnumSet;

import org.netbeans.api.lexer.InputAttributes;
import org.netbeans.api.lexer.Language;
import org.netbeans.api.lexer.LanguagePath;
import org.netbeans.api.lexer.Token;
import org.netbeans.api.lexer.TokenId;
import org.netbeans.modules.javascript.editing.JsUtils;
import org.netbeans.spi.lexer.LanguageEmbedding;
import org.netbeans.spi.lexer.LanguageHierarchy;
import org.netbeans.spi.lexer.Lexer;
import org.netbeans.spi.lexer.LexerInput;
import org.netbeans.spi.lexer.LexerRestartInfo;
import org.netbeans.spi.lexer.TokenFactory;

/** JavaScript tokens; a block comment embeds the JsCommentTokenId language. */
public enum JsTokenId implements TokenId {
    IDENTIFIER("identifier"),
    KEYWORD("keyword"),
    NUMBER("number"),
    STRING_LITERAL("string"),
    WHITESPACE("whitespace"),
    EOL("whitespace"),
    LINE_COMMENT("comment"),
    BLOCK_COMMENT("comment"),
    OPERATOR("operator"),
    ERROR("error");

    private final String category;

    JsTokenId(String category) {
        this.category = category;
    }

    public String primaryCategory() {
        return category;
    }

    private static final Language<JsTokenId> LANGUAGE = new LanguageHierarchy<JsTokenId>() {
        protected Collection<JsTokenId> createTokenIds() {
            return EnumSet.allOf(JsTokenId.class);
        }

        protected Lexer<JsTokenId> createLexer(LexerRestartInfo<JsTokenId> info) {
            return new JsLexer(info);
        }

        protected String mimeType() {
            return "text/javascript";
        }

        protected LanguageEmbedding<?> embedding(Token<JsTokenId> token, LanguagePath path, InputAttributes attributes) {
            return token.id() == BLOCK_COMMENT ? LanguageEmbedding.create(JsCommentTokenId.language(), 0, 0) : null;
        }
    }.language();

    public static Language<JsTokenId> language() {
        return LANGUAGE;
    }

    /** A plain hand-written lexer; "/" is always an operator (no regular expression literals). */
    private static final class JsLexer implements Lexer<JsTokenId> {
        private final LexerInput in;
        private final TokenFactory<JsTokenId> factory;

        JsLexer(LexerRestartInfo<JsTokenId> info) {
            in = info.input();
            factory = info.tokenFactory();
        }

        public Token<JsTokenId> nextToken() {
            int c = in.read();
            if (c == LexerInput.EOF) {
                in.backup(1);
                return null;
            }
            if (c == '\n') {
                return factory.createToken(EOL);
            }
            if (c == '\r') {
                if (in.read() != '\n') {
                    in.backup(1);
                }
                return factory.createToken(EOL);
            }
            if (Character.isWhitespace(c) || Character.isSpaceChar(c)) {
                while ((c = in.read()) != '\n' && c != '\r' && (Character.isWhitespace(c) || Character.isSpaceChar(c))) {
                }
                in.backup(1);
                return factory.createToken(WHITESPACE);
            }
            if (c == '/') {
                int next = in.read();
                if (next == '/') {
                    while ((c = in.read()) != '\n' && c != '\r' && c != LexerInput.EOF) {
                    }
                    in.backup(1);
                    return factory.createToken(LINE_COMMENT);
                }
                if (next == '*') {
                    int prev = 0;
                    while ((c = in.read()) != LexerInput.EOF && !(prev == '*' && c == '/')) {
                        prev = c;
                    }
                    if (c == LexerInput.EOF) {
                        in.backup(1);
                    }
                    return factory.createToken(BLOCK_COMMENT);
                }
                in.backup(1);
                return factory.createToken(OPERATOR);
            }
            if (c == '"' || c == '\'') {
                int quote = c;
                while ((c = in.read()) != quote && c != '\n' && c != '\r' && c != LexerInput.EOF) {
                    if (c == '\\') {
                        in.read();
                    }
                }
                if (c != quote) {
                    in.backup(1);
                }
                return factory.createToken(STRING_LITERAL);
            }
            // A number token here runs on over any identifier characters and dots, and over a sign
            // right after e or E. So text such as 1.2.3 or 3px comes out as one NUMBER token,
            // where JavaScript's own grammar ends a numeric literal much sooner.
            if (isDigit(c) || c == '.' && isDigit(peek())) {
                int prev = c;
                while (Character.isJavaIdentifierPart(c = in.read()) || c == '.'
                        || (c == '+' || c == '-') && (prev == 'e' || prev == 'E')) {
                    prev = c;
                }
                in.backup(1);
                return factory.createToken(NUMBER);
            }
            if (Character.isJavaIdentifierStart(c)) {
                while (Character.isJavaIdentifierPart(c = in.read())) {
                }
                in.backup(1);
                return factory.createToken(JsUtils.isJsKeyword(in.readText().toString()) ? KEYWORD : IDENTIFIER);
            }
            return factory.createToken("{}()[];,.<>=!+-*%&|^~?:".indexOf(c) >= 0 ? OPERATOR : ERROR);
        }

        private int peek() {
            int c = in.read();
            in.backup(1);
            return c;
        }

        private static boolean isDigit(int c) {
            return c >= '0' && c <= '9';
        }

        public Object state() {
            return null;
        }

        public void release() {
        }
    }
}
