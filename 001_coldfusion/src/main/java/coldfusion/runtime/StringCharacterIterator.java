package coldfusion.runtime;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates the characters of a string, each as a one-character string; a surrogate pair is
 * handed out as one element.
 */
public class StringCharacterIterator implements Iterator {

    private final String str;
    private int pos = 0;

    public StringCharacterIterator(String str) {
        this.str = str;
    }

    @Override
    public boolean hasNext() {
        // Counts chars; next may advance by two.
        return pos < str.length();
    }

    @Override
    public Object next() {
        if (pos >= str.length())
            throw new NoSuchElementException();
        // A character above U+FFFF is a surrogate pair of two chars and comes out as one element
        // of length 2. A lone surrogate comes out alone.
        int end = str.offsetByCodePoints(pos, 1);
        String ch = str.substring(pos, end);
        pos = end;
        return ch;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
