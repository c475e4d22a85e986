package com.mirero.app.ktv.provider;

import static com.mirero.app.ktv.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;

import com.mirero.app.ktv.StandIns;
import com.mirero.app.ktv.dao.DaoMaster;
import com.mirero.app.ktv.dao.DaoSession;
import com.mirero.app.ktv.dao.MessageEntity;
import com.mirero.app.ktv.dao.MessageEntityDao;
import com.mirero.app.ktv.model.TopSongListModel;
import com.mirero.sdk.event.EventBus;
import com.mirero.sdk.model.ModelResponse;
import com.mirero.stubs.server.KTVServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The DataProvider cache over the models and the greenDAO tables under it. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerRulesTest {

    /**
     * Four placeholders that fetch fills in the order kiid, start, num, type. The request sent to
     * the server carries the same four keys, which the first-page check reads back as 7, 0, 2, 1.
     */
    private static final String PAGE = "kiid =? AND start =? AND num =? AND type =?";

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Statuses received since fetch last cleared the list. It may also hold statuses posted for
     * other requests.
     */
    private final List<Integer> mStatuses = new ArrayList<Integer>();

    @Before
    public void resetGlobalModel() throws Exception {
        StandIns.resetApp(mApp);
    }

    /**
     * EventBus finds this subscriber by its name and parameter type while the test object is
     * registered. It records every TopSongListModel status, not only the one being waited for.
     */
    public void onEvent(TopSongListModel.Response response) {
        mStatuses.add(response.getStatus());
    }

    @Test
    public void modelPagesRoundTripThroughTheProvider() {
        KTVServer server = StandIns.server();
        ContentResolver cr = mApp.getContentResolver();
        EventBus.getDefault().register(this);
        try {
            // no rows yet: the default query asks for a fetch
            assertEquals(List.of(), songNames(cr));
            // Querying the remote URI while the tables are empty makes the model post
            // STATUS_NO_LOCAL_DATA. The cursor is closed at once because only the posted status is
            // checked.
            cr.query(DataProvider.getUri(TopSongListModel.class, false), null, null, null, null).close();
            assertTrue(mStatuses.contains(ModelResponse.STATUS_NO_LOCAL_DATA));

            // the first page is fetched from the server and stored
            fetch(cr, false, "0", ModelResponse.STATUS_FIRST_PAGE_STORED, "晚风", "星河");
            // lastTopSongs scans the recorded requests from newest to oldest. It therefore sees
            // the parameters of the fetch just made, not those of an earlier one.
            Map<String, String> sent = lastTopSongs(server);
            assertEquals(List.of("7", "0", "2", "1"), List.of(sent.get("kiid"), sent.get("start"),
                    sent.get("num"), sent.get("type")));

            // the next page is appended, a page past the end stores nothing
            fetch(cr, true, "2", ModelResponse.STATUS_NEXT_PAGE_STORED, "晚风", "星河", "远方");
            fetch(cr, true, "4", ModelResponse.STATUS_NO_MORE_DATA, "晚风", "星河", "远方");

            // a first page again replaces them
            fetch(cr, false, "0", ModelResponse.STATUS_FIRST_PAGE_STORED, "晚风", "星河");
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving this object
            // subscribed for the tests that follow.
            EventBus.getDefault().unregister(this);
        }

        // the cache-clear URI empties them and says so
        boolean[] cleared = new boolean[1];
        // The flag is a one-element array because the anonymous receiver can only capture
        // effectively final locals; the array still lets onReceive write to it.
        LocalBroadcastManager.getInstance(mApp).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                cleared[0] = true;
            }
        }, new IntentFilter("wanda.intent.action.cache_cleared"));
        // The delete empties the cached tables and sends the cache_cleared action locally. waitFor
        // polls because the broadcast may arrive later, and the assertTrue after it turns a
        // timeout into a failure.
        cr.delete(DataProvider.CLEAR_EXCLUDE_KTVLIST_URI, null, null);
        waitFor(() -> cleared[0]);
        assertTrue(cleared[0]);
        assertEquals(List.of(), songNames(cr));
    }

    /** Every DAO of the session creates its table and reads back each column it writes. */
    @Test
    public void everyDaoStoresAndReadsItsColumns() throws Exception {
        // A null database name gives an in-memory SQLite database, so every table starts empty and
        // the first inserted key is 1.
        SQLiteDatabase db = new DaoMaster.DevOpenHelper(mApp, null, null).getWritableDatabase();
        DaoSession session = new DaoMaster(db).newSession();
        int daos = 0;
        for (Method getter : DaoSession.class.getMethods()) {
            // Only no-argument getters that return an AbstractDao subclass count. Other public
            // methods of the session, including those inherited from Object, are skipped.
            if (getter.getParameterCount() > 0 || !AbstractDao.class.isAssignableFrom(getter.getReturnType())) {
                continue;
            }
            @SuppressWarnings("unchecked")
            AbstractDao<Object, Long> dao = (AbstractDao<Object, Long>) getter.invoke(session);
            // The entity class is the DAO class name with its trailing "Dao" removed. For example,
            // com.mirero.app.ktv.dao.MessageEntityDao gives MessageEntity in the same package.
            Class<?> type = Class.forName(getter.getReturnType().getName().replaceFirst("Dao$", ""));
            Object entity = type.getConstructor().newInstance();
            for (Property p : dao.getProperties()) {
                // The key is left unset so the insert assigns one. As the only row of a fresh
                // table it reads back as 1L, which the check below expects.
                if (!p.primaryKey) {
                    accessor(type, "set", p).invoke(entity, sample(p));
                }
            }
            dao.insert(entity);
            List<Object> rows = dao.loadAll();
            // The table name is the failure message, so a mismatch names the table it came from.
            assertEquals(dao.getTablename(), 1, rows.size());
            for (Property p : dao.getProperties()) {
                Object read = accessor(type, "get", p).invoke(rows.get(0));
                assertEquals(dao.getTablename() + "." + p.columnName,
                        p.primaryKey ? (Object) 1L : sample(p), read);
            }
            daos++;
        }
        // The number of DAOs the session exposes. Adding or removing a table changes it.
        assertEquals(34, daos);
    }

    /** The query of MessageModel: a user's unread messages, newest first. */
    @Test
    public void messagesQueryByUserAndStatus() {
        SQLiteDatabase db = new DaoMaster.DevOpenHelper(mApp, null, null).getWritableDatabase();
        MessageEntityDao dao = new DaoMaster(db).newSession().getMessageEntityDao();
        // Only messages 1 and 3 belong to user 10001 with status 0. Message 2 has status 1 and
        // message 4 has another user, so ordering by messageId descending gives 3, then 1.
        dao.insertInTx(message(1L, 10001, 0), message(2L, 10001, 1), message(3L, 10001, 0),
                message(4L, 10002, 0));
        List<MessageEntity> unread = dao.queryBuilder()
                .where(MessageEntityDao.Properties.UserId.eq(10001), MessageEntityDao.Properties.Status.eq(0))
                .orderDesc(MessageEntityDao.Properties.MessageId).list();
        assertEquals(Arrays.asList(3L, 1L), Arrays.asList(unread.get(0).getMessageId(), unread.get(1).getMessageId()));
        assertEquals(2, unread.size());
    }

    /** Fetches a page of two and waits for its status and the stored songs. */
    private void fetch(ContentResolver cr, boolean loadMore, String start, int expected, String... songs) {
        // Cleared first so that a status left from an earlier fetch cannot satisfy the wait.
        mStatuses.clear();
        // loadMore picks the URI variant: false stores a fresh first page, true appends. The
        // selection arguments fill PAGE as kiid 7, the given start, num 2 and type 1.
        cr.update(DataProvider.getUri(TopSongListModel.class, loadMore), null, PAGE,
                new String[] { "7", start, "2", "1" });
        // screens of earlier tests may still listen and post answers of their own
        waitFor(() -> mStatuses.contains(expected) && songNames(cr).equals(Arrays.asList(songs)));
        // The status list is the failure message, so a timeout shows what did arrive.
        assertTrue(mStatuses.toString(), mStatuses.contains(expected));
        assertEquals(Arrays.asList(songs), songNames(cr));
    }

    /**
     * Reads the local URI ordered by _id, so songs come out in the order they were stored and an
     * appended page follows the earlier one.
     */
    private List<String> songNames(ContentResolver cr) {
        List<String> names = new ArrayList<String>();
        Cursor c = cr.query(DataProvider.getLocalUri(TopSongListModel.class, false),
                new String[] { "SongName" }, null, null, "_id ASC");
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        return names;
    }

    private static Map<String, String> lastTopSongs(KTVServer server) {
        List<KTVServer.Request> requests = server.requests();
        // The loop has no lower bound. If no top-songs request was recorded, the index reaches -1
        // and get throws instead of returning null.
        for (int i = requests.size() - 1; ; i--) {
            if (requests.get(i).url().startsWith("http://karaoke.example/ktvtopsongs?")) {
                return requests.get(i).params();
            }
        }
    }

    private static MessageEntity message(long messageId, int userId, int status) {
        MessageEntity m = new MessageEntity();
        m.setMessageId(messageId);
        m.setUserId(userId);
        m.setStatus(status);
        return m;
    }

    /** A value of the property's type that differs from one column to the next. */
    private static Object sample(Property p) {
        // Values depend on the column ordinal, so no two columns of one type share a value. A
        // String at ordinal 3 gives "v3", a Long gives 1003, an Integer gives 103. Any other type
        // gets a Boolean that is true for even ordinals.
        if (p.type == String.class) {
            return "v" + p.ordinal;
        } else if (p.type == Long.class) {
            return 1000L + p.ordinal;
        } else if (p.type == Integer.class) {
            return 100 + p.ordinal;
        }
        return p.ordinal % 2 == 0;
    }

    private static Method accessor(Class<?> type, String prefix, Property p) {
        // Builds the bean accessor name, for example "set" with property userId gives setUserId.
        // Setters must take one parameter and getters none, so overloads are not confused.
        String name = prefix + Character.toUpperCase(p.name.charAt(0)) + p.name.substring(1);
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == (prefix.equals("set") ? 1 : 0)) {
                return m;
            }
        }
        // Fails with the entity and accessor name, so the missing column is easy to spot.
        throw new AssertionError(type.getSimpleName() + " has no " + name);
    }
}
