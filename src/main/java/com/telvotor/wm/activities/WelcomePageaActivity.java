/*
 * Runs a four-page swipe-through welcome screen with frame-sequence animations in refresh_image
 * and bg_image, two animated text lines, four page dots and a button that appears on the last
 * page. onCreate binds the views, sets the welcome type in shared preferences, and then builds the
 * animations and gesture detector before it sets up the dots. Touches go from onTouchEvent to the
 * GestureDetector, whose onFling moves the shared position between 1 and 4. Each step starts the
 * matching forward or backward sequence and fades the texts out, and 490 ms later it sets the new
 * text, fades it in and moves the green dot. Flings are ignored until the first page's sequence
 * reports it stopped, and both the back key and the button check the isFirst extra.
 */
package com.telvotor.wm.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.telvotor.wm.R;
import com.telvotor.wm.utils.AnimationsContainer;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;

public class WelcomePageaActivity extends Activity {
    @BindView(R.id.refresh_image)
    ImageView refresh_image;
    @BindView(R.id.bg_image)
    ImageView bg_image;
    @BindView(R.id.welcome_text1)
    TextView welcome_text1;
    @BindView(R.id.welcome_text2)
    TextView welcome_text2;
    @BindView(R.id.toMainBtn)
    Button toMainBtn;
    /**
     * Each holds the most recent sequence started for that transition, and a new instance is
     * created every time a swipe reaches it.
     */
    AnimationsContainer.FramesSequenceAnimation imageOneAnimation;
    AnimationsContainer.FramesSequenceAnimation imageTwoAnimation;
    AnimationsContainer.FramesSequenceAnimation imageThreeAnimation;
    AnimationsContainer.FramesSequenceAnimation imageFourAnimation;
    AnimationsContainer.FramesSequenceAnimation imageBackFourAnimation;
    AnimationsContainer.FramesSequenceAnimation imageBackThreeAnimation;
    AnimationsContainer.FramesSequenceAnimation imageBackTwoAnimation;
    TranslateAnimation slideFromRight;
    TranslateAnimation slideOutLeft;
    TranslateAnimation slideFromBottom;
    /**
     * Both text views share these sets: entering is a 500 ms fade-in with the slide from the
     * right, and exiting is a 500 ms fade-out with the slide to the left.
     */
    AnimationSet textEnterSet;
    AnimationSet textExitSet;
    AlphaAnimation fadeIn;
    AlphaAnimation fadeOut;
    private ImageView[] dots; // 底部小点图片
    /**
     * Index of the green dot, from 0 to 3; after each swipe's delayed update it equals position -
     * 1.
     */
    private int currentIndex; // 当前图片的索引号
    /**
     * Current page, from 1 to 4; it starts at page 1 and is changed only inside onFling.
     */
    private int position = 1;
    //    手势识别
    GestureDetector gestureDetector;

    private static final String TAG = "WelcomePageaActivity";


    /**
     * 初始化底部小点
     */
    private void initDots() {
        // The ll container needs at least four ImageView children, because getChildAt past the end
        // gives null and setImageResource would then fail.
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);

        dots = new ImageView[4];

        // 循环取得小点图片
        for (int i = 0; i < 4; i++) {
            dots[i] = (ImageView) ll.getChildAt(i);
            dots[i].setImageResource(R.mipmap.gray_dot);// 都设为灰色
        }

        // Page 1 starts selected, which matches the initial position of 1.
        currentIndex = 0;
        dots[currentIndex].setImageResource(R.mipmap.green_dot);// 设置为绿色，即选中状态
    }

    private void initViews() {

        // Swipes stay blocked until this first sequence's listener reports that it stopped and
        // sets isFinsh.
        imageOneAnimation = AnimationsContainer.getInstance(R.array.image_one, 40, false).createProgressDialogAnim(refresh_image);
        imageOneAnimation.start();
        imageOneAnimation.setAnimationListener(new AnimationsContainer.OnAnimationListener() {
            @Override
            public void AnimationStopped() {
                isFinsh = true;
            }

            @Override
            public void AnimationStart() {
            }
        });

        // The background sequence is started once here and not referenced afterwards.
        AnimationsContainer.FramesSequenceAnimation bgAnimation = AnimationsContainer.getInstance(R.array.bg, 65, false).createProgressDialogAnim(bg_image);
        bgAnimation.start();

        // Passing true makes each set share one interpolator across its fade and slide.
        textEnterSet = new AnimationSet(true);
        textExitSet = new AnimationSet(true);
        fadeIn = new AlphaAnimation(0, 1);
        fadeOut = new AlphaAnimation(1, 0);
        fadeIn.setDuration(500);
        fadeOut.setDuration(500);
        slideFromRight = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.welcome_from_right);
        slideOutLeft = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.welcome_out_left);
        // Page 1's text must be in place before the first enter animation runs.
        setText();
        textExitSet.addAnimation(fadeOut);
        textExitSet.addAnimation(slideOutLeft);
        textEnterSet.addAnimation(fadeIn);
        textEnterSet.addAnimation(slideFromRight);
        // Both views run the same set instance, so the two lines move together.
        welcome_text1.startAnimation(textEnterSet);
        welcome_text2.startAnimation(textEnterSet);

        // Used only when the button slides in on page 4.
        slideFromBottom = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.welcome_from_bottom);

        gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Before the first sequence stops, every fling is consumed without effect.
                if (isFinsh) {
                    // 滑动过快时忽略本次滑动
                    if (ClickUtil.isFastDoubleClick(1300)) {
                        LogUtils.d("--HomeFragment your hand fast--");
                        return true;
                    }

                    // A leftward fling of more than 30 px moves forward: down at x=500 and up at
                    // x=420 gives 80 > 30, so page 2 becomes 3. Horizontal checks come first, so a
                    // diagonal fling that passes both tests counts as horizontal.
                    if (e1.getX() - e2.getX() > 30) {
                        // Page 4 is last, so a further left fling is consumed without change.
                        if (position == 4) {
                            return true;
                        }
                        position++;
                        Log.i("MYTAG", "向左滑...position=" + position);
                        if (position == 2) {
                            welcome_text1.startAnimation(textExitSet);
                            welcome_text2.startAnimation(textExitSet);
                            imageTwoAnimation = AnimationsContainer.getInstance(R.array.image_two, 40, false).createProgressDialogAnim(refresh_image);
                            imageTwoAnimation.start();
                        } else if (position == 3) {
                            welcome_text1.startAnimation(textExitSet);
                            welcome_text2.startAnimation(textExitSet);
                            imageThreeAnimation = AnimationsContainer.getInstance(R.array.image_three, 40, false).createProgressDialogAnim(refresh_image);
                            imageThreeAnimation.start();
                        } else if (position == 4) {
                            welcome_text1.startAnimation(textExitSet);
                            welcome_text2.startAnimation(textExitSet);
                            imageFourAnimation = AnimationsContainer.getInstance(R.array.image_four, 40, false).createProgressDialogAnim(refresh_image);
                            imageFourAnimation.start();
                            // Only page 4 shows the button that leaves the welcome screen.
                            toMainBtn.setVisibility(View.VISIBLE);
                            toMainBtn.startAnimation(slideFromBottom);
                        }

                        // 490 ms is just under the 500 ms exit animation, so the old text has
                        // almost finished leaving before setText swaps it. The runnable reads
                        // position when it runs, not when it is posted.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setText();

                                welcome_text1.startAnimation(textEnterSet);
                                welcome_text2.startAnimation(textEnterSet);

                                // Pages 1–4 map to dots 0–3.
                                setCurrentDot(position - 1);
                            }
                        }, 490);
                        return true;
                    } else if (e2.getX() - e1.getX() > 30) {
                        Log.i("MYTAG", "向右滑...position=" + position);
                        // Page 1 is first, so a right fling there is consumed without change.
                        if (position == 1) {
                            return true;
                        }
                        // Hidden on every step back, because only page 4 shows it.
                        toMainBtn.setVisibility(View.GONE);
                        position--;
                        // Going back plays the reverse sequence of the page being left; for
                        // example, going from 4 to 3 plays image_back_four.
                        if (position == 3) {
                            imageBackFourAnimation = AnimationsContainer.getInstance(R.array.image_back_four, 40, false).createProgressDialogAnim(refresh_image);
                            imageBackFourAnimation.start();
                            welcome_text1.startAnimation(textExitSet);
                            welcome_text2.startAnimation(textExitSet);
                        } else if (position == 2) {
                            imageBackThreeAnimation = AnimationsContainer.getInstance(R.array.image_back_three, 40, false).createProgressDialogAnim(refresh_image);
                            imageBackThreeAnimation.start();
                            welcome_text1.startAnimation(textExitSet);
                            welcome_text2.startAnimation(textExitSet);
                        } else if (position == 1) {
                            imageBackTwoAnimation = AnimationsContainer.getInstance(R.array.image_back_two, 40, false).createProgressDialogAnim(refresh_image);
                            imageBackTwoAnimation.start();
                            welcome_text1.startAnimation(textExitSet);
                            welcome_text2.startAnimation(textExitSet);
                        }

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setText();

                                welcome_text1.startAnimation(textEnterSet);
                                welcome_text2.startAnimation(textEnterSet);

                                setCurrentDot(position - 1);
                            }
                        }, 490);
                        return true;
                    } else if (e1.getY() - e2.getY() > 30) {
                        Log.i("MYTAG", "向上滑...");
                        return true;
                    } else if (e2.getY() - e1.getY() > 30) {
                        Log.i("MYTAG", "向下滑...");
                        return true;
                    }
                    // A fling that moves 30 px or less in every direction reaches here and is
                    // reported as unhandled.
                    Log.d("TAG", e2.getX() + " " + e2.getY());
                    return false;
                } else {
                    return true;
                }

            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {


                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }
        });

    }

    private void setCurrentDot(int index) {
        // Indexes outside 0–3 and repeats of the current dot are ignored, so the dot does not
        // change when the page is unchanged.
        if (index < 0 || index > 3 || currentIndex == index) {
            return;
        }

        // The new dot turns green before the old one turns gray; the check above makes sure these
        // are different views.
        dots[index].setImageResource(R.mipmap.green_dot);
        dots[currentIndex].setImageResource(R.mipmap.gray_dot);

        currentIndex = index;
    }

    private void setText() {
        // Any position other than 1, 2 or 3 gets page 4's text.
        if (position == 1) {
            welcome_text1.setText("时刻在线");
            welcome_text2.setText("随时随地查看车辆位置和状态");
        } else if (position == 2) {
            welcome_text1.setText("快捷控制");
            welcome_text2.setText("感受无威不智的便利");
        } else if (position == 3) {
            welcome_text1.setText("无钥匙启动");
            welcome_text2.setText("心情好的时候，就可以任性不带钥匙出门");
        } else {
            welcome_text1.setText("轻松共享");
            welcome_text2.setText("与亲友共享你的座驾");
        }
    }

    //    返回键响应
    @Override
    public void onBackPressed() {

        // When the extra is missing it defaults to true, so back goes to the home screen instead
        // of closing the activity.
        boolean firstin = getIntent().getBooleanExtra("isFirst", true);
        if (firstin) {
            // 首次进入时返回桌面
            Intent home = new Intent(Intent.ACTION_MAIN);

            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 停止极光推送
        JPushInterface.stopPush(WelcomePageaActivity.this);
        setContentView(R.layout.guide_layout);

        // Binding must come before initViews, which uses the bound views at once.
        ButterKnife.bind(this);

        StatusBarUtils.with(this).init();

        // Sets the welcome type to the string "true" every time this screen is created.
        SharedPreferencesUtil.instance().setWelcomeType("true");
        initViews();
        // Dots must exist before any delayed swipe update calls setCurrentDot, which indexes the
        // dots array.
        initDots();
    }

    //    触摸事件交给手势识别处理
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // gestureDetector is created in initViews, so touches rely on onCreate having run.
        return gestureDetector.onTouchEvent(event);
    }

    long timestamp = 0;
    /**
     * Created while the activity is being constructed, so the delayed runnables run on that
     * thread's looper and can update views.
     */
    private final Handler handler = new Handler();

    /**
     * Boxed Boolean that becomes true only in the first sequence's stop callback.
     */
    private Boolean isFinsh = false;

    @OnClick(R.id.toMainBtn)
    void Onclick() {
        // On first entry, which is also the default when the extra is missing,
        // SwitchActivityUtil.logoutAction runs before finishing; otherwise the activity just
        // closes.
        boolean firstin = getIntent().getBooleanExtra("isFirst", true);
        if (firstin) {
            SwitchActivityUtil.logoutAction(WelcomePageaActivity.this);
            finish();
        } else {
            finish();
        }

    }
}
