/*
 * Bound service that talks to clients through a Messenger. Clients register their replyTo
 * Messenger. A FIRST_START message runs a startup check on a worker thread: it makes sure a
 * storage folder exists and opens the database once. On success, or after the last of the
 * one-second retries, every registered client receives FIRST_START_FINISH. The mfIsFirstStart flag
 * and the attempt counter are shared by the handler thread, the worker threads and the delayed
 * retries.
 */
package vaha.recipesbase;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vaha.recipesbase.db.DBProvider;

public class BackTaskService extends Service
{
    public static final String HIDE = "hide";
    public static final String CURRENT_ADVERT_ID = "PREFS_CURRENT_ADVERT_ID";

    public static final int MSG_REGISTER_CLIENT = 1;
    public static final int MSG_UNREGISTER_CLIENT = 2;

    /**
     * Of these codes, IncomingHandler acts only on FIRST_START; FIRST_START_FINISH is the code
     * clients receive back.
     */
    public static final int FIRST_START = 3;
    public static final int FIRST_START_FINISH = 4;
    public static final int UPDATE_DIGESTS = 5;
    public static final int UPDATE_DIGESTS_FINISH = 6;
    public static final int UPDATE_ADVERT = 7;
    public static final int UPDATE_ADVERT_MANAGER = 8;

    /**
     * True while a startup check is running or waiting to retry, which stops a second FIRST_START
     * from starting a parallel run.
     */
    private boolean mfIsFirstStart = false;

    private IBinder miBinder = null;
    private boolean mIsUpdateRunning = false;
    /**
     * Created along with the service, so delayed retries are posted to the thread that created the
     * service, not to the worker thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Set to 0 on a fresh run and incremented on each retry; retries stop once it reaches 5, which
     * gives at most six attempts.
     */
    private int mnFirstStartAttempt = 0;

    private final int CHECK_NEW_ADVERT_INTERVAL = 2 * 24 * 60 * 60 * 1000;
    private final String ADVERT_URI = "https://downloads.example/advertlia?dl=1";

    final Messenger mMessenger = new Messenger(new IncomingHandler());
    /**
     * A synchronized list, because handleMessage adds and removes clients while worker threads
     * iterate it in notifyAllClients.
     */
    List<Messenger> mClients = Collections.synchronizedList(new ArrayList<Messenger>());

    @SuppressLint("HandlerLeak")
    class IncomingHandler extends Handler
    {

        @Override
        public void handleMessage(Message msg)
        {
            // The first switch handles register and unregister; every other code falls through to
            // the second switch, where unknown codes are silently ignored.
            boolean fHandled = true;
            switch (msg.what)
            {
            case MSG_REGISTER_CLIENT:
                mClients.add(msg.replyTo);
                break;

            case MSG_UNREGISTER_CLIENT:
                mClients.remove(msg.replyTo);
                break;

            default:
                fHandled = false;
                break;
            }

            if (!fHandled)
            {
                switch (msg.what)
                {
                case FIRST_START:
                    firstStart(false);
                    break;
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // The binder is created once and returned on every bind.
        if (miBinder == null)
        {
            miBinder = mMessenger.getBinder();
        }
        return miBinder;
    }

    /**
     * fRepeated is true only for the service's own retries, which bypass the running guard and
     * advance the attempt counter.
     */
    void firstStart(boolean fRepeated)
    {
        if (!mfIsFirstStart || fRepeated)
        {
            mfIsFirstStart = true;
        }
        else
        {
            return;
        }

        if (!fRepeated)
        {
            mnFirstStartAttempt = 0;
        }
        else
        {
            mnFirstStartAttempt++;
        }

        // The check does file and database work, so it runs on a new thread rather than the
        // handler's thread.
        Thread thread = new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                // Serves only as a template: notifyAllClients copies its what and arg1 into a
                // fresh Message for each client.
                final Message finish = new Message();
                finish.what = FIRST_START_FINISH;

                boolean fError = true;

                try
                {
                    // The folder is the APP_STORAGE preference plus a liaRecipes subfolder; mkdir
                    // below creates only that last level.
                    String storage = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("APP_STORAGE", null) + File.separator + "liaRecipes";
                    File sd = new File(storage + "/");

                    DBProvider provider = new DBProvider(getApplicationContext());

                    if (!sd.exists())
                    {
                        sd.mkdir();
                    }

                    // An exception here or in any earlier step skips the success path and leads to
                    // a retry.
                    provider.getReadSingleDB(); // single test of data

                    // Cleared before notifying so that a client reacting to FIRST_START_FINISH can
                    // start a new check.
                    mfIsFirstStart = false;

                    notifyAllClients(finish);
                    fError = false;
                }
                catch (Exception e)
                {
                }

                if (fError)
                {
                    // Trace: the first run has attempt 0, fails and schedules retry 1; when retry
                    // 5 fails, 5 < 5 is false and retrying ends.
                    if (mnFirstStartAttempt < 5)
                    {
                        mHandler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                firstStart(true);
                            }
                        }, 1000);
                    }
                    else
                    {
                        // After the last retry clients still get FIRST_START_FINISH, the same
                        // message as on success, and a later FIRST_START may try again.
                        mfIsFirstStart = false;
                        notifyAllClients(finish);
                    }
                }
            }
        });
        thread.start();
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Sends a copy of the message to every registered client and drops any client whose send
     * fails.
     */
    private void notifyAllClients(Message message)
    {
            // Iterating a synchronizedList needs this explicit lock, which also keeps the size and
            // indexes stable during the loop.
            synchronized (mClients) {
            // Walking backwards means removing index i does not shift the clients still to be
            // visited.
            for (int i = mClients.size() - 1; i >= 0; i--)
            {
                try
                {
                    // Each send needs its own Message, since one Message cannot be sent twice.
                    // Only what and arg1 are carried; arg2 is always 0.
                    Message msg = Message.obtain(null, message.what, message.arg1, 0);
                    mClients.get(i).send(msg);
                }
                catch (RemoteException e)
                {
                    // A RemoteException means the client's process is gone, so its Messenger is
                    // dropped.
                    mClients.remove(i);
                }
            }
            }
    }
}
