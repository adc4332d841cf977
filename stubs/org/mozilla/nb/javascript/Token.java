/* Stand-in for the editor's Rhino-based JavaScript parser (org.mozilla.nb.javascript): the token and node type numbers. */
package org.mozilla.nb.javascript;

/** Token and node types. Every constant has its own value. */
public final class Token {
    private Token() {
    }

    public static final int ENTERWITH = 2, LEAVEWITH = 3, RETURN = 4, GOTO = 5, IFEQ = 6, IFNE = 7;
    public static final int SETNAME = 8, BITOR = 9, BITXOR = 10, BITAND = 11, EQ = 12, NE = 13;
    public static final int LT = 14, LE = 15, GT = 16, GE = 17, LSH = 18, RSH = 19;
    public static final int URSH = 20, ADD = 21, SUB = 22, MUL = 23, DIV = 24, MOD = 25;
    public static final int NOT = 26, BITNOT = 27, POS = 28, NEG = 29, NEW = 30, DELPROP = 31;
    public static final int TYPEOF = 32, GETPROP = 33, SETPROP = 34, GETELEM = 35, SETELEM = 36, CALL = 37;
    public static final int NAME = 38, NUMBER = 39, STRING = 40, NULL = 41, THIS = 42, FALSE = 43;
    public static final int TRUE = 44, SHEQ = 45, SHNE = 46, REGEXP = 47, BINDNAME = 48, THROW = 49;
    public static final int RETHROW = 50, IN = 51, INSTANCEOF = 52, LOCAL_LOAD = 53, GETVAR = 54, SETVAR = 55;
    public static final int CATCH_SCOPE = 56, ENUM_INIT_KEYS = 57, ENUM_INIT_VALUES = 58, ENUM_NEXT = 59, ENUM_ID = 60, THISFN = 61;
    public static final int RETURN_RESULT = 62, ARRAYLIT = 63, OBJECTLIT = 64, GET_REF = 65, SET_REF = 66, DEL_REF = 67;
    public static final int REF_CALL = 68, REF_SPECIAL = 69, DEFAULTNAMESPACE = 70, ESCXMLATTR = 71, ESCXMLTEXT = 72, REF_MEMBER = 73;
    public static final int REF_NS_MEMBER = 74, REF_NAME = 75, REF_NS_NAME = 76, TRY = 77, SEMI = 78, LB = 79;
    public static final int RB = 80, LC = 81, RC = 82, LP = 83, RP = 84, COMMA = 85;
    public static final int ASSIGN = 86, ASSIGN_BITOR = 87, ASSIGN_BITXOR = 88, ASSIGN_BITAND = 89, ASSIGN_LSH = 90, ASSIGN_RSH = 91;
    public static final int ASSIGN_URSH = 92, ASSIGN_ADD = 93, ASSIGN_SUB = 94, ASSIGN_MUL = 95, ASSIGN_DIV = 96, ASSIGN_MOD = 97;
    public static final int HOOK = 98, COLON = 99, OR = 100, AND = 101, INC = 102, DEC = 103;
    public static final int DOT = 104, FUNCTION = 105, EXPORT = 106, IMPORT = 107, IF = 108, ELSE = 109;
    public static final int SWITCH = 110, CASE = 111, DEFAULT = 112, WHILE = 113, DO = 114, FOR = 115;
    public static final int BREAK = 116, CONTINUE = 117, VAR = 118, WITH = 119, CATCH = 120, FINALLY = 121;
    public static final int VOID = 122, RESERVED = 123, EMPTY = 124, BLOCK = 125, LABEL = 126, TARGET = 127;
    public static final int LOOP = 128, EXPR_VOID = 129, EXPR_RESULT = 130, JSR = 131, SCRIPT = 132, TYPEOFNAME = 133;
    public static final int USE_STACK = 134, SETPROP_OP = 135, SETELEM_OP = 136, LOCAL_BLOCK = 137, SET_REF_OP = 138, DOTDOT = 139;
    public static final int COLONCOLON = 140, XML = 141, DOTQUERY = 142, XMLATTR = 143, XMLEND = 144, TO_OBJECT = 145;
    public static final int TO_DOUBLE = 146, GET = 147, SET = 148, CONST = 149, SETCONST = 150, SETCONSTVAR = 151;
    public static final int DEBUGGER = 152, LAST_TOKEN = 153, FUNCNAME = 154, PARAMETER = 155, MISSING_DOT = 156, BLOCK_COMMENT = 157;
    public static final int LINE_COMMENT = 158, WHITESPACE = 159, STRING_BEGIN = 160, STRING_END = 161, STRING_ERROR = 162, REGEXP_BEGIN = 163;
    public static final int REGEXP_END = 164, REGEXP_ERROR = 165, UNDEFINED = 166, ERROR = 167, EOF = 168, EOL = 169;
    /**
     * FIRST_ASSIGN and LAST_ASSIGN get their own values in this stub. In Rhino they equal ASSIGN
     * and ASSIGN_MOD, so a range check between them matches the compound assignment tokens there,
     * but matches none of them here.
     */
    public static final int ENUM_INIT_ARRAY = 170, FIRST_ASSIGN = 171, LAST_ASSIGN = 172, LAST_BYTECODE_TOKEN = 173;
}
