/*
 * Builds and installs a view's background from styled attributes. readAttributes fills the color,
 * stroke and radius fields once at construction, and applyBackground turns them into drawables and
 * sets them on the view. A flat fill or a left-to-right two-color gradient is drawn into the two
 * shared GradientDrawable fields by configureSolid or configureGradient. That drawable is then
 * wrapped in a StateListDrawable that swaps in the pressed drawable, or, on API 21 and up with
 * ripple on and no gradient, in a RippleDrawable. The constructor draws nothing, so
 * applyBackground must run, directly or through setCornerRadius or setBaseColor, before the
 * background appears, and each call rebuilds it from the current fields.
 */
package app.toolbox.common.widget;

import static android.graphics.Color.TRANSPARENT;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.dh.box.juneng.R;

public class ShapeBackground {

    public View view;
    public Context context;
    /**
     * Reused by every applyBackground call as the unpressed look, and reconfigured in place each
     * time rather than replaced.
     */
    public GradientDrawable normalDrawable = new GradientDrawable();
    /**
     * Pressed look, configured and added to the state list only when some pressed color is set.
     */
    public GradientDrawable pressedDrawable = new GradientDrawable();
    /**
     * Uniform radius in pixels, used only while all four per-corner radii are zero; the attribute
     * gives pixels already, while setCornerRadius takes dp.
     */
    public int cornerRadius;

    public int borderColor;
    public int strokeWidth;
    public boolean gradientEnabled;
    public int baseColor;
    /**
     * Both gradient ends default to 0, which equals TRANSPARENT, so the gradient path is taken
     * only when both attributes name a non-transparent color.
     */
    public int endColor;
    public int startColor;
    // Integer.MAX_VALUE marks an unset pressed color
    public int pressedColor;

    // 点划线线段宽度
    public int dashWidth;
    // 点划线线段间隙宽度
    public int dashGap;
    // 四个角的角度
    public int topLeftRadius;
    /**
     * Per-corner radii in pixels; if any of the four is above zero, all four replace cornerRadius
     * and the unset corners stay square.
     */
    public int topRightRadius;
    public int bottomLeftRadius;
    public int bottomRightRadius;
    /**
     * Defaults to true in readAttributes and has effect only on API 21 and up.
     */
    public boolean rippleEnabled;
    /**
     * Pressed gradient ends and pressed border use Integer.MAX_VALUE as unset, like pressedColor,
     * and each unset one falls back to its normal counterpart.
     */
    public int pressedStartColor;
    public int pressedEndColor;
    public int pressedBorderColor;
    /**
     * Applied only when the view is a TextView and the value is not Integer.MAX_VALUE.
     */
    public int pressedTextColor;
    public boolean textChangeEnabled;
    /**
     * Scratch array for GradientDrawable.setCornerRadii: an x,y pair per corner in the order
     * top-left, top-right, bottom-right, bottom-left, shared by configureGradient and
     * configureSolid.
     */
    public float[] radii = new float[8];

    /**
     * The context is stored before readAttributes runs because dpToPx later needs it; no
     * background is set here.
     */
    public ShapeBackground(View view, Context context, AttributeSet attrs) {
        this.view = view;
        this.context = context;
        this.readAttributes(context, attrs);

    }

    /**
     * Takes dp, unlike the attribute, and redraws at once; it changes nothing visible while any
     * per-corner radius is above zero.
     */
    public void setCornerRadius(int radius) {
        this.cornerRadius = this.dpToPx(radius);
        this.applyBackground();
    }

    /**
     * Redraws right away; baseColor shows only on the flat, non-gradient paths.
     */
    public void setBaseColor(int baseColor) {
        this.baseColor = baseColor;
        this.applyBackground();

    }

    /**
     * ColorStateList returns the color of the first matching state set, so the empty set, which
     * matches any state, must come last as the fallback; pressed, focused or activated map to
     * pressedColor, anything else to baseColor.
     */
    @TargetApi(11)
    public final ColorStateList buildColorStateList(int baseColor, int pressedColor) {
        int[] colors = new int[]{pressedColor, pressedColor,
                pressedColor, baseColor};

        int[][] states = new int[4][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{android.R.attr.state_focused};
        states[2] = new int[]{android.R.attr.state_activated};
        states[3] = new int[]{};

        return new ColorStateList(states, colors);
    }

    public final void configureGradient(
            GradientDrawable gd,
            @ColorInt int start,
            @ColorInt int end,
            @ColorInt int bordercolor) {
        gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gd.setColors(new int[]{start, end});
        // Any positive corner overrides cornerRadius: with topLeftRadius 8 and the rest 0, only
        // the top-left corner is rounded.
        if (this.topLeftRadius > 0 || this.topRightRadius > 0 ||
                this.bottomRightRadius > 0 || this.bottomLeftRadius > 0) {
            this.radii[0] = this.radii[1] = this.topLeftRadius;
            this.radii[2] = this.radii[3] = this.topRightRadius;
            this.radii[4] = this.radii[5] = this.bottomRightRadius;
            this.radii[6] = this.radii[7] = this.bottomLeftRadius;

            gd.setCornerRadii(this.radii);
        } else {
            gd.setCornerRadius(this.cornerRadius);
        }

        // A dashWidth of 0 draws a solid stroke, and both dash values default to 0 in
        // readAttributes.
        gd.setStroke(this.strokeWidth, bordercolor, this.dashWidth, this.dashGap);

    }

    public final void configureSolid(
            GradientDrawable gd,
            @ColorInt int fillColor,
            @ColorInt int strokeColor) {
        gd.setColor(fillColor);
        // Same corner rule as configureGradient, writing into the same shared radii array.
        if (this.topLeftRadius > 0 || this.topRightRadius > 0 ||
                this.bottomRightRadius > 0 || this.bottomLeftRadius > 0) {
            this.radii[0] = this.radii[1] = this.topLeftRadius;
            this.radii[2] = this.radii[3] = this.topRightRadius;
            this.radii[4] = this.radii[5] = this.bottomRightRadius;
            this.radii[6] = this.radii[7] = this.bottomLeftRadius;

            gd.setCornerRadii(this.radii);
        } else {
            gd.setCornerRadius(this.cornerRadius);
        }
        // Stroke width and dash pattern match the normal state, so a pressed drawable can change
        // only the border color.
        gd.setStroke(this.strokeWidth, strokeColor, this.dashWidth, this.dashGap);
    }

    public boolean isGradientEnabled() {
        return this.gradientEnabled;
    }

    /**
     * Rounds to nearest by adding half before truncating: 3 dp at density 1.5 is 4.5 + 0.5 = 5 px,
     * and 8 dp at density 2 is 16 + 0.5, truncated to 16.
     */
    public int dpToPx(float dp) {
        final float scale = this.context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + .5f);
    }

    @SuppressLint("ObsoleteSdkInt")
    @SuppressWarnings("deprecation")
    public void applyBackground() {
        // Built on each call and used by every branch except the ripple one with a flat fill.
        StateListDrawable sld = new StateListDrawable();
        // Even with ripple enabled, a gradient still gets a plain pressed-state list, so the
        // ripple effect appears only with a flat baseColor.
        if (Build.VERSION.SDK_INT >= 21 && this.rippleEnabled) {
            if (this.startColor != TRANSPARENT && this.endColor != TRANSPARENT) {
                // The gradient is used only when start and end are both non-transparent, with
                // startColor on the left and endColor on the right. Otherwise the background is
                // a flat baseColor.
                configureGradient(
                        this.normalDrawable,
                        this.startColor,
                        this.endColor,
                        this.borderColor);
                // The minus sign means state_pressed is false, so this entry matches whenever the
                // view is not pressed, and the pressed entry added after it is reached only on a
                // press.
                sld.addState(new int[]{-android.R.attr.state_pressed}, this.normalDrawable);
                // && binds before ||, so a pressed border color set on its own also adds the
                // pressed gradient; a pressed color left unset takes the normal one.
                if (this.pressedStartColor != Integer.MAX_VALUE
                        && this.pressedEndColor != Integer.MAX_VALUE
                        || this.pressedBorderColor != Integer.MAX_VALUE) {
                    configureGradient(
                            this.pressedDrawable,
                            this.pressedStartColor == Integer.MAX_VALUE ? this.startColor : this.pressedStartColor,
                            this.pressedEndColor == Integer.MAX_VALUE ? this.endColor : this.pressedEndColor,
                            this.pressedBorderColor == Integer.MAX_VALUE ? this.borderColor : this.pressedBorderColor);
                    sld.addState(new int[]{android.R.attr.state_pressed}, this.pressedDrawable);
                }

                this.view.setBackground(sld);
            } else {
                configureSolid(
                        this.normalDrawable,
                        this.baseColor,
                        this.borderColor);
                // The state list gives the ripple color, baseColor at rest and pressedColor when
                // pressed, focused or activated; the solid normalDrawable is the content and no
                // mask is given.
                RippleDrawable rippleDrawable = new RippleDrawable(buildColorStateList(this.baseColor,
                        this.pressedColor), this.normalDrawable, null);

                this.view.setBackground(rippleDrawable);
            }
        } else {
            // Same choice between gradient and flat fill as the ripple branch, but here the flat
            // fill also gets a pressed-state entry.
            if (this.startColor != TRANSPARENT && this.endColor != TRANSPARENT) {
                configureGradient(this.normalDrawable,
                        this.startColor,
                        this.endColor,
                        this.borderColor);
                sld.addState(new int[]{-android.R.attr.state_pressed}, this.normalDrawable);
                if (this.pressedStartColor != Integer.MAX_VALUE
                        && this.pressedEndColor != Integer.MAX_VALUE
                        || this.pressedBorderColor != Integer.MAX_VALUE) {
                    configureGradient(
                            this.pressedDrawable,
                            this.pressedStartColor == Integer.MAX_VALUE ? this.startColor : this.pressedStartColor,
                            this.pressedEndColor == Integer.MAX_VALUE ? this.endColor : this.pressedEndColor,
                            this.pressedBorderColor == Integer.MAX_VALUE ? this.borderColor : this.pressedBorderColor);
                    sld.addState(new int[]{android.R.attr.state_pressed}, this.pressedDrawable);
                }
            } else {
                configureSolid(
                        this.normalDrawable,
                        this.baseColor,
                        this.borderColor);
                sld.addState(new int[]{-android.R.attr.state_pressed}, this.normalDrawable);
                // Either pressed color alone is enough, and the other falls back: with only a
                // pressed border color set, the pressed fill stays baseColor with the new border.
                if (this.pressedColor != Integer.MAX_VALUE
                        || this.pressedBorderColor != Integer.MAX_VALUE) {
                    configureSolid(
                            this.pressedDrawable,
                            this.pressedColor == Integer.MAX_VALUE ? this.baseColor : this.pressedColor,
                            this.pressedBorderColor == Integer.MAX_VALUE ? this.borderColor : this.pressedBorderColor
                    );
                    sld.addState(new int[]{android.R.attr.state_pressed}, this.pressedDrawable);
                }
            }
            // setBackground exists from API 16, so older versions need the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                this.view.setBackground(sld);
            } else {
                this.view.setBackgroundDrawable(sld);
            }
        }
        // Runs after the background on every path, the ripple one included.
        if (this.view instanceof TextView
                && this.pressedTextColor != Integer.MAX_VALUE) {
            // The current default text color becomes the unpressed color, so any other per-state
            // text colors are replaced by this two-state list.
            ColorStateList textColorList = ((TextView) this.view).getTextColors();
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_pressed},
                            new int[]{android.R.attr.state_pressed}
                    },
                    new int[]{
                            textColorList.getDefaultColor(),
                            this.pressedTextColor
                    }
            );
            ((TextView)this.view).setTextColor(colorStateList);
        }

    }

    /**
     * Colors default to 0, pressed colors to Integer.MAX_VALUE as the unset marker, and dimensions
     * to 0 pixels.
     */
    @SuppressWarnings("deprecation")
    public final void readAttributes(Context context, AttributeSet attrs) {

        //read attributes
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundTextView);

        this.baseColor = ta.getColor(R.styleable.RoundTextView_rtv_bgColor, 0);
        this.startColor = ta.getColor(R.styleable.RoundTextView_rtv_bgStartColor, 0);
        this.endColor = ta.getColor(R.styleable.RoundTextView_rtv_bgEndColor, 0);
        // pressed
        this.pressedColor = ta.getColor(R.styleable.RoundTextView_rtv_bgPressColor, Integer.MAX_VALUE);
        this.pressedStartColor = ta.getColor(R.styleable.RoundTextView_rtv_bgPressStartColor, Integer.MAX_VALUE);
        this.pressedEndColor = ta.getColor(R.styleable.RoundTextView_rtv_bgPressEndColor, Integer.MAX_VALUE);
        this.cornerRadius = ta.getDimensionPixelSize(R.styleable.RoundTextView_rtv_cornerRadius, 0);
        this.strokeWidth = ta.getDimensionPixelSize(R.styleable.RoundTextView_rtv_strokeWidth, 0);
        this.borderColor = ta.getColor(R.styleable.RoundTextView_rtv_strokeColor, 0);
        this.pressedBorderColor = ta.getColor(R.styleable.RoundTextView_rtv_strokePressColor, Integer.MAX_VALUE);
        this.dashGap = ta.getDimensionPixelSize(R.styleable.RoundTextView_rtv_strokeDashGap, 0);
        this.dashWidth = ta.getDimensionPixelSize(R.styleable.RoundTextView_rtv_strokeDashWidth, 0);
        this.pressedTextColor = ta.getColor(R.styleable.RoundTextView_rtv_textPressColor, Integer.MAX_VALUE);
        this.gradientEnabled = ta.getBoolean(R.styleable.RoundTextView_rtv_isGradient, false);
        this.textChangeEnabled = ta.getBoolean(R.styleable.RoundTextView_rtv_isTextChange,
                false);
        this.topLeftRadius = ta.getDimensionPixelSize(R.styleable.RoundTextView_rtv_cornerRadiusTL, 0);
        this.topRightRadius = ta.getDimensionPixelSize(R.styleable.RoundTextView_rtv_cornerRadiusTR, 0);
        this.bottomLeftRadius = ta.getDimensionPixelSize(R.styleable.RoundTextView_rtv_cornerRadiusBL, 0);
        this.bottomRightRadius = ta.getDimensionPixelSize(R.styleable.RoundTextView_rtv_cornerRadiusBR, 0);
        // Ripple stays on unless the attribute turns it off.
        this.rippleEnabled = ta.getBoolean(R.styleable.RoundTextView_rtv_isRipple, true);
        // The TypedArray is recycled once every field is read, and nothing reads from it
        // afterwards.
        ta.recycle();
    }

    public boolean isTextChangeEnabled() {
        return this.textChangeEnabled;
    }
}
