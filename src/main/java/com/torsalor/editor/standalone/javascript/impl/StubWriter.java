/*
 * Generates JavaScript stub source from a Java class by reflection. writeStub prints an object
 * literal assigned to the class's prototype, holding its public methods and fields with type
 * annotations in doc comments. It then prints one function assignment per public constructor.
 * Parameter names encode Java types through writeTypeName, and toJsTypeName turns such a name back
 * into a type name. Methods and constructors with an array-of-array parameter are left out, and
 * the writer is closed at the end.
 */
package com.torsalor.editor.standalone.javascript.impl;

import com.torsalor.editor.standalone.javascript.api.StubGenerator;
import com.torsalor.editor.standalone.lisp.Func;
import com.torsalor.editor.standalone.lisp.Lisp;

import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

import org.netbeans.modules.javascript.editing.JsUtils;

public class StubWriter implements Availability {
    
    /**
     * The helper argument is not kept.
     */
    StubWriter(CompletionHelper helper) {
    }
    
    /**
     * Always reports the writer as unavailable.
     */
    public final boolean isAvailable() {
        return false;
    }

    public StubWriter() {
    }

    @Deprecated
    public static void writeStub(final PrintWriter writer, final Class type, StubGenerator.MethodFilter methodFilter) {
        writer.println("//StubGenerator 2011-02-15");
        writer.println(type.getName() + ".prototype = {");
        boolean wroteEntry = false;
        // Methods whose names are JavaScript keywords are dropped first. Each overload that
        // remains produces its own entry, so one key can appear more than once.
        List<Method> methods = Lisp.filter(
                Arrays.asList(type.getMethods()), new Func<Method, Boolean>() {

            private List<String> keywords = Arrays.asList(JsUtils.JAVASCRIPT_KEYWORDS);
            
            public final Boolean fcall(Method arg) {
                return !keywords.contains(arg.getName());
            }

        });
        for (Method method : methods) {
            if (Modifier.isPublic(method.getModifiers()) && hasNoNestedArrays(method.getParameterTypes()) && methodFilter.accept(method)) {
                boolean writeJsTypes = false;
                boolean isStatic = false;
                boolean isArray = method.getReturnType().isArray();
                if (!method.getReturnType().isSynthetic()) {
                    writeJsTypes = method.getReturnType() != void.class;
                    // An array-of-array return, such as int[][], gets no @type line, but the
                    // method itself is still written.
                    if (method.getReturnType().isArray() && method.getReturnType().getComponentType().isArray()) {
                        writeJsTypes = false;
                    }
                    isStatic = Modifier.isStatic(method.getModifiers());
                }
                // wroteEntry records whether any entry has been written, so a comma goes before
                // every entry except the first.
                if (wroteEntry) {
                    writer.println(",");
                } else {
                    wroteEntry = true;
                }
                // A doc comment is printed only when it would hold an @type or @static line.
                if (writeJsTypes || isStatic) {
                    writer.println("/**");
                    if (writeJsTypes) {
                        if (isArray) {
                            // Example: a String[] return gives "@type Array<java.lang.String>".
                            writer.println(" * @type Array<" + method.getReturnType().getComponentType().getName() + ">");
                        } else {
                            writer.println(" * @type " + method.getReturnType().getName());
                        }
                    }
                    if (isStatic) {
                        writer.println(" * @static");
                    }
                    writer.println(" **/");
                }
                // Parameters are named after their types, e.g. (int, String[]) becomes function
                // (_int,__Array_java_lang_String){}.
                writer.print(method.getName() + ": function (");
                boolean firstParameter = true;
                for (Class paramType : method.getParameterTypes()) {
                    if (!firstParameter) {
                        writer.print(",");
                    }
                    writeTypeName(writer, paramType);
                    firstParameter = false;
                }
                writer.print("){}");
            }
        }
        for (Field field : type.getFields()) {
            // Fields are skipped when named like a keyword or not public, and all fields are
            // skipped when the class itself is not public.
            if (JsUtils.isJsKeyword(field.getName()) || !Modifier.isPublic(field.getModifiers()) || !Modifier.isPublic(type.getModifiers())) {
                continue;
            }
            if (Modifier.isStatic(field.getModifiers()) && !field.getType().isSynthetic() && !field.getType().isArray()) {
                if (wroteEntry) {
                    writer.println(",");
                } else {
                    wroteEntry = true;
                }
                writer.println("/**\n * @type " + field.getType().getName());
                writer.println(" */");
                // Only primitive fields other than char have their current value written, read
                // with a null receiver because the field is static. char is excluded since its
                // value would print as an unquoted character. Other types get undefined. Example:
                // static int MAX = 10 is written as MAX: 10.
                if (field.getType().isPrimitive() && !char.class.equals(field.getType())) {
                    try {
                        writer.print(field.getName() + ": " + field.get(null));
                    } catch (IllegalArgumentException ex) {
                        // absorb
                    } catch (IllegalAccessException e) {
                        // absorb
                    }
                } else {
                    writer.print(field.getName() + ": undefined");
                }
            }
            // Static fields were handled above. Instance fields of array, synthetic or void type
            // are skipped; the rest are written with the value undefined.
            if (Modifier.isStatic(field.getModifiers()) || field.getType().isSynthetic() || field.getType().isArray() || field.getType() == void.class) {
                continue;
            }
            if (wroteEntry) {
                writer.println(",");
            } else {
                wroteEntry = true;
            }
            writer.println("/**\n * @type " + field.getType().getName());
            writer.println(" */");
            writer.print(field.getName() + ": undefined");
        }
        // Ends the last entry's line, which was printed without a newline because commas supply
        // the line breaks between entries.
        if (wroteEntry) {
            writer.println();
        }
        writer.println("};");
        // Each qualifying public constructor prints its own assignment of a function to the type
        // name, after the prototype literal.
        for (Constructor ctor : Arrays.asList(type.getConstructors())) {
            if (!Modifier.isPublic(ctor.getModifiers()) || !hasNoNestedArrays(ctor.getParameterTypes())) {
                continue;
            }
            writer.print(type.getName() + " = function (");            
            boolean firstParameter = true;
            for (Class parameterType : ctor.getParameterTypes()) {
                if (!firstParameter) {
                    writer.print(",");
                }
                writeTypeName(writer, parameterType);
                firstParameter = false;
            }
            writer.println("){};");
        }
        // Closes the writer passed in, so the caller cannot use it afterwards.
        writer.close();
    }

    /**
     * Example: a String[] parameter passes, while an int[][] parameter makes the check fail.
     */
    private static boolean hasNoNestedArrays(Class[] parameterTypes) {
        for (Class parameterType : parameterTypes) {
            if (parameterType.isArray() && parameterType.getComponentType().isArray()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Dots become underscores: java.util.List gives _java_util_List, and int[] gives __Array_int.
     */
    private static void writeTypeName(PrintWriter writer, Class type) {
        if (type.isArray()) {
            writer.print("__Array_" + type.getComponentType().getName().replaceAll("\\.", "_"));
        } else {
            writer.print("_" + type.getName().replaceAll("\\.", "_"));
        }
    }

    /**
     * Recognises exactly the seven names _int, _long, _float, _double, _byte, _short and _char.
     */
    public static boolean isPrimitiveTypeName(String name) {
        return "_int".equals(name) || "_long".equals(name) || "_float".equals(name) || "_double".equals(name) ||
                "_byte".equals(name) || "_short".equals(name) || "_char".equals(name);
    }

    public static String toJsTypeName(String name) {
        if (name.startsWith("__Array_")) {
            // The marker is cut one character early, so the inner name keeps a leading underscore.
            // "__Array_java_lang_String" recurses on "_java_lang_String" and yields
            // Array<java.lang.String>.
            return "Array<" + toJsTypeName(name.substring("__Array_".length() - 1)) + ">";
        }
        // Every underscore becomes a dot and the leading dot is dropped, so "_java_util_List"
        // gives java.util.List and "_int" gives int.
        return name.replaceAll("_", ".").substring(1);
    }


}
