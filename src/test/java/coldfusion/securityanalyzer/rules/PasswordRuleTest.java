package coldfusion.securityanalyzer.rules;

import static org.junit.jupiter.api.Assertions.assertTrue;

import coldfusion.compiler.ASTcfscriptStatement;
import coldfusion.compiler.NeoTranslationContext;
import coldfusion.securityanalyzer.CFMLSecurityAnalyzerValidator;
import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

/**
 * The passwords rule of the security analyzer on a script statement as the parser gives it
 * (EvaluateEngine parses one expression statement).
 */
class PasswordRuleTest {

    @Test
    void aStatementWithoutRvalIsNoCreateObjectCall() throws Exception {
        Method parse = Class.forName("coldfusion.compiler.EvaluateEngine")
                .getDeclaredMethod("parse", String.class, NeoTranslationContext.class);
        parse.setAccessible(true);
        ASTcfscriptStatement statement = (ASTcfscriptStatement) parse.invoke(null, "total + 1", null);
        CFMLSecurityAnalyzerValidator validator = new CFMLSecurityAnalyzerValidator(null, null);
        PasswordRule.validate(statement, validator);
        assertTrue(validator.getValidationResult().isEmpty(), validator.getValidationResult().toString());
    }
}
