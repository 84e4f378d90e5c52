/*
 * Builds dated folder trees under the public Pictures directory and saves bitmaps into them. Full
 * images go under root_dir and thumbnails under root_thumb_dir, each split into year, month and
 * day folders taken from DateTimeUtility. A gallery save writes a JPEG named from a capture time
 * in milliseconds, then registers it with MediaStore through showImageInDeviceGallery. The folder
 * comes from the date when the method is called, but the file name comes from currentTime, so
 * passing the same currentTime to the gallery and thumbnail saves gives both files the same name.
 * Deletion rebuilds a path from today's folder and removes the matching MediaStore rows.
 */
package com.raltavia.corelogics;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import com.raltavia.oasis.losdata.PhotoUtility;
import com.raltavia.oasislite.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtilities {

    /**
     * Top folder for full-size images under Pictures, and the first segment of every path
     * getDirectoryToSave returns.
     */
    public static final String root_dir = "HughesOasis";
    /**
     * Top folder for thumbnails. It sits beside root_dir under Pictures, not inside it.
     */
    public static final String root_thumb_dir = "OasisThumbnails";
    
    
    /**
     * Creates the tree one level at a time because mkdir makes only the last segment of a path, so
     * each parent must already exist. Each call reads the year, month and day again, and returns
     * the day folder's absolute path.
     */
    public static String getDirectoryToSave() {
		File path = null;
		path = (File) Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES); // public pictures directory, kept after the app is uninstalled

		// The root level comes first, since the year folder below needs it as a parent.
		File Directory = new File(path.getAbsolutePath() + "/" + root_dir);
		if (!Directory.exists())
			Directory.mkdir(); // /HughesOasis

		// Get Year Folder Name
		Directory = new File(path.getAbsolutePath() + "/" + root_dir + "/"
				+ DateTimeUtility.getReadableCurrentYear());
		if (!Directory.exists())
			Directory.mkdir(); // /HughesOasis/2015

		// Get Month Name
		Directory = new File(path.getAbsolutePath() + "/" + root_dir + "/"
				+ DateTimeUtility.getReadableCurrentYear() + "/"
				+ DateTimeUtility.getReadableCurrentMonth());
		if (!Directory.exists())
			Directory.mkdir(); // /HughesOasis/2015/JANUARY

		// Get Date
		Directory = new File(path.getAbsolutePath() + "/" + root_dir + "/"
				+ DateTimeUtility.getReadableCurrentYear() + "/"
				+ DateTimeUtility.getReadableCurrentMonth() + "/"
				+ DateTimeUtility.getReadableCurrentDate());
		if (!Directory.exists())
			Directory.mkdir(); // /HughesOasis/2015/JANUARY/04

		// The path has no trailing separator, so callers add "/" before a file name.
		return Directory.getAbsolutePath();
	
    }

  /**
   * Returns the same path as getDirectoryToSave and creates the same folders.
   */
  public static String getDirectoryGalleyDirectoryToSave() {
        FileUtilities fUtil = new FileUtilities();
        return getDirectoryToSave();
    }
  
  
    /**
     * Private counterpart of getDirectoryToSave for the thumbnail tree. It is reached through
     * getGalleryFileNameForThumbnails and deleteGalleryThubmnailFileWith.
     */
    private static String getDirectoryToSaveThumbnails() {
    	File Directory = null;
        File path = null;
        path = (File) Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES); // public pictures directory, kept after the app is uninstalled

        Directory = new File(path.getAbsolutePath() + "/" + root_thumb_dir);
        if (!Directory.exists())
            Directory.mkdir(); // /OasisThumbnails

        // Get Year Folder Name
        Directory = new File(path.getAbsolutePath() + "/" + root_thumb_dir + "/" + DateTimeUtility.getReadableCurrentYear());
        if (!Directory.exists())
            Directory.mkdir(); // /OasisThumbnails/2015

        // Get Month Name
        Directory = new File(path.getAbsolutePath() + "/" + root_thumb_dir + "/" + DateTimeUtility.getReadableCurrentYear()
                + "/" + DateTimeUtility.getReadableCurrentMonth());
        if (!Directory.exists())
            Directory.mkdir(); // /OasisThumbnails/2015/JANUARY

        // Get Date
        Directory = new File(path.getAbsolutePath() + "/" + root_thumb_dir + "/" + DateTimeUtility.getReadableCurrentYear()
                        + "/" + DateTimeUtility.getReadableCurrentMonth() + "/" + DateTimeUtility.getReadableCurrentDate());
        if (!Directory.exists())
            Directory.mkdir(); // /OasisThumbnails/2015/JANUARY/04
       
        return Directory.getAbsolutePath();
    }

    /**
     * Saves the bitmap to a default directory
     *
     * @param bmp
     * @param context
     */
    public static void saveToGallery(Bitmap bmp, Context context, long currentTime) {
        // A null bitmap writes nothing and registers nothing in MediaStore.
        if (bmp == null)
            return;

        File imageFile = getGalleryFileName(currentTime);

        try {
            // An existing file of the same name passes this check, and the FileOutputStream below
            // then truncates and overwrites it.
            if (!imageFile.exists())
                imageFile.createNewFile();

            FileOutputStream fOut = new FileOutputStream(imageFile);

            // Compresses the whole image into memory first, then writes the bytes in one call.
            // Quality 100 is the highest JPEG quality.
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
            fOut.write(byteStream.toByteArray());

            fOut.flush();
            fOut.close();

            // Runs only after the stream is closed, so file.length() in showImageInDeviceGallery
            // sees the full size. If an IOException is thrown earlier, the image is not
            // registered.
            showImageInDeviceGallery(imageFile, currentTime, context);
        } catch (IOException e) {
            android.util.Log.e("FileUtilities", "saveToGallery" + e.getMessage());
        }
    }

    /**
     * Returns "" for a null bitmap, and otherwise the absolute path of a file in the app's private
     * directory. That directory is not registered with MediaStore.
     */
    public static String saveToApplicationLocal(Bitmap bmp, Context context, long currentTime) {
        if (bmp == null)
            return "";

        // app-private directory app_imageDir
         File directory = context.getDir("imageDir", Context.MODE_PRIVATE);
         // The name is the raw millisecond value of currentTime, unlike the formatted names used
         // in the Pictures tree.
         File imageFile = new File(directory, currentTime + ".png");
        System.out.println("directory: " + directory);
        System.out.println("file Name: " + imageFile.getName());
        try {
            if (!imageFile.exists())
                imageFile.createNewFile();

            FileOutputStream fOut = new FileOutputStream(imageFile);

            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
            fOut.write(byteStream.toByteArray());

            fOut.flush();
            fOut.close();
       } catch (IOException e) {
            android.util.Log.e("FileUtilities", "saveToApplicationLocal" + e.getMessage());
        }
      // Sits after the catch, so the path is returned whether or not the write succeeded.
      return  imageFile.getAbsolutePath();
    }

    /**
     * bmp must not be null: createScaledBitmap is called on it, and only IOException is caught.
     * Thumbnails are written to disk but not registered with MediaStore.
     */
    public static void saveThumbnailsToGallery(Bitmap bmp, Context context, long currentTime) {
        File thumbImageFile = getGalleryFileNameForThumbnails(currentTime);

        try {
            if (!thumbImageFile.exists())
                thumbImageFile.createNewFile();

            FileOutputStream fOut = new FileOutputStream(thumbImageFile);

            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

            // Scales to exactly 120 by 120 pixels whatever the aspect ratio. With filter set to
            // false, the scaling uses no smoothing.
            Bitmap resized = Bitmap.createScaledBitmap(bmp, 120, 120, false);

            resized.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
            fOut.write(byteStream.toByteArray());

            fOut.flush();
            fOut.close();

        } catch (IOException e) {
            android.util.Log.e("FileUtilities", "saveThumbnailsToGallery" + e.getMessage());
        }

    }

    /**
     * Joins today's gallery folder with a name formatted from currentTime. Calling
     * getDirectoryToSave also creates any missing dated folders.
     */
    public static File getGalleryFileName(long currentTime) {
        // "HH" is the 24-hour clock and "SSS" the milliseconds, so captures twelve hours apart or
        // in the same second get their own names. The default locale sets the month name, for
        // example 15-15-09-042 04-Jan-2015.
        final SimpleDateFormat iso8601Format = new SimpleDateFormat("HH-mm-ss-SSS dd-MMM-yyyy");
        final String fileName = iso8601Format.format(new Date(currentTime));
        
        System.out.println("getDirectoryToSave(): "+getDirectoryToSave());

        // getDirectoryToSave runs a second time here, so it creates any folder that is still
        // missing before the path is built.
        return new File(getDirectoryToSave() + "/" + fileName + ".jpg");
    }

    /**
     * Gives the same path as getGalleryFileName for the same currentTime, as a string. It also
     * creates the dated folders.
     */
    public static String getFilePath(long currentTime) {
        final SimpleDateFormat iso8601Format = new SimpleDateFormat("HH-mm-ss-SSS dd-MMM-yyyy");
        final String fileName = iso8601Format.format(new Date(currentTime));

        String fileName2 = getDirectoryToSave() + "/" + fileName + ".jpg";
        return fileName2;
    }

    /**
     * Uses the same name pattern as getGalleryFileName, so a thumbnail and its image share a file
     * name in parallel folder trees.
     */
    public static File getGalleryFileNameForThumbnails(long currentTime) {
        final SimpleDateFormat iso8601Format = new SimpleDateFormat("HH-mm-ss-SSS dd-MMM-yyyy");
        final String fileName = iso8601Format.format(new Date(currentTime));
        return new File(getDirectoryToSaveThumbnails() + "/" + fileName + ".jpg");
    }

    /**
     * photoUrl is taken as a file name inside today's thumbnail folder. The steps run in order:
     * remove the SharedPreferences entry keyed by the full path, delete MediaStore rows whose DATA
     * column equals that path, then call PhotoUtility.updateThumbKeySet with it.
     */
    public static boolean deleteGalleryThubmnailFileWith( Context context, String photoUrl) {
        final String fileName = photoUrl;
        String fullPath = getDirectoryToSaveThumbnails()+ "/" + fileName;
        File dir = new File(fullPath);
        
        SharedPreferences prefs = context.getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(fullPath);
        // commit writes synchronously, so the key is gone before the MediaStore delete runs.
        editor.commit();
        
            try {
                context.getContentResolver().delete(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                        MediaStore.MediaColumns.DATA + "=?", new String[] { dir.getPath() });
                PhotoUtility.updateThumbKeySet(context, fullPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns true even when the delete threw or matched no rows; exceptions are only
            // printed.
            return true;
    }

    
    /**
     * Same steps as the thumbnail delete, but against today's gallery folder and without a
     * SharedPreferences step.
     */
    public static boolean deleteGalleryFileWith( Context context, String photoUrl) {
        final String fileName = photoUrl;
        String fullPath = getDirectoryToSave()+ "/" + fileName;
        File dir = new File(fullPath);

            try {
                context.getContentResolver().delete(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                        MediaStore.MediaColumns.DATA + "=?", new String[] { dir.getPath() });
                PhotoUtility.updateThumbKeySet(context, fullPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
    }

    @SuppressWarnings("deprecation")
    public static void showImageInDeviceGallery(File file, long createdDate, Context context) {
        // 7 is only the initial capacity; more values are put below, and ContentValues grows to
        // hold them.
        ContentValues values = new ContentValues(7);
        // TITLE and DESCRIPTION both take the same string resource, so every image shares them.
        // DISPLAY_NAME carries the timestamped file name.
        values.put(MediaStore.Images.ImageColumns.TITLE, context.getResources().getString(R.string.los_img_name));
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, context.getResources().getString(R.string.los_img_name));
        // createdDate is in milliseconds, like currentTime. MediaStore expects seconds for
        // DATE_ADDED and DATE_MODIFIED and milliseconds for DATE_TAKEN.
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, createdDate / 1000);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, createdDate);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, createdDate / 1000);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        // The bucket is the image's parent folder, lowercased. BUCKET_ID is the hash of that
        // lowercased path, so all images saved to one day folder share a bucket.
        File f = new File(file.getParentFile().toString().toLowerCase());
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, f.toString().toLowerCase().hashCode());
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, f.getName().toLowerCase());
        values.put("_size", /* size of image in bytes */
                file.length());

        System.out.println("file.getAbsolutePath(): " + file.getAbsolutePath());
        // _data is the same column (MediaColumns.DATA) that both delete methods match on. The path
        // stored here must equal the one they rebuild, or their deletes find no row.
        values.put("_data", file.getAbsolutePath());
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

    }
}
