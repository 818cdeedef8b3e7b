/*
 * Turns an Excel number-format code into Java formatters so that cell values can be rendered as
 * text. setupFormat walks the code one character at a time and rewrites Excel tokens into a
 * SimpleDateFormat pattern, or into up to three DecimalFormat patterns, one for each ;-separated
 * positive, negative and zero section. The format methods choose a formatter by isDate and by the
 * sign of the value. HSSFDateUtil converts between Excel serial numbers and Date when the
 * formatter expects the other kind. isMalformed and isNiy report codes that were only partly
 * translated.
 */
package coldfusion.excel;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFDateUtil;

public class ExcelDataFormatter {

	private boolean isDate;
	private boolean malformed;
	/**
	 * Set for fraction codes and for the bracketed elapsed-time codes [h], [m] and [s].
	 */
	private boolean niy;
	
	private String colorPOSSNG;
	private String colorNEG;
	private String colorZERO;
	
	private DateFormat df;
	
	private NumberFormat nfPOSSNG;
	private NumberFormat nfNEG;
	private NumberFormat nfZERO;
	
	/**
	 * Returns an ExcelDataFormatter object for the passed in string.
	 * If string is truly a number or date format it will return the corresponding
	 * object with any necessary formatting.  If there is an error in the 
	 * format string or some funtionality is not yet implemented warnings
	 * will be set.
	 
	 * @param format 
	 */
	public ExcelDataFormatter(String format) {
		
		isDate = false;
		malformed = false;
		niy = false;
		
		// General and text (@) get a default DecimalFormat, so every value goes through nfPOSSNG.
		if (format.equalsIgnoreCase("General") || format.equalsIgnoreCase("@")) {
			nfPOSSNG = new DecimalFormat();
		}
		else  {
			// Formatters are built only when a ';' is read, so the added ';' closes the last
			// section: "0.00" is parsed as "0.00;".
			setupFormat(format + ";");
		}
	}
	
	private void setupFormat(String format) {
		
		//Format type;
		final int POSSNG = 1;
		final int NEG = 2;
		final int ZERO = 3;
		
		final int TUNK = 0;
		final int TDATE = 1;
		final int TNUM = 2;
		
		
		boolean quot = false;
		boolean square = false;
		boolean hour = false;
		boolean ampm = isAmPm(format);
		boolean shield = false;
		boolean end = false;
		int section = POSSNG;
		int type = TUNK;
		
		StringBuffer cut = new StringBuffer();
		StringBuffer formatString = new StringBuffer();
		
		String low = format.toLowerCase();
		
		for (int i = 0; i < format.length(); i++) {
			
			char ch = format.charAt(i);
				
			// The character after a backslash is emitted as a quoted literal. Each later escaped
			// character overwrites the closing quote left by the one before, so \a\b gives 'ab'.
			if(shield) {
				if (ch == '\'') {
					formatString.append('\'');
					formatString.append('\'');
				} else {
					if (formatString.length() > 0 && formatString.charAt(formatString.length() - 1) == '\'') {
						formatString.setCharAt(formatString.length() - 1, ch);
					} else {
						formatString.append('\'');
						formatString.append(ch);
					}
				}
				//let's put ending quote here as we care about start only
				formatString.append('\'');
				shield = false;
			}
			// Collect quoted and bracketed text into cut, else the normal loop
			else if ((quot || square) && ch != '"' && ch != ']') {
				cut.append(ch);
				
			} else {
				ch = Character.toLowerCase(ch);
				switch (ch) {
					case '\\':
						shield = true;
						continue;
					case '_':				//will represent the width of the next char in pixels and not implemented in Java
						i++;
						continue;	
					// In a number section the fraction is dropped. The zeros already appended for
					// the ? placeholders before the slash are deleted, and the ? marks and digits
					// after it are skipped.
					case '/':				//fraction
						if (type == TNUM) {
							int j = i;
							while(format.charAt(--j) == '?') {
								formatString.deleteCharAt(formatString.length() - 1);
							}
							while(format.charAt(i+1) == '?' || Character.isDigit(format.charAt(i+1))) {
								i++;
							}
							niy = true;
						} else {
							formatString.append(ch);
						}
						continue;
					case ':':
						formatString.append(ch);
						continue;
					//Numeric characters
					case '#':
						if (type == TDATE) {
							malformed = true;
							continue;
						}
						type = TNUM;
						formatString.append('#');
						continue;
					case '?':
					case '0':
						if (type == TDATE) {
							malformed = true;
							continue;
						}
						type = TNUM;
						formatString.append('0');
						continue;
					
					//Date characters
					case 'd':
						if (type == TNUM) {
							malformed = true;
							continue;
						}
						type = TDATE;
						if (low.charAt(i+1) == 'd') {
							if (low.charAt(i+2) == 'd') {
								if (low.charAt(i+3) == 'd') {
									formatString.append("EEEE");
									i++;
								} else {
									formatString.append("EEE");
								}
								i++;
							} else {
								formatString.append("dd");
							}
							i++;
						} else {
							formatString.append("d");
						}
						hour = false;
						continue;
				
					// mmm and mmmm are always month names. One or two m go through the
					// minute-or-month test below, so in h:mm the hour flag makes mm minutes, while
					// in mm/dd it becomes MM.
					case 'm':
						if (type == TNUM) {
							malformed = true;
							continue;
						}
						type = TDATE;
						if (low.charAt(i+1) == 'm') {
							if (low.charAt(i+2) == 'm') {
								if (low.charAt(i+3) == 'm') {
									formatString.append("MMMM");
									i++;
								} else {
									formatString.append("MMM");
								}
								i++;
							} else {
								// A single or double m right after an hour code or right before a
								// seconds code means minutes (m, mm); otherwise it means month
								// (M, MM). The hour flag is cleared by each date code.
								formatString.append(hour || isBeforeSeconds(low, i) ? "mm" : "MM");
							}
							i++;
						} else {
							formatString.append(hour || isBeforeSeconds(low, i) ? "m" : "M");
						}
						hour = false;
						continue;
				
					// yy and yyyy map directly. Three y emit yy and a single y emits nothing, and
					// both mark the code malformed.
					case 'y':
						if (type == TNUM) {
							malformed = true;
							continue;
						}
						type = TDATE;
						if (low.charAt(i+1) == 'y') {
							if (low.charAt(i+2) == 'y') {
								if (low.charAt(i+3) == 'y') {
									formatString.append("yyyy");
									i++;
								} else {
									malformed = true;
									formatString.append("yy");
								}
								i++;
							} else {
								formatString.append("yy");
							}
							i++;
						} else {
							malformed = true;
						}
						hour = false;
						continue;
						
					// E must be followed by a sign, and the sign is skipped, so 0.00E+00 becomes
					// 0.00E00.
					case 'e':
						if (type == TDATE) {
							malformed = true;
							continue;
						}
						else {
							type = TNUM;
							if (format.charAt(i+1) == '+' || format.charAt(i+1) == '-') {
								formatString.append('E');
								i++;
							} else {
								malformed = true;
								continue;
							}
						}
						continue;
					// Both h and hh emit a two-digit hour: hh when the code has AM/PM anywhere,
					// else HH. The hour flag is set so that a following m reads as minutes.
					case 'h':
						if (type == TNUM)  {
							malformed = true;
							continue;
						} else {
							type = TDATE;
							if (low.charAt(i+1) == 'h') {
								formatString.append(ampm ? "hh" : "HH");
								i++;
							} else {
								formatString.append(ampm ? "hh" : "HH");
							}
							hour = true;
						}
						continue;
					// Only a/p and am/pm are accepted. Both become the marker a, and i moves past
					// the rest of the token.
					case 'a':
						if (type == TNUM) {
							malformed = true;
							continue;
						} else if (format.charAt(i+1) == '/' && low.charAt(i+2) == 'p') {
							formatString.append("a");
							i += 2;
						} else if (low.charAt(i+1) == 'm' && format.charAt(i+2) == '/' && low.charAt(i+3) == 'p' && low.charAt(i+4) == 'm') {
							formatString.append("a");
							i += 4;
						} else {
							malformed = true;
						}
						hour = false;
						continue;
					case '.':
					case ',':
						formatString.append(ch);
						continue;
					case '%':
						formatString.append(ch);
						continue;
					case '-':		
						formatString.append(ch);
						continue;
					
					// A section with no number or date token counts as numeric. This case uses
					// break instead of continue, which reaches the formatter-building block below.
					case ';':
						if (type == TUNK) {
							type = TNUM;
						}
						end = true;
						break;
					case '"':
						if (quot) {
							formatString.append("'" + cut.toString() + "'");
						} else {
							cut = new StringBuffer();
						}
						quot = !quot;
						continue;
					
					case '[':
						cut = new StringBuffer();
						square = true;
						continue;
					// A single h, m or s in brackets is emitted as H, m or s. Bracket text of any
					// other length is stored as the current section's color.
					case ']':
						if (!square) {
							malformed = true;
						} else { 
							String squared = cut.toString();
							if (squared.length() == 1) { 
								char tl = Character.toLowerCase(squared.charAt(0));
								if (tl == 'h' || tl == 'm' || tl == 's') {
								
									if (type == TNUM) { 
										malformed = true;
										continue;
									} else {
										type = TDATE;
										if (tl == 'h') {
											formatString.append('H');
										} else {
											formatString.append(tl);
										}
										niy = true;
									}
								}
							} else {
								if (section == ZERO) {
									colorZERO = squared.toUpperCase();
								} else if (section == NEG) {
									colorNEG = squared.toUpperCase();
								} else {
									colorPOSSNG = squared.toUpperCase();
								}
							}
							square = false;
						}
						continue;
					default:
						formatString.append(ch);
						continue;
				}
				
				// A date section ends parsing at once, so later sections of a date code are
				// ignored. A pattern that SimpleDateFormat or DecimalFormat rejects falls back to
				// that class's default.
				if (end) {
					//Handle dates
					if (type == TDATE) {
						try {
							df = new SimpleDateFormat(formatString.toString());
						} catch (IllegalArgumentException iae) {
							df = new SimpleDateFormat();
						}
						isDate = true;
						return;
					}
					//Handle numbers
					else if (type == TNUM) {
						// Number sections fill nfPOSSNG, nfNEG and nfZERO in that order, with
						// formatString reset between them, and parsing stops after the third. For
						// example, #,##0.00;(#,##0.00) gives the negative pattern (#,##0.00), so
						// -5 prints as (5.00).
						NumberFormat nf;
						try {
							nf = new DecimalFormat(formatString.toString());
						} catch (IllegalArgumentException iae) {
							nf = new DecimalFormat();
						}
						formatString = new StringBuffer();
						if (section == POSSNG) {
							nfPOSSNG = nf;
							section = NEG;
						} else if (section == NEG) {
							nfNEG = nf;
							section = ZERO;
						} else {
							nfZERO = nf;
							return;
						}
					}					
					end = false;
				}				
			}
		}
	}

	/**
	 * Skips the run of m at i and any colons after it, and is true when an s comes next, so the m
	 * run in mm:ss means minutes.
	 */
	private boolean isBeforeSeconds(String low, int i) {
		int j = i;
		while (j < low.length() && low.charAt(j) == 'm') {
			j++;
		}
		while (j < low.length() && low.charAt(j) == ':') {
			j++;
		}
		return j < low.length() && low.charAt(j) == 's';
	}

	private boolean isAmPm(String format) {
		String f = format.toLowerCase();
		return f.contains("am/pm") || f.contains("a/p");
	}

	public String format(Date date) {
		if (isDate)	{
			return df.format(date);
		}
		else {
			return format(HSSFDateUtil.getExcelDate(date));
		}
	}
	
	public String format(double number) {
		return format(number, false);
	}
	
	/**
	 * A date formatter reads the number as an Excel serial date, and the windowing flag is passed
	 * to HSSFDateUtil.getJavaDate to select the 1904 date system.
	 */
	public String format(double number, boolean windowing) {
		if (isDate) {
			return df.format(HSSFDateUtil.getJavaDate(number, windowing));
		} else {
			// The negative section formats the absolute value, so any minus sign or parentheses
			// come from its pattern. Negatives with no such section go to nfPOSSNG with their
			// sign.
			if (number < 0 && nfNEG != null) {
				return nfNEG.format(-number);
			}
			if (number == 0 && nfZERO != null) {
				return nfZERO.format(number);
			}
			return nfPOSSNG.format(number);
		}
	}
	
	public boolean isDate() {
		return isDate;
	}
	
	public boolean isMalformed() {
		return malformed;
	}
	
	public boolean isNiy() {
		return niy;
	}
}
