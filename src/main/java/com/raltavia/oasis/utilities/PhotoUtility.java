/*
 * Captions photos and tracks which thumbnail files belong to which full-size images, using the
 * OasisLite SharedPreferences. Each thumbnail path is stored as its own key holding the full-size
 * image reference. The string set photothumbnailkeys lists those paths. The saving, lookup and
 * cleanup methods read or rewrite that set, so the lookups that go through it find a mapping only
 * if its key is also listed there.
 */
package com.raltavia.oasis.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import com.raltavia.oasis.losdata.FileUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class PhotoUtility {


    /**
     * Returns a new ARGB_8888 bitmap 120 px taller than the input, with the photo on top and a
     * white strip below holding five black 20 px caption lines; captionText must hold at least
     * five entries. Measured from the photo's bottom, the lines are: [3] at +25, [4] at +50, [1]
     * and [2] joined by a comma at +75, and [0] at +100. For a 640x480 photo the result is
     * 640x600, with text baselines from 505 to 580.
     */
    public static Bitmap watermarkImage(Bitmap bitmap, String[] captionText)
    {
        if(bitmap == null)
            return null;

        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight() + 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0f, 0f, null);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);

        canvas.drawRect(0f, bitmap.getHeight(), bitmap.getWidth(), bitmap.getHeight() + 120, paint);

        paint.setColor(Color.BLACK);
        paint.setTextSize(20);

        canvas.drawText(captionText[0], 10f, bitmap.getHeight()+100, paint);
        canvas.drawText(captionText[1] + ", " +captionText[2], 10f, bitmap.getHeight()+75, paint);
        canvas.drawText(captionText[3], 10f, bitmap.getHeight()+25, paint);
        canvas.drawText(captionText[4], 10f, bitmap.getHeight()+50, paint);

        return result;
    }

    /**
     * Null if the file is absent or BitmapFactory cannot decode it.
     */
    public static Bitmap loadBitmap(String filename)
    {
        Bitmap b = null;
        File f = new File(filename);
        if(f.exists())
        {
            b = BitmapFactory.decodeFile(f.getAbsolutePath());
        }
        return b;
    }

    /**
     * Writes each thumbnail-to-image pair as a string entry and adds its key to the key set. Each
     * key addition commits on its own, while the pairs are committed together at the end, so the
     * set can list keys before their values are stored.
     */
    static public void saveThumbToBigImageRef(Context context, Map<String, String> thumbnailToBigImgRefMap) {
        SharedPreferences prefs = context.getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        for (Map.Entry<String, String> entry : thumbnailToBigImgRefMap.entrySet())
        {
            editor.putString(entry.getKey(), entry.getValue());
            addThumbnailKeytoSaveList(context, entry.getKey());
        }
        editor.commit();
    }


    /**
     * Rereads the stored set, appends the path and saves the result back as a LinkedHashSet, so a
     * path already present is kept only once.
     */
    static public void addThumbnailKeytoSaveList(Context context, String photoFilePath) {
        List<String> temp_thumbnail = new ArrayList<>();
        if(getAllThumbKeySet(context) != null) {
            temp_thumbnail.addAll(Arrays.asList(getAllThumbKeySet(context)));
        }
        (temp_thumbnail).add(photoFilePath);

        Set<String> mySet = new LinkedHashSet<>(temp_thumbnail);
         PhotoUtility.saveThumbKeys(context, mySet);
    }

    /**
     * commit writes synchronously; the method returns true whatever commit reports.
     */
    static public boolean saveThumbKeys(Context context, Set<String> mSet)
    {
        SharedPreferences prefs = context.getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet("photothumbnailkeys", mSet);
        editor.commit();
        return true;
    }

    /**
     * Leaves out keys whose stored value is missing or empty, since getSharedPrefValue turns a
     * missing key into an empty string.
     */
    static public Map<String, String> getAllThumbToBigImageRefs(Context context) {
        Map<String, String> allbigImageRefs = new HashMap<String, String>();
        for (String thumbPath : getAllThumbKeySet(context)) {
            if (getSharedPrefValue(context, thumbPath) != null && !Objects.equals(getSharedPrefValue(context, thumbPath), "")){
                allbigImageRefs.put(thumbPath, getSharedPrefValue(context, thumbPath));
            }
        }
        return allbigImageRefs;
    }

     /**
      * Returns null, not an empty array, when the set has never been saved;
      * getAllThumbToBigImageRefs and getAllBigImageRefKeys iterate the result directly, so they
      * expect the set to exist.
      */
     static public String[] getAllThumbKeySet(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("OasisLite", Context.MODE_PRIVATE);

        Set<String> mySet = new LinkedHashSet<>();
        mySet = prefs.getStringSet("photothumbnailkeys", null);
        if(mySet != null) {
            List<String> list = new ArrayList<>(mySet);
            String[] textArray = list.toArray(new String[list.size()]);
            return textArray;
        }
         return null;
    }

    /**
     * Keeps a path only when both the thumbnail file and a same-named file in the gallery
     * directory are non-empty; File.length reports 0 for a missing file, so missing counts as
     * empty. For example, a thumbnail at a/b/x.jpg is paired with the gallery directory plus
     * /x.jpg. An empty thumbnail triggers deleting the gallery file with that name, and an empty
     * gallery file triggers deleting the gallery thumbnail file. Only the key set is rewritten;
     * the thumbnail-to-image entries stay in preferences.
     */
    static public void cleanThumbKeySet(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("OasisLite", Context.MODE_PRIVATE);

        Set<String> mySet = new LinkedHashSet<>();
        mySet = prefs.getStringSet("photothumbnailkeys", null);
        if(mySet != null) {
            List<String> list = new ArrayList<>();
            String galleryPath = "";
            for (String item : mySet){
                File anyFile = new File(item);
                String thumbGalleryFileName = Uri.fromFile(anyFile).getLastPathSegment();

                galleryPath = FileUtilities.getDirectoryGalleyDirectoryToSave() +"/"+thumbGalleryFileName;
                File gelleryFile = new File(galleryPath);
                if(anyFile.length() == 0){
                    FileUtilities.deleteGalleryFileWith(context, thumbGalleryFileName);
                }

                if(gelleryFile.length() == 0){
                    FileUtilities.deleteGalleryThubmnailFileWith(context, thumbGalleryFileName);
                }

                if(anyFile.length() > 0 && gelleryFile.length() > 0) {
                    list.add(item);
                }

            }
            saveThumbKeys(context, new LinkedHashSet<>(list));
        }
    }

    /**
     * Removes the path from the key set; its thumbnail-to-image entry is left as is.
     */
    public static void updateThumbKeySet(Context context, String tumbPath){
        ArrayList<String> temp_thumbnail = new ArrayList<>();
        if(getAllThumbKeySet(context) != null) {
            temp_thumbnail.addAll(Arrays.asList(getAllThumbKeySet(context)));
        }
         temp_thumbnail.remove(tumbPath);
        Set<String> mySet = new LinkedHashSet<>(temp_thumbnail);
        PhotoUtility.saveThumbKeys(context, mySet);
    }



    /**
     * All or nothing: returns null as soon as any listed thumbnail has no stored image reference,
     * otherwise the references in key-set order.
     */
    static public ArrayList<String> getAllBigImageRefKeys(Context context) {
         SharedPreferences prefs = context.getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        ArrayList<String> thumnailKeys = new ArrayList<String>();
        for (String thumbPath : getAllThumbKeySet(context)) {
            if(getSharedPrefValue(context, thumbPath) == null || Objects.equals(getSharedPrefValue(context, thumbPath), "")){
                return null;
            }else{
                thumnailKeys.add(getSharedPrefValue(context, thumbPath));
            }

        }
        return thumnailKeys;
    }

    /**
     * Returns an empty string when no key set exists or the path has no non-empty mapping; the
     * full map is rebuilt on every call.
     */
    public static String getThumbtoBigImageRef(Context context, String thumpath){
        SharedPreferences prefs = context.getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Map<String, String> thumbToImageRefs = new HashMap<String, String>();
        if (getAllThumbKeySet(context) != null) {
            thumbToImageRefs = getAllThumbToBigImageRefs(context);
        }
        return thumbToImageRefs.containsKey(thumpath) ? thumbToImageRefs.get(thumpath) : "";
    }

    /**
     * A missing key reads as an empty string.
     */
    public static String getSharedPrefValue(Context context, String key){
        SharedPreferences prefs = context.getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

}
