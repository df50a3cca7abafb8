/*
 * Plays short sounds through MMAPI Players described by rows of SOUND_TABLE. findIndex matches
 * column 0, column 1 names the resource file, and column 4 selects the format. Column 2 equal to 1
 * loads the player at construction, column 3 equal to 0 drops it after it starts, and column 5
 * sets the loop count. play checks the sound switches, stops rows by the column-8 comparison,
 * loads the player if needed and starts it. activeIndex remembers the last sound started, so a new
 * one is refused while that sound is still playing.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer {
    private final byte[][] SOUND_TABLE = new byte[][]{{0, 0, 0, (byte)1, (byte)6, (byte)0, (byte)0, (byte)0, 2}, {(byte)1, (byte)14, (byte)0, (byte)1, (byte)6, (byte)0, (byte)0, (byte)0, (byte)2}};
    /**
     * One Player or null per SOUND_TABLE row, at the same index.
     */
    public Object[] players;
    public int currentIndex;
    public int activeIndex;

    public void initPlayers() {
        this.players = new Object[this.SOUND_TABLE.length];

        for(int i = 0; i < this.SOUND_TABLE.length; ++i) {
            if (this.SOUND_TABLE[i][2] == 1) {
                this.loadPlayer(i);
            }
        }

    }

    /**
     * Returns quietly for an unknown id or when both SALight.soundEnabled switches are off.
     */
    public void play(int soundId) {
        this.currentIndex = this.findIndex(soundId);
        if (this.currentIndex < 0) {
            return;
        } else {
            if (!SALight.soundEnabled[0] && !SALight.soundEnabled[1]) {
                return;
            } else {
                for(int i = 0; i < this.players.length; ++i) {
                    // Each row whose column-8 value is at most the requested row's value is passed
                    // to stop.
                    if (this.SOUND_TABLE[i][8] <= this.SOUND_TABLE[this.currentIndex][8]) {
                        this.stop(i);
                    }
                }

                // Preloaded rows start directly; others reuse a cached player or are loaded first.
                if (this.SOUND_TABLE[this.currentIndex][2] == 1) {
                    this.startPlayer(this.currentIndex);
                } else if (this.players[this.currentIndex] != null) {
                    this.startPlayer(this.currentIndex);
                } else {
                    this.loadPlayer(this.currentIndex);
                    this.startPlayer(this.currentIndex);
                }

            }
        }
    }

    /**
     * Takes a sound id, not a row index, and ignores ids that findIndex does not find.
     */
    public void stop(int soundId) {
        int index = this.findIndex(soundId);
        if (index < 0) {
            return;
        } else {
            this.stopPlayer(index);
        }
    }

    public void stopAll() {
        int index = this.SOUND_TABLE.length;

        while(--index >= 0) {
            this.stopPlayer(index);
        }

    }

    private void stopPlayer(int soundIdx) {
        // Only formats 6, 7 and 10 have Players, so other rows are skipped.
        switch (this.SOUND_TABLE[soundIdx][4]) {
            case 6:
            case 7:
            case 10:
                if (this.players[soundIdx] != null) {
                    Player player = (Player)this.players[soundIdx];

                    try {
                        player.stop();
                        // deallocate frees the media resources but keeps the Player object, so
                        // startPlayer can start it again later.
                        player.deallocate();
                    } catch (Exception e) {
                        ;
                    }
                }

                return;
            default:
        }
    }

    /**
     * Does nothing if the row already has a player.
     */
    private void loadPlayer(int soundIdx) {
        if (this.players[soundIdx] == null) {
            String extension = null;
            String mimeType = null;
            switch (this.SOUND_TABLE[soundIdx][4]) {
                default:
                    break;
                case 6:
                    extension = ".mid";
                    mimeType = "audio/midi";
                    break;
                case 7:
                    extension = ".iml";
                    mimeType = "audio/imelody";
                    break;
                case 10:
                    extension = ".amr";
                    mimeType = "audio/amr";
            }

            if (this.players[soundIdx] == null && extension != null && mimeType != null) {
                InputStream inputStream = null;

                // Retries with System.gc until getResourceAsStream returns a stream, so the call
                // does not return until the resource opens. The name is "/" plus the column-1
                // number, with a 0 added below 10, plus the extension; 7 with format 6 gives
                // "/07.mid".
                do {
                    System.gc();
                    inputStream = this.getClass().getResourceAsStream("/" + (this.SOUND_TABLE[soundIdx][1] < 10 ? "0" : "") + this.SOUND_TABLE[soundIdx][1] + extension);
                } while(inputStream == null);

                try {
                    // A creation or prefetch failure leaves the slot null, so the sound is
                    // silently skipped; the stream is closed then.
                    this.players[soundIdx] = Manager.createPlayer(inputStream, mimeType);
                    if (this.players[soundIdx] != null) {
                        ((Player)this.players[soundIdx]).prefetch();
                    }
                } catch (Exception e) {
                    try { inputStream.close(); } catch (Exception e2) {}
                }

            }
        }
    }

    private void startPlayer(int soundIdx) {
        switch (this.SOUND_TABLE[soundIdx][4]) {
            case 6:
            case 7:
            case 10:
                if (this.players[soundIdx] != null) {
                    Player player = (Player)this.players[soundIdx];

                    // A new sound does not start while the last started one
                    // is still playing.
                    if (this.players[this.activeIndex] != null && ((Player)this.players[this.activeIndex]).getState() == Player.STARTED) {
                        return;
                    }

                    // A negative column-5 value loops forever, and n plays the sound n + 1 times;
                    // 0 plays it once.
                    if (this.SOUND_TABLE[soundIdx][5] < 0) {
                        player.setLoopCount(-1);
                    } else {
                        player.setLoopCount(this.SOUND_TABLE[soundIdx][5] + 1);
                    }

                    try {
                        player.start();
                        try {
                            // Rewinds to the start after starting; devices that reject this are
                            // ignored.
                            player.setMediaTime(0L);
                        } catch (Exception e) {
                            ;
                        }
                        // activeIndex moves only when start succeeds.
                        this.activeIndex = soundIdx;
                    } catch (Exception e) {
                        ;
                    }

                    // Dropping the reference makes the next play of this row load a fresh player.
                    if (this.SOUND_TABLE[soundIdx][3] == 0) {
                        this.players[soundIdx] = null;
                    }
                }

                return;
            default:
        }
    }

    private int findIndex(int soundId) {
        // Returns the first row whose column 0 equals soundId, or -1.
        for(int i = 0; i < this.SOUND_TABLE.length; ++i) {
            if (this.SOUND_TABLE[i][0] == soundId) {
                return i;
            }
        }

        return -1;
    }

    public SoundPlayer() {
        // Preloads the rows marked in column 2 as soon as the player is built.
        this.initPlayers();
    }
}
