/*
 * Refers to a widget by widget name, widget set name and widget set instance, each possibly null.
 * toJson joins the three into one dot-separated string, create builds a reference from a
 * three-part dot-separated string, and the static checks classify single tokens by their first
 * character.
 */
package de.renmevio.nyssr.remoteskin.model.todo;

import de.renmevio.nyssr.util.CUtilString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventReference {

    /**
     * Prefixes the is-checks look for: @ for a widget set, # for a widget, * for an instance.
     */
    public static final String PREFIX_WIDGET_SET = "@";
    public static final String PREFIX_WIDGET = "#";
    public static final String PREFIX_INSTANCE = "*";


    public static final String COLON = ",";

    private final String mWidgetName;
    private final String mWidgetSetName;
    private final String mWidgetSetInstance;

    public CEventReference(@Nullable String aWidgetName , @Nullable String aWidgetSetName , @Nullable String aWidgetSetInstance) {
        mWidgetName = aWidgetName;
        mWidgetSetName = aWidgetSetName;
        mWidgetSetInstance = aWidgetSetInstance;
    }

    @Nullable
    public String getWidgetSetName() {
        return mWidgetSetName;
    }

    @Nullable
    public String getWidgetIdName() {
        return mWidgetName;
    }

    @Nullable
    public String getWidgetSetInstance() {
        return mWidgetSetInstance;
    }





    @NotNull
    public String toJson() {
        // Always writes exactly two dots in the order set name, instance, widget name, with
        // nothing for a null part: set main, instance null, widget ok gives main..ok.
        StringBuilder sb = new StringBuilder(120);
        String component;

        component = mWidgetSetName;
        if(component != null) {
            sb.append(component);
        }

        sb.append('.');

        component = mWidgetSetInstance;
        if(component != null) {
            sb.append(component);
        }

        sb.append('.');

        component = mWidgetName;
        if(component != null) {
            sb.append(component);
        }

        return sb.toString();
    }

    @Nullable
    public static CEventReference create(@Nullable Object aValue) {
        if(aValue instanceof String) {
            String str = (String) aValue;

            // String.split drops trailing empty parts, so a.b. yields two words and misses this
            // branch, while .b.c keeps its leading empty word and yields three.
            String[] words = str.split("[.]");
            if(words.length == 3) {
                if((CUtilString.isValid(words[0])) || (CUtilString.isValid(words[2]))) {
                    // Words map in order to widget name, set name and instance, so a.b.c gives
                    // widget a, set b, instance c.
                    return new CEventReference(words[0] , words[1] , words[2]);
                }
            }

            String[] instances = str.split(COLON);

            String w = null;
            String ws = null;
            String wsi = null;

            for(String s : instances) {
                if(isWidgetId(s)) {
                    w = s;
                }
                else if(isWidgetSet(s)) {
                    ws = s;
                }
                else if(isWidgetSetInstance(s)) {
                    wsi = s;
                }
            }


        }

        return null;
    }

    /**
     * Tokens that CUtilString.isValid rejects return false without the prefix test; the two checks
     * below work the same way.
     */
    static boolean isWidgetSet(@Nullable String aId) {
        if(CUtilString.isValid(aId)) {
            return aId.startsWith(PREFIX_WIDGET_SET);
        }
        else {
            return false;
        }
    }

    static boolean isWidgetSetInstance(@Nullable String aId) {
        if(CUtilString.isValid(aId)) {
            return aId.startsWith(PREFIX_INSTANCE);
        }
        else {
            return false;
        }
    }


    static boolean isWidgetId(@Nullable String aId) {
        if(CUtilString.isValid(aId)) {
            return aId.startsWith(PREFIX_WIDGET);
        }
        else {
            return false;
        }
    }


}
