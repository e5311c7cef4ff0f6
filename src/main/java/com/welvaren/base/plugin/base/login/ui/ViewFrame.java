/*
 * Builds the shared white, rounded dialog frame that login screens sit in. A RelativeLayout holds
 * a title text, a full-size horizontal title row and a vertical content column placed below the
 * title area. The frame size comes from the landscape or portrait constants, picked by comparing
 * screen width with height. That size is then clamped to leave a 10 dp margin on every side.
 * updateLayoutParams copies the final size onto the root, so getView returns a root matching the
 * frame. Most constants are public static and mutable, so writes to them affect frames built
 * afterwards.
 */
package com.welvaren.base.plugin.base.login.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.ViewStyleUtils;

public class ViewFrame extends ViewBase {
    /**
     * Frame sizes are in dp and converted with DensityUtil when a frame is built.
     */
    public static int FRAME_WIDTH_LANDSCAPE = 390;
    public static int FRAME_HEIGHT_LANDSCAPE = 300;
    public static int FRAME_WIDTH_PORTRAIL = 340;
    public static int FRAME_HEIGHT_PORTRAIL = 300;
    public static int TITLE_HEIGTH = 40;
    public static int BTN_BACK_SIZE = 20;
    public static int TITLE_TOP = 5;
    public static int TITLE_BOTTOM = 15;
    public static int TOP_LINE_HEIGHT = 3;
    public static int FRAME_PADDING_LEFT = 15;
    public static int FRAME_PADDING_RIGHT = 15;
    /**
     * An instance field, unlike the static left and right paddings, and not read in this class.
     */
    public int FRAME_PADDING_BOTTOM = 15;

    /**
     * View ids are offsets from this base. The title row and content column take ID_BASE + 2 and
     * ID_BASE + 1.
     */
    public static final int ID_BASE = 0x06000000;
    public static int ID_BASE_CONTENT = ID_BASE + 1;
    public static int ID_BASE_TITLE = ID_BASE + 2;
    public static int ID_BASE_BOTTOM = ID_BASE + 3;

    public static int COLOR_CHECK = 0xFFFF6C00;
    public static int COLOR_UNCHECK = 0xFFB4B4B4;
    public static int THEME_COLOR_UN_CLICK = 0xFFFF7800;
    public static int THEME_COLOR_CLICK = 0xFFEA6E00;
    public static int THEME_COLOR_THIRD_PAY_BTN_CLICK = 0xFF3B579D;
    public static int THEME_COLOR_THIRD_PAY_BTN_UNCLICK = 0xFF2D4EA1;
    public static int THEME_COLOR_FRAME_COLOR = 0xFF3B579D;      //弹窗通用色
    public static int THEME_COLOR_TEXT_COLOR = 0xFF6C7A97;      //弹窗字体通用色
    public static final String TITLE_CHECK = "base_login_title_check.png";
    public static final String TITLE_UNCHECK = "base_login_title_uncheck.png";
    public static final String TITLE_FORGOT_PWD = "find_pwd_icon.png";
    public final RelativeLayout layoutFrame;

    public final TextView tvTitle;
    public final LinearLayout layoutTitle;
    public final LinearLayout layoutContent;

    protected ViewFrame(Context context) {
        super(context);
        RelativeLayout layoutFrame = new RelativeLayout(context){
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return super.onTouchEvent(event);
            }
        };
        FrameLayout.LayoutParams lpframeL = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lpframeL.gravity = Gravity.CENTER;
        // Landscape means the screen is wider than tall. A square screen takes the portrait sizes.
        if(DensityUtil.getScreenWidth(context)>DensityUtil.getScreenHeight(context)){
            lpframeL.width = DensityUtil.dp2px(context, FRAME_WIDTH_LANDSCAPE);
            lpframeL.height = DensityUtil.dp2px(context, FRAME_HEIGHT_LANDSCAPE);
            // These static paddings are written in landscape and never reset here. Frames built
            // afterwards in the same process use 25 dp even in portrait.
            FRAME_PADDING_LEFT = 25;
            FRAME_PADDING_RIGHT = 25;
        }else{
            lpframeL.width = DensityUtil.dp2px(context, FRAME_WIDTH_PORTRAIL);
            lpframeL.height = DensityUtil.dp2px(context, FRAME_HEIGHT_PORTRAIL);
        }
        // keep the frame inside the screen with a 10dp margin on each side
        int safeWidth = DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 10)*2;
        int safeHeight = DensityUtil.getScreenHeight(context) - DensityUtil.dp2px(context, 10)*2;
        // Clamp example: on a portrait screen 320 dp wide, the 340 dp frame width becomes 320 − 20
        // = 300 dp.
        if (lpframeL.width > safeWidth) {
            lpframeL.width = safeWidth;
        }
        if (lpframeL.height > safeHeight) {
            lpframeL.height = safeHeight;
        }
        layoutFrame.setLayoutParams(lpframeL);
        layoutFrame.setGravity(Gravity.CENTER_HORIZONTAL);

        int dp8 = DensityUtil.dp2px(context, 8);
        GradientDrawable gradientDrawable;
        gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{
                        Color.WHITE, Color.WHITE});
        gradientDrawable.setCornerRadius(dp8);
        layoutFrame.setBackground(gradientDrawable);

        layoutAll.addView(layoutFrame);
        this.layoutFrame = layoutFrame;


        TextView tvTitle = new TextView(context);
        tvTitle.setText("");
        tvTitle.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams llpTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        llpTitle.height = DensityUtil.dp2px(context, TITLE_HEIGTH);
        llpTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        llpTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The title sits 8 dp from the top, which is 5 dp of title margin plus the 3 dp reserved
        // for the top line.
        llpTitle.topMargin = DensityUtil.dp2px(context, TITLE_TOP + TOP_LINE_HEIGHT);
        tvTitle.setLayoutParams(llpTitle);
        tvTitle.getPaint().setFakeBoldText(true);//加粗
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 20));
        tvTitle.setTextColor(Color.WHITE);
        this.tvTitle = tvTitle;
        layoutFrame.addView(this.tvTitle);

        LinearLayout layoutTitle = new LinearLayout(context);
        layoutTitle.setOrientation(LinearLayout.HORIZONTAL);
        // Matches the whole frame, so whatever subclasses put here lies over the title and content
        // areas.
        RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutTitle.setLayoutParams(lpTitle);
        this.layoutTitle = layoutTitle;
        this.layoutTitle.setId(ID_BASE_TITLE);
        layoutFrame.addView(layoutTitle);



        //content
        LinearLayout layoutContent = new LinearLayout(context);
        layoutContent.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams llpContent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Content starts 60 dp down, which is 5 + 40 + 15 for the title margin, title height and
        // gap below the title.
        llpContent.topMargin = DensityUtil.dp2px(context, TITLE_TOP + TITLE_HEIGTH + TITLE_BOTTOM);
        layoutContent.setLayoutParams(llpContent);
        // Padding is read from the static values at build time, so it reflects any landscape
        // change to 25 dp.
        layoutContent.setPadding(DensityUtil.dp2px(context, FRAME_PADDING_LEFT), 0, DensityUtil.dp2px(context, FRAME_PADDING_RIGHT), 0);
        this.layoutContent = layoutContent;
        this.layoutContent.setId(ID_BASE_CONTENT);
        layoutFrame.addView(layoutContent);

    }

    /**
     * Makes the root's size equal the frame's clamped pixel size. Otherwise the wrap-content root
     * is given no explicit size.
     */
    @Override
    protected void updateLayoutParams() {
        if (layoutFrame != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutAll.getLayoutParams();
            lp.width = layoutFrame.getLayoutParams().width;
            lp.height = layoutFrame.getLayoutParams().height;
            layoutAll.setLayoutParams(lp);
        }
    }

    /**
     * Turns the title into an image: the named drawable becomes the title's background. The title
     * is resized by the helper from the drawable and the 40 dp title height.
     */
    protected void setTitleImage(String title) {
        Drawable drawable = BaseResourceUtils.getDrawable(title);
        LinearLayout.LayoutParams lpT = ViewStyleUtils.createDrawableLayoutParams(getContext(), drawable, TITLE_HEIGTH);
        tvTitle.getLayoutParams().width = lpT.width;
        tvTitle.getLayoutParams().height = lpT.height;
        tvTitle.setBackgroundDrawable(drawable);
    }
}
