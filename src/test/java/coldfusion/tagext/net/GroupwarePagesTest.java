package coldfusion.tagext.net;

import static org.junit.jupiter.api.Assertions.assertEquals;

import coldfusion.WebApp;
import exchangeserver.MailboxServer;
import sharepointserver.ListsServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The mail-server tags (cfexchangeconnection, cfexchangecontact, cfexchangecalendar, cfexchangemail, cfexchangetask) and
 * cfsharepoint run from pages of the web application (src/test/resources/groupware under /groupware/) against the loopback
 * stand-ins of stubs/ (exchangeserver.MailboxServer, sharepointserver.ListsServer), each started by its test on a free port.
 */
class GroupwarePagesTest {

    private static WebApp app;
    private static int port;

    @BeforeAll
    static void start() throws Exception {
        app = WebApp.start(WebApp.copy("groupware"));
        port = app.port();
    }

    @AfterAll
    static void stop() throws Exception {
        if (app != null)
            app.stop();
    }

    private static List<String> lines(String file) {
        try {
            return Files.readAllLines(Path.of(file));
        } catch (IOException e) {
            return List.of();
        }
    }

    private static String page(String page) throws IOException {
        return app.page("/groupware/" + page).trim();
    }

    @Test
    void contactCreatedInTheMailboxIsReadBackByItsUid() throws Exception {
        MailboxServer mailbox = new MailboxServer("alice", "alice", "s3cret");
        try {
            assertEquals("1|YES|Ada|Lovelace|ada@example.org|Analytical Engines|Lovelace,Ada",
                    page("exchange.cfm?port=" + mailbox.getPort() + "&user=alice&password=s3cret"));
        } finally {
            mailbox.stop();
        }
    }

    @Test
    void contactRefusedBeforeItIsSentClosesTheConnectionTheTagOpened() throws Exception {
        MailboxServer mailbox = new MailboxServer("alice", "alice", "s3cret");
        try {
            assertEquals("caught\ncaught", page("contactbadtype.cfm?port=" + mailbox.getPort() + "&user=alice&password=s3cret"));
            // no connection to the mailbox is left open (Linux: /proc/net/tcp and tcp6, state 01 = established)
            String remote = String.format(":%04X", mailbox.getPort());
            assertEquals(0, java.util.stream.Stream.of("/proc/net/tcp", "/proc/net/tcp6").flatMap(t -> lines(t).stream())
                    .map(l -> l.trim().split("\\s+")).filter(f -> f[2].endsWith(remote) && f[3].equals("01")).count());
        } finally {
            mailbox.stop();
        }
    }

    @Test
    void attachmentOfAContactIsSavedToADirectoryAndDeleted() throws Exception {
        MailboxServer mailbox = new MailboxServer("alice", "alice", "s3cret");
        Path dir = Files.createTempDirectory("groupware-attachments");
        Path file = Files.writeString(dir.resolve("notes.txt"), "compiler notes");
        Path saved = Files.createDirectory(dir.resolve("saved"));
        try {
            assertEquals("1|notes.txt|text/plain|14|compiler notes|0", page("attachments.cfm?port=" + mailbox.getPort() + "&user=alice&password=s3cret&file=" + file + "&dir=" + saved));
        } finally {
            mailbox.stop();
        }
    }

    @Test
    void attachmentRefusedOverWebDavIsFetchedThroughTheWebServices() throws Exception {
        MailboxServer mailbox = new MailboxServer("alice", "alice", "s3cret");
        mailbox.setAttachmentGetsRefused(true);
        Path dir = Files.createTempDirectory("groupware-attachments");
        Path file = Files.writeString(dir.resolve("notes.txt"), "compiler notes");
        Path saved = Files.createDirectory(dir.resolve("saved"));
        try {
            assertEquals("1|notes.txt|text/plain|14|compiler notes|0",
                    page("attachments.cfm?port=" + mailbox.getPort() + "&user=alice&password=s3cret&file=" + file + "&dir=" + saved));
        } finally {
            mailbox.stop();
        }
    }

    @Test
    void appointmentCreatedInTheCalendarIsReadBackAndDeleted() throws Exception {
        MailboxServer mailbox = new MailboxServer("alice", "alice", "s3cret");
        try {
            assertEquals("1|Design review|Room 4|2026-12-14 10:00-11:30|0", page("calendar.cfm?port=" + mailbox.getPort() + "&user=alice&password=s3cret"));
        } finally {
            mailbox.stop();
        }
    }

    @Test
    void unreadMailIsListedAndMarkedRead() throws Exception {
        MailboxServer mailbox = new MailboxServer("alice", "alice", "s3cret");
        try {
            mailbox.deliver("Inbox", Map.of("urn:schemas:httpmail:subject", "Quarterly figures", "urn:schemas:httpmail:from", "bob@example.org",
                    "urn:schemas:httpmail:to", "alice@example.org", "urn:schemas:httpmail:textdescription", "See the attached sheet."));
            mailbox.deliver("Inbox", Map.of("urn:schemas:httpmail:subject", "Lunch", "urn:schemas:httpmail:from", "carol@example.org"));
            assertEquals("1|Quarterly figures|bob@example.org|1|Quarterly figures|YES", page("mail.cfm?port=" + mailbox.getPort() + "&user=alice&password=s3cret"));
        } finally {
            mailbox.stop();
        }
    }

    @Test
    void taskCreatedAndCompletedIsReadBack() throws Exception {
        MailboxServer mailbox = new MailboxServer("alice", "alice", "s3cret");
        try {
            assertEquals("1|File the report|high|Completed|100.0", page("task.cfm?port=" + mailbox.getPort() + "&user=alice&password=s3cret"));
        } finally {
            mailbox.stop();
        }
    }

    @Test
    void subfoldersOfTheInboxAreListed() throws Exception {
        MailboxServer mailbox = new MailboxServer("alice", "alice", "s3cret");
        try {
            mailbox.createFolder("Inbox/Projects");
            mailbox.createFolder("Inbox/Projects/2026");
            mailbox.createFolder("Inbox/Receipts");
            assertEquals("Projects=Inbox/Projects;2026=Inbox/Projects/2026;Receipts=Inbox/Receipts;", page("folders.cfm?port=" + mailbox.getPort() + "&user=alice&password=s3cret"));
        } finally {
            mailbox.stop();
        }
    }

    @Test
    void listItemsAddedChangedAndDeletedInBatchesAreReadBack() throws Exception {
        ListsServer site = new ListsServer("bob", "pw");
        try {
            assertEquals("3:3,New|Buy oat milk|2:Buy oat milk,Water the plants", page("sharepointitems.cfm?port=" + site.getPort() + "&user=bob&password=pw"));
        } finally {
            site.stop();
        }
    }

    @Test
    void mailboxTakingFormLoginsOnlyIsOpenedThroughTheLoginForm() throws Exception {
        MailboxServer mailbox = new MailboxServer("alice", "alice", "s3cret");
        mailbox.setFormsLogin(true);
        try {
            assertEquals("1|YES|Ada|Lovelace|ada@example.org|Analytical Engines|Lovelace,Ada",
                    page("exchange.cfm?port=" + mailbox.getPort() + "&user=alice&password=s3cret"));
        } finally {
            mailbox.stop();
        }
    }

    @Test
    void wrongPasswordIsRefusedWithTheConnectionError() throws Exception {
        MailboxServer mailbox = new MailboxServer("alice", "alice", "s3cret");
        try {
            assertEquals("caught:The exchange connection access is denied.",
                    page("exchangelogin.cfm?port=" + mailbox.getPort() + "&user=alice&password=wrong"));
        } finally {
            mailbox.stop();
        }
    }

    @Test
    void listsAddedToTheSiteAreInItsListCollectionAndATakenTitleIsRefused() throws Exception {
        ListsServer site = new ListsServer("bob", "pw");
        try {
            assertEquals("Actions:Actions of the team|SUCCESS:2:Minutes,Actions|YES", page("sharepoint.cfm?port=" + site.getPort() + "&user=bob&password=pw"));
        } finally {
            site.stop();
        }
    }

    @Test
    void monthlyRecurrenceOnTheNthWeekdayStartsOnThatWeekday() {
        // January 2025 begins on a Wednesday and has five Fridays (3, 10, 17, 24, 31)
        java.util.Date start = new java.util.GregorianCalendar(2025, java.util.Calendar.JANUARY, 1, 10, 0).getTime();
        coldfusion.exchange.RecurrenceInfo firstMonday = new coldfusion.exchange.RecurrenceInfo();
        firstMonday.setMonthlyRecurrence("first", "MO", 1);
        assertEquals(new java.util.GregorianCalendar(2025, java.util.Calendar.JANUARY, 6, 10, 0).getTime(),
                firstMonday.recurrenceInfoToRuleString(start, null)[1]);
        coldfusion.exchange.RecurrenceInfo fourthFriday = new coldfusion.exchange.RecurrenceInfo();
        fourthFriday.setMonthlyRecurrence("fourth", "FR", 1);
        assertEquals(new java.util.GregorianCalendar(2025, java.util.Calendar.JANUARY, 24, 10, 0).getTime(),
                fourthFriday.recurrenceInfoToRuleString(start, null)[1]);
    }

    @Test
    void buenosAiresZoneGetsTheBuenosAiresCode() {
        // the CDO zone code that a WebDAV connection reports for its JVM's zone: Buenos Aires is 32, Auckland 17
        assertEquals(32, coldfusion.exchange.webdav.Utils.guessCDOTimeZoneId(java.util.TimeZone.getTimeZone("America/Buenos_Aires")));
    }
}
