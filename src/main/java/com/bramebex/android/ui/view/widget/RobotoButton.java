/*
 * A Button whose typeface is always chosen by the app rather than by callers. All constructors
 * funnel into the three-argument one, which lets Button apply its usual styling and then has init
 * read a text style and a font family name into two fields. The name is reduced to a small index.
 * Every later setTypeface call discards its arguments and asks TinglingApp for the typeface at
 * that index, applied with the stored style.
 */
package com.bramebex.android.ui.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;

/**
 * Custom version of Button which will use the Roboto typeface defined by the
 * theme.
 *
 * The typeface is obtained through
 * {@link com.bramebex.android.TinglingApp#obtainTypeface(int)} using the
 * font family index resolved from the view's attributes.
 *
 */
public class RobotoButton extends Button {

    /**
     * Index of the text style attribute in the RobotoTextView styleable.
     */
    private static final int ANDROID_ATTR_TEXT_STYLE = 0;

    /**
     * Index of the font family attribute in the RobotoTextView styleable.
     */
    private static final int ANDROID_ATTR_FONT_FAMILY = 1;

    /**
     * The typeface style value defined in RobotoTextView styleable.
     */
    private int mTextStyle;

    /**
     * The custom font family value defined in RobotoTextView styleable.
     */
    private int mTypefaceValue;

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     */
    public RobotoButton(Context context) {
        this(context, null);
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called when a view is being constructed from
     * an XML file, supplying attributes that were specified in the XML file. This version uses the theme's button
     * style as the default style.
     *
     * @see #RobotoButton(Context, AttributeSet, int)
     *
     * @param context The context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public RobotoButton(Context context, AttributeSet attrs) {
        // The theme's buttonStyle supplies defaults for attributes missing from the XML, and is
        // passed on to init for the same lookup.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called when a view is being constructed from
     * an XML file, supplying attributes that were specified in the XML file.
     *
     * @see #RobotoButton(Context, AttributeSet)
     * @see #RobotoButton(Context)
     *
     * @param context The context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyle An attribute in the current theme that contains a reference to a style resource that supplies
     *        default values for the view. Can be 0 to not look for defaults.
     */
    public RobotoButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs, defStyle);
    }

    /**
     * Initializes the view.
     *
     * @param context The context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyle An attribute in the current theme that contains a reference to a style resource that supplies
     *        default values for the view. Can be 0 to not look for defaults.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Attributes are not read when the view is shown in the layout editor.
        if (isInEditMode()) { return; }

        // Each attribute is taken from the XML tag first, then from the style that defStyle points
        // to in the theme, then from the theme; the final 0 means there is no fallback style
        // resource.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RobotoTextView, defStyle, 0);

        // Stays -1 when no source sets a text style, and -1 is then handed unchanged to
        // super.setTypeface.
        mTextStyle = a.getInt(ANDROID_ATTR_TEXT_STYLE, -1);
        // Null when no font family is set; the literal-first equals calls below simply fail to
        // match it.
        String fontFamily = a.getString(ANDROID_ATTR_FONT_FAMILY);

        // Maps the font family name to the typeface index used by TinglingApp.
        mTypefaceValue = 0;

        // Example: a font family of "sans-serif-medium" fails this test, matches the next one and
        // yields 2; null or any unlisted name keeps 0.
        if ("sans-serif-light".equals(fontFamily)) {
            mTypefaceValue = 1;
        } else if ("sans-serif-medium".equals(fontFamily)) {
            mTypefaceValue = 2;
        } else if ("sans-serif-bold".equals(fontFamily)) {
            mTypefaceValue = 3;
        } else if ("sans-serif-thin".equals(fontFamily)) {
            mTypefaceValue = 4;
        }

        // Returns the array to the framework; both values are already copied out, so it must not
        // be read after this.
        a.recycle();

        // Applies the resolved font family and style now that both fields are set.
        setTypeface(getTypeface(), mTextStyle);
    }

    /**
     * Set the view's typeface with the preconfigured mTextStyle attribute.
     *
     * @see android.widget.TextView#setTypeface(android.graphics.Typeface, int)
     */
    @Override
    public void setTypeface(Typeface tf, int style) {
        // Both arguments are ignored, so neither callers nor the framework can change the typeface
        // or style set up in init.
        super.setTypeface(TinglingApp.getInstance().obtainTypeface(mTypefaceValue), mTextStyle);
    }

}
