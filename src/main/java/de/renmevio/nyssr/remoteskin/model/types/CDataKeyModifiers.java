/*
 * Holds a set of key modifiers and converts it to and from a JSON array of modifier names. create
 * accepts only a CJsonArray, keeps string children that map to a known EKeyModifier and skips the
 * rest; toJson writes each modifier's enum name back. Equality and hash code depend only on the
 * set contents.
 */
package de.renmevio.nyssr.remoteskin.model.types;

import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.util.CUtilEnum;
import de.renmevio.nyssr.util.swing.key.EKeyModifier;

import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Set of key modifiers.
 */
public class CDataKeyModifiers {

    /**
     * A HashSet, so duplicates collapse and the order of toJson output is not fixed.
     */
    private final Set<EKeyModifier> mModifiers = new HashSet<>();


    @Nullable
    public static CDataKeyModifiers create(@Nullable Object aValue) {
        if(aValue instanceof CJsonArray) {
            CJsonArray mods = (CJsonArray) aValue;

            CDataKeyModifiers modifiers = new CDataKeyModifiers();

            for(Object o : mods.getChildren()) {
                if (o instanceof String) {
                    String modifierName = (String) o;

                    // Names that fromString cannot match fall back to unknown, which is then
                    // dropped; non-string children never reach this line.
                    EKeyModifier modifier = CUtilEnum.fromString(EKeyModifier.class, modifierName, EKeyModifier.unknown);
                    if (modifier != EKeyModifier.unknown) {
                        modifiers.addModifier(modifier);
                    }
                }
            }

            return modifiers;
        }

        // Any value that is not a CJsonArray, including null, gives null rather than an empty set.
        return null;
    }


    public void addModifier(@NotNull EKeyModifier aModifier) {
        if(aModifier != EKeyModifier.unknown) {
            mModifiers.add(aModifier);
        }
    }

    public void addModifiers(@NotNull Collection<EKeyModifier> aModifiers) {
        for(EKeyModifier m : aModifiers) {
            addModifier(m);
        }
    }


    @NotNull
    public CJsonArray toJson() {
        CJsonArray arr = new CJsonArray();

        for(EKeyModifier m : mModifiers) {
            arr.add(m.name());
        }

        return arr;
    }

    @NotNull
    public Collection<EKeyModifier> getModifiers() {
        // Returns the live internal set, so additions through it bypass the unknown filter in
        // addModifier.
        return mModifiers;
    }


    public boolean isEmpty() {
        return mModifiers.isEmpty();
    }

    @Override
    public boolean equals(Object aO) {
        if(this == aO) return true;
        if(aO == null || getClass() != aO.getClass()) return false;
        CDataKeyModifiers that = (CDataKeyModifiers) aO;
        return mModifiers.equals(that.mModifiers);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mModifiers);
    }
}
