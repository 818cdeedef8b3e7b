package coldfusion.util;

import coldfusion.runtime.InvalidListIndexException;

/**
 * This breaks a string into its delimited tokens. Simular to
 * java.util.StringTokenizer but expands the tokens to match CF List rules.
 * <p>
 *   java.util.StringTokenizer returns the following strings for the following
 *   cases: <ul>
 *      <li>returnEmptyField = true for source string 'a||b|c' will return (a) (b) (c)
 *      <li>returnEmptyField = true for source string 'a|b|c|' will return (a) (b) (c)
 *      <li>returnEmptyField = false for source string 'a|||||b|c' will return (a) (b) (c)
 *   </ul>
 *   CF List rules expand these tokens as follows: <ul>
 *      <li>returnEmptyField = true for source string 'a||b|c' will return (a) () (b) (c)
 *      <li>returnEmptyField = true for source string 'a|b|c|' will return (a) (b) (c) ()
 *      <li>returnEmptyField = false for source string 'a|||||b|c' will return (a) (b) (c)
 *   </ul>
 * </p>
 * <p>
 *    This class is written such that it is instantiated with a string and delimiter
 *    and then all functions walk the string looking for the proper tokens. So
 *    once you instantiate with a string and delimiter, then logically the string
 *    and delimiter should never be changed and the ListTokenizer function should
 *    be used as desired; ie for each list variable there should be an instance
 *    of ListTokenizer. The assumption here is that the client has one list
 *    variable and calls many list functions.
 *
 * </p>
 */

public class ListTokenizer {

    /**
     * currentPos is set to 0 in the constructor and never advanced, so every method scans the
     * whole string from its start.
     */
    private int currentPos, length;
	private final String str;
    private final String delimiters;

    // if delimiters are surrogate pairs, then we will set flag
    private boolean hasSurrogates;
    /**
     * Filled only when hasSurrogates is true. isDelimiter reads it and is reached only from the
     * code-point paths.
     */
    private int [] delimiterCodePoints;

	/**
	 * Constructs a string tokenizer for the specified string and delimiter string.
	 *
	 * @param str a string to be parsed
	 * @param delim the delimiters
	 */
	public ListTokenizer(String str, String delim) {
		this.str = str;
		this.length = str.length();
		currentPos = 0;
		this.delimiters = delim;
		checkForSurrogatePairs();
	}

	/**
	 * Initialize code point array to verify if we are dealing with supplementary
	 * delimiters.
	 */
	private void checkForSurrogatePairs() {
		// Counts delimiters in code points, not chars. A comma followed by one supplementary
		// character is three chars but two delimiters.
		int count = 0;

		for(int i = 0, c; i < delimiters.length(); i+= Character.charCount(c)) {

			c = delimiters.charAt(i);
			// Any surrogate among the delimiters switches every scan in this class to code-point
			// mode.
			if(c >= Character.MIN_SURROGATE && c <= Character.MAX_SURROGATE) {
				c = delimiters.codePointAt(i);
				hasSurrogates = true;
			}
			count++;
		}
		if(hasSurrogates) {
			// A second pass is needed because the array size is known only after counting.
			delimiterCodePoints = new int[count];
			int i = 0, j = 0;
			while(i < count) {
				int c1 = delimiters.codePointAt(j);
				delimiterCodePoints[i++] = c1;
				j += Character.charCount(c1);
			}
		}
	}

	/**
	 * Skips delimiters starting from the specified position.
	 *
     * @param startPos the position to start skipping delimiters from.
     * @param skipped holds number of delimiters skipped
	 * @return the position of first nondelimiter character
	 */
	private int skipDelimiters(int startPos, int [] skipped) {
		int position = startPos;
		int count = 0;
        if(!hasSurrogates) {
              // This path does not touch skipped. Callers then use the position difference, which
              // equals the delimiter count when every delimiter is one char.
              while (position < length && delimiters.indexOf(str.charAt(position)) !=
                      -1)
                  position++;
        }
        else {
			while(position < length) {
				int c = str.codePointAt(position);
				if(isDelimiter(c)) {
					position += Character.charCount(c);
					// Written only when a delimiter is skipped, so a call that skips nothing keeps
					// the previous count. Callers read it only after at least one delimiter was
					// consumed. In this path a position difference would count two per
					// supplementary delimiter.
					if(skipped != null)
						skipped[0] = ++count;
				}
				else
				   break;
			}
		}
		return position;
	}

	/**
	 * Skip only 1 delimiter. This is used when we want to count
	 * each consecutive delimiter as an empty field.
	 *
     * @param startPos the position to start skipping delimiters from.
	 * @return the position of first nondelimiter character
	 */
    private int skip1Delimiter(int startPos) {
        // Returns startPos unchanged when no delimiter is there. Callers test "old <
        // skip1Delimiter(old)" to learn whether one delimiter was consumed.
        int position = startPos;
        if(position < length) {
            if(!hasSurrogates) {
                if(delimiters.indexOf(str.charAt(position)) != -1)
                   position++;
            }
            else {
                int c = str.codePointAt(position);
                if(isDelimiter(c))
                   position += Character.charCount(c);
            }
        }
        return position;
     }

    /**
     * Compare a specified codePoint with set of delimiters. Return true
     * if a match is found.
     *
     * @param codePoint
     * @return true if delimiter is found.
     */
    private boolean isDelimiter(int codePoint) {

        for(int i = 0; i < delimiterCodePoints.length; i++)
            if(delimiterCodePoints[i] == codePoint)
                return true;
        return false;
    }

	/**
	 * Skips ahead from startPos and returns the index of the next delimiter
	 * character encountered, or the end of the string if no such delimiter is found.
	 *
     * @param startPos the position to start scanning characters from.
	 * @return the position of next delimiter character or end of string
	 */
	private int scanToken(int startPos) {
		// Returns the index of the next delimiter, or length when the rest is one token.
		int position = startPos;
		if(!hasSurrogates) {
			while (position < length) {
				if (delimiters.indexOf(str.charAt(position)) >= 0)
				  break;
				position++;
			}
		}
		else {
			while(position < length) {
				int c = str.codePointAt(position);
				if(isDelimiter(c))
				  break;
				position += Character.charCount(c);
			}
		}
		return position;
	}

	/**
	 * Returns the token at the given position in the string.
	 *
     * @param position the position of the desired token.
	 * @param returnEmptyFields true if we want to count empty fields between delimiters.
	 * @return the token at given position.
	 */
	public String getToken(int position, boolean returnEmptyFields) {

		// Positions are 1-based. Running past the last field throws InvalidListIndexException
		// carrying the count reached.
		int count = 0;
		int currpos = currentPos;

        // The per-run delimiter count is needed only to count empty fields in code-point mode.
        int [] skipped = returnEmptyFields && hasSurrogates  ? new int [] {0} : null;

		if (currpos < length) {
			int tmp = currpos;
			currpos = skipDelimiters(currpos, skipped);
			if(tmp < currpos && returnEmptyFields) {
                int skip = skipped != null ? skipped[0] : currpos - tmp;
				// Each leading delimiter starts one empty field. A string of only delimiters has
				// one more empty field after the last. For "||a", positions 1 and 2 are empty and
				// "a" is 3. For "||" there are three empty fields.
				count += skip + (currpos < length ? 0 : 1);

				// All fields up to count are empty, so any position at or below it is an empty
				// field.
				if(position <= count)
					return "";
			}
		}

		while(currpos < length) {
			int start = currpos;
			currpos = scanToken(currpos);

			if(++count == position)
				return str.substring(start, currpos);

			if(currpos >= length)
			   break;

			start = currpos;

			currpos = skipDelimiters(currpos, skipped);

			if(returnEmptyFields) {
                int skip = skipped != null ? skipped[0] : currpos - start;
				// A run of k delimiters between tokens holds k-1 empty fields, plus one more if
				// the run ends the string. For "a||b": a=1, empty=2, b=3. For "a|": a=1, empty=2.
				count += (skip - 1) + (currpos < length ? 0 : 1);

				if(position <= count)
					return "";
			}
		}
		throw new InvalidListIndexException("ListGetAt", position, count);
	}

	/**
	 * Given a string, returns the index within the list of the token(s).
	 *
	 * @param value the value that we try to match.
	 * @param returnEmptyFields true if we want to count empty fields between delimiters.
	 * @return the index of the element matching the value.
	 */
	public int findToken(final String value, final boolean returnEmptyFields) {

		int currpos = currentPos;
		// An empty value can only match an empty field. Non-empty tokens are never compared
		// against it.
		boolean isEmpty = "".equals(value);

        int [] skipped = returnEmptyFields && hasSurrogates ? new int [] {0} : null;
		int count = 0;

		if (currpos < length) {
			int tmp = currpos;
            currpos = skipDelimiters(currpos, skipped);

			if(tmp < currpos && returnEmptyFields) {

				if( isEmpty )
					return 1;

                count = (skipped != null ? skipped[0] : currpos - tmp)
                        + (currpos < length ? 0 : 1);
			}
		}

		while (currpos < length) {

            int start = currpos;
			currpos = scanToken(currpos);
			count++;

			if(!isEmpty && (currpos - start) == value.length()
					&& str.regionMatches(start, value, 0, value.length()))
			   return count;

			if(currpos >= length)
				break;
			start = currpos;
            currpos = skipDelimiters(currpos, skipped);

			if(returnEmptyFields) {
                int skippedCount = skipped != null ? skipped[0] - 1
                      : currpos - start - 1 + (currpos < length ? 0 : 1);

				if(skippedCount > 0 && isEmpty) {
                        count++;
                        return count;
                }
                count += skippedCount;
			}
		}

		// 0 means not found, since positions start at 1.
		return 0;
	}

	/**
	 * Returns the number of tokens in the string.
	 *
	 * @param returnEmptyFields true if we want to count empty fields between delimiters.
	 * @return count number of tokens.
	 */
	public int count(final boolean returnEmptyFields) {

		// Total field count. For "a||b|" it is 4 with empty fields and 2 without. An empty string
		// gives 0.
		int count = 0;
		int currpos = currentPos;

        int [] skipped = returnEmptyFields && hasSurrogates
                              ? new int [] {0} : null;

		if (currpos < length) {
			int tmp = currpos;
            currpos = skipDelimiters(currpos, skipped);

			if(tmp < currpos && returnEmptyFields) {
                int skip = skipped != null ? skipped[0] : currpos - tmp;
				count = skip + (currpos < length ? 0 : 1);
			}
		}

		while (currpos < length) {
			int start = currpos;
			currpos = scanToken(currpos);
			count++;

			if(currpos >= length)
			   break;

			start = currpos;
            currpos = skipDelimiters(currpos, skipped);

			if(returnEmptyFields) {
                int skip = skipped != null ? skipped[0] : currpos - start;
                count += (skip - 1) + (currpos < length ? 0 : 1);
			}
		}
		return count;
	}

	/**
	 * Uses the delimiters to find the specified position and insert
	 * the given value at that position
	 *
	 * @param position position to insert the token
	 * @param value token value
	 * @param returnEmptyFields true if we want to count empty fields between delimiters.
	 * @return string after insertion
	 */
	public String insertToken(final int position, final String value, final boolean returnEmptyFields) {
		if ("".equals(str)) {
            if (returnEmptyFields) {
                return value + new String(Character.toChars(delimiters.codePointAt(0)));
            }
			return "";
		}
		int count = 0;
		int currpos = currentPos;
        // The first delimiter is the one written between the inserted value and the text that
        // follows it.
        String delim = new String(Character.toChars(delimiters.codePointAt(0)));

		if (currpos < length) {
   			if(returnEmptyFields) {
                int tmp = currpos;

                // Each leading delimiter is one empty field. Inserting there puts value and delim
                // in front of that delimiter.
                while(tmp < (currpos = skip1Delimiter(currpos))) {
   					if(++count == position)
		                   return str.substring(0, tmp) + value + delim + str.substring(tmp);

                    tmp = currpos;
				}
				// In a string of only delimiters, the last empty field follows the final
				// delimiter.
				if(currpos >= length) {
					if(++count == position)
					  return str + value + delim;
				}
   			}
   			else {
                // Without empty fields, position 1 goes after any leading delimiters, so they stay
                // at the front. An all-delimiter string is returned unchanged.
                currpos = skipDelimiters(0, null);
   				if(currpos == length && position == 1)
				  return str;
   				if(position == 1)
				  return str.substring(0, currpos) + value + delim + str.substring(currpos);
   			}
		}

		while (currpos < length) {
			int start = currpos;

			currpos = scanToken(currpos);

			if(++count == position)
			    return str.substring(0, start) + value + delim + str.substring(start);

			if(currpos >= length)
			    break;

			start = currpos;

			if(returnEmptyFields) {

                // The first skip consumes the separator after the token. Each further delimiter in
                // the run is one empty field.
                start = currpos = skip1Delimiter(currpos);

                while(start < (currpos = skip1Delimiter(currpos))) {

					if(++count == position)
					    return str.substring(0, start) + value + delim + str.substring(start);

					start = currpos;
				}
                if(currpos >= length) {
	                if(++count == position)
                        return str + value + delim;
                }
			}
   			else {
					currpos = skipDelimiters(currpos, null);
   			}
		}
		throw new InvalidListIndexException("ListInsertAt", position, count);
	}

	/**
	 * Uses the delimiters to set the token value at the specified position.
	 *
	 * @param position position to set the token value
	 * @param value token value
	 * @param returnEmptyFields true if we want to count empty fields between delimiters.
	 * @return string after the update
	 */
	public String setToken(final int position, final String value, final boolean returnEmptyFields) {
		String delim = new String(Character.toChars(delimiters.codePointAt(0)));
        if(length == 0) {
            if(returnEmptyFields) {
                if(position == 1)
                    return value + delim;
            }
            throw new InvalidListIndexException("ListSetAt", position, 0);
        }
        int count = 0;
		int currpos = currentPos;

        if (currpos < length) {
            int tmp = currpos;

            if(returnEmptyFields) {

                // An empty field has zero width, so setting it inserts the value in front of its
                // delimiter.
                for ( ; tmp < (currpos = skip1Delimiter(currpos)); tmp = currpos) {
                    if(++count == position)
                        return str.substring(0, tmp) + value + str.substring(tmp);
                }

                if(currpos >= length) {
                    if(++count == position)
                        return str + value + delim;
                }
            }
            else {
                currpos = skipDelimiters(0, null);
            }
        }

		while (currpos < length) {

			int start = currpos;

			currpos = scanToken(currpos);

            if(currpos < length) {

                if(returnEmptyFields) {

                    if(++count == position)
                         return str.substring(0, start) + value + str.substring(currpos);

                    start = currpos = skip1Delimiter(currpos);

                    while(start < (currpos = skip1Delimiter(currpos))) {

                        if(++count == position)
                            return str.substring(0, start) + value + str.substring(start);

                        start = currpos;
                    }

                    if(currpos >= length) {
                        if(++count == position)
                             return str + value + delim;
                    }
                }
                else {
                    // The whole delimiter run is collapsed into one delim, and a trailing run is
                    // dropped. Setting 1 to "x" turns "a||b" into "x|b" and "a|" into "x".
                    currpos = skipDelimiters(currpos, null);
                    if(++count == position) {
                        return str.substring(0, start) + value + (currpos >= length ?
                                "" : delim + str.substring(currpos));
                    }
                }
            }
            else {

                // This token runs to the end of the string, so nothing follows the value.
                if(++count == position)
                   return str.substring(0, start) + value ;

                break;
            }
		}

		throw new InvalidListIndexException("ListSetAt", position, count);
	}

	/**
	 * Tests whether or not substring lies in the list.
	 *
	 * @param subs element in the list which might contain the passed value
	 * @param returnEmptyFields true if we want to count empty fields between delimiters.
	 * @return index of the position of the element in the list
	 */
    public int containsToken(String subs, boolean returnEmptyFields) {

		int currpos = currentPos;

        int [] skipped = hasSurrogates ? new int [] {0} : null;
		int count = 0;

		if (currpos < length) {
			int tmp = currpos;
            currpos = skipDelimiters(currpos, skipped);

			if(tmp < currpos && returnEmptyFields) {
                count = (skipped != null ? skipped[0] : currpos - tmp)
                       + (currpos < length ? 0 : 1);
			}
		}

		while (currpos < length) {

			int start = currpos;

			currpos = scanToken(currpos);
			count++;

			if(Utils.contains(str, subs, start, currpos - 1) != -1)
			   return count;

			if(currpos >= length)
			   break;

			start = currpos;

			currpos = skipDelimiters(currpos, skipped);

			if(returnEmptyFields) {
				count += skipped != null ? skipped[0] - 1 : currpos - start - 1
                         + (currpos < length ? 0 : 1);
			}
		}

		return 0;
	}

	/**
	 * Returns the last token in the list.
	 *
	 * @param returnEmptyFields true if we want to count empty fields between delimiters.
	 * @return last token in the list.
	 */
	public String lastToken(final boolean returnEmptyFields) {
		// Leading delimiters are skipped in both modes. An empty or all-delimiter string yields
		// "".
		int currpos = skipDelimiters(currentPos, null);

		while (currpos < length) {
			int start = currpos;
			currpos = scanToken(currpos);

			if(currpos == length) {
				return str.substring(start, currpos);
			}

			int start1 = currpos;

            currpos = skipDelimiters(currpos, null);

			// A trailing delimiter run means the last field is empty when empty fields count.
			// Otherwise the last field is the token before the run. For "a|b||" that is "" or "b".
			if (currpos == length) {
				if ( returnEmptyFields )
					return "";
				else
                return str.substring(start, start1);
			}
		}
		return "";
	}

	/**
	 * Returns the rest of the list starting from the first token.
	 *
	 * @param returnEmptyFields true if we want to count empty fields between delimiters.
	 * @return rest of the list.
	 */
    public String restOfList(boolean returnEmptyFields) {

        int currpos = currentPos;

        if (currpos < length) {
            int tmp = currpos;

            if(returnEmptyFields) {
                // With empty fields, a leading delimiter marks field 1 as empty, so only that
                // delimiter is dropped. "|a|b" gives "a|b".
                if(tmp < (currpos = skip1Delimiter(currpos))) {
                    return str.substring(currpos);
		            }
		       } else {
                    currpos = skipDelimiters(0, null);
            }
        }

		if ( currpos < length) {

			currpos = scanToken(currpos);

			if(currpos >= length)
			  return "";

            // Removes the first token and the delimiter after it. Without empty fields the whole
            // run goes, so "a||b" gives "b".
            if(!returnEmptyFields) {
               currpos = skipDelimiters(currpos, null);
            }
			else {
               currpos = skip1Delimiter(currpos);
			}

			// Nothing after the removed delimiters means the rest is empty. "a|" gives "".
			if(currpos <= length - 1)
			 return str.substring(currpos);
		}
		return "";
	}

	/**
	 * Calculates how many times the value occurs in the list
	 *
	 * @param value token value
	 * @return number of times the token value occurs
	 */
	public int valueCount(final String value) {
		int currpos = currentPos;
		int count = 0;

		if (currpos < length)
		  currpos = skipDelimiters(currpos, null);

		// Matches whole tokens only, case-sensitively, and empty fields are never counted. Tokens
		// are never empty here, so an empty value counts 0.
		int vLen = value.length();

		while (currpos < length) {
			int start = currpos;
			currpos = scanToken(currpos);

            if((currpos - start) == vLen && str.regionMatches(start, value, 0, vLen))
			              count++;

			if(currpos >= length)
			   break;

			start = currpos;
			currpos = skipDelimiters(currpos, null);
		}
		return count;
	}

	/**
	 * Returns the first token in the list.
	 *
	 * @param returnEmptyFields true if we want to count empty fields between delimiters.
	 * @return first token in the list.
	 */
	public String first(boolean returnEmptyFields) {
		int currpos = skipDelimiters(currentPos, null);

        // A leading delimiter means field 1 is empty.
        if(returnEmptyFields && currpos > currentPos)
			return "";

        if (currpos < length) {
			int start = currpos;
			currpos = scanToken(currpos);
			return str.substring(start, currpos);
		}
       return "";
	}

	/**
	 * Deletes the token at the specified position from the list.
	 *
	 * @param position position to delete the token
	 * @param returnEmptyFields true if we want to count empty fields between delimiters.
	 * @return string after deletion
	 */
	public String deleteToken(final int position, final boolean returnEmptyFields) {
		int count = 0;
		int currpos = currentPos;

		if (currpos < length) {
            int tmp = currpos;

			if(returnEmptyFields) {
                // Deleting a leading empty field removes just its delimiter.
                for ( ; tmp < (currpos = skip1Delimiter(currpos)); tmp = currpos) {
					if(++count == position) {
                        return str.substring(0, tmp) + str.substring(currpos);
					}
				}

                if(currpos >= length) {
					if(++count == position)
                        return str.substring(0, tmp);
				}
   			}
   			else {
                currpos = skipDelimiters(0, null);
   			}
   		}

		// Start of the delimiter run before the current token, or -1 before the first token. When
		// the last token is followed by trailing delimiters, the run in front of it is removed
		// too. Deleting 2 from "a|b|" gives "a".
		int lastDelimiter = -1;

		while (currpos < length) {

			int start = currpos;

			currpos = scanToken(currpos);

			if(currpos >= length && ++count == position)
				return str.substring(0, start);

			if(!returnEmptyFields) {

				int tmp = currpos;

				currpos = skipDelimiters(currpos, null);

				if(++count == position) {
					if(currpos >= length) {
						return str.substring(0, lastDelimiter == -1 ? start : lastDelimiter);
					}
					else {
						// Removes the token and the delimiter run after it, so the next token
						// moves up.
						return str.substring(0, start) + str.substring(currpos);
					}

   				}

				lastDelimiter = tmp;

   			}
			else {

                int tmp = currpos;

                currpos = skip1Delimiter(currpos);

				if(currpos < length) {
					if(++count == position) {
						return str.substring(0, start) + str.substring(currpos);
					}

					start = currpos;

                    while (start < (currpos = skip1Delimiter(currpos))) {

						if(++count == position) {
                          return str.substring(0, start) + str.substring(currpos);
						}

						if(currpos >= length) {
							if(++count == position)
							return str.substring(0, start);
						}
						start = currpos;
					}
				} else {
					if(++count == position) {
						return str.substring(0, start);
					}
					if(++count == position) {
						return str.substring(0, tmp);
					}
					break;
				}
			}
		}

		throw new InvalidListIndexException("ListDeleteAt", position, count);
	}

	/**
	 * Removes the empty fields from the list.
	 *
	 * @return string after removal of the empty field
	 */
	public String removeEmptyFields() {
		int currpos = currentPos;

        if (currpos < length)
			currpos = skipDelimiters(currpos, null);

       // Keeps every token with one delimiter between them, dropping leading and trailing runs.
       // "|a||b|" becomes "a|b".
       StringBuilder builder = new StringBuilder();

		while (currpos < length)  {

			int start = currpos;

			currpos = scanToken(currpos);
			builder.append(str, start, currpos);
			if(currpos >= length)
			  break;

			start = currpos;

            // Only the first delimiter of each run is kept.
            int delimPos = skip1Delimiter(currpos);

			currpos = skipDelimiters(delimPos, null);

			// A run that reaches the end is trailing and is not copied.
			if (currpos >= length)
			  break;

            builder.append(str, start, delimPos);
		}
		return builder.toString();
	}
}
