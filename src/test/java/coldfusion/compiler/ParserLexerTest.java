package coldfusion.compiler;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The token manager generated from cfml40.jjt: the token kinds and lexical states the rest of the
 * compiler hard-codes (cfml40Constants), and the state changes of tags, comments and strings.
 */
class ParserLexerTest implements cfml40Constants
{
    private static List<Token> lex(cfml40TokenManager lexer, int count)
    {
        List<Token> tokens = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Token t = lexer.getNextToken();
            tokens.add(t);
            // Stops at EOF, so a list may be shorter than count; the expected arrays end with EOF.
            if (t.kind == EOF)
                break;
        }
        return tokens;
    }

    private static int[] kinds(List<Token> tokens)
    {
        return tokens.stream().mapToInt(t -> t.kind).toArray();
    }

    @Test
    void tagSwitchesToExpressionStateAndBackToText()
    {
        cfml40TokenManager lexer = new cfml40TokenManager(
            new ASCII_CharStream(new StringReader("<p><CFSET total.sum = 1 + 2.5 IS NOT x>done</p>")), DEFAULT);
        // 20 is only an upper bound; 18 tokens come before EOF stops the loop.
        List<Token> tokens = lex(lexer, 20);
        assertArrayEquals(new int[] { STAGO, MISC_HTML_ELEMENT, PCDATA, STAGO, CFSET, Variable, ASSIGN, INTEGER, ADD,
            DOUBLE, NEQ, Variable, EXTAGC, PCDATA, ETAGO, MISC_HTML_ELEMENT, PCDATA, EOF }, kinds(tokens));
        // the dotted name is one token, which UndottedCFMLLexer splits later
        assertEquals("total.sum", tokens.get(5).image);
        // The compiler hard-codes these kinds, so a regenerated grammar that renumbers them fails
        // here first.
        assertEquals(148, Variable);
        assertEquals(22, CFSET);
    }

    @Test
    void nestedCommentsAreSkippedAndLinesCounted()
    {
        cfml40TokenManager lexer = new cfml40TokenManager(new ASCII_CharStream(new StringReader(
            "a<!--- one <!--- two\n---> still comment --->b\n<cfset x=1>")), DEFAULT);
        List<Token> tokens = lex(lexer, 10);
        assertEquals("a", tokens.get(0).image);
        assertEquals(PCDATA, tokens.get(1).kind);
        // The nested comment ends only at the second --->, so the text resumes at "b". Its line is
        // 2 because the newline inside the comment was counted.
        assertEquals("b\n", tokens.get(1).image);
        assertEquals(2, tokens.get(1).beginLine);
        assertEquals(CFSET, tokens.get(3).kind);
        assertEquals(3, tokens.get(3).beginLine);
    }

    @Test
    void stringStatesNestWithExpressions()
    {
        cfml40TokenManager lexer = new cfml40TokenManager(new StringCharStream("s = \"a\"\"b#x#\"; y = '##'"), CFSCRIPT);
        List<Token> tokens = lex(lexer, 6);
        // The doubled quote in "a""b" is an escape, not the end of the string.
        assertArrayEquals(new int[] { Variable, ASSIGN, StartDoubleQuoteStringLiteral, DoubleQuoteString,
            DoubleQuoteEscape, DoubleQuoteString }, kinds(tokens));
        // the parser reads what follows an unescaped # as script, up to the closing #
        Token live = lexer.getNextToken();
        assertEquals(LiveHashMark, live.kind);
        // Stands in for the parser around a live #. The push and the pop must pair so that the
        // string state resumes and gives EndDoubleQuoteString.
        lexer.pushState(CFSCRIPT);
        assertEquals(Variable, lexer.getNextToken().kind);
        assertEquals(HASH, lexer.getNextToken().kind);
        lexer.popState();
        assertArrayEquals(new int[] { EndDoubleQuoteString, SEMICOLON, Variable, ASSIGN, StartSingleQuoteStringLiteral,
            EscapedHashMark, EndSingleQuoteString, EOF }, kinds(lex(lexer, 10)));
        // Once both strings close, the lexer is back in the state it was built with.
        assertEquals(CFSCRIPT, lexer.getLexState());
    }
}
