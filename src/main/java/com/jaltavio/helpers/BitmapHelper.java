/*
 * Static bitmap utilities: fetch and decode an image from a URL, decode a file at half resolution
 * when either side exceeds 2000 px, write JPEGs at quality 50 under a random or given name,
 * rescale through an in-memory PNG round trip, and encode to JPEG bytes. The download and save
 * methods swallow failures and report them as null, an empty name or false rather than throwing.
 */
package com.jaltavio.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.UUID;

public class BitmapHelper {

    //region "PUBLIC METHODS"
    public static Bitmap downloadImageFromUrl(String imageHttpAddress){
        URL imageUrl = null;
        Bitmap imagebit = null;
        try{
            imageUrl = new URL(imageHttpAddress);
            // A malformed address, a connection error or a stream error lands in the empty catch
            // and yields null; data the decoder cannot read also gives null.
            try (InputStream in = imageUrl.openConnection().getInputStream()) {
                imagebit = BitmapFactory.decodeStream(in);
            }
        }catch(Exception ex){

        }
        return imagebit;
    }

    public static Bitmap getFromFile(String path) {
        File file = new File(path);
        if(file.exists()) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass reads only the image size into outWidth and outHeight and allocates
            // no pixels.
            opts.inJustDecodeBounds = true;
            opts.inDither = false;                     //Disable Dithering mode
            opts.inPurgeable = true;                   //Tell to gc that whether it needs free memory, the Bitmap can be cleared
            opts.inInputShareable = true;              //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
            opts.inTempStorage = new byte[32 * 1024];
            BitmapFactory.decodeFile(path, opts);
            opts.inJustDecodeBounds = false;
            Bitmap result;
            // For example, a 4000x3000 file is decoded at 2000x1500 with sample size 2, while a
            // 1500x1500 file is decoded at full size.
            if (opts.outWidth>2000 || opts.outHeight>2000) {
                opts.inSampleSize=2;
                result = BitmapFactory.decodeFile(path, opts);
            }
            else
                result = BitmapFactory.decodeFile(path, opts);
            return result;
        }
        else
            return null;
    }

    public static String saveBitmap(Bitmap bitmap, String filePath) {
        String fname = "";
        FileOutputStream out;
        try {
            File dir = new File(filePath);
            dir.mkdirs();
            // The name is a random UUID with no extension, returned so the caller can find the
            // file; an empty string signals failure.
            fname = UUID.randomUUID().toString();
            File file = new File(dir, fname);
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        try {
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fname;
    }

    public static boolean saveBitmap(Bitmap bitmap, String filePath, String fName) {
        boolean result = false;
        try {
            File dir = new File(filePath);
            dir.mkdirs();
            File file = new File(dir, fName);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            out.close();
            result = true;
            // On success the caller's bitmap is recycled and must not be drawn afterwards; if
            // writing fails first, it is left intact.
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Returns 1 when the image already fits. Example: 4000 wide by 3000 high with 1000x1000
        // requested takes the width > height branch and gives round(3000 / 1000) = 3.
        if (height > reqHeight || width > reqWidth)	{

            // Calculate ratios of height and width to requested height and width
            if (width > height) {
                inSampleSize = Math.round((float)height / (float)reqHeight);
            }
            else {
                inSampleSize = Math.round((float)width / (float)reqWidth);
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeBitmapToSize(Bitmap src, int reqWidth, int reqHeight)
    {
        Bitmap result = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Round-trips through PNG bytes so BitmapFactory can decode the source again with a sample
        // size; PNG is lossless, so the quality argument has no effect.
        src.compress(Bitmap.CompressFormat.PNG, 50, out);
        byte[] bt = out.toByteArray();
        ByteArrayInputStream inputStream = new ByteArrayInputStream(bt);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        result = BitmapFactory.decodeStream(inputStream, null, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // the bounds pass consumed the stream, rewind it before the real decode
        inputStream.reset();
        result = BitmapFactory.decodeStream(inputStream, null, options);

        return result;
    }

    public static byte[] arrayFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Encodes as JPEG at quality 70 into memory.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        return stream.toByteArray();
    }

    public static Bitmap bitmapFromArray(byte[] array) {
        return null;
    }
    //endregion
}
