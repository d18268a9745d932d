package com.valmerix.bustime.c;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.valmerix.bustime.london.R;

public class MarkerIcons {

    /**
     * The green stop icon with the label drawn in black on a white box to its right. The icon
     * alone fixes the least size, so an empty label still gives a bitmap.
     */
    public static Bitmap create(Activity activity, String label) {
        Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.marker_busstop_green);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(AppHelper.dpToPx(12, activity));
        float baseline = -paint.ascent();
        int width = icon.getWidth() + (int) (paint.measureText(label) + 0.5f);
        int height = Math.max(icon.getHeight(), (int) (baseline + paint.descent() + 0.5f));
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        paint.setColor(Color.WHITE);
        canvas.drawRect(icon.getWidth(), 0, width, height, paint);
        canvas.drawBitmap(icon, 0, 0, null);
        paint.setColor(Color.BLACK);
        canvas.drawText(label, icon.getWidth(), baseline, paint);
        return image;
    }
}
