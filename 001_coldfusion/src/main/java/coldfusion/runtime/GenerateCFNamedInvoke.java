package coldfusion.runtime;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks that a class contains one or more methods annotated by
 * {@link CFNamedInvoke} annotation. Whenever the ASM generation depends on the
 * classes containing {@link CFNamedInvoke} annotation it can verify this
 * annotation presence avoiding disassembling and parsing the class.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ ElementType.TYPE })
public @interface GenerateCFNamedInvoke {

}
