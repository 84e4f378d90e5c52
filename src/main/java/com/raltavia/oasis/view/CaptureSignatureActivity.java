/*
 * Shows a screen where the user types a name and either draws a signature on a gesture overlay or
 * takes a photo with the camera. It then renders the chosen layout, with a white text band added
 * below it, into one bitmap and returns that to the calling screen. onCreate reads the caller's
 * extras, builds the views through init, and asks for permissions through
 * RuntimePermissionHandler. A photo is written to a temporary file in app storage, which
 * onActivityResult decodes and scales. The file path, the photo-mode flag and the name survive
 * recreation through the saved-state bundle. init rebuilds the whole view tree, so the click and
 * result handlers save the typed name before calling it and put it back afterwards.
 */
package com.raltavia.oasis.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.raltavia.oasis.R;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.utilities.helper.FileUtil;
import com.raltavia.oasis.utilities.helper.FirebaseUtil;
import com.raltavia.oasis.view.custom.RuntimePermissionHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CaptureSignatureActivity extends LocalizationActivity implements View.OnClickListener, RuntimePermissionHandler.CallbackListener {

    /**
     * Request code for the camera intent; onActivityResult ignores results with any other code.
     */
    private static final int PICTURE_RESULT = 100;
    private LinearLayout overlay;
    private Signature_gesture gestureView;
    private Button clear, capture, mDoneButton, mDiscardButton;
    private TextView mWaterMarkTxt;
    private EditText name;
    private String screenName;
    public String quesDesc;
    /**
     * True while the screen is in photo mode, where the photo view is shown in place of the
     * drawing overlay. init and onRestoreInstanceState read it to decide which of the two is
     * visible.
     */
    private boolean capturingImage = false;
    private String mFileName;
    private String mFolderName;
    private String mCurrentPhotoPath;
    private String mPostSignMsg;
    private boolean isBitmapCaptured = false;
    private Bitmap capturedBitmap;
    private Gesture mGesture;
    private ImageView signatureImage;
    /**
     * Target size for decoding the photo. Both stay zero until the first photo arrives, so that
     * photo is decoded at full size. onActivityResult then sets them to that bitmap's size, so a
     * later decode after recreation scales to the same dimensions.
     */
    private int req_width;
    private int req_height;
    private RuntimePermissionHandler mRuntimePermissionHandler;
    private InputFilter[] filterArray = new InputFilter[1];
    public String sanFsoText;
    public String perIdDateText;
    public String locationText;
    /**
     * Request code passed with every permission request made by this screen.
     */
    public static final int TAKE_SIGNATURE = 0;
    private SharedPreferences sharedPref;
    private boolean mImageExportRequire;
    /**
     * Cap on the name field's length, applied by the LengthFilter built in init and in
     * onRestoreInstanceState.
     */
    private int maxLength = 30;


    /**
     * Accepts an inserted chunk only if every character is a letter or a space. Returning an empty
     * string drops the whole chunk, so pasting "Ann2" inserts nothing, while "Ann Lee" is kept.
     */
    InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (!Character.isLetter(source.charAt(i)) && !(source.charAt(i) == ' ')) {
                    return "";
                }
            }
            return source;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is chosen before init calls setContentView, since views inflated afterwards
        // take their styling from it.
        if(isThemeDark()){
            setTheme(R.style.AppTheme_Dark);
        }else{
            setTheme(R.style.AppTheme_Light);
        }
        // getPreferences is private to this activity. The IS_SIGNATURE_OPENED flag is set true
        // here and put back to false on done, on error and on discard.
        sharedPref = getPreferences(Context.MODE_PRIVATE);
        mRuntimePermissionHandler = new RuntimePermissionHandler(this,getString(R.string.msg_need_storage_permission));
        mRuntimePermissionHandler.setListener(this);
        if (!sharedPref.getBoolean("IS_SIGNATURE_OPENED", false)) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("IS_SIGNATURE_OPENED", true);
            editor.commit();
        }

        // Extras from the caller name the storage folder and file, and supply the four caption
        // lines and the optional message printed under the signature.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            mFileName = bundle.getString("fileName");
            mFolderName = bundle.getString("folderName");
            screenName = bundle.getString("screen");
            quesDesc = bundle.getString("quesDesc");
            sanFsoText = bundle.getString("sanFsoText");
            perIdDateText = bundle.getString("perIdDateText");
            locationText = bundle.getString("locationText");
            mImageExportRequire = bundle.getBoolean("isExportRequire");
            mPostSignMsg = bundle.getString("postSignMsg");
            maxLength = 30;
        }
        init();

        // When export is requested and storage access is missing, storage is asked for first. Each
        // grant comes back through onPermissionGrant into callTakeSignature, which then asks for
        // whatever is still missing.
        if(mImageExportRequire && mRuntimePermissionHandler.needToRequestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})){
            mRuntimePermissionHandler.requestPermission(this,TAKE_SIGNATURE,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }else{
            callTakeSignature();
        }


    }

    /**
     * Returns true only when the user config value for APP_THEME equals "Dark", ignoring case. Any
     * other value, including none, gives the light theme.
     */
    public boolean isThemeDark() {
        String theme = ConfigRepository.getInstance().getUserConfigScreenValue("APP_THEME");
        if("Dark".equalsIgnoreCase(theme)){
            return true;
        }
        return false;
    }

    private SharedPreferences getSharedPreference(){
        return PreferenceManager.getDefaultSharedPreferences(getApplication());
    }

    /**
     * Asks for at most one permission per call, camera before storage. Each grant reported by the
     * handler calls back in here, so the requests chain until both are held; when both are already
     * held the method does nothing.
     */
    public void callTakeSignature() {

        boolean isStoragePermissionGiven = mRuntimePermissionHandler.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (!mRuntimePermissionHandler.hasPermission(Manifest.permission.CAMERA)) {
            mRuntimePermissionHandler.requestPermission(this, TAKE_SIGNATURE, new String[]{Manifest.permission.CAMERA});
        } else if (!isStoragePermissionGiven) {
            mRuntimePermissionHandler.requestPermission(this, TAKE_SIGNATURE,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system's answer to the handler, which in turn calls onPermissionGrant or
        // onPermissionDenied on this listener.
        mRuntimePermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mGesture != null) {
            outState.putParcelable("gesture", mGesture);
        }

        if (screenName != null) {
            // screenName is stored under the "folderName" key, and onRestoreInstanceState reads
            // that key back into screenName, so both methods must keep using the same key.
            outState.putString("folderName", screenName);
        }

        if (sanFsoText != null) {
            outState.putString("sanFsoText", sanFsoText);
        }

        if (perIdDateText != null) {
            outState.putString("perIdDateText", perIdDateText);
        }

        if (locationText != null) {
            outState.putString("locationText", locationText);
        }

        // Only the path of the photo is saved, not its bitmap; onRestoreInstanceState decodes the
        // file again from mCurrentPhotoPath.
        outState.putBoolean("capturingImage", capturingImage);

        Bitmap bitmapImage = capturedBitmap;
        if (name.getText().toString().trim().length() > 0) {
            outState.putString("name", name.getText().toString().trim());
        }

        if(mCurrentPhotoPath != null){
            outState.putString("photopath",mCurrentPhotoPath);
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate, which has already called init, so name, overlay and the other
        // views exist when they are touched below.
        super.onRestoreInstanceState(savedInstanceState);
        mCurrentPhotoPath = savedInstanceState.getString("photopath");
        mGesture = savedInstanceState.getParcelable("gesture");

        screenName = savedInstanceState.getString("folderName");
        // The length filter is reattached to the name field, which init built from the current
        // maxLength.
        if (screenName != null) {
            maxLength = 30;
            filterArray[0] = new InputFilter.LengthFilter(maxLength);
            name.setFilters(filterArray);

        }

        sanFsoText = savedInstanceState.getString("sanFsoText");
        // Missing caption texts become empty strings, so the drawText calls in onClick never
        // receive null.
        if (sanFsoText == null) {
            sanFsoText = "";
        }

        perIdDateText = savedInstanceState.getString("perIdDateText");
        if (perIdDateText == null) {
            perIdDateText = "";
        }

        locationText = savedInstanceState.getString("locationText");
        if (locationText == null) {
            locationText = "";
        }


        capturingImage = savedInstanceState.getBoolean("capturingImage", false);
        // The photo is read back from its saved path, as a full-size bitmap is too large for the
        // state bundle.
        if (capturingImage && mCurrentPhotoPath != null) {
            try {
                capturedBitmap = getScaledBitmap();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (capturingImage) {
            signatureImage.setVisibility(View.VISIBLE);
            overlay.setVisibility(View.GONE);
            if (capturedBitmap != null) {
                Drawable drawable = new BitmapDrawable(capturedBitmap);
                signatureImage.setBackgroundDrawable(drawable);
                isBitmapCaptured = true;
                // Done is enabled only when a photo bitmap was recovered; isBitmapCaptured records
                // the same fact.
                mDoneButton.setEnabled(true);
            }
        } else {
            signatureImage.setVisibility(View.GONE);
            overlay.setVisibility(View.VISIBLE);
        }

        String signName = savedInstanceState.getString("name");
        if (signName != null) name.setText(signName.trim());


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear:
                // Clearing leaves photo mode and rebuilds the views, which also creates a fresh,
                // empty drawing overlay. The typed name is read before init and written back after
                // it, because the new name field starts empty.
                capturingImage = false;
                capturedBitmap = null;
                isBitmapCaptured = false;
                String nameText = name.getText().toString().trim();
                init();
                name.setText(nameText);
                break;

            case R.id.take_photo:
                captureImage();
                break;

            case R.id.done:
                // Done needs a non-blank name and a signature. The signature is either strokes on
                // the overlay or, in photo mode, a decoded photo.
                if (name.getText().toString().trim().length() < 1) {
                    Toast.makeText(this, R.string.pls_enter_your_name, Toast.LENGTH_SHORT).show();
                } else if (!gestureView.isDrawn() && (!capturingImage || capturedBitmap == null)) {
                    Toast.makeText(this, R.string.sign_not_captured, Toast.LENGTH_SHORT).show();
                } else {

                    Bundle b = new Bundle();
                    // The analytics event records type 0 when the overlay has strokes and type 1
                    // when a photo is used.
                    if (gestureView.isDrawn()) {
                        b.putInt("type", 0);
                    } else {
                        b.putInt("type", 1);
                    }

                    FirebaseUtil.logEvent("signature", b);

                    try {
                        // The on-screen watermark is hidden before the layout is drawn, so the
                        // post-sign message appears only in the band painted below it.
                        mWaterMarkTxt.setVisibility(View.GONE);
                        Typeface font = Typeface.createFromAsset(getAssets(),
                                "arial.ttf");
                        RelativeLayout layoutToCaptureBitmap = (RelativeLayout) findViewById(R.id.capture);
                        Bitmap bitmap;
                        // offset is the height of the white band added below the layout, and the
                        // other four values are the baselines of the caption lines within that
                        // band. Without a post-sign message a 600-pixel layout gives a 745-pixel
                        // bitmap, with captions at 625, 650, 675 and 700.
                        int offset = 145;
                        int fOffset = 25;
                        int sOffset = 25 * 2;
                        int tOffset = 25 * 3;
                        int foOffset = 25 * 4;

                        // With a post-sign message the band grows to 225 pixels and the captions
                        // move down to 110, 135, 160 and 185 below the layout. This leaves room
                        // above them for the wrapped message.
                        if (mPostSignMsg != null) {
                            offset = 145 + 80;
                            fOffset = 25 * 4 + 10;
                            sOffset = 25 * 5 + 10;
                            tOffset = 25 * 6 + 10;
                            foOffset = 25 * 7 + 10;

                        }

                        bitmap = Bitmap.createBitmap(layoutToCaptureBitmap.getWidth(), layoutToCaptureBitmap.getHeight() + offset, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        // Drawing the layout itself copies the current signature strokes or photo
                        // into the top of the bitmap.
                        layoutToCaptureBitmap.draw(canvas);
                        Paint paint = new Paint();

                        paint.setColor(Color.WHITE);
                        // whole area to draw the texts on
                        canvas.drawRect(0, layoutToCaptureBitmap.getHeight(), layoutToCaptureBitmap.getWidth(), layoutToCaptureBitmap.getHeight() + offset, paint);

                        paint.setColor(Color.BLACK);
                        paint.setTypeface(font);
                        paint.setTextSize(20);
                        canvas.drawText(sanFsoText, 10, layoutToCaptureBitmap.getHeight() + fOffset, paint);
                        canvas.drawText(perIdDateText, 10, layoutToCaptureBitmap.getHeight() + sOffset, paint);
                        canvas.drawText(locationText, 10, layoutToCaptureBitmap.getHeight() + tOffset, paint);
                        // The last caption joins screen name, question text and typed name,
                        // separated by colons.
                        canvas.drawText(screenName + ":" + quesDesc + ": " + name.getText().toString().trim(), 10, layoutToCaptureBitmap.getHeight() + foOffset, paint);

                        if (mPostSignMsg != null) {

                            TextPaint mTextPaint = new TextPaint();
                            mTextPaint.setColor(Color.GRAY);
                            mTextPaint.setTypeface(font);
                            mTextPaint.setTextSize(20);

                            String text = mPostSignMsg;

                            // The message is wrapped by StaticLayout to the canvas width less 10
                            // pixels, in 20-pixel grey text.
                            StaticLayout mTextLayout = new StaticLayout(
                                    text,
                                    mTextPaint,
                                    canvas.getWidth()-10,
                                    Layout.Alignment.ALIGN_NORMAL,
                                    1.0f,
                                    0.0f,
                                    false);

                            // The translate moves the origin 10 pixels right and 10 pixels below
                            // the layout, because StaticLayout draws starting at the canvas
                            // origin.
                            canvas.translate(10, layoutToCaptureBitmap.getHeight()+10);
                            mTextLayout.draw(canvas);
                        }

                        ContextWrapper cw = new ContextWrapper(getApplicationContext());
                        // The string returned by FileUtil's save goes back to the caller as
                        // ENCODED_SIGN and, when export was requested, is also passed to
                        // autoExport.
                        String encodedSign = FileUtil.getInstance().saveToInternalStorage(cw,bitmap, mFolderName, mFileName);
                        if(mImageExportRequire){
                            FileUtil.getInstance().autoExport(this,new String[]{encodedSign}, mFolderName, mFileName);
                        }

                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("ENCODED_SIGN", encodedSign);
                        // The description returned is "screen: name", without the question text
                        // that the caption includes.
                        returnIntent.putExtra("description", screenName + ": " + name.getText().toString().trim());
                        setResult(Activity.RESULT_OK, returnIntent);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("IS_SIGNATURE_OPENED", false);
                        editor.commit();
                        System.gc();
                        finish();
                    } catch (Exception e) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("Error", e.getMessage());
                        setResult(1, returnIntent);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("IS_SIGNATURE_OPENED", false);
                        editor.commit();
                        finish();
                        System.gc();
                    }

                }
                break;

            case R.id.discard:
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("IS_SIGNATURE_OPENED", false);
                editor.commit();
                Intent returnIntent = new Intent();
                returnIntent.putExtra("ENCODED_SIGN", "");
                // Discarding returns RESULT_CANCELED with an empty ENCODED_SIGN.
                setResult(Activity.RESULT_CANCELED, returnIntent);
                finish();
                break;

        }
    }

    /**
     * capturingImage is set before init so the rebuilt views show the photo area instead of the
     * overlay. If no image file can be created, the method puts the name back and returns without
     * launching the camera.
     */
    private void captureImage(){
        Bundle bundle = new Bundle();
        bundle.putString("Class_Name", "CaptureSignature");
        bundle.putString("Method_Name", "captureImage");

        capturingImage = true;
        String nameText = name.getText().toString().trim();
        init();
        File image = null;

        try {
            image = createImageFile();
        } catch (IOException e) {
            Log.i("CaptureActivty", "onClick: catch error");
            e.printStackTrace();
            name.setText(nameText);
            return;
        }

        name.setText(nameText);
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes straight into the new file through a content URI from
        // FileProvider, so it needs no direct access to app storage.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(CaptureSignatureActivity.this,
                        "com.raltavia.oasis.provider", image));
        startActivityForResult(takePictureIntent, PICTURE_RESULT);
    }

    private File createImageFile() throws IOException {
        // createTempFile adds its own random part after the timestamp prefix, so two photos taken
        // within the same second still get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // The photo lives in app-private storage, and onDestroy removes it when the screen
        // finishes.
        File storageDir = getFilesDir();
        // A photo taken before on this screen is no longer shown once a new one is taken.
        if (mCurrentPhotoPath != null) {
            new File(mCurrentPhotoPath).delete();
        }
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    private Bitmap getScaledBitmap() throws IOException {

        Bitmap bitmap = null;
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // With a target size, a bounds-only decode first reads the photo's dimensions and returns
        // null for an unreadable file. A downsampled decode then follows, and a final scale
        // reaches the exact size from calculateAspectRatio. For a 4000x3000 photo and a 1000x750
        // target, the sample size is 4 and the result is 1000x750.
        if (req_width > 0 || req_height > 0) {
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
            if (bmOptions.outWidth == 0 || bmOptions.outHeight == 0) {
                return null;
            }
            int[] newDimen = calculateAspectRatio(bmOptions.outWidth, bmOptions.outHeight);
            bmOptions.inJustDecodeBounds = false;
            bmOptions.inSampleSize = calculateSampleSize(bmOptions.outWidth, bmOptions.outHeight, req_width, req_height);
            Bitmap tempBitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
            if (tempBitmap == null) {
                return null;
            }
            bitmap = Bitmap.createScaledBitmap(tempBitmap, newDimen[0], newDimen[1], true);
        } else {
            // With no target size, as for the first photo, the file is decoded at full resolution.
            bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        }

        return bitmap;
    }

    /**
     * Fits the image inside the target size while keeping its shape; a zero or negative target
     * side is treated as free. A 3000x4000 photo with a 1000x750 target is taller than the target,
     * so the height becomes 750 and the width becomes (3000*750)/4000, or 562.
     */
    public int[] calculateAspectRatio(int width, int height) {
        if ((req_width <= 0 && req_height <= 0)) {
            // when both width and height is <=0 then don't resize
        } else if (req_width > 0 && req_height <= 0) {
            double heightAspectRatio = (height * req_width) / width;
            width = req_width;
            height = (int) heightAspectRatio;
        } else if (req_width <= 0 && req_height > 0) {
            double widthAspectRatio = (width * req_height) / height;
            height = req_height;
            width = (int) widthAspectRatio;
        } else {
            double aspectRatio = (double) req_width / (double) req_height;
            double imgAspectRatio = (double) width / (double) height;
            if (imgAspectRatio > aspectRatio) {
                double heightAspectRatio = (height * req_width) / width;
                width = req_width;
                height = (int) heightAspectRatio;
            } else {
                if (imgAspectRatio < aspectRatio) {
                    double widthAspectRatio = (width * req_height) / height;
                    width = (int) widthAspectRatio;
                } else {
                    width = req_width;
                }
                height = req_height;
            }
        }
        return new int[]{width, height};
    }

    /**
     * Picks the side that limits the fit and divides it by the target side, giving a whole-number
     * sample size. For 4000x3000 into 1000x500, the image ratio 1.33 is below 2, so the height
     * decides and 3000/500 gives 6.
     */
    public static int calculateSampleSize(int width, int height, int req_width, int req_height) {
        //Raw height and width of image
        int imgSize = 1;
        float imgRatio = (float) width / (float) height;
        float reqRatio = (float) req_width / (float) req_height;

        if (imgRatio > reqRatio)
            imgSize = width / req_width;
        else
            imgSize = height / req_height;
        return imgSize;
    }

    public void init() {
        // Re-inflating the layout replaces every view, so all fields that point at views are
        // looked up again. The name field starts empty and a new, blank drawing overlay is added.
        setContentView(R.layout.create_gesture);
        mGesture = null;
        name = (EditText) findViewById(R.id.name);
        filterArray[0] = new InputFilter.LengthFilter(maxLength);
        name.setFilters(filterArray);
        clear = (Button) findViewById(R.id.clear);
        clear.setOnClickListener(this);
        capture = (Button) findViewById(R.id.take_photo);
        capture.setOnClickListener(this);
        mDoneButton = (Button) findViewById(R.id.done);
        mDoneButton.setOnClickListener(this);
        mDiscardButton = (Button) findViewById(R.id.discard);
        mDiscardButton.setOnClickListener(this);
        mWaterMarkTxt = (TextView)findViewById(R.id.watermark);
        // The watermark shows the post-sign message on screen and is hidden when there is none.
        if(mPostSignMsg == null){
            mWaterMarkTxt.setVisibility(View.GONE);
        }else{
            mWaterMarkTxt.setText(mPostSignMsg);
        }
        signatureImage = (ImageView) findViewById(R.id.signature_image);
        overlay = (LinearLayout) findViewById(R.id.gestures_overlay);
        overlay.setBackgroundColor(Color.WHITE);
        gestureView = new Signature_gesture(this, null);
        overlay.addView(gestureView);


        // The same photo-mode choice is made again in onRestoreInstanceState, after the bitmap has
        // been decoded.
        if (capturingImage) {
            signatureImage.setVisibility(View.VISIBLE);
            overlay.setVisibility(View.GONE);
            if (capturedBitmap != null) {
                Drawable drawable = new BitmapDrawable(capturedBitmap);
                signatureImage.setBackgroundDrawable(drawable);
                mDoneButton.setEnabled(true);
            }
        } else {
            signatureImage.setVisibility(View.GONE);
            overlay.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Compresses to JPEG at quality 40 and returns Base64 text with the DEFAULT flags, which wrap
     * long output into lines. A failure while closing the stream is ignored.
     */
    public static String encodeTobase64(Bitmap image) {
        Bitmap immage = image;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        immage.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);
        try {
            baos.close();
        } catch (Exception e) {

        }
        return imageEncoded;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returndata) {
        if (requestCode == PICTURE_RESULT) {
            // The first photo is decoded at full size because the target is still zero, and its
            // size then becomes the target for later decodes. Any exception while reading it ends
            // the screen with result code 1 and the message under "Error".
            if (resultCode == android.app.Activity.RESULT_OK) {
               try {
                   capturedBitmap = getScaledBitmap();
                   req_width = capturedBitmap.getWidth();
                   req_height = capturedBitmap.getHeight();
                   if (signatureImage != null) {
                       signatureImage.setVisibility(View.VISIBLE);
                       Drawable drawable = new BitmapDrawable(capturedBitmap);
                       signatureImage.setBackgroundDrawable(drawable);
                       mDoneButton.setEnabled(true);
                   }
               }catch(Exception e){
                   Intent returnIntent = new Intent();
                   returnIntent.putExtra("Error", e.getMessage());
                   setResult(1, returnIntent);
                   finish();
                   System.gc();
               }
            } else {
                // A cancelled or failed camera run returns to drawing mode, keeping the typed name
                // across the view rebuild.
                capturingImage = false;
                capturedBitmap = null;
                String nameText = name.getText().toString().trim();
                init();
                name.setText(nameText);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The photo is kept across recreation, which reads it back, and removed once the screen closes.
        if (isFinishing() && mCurrentPhotoPath != null) {
            new File(mCurrentPhotoPath).delete();
        }
    }

    @Override
    public void onPermissionGrant(int requestCode) {
        // Each grant re-runs callTakeSignature, which asks for the next missing permission, if
        // any.
        callTakeSignature();
    }

    @Override
    public void onPermissionDenied() {
        // The screen closes without setting a result, so the caller receives the Activity default,
        // RESULT_CANCELED.
        finish();
    }

}
