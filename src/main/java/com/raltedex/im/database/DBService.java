/*
 * Keeps local user and group records current with incoming messages. While the service is alive,
 * its nested receiver listens for UPDATE_ACTION broadcasts and reads the Message extra. For
 * private or group conversations it hands a Runnable to AppCacheManager.executeThread, which
 * fetches the target's info with a synchronous request and writes it through the user or group
 * DAO. The service itself only owns the receiver's registration, from onCreate to onDestroy. The
 * receiver's map of target ids is shared between onReceive and the runnables, and a target id is
 * skipped while it is present in that map.
 */
package com.raltedex.im.database;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.logger.IMLogger;
import com.raltedex.im.model.GroupGetResponse;
import com.raltedex.im.model.UserGetResponse;
import com.sd.lib.log.FLogger;
import com.sd.lib.utils.context.FContext;

import io.rong.imlib.model.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DBService extends Service
{
    public static final String TAG = "DBService";

    /**
     * Created and registered in onCreate and unregistered in onDestroy. It must stay the same
     * instance in between, or unregisterReceiver would be handed a receiver that was never
     * registered.
     */
    Receiver mReceiver;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Built before registration so that onDestroy can later unregister this exact instance.
        mReceiver = new Receiver();
        FLogger.get(IMLogger.class).info("-----" + TAG + ":onCreate()");
        registerReceiver(mReceiver, Receiver.getIntentFilter());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // No per-start handling; all work is driven by broadcasts to the receiver.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        FLogger.get(IMLogger.class).info("-----" + TAG + ":onDestroy()");
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(mReceiver);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding yields no IBinder, so holding the receiver registration is the service's only
        // effect.
        return null;
    }

    /**
     * One instance per service, registered only for UPDATE_ACTION, so its id map lives exactly as
     * long as that registration.
     */
    public static class Receiver extends BroadcastReceiver
    {
        public static final String UPDATE_ACTION = "com.raltedex.im.database.DBService.Receiver.UPDATE_ACTION";

        /**
         * Senders must store a Parcelable io.rong Message under this key.
         */
        public static final String EXTRA_MESSAGE = "com.raltedex.im.database.DBService.Receiver.EXTRA_MESSAGE";

        // target ids whose info is currently being fetched
        private Map<String, Boolean> mMap = new ConcurrentHashMap<>();

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A broadcast without the extra yields null here and is ignored.
            final Message message = intent.getParcelableExtra(EXTRA_MESSAGE);
            if (message == null || message.getTargetId() == null)
            {
                return;
            }

            // Returns while the target id is still in the map, so repeated broadcasts for a
            // private chat do not start a second request while one is pending.
            if (mMap.containsKey(message.getTargetId()))
            {
                return;
            }

            // Conversation types other than PRIVATE and GROUP match no case and are ignored.
            switch (message.getConversationType())
            {
                case PRIVATE:
                    FLogger.get(IMLogger.class).info("-----" + TAG + ":execute->PRIVATE " + message.getTargetId());
                    // Put before the runnable is queued, so a broadcast arriving while the request
                    // is pending hits the containsKey check and returns.
                    mMap.put(message.getTargetId(), false);
                    AppCacheManager.getInstance().executeThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                // Blocking request, made inside the Runnable rather than directly
                                // in onReceive.
                                UserGetResponse response = CommonInterface.syncRequestUserGet(message.getTargetId());
                                // A non-ok response or missing data writes nothing, but the id is
                                // still removed below, so the next broadcast for it retries.
                                if (response.isOk() && response.getData() != null)
                                {
                                    DBUserModel model = DBUserModel.getInstance(response.getData());
                                    // insertUser uses REPLACE on conflict, so refetching an
                                    // existing user overwrites its row.
                                    AppDatabase.getInstance(FContext.get()).userDao().insertUser(model);
                                    FLogger.get(IMLogger.class).info("-----" + TAG + ":[execute->PRIVATE " + message.getTargetId() + " insertUser success]");
                                }
                                mMap.put(message.getTargetId(), true);
                            } catch (Exception e)
                            {
                                // Catches failures from the request, the model conversion or the
                                // insert, so the removal after the try is still reached.
                                e.printStackTrace();
                                mMap.put(message.getTargetId(), false);
                                FLogger.get(IMLogger.class).info("-----" + TAG + ":[execute->PRIVATE " + message.getTargetId() + " exception:" + e.getMessage() + "]");
                            }
                            // Removing the id ends the pending period; any later broadcast for
                            // this target fetches again.
                            mMap.remove(message.getTargetId());
                        }
                    });
                    break;
                case GROUP:
                    FLogger.get(IMLogger.class).info("-----" + TAG + ":[execute->GROUP " + message.getTargetId() + "]");
                    AppCacheManager.getInstance().executeThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                // Same flow as the private branch, using the group request and
                                // groupDao.
                                GroupGetResponse response = CommonInterface.syncRequestGroupGet(message.getTargetId());
                                if (response.isOk() && response.getData() != null)
                                {
                                    DBGroupModel model = DBGroupModel.getInstance(response.getData());
                                    AppDatabase.getInstance(FContext.get()).groupDao().insertGroup(model);
                                    FLogger.get(IMLogger.class).info("-----" + TAG + ":[execute->GROUP " + message.getTargetId() + " insertGroup success]");
                                }
                                mMap.put(message.getTargetId(), true);
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                                mMap.put(message.getTargetId(), false);
                                FLogger.get(IMLogger.class).info("-----" + TAG + ":[execute->GROUP " + message.getTargetId() + " exception:" + e.getMessage() + "]");
                            }
                            mMap.remove(message.getTargetId());
                        }
                    });
                    break;
            }
        }

        /**
         * Matches only UPDATE_ACTION; a broadcast with any other action never reaches onReceive.
         */
        public static IntentFilter getIntentFilter()
        {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(UPDATE_ACTION);
            return intentFilter;
        }
    }
}
