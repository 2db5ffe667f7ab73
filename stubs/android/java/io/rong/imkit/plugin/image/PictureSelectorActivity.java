/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.plugin.image;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import io.rong.common.RLog;
import io.rong.imkit.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Picks up to nine of the device's pictures (MediaStore), or takes one with the camera app
 * (request Activity.RESULT_FIRST_USER). Answers RESULT_OK with the extras "sendOrigin" (the
 * "original" box) and Intent.EXTRA_RETURN_RESULT, a JSON object {"file://…": 1, …}.
 */
public class PictureSelectorActivity extends Activity
{
    private static final String TAG = "PictureSelectorActivity";
    private static final int MAX_SELECTED = 9;
    private static final int COLUMNS = 3;

    private final List<String> mPictures = new ArrayList<>();
    private final Set<String> mSelected = new LinkedHashSet<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Uri mTakePictureUri;
    private BaseAdapter mAdapter;
    private TextView mSendButton;
    private CheckBox mOriginal;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(dp(12), dp(8), dp(12), dp(8));
        TextView title = new TextView(this);
        title.setText(R.string.rc_kit_picture_title);
        title.setTextSize(18);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mSendButton = new TextView(this);
        mSendButton.setTextColor(Color.parseColor("#2B7DF8"));
        mSendButton.setPadding(dp(12), dp(6), dp(12), dp(6));
        mSendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendResult();
            }
        });
        bar.addView(mSendButton);
        root.addView(bar);

        GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        grid.setHorizontalSpacing(dp(2));
        grid.setVerticalSpacing(dp(2));
        mAdapter = new PictureAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (position == 0)
                {
                    requestCamera();
                } else
                {
                    toggle(mPictures.get(position - 1));
                }
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        mOriginal = new CheckBox(this);
        mOriginal.setText(R.string.rc_kit_picture_original);
        root.addView(mOriginal);
        setContentView(root);
        updateSendButton();
        updatePictureItems();
    }

    /**
     * Reads the device's pictures, newest first, off the main thread.
     */
    private void updatePictureItems()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final List<String> pictures = new ArrayList<>();
                String[] columns = {MediaStore.Images.Media.DATA};
                try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                        null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC"))
                {
                    while (cursor != null && cursor.moveToNext())
                    {
                        String path = cursor.getString(0);
                        if (path != null && new File(path).exists())
                        {
                            pictures.add("file://" + path);
                        }
                    }
                } catch (RuntimeException e)
                {
                    RLog.e(TAG, "updatePictureItems", e);
                }
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        for (String picture : mSelected)
                        {
                            if (!pictures.contains(picture))
                            {
                                pictures.add(0, picture);
                            }
                        }
                        mPictures.clear();
                        mPictures.addAll(pictures);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }, "PictureSelector").start();
    }

    private void toggle(String picture)
    {
        if (!mSelected.remove(picture))
        {
            if (mSelected.size() >= MAX_SELECTED)
            {
                return;
            }
            mSelected.add(picture);
        }
        mAdapter.notifyDataSetChanged();
        updateSendButton();
    }

    private void updateSendButton()
    {
        mSendButton.setText(getString(R.string.rc_kit_picture_send, mSelected.size()));
        mSendButton.setEnabled(!mSelected.isEmpty());
    }

    private void sendResult()
    {
        LinkedHashMap<String, Integer> result = new LinkedHashMap<>();
        for (String picture : mSelected)
        {
            result.put(picture, 1);
        }
        Intent intent = new Intent();
        intent.putExtra("sendOrigin", mOriginal.isChecked());
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, new JSONObject(result).toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Starts the camera app writing a JPEG into the public Pictures directory, through the app's
     * FileProvider.
     */
    private void requestCamera()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> activities = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (activities.isEmpty())
        {
            Toast.makeText(this, R.string.rc_voip_cpu_error, Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists() && !dir.mkdirs())
        {
            RLog.e(TAG, "can't make " + dir);
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        mTakePictureUri = Uri.fromFile(file);
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + getString(R.string.rc_authorities_fileprovider), file);
        for (ResolveInfo info : activities)
        {
            grantUriPermission(info.activityInfo.packageName, uri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, RESULT_FIRST_USER);
    }

    /**
     * A photo taken: it is selected and the list is read again once the media index has it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RESULT_FIRST_USER || resultCode != RESULT_OK || mTakePictureUri == null)
        {
            return;
        }
        String path = mTakePictureUri.getPath();
        if (mSelected.size() < MAX_SELECTED)
        {
            mSelected.add("file://" + path);
        }
        updateSendButton();
        MediaScannerConnection.scanFile(this, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener()
        {
            @Override
            public void onScanCompleted(String path, Uri uri)
            {
                updatePictureItems();
            }
        });
        updatePictureItems();
    }

    private int dp(int value)
    {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class PictureAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return mPictures.size() + 1;
        }

        @Override
        public Object getItem(int position)
        {
            return position == 0 ? null : mPictures.get(position - 1);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            int size = parent.getWidth() > 0 ? parent.getWidth() / COLUMNS : dp(110);
            if (position == 0)
            {
                TextView camera = new TextView(PictureSelectorActivity.this);
                camera.setText(R.string.rc_kit_picture_camera);
                camera.setGravity(Gravity.CENTER);
                camera.setBackgroundColor(Color.parseColor("#EEEEEE"));
                camera.setLayoutParams(new AdapterView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                return camera;
            }
            String picture = mPictures.get(position - 1);
            FrameLayout item = new FrameLayout(PictureSelectorActivity.this);
            item.setLayoutParams(new AdapterView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            ImageView image = new ImageView(PictureSelectorActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Glide.with(PictureSelectorActivity.this).load(Uri.parse(picture)).into(image);
            CheckBox check = new CheckBox(PictureSelectorActivity.this);
            check.setChecked(mSelected.contains(picture));
            check.setClickable(false);
            check.setFocusable(false);
            item.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            return item;
        }
    }
}
