/*
 * A list row that shows one chat message. It has a header with avatar, title, time icon and time
 * text, and a body holding HTML text in a bubble, an image, or a rating panel. The owner shapes a
 * row with setAlignment (0 for the head-A layout on the left, 1 for the mirrored head-B layout) or
 * setState (5 for a full-width notice, 4 for the rating panel). It then fills the row with
 * setContent or setImage and sets the send-status slot with setSendAction. HTML images come
 * through CachedImageGetter, which calls setContent again with the stored content after a
 * download. The rating panel is built lazily, showRating arms its submit button, and the result of
 * OcsApi.submitRating is reported through RatingListener.
 */
package com.welvaren.plugin.assistant.ocs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spanned;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaren.plugin.assistant.sdk.assistant.UiHelper;
import com.welvaren.plugin.assistant.sdk.assistant.ui.DrawableLoader;
import com.welvaren.plugin.assistant.sdk.common.NetworkException;
import com.welvaren.utils.Ut;

import org.json.JSONException;
import org.json.JSONObject;

//在线客服插件用的文本气泡视图
class ServiceChatBubbleView extends LinearLayout {
	
	/**
	 * Called on the UI thread after each finished submit attempt, with the whole number of stars
	 * shown and whether the server answered with code 1.
	 */
	public interface RatingListener {
		/**
		 * @param rating 评分
		 * @param submitted 是否已提交
		 */
		void onRated(int rating, boolean submitted);
	}
	
	/**
	 * A rating of zero or less means not yet rated: the bar is cleared, both controls are enabled,
	 * and a click listener is bound to this session, salt and listener. A positive rating is shown
	 * locked, for example 3 shows three stars with the button disabled and labelled as rated. The
	 * salt reaches submitRating as its appKey argument.
	 */
	public void showRating(int rating, String titleText, final String sessionId, final String salt, final RatingListener listener) {
		this.ensureRatingView();
		if (rating <= 0) {
			this.ratingBar.setRating(0);
			
			this.submitButton.setText("提交评价");
			this.ratingBar.setEnabled(true);
			this.submitButton.setEnabled(true);
			this.submitButton.setOnClickListener(new RatingSubmitClickListener(listener, sessionId, salt));
		} else {
			this.ratingBar.setRating(rating);
			
			this.submitButton.setText("已评价");
			this.ratingBar.setEnabled(false);
			this.submitButton.setEnabled(false);
			this.submitButton.setOnClickListener(null);
		}
	}
	
	/**
	 * An inner class, so it reads and writes the enclosing view's ratingBar, submitButton,
	 * ratingTask and context directly.
	 */
	private class RatingSubmitClickListener implements View.OnClickListener {

		ServiceChatBubbleView.RatingListener listener = null;
		String sessionId = "";
		String salt = "";
		
		public RatingSubmitClickListener(ServiceChatBubbleView.RatingListener listener, String sessionId, String salt) {
			this.listener = listener;
			this.sessionId = sessionId;
			this.salt = salt;
		}
		
		@Override
		public void onClick(View paramView) {
			// With zero stars nothing is sent; only a prompt toast is shown and the controls stay
			// enabled.
			if (ratingBar.getRating() == 0f) {
				Toast.makeText(context, "请先评价，再提交", Toast.LENGTH_SHORT).show();
			} else {
				submitButton.setText("正在提交...");
				ratingBar.setEnabled(false);
				submitButton.setEnabled(false);
				
	        	// The controls are disabled before this check, and a task starts only when none is
	        	// pending for this view and a listener was given; the null ratingTask check stops
	        	// a second request while one is in flight.
	        	if (ratingTask == null && listener != null) {
	        		ratingTask = new AsyncTask<String, Integer, String>() {
	        			protected String doInBackground(String... pramas) {
	        				try {
								// The bar is read on the worker thread while it is disabled. The
								// cast drops the fraction, and with step size 1 the value is
								// already whole, for example 4.0f becomes 4. A NetworkException
								// becomes a null result and is handled as a failure.
								return OcsApi.submitRating(sessionId, (int) ratingBar.getRating(), salt);
							} catch (NetworkException e) {
								e.printStackTrace();
								return null;
							}
	                    }
	        			
	                    protected void onPostExecute(String result) {
	                    	Ut.logAssistantI("sdk", "" + result);
	                    	// Clearing the task first lets the user submit again after a failure.
	                    	ratingTask = null;
	                    	
	                    	boolean submitted = false;
	                    	String notice = null;
		                	// A null result (request failed) or a blank body counts as failure
		                	// with the retry notice.
		                	if (result == null || result.trim().length() == 0) {
		                		notice = "评价失败，请稍后重试!";
		                		submitted = false;
		                	} else {
		                		try {
		    						JSONObject jo = new JSONObject(result);
		    						// Only code 1 counts as success. Any other code shows the
		    						// server's msg with the score and session id appended. A body
		    						// that is not JSON, or lacks code or msg, throws
		    						// JSONException, which leaves notice null (no toast) and
		    						// submitted false.
		    						final int code = jo.getInt("code");
		    						if (code != 1) {
		    							String msg = jo.getString("msg");
		    							notice = "评价失败! " + msg;
		    							
		    							notice += "\nscore: " + ratingBar.getRating();
		    							notice += "\nsessionId: " + sessionId;
		    							
		    							submitted = false;
		    						} else {
		    							notice = "评价成功，感谢您对我们服务质量的反馈。";
		        						submitted = true;
		    						}
		    					} catch (JSONException e) {
		    						e.printStackTrace();
		    						submitted = false;
		    					}
		                	}
		                	
		                	if (notice != null) {
		                		Toast.makeText(context, notice, Toast.LENGTH_SHORT).show();
		                	}            	
		                	
		                	// Success locks the panel as rated; any failure restores the submit
		                	// label and re-enables both controls for another try.
		                	if (submitted) {
		                		submitButton.setText("已评价");
		                		ratingBar.setEnabled(false);
		                		submitButton.setEnabled(false);
		                	} else {
		                		submitButton.setText("提交评价");
		                		ratingBar.setEnabled(true);
		                		submitButton.setEnabled(true);
		                	}
		                	// The listener is told in both outcomes, with the star count read back
		                	// from the bar.
		                	listener.onRated((int) ratingBar.getRating(), submitted);
	                    }
	        		};
	        		ratingTask.execute();
	        	}
			}
		}

	}

    /**
     * Package-visible because CachedImageGetter fills and reuses it as the placeholder for images
     * still downloading; shared by all rows.
     */
    static Drawable faceDrawable = null;
    /**
     * These statics are loaded together on the first construction and then shared by every row.
     */
    private static Drawable timeIconDrawable = null;
    private static Drawable headDrawableA = null;
    private static Drawable headDrawableB = null;
    private static Drawable sendFailDrawable = null;
    private static Drawable sendFailPressedDrawable = null;

    LinearLayout headerLayout;
    LinearLayout bodyLayout;
    ImageView avatarView;
    TextView titleView;
    ImageView timeIcon;
    TextView timeText;
    TextView contentView;    
    ImageView imageView = null;
    FrameLayout sendContainer;
    ProgressBar sendProgress;

    /**
     * Loaded on first use by the rating panel, separately from noticeBubbleDrawable, which the
     * notice text uses.
     */
    private Drawable noticeBackground = null;
    
    private Drawable getNoticeBackground() {
    	if (this.noticeBackground == null) {
    		this.noticeBackground = UiHelper.loadDpiDrawable("ocs_bubble_notice.9.png", new int[]{1, 2, 3, 4});
    	}
    	return this.noticeBackground;
    }

    /**
     * Holds the last value given to setState; only setState reads it.
     */
    private int state = 0;
    private Drawable leftBubbleDrawable = null;
    private Drawable rightBubbleDrawable = null;
    private Drawable noticeBubbleDrawable = null;
    /**
     * The bubble that setContent and setImage put back when they switch between text and image;
     * set by setAlignment and by setState(5).
     */
    private Drawable currentBubbleDrawable = null;
    private Drawable sendFailBackground = null;

    private Context context = null;
    
    /**
     * The last HTML passed to setContent; ImageDownloadTask reads it to re-render after an image
     * arrives.
     */
    String content = "";

    /**
     * One getter per row, so the download-in-progress flag is tracked per bubble.
     */
    private Html.ImageGetter imageGetter = new CachedImageGetter(this);

    public ServiceChatBubbleView(Context context)
    {
        super(context);
        this.initView(context);
    }

    private void initView(Context context)
    {
    	this.context = context;
    	// headDrawableA doubles as the marker that all five shared drawables have been loaded,
    	// because they are filled together in this block.
    	if (headDrawableA == null) {
    		headDrawableA = DrawableLoader.getDrawable("ocs_head_a.png");
        	headDrawableB = DrawableLoader.getDrawable("ocs_head_b.png");
        	timeIconDrawable = DrawableLoader.getDrawable("ocs_ic_time.png");
        	sendFailDrawable = DrawableLoader.getDrawable("ocs_msg_send_fail.png");
        	sendFailPressedDrawable = DrawableLoader.getDrawable("ocs_msg_send_fail_pressed.png");
    	}
    	// Built per row as a selector of the normal and pressed send-fail images; setSendAction
    	// installs it as the retry button's background.
    	sendFailBackground = UiHelper.createPathSelector("ocs_msg_send_fail.png", "ocs_msg_send_fail_pressed.png");

    	// Each row loads its own bubble drawables rather than sharing static ones.
    	this.leftBubbleDrawable = UiHelper.loadDpiDrawable("ocs_bubble_a.9.png", new int[]{1, 2, 3, 4});
        this.rightBubbleDrawable = UiHelper.loadDpiDrawable("ocs_bubble_b.9.png", new int[]{1, 2, 3, 4});
        this.noticeBubbleDrawable = UiHelper.loadDpiDrawable("ocs_bubble_notice.9.png", new int[]{1, 2, 3, 4});

        // master frame
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // AbsListView.LayoutParams because the row is placed directly in a list view.
        this.setLayoutParams(params);
        this.setOrientation(VERTICAL);
        this.setBackgroundColor(0xFFDADADA);
        int paddingTB = UiHelper.dpToPx(10f);
        int paddingLR = UiHelper.dpToPx(16f);
        this.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);

        // top frame
        headerLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        headerLayout.setLayoutParams(params2);
        headerLayout.setGravity(Gravity.CENTER_VERTICAL);
        headerLayout.setOrientation(HORIZONTAL);        
        headerLayout.setPadding(0,0,0, UiHelper.dpToPx(2f));
        
        this.addView(headerLayout);

        avatarView = new ImageView(context);
        LinearLayout.LayoutParams params3 = UiHelper.linearParamsWidthFirst(headDrawableA, 18);
        avatarView.setLayoutParams(params3);

        titleView = new TextView(context);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(params4);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiHelper.dpToPx(14f));
        titleView.setTextColor(0xFF635553);
        titleView.setText("示例客服");
        titleView.getPaint().setFakeBoldText(true);
        
        timeIcon = new ImageView(context);
        LinearLayout.LayoutParams params5 = UiHelper.linearParamsWidthFirst(timeIconDrawable, 14f);
        params5.leftMargin = UiHelper.dpToPx(8f);
        params5.rightMargin = UiHelper.dpToPx(8f);
        timeIcon.setLayoutParams(params5);
        
        timeIcon.setBackgroundDrawable(timeIconDrawable);

        timeText = new TextView(context);
        LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timeText.setLayoutParams(params6);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiHelper.dpToPx(12));
        timeText.setTextColor(0xFFA1A1A1);

        // bottom frame
        bodyLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bodyLayout.setLayoutParams(params9);
        bodyLayout.setGravity(Gravity.CENTER_VERTICAL);
        bodyLayout.setOrientation(HORIZONTAL);
        
        this.addView(bodyLayout);
        
        // content
        contentView = new TextView(context);
        LinearLayout.LayoutParams params10 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(params10);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiHelper.dpToPx(16f));
        contentView.setTextColor(0xFF393939);
        contentView.setText("您好~！");
        // A long press copies the plain text, with spans and images dropped by toString, then
        // confirms with a toast; returning true consumes the event.
        contentView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				copyToClipboard(contentView.getText().toString());
				Toast.makeText(getContext(), "已复制", Toast.LENGTH_SHORT).show();
				return true;
			}
		});
		// The auto-link mask applies on each later setText, so every setContent rescans the text
		// for links.
		int e = Linkify.ALL;
		contentView.setAutoLinkMask(e);
		
        //add
        bodyLayout.addView(contentView);
        
        // Created here so setAlignment and setState can attach imageView without a null check.
        ensureImageView();

    	// A 25dp square slot holding a 22dp centred spinner; setSendAction swaps its background
    	// and click listener, and setAlignment places it on the far side of the bubble.
    	sendContainer = new FrameLayout(this.context);
        LinearLayout.LayoutParams paramsContainer = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsContainer.width = UiHelper.dpToPx(25f);
        paramsContainer.height = UiHelper.dpToPx(25f);
        paramsContainer.leftMargin = UiHelper.dpToPx(3f);
        paramsContainer.rightMargin = UiHelper.dpToPx(3f);
        sendContainer.setLayoutParams(paramsContainer);
        sendContainer.setClickable(true);

    	sendProgress = new ProgressBar(this.context);//新建一个ProgressBar实例
        FrameLayout.LayoutParams paramsProgress = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsProgress.width = UiHelper.dpToPx(22f);
        paramsProgress.height = UiHelper.dpToPx(22f);
        paramsProgress.gravity = Gravity.CENTER;

        sendProgress.setLayoutParams(paramsProgress);
        sendProgress.setIndeterminate(false);
        
        sendContainer.addView(sendProgress);
        
    }
    
	/**
	 * Hides the header with GONE so it takes no space, for example for consecutive messages.
	 */
	void setHeaderVisible(boolean visible) {
		headerLayout.setVisibility(visible ? VISIBLE : GONE);
	}
	
    /**
     * 複製文本到剪貼板
     *
     * @param content
     */
    private void copyToClipboard(String content) {
        // Copies plain text only through the android.text ClipboardManager.
        ClipboardManager cbm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

        cbm.setText(content);
    }

    void setAlignment(int align)
    {
    	// Align 0 puts the avatar first and the send slot after the content; align 1 mirrors both
    	// rows. Any other value changes nothing.
    	if (align == 0) {
            // The same child views move between layouts, and a view can have only one parent, so
            // both rows are emptied before re-adding; adding a view that already has a parent
            // throws IllegalStateException.
            headerLayout.removeAllViews();
            
            headerLayout.setVisibility(VISIBLE);
            headerLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            bodyLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            
            avatarView.setBackgroundDrawable(headDrawableA);
            
            titleView.setPadding(UiHelper.dpToPx(8f), 0, UiHelper.dpToPx(0f), 0);
            
            headerLayout.addView(avatarView);
            headerLayout.addView(titleView);
            headerLayout.addView(timeIcon);
            headerLayout.addView(timeText);

            // Undoes the MATCH_PARENT width that setState(5) sets, so a reused notice row does not
            // stay full width.
            contentView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            
        	contentView.setBackgroundDrawable(leftBubbleDrawable);
        	
        	imageView.setBackgroundDrawable(leftBubbleDrawable);
            currentBubbleDrawable = leftBubbleDrawable;
            
            bodyLayout.removeAllViews();
            bodyLayout.addView(contentView);
            bodyLayout.addView(imageView);
            bodyLayout.addView(sendContainer);
            
    	} else if (align == 1) {
            headerLayout.removeAllViews();
            
            headerLayout.setVisibility(VISIBLE);
            headerLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            bodyLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            avatarView.setBackgroundDrawable(headDrawableB);
            
            titleView.setPadding(UiHelper.dpToPx(0f), 0, UiHelper.dpToPx(8f), 0);
            
            headerLayout.addView(timeText);
            headerLayout.addView(timeIcon);
            headerLayout.addView(titleView);
            headerLayout.addView(avatarView);
            
            contentView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;

        	contentView.setBackgroundDrawable(rightBubbleDrawable);
        	
        	imageView.setBackgroundDrawable(rightBubbleDrawable);
            currentBubbleDrawable = rightBubbleDrawable;
            
            bodyLayout.removeAllViews();
            bodyLayout.addView(sendContainer);            
            bodyLayout.addView(contentView);
            bodyLayout.addView(imageView);
    	}
    }

    /**
     * Only 5 and 4 change the layout; any other value is stored with no visible effect.
     */
    void setState(int state)
    {
        this.state = state;

        // 5: 系统通知, 4: 评价
        if (this.state == 5)
        {
            headerLayout.setVisibility(GONE);
            
            contentView.setBackgroundDrawable(noticeBubbleDrawable);
            imageView.setBackgroundDrawable(noticeBubbleDrawable);
            currentBubbleDrawable = noticeBubbleDrawable;
            
            // Notices span the full row width, unlike chat bubbles.
            contentView.getLayoutParams().width = LayoutParams.MATCH_PARENT;

            // The send slot is not re-added, so notices have no send status.
            bodyLayout.removeAllViews();
            
            bodyLayout.addView(contentView);
            bodyLayout.addView(imageView);
        } else if (this.state == 4) {
            headerLayout.setVisibility(GONE);

            // The body is replaced by the lazily built rating panel, which detaches the content
            // and image views until setAlignment or setState(5) adds them back.
            this.ensureRatingView();
            
            bodyLayout.removeAllViews();
            bodyLayout.addView(this.ratingLayout);
        }
    }

    /**
     * 4 shows the spinner, 5 shows the tappable retry image with the given listener, and 0 clears
     * both; the listener is used only for 5, and other values change nothing.
     */
    void setSendAction(int sendAction, View.OnClickListener listener)
    {
        // 4: 发送中, 5: 发送失败, 0: 发送完成
        if (sendAction == 4)
        {
            if (this.sendProgress.getVisibility() != View.VISIBLE)
            	this.sendProgress.setVisibility(View.VISIBLE);
            this.sendContainer.setOnClickListener(null);
            this.sendContainer.setBackgroundDrawable(null);
        } else if (sendAction == 5)
        { 
        	if (this.sendProgress.getVisibility() != View.GONE)
        		this.sendProgress.setVisibility(View.GONE);
            this.sendContainer.setOnClickListener(listener);
            this.sendContainer.setBackgroundDrawable(this.sendFailBackground);
            
        } else if (sendAction == 0)
        {
        	if (this.sendProgress.getVisibility() != View.GONE)
            	this.sendProgress.setVisibility(View.GONE);
            this.sendContainer.setOnClickListener(null);
            this.sendContainer.setBackgroundDrawable(null);
        }
    }
        
    /**
     * The text view is shown with the current bubble, and the image view is hidden with its bitmap
     * and background dropped, so only one of the two is visible at a time.
     */
    void setContent(String content)
    {
    	this.content = content;
    	
    	if (this.contentView.getVisibility() != View.VISIBLE) {
    		this.contentView.setVisibility(View.VISIBLE);
    		// The background is restored here because setImage clears it when hiding the text.
    		this.contentView.setBackgroundDrawable(currentBubbleDrawable);
    	}
    	if (this.imageView.getVisibility() != View.GONE) {
    		this.imageView.setVisibility(View.GONE);
    		this.imageView.setImageBitmap(null);
    		this.imageView.setBackgroundDrawable(null);
    	}
    	// Each img tag goes through CachedImageGetter, which may show the placeholder and later
    	// cause this method to run again with the same content. With no tag handler, tags Html
    	// does not know are skipped.
    	Spanned spannedString = Html.fromHtml(content, imageGetter, null);
        this.contentView.setText(spannedString);
    }
    
    /**
     * Idempotent; the view is created only once per row.
     */
    void ensureImageView() {
    	if (this.imageView != null) return;
    	
    	this.imageView = new ImageView(this.context);
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.imageView.setLayoutParams(params);
        this.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }
    
    /**
     * The mirror of setContent: the text view is hidden without its background and the image view
     * is shown with the current bubble.
     */
    void setImage(Bitmap bm) {
    	this.ensureImageView();

    	if (this.contentView.getVisibility() != View.GONE) {
    		this.contentView.setVisibility(View.GONE);
    		this.contentView.setBackgroundDrawable(null);
    	}
    	if (this.imageView.getVisibility() != View.VISIBLE) {
    		this.imageView.setVisibility(View.VISIBLE);
    		this.imageView.setBackgroundDrawable(currentBubbleDrawable);
    	}
    	this.imageView.setImageBitmap(bm);
    }
    
    /**
     * 评价视图
     */
    
    LinearLayout ratingLayout = null;
	TextView ratingPrompt = null;
	RatingBar ratingBar = null;
	
	Button submitButton = null;

	/**
	 * Non-null only while a rating submission is pending; the click listener checks it to refuse a
	 * second request.
	 */
	private AsyncTask<String, Integer, String> ratingTask = null;

    /**
     * Builds the rating panel once. Both showRating and setState(4) call it, so either may run
     * first.
     */
    private void ensureRatingView() {
    	if (this.ratingLayout != null) {
    		return;
    	}
    	this.ratingLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.ratingLayout.setLayoutParams(params2);
        this.ratingLayout.setOrientation(VERTICAL);        
        this.ratingLayout.setGravity(Gravity.CENTER_HORIZONTAL);        

    	this.ratingLayout.setBackgroundDrawable(this.getNoticeBackground()); 
    	
    	this.ratingPrompt = new TextView(this.context);
    	this.ratingPrompt.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiHelper.dpToPx(16f));
        this.ratingPrompt.setTextColor(0xFF393939);
    	this.ratingPrompt.setText("【系统提示】客服已结束本次会话，请您为本次服务打分：");
    	this.ratingLayout.addView(this.ratingPrompt);
    	
    	LinearLayout ratingStarLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams paramsRatingStar = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ratingStarLayout.setLayoutParams(paramsRatingStar);
        ratingStarLayout.setOrientation(VERTICAL);        
        ratingStarLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        
        this.ratingLayout.addView(ratingStarLayout);
        
        this.ratingBar = new RatingBar(this.context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.ratingBar.setLayoutParams(params);
        
        // Step 1 with five stars and a max of 5 keeps the rating a whole number from 0 to 5, one
        // step per star.
        this.ratingBar.setStepSize(1.0f);
        this.ratingBar.setMax(5);
        this.ratingBar.setRating(0);
        this.ratingBar.setNumStars(5);
        
        ratingStarLayout.addView(this.ratingBar);        
        
        LinearLayout ratingTagLayout = new LinearLayout(this.context);
        ratingTagLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        
        ratingTagLayout.setOrientation(HORIZONTAL);        
        ratingTagLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        
        ratingStarLayout.addView(ratingTagLayout);

        // Five equally weighted labels spread under the bar, so label i sits below star i+1, from
        // the lowest score to the highest.
        String[] ratingTags = new String[]{"恶劣", "较差", "一般", "较好", "非常满意"};
        for (int i = 0; i < 5; i++) {
        	TextView txt = new TextView(this.context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.weight = 1.0f;
           
            txt.setGravity(Gravity.CENTER);
        	txt.setLayoutParams(lp);
        	txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiHelper.dpToPx(12f));
        	txt.setTextColor(0xFF393939);
        	txt.setText(ratingTags[i]);
        	
        	ratingTagLayout.addView(txt);
        }
        
        
        this.submitButton = new Button(this.context);
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = UiHelper.dpToPx(10f);
        this.submitButton.setLayoutParams(params);
        this.submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiHelper.dpToPx(16f));
        	
        this.submitButton.setTextColor(0xFF393939);
    	this.submitButton.setText("提交评价");
    	// Until showRating installs a listener bound to a session, this one carries no
    	// RatingListener, so a click can check and disable the controls but never starts a
    	// submission.
    	this.submitButton.setOnClickListener(new RatingSubmitClickListener(null, "", ""));
        
        ratingStarLayout.addView(this.submitButton);  
    }

}
