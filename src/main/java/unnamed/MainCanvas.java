/*
 * Full-screen canvas that runs in one of two modes, chosen by bit 4096 of flags. With the bit set,
 * it forwards key and pointer events to SALight's static handlers, and its thread loops calling
 * SALight.update and repainting at most once per 150 ms. Without the bit, the thread waits for
 * sleepMillis or until a key release or touch wakes it, then calls app.nextScreen. start2 must be
 * called to start the thread, and paint always delegates to SALight.paintScreen.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MainCanvas extends Canvas implements Runnable {
    private SALight app;
    private int sleepMillis;
    /**
     * Bit 4096 selects the mode. In wait mode keyReleased overwrites flags with 4, so with an
     * original value of 8 the timeout path passes 1032 but a key press passes 1028.
     */
    private int flags;
    public boolean running;
    public boolean repainting;
    public long frameTime;
    /**
     * Static, so it is shared by every MainCanvas and the pacing carries over between instances.
     */
    private static long lastFrameTime;

    public MainCanvas(SALight app, int sleepMillis, int flags) {
        this.app = app;
        this.sleepMillis = sleepMillis;
        this.flags = flags;
        super.setFullScreenMode(true);
    }

    /**
     * In game mode the loop is a do-while, so it runs one iteration even when running is false.
     */
    public final void start2(boolean running, boolean repainting) {
        this.running = running;
        this.repainting = repainting;
        new Thread(this).start();
    }

    /**
     * Exceptions from paintScreen are swallowed so one failed frame does not stop later repaints.
     */
    public final void paint(Graphics g) {
        try {
            SALight.paintScreen(g);
        } catch (Exception e) {
            ;
        }

    }

    public final void keyPressed(int keyCode) {
        if ((this.flags & 4096) != 0) {
            SALight.onKeyPressed(keyCode);
        }

    }

    public void keyRepeated(int keyCode) {
        // Repeats act as fresh presses only in state 208 while scrollDirection is -1 or 1;
        // otherwise held keys fire once.
        if ((this.flags & 4096) != 0 && SALight.state == 208 && (SALight.scrollDirection == -1 || SALight.scrollDirection == 1)) {
            SALight.onKeyPressed(keyCode);
        }

    }

    public final void keyReleased(int keyCode) {
        if ((this.flags & 4096) != 0) {
            SALight.onKeyReleased(keyCode);
        } else {
            // Any release in wait mode ends the wait early by notifying the thread blocked in run.
            this.flags = 4;
            synchronized(this) {
                this.notifyAll();
            }
        }

    }

    /**
     * Turns a touch into a key code through SALight.pointerZone: zone 2 maps by state and
     * position, zones 1 and 3 map to fixed codes, and any other zone is ignored.
     */
    public void pointerPressed(int mX, int mY) {
        if ((this.flags & 4096) != 0) {
            byte i = SALight.pointerZone(mX, mY);
            if (i == 2) {
                if (SALight.state == 214) {
                    if (mX < 15 && mY < 15) {
                        this.keyPressed(50);
                    } else if (mX < 15 && mY > 305) {
                        this.keyPressed(55);
                    } else if (mX > 193 && mY < 15) {
                        this.keyPressed(53);
                    } else if (mX > 57 && mX < 77 && mY > 37 + Font.getDefaultFont().getHeight() + 3 && mY < 37 + Font.getDefaultFont().getHeight() + 3 + 16) {
                        this.keyPressed(51);
                    } else if (mX > 20 && mX < 65 && mY > 37 + Font.getDefaultFont().getHeight() + 3 + 16 + 8 + Font.getDefaultFont().getHeight() + 5 + 16 + 2 + Font.getDefaultFont().getHeight() + 18 + 5 && mY < 37 + Font.getDefaultFont().getHeight() + 3 + 16 + 8 + Font.getDefaultFont().getHeight() + 5 + 16 + 2 + Font.getDefaultFont().getHeight() + 18 + 5 + 16) {
                        this.keyPressed(54);
                    } else if (mX > 20 && mX < 38 && mY > 37 + Font.getDefaultFont().getHeight() + 3 + 16 + 8 + Font.getDefaultFont().getHeight() + 5 + 16 + 2 + Font.getDefaultFont().getHeight() && mY < 37 + Font.getDefaultFont().getHeight() + 3 + 16 + 8 + Font.getDefaultFont().getHeight() + 5 + 16 + 2 + Font.getDefaultFont().getHeight() + 18) {
                        this.keyPressed(56);
                    } else {
                        this.keyPressed(53);
                    }
                } else if (SALight.state == 206) {
                    // For example, with 20 list entries this sends 56 only while topIndex is at
                    // least 5 and bottomIndex is below 14.
                    if (SALight.topIndex >= 5 && SALight.bottomIndex < SALight.listEntries.length - 5 - 1) {
                        this.keyPressed(56);
                    } else {
                        this.keyPressed(53);
                    }
                } else {
                    this.keyPressed(53);
                }
            } else if (i == 1) {
                this.keyPressed(48);
            } else if (i == 3) {
                this.keyPressed(-12);
            }
        } else {
            // In wait mode a touch behaves like a key release, ending the wait.
            this.keyReleased(13);
        }

    }

    public void pointerReleased(int x, int y) {
    }

    /**
     * Pacing is measured from the end of the previous iteration. If update and paint took 40 ms,
     * the thread sleeps 110 ms. On the very first pass lastFrameTime is 0, so the loop does not
     * sleep.
     */
    public final void run() {
        if ((this.flags & 4096) != 0) {
            do {
                // With repainting false the loop still paces itself but neither updates nor draws.
                if (this.repainting) {
                    SALight.update();

                    try {
                        this.repaint();
                        this.serviceRepaints();
                    } catch (Exception e) {
                        ;
                    }
                }

                this.frameTime = System.currentTimeMillis() - lastFrameTime;
                if (this.frameTime < 150L) {
                    try {
                        Thread.sleep(150L - this.frameTime);
                    } catch (Exception e) {
                        ;
                    }
                }

                lastFrameTime = System.currentTimeMillis();
            } while(this.running);
        } else {
            synchronized(this) {
                try {
                    // A sleepMillis of 0 makes wait block until a notify, with no timeout.
                    this.wait((long)this.sleepMillis);
                } catch (Exception e) {
                    ;
                }
            }

            // 1024 is added to whatever flags holds, which keyReleased may have changed.
            this.app.nextScreen(this.flags | 1024, false);
        }

    }

    public void hideNotify() {
        // Pauses the app whenever the canvas is hidden.
        this.app.pauseApp();
    }

    public void showNotify() {
    }
}
