/*
 * Bound service that exchanges android.os.Message objects with clients through a Messenger.
 * Clients register or unregister by sending MSG_REGISTER_CLIENT or MSG_UNREGISTER_CLIENT with
 * their own Messenger in replyTo. notifyAllClients then sends each registered client a copy of a
 * message.
 */
package vaha.addlib;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;

public class MessengerServiceBase extends Service
	{
	public static final int MSG_REGISTER_CLIENT = 1;
	public static final int MSG_UNREGISTER_CLIENT = 2;
	final Messenger mMessenger = new Messenger(new IncomingHandler());
	/**
	 * Registering the same Messenger twice adds it twice, and each unregister removes only one
	 * entry.
	 */
	ArrayList<Messenger> mClients = new ArrayList<Messenger>();

	@Override
	public IBinder onBind(Intent intent)
		{
		return mMessenger.getBinder();
		}
	@SuppressLint("HandlerLeak")
	class IncomingHandler extends Handler
		{
		@Override
		public void handleMessage(Message msg)
			{
			switch (msg.what)
				{
				case MSG_REGISTER_CLIENT:
					mClients.add(msg.replyTo);
					break;
				case MSG_UNREGISTER_CLIENT:
					mClients.remove(msg.replyTo);
					break;
				}
			}
		}

	private void notifyAllClients(Message msg)
		{
		// Walks backwards so that removing a dead client does not shift the clients still to be
		// visited.
		for (int nIndex = mClients.size() - 1; nIndex >= 0; nIndex--)
			{
			try
				{
				// Each send gets a new Message that carries only what and arg1, with arg2 set to
				// 0.
				mClients.get(nIndex).send(Message.obtain(null, msg.what, msg.arg1, 0));
				}
			catch (RemoteException e)
				{
				// If we get here, the client is dead, and we should remove
				// it
				// from the list
				mClients.remove(nIndex);
				}
			}
		}
	}
