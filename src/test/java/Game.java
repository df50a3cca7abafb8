import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Starts games from the main menu and steps them by hand: the canvas's loop is stopped. */
final class Game {
    static GameLoopCanvas canvas;

    /** Play, the mode's list entry, then its new-game entry, as a player chooses them. */
    static void newGame(int mode) throws Exception {
        Phone.start();
        if (SALight.screenId != 4) {
            SALight.changeScreen(4);
        }
        Phone.screen(4);
        Phone.call("deleteStore", new Class[] {int.class}, 1 + mode);
        Phone.select(0);
        Phone.screen(9);
        Phone.select(mode);
        Phone.screen(17 + mode);
        Phone.select(0);
        Phone.waitFor("game", () -> SALight.screenId == 11 && SALight.stage >= 206);
        stopLoop();
    }

    /** Leaves a running game for the main menu: save and quit, or no restart after game over. */
    static void quit() throws Exception {
        if (SALight.screenId == 11) {
            canvas.keyPressed(-7);
            Phone.screen(12);
            Phone.command("Yes");
        } else if (SALight.screenId == 27) {
            Phone.command("No");
        }
        Phone.screen(4);
    }

    /** Stops the canvas's frame loop, so that the test runs the ticks. */
    static void stopLoop() throws Exception {
        canvas = (GameLoopCanvas) Phone.field("session");
        canvas.running = false;
        canvas.needsRepaint = false;
        Thread.sleep(300);
    }

    static void tick(int n) {
        for (int i = 0; i < n; i++) {
            SALight.updateScreen();
        }
    }

    /** Presses and releases a key on the game's canvas, then lets a tick read it. */
    static void key(int code) {
        SALight.updateScreen();
        canvas.keyPressed(code);
        canvas.keyReleased(code);
        SALight.updateScreen();
    }

    static void tickUntil(String what, Phone.Condition c) throws Exception {
        for (int i = 0; i < 2000 && !c.holds(); i++) {
            SALight.updateScreen();
        }
        if (!c.holds()) {
            throw new AssertionError("no " + what + " (stage " + SALight.stage + ")");
        }
    }

    /** Paints one frame of the canvas as the phone would; an exception fails the test. */
    static void paint() {
        Graphics g = Image.createImage(208, 208).getGraphics();
        SALight.drawScreen(g);
    }
}
