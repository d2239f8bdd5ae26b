/*
 * Frame layout that inflates a loading layout, holding a spinner image and a text label, and
 * starts the spinner's animation just before the first draw. Callers can change the label, or
 * switch to a text-only state that stops and hides the spinner. Every constructor runs init, so
 * the child views exist before either setter is called.
 */
package com.lannevan.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class LoadingView extends FrameLayout {
    private Context mContext;
    private TextView mText;
    private ImageView mLoading;
    public LoadingView (Context context) {
        super(context);
        init(context);
    }
    public LoadingView (Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public LoadingView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    private void init(Context context) {
        mContext = context;
        // The layout is inflated with no parent and then added, so its root becomes this layout's
        // only child.
        View view = inflate(mContext, R.layout.view_loading, null);
        mLoading = (ImageView) view.findViewById(R.id.iv_loading);
        mText = (TextView) view.findViewById(R.id.tv);
        addView(view);
        // The animation starts from a pre-draw listener, and the listener removes itself so it
        // runs once; returning true lets that draw go ahead.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Animation loadingAnimation = AnimationUtils.loadAnimation(mContext, R.anim.ui_loading_animation);
                mLoading.startAnimation(loadingAnimation);
                getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }
    public void setText(String text) {
        mText.setText(text);
    }
    public void setOnlyText(String content) {
        // The animation is cleared before hiding so the spinner does not keep animating while
        // gone.
        mLoading.clearAnimation();
        mLoading.setVisibility(View.GONE);
        mText.setText(content);
    }
}
