package dralara.SoFHiE.toGo;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

public class cls_Fonts {

    /**
     * These identifiers index fonts, FontAvailable and fontPath. Keep all three in step with
     * NUM_OF_CUSTOM_FONTS.
     */
    public static final int Font_System = 0;
    public static final int Font_Akashi = 1;
    public static final int Font_Polaris = 2;

    private static final int NUM_OF_CUSTOM_FONTS = 3;
    private static boolean fontsLoaded = false;
    private static Typeface[] fonts = new Typeface[NUM_OF_CUSTOM_FONTS];
    private static boolean[] FontAvailable = new boolean[NUM_OF_CUSTOM_FONTS];

    private static String[] fontPath = {
            "",
            "fonts/Akashi.ttf",
            "fonts/Polaris.ttf"

    };


    /**
     * Loads all custom fonts from the assets and marks which of them are available.
     *
     * @param context          - application context
     */
    private static void loadFonts(Context context) {

        for (int idx = 0; idx < NUM_OF_CUSTOM_FONTS; idx++) {
            // Index 0 is the system font and is never loaded. FontAvailable[0] stays false, so
            // setTypeface leaves the view's font unchanged for it.
            if (idx != Font_System) {
                try {
                    fonts[idx] = Typeface.createFromAsset(context.getAssets(), fontPath[idx]);
                    FontAvailable[idx] = true;
                } catch (Exception E) {
                    cls_Utils.MsgBox(context,"cls_Fonts.loadFonts: cannot create from asset");
                    FontAvailable[idx] = false;
                }
            }
        }
        // Set even when some fonts failed, so a missing asset is reported once and not retried.
        fontsLoaded = true;
    }

    /**
     * Sets typeface to a view, if the font is available.
     *
     * @param textView            - TextView to apply custom font.
     * @param fontIdentifier - one of the Font_ constants
     */
    public static void setTypeface(View textView, int fontIdentifier) {

        // Fonts load lazily on first use, taking the context from the view.
        if (!fontsLoaded) {
            loadFonts(textView.getContext());
        }
        // An identifier outside 0..2 throws ArrayIndexOutOfBoundsException, and the view must be a
        // TextView.
        if (!FontAvailable[fontIdentifier]) return;
        ((TextView) textView).setTypeface(fonts[fontIdentifier]);
    }


}
