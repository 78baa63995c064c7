/*
 * Stand-in for the Nokia UI API's full-screen canvas, which no registry serves. It is a plain
 * MIDP canvas that switches itself to full-screen mode, so the whole display is drawn by the
 * game and the soft keys reach keyPressed (MicroEmulator delivers the left soft key as -6).
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
