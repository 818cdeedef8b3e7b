// Stand-in for com.sun.javadoc.ClassDoc of the JDK's first doclet API (tools.jar; no longer in the JDK since 13,
// served by no registry). An interface the javadoc tool of a JDK that still has the API implements; only the
// members the resource doclet (coldfusion.tools.ResourceDoclet) calls.
package com.sun.javadoc;

public interface ClassDoc {

    String qualifiedName();

    /** The unqualified name, with the outer class names of a nested class. */
    String typeName();

    String commentText();

    Tag[] tags();

    Tag[] tags(String tagname);

    Tag[] inlineTags();

    boolean isException();

    boolean isError();

    FieldDoc[] fields();

    MethodDoc[] methods();

    ClassDoc superclass();
}
