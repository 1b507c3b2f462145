/*
 * Extends the JzvdStd player with its own layout and styling, and replaces the library's
 * mobile-data prompt with an inline panel that states the video's download size. Calling setUp
 * with a non-empty URL starts a background thread. That thread asks the server for the
 * Content-Length, formats it and stores it in fileSize, which showWifiDialog reads when the panel
 * is shown. url and fileSize are volatile because one thread writes them and another reads them.
 * The panel's two buttons either start playback or bring back the start button.
 */
package com.telvotor.wm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.jzvd.JZDataSource;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.request.RequestOptions;
import com.telvotor.wm.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.text.DecimalFormat;

public class XVideoView extends JzvdStd {

    private LinearLayout linearNoWifi;
    private Button btnStartPlay, btnCancelPlay;
    private TextView txtDataConsumption;
    /**
     * fileSize stays null until a length has been read, so the prompt can appear without a size.
     */
    private volatile String fileSize,url;

    public XVideoView(Context context) {
        super(context);
        initView();
    }

    public XVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_view;
    }

    //单位转化。B,KB,MB,GB
    private static String formetFileSize(long fileS) {
        // Sizes use 1024-based units and two decimals. For example, 1536 falls in the KB branch,
        // and 1536 / 1024 = 1.5 is formatted as 1.50KB. 500 gives 500.00B, and only zero gets the
        // plain 0B text.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS == 0) {
            fileSizeString = "0B";
        }else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    //获取视频的大小
    private void getVideoLength(String filePath) {
        URL url = null;
        try {
            url = new URL(filePath);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url == null) {
            return;
        }
        HttpURLConnection conn=null;
        try {
            // openConnection sends nothing yet; reading the header below connects and fetches the
            // response headers, which is why this method runs on MyThread and not on the main
            // thread.
            conn = (HttpURLConnection) url.openConnection();
            // An unknown length from the server leaves the size unset.
            long length = -1;
            try {
                // A missing header yields null, which Long.parseLong rejects with
                // NumberFormatException, so length stays -1.
                length = Long.parseLong(conn.getHeaderField("Content-Length"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (length >= 0) {
                fileSize = formetFileSize(length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                // Done in finally so the connection is dropped whether the headers were read or an
                // IOException was thrown.
                conn.disconnect();
            }
        }
    }

    private void initView() {
        // These lookups need the layout from getLayoutId to be inflated already, which the
        // superclass constructor does; that is why initView runs after super(...).
        linearNoWifi = findViewById(R.id.linear_no_wifi);
        btnStartPlay = findViewById(R.id.btn_start_play);
        btnCancelPlay = findViewById(R.id.btn_cancel_play);
        txtDataConsumption = findViewById(R.id.txt_data_consumption);

        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.video_progress_bar_bg));
        progressBar.setThumb(getResources().getDrawable(R.mipmap.video_progress_bar_thumb));
        bottomProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.video_progress_bar_bg));
        fullscreenButton.setImageResource(R.mipmap.video_fullscreen);
        mRetryBtn.setBackgroundResource(R.drawable.video_retry_bg);
        mRetryBtn.setTextColor(getResources().getColor(R.color.common_dialog_left_button_text_color));
        mRetryBtn.setGravity(Gravity.CENTER);
        loadingProgressBar.setIndeterminateDrawable( getResources().getDrawable(R.drawable.video_loading_bar));

        btnStartPlay.setOnClickListener(v -> {
            linearNoWifi.setVisibility(View.GONE);
            // The flag is set after startVideo so the tip is not shown again for this play.
            startVideo();
            WIFI_TIP_DIALOG_SHOWED = true;
        });
        btnCancelPlay.setOnClickListener(v -> {
            linearNoWifi.setVisibility(View.GONE);
            // Brings back the start button that showWifiDialog hid, so the user can start again
            // later.
            clearFloatScreen();
            startButton.setVisibility(View.VISIBLE);
        });

    }

    /**
     * Loads the frame at frameTimeMicros microseconds of the video at uri into imageView through
     * Glide; OPTION_CLOSEST asks for the frame nearest that time rather than a nearby key frame.
     */
    public void loadVideoScreenshot(final Context context, String uri, ImageView imageView, long frameTimeMicros) {
        RequestOptions requestOptions = RequestOptions.frameOf(frameTimeMicros);
        requestOptions.set(VideoDecoder.FRAME_OPTION, MediaMetadataRetriever.OPTION_CLOSEST);
        requestOptions.transform(new BitmapTransformation() {
            @Override
            protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                // Returns the frame unchanged; this transformation only adds to the cache key.
                return toTransform;
            }

            @Override
            public void updateDiskCacheKey(MessageDigest messageDigest) {
                try {
                    // Feeds a fixed, package-specific string into Glide's disk cache key; getBytes
                    // with a charset name declares a checked exception, hence the catch.
                    messageDigest.update((context.getPackageName() + "RotateTransform").getBytes("utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        Glide.with(context).load(uri).apply(requestOptions).into(imageView);
    }

    public void setLocalUp(String path,String titleStr,int screenType){
        // Calls the superclass setUp directly, so unlike the override below no size lookup thread
        // is started; url is still recorded.
        super.setUp(path,titleStr,screenType);
        this.url = path;
    }

    @Override
    public void setUp(String url, String title, int screenType) {
        super.setUp(url, title, screenType);
        this.url = url;

        // Every call with a non-empty URL starts a new thread; a null or empty URL skips the size
        // lookup.
        if (!TextUtils.isEmpty(url)){
            MyThread myThread = new MyThread(XVideoView.this);
            myThread.start();
        }
    }

    private static class MyThread extends Thread{
        /**
         * Weak so that a running lookup does not keep the view, and its Context, reachable; if the
         * view has been collected, run does nothing.
         */
        WeakReference<XVideoView> viewRef;

        public MyThread(XVideoView xVideoView) {
            viewRef = new WeakReference<>(xVideoView);
        }

        @Override
        public void run() {
            super.run();
            if (viewRef!=null&&viewRef.get()!=null){
                viewRef.get().getVideoLength(viewRef.get().url);
            }

        }
    }

    @Override
    public void setUp(JZDataSource jzDataSource,int screenType){
        super.setUp(jzDataSource,screenType);
        // These three stay hidden in every screen mode; only fullscreen and normal change the
        // fullscreen icon and the title, and other modes keep what super set.
        batteryTimeLayout.setVisibility(GONE);
        tinyBackImageView.setVisibility(GONE);
        backButton.setVisibility(GONE);

        if (screen == SCREEN_FULLSCREEN) {
            fullscreenButton.setImageResource(R.mipmap.video_fullscreen);
            titleTextView.setVisibility(View.VISIBLE);
        }else if (screen == SCREEN_NORMAL) {
            fullscreenButton.setImageResource(R.mipmap.video_fullscreen_normal);
            titleTextView.setVisibility(GONE);
        }
    }

    @Override
    public void showBrightnessDialog(int brightnessPercent) {
        super.showBrightnessDialog(brightnessPercent);
        // Restyled after super has set up the dialog so its progress bar exists; this repeats on
        // every call.
        mDialogBrightnessProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.volume_brightness_bar));
    }

    @Override
    public void showVolumeDialog(float deltaY,int volumePercent) {
        super.showVolumeDialog(deltaY,volumePercent);
        mDialogVolumeProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.volume_brightness_bar));
    }

    @Override
    public void showWifiDialog() {
        // super is not called, so the library's own dialog never appears; fileSize is read once
        // into a local so the null check and the text use the same value.
        startButton.setVisibility(GONE);
        linearNoWifi.setVisibility(VISIBLE);
        String size = fileSize;
        txtDataConsumption.setText("播放视频将消耗"+(size == null ? "" : size)+"流量，是否继续播放？");
    }

    @Override
    public void updateStartImage() {
        super.updateStartImage();
        // Playing shows the pause icon, error keeps the image chosen by super, every other state
        // shows the start icon.
        if (state == STATE_PLAYING) {
            startButton.setImageResource(R.mipmap.video_pause_play);
        } else if (state != STATE_ERROR) {
            if (state == STATE_AUTO_COMPLETE) {
                startButton.setImageResource(R.mipmap.video_start_play);
            } else {
                startButton.setImageResource(R.mipmap.video_start_play);
            }
        }
    }

}
