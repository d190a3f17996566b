/*
 * Tests the news path at both ends. A local HTTP server on port 8086 serves FEED at /news.json to
 * the startup sync, which relies on news_url reaching it. NewsDatabaseHelper is also tested
 * directly for random loads, read marking and upgrade. Because the sync runs on its own thread,
 * the tests wait by polling with waitFor.
 */
package jalreria.tabir_khab;

import com.sun.net.httpserver.HttpServer;

import jalreria.tabir_khab.StartupTasks.NewsRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static jalreria.tabir_khab.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * Item 1 repeats an id already stored. Item 2 has kind 3, no thirdText, fourthText or
     * secondBlob, and a firstBlob that the test expects to yield the bytes 1, 2, 3. Together they
     * exercise the skip, the empty-string default and the null default.
     */
    static final String FEED = "[{\"id\": 1, \"kind\": 1, \"firstText\": \"new\", \"secondText\": \"b\", \"thirdText\": \"c\", \"fourthText\": \"d\"},"
            + " {\"id\": 2, \"kind\": 3, \"firstText\": \"second\", \"secondText\": \"text\", \"firstBlob\": \"AQID\"}]";

    @Before
    public void setUp() {
        newProcess();
    }

    @Test
    public void syncStoresNewItemsFromTheFeedAndSkipsKnownIds() throws Exception {
        // The port is fixed, so the test fails when another process already holds 8086.
        HttpServer server = HttpServer.create(new InetSocketAddress(8086), 0);
        server.createContext("/news.json", exchange -> {
            byte[] body = FEED.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            MainActivity.contentStore = new NewsDatabaseHelper(app());
            // Storing id 1 as old before launch shows that a known id is skipped, not overwritten.
            MainActivity.contentStore.insertNews(news(1, "old"));
            launch();
            // Waiting on id 2 alone is enough, because it is the last item in the feed and items
            // are handled in order.
            waitFor(() -> MainActivity.contentStore.hasNews(2));
        } finally {
            server.stop(0);
        }
        NewsRecord[] stored = MainActivity.contentStore.loadRandomNews(5, false);
        assertEquals(2, stored.length);
        // Records come back in random order, so each one is picked out by id.
        NewsRecord first = stored[0].id == 1 ? stored[0] : stored[1];
        NewsRecord second = stored[0].id == 2 ? stored[0] : stored[1];
        assertEquals("old", first.firstText);
        assertEquals(3, second.kind);
        assertEquals("second", second.firstText);
        assertEquals("text", second.secondText);
        assertEquals("", second.fourthText);
        assertArrayEquals(new byte[]{1, 2, 3}, second.firstBlob);
        assertNull(second.secondBlob);
        assertEquals(0, second.readFlag);
    }

    @Test
    public void syncWithoutServerLogsAndStoresNothing() throws Exception {
        launch();
        // With no server the connection fails and runTasks logs under the StartupTasks tag.
        // contentStore is usable here even though newProcess set it to null, so launch created it.
        waitFor(() -> !ShadowLog.getLogsForTag("StartupTasks").isEmpty());
        assertNull(MainActivity.contentStore.loadRandomNews(1, false));
    }

    @Test
    public void randomLoadGivesNullWhenNothingMatchesAndOnlyUnreadWhenAsked() {
        NewsDatabaseHelper store = new NewsDatabaseHelper(app());
        assertNull(store.loadRandomNews(1, false));
        store.insertNews(news(1, "one"));
        store.insertNews(news(2, "two"));

        // The return value is the number of rows changed: 1 for a stored id and 0 for an unknown
        // one.
        assertEquals(1, store.markNewsAsRead(1));
        assertEquals(0, store.markNewsAsRead(9));
        NewsRecord[] unread = store.loadRandomNews(5, true);
        assertEquals(1, unread.length);
        assertEquals(2, unread[0].id);
        assertEquals(2, store.loadRandomNews(5, false).length);

        store.markNewsAsRead(2);
        // With both records read, the unread load gives null rather than an empty array.
        assertNull(store.loadRandomNews(5, true));
    }

    @Test
    public void upgradeEmptiesTheTables() {
        NewsDatabaseHelper store = new NewsDatabaseHelper(app());
        store.insertNews(news(1, "one"));
        // Upgrading from version 4 to 5 empties the tables, so stored news is gone.
        store.onUpgrade(store.getWritableDatabase(), 4, 5);
        assertFalse(store.hasNews(1));
    }
}
