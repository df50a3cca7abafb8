/*
 * Prepares game resources on a background thread and then switches to the pending target screen.
 * Only target screen 4 loads anything: the images and the board data are each built once, each
 * guarded by its own null check, and loadProgress advances as steps finish. Any other target goes
 * straight to the screen change.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;

// -----------------------------------------------------------------------
// InitThread: loads images and game data on a background thread
// -----------------------------------------------------------------------
class InitThread extends Thread {
    public void run() {
        int state = SALight.getTargetScreen();
        switch (state) {
            case 4:
                SALight.loadProgress++;
                if (SALight.images == null) {
                    SALight.images = new Image[41];
                    SALight.imageFlags = new boolean[41];
                    // Every image slot is flagged true before loadImages runs.
                    for (int j = 0; j < 41; ++j) {
                        SALight.imageFlags[j] = true;
                    }
                    SALight.loadImages();
                    SALight.imagesLoaded = false;
                }
                if (SALight.board == null) {
                    SALight.loadProgress++;
                    SALight.board = new int[8][8];
                    SALight.boardFlags = new int[2][8];
                    SALight.setAnimTimers(new int[64][10]);
                    SALight.setEnemies(new int[15][5]);
                    SALight.random = new Random();
                    SALight.bestScoreA = 0;
                    if (SALight.storeExists(3)) {
                        // Record 3 holds bestScoreA and record 4 holds bestScore; a missing store
                        // leaves the score at 0.
                        byte[] bs = SALight.readRecord(3);
                        // little-endian 32-bit value
                        if (bs.length >= 4)
                            SALight.bestScoreA = (bs[3] + 256) % 256 << 24 | (bs[2] + 256) % 256 << 16
                                    | (bs[1] + 256) % 256 << 8 | (bs[0] + 256) % 256;
                        else
                            SALight.bestScoreA = 0;
                    }
                    SALight.bestScore = 0;
                    if (SALight.storeExists(4)) {
                        byte[] bs2 = SALight.readRecord(4);
                        // Uses the same decoding as above: (b + 256) % 256 turns a signed byte
                        // into 0..255, so bytes {-1, 0, 0, 0} give 255, and records shorter than
                        // four bytes give 0.
                        if (bs2.length >= 4)
                            SALight.bestScore = (bs2[3] + 256) % 256 << 24 | (bs2[2] + 256) % 256 << 16
                                    | (bs2[1] + 256) % 256 << 8 | (bs2[0] + 256) % 256;
                        else
                            SALight.bestScore = 0;
                    }
                    SALight.loadProgress++;
                    SALight.loadProgress++;
                    SALight.initHelpForm();
                    SALight.loadProgress++;
                }
                break;
        }
        // The target screen is read again here and cleared only after changeScreen, so the screen
        // change still sees it.
        SALight.textMode = 1;
        SALight.setLoading(false);
        SALight.changeScreen(SALight.getTargetScreen());
        SALight.setTargetScreen(-1);
    }
}
