/*
 * Crop screen driven by ClipOptions: a caller builds options with the chaining setters and
 * startForResult, which writes them into the intent. innitData reads them back, decodes the input
 * file at reduced size and hands it to ClipImageView with the aspect ratio. The clip button takes
 * the framed bitmap from the view, writes it to outputPath as JPEG at quality 90 and returns the
 * same options as result extras, so the caller can read outputPath back. Cancel returns
 * RESULT_CANCELED with no data.
 */
package com.telvotor.wm.activities.meactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.ClipImageView;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片: shows inputPath under a frame of aspectX:aspectY; 裁剪 writes the framed part to
 * outputPath as JPEG and returns RESULT_OK with the options, 还原 puts the picture back, 取消
 * returns RESULT_CANCELED.
 */
public class ClipImageActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.clip_image_view)
    ClipImageView clipImageView;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.huanyuan)
    TextView huanyuan;
    @BindView(R.id.clip)
    TextView clip;
    @BindView(R.id.bottom)
    LinearLayout bottom;

    /**
     * Read once in innitData and used again when the clip result is built.
     */
    private ClipOptions options;

    /**
     * Entry point for callers: fresh options with a 1:1 aspect and no paths.
     */
    public static ClipOptions prepare() {
        return new ClipOptions();
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_clip_image;
    }

    @Override
    public void innitData() {
        // Missing extras fall back to a 1:1 aspect and null paths.
        options = ClipOptions.createFromBundle(getIntent());
        clipImageView.setAspect(options.aspectX, options.aspectY);
        cancel.setOnClickListener(this);
        huanyuan.setOnClickListener(this);
        clip.setOnClickListener(this);
        // Large photos are read at a power-of-two fraction of their size, at most 2048 px a side.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode pass only fills outWidth and outHeight and allocates no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(options.inputPath, opts);
        opts.inSampleSize = 1;
        // Example: a 4000x3000 photo gives 4000/1 = 4000 > 2048, then 4000/2 = 2000, which ends
        // the loop with inSampleSize 2 and a 2000x1500 bitmap; a file whose bounds cannot be read
        // gives -1 sizes and keeps 1.
        while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > 2048) {
            opts.inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(options.inputPath, opts);
        // A missing or undecodable file closes the screen with a toast and no result set, which
        // reaches the caller as RESULT_CANCELED.
        if (bitmap == null) {
            WMToast.showWMToast("图片加载失败");
            finish();
            return;
        }
        clipImageView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.huanyuan:
                // Puts the picture back as the view first placed it; no result is set.
                clipImageView.reset();
                break;
            case R.id.clip:
                Bitmap bitmap = clipImageView.clip();
                // If the view returns no bitmap, the screen stays open and nothing is written.
                if (bitmap == null) {
                    return;
                }
                // try-with-resources closes the stream even when writing fails, and a failure
                // keeps the screen open with a toast and no result.
                try (FileOutputStream out = new FileOutputStream(options.outputPath)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    LogUtils.e("ClipImageActivity save:" + e.toString());
                    WMToast.showWMToast("图片保存失败");
                    return;
                }
                Intent data = new Intent();
                // The result carries the same four extras the caller sent, readable with
                // createFromBundle.
                options.putTo(data);
                setResult(RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The crop settings, carried in the intent both ways.
     */
    public static class ClipOptions {
        /**
         * A 1:1 default applies when the caller sets no aspect.
         */
        private int aspectX = 1;
        private int aspectY = 1;
        private String inputPath;
        private String outputPath;

        /**
         * Each setter returns this so calls chain, as in
         * prepare().aspectX(4).aspectY(3).inputPath(in).outputPath(out).startForResult(activity,
         * code).
         */
        public ClipOptions aspectX(int aspectX) {
            this.aspectX = aspectX;
            return this;
        }

        public ClipOptions aspectY(int aspectY) {
            this.aspectY = aspectY;
            return this;
        }

        public ClipOptions inputPath(String inputPath) {
            this.inputPath = inputPath;
            return this;
        }

        public ClipOptions outputPath(String outputPath) {
            this.outputPath = outputPath;
            return this;
        }

        public String getOutputPath() {
            return outputPath;
        }

        public void startForResult(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, ClipImageActivity.class);
            putTo(intent);
            activity.startActivityForResult(intent, requestCode);
        }

        /**
         * These keys must match the ones createFromBundle reads, or the crop screen gets defaults.
         */
        private void putTo(Intent intent) {
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
            intent.putExtra("inputPath", inputPath);
            intent.putExtra("outputPath", outputPath);
        }

        /**
         * A null intent (a cancelled crop can come back without one) gives empty options.
         */
        public static ClipOptions createFromBundle(Intent intent) {
            ClipOptions options = new ClipOptions();
            if (intent != null) {
                options.aspectX = intent.getIntExtra("aspectX", 1);
                options.aspectY = intent.getIntExtra("aspectY", 1);
                options.inputPath = intent.getStringExtra("inputPath");
                options.outputPath = intent.getStringExtra("outputPath");
            }
            return options;
        }
    }
}
