// Stand-in for the hook interface of the patched ROME 1.0 build the project was made against (served ROME 1.0 has no such hook): a date parser the application registers with DateParser.
package com.sun.syndication.io.impl;

import java.util.Date;

public interface CFDateParser {
    /** Returns the date the string stands for, or null when it cannot be parsed. */
    Date parseDate(String date);
}
