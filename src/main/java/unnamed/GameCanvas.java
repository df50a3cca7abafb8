/*
 * Full-screen canvas whose behaviour depends on flag 0x1000. With that flag set, its thread calls
 * SALight.update, repaints through SALight.render, throttles to about one frame per 100 ms, and
 * forwards keys to SALight.handleKey. Without it, the thread waits up to timeout ms or until a key
 * release, then calls changeScreen.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas implements Runnable {
    private SALight game;
    private int flags;
    private int timeout;
    public boolean looping;
    public boolean repaintPending;
    public long elapsed;
    /**
     * This field is static, so frame timing is shared by all instances; because it starts at 0,
     * the first frame never sleeps.
     */
    private static long lastFrameTime;

    public GameCanvas(SALight game_, int timeout_, int flags_) {
        game = game_;
        timeout = timeout_;
        flags = flags_;
        setFullScreenMode(true);
    }

    /**
     * This starts the thread that executes run. With looping false, loop mode still runs one frame
     * because the loop is a do-while.
     */
    public final void startLoop(boolean looping_, boolean repaintPending_) {
        looping = looping_;
        repaintPending = repaintPending_;
        new Thread(this).start();
    }

    public final void paint(Graphics g) {
        try {
            SALight.render(g);
        } catch (Exception e) {
        }
    }

    public final void keyPressed(int keyCode) {
    }

    public void keyRepeated(int keyCode) {
        // Flag 0x1000 marks a looping (game loop) canvas
        if ((flags & 0x1000) != 0) {
            // A repeat is forwarded only when lastKey is 208 and mode is -1 or 1; all other
            // repeats are dropped.
            if (SALight.lastKey == 208 && (SALight.mode == -1 || SALight.mode == 1)) {
                SALight.handleKey(keyCode);
            }
        }
    }

    public final void keyReleased(int keyCode) {
        if ((flags & 0x1000) != 0) {
            SALight.handleKey(keyCode);
        } else {
            // Setting flags to 4 records that a key ended the wait, so run calls
            // changeScreen(0x404); on a timeout it passes the original flags with 0x400 added.
            flags = 4;
            synchronized (this) {
                notifyAll();
            }
        }
    }

    public final void run() {
        if ((flags & 0x1000) != 0) {
            do {
                if (repaintPending) {
                    SALight.update();

                    try {
                        repaint();
                        // serviceRepaints blocks until paint has finished, so each update is drawn
                        // before the next update begins.
                        serviceRepaints();
                    } catch (Exception e) {
                    }
                }

                // Limit the loop to one frame every 100 ms
                elapsed = System.currentTimeMillis() - lastFrameTime;
                // If the last frame ended 30 ms ago, the thread sleeps 70 ms; frames that take 100
                // ms or more run back to back.
                if (elapsed < 100L) {
                    try {
                        Thread.sleep(100L - elapsed);
                    } catch (Exception e) {
                    }
                }
                lastFrameTime = System.currentTimeMillis();
            } while (looping);
        } else {
            // Wait for a key release or the timeout, then move on
            synchronized (this) {
                try {
                    // A timeout of 0 waits with no time limit until a key release calls notifyAll.
                    wait(timeout);
                } catch (Exception e) {
                }
            }
            game.changeScreen(flags | 0x400, false);
        }
    }

    public void hideNotify() {
    	game.pauseApp();
    }

    public void showNotify() {
    }
}
