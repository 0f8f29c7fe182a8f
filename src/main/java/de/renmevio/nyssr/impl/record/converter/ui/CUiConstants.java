package de.renmevio.nyssr.impl.record.converter.ui;

import java.awt.Color;

/** Colors and Preference Constants. */
final class CUiConstants {
    /** Color - white. */
    static final Color BACKGROUND_PANEL = Color.WHITE;

    /** Main border. */
    static final int BORDER = 10;

    /** Color - red. */
    static final Color BACKGROUND_FRAME = Color.RED;


    /** Constant of preference path. */
    static final String PREFERENCE_PATH = "/record/generator";

    /** Constant of last scan dir. */
    static final String KEY_LAST_SCAN_DIR = "LastScanDirectory";

    /** Constant of source prefix. */
    static final String KEY_SOURCE_PREFIX = "sourcePrefix";


    /**
     * Holds only static constants; the private constructor prevents instances.
     */
    private CUiConstants() {
    }
}
