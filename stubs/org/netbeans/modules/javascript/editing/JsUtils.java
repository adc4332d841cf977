/* Stand-in for the editor framework's JavaScript utilities (GSF), written from its callers in this project. */
package org.netbeans.modules.javascript.editing;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** JavaScript keyword and identifier checks. */
public final class JsUtils {
    /** Reserved words, future reserved words (also those of strict mode) and the literals true, false, null. */
    public static final String[] JAVASCRIPT_KEYWORDS = {
        "break", "case", "catch", "class", "const", "continue", "debugger", "default", "delete", "do",
        "else", "enum", "export", "extends", "false", "finally", "for", "function", "if", "implements",
        "import", "in", "instanceof", "interface", "let", "new", "null", "package", "private", "protected",
        "public", "return", "static", "super", "switch", "this", "throw", "true", "try", "typeof",
        "var", "void", "while", "with", "yield"
    };

    private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList(JAVASCRIPT_KEYWORDS));

    private JsUtils() {
    }

    public static boolean isJsKeyword(String name) {
        return KEYWORDS.contains(name);
    }

    /** True for an identifier or a dotted name such as "java.lang.String" whose parts are non-keyword identifiers. */
    public static boolean isValidJsIdentifier(String name) {
        if (name == null || name.length() == 0) {
            return false;
        }
        for (String part : name.split("\\.", -1)) {
            if (part.length() == 0 || isJsKeyword(part) || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int i = 1; i < part.length(); i++) {
                if (!Character.isJavaIdentifierPart(part.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }
}
