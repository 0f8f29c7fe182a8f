package de.renmevio.nyssr.util.timer;

/**
 * Werkzeug zur Zeitmessung, die sich auf Milisekunden beschränkt, damit jederzeit nachge-
 * fragt werden kann, ob die Zeitspanne abgelaufen ist.
 *
 */
public class CTimerThreshold {

    private long mLastEvent;

    private long mThreshold;

    /**
     * Konstruktor, der zu bevorstehende Zeitmessung mit Schwellwert.
     *
     * @param aThreshold Ablaufschwelle in Millisekunden.
     */
    public CTimerThreshold(long aThreshold) {
        mThreshold = aThreshold;
        mLastEvent = System.currentTimeMillis();
    }

    public long getThreshold() {
        return mThreshold;
    }

    public void setThreshold(long aThreshold) {
        mThreshold = aThreshold;
    }

    /**
     * Signalisiert Aktivität und startet die Zeitspanne neu.
     */
    public void signalActivity() {
        mLastEvent = System.currentTimeMillis();
    }

    /**
     * Prüft ab, ob die Schwellwertzeit seit der letzten Sichtung schon abgelaufen ist.
     *
     * @return <code>true</code> wenn schon abgelaufen.
     */
    public boolean hasExpired() {
        return (System.currentTimeMillis() - mLastEvent) > mThreshold;
    }
}
