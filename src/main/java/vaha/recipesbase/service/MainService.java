package vaha.recipesbase.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Bound service: clients register a reply Messenger, and work runs on the pool below.
 * onHandleIntent does nothing, so started intents have no effect.
 */
public class MainService extends IntentService{
	public MainService() {
		super("MainService");
	}

	List<Messenger> mClients = Collections.synchronizedList(new ArrayList<Messenger>()); // Keeps track of all current registered clients.

	public static final int MSG_REGISTER_CLIENT = 1;
	public static final int MSG_UNREGISTER_CLIENT = 2;
	public static final int PREPARE_APP = 3;	// Подготовить получить данные для последующий работы
	public static final int PREPARE_APP_FINISH = 4;
	public static final int UPDATE_DIGESTS = 5; // Обновить список претказаний(дайджестов)
	public static final int UPDATE_DIGESTS_FINISH = 6; // Обновить список претказаний(дайджестов) завершено
	public static final int UPDATE_ADVERT = 7; // Обновит рекламу
	public static final int UPDATE_ADVERT_MANAGER = 8;
	public static final int REPEAT_ACTION = 9; // Повторить действие позднее
	public static final int DONT_NOTIFY = 10; // Не уведмлять об окончании работы частей
	public static final String PROFILE_ID = "TOKEN_AUTH";

	final Messenger mMessenger = new Messenger(new IncomingHandler());
	private IBinder miBinder = null;

	@Override
	public IBinder onBind(Intent intent) {
		if (miBinder == null){
    		// The binder is created once and handed to every client.
    		miBinder = mMessenger.getBinder();
    	}
		return miBinder;
	}

    @SuppressLint("HandlerLeak")
	/**
	 * Handler of incoming messages from clients.
	 */
	class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REGISTER_CLIENT:
                    mClients.add(msg.replyTo);
                    break;
                case MSG_UNREGISTER_CLIENT:
                    mClients.remove(msg.replyTo);
                    break;
				case PREPARE_APP:
					mExecutor.executeIRunnable(new AppPreparer(getApplicationContext()));
					break;
                default:
                    break;
            }
        }
    }

	/**
	 * Отправить сообщение всем клиентам
	 */
	private void notifyAllClients(Message pMsg){
		/**
		 * отправим событие всем подключенным клиентам
		 */
		synchronized (mClients) {
		for (int i=mClients.size()-1; i>=0; i--) {
			try {
				mClients.get(i).send(Message.obtain(pMsg));
			} catch (RemoteException e) {
				// O клиент умер, удаляем его из списка
				mClients.remove(i);
			}
		}
		}
	}

	RecipesPoolExecutor mExecutor = new RecipesPoolExecutor();


	@Override
	public void onDestroy() {
		// shutdownNow interrupts running tasks and drops queued ones.
		mExecutor.shutdownNow();
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	}


	/**
	 * Класс грабберр для контроля фонового чтения данных в отдельном потоке
	 */
	class RecipesPoolExecutor extends ThreadPoolExecutor {

		Handler mHandler = new Handler();
		Map<Long, Runnable> mRunnables = new ConcurrentHashMap<>();
		ArrayList<IRunnable> mDelayRunnables = new ArrayList<>();

		public RecipesPoolExecutor(){
			// The pool grows past 5 threads only after 128 tasks are queued. Once it has 20
			// threads and a full queue, new tasks go to RejectionHandler.
			super(5, 20, 60,
					TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128), new RejectionHandler());
		}

		/**
		 * Запустить поток при условии что он еще не запущен
		 * @param pLoadable объект для запуска действия в параллельном потоке
		 */
		public void executeIRunnable(IRunnable pLoadable){
			boolean isStarted = false;
			// Only queued tasks count as duplicates; one with the same id that is already running
			// is started again. Every queued task is cast to IRunnable.
			for (Runnable runnable : getQueue()){
				isStarted = ((IRunnable) runnable).getId().equals(pLoadable.getId());
				if (isStarted) break;
			}
			if (!isStarted){
				mRunnables.put(pLoadable.getId(), pLoadable);
				this.execute(pLoadable);
			}
		}

		/**
		 * Выполнить задачу после того как все остановилось (после того как завершится
		 *      последняя из запущеных)
		 */
		public synchronized void delayExecute(IRunnable pRun){
			// Runs at once when nothing is tracked; otherwise it waits until every tracked task
			// has finished.
			if (mRunnables.size() == 0)
				executeIRunnable(pRun);
			else
				mDelayRunnables.add(pRun);
		}

		@Override
		protected void afterExecute(Runnable r, Throwable t) {
			super.afterExecute(r, t);
			if (r != null && r instanceof IRunnable){
				IRunnable irun = (IRunnable) r;
				// Runs on the worker thread. Nothing is sent for a null message or one whose what
				// is DONT_NOTIFY.
				if (irun.compliteMessage() != null &&
						irun.compliteMessage().what != DONT_NOTIFY)
					notifyAllClients(irun.compliteMessage());
				mRunnables.remove(irun.getId());
			}
			// Each finished task starts at most one waiting task.
			executeDelay();
		}

		/**
		 * запусить запущеное если останово всё остальное
		 */
		private synchronized void executeDelay(){
			if (mRunnables.size() == 0 && mDelayRunnables.size() > 0){
				executeIRunnable(mDelayRunnables.get(0));
				mDelayRunnables.remove(0);
			}
		}
	}

	/**
	 * При отклонении поставновки на работу запрос записываем в ошибку
	 */
	public class RejectionHandler implements RejectedExecutionHandler {
		@Override
		public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
			// A rejected task is dropped, logged and no longer tracked, so delayed tasks still run.
			Log.e("FXFARM", "Не возможно выполнить поток");
			((RecipesPoolExecutor) executor).mRunnables.remove(((IRunnable) runnable).getId());
		}
	}
}
