/*
 * Fills a grid with background choices from a list of names. getView binds each name to a cell,
 * either a recycled one or a newly inflated one. loadPicture then finds the picture for that name,
 * first in the user backgrounds folder and then among the bundled assets. A name found in neither
 * place leaves the cell with no picture.
 */
package com.ralnerel.sws2.link.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnerel.sws2.smartwearapp.AppUtils2;
import com.ralnerel.sws2.smartwearapp.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Grid of backgrounds: each name is a user file in the user backgrounds folder, or else a bundled
 * asset under assetPrefix. Cells show the picture in R.id.image and the name in R.id.title.
 */
public class BackgroundGridAdapter extends ArrayAdapter<String> {

    private final Context context;
    private final int rowLayout;
    /**
     * The prefix goes directly in front of each name to form the asset path, so it must carry its
     * own trailing separator: "backgrounds/" with "sky.jpg" opens "backgrounds/sky.jpg".
     */
    private final String assetPrefix;

    public BackgroundGridAdapter(Context context, int rowLayout, ArrayList<String> names, String assetPrefix) {
        super(context, rowLayout, names);
        this.context = context;
        this.rowLayout = rowLayout;
        this.assetPrefix = assetPrefix;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still holds the name and picture it showed last. Both are set again
        // below, so nothing from the old item remains.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(rowLayout, parent, false);
        }
        String name = getItem(position);
        ((TextView) row.findViewById(R.id.title)).setText(name);
        ((ImageView) row.findViewById(R.id.image)).setImageBitmap(loadPicture(name));
        return row;
    }

    // pictures are read at a quarter of their size: a grid cell is far smaller than a background
    private Bitmap loadPicture(String name) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 4 divides each side by four, so a 1080 by 1920 file decodes to 270 by 480,
        // one sixteenth of the pixels.
        options.inSampleSize = 4;
        File userFile = new File(AppUtils2.externalDir(context.getString(R.string.userbackgroundspath)), name);
        // A user file takes precedence over a bundled asset with the same name.
        if (userFile.exists()) {
            return BitmapFactory.decodeFile(userFile.getAbsolutePath(), options);
        }
        try {
            InputStream in = context.getAssets().open(assetPrefix + name);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            // A missing asset gives null, and setImageBitmap(null) then leaves the cell's image
            // empty.
            return null;
        }
    }
}
