/*
 * Converts a line-stroke description between an AWT BasicStroke, this event and JSON. An instance
 * is built from explicit values, from a BasicStroke (whose int cap and join constants are mapped
 * onto the enums), or by create from a JSON object, where a missing number becomes INVALID and a
 * missing cap or join falls back to unknown. createStroke turns the values back into a BasicStroke
 * and uses simpler BasicStroke constructors as more values are missing. toJson writes the same
 * keys that create reads, so a stroke can travel as JSON and be rebuilt on the other side.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonFloat;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonFloatArray;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.remoteskin.model.enums.EStrokeCap;
import de.renmevio.nyssr.remoteskin.model.enums.EStrokeJoin;
import de.renmevio.nyssr.util.CUtilEnum;

import java.awt.BasicStroke;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventStroke implements IRemoteSkinEvent
{
    /**
     * Sentinel for a number absent from the JSON. createStroke treats any negative width or miter
     * limit as absent, and clamps a negative dash phase to 0.
     */
    private static final float INVALID = -1;

    private final float mWidth;
    private final EStrokeCap mCap;
    private final EStrokeJoin mJoin;
    private final float mMiterLimit;
    /**
     * Null or empty means no dash pattern; createStroke and toJson both test for that before using
     * it.
     */
    private final float[] mDashArray;
    private final float mDashPhase;

    /**
     * Stores the arguments as given; the dash array is kept by reference, so later changes to the
     * caller's array show up in this event.
     */
    public CEventStroke(float aWidth,
                        @NotNull EStrokeCap aCap,
                        @NotNull EStrokeJoin aJoin,
                        float aMiterLimit,
                        float[] aDashArray,
                        float aDashPhase)
    {
        mWidth = aWidth;
        mCap = aCap;
        mJoin = aJoin;
        mMiterLimit = aMiterLimit;
        mDashArray = aDashArray;
        mDashPhase = aDashPhase;
    }

    public CEventStroke(@NotNull BasicStroke aStroke)
    {
        mWidth = aStroke.getLineWidth();

        // An end-cap value not matched by the cases falls through to square, so a stroke built
        // here never has an unknown cap.
        switch (aStroke.getEndCap())
        {
            case BasicStroke.CAP_BUTT:
                mCap = EStrokeCap.butt;
                break;
            case BasicStroke.CAP_ROUND:
                mCap = EStrokeCap.round;
                break;
            case BasicStroke.CAP_SQUARE:
            default:
                mCap = EStrokeCap.square;
                break;
        }

        // Likewise, an unmatched join becomes miter, so createStroke can later rebuild the full
        // cap and join for a stroke that came from AWT.
        switch (aStroke.getLineJoin())
        {
            case BasicStroke.JOIN_ROUND:
                mJoin = EStrokeJoin.round;
                break;
            case BasicStroke.JOIN_BEVEL:
                mJoin = EStrokeJoin.bevel;
                break;
            case BasicStroke.JOIN_MITER:
            default:
                mJoin = EStrokeJoin.miter;
                break;
        }

        mMiterLimit = aStroke.getMiterLimit();

        mDashArray = aStroke.getDashArray();
        mDashPhase = aStroke.getDashPhase();
    }

    /*
    basicstroke
    {
        "width" : 42,
        "cap" : "round",
        "join" : "miter",
        "miterlimit" : 42,
        "dash" : [ 42, 42, 42],
        "dashphase" : 42
    }
     */

    @Nullable
    public static CEventStroke create(@Nullable Object aValue)
    {
        // Each key is read on its own with its own fallback, so any JSON object yields an event.
        // For example, {"width":2} gives width 2, cap and join unknown and miter limit -1, and
        // createStroke then returns new BasicStroke(2). Any other input returns null.
        if (aValue instanceof CJsonObject jo)
        {
            float width = CUtilJsonFloat.fromJson(jo, EKeys.width.name(), INVALID);

            String s = CUtilJsonString.fromJson(jo, EKeys.cap.name(), null);
            EStrokeCap cap = CUtilEnum.fromString(EStrokeCap.class, s, EStrokeCap.unknown);

            s = CUtilJsonString.fromJson(jo, EKeys.join.name(), null);
            EStrokeJoin join = CUtilEnum.fromString(EStrokeJoin.class, s, EStrokeJoin.unknown);

            float miterlimit = CUtilJsonFloat.fromJson(jo, EKeys.miterlimit.name(), INVALID);

            float[] dash = CUtilJsonFloatArray.fromJson(jo, EKeys.dash.name(), null);

            float dashPhase = CUtilJsonFloat.fromJson(jo, EKeys.dashphase.name(), INVALID);

            return new CEventStroke(width, cap, join, miterlimit, dash, dashPhase);
        }

        return null;
    }

    public float getWidth()
    {
        return mWidth;
    }

    public EStrokeCap getCap()
    {
        return mCap;
    }

    public EStrokeJoin getJoin()
    {
        return mJoin;
    }

    public float getMiterLimit()
    {
        return mMiterLimit;
    }

    public float[] getDashArray()
    {
        return mDashArray;
    }

    public float getDashPhase()
    {
        return mDashPhase;
    }

    /**
     * Falls back one step at a time: a negative width gives a default BasicStroke; an unknown cap
     * or join keeps only the width; a negative miter limit keeps width, cap and join; a missing
     * dash keeps the four-argument form. For example, width 3, cap round, join bevel and miter
     * limit -1 give BasicStroke(3, CAP_ROUND, JOIN_BEVEL).
     */
    public BasicStroke createStroke()
    {
        if (mWidth >= 0)
        {
            if (mCap != EStrokeCap.unknown && mJoin != EStrokeJoin.unknown)
            {
                int cap;
                switch (mCap)
                {
                    case butt:
                        cap = BasicStroke.CAP_BUTT;
                        break;
                    case round:
                        cap = BasicStroke.CAP_ROUND;
                        break;
                    case square:
                    default:
                        cap = BasicStroke.CAP_SQUARE;
                        break;
                }

                int join;
                switch (mJoin)
                {
                    case round:
                        join = BasicStroke.JOIN_ROUND;
                        break;
                    case bevel:
                        join = BasicStroke.JOIN_BEVEL;
                        break;
                    case miter:
                    default:
                        join = BasicStroke.JOIN_MITER;
                        break;
                }

                if (mMiterLimit >= 0)
                {
                    if (mDashArray != null && mDashArray.length > 0)
                    {
                        // The phase is clamped because a dash phase read as INVALID (-1) from JSON
                        // would be rejected by BasicStroke, which does not accept a negative dash
                        // phase.
                        return new BasicStroke(mWidth, cap, join, mMiterLimit, mDashArray, Math.max(mDashPhase, 0));
                    }
                    return new BasicStroke(mWidth, cap, join, mMiterLimit);
                }
                return new BasicStroke(mWidth, cap, join);
            }
            return new BasicStroke(mWidth);
        }

        return new BasicStroke();
    }

    /**
     * Width, miter limit and dash phase are written even when they hold -1, which create reads
     * back as the same absent marker. Cap and join are left out when unknown, and dash is left out
     * when null or empty.
     */
    @Override
    @NotNull
    public Object toJson()
    {
        // {"width":42,"cap":"butt","join":"bevel","miterlimit":42,"dash":[42,42,42],"dashphase":42}
        CJsonObject jo = new CJsonObject(true);

        jo.put(EKeys.width.name(), mWidth);

        if (mCap != EStrokeCap.unknown)
        {
            jo.put(EKeys.cap.name(), mCap.name());
        }

        if (mJoin != EStrokeJoin.unknown)
        {
            jo.put(EKeys.join.name(), mJoin.name());
        }

        jo.put(EKeys.miterlimit.name(), mMiterLimit);

        if (mDashArray != null && mDashArray.length > 0)
        {
            CJsonArray arr = new CJsonArray();
            for (float f : mDashArray)
            {
                arr.add(f);
            }

            jo.put(EKeys.dash.name(), arr);
        }

        jo.put(EKeys.dashphase.name(), mDashPhase);

        return jo;
    }

    /**
     * The constant names are the JSON keys through name(), so renaming a constant changes the wire
     * format that create and toJson share.
     */
    public enum EKeys
    {
        width,
        cap,
        join,
        miterlimit,
        dash,
        dashphase
    }
}
