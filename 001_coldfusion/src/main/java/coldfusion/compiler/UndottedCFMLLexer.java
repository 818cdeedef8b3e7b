/*
 * Wraps a token manager over an expression string and splits each dotted token that matches its
 * check into separate name and dot tokens. The pieces of a split token are held in a
 * StringTokenizer that returns delimiters; later calls hand them out one per call before the
 * wrapped lexer is read again.
 */
package coldfusion.compiler;

import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;

import java.util.StringTokenizer;

public class UndottedCFMLLexer
{
	private cfml40TokenManager wrappedLex;
	private Token dottedToken;
	private StringTokenizer dotTokenizer;
	
	public UndottedCFMLLexer(String expr)
	{
		wrappedLex = new cfml40TokenManager(new StringCharStream(expr),2);
		dottedToken = null;
		dotTokenizer = null;
	}
	
	public Token getNextToken()
	{
		Token result = null;
		
		if(dotTokenizer != null && dotTokenizer.countTokens() > 0)
		{                    
			try
			{
				// Each piece copies every field of the original token and replaces only its image,
				// so positions repeat; pieces other than "." keep the original kind.
				result = Token.copyToken(dottedToken);
				result.image = dotTokenizer.nextToken();

                                if(result.image.equals(".")){
                                    // dot token kind
                                    result.kind = 122;
                                }
			}
			catch(Exception ex){
                            // A failure is reported to the debugger when one is available, and
                            // result is then returned as null.
                            DebuggingService debuggingService = ServiceFactory.getDebuggingService();
                            if(debuggingService != null){
                                ServiceFactory.getDebuggingService().getDebugger().unexpected(ex);
                            }
                        }
			
		}
		else
		{
                    result = wrappedLex.getNextToken();
          
                    // split identifier tokens on dots into separate tokens
                    if((result.kind == 148) && (result.image.indexOf('.') != 0))
                    {
                            dottedToken = result;
                            dotTokenizer = new StringTokenizer(result.image, ".", true);

                            // The recursive call takes the first branch at once and returns the
                            // first piece.
                            result = getNextToken();
                    }
		}
		
		return(result);
	}
}
