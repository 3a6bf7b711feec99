/*
 * Shows watch faces in a grid. getView binds each name to a recycled or new cell and sets its
 * minimum width and title. When previews are on, it loads a picture from the face's folder and
 * shows it scaled to a cellSize square. Otherwise the image view is set to GONE, so it takes no
 * space and the cell holds only its title.
 */
package com.ralnerel.sws2.link.dialog;

import android.app.Activity;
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
import java.util.ArrayList;

/**
 * Grid of watch faces by name (a face folder or a face file). Each cell is cellSize pixels wide
 * and shows the name in R.id.title; with showPreview, R.id.image shows the first picture found in
 * the face folder.
 */
public class FaceGridAdapter extends ArrayAdapter<String> {

    private final Activity activity;
    private final int rowLayout;
    private final boolean showPreview;
    private final int cellSize;

    public FaceGridAdapter(Activity activity, int rowLayout, ArrayList<String> names, boolean showPreview, int cellSize) {
        super(activity, rowLayout, names);
        this.activity = activity;
        this.rowLayout = rowLayout;
        this.showPreview = showPreview;
        this.cellSize = cellSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(activity).inflate(rowLayout, parent, false);
        }
        String name = getItem(position);
        row.setMinimumWidth(cellSize);
        ((TextView) row.findViewById(R.id.title)).setText(name);
        ImageView image = (ImageView) row.findViewById(R.id.image);
        // With previews off, no file is read and every cell hides its image.
        Bitmap preview = showPreview ? loadPreview(name) : null;
        if (preview != null) {
            image.setImageBitmap(AppUtils2.resizeBitmap(activity, preview, cellSize, cellSize));
            image.setVisibility(View.VISIBLE);
        } else {
            // A recycled row may still show the previous face's picture, so the view is hidden
            // explicitly whenever there is no preview.
            image.setVisibility(View.GONE);
        }
        return row;
    }

    private Bitmap loadPreview(String name) {
        // listFiles gives null when the name is a face file rather than a folder, or when the
        // folder cannot be read; in that case there is no preview.
        File[] files = new File(AppUtils2.getFacesDir(activity), name).listFiles();
        if (files != null) {
            // listFiles returns entries in no fixed order, so when a folder has several pictures,
            // which one comes first is not set.
            for (File file : files) {
                String fileName = file.getName().toLowerCase();
                // Lowercasing the name lets ".PNG" and ".JPG" match too; other image types are
                // skipped.
                if (fileName.endsWith(".png") || fileName.endsWith(".jpg")) {
                    // The first match is returned even if it fails to decode, so an unreadable
                    // first picture gives null.
                    return BitmapFactory.decodeFile(file.getAbsolutePath());
                }
            }
        }
        return null;
    }
}
