/*
 * Drives a canvas in one of two modes chosen by bit 0x1000 of flag. With the bit set, keys go to
 * the game and run repaints the screen in a paced loop. Without it, run waits up to timeoutMs and
 * then passes flag with bit 0x400 added to the game's handleCommand. startLoop must be called to
 * start the thread, and running and needsRepaint are public, so other code can change them while
 * the loop runs.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameLoopCanvas extends FullCanvas implements Runnable {

    // -----------------------------------------------------------------------
    // Fields
    // -----------------------------------------------------------------------
    private SALight game;
    private int timeoutMs;
    /**
     * Mode and result word: bit 0x1000 selects the game loop, and in wait mode a key release
     * overwrites it with 4.
     */
    private int flag;
    public boolean running;
    public boolean needsRepaint;
    public long elapsed;
    /**
     * Static, so every instance shares the same frame clock; it starts at 0, so the first frame
     * never sleeps.
     */
    private static long lastFrameTime;

    // -----------------------------------------------------------------------
    // Constructor
    // -----------------------------------------------------------------------
    public GameLoopCanvas(SALight midlet, int timeoutMs, int initialState) {
        this.game = midlet;
        this.timeoutMs = timeoutMs;
        this.flag = initialState;
    }

    // -----------------------------------------------------------------------
    // Loop control
    // -----------------------------------------------------------------------
    public final void startLoop(boolean isRunning, boolean repaintReady) {
        this.running = isRunning;
        this.needsRepaint = repaintReady;
        // Each call starts a new thread running run; both flags are set before the thread starts,
        // so it sees them.
        new Thread(this).start();
    }

    // -----------------------------------------------------------------------
    // Canvas overrides
    // -----------------------------------------------------------------------
    public final void paint(Graphics g) {
        try {
            SALight.drawScreen(g);
        } catch (Exception ex) {
        }
    }

    protected final void keyPressed(int keyCode) {
        if ((flag & 0x1000) != 0) {
            SALight.keyPressed(keyCode);
        }
    }

    protected void keyRepeated(int keyCode) {
        if ((flag & 0x1000) != 0) {
            // Key repeats are forwarded only on stage 208 while sweepDir is -1 or 1; all
            // other repeats are dropped.
            if (SALight.stage == 208 && (SALight.sweepDir == -1 || SALight.sweepDir == 1)) {
                SALight.keyPressed(keyCode);
            }
        }
    }

    protected final void keyReleased(int keyCode) {
        if ((flag & 0x1000) != 0) {
            SALight.keyReleased(keyCode);
            return;
        }
        // In wait mode any key release ends the wait early, and run then passes 4 | 0x400 = 0x404
        // to handleCommand instead of the initial state.
        flag = 4;
        synchronized (this) {
            notifyAll();
        }
    }

    // -----------------------------------------------------------------------
    // Runnable -- game repaint loop, or a timed wait before switching screens
    // -----------------------------------------------------------------------
    public final void run() {
        if ((flag & 0x1000) != 0) {
            // The body runs at least once, because running is tested only after each frame.
            do {
                if (needsRepaint) {
                    SALight.updateScreen();
                    try {
                        repaint();
                        serviceRepaints();
                    } catch (Exception ex) {
                    }
                }
                // Paces frames to at least 110 ms: if 30 ms have passed since the previous frame
                // ended, the thread sleeps for 80 ms.
                elapsed = System.currentTimeMillis() - lastFrameTime;
                if (elapsed < 110L) {
                    try {
                        Thread.sleep(110L - elapsed);
                    } catch (Exception ex) {
                    }
                }
                lastFrameTime = System.currentTimeMillis();
            } while (running);
        } else {
            synchronized (this) {
                try {
                    // Returns after timeoutMs milliseconds, or earlier when keyReleased calls notifyAll.
                    wait(timeoutMs);
                } catch (Exception ex) {
                }
            }
            // Reached after either the timeout or a key release, so flag holds either the initial
            // state or 4.
            game.handleCommand(flag | 0x400, false);
        }
    }

    // -----------------------------------------------------------------------
    // MIDP lifecycle hooks
    // -----------------------------------------------------------------------
    protected void showNotify() {
    }

    protected void hideNotify() {
        // The app is paused whenever the canvas is hidden.
        game.pauseApp();
    }
}
