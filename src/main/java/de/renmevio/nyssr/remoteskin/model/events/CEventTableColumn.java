/*
 * Describes one table column: a required id plus optional type, format, width limits, flags,
 * colors, border, font and icon. create parses a JSON object into an instance through the setters,
 * and toJson writes back only what is set, using the same public key constants. Unset widths are
 * marked by negative values, and unset flags by null Boolean fields, so "not given" stays distinct
 * from false. Colors are held as AWT Color and converted through CEventColor in both directions.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonInteger;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.remoteskin.model.enums.EColumnType;
import de.renmevio.nyssr.remoteskin.model.events.border.CJsonBorderUtil;
import de.renmevio.nyssr.remoteskin.model.events.border.IBorder;
import de.renmevio.nyssr.util.CUtilBoolean;
import de.renmevio.nyssr.util.CUtilEnum;
import de.renmevio.nyssr.util.CUtilString;

import java.awt.Color;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventTableColumn implements IRemoteSkinEvent
{
    /**
     * Key names shared by create and toJson; changing one changes the JSON format in both
     * directions.
     */
    public static final String COLUMN_ID = "columnId";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_FORMAT = "format";

    public static final String COLUMN_MINIMUM_WIDTH = "minimumWidth";
    public static final String COLUMN_MAXIMUM_WIDTH = "maximumWidth";
    public static final String COLUMN_PREFERRED_WIDTH = "preferredWidth";

    public static final String COLUMN_IS_EDITABLE = "editable";
    public static final String COLUMN_BACKGROUND = "background";
    public static final String COLUMN_FOREGROUND = "foreground";
    public static final String COLUMN_BORDER = "border";
    public static final String COLUMN_FONT = "font";

    public static final String COLUMN_RESIZABLE = "resizable";
    public static final String COLUMN_WIDTH_TO_FIT = "widthToFit";

    public static final String COLUMN_ICON = "icon";


    /**
     * The only value required at construction; create returns null without a valid id.
     */
    private final String mId;

    /**
     * create always sets a type, falling back to text, while a column made only with the
     * constructor has null, which toJson leaves out.
     */
    private EColumnType mType;

    private String mFormat;

    // -1 if not valid
    private int mMinimumColumnWidth;
    /**
     * Maximum and preferred width follow the same -1 convention. A column made only with the
     * constructor starts at 0 for all three widths, and toJson writes those zeros because it skips
     * only negative values.
     */
    private int mMaximumColumnWidth;
    private int mPreferredColumnWidth;

    /**
     * Null means not specified, which toJson leaves out. The setters take a primitive, so once a
     * flag is set these setters cannot return it to null.
     */
    private Boolean mCellsEditable;
    private Boolean mResizable;
    private Boolean mWidthToFit;

    /**
     * Built from the JSON colors through CEventColor.createColor and turned back into CEventColor
     * in toJson.
     */
    private Color mBackground;
    private Color mForeground;

    /**
     * Parsed by CJsonBorderUtil and serialized by the border itself.
     */
    private IBorder mBorder;

    private CEventFont mFont;
    private CEventIcon mIcon;

    public CEventTableColumn(@NotNull String aId)
    {
        mId = aId;
    }

    /**
     * For example, {"columnId":"a","minimumWidth":40} gives a column of type text with minimum
     * width 40 and maximum and preferred width -1. Its toJson then writes only columnId, type and
     * minimumWidth. Input that is not a CJsonObject returns null.
     */
    public static @Nullable CEventTableColumn create(@Nullable Object aValue)
    {
        if (aValue instanceof CJsonObject jo)
        {
            String id = CUtilJsonString.fromJson(jo, COLUMN_ID, "");
            if (CUtilString.isValid(id))
            {
                CEventTableColumn event = new CEventTableColumn(id);

                String typeString = CUtilJsonString.fromJson(jo, COLUMN_TYPE, EColumnType.text.name());
                // A missing type key is read as "text" and the enum lookup also falls back to
                // text, so a parsed column always has a type.
                EColumnType type = CUtilEnum.fromString(EColumnType.class, typeString, EColumnType.text);
                event.setType(type);

                // minimum width
                int minimumWidth = CUtilJsonInteger.fromJson(jo, COLUMN_MINIMUM_WIDTH, -1);
                // A missing width key gives -1, which toJson treats as unset and omits.
                event.setMinimumWidth(minimumWidth);

                // maximum width
                int maximumWidth = CUtilJsonInteger.fromJson(jo, COLUMN_MAXIMUM_WIDTH, -1);
                event.setMaximumWidth(maximumWidth);

                // preferred width
                int preferredWidth = CUtilJsonInteger.fromJson(jo, COLUMN_PREFERRED_WIDTH, -1);
                event.setPreferredWidth(preferredWidth);

                // is editable
                Object o = jo.getValue(COLUMN_IS_EDITABLE);
                // The flag is set only when the key is present, so an absent key leaves it null;
                // false is the fallback for a value that does not convert to a boolean.
                if (o != null)
                {
                    boolean isEditable = CUtilBoolean.fromObject(o, false);
                    event.setCellsEditable(isEditable);
                }

                // is resizable
                o = jo.getValue(COLUMN_RESIZABLE);
                if (o != null)
                {
                    boolean resizable = CUtilBoolean.fromObject(o, false);
                    event.setResizable(resizable);
                }

                // width to fit
                o = jo.getValue(COLUMN_WIDTH_TO_FIT);
                if (o != null)
                {
                    boolean widthToFit = CUtilBoolean.fromObject(o, false);
                    event.setWidthToFit(widthToFit);
                }

                // background
                CEventColor backgroundEvent = CEventColor.create(jo.getValue(COLUMN_BACKGROUND));
                // A color is set only when CEventColor.create returns an event; otherwise the
                // field stays null.
                if (backgroundEvent != null)
                {
                    event.setBackground(backgroundEvent.createColor());
                }

                // foreground
                CEventColor foregroundEvent = CEventColor.create(jo.getValue(COLUMN_FOREGROUND));
                if (foregroundEvent != null)
                {
                    event.setForeground(foregroundEvent.createColor());
                }

                // format
                o = jo.getValue(COLUMN_FORMAT);
                // Only a string value is taken; any other JSON type for "format" is ignored.
                if (o instanceof String)
                {
                    event.setFormat((String) o);
                }

                // border
                IBorder border = CJsonBorderUtil.create(jo.getValue(COLUMN_BORDER));
                // Border, font and icon follow the same pattern: each is set only when its parser
                // returns non-null.
                if (border != null)
                {
                    event.setBorder(border);
                }

                // font
                CEventFont font = CEventFont.create(jo.getValue(COLUMN_FONT));
                if (font != null)
                {
                    event.setFont(font);
                }

                // icon
                CEventIcon icon = CEventIcon.fromObject(jo.getValue(COLUMN_ICON));
                if (icon != null)
                {
                    event.setIcon(icon);
                }

                return event;
            }
        }

        return null;
    }

    public @NotNull String getId()
    {
        return mId;
    }

    public @Nullable EColumnType getType()
    {
        return mType;
    }

    public void setType(EColumnType aType)
    {
        mType = aType;
    }

    public @Nullable String getFormat()
    {
        return mFormat;
    }

    public void setFormat(String aFormat)
    {
        mFormat = aFormat;
    }

    public int getMinimumColumnWidth()
    {
        return mMinimumColumnWidth;
    }

    public int getMaximumColumnWidth()
    {
        return mMaximumColumnWidth;
    }

    public int getPreferredColumnWidth()
    {
        return mPreferredColumnWidth;
    }

    public @Nullable Boolean isColumnCellsEditable()
    {
        return mCellsEditable;
    }

    public @Nullable Boolean isResizable()
    {
        return mResizable;
    }

    public @Nullable Boolean isWidthToFit()
    {
        return mWidthToFit;
    }

    public @Nullable Color getBackground()
    {
        return mBackground;
    }

    public void setBackground(Color aBackground)
    {
        mBackground = aBackground;
    }

    public @Nullable Color getForeground()
    {
        return mForeground;
    }

    public void setForeground(Color aForeground)
    {
        mForeground = aForeground;
    }

    public @Nullable IBorder getBorder()
    {
        return mBorder;
    }

    public void setBorder(IBorder aBorder)
    {
        mBorder = aBorder;
    }

    public @Nullable CEventFont getFont()
    {
        return mFont;
    }

    public void setFont(CEventFont aFont)
    {
        mFont = aFont;
    }

    public @Nullable CEventIcon getIcon()
    {
        return mIcon;
    }

    public void setIcon(CEventIcon aIcon)
    {
        mIcon = aIcon;
    }

    /**
     * Each optional value is written only when it is set, so reading the result with create gives
     * the same column back.
     */
    @Override
    public @NotNull Object toJson()
    {
        CJsonObject jo = new CJsonObject(true);

        jo.put(COLUMN_ID, mId);

        if (mType != null)
        {
            jo.put(COLUMN_TYPE, mType.name());
        }

        // Any negative width, including the -1 from a missing key, is left out of the output.
        if (mMinimumColumnWidth >= 0)
        {
            jo.put(COLUMN_MINIMUM_WIDTH, mMinimumColumnWidth);
        }

        if (mMaximumColumnWidth >= 0)
        {
            jo.put(COLUMN_MAXIMUM_WIDTH, mMaximumColumnWidth);
        }

        if (mPreferredColumnWidth >= 0)
        {
            jo.put(COLUMN_PREFERRED_WIDTH, mPreferredColumnWidth);
        }

        if (mCellsEditable != null)
        {
            jo.put(COLUMN_IS_EDITABLE, mCellsEditable);
        }

        if (mResizable != null)
        {
            jo.put(COLUMN_RESIZABLE, mResizable);
        }

        if (mWidthToFit != null)
        {
            jo.put(COLUMN_WIDTH_TO_FIT, mWidthToFit);
        }

        if (mBackground != null)
        {
            CEventColor ec = new CEventColor(mBackground);
            jo.put(COLUMN_BACKGROUND, ec.toJson());
        }

        // The format is written only when it passes CUtilString.isValid, a different test from the
        // instanceof check that create uses to accept it.
        if (CUtilString.isValid(mFormat))
        {
            jo.put(COLUMN_FORMAT, mFormat);
        }

        if (mForeground != null)
        {
            CEventColor ec = new CEventColor(mForeground);
            jo.put(COLUMN_FOREGROUND, ec.toJson());
        }

        if (mBorder != null)
        {
            jo.put(COLUMN_BORDER, mBorder.toJson());
        }

        if (mFont != null)
        {
            jo.put(COLUMN_FONT, mFont.toJson());
        }

        if (mIcon != null)
        {
            jo.put(COLUMN_ICON, mIcon.toJson());
        }

        return jo;
    }

    /**
     * No range check is made here; any negative value counts as unset when serialized.
     */
    public void setMinimumWidth(int aMinimumWidth)
    {
        mMinimumColumnWidth = aMinimumWidth;
    }

    public void setMaximumWidth(int aMaximumWidth)
    {
        mMaximumColumnWidth = aMaximumWidth;
    }

    public void setPreferredWidth(int aPreferredWidth)
    {
        mPreferredColumnWidth = aPreferredWidth;
    }

    /**
     * The boolean is boxed into the Boolean field, so these setters can store only true or false,
     * never null.
     */
    public void setCellsEditable(boolean aEditable)
    {
        mCellsEditable = aEditable;
    }

    public void setResizable(boolean aResizable)
    {
        mResizable = aResizable;
    }

    public void setWidthToFit(boolean aWidthToFit)
    {
        mWidthToFit = aWidthToFit;
    }
}
