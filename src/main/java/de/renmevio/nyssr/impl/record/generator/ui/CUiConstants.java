/*
 * Shared sizes, colours and preference keys for the record generator window. It holds the pixel
 * sizes for borders, gaps and the combo width, the frame and panel backgrounds, and the keys under
 * which CMainFrame stores its last directory and source prefix.
 */
package de.renmevio.nyssr.impl.record.generator.ui;

import java.awt.Color;

final class CUiConstants
{
    static final Color BACKGROUND_PANEL = Color.WHITE;

    static final int WIDTH = 600;
    static final int HEIGHT = 400;
    static final int BORDER = 10;
    static final int GAP_BETWEEN_LABEL_AND_CONTROL = 6;
    static final Color BACKGROUND_FRAME = new Color( 0x75, 0xAA, 0xDB );
    static final String PREFERENCE_PATH = "/" + "record/generator";
    static final String SUB_SCAN_DIR = "ScanDirectories";
    static final String KEY_LAST_SCAN_DIR = "LastScanDirectory";
    static final String KEY_SOURCE_PREFIX = "sourcePrefix";

    private CUiConstants()
    {
        // Not used
    }
}
