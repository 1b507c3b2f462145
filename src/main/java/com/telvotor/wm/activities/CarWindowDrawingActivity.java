/*
 * Shows a top-down car drawing with five Lottie overlays, a sunroof and four windows, and lets
 * buttons drive their progress to show opening, closing and a partial 0.3 position. During data
 * setup each view is sized to the display, hardware-accelerated and given an animation and an
 * image read from a folder on external storage. A car-status chart is then drawn when status for
 * the current vehicle exists. No animation state is kept in fields: each button rewrites a Lottie
 * view's min/max range from its current progress and then animates within it.
 */
package com.telvotor.wm.activities;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import androidx.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.telvotor.wm.R;
import com.telvotor.wm.bean.CarStatus;
import com.telvotor.wm.utils.CarStatusHelper;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CarWindowDrawingActivity extends BaseActivity {


    /**
     * Container the car-status chart is drawn into; it is bound by the generated binding class,
     * not by initing.
     */
    @BindView(R.id.rl_carbody_drawing)
    FrameLayout rlCarbodyDrawing;
    private Button bt1;
    private LottieAnimationView lottieAnimationView;
    private LottieAnimationView lottieAnimationView1;
    private Button bt2;
    private Button bt3;
    private Button bt4;
    private Button bt5;
    private Button bt6;
    private Button bt7;
    private Button bt8;
    private LottieAnimationView lottieAnimationView2;
    private LottieAnimationView lottieAnimationView3;
    private LottieAnimationView lottieAnimationView4;

    /**
     * Called last in initing, after all five animation loads have been requested.
     */
    private void initMyData() {
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        CarStatus mCarStatus = CarStatusHelper.getInstance().getCarStatus(this, UserInfo.getCurrentVehicleVin());
        // The chart is added only when both the status object and its inner status are present;
        // otherwise the container stays as laid out.
        if (mCarStatus != null && mCarStatus.getStatus() != null) {
            CarStatusHelper.getInstance().showCarWindowCarChar(this, new ImageView(this), rlCarbodyDrawing);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_carwindow_drawing;
    }

    @Override
    public void innitData() {
        initing();
    }

    /**
     * Views must be found before init sizes them. The listeners read progress only when clicked,
     * so they act on whatever composition the asynchronous loads have set by then.
     */
    private void initing() {
        bt1 = findViewById(R.id.bt1);
        bt2 = findViewById(R.id.bt2);
        bt3 = findViewById(R.id.bt3);
        bt4 = findViewById(R.id.bt4);
        bt5 = findViewById(R.id.bt5);
        bt6 = findViewById(R.id.bt6);
        bt7 = findViewById(R.id.bt7);
        bt8 = findViewById(R.id.bt8);
        lottieAnimationView = findViewById(R.id.animation_view);
        lottieAnimationView1 = findViewById(R.id.animation_view1);
        lottieAnimationView2 = findViewById(R.id.animation_view2);
        lottieAnimationView3 = findViewById(R.id.animation_view3);
        lottieAnimationView4 = findViewById(R.id.animation_view4);
        init(lottieAnimationView);
        init(lottieAnimationView1);
        init(lottieAnimationView2);
        init(lottieAnimationView3);
        init(lottieAnimationView4);
        lottieAnimationView.useHardwareAcceleration(true);
        lottieAnimationView1.useHardwareAcceleration(true);
        lottieAnimationView2.useHardwareAcceleration(true);
        lottieAnimationView3.useHardwareAcceleration(true);
        lottieAnimationView4.useHardwareAcceleration(true);

        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("open sunroof");
                // Same resume-from-current open as opencarWindow, applied to the sunroof view.
                lottieAnimationView.setSpeed(1.3f);
                lottieAnimationView.setMinAndMaxProgress(lottieAnimationView.getProgress(), 1f);
                lottieAnimationView.playAnimation();//播放动画
            }
        });
        //天窗关闭
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lottie keeps progress inside the min/max range. The 1-to-0 sweep is therefore
                // held at the current progress until the value drops below it, and only then moves
                // down to 0.
                lottieAnimationView.setMinAndMaxProgress(0f, lottieAnimationView.getProgress());
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f).setDuration(2000);
                valueAnimator.addUpdateListener(animation -> {
                    lottieAnimationView.setProgress((Float) animation.getAnimatedValue());
                });
                valueAnimator.start();//播放动画
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ValueAnimator valueAnimator;
                // Both branches end at 0.3. From 0.8 the range becomes 0.3..0.8 and the 1-to-0
                // sweep lowers it to 0.3. From 0.1 the range becomes 0..0.3 and the 0-to-1 sweep
                // starts at 0 and rises to 0.3.
                if (lottieAnimationView.getProgress() > 0.3f) {
                    lottieAnimationView.setMinAndMaxProgress(0.3f, lottieAnimationView.getProgress());
                    valueAnimator = ValueAnimator.ofFloat(1f, 0f).setDuration(2000);
                } else {
                    lottieAnimationView.setMinAndMaxProgress(0f, 0.3f);
                    valueAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(2000);
                }

                valueAnimator.addUpdateListener(animation -> lottieAnimationView.setProgress((Float) animation.getAnimatedValue()));
                valueAnimator.start();//播放动画
            }
        });
        //打开所有车窗
        bt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opencarWindow(lottieAnimationView1);
                opencarWindow(lottieAnimationView2);
                opencarWindow(lottieAnimationView3);
                opencarWindow(lottieAnimationView4);
            }
        });
        //关闭所有车窗
        bt5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCarWindow(lottieAnimationView1);
                closeCarWindow(lottieAnimationView2);
                closeCarWindow(lottieAnimationView3);
                closeCarWindow(lottieAnimationView4);
            }
        });
        bt6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                carWindowAir(lottieAnimationView1);
                carWindowAir(lottieAnimationView2);
                carWindowAir(lottieAnimationView3);
                carWindowAir(lottieAnimationView4);
            }
        });
        bt7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        bt8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Each view gets its own json and image pair from external storage. Any missing pair shows
        // a toast and finishes the activity, so all five pairs must exist for the screen to stay
        // open.
        initanimation("overlook_sunroof.jsonwm", "overlook_sunroof_close.pngwm", lottieAnimationView);
        initanimation("overlook_right_back.jsonwm", "overlook_right_back_close.pngwm", lottieAnimationView1);
        initanimation("overlook_right_front.jsonwm", "overlook_right_front_close.pngwm", lottieAnimationView2);
        initanimation("overlook_left_front.jsonwm", "overlook_left_front_close.pngwm", lottieAnimationView3);
        initanimation("overlook_left_back.jsonwm", "overlook_left_back_close.pngwm", lottieAnimationView4);
        initMyData();
        LogUtils.d("Environment.getExternalStorageDirectory():" + Environment.getExternalStorageDirectory());
    }


    private void init(LottieAnimationView animationView) {
        // The cast requires each Lottie view's parent to be a FrameLayout; any other parent type
        // throws ClassCastException here.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) animationView.getLayoutParams();
        Display dis = getWindowManager().getDefaultDisplay();
        // Every overlay covers the whole display, so the five layers line up over the same area.
        layoutParams.width = dis.getWidth();
        layoutParams.height = dis.getHeight();
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        animationView.setLayoutParams(layoutParams);
        // Lets Lottie render merge-path shapes on KitKat and later; without this they are not
        // drawn.
        animationView.enableMergePathsForKitKatAndAbove(true);
    }

    // Loads the animation json and its image from external storage; closes the screen if either is missing
    private void initanimation(String jsonAsset, String imagePath, LottieAnimationView animationView) {
        FileInputStream json = null;
        // Both files are looked up in the same ExampleAuto/CarChart folder under the external
        // storage root, with the names used exactly as passed in.
        File json2 = new File(Environment.getExternalStorageDirectory() + "/ExampleAuto/CarChart", jsonAsset);
        File imagesDir = new File(Environment.getExternalStorageDirectory() + "/ExampleAuto/CarChart", imagePath);
        LogUtils.d("jsonFile:" + json2);
        LogUtils.d("imagesDir:" + imagesDir);
        if (json2.exists()) {
            try {
                // If the file cannot be opened after exists() succeeded, json stays null and the
                // else branch finishes the screen.
                json = new FileInputStream(json2);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (json != null && imagesDir.exists()) {
            String absolutePath = imagesDir.getAbsolutePath();
            try {
                // The delegate ignores which asset is requested and decodes the same image file
                // every time, so every image layer in this composition shows that one picture.
                animationView.setImageAssetDelegate(new ImageAssetDelegate() {
                    @Override
                    public Bitmap fetchBitmap(LottieImageAsset asset) {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inScaled = true;
                        // Declares the file's density as DENSITY_DEFAULT, which is 160 dpi, for
                        // decoding.
                        opts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
                        LogUtils.d("absolutePath:" + absolutePath);
                        Bitmap bitmap = BitmapFactory.decodeFile(absolutePath, opts);
                        return bitmap;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Loading is asynchronous: the view stays empty until this callback sets the
            // composition and rewinds progress to 0. That 0 is the value the buttons' getProgress
            // calls start from.
            com.airbnb.lottie.LottieComposition.Factory.fromInputStream(json, new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(@Nullable LottieComposition composition) {
                    animationView.setComposition(composition);
                    animationView.setProgress(0f);
                }
            });
        } else {
            // When only the image is missing, the stream was opened but is not handed to the
            // loader, so it is closed here.
            if (json != null) {
                try {
                    json.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Toast.makeText(this, "动画资源不存在", Toast.LENGTH_SHORT).show();
            // finish() can run once for each missing pair, so several toasts may appear before the
            // screen closes.
            finish();
        }

    }

    /**
     * The same two-way move to 0.3 as bt3, applied to one window. A window at or below 0.3
     * restarts from 0 rather than from its current progress.
     */
    private void carWindowAir(LottieAnimationView lottieAnimationView) {
        ValueAnimator valueAnimator;
        if (lottieAnimationView.getProgress() > 0.3f) {
            lottieAnimationView.setMinAndMaxProgress(0.3f, lottieAnimationView.getProgress());
            valueAnimator = ValueAnimator.ofFloat(1f, 0f).setDuration(2000);
        } else {
            lottieAnimationView.setMinAndMaxProgress(0f, 0.3f);
            valueAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(2000);
        }

        valueAnimator.addUpdateListener(animation -> lottieAnimationView.setProgress((Float) animation.getAnimatedValue()));
        valueAnimator.start();//播放动画
    }

    private void closeCarWindow(LottieAnimationView lottieAnimationView) {
        // With the range set to 0..current, the 1-to-0 sweep is held at the current progress until
        // it passes below it, then the window falls to 0 within the 2000 ms.
        lottieAnimationView.setMinAndMaxProgress(0f, lottieAnimationView.getProgress());
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f).setDuration(2000);
        valueAnimator.addUpdateListener(animation -> {
            lottieAnimationView.setProgress((Float) animation.getAnimatedValue());
        });
        valueAnimator.start();//播放动画
    }

    /**
     * Speed 1.3 makes the open play faster than normal. Because min is the current progress, a
     * window at 0.4 plays from 0.4 to 1 instead of restarting from 0.
     */
    private void opencarWindow(LottieAnimationView lottieAnimationView) {
        lottieAnimationView.setSpeed(1.3f);
        lottieAnimationView.setMinAndMaxProgress(lottieAnimationView.getProgress(), 1f);
        lottieAnimationView.playAnimation();//播放动画
    }

    @SuppressLint("RestrictedApi")
    private void initAnimation() {
        // With the range 0..0.6, the 1-to-0 sweep over 2500 ms holds the sunroof at 0.6 until the
        // value passes below it, then closes it to 0.
        lottieAnimationView.setMinAndMaxProgress(0f, 0.6f);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f).setDuration(2500);
        valueAnimator.addUpdateListener(animation -> lottieAnimationView.setProgress((Float) animation.getAnimatedValue()));
        valueAnimator.start();//播放动画
    }

    /**
     * Loads the sunroof composition from the app's bundled assets instead of external storage, and
     * rewinds it to 0 once loaded.
     */
    private void playanimation() {

        LottieComposition.Factory.fromAssetFileName(this, "overlook_sunroof.json",
                new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(LottieComposition composition) {
                        lottieAnimationView.setComposition(composition);
                        lottieAnimationView.setProgress(0f);
                    }
                });


    }

    /**
     * playanimation1 to playanimation4 repeat this pattern for views 1 to 4, each with its own
     * bundled window asset.
     */
    private void playanimation1() {

        LottieComposition.Factory.fromAssetFileName(this, "overlook_right_back.json",
                new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(LottieComposition composition) {
                        lottieAnimationView1.setComposition(composition);
                        lottieAnimationView1.setProgress(0f);
                    }
                });


    }

    private void playanimation2() {

        LottieComposition.Factory.fromAssetFileName(this, "overlook_right_front.json",
                new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(LottieComposition composition) {
                        lottieAnimationView2.setComposition(composition);
                        lottieAnimationView2.setProgress(0f);
                    }
                });
    }

    private void playanimation3() {

        LottieComposition.Factory.fromAssetFileName(this, "overlook_left_front.json",
                new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(LottieComposition composition) {
                        lottieAnimationView3.setComposition(composition);
                        lottieAnimationView3.setProgress(0f);
                    }
                });


    }

    private void playanimation4() {

        LottieComposition.Factory.fromAssetFileName(this, "overlook_left_back.json",
                new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(LottieComposition composition) {
                        lottieAnimationView4.setComposition(composition);
                        lottieAnimationView4.setProgress(0f);
                    }
                });


    }
}
