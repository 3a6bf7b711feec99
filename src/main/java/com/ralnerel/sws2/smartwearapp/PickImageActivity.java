/*
 * Lets the user pick an image, crop it to a square and save it as a background or a user picture.
 * onCreate reads the "type" and "parent" extras and opens the picker. The picker result feeds
 * startCrop, and the crop result reaches handleCropResult, which saves the image and sends
 * "refreshlist" to the parent's broadcast action. A PickImageReceiver listens on
 * "PickImageActivity" from onCreate until onDestroy. appContext and activityContext are static, so
 * they hold the latest instance's values.
 */
package com.ralnerel.sws2.smartwearapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;

public class PickImageActivity extends Activity {
    public static Context appContext;
    public static Context activityContext;
    /**
     * lastId is the id of the last message PickImageReceiver accepted. pickType selects the save
     * branch, and parentRef is the broadcast action that gets "refreshlist".
     */
    String lastId = "", pickType, parentRef;
    private int requestCode = 1;
    String tag = "PickImageActivity";
    private BroadcastReceiver receiver = new PickImageReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getBaseContext();
        activityContext = this;

        setContentView(R.layout.pickimage_layout);
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras; pickType is matched against "background" and
        // "userpics" after cropping.
        pickType = extras.getString("type");
        parentRef= extras.getString("parent");

        // Opens the system image chooser; its answer returns to onActivityResult with
        // Crop.REQUEST_PICK.
        Crop.pickImage(this);

        LocalBroadcastManager.getInstance(appContext).registerReceiver(receiver, new IntentFilter("PickImageActivity"));


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A picked image goes on to cropping, and a crop result of any outcome goes to
        // handleCropResult. A cancelled pick or any other request closes the screen.
        if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            startCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCropResult(resultCode, result);
        }else
            finish();
    }

    private void startCrop(Uri data) {
        // The crop is written to one fixed "cropped" file in the cache dir, so each crop
        // overwrites the last; asSquare fixes a 1:1 aspect ratio.
        Crop.of(data, Uri.fromFile(new File(getCacheDir(), "cropped")))
                .asSquare()
                .start(this);
    }

    /**
     * On success the image is scaled to bitmapSize by bitmapSize and saved with a "userbgd" or
     * "userpic" prefix plus newFileId(). Any other type, a cancel or an error saves nothing; the
     * screen closes in every case.
     */
    private void handleCropResult(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                Bitmap croppedImage = MediaStore.Images.Media.getBitmap(getContentResolver(), Crop.getOutput(result));
                switch(pickType){
                    case "background":
                        Bitmap bgdbmp = AppUtils2.scaleBitmap(appContext, croppedImage, AppUtils2.bitmapSize, AppUtils2.bitmapSize);
                        String filename = "userbgd" + AppUtils2.newFileId();
                        AppUtils2.saveBackground(appContext, filename, bgdbmp);
                        // parentRef is the launcher's broadcast action, for example
                        // "SelectBackgroundActivity", whose receiver reloads its grid on
                        // "refreshlist".
                        AppUtils2.sendLocalMessage(parentRef, "refreshlist");
                        finish();
                        break;
                    case "userpics":
                        Bitmap userpicbmp = AppUtils2.scaleBitmap(appContext, croppedImage, AppUtils2.bitmapSize, AppUtils2.bitmapSize);
                        String picfilename = "userpic" + AppUtils2.newFileId();
                        AppUtils2.saveUserPic(appContext, picfilename, userpicbmp);
                        AppUtils2.sendLocalMessage(parentRef, "refreshlist");
                        finish();
                        break;
                }

            } catch (IOException e) {
                // A failed read of the cropped image only prints the stack trace; nothing is saved
                // or broadcast.
                e.printStackTrace();
            }
            AppUtils2.debug(tag, "Crop.getOutput(result)", Crop.getOutput(result).toString());
        } else if (resultCode == Crop.RESULT_ERROR) {
            // Crop reports failures through its own result code; the error's message is shown
            // briefly.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils2.log(appContext, tag, "PickImageActivity", "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtils2.log(appContext, tag, "PickImageActivity", "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        AppUtils2.log(appContext, tag, "PickImageActivity", "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from the same appContext-based manager it was registered with
        // in onCreate.
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(receiver);
    }
}
