/*
 * Combines an outer and an inner border into one Swing compound border. create parses both nested
 * values through CJsonBorderUtil.create and returns null unless both succeed. toJson writes each
 * child's own JSON under inner_border and outer_border, so compound borders can nest. createBorder
 * builds both child Swing borders first and passes them to BorderFactory with the outer one first.
 */
package de.renmevio.nyssr.remoteskin.model.events.border;

import de.renmevio.nyssr.json.CJsonObject;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

import org.jetbrains.annotations.Nullable;

public class CEventCompoundBorder implements IBorder
{

    private final IBorder mOuterBorder;

    private final IBorder mInnerBorder;


    /**
     * create only calls this with two non-null borders; the argument order is outer, then inner.
     */
    public CEventCompoundBorder
    (
            IBorder aOuterBorder,
            IBorder aInnerBorder)
    {
        super();
        mOuterBorder = aOuterBorder;
        mInnerBorder = aInnerBorder;
    }

    @Nullable
    public static CEventCompoundBorder create(@Nullable Object aValue)
    {
        if(aValue instanceof CJsonObject jo)
        {
            // The inner border is parsed before the outer one, but both results must be non-null
            // for an instance to be returned.
            Object o = jo.getValue(EKeys.inner_border.name());
            IBorder innerBorder = CJsonBorderUtil.create(o);
            o = jo.getValue(EKeys.outer_border.name());
            IBorder outerBorder = CJsonBorderUtil.create(o);
            if (outerBorder != null && innerBorder != null)
            {
                return new CEventCompoundBorder(outerBorder,innerBorder);
            }
        }
        return null;
    }

    public IBorder getOuterBorder()
    {
        return mOuterBorder;
    }


    public IBorder getInnerBorder()
    {
        return mInnerBorder;
    }

    @Override
    public CJsonObject toJson()
    {
        CJsonObject jo = new CJsonObject(true);
        jo.put(EKeys.border_type.name(), getType().name());
        jo.put(EKeys.inner_border.name(), mInnerBorder.toJson());
        jo.put(EKeys.outer_border.name(), mOuterBorder.toJson());
        return jo;
    }

    @Override
    public EBorderType getType()
    {
        return EBorderType.compound;
    }

    @Override
    public Border createBorder()
    {
        // Each child builds its own Swing border, so a nested compound border is built recursively
        // here.
        return BorderFactory.createCompoundBorder(mOuterBorder.createBorder(), mInnerBorder.createBorder());
    }



    /**
     * Key names are taken from these constant names via name().
     */
    private enum EKeys
    {
        border_type,
        inner_border,
        outer_border
    }


}
