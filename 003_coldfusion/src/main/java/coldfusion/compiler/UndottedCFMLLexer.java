package coldfusion.compiler;

import coldfusion.server.ServiceFactory;

import java.util.StringTokenizer;

/**
 * Wraps the token manager and splits dotted names into separate tokens.
 */
public class UndottedCFMLLexer {
    
    public UndottedCFMLLexer( String template ){
		this.wrappedLex = new cfml40TokenManager
                        ( new StringCharStream(template), 2 );
        this.dottedToken = null;
        this.dotTokenizer = null;
    }
    
		/**
         * Return the next undotted token.
        */    
    public Token getNextToken(){
        Token result = null;
        
        //If dotTokenizer is not empty then continue processing the dotted token
        //into properly undotted tokens.
        if( (dotTokenizer != null) && (dotTokenizer.countTokens() > 0) ){
            try{
	            // Each piece is a copy of the dotted token with only its image changed. A failure
	            // is passed to the debugger, not thrown.
	            result = Token.copyToken( dottedToken );
            	result.image = dotTokenizer.nextToken();
            	// Delimiters are returned as tokens, so a dot becomes its own token of kind 95.
            	// For example, "a.b" yields "a", ".", "b".
            	if (result.image.equals(".")) {
                	result.kind = 95;
                }            
            } catch( Exception ex ){
                ServiceFactory.getDebuggingService().getDebugger().unexpected(ex);
            }
        } else {
            result = wrappedLex.getNextToken();
            
            //For every dotted name, break it into its dot-'free' pieces before
            //returning the next token.
            if( (result.kind == 107)
            		&& (result.image.indexOf('.') != 0) ){
                dottedToken = result;
	            dotTokenizer = new StringTokenizer(result.image, ".", true);                
                // The recursive call returns the first piece from the new tokenizer.
                result = getNextToken();
            }
        }

        return result;
    }
            
    private cfml40TokenManager wrappedLex;
    private Token dottedToken;
    private StringTokenizer dotTokenizer;    
}
