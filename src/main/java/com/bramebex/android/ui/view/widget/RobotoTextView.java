/*
 * A TextView that replaces any requested typeface with one chosen from its own attributes.
 * Construction ends in init, which reads a text style and a font family name through the
 * RobotoTextView styleable and turns the name into an index of 0 to 4. Each setTypeface call then
 * ignores its arguments and applies TinglingApp's typeface for that index with the stored style.
 * Those two fields are the only state tying construction to later rendering.
 */
package com.bramebex.android.ui.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;

/**
 * Custom version of TextView which will use the Roboto typeface defined by the
 * theme.
 * 
 * The typeface is obtained through
 * {@link com.bramebex.android.TinglingApp#obtainTypeface(int)} using the
 * font family index resolved from the view's attributes.
 * 
 */
public class RobotoTextView extends TextView {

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
	private int mTypefaceValue = 0;

	/**
	 * Simple constructor to use when creating a view from code.
	 *
	 * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
	 */
	public RobotoTextView(Context context) {
		this(context, null);
	}

	/**
     * Constructor that is called when inflating a view from XML. This is called when a view is being constructed from
     * an XML file, supplying attributes that were specified in the XML file. This version uses the theme's text view
     * style as the default style.
     * 
     * @see #RobotoTextView(Context, AttributeSet, int)
	 *
	 * @param context The context the view is running in, through which it can access the current theme, resources, etc.
	 * @param attrs The attributes of the XML tag that is inflating the view.
	 */
	public RobotoTextView(Context context, AttributeSet attrs) {
        // textViewStyle is the theme attribute a plain TextView uses, so unset attributes resolve
        // as they would for one.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called when a view is being constructed from
     * an XML file, supplying attributes that were specified in the XML file.
	 *
	 * @param context The context the view is running in, through which it can access the current theme, resources, etc.
	 * @param attrs The attributes of the XML tag that is inflating the view.
	 * @param defStyle An attribute in the current theme that contains a reference to a style resource that supplies
     *        default values for the view. Can be 0 to not look for defaults.
	 */
	public RobotoTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

        // Field initialisers such as mTypefaceValue = 0 have run by now, and init overwrites them
        // unless the view is in edit mode.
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

        // XML values win over the defStyle style, which wins over the theme; with defStyleRes 0
        // there is no further fallback.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RobotoTextView, defStyle, 0);

        // -1 signals that no text style was found and is passed on as-is.
        mTextStyle = a.getInt(ANDROID_ATTR_TEXT_STYLE, -1);
        String fontFamily = a.getString(ANDROID_ATTR_FONT_FAMILY);

        // Maps the font family name to the typeface index used by TinglingApp.
        mTypefaceValue = 0;

        // Only these four names change the index: light 1, medium 2, bold 3, thin 4; null,
        // "sans-serif" and anything else stay 0.
        if ("sans-serif-light".equals(fontFamily)) {
            mTypefaceValue = 1;
        } else if ("sans-serif-medium".equals(fontFamily)) {
            mTypefaceValue = 2;
        } else if ("sans-serif-bold".equals(fontFamily)) {
            mTypefaceValue = 3;
        } else if ("sans-serif-thin".equals(fontFamily)) {
            mTypefaceValue = 4;
        }

        // Releases the array for reuse once the two reads are done.
        a.recycle();

        // Applies the typeface now that both fields hold the attribute values.
        setTypeface(getTypeface(), mTextStyle);
	}

    /**
     * Set the view's typeface with the preconfigured mTextStyle attribute.
     *
     * @see android.widget.TextView#setTypeface(android.graphics.Typeface, int)
     */
	@Override
	public void setTypeface(Typeface tf, int style) {
        // Whatever the arguments, this always rebuilds the typeface from mTypefaceValue and
        // mTextStyle, so the attribute-derived settings replace whatever code passes to
        // setTypeface.
        super.setTypeface(TinglingApp.getInstance().obtainTypeface(mTypefaceValue), mTextStyle);
	}

}
