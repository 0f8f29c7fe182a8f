/*
 * Pairs a name with a handler; equality and hashing use only the name, so instances with equal
 * names but different handlers count as the same key in sets and maps.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.uivars;

import java.util.Objects;

/**
 * UI Variable with name and handler.
 */
class CUiVar {
    private final String mName;
    private final IUiVarHandler mHandler;

    public CUiVar(String aName, IUiVarHandler aHandler) {
        mName = aName;
        mHandler = aHandler;
    }

    public String getName() {
        return mName;
    }

    public IUiVarHandler getHandler() {
        return mHandler;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mName);
    }

    @Override
    public boolean equals(Object aOther) {
        if (this == aOther) {
            return true;
        }
        // Exact class comparison keeps subclass instances from ever equalling a CUiVar.
        if (aOther == null || getClass() != aOther.getClass()) {
            return false;
        }
        CUiVar cUiVar = (CUiVar) aOther;
        return mName.equals(cUiVar.mName);
    }
}
