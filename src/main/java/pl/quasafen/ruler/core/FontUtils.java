/*
 * Replaces the fonts of a view tree with Roboto faces loaded from the app's assets. setRobotoFont
 * walks the tree recursively, maps each text view's current style to a face type, and fetches that
 * face through a static cache keyed by face type. Each asset file is therefore loaded once and the
 * same Typeface is reused on later requests.
 */
package pl.quasafen.ruler.core;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FontUtils {


    public static interface FontTypes {
        public static final String MEDIUM = "Medium";
        public static final String BOLD = "Bold";
        public static final String REGULAR = "Regular";
    }

    public static Map<String, String> fontMap = new HashMap<String, String>();

    static {
        fontMap.put(FontTypes.MEDIUM, "Roboto-Medium.ttf");
        fontMap.put(FontTypes.BOLD, "Roboto-Bold.ttf");
        fontMap.put(FontTypes.REGULAR, "Roboto-Regular.ttf");
    }

    private static Map<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    /**
     * Loads the face from assets on the first request for a type and returns the cached instance
     * afterwards.
     */
    private static Typeface getRobotoTypeface(Context context, String fontType) {
        String fontPath = fontMap.get(fontType);
        if (!typefaceCache.containsKey(fontType)) {
            typefaceCache.put(fontType, Typeface.createFromAsset(context.getAssets(), fontPath));
        }
        return typefaceCache.get(fontType);
    }

    /**
     * A null typeface and any style other than bold or italic, including normal and bold-italic,
     * fall back to Medium. Bold maps to Bold, and italic maps to the upright Regular file.
     */
    private static Typeface getRobotoTypeface(Context context, Typeface originalTypeface) {
        String robotoFontType = FontTypes.MEDIUM;
        if (originalTypeface != null) {
            int style = originalTypeface.getStyle();
            Utils.log("Style is %d NORMAL %d, ITALIC %d, BOLD %d BOLDITALIC %d", style, Typeface.NORMAL, Typeface.ITALIC, Typeface.BOLD, Typeface.BOLD_ITALIC);
            switch (style) {
                case Typeface.BOLD:
                    robotoFontType = FontTypes.BOLD;
                    Utils.log("font style is bold");
                    break;
                case Typeface.ITALIC:
                    robotoFontType = FontTypes.REGULAR;
                    Utils.log("font style is italic");
                    break;

                default:
                    break;
            }
        }
        return getRobotoTypeface(context, robotoFontType);
    }

    public static void setRobotoFont(Context context, View view) {

        // Container views are not styled themselves; only their descendants are visited.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
                setRobotoFont(context, ((ViewGroup) view).getChildAt(i));
            }
            return;
        }
        // The class check is exact, so subclasses of TextView that are not buttons are left
        // unchanged. Any Button subclass gets the style mapping, and an exact EditText always gets
        // Regular.
        if (view.getClass() == TextView.class || (view instanceof Button)) {
            Typeface currentTypeface = ((TextView) view).getTypeface();
            ((TextView) view).setTypeface(getRobotoTypeface(context, currentTypeface));
        } else if (view.getClass() == EditText.class) {
            ((TextView) view).setTypeface(normalFont(context));
        }
    }

    public static Typeface normalFont(Context context) {
        return getRobotoTypeface(context, FontTypes.REGULAR);
    }

    public static Typeface mediumFont(Context context) {
        return getRobotoTypeface(context, FontTypes.MEDIUM);
    }

    public static Typeface boldFont(Context context) {
        return getRobotoTypeface(context, FontTypes.BOLD);
    }
}
