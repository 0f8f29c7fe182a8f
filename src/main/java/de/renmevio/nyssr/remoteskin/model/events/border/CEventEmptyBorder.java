/*
 * Makes an insets value usable as an empty Swing border by extending CEventMargin and reusing its
 * four sides and its JSON form. The shorter constructors spread two values (top/bottom,
 * left/right) or one value over all four sides. toJson adds border_type to the margin's JSON.
 */
package de.renmevio.nyssr.remoteskin.model.events.border;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.events.CEventMargin;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventEmptyBorder extends CEventMargin implements IBorder
{


    public CEventEmptyBorder(int aTop, int aLeft, int aBottom, int aRight)
    {
        super(aTop, aLeft, aBottom, aRight);
    }


    /**
     * The super call takes top, left, bottom, right. For example, (5, 10) gives top 5, left 10,
     * bottom 5, right 10.
     */
    public CEventEmptyBorder(int aTopBottom, int aLeftRight)
    {
        super(aTopBottom, aLeftRight, aTopBottom, aLeftRight);
    }


    public CEventEmptyBorder(int aAll)
    {
        super(aAll, aAll, aAll, aAll);
    }

    @Nullable
    public static CEventEmptyBorder create(@Nullable Object aValue)
    {
        // Parsing is left to CEventMargin; its sides are copied into a new instance so the result
        // has this border type.
        CEventMargin eventMargin = CEventMargin.create(aValue);
        if(eventMargin != null)
        {
            return new CEventEmptyBorder
            (
                    eventMargin.getTop(),
                    eventMargin.getLeft(),
                    eventMargin.getBottom(),
                    eventMargin.getRight()
            );
        }
        return null;
    }


    @Override
    public Border createBorder()
    {
        return BorderFactory.createEmptyBorder(getTop(), getLeft(), getBottom(), getRight());
    }

    @Override
    public EBorderType getType()
    {
        return EBorderType.empty;
    }

    @Override
    @NotNull
    public Object toJson()
    {
        // The cast requires the margin's toJson to produce a CJsonObject. The key comes from
        // CEventLineBorder.EKeys, whose name() gives the same border_type text the other borders
        // use.
        CJsonObject jo = (CJsonObject) super.toJson();
        jo.put(CEventLineBorder.EKeys.border_type.name(), getType().name());
        return jo;
    }

}
