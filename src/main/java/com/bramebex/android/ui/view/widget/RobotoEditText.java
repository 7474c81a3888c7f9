/*
 * An EditText that applies a typeface picked from the view's attributes instead of whatever is
 * passed to setTypeface. The one-argument constructor delegates with null attributes and the
 * two-argument one with the theme's editTextStyle, so every path reaches init after EditText's own
 * constructor has run. init stores a text style and maps a font family name to an index from 0 to
 * 4. The setTypeface override turns that pair into a TinglingApp typeface on every call. In the
 * layout editor init returns early, leaving both fields at zero.
 */
package com.bramebex.android.ui.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;

/**
 * Custom version of EditText which will use the Roboto typeface defined by the
 * theme.
 *
 * The typeface is obtained through
 * {@link com.bramebex.android.TinglingApp#obtainTypeface(int)} using the
 * font family index resolved from the view's attributes.
 *
 */
public class RobotoEditText extends EditText {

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
    public RobotoEditText(Context context) {
        // Null attributes make every value come from the default style or the theme.
        this(context, null);
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called when a view is being constructed from
     * an XML file, supplying attributes that were specified in the XML file. This version uses the theme's edit text
     * style as the default style.
     *
     * @see #RobotoEditText(Context, AttributeSet, int)
     *
     * @param context The context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public RobotoEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called when a view is being constructed from
     * an XML file, supplying attributes that were specified in the XML file.
     *
     * @see #RobotoEditText(Context, AttributeSet)
     * @see #RobotoEditText(Context)
     *
     * @param context The context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyle An attribute in the current theme that contains a reference to a style resource that supplies
     *        default values for the view. Can be 0 to not look for defaults.
     */
    public RobotoEditText(Context context, AttributeSet attrs, int defStyle) {
        // init runs only after the superclass constructor finishes, and it writes the two fields
        // and then reapplies the typeface.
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

        // The RobotoTextView styleable is shared with the text view and the button, so indices 0
        // and 1 read the same two attributes in all three classes.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RobotoTextView, defStyle, 0);

        // -1 when the attribute is absent from the XML, the defStyle style and the theme.
        mTextStyle = a.getInt(ANDROID_ATTR_TEXT_STYLE, -1);
        String fontFamily = a.getString(ANDROID_ATTR_FONT_FAMILY);

        // Maps the font family name to the typeface index used by TinglingApp.
        mTypefaceValue = 0;

        // Matches are exact and case-sensitive: "sans-serif-thin" gives 4, while "Sans-Serif-Thin"
        // or a null family falls through and leaves 0.
        if ("sans-serif-light".equals(fontFamily)) {
            mTypefaceValue = 1;
        } else if ("sans-serif-medium".equals(fontFamily)) {
            mTypefaceValue = 2;
        } else if ("sans-serif-bold".equals(fontFamily)) {
            mTypefaceValue = 3;
        } else if ("sans-serif-thin".equals(fontFamily)) {
            mTypefaceValue = 4;
        }

        // Must come after the last read from a, because a recycled TypedArray may be handed out
        // again.
        a.recycle();

        setTypeface(getTypeface(), mTextStyle);
    }

    /**
     * Set the view's typeface with the preconfigured mTextStyle attribute.
     *
     * @see android.widget.TextView#setTypeface(android.graphics.Typeface, int)
     */
    @Override
    public void setTypeface(Typeface tf, int style) {
        // tf and style are never read; the typeface always comes from
        // obtainTypeface(mTypefaceValue) and the style from mTextStyle.
        super.setTypeface(TinglingApp.getInstance().obtainTypeface(mTypefaceValue), mTextStyle);
    }

}
