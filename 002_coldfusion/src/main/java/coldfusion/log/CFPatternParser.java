/*
 * Extends log4j's pattern parser so a layout pattern can print the extra fields of a
 * CFLoggingEvent. As the parser reaches each conversion letter, finalizeConverter installs a
 * converter for the letters declared below and leaves other letters to log4j. Each converter pulls
 * one value from the event at format time. Message and detail text are flattened to one line with
 * quotes doubled, and the application name is wrapped in quotes.
 */
package coldfusion.log;

import org.apache.log4j.Level;
import org.apache.log4j.helpers.FormattingInfo;
import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.helpers.PatternParser;
import org.apache.log4j.spi.LoggingEvent;
import coldfusion.util.Utils;

public class CFPatternParser extends PatternParser {

    /**
     * 'm', 't' and 'p' are also standard log4j letters, so this parser's message, thread and
     * priority converters replace log4j's own for them.
     */
    static final char HOSTNAME_CHAR = 'h';
    static final char SERVER_CHAR = 's';
    static final char MESSAGE_CHAR = 'm';
    static final char COMPONENT_CHAR = 'b';
    static final char VERSION_CHAR = 'v';
    static final char APPLICATION_CHAR = 'a';
    static final char THREAD_CHAR = 't';
    static final char DETAIL_CHAR = 'x';
    static final char PRIORITY_CHAR = 'p';

    public CFPatternParser(String pattern) {
        super(pattern);
    }

    public void finalizeConverter(char c) {
        PatternConverter pc = null;
        // Each recognised letter gets a converter built with the width and alignment parsed so
        // far. currentLiteral is cleared so the specifier text is not written as literal output.
        // Unlisted letters such as 'd' or 'c' go to log4j.
        switch (c) {
            case HOSTNAME_CHAR:
                pc = new HostnamePatternConverter(formattingInfo);
                currentLiteral.setLength(0);
                addConverter(pc);
                break;
            case SERVER_CHAR:
                pc = new ServerPatternConverter(formattingInfo);
                currentLiteral.setLength(0);
                addConverter(pc);
                break;
            case MESSAGE_CHAR:
                pc = new MessagePatternConverter(formattingInfo);
                currentLiteral.setLength(0);
                addConverter(pc);
                break;
            case DETAIL_CHAR:
                pc = new DetailPatternConverter(formattingInfo);
                currentLiteral.setLength(0);
                addConverter(pc);
                break;
            case COMPONENT_CHAR:
                pc = new ComponentPatternConverter(formattingInfo);
                currentLiteral.setLength(0);
                addConverter(pc);
                break;
            case THREAD_CHAR:
                pc = new ThreadPatternConverter(formattingInfo);
                currentLiteral.setLength(0);
                addConverter(pc);
                break;
            case VERSION_CHAR:
                pc = new VersionPatternConverter(formattingInfo);
                currentLiteral.setLength(0);
                addConverter(pc);
                break;
            case APPLICATION_CHAR:
                pc = new ApplicationPatternConverter(formattingInfo);
                currentLiteral.setLength(0);
                addConverter(pc);
                break;
            case PRIORITY_CHAR:
                pc = new PriorityPatternConverter(formattingInfo);
                currentLiteral.setLength(0);
                addConverter(pc);
                break;
            default:
                super.finalizeConverter(c);
        }
    }

    /**
     * Base for every converter here: it accepts only a CFLoggingEvent, hands it to the typed
     * convert, and provides the escaping shared by the message and detail converters.
     */
    private static abstract class CFPatternConverter extends PatternConverter {

        CFPatternConverter(FormattingInfo formattingInfo) {
            super(formattingInfo);
        }

        public String convert(LoggingEvent event) {
            String result = null;
            CFLoggingEvent appEvent = null;
            // Events of any other class, such as a plain log4j LoggingEvent, get null here rather
            // than an exception.
            if (event instanceof CFLoggingEvent) {
                appEvent = (CFLoggingEvent) event;
                result = this.convert(appEvent);
            }

            return result;

        }

        public abstract String convert(CFLoggingEvent event);

        /**
         * Requires a non-null message; both callers check for null first. Only characters that are
         * not Java letters or digits are inspected: CR and LF become spaces, undefined code points
         * become '?', and a double quote only sets the flag.
         */
        public String escapeMessageString(String message) {
            boolean hasQuotes = false;
            char[] chars = message.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                char ch = chars[i];
                if (!Character.isJavaLetterOrDigit(ch)) {
                    if (ch == '\r' || ch == '\n') {
                        chars[i] = ' ';
                    } else if (!Character.isDefined(ch)) {
                        chars[i] = '?';
                    } else if (ch == '"') {
                        hasQuotes = true;
                    }
                }
            }

            message = new String(chars);
            // Example: `say "hi"` followed by a newline becomes `say "hi" ` after the loop, then
            // Utils.substitute is asked to replace each quote with two. Text without quotes skips
            // this call.
            if (hasQuotes) {
                message = Utils.substitute(message, "\"", "\"\"");
            }
            return message;
        }
    }

    /**
     * Hostname, server, thread, component and version values are returned as they are, without
     * escaping.
     */
    private static class HostnamePatternConverter extends CFPatternConverter {
        HostnamePatternConverter(FormattingInfo fi) {
            super(fi);
        }

        public String convert(CFLoggingEvent event) {
            return event.getHostname();
        }
    }

    private static class ServerPatternConverter extends CFPatternConverter {
        ServerPatternConverter(FormattingInfo fi) {
            super(fi);
        }

        public String convert(CFLoggingEvent event) {
            return event.getServer();
        }
    }

    private static class ThreadPatternConverter extends CFPatternConverter {
        ThreadPatternConverter(FormattingInfo fi) {
            super(fi);
        }

        public String convert(CFLoggingEvent event) {
            return event.getThreadName();
        }
    }

    private static class ComponentPatternConverter extends CFPatternConverter {
        ComponentPatternConverter(FormattingInfo fi) {
            super(fi);
        }

        public String convert(CFLoggingEvent event) {
            return event.getComponent();
        }
    }

    private static class VersionPatternConverter extends CFPatternConverter {
        VersionPatternConverter(FormattingInfo fi) {
            super(fi);
        }

        public String convert(CFLoggingEvent event) {
            return event.getVersion();
        }
    }

    private static class ApplicationPatternConverter extends CFPatternConverter {
        ApplicationPatternConverter(FormattingInfo fi) {
            super(fi);
        }

        public String convert(CFLoggingEvent event) {
            // A non-empty name is wrapped in double quotes without escaping, so shop becomes
            // "shop". A null or empty name gives an empty string, so no empty quotes appear.
            if (event.getApplication() != null && event.getApplication().length() > 0)
                return "\"" + event.getApplication() + "\"";
            else
                return "";
        }
    }

    private static class MessagePatternConverter extends CFPatternConverter {
        MessagePatternConverter(FormattingInfo fi) {
            super(fi);
        }

        public String convert(CFLoggingEvent event) {
            // Non-string messages are rendered to text before escaping.
            String msg = event.getRenderedMessage();
            // A null rendered message gives an empty string, since escapeMessageString cannot take
            // null.
            if (msg != null) {
                return escapeMessageString(msg);
            } else {
                return "";
            }
        }
    }

    private static class DetailPatternConverter extends CFPatternConverter {
        DetailPatternConverter(FormattingInfo fi) {
            super(fi);
        }

        public String convert(CFLoggingEvent event) {
            // The leading space keeps the detail apart from the text before it, and it is left out
            // when there is no detail.
            if (event.getDetail() != null) {
                return " " + escapeMessageString(event.getDetail());
            } else {
                return "";
            }
        }
    }

    private static class PriorityPatternConverter extends CFPatternConverter {
        PriorityPatternConverter(FormattingInfo fi) {
            super(fi);
        }

        public String convert(CFLoggingEvent event) {
            // The level is compared with the five standard log4j levels in turn; any other level,
            // such as a custom one, prints "Unknown".
            String pri = "Unknown";
            if (event.getLevel().equals(Level.FATAL)) {
                pri = "Fatal";
            } else if (event.getLevel().equals(Level.ERROR)) {
                pri = "Error";
            } else if (event.getLevel().equals(Level.WARN)) {
                pri = "Warning";
            } else if (event.getLevel().equals(Level.INFO)) {
                pri = "Information";
            } else if (event.getLevel().equals(Level.DEBUG)) {
                pri = "Debug";
            }
            return pri;
        }
    }
}
