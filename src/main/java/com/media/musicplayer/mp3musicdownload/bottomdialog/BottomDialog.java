/*
 * A BottomDialog stores the layout, view listener, dim amount, fragment manager and tag passed to
 * its setters and returns them from BaseBottomDialog's hooks. show() then adds it through the
 * stored manager under the stored tag.
 */
package com.media.musicplayer.mp3musicdownload.bottomdialog;

import android.support.v4.app.FragmentManager;
import android.view.View;

/**
 * Built with a chain: create, then the view listener, layout, dim and tag, then show.
 */
public class BottomDialog extends BaseBottomDialog {
    private static final float DIM_AMOUNT = 0.2f;

    private FragmentManager mFragmentManager;
    private ViewListener mViewListener;
    private int mLayoutRes;
    /**
     * Stays 0, which means no dimming, unless setDimAmount() sets DIM_AMOUNT.
     */
    private float mDimAmount;
    private String mTag;

    public static BottomDialog create(FragmentManager manager) {
        BottomDialog dialog = new BottomDialog();
        // Kept for show(), which takes no manager argument.
        dialog.mFragmentManager = manager;
        return dialog;
    }

    public BottomDialog setViewListener(ViewListener listener) {
        mViewListener = listener;
        return this;
    }

    public BottomDialog setLayoutRes(int layoutRes) {
        mLayoutRes = layoutRes;
        return this;
    }

    public BottomDialog setDimAmount() {
        mDimAmount = DIM_AMOUNT;
        return this;
    }

    public BottomDialog setTag(String tag) {
        mTag = tag;
        return this;
    }

    @Override
    public int getLayoutRes() {
        return mLayoutRes;
    }

    @Override
    public void bindView(View v) {
        // setViewListener must be called before the view is created, since the listener is used
        // without a null check.
        mViewListener.bindView(v);
    }

    @Override
    public float getDimAmount() {
        return mDimAmount;
    }

    public BaseBottomDialog show() {
        // The tag is null unless setTag was called.
        show(mFragmentManager, mTag);
        return this;
    }

    public interface ViewListener {
        void bindView(View v);
    }
}
