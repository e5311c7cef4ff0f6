/*
 * Base for a floating window that wraps a subclass's view in a FrameLayout container and passes
 * every touch the container intercepts to a handler set through setTouchListener. The constructor
 * builds default window parameters, calls init(), then createView(), and adds the result to the
 * container. Whether the window is showing depends only on whether the WindowViewManager has the
 * container registered. Position changes go through setX/setY into the shared layoutParams and
 * take effect once updateLayout() is called.
 */
package com.welvaren.plugin.assistant.sdk.assistant.menu;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;

/** 悬浮窗基类。 */
public abstract class FloatWindow {
	
	/** 容器拦截到的触摸事件交给它处理。*/
	private FloatMenuManager.FloatTouchHandler touchListener;

	private LayoutParams layoutParams = null;
	private FrameLayout container = null;
	protected final Context context ;
	protected final WindowViewManager viewManager ;
	/**
	 * Starts at -1, so the first setState with any other value fires onStateChanged.
	 */
	protected int state = -1;
	
	public FloatWindow(Context context, WindowViewManager viewManager){
		this.context = context;
		this.viewManager = viewManager;
		layoutParams = WindowViewManager.createDefaultParams();
		container = new FrameLayout(context){
			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				// The handler sees each event the container intercepts, including those headed for
				// child views.
				if(touchListener != null){
					touchListener.onTouch(ev, this);
				}
				// Interception still follows the default result, so the handler watches the
				// gesture without taking it from the children.
				return super.onInterceptTouchEvent(ev);
			}
		};
		
		// This runs inside the superclass constructor, before subclass field initializers, so
		// subclasses must set up what createView needs in init().
		init();

		View contentView = this.createView();
		// A null content view stops construction here, before anything is added to the container.
		if(contentView == null){
			throw new IllegalArgumentException(this.getClass().getSimpleName() + 
					"必须初始化不为空的View");
		}
		container.addView(contentView, 
				new WindowManager.LayoutParams(
						WindowManager.LayoutParams.WRAP_CONTENT, 
						WindowManager.LayoutParams.WRAP_CONTENT));
	}
	
	/** 调用该方法，用于初始化子类想要的属性, 在调用createView()之前。*/
	protected void init(){
		
	}
	
	final public FrameLayout getContainer(){
		return this.container;
	}
	
	/**菜单是否显示在窗口中。*/
	public boolean isShowing(){
		// A null manager counts as not showing.
		return viewManager == null ? false :viewManager.isAdded(container);
	}

	/**自己创建View，不是容器container*/
	protected abstract View createView();
	
	/**获得内容视图。 */
	protected abstract View getContentView() ;
	
	/**目录的名称。*/
	final public String getDirName(){
		// A subclass named MainMenu gives "MainMenu_float_dir".
		return this.getClass().getSimpleName() + "_float_dir";
	}
	
	/** 获得布局参数，然后修改布局。调用{@link FloatWindow#updateLayout()}来显示到悬浮窗上。*/
	public LayoutParams getLayoutParams() {
		return layoutParams;
	}
	
	/**返回菜单的状态。*/
	public int getState(){
		return state;
	}
	
	/**设置菜单的状态。只在状态发生变化时更新状态并执行onStateChanged()，两个参数都是新的状态。*/
	public void setState(int s){
		if(state != s){
			state = s;
			onStateChanged(state, s);
		}
	}
	
	/**状态发生变化时由setState()调用。*/
	protected abstract void onStateChanged(int old, int newState);

	/**从窗口中移除容器，并清除内容视图的动画。*/
	public void hide() {
		if(this.isShowing()){
			viewManager.removeView(container);
			// The animation is cleared only after the container has left the window, and only if
			// it was showing.
			this.getContentView().clearAnimation();
		}
	}

	public void updateLayout(){
		// While hidden, changes stay only in layoutParams.
		if(isShowing()){
			viewManager.updateViewLayout(getContainer(), layoutParams);
		}
	}
	
	public final void setX(int x) {
		// Null check on params that the constructor sets; positions are not applied until
		// updateLayout().
		if(this.layoutParams == null)return;
		this.layoutParams.x = x;
	}

	public final void setY(int y) {
		if(this.layoutParams == null)return;
		this.layoutParams.y = y;
	}

	/**获得容器的宽度，尚未测量时先进行测量。*/
	public final int  getWidth() {
		int width = container.getMeasuredWidth();
		if(width <=0){
			container.measure(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			width = container.getMeasuredWidth();
		}
		return width;
	}

	public final int getHeight() {
		int height = container.getMeasuredHeight();
		if(height <= 0){
			container.measure(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			height = container.getMeasuredHeight();
		}
		return height;

	}

	public void setTouchListener(FloatMenuManager.FloatTouchHandler l) {
		this.touchListener = l;
	}
}
