/*
 * Gives a date/time parser a forward-only cursor over one input string. currentPos is the shared
 * state: the move and read methods advance it, while the is methods only look at it. Most
 * conditional moves and reads put currentPos back when they fail, so a caller can try one form and
 * then another from the same spot. Word lookups use static tables built once. Months match any
 * prefix of three or more letters, weekdays match the full or three-letter name, and a small alias
 * table covers time zone abbreviations.
 */
package coldfusion.runtime;

import java.time.DayOfWeek;
import java.time.Month;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Stream;

public class DateTimeString {

	private final String str;
	/**
	 * Set once from the string; every bounds check compares currentPos against it.
	 */
	final int length;
	//current position means the first character not consumed yet
	int currentPos;
	/**
	 * Enum constant names are uppercase and in calendar order, so index plus one gives January =
	 * 1.
	 */
	private static final String[] months = Stream.of(Month.values()).map(month -> month.name()).toArray(String[]::new);
	/**
	 * DayOfWeek starts at MONDAY, so after the +1 below Monday = 1 and Sunday = 7.
	 */
	private static final String[] days = Stream.of(DayOfWeek.values()).map(day -> day.name()).toArray(String[]::new);
	private static final Map<String, Integer> monthsMap;
	private static final Map<String, Integer> daysMap;
	
	
	private static final Map<String, String> psuedoTimeZoneNames;
	
	static {
		monthsMap = new HashMap<String, Integer>();
		daysMap = new HashMap<String, Integer>();
		
		for(int i=0; i<months.length; i++) {
			//associate numeric value with every prefix of the name
			for(int j=months[i].length()-1; j>=2; j--) {  //3 + more chars
				monthsMap.put(months[i].substring(0, j+1), i+1);
			}
		}
		
		for(int i=0; i<days.length; i++) {
			//associate numeric value with the full and the 3 letter name
			daysMap.put(days[i], i+1);
			daysMap.put(days[i].substring(0, 3), i+1);
		}
		
		
		psuedoTimeZoneNames = new HashMap<String, String>();
		// An abbreviation that TimeZone does not return under its own ID is retried through this
		// alias table in readTimeZone.
		psuedoTimeZoneNames.put("PDT", "PST");
	}
	
	
	public DateTimeString(String s) {
		str = s;
		length = s.length();
	}
	
	public char getCurrent() {
		return str.charAt(currentPos);
	}
	
	/**
	 * Returns true only if at least one whitespace character was consumed.
	 */
	public boolean moveIfSpaces() {
		int temp = currentPos;
		while(isCurrentASpace()) currentPos++;
		return temp != currentPos;
	}
	
	public boolean moveIfCurrent(char c) {
		if(isCurrent(c)) {
			currentPos++;
			return true;
		}
		return false;
	}
	
	public boolean moveIfCurrentIgnoreSpaces(char c) {
		int temp = currentPos;
		while(currentPos < length && Character.isWhitespace(getCurrent())) currentPos++;
		if(isCurrent(c)) {
			currentPos++;
			return true;
		}
		currentPos = temp;
		return false;
	}
	
	public boolean moveIfDelimiter() {
		return moveIfDelimiter(false);
	}
	
	/**
	 * Consumes surrounding whitespace plus exactly one separator, e.g. " / " in "12 / 05". On
	 * failure the cursor goes back to where it started, leading spaces included.
	 */
	public boolean moveIfDelimiter(boolean includeT) {
		int temp = currentPos;
		while(currentPos < length && Character.isWhitespace(str.charAt(currentPos))) currentPos++;
		if(currentPos < length) {
			char c = getCurrent();
			if(c == '-' || c == '/' || c == ',' || c == '.' || (includeT && (c == 'T' || c == 't'))) //only those are allowed - anything else fails
			{
				currentPos++;
				while(currentPos < length && Character.isWhitespace(str.charAt(currentPos))) currentPos++;
				return true;
			}
		}
		currentPos = temp;
		return false;
	}
	
	/**
	 * The argument must be lowercase, because it is compared with the lowercased current
	 * character.
	 */
	public boolean moveIfDelimiter(char c) {
		int temp = currentPos;
		while(currentPos < length && Character.isWhitespace(str.charAt(currentPos))) currentPos++;
		if(isCurrentIgnorecase(c)) {
			currentPos++;
			while(currentPos < length && Character.isWhitespace(str.charAt(currentPos))) currentPos++;
			return true;
		}
		else {
			currentPos = temp;
			return false;
		}
	}
	
	public boolean moveIfAnyCurrent(char c[]) {
		if(isCurrentOfAny(c)) {
			currentPos++;
			return true;
		}
		return false;
	}
	
	public boolean moveIfCurrentIgnorecase(char c) {
		if(isCurrentIgnorecase(c)) {
			currentPos++;
			return true;
		}
		return false;
	}
	
	public boolean moveIfNext(char c) {
		if(isNext(c)) {
			currentPos++;
			return true;
		}
		return false;
	}
	
	public boolean moveIfNextIgnorecase(char c) {
		if(isNextIgnorecase(c)) {
			currentPos++;
			return true;
		}
		return false;
	}
	
	public boolean isCurrent(char c) {
		return length > currentPos && str.charAt(currentPos) == c;
	}
	
	public boolean isCurrentOfAny(char c[]) {
		for (int i = 0; i < c.length; i++) {
			boolean result = length > currentPos && str.charAt(currentPos) == c[i];
			if(result) {
				return result;
			}
		}
		return false;
	}
	
	/**
	 * The argument must be passed in lowercase; an uppercase argument can never match.
	 */
	public boolean isCurrentIgnorecase(char c) {
		return length > currentPos && Character.toLowerCase(str.charAt(currentPos)) == c;
	}
	
	public boolean isCurrentIgnorecase(char a, char b) {
		if(length > currentPos) {
			char c = Character.toLowerCase(str.charAt(currentPos));
			return c == a || c == b;
		}
		return false;
	}
	
	public boolean isCurrentASpace() {
		return length > currentPos && Character.isWhitespace(str.charAt(currentPos));
	}
	
	public boolean isNext(char c) {
		return length > currentPos + 1 && str.charAt(currentPos + 1) == c;
	}
	
	public boolean isNextIgnorecase(char c) {
		return length > currentPos + 1 && Character.toLowerCase(str.charAt(currentPos + 1)) == c;
	}
	
	public boolean isNextASpace() {
		return length > currentPos + 1 && Character.isWhitespace(str.charAt(currentPos + 1));
	}
	
	/**
	 * Only peeks and always restores the cursor. For "10 pm" with the cursor on the space, it
	 * skips to 'p', sees 'm' next and returns true.
	 */
	public boolean isCurrentAMPmStringNoSpaces() {
		int temp = currentPos;
		boolean result = false;
		while(currentPos < length && Character.isWhitespace(str.charAt(currentPos))) currentPos++;
		if(isCurrentIgnorecase('a', 'p')) {
			//lenient to a or p alone at the end of the string
			result = currentPos == length - 1 || Character.toLowerCase(str.charAt(currentPos+1)) == 'm' || Character.isWhitespace(str.charAt(currentPos+1));
		}
		currentPos = temp;
		return result;
	}

	public char charAt(int position) {
		return str.charAt(position);
	}
	
	public void move(int steps) {
		currentPos += steps;
	}

	/**
	 * An alias for move(1)
	 */
	public void next() {
		currentPos++;
	}
	
	/**
	 * True when the cursor is on the final character, meaning exactly one character is left.
	 */
	public boolean isNext() {
		return currentPos + 1 == length;
	}
	
	public void skipSpaces() {
		while(currentPos < length && Character.isWhitespace(str.charAt(currentPos))) currentPos++;
	}
	
	/**
	 * Looks at the string's final character whatever the cursor position; an empty string makes
	 * charAt throw.
	 */
	public boolean isLast(char c) {
		return str.charAt(length - 1) == c;
	}
	
	public boolean isLast() {
		return currentPos == length - 1;
	}
	
	public boolean isFinished() {
		return currentPos >= length;
	}
	
	public int length() {
		return length;
	}
	
	public int remainingLength() {
		return currentPos - length;
	}
	
	/**
	 * "2024-05" returns 2024 with the cursor on '-'. If there are no digits, or too many to fit an
	 * int (NumberFormatException), it returns -1 and the cursor stays put.
	 */
	public int readDigits() {
		int temp = currentPos;
		while(currentPos < length && isDigit(str.charAt(currentPos))) currentPos++;
		if(temp != currentPos) {
			try {
				return Integer.valueOf(str.substring(temp, currentPos)).intValue();
			}
			catch(NumberFormatException nfe) {
				currentPos = temp;
				return -1;
			}
		}
		return -1;
	}

	/**
	 * Digits "535" become ".535", which gives 0.535f; the same -1 and rewind rules as readDigits
	 * apply.
	 */
	public float readFloatMantissa() {//return a float < 1 read from the digits as a fraction, e.g. for seconds
			// like mm:ss.sss (15:49.535)
		int temp = currentPos;
		while(currentPos < length && isDigit(str.charAt(currentPos))) currentPos++;
		if(temp != currentPos) {
			try {
				return Float.valueOf("." + str.substring(temp, currentPos)).floatValue();
			}
			catch(NumberFormatException nfe) {
				currentPos = temp;
				return -1;
			}
		}
		return -1;
	}

	/**
	 * non-numeric characters can occur only as a word (sequence of alphabets) like month name or day of week, when passed in as pure text
	 */
	public Indicator readIndicator() {
		int temp = currentPos;
		while(currentPos < length && isAlphabet(str.charAt(currentPos))) currentPos++;
		if(temp != currentPos) {
			String s = str.substring(temp, currentPos).toUpperCase();
			Integer value = monthsMap.get(s);
			if(value != null) {
				return new Indicator(Indicator.MONTH, value.intValue());
			}
			value = daysMap.get(s);
			if(value != null) {
				return new Indicator(Indicator.DAYOFWEEK, value.intValue());
			}
			else { //we could match partially - but that would mess up moving to the next part (delimiter) properly - so no partial matching
				currentPos = temp;
			}
		}
		return null;
	}
	
	/**
	 * can be only days of the week
	 */
	public int readDayOfWeek() {
		return readString(daysMap);
	}
	
	public int readMonth() {
		return readString(monthsMap);
	}
	
	/**
	 * read PST|PDT|EST  etc... - assumes short names
	 */
	public TimeZone readTimeZone() {
		// Needs three letters in a row at the cursor; the cursor advances by three only on
		// success.
		if(currentPos + 2 < length && isAlphabet(str.charAt(currentPos)) && isAlphabet(str.charAt(currentPos + 1)) && isAlphabet(str.charAt(currentPos + 2))) {
			String timeZoneStr = str.substring(currentPos, currentPos + 3).toUpperCase();
			TimeZone timeZone = TimeZone.getTimeZone(timeZoneStr);
			// TimeZone.getTimeZone gives GMT for an unknown ID, so a result whose ID differs from
			// the letters is rejected here.
			if(!timeZone.getID().equals(timeZoneStr)) {
				timeZone = null;
			}
			if(timeZone == null) {
				timeZoneStr = psuedoTimeZoneNames.get(timeZoneStr);
				if(timeZoneStr != null) {
					timeZone = TimeZone.getTimeZone(timeZoneStr);
				}
			}
			if(timeZone != null) {
				currentPos += 3;
				return timeZone;
			}
		}
		return null;
	}
	
	/**
	 * Shared by readDayOfWeek and readMonth: uppercases the letter run and looks it up, returning
	 * -1 and rewinding when there is no exact key.
	 */
	private int readString(Map<String, Integer> map) {
		int temp = currentPos;
		while(currentPos < length && isAlphabet(str.charAt(currentPos))) currentPos++;
		if(temp != currentPos) {
			Integer value = map.get(str.substring(temp, currentPos).toUpperCase());
			if(value != null) {
				return value.intValue();
			}
			else { //we could match partially - but that would mess up moving to the next part (delimiter) properly - so no partial matching
				currentPos = temp;
			}
		}
		return -1;
	}
	
	private boolean isAlphabet(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}
	
	private boolean isDigit(char c) {
		return c >= '0' && c <= '9';
	}
	
	public static class Indicator {
		private static final int MONTH = 1;
		private static final int DAYOFWEEK = 2;
		final int indicator;
		final int value;
		
		Indicator(int indicator, int value) {
			this.indicator = indicator;
			this.value = value;
		}
		
		public boolean isMonth() {
			return indicator == MONTH;
		}
		
		public boolean isDayOfWeek() {
			return indicator == DAYOFWEEK;
		}
		
		public int getValue() {
			return value;
		}
	}
}
