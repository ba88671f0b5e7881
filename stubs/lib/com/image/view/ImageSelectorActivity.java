/*
 * Stand-in for the image selector library in the form that CommentActivity calls, which no served
 * version has: lists the pictures in the device's picture folders; tapping one returns it.
 */
package com.image.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

public class ImageSelectorActivity extends Activity {
    public static final int REQUEST_IMAGE = 66;

    public static void start(Activity activity, int maxSelectNum, int mode, boolean isShow,
                             boolean enablePreview, boolean enableCrop) {
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class), REQUEST_IMAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> paths = new ArrayList<>();
        for (String dir : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}) {
            File[] files = Environment.getExternalStoragePublicDirectory(dir).listFiles();
            if (files != null) {
                for (File f : files) {
                    String name = f.getName().toLowerCase();
                    if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                        paths.add(f.getAbsolutePath());
                    }
                }
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
        list.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<String> chosen = new ArrayList<>();
            chosen.add(paths.get(position));
            setResult(RESULT_OK, new Intent().putExtra("outputList", chosen));
            finish();
        });
        setContentView(list);
    }
}
