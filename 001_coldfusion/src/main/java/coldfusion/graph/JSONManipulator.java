/*
 * Converts between JSON text and runtime values in both directions. Serialization walks a value
 * recursively into one shared StringBuffer and picks the output form by runtime type: Java null,
 * Number, String, array, Map, List, or toString for anything else. Parsing is recursive descent
 * over one ParserState that holds the input characters and a single moving offset; each parse
 * method starts on the first character of its token and leaves the offset just past it. The same
 * grammar runs in two modes: deserializeJSON builds Struct, Array, String, Number and Boolean
 * results, while isJSON only checks syntax and builds nothing. Parse errors are JSONParseException
 * subclasses that carry the input and a 1-based position.
 */
package coldfusion.graph;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Cast;
import coldfusion.runtime.Struct;
import coldfusion.runtime.StructBean;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Provides serialization / deserialization of
 * JSON objects.
 */
public class JSONManipulator {
    /**
     * Structural characters shared by the serializer and the parser; one double quote serves as
     * both string delimiters.
     */
    public static final char OPEN_OBJECT = '{';
    public static final char CLOSE_OBJECT = '}';
    public static final char OPEN_ARRAY = '[';
    public static final char CLOSE_ARRAY = ']';
    public static final char ELEMENT_SEP = ',';
    public static final char KEYVAL_SEP = ':';

    public static final char OPEN_STRING = '"';
    public static final char CLOSE_STRING = '"';
    public static final char ESCAPE = '\\';

    /**
     * NULL is also what parseNull returns, so a JSON null deserializes to this four-letter string
     * rather than to Java null.
     */
    public static final String NULL = "null";
    public static final String TRUE = "true";
    public static final String FALSE = "false";

    /**
     * Deserialize JSON object into a CF object.
     * @param jsonObj a JSON object.
     * @return CF object.
     */
    public static Object deserializeJSON(Object jsonObj) {
        String json;

        try {
            // Any Cast failure becomes JSONParseInvalidTypeException. Trimming is needed because
            // parseJSON requires the top-level value to end exactly at the last character, and no
            // whitespace is skipped after it.
            json = Cast._String(jsonObj).trim();
        } catch(Exception ex) {
            throw new JSONParseInvalidTypeException();
        }

        // construct=true makes every parse method build and return its value.
        ParserState state = new ParserState(json, true);

        // Parse errors pass through unchanged; any other throwable, such as a
        // NumberFormatException from number conversion, is wrapped so callers only see
        // JSONParseException.
        try {
            return parseJSON(state);
        } catch(JSONParseException e) {
            throw e;
        } catch(Throwable t) {
            throw new JSONParseException(state, t);
        }
    }

    /**
     * Check if given string is valid JSON object.
     */
    public static boolean isJSON(Object o) {
        String s;

        try {
            s = Cast._String(o).trim();
        } catch(Exception ex) {
            return false;
        }

        // Empty or all-whitespace input returns false before any parser state is built.
        if (s.length() == 0) {
            return false;
        }

        // construct=false walks the same grammar but creates no structs, arrays, strings or
        // numbers.
        ParserState state = new ParserState(s, false);

        boolean isValid;

        // Only a JSONParseException means "not JSON"; any other throwable is wrapped and thrown to
        // the caller instead of turning into false.
        try {
            parseJSON(state);
            isValid = true;
        } catch (JSONParseException jsonEx) {
            isValid = false;
        } catch (Throwable t) {
            throw new JSONParseException(state, t);
        }

        return isValid;
    }

    /**
     * Serialize a CF object into a JSON object.
     * @param o the CF object.
     * @return The JSON object.
     */
    public static String serializeJSON(Object o) {
        // This single buffer is passed through every recursive call, so nested values append in
        // document order.
        StringBuffer json = new StringBuffer();
        serializeJSON(o, json);
        return json.toString();
    }

    /**
     * Arrays are tested before Map and List. Boolean and any other unlisted type fall through to
     * toString, so Boolean.TRUE is written as the bare word true.
     */
    private static void serializeJSON(Object o, StringBuffer json) {
        if(o == null) {
            json.append(NULL);
        } else if(o instanceof Number) {
            json.append(o.toString());
        } else if(o instanceof String) {
            String s = (String) o;
            json.append(OPEN_STRING).append(escape((String) o)).append(CLOSE_STRING);
        } else if(o.getClass().isArray()) {
            serializeArrayToJSON(o, json);
        } else if(o instanceof Map) {
            serializeJSON((Map) o, json);
        } else if(o instanceof List) {
            serializeJSON((List) o, json);
        } else {
            json.append(o.toString());
        }
    }

    /**
     * Writes a separator before every element except the first, so an empty list gives [] and a
     * list of 1 and null gives [1,null].
     */
    public static void serializeJSON(List list, StringBuffer json) {
        int listSize = list.size();

        json.append(OPEN_ARRAY);
        for(int i = 0; i < listSize; i++) {
            Object value = list.get(i);
            if(i != 0) json.append(ELEMENT_SEP);
            serializeJSON(value, json);
        }
        json.append(CLOSE_ARRAY);
    }

    /**
     * Keys are converted with toString and escaped. Entry order is whatever the map's iterator
     * yields, so for example a map of a to 1 gives {"a":1}.
     */
    private static void serializeJSON(Map map, StringBuffer json) {
        json.append(OPEN_OBJECT);

        boolean first = true;
        Iterator entries = map.entrySet().iterator();

        while(entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            String key = entry.getKey().toString();
            Object value = entry.getValue();

            if(!first) {
                json.append(ELEMENT_SEP);
            }

            json.append(OPEN_STRING).append(escape(key)).append(CLOSE_STRING)
                .append(KEYVAL_SEP);

            // A failing value is not skipped, which would leave "key:" with no value; a StructBean
            // turns the failure into a descriptive exception.
            try {
                serializeJSON(value, json);
            } catch(Exception e) {
                // If it's a StructBean throw descriptive exception.
                // Otherwise pass the failure on.
                if (map instanceof StructBean) {
                    throw new JSONSerializeComplexJavaException(e);
                }
                throw e;
            }

            // first is cleared only after a value has been written, so a separator precedes every
            // entry but the first.
            first = false;
        }

        json.append(CLOSE_OBJECT);
    }

    private static void serializeArrayToJSON(Object o, StringBuffer json) {
        Class componentClass = o.getClass().getComponentType();

        if(componentClass.isPrimitive()) {
            // A char[] is written as one JSON string, not as an array of characters.
            if(componentClass == char.class) {
                serializeJSON(new String((char[]) o), json);
            } else {
                // Binary data has no JSON form here and is refused outright.
                if(componentClass == byte.class) {
                    throw new JSONSerializeBinaryException();
                } else {
                    // Other primitive arrays append each boxed element's text directly: int[]
                    // {1,2} gives [1,2], and boolean[] gives [true,false].
                    json.append(OPEN_ARRAY);
                    for(int i = 0; i < Array.getLength(o); i++) {
                        Object value = Array.get(o, i);
                        if(i != 0) json.append(ELEMENT_SEP);
                        json.append(value);
                    }
                    json.append(CLOSE_ARRAY);
                }
            }
        } else {
            // Object arrays recurse per element, so nested arrays, maps and lists are handled at
            // any depth.
            Object[] oArr = (Object[]) o;

            json.append(OPEN_ARRAY);
            for(int i = 0; i < oArr.length; i++) {
                if(i != 0) json.append(ELEMENT_SEP);
                serializeJSON(oArr[i], json);
            }
            json.append(CLOSE_ARRAY);
        }
    }

    //------------------------------------------------------------------------
    // Parser || Grammar
    //------------------------------------------------------------------------

    private static Object parseJSON(ParserState state) {
        // After one value the offset must sit exactly at the end. For input such as 1 2, the
        // number stops at the space, isComplete is false, and the call throws.
        Object cfml = parseObject(state);
        if(!state.isComplete()) throw new JSONParseException(state);
        return cfml;
    }

    private static Object parseObject(ParserState state) {
        walkWhitespace(state);

        Object cfml;

        // The first non-whitespace character selects the value type. A '-' passes
        // foundNumber=false, so an exponent cannot come before a digit; a leading digit already
        // counts as one.
        switch(state.currentChar()) {
            case OPEN_OBJECT:
                cfml = parseStruct(state);
                break;
            case OPEN_ARRAY:
                cfml = parseArray(state);
                break;
            case OPEN_STRING:
                cfml = parseString(state);
                break;
            case 't':
                cfml = parseBoolean(state, true);
                break;
            case 'f':
                cfml = parseBoolean(state, false);
                break;
            case '-':
                cfml = parseNumber(state, false);
                break;
            case '0': case '1': case '2': case '3': case '4':
            case '5': case '6': case '7': case '8': case '9':
                cfml = parseNumber(state, true);
                break;
            case 'n':
                cfml = parseNull(state);
                break;
            default:
                throw new JSONParseException(state);
        }

        return cfml;
    }

    /**
     * Besides the usual whitespace, form feed and backspace are skipped too. The loop stops
     * quietly at end of input, and the caller's next currentChar call then reports the overflow.
     */
    private static void walkWhitespace(ParserState state) {
        boolean isWhitespace = true;

        while (!state.isComplete() && isWhitespace) {
            switch (state.currentChar()) {
                case ' ':
                case '\t':
                case '\n':
                case '\r':
                case '\f':
                case '\b':
                    state.incrementOffset();
                    break;
                default:
                    isWhitespace = false;
            }
        }
    }

    /**
     * struct stays null in validation mode, and every put is guarded by construct.
     */
    private static Struct parseStruct(ParserState state) {
        Struct struct = null;

        if(state.construct) {
            struct = new Struct();
        }

        // Steps past '{'; throws overflow if the input ends there, as for the text {.
        state.incrementOffset();

        boolean done = false;

        walkWhitespace(state);
        // An empty object {} skips the loop entirely.
        if (state.currentChar() == CLOSE_OBJECT)
            done = true;

        while(!done) {
            // Keys must be quoted strings. After a ',' this check also rejects a trailing comma,
            // as in {"a":1,}, because '}' is not a quote.
            if(state.currentChar() != OPEN_STRING) {
                throw new JSONParseInvalidCharException(state, OPEN_STRING);
            }
            String key = parseString(state);

            walkWhitespace(state);

            if (state.currentChar() != KEYVAL_SEP) {
                throw new JSONParseInvalidCharException(state, KEYVAL_SEP);
            }
            // parseObject skips whitespace after ':' itself, so none is walked here.
            state.incrementOffset();

            Object value = parseObject(state);

            if (state.construct) {
                struct.put(key, value);
            }

            walkWhitespace(state);

            // After a value only ',' or '}' may follow; the thrown exception names both.
            switch (state.currentChar()) {
                case ELEMENT_SEP:
                    state.incrementOffset();
                    walkWhitespace(state);
                    break;
                case CLOSE_OBJECT:
                    done = true;
                    break;
                default:
                    throw new JSONParseInvalidCharsException(state, ELEMENT_SEP, CLOSE_OBJECT);
            }
        }

        // Stepping past '}' may legitimately reach the end of a top-level document, so overflow is
        // not raised here.
        state.incrementOffset(false);

        return struct;
    }

    /**
     * Same shape as parseStruct without keys. A trailing comma, as in [1,], reaches parseObject
     * with ']' and fails there, since ']' starts no value.
     */
    private static coldfusion.runtime.Array parseArray(ParserState state) {
        coldfusion.runtime.Array array = null;

        if(state.construct) {
            array = new coldfusion.runtime.Array();
        }

        state.incrementOffset();

        boolean done = false;

        walkWhitespace(state);

        if (state.currentChar() == CLOSE_ARRAY)
            done = true;

        while(!done) {
            Object value = parseObject(state);

            if (state.construct) {
                array.add(value);
            }

            walkWhitespace(state);

            switch (state.currentChar()) {
                case ELEMENT_SEP:
                    state.incrementOffset();
                    walkWhitespace(state);
                    break;
                case CLOSE_ARRAY:
                    done = true;
                    break;
                default:
                    throw new JSONParseInvalidCharsException(state, ELEMENT_SEP, CLOSE_ARRAY);
            }
        }

        state.incrementOffset(false);

        return array;
    }

    /**
     * stringStartIndex marks where the pending run of literal characters begins; that run is
     * copied in one append when an escape or the closing quote is reached. Trace for "a\nb": 'a'
     * is pending, the backslash flushes "a", n appends a newline, the run restarts at b, and the
     * closing quote flushes "b".
     */
    private static String parseString(ParserState state) {
        state.incrementOffset();

        int stringStartIndex = state.offset;
        StringBuffer s = null;

        if (state.construct) {
            s = new StringBuffer();
        }

        // Each step checks for overflow, so an unterminated string throws
        // JSONParseOverflowException.
        while(state.currentChar() != CLOSE_STRING) {
            if(state.currentChar() == ESCAPE) {
                if (state.construct) {
                    // Flushes the literal run up to, but not including, the backslash.
                    s.append(state.json, stringStartIndex, state.offset - stringStartIndex);
                }

                state.incrementOffset();

                switch(state.currentChar()) {
                    case '"':  if (state.construct) s.append('"');    break;
                    case '/':  if (state.construct) s.append('/');    break;
                    case '\\': if (state.construct) s.append('\\');   break;
                    case 'b':  if (state.construct) s.append('\b');   break;
                    case 'f':  if (state.construct) s.append('\f');   break;
                    case 'n':  if (state.construct) s.append('\n');   break;
                    case 'r':  if (state.construct) s.append('\r');   break;
                    case 't':  if (state.construct) s.append('\t');   break;
                    case 'u':
                        state.incrementOffset();
                        char c;
                        try {
                            byte b1 = (byte) Integer.parseInt(new String(state.json, state.offset, 2), 16);
                            byte b2 = (byte) Integer.parseInt(new String(state.json, state.offset + 2, 2), 16);
                            ByteBuffer bb = state.getByteBuffer();
                            bb.put(b1).put(b2);
                            c = bb.getChar(0);
                        } catch(Throwable t) {
                            throw new JSONParseInvalidUnicodeSequenceException(state, t);
                        }

                        if (state.construct) {
                            s.append(c);
                        }
                        // Leaves the offset on the last hex digit; the stringStartIndex update
                        // below and the loop's increment then step past it.
                        state.incrementOffset(3);
                        break;

                    // An escaped apostrophe is accepted; escape() writes one for every apostrophe
                    // it serializes.
                    case '\'': if (state.construct) s.append('\''); break;
                    default:
                        throw new JSONParseException(state);
                }

                // The next literal run starts just after the escape sequence's last character.
                stringStartIndex = state.offset + 1;
            }

            state.incrementOffset();
        }

        String str = null;
        if (state.construct) {
            int stringLength = state.offset - stringStartIndex;

            if (stringLength > 0) {
                s.append(state.json, stringStartIndex, stringLength);
            }

            str = s.toString();
        }
        // Steps past the closing quote without an overflow check, because a string may be the last
        // token.
        state.incrementOffset(false);

        return str;
    }

    /**
     * Scans up to the first whitespace, ',', '}', ']' or end of input, and rejects any other
     * character. The shape checks allow at most one '.', none after an exponent, and at most one
     * exponent, only after a digit.
     */
    private static Number parseNumber(ParserState state, boolean foundNumber) {
        int numberStartIndex = state.offset;
        boolean isNumber = true;
        boolean foundE = false;
        boolean foundDecimal = false;

        // The starting digit or '-' is already accounted for. false is passed because a one-digit
        // document such as 7 ends right here.
        state.incrementOffset(false);

        while (isNumber && !state.isComplete()) {
             switch(state.currentChar()) {
                case '0': case '1': case '2': case '3': case '4':
                case '5': case '6': case '7': case '8': case '9':
                    foundNumber = true;
                    break;
                case 'e':
                case 'E':
                    if (foundE || !foundNumber) throw new JSONParseException(state);
                    foundE = true;
                    // A sign directly after the exponent is stepped over so it is not rejected as
                    // an unknown character; 1e-5 therefore scans fully.
                    if(state.nextChar() == '+' || state.nextChar() == '-')
                        state.incrementOffset();
                    break;
                case '.':
                    if(foundDecimal || foundE) throw new JSONParseException(state);
                    foundDecimal = true;
                    break;
                case ' ':
                case '\t':
                case '\r':
                case '\n':
                case '\f':
                case '\b':
                case ELEMENT_SEP:
                case CLOSE_OBJECT:
                case CLOSE_ARRAY:
                    // The terminator is left at the offset for the caller to consume.
                    isNumber = false;
                    break;
                default:
                    throw new JSONParseException(state);
            }

            if (isNumber) {
                state.incrementOffset(false);
            }
        }

        Double d = null;
        Integer i = null;

        if (state.construct) {
            String numberStr = new String(state.json, numberStartIndex, state.offset - numberStartIndex);

            // Without '.' or an exponent, and unless the json.numberasdouble system property is
            // true, the narrowest type wins: 42 gives Integer, 3000000000 gives Long, and a
            // 20-digit value falls through to Double. Text such as 1.5, or any number when the
            // property is true, gives Double.
            if (!foundDecimal && !foundE && !System.getProperty("json.numberasdouble", "false").equalsIgnoreCase("true")) {
                try {
                    return Integer.valueOf(numberStr);
                } catch (Exception e) {
                    try {
                        return Long.valueOf(numberStr);
                    } catch (Exception exe) {
                        /* Ignore this and use double */
                    }
                }
            }
            d = Double.valueOf(numberStr);
        }

        // In validation mode nothing is converted and the result is null.
        return d;        
    }

    /**
     * Dispatch has already matched the first letter, so comparison starts at index 1. Each step
     * checks for overflow, so tru fails; the final step past the word does not, and the caller
     * judges what follows.
     */
    private static Boolean parseBoolean(ParserState state, boolean expected) {
        String compareTo = expected ? TRUE : FALSE;

        for(int i = 1; i < compareTo.length(); i++) {
            state.incrementOffset();
            if(state.currentChar() != compareTo.charAt(i))
                throw new JSONParseException(state);
        }

        state.incrementOffset(false);

        Boolean b = expected ? Boolean.TRUE : Boolean.FALSE;

        return b;
    }

    /**
     * Returns the NULL string constant in both modes, not Java null.
     */
    private static String parseNull(ParserState state) {
        for(int i = 1; i < NULL.length(); i++) {
            state.incrementOffset();
            if(state.currentChar() != NULL.charAt(i))
                throw new JSONParseException(state);
        }

        state.incrementOffset(false);
        return NULL;
    }

    //------------------------------------------------------------------------
    // Encoding || Decoding
    //------------------------------------------------------------------------

    private static String escape(String s) {
        StringBuffer escaped = new StringBuffer();
        char[] chars = s.toCharArray();
        int i;
        int unescapeIdx = 0;

        for(i = 0; i < chars.length; i++) {
            switch(chars[i]) {
                case '"':
                    escaped.append(chars, unescapeIdx, i - unescapeIdx);
                    unescapeIdx = i + 1;
                    escaped.append('\\').append('"');
                    break;
                case '\'':
                    escaped.append(chars, unescapeIdx, i - unescapeIdx);
                    unescapeIdx = i + 1;
                    escaped.append('\\').append('\'');
                    break;
                case '\\':
                    escaped.append(chars, unescapeIdx, i - unescapeIdx);
                    unescapeIdx = i + 1;
                    escaped.append('\\').append('\\');
                    break;

                case '/':
                    escaped.append(chars, unescapeIdx, i - unescapeIdx);
                    unescapeIdx = i + 1;
                    escaped.append('\\').append('/');
                    break;

                case '\b':
                    escaped.append(chars, unescapeIdx, i - unescapeIdx);
                    unescapeIdx = i + 1;
                    escaped.append('\\').append('b');
                    break;

                case '\f':
                    escaped.append(chars, unescapeIdx, i - unescapeIdx);
                    unescapeIdx = i + 1;
                    escaped.append('\\').append('f');
                    break;

                case '\n':
                    escaped.append(chars, unescapeIdx, i - unescapeIdx);
                    unescapeIdx = i + 1;
                    escaped.append('\\').append('n');
                    break;

                case '\r':
                    escaped.append(chars, unescapeIdx, i - unescapeIdx);
                    unescapeIdx = i + 1;
                    escaped.append('\\').append('r');
                    break;

                case '\t':
                    escaped.append(chars, unescapeIdx, i - unescapeIdx);
                    unescapeIdx = i + 1;
                    escaped.append('\\').append('t');
                    break;
              }
        }

        // After the loop, i equals chars.length, so this appends the final run, which is empty
        // when the string ends on an escaped character.
        if(unescapeIdx <= i) {
            escaped.append(chars, unescapeIdx, chars.length - unescapeIdx);
        }

        return escaped.toString();
    }

    private static class ParserState {
        char[] json;
        int offset = 0;
        boolean construct;
        ByteBuffer bb;

        ParserState(String s, boolean construct) {
            this.json = s.toCharArray();
            this.construct = construct;
        }

        /**
         * Reading at or past the end is how truncated input is reported, for example [1, or "abc.
         */
        public char currentChar() {
            if(offset >= json.length) {
                throw new JSONParseOverflowException();
            }

            return json[offset];
        }

        /**
         * Looks one character ahead; the parser uses it only for an exponent sign.
         */
        public char nextChar() {
            return json[offset + 1];
        }

        public boolean isComplete() {
            return offset >= json.length;
        }

        public void incrementOffset() {
            incrementOffset(1, true);
        }

        public void incrementOffset(int incr) {
            incrementOffset(incr, true);
        }

        public void incrementOffset(boolean throwOnOverflow) {
            incrementOffset(1, throwOnOverflow);
        }

        /**
         * Overflow triggers as soon as offset reaches json.length, that is on stepping just past
         * the last character, which is why steps that may end a token pass false.
         */
        public void incrementOffset(int incr, boolean throwOnOverflow) {
            this.offset = offset + incr;
            if(offset >= json.length && throwOnOverflow)
                throw new JSONParseOverflowException();
        }

        /**
         * Created on first use and cleared afterwards, so its position is 0 and the two puts land
         * at indexes 0 and 1.
         */
        public ByteBuffer getByteBuffer() {
            if(bb == null) {
                bb = ByteBuffer.allocate(4);
            } else {
                bb.clear();
            }

            return bb;
        }
    }

    //------------------------------------------------------------------------
    // Exceptions
    //------------------------------------------------------------------------

    public static class JSONParseException extends ApplicationException {

        protected JSONParseException(){
        }

        /**
         * Stores the whole input, the offset as a 1-based position and the character there. For [1
         * 2], parseArray stops on '2' at offset 3 and reports position 4.
         */
        public JSONParseException(ParserState state){
            json   = new String(state.json);
            offset = state.offset + 1;
            character = state.currentChar();
        }

        public JSONParseException(ParserState state, Throwable e){
            super(e);
            json   = new String(state.json);
            offset = state.offset + 1;
            character = state.currentChar();
        }

        public String json;
        public int offset;
        public char character;
    }

    /**
     * Raised when the input cannot be cast to a string.
     */
    public static class JSONParseInvalidTypeException extends JSONParseException {
    }

    public static class JSONParseInvalidCharException extends JSONParseException {
        /**
         * Carries the one character that was required, for example ':' after a key.
         */
        public JSONParseInvalidCharException(ParserState state, char expected){
            super(state);
            this.expected = expected;
        }
        public char expected;
    }

    public static class JSONParseInvalidCharsException extends JSONParseException {
        /**
         * Carries two alternatives, ',' and the matching closing bracket.
         */
        public JSONParseInvalidCharsException(ParserState state, char expectedOne, char expectedTwo) {
            super(state);
            this.expectedOne = expectedOne;
            this.expectedTwo = expectedTwo;
        }
        public char expectedOne;
        public char expectedTwo;
    }

    public static class JSONParseInvalidUnicodeSequenceException extends JSONParseException {
        /**
         * Keeps the hex-parsing failure as the cause.
         */
        public JSONParseInvalidUnicodeSequenceException(ParserState state, Throwable e){
            super(state, e);
        }
    }

    /**
     * Raised when the input ends where more characters are required.
     */
    public static class JSONParseOverflowException extends JSONParseException {
    }

    /**
     * Raised for byte arrays, which have no JSON form here.
     */
    public static class JSONSerializeBinaryException extends ApplicationException {
    }

    public static class JSONSerializeComplexJavaException extends ApplicationException {
        /**
         * Wraps a failure raised while serializing a StructBean value.
         */
        public JSONSerializeComplexJavaException(Exception e) {
            super(e);
        }
    }
}
