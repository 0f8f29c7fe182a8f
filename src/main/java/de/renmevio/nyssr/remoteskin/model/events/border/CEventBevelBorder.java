/*
 * Describes a Swing bevel border as a serializable value: soft or plain, raised or lowered, with
 * four colors. create starts each color from the InternalFrame border colors of the current
 * UIManager defaults and replaces each one whose JSON key parses as a CEventColor. soft defaults
 * to false and raised to true. createBorder hands the stored fields to BorderFactory, and toJson
 * writes every field plus border_type.
 */
package de.renmevio.nyssr.remoteskin.model.events.border;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonBoolean;
import de.renmevio.nyssr.remoteskin.model.events.CEventColor;
import de.renmevio.nyssr.remoteskin.model.events.IRemoteSkinEvent;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventBevelBorder implements IBorder,IRemoteSkinEvent
{
 
    /**
     * JSON keys are these constant names via name(), so renaming a constant changes the wire
     * format.
     */
    private enum EKeys
    {
        border_type,
        soft,
        raised,
        innerhighlight,
        outerhighlight,
        innershadow,
        outershadow
    }

    private final boolean mSoft;

    private final boolean mRaised;

    /**
     * Any of the four colors can be null when the UIManager has no entry for the default key and
     * the JSON omits that color.
     */
    private final Color mInnerHighlightColor;

    private final Color mOuterHighlightColor;

    private final Color mInnerShadowColor;

    private final Color mOuterShadowColor;


    /**
     * Parameters run outer highlight, inner highlight, outer shadow, inner shadow, which matches
     * the BorderFactory argument order, not the field order.
     */
    public CEventBevelBorder(boolean aSoft, boolean aRaised, Color aOuterHighlightColor, Color aInnerHighlightColor, Color aOuterShadowColor, Color aInnerShadowColor)
    {
        super();
        mSoft = aSoft;
        mRaised = aRaised;
        mInnerHighlightColor = aInnerHighlightColor;
        mOuterHighlightColor = aOuterHighlightColor;
        mInnerShadowColor = aInnerShadowColor;
        mOuterShadowColor = aOuterShadowColor;
    }

    @Nullable
    public static CEventBevelBorder create(@Nullable Object aValue)
    {
        if(aValue instanceof CJsonObject jo)
        {
            // The defaults are read from UIManager on every call, so they follow whatever
            // look-and-feel is installed when parsing happens. Each one is replaced below only if
            // its JSON key holds a parsable color.
            Color hi = UIManager.getColor("InternalFrame.borderLight");
            Color ho = UIManager.getColor("InternalFrame.borderHighlight");
            Color si = UIManager.getColor("InternalFrame.borderDarkShadow");
            Color so = UIManager.getColor("InternalFrame.borderShadow");
            boolean soft = CUtilJsonBoolean.fromJson(jo, EKeys.soft.name(), false);
            boolean raised = CUtilJsonBoolean.fromJson(jo, EKeys.raised.name(), true);
            hi = parseColor(jo,EKeys.innerhighlight.name(), hi);
            ho = parseColor(jo,EKeys.outerhighlight.name(), ho);
            si = parseColor(jo,EKeys.innershadow.name(), si);
            so = parseColor(jo,EKeys.outershadow.name(), so);
            // Arguments are passed in the constructor's outer-before-inner order.
            return new CEventBevelBorder(soft, raised, ho, hi, so, si);
        }
        return null;
    }

    @Nullable
    private static Color parseColor(@NotNull CJsonObject aValue, @NotNull String aKey, @Nullable Color aDefault)
    {
        // Delegates to CEventColor.create; a missing key or any value it rejects yields null
        // there, and the caller's default is kept.
        Object o = aValue.getValue(aKey);
        CEventColor dc = CEventColor.create(o);
        return dc == null ? aDefault : dc.createColor();
    }


    public boolean isSoft()
    {
        return mSoft;
    }

    public boolean isRaised()
    {
        return mRaised;
    }

    public Color getInnerHighlightColor()
    {
        return mInnerHighlightColor;
    }

    public Color getOuterHighlightColor()
    {
        return mOuterHighlightColor;
    }

    public Color getInnerShadowColor()
    {
        return mInnerShadowColor;
    }

    public Color getOuterShadowColor()
    {
        return mOuterShadowColor;
    }


    @Override
    public Border createBorder()
    {
        // Soft and plain bevels take the same five arguments; mRaised picks RAISED or LOWERED for
        // both.
        if (mSoft)
        {
            return BorderFactory.createSoftBevelBorder
            (
                mRaised ? BevelBorder.RAISED : BevelBorder.LOWERED,
                mOuterHighlightColor,
                mInnerHighlightColor,
                mOuterShadowColor,
                mInnerShadowColor
            );
        }
        return BorderFactory.createBevelBorder
        (
            mRaised ? BevelBorder.RAISED : BevelBorder.LOWERED,
            mOuterHighlightColor,
            mInnerHighlightColor,
            mOuterShadowColor,
            mInnerShadowColor
        );
    }

    @Override
    @NotNull
    public Object toJson()
    {
        CJsonObject jo = new CJsonObject(true);
        // border_type records the border kind in the output; create in this class does not read it
        // back.
        jo.put(EKeys.border_type.name(),getType().name());
        jo.put(EKeys.soft.name(),mSoft);
        jo.put(EKeys.raised.name(),mRaised);
        jo.put(EKeys.outerhighlight.name(),new CEventColor(mOuterHighlightColor).toJson());
        jo.put(EKeys.innerhighlight.name(),new CEventColor(mInnerHighlightColor).toJson());
        jo.put(EKeys.outershadow.name(),new CEventColor(mOuterShadowColor).toJson());
        jo.put(EKeys.innershadow.name(),new CEventColor(mInnerShadowColor).toJson());
        return jo;
    }

    /**
     * Always bevel; toJson writes this as border_type.
     */
    @Override
    public EBorderType getType()
    {
        return EBorderType.bevel;
    }

}
