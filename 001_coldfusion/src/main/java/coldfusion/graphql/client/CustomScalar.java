/*
 * Empty marker interface; Constants.CUSTOM_SCALAR_CLASS holds its fully qualified name.
 */
package coldfusion.graphql.client;

public interface CustomScalar {
}
