/*
 * Lets the user crop a picture given by Uri to a square and upload it as the account avatar.
 * onCreate checks the "imageUri" extra. It then loads the bitmap, downscaling it first when the
 * device reports under 512 MB, applies EXIF rotation and fixes the crop frame at 10:10. The crop
 * button checks storage permissions, crops, saves the crop to cache and uploads it. The upload
 * callbacks dismiss the shared loading dialog and show a success, upload-limit or retry dialog.
 * The caller gets result code 10 after success, 11 when loading or cropping fails, 12 from the
 * limit dialog's negative button, and RESULT_OK on the system back key.
 */
package ir.talbetro.boom.ui.activity;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;

import ir.talbetro.boom.R;
import ir.talbetro.boom.core.BoomApp;
import ir.talbetro.boom.model.rest.UserPicture;
import ir.talbetro.boom.ui.customui.CustomButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.LoadingDialog;
import unnamed.AppUtils;
import unnamed.BoomApiClient;
import unnamed.DialogFactory;
import unnamed.DialogCallback;
import unnamed.ToastUtil;
import unnamed.NumberFormatter;
import unnamed.AppLogger;
import unnamed.AppPreferences;
import unnamed.ViewUtils;

public class CropActivity extends BaseAppCompatActivity {

    private CropImageView cropImageView;
    private Uri imageUri;
    /**
     * Created in cropImage only when a crop exists, and dismissed through dismissProgress by every
     * later outcome dialog, so it may still be null when dismissed.
     */
    private LoadingDialog progressDialog;
    /**
     * Holds the latest crop; cropImage recycles the previous one before cropping again, so
     * repeated taps do not keep old bitmaps alive.
     */
    private Bitmap croppedBitmap;

    public static Intent createIntent(Context context, Uri imageUri){
        Intent intent = new Intent(context, CropActivity.class);
        // A Uri is Parcelable, and "imageUri" is the same key onCreate checks and reads.
        intent.putExtra("imageUri", imageUri);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);


        // The return is needed after finish() so that no views are bound and no image is loaded
        // for an activity that is closing.
        if (getIntent().getExtras() == null || !getIntent().getExtras().containsKey("imageUri")) {// path was not set
            try {
                ToastUtil.showMessage(BoomApp.getAppContext(),
                        getString(R.string.cropPhotoFailed));
            }catch (Exception e){
                e.printStackTrace();
            }
            finish();
            return;
        }

        imageUri = null;
        try{
            // If the extra is not a Uri the cast throws and is caught, leaving imageUri null,
            // which the else branch below handles like a missing extra.
            imageUri = (Uri) getIntent().getExtras().get("imageUri");
        }catch (Exception e){
            e.printStackTrace();
        }

        if(imageUri != null){
            AppLogger.log("CropActivity : image uri : " + imageUri.toString());
        }else{
            try {
                ToastUtil.showMessage(CropActivity.this,
                        getString(R.string.cropPhotoFailed));
            }catch (Exception e){
                e.printStackTrace();
            }
            finish();
            return;
        }

        // bindViews must run before configureCropView, because that method uses cropImageView,
        // which is only assigned in bindViews.
        setupToolbar();
        bindViews();
        configureCropView();
    }

    private void configureCropView() {
        // The memory value is divided by 1024*1024 and compared with 512, so only results below
        // 512 take the downscaling path; 536870912 (512*1048576) gives 512 and loads full size.
        if (AppUtils.getTotalMemory(this)/(1024*1024) < 512){ // < 512MB
            AppLogger.log("CropActivity : resized image first, then crop image");
            cropImageView.setImageBitmap(getResizedBitmap());
            cropImageView.setFixedAspectRatio(true);
        }else{
            AppLogger.log("CropActivity : no need to resize before crop");
            cropImageView.setImageBitmap(getBitmapFromUri());
            cropImageView.setFixedAspectRatio(false);
        }

        try {
            // EXIF is read from the Uri's path as a file; an IOException is caught, and the image
            // then stays as it was loaded.
            ExifInterface exif = new ExifInterface(imageUri.getPath());
            // A missing tag gives the default 0. Only the 90 and 180 cases rotate; every other
            // value falls through unchanged.
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            switch (rotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    cropImageView.rotateImage(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    cropImageView.rotateImage(180);
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // These run after the branch above, so the frame ends up fixed at 1:1 whichever branch
        // ran.
        cropImageView.setGuidelines(1);
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setAspectRatio(10, 10);
    }

    private void bindViews() {
        cropImageView = (CropImageView) findViewById(R.id.crop_image);
        CustomButton rotateBtn = (CustomButton) findViewById(R.id.crop_rotateButton);
        rotateBtn.setText(getString(R.string.rotate));
        rotateBtn.setIcon(R.string.icon_refresh);
        // Each press rotates by a further 90 degrees through rotateImage.
        rotateBtn.setOnClickListener(view -> rotateImage(view));

        CustomButton cropBtn = (CustomButton) findViewById(R.id.crop_cropButton);
        cropBtn.setText(R.string.crop);
        cropBtn.setIcon(R.string.icon_checked);
        cropBtn.setBackground(R.drawable.popup_btn_green_selector);
        cropBtn.setOnClickListener(view -> onCropButtonClick(view));
    }

    private void rotateImage(View view) {
        try {
            cropImageView.rotateImage(90);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onCropButtonClick(View view){
        checkPermissionsAndCrop();
    }

    public void checkPermissionsAndCrop() {
        // The request is made only when both permissions are missing; if either is already
        // granted, the crop goes ahead at once. Code 25782 is matched again in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 25782);
        } else {
            AppLogger.log("DB", "PERMISSION GRANTED");
            cropImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try{
            switch (requestCode) {
                case 25782: {
                    // Indexes 0 and 1 follow the order of the two permissions requested. An empty
                    // result array throws, the outer catch absorbs it, and nothing happens. On
                    // denial the method just returns, so the user has to tap crop again.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                            grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        cropImage();
                    }
                    return;
                }
                default: {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    private void cropImage(){
        try{
            // Only a live bitmap is recycled; the field is set to null so that a later failure
            // does not leave a recycled bitmap behind.
            if(croppedBitmap != null){
                if(!croppedBitmap.isRecycled()){
                    croppedBitmap.recycle();
                    croppedBitmap = null;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Returns the region inside the crop frame as a new bitmap; a null result takes the
        // failure branch below.
        croppedBitmap = cropImageView.getCroppedImage();

        if(croppedBitmap!=null) {
            // The loading dialog is created before the upload starts, so any callback can dismiss it.
            progressDialog = DialogFactory.createLoadingDialog(getSupportFragmentManager());
            uploadAvatar(croppedBitmap);
        }else{
            try{
                dismissProgress();
                ToastUtil.showMessage(CropActivity.this, getString(R.string.cropPhotoFailed));
            }catch (Exception e){
                e.printStackTrace();
            }
            // Result 11 tells the caller the crop failed.
            setResult(11);
            finish();
        }
    }

    private void setupToolbar() {
        ((TextView) findViewById(R.id.activityTitle)).setText(getString(R.string.cropPhoto));
        TextView backBtn = (TextView) findViewById(R.id.backBtn);
        backBtn.setText(getString(R.string.icon_custom_close));
        backBtn.setOnClickListener(view -> onBackButtonClick(view));
    }

    private void onBackButtonClick(View view){
        // Finishes without calling setResult, unlike onBackPressed, which sets RESULT_OK.
        finish();
    }

    private Bitmap getResizedBitmap(){
        Bitmap bitmap = null;

        if(imageUri != null){
            try {
                // Decodes the full-size image first; any exception in this block shows a toast,
                // sets result 11, finishes and returns null.
                Bitmap bitmapOriginal = MediaStore.Images.Media.getBitmap(
                        getContentResolver(), imageUri);
                float width, height;
                float ratio = 1;
                width = bitmapOriginal.getWidth();
                height = bitmapOriginal.getHeight();


                if(width<0 || height<0){
                    ToastUtil.showMessage(CropActivity.this,
                            getString(R.string.cropPhotoFailed));
                    finish();
                }

                // The longer side is scaled to 800. For example, 3000x2000 gives a ratio of
                // 800/3000, about 0.267, and becomes 800x533. A 600x400 image keeps a ratio of 1
                // and is left at its size.
                if(width >= height){
                    if(width > 800f){
                        ratio = 800f/width;
                    }
                }else{
                    if(height > 800f){
                        ratio = 800f/height;
                    }
                }

                bitmapOriginal =  Bitmap.createScaledBitmap(bitmapOriginal,
                        (int) (bitmapOriginal.getWidth() * ratio),
                        (int) (bitmapOriginal.getHeight() * ratio), false);

                // The scaled image is written as JPEG at quality 100 to the private file "avatar",
                // and then decoded back from that file.
                FileOutputStream fileOutputStream = openFileOutput("avatar", Context.MODE_PRIVATE);
                bitmapOriginal.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();


                // Safe to recycle here because the returned bitmap is decoded afresh from the
                // "avatar" file.
                bitmapOriginal.recycle();

                FileInputStream fileInputStream = openFileInput("avatar");
                bitmap = BitmapFactory.decodeStream(fileInputStream);


            } catch (Exception e) {
                AppLogger.log("Error in founding file",e.getMessage());
                ToastUtil.showMessage(CropActivity.this,
                        getString(R.string.cropPhotoFailed));
                setResult(11);
                finish();
            }
        }else{
            // With no Uri the activity finishes and null is returned.
            finish();
        }
        return bitmap;
    }

    private Bitmap getBitmapFromUri(){
        Bitmap bitmap = null;
        try {
            // Loads full size. A FileNotFoundException falls back to decodeBitmapFromUri; any
            // other error shows a toast, sets result 11, finishes and returns null.
            bitmap = MediaStore.Images.Media.getBitmap(
                    getContentResolver(), imageUri);
        }catch (FileNotFoundException e){
            bitmap = decodeBitmapFromUri(imageUri);
        }catch (Exception e) {
            e.printStackTrace();
            AppLogger.log("Error in founding file",e.getMessage());
            ToastUtil.showMessage(CropActivity.this,
                    getString(R.string.cropPhotoFailed));
            setResult(11);
            finish();
        }
        return bitmap;
    }

    public Bitmap decodeBitmapFromUri(Uri uri) {
        InputStream input;
        try {
            // If the stream cannot be opened, null is returned before any decoding.
            input = getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
        try {
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // BitmapFactory reports -1 in outWidth or outHeight when the stream could not be decoded
        // as an image.
        if (options.outWidth == -1 || options.outHeight == -1)
            return null;
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        // setResult must come before super.onBackPressed(), which finishes the activity, for
        // RESULT_OK to reach the caller.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    private void uploadAvatar(final Bitmap bitmap){
        // A null bitmap does nothing, so no dialog is shown either.
        if(bitmap != null){
            File file = null;
            try {
                // The crop is saved to the cache at quality 75 before it is uploaded. If saving
                // fails, no request is sent and the error dialog is shown instead.
                file = ViewUtils.saveBitmapToCache(this, bitmap, 75);
            }catch (Exception e){
                e.printStackTrace();
            }

            if(file != null){
                BoomApiClient.getMainInstance().uploadUserAvatar2(file, false, new Callback<UserPicture>() {
                    @Override
                    public void success(UserPicture pictureRestObject, Response response) {
                        try{
                            dismissProgress();
                            // A response that is not passed shows the limit dialog with
                            // getTimeLeft. Otherwise the returned URL is saved in preferences
                            // before the success dialog is shown.
                            if(pictureRestObject.isNotPassed()){
                                // show error upload limit
                                showUploadLimitDialog(pictureRestObject.getTimeLeft());
                            }else{
                                // show success
                                AppPreferences.setAvatarUrl(CropActivity.this, pictureRestObject.getUrl());

                                showUploadSuccessDialog();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void failure(RetrofitError error) {
                        try{
                            dismissProgress();
                            // Any network or server failure offers a retry with the same bitmap.
                            showUploadErrorDialog(bitmap);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
            }else{
                // Saving to cache failed, so no request was sent and the retry dialog is shown.
                showUploadErrorDialog(bitmap);
            }
        }
    }

    private void showUploadErrorDialog(final Bitmap bitmap) {
        dismissProgress();
        DialogFactory.createDefaultDialog(getSupportFragmentManager(),
                R.string.error,
                R.string.error_upload_desc,
                R.string.retry,
                R.string.cancel,
                true,
                false,
                new DialogCallback() {
                    @Override
                    public void onPositiveClick() {
                        // Retry goes straight to uploadAvatar with the same bitmap, bypassing
                        // cropImage, so the crop is saved to cache again and sent again.
                        uploadAvatar(bitmap);
                    }
                });
    }

    private void showUploadLimitDialog(int timeLeft) {
        dismissProgress();
        // There is no positive button (null). The message embeds the wait time from
        // formatTimeLeft.
        DialogFactory.createDefaultDialog(getSupportFragmentManager(),
                R.string.error,
                getString(R.string.upload_limit_desc, formatTimeLeft(timeLeft)),
                null,
                R.string.select_between_avatars,
                true,
                false,
                new DialogCallback() {
                    @Override
                    public void onNegativeClick() {
                        super.onNegativeClick();
                        // Result 12 lets the caller react to the negative button of the
                        // upload-limit dialog.
                        setResult(12);
                        finish();
                    }
                });
    }

    private String formatTimeLeft(int timeLeftInSeconds){
        // Integer division in hours. For example, 70000 s gives 19, above 18, so "tomorrow". 7200
        // s gives 2, so the hours_left text shows 2. 3599 s gives 0, so less than one hour, as do
        // negative values such as -100, which give 0.
        int hours = timeLeftInSeconds / 3600;
        if(hours > 18){
            return getString(R.string.tomorrow);
        }else if(hours > 0) {
            return getString(R.string.hours_left, NumberFormatter.format(hours));
        }
        return getString(R.string.less_than_one_hour);
    }

    private void showUploadSuccessDialog() {
        dismissProgress();
        DialogFactory.createDefaultDialog(getSupportFragmentManager(),
                R.string.upload_photo,
                R.string.avatarChanged,
                R.string.ok,
                null,
                true,
                false,
                new DialogCallback() {
                    @Override
                    public void onPositiveClick() {
                    }

                    // The activity finishes in onDismiss rather than on the OK click, so result 10
                    // is set whenever this dialog is dismissed.
                    @Override
                    public void onDismiss() {
                        setResult(10);
                        finish();
                    }
                });
    }

    private void dismissProgress() {
        // The null check covers the crop-failure path, where no dialog was created. The success
        // and failure callbacks call this method, and then the show*Dialog methods call it again,
        // so it runs twice per outcome, and exceptions from dismissing are caught.
        if(progressDialog!=null){
            try {
                progressDialog.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
