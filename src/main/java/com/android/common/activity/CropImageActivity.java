/*
 * Computes the crop once in initView and keeps it in cropped; onClick then either saves it or just
 * finishes. cropToScreen decodes the image twice, first for its bounds only and then subsampled,
 * and scales the centred crop onto a bitmap exactly the screen's pixel size. Any decode or stream
 * failure gives null, which shows a toast and closes the screen before the buttons are wired.
 */
package com.android.common.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.android.ijoysoftlib.base.BaseActivity;

import app.util.ToastUtils;

import java.io.InputStream;
import java.io.OutputStream;

import tool.keypad.locker.lockscreen.R;

/**
 * Crops the picked image (the intent's data) to the screen's shape, centred, and on save writes it
 * to the "output" Uri and returns RESULT_OK.
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {
    private Bitmap cropped;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_crop_image;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        cropped = cropToScreen(getIntent().getData());
        if (cropped == null) {
            ToastUtils.showToast(this, R.string.skin_result_null);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(cropped);
        findViewById(R.id.crop_cancel).setOnClickListener(this);
        findViewById(R.id.crop_save).setOnClickListener(this);
    }

    private Bitmap cropToScreen(Uri uri) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // Takes the smaller of the width and height ratios, at least 1, so neither side
            // decodes below the screen's size; e.g. a 4000x3000 image on a 1080x1920 screen gives
            // min(3, 1) = 1.
            options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
            options.inJustDecodeBounds = false;
            Bitmap source;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                source = BitmapFactory.decodeStream(in, null, options);
            }
            // The largest centred part of the image with the screen's width to height ratio.
            int sourceWidth = source.getWidth();
            int sourceHeight = source.getHeight();
            // E.g. a 3000x2000 source on a 1080x1920 screen: cropWidth = min(3000, 2000*1080/1920
            // = 1125) = 1125, cropHeight = min(2000, 3000*1920/1080 = 5333) = 2000, so a 1125x2000
            // strip starting at left 937.
            int cropWidth = Math.min(sourceWidth, sourceHeight * width / height);
            int cropHeight = Math.min(sourceHeight, sourceWidth * height / width);
            int left = (sourceWidth - cropWidth) / 2;
            int top = (sourceHeight - cropHeight) / 2;
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // FILTER_BITMAP_FLAG smooths the scaling from the crop rectangle to the full screen
            // size.
            new Canvas(result).drawBitmap(source, new Rect(left, top, left + cropWidth, top + cropHeight),
                    new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
            // The decoded source is freed once drawn; only the screen-sized result is kept.
            source.recycle();
            return result;
        } catch (Exception e) {
            // A null or unreadable uri, or a decode that returns no bitmap, all end here.
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel skips this branch and finishes without setting a result, which leaves
        // RESULT_CANCELED.
        if (v.getId() == R.id.crop_save) {
            Uri output = getIntent().getParcelableExtra("output");
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                // Written as JPEG at quality 90, and the result Intent carries the same output
                // Uri; on failure no result is set, but the screen still finishes.
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                setResult(RESULT_OK, new Intent().setData(output));
            } catch (Exception e) {
                ToastUtils.showToast(this, R.string.skin_result_null);
            }
        }
        finish();
    }
}
