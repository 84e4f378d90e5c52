/*
 * Saves captured bitmaps as JPEG files under dated folders in the public Pictures directory,
 * writes bitmaps and serialized objects into app-private directories, and removes saved images
 * again. Full images go to a HughesOasis year/month/day tree and 120-by-120 thumbnails to a
 * parallel OasisThumbnails tree. Both are named from a timestamp with the same pattern, and only
 * full images are then registered with the MediaStore through showImageInDeviceGallery. The delete
 * methods work backwards: getDirectoryOfFile recovers the day folder from the date in a file name,
 * and the rebuilt path is the key for the MediaStore row, the thumb key set and, for thumbnails, a
 * preference entry. Every method is static and they share no mutable state.
 */
package com.raltavia.oasis.losdata;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.raltavia.oasis.view.DateTimeUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class FileUtilities
{
    /**
     * Names of the top folders under the public Pictures directory. root_thumb_dir also forms part
     * of the preference keys that the thumbnail delete removes.
     */
    public static final String root_dir = "HughesOasis";
    public static final String root_thumb_dir = "OasisThumbnails";

    /**
     * Holds no state; its only use here is in getDirectoryGalleyDirectoryToSave.
     */
    public FileUtilities()
    {

    }

    /**
     * Creates the folder levels one at a time because mkdir makes only a single level and fails
     * when the parent is missing. The mkdir results are ignored, so the path comes back even if
     * creation failed. The folder is always today's date from DateTimeUtility, not the date of any
     * timestamp.
     */
    public static String getDirectoryToSave()
    {
        File oasisRootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File oasisDir     = new File(oasisRootDir.getAbsolutePath() + "/" + root_dir);
        if (!oasisDir.exists())
        {
            oasisDir.mkdir();
        }

        File yearDir = new File(oasisRootDir.getAbsolutePath() + "/" + root_dir + "/" + DateTimeUtility.getReadableCurrentYear());
        if (!yearDir.exists())
        {
            yearDir.mkdir();
        }

        File monthDir = new File(oasisRootDir.getAbsolutePath() + "/" + root_dir + "/"
                + DateTimeUtility.getReadableCurrentYear() + "/"
                + DateTimeUtility.getReadableCurrentMonth());
        if (!monthDir.exists())
        {
            monthDir.mkdir();
        }

        //Create today's Date folder
        File destDir = new File(oasisRootDir.getAbsolutePath() + "/" + root_dir + "/"
                + DateTimeUtility.getReadableCurrentYear() + "/"
                + DateTimeUtility.getReadableCurrentMonth() + "/"
                + DateTimeUtility.getReadableCurrentDate());
        if (!destDir.exists())
        {
            destDir.mkdir();
        }
        return destDir.getAbsolutePath();
    }

    /*
     * access the base directory from a static method
     */
    public static String getDirectoryGalleyDirectoryToSave()
    {
        // Calling the static getDirectoryToSave through an instance behaves the same as calling it
        // directly.
        FileUtilities f = new FileUtilities();
        return f.getDirectoryToSave();
    }

    /**
     * Builds the thumbnail tree the same way as getDirectoryToSave, one level per mkdir, so a full
     * image and its thumbnail saved on the same day end in matching year/month/day paths under
     * different roots.
     */
    private static String getDirectoryToSaveThumbnails()
    {
        File oasisThumbRootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File oasisThumbDir     = new File(oasisThumbRootDir.getAbsolutePath() + "/" + root_thumb_dir);
        if (!oasisThumbDir.exists())
        {
            oasisThumbDir.mkdir();
        }

        File yearDir = new File(oasisThumbRootDir.getAbsolutePath() + "/" + root_thumb_dir + "/" + DateTimeUtility.getReadableCurrentYear());
        if (!yearDir.exists())
        {
            yearDir.mkdir();
        }

        File monthDir = new File(oasisThumbRootDir.getAbsolutePath() + "/" + root_thumb_dir + "/"
                + DateTimeUtility.getReadableCurrentYear() + "/"
                + DateTimeUtility.getReadableCurrentMonth());
        if (!monthDir.exists())
        {
            monthDir.mkdir();
        }

        //Create today's Date folder
        File destDir = new File(oasisThumbRootDir.getAbsolutePath() + "/" + root_thumb_dir + "/"
                + DateTimeUtility.getReadableCurrentYear() + "/"
                + DateTimeUtility.getReadableCurrentMonth() + "/"
                + DateTimeUtility.getReadableCurrentDate());
        if (!destDir.exists())
        {
            destDir.mkdir();
        }
        return destDir.getAbsolutePath();
    }

    /*
     * The day folder under rootDir of the date that a gallery file name ends with
     * ("... dd-MMM-yyyy.jpg"), laid out as getDirectoryToSave lays out today's; today's folder
     * when the name holds no such date.
     */
    private static String getDirectoryOfFile(String rootDir, String fileName)
    {
        // Starts as now, so the catch below only has to leave it alone for the today fallback.
        Calendar day = Calendar.getInstance();
        try
        {
            // The text after the first space is parsed, and the parse ignores trailing text, so
            // "21-15-30-042 05-Mar-2021.jpg" yields 5 March 2021. A name with no space gives
            // indexOf -1, which leads to substring(0) and parses the whole name.
            day.setTime(new SimpleDateFormat("dd-MMM-yyyy").parse(fileName.substring(fileName.indexOf(' ') + 1)));
        }
        catch (ParseException e)
        {
            // No date in the name: day stays today.
        }
        // Month is the long English name and the day is an unpadded int, so 5 March 2021 gives
        // ".../2021/March/5".
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/"
                + rootDir + "/" + day.get(Calendar.YEAR) + "/"
                + day.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US) + "/" + day.get(Calendar.DAY_OF_MONTH);
    }

    /*
     * Save full-size image to gallery
     */
    public static void saveToGallery(Bitmap bitmap, Context context, long timestamp)
    {
        // A null bitmap writes nothing and registers nothing.
        if (null == bitmap) return;
        File outStreamFile = getGalleryFileName(timestamp);
        FileOutputStream outStream = null;
        try
        {
            if(!outStreamFile.exists())
            {
                // FileOutputStream would create the file anyway, and an existing file of the same
                // name is truncated and overwritten.
                outStreamFile.createNewFile();
            }
            outStream  = new FileOutputStream(outStreamFile);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // Compresses the whole image into memory at JPEG quality 100 before a single write to
            // disk.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            byte[] byteArray = os.toByteArray();
            outStream.write(byteArray);
            outStream.flush();

            // Register the image with the media store
            showImageInDeviceGallery(outStreamFile, timestamp, context);


        }
        catch (IOException e)
        {
            // Any write failure jumps here, so the MediaStore registration above is skipped for a
            // failed save.
            Log.e("FileUtilities","saveToGallery"+e.getMessage());
        }
        finally
        {
            try
            {
                if(outStream!=null)
                    outStream.close();
            }
            catch (IOException e) {
                Timber.e("Exception closing FileOutputStream");
            }
        }
    }

    /**
     * Writes into the app-private "imageDir" directory, named from the timestamp, and returns the
     * absolute path. A null bitmap returns "" instead.
     */
    public static String saveToApplicationLocal(Bitmap bitmap,Context context,long timestamp)
    {
        if (null == bitmap) return "";
        File                                directory = context.getDir("imageDir", Context.MODE_PRIVATE);
        File                                file=new File(directory,timestamp+".png");
        System.out.println("directory: "+directory);
        System.out.println("file Name: "+file.getName());
        FileOutputStream outputStream  = null;
        try
        {
            if(!file.exists())
            {
                file.createNewFile();
            }
            outputStream  = new FileOutputStream(file);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // The bytes are JPEG-compressed whatever extension the file name carries.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            byte[] byteArray = os.toByteArray();
            outputStream.write(byteArray);
            outputStream.flush();
        }
        catch (IOException e)
        {
            Log.e("FileUtilities","saveToApplicationLocal"+e.getMessage());
        }
        finally
        {
            try
            {
                if(outputStream!=null)
                    outputStream.close();
            }
            catch (IOException e) {
                Timber.e("Exception closing FileOutputStream");
            }
        }

        // The path is returned even when the write threw, because the catch only logs.
        return file.getAbsolutePath();
    }

    /**
     * Stores objFile with Java serialization in the app-private directory direcoryName and returns
     * the file's absolute path, whether or not writing succeeded. An object that is not
     * Serializable throws NotSerializableException, an IOException, which the second catch logs.
     */
    public static String  saveFileToInternalStorage(Object objFile,ContextWrapper cw,String direcoryName,String fileName)
    {



        File                        directory   = cw.getDir(direcoryName, Context.MODE_PRIVATE);
        File                        file        =new File(directory,fileName);
        System.out.println("directory: "+directory);
        System.out.println("file Name: "+file.getName());
        FileOutputStream            fout        = null;
        ObjectOutputStream          oos         = null;
        try
        {
            if(!file.exists())
            {
                file.createNewFile();
            }

            fout = new FileOutputStream(file);
            oos = new ObjectOutputStream(fout);
            oos.writeObject(objFile);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            Timber.e("File not found when writing: " + e.getMessage());
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            Timber.e("Exception when writing object file to file: " + ex.getMessage());
        }
        finally
        {
            try
            {
                // The object stream is closed before the file stream it wraps.
                if(oos != null) oos.close();
                if(fout!= null) fout.close();
            }
            catch (IOException e)
            {
                Timber.e("Exception when writing object file to file: " + e);
            }
        }
        return file.getAbsolutePath();
    }



    /**
     * Saves only a thumbnail file; unlike saveToGallery, it does not register anything with the
     * MediaStore.
     */
    public static void saveThumbnailsToGallery(Bitmap bitmap, Context context, long timestamp)
    {
        File outStreamFile = getGalleryFileNameForThumbnails(timestamp);
        FileOutputStream outStream = null;
        try
        {
            if(!outStreamFile.exists())
            {
                outStreamFile.createNewFile();
            }
            outStream  = new FileOutputStream(outStreamFile);
            ByteArrayOutputStream os = new ByteArrayOutputStream();

            // Scales to exactly 120 by 120 without keeping the aspect ratio, and false turns off
            // bilinear filtering.
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap,120, 120, false);
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            byte[] byteArray = os.toByteArray();
            outStream.write(byteArray);
            outStream.flush();
        }
        catch (IOException e)
        {
            Log.e("FileUtilities", "saveThumbnailsToGallery" + e.getMessage());
        }
        finally
        {
            try
            {
                if(outStream!=null)
                    outStream.close();
            }
            catch (IOException e) {
                Timber.e("Exception closing FileOutputStream");
            }
        }
    }


    /**
     * Calling getDirectoryToSave also creates any missing folders, so asking for a name has that
     * side effect.
     */
    public static File getGalleryFileName(long timestamp)
    {
        // Format is "HH-mm-ss-SSS dd-MMM-yyyy" with a 24-hour clock and milliseconds, so captures
        // twelve hours apart or in the same second get their own names, e.g.
        // "21-15-30-042 05-Mar-2021.jpg".
        String dateString = new SimpleDateFormat("HH-mm-ss-SSS dd-MMM-yyyy").format(new Date(timestamp));
        System.out.println("getDirectoryToSave(): " + getDirectoryToSave());
        return new File(getDirectoryToSave() + "/" + dateString + ".jpg");
    }

    /**
     * Gives the same path as getGalleryFileName as a String, including the folder creation.
     */
    public static String getFilePath(long timestamp)
    {
        String dateString = new SimpleDateFormat("HH-mm-ss-SSS dd-MMM-yyyy").format(new Date(timestamp));
        return getDirectoryToSave() + "/" + dateString + ".jpg";
    }

    public static File getGalleryFileNameForThumbnails(long timestamp)
    {
        String dateString = new SimpleDateFormat("HH-mm-ss-SSS dd-MMM-yyyy").format(new Date(timestamp));
        return new File(getDirectoryToSaveThumbnails() + "/" + dateString + ".jpg");
    }

    /**
     * Always returns true, even when the MediaStore delete or the key update throws. The File is
     * used only to supply its path for the MediaStore query; nothing here calls delete on it.
     */
    public static boolean deleteGalleryThubmnailFileWith(Context context, String fileName)
    {
        // The thumbnail is looked up in the date folder of the day its name gives, so a thumbnail
        // saved on an earlier day is found where it was saved.
        String wholePath = getDirectoryOfFile(root_thumb_dir, fileName) + "/" + fileName;

        File file = new File(wholePath);


        // Remove entry of thumbnail from sharedpreference
        SharedPreferences sharedPref = context.getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The preference key is the full thumbnail path, which the date folder of its name
        // rebuilds.
        editor.remove(wholePath);
        // commit writes synchronously, so the preference is gone before the MediaStore delete
        // starts.
        editor.commit();

        try
        {
            ContentResolver contentResolver = context.getContentResolver();
            // Removes every image row whose DATA column equals the path exactly; a path that
            // matches no row deletes nothing and raises no error.
            contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?", new String[]{file.getPath()});

            // Remove thumb key
            PhotoUtility.updateThumbKeySet(context, wholePath);

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Unlike the thumbnail delete, this removes no preference entry. It returns true in every
     * case, including when the try block throws.
     */
    public static boolean deleteGalleryFileWith(Context context, String fileName)
    {
        // Like the thumbnail delete, this resolves fileName against the folder of the day the
        // image was saved.
        String wholePath = getDirectoryOfFile(root_dir, fileName) + "/" + fileName;
        File file = new File(wholePath);

        /*remove the media store entry for this file*/

        try
        {
            ContentResolver contentResolver = context.getContentResolver();
            contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?", new String[]{file.getPath()});

            // Remove thumb key

            PhotoUtility.updateThumbKeySet(context, wholePath);

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Inserts one MediaStore row describing f. f must already be fully written, because SIZE is
     * read from its current length; saveToGallery calls this after flushing.
     */
    public static void showImageInDeviceGallery(File f,long dateTaken,Context context)
    {
        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.TITLE, "Line of Sight Image");
        values.put(MediaStore.Images.Media.DISPLAY_NAME, f.getName());
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "Line of Sight Image");
        // dateTaken is in milliseconds, as saveToGallery formats it as a Date. DATE_TAKEN takes
        // milliseconds, while DATE_ADDED and DATE_MODIFIED take seconds.
        values.put(MediaStore.Images.Media.DATE_ADDED, dateTaken / 1000);
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, dateTaken / 1000);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.ORIENTATION, 0);
        // The bucket ID is the hashCode of the lowercased parent folder path, so every image saved
        // to one day folder shares one bucket. The bucket name is that folder's lowercased name,
        // such as "5".
        String bucketId   = f.getParentFile().toString().toLowerCase();
        String bucketName = f.getParentFile().getName().toLowerCase();
        values.put(MediaStore.Images.Media.BUCKET_ID, bucketId.hashCode());
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucketName);
        values.put(MediaStore.Images.Media.SIZE, f.length());

        System.out.println("file.getAbsolutePath(): "+f.getAbsolutePath());
        // DATA holds the absolute path, the value the delete methods match against when they
        // remove this row.
        values.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());

        ContentResolver resolver = context.getContentResolver();
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

    }
}
