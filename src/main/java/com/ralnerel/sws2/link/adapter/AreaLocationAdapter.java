/*
 * Binds each slot string to a list row and reuses a recycled row when one is given. It sets the
 * title, draws a fresh 64-pixel marker from the angle WatchTouchArea gives the slot, and attaches
 * a click listener for that slot. Nothing is cached, so every bind builds a new WatchTouchArea and
 * a new bitmap.
 */
package com.ralnerel.sws2.link.adapter;

import android.app.ListActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnerel.sws2.link.data.WatchTouchArea;
import com.ralnerel.sws2.smartwearapp.R;

import java.util.List;

/**
 * The touch-area slots ("1".."6") of SelectDefTouchAreaType. Each row shows the slot with a
 * marker of where it sits on the watch face; a tap selects it.
 */
public class AreaLocationAdapter extends ArrayAdapter<String> {

    private final ListActivity activity;
    private final int rowLayout;

    public AreaLocationAdapter(ListActivity activity, int rowLayout, List<String> slots) {
        super(activity, rowLayout, slots);
        this.activity = activity;
        this.rowLayout = rowLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(activity).inflate(rowLayout, parent, false);
        }
        String slot = getItem(position);
        ((TextView) row.findViewById(R.id.title)).setText(slot);
        ((ImageView) row.findViewById(R.id.image)).setImageBitmap(drawMarker(new WatchTouchArea(activity, slot).getAngle()));
        // Set on every bind, so a recycled row selects its current slot and not the one it showed
        // first.
        row.setOnClickListener(new AreaRowClickListener(activity, slot));
        return row;
    }

    // the watch face as a ring, the slot as a dot at its angle (0 = right, 90 = top)
    private Bitmap drawMarker(int angle) {
        int size = 64;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        // The ring's radius is inset by 3 so the 3-pixel stroke, which is centred on the circle,
        // stays inside the bitmap: 32 - 3 = 29.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - 3, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(0xFC, 0xBD, 0x28));
        double radians = Math.toRadians(angle);
        float radius = size / 2f - 12;
        // Y is subtracted because canvas y grows downward. Angle 90 gives cos 0 and sin 1, so the
        // dot sits at (32, 12). An 8-pixel dot on a 20-pixel orbit reaches 28 from the centre,
        // which is inside the ring.
        canvas.drawCircle(size / 2f + (float) (radius * Math.cos(radians)), size / 2f - (float) (radius * Math.sin(radians)), 8, paint);
        return bitmap;
    }
}
