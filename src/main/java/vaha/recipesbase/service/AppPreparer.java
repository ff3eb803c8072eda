/*
 * Prepares the recipe database on device storage before the app uses it, as a task that the
 * service's pool executor runs. run checks whether the database file exists in the saved storage
 * folder and whether it can be read. If either check fails, rewriteFile copies the zipped database
 * from the assets to one storage after another and unzips it, and the storage that worked is saved
 * in the APP_STORAGE preference. The outcome goes into msgComplete, which the executor sends to
 * every client once run returns.
 */
package vaha.recipesbase.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Message;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.Log;

import com.jaltavio.helpers.DeviceHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import vaha.recipesbase.R;
import vaha.recipesbase.db.DBProvider;

public class AppPreparer implements IRunnable {
	/**
	 * Replaced at the start of each run; arg1 gets one of the result constants below and arg2 gets
	 * the last failed step's Value, or -1.
	 */
	Message msgComplete = new Message();
	// просто успешно прошли
	public static final int COMPLETE = 1;
	// Не хватило места для копирования базы
	public static final int HAVE_NOT_SPACE = 2;
	// что-то пошло не так
	public static final int CANT_CREATE_DB = 3;
	/**
	 * Step results of processAssertFile; getTitle turns them into log text.
	 */
	public enum ProccessAssertResult{
		NOT_COPIED,
		OK,
		FILE_NOT_IN_ARCHIVE,
		ARCHIVE_NOT_FOUND,
		NOT_UNZIPED,
		CANT_READ_DB;
		/**
		 * Equals the ordinal, so NOT_COPIED is 0, OK is 1 and CANT_READ_DB is 5; reordering the
		 * constants changes the codes clients get in arg2.
		 */
		public int Value;
		ProccessAssertResult(){
			this.Value = this.ordinal();
		}
	}

	Context mContext = null;
	SharedPreferences mPreferences = null;
	public AppPreparer(Context parContext){
		mContext = parContext;
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	/**
	 * Get list of all available storages
	 */
	public static String getStorages(){
		// Builds "path:OK|path:FULL|" with a trailing bar, internal data storage first; OK means
		// more than 100 MB free.
		StringBuilder builder = new StringBuilder();
		StorageInfo internalStore = new StorageInfo(Environment.getDataDirectory().getPath());
		builder.append(internalStore.Path + ":" +
					(internalStore.AvailableSize > 100L ? "OK" : "FULL") + "|");
		for (StorageInfo s : getDeviceHelperStorages()){
			builder.append(s.Path + ":" +
					(s.AvailableSize > 100L ? "OK" : "FULL") + "|");
		}
		return builder.toString();
	}

	@Override
	public Long getId() {
		// Fixed id; the executor skips queuing a new preparer while one with the same id is still
		// waiting in its queue.
		return 3L;
	}

	@Override
	public Message compliteMessage() {
		return msgComplete;
	}

	@Override
	/**
	 * Проверяем наличие файла
	 *  - если файла нет, пытаемся его записать в ту память где он был изначально если место то переходим к проверке
	 *  - если места нет, запись идет в память с наибольшим объемом
	 *  - если файл записался, проверяем на корректность
	 *  - если с файлом все ок - сообщаем об успехе
	 *  - если файл поврежден - его можно удалить и пытаться записать заново
	 */
	public void run() {
		msgComplete = new Message();
		msgComplete.what = MainService.PREPARE_APP_FINISH;
		// Stays -1 when no copy attempt fails.
		msgComplete.arg2 = -1;
		Log.i("APP_PREPARER", "Проверка файла");
		if (isFilesExist()){
			Log.i("APP_PREPARER", "Проверка БД");
			if (checkSqlite()){
				Log.i("APP_PREPARER", "Проверка БД прошла успешно");
				msgComplete.arg1 = COMPLETE;
			} else {
				Log.i("APP_PREPARER", "Нужно перезаписать файл");
				rewriteFile();
			}
		} else {
			Log.i("APP_PREPARER", "Файла нет, нужно перезаписать файл");
			rewriteFile();
		}
	}

	/**
	 * Сначала пробует записать в стандартное место (тоесть там где он был записан ранее)
	 * 		если место есть, переходим к проверке базы
	 * Пробует записать в место с самым большим объемом, если места не достаточно возвращает ошибку
	 * 		если запись удачна, место сохраняется в настройки APP_STORAGE
	 * Проверяет считанную бд на работоспособность
	 * 		если работоспособная возвращает COMPLETE
	 * 		если хотя бы одно место где есть место подходит, то возвращает COMPLETE
	 */
	public void rewriteFile(){
		// Tries the saved storage first; if that fails, it tries the others by most free space
		// first, skipping the saved one.
		String dbName = mContext.getString(R.string.db_name);
		String savedStorage = mPreferences.getString("APP_STORAGE", "");
		Log.i("APP_PREPARER", "Запись в память: " + mPreferences.getString("APP_STORAGE", ""));
		if (!tryUseStorage(savedStorage, dbName)) {
			ArrayList<StorageInfo> storages = getAllStorages();
			// The list is sorted by descending free space, so if its first entry has under 100 MB,
			// none of them is tried.
			if (storages.get(0).AvailableSize >= 100L) {
				// Default until one storage succeeds; if the loop finds none, the result stays
				// CANT_CREATE_DB.
				msgComplete.arg1 = CANT_CREATE_DB;
				for (StorageInfo storage : storages) {
					if (!savedStorage.equals(storage.Path)) {
						Log.i("APP_PREPARER", "Запись в память: " + storage.Path);
						if (tryUseStorage(storage.Path, dbName)) {
							msgComplete.arg1 = COMPLETE;
							break;
						}
					}
				}
			} else {
				msgComplete.arg1 = HAVE_NOT_SPACE;
			}
		} else {
			msgComplete.arg1 = COMPLETE;
		}
	}

	private boolean tryUseStorage(String storage, String dbName){
		boolean result = false;
		int tryCount = 0;
		// Up to three copy, unzip and read attempts on this storage, stopping at the first one
		// that can be read.
		String rootDir = storage + File.separator + "liaRecipes";
		while (tryCount < 3){
			Log.i("APP_PREPARER", "try: " + tryCount + " store: " + storage + ": Копирование и распаковка");
			ProccessAssertResult processAssertFile = processAssertFile(rootDir, dbName);
			if (processAssertFile == ProccessAssertResult.OK){
				Log.i("APP_PREPARER", "try: " + tryCount + " store: " + storage + ": Скопирован и распакован");
				// Saved before the read check, so the preference points at this storage even if
				// the check then fails.
				saveNewDirectory(storage);
				Log.i("APP_PREPARER", "try: " + tryCount + " store: " + storage + ": Проверка на чтение");
				if (checkSqlite()){
					result = true;
					Log.i("APP_PREPARER", "try: " + tryCount + " store: " + storage + ": Данные прочитались");
					break;
				}
				Log.i("APP_PREPARER", "try: " + tryCount + " store: " + storage + ": Данные не прочитались");
			} else {
				Log.i("APP_PREPARER", "try: " + tryCount + " store: " + storage + ": " + getTitle(processAssertFile));
			}
			// Not reached after a readable attempt, because of the break, so arg2 keeps the last
			// failure code.
			msgComplete.arg2 = processAssertFile.Value;
			tryCount++;
		}
		return result;
	}

	public static String getTitle(ProccessAssertResult pEnum){
		// OK and any unlisted value give an empty string.
		String res = "";
			if (pEnum == ProccessAssertResult.NOT_COPIED){
				res = "Не удалось скопировать";
			} else if (pEnum == ProccessAssertResult.ARCHIVE_NOT_FOUND){
				res = "Архив не найден";
			} else if (pEnum == ProccessAssertResult.FILE_NOT_IN_ARCHIVE){
				res = "Не найден файл внутри архива";
			} else if (pEnum == ProccessAssertResult.NOT_UNZIPED){
				res = "Не смогли распоковать файл";
			} else if (pEnum == ProccessAssertResult.CANT_READ_DB){
				res = "Данные не прочитались из БД";
			}
		return res;
	}

	/**
	 * Вернуть все возможные места для хранения данных отсортированные по размеру
	 */
	private ArrayList<StorageInfo> getAllStorages(){
		ArrayList<StorageInfo> info = new ArrayList<>();
		for (int i = 0; i < DeviceHelper.getAllStorageLocations().size(); i++){
			// Index 0 maps to "sdCard", 1 to "externalSdCard", and 2 and up to "sdCard_" plus
			// index+1, e.g. 2 gives "sdCard_3"; keys that are missing are skipped.
			String Key = (i == 0 ? "sdCard" : "externalSdCard");
			if (i > 1) Key = "sdCard_" + (i + 1);
			if (DeviceHelper.getAllStorageLocations().containsKey(Key)){
				info.add(new StorageInfo(DeviceHelper.getAllStorageLocations().get(Key).getPath()));
			}
		}
		// The primary external storage and the app's files folder are always added, so the list
		// has at least two entries and get(0) in rewriteFile has an entry to read.
		info.add(new StorageInfo(Environment.getExternalStorageDirectory().getPath()));
		info.add(new StorageInfo(mContext.getFilesDir().getPath()));

		Collections.sort(info, new DirSizeComparator());
		return info;
	}

	public static class DirSizeComparator implements Comparator<StorageInfo> {
		@Override
		public int compare(StorageInfo lhs, StorageInfo rhs) {
			// Compares rhs to lhs, so it sorts largest first: 500 MB comes before 80 MB.
			return rhs.AvailableSize.compareTo(lhs.AvailableSize);
		}
	}

	public static class StorageInfo{
		public String Path;
		public String Title;
		public Long AvailableSize;
		public StorageInfo(String pPath){
			StatFs statsInternal = new StatFs(pPath);
			Path = pPath;
			// Free space in whole megabytes, rounded down: 25600 free blocks of 4096 bytes is
			// 104857600 bytes, which is 100 MB.
			AvailableSize = ((long) statsInternal.getFreeBlocks() * statsInternal.getBlockSize()) / (1024 * 1024 );
		}
		public StorageInfo(String pPath, String pTitle){
			this(pPath);
			Title = pTitle;
		}

		@Override
		public String toString() {
			return Path + "avai Mb: " + AvailableSize;
		}
	}


	public static ArrayList<StorageInfo> getDeviceHelperStorages(){
		ArrayList<StorageInfo> info = new ArrayList<>();
		for (int i = 0; i < DeviceHelper.getAllStorageLocations().size(); i++){
			String Key = "sdCard";
			String Value = "Карта памяти";
			// Case 1 falls through into case 0's break, so it keeps the externalSdCard key and
			// title.
			switch (i){
				case 1:
					Key = "externalSdCard";
					Value = "Внешн. карта памяти";
				case 0:
					break;
				default:
					Key = "sdCard_" + (i + 1);
					Value = "Внеш. карта памяти " + (i + 1);
					break;
			}
			if (DeviceHelper.getAllStorageLocations().containsKey(Key)){
				info.add(new StorageInfo(DeviceHelper.getAllStorageLocations().get(Key).getPath(), Value));
			}
		}
		Collections.sort(info, new DirSizeComparator());
		return info;
	}

	/**
	 * Сохран нового места хранения
	 */
	private void saveNewDirectory(String pDir){
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString("APP_STORAGE", pDir);
		// commit writes synchronously, so the new storage is stored before the read check that
		// follows.
		editor.commit();
	}

	/**
	 * Обработать Файл
	 * @param dir директория
	 * @param db название базы
	 * @return код результата
	 */
	private ProccessAssertResult processAssertFile(String dir, String db){
		String fullpath = "databases"+ File.separator+ db  + ".zip";
		String newpath = dir + File.separator + db  + ".zip";
		ProccessAssertResult mResult = ProccessAssertResult.OK;
		// Also creates the folder if it is missing, which the copy into it needs; an existing
		// database file is deleted before the new one is unzipped.
		if (isFilesExist(dir)){
			File dpFile = new File(dir, db);
			dpFile.delete();
		}
		if (copyFile(fullpath, newpath)){
			// Unzips the archive into a file named after the database in the same folder.
			mResult = unzipFile(newpath, dir + "/" + db);
			if (mResult == ProccessAssertResult.OK){
				// The archive is removed only after a good unzip; after a failure it stays in
				// place.
				File fileOff = new File(newpath);
				if (fileOff.exists()) fileOff.delete();
			}
		} else
			mResult = ProccessAssertResult.NOT_COPIED;
		return mResult;
	}


	/**
	 * Распаковать файл в файз
	 */
	private ProccessAssertResult unzipFile(String pZpfile, String pDbFile){
		ProccessAssertResult mResult = ProccessAssertResult.OK;
		try{
			// Copies only the first entry of the archive into the database file; the streams close
			// in reverse order.
			try (FileInputStream fInput = new FileInputStream(pZpfile);
				ZipInputStream mZipInput = getFileFromZip(fInput);
				FileOutputStream fOutput = new FileOutputStream(pDbFile)) {
			copyFile(mZipInput, fOutput);
			// копируем базу в нужную папку, начинаем распокаовку архива
			}
		} catch(FileNotFoundException e){
			mResult = ProccessAssertResult.ARCHIVE_NOT_FOUND;
		}catch(GetZipFileException e){
			mResult = ProccessAssertResult.FILE_NOT_IN_ARCHIVE;
		} catch(IOException e){
			mResult = ProccessAssertResult.NOT_UNZIPED;
		}
		return mResult;
	}

	/**
	 * Проверить базу на работоспособность и на сохранение в ней данных
	 * @return false | true
	 */
	private boolean checkSqlite() {
		DBProvider provider = null;
		try {
			provider = new DBProvider(mContext, true);
			// Any exception from opening the database or from this query counts as unreadable; the
			// provider is closed in every case.
			provider.getLinks(-1L);
		} catch (Exception e) {
			return false;
		} finally {
			if (provider != null) provider.close();
		}
		return true;
	}


	/**
	 * Запросить проверку существования файла
	 */
	private boolean isFilesExist(){
		// Reads the saved storage and looks in its liaRecipes subfolder.
		return isFilesExist(mPreferences.getString("APP_STORAGE", null) + File.separator + "liaRecipes");
	}

	/**
	 * Проверить на существование файлов
	 */
	private boolean isFilesExist(String dir){
		if (dir == null || dir.equals("")) return false;
		File rootDir = new File(dir + File.separator);
		String db = mContext.getString(R.string.db_name);
		if (!rootDir.exists()){
			// mkdir creates only the last folder level; if that fails, the file counts as missing.
			if (!rootDir.mkdir())
				return false;
		}

		File dbFile = new File(dir, db);
		return dbFile.exists();
	}

	private void copyFile(InputStream in, OutputStream out) throws IOException {
		// Copies in 1 KB chunks until read returns -1.
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	boolean copyFile(String src, String dst) {
		boolean result = true;
		InputStream in = null;
		OutputStream out = null;
		// Any IOException while opening or copying the asset makes the result false.
		try{
			in = mContext.getAssets().open(src);
			out = new FileOutputStream(dst);
			copyFile(in, out);
		}catch(IOException e){
			e.getMessage();
			result = false;
		}finally{
			try {
				if (in != null) in.close();
				// Closes the asset first, then flushes and closes the output; errors while closing
				// are ignored.
				if (out != null){ out.flush(); out.close(); }
			} catch (IOException e2) {    }
		}
		return result;
	}

	private ZipInputStream getFileFromZip(InputStream zipFileStream) throws GetZipFileException {
		ZipInputStream zis = new ZipInputStream(zipFileStream);
         try {
			 ZipEntry ze;
			 // Moves the stream to the first entry, so reads return that entry's bytes; an
			 // IOException here is rethrown as GetZipFileException.
			 if((ze = zis.getNextEntry()) != null){
		             Log.w("fd", "extracting file: '" + ze.getName() + "'...");
					return zis;
				 }
		 } catch (IOException e) {
				throw new GetZipFileException(e.getMessage());
		}
		return null;
	}

	/**
	 * Lets unzipFile tell a failure while reading the first entry apart from other I/O errors.
	 */
	class GetZipFileException extends IOException {
		public GetZipFileException(String message){
			super(message);
		}
	}

}
