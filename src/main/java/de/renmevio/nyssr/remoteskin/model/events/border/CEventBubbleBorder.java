/*
 * Holds optional settings for a bubble-shaped border, reads them from a JSON object, writes them
 * back to one and turns them into a CBubbleBorder. create fills a fresh instance through its
 * setters, and createBorder copies each set value onto a new CBubbleBorder. toJson writes only the
 * set values, under the same keys create reads, plus a bubble type tag. Sizes use -1 as the unset
 * marker, while the color and pointer position use null. Setters can change an instance after it
 * is built, and each createBorder call builds a new border from the current values.
 */
package de.renmevio.nyssr.remoteskin.model.events.border;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonInteger;
import de.renmevio.nyssr.remoteskin.model.events.CEventColor;
import de.renmevio.nyssr.remoteskin.model.events.IRemoteSkinEvent;
import de.renmevio.nyssr.util.CUtilEnum;
import de.renmevio.nyssr.util.swing.border.CBubbleBorder;
import de.renmevio.nyssr.util.swing.border.EPointerPosition;

import javax.swing.border.Border;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Mutable bubble border description. Every setting is optional, and an unset one keeps
 * CBubbleBorder's own default.
 */
public class CEventBubbleBorder implements IBorder, IRemoteSkinEvent
{
    /**
     * These keys are shared by create and toJson, so renaming one changes both the format that is
     * read and the format that is written.
     */
    private static final String COLOR = "color";

    private static final String THICKNESS = "thickness";

    private static final String RADIUS = "radius";

    private static final String POINTER_SIZE = "pointerSize";

    private static final String POINTER_POSITION = "pointerPosition";


    /**
     * -1 marks a size as unset; createBorder and toJson skip any negative value.
     */
    private static final int DEFAULT_RADIUS = -1;

    private static final int DEFAULT_THICKNESS = -1;

    private static final int DEFAULT_POINTER_SIZE = -1;


    /**
     * Null means unset: createBorder then keeps CBubbleBorder's own pointer position, and toJson
     * leaves the key out.
     */
    private EPointerPosition mPointerPosition;

    /**
     * Null means unset, in the same way as the pointer position.
     */
    private CEventColor mLineColor = null;

    private int mRadius = DEFAULT_RADIUS;

    private int mPointerSize = DEFAULT_POINTER_SIZE;

    private int mThickness = DEFAULT_THICKNESS;


    public CEventBubbleBorder()
    {
        super();
    }


    /**
     * Any JSON object yields a border, even an empty one; only non-objects give null. An
     * unreadable color is ignored.
     */
    @Nullable
    public static CEventBubbleBorder create(@Nullable Object aValue)
    {
        if(aValue instanceof CJsonObject jo)
        {
            // A new instance starts with every size at -1 and no color or position, so any key
            // absent from the JSON stays unset.
            CEventBubbleBorder event = new CEventBubbleBorder();
            Object o = jo.getValue(COLOR);
            if(o != null)
            {
                CEventColor color = CEventColor.create(o);
                if (color != null)
                {
                    event.setLineColor(color);
                }
            }
            // A missing key yields the -1 default. For example, JSON without "radius" leaves
            // mRadius at -1, and createBorder skips it; an explicit negative number such as -5 is
            // likewise treated as unset.
            event.setThickness(CUtilJsonInteger.fromJson(jo,THICKNESS,DEFAULT_THICKNESS));
            event.setRadius(CUtilJsonInteger.fromJson(jo,RADIUS,DEFAULT_RADIUS));
            event.setPointerSize(CUtilJsonInteger.fromJson(jo,POINTER_SIZE,DEFAULT_POINTER_SIZE));
            o = jo.getValue(POINTER_POSITION);
            // A position value that is not a string is ignored, and the field stays null.
            if(o instanceof String)
            {
                // An unrecognized position name gives null, which createBorder treats as unset.
                event.setPointerPosition(CUtilEnum.fromString(EPointerPosition.class, (String) o,null));
            }
            return event;
        }
        return null;
    }

    public EPointerPosition getPointerPosition()
    {
        return mPointerPosition;
    }

    public void setPointerPosition(@NotNull EPointerPosition aPointerPosition)
    {
        mPointerPosition = aPointerPosition;
    }

    public CEventColor getLineColor()
    {
        return mLineColor;
    }

    public void setLineColor(@NotNull CEventColor aLineColor)
    {
        mLineColor = aLineColor;
    }

    public int getRadius()
    {
        return mRadius;
    }

    public void setRadius(int aRadius)
    {
        mRadius = aRadius;
    }

    public int getPointerSize()
    {
        return mPointerSize;
    }

    public void setPointerSize(int aPointerSize)
    {
        mPointerSize = aPointerSize;
    }

    public int getThickness()
    {
        return mThickness;
    }

    public void setThickness(int aThickness)
    {
        mThickness = aThickness;
    }


    @Override
    public Border createBorder()
    {
        // Start from CBubbleBorder's defaults and override only the settings that were given.
        CBubbleBorder border = new CBubbleBorder();
        if(mLineColor != null)
        {
            border.setLineColor(mLineColor.createColor());
        }
        if(mPointerPosition != null)
        {
            border.setPointerPosition(mPointerPosition);
        }
        // Zero is applied as a real value; only negative values are skipped.
        if(mRadius >= 0)
        {
            border.setRadius(mRadius);
        }
        if(mThickness >= 0)
        {
            border.setThickness(mThickness);
        }
        if(mPointerSize >= 0)
        {
            border.setPointerSize(mPointerSize);
        }
        return border;
    }

    @Override
    @NotNull
    public Object toJson()
    {
        CJsonObject jo = new CJsonObject(true);
        // The tag key name comes from CEventLineBorder's key enum, so bubble and line borders
        // store their type under the same key.
        jo.put(CEventLineBorder.EKeys.border_type.name(),EBorderType.bubble.name());
        // Unset values are left out, so reading the JSON back leaves them at -1 again.
        if(mThickness >= 0)
        {
            jo.put(THICKNESS, mThickness);
        }
        if(mLineColor != null)
        {
            jo.put(COLOR, mLineColor.toJson());
        }
        if(mRadius >= 0)
        {
            jo.put(RADIUS, mRadius);
        }
        if(mPointerSize >= 0)
        {
            jo.put(POINTER_SIZE, mPointerSize);
        }
        if(mPointerPosition != null)
        {
            jo.put(POINTER_POSITION, mPointerPosition);
        }
        return jo;
    }

    @Override
    public EBorderType getType()
    {
        // This matches the tag toJson writes, so readers that dispatch on the tag pick this class.
        return EBorderType.bubble;
    }

}
