/*
 * Formats doubles as locale currency text, and parses or checks currency text, on top of java.text
 * NumberFormat and DecimalFormatSymbols. LSCurrencyFormat sends negative numbers to
 * NegativeNumCurrencyFormat. Otherwise it keeps, drops or replaces the locale's currency symbol
 * according to the type name that findType maps to a code. LSParseCurrency and IsCurrency first
 * pass the input through makeJavaCurrencyForamt, which rebuilds it in the layout the locale's
 * formatter uses, and then parse it. LSCurrencyFormat, LSParseCurrency and IsCurrency throw
 * LocaleNotSetException for a null locale. A lazily created shared instance comes from
 * getCurrencyFuncInstance, and a static table caches Locale objects with the EURO variant.
 */
package coldfusion.runtime;

import coldfusion.runtime.locale.CFLocaleCurrencyFormatException;
import coldfusion.runtime.locale.CFLocaleParseCurrencyException;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

public class LSCurrencyFunctions
{
    /**
     * Thrown by the public entry points when the locale argument is null; it keeps the
     * LSCurrencyFunctions object that raised it.
     */
    public static class LocaleNotSetException extends NeoException
    {
        private final LSCurrencyFunctions owner;
        
        public LocaleNotSetException(LSCurrencyFunctions curr) 
        { 
            owner = curr;
        }
    }

    public static LSCurrencyFunctions instance = null;

    /**
     * Synchronized so that two threads making the first call at the same time cannot each create
     * an instance.
     */
    public static synchronized LSCurrencyFunctions getCurrencyFuncInstance() 
    {
	if (instance == null)
        {
		instance = new LSCurrencyFunctions();
	}
	return instance;
    }
    
    /**
     * Keys are language_country strings. Each value starts as a placeholder String and is replaced
     * by a Locale with the EURO variant the first time isEuroZoneCountry matches that key.
     */
    private static Hashtable euro_zoneTbl = null;

    static 
    {
	euro_zoneTbl = new Hashtable();
        euro_zoneTbl.put("nl_BE", new String());
        euro_zoneTbl.put("nl_NL", new String());
        euro_zoneTbl.put("fr_BE", new String());
        euro_zoneTbl.put("fr_FR", new String());
        euro_zoneTbl.put("de_AT", new String());
        euro_zoneTbl.put("de_DE", new String());
        euro_zoneTbl.put("it_IT", new String());
        euro_zoneTbl.put("pt_PT", new String());
        euro_zoneTbl.put("es_ES", new String());
    }

    /**
     * Splits the argument at its first underscore, then scans the table keys ignoring case. On a
     * match it builds the EURO-variant Locale, caches it and returns it, so "de_DE" yields
     * Locale("de","DE","EURO"). Later calls get the cached object, and an unmatched string gives
     * null. A string without an underscore makes substring(0,-1) throw
     * StringIndexOutOfBoundsException.
     */
    public Locale isEuroZoneCountry(String locString) 
    {
        //construct the language string and country  
        String language = locString.substring(0,locString.indexOf('_'));
        int idx =locString.indexOf('_')+1;
        String country = locString.substring(idx);

        Enumeration e =euro_zoneTbl.keys();
        String keyStr = null;
        while ( e.hasMoreElements() ) 
        {
            keyStr = (String)e.nextElement();
            if ( locString.equalsIgnoreCase(keyStr) )  
            {
                Object obj = euro_zoneTbl.get(keyStr);
                if(obj instanceof String) 
                {
                    Locale loc = new Locale(language,country,"EURO");
                    euro_zoneTbl.put(keyStr,loc);
                    return (Locale)euro_zoneTbl.get(keyStr);
		}
                else if(obj instanceof Locale)  
                {
                    return (Locale)obj;
                }
            }
		
	}
	return null;
	
	
    }

    /**
     * Type names are matched ignoring case: local is 1, international is 2 and none is 3. Anything
     * else gives -1, which both formatting paths turn into CFLocaleCurrencyFormatException.
     */
    private final int findType( String type)
    {
        
	if (  "local".equalsIgnoreCase( type) )
	    return 1;
	else if( "international".equalsIgnoreCase( type) )
	    return 2;
	else if( "none".equalsIgnoreCase( type) )
	    return 3;
	else
	    return -1;
		    
    }

    /**
     * Code 1 (local) returns the formatter output unchanged. Codes 2 and 3 cut the local symbol
     * from the start, the end or the middle, then drop one leading and one trailing space. For
     * international, a trailing '-' or enclosing parentheses become a leading '-', and the
     * international symbol is prefixed. Example: if the locale formats -5 as "($5.00)", none gives
     * "(5.00)" and international gives "USD-5.00".
     */
    private  String NegativeNumCurrencyFormat(Locale loc,double num,String type)
	throws CFLocaleCurrencyFormatException
    {
     
        DecimalFormatSymbols dfs =new DecimalFormatSymbols(loc);
        String localSymbol =  dfs.getCurrencySymbol();
        String itnlSymbol = dfs.getInternationalCurrencySymbol();
        char sign = dfs.getMinusSign();                           
        NumberFormat nf = NumberFormat.getCurrencyInstance(loc);
        String currOut  =  nf.format(num);

        int itype = findType(type);
	if( itype == -1)
       {
            throw (new CFLocaleCurrencyFormatException(type));
       }

	switch(itype)
	{

            case 2://international
            case 3://none
            {
                int beginPos = currOut.indexOf(localSymbol);
                int sign_pos = currOut.indexOf(sign);
                
                if(beginPos ==0)
                {
                    currOut = currOut.substring(localSymbol.length());
                }
                else if ((beginPos + localSymbol.length()) ==  currOut.length())
                {
                    currOut = currOut.substring(0,beginPos);
                }
                else
                {
                    currOut = (currOut.substring(0,beginPos) + 
                    currOut.substring(beginPos+localSymbol.length(),currOut.length()));

                    // Drops a space that followed the minus sign once the symbol between them is
                    // gone, so "- 5,00" becomes "-5,00". The index was taken before the cut, which
                    // still matches because the sign comes before the symbol.
                    if(sign_pos !=-1 && (currOut.charAt(sign_pos +1) == ' ') )
                    {
                        StringBuffer aTmp = new StringBuffer(currOut);
                        aTmp.deleteCharAt(sign_pos+1);
                        currOut = aTmp.toString();
                    }
                }

                StringBuffer tmpBuf = new StringBuffer(currOut);
                if(tmpBuf.charAt(0) == ' ')               
                    tmpBuf.deleteCharAt(0);

                if(tmpBuf.charAt(tmpBuf.length()-1) == ' ') 
                    tmpBuf.deleteCharAt(tmpBuf.length()-1);
              
                if(itype == 2) //international then
                {
                    sign_pos = tmpBuf.toString().indexOf(sign);                    
                    // Only a '-' at the very end is moved, for example "5,00-" becomes "-5,00";
                    // other minus characters stay where they are.
                    if( (sign_pos != -1) && (sign_pos == (tmpBuf.toString().length() - 1)) && (sign =='-') )
                    {                    
                        tmpBuf = tmpBuf.deleteCharAt(sign_pos);                                                  

                       if(tmpBuf.charAt(0) == ' ')        
                            tmpBuf.deleteCharAt(0);

                        tmpBuf = tmpBuf.insert(0,'-');
                    }

                    currOut =  tmpBuf.toString();

                    // Remove the braces if there are
                    if(currOut.indexOf('(') == 0 && currOut.indexOf(')') == (currOut.length() - 1))
                    {
                        currOut = currOut.substring(1, currOut.length() -1);
                        currOut = "-" + currOut;
                    }

                    // The international symbol is joined with no space, giving for example
                    // "EUR-5,00".
                    currOut = itnlSymbol + currOut;
                }                                
                break;
            }
	}

	return currOut;
    }


    /**
     * Non-negative numbers are handled here directly. The symbol counts as a suffix only when it
     * is found after position 0, and it is then cut from that end by its length. Example: if a
     * locale formats 5 as "5,00 €", none gives "5,00" and international gives "EUR5,00".
     */
    final public String LSCurrencyFormat(Locale loc,double num,String type)
	throws  CFLocaleParseCurrencyException,LocaleNotSetException
    {        
        if (loc == null)
            throw new LocaleNotSetException(this);

        String currOut = null;
            
        if(num < 0.0)
        {
            currOut = NegativeNumCurrencyFormat(loc,num,type);            
        }
        else
        { 
            DecimalFormatSymbols dfs =new DecimalFormatSymbols(loc);
            String localSymbol =  dfs.getCurrencySymbol();
            String itnlSymbol = dfs.getInternationalCurrencySymbol();
            NumberFormat nf = NumberFormat.getCurrencyInstance(loc);

            currOut  =  nf.format(num);
            int itype = findType(type);

            if( itype == -1)
            {
                throw (new CFLocaleCurrencyFormatException(type));
            }

            boolean prefix = true;
            int idx = currOut.indexOf(localSymbol);
            if( idx > 0 && idx != 0 )
                prefix = false;

            switch(itype)
            {
                // For Local type there is no action required
                case 2://international
                case 3://none
                {
                    if(prefix)
                        currOut = currOut.substring(localSymbol.length(),currOut.length());
                    else
                        currOut = currOut.substring(0,currOut.length()-localSymbol.length());

                    StringBuffer CBuf = new StringBuffer(currOut);                
                    if(CBuf.charAt(0) == ' ')               
                        CBuf.deleteCharAt(0);

                    // isSpaceChar also matches the no-break space some locales put before a
                    // trailing symbol, while the leading check above matches only ' '.
                    if(Character.isSpaceChar(CBuf.charAt(CBuf.length()-1)))
                        CBuf.deleteCharAt(CBuf.length()-1);

                    currOut = CBuf.toString();
                    if(itype == 2) //international then
                    {
                        currOut = itnlSymbol + currOut;
                    }
                   
                    break;
                }
            } 
        }
          
        if(currOut == null)  // need to throw exception
        {   
            Double dbl = new Double(num);
            throw(new  CFLocaleParseCurrencyException(dbl.toString()));
        }

        return currOut;                   
    }

    /**
     * Rebuilds user text into the shape NumberFormat.getCurrencyInstance(loc) emits, so that parse
     * accepts it. Steps: trim, remove the local or international symbol, decide the sign, then
     * format 100 or -100 in the locale to learn where the symbol goes and whether a space follows
     * it. Example for en_US: "USD 12.50" loses "USD", is trimmed to "12.50", and since the sample
     * "$100.00" has '$' at 0 with no space, it returns "$12.50".
     */
    public StringBuffer makeJavaCurrencyForamt( Locale loc,String currStr )
    {
        DecimalFormatSymbols dfs =new DecimalFormatSymbols(loc);
        String localSymbol =  dfs.getCurrencySymbol();
        String itnlSymbol = dfs.getInternationalCurrencySymbol();
        dfs.getMinusSign();

        currStr = currStr.trim();
        int len = currStr.length();
        String str = new String(currStr);
        boolean symbolpresent = false;
        boolean intnlType = false;

        if( str.indexOf(localSymbol) != -1)
        {
            symbolpresent = true;
        }        
        else if(str.indexOf(itnlSymbol) != -1)
        {
            symbolpresent = true;
            intnlType = true;
        }

        // The text must be longer than the symbol it contains, so a bare symbol is left untouched
        // and later fails to parse.
        if((symbolpresent && intnlType && len > itnlSymbol.length()) || (symbolpresent && !intnlType && len > localSymbol.length()))
        {
            int itnlPos = str.indexOf(itnlSymbol);
            if( itnlPos != -1 )
                str = str.substring(0, itnlPos) + str.substring(itnlPos + itnlSymbol.length());
            else                                     
            {
                //  as per javaDoc the symbol must be prefix or a suffix 

                int symPos = str.indexOf(localSymbol);
                if( symPos == 0 )
                    str = str.substring(localSymbol.length());                
                else if ( symPos > 0 )
                    str = str.substring(0,symPos) + str.substring(symPos+localSymbol.length(),str.length());

                // When the symbol sat inside the text, a space right after it is also dropped, so
                // "-€ 5" becomes "-5".
                if(  (str.length() == symPos ) ||(symPos == 0))
                    str.trim();
                else
                    if((str.length() >= symPos) && (str.charAt(symPos) == ' '))
                        str = str.substring(0,symPos) + str.substring(symPos + 1 ,str.length());
            }
        }
                
        StringBuffer sbuf = new StringBuffer(str);
        if(sbuf.length() > 0 && sbuf.charAt(0) == ' ')
        {
            sbuf.deleteCharAt(0);
        }
        if(sbuf.length() > 0 && sbuf.charAt(sbuf.length()-1) == ' ')
        {
            sbuf.deleteCharAt(sbuf.length()-1);
        }             

        double test = 0;
        // The sign is inferred only from whether '(' , ')' or '-' appears anywhere. The sample
        // value is -100 or 100 accordingly.
        if(sbuf.toString().indexOf('(') == -1 && sbuf.toString().indexOf(')') == -1 && sbuf.toString().indexOf('-') == -1)
            test = 100.00;
        else
            test = -100.00;

        // For nl_NL with the international symbol and a negative value, '-' is appended and the
        // first character is dropped. So "EUR -5,00", already reduced to "-5,00", becomes "5,00-".
        if(loc.getLanguage().equalsIgnoreCase("nl") && loc.getCountry().equalsIgnoreCase("NL") && intnlType
            && test < 0.0)
        {
            // put a '-' on the end
            sbuf.insert(sbuf.length(),'-');
            // delete the int currency char
            sbuf.deleteCharAt(0);
        }
        NumberFormat testformat = NumberFormat.getCurrencyInstance(loc);
        String testCurr = testformat.format(test);
        int beginPos = testCurr.indexOf(localSymbol);
        boolean useMinorSign = true;
        // False when the locale's negative sample uses parentheses and no '-', so a '-' in the
        // input must be turned into parentheses below.
        if(testCurr.indexOf('-') ==-1 && (testCurr.indexOf('(') != -1) && (testCurr.indexOf(')') != -1))
            useMinorSign = false;
            
        // A symbol at the front of the sample is put at the front of the input, followed by a
        // space if the sample had one after the symbol.
        if(beginPos == 0)
        {
            if(testCurr.charAt(localSymbol.length()) == ' ')
            {                            
                sbuf.insert(0,' ');
                sbuf.insert(0,localSymbol);
            }
            else
            {
                sbuf.insert(0,localSymbol);
            }
        }
        else if((beginPos + localSymbol.length()) ==  testCurr.length())
        {
            // For a trailing symbol, the character just before it in the sample decides whether a
            // space goes in first.
            int pos = testCurr.length()-localSymbol.length()-1;
            if(testCurr.charAt(pos) == ' ')
            {
                sbuf.append(' ');
                sbuf.append(localSymbol);
            }
            else
            {
                sbuf.append(localSymbol);
            }
        }
        else
        {
            // A symbol in the middle of the sample, for example "-$100.00" with '$' at index 1, is
            // placed at that same index in the input, so "-5.00" becomes "-$5.00". This lines up
            // only when the text before the symbol is as long as in the sample.
            if( !useMinorSign && (sbuf.toString().indexOf('-') != -1) )
            {
                sbuf = sbuf.deleteCharAt(sbuf.toString().indexOf('-'));
                sbuf = sbuf.insert(0,'(');
                sbuf = sbuf.insert(sbuf.toString().length(),')');
            }
            
            // fr_CA: insert the symbol before the last character
            if((loc.getLanguage()).equalsIgnoreCase("fr") && (loc.getCountry()).equalsIgnoreCase("CA"))
            {
                sbuf.insert(sbuf.toString().length()-1,localSymbol);
            }
            else
            {
                int index = beginPos+ localSymbol.length();
                if(testCurr.charAt(index ) == ' ')
                {
                    sbuf.insert(beginPos,' ');
                    sbuf.insert(beginPos,localSymbol);
                }
                else
                {
                    sbuf.insert(beginPos,localSymbol);
                }
            }
            
        }

        return sbuf;
    }
    
    /**
     * Parses the rebuilt text from index 0 and returns Double.toString of the value, for example
     * "12.5". Trailing unparsed text is ignored here, unlike IsCurrency. On failure it retries
     * once without a EURO variant, and then throws CFLocaleParseCurrencyException carrying the
     * original input.
     */
    final public String LSParseCurrency(Locale loc,String currStr)
	throws CFLocaleParseCurrencyException
    {       
        if (loc == null)
            throw new LocaleNotSetException(this);

        String formattedCurr = null;
       
        StringBuffer sbuf = makeJavaCurrencyForamt(loc,currStr);
                     
        NumberFormat nf = NumberFormat.getCurrencyInstance(loc);
        ParsePosition parsePosition = new ParsePosition(0);
        Number number = nf.parse(sbuf.toString(),parsePosition);
        
        if(parsePosition.getErrorIndex() != -1)           
        { 
            formattedCurr = null;
        }
        else
        {                  
            Double dbl = new Double(number.doubleValue());
            formattedCurr = dbl.toString();
        }

        // A EURO-variant locale may expect a different symbol than the plain language-country
        // locale, so the rebuild and the parse are both redone with the variant removed.
        if(formattedCurr == null && loc.getVariant().equalsIgnoreCase("EURO"))
        {       
            // EURO locale try with for generic locale without variant
            loc = new Locale( loc.getLanguage(),loc.getCountry());
            sbuf = makeJavaCurrencyForamt(loc,currStr);
            nf = NumberFormat.getCurrencyInstance(loc);
            parsePosition = new ParsePosition(0);
            number = nf.parse(sbuf.toString(),parsePosition);
        
            if(parsePosition.getErrorIndex() != -1 || number == null)           
            { 
                formattedCurr = null;
            }
            else
            {                  
                Double dbl = new Double(number.doubleValue());
                formattedCurr = dbl.toString();
            }
        }

        if(formattedCurr == null) // need to throw exception
        {   
            throw(new  CFLocaleParseCurrencyException(currStr));
        }

        return formattedCurr;
    }

    final public boolean IsCurrency(Locale loc,String currStr)
    {
        if (loc == null)
            throw new LocaleNotSetException(this);

        boolean status = false;
        String locString = loc.getLanguage() +"_" + loc.getCountry();
        Locale currLocale = isEuroZoneCountry(locString);
        if(currLocale == null && currStr.indexOf('\u20ac') != -1)
            return status;
            
        StringBuffer sbuf = makeJavaCurrencyForamt(loc,currStr);
                    
        NumberFormat nf = NumberFormat.getCurrencyInstance(loc);
        ParsePosition parsePosition = new ParsePosition(0);
        nf.parse(sbuf.toString(),parsePosition);
        
        if(parsePosition.getErrorIndex() != -1) 
        { 
            status = false;
        }
        else 
        {
            // The parse must consume the whole rebuilt string, so "$12.50abc" is rejected even
            // though 12.50 could be read from it.
            status = parsePosition.getIndex() == sbuf.length();
        } 

        return status;              
    }
}
