/*
 * Inspects device state through Android services and configuration, and picks a storage directory
 * that is remembered in the default shared preferences under APP_STORAGE. getAllStorageLocations
 * merges mount points from /proc/mounts and vold.fstab into a keyed map. showSelectStorageDlg
 * turns that map into a choice for the user, or takes the only entry, and saves the chosen path.
 * isNeedSelectDirectory reports whether no path has been saved yet.
 */
package com.jaltavio.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class DeviceHelper {

    //region "CONSTS"
    public static final String SD_CARD = "sdCard";
    /**
     * These are map keys used by getAllStorageLocations: the first distinct location is sdCard,
     * the second externalSdCard, and later ones sdCard_2, sdCard_3 and so on.
     */
    public static final String EXTERNAL_SD_CARD = "externalSdCard";
    /**
     * Preference key holding the chosen storage path; an absent or empty value means none was
     * chosen.
     */
    public static final String APP_STORAGE = "APP_STORAGE";
    //endregion "CONSTS"

    //region "PUBLIC METHODS"
    /**
     * Determine whether the device is connected to the Internet
     *
     * @return boolean
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network; true while it is connected or still connecting.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static boolean isXLargeScreen(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE;
        return screenLayout==Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static boolean isLandOrientation(Context context) {
        int screenOrientation = context.getResources().getConfiguration().orientation & Configuration.ORIENTATION_LANDSCAPE;
        return screenOrientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Returns all available SD-Cards in the system (include emulated)
     *
     * @return paths to all available SD-Cards in the system (include emulated)
     */
    public static Map<String, File> getAllStorageLocations() {
        Map<String, File> result = new HashMap<String,File>(10);

        List<String> mMounts = new ArrayList<String>(10);
        List<String> mVold = new ArrayList<String>(10);
        // /mnt/sdcard is seeded into both lists so it always survives the intersection below, even
        // when neither file mentions it.
        mMounts.add("/mnt/sdcard");
        mVold.add("/mnt/sdcard");

        try {
            File mountFile = new File("/proc/mounts");
            if(mountFile.exists()){
                try (Scanner scanner = new Scanner(mountFile)) {
                while(scanner.hasNext()){
                    String line = scanner.nextLine();
                    // Only vold-managed block devices count; the second space-separated field of
                    // such a line is its mount point.
                    if(line.startsWith("/dev/block/vold/")){
                        String[] lineElements = line.split(" ");
                        String element = lineElements[1];

                        if (!element.equals("/mnt/sdcard"))
                            mMounts.add(element);
                    }
                }
                }
            }
        } catch (Exception e) {
        }

        try {
            File voldFile = new File("/system/etc/vold.fstab");
            if (voldFile.exists()) {
                try (Scanner scanner = new Scanner(voldFile)) {
                while(scanner.hasNext()){
                    String line = scanner.nextLine();
                    if(line.startsWith("dev_mount")){
                        String[] lineElements = line.split(" ");
                        // In vold.fstab the third field is the mount point; everything from a
                        // colon on is dropped, so a value like /mnt/ext:auto becomes /mnt/ext.
                        String element = lineElements[2];

                        if(element.contains(":"))
                            element = element.substring(0, element.indexOf(":"));

                        if (!element.equals("/mnt/sdcard"))
                            mVold.add(element);
                    }
                }
                }
            }
        } catch (Exception e) {
        }

        // compile list of valid removable devices (mount and vold)
        for (int i = 0; i < mMounts.size(); i++){
            // Keeps only mount points listed in both sources; the i-- after a removal re-examines
            // the element that shifted into slot i.
            String mount = mMounts.get(i);
            if(!mVold.contains(mount))
                mMounts.remove(i--);
        }
        mVold.clear();

        // two disks are equal if their root entries have the same name hash codes and lengths
        List<String> disks = new ArrayList<String>(10);


        for (String mounts : mMounts){
            File root = new File(mounts);
            // Missing, unwritable or non-directory roots are skipped.
            if (root.exists() && root.isDirectory() && root.canWrite()){
                String disk = "[";
                File[] listFiles = root.listFiles();
                if (listFiles != null) {
                    for (File file : listFiles) {
                        // Builds a fingerprint of the root listing so the same volume seen under
                        // two mount paths is kept once; two empty roots share the fingerprint []
                        // and only the first is kept.
                        disk += (file.getName().hashCode() + ":" + file.length() + ", ");
                    }
                }
                disk+="]";
                if (!disks.contains(disk)){
                    String key = "sdCard_"+result.size();
                    // Keys follow the insertion count: 0 gives sdCard, 1 gives externalSdCard, 2
                    // gives sdCard_2.
                    if (result.size()==0) key = SD_CARD;
                    else if (result.size()==1) key = EXTERNAL_SD_CARD;
                    disks.add(disk);
                    result.put(key, root);
                }
            }
        }
        mMounts.clear();

        if(result.isEmpty()){
            // Ensures the map is never empty, which showSelectStorageDlg relies on when it reads
            // aPath[0].
            result.put(SD_CARD, Environment.getExternalStorageDirectory());
        }

        return result;
    }

    public static boolean isNeedSelectDirectory(Context context){
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String appStorage  = sharedPrefs.getString(APP_STORAGE, "");
        // True when the preference is missing or empty.
        return appStorage.equalsIgnoreCase("");
    }

    public static void showSelectStorageDlg(final Context context, final DialogInterface.OnClickListener listener){
        Map<String, File> listPath = getAllStorageLocations();
        final String[] aPath = new String[listPath.size()];
        String []aName = new String[listPath.size()];
        int index = 0;
        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Entries are listed external card first, then internal memory, then sdCard_2 upward; that
        // loop stops at the first missing key, matching how getAllStorageLocations numbers them.
        if (listPath.containsKey(EXTERNAL_SD_CARD)){
            aPath[index] = listPath.get(EXTERNAL_SD_CARD).getPath();
            aName[index] = "Карта памяти SD";
            index++;
        }
        if (listPath.containsKey(SD_CARD)){
            aPath[index] = listPath.get(SD_CARD).getPath();
            aName[index] = "Внутряняя память";
            index++;
        }
        if (listPath.size()>2) {
            for (int n=2;; n++) {
                String key = "sdCard_"+n;
                if (!listPath.containsKey(key))
                    break;
                aPath[index] = listPath.get(key).getPath();
                aName[index] = "Внешняя карта памяти "+n;
                index++;
            }
        }

        // With several locations the user must pick one, since the dialog cannot be cancelled; the
        // chosen index maps back to aPath and is saved before the listener runs.
        if (listPath.size()>1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Выберете место для хранения данных")
                    .setItems(aName, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                            editor.putString(APP_STORAGE, aPath[which]);
                            editor.commit();
                            if (listener!=null)
                                listener.onClick(dialog, which);
                        }
                    });
            builder.setCancelable(false);
            builder.show();
        }
        else {
            // A single location is saved without asking, and the listener gets a null dialog and
            // index 0.
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString(APP_STORAGE, aPath[0]);
            editor.commit();
            if (listener!=null)
                listener.onClick(null, 0);
        }
    }
    //endregion "PUBLIC METHODS"
}
