/*
 * Turns an ImageView into a two-state button: each state has its own drawable and click listener.
 * A click runs the current state's listener and then switches to the other state's image and
 * state. changeState sets the image and state directly without running a listener.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * @Description : 可更改drawable的ImageView
 */
@SuppressLint("AppCompatCustomView")
public class MultiStateImageView extends ImageView {

	/**
	 * Changed only by the click handler and changeState.
	 */
	private State state = State.STATE_NORMAL;

	private Drawable normalDrawable;
	private Drawable changedDrawable;
	private OnClickListener normalClickListener;
	private OnClickListener changedClickListener;

	public MultiStateImageView(Context context) {
		super(context);
	}

	/** 设置状态1：图片+点击事件 */
	public void setNormalDrawable(Drawable drawable, OnClickListener onClickListener) {
		normalDrawable = drawable;
		normalClickListener = onClickListener;
		setImageDrawable(normalDrawable);
		bindClickListener();
	}

	/** 设置状态1：图片 */
	public void setNormalDrawable(Drawable drawable) {
		normalDrawable = drawable;
		setImageDrawable(normalDrawable);
		bindClickListener();
	}

	/** 设置状态1：点击事件 */
	public void setNormalClickListener(OnClickListener onClickListener) {
		normalClickListener = onClickListener;
		bindClickListener();
	}

	/** 设置状态2：图片+点击事件
	 * @param drawable	图片
	 * @param onClickListener	点击事件
	 */
	public void setChangedDrawable(Drawable drawable, OnClickListener onClickListener) {
		changedDrawable = drawable;
		changedClickListener = onClickListener;
		// Does not change the image; the changed drawable appears only when the view enters the
		// changed state.
		bindClickListener();
	}

	/** 设置状态2：图片 */
	public void setChangedDrawable(Drawable drawable) {
		changedDrawable = drawable;
		bindClickListener();
	}

	/** 设置状态2：点击事件 */
	public void setChangedClickListener(OnClickListener onClickListener) {
		changedClickListener = onClickListener;
		bindClickListener();
	}

	/** 设置当前状态 */
	public void changeState(State state) {
		if (state == State.STATE_NORMAL) {
			setImageDrawable(normalDrawable);
			this.state = State.STATE_NORMAL;
		} else {
			setImageDrawable(changedDrawable);
			this.state = State.STATE_CHANGED;
		}
	}

	/**
	 * Replaces any listener set through setOnClickListener. The handler reads the fields when
	 * clicked, so later setters take effect through it.
	 */
	private void bindClickListener() {
		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (state == State.STATE_NORMAL) {
					//当前状态一，点击事件一
					if (normalClickListener != null) {
						// The listener runs before the flip, so a changeState call made inside it
						// is overwritten by the flip that follows.
						normalClickListener.onClick(v);
					}
					//切换成状态二
					setImageDrawable(changedDrawable);
					state = State.STATE_CHANGED;
				} else {
					//当前状态二，点击事件二
					if (changedClickListener != null) {
						changedClickListener.onClick(v);
					}
					//切换成状态一
					setImageDrawable(normalDrawable);
					state = State.STATE_NORMAL;
				}
			}
		});
	}


	public enum State {
		STATE_NORMAL,
		STATE_CHANGED
	}
}
