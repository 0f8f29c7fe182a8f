package de.renmevio.nyssr.util.time.stopwatch;

/**
 * Werzeug für Zeitmessung, speist sich aus nanoTime().
 * <p>
 * Die Methoden liefern die Instanz zurück und erlauben damit Methodenverkettung.
 */
public class CStopWatch {

    /** Zeitpunkt der letzten Zurücksetzung in Nanosekunden. */
    private long mStartTime = 0L;

    /** Zeitpunkt der letzten Fortsetzung in Nanosekunden. */
    private long mRestartTime = 0L;

    /** Speicher der abgelaufenen Zeit seit dem Start. */
    private long mAccumulatedTime = 0L;

    /** Dauer des letzten Schritts, Wechsel von Start nach Stop. */
    private long mLastStepDuration = 0L;

    /**
     * Gibt zurück, wie lang die Stoppuhr seit dem letzten Zurücksetzen insgesamt gelaufen ist.
     * Ein laufender Abschnitt wird mitgezählt.
     *
     * @return abgelaufene Zeit in Nanosekunden nach <code>nanoTime()</code>.
     */
    public long getAccumulatedTime() {
        // Ablaufzeit seit dem letzten Start.
        long currentAbsoluteTime = (mRestartTime > 0L) ? (getCurrentTime() - mRestartTime) : 0L;

        // Die Gesamtzeit ergibt sich aus den vorhergehenden Abschnitten plus dem laufenden Abschnitt.
        return mAccumulatedTime + currentAbsoluteTime;
    }

    /**
     * Gibt die aktuelle Zeit nach <code>System.nanoTime()</code> zurück.
     *
     * @return aktuelle Zeit in Nanosekunden.
     */
    private long getCurrentTime() {
        return System.nanoTime();
    }

    /**
     * Liefert die Zeitdauer des letzten Abschnitts zwischen Start und Stop der Stoppuhr.
     *
     * @return Zeitspanne in Nanosekunden.
     */
    public long getLastStepDuration() {
        return mLastStepDuration;
    }

    /**
     * Gibt zurück, wann das letzte Zurücksetzen der Stoppuhr geschah.
     *
     * @return absolute Zeit in <code>nanoTime()</code> des letzten Zurücksetzens.
     */
    public long getStartTime() {
        return mStartTime;
    }

    /**
     * Setzt die Stoppuhr zurück und hält sie an.
     */
    public CStopWatch reset() {
        // Accumulated time is set to zero and current nanoTime() is set as new zero line.
        mStartTime = getCurrentTime();
        mRestartTime = 0L;
        mAccumulatedTime = 0L;

        return this;
    }

    /**
     * Startet die Stoppuhr, sofern sie nicht bereits läuft.
     */
    public CStopWatch start() {
        // Wenn die Stoppuhr angehalten war und damit die Laufzeit seit dem letzten Start gesichert ist, dann wird der neue Startpunkt gesetzt.
        if (mRestartTime == 0L) {
            mRestartTime = getCurrentTime();
        }

        return this;
    }

    /**
     * Stoppt die Stoppuhr. Der vergangene Zeitabschnitt wird zur kumulierten Zeit hinzugefügt.
     */
    public CStopWatch stop() {
        if (mRestartTime > 0L) {
            // Vergangene Zeit extrahieren.
            mLastStepDuration = getCurrentTime() - mRestartTime;

            // Vergangene Zeit sichern.
            mAccumulatedTime += mLastStepDuration;

            // Kein Startpunkt.
            mRestartTime = 0L;
        }

        return this;
    }
}
