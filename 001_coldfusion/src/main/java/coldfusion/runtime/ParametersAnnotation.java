/*
 * Runtime-visible method annotation that groups any number of ParamValueAnnotation pairs; when no
 * argument is given, the array is empty.
 */
package coldfusion.runtime;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ParametersAnnotation {
	ParamValueAnnotation[] value() default {};
}
