/*
 * Wraps a single double that is read from and written to the double key of a JSON object; any
 * non-object input yields null.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonDouble;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventDouble implements IRemoteSkinEvent {

    public static final String DOUBLE = "double"; // NON-NLS

    private final double mValue;

    public CEventDouble(double aValue) {
        mValue = aValue;
    }

    public @Nullable static CEventDouble create(@Nullable Object aValue) {
        if (aValue instanceof CJsonObject jo) {
            // The 0.0 fallback makes a missing value indistinguishable from an explicit zero.
            double value = CUtilJsonDouble.fromJson(jo, DOUBLE, 0.0);

            return new CEventDouble(value);
        }
        return null;
    }

    public double getValue() {
        return mValue;
    }

    @Override
    public @NotNull Object toJson() {
        CJsonObject jo = new CJsonObject(true);
        jo.put(DOUBLE, mValue);
        return jo;
    }
}
