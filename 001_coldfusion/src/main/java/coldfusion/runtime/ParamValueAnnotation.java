/*
 * Runtime-visible name/value pair allowed on types and used as the element type of
 * ParametersAnnotation; the value may be omitted.
 */
package coldfusion.runtime;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ParamValueAnnotation {
	String name();
	String value() default "";
}
