/*
 * Calls NovelModel the way the app does and checks the answers of the in-process server reached
 * through DartMain. Each call gets a fresh Reply as its callback; get() then yields the data and
 * error() the failure message. Tests that need an account call logIn first, and server state such
 * as coins or verification codes is set or read through DartMain.server(). Coverage runs from
 * catalogue and rankings, through shelf sync into CollectManager, chapter purchases, account flows
 * and orders, to the hour-long disk cache of lists, error replies that log out, and the Flutter
 * bridge.
 */
package com.velvera.reader.core;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.north.xstt.testing.AppTest;
import com.velvera.base.core.FlutterBridge;
import com.velvera.base.util.CommonExtKt;
import com.velvera.base.util.Global;
import com.velvera.reader.entity.BaseBook;
import com.velvera.reader.entity.BookInfo;
import com.velvera.reader.entity.ChapterInfo;
import com.velvera.reader.entity.Bookshelf;
import com.velvera.reader.entity.BookshelfBook;
import com.velvera.reader.entity.ChapterContent;
import com.velvera.reader.entity.ChapterRef;
import com.velvera.reader.entity.CollectManager;
import com.velvera.reader.entity.OrderRecord;
import com.velvera.reader.entity.RankingInfo;
import com.velvera.reader.entity.UserBalance;
import com.velvera.reader.entity.UserRef;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import link.enjoy.global.base.Purchase;
import standin.dart.DartMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The server calls as the app makes them: NovelModel, the bridge and the stand-in server. */
public class NovelModelTest extends AppTest {
    private static final NovelModel model = NovelModel.INSTANCE;
    /**
     * This is the account most tests log in with; ordersAndBalance expects it to start at 300
     * coins.
     */
    private static final String EMAIL = "reader@example.com";

    @Test
    public void catalogueAndRanks() {
        Reply<List<BookInfo>> genres = new Reply<>();
        model.loadClassItems("2", "0", genres);
        assertEquals("Romance", genres.get().get(0).getTitle());

        Reply<RankingInfo> info = new Reply<>();
        model.loadGenderCategories("1", info);
        assertEquals(Arrays.asList("week", "month", "all"), info.get().getRank().get(0).getRankPeriod());
        // The period, the category and the page each change what a ranking shows
        assertNotEquals(titles(rank("week", "0", 1)), titles(rank("all", "0", 1)));
        assertEquals(Collections.singletonList("The Last Starship"), titles(rank("all", "4", 1)));
        // Page 1 holds four books, page 2 one and page 3 none, so this ranking has five books,
        // four to a page.
        assertEquals(4, rank("all", "0", 1).size());
        assertEquals(1, rank("all", "0", 2).size());
        assertTrue(rank("all", "0", 3).isEmpty());

        Reply<List<BaseBook>> finished = new Reply<>();
        model.loadBooksByStatus("2", "0", "1", 1, finished);
        for (BaseBook book : finished.get()) assertEquals("1", book.getFinish());
    }

    @Test
    public void shelfAddRemoveAndSync() {
        logIn(EMAIL);
        List<Map<String, String>> books = Collections.singletonList(shelfEntry("b1", "剑起青云", "风起"));
        Reply<Object> add = new Reply<>();
        model.updateBookshelf(books, add);
        add.get();
        // A sync takes the server's shelf into the local one
        CollectManager.INSTANCE.refreshBookshelf(false);
        idle();
        List<BookshelfBook> local = CollectManager.INSTANCE.getLocalBookshelf().getBooks();
        assertEquals("b1", local.get(0).getId());
        // b1 was never read on this device, yet the synced entry has a read time above 0.
        assertTrue(local.get(0).getLastWatchTime() > 0);

        Reply<Object> remove = new Reply<>();
        // Sending the same entries through saveBooksToShelf takes them off the server shelf, as
        // the empty loadBookshelf result shows.
        model.saveBooksToShelf(books, remove);
        remove.get();
        Reply<Bookshelf> shelf = new Reply<>();
        model.loadBookshelf(shelf);
        assertTrue(shelf.get().getBooks().isEmpty());
    }

    @Test
    public void paidChapterOpensWithCoins() {
        // The first three chapters are free; the text comes whole and the reader limits it
        Reply<List<ChapterInfo>> chapters = new Reply<>();
        model.loadChapters("en_b3", chapters);
        assertEquals(0, chapters.get().get(2).getPrice());
        // The fourth chapter is the first paid one, at 15 coins.
        assertEquals(15, chapters.get().get(3).getPrice());
        // The paid chapter's text already comes before any purchase; split on newlines, it has
        // three lines.
        assertEquals(3, content("en_b3_4").split("\n").length);
        logIn(EMAIL);
        // 10 coins is short of the 15-coin price, so the purchase fails with the server's message.
        DartMain.server().setCoins(EMAIL, 10);
        Reply<Object> poor = new Reply<>();
        model.subscribeChapter("en_b3", "en_b3_4", poor);
        assertEquals("Not enough coins", poor.error());

        DartMain.server().setCoins(EMAIL, 20);
        Reply<Object> unlock = new Reply<>();
        model.subscribeChapter("en_b3", "en_b3_4", unlock);
        unlock.get();
        // 20 coins less the 15-coin price leaves 5.
        assertEquals(5, balance());
        Reply<List<ChapterRef>> bought = new Reply<>();
        model.loadSubscribedChapters("en_b3", bought);
        assertEquals("en_b3_4", bought.get().get(0).getChapterId());
    }

    @Test
    public void accountRegisterLoginReset() {
        String email = "new@example.com";
        Reply<Object> register = new Reply<>();
        model.registerByEmail(email, "first", register);
        register.get();
        Reply<Object> again = new Reply<>();
        model.registerByEmail(email, "other", again);
        assertEquals("This email is already registered", again.error());
        Reply<UserRef> wrong = new Reply<>();
        model.loginWithEmail(email, "other", wrong);
        assertEquals("Wrong password", wrong.error());

        Reply<Object> send = new Reply<>();
        model.checkEmail(email, send);
        send.get();
        Reply<Object> badCode = new Reply<>();
        // Chooses a code that cannot match the one sent: "111111" when the sent code is "000000",
        // otherwise "000000".
        model.resetPassword(email, "000000".equals(DartMain.server().code(email)) ? "111111" : "000000", "second", badCode);
        assertEquals("Wrong verification code", badCode.error());
        Reply<Object> reset = new Reply<>();
        // code(email) reads the code the server made in checkEmail, so that call must come first.
        model.resetPassword(email, DartMain.server().code(email), "second", reset);
        reset.get();
        Reply<UserRef> login = new Reply<>();
        model.loginWithEmail(email, "second", login);
        assertNotNull(login.get().getUserId());
    }

    @Test
    public void ordersAndBalance() {
        logIn(EMAIL);
        // Both calls send transaction tx1 with no store purchase behind it, so neither credits
        // coins; the repeat also covers a resubmitted order.
        model.verifyPurchase("", purchase("tx1", "coins_500"));
        model.verifyPurchase("", purchase("tx1", "coins_500"));
        idle();
        // 300 to start: an order that the store never paid is not credited
        assertEquals(300, balance());

        Reply<Object> batch = new Reply<>();
        model.subscribeChapters("b1", Arrays.asList("b1_4", "b1_5", "b1_6", "b1_7", "b1_8"), batch);
        batch.get();
        // Five chapters at 10 coins with the 5-chapter plan's 90%
        assertEquals(255, balance());
        Reply<List<OrderRecord>> orders = new Reply<>();
        model.loadTransactionHistory(1, orders);
        OrderRecord order = orders.get().get(0);
        // The order records the discounted 45, not the list price of 50.
        assertEquals(Integer.valueOf(45), order.getPrice());
        assertEquals(Integer.valueOf(5), order.getChapterNum());
        assertEquals(Integer.valueOf(1), order.isBatch());
    }

    @Test
    public void listsAreCachedForAnHourUnderLanguageCodeAndParams() throws Exception {
        rank("all", "0", 1);
        rank("all", "0", 1);
        // The second identical request is served from the cache, so the server counts one call;
        // another page is a new key and reaches the server.
        assertEquals(1, DartMain.server().calls("-100008"));
        rank("all", "0", 2);
        assertEquals(2, DartMain.server().calls("-100008"));

        // The key is the language code, a dash, the request id "-100008", a dash, then the query
        // built from loadRankBooks' arguments in the order sex, type, cat, period, page.
        String key = CommonExtKt.getLanguageCode() + "--100008-sex=1&type=hot&cat=0&period=all&page=1";
        String cached = CacheDiskUtils.getInstance().getString(key);
        // The cached text holds the server's reply, with code 200.
        assertTrue(cached.contains("\"code\":200"));
        long due = dueSeconds(cached);
        // The entry is due one hour (3600 s) after now, allowing 5 s of drift.
        assertEquals(System.currentTimeMillis() / 1000 + 3600, due, 5);
    }

    @Test
    public void errorRepliesReachShowErrorAnd204LogsOut() {
        Reply<UserRef> unknown = new Reply<>();
        model.loginWithEmail("nobody@example.com", "x", unknown);
        assertEquals("Unknown email", unknown.error());

        // Logged in here, but the server holds no session for it
        Global.saveLoginInfo(EMAIL, "u1");
        // The server rejects the call for want of a session; the error's message reaches the Reply
        // and the app drops the local login.
        Reply<UserBalance> balance = new Reply<>();
        model.loadUserBalance(balance);
        assertEquals("Please log in first", balance.error());
        assertFalse(Global.isLoggedIn());
    }

    @Test
    public void bridgeConnectsAndAnswersTheDartSide() {
        boolean[] connected = {false};
        // The bridge is already connected, so the listener runs during registration and the flag
        // is true without waiting.
        FlutterBridge.INSTANCE.setOnConnectedListener(() -> connected[0] = true);
        assertTrue(connected[0]);
        // The Dart side asked the app for its store
        assertEquals("google", DartMain.store());
        // The free-chapter rule: 3 free chapters, all open with a subscription
        logIn(EMAIL);
        // One-element arrays let the lambdas write results; -1 and true are values the callback
        // must overwrite for the checks to pass.
        int[] free = {-1};
        boolean[] all = {true};
        FlutterBridge.fetchData((unlocked, count) -> { all[0] = unlocked; free[0] = count; });
        idle();
        assertEquals(3, free[0]);
        assertFalse(all[0]);
        // nor does a subscription that the store never sold open them
        model.verifyPurchase("2", purchase("tx2", "vip_month"));
        FlutterBridge.fetchData((unlocked, count) -> all[0] = unlocked);
        idle();
        assertFalse(all[0]);
    }

    /**
     * Returns the current coin balance of the logged-in account, read through loadUserBalance.
     */
    private int balance() {
        Reply<UserBalance> balance = new Reply<>();
        model.loadUserBalance(balance);
        return balance.get().getBalance();
    }

    /**
     * Loads access to chapter cid of en_b3 and renders it as plain text.
     */
    private String content(String cid) {
        Reply<ChapterContent> reply = new Reply<>();
        model.loadChapterAccess("en_b3", cid, reply);
        return reply.get().toPlainText("en_b3");
    }

    /**
     * Always passes "1" and "hot", which appear as sex=1 and type=hot in the cache key.
     */
    private List<BaseBook> rank(String period, String category, int page) {
        Reply<List<BaseBook>> books = new Reply<>();
        model.loadRankBooks("1", "hot", category, period, page, books);
        return books.get();
    }

    private static List<String> titles(List<BaseBook> books) {
        List<String> titles = new ArrayList<>();
        for (BaseBook book : books) titles.add(book.getTitle());
        return titles;
    }

    /** The time, in seconds, at which blankj's disk cache drops the entry holding this text. */
    private static long dueSeconds(String text) throws Exception {
        // blankj's CacheDiskUtils keeps its directory in the private field mCacheDir, which is
        // read by reflection to scan the stored files.
        Field dir = CacheDiskUtils.class.getDeclaredField("mCacheDir");
        dir.setAccessible(true);
        for (File file : ((File) dir.get(CacheDiskUtils.getInstance())).listFiles()) {
            String stored = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            // A timed entry's file starts with _$, the due time in seconds, then $_; the group
            // captures those digits.
            Matcher due = Pattern.compile("^_\\$(\\d+)\\$_").matcher(stored);
            // A file is taken when it ends with the cached text and carries that prefix.
            if (stored.endsWith(text) && due.find()) return Long.parseLong(due.group(1));
        }
        throw new AssertionError("not in the disk cache");
    }

    private static Purchase purchase(String txId, String sku) {
        // Only the order id, purchase time, transaction id and sku are set; payload, user mark and
        // signature stay null.
        return new Purchase() {
            public String getOrderId() { return "order-" + txId; }
            public long getPurchaseTime() { return System.currentTimeMillis(); }
            public String getDeveloperPayload() { return null; }
            public String getTxId() { return txId; }
            public String getUsermark() { return null; }
            public String getSku() { return sku; }
            public String getSignature() { return null; }
        };
    }
}
