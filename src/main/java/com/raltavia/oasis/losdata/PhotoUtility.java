/*
 * Watermarks and loads photo bitmaps, and keeps a registry in the "OasisLite" SharedPreferences
 * that pairs thumbnail paths with larger-image paths. Each pair is stored as a string entry keyed
 * by the thumbnail path. The known keys are listed separately in the "photothumbnailkeys" string
 * set. Readers walk that set and look up each key, so a pair whose key is not in the set is never
 * returned. The methods that change the set read it, change a copy and save the whole set back.
 */
package com.raltavia.oasis.losdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PhotoUtility {
    public static Bitmap watermarkImage(Bitmap srcBitmap, long photoTimeStamp, String[] orderInfo) {

        if (srcBitmap == null)
            return null;

        // f is half the height of the white strip added below the image, so the strip is 120 px
        // tall. The text baselines at +25, +50 and +75 all fall inside it.
        int f = 60;
        // hh gives a 12-hour clock with no AM/PM marker, and the pattern ends in a space. The
        // default locale and time zone apply.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh-mm-ss ");
        String formattedDate = sdf.format(new Date(photoTimeStamp));
        // Extra white strip below the image holds the watermark text
        Bitmap result = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight() + 2 * f, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(srcBitmap, 0, 0, null);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, srcBitmap.getHeight(), srcBitmap.getWidth(), srcBitmap.getHeight()+2 * f, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(20);
        // orderInfo needs at least three entries, or this throws ArrayIndexOutOfBoundsException.
        // Reading down the strip, the date comes first, then orderInfo[2], then orderInfo[0] and
        // orderInfo[1] joined by a comma.
        canvas.drawText(orderInfo[0] + ", "+ orderInfo[1], 10, srcBitmap.getHeight() + 75, paint);
        canvas.drawText(formattedDate, 10, srcBitmap.getHeight() + 25, paint);
        canvas.drawText(orderInfo[2], 10, srcBitmap.getHeight() + 50, paint);

        return result;
    }

    public static Bitmap loadBitmap(String filename) {
        File imageFile = new File(filename);
        Bitmap filledInBMP = null;
        // A missing file gives null rather than an exception, and BitmapFactory.decodeFile also
        // returns null for a file it cannot decode.
        if (imageFile.exists()) {
            filledInBMP = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        }
        return filledInBMP;
    }


    public static void saveThumbToBigImageRef(Context context, Map<String, String> ThumbToBigImageRef){
        SharedPreferences sharedPreferences = context.getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Iterator iterator = ThumbToBigImageRef.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry entry = (Map.Entry) iterator.next();
            editor.putString((String) entry.getKey(), (String) entry.getValue());
            // Each key is added to the key set and committed through a separate editor, before the
            // mapping strings are committed below.
            addThumbnailKeytoSaveList(context, (String) entry.getKey());
        }
        editor.commit();
    }

    public static void addThumbnailKeytoSaveList(Context context, String keyToBeAdded){
        List keyArrayToAddToDB = new ArrayList<>();
        if(null != getAllThumbKeySet(context))
            keyArrayToAddToDB.addAll(Arrays.asList(getAllThumbKeySet(context)));
        keyArrayToAddToDB.add(keyToBeAdded);
        // The LinkedHashSet drops a key that is already present, so adding a key twice leaves one
        // copy.
        LinkedHashSet thumbnailSetToAdd = new LinkedHashSet<String>(keyArrayToAddToDB);
        saveThumbKeys(context, thumbnailSetToAdd);
    }

    public static boolean saveThumbKeys(Context context, Set<String> thumbnailSet) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet("photothumbnailkeys", thumbnailSet);
        editor.commit();
        return true;
    }

    public static Map<String, String> getAllThumbToBigImageRefs(Context context){
        Map<String, String> bigImageRefMap = new HashMap<>();
        String[] thumbnailKeySet = getAllThumbKeySet(context);
        if (thumbnailKeySet == null)
            return bigImageRefMap;
        for(String thumbnail:thumbnailKeySet){
            // A key whose mapping string is absent or empty is skipped, because getSharedPrefValue
            // returns "" for an absent key.
            if(getSharedPrefValue(context, thumbnail)!=null && !getSharedPrefValue(context, thumbnail).isEmpty()) {
                bigImageRefMap.put(thumbnail, getSharedPrefValue(context, thumbnail));
            }

        }
        return  bigImageRefMap;
    }

    public static String[] getAllThumbKeySet(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        LinkedHashSet thumbnailSet = new LinkedHashSet<String>();
        // Null means the key set has never been saved; every caller here treats that as no keys.
        // The order of the returned array follows the stored set's iteration order, which
        // getStringSet does not promise.
        Set<String> thumbnailkeys = sharedPreferences.getStringSet("photothumbnailkeys", null);
        if(null != thumbnailkeys) {
            List thumbnailKeyset = new ArrayList(thumbnailkeys);
            return (String[]) thumbnailKeyset.toArray(new String[thumbnailKeyset.size()]);
        }
        else
            return null;

    }

    public static void cleanThumbKeySet(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        LinkedHashSet photoThumbnailKeys = new LinkedHashSet<String>();
        Set<String> thumbnailkeys = sharedPreferences.getStringSet("photothumbnailkeys", null);
        if(null != thumbnailkeys) {
            List keyArrayToAddToDB = new ArrayList<>();
            for (String thumbnailKeysPath:thumbnailkeys){
                File thumnailKeyFile = new File(thumbnailKeysPath);
                String fileName = Uri.fromFile(thumnailKeyFile).getLastPathSegment();
                String folderPath = FileUtilities.getDirectoryGalleyDirectoryToSave() + "/";
                String thumbnailFileName = fileName;
                File thumnailFile = new File(folderPath + thumbnailFileName);
                // File.length is 0 both for a missing file and for an empty one, so either case
                // triggers the deletion.
                if (thumnailKeyFile.length() == 0) {
                    FileUtilities.deleteGalleryFileWith(context, fileName);
                }
                if(thumnailFile.length() == 0){
                    FileUtilities.deleteGalleryThubmnailFileWith(context, fileName);
                }
                // Only keys whose own file and same-named file in the gallery folder both have
                // content are kept in the rewritten set.
                if(thumnailKeyFile.length() > 0 && thumnailFile.length() > 0){
                    keyArrayToAddToDB.add(thumbnailKeysPath);
                }

            }

            LinkedHashSet thumbnailSetToUpdate = new LinkedHashSet<String>(keyArrayToAddToDB);
            saveThumbKeys(context, thumbnailSetToUpdate);

        }
    }
    public static void updateThumbKeySet(Context context, String imagePath){
        List keyArrayToAddToDB = new ArrayList<>();
        if(null != getAllThumbKeySet(context))
            keyArrayToAddToDB.addAll(Arrays.asList(getAllThumbKeySet(context)));
        // Removes the matching path from the set only. Its string entry stays in preferences but
        // can no longer be reached by the methods that walk the key set.
        keyArrayToAddToDB.remove(imagePath);
        LinkedHashSet thumbnailSetToAdd = new LinkedHashSet<String>(keyArrayToAddToDB);
        saveThumbKeys(context, thumbnailSetToAdd);

    }

    public static ArrayList<String> getAllBigImageRefKeys(Context context){
        ArrayList<String> bigImageRefs = new ArrayList<>();

        SharedPreferences sharedPreferences = context.getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        String[] thumbnailKeySet = getAllThumbKeySet(context);
        if (thumbnailKeySet == null)
            return bigImageRefs;
        for(String thumbnail:thumbnailKeySet){
            if(getSharedPrefValue(context, thumbnail)!=null && !getSharedPrefValue(context, thumbnail).isEmpty()) {
                bigImageRefs.add(getSharedPrefValue(context, thumbnail));
            }
            else
                return null;

        }
        return  bigImageRefs;
    }

    public static String getThumbtoBigImageRef(Context context, String photoRef){
        SharedPreferences sharedPreferences = context.getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Map<String,String> bigImageRefMap = new HashMap<>();
        // getAllThumbToBigImageRefs always returns a map, so this check always passes. The method
        // returns "" when photoRef has no non-empty mapping.
        if(null != getAllThumbToBigImageRefs(context))
            bigImageRefMap = getAllThumbToBigImageRefs(context);

        if (bigImageRefMap.containsKey(photoRef)){
            return bigImageRefMap.get(photoRef);

        }

        return "";

    }

    public static String getSharedPrefValue(Context context, String prefKey){
        SharedPreferences sharedPreferences = context.getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        // Returns "" when the key is absent.
        return sharedPreferences.getString(prefKey, "");
    }
}
