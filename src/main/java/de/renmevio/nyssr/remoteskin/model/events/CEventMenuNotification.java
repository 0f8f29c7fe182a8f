/*
 * Carries a menu command notification with its key modifiers and a selected flag, and converts it
 * to and from a JSON object. create reads the command string, the modifiers value through
 * CDataKeyModifiers, and the optional selected flag. toJson writes them back under the same keys,
 * so an event survives a round trip, except that a false selected flag is left out and restored
 * from DEFAULT_SELECTED.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonBoolean;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.remoteskin.model.types.CDataKeyModifiers;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.swing.key.EKeyModifier;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventMenuNotification implements IRemoteSkinEvent
{

    public static final String KEY_CMD = "cmd";
    public static final String KEY_MODIFIERS = "mod";
    public static final String KEY_SELECTED = "selected";

    public static final boolean DEFAULT_SELECTED = false;

    private final String mCommand;
    /**
     * Filled from the constructor argument into a HashSet, so duplicate modifiers collapse to one
     * and the order of the caller's collection is not kept.
     */
    private final Set<EKeyModifier> mModifiers = new HashSet<>();
    private final boolean mSelected;


    public CEventMenuNotification(@NotNull String aCommand, @NotNull Collection<EKeyModifier> aModifiers, boolean aSelected)
    {
        mCommand = aCommand;
        mModifiers.addAll(aModifiers);
        mSelected = aSelected;
    }


    @Nullable
    public static CEventMenuNotification create(@Nullable Object aValue)
    {
        if (aValue instanceof CJsonObject jo)
        {
            String cmd = CUtilJsonString.fromJson(jo, KEY_CMD, "");
            Object value = jo.getValue(KEY_MODIFIERS);

            CDataKeyModifiers mod = CDataKeyModifiers.create(value);

            // Both a valid command and a readable modifiers value are required. A command rejected
            // by CUtilString.isValid, or modifiers that CDataKeyModifiers.create turns into null,
            // make the whole result null.
            if (CUtilString.isValid(cmd) && mod != null)
            {
                Collection<EKeyModifier> modifiers = mod.getModifiers();
                boolean selected = CUtilJsonBoolean.fromJson(jo, KEY_SELECTED, DEFAULT_SELECTED);

                return new CEventMenuNotification(cmd, modifiers, selected);
            }
        }

        return null;
    }


    public boolean isSelected()
    {
        return mSelected;
    }

    @NotNull
    public String getCommand()
    {
        return mCommand;
    }

    @NotNull
    public Collection<EKeyModifier> getModifiers()
    {
        // Returns the internal set itself, so changes made by the caller alter this event.
        return mModifiers;
    }

    @Override
    @NotNull
    public Object toJson()
    {
        CJsonObject jo = new CJsonObject(true);

        jo.put(KEY_CMD, mCommand);

        CDataKeyModifiers mod = new CDataKeyModifiers();
        mod.addModifiers(mModifiers);

        CJsonArray arr = mod.toJson();
        jo.put(KEY_MODIFIERS, arr);

        // Selected is written only when true. Readers fall back to DEFAULT_SELECTED (false), so
        // leaving it out keeps the meaning.
        if (mSelected)
        {
            jo.put(KEY_SELECTED, mSelected);
        }

        return jo;
    }
}
