/*
 * Launch screen that binds to MainService through a Messenger, asks it to prepare the app, and
 * reacts to the reply. A COMPLETE result opens MainActivity, HAVE_NOT_SPACE shows a list of
 * storages with free space, and CANT_CREATE_DB shows an error view. mIsBound and
 * mbIsNeedStartPrepare link checkPrepareApp with onServiceConnected, so the prepare request is
 * sent whether the connection arrives before or after it is asked for. When a storage directory
 * must be chosen, the request waits for the user's click in the selection dialog. IncomingHandler
 * receives the service's replies on the main thread, and the activity unregisters and unbinds in
 * onDestroy.
 */
package vaha.recipesbase.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltavio.helpers.DeviceHelper;

import vaha.recipesbase.R;
import vaha.recipesbase.service.AppPreparer;
import vaha.recipesbase.service.MainService;

public class StartActivity extends Activity
{
	View mviewProgress = null;
	LinearLayout mviewStorage = null;
    View mviewError = null;
	
	/**
	 * setState shows the view of exactly one of these states and hides the other two.
	 */
	enum State
	{
		Progress,
		Storage,
        Error
	}

    // for service
    private boolean mIsBound;
    /**
     * Set when preparation is requested before the service connection exists, so that
     * onServiceConnected sends the request instead.
     */
    private boolean mbIsNeedStartPrepare = false;

    protected Messenger mMessenger = null;
    private Messenger mMessengerService = null;
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            mIsBound = true;
            // We are communicating with the service using a Messenger,
            // so here we get a client-side representation of that from the raw IBinder object.
            mMessengerService = new Messenger(service);

            // Register as a client of the service, then request preparation if it is pending.
            try {
                Message msg = Message.obtain(null, MainService.MSG_REGISTER_CLIENT);
                // replyTo tells the service where to send PREPARE_APP_FINISH replies, which reach
                // IncomingHandler.
                msg.replyTo = mMessenger;
                mMessengerService.send(msg);

                if (mbIsNeedStartPrepare)
                {
                    mMessengerService.send(Message.obtain(null, MainService.PREPARE_APP));
                }
            } catch (RemoteException e) {
                // The service is not reachable; nothing to do here.
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            mMessengerService = null;
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		// Must run before setState, which uses the views found in initializeUI.
		initializeUI();
		// The connection callback arrives later on the main thread, so on the direct path below
		// mIsBound is still false and the request is deferred to onServiceConnected.
		doBindMainService();

        // Show progress
		setState(State.Progress);

        // check storage and copy files if needed
		if (DeviceHelper.isNeedSelectDirectory(StartActivity.this))
		{
			// Preparation starts from the dialog's click, whichever button was pressed, since
			// which is ignored.
			DeviceHelper.showSelectStorageDlg(StartActivity.this, new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog, int which) {
                                                                checkPrepareApp();
															}
														});
		}
		else
        {
            checkPrepareApp();
        }
	}
	
	void initializeUI()
	{
		// The device's internal data directory is the first storage listed.
		AppPreparer.StorageInfo info = new AppPreparer.StorageInfo(Environment.getDataDirectory().getPath ());
		Button buttonClose = (Button)findViewById(R.id.storage_close_app);
		mviewProgress = findViewById(R.id.start_process);
		mviewStorage = (LinearLayout)findViewById(R.id.start_no_space_container);
        mviewError = findViewById(R.id.start_error_container);
		
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		info.Title = "Внутр. память";
		// Inserting at childCount - 1 keeps the layout's last child at the bottom, with each
		// storage placed in order just above it.
		mviewStorage.addView(getStorageView(info), mviewStorage.getChildCount() - 1);

        for (AppPreparer.StorageInfo inf : AppPreparer.getDeviceHelperStorages())
            mviewStorage.addView(getStorageView(inf), mviewStorage.getChildCount() - 1);
	}
	
	View getStorageView(AppPreparer.StorageInfo info)
	{
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_storage_info, null);
		
		TextView title = (TextView)view.findViewById(R.id.storage_title);
		title.setText(info.Title);
		
		TextView size = (TextView)view.findViewById(R.id.storage_size);
		// AvailableSize is shown as-is, labelled in megabytes.
		size.setText("Доступно: " + info.AvailableSize + " Мбайт");
		return view;
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        doUnbindMainService();
    }

    /**
     * Sends the prepare request now if bound, otherwise leaves it to
     * onServiceConnected.
     */
    void checkPrepareApp()
    {
        if (mIsBound)
        {
            try {
                // request preparation
                mMessengerService.send(Message.obtain(null, MainService.PREPARE_APP));
            } catch (RemoteException e) {
            }
        }
        else
        {
            mbIsNeedStartPrepare = true;
        }
    }

	protected void startMainActivity()
	{
		// Finishing this activity means Back from MainActivity does not return to the launch
		// screen.
		finish();
		startActivity(new Intent(this, MainActivity.class));
	}

    class IncomingHandler extends Handler {
        private String getLabel()
        {
            return Build.BRAND + " " + Build.MODEL + " " + AppPreparer.getStorages();
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // result of preparation in arg1
                case MainService.PREPARE_APP_FINISH:
                    // arg1 carries the preparation result; any other code leaves the progress view
                    // showing.
                    switch (msg.arg1)
                    {
                        case AppPreparer.COMPLETE:
                            startMainActivity();
                            break;
                        case AppPreparer.HAVE_NOT_SPACE:
                            setState(State.Storage);
                            break;
                        case AppPreparer.CANT_CREATE_DB:
                            setState(State.Error);
                            // A non-negative arg2 is an index into ProccessAssertResult.values();
                            // an index past the end throws ArrayIndexOutOfBoundsException.
                            if (msg.arg2 >= 0)
                            {
                                AppPreparer.ProccessAssertResult assetResult = AppPreparer.ProccessAssertResult.values()[msg.arg2];
                                AppPreparer.getTitle(assetResult);
                            }
                            break;
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    }

    void doBindMainService()
    {
        // The Messenger is created once and reused; its Handler is created on the main thread, so
        // replies are handled there.
        if (mMessenger == null)  mMessenger = new Messenger(new IncomingHandler());

        // Establish a connection with the service.
        getApplicationContext().bindService(new Intent(this, MainService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    void doUnbindMainService()
    {
        // Unregisters only after a connection was made and registration was sent in
        // onServiceConnected.
        if (mIsBound)
        {
            // If we have received the service, and hence registered with it, then now is the time to unregister.
            if (mMessengerService != null)
            {
                try
                {
                    // Unregisters this client's Messenger, matching the registration sent on
                    // connect.
                    Message msg = Message.obtain(null, MainService.MSG_UNREGISTER_CLIENT);
                    msg.replyTo = mMessenger;
                    mMessengerService.send(msg);
                }
                catch (RemoteException e)
                {
                }
            }
        }

        // Detach our existing connection, also when the service has not connected yet.
        getApplicationContext().unbindService(mConnection);
        mIsBound = false;
    }

    void setState(State type)
    {
        mviewProgress.setVisibility((type == State.Progress) ? View.VISIBLE : View.GONE);
        mviewStorage.setVisibility((type == State.Storage) ? View.VISIBLE : View.GONE);
        mviewError.setVisibility((type == State.Error) ? View.VISIBLE : View.GONE);
    }
	
}
