/*
 * Carries a tab placement. It is read either from a JSON object holding a "tabPlacement" string or
 * from a bare string, and falls back to top when the value is missing. toJson always writes the
 * object form.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.remoteskin.model.enums.ETabPlacement;
import de.renmevio.nyssr.util.CUtilEnum;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {
 *     "tabPlacement" : "top"
 * }
 */
public class CEventTabPlacement implements IRemoteSkinEvent
{
    /**
     * Key shared by create and toJson.
     */
    public static final String TAB_PLACEMENT = "tabPlacement";

    private final ETabPlacement mTabPlacement;


    public CEventTabPlacement(@NotNull ETabPlacement aPlacement)
    {
        mTabPlacement = aPlacement;
    }

    /**
     * The string is mapped through CUtilEnum.fromString with top as the fallback.
     */
    public CEventTabPlacement(@NotNull String aPlacement)
    {
        mTabPlacement = CUtilEnum.fromString(ETabPlacement.class, aPlacement, ETabPlacement.top);
    }

    /**
     * Accepts both the object form and a bare string. In the object form a missing key is treated
     * as "top". Any other input returns null.
     */
    public static @Nullable CEventTabPlacement create(@Nullable Object aValue)
    {
        if (aValue instanceof CJsonObject jo)
        {
            String s = CUtilJsonString.fromJson(jo, TAB_PLACEMENT, ETabPlacement.top.name());
            ETabPlacement tabPlacement = CUtilEnum.fromString(ETabPlacement.class, s, ETabPlacement.top);

            return new CEventTabPlacement(tabPlacement);
        }

        if (aValue instanceof String)
        {
            ETabPlacement tabPlacement = CUtilEnum.fromString(ETabPlacement.class, (String) aValue, ETabPlacement.top);
            return new CEventTabPlacement(tabPlacement);
        }

        return null;
    }

    @Override
    public @NotNull Object toJson()
    {
        CJsonObject jo = new CJsonObject(true);

        // Always writes the object form, even when the event was created from a bare string.
        CUtilJsonString.toJson(jo, TAB_PLACEMENT, mTabPlacement.name());

        return jo;
    }

    public ETabPlacement getTabPlacement()
    {
        return mTabPlacement;
    }
}
