/*
 * Wraps a mnemonic sent as a plain JSON string, which toJson returns unchanged, and derives from
 * it either a key-code constant or its first character.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.key.CUtilNormalize;
import de.renmevio.nyssr.util.swing.key.CUtilKeyCodes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventMnemonic implements IRemoteSkinEvent
{

    private final String mMnemonic;

    public CEventMnemonic(@NotNull String aMnemonic)
    {
        mMnemonic = aMnemonic;
    }


    @Nullable
    public static CEventMnemonic create(@Nullable Object aValue)
    {
        if (aValue instanceof String)
        {
            return new CEventMnemonic((String) aValue);
        }

        return null;
    }


    public String getMnemonic()
    {
        return mMnemonic;
    }

    /**
     * Normalizes the text with CUtilNormalize and adds the "vk" prefix if the normalized form
     * lacks it. It then looks the result up in the CUtilKeyCodes integer map, and a name that is
     * not in the map yields -1.
     */
    public int getSwingConstant()
    {
        String normalized = CUtilNormalize.normalize(mMnemonic);

        if (!normalized.startsWith("vk"))
        {
            normalized = "vk" + normalized;
        }

        return CUtilKeyCodes.getIntegerMap().get(normalized, -1);
    }

    public char getCharacter()
    {
        // An empty mnemonic gives the NUL character '\0' instead of failing on charAt(0).
        return CUtilString.isEmpty(mMnemonic) ? '\0' : mMnemonic.charAt(0);
    }


    @Override
    @NotNull
    public Object toJson()
    {
        return mMnemonic;
    }
}
