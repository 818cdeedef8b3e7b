/*
 * Lets an object report whether it has expired and release its resources.
 */
package coldfusion.runtime;

public interface Expires{
    public boolean expired();
    public void cleanUp();
}
