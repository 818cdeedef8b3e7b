/*
 * Search-engine error that carries the name of a collection that was not found.
 */
package coldfusion.tagext.search;

public class CollectionDoesNotExistException extends SearchEngineException
{
    public String  name;
    public CollectionDoesNotExistException(String name) { this.name = name; }
}
