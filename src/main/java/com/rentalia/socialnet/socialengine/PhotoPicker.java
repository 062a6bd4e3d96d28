/*
 * Lets the user pick up to eight images from a bottom-sheet picker, shows them in a grid and
 * returns their URIs to the calling activity. onCreate inflates the layout and calls initViews,
 * which wires the grid and both buttons. Add Photo checks runtime permissions before opening the
 * picker. The picker callback replaces selectedPhotoPathsUriArrayList and rebuilds the grid models
 * from it. Done returns that same list, which also preselects images the next time the picker
 * opens.
 */
package com.rentalia.socialnet.socialengine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kishan.askpermission.ErrorCallback;
import com.kishan.askpermission.PermissionCallback;
import com.kishan.askpermission.PermissionInterface;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.adapters.PhotosViewerAdapter;
import com.rentalia.socialnet.model.PhotoViewerModel;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.util.GridNoOfColumnsUtility;

import gun0912.tedbottompicker.TedBottomPicker;

import java.util.ArrayList;

public class PhotoPicker extends MainActivity implements View.OnClickListener, PermissionCallback, ErrorCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.photo_picker);
        initViews();
    }

    /**
     * Must run after setContentView so findViewById finds the views. Both lists start empty, never
     * null, so the picker and sendDataBack can use them at once. The adapter holds the same
     * photoViewerModelArrayList instance, so later clear/add calls plus notifyDataSetChanged
     * refresh the grid.
     */
    private void initViews() {
        mContext = this;
        rvPhotos = findViewById(R.id.rvPhotos);
        btnAddPhoto = findViewById(R.id.btnAddPhoto);
        btnDone = findViewById(R.id.btnDone);
        photoViewerModelArrayList = new ArrayList<>();
        selectedPhotoPathsUriArrayList = new ArrayList<>();
        photosViewerAdapter = new PhotosViewerAdapter(this, photoViewerModelArrayList);
        // The column count comes from the utility, given the digit135 integer resource.
        gridNoOfColumns = GridNoOfColumnsUtility.calculateNoOfColumns(this, getResources().getInteger(R.integer.digit135));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, gridNoOfColumns);
        rvPhotos.setNestedScrollingEnabled(false);
        rvPhotos.setLayoutManager(gridLayoutManager);
        rvPhotos.setAdapter(photosViewerAdapter);
        btnAddPhoto.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        // Both buttons get the header colour, passed from GlobalClass and from the stored
        // "app_header_bg" preference.
        setBackgroundColor(btnAddPhoto, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"));
        setBackgroundColor(btnDone, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddPhoto:
                // Runtime permission checks apply only from API 23. Older versions grant manifest
                // permissions at install, so the picker opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The picker opens only when all three permissions are held. If any one is
                    // missing, all three are requested together with request code 400.
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        showPictureDialog();
                    } else {
                        // The system reports that a rationale should be shown when the camera
                        // permission was denied before. The toast is only a hint, and the request
                        // still follows.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                            showToast("Storage Permission Required", Toast.LENGTH_SHORT);
                        }
                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 400);

                    }
                } else {
                    showPictureDialog();
                }
                break;
            case R.id.btnDone:
                sendDataBack();
                break;
        }
    }

    public void showPictureDialog() {

        // Configures the sheet: peek height 1600, no title, at most 8 selections, and the current
        // selection passed in so earlier picks appear already checked.
        TedBottomPicker.Builder tedBottomPickerBuilder = new TedBottomPicker.Builder(this)
                .setOnMultiImageSelectedListener(new TedBottomPicker.OnMultiImageSelectedListener() {
                    @Override
                    public void onImagesSelected(ArrayList<Uri> uriList) {
                        // The reference is replaced wholesale, so Done returns exactly this
                        // selection. An empty selection empties it, and Done then shows the "No
                        // photo picked" toast.
                        selectedPhotoPathsUriArrayList = uriList;
                        if (uriList.size() > 0) {
                            // The grid models are rebuilt from scratch, not appended. For example,
                            // picking three images gives three models, each flagged as a camera
                            // image and removable.
                            photoViewerModelArrayList.clear();
                            rvPhotos.setVisibility(View.VISIBLE);
                            for (int i = 0; i < uriList.size(); i++) {
                                PhotoViewerModel photoViewerModel = new PhotoViewerModel();
                                photoViewerModel.setUri(uriList.get(i));
                                photoViewerModel.setCamImage(true);
                                photoViewerModel.setRemoveAble(true);
                                photoViewerModelArrayList.add(photoViewerModel);
                            }
                            photosViewerAdapter.notifyDataSetChanged();
                        } else {
                            // With nothing selected the grid is hidden, but its old models are not
                            // cleared here.
                            rvPhotos.setVisibility(View.GONE);
                        }
                    }
                })
                .setPeekHeight(1600)
                .showTitle(false)
                .setCompleteButtonText("Done")
                .setEmptySelectionText("No Select")
                .setSelectMaxCount(8)
                .setSelectedUriList(selectedPhotoPathsUriArrayList);

        TedBottomPicker dialogFragment = tedBottomPickerBuilder.create();
        dialogFragment.show(getSupportFragmentManager());


    }

    public void sendDataBack() {
        // With no selection the activity stays open and only shows a toast, so the caller gets no
        // result until at least one image is picked.
        if (selectedPhotoPathsUriArrayList.size() > 0) {
            Intent intent = new Intent();
            // This extra holds the URI list itself, not PhotoViewerModel objects. The url and
            // album_id values are copied from the launching intent and are null if it lacked them.
            intent.putExtra("photoViewerModelArrayList", selectedPhotoPathsUriArrayList);
            intent.putExtra("url", getIntent().getStringExtra("url"));
            try {
                intent.putExtra("album_id", getIntent().getStringExtra("album_id"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // RESULT_OK is set before finish so the caller receives the intent when this activity
            // closes.
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            showToast("No photo picked", Toast.LENGTH_LONG);
        }


    }


    @Override
    public void onShowRationalDialog(PermissionInterface permissionInterface, int requestCode) {

    }

    @Override
    public void onShowSettings(PermissionInterface permissionInterface, int requestCode) {

    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }
}
