/*
 * Stores, loads, deletes and exports image files kept under the app-private oasis_data directory,
 * mostly in one subfolder per deviceAiGuid. Bitmap saves take their target path from
 * createImageFile, which also removes an earlier file of the same name. Downloaded response bodies
 * are streamed into a nested folder, and stored files can be copied under the public Pictures
 * directory and handed to the media scanner. Deletion walks directories through the private
 * recursive deleteFiles(File). I/O errors are caught and logged rather than thrown, and the save
 * methods return the target path whether or not the write succeeded.
 */
package com.raltavia.oasis.utilities.helper;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.common.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import timber.log.Timber;

public class FileUtil {

    private static final String TAG = "FileUtil";
    /**
     * Created on the first getInstance call and reused after that; the constructor is private, so
     * getInstance is the only way to obtain an instance.
     */
    private static FileUtil mFileUtil = null;
    private static final String IMAGE_FOLDER = "oasis_data";
    public static final String SBC_FOLDER = "sbc";
    private static final String JPEG_FORMAT = ".jpg";
    private static final String PNG_FORMAT = ".png";
    private static final String EXPORT_FOLDER = "oasis";
    private static final String BASE64_PREFIX = "data:image/jpeg;base64,";
    private FileUtil() {
    }

    public static FileUtil getInstance() {
        if (mFileUtil == null) {
            mFileUtil = new FileUtil();
        }
        return mFileUtil;
    }

    public static String getImageFolder() {
        return IMAGE_FOLDER;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to <oasis_data>/<deviceAiGuid>/<focFileName>.jpg.
     * A compression or open error is only printed, so the returned path does not show whether the
     * file was written.
     */
    public String saveToInternalStorage(ContextWrapper contextWrapper, Bitmap bitmapImage, String deviceAiGuid, String focFileName) {
        File mypath = createImageFile(contextWrapper, deviceAiGuid, focFileName);
        FileOutputStream fos = null;
        try {

            fos = new FileOutputStream(mypath);
            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mypath.getAbsolutePath();
    }

    /**
     * Same as the overload above, but with caller-chosen format and quality (0 to 100 for
     * Bitmap.compress). The name still gets the .jpg extension from createImageFile whatever
     * format is passed, so a PNG write lands in a .jpg-named file.
     */
    public String saveToInternalStorage(ContextWrapper contextWrapper, Bitmap bitmapImage, Bitmap.CompressFormat format, int quality, String deviceAiGuid, String focFileName) {

        File mypath = createImageFile(contextWrapper, deviceAiGuid, focFileName);

        FileOutputStream fos = null;
        try {

            fos = new FileOutputStream(mypath);
            bitmapImage.compress(format, quality, fos);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mypath.getAbsolutePath();
    }

    /**
     * Streams a downloaded body into <oasis_data>/<deviceAiGuid>/<folderName>/<fileName> in
     * 4096-byte chunks. An existing file is deleted first so no old content remains, and on an
     * IOException the partly written file is deleted too.
     */
    public static String saveSbcFileToInternalStorage(ResponseBody body, ContextWrapper contextWrapper, String deviceAiGuid, String folderName, String fileName) {

        File f = contextWrapper.getDir(IMAGE_FOLDER, Context.MODE_PRIVATE);
        File myDirectory = new File(f + "/" + deviceAiGuid + "/" + folderName + "/");

        if (!myDirectory.exists()) {
            myDirectory.mkdirs();
        }
        File mypath = new File(myDirectory, fileName);
        if (mypath.exists()) {
            mypath.delete();
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            int fileSize = 0;
            Timber.d("File Size=" + body.contentLength());
            inputStream = body.byteStream();
            outputStream = new FileOutputStream(mypath);

            int progress = 0;
            byte[] data = new byte[4096];
            while ((fileSize = inputStream.read(data)) != -1) {
                outputStream.write(data, 0, fileSize);
                progress += fileSize;
                // Logs the bytes so far, the total and their fraction; for example, 8192 of 16384
                // bytes logs 0.5. contentLength is -1 when the size is unknown, which makes the
                // fraction negative.
                Timber.d("Progress: " + progress + "/" + body.contentLength() + " >>>> " + (float) progress / body.contentLength());
            }
            outputStream.flush();
            Timber.d("File saved successfully!");
        } catch (IOException ex) {
            ex.printStackTrace();
            Timber.d("Failed to save the file!");
            mypath.delete();
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                Timber.e("Exception when writing object file to file: " + e);
            }
            // The path is returned even when the download failed unexpectedly.
            return mypath.getAbsolutePath();
        }
    }

    /**
     * Builds the .jpg target path for a bitmap save and clears it. It creates the deviceAiGuid
     * folder if needed and deletes any file already at that path, so the caller's FileOutputStream
     * starts from an empty file. The file itself is not created here.
     */
    public File createImageFile(ContextWrapper contextWrapper, String deviceAiGuid, String fileName) {

        File f = contextWrapper.getDir(IMAGE_FOLDER, Context.MODE_PRIVATE);
        File myDirectory = new File(f + "/" + deviceAiGuid + "/");

        if (!myDirectory.exists()) {
            myDirectory.mkdirs();
        }
        File imageFile = new File(myDirectory, fileName + JPEG_FORMAT);
        if (imageFile.exists()) {
            deleteFromInternalStorage(imageFile.getAbsolutePath());
        }
        return imageFile;
    }

    /**
     * Removes the top-level entries of oasis_data named <name>_<arrival> (one per visit of the
     * order) for each name, each folder with all of its contents.
     */
    public void deleteFiles(ContextWrapper contextWrapper, ArrayList<String> deleteImagesList) {
        File f = contextWrapper.getDir(IMAGE_FOLDER, Context.MODE_PRIVATE);
        // The directory is listed once, so every name in deleteImagesList is matched against the
        // same set of entries.
        File[] files = f.listFiles();
        for (String deleteImageName : deleteImagesList) {
            for (File file : files) {
                // The trailing underscore keeps a name from matching longer names; for example,
                // "12" matches "12_1" but not "123_1".
                if (file.getName().startsWith(deleteImageName + "_")) {
                    deleteFiles(file);
                }
            }
        }
    }

    /**
     * Returns File.delete's result, which is false when nothing exists at the path or the delete
     * fails.
     */
    public boolean deleteFromInternalStorage(String imagePath) {
        File photo = new File(imagePath);
        return photo.delete();
    }

    /**
     * Deletes oasis_data and everything in it, including the directory itself; a later getDir call
     * creates it again.
     */
    public void deleteAllFromInternalStorage(ContextWrapper contextWrapper) {
        File f = contextWrapper.getDir(IMAGE_FOLDER, Context.MODE_PRIVATE);
        deleteFiles(f);
    }

    /**
     * Children are deleted before their parent because File.delete removes a directory only when
     * it is empty.
     */
    private void deleteFiles(File file) {
        if (file.isDirectory()) { //File is a dir?
            File[] files = file.listFiles();
            for (File f : files) {
                deleteFiles(f);
            }
        }
        file.delete();
    }

    /**
     * Returns null when the file is missing or BitmapFactory cannot decode its contents.
     */
    public Bitmap loadImageFromStorage(String path) {

        Bitmap b = null;
        try {
            File f = new File(path);
            b = BitmapFactory.decodeStream(new FileInputStream(f));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Returns the File at <oasis_data>/<deviceAiGuid>/<fileName> if it exists, or null otherwise.
     * The device folder is created even by this lookup. Unlike createImageFile, this method adds
     * no extension to fileName.
     */
    public static File loadFileFromStorage(ContextWrapper contextWrapper, String deviceAiGuid, String fileName) {

        File localFile = null;
        File f = contextWrapper.getDir(IMAGE_FOLDER, Context.MODE_PRIVATE);
        File myDirectory = new File(f + "/" + deviceAiGuid + "/");
        if (!myDirectory.exists()) {
            myDirectory.mkdirs();
        }
        File mypath = new File(myDirectory, fileName);
        if (mypath.exists()) {
            localFile = mypath;
        }
        return localFile;
    }

    /**
     * Copies each path in inFile to Pictures/oasis/<deviceAiGuid>/<fileName>.jpg and asks the
     * media scanner to index it. Every iteration writes to the same name, so with several inputs
     * only the last copy remains. A missing input throws outside the inner try and ends the loop,
     * while a write error skips only that file.
     */
    public void autoExport(Context context, String[] inFile, String deviceAiGuid, String fileName) {
        FileOutputStream outputStream;
        final String root;
        try {
            root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
            File myDir = new File(root + "/" + EXPORT_FOLDER + "/" + deviceAiGuid + "/");
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            for (int i = 0; i < inFile.length; i++) {

                FileInputStream inputStream = new FileInputStream(new File(inFile[i]));
                try {
                    File file = new File(root + "/" + EXPORT_FOLDER + "/" + deviceAiGuid, fileName + JPEG_FORMAT);
                    outputStream = new FileOutputStream(file);
                    outputStream.write(IOUtils.readInputStreamFully(inputStream));
                    outputStream.flush();
                    outputStream.close();
                    // Tell the media scanner about the new FOC
                    // file so it
                    // immediately available to the user.
                    MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("FileUtil", "Scanned " + path + ":");
                            Log.i("FileUtil", "-> uri=" + uri);
                        }
                    });
                } catch (Exception fnfException) {
                    Log.i("FileUtil", fnfException.toString());
                }
            }
        } catch (Exception e) {
            Log.i("FileUtil", e.toString());
        }
    }

    /**
     * Works like autoExport, but the caller names the export folder and subfolder, and outputs are
     * numbered from 1. For example, fileName "visit" with two inputs gives visit_1.jpg and
     * visit_2.jpg.
     */
    public void exportToGallery(Context context, String[] inFile, String exportFolderName, String folderName, String fileName) {
        FileOutputStream outputStream;
        final String root;
        try {
            root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
            File myDir = new File(root + "/" + exportFolderName + "/" + folderName + "/");
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            for (int i = 0; i < inFile.length; i++) {

                FileInputStream inputStream = new FileInputStream(new File(inFile[i]));
                try {
                    File file = new File(root + "/" + exportFolderName + "/" + folderName, fileName + "_" + (i + 1) + JPEG_FORMAT);
                    outputStream = new FileOutputStream(file);
                    outputStream.write(IOUtils.readInputStreamFully(inputStream));
                    outputStream.flush();
                    outputStream.close();
                    // Tell the media scanner about the new FOC
                    // file so it
                    // immediately available to the user.
                    MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("FileUtil", "Scanned " + path + ":");
                            Log.i("FileUtil", "-> uri=" + uri);
                        }
                    });
                } catch (Exception fnfException) {
                    Log.i("FileUtil", fnfException.toString());
                }
            }
        } catch (Exception e) {
            Log.i("FileUtil", e.toString());
        }
    }

    /**
     * Scales source to fit inside maxWidth by maxHeight while keeping its aspect ratio, and
     * returns source unchanged if either limit is 0 or less. For example, 4000x3000 into 1000x1000
     * gives a ratioBitmap of 1.333, above the ratioMax of 1.0, so the width stays 1000 and the
     * height becomes (int)(1000/1.333) = 750.
     */
    public Bitmap resize(Bitmap source, int maxWidth, int maxHeight) {
        if (maxHeight > 0 && maxWidth > 0) {
            int width = source.getWidth();
            int height = source.getHeight();
            float ratioBitmap = (float) width / (float) height;
            float ratioMax = (float) maxWidth / (float) maxHeight;

            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            if (ratioMax > ratioBitmap) {
                finalWidth = (int) ((float) maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) ((float) maxWidth / ratioBitmap);
            }
            Bitmap dest = Bitmap.createScaledBitmap(source, finalWidth, finalHeight, true);
            return dest;
        } else {
            return source;
        }
    }

    /**
     * Decodes the file and re-encodes it as JPEG at quality 100 before Base64 encoding, so the
     * output holds JPEG data even for a PNG source. An undecodable file yields an empty string,
     * and Base64.DEFAULT adds line breaks to the result.
     */
    public String getBase64Data(String inFile) {
        Bitmap bitmap = BitmapFactory.decodeFile(inFile);
        if (bitmap == null) return "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        String encodedString = Base64.encodeToString(b, Base64.DEFAULT);
        try {
            baos.close();
        } catch (Exception e) {
        }
        return encodedString;
    }

    /**
     * Static variant keyed by a numeric id that writes to <oasis_data>/<id>.png directly, not in a
     * device subfolder, and overwrites any existing file. The bytes are JPEG-compressed despite
     * the .png name and are fully buffered in memory first. A null bitmap returns an empty string
     * without touching the disk.
     */
    public static String saveToInternalStorage(Bitmap bitmap, Context context, long id) {
        if (bitmap == null) {
            return "";
        }
        File mypath;
        FileOutputStream fos = null;
        File directory = context.getDir(IMAGE_FOLDER, Context.MODE_PRIVATE);
        mypath = new File(directory, id + PNG_FORMAT);

        System.out.println("directory: " + directory);
        System.out.println("file Name: " + mypath.getName());

        try {
            // Use the compress method on the BitMap object to write image to the OutputStream
            if (!mypath.exists()) {
                mypath.createNewFile();
            }
            fos = new FileOutputStream(mypath);
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
            fos.write(byteStream.toByteArray());
            fos.flush();
        } catch (IOException e) {
            Log.e("FileUtilities", "saveToApplicationLocal" + e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Timber.e("Exception closing FileOutputStream");
                }
            }
        }
        return mypath.getAbsolutePath();
    }
}
