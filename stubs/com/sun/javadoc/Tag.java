// Stand-in for com.sun.javadoc.Tag of the JDK's first doclet API (tools.jar; no longer in the JDK since 13,
// served by no registry). An interface the javadoc tool of a JDK that still has the API implements; only the
// members the resource doclet (coldfusion.tools.ResourceDoclet) calls.
package com.sun.javadoc;

public interface Tag {

    /** The tag name with its "@", e.g. "@message". */
    String name();

    String text();
}
