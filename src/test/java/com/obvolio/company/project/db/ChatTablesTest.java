/*
 * Saves two DBV2ChatLog rows and three DBV2ChatList rows for user 7 through LitePal and reads them
 * back with the where clauses the screens use. It then sorts the list by the rows' own ordering.
 */
package com.obvolio.company.project.db;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The chat tables keep their columns under the names the screens query by, and the list sorts pinned, then newest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatTablesTest {

    @Test
    public void chatLogAndListRoundTrip() {
        // The plain Application named in @Config does not set LitePal up, so it is initialized
        // here before any save.
        LitePal.initialize(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 2; i++) {
            DBV2ChatLog log = new DBV2ChatLog();
            log.setUserId(7);
            log.setToUserId(9);
            log.setType(1);
            log.setSendType(i);
            log.setMsgType(1);
            log.setMsg("m" + i);
            log.setTimestamp(1700000000L + i);
            log.save();
        }
        List<DBV2ChatLog> logs = LitePal.where("userId = ? and toUserId = ? and type = 1", "7", "9").order("id desc").find(DBV2ChatLog.class);
        assertEquals(2, logs.size());
        assertEquals("m2", logs.get(0).getMsg());
        // The newest row was saved with sendType 2, and its item type reads 2.
        assertEquals(2, logs.get(0).getItemType());
        assertEquals(1700000001L, logs.get(1).getTimestamp());

        List<DBV2ChatList> lists = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            DBV2ChatList row = new DBV2ChatList();
            row.setUserId(7);
            row.setToUserId(i);
            row.setType(1);
            row.setLastMsg("last" + i);
            row.setLastTime(100 + i);
            row.setTop(i == 1 ? 1 : 0);
            row.setWaitReadNo(i);
            // No row matches yet, so each call inserts, while the same condition used later
            // updates instead.
            row.saveOrUpdate("userId = ? and toUserId = ?", "7", String.valueOf(i));
        }
        DBV2ChatList two = LitePal.where("userId = ? and toUserId = ?", "7", "2").findFirst(DBV2ChatList.class);
        assertEquals("last2", two.getLastMsg());
        two.setWaitReadNo(0);
        // The condition matches, so this updates row 2 in place, which is why three rows come back
        // and not four.
        two.saveOrUpdate("userId = ? and toUserId = ?", "7", "2");
        lists.addAll(LitePal.where("userId = ?", "7").find(DBV2ChatList.class));
        assertEquals(3, lists.size());
        // The expected order puts the pinned row 1 first, then the rest by lastTime descending
        // (103 before 102, so 3 then 2). Row 2 keeps the 0 unread written above.
        Collections.sort(lists);
        assertEquals(1, lists.get(0).getToUserId());
        assertEquals(3, lists.get(1).getToUserId());
        assertEquals(0, lists.get(2).getWaitReadNo());
    }
}
