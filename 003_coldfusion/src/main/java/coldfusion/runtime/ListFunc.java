package coldfusion.runtime;

import java.util.List;
import java.util.StringTokenizer;

/**
 * List functions over delimited strings. Each character of a delimiter argument is a separate
 * delimiter. Most functions use StringTokenizer, which skips empty elements, so "a,,b" has length
 * 2.
 */
public class ListFunc {

  /**
   * Append the specified values to the end of a list.
   * @param s The string list
   * @param val The value to append to the string list
   * @param delim Delimiter character or characters
   * @return The new list
   */
  public static String ListAppend(String s, String val, String delim) {
    int delimLen = delim.length();
    if (delimLen == 0)
      return s;
    if (s.length() == 0)
      return val;
    // With several delimiter characters, only the first one is used to join.
    if (delimLen > 1)
      return new StringBuffer().append(s).append(delim.charAt(0)).
        append(val).toString();
    else
      return new StringBuffer().append(s).append(delim).append(val).toString();
  }

  /**
   * Changes all occurrences of one delimiter to another in a list.
   * The general syntax is:
   * <code>ListChangeDelims(list, newDelimiter, oldDelimiter)</code>
   * @param s The list to change the delimiter of
   * @param delim The delimiter character or characters to change to
   * @return The new list
   */
  public static String ListChangeDelims(String s, String delim) {
    return ListChangeDelims(s, delim, ",");
  }

  /**
   * Changes all occurrences of one delimiter to another in a list.
   * The general syntax is:
   * <code>ListChangeDelims(list, newDelimiter, oldDelimiter)</code>
   * @param s The list to change the delimiter of
   * @param newd The new delimiter character or characters to use
   * @param oldd The old delimiter character or characters to change
   * @return The new list
   */
  public static String ListChangeDelims(String s, String newd, String oldd) {
    StringTokenizer t = new StringTokenizer(s, oldd);
    int i = 0;
    StringBuffer strbuf = new StringBuffer(s.length());
    while (t.hasMoreTokens()) {
      if (i != 0)
	strbuf.append(newd);
      strbuf.append(t.nextToken());
      i++;
    }
    return strbuf.toString();
  }

  /*
   * Checks to see if a list contains an element whose value contains
   * a specified value.  The index of the first element that contains
   * the specified value is returned.
   */

  public static int ListContains(String s, String subs, String d) {
    // An empty search value always gives 0 (not found), instead of matching the first element.
    if (subs.equals("")) return 0;
    StringTokenizer t = new StringTokenizer(s,d);
    String token;
    int idx;
    for (idx = 0; t.hasMoreTokens(); idx++) {
      token = t.nextToken();
      if (token.indexOf(subs) != -1)
	return idx+1;
    }
    return 0;
  }

  /**
   * Checks to see if a list contains an element whose value contains
   * a specified value. Returns positive index (greater than zero) if it does,
   * zero otherwise. Note that this function is case-insensitive.
   * The first index that contains the specified value is returned.
   */
  public static int ListContainsNoCase(String s, String subs, String d) {
    // The delimiters are not upper-cased, so letter delimiters still match by case.
    return ListContains(s.toUpperCase(), subs.toUpperCase(), d);
  }

  /**
   * Remove the element in the specified position from a list.
   * @param s List
   * @param pos Position of element to remove
   * @param d Delimiter character or characters
   */
  public static String ListDeleteAt(String s, int pos, String d) {
    // The first tokenizer returns delimiters as tokens so that the spacing between the remaining
    // elements can be rebuilt. The second tokenizer counts only real elements.
    StringTokenizer t = new StringTokenizer(s, d, true);
    StringTokenizer t2 = new StringTokenizer(s, d);
    StringBuffer str = new StringBuffer(s.length());
    int trueCount = 0;
    int trueLen = t2.countTokens();
    boolean lastKilled = false;
    boolean endStrip = (pos == trueLen);
    String thing;
    if (pos > t2.countTokens() || pos < 1)
      throw new InvalidListIndexException("ListDeleteAt",pos,t2.countTokens());

    while (t.hasMoreTokens()) {
      thing = t.nextToken();
      if (thing.length() == 1 && d.indexOf(thing) > -1) {
	// Drops the delimiter right after the removed element. When the last element is removed, it
	// also drops the delimiters after the one before it, so "a,b,c" with pos 3 gives "a,b" with no
	// trailing comma.
	if (!lastKilled && (!endStrip || (trueCount < pos-1 &&
	    endStrip)))
	  str.append(thing);
	}
      else {
	trueCount++;
	if (trueCount != pos) {
	  str.append(thing);
	  lastKilled = false;
	}
	else
	  lastKilled = true;
      }
    }
    return str.toString();
  }

  /**
   * Returns the index of the first element in a list that matches
   * the specified value. This is case-sensitive.
   */
  public static int ListFind(String s, String val, String d) {
    StringTokenizer t = new StringTokenizer(s, d);
    int idx;
    String token;
    for (idx = 0; t.hasMoreTokens(); idx++) {
      token = t.nextToken();
      if (token.equals(val))
	return idx+1;
    }
    return 0;
  }

  /**
   * Returns the index of the first element in a list that matches
   * the specified value. This is case-insensitive.
   */
  public static int ListFindNoCase(String s, String val, String d) {
    // Unlike ListContainsNoCase, the delimiters are also upper-cased, so a letter delimiter
    // matches only its upper-case form.
    return ListFind(s.toUpperCase(), val.toUpperCase(), d.toUpperCase());
  }

  /**
   * Returns the first element of a list.
   */
  public static String ListFirst(String s, String delim) {
    StringTokenizer t = new StringTokenizer(s, delim);
    if (t.hasMoreTokens())
      return t.nextToken();
    else
      return "";
  }

  /**
   * Return the value of the element specified by the integer position.
   */
  public static String ListGetAt(String s, int p, String delim) {
    StringTokenizer t = new StringTokenizer(s, delim);
    int pos = p;
    // Positions are 1-based. A position out of range throws InvalidListIndexException, so the
    // trailing return "" is never reached.
    if (pos > t.countTokens() || pos < 1)
      throw new InvalidListIndexException("ListGetAt",pos,t.countTokens());
    for (int idx = 1; t.hasMoreTokens(); idx++)
      if (idx == pos)
	return t.nextToken();
      else
	t.nextToken();
    return "";
  }

  /**
   * Insert the specified value in a list in the specified position.
   * @param s The list that will receive the new element
   * @param pos The position to insert the element
   * @param val The value to insert
   * @param d The delimiter character or characters
   */
  public static String ListInsertAt(String s, int pos, String val, String d) {
    StringTokenizer t = new StringTokenizer(s,d,true);
    StringTokenizer t2 = new StringTokenizer(s,d);
    String thing; String str = "";
    // Throws when d is empty. The inserted value always takes the first delimiter character.
    String realDelim = d.substring(0,1);
    int trueCount = 0;
    if(pos > t2.countTokens() || pos < 1) // 1 based
      throw new InvalidListIndexException("ListInsertAt",pos,t2.countTokens());

    while (t.hasMoreTokens()) {
      thing = t.nextToken();
      if (thing.length() == 1 && d.indexOf(thing) > -1)
	str = str + thing;
      else {
	trueCount++;
	// Inserts before the element at pos: "a,b" with pos 2 and "x" gives "a,x,b". Appending after
	// the last element is not possible.
	if (trueCount == pos)
	  str = str + val + realDelim;
	str = str + thing;
      }
    }
    return str;
  }

  /**
   *  Return the last element of a list.
   */
  public static String ListLast(String s, String delim) {
    if (s.equals("")) return s;
    StringTokenizer t = new StringTokenizer(s, delim);
    String str = "";
    while (t.hasMoreTokens())
      str = t.nextToken();

    return str;
  }

  /**
   * Get the length of a list.
   */
  public static int ListLen(String s, String delim) {
    StringTokenizer t = new StringTokenizer(s, delim);
    return t.countTokens();
  }

  /**
   * Prepend the specified values to the beginning of a list.
   * @param s The string list
   * @param val The value to prepend to the string list
   * @param delim Delimiter character or characters
   */
  public static String ListPrepend(
                   String s, String val, String delim)
  {
    if (delim.length() > 1)
      delim = delim.substring(0, 1);
    if (delim.equals(""))
      return val;
    // An empty list gets no delimiter, so prepending "x" to "" gives "x" and not "x,".
    if (s.equals(""))  // Empty String List (a malformed list)
      delim = "";

    return new StringBuffer().append(val).append(delim).append(s).toString();
  }

  /**
   * Used to qualify elements in a list with a character or string.
   * If the list element is a number, the qualifier is not added to
   * that element. The syntax is:
   * <code>ListQualify(list, qualifier, delimiters,
   * elementSubstitutionCriteria)</code>
   * @param list The list to qualify
   * @param qual The qualifier character or string to prepend and append
   * @param d The delimiter character or characters to use when
   * creating a new list
   * @param elements The replacement criteria, "char" specifies to
   * replace only list elements that are strings; and "all" specifies
   * to replace all elements regardless of type
   * @return The new list, qualified, or the old list if no
   * qualification has been done
   */
  public static String ListQualify(String list, String qual, String d,
				   String elements)
  {
    if (elements.equalsIgnoreCase("char"))
      return ListQualifyStrings(list, qual, d);
    else if (elements.equalsIgnoreCase("all"))
      return ListQualifyAll(list, qual, d);
    else
      throw new ListQualifyElementsException(elements);
  }

  /**
   * List qualify all.
   */
  public static String ListQualifyAll(String list, String qual,
				      String d)
  {
    // Only the first delimiter character is used to join the result
    String reald = d.substring(0, 1);

    if (qual.equals(""))
      return list;

    StringTokenizer t = new StringTokenizer(list, d);

    // Initial buffer size is an estimate of about one and a half times the input length; it only
    // sets the starting capacity.
    StringBuffer result = new StringBuffer((list.length() * 3)/2);

    while (t.hasMoreTokens())
    {
      String token = t.nextToken();
      if (result.length() > 0)
        result.append(reald);
      result.append(qual).append(token).append(qual);
    }
    return result.toString();
  }

  /**
   * List qualify strings.
   */
  static String ListQualifyStrings(String list, String qual,
				 String d)
  {
    // Only the first delimiter character is used to join the result
    String reald = d.substring(0, 1);

    if (qual.equals(""))
      return list;

    StringTokenizer t = new StringTokenizer(list, d);

    StringBuffer result = new StringBuffer((list.length() * 3)/2);

    while (t.hasMoreTokens())
    {
      String token = t.nextToken();
      if (result.length() > 0)
        result.append(reald);
      try {
	// Anything Double.parseDouble accepts, such as "1e3" or "NaN", is left unquoted.
	// NumberFormatException is a subclass of the exception caught here.
	Double.parseDouble(token);
	result.append(token);
      }
      catch(IllegalArgumentException ex) {
	result.append(qual).append(token).append(qual);
      }
    }
    return result.toString();
  }

  /**
   * Get the "rest" of list items, that is, everything except the first item.
   */
  public static String ListRest(String s, String delim) {
    StringTokenizer t = new StringTokenizer(s, delim, true);
    int counter = 0;
    String thing;
    String str = "";
    while (t.hasMoreTokens()) {
      thing = t.nextToken();
      // Counts real elements. Everything from the second element on, including the delimiters
      // between elements, is kept, so the original separators are preserved.
      if (!(thing.length() == 1 && delim.indexOf(thing) > -1))
	counter++;
      if (counter >= 2)
	str = str + thing;
    }
    return str;
  }

  /**
   * Sets the value that replaces the specified element in a list. The general
   * syntax is:
   * <code>ListSetAt(list, position, value, delimiters)</code>
   * @param s The list to set the value of
   * @param p The position of the list to replace
   * @param val The value to replace the existing value with
   * @param d Delimiter character or characters
   */
  public static String ListSetAt(String s, int p, String val, String d) {
    StringTokenizer t = new StringTokenizer(s, d);
    StringTokenizer t2 = new StringTokenizer(s, d, true);
    String thing;
    int idx = 0;
    StringBuffer str = new StringBuffer(s.length()+val.length());
    // After writing the replacement, the original run of delimiters after it is collapsed into one
    // first-delimiter character. Elements that follow are copied as they are.
    boolean analBehaviourOn = false;
    boolean isDelim = false;
    boolean didOneDelim = false;

    if (p > t.countTokens() || p < 1)
      throw new InvalidListIndexException("ListSetAt", p, t.countTokens());
    while (t2.hasMoreTokens()) {
      isDelim = false;
      thing = t2.nextToken();
      if (thing.length() == 1 && d.indexOf(thing) > -1)
	isDelim = true;
      else
	idx++;
      if (idx == p) {
	str.append(val);
	idx++;
	analBehaviourOn = true;
	// When the last element is replaced, the method returns at once and drops any trailing
	// delimiters.
	if (p == t.countTokens())
	  return str.toString();
      }
      else {
	if (!isDelim && analBehaviourOn)
	  analBehaviourOn = false;
	if (analBehaviourOn && isDelim &&
	    !didOneDelim && p != t.countTokens()) {
	  str.append(d.charAt(0));
	  didOneDelim = true;
	}
	else if (!analBehaviourOn) {
	  str.append(thing);
	}
      }
    }
    return str.toString();
  }

  /**
   * Sorts a list of like items. Provides basic list sorting.
   * More complex sort operations should be performed on arrays.
   * Syntax is:
   * <code>ListSort(list, type, order, delimiters)</code>
   * @param list The list to be sorted
   * @param type How the list items should be sorted: numeric, text,
   *     or textnocase
   * @param order Sort order: asc or desc
   * @param delimiter Delimiter character or characters
   * @return The sorted list
   */
  public static String ListSort(String list, String type, String order,
                                String delimiter)
  {
    List array = ListToArray(list, delimiter);
    Array.ArraySort(array, type, order);
    // Joins the sorted list with only the first delimiter character.
    if(delimiter.length() > 1)
      delimiter= delimiter.substring(0,1);

    return Array.ArrayToList(array, delimiter);
  }

  /**
   * Trim whitespace from each list element.
   * @param s The list to trim the whitespace from
   * @param delim The delimiter character or characters to use
   * @return The trimmed list
   */
  public static String ListTrim(String s, String delim) {
    Array items = ListToArray(s, delim);
    Array newItems = new Array(1);
    for(int i=0; i < items.size(); i++)
      newItems.add(items.get(i).toString().trim());
    // Elements are joined with the first delimiter character. Empty elements and edge delimiters
    // are already dropped by the tokenizer.
    return Array.ArrayToList(newItems, String.valueOf(delim.charAt(0)));
  }

  /**
   * List to array.
   */
  public static Array ListToArray(String s, String delim) {
    StringTokenizer t = new StringTokenizer(s, delim);
    Array a = new Array(1);
    while (t.hasMoreTokens())
      a.addElement(t.nextToken());

    return a;
  }

  /**
   * Count the number of times the specified element occurs in the list.
   * @param s The list to count the element in
   * @param subs The value of the element to count
   * @param d Delimiter character or characters
   * @return The number of times the specified element occurs in the list
   */
  public static int ListValueCount(String s, String subs, String d) {
    if (subs.equals("")) return 0;
    StringTokenizer t = new StringTokenizer(s, d);
    String token;
    int count = 0;
    while (t.hasMoreTokens()) {
      token = t.nextToken();
      if (token.equals(subs))
	count++;
    }
    return count;
  }

  /**
   * Count the number of times the specified element occurs in the list.
   * This function is case-insensitive.
   * @param s The list to count the element in
   * @param subs The value of the element to count
   * @param d Delimiter character or characters
   * @return The number of times the specified element occurs in the list
   */
  public static int ListValueCountNoCase(String s, String subs, String d) {
    return ListValueCount(s.toUpperCase(), subs.toUpperCase(), d);
  }
}
