/*
 * Marks a type with one string value, kept at runtime so it can be read by reflection.
 */
package coldfusion.xml.rpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(value=RetentionPolicy.RUNTIME)
public @interface FilePath {
	public String value();
}
