package de.renmevio.nyssr.impl.remoteskin.dialog.monitor;

import java.util.Comparator;

/**
 * Comparator to sort dialog entries by their time of opening in ascending order.
 */
class CDialogEntryComparator implements Comparator<CDialogEntry> {
    /**
     * Compare the specified dialog entries by comparing their opening times.
     * Entries opened at the same time are ordered by their ID so that none of them gets lost in a sorted set.
     *
     * @param o1 first dialog entry
     * @param o2 second dialog entry
     * @return negative, positive or 0 depending on an earlier, later or the same opening time and ID.
     */
    @Override
    public int compare(CDialogEntry o1, CDialogEntry o2) {
        // Ties on start time fall back to the UUID, so two dialogs opened at the same instant both
        // stay in a TreeSet. Returning 0 for them would drop one of them.
        final int result = o1.getStarted().compareTo(o2.getStarted());
        if (result != 0) return result;
        return o1.getId().compareTo(o2.getId());
    }
}
