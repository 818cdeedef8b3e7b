package coldfusion.runtime;

//Uses a table that defines flow and actions on characters
//as well as states

public class CFVariableLexer
{

    /**
     * There are two lexer states: before the first character of a name segment, and inside it.
     */
    static final byte lsFirstChar = 0;
    static final byte lsRestChar  = 1;
    
    /**
     * The character classes index the columns of ActionTable, so their order must match the
     * table's column order.
     */
    static final byte ctStart  = 0;
    static final byte ctPart   = 1;
    static final byte ctDot    = 2;
    static final byte ctOther  = 3;
    static final byte ctEof    = 4;
    
    static final byte atRead   = 0;
    static final byte atAccept = 1;
    static final byte atReject = 2;
    
    static class LexTableElem
    {
        public byte ActionType;
        public byte LexState;
        
        public LexTableElem(byte action, byte state)
        {
            ActionType = action;
            LexState = state;
        }
    }
    
    /**
     * The table is indexed by lexer state, then by character class. A dot is allowed only after a
     * name character, and the end of input is accepted only in the middle of a name. So "a.b" is
     * valid, while "a.", "a..b" and "a.1b" are not. The first character is read in the
     * lsRestChar state, so "", ".a" and "1a" pass; callers that refuse those check them first.
     */
    static LexTableElem[][] ActionTable = new LexTableElem[][]
                                   { new LexTableElem[]  { new LexTableElem(atRead, lsRestChar), // ctStart
                                                           new LexTableElem(atReject, lsFirstChar), // ctPart 
                                                           new LexTableElem(atReject, lsFirstChar), // ctDot 
                                                           new LexTableElem(atReject, lsFirstChar), // ctOther
                                                           new LexTableElem(atReject, lsFirstChar), // ctEof
                                                         }, 
      
                                     new LexTableElem[]  { new LexTableElem(atRead,   lsRestChar), // ctStart  
                                                           new LexTableElem(atRead ,  lsRestChar), // ctPart 
                                                           new LexTableElem(atRead, lsFirstChar), // ctDot 
                                                           new LexTableElem(atReject, lsFirstChar), // ctOther 
                                                           new LexTableElem(atAccept, lsFirstChar), // ctEof
                                                         }};
    
    public static boolean isValidVariableName(String sVarName)
    {
        // The lexer starts with a Read action; the first transition then uses the lsRestChar state
        // given by this entry.
        LexTableElem State = ActionTable[lsFirstChar][ctStart];
        byte CharType = ctOther;
        int index=0, nLength = sVarName.length();
        
        while (true)
        {
            char currentChar = 0;
            // Past the end, currentChar stays 0 and the character is classed as ctEof instead.
            if (index<nLength) currentChar = sVarName.charAt(index); 
            
            switch (State.ActionType)
            {
                case atReject:
                    return false;
                case atAccept:
                    return true;
                case atRead:
                    
                    // Digits are not identifier-start characters, so "a.1b" is rejected but "a.b1"
                    // is accepted.
                    if (index==nLength) CharType = ctEof;
                    else
                        if (Character.isJavaIdentifierStart(currentChar))
                            CharType = ctStart;
                        else if (Character.isJavaIdentifierPart(currentChar))
                            CharType = ctPart;
                        else if (currentChar == '.')
                            CharType = ctDot;
                        else
                            CharType = ctOther;

                    index++;
                    State = ActionTable[State.LexState][CharType];
                    continue;
                default:
                    return false;
            }
        }
    }
    
    
}
