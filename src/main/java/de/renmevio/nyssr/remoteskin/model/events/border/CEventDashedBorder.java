/*
 * Holds the settings of a Swing dashed border: color, thickness, dash length, spacing and rounded
 * ends. create fills missing numbers with -1 and a missing or unparsable color with black.
 * createBorder then picks the most detailed BorderFactory overload whose arguments are in range.
 * toJson writes every field, including -1 values, so a round trip keeps the same choice.
 */
package de.renmevio.nyssr.remoteskin.model.events.border;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonBoolean;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonFloat;
import de.renmevio.nyssr.remoteskin.model.events.CEventColor;
import de.renmevio.nyssr.remoteskin.model.events.IRemoteSkinEvent;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventDashedBorder implements IBorder, IRemoteSkinEvent
{

    public enum EKeys
    {
        border_type,
        color,
        length,
        spacing,
        thickness,
        rounded
    }


    private final Color mColor;

    private final float mThickness;

    private final float mLength;

    private final float mSpacing;

    private final boolean mRounded;


    public CEventDashedBorder(@NotNull Color aColor, float aThickness, float aLength, float aSpacing, boolean aRounded)
    {
        super();
        mColor = aColor;
        mThickness = aThickness;
        mLength = aLength;
        mSpacing = aSpacing;
        mRounded = aRounded;
    }

    @Nullable
    public static CEventDashedBorder create(@Nullable Object aValue)
    {
        if(aValue instanceof CJsonObject jo)
        {
            Object o = jo.getValue(EKeys.color.name());
            CEventColor dc = CEventColor.create(o);
            Color color = dc == null ? Color.BLACK : dc.createColor();
            // -1 marks a value as not given; it fails the range checks in createBorder, so that
            // overload is skipped.
            float thickness = CUtilJsonFloat.fromJson(jo, EKeys.thickness.name(), -1.0f);
            float length = CUtilJsonFloat.fromJson(jo, EKeys.length.name(), -1.0f);
            float spacing = CUtilJsonFloat.fromJson(jo, EKeys.spacing.name(), -1.0f);
            boolean rounded = CUtilJsonBoolean.fromJson(jo, EKeys.rounded.name(), false);
            return new CEventDashedBorder(color,thickness,length,spacing,rounded);
        }
        return null;
    }

    public Color getColor()
    {
        return mColor;
    }

    public float getThickness()
    {
        return mThickness;
    }

    public float getLength()
    {
        return mLength;
    }

    public float getSpacing()
    {
        return mSpacing;
    }

    public boolean isRounded()
    {
        return mRounded;
    }

    @Override
    public Border createBorder()
    {
        // Example: thickness 2, length 4 and spacing 2 use this full overload. With thickness -1
        // the next branch applies, and with length 0.5 only the color-only default remains.
        if(mThickness >= 1.0f && mLength >= 1.0f && mSpacing >= 0.0f)
        {
            return BorderFactory.createDashedBorder(mColor, mThickness, mLength, mSpacing, mRounded);
        }
        // This overload takes no thickness or rounded flag, so mRounded has no effect from here
        // down.
        if(mLength >= 1.0f && mSpacing >= 0.0f)
        {
            return BorderFactory.createDashedBorder(mColor, mLength, mSpacing);
        }
        return BorderFactory.createDashedBorder(mColor);
    }

    @Override
    @NotNull
    public Object toJson()
    {
        CJsonObject jo = new CJsonObject(true);
        jo.put(EKeys.border_type.name(),getType().name());
        Object o = new CEventColor(mColor).toJson();
        jo.put(EKeys.color.name(),o);
        // Sentinel values such as -1 are written as they are, not omitted.
        jo.put(EKeys.thickness.name(),mThickness);
        jo.put(EKeys.length.name(),mLength);
        jo.put(EKeys.spacing.name(),mSpacing);
        jo.put(EKeys.rounded.name(),mRounded);
        return jo;
    }

    @Override
    public EBorderType getType()
    {
        return EBorderType.dashed;
    }

}
