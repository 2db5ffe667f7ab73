/*
 * Checks how DBGroupMemberDao stores group members keyed by group and user: one user can be in
 * several groups with a separate identity in each, a multi-row insert that clashes on that key
 * keeps none of its rows, and the deletes by user and by group report their counts. Every DAO call
 * goes through onDbThread, so the calls run one at a time, in order, on a single background thread
 * while the test thread waits for each.
 */
package com.raltedex.im.database;

import android.database.sqlite.SQLiteConstraintException;

import com.raltedex.im.model.GroupUserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The Room layer as the app uses it: members of /group/users stored through AppDatabase and
 * DBGroupMemberDao (off the main thread, as AppCacheManager does). A user saved under a second
 * group stays a member of the first.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMemberDaoTest
{
    /**
     * One worker thread, so DAO calls never overlap and run in the order they are submitted.
     */
    private final ExecutorService mDbThread = Executors.newSingleThreadExecutor();
    private DBGroupMemberDao mDao;

    @Before
    public void setUp()
    {
        mDao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).groupMemberDao();
    }

    @After
    public void tearDown()
    {
        // Stops the worker thread so it does not outlive the test.
        mDbThread.shutdownNow();
    }

    /**
     * Blocks until the callable has run on the worker thread and returns its result.
     */
    private <T> T onDbThread(Callable<T> callable) throws Exception
    {
        try
        {
            return mDbThread.submit(callable).get();
        } catch (ExecutionException e)
        {
            // Rethrows the callable's own exception, so a test can catch SQLiteConstraintException
            // directly instead of ExecutionException.
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    /**
     * Builds only the fields the DAO tests read: the id, the nickname and the identity.
     */
    private static GroupUserModel member(int id, String nickname, int identity)
    {
        GroupUserModel model = new GroupUserModel();
        model.setId(id);
        model.setNickname(nickname);
        model.setIdentity(identity);
        return model;
    }

    @Test
    public void memberSavedUnderSecondGroupKeepsTheFirst() throws Exception
    {
        // Ann (10) has identity 2 in group 1 and 0 in group 2; Bob is only in group 1 and Cid only
        // in group 2.
        final List<DBGroupMemberModel> group1 = DBGroupMemberModel.getListInstance(1,
                Arrays.asList(member(10, "Ann", 2), member(11, "Bob", 0)));
        final List<DBGroupMemberModel> group2 = DBGroupMemberModel.getListInstance(2,
                Arrays.asList(member(10, "Ann", 0), member(12, "Cid", 2)));

        onDbThread(new Callable<Void>()
        {
            @Override
            public Void call()
            {
                mDao.insertGroupMember(group1);
                mDao.insertGroupMember(group2);
                return null;
            }
        });

        DBGroupMemberModel[] ann = onDbThread(new Callable<DBGroupMemberModel[]>()
        {
            @Override
            public DBGroupMemberModel[] call()
            {
                // The user id is passed as a string.
                return mDao.loadGroupMember("10");
            }
        });
        assertEquals(2, ann.length);
        // The order of the two rows is not fixed, so each row's identity is checked against its
        // own group: 2 in group 1, 0 in group 2.
        assertEquals(ann[0].getGroup_id().equals("1") ? 2 : 0, ann[0].getIdentity());
        assertEquals(ann[1].getGroup_id().equals("1") ? 2 : 0, ann[1].getIdentity());

        DBGroupMemberModel[] first = onDbThread(new Callable<DBGroupMemberModel[]>()
        {
            @Override
            public DBGroupMemberModel[] call()
            {
                return mDao.loadAllGroupMember("1");
            }
        });
        assertEquals(2, first.length);

        // The two-member insert aborts on the clash of its second row and keeps neither.
        final DBGroupMemberModel newcomer = DBGroupMemberModel.getListInstance(3,
                Arrays.asList(member(13, "Dee", 0))).get(0);
        final DBGroupMemberModel clash = DBGroupMemberModel.getListInstance(1,
                Arrays.asList(member(11, "Bob", 0))).get(0);
        try
        {
            onDbThread(new Callable<Void>()
            {
                @Override
                public Void call()
                {
                    mDao.insertGroupMember(newcomer, clash);
                    return null;
                }
            });
            // Reached only if the insert did not throw.
            fail("a second row of user 11 in group 1 must violate the primary key");
        } catch (SQLiteConstraintException expected)
        {
        }

        List<String> rows = onDbThread(new Callable<List<String>>()
        {
            @Override
            public List<String> call()
            {
                List<String> list = new ArrayList<>();
                for (DBGroupMemberModel item : mDao.loadAllGroupMember())
                {
                    list.add(item.getGroup_id() + "/" + item.getUser_id());
                }
                return list;
            }
        });
        // Four rows means the newcomer 3/13 was not kept either, even though it was not the row
        // that clashed.
        assertEquals(4, rows.size());
        assertTrue(rows.containsAll(Arrays.asList("1/10", "1/11", "2/10", "2/12")));

        // Deleting by user id removes the user from every group.
        int deleted = onDbThread(new Callable<Integer>()
        {
            @Override
            public Integer call()
            {
                return mDao.deleteGroupMember("12") + mDao.deleteGroupAllMember("1");
            }
        });
        // User 12 is in group 2 only (1 row) and group 1 holds users 10 and 11 (2 rows), so 1 + 2
        // = 3.
        assertEquals(3, deleted);
    }
}
