/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no package registry serves: a
 * Canvas that asks the host for full-screen mode, so the game's canvas covers the whole display.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
