/*
 * Image picker: once storage permission is granted, ImageSelectView lists MediaStore images in a
 * grid, optionally with a camera cell first. Picking an image or taking a photo leads to
 * handleSelected, which either opens CropActivity or calls finishWithResult. The SelectOptions
 * arrive through the static mOption, which show sets and finishWithResult clears. A photo goes
 * into a new MediaStore entry whose Uri waits in mCameraUri. On success it is copied into the
 * cache dir; on cancel the entry is deleted. RC_ codes tag permission requests and REQ_ codes tag
 * activity results.
 */
package com.lordavik.schoolbus.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lordavik.schoolbus.R;
import com.lordavik.schoolbus.androidlib.base.BaseActivity;
import com.lordavik.schoolbus.androidlib.util.ToastHelper;
import com.lordavik.schoolbus.contract.SelectImageContract;
import com.lordavik.schoolbus.util.SelectOptions;
import com.lordavik.schoolbus.util.TLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片:列出手机中的图片,可拍照,需要时裁剪,结果通过SelectOptions的回调返回文件路径
 */
public class SelectImageActivity extends BaseActivity implements SelectImageContract.Operator {

    private static final int RC_STORAGE = 0x01;
    private static final int RC_CAMERA = 0x02;
    private static final int REQ_CAMERA = 0x03;
    private static final int REQ_CROP = 0x04;

    //回调不能放进Intent,用静态变量传递
    private static SelectOptions mOption;

    private SelectImageContract.View mView;
    private GridView mGridView;
    private TextView mEmptyText;
    /**
     * Non-null only while a camera capture is pending.
     */
    private Uri mCameraUri;

    public static void show(Context context, SelectOptions options) {
        mOption = options;
        Intent intent = new Intent(context, SelectImageActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_image;
    }

    @Override
    protected String getShareInfo() {
        return "";
    }

    @Override
    public void initView() {
        mGridView = (GridView) findViewById(R.id.grid_image);
        mEmptyText = (TextView) findViewById(R.id.tv_select_empty);
        findViewById(R.id.tv_select_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }

    @Override
    public void initData() {
        // Null when the activity is started other than through show, or after a result has already
        // been delivered.
        if (mOption == null) {
            finish();
            return;
        }
        // The grid is only built once storage permission is held, either here or in
        // onRequestPermissionsResult.
        requestExternalStorage();
    }

    @Override
    public void setDataView(SelectImageContract.View view) {
        mView = view;
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void requestCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mView.onOpenCameraSuccess();
        } else {
            // The outcome arrives in onRequestPermissionsResult under RC_CAMERA.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, RC_CAMERA);
        }
    }

    @Override
    public void requestExternalStorage() {
        String[] perms = storagePermissions();
        if (hasPermissions(perms)) {
            setDataView(new ImageSelectView());
        } else {
            ActivityCompat.requestPermissions(this, perms, RC_STORAGE);
        }
    }

    private String[] storagePermissions() {
        // Android 13 and later ask for READ_MEDIA_IMAGES, given as a literal string. Android 10 to
        // 12 ask only for read access, and older versions ask for read and write.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{"android.permission.READ_MEDIA_IMAGES"};
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        //拍照的照片要写入相册
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    private boolean hasPermissions(String[] perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as with an interrupted request, counts as denied, and so
        // does any single denied permission.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (requestCode == RC_STORAGE) {
            if (granted) {
                setDataView(new ImageSelectView());
            } else {
                ToastHelper.toast(R.string.select_image_storage_denied);
                finish();
            }
        } else if (requestCode == RC_CAMERA && mView != null) {
            if (granted) {
                mView.onOpenCameraSuccess();
            } else {
                mView.onCameraPermissionDenied();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CAMERA) {
            // The Uri is taken and cleared first so a later result cannot reuse it.
            Uri uri = mCameraUri;
            mCameraUri = null;
            if (uri == null) {
                return;
            }
            if (resultCode == RESULT_OK) {
                String path = copyToCache(uri);
                if (path != null) {
                    handleSelected(path);
                } else {
                    ToastHelper.toast(R.string.select_image_camera_fail);
                }
            } else {
                // On cancel, the empty MediaStore entry made in onOpenCameraSuccess is removed.
                getContentResolver().delete(uri, null, null);
            }
        } else if (requestCode == REQ_CROP && resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra(CropActivity.KEY_CROP_PATH);
            if (path != null) {
                finishWithResult(new String[]{path});
            }
        }
    }

    //单张图片:需要裁剪时先裁剪
    private void handleSelected(String path) {
        if (mOption.isCrop()) {
            CropActivity.show(this, path, mOption.getCropWidth(), mOption.getCropHeight(), REQ_CROP);
        } else {
            finishWithResult(new String[]{path});
        }
    }

    /**
     * The callback is read before mOption is cleared. The activity is finished first, then the
     * callback runs with the paths.
     */
    private void finishWithResult(String[] images) {
        SelectOptions.Callback callback = mOption.getCallback();
        mOption = null;
        finish();
        if (callback != null) {
            callback.doSelected(images);
        }
    }

    private String copyToCache(Uri uri) {
        // Copies the captured image into a cache file so CropActivity and the callback get a plain
        // file path.
        File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } catch (IOException e) {
            TLog.error(e.toString());
            return null;
        } finally {
            // Errors while closing are ignored; the result depends only on the copied file.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
            }
        }
        // A copy of 0 bytes counts as failure and returns null.
        return file.length() > 0 ? file.getAbsolutePath() : null;
    }

    /**
     * 图片列表,第一格为拍照(可选)
     */
    private class ImageSelectView extends BaseAdapter implements SelectImageContract.View, AdapterView.OnItemClickListener {
        private final List<String> mImages = new ArrayList<>();
        /**
         * Read once at construction; the grid is only built after initData has checked that
         * mOption is non-null.
         */
        private final boolean mHasCam = mOption.isHasCam();

        ImageSelectView() {
            // Images load synchronously before the adapter is attached. The empty text reflects
            // only the images, not the camera cell.
            loadImages();
            mGridView.setAdapter(this);
            mGridView.setOnItemClickListener(this);
            mEmptyText.setVisibility(mImages.isEmpty() ? View.VISIBLE : View.GONE);
        }

        private void loadImages() {
            String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
            // Only rows with SIZE > 0 are queried, newest first by DATE_ADDED. Rows whose DATA
            // path is null or missing on disk are skipped.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    MediaStore.Images.Media.SIZE + ">0", null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor == null) {
                return;
            }
            try {
                int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataIndex);
                    if (path != null && new File(path).exists()) {
                        mImages.add(path);
                    }
                }
            } finally {
                cursor.close();
            }
        }

        @Override
        public int getCount() {
            // With the camera cell, position 0 is the camera and position p is mImages[p - 1].
            // Example: 3 images give a count of 4, and position 2 is mImages[1].
            return mImages.size() + (mHasCam ? 1 : 0);
        }

        @Override
        public String getItem(int position) {
            if (mHasCam) {
                return position == 0 ? null : mImages.get(position - 1);
            }
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_image, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.iv_image);
            TextView camera = (TextView) convertView.findViewById(R.id.tv_camera);
            String path = getItem(position);
            // A null item is the camera cell. Clearing Glide stops an earlier load into this
            // recycled view from showing over the camera label.
            if (path == null) {
                Glide.with(SelectImageActivity.this).clear(image);
                image.setImageDrawable(null);
                camera.setVisibility(View.VISIBLE);
            } else {
                camera.setVisibility(View.GONE);
                Glide.with(SelectImageActivity.this).load(new File(path)).apply(new RequestOptions().centerCrop()).into(image);
            }
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String path = getItem(position);
            if (path == null) {
                requestCamera();
                return;
            }
            handleSelected(path);
        }

        @Override
        public void onOpenCameraSuccess() {
            // An empty MediaStore image entry is created first. The camera writes into it through
            // EXTRA_OUTPUT, with write permission granted on the Uri.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                ToastHelper.toast(R.string.select_image_camera_fail);
                return;
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                // Set before launching so onActivityResult can find the entry. If no camera app
                // exists, the Uri is cleared and the entry deleted.
                mCameraUri = uri;
                startActivityForResult(intent, REQ_CAMERA);
            } catch (ActivityNotFoundException e) {
                mCameraUri = null;
                getContentResolver().delete(uri, null, null);
                ToastHelper.toast(R.string.select_image_no_camera);
            }
        }

        @Override
        public void onCameraPermissionDenied() {
            ToastHelper.toast(R.string.select_image_camera_denied);
        }
    }
}
